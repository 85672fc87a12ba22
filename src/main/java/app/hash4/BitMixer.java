/*
 * Deterministic mixing routines that turn ints, longs, doubles, strings, arrays, matrices and maps
 * into scrambled numbers, strings, arrays or maps. Array and string methods start a few local
 * state words from the seed field and fixed constants, then advance them once per element, so
 * later outputs depend on earlier elements; the result comes from the per-step or final state.
 * Most inputs are capped at 32 elements, 64 characters or 16 by 16 cells, and null arrays, strings
 * and maps are treated as empty. Methods share no state except reading seed, and none calls
 * another, so calls can come in any order; mixWithHelper also calls HashMixer6.mixTail.
 */
package app.hash4;

import app.hash148.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Integer, array and string mixing functions driven by a fixed seed. */
public final class BitMixer {
    /**
     * Read by every method below and written by none of them, so results are repeatable for a
     * given seed value; changing this public field between calls changes every result.
     */
    public int seed = 142989;
    /**
     * hashStringSeeded declares a parameter with the same name, which shadows this field inside
     * that method.
     */
    public final long salt = 813453796L;

    /**
     * Maps each of the first 32 values to a mixed int, with each result also depending on the
     * state left by earlier elements, then sorts the mixed ints. A null array gives an empty
     * result, and the input array is only read.
     */
    public int[] sortHashes(int[] values, boolean descending) {
        int mix = this.seed;
        int v1 = Integer.reverse(mix) ^ 0x307c5581;
        int v2 = 813454721;
        // Output length is min(length, 32); elements past index 31 are ignored.
        int[] values2 = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int index2 = 0; index2 < values2.length; index2++) {
            int value = values[index2];
            int v3 = ((mix | value) ^ (mix & 935)) + (v1 ^ Integer.reverseBytes(mix));
            for (int k = 0; k < 2; k++) {
                v3 += ((mix | mix) ^ (mix & 208)) - (v2 >> (value & 31));
                v2 += Integer.rotateRight(v3, v2 & 31);
            }
            v2 ^= (v2 * mix);
            v1 = ((v3 | mix) ^ (v3 & 923)) ^ v3;
            int v2s = Integer.reverseBytes(v1);
            Integer.rotateRight(mix, value & 31);
            for (int i = 0; i < 3; i++) mix -= (this.seed + v2 - (v2s ^ mix));
            // Additive operators bind tighter than ^, so this is (rotateLeft(v2, 26) - v1) ^ mix.
            values2[index2] = Integer.rotateLeft(v2, 26) - v1 ^ mix;
        }

        // selection sort, largest first when descending, smallest first otherwise
        for (int i = 0; i < values2.length; i++) {
            // best tracks the index of the extreme element in values2[i..]; after pass i,
            // positions 0..i hold the final sorted prefix.
            int best = i;
            for (int j = i + 1; j < values2.length; j++) {
                // Strict comparison keeps the earliest index among equal values, so ties never
                // move best. Example, ascending on [5, 1, 3]: pass 0 picks index 1, giving [1, 5,
                // 3]; pass 1 picks index 2, giving [1, 3, 5].
                boolean better = descending ? values2[j] > values2[best] : values2[j] < values2[best];
                if (better) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back, which is harmless.
            int tmp = values2[i];
            values2[i] = values2[best];
            values2[best] = tmp;
        }
        return values2;
    }

    /**
     * Scales each of the first 32 inputs by a factor derived from the running mix state. Each
     * output keeps its input's sign, because the multiplier and the divisor are both positive.
     */
    public double[] hashDoubles(double[] values) {
        int mension = this.seed;
        int v1 = Integer.bitCount(mension) ^ 0x307c525d;
        int v2 = 813453917;
        int loopLimit = values == null ? 0 : Math.min(values.length, 32);
        double[] values2 = new double[loopLimit];
        for (int index = 0; index < values2.length; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the high word
            // holding the sign, the exponent and the upper mantissa bits does not feed v3 here.
            int bits = (int) Double.doubleToLongBits((values[index]));
            int v3 = mension + Integer.rotateLeft(mension, (mension & 31));
            v3 += Integer.rotateLeft(v1, v3 & 31) + bits;
            for (int i = 0; i < 2; i++) {
                // With i = 0 the shift is by zero, so the test is v2 >= v2 and the xor branch
                // always runs first. With i = 1 the arithmetic shift makes v2 >> 1 >= v2 true only
                // when v2 is zero or negative.
                if ((v2 >> (i & 31)) >= v2) v3 ^= Integer.rotateRight(v2, bits & 31) ^ (v2 + bits) * 575;
                else v2 = v3 ^ i;
            }
            Integer.rotateRight(v1, this.seed & 31);
            mension = v3 - (v2 << (v2 & 31));
            for (int numupd = 0; numupd < 4; numupd++) {
                // Four squaring rounds; int overflow wraps, as in all the arithmetic in this
                // class.
                mension = mension * mension + (v2 >> (v1 & 31));
            }
            int ur = Integer.rotateLeft(v1, this.seed & 31);
            v2 ^= ((v2 >>> (mension & 31)) - ur);
            // (x & 127) + 1 lies in 1..128 and the divisor |v1| + 1 is at least 1, so there is no
            // division by zero; Math.abs on the double avoids the overflow Math.abs(int) has at
            // Integer.MIN_VALUE. Example: input 2.0, masked value 3 and v1 = -1 give 2.0 * 4 / 2 =
            // 4.0. NaN and infinite inputs stay NaN and infinite.
            values2[index] = values[index] * (((Integer.rotateLeft(v2, 10) - v1 ^ mension) & 127) + 1.0D) / (Math.abs((double) v1) + 1.0D);
        }
        return values2;
    }

    /**
     * Produces min(length, 32) ints, each taken from the three state words after they are advanced
     * once per element, so later outputs depend on everything computed before them.
     */
    public int[] hashInts(int[] values) {
        int mix = this.seed;
        int seed_inv = Integer.reverseBytes(mix);
        int v1 = seed_inv ^ 0x307c5414;
        int v2 = 813454356;
        int[] values2 = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int index1 = 0; index1 < values2.length; index1++) {
            int value = values[index1];

            int s = v2 - (mix ^ v1);
            v2 = s - (Integer.rotateRight(s, v1 & 31) + Integer.rotateRight(s, s & 31));
            // Counts i down from 1 to 0, so the body runs twice.
            for (int i = 2; i-- > 0; ) {
                v1 -= v1 << (mix & 31);
                mix -= (this.seed + v1) * 889 - (mix >>> (v1 & 31));
            }
            // Rebuilds mix from v2 and v1 alone, replacing whatever value the inner loop left in
            // it.
            mix = (v2 | v1) ^ (v2 & 0xC1);
            v1 ^= (Integer.rotateRight(mix, this.seed & 31) - (v2 * v2));

            // Parsed as (rotateLeft(v2, 16) + v1) ^ mix.
            values2[index1] = Integer.rotateLeft(v2, 16) + v1 ^ mix;
        }
        return values2;
    }

    /**
     * Produces one output character for each of the first 64 input characters. Null is treated as
     * an empty string and gives an empty result.
     */
    public String hashText(String text2) {
        int v1 = this.seed;
        int v2 = Integer.bitCount(v1) ^ 0x307c53fd;
        int v3 = 813454333;
        if (text2 == null) text2 = "";
        int limit = Math.min(text2.length(), 64);
        StringBuilder result = new StringBuilder();
        for (char char1 : text2.substring(0, limit).toCharArray()) {
            v3 ^= (v1 * v1);
            v2 += ((v2 | v1) ^ (v2 & 502)) + (this.seed ^ v2);
            v2 -= (v3 >> (char1 & 31)) - ((v3 | v3) ^ (v3 & 342));
            v1 ^= ((v3 + char1) * 389);
            // Starting at 1 with a post-decrement test, this loop body runs exactly once.
            for (int i = 1; i-- > 0; ) {
                v2 = (v2 ^ (Integer.rotateRight(v2, v2 & 31) ^ Integer.rotateLeft(v1, v2 & 31))) + Integer.rotateLeft(v3, this.seed & 31);
            }
            v1 = v2 ^ char1;
            Integer.rotateRight(v2, char1 & 31);
            for (int k = 2; k-- > 0; ) {
                Integer.rotateLeft(v2, v3 & 31);
            }
            // x & 63 is 0..63, so every output character lies between space (32) and underscore
            // (95).
            result.append((char) (32 + ((Integer.rotateLeft(v3, 31) ^ v1 ^ v2) & 63)));
        }
        return result.toString();
    }

    /**
     * Mixes one int key into an int using only the key and seed; nothing carries over between
     * calls.
     */
    public int mixInt(int key) {
        int r = this.seed ^ key;
        int bits = Integer.bitCount(r) ^ 0x307c5476;
        int base = 813454454;
        for (int i = 0; i < 4; i++) {
            base += bits ^ bits;
        }
        int h = base - (this.seed + base) * 81;
        for (int i = 4; i-- > 0; ) {
            // Since r = seed ^ key, seed ^ r equals key. This branch is therefore chosen when key
            // <= 14, which includes every negative key, and the choice is the same on all four
            // passes. Example: key 3 takes the first branch, while key 100 rotates h four times by
            // its own low five bits.
            if ((this.seed ^ r) <= 14) {
                h = (Integer.lowestOneBit(key) ^ r) + Integer.rotateRight(bits, key & 31);
            } else h = Integer.rotateRight(h, h & 31);
        }
        r = r & 63 ^ (r | key);
        // >> binds tighter than ^, so this is bits - ((h * key) ^ (h >> (r & 31))).
        int h2 = bits - (h * key ^ h >> (r & 31));
        int h3 = h2 - (key + h2) * 387;
        // Parsed as (rotateLeft(h, 30) + h3) ^ (r - (h3 ^ r)), because + and - bind tighter than
        // ^.
        return Integer.rotateLeft(h, 30) + h3 ^ r - (h3 ^ r);
    }

    /**
     * Walks the first 64 characters from the last one back to the first and emits one character in
     * 32..95 per input character; null gives an empty string.
     */
    public String digestText(String text2) {
        int v1 = this.seed;
        int v2 = Integer.bitCount(v1);
        int v3 = 813454434;
        v2 = (v2 ^ 0x307c5462);
        int limit = text2 == null ? 0 : Math.min(text2.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Reverse index: for "abc" the loop sees 'c', then 'b', then 'a'. For a longer string
            // it reverses only the first 64 characters, not the last 64.
            char char1 = text2.charAt((limit - 1) - index);
            // Each entry adds v3 >> (entry & 31) to v2; the second entry is zero, so it adds v3
            // unshifted.
            int[] last = new int[]{v2 ^ Integer.reverseBytes(v1), v3 - v3, (char1 + v1) * 821, v3 * v2};
            for (int l : last) v2 += (v3 >> (l & 31));
            v3 -= (Integer.bitCount(v1) ^ v2) + (Integer.lowestOneBit(this.seed) ^ v2);
            // Runs once with k = 0, so v1 * k is 0 and the else branch is taken, adding v1 + (v3 ^
            // (v3 & 722)) to v1.
            for (int k = 1; k-- > 0; ) {
                if (v1 * k >= 4) v2 -= (Integer.bitCount(v3) ^ v1) - v3 * char1;
                else v1 += (v1 ^ k) + ((v3 | k) ^ (v3 & 722));
            }
            v2 += ((v2 + v1) * 437 - ((v3 + v3) * 119));
            v2 += ((v3 + v1) * 921 + (v1 + v2) * 785);
            v1 -= (v2 + v2) * 837;
            result.append((char) (32 + ((Integer.rotateLeft(v3, 21) + v2 ^ v1) & 63)));
        }
        return result.toString();
    }

    /**
     * Hashes at most the top-left 16 by 16 cells. Rows may differ in length, and null rows are
     * skipped. Cells are visited row by row, and each one updates the three state words.
     */
    public long hashMatrix(int[][] matrix) {
        int mension = this.seed;
        int Le = Integer.bitCount(mension) ^ 0x307c5285;
        int WDS = 813453957;
        int loop1 = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int index1 = 0; index1 < loop1; index1++) {
            int[] row = matrix[index1];
            if (row == null) continue;
            int loop2 = Math.min(row.length, 16);
            for (int index2 = 0; index2 < loop2; index2++) {
                int value = matrix[index1][index2];
                int rev = Integer.reverse(this.seed) ^ mension;
                int shift = Le & 31;
                int mixed = WDS ^ rev - Integer.rotateRight(Le, shift);
                int acc = mixed + (mension - mixed + Le * value);
                // The selector is masked to 0..3; the value 0 falls to default and leaves the
                // state unchanged.
                switch (((mension | Le) ^ (mension & 161)) & 3) {
                    case 1 -> {
                        Le += (mension + value) * 429 + (acc ^ this.seed);
                    }
                    case 2 -> {
                        mension = acc << shift;
                    }
                    case 3 -> {
                        Le -= Le + Le - (acc >>> (value & 31));
                    }
                    default -> {
                    }
                }
                int rot2 = Le + (Integer.rotateRight(Le, Le & 31) + Integer.rotateRight(mension, this.seed & 31));
                WDS = mension + this.seed + (this.seed + Le);
                for (int k = 4; k-- > 0; ) {
                    WDS ^= (rot2 + WDS) * 129 - (mension - rot2);
                }
                // Parsed as rot2 - ((value + mension) ^ (lowestOneBit(seed) ^ WDS)).
                Le = rot2 - (value + mension ^ (Integer.lowestOneBit(this.seed) ^ WDS));
            }
        }
        // Packs two ints into a long, with the folded state in the high 32 bits and WDS in the low
        // 32. Masking with 0xFFFFFFFFL stops sign extension: for WDS = -1 the low part is
        // 0x00000000FFFFFFFF instead of -1L, which would overwrite the high half.
        return ((long) (Integer.rotateLeft(WDS, 31) + Le ^ mension) << 32) ^ (WDS & 0xFFFFFFFFL);
    }

    /**
     * Mixes two ints, then xors a derived int with the gcd of two positive longs built from the
     * inputs.
     */
    public long hashPair(int seed1, int seed2) {
        int n1 = seed1 ^ seed2 ^ this.seed;
        int rev = Integer.reverseBytes(n1) ^ 0x307c54c7;
        int n2 = rev ^ (813454535 << (this.seed & 31)) - (n1 >>> (rev & 31));
        for (int k = 0; k < 2; k++) {
            if (n1 + k > k) n2 ^= n1;
            else n2 -= n1 ^ n2;
        }
        int n3 = (n2 >>> (n2 & 31)) + (n1 + n2) * 675;
        int n4 = n1 + (n2 + seed1);
        int n5 = n3 ^ ((n3 | n4) ^ n3 & 0x198 ^ n2 - seed1);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // makes both operands at least 1, so the gcd loop starts from nonzero values.
        long mx = Math.abs((long) seed1) + (n4 & 255) + 1L;
        long my = Math.abs((long) seed2) + (n5 & 255) + 1L;
        // Euclid's algorithm
        while (my != 0) {
            long oldMy = my;
            // Standard remainder step; when my reaches 0, mx holds the gcd. Example: (12, 8)
            // becomes (8, 4), then (4, 0), giving 4.
            my = mx % my;
            mx = oldMy;
        }
        // The int expression n4 ^ (rotateLeft(n5, 16) + n2) is sign-extended to long before the
        // xor, so a negative value flips all upper 32 bits of the gcd.
        return mx ^ (n4 ^ Integer.rotateLeft(n5, 16) + n2);
    }

    /**
     * Hashes a long array.
     */
    public long hashLongs(long[] values) {
        // The two halves of each element are folded together and then fed through a chain of three
        // state words; at most 32 elements are read.
        int v1 = this.seed;
        int WDS = Integer.bitCount(v1) ^ 0x307c51f8;
        int v2 = 813453816;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Xors the high 32 bits into the low 32 and truncates, so both halves of every long
            // influence the mix.
            int v3 = (int) (v ^ (v >>> 32));
            int v4 = WDS + (v1 + this.seed) * 521;
            v1 -= ((v1 | v3) ^ (v1 & 123)) - (v1 - v3);
            for (int k = 0; k < 2; k++) {
                if (v4 << (v1 & 31) == k) v2 += v2 - v3 ^ (v2 ^ v4);
                else v4 -= (v1 >> (v4 & 31));
            }
            if (v1 << (v3 & 31) != v4) {
                v2 += (v1 + v2);
                WDS = v4 + (Integer.lowestOneBit(v3) ^ v4);
            } else WDS = v4 - (v1 * v2 + this.seed * v2);
            v2 ^= (v3 + v2);
        }
        // Same packing as the other long results: a derived int in the high half and v2, unsigned,
        // in the low half.
        return ((long) (Integer.rotateLeft(v2, 5) + WDS ^ v1) << 32) ^ (v2 & 0xFFFFFFFFL);
    }

    /**
     * Combines two integers into one mixed value.
     */
    public int combineInts(int a, int b) {
        // Later steps start from a ^ b ^ seed, so swapping a and b changes only the terms that
        // read a directly.
        int mixed = a ^ b ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x307c534a;
        int acc = 813454154;
        int step1 = bits - ((bits ^ mixed) + (mixed >> (bits & 31)));
        int step2 = step1 + (mixed - step1 + (Integer.highestOneBit(this.seed) ^ 0x307c534a));
        int step3 = step2 + ((0x307c534a ^ a) + (this.seed + step2));
        for (int j = 0; j < 4; j++) {
            // Subtracts the same amount four times, so acc ends as its start value minus 4 *
            // (step3 - seed), with wraparound.
            acc -= step3 - this.seed;
        }

        int tail = mixed + (a ^ mixed);
        for (int j = 3; j-- > 0; ) {
            // tail - tail ^ tail parses as (tail - tail) ^ tail, which is tail, so each pass xors
            // in step3 shifted by j = 2, 1, 0. The loop leaves tail ^ (step3 << 2) ^ (step3 << 1)
            // ^ step3.
            tail = step3 << (j & 31) ^ (tail - tail ^ tail);
        }
        // Parsed as (rotateLeft(acc, 1) - step3) ^ tail.
        return Integer.rotateLeft(acc, 1) - step3 ^ tail;
    }

    /**
     * Reads the first 32 values from last to first, assigns each to one of 12 buckets and stores v
     * ^ v1 rather than the original value. The LinkedHashMap orders buckets by first use, and each
     * list keeps processing order; buckets that are never hit are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int r = this.seed;
        int v1 = Integer.reverseBytes(r) ^ 0x307c52f5;
        int v2 = 813454069;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[(len - 1) - i];
            int sum = r + v1;
            int t = v2 - sum * 403;
            v2 = t - (t >> (v1 & 31));
            int u = r + v2 ^ sum * 363;
            r = u + (Integer.lowestOneBit(v) ^ u);
            for (int k = 3; k > 0; k--) {
                // r ^ r is zero, so the else branch runs on all three passes, with k = 3, 2, 1.
                if ((r ^ r) > 30) v2 += (v1 ^ v2);
                else v1 = (v1 & 58 ^ (v1 | k)) + this.seed * r;
            }
            // Clearing the sign bit makes the operand non-negative, so % 12 gives 0..11; Java's %
            // would otherwise return negative results for negative operands.
            int bucket = ((Integer.rotateLeft(v2, 10) - v1 ^ r) & Integer.MAX_VALUE) % 12;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ v1);
        }
        return groups;
    }

    /**
     * Counts tokens under keys built from the trimmed token plus a hex suffix taken from the
     * running state, so identical tokens at different positions may land under different keys.
     * Reads at most 32 tokens, and keys keep first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int mension = this.seed;
        int WDS = Integer.reverse(mension) ^ 0x307c5523;
        int Le = 813454627;
        int loopLimit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < loopLimit; i++) {
            String token = tokens[i];
            // A null token hashes as 0 and later contributes an empty string before the suffix.
            int tokenHash = token == null ? 0 : token.hashCode();
            int reduced = mension - ((WDS ^ this.seed) + (Le ^ WDS));
            Le = reduced >> (this.seed & 31);
            mension = Le - reduced;
            for (int k = 3; k-- > 0; ) {
                if ((Integer.bitCount(this.seed) ^ mension) >= Le) WDS ^= mension << (Le & 31) ^ mension + Le;
                else Le ^= mension ^ Le ^ mension - this.seed;
            }
            WDS = (WDS + ((WDS + tokenHash) * 565 ^ (WDS * mension)));
            for (int k = 2; k-- > 0; ) {
                Le += (Le + Le);
                WDS -= ((mension | WDS) ^ (mension & 782)) + (this.seed + WDS) * 229;
            }
            WDS = WDS ^ Le - WDS - (mension >>> (tokenHash & 31));

            // x & 31 is 0..31, so the suffix is one or two lowercase hex digits, from "0" to "1f".
            // Example: token " ab " with masked value 26 gives the key "ab1a".
            String squery = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(Le, 21) - WDS ^ mension) & 31);
            Integer previous = counts.get(squery);
            // The first occurrence stores 1, and each repeat adds one to the stored count.
            counts.put(squery, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    /**
     * Reads the first 32 longs from last to first, folds each to an int and returns the three
     * state words packed into one long.
     */
    public long foldLongs(long[] values) {
        int mension = this.seed;
        int rae = Integer.reverse(mension) ^ 0x307c51e7;
        int Le = 813453799;
        int loopLimit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < loopLimit; i++) {
            long value = values[(loopLimit - 1) - i];
            int fold = (int) (value ^ (value >>> 32));
            rae ^= (Le + mension) * 523;
            // Le - Le is zero, so Le becomes the negated square of mension.
            Le = (Le - Le) - (mension * mension);
            switch ((mension * Le) & 3) {
                case 0 -> Le = this.seed * mension - (rae >> (Le & 31));
                case 1 -> Le ^= Integer.rotateRight(Le, this.seed & 31) - (Le + mension);
                case 2 -> Le ^= (rae + rae) - (fold ^ rae);
                case 3 -> mension = (rae | rae) ^ (rae & 858);
                default -> mension -= rae + mension;
            }
            rae = rae ^ (Le + Le);
            Le -= (mension * mension ^ (this.seed * rae));
        }
        // Same high/low packing as the other long results, with Le unsigned in the low 32 bits.
        return ((long) (Integer.rotateLeft(Le, 9) ^ mension ^ rae) << 32) ^ (Le & 0xFFFFFFFFL);
    }

    /**
     * Single-int mixer; no state carries over between calls.
     */
    public int mixValue(int val) {
        int n = this.seed ^ val;
        int m = 0x307c5376 ^ Integer.bitCount(n);
        // n - n cancels, so n2 always starts from the constant whatever the input.
        int n2 = n - n + 1711410650;
        int n3 = n - ((Integer.bitCount(val) ^ n2) + (n2 >>> (val & 31)));
        for (int k = 4; k-- > 0; ) {
            // Four passes, with k = 3 down to 0. The ternary picks one of two updates per pass by
            // comparing (n3 + k) * 663, with wraparound, against n3.
            n2 += (n3 + k) * 663 > n3 ? (Integer.reverse(n2) ^ m) - (n2 + n3) * 929 : (n2 >> (n2 & 31)) + (n2 + n2);
        }
        int shifted = n2 >>> (m & 31);
        // Parsed as (n2 - val) & 3; selectors 2 and 3 both take default.
        switch (n2 - val & 3) {
            case 0 -> n3 = (shifted + val) * 781 + (shifted ^ shifted);
            case 1 -> shifted = n2 - shifted - (n2 ^ n2);
            default -> n3 -= n2 + this.seed;
        }
        // Parsed as rotateLeft(val + shifted, 21) ^ n3 ^ shifted; case 1 changes shifted, so it
        // changes this result too.
        return Integer.rotateLeft(val + shifted, 21) ^ n3 ^ shifted;
    }

    /**
     * Copies each entry into a new LinkedHashMap, renaming its key to prefix + key + hex suffix
     * and storing its value as a string; the input map is only read. The suffixes chain through
     * the state words, so they depend on the input's iteration order.
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        int v1 = this.seed;
        int v2 = Integer.bitCount(v1) ^ 0x307c51eb;
        int v3 = 813453803;
        Map<String, String> out2 = new LinkedHashMap<>();
        // A null map yields a new empty map, and a null prefix is treated as empty.
        if (input == null) return out2;
        String mfix = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int k = 3; k-- > 0; ) {
                v2 -= (v3 - v1);
                v1 += (v2 >>> (v2 & 31));
            }
            int mixed = (v3 & 493 ^ (v3 | v1) ^ v2 * h) - ((v2 + h) * 383 + (v2 >>> (this.seed & 31)));
            v1 -= (mixed - mixed);
            int folded = mixed ^ v1 * mixed;
            v3 = folded ^ (h + v1) * 287 - (folded << (this.seed & 31));
            int resultKey = Integer.rotateLeft(v3, 14) + v2 ^ v1;
            // If two entries produce the same new key, put keeps the later value.
            out2.put(mfix + key + Integer.toHexString(resultKey), String.valueOf(e.getValue()));
        }
        return out2;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, ending a piece after a character
     * whenever a state-derived value is even. Joining the pieces gives back the first 64
     * characters; null or empty input gives an empty array.
     */
    public String[] splitWords(String text2) {
        int m = Integer.reverse(this.seed) ^ 0x307c550b;
        StringBuilder sb = new StringBuilder();
        List<String> out = new ArrayList<>();
        int lim = text2 == null ? 0 : Math.min(text2.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = text2.charAt(i);
            int x = (m + 813454603) * 253;
            m = (m + x - ((0x307c550b | x) ^ 10) ^ (c)) - (x ^ 0x307c550b);
            m = m + (m - m);
            sb.append(c);
            // Java's % keeps the sign, so odd negative values give -1; the test is true exactly
            // for even values, negative ones included.
            if ((Integer.rotateLeft(813454603, 14) + m ^ x) % 2 == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last piece, which did not end on an even split value.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, processed from last
     * to first; null gives an empty string.
     */
    public String scrambleText(String text2) {
        int v = this.seed;
        int w = Integer.reverse(v) ^ 0x307c5440;
        int y = 813454400;
        int lim = text2 == null ? 0 : Math.min(text2.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = text2.charAt((lim - 1) - i);
            int m = v - y + (this.seed ^ y);
            for (int j = 0; j < 4; j++) {
                m -= ((w | c) ^ (w & 536)) + (w + y) * 443;
            }
            y ^= m + c;
            // Parsed as m ^ ((c ^ y) + (reverse(seed) ^ m)).
            v = m ^ (c ^ y) + (Integer.reverse(this.seed) ^ m);
            out.append((char) (32 + ((Integer.rotateLeft(y, 5) ^ v ^ w) & 63)));
        }
        return out.toString();
    }

    /**
     * Produces min(max(length, 0), 64) longs, so a negative or zero length gives an empty list.
     * The local seed shadows the field and starts as this.seed ^ length, so the same field value
     * with a different length gives a different sequence.
     */
    public List<Long> expandSequence(int length) {
        int seed = this.seed;
        seed ^= length;
        int marginal = Integer.bitCount(seed) ^ 0x307c5597;
        int fingerprint = 813454743;
        List<Long> results = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int index1 = 0; index1 < limit; index1++) {
            // Equality check against the running fingerprint; when it matches, fingerprint and the
            // local seed get an extra update.
            if ((marginal ^ index1) == fingerprint) {
                fingerprint ^= seed - seed - (fingerprint + seed) * 337;
                seed += Integer.highestOneBit(marginal) ^ fingerprint ^ Integer.rotateRight(seed, this.seed & 31);
            }
            // fingerprint ^ (seed ^ fingerprint) reduces to seed, so fingerprint takes the local
            // seed's value.
            fingerprint ^= (seed ^ fingerprint);
            int[] parts = {fingerprint ^ index1, seed + fingerprint};
            for (int part : parts) {
                Integer.rotateRight(seed, part & 31);
            }
            // Parsed as (this.seed * fingerprint - (reverse(index1) ^ fingerprint)) ^ (this.seed *
            // fingerprint + (fingerprint ^ seed)), where the last seed is the local variable.
            marginal = this.seed * fingerprint - (Integer.reverse(index1) ^ fingerprint) ^ this.seed * fingerprint + (fingerprint ^ seed);
            // The derived int goes in the high 32 bits, and fingerprint, masked to avoid sign
            // extension, in the low 32.
            long packed = (((long) (((Integer.rotateLeft(fingerprint, 7) - marginal) ^ seed)) << 32) ^ (fingerprint & 0xFFFFFFFFL));
            results.add(packed);
        }
        return results;
    }

    /**
     * Reads the first 32 longs from last to first, folds each to an int and chains it through s
     * and v1; r keeps its start value throughout.
     */
    public long hashLongArray(long[] values) {
        int v1 = this.seed;
        int r = Integer.bitCount(v1) ^ 0x307c55b3;
        int s = 813454771;
        int len1 = values == null ? 0 : Math.min(values.length, 32);
        for (int index1 = 0; index1 < len1; index1++) {
            long value = values[(len1 - 1) - index1];
            int v = (int) (value ^ (value >>> 32));
            s -= s * r;
            Integer.highestOneBit(r);
            for (int i = 3; i-- > 0; ) {
                v1 = (r >> (v1 & 31)) - ((r + r) * 305);
            }
            int shifted = s << (v1 & 31);
            int t = shifted - ((shifted << (shifted & 31)) - (Integer.reverseBytes(v) ^ shifted));
            s = t - (Integer.rotateRight(v1, r & 31) ^ (this.seed * t));
        }
        // Same high/low packing, with s unsigned in the low half.
        return (((long) ((Integer.rotateLeft(s, 14) - r) ^ v1)) << 32) ^ (s & 0xFFFFFFFFL);
    }

    /**
     * Single-int mixer whose branch depends on the input, so nearby inputs can take different
     * paths.
     */
    public int mixRound(int input) {
        int input2 = input ^ this.seed;
        Integer.reverseBytes(input2);
        int v = 0x307c5413 | this.seed;
        // Parsed as 0x307c5413 ^ ((input2 ^ v) + (v + v)).
        int r = 0x307c5413 ^ (input2 ^ v) + (v + v);
        int w;
        // Signed comparison after a left shift by seed & 31; the shift can move bits into the sign
        // position, so the branch depends on both the input and seed.
        if ((r << (this.seed & 31)) >= input2) {
            input2 ^= v - this.seed;
            w = r * input2 ^ v;
        } else w = v - (v - r);
        w ^= Integer.rotateRight(input2, w & 31);
        // Parsed as input2 ^ (rotateLeft(r, 31) + w).
        return input2 ^ Integer.rotateLeft(r, 31) + w;
    }

    /**
     * Returns 14 weighted counters over the first 64 characters; null or empty input gives all
     * zeros. Each character adds 1 to 4 to one counter, so the total lies between lim and 4 * lim.
     */
    public int[] histogram(String text2) {
        int v1 = this.seed;
        int v2 = Integer.reverse(v1) ^ 0x307c5546;
        int v3 = 813454662;
        int lim = text2 == null ? 0 : Math.min(text2.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < lim; i++) {
            char c = text2.charAt(i);
            v2 = (v3 - v1) - (v2 * c);
            v1 += v1;
            v3 = v3 + (((v3) | (v1)) ^ (v3 & 507)) - (v2 + v2);
            if ((v3 ^ c) == v2) {
                v1 += ((Integer.lowestOneBit(v2) ^ v2) - ((v2 + v3) * 703));
                v2 = ((((v2 | v2) ^ (v2 & 391)) ^ (this.seed ^ v3)) ^ v2);
            } else {
                v3 = v3 + (v1 >> (v3 & 31));
            }
            // The sign bit is cleared before % 14, so the index is 0..13 and always inside counts.
            int val = ((Integer.rotateLeft(v3, 25) + v2 ^ v1) & Integer.MAX_VALUE) % 14;
            // (v2 & 3) + 1 is the weight, 1..4. Example: a v2 whose low bits are binary 10 adds 3.
            counts[val] = counts[val] + ((v2 & 3) + 1);
        }
        return counts;
    }

    /**
     * Returns running totals: each element yields a packed long that is subtracted from run, and
     * out[i] holds run after i + 1 elements.
     */
    public long[] accumulateLongs(int[] values) {
        int v1 = this.seed;
        int r = Integer.reverseBytes(v1) ^ 0x307c54a4;
        int v2 = 813454500;
        int loopLimit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[loopLimit];
        // run starts at zero; if the packed values were 5 and 3, out would be [-5, -8]. Long
        // overflow wraps.
        long run = 0;
        for (int i = 0; i < loopLimit; i++) {
            int value = values[i];
            int n = v1 | value;
            r ^= (v1 & 338 ^ n) + (r << (value & 31));
            int y = (r >>> (v2 & 31)) - (r + r) * 877;
            int rr = r | r;
            // Each of the four entries supplies a shift amount, masked to 0..31, for the next
            // step.
            int[] shifts = {(this.seed | v1) ^ v1 & 262, n ^ v1 & 12, v1 + y, r & 666 ^ rr};
            for (int shift : shifts) {
                y -= y << (shift & 31);
            }
            v2 = y + (Integer.lowestOneBit(y) ^ r);
            int rot = v2 & 31;
            v1 = (v1 + (Integer.rotateLeft(v1, rot) + Integer.rotateRight(v2, this.seed & 31))
                    ^ (r & 495 ^ rr ^ ((v2 | r) ^ v2 & 903))) - Integer.rotateLeft(v2, rot);
            // Packs a derived int in the high half and v2, unsigned, in the low half before
            // subtracting it from the running total.
            run -= (((long) (Integer.rotateLeft(v2, 22) - r ^ v1) << 32) ^ (v2 & 0xFFFFFFFFL));
            out[i] = run;
        }
        return out;
    }

    /**
     * Visits at most 16 rows of up to 16 columns each, skipping null rows, and returns v3 packed
     * with a derived int.
     */
    public long hashGrid(int[][] grid) {
        int v1 = this.seed;
        int v2 = Integer.bitCount(v1) ^ 0x307c54aa;
        int v3 = 813454506;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int index1 = 0; index1 < rows; index1++) {
            int[] row = grid[index1];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int index2 = 0; index2 < cols; index2++) {
                int value = grid[index1][index2];
                v1 = (((v2 | v1) ^ (v2 & 146)) ^ v1);
                for (int k = 3; k > 0; k--) {
                    if ((Integer.highestOneBit(v2) ^ v3) != 26) v3 = v3 ^ (v1 * v3);
                    else v2 = v2 ^ (v2 ^ k) + (v3 >>> (v3 & 31));
                }
                v2 = v2 - (this.seed ^ v3);

                for (int k = 0; k < 3; k++) {
                    // v1 ^ v1 is zero, which is below 28, so all three passes set v2 to (v1 +
                    // value) * 729.
                    if ((v1 ^ v1) < (28)) v2 = ((v1 + value) * 729);
                    else v3 = v3 - (v1 - k);
                }
                v2 = Integer.rotateLeft(v2, value & 31) ^ v2;
                v2 = Integer.lowestOneBit(v2) ^ v2 ^ (value * v3 ^ v2);
            }
        }
        // Derived int in the high half and v3, unsigned, in the low half.
        return ((long) (Integer.rotateLeft(v3, 5) - v2 ^ v1) << 32) ^ (v3 & 0xFFFFFFFFL);
    }

    /**
     * Mixes two ints and returns a derived int xored with the gcd of two positive longs built from
     * a and b.
     */
    public long hashPairMod(int a, int b) {
        int n1 = a ^ b ^ this.seed;
        int bits = Integer.bitCount(n1) ^ 0x307c541a;
        int n2 = bits ^ (0xc ^ bits * a);
        int loop2 = 4;
        // The do-while runs with loop2 = 4, 3, 2, 1, four passes in total.
        do {
            n1 ^= n2 + n1;
            n2 ^= (n2 + n2) - (n1 + loop2);
        } while (--loop2 > 0);
        int n3 = n1 * a;
        int MOD = Integer.rotateRight(813454362, n2 & 31) + ((n3 | a) ^ (n3 & 9));
        int n4 = n3 ^ (813454362 >> (n3 & 31)) - (n3 + MOD) * 541;
        int n5 = n4 ^ ((MOD | n4) ^ (MOD & 737)) + (Integer.reverseBytes(this.seed) ^ 0x307c541a);
        for (int k = 0; k < 2; k++) {
            if (Integer.rotateLeft(n5, 26) >= k) MOD += Integer.rotateRight(MOD, a & 31) - (Integer.lowestOneBit(MOD) ^ MOD);
            else n5 -= MOD * k;
        }
        long mx = Math.abs((long) a) + (n5 & 255) + 1L;
        // The second operand is |b| + 27, so it is at least 27 and the gcd loop never starts at
        // zero.
        long my = Math.abs((long) b) + 26 + 1L;
        // Euclid's remainder loop; mx ends as the gcd.
        while (my != 0) {
            long oldMy = my;
            my = mx % my;
            mx = oldMy;
        }
        // Parsed as mx ^ (n5 ^ (rotateLeft(813454362, 17) + MOD)), with the int sign-extended to
        // long.
        return mx ^ (n5 ^ Integer.rotateLeft(813454362, 17) + MOD);
    }

    /**
     * Transforms the first 32 ints into an array of the same count, chaining state from each
     * element to the next; null gives an empty array.
     */
    public int[] transformInts(int[] v) {
        int mix = this.seed;
        int n1 = Integer.reverse(mix);
        n1 = n1 ^ 0x307c5437;
        int n2 = 813454391;
        int[] out = new int[v == null ? 0 : Math.min(v.length, 32)];
        for (int j = 0; j < out.length; j++) {
            int value = v[j];
            int step = mix - ((n2 | mix) ^ n2 & 727 ^ (this.seed ^ n1)) - n1 * n2;
            // The selector is masked to 0..3 and each value has a case; of these, only case 3
            // reads the element value.
            switch ((n2 >>> (n1 & 31)) & 3) {
                case 0 -> n1 = step + n2;
                case 1 -> n1 = Integer.rotateLeft(n2, n2 & 31);
                case 2 -> n1 = Integer.rotateLeft(n1, n2 & 31);
                case 3 -> n2 = step * value - (n2 ^ n1);
            }
            n2 -= (n1 + n1 + (n1 - value));
            mix = Integer.rotateLeft(n2, step & 31);
            out[j] = Integer.rotateLeft(n2, 15) - n1 ^ mix;
        }
        return out;
    }

    /**
     * Reads the first 32 values from last to first into three buckets held in a TreeMap, so keys
     * iterate in ascending order 0, 1, 2; each list stores v ^ v2.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int v1 = this.seed;
        int v2 = Integer.reverse(v1) ^ 0x307c5509;
        int v3 = 813454601;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[(len - 1) - i];

            v1 += (v1 + v);
            // rotateLeft(v1, v1 & 31) & 3 picks one of three updates; selectors 2 and 3 share
            // default.
            switch ((Integer.rotateLeft(v1, v1 & 31) & 3)) {
                case 0 -> v2 = v2 - (v2 * v ^ (v2 ^ v3));
                case 1 -> v1 -= (v2 + v - (Integer.reverse(this.seed) ^ v1));
                default -> v3 ^= (v1);
            }
            v1 = v1 - (v2 ^ v3 ^ ((v3 | v3) ^ (v3 & 831)));
            v2 = Integer.rotateRight(v1, this.seed & 31);
            // The sign bit is cleared so that % 3 yields 0..2.
            int bucket = ((Integer.rotateLeft(v3, 2) + v2 ^ v1) & Integer.MAX_VALUE) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ v2);
        }
        return groups;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters, reading forward;
     * null gives an empty string.
     */
    public String mixText(String text2) {
        int v3 = this.seed;
        int v2 = Integer.reverseBytes(v3) ^ 0x307c5327;
        int v1 = 813454119;
        int lim = text2 == null ? 0 : Math.min(text2.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = text2.charAt(i);
            v1 = (v1 + (this.seed ^ v3));
            int m = (((v2 + c) * 531) - ((v1 | v2) ^ (v1 & 311)));
            v3 = v3 + m ^ v1 >> (c & 31);
            // Three squaring rounds that feed v3 and v2 back into v1; overflow wraps.
            for (int j = 0; j < 3; j++) {
                int d = v1 - (v3 - v2);
                v1 = d * d + (Integer.lowestOneBit(v2) ^ v3);
            }
            out.append((char) (32 + ((Integer.rotateLeft(v1, 30) ^ v3 ^ v2) & 63)));
        }
        return out.toString();
    }

    /**
     * Runs the input through HashMixer6.mixTail first, then mixes that result with seed; a new
     * helper is created on each call.
     */
    public int mixWithHelper(int input) {
        HashMixer6 helper = new HashMixer6();
        int scrambledInput = helper.mixTail(input);
        int scrambled = this.seed ^ scrambledInput;
        int var = Integer.reverse(scrambled) ^ 0x307c548a;
        int mask = 813454474;
        int check = ((var >>> (scrambledInput & 31)) + (this.seed + scrambled));
        check = scrambled * scrambledInput - (check ^ Integer.reverse(check));
        Integer.highestOneBit(scrambledInput);
        for (int j = 0; j < 4; j++) {
            check = check ^ (check * check) ^ (mask - scrambled);
        }

        // When the helper output equals this constant, mask is set to 128. mask & 31 is then 0, so
        // the shift in the return leaves check unchanged.
        if (-1355320548 == scrambledInput) {
            scrambled = scrambled - ((mask + check) * 821 + (scrambled + scrambled));
            mask = ((1 << 7));
        } else {
            // scrambled - (scrambled - check) equals check, even with wraparound, so scrambled
            // takes check's value.
            scrambled = scrambled - (scrambled - check);
        }
        // Parsed as (((mask + scrambled) * 99) - (check >>> (mask & 31))) ^ check ^ (scrambled ^
        // rotateLeft(mask, 25)).
        return ((mask + scrambled) * 99) - (check >>> (mask & 31)) ^ check ^ (scrambled ^ Integer.rotateLeft(mask, 25));

    }

    /**
     * Hashes the first 64 characters with a caller-supplied salt xored into seed. For null or
     * empty input, only the initial state words feed the return.
     */
    public int hashStringSeeded(String s, int salt) {
        int n = salt ^ this.seed;
        int m = Integer.bitCount(n) ^ 0x307c53c0;
        int h = 813454272;
        int limit = s == null ? 0 : Math.min(s.length(), 64);
        for (int index = 0; index < limit; index++) {
            int c = s.charAt(index);
            m = ((h | n) ^ (h & 446)) - ((m | n) ^ (n & 846));
            for (int i = 3; i > 0; i--) {
                // Three passes per character, with i = 3, 2, 1; the test is recomputed on each
                // pass because h can change.
                if (((h | i) ^ (h & 570)) >= 23) h = h ^ (h << (n & 31));
                else m -= ((h >>> (h & 31)) ^ (Integer.rotateLeft(m, i & 31)));
            }
            n = n + (m << (this.seed & 31));
            h = h + (((this.seed ^ m ^ (h | n) ^ (h & 499))) - Integer.rotateRight(n, c & 31));
        }
        // Parsed as (rotateLeft(h, 13) + m) ^ n.
        return Integer.rotateLeft(h, 13) + m ^ n;
    }

    /**
     * Single-int mixer with a fixed two-pass loop; no state carries over between calls.
     */
    public int mixIndex(int idx) {
        int n = this.seed ^ idx;
        int h = Integer.reverseBytes(n) ^ 0x307c5559;
        int m = 813454681;
        m = m + (Integer.rotateRight(h, idx & 31) + ((m + h) * 715));
        int val2 = m ^ Integer.bitCount(h) ^ (m + n) * 991;
        m = val2 + ((h ^ h) + n * val2);
        // Counts i down from 1 to 0, so n is updated twice.
        for (int i = 2; i-- > 0; ) {
            int t = h + m - (h - n);
            n = t - ((t + h) * 987 - (m + m) * 327);
        }
        return Integer.rotateLeft(m - (this.seed * h + (idx + h)), 9) ^ n ^ h;
    }

    /**
     * Works like accumulateLongs: out[index] is the running total after subtracting each element's
     * packed value, and long overflow wraps.
     */
    public long[] cumulativeLongs(int[] values) {
        int h = this.seed;
        int n = Integer.reverse(h) ^ 0x307c549e;
        int m = 813454494;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long run = 0;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            // (m + m) & 3 selects the update for this element from the state left by the previous
            // one.
            int op = (m + m) & 3;
            switch (op) {
                case 0 -> h += ((m + value) * 613) ^ (this.seed * n);
                case 1 -> m = n - n;
                case 2 -> h = (h + n) * 565;
                case 3 -> n = Integer.rotateLeft(n, value & 31) + ((h | h) ^ (h & 901));
                default -> n = Integer.rotateLeft(n, this.seed & 31) + (n + m) * 761;
            }
            int sum = n + m;
            int t = m ^ (sum ^ m >> (this.seed & 31));
            n ^= (h + value) * 453;
            m = t - (t ^ this.seed ^ h >>> (t & 31));
            h -= (m << (h & 31)) - (value ^ n);
            // Derived int in the high half and m, unsigned, in the low half, subtracted from run.
            run -= ((((long) (Integer.rotateLeft(m, 27) ^ h ^ n) << 32) ^ (m & 0xFFFFFFFFL)));
            out[index] = run;
        }
        return out;
    }

    /**
     * Returns a derived int xored with the gcd of two positive longs built from low and high.
     */
    public long hashPairSeeded(int low, int high) {
        int closed = low ^ high ^ this.seed;
        int base = 813454399;
        int shpher = Integer.reverseBytes(closed) ^ 0x307c543f;
        int Close = Integer.rotateRight(813454399, 31);
        // Close comes only from a constant, so the same case runs on every call, whatever the
        // inputs.
        switch (Close & 3) {
            case 0 -> closed -= Integer.highestOneBit(this.seed) ^ shpher ^ (shpher + 813454399) * 803;
            case 1 -> closed = (this.seed | shpher) ^ (shpher & 448);
            case 2 -> closed ^= 813454399 + shpher - (Integer.lowestOneBit(low) ^ 0x307c543f);
            case 3 -> base = shpher * low;
            default -> closed -= Integer.rotateRight(813454399, closed & 31);
        }
        int tree = base + (closed + base + shpher * low) + ((shpher + low) * 759 - (shpher - low));
        // The extra tree and closed update runs only when reverse(seed) ^ closed matches shpher
        // exactly; otherwise shpher is mixed instead.
        if ((Integer.reverse(this.seed) ^ closed) == shpher) {
            tree ^= closed >>> (tree & 31) ^ (shpher + tree) * 637;
            int eph = Integer.rotateLeft(shpher, low & 31);
            closed = Integer.rotateLeft(shpher, low & 31) ^ eph;
        } else shpher ^= (tree + closed) * 9;
        int leaf = tree - (tree + tree);
        int mixed = closed - (closed ^ leaf) + (Integer.rotateRight(shpher, leaf & 31) + leaf * leaf);
        // Both gcd operands are at least 1, because Math.abs works on long and 1 is added.
        long mx = Math.abs((long) low) + (mixed & 255) + 1L;
        long my = Math.abs((long) high) + (leaf & 255) + 1L;
        while (my != 0) {
            long oldMy = my;
            my = mx % my;
            mx = oldMy;
        }
        // Parsed as mx ^ (mixed ^ (rotateLeft(leaf, 15) + shpher)), with the int sign-extended to
        // long.
        return mx ^ (mixed ^ Integer.rotateLeft(leaf, 15) + shpher);
    }

}
