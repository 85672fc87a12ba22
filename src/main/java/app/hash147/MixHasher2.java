/*
 * Derives repeatable hash-style values from ints, longs, doubles, bytes, strings, arrays and maps.
 * Each method runs its own chain of xor, rotate, shift and wrapping multiply steps, seeded from
 * the public state field and fixed constants. No method writes state or any other field, so the
 * methods are independent and can be called in any order; apart from mixWithHelper, which first
 * passes its input through HashMixer4, the same inputs give the same outputs while state is
 * unchanged. One-dimensional arrays are cut to 32 elements, walked strings to 64 characters and
 * nested arrays to 16 rows of 16, and a null argument is treated as empty. Several methods return
 * a long that packs one mixed int as the high word and another, masked to unsigned, as the low
 * word.
 */
package app.hash147;

import app.hash30.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 以實例狀態驅動的一組混合方法：
 * 含多種轉換/聚合/排序/分桶/切塊等方法。
 */
public final class MixHasher2 {
    public final long stamp = 980277637L;

    /** 混合用的初始狀態 */
    public int state = 0x000B9E01;


    /**
     * t1 depends only on state and constants, while a and b reach the result through t0 and t2. ^
     * binds looser than + and -, so the return value is (rotateLeft(...) - t3) ^ t2.
     */
    public int mixInts(int a, int b) {
        int t0 = Integer.reverseBytes(b ^ a ^ state) ^ 0x3A6DDC4B;
        int t1 = 1366228473 - (state + 980278347) * 717;
        for (int i = 0; i < 3; i++) {
            t1 ^= Integer.rotateLeft(980278347, 11) ^ 0x516EFDF9;
        }
        // t0 >> (t0 & 31) is an arithmetic shift, so a negative t0 keeps its sign bits; the rotate
        // distance comes from a's low five bits, e.g. a = 37 rotates by 5.
        int t2 = t1 + ((t0 >> (t0 & 31)) - Integer.rotateRight(t0, a & 31));
        int t3 = t0 - (Integer.reverse(980278347) ^ 0x3A6DDC4B);
        return Integer.rotateLeft(980278347, 27) - t3 ^ t2;
    }

    /**
     * 逐位元組混合，最多處理 32 個位元組。
     */
    public byte[] scrambleBytes(byte[] b, int seed) {
        // key, acc and mix carry over from byte to byte, so each output byte depends on seed,
        // state and every earlier input byte, not only on b[i].
        int key = seed ^ this.state;
        int reverse = Integer.reverse(key);
        int acc = 980278393;
        int mix = reverse ^ 0x3A6DDC79;
        // The output has the length of the processed input, e.g. a 40-byte array gives 32 output
        // bytes, and null or empty input gives an empty array.
        int len = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = b[i];
            for (int r = 0; r < 3; r++) {
                if (mix - acc != 31) {
                    // v is a signed byte, so bytes above 0x7F enter as negative ints, e.g. (byte)
                    // 0xF0 as -16. The explicit & 31 matches Java's own masking of int shift
                    // counts to five bits.
                    acc ^= (acc << (key & 31)) + (key ^ v);
                } else {
                    acc += this.state;
                }
            }
            acc -= key << (mix & 31) ^ (mix ^ mix);
            int cur = this.state;
            int t = key ^ mix * cur + (mix - key);
            mix -= acc >>> (acc & 31);
            // j is the low two bits of the wrapped square of mix, so it lies in 0..3 and selects
            // one of the numbered cases.
            int j = mix * mix & 3;
            switch (j) {
                case 0:
                    mix -= mix - mix;
                    break;
                case 1:
                    t -= mix - v;
                    break;
                case 2:
                    t += t + v - (cur + t);
                    break;
                case 3:
                    t += acc * t;
                    break;
                default:
                    t = (t & 0x7F ^ (t | t)) + (mix ^ acc);
            }
            key = t + ((v + t) * 767 ^ mix - acc);
            // + binds tighter than ^, so the byte is (rotateLeft(acc, 6) + mix) ^ key, and the
            // cast keeps only its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) + mix ^ key);
        }
        return out;
    }

    /**
     * 一般歐幾里得視角的混合（含 gcd/mod 路線）。
     */
    public long euclidMix(int x, int y) {
        // Combines the gcd of two positive longs, built from x and y, with a mixed int; t3 and g3
        // give the operands' low-byte offsets, and t3, g3 and g4 are xored into the result.
        int t0 = x ^ y ^ state;
        int t1 = Integer.bitCount(t0) ^ 0x3A6DDB44;
        int t2 = t1 - (980278084 << (t1 & 31));
        int t3 = t0 + 1135962640;
        // & binds tighter than ^, so v2 is (t3 | x) ^ (t3 & 0x34E).
        int v2 = (t3 | x) ^ t3 & 0x34E;
        int v3 = t2 + (Integer.bitCount(t2) ^ t2);
        int g2 = v2 * v2 - Integer.rotateRight(v2, state & 31);
        int g3 = g2 + (v3 - v3 - (g2 - x));
        int g4 = v3 - ((v3 >>> (state & 31)) + (g3 - t3));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding an offset of 0..255 plus 1 makes both operands at least 1, so the gcd loop below
        // never takes a remainder by zero.
        long ux = Math.abs((long) x) + (t3 & 0xFF) + 1L;
        long uy = Math.abs((long) y) + (g3 & 0xFF) + 1L;
        // 執行 gcd 邏輯
        while (uy != 0) {
            // Euclid's algorithm replaces (ux, uy) with (uy, ux % uy) until uy is 0, leaving the
            // gcd in ux; e.g. 12 and 18 go to (18, 12), then (12, 6), then (6, 0), and yield 6.
            long tmp = uy;
            uy = ux % uy;
            ux = tmp;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix value
        // flips all 32 high bits of the gcd as well as mixing the low half.
        return ux ^ (t3 ^ Integer.rotateLeft(g3, 18) ^ g4);
    }

    /**
     * 以混合狀態縮放每個浮點值，最多 32 個。
     */
    public double[] scaleDoubles(double[] arr) {
        // t0, t2 and t3 carry across elements, so the scale factor for arr[i] depends on the bit
        // patterns of every earlier element as well as on state.
        int t0 = state;
        int t1 = Integer.bitCount(t0);
        int t3 = 980277785;
        int t2 = t1 ^ 0x3A6DDA19;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0 and 2.0, whose
            // low words are both zero, feed the same hashed value.
            int hashed = (int) Double.doubleToLongBits(arr[i]);
            int s2 = Integer.rotateLeft(t3, t2 & 31) - Integer.rotateLeft(t0, t3 & 31);
            int s3 = s2 + (s2 - s2 ^ state + t3);
            t3 -= t3 * t0;
            int s4 = t0 + (s3 - s3 - ((s3 | t0) ^ s3 & 8));
            int s5 = s3 ^ (Integer.rotateRight(s3, t3 & 31) ^ s4 * hashed);
            int s6 = s4 ^ ((s4 | hashed) ^ s4 & 0x23B);
            // s6 << (s5 & 31) drops high bits and may change sign, so the branch depends on the
            // wrapped shifted value compared as a signed int with t3.
            if (s6 << (s5 & 31) < t3) {
                t3 ^= (hashed | t3) ^ t3 & 0x1D9;
                t0 = s6 - ((Integer.highestOneBit(s6) ^ s6) + (t3 >>> (s6 & 31)));
            } else {
                int base = state;
                t0 = s6 ^ s6 + base - (s6 >> (base & 31));
            }
            t2 = s5 - (Integer.highestOneBit(t0) ^ t3);
            // The multiplier is 1 to 128, because & 0x7F leaves 0..127, and the divisor |t2| + 1
            // is at least 1, so no output exceeds 128 times its input in magnitude; 0.0 stays
            // zero, NaN stays NaN and infinities stay infinite. Example: a masked value of 3 and
            // t2 = -4 scale 2.5 by 4/5 to 2.0.
            out[i] = arr[i] * (((Integer.rotateLeft(t3, 5) - t2 ^ t0) & 0x7F) + 1.0) / (Math.abs((double) t2) + 1.0);
        }
        return out;
    }

    /**
     * 另一複雜混合：multi step fold（long→int→long）。
     */
    public long foldLongs(long[] arr) {
        // Only each element's 32-bit fold enters the chain, through m[1] and the multiply in the k
        // loop, while t0, t1 and t2 carry between elements; null or empty input returns a value
        // built from state and constants alone.
        int t0 = state;
        int rb = Integer.reverseBytes(t0);
        int t1 = 980278541;
        int t2 = rb ^ 0x3A6DDD0D;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            int[] m = new int[4];
            long a = arr[i];
            // >>> binds tighter than ^, so the high half is xored into the low half before
            // truncation; e.g. 0x0000000100000002L folds to 3.
            int folded = (int) (a ^ a >>> 32);
            int s0 = t1 + (state + t1);
            int s1 = s0 + (t2 >> (s0 & 31));
            // Java applies & before ^ and ^ before |, so this reads (t0 | s1) ^ (t0 & 0x25D); the
            // same reading holds for the similar masked terms throughout the class.
            int s2 = s1 - ((t0 | s1) ^ t0 & 0x25D);
            int s3 = s2 | s2;
            t2 -= (s2 & 0x31 ^ s3) + (s3 ^ s2 & 0xF5);
            t1 = s2 & 0x2E0 ^ (s2 | t0);
            m[0] = t2 + t2;
            m[1] = t1 ^ folded;
            m[2] = t2 - t0;
            m[3] = t1 ^ t0;
            for (int j = 0; j < 4; j++) {
                t1 -= (m[j] | t1) ^ t1 & 0xD9;
            }
            for (int k = 0; k < 2; k++) {
                // (t1 + t1) * 961 wraps on overflow, so the test is made on the wrapped product,
                // and its outcome can change from one of the two passes to the next as t0 changes.
                if ((t1 + t1) * 961 <= 14) {
                    t0 += t1 * folded + ((state | t0) ^ t0 & 0x1C6);
                } else {
                    t2 = t1 * t0;
                }
            }
        }
        // The shifted int fills the high 32 bits and t1 & 0xFFFFFFFFL the low 32; the mask stops
        // sign extension, e.g. t1 = -1 contributes 0x00000000FFFFFFFF instead of flipping every
        // high bit.
        return (long) (Integer.rotateLeft(t1, 21) + t2 ^ t0) << 32 ^ t1 & 0xFFFFFFFFL;
    }

    /**
     * 從尾端往前的 long→int 疊加。
     */
    public long foldLongsReverse(long[] arr) {
        // Elements are read from index len - 1 down to 0, so with 40 elements only indices 31 down
        // to 0 are used.
        int t0 = state;
        int rb = Integer.reverseBytes(t0);
        int t1 = 980278213;
        int t2 = rb ^ 0x3A6DDBC5;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long a = arr[len - 1 - i];
            // y enters the chain only as the rotate distance in the first branch further down,
            // that is, through its low five bits.
            int y = (int) (a ^ a >>> 32);
            int t3 = t2 - (t0 + t2 - ((t2 | t1) ^ t2 & 0x2FB));
            int base = state;
            t0 ^= t1 - t1 + t1 * base;
            // The masked xor is compared as a signed int, so any value with its top bit set counts
            // as at most 24 and takes the first branch.
            if (((t0 | t1) ^ t0 & 0xBB) <= 24) {
                t1 ^= t3 * t1;
            } else {
                t0 -= t1 - 1;
            }
            t2 = ((t1 | t1) ^ t1 & 0x27B ^ base + t0) + (t1 + t0);
            // (t2 + t2) * 151 wraps, so the comparison with t2 is made on the wrapped value, not
            // on the true product.
            if ((t2 + t2) * 151 >= t2) {
                t1 = (t1 ^ t0 * t2) + t2 - Integer.rotateLeft(t0, y & 31);
            } else {
                t0 ^= Integer.highestOneBit(t1) ^ t1;
            }
        }
        return (long) (Integer.rotateLeft(t1, 13) + t2 ^ t0) << 32 ^ t1 & 0xFFFFFFFFL;
    }

    /**
     * 線性搜尋：回傳最後一個命中的索引，否則 -1。
     */
    public int findMatchIndex(int[] arr, int key) {
        // Processing does not stop at a match: every element up to the cap is mixed, and
        // foundIndex is overwritten on each hit. With no hit, a null array or an empty array the
        // result is -1.
        int t = state ^ key;
        int u = 0x3A6DDA87 ^ Integer.reverseBytes(t);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < len; i++) {
            int tvalue = arr[i];
            int tt = u & 0x219 ^ (state | u);
            Integer.bitCount(t);
            u = tt - tvalue ^ (tt ^ tt);
            // t and u carry across elements, so the value compared for index i depends on every
            // earlier element too, not only on arr[i].
            if (tt * t >= u) {
                t ^= u * tvalue;
            } else {
                u = (tt ^ Integer.bitCount(tt)) + (t - u) ^ u;
            }
            int k = 2;
            int m;
            // With k starting at 2, the do-while runs exactly twice (k = 2, then 1), recomputing m
            // from the updated t each time.
            do {
                m = t - tvalue ^ (u ^ tvalue);
                t ^= Integer.bitCount(u) ^ t;
            } while (--k > 0);
            // m comes from the last loop pass; + and - bind tighter than ^, so the test is
            // ((rotateLeft(m, 9) - u) ^ t) == key.
            if ((Integer.rotateLeft(m, 9) - u ^ t) == key) foundIndex = i;
        }
        return foundIndex;
    }

    /**
     * 兩個 int 混合為一個 int。
     */
    public int mixPair(int a, int b) {
        // Two ints and state are mixed, and one of two formulas for v4 and v6 is chosen before the
        // final combination.
        int t = b ^ a ^ state;
        int v2 = Integer.reverseBytes(t) ^ 0x3A6DDBAA;
        // ^ binds looser than - and +, so v4 is t ^ ((t - v2) + rotateRight(t, state & 31)).
        int v4 = t ^ t - v2 + Integer.rotateRight(t, state & 31);
        int v5 = v2 + (v2 + a + Integer.rotateLeft(v2, state & 31));
        int v6;
        // v4 ^ v4 is 0, so this branch runs exactly when a == 0: mixPair(0, 5) rebuilds v4 here,
        // while any nonzero a takes the else branch.
        if ((v4 ^ v4) == a) {
            int rot = Integer.rotateLeft(980278186, v4 & 31);
            int cur = state;
            v4 = rot - (v5 + cur) * 427;
            v6 = 980278186 - (980278186 >>> (cur & 31) ^ ((v4 | 0x3A6DDBAA) ^ v4 & 0xDA));
        } else {
            v6 = 0x3A6DDBAA ^ v4 * 980278186;
        }
        // v6 >>> (v6 & 31) is a logical shift, so it zero-fills even when v6 is negative before
        // being added back.
        int v7 = v6 + (v6 >>> (v6 & 31));
        int v8 = v5 - v7 * v7;
        return Integer.rotateLeft(v7, 5) - v8 ^ v4;
    }

    /**
     * 類 gcd 路線，長結果與複雜位操作。
     */
    public long gcdHash(int a, int b) {
        // Like euclidMix, this returns the gcd of two positive longs derived from a and b, xored
        // with a mixed int; t14 and t17 give the operand offsets and also feed the final mix.
        int t0 = a ^ b ^ state;
        int t1 = Integer.reverse(t0);
        int t2 = 980278126;
        int t3 = t1 ^ 0x3A6DDB6E;
        // limit runs 3, 2, 1, 0, giving four passes; on the last pass t2 * 0 is 0, so the test
        // becomes 0 > t0, which holds only for negative t0.
        for (int limit = 3; limit >= 0; limit--) {
            if (t2 * limit > t0) {
                t2 ^= (t3 | t3) ^ t3 & 0x245;
            } else {
                t2 -= Integer.rotateLeft(t3, t0 & 31) ^ (t2 + t2) * 495;
            }
        }
        int t4 = t3 + ((t2 ^ t3) - (t2 - t0));
        for (int i = 0; i < 4; i++) {
            Integer.rotateRight(t4, state & 31);
        }
        int t14 = t4 - t0 + (Integer.reverse(t4) ^ t4);
        int t15 = t14 & 31;
        // Rotating right by t15 and then shifting right logically by the same t15 clears the top
        // t15 bits of the rotated value; e.g. t15 = 0 leaves t14 unchanged, and t15 = 4 keeps 28
        // bits.
        int t17 = Integer.rotateRight(t14, t15) >>> t15;

        // Widening before Math.abs and adding at least 1 keeps both operands positive, so the loop
        // ends with a gcd of at least 1.
        long ux = Math.abs((long) a) + (t17 & 0xFF) + 1L;
        long uy = Math.abs((long) b) + (t14 & 0xFF) + 1L;

// gcd 迴圈
        while (uy != 0) {
            long tmp = uy;
            uy = ux % uy;
            ux = tmp;
        }
        // The rotated-minus-t4 int is xored with t17 first and then sign-extended into the long
        // result.
        return ux ^ (Integer.rotateLeft(t14, 26) - t4 ^ t17);
    }

    /**
     * 以減法累積合成 long 序列。
     */
    public long[] cumulativeLongs(int[] arr) {
        // Each of up to 32 elements updates t, t0 and t1, which are packed into a long and
        // subtracted from acc, so out[j] is the negated wrapped sum of the first j + 1 packed
        // values.
        int t = state;
        int bc = Integer.bitCount(t);
        int t0 = 980278122;
        int t1 = bc ^ 0x3A6DDB6A;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int j = 0; j < n; j++) {
            int x = arr[j];
            // + binds tighter than ^, so s0 is t0 ^ (t + t + rotateRight(t0, x & 31)), and the
            // element acts here only through its low five bits.
            int s0 = t0 ^ t + t + Integer.rotateRight(t0, x & 31);
            t += (s0 ^ s0) - ((state | t1) ^ t1 & 0x90);
            int r = 3;
            // r starts at 3 in a do-while, so this block runs three times.
            do {
                t1 ^= Integer.highestOneBit(t) ^ s0;
                t ^= (t | t) ^ t & 0xD7;
            } while (--r > 0);
            Integer.lowestOneBit(x);
            for (int k = 0; k < 2; k++) {
                t = t ^ Integer.reverseBytes(s0) ^ t1 - t1;
            }
            t0 = s0 - ((t1 + t1) * 163 + Integer.rotateRight(t1, t & 31));
            // << binds before &, and & before ^: the rotated value becomes the high word and t0 &
            // 0xFFFFFFFFL the low word before the subtraction.
            acc -= (long) (Integer.rotateLeft(t0, 11) - t1 ^ t) << 32 ^ t0 & 0xFFFFFFFFL;
            // Storing after each subtraction makes out[j - 1] - out[j] equal to element j's packed
            // value.
            out[j] = acc;
        }
        return out;
    }

    /**
     * 字串切塊：依混合狀態決定切點。
     */
    public String[] splitChunks(String s) {
        // Each character is appended before the boundary test, so chunks are never empty, and
        // joined in order they reproduce the processed prefix; a 70-character input yields chunks
        // that cover its first 64 characters.
        int t = state;
        int rev = Integer.reverse(t);
        int t0 = 980277922;
        int t1 = rev ^ 0x3A6DDAA2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> list = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            t1 -= t0 ^ t;
            int t2 = t0 + (((t1 | c) ^ t1 & 0x2F8) - (t1 - state));
            int j = 2;
            // j starts at 2 in a do-while, so t and t2 are stirred twice per character.
            do {
                t ^= t2 - t1;
                int base = state;
                t2 = (t2 & 0x1CF ^ (t2 | base)) + (base + t1);
            } while (--j > 0);
            t += Integer.rotateLeft(t2, t & 31);
            t0 = t2 ^ state + t;
            // k runs 2, 1, 0 and t1 - t1 is 0, so only the k = 0 pass takes the else branch and
            // rebuilds t1.
            for (int k = 2; k >= 0; k--) {
                if (t1 - t1 != k) {
                    t += t1 << (state & 31) ^ t - t0;
                } else {
                    t1 = t0 * t0 - ((t0 | k) ^ t0 & 0xA);
                }
            }
            buf.append(c);
            // A cut falls where bits 1 and 2 of the tested value are both clear; + binds before ^,
            // so the tested value is (rotateLeft(t0, 8) + t1) ^ t.
            if (((Integer.rotateLeft(t0, 8) + t1 ^ t) & 6) == 0) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // This flush keeps a trailing partial chunk; null or empty input skips the loop and
        // returns a zero-length array.
        if (buf.length() > 0) list.add(buf.toString());
        return list.toArray(new String[0]);
    }

    /**
     * 類似 splitChunks，但從尾端讀取並回傳 List，邊界判定略異。
     */
    public List<String> splitChunkList(String s) {
        // Characters are taken from index n - 1 down to 0 and appended in that order, so each
        // chunk holds reversed text and the chunks together give the reversed prefix; e.g. "abc"
        // with no cut yields the single chunk "cba".
        int t = state;
        int bc = Integer.bitCount(t);
        int t0 = 980278521;
        int t1 = bc ^ 0x3A6DDCF9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        java.util.List<String> list = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
// 與輸入逆序
            Integer.rotateLeft(t0 - (Integer.rotateLeft(t, t1 & 31) + (t1 + t0) * 877), state & 31);
            Integer.bitCount(state);
            int t2 = (t + t1) * 791;
            // The character enters the chain only through Integer.lowestOneBit(c), so characters
            // with the same lowest set bit feed the same value here; e.g. 'a' (0x61) and 'c'
            // (0x63) both give 1.
            t1 -= state * t + (Integer.lowestOneBit(c) ^ t2);
            t0 = t2 - t * t1 - ((t1 ^ t1) + (t + t) * 11);
            int k = 3;
            // k starts at 3 in the do-while, giving three passes over t and t1.
            do {
                if ((Integer.highestOneBit(t) ^ t) != 30) {
                    t -= state * t1;
                } else {
                    t1 = Integer.reverseBytes(t1) ^ t0;
                }
            } while (--k > 0);
            buf.append(c);
            // A cut needs bits 0 and 2 of the tested value to be clear (mask 5).
            if (((Integer.rotateLeft(t0, 13) ^ t ^ t1) & 5) == 0) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            list.add(buf.toString());
        }
        return list;
    }

    /**
     * 以 xor 合成 long，含多路搓。
     */

    public long[] xorLongs(int[] arr) {
        // out[i] is the running xor of the packed longs of elements 0..i, so out[i] ^ out[i - 1]
        // recovers the value packed for element i; t0, t1 and t2 carry across elements.
        int t0 = state;
        int rb = Integer.reverseBytes(t0);
        int t2 = 980278311;
        int t1 = rb ^ 0x3A6DDC27;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long acc = 0;
        long[] out = new long[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            t0 ^= t0 >>> (val & 31) ^ (Integer.lowestOneBit(t2) ^ t2);
            int s1 = t2 - (val ^ t0);
            int s2 = t1 + t0;
            // The ternary picks one of two terms by the wrapped signed test s2 * 191 >= t0, and
            // the chosen term is xored between s1 and s2.
            t2 = s1 ^ (s2 * 191 >= t0 ? ((s1 | t0) ^ s1 & 0x180) - Integer.rotateLeft(t0, s1 & 31)
                    : t1 - t1 + Integer.rotateRight(t1, t0 & 31)) ^ s2;
            // Packing as elsewhere: the high word is (rotateLeft(t2, 3) + t1) ^ t0, and the low
            // word is t2 masked to unsigned.
            acc ^= (long) (Integer.rotateLeft(t2, 3) + t1 ^ t0) << 32 ^ t2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * 單一 int 的四輪混合。
     */
    public int mixSingle(int x) {
        // r counts 4, 3, 2, 1 in the do-while, so four rounds update t0 or t1 before the final
        // combination with x and state.
        int t0 = state ^ x;
        int t1 = Integer.reverse(t0) ^ 0x3A6DD9CA;
        int r = 4;
        do {
            // When state & 31 is 0 the rotation is by zero, the test t1 > t1 fails, and every
            // round takes the else branch, which sets t1 to t0.
            if (Integer.rotateRight(t1, state & 31) > t1) {
                t0 -= Integer.rotateRight(980277706, t1 & 31) + (t0 + t1);
            } else {
                t1 += t0 - t1;
            }
        } while (--r > 0);
        int t2 = 980277706 - (Integer.reverseBytes(t0) ^ 0x3A6DD9CA);
        int t3 = t1 - (t1 + t1);
        int t4 = t3 + (state + t3);
        // ^ binds looser than - and *, so the rotated value is (t0 - x) ^ (t0 * t3) ^ t2, and the
        // return is (that rotation - t4) ^ t0.
        return Integer.rotateLeft(t0 - x ^ t0 * t3 ^ t2, 4) - t4 ^ t0;
    }

    /**
     * 字串逐字正向混合為 int。
     */
    public int hashCharsForward(String s, int salt) {
        // salt ^ state seeds t0 and, through its bit-reversal, t2. Null or empty s skips the loop,
        // so the result then depends only on salt and state.
        int t0 = salt ^ this.state;
        int rev = Integer.reverse(t0);
        int t1 = 980277798;
        int t2 = rev ^ 0x3A6DDA26;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.rotateRight(t2, t1 & 31);
            int cur = this.state;
            // + and - bind before ^, so t0 is rebuilt each character as (t1 - t2 + (t2 - t1)) ^
            // (t1 + t1 + t2 * cur) rather than accumulated.
            t0 = t1 - t2 + (t2 - t1) ^ t1 + t1 + t2 * cur;
            if (((t0 | t1) ^ t0 & 0x95) != t1) {
                // The character reaches the chain only through Integer.highestOneBit(c) in this
                // branch; e.g. 'A' (0x41) and 'a' (0x61) both give 0x40.
                t1 = (t1 + cur) * 843 - ((Integer.highestOneBit(c) ^ t2) - (Integer.lowestOneBit(this.state) ^ t0));
            } else {
                t1 += Integer.reverse(t2) ^ t1 ^ (t0 + t0) * 303;
            }
            t2 += Integer.rotateRight(t2, this.state & 31);
            Integer.reverse(this.state);
            // t1 and state do not change inside this loop, so each of the three passes adds the
            // same amount to t2.
            for (int k = 0; k < 3; k++) {
                t2 += t1 - this.state ^ t1 - t1;
            }
        }
        return Integer.rotateLeft(t1, 6) + t2 ^ t0;
    }

    /**
     * 單一 int 的混合，另一版本。
     */
    public int mixSingleAlt(int x) {
        // t3 mixes x, t0 and state; the rotate test on t2 decides whether t1 is rebuilt from state
        // before t4 is formed.
        int t0 = state ^ x;
        int rev = Integer.reverse(t0);
        int t1 = 980277865;
        int t2 = rev ^ 0x3A6DDA69;
        int t3 = t0 - (x * 980277865 - (state + t0));
        // Only when t2 rotated left by 9 equals the constant exactly does t1 change; otherwise t1
        // keeps its initial value.
        if (Integer.rotateLeft(t2, 9) == 980277865) {
            t1 = 980277865 + (980277865 << (state & 31));
        } else {
            t3 ^= t2 ^ t2;
        }
        int t4 = t1 - (t3 * t1 + Integer.rotateRight(t3, state & 31));
        // The two t3 terms cancel under xor, so the result equals bitCount(t3) ^ rotateLeft(t4,
        // 13).
        return Integer.bitCount(t3) ^ t3 ^ (t3 ^ Integer.rotateLeft(t4, 13));
    }

    /**
     * 巢狀陣列由內層尾端往前混合為 long，依模式分支。
     */
    public long foldNestedSwitch(int[][] nested) {
        // At most 16 rows are read, null rows are skipped, and within each row the first 16 or
        // fewer elements are read from last to first, e.g. a 20-element row at indices 15 down to
        // 0.
        int cur = state;
        int rb = Integer.reverseBytes(cur);
        int t0 = 980277864;
        int t1 = rb ^ 0x3A6DDA68;
        int outer = (nested == null) ? 0 : Math.min(nested.length, 16);
        for (int i = 0; i < outer; i++) {
            int[] row = nested[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int v = nested[i][len - 1 - j];
                int base = state;
                int s0 = t1 ^ (t0 + base ^ t1 - t0);
                t0 -= t0 - cur ^ s0 * t0;
                // mode is the low two bits of (cur | v) ^ (cur & 0x1EF), which picks one of the
                // four cases; cur, t0 and t1 carry into the next element and the next row.
                int mode = ((cur | v) ^ cur & 0x1EF) & 3;
                switch (mode) {
                    case 0:
                        cur = s0 + base;
                        break;
                    case 1:
                        t0 ^= (t0 + cur) * 645 - (Integer.lowestOneBit(base) ^ t0);
                        break;
                    case 2:
                        cur -= cur * v;
                        break;
                    case 3:
                        cur ^= (s0 | v) ^ s0 & 0x312;
                        break;
                    default:
                        t0 = cur * v - Integer.rotateLeft(cur, t0 & 31);
                }
                t1 = s0 - (Integer.lowestOneBit(s0) ^ s0 ^ cur * t0);
                // v also sets the rotate distance for t1 through its low five bits.
                cur ^= (Integer.lowestOneBit(state) ^ t0) + Integer.rotateRight(t1, v & 31);
            }
        }
        return (long) (Integer.rotateLeft(t0, 22) ^ cur ^ t1) << 32 ^ t0 & 0xFFFFFFFFL;
    }

    /**
     * 兩個 int 依模式分支混合為一個 int。
     */
    public int mixPairSwitch(int a, int b) {
        // Two ints and state are mixed through a three-way choice on mode, a three-pass loop and a
        // final combination of t3, t6 and t7.
        int t0 = b ^ a ^ state;
        int rb = Integer.reverseBytes(t0);
        int t1 = 980278391;
        int t2 = rb ^ 0x3A6DDC77;
        // + binds tighter than &, so mode is (980278391 + t0) & 3: 0 rewrites t0, 1 rebuilds t1
        // from t0, and 2 or 3 set t1 to the negated constant.
        int mode = 980278391 + t0 & 3;
        if (mode != 0) {
            if (mode != 1) {
                t1 = -980278391;
            } else {
                t1 = 0x3A6DDC77 ^ 980278391 * t0 + (0x3A6DDC77 ^ t0);
            }
        } else {
            t0 = t0 - 980278391 ^ 980278391 >>> (a & 31);
        }
        int t3 = t1 + (t1 * t1 ^ (t1 + t2) * 467);
        for (int k = 0; k < 3; k++) {
            // (t0 ^ k) != k holds exactly when t0 is nonzero, so a zero t0 takes the else branch
            // on all three passes.
            if ((t0 ^ k) != k) {
                t3 -= t2 + t3 ^ (t3 ^ a);
            } else {
                t2 ^= t0 * t0 + ((t0 | t2) ^ t0 & 0x133);
            }
        }
        int t4 = t2 + (Integer.rotateLeft(t3, a & 31) - ((t3 | t3) ^ t3 & 0x22F));
        int t5 = t4 + ((t4 >> (state & 31)) - (a ^ t4));
        int t6 = t5 - (Integer.rotateLeft(t5, t5 & 31) + (t3 + t3) * 409);
        int t7 = t0 - (state * t3 ^ (t0 + t6) * 119);
        return Integer.rotateLeft(t3, 9) - t6 ^ t7;
    }

    /**
     * 從尾端往前的 long→int 疊加，另一版本。
     */
    public long foldLongsReverseAlt(long[] arr) {
        // Elements are read from index len - 1 down to 0. The inner rounds stir t0 and t1 from
        // state alone, and the element's fold enters only through s1 into cur.
        int cur = state;
        int bc = Integer.bitCount(cur);
        int t0 = 980277773;
        int t1 = bc ^ 0x3A6DDA0D;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long a = arr[len - 1 - i];
            int folded = (int) (a ^ a >>> 32);
            int r = 4;
            // r = 4 in a do-while gives four rounds; the shift t1 >> (base & 31) is arithmetic, so
            // a negative t1 shifts in ones.
            do {
                int base = state;
                t1 += t1 * base - (t0 + base) * 3;
                t0 ^= t1 >> (base & 31);
            } while (--r > 0);
            int s0 = cur + (cur + t1);
            t0 = Integer.reverseBytes(t0) ^ s0;
            int s1 = s0 + s0 - (folded ^ t0);
            cur = s1 ^ ((state | t0) ^ t0 & 0x18A) + ((s1 | t0) ^ s1 & 0x3E);
        }
        return (long) (Integer.rotateLeft(t0, 15) ^ cur ^ t1) << 32 ^ t0 & 0xFFFFFFFFL;
    }

    /**
     * 兩個 int 的短版混合。
     */
    public int mixPairShort(int a, int b) {
        // Two rounds (r = 2, then 1) either xor t3 with t1 + t2 or grow t1, and then t1, t2, t3
        // and a are combined.
        int t0 = b ^ a ^ state;
        Integer.reverseBytes(t0);
        int t1 = 980277765;
        int t2 = Integer.reverse(980277765) ^ t0;
        // >> binds tighter than ^, so t3 = t0 - ((C >> (a & 31)) ^ (C >> (t2 & 31))), where C is
        // the positive constant, and both shifts fill with zeros.
        int t3 = t0 - (980277765 >> (a & 31) ^ 980277765 >> (t2 & 31));
        int r = 2;
        do {
            // The comparison uses the current r, 2 and then 1, so the two rounds can take
            // different branches.
            if ((t3 ^ r) <= t1) {
                t3 ^= t1 + t2;
            } else {
                t1 += t2 + t3;
            }
        } while (--r > 0);
        return Integer.rotateLeft(t1 + (t2 - a), 28) - t2 ^ t3;
    }

    /**
     * 從尾端讀取字串並切塊，回傳 List。
     */
    public List<String> splitReversedList(String s) {
        // Characters are taken from index n - 1 down to 0, so chunks hold reversed text; as in the
        // other splitters, each character is appended before the cut test, so no chunk is empty.
        int cur = state;
        int rb = Integer.reverseBytes(cur);
        int t0 = 980278042;
        int t1 = rb ^ 0x3A6DDB1A;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int base = state;
            int s0 = t0 + (t0 + t1) - (cur + base) * 653;
            t1 ^= cur * s0 + ((cur | t1) ^ cur & 0x355);
            Integer.rotateRight(cur, base & 31);
            Integer.highestOneBit(t1);
            Integer.bitCount(c);
            for (int k = 0; k < 3; k++) {
                // (t1 ^ cur) + (state + t1) does not change inside this loop, so s0 grows by three
                // times that amount, wrapping on overflow.
                s0 += (t1 ^ cur) + (state + t1);
            }
            cur += cur ^ cur;
            t0 = s0 - (cur << (cur & 31));
            buf.append(c);
            // A cut falls where bit 2 (mask 4) of the tested value is clear.
            if (((Integer.rotateLeft(t0, 22) + t1 ^ cur) & 4) == 0) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) list.add(buf.toString());
        return list;
    }

    /**
     * 單一 int 依模式分支混合。
     */
    public int mixSingleSwitch(int x) {
        // t1 and t2 come from x and state, mode picks one of four formulas for t3, and t3, t2, t0
        // and state are combined into the result.
        int t0 = this.state ^ x;
        int t1 = 0x3A6DD9F9 ^ Integer.reverseBytes(t0);
        int sh = t0 & 31;
        int t2 = t1 >>> sh;
        // mode is the low two bits of t2 - t1, where t2 is t1 shifted logically by sh; e.g. t1 =
        // 12 and sh = 2 give t2 = 3 and mode = -9 & 3 = 3, which takes the default branch.
        int mode = t2 - t1 & 3;
        int t3;
        switch (mode) {
            case 0:
                t3 = t1 - (t0 - t0 ^ Integer.rotateRight(t1, sh));
                break;
            case 1:
                t3 = t1 ^ t0 - t2;
                break;
            case 2:
                t3 = t1 - (t1 >>> (x & 31));
                break;
            default:
                t3 = t1 * t2;
        }
        int t4 = t3 - ((t3 + t3) * 413 ^ (Integer.reverse(t3) ^ t3));
        int cur = this.state;
        int t5 = t4 + (t2 * cur + cur * t0);
        return Integer.rotateLeft(t2, 8) - (t5 + (t0 << (t5 & 31))) ^ t0;
    }

    /**
     * 逐元素轉換陣列，另一版本。
     */
    public int[] transformArrayAlt(int[] arr) {
        // cur, t0 and t1 carry over, so out[i] depends on arr[0..i] and state; the output length
        // matches the processed input.
        int cur = state;
        int bc = Integer.bitCount(cur);
        int t0 = 980277930;
        int t1 = bc ^ 0x3A6DDAAA;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int s0;
            // This branch runs only when t0 shifted arithmetically by its own low five bits equals
            // cur; it does not read val, which enters only in the lines after the branch.
            if (t0 >> (t0 & 31) == cur) {
                s0 = Integer.rotateLeft(cur, this.state & 31) ^ cur >> (t1 & 31);
                cur = ((cur | t1) ^ cur & 0x2F) + (cur ^ Integer.bitCount(s0));
            } else {
                s0 = t0 + ((cur + val) * 833 ^ cur * val);
            }
            t0 = s0 + (cur + val - (t1 >>> (this.state & 31)));
            int s1 = t1 + ((t1 | t1) ^ t1 & 0x2EA);
            int rot = Integer.rotateLeft(s1, val & 31);
            // val enters the chain three times per element: in t0's update, as the rotate distance
            // for s1, and byte-reversed in t1.
            t1 = s1 - (Integer.reverseBytes(val) ^ t0 ^ rot);
            out[i] = Integer.rotateLeft(t0, 14) ^ cur ^ t1;
        }
        return out;
    }

    /**
     * long 陣列逐項比對並混合為 long。
     */
    public long foldLongsMatch(long[] arr) {
        // cur is never reassigned inside the loop, so it stays equal to state. Each element
        // affects the chain only through the equality test below, which compares its 32-bit fold
        // with highestOneBit(cur) ^ t0.
        int cur = state;
        int bc = Integer.bitCount(cur);
        int t0 = 980278133;
        int t1 = bc ^ 0x3A6DDB75;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long a = arr[i];
            int s0 = t1 - Integer.rotateLeft(t1, this.state & 31);
            if ((Integer.highestOneBit(cur) ^ t0) == (int) (a ^ a >>> 32)) {
                t0 = t0 - (t0 - cur) ^ s0 * s0 + (cur ^ cur);
            } else {
                // s0 - s0 is 0, so an element whose fold does not match resets t0 to zero.
                t0 = s0 - s0;
            }
            int s1 = s0 - ((this.state + s0) * 499 - (t0 ^ cur));
            int s2 = s1 - (s1 + t0);
            t1 = s2 ^ (cur * s2 ^ ((t0 | cur) ^ t0 & 0x12E));
        }
        return (long) (Integer.rotateLeft(t0, 27) + t1 ^ cur) << 32 ^ t0 & 0xFFFFFFFFL;
    }

    /*
     每片特徵的長整合併。
      前綴累加長整擴散
    */
    public long[] prefixLongs(int[] arr) {
        // out[i] is the wrapped sum of the packed longs of elements 0..i, so out[i] - out[i - 1]
        // recovers element i's packed value.
        int t1 = state;
        int rb = Integer.reverseBytes(t1);
        int t2 = 980278237;
        int t0 = rb ^ 0x3A6DDBDD;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long acc = 0;
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int base = t0 ^ t1 * val;
            int s0 = base & 31;
            // An arithmetic right shift moves negative values up toward -1 and nonnegative values
            // down toward 0, so the test holds exactly when t1 < -1 and s0 > 0; e.g. t1 = -8 and
            // s0 = 1 give -4 > -8.
            if ((t1 >> s0) > t1) {
                t2 += (t2 + base) * 853 - (base ^ t2);
                int r1 = Integer.rotateLeft(t2, t2 & 31);
                t1 = r1 + (t2 >> s0);
            }
            int inner = Integer.rotateLeft(t1, t1 & 31) + t2 * t1;
            t0 = inner - (((t1 | val) ^ t1 & 0x0E) - (Integer.highestOneBit(val) ^ inner));
            t2 ^= Integer.rotateRight(t1, state & 31) - (state ^ t1);
            // Starting at 3, the test j-- > 0 runs the body three times, with j = 2, 1, 0.
            for (int j = 3; j-- > 0; ) {
                int st = state;
                if ((t2 + st) * 881 > t0) {
                    t1 += t1 + t1;
                } else {
                    t0 -= (st + t1) * 33;
                }
            }
            // Packing as elsewhere: the high word is (rotateLeft(t2, 11) - t0) ^ t1, and the low
            // word is t2 masked to unsigned.
            acc += (long) (Integer.rotateLeft(t2, 11) - t0 ^ t1) << 32 ^ t2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * 逐位元組混合的另一版本，最多處理 32 個位元組。
     */
    public byte[] scrambleBytesAlt(byte[] b, int seed) {
        // key, acc and mix carry across bytes, so output byte i depends on seed, state and input
        // bytes 0..i; the output length is min(length, 32).
        int key = seed ^ state;
        int bc = Integer.bitCount(key);
        int acc = 980278270;
        int mix = bc ^ 0x3A6DDBFE;
        int len = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = b[i];
            int s0 = key - ((acc + v) * 537 - (state + key) * 719);
            key = acc - s0 - (s0 ^ mix);
            acc = acc + (key ^ mix) + key;
            int r = 4;
            // r counts 4 down to 1, so mix is last set to acc + 1 before the output byte is
            // formed.
            do {
                acc ^= Integer.rotateLeft(mix, v & 31) - (mix << (mix & 31));
                mix = acc + r;
            } while (--r > 0);
            // The cast keeps the low eight bits of (rotateLeft(acc, 16) - mix) ^ key.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) - mix ^ key);
        }
        return out;
    }


    /**
     * 依混合結果將整數分入 5 個桶。
     *
     * @param arr int 值陣列
     */
    public Map<Integer, List<Integer>> bucketByModulo5(int[] arr) {
        // A TreeMap keys the buckets, so they iterate in ascending order, and only buckets that
        // received a value appear; null or empty input returns an empty map.
        int t0 = state;
        Integer.reverseBytes(t0);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int t1 = 980278623;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t3 = t0 ^ (t1 << (t1 & 31)) + (t0 - state);
            int t2 = t3 - t1;
            t1 -= Integer.rotateRight(t3, v & 31);
            // t3 ^ (t3 ^ t2) equals t2, so t0 takes t2's value here.
            t0 = t3 ^ (t3 ^ t2);
            int t4;
            if (state + t0 != t2) {
                Integer.rotateRight(t1, t0 & 31);
                t4 = Integer.reverseBytes(t1) ^ t1;
            } else {
                t4 = t0 * t1;
            }
            for (int k = 0; k < 3; k++) {
                // k runs 0, 1, 2; Integer.reverseBytes(k) moves k into the top byte, e.g. 1
                // becomes 0x01000000, before the xor with t4 and the signed comparison.
                if ((Integer.reverseBytes(k) ^ t4) <= k) {
                    t4 += t0 + t1;
                } else {
                    t1 ^= (t4 + t1) * 65;
                }
            }
            int mask = t4 - (t0 - state + (t1 + t1) * 711);
            // Java's % keeps the dividend's sign, so the sign bit is cleared first to keep the
            // bucket in 0..4; e.g. -7 becomes 2147483641, and 2147483641 % 5 = 1.
            int bucket = ((Integer.rotateLeft(t1, 11) - mask ^ t0) & 0x7FFFFFFF) % 5;
            // Each bucket's list keeps arrival order and stores v ^ mask rather than v; e.g. v = 5
            // with mask = 3 stores 6.
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ mask);
        }
        return out;
    }

    /**
     * Folds a jagged array into a long: up to 16 non-null rows, each read from its last processed
     * element back to the first. Each value is xored into t1 and also sets a shift distance for
     * t2.
     */
    public long foldNestedInts(int[][] nested) {
        int t1 = state;
        int rb = Integer.reverseBytes(t1);
        int t3 = 980278480;
        int t2 = rb ^ 0x3A6DDCD0;
        int top = nested == null ? 0 : Math.min(nested.length, 16);
        for (int i = 0; i < top; i++) {
            int[] row = nested[i];
            if (row == null) continue;
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int v = nested[i][n - 1 - j];
                Integer.rotateRight(t3, t3 & 31);
                t2 = Integer.rotateLeft(t2, t1 & 31);
                t1 = t1 ^ v;
                t3 = Integer.rotateRight(t1, t2 & 31);
                // t3 + t3 wraps, so a value such as 0x40000000 doubles to Integer.MIN_VALUE and
                // takes the else branch.
                if (t3 + t3 >= 1) {
                    t1 = t1 + (t2 >> (v & 31));
                } else {
                    t3 += (t1 + t2) * 683 ^ Integer.rotateRight(t2, state & 31);
                }
            }
        }
        // Packing as elsewhere: the high word is (rotateLeft(t3, 2) + t2) ^ t1, and the low word
        // is t3 masked to unsigned.
        return (long) (Integer.rotateLeft(t3, 2) + t2 ^ t1) << 32 ^ t3 & 0xFFFFFFFFL;
    }


    /**
     * 與上面相似，但 bucket 數改 11，邏輯略異。
     */
    public Map<Integer, List<Integer>> bucketByModulo11(int[] arr) {
        // The keys are 0..10 in a TreeMap, in ascending order, and each list holds v ^ t1 in
        // arrival order; the chain carries across elements.
        int t0 = state;
        int rb = Integer.reverseBytes(t0);
        int t2 = 980278064;
        int t1 = rb ^ 0x3A6DDB30;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int s0 = t2 ^ (t2 + t0) * 581 - (t2 ^ t0);
            int sh = v & 31;
            // << binds tighter than &, so mode is (t1 << sh) & 3, and any sh of 2 or more clears
            // both low bits and forces mode 0; e.g. v = 7 gives sh = 7 and mode 0.
            int mode = t1 << sh & 3;
            if (mode != 0) {
                if (mode == 1) {
                    s0 -= (t0 >> (t0 & 31)) - (s0 ^ t0);
                } else {
                    t1 = (state ^ t0) + Integer.rotateLeft(s0, sh);
                }
            } else {
                t1 = (state ^ t0) + (t0 << (s0 & 31));
            }
            int s1 = t1 | t0;
            t2 = (s0 + t0) * 321 + (t1 & 0x16E ^ s1);
            Integer.rotateLeft(t0, sh);
            for (int k = 0; k < 2; k++) {
                t2 += t1 & 0x2B9 ^ s1;
            }
            t0 = Integer.rotateLeft(t2, state & 31) - (t2 << sh) * v;
            // Clearing the sign bit before % 11 keeps b within 0..10.
            int b = ((Integer.rotateLeft(t2, 7) - t1 ^ t0) & 0x7FFFFFFF) % 11;
            int mixed = v ^ t1;
            out.computeIfAbsent(b, k -> new ArrayList<>()).add(mixed);
        }
        return out;
    }

    /**
     * 從字串尾端往前切塊。
     */
    public List<String> splitMarked(String s) {
        // Characters are taken from index n - 1 down to 0, and a cut falls where bit 1 of the
        // tested value is clear; chunks hold reversed text and are never empty.
        int t0 = state;
        int rev = Integer.reverse(t0);
        int t2 = 980277977;
        int t1 = rev ^ 0x3A6DDAD9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int s0 = t0 ^ t0 + t1 - ((state | t2) ^ t2 & 0x8F);
            int s1 = s0 ^ (Integer.highestOneBit(s0) ^ s0);
            t0 = s1 - (s1 - state - Integer.rotateLeft(t2, t2 & 31));
            for (int k = 0; k < 3; k++) {
                int base = state;
                // t2 and base do not change inside this loop, so all three passes take the same
                // branch of this wrapped signed test.
                if ((t2 + base) * 805 < 19) {
                    t1 -= t1 >> (base & 31) ^ t0 + t0;
                } else {
                    t1 += (t1 + t1) * 453;
                }
            }
            // This is the only place where the character enters the chain: it is multiplied into
            // t2.
            t2 += (t0 >>> (t0 & 31)) - t0 * c;
            buf.append(c);
            if (((Integer.rotateLeft(t2, 29) ^ t0 ^ t1) & 2) == 0) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) list.add(buf.toString());
        return list;
    }

    /**
     * 巢狀 int 陣列混合為 long。
     */
    public long accumulateNested(int[][] nested) {
        // Up to 16 non-null rows are walked front to back, up to 16 elements each, updating t0, t1
        // and t2 at each step before the final packing.
        int t2 = state;
        int rev = Integer.reverse(t2);
        int t0 = 980277974;
        int t1 = rev ^ 0x3A6DDAD6;
        int outer = (nested == null) ? 0 : Math.min(nested.length, 16);
        for (int i = 0; i < outer; i++) {
            int[] inner = nested[i];
            if (inner == null) continue;
            int len = Math.min(inner.length, 16);
            for (int j = 0; j < len; j++) {
                int v = nested[i][j];
                t0 = (Integer.rotateRight(t0, state & 31) ^ t0) + t1;
                t2 = t1 * t0;
                // Two passes feed t1 from t0 + t2 and then xor t0 with t1 rotated by t1's own low
                // five bits.
                for (int k = 0; k < 2; k++) {
                    t1 += (t0 + t2) * 297;
                    t0 ^= Integer.rotateRight(t1, t1 & 31);
                }
                t1 += t0 >> (t1 & 31);
            }
        }
        return (long) (Integer.rotateLeft(t0, 30) + t1 ^ t2) << 32 ^ t0 & 0xFFFFFFFFL;
    }

    /**
     * 先混合各元素，再以插入排序排列；descending 為真時降冪。
     */

    public int[] sortInts(int[] arr, boolean descending) {
        // The output holds the mixed values, not the inputs, in sorted order, and has the same
        // length as the processed input.
        int t1 = state;
        int rev = Integer.reverse(t1);
        int t2 = 980277809;
        int t0 = rev ^ 0x3A6DDA31;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        // 第一階段：混合狀態並與 arr 互動
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int s0 = (t0 ^ t1 + t2) - (t2 ^ Integer.lowestOneBit(t2));
            int sh = t1 & 31;
            t2 = (t1 >>> sh) - (Integer.reverse(t1) ^ t1);
            // >>> binds before &, so mode is two bits of t1 chosen by t2: 0 rotates s0 into t1, 1
            // xors s0 with t1 rotated by val, and 2 or 3 subtract from s0.
            int mode = t1 >>> (t2 & 31) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    s0 -= Integer.rotateLeft(t2, s0 & 31) + (Integer.lowestOneBit(state) ^ s0);
                } else {
                    s0 ^= Integer.rotateLeft(t1, val & 31);
                }
            } else {
                t1 += Integer.rotateLeft(s0, sh);
            }
            // s0 + t1 > t1 is a wrapped test: t1 = Integer.MAX_VALUE with s0 = 1 wraps to
            // MIN_VALUE and fails even though s0 is positive.
            if (s0 + t1 > t1) {
                int s1 = s0 ^ (Integer.lowestOneBit(s0) ^ t1 ^ t2 * t2);
                s0 = s1 + ((s1 | t1) ^ s1 & 0x3BA);
            } else {
                t2 -= Integer.reverseBytes(s0) ^ s0 ^ s0 >>> (s0 & 31);
            }
            t0 = s0 ^ ((s0 | t1) ^ s0 & 0x2E5);
            out[i] = Integer.rotateLeft(t2, 5) ^ t1 ^ t0;
        }
        // 第二階段：插入排序
        for (int i = 1; i < len; i++) {
            // Insertion sort: entries greater than key (smaller when descending) shift one slot
            // right, and key drops into the gap. Equal entries are never passed, so the order is
            // stable, and 32 elements take at most 496 comparisons.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                if (descending ? out[j] < key : out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                    continue;
                }
                break;
            }
            // j + 1 is the first slot whose left neighbour is not out of order with key, or 0 when
            // key belongs at the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Three rounds rebuild u from a, t and state, then a four-way switch adjusts u or t6 before
     * the final combination.
     */
    public int mixTail(int a) {
        int t = state ^ a;
        int u = Integer.bitCount(t) ^ 0x3A6DD9B6;
        for (int i = 0; i < 3; i++) {
            int s = u - a - state * t;
            u = s ^ Integer.rotateRight(s, s & 31) + (t << (state & 31));
        }
        int t3 = t - (Integer.rotateRight(u, t & 31) + (u + a));
        // t4 depends only on state and the constant, so it is the same for every a.
        int t4 = 980277686 + Integer.rotateRight(980277686, state & 31);
        int t5 = state;
        int t6 = t3 * t5 ^ ((t4 | u) ^ t4 & 0x393);
        // The case is the low two bits of (u | t5) ^ (u & 0x1B2), where t5 holds state.
        switch (((u | t5) ^ u & 0x1B2) & 3) {
            case 0:
                u ^= t6 + u;
                break;
            case 1:
                t6 += a * t4;
                break;
            case 2:
                t6 -= (t4 + t4) * 473 + (t5 + t6);
                break;
            default:
                u ^= (a + t4) * 579;
        }
        int t7 = t4 ^ u;
        // t7 ^ t7 cancels, and + binds before ^, so the result is t6 ^ (rotateLeft(t4, 30) + u).
        return t7 ^ t7 ^ t6 ^ Integer.rotateLeft(t4, 30) + u;
    }

    /**
     * Up to 64 characters are hashed from a seed of salt ^ state. t and u carry across characters,
     * while v stays at bitCount(salt ^ state) xored with a constant.
     */
    public int hashChars(String s, int salt) {
        int t = salt ^ state;
        int bc = Integer.bitCount(t);
        int u = 980277867;
        int v = bc ^ 0x3A6DDA6B;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int s0 = t ^ Integer.rotateRight(u, u & 31) + ((v | c) ^ v & 0x215);
            int s1 = u - (Integer.lowestOneBit(state) ^ s0);
            t = s0 - (s0 ^ c);
            // A char fills only the low 16 bits, so Integer.reverse(c) moves it into the top half;
            // e.g. 'A' (0x41) becomes 0x82000000.
            int s2 = s1 ^ (Integer.reverse(c) ^ s1) - (Integer.highestOneBit(v) ^ v);
            // The else branch runs only when t, rotated by state's low five bits, equals s2
            // exactly; either way s2 then becomes u.
            if (Integer.rotateLeft(t, state & 31) != s2) {
                t = s2 - (t - (s2 - c));
            } else {
                s2 -= Integer.rotateRight(t, v & 31) ^ (t + t) * 759;
            }
            u = s2 - (v - v);
        }
        return Integer.rotateLeft(u, 4) ^ t ^ v;
    }


    /**
     * Up to 64 characters are walked forward, with a cut wherever bit 0 of the tested value is
     * clear, so chunks stay in input order and are never empty.
     */
    public List<String> splitByParity(String s) {
        int t = state;
        int u = 0x3A6DD9D4 ^ Integer.reverseBytes(t);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rot = Integer.rotateRight(t, u & 31);
            int shift = rot & 31;
            int v = (u + rot) * 457 ^ t << shift;
            // k runs 3 down to 0, and a pass adds rot to v only when v rotated by shift equals
            // that k; otherwise t loses a rotation of rot.
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateLeft(v, shift) == k) {
                    v += rot;
                } else {
                    t -= Integer.rotateLeft(rot, k & 31);
                }
            }
            u = v ^ t + t;
            int prod = u * t;
            // The low two bits of prod choose: 0 reworks rot, 1 reworks u, and 2 or 3 xor t with
            // bits from u and the character.
            switch (prod & 3) {
                case 0:
                    rot ^= prod - Integer.rotateRight(u, shift);
                    break;
                case 1:
                    u ^= Integer.reverseBytes(t) ^ rot ^ state * u;
                    break;
                default:
                    t ^= (u | c) ^ u & 0xBA;
            }
            buf.append(c);
            if (((Integer.rotateLeft(rot, 5) + u ^ t) & 1) == 0) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) list.add(buf.toString());
        return list;
    }

    /**
     * Characters are read from index n - 1 down to 0 through three chain values a, b and c, with a
     * cut where bit 2 of the tested value is clear; chunks hold reversed text.
     */
    public List<String> splitByMask(String s) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 980278176;
        int b = rev ^ 0x3A6DDBA0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int m = b - ((b | c) ^ b & 0x35C ^ (a + b) * 39);
            // The rotate distance is the character's low five bits, and the low two bits of the
            // result pick the case.
            int mode = Integer.rotateRight(m, ch & 31) & 3;
            switch (mode) {
                case 0:
                    c = state + m;
                    break;
                case 1:
                    m ^= (a + c) * 905;
                    break;
                case 2:
                    a = (m - m) ^ Integer.rotateLeft(m, state & 31);
                    break;
                case 3:
                    m = (c + ch) * 793;
                    break;
                default:
                    a = (Integer.bitCount(state) ^ m) ^ (state + m);
            }
            int p = c ^ ((c | a) ^ c & 0x2F8) + (a - c);
            int q = p ^ (Integer.highestOneBit(m) ^ m) + ((state | p) ^ p & 0x2E2);
            for (int k = 0; k < 2; k++) {
                // m + m is even, so it can never equal 1; the tests against k = 0 and k = 1
                // therefore agree, and both passes take the same branch.
                a ^= m + m > k ? m ^ ch : state + q - (q + q);
            }
            b = m - (Integer.reverse(state) ^ q);
            c = q + b * ch;
            buf.append(ch);
            if (((Integer.rotateLeft(c, 18) + b ^ a) & 4) == 0) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) list.add(buf.toString());
        return list;
    }

    /** 巢狀陣列由內層尾端往前混合為 long */
    public long mixNested(int[][] nested) {
        // Up to 16 non-null rows are each read from their last processed element back to the
        // first, folding into t0, t1 and t2 before packing.
        int t2 = state;
        int rb = Integer.reverseBytes(t2);
        int t0 = 980278457;
        int t1 = rb ^ 0x3A6DDCB9;
        int outer = (nested == null) ? 0 : Math.min(nested.length, 16);
        for (int i = 0; i < outer; i++) {
            int[] inner = nested[i];
            if (inner == null) continue;
            int len = Math.min(inner.length, 16);
            for (int j = 0; j < len; j++) {
                int v = nested[i][len - 1 - j];
                t2 += (t0 | v) ^ t0 & 0x35C ^ ((t0 | t2) ^ t0 & 0x366);
                // Only a rotation that lands exactly on 28 takes this branch, which rebuilds t2
                // from state and t1; otherwise t0 grows by a state-and-t2 term.
                if (Integer.rotateRight(t0, t0 & 31) == 28) {
                    t2 = (state + t1) * 933 ^ (Integer.lowestOneBit(t1) ^ t0);
                } else {
                    t0 += (state + t2) * 963 + t2 * t2;
                }
                int s0 = t1 + (t0 - t0 + (t1 - v));
                // t0 ^ reverse(state) ^ t0 leaves t0 equal to Integer.reverse(state) after every
                // element.
                t0 ^= Integer.reverse(state) ^ t0;
                t1 = t2 - s0 + (t2 + t0);
            }
        }
        return (long) (Integer.rotateLeft(t0, 21) + t1 ^ t2) << 32 ^ t0 & 0xFFFFFFFFL;
    }


    /** 先經 HashMixer4 擾動輸入，再與狀態混合。 */
    public int mixWithHelper(int in) {
        // A new HashMixer4 is created on each call to scramble the input, and the result is then
        // mixed with state through a three-entry array and two further rounds.
        int[] mat = new int[3];
        int t0 = new HashMixer4().scramble(in) ^ this.state;
        int t1 = Integer.reverseBytes(t0);
        int t2 = 980278117;
        int s = t0 & 31;
        int t4 = t0 + (980278117 >> s ^ Integer.rotateLeft(980278117, s));
        int t3 = (t1 ^ 0x3A6DDB65) + (Integer.rotateLeft(980278117, this.state & 31) ^ (980278117 + t4) * 913);
        int t5 = t3 - Integer.rotateRight(t3, t4 & 31);
        mat[0] = t5 - t4;
        // This local shadows the field with the same value, so mat[1] and mat[2] match what
        // this.state would give.
        int state = this.state;
        mat[1] = t4 + state;
        mat[2] = state + 980278117;
        // Each pass folds one mat entry into t2, in index order 0, 1, 2.
        for (int idx = 0; idx < 3; idx++) {
            t2 ^= Integer.bitCount(t2) ^ t4 ^ (mat[idx] + t2) * 951;
        }
        int t6 = t5 + (Integer.reverseBytes(this.state) ^ t2 ^ t4 + t5);
        for (int j = 0; j < 2; j++) {
            int base = this.state;
            t2 -= (t6 >> (base & 31)) + (t4 - t4);
            t4 ^= base * t2 - (t6 - t4);
        }
        return t4 ^ Integer.rotateLeft(t2, 7) - t6;
    }

    /**
     * 先混合各元素，再以插入排序排列；descending 為真時降冪。
     */
    public int[] sortTransformed(int[] arr, boolean descending) {
        // One mixed int is generated per processed element, up to 32, and the values are then
        // sorted with the same insertion sort as sortInts.
        int t2 = state;
        int bc = Integer.bitCount(t2);
        int t0 = 980277655;
        int t1 = bc ^ 0x3A6DD997;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        // 第一階段：self-mix
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int acc = t1 + ((t1 | t0) ^ t1 & 0x31A);
            int r = 4;
            // r = 4 in a do-while gives four rounds, each growing acc and multiplying t2 by t0.
            do {
                acc += acc * t0 + (acc - t0);
                t2 *= t0;
            } while (--r > 0);
            int m = t2 - acc;
            for (int j = 0; j < 2; j++) {
                m -= (m | t0) ^ m & 0x307;
                t0 += (t2 ^ t2) - (t2 + t0);
            }
            t2 ^= (t2 | t2) ^ t2 & 0xCA ^ (m + m) * 851;
            t1 = m + ((m << (t2 & 31)) - (t0 << (m & 31)));
            out[i] = Integer.rotateLeft(t0, 19) + t1 ^ t2;
        }
        // 第二階段：插入排序
        for (int i = 1; i < len; i++) {
            // This is the same stable insertion sort as in sortInts; descending only flips the
            // comparison.
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                if (descending ? out[j] < key : out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                    continue;
                }
                break;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * 逐元素轉換陣列。
     */
    public int[] transformArray(int[] arr) {
        // t0, t1 and t2 carry over, so out[i] depends on arr[0..i] and state; the output length
        // matches the processed input.
        int t0 = state;
        int rb = Integer.reverseBytes(t0);
        int t2 = 980278194;
        int t1 = rb ^ 0x3A6DDBB2;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            t0 ^= (state | t1) ^ t1 & 0x348;
            // highestOneBit keeps only the top set bit, which is Integer.MIN_VALUE for any
            // negative val, and val * t2 wraps.
            t2 ^= (Integer.highestOneBit(val) ^ t0) + val * t2;
            t1 -= (t0 + t2) * 753 + (t0 + t0) * 807;
            int base = state;
            // mode chooses among three updates: 0 and 1 rework t1, and 2 or 3 rework t0.
            int mode = ((t0 | base) ^ t0 & 0xC7) & 3;
            switch (mode) {
                case 0:
                    t1 += (t1 ^ t1) + (t0 ^ t1);
                    break;
                case 1:
                    t1 -= t0 * t1 + (t1 ^ t0);
                    break;
                default:
                    t0 ^= base ^ t2 ^ t0 - t1;
            }
            out[i] = Integer.rotateLeft(t2, 22) - t1 ^ t0;
        }
        return out;
    }

    /** gcd 視角混合，與 euclidMix 略異 */
    public long gcdMixState(int a, int b) {
        // This follows the same gcd-and-mix pattern as euclidMix, with its own mixing of t0
        // through t4.
        int t0 = a ^ b ^ state;
        int t1 = Integer.reverse(t0) ^ 0x3A6DDA0A;
        // i runs 1 then 0, so there are two rounds, with i subtracted in t1's update.
        for (int i = 1; i >= 0; i--) {
            t0 += 980277770 - t1 ^ Integer.rotateRight(t0, a & 31);
            t1 += t1 - i - Integer.rotateRight(t0, t1 & 31);
        }
        int t2 = t1 ^ 980277770 * t1;
        int t3 = t2 - ((t2 >>> (t2 & 31)) - (980277770 - t2));
        int t4 = t0 - 980277770 ^ t3 * 980277770;
        int n = 4;
        do {
            // n takes 4, 3, 2, 1, so there are four passes, each comparing t4 - n with 4 to choose
            // the term xored into t4.
            t4 ^= t4 - n > 4 ? (t3 ^ t3) - (t4 - t3) : (t0 + t4) * 325;
        } while (--n > 0);
        // The offsets t0 & 255 and t4 & 255 add 0..255 plus 1, so both operands are at least 1.
        long ux = Math.abs((long) a) + (t0 & 255) + 1L;
        long uy = Math.abs((long) b) + (t4 & 255) + 1L;
        // Taking ux % uy first and then moving to (uy, remainder) is the same Euclid step as in
        // euclidMix, so 12 and 18 again end at 6.
        while (uy != 0) {
            long tmp = ux % uy;
            ux = uy;
            uy = tmp;
        }
        return ux ^ (t0 ^ Integer.rotateLeft(t4, 5) + t3);
    }

    /**
     * 字串切塊，回傳陣列。
     */

    public String[] splitMarkedArray(String s) {
        // Up to 64 characters are chunked in input order and returned as an array, with a cut
        // where bit 1 of check is clear.
        int t0 = state;
        int bc = Integer.bitCount(t0);
        int t2 = 980277794;
        int t1 = bc ^ 0x3A6DDA22;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int k = 0;
        while (k < n) {
            char c = s.charAt(k);
            int m = t2 - (((state | t2) ^ t2 & 0x162) + Integer.rotateLeft(t0, t2 & 31)) + t1 ^ (t1 + t1) * 195;
            int mix = t0 ^ (t1 + m) * 713;
            // Case 0 xors the character into t1, case 1 adds its lowest set bit to m, and cases 2
            // and 3 set m to t1.
            switch ((Integer.reverseBytes(t1) ^ mix) & 3) {
                case 0:
                    t1 ^= m + c - (mix ^ mix);
                    break;
                case 1:
                    m += Integer.lowestOneBit(c) ^ t1;
                    break;
                default:
                    m ^= m ^ t1;
            }
            t2 = m ^ t1;
            for (int x = 0; x < 3; x++) {
                // Only mix changes inside this loop, so the test on t2 and t1 gives the same
                // branch in all three passes; x matters only in the else formula.
                if (((t2 | t1) ^ t2 & 0x304) >= 12) {
                    mix = t2 - t1 - (mix ^ t1);
                } else {
                    mix ^= mix - x + mix * t2;
                }
            }
            t0 = mix ^ (t2 ^ t1) + state * t2;
            buf.append(c);
            int check = Integer.rotateLeft(t2, 31) ^ t0 ^ t1;
            boolean boundary = (check & 2) == 0;
            if (boundary) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }
            k++;
        }
        if (buf.length() > 0) list.add(buf.toString());
        return list.toArray(new String[0]);
    }

    /**
     * 字串逐字混合為 int。
     */
    public int hashStringSimple(String s, int salt) {
        // t1 keeps its initial value, bitCount(salt ^ state) xored with a constant, for the whole
        // loop, while t0 and t2 are rebuilt from the character on each step.
        int t0 = salt ^ state;
        int bc = Integer.bitCount(t0);
        int t2 = 980278451;
        int t1 = bc ^ 0x3A6DDCB3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = t0 - (t2 + t1) * 465;
            // m * t2 < t2 is a wrapped signed test; for t2 = 5, m = 0 gives 0 < 5 and takes this
            // branch, while m = 1 gives 5 < 5 and does not.
            if (m * t2 < t2) {
                int p = t2 * c;
                t0 = p - (t2 * p + (t1 >> (t1 & 31)));
            } else {
                t0 = m ^ t1 - state + (t2 ^ m);
            }
            t2 = (t1 ^ c) + state * t1;
        }
        return Integer.rotateLeft(t2, 23) ^ t0 ^ t1;
    }

    /**
     * 浮點陣列縮放的另一版本。
     */
    public double[] scaleDoublesAlt(double[] arr) {
        // t0 and t1 carry across elements while t2 stays equal to state throughout.
        int t2 = state;
        int rev = Integer.reverse(t2);
        int t1 = 980278163;
        int t0 = rev ^ 0x3A6DDB93;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int hv = (int) Double.doubleToLongBits(arr[i]);
            t1 = (t1 ^ state) + t0;
            for (int k = 0; k < 2; k++) {
                // The two passes multiply t0 by state twice, that is by state squared with
                // wrapping.
                t0 *= t2;
            }
            t0 += hv * t1 - (t1 + t2) * 343;
            // As in scaleDoubles, the factor is 1..128 over |t0| + 1, so no output exceeds 128
            // times its input in magnitude.
            out[i] = arr[i] * (((Integer.rotateLeft(t1, 29) ^ t2 ^ t0) & 0x7F) + 1.0) / (Math.abs((double) t0) + 1.0);
        }
        return out;
    }

    // ---------- 生成器，回傳可變序列（List<Long>） ----------
    public List<Long> generateLongs(int seed) {
        int t0 = state ^ seed;
        int rb = Integer.reverseBytes(t0);
        int t2 = 980278396;
        int t1 = rb ^ 0x3A6DDC7C;
        List<Long> list = new ArrayList<>();
        // n is seed clamped to 0..64, so a zero or negative seed returns an empty list and seed
        // 100 gives 64 entries; the seed also starts the chain through state ^ seed.
        int n = Math.min(64, Math.max(0, seed));
        int i = 0;
        while (i < n) {
            int v = t1 + i;
            int s = t1 & 31;
            t0 = (t0 ^ t2 - t2 + v) - (t2 >> s ^ (t1 ^ i));
            t2 += (t0 << s) - (t2 >>> s);
            // v & 3 picks the case, and since v is t1 + i, the choice follows both the chain and
            // the position.
            switch (v & 3) {
                case 0:
                    t1 = (t1 & 0x6F ^ (state | t1)) + (Integer.lowestOneBit(t2) ^ t0);
                    break;
                case 1:
                    t2 ^= (t1 + t0) * 869;
                    break;
                case 2:
                    t2 ^= t1 ^ t0;
                    break;
                case 3:
                    t0 -= Integer.rotateLeft(t2, t0 & 31) + (t2 << s);
                    break;
                default:
                    t0 += t0 - t2;
            }
            // mat holds four chain values that the following loop folds into t1 in index order.
            int[] mat = new int[4];
            t1 -= (t1 | t1) ^ t1 & 0x1A2;
            mat[0] = (state + t1) * 533;
            mat[1] = t2 + i;
            mat[2] = Integer.lowestOneBit(t2) ^ t1;
            mat[3] = t2 * t0;
            for (int p = 0; p < 4; p++) {
                t1 ^= ((mat[p] | t1) ^ t1 & 0x2CE) - (t0 >>> (t2 & 31));
            }
            // Each entry packs (rotateLeft(t2, 26) + t1) ^ t0 into the high word and t2, masked to
            // unsigned, into the low word; the returned ArrayList can be changed by the caller.
            long res = (long) (Integer.rotateLeft(t2, 26) + t1 ^ t0) << 32 ^ t2 & 0xFFFFFFFFL;
            list.add(res);
            i = i + 1;
        }
        return list;
    }

    // ---------- 分類計數（鍵+雜湊分片），回傳 Map ----------
    public Map<String, Integer> countStrings(String[] arr) {
        int t0 = state;
        int bc = Integer.bitCount(t0);
        int t2 = 980278028;
        int t1 = bc ^ 0x3A6DDB0C;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is counted under the empty string plus its suffix.
            int h = (s == null) ? 0 : s.hashCode();
            t2 = Integer.highestOneBit(t2) ^ t0 ^ (t1 ^ h) ^ t0 + h;
            switch ((Integer.bitCount(t1) ^ t2) & 3) {
                case 0:
                    t1 += t0 << (t0 & 31);
                    break;
                case 1:
                    t0 ^= Integer.lowestOneBit(h) ^ t2 ^ ((state | t1) ^ t1 & 0x276);
                    break;
                default:
                    t0 -= ((state | t0) ^ t0 & 0x3A3) - (t0 >> (t0 & 31));
            }
            int e0 = t1 - (h + t0 ^ ((t2 | t0) ^ t2 & 0x138));
            t1 = e0 & 0x3AD ^ (e0 | t2);
            // The & 31 value is 0..31, which Integer.toHexString writes as "0" to "f" or "10" to
            // "1f", e.g. 26 as "1a". Because the suffix length varies, "a" with suffix "10" and
            // "a1" with suffix "0" both form "a10" and share one count.
            String sp = (s != null ? s : "").trim() + Integer.toHexString((Integer.rotateLeft(t2, 21) + t1 ^ t0) & 31);
            Integer prev = map.get(sp);
            // A new key starts at 1, and an existing key is incremented and put again, which keeps
            // its first-seen position in the LinkedHashMap.
            int c = (prev == null) ? 1 : (prev + 1);
            map.put(sp, c);
        }
        return map;
    }

    // ---------- 以十六進位尾碼吃字鍵，計數 ----------
    public Map<String, Integer> countHexKeys(String[] arr) {
        // Keys are built as in countStrings, the trimmed text plus the hex form of a 0..31 value.
        // The suffix depends on the chain state at that position, not only on the string.
        int t1 = state;
        int rev = Integer.reverse(t1);
        int t2 = 980277701;
        int t0 = rev ^ 0x3A6DD9C5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t3 = (t0 + t2) * 295;
            int r0 = t2 ^ Integer.reverse(t3);
            t1 ^= t1 >>> (t3 & 31);
            int sh = h & 31;
            // sh is the string hash's low five bits; t1 rotated by sh is compared as a signed int
            // with t3.
            if (Integer.rotateRight(t1, sh) >= t3) {
                t0 = t3 + r0 - ((r0 | r0) ^ r0 & 0x63);
                t1 ^= (t0 + r0) * 693;
            } else {
                t0 = t3 - (t3 - r0 ^ ((t1 | h) ^ t1 & 0x2DF));
            }
            // Four passes each subtract 2 * t0 from t1 and fold the new t1 into r0.
            for (int k = 0; k < 4; k++) {
                t1 -= t0 + t0;
                r0 += Integer.highestOneBit(r0) ^ t1;
            }
            t2 = r0 + ((r0 << (t1 & 31)) + (t1 + t1)) ^ (t1 >> sh) + (h + t1) * 209;
            String spk = (s != null ? s : "").trim() + Integer.toHexString((Integer.rotateLeft(t2, 14) - t0 ^ t1) & 31);
            Integer prev = map.get(spk);
            int c = (prev == null) ? 1 : (prev + 1);
            map.put(spk, c);
        }
        return map;
    }

    // ---------- 以修剪後鍵加十六進位尾碼計數 ----------
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int t0 = state;
        int rb = Integer.reverseBytes(t0);
        int t2 = 980278058;
        int t1 = rb ^ 0x3A6DDB2A;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int base = state;
            // - binds tighter than &, so the case is (t1 - base) & 3; case 2 leaves t0 and t2 as
            // they are before the common steps.
            switch (t1 - base & 3) {
                case 0:
                    t0 -= t2 - t2 - ((t1 | t2) ^ t2 & 0x156);
                    break;
                case 1:
                    Integer.reverse(t1);
                    break;
                case 2:
                    break;
                default:
                    t2 ^= (base + t2) * 983;
            }
            int e0 = t2 + (Integer.reverseBytes(t0) ^ t2);
            t1 = t0 + t0 + (t0 ^ h ^ (state + e0) * 505);
            t0 -= Integer.rotateLeft(t0, e0 & 31);
            t2 = e0 - (h ^ t1);
            // As in countStrings, the suffix is 0..31 written in hex, and the key's count goes
            // into a LinkedHashMap in first-seen order.
            String sp = (s != null ? s : "").trim() + Integer.toHexString((Integer.rotateLeft(t2, 18) - t1 ^ t0) & 31);
            Integer prev = map.get(sp);
            int c = (prev == null) ? 1 : (prev + 1);
            map.put(sp, c);
        }
        return map;
    }

    /**
     * 單一 int 的短版混合。
     */
    public int mixSingleShort(int x) {
        // t0 and t1 come from x and state, t2 and t3 are built from them, and the result xors t2,
        // a rotated constant and t4.
        int[] mat = new int[4];
        int t0 = x ^ state;
        int t1 = Integer.bitCount(t0) ^ 0x3A6DDC06;
        int t2 = t0 - ((t0 ^ t1) - Integer.rotateRight(980278278, t0 & 31));
        mat[0] = Integer.reverse(t2) ^ t2;
        mat[1] = Integer.bitCount(t1) ^ t2;
        mat[2] = t2 + t2;
        mat[3] = (t1 + t1) * 467;
        for (int k = 0; k < 4; k++) {
            int item = mat[k];
        }
        int t3 = 980278278 - t2 - (t2 + 980278278);
        int rot = Integer.rotateLeft(t3, state & 31);
        int t4 = t3 - state ^ rot;
        return t2 ^ Integer.rotateLeft(980278278, 7) ^ t4;
    }

    // ---------- 依鍵雜湊加上前綴與十六進位尾碼 ----------
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        // Each entry of in is copied, in in's iteration order, into a new LinkedHashMap under
        // prefix + key + a hex suffix; a null map returns an empty map and a null prefix counts as
        // empty.
        int t0 = state;
        int t1 = 0x3A6DDAEB ^ Integer.reverse(t0);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other text.
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int zero = t0 ^ t0;
            // zero is 0, so (zero + i) * 577 <= zero holds only for i = 0, and each entry gets
            // exactly one xor with t1 rotated by the key hash's low five bits.
            for (int i = 0; i < 3; i++) {
                if ((zero + i) * 577 <= zero) {
                    t0 ^= Integer.rotateLeft(t1, hk & 31);
                } else {
                    t0 -= zero ^ zero;
                }
            }

            int ms;
            // reverseBytes(hk) ^ t1 differs from t1 unless hk is 0, so only a key hash of 0 takes
            // the else branch.
            if ((Integer.reverseBytes(hk) ^ t1) != t1) {
                ms = (t1 + t0) * 125 - (Integer.lowestOneBit(zero) ^ t1);
                t0 ^= t1 * ms;
            } else {
                ms = (hk + t1) * 657 - (t0 + t0);
            }
            t0 -= Integer.rotateLeft(ms, t0 & 31);

            // toHexString of a full int gives 1 to 8 lowercase digits without leading zeros, with
            // negatives in two's complement, e.g. -1 as "ffffffff". t0 carries between entries, so
            // a suffix depends on the entries before it, and when new keys coincide only the last
            // value is kept.
            String k2 = prefix + key + Integer.toHexString(Integer.rotateLeft(ms, 22) - t1 ^ t0);
            // String.valueOf stores a null value as the text "null".
            String v2 = String.valueOf(e.getValue());
            out.put(k2, v2);
        }
        return out;
    }

}
