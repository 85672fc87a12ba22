/*
 * Deterministic integer mixing routines turn strings, int and double arrays, maps, grids and int
 * pairs into hashes, derived arrays, string pieces, bucket counts, sorted values or gcd-based
 * longs. Each method starts its working state from the public seed and fixed constants, keeps that
 * state in locals (mostly m, x and y) and updates it step by step as it walks its input. No method
 * writes seed, so a call depends only on its arguments, seed and, for mixWithOther, IntMixer, and
 * calls can come in any order. Strings are cut to their first 64 characters, arrays and string
 * lists to 32 entries and grids to 16 by 16, and null inputs are read as empty. The sort methods
 * order derived values, not the inputs.
 */
package app.hash3;

import app.hash132.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {
    /**
     * Final and set once in the constructor; hashString and hashChars take a parameter with the
     * same name, which shadows this field inside those two methods.
     */
    public final long salt;
    /**
     * Public and mutable; every method folds it into its starting state, so changing it between
     * calls changes every result. Where it sets a shift or rotation distance it is masked with 31,
     * so only its low five bits matter there.
     */
    public int seed;

    /**
     * Both fields get fixed values, so any two fresh instances return the same outputs for the
     * same arguments.
     */
    public HashMixer5() {
        this.seed = 0x4CCD9;
        this.salt = 0x3B2E63FDL;
    }

    /**
     * Returns one character per input character, at most 64, with a null or empty input giving an
     * empty string. m and x carry across iterations, so each output character depends on the
     * characters processed before it, not only on the current one.
     */
    public String scramble(String input) {
        int m = seed;
        int x = 0x3B2E6421 ^ Integer.reverseBytes(m);
        String s = (input == null) ? "" : input;
        // Only the first 64 characters are used, and they are read from index n - 1 down to 0; for
        // a 100-character input that means index 63 first and index 0 last, never the tail.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        // characters are consumed from the end of the input
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            x -= Integer.rotateRight(m, seed & 31);
            // (m - m) is zero, so t is seed + m.
            int t = seed + m - (m - m);
            // t - 2t * 281 is t - 562t, so v is -561 * t in wrapping int arithmetic.
            int v = t - (t + t) * 281;
            // Two bits of x, chosen by m's low five bits, select the case. Cases 0 and 3 read c;
            // on a step that takes case 1 or 2 the current character does not enter the state.
            switch (Integer.rotateLeft(x, m & 31) & 3) {
                case 0:
                    // Java's & binds tighter than ^, so this adds (c | m) ^ (m & 126) to m.
                    m += (c | m) ^ m & 126;
                    break;
                case 1:
                    v ^= ((v | seed) ^ v & 661) - (Integer.reverseBytes(seed) ^ x);
                    break;
                case 2:
                    m += m * v;
                    break;
                default:
                    v -= Integer.rotateLeft(x, seed & 31) - (c + m);
                    break;
            }
            // Folding v into m makes the next step's t, and so its v, depend on this step.
            m += v - seed;
            // maps the mixed value into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(v, 30) - x ^ m) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, taken back to front, into consecutive pieces; joining the
     * list gives that reversed prefix. A cut is only made after a character is appended, so no
     * piece is empty, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int m = seed;
        int y = 992896202;
        int x = Integer.reverseBytes(m) ^ 0x3B2E64CA;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int r = Integer.reverse(m) ^ m;
            // + binds tighter than ^, so t = m ^ (r + ((x | seed) ^ (x & 955))).
            int t = m ^ r + ((x | seed) ^ x & 955);
            // Shift binds before &, so y picks which two bits of x choose the case. Only case 0
            // changes x and only case 2 changes t; cases 1 and 3 change neither.
            switch (x >>> (y & 31) & 3) {
                case 0:
                    x -= ((t | seed) ^ t & 536) - Integer.rotateLeft(t, x & 31);
                    break;
                case 1:
                    break;
                case 2:
                    t += Integer.rotateLeft(x, x & 31);
                    break;
                default:
                    Integer.bitCount(x);
                    break;
            }
            Integer.rotateLeft(x, c & 31);
            // m is rebuilt from t, x and seed each step; the second term parses as rotateRight(t,
            // ...) ^ (x + seed).
            m = t + (Integer.rotateRight(t, seed & 31) ^ x + seed);
            y = Integer.rotateLeft(m, seed & 31);
            cur.append(c);
            // the mixed state decides where a chunk ends
            if (((6 & (Integer.rotateLeft(y, 6) - x ^ m)) == 0)) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing piece that did not end on a cut; without this the last characters
        // would be lost.
        if ((cur.length() > 0)) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Mixes one int with seed through one branch and three rounds of a conditional update, so the
     * cost is fixed and does not depend on the value.
     */
    public int mixInt(int input) {
        int m = seed ^ input;
        int b = 0x3B2E64ED ^ Integer.bitCount(m);
        int v = m + input;
        // + binds tighter than ^, so x = b ^ (b + input + 2v).
        int x = b ^ b + input + (v + v);
        // This is (x * v) & 3; values 2 and 3 both fall to the default shift case.
        switch (x * v & 3) {
            case 0:
                v = m + x - (input ^ v);
                break;
            case 1:
                v -= (seed | x) ^ x & 104;
                break;
            default:
                x += m << (v & 31);
                break;
        }
        for (int i2 = 3; (i2 > 0); i2--) {
            // (m + m) * 645 is m * 1290 with wraparound, compared signed against v. The true arm
            // parses as (x - seed) ^ v, the false arm as (m * x) - (v >> (seed & 31)).
            v = (m + m) * 645 <= v ? x - seed ^ v : m * x - (v >> (seed & 31));
        }
        int w = x + (Integer.rotateLeft(m, m & 31) + ((seed | v) ^ v & 214));
        // Parses as (rotateLeft(v, 22) - w) ^ m.
        return Integer.rotateLeft(v, 22) - w ^ m;
    }

    /**
     * Follows the same rules as splitChunks but reads the first 64 characters in forward order and
     * returns an array. The pieces join back to that prefix, none is empty, and null or empty
     * input gives a zero-length array.
     */
    public String[] splitToArray(String input) {
        int m = seed;
        int y = 992896745;
        int x = Integer.reverse(m) ^ 0x3B2E66E9;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parses as x ^ ((m * c) - (y + x) * 127), so the character enters through its product
            // with m.
            int t = x ^ m * c - (y + x) * 127;
            y -= Integer.rotateRight(y, t & 31);
            // Two passes, k = 1 then k = 0, feed m into y twice before m is adjusted by y ^ c.
            for (int k = 1; k >= 0; k--) {
                m = (m & 564 ^ (m | c)) + Integer.rotateRight(y, seed & 31);
                y += (m + k) * 451;
            }
            m -= y ^ c;
            // m -= m - t sets m to t, so after the three passes m equals the last t.
            for (int j = 3; (j > 0); j--) {
                // The shift distance comes from t's own low bits; for t = 40 the shift is 8, 40
                // >>> 8 is 0, and t is unchanged.
                t += t >>> (t & 31);
                m -= m - t;
            }
            x = t + ((seed + y) * 481 - Integer.rotateLeft(y, t & 31));
            cur.append(c);
            // Cuts when bit 1 of (rotateLeft(y, 8) - x) ^ m is clear.
            if ((((Integer.rotateLeft(y, 8) - x ^ m) & 2) == 0)) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if ((cur.length() > 0)) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs into one long; null or empty input returns the packing of the starting
     * state. v reaches the state only as a rotation distance, (int) (v ^ v >>> 32) & 31, so values
     * such as 1 and 33, whose folded low five bits match, drive the state the same way.
     */
    public long foldLongs(long[] values) {
        int m = seed;
        int y = 992896524;
        int x = Integer.bitCount(m) ^ 0x3B2E660C;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; (i < len); i++) {
            long v = values[i];
            // Adds x + y - rotateRight(y, ...) to x, which doubles x and adds the difference.
            x += x + y - Integer.rotateRight(y, m & 31);
            y -= ((m + m) * 619 - (m - x) + y) * 903;
            m = Integer.rotateRight(x, (int) (v ^ v >>> 32) & 31) + (y >> (y & 31));
            // Parses as ((seed + m) * 201) & 3.
            switch ((seed + m) * 201 & 3) {
                case 0:
                    // (y | y) is y, so y becomes (y & 608) ^ y, which is y with the bits it shares
                    // with 608 cleared.
                    y = y & 608 ^ (y | y);
                    break;
                case 1:
                    x ^= y + m;
                    break;
                case 2:
                    // y - y is zero, so x becomes -(m * y).
                    x = y - y - m * y;
                    break;
                default:
                    // x ^ x is zero, so y is unchanged in this case.
                    y ^= x ^ x;
                    break;
            }
        }
        // ^ binds looser than <<, so this is (((rotateLeft(y, 17) - x) ^ m) << 32) ^ (y &
        // 0xFFFFFFFF). The mask removes the sign extension of y, so the high half comes only from
        // the shifted term and the low half only from y.
        return (long) (Integer.rotateLeft(y, 17) - x ^ m) << 32 ^ y & 4294967295L;
    }

    /**
     * Derives one int per input element, at most 32, from a running state and then orders those
     * derived values; the result holds derived values, not the inputs. Null input gives an empty
     * array.
     */
    public int[] sortInts(int[] nums, boolean asc) {
        int m = seed;
        int y = 992896086;
        int x = Integer.bitCount(m) ^ 0x3B2E6456;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; (i < n); i++) {
            int key = nums[i];
            int a = y ^ Integer.rotateRight(y, key & 31);
            int b = m - ((x | m) ^ x & 539);
            int k = 4;
            // Four rounds: a changes only when a ^ b differs from x, and x changes only when they
            // match.
            while ((k > 0)) {
                if ((a ^ b) == x) {
                    x += (seed + b) * 889;
                } else {
                    // (x | x) is x, so t equals x.
                    int t = (x | x);
                    a += (x & 420 ^ t) + (t ^ x & 781);
                }
                k--;
            }
            int c = b ^ Integer.rotateLeft(b, x & 31);
            for (int j = 3; (j > 0); j--) {
                // Signed test; each of the three rounds either xors a mix into x or adds c,
                // depending on where x stands against a ^ seed.
                if (((a ^ seed) >= x)) {
                    x ^= seed * c ^ (Integer.bitCount(key) ^ x);
                } else {
                    x += c;
                }
            }
            // Parses as c ^ ((key * x) - (c * x)).
            m = c ^ key * x - c * x;
            y = a + (a - m);
            out[i] = Integer.rotateLeft(y, 30) - x ^ m;
        }
        // insertion sort, descending when asc is true
        for (int i2 = 1; (i2 < n); i2++) {
            int key2 = out[i2];
            int jj = i2 - 1;
            // The strict comparisons stop at equal values, so equal derived values keep their
            // relative order.
            while ((jj >= 0 && (asc ? (out[jj] < key2) : (out[jj] > key2)))) {
                out[jj + 1] = out[jj];
                jj--;
            }
            out[jj + 1] = key2;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int at the same index; the state carries across
     * elements, so each output also depends on earlier inputs. Null gives an empty array.
     */
    public int[] transformInts(int[] nums) {
        int m = seed;
        int y = 992896027;
        int x = Integer.reverse(m) ^ 0x3B2E641B;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; (i < n); i++) {
            int v = nums[i];
            // (m - m) is zero, so t equals x.
            int t = x + (m - m);
            int a;
            // Signed test of y - seed against m; only the true arm rewrites m from v before the
            // loop below.
            if (y - seed <= m) {
                m = Integer.rotateLeft(m, y & 31) - (m - v);
                a = (m + m) * 823 - Integer.rotateRight(t, v & 31);
            } else {
                a = y - seed + t;
            }
            // Each of the four rounds adds y rotated by v's low five bits to a and subtracts y >>>
            // j from m, for j = 0 to 3.
            for (int j = 0; j < 4; j++) {
                a += Integer.rotateRight(y, v & 31);
                m -= y >>> (j & 31);
            }
            // For a = 35 the shift is 35 & 31 = 3, a >>> 3 is 4, and b is 31.
            int b = a - (a >>> (a & 31));
            // Parses as (seed + b) ^ (b - v).
            y = seed + b ^ b - v;
            x = b - ((v + m) * 735 - y * m);
            out[i] = Integer.rotateLeft(y, 13) ^ m ^ x;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read back to front, together with the salt argument; null
     * hashes like the empty string, giving a value that depends only on seed and salt.
     */
    public int hashString(String input, int salt) {
        int m = salt ^ seed;
        int y = 992896165;
        int x = Integer.reverseBytes(m) ^ 0x3B2E64A5;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; (i < n); i++) {
            char c = s.charAt(n - 1 - i);
            int mix = x - (Integer.lowestOneBit(seed) ^ y);
            int shift = c & 31;
            // This is (mix >> shift) & 3, where shift is the character's low five bits, so the
            // character picks which two bits of mix choose the case.
            switch (mix >> shift & 3) {
                case 0:
                    // Xoring seed ^ m into m cancels m, leaving m equal to seed.
                    m ^= seed ^ m;
                    break;
                case 1:
                    y ^= mix * mix ^ Integer.rotateLeft(y, m & 31);
                    break;
                case 2:
                    m -= (mix | m) ^ mix & 272;
                    break;
                default:
                    m ^= y << (seed & 31) ^ y * y;
                    break;
            }
            // Runs once with k = 0, so the test is whether highestOneBit(mix) ^ m is negative,
            // that is, whether its sign bit is set.
            for (int k = 0; k >= 0; k--) {
                if (((Integer.highestOneBit(mix) ^ m) < k)) {
                    m += Integer.rotateRight(y, mix & 31) + ((m | c) ^ m & 909);
                } else {
                    // The two products differ by 827 - 437, so m becomes (mix + seed) * 390 with
                    // wraparound.
                    m = (mix + seed) * 827 - (seed + mix) * 437;
                }
            }
            int t = mix + (Integer.rotateLeft(mix, y & 31) - ((c | m) ^ m & 785));
            m += Integer.rotateRight(t, seed & 31);
            // t ^ t is zero, and - binds before ^, so x = t ^ ((y >> (seed & 31)) - (m << shift)).
            x = t ^ (t ^ t) ^ (y >> (31 & seed)) - (m << shift);
        }
        return Integer.rotateLeft(y, 31) + x ^ m;
    }

    /**
     * Offsets |a| and |b| by bits of the mixed state, takes the gcd of the two positive longs, and
     * xors it with more mixed bits.
     */
    public long gcdMixFirst(int a, int b) {
        int m = a ^ b ^ seed;
        int y = 992896540;
        int x = Integer.reverse(m) ^ 0x3B2E661C;
        int k = 3;
        while ((k > 0)) {
            // The test reads only y, and the true arm leaves y alone, so once it holds it holds
            // for the remaining rounds.
            if ((Integer.reverse(y) ^ y) >= y) {
                // (x | x) is x, so m is xored with x ^ (x & 749) ^ ((x | a) ^ (x & 365)).
                m ^= (x | x) ^ x & 749 ^ ((x | a) ^ x & 365);
            } else {
                y += x - m;
            }
            k--;
        }
        int c = x + (Integer.reverse(y) ^ x) + y;
        int ab = c * a - ((m ^ seed + m) + y) * 889;
        int d = (ab ^ c) + (ab >>> (ab & 31));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive; each operand is from
        // 1 to 2^31 + 256, so the loop never takes a remainder by zero.
        long x2 = Math.abs((long) a) + (ab & 255) + 1L;
        long y2 = Math.abs((long) b) + (y & 255) + 1L;
        // Euclid's algorithm
        while ((y2 != 0)) {
            // For x2 = 13 and y2 = 24 the pairs go (24, 13), (13, 11), (11, 2), (2, 1), (1, 0),
            // leaving the gcd 1 in x2.
            long t = x2 % y2;
            x2 = y2;
            y2 = t;
        }
        // + binds tighter than ^, so the gcd is xored with ab ^ (rotateLeft(y, 14) + d), an int
        // that is sign-extended to long.
        return x2 ^ (ab ^ Integer.rotateLeft(y, 14) + d);
    }

    /**
     * Scores each of up to 32 elements from a running state and returns the last index whose score
     * equals target, or -1. The state carries across elements, so the same value can score
     * differently at different positions.
     */
    public int indexOfMatch(int[] nums, int target) {
        int m = seed ^ target;
        int y = 992896516;
        int x = Integer.reverse(m) ^ 0x3B2E6604;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int best = -1;
        for (int i = 0; (i < n); i++) {
            int v = nums[i];
            y += Integer.highestOneBit(m) ^ m;
            x -= (y + seed) * 683 + (m >>> (seed & 31));
            int k = 2;
            while ((k > 0)) {
                // (y + y) * 995 is y * 1990 with wraparound.
                y ^= (y + y) * 995;
                x += x + m;
                k--;
            }
            m += v;
            for (int j = 0; j < 3; j++) {
                // + and - bind before ^, so x becomes (x + (y + m + (m ^ v)) - y) ^ ((m + m) *
                // 27).
                x = x + (y + m + (m ^ v)) - y ^ (m + m) * 27;
            }
            int score = Integer.rotateLeft(y, 10) + x ^ m;
            // Later matches overwrite best, so the last matching index is returned.
            if ((score == target)) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Builds a new map in the input map's iteration order, keyed by prefix + key + a hex tag from
     * the running state. A null map gives an empty map and a null prefix acts as empty;
     * String.valueOf turns null keys or values into "null". If two entries build the same key, the
     * later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int m = seed;
        int y = 992896722;
        int x = Integer.reverseBytes(m) ^ 0x3B2E66D2;
        Map<String, String> out = new LinkedHashMap<>();
        if ((map == null)) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            m -= y - y;
            int t = x + (m - y);
            int j = 3;
            while ((j > 0)) {
                y -= m + h ^ Integer.rotateLeft(m, m & 31);
                // t is rebuilt each round from its own highest set bit and m, so its other earlier
                // bits drop out.
                t = Integer.highestOneBit(t) ^ m;
                j--;
            }
            // Parses as 3 & (t - seed); values 2 and 3 share the default case.
            switch (3 & t - seed) {
                case 0:
                    // The two t terms cancel, so t becomes highestOneBit(h) ^ lowestOneBit(m) ^ m.
                    t ^= Integer.highestOneBit(h) ^ t ^ (Integer.lowestOneBit(m) ^ m);
                    break;
                case 1:
                    t += y + y;
                    break;
                default:
                    y -= (t | y) ^ t & 509;
                    break;
            }
            y ^= (h | t) ^ t & 669;
            x = Integer.rotateRight(t + (Integer.lowestOneBit(y) ^ y), y & 31) + (Integer.reverseBytes(m) ^ y);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // tag is 1 to 8 digits.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 29) + x ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as indexOfMatch, returning the last index whose score equals target or -1,
     * with a different scoring state.
     */
    public int findIndex(int[] nums, int target) {
        int m = seed ^ target;
        int y = 992896710;
        int x = Integer.reverse(m) ^ 0x3B2E66C6;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int best = -1;
        for (int i = 0; (i < n); i++) {
            int v = nums[i];
            y -= (Integer.reverseBytes(v) ^ m) - (x & 157 ^ (x | x) ^ (m + v) * 15 ^ m);
            m -= (m ^ v) - (y + seed);
            // a is y - y, which is zero, so the test is -v == y.
            int a = y - y;
            if (a - v == y) {
                x = a - (m ^ Integer.bitCount(a) ^ (v + y) * 717);
                m = (y << (x & 31)) - seed * x;
            } else {
                // With a zero this is seed * 729 + (y >> (v & 31)).
                x = (a + seed) * 729 + (y >> (v & 31));
            }
            if ((Integer.rotateLeft(y, 1) - x ^ m) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * The score uses only seed and target and never the element values, so either every scanned
     * index matches or none does. A match returns min(length, 32) - 1; otherwise, and for null or
     * empty input, the result is -1.
     */
    public int findLastIndex(int[] nums, int target) {
        int m = seed ^ target;
        Integer.reverseBytes(m);
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int best = -1;
        for (int i = 0; (i < n); i++) {
            int v = nums[i];
            int[] ms = new int[]{Integer.rotateRight(992896548, 4), Integer.bitCount(992896548) ^ m};
            for (int q : ms) {
            }
            int t = seed + m ^ 0x75B0B510 ^ (0x3B2E6624 ^ seed);
            if ((t << (t & 31) ^ (Integer.rotateLeft(992896548, 2) ^ m)) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |x| + 1, with x from
     * the running state. Since factor and divisor are positive, signs are kept, zero stays zero
     * and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int m = seed;
        int y = 992896170;
        int x = Integer.bitCount(m) ^ 0x3B2E64AA;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; (i < n); i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for values such as 1.0
            // those bits are all zero.
            int bits = (int) (Double.doubleToLongBits(values[i]));
            int k = 4;
            while ((k > 0)) {
                y += Integer.rotateLeft(x, x & 31) - x * m;
                x += Integer.rotateRight(y, k & 31);
                k--;
            }
            int t = m - (((x | y) ^ x & 773) - (m >>> (x & 31)));
            y -= Integer.lowestOneBit(y) ^ t;
            // bits enters only as a shift distance, so only its low five bits matter.
            m = t - (x >>> (bits & 31));
            // x is cast to double before Math.abs, so Integer.MIN_VALUE gives a positive divisor.
            // Example: factor 3 and x = -5 turn 2.0 into 2.0 * 3 / 6 = 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(y, 25) + x ^ m) & 127) + 1.0d) / (Math.abs((double) x) + 1.0d);
        }
        return out;
    }

    /**
     * Runs input through IntMixer.mixInt and mixes that result k with seed; input affects the
     * result only through k.
     */
    public int mixWithOther(int input) {
        int k = new IntMixer().mixInt(input);
        int m = seed ^ k;
        Integer.reverse(m);
        // Runs once with i = 0, so m is (seed ^ k) minus the constant.
        for (int i = 0; i >= 0; i--) {
            Integer.rotateRight(m, seed & 31);
            m -= 0x3B2E672A ^ i;
        }
        int x = m ^ (992896810 >>> (m & 31)) + (seed + 992896810);
        int p;
        int i2 = 3;
        // Runs three times; each pass adds lowestOneBit(992896810) ^ x to x, and p keeps only the
        // last product.
        do {
            x += Integer.lowestOneBit(992896810) ^ x;
            p = x * 992896810;
        } while (--i2 > 0);
        // Parses as x + ((p << (k & 31)) ^ ((p + x) * 917)).
        int w = x + (p << (k & 31) ^ (p + x) * 917);
        return Integer.rotateLeft(992896810 + (w * k + (k ^ w)), 21) ^ w ^ p;
    }

    /**
     * Folds at most the first 16 rows and the first 16 cells of each row into a long, rows in
     * order. Null rows are skipped without touching the state, and a null grid returns the packing
     * of the starting state.
     */
    public long foldMatrix(int[][] grid) {
        int m = seed;
        int y = 992896896;
        int x = Integer.reverse(m) ^ 0x3B2E6780;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; (i < rows); i++) {
            if ((grid[i] != null)) {
                int cols = Math.min(grid[i].length, 16);
                // each row is read from its end
                for (int j = 0; (j < cols); j++) {
                    int v = grid[i][cols - 1 - j];
                    int t = y + seed * m;
                    y = t - (x + t) * 775;
                    for (int k = 1; k >= 0; k--) {
                        // Parses as y += lowestOneBit(v) ^ y ^ (x + x).
                        y += Integer.lowestOneBit(v) ^ y ^ x + x;
                        x ^= (m + k) * 909;
                    }
                    int u = ((m | y) ^ m & 901) + (m ^ y);
                    // u appears twice in the xor chain and cancels, so m = reverseBytes(v) ^ ((v |
                    // x) ^ (x & 411)) ^ (x * x), built from this cell and x only.
                    m = Integer.reverseBytes(v) ^ u ^ ((v | x) ^ x & 411) ^ u ^ x * x;
                }
            }
        }
        // Packs the result like foldLongs: the mixed int goes in the high half and the masked y in
        // the low half.
        return (long) (Integer.rotateLeft(y, 20) - x ^ m) << 32 ^ y & 4294967295L;
    }

    /**
     * Spreads the first 64 characters, in order, over 12 buckets, adding a weight from 1 to 4 for
     * each character. Null or empty input leaves all counts zero, and the counts sum to between n
     * and 4n.
     */
    public int[] bucketCounts(String input) {
        int m = seed;
        int y = 992896558;
        int x = Integer.reverseBytes(m) ^ 0x3B2E662E;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; (i < n); i++) {
            char c = s.charAt(i);
            int t = m + (Integer.highestOneBit(x) ^ y);
            // Parses as ((x | y) ^ (x & 82)) <= y, a signed comparison.
            if (((x | y) ^ x & 82) <= y) {
                t = (t ^ Integer.bitCount(x)) + (x + t);
                y += Integer.rotateRight(t, c & 31);
            } else {
                x += ((t | x) ^ t & 948) + Integer.rotateLeft(y, t & 31);
            }
            for (int j = 0; j < 2; j++) {
                y -= x + c;
                // t - t is zero, so j = 0 doubles t and j = 1 adds t >>> 1.
                t += t - t + (t >>> (j & 31));
            }
            // Parses as t ^ (t << (c & 31)).
            m = t ^ t << (c & 31);
            x = seed + y;
            // Clearing the sign bit before % 12 keeps idx in 0 to 11; a negative dividend would
            // give a negative index.
            int idx = ((Integer.rotateLeft(y, 12) ^ m ^ x) & 2147483647) % 12;
            buckets[idx] += (x & 3) + 1;
        }
        return buckets;
    }

    public int mixOnce(int input) {
        int m = input ^ seed;
        Integer.reverse(m);
        int y = 992896004;
        int x = Integer.lowestOneBit(m) ^ 0x3B2E6404;
        // Four rounds, i = 3 down to 0; the signed test x * seed >= i decides whether m or x
        // changes.
        for (int i = 3; i >= 0; i--) {
            if ((x * seed) >= i) {
                m ^= m - x - Integer.rotateRight(m, seed & 31);
            } else {
                // The constant appears twice and cancels, so x ^= lowestOneBit(i) ^
                // reverseBytes(m).
                x ^= Integer.lowestOneBit(i) ^ 0x3B2E6404 ^ (Integer.reverseBytes(m) ^ 0x3B2E6404);
            }
        }
        for (int i = 0; i < 4; i++) {
            // m and x do not change in this loop, so each of the four passes adds the same amount
            // to y.
            y += ((m | x) ^ m & 561) + (m >>> (x & 31));
        }
        int w = x ^ (m + y) * 227;
        // Parses as (m + (y >>> (m & 31))) ^ rotateLeft(y, 9) ^ (w + 2w), so the last term is 3w.
        return m + (y >>> (m & 31)) ^ Integer.rotateLeft(y, 9) ^ w + (w + w);
    }

    public int mixAlt(int input) {
        int m = seed ^ input;
        int y = 992896569;
        int x = Integer.reverseBytes(m) ^ 0x3B2E6639;
        // m ^ m is zero, so t = m - (992896569 - input).
        int t = m + ((m ^ m) - (992896569 - input));
        // Branches on the sign of x, the byte-reversed m xored with a constant.
        if (x >= 0) {
            y = 992896569 - Integer.rotateLeft(992896569, t & 31);
            x += t << (input & 31) ^ (t ^ input);
        } else {
            t += (input + t) * 863;
        }
        int u = t - ((t ^ y) - (seed ^ x));
        int w = x + Integer.rotateLeft(x, x & 31);
        for (int k = 3; k > 0; k--) {
            // This sets w to -(seed + u * seed), which no longer depends on the previous w, so all
            // three passes leave the same w.
            w -= w + seed + u * seed;
            // Parses as y -= seed ^ y ^ (y + u).
            y -= seed ^ y ^ y + u;
        }
        return Integer.rotateLeft(y, 28) + w ^ u;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag from 0 to 1f
     * taken from the running state; null items count as the empty string. The tag changes with the
     * state, so equal strings can fall under different keys.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int m = seed;
        int y = 992896534;
        int x = Integer.reverseBytes(m) ^ 0x3B2E6616;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; (i < n); i++) {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();
            switch ((x ^ m) & 3) {
                case 0:
                    y += Integer.bitCount(m) ^ y;
                    break;
                case 1:
                    x += (seed | x) ^ x & 757;
                    break;
                case 2:
                    x += m ^ m;
                    break;
                case 3:
                    x -= (y + m) * 765 + y * y;
                    break;
                default:
                    x += seed * x + Integer.rotateLeft(x, y & 31);
                    break;
            }
            int[] loopVals = new int[3];
            int sh = m & 31;
            // Parses as y ^ (m >> sh).
            int t = y ^ m >> sh;
            y = t ^ (m + m ^ ((t | x) ^ t & 415));
            loopVals[0] = m >>> sh;
            loopVals[1] = m * x;
            // The string's hashCode enters the state only through loopVals[2], in the last pass
            // below.
            loopVals[2] = h * x;
            for (int j = 0; j < 3; j++) {
                int u = Integer.highestOneBit(x) ^ y;
                y = y * loopVals[j] + u;
            }
            int w = (y + seed) * 949;
            m = Integer.highestOneBit(seed) ^ y ^ ((w | w) ^ w & 931) ^ w;
            // The tag is one or two hex digits. Text and tag are joined without a separator, so
            // item "a" with tag 17, which prints as "11", and item "a1" with tag 1 both give the
            // key "a11".
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 16) + x ^ m) & 31);
            // A new key gets 1; an existing key gets its old count plus one.
            int add = (counts.get(key) == null) ? 1 : (counts.get(key) + 1);
            counts.put(key, add);
        }
        return counts;
    }

    public int mixHash(int input) {
        int y = 992896222;
        int x = Integer.reverse(seed ^ input) ^ 0x3B2E64DE;
        int r = Integer.rotateRight(992896222, seed & 31);
        for (int i = 2; (i > 0); i--) {
            int t = x + r * 992896222;
            x = t - (r >> (seed & 31) ^ t * r);
        }
        int a = r ^ (Integer.reverseBytes(x) ^ x);
        // + binds before ^, and << 30 keeps only the two lowest bits of x ^ (seed + a), moved to
        // bits 30 and 31, so b takes one of four values.
        int b = (x ^ seed + a) << 30;
        int c = a + (992896222 * b + Integer.rotateLeft(992896222, a & 31));
        // Signed test on highestOneBit(seed) ^ b against b.
        if ((Integer.highestOneBit(seed) ^ b) >= b) {
            y = 992896222 - (Integer.rotateRight(c, c & 31) ^ (c + b) * 995);
            b -= y - input;
        } else {
            c = (c ^ seed) + (input ^ c);
        }
        return Integer.rotateLeft(y, 21) + b ^ c;
    }

    public int[] selectSort(int[] nums, boolean asc) {
        int m = seed;
        int y = 992896369;
        int x = Integer.bitCount(m) ^ 0x3B2E6571;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; (i < n); i++) {
            int v = nums[i];
            int t = m + v ^ x + seed;
            Integer.rotateLeft(t, seed & 31);
            Integer.rotateLeft(y, y & 31);
            // Parses as (x ^ t) - ((v | t) ^ (t & 7)).
            y = (x ^ t) - ((v | t) ^ t & 7);
            for (int j = 0; j < 2; j++) {
                if ((t - seed) > x) {
                    t ^= y >>> (y & 31);
                } else {
                    x += t - seed + y * y;
                }
            }
            // m is reset from seed and x for each element, so earlier elements reach later ones
            // through x and y.
            m = Integer.reverse(seed) ^ x;
            out[i] = Integer.rotateLeft(y, 19) - x ^ m;
        }
        // selection sort, descending when asc is true
        for (int i2 = 0; (i2 < n); i2++) {
            int best = i2;
            int jj = i2 + 1;
            while ((jj < n)) {
                // Each pass keeps the first extreme value found; the swap can move equal values
                // out of their input order.
                if (asc ? out[jj] > out[best] : out[jj] < out[best]) {
                    best = jj;
                }
                jj++;
            }
            // When best equals i2 the swap leaves the array unchanged.
            int tmp = out[i2];
            out[i2] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public long gcdMixSecond(int a, int b) {
        int m = a ^ b ^ seed;
        int bits = Integer.bitCount(m);
        int x = bits ^ 0x3B2E64DF;
        int sh = a & 31;
        Integer.rotateLeft(m, sh);
        // Two of the three xors cancel, so m ends as m ^ bits.
        for (int i = 0; i < 3; i++) {
            m ^= bits;
        }
        int t = x + ((m | seed) ^ m & 486);
        int u = t - (seed + m ^ (992896223 + t) * 601);
        int w = Integer.rotateRight(u, sh) - (u + 992896223) ^ u;
        int p = w ^ w * m;
        int y = 992896223 - Integer.rotateRight(p, p & 31);
        // Both operands are at least 1, as in gcdMixFirst, so the loop never takes a remainder by
        // zero.
        long x2 = Math.abs((long) a) + (m & 255) + 1L;
        long y2 = Math.abs((long) b) + (y & 255) + 1L;
        // Euclid's algorithm
        while ((y2 != 0)) {
            long r = x2 % y2;
            x2 = y2;
            y2 = r;
        }
        // Parses as x2 ^ (m ^ (rotateLeft(y, 17) - p)), with the int sign-extended to long.
        return x2 ^ (m ^ Integer.rotateLeft(y, 17) - p);
    }

    /**
     * Returns min(64, max(0, n)) longs, so zero or negative n gives an empty list. idx counts down
     * from count - 1 to 0, so the first value is derived from the highest index.
     */
    public List<Long> generateLongs(int n) {
        int m = seed ^ n;
        int y = 992896133;
        int x = Integer.reverse(m) ^ 0x3B2E6485;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; (i < count); i++) {
            int idx = (count - 1) - i;
            // Parses as y ^= (y - idx) + (seed + x) * 801.
            y ^= y - idx + (seed + x) * 801;
            int j = idx & 31;
            int mix = m - Integer.rotateLeft(y, j);
            for (int k = 4; (k > 0); k--) {
                y -= Integer.rotateRight(x, j) - Integer.rotateLeft(x, mix & 31);
                // y - y is zero, so mix is xored with (y + mix) * 697.
                mix ^= y - y ^ (y + mix) * 697;
            }
            m = Integer.rotateLeft(y, seed & 31) + ((x | seed) ^ x & 91);
            // Packs the mixed int into the high half and y, masked to unsigned, into the low half.
            long v = (long) (Integer.rotateLeft(y, 4) - x ^ m) << 32 ^ y & 4294967295L;
            out.add(v);
        }
        return out;
    }

    public int mixLoop(int input) {
        int m = seed ^ input;
        int x = Integer.bitCount(m) ^ 0x3B2E6727;
        // Parses as 0x3B2E6727 ^ (x >>> (x & 31)).
        int g = 0x3B2E6727 ^ x >>> (x & 31);
        for (int i = 0; (i < 3); i++) {
            if ((Integer.lowestOneBit(seed) ^ x) == g) {
                x = (m ^ g);
            } else {
                // (g ^ g) is zero, so this adds seed + x to g.
                g += (g ^ g) + (seed + x);
            }
        }
        int w = g + ((input + g) * 765 - (m + x));
        // Parses as rotateRight(w, m & 31) ^ (x * m) ^ ((seed + w) ^ rotateLeft(w, 3)).
        return Integer.rotateRight(w, m & 31) ^ x * m ^ (seed + w ^ Integer.rotateLeft(w, 3));
    }

    /**
     * Same counting scheme as countStrings with different mixing; the tag here is (rotateLeft(y,
     * 1) ^ m ^ x) & 31, again 0 to 1f.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int m = seed;
        int y = 992896563;
        int x = Integer.reverse(m) ^ 0x3B2E6633;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; (i < n); i++) {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();
            // (y | y) is y, so t is y with the bits it shares with 143 cleared.
            int t = (y | y) ^ y & 143;
            int u = m + (t - (m >>> (seed & 31)));
            if ((x + u) * 933 == x) {
                y -= (u | y) ^ u & 963;
            } else {
                // y ^ y is zero, so u is shifted left by seed's low five bits.
                u = u << (seed & 31) ^ (y ^ y);
            }
            // Signed test of a mix of u against the string's hashCode; a null item has h = 0.
            if (((u | seed) ^ u & 853) >= h) {
                u = u - (Integer.bitCount(h) ^ x ^ x >>> (seed & 31)) - (Integer.lowestOneBit(h) ^ y);
            } else {
                x += seed + y;
            }
            y += (y ^ h) + (x + x) * 913;
            m = u + (Integer.bitCount(h) ^ x);
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 1) ^ m ^ x) & 31);
            int add = (counts.get(key) == null) ? 1 : (counts.get(key) + 1);
            counts.put(key, add);
        }
        return counts;
    }

    /**
     * Returns running totals of derived longs: out[i] is the sum of the first i + 1 derived
     * values, with long overflow wrapping. Null input gives an empty array.
     */
    public long[] prefixSums(int[] values) {
        int m = seed;
        int y = 992896052;
        int x = Integer.bitCount(m) ^ 0x3B2E6434;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; (i < n); i++) {
            int v = values[i];
            int g = y ^ Integer.reverse(v);
            y = g ^ (g >>> (v & 31)) + (x + g) * 209;
            Integer.bitCount(x);
            for (int j = 0; j < 2; j++) {
                y -= ((y | x) ^ y & 379) - Integer.rotateLeft(m, x & 31);
            }
            int k = 2;
            while ((k > 0)) {
                // m - m is zero, so the test is whether m is negative; the else arm parses as x +
                // x + (y + y) * 219.
                m ^= m - m > m ? y + x : x + x + (y + y) * 219;
                k--;
            }
            x = y + v;
            // Adds the packed long to the running total before storing it.
            acc += (long) (Integer.rotateLeft(y, 20) ^ m ^ x) << 32 ^ y & 4294967295L;
            out[i] = acc;
        }
        return out;
    }

    public double[] transformDoubles(double[] values) {
        int m = seed;
        int y = 992896257;
        int x = Integer.reverse(m) ^ 0x3B2E6501;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; (i < n); i++) {
            int bits = (int) (Double.doubleToLongBits(values[i]));
            // Parses as (y | m) ^ (m & 484).
            y = (y | m) ^ m & 484;
            int a = bits | x;
            int b = m + (((y | y) ^ y & 263) - (x & 638 ^ a));
            int j = 3;
            while ((j > 0)) {
                // x ^ x is zero, so the subtracted term is rotateRight(x, j); the first part
                // parses as y ^ (y + b - ((x & 41) ^ a)).
                y = (y ^ y + b - (x & 41 ^ a)) - (Integer.rotateRight(x, j & 31) ^ (x ^ x));
                j--;
            }
            m = x >>> (x & 31);
            // x is only set before the loop, so every element is divided by the same |x| + 1; the
            // factor lies in 1 to 128.
            out[i] = values[i] * (((Integer.rotateLeft(y, 11) ^ m ^ x) & 127) + 1.0d) / (Math.abs((double) x) + 1.0d);
        }
        return out;
    }

    /**
     * Same contract as prefixKeys with a different mixing state: keys are tag + key + hex of the
     * running mix, in the input map's order, and null keys or values become "null".
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String tag) {
        int m = seed;
        int y = 992896180;
        int x = Integer.bitCount(m) ^ 0x3B2E64B4;
        Map<String, String> out = new LinkedHashMap<>();
        if ((map == null)) {
            return out;
        }
        String t = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            m += y + h;
            // >> is an arithmetic shift, so a negative y stays negative after the shift.
            int u = y - (y >> (h & 31));
            y = u - Integer.rotateRight(m, seed & 31);
            x = x - (m << (u & 31)) + (y + h - y * m);
            switch ((Integer.reverse(y) ^ m) & 3) {
                case 0:
                    m += Integer.rotateRight(m, x & 31);
                    break;
                case 1:
                    m += y + m;
                    break;
                case 2:
                    y = x >> (x & 31);
                    break;
                default:
                    m -= m - h ^ (Integer.highestOneBit(y) ^ x);
                    break;
            }
            // A later entry that builds an equal key replaces the earlier value.
            out.put(t + k + Integer.toHexString(Integer.rotateLeft(y, 29) - x ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixValue(int input) {
        int m = seed ^ input;
        int y = 992896822;
        int x = Integer.reverse(m) ^ 0x3B2E6736;
        int a = x - ((992896822 + x) * 479 - ((0x3B2E6736 | x) ^ 562));
        // Case 1 rewrites y from a, and case 2 subtracts a rotation of m chosen by input's low
        // five bits.
        switch ((992896822 + m) * 849 & 3) {
            case 0:
                Integer.highestOneBit(992896822);
                break;
            case 1:
                y = 992896822 - Integer.rotateLeft(a, m & 31);
                break;
            case 2:
                m -= Integer.rotateLeft(m, input & 31);
                break;
            case 3:
                Integer.bitCount(a);
                break;
            default:
                m += 992896822 >> (seed & 31);
                break;
        }
        // Parses as m - ((m >> (seed & 31)) - m * m).
        int b = m - ((m >> (seed & 31)) - m * m);
        // Parses as rotateLeft(y, 24) ^ (b - ((b >> s) - seed * b)) ^ (y + b + (y >>> (input &
        // 31))).
        return Integer.rotateLeft(y, 24) ^ b - ((b >> (seed & 31)) - seed * b) ^ y + b + (y >>> (input & 31));
    }

    public int[] insertionSort(int[] nums, boolean asc) {
        int m = seed;
        int y = 992896608;
        int x = Integer.reverseBytes(m) ^ 0x3B2E6660;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; (i < n); i++) {
            int key = nums[i];
            int t = y + m ^ ((m | x) ^ m & 430);
            int sh = key & 31;
            // For x = 3 and key = 2, h = 3 - 12 = -9.
            int h = x - (x << sh);
            y = t - (t >>> (t & 31) ^ ((m | seed) ^ m & 209));
            // Multiplies m by 1 + h with wraparound.
            m += m * h;
            // Parses as (y - key) & 3; values 2 and 3 share the default case.
            switch (y - key & 3) {
                case 0:
                    // (h | h) is h, so h is cleared of the bits it shares with 341.
                    h = h & 341 ^ (h | h);
                    break;
                case 1:
                    m += y + m;
                    break;
                default:
                    h -= h * m ^ h << sh;
                    break;
            }
            x = h ^ Integer.rotateRight(h, seed & 31);
            out[i] = Integer.rotateLeft(y, 29) + x ^ m;
        }
        // insertion sort, descending when asc is true
        for (int i2 = 1; (i2 < n); i2++) {
            int key2 = out[i2];
            int j = i2 - 1;
            // Strict comparisons keep equal values in input order.
            while ((j >= 0 && (asc ? (out[j] < key2) : (out[j] > key2)))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key2;
        }
        return out;
    }

    public long gcdStep(int a, int b) {
        int[] seps = new int[4];
        int m = (a ^ b) ^ seed;
        int x = Integer.reverseBytes(m) ^ 0x3B2E65DE;
        seps[0] = m & 367 ^ (m | x);
        seps[1] = x - a;
        seps[2] = 992896478 >> (seed & 31);
        seps[3] = 992896478 - a;
        for (int s : seps) {
        }
        Integer.rotateLeft(x, 30);
        int y = seed * 992896478;
        int z = 992896478 + (x << (x & 31));
        int w = z ^ (x ^ y) + (Integer.reverse(y) ^ z);
        int i = 3;
        while ((i > 0)) {
            // w ^ w is zero, so y does not change in this loop; only w is updated.
            y ^= w ^ w;
            // Each pass sets w to (bitCount(y) ^ x) - 2w.
            w = (Integer.bitCount(y) ^ x) - (w + w);
            i--;
        }
        int j = w - ((y | a) ^ y & 59);
        // Both operands are at least 1, so the loop never takes a remainder by zero.
        long x2 = Math.abs((long) a) + (y & 255) + 1L;
        long y2 = Math.abs((long) b) + (j & 255) + 1L;
        // Euclid's algorithm
        while ((y2 != 0)) {
            long t = x2 % y2;
            x2 = y2;
            y2 = t;
        }
        return x2 ^ (y ^ Integer.rotateLeft(j, 20) + x);
    }

    public long gcdVariant(int a, int b) {
        int[] seps = new int[4];
        int m = a ^ b ^ seed;
        int r = Integer.reverse(m);
        int x = r ^ 0x3B2E671E;
        int y = 992896798 - ((0x3B2E671E ^ m) - r);
        int z = (m + x) * 959 + (Integer.reverse(a) ^ y) ^ x;
        int w = y + (y << (a & 31) ^ y + m);
        seps[0] = z - w;
        int u = m + w;
        int p = seed + m;
        seps[1] = u;
        seps[2] = p;
        seps[3] = u * 447;
        // The four entries are folded into m in array order, so the order of the assignments above
        // matters.
        for (int sep : seps) {
            // Parses as m -= ((sep | w) ^ (w & 194)) ^ (seed * z).
            m -= (sep | w) ^ w & 194 ^ seed * z;
        }
        int q = z ^ m - w;
        int c = (m | seed) ^ m & 246;
        int d;
        // Signed test of m ^ a against 10 decides how d and c are built.
        if ((m ^ a) >= 10) {
            d = q ^ (m >> (seed & 31) ^ m - q);
            c = m * d + ((seed | c) ^ c & 373);
        } else {
            d = q ^ c - a;
        }
        // Both operands are at least 1, so the loop never takes a remainder by zero.
        long x2 = Math.abs((long) a) + (m & 255) + 1L;
        long y2 = Math.abs((long) b) + (c & 255) + 1L;
        // Euclid's algorithm
        while ((y2 != 0)) {
            long t = x2 % y2;
            x2 = y2;
            y2 = t;
        }
        return x2 ^ (m ^ Integer.rotateLeft(c, 3) + d);
    }

    public long gcdLoop(int a, int b) {
        int m = a ^ b ^ seed;
        int x = Integer.bitCount(m) ^ 0x3B2E65DA;
        int i = 4;
        while ((i > 0)) {
            // Signed comparison with wraparound, so it is not the same as testing m > 0.
            if ((m + x) > x) {
                // Parses as (x << (a & 31)) ^ ((x | 0x3B2E65DA) ^ (x & 339)).
                x = x << (a & 31) ^ ((x | 0x3B2E65DA) ^ x & 339);
            } else {
                m = m & 421 ^ (seed | m);
            }
            i--;
        }
        int y = 992896474 - ((x | a) ^ x & 403);
        int w = m ^ ((m | a) ^ m & 367 ^ Integer.rotateRight(m, y & 31)) ^ seed ^ (x + a) * 351;
        // Both operands are at least 1, so the loop never takes a remainder by zero.
        long x2 = Math.abs((long) a) + (w & 255) + 1L;
        long y2 = Math.abs((long) b) + (y & 255) + 1L;
        // Euclid's algorithm
        while ((y2 != 0)) {
            long t = x2 % y2;
            x2 = y2;
            y2 = t;
        }
        return x2 ^ (w ^ Integer.rotateLeft(y, 2) - x);
    }

    public int[] mixArray(int[] nums) {
        int m = seed;
        int y = 992896836;
        int x = Integer.reverse(m) ^ 0x3B2E6744;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; (i < n); i++) {
            int v = nums[i];
            y += (x | y) ^ x & 416;
            for (int j = 0; j < 3; j++) {
                // For j = 0 the test is 0 > x, so the first pass depends only on the sign of x.
                if ((y * j) > x) {
                    x += m - y ^ Integer.rotateRight(x, x & 31);
                } else {
                    m += ((y | y) ^ y & 487) + (seed + y);
                }
            }
            m += Integer.rotateLeft(y, v & 31) ^ m * m;
            int t = y + m;
            x += t;
            // 3 & (y ^ seed) can select any of the four cases.
            switch (3 & (y ^ seed)) {
                case 0:
                    m ^= x + y;
                    break;
                case 1:
                    m -= t;
                    break;
                case 2:
                    y -= Integer.rotateRight(x, y & 31);
                    break;
                default:
                    y -= (m | seed) ^ m & 901;
                    break;
            }
            out[i] = Integer.rotateLeft(y, 30) ^ m ^ x;
        }
        return out;
    }

    /**
     * Spreads one weight from 1 to 4 per character, up to 64, over 10 buckets. The character
     * values are not read into the state, so the counts depend only on seed and the number of
     * characters processed.
     */
    public int[] bucketString(String input) {
        int m = seed;
        int y = 992896657;
        int x = Integer.reverseBytes(m) ^ 0x3B2E6691;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; (i < n); i++) {
            s.charAt(n - 1 - i);
            int j = 3;
            while ((j > 0)) {
                y ^= x;
                // With y fixed, m += m * y multiplies m by 1 + y with wraparound.
                m += m * y;
                j--;
            }
            int t = m - (Integer.rotateRight(y, m & 31) - Integer.rotateRight(x, x & 31));
            m = t - ((Integer.bitCount(x) ^ y) + (Integer.lowestOneBit(x) ^ t));
            Integer.rotateRight(y, m & 31);
            for (int k = 0; (k < 3); k++) {
                // x and m do not change here, so the three passes subtract 3 * x * m from y.
                y -= x * m;
            }
            y += (y | x) ^ y & 687;
            // Clearing the sign bit keeps idx in 0 to 9.
            int idx = ((Integer.rotateLeft(y, 21) + x ^ m) & 2147483647) % 10;
            buckets[idx] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * Subtracts each derived long from a running total, so out[i] is minus the sum of the first i
     * + 1 derived values, with wraparound. Null input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int m = seed;
        int y = 992896396;
        int x = Integer.reverseBytes(m) ^ 0x3B2E658C;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; (i < n); i++) {
            int v = values[i];
            // Parses as y ^ (y + seed).
            int t = y ^ y + seed;
            // t ^ t is zero, so u starts as m.
            int u = m - (t ^ t);
            int sh = v & 31;
            int w = t - ((u << sh) + seed * u);
            int sh1 = x & 31;
            switch (Integer.rotateRight(x, sh1) & 3) {
                case 0:
                    u ^= u - x;
                    break;
                case 1:
                    // u ^ u is zero, so u is unchanged in this case.
                    u ^= u ^ u;
                    break;
                default:
                    w ^= x >> (seed & 31);
                    break;
            }
            m = u + (u << sh1);
            // (w + w) * 263 is w * 526 with wraparound, compared signed with v.
            if ((w + w) * 263 <= v) {
                m ^= x << sh ^ x * x;
                y = w ^ (w ^ x) + (v ^ m);
            } else {
                y = w ^ (w >> sh) - Integer.rotateRight(w, seed & 31);
            }
            acc -= (long) (Integer.rotateLeft(y, 8) + x ^ m) << 32 ^ y & 4294967295L;
            out[i] = acc;
        }
        return out;
    }

    public double[] mixDoubles(double[] values) {
        int m = seed;
        int y = 992896634;
        int x = Integer.reverseBytes(m) ^ 0x3B2E667A;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; (i < n); i++) {
            int bits = (int) (Double.doubleToLongBits(values[i]));
            int t = x - Integer.rotateLeft(x, seed & 31);
            y += Integer.rotateLeft(t, m & 31) + (m ^ bits);
            int u = m ^ Integer.rotateLeft(y, y & 31);
            x = t + (t + seed);
            // With wraparound, u * u == u only for u = 0 and u = 1: u and u - 1 are never both
            // even, so the even one would have to be a multiple of 2^32.
            if (u * u == u) {
                x ^= Integer.rotateLeft(y, seed & 31);
                y = y - bits ^ y >>> (bits & 31);
            } else {
                u += seed * x;
            }
            // x ^ x is zero, so w is zero and m becomes u.
            int w = x ^ x;
            m = u + (w ^ w);
            // Factor from 1 to 128 over |x| + 1, as in scaleDoubles, with x updated for each
            // element here.
            out[i] = values[i] * (((Integer.rotateLeft(y, 4) ^ m ^ x) & 127) + 1.0d) / (Math.abs((double) x) + 1.0d);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read back to front, with the salt argument shadowing the
     * field; null hashes like the empty string.
     */
    public int hashChars(String input, int salt) {
        int m = salt ^ seed;
        int y = 992896297;
        int x = Integer.bitCount(m) ^ 0x3B2E6529;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; (i < n); i++) {
            char c = s.charAt(n - 1 - i);
            // Parses as rotateRight(y, seed & 31) + ((x | m) ^ (m & 737)).
            int a = Integer.rotateRight(y, seed & 31) + ((x | m) ^ m & 737);
            y += m ^ a;
            int b = y ^ c ^ a;
            // (b + b) * 495 is b * 990 with wraparound, xored with (b | c) ^ (b & 202).
            int d = (b + b) * 495 ^ ((b | c) ^ b & 202);
            m = y - seed;
            x = d + ((y ^ d) - Integer.rotateRight(d, d & 31));
        }
        // Parses as rotateLeft(y, 1) ^ m ^ x, which combines all three state words.
        return Integer.rotateLeft(y, 1) ^ m ^ x;
    }
}
