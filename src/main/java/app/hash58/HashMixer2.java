/*
 * Derives deterministic numbers, byte arrays, strings, lists and maps from its inputs by passing
 * them through chains of bit operations salted with the seed field. Each method is independent. It
 * loads seed and inline constants into local registers, walks a bounded prefix of its input,
 * updates the registers once per element, and builds each output from them. Matrices are capped at
 * 16 by 16, arrays at 32 elements, and strings and sequences at 64 items. No method writes a
 * field, so changing seed between calls changes later results. hashInt is the only method that
 * calls another class of the program, MixHasher2.
 */
package app.hash58;

import app.hash117.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines keyed by {@link #seed}.
 */
public final class HashMixer2 {
    /**
     * Salt read at the start of every method. It is public and mutable, so assigning it changes
     * all later outputs. No method in this class assigns it.
     */
    public int seed = 876064;
    public final long baseKey;

    public HashMixer2() {
        baseKey = 448002269L;
    }

    /**
     * Hashes at most the first 16 rows and 16 columns into one long. A null matrix gives zero rows
     * and null rows are skipped, so both still return the value built from the starting registers
     * alone. Ragged rows work because each row's own length bounds its columns.
     */
    public long hashMatrix(int[][] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 448002847;
        int y = bits ^ 0x1ab3fb1f;
        int rows = (input == null) ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = input[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left. With cols = 3, c = 0, 1, 2 reads indices 2, 1,
                // 0, so reversing a row's contents generally changes the hash.
                int value = input[r][cols - 1 - c];
                for (int k = 0; k < 3; k++) {
                    Integer.highestOneBit(state);
                    x = (y + state) * 707;
                }
                int t = (state + x) * 947;
                int u = y + (t * t ^ (y ^ t));
                int v = Integer.reverse(u) ^ u ^ (u + u) * 921 ^ u;
                x ^= v + value ^ v * x;
                state = x ^ v;
                // value & 0x1f keeps the rotate distance in 0..31. value already entered x above,
                // so both its full bits and its low five bits feed the chain.
                y = v + (Integer.rotateLeft(state, value & 0x1f) + ((seed | x) ^ x & 0x21c));
            }
        }
        // << and & bind tighter than ^, so this is (high << 32) ^ (x & 0xffffffffL). The mask
        // widens x as unsigned, which keeps a negative x from filling the upper half with ones.
        return (long) (Integer.rotateLeft(x, 16) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns a new array of at most 32 elements, each input scaled by a factor drawn from the
     * running registers. The input is only read, and a null input gives an empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 448002667;
        int y = reversed ^ 0x1ab3fa6b;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. The sign, the exponent
            // and the high mantissa bits never reach the salt.
            int salt = (int) Double.doubleToLongBits(input[i]);
            x += state + state - (x - x);
            y ^= (y + y) * 301;
            state -= x * y - Integer.rotateLeft(y, y & 0x1f);

            switch (((state | y) ^ state & 0x7d) & 3) {
                case 0:
                    x += state - state + (x - state);
                    break;
                case 1:
                    // salt & 0x1f gives an arithmetic shift of 0..31 for both registers, so the
                    // element's low bits steer this case.
                    state = (x >> (salt & 0x1f)) + (state >> (salt & 0x1f));
                    break;
                default:
                    state ^= state * y ^ state - x;
                    break;
            }

            // r starts at 0 and the loop stops once r drops below zero, so the body runs exactly
            // once with r = 0.
            for (int r = 0; r >= 0; r--) {
                int doubled = state + state;
                int term = doubled * 839 - doubled;
                y = term - (term ^ r);
            }

            // The multiplier (... & 0x7f) + 1.0 lies in 1..128 and the divisor |y| + 1 is at least
            // 1. y is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.
            // Example: multiplier 5 and y = -3 turn 2.0 into 2.0 * 5 / 4 = 2.5. NaN stays NaN.
            out[i] = input[i] * (((Integer.rotateLeft(x, 31) ^ state ^ y) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to 32 ints over buckets 0..3 chosen by the mixing chain. LinkedHashMap keeps
     * buckets in first-use order. Each stored entry is value ^ y, using y as it stands at that
     * step, not the raw input.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 448002868;
        int y = bits ^ 0x1ab3fb34;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int value = input[i];

            state = state - ((state + value) * 533 + (Integer.highestOneBit(value) ^ x)) - value - (seed + y) * 503;
            x = y - x + (x + y) * 299;

            for (int r = 0; r < 4; r++) {
                state -= Integer.lowestOneBit(state) ^ x;
                x += (seed + state) * 199;
            }

            // Clearing the sign bit before % 4 keeps the index non-negative. A mixed value of -5
            // becomes 2147483643, and 2147483643 % 4 = 3.
            int bucket = ((Integer.rotateLeft(x, 27) ^ state ^ y) & 0x7fffffff) % 4;

            // Lists are created on first use, so only buckets that received an element appear in
            // the map. Repeated inputs are stored as separate entries.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, length)) longs, so a negative length yields an empty list and larger
     * lengths stop at 64. length is also folded into mix, so the same position can differ between
     * requested lengths.
     */
    public List<Long> longSequence(int length) {
        int mix = seed ^ length;
        int reversed = Integer.reverseBytes(mix);
        int x = 448003033;
        int y = reversed ^ 0x1ab3fbd9;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, length));

        for (int i = 0; i < n; i++) {
            // t counts down from n - 1 to 0. With n = 3 the iterations see t = 2, 1, 0.
            int t = n - 1 - i;
            Integer.reverseBytes(t);
            Integer.bitCount(x);
            for (int r = 0; r < 4; r++) {
                y = seed * mix;
            }
            mix = x - mix;
            x ^= Integer.reverse(mix) ^ y;
            y ^= t ^ mix ^ y >> (seed & 0x1f);
            // Packed as in hashMatrix. The high half comes from the combined registers and the low
            // half is x taken as unsigned.
            out.add((long) (Integer.rotateLeft(x, 20) - y ^ mix) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns running values. current starts at 0 and each step subtracts a fresh packed 64-bit
     * value, wrapping on overflow. out[i] therefore depends on every element up to i.
     */
    public long[] cumulativeLongs(int[] input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 448002933;
        int y = bits ^ 0x1ab3fb75;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long current = 0L;
        for (int i = 0; i < count; i++) {
            int inputValue = input[i];
            x ^= x + y;
            // & binds tighter than ^ and acc | acc is acc. The test compares acc ^ (acc & 0x4b)
            // with y as signed ints.
            if (((acc | acc) ^ acc & 0x4b) < y) {
                x -= x * x - ((y | y) ^ y & 0x367);
                acc = acc + y ^ (y ^ x);
            } else {
                y += Integer.reverseBytes(inputValue) ^ x ^ x * inputValue;
            }
            int b = acc + (acc + acc);
            // Runs four times with r = 3, 2, 1, 0. r is compared with the product in one branch
            // and offsets x in the other.
            for (int r = 3; r >= 0; r--) {
                // The ternary picks its term before += adds it. The shift y << (x & 0x1f) takes
                // its distance 0..31 from x.
                y += (b + y) * 323 == r ? Integer.lowestOneBit(b) ^ y : (x + r) * 633 ^ y << (x & 0x1f);
            }
            int xx = y + ((Integer.highestOneBit(inputValue) ^ x) - x * inputValue);
            acc = b * b - (b - b);
            y = xx + (x >>> (inputValue & 0x1f));
            current -= (long) (Integer.rotateLeft(x, 9) + y ^ acc) << 32 ^ x & 0xffffffffL;
            // Stores a snapshot, so out[i] equals 0 minus the sum of the first i + 1 packed
            // values, wrapped to 64 bits.
            out[i] = current;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes using key and seed. Each output byte depends on all earlier
     * bytes through x, y and mix. The input array is only read.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int x = 448002490;
        int y = reversed ^ 0x1ab3f9ba;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // b is a signed byte, but & 0x1f always yields 0..31. For example, -1 gives 31.
            int shift = b & 0x1f;
            // << binds tighter than &, so the selector is (mix << shift) & 3. Any shift of 2 or
            // more clears both low bits and selects case 0.
            switch (mix << shift & 3) {
                case 0:
                    y ^= (mix + b) * 587 + (Integer.bitCount(x) ^ x);
                    break;
                case 1:
                    mix ^= (x ^ x) - (y - y);
                    break;
                case 2:
                    mix += x + x;
                    break;
                default:
                    mix += ((mix | y) ^ mix & 0x25d) - (y ^ y);
                    break;
            }
            int t = x + ((x | mix) ^ x & 0x24);
            for (int r = 0; r < 3; r++) {
                mix += (t + mix) * 825 != t ? (y | y) ^ y & 0x349 : (y >> (mix & 0x1f)) - (mix - t);
            }
            x = t + ((mix << shift) - (b + mix));
            int u = mix + (((y | mix) ^ y & 0x48) - seed * x);
            mix = u ^ (u ^ y);
            y -= Integer.lowestOneBit(y) ^ x ^ mix - y;
            // The cast keeps only the low 8 bits of the combined int, so the stored byte may be
            // negative.
            out[i] = (byte) (Integer.rotateLeft(x, 7) + y ^ mix);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long. Each element is folded to 32 bits before it touches the
     * registers.
     */
    public long hashLongs(long[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 448003165;
        int y = reversed ^ 0x1ab3fc5d;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long w = input[i];
            // Folds by XORing the high half into the low half. 0x0000000100000002L gives 1 ^ 2 =
            // 3, so longs whose halves XOR to the same int are equal after this step.
            int folded = (int) (w ^ w >>> 32);
            y ^= x - state;
            // Three rounds with r = 2, 1, 0. A signed comparison of y ^ x with r picks which
            // register changes.
            for (int r = 2; r >= 0; r--) {
                if ((y ^ x) < r) {
                    y ^= (Integer.reverse(state) ^ state) - (state - folded);
                } else {
                    x ^= x + x;
                }
            }
            state = state + (x << (folded & 0x1f) ^ (y + x) * 629)
                    ^ ((x | x) ^ x & 0x3bd ^ Integer.rotateLeft(y, seed & 0x1f));
        }
        // Packed like hashMatrix, with a rotate distance of 6.
        return (long) (Integer.rotateLeft(x, 6) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one mixed int per input element, at most 32. Each result also depends on earlier
     * elements through x, y and state.
     */
    public int[] scaleInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 448002621;
        int y = reversed ^ 0x1ab3fa3d;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int nx = input[i];
            int mix = state ^ x ^ state + y;
            // The selector lies in 0..3, and default covers both 2 and 3.
            switch ((Integer.reverse(x) ^ x) & 3) {
                case 0:
                    x ^= (y | mix) ^ y & 0x3b0;
                    break;
                case 1:
                    mix -= mix + mix;
                    break;
                default:
                    // The input element nx is read only here. It affects the registers only on
                    // steps whose selector reaches this branch.
                    x ^= ((nx | mix) ^ mix & 0xf) + y * x;
                    break;
            }
            x ^= mix + mix - (mix + y) * 633;
            state = mix + (Integer.bitCount(seed) ^ mix) - (x + x) * 367;
            y ^= ((seed | state) ^ state & 0x2cc) - (state ^ x);
            out[i] = Integer.rotateLeft(x, 13) - y ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string followed by a hex
     * tag in 0..1f. A null string counts under the empty prefix with hash code 0.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int bits = Integer.bitCount(seed);
        int x = 448002970;
        int y = bits ^ 0x1ab3fb9a;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = input[i];
            int code = (s == null) ? 0 : s.hashCode();
            // A fresh three-slot array is built on every iteration. Its slots are filled from y,
            // then the loop below folds all three into t in index order.
            int[] mix2 = new int[3];
            y = (y + ((Integer.highestOneBit((x ^ x) + Integer.rotateRight(x, seed & 0x1f)) ^ y) - (y - x)) + x) * 553;
            x = x + x ^ ((x | x) ^ x & 0x115);
            int t = (y ^ x) - (Integer.reverse(code) ^ y);
            mix2[0] = (y + y) * 379;
            mix2[1] = Integer.lowestOneBit(seed) ^ y;
            mix2[2] = y * y;
            for (int r = 0; r < mix2.length; r++) {
                t ^= ((mix2[r] | t) ^ t & 0xbd) - (seed ^ x);
            }
            String prefix = (s == null) ? "" : s.trim();
            // Example: trimmed text "ab" with tag 26 gives the key "ab1a". Tags are one or two hex
            // digits wide, so different strings can end up with the same key, and their counts
            // then merge.
            String keyStr = prefix + Integer.toHexString((Integer.rotateLeft(x, 19) + y ^ t) & 0x1f);
            Integer old = out.get(keyStr);
            // The first occurrence stores 1. Later ones store the old count plus one.
            out.put(keyStr, (old == null) ? 1 : (old + 1));
        }

        return out;
    }

    /**
     * Derives two positive longs from a, b and the mixing registers. It reduces them to their
     * greatest common divisor and XORs that with further register bits.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.bitCount(x);
        int m = 448002444;
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateLeft(448002444, 12) >= i) {
                x -= 448002444 * seed;
            }
        }
        int z = x - a;
        int state = seed;
        // + binds tighter than &, so the selector is (448002444 + state) & 3. For a given seed the
        // same case is taken on every call.
        switch (448002444 + state & 3) {
            case 0:
                m = 0x1ab3f98c ^ z * z;
                break;
            case 1:
                x -= (state + z) * 253;
                break;
            case 2:
                x -= (448002444 >>> (state & 0x1f)) - (x >> 12);
                break;
            default:
                m = 132;
                break;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding a register
        // byte plus 1 puts aa in |a| + 1 .. |a| + 256, and bb follows the same rule.
        long aa = Math.abs((long) a) + (x & 0xff) + 1L;
        long bb = Math.abs((long) b) + (m & 0xff) + 1L;
        // Euclid's loop. bb starts at 1 or more, so it runs at least once and ends with aa holding
        // the gcd. For aa = 12 and bb = 8 the pairs go (8, 4), then (4, 0), giving 4.
        while (bb != 0) {
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }
        // The int term is widened with sign extension before the XOR, so a negative term also
        // flips all upper 32 bits of the gcd.
        return aa ^ (x ^ Integer.rotateLeft(m, 7) ^ z);
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed value equals target, or -1.
     * The scan does not stop at a match, so a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] input, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int g = 448002715;
        int u = reversed ^ 0x1ab3fa9b;
        int found = -1;
        int m = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < m; i++) {
            int nxtX = input[i];
            // state is reset to seed for every element, while g and u carry over from step to
            // step.
            int state = seed;
            int t = g - (u - state) + ((mix << (u & 0x1f)) - ((state | u) ^ u & 0x100));
            for (int r = 2; r >= 0; r--) {
                // Three rounds with r = 2, 1, 0. t * mix may wrap and is compared as a signed int.
                if (t * mix <= r) {
                    t += Integer.rotateRight(u, t & 0x1f);
                } else {
                    u = (seed + t) * 599;
                }
            }

            u += seed * u + ((t | t) ^ t & 0x369);
            g = t + (((u | u) ^ u & 0xc2) + (nxtX + u) * 817);

            // - binds tighter than ^, so this compares (rotateLeft(g, 3) - u) ^ mix with target.
            if ((Integer.rotateLeft(g, 3) - u ^ mix) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Mixes one int, starting from the value MixHasher2.mixSingle returns for it. A new MixHasher2
     * is created on each call.
     */
    public int hashInt(int input) {
        int t0 = new MixHasher2().mixSingle(input);
        int h1 = seed ^ t0;
        int h2 = Integer.bitCount(h1) ^ 0x2fd40916;
        int h3 = (t0 | 0x1ab3f8f2) ^ 0x1ab3f8d2;
        int state = seed;
        int rounds = 3;
        // The selector is (h2 + state) & 3, and the default handles both 2 and 3.
        switch (h2 + state & 3) {
            case 0:
                h3 ^= (h2 ^ h1) - Integer.rotateRight(h2, state & 0x1f);
                break;
            case 1:
                h1 ^= Integer.rotateLeft(h1, state & 0x1f) + (seed + h3);
                break;
            default:
                h3 += Integer.reverseBytes(h2) ^ h1;
                break;
        }
        // The do-while runs three times, with rounds equal to 3, 2 and 1 inside the body.
        // Decrementing to 0 ends it.
        do {
            h2 -= Integer.bitCount(h1) ^ h3 ^ (h3 + h3) * 439;
            h3 -= (h3 + rounds) * 45 ^ h2 * h3;
        } while (--rounds > 0);
        int s = seed;
        // The shift h1 << (s & 0x1f) binds before ^. The rotate by 6 applies to the whole XOR
        // chain, the h2 term is added next, and h1 is XORed last.
        return Integer.rotateLeft((h3 ^ h1 - s) - s ^ h1 << (s & 0x1f), 6) + (h2 ^ (h1 - s ^ h2 + h2)) ^ h1;
    }

    /**
     * The arguments enter only through a ^ b ^ seed, and everything after uses x, y and seed. So
     * mixPair(a, b) equals mixPair(b, a).
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverseBytes(x);
        int y = (seed + x) * 243;
        // Three rounds with i = 2, 1, 0. In the last round x * i is 0, so x is then rebuilt purely
        // from y.
        for (int i = 2; i >= 0; i--) {
            y += y + y ^ x - seed;
            x = x * i ^ ((y | 0x1ab3f9dc) ^ y & 0x272);
        }
        int z = Integer.bitCount(448002524) ^ y ^ 0x1ab3f9dc;
        return x ^ ((z | z) ^ z & 0x1f) ^ Integer.rotateLeft(z, 11) ^ (y ^ x + y);
    }

    /**
     * Unlike mixPair, a also enters on its own, through rotate distances, reverseBytes and u.
     * Swapping a and b can therefore change the result.
     */
    public int mixPairSecond(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1ab3f967;
        int w = 448002407 - (Integer.rotateRight(y, a & 0x1f) - ((y | a) ^ y & 0x13d));
        int v = y + (w >>> (seed & 0x1f) ^ (Integer.reverseBytes(a) ^ w));

        for (int i = 0; i < 3; i++) {
            // Both shift distances are masked to 0..31. Java masks int shift distances this way
            // anyway, so the masks only make that explicit.
            v -= x << (seed & 0x1f) ^ v >>> (x & 0x1f);
            w ^= x - x;
        }
        int t = v + ((Integer.highestOneBit(x) ^ w) - Integer.rotateLeft(w, w & 0x1f));
        int u = x ^ x - a;
        // True when a is zero, when a is negative and the sum does not wrap, and when a is
        // positive and a + t wraps past Integer.MAX_VALUE.
        if (a + t <= t) {
            w = ((u | u) ^ u & 0x2ea) + ((seed ^ w) - (w ^ t));
        } else {
            t ^= w ^ u;
        }
        int z = u ^ w ^ (Integer.lowestOneBit(u) ^ t) ^ t;

        return u ^ Integer.rotateLeft(w, 11) - z;
    }

    /**
     * Hashes up to 32 longs. Each is folded to 32 bits as in hashLongs, and one of four updates is
     * chosen per step from a's bits.
     */
    public long hashLongArray(long[] input) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int x = 448002830;
        int y = bits ^ 0x1ab3fb0e;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long w = input[i];
            int ww = (int) (w ^ w >>> 32);
            // lowestOneBit(a) ^ a clears a's lowest set bit before taking the low two bits. For
            // example, a = 6 (binary 110) becomes 4 (100), which gives selector 0.
            switch ((Integer.lowestOneBit(a) ^ a) & 3) {
                case 0:
                    x -= x * y;
                    break;
                case 1:
                    x += (ww + x) * 391 + (x + x) * 789;
                    break;
                case 2:
                    x = x + y + (y ^ a);
                    break;
                default:
                    y = y - x + x * y;
                    break;
            }
            int t = y - seed;
            int ans = Integer.highestOneBit(a) ^ x ^ t;
            for (int j = 0; j < 2; j++) {
                ans += y ^ ans;
            }
            int b = x + (ans - ans);
            a = ans + (seed * b + (b ^ Integer.highestOneBit(ans)));
            y += Integer.highestOneBit(y) ^ a;
            x = seed ^ a;
        }
        // Packed like hashMatrix, with rotate distance 5 and a, y and x combined by XOR.
        return (long) (Integer.rotateLeft(x, 5) ^ a ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Derives one value per input element, at most 32, and returns those values sorted. The inputs
     * feed the derivation, but the array holds the derived values, not the inputs.
     */
    public int[] sortInts(int[] input, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 448002622;
        int xp = bits ^ 0x1ab3fa3e;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] ans = new int[n];
        for (int i = 0; i < n; ++i) {
            int y = input[i];
            int x1 = (state - (xp + x ^ xp << (xp & 0x1f)) + xp) * 21;
            xp ^= xp ^ x1;
            if ((x1 ^ xp) == 31) {
                state = x1 + (Integer.rotateRight(x, y & 0x1f) - (xp ^ y));
                xp = (x | state) ^ x & 0x196;
            } else {
                state = x1 - (xp ^ xp);
            }
            x = x - (state * state ^ (Integer.reverseBytes(seed) ^ x)) - (xp - seed);
            // Precedence makes this (rotateLeft(x, 8) + xp) ^ state.
            ans[i] = Integer.rotateLeft(x, 8) + xp ^ state;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = ans[i];
            int j;
            // Strict comparisons move only elements that must pass key, so equal values keep their
            // order and sorted input costs one comparison per element. Ascending example: [3, 1]
            // shifts 3 to index 1 and writes 1 at index 0.
            for (j = i - 1; j >= 0 && (desc ? ans[j] < key : ans[j] > key); j--) {
                ans[j + 1] = ans[j];
            }
            ans[j + 1] = key;
        }
        return ans;
    }

    /**
     * Produces min(64, max(0, length)) longs from seed and length. A negative length gives an
     * empty list.
     */
    public List<Long> longSequenceWide(int length) {
        int x = seed ^ length;
        int y = Integer.reverse(x) ^ 0x1ab3fa0c;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; ++i) {
            // The position i enters through (x | i) here and through Integer.reverse(i) below, so
            // the index feeds each step alongside the registers.
            int t = y + ((x | i) ^ x & 0x140) + (seed + 448002572 ^ Integer.rotateLeft(448002572, x & 0x1f));
            int u = t + (Integer.reverseBytes(seed) ^ t);
            int v = u + (Integer.reverse(i) ^ u);
            y = v + ((v + x) * 367 + (x + 448002572) * 349);
            for (int r = 0; r < 4; r++) {
                y = x - 448002572 + (x - seed);
            }
            out.add((long) (Integer.rotateLeft(448002572, 7) + y ^ x) << 32 ^ 448002572 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, with its own register chain. The divisor |a| + 1
     * is again at least 1, and a is widened before Math.abs.
     */
    public double[] scaleDoublesSecond(double[] input) {
        int y = seed;
        int reversed = Integer.reverse(y);
        int b = 448003070;
        int a = reversed ^ 0x1ab3fbfe;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int idx = 0; idx < n; ++idx) {
            int bits = (int) Double.doubleToLongBits(input[idx]);

            for (int i2 = 0; i2 < 1; i2++) {
                // The loop runs once. b - seed > b is true when seed is negative and the
                // subtraction does not wrap, or when seed is positive and it wraps.
                if (b - seed > b) {
                    a -= a ^ a ^ Integer.rotateRight(b, y & 0x1f);
                } else {
                    b ^= b << (a & 0x1f);
                }
            }

            // The low 32 bits of the element's bit pattern enter here, so each element changes a
            // before the multiplier and divisor are formed.
            a ^= bits;

            for (int j = 0; j < 2; ++j) {
                a ^= (y | y) ^ y & 0x345;
            }
            Integer.rotateLeft(a, bits & 0x1f);
            b = Integer.highestOneBit(a) ^ a;
            out[idx] = input[idx] * (((Integer.rotateLeft(b, 24) + a ^ y) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints. a appears separately in parts[1], so argument order can matter.
     */
    public int mixPairThird(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1ab3fa12;
        int z = y ^ x + y;
        // sel lies in 0..3. Value 0 adds a constant-derived term to z, 1 leaves z unchanged, and 2
        // or 3 replace z with x shifted right, unsigned, by the seed's low five bits.
        int sel = x * 448002578 & 3;
        if (sel == 0) {
            z += (Integer.highestOneBit(448002578) ^ 0x1ab3fa12) + (Integer.reverseBytes(448002578) ^ 0x1ab3fa12);
        } else if (sel != 1) {
            z = x >>> (seed & 0x1f);
        }
        int[] parts = new int[3];
        int state = seed;
        int w = 448002578 >>> (state & 0x1f) ^ 448002578 * state;
        parts[0] = z >>> (state & 0x1f);
        parts[1] = w - a;
        parts[2] = w + z;
        // Folds the three parts into w in index order, each byte-reversed and XORed with the same
        // constant.
        for (int i = 0; i < 3; i++) {
            w -= Integer.reverseBytes(parts[i]) ^ 0x1ab3fa12;
        }

        return Integer.rotateLeft((w + z) * 929 - (z >> (seed & 0x1f)) ^ 0x1ab3fa12, 13) + z ^ w;
    }

    /**
     * Mixes two ints through two data-dependent branches. Besides entering x, a reappears through
     * Integer.reverse(a) and v.
     */
    public int mixPairFourth(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x1ab3f8fd;
        int z = y - ((y << (y & 0x1f)) - (x - 448002301));
        int w = -1565711610 - (x ^ x);
        int t;
        // Holds when x is 1. It can also hold for other x when the product wraps around to w.
        if (x * w == w) {
            z -= seed ^ z;
            t = Integer.rotateLeft(x, w & 0x1f) - (x >> (z & 0x1f));
        } else {
            t = (z | w) ^ z & 0x3df;
        }
        int u = (x ^ t) - ((w + w) * 779 ^ (w ^ Integer.reverse(a)));
        int v = a ^ z ^ z * u;
        // z is shifted left by u's low five bits. The else branch runs only when that shifted
        // value is exactly 6.
        if (z << (u & 0x1f) != 6) {
            z -= (u | u) ^ u & 0xc;
        } else {
            v ^= Integer.reverseBytes(v) ^ u ^ seed + u;
        }
        int s = z - u + (v - seed);
        return Integer.rotateLeft(v, 18) ^ u ^ s;
    }

    /**
     * Produces min(64, max(0, length)) longs. Each one packs (rotateLeft(y, 5) - z) ^ x over the
     * unsigned low half of y.
     */
    public List<Long> longSequenceFolded(int length) {
        int x = seed ^ length;
        int reversed = Integer.reverseBytes(x);
        int y = 448002702;
        int z = reversed ^ 0x1ab3fa8e;
        List<Long> res = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, length));

        for (int i = 0; i < n; i++) {
            y ^= Integer.rotateLeft(x, x & 0x1f) ^ z + y;
            int t = x - (Integer.rotateRight(z, y & 0x1f) - ((y | z) ^ y & 0xe4));
            int state = seed;
            z += z - state - (state + y);

            // Three rounds with j = 3, 2, 1. t + j <= j is true when t is zero or negative without
            // wrapping, and also when t + j wraps.
            for (int j = 3; j > 0; --j) {
                if (t + j <= j) {
                    y += Integer.reverse(y) ^ y ^ (Integer.highestOneBit(z) ^ z);
                } else {
                    t ^= Integer.lowestOneBit(z) ^ z ^ z << (seed & 0x1f);
                }
            }
            // x is rebuilt from y and z each step, so length influences later elements only
            // through the starting x and z.
            x = (y | z) ^ y & 0x298;
            res.add((long) (Integer.rotateLeft(y, 5) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return res;
    }

    /**
     * Like gcdLong, it builds two positive longs from a, b and register bytes. It reduces them
     * with Euclid's loop and XORs the gcd with further register bits.
     */
    public long gcdMix(int a, int b) {
        int[] arr2 = new int[4];
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x1ab3f9b3;
        arr2[0] = (x | y) ^ x & 0x347;
        arr2[1] = y * a;
        arr2[2] = 896004966;
        arr2[3] = 896004966;
        // Folds all four slots into x in index order. Slots 2 and 3 hold the same constant, so x
        // absorbs it twice.
        for (int i = 0; i < 4; i++) {
            x ^= (arr2[i] + y) * 611;
        }
        int t = y + x;
        int u = 448002483 - t * 387;
        int v = y - (t * 933 ^ y >> (y & 0x1f));
        int state = seed;
        int p = x + (u + u) * 667 - (u + state);
        int q = u + (p - state);
        // p & 0xff adds 0..255, so a2 lies between |a| + 1 and |a| + 256. With a = -7 and p & 0xff
        // = 2, a2 = 10.
        long a2 = Math.abs((long) a) + (p & 0xff) + 1L;
        long b2 = Math.abs((long) b) + (q & 0xff) + 1L;
        long tmp;
        while (b2 != 0) {
            tmp = a2 % b2;
            a2 = b2;
            b2 = tmp;
        }
        // + binds tighter than ^, so this is a2 ^ (p ^ (rotateLeft(q, 12) + v)). The int part is
        // widened with sign extension.
        return a2 ^ (p ^ Integer.rotateLeft(q, 12) + v);
    }

    /**
     * Like groupIntsByBucket but with 13 buckets, 0..12, held in a TreeMap. Iteration therefore
     * runs in ascending bucket index, and each entry is y ^ b4 for input y.
     */
    public Map<Integer, List<Integer>> groupIntsByBucketSorted(int[] input) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int x = 448002440;
        int b4 = bits ^ 0x1ab3f988;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int y = input[i];
            int shift = x & 0x1f;
            b4 -= Integer.rotateLeft(x, shift) ^ a + x;
            for (int j = 0; j < 2; j++) {
                b4 = Integer.rotateRight(a, shift) + (seed + x) * 83;
            }
            for (int j = 0; j < 3; j++) {
                // Three rounds, each checking a - x as a signed int, which can wrap.
                if (a - x > 3) {
                    a -= (a + x) * 29;
                } else {
                    a += a ^ a;
                }
            }
            a ^= x + a;
            int t = (b4 + b4) * 381 - (x ^ Integer.reverseBytes(y));
            x = (t + b4) * 715 + ((t | y) ^ t & 0x341) + t;
            // The sign bit is cleared before % 13, so the index stays in 0..12. A mixed value of
            // -1 becomes 2147483647, and 2147483647 - 13 * 165191049 = 10.
            int bucketIndex = ((Integer.rotateLeft(x, 3) ^ a ^ b4) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucketIndex);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucketIndex, list);
            }
            list.add(y ^ b4);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty chunks. Joining the
     * chunks gives those characters reversed. A null input is treated as empty and yields an empty
     * list.
     */
    public List<String> splitChunks(String input) {
        int reversed = Integer.reverse(seed);
        int y = 448002346;
        int x = reversed ^ 0x1ab3f92a;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // With a 5-character input, i = 0..4 reads indices 4..0, so "hello" is consumed as
            // 'o', 'l', 'l', 'e', 'h'.
            char last = input.charAt(n - 1 - i);
            int kuh = y - last;
            y -= Integer.bitCount(seed) ^ y;
            x ^= Integer.rotateLeft(y, y & 0x1f) + (Integer.highestOneBit(y) ^ x);
            for (int j = 0; j < 1; j++) {
                kuh = kuh ^ ((seed | y) ^ y & 0x2a5) ^ (x + y) * 471;
            }
            for (int j = 0; j < 4; j++) {
                // Four rounds with j = 0..3. bitCount(seed) is 0..32, so a negative y keeps the
                // XOR negative and always takes the else branch.
                if ((Integer.bitCount(seed) ^ y) >= j) {
                    y ^= (seed + x) * 617;
                } else {
                    kuh = y - kuh;
                }
            }
            cur.append(last);
            // A chunk closes after a character whenever bit 0 of the combined value is clear.
            // Whatever remains is added after the loop.
            if (((Integer.rotateLeft(y, 15) - x ^ kuh) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Copies the map, renaming each key to prefix + key + a hex tag and storing each value as its
     * String.valueOf form. Order follows the input's entry iteration. A null input gives an empty
     * map and a null prefix acts as "".
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 448002448;
        int y = bits ^ 0x1ab3f990;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is always called on a
            // string.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Four rounds of t = y ^ (y >>> s) with s the seed's low five bits. >>> binds tighter
            // than ^.
            for (int j = 0; j < 4; j++) {
                int t = y ^ y >>> (seed & 0x1f);
                y = t ^ state * t;
            }
            int u = y + state * y;
            for (int j = 2; j > 0; j--) {
                if (state << (state & 0x1f) <= j) {
                    u = Integer.lowestOneBit(u) ^ x;
                } else {
                    u += Integer.rotateLeft(u, x & 0x1f) ^ seed * state;
                }
            }
            x = u - h;
            y = Integer.rotateRight(state, h & 0x1f) + (((u | u) ^ u & 0x360) + u * state);
            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 digits, so
            // tag lengths vary.
            String s3 = Integer.toHexString(Integer.rotateLeft(x, 6) - y ^ state);
            String values = String.valueOf(e.getValue());
            String newKey = prefix + key + s3;
            // Entries that produce the same new key overwrite each other, and the one iterated
            // later wins.
            out.put(newKey, values);
        }
        return out;
    }

    /**
     * Renames keys the way prefixKeysHashed does, with its own register chain. Values are copied
     * through String.valueOf and are not tagged.
     */
    public Map<String, String> prefixValuesHashed(Map<String, String> input, String prefix) {
        int c = seed;
        int reversed = Integer.reverseBytes(c);
        int d = 448002983;
        int e1 = reversed ^ 0x1ab3fba7;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();

            // Taken only when lowestOneBit(d) ^ c equals 17 exactly.
            if ((Integer.lowestOneBit(d) ^ c) == 17) {
                d += c * d;
                e1 ^= c;
            } else {
                e1 -= e1 - d;
            }
            int t = c ^ d + code + (e1 ^ e1);
            c = t + (e1 + d + ((t | e1) ^ t & 0xbe));
            for (int i = 0; i < 3; i++) {
                // Three rounds, each comparing the rotated c with 11 as a signed int.
                if (Integer.rotateRight(c, seed & 0x1f) <= 11) {
                    e1 = (d >>> (code & 0x1f)) - Integer.rotateRight(c, c & 0x1f);
                } else {
                    e1 += Integer.highestOneBit(seed) ^ d ^ (Integer.reverse(i) ^ e1);
                }
            }
            d = d - (d >>> (code & 0x1f)) - (e1 - c ^ (Integer.bitCount(c) ^ e1));
            String s3 = Integer.toHexString(Integer.rotateLeft(d, 19) - e1 ^ c);
            out.put(prefix + key + s3, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Turns the first 64 characters into a string of the same length whose characters lie between
     * ' ' and '_'. Each output character depends on all earlier input characters through the
     * registers. A null input gives "".
     */
    public String hashString(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 448002344;
        int y = bits ^ 0x1ab3f928;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = input.charAt(i);
            int s = state << (y & 0x1f) ^ (y ^ y);
            int key = seed;

            // Multiplication binds before &, so the selector is ((s + key) * 643) & 3, and default
            // handles 3.
            switch ((s + key) * 643 & 3) {
                case 0:
                    s -= Integer.reverse(key) ^ x ^ s + c;
                    break;
                case 1:
                    y ^= y * s + (s + c);
                    break;
                case 2:
                    s += (x | y) ^ x & 0x3cc;
                    break;
                default:
                    x ^= Integer.reverseBytes(y);
                    break;
            }

            int t = x - (Integer.highestOneBit(seed) ^ y ^ (s + x) * 889);
            state = s + (y + y);
            x = t + ((state ^ state) + Integer.rotateLeft(t, y & 0x1f));
            for (int j = 1; j >= 0; j--) {
                y = y - (state * c - (y ^ x)) + ((state | j) ^ state & 0x13c);
            }
            // & 0x3f gives 0..63 and + 32 moves it to 32..95. For example, a masked value of 33
            // becomes 'A' (65).
            out.append((char) (((Integer.rotateLeft(x, 5) - y ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 32 longs, visiting them from last to first. With n = 3 the order is input[2],
     * input[1], input[0].
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 448002755;
        int y = bits ^ 0x1ab3fac3;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long w = input[n - 1 - i];
            // Folds each long to 32 bits as in hashLongs before mixing it with x and state.
            int tmp = state - (((int) (w ^ w >>> 32) ^ x) - (x + state) * 525);
            for (int j = 4; j > 0; j--) {
                // Four rounds. tmp * tmp may wrap and is compared with y exactly.
                if (tmp * tmp == y) {
                    y ^= (y ^ y) + (x - tmp);
                } else {
                    x ^= Integer.rotateRight(tmp, seed & 0x1f) ^ x * tmp;
                }
            }
            x += (x | tmp) ^ x & 0x313;
            state = Integer.rotateLeft(tmp, y & 0x1f) ^ tmp;
        }
        return (long) (Integer.rotateLeft(x, 17) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same renaming contract as prefixKeysHashed with a shorter chain. Only Integer.bitCount of
     * the key's hash, not the hash itself, enters m.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> input, String prefix) {
        int m = seed;
        int reversed = Integer.reverseBytes(m);
        int x = 448002480;
        int y = reversed ^ 0x1ab3f9b0;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null)
            return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String rawk = String.valueOf(e.getKey());
            int h = rawk.hashCode();
            // The else path is taken only when y - seed is exactly 14.
            if (y - seed != 14) {
                y += Integer.rotateRight(y, m & 0x1f);
            } else {
                m -= x & 0x141 ^ (x | m);
            }
            int t = m * y;
            m = m ^ Integer.bitCount(h) ^ t;
            x = (y | m) ^ y & 0x23b;
            String s3 = Integer.toHexString(Integer.rotateLeft(x, 16) - y ^ m);
            String o = String.valueOf(e.getValue());
            String newKey = prefix + rawk + s3;
            out.put(newKey, o);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, each folded to 32 bits. A null or empty array returns the packing of
     * the starting registers.
     */
    public long hashLongsMixed(long[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 448002716;
        int y = reversed ^ 0x1ab3fa9c;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long wr = input[i];
            int raw = (int) (wr ^ wr >>> 32);
            x = Integer.reverseBytes(raw) ^ state;
            int cand = raw ^ state ^ x + x;
            y = cand + ((x ^ cand) + (state + cand));

            for (int j = 0; j < 4; j++) {
                // The arithmetic shift by y's low five bits keeps y's sign.
                int t = y >> (y & 0x1f);
                y = t - (Integer.reverseBytes(state) ^ t ^ t - state);
            }
        }
        return (long) (Integer.rotateLeft(x, 14) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to new bytes using key and seed. Each output is the low 8 bits of a
     * combination of y, k1 and k2.
     */
    public byte[] xorBytesKeyed(byte[] input, int key) {
        int k1 = key ^ seed;
        int reversed = Integer.reverseBytes(k1);
        int y = 448003105;
        int k2 = reversed ^ 0x1ab3fc21;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte x = input[i];
            int rounds = 2;
            int state;
            // Runs twice, with rounds 2 then 1. Assigning state inside the loop lets the compiler
            // treat it as definitely assigned when k1 reads it below.
            do {
                state = seed;
                y += y + state + (k2 >> (k2 & 0x1f));
                k2 ^= k1 + state;
            } while (--rounds > 0);
            int[] h2 = new int[2];
            k1 -= k1 << (state & 0x1f);
            Integer.reverse(y);
            k2 = Integer.rotateLeft(k1, seed & 0x1f);
            // x is the signed byte widened to int, so bytes 0x80..0xff enter as negative values.
            y += k1 << (k1 & 0x1f) ^ y - x;
            h2[0] = seed + y;
            h2[1] = (x | k1) ^ k1 & 0x15d;
            for (int j = 0; j < h2.length; j++) {
                k1 -= (Integer.bitCount(k2) ^ y) + (h2[j] ^ y);
            }

            out[i] = (byte) (Integer.rotateLeft(y, 31) ^ k1 ^ k2);
        }
        return out;
    }

    /**
     * Renames keys as prefixKeysHashed does. state and x carry from one entry to the next, so each
     * tag depends on the keys iterated before it.
     */
    public Map<String, String> prefixKeysMixedSecond(Map<String, String> input, String prefix) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x1ab3fc9c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int k0 = seed;
            int temp = state + 448003228 ^ (0x1ab3fc9c ^ k0);
            int u = x & 0x41 ^ (x | h);
            state = Integer.rotateRight(temp - (temp - h), k0 & 0x1f) - (Integer.reverseBytes(seed) ^ u);
            Integer.highestOneBit(state);
            for (int j = 0; j < 2; j++) {
                u = (u | state) ^ state & 0x280;
            }
            x = u - (Integer.rotateLeft(u, h & 0x1f) ^ state * 448003228);
            // The tag is toHexString of the mixed int, unsigned and 1 to 8 digits long.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(448003228, 29) ^ state ^ x),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into 0..12 like groupIntsByBucketSorted, but visits the input from
     * last to first. Within each bucket, entries appear in reverse input order, each stored as y ^
     * b.
     */
    public Map<Integer, List<Integer>> groupIntsByBucketDescending(int[] input) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int x = 448002562;
        int b = bits ^ 0x1ab3fa02;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int y = input[n - 1 - i];
            int t = b ^ (Integer.rotateRight(a, y & 0x1f) ^ seed + a);
            for (int j = 0; j < 2; j++) {
                a += (Integer.reverse(a) ^ x) - (t - x);
            }
            b = t + ((t | y) ^ t & 0x1d);
            int u = x + (b - y);
            int v;
            // A signed comparison of u ^ b with b chooses between two updates of v and b.
            if ((u ^ b) > b) {
                v = u + (a << (u & 0x1f));
                b -= a + y - (b + a) * 437;
            } else {
                v = u ^ ((a | b) ^ a & 0x10e) - seed * a;
            }
            x = v ^ ((b | y) ^ b & 0x349) + (Integer.reverseBytes(v) ^ a);
            a ^= (seed + x) * 751 + (b >> (a & 0x1f));
            // The sign bit is cleared and % 13 applied, as in groupIntsByBucketSorted, giving an
            // index in 0..12.
            int index = ((Integer.rotateLeft(x, 25) ^ a ^ b) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(index);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(index, list);
            }
            list.add(y ^ b);
        }
        return buckets;
    }

    /**
     * Returns one mixed int per input element, at most 32, with a, b and c carried between
     * elements.
     */
    public int[] scaleIntsSecond(int[] input) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 448002784;
        int b = bits ^ 0x1ab3fae0;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int qq = input[i];
            // The outer b cancels the inner one, so t = qq ^ (b * qq).
            int t = b ^ (b ^ qq ^ b * qq);
            switch ((a ^ a) & 3) {
                case 0:
                    c += (c + qq) * 559;
                    break;
                case 1:
                    a = (t | qq) ^ t & 0xfe;
                    break;
                default:
                    c -= (seed + t) * 477 + (a ^ qq);
                    break;
            }
            int y3 = t - t ^ c - c;
            Integer.rotateLeft(a, qq & 0x1f);
            for (int j = 0; j < 3; j++) {
                c ^= y3 - c + (a ^ y3);
            }
            a -= (c | y3) ^ c & 0x301;
            b = y3 ^ ((seed | y3) ^ y3 & 0x371);
            c = (c + b) * 49;
            // A left rotate by 30 equals a right rotate by 2.
            out[i] = Integer.rotateLeft(c, 30) ^ a ^ b;
        }
        return out;
    }

    /**
     * Same contract as indexOfMatch: it returns the last index, among at most 32 elements, whose
     * mixed value equals target, or -1. The scan runs from the first element forward.
     */
    public int indexOfMatchReversed(int[] input, int target) {
        int A = seed ^ target;
        int reversed = Integer.reverse(A);
        int g = 448003006;
        int B = reversed ^ 0x1ab3fbbe;
        int found = -1;
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; ++i) {
            int nxtX = input[i];
            int mare = B ^ (g - B ^ A * nxtX);
            // A + A may wrap, so a large positive A can fail this signed test.
            if (A + A > 4) {
                B = mare ^ (g + g) * 309 - (g ^ mare);
                g += Integer.rotateRight(g, A & 0x1f);
            } else {
                B = mare - g * A;
            }
            int xp = g + (A ^ nxtX);
            int same = A + (A ^ A);
            int w = (B | B) ^ B & 0x309;
            // state is seed on every iteration, while A, B and g carry over.
            int state = seed;
            A = same ^ w - (xp + state);
            g = (xp + state) * 531 ^ state + B;
            for (int j = 0; j < 2; j++) {
                g ^= ((g | nxtX) ^ g & 0x94) - (Integer.reverseBytes(nxtX) ^ g);
                B -= seed ^ g;
            }
            if ((Integer.rotateLeft(g, 1) - B ^ A) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Same contract as indexOfMatch: it returns the last matching index among at most 32 elements,
     * or -1.
     */
    public int indexOfMatchAlt(int[] input, int target) {
        int A = seed ^ target;
        int reversed = Integer.reverseBytes(A);
        int g = 448002655;
        int B = reversed ^ 0x1ab3fa5f;
        int nn = (input == null) ? 0 : Math.min(input.length, 32);
        int found = -1;

        for (int i = 0; i < nn; i++) {
            int t = input[i];
            g ^= B * g - (g - t);
            int u = A + B;

            // Multiplication binds before &, so the selector is ((g + u) * 899) & 3.
            switch ((g + u) * 899 & 3) {
                case 0:
                    g += (g | u) ^ g & 0x29;
                    break;
                case 1:
                    u = u & 0x306 ^ (seed | u);
                    break;
                case 2:
                    B = B & 0x363 ^ (B | B);
                    break;
                case 3:
                    u ^= Integer.rotateRight(g, t & 0x1f) + ((g | g) ^ g & 0x28b);
                    break;
                default:
                    g = u - seed;
                    break;
            }
            int x = u + ((B | g) ^ B & 0x3bb ^ ((B | t) ^ B & 0x19b));
            int y = B ^ (Integer.reverseBytes(seed) ^ x ^ ((B | x) ^ B & 0x3e1));
            int xx = x + t;
            // xx * 701 may wrap and is compared with g as a signed int.
            if (xx * 701 < g) {
                B = y + (t + y ^ x >>> (t & 0x1f));
                g ^= xx;
            } else {
                B = y + t * y;
            }
            A = x + (x + g);
            if ((Integer.rotateLeft(g, 11) + B ^ A) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Running XOR. xx starts at 0 and each step XORs in a fresh packed value, so out[i] is the XOR
     * of the first i + 1 packed values and out[0] is the first alone.
     */
    public long[] cumulativeLongsFold(int[] input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int B = 448003081;
        int y = reversed ^ 0x1ab3fc09;
        int nn = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[nn];
        long xx = 0L;

        for (int i = 0; i < nn; i++) {
            int value = input[i];
            B = a - value ^ B;
            int t = y - Integer.rotateLeft(B, value & 0x1f);
            a = Integer.reverse(seed) ^ B;
            int diff = a - a;
            // value appears both as an addend and as a multiplier, so an element of 0 sets y to
            // diff, which is 0.
            y = (t + value) * 853 * value + diff;
            for (int j = 0; j < 4; j++) {
                B -= diff == a ? y + B : a + a + (a >>> (B & 0x1f));
            }
            xx ^= (long) (Integer.rotateLeft(B, 30) - y ^ a) << 32 ^ B & 0xffffffffL;
            out[i] = xx;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes using key and seed.
     */
    public byte[] xorBytesSecond(byte[] input, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int y = 448002971;
        int z = bits ^ 0x1ab3fb9b;
        int nn = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[nn];
        for (int i = 0; i < nn; i++) {
            byte b = input[i];
            int yy = z ^ (x ^ y);
            if ((x & 0x2ae ^ (x | y)) >= y) {
                y ^= Integer.bitCount(yy) ^ y ^ (yy ^ Integer.bitCount(seed));
            }
            x = seed ^ y;
            // The byte b enters only through Integer.bitCount after sign-extending widening, so a
            // negative byte counts 24 extra set bits. For example, (byte) -1 gives 32.
            y = (y + y) * 667 ^ (Integer.bitCount(b) ^ x);
            for (int j = 0; j < 2; j++) {
                int shift = x & 0x1f;
                int l = x + y ^ x >>> shift;
                z = l ^ Integer.rotateRight(l, shift);
            }
            // The cast keeps the low 8 bits of (rotateLeft(y, 26) + z) ^ x.
            out[i] = (byte) (Integer.rotateLeft(y, 26) + z ^ x);
        }
        return out;
    }

    /**
     * Mixes two ints. a enters again in the case selector (x * a) & 3.
     */
    public int mixPairFifth(int a, int b) {
        int x = b ^ a ^ seed;
        int sign_sq = Integer.reverse(x) ^ 0x1ab3fb51 ^ 448002897 - seed;
        int y = 448002897 + (Integer.rotateLeft(x, 17) - (x + sign_sq));
        int w = sign_sq - (Integer.bitCount(y) ^ sign_sq);
        switch (x * a & 3) {
            case 0:
                y = y * y - (Integer.reverseBytes(x) ^ x);
                break;
            case 1:
                x -= a + w;
                break;
            default:
                w ^= y >>> (x & 0x1f);
        }
        // Four rounds with i = 4..1, each comparing the masked value with i as a signed int.
        for (int i = 4; i > 0; i--) {
            if (((w | x) ^ w & 0x13b) < i) {
                x -= y + x + y * w;
            } else {
                x ^= Integer.rotateRight(x, seed & 0x1f);
            }
        }
        int t = x - (seed + w) * 259;
        // The inner rotate uses w's low five bits. The outer rotate by 19 is applied before t and
        // w are XORed in.
        return Integer.rotateLeft(y + (Integer.rotateLeft(t, w & 0x1f) ^ ((seed | w) ^ w & 0x38b)), 19) ^ t ^ w;
    }

    /**
     * Produces min(64, max(0, length)) longs. offs advances twice per element using i, so the
     * position feeds every element.
     */
    public List<Long> longSequenceHashed(int length) {
        int x = seed ^ length;
        int reversed = Integer.reverseBytes(x);
        int offs = 448002338;
        int y = reversed ^ 0x1ab3f922;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 2; j++) {
                int tmp = offs - ((x ^ x) + (offs + i) * 811);
                offs = tmp + (tmp << (tmp & 0x1f));
            }
            y += Integer.highestOneBit(seed) ^ x;
            for (int j = 1; j >= 0; j--) {
                // The rotated y is compared with j, first 1 and then 0. A negative rotated value
                // always takes the first branch.
                if (Integer.rotateRight(y, x & 0x1f) < j) {
                    x -= (seed | x) ^ x & 0x329;
                } else {
                    y += offs * j + y * x;
                }
            }
            x = (x >> (x & 0x1f) ^ ((seed | y) ^ y & 0x26d)) - (offs ^ i);
            // Packed with offs as the unsigned low half.
            list.add((long) (Integer.rotateLeft(offs, 14) + y ^ x) << 32 ^ offs & 0xffffffffL);
        }
        return list;
    }

    /**
     * Splits the first 64 characters in their original order into non-empty chunks. A null input
     * is treated as empty and yields an empty list.
     */
    public List<String> splitChunksAlt(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int y = 448002660;
        int x = reversed ^ 0x1ab3fa64;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char kkr = input.charAt(i);
            state = (y >> (x & 0x1f)) - Integer.rotateLeft(state, kkr & 0x1f);
            x += (x + y) * 617;
            y += (state + y) * 785 - (Integer.reverse(kkr) ^ state);
            for (int j = 4; j > 0; j--) {
                state = state * x ^ Integer.rotateRight(x, x & 0x1f);
                x ^= Integer.rotateRight(state, j & 0x1f);
            }
            for (int j = 0; j < 4; j++) {
                y = (y | state) ^ state & 0x38c;
            }

            cur.append(kkr);
            // & 6 tests bits 1 and 2. For example, 9 passes (9 & 6 = 0) but 2 does not.
            if (((Integer.rotateLeft(y, 12) - x ^ state) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Like gcdLong, it builds two positive longs from a, b and register bytes, reduces them with
     * Euclid's loop, and XORs the gcd with further register bits.
     */
    public long gcdLongAlt(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverse(x);
        int shiftA = a & 0x1f;
        int ff = 448002968 + (x >> shiftA ^ 448002968 >> (seed & 0x1f));
        int y = x ^ ff * a - ((x | ff) ^ x & 0x320);
        int zero = y ^ y;
        Integer.rotateLeft(ff, y & 0x1f);
        int shiftF = ff & 0x1f;
        Integer.rotateRight(ff, shiftF);
        for (int i = 0; i < 4; i++) {
            y += (zero | zero) ^ zero & 0x2f0;
        }
        int w = zero - (seed * ff + (Integer.reverseBytes(a) ^ ff));
        // y - ff may wrap and is compared with ff as a signed int.
        if (y - ff >= ff) {
            int state = seed;
            int t = w - ((w | state) ^ w & 0x16);
            w = t ^ ((state + t) * 835 ^ ff * ff);
        } else {
            ff += seed * ff - (ff << shiftF);
        }
        int v = y + (y + ff - (y >> shiftA));
        // Each operand is |a| or |b| plus a register byte plus 1, so both are at least 1 and the
        // loop terminates.
        long aa = Math.abs((long) a) + (v & 0xff) + 1L;
        long bb = Math.abs((long) b) + (ff & 0xff) + 1L;
        while (bb != 0) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        return aa ^ (v ^ Integer.rotateLeft(ff, 31) - w);
    }

    /**
     * Mixes one int with the seed over four rounds and a final rotate.
     */
    public int mixSingle(int value) {
        int x = value ^ seed;
        int b0 = (Integer.bitCount(x) ^ 0x1ab3fbb0) + Integer.rotateLeft(448002992, seed & 0x1f);
        int txs = 448002992 - (x + 448002992 + (x + x) * 461);
        for (int i = 0; i < 4; i++) {
            // txs - txs is 0, so this branch runs while txs is negative.
            if (txs - txs > txs) {
                txs ^= x;
            } else {
                x -= x ^ b0;
            }
        }
        return x ^ Integer.rotateLeft(txs + (b0 + x) * 107, 19) + (b0 ^ x - x);
    }

    /**
     * Like hashString, but reads the first 64 characters back to front, so output position 0
     * corresponds to the last of them. Output characters again lie in 32..95.
     */
    public String hashStringAlt(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 448002576;
        int y = reversed ^ 0x1ab3fa10;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char last = input.charAt(n - 1 - i);
            int t = y + (((y | last) ^ y & 0x1f3) - (Integer.reverse(last) ^ y));
            int k = seed;
            int u = state - ((t + state) * 539 ^ t >>> (k & 0x1f));
            x += ((t | t) ^ t & 0x26f) + (u + t);
            state = u ^ (t + t) * 355 - (u - t);

            // The selector is the low two bits of highestOneBit(k) ^ t, and default handles 3.
            switch ((Integer.highestOneBit(k) ^ t) & 3) {
                case 0:
                    t = (Integer.lowestOneBit(state) ^ state) - (state + x) * 297;
                    break;
                case 1:
                    state = Integer.bitCount(state) ^ t ^ t - x;
                    break;
                case 2:
                    t -= (Integer.reverseBytes(state) ^ x) - last * x;
                    break;
                default:
                    t ^= t * last + ((last | t) ^ t & 0x288);
                    break;
            }
            y = t - (Integer.reverseBytes(t) ^ t);
            sb.append((char) (((Integer.rotateLeft(x, 11) ^ state ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int. value enters through x and again directly in the comparison and the final
     * sum.
     */
    public int mixSingleAlt(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverse(x);
        int z = 448002616;
        int y = reversed ^ 0x1ab3fa38;
        // y >>> 24 lies in 0..255, so the else branch can run only for value in 0..255.
        if (y >>> 24 != value) {
            y ^= x + x + y * y;
        } else {
            z = 448002616 - ((x + x) * 575 - 448002616 * value);
        }
        int t = (seed | y) ^ y & 0x372;
        int shift = y & 0x1f;
        int u = t - (z >>> shift);
        int w = y ^ Integer.rotateRight(z, shift);
        int term = u + ((w + w) * 173 - u * z);
        for (int i = 0; i < 2; i++) {
            term ^= w >>> (w & 0x1f);
            w ^= (w | z) ^ w & 0xdd;
        }
        int m = term & 0x374 ^ (term | term);
        // value + m - w * m is computed first, then XORed with m ^ rotateLeft(z, 7).
        return value + m - w * m ^ (m ^ Integer.rotateLeft(z, 7));
    }

    /**
     * Hashes up to 16 by 16 cells like hashMatrix, with its own chain. It reads each row right to
     * left and skips null rows.
     */
    public long hashMatrixAlt(int[][] m2) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int g = 448002969;
        int b = reversed ^ 0x1ab3fb99;
        int rows = (m2 == null) ? 0 : Math.min(m2.length, 16);
        for (int r = 0; r < rows; ++r) {
            int[] row = m2[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; ++c) {
                int x = m2[r][cols - 1 - c];
                // A fresh two-slot array per cell, folded into g through bit counts.
                int[] mix = new int[2];
                g += (g | g) ^ g & 0x309;
                b ^= (a + g) * 851 + (a - x);
                mix[0] = g + g;
                mix[1] = g - seed;
                for (int i = 0; i < mix.length; i++) {
                    g ^= Integer.bitCount(mix[i]) ^ b;
                }
                a = b >>> (a & 0x1f) ^ a * g;
            }
        }
        return (long) (Integer.rotateLeft(g, 17) - b ^ a) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty chunks, as splitChunks
     * does. A null input gives an empty list.
     */
    public List<String> splitChunksB(String input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int g = 448002956;
        int b = reversed ^ 0x1ab3fb8c;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char last = input.charAt(n - 1 - i);
            int t = (a + a) * 459 ^ (b + g) * 265;
            int r_Ka = t ^ b * t + (g >> (t & 0x1f));
            g ^= b << (r_Ka & 0x1f);
            for (int j = 1; j >= 0; j--) {
                if ((Integer.bitCount(seed) ^ b) != r_Ka) {
                    r_Ka -= r_Ka << (g & 0x1f);
                } else {
                    r_Ka = (r_Ka + j) * 281 ^ (r_Ka + b) * 905;
                }
            }
            a = b * b;
            cur.append(last);
            // & 5 tests bits 0 and 2. For example, a combined value of 2 closes the chunk (2 & 5 =
            // 0) but 4 does not.
            if (((Integer.rotateLeft(g, 27) - b ^ a) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Builds two positive longs from a, b and register bytes, takes their gcd with Euclid's loop,
     * and XORs it with g, rotated w and z.
     */
    public long gcdLongB(int a, int b) {
        int u = a ^ b ^ seed;
        int B = 0x1ab3fb07 ^ Integer.bitCount(u);
        Integer.reverseBytes(B);
        for (int i = 0; i < 2; i++) {
            B -= B - B ^ (seed + B) * 967;
        }
        int y = u ^ a;
        int g = u - (u * y - (B - u));
        int shift = a & 0x1f;
        int v = (y ^ B) + Integer.rotateRight(y, shift);
        int w = v << shift ^ (v ^ a);
        int z = B + ((w | a) ^ w & 0x3c7);
        // Both operands are |a| or |b| plus a register byte plus 1, so bb starts at 1 or more.
        long aa = Math.abs((long) a) + (g & 0xff) + 1L;
        long bb = Math.abs((long) b) + (w & 0xff) + 1L;
        while (bb != 0) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }
        return aa ^ (g ^ Integer.rotateLeft(w, 13) ^ z);
    }

    /**
     * Like gcdLongB, but with its own derivation of the register bytes added to |a| and |b|.
     */
    public long gcdLongC(int a, int b) {
        int u = a ^ b ^ seed;
        int B = Integer.reverseBytes(u) ^ 0x1ab3fa83;
        for (int i = 0; i < 4; i++) {
            // Each round sets u to 2u - a, wrapping on overflow. For u = 5 and a = 1 it goes 9,
            // 17, 33, 65.
            u += u - a;
            B += Integer.bitCount(B) ^ B ^ (u ^ B);
        }
        int y = 0x1ab3fa83 ^ (Integer.lowestOneBit(seed) ^ 0x1ab3fa83) + (0x1ab3fa83 ^ a);
        int c = u - (y - u + y * a);
        int g;
        // Signed comparison. Either branch sets g, and only the first also changes y before y
        // supplies bb's byte.
        if ((Integer.reverse(y) ^ y) < c) {
            g = B - (c ^ c ^ B * y);
            y ^= g - y + (seed + g);
        } else {
            g = B - (((c | y) ^ c & 0xe7) - Integer.rotateRight(B, B & 0x1f));
        }
        int t = c ^ (Integer.reverse(seed) ^ c) + (g ^ c);
        long aa = Math.abs((long) a) + (t & 0xff) + 1L;
        long bb = Math.abs((long) b) + (y & 0xff) + 1L;
        while (bb != 0) {
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }
        return aa ^ (t ^ Integer.rotateLeft(y, 27) ^ g);
    }
}
