/*
 * Turns strings, number arrays, grids and maps into scrambled results that depend only on the
 * input and the current seed: packed 64-bit digests, printable strings, chunk lists, counts,
 * buckets and sorted arrays. Each method reads seed into a few local int words, updates them once
 * per input element with shifts, rotations, xors and wrapping arithmetic, and derives each output
 * from a rotate-and-xor of those words. No method assigns a field, so calls are independent and
 * can run in any order. Only a change to the public seed alters later results.
 */
package app.hash97;

import app.hash53.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 由实例种子驱动的一组确定性混合函数。
 *
 * <p>对字符串、数组和映射做分块、计数、分桶、排序与指纹计算，
 * 输入长度按各方法的上限截断，null 输入按空输入处理。
 */
public final class HashMixer {
    /** 所有方法读取的种子。 */
    public int seed = 157305;

    /**
     * Set once by the constructor and final afterwards, unlike seed, which any caller can reassign
     * at any time.
     */
    public final long key;

    /**
     * Only key is assigned here, so every new instance starts from the seed field's initializer
     * until a caller changes it.
     */
    public HashMixer() {
        key = 750041861L;
    }

    /** 正序读取文本，按混合状态决定的位置切成若干块。 */
    public String[] splitChunks(String text) {
        // mS, mP and mQ are the chunking state. They start from seed and fixed constants and carry
        // forward from one character to the next, so each split point depends on every earlier
        // character.
        int mS = seed;
        int mP = Integer.reverse(mS) ^ 0x2cb4bd26;
        int mQ = 750042406;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read. With a 100-character text the chunks join back
        // into exactly its first 64 characters, and an empty text gives an empty array.
        int u = Math.min(text.length(), 64);
        List<String> xs = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < u; i++) {
            char ch = text.charAt(i);
            int sd = seed;
            // Multiplication and addition bind tighter than xor, so t is mP ^ ((mP + seed) * 25 +
            // (mQ - seed)), with int overflow wrapping silently.
            int t = mP ^ (mP + sd) * 25 + (mQ - sd);
            mP = t + (mS ^ ch ^ (t ^ ch));
            int r = mQ - (sd ^ mQ);
            // All four passes assign highestOneBit(mS) ^ mP, so r leaves the loop holding that
            // value whatever it held before.
            for (int rr = 0; rr < 4; rr++) {
                r = Integer.highestOneBit(mS) ^ mP;
            }
            mQ = r ^ (r ^ ch) - (r + r) * 371;
            mS ^= (mQ + mP) * 69 ^ mQ;
            // The character is appended before the boundary test, so a boundary closes the chunk
            // after the current character. Mask 5 checks bits 0 and 2, and a chunk ends when both
            // are clear.
            buf.append(ch);
            if (((Integer.rotateLeft(mQ, 20) ^ mS ^ mP) & 5) == 0) {
                xs.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // This flushes the characters after the last boundary; without it they would be lost. A
        // chunk is only emitted after at least one append, so no empty string is ever returned.
        if (buf.length() > 0) {
            xs.add(buf.toString());
        }
        return xs.toArray(new String[xs.size()]);
    }

    /** 对一组 64 位长整型做混合，输出合成为一个长整型结果。 */
    public long mixLongs(long[] items) {
        // Each call starts from seed and two constants, so the digest of the same array is
        // repeatable for one seed.
        int mS = seed;
        int mP = Integer.reverse(mS) ^ 0x2cb4bcde;
        int mQ = 750042334;
        // A null array gives zero rounds, and the result is then just the packing of the initial
        // state. At most 32 values are read.
        int u = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < u; i++) {
            long val = items[i];
            // Folds the 64-bit value to 32 bits by xoring its high half into its low half. For
            // example, 0x0000000100000002 becomes 3.
            int t = (int) (val ^ val >>> 32);
            // Subtraction binds tighter than xor, so d = mS ^ (mQ - mP).
            int d = mS ^ mQ - mP;
            // The low two bits select the update: 0 changes mP, 1 changes mQ, and 2 or 3 reach
            // default, which changes only d.
            switch ((Integer.lowestOneBit(t) ^ d) & 3) {
                case 0:
                    // (mQ ^ mQ) is zero, so this step adds seed ^ mP to mP.
                    mP -= (mQ ^ mQ) - (seed ^ mP);
                    break;
                case 1:
                    mQ += mP ^ d;
                    break;
                default:
                    d += Integer.rotateRight(mQ, seed & 0x1f) ^ d + mQ;
            }
            int e = mQ ^ (Integer.bitCount(seed) ^ d ^ mP * t);
            // The arithmetic shift keeps e's sign bit. The explicit & 0x1f matches Java's own
            // masking of int shift counts to 0..31.
            mP ^= e >> (t & 0x1f);
            mS = d - (Integer.lowestOneBit(seed) ^ e);
            mQ = e ^ ((mS | mP) ^ mS & 0xc4) + (mS >> (e & 0x1f));
        }
        // Packs two words. Shift and & bind tighter than ^, so the high half holds rotateLeft(mQ,
        // 7) ^ mS ^ mP. mQ & 0xffffffffL zero-extends mQ into the low half, so a negative mQ
        // cannot spill sign bits into the high half.
        return (long) (Integer.rotateLeft(mQ, 7) ^ mS ^ mP) << 32 ^ mQ & 0xffffffffL;
    }

    /** 把两个标量混成一个整数。 */
    public int mixPair(int first, int second) {
        // val is symmetric in its operands, but base later multiplies by first alone, so
        // mixPair(a, b) and mixPair(b, a) can differ.
        int val = second ^ first ^ seed;
        int bits = Integer.bitCount(val);
        int base = 750042518;
        int d = bits ^ 0x2cb4bd96;
        int carry = val ^ val >>> 22;
        // Four rounds, each chosen by d ^ i. One path folds first and carry into base
        // multiplicatively. The other reverses carry and mixes in the base left by earlier rounds.
        for (int i = 0; i < 4; i++) {
            if ((d ^ i) >= 12) {
                base = base * first + (seed + carry);
            } else {
                carry = Integer.reverse(carry) ^ base;
            }
        }
        // The carry terms cancel and so do the outer d terms, so m ends up equal to
        // lowestOneBit(d).
        int m = d ^ (Integer.lowestOneBit(d) ^ carry ^ (carry ^ d));
        int sd = seed;
        int e = base - (m - carry) ^ sd;
        int f = m - (Integer.lowestOneBit(first) ^ m ^ (sd ^ e));
        // Addition binds before xor, so the result is (rotateLeft(e, 13) + f) ^ carry.
        return Integer.rotateLeft(e, 13) + f ^ carry;
    }

    /** 把二维整型网格（最多 16x16）按行优先读取并混合。 */
    public long digestMatrix(int[][] grid) {
        // The digest state is rebuilt from seed on every call; no state carries over from a
        // previous grid.
        int mS = seed;
        int mP = Integer.reverse(mS) ^ 0x2cb4bea5;
        int mQ = 750042789;
        // At most 16 rows and 16 cells per row are read, row-major. Null rows are skipped, so
        // jagged or partly null grids are accepted, and cells beyond these limits never touch the
        // digest.
        int u = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < u; i++) {
            if (grid[i] == null) {
                continue;
            }
            int v = Math.min(grid[i].length, 16);
            for (int j = 0; j < v; j++) {
                int val = grid[i][j];
                int base = mS + mP;
                // mQ is overwritten from mS + mP for each cell, rotated by the cell's low five
                // bits, so only val & 0x1f reaches the state. For example, 3 and 35 act the same.
                mQ = Integer.rotateRight(base, val & 0x1f);
                int idx = 2;
                // The do-while runs exactly twice, with idx at 2 and then 1.
                do {
                    mQ += (mS ^ mQ) - (mS + mQ);
                    mS ^= base + mS;
                } while (--idx > 0);
                // With & binding before ^ and base | base equal to base, this reduces to base &
                // 0x14f.
                mP = (base | base) ^ base & 0x14f ^ base;
            }
        }
        // Same packing as the other digests: a rotate-xor word in the high half and mQ
        // zero-extended into the low half.
        return (long) (Integer.rotateLeft(mQ, 28) + mP ^ mS) << 32 ^ mQ & 0xffffffffL;
    }

    /** 给 Map 的键加前缀和十六进制后缀再重新装入。 */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int mS = seed;
        int mP = Integer.bitCount(mS) ^ 0x2cb4be75;
        int mQ = 750042741;
        // The LinkedHashMap keeps entries in the order src iterates them, which is also the order
        // in which the tags were derived.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Each tag depends on the state left by every earlier entry, so the same key can get a
        // different suffix at a different position or under a different iteration order of src.
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is always callable
            // here.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int m = mP - (mP << (mQ & 0x1f) ^ (mS ^ mQ));
            // Both branches change the state, but only the first also resets mQ from mS rotated by
            // the key's hash.
            if ((Integer.reverse(h) ^ m) <= m) {
                m = ((m | m) ^ m & 0xc7) - (m + mS);
                mQ = Integer.rotateRight(mS, h & 0x1f);
            } else {
                mS -= (seed | mS) ^ mS & 0x2a3;
            }
            mP = m - ((m | mQ) ^ m & 0xbf);
            mS -= mQ + mP;
            // toHexString writes the int as unsigned lowercase hex without leading zeros, 1 to 8
            // digits. For example, -1 becomes ffffffff and 10 becomes a.
            String tag = Integer.toHexString(Integer.rotateLeft(mQ, 27) - mP ^ mS);
            // Distinct keys can produce the same new key. For example, key "a" with tag "1f" and
            // key "a1" with tag "f" both give prefix + "a1f". put then keeps the later value, and
            // a null value is stored as "null".
            String newKey = prefix + key + tag;
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** 倒序读取文本，每个字符映射成一个可打印字符。 */
    public String hashToText(String text) {
        // The state starts from seed and constants; only the characters read change it afterwards.
        int mS = seed;
        int mP = Integer.reverseBytes(mS) ^ 0x2cb4be95;
        int mQ = 750042773;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are read, so the output is at most 64 characters long.
        int u = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < u; i++) {
            // Reads from last to first. For "abc", u is 3 and i = 0 reads index 2, so the first
            // output character comes from 'c'.
            char ch = text.charAt((u - 1) - i);
            mS ^= mP - mS ^ (mQ ^ mS);
            int t = mP - (ch ^ mP);
            int j = 2;
            // while (j-- > 0) runs twice, with j at 1 and then 0 inside the body, so shift is 1
            // and then 0.
            while (j-- > 0) {
                t -= t >>> (mS & 0x1f) ^ mS << (t & 0x1f);
                int shift = j & 0x1f;
                mS ^= Integer.rotateLeft(mS, shift) + (t << shift);
            }
            mQ += seed + mS;
            mP = t - (t + mS) ^ mS;
            // The low six bits plus 32 give a character from 32 (space) to 95 (underscore), one
            // per input character read.
            buf.append((char) (((Integer.rotateLeft(mQ, 16) - mP ^ mS) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /** 把一个字符串哈希成一个整数，加入非线性轮和条件分支。 */
    public int hashString(String text, int initial) {
        // initial joins seed in mP, so the same text hashed with different initial values follows
        // different state paths.
        int mP = initial ^ seed;
        int mR = Integer.reverse(mP) ^ 0x2cb4bd9e;
        int mQ = 750042526;
        if (text == null) {
            text = "";
        }
        int u = Math.min(text.length(), 64);
        for (int i = 0; i < u; i++) {
            // Characters are consumed from the end backwards, so "ab" and "ba" feed the rounds in
            // opposite orders.
            char ch = text.charAt((u - 1) - i);
            int lim = Integer.rotateLeft(mP, seed & 0x1f) ^ mQ;
            int k = 3;
            // Three inner rounds per character. The test compares (mP + seed) * 399 with mP after
            // int wraparound, and the branch decides whether mP takes a shifted xor or an additive
            // update.
            do {
                int sd = seed;
                if ((mP + sd) * 399 != mP) {
                    mP ^= (mP >> (sd & 0x1f)) + (lim - ch);
                } else {
                    mP += (sd | mP) ^ mP & 0xed ^ lim + sd;
                }
            } while (--k > 0);
            mP -= (Integer.reverse(mR) ^ mR) - (mR - ch);
            int mixed;
            // The low two bits of mP ^ mR choose one of four formulas. Every case assigns mixed,
            // which Java's definite-assignment rule requires before its use below.
            switch ((mP ^ mR) & 3) {
                case 0:
                    mixed = ((mP | mR) ^ mP & 0x52) - (lim - seed) ^ lim;
                    break;
                case 1:
                    // mR - mR cancels, so this case yields lim alone.
                    mixed = mR - mR + lim;
                    break;
                case 2:
                    mixed = (mP + lim) * 465 ^ seed + mP ^ lim;
                    break;
                default:
                    mixed = Integer.rotateLeft(mR, mP & 0x1f) ^ lim;
                    break;
            }
            mQ = mixed & 0x3a6 ^ (mixed | mP);
        }
        // Only the state after the last character read matters; for an empty text this is the
        // initial mQ, mP and mR.
        return Integer.rotateLeft(mQ, 23) ^ mP ^ mR;
    }

    /** 轻量整数混合。 */
    public int mixInt(int n) {
        // The input first goes through mixInt of a freshly created HashMixer4, and this instance's
        // seed is applied only to that result.
        int h = new HashMixer4().mixInt(n);
        int mixed = seed ^ h;
        Integer.reverse(mixed);
        // Shifts mixed left by its own low five bits. For example, mixed = 0x23 shifts by 3, and
        // mixed = 0x20 does not shift at all.
        int shifted = mixed << (mixed & 0x1f);
        int mB = 750041875;
        int mD;
        // For positive mixed, mB is recomputed from mixed before mD uses it. For zero or negative
        // mixed, mB keeps its constant and mD comes from shifted and h.
        if (mixed > 0) {
            mB = 750041875 - 750041875 * mixed;
            mD = shifted - mixed * mB;
        } else {
            mD = shifted - (shifted * mixed + h * shifted);
        }
        int n1 = mixed + mB;
        // & and + bind tighter than ^, and (mB ^ mB) is zero, so this is (seed | mB) ^ (mB & 0x3c)
        // ^ n1 ^ rotateLeft(mB, 28) ^ mD.
        return (seed | mB) ^ mB & 0x3c ^ n1 ^ Integer.rotateLeft(mB, 28) ^ mD + (mB ^ mB);
    }

    /** 按混合状态给每个浮点数乘以一个缩放因子。 */
    public double[] scaleDoubles(double[] xs) {
        // The scaling state starts from seed; an element's factor depends on all earlier elements
        // read.
        int mS = seed;
        int mP = Integer.bitCount(mS) ^ 0x2cb4be4a;
        int mQ = 750042698;
        // The output has one slot per element read. Inputs beyond 32 are left out rather than
        // copied, and a null array gives an empty result.
        int z = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[z];
        for (int i = 0; i < z; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix. Values that differ
            // only in the high word share t: 1.0 and 2.0 both give t = 0.
            int t = (int) Double.doubleToLongBits(xs[i]);
            mP += mS - seed;
            int pos = 1;
            // The loop runs once, with pos already 0 inside the body.
            while (pos-- > 0) {
                if ((Integer.bitCount(mS) ^ mS) != pos) {
                    mP -= mP >> (mS & 0x1f) ^ (mS ^ mP);
                } else {
                    mQ += seed + mP;
                }
            }
            int d = (Integer.lowestOneBit(t) ^ mQ) + (t ^ mQ);
            mQ = mQ * d - (seed ^ mP);
            // lowestOneBit(1) is 1, so the test compares 1 ^ d with 31 as signed ints.
            if ((Integer.lowestOneBit(1) ^ d) <= 31) {
                mP ^= mP + mP;
            } else {
                mQ = (mP ^ mP) + (mQ ^ seed);
            }
            int e = (mQ | mQ) ^ mQ & 0xda;
            mS = (d ^ Integer.lowestOneBit(seed)) + e;
            // The multiplier (bits & 0x7f) + 1 lies in 1..128, and the divisor |mP| + 1 is at
            // least 1, so there is never a division by zero. Converting mP to double before abs
            // turns Integer.MIN_VALUE into 2147483648 instead of keeping it negative. Example:
            // masked bits 0 and mP 0 give x * 1 / 1 = x.
            out[i] = xs[i] * (((Integer.rotateLeft(mQ, 24) ^ mS ^ mP) & 0x7f) + 1.0)
                    / (Math.abs((double) mP) + 1.0);
        }
        return out;
    }

    /** 由种子生成最多 64 个 64 位整型。 */
    public List<Long> generateLongs(int count) {
        // count is part of the starting state, so the lists for different counts start from
        // different points; a shorter list is not a cut-down longer one.
        int mP = seed ^ count;
        int mR = Integer.reverse(mP) ^ 0x2cb4bec7;
        int mQ = 750042823;
        List<Long> out = new ArrayList<Long>();
        // Clamps to 0..64: a negative count gives an empty list, and 100 gives 64 values.
        int z = Math.min(64, Math.max(0, count));
        for (int i = 0; i < z; i++) {
            // mQ becomes mQ * (mQ + 1) with int wraparound.
            mQ += mQ * mQ;
            mR ^= mQ - seed;
            int cc = 1;
            while (cc-- > 0) {
                // The single pass compares mP, arithmetically shifted by its own low five bits,
                // with 9 to choose how mQ or mR is refreshed.
                if (mP >> (mP & 0x1f) <= 9) {
                    mQ ^= (seed ^ mQ) + Integer.rotateLeft(mP, mR & 0x1f);
                } else {
                    mR = mQ - seed;
                }
            }
            int h = mQ >>> (mQ & 0x1f);
            int g = h + mQ * h;
            int sd = seed;
            // The product mR * seed wraps before it is compared with g, so the branch can flip on
            // overflow.
            if (mR * sd > g) {
                mP = (mR | sd) ^ mR & 0x179;
                mR += mQ - mR + (sd + mQ) * 993;
            } else {
                mP = g + (g - g);
            }
            // Each value packs rotateLeft(mQ, 9) ^ mP ^ mR into the high half and zero-extended mQ
            // into the low half, boxed as a Long.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mQ, 9) ^ mP ^ mR) << 32 ^ mQ & 0xffffffffL));
        }
        return out;
    }

    /** 逐项混合后做递减累加，返回每一步的累计值。 */
    public long[] prefixSums(int[] xs) {
        int mS = seed;
        int mP = Integer.bitCount(mS) ^ 0x2cb4bd58;
        int mQ = 750042456;
        // At most 32 entries are read, and the output has exactly that length.
        int z = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[z];
        // s starts at 0 and each step subtracts the packed word, so out[i] is the negated sum of
        // the first i + 1 words, wrapping on long overflow. Example: words 5 and 3 give {-5, -8}.
        long s = 0L;
        for (int i = 0; i < z; i++) {
            int x = xs[i];
            mP += Integer.rotateLeft(mQ, mP & 0x1f) ^ ((seed | mQ) ^ mQ & 0x393);
            // Two rounds, with d at 2 and then 1; d only counts. Each round adds mS + seed to mQ
            // (with wraparound) and then multiplies mS into itself.
            for (int d = 2; d > 0; d--) {
                mQ += mS - mQ + (seed + mQ);
                mS ^= mS * mQ;
            }
            int sd = seed;
            int t = mQ ^ ((mQ | sd) ^ mQ & 0x36e);
            mQ = t + (t + mS + ((mP | sd) ^ mP & 0x17));
            // The input x enters the state only in case 2 and in default. Cases 0 and 1 move the
            // state on without looking at the current element.
            switch ((Integer.highestOneBit(sd) ^ mQ) & 3) {
                case 0:
                    mS -= mP + mS;
                    break;
                case 1:
                    mP ^= Integer.bitCount(seed) ^ mQ ^ seed * mP;
                    break;
                case 2:
                    mS += x + mQ;
                    break;
                default:
                    mS = (mQ | x) ^ mQ & 0x225;
                    mS += Integer.rotateLeft(mQ, seed & 0x1f);
                    break;
            }
            // Shift and & bind before ^, then the packed word is subtracted from the running
            // total.
            s -= (long) (Integer.rotateLeft(mQ, 14) ^ mS ^ mP) << 32 ^ mQ & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /** 对一组整型逐项变换、混合后输出。 */
    public int[] transformInts(int[] src) {
        int mS = seed;
        int mP = Integer.reverseBytes(mS) ^ 0x2cb4bee6;
        int mQ = 750042854;
        // A null array gives an empty result; otherwise at most 32 entries are transformed, one
        // output per entry.
        int u = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[u];
        for (int i = 0; i < u; i++) {
            int val = src[i];
            int j = 2;
            // j is 1 and then 0 inside the body. On the second pass mS * 0 is 0, which is at most
            // 23, so that pass always takes the shift branch.
            while (j-- > 0) {
                if (mS * j <= 23) {
                    mS ^= mS << (mS & 0x1f);
                } else {
                    mQ = mQ * mQ - (Integer.lowestOneBit(seed) ^ mP);
                }
            }
            int sd = seed;
            // Subtraction binds before &, so (mP - seed) & 3 picks the case. Case 3 mixes val into
            // mS here, and val also always enters mQ just below.
            switch (mP - sd & 3) {
                case 0:
                    mS += mP >> (sd & 0x1f);
                    break;
                case 1:
                    mP += (mQ | mS) ^ mQ & 0x3c9;
                    break;
                case 2:
                    mP ^= mQ + mP ^ (mS + mQ) * 705;
                    break;
                case 3:
                    mS ^= (mQ ^ val) - mQ * mQ;
                    break;
                default:
                    mP += mS ^ val ^ mQ * mS;
                    break;
            }
            mQ -= val ^ mS;
            int t = mP + sd - (mS ^ sd);
            // Multiplication binds before ^ and +, so mP = t ^ ((mS * t) + (seed * mS)).
            mP = t ^ mS * t + sd * mS;
            // The output is (rotateLeft(mQ, 11) + mP) ^ mS, taken after this element's updates.
            out[i] = Integer.rotateLeft(mQ, 11) + mP ^ mS;
        }
        return out;
    }

    /** 单个整数的多轮混合。 */
    public int mixSingle(int val) {
        // b joins seed and val, and val is used again directly in g, so it reaches the result by
        // two routes.
        int b = seed ^ val;
        int bits = Integer.bitCount(b);
        int mQ = 750042800;
        int mR = bits ^ 0x2cb4beb0;
        // e = mR - ((mR >>> 16) - b * mR), computed from the bit count of b rather than from b's
        // bit pattern alone.
        int e = mR - ((mR >>> 16) - b * mR);
        Integer.bitCount(seed);
        Integer.rotateRight(b, 16);
        // Four rounds fold b into mQ through an or-xor mask and a multiplication, both wrapping.
        for (int z = 0; z < 4; z++) {
            mQ -= ((b | mQ) ^ b & 0x352) + b * mQ;
        }
        int f = (seed | e) ^ e & 0x300;
        int g = mQ - ((mQ << (f & 0x1f)) + val * mQ);
        int k = 1;
        // Runs once, with k at 0 inside the body. The test decides whether g loses its lowest set
        // bit xored with f or gains a term built from seed's bit count.
        while (k-- > 0) {
            if (Integer.rotateLeft(g, e & 0x1f) != e) {
                g -= Integer.lowestOneBit(g) ^ f;
            } else {
                g += Integer.bitCount(seed) ^ e;
            }
        }
        // f is rotated right by g's low five bits and then left by 19 before e is subtracted and f
        // xored back in.
        return Integer.rotateLeft(Integer.rotateRight(f, g & 0x1f), 19) - e ^ f;
    }

    /** 倒序读取文本，每个字符映射成一个可打印字符。 */
    public String encodeText(String text) {
        // The encoding state starts from seed and constants; each output character depends on the
        // input characters read before it.
        int mS = seed;
        int mP = Integer.reverse(mS) ^ 0x2cb4bb32;
        int mQ = 750041906;
        text = text == null ? "" : text;
        int u = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < u; i++) {
            // Reads from the end, so the first output character encodes the last character within
            // the first 64.
            char ch = text.charAt((u - 1) - i);
            int sd = seed;
            int base = mQ + ch;
            // Subtraction and multiplication bind before xor, so t = mP ^ ((mQ - seed) ^ (base *
            // 813)).
            int t = mP ^ (mQ - sd ^ base * 813);
            mS = (mS & 0x32 ^ (sd | mS)) - Integer.rotateLeft(mQ, ch & 0x1f);
            // The product wraps before being compared with mS. One branch resets mS from seed and
            // mQ; the other adjusts mQ by shifted copies of itself.
            if ((mQ + t) * 365 <= mS) {
                Integer.bitCount(seed);
                Integer.lowestOneBit(mQ);
                mS = (seed + mQ) * 431 - base;
            } else {
                mQ += (Integer.lowestOneBit(mS) ^ mQ) - (mQ >>> (t & 0x1f));
            }
            mP = t ^ ((seed | mS) ^ mS & 0x137);
            Integer.rotateLeft(mP, mP & 0x1f);
            // Three rounds, each adding (seed ^ mS) minus a masked or of mQ and mS to mQ.
            for (int z = 0; z < 3; z++) {
                mQ += (seed ^ mS) - ((mQ | mS) ^ mQ & 0x1dd);
            }
            // Maps the mix into printable characters 32 to 95, one per input character.
            buf.append((char) (((Integer.rotateLeft(mQ, 12) - mP ^ mS) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /** 把两个整数按特征混成一个。 */
    public int combine(int left, int right) {
        // b is symmetric in left and right, but d multiplies (left + b), so swapping the arguments
        // can change the result.
        int b = right ^ left ^ seed;
        int c = Integer.bitCount(b) ^ 0x2cb4bbc8;
        int d = c - ((left + b) * 283 ^ (seed ^ c));
        int e = b - (0x2cb4bb ^ d + b);
        int k = 3;
        // Three rounds. Multiplication binds before xor, so t = e ^ (750042056 * e), and each
        // round also folds in seed and reverse(seed) ^ d.
        do {
            int t = e ^ 750042056 * e;
            int sd = seed;
            e = t + ((750042056 + sd) * 611 + (Integer.reverse(sd) ^ d));
        } while (--k > 0);
        // The final rotation by 14 wraps the subtraction, and the rotated value is then xored with
        // e and d.
        return Integer.rotateLeft(750042056 - (seed + 750042056 ^ Integer.rotateLeft(e, 8)), 14) ^ e ^ d;
    }

    /** 正序读取文本，按混合状态决定的位置切成若干块。 */
    public List<String> splitPieces(String text) {
        // mS starts as seed, and mP starts from seed's bit count rather than its bit pattern.
        int mS = seed;
        int mP = Integer.bitCount(mS) ^ 0x2cb4bc1c;
        int mQ = 750042140;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are read in forward order, so chunks keep the text's original
        // order.
        int u = Math.min(text.length(), 64);
        List<String> xs = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < u; i++) {
            char ch = text.charAt(i);
            // The rotation amount comes from mS, and the character enters through mP ^ ch.
            int t = Integer.rotateRight(mQ, mS & 0x1f) - (mP ^ ch);
            int r = t & 0x1f;
            mP = mP >> (mP & 0x1f) ^ t << r;
            Integer.rotateRight(t, r);
            for (int z = 0; z < 4; z++) {
            }
            int red = mS * mS;
            for (int rc = 0; rc < 2; rc++) {
                // (red ^ red) is zero, so each pass xors red with the negated rotateRight(mS, ch &
                // 0x1f).
                red ^= (red ^ red) - Integer.rotateRight(mS, ch & 0x1f);
                mP += Integer.rotateLeft(red, red & 0x1f);
            }
            // red cancels in the sum, so mQ becomes mS, which this loop does not reassign and
            // which therefore stays equal to seed.
            mQ = red + (mS - red);
            buf.append(ch);
            // Mask 1: a chunk ends after each character whose final mix is even.
            if (((Integer.rotateLeft(mQ, 22) + mP ^ mS) & 1) == 0) {
                xs.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            xs.add(buf.toString());
        }
        // Returns the ArrayList itself rather than an array, so the caller gets a list it can
        // change.
        return xs;
    }

    /** 把二维整型网格（最多 16x16）按行优先读取并混合。 */
    public long digestMatrixWide(int[][] grid) {
        int mS = seed;
        int mP = Integer.reverse(mS) ^ 0x2cb4bec2;
        int mQ = 750042818;
        // The same 16 by 16 limit and null-row skipping as digestMatrix, but a different per-cell
        // round.
        int u = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < u; i++) {
            if (grid[i] == null) {
                continue;
            }
            int v = Math.min(grid[i].length, 16);
            for (int j = 0; j < v; j++) {
                int val = grid[i][j];
                int sd = seed;
                int r;
                // A signed comparison: xoring in seed can flip the sign bit, which decides which
                // formula seeds r.
                if ((mQ ^ sd) > mQ) {
                    r = mQ + (mP >>> (sd & 0x1f) ^ (mP ^ mS)) - (Integer.reverseBytes(mP) ^ mS);
                } else {
                    r = mQ + (Integer.rotateLeft(mQ, mP & 0x1f) - (seed ^ mS));
                }
                int rc = 3;
                // Three rounds. The test (bitCount(mP) ^ mP) == mP holds only when bitCount(mP) is
                // 0, that is, when mP is 0.
                do {
                    if ((Integer.bitCount(mP) ^ mP) == mP) {
                        r ^= r << (seed & 0x1f) ^ (Integer.reverseBytes(r) ^ r);
                    } else {
                        r += (seed | mS) ^ mS & 0x1c1;
                    }
                } while (--rc > 0);
                int d = mP - r;
                mS ^= mP * mS;
                // The cell value enters only as a rotation of d by val & 0x1f, so cells that agree
                // in their low five bits affect the digest the same way.
                mQ = d ^ Integer.rotateLeft(d, val & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(mQ, 9) - mP ^ mS) << 32 ^ mQ & 0xffffffffL;
    }

    /** 字符串键的频次计数（键先经 trim 并加上十六进制后缀）。 */
    public Map<String, Integer> countTokens(String[] toks) {
        int mS = seed;
        int mP = Integer.bitCount(mS) ^ 0x2cb4bb0d;
        int mQ = 750041869;
        // A null array counts nothing. Otherwise at most 32 tokens are read, and tokens beyond
        // that are ignored.
        int cnt = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> jar = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cnt; i++) {
            String raw = toks[i];
            // A null token hashes as 0 and is counted under a key made of an empty base plus its
            // suffix.
            int h = raw == null ? 0 : raw.hashCode();
            // Four rounds. The test compares (mQ + seed) * 165 with mQ after int wraparound, and
            // ee enters the else path.
            for (int ee = 0; ee < 4; ee++) {
                int sd = seed;
                if ((mQ + sd) * 165 != mQ) {
                    mP -= (sd | mP) ^ mP & 0x2b2;
                } else {
                    mQ ^= mQ + ee ^ (Integer.lowestOneBit(mP) ^ mQ);
                }
            }
            Integer.bitCount(mS);
            // mP ^ mP cancels, so t is mP logically shifted right by the token hash's low five
            // bits.
            int t = mP ^ mP ^ mP >>> (h & 0x1f);
            mS = t ^ (seed ^ mP) + (t ^ t);
            String raw2 = toks[i];
            String rbase = raw2 == null ? "" : raw2.trim();
            // & 0x1f keeps the suffix in 0..31, written as one or two hex digits: 0 to f, then 10
            // to 1f.
            String rbit = Integer.toHexString((Integer.rotateLeft(mQ, 16) + mP ^ mS) & 0x1f);
            // The suffix follows the running state, so equal tokens at different positions can
            // land on different keys. Different tokens can share one: base "a" with suffix "1f"
            // and base "a1" with suffix "f" both give "a1f".
            String key = rbase + rbit;
            Integer cur = jar.get(key);
            // The first sighting of a key stores 1 and each repeat adds 1. A repeated put does not
            // move the key, because LinkedHashMap keeps insertion order.
            int nxt = (cur == null ? 1 : cur + 1);
            jar.put(key, nxt);
        }
        return jar;
    }

    /** 倒序读取值，按混合结果模 10 分桶（桶号有序）。 */
    public Map<Integer, List<Integer>> bucketByResidue(int[] vals) {
        int mS = seed;
        int mP = Integer.reverseBytes(mS) ^ 0x2cb4bd5c;
        int mQ = 750042460;
        // A null array gives an empty map. Otherwise at most 32 values are read.
        int u = vals == null ? 0 : Math.min(vals.length, 32);
        // The TreeMap orders buckets by residue ascending and holds only residues that received at
        // least one value.
        Map<Integer, List<Integer>> jar = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < u; i++) {
            // Reads the values from last to first, so each bucket's list runs in reverse input
            // order.
            int x = vals[(u - 1) - i];
            int e = mQ & 0x1f;
            int d = mS - Integer.rotateRight(mQ, e);
            mS = d + ((mP << e) - (d ^ mQ));
            // The product wraps before being compared with mP. One branch folds x into mS; the
            // other rotates mQ into mP.
            if ((mP + mQ) * 33 >= mP) {
                mS -= (mP | x) ^ mP & 0x23a;
            } else {
                mP += Integer.rotateLeft(mQ, mP & 0x1f);
            }
            int f = Integer.lowestOneBit(seed) ^ mS;
            int g = x ^ mP;
            mQ = f - g ^ (mS ^ mS);
            // Clearing the sign bit keeps % 10 in 0..9 instead of allowing negative remainders.
            // Example: -7 & 0x7fffffff is 2147483641, and % 10 gives 1.
            int modulo = ((Integer.rotateLeft(mQ, 9) ^ mS ^ mP) & 0x7fffffff) % 10;
            List<Integer> lst = jar.get(modulo);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                jar.put(modulo, lst);
            }
            // The stored value is g, which is x ^ mP, not the original x.
            lst.add(Integer.valueOf(g));
        }
        return jar;
    }

    /** 按字节位置生成新的字节数组（取值只由混合状态决定）。 */
    public byte[] mixBytes(byte[] bytes, int salt) {
        // salt joins seed in mP, so the same bytes with different salts produce different outputs.
        int mP = salt ^ seed;
        int mR = Integer.reverseBytes(mP) ^ 0x2cb4bc38;
        int mQ = 750042168;
        // A null array gives an empty result. Otherwise at most 32 positions are produced.
        int u = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[u];
        for (int i = 0; i < u; i++) {
            byte val = bytes[i];
            int tt = mP ^ mQ - mR;
            int a = tt - (tt - seed);
            int z = 3;
            // Three passes. Each recomputes a from mR, and mR -= mR + a then leaves mR equal to
            // -a.
            while (z-- > 0) {
                a = mR * mR ^ (Integer.lowestOneBit(mR) ^ mR);
                mR -= mR + a;
            }
            mP = a ^ Integer.reverse(a);
            mQ += mQ + mQ + (mR - mQ);
            // The cast keeps only the low eight bits of the rotate-xor mix.
            out[i] = (byte) (Integer.rotateLeft(mQ, 27) ^ mP ^ mR);
        }
        return out;
    }

    /** 字符串键的频次计数（键先经 trim 并加上十六进制后缀）。 */
    public Map<String, Integer> countTrimmedTokens(String[] toks) {
        int mS = seed;
        int mP = Integer.reverseBytes(mS) ^ 0x2cb4bba7;
        int mQ = 750042023;
        int cnt = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> jar = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < cnt; i++) {
            String raw = toks[i];
            // A null token hashes as 0 and counts under an empty base plus its suffix.
            int k = raw == null ? 0 : raw.hashCode();
            // mP becomes 2 * mP - 2 * k - mS, with int wraparound.
            mP += mP - k - (k + mS);
            int sd = seed;
            // Shifts bind before xor, so mQ is xored with (mS << (seed & 31)) ^ (mP >>> (mQ &
            // 31)).
            mQ ^= mS << (sd & 0x1f) ^ mP >>> (mQ & 0x1f);
            mS -= mP * mS;
            Integer.reverse(sd);
            // Three passes each subtract mQ, rotated by mS's current low five bits, from mS.
            for (int z = 0; z < 3; z++) {
                mS -= Integer.rotateLeft(mQ, mS & 0x1f);
            }
            // Three passes either reset mP to seed ^ mS or subtract mS ^ mP from mS, depending on
            // an unsigned shift comparison.
            for (int z = 0; z < 3; z++) {
                if (mP >>> (mS & 0x1f) < mP) {
                    mP = seed ^ mS;
                } else {
                    mS -= mS ^ mP;
                }
            }
            String raw2 = toks[i];
            String base = raw2 == null ? "" : raw2.trim();
            // The suffix is 0..31 in hex, so each trimmed token can appear under up to 32
            // different keys.
            String bit = Integer.toHexString((Integer.rotateLeft(mQ, 3) ^ mS ^ mP) & 0x1f);
            String key = base + bit;
            // Count lookup and increment. The key keeps the position it had when first inserted.
            Integer prev = jar.get(key);
            int val = (prev == null ? 1 : prev + 1);
            jar.put(key, val);
        }
        return jar;
    }

    /** 直方图：倒序读取字符，按混合结果模 11 分桶累加。 */
    public int[] histogram(String text) {
        int mS = seed;
        int mP = Integer.reverse(mS) ^ 0x2cb4bd2a;
        int mQ = 750042410;
        text = text == null ? "" : text;
        int u = Math.min(text.length(), 64);
        // Always eleven counters. An empty or null text returns them all zero.
        int[] counts = new int[11];
        for (int i = 0; i < u; i++) {
            // Characters are taken from the end, and only the first 64 of the text are considered.
            char c = text.charAt((u - 1) - i);
            int d = mQ + (Integer.lowestOneBit(c) ^ mQ ^ ((mQ | mS) ^ mQ & 0x2e8));
            int shifted = c & 0x1f;
            int e = Integer.rotateRight(mP, mS & 0x1f) ^ d << shifted;
            mS = e + (((e | d) ^ e & 0x131) - (Integer.bitCount(mP) ^ mP));
            int f = d - ((c | mS) ^ mS & 0x2b1 ^ (Integer.highestOneBit(d) ^ mS));
            // Multiplication binds before &, so (mP * f) & 3 selects among four updates, each
            // touching a different part of the state.
            switch (mP * f & 3) {
                case 0:
                    f ^= mP >> (mP & 0x1f);
                    break;
                case 1:
                    mP += f * f;
                    break;
                case 2:
                    mS -= (seed + mS) * 411;
                    break;
                case 3:
                    mS -= (Integer.highestOneBit(seed) ^ f) - (mP >>> shifted);
                    break;
                default:
                    mS ^= mS * mS;
                    break;
            }
            mQ = f ^ f * mP;
            // Clearing the sign bit keeps the index in 0..10.
            int index = ((Integer.rotateLeft(mQ, 18) ^ mS ^ mP) & 0x7fffffff) % 11;
            // Each character adds a weight of 1 to 4 taken from mP's low two bits. The total over
            // all counters lies between u and 4u, so 10 characters give 10 to 40.
            counts[index] += (mP & 3) + 1;
        }
        return counts;
    }

    /** 按混合状态给每个浮点数乘以一个缩放因子。 */
    public double[] weightDoubles(double[] xs) {
        int mS = seed;
        int mP = Integer.bitCount(mS) ^ 0x2cb4bd9a;
        int mQ = 750042522;
        // A null array gives an empty result. Otherwise at most 32 values are weighted.
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are used. 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            // The precedence makes the last term (mP & 0x16e) ^ (seed | mP), added to mQ + mP.
            int d = mQ + mP + (mP & 0x16e ^ (seed | mP));
            int e = d + (bits + d);
            for (int q = 0; q < 2; q++) {
                mQ = mS * e;
            }
            mP = Integer.rotateLeft(mQ, seed & 0x1f) + e;
            // The weight (bits & 0x7f) + 1 is in 1..128, and the divisor |mP| + 1 is at least 1.
            // Converting to double before abs keeps Integer.MIN_VALUE positive.
            out[i] = xs[i] * (((Integer.rotateLeft(mQ, 20) + mP ^ mS) & 0x7f) + 1.0)
                    / (Math.abs((double) mP) + 1.0);
        }
        return out;
    }

    /** 单个整数的折叠混合。 */
    public int foldInt(int v) {
        // mA joins seed and v, mP is mA byte-reversed, and mQ multiplies mA by a constant with
        // wraparound.
        int mA = seed ^ v;
        int mP = Integer.reverseBytes(mA) ^ 0x2cb4bb24;
        int mQ = 0x2cb4bb24 ^ (mA + 750041892) * 461;
        // Three rounds. When highestOneBit(mP) ^ mQ differs from k, mP becomes mQ - mQ, which is
        // 0. Otherwise mA loses a copy of itself shifted right by k.
        for (int k = 0; k < 3; k++) {
            if ((Integer.highestOneBit(mP) ^ mQ) != k) {
                mP = mQ - mQ;
            } else {
                mA -= mA >>> (k & 0x1f);
            }
        }
        // + and * bind before ^ and -, so this is (rotateLeft((mQ + mA + mP + v) * 327, 24) + mP)
        // ^ ((mP + mP) * 885 - v * mP).
        return Integer.rotateLeft((mQ + (mA + mP) + v) * 327, 24) + mP ^ (mP + mP) * 885 - v * mP;
    }

    /** 线性扫描，返回混合结果等于目标值的最后一个下标，没有则返回 -1。 */
    public int indexOfMatch(int[] vals, int target) {
        // target seeds the state, so the hash sequence for one array changes with the value
        // searched.
        int mA = seed ^ target;
        int mR = Integer.reverseBytes(mA) ^ 0x2cb4be5c;
        int mQ = 750042716;
        int u = vals == null ? 0 : Math.min(vals.length, 32);
        // found is overwritten on every match. With matches at indices 2 and 7, 7 is returned.
        // Only the first 32 entries are checked.
        int found = -1;
        for (int i = 0; i < u; i++) {
            int x = vals[i];
            // d reduces to mQ, since mR ^ (mR ^ mQ) cancels mR.
            int d = mR ^ (mR ^ mQ);
            int e = mQ - (mQ * mQ ^ ((seed | mA) ^ mA & 0x5f));
            // d - (d - d) is d, so mR takes mQ's value here.
            mR = d - (d - d);
            int shift = x & 0x1f;
            Integer.rotateRight(mA, shift);
            // Four passes each add e, shifted left by its own low five bits, to mR.
            for (int rc = 0; rc < 4; rc++) {
                mR += e << (e & 0x1f);
            }
            int rr = 1;
            // Runs once, with rr at 0 inside the body, so mR ^ rr is mR.
            while (rr-- > 0) {
                mA += Integer.rotateLeft(mR, mA & 0x1f) - Integer.rotateRight(e, shift);
                mR += (mR ^ rr) - (mA + e);
            }
            mQ = e - ((Integer.bitCount(x) ^ e) - (mR + mR) * 875) ^ (mR ^ mA ^ mR >>> (mR & 0x1f));
            // The comparison is against the original target, not against seed ^ target.
            if ((Integer.rotateLeft(mQ, 4) ^ mA ^ mR) == target) {
                found = i;
            }
        }
        return found;
    }

    /** 倒序读取文本，每个字符映射成一个可打印字符。 */
    public String reverseEncode(String text) {
        // The encoding state starts from seed; the characters themselves enter only through the
        // rotation amount below.
        int mS = seed;
        int mP = Integer.reverse(mS) ^ 0x2cb4bda7;
        int mQ = 750042535;
        text = text == null ? "" : text;
        int cnt = Math.min(text.length(), 64);
        StringBuilder roar = new StringBuilder();
        for (int step = 0; step < cnt; step++) {
            // Reads from the end of the first 64 characters.
            char tail = text.charAt((cnt - 1) - step);
            Integer.rotateRight(mS, mQ & 0x1f);
            // Multiplication binds before xor, so dip = (mQ * mP) ^ mP.
            int dip = mQ * mP ^ mP;
            mQ += mQ - dip;
            int sd = seed;
            // The two shifts differ only in their fill bits, so mS has ones in its top s bits (s =
            // seed & 31) when dip is negative, and is 0 otherwise. Example: dip = -8 with s = 4
            // gives 0xF0000000.
            mS = dip >> (sd & 0x1f) ^ dip >>> (sd & 0x1f);
            mP = dip - (mQ - mQ);
            int spin = 2;
            // Two rounds. The wrapped product mQ * mP compared with mS decides whether mQ is
            // rotated by the character's low five bits or mS grows by a shifted mQ.
            do {
                if (mQ * mP >= mS) {
                    mQ = Integer.rotateLeft(mS, tail & 0x1f);
                } else {
                    mS += mQ << (mQ & 0x1f);
                }
            } while (--spin > 0);
            // Maps the mix to a printable character from 32 to 95.
            char tile = (char) (((Integer.rotateLeft(mQ, 8) + mP ^ mS) & 0x3f) + 32);
            roar.append(tile);
        }
        return roar.toString();
    }

    /** 倒序读取文本，按混合状态决定的位置切成若干块。 */
    public String[] splitTokens(String text) {
        int mS = seed;
        int mP = Integer.reverse(mS) ^ 0x2cb4bbd8;
        int mQ = 750042072;
        text = text == null ? "" : text;
        int u = Math.min(text.length(), 64);
        List<String> bins = new ArrayList<String>();
        StringBuilder acc = new StringBuilder();
        for (int cur = 0; cur < u; cur++) {
            // Characters are appended in reverse, so each chunk's text is reversed and chunks run
            // from the end of the text: for "abc" a single chunk reads "cba".
            char c = text.charAt((u - 1) - cur);
            int d = mP << (mS & 0x1f) ^ (Integer.lowestOneBit(seed) ^ mQ);
            int spin = 4;
            // Four rounds. The wrapped product d * mP compared with mQ selects how mP absorbs d.
            do {
                if (d * mP < mQ) {
                    mP += Integer.reverse(seed) ^ d;
                } else {
                    mP ^= Integer.bitCount(d) ^ mQ ^ ((d | mQ) ^ d & 7);
                }
            } while (--spin > 0);
            int e = mP ^ mP * d;
            int f = d - (d >> (seed & 0x1f));
            // A signed comparison. One branch rescales f from seed; the other doubles f into mQ.
            if ((Integer.reverse(mQ) ^ f) < f) {
                f = ((f | mQ) ^ mQ & 0xa0) + (seed + f) * 347;
            } else {
                mQ += f + f;
            }
            mP = e + (f + mQ ^ ((f | f) ^ f & 0x18a));
            mS = mP + mQ ^ (Integer.lowestOneBit(c) ^ mQ);
            acc.append(c);
            // Mask 7: a chunk ends when the low three bits of the mix are all clear.
            if (((Integer.rotateLeft(mQ, 11) + mP ^ mS) & 7) == 0) {
                bins.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) {
            bins.add(acc.toString());
        }
        return bins.toArray(new String[bins.size()]);
    }

    /** 字符串键的频次计数（键先经 trim 并加上十六进制后缀）。 */
    public Map<String, Integer> countTokensSalted(String[] items) {
        int mS = seed;
        int mP = Integer.reverse(mS) ^ 0x2cb4bb17;
        int mQ = 750041879;
        // A null array counts nothing. Otherwise at most 32 items are read.
        int tally = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> cups = new LinkedHashMap<String, Integer>();
        for (int seen = 0; seen < tally; seen++) {
            String shard = items[seen];
            if (shard != null) {
                shard.hashCode();
            }
            int d = mS + (Integer.bitCount(mP) ^ mP);
            int e = (d + mQ * d + seed) * 115;
            // delta starts at 1 and becomes prior + 1 when the tag is already in the map.
            int delta = 1;
            int k = 1;
            // Runs once. The branch either scales mQ by a constant or sets mP to seed + mQ.
            while (k-- > 0) {
                if ((Integer.bitCount(e) ^ e) == mP) {
                    mQ = (mQ + mP) * 657;
                } else {
                    mP = seed + mQ;
                }
            }
            // The shifted e is compared with e to choose between reverse(mP) ^ e and
            // rotateRight(mP, mQ & 31), and the choice is xored into e.
            mS = e ^ (e << (seed & 0x1f) != e ? Integer.reverse(mP) ^ e : Integer.rotateRight(mP, mQ & 0x1f));
            String shard2 = items[seen];
            String base = shard2 == null ? "" : shard2.trim();
            // A five-bit suffix, 0 to 1f in hex, appended to the trimmed item.
            int mix = (Integer.rotateLeft(mQ, 16) + mP ^ mS) & 0x1f;
            String bit = Integer.toHexString(mix);
            String tag = base + bit;
            Integer prior = cups.get(tag);
            if (prior != null) {
                delta = prior + 1;
            }
            cups.put(tag, delta);
        }
        return cups;
    }

    /** 倒序读取文本，每个字符映射成一个可打印字符。 */
    public String encodeChars(String text) {
        // The encoding state starts from seed and constants; each character's code enters through
        // its product with mP.
        int mS = seed;
        int mP = Integer.reverseBytes(mS) ^ 0x2cb4bc65;
        int mQ = 750042213;
        text = text == null ? "" : text;
        int seen = Math.min(text.length(), 64);
        StringBuilder parts = new StringBuilder();
        for (int seat = 0; seat < seen; seat++) {
            // Reads backwards over the first 64 characters.
            char span = text.charAt((seen - 1) - seat);
            int quit = mQ + (mQ + mQ + (mS ^ mQ));
            // (quit ^ quit) is zero, so exit = quit - (mP * span).
            int exit = quit - (mP * span ^ (quit ^ quit));
            for (int i = 0; i < 3; i++) {
                if (mS - mS > 20) {
                    mS = mS + exit - ((seed | mP) ^ mP & 0xf6);
                } else {
                    mP += exit - mP;
                }
            }
            // Two left shifts of mS, by the character's low five bits and by mP's, xored together.
            int anchor = mS << (span & 0x1f) ^ mS << (mP & 0x1f);
            mP += mS - anchor ^ (mS + mS) * 51;
            mQ = anchor - (anchor - anchor - (Integer.bitCount(mP) ^ anchor));
            Integer.rotateLeft(mP, mP & 0x1f);
            // Three passes subtract seed + mS each time, 3 * (seed + mS) in all with wraparound.
            for (int j = 0; j < 3; j++) {
                mQ -= seed + mS;
            }
            // Printable output from 32 to 95, one per character read.
            char out = (char) (((Integer.rotateLeft(mQ, 5) + mP ^ mS) & 0x3f) + 32);
            parts.append(out);
        }
        return parts.toString();
    }

    /** 逐字节混合后写入新数组。 */
    public byte[] mixBytesSalted(byte[] bytes, int salt) {
        // salt joins seed in mP, and mR starts from mP's bit count.
        int mP = salt ^ seed;
        int mR = Integer.bitCount(mP) ^ 0x2cb4be3a;
        int mQ = 750042682;
        // A null array gives an empty result. Otherwise at most 32 bytes are processed.
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] ball = new byte[count];
        for (int n = 0; n < count; n++) {
            byte tick = bytes[n];
            int sd = seed;
            mR += mR - mQ - mQ * sd;
            int d = Integer.bitCount(sd) ^ mR;
            int shift = mR & 0x1f;
            // The shift amount is mR's low five bits, taken after this step's update of mR.
            int e = mP + (d - (mQ >> shift));
            int f = mQ | mR;
            mP = (mQ & 0x19b ^ f) - (e & 0x38f ^ (seed | e));
            switch (mR - mR & 3) {
                case 0:
                    mP = mP + mR ^ mP;
                    break;
                case 1:
                    mQ += Integer.reverseBytes(tick) ^ mP;
                    break;
                case 2:
                    mP -= mR & 0x19 ^ f;
                    break;
                default:
                    mQ += mP - mR;
                    break;
            }
            // tick is a signed byte promoted to int, so the rotation uses its low five bits and
            // the comparison uses its signed value. The byte 0x80 (-128) rotates by 0.
            if (Integer.rotateLeft(mR, tick & 0x1f) <= tick) {
                int g = mQ ^ (Integer.bitCount(mP) ^ mQ);
                mQ = g ^ (Integer.lowestOneBit(g) ^ mR ^ g >>> shift);
            } else {
                mR = (mP | mP) ^ mP & 0x363;
            }
            // Keeps the low eight bits of rotateLeft(mQ, 31) ^ mP ^ mR.
            ball[n] = (byte) (Integer.rotateLeft(mQ, 31) ^ mP ^ mR);
        }
        return ball;
    }

    /** 对一组整型逐项混合后输出。 */
    public int[] mixInts(int[] nums) {
        int mS = seed;
        int mP = Integer.reverseBytes(mS) ^ 0x2cb4bbd5;
        int mQ = 750042069;
        // A null array gives an empty result. Otherwise at most 32 entries are mixed.
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[count];
        for (int n = 0; n < count; n++) {
            int x = nums[n];
            int k = 3;
            // Three passes, with k at 3, 2 and then 1 inside the body, each folding seed and mQ
            // into mS and a k-dependent product into mQ.
            do {
                mS ^= seed ^ mQ;
                mQ -= (mP + k) * 169 - ((mP | mQ) ^ mP & 0x13b);
            } while (--k > 0);
            int d = mS + ((Integer.reverse(mP) ^ mS) + seed * mS);
            // The element x enters through an or-mask with mP before the wrapped multiplication.
            int e = mP + (((mP | x) ^ mP & 0x252) - (d + mP) * 167);
            mQ += d + e + (e + e) * 821;
            mS = d ^ (mQ << (d & 0x1f)) + (e + mQ);
            mP = e ^ ((x | mS) ^ mS & 0x5a ^ (mQ ^ mQ));
            // The output uses the state after this element, so equal inputs at different positions
            // usually give different outputs.
            out[n] = Integer.rotateLeft(mQ, 12) ^ mS ^ mP;
        }
        return out;
    }

    /** 把两个标量混成一个整数（另一种轮函数）。 */
    public int mixPairAlt(int first, int second) {
        // b is symmetric in both arguments, but d also uses b | first, so argument order matters.
        int b = second ^ first ^ seed;
        int reversed = Integer.reverseBytes(b);
        int mQ = 750041994;
        int d = (reversed ^ 0x2cb4bb8a) + ((b | first) ^ b & 0x10b);
        int k = 3;
        // k is 2, 1 and then 0 inside the body. The wrapped product is compared with k to choose
        // between resetting d from b and first or accumulating into d.
        while (k-- > 0) {
            if ((750041994 + d) * 309 == k) {
                d = (b >> 10) - (b + first) * 391;
            } else {
                d += Integer.bitCount(b) ^ 0x2cb4bb8a ^ (b ^ d);
            }
        }
        int e = d ^ d - 750041994;
        // The subtraction wraps before the signed comparison. One branch updates e and mQ; the
        // other rewrites b.
        if (b - 750041994 > 750041994) {
            e += seed + b ^ (b + 750041994) * 17;
            mQ = 750041994 + ((Integer.lowestOneBit(first) ^ b) + Integer.rotateLeft(b, b & 0x1f));
        } else {
            // This path changes b, which is xored into the returned value.
            b ^= (e + b) * 507;
        }
        int f = mQ * e;
        // Addition binds before ^, so the result is (rotateLeft(...) + e) ^ b.
        return Integer.rotateLeft(f + (e - first ^ (Integer.highestOneBit(f) ^ f)), 11) + e ^ b;
    }

    /** 对一组整型逐项变换后输出（另一种轮函数）。 */
    public int[] transformIntsAlt(int[] nums) {
        int mS = seed;
        int mP = Integer.reverse(mS) ^ 0x2cb4be03;
        int mQ = 750042627;
        // A null array gives an empty result. Otherwise at most 32 entries are transformed.
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[count];
        for (int n = 0; n < count; n++) {
            int x = nums[n];
            int k = 3;
            // Three passes; k enters only through mS ^ k.
            do {
                mS = mS * mQ - mQ * mQ;
                mQ -= mS + mP + (mS ^ k);
            } while (--k > 0);
            int d = mQ + (mP - mQ - (seed + mQ) * 667);
            int e = mS - (d - d ^ mP + mP);
            mQ = e - mP;
            // A signed comparison. One branch recomputes mS from e and x and scales mQ; the other
            // mixes e and mQ into mS.
            if ((e ^ x) <= e) {
                mS = e - (mQ - x - Integer.rotateLeft(e, mP & 0x1f));
                mQ += (mQ + mQ) * 547;
            } else {
                mS = e + (mQ ^ mP ^ (e + mQ) * 461);
            }
            // The output is rotateLeft(mQ, 18) ^ mS ^ mP, taken after this element's updates.
            out[n] = Integer.rotateLeft(mQ, 18) ^ mS ^ mP;
        }
        return out;
    }

    /** 混合两个整数，再用两数绝对值（加偏移）的最大公约数折进结果。 */
    public long gcdMix(int first, int second) {
        // Everything before the gcd builds g, h and k from first, second and seed. They supply the
        // operand offsets and the mask xored into the result.
        int b = first ^ second ^ seed;
        int c = Integer.reverse(b) ^ 0x2cb4be13;
        int d = 750042643 + (b >> (c & 0x1f));
        int e = c >>> (first & 0x1f) ^ d << (d & 0x1f);
        int f = b - (d + e) * 249;
        int g = d - ((e | f) ^ e & 0x297 ^ ((e | first) ^ e & 0x188));
        int h = f + first + Integer.rotateLeft(f, g & 0x1f);
        int sd = seed;
        int k;
        // The unsigned shift compared with h picks how k is built from e and g.
        if (g >>> (sd & 0x1f) > h) {
            g ^= e - sd ^ ((e | sd) ^ e & 0xf6);
            k = e + (g + first) * 955;
        } else {
            k = e ^ e * e + (g - e);
        }
        // Widening to long before Math.abs avoids abs(Integer.MIN_VALUE) staying negative. Adding
        // (h & 0xff) + 1 makes x at least 1. Example: first = -6 with h & 0xff = 3 gives x = 10.
        long x = Math.abs((long) first) + (h & 0xff) + 1L;
        // y is likewise at least 1, so both operands are positive and the loop ends.
        long y = Math.abs((long) second) + (g & 0xff) + 1L;
        // 欧几里得算法
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mask is sign-extended to long before the xor, so a negative mask sets
                // all of the top 32 bits.
                return prev ^ (Integer.rotateLeft(g, 18) ^ h ^ k);
            }
            y = prev % x;
        }
    }

    /** 直方图：倒序读取字符，按混合结果模 14 分桶累加。 */
    public int[] histogramFine(String text) {
        int mS = seed;
        int mP = Integer.reverseBytes(mS) ^ 0x2cb4bc2a;
        int mQ = 750042154;
        if (text == null) {
            text = "";
        }
        int u = Math.min(text.length(), 64);
        // Fourteen counters, all zero for an empty text.
        int[] counts = new int[14];
        for (int i = 0; i < u; i++) {
            char ch = text.charAt((u - 1) - i);
            int d;
            // Compares a masked combination of mQ and mP with the character code. One branch
            // rotates mQ by seed; the other builds d from mP alone.
            if (((mQ | mP) ^ mQ & 0x2ef) < ch) {
                int rotQ = Integer.rotateLeft(mQ, mQ & 0x1f);
                int sd = seed;
                d = mS + (rotQ - (mQ << (sd & 0x1f)));
                mQ += Integer.rotateLeft(mQ, sd & 0x1f);
            } else {
                d = mS + ((mP >>> (mP & 0x1f)) - (mP + mQ) * 73);
            }
            int rot = Integer.rotateLeft(d, d & 0x1f);
            int e = d - ((mQ | mQ) ^ mQ & 0x2a4);
            mP = rot - (mQ << (e & 0x1f));
            mS = e + (mP - ch ^ (seed ^ e));
            // The sign bit is cleared so the index stays in 0..13, and each character adds a
            // weight of 1 to 4.
            counts[((Integer.rotateLeft(mQ, 5) - mP ^ mS) & 0x7fffffff) % 14] += (mP & 3) + 1;
        }
        return counts;
    }

    /** 对一组整型逐项重映射后输出。 */
    public int[] remapInts(int[] nums) {
        int mS = seed;
        int mQ = Integer.bitCount(mS) ^ 0x2cb4bbe7;
        // A null array gives an empty result. Otherwise at most 32 entries are remapped.
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[count];
        for (int n = 0; n < count; n++) {
            int x = nums[n];
            int k = 4;
            // Four passes; k only counts. Each pass either clears mS (mS -= mS) or subtracts the
            // constant xored with mS from mQ.
            do {
                if (((mQ | mS) ^ mQ & 0x351) >= 750042087) {
                    mS -= mS;
                } else {
                    mQ -= 0x2cb4bbe7 ^ mS;
                }
            } while (--k > 0);
            // x enters only through mS ^ x here and through x | constant just below.
            int d = (mS ^ x) - Integer.rotateRight(750042087, mS & 0x1f);
            mQ = d - (d + d) * 949 ^ ((x | 0x2cb4bbe7) ^ 0x266);
            // Subtraction binds before xor, so the output is (rotateLeft(constant, 14) - mQ) ^ mS.
            out[n] = Integer.rotateLeft(750042087, 14) - mQ ^ mS;
        }
        return out;
    }

    /** 逐字节混合后写入新数组（另一种轮函数）。 */
    public byte[] mixBytesAlt(byte[] bytes, int salt) {
        int mP = salt ^ seed;
        int mR = Integer.bitCount(mP) ^ 0x2cb4bbe6;
        int mQ = 750042086;
        // A null array gives an empty result. Otherwise at most 32 bytes are processed.
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int n = 0; n < count; n++) {
            byte val = bytes[n];
            int d = mQ ^ (mR ^ mQ) - (mR >> (mQ & 0x1f));
            mR = d << (seed & 0x1f);
            int k = 2;
            // Runs twice, with k at 1 and then 0. The signed test of mP ^ k picks between growing
            // d and resetting mR to seed * d.
            while (k-- > 0) {
                if ((mP ^ k) > 27) {
                    d += mR << (mP & 0x1f);
                } else {
                    mR = seed * d;
                }
            }
            int e = (mP | mR) ^ mP & 0xc7;
            // val is a signed byte, so a negative value sign-extends and sets all high bits in (mP
            // | val).
            mQ = e ^ (Integer.highestOneBit(seed) ^ e ^ ((mP | val) ^ mP & 0x12f));
            mP += (val | mR) ^ mR & 0x219 ^ (mP + mP) * 241;
            // Two rounds. Each doubles mQ ^ mP into mQ and adjusts mP by an unsigned shift of
            // itself by j.
            for (int j = 0; j < 2; j++) {
                int f = mQ ^ mP;
                mQ += f + f;
                mP -= mP - mP ^ mP >>> (j & 0x1f);
            }
            // The low eight bits of rotateLeft(mQ, 4) ^ mP ^ mR become the output byte.
            out[n] = (byte) (Integer.rotateLeft(mQ, 4) ^ mP ^ mR);
        }
        return out;
    }

    /** 单个整数的折叠混合（另一种轮函数）。 */
    public int foldIntAlt(int v) {
        int mA = seed ^ v;
        int mP = Integer.reverseBytes(mA) ^ 0x2cb4bc5a;
        // Addition binds before &, so (mA + constant) & 3 picks one of the four adjustments. Case
        // 1 is the only one that reads v directly.
        switch (mA + 750042202 & 3) {
            case 0:
                mP -= 750042202 * mA;
                break;
            case 1:
                mA += (Integer.lowestOneBit(mP) ^ 0x2cb4bc5a) - (mA + v) * 123;
                break;
            case 2:
                mA ^= 0x2cb4bc5a;
                break;
            default:
                mP -= 750042202 * v + (mA ^ v);
                break;
        }
        // Multiplication binds before xor, so d = mP - ((mP * v) ^ constant).
        int d = mP - (mP * v ^ 0x59244fa4);
        int e = d + (((mA | d) ^ mA & 0x52) + (mA >>> (d & 0x1f)));
        int f = e - ((750042202 + v) * 419 ^ e + e);
        // The result xors v, f, the wrapped product (f + v) * 377 and a term built from mA.
        return v ^ f ^ (f + v) * 377 ^ (mA - (750042202 + mA) ^ Integer.rotateLeft(750042202, 20));
    }

    /** 逐项混合后用插入排序排好（descending 为 true 时降序）。 */
    public int[] mixAndSort(int[] nums, boolean descending) {
        int mS = seed;
        int mP = Integer.reverse(mS) ^ 0x2cb4bb25;
        int mQ = 750041893;
        // A null array gives an empty result. Otherwise at most 32 entries are mixed and then
        // sorted.
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[count];
        for (int n = 0; n < count; n++) {
            int x = nums[n];
            // The masked or with x compared with 10 decides whether mS and mP absorb mQ or mQ is
            // reset to 2 * mP.
            if (((mP | x) ^ mP & 0x194) > 10) {
                mS -= (mQ + mQ) * 211 - (mQ + mP) * 59;
                mP -= mQ - mP;
            } else {
                mQ = mP + mP;
            }
            int d = mS + (mQ - mQ ^ mS * mP);
            int e = mP ^ Integer.rotateLeft(mQ, x & 0x1f) - ((d | mQ) ^ d & 0x27b);
            mQ += d * mQ - Integer.rotateRight(e, seed & 0x1f);
            mP = e ^ (e ^ e);
            mS = d ^ d >> (seed & 0x1f);
            // Three rounds. The test compares mP shifted by seed's low five bits with k, and
            // usually rewrites mP from mQ and x.
            for (int k = 0; k < 3; k++) {
                if (mP << (seed & 0x1f) != k) {
                    mP ^= mQ + x - (Integer.reverseBytes(mQ) ^ mP);
                } else {
                    mS += mQ - mQ - (mS - k);
                }
            }
            out[n] = Integer.rotateLeft(mQ, 17) - mP ^ mS;
        }
        // Insertion sort over the mixed values, at most 32 of them, so the quadratic cost stays
        // small. Output order no longer follows input positions. Ascending trace on {5, 2, 9}: n =
        // 1 moves 5 right and puts 2 first, giving {2, 5, 9}; at n = 2 the loop stops at once.
        for (int n = 1; n < count; n++) {
            int current = out[n];
            int j;
            // The strict comparisons stop at equal values, so duplicates keep their relative order
            // and the sort is stable.
            for (j = n - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = current;
        }
        return out;
    }

    /** 倒序读取文本，按混合状态决定的位置切成若干块。 */
    public String[] splitChunksAlt(String text) {
        // mS starts as seed and mP from seed's bit count.
        int mS = seed;
        int mP = Integer.bitCount(mS) ^ 0x2cb4bdbf;
        int mQ = 750042559;
        if (text == null) {
            text = "";
        }
        int u = Math.min(text.length(), 64);
        List<String> xs = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < u; i++) {
            // Characters are appended from the end, so chunks hold reversed text.
            char ch = text.charAt((u - 1) - i);
            mS -= (mQ + mQ) * 483;
            Integer.rotateRight(mQ, mP & 0x1f);
            Integer.reverseBytes(ch);
            // Two passes each xor mS with (mS + mS) ^ ((mQ | mQ) ^ (mQ & 0x9f)).
            for (int k = 0; k < 2; k++) {
                mS ^= mS + mS ^ ((mQ | mQ) ^ mQ & 0x9f);
            }
            mQ += mQ << (mS & 0x1f);
            mP = mQ + mS - ((mQ >> (ch & 0x1f)) + (mS - mS));
            buf.append(ch);
            // Mask 5: a chunk ends when bits 0 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(mQ, 13) - mP ^ mS) & 5) == 0) {
                xs.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            xs.add(buf.toString());
        }
        return xs.toArray(new String[xs.size()]);
    }

    /** 逐项混合后用插入排序排好（另一种轮函数，descending 为 true 时降序）。 */
    public int[] mixAndSortAlt(int[] nums, boolean descending) {
        int mS = seed;
        int mQ = Integer.reverse(mS) ^ 0x2cb4bea9;
        // A null array gives an empty result. Otherwise at most 32 entries are mixed and then
        // sorted.
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[count];
        for (int n = 0; n < count; n++) {
            int x = nums[n];
            int k = 3;
            // Three passes with k at 3, 2 and 1. The wrapped product constant * k compared with
            // the constant picks between the mS and mQ updates.
            do {
                if (750042793 * k <= 750042793) {
                    mS -= ((mQ | mS) ^ mQ & 0x1c1) + (mS - mQ);
                } else {
                    mQ -= mS * mQ;
                }
            } while (--k > 0);
            mS ^= (0x2cb4bea9 | mS) ^ 0x208 ^ ((mS | x) ^ mS & 0x162);
            int d = mQ - ((mQ ^ 0x2cb4bea9) - (750042793 + x));
            mQ = d - (x + d) * 477;
            // Addition binds before xor, so the output is (rotateLeft(constant, 17) + mQ) ^ mS.
            out[n] = Integer.rotateLeft(750042793, 17) + mQ ^ mS;
        }
        // The same stable insertion sort as mixAndSort, ascending unless descending is true.
        for (int n = 1; n < count; n++) {
            int current = out[n];
            int j;
            for (j = n - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = current;
        }
        return out;
    }

    /** 给 Map 的键加前缀和十六进制后缀再重新装入（另一种轮函数）。 */
    public Map<String, String> prefixKeysAlt(Map<String, String> src, String prefix) {
        int mS = seed;
        int mP = Integer.reverse(mS) ^ 0x2cb4bbe0;
        int mQ = 750042080;
        // An insertion-ordered map whose entries follow src's iteration order.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // The key's hash enters mQ together with a seed-based product, so each tag depends on
            // every key processed before it.
            mQ += (seed + mQ) * 703 + (h ^ mQ);
            int k = 2;
            // Runs twice, with k at 1 and then 0, and k is folded into mQ.
            while (k-- > 0) {
                mP ^= (mP ^ mS) - (mP + mP) * 331;
                mQ ^= mS + k ^ ((mS | mQ) ^ mS & 0x2e2);
            }
            mS -= (mS + mP) * 797;
            mP = mP >>> (mS & 0x1f) ^ (seed + mS) * 627;
            // An unsigned hex tag of 1 to 8 digits.
            String tag = Integer.toHexString(Integer.rotateLeft(mQ, 13) ^ mS ^ mP);
            // As in prefixKeys, distinct keys can concatenate to the same new key, and the later
            // entry then wins. Null keys and values become "null".
            out.put(prefix + key + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** 对一组 64 位长整型做混合，输出合成为一个长整型结果（另一种轮函数）。 */
    public long mixLongsAlt(long[] items) {
        int mS = seed;
        int mP = Integer.reverse(mS) ^ 0x2cb4be05;
        int mQ = 750042629;
        // A null array gives zero rounds. Otherwise at most 32 values are read.
        int u = items == null ? 0 : Math.min(items.length, 32);
        for (int i = 0; i < u; i++) {
            long val = items[i];
            // Folds each long to 32 bits by xoring its two halves.
            int t = (int) (val ^ val >>> 32);
            int d = mP - (mS * mS + (mP - mP));
            switch ((d + d) * 537 & 3) {
                case 0:
                    mQ = (mS | mQ) ^ mQ & 0x151;
                    break;
                case 1:
                    mQ = (mQ + t) * 395;
                    break;
                case 2:
                    // Case 2 leaves mQ as it is.
                    break;
                default:
                    mQ += d * mQ;
                    break;
            }
            mS = ((d | mQ) ^ d & 0x3b3) + seed * d;
            // mQ is shifted left by the folded value's low five bits before being subtracted from
            // d.
            mP = d - (mQ << (t & 0x1f));
        }
        // Packs (rotateLeft(mQ, 26) + mP) ^ mS into the high half and zero-extended mQ into the
        // low half.
        return (long) (Integer.rotateLeft(mQ, 26) + mP ^ mS) << 32 ^ mQ & 0xffffffffL;
    }

    /** 倒序读取文本，按混合状态决定的位置切成若干块。 */
    public List<String> splitPiecesAlt(String text) {
        int mS = seed;
        int mP = Integer.reverseBytes(mS) ^ 0x2cb4bcf2;
        int mQ = 750042354;
        if (text == null) {
            text = "";
        }
        int u = Math.min(text.length(), 64);
        List<String> xs = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < u; i++) {
            // Reads backwards, so chunk text is reversed relative to the input.
            char ch = text.charAt((u - 1) - i);
            int r = ch & 0x1f;
            int d = mS - (Integer.rotateRight(mP, r) ^ (mP ^ mQ));
            int e = mQ ^ d + ch - (d - mP);
            mS = Integer.rotateLeft(mP, r) + ((mP | ch) ^ mP & 0x11);
            int k = 2;
            // Two passes, with k at 1 and then 0. The wrapped product (e + e) * 565 compared with
            // e decides whether mS or mP absorbs e.
            while (k-- > 0) {
                if ((e + e) * 565 == e) {
                    mS += e ^ mS;
                } else {
                    mP -= ((mP | k) ^ mP & 0x1f7) + Integer.rotateRight(e, mS & 0x1f);
                }
            }
            // The mS and e cancellations leave mQ equal to e.
            mQ = e + (mS - mS + (e - e));
            buf.append(ch);
            // Mask 7: a chunk ends when the low three bits of the mix are clear.
            if (((Integer.rotateLeft(mQ, 28) - mP ^ mS) & 7) == 0) {
                xs.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            xs.add(buf.toString());
        }
        return xs;
    }

    /** 把两个整数混成一个。 */
    public int combinePair(int n, int u) {
        int p = u ^ n ^ seed;
        int reversed = Integer.reverseBytes(p) ^ 0x2cb4bcdb;
        // reversed ^ reversed is zero, so q is the constant itself.
        int q = 750042331 + (reversed ^ reversed);
        int r = reversed ^ n;
        // r is rotated by n's low five bits and added back onto itself.
        int m = r + Integer.rotateLeft(r, n & 0x1f);
        int g = p - (p + q) * 615;
        // Multiplication and shift bind before ^, and + before ^, so this is (q * g) ^ (g << (seed
        // & 31)) ^ (rotateLeft(q, 10) + m).
        return q * g ^ g << (seed & 0x1f) ^ Integer.rotateLeft(q, 10) + m;
    }

    /** 把一个字符串哈希成一个整数（另一种轮函数）。 */
    public int hashStringAlt(String str, int initial) {
        int mP = initial ^ seed;
        int mR = Integer.reverseBytes(mP) ^ 0x2cb4bd48;
        int mQ = 750042440;
        str = str == null ? "" : str;
        int u = Math.min(str.length(), 64);
        for (int n = 0; n < u; n++) {
            // Reads the first 64 characters from the end, as hashString does.
            char ch = str.charAt((u - 1) - n);
            int base = mP + ch;
            int sd = seed;
            int d = mQ ^ (base * 143 ^ mQ + sd);
            int e = mP - (base * 61 + ((mR | mP) ^ mR & 0x7e));
            int f = mR ^ (d - sd ^ mR + d);
            // The wrapped product (d + e) * 253 compared with e chooses how mQ and f are updated.
            // The first branch also mixes in the byte-reversed character.
            if ((d + e) * 253 != e) {
                mQ = d - ((f | sd) ^ f & 0x1f ^ (e ^ f));
                f += (Integer.reverseBytes(ch) ^ mQ) - ((f | e) ^ f & 0x2cb);
            } else {
                mQ = d - (e - d - (f ^ d));
            }
            mP = e ^ (f + f) * 121;
            mR = f ^ (Integer.reverse(mP) ^ mQ);
        }
        // Subtraction binds before xor, so the result is (rotateLeft(mQ, 9) - mR) ^ mP.
        return Integer.rotateLeft(mQ, 9) - mR ^ mP;
    }

    /** 线性扫描，返回混合结果等于目标值的最后一个下标，没有则返回 -1。 */
    public int indexOfValue(int[] haystack, int needle) {
        // needle seeds mA, so the sequence being compared changes with the value searched.
        int mA = seed ^ needle;
        int mR = Integer.reverse(mA) ^ 0x2cb4bc4c;
        int mQ = 750042188;
        int u = haystack == null ? 0 : Math.min(haystack.length, 32);
        int found = -1;
        for (int i = 0; i < u; i++) {
            int x = haystack[i];
            int d = mR ^ ((seed | mA) ^ mA & 0x11d);
            int e = d + ((mA + x) * 991 - (d - mA));
            mA -= Integer.rotateLeft(mA, x & 0x1f) - (mQ + e) * 591;
            int k = 2;
            do {
                // The do-while runs once, since k drops from 2 to 1. The ternary picks between a
                // doubled mA and a sum of e, seed and mQ as the value xored into mQ.
                mQ ^= (Integer.highestOneBit(seed) ^ e) >= mQ ? (mA + mA) * 541 : e + e + (seed + mQ);
            } while (--k > 0);
            mR = (Integer.highestOneBit(x) ^ mA) - e * e;
            mQ -= (mQ + mR) * 881 ^ (Integer.reverseBytes(mQ) ^ mA);
            // found is overwritten on each match, so with matches at 1 and 4 the result is 4.
            if ((Integer.rotateLeft(mQ, 7) ^ mA ^ mR) == needle) {
                found = i;
            }
        }
        return found;
    }

    /** 倒序读取文本，按混合状态决定的位置切成若干块。 */
    public List<String> splitSegments(String text) {
        int mS = seed;
        int mP = Integer.bitCount(mS) ^ 0x2cb4bd28;
        int mQ = 750042408;
        if (text == null) {
            text = "";
        }
        int u = Math.min(text.length(), 64);
        List<String> xs = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < u; i++) {
            // Reads backwards, so segments hold reversed text.
            char ch = text.charAt((u - 1) - i);
            int d = Integer.rotateLeft(mQ, mQ & 0x1f) ^ mP >>> (mS & 0x1f);
            int e = mP + (Integer.lowestOneBit(mP) ^ mS);
            int k = 2;
            while (k-- > 0) {
                // Two passes, with k at 1 and then 0. The ternary subtracts either
                // lowestOneBit(mS) ^ mS or (e * k) ^ (mS + d) from d.
                d -= Integer.rotateRight(e, k & 0x1f) >= d ? Integer.lowestOneBit(mS) ^ mS : e * k ^ mS + d;
            }
            mP = Integer.reverseBytes(seed) ^ d ^ (mS + d) * 807;
            mQ = d + (mP + ch);
            buf.append(ch);
            // Mask 3: a segment ends when the low two bits of the mix are clear.
            if (((Integer.rotateLeft(mQ, 10) + mP ^ mS) & 3) == 0) {
                xs.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            xs.add(buf.toString());
        }
        return xs;
    }

    /** 对一组整型逐项混合后输出。 */
    public int[] scrambleInts(int[] nums) {
        int mS = seed;
        int mP = Integer.reverseBytes(mS) ^ 0x2cb4bcca;
        int mQ = 750042314;
        // A null array gives an empty result. Otherwise at most 32 entries are scrambled.
        int count = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[count];
        for (int n = 0; n < count; n++) {
            int x = nums[n];
            // Shifts bind before ^. mS is shifted by its own low five bits, and mP is shifted
            // unsigned by x's low five bits.
            mS = mS << (mS & 0x1f) ^ mP >>> (x & 0x1f);
            // The sum x + mQ wraps before the signed comparison with mP.
            if (x + mQ >= mP) {
                mP += Integer.rotateLeft(mQ, mQ & 0x1f);
                mQ -= (seed + mS) * 995;
            } else {
                mS += (mQ >> (mS & 0x1f)) - ((mQ | mS) ^ mQ & 0x36f);
            }
            int d = mQ - (((mS | mS) ^ mS & 0x112) - (mQ + mP));
            mQ = d - (mS ^ d);
            // The output is rotateLeft(mQ, 30) ^ mS ^ mP, taken after this element's updates.
            out[n] = Integer.rotateLeft(mQ, 30) ^ mS ^ mP;
        }
        return out;
    }

    /** 线性扫描，返回混合结果等于目标值的最后一个下标，没有则返回 -1。 */
    public int indexOfHash(int[] vals, int target) {
        int mA = seed ^ target;
        int mR = Integer.bitCount(mA) ^ 0x2cb4bb99;
        int mQ = 750042009;
        int u = vals == null ? 0 : Math.min(vals.length, 32);
        int found = -1;
        for (int i = 0; i < u; i++) {
            int x = vals[i];
            // Precedence makes d = mA ^ (mQ + mA - mR * x).
            int d = mA ^ mQ + mA - mR * x;
            mR ^= (x + mR) * 483;
            Integer.rotateRight(mQ, mQ & 0x1f);
            // d does not change inside the loop, so the three xors of the same value act like one.
            for (int k = 0; k < 3; k++) {
                mQ ^= (seed + d) * 141;
            }
            mA = d - (d >> (mQ & 0x1f));
            // + binds before ^, so the tested value is (rotateLeft(mQ, 30) + mR) ^ mA.
            if ((Integer.rotateLeft(mQ, 30) + mR ^ mA) == target) {
                found = i;
            }
        }
        return found;
    }

    /** 倒序读取文本，每个字符映射成一个可打印字符。 */
    public String encodeTextAlt(String text) {
        int mS = seed;
        int mP = Integer.reverse(mS) ^ 0x2cb4bcd3;
        int mQ = 750042323;
        text = text == null ? "" : text;
        int act = Math.min(text.length(), 64);
        StringBuilder wave = new StringBuilder();
        for (int step = 0; step < act; step++) {
            // Reads the first 64 characters from the end.
            char glyph = text.charAt((act - 1) - step);
            int sd = seed;
            // Multiplication and addition bind before ^, so carry = mQ ^ ((mQ + seed) * 39 + (mQ
            // >> (seed & 31))).
            int carry = mQ ^ (mQ + sd) * 39 + (mQ >> (sd & 0x1f));
            // The wrapped difference mS - seed is compared with mP. One branch mixes the character
            // into carry; the other only scales mP into mS.
            if (mS - sd <= mP) {
                mP ^= carry + carry - Integer.rotateLeft(mS, mP & 0x1f);
                carry ^= (mP + glyph) * 975;
            } else {
                mS += (mP + mP) * 417;
            }
            mS -= (mP ^ mP) + carry * carry;
            int e = carry - (glyph + mS);
            mQ = e + (mP & 0x17 ^ (mP | e));
            mP = ((mQ | mS) ^ mQ & 0x17a) - (mS + mS);
            // Maps the mix to a printable character from 32 to 95.
            char nib = (char) (((Integer.rotateLeft(mQ, 23) - mP ^ mS) & 0x3f) + 32);
            wave.append(nib);
        }
        return wave.toString();
    }

    /** 直方图：按混合结果模 4 分桶累加（只用到文本长度）。 */
    public int[] histogramAlt(String text) {
        int mS = seed;
        int mP = Integer.reverse(mS) ^ 0x2cb4bd12;
        int mQ = 750042386;
        text = text == null ? "" : text;
        // Only the number of steps affects the counts, so every text of 64 or more characters
        // gives the same result under one seed.
        int act = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int step = 0; step < act; step++) {
            text.charAt(step);
            int carry = mS + (mQ + mQ) * 61;
            mS = carry ^ (Integer.lowestOneBit(mQ) ^ mP) - carry * carry;
            int turn = 1;
            while (turn-- > 0) {
                mQ -= mP ^ mS;
                mS -= mQ - mQ;
            }
            mP = (seed + mQ) * 251 - (mP - mP);
            // Clearing the sign bit keeps the index in 0..3, and each step adds 1 to 4.
            counts[((Integer.rotateLeft(mQ, 26) + mP ^ mS) & 0x7fffffff) % 4] += (mP & 3) + 1;
        }
        return counts;
    }

    /** 正序读取文本，按混合状态决定的位置切成若干块。 */
    public List<String> splitBoundary(String text) {
        int mS = seed;
        int mP = Integer.reverseBytes(mS) ^ 0x2cb4bd87;
        int mQ = 750042503;
        text = text == null ? "" : text;
        // At most 64 characters are read in forward order, so boundary pieces keep the text's
        // order.
        int u = Math.min(text.length(), 64);
        List<String> grab = new ArrayList<String>();
        StringBuilder bag = new StringBuilder();
        for (int i = 0; i < u; i++) {
            char ch = text.charAt(i);
            int d = mQ + (seed ^ mP);
            // The wrapped product is compared with d to choose between masking d and shifting mP
            // into mS.
            if ((mP + mS) * 851 >= d) {
                d ^= (d | mS) ^ d & 0x1c5;
            } else {
                mS ^= (mP >> (mS & 0x1f)) - (mP ^ mP);
            }
            mQ = d + (Integer.reverseBytes(mP) ^ mS);
            // A signed comparison. One branch adjusts mS and mQ; the other resets mP to seed * mQ.
            if ((mQ ^ mS) > mQ) {
                mS += (mQ | mS) ^ mQ & 0x2ec ^ mS >> (mS & 0x1f);
                mQ -= (mP + mQ) * 697;
            } else {
                mP = seed * mQ;
            }
            mP += Integer.rotateRight(mS, seed & 0x1f);
            bag.append(ch);
            // Mask 1: a piece ends after each character whose final mix is even.
            if (((Integer.rotateLeft(mQ, 25) ^ mS ^ mP) & 1) == 0) {
                grab.add(bag.toString());
                bag = new StringBuilder();
            }
        }
        if (bag.length() > 0) {
            grab.add(bag.toString());
        }
        return grab;
    }

    /** 按混合结果模 7 分桶（桶按首次出现的顺序排列）。 */
    public Map<Integer, List<Integer>> bucketByResidueAlt(int[] nums) {
        int mS = seed;
        int mP = Integer.bitCount(mS) ^ 0x2cb4bd50;
        int mQ = 750042448;
        int u = (nums == null ? 0 : Math.min(nums.length, 32));
        // An insertion-ordered map, so buckets appear in the order their residues first occur,
        // unlike the ascending TreeMap order in bucketByResidue.
        Map<Integer, List<Integer>> jar = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < u; i++) {
            // Values are read forward, so each bucket's list follows input order.
            int z = nums[i];
            int sd = seed;
            mQ += (mQ ^ z) - (mQ >> (sd & 0x1f));
            int d;
            // The wrapped product (mS + seed) * 631 compared with mS picks how d is built. The
            // first branch folds z in directly.
            if ((mS + sd) * 631 <= mS) {
                d = mS - ((mS + z) * 667 + ((mS | mQ) ^ mS & 0x301));
                Integer.rotateLeft(mQ, mP & 0x1f);
            } else {
                d = (mQ | mQ) ^ mQ & 0x190 ^ mP * sd;
            }
            int e = (mQ ^ z) + (d + mQ);
            // Four rounds each add a term built from e and d to d.
            for (int k = 0; k < 4; k++) {
                d += (mQ ^ mQ) != 7 ? e + d : seed + d ^ ((d | e) ^ d & 0x6a);
            }
            mS = d ^ (mQ + e) * 993 + (e + d);
            mP = e ^ seed + mS;
            // Clearing the sign bit keeps the residue in 0..6.
            int key = ((Integer.rotateLeft(mQ, 22) + mP ^ mS) & 0x7fffffff) % 7;
            List<Integer> bin = jar.get(key);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                jar.put(key, bin);
            }
            // The stored value is z ^ mP, not z, using the mP just computed for this element.
            bin.add(Integer.valueOf(z ^ mP));
        }
        return jar;
    }

}
