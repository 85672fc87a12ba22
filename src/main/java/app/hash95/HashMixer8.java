/*
 * Turns arrays, strings, grids, maps and single ints into deterministic scrambled outputs computed
 * from the arguments and the public seed field. Most methods derive two or three 32-bit
 * accumulators from seed, often xored with an argument. They then walk a capped prefix of the
 * input (32 elements, 64 characters, or a 16 by 16 corner) and update the accumulators with
 * shifts, rotations and wrapping multiplication. Each emits one output per element or one folded
 * value. No method writes any field, so calls are independent, but seed is reread throughout each
 * call and must stay unchanged during one for results to repeat. Throughout, (x | x) ^ x & M
 * reduces to x & ~M, since & binds tighter than ^.
 */
package app.hash95;

import app.hash95.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Utility that hashes and permutes arrays, strings, and numeric inputs with a custom mixer. */
public final class HashMixer8 {

    /**
     * Public and mutable; every method reads it at call time, so assigning it changes the output
     * of all later calls.
     */
    public int seed = 452106;
    public final long salt;

    public HashMixer8() {
        salt = 815863017L;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes; a null array gives
     * an empty result. count only seeds h1 and does not limit how many bytes are read.
     */
    public byte[] mixBytes(byte[] data, int count) {
        int h1 = Integer.reverse(count ^ seed) ^ 0x30a1154b;
        int h2 = 815863115;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] buf = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = data[i];
            // v is a signed byte, so bytes above 0x7f enter sum as negatives from -128 to -1.
            int sum = h1 + v;
            int t = h2 + (sum + sum) * 949;
            int h3;
            // The test (seed ^ sum) < 1 takes the first branch when the xor is zero or has its
            // sign bit set.
            if ((seed ^ sum) < 1) h3 = t + (t * sum ^ (Integer.reverseBytes(h1) ^ t));
            else h3 = t ^ h1 >>> (h1 & 0x1f);

            // The left side is sum & ~0x1d2; for sum = 0x1ff it is 0x02d. Only an exact match with
            // h3 takes the branch that also advances h1.
            if (((sum | sum) ^ sum & 0x1d2) == h3) {
                h2 = h3 ^ ((h1 | h1) ^ h1 & 0x3cd);
                h1 += (seed + h2) * 983;
            } else {
                h2 = h3 + (((v | sum) ^ sum & 0x20) + (h1 >> (h3 & 0x1f)));
            }

            // Parses as (rotateLeft(h2, 1) - h1) ^ sum; the byte cast keeps only the low eight
            // bits.
            buf[i] = (byte) (Integer.rotateLeft(h2, 1) - h1 ^ sum);
        }
        return buf;
    }

    /**
     * Folds at most a 16 by 16 corner of a possibly ragged grid into one long; null rows are
     * skipped, longer rows are truncated, and a null or empty grid returns the fold of the initial
     * accumulators.
     */
    public long hashNestedWide(int[][] grid) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x30a118b4;
        int h2 = 815863988;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // state advances before each cell is mixed, so the same cell value at a different
                // position makes a different contribution.
                state += (seed ^ h1) - Integer.rotateLeft(state, h1 & 0x1f);
                int t = h1 ^ Integer.lowestOneBit(v);
                for (int spin = 0; spin < 4; spin++) {
                    // Each of the four spins updates either state or t, never both, depending on
                    // how the top set bit of state, xored with h2, compares with h2.
                    if ((Integer.highestOneBit(state) ^ h2) < h2) state -= Integer.rotateRight(state, seed & 0x1f);
                    else t -= ((h2 | h2) ^ h2 & 0x179) - (Integer.reverseBytes(t) ^ state);
                }
                int mashed = t + state * t;
                h2 ^= (Integer.lowestOneBit(h2) ^ h2) - Integer.rotateLeft(mashed, v & 0x1f);
                h1 = mashed + (mashed * h2 - (seed ^ state));
            }
        }
        // The cast and shift put the mixed int in bits 32 to 63, and h2 & 0xffffffffL zero-extends
        // h2 into bits 0 to 31, so a negative h2 such as -1 contributes 0x00000000FFFFFFFF rather
        // than all ones. Most long-producing methods below use this same layout.
        return (long) (Integer.rotateLeft(h2, 19) + h1 ^ state) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Returns a running xor: out[i] is the xor of the packed words for elements 0 through i, so
     * out[0] is the first word alone and the length is min(length, 32).
     */
    public long[] cumulativeHash(int[] vals) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x30a1173e;
        int h2 = 815863614;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // The product state * vals[i] wraps on overflow; h2 enters both directly and with its
            // mask bits cleared.
            int t = h2 - (state * vals[i] + ((h2 | h2) ^ h2 & 0x252));
            for (int spin = 0; spin < 4; spin++) {
            }
            // state is rebuilt from t and the top set bit of seed rather than accumulated, so the
            // previous state reaches the new one only through t.
            state = Integer.highestOneBit(seed) ^ t;
            h2 = t >>> (seed & 0x1f) ^ (state ^ t);
            acc ^= (long) (Integer.rotateLeft(h2, 21) - h1 ^ state) << 32 ^ h2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces that keep that reversed
     * order, so joining the result gives the reverse of the scanned prefix. Null or empty input
     * yields an empty array, and no piece is ever empty.
     */
    public String[] splitHashed(String input) {
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x30a115b7;
        int h2 = 815863223;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks from index len-1 down to 0, so for a 100-character string
            // character 63 is read first and characters 64 to 99 are never seen.
            char ch = s.charAt(len - 1 - i);
            int t = h2 + ch - state * h1;
            for (int j = 0; j < 3; j++) {
                if (state - t > state) state ^= t * h1 ^ (state ^ h1);
                else h1 ^= h1 << (t & 0x1f);
            }
            h2 = t + (t + h1) * 283;
            h1 += state & 0x7f ^ (state | h1) ^ (h2 ^ ch);
            state = h1 + h1;
            int k = 4;
            do {
                h2 ^= h1 ^ h2;
                h1 -= h2 - h2;
            } while (--k > 0);
            sb.append(ch);
            // A piece ends after the current character when bits 1 and 2 of the mix are both zero;
            // the mask 6 is binary 110.
            if (((Integer.rotateLeft(h2, 20) ^ state ^ h1) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end on a cut.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 ints to one output at the same index; state accumulates the
     * inputs, so every output depends on all earlier elements.
     */
    public int[] mixIntArray(int[] input) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x30a11561;
        int h2 = 815863137;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] buf = new int[len];

        for (int i = 0; i < len; i++) {
            int val = input[i];
            // h2 ^ h2 is zero, so t comes out as h2 + h1 - seed.
            int t = h2 + (h2 ^ h2 ^ h1 - seed);
            state += t + h1 + val;
            h2 = t - (((t | seed) ^ t & 0x121) - t * state);
            // The low five bits of the input choose the rotation distance.
            h2 = Integer.rotateRight(h2, val & 0x1f);
            int shift = state & 0x1f;
            Integer.rotateLeft(h2, shift);
            Integer.rotateRight(h1, shift);

            for (int j = 0; j < 3; j++) {
                h2 -= h1 - state ^ state - h2;
            }

            // Parses as (rotateLeft(h2, 3) + h1) ^ state.
            buf[i] = Integer.rotateLeft(h2, 3) + h1 ^ state;
        }
        return buf;
    }

    /**
     * Counts the first 32 strings under derived keys: the trimmed string (null becomes empty)
     * followed by a hex suffix from 0 to 1f taken from the evolving hash. Because h1 and h2 change
     * with every element, the same word at two positions can land under different keys, so a count
     * reflects hits on one key. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] strings) {
        int h1 = Integer.reverseBytes(seed) ^ 0x30a116b6;
        int h2 = 815863478;
        int len = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int i = 0;
        while (i < len) {
            String s = strings[i];
            // The hash code only steers the mixing; the key itself still uses the trimmed text.
            int hval = s == null ? 0 : s.hashCode();
            int high = Integer.highestOneBit(hval) ^ h1;
            h2 -= Integer.rotateRight(high, seed & 0x1f) + (Integer.bitCount(hval) ^ h2);

            for (int loop = 0; loop < 4; loop++) {
                // Each of the four passes either adds into h1 or multiplies h2 by h1, depending on
                // whether the wrapped (h2 + seed) * 111 equals h1.
                if ((h2 + seed) * 111 != h1) h1 += high + seed + (seed + h2) * 523;
                else h2 *= h1;
            }

            // & 0x1f keeps the suffix in 0..31, so toHexString gives one or two digits, for
            // example 5 gives "5" and 26 gives "1a".
            String key = (strings[i] == null ? "" : strings[i].trim())
                    + Integer.toHexString((h2 - h1 ^ high ^ Integer.rotateLeft(h2, 8) ^ h1) & 0x1f);

            Integer previous = m.get(key);
            int count = 1;
            // A key seen before gets its stored count plus one; a new key starts at one.
            if (previous != null) count = 1 + previous.intValue();
            m.put(key, count);
            i++;
        }
        return m;
    }

    /**
     * Same keyed counting as tallyStrings but with its own mixing chain, where the key suffix also
     * depends on state; counts are per derived key in first-seen order.
     */
    public Map<String, Integer> tallyHashes(String[] strings) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x30a1175b;
        int h2 = 815863643;
        int len = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int i = 0;
        while (i < len) {
            String s = strings[i];
            int hval = s == null ? 0 : s.hashCode();
            int t = h2 ^ (h2 ^ hval ^ (h2 + state) * 173);
            int u = state ^ (Integer.lowestOneBit(hval) ^ state) - h1 * h1;
            h1 = Integer.rotateLeft(h1, u & 0x1f) - (h1 & 0x137 ^ (h1 | u));
            h2 = t ^ Integer.rotateRight(h1, h1 & 0x1f);
            int count = 1;

            // A positive rotation of u takes the shift branch; zero or negative values add into u
            // instead, which then feeds state.
            if (Integer.rotateRight(u, seed & 0x1f) >= 1) {
                h2 -= u >> (u & 0x1f);
            } else {
                u += Integer.bitCount(h2) ^ h1;
            }

            state = u + (h2 - u - (h1 + h2) * 521);

            String key2 = (strings[i] == null ? "" : strings[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h2, 15) + h1 ^ state) & 0x1f);

            Integer previous = m.get(key2);
            if (previous != null) count = 1 + previous.intValue();
            m.put(key2, count);
            i++;
        }
        return m;
    }

    /**
     * One output int per input among the first 32; state, h1 and h2 persist across elements, so
     * each output depends on the order of the inputs.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x30a11873;
        int h2 = 815863923;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = input[i];
            state ^= h2 + h2 - (Integer.reverse(h2) ^ h2);

            int spin = 3;
            while (spin-- > 0) {
                // state - state is zero, so this subtracts state >> (val & 0x1f), an arithmetic
                // shift that keeps the sign.
                h2 -= state - state + (state >> (val & 0x1f));
                // Each of the three spins squares state with wrapping, feeding all of its bits
                // back.
                state = (state + h1) * 549 + state * state;
            }

            h1 -= (h2 + val) * 401 + ((seed | h2) ^ h2 & 0x8c);
            int t = h2 ^ ((state | h2) ^ state & 0x321 ^ h2 + h2);
            h2 = t - Integer.rotateRight(t, val & 0x1f) ^ ((seed | state) ^ state & 0xcd);

            out[i] = Integer.rotateLeft(h2, 3) ^ state ^ h1;
        }
        return out;
    }

    /**
     * Returns one printable character per scanned character, for the first 64 characters read from
     * last to first, so the result length is min(length, 64) and null or empty input gives an
     * empty string.
     */
    public String hashString(String s) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x30a1167d;
        int h2 = 815863421;
        String data = s == null ? "" : s;
        int n = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = data.charAt(n - 1 - i);
            for (int j = 2; j > 0; j--) {
                // Two passes per character; the first branch adds h2 shifted right by the
                // character's low five bits into h1, the other runs only when the rotated state
                // equals h1 exactly.
                if (Integer.rotateRight(state, h1 & 0x1f) != h1) {
                    h1 += h2 >>> (ch & 0x1f);
                } else {
                    state += h1 - h2 ^ (Integer.highestOneBit(state) ^ h2);
                }
            }

            h1 += state + ch;
            // product is kept so the same h1 * ch term feeds both state and u.
            int product = h1 * ch;
            state = ((h1 | h1) ^ h1 & 0x2aa ^ product) - ((h2 + h2) * 943 - (h1 << (ch & 0x1f)));
            int t = h2 - (state - seed);
            int u = t ^ product - Integer.rotateLeft(h1, t & 0x1f);
            if (h1 - u < state) {
                h2 = u - (h1 - seed);
                state ^= (state | h2) ^ state & 0x22e;
            } else {
                h2 = u + ((ch ^ h1) - (state - u));
            }

            // & 0x3f gives 0..63, and adding 32 maps it to characters 32 (space) through 95
            // (underscore).
            sb.append((char) (((Integer.rotateLeft(h2, 30) ^ state ^ h1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the gcd of two offset operands xored with a mix word. The operands are |left| and
     * |right|, each raised by one plus the low byte of a derived value, so both are at least 1 and
     * the loop always ends.
     */
    public long gcdMix(int left, int right) {
        int mixed = left ^ right ^ seed;
        int b = Integer.reverse(mixed) ^ 0x30a11652;
        int c = Integer.reverseBytes(b) ^ 0x30a11652;
        int d = 815863378 + b;
        int e = mixed + (mixed + 815863378) + (c - d);
        int f = e + (d ^ (Integer.lowestOneBit(e) ^ b));
        int g = b ^ seed;
        int hi = (g | f) ^ g & 0x285 ^ 0x30a1227a;
        int lo = f ^ g ^ seed * g;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, since its absolute
        // value 2147483648 does not fit in an int; the added offset ranges from 1 to 256.
        long x = Math.abs((long) left) + (lo & 0xff) + 1L;
        long y = Math.abs((long) right) + (hi & 0xff) + 1L;
        // Euclid's algorithm on the offset operands
        while (y != 0) {
            // For x = 16 and y = 24: 16 % 24 = 16 swaps to x = 24, y = 16; 24 % 16 = 8 gives x =
            // 16, y = 8; 16 % 8 = 0 ends with x = 8. A smaller x is swapped in by the first step.
            long tmp2 = x % y;
            x = y;
            y = tmp2;
        }
        // The int lo ^ (rotateLeft(hi, 10) - g) is sign-extended to long before the xor, so a
        // negative mix word flips all 32 high bits of the gcd.
        return x ^ (lo ^ Integer.rotateLeft(hi, 10) - g);
    }

    /**
     * Same gcd-and-xor shape as gcdMix, with h1 and h2 stirred by four rounds and the final mix
     * also folding in product = t * left.
     */
    public long gcdMixRounds(int left, int right) {
        int mixed = left ^ right ^ seed;
        int h1 = Integer.reverse(mixed) ^ 0x30a11718;
        int h2 = 815863576;
        int rounds = 4;
        // The post-decrement test runs the body four times, with rounds equal to 3, 2, 1 and 0
        // inside it, and those values feed reverseBytes.
        while (rounds-- > 0) {
            h2 -= (h2 >>> (left & 0x1f)) + ((mixed | h2) ^ mixed & 0x27);
            h1 = (Integer.reverseBytes(rounds) ^ mixed) - Integer.rotateLeft(h1, seed & 0x1f);
        }
        // h1 ^ h1 is zero, so t equals h1.
        int t = h1 + (h1 ^ h1);
        Integer.reverse(mixed);
        for (int j = 0; j < 2; j++) {
            mixed ^= (mixed ^ h2) - (Integer.bitCount(seed) ^ mixed);
        }
        int u = ((t | t) ^ t & 0x19f) - (h2 ^ seed);
        // A wrapping product, reused in both lo and the returned mix.
        int product = t * left;
        int lo = mixed - ((mixed + mixed) * 463 + (product >>> (mixed & 0x1f)));
        int hi = Integer.rotateLeft(u, u & 0x1f);
        long x = Math.abs((long) left) + (lo & 0xff) + 1L;
        long y = Math.abs((long) right) + (hi & 0xff) + 1L;
        // Euclid's algorithm on the offset operands
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (lo ^ Integer.rotateLeft(hi, 28) - product);
    }

    /**
     * Variant of gcdMix whose lo and hi are adjusted by a four-way switch before the offset gcd is
     * taken.
     */
    public long gcdMixBranched(int left, int right) {
        int mixed = left ^ right ^ seed;
        int rev = 0x30a11530 ^ Integer.reverse(mixed);
        int hi = -658375120 - (rev - mixed);
        // mixed ^ mixed is zero, so mix is rev ^ -(mixed ^ rev).
        int mix = rev ^ (mixed ^ mixed) - (mixed ^ rev);
        int rounds = 3;
        // The do-while tests after the body, so it runs three times as rounds goes 3, 2, 1.
        do {
            hi -= mixed + left ^ Integer.rotateLeft(mix, seed & 0x1f);
            mixed -= mixed * hi ^ mixed + mix;
        } while (--rounds > 0);
        int lo = mixed - ((Integer.lowestOneBit(mix) ^ mixed) - (mix + mixed) * 15);
        // Only the low two bits of the rotated mix choose the branch, so 3 lands in default; case
        // 0 zeroes mix, which then drops out of the returned mix word.
        switch (3 & Integer.rotateLeft(mix, mix & 0x1f)) {
            case 0:
                mix -= mix;
                break;
            case 1:
                hi ^= hi - mix + (hi - lo);
                break;
            case 2:
                lo ^= mix - left ^ (seed + hi) * 595;
                break;
            default:
                lo += lo ^ mix;
                break;
        }
        long x = Math.abs((long) left) + (lo & 0xff) + 1L;
        long y = Math.abs((long) right) + (hi & 0xff) + 1L;
        // Euclid's algorithm on the offset operands
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (lo ^ Integer.rotateLeft(hi, 8) + mix);
    }

    /**
     * Like cumulativeHash but accumulating with wrapping long addition, so out[i] is the sum of
     * the packed words for elements 0 through i.
     */
    public long[] cumulativeSum(int[] data) {
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x30a11632;
        int h2 = 815863346;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Parses as h2 += (h2 + v) ^ (h2 - h2); xor with zero leaves h2 = 2 * h2 + v, so h2 =
            // 5 and v = 3 give 13.
            h2 += h2 + v ^ h2 - h2;

            // Runs exactly once per element.
            for (int t = 0; t < 1; t++) {
                int u = state - ((h2 | state) ^ h2 & 0x17);
                state = u + (u + h1 ^ (h1 + h2) * 851);
            }
            h1 = Integer.rotateRight(state, seed & 0x1f) ^ ((seed | state) ^ state & 0x3c1) + v * h2;

            // The long sum wraps silently on overflow.
            acc += (long) (Integer.rotateLeft(h2, 15) + h1 ^ state) << 32 ^ h2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor (k + 1) / (|h1| + 1) with k from 0
     * to 127, so signs are kept, zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] mixDoubles(double[] input) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x30a1155b;
        int h2 = 815863131;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE bit pattern, so the
            // sign, exponent and upper mantissa bits do not reach the mixer.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = h2 - (h2 ^ state);
            state = Integer.rotateRight(t, seed & 0x1f) - (state ^ Integer.highestOneBit(bits));
            // Parses as (t - state) & 3, a value from 0 to 3.
            switch (t - state & 3) {
                case 0:
                    state -= state ^ h1;
                    break;
                case 1:
                    state += seed ^ h1;
                    break;
                case 2:
                    h1 -= (t | t) ^ t & 0x24b;
                    break;
                case 3:
                    h1 += (h1 << (state & 0x1f)) - ((state | state) ^ state & 0x174);
                    break;
                default:
                    t = Integer.rotateRight(h1, h1 & 0x1f);
                    break;
            }
            h2 = t >> (t & 0x1f);
            int u = h1 - (h2 - (state ^ state));
            h1 = u ^ h2 * u;
            // Casting h1 to double before Math.abs avoids the int overflow at Integer.MIN_VALUE,
            // and the +1.0 keeps the divisor at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(h2, 11) ^ state ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling contract as mixDoubles, with the factor (k + 1) / (|h1| + 1) for k from 0 to
     * 127 taken from a different chain with four feedback rounds per element.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x30a11899;
        int h2 = 815863961;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // (h2 ^ h2) and (h1 ^ h1) are zero, so t is state - (h2 >> (seed & 0x1f)).
            int t = state - (h2 >> (seed & 0x1f)) ^ (h2 ^ h2) - (h1 ^ h1);
            // Parses as (h1 << (t & 0x1f)) & 3; any shift of 2 or more clears both low bits, so
            // case 0 is taken whenever t & 0x1f is at least 2.
            switch (h1 << (t & 0x1f) & 3) {
                case 0:
                    t ^= h1 + h2;
                    break;
                case 1:
                    h2 = ((t | bits) ^ t & 0x262) + (h2 << (bits & 0x1f));
                    break;
                case 2:
                    h2 += h1 >>> (h2 & 0x1f);
                    break;
                case 3:
                    t -= Integer.lowestOneBit(t) ^ h2;
                    break;
                default:
                    h1 += seed * h2;
                    break;
            }
            state = t ^ Integer.bitCount(h1);
            for (int j = 0; j < 4; j++) {
                h1 = (Integer.reverse(h1) ^ state) + state * h2;
                state ^= Integer.rotateRight(h1, seed & 0x1f);
            }
            out[i] = values[i] * (((Integer.rotateLeft(h2, 15) - h1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in their original order, into non-empty pieces whose
     * concatenation is that prefix; a cut follows a character when bits 1 and 2 of check are zero.
     */
    public String[] splitSegments(String input) {
        int h1 = Integer.reverse(seed) ^ 0x30a1189a;
        int h2 = 815863962;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int tmp = h2 + h2;
            int t = tmp - ((tmp | ch) ^ tmp & 0x215);
            // h2 - h2 is zero, so offset equals h2.
            int offset = h2 + (h2 - h2);
            int u = offset + (offset * ch - (offset - h1));
            for (int j = 0; j < 2; j++) {
                t ^= u - u + (t + h1) * 465;
                u ^= (seed + h1) * 703 + (Integer.highestOneBit(u) ^ h1);
            }
            h2 = (t >> (u & 0x1f)) - (t ^ h1);
            cur.append(ch);
            int check = Integer.rotateLeft(h2, 29) ^ t ^ h1;
            if ((check & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps any tail after the last cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Running wrapping sum of packed words, one per element of the first 32 ints.
     */
    public long[] cumulativeLongs(int[] vals) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x30a11870;
        int h2 = 815863920;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t;
            // When the branch is taken, state is reduced by h1 shifted by the low five bits of h2,
            // and t builds on the reduced state.
            if ((Integer.reverse(h2) ^ h2) < h2) {
                int shift = h2 & 0x1f;
                state -= h1 << shift;
                t = h2 + ((state >>> shift) + Integer.rotateRight(h1, seed & 0x1f));
            } else {
                t = h2 ^ state * h2;
            }
            // Parses as h1 * h1 + ((state - (h1 - seed)) >> (t & 0x1f)), because the shift binds
            // looser than the subtraction.
            state = h1 * h1 + (state - (h1 - seed) >> (t & 0x1f));
            h2 = t - (Integer.bitCount(state) ^ t ^ state >>> (v & 0x1f));

            for (int j = 0; j < 2; j++) {
                // Compares state shifted unsigned by its own low five bits with h1 as signed ints.
                if (state >>> (state & 0x1f) < h1) state ^= (Integer.bitCount(v) ^ state) + (state + h2) * 777;
                else state -= state ^ state ^ state - h2;
            }
            acc += (long) (Integer.rotateLeft(h2, 14) + h1 ^ state) << 32 ^ h2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the last index whose signature equals needle, or -1;
     * the loop does not stop at a match, so a later match overwrites an earlier one. Each
     * signature depends on all elements up to and including i, not on haystack[i] alone.
     */
    public int searchMixed(int[] haystack, int needle) {
        int h1 = seed ^ needle;
        Integer.bitCount(h1);
        int len = haystack == null ? 0 : Math.min(haystack.length, 32);
        int h3 = 815863724;
        int foundIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = haystack[i];
            // Parses as (h3 | seed) ^ (h3 & 0x270), since & binds tighter than ^.
            int t = (h3 | seed) ^ h3 & 0x270;
            int mixed = t + t * v;
            int combined = h1 ^ h3 + seed + (h1 + v);
            int spread = (v + combined) * 949;
            // Parses as (mixed >> (mixed & 0x1f)) & 3; values 2 and 3 both take default.
            switch (mixed >> (mixed & 0x1f) & 3) {
                case 0:
                    combined ^= mixed;
                    combined ^= (mixed + spread) * 499;
                    break;
                case 1:
                    spread += combined * mixed;
                    break;
                default:
                    combined ^= combined * spread;
                    break;
            }
            h3 = ((spread | combined) ^ spread & 0xfe) + spread;
            // The product wraps, so the comparison with 21 is on the wrapped value and can hold
            // for large operands.
            if ((combined + mixed) * 885 <= 21) {
                h1 = (combined ^ (combined + h3) * 613 + (h3 - mixed)) + (mixed * seed + (mixed >>> (seed & 0x1f)));
            } else {
                h1 = (combined ^ mixed) - (Integer.highestOneBit(h3) ^ mixed);
            }
            int signature = Integer.rotateLeft(h3, 6) ^ h1 ^ mixed;
            if (signature == needle) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Derives one mixed int per element of the first 32, then sorts those values; the result holds
     * derived values, not the inputs, and its order does not show which input produced which
     * value.
     */
    public int[] sortMixed(int[] data, boolean desc) {
        int state = seed;
        int h1 = 0x30a11598 ^ Integer.reverse(state);
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            int t = h1 - (h1 >> (h1 & 0x1f));
            int u = Integer.rotateRight(t, state & 0x1f) - (t >>> (val & 0x1f));
            int w = state - Integer.rotateRight(u, t & 0x1f);
            h1 = t + (Integer.reverseBytes(val) ^ u ^ u - seed);
            Integer.rotateLeft(h1, u & 0x1f);
            for (int j = 0; j < 2; j++) {
                h1 -= Integer.reverseBytes(h1) ^ h1 ^ w >>> (seed & 0x1f);
            }
            state = w ^ seed * w + h1 * u;
            out[i] = Integer.rotateLeft(u, 26) + h1 ^ state;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < out.length; i++) {
            // Insertion sort is stable and quadratic, which stays small at 32 elements; the strict
            // < and > tests leave equal values in derivation order.
            int key = out[i];
            int j = i - 1;
            if (desc) {
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            // Drops key into the gap left by the shifted elements; j is -1 when key belongs at the
            // front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets keyed 0 to 10, visiting them from the last index
     * down. Each list holds v ^ h1 rather than the raw value, in visiting order; TreeMap returns
     * buckets in ascending key order and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x30a11520;
        int h2 = 815863072;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            // The low five bits of v, used as a shift distance.
            int idx = v & 31;
            for (int j = 0; j < 2; j++) h1 *= h2;
            h2 ^= h1 + state + (h1 + seed) * 47;
            // state ^ state is zero, so t equals state.
            int t = state + (state ^ state);
            h1 -= (h1 >>> idx) - (h1 ^ h1);
            int u = t + (h1 + t) * 179;
            state = u - (u ^ v ^ (seed + h2) * 63);
            // & Integer.MAX_VALUE clears the sign bit so % 11 gives 0..10; a mixed value of -1
            // becomes 2147483647, and 2147483647 % 11 = 1.
            int b = ((Integer.rotateLeft(h2, 16) - h1 ^ state) & Integer.MAX_VALUE) % 11;
            // computeIfAbsent creates the list on the first value for a bucket and appends after
            // that.
            buckets.computeIfAbsent(b, k -> new ArrayList<>()).add(v ^ h1);
        }
        return buckets;
    }

    /**
     * Mixes a single int with the seed through one data-dependent branch; the same input and seed
     * always give the same result.
     */
    public int mixInt(int input) {
        int h1 = seed ^ input;
        int h2 = (Integer.reverse(h1) ^ 0x30a11623) + 101982916;
        int h3 = h1 + (h1 ^ seed);
        int mode = 815863331 - ((815863331 + h3) * 733 - h2 * seed);
        // (h3 ^ input) & 3 chooses the branch; 2 and 3 both go to default.
        switch ((h3 ^ input) & 3) {
            case 0:
                h3 -= Integer.rotateLeft(h3, mode & 0x1f);
                break;
            case 1:
                mode -= input + h3 + (seed + h3);
                break;
            default:
                h2 ^= (mode << (h3 & 0x1f)) - (h2 >>> (seed & 0x1f));
                break;
        }
        // Parses as (rotateLeft(mode, 26) + h2) ^ h3.
        return Integer.rotateLeft(mode, 26) + h2 ^ h3;
    }

    /**
     * Single-int scrambler; the low five bits of input set the rotation distance used twice below.
     */
    public int scrambleInt(int input) {
        int h1 = seed ^ input;
        int h2 = Integer.reverse(h1) ^ 0x30a11587;
        // Parses as h1 ^ (seed + h2).
        int h3 = h1 ^ seed + h2;
        int shift = input & 0x1f;
        int h5 = 815863175 + (Integer.rotateRight(h2, shift) + (Integer.reverse(h3) ^ h3));
        int h6 = ((h3 | input) ^ h3 & 0x2bb) - h5 * input ^ h5;
        int h7 = h3 ^ input;
        int rounds = 2;
        // Two passes, with rounds equal to 2 and then 1 inside the body.
        do {
            h3 = (h3 ^ (Integer.bitCount(h6) ^ h7)) + ((h6 | rounds) ^ h6 & 0x22);
        } while (--rounds > 0);
        int h9 = h6 - h3 * h6;
        // Compares bitCount(h9) ^ h9 with input as signed ints; the branch decides whether h7 and
        // h9 or h3 get the extra mixing.
        if ((Integer.bitCount(h9) ^ h9) < input) {
            h7 ^= Integer.reverse(h9);
            h9 -= Integer.rotateRight(h3, shift);
        } else {
            h3 += (input | h3) ^ h3 & 0x3bb ^ h9 + input;
        }
        return Integer.rotateLeft(h9, 17) ^ h3 ^ h7;
    }

    /**
     * Cuts the first 64 characters, in original order, into non-empty pieces, ending a piece
     * wherever bit 0 of the mix is zero.
     */
    public String[] splitOnPattern(String input) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x30a11841;
        int h2 = 815863873;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // state cancels, so t is -ch after wrapping.
            int t = state - (state + ch);
            int loop = 3;
            while (loop-- > 0) {
                h1 -= (t | h2) ^ t & 0x35b;
                // Inside the body loop takes 2, 1 and 0, so the last pass subtracts nothing from
                // t.
                t -= h2 * loop;
            }
            state = t + (Integer.lowestOneBit(ch) ^ t);
            int shift = ch & 0x1f;
            // Parses as h1 -= (h1 - ch - (state << shift)), which leaves h1 = ch + (state <<
            // shift).
            h1 -= h1 - ch - (state << shift);
            // h2 is h1 shifted by the character's low five bits, so its low shift bits are zero.
            h2 = h1 << shift;
            buf.append(ch);
            if (((Integer.rotateLeft(h2, 18) ^ state ^ h1) & 0x1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are pref, the original key and a hex suffix
     * from the running mix, with values turned into strings. A null map gives an empty map, and a
     * null pref acts as the empty string.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String pref) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x30a1174c;
        int h2 = 815863628;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = pref == null ? "" : pref;
        // Suffixes depend on the input's iteration order, so the same entry gets a different key
        // when the input map iterates differently.
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are converted the same
            // way.
            String key = String.valueOf(e.getKey());
            int u = h2 + state;
            int t = u + u ^ (state >>> (seed & 0x1f)) + ((h1 | h1) ^ h1 & 0x2bf);
            state -= (seed + h1) * 145 ^ (state ^ h1);
            switch (state + h1 & 3) {
                case 0:
                    Integer.reverseBytes(t);
                    break;
                case 1:
                    state -= state * state + (h1 + t) * 151;
                    break;
                case 2:
                    Integer.reverseBytes(state);
                    break;
                default:
                    t -= Integer.rotateLeft(h1, t & 0x1f) ^ (state ^ h1);
                    break;
            }
            h2 = t ^ (t + t) * 377;
            h1 = Integer.bitCount(state) ^ state;
            // toHexString prints the whole int unsigned, one to eight lowercase digits. If two
            // entries produce the same new key, the later put replaces the value while the key
            // keeps its first position.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(h2, 8) - h1 ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like searchMixed: returns the last index among the first 32 whose running signature equals
     * needle, or -1, using a different chain seeded from needle.
     */
    public int findMixedIndex(int[] haystack, int needle) {
        int h1 = seed ^ needle;
        int h3 = Integer.reverse(h1) ^ 0x30a1174a;
        int h2 = 815863626;
        int len = haystack == null ? 0 : Math.min(haystack.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = haystack[i];
            h2 ^= h1 * v;
            int t = h1 ^ (Integer.reverse(v) ^ h2);
            h1 = (t ^ (t + v) * 83) + Integer.rotateLeft(h3, h2 & 0x1f);
            // Takes the branch when h2 exceeds reverse(h3) ^ h2 as signed ints; otherwise h1 is
            // shifted left by the low five bits of v.
            if ((Integer.reverse(h3) ^ h2) < h2) {
                h2 = h3 >> (seed & 0x1f) ^ v + h2 ^ h2;
                h3 = Integer.rotateRight(h2, h2 & 0x1f);
            } else {
                h1 <<= v & 0x1f;
            }
            for (int j = 0; j < 2; j++) {
                // For j = 0 the test is h3 >= h3, so h1 is always rotated; for j = 1 reverse(1) is
                // Integer.MIN_VALUE, which flips the sign bit of h3 before comparing.
                if ((Integer.reverse(j) ^ h3) >= h3) h1 = Integer.rotateLeft(h1, seed & 0x1f);
                else h1 += Integer.lowestOneBit(h1) ^ h1;
            }
            int signature = Integer.rotateLeft(h2, 13) ^ h1 ^ h3;
            if (signature == needle) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Same reversed-prefix cutting as splitHashed but returning the ArrayList itself; a piece ends
     * when bit 1 of the mix is zero.
     */
    public List<String> splitToList(String input) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x30a115fd;
        int h2 = 815863293;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int shift = h1 & 0x1f;
            state -= Integer.rotateLeft(h2, shift) ^ state << shift;
            // h1 - (h1 - state) equals state after wrapping, so tmp is state.
            int tmp = h1 - (h1 - state);
            h1 = tmp ^ (h2 ^ state ^ tmp << (seed & 0x1f));
            int p = 3;
            // Three passes, with p equal to 3, 2 and 1.
            do {
                if (Integer.rotateLeft(h2, h2 & 0x1f) > state) {
                    h1 += (h1 + h1) * 359 - (h2 + h1);
                } else {
                    h2 += h2 << (seed & 0x1f) ^ h1 * p;
                }
            } while (--p > 0);
            int rounds = 4;
            while (rounds-- > 0) {
                // Tests state with the mask bits cleared against 12; rounds takes 3 down to 0
                // inside the body.
                if (((state | state) ^ state & 0x318) <= 12) {
                    h2 = h2 ^ Integer.bitCount(h1) ^ (h1 ^ state);
                } else {
                    state += Integer.rotateLeft(h1, rounds & 0x1f);
                }
            }
            cur.append(ch);
            int mixed = (Integer.rotateLeft(h2, 13) + h1 ^ state) & 2;
            if (mixed == 0) {
                lst.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) lst.add(cur.toString());
        return lst;
    }

    /**
     * Returns the last index among the first 32 whose signature equals val, or -1; the signature
     * for position i depends on every element before it.
     */
    public int indexOfHashed(int[] data, int val) {
        int h1 = seed ^ val;
        int h3 = Integer.reverse(h1) ^ 0x30a115a3;
        int h2 = 815863203;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            switch ((h1 ^ h1) & 3) {
                case 0:
                    h3 += h1 * h3 - h2 * h1;
                    break;
                case 1:
                    h2 += Integer.rotateLeft(h2, h3 & 0x1f) ^ (Integer.reverse(v) ^ h2);
                    break;
                default:
                    h2 -= Integer.rotateLeft(h2, h3 & 0x1f) ^ h2 + v;
                    break;
            }
            h1 += ((h3 | h2) ^ h3 & 0x81) - (h2 + h1) * 697;
            // Computed once and xored into h2 on both passes below.
            int square = h1 * h1;
            h2 = (v | h3) ^ h3 & 0x392;
            for (int j = 0; j < 2; j++) {
                h3 = (h3 ^ h2) - (h2 >>> (h2 & 0x1f));
                h2 ^= square;
            }
            int sign = Integer.rotateLeft(h2, 18) ^ h1 ^ h3;
            if (sign == val) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Hashes the first 64 characters in order to an int keyed by salt2 and seed; null or empty
     * text returns the fold of the initial values.
     */
    public int hashStringSeeded(String text, int salt2) {
        int h1 = salt2 ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x30a11548;
        int h3 = 815863112;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // (h1 + ch) & 3 picks one of four updates, so the character's low two bits steer the
            // path.
            switch ((h1 + ch) & 3) {
                case 0:
                    h3 ^= Integer.rotateRight(h2, h2 & 0x1f) ^ h1 >>> (h1 & 0x1f);
                    break;
                case 1:
                    h1 = h2 - h2 - (h1 ^ h3);
                    break;
                case 2:
                    h1 ^= (h3 ^ h3) - Integer.rotateRight(h2, h2 & 0x1f);
                    break;
                default:
                    h1 += h2 ^ seed ^ h3 << (h2 & 0x1f);
                    break;
            }
            int a = h3 << (h3 & 0x1f);
            int b = a ^ (h1 ^ a);
            int c = (h3 + b) * 439 - (h1 + ch);
            h2 = b * c;
            // When the rotated c is at least the character code, h1 becomes 2 * h1 + c, the seed
            // terms cancelling, and h2 is rebuilt from it.
            if (Integer.rotateRight(c, seed & 0x1f) >= ch) {
                h1 += h1 + seed + (c - seed);
                h2 = h1 - ch + (seed + h1) * 21;
            }
            // h3 carries h1 to the next character, offset by seed.
            h3 = h1 - seed;
        }
        return Integer.rotateLeft(h3, 14) + h2 ^ h1;
    }

    /**
     * Keyed string hash like hashStringSeeded, with secret in place of salt2 and a different
     * update chain.
     */
    public int hashStringKeyed(String text, int secret) {
        int h1 = secret ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x30a116de;
        int h3 = 815863518;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Four passes of the same update on h3 with h2 and ch unchanged.
            for (int t = 0; t < 4; t++) {
                h3 = h3 - ((h2 | ch) ^ h2 & 0x105) ^ ((h2 | h2) ^ h2 & 0x335);
            }
            // (h3 ^ ch) == ch holds exactly when h3 is zero.
            if ((h3 ^ ch) == ch) {
                h1 ^= h2 - ch ^ (h1 + h3) * 405;
                h2 ^= (h3 >>> (ch & 0x1f)) - seed * h1;
            } else {
                h3 ^= (seed ^ h1) + Integer.rotateRight(h1, h1 & 0x1f);
            }
            int mix = h2 - h3 ^ (ch + h3) * 9;
            int u = h2 ^ h1 + mix - (Integer.reverseBytes(h2) ^ mix);
            h2 = u + ((mix + mix) * 845 ^ u >> (u & 0x1f));
            h3 = mix + (Integer.rotateLeft(h2, h1 & 0x1f) - (h2 + h2));
        }
        return Integer.rotateLeft(h3, 29) - h2 ^ h1;
    }

    /**
     * Running xor of packed words for the first 32 ints; here h3, not h2, supplies the low half.
     */
    public long[] mixLongs(int[] input) {
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x30a116ad;
        int h3 = 815863469;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int val = input[i];
            int t = h3 + (((state | val) ^ state & 0x1b3) - Integer.rotateLeft(state, h3 & 0x1f));
            for (int j = 0; j < 3; j++) {
                h1 ^= ((t | state) ^ t & 0x114) + t * h1;
                t -= (t + seed) * 895 + Integer.rotateLeft(h1, seed & 0x1f);
            }
            int u = (h1 + h1) * 825 - (h1 ^ state);
            h1 = (state - val + (u + u) * 433 ^ u ^ t) + ((t | t) ^ t & 0x2ff);
            h3 = t + seed * state;
            acc ^= (long) (Integer.rotateLeft(h3, 14) ^ state ^ h1) << 32 ^ h3 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds at most a 16 by 16 corner of a ragged grid into one long, reading each row from column
     * cols-1 back to 0; null rows are skipped.
     */
    public long hashNestedSeq(int[][] grid) {
        int state = seed;
        int h2 = Integer.reverseBytes(state) ^ 0x30a1182e;
        int h3 = 815863854;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c reverses order within the first 16 columns, so columns past 16 are
                // never read.
                int v = grid[r][cols - 1 - c];
                // (h3 * h2) & 3 selects the update; 2 and 3 go to default.
                switch ((h3 * h2) & 3) {
                    case 0:
                        h2 -= (state >> (state & 0x1f)) + (Integer.highestOneBit(seed) ^ h3);
                        break;
                    case 1:
                        // h2 ^ h2 ^ v leaves h2 equal to v.
                        h2 ^= h2 ^ v;
                        break;
                    default:
                        state = state + state - (h2 >> (state & 0x1f));
                        break;
                }
                int t = state ^ state * h2;
                for (int spin = 0; spin < 4; spin++) {
                    if (t * t <= 27) t -= h3 * t - (h3 << (t & 0x1f));
                    else h3 ^= h2 >> (t & 0x1f);
                }
                state = t + (h2 ^ h3);
                int mix = state - h2 + ((v | state) ^ state & 0x367);
                // Parses as (mix + mix) >> (seed & 0x1f).
                h2 = mix + mix >> (seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h3, 16) - h2 ^ state) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Builds a new Hasher2 on each call and xors its mixInt result with seed, then mixes that
     * through one branch, so the result depends on Hasher2 as well as seed.
     */
    public int mixWithHelper(int input) {
        int h1 = new Hasher2().mixInt(input) ^ seed;
        int h2 = 0x30a11855 ^ Integer.bitCount(h1);
        int rotated = Integer.rotateLeft(h1, 21);
        int t = (Integer.highestOneBit(h2) ^ h1) - (rotated + h1);
        int acc = Integer.rotateLeft(h2, seed & 0x1f) ^ t;
        int res = h1 - (Integer.bitCount(seed) ^ acc);
        // (h2 >>> (res & 0x1f)) & 3 picks the branch; 2 and 3 fall to default.
        switch (h2 >>> (res & 0x1f) & 3) {
            case 0:
                acc = seed * h2;
                break;
            case 1:
                res += acc + h2;
                break;
            default:
                acc -= acc ^ res;
                break;
        }
        // Parses as res ^ (rotateLeft(acc, 17) + h2).
        return res ^ Integer.rotateLeft(acc, 17) + h2;
    }

    /**
     * Folds a capped, ragged int matrix to one long like hashNestedSeq, also reading each row
     * right to left, with a single update step per cell.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int h2 = Integer.reverseBytes(state) ^ 0x30a1152b;
        int h3 = 815863083;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                // Runs once per cell.
                for (int i = 0; i < 1; i++) {
                    // h3 - h3 is zero, so this subtracts rotateLeft(h3, h2 & 0x1f).
                    h2 -= h3 - h3 ^ Integer.rotateLeft(h3, h2 & 0x1f);
                    state -= h2 << (h2 & 0x1f);
                }
                int t = h2 ^ (state + v) * 777;
                h3 += (v ^ h3) - (h3 >> (t & 0x1f));
                h2 = t - (this.seed * state ^ (t + h3) * 817);
            }
        }
        return (long) (Integer.rotateLeft(h3, 3) - h2 ^ state) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Same keyed histogram shape as tallyStrings: the trimmed word plus a hex suffix 0..1f,
     * counted per derived key in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] words) {
        int h2 = Integer.bitCount(seed) ^ 0x30a11533;
        int h3 = 815863091;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> histogram = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = words[i];
            int hv = token == null ? 0 : token.hashCode();
            int shifted = h3 >>> (seed & 0x1f);
            int shift = h3 & 0x1f;
            int t = h2 - (shifted - (h2 >>> shift));
            int rot = Integer.rotateRight(h3, t & 0x1f);
            int count = 1;
            // The hash code only picks one of three updates through its low two bits xored with
            // h3.
            switch ((hv ^ h3) & 3) {
                case 0:
                    t -= rot ^ h3;
                    break;
                case 1:
                    h3 *= rot;
                    break;
                default:
                    // t ^ t is zero, so rot is xored with rotateRight(h3, shift).
                    rot ^= Integer.rotateRight(h3, shift) - (t ^ t);
                    break;
            }
            int mapped = rot - ((t & 0x3d3 ^ (t | rot)) - (Integer.reverseBytes(h3) ^ h3));
            h2 = mapped + h3;
            int checksum = Integer.rotateLeft(h3, 31) + h2 ^ mapped + (h3 << (h3 & 0x1f));
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString(checksum & 0x1f);
            Integer previous = histogram.get(key);
            if (previous != null) count = 1 + previous.intValue();
            histogram.put(key, count);
        }
        return histogram;
    }

    /**
     * Spreads the first 64 characters over 8 bins, each character adding a weight of 1 to 4 to one
     * bin, so the bin total lies between len and 4 * len; null or empty text gives all zeros.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x30a1175e;
        int h2 = 815863646;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < len; i++) {
            // A new two-slot array per character holds the two values folded into state by the
            // loop below.
            int[] parts = new int[2];
            char ch = s.charAt(i);
            state -= (h2 + state) * 503;
            int shifted = state >> (h1 & 0x1f);
            parts[0] = ch + h1;
            parts[1] = state >> (state & 0x1f);
            for (int j = 0; j < 2; j++) {
                state ^= parts[j] + state + (shifted - seed);
            }
            for (int j = 0; j < 2; j++) {
                state ^= Integer.lowestOneBit(seed);
                h1 += Integer.reverseBytes(seed) ^ h1 ^ ((state | seed) ^ state & 0x20);
            }
            h2 = shifted - (shifted >>> (shifted & 0x1f));
            // & 0x7fffffff clears the sign so % 8 stays in 0..7, and (h1 & 3) + 1 is the weight
            // added.
            bins[((Integer.rotateLeft(h2, 31) ^ state ^ h1) & 0x7fffffff) % 8] += (h1 & 3) + 1;
        }
        return bins;
    }

    /**
     * Last-match search over the first 32 elements like searchMixed, returning -1 when no running
     * signature equals needle.
     */
    public int searchMixedLast(int[] haystack, int needle) {
        int h1 = seed ^ needle;
        int h2 = 815863370;
        int h3 = Integer.bitCount(h1) ^ 0x30a1164a;
        int len = haystack == null ? 0 : Math.min(haystack.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = haystack[i];
            // h2 - h2 is zero, so t is h2 ^ ((h3 + h1) * 525).
            int t = h2 ^ (h3 + h1) * 525 - (h2 - h2);
            switch (t * t & 3) {
                case 0:
                    t ^= (Integer.lowestOneBit(t) ^ h3) + (Integer.lowestOneBit(seed) ^ h3);
                    break;
                case 1:
                    h3 ^= (seed ^ h1) - (h3 ^ t);
                    break;
                case 2:
                    h1 ^= ((h1 | h3) ^ h1 & 0x188) - h1 * h3;
                    break;
                case 3:
                    h3 -= h1 - t;
                    break;
                default:
                    h1 += (t + h1) * 629 ^ (h3 ^ h1);
                    break;
            }
            h2 = t ^ h3 - h1;
            h3 += Integer.bitCount(h1) ^ h2;
            // Parses as ((rotateLeft(h2, 25) - h3) ^ h1) == needle.
            if ((Integer.rotateLeft(h2, 25) - h3 ^ h1) == needle) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Maps the first 64 characters, in order, to characters 32 through 95, one per input; null
     * gives an empty string.
     */
    public String scrambleString(String src) {
        int state = seed;
        int h2 = Integer.bitCount(state) ^ 0x30a11884;
        String s = src == null ? "" : src;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int rounds = 2;
            for (int loop = 0; loop < 2; loop++) {
                if ((seed + 815863940) * 605 != state) {
                    h2 = (Integer.highestOneBit(ch) ^ 0x30a11884) + (815863940 >> (seed & 0x1f));
                } else {
                    state -= (Integer.lowestOneBit(815863940) ^ h2) + (h2 ^ 0x30a11884);
                }
            }
            int t = 0x30a11884 ^ h2;
            // Two passes with rounds 2 then 1, where lowestOneBit(2) is 2 and lowestOneBit(1) is
            // 1.
            do {
                h2 = (h2 ^ (seed + 815863940 ^ h2 + ch)) - (Integer.lowestOneBit(rounds) ^ 0x30a11884);
            } while (--rounds > 0);
            // Only t, derived from h2, and the current character feed the new state; the previous
            // state is overwritten.
            state = t ^ (Integer.reverse(ch) ^ t ^ (t + 815863940) * 123);
            h2 += ((state | h2) ^ state & 0x176) + (state + h2) * 209;
            sb.append((char) (((Integer.rotateLeft(815863940, 13) ^ state ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Running xor of packed words for the first 32 ints, with h3 in the low half and the rotated
     * value folded into the high half.
     */
    public long[] mixLongsAlt(int[] arr) {
        int h1 = Integer.bitCount(seed) ^ 0x30a118bc;
        int h3 = 815863996;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long s = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = Integer.rotateRight(h1, v & 0x1f) + h3 * v;
            int shift = t & 0x1f;
            int u = h1 ^ (Integer.rotateRight(h1, shift) ^ (Integer.lowestOneBit(v) ^ t));
            int rounds = 4;
            int rotated;
            // The body does not use rounds, so rotated ends as rotateLeft(t, shift).
            do {
                rotated = Integer.rotateLeft(t, shift);
            } while (--rounds > 0);
            for (int j = 0; j < 3; j++) {
                // Each of the three passes recomputes t from u, rotated and the previous t, which
                // feeds back through the final xor term.
                t = Integer.rotateRight(u, seed & 0x1f) ^ rotated >> (u & 0x1f)
                        ^ ((u | rotated) ^ u & 0x2b6 ^ u - u ^ t);
            }
            h3 = t ^ v * u;
            h1 = u + (Integer.reverseBytes(h3) ^ u);
            s ^= (long) (Integer.rotateLeft(h3, 16) - h1 ^ rotated) << 32 ^ h3 & 0xffffffffL;
            res[i] = s;
        }
        return res;
    }

    /**
     * Same derive-then-sort contract as sortMixed, with its own per-element mixer; the output
     * holds derived values sorted ascending or, with desc, descending.
     */
    public int[] sortMixedInts(int[] data, boolean desc) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x30a11710;
        int h2 = 815863568;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int m = state ^ h1 >>> (v & 0x1f);
            int rounds = 2;
            // Two passes, with rounds equal to 1 and then 0 inside the body; the second branch
            // folds that value into h1.
            while (rounds-- > 0) {
                if (h1 << (seed & 0x1f) < m) h2 ^= Integer.rotateRight(m, h1 & 0x1f);
                else h1 -= (m ^ rounds) - (h1 + h1) * 95;
            }
            int shifted = h2 >> (seed & 0x1f);
            int doubled = h2 + h2;
            h1 = shifted ^ doubled;
            for (int j = 0; j < 3; j++) {
                // Adds h1 with the mask bits cleared, xored with m + v; m then grows by h2 on each
                // pass.
                h1 += (h1 | h1) ^ h1 & 0x1d0 ^ m + v;
                m += h2;
            }
            state = m * h1;
            h2 += doubled - (Integer.highestOneBit(h1) ^ h2);
            out[i] = Integer.rotateLeft(h2, 12) - h1 ^ state;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            if (desc) {
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Running wrapping difference: out[i] is zero minus the sum of the packed words of elements 0
     * through i.
     */
    public long[] cumulativeDiff(int[] arr) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x30a11649;
        int h2 = 815863369;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long s = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // h1 - h1 is zero, so t is h1 >> (h2 & 0x1f).
            int t = (h1 >> (h2 & 0x1f)) + (h1 - h1);
            // t ^ t is zero, so u is t ^ (h1 >> (h1 & 0x1f)).
            int u = t ^ (h1 >> (h1 & 0x1f)) - (t ^ t);
            for (int j = 0; j < 2; j++) {
                // state evolves from seed alone and not from the array, so it follows the same
                // sequence for every input.
                state -= Integer.reverseBytes(state) ^ state ^ (seed + state) * 591;
            }
            h2 = u - ((u >>> (u & 0x1f)) - (h1 ^ u));
            h1 ^= h2 + v;
            s -= (long) (Integer.rotateLeft(h2, 22) - h1 ^ state) << 32 ^ h2 & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * One output byte per input byte for the first 32, keyed by key and seed; null gives an empty
     * array.
     */
    public byte[] scrambleBytes(byte[] arr, int key) {
        int h1 = key ^ seed;
        int h2 = 815863255;
        int h3 = Integer.bitCount(h1) ^ 0x30a115d7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = arr[i];
            h3 ^= h3 + h1;
            h2 ^= h2 + h1 ^ (h1 ^ h2);
            h1 ^= h2 ^ h3;
            for (int j = 0; j < 4; j++) {
                if ((h2 + h1) * 243 == j) h3 -= h3 - h1;
                else h2 ^= Integer.lowestOneBit(h2);
            }
            // The wrapping product is compared with h2; only when they are equal does h1 absorb h3
            // instead of h3 being updated.
            if ((h2 + v) * 943 != h2) {
                int t = h3 + ((h3 >>> (h1 & 0x1f)) + (h1 >>> (v & 0x1f)));
                h3 = t + ((h1 | t) ^ h1 & 0xad);
            } else {
                h1 += h1 + h3;
            }
            out[i] = (byte) (Integer.rotateLeft(h2, 29) - h3 ^ h1);
        }
        return out;
    }

    /**
     * Keyed byte mixer where the low five bits of each input byte set the rotation distances for
     * that step.
     */
    public byte[] mixBytesShift(byte[] arr, int k) {
        int h1 = k ^ seed;
        Integer.reverse(h1);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        int h3 = 815863394;
        for (int i = 0; i < len; i++) {
            byte v = arr[i];
            // v is signed, but & 0x1f still yields 0..31 for negative bytes; -1 gives 31.
            int shift = v & 0x1f;
            int t = Integer.rotateLeft(h3, shift);
            h3 -= (h1 + h1) * 545;
            h1 -= ((h1 | h1) ^ h1 & 0x147) - Integer.rotateRight(t, shift);
            int diff = t - Integer.rotateRight(t, shift);
            int h2;
            // Compares the signed product of the byte and h1 with diff; the first branch also
            // changes h3 for later bytes.
            if (v * h1 < diff) {
                h2 = (h1 + seed) * 419;
                h3 += h1 - seed - (h2 ^ h1);
            } else {
                // h3 - h3 is zero, so h2 is diff.
                h2 = diff ^ h3 - h3;
            }
            out[i] = (byte) (Integer.rotateLeft(h3, 23) ^ h1 ^ h2);
        }
        return out;
    }

    /**
     * Keyed byte mixer whose per-byte value res starts as h1 ^ v and is adjusted by one of four
     * branches.
     */
    public byte[] xorBytes(byte[] arr, int k) {
        int h1 = k ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x30a117e8;
        int h3 = 815863784;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = arr[i];
            h2 -= (h3 + h1) * 923 + (h2 ^ h1);
            int rounds = 3;
            // rounds takes 2, 1 and 0 inside the body.
            while (rounds-- > 0) {
                h1 ^= Integer.rotateLeft(h1, h2 & 0x1f) - ((h2 | rounds) ^ h2 & 0x33);
            }
            int res = h1 ^ v;
            // (h2 - seed) & 3 picks one of the four cases.
            switch ((h2 - seed) & 3) {
                case 0:
                    h2 ^= (h2 + res) * 763 ^ v * h1;
                    break;
                case 1:
                    res ^= (v + h2) * 905 - (Integer.lowestOneBit(seed) ^ res);
                    break;
                case 2:
                    res -= v + h2 - Integer.rotateLeft(h2, res & 0x1f);
                    break;
                case 3:
                    res -= h1 >> (v & 0x1f);
                    break;
                default:
                    h1 = h2 - h1;
                    break;
            }
            h3 = res - (seed + res);
            // Parses as (rotateLeft(h3, 7) + h2) ^ h1, truncated to the low byte.
            out[i] = (byte) (Integer.rotateLeft(h3, 7) + h2 ^ h1);
        }
        return out;
    }

    /**
     * Another keyed byte mixer, one output per byte of the first 32; null gives an empty array.
     */
    public byte[] scrambleKeyed(byte[] arr, int key) {
        int h1 = key ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x30a11845;
        int h3 = 815863877;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = arr[i];
            h1 = (h3 << (h3 & 0x1f)) - h1 * h2;
            int t = Integer.reverseBytes(h3) ^ h3 ^ h2 * v;
            int rounds = 2;
            // Parses as (h1 << (h2 & 0x1f)) & 3; a shift of 2 or more clears the low bits and
            // forces case 0.
            switch (h1 << (h2 & 0x1f) & 3) {
                case 0:
                    t <<= t & 0x1f;
                    break;
                case 1:
                    h1 = (t | v) ^ t & 0x20e;
                    break;
                case 2:
                    t ^= Integer.rotateLeft(t, v & 0x1f) + (h1 >> (t & 0x1f));
                    break;
                case 3:
                    h2 -= (t + h1) * 395 ^ (Integer.lowestOneBit(seed) ^ t);
                    break;
                default:
                    h2 += Integer.lowestOneBit(h2) ^ h2;
                    break;
            }
            h3 = (h2 >> (t & 0x1f)) + ((t | h2) ^ h2 & 0x16);
            do {
                h3 ^= h3 ^ h1;
                h2 ^= (h1 + seed) * 875;
            } while (--rounds > 0);
            h2 ^= seed * h2;
            out[i] = (byte) (Integer.rotateLeft(h3, 9) + h2 ^ h1);
        }
        return out;
    }

    /**
     * Printable-character hash of the first 64 characters read last to first, one output character
     * from 32 to 95 per input character.
     */
    public String hashStringChars(String s) {
        int state = seed;
        int h2 = Integer.reverseBytes(state) ^ 0x30a11817;
        int h3 = 815863831;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            h3 ^= (h3 ^ ch) - (state ^ seed);
            int t;
            if (seed + state != h3) {
                t = h2 + Integer.rotateRight(h2, ch & 0x1f);
                h3 ^= (h3 | ch) ^ h3 & 0x123;
            } else {
                t = h2 - (state + h2) * 415;
            }
            h2 = t ^ (t + ch) * 751 + (h3 - state);
            state ^= (Integer.bitCount(ch) ^ h2) + ((h2 | h3) ^ h2 & 0x37);
            int rounds = 3;
            while (rounds-- > 0) {
                // Parses as ((h2 | seed) ^ (h2 & 0x1c)) > rounds, with rounds 2, 1 and 0 inside
                // the body.
                if (((h2 | seed) ^ h2 & 0x1c) > rounds) {
                    state = (h3 | seed) ^ h3 & 0x31b;
                } else {
                    h2 = h3 - rounds - (h3 >> (h2 & 0x1f));
                }
            }
            out.append((char) (((Integer.rotateLeft(h3, 24) - h2 ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Last-match search over the first 32 elements, returning -1 when no signature equals val;
     * each signature depends on the elements before it.
     */
    public int findMixedIndexB(int[] data, int val) {
        int h1 = seed ^ val;
        int h2 = Integer.reverse(h1) ^ 0x30a11753;
        int h3 = 815863635;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = h1 ^ (h2 + v) * 927 - Integer.rotateRight(h2, seed & 0x1f);
            switch ((h2 - h3) & 3) {
                case 0:
                    h3 -= t << (v & 0x1f);
                    break;
                case 1:
                    h2 -= (h2 | h3) ^ h2 & 0x57;
                    break;
                case 2:
                    h2 -= h3 >> (seed & 0x1f) ^ (Integer.highestOneBit(t) ^ h2);
                    break;
                default:
                    t = h2 >>> (h2 & 0x1f) ^ h2 + h2;
                    break;
            }
            int u = t ^ (t + v) * 927;
            for (int j = 0; j < 2; j++) {
                h2 ^= Integer.rotateLeft(h3, h2 & 0x1f) ^ u - v;
                h3 = Integer.rotateRight(h2, h2 & 0x1f) - (h3 + seed);
            }
            // h1 is replaced outright by u * seed rather than accumulated.
            h1 = u * seed;
            int sig = Integer.rotateLeft(h3, 15) ^ h1 ^ h2;
            if (sig == val) idx = i;
        }
        return idx;
    }

    /**
     * Generates min(input, 64) packed longs, none for zero or negative input; input sets the list
     * length and also seeds h1 and h3.
     */
    public List<Long> expandToLongs(int input) {
        int h1 = seed ^ input;
        int h2 = 815863839;
        int h3 = Integer.reverseBytes(h1) ^ 0x30a1181f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, input));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0, so the first element is produced with idx = n - 1.
            int idx = (n - 1 - i);
            // Parses as (h1 * idx) & 3; when idx is 0 the product is 0 and case 0 is taken.
            switch (h1 * idx & 3) {
                case 0:
                    h1 = h3 * h3 - Integer.rotateRight(h1, h1 & 0x1f);
                    break;
                case 1:
                    h1 = (h3 + h2) * 873;
                    break;
                case 2:
                    h2 -= h3 - h2;
                    break;
                default:
                    h2 ^= (h1 + idx) * 689 + (h1 - h2);
                    break;
            }
            h2 ^= idx + h1;
            int shift = h2 & 0x1f;
            h1 ^= h2 >> shift ^ Integer.rotateRight(h3, shift);
            int t = h3 ^ h3 << (h1 & 0x1f);
            for (int spin = 0; spin < 4; spin++) {
                // Compares the wrapped product h1 * h2 with t as signed ints.
                if (h1 * h2 > t) {
                    t -= ((h1 | h2) ^ h1 & 0xf8) - (h1 - seed);
                } else {
                    t ^= h1 * t;
                }
            }
            h3 = t - (Integer.reverseBytes(h2) ^ h2);
            out.add((long) (Integer.rotateLeft(h2, 19) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces min(count, 64) packed longs, empty for zero or negative count, with count also
     * mixed into the starting h2.
     */
    public List<Long> generateLongs(int count) {
        int h2 = Integer.reverseBytes(seed ^ count) ^ 0x30a11539;
        int h1 = 815863097;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int t = (h2 + h2) * 341;
            // idx & 0x1f keeps the shift in range; idx reaches 63, so the distance wraps from idx
            // 32 on, and 40 shifts by 8.
            h2 = (h2 >> (idx & 0x1f)) - (t + h1);
            int u = h1 + (t << (seed & 0x1f) ^ (Integer.lowestOneBit(idx) ^ t));
            if (seed + u < t) {
                t -= (t | t) ^ t & 0x1b3;
                h1 = u - (t * h2 + Integer.rotateLeft(h2, u & 0x1f));
            } else {
                h1 = u * idx - (u - h2);
            }
            // The high word parses as t ^ (rotateLeft(h1, h1 & 0x1f) + (bitCount(idx) ^ h2)) ^
            // (rotateLeft(h1, 7) - h2), and h1 fills the low half.
            out.add((long) (t ^ Integer.rotateLeft(h1, h1 & 0x1f) + (Integer.bitCount(idx) ^ h2)
                    ^ Integer.rotateLeft(h1, 7) - h2) << 32 ^ h1 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Offset-gcd variant in which mixed and c, after a four-way switch and a branch on j, supply
     * the offsets and the final mix word.
     */
    public long mixedGcdPair(int left, int right) {
        int mixed = left ^ right ^ seed;
        Integer.reverseBytes(mixed);
        int c = 815863231;
        int d = -65608575 + (mixed + 815863231) * 361;
        // (d ^ mixed) & 3 selects one of the four cases.
        switch ((d ^ mixed) & 3) {
            case 0:
                c = 815863231 + ((mixed << (d & 0x1f)) - (d << (left & 0x1f)));
                break;
            case 1:
                d = d - mixed + seed * 815863231;
                break;
            case 2:
                mixed ^= (seed | d) ^ d & 0x15b;
                break;
            case 3:
                c = 815863231 - seed * d;
                break;
            default:
                c = mixed + d;
                break;
        }
        int j = (Integer.rotateRight(d, mixed & 0x1f) - (c >> (left & 0x1f)) ^ d) + c * c;
        // The first branch rebuilds mixed from j and the top bit of seed, changing the left
        // offset; otherwise only j changes.
        if (j + seed < c) {
            mixed = Integer.highestOneBit(seed) ^ j;
        } else {
            j += (j + left) * 793;
        }
        // Offsets are the low bytes of mixed and c plus one, so x and y are both at least 1.
        long x = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) right) + (c & 0xff) + 1L;
        // Euclid's algorithm on the offset operands
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Parses as x ^ (mixed ^ (rotateLeft(c, 6) + j)), with the int sign-extended to long.
        return x ^ (mixed ^ Integer.rotateLeft(c, 6) + j);
    }
}
