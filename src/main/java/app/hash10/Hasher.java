/*
 * Turns ints, strings, byte, long and double arrays, int matrices and string maps into derived
 * values by seeded 32-bit mixing. Every method starts its own local state, acc and mix from the
 * seed field and a fixed constant, folds each input element into them with wrapping arithmetic,
 * xor, shifts and rotations, and returns per-element results, counts, chunks or one packed value.
 * No method writes any field, so calls are independent and the only shared input is seed. Inputs
 * are capped at 32 array elements, 64 characters, 16 by 16 matrix cells or 64 generated items, and
 * null inputs count as empty.
 */
package app.hash10;

import app.hash120.IntegerMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded bit-mixing routines over ints, strings, arrays and maps. */
public final class Hasher {
    /**
     * Every method reads this as the starting value of its local state, so changing it changes
     * every result; it is public and not final, so a caller can reseed an existing instance
     * between calls.
     */
    public int seed = 704521;
    public final long salt;

    public Hasher() {
        salt = 586700166L;
    }

    /**
     * Derives two positive longs from a and b through a chain of 32-bit mixing steps. It then runs
     * Euclid's algorithm on them and returns their greatest common divisor xored with a last mix
     * of r, p and u. The result depends on seed, and a and b play different roles because a also
     * drives shifts and feeds r, so swapping them generally changes the output.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int rev = Integer.reverse(h);
        int k = 586700793;
        int t = rev ^ 0x22f857f9;
        int state = seed;
        int u = t ^ (t + state) * 887 - (t >>> (h & 0x1f));
        int sum = h + a;
        int v = h ^ sum - sum;
        int w;
        // Taken only when seed equals 586700780; with the default seed of 704521 the else branch
        // runs and k keeps its starting value.
        if (586700793 - state == 13) {
            w = v - (u + a - v * 586700793);
            k = 0x22f857f9 ^ u - w;
        } else {
            w = (u + u) * 175 - (Integer.bitCount(state) ^ 0x22f857f9);
        }
        int p = k ^ w + k;
        int q = w - (seed + w + (w - a));
        int r = q - ((u >> (a & 0x1f)) - (p + q));
        // Both operands are at least 1. The cast to long before Math.abs keeps Integer.MIN_VALUE
        // positive (2147483648), and adding the low byte plus 1 rules out zero, so the modulo
        // below never divides by zero. Example: a = 3 with r & 0xff = 4 gives x = 8.
        long x = Math.abs((long) a) + (r & 0xff) + 1L;
        long y = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass turns (x, y) into (y, x mod y), and when the new x is 0, prev holds the
            // gcd. Example x = 4, y = 6: (6, 4), then (4, 2), then (2, 0), so 2 is xored with the
            // mix term and returned. The remainder strictly shrinks, so the loop always ends.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (r ^ Integer.rotateLeft(p, 6) - u);
            }
            y = prev % x;
        }
    }

    /**
     * Cuts the first 64 characters of s into consecutive non-empty pieces whose concatenation
     * equals that prefix. After each character is appended, a mixed value built from acc, mix and
     * state decides whether the current piece closes, so where the cuts fall depends on every
     * earlier character. Null or empty input yields an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 586700769;
        int mix = bits ^ 0x22f857e1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // A fresh tmp array per character holds three derived values, and each is folded into
            // state in turn by the loop below.
            int[] tmp = new int[3];
            char c = s.charAt(i);
            int m = (mix + state) * 875;
            int n = state + m;
            acc ^= (state | c) ^ state & 0x2c5 ^ n;
            tmp[0] = (acc + acc) * 675;
            tmp[1] = n;
            tmp[2] = (acc | state) ^ acc & 0xba;
            for (int k = 0; k < 3; k++) {
                state -= Integer.reverse(tmp[k]) ^ m;
            }
            mix = m + (m + m);
            // The body runs exactly four times (rounds 4, 3, 2, 1). Each round either adds the
            // character into acc or remixes mix, chosen by comparing acc ^ mix with mix as signed
            // ints.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((acc ^ mix) >= mix) {
                    acc += mix ^ c;
                } else {
                    int base = seed;
                    mix ^= state * base - (base + acc) * 559;
                }
                rounds = next;
            }

            buf.append(c);

            // A piece ends only when bit 0 and bit 2 of the mixed value are both 0; the character
            // was already appended, so it belongs to the piece being closed.
            if (((Integer.rotateLeft(acc, 4) + mix ^ state) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the unfinished last piece; the length check keeps empty strings out of the
        // result when the final character closed a piece.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Counts the first 32 entries of arr under derived keys. Each key is the trimmed string, with
     * null counted as empty, followed by a hex suffix from 0 to 1f taken from the running mix. The
     * same string can therefore be counted under different keys at different positions. The
     * LinkedHashMap returns keys in the order they first appeared, and a null array gives an empty
     * map.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 586700799;
        int mix = rev ^ 0x22f857ff;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element contributes hash 0, so the mixing step always has a defined input;
            // its text is handled separately when the key is built.
            int key = s == null ? 0 : s.hashCode();
            int d = state - acc;
            // shift is 0 to 31 and drives both the signed and the unsigned right shift on the next
            // line.
            int shift = key & 0x1f;
            acc = d - ((d ^ mix) + (mix + d)) - (state >> shift ^ mix >>> shift);
            int prod = seed * mix;
            if (prod <= 1) {
                acc += state - mix ^ mix + acc;
            } else {
                state ^= Integer.rotateLeft(state, 1);
            }
            // sel takes the two bits of acc just above the bit position set by mix & 0x1f, giving
            // a value from 0 to 3 that picks one of the update rules.
            int sel = acc >>> (mix & 0x1f) & 3;
            switch (sel) {
                case 0: mix ^= (mix | state) ^ mix & 0x255; break;
                case 1: acc ^= acc + acc; break;
                case 2: acc = acc & 0x3af ^ (seed | acc); break;
                default: state ^= sel != 3 ? acc >>> shift : (seed + state) * 681;
            }
            state += Integer.rotateRight(state, mix & 0x1f);
            // The suffix is (x & 0x1f) in lowercase hex, one or two characters, so 5 gives "5" and
            // 26 gives "1a". "ab" with suffix "1" and "ab1" with an empty suffix cannot arise,
            // because every key gets at least one suffix digit.
            String k = (s == null ? "" : s.trim())
            + Integer.toHexString((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x1f);
            // Absent keys start at 1 and existing ones are incremented, so the values sum to the
            // number of entries processed.
            Integer prev = m.get(k);
            m.put(k, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Maps one int to another in a single fixed pass of xor, byte reversal and rotation steps
     * driven by seed ^ x, with no loops. The result is (rotateLeft(v, 6) + p) ^ w after one of
     * three adjustments to w or v.
     */
    public int scramble(int x) {
        int t = seed ^ x;
        int mix = Integer.reverseBytes(t) ^ 0x22f857d8 ^ Integer.rotateRight(t, seed & 0x1f);
        int v = x + t ^ 0x22f857d8;
        int w = t ^ Integer.rotateLeft(mix, t & 0x1f);
        int p = w + v;
        int shift = v & 0x1f;
        // Two bits of the rotated v select the adjustment. Case 0 changes w and the other cases
        // change v; p was fixed before the switch and is not recomputed, so it reflects the values
        // before the adjustment.
        switch (Integer.rotateRight(v, shift) & 3) {
            case 0: w += Integer.rotateRight(w, p & 0x1f) ^ (w ^ p); break;
            case 1: v ^= Integer.rotateLeft(w, shift); break;
            default: v = Integer.rotateLeft(v, shift);
        }
        return Integer.rotateLeft(v, 6) + p ^ w;
    }

    /**
     * Walks the first 32 elements, advances the running t, acc and s once per element, and records
     * i whenever the derived value equals target. The test compares a value built from the element
     * and from all earlier state, not the element itself. Later matches overwrite idx, so the last
     * matching position is returned, or -1 when nothing matches or arr is null or empty.
     */
    public int findLastMatch(int[] arr, int target) {
        int t = seed ^ target;
        int bits = Integer.bitCount(t);
        int acc = 586700969;
        int s = bits ^ 0x22f858a9;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = s - s * acc;
            // Four rounds per element. In each round acc changes unless u - k equals t, in which
            // case t is replaced instead.
            for (int k = 0; k < 4; k++) {
                if (u - k != t) acc -= Integer.reverseBytes(acc) ^ acc;
                else t = (acc + k) * 453 ^ u - seed;
            }
            s = u + (seed ^ t) ^ ((v | acc) ^ acc & 0x2b);
            // The comparison parses as ((rotateLeft(acc, 15) + s) ^ t) == target, because + binds
            // tighter than ^ and == tighter still than nothing here since it is outside the
            // parentheses.
            if ((Integer.rotateLeft(acc, 15) + s ^ t) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns an array of the same capped length as arr, at most 32, filling slot i from acc, mix
     * and state as they advance once per position. Values carry from slot to slot, so each output
     * depends on everything computed before it. A null array gives an empty result.
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 586701099;
        int mix = bits ^ 0x22f8592b;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int value = arr[i];
            int[] q = new int[2];
            int base = seed;
            int u = acc - (state + base) * 521;
            int v = mix + (base + u);
            acc = u ^ (Integer.highestOneBit(u) ^ v) + (v + state) * 291;
            mix = v - (Integer.lowestOneBit(v) ^ v);
            // Both q entries hold mix * state, so the two passes below fold the same lowest set
            // bit into acc.
            q[1] = q[0] = mix * state;
            for (int k = 0; k < 2; k++) {
                acc ^= Integer.lowestOneBit(q[k]) ^ acc ^ mix + acc;
            }
            // Each output is rotateLeft(acc, 13) ^ state ^ mix after this position's updates.
            out[i] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets numbered 0 to 13, chosen by the running mix. Each
     * list stores v ^ mix, not v itself. The TreeMap returns buckets in ascending number, and only
     * buckets that received a value are present.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 586701042;
        int mix = rev ^ 0x22f858f2;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            if ((state + mix) * 237 > state) {
                int z = acc ^ acc;
                mix = (z & 0x6b ^ (z | z)) + (Integer.highestOneBit(v) ^ acc);
            } else {
                mix -= Integer.rotateLeft(state, seed & 0x1f) - Integer.rotateLeft(mix, seed & 0x1f);
            }
            int p = (state + mix) * 123 - (acc - state);
            int q = p - (p + mix) * 447 + v;
            acc += mix - mix ^ ((q | acc) ^ q & 0xd3);
            int k = 3;
            // The do-while runs three times with k = 3, 2 and 1, because the decrement happens
            // before the test.
            do {
                if ((Integer.reverseBytes(q) ^ mix) > k) {
                    q -= (seed ^ q) - (mix ^ acc);
                } else {
                    acc = (mix + k) * 505;
                }
            } while (--k > 0);
            state = acc - acc;
            // Masking with 0x7fffffff clears the sign bit, so the remainder lies in 0 to 13 and is
            // never negative. For example, 0x80000005 masks to 5 and lands in bucket 5.
            int bucket = ((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 14;
            // A bucket's list is created the first time that bucket is chosen, and values are
            // appended in input order.
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            // The stored value uses the mix from this element's step, so a caller can recover v
            // only by replaying the same sequence of steps.
            lst.add(v ^ mix);
        }
        return m;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1
     * when none does or arr is null or empty. t, u and v carry from element to element, so a match
     * depends on every earlier element as well as on target and seed.
     */
    public int findIndex(int[] arr, int target) {
        int t = seed ^ target;
        int rev = Integer.reverse(t);
        int u = 586700586;
        int v = rev ^ 0x22f8572a;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int w = arr[i];
            for (int k = 0; k < 2; k++) {
                // The branch compares v squared with u under 32-bit overflow, so it is an exact
                // bit comparison of wrapped products.
                if (v * v != u) {
                    v ^= (t + u) * 73;
                } else {
                    int shifted = u << (seed & 0x1f);
                    v = v ^ Integer.reverse(u) ^ shifted;
                }
            }
            u -= v ^ u ^ u * u;
            int p = t ^ w + v - (v - seed);
            t = p ^ ((v + v) * 745 ^ (u ^ p));
            int shift = u & 0x1f;
            int q = Integer.rotateLeft(t, shift) + Integer.rotateLeft(v, shift);
            v = q - q + q;
            // The match test is (rotateLeft(u, 20) ^ t ^ v) == target. A later match overwrites
            // idx, which keeps the last one.
            if ((Integer.rotateLeft(u, 20) ^ t ^ v) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 16 rows and 16 columns into one 64-bit value, skipping null rows and ignoring
     * cells beyond the caps. Cells are visited row by row, so transposing a matrix changes the
     * result. A null or empty matrix returns the packed starting values.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 586700684;
        int mix = bits ^ 0x22f8578c;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    int d = state - (state << (seed & 0x1f));
                    mix -= (acc + d) * 443;
                    state = d + (acc - acc);
                    // Three rounds. Each one either rotates acc by state or adds a reversed and
                    // rotated state term, chosen by comparing state ^ mix with 11 as signed
                    // values.
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if ((state ^ mix) <= 11) {
                            acc ^= Integer.rotateRight(acc, state & 0x1f);
                        } else {
                            acc += (Integer.reverse(state) ^ mix) + Integer.rotateLeft(state, mix & 0x1f);
                        }
                        rounds = next;
                    }
                    // Three passes that compare acc rotated by 0, 1 and 2 bits with mix. mix
                    // either subtracts its own square or subtracts state.
                    for (int k = 0; k < 3; k++) {
                        if (Integer.rotateLeft(acc, k & 0x1f) < mix) {
                            mix -= mix * mix;
                        } else {
                            mix -= state;
                        }
                    }
                    acc -= acc ^ v ^ mix << (seed & 0x1f);
                }
            }
        }
        // Shift binds tighter than ^ and & tighter than ^, so the high 32 bits are the rotated mix
        // expression and the low 32 bits are acc read as unsigned. The mask stops acc's sign bit
        // from spreading into the high half.
        return (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over 12 counters. Each character adds a weight of 1 to 4,
     * taken as (acc & 3) + 1, to one bucket, so the array sums to between len and 4 * len. Null or
     * empty input leaves all counters at 0.
     */
    public int[] countBuckets(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x22f85617;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[12];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            for (int k = 0; k < 2; k++) {
                acc -= (state >> (acc & 0x1f)) + (Integer.lowestOneBit(acc) ^ acc);
                state = (586700311 >> (acc & 0x1f)) - (state + k);
            }

            state = Integer.rotateRight(state, state & 0x1f);
            // acc is rebuilt from the character alone here. Earlier characters still reach the
            // bucket choice through state, which the inner loop updated using the previous acc.
            acc = 586700311 + c ^ 586700311 >> (c & 0x1f);
            // The masked value is non-negative, so the index lies in 0 to 11.
            out[((Integer.rotateLeft(586700311, 1) ^ state ^ acc) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }

        return out;
    }

    /**
     * Turns the first 64 characters into a string of the same length whose characters have codes
     * 32 to 95. Each output character depends on the current input character and on acc and state
     * carried from earlier ones. Null or empty input returns an empty string.
     */
    public String scrambleString(String in) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x22f858d9;
        String s = in == null ? "" : in;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = acc ^ Integer.rotateRight(state, state & 0x1f) + state * acc;
            Integer.reverseBytes(586701017);
            int base = seed;
            int shifted = 586701017 >> (base & 0x1f);
            state = shifted + ((shifted + c) * 713 - (base ^ shifted));
            int u = t - ((Integer.reverse(c) ^ 0x22f858d9) - (seed + 586701017) * 137);

            // The rotation amount comes from state itself, and the comparison is signed, so any
            // negative rotated value takes this branch.
            if (Integer.rotateRight(state, state & 0x1f) <= 586701017) {
                acc = 586700880 - seed * 586701017;
                state = (state | c) ^ state & 0x387;
            } else {
                int shift = c & 0x1f;
                acc = Integer.rotateRight(u, shift) - (586701017 >> shift);
            }

            // Six bits plus 32 give codes 32 to 95; for example, a masked value of 1 yields '!'.
            sb.append((char) (((Integer.rotateLeft(586701017, 13) ^ state ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Reads the first 64 characters from index len - 1 down to 0 and adds a weight of 1 to 4 into
     * one of 12 buckets per character. For longer strings only the first 64 are used, read from
     * index 63 backwards. Null or empty input returns all zeros.
     */
    public int[] histogramReversed(String s) {
        int state = seed;
        int revBytes = Integer.reverseBytes(state);
        int acc = 586701064;
        int mix = revBytes ^ 0x22f85908;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] h = new int[12];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);   // iterate from the end
            // The selector keeps the low two bits of seed * state, which is 0 to 3.
            switch (seed * state & 3) {
                case 0: acc += acc >> (mix & 0x1f) ^ Integer.rotateLeft(acc, c & 0x1f); break;
                case 1: break;
                case 2: acc ^= state - mix; break;
                case 3: state -= ((mix | acc) ^ mix & 0x8c) + Integer.rotateRight(mix, mix & 0x1f); break;
                default: Integer.bitCount(acc);
            }
            acc += acc * c;
            int p = acc * c;
            int q = state + (acc + p) * 667;
            mix = p + (p + c) * 335;
            Integer.highestOneBit(c);
            Integer.rotateRight(q, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                q ^= (Integer.reverseBytes(acc) ^ q) + Integer.rotateLeft(acc, mix & 0x1f);
            }
            state = q + (acc ^ acc);
            // Clearing the sign bit before % 12 keeps the index in 0 to 11.
            int bucket = ((Integer.rotateLeft(acc, 19) - mix ^ state)
            & 0x7fffffff) % 12;
            h[bucket] += (mix & 3) + 1;
        }
        return h;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes. t starts from key ^ seed
     * and, together with mix and acc, carries from byte to byte, so each output depends on the
     * key, the seed and all earlier bytes. A null array gives an empty result.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int t = key ^ seed;
        int bits = Integer.bitCount(t);
        int acc = 586700602;
        int mix = bits ^ 0x22f8573a;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int p = acc + (Integer.bitCount(mix) ^ t);
            // b is signed, but b & 0x1f still yields 0 to 31; for b = -1 it gives 31.
            int shift = b & 0x1f;
            int q = p + ((t << shift) + (t << (p & 0x1f)));
            t = t + mix ^ (b + q) * 393;
            int mixShift = mix & 0x1f;
            mix -= Integer.rotateRight(t, mixShift) ^ mix >> mixShift;
            // The loop body runs once. It compares seed + t with next, which is 0 during that
            // single pass.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (seed + t != next) {
                    t -= t >>> shift;
                } else {
                    t = (Integer.reverse(t) ^ q) - (q - t);
                }
                rounds = next;
            }
            acc = q - ((seed + mix) * 519 ^ ((mix | q) ^ mix & 0xf4));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) + mix ^ t);
        }
        return out;
    }

    /**
     * Copies every entry of input into a new insertion-ordered map. Each new key is prefix + key +
     * hex suffix, and each value is the string form of the original. Null keys and values become
     * "null" through String.valueOf, and a null prefix counts as empty. The suffix comes from
     * state that carries over between entries, so it depends on the input map's iteration order. A
     * null map yields an empty map, and maps are not capped.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 586700848;
        int mix = bits ^ 0x22f85830;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int p = state ^ (Integer.lowestOneBit(mix) ^ mix) + Integer.rotateRight(state, hk & 0x1f);
            int base = seed;
            acc -= (base | mix) ^ mix & 0x334 ^ p * base;
            int q = p + (p >>> (acc & 0x1f) ^ (Integer.highestOneBit(p) ^ p));
            mix -= Integer.bitCount(acc) ^ mix;

            for (int i = 0; i < 2; i++) {
                q ^= q << (q & 0x1f);
                mix += mix + mix ^ (mix ^ acc);
            }

            switch ((Integer.highestOneBit(hk) ^ q) & 3) {
                case 0: mix -= ((seed | q) ^ q & 0x15c) + acc * acc; break;
                case 1: mix ^= ((hk | acc) ^ acc & 0x3d3) - (q + q); break;
                case 2: acc ^= Integer.reverseBytes(q) ^ q; break;
                default: acc += mix ^ q;
            }
            state = q - (Integer.bitCount(acc) ^ mix ^ q + mix);

            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters; -1 gives "ffffffff".
            String newK = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 26) ^ state ^ mix);
            // If two entries produce the same new key, the later value replaces the earlier one
            // and keeps the earlier position.
            out.put(newK, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces whose concatenation is that prefix. The
     * current piece closes after any character for which bit 2 of the mixed value is 0. Null or
     * empty input gives an empty array.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 586700290;
        int mix = rev ^ 0x22f85602;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int rounds = 4;
            int base;
            // Runs four times. base keeps the seed read in the last pass and feeds p after the
            // loop.
            do {
                mix += Integer.highestOneBit(acc) ^ state ^ (Integer.reverseBytes(state) ^ acc);
                base = seed;
                state += mix ^ base;
            } while (--rounds > 0);
            int p = state ^ (Integer.bitCount(base) ^ acc ^ state - seed);
            acc += acc * mix + (mix + c) * 903;
            mix = p - c;
            int rotated = Integer.rotateLeft(mix, c & 0x1f);
            state = Integer.rotateLeft(p, p & 0x1f) + rotated;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Passing an empty array lets toArray allocate a String array of exactly the list's size.
        return out.toArray(new String[0]);
    }

    /**
     * Maps x to an int through two shift-and-subtract rounds on t, two rounds that couple u and p,
     * and a final rotate-and-multiply step. The round counts are fixed, so every call costs the
     * same.
     */
    public int mixInt(int x) {
        int t = seed ^ x;
        int bits = Integer.bitCount(t);
        int u = 586701119;
        int k = bits ^ 0x22f8593f;
        int rounds = 2;
        // Two passes (rounds 2, then 1). Each shifts constants by amounts taken from t, x and k
        // and subtracts k - rounds, so the pass number enters the result.
        do {
            t = (t + ((586701119 << (t & 0x1f)) - (k << (x & 0x1f))) >>> (k & 0x1f)) - (k - rounds);
        } while (--rounds > 0);
        int p = t - (k + 586701119) * 63;
        int q = k - (((seed | 0x22f8593f) ^ 0x116) - Integer.rotateRight(k, 31));
        for (int j = 0; j < 2; j++) {
            // u is rebuilt from p on each of the two passes, and p then absorbs u and the pass
            // index j.
            u = (p >>> (q & 0x1f)) - (seed + q) * 5;
            p -= (u ^ q) - (p + j) * 211;
        }
        int shift = p & 0x1f;
        int r = u ^ Integer.rotateLeft(p, shift);
        int w = (r << shift) + (p - r);
        // Combines w, q and p. The arithmetic is done before the xors, so the expression parses as
        // (rotateLeft(w, 18) + (q ^ ...)) ^ p.
        return Integer.rotateLeft(w, 18) + (q ^ (w - w ^ (w + w) * 829)) ^ p;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces whose concatenation is that prefix. A
     * piece closes when the low three bits of the mixed value are all 0, so cuts fall less often
     * than with a single-bit test. Null or empty input gives an empty list.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int revBytes = Integer.reverseBytes(state);
        int acc = 586700527;
        int mix = revBytes ^ 0x22f856ef;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> outStr = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // This reads as (mix - acc) & 3, because subtraction binds tighter than &, so one of
            // cases 0 to 3 runs.
            switch (mix - acc & 3) {
                case 0: state -= mix + state; break;
                case 1: {
                    int d = state >>> (mix & 0x1f);
                    mix -= d;
                    break;
                }
                case 2: mix += mix * state; break;
                case 3: {
                    int d = (seed + state) * 33 - (Integer.bitCount(c) ^ mix);
                    mix -= d;
                    break;
                }
                default: acc += acc - seed;
            }

            acc -= Integer.rotateLeft(state, state & 0x1f);
            int base = seed;
            int p = state ^ acc * base + ((mix | mix) ^ mix & 0x30);
            int q;
            // The branch tests p minus the character code against 13 as signed ints.
            if (p - c >= 13) {
                acc += (Integer.reverse(acc) ^ p) + (Integer.reverseBytes(seed) ^ mix);
                q = p - (acc ^ p);
            } else {
                q = p + ((base | p) ^ p & 0x2be);
            }
            state = q - ((q | mix) ^ q & 0x6a ^ q + q);

            sb.append(c);
            // Zero in all of bits 0 to 2 of (rotateLeft(acc, 31) - mix) ^ state ends the current
            // piece after this character.
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 7) == 0) {
                outStr.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) outStr.add(sb.toString());
        return outStr;
    }

    /**
     * Hashes the first 64 characters with initSeed xored into the instance seed, so two seeds that
     * xor to the same t give the same result. The output depends on character order through t, u
     * and k carried across characters. Null or empty input returns rotateLeft(u, 24) + k ^ t from
     * the starting values alone.
     */
    public int hashWithSeed(String s, int initSeed) {
        int t = initSeed ^ seed;
        int bits = Integer.bitCount(t);
        int u = 586700778;
        int k = bits ^ 0x22f857ea;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Rotation amounts come from u and from the character, so the same character rotates
            // differently at different positions.
            int p = t ^ Integer.rotateLeft(k, u & 0x1f) + Integer.rotateLeft(t, c & 0x1f);

            for (int j = 0; j < 2; j++) u ^= (p | p) ^ p & 0x307;

            t = p - (p - c - c * u);

            for (int j = 0; j < 2; j++) {
                // Two passes comparing a bit-masked t against t as signed ints; each pass either
                // updates k from u or folds k into u.
                if (((t | j) ^ t & 0x380) > t) {
                    k ^= ((u | u) ^ u & 0x61) - (seed + u);
                } else {
                    u ^= k - u;
                }
            }

            // k is multiplied by u and xored back in, which links the next character's rotation
            // amounts to this step.
            k ^= u * k;
        }
        return Integer.rotateLeft(u, 24) + k ^ t;
    }

    /**
     * Same shape as mixPair: mixes a, b and seed into p, q, r, u and k, builds two positive longs,
     * and returns their gcd xored with r ^ rotateLeft(p, 10) ^ q. The order of a and b matters,
     * because a feeds the rotations, sum and x, while b feeds only h and y.
     */
    public long combinePair(int a, int b) {
        int h = a ^ b ^ seed;
        int bits = Integer.bitCount(h);
        int k = 586700412;
        int t = bits ^ 0x22f8567c;
        switch ((h ^ h) & 3) {
            case 0: h -= t - seed ^ 586700412 << (h & 0x1f); break;
            case 1: {
                int left = Integer.rotateRight(h, a & 0x1f);
                int right = Integer.rotateRight(h, seed & 0x1f);
                k = 0x22f8567c ^ left - right;
                break;
            }
            case 2: h ^= 586700412 - t + (h - t); break;
            default: {
                int left = (seed + 586700412) * 253;
                int right = h * h;
                k = 0x22f8567c ^ left - right;
            }
        }
        int sum = t + a;
        int u = k ^ sum * 49;
        int v = u - Integer.rotateRight(u, u & 0x1f);
        int w = h - (Integer.reverseBytes(h) ^ t ^ sum * 657);
        int p = v + sum;
        int q = t + (sum * 825 ^ (Integer.lowestOneBit(w) ^ p));
        int r;
        // Chooses between two formulas for r by testing whether the masked q equals q.
        if (((q | a) ^ q & 0x14e) == q) {
            r = p - (w - (w >>> (q & 0x1f)));
        } else {
            r = w - (q ^ q);
        }
        // Both operands are at least 1, as in mixPair: the cast to long before Math.abs keeps
        // Integer.MIN_VALUE positive, and adding 1 excludes zero. Example: a = -5 with r & 0xff =
        // 2 gives x = 8.
        long x = Math.abs((long) a) + (r & 0xff) + 1L;
        long y = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Euclid step: (x, y) becomes (y, x mod y) until the new x is 0. For x = 9 and y = 6
            // the pairs are (6, 3) and (3, 0), so the gcd 3 is returned.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (r ^ Integer.rotateLeft(p, 10) ^ q);
            }
            y = prev % x;
        }
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1.
     * Each element enters only through its low five bits, which set a shift amount. t, u and k
     * carry across elements, so a match depends on earlier elements too.
     */
    public int locateMatch(int[] arr, int target) {
        int t = seed ^ target;
        int bits = Integer.bitCount(t);
        int u = 586700204;
        int k = bits ^ 0x22f855ac;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int p = u - ((u >>> (u & 0x1f)) - (k >>> (arr[i] & 0x1f)));
            Integer.rotateRight(k, k & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Two passes, each mixing k into t with a multiply and a mask.
                t ^= (t + k) * 641 + ((k | t) ^ k & 0x1f6);
            }
            t -= k + k;
            int q = k + (t + k) * 817;
            int base = seed;
            u = p ^ p + base - ((q | base) ^ q & 0x31d);
            k = q ^ base * u;
            // The match test is ((rotateLeft(u, 6) + k) ^ t) == target. A later match overwrites
            // idx.
            if ((Integer.rotateLeft(u, 6) + k ^ t) == target) idx = i;
        }
        return idx;
    }

    /**
     * Combines a and b into one int. h depends only on a ^ b, so swapping the arguments changes
     * the result only through lowestOneBit(a) and, in case 1, the rotation by a & 0x1f.
     */
    public int mixTwo(int a, int b) {
        int h = b ^ a ^ seed;
        int k = Integer.reverse(h) ^ 0x22f8590c;
        int p = 586701068 - (h * k - Integer.rotateRight(586701068, 12));
        int q = p - ((Integer.lowestOneBit(a) ^ h) + (h + p) * 201);
        int rounds = 3;
        // Three rounds with next = 2, 1 and 0. next is ORed into r, so each round's result carries
        // its round number in the low bits.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int r = q - ((seed + k) * 41 - (q + q));
            q = r & 0x143 ^ (r | next);
            rounds = next;
        }
        int v = h + (Integer.reverse(q) ^ h ^ Integer.rotateLeft(h, h & 0x1f));
        int w = (q + k) * 913;
        // k * w is masked to its two low bits, selecting case 0, case 1 or the rest.
        switch (3 & k * w) {
            case 0: k += w + v; break;
            case 1: v = Integer.rotateRight(k, a & 0x1f); break;
            default: w += w ^ w;
        }
        return Integer.rotateLeft(w, 29) + k ^ v;
    }

    /**
     * Same contract as rekeyMap with a different mixer. Each entry becomes prefix + key + hex
     * suffix with the value's string form. Order follows the input map's iteration, null keys and
     * values become "null", and a null map gives an empty map.
     */
    public Map<String, String> renameKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 586700227;
        int mix = rev ^ 0x22f855c3;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // state is updated from itself and mix before p and q are derived, so each entry sees
            // the state left by the previous one.
            state ^= (state | state) ^ state & 0x2ca ^ state - mix;
            int p = mix - (((mix | acc) ^ mix & 0x39a) - (acc ^ hk));
            int q = acc - (acc - hk);
            mix = (p ^ q) + (Integer.reverse(state) ^ p);
            for (int i = 0; i < 2; i++) {
                state -= Integer.rotateRight(state, mix & 0x1f);
            }
            acc = q ^ ((hk | mix) ^ mix & 0x10c);
            // The suffix is unsigned lowercase hex of (rotateLeft(acc, 8) + mix) ^ state, 1 to 8
            // characters long.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 8) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from the last one back to the first and adds a weight of 1 to
     * 4, taken from mix & 3, into one of 12 buckets. The totals therefore sum to between len and 4
     * * len. Null or empty input returns zeros.
     */
    public int[] tallyReversed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 586700754;
        int mix = bits ^ 0x22f857d2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] h = new int[12];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // The selector rotates acc by its own low five bits and keeps two bits, giving a case
            // from 0 to 3.
            switch (Integer.rotateLeft(acc, acc & 0x1f) & 3) {
                case 0: state ^= seed + acc ^ (Integer.bitCount(mix) ^ mix); break;
                case 1: acc += Integer.rotateRight(acc, c & 0x1f); break;
                case 2: mix ^= ((acc | acc) ^ acc & 0x390) + (state >>> (state & 0x1f)); break;
                default: mix -= (c + mix) * 135 ^ (Integer.lowestOneBit(seed) ^ state);
            }
            int p = state + (seed + mix) * 639;
            int q = Integer.bitCount(mix) ^ p;
            state = (p ^ Integer.reverseBytes(acc)) + q;
            mix = Integer.rotateLeft(mix, acc & 0x1f);
            // Clearing the sign bit keeps the index in 0 to 11.
            h[((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return h;
    }

    /**
     * Reads the first 64 characters backwards and groups them into non-empty pieces. Each piece
     * holds characters in reading order, so the pieces concatenated give the reversed prefix;
     * "abc" becomes pieces that join to "cba". A piece closes when bits 0 and 2 of the mixed value
     * are both 0.
     */
    public List<String> splitChunksReversed(String s) {
        int state = seed;
        int revBytes = Integer.reverseBytes(state);
        int acc = 586700329;
        int mix = revBytes ^ 0x22f85629;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            state = (((state | acc) ^ acc & 0x97) + (acc ^ mix) | mix) ^ mix & 0x21e;
            // acc is rebuilt from mix and the character, discarding its earlier value; history
            // reaches it only through mix.
            acc = (mix + c) * 211;
            int rounds = 2;
            // Two rounds with next = 1 and then 0, used as the unsigned shift of p.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int p = Integer.reverseBytes(seed) ^ state;
                mix = p ^ (p >>> (next & 0x1f)) - (Integer.reverse(state) ^ state);
                rounds = next;
            }
            Integer.reverse(acc);
            for (int j = 0; j < 2; j++) {
                state ^= acc * mix;
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 19) + mix ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1
     * for no match or null input. The match depends only on how many elements came before and on
     * target and seed, because the element value v does not enter the state updates.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int t = seed ^ target;
        int bits = Integer.bitCount(t);
        int u = 586700174;
        int k = bits ^ 0x22f8558e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            u ^= (seed + u) * 731 ^ t - u;
            t = (Integer.lowestOneBit(t) ^ k) - (t + u) * 85;
            int p = k - (Integer.reverseBytes(k) ^ u);
            k = p + (p + p - ((seed | p) ^ p & 0x36e));
            // Four rounds per element, each pulling t and u into k through a shift and an xor.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k = k - (t >>> (u & 0x1f) ^ (t ^ u)) - seed;
                rounds = next;
            }
            if ((Integer.rotateLeft(u, 6) - k ^ t) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes the first 64 characters with initSeed ^ seed as the starting t. Each character goes
     * through p, a four-way adjustment chosen from bits of u and c, and then one of two rules for
     * t. The result is rotateLeft(u, 24) ^ t ^ k, and an empty string returns it from the starting
     * values.
     */
    public int digestWithSeed(String s, int initSeed) {
        int t = initSeed ^ seed;
        int bits = Integer.bitCount(t);
        int u = 586700666;
        int k = bits ^ 0x22f8577a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int p = t ^ (u + c) * 231 - (k ^ t);
            u ^= Integer.lowestOneBit(seed);
            // The selector ((u | c) ^ u & 0x15a) & 3 parses with & before ^ and picks one of cases
            // 0 to 3.
            switch (((u | c) ^ u & 0x15a) & 3) {
                case 0: {
                    int d = Integer.rotateLeft(p, c & 0x1f) + (Integer.lowestOneBit(c) ^ u);
                    p += d;
                    break;
                }
                case 1: {
                    int d = (u + c) * 223 - (p ^ u);
                    p += d;
                    break;
                }
                case 2: p -= u - c ^ ((seed | p) ^ p & 0x3b9); break;
                case 3: p -= c; break;
                default: u -= Integer.highestOneBit(k) ^ k;
            }
            k -= (p | c) ^ p & 0x343;
            // k * c wraps on overflow and is compared with p as signed ints; the branch decides
            // whether u absorbs p before t is rebuilt.
            if (k * c <= p) {
                u ^= p;
                t = p ^ Integer.rotateLeft(u, k & 0x1f);
            } else {
                t = p - ((Integer.highestOneBit(c) ^ k) - (u + k) * 273);
            }
        }
        return Integer.rotateLeft(u, 24) ^ t ^ k;
    }

    /**
     * Folds up to 16 by 16 cells row by row into one 64-bit value, skipping null rows. High 32
     * bits come from (rotateLeft(acc, 6) + mix) ^ state and low 32 bits from acc as unsigned. A
     * null matrix returns the packed starting values.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 586700972;
        int mix = bits ^ 0x22f858ac;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    // shift is fixed from mix before the rounds, and the same amount is reused
                    // when mix is reduced below.
                    int shift = mix & 0x1f;
                    state = state ^ Integer.bitCount(acc) ^ mix >> shift;
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int p = state + ((Integer.bitCount(seed) ^ mix) - (acc + v));
                        state = p + (p + mix - mix * p);
                        rounds = next;
                    }
                    acc -= state * acc;
                    mix -= state << shift;
                    int k = 4;
                    // Runs three times (k = 4, then 3 and 2 after the pre-decrement), each time
                    // rebuilding acc from the highest bit of mix and the lowest bit of state.
                    do {
                        int p = Integer.highestOneBit(mix) ^ acc;
                        acc = Integer.lowestOneBit(state) ^ p;
                    } while (--k > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Multiplies each of the first 32 values by (m + 1) / (|mix| + 1), where m is 0 to 127 from
     * the running mix. The factor is always positive and the denominator is at least 1, so there
     * is no division by zero. Signs are kept, zero stays zero, NaN stays NaN, and infinities stay
     * infinite. Example: m = 3 and mix = 1 give a factor of 4 / 2 = 2.
     */
    public double[] scaleValues(double[] vals) {
        int state = seed;
        int revBytes = Integer.reverseBytes(state);
        int acc = 586700999;
        int mix = revBytes ^ 0x22f858c7;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern feed the mixer. 1.0 and 2.0 both have
            // zero low bits and start from the same lowBits; they differ only through the state
            // carried from earlier elements.
            int lowBits = (int) Double.doubleToLongBits(vals[i]);
            int p = state * mix;
            int q = acc ^ (seed ^ p) + (Integer.highestOneBit(mix) ^ acc);
            state = p + seed * p;
            int k = 2;
            do {
                state = state + (mix ^ lowBits) - k;
            } while (--k > 0);
            int r = q ^ q - lowBits;
            // Three passes subtracting d from mix. The first branch fires only when state - r
            // equals 12 exactly.
            for (int j = 0; j < 3; j++) {
                int d;
                if (state - r == 12) {
                    mix = state * r;
                    d = (state | lowBits) ^ state & 0xc;
                } else {
                    d = r + mix + (seed + state);
                }
                mix -= d;
            }
            acc = (Integer.reverseBytes(lowBits) ^ state) + Integer.rotateLeft(mix, lowBits & 0x1f);
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as rekeyMap and renameKeys with its own mixer. Each key becomes prefix +
     * String.valueOf(key) + hex of (rotateLeft(acc, 15) + mix) ^ state, and each value becomes
     * String.valueOf(value). Keys follow the input's iteration order, and a null map gives an
     * empty result.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int revBytes = Integer.reverseBytes(state);
        int acc = 586700672;
        int mix = revBytes ^ 0x22f85780;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // acc is shifted by mix & 0x1f, so the shift stays within 0 to 31.
            int p = state ^ state + state + (acc >> (mix & 0x1f));
            int q = acc - (((mix | hk) ^ mix & 0x28c) - (hk + acc));
            mix = Integer.rotateLeft(p, seed & 0x1f) - (Integer.reverse(mix) ^ p);
            acc = q ^ p + seed + Integer.rotateRight(mix, 1);
            state = (acc | mix) ^ acc & 0x357;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 15) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed int per position for the first 32 elements. acc is driven by v through
     * four rounds and carries to the next element; each output is rotateLeft(acc, 22) ^ state ^
     * mix.
     */
    public int[] transformArray(int[] arr) {
        int state = seed;
        int revBytes = Integer.reverseBytes(state);
        int acc = 586700540;
        int mix = revBytes ^ 0x22f856fc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // state absorbs its own square and the acc left by the previous element, chaining
            // positions together.
            state = state ^ state * state ^ (seed ^ acc);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int p = acc ^ (mix + v) * 157;
                acc = p & 0x33a ^ (p | p) ^ ((seed | mix) ^ mix & 0x3e5);
                rounds = next;
            }
            int q = v ^ acc;
            mix -= q ^ q;
            out[i] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Same gcd construction as mixPair. It derives p, q and rotated from a, b and seed, builds two
     * positive longs, and returns their gcd xored with p ^ (rotateLeft(rotated, 13) - q).
     */
    public long foldPair(int a, int b) {
        int h = a ^ b ^ seed;
        int revBytes = Integer.reverseBytes(h);
        int k = revBytes ^ 0x22f8588a;
        int state = seed;
        int t;
        // The first branch fires only when the byte-reversed mix k equals the seed-dependent
        // left-hand value; otherwise t comes from revBytes and the top bit of k.
        if (((0x22f8588a | state) ^ 0x88) == k) {
            t = h << (a & 0x1f) ^ k;
            h ^= t - a + (586700938 - state);
        } else {
            t = revBytes + (Integer.highestOneBit(k) ^ h) ^ k;
        }
        int rotated = Integer.rotateLeft(t, seed & 0x1f);
        // The product is taken before & 3, so the case is the low two bits of (t + h) * 351.
        switch ((t + h) * 351 & 3) {
            case 0: {
                int d = (rotated + rotated) * 541;
                t ^= d;
                break;
            }
            case 1: {
                int d = Integer.rotateRight(rotated, a & 0x1f) - t * rotated;
                t ^= d;
                break;
            }
            case 2: t = h ^ rotated; break;
            case 3: rotated -= (h >> (a & 0x1f)) - (t - seed); break;
            default: rotated += h * h ^ t * rotated;
        }
        int p = h - (t << (a & 0x1f));
        int q = t + (Integer.reverse(t) ^ rotated);
        // Both operands are at least 1, which keeps the modulo below from dividing by zero.
        long x = Math.abs((long) a) + (p & 0xff) + 1L;
        long y = Math.abs((long) b) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (p ^ Integer.rotateLeft(rotated, 13) - q);
            }
            y = prev % x;
        }
    }

    /**
     * Returns between 0 and 64 longs: negative counts give an empty list and larger ones are
     * capped at 64. count also seeds t, so asking for 3 or for 4 values gives different first
     * elements.
     */
    public List<Long> generateSequence(int count) {
        int t = seed ^ count;
        int u = Integer.reverse(t) ^ 0x22f857bd;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            u -= t - t;
            int p = seed * 586700733;
            // shift equals the index for i below 32, so q is shifted right without sign by i bits
            // four times, filling with zeros from the top.
            int shift = i & 0x1f;
            int q = p - (u >> shift);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                q >>>= shift;
                u ^= 0x415c7b6a;
                rounds = next;
            }
            t = q ^ ((seed | u) ^ u & 0x3c1) + (u << (u & 0x1f));
            // The high 32 bits hold (rotated constant + u) ^ t; the low 32 bits come from the
            // constant masked as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(586700733, 20) + u ^ t) << 32 ^ 586700733 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same gcd construction as mixPair: mixes a, b and seed into p, t and u, builds two positive
     * longs from a with p and b with t, and returns their gcd xored with p ^ (rotateLeft(t, 6) +
     * u).
     */
    public long blendPair(int a, int b) {
        int h = a ^ b ^ seed;
        int k = (Integer.reverseBytes(h) ^ 0x22f856ad) - Integer.rotateRight(h, 13);
        int t;
        // Taken only when k equals h xored with the top bit of the constant; otherwise t is built
        // from k's bit count, h and a.
        if ((Integer.highestOneBit(586700461) ^ h) == k) {
            k = h - 586700461 - (k ^ Integer.reverseBytes(a));
            int dbl = h + h;
            t = 0x22f856ad ^ dbl + dbl * 507;
        } else {
            t = 586700461 - (Integer.bitCount(k) ^ h ^ k + a);
        }
        int u = k ^ t - k;
        int shift = t & 0x1f;
        // Two bits of t rotated right by its own low five bits pick the adjustment.
        switch (Integer.rotateRight(t, shift) & 3) {
            case 0: u += t + h; break;
            case 1: {
                int d = Integer.rotateLeft(h, u & 0x1f);
                t -= d;
                break;
            }
            case 2: h -= (t + a) * 485 - Integer.rotateLeft(h, u & 0x1f); break;
            case 3: u -= Integer.rotateRight(h, shift); break;
            default: {
                int d = (h + h) * 75 - (h - t);
                t -= d;
            }
        }
        int p = h ^ t - t + (t >> (t & 0x1f));
        // Both operands are at least 1: the cast to long before abs handles Integer.MIN_VALUE, and
        // adding 1 excludes zero.
        long x = Math.abs((long) a) + (p & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (p ^ Integer.rotateLeft(t, 6) + u);
            }
            y = prev % x;
        }
    }

    /**
     * Same scaling rule as scaleValues with a different mixer. Each output is vals[i] * (m + 1) /
     * (|mix| + 1), where m is 0 to 127 from (rotateLeft(acc, 2) + mix) ^ state. The positive
     * factor keeps signs, zeros, NaN and infinities, and null input gives an empty array.
     */
    public double[] rescaleValues(double[] vals) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 586700242;
        int mix = rev ^ 0x22f855d2;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lowBits = (int) Double.doubleToLongBits(vals[i]);
            int p = state - Integer.rotateRight(mix, acc & 0x1f);
            mix ^= mix * lowBits ^ acc >> (lowBits & 0x1f);
            // Chooses p from acc and the input bits, or further remixes mix, depending on whether
            // reversed mix xored with acc differs from acc.
            if ((Integer.reverse(mix) ^ acc) != acc) {
                p = acc ^ lowBits;
            } else {
                mix ^= (p + mix) * 605 - ((mix | p) ^ mix & 0x210);
            }
            int q = p + Integer.rotateLeft(acc, seed & 0x1f);
            acc ^= acc ^ mix ^ (Integer.reverseBytes(acc) ^ mix);
            state = q - (Integer.lowestOneBit(q) ^ acc);
            // The loop body runs once.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= (acc ^ state) - (mix + acc);
                mix ^= (acc | mix) ^ acc & 0x2ce;
                rounds = next;
            }
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, taken from index n - 1 down to 0, into a packed 64-bit value. Each
     * long is reduced to 32 bits by xoring its halves, so 0x0000000100000001 and 0 both fold to 0
     * and feed the same value. Null or empty input returns the packed starting values.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int revBytes = Integer.reverseBytes(state);
        int acc = 586701088;
        int mix = revBytes ^ 0x22f85920;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int shift = folded & 0x1f;
            state = Integer.rotateRight(acc, shift) - (state ^ mix);
            int p = acc + ((mix + folded) * 787 - Integer.rotateLeft(mix, seed & 0x1f));
            mix += mix;
            int rotated = Integer.rotateLeft(p, shift);
            // Branches on whether the masked combination of rotated and mix, compared as a signed
            // int, is below 24.
            if (((rotated | mix) ^ rotated & 0x319) < 24) {
                mix = mix + (rotated - mix ^ (Integer.lowestOneBit(folded) ^ state)) ^ (state + state) * 233 - (folded ^ rotated);
            } else {
                state += Integer.rotateRight(rotated, shift) + (Integer.reverseBytes(seed) ^ rotated);
            }
            acc = (rotated + state) * 281 + rotated;
            // Four rounds, each adding a rotated copy of mix into mix and then acc + mix into
            // state.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += Integer.rotateRight(mix, state & 0x1f);
                state += acc + mix;
                rounds = next;
            }
        }
        // High 32 bits are (rotateLeft(acc, 17) + mix) ^ state; the low 32 bits are acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds one mixed int per position for the first 32 elements and returns them sorted,
     * ascending unless descending is true. The element value v is read but the mixed values come
     * from acc, mix and state alone. Null input gives an empty array.
     */
    public int[] mixAndInsertionSort(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 586700712;
        int mix = bits ^ 0x22f857a8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state += (acc ^ mix) + (mix << (mix & 0x1f));
            // Four rounds, each subtracting acc - seed from state and then folding a multiple of
            // state + acc into acc.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= acc - seed;
                acc ^= (state + acc) * 383;
                rounds = next;
            }
            int base = seed;
            int p = acc ^ acc + base - (state + mix);
            switch (p - base & 3) {
                case 0: state += (p + state) * 129; break;
                case 1: mix = (base + p) * 901; break;
                default: p = p * p ^ ((mix | p) ^ mix & 0x376);
            }
            acc = p + ((Integer.lowestOneBit(mix) ^ p) - (p >> (state & 0x1f)));
            mix = mix & 0x245 ^ (mix | mix) ^ (state + state) * 537;
            out[i] = Integer.rotateLeft(acc, 4) + mix ^ state;
        }
        // insertion sort, descending when requested
        for (int j = 1; j < n; j++) {
            int key = out[j];
            int pos;
            // The comparison is strict, so equal values never pass each other and the sort is
            // stable. Ascending [5, 3, 5]: j = 1 moves 5 right and puts 3 first, giving [3, 5, 5];
            // at j = 2, 5 > 5 is false, so nothing moves.
            for (pos = j - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop stops one slot below the insertion point, so pos steps back up by one; with
            // pos = -1 the key goes to index 0.
            pos++;
            out[pos] = key;
        }
        return out;
    }

    /**
     * Returns n running values: each is the previous total minus a packed 64-bit value derived at
     * that position. The subtraction wraps on long overflow without error. Null or empty input
     * gives an empty array.
     */
    public long[] runningTotals(int[] arr) {
        int state = seed;
        int revBytes = Integer.reverseBytes(state);
        int acc = 586700621;
        int mix = revBytes ^ 0x22f8574d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The product wraps and is compared signed with 23, choosing whether acc absorbs v or
            // state is rebuilt from mix.
            if ((mix + acc) * 165 <= 23) {
                int p = acc ^ state + state;
                acc = p + (v ^ p);
            } else {
                state = (mix + mix) * 239 + (Integer.bitCount(acc) ^ mix);
            }
            mix = (mix ^ acc) + acc * state;
            for (int j = 0; j < 2; j++) {
                state ^= Integer.rotateRight(acc, seed & 0x1f);
                acc = mix - acc;
            }
            int base = seed;
            state -= (mix + base) * 605;
            acc = Integer.rotateLeft(state, base & 0x1f);
            // The packed value has (rotateLeft(acc, 22) ^ state ^ mix) in the high 32 bits and acc
            // as unsigned in the low 32 bits.
            total -= (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds mixed ints for the first 32 elements, then sorts them with selection sort, ascending
     * unless descending is true. Selection sort is not stable, so equal values may be reordered,
     * which is invisible for plain ints. At most 32 values makes the quadratic cost small.
     */
    public int[] mixAndSelectionSort(int[] arr, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 586700606;
        int mix = rev ^ 0x22f8573e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = mix + (acc + acc) * 77;
            // Two passes, each folding v, state and seed into p and then p into acc.
            for (int j = 0; j < 2; j++) {
                int base = seed;
                p += acc - v ^ state >> (base & 0x1f);
                acc ^= p ^ base ^ state * state;
            }
            acc = acc + acc ^ (Integer.reverseBytes(state) ^ acc);
            state += (p ^ (v + acc) * 849 - (acc >>> (acc & 0x1f))) + acc;
            mix = acc >>> (seed & 0x1f);
            out[i] = Integer.rotateLeft(acc, 31) - mix ^ state;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first extreme found among equal values; the swap
                // below runs even when best is still i and then leaves the array unchanged.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns one mixed int per position for the first 32 elements. v enters only inside the
     * do-while, through state * v, and acc, mix and state carry to the next position.
     */
    public int[] mapValues(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 586700481;
        int mix = bits ^ 0x22f856c1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = (mix >>> (seed & 0x1f)) + (mix ^ acc);
            acc -= Integer.rotateLeft(acc, state & 0x1f);
            int dbl = acc + acc;
            state = (seed + acc) * 91 + dbl;
            int k = 2;
            // Runs twice (k = 2, then 1 after the pre-decrement).
            do {
                state -= Integer.lowestOneBit(state) ^ state ^ state * v;
                p ^= p - seed;
            } while (--k > 0);
            mix = dbl + p;
            out[i] = Integer.rotateLeft(acc, 3) - mix ^ state;
        }
        return out;
    }

    /**
     * Spreads the first 64 character positions over 5 counters. Each position adds a weight of 1
     * to 4, taken as (mix & 3) + 1, to bucket ((rotateLeft(acc, 18) - mix) ^ state) with the sign
     * bit cleared, modulo 5. Null or empty input returns zeros.
     */
    public int[] countCategories(String s) {
        int state = seed;
        int revBytes = Integer.reverseBytes(state);
        int acc = 586700619;
        int mix = revBytes ^ 0x22f8574b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            mix -= Integer.highestOneBit(acc) ^ acc;
            int base = seed;
            acc += state ^ acc ^ (state + base) * 11;
            int p = state - ((state ^ state) + (state - base));
            int k = 4;
            int shift;
            // Three passes (k = 4, 3, 2). shift keeps the last pass's value, acc & 0x1f, and case
            // 0 below reuses it.
            do {
                acc += Integer.highestOneBit(acc) ^ p;
                shift = acc & 0x1f;
                mix -= mix >> shift;
            } while (--k > 0);
            state = p - (Integer.highestOneBit(acc) ^ acc);
            // The sum is taken before & 3, so the case is the low two bits of 2 * state, which is
            // 0 or 2.
            switch (state + state & 3) {
                case 0: acc = acc >> shift ^ state * mix; break;
                case 1: mix ^= acc + mix + (seed ^ state); break;
                case 2: acc += mix + state; break;
                case 3: acc = (acc >> (state & 0x1f)) - acc * state; break;
                default: state -= acc - acc;
            }
            counts[((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one mixed int per position for the first 32 elements. v enters only through case 1
     * of the switch, so whether an element affects the output depends on the running acc - mix.
     * State carries between positions.
     */
    public int[] remapArray(int[] arr) {
        int state = seed;
        int revBytes = Integer.reverseBytes(state);
        int acc = 586700935;
        int mix = revBytes ^ 0x22f85887;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state ^= Integer.rotateRight(state, mix & 0x1f) ^ state - state;
            int rounds = 1;
            switch (acc - mix & 3) {
                case 0: {
                    int d = mix & 0x168 ^ (mix | mix);
                    state -= d;
                    break;
                }
                case 1: {
                    int d = (mix ^ acc) + (v + acc);
                    state -= d;
                    break;
                }
                case 2: acc -= (mix + state) * 821 ^ (acc ^ state); break;
                default: state ^= (mix | acc) ^ acc & 0xe1;
            }
            mix = acc + state;
            // The body runs once.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= (acc + state) * 469 - Integer.rotateRight(acc, mix & 0x1f);
                mix += Integer.lowestOneBit(acc) ^ mix;
                rounds = next;
            }
            acc -= Integer.rotateLeft(state, state & 0x1f) + (state + acc);
            out[i] = Integer.rotateLeft(acc, 27) - mix ^ state;
        }
        return out;
    }

    /**
     * Returns between 0 and 64 longs, with a negative count giving an empty list. count is xored
     * into the starting t, so different counts give different sequences from the first element on.
     */
    public List<Long> generateLongs(int count) {
        int t = seed ^ count;
        int bits = Integer.bitCount(t);
        int u = 586700555;
        int k = bits ^ 0x22f8570b;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int base = seed;
            int p = t + ((t ^ base) + ((base | t) ^ t & 0x70));
            t = p - (k << (p & 0x1f));
            for (int j = 0; j < 2; j++) {
                u = (u ^ t) + (k + t);
            }
            int q = t ^ u;
            // When t ^ u differs from k, t and k are rebuilt from seed and u; otherwise only u
            // absorbs t and q.
            if (q != k) {
                int current = seed;
                t = current * u ^ ((u | current) ^ u & 0x127);
                k ^= (u | u) ^ u & 0xcc;
            } else {
                u = (u + t) * 457 + q;
            }
            u ^= k + t;
            // High 32 bits are rotateLeft(u, 29) ^ t ^ k; the low 32 bits are u as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(u, 29) ^ t ^ k) << 32 ^ u & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reads the first 64 characters backwards and emits one character per input with codes 32 to
     * 95. Each output depends on the current character and the acc, mix and state carried from the
     * characters read before it. Null or empty input gives an empty string.
     */
    public String encodeReversed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 586700806;
        int mix = bits ^ 0x22f85806;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] tmp = new int[4];
            char c = s.charAt(len - 1 - i);
            int p = (mix - c ^ Integer.rotateRight(acc, mix & 0x1f))
                    + (Integer.rotateLeft(state, acc & 0x1f) ^ (Integer.bitCount(seed) ^ state));
            tmp[0] = (state | acc) ^ state & 0x205;
            tmp[1] = (acc + state) * 617;
            tmp[2] = Integer.highestOneBit(acc) ^ p;
            tmp[3] = Integer.highestOneBit(c) ^ acc;
            // All four tmp values are folded into acc in order, each through a multiply by 325 and
            // a masked state term.
            for (int k = 0; k < 4; k++) {
                acc += (tmp[k] + state) * 325 ^ ((state | acc) ^ state & 0x2a0);
            }
            acc ^= Integer.lowestOneBit(seed) ^ p;
            mix = (p ^ Integer.rotateRight(acc, p & 0x1f) - Integer.rotateLeft(acc, state & 0x1f)) + (seed + acc);
            sb.append((char) (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 values by (m + 1) / (|mix| + 1), where m is 0 to 127 from
     * (rotateLeft(acc, 3) ^ state ^ mix). The factor is positive and the denominator at least 1,
     * so signs, zeros, NaN and infinities are kept. Null input gives an empty array.
     */
    public double[] weightValues(double[] vals) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 586701045;
        int mix = rev ^ 0x22f858f5;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);
            int base = seed;
            int p = state - (mix - base);
            acc -= acc + mix ^ (acc + base) * 267;
            // The first branch replaces acc with an unsigned shift of mix and p with a rotation of
            // acc; otherwise only mix changes.
            if ((p ^ mix) <= 17) {
                acc = mix >>> (mix & 0x1f);
                p = Integer.rotateRight(acc, base & 0x1f);
            } else {
                mix ^= acc - mix;
            }
            state = p ^ (seed + p) * 783;
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters backwards into non-empty pieces. Joined, the pieces give the
     * reversed prefix. A piece closes when bits 0 and 2 of (rotateLeft(acc, 4) ^ state ^ mix) are
     * both 0.
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 586701083;
        int mix = rev ^ 0x22f8591b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] tmp = new int[4];
            char c = s.charAt(len - 1 - i);
            int p = acc - (acc + mix + (state - acc));
            state += state ^ state;
            int q = p - (Integer.rotateRight(state, seed & 0x1f) ^ (Integer.lowestOneBit(c) ^ p))
                    - (Integer.bitCount(state) ^ state);
            tmp[0] = Integer.rotateLeft(state, q & 0x1f);
            tmp[1] = q * mix;
            tmp[2] = (q | state) ^ q & 0x38a;
            tmp[3] = (mix | c) ^ mix & 0x389;
            // The four tmp values are folded into state in order, each through a multiply by 487
            // and the reversed q.
            for (int k = 0; k < 4; k++) {
                state ^= (tmp[k] + q) * 487 - (Integer.reverse(q) ^ state);
            }
            acc = q - (mix + mix + (seed + state) * 435);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Passes value through IntegerMixer.mixInt, creating a new mixer on every call, and then applies
     * seeded steps, so the result depends on that mixer and on seed. The three-pass loop couples q
     * and u, and the final loop mixes w twice before returning.
     */
    public int deriveCode(int value) {
        int mixed = new IntegerMixer().mixInt(value);
        int t = seed ^ mixed;
        Integer.reverse(t);
        int base = seed;
        int p = (t | base) ^ t & 0xda;
        int q = p ^ p << (t & 0x1f);
        int r = t - ((q >>> (base & 0x1f)) + (q - q)) - base;
        int u = 586700321;
        for (int k = 0; k < 3; k++) {
            q ^= Integer.rotateRight(q, u & 0x1f) - u * r;
            int current = seed;
            u = current * q ^ (r ^ current);
        }
        int w = r - ((mixed | u) ^ u & 0x291 ^ q + u);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            // The return sits inside the loop and fires once rounds reaches 0, after the body has
            // run twice.
            if (rounds <= 0) {
                return Integer.rotateLeft(u, 24) + q ^ w;
            }
            w = w + (w - w + q * w) + ((u | q) ^ u & 0x2e);
            rounds = next;
        }
    }

    /**
     * Produces one output byte for each of the first 32 input bytes. t starts from key ^ seed, and
     * t, u and k carry between bytes, so each output depends on the key, the seed and all earlier
     * bytes. A null array gives an empty result.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int t = key ^ seed;
        int revBytes = Integer.reverseBytes(t);
        int u = 586701038;
        int k = revBytes ^ 0x22f858ee;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int p;
            // The unsigned shift of t is compared with u as signed ints. The first branch also
            // replaces u from p, so later comparisons use the new u.
            if (t >>> (u & 0x1f) >= u) {
                p = k - (Integer.highestOneBit(b) ^ k);
                u = Integer.reverse(p) ^ p;
            } else {
                p = k - (u + b) * 315;
            }
            int q = (Integer.reverseBytes(seed) ^ p) + (t & 0x3df ^ (t | u));
            t = seed * u ^ q;
            k = p - ((b | u) ^ u & 0x1eb);
            // The cast keeps the low 8 bits of rotateLeft(u, 10) ^ t ^ k.
            out[i] = (byte) (Integer.rotateLeft(u, 10) ^ t ^ k);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters read from the last one back, starting from key ^ seed. For a
     * longer string the characters used are indices 63 down to 0. Null or empty input returns the
     * starting t and u combined with the rotated constant.
     */
    public int hashReversed(String s, int key) {
        int t = key ^ seed;
        int u = Integer.reverse(t) ^ 0x22f85927;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int i = 0;
        while (i < len) {
            char c = s.charAt(len - 1 - i);
            int p = (t ^ Integer.bitCount(t)) - ((c | u) ^ u & 0x85) ^ u;
            t = (p | p) ^ p & 0x16c;
            // Four squaring updates of t per character, all wrapping modulo 2 to the 32nd.
            for (int k = 0; k < 4; k++) {
                t += t * t + 2083296128;
                p ^= seed ^ 0x22f85927;
            }
            i++;
            u = p ^ (t ^ 0x22f85927);
        }
        // Combines a rotated constant with the final t and u by xor.
        return Integer.rotateLeft(586701095, 22) ^ t ^ u;
    }
}
