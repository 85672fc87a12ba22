/*
 * Derives deterministic hashes, scrambled int and byte arrays, scaled doubles, salted map copies,
 * counting maps, bucket tallies and variable-length string chunks from bounded inputs. Each method
 * seeds a few local int registers, usually named state, acc and mix, from the seed field and fixed
 * constants. It then runs a per-element loop of wrapping int arithmetic, rotations and bit
 * operations, and folds the registers into its return value. No method writes a field, so seed is
 * the only state the methods share and they may be called in any order. Only hashInt calls another
 * project class, HashMixer7. The long-returning methods put one folded 32-bit word in the high
 * half of the long and a second register, zero-extended, in the low half.
 */
package app.hash80;

import app.hash66.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines whose results depend on {@link #seed}.
 * Inputs are capped at 32 elements, 64 characters or 16x16 cells.
 */
public final class Hasher {

    public final long salt = 447806182L;
    /**
     * Starting value for every method's registers. Because it is public and mutable, changing it
     * changes every later result. Two instances with equal seeds return equal results for equal
     * inputs, since the methods only read it.
     */
    public int seed = 860901;

    /**
     * Mixes up to 32 ints into a new array.
     */
    public int[] mixInts(int[] values) {
        int mix = 447806683;
        // acc starts from the seed's popcount, so seeds with the same number of one bits share
        // acc's start value. They still diverge through the seed-dependent rotations in the rounds
        // below.
        int acc = 0x1ab0fcdb ^ Integer.bitCount(seed);

        // A null array gives an empty result, and longer arrays are truncated: 40 inputs give 32
        // outputs. out[i] always lines up with values[i].
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // & binds tighter than ^, and * tighter than both, so this is (mix | v) ^ (mix &
            // 0x11f) ^ (acc * mix). All int products wrap modulo 2^32 without error.
            int t = (mix | v) ^ mix & 0x11f ^ acc * mix;
            // The branch either rewrites t or advances mix. mix and acc carry across iterations,
            // so out[i] depends on all of values[0..i], not on values[i] alone.
            if ((Integer.lowestOneBit(acc) ^ t) >= mix) {
                t -= (t + acc) * 297 - Integer.rotateLeft(t, t & 0x1f);
            } else {
                mix += ((t | acc) ^ t & 0x1e4) + Integer.rotateLeft(acc, t & 0x1f);
            }

            // Four rounds fold seed into both t and mix. seed & 0x1f keeps the rotation distance
            // in 0 to 31.
            for (int j = 1; j <= 4; j++) {
                mix += Integer.rotateRight(t, seed & 0x1f);
                t -= acc + t + ((seed | t) ^ t & 0x9f);
            }

            int u = t - ((v + mix) * 65 - ((t | t) ^ t & 0x123));
            acc = Integer.lowestOneBit(u) ^ mix;
            // Additive operators bind before ^, so the stored value is (rotateLeft(mix, 28) - acc)
            // ^ u.
            out[i] = Integer.rotateLeft(mix, 28) - acc ^ u;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints, then selection-sorts the results.
     */
    public int[] mixSortInts(int[] values, boolean descending) {
        int state = seed;
        // mix starts from the bit-reversed seed, so this method's outputs differ from mixInts'
        // even for the same seed and input.
        int mix = 0x1ab0fd3f ^ Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // This parses as ((mix ^ X) + 447806783) ^ (state - seed), where X is built from state
            // shifted right by seed & 0x1f. The element v first enters through t on the next line.
            mix = (mix ^ ((0x1ab0fd3f | state) ^ 0x3b ^ state >> (seed & 0x1f))) + 447806783 ^ state - seed;
            int t = state + (((mix | v) ^ mix & 0x148) + ((mix | 0x1ab0fd3f) ^ mix & 0x26c));
            state = t + (Integer.lowestOneBit(v) ^ t ^ ((mix | seed) ^ mix & 0x1d0));
            // Three rounds with shifts 3, 2 and 1. An arithmetic right shift leaves only 0 and -1
            // unchanged, so the else branch runs only when state holds one of those two values.
            for (int r = 3; r > 0; r--) {
                int shift = r & 0x1f;
                if (state >> shift != state) {
                    state += (447806783 << (seed & 0x1f)) - Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    state ^= Integer.rotateRight(mix, shift) ^ mix * r;
                }
            }
            out[i] = Integer.rotateLeft(447806783, 23) ^ state ^ mix;
        }
        // Selection sort over the finished outputs. Each pass finds the extreme of out[i..n-1] and
        // swaps it into slot i, at most 496 comparisons for 32 elements. Because sorting follows
        // mixing, out[i] no longer corresponds to values[i].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal values as best. When best
                // stays i the swap writes the slot onto itself. descending only flips the
                // comparison.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Matrix digest.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int acc = 0x1ab0fb28 ^ Integer.reverseBytes(state);
        int mix = 447806248;
        // A null matrix skips the loop and returns the value folded from the starting registers.
        // At most 16 rows are read, and null rows are skipped rather than dereferenced.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            // Each row is capped on its own, so jagged rows work and any cells beyond column 15
            // are ignored.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // Four mixing rounds per cell
                for (int i = 1; i <= 4; i++) {
                    acc = state + v - ((mix | v) ^ mix & 0x246);
                    state = mix - mix;
                }
                state -= (acc << (state & 0x1f)) - (seed ^ mix);
                int t = mix * state - ((acc | state) ^ acc & 0x3dc);
                // >>> is an unsigned shift, so zeros fill the vacated high bits whatever t's sign.
                acc = acc - (t + t + (acc - state)) + (t >>> (state & 0x1f));
                mix = t + (Integer.bitCount(state) ^ acc);
                for (int i = 2; i > 0; i--) {
                    if ((Integer.reverse(state) ^ acc) == 7) {
                        acc -= state - state ^ Integer.rotateRight(mix, acc & 0x1f);
                    } else {
                        acc += (state | i) ^ state & 0x353;
                    }
                }
            }
        }

        // Shifts bind before & and & before ^, so this is ((long) X << 32) ^ (mix & 0xffffffffL),
        // where X is the parenthesised int. The mask stops a negative mix from sign-extending into
        // the high word. For example, X = 1 and mix = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(mix, 29) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts trimmed strings, each suffixed with a hex digit derived from the mixing state.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int state = seed;
        int acc = 0x1ab0fe37 ^ Integer.bitCount(state);
        int mix = 447807031;
        // A null array yields an empty map, and at most 32 items are counted.
        int n = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item hashes as 0 and is keyed as the empty string plus the suffix, so nulls
            // are counted rather than rejected.
            int h = s == null ? 0 : s.hashCode();

            int t = mix + ((state ^ h) - mix * acc) + (Integer.highestOneBit(acc) ^ state);
            int u;
            if ((acc + t) * 69 != acc) {
                state = (state ^ Integer.lowestOneBit(h)) + (acc ^ h);
                u = (state + h) * 355 ^ t * acc;
            } else {
                u = t + t;
            }
            mix = t - u;
            state ^= mix * seed ^ mix >> (state & 0x1f);
            // The shift applies before & 3, so the case is the low two bits of acc shifted left by
            // mix & 0x1f. Any shift of 2 or more clears those bits and selects case 0; a shift of
            // 1 gives 0 or 2.
            switch (acc << (mix & 0x1f) & 3) {
                case 0:
                    acc -= Integer.rotateLeft(state, seed & 0x1f);
                    break;
                case 1:
                    acc += Integer.rotateRight(state, acc & 0x1f) + (mix >>> (h & 0x1f));
                    break;
                case 2:
                    mix ^= (state + acc) * 949 + (mix + state) * 419;
                    break;
                case 3:
                    acc -= (acc | acc) ^ acc & 0x285;
                    break;
                default:
                    acc = mix ^ h;
                    break;
            }
            // This is an arithmetic shift, so a negative acc pulls in ones. When state & 0x1f is
            // 0, acc minus itself leaves zero.
            acc -= acc >> (state & 0x1f);

            // The suffix is the low five bits, 0 to 31, printed in hex without padding as one or
            // two digits; 26 becomes 1a. Items are trimmed first, so the same text with and
            // without surrounding spaces shares a base. Because the suffix length varies, a with
            // suffix 11 and a1 with suffix 1 both give a11.
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 21) - acc ^ state) & 0x1f);

            // A missing key starts at 1 and each repeat adds 1. LinkedHashMap keeps keys in the
            // order they were first seen.
            Integer prev = map.get(k);
            int pn = prev == null ? 1 : prev + 1;
            map.put(k, pn);
        }
        return map;
    }

    /**
     * Copies the map, prefixing each key with the salt and suffixing it with a hex hash.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String salt) {
        int state = seed;
        int acc = 0x1ab0fe31 ^ Integer.reverse(state);
        int mix = 447807025;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new, empty, modifiable LinkedHashMap, not null.
        if (map == null) return out;

        // The salt parameter shadows the field of the same name inside this method. A null salt
        // prefixes nothing.
        String s = salt == null ? "" : salt;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so a null key still hashes and
            // yields an entry. Values go through the same call when stored.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int shift = h & 0x1f;

            // The registers carry across entries, so an entry's suffix depends on every entry
            // iterated before it. The same contents in a different iteration order produce
            // different keys.
            for (int r = 2; r > 0; r--) {
                mix -= Integer.rotateRight(acc, shift) + ((acc | h) ^ acc & 0xf4);
                acc += (acc >>> (r & 0x1f)) + (mix - state);
            }

            if (((mix | state) ^ mix & 0x9a) == h) {
                state += (seed | state) ^ state & 0x306;
                mix ^= mix - mix - Integer.rotateRight(state, shift);
            } else {
                state += seed + state - (acc - h);
            }

            mix ^= acc - (Integer.rotateLeft(acc, shift) - Integer.rotateRight(state, seed & 0x1f))
                    ^ Integer.lowestOneBit(h);
            acc = seed ^ mix;

            // toHexString prints the unsigned value without leading zeros, up to eight digits; -1
            // gives ffffffff. If two new keys coincide, put keeps the later value, so the output
            // can have fewer entries than the input.
            String key = s + k + Integer.toHexString(Integer.rotateLeft(mix, 16) - acc ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the reversed string (up to 64 chars) into chunks of variable length.
     */
    public String[] chunkString(String text) {
        int state = seed;
        int acc = 0x1ab0fc28 ^ Integer.reverseBytes(state);
        int mix = 447806504;
        String s = text == null ? "" : text;
        // Only the first 64 characters take part. In a longer text, characters from index 64 on
        // are dropped before the reversed walk.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Walks indices n-1 down to 0, so a 70-character text contributes its characters 63
            // down to 0, in that order.
            char c = s.charAt(n - 1 - i);
            // c & 0x1f turns the character's low five bits into a rotation of 0 to 31.
            state = Integer.rotateRight(state, c & 0x1f);
            mix ^= state - c;

            for (int r = 0; r < 2; r++)
                acc ^= (seed | acc) ^ acc & 0x3b1 ^ state * seed;

            acc ^= Integer.rotateLeft(mix, state & 0x1f);
            for (int r = 1; r <= 4; r++) {
                state -= ((acc | acc) ^ acc & 0x85) + (acc + acc) * 843;
                acc = (acc + state) * 957;
            }

            // The character is appended before the cut test, so every chunk holds at least one
            // character. Joining the chunks reproduces the reversed prefix exactly.
            cur.append(c);

            // A cut happens when bits 0 and 2 of the folded value are both clear. + binds before
            // ^, so the folded value is (rotateLeft(mix, 20) + acc) ^ state.
            boolean cut = ((Integer.rotateLeft(mix, 20) + acc ^ state) & 5) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the unfinished chunk. An empty or null text returns an empty array, not one
        // holding an empty string.
        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the string (up to 64 chars) into chunks of variable length.
     */
    public List<String> chunkToList(String text) {
        int state = seed;
        int acc = 0x1ab0fd22 ^ Integer.reverse(state);
        int mix = 447806754;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // steps is rebuilt for every character, so only the three registers carry information
            // between iterations.
            int[] steps = new int[2];
            int t = mix + acc * seed ^ c;
            steps[0] = acc - seed;
            steps[1] = (seed + state) * 595;
            for (int r = 0; r < 2; r++) {
                t -= steps[r] + state;
            }
            mix = t + (acc + seed) * 33;
            state ^= Integer.reverse(seed) ^ mix;
            acc ^= (mix + c) * 223 + (Integer.bitCount(acc) ^ state);

            for (int r = 0; r < 2; r++) {
                int u = (Integer.reverse(mix) ^ acc) + (acc ^ state);
                int w = state + mix;
                acc = w - w ^ u;
            }

            cur.append(c);

            // The cut test uses bits 1 and 2. Characters are read forwards here, so joining the
            // list gives back the first n characters in their original order.
            boolean cut = ((Integer.rotateLeft(mix, 5) - acc ^ state) & 6) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());

        return out;
    }

    /**
     * Index of the last element whose mixed value equals the needle, or -1.
     */
    public int indexOfHash(int[] arr, int needle) {
        // The needle enters only through acc's starting popcount. A match needs the computed h1 to
        // equal the needle itself.
        int acc = 0x1ab0fe1d ^ Integer.bitCount(seed ^ needle);
        int mix = 447807005;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        // -1 also covers a null or empty array.
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int[] steps = new int[2];
            int t = mix - seed;
            steps[0] = t ^ t;
            steps[1] = (mix + mix) * 563;
            for (int r = 0; r < 2; r++) {
                mix += (Integer.highestOneBit(steps[r]) ^ mix) - (acc << (mix & 0x1f));
            }

            int shift = t & 0x1f;
            acc ^= Integer.rotateRight(t, shift) + Integer.rotateLeft(t, shift);

            // + and - bind before ^, so h1 is three terms xored together: t - (t + v), then mix +
            // acc - (reverse(v) ^ mix), then rotateLeft(mix, 19) - acc.
            int h1 = t - (t + v) ^ mix + acc - (Integer.reverse(v) ^ mix) ^ Integer.rotateLeft(mix, 19) - acc;
            // best is overwritten on every match, so the last match wins. The loop never stops
            // early, and elements from index 32 on are never compared.
            if (h1 == needle) best = i;
        }
        return best;
    }

    /**
     * Running (subtractive) sums of mixed longs.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int acc = 0x1ab0fbf1 ^ Integer.bitCount(state);
        int mix = 447806449;
        int n = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];
        // The running total is a long. It starts at zero, and each packed value is subtracted from
        // it, wrapping modulo 2^64.
        long run = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = acc + (mix >> (state & 0x1f));
            acc = t ^ t * state;

            // The low two bits of state ^ v choose the update. Values 2 and 3 both take the
            // default branch.
            switch ((state ^ v) & 3) {
                case 0:
                    state = (acc + seed) * 281 - (seed ^ mix);
                    break;
                case 1:
                    mix = Integer.rotateRight(state, seed & 0x1f);
                    break;
                default:
                    mix ^= Integer.rotateLeft(acc, seed & 0x1f) - Integer.rotateLeft(mix, acc & 0x1f);
                    break;
            }

            mix ^= (acc + state) * 821;
            int u = acc ^ (mix << (seed & 0x1f)) - mix * v;
            acc = u - ((u + seed) * 385 + (u - seed));

            // Packed the same way as hashMatrix's result. If the packed values were 5 and then 3,
            // the outputs would be -5 and then -8, so out[i] is the negated sum of the first i + 1
            // packed values.
            run -= (long) (Integer.rotateLeft(mix, 15) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Splits the reversed string (up to 64 chars) into chunks of variable length.
     */
    public List<String> chunkWords(String text) {
        int state = seed;
        int acc = 0x1ab0fe9c ^ Integer.reverseBytes(state);
        int mix = 447807132;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] steps = new int[3];
            // Reads from index n-1 down to 0, so, as in chunkString, joining the chunks gives the
            // reversed 64-character prefix.
            char c = s.charAt(n - 1 - i);
            steps[0] = Integer.rotateRight(mix, mix & 0x1f);
            steps[1] = state ^ c;
            steps[2] = (acc + acc) * 571;

            for (int r = 0; r < 3; r++)
                mix = Integer.reverse(steps[r]) ^ state;

            int t = state + (Integer.lowestOneBit(c) ^ mix);
            acc ^= Integer.rotateLeft(acc, c & 0x1f) + (Integer.highestOneBit(seed) ^ mix);
            mix += mix ^ c ^ (seed ^ t);
            state = t ^ ((t | acc) ^ t & 0x127) + Integer.rotateLeft(acc, acc & 0x1f);

            for (int r = 0; r < 2; r++) {
                state = acc - mix;
                mix = (Integer.bitCount(state) ^ mix) - (state - mix);
            }

            cur.append(c);

            // The cut depends on bit 0 alone of (rotateLeft(mix, 30) - acc) ^ state.
            boolean cut = ((Integer.rotateLeft(mix, 30) - acc ^ state) & 1) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last chunk. An empty or null text gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());

        return out;
    }

    /**
     * Scale doubles using a mixed factor.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int acc = 0x1ab0fb84 ^ Integer.reverseBytes(state);
        int mix = 447806340;
        // Null gives an empty array, and at most 32 values are scaled. out[i] always lines up with
        // arr[i].
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);

            for (int r = 0; r < 2; r++)
                mix -= mix * acc;

            for (int f = 1; f <= 4; f++) {
                mix = state + acc;
                acc ^= seed ^ acc;
            }

            mix -= acc + seed ^ mix + acc;
            int t = acc - seed * mix;
            acc = (t ^ (Integer.reverseBytes(t) ^ t ^ Integer.rotateLeft(t, state & 0x1f))) - (state - seed);
            state -= acc + acc + (mix + acc);

            // The numerator is the low seven bits plus one, 1 to 128. The denominator is at least
            // 1, so it is never zero. acc is cast to double before Math.abs, so Integer.MIN_VALUE
            // becomes 2147483648.0 instead of staying negative. For example, x = 2.0 with masked
            // bits 3 and acc = -1 gives 2.0 * 4.0 / 2.0 = 4.0. NaN and infinities carry through
            // the arithmetic.
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 20) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixed rotation on ints.
     */
    public int[] rotateInts(int[] arr) {
        int state = seed;
        int acc = 0x1ab0fb4e ^ Integer.reverse(state);
        int mix = 447806286;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The element's low five bits become an arithmetic shift distance for acc below.
            int r = v & 31;

            for (int j = 0; j < 3; j++) {
                // Three rounds in which mix steps down by seed plus a seed-dependent rotation of
                // itself.
                mix = mix - seed - Integer.rotateRight(mix, seed & 0x1f);
            }
            int t = state + ((acc >> r) - (acc + seed)) + (mix ^ acc);
            acc ^= (t >>> (seed & 0x1f)) - seed * mix;
            state = t + (Integer.reverse(v) ^ acc);
            for (int j = 3; j >= 0; j--) {
                // Four passes, with j running 3 down to 0. A negative rotation result always
                // passes the < j test.
                if (Integer.rotateLeft(acc, seed & 0x1f) < j) {
                    mix ^= acc ^ acc;
                } else {
                    acc += state - mix - (mix - state);
                }
            }
            // Additive operators bind first: (rotateLeft(mix, 29) + acc) ^ state.
            out[i] = Integer.rotateLeft(mix, 29) + acc ^ state;
        }
        return out;
    }

    /**
     * Produces one mixed int per input element; the element values themselves are not mixed in.
     */
    public int[] foldInts(int[] arr) {
        int state = seed;
        int acc = 0x1ab0fcda ^ Integer.reverse(state);
        int mix = 447806682;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int j = 0; j < 3; j++) {
                if ((seed + mix) * 787 != mix) {
                    mix += (state ^ mix) + (mix - mix);
                } else {
                    acc += (state + j) * 531 ^ (state ^ acc);
                }
            }
            int shift = state & 0x1f;
            mix -= Integer.rotateLeft(acc, shift) - (acc - seed);
            int t = acc + Integer.rotateRight(state, shift);
            // Clearing t's lowest set bit and keeping the two low bits picks the branch. For
            // example, t = 6 gives 6 ^ 2 = 4, which selects case 0.
            switch ((Integer.lowestOneBit(t) ^ t) & 3) {
                case 0:
                    state = t + mix;
                    break;
                case 1:
                    state ^= t >> (seed & 0x1f);
                    break;
                default:
                    mix -= t ^ mix;
                    break;
            }
            // & binds before ^, so the inner term is (mix | state) ^ (mix & 0x2a6). state * state
            // wraps.
            acc = (t ^ ((mix | state) ^ mix & 0x2a6)) - state * state;

            out[i] = Integer.rotateLeft(mix, 23) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Returns last index (-1 if none).
     */
    public int lastIndexOfHash(int[] arr, int needle) {
        // Unlike indexOfHash, the needle is xored into the whole starting state, so every later
        // step depends on it.
        int state = seed ^ needle;
        int acc = 0x1ab0fcaa ^ Integer.reverse(state);
        int mix = 447806634;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = state + (state >>> (mix & 0x1f));
            int u = acc - (seed + mix ^ (acc + t) * 161);
            state = t + (u - v);
            for (int r = 1; r <= 3; r++) {
                // & binds before ^, so the test is ((seed | state) ^ (state & 0x10)) <= 20. Any
                // negative value passes it.
                if (((seed | state) ^ state & 0x10) <= 20) {
                    mix ^= mix >>> (u & 0x1f);
                } else {
                    state += state + mix;
                }
            }
            // branch is 0 to 3. Values 2 and 3 share the v ^ mix path, 1 uses the product v * u,
            // and 0 takes the else path.
            int branch = 3 & ((u | u) ^ u & 0x32b);
            int w;
            if (branch != 0) {
                w = u + (branch != 1 ? v ^ mix : v * u);
            } else {
                w = u - (Integer.rotateLeft(mix, seed & 0x1f) - (seed ^ mix));
            }
            int folded = w - (Integer.rotateRight(state, w & 0x1f) - state * mix);
            acc = folded - ((mix >> (seed & 0x1f)) - (folded + folded) * 357);

            int h = Integer.rotateLeft(mix, 6) - acc ^ state;
            // Later matches overwrite earlier ones, so the highest matching index among the first
            // 32 is returned.
            if (h == needle) last = i;

        }
        return last;
    }

    /**
     * Hash of a long array.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int acc = 0x1ab0fd0f ^ Integer.reverseBytes(state);
        int mix = 447806735;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds each long to an int by xoring its halves, the same fold Long.hashCode uses.
            // For example, 0x0000000100000002 gives 1 ^ 2 = 3.
            int vv = (int) (v ^ (v >>> 32));

            for (int j = 1; j <= 4; j++) {
                acc += (Integer.bitCount(mix) ^ state) - (acc - acc);
                mix += state - acc;
            }
            mix = Integer.reverseBytes(mix) ^ state;
            state += acc + seed ^ mix * mix;
            int t = acc + (acc - vv - seed * state);
            acc = (t & 0x2e6 ^ (t | state)) + Integer.rotateLeft(mix, mix & 0x1f);
        }

        // Packs as in hashMatrix, with (rotateLeft(mix, 6) ^ state ^ acc) as the high word.
        return (long) (Integer.rotateLeft(mix, 6) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hash of a string's length (up to 64) and a key; the characters themselves are not mixed in.
     */
    public int hashStringSeed(String s, int key) {

        // key affects the result only through this xor with seed. seed is also used on its own in
        // every round.
        int state = key ^ seed;
        int acc = 0x1ab0fd99 ^ Integer.reverseBytes(state);
        int mix = 447806873;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            int t = (mix << (mix & 0x1f)) + (acc & 0x344 ^ (acc | state));
            int u = mix - (mix - mix - ((state | seed) ^ state & 0x239));
            mix = u + ((u ^ seed) - (u + u) * 919);
            state ^= Integer.highestOneBit(seed) ^ state;
            for (int r = 0; r < 2; r++) {
                state = ((t | t) ^ t & 0x159) + (t + mix);
            }
            acc = state ^ mix;
        }
        return Integer.rotateLeft(mix, 11) + acc ^ state;
    }

    /**
     * Counts characters into eight buckets.
     */
    public int[] bucketCounts(String s) {

        int acc = 0x1ab0fe31 ^ Integer.bitCount(seed);
        int mix = 447807025;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);

        // Eight tallies. Each character adds (acc & 3) + 1, which is 1 to 4, so the total lies
        // between n and 4n rather than equalling the character count.
        int[] b = new int[8];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            mix = mix & 0x20b ^ (mix | seed);
            int t = acc - ((acc | acc) ^ acc & 0x2a6);
            // Multiplication binds before &, so the low two bits of acc squared choose the case.
            switch (acc * acc & 3) {
                case 0:
                    t = (seed + mix) * 307 + (Integer.reverseBytes(mix) ^ acc);
                    break;
                case 1:
                    acc += Integer.rotateRight(t, c & 0x1f) ^ (seed ^ t);
                    break;
                case 2:
                    acc -= ((mix | t) ^ mix & 0x140) - (mix ^ mix);
                    break;
                default:
                    mix ^= (Integer.reverseBytes(acc) ^ t) + (mix >> (t & 0x1f));
                    break;
            }

            // Masking with 0x7fffffff clears the sign bit, so % 8 yields 0 to 7. A negative
            // operand would give a negative remainder and an out-of-range index. For example, a
            // folded value of -3 becomes 2147483645, which is bucket 5.
            b[((Integer.rotateLeft(mix, 20) ^ t ^ acc) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }
        return b;
    }

    /**
     * Counts characters into eight buckets, reading from the end.
     */
    public int[] bucketSums(String s) {

        int state = seed;
        int acc = 0x1ab0fcaa ^ Integer.reverseBytes(state);
        int mix = 447806634;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);

        int[] b = new int[8];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // The low two bits of state * c pick the update. A zero character or a zero state
            // selects case 0.
            switch (state * c & 3) {
                case 0:
                    mix -= state * acc;
                    break;
                case 1:
                    mix += state - seed;
                    break;
                case 2:
                    mix ^= ((state | mix) ^ state & 0x3a) + (state + c);
                    break;
                default:
                    acc -= Integer.highestOneBit(acc) ^ acc;
                    break;
            }
            int t = acc + mix;
            state ^= state * state;
            int u = t ^ mix - seed - Integer.rotateRight(t, seed & 0x1f);
            mix = (state + u) * 839;
            int w = u - (state + state);
            // Products wrap, so mix * c <= c can hold even for large mix. For c = 0 the test
            // always holds.
            if (mix * c <= c) {
                mix ^= Integer.rotateRight(state, w & 0x1f) + (w ^ mix);
                acc = w ^ (mix ^ mix) + (mix + mix) * 199;
            } else {
                acc = w + (c + mix ^ (w ^ w));
            }

            // The bucket is picked as in bucketCounts, from (rotateLeft(mix, 30) + acc) ^ state
            // with its sign bit cleared.
            b[((Integer.rotateLeft(mix, 30) + acc ^ state) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }
        return b;
    }

    /**
     * Copies the map, prefixing each key with the salt and suffixing it with a hex hash.
     */
    public Map<String, String> hashEntries(Map<String, String> map, String salt) {
        int state = seed;
        int acc = 0x1ab0fc21 ^ Integer.reverseBytes(state);
        int mix = 447806497;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty LinkedHashMap, and a null salt prefixes nothing, as in
        // hashKeys.
        if (map == null) return out;

        String s = salt == null ? "" : salt;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // The rotation distance comes from acc, not from the key's hash as in hashKeys.
            int shift = acc & 0x1f;
            int v = mix + (mix - h - (mix >>> shift)) - acc - (state + h) * 277;

            for (int i = 1; i <= 3; i++) {
                // An unsigned shift leaves v unchanged only when the distance is 0 or v is 0.
                // Those are the only cases that take the state branch.
                if (v >>> (state & 0x1f) == v) {
                    state -= Integer.rotateLeft(acc, shift);
                } else {
                    v = ((v | state) ^ v & 0x377) - (v >>> shift);
                }
            }

            int t = state ^ v + seed;
            mix = v + t * h;
            // Doubling t can wrap, so this test does not reduce to t >= mix / 2.
            if (t + t >= mix) {
                state = t + h;
                mix = state + h;
            } else {
                state = t ^ (Integer.lowestOneBit(seed) ^ t) - seed * acc;
            }
            acc -= (Integer.bitCount(h) ^ mix) - (h + state);

            // Collisions among the new keys overwrite earlier values, as in hashKeys, and the
            // registers carry across entries in iteration order.
            String nk = s + k + Integer.toHexString(Integer.rotateLeft(mix, 7) + acc ^ state);

            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the string (up to 64 chars) into chunks of variable length.
     */
    public List<String> splitChunks(String text) {

        int state = seed;
        Integer.bitCount(state);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);


        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Precedence makes this ((seed + state) * 115) ^ (state - seed).
            int t = (seed + state) * 115 ^ state - seed;
            for (int r = 3; r >= 0; r--) {
                state += (Integer.lowestOneBit(c) ^ 0x1ab0fc5e) - (0x1ab0fc5e ^ t);
                t -= Integer.rotateRight(state, r & 0x1f);
            }
            // 447806558 * c binds first, then the shift, then both ^ operations, so c reaches
            // state as a wrapped product.
            state ^= t << (state & 0x1f) ^ 447806558 * c;
            for (int r = 0; r < 2; r++) {
                int u = t >>> (state & 0x1f);
                t = u ^ u - r - (u ^ state);
            }

            cur.append(c);
            // The cut happens when bits 0 and 2 of the final xor with state are both clear.
            // Appending first keeps every chunk non-empty.
            boolean cut = ((Integer.rotateLeft(447806558, 4)
                    - (t + (((t | 0x1ab0fc5e) ^ t & 0x3c3) - (state + 447806558) * 7) ^ 447806558 * state) ^ state) & 5) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the remainder. A null or empty text gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Generate a hash from a single int input, pre-mixed by {@link HashMixer7}.
     */
    public int hashInt(int x) {
        // A new HashMixer7 is built on every call, and x is replaced by its mixInt result. The
        // outcome therefore depends on that class as well as on seed.
        HashMixer7 mixer = new HashMixer7();
        x = mixer.mixInt(x);

        int state = seed ^ x;
        int acc = Integer.bitCount(state) ^ 0x1ab0fbbe ^ Integer.rotateRight(state, state & 0x1f);
        int shift = x & 0x1f;
        Integer.rotateRight(state, shift);
        // Squaring three times raises acc to its eighth power modulo 2^32. An even starting acc
        // ends with at least its eight low bits clear.
        for (int r = 0; r < 3; r++) {
            acc *= acc;
        }

        int mix = state + (x + state) * 899;
        int rotated = Integer.rotateLeft(mix, shift);
        int t = rotated - (mix + seed) * 63 ^ acc;
        int u;
        if (t - 447806398 == 447806398) {
            u = (t + t) * 399 ^ mix - 447806398 ^ 0x1ab0fbbe;
            t += (seed + t) * 253 + (Integer.highestOneBit(mix) ^ mix);
        } else {
            u = Integer.lowestOneBit(t) ^ 0x1ab0fbbe ^ Integer.rotateRight(447806398, t & 0x1f) ^ 0x1ab0fbbe;
        }

        // Additive operators bind before ^, so the result is mix ^ (rotateLeft(u + (u ^ t), 6) +
        // t).
        return mix ^ Integer.rotateLeft(u + (u ^ t), 6) + t;
    }

    /**
     * Hash of a long array's length (up to 32); the element values are not mixed in.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int acc = 0x1ab0fc81 ^ Integer.reverseBytes(state);
        int mix = 447806593;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int t = acc - (mix - state);

            for (int j = 1; j <= 2; j++) {
                int w = t + (state ^ mix);
                t = w - (mix - mix + (Integer.highestOneBit(w) ^ state));
            }

            int u = t - (Integer.reverseBytes(seed) ^ t);
            int w = mix - (state - seed);
            mix = w ^ (Integer.bitCount(state) ^ w);
            // & binds before ^, so the tail term is (state | mix) ^ (state & 0x1a5), and (u + mix)
            // * 145 wraps.
            acc = u ^ (u + mix) * 145 + ((state | mix) ^ state & 0x1a5);
        }
        // High word rotateLeft(mix, 15) ^ state ^ acc; low word is mix masked to 32 unsigned bits.
        return (long) (Integer.rotateLeft(mix, 15) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * String + int mix to a single int.
     */
    public int mixStringInt(String s, int key) {
        // key reaches the result only through this xor with seed. A null text skips the loop.
        int state = key ^ seed;
        int acc = 0x1ab0fc1e ^ Integer.bitCount(state);
        int mix = 447806494;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int shift = mix & 0x1f;
            // Rotating acc right by mix & 0x1f before taking two bits lets a different pair of
            // acc's bits choose the case for each character.
            switch (Integer.rotateRight(acc, shift) & 3) {
                case 0:
                    state += Integer.rotateRight(acc, shift);
                    break;
                case 1:
                    mix ^= acc * c;
                    break;
                case 2:
                    state -= mix << (state & 0x1f);
                    break;
                default:
                    acc += Integer.reverseBytes(state) ^ state;
                    break;
            }

            int t = state ^ state >>> (mix & 0x1f);
            for (int j = 1; j <= 4; j++) {
                // Four rounds. The test compares t shifted left by acc & 0x1f with mix, and most
                // rounds subtract seed- and acc-derived terms from mix.
                if (t << (acc & 0x1f) != mix) {
                    mix -= (Integer.highestOneBit(acc) ^ mix) + (Integer.reverseBytes(seed) ^ mix);
                } else {
                    mix = (acc | t) ^ acc & 0x18 ^ seed + t;
                }
            }

            state = t - (t ^ mix);
            mix -= (acc | seed) ^ acc & 0x315;
            // Multiplication binds before ^: (c * acc) ^ (seed * mix) is added to acc, bringing
            // the character into the next iteration.
            acc += c * acc ^ seed * mix;
        }
        return Integer.rotateLeft(mix, 24) + acc ^ state;
    }

    /**
     * split on hash.
     */
    public List<String> splitOnHash(String text) {

        int state = seed;
        int acc = 0x1ab0fce8 ^ Integer.reverseBytes(state);
        int mix = 447806696;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            if ((mix ^ state) != 19) {
                int u = mix - (state + c) * 811;
                t = u ^ seed * state + u * u;
            } else {
                t = mix + ((mix | c) ^ mix & 0x299);
            }

            mix = t ^ acc;
            state = state - ((state ^ acc) + (Integer.lowestOneBit(acc) ^ acc)) ^ Integer.reverseBytes(acc);
            acc -= acc + state + state * c;
            cur.append(c);

            // A cut happens when bits 1 and 2 of (rotateLeft(mix, 22) + acc) ^ state are clear.
            // Characters are read forwards.
            boolean cut = ((Integer.rotateLeft(mix, 22) + acc ^ state) & 6) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the remainder. An empty or null text gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales doubles by a factor derived from the mixing state.
     */
    public double[] normalizeDoubles(double[] arr) {
        int state = seed;
        int mix = 0x1ab0fc2f ^ Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);

            int t = state * state;
            mix ^= mix >> (seed & 0x1f) ^ mix >>> (seed & 0x1f);
            Integer.reverseBytes(seed);

            for (int j = 1; j <= 3; j++)
                mix = t >>> (seed & 0x1f);

            for (int f = 1; f <= 2; f++) {
                t ^= t ^ t;
                mix += mix + state;
            }

            // As in scaleDoubles: the numerator is 1 to 128, mix is cast before Math.abs, and the
            // denominator is at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(t, 9) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hash of a long array, read from the end.
     */
    public long digestLongsSeeded(long[] arr) {
        int state = seed;
        int acc = 0x1ab0fea2 ^ Integer.bitCount(state);
        int mix = 447807138;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // Visits the first n elements from index n-1 down to 0. For a 40-element array that is
            // indices 31 to 0.
            long v = arr[n - 1 - i];
            int vv = (int) (v ^ (v >>> 32));
            int t = seed * state;
            int shift = mix & 0x1f;
            // Values 2 and 3 share the default branch.
            switch (Integer.rotateRight(mix, shift) & 3) {
                case 0:
                    t = Integer.rotateLeft(mix, shift) ^ Integer.rotateRight(state, state & 0x1f);
                    break;
                case 1:
                    // An arithmetic compound shift, so mix keeps its sign.
                    mix >>= state & 0x1f;
                    break;
                default:
                    t += t - mix;
                    break;
            }
            int u = t ^ t - vv + (Integer.reverseBytes(vv) ^ mix);
            acc = u ^ u << (seed & 0x1f);
            Integer.rotateLeft(mix, mix & 0x1f);

            for (int j = 1; j <= 3; j++)
                acc -= (acc ^ acc) + (state + acc);
        }
        // High word rotateLeft(mix, 26) ^ state ^ acc, packed as in the other digests.
        return (long) (Integer.rotateLeft(mix, 26) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes a long array down to a long.
     */
    public long mixLongs(long[] longs) {
        int state = seed;
        int acc = 0x1ab0fdbc ^ Integer.reverse(state);
        int mix = 447806908;
        int n = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = longs[i];
            // Each long is folded to an int the same way as in digestLongs, and its low five bits
            // become the rotation distance.
            int vv = (int) (v ^ (v >>> 32));
            int shift = vv & 0x1f;

            // Values 2 and 3 of the rotated acc's low bits both add acc ^ state to mix.
            switch (Integer.rotateLeft(acc, shift) & 3) {
                case 0:
                    state -= state >> (seed & 0x1f);
                    break;
                case 1:
                    acc += acc - vv;
                    break;
                default:
                    mix += acc ^ state;
                    break;
            }

            int t = state ^ (acc * acc ^ mix + vv);
            int u = mix + mix + (mix - vv);
            state = t - Integer.rotateRight(t, mix & 0x1f) + Integer.rotateLeft(u, shift);
            // acc takes the product of u and the folded element, so an element that folds to 0
            // zeroes acc.
            acc = u * vv;

        }
        // High word rotateLeft(mix, 29) ^ state ^ acc; low word is mix.
        return (long) (Integer.rotateLeft(mix, 29) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * mix bytes.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        // The int salt parameter is xored into seed, so different salts start from different
        // states. A null array gives an empty result, and at most 32 bytes are read.
        int state = salt ^ seed;
        int acc = 0x1ab0fd45 ^ Integer.bitCount(state);
        int mix = 447806789;
        int n = data == null ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];

            // Bytes are signed, so 0xFF adds -1 to acc.
            acc += b;
            for (int j = 1; j <= 2; j++) {
                if ((state + seed) * 549 > acc) {
                    acc += seed * mix + (mix ^ mix);
                } else {
                    state += Integer.rotateRight(acc, state & 0x1f);
                }
            }

            int t = mix + (Integer.rotateRight(state, state & 0x1f) + (seed ^ acc));
            state ^= t * t - ((acc | state) ^ acc & 0x2ec);
            for (int j = 1; j <= 3; j++) {
                state -= acc + seed;
                acc += Integer.bitCount(seed) ^ state ^ (acc ^ t);
            }

            int u = state << (state & 0x1f);
            mix = u ^ (u << (b & 0x1f) ^ u);
            // The cast keeps only the low eight bits of the folded int.
            out[i] = (byte) (Integer.rotateLeft(mix, 15) ^ state ^ acc);
        }
        return out;
    }

    /**
     * Generates up to 64 longs from the given count.
     */
    public List<Long> generateLongs(int count) {
        // count enters the start state as well as setting the length, so the list for one count is
        // computed from a different start than the list for another and need not be a prefix of
        // it.
        int state = seed ^ count;
        int acc = 0x1ab0fc4f ^ Integer.bitCount(state);
        List<Long> out = new ArrayList<>();

        // Negative counts give an empty list, and counts above 64 give 64 items.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // rev counts down from n-1, so the last item shifts state by 0.
            int rev = n - 1 - i;
            int t = state << (rev & 0x1f);
            state = acc * acc;
            int[] steps = {acc - t, state ^ state, t + t};
            for (int j = 0; j < 3; j++) {
                t -= (steps[j] + acc) * 865;
            }
            int u = t - (seed + acc) * 65;

            switch ((Integer.highestOneBit(acc) ^ state) & 3) {
                case 0:
                    acc -= state * state;
                    break;
                case 1:
                    state -= acc + acc + (seed + acc);
                    break;
                default:
                    state += u >>> (acc & 0x1f) ^ (rev + u) * 707;
                    break;
            }

            int w = (seed ^ acc) + (state >>> (acc & 0x1f));

            // Packed like the digests, but with w rather than mix in the low word. Long.valueOf
            // boxes the value for the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(w, 22) ^ state ^ acc) << 32 ^ w & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies the map, prefixing each key with the salt and suffixing it with a hex hash.
     */
    public Map<String, String> hashValues(Map<String, String> map, String salt) {
        int state = seed;
        int acc = 0x1ab0fe32 ^ Integer.bitCount(state);
        int mix = 447807026;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String s = salt == null ? "" : salt;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Only the key's hash feeds the registers. Each value is copied as its String.valueOf
            // text.
            int h = k.hashCode();

            state ^= state << (state & 0x1f);
            int t = (acc + state) * 35;
            int u = seed * t;
            acc = t - (Integer.lowestOneBit(h) ^ state ^ u);
            Integer.rotateLeft(acc, state & 0x1f);
            Integer.reverse(seed);

            for (int i = 1; i <= 3; i++) {
                // Three rounds of an unsigned self-shift of mix xored with state ^ acc. The
                // registers carry to the next entry, so iteration order matters as in hashKeys.
                mix = mix >>> (mix & 0x1f) ^ (state ^ acc);
            }

            // Collisions overwrite earlier entries. A null salt prefixes nothing.
            String nk = s + k + Integer.toHexString(Integer.rotateLeft(mix, 21) - acc ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Running (subtractive) sums of mixed longs, one per input element.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int acc = 0x1ab0fc01 ^ Integer.reverse(state);
        int mix = 447806465;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = state + (mix + state);
            // The low two bits of the product mix * seed choose one of four updates.
            switch (mix * seed & 3) {
                case 0:
                    mix += (mix ^ t) + acc * acc;
                    break;
                case 1:
                    acc -= mix - t;
                    break;
                case 2:
                    acc = (acc ^ mix) + (mix + mix) * 471;
                    break;
                default:
                    acc += t - acc;
                    break;
            }

            int u = mix ^ (Integer.lowestOneBit(seed) ^ acc);
            state = t - (u + acc) * 637;
            mix = ((acc ^ state * state) + u) * 859;
            // Each of the three rounds resets acc from an arithmetic shift of state, so only the
            // last round's acc survives into the packed value.
            for (int j = 1; j <= 3; j++) {
                acc = state >> (seed & 0x1f);
                state ^= (seed + acc) * 387 ^ (mix + mix) * 489;
            }

            // Here acc is added before the xor, so the high word is (rotateLeft(mix, 14) + acc) ^
            // state. run holds the negated sum, as in cumulativeLongs.
            run -= (long) (Integer.rotateLeft(mix, 14) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * String hash, read from the end.
     */
    public int hashStringMix(String text, int key) {
        int state = key ^ seed;
        int acc = 0x1ab0fe17 ^ Integer.bitCount(state);
        int mix = 447806999;
        String s = text == null ? "" : text;
        // Only the first 64 characters take part. For a longer text the walk starts at index 63,
        // not at the text's last character.
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = mix - Integer.rotateRight(mix, mix & 0x1f);
            int u = state + (Integer.rotateLeft(state, t & 0x1f) ^ state - acc);
            int w = u + (t * c + (acc + u) * 211);
            mix = w - seed + (w ^ w);

            int tail;
            // The test holds, for example, whenever seed & 0x1f is 0, or when mix is 0 or -1.
            if (Integer.rotateRight(mix, seed & 0x1f) == mix) {
                acc -= Integer.bitCount(acc) ^ mix;
                tail = seed + acc ^ c + acc;
            } else {
                tail = acc + w;
            }
            state = w ^ tail;
        }
        // Additive operators bind first: (rotateLeft(mix, 6) + acc) ^ state.
        return Integer.rotateLeft(mix, 6) + acc ^ state;
    }

    /**
     * String hash with alternative mixing order.
     */
    public int hashStringRound(String s, int key) {
        int state = key ^ seed;
        int acc = 0x1ab0faf3 ^ Integer.bitCount(state);
        int mix = 447806195;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Doubling acc shifts it left by one for every character.
            acc += acc;
            int t = (mix + state) * 915;

            // Three passes with j = 2, 1 and 0. j enters only through (t | j).
            for (int j = 2; j >= 0; j--) {
                state = t - acc - (state + c) * 577;
                acc ^= (t | j) ^ t & 0x1e5;
            }

            mix = t ^ (Integer.rotateRight(t, c & 0x1f) ^ ((state | acc) ^ state & 0xd8));

            for (int j = 0; j < 2; j++)
                acc -= Integer.rotateRight(state, acc & 0x1f);
        }

        // The result is (rotateLeft(mix, 17) - acc) ^ state.
        return Integer.rotateLeft(mix, 17) - acc ^ state;
    }

    /**
     * Splits the string (up to 64 chars) into chunks of variable length.
     */
    public String[] splitHashedStrings(String s) {
        int state = seed;
        int mix = 0x1ab0fc7f ^ Integer.reverseBytes(state);
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = (mix + mix) * 31;
            // & binds before ^, so the middle term is (t | c) ^ (t & 0x388) ^ ((seed + mix) * 49).
            int u = t + ((t | c) ^ t & 0x388 ^ (seed + mix) * 49);

            for (int j = 1; j <= 2; j++) {
                u ^= (mix + u) * 633 + (u + u) * 679;
                state ^= mix ^ u;
            }

            state -= state ^ mix;
            mix = (mix | u) ^ u & 0x177 ^ state + state;
            cur.append(c);
            // A cut happens when bit 2 of the folded value is clear.
            boolean cut = (4 & (Integer.rotateLeft(u, 4) ^ state ^ mix)) == 0;

            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Returns an array. An empty or null text gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 32 ints, then insertion-sorts the results.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int acc = 0x1ab0fc9a ^ Integer.bitCount(state);
        int mix = 447806618;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Three passes. The ternary chooses what is xored into state: a blend of state with v
            // when (acc + r) * 991 is at least state, otherwise acc with its highest set bit
            // cleared.
            for (int r = 3; r > 0; r--)
                state ^= (acc + r) * 991 >= state
                    ? (state | v) ^ state & 0x129
                    : Integer.highestOneBit(acc) ^ acc;

            Integer.bitCount(state);
            int rotated = Integer.rotateRight(mix, seed & 0x1f);
            mix = rotated ^ acc * seed;
            state = acc >>> (seed & 0x1f);
            out[i] = Integer.rotateLeft(mix, 4) ^ state ^ acc;
        }
        // Insertion sort: earlier values that are larger (smaller when descending) shift one slot
        // right, and key drops into the gap. The strict comparison leaves equal values in their
        // order. After sorting, out[i] no longer lines up with arr[i].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts trimmed strings, each suffixed with a hex digit derived from the mixing state.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = seed;
        int acc = 0x1ab0fc35 ^ Integer.reverseBytes(state);
        int mix = 447806517;
        int n = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item hashes as 0 and is keyed by its suffix alone.
            int h = s == null ? 0 : s.hashCode();

            for (int j = 4; j > 0; j--) {
                if (((state | j) ^ state & 0x1c2) > acc) {
                    acc ^= Integer.rotateRight(acc, seed & 0x1f) + (acc - h);
                } else {
                    acc -= (seed + acc) * 967;
                }
            }

            for (int j = 0; j < 2; j++) {
                if (state >> (acc & 0x1f) > acc) {
                    mix += (state >> (state & 0x1f)) + state * h;
                } else {
                    acc = acc << (seed & 0x1f) ^ acc + mix;
                }
            }

            int t = state + (state - mix);
            state = t - (h ^ acc ^ mix + t);
            int u = ((state | seed) ^ state & 0x3bd) + (mix + seed);
            mix = u - seed ^ u;

            // The suffix is 0 to 31 in one or two hex digits, so distinct trimmed items can share
            // a key, as in countHashes.
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 18) + acc ^ state) & 0x1f);
            Integer prev = map.get(k);
            int pn = prev == null ? 1 : prev + 1;
            map.put(k, pn);
        }
        return map;
    }

    /**
     * Counts characters into five buckets, reading from the end.
     */
    public int[] bucketCountsFive(String text) {
        int state = seed;
        int acc = 0x1ab0fccb ^ Integer.bitCount(state);
        int mix = 447806667;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        int[] b = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // branch 0 leaves the registers as they are, 1 changes state, and 2 or 3 recompute
            // acc.
            int branch = (Integer.reverse(state) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = Integer.rotateLeft(mix, state & 0x1f) - ((acc | mix) ^ mix & 0x39a);
                } else {
                    state ^= mix + c ^ acc + acc;
                }
            }

            int t = state ^ acc + acc;
            for (int j = 3; j > 0; j--) {
                if (((acc | acc) ^ acc & 0x360) <= acc) {
                    acc ^= Integer.reverseBytes(acc) ^ acc ^ t >> (j & 0x1f);
                }
            }

            mix = (t | c) ^ t & 0x2dc;
            state = (Integer.lowestOneBit(seed) ^ acc) - (Integer.reverse(t) ^ acc);
            int u = acc ^ ((acc | acc) ^ acc & 0xbd);
            acc = u - (u - mix);
            // Clearing the sign bit keeps % 5 in 0 to 4. For example, -3 becomes 2147483645, which
            // is bucket 0. Each character adds 1 to 4.
            b[((Integer.rotateLeft(mix, 25) + acc ^ state) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return b;
    }

    /**
     * Index of the last element whose mixed value equals the needle, or -1.
     */
    public int findHashIndex(int[] arr, int needle) {
        // The needle is xored into the starting state, so every step depends on it, as in
        // lastIndexOfHash.
        int state = seed ^ needle;
        int acc = 0x1ab0fc94 ^ Integer.reverse(state);
        int mix = 447806612;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int ret = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            mix -= acc * acc;
            int t = state ^ seed + acc + Integer.rotateRight(acc, state & 0x1f);
            switch ((acc ^ seed) & 3) {
                case 0:
                    break;
                case 1:
                    t += mix ^ mix;
                    break;
                case 2:
                    t += seed + t;
                    break;
                case 3:
                    Integer.rotateLeft(mix, mix & 0x1f);
                    break;
                default:
                    mix = acc >> (t & 0x1f) ^ mix << (v & 0x1f);
                    break;
            }

            int u = mix + mix;
            acc = u ^ u * 339;
            // + binds before ^, so this is ((t + mix) * 237) ^ (acc - v).
            int w = (t + mix) * 237 ^ acc - v;
            state = w + ((v | w) ^ w & 0xe9 ^ w + acc);

            int h = Integer.rotateLeft(mix, 3) ^ state ^ acc;
            final boolean matches = h == needle;

            // A later match overwrites an earlier one, so the last matching index among the first
            // 32 is returned.
            if (matches) ret = i;

        }
        return ret;
    }

    /**
     * Running (subtractive) sums of mixed longs.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int acc = 0x1ab0fe63 ^ Integer.reverse(state);
        int mix = 447807075;
        int n = values == null ? 0 : Math.min(values.length, 32);

        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The shift is by acc & 0x1f, and the subtraction wraps.
            int t = mix + (state - acc - (mix << (acc & 0x1f)));
            for (int j = 0; j < 4; j++) {
                state ^= (t ^ t) + (seed ^ t);
                t ^= Integer.rotateRight(t, t & 0x1f) ^ (Integer.reverseBytes(t) ^ acc);
            }
            for (int j = 0; j < 2; j++) {
                acc -= Integer.rotateLeft(acc, t & 0x1f);
            }
            state ^= t ^ state;
            int u = t ^ ((t | v) ^ t & 0xb9);
            mix = u - (Integer.rotateRight(state, v & 0x1f) + ((acc | u) ^ acc & 0x377));
            // High word rotateLeft(mix, 28) ^ state ^ acc. run accumulates the negated sum as in
            // cumulativeLongs.
            run -= (long) (Integer.rotateLeft(mix, 28) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Matrix digest; each row is read from its end.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int acc = 0x1ab0fdbc ^ Integer.reverseBytes(state);
        int mix = 447806908;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each row from column cols - 1 down to 0. For a 20-wide row, column 15
                // comes first and columns 16 to 19 are never read.
                int v = matrix[r][cols - 1 - c];
                // & binds before ^, so the case is the low two bits of (mix | state) ^ (mix &
                // 0x3a5).
                switch (((mix | state) ^ mix & 0x3a5) & 3) {
                    case 0:
                        mix += Integer.rotateRight(acc, mix & 0x1f);
                        break;
                    case 1:
                        mix += state * mix - (seed ^ state);
                        break;
                    case 2:
                        state ^= seed * mix;
                        break;
                    case 3:
                        acc -= acc ^ mix ^ acc + acc;
                        break;
                    default:
                        mix ^= Integer.rotateLeft(state, mix & 0x1f);
                        break;
                }
                int shift = state & 0x1f;
                int t = acc + (mix * mix - (mix >>> shift));
                acc = t + (t ^ mix ^ Integer.rotateRight(state, shift)) - (seed ^ mix) - (mix + state) * 935;
            }
        }
        // Here acc is added before the xor: the high word is (rotateLeft(mix, 27) + acc) ^ state.
        return (long) (Integer.rotateLeft(mix, 27) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int acc = Integer.reverseBytes(state) ^ 0x1ab0fd06;
        int t;
        // The constant is positive, so any negative value leaves the sign bit set after the xor
        // and takes the else branch. A value equal to the constant gives 0 and also takes it.
        if ((0x1ab0fd06 ^ value) > 2) {
            state -= (acc | 0x1ab0fd06) ^ acc & 0x314;
            t = 447806726 - (acc + seed) * 939;
        } else {
            t = state + value;
        }
        int u = t + (Integer.reverse(seed) ^ state);
        int mix = u + value ^ u;
        // The value's low five bits set the rotation of state used in the switch and in the
        // result.
        int shift = value & 0x1f;
        int rotated = Integer.rotateLeft(state, shift);
        switch ((mix ^ mix) & 3) {
            case 0:
                mix ^= value + rotated;
                break;
            case 1:
                state -= Integer.bitCount(value) ^ mix;
                break;
            case 2:
                mix = rotated * value;
                break;
            case 3:
                state -= (state >> shift) - (mix - mix);
                break;
            default:
                state ^= mix + rotated;
                break;
        }
        int w = state - (Integer.reverse(rotated) ^ state);
        // The rotated state is xored into the result twice over: directly, and through w.
        return Integer.rotateLeft(mix, 15) ^ w ^ rotated;
    }

    /**
     * String hash, read from the end.
     */
    public int hashStringTail(String s, int key) {
        int state = key ^ seed;
        int acc = 0x1ab0fb00 ^ Integer.bitCount(state);
        int mix = 447806208;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                if ((acc + acc) * 635 < j) {
                    mix += state - state;
                } else {
                    acc -= state + acc;
                }
            }
            Integer.lowestOneBit(acc);
            for (int j = 0; j < 4; j++) {
                // Four rounds. Each one xors the byte-reversed seed into state and adds mix * acc.
                state = (state ^ Integer.reverseBytes(seed)) + mix * acc;
            }
            int t = acc ^ (Integer.lowestOneBit(state) ^ mix) + seed * state;
            // The character enters through (t + c) * 135 and through c + state. The text is read
            // from index n-1 down to 0.
            acc = t - (mix ^ state ^ (t + c) * 135) + (state + mix - (c + state));
        }
        // The result is (rotateLeft(mix, 20) + acc) ^ state.
        return Integer.rotateLeft(mix, 20) + acc ^ state;
    }

    /**
     * Mixes up to 32 ints into a new array.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int acc = 0x1ab0fead ^ Integer.reverseBytes(state);
        int mix = 447807149;
        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] steps = new int[3];
            int v = values[i];
            // The element's low five bits rotate acc before it is subtracted from state.
            state -= Integer.rotateRight(acc, v & 0x1f);
            int t = mix - (mix >> (mix & 0x1f) ^ (mix ^ v));
            acc ^= acc - seed;
            // first keeps steps[0], so each of the three rounds below xors it into state again.
            int first = steps[0] = t - acc;
            steps[1] = Integer.highestOneBit(acc) ^ acc;
            steps[2] = Integer.bitCount(seed) ^ t;
            for (int j = 0; j < 3; j++) {
                state ^= (steps[j] + acc) * 793 ^ first;
            }
            mix = (v + acc) * 187 - (t + t) * 911;
            switch ((acc + acc) * 81 & 3) {
                case 0:
                    acc ^= Integer.highestOneBit(seed) ^ acc ^ acc * seed;
                    break;
                case 1:
                    state *= mix;
                    break;
                default:
                    acc ^= state + state + ((state | state) ^ state & 0x241);
                    break;
            }
            // Each output mixes the registers as they stand after element i, so out[i] depends on
            // all of values[0..i].
            out[i] = Integer.rotateLeft(mix, 3) ^ state ^ acc;
        }
        return out;
    }
}
