/*
 * Deterministic integer-mixing routines keyed by the public seed field. Each one turns a bounded
 * input into mixed ints, packed longs, bytes, printable text, chunk lists, sorted arrays or keyed
 * maps; the inputs are a string, an array, a matrix, a map or a pair of ints. Every method starts
 * from seed plus its own literal constants, walks the input while updating local state words per
 * element, and builds its result from a final rotate/xor of those words. No state survives between
 * calls, so a result depends only on the arguments and the current seed; mixExternal also depends
 * on IntMixer2.spinMix. Strings are capped at 64 chars, arrays at 32 elements and matrices at 16
 * by 16, and null inputs are treated as empty. gcdLoop is the only shared helper, used by the
 * three pair methods.
 */
package app.hash56;

import app.hash89.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一组以 seed 为种子的整数混合方法，每个方法只处理有限长度的输入。
 */
public final class MixHasher {

    /**
     * Read afresh by every mixing method at call time. It is public and non-final, so assigning a
     * new value between calls changes all later outputs; many methods also fold it back in during
     * their rounds, not just at the start.
     */
    public int seed = 815887;
    public final long baseKey;

    public MixHasher() {
        baseKey = 870454691L;
    }

    // 逐字符混合，把计数累加到 3 个桶中
    public int[] tallyThree(String s) {
        // state, h0 and h1 are the running words carried from one character to the next; h1 starts
        // from the bit-reversed seed, so seed reaches two of the three words before the first
        // character is read.
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 870455253;
        int h1 = reverse ^ 0x33e217d5;
        // A null string is treated as empty, so the loop never runs and the result is {0, 0, 0}.
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are mixed, so a 100-char string tallies exactly like its 64-char
        // prefix.
        int n = Math.min(s.length(), 64);
        int[] tally = new int[3];
        for (int charIndex = 0; charIndex < n; charIndex++) {
            int[] parts = new int[3];
            char symbol = s.charAt(charIndex);
            parts[0] = h0 * symbol;
            parts[1] = h1 >>> (state & 0x1f);
            parts[2] = state * symbol;
            for (int r = 0; r < 3; r++) {
                h0 = parts[r] ^ state ^ h1 - seed;
            }
            state = state + (h0 - symbol) - (h1 - h1 + Integer.rotateLeft(h0, h1 & 0x1f));
            // h1 << 1 is a wrapped int, so the test also holds for every h1 whose doubled value is
            // negative, not only for small positive ones.
            if (h1 << 1 <= 9) {
                h0 ^= (h1 << (symbol & 0x1f)) - (h1 + h1);
            } else {
                state ^= state + h1 ^ Integer.rotateRight(h1, 1);
            }
            h1 += state + h0 ^ h1 + state;
            // Masking with 0x7fffffff clears the sign bit so % 3 yields 0..2; a masked value of 10
            // picks bucket 1. Each step adds (h1 & 3) + 1, which is 1..4, so the three totals sum
            // to between n and 4n for n mixed chars.
            tally[((Integer.rotateLeft(h0, 14) + h1 ^ state) & 0x7fffffff) % 3] += (h1 & 3) + 1;
        }
        return tally;
    }

    // 生成最多 64 个 long
    public List<Long> longSequence(int count) {
        // count both sets the list length and perturbs salt through seed ^ count.
        int salt = seed ^ count;
        int reverse = Integer.reverse(salt);
        int h0 = 870455341;
        int h1 = reverse ^ 0x33e2182d;
        List<Long> out = new ArrayList<>();
        // Negative or zero counts give an empty list; anything above 64 yields exactly 64
        // elements.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Two rounds per element: either h0 drops by seed, or salt is reset to h0 * j, which
            // is 0 when the reset happens in the first round because j is 0 there.
            for (int j = 0; j < 2; j++) {
                int current = seed;
                if (h0 + current > salt) {
                    h0 -= current;
                } else {
                    salt = h0 * j;
                }
            }
            h0 -= (h1 + h1) * 473;
            salt = (salt ^ Integer.rotateRight(h1, h1 & 0x1f) - h0 * i) - (h1 + h0);
            h1 = h1 ^ seed ^ h0 + i;
            // Packing: the cast sign-extends the mixed int and the shift by 32 places it in the
            // high half, while & 0xffffffffL keeps h0 as an unsigned low half. If h0 is -1, the
            // mask gives 0x00000000ffffffff; without it, the sign extension would overwrite the
            // high half with ones.
            out.add((long) (Integer.rotateLeft(h0, 20) + h1 ^ salt) << 32 ^ h0 & 0xffffffffL);
        }
        return out;
    }

    // 逐个混合输入，输出累减得到的 long
    public long[] cumulativeLongs(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 870454987;
        int h1 = reverseBytes ^ 0x33e216cb;
        // A null array gives an empty result; only the first 32 values are mixed, and the output
        // length matches that count.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = input[i];
            // The comparison runs after wrapping. It holds when h1 is non-negative and the sum
            // does not overflow, or when h1 is negative and the sum wraps past Integer.MIN_VALUE
            // to a larger value.
            if (h1 + state >= state) {
                h1 = ((h1 ^ state + state - (h1 - h1)) + seed) * 459;
            } else {
                // h0 -= h0 - seed leaves h0 equal to seed.
                h0 -= h0 - seed;
            }
            // The input value enters only here, through its low 5 bits as a rotation amount, so
            // inputs 1 and 33 drive the mix identically.
            int mixed = h0 + Integer.rotateLeft(state, value & 0x1f);
            state += h1 ^ Integer.lowestOneBit(state);
            int current = seed;
            h1 = state * mixed + (state + current) * 977;
            if (((h1 | h1) ^ h1 & 0x171) >= mixed) {
                mixed ^= (h1 | mixed) ^ h1 & 0x1c0;
            } else {
                state = (mixed & 0x133 ^ mixed) + (state >>> (h1 & 0x1f));
            }
            h0 = mixed - (current ^ state);
            // acc subtracts each packed long, so out[0] is the negation of the first packed value
            // and out[i] is the running negative sum; long overflow wraps silently.
            acc -= (long) (Integer.rotateLeft(h0, 10) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // 两个整数混合后，与两数派生值的最大公约数异或
    public long pairMix(int a, int b) {
        // a and b first meet through xor, but a also sets the rotation and each operand feeds its
        // own gcd term below, so the operands play separate roles.
        int mixed = a ^ b ^ seed;
        int h0 = mixed - ((Integer.reverseBytes(mixed) ^ 0x33e21600) + 870454784);
        // h1 starts at zero, since any value xored with itself is 0.
        int h1 = h0 ^ h0;
        int rotated = Integer.rotateRight(h0, a & 0x1f);
        int h2 = ((h0 + h0) * 351 ^ (seed ^ h1)) - (h1 * h1 - rotated * h1);
        int k = 3;
        // The post-decrement runs the body three times, with k equal to 2, 1 and 0 inside it.
        while (k-- > 0) {
            if (Integer.rotateLeft(h2, h1 & 0x1f) < k) {
                h1 += Integer.rotateLeft(rotated, h2 & 0x1f);
            } else {
                h1 -= (h2 + h2) * 981;
            }
        }
        // Both gcd operands are at least 1: widening to long before Math.abs keeps
        // Integer.MIN_VALUE as 2147483648, and the low byte plus 1 is added. For example a = -5
        // and h2 & 0xff = 3 give p0 = 9.
        long p0 = Math.abs((long) a) + (h2 & 0xff) + 1L;
        long p1 = Math.abs((long) b) + (rotated & 0xff) + 1L;
        // The int mix is sign-extended to long before it is xored with the gcd.
        return gcdLoop(p0, p1) ^ (h2 ^ Integer.rotateLeft(rotated, 18) - h1);
    }

    /**
     * Euclid's algorithm by remainders. For (12, 18): the remainder 12 makes the pair (18, 12),
     * the remainder 6 makes it (12, 6), and the remainder 0 ends the loop returning 6. Callers
     * always pass positive values, so b starts non-zero and the result is at least 1.
     */
    private long gcdLoop(long a, long b) {
        while (b != 0L) {
            long t = a % b;
            a = b;
            b = t;
        }
        return a ^ 0L;
    }

    // 二维数组摘要，每行倒序读取
    public long digestMatrix(int[][] mat) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 870455136;
        int h1 = bitCount ^ 0x33e21760;
        // A null matrix has zero rows, so the digest comes from the initial words alone; at most
        // 16 rows are read.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = mat[row];
            // The row index never enters the mix, so a null or empty row leaves every word
            // untouched: {null, r} digests the same as {r}.
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Within each row only the first 16 columns are read, last to first; a
                    // 20-column row is read at indices 15 down to 0, and indices 16..19 are
                    // ignored.
                    int x = mat[row][cols - 1 - col];
                    if (h1 * h1 < 17) {
                        h1 = h1 * seed ^ state * state;
                        int sum = h0 + x;
                        state -= sum + sum;
                    } else {
                        h0 = ((state | state) ^ state & 0x7f) - (state - x);
                    }
                    int shift = h0 & 0x1f;
                    int combo = state << shift & 3;
                    // combo is the low two bits of state after shifting left by shift. A shift of
                    // 0 takes state's own low bits, a shift of 1 makes combo 0 or 2, and any shift
                    // of 2 or more gives 0.
                    switch (combo) {
                        case 0 -> state -= (h1 | h0) ^ h1 & 0x1fb;
                        case 1 -> state ^= Integer.rotateRight(h1, shift) - (state - h0);
                        case 2 -> state += Integer.rotateLeft(h1, state & 0x1f) + ((state | x) ^ state & 0x2f3);
                        case 3 -> h1 -= state + x + ((h1 | h1) ^ h1 & 0x9d);
                        default -> state ^= (Integer.bitCount(h0) ^ state) - (state + h0);
                    }
                    int mixed = (h1 + (h0 - h0 - (h1 ^ x)) + x) * 485 ^ state * h0;
                    h1 = mixed ^ (x ^ mixed) + (h0 >> (mixed & 0x1f));
                    state ^= (h0 >>> (h1 & 0x1f)) + ((h1 | state) ^ h1 & 0x263);
                }
            }
        }
        // Same packing as the other digests: the mixed int fills the high 32 bits and h0 fills the
        // unsigned low 32 bits.
        return (long) (Integer.rotateLeft(h0, 14) ^ state ^ h1) << 32 ^ h0 & 0xffffffffL;
    }

    // 返回混合结果等于 target 的最后一个下标，没有则为 -1
    public int lastMatchIndex(int[] nums, int target) {
        // target seeds h0, so the same array mixes differently under different targets, not only
        // in the final comparison.
        int h0 = seed ^ target;
        int bitCount = Integer.bitCount(h0);
        int h1 = 870455537;
        int h2 = bitCount ^ 0x33e218f1;
        // Only the first 32 elements are examined, so a match at index 40 is never reported.
        int p = (nums == null) ? 0 : Math.min(nums.length, 32);
        int last = -1;
        for (int i = 0; i < p; i++) {
            int value = nums[i];
            h2 -= h0 * h0;
            // Both sides are wrapped ints; the product may overflow, so the branch is not a plain
            // sign test on h2.
            if ((h2 + h2) * 661 <= h2) {
                h0 = h1 ^ value;
                h2 = h1 - value + h0 * value;
            } else {
                h1 += h0 + value - (h2 - value);
            }
            int[] parts = {h1 * h2, Integer.reverseBytes(seed) ^ h0, Integer.rotateRight(h1, h0 & 0x1f), h1 - h1};
            for (int r = 0; r < 4; r++) {
                h1 ^= Integer.rotateRight(h0, h2 & 0x1f) ^ ((parts[r] | h2) ^ h2 & 0x22b);
            }
            h1 -= value ^ h0;
            h0 ^= h0 + h2;
            // Later matches overwrite earlier ones, so matches at indices 2 and 7 return 7; if
            // none match, -1 remains.
            if ((Integer.rotateLeft(h1, 1) ^ h0 ^ h2) == target) {
                last = i;
            }
        }
        return last;
    }

    // 倒序读取字符，按混合结果的最低位切分
    public List<String> splitByParity(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 870454795;
        int h1 = bitCount ^ 0x33e2160b;
        if (s == null) {
            s = "";
        }
        int all = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < all; pos++) {
            // Chars are read from index all - 1 down to 0, so the pieces hold reversed text: "abc"
            // is walked as c, b, a. For a 70-char string, reading starts at index 63, not at the
            // last char.
            char ch = s.charAt(all - 1 - pos);
            h0 += h0 * ch - ((h0 | h0) ^ h0 & 0x39b);
            int mixed = state ^ h0 * ch;
            h1 ^= h0 - ch - (seed + mixed) * 197;
            int acc = mixed - ((h0 | ch) ^ h0 & 0x3dc);
            for (int r = 0; r < 4; r++) {
                // An unsigned shift gives a non-negative result except when the shift is 0 and h1
                // is negative, which makes the comparison with r fall into the else branch.
                if (h1 >>> (h1 & 0x1f) >= r) {
                    acc += Integer.lowestOneBit(h0) ^ acc ^ h1 * h0;
                } else {
                    acc -= acc - r - (Integer.reverseBytes(h0) ^ h0);
                }
            }
            state = (acc ^ h1) - (acc ^ acc);
            cur = cur.append(ch);
            // The current char is appended before the test, so no piece is empty; a cut happens
            // after any char whose final mix has bit 0 clear. Joining the pieces gives back the
            // reversed 64-char prefix.
            if (((Integer.rotateLeft(h0, 23) ^ state ^ h1) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing piece after the last cut is kept, so an empty input gives an empty list and
        // nothing is lost.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // 按混合结果缩放每个 double
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 870455657;
        int h1 = reverse ^ 0x33e21969;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; 1.0 and 2.0 differ only
            // in the high bits, so both give bits == 0 here.
            int bits = (int) Double.doubleToLongBits(in[idx]);
            int mixed = Integer.rotateLeft(h1, seed & 0x1f) ^ h0 - (h1 * bits ^ state + h1);
            int rounds = 3;
            // Three rounds, with rounds equal to 2, 1 and 0 inside the body.
            while (rounds-- > 0) {
                if (mixed << (state & 0x1f) >= rounds) {
                    state -= ((mixed | bits) ^ mixed & 0x195) - (state >>> (mixed & 0x1f));
                } else {
                    mixed ^= (seed | state) ^ state & 0x37c;
                }
            }
            int delta = mixed - bits;
            switch ((state ^ delta) & 3) {
                case 0 -> delta -= mixed ^ delta;
                case 1 -> delta ^= (seed + delta) * 475 + (Integer.highestOneBit(mixed) ^ delta);
                case 2 -> mixed ^= state + delta + (Integer.highestOneBit(mixed) ^ delta);
                case 3 -> mixed ^= state * mixed;
                default -> state = (state + bits) * 783;
            }
            h1 = delta - (delta - mixed - (delta << (bits & 0x1f)));
            h0 = mixed + Integer.rotateLeft(state, h1 & 0x1f);
            // The multiplier is ((mix & 0x7f) + 1) / (|h1| + 1): the numerator is 1..128 and the
            // denominator is at least 1. For in = 2.0, a masked mix of 3 and h1 = -7, the result
            // is 2.0 * 4 / 8 = 1.0. NaN stays NaN, infinities stay infinite and zero keeps its
            // sign.
            out[idx] = in[idx] * (((Integer.rotateLeft(h0, 28) - h1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    // 二维数组摘要，按行正序读取
    public long digestRows(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 870455402;
        int h1 = reverseBytes ^ 0x33e2186a;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = mat[i];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Elements are read row by row, left to right, within the 16 by 16 window;
                    // null rows are skipped as in digestMatrix.
                    int x = mat[i][j];
                    int sum = state + h1;
                    // The two products sum to sum * 1472 under int wrapping.
                    int scaled = sum * 873 + sum * 599;
                    int top = Integer.highestOneBit(x) ^ scaled;
                    int shift = h1 & 0x1f;
                    h0 = top - (h1 << shift) + scaled;
                    int rest = state - (h1 + x);
                    // The first branch is taken only when the rotated h0 equals exactly 3.
                    if (Integer.rotateRight(h0, shift) == 3) {
                        state = ((h0 | h1) ^ h0 & 0x108) + (rest - (rest + x + (x ^ h1)) + h0);
                    } else {
                        state = rest ^ (h0 * h0 ^ Integer.rotateLeft(h0, seed & 0x1f));
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h0, 2) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }

    // long[] 摘要：先把每个 long 的两半异或成 int
    public long digestLongs(long[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 870455424;
        int h1 = reverse ^ 0x33e21880;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < len; i++) {
            long v = nums[i];
            // Folds a long by xoring its high and low halves: 0x0000000100000002 becomes 1 ^ 2 =
            // 3.
            int folded = (int) (v ^ v >>> 32);
            int current = seed;
            int mixed = ((h1 | folded) ^ h1 & 0x2e8) + (folded + h1);
            switch ((mixed ^ mixed) & 3) {
                case 0 -> h0 = Integer.bitCount(current) ^ mixed ^ h0 >>> (h0 & 0x1f);
                case 1 -> h1 -= Integer.reverse(current) ^ h0;
                default -> mixed ^= Integer.highestOneBit(current) ^ h1 ^ Integer.rotateRight(mixed, seed & 0x1f);
            }
            int k = 2;
            // Two passes, with k equal to 1 and then 0 in the comparison.
            while (k-- > 0) {
                int left;
                int right;
                if (((mixed | h1) ^ mixed & 0x136) > k) {
                    left = mixed - h0;
                    right = h1 + h1;
                } else {
                    left = h0 >>> (mixed & 0x1f);
                    right = h1 - k;
                }
                h1 -= left ^ right;
            }
            int t2 = mixed + (h0 + h0) * 395;
            state = (t2 + t2) * 717;
            h0 ^= Integer.highestOneBit(h1) ^ h1;
        }
        // The result packs the final words as the other digests do; a null or empty array returns
        // the digest of the initial words.
        return (long) (Integer.rotateLeft(h0, 25) + h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }

    // 按混合结果的低 2 位切分字符串
    public String[] splitChunksArray(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 870455626;
        int h1 = bitCount ^ 0x33e2194a;
        if (s == null) {
            s = "";
        }
        // Reads forward over the first 64 chars.
        int lim = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int current = seed;
            int shift = h1 & 0x1f;
            int t = h0 + (h1 - ch) + current + (h1 << shift);
            int h2 = t - (Integer.bitCount(current) ^ t ^ (h1 + t) * 355);
            if ((h2 + state) * 185 <= ch) {
                state -= h1 * h2 - Integer.rotateRight(h2, shift);
                h1 = state ^ h2;
            } else {
                int again = seed;
                h1 += (again | state) ^ state & 0x153 ^ (h1 + again) * 311;
            }
            // Four rounds: either h1 is multiplied by the char code or it is doubled and mixed
            // with r and state.
            for (int r = 0; r < 4; r++) {
                if (h1 >>> (h2 & 0x1f) < r) {
                    h1 *= ch;
                } else {
                    h1 += h1 + r ^ (state ^ r);
                }
            }
            h0 = h2 ^ seed ^ ((h2 | ch) ^ h2 & 0x36d);
            cur = cur.append(ch);
            // A cut happens after a char whose final mix has both low bits clear; pieces are never
            // empty, and joined they equal the 64-char prefix.
            if (((Integer.rotateLeft(h0, 22) - h1 ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        String[] out = new String[parts.size()];
        // Copies the collected pieces into an array in the same order.
        for (int k = 0; k < out.length; k++) out[k] = parts.get(k);
        return out;
    }

    // 逐字节混合，最多 32 字节
    public byte[] transformBytes(byte[] input, int salt) {
        // The salt enters once through xor with seed and from there spreads through big into every
        // later byte.
        int big = salt ^ seed;
        int reverse = Integer.reverse(big);
        int mid = 870455083;
        int carry = reverse ^ 0x33e2172b;
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            // Bytes are signed, so 0xFF takes part as -1 and big * k becomes -big; the shift at
            // the end uses only k & 0x1f.
            byte k = input[i];
            int acc = mid + big * k;
            big -= (carry + acc) * 645;
            int round = 3;
            // The do-while runs exactly three passes, because round is decremented before each
            // test.
            do {
                acc = acc - Integer.rotateRight(carry, acc & 0x1f) + Integer.rotateLeft(carry, seed & 0x1f);
            } while (--round > 0);
            carry -= big + acc;
            int low = acc ^ (big ^ k);
            mid = low ^ (low << (k & 0x1f)) + Integer.rotateLeft(carry, seed & 0x1f);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mid, 28) - carry ^ big);
        }
        return out;
    }

    // 逐字节输出混合状态，输入字节的值不参与计算
    public byte[] mixBytes(byte[] input, int key) {
        // key and seed combine by xor into the first state word.
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int sum = 870454859;
        int y = reverseBytes ^ 0x33e2164b;
        // The output has one byte per input byte, up to 32; a null input gives an empty array.
        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[lim];
        for (int k = 0; k < lim; k++) {
            byte basebyte = input[k];
            sum += Integer.rotateRight(x, y & 0x1f) + (Integer.highestOneBit(x) ^ y);
            y += y - y + (x - seed);
            x = x - (sum - x) ^ sum;
            // Three rounds, each of which either reflects x around sum or folds y into sum.
            for (int i = 0; i < 3; i++) {
                if (((seed | sum) ^ sum & 0x167) <= x) {
                    x = sum - x;
                } else {
                    sum ^= (y | sum) ^ y & 0x3ba;
                }
            }
            // The byte cast keeps the low 8 bits of the final mix.
            out[k] = (byte) (Integer.rotateLeft(sum, 28) - y ^ x);
        }
        return out;
    }

    // 逐个混合 int
    public int[] mixInts(int[] in) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h0 = 870455597;
        int b = reverse ^ 0x33e2192d;
        int lim = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = in[i];
            // a, b and h0 carry over from element to element, so out[i] can change when any
            // earlier input changes.
            a += a ^ h0;
            int t = b + (h0 & 0x2d9 ^ h0 ^ h0 * a);
            int u = t - (t + a) * 697;
            int current = seed;
            b = u - (u + current) * 865;
            int w = h0 + (current * a - (Integer.reverse(h0) ^ b));
            h0 = w ^ (Integer.reverse(w) ^ w);
            int j = 4;
            // The body sees j equal to 3, 2, 1 and 0; the input v enters only here, through (b |
            // v).
            while (j-- > 0) {
                b += ((h0 | b) ^ h0 & 0x2c8) != j ? (b | v) ^ b & 0x22f ^ b * h0 : (a + j) * 379 - b * a;
            }
            // - binds tighter than ^, so the result is (rotl(h0, 30) - b) ^ a.
            out[i] = Integer.rotateLeft(h0, 30) - b ^ a;
        }
        return out;
    }

    // 倒序折叠 long 数组
    public long foldLongs(long[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 870455026;
        int h1 = reverse ^ 0x33e216f2;
        int cap = (nums == null) ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < cap; i++) {
            // Walks the first 32 elements backwards; for 40 elements it reads indices 31 down to
            // 0.
            long v = nums[cap - 1 - i];
            // The xor of the high and low halves lets both halves of each long affect the int mix.
            int folded = (int) (v ^ v >>> 32);
            for (int r = 0; r < 2; r++) {
                h0 -= Integer.reverseBytes(h0) ^ h0;
            }
            int mixed = h0 + (state + h1 ^ (h1 + folded) * 833);
            state = h1 * mixed;
            // A signed comparison on a wrapped value: every negative xor takes the first branch.
            if ((state ^ mixed) <= 26) {
                int t = mixed ^ ((state | mixed) ^ state & 0x1de ^ ((h1 | folded) ^ h1 & 0xa0));
                mixed = state * t - (t >>> (folded & 0x1f));
            } else {
                h1 ^= (h1 + state) * 629 ^ seed + h1;
            }
            h0 = mixed ^ Integer.rotateRight(mixed, seed & 0x1f) + mixed * h1;
            h1 ^= Integer.rotateLeft(h0, h0 & 0x1f) - (seed + h1) * 389;
        }
        // Packs the final words as the other digests do.
        return (long) (Integer.rotateLeft(h0, 16) + h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }

    // 键加上前缀和十六进制后缀，值转成字符串
    public Map<String, String> prefixHashedKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 870455673;
        int h1 = bitCount ^ 0x33e21979;
        // A LinkedHashMap keeps the output in the order that in iterates.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix is treated as empty.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String k = String.valueOf(e.getKey());
            for (int x = 0; x < 2; x++) {
                // These updates use only h0, h1, state and seed, so the tag for the i-th entry
                // depends on seed and on i, not on the key or the value.
                h1 += (h0 + h1) * 315 - state * h0;
            }
            h1 += (h0 >>> (h1 & 0x1f)) + (seed + h1) * 833;
            state = h0 * h0 - ((h1 | h0) ^ h1 & 0x1bc);
            int t = h0 - (state >> (h1 & 0x1f)) - (state ^ state);
            h0 = t - ((t | t) ^ t & 0x383 ^ t - h1);
            // toHexString renders the int as unsigned lowercase hex with no leading zeros: -1
            // becomes "ffffffff" and 255 becomes "ff".
            String tag = Integer.toHexString(Integer.rotateLeft(h0, 11) + h1 ^ state);
            // If two built keys coincide, the later put replaces the value but keeps the first
            // entry's position; null values become "null".
            out.put(prefix + k + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    // 计数 map：去掉首尾空白的字符串加十六进制后缀作为 key
    public Map<String, Integer> countHashedKeys(String[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 870454903;
        int h1 = reverse ^ 0x33e21677;
        int cap = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String s = in[i];
            // A null string gets 0 as its hash input; other strings use String.hashCode.
            int c = (s == null) ? 0 : s.hashCode();
            state -= Integer.rotateLeft(h0, state & 0x1f);
            int h5 = h1 - (((state | h1) ^ state & 0x12e) - ((state | c) ^ state & 0x62));
            for (int n = 0; n < 4; n++) {
                // h5 * h5 wraps, so the square can be negative and can pass the test even when n
                // is 0.
                if (h5 * h5 < n) {
                    state -= h0 - h0 - (h5 + c);
                } else {
                    h5 -= (state + h5) * 845;
                }
            }
            h1 = h5 ^ (Integer.highestOneBit(h5) ^ h0);
            int seq = 1;
            // The post-decrement runs the body exactly once.
            while (seq-- > 0) {
                if (h0 - seed > 24) {
                    state -= (Integer.reverse(h0) ^ h0) - (h1 + state);
                } else {
                    h1 = Integer.reverseBytes(state) ^ state;
                }
            }
            h0 ^= (c + state) * 669 ^ Integer.rotateLeft(state, state & 0x1f);
            // Trimming shapes only the key text; the hash used above came from the untrimmed
            // string, so " a" and "a" share the base "a" yet usually get different suffixes.
            String base = in[i] == null ? "" : in[i].trim();
            // The suffix is 0..31 in hex, one or two chars: base "ab" with 26 gives "ab1a". Null
            // strings get the base "", so the key is the suffix alone.
            String key = base + Integer.toHexString((Integer.rotateLeft(h0, 23) + h1 ^ state) & 0x1f);
            Integer prev = counts.get(key);
            // Missing keys start at 1; repeated keys increase by one and keep their first
            // position.
            int next = prev == null ? 1 : prev + 1;
            counts.put(key, next);
        }
        return counts;
    }

    // 两个整数混合后，与两数派生值的最大公约数异或
    public long pairDigest(int a, int b) {
        int h0 = a ^ b ^ seed;
        int rt = Integer.reverseBytes(h0);
        // bucketMin keeps this literal unless the test below replaces it.
        int bucketMin = 870454704;
        int h1 = rt ^ 0x33e215b0;
        int h2 = h0 - (h1 + 870454704 - (Integer.reverseBytes(h0) ^ h1));
        int h3 = h1 ^ (seed * h1 ^ h2 >>> (a & 0x1f));
        // h3 >> 16 equals h3 only when h3 is 0 or -1, so the replacement happens for every other
        // h3.
        if (h3 >> 16 != h3) {
            bucketMin = 870454704 + (h2 + h3) * 531 ^ Integer.lowestOneBit(h3);
        }
        for (int r = 0; r < 4; r++) {
            Integer.rotateRight(bucketMin, h2 & 0x1f);
            h2 = Integer.rotateLeft(h3, bucketMin & 0x1f);
        }
        // & binds before ^, and ^ before -, so this is h3 - ((h2 | h3) ^ (h2 & 0x14b)).
        int h4 = h3 - ((h2 | h3) ^ h2 & 0x14b);
        int h5 = h2 + (Integer.reverse(seed) ^ bucketMin ^ h2 - a);
        // As in pairMix, both operands are at least 1 thanks to the long widening and the + 1.
        long p0 = Math.abs((long) a) + (h5 & 0xff) + 1L;
        long p1 = Math.abs((long) b) + (bucketMin & 0xff) + 1L;
        return gcdLoop(p0, p1) ^ (h5 ^ Integer.rotateLeft(bucketMin, 2) ^ h4);
    }

    // 生成最多 64 个 long，同时用到倒数下标
    public List<Long> longList(int n) {
        int salt = seed ^ n;
        int bitCount = Integer.bitCount(salt);
        int h0 = 870455448;
        int t2 = bitCount ^ 0x33e21898;
        List<Long> out = new ArrayList<>();
        // The length is the count clamped to 0..64, as in longSequence.
        int k = Math.min(64, Math.max(0, n));
        for (int i = 0; i < k; i++) {
            // idx counts down: for n = 3 it takes 2, 1 and 0, which mixes each element's distance
            // from the end into t2.
            int idx = k - 1 - i;
            int a5 = h0 ^ salt * t2 - ((t2 | t2) ^ t2 & 0xe5);
            int total = 1;
            // The post-decrement runs the body once.
            while (total-- > 0) {
                t2 += salt * a5 - (t2 + a5);
                a5 = a5 + salt ^ (t2 ^ t2);
            }
            salt = (Integer.reverse(seed) ^ t2) + (salt ^ Integer.highestOneBit(seed));
            int t3 = a5 - (Integer.lowestOneBit(a5) ^ salt);
            switch (t2 - t2 & 3) {
                case 0 -> t3 ^= (salt >>> (salt & 0x1f)) + (Integer.bitCount(salt) ^ salt);
                case 1 -> t3 ^= salt << (t2 & 0x1f) ^ t3 - t3;
                default -> salt = (t2 + t3) * 237 + salt * t2 ^ salt;
            }
            h0 = t3 - ((t2 | salt) ^ t2 & 0x48);
            t2 += (idx ^ h0) + (salt - seed);
            // Packs (rotl(h0, 31) - t2) ^ salt into the high half and h0 into the low half.
            out.add((long) (Integer.rotateLeft(h0, 31) - t2 ^ salt) << 32 ^ h0 & 0xffffffffL);
        }
        return out;
    }

    // 逐个混合输入，输出累减得到的 long
    public long[] cumulativeLongsB(int[] nums) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 870455469;
        int y2 = reverseBytes ^ 0x33e218ad;
        int count = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] pref = new long[count];
        long run = 0L;
        for (int t = 0; t < count; t++) {
            // The input enters only here, through its low 5 bits as a rotation of y2, so values
            // differing by a multiple of 32 mix identically.
            int h = h0 + Integer.rotateLeft(y2, nums[t] & 0x1f);
            // Four rounds; climb & 0x1f is just 0..3, so h is shifted right by up to 3 bits.
            for (int climb = 0; climb < 4; climb++) {
                state = (state + y2) * 155 ^ Integer.rotateRight(state, y2 & 0x1f);
                y2 -= (state << (state & 0x1f)) - (h >> (climb & 0x1f));
            }
            int lo = y2 - y2 * h;
            h0 = h * lo;
            y2 = lo ^ (Integer.reverseBytes(state) ^ state ^ (seed + lo) * 207);
            // As in cumulativeLongs, pref[t] is the running negative sum of the packed values.
            run -= (long) (Integer.rotateLeft(h0, 27) + y2 ^ state) << 32 ^ h0 & 0xffffffffL;
            pref[t] = run;
        }
        return pref;
    }

    // 逐个混合输入，输出累异或得到的 long
    public long[] xorLongs(int[] nums) {
        int state = seed;
        // xp0 and state are the only carried words; xp0 starts from the seed's bit count.
        int xp0 = 0x33e21955 ^ Integer.bitCount(state);
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] outB = new long[len];
        long acc = 0L;
        for (int k = 0; k < len; k++) {
            int v = nums[k];
            int p0 = ((state | xp0) ^ state & 0x1b7) - (xp0 + v) * 649;
            state ^= (state + state) * 803 + seed * state;
            // The first branch is taken only when the derived value equals the input exactly.
            if ((Integer.lowestOneBit(xp0) ^ p0) == v) {
                Integer.bitCount(state);
                p0 = xp0 * v;
            } else {
                xp0 = (xp0 + p0) * 859;
            }
            int p1 = p0 + ((state | xp0) ^ state & 0x3df);
            // Tests the sign of the wrapped product seed * state.
            if (seed * state < 0) {
                state ^= Integer.rotateRight(state, xp0 & 0x1f) ^ ((seed | state) ^ state & 0x330);
            } else {
                p1 ^= xp0 + p1;
            }
            // Each step xors a packed long into acc, so outB[k] ^ outB[k - 1] recovers the packed
            // value for element k, and outB[0] is the first packed value itself.
            acc ^= p1 & 0xffffffffL ^ (long) (Integer.rotateLeft(p1, 4) - xp0 ^ state) << 32;
            outB[k] = acc;
        }
        return outB;
    }

    // 累异或得到的 long，输入值本身不参与混合
    public long[] accumulateLongs(int[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 870455561;
        int h2 = reverse ^ 0x33e21909;
        int count = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] z = new long[count];
        long roll = 0L;
        for (int index = 0; index < count; index++) {
            int v = nums[index];
            // state, h0 and h2 advance once per element; the output length follows the input
            // length, capped at 32.
            state += (h2 + h2) * 717 ^ h0 * h2;
            int h1 = h0 + (h0 >>> (h0 & 0x1f));
            for (int r = 0; r < 4; r++) {
                h2 ^= h1 * state - (seed + h2) * 437;
            }
            h0 = state - h1 + Integer.rotateRight(h2, h2 & 0x1f);
            // Running xor as in xorLongs: z[index] ^ z[index - 1] is the packed value of that
            // step.
            roll ^= (long) (Integer.rotateLeft(h0, 12) ^ state ^ h2) << 32 ^ h0 & 0xffffffffL;
            z[index] = roll;
        }
        return z;
    }

    // 逐字符混合，把计数累加到 12 个桶中
    public int[] bucketCountsTwelve(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 870454997;
        int h1 = bitCount ^ 0x33e216d5;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int at = 0; at < lim; at++) {
            char ch = s.charAt(at);
            // & binds before ^ here, so the term is (h0 | ch) ^ (h0 & 0x125).
            h1 -= ((h0 | ch) ^ h0 & 0x125) + (h0 >> (h0 & 0x1f));
            int shift = state & 0x1f;
            int w1 = (state >> shift) + (state - state);
            int z = state ^ Integer.rotateLeft(w1, shift);
            h0 = w1 + ((Integer.reverseBytes(h1) ^ h1) - (Integer.reverse(z) ^ w1));
            int w2;
            if (seed * h1 >= h0) {
                h0 = h1 - z ^ h0;
                w2 = z - (h1 >> (h0 & 0x1f));
            } else {
                w2 = z ^ (z + h0) * 153 - (ch + z) * 435;
            }
            state = w2 - (Integer.reverse(w2) ^ h1);
            int rounds = 4;
            // Four passes, since rounds is decremented before each test.
            do {
                state = (Integer.lowestOneBit(state) ^ h0) + (h1 ^ h0);
                h1 += state << (state & 0x1f);
            } while (--rounds > 0);
            // Masking then % 12 yields bucket 0..11: a masked value of 25 lands in bucket 1. Each
            // char adds 1..4.
            buckets[((Integer.rotateLeft(h0, 18) + h1 ^ state) & 0x7fffffff) % 12] += (h1 & 3) + 1;
        }
        return buckets;
    }

    // 两个整数混合后，与两数派生值的最大公约数异或
    public long pairHash(int a, int b) {
        int x0 = a ^ b ^ seed;
        int y = Integer.reverse(x0) ^ 0x33e2163c;
        int w = 870454844 - (0x33e2163c ^ x0 ^ Integer.rotateLeft(y, a & 0x1f));
        int z = x0 ^ (x0 << (y & 0x1f) ^ w + x0);
        int i = 3;
        // Three passes. lowestOneBit(a) isolates a's lowest set bit (12 gives 4, 0 gives 0), so
        // a's low bits steer z.
        while (i-- > 0) {
            int q = z ^ Integer.lowestOneBit(a);
            z = q ^ q - w + (q + y) * 253;
        }
        int v = z - (z >>> (w & 0x1f) ^ y * w);
        for (int r = 0; r < 2; r++) {
            // Tests the sign of the wrapped product against w; both branches change only w or only
            // v.
            if ((w + w) * 727 >= w) {
                w -= y * a + v * y;
            } else {
                v -= y + y ^ ((w | y) ^ w & 0x343);
            }
        }
        // Both gcd operands are at least 1, as in the other pair methods.
        long p0 = Math.abs((long) a) + (v & 0xff) + 1L;
        long p1 = Math.abs((long) b) + (w & 0xff) + 1L;
        // The int part is sign-extended before being xored with the gcd.
        return gcdLoop(p0, p1) ^ (v ^ Integer.rotateLeft(w, 1) ^ y);
    }

    // 逐字符混合，把计数累加到 12 个桶中
    public int[] bucketCountsTwelveB(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 870455091;
        int h1 = reverse ^ 0x33e21733;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        int[] bins = new int[12];
        for (int pos = 0; pos < lim; pos++) {
            char ch = s.charAt(pos);
            int zero = h1 ^ h1;
            int p = h0 ^ zero ^ h1 + state;
            int shift = p & 0x1f;
            state += Integer.rotateLeft(state, shift);
            int q = h1 ^ p;
            int rounds = 3;
            // q & 3 selects one of four updates of p, state or h1 for this char.
            switch (q & 3) {
                case 0 -> p += seed ^ p;
                case 1 -> p = seed ^ state;
                case 2 -> state ^= Integer.rotateLeft(state, shift) + Integer.rotateRight(h1, state & 0x1f);
                case 3 -> {
                    p += ch;
                    p += (seed | h1) ^ h1 & 0x34;
                }
                default -> h1 += q - zero;
            }
            h0 = p + (Integer.rotateRight(state, state & 0x1f) - (p - state));
            h1 = (Integer.lowestOneBit(seed) ^ h0) - h1 * h1;
            // The do-while runs three passes.
            do {
                int current = seed;
                h0 -= state ^ current;
                state -= (current + h0) * 555;
            } while (--rounds > 0);
            // Bucket 0..11 as in bucketCountsTwelve, adding 1..4 per char.
            bins[((Integer.rotateLeft(h0, 9) ^ state ^ h1) & 0x7fffffff) % 12] += (h1 & 3) + 1;
        }
        return bins;
    }

    // 混合后插入排序，descending 为 true 时降序
    public int[] insertionSort(int[] in, boolean descending) {
        int state = seed;
        int h0 = 0x33e21821 ^ Integer.bitCount(state);
        int cap = (in == null) ? 0 : Math.min(in.length, 32);
        int[] res = new int[cap];
        // res receives mixed values, not the inputs; the sort below orders those mixed values.
        for (int i = 0; i < cap; i++) {
            int v = in[i];
            // & binds before ^, so t is (state | v) ^ (state & 0x2d6).
            int t = (state | v) ^ state & 0x2d6;
            int doubled = t + t;
            int u = h0 ^ (doubled * 507 ^ h0 << (t & 0x1f));
            int r = 3;
            while (r-- > 0) {
                if (state - u == state) {
                    state = doubled;
                } else {
                    state -= t ^ state ^ u + u;
                }
            }
            state -= u * t + (state >>> (v & 0x1f));
            int w = u + (Integer.highestOneBit(state) ^ state);
            h0 = w + ((t | t) ^ t & 0x3a6 ^ (Integer.highestOneBit(w) ^ w));
            res[i] = Integer.rotateLeft(t, 10) + h0 ^ state;
        }
        // An insertion sort over the mixed values; the strict comparison keeps equal values in
        // their original order. In ascending order {5, 2, 9} becomes {2, 5, 9}, and descending =
        // true gives {9, 5, 2}.
        for (int j = 1; j < cap; j++) {
            int key = res[j];
            int k;
            for (k = j - 1; k >= 0 && (descending ? res[k] < key : res[k] > key); k--) {
                res[k + 1] = res[k];
            }
            res[k + 1] = key;
        }
        return res;
    }

    // 逐字节混合，最多 32 字节
    public byte[] scrambleBytes(byte[] in, int k2) {
        int k3 = k2 ^ seed;
        int h = Integer.bitCount(k3) ^ 0x33e217c4;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            // left reduces to -seed under int wrapping, since k3 cancels out.
            int left = k3 - (seed + k3);
            int r = 4;
            // Four passes with r equal to 4, 3, 2 and 1; highestOneBit(r) gives 4, 2, 2 and 1
            // across them.
            do {
                if (Integer.rotateRight(h, r & 0x1f) >= 30) {
                    h -= (h << (seed & 0x1f)) + (Integer.lowestOneBit(b) ^ h);
                } else {
                    h ^= Integer.highestOneBit(r);
                }
            } while (--r > 0);
            // Only the low 5 bits of the byte choose the rotation amounts here.
            int sh = b & 0x1f;
            k3 = left ^ Integer.rotateRight(870455236, sh) - (0x33e217c4 ^ h);
            h -= Integer.rotateLeft(k3, sh);
            // The byte cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(870455236, 24) + h ^ k3);
        }
        return out;
    }

    // 按混合结果的第 2 位切分字符串
    public List<String> splitChunksTwo(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 870454935;
        int h1 = reverseBytes ^ 0x33e21697;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char cc = s.charAt(i);
            int t0 = h1 ^ (h0 + state) * 335 - (h1 ^ h0);
            int current = seed;
            int nx = h0 ^ (h0 ^ cc) + (state - current);
            h0 = (t0 >>> (nx & 0x1f) ^ Integer.rotateLeft(t0, current & 0x1f)) + nx;
            int again = seed;
            state = h0 ^ again;
            h1 = t0 - (Integer.rotateLeft(t0, again & 0x1f) ^ (state + again) * 385);
            Integer.rotateRight(h1, h0 & 0x1f);
            Integer.bitCount(cc);
            // Two passes that each add state shifted right by seed & 0x1f.
            for (int j = 0; j < 2; j++) {
                h1 += state >> (seed & 0x1f);
            }
            int j = 3;
            do {
                // Three passes with j equal to 3, 2 and 1.
                if ((Integer.reverseBytes(state) ^ h1) >= 10) {
                    int merged = h0 | h0;
                    state -= (h0 & 0x1e0 ^ merged) - (merged ^ h0 & 0x1dc);
                } else {
                    state -= h1 * j - Integer.rotateLeft(h0, state & 0x1f);
                }
            } while (--j > 0);
            cur = cur.append(cc);
            // A cut happens after a char whose final mix has bit 1 (value 2) clear; pieces are
            // non-empty and joined they give the 64-char prefix.
            if (((Integer.rotateLeft(h0, 26) + h1 ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // 倒序读取字符，按混合结果与 5 的交集切分
    public List<String> splitChunksThree(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int t0 = 870455170;
        int h1 = reverseBytes ^ 0x33e21782;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reversed reading as in splitByParity: the pieces hold the first 64 chars in reverse
            // order.
            char ch = s.charAt(len - 1 - i);
            h1 += Integer.highestOneBit(ch) ^ h1;
            t0 -= (Integer.reverse(h1) ^ h1) - (state ^ t0);
            int h0 = state + ((h1 + state) * 3 - (state - ch));
            Integer.rotateLeft(h1, t0 & 0x1f);
            // Four passes that each xor h0 with seed ^ t0.
            for (int r = 0; r < 4; r++) {
                h0 ^= seed ^ t0;
            }
            state = h1 + h1 - (h0 + t0) * 215;
            int sel = h1 - ch;
            switch (sel & 3) {
                case 0 -> {
                    sel = state ^ h1;
                    state = sel ^ state;
                }
                case 1 -> state = sel ^ state;
                case 2 -> state -= seed ^ h1;
                case 3 -> t0 -= state ^ state;
                default -> h1 = Integer.reverseBytes(ch) ^ state ^ h1;
            }
            cur = cur.append(ch);
            // 5 is binary 101, so a cut needs both bit 0 and bit 2 of the mix clear.
            if ((5 & (Integer.rotateLeft(t0, 5) - h1 ^ state)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // 计数 map：去掉首尾空白的字符串加十六进制后缀作为 key
    public Map<String, Integer> countKeysIndexed(String[] keys) {
        int state = seed;
        Integer.reverseBytes(state);
        int lim = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        int h1 = 870455033;
        for (int i = 0; i < lim; i++) {
            String k = keys[i];
            // A null key contributes 0; other keys contribute String.hashCode.
            int hk = (k == null) ? 0 : k.hashCode();
            int sum = state + h1;
            int current = seed;
            int h0 = sum + ((h1 | current) ^ h1 & 0x15c);
            int w = h0 + ((h1 >>> (state & 0x1f)) - ((h0 | h1) ^ h0 & 0x28e));
            state -= current ^ state;
            // The product wraps, and its low two bits select the update for this key.
            switch (state * state & 3) {
                case 0 -> state += (state >> (w & 0x1f)) + (state - state);
                case 1 -> h1 ^= hk * w;
                case 2 -> w += h1 + state + (w + w);
                case 3 -> {
                    // state is shifted by the key hash's low 5 bits, which can push high bits out.
                    state <<= hk & 0x1f;
                    state += (w | h1) ^ w & 0x1c4;
                }
                default -> w = (h1 >> (h1 & 0x1f)) - (w + state) * 839;
            }
            h1 += h1 + w;
            // The key is the trimmed text plus a hex suffix 0..1f, as in countHashedKeys; a null
            // entry gives only the suffix.
            String base = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(h1, 1) ^ state ^ w) & 0x1f);
            Integer prev = tally.get(base);
            int next = prev == null ? 1 : prev + 1;
            tally.put(base, next);
        }
        return tally;
    }

    // 逐字节混合，最多 32 字节
    public byte[] rotateBytes(byte[] in, int key) {
        int s = key ^ seed;
        int reverse = Integer.reverse(s);
        int d = 870455338;
        int m = reverse ^ 0x33e2182a;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int t = 0; t < len; t++) {
            byte c = in[t];
            // s, d and m carry from byte to byte; key reaches them only through s.
            int sin = (m >> (d & 0x1f)) + (m - s);
            int mixed = Integer.bitCount(d) ^ sin;
            int current = seed;
            s = sin + (mixed ^ (sin + current) * 709);
            d = (s ^ d - (m + d)) - (s + s);
            m = s * current;
            switch ((s + m) * 785 & 3) {
                case 0 -> d += (current + s) * 25 + (Integer.bitCount(m) ^ s);
                case 1 -> d += Integer.rotateRight(s, d & 0x1f) ^ (current + s) * 621;
                // The byte is sign-extended to int before its bits are reversed, so negative bytes
                // flip many high bits of d.
                case 2 -> d ^= Integer.reverse(c);
                case 3 -> s ^= (c + d) * 587;
                default -> m -= d * m + s * d;
            }
            // The byte cast keeps the low 8 bits.
            out[t] = (byte) (Integer.rotateLeft(d, 16) + m ^ s);
        }
        return out;
    }

    // 用字符串扰动 key，返回 int
    public int foldString(String s, int initKey) {
        // initKey and seed combine by xor into h1.
        int h1 = initKey ^ seed;
        int reverse = Integer.reverse(h1);
        int h0 = 870454825;
        int h2 = reverse ^ 0x33e21629;
        if (s == null) {
            s = "";
        }
        // The loop runs min(length, 64) rounds.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h2 ^ (h0 + h1) * 787;
            int u = h1 ^ h0;
            h2 = t + (t << (u & 0x1f) ^ (Integer.reverse(seed) ^ t));
            if (Integer.rotateLeft(h0, c & 0x1f) <= c) {
                Integer.reverseBytes(u);
            }
            h0 = (seed | u) ^ u & 0xd7;
            h1 = u + (u >>> (h0 & 0x1f));
        }
        // - binds before ^, so the result is (rotl(h0, 4) - h2) ^ h1.
        return Integer.rotateLeft(h0, 4) - h2 ^ h1;
    }

    // 逐个混合 int
    public int[] mixIntsB(int[] in) {
        int h0 = seed;
        Integer.reverse(h0);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] res = new int[n];
        int h1 = 870455369;
        for (int i = 0; i < n; i++) {
            // & binds before ^, so x = (in[i] | h1) ^ (h1 & 0x387); h1 carries over between
            // elements.
            int x = (in[i] | h1) ^ h1 & 0x387;
            h1 -= (Integer.reverseBytes(x) ^ h0) + Integer.rotateLeft(h0, x & 0x1f);
            int j = x - (x + x ^ Integer.rotateRight(x, h1 & 0x1f));
            int y = 4;
            // Four passes; each one rebuilds h1 from j and the old h1 and sets h0 to h1 squared
            // with wrapping.
            do {
                h1 = (j << (seed & 0x1f)) - (h1 + h1);
                h0 = h1 * h1;
            } while (--y > 0);
            // + binds before ^, so the output is h0 ^ (rotl(h1, 24) + the sum in parentheses).
            res[i] = h0 ^ Integer.rotateLeft(h1, 24) + (((h0 | j) ^ h0 & 0x144 ^ j) + ((h1 | h0) ^ h1 & 0x1f6));
        }
        return res;
    }

    // 键加上前缀和十六进制后缀，值转成字符串
    public Map<String, String> prefixHashedKeysB(Map<String, String> in, String prefix) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int h0 = 870455025;
        int h1 = bitCount ^ 0x33e216f1;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The hash of the stringified key, so a null key uses the hash of "null".
            int c = k.hashCode();
            // Two passes that fold seed, h0, h1 and the key hash into a.
            for (int alpha = 0; alpha < 2; alpha++) {
                int current = seed;
                int t = a - ((h0 ^ current) + (h1 + c));
                a = t - current * t;
            }
            int l = h1 + (h0 - a - Integer.rotateLeft(h1, a & 0x1f));
            // The low two bits of l rotated by seed choose one update.
            switch (Integer.rotateRight(l, seed & 0x1f) & 3) {
                case 0 -> h0 += a << (seed & 0x1f);
                case 1 -> a = h0 * l + Integer.rotateLeft(l, c & 0x1f);
                case 2 -> l += Integer.reverse(c) ^ l ^ h0 - c;
                default -> h0 ^= Integer.rotateRight(h0, c & 0x1f) + (l + l) * 351;
            }
            int current = seed;
            h0 ^= h0 >> (c & 0x1f) ^ ((h0 | current) ^ h0 & 0x24d);
            h1 = l ^ (l - current ^ (a + a) * 65);
            // The key is prefix + key + unsigned hex tag, as in prefixHashedKeys.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h0, 3) - h1 ^ a);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // 二维数组摘要，元素值本身不参与混合
    public long digestMatrixB(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 870454744;
        int h1 = reverseBytes ^ 0x33e215d8;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = mat[i];
            if (line != null) {
                int p = Math.min(line.length, 16);
                for (int col = 0; col < p; col++) {
                    int x = mat[i][col];
                    int t = 4;
                    // Four passes over state alone; the element value is not read in them.
                    while (t-- > 0) {
                        int mixed = state - ((state + state) * 393 ^ (state + h0) * 37);
                        state = mixed ^ h1 + mixed;
                    }
                    int current = seed;
                    int eq = h0 ^ ((h1 | state) ^ h1 & 0x1cd) + (state + current) * 171;
                    int cj = state - ((eq ^ eq) - (h1 + h1) * 931);
                    int shifted = cj ^ cj << (cj & 0x1f);
                    h0 = eq - (eq - eq + (h1 + current) * 817);
                    // The branch picks how state is rebuilt, depending on whether shifted differs
                    // from h0.
                    if (shifted - h0 != 0) {
                        state = shifted + (h0 ^ current);
                    } else {
                        state = shifted ^ (Integer.lowestOneBit(shifted) ^ h1);
                    }
                }
            }
        }
        // Packs the final words as the other digests do.
        return (long) (Integer.rotateLeft(h0, 17) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }

    // 混合后选择排序，descending 为 true 时降序
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 870454861;
        int h1 = reverseBytes ^ 0x33e2164d;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            // The input enters only here, through its low 5 bits as a shift amount of h1.
            int h = h1 - (h1 >> (in[i] & 0x1f));
            int basey = h0 + ((h + h) * 117 + ((h | state) ^ h & 0x20b));
            int r = 3;
            do {
                // The first branch needs the wrapped product to equal exactly 12.
                if ((h + r) * 947 == 12) {
                    h -= (seed | basey) ^ basey & 0x1c9;
                } else {
                    basey = basey + state ^ basey * r;
                }
            } while (--r > 0);
            h0 = basey + (Integer.rotateRight(state, seed & 0x1f) - seed * h);
            h1 = (h + h) * 567 - h * state;
            res[i] = Integer.rotateLeft(h0, 4) - h1 ^ state;
        }
        // A selection sort: each pass swaps the smallest remaining value (the largest when
        // descending) into place i. Equal values can change order, and a swap with itself is
        // harmless when pick == i.
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? res[j] > res[pick] : res[j] < res[pick]) pick = j;
            }
            int t = res[i]; res[i] = res[pick]; res[pick] = t;
        }
        return res;
    }

    // 倒序读取字符扰动 init，返回 int
    public int foldStringB(String s, int init) {
        int h1 = init ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h0 = 870455460;
        int h2 = reverseBytes ^ 0x33e218a4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Chars are read from the end of the 64-char prefix backwards.
            char c = s.charAt(len - 1 - i);
            int z = 1;
            // One pass, which recomputes h1 from h0 and h2.
            while (z-- > 0) {
                h1 = (h0 + h2) * 973;
            }
            int[] parts = {h1 - h0, (h0 | h2) ^ h0 & 0x44};
            for (int m = 0; m < 2; m++) {
                h0 += parts[m] ^ h1 ^ (seed ^ h2);
            }
            // The char is multiplied into a, then spreads into h0 and h2.
            int a = h2 + h1 * c;
            int b = h0 + (a ^ h0);
            h2 = a - (((b | h1) ^ b & 0x3a8) + ((a | a) ^ a & 0x38c));
            h0 = b + (h2 - c ^ (Integer.highestOneBit(h1) ^ h2));
        }
        // The three words are combined after the last char.
        return Integer.rotateLeft(h0, 14) ^ h1 ^ h2;
    }

    // 逐个混合 int，输入值本身不参与混合
    public int[] mixIntsC(int[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 870455229;
        int h1 = reverseBytes ^ 0x33e217bd;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // Four rounds of state updates per element.
            for (int r = 0; r < 4; r++) {
                state += (Integer.reverseBytes(seed) ^ h0) - (state + h1) * 673;
            }
            int h11 = h0 - h1;
            for (int r = 0; r < 2; r++) {
                int current = seed;
                h0 ^= ((h0 | current) ^ h0 & 0x1e8) + (Integer.bitCount(current) ^ h0);
                int shift = r & 0x1f;
                h11 ^= Integer.rotateLeft(h0, shift) - Integer.rotateLeft(state, shift);
            }
            int g = h11 + (Integer.lowestOneBit(h11) ^ h11);
            int top = Integer.highestOneBit(h0) ^ h0;
            h0 = (h0 ^ Integer.lowestOneBit(h0)) + top;
            h1 = g ^ state * g;
            // - binds before ^, so the output is (rotl(h0, 5) - h1) ^ state.
            res[i] = Integer.rotateLeft(h0, 5) - h1 ^ state;
        }
        return res;
    }

    // 每个字符映射成 32..95 之间的可打印字符
    public String hashToText(String s) {
        int cursor = seed;
        int rcu = Integer.reverseBytes(cursor);
        int fail = 870455634;
        int ft = rcu ^ 0x33e21952;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int trying = 0; trying < len; trying++) {
            char c = s.charAt(trying);
            int[] seq = new int[4];
            // The two ft terms cancel under xor, so ct equals Integer.reverseBytes(seed) on every
            // char.
            int ct = ft ^ (Integer.reverseBytes(seed) ^ ft);
            seq[0] = (fail | fail) ^ fail & 0x28c;
            seq[1] = (cursor | fail) ^ cursor & 0x1b8;
            seq[2] = (ct + fail) * 267;
            seq[3] = seed ^ ct;
            for (int idx = 0; idx < 4; idx++) {
                fail = seq[idx] * cursor;
            }
            int mixed = ct + (Integer.lowestOneBit(cursor) ^ ct ^ ct >> (ct & 0x1f));
            ft = mixed ^ mixed >> (mixed & 0x1f);
            int next;
            // The comparison uses a wrapped product, so its sign decides more often than the
            // magnitudes do.
            if ((fail + ft) * 743 < ft) {
                next = cursor + seed * ft;
                fail += ft >> (ft & 0x1f);
            } else {
                next = cursor ^ ft + c;
            }
            fail -= Integer.reverseBytes(c) ^ next;
            cursor = next ^ (c + fail) * 935;
            // & 0x3f gives 0..63 and + 32 maps it into 32..95: 0 becomes a space, 33 becomes 'A'
            // and 63 becomes '_'. The output has one char per input char, up to 64.
            sb.append((char) (((Integer.rotateLeft(fail, 23) + ft ^ cursor) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 两个整数混合成一个 int
    public int mixPairInt(int a, int b) {
        // a and b appear only in this xor, so the result depends only on a ^ b: mixPairInt(a, b)
        // equals mixPairInt(b, a), and (1, 2) gives the same result as (3, 0).
        int w0 = a ^ b ^ seed;
        int w1 = Integer.reverseBytes(w0) ^ 0x33e218c9;
        int w2;
        // Compares a wrapped product, so the branch does not follow the sign of w0 alone.
        if (w0 * 870455497 > 870455497) {
            w2 = w1 ^ Integer.rotateLeft(w0, w1 & 0x1f) + (0x33e218c9 ^ w0);
        } else {
            w2 = w1 - (w1 + w0) * 55;
        }
        int w3 = 870455497 - (w2 - 870455497 - (w2 + 870455497));
        int shifted = w2 << (w0 & 0x1f);
        int reversed = Integer.reverse(shifted) ^ w2;
        int current = seed;
        int w4 = shifted - (reversed + ((shifted | current) ^ shifted & 0x10c)) ^ current * w3 ^ w3 + w3 - w2 * w2;
        int w5 = w2 + (w2 - w4 + w3 * w4);
        int w6 = w5 + ((w5 ^ w5) - (Integer.highestOneBit(w4) ^ w3));
        return w4 ^ Integer.rotateLeft(w3, 14) + w6;
    }

    // 混合后选择排序，descending 为 true 时降序
    public int[] sortIntsB(int[] in, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 870454991;
        int h1 = bitCount ^ 0x33e216cf;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = h1 & 0x3ac ^ (h1 | state);
            // The low two bits of lowestOneBit(t) ^ t choose one of three updates.
            switch ((Integer.lowestOneBit(t) ^ t) & 3) {
                case 0 -> t >>>= t & 0x1f;
                case 1 -> t ^= state ^ state ^ state + t;
                default -> h0 += t * t - Integer.rotateRight(t, t & 0x1f);
            }
            int current = seed;
            h1 = t + (h0 + current) + ((state | v) ^ state & 0x73);
            int u = state + (h0 >> (current & 0x1f));
            // Two passes; the input's low 5 bits rotate h0 on each.
            for (int r = 0; r < 2; r++) {
                int rotated = Integer.rotateLeft(h0, v & 0x1f);
                int again = seed;
                u -= rotated ^ u >>> (again & 0x1f);
                h0 -= h1 ^ again;
            }
            state = u - ((u + h1) * 931 ^ Integer.rotateRight(h0, u & 0x1f));
            res[i] = Integer.rotateLeft(h0, 20) ^ state ^ h1;
        }
        // Selection sort as in sortInts; the order of equal values is not kept.
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? res[j] > res[pick] : res[j] < res[pick]) pick = j;
            }
            int t = res[i]; res[i] = res[pick]; res[pick] = t;
        }
        return res;
    }

    // 先用 IntMixer2 处理 value，再混合成一个 int
    public int mixExternal(int value) {
        // The value first goes through a fresh IntMixer2's spinMix, and that result is xored with
        // seed.
        int mixed = new IntMixer2().spinMix(value) ^ seed;
        Integer.reverse(mixed);
        int shift = seed & 0x1f;
        int h0 = 870455270;
        int h1 = Integer.rotateRight(870455270, shift) ^ Integer.rotateLeft(870455270, seed & 0x1f);
        int h2 = h1 ^ (870455270 >> (h1 & 0x1f) ^ (Integer.lowestOneBit(mixed) ^ 0x33e217e6));
        int h3 = mixed ^ Integer.rotateRight(mixed, seed & 0x1f);
        // Depending on h2, either h3 absorbs h2 or h0 is rebuilt from h3.
        if (h2 <= 870455270) {
            h3 -= (h2 + 870455270) * 223;
        } else {
            h0 = 0x33e217e6 ^ h3;
        }
        // Mixed with the usual precedence: * before -, - before ^.
        return h3 ^ (h2 + h3) * 757 - h0 * h2 ^ Integer.rotateLeft(h0, 31) - h2;
    }

    // 生成最多 64 个 long
    public List<Long> longSequenceB(int count) {
        int salt = seed ^ count;
        int reverseBytes = Integer.reverseBytes(salt);
        int h0 = 870455387;
        int h1 = reverseBytes ^ 0x33e2185b;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 as in longSequence.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int shift = salt & 0x1f;
            h1 -= h1 >>> shift;
            h0 += Integer.rotateLeft(h0, shift) ^ (salt + i) * 141;
            salt += Integer.reverse(h0) ^ h0;
            // >> binds before &, so h0 is shifted by i & 0x1f and then masked to 0..3; at i = 33
            // the shift is 1.
            switch (h0 >> (i & 0x1f) & 3) {
                case 0 -> salt -= h0 ^ h0;
                case 1 -> h1 += Integer.reverse(h0) ^ h1 ^ (h0 ^ salt);
                case 2 -> h0 -= h1 * h1;
                case 3 -> h1 ^= salt - h0 - Integer.rotateLeft(h1, seed & 0x1f);
                default -> h0 += h0 + i;
            }
            // Packs rotl(h0, 11) ^ salt ^ h1 into the high half and h0 into the low half.
            out.add((long) (Integer.rotateLeft(h0, 11) ^ salt ^ h1) << 32 ^ h0 & 0xffffffffL);
        }
        return out;
    }

    // 按混合结果的第 3 位切分字符串
    public String[] splitHashedChunks(String in) {
        int state = seed;
        int h0 = 0x33e216b3 ^ Integer.reverse(state);
        if (in == null) {
            in = "";
        }
        int lim = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = in.charAt(i);
            int h = state + h0;
            int o = 1;
            // One pass that moves h0 by left - right.
            while (o-- > 0) {
                int left;
                int right;
                if ((h0 ^ h) < 23) {
                    left = Integer.reverse(state) ^ state;
                    right = seed ^ h;
                } else {
                    left = state << (state & 0x1f);
                    right = state + h0;
                }
                h0 -= left - right;
            }
            switch ((h0 ^ h0) & 3) {
                case 0 -> h -= h ^ h;
                case 1 -> h ^= h0 ^ state;
                default -> state = (h + h) * 507 ^ Integer.rotateLeft(h, seed & 0x1f);
            }
            int current = seed;
            int hash = h + (state - current ^ ((state | state) ^ state & 0xdd));
            // The two state terms cancel, leaving state equal to Integer.lowestOneBit(seed) before
            // the cut test.
            state ^= Integer.lowestOneBit(current) ^ state;
            cur = cur.append(c);
            // A cut happens after a char whose mix has bit 2 (value 4) clear.
            if (((Integer.rotateLeft(hash, 25) + h0 ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        String[] res = new String[out.size()];
        int q = 0;
        // Copies the pieces into the array in their original order.
        while (q < res.length) {
            res[q] = out.get(q);
            q = q + 1;
        }
        return res;
    }

    // 按混合结果缩放每个 double
    public double[] scaleDoublesB(double[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 870454886;
        int h1 = reverse ^ 0x33e21666;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(in[idx]);
            h0 += Integer.rotateLeft(h0, seed & 0x1f);
            // The input's low 32 bits are compared with the wrapped sum h1 + state to pick the
            // update.
            if (h1 + state != bits) {
                h0 = state >> (h1 & 0x1f) ^ h0;
                h1 = (h0 | state) ^ h0 & 0x280;
            } else {
                state += (state + h0) * 831 ^ (h1 ^ state);
            }
            h1 = h1 + ((bits | state) ^ state & 0x148 ^ h0 - h1) ^ (seed + state) * 883 + (h0 + h0) * 691;
            // Three rounds; in each the chosen term depends on whether the masked h1 equals the
            // round number.
            for (int m = 0; m < 3; m++) {
                h1 -= ((h1 | state) ^ h1 & 0x67) != m ? seed * state + (h0 + h1)
                        : Integer.rotateRight(h0, h0 & 0x1f) - seed * h0;
            }
            // The same scaling as scaleDoubles: a numerator of 1..128 over |h1| + 1.
            out[idx] = in[idx] * (((Integer.rotateLeft(h0, 13) + h1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    // 计数 map：去掉首尾空白的字符串加十六进制后缀作为 key
    public Map<String, Integer> countHashedKeysB(String[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 870455055;
        int h1 = reverse ^ 0x33e2170f;
        int cap = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String s = in[i];
            // A null string contributes 0.
            int c = (s == null) ? 0 : s.hashCode();
            h1 += ((state | h0) ^ state & 0x130) + (h1 >>> (c & 0x1f));
            int t = (state ^ h1 ^ seed + h0) - Integer.rotateRight(h1, h0 & 0x1f);
            h0 += Integer.rotateLeft(h1, t & 0x1f);
            for (int r = 0; r < 3; r++) {
                // h1 is multiplied by the hash three times, so a hash of 0 leaves h1 at zero
                // before t is updated.
                h1 *= c;
                t += (h1 + h1) * 883;
            }
            int rounds = 2;
            // Two passes with rounds equal to 1 and 0, so the second pass sets h0 from the masked
            // term alone.
            while (rounds-- > 0) {
                h1 -= h1 - h0;
                h0 = h0 * rounds ^ ((t | h1) ^ t & 0x1f5);
            }
            state = t - ((h1 >>> (h1 & 0x1f)) + (h1 + h1));
            String base = in[i] == null ? "" : in[i].trim();
            // The key is the trimmed base plus a hex suffix 0..1f, counted as in countHashedKeys.
            String key = base + Integer.toHexString((Integer.rotateLeft(h0, 25) + h1 ^ state) & 0x1f);
            Integer prev = counts.get(key);
            int next = prev == null ? 1 : prev + 1;
            counts.put(key, next);
        }
        return counts;
    }

    // 按混合结果把 value ^ h1 分到 12 个桶，桶号有序
    public Map<Integer, List<Integer>> bucketInts(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 870454716;
        int h1 = bitCount ^ 0x33e215bc;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        // A TreeMap, so buckets iterate in ascending order 0..11, and only buckets that received a
        // value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            state ^= (seed ^ h1) + (h0 + h0);
            h0 += (state + v) * 639 - (h0 ^ h0);
            h1 += state - v;
            for (int r = 0; r < 2; r++) {
                int doubled = state + state;
                if (doubled < h1) {
                    doubled += h0 + h1;
                }
                state ^= doubled;
            }
            // Bucket 0..11, from the masked mix modulo 12.
            int bucket = ((Integer.rotateLeft(h0, 20) ^ state ^ h1) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores the input xored with h1 as updated for this element; getting back v needs
            // that same h1.
            list.add(v ^ h1);
        }
        return buckets;
    }

    // 返回混合结果等于 target 的最后一个下标，没有则为 -1
    public int lastMatchIndexB(int[] nums, int target) {
        int h0 = seed ^ target;
        int reverse = Integer.reverse(h0);
        int h1 = 870455065;
        int h2 = reverse ^ 0x33e21719;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            // - binds before ^, so the update subtracts (h2 - seed) ^ (h2 + h1).
            h0 -= h2 - seed ^ h2 + h1;
            int rounds = 3;
            // Three passes with rounds equal to 2, 1 and 0.
            while (rounds-- > 0) {
                h1 += h1 + h1 - (h2 << (h2 & 0x1f));
                h2 ^= h0 - seed + (h0 - h0);
            }
            int t = h2 - (value + h1) * 577;
            h2 = t + (Integer.bitCount(t) ^ h1 ^ h1 >>> (seed & 0x1f));
            Integer.reverse(h0);
            for (int r = 0; r < 4; r++) {
                h2 += ((h2 | h0) ^ h2 & 0x36b) + (h1 + h0);
            }
            // Later matches overwrite earlier ones, so the largest matching index under 32 is
            // returned, or -1 if none match.
            if ((Integer.rotateLeft(h1, 24) ^ h0 ^ h2) == target) {
                last = i;
            }
        }
        return last;
    }

    // 倒序折叠 long 数组
    public long foldLongsB(long[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 870455221;
        int h1 = bitCount ^ 0x33e217b5;
        int cap = (nums == null) ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < cap; i++) {
            // Reads the first 32 longs backwards and folds each long's halves together.
            long v = nums[cap - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            for (int r = 0; r < 2; r++) {
                h1 += (Integer.highestOneBit(h1) ^ h0) + (state ^ Integer.highestOneBit(seed));
                state = h1 - seed;
            }
            int sum = h1 + h0;
            h0 ^= sum - sum * 371;
            int picked;
            // The first branch needs the rotated h0 to equal exactly 20; otherwise the folded
            // input enters through picked.
            if (Integer.rotateRight(h0, seed & 0x1f) == 20) {
                int current = seed;
                h1 ^= current * state ^ h0 >> (current & 0x1f);
                picked = state * h1 ^ state + h1;
            } else {
                picked = h1 - folded;
            }
            int t = h1 ^ picked;
            int u = t + (t + t) * 773;
            h1 = u + seed + ((h0 | u) ^ h0 & 0x1d1);
        }
        return (long) (Integer.rotateLeft(h0, 5) + h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }

    // 单个整数混合成一个 int
    public int mixInt(int value) {
        // The value enters both here and through Integer.reverse(value) and value & 0x1f below.
        int h0 = seed ^ value;
        int h1 = Integer.reverse(h0) ^ 0x33e217ac;
        int h2 = 0x33e217ac ^ h0 >> (seed & 0x1f);
        // Two rounds; the branch depends on h2 shifted by h1's low 5 bits.
        for (int r = 0; r < 2; r++) {
            if (h2 >>> (h1 & 0x1f) != h0) {
                h0 = h2 * h2 + (h0 ^ Integer.reverse(value));
            } else {
                int current = seed;
                h2 = ((h2 | current) ^ h2 & 0x3f) - h2 * current;
            }
        }
        int shifted = h0 << (value & 0x1f);
        // Precedence: the rotation is added to h1, and that sum is xored with h0 - shifted.
        return Integer.rotateLeft(h2 - (h1 * h1 - shifted), 13) + h1 ^ h0 - shifted;
    }

    // 键加上前缀和十六进制后缀，值转成字符串
    public Map<String, String> prefixHashedKeysC(Map<String, String> in, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 870455648;
        int h1 = reverseBytes ^ 0x33e21960;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The hash of the stringified key, so a null key uses the hash of "null".
            int c = k.hashCode();
            int t;
            if (h1 >>> (h1 & 0x1f) <= state) {
                t = ((state | state) ^ state & 0x24a) - state * h1;
                h1 += ((h0 | c) ^ h0 & 0x376) + (Integer.lowestOneBit(h0) ^ h1);
            } else {
                t = (h1 >>> (h0 & 0x1f)) - (Integer.bitCount(h0) ^ h0) + state;
            }
            int u = h1 - (t + h1 - (h0 >>> (seed & 0x1f)));
            int rounds = 1;
            // One pass, comparing the rotated t with 0.
            while (rounds-- > 0) {
                if (Integer.rotateLeft(t, seed & 0x1f) == rounds) {
                    h0 += ((seed | u) ^ u & 0x298) + (u - c);
                } else {
                    h0 ^= (u + u) * 655 - (h0 + t);
                }
            }
            h1 = (u + t) * 601;
            h0 ^= t - h0 - (t << (c & 0x1f));
            state = ((t | h1) ^ t & 0xd8) - (h1 >>> (h1 & 0x1f));
            // The key is prefix + key + unsigned hex of the final mix, as in prefixHashedKeys.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h0, 29) + h1 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // 单个整数混合成一个 int
    public int mixIntB(int value) {
        int h0 = seed ^ value;
        int h1 = Integer.bitCount(h0) ^ 0x33e2164a;
        int current = seed;
        // + and * bind before ^, so the whole sum is xored with h0 - current at the end.
        int h2 = 870454858 + ((h1 + h0) * 875 - (870454858 + value)) + (h0 * h0 + (h1 + current) * 499) ^ h0 - current;
        int rounds = 2;
        // Two rounds with rounds equal to 1 and 0 in the comparison.
        while (rounds-- > 0) {
            int shift = h1 & 0x1f;
            if (Integer.rotateLeft(h1, shift) != rounds) {
                h0 ^= ((h2 | value) ^ h2 & 0x23) - Integer.rotateLeft(h1, h0 & 0x1f);
            } else {
                h0 -= Integer.rotateLeft(h0, shift) ^ h1 >>> (seed & 0x1f);
            }
        }
        int t = h2 + (value ^ h0);
        // t ^ t cancels, so the rotated term is Integer.bitCount(seed), and the result is
        // (rotl(bitCount(seed), 23) - h1) ^ h0.
        return Integer.rotateLeft(Integer.bitCount(seed) ^ t ^ t, 23) - h1 ^ h0;
    }

    // 每个字符映射成 32..95 之间的可打印字符
    public String hashToTextB(String s) {
        int state = seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h0 = 870454942;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int current = seed;
            int t = (state | current) ^ state & 0xb;
            // The low two bits of the wrapped product state * t choose one of four updates.
            switch (state * t & 3) {
                case 0 -> h0 += Integer.rotateRight(state, state & 0x1f);
                case 1 -> state += current ^ state;
                case 2 -> state = Integer.rotateLeft(h0, t & 0x1f);
                case 3 -> h0 ^= state - current;
                default -> h0 ^= Integer.rotateRight(h0, c & 0x1f) ^ state - t;
            }
            int[] parts = new int[4];
            int u = t + seed;
            state ^= Integer.bitCount(h0) ^ h0;
            int shift = state & 0x1f;
            int w = u + ((h0 >>> shift) + Integer.rotateRight(h0, c & 0x1f));
            h0 = (h0 >> shift) - h0 * state;
            parts[0] = state - h0;
            parts[1] = w * state;
            parts[2] = (c | state) ^ state & 0x211;
            parts[3] = h0 >> (seed & 0x1f);
            // Four folds of the parts into h0, each multiplied and offset by state shifted by
            // seed.
            for (int k = 0; k < 4; k++) {
                h0 = (h0 + parts[k]) * 527 - (state << (seed & 0x1f));
            }
            // Maps the masked mix to 32..95, as in hashToText.
            sb.append((char) (((Integer.rotateLeft(h0, 30) + w ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 每个位置输出 32..95 之间的可打印字符，字符内容不参与混合
    public String hashToTextC(String s) {
        int state = seed;
        int h0 = 0x33e215f7 ^ Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        // The loop runs min(length, 64) times and emits one char per position.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int shift = state & 0x1f;
            int t = h0 ^ h0 ^ Integer.rotateLeft(state, shift);
            int rounds = 1;
            while (rounds-- > 0) {
                int step;
                if ((Integer.reverseBytes(h0) ^ t) == state) {
                    step = (Integer.lowestOneBit(state) ^ h0) + (seed + state) * 737;
                } else {
                    t = state * state;
                    step = h0 * state;
                }
                t += step;
            }
            int u = (Integer.reverse(t) ^ t) + (state >> (t & 0x1f));
            h0 -= Integer.rotateLeft(u, shift) ^ Integer.rotateLeft(state, seed & 0x1f);
            // The output char lies in 32..95, as in the other text methods.
            sb.append((char) (((Integer.rotateLeft(u, 13) ^ state ^ h0) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 倒序读取字符，按混合结果的第 3 位切分
    public String[] splitHashedChunksB(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 870455259;
        int h1 = reverse ^ 0x33e217db;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // Reads the 64-char prefix backwards, as in splitByParity.
            char c = s.charAt(lim - 1 - i);
            int t = h1 + ((state << (h1 & 0x1f)) + (state + h0)) ^ Integer.rotateLeft(h0, state & 0x1f);
            int zero = h0 ^ h0;
            int u = zero - (zero ^ t);
            // The low two bits of state * c select: 0 updates u, 1 updates state, and 2 or 3
            // change neither at this point.
            int sel = state * c & 3;
            if (sel != 0) {
                if (sel == 1) {
                    state += (Integer.reverse(seed) ^ state) + (t + u) * 649;
                }
            } else {
                u -= (state + u) * 355 + (Integer.reverseBytes(seed) ^ u);
            }
            h0 = u + (u + c + (u + u) * 601);
            h1 = (seed + h0) * 789;
            cur = cur.append(c);
            // A cut happens when bit 2 of the mix is clear.
            if ((4 & (Integer.rotateLeft(h0, 4) ^ state ^ h1)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // toArray copies the pieces in order.
        return out.toArray(new String[out.size()]);
    }

    // 逐字节混合，最多 32 字节
    public byte[] scrambleBytesB(byte[] in, int key) {
        int h0 = key ^ seed;
        int reverse = Integer.reverse(h0);
        int h1 = 870455455;
        int h2 = reverse ^ 0x33e2189f;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int t = (Integer.bitCount(h2) ^ h1) - (h1 & 0x385 ^ (seed | h1));
            // The byte is sign-extended before bit reversal, so negative bytes set many high bits.
            h1 = ((t | t) ^ t & 0x1f) + (Integer.reverse(b) ^ h0);
            // The first branch runs unless the rotated t equals the signed byte value.
            if (Integer.rotateLeft(t, b & 0x1f) != b) {
                h2 = t ^ ((h0 | h0) ^ h0 & 0x235);
                h1 -= h2 ^ h2;
            } else {
                h2 = t - (seed * t - (h0 + h1));
            }
            // h0 becomes h0 ^ (2 * h0) under wrapping.
            h0 ^= h0 + h0;
            // The byte cast keeps the low 8 bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(h1, 11) - h2 ^ h0);
        }
        return out;
    }
}
