/*
 * Turns strings, int arrays, long arrays, int grids and string maps into deterministic
 * pseudo-random results: hashes, string pieces, buckets, scaled doubles, sorted derived values and
 * match indices. Each method runs its input through a small integer state machine made of locals
 * such as state, mix, x or acc, and every method reads the public seed field at call time. Calls
 * share no state apart from seed, so changing seed changes every later result while earlier
 * results stay as they are. Inputs are capped (strings at 64 characters, arrays at 32 elements,
 * grids at 16 rows by 16 columns), and a null input is treated as empty.
 */
package app.hash92;

import app.hash46.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixingHasher {
    /**
     * Assigned once by the constructor and final, so it holds the same value for every instance.
     */
    public final long key;
    /**
     * Public and mutable; each method copies or mixes it fresh on every call, so a change takes
     * effect on the next call and does not alter values already returned.
     */
    public int seed = 953186;

    public MixingHasher() {
        key = 359524773L;
    }

    /**
     * Takes the first 64 characters, walks them from last to first, and cuts after a character
     * whenever bit 1 of a mixed value is zero. Joining the returned pieces gives that prefix
     * reversed, for example "abc" yields pieces that join to "cba". Null or empty input gives an
     * empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 359525220;
        int x = reverse ^ 0x156deb64;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Indexing from max - 1 down to 0 reverses the capped prefix, so each piece holds
            // characters in reverse order.
            char ch = s.charAt(max - 1 - i);

            for (int k = 0; k < 3; k++) {
                // Because & binds tighter than ^, the first term is (seed | mix) ^ (mix & 0x65);
                // the x - ch term is how each character enters the state.
                state ^= ((seed | mix) ^ mix & 0x65) + (x - ch);
                x -= x - mix + Integer.rotateLeft(state, x & 0x1f);
            }
            Integer.rotateRight(state, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                x ^= (Integer.lowestOneBit(mix) ^ x) + (state + mix);
            }
            int t = mix - mix * state;
            mix = state - t ^ (t + t) * 383;
            x = (x + state) * 593 + ((seed | x) ^ x & 0xa7);

            cur.append(ch);
            // chunk boundary decided by the mixed state
            if (((Integer.rotateLeft(mix, 22) - x ^ state) & 2) == 0) {
                // The test reads bit 1 of (rotateLeft(mix, 22) - x) ^ state, since - binds tighter
                // than ^.
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // A character is appended before the boundary test, so no piece is empty; flushing the
        // tail keeps the characters after the last cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Puts each of the first 32 values into one of 15 buckets chosen by the mixed state and
     * returns a TreeMap, so iteration runs in ascending bucket order. Only buckets that received a
     * value appear, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 359524828;
        int x = bitCount ^ 0x156de9dc;

        int maxInt = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < maxInt; i++) {
            int v = values[i];

            int t = state + (x >> (seed & 0x1f));
            x ^= Integer.rotateLeft(t, v & 0x1f) - mix * v;
            for (int k = 0; k < 4; k++) {
                // The comparison is signed, so a rotation that sets the top bit sends the loop to
                // the else branch.
                if (Integer.rotateRight(x, t & 0x1f) <= t) {
                    t += x + mix;
                } else {
                    // With & taken first this is mix ^ (mix & 0x358), which clears the 0x358 bits
                    // of mix before subtracting.
                    t -= (mix | mix) ^ mix & 0x358;
                }
            }
            mix ^= mix * mix;
            state = seed * mix;

            // Masking off the sign bit keeps the remainder in 0..14; for example a mixed value of
            // -1 becomes 2147483647, and 2147483647 % 15 is 7.
            int bucket = ((Integer.rotateLeft(mix, 2) - x ^ state) & 0x7fffffff) % 15;
            // A bucket's list is created the first time it is hit, and values inside a list keep
            // input order.
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            // The stored value is v masked with the running x, so reading back v requires
            // replaying the same state with the same seed.
            lst.add(v ^ x);
        }
        return map;
    }

    /**
     * Derives one int per input element (first 32 at most) from a state chain that carries from
     * element to element, then sorts the derived values with an insertion sort. Output length is
     * the capped input length, and a null array gives an empty result. After sorting, an output
     * position no longer matches the input index it came from.
     */
    public int[] sortIntsByFlag(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 359525316;
        int x = reverse ^ 0x156debc4;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // With Java precedence this is x ^ ((mix - x) - rotateLeft(mix, state & 0x1f)).
            int t = x ^ mix - x - Integer.rotateLeft(mix, state & 0x1f);
            state -= v;
            x = t + ((v + state) * 49 + t * state);
            for (int k = 3; k >= 0; k--) {
                // For k = 0 both sides are 0, so the first branch runs at least once per element
                // whatever x is.
                if (x * k >= k) {
                    mix += x << (x & 0x1f);
                } else {
                    mix -= mix - mix;
                }
            }

            // The derived value is (rotateLeft(mix, 21) + x) ^ state, since + binds tighter than
            // ^.
            out[i] = Integer.rotateLeft(mix, 21) + x ^ state;
        }

        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            // The strict comparison stops at equal values, so ties keep their derived order.
            // Ascending on [5, 3, 9]: 3 shifts 5 right to give [3, 5, 9], then 9 stops at once.
            // Descending on the same array: 3 stays put, then 9 shifts 3 and 5 to give [9, 5, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the slot just after the last element that was not moved, or 0 when every
            // earlier element shifted.
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Same contract as sortIntsByFlag, but each element refolds state four times before branching,
     * so a different derived value is sorted.
     */
    public int[] sortIntsByFlagMixed(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 359524780;
        int x = reverseBytes ^ 0x156de9ac;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            for (int k = 0; k < 4; k++) {
                // The inner loop never reads k, so the four rounds chain the same formula through
                // state and x.
                int t = (x + v) * 531 + ((state | x) ^ x & 0x57);
                state = t + x + t * seed;
            }

            int u = mix - (state + x);
            int c = u - (state * state + (seed + u));
            // The signed comparison sends every negative c ^ v, as well as small non-negative
            // ones, into the first branch.
            if ((c ^ v) < 17) {
                // (c | c) ^ c & 0xfa evaluates as c ^ (c & 0xfa), which is c with the 0xfa bits
                // cleared.
                state += (c | c) ^ c & 0xfa;
                x ^= ((state | x) ^ state & 0x2d4) - Integer.rotateRight(c, v & 0x1f);
            } else {
                state += ((v | state) ^ state & 0x180) - Integer.rotateLeft(state, x & 0x1f);
            }

            mix = c - (Integer.rotateLeft(c, state & 0x1f) - (Integer.reverse(seed) ^ x));
            // XOR is applied left to right over the rotated mix, state and x, and all three carry
            // into the next element.
            out[i] = Integer.rotateLeft(mix, 25) ^ state ^ x;
        }

        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Same contract as sortIntsByFlag, with a derivation in which a single branch per element
     * picks whether mix or x is updated.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 359525625;
        int x = reverseBytes ^ 0x156decf9;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = state ^ (mix + v) * 23 - (state >> (mix & 0x1f));
            // bitCount(seed) ^ t differs from t exactly when bitCount(seed) is non-zero, so any
            // non-zero seed takes the first branch for every element and seed 0 takes the second.
            if ((Integer.bitCount(seed) ^ t) != t) {
                int u = mix + (t - mix);
                mix = u ^ Integer.rotateRight(u, x & 0x1f);
            } else {
                x += (mix >> (x & 0x1f)) - (Integer.highestOneBit(seed) ^ t);
            }
            // Because the shift is arithmetic, t >> (v & 0x1f) keeps t's sign, and v picks the
            // shift distance.
            state = t - ((x + v) * 899 + (t >> (v & 0x1f)));
            x ^= (x + state) * 873;

            out[i] = Integer.rotateLeft(mix, 23) ^ state ^ x;
        }

        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Like splitChunks it walks the first 64 characters from last to first and cuts on bit 1 of a
     * mixed value, but it uses its own constants and returns an array. Null or empty input gives
     * an empty array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 359525402;
        int x = reverse ^ 0x156dec1a;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);

            int t = mix - ((Integer.highestOneBit(seed) ^ x) - (mix >> (ch & 0x1f)));
            int k = 3;
            // The do-while runs with k = 3, 2, 1, so three passes per character.
            do {
                // The signed comparison on the scaled (x + k) picks between folding x into state
                // and self-rotating x.
                if ((x + k) * 889 <= state) {
                    state = state & 0x368 ^ (state | x);
                } else {
                    x ^= Integer.rotateRight(x, x & 0x1f);
                }
            } while (--k > 0);

            int u = t ^ Integer.rotateRight(x, state & 0x1f) + (x >> (x & 0x1f));
            x += (Integer.reverseBytes(u) ^ u) + (u ^ state);
            mix = u - seed + (state - seed);
            state ^= Integer.rotateLeft(mix, x & 0x1f) - (x + mix);

            cur.append(ch);
            // As elsewhere, a piece closes after the current character when bit 1 of the mixed
            // value is zero.
            if (((Integer.rotateLeft(mix, 25) + x ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Sizing the array to out.size() lets toArray fill it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 9 counters, adding a weight
     * of 1 to 4 for each character. The counter sum therefore lies between n and 4n; for "ab" it
     * is between 2 and 8. Null or empty input returns nine zeros.
     */
    public int[] countCharsMod9(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 359525013;
        int x = reverse ^ 0x156dea95;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int z = x - (state - mix);
            // The shifted value is compared signed, so a shift that sets the top bit makes it
            // negative and takes the first branch.
            if (z << (z & 0x1f) <= 4) {
                Integer.reverse(ch);
                Integer.rotateLeft(state, state & 0x1f);
                state = z ^ ch;
            } else {
                z ^= (Integer.reverseBytes(state) ^ z) + (seed ^ state);
            }
            x = z + ((z + z) * 15 - z * ch);

            int u = mix - (state - ch + (mix ^ x));
            // Integer.reverse(1) is Integer.MIN_VALUE, so the test compares x with its sign bit
            // flipped against u.
            if ((Integer.reverse(1) ^ x) == u) {
                mix = u - (Integer.reverseBytes(ch) ^ x ^ u * state);
            } else {
                mix = u ^ x - seed + (u + u) * 217;
            }

            // Masking to non-negative keeps the index in 0..8, and (x & 3) + 1 gives the weight 1
            // to 4.
            buckets[((Integer.rotateLeft(mix, 16) - x ^ state) & 0x7fffffff) % 9] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same counting contract as countCharsMod9, but with 11 counters and characters read in
     * forward order.
     */
    public int[] countCharsMod11(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 359525371;
        int x = reverse ^ 0x156debfb;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            mix = Integer.lowestOneBit(mix) ^ state ^ x + state;
            // (state ^ x) & 3 is 0 to 3, and the default label takes the value 3.
            switch ((state ^ x) & 3) {
                // x ^ x is 0, so this step adds seed ^ state to state.
                case 0: state -= (x ^ x) - (seed ^ state); break;
                case 1: mix += seed + state - (mix + state); break;
                case 2: x -= mix + x - (mix + ch); break;
                default: x ^= state << (mix & 0x1f);
            }

            for (int k = 0; k < 4; k++) {
                // Four rounds repeatedly multiply state by x and fold it into mix; once x is 0,
                // state becomes 0 from the first round on.
                state *= x;
                mix ^= state ^ x ^ x - mix;
            }
            x = mix ^ ch;
            state -= mix ^ state;

            // The same non-negative mask keeps the bucket in 0..10, with a weight of 1 to 4.
            buckets[((Integer.rotateLeft(mix, 9) ^ state ^ x) & 0x7fffffff) % 11] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 ints to a mixed int while carrying state and mix from element to
     * element, so an output depends on every earlier input as well as its own. A null array gives
     * an empty array.
     */
    public int[] mixInts(int[] v) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 359525029;
        int x = bitCount ^ 0x156deaa5;

        int maxInt = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[maxInt];
        for (int i = 0; i < maxInt; i++) {
            int val = v[i];

            int ch1 = state ^ (mix + x) * 733 - ((x | state) ^ x & 0x2b3);
            Integer.lowestOneBit(x);
            for (int j = 0; j < 3; j++) {
                // Three rounds square and scale mix independently of the input, so mix advances
                // the same way for any values.
                mix += mix * mix ^ (mix + mix) * 975;
            }
            int ch3 = mix ^ ch1 * ch1 - (x + seed) * 851;
            // The input enters only here, through val * ch1, and reaches later outputs through
            // state.
            state = ch1 + (ch3 + ch1 + val * ch1);
            mix = ch3 + seed * x;

            out[i] = Integer.rotateLeft(mix, 3) - x ^ state;
        }
        return out;
    }

    /**
     * Same contract as mixInts, with a shift distance taken from x and a branch that compares a
     * scaled mix against the input.
     */
    public int[] mixIntsShifted(int[] v) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 359525530;
        int x = bitCount ^ 0x156dec9a;

        int maxInt = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[maxInt];
        for (int i = 0; i < maxInt; i++) {
            int val = v[i];

            // The low five bits of x give the shift distance, so x << shift and x >>> shift below
            // never exceed 31 places.
            int shift = x & 0x1f;
            int ch1 = state - (x << shift);
            int ch2 = ch1 ^ (x >>> shift) - (ch1 + val);
            // The first branch runs unless (mix + seed) * 689 happens to equal the input value
            // exactly.
            if ((mix + seed) * 689 != val) {
                state = ch2 - ((Integer.bitCount(mix) ^ x) + Integer.rotateRight(mix, seed & 0x1f));
                mix ^= state + val;
            } else {
                state = ch2 + ((seed | x) ^ x & 0x1cb);
            }
            // The input's low five bits choose how far mix is rotated before it is folded back
            // into itself.
            mix ^= Integer.rotateRight(mix, val & 0x1f);

            out[i] = Integer.rotateLeft(mix, 16) - x ^ state;
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to mixed bytes. The starting x combines nBits with seed, so the same
     * bytes produce different outputs for different nBits. A null array gives an empty array.
     */
    public byte[] mixBytes(byte[] b, int nBits) {
        int x = nBits ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int mix = 359524925;
        int acc = reverseBytes ^ 0x156dea3d;

        int maxInt = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[maxInt];
        for (int i = 0; i < maxInt; i++) {
            byte v = b[i];

            acc ^= (mix + acc) * 949 ^ ((x | acc) ^ x & 0x290);
            int t;
            // The signed comparison of acc against x picks one of two formulas for t.
            if (acc > x) t = x - (acc + acc - Integer.rotateLeft(mix, seed & 0x1f));
            else t = x ^ mix - seed + (acc + x) * 303;
            int u = t - ((acc ^ acc) + acc * t);
            // mix + seed equals mix only when seed is 0, so any non-zero seed takes the else
            // branch and leaves mix unchanged for the element.
            if (mix + seed == mix)
                mix = ((mix | v) ^ mix & 0x3b5) + (mix ^ acc) - seed;
            else u = (acc << (v & 0x1f)) - (Integer.highestOneBit(mix) ^ mix);
            x = mix - (u - (((mix | v) ^ mix & 0x270) - v * mix)) - ((mix | acc) ^ mix & 0xa0);

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mix, 6) + acc ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the pieces gives back that
     * prefix unchanged. A piece closes when the low two bits of a mixed value are zero, which
     * makes cuts less frequent than the bit-1 test elsewhere. Null or empty input gives an empty
     * array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 359524854;
        int x = reverseBytes ^ 0x156de9f6;

        if (s == null) s = "";
        int max = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);

            int t = state - ((Integer.bitCount(mix) ^ mix) + (mix ^ state));
            int doubled = t + t;
            x -= Integer.rotateLeft(t, mix & 0x1f) + doubled;
            // Only the low two bits of the product are used; values 2 and 3 both fall to the
            // default label.
            switch ((x + seed) * 741 & 3) {
                case 0:
                    mix = (x + t) * 833;
                    mix += x + seed;
                    break;
                case 1:
                    t = (mix >>> (seed & 0x1f)) - (t ^ ch);
                    break;
                default:
                    mix += doubled * 29 ^ mix * seed;
            }
            int u = t + (t ^ seed);
            mix -= u ^ seed;
            // u - seed differs from u whenever seed is non-zero, so the first branch runs for any
            // non-zero seed.
            if (u - seed != u) state = u + seed * u;
            else state = u ^ u;
            cur.append(ch);

            if (((Integer.rotateLeft(mix, 8) - x ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from the mixed state: a whole number
     * from 1 to 128, divided by 1 + |x|. Because that factor is positive, signs are kept, zeros
     * stay zero, and NaN or infinite inputs stay NaN or infinite. A null array gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] d) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 359524975;
        int x = reverseBytes ^ 0x156dea6f;

        int maxInt = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[maxInt];
        for (int i = 0; i < maxInt; i++) {
            // The cast keeps only the low 32 bits of the double's IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(d[i]);

            int t = (seed + mix) * 115;
            int shift = state & 0x1f;
            // With Java precedence the terms group as x ^ (t + (state << shift)) ^ ((...) +
            // rotateLeft(state, shift)).
            x = x ^ t + (state << shift) ^ ((state | mix) ^ state & 0x2a6) + Integer.rotateLeft(state, shift);
            int u = Integer.bitCount(seed) ^ state;
            mix -= u - (mix - seed);

            switch ((mix ^ mix) & 3) {
                case 0: x = state * state; break;
                case 1: state ^= mix + x; break;
                case 2: state ^= x >>> (bits & 0x1f); break;
                case 3: state ^= (mix ^ state) - (state >> (bits & 0x1f)); break;
                default: mix = (x | seed) ^ x & 0x3c ^ Integer.rotateLeft(state, bits & 0x1f);
            }

            // scale in [1, 128], divided by (1 + |x|)
            out[i] = d[i] * (((Integer.rotateLeft(mix, 21) ^ state ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Returns running totals: each output is the previous output minus a 64-bit value packed from
     * the mixed state. The difference between consecutive outputs recovers that packed value,
     * negated. Only the first 32 ints are read, and a null array gives an empty array.
     */
    public long[] deltaLongs(int[] v) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 359525719;
        int x = bitCount ^ 0x156ded57;

        int maxInt = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[maxInt];

        long outVoid = 0L;
        for (int i = 0; i < maxInt; i++) {
            int val = v[i];

            // The shift is arithmetic, so a negative x stays negative, and the input's low five
            // bits choose the distance.
            int t = x >> (val & 0x1f);
            if ((t + mix) * 323 <= state) {
                int p = t * val;
                mix = p - ((p + p) * 187 + (Integer.reverse(seed) ^ t));
            } else {
                state -= (Integer.bitCount(mix) ^ t) + (t + state) * 9;
            }

            int s = state + state - (mix ^ Integer.reverse(val));
            x = t + ((t >> (state & 0x1f)) - (t - s));
            state -= Integer.lowestOneBit(val) ^ x;

            int w = s + state;
            mix = w * 523 + w * 591;

            // << binds before ^ and & before ^, so the high half comes from the mixed int and the
            // low half XORs in mix as an unsigned 32-bit value. Subtraction wraps on overflow.
            outVoid -= (long) (Integer.rotateLeft(mix, 28) + x ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = outVoid;
        }

        return out;
    }

    /**
     * Generates count longs from a state seeded by seed ^ count, so different counts give
     * unrelated sequences rather than prefixes of each other.
     */
    public List<Long> deriveLongs(int count) {
        int x = seed ^ count;
        int bitCount = Integer.bitCount(x);
        int mix = 359525128;
        int acc = bitCount ^ 0x156deb08;

        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so 100 yields 64 values and -5 yields an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            mix ^= mix >> (mix & 0x1f);
            int t = acc ^ mix;
            int u = x - (t + t);
            // The signed comparison on the scaled (mix + i) picks whether acc or mix is updated
            // for this index.
            if ((mix + i) * 841 >= 7) {
                acc = (acc ^ (seed ^ u ^ Integer.rotateLeft(u, mix & 0x1f))) + (u - seed);
            } else {
                mix = (mix + acc) * 593 - (acc ^ i);
            }
            x = u + (mix * u + Integer.rotateRight(acc, i & 0x1f)) - ((acc >> (mix & 0x1f)) + ((acc | acc) ^ acc & 0x170));
            acc -= mix * acc;
            // The high 32 bits come from (rotateLeft(mix, 13) - acc) ^ x, and the low 32 bits are
            // mix read as unsigned.
            out.add((long) (Integer.rotateLeft(mix, 13) - acc ^ x) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, when the low two bits of a mixed
     * value are zero. mix and x advance the same way whatever the characters are, so the
     * characters affect cuts only through the rotation distance ch & 0x1f.
     */
    public List<String> splitRuns(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 359525229;
        int x = reverseBytes ^ 0x156deb6d;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();

        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int k = 2;
            while (--k > 0) {}
            int shift = ch & 0x1f;
            // Four right rotations by seed & 0x1f add up to one rotation by 4 * (seed & 0x1f) mod
            // 32.
            for (int r = 0; r < 4; r++)
                mix = Integer.rotateRight(mix, seed & 0x1f);
            x -= Integer.reverse(seed) ^ x;

            int rotated = Integer.rotateRight(x, shift);
            int t = rotated ^ mix + rotated;
            cur.append(ch);

            // t ^ x + t groups as t ^ (x + t), and that value is XORed with rotateLeft(mix, 13) -
            // x.
            if (((Integer.rotateLeft(mix, 13) - x ^ (t ^ x + t)) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, when the low three bits of a mixed
     * value are zero, so cuts come less often than with the one- or two-bit tests. Null or empty
     * input gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 359525713;
        int x = bitCount ^ 0x156ded51;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();

        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = state - (Integer.rotateLeft(state, state & 0x1f) ^ (mix + state) * 91);

            // The arithmetic shift keeps mix's sign, and the switch below reads the low two bits
            // of the result.
            int shifted = mix >> (mix & 0x1f);
            switch (shifted & 3) {
                case 0: x = ((x | t) ^ t & 0x186) + (x - mix); break;
                case 1: t -= Integer.rotateLeft(t, t & 0x1f); break;
                case 2: mix = Integer.rotateLeft(t, x & 0x1f); break;
                // Integer.reverse(c) moves the character's bits to the top of the int before it is
                // XORed into t.
                case 3: t += Integer.lowestOneBit(c) ^ t ^ (Integer.reverse(c) ^ t); break;
                default: mix -= shifted + (mix + mix) * 917;
            }

            x = x - c + ((t | mix) ^ t & 0x34f);
            // Adding bitCount(c) makes characters with different numbers of set bits push state
            // apart.
            state = t + (Integer.bitCount(c) ^ t);

            cur.append(c);

            if (((Integer.rotateLeft(mix, 27) + x ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps one int to a mixed int from v and seed alone, with no state kept between calls.
     */
    public int scrambleInt(int v) {
        int bitCount = Integer.bitCount(seed ^ v);
        int mix = 359525100;
        int x = bitCount ^ 0x156deaec;

        int r = Integer.rotateLeft(359525100, x & 0x1f) + (Integer.reverse(x) ^ x);
        int t = x - (r - 359525100);
        int hi = t >> (t & 0x1f);
        // r ^ r is 0, so limit is v plus the constant and wraps on overflow.
        int limit = (r ^ r) + (v + 359525100);

        int i = 4;
        // The do-while runs i = 4, 3, 2, 1, so mix is tested at four rotation distances.
        do {
            if (Integer.rotateLeft(mix, i & 0x1f) > limit) {
                // mix ^ (reverseBytes(seed) ^ mix) cancels mix, so this branch sets mix to
                // reverseBytes(seed).
                mix ^= Integer.reverseBytes(seed) ^ mix;
            } else {
                mix += limit ^ mix;
            }
        } while (--i > 0);

        return Integer.rotateLeft(mix, 8) + hi ^ limit;
    }

    /**
     * Returns the last index among the first 32 where the running hash equals key, or -1. Elements
     * are not compared with key directly: each one changes the hash of every later step, and key
     * also seeds x, so different keys give different hash sequences.
     */
    public int findIndexMixed(int[] v, int key) {
        int x = seed ^ key;
        int reverse = Integer.reverse(x);
        int mix = 359525209;
        int acc = reverse ^ 0x156deb59;

        int max = (v == null) ? 0 : Math.min(v.length, 32);
        int idx = -1;
        for (int i = 0; i < max; i++) {
            int e = v[i];

            switch (acc + mix & 3) {
                case 0: mix = Integer.lowestOneBit(seed) ^ acc; break;
                case 1: acc -= Integer.rotateLeft(acc, acc & 0x1f) - (mix + mix); break;
                default: x ^= acc ^ e ^ x * acc;
            }

            for (int k = 0; k < 2; k++) {
                // (mix + mix) * 475 is compared signed with k, which is 0 then 1.
                if ((mix + mix) * 475 >= k) {
                    acc = x ^ x ^ mix >>> (seed & 0x1f);
                } else {
                    x -= Integer.reverse(seed) ^ x;
                }
            }
            int t = mix - (Integer.rotateRight(mix, mix & 0x1f) + (seed + mix));
            mix = t + (t << (acc & 0x1f) ^ (acc + e) * 803);
            int p = acc * mix;
            acc = p - ((Integer.reverse(p) ^ x) + (mix + x) * 643);
            x += e ^ mix;

            // Without a break a later match overwrites idx, which gives the last match.
            if ((Integer.rotateLeft(mix, 11) + acc ^ x) == key) idx = i;
        }
        return idx;
    }

    /**
     * Returns the last index among the first 32 where a running hash equals key, or -1 when none
     * does. The key seeds the state through seed ^ key.
     */
    public int lastIndexOfHashed(int[] v, int key) {
        int x = seed ^ key;
        int acc = 0x156ded3d ^ Integer.reverseBytes(x);

        int max = (v == null) ? 0 : Math.min(v.length, 32);
        int idx = -1;
        for (int i = 0; i < max; i++) {
            int e = v[i];

            // & binds first, so m is x ^ (x & 0xdf), which is x with the 0xdf bits cleared.
            int m = (x | x) ^ x & 0xdf;
            int t = acc - (seed + m) * 941;
            Integer.rotateLeft(x, t & 0x1f);
            Integer.lowestOneBit(e);
            for (int k = 0; k < 4; k++) {
                x ^= m * t;
            }
            // The element's low five bits choose how far t is rotated, and that is how each
            // element reaches acc.
            acc = Integer.rotateRight(t, e & 0x1f) - (m + m) * 389;

            // As in findIndexMixed, a later match overwrites idx, so the last match is returned.
            if ((Integer.rotateLeft(m, 8) ^ x ^ acc) == key) idx = i;
        }
        return idx;
    }

    /**
     * Returns the first index among the first 32 where the running hash equals key, or -1 when
     * none does.
     */
    public int firstIndexOfHashed(int[] v, int key) {
        int x = seed ^ key;
        int bitCount = Integer.bitCount(x);
        int mix = 359524830;
        int acc = bitCount ^ 0x156de9de;

        int max = (v == null) ? 0 : Math.min(v.length, 32);
        int idx = -1;
        for (int i = 0; i < max; i++) {
            int e = v[i];

            // & binds first, so mask is (x & 0x1ef) ^ (x | seed).
            int mask = x & 0x1ef ^ (x | seed);
            acc += (mix ^ acc) - acc * e;
            mix = Integer.highestOneBit(seed) ^ mask;
            for (int k = 0; k < 4; k++) {
                int shift = mask & 0x1f;
                // The signed comparison chooses between resetting acc from seed and mask, or
                // folding the rotated mask into mix.
                if (Integer.rotateLeft(acc, shift) > mask) {
                    acc = Integer.reverse(seed) ^ mask;
                } else {
                    mix ^= Integer.rotateLeft(mask, shift) + ((mix | k) ^ mix & 0x38f);
                }
            }
            int t = mask ^ (acc << (mask & 0x1f) ^ Integer.rotateRight(mix, mix & 0x1f));
            x = t ^ (e * t ^ (acc + e) * 955);

            // The loop stops at the first hit, so this returns the first matching index among the
            // first 32 elements. It is -1 when none match.
            if ((Integer.rotateLeft(mix, 7) + acc ^ x) == key) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    /**
     * Copies src into a new LinkedHashMap in src's iteration order, turning each key into prefix +
     * key + a hex suffix from the mixed state. The state carries from entry to entry, so a suffix
     * depends on the entries before it and on src's iteration order. If two rewritten keys are
     * equal, the later entry replaces the earlier one.
     */
    public Map<String, String> hashMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 359525528;
        int x = reverseBytes ^ 0x156dec98;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", and the same applies to values on the
            // put below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            mix ^= Integer.rotateLeft(x, mix & 0x1f) + state * kh;
            state = ((seed | state) ^ state & 0x15b) - (state & 0x53 ^ (state | state))
                + ((x | x) ^ x & 0x196 ^ kh * mix);

            for (int i = 0; i < 2; i++) {
                // The unsigned shift gives a non-negative value, so any non-negative state
                // satisfies the test; the state's sign and its top bits decide the other cases.
                if (state >>> (state & 0x1f) <= state) x ^= mix - mix + (state + x);
                else mix -= Integer.rotateRight(x, x & 0x1f);
            }
            int y = x + (mix << (mix & 0x1f));

            switch (state - seed & 3) {
                case 0: y += (mix >> (seed & 0x1f)) - (Integer.reverseBytes(y) ^ state); break;
                case 1: state += Integer.rotateRight(y, seed & 0x1f) ^ ((seed | mix) ^ mix & 0x39c); break;
                default: mix = y * y - ((seed | state) ^ state & 0x98);
            }

            x = y ^ mix << (mix & 0x1f);
            // toHexString writes the value unsigned in lowercase with no leading zeros, so with
            // prefix "p_" and key "id", a value of 255 gives "p_idff" and -1 gives "p_idffffffff".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 17) + x ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as hashMapKeys, including the null and overwrite rules, with a different
     * mixing chain and suffix rotation.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 359525442;
        int x = reverseBytes ^ 0x156dec42;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());

            int kh;
            // The key's hash times x is compared signed with x, which picks whether x is rewritten
            // before kh is derived.
            if (k.hashCode() * x >= x) {
                x -= x + mix - ((mix | x) ^ mix & 0x349);
                kh = Integer.highestOneBit(seed) ^ x ^ Integer.rotateRight(state, x & 0x1f);
            } else {
                kh = ((mix | mix) ^ mix & 0x1a8) - Integer.rotateLeft(mix, x & 0x1f);
            }
            int diff = x - kh;
            int bits = mix + ((diff | state) ^ diff & 0xf9);

            state += Integer.rotateRight(bits, diff & 0x1f);
            for (int i = 0; i < 2; i++) {
                // (bits | bits) ^ bits & 0x1f5 is bits with the 0x1f5 bits cleared, compared
                // signed with diff.
                if (((bits | bits) ^ bits & 0x1f5) >= diff) diff += (seed | diff) ^ diff & 0x12f;
                else diff ^= bits ^ bits;
            }
            mix = bits ^ Integer.bitCount(diff) ^ ((bits | bits) ^ bits & 0x238);
            x = diff + (state + mix ^ Integer.rotateLeft(mix, state & 0x1f));

            // The suffix is the hex of (rotateLeft(mix, 30) - x) ^ state, since - binds tighter
            // than ^.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 30) - x ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as hashMapKeys, with a mixing chain in which the key's hash enters through
     * both d and p.
     */
    public Map<String, String> tagMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 359525464;
        int x = reverse ^ 0x156dec58;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int d = state - kh;
            int t;
            // The first branch runs only when mix equals 2 * d with wraparound; otherwise t is mix
            // shifted by d's low five bits.
            if (mix - d == d) {
                t = x + (mix ^ kh ^ Integer.rotateLeft(x, x & 0x1f));
                mix ^= d + seed;
            } else {
                t = mix << (d & 0x1f);
            }
            state = Integer.lowestOneBit(seed) ^ t ^ Integer.rotateLeft(t, seed & 0x1f);
            int p = t * kh;
            // mix grows by 1354 times itself each entry, independent of the key.
            mix += (mix + mix) * 677;
            x = p - (mix >> (kh & 0x1f) ^ mix << (p & 0x1f));

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 27) + x ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to a mixed int from v and seed, with no state kept between calls.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int rev = Integer.reverse(x) ^ 0x156dea84;
        int base = 0x156dea84 ^ Integer.rotateRight(359524996, seed & 0x1f);
        int acc = base + (rev + base);
        int t = acc ^ v;
        // Only the low two bits of the product choose the case.
        switch ((acc + t) * 69 & 3) {
            case 0: acc = x ^ Integer.highestOneBit(seed); break;
            case 1: t ^= x - v; break;
            case 2: x += v * t - (acc + x) * 717; break;
            case 3: t ^= x - x ^ t << (t & 0x1f); break;
            default: t += t >>> (v & 0x1f);
        }
        int u = t ^ x + seed;

        // + binds before ^, so the result XORs rotateLeft(acc, 3), x + ((seed ^ u) - ...) and u.
        return Integer.rotateLeft(acc, 3) ^ x + ((seed ^ u) - ((x | x) ^ x & 0x42)) ^ u;
    }

    /**
     * Passes v through MixHasher4.mixIntB on a fresh instance, then mixes the result with seed
     * into one int. No state carries between calls apart from what that helper may hold.
     */
    public int mixIntWithHelper(int v) {
        int x = new MixHasher4().mixIntB(v) ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int mix = 359525655;
        int acc = reverseBytes ^ 0x156ded17;

        // single pass
        for (int k = 0; k >= 0; k--) {
            // XOR with the highest one bit clears the top set bit, so the test holds exactly when
            // x has at least two set bits.
            if ((Integer.highestOneBit(x) ^ x) > k) {
                mix = Integer.lowestOneBit(mix) ^ acc;
            } else {
                mix = (mix ^ Integer.bitCount(x)) + (mix ^ k);
            }
        }
        int t = mix ^ ((acc | x) ^ acc & 0x257);
        int h = x - (acc ^ t ^ x << (x & 0x1f));
        int m = (acc | t) ^ t & 0x115;
        int shift = m & 0x1f;
        // sel is 0 to 3; 1 zeroes m and uses reversed seed, 2 and 3 share the squared-m path, and
        // 0 uses the subtraction path.
        int sel = Integer.rotateLeft(h, shift) & 3;
        int r;
        if (sel != 0) {
            int w;
            if (sel != 1) {
                w = m * m ^ Integer.rotateRight(h, shift);
            } else {
                m = h ^ h;
                w = Integer.reverse(seed) ^ h;
            }
            r = m + w;
        } else {
            r = m - (m + t - h * h);
        }

        // + binds before ^, so the result is h ^ (rotateLeft(t, 12) + (r + (seed ^ t ^ (t +
        // seed)))).
        return h ^ Integer.rotateLeft(t, 12) + (r + (seed ^ t ^ t + seed));
    }

    /**
     * Combines two ints with seed into one mixed int, with no state kept between calls.
     */
    public int combineInts(int a, int b) {
        int firstSkip = b ^ a ^ seed;

        Integer.reverse(firstSkip);

        Integer.reverse(a);

        int u = 359525264;
        // Two rounds make u equal to the constant minus 2 * seed * firstSkip, wrapping on
        // overflow.
        for (int i = 0; i < 2; i++) {
            u -= seed * firstSkip;
        }
        int c = a ^ u;
        int e = ((u | c) ^ u & 6) + Integer.rotateLeft(c, c & 0x1f);

        // - binds before ^, so the result is (rotateLeft(u, 17) - e) ^ (firstSkip - firstSkip *
        // c).
        return Integer.rotateLeft(u, 17) - e ^ firstSkip - firstSkip * c;
    }

    /**
     * Hashes the first 32 longs into one long, walking them from last to first. Each long is first
     * folded to 32 bits, so longs with equal folds contribute the same way at the same position. A
     * null or empty array returns a hash of the seed state alone.
     */
    public long hashLongs(long[] v) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 359525660;
        int x = reverseBytes ^ 0x156ded1c;

        int max = (v == null) ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < max; i++) {
            long z = v[(max - 1) - i];
            // XOR of the high and low halves; for example 0x0000000100000001L folds to 0, the same
            // as 0L.
            int h = (int) (z ^ z >>> 32);
            int t = (state ^ mix - h - (x + state) * 13) + (mix >> (seed & 0x1f) ^ x * x);
            int u = mix - (mix + mix);
            state = t - (Integer.lowestOneBit(t) ^ u);
            for (int i1 = 0; i1 < 3; i1++) {
                x += x << (h & 0x1f);
                u ^= (state + x) * 979;
            }
            int p = x * state;
            mix = u ^ p - p;
        }
        // The high half is rotateLeft(mix, 18) ^ state ^ x, and the low half is mix read as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 18) ^ state ^ x) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each, in row-major order, into one long. A null row is
     * skipped without touching the state, so {null}, {} and {{}} all hash the same.
     */
    public long hashGrid(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 359525271;
        int x = bitCount ^ 0x156deb97;

        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = row[c];
                    x = x - (x - state) ^ (Integer.rotateRight(mix, state & 0x1f) ^ ((seed | state) ^ state & 0x7b));
                    state = state - ((Integer.bitCount(v) ^ x) + (x >> (v & 0x1f))) - (mix + mix);
                    // Four rounds fold v into mix, each one scaling the previous mix and XORing in
                    // x.
                    for (int k = 0; k < 4; k++) {
                        mix = (mix + v) * 759 ^ x;
                    }
                }
            }
        }
        // The result is packed the same way as in hashLongs, with a rotation of 8.
        return (long) (Integer.rotateLeft(mix, 8) ^ state ^ x) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Same contract as hashGrid, including skipped null rows, but each row is read from its end.
     */
    public long hashGridReversed(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 359525631;
        int x = reverse ^ 0x156decff;

        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                // each row is read from its end
                for (int c = 0; c < cols; c++) {
                    int v = row[cols - 1 - c];
                    mix ^= (state ^ seed) - Integer.rotateRight(x, seed & 0x1f);
                    state += (state >>> (v & 0x1f)) + ((state | v) ^ state & 0x25e);
                    x -= v ^ x;
                    // highestOneBit(seed) ^ x equals x only when seed is 0, so any non-zero seed
                    // takes the else branch.
                    if ((Integer.highestOneBit(seed) ^ x) == x) {
                        mix += (seed + x) * 39;
                        x -= x + x + (mix - state);
                    } else {
                        state ^= Integer.bitCount(mix);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 9) ^ state ^ x) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Same contract as hashGrid, with a deeper mixing step per cell that uses a three-pass loop
     * and then a second three-pass loop.
     */
    public long hashGridMixed(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 359525292;
        int x = bitCount ^ 0x156debac;

        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = row[c];
                    int t = x ^ (x + v) * 619;
                    int k = 4;
                    // The do-while runs k = 4, 3, 2, 1, so four passes per cell.
                    do {
                        int m = mix | state;
                        if ((mix & 0x2cc ^ m) >= k) {
                            state ^= m ^ state & 0x3a8;
                        } else {
                            t += mix - k + (mix >>> (seed & 0x1f));
                        }
                    } while (--k > 0);
                    int u = ((seed | t) ^ t & 0x1e4) + (mix ^ v);
                    for (int j = 0; j < 3; j++) {
                        // The ternary picks u ^ state when the masked state is below j, otherwise
                        // u shifted by seed's low five bits.
                        t ^= ((state | j) ^ state & 0x1c2) < j ? u ^ state : u >> (seed & 0x1f);
                    }
                    x = t ^ ((seed | u) ^ u & 0xd7);
                    state = Integer.rotateLeft(state, x & 0x1f) + (u + u) * 951;
                    mix = u - ((state ^ state) + v * state);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 20) ^ state ^ x) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Produces one int for each of the first 32 elements from a chain through acc and x that
     * advances once per element. A null array gives an empty array.
     */
    public int[] mapIntsFixed(int[] v) {
        int acc = seed;
        int x = Integer.bitCount(acc) ^ 0x156dec38;
        int max = (v == null) ? 0 : Math.min(v.length, 32);
        int[] outInt = new int[max];
        for (int i = 0; i < max; i++) {
            int e = v[i];

            int mm = acc - 359525376;

            // Three passes with i1 = 3, 2, 1; rm is reset to seed on each pass.
            int i1 = 3;
            int rm;
            do {
                rm = seed;
                x += (mm | rm) ^ mm & 0x201;
                // - binds before ^, so this subtracts (359525432 - i1) ^ ((x + x) * 363) from mm.
                mm -= 359525432 - i1 ^ (x + x) * 363;
            } while (--i1 > 0);
            acc = mm - (mm - rm) - (359525432 + x);

            outInt[i] = Integer.rotateLeft(359525432, 1) - x ^ acc;
        }
        return outInt;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying acc, mix and x from element to
     * element. A null array gives an empty array.
     */
    public int[] foldInts(int[] v) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int mix = 359524904;
        int x = reverse ^ 0x156dea28;
        int max = (v == null) ? 0 : Math.min(v.length, 32);
        int[] outInt = new int[max];
        for (int i = 0; i < max; i++) {
            int e = v[i];
            for (int i1 = 3; i1 >= 0; i1--) {
                // reverseBytes moves the counter into the top byte, for example 1 becomes
                // 0x01000000, before the signed comparison with mix ^ that value.
                if ((Integer.reverseBytes(i1) ^ mix) <= mix) {
                    mix += mix - seed;
                } else {
                    acc -= mix >>> (mix & 0x1f);
                }
            }
            // The element enters only as the rotation distance e & 0x1f, so elements equal modulo
            // 32, such as 3 and 35, give the same output at the same position after the same
            // history.
            x ^= Integer.rotateLeft(mix - (mix - x ^ x + seed), seed & 0x1f)
                    ^ Integer.rotateLeft(acc, e & 0x1f);

            int mask2 = ((x | x) ^ x & 0x43) + Integer.rotateLeft(x, seed & 0x1f);
            mix = mask2 + (mask2 << (x & 0x1f));
            acc -= Integer.rotateRight(mix, acc & 0x1f);

            outInt[i] = Integer.rotateLeft(mix, 24) - x ^ acc;
        }
        return outInt;
    }
}
