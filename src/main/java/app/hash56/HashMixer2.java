/*
 * Deterministic scrambling, hashing, splitting, bucketing and searching routines, all keyed by the
 * mutable seed field. Each method starts a fresh local state from seed and a per-method constant,
 * then walks at most 32 array elements or 64 characters while mixing that state with each input
 * item. The evolving state becomes printable characters, scaled doubles, packed longs, split
 * points, bucket keys or a match index. No state is carried between calls, so calls may come in
 * any order, but changing seed changes every later result. Null arrays, strings and maps are
 * treated as empty.
 */
package app.hash56;

import app.hash9.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {
    /**
     * Assigned only by the constructor; hashString takes its own parameter named salt, which
     * shadows this field inside that method.
     */
    public final long salt;
    /**
     * Public and mutable; every method reads it at call time, so assigning it between calls
     * changes all later outputs for the same inputs.
     */
    public int seed = 295273;

    public HashMixer2() {
        salt = 455745119L;
    }

    /**
     * Produces one output character per input character, up to 64, so the result length is
     * min(length, 64) and a null input gives an empty string.
     */
    public String mixString(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 455746102;
        int mix = bits ^ 0x1B2A2236;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        // characters are consumed from the end of the input
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(limit - 1 - idx);
            int t = mix + (mix - state);
            state += (t << (acc & 31)) - Integer.rotateLeft(t, t & 31);
            // Parses as state = u ^ (acc + u), because + binds tighter than ^; the four rounds
            // fold the current character into state repeatedly.
            for (int r = 0; r < 4; r++) {
                int u = state + (acc ^ c);
                state = u ^ acc + u;
            }
            mix = t ^ (state ^ t);
            int shift = state & 31;
            acc ^= state << shift;
            int rot = acc & 31;
            // This branch runs only when the rotated mix equals the character code exactly;
            // otherwise acc is refolded with seed, so most characters take the else path.
            if (Integer.rotateLeft(mix, rot) == c) {
                int w = state ^ state >>> rot;
                state = w - mix * w;
            } else {
                acc = (acc + this.seed) * 755 - (mix << shift);
            }
            // Parses as ((rotateLeft(acc, 2) + mix) ^ state) & 63, giving 0..63; adding 32 keeps
            // every output char in 32..95. For example a masked value of 33 yields 65, which is
            // 'A'.
            out.append((char) (((Integer.rotateLeft(acc, 2) + mix ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Returns an array of the same length as the input, capped at 32; out[i] depends on elements
     * 0..i through the carried state.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 455745146;
        int mix = swapped ^ 0x1B2A1E7A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = mix + acc;
            // acc ^ state ^ acc cancels the two acc terms, so after this line acc equals state.
            acc ^= state ^ acc;
            mix = t + acc ^ (Integer.highestOneBit(acc) ^ state);
            for (int r = 0; r < 3; r++) {
                // Neither seed nor acc changes inside this loop, so all three rounds take the same
                // branch for a given element.
                if ((this.seed + acc) * 299 >= acc) {
                    // Parses as mix ^= state ^ (state & 0x76), since & binds tighter than ^.
                    mix ^= (state | state) ^ state & 0x76;
                } else {
                    state += Integer.reverseBytes(mix) ^ acc ^ Integer.rotateRight(state, acc & 31);
                }
            }
            int shift = mix & 31;
            // Parses as (mix << shift) & 3. When shift is 2 or more the low two bits are
            // shifted-in zeros, so k is 0. With shift 0, k is mix & 3. With shift 1, k is 0 or 2.
            int k = mix << shift & 3;
            if (k == 0) {
                mix = Integer.rotateLeft(state, v & 31) + (mix + acc) * 449;
            } else if (k == 1) {
                mix ^= v * acc - Integer.rotateRight(acc, shift);
            } else if (k == 2) {
                mix -= (this.seed | mix) ^ mix & 0x1D;
            } else if (k == 3) {
                acc -= (state >> (this.seed & 31)) + (mix + state);
            } else {
                state <<= this.seed & 31;
            }
            out[idx] = Integer.rotateLeft(acc, 2) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns a new array, capped at 32 elements, in which each input is multiplied by a positive
     * factor derived from the running state.
     */
    public double[] hashDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 455746074;
        int mix = reversed ^ 0x1B2A221A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Keeps only the low 32 bits of the IEEE bit pattern. For 1.0 the pattern is
            // 0x3FF0000000000000, so bits is 0 and the high exponent bits play no part.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Parses as ((mix | acc) ^ (mix & 0xDA)) & 3; when sel is 0 or 2, mix is left as it
            // is.
            int sel = ((mix | acc) ^ mix & 0xDA) & 3;
            if (sel == 1) {
                mix -= acc - bits;
            } else if (sel == 3) {
                mix -= state + acc ^ state - mix;
            }
            int t = (acc ^ mix ^ mix * bits) - (Integer.lowestOneBit(mix) ^ mix);
            acc ^= (mix << (mix & 31)) - t * mix;
            if (mix + acc >= t) {
                mix ^= Integer.highestOneBit(bits) ^ t;
                state = (t + acc) * 837 + (bits + acc);
            } else {
                state = t ^ (t + acc) * 341;
            }
            // The multiplier is 1..128 and the divisor is |mix| + 1, which is at least 1, so the
            // sign of the input is kept and 0.0 stays 0.0. Casting to double before Math.abs keeps
            // Integer.MIN_VALUE positive. Example: 2.0 with masked value 3 and mix -9 gives 2.0 *
            // 4.0 / 10.0 = 0.8.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 4) + mix ^ state) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into words while walking them from last to first, so each word
     * holds its characters in reversed order, and concatenating the list gives the reversed
     * prefix. For example "abc" yields pieces of "cba".
     */
    public List<String> splitWords(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 455745210;
        int mix = reversed ^ 0x1B2A1EBA;
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = raw.charAt(limit - 1 - idx);
            // Parses as state + (((acc | state) ^ (state & 0x176)) + (state + mix) * 597).
            int t = state + (((acc | state) ^ state & 0x176) + (state + mix) * 597);
            // The rotation amount depends only on seed, so it is the same for every character in
            // one call.
            acc = Integer.rotateRight(t, this.seed & 31);
            for (int r = 0; r < 2; r++) {
                if (((acc | acc) ^ acc & 0x2DD) > acc) {
                    acc += acc + c + Integer.rotateLeft(t, t & 31);
                } else {
                    acc -= acc + acc;
                }
            }
            state = t + ((acc ^ t) + acc * t);
            current.append(c);
            // A word is closed right after the current character is appended, so no word is ever
            // empty; the check looks only at bit 2 of the mixed value.
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 4) == 0) {
                words.add(current.toString());
                current.setLength(0);
            }
        }
        // Flushes the characters gathered since the last split, so every consumed character
        // appears in exactly one word.
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words;
    }

    /**
     * Splits like splitWords, reading characters from the end, but cuts when the low two bits of
     * the mixed value are both zero, and returns an array.
     */
    public String[] splitTokens(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 455745228;
        int mix = bits ^ 0x1B2A1ECC;
        String raw = text == null ? "" : text;
        int limit = Math.min(raw.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = raw.charAt(limit - 1 - idx);
            int t = state + Integer.rotateRight(acc, mix & 31);
            int base = this.seed;
            int u = t + (acc - base);
            state = u - (mix - base ^ (acc ^ u));
            int step;
            // The comparison wraps on overflow, so it can hold for positive mix as well as for
            // zero or negative values.
            if ((mix + mix) * 149 <= mix) {
                // Parses as acc ^ ((acc + acc) - rotateLeft(state, state & 31)).
                step = acc ^ acc + acc - Integer.rotateLeft(state, state & 31);
            } else {
                step = (mix + 1) * 195;
            }
            // Parses as mix += ((step + mix) * 63) ^ (state - seed).
            mix += (step + mix) * 63 ^ state - this.seed;
            acc = step ^ step * state;
            current.append(c);
            // Tokens close only when both low bits are zero; an empty input gives an empty array,
            // because of the non-empty check below.
            if (((Integer.rotateLeft(acc, 5) + mix ^ state) & 3) == 0) {
                tokens.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * Splits the reversed first 64 characters into chunks, cutting when the low three bits of the
     * mixed value are all zero, so chunks tend to be longer than those of splitTokens.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 455745386;
        int mix = bits ^ 0x1B2A1F6A;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(limit - 1 - idx);
            // mix ^ mix is zero, so t equals acc here.
            int t = acc + (mix ^ mix);
            int u = mix - (((this.seed | t) ^ t & 0x378) + (mix + mix) * 163);
            acc = t - ((u | t) ^ u & 0x212);
            // Shifts state right arithmetically by its own low five bits and XORs it in; a state
            // of 0 stays 0.
            state ^= state >> (state & 31);
            for (int r = 0; r < 3; r++) {
                int base = this.seed;
                // base is reread from seed each round; the & terms bind before ^, so each group
                // reads (x | base) ^ (x & mask).
                state = state - (state * acc - ((state | base) ^ state & 0x19C)) + ((acc | base) ^ acc & 0x15A);
            }
            mix = u + (u ^ state);
            chunk.append(c);
            if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 7) == 0) {
                out.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Maps the first 64 characters, in forward order, to one output character each in the range
     * 32..95.
     */
    public String mixText(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 455745689;
        int mix = bits ^ 0x1B2A2099;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            // For a char, reverseBytes moves its low byte to the top of the int and leaves the low
            // 16 bits zero, so sel is just state & 3. For example 'A' gives 0x41000000, whose low
            // two bits are 0.
            int sel = (Integer.reverseBytes(c) ^ state) & 3;
            if (sel == 0) {
                mix ^= mix - c;
            } else if (sel == 1) {
                mix = (mix ^ c) - ((mix | acc) ^ acc & 0x291);
            } else if (sel == 3) {
                state -= acc ^ c;
            }
            // Parses as (mix ^ mix) ^ (state + state), so mix becomes 2 * state, with wrapping.
            mix = mix ^ mix ^ state + state;
            acc = (state + c) * 59 - (state - c);
            // Parses as (state ^ ((acc ^ state) - (seed + state))) - ((acc - acc) ^ (mix * acc)).
            state = (state ^ (acc ^ state) - (this.seed + state)) - (acc - acc ^ mix * acc);
            // Bits are taken from acc rotated by 29 and from state and mix, then masked to 0..63
            // and shifted into printable ASCII.
            out.append((char) (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 characters from last to first into a string of one printable character,
     * 32..95, per input character.
     */
    public String hashText(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 455746024;
        int mix = reversed ^ 0x1B2A21E8;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Each character code is XORed straight into state before the arithmetic rounds, so a
            // change in one character changes every later output character.
            state ^= s.charAt(limit - 1 - idx);
            // Parses as state ^ ((state + state) * 237 - acc * acc), because the arithmetic binds
            // tighter than ^.
            int t = state ^ (state + state) * 237 - acc * acc;
            acc += (t + acc) * 339 ^ Integer.rotateRight(acc, t & 31);
            state = t + (mix + t);
            // The unsigned shift and the rotation are both driven by the freshly updated state and
            // acc, so the amount moved differs per character.
            mix -= (mix >>> (state & 31)) + Integer.rotateLeft(state, acc & 31);
            for (int r = 0; r < 4; r++) {
                mix = acc ^ state;
            }
            out.append((char) (((Integer.rotateLeft(acc, 16) + mix ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Maps the first 64 characters in forward order to printable characters, 32..95, through four
     * rotation rounds per character.
     */
    public String scrambleText(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 455745911;
        int mix = reversed ^ 0x1B2A2177;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            // (state | state) ^ (state & 0x91) is state with the bits of 0x91 cleared. For example
            // state 0xFF gives 0x6E, which is then added to mix.
            mix += (state | state) ^ state & 0x91;
            for (int r = 0; r < 4; r++) {
                mix ^= Integer.rotateLeft(acc, state & 31);
                // highestOneBit(mix) ^ mix clears the top set bit of mix before adding (mix + mix)
                // * 555.
                acc = (Integer.highestOneBit(mix) ^ mix) + (mix + mix) * 555;
            }
            int base = this.seed;
            int t = mix + c + c * acc + (mix + base) * 201;
            acc ^= mix * base;
            int u = (t + base) * 479;
            // Parses as u ^ ((bitCount(u) ^ u) - (u - seed)).
            state = u ^ (Integer.bitCount(u) ^ u) - (u - this.seed);
            out.append((char) (((Integer.rotateLeft(acc, 20) + mix ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Pure function of value and seed; every line runs in fixed order with no input array, so
     * equal arguments and seed always give the same int.
     */
    public int mixInt(int value) {
        int h = seed ^ value;
        int t = ((Integer.reverse(h) ^ 0x1B2A1F64) + value) * 843;
        // The left shift amount is t & 31, so the constant is moved by 0..31 bits before it is
        // added to h.
        int acc = h + (455745380 << (t & 31));
        for (int r = 0; r < 4; r++) {
            // The product wraps on overflow, so which branch runs in each of the four rounds
            // depends on the signed comparison after wrapping.
            if (seed * 455745380 > acc) {
                acc ^= (acc + 455745380) * 989 ^ t >>> 4;
            } else {
                acc -= (acc >>> 4) - (Integer.bitCount(455745380) ^ 0x1B2A1F64);
            }
        }
        int u = 0x1B2A1F64 ^ Integer.reverse(seed);
        int w = Integer.rotateLeft(acc, value & 31) ^ t;
        // Parses as acc ^ (rotateLeft(u + seed * acc, 13) - w).
        return acc ^ Integer.rotateLeft(u + seed * acc, 13) - w;
    }

    /**
     * Walks the input from last to first and groups values into buckets 0..6. The map keeps
     * buckets in order of first use, and each stored entry is v ^ mix, not the raw value.
     * Duplicate inputs are each added.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 455746002;
        int mix = reversed ^ 0x1B2A21D2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int t = (this.seed | mix) ^ mix & 0x27C;
            int twice = acc + acc;
            state = (state - (t + twice * 521) ^ Integer.bitCount(mix)) - twice;
            acc += Integer.rotateRight(state, this.seed & 31);
            if (state >> (this.seed & 31) != 16) {
                acc -= state * state;
                state -= state * acc + (state ^ v);
            } else {
                mix ^= (mix + mix) * 565;
            }
            // Clearing the sign bit keeps the dividend non-negative, so Java's % never yields a
            // negative bucket. For example -1 becomes 2147483647, and 2147483647 % 7 is 1.
            int bucket = ((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x7FFFFFFF) % 7;
            buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ mix);
        }
        return buckets;
    }

    /**
     * out[i] is the running sum of one packed 64-bit word per element up to i; the long sum wraps
     * silently on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 455745155;
        int mix = bits ^ 0x1B2A1E83;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long prefix = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = state - (Integer.reverse(state) ^ mix);
            int u = mix - this.seed;
            int shift = t & 31;
            // Parses as mix += u ^ (acc >> shift), an arithmetic shift that copies the sign bit of
            // acc.
            mix += u ^ acc >> shift;
            for (int r = 0; r < 2; r++) {
                // The ternary tests (acc << shift) != 27; shift and acc stay fixed across the two
                // rounds, so both rounds pick the same arm.
                mix += acc << shift != 27 ? (Integer.highestOneBit(mix) ^ mix) - (t + t) : Integer.reverse(mix) ^ mix;
            }
            acc ^= t;
            state = t + (mix - v + (Integer.lowestOneBit(mix) ^ t));
            // Parses as ((long) X << 32) ^ (acc & 0xFFFFFFFFL): X fills the high 32 bits and acc,
            // zero-extended, the low 32. For example X = 1 and acc = -1 give 0x00000001FFFFFFFF.
            prefix += (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[idx] = prefix;
        }
        return out;
    }

    /**
     * Derives one scrambled int per input, capped at 32, then sorts those derived values; the
     * returned array holds the derived values, not the inputs.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 455745865;
        int mix = swapped ^ 0x1B2A2149;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = state + ((acc + acc) * 125 - (state >>> (mix & 31)));
            mix ^= (t + t) * 763 + (mix ^ v);
            // acc ^ acc is zero, so u equals acc.
            int u = acc ^ (acc ^ acc);
            int w = t + (this.seed ^ t);
            state = w - ((v + mix) * 319 - (Integer.reverse(u) ^ w));
            acc = u + (mix >>> (u & 31));
            out[idx] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }
        // Selection sort, n² comparisons for at most 32 items. Ascending [5, 1, 3]: i=0 picks
        // index 1 giving [1, 5, 3], then i=1 picks index 2 giving [1, 3, 5]. A swap with best == i
        // leaves the array unchanged.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts derived keys, capped at 32 inputs. Each key is the trimmed string, with null becoming
     * "", plus a hex suffix "0".."1f" from the state, so equal strings can be counted under
     * different keys. Map order follows first appearance.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 455745233;
        int mix = reversed ^ 0x1B2A1ED1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String v = values[idx];
            if (v != null) {
                v.hashCode();
            }
            int t = state + (acc + acc);
            state = t - (t >>> (acc & 31));
            int u = mix ^ state ^ acc;
            // r counts down 4, 3, 2, 1, so u is shifted right by those amounts and by its own low
            // five bits.
            for (int r = 4; r > 0; r--) {
                acc = acc ^ Integer.rotateLeft(state, acc & 31) ^ (u >>> (r & 31) ^ u >>> (u & 31));
            }
            int w = u + (u - u + (Integer.reverse(state) ^ state));
            mix = w ^ (Integer.rotateRight(acc, this.seed & 31) ^ (w ^ w));
            // The & 31 limits the suffix to 0..31, i.e. one or two hex digits. For example " a "
            // with a masked value of 26 becomes "a1a".
            String k = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 31) + mix ^ state) & 31);
            counts.merge(k, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Copies entries into a new insertion-ordered map. Each new key is prefix + key + hex of a
     * state derived from the entries in iteration order, so the same map iterated in another order
     * gives other keys. Null keys and values become "null". A null map gives an empty map, and a
     * null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 455745122;
        int mix = reversed ^ 0x1B2A1E62;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // Parses as (((mix | state) ^ (mix & 0x1E3)) & 3) == 0.
            if ((((mix | state) ^ mix & 0x1E3) & 3) == 0) {
                state -= Integer.reverse(mix) ^ acc;
            }
            int shift = state & 31;
            int t = (state << shift) - (acc + acc);
            int u = state >> shift ^ (t + acc) * 567;
            int base = this.seed;
            int w;
            // This branch runs only when u shifted left by seed & 31 equals the key's hashCode;
            // otherwise w comes from the else arm.
            if (u << (base & 31) == hash) {
                int q = u - (u + acc) * 623;
                w = q ^ t * q;
            } else {
                w = u - ((acc >>> (base & 31)) + (t >> (u & 31)));
            }
            acc += (acc >> (acc & 31)) + Integer.rotateLeft(w, base & 31);
            state = w - ((t + w) * 661 + t * acc);
            mix = t - (state >> (state & 31));
            // If two entries yield the same final key, the later put replaces the earlier value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups the reversed values, each XORed with mix, into a TreeMap with keys in 0..12. The
     * bucket expression reads only seed-derived values and constants, so within one call every
     * element goes under the same key.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int mix = Integer.reverseBytes(seed) ^ 0x1B2A1FA0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // reverseBytes(seed) ^ mix cancels back to the constant 0x1B2A1FA0; the rest parses as
            // ((C + mix) ^ rotateLeft(...)) ^ mix, masked non-negative, then taken % 13.
            int bucket = (((Integer.reverseBytes(seed) ^ mix) + mix ^ Integer.rotateLeft(455745440, 8) ^ mix) & 0x7FFFFFFF) % 13;
            buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Returns the last index whose derived value equals target, or -1 if none match or the input
     * is null or empty. Only the first 32 elements are examined.
     */
    public int findIndex(int[] values, int target) {
        int h = seed ^ target;
        int swapped = Integer.reverseBytes(h);
        int acc = 455745782;
        int mix = swapped ^ 0x1B2A20F6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int t = (h + h) * 7 ^ mix ^ values[i];
            int rot = Integer.rotateRight(acc, t & 31);
            // Parses as rot - (((t | t) ^ (t & 0x1BC)) ^ (t - rot)).
            h = rot - ((t | t) ^ t & 0x1BC ^ t - rot);
            for (int r = 2; r >= 0; r--) {
                t -= Integer.rotateRight(t, h & 31) ^ (Integer.highestOneBit(t) ^ t);
                acc ^= ((acc | acc) ^ acc & 0x25) - (h + r);
            }
            for (int r = 0; r < 4; r++) {
                // h - h is zero, so the test is h != 0; h changes inside this branch, so later
                // rounds can switch arms.
                if (h - h != h) {
                    h -= (acc + acc) * 7 - ((seed | t) ^ t & 0x18D);
                } else {
                    t += acc - h + (h + t) * 933;
                }
            }
            mix = t - (seed + acc);
            // A later match overwrites found, so the result is the highest matching index, not the
            // first.
            if ((Integer.rotateLeft(acc, 20) + mix ^ h) == target) found = i;
        }
        return found;
    }

    /**
     * Pure function of value and seed with no data loop; the two-round loop XORs the same
     * seed-driven term into t twice.
     */
    public int mixScalar(int value) {
        int h = this.seed ^ value;
        int t = Integer.reverseBytes(h) ^ 0x1B2A200B;
        Integer.highestOneBit(t);
        Integer.rotateRight(h, 11);
        for (int r = 0; r < 2; r++) {
            t ^= Integer.rotateRight(455745547, this.seed & 31) + (0x1B2A200B ^ h);
        }
        // t - t is zero, so acc = h - (lowestOneBit(t) ^ h).
        int acc = h + (t - t - (Integer.lowestOneBit(t) ^ h));
        int base = this.seed;
        int w = 455745547 - (Integer.rotateLeft(t, base & 31) ^ (t + base) * 289);
        int shift = w & 31;
        // The inner group is t ^ value ^ (w << shift), because shifts bind tighter than ^. The
        // whole parses as ((value + w) * 121) ^ (t + (...)) ^ (acc ^ ... ^ rotateLeft(w, 12)).
        return (value + w) * 121 ^ t + (t ^ value ^ w << shift)
                ^ (acc ^ (Integer.rotateLeft(w, shift) ^ this.seed * w) ^ Integer.rotateLeft(w, 12));
    }

    /**
     * Mixes a and b with seed into acc, t, u and w, then returns the greatest common divisor of
     * two positive longs built from a and b, XORed with a final mix.
     */
    public long mixPairToLong(int a, int b) {
        int h = a ^ b ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 455745430;
        int mix = reversed ^ 0x1B2A1F96;
        int rounds = 3;
        // rounds takes the values 3, 2 and 1, so the body runs three times.
        do {
            if ((h ^ h) < 22) {
                acc ^= ((acc | acc) ^ acc & 0x224) - (Integer.reverse(mix) ^ h);
            } else {
                h = ((h | acc) ^ h & 0x47) + h * rounds;
            }
        } while (--rounds > 0);
        int t = mix ^ (mix ^ a);
        int u = h - (((t | a) ^ t & 0x1D3) + (Integer.reverse(a) ^ h));
        // sel is 0..3; values 2 and 3 share the last branch, where the ternary picks seed + t for
        // 2 and u * a for 3.
        int sel = 3 & Integer.rotateLeft(acc, u & 31);
        if (sel == 0) {
            t += u + acc - (u >>> (a & 31));
        } else if (sel == 1) {
            acc += (u + u) * 587 - (acc - t);
        } else {
            u ^= sel != 2 ? u * a : seed + t;
        }
        int w = acc - (Integer.highestOneBit(a) ^ t);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and
        // adding 1 plus a byte of u keeps left at least 1, so the first modulo never divides by
        // zero.
        long left = Math.abs((long) a) + (u & 0xFF) + 1L;
        long right = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // prev holds the gcd. Example left 12, right 18: (12,18) then (18,12) then (12,6)
                // then (6,0), so 6 is returned XORed with u ^ (rotateLeft(w, 23) + t),
                // sign-extended to long.
                return prev ^ (u ^ Integer.rotateLeft(w, 23) + t);
            }
            right = prev % left;
        }
    }

    /**
     * Like mixPairToLong, derives h, q and t from the operands and seed, then returns the gcd of
     * two positive longs built from dividend and divisor, XORed with a mix.
     */
    public long remainderHash(int dividend, int divisor) {
        int h = Integer.reverse(dividend ^ divisor ^ seed) ^ 0x1B2A1EF9;
        int rem = Integer.rotateRight(455745273, dividend & 31) + (h + dividend) * 15;
        // k counts 4, 3, 2, 1; rem changes only when a rotation of h equals rem exactly.
        for (int k = 4; k > 0; k--) {
            if (Integer.rotateLeft(h, k & 31) == rem) {
                rem ^= (rem ^ dividend) - h * dividend;
            }
        }
        int t = seed * h;
        int u = rem + ((Integer.highestOneBit(h) ^ h) + (h + rem));
        int base = seed;
        int w = u - ((h + base) * 939 + (base + h) * 955);
        int q = w ^ (Integer.highestOneBit(w) ^ h);
        // sel is 0..3; 2 and 3 both take the final branch.
        int sel = (Integer.bitCount(seed) ^ t) & 3;
        if (sel == 0) {
            h = t - dividend;
            h ^= Integer.reverseBytes(dividend) ^ q;
        } else if (sel == 1) {
            t ^= q + t;
        } else {
            h ^= q + t;
        }
        // Both operands are at least 1, for the same reason as in mixPairToLong, so the loop ends
        // with the gcd in prev.
        long left = Math.abs((long) dividend) + (q & 0xFF) + 1L;
        long right = Math.abs((long) divisor) + (t & 0xFF) + 1L;
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Parses as prev ^ (q ^ (rotateLeft(t, 7) + h)), with the int sign-extended before
                // the XOR.
                return prev ^ (q ^ Integer.rotateLeft(t, 7) + h);
            }
            right = prev % left;
        }
    }

    /**
     * Hashes at most the first 64 characters, starting from the salt parameter XOR seed, so keys
     * that share those 64 characters hash alike. A null key hashes like "".
     */
    public int hashString(String key, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 455745880;
        int mix = reversed ^ 0x1B2A2158;
        String s = key == null ? "" : key;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int twice = h + h;
            // Only the low five bits of the character pick the shift. For example 'A' (65) gives
            // 1, so mix and twice are each halved, unsigned.
            int shift = c & 31;
            h += (mix >>> shift) + (twice >>> shift);
            int t = twice - (((h | mix) ^ h & 0x74) - (mix ^ h));
            mix -= ((mix | t) ^ mix & 0x2E4) + Integer.rotateLeft(mix, t & 31);
            acc = mix ^ t;
        }
        // Parses as (rotateLeft(acc, 2) - mix) ^ h.
        return Integer.rotateLeft(acc, 2) - mix ^ h;
    }

    /**
     * Returns the last index whose derived value equals target, else -1; at most 32 elements are
     * read.
     */
    public int indexOfHash(int[] values, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int acc = 455745940;
        int mix = reversed ^ 0x1B2A2194;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h + (h ^ mix);
            int u = t ^ v;
            h = t + (u + u) + (acc - acc);
            if ((Integer.highestOneBit(mix) ^ acc) == h) {
                acc = acc - (h - mix - (mix + acc)) - ((v | h) ^ h & 0x1AD ^ (Integer.lowestOneBit(seed) ^ h));
            } else {
                h ^= (acc | acc) ^ acc & 6;
            }
            // Both parts are taken from h before the loop below changes it, so the two rounds
            // subtract values fixed at this point.
            int[] parts = {Integer.rotateLeft(acc, h & 31), seed * h};
            for (int r = 0; r < 2; r++) {
                h -= (Integer.highestOneBit(seed) ^ mix) + (parts[r] + h);
            }
            // Parses as (rotateLeft(acc, 2) ^ h ^ mix) == target; later matches replace earlier
            // ones.
            if ((Integer.rotateLeft(acc, 2) ^ h ^ mix) == target) found = i;
        }
        return found;
    }

    /**
     * Splits the first 64 characters in forward order, so the pieces concatenate back to that
     * prefix; a cut follows any character after which bit 1 of the mixed value is zero.
     */
    public String[] splitHashed(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 455745411;
        int mix = bits ^ 0x1B2A1F83;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // The comparison is signed, so any rotation that sets the top bit counts as negative
            // and takes the else branch.
            if (Integer.rotateLeft(acc, c & 31) >= 22) {
                state = state + (acc >>> (mix & 31)) - (mix - this.seed);
            } else {
                mix ^= this.seed ^ acc;
            }
            // acc ^ acc is zero, so t equals acc.
            int t = acc ^ (acc ^ acc);
            int u = mix - ((Integer.highestOneBit(c) ^ state) - (Integer.bitCount(this.seed) ^ state));
            mix = u ^ t + u;
            state = (state + c) * 821;
            acc = t - (t >> (mix & 31) ^ (Integer.bitCount(t) ^ state));
            cur.append(c);
            boolean split = ((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 2) == 0;
            if (split) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Returns one byte per input byte, capped at 32, each the low 8 bits of a state mixed from
     * key, seed and the bytes so far.
     */
    public byte[] mixBytes(byte[] values, int key) {
        int h = key ^ seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 455745971;
        int mix = swapped ^ 0x1B2A21B3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so 0xFF arrives as -1, and highestOneBit(-1) below is
            // Integer.MIN_VALUE.
            byte v = values[i];
            h = h - (acc + h) * 973 ^ ((mix | acc) ^ mix & 0x362);
            mix = mix - mix + acc * v;
            int base = seed;
            int t = acc - (h - base);
            // Parses as (t - mix) & 3; 1 uses the OR/AND arm, 2 and 3 the multiply arm, and 0 the
            // else branch.
            int flip = t - mix & 3;
            if (flip != 0) {
                t += flip != 1 ? (h + mix) * 603 : (base | h) ^ h & 0x346;
            } else {
                h -= h ^ mix;
            }
            if ((Integer.highestOneBit(v) ^ t) <= h) {
                t = mix + base + (h + mix);
                h = Integer.rotateLeft(h, base & 31);
            } else {
                mix += (h + mix) * 161 ^ (Integer.reverse(h) ^ mix);
            }
            acc = t * v ^ t - v;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long whose high half is a mixed value and whose low half is
     * acc. An empty or null input still returns the mix of the starting constants.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 455745173;
        int mix = bits ^ 0x1B2A1E95;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORs the two 32-bit halves together. For example 0x0000000100000002 gives 3.
            int x = (int) (v ^ (v >>> 32));
            int base = this.seed;
            state += acc * base;
            // Parses as mix ^ ((mix + mix) + base * acc).
            int t = mix ^ mix + mix + base * acc;
            int u = Integer.highestOneBit(x) ^ t;
            int w = acc ^ x;
            mix = t + (u ^ w) ^ (acc * state ^ w);
            for (int r = 0; r < 3; r++) {
                if (mix + this.seed < state) {
                    mix += (this.seed | state) ^ state & 0x47 ^ acc * x;
                } else {
                    acc += Integer.lowestOneBit(acc) ^ mix;
                }
            }
        }
        // Packs the derived int into the high 32 bits and acc, zero-extended, into the low 32
        // bits.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Like foldLongs but walks the values from last to first, so reversing the array changes the
     * result.
     */
    public long reduceLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 455745186;
        int mix = reversed ^ 0x1B2A1EA2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            for (int r = 0; r < 3; r++) {
                // These three rounds depend only on seed and mix, not on the current value.
                mix = (mix + this.seed) * 799;
            }
            // Parses as (mix >> (state & 31)) & 3, giving 0..3.
            int sel = mix >> (state & 31) & 3;
            if (sel == 0) {
                Integer.reverseBytes(state);
            } else if (sel == 1) {
                Integer.rotateRight(state, mix & 31);
            } else if (sel == 2) {
                Integer.highestOneBit(this.seed);
            } else {
                acc -= (mix ^ state) + Integer.rotateLeft(state, acc & 31);
            }
            int t = acc - mix;
            mix -= t ^ t;
            int u = t - (Integer.bitCount(x) ^ acc);
            state = u - (u * u + (mix ^ acc)) - (mix + mix);
        }
        // Same packing as foldLongs: the mixed int goes into the high word and acc, unsigned, into
        // the low word.
        return (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Scales each of up to 32 doubles by a factor 1..128 divided by |mix| + 1, which keeps the
     * sign and leaves zero as zero, like hashDoubles with a different state update.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 455745407;
        int mix = swapped ^ 0x1B2A1F7F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the bit pattern feed the mixing, so doubles that differ only
            // in their high word influence it alike.
            int v = (int) Double.doubleToLongBits(values[i]);
            int shift = acc & 31;
            int t = mix - (Integer.rotateLeft(state, shift) ^ acc + mix);
            int u;
            if ((Integer.highestOneBit(t) ^ acc) < state) {
                int w = state - (Integer.rotateLeft(state, state & 31) - (acc - t));
                u = w * v - (w + acc) * 355;
            } else {
                u = t - t;
            }
            mix = Integer.rotateLeft(acc, shift) - (t ^ Integer.reverse(this.seed));
            int p = acc + mix + Integer.rotateRight(acc, u & 31);
            int q = p - (Integer.rotateLeft(p, p & 31) + (u + p) * 79);
            // diff is q - (seed + q), which wraps to -seed whatever q is.
            int diff = q - (this.seed + q);
            state = diff >>> (mix & 31) ^ (u + mix) * 699 ^ u;
            acc = diff + Integer.rotateRight(diff, v & 31);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int; each output depends on the earlier elements
     * through state, mix and acc.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 455745971;
        int mix = bits ^ 0x1B2A21B3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix ^= mix - state;
            // acc shifted left by its own low five bits; for example acc 3 becomes 24.
            int t = acc << (acc & 31);
            int u = state + (Integer.reverse(mix) ^ state);
            int shift = v & 31;
            state = u ^ (Integer.rotateLeft(t, shift) ^ u >> shift);
            int w = t - ((Integer.highestOneBit(state) ^ t) + (t + t) * 883);
            int base = this.seed;
            if (mix + base > w) {
                acc = ((w | mix) ^ mix & 0x37E) - mix * v;
                state ^= base + acc - (mix - v);
            } else {
                acc = w + (state + state ^ (Integer.lowestOneBit(base) ^ w));
            }
            // Parses as (rotateLeft(acc, 19) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 19) + mix ^ state;
        }
        return out;
    }

    /**
     * Runs value through a new HashMixer8's scramble, then mixes the result with seed in two
     * four-round loops.
     */
    public int mixWithCounter(int value) {
        int scrambled = new HashMixer8().scramble(value);
        int h = seed ^ scrambled;
        int t = Integer.reverseBytes(h) ^ 0x1B2A20C0;
        int u = Integer.reverseBytes(scrambled) ^ t;
        int acc = t - (455745728 + seed ^ u);
        // low is the single lowest set bit of scrambled, or 0 when scrambled is 0, so the later
        // shifts and products stay small and predictable.
        int low = Integer.lowestOneBit(scrambled);
        for (int i = 0; i < 4; i++) {
            if (Integer.rotateLeft(h, low & 31) >= 29) {
                h = (h ^ scrambled) - (low - low);
            } else {
                acc ^= Integer.reverseBytes(low) ^ low;
            }
        }
        int base = seed;
        int w = h + (low ^ base);
        int q = acc - (scrambled * low + (w ^ low))
                + (low * w - ((base | low) ^ low & 0x17A));
        for (int i = 0; i < 4; i++) {
            // For a power of two, low & 31 picks the shift. For example low 8 gives 8 << 8 = 2048,
            // which is compared with q.
            if (low << (low & 31) > q) {
                w = low - w - (w >>> (seed & 31));
            } else {
                q -= (seed | w) ^ w & 0x167;
            }
        }
        return Integer.rotateLeft(low, 28) + q ^ w;
    }

    /**
     * Returns the last index whose derived value equals target, or -1; each element feeds four
     * parts into t before h and acc are updated.
     */
    public int searchIndex(int[] values, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int acc = 455745403;
        int mix = reversed ^ 0x1B2A1F7B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = values[i];
            int t = acc - ((seed ^ acc) - (h + mix) * 617);
            mix ^= (h | v) ^ h & 0xD8;
            parts[0] = Integer.rotateLeft(h, t & 31);
            parts[1] = Integer.reverse(seed) ^ h;
            parts[2] = mix + h;
            parts[3] = t >> (mix & 31);
            for (int r = 0; r < 4; r++) {
                // t ^ t is zero, so each round adds reverseBytes(parts[r]) ^ mix to t.
                t += (Integer.reverseBytes(parts[r]) ^ mix) - (t ^ t);
            }
            h ^= (t ^ v) - ((mix | t) ^ mix & 0x10A);
            acc = (t ^ Integer.reverse(t)) + v * h;
            // Later matches overwrite found, so the highest matching index wins.
            if ((Integer.rotateLeft(acc, 5) - mix ^ h) == target) found = i;
        }
        return found;
    }

    /**
     * Like cumulativeLongs: out[i] is the wrapping running sum of packed 64-bit words for elements
     * 0..i.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 455746025;
        int mix = swapped ^ 0x1B2A21E9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long prefix = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state ^ (mix * state ^ (mix ^ v));
            for (int r = 0; r < 4; r++) {
                // Compares t with mix ^ (mix & 0x3CF), i.e. mix with those mask bits cleared; if
                // they differ, acc is rotated and XORed in that round.
                if (((mix | mix) ^ mix & 0x3CF) == t) {
                    t ^= t - t ^ mix + v;
                } else {
                    int rot = Integer.rotateRight(t, r & 31);
                    acc = Integer.rotateRight(acc, t & 31) ^ rot;
                }
            }
            int u = acc ^ ((v | t) ^ t & 0x230) ^ (this.seed * t ^ (Integer.bitCount(t) ^ mix));
            int base = this.seed;
            int w = t - (u + base) * 479;
            acc = u & 0x91 ^ (u | w) ^ Integer.rotateLeft(mix, base & 31);
            mix ^= acc * mix;
            state = w + ((mix | acc) ^ mix & 0x2E6);
            // High 32 bits come from the mixed int, low 32 bits from acc, zero-extended, before
            // the word is added to the prefix.
            prefix += (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = prefix;
        }
        return out;
    }

    /**
     * Derives one int per input, capped at 32, then returns those derived values sorted by the
     * same selection sort as selectionSortInts.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x1B2A2085;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as ((seed + acc) * 745) & 3.
            int sel = (this.seed + acc) * 745 & 3;
            if (sel == 0) {
                acc = (state | state) ^ state & 0x2A4;
            } else if (sel == 1) {
                state += (state ^ v) - (acc >>> (v & 31));
            } else if (sel == 2) {
                state = Integer.lowestOneBit(455745669) ^ 0x1B2A2085;
            } else {
                state = Integer.rotateLeft(acc, state & 31);
            }
            int t = state + (acc * 455745669 + (455745669 - this.seed));
            int u = Integer.rotateLeft(455745669, 5) ^ (455745669 + t) * 23;
            int shift = v & 31;
            int w = 1895198086 - Integer.rotateLeft(t, shift);
            acc = u + ((455745669 >>> shift) + v * 455745669);
            // acc ^ acc is zero, so state equals w.
            state = (acc ^ acc) + w;
            out[i] = Integer.rotateLeft(455745669, 17) + acc ^ state;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Pure function of value and seed: derives p, q and r, lets the low bits of r ^ p choose one
     * update, then returns a rotation of r minus q, XORed with p.
     */
    public int foldInt(int value) {
        int h = seed ^ value;
        int t = Integer.bitCount(h) ^ 0x1B2A1F96;
        int u = t + (h + t ^ 0x1B2A1D80);
        int w = 455745430 - (seed + u);
        int shift = value & 31;
        int p = h + Integer.rotateLeft(w, shift);
        int q = u - (u ^ value);
        int r = w - Integer.rotateLeft(w, p & 31);
        int sel = (r ^ p) & 3;
        if (sel == 0) {
            p += Integer.rotateLeft(p, seed & 31);
        } else if (sel == 1) {
            p += value ^ p;
        } else if (sel == 2) {
            r ^= Integer.highestOneBit(value) ^ q;
        } else if (sel == 3) {
            r = Integer.rotateRight(q, seed & 31) - (r + q);
        } else {
            r += (seed + p) * 491 - (Integer.lowestOneBit(q) ^ q);
        }
        int pShift = p & 31;
        // Compares q shifted by p's low five bits with p, as a signed value; the left shift can
        // drop high bits.
        if (q << pShift > p) {
            r -= (p >> shift) - Integer.rotateRight(p, seed & 31);
            q -= Integer.rotateRight(q, pShift);
        } else {
            p -= Integer.lowestOneBit(r) ^ r;
        }
        // Parses as (rotateLeft(r, 14) - q) ^ p.
        return Integer.rotateLeft(r, 14) - q ^ p;
    }

    /**
     * Splits the first 64 characters in forward order, so the pieces concatenate back to that
     * prefix; a piece closes whenever bit 1 of the mixed value is zero.
     */
    public List<String> splitSegments(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 455745926;
        int mix = reversed ^ 0x1B2A2186;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int base = this.seed;
            // Parses as acc + ((state - base) + (mix - base)).
            int t = acc + (state - base + (mix - base));
            // Parses as state += (t - mix) ^ ((t + c) * 445).
            state += t - mix ^ (t + c) * 445;
            int diff = state - state;
            int sel = diff & 3;
            if (sel == 0) {
                mix += diff + (mix ^ state);
            } else if (sel == 1) {
                mix -= (mix + c) * 749;
            } else if (sel == 2) {
                t ^= (state + t) * 951;
            } else if (sel == 3) {
                t += Integer.reverse(mix) ^ state;
            } else {
                mix ^= Integer.rotateLeft(mix, base & 31);
            }
            int u = (Integer.lowestOneBit(mix) ^ state) + (t >>> (t & 31));
            // mix ^ mix is zero, so acc = (mix - seed) ^ u.
            acc = mix - this.seed + (mix ^ mix) ^ u;
            // Subtracting mix + state from mix leaves mix equal to -state.
            mix -= mix + state;
            cur.append(c);
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Any characters left after the last cut form the final piece, so a null or empty input
        // gives an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
}
