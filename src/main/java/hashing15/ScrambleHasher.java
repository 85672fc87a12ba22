/*
 * Turns ints, strings, arrays, doubles and bytes into scrambled ints, longs, arrays, lists, maps
 * and strings by integer mixing, with every routine keyed by the mutable seed field. Each method
 * keeps its own local t registers and starts them from seed, often combined with an argument. For
 * collections it carries those registers from one element to the next, so each output depends on
 * every earlier element. Inputs are capped at 32 array elements, 16 by 16 cells, 64 characters or
 * 64 generated values, and null is treated as empty. No method assigns seed or any other field, so
 * equal seed and arguments always give equal results.
 */
package hashing15;

import app.hash120.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 */
public final class ScrambleHasher {
    /**
     * Every method reads this at each call, so assigning a new value changes all later outputs,
     * and results can only be reproduced with the same seed. It serves both as an XOR key and,
     * through seed & 31, as a shift or rotate distance, so seeds that differ only above bit 4
     * rotate by the same amount.
     */
    public int seed = 101774;
    public final long baseKey;

    /**
     * Leaves seed at its field initializer. baseKey is final, so this is its only assignment.
     */
    public ScrambleHasher() {
        baseKey = 240949443L;
    }

    /**
     * Hashes up to the first 32 values in order, then sorts the hashed results, so out[i] no
     * longer lines up with values[i]. Null or an empty array returns an empty array. Each step
     * reads t0, t1 and t2 as the previous element left them, so reordering the input changes every
     * later hash, not just its position.
     */
    public int[] sortTransformedInts(int[] values, boolean descending) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C9BDC;
        int t2 = 240950236;
        int bound = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[bound];
        for (int i = 0; i < bound; i++) {
            int x = values[i];
            int t3 = t1 - Integer.rotateRight(t0, t0 & 31);
            int t4 = t3 - (Integer.rotateLeft(t2, t2 & 31) - (t2 - t3));
            int iter = 2;
            while (iter-- > 0) {
                // Multiplication and subtraction bind before ^=, and on the next line & binds
                // tighter than ^, so t0 becomes (t2 | t4) ^ (t2 & 0x1EB); adding parentheses
                // elsewhere would change results.
                t2 ^= t0 * x - (t0 + t4);
                t0 = (t2 | t4) ^ t2 & 0x1EB;
            }
            t0 += Integer.rotateLeft(t4, t4 & 31) ^ Integer.rotateLeft(t0, t2 & 31);
            t1 = t4 ^ (t0 + t4) * 675 - (seed ^ t0);
            t2 += (x + t2) * 319;
            // The rotation binds first, then the subtraction, then the XOR: (rotateLeft(t2, 24) -
            // t1) ^ t0.
            out[i] = Integer.rotateLeft(t2, 24) - t1 ^ t0;
        }
        // Selection sort: each pass finds the extreme of out[i..bound-1] and swaps it into i.
        // Example ascending [5, 2, 9]: pass 0 picks 2 and swaps it with 5, giving [2, 5, 9], and
        // later passes swap each element with itself.
        for (int i = 0; i < bound; i++) {
            int best = i;
            for (int j = i + 1; j < bound; j++) {
                // descending picks the larger value, otherwise the smaller. Both are signed int
                // comparisons, so in ascending order negative hashes come before positive ones.
                // The strict comparison keeps the earliest of several equal values as best.
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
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
     * Folds up to 16 rows by 16 columns into one long. Rows and columns beyond 16 and null rows
     * add nothing, and jagged rows are read to their own length. A cell enters only as the
     * rotation distance v & 31, so cells that agree in their low five bits, such as 3 and 35, give
     * the same checksum.
     */
    public long checksumMatrix(int[][] data) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C99FB;
        int t2 = 240949755;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            int cols = row == null ? 0 : Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = row[c];
                t2 -= t0 * t1;
                t0 -= (t2 | t1) ^ t2 & 0x222;
                t1 -= Integer.rotateLeft(t2, v & 31) ^ (t0 ^ t2);
                for (int k = 0; k < 2; k++) {
                    int t3 = t0 - (Integer.reverseBytes(t2) ^ t0);
                    // + binds before ^, and & before ^, so this is t3 ^ ((lowestOneBit(t2) ^ t3) +
                    // ((t2 | t2) ^ (t2 & 0x2E4))).
                    t0 = t3 ^ (Integer.lowestOneBit(t2) ^ t3) + ((t2 | t2) ^ t2 & 0x2E4);
                }
            }
        }
        // Packs two words: the high 32 bits are the mixed value and the low 32 bits are t2 masked
        // with 0xFFFFFFFFL, so its sign does not extend into the high half. Example: for t2 = -1
        // the low word is 0xFFFFFFFF and the high word is left as the mix, instead of every bit
        // being set.
        return (long) (Integer.rotateLeft(t2, 25) ^ t0 ^ t1) << 32 ^ t2 & 0xFFFFFFFFL;
    }

    /**
     * Single-pass mixer of one int with seed, with no loop and no carried state. The t0 == 0
     * branch runs only when value equals seed, because t0 is seed ^ value; with the default seed,
     * mixInt(101774) takes it.
     */
    public int mixInt(int value) {
        int t0 = seed ^ value;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C9AAC;
        int t2 = 240949932 + (t1 - value - (240949932 - value));
        int t3 = t2 + ((t2 << (seed & 31)) - (t0 + t0));
        int t4 = t3 ^ t0 * t3;
        if (t0 == 0) {
            t1 -= t4 + t0 + t1 * t1;
        } else {
            // The right side t0 - t0 + rotation is evaluated first, so t0 drops by just the
            // rotated t4.
            t0 -= t0 - t0 + Integer.rotateLeft(t4, t4 & 31);
        }
        int t5 = t0 ^ (Integer.lowestOneBit(t0) ^ t1);
        // The addition binds before the outer XOR, so the result is t5 ^ (rotateLeft(t4, 2) +
        // inner).
        return t5 ^ Integer.rotateLeft(t4, 2) + (t4 - value ^ (t1 + t5) * 685 ^ t1);
    }

    /**
     * Counts keys made of each trimmed item plus a hex suffix taken from five bits of running
     * state, for up to the first 32 items, keeping first-appearance order. Because the suffix
     * depends on state carried over from earlier items, the same item can land under different
     * keys at different positions.
     */
    public Map<String, Integer> countHashedKeys(String[] items) {
        // t1 starts from the population count of seed, so seeds with the same number of one bits
        // begin with the same t1; seed still enters later through the other terms.
        int t1 = Integer.bitCount(seed) ^ 0xE5C9B0F;
        int t2 = 240950031;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            // A null item hashes as 0 and later becomes the empty string, so its key is the hex
            // suffix alone.
            int code = item == null ? 0 : item.hashCode();
            int t3 = t1 * code;
            int t4 = t2 & 31;
            int t5 = t1 + Integer.rotateRight(t3, t4);
            int t6 = t2 ^ t3;
            int t7 = t5 - (t3 << t4 ^ t6);
            t1 = t7 - (t7 - t7 ^ (seed + t7) * 117);
            // Chooses one of three updates from two low bits; the values 2 and 3 both take the
            // default.
            switch ((Integer.lowestOneBit(t1) ^ t3) & 3) {
                case 0:
                    t3 = t1 - t1 ^ (seed + t1) * 509;
                    break;
                case 1:
                    t1 -= t2 + t1 - t6;
                    break;
                default:
                    t2 += ((t2 | t2) ^ t2 & 0x1F4) + Integer.rotateRight(t3, code & 31);
                    break;
            }
            int t8 = t3 ^ t2;
            if (t8 == t1) {
                int t9 = t2 + (t2 + t2) * 63;
                t2 = t9 ^ (t1 ^ t9);
            } else {
                t1 = t8 - t1 * t3;
            }
            t2 = Integer.rotateRight(t1, t2 & 31) - (t3 - seed);
            String rawKey = item == null ? "" : item.trim();
            // & 31 keeps the value in 0..31, and toHexString adds no padding: 5 becomes "5" and 26
            // becomes "1a", so "apple" can give keys such as "apple5" or "apple1a".
            String key = rawKey + Integer.toHexString((Integer.rotateLeft(t2, 13) + t1 ^ t3) & 31);
            // containsKey before get avoids unboxing a null; the first occurrence of a key stores
            // 1.
            int prevCount = counts.containsKey(key) ? counts.get(key) : 0;
            counts.put(key, prevCount + 1);
        }
        return counts;
    }

    /**
     * Produces n longs, where n is count clamped to 0..64: count -5 gives an empty list and count
     * 100 gives 64 values. count is also XORed into the starting state, so generateSequence(3) is
     * generally not a prefix of generateSequence(4).
     */
    public List<Long> generateSequence(int count) {
        int t0 = seed ^ count;
        int t1 = 0xE5C9B99 ^ Integer.bitCount(t0);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // Counts down from n - 1 to 0 and feeds the rotation below and case 2.
            int t2 = n - 1 - i;
            int t3 = t0 * t0 + (Integer.lowestOneBit(t0) ^ t1);
            parts[0] = t0 * t3;
            parts[1] = Integer.rotateRight(t1, t2 & 31);
            // Folds both parts into t3; int multiplication wraps silently on overflow.
            for (int k = 0; k < 2; k++) {
                t3 ^= parts[k] * t1;
            }
            t0 -= Integer.rotateRight(t0, seed & 31) + (t0 ^ t1);
            // (t0 ^ seed) & 3 is always 0..3, so default handles exactly 3.
            switch ((t0 ^ seed) & 3) {
                case 0:
                    t0 -= Integer.rotateLeft(t1, t3 & 31) - t0 * t3;
                    break;
                case 1:
                    t1 -= t3;
                    break;
                case 2:
                    t1 -= t3 >> (seed & 31) ^ t3 * t2;
                    break;
                default:
                    t0 ^= t3 + t0 + (Integer.bitCount(t0) ^ t1);
                    break;
            }
            int t4 = t0 - t0;
            int t5 = t3 ^ (t4 ^ ((t3 | seed) ^ t3 & 0x1A3));
            t1 -= (seed + t1) * 897 + ((t2 | t0) ^ t0 & 0x343);
            // Here the masked low word is t5 and the high word is the mix. ^ is commutative, so
            // the operand order does not change the packing.
            out.add(Long.valueOf(t5 & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(t5, 6) - t1 ^ t0) << 32));
        }
        return out;
    }

    /**
     * Stateless scrambler of one value. >>> binds before &, so the switch selects on (t1 >>> (seed
     * & 31)) & 3, two bits of t1 at a seed-dependent offset.
     */
    public int scrambleInt(int value) {
        int t0 = seed ^ value;
        int t1 = Integer.reverse(t0) ^ 0xE5C999E;
        int t2 = 240949662 - (seed + t1) * 325;
        // Subtraction binds before ^, so t3 is the rotated t2 XOR (t0 - t1).
        int t3 = Integer.rotateLeft(t2, t2 & 31) ^ t0 - t1;
        switch (t1 >>> (seed & 31) & 3) {
            case 0:
                t3 ^= t3 - t0 + (t0 ^ t3);
                break;
            case 1:
                break;
            default:
                Integer.reverse(seed);
                break;
        }
        // value enters a second time here, byte-reversed, so the result depends on it through both
        // t0 and t4.
        int t4 = Integer.reverseBytes(value) ^ t3;
        int t5 = t3 ^ t3 ^ (Integer.lowestOneBit(t3) ^ t4);
        // Evaluates as t5 ^ (rotateLeft(t3, 18) + (t5 << (t4 & 31))).
        return t5 ^ Integer.rotateLeft(t3, 18) + (t5 << (t4 & 31));
    }

    /**
     * Stateless mixer of one value. + binds before &, so the switch masks the sum value + t4, not
     * t4 alone, and picks one of four final adjustments.
     */
    public int twistInt(int value) {
        int t0 = seed ^ value;
        int t1 = 0xE5C9A14 ^ Integer.reverse(t0);
        // + binds before ^, so t2 is t0 ^ (constant + shifted t1), and the shift uses t1's own low
        // five bits as its distance.
        int t2 = t0 ^ 240949760 + (t1 << (t1 & 31));
        int t3 = t2 * seed;
        int t4 = t3 & 0x99 ^ (t3 | value);
        int t5 = (t2 | t4) ^ t2 & 0x297 ^ t4 + seed;
        switch (value + t4 & 3) {
            case 0:
                // t4 - seed - rotation is evaluated first, so t4 ends up as seed plus the rotated
                // t5.
                t4 -= t4 - seed - Integer.rotateRight(t5, t4 & 31);
                break;
            case 1:
                t5 = (t4 + t2) * 455;
                break;
            case 2:
                t2 ^= Integer.rotateRight(t4, seed & 31);
                break;
            default:
                t2 -= seed * t4;
                break;
        }
        return Integer.rotateLeft(t4, 28) + t5 ^ t2;
    }

    /**
     * t0 is symmetric in the two arguments, but t3 and t5 also use value1 alone, so blendInts(a,
     * b) and blendInts(b, a) generally differ.
     */
    public int blendInts(int value1, int value2) {
        int t0 = value2 ^ value1 ^ seed;
        // t1 depends only on how many bits of t0 are set, so it takes at most 33 values.
        int t1 = Integer.bitCount(t0) ^ 0xE5C9ACF;
        int t2 = 240949967;
        int iter = 2;
        // The do-while runs exactly twice, with iter 2 then 1; the else branch mixes in the
        // current iter.
        do {
            // (t1 + seed) * 289 can wrap to a negative number, and that is what can send control
            // to the else branch.
            if ((t1 + seed) * 289 > t1) {
                t0 = (t2 >> (t1 & 31)) - (t0 - seed);
            } else {
                t2 ^= Integer.reverseBytes(iter);
            }
        } while (--iter > 0);
        int t3 = t1 - (t1 << (value1 & 31));
        // Adds t3 - seed twice, so t2 grows by 2 * (t3 - seed) modulo 2^32.
        for (int k = 0; k < 2; k++) {
            t2 += t3 - seed;
        }
        int t4 = t3 - t3 * t0;
        int t5 = (value1 ^ t0) + (t0 ^ Integer.reverse(seed));
        int t6 = t4 - (seed ^ t5);
        return t5 ^ Integer.rotateLeft((t2 & 0x194 ^ (t2 | t4)) - (t4 + t0), 17) + t6;
    }

    /**
     * Stateless mixer of one value. The four rounds below overwrite t2, but t1 and t3 stay fixed
     * during them, so the same branch is taken in every round.
     */
    public int churnInt(int value) {
        int t0 = seed ^ value;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C9BA7;
        int t2 = t0 + (t0 - t1);
        // Addition and subtraction bind before ^, so t3 is the constant XOR (t1 + c - (c >> (t1 &
        // 31))).
        int t3 = 0xE5C9BA7 ^ t1 + 240950183 - (240950183 >> (t1 & 31));
        int iter = 4;
        while (iter-- > 0) {
            if (Integer.rotateRight(t3, t3 & 31) >= t1) {
                t2 = t2 & 0xC8 ^ (t2 | t3);
            } else {
                t2 = (t1 + t1) * 161;
            }
        }
        int t4 = t3 + (Integer.reverse(t2) ^ t1);
        int t5 = t2 - value - Integer.rotateRight(t2, seed & 31) ^ t1;
        // Evaluates as t2 ^ (rotateLeft((t5 - t4) ^ t4, 12) - t5).
        return t2 ^ Integer.rotateLeft(t5 - t4 ^ t4, 12) - t5;
    }

    /**
     * Returns one running value per element for up to 32 ints: each element's packed 64-bit mix is
     * subtracted from sum, and out[i] holds sum after element i. Example: if the first two packed
     * mixes were 5 and 3, out would begin -5, -8. Long arithmetic wraps on overflow instead of
     * throwing.
     */
    public long[] accumulateLongs(int[] data) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0xE5C98F3;
        int t2 = 240949491;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            // The input enters only by XOR into t0; the loops below then spread it into t1 and t2.
            t0 ^= data[i];
            t1 *= t2;
            t2 ^= t1 - t0;
            int iter = 4;
            // Runs four times with iter 4, 3, 2, 1 feeding the XOR into t2.
            do {
                int t3 = t2 ^ t1;
                t0 -= t3;
                t2 ^= t0 + iter - t3;
            } while (--iter > 0);
            iter = 2;
            // Runs twice: the first addition uses the incoming t1, the second the value just set
            // from seed + t0. The repeat sets t1 to the same value because t0 does not change in
            // this loop.
            while (iter-- > 0) {
                t2 += t1 >>> (seed & 31);
                t1 = (seed + t0) * 509;
            }
            // << binds before &, and & before ^, so the packed value is (mix << 32) ^ (t2 &
            // 0xFFFFFFFFL), the same layout as checksumMatrix.
            sum -= (long) (Integer.rotateLeft(t2, 18) ^ t0 ^ t1) << 32 ^ t2 & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..10 by a hash of running state. The stored value is x
     * ^ t1, not x. Buckets appear in the map in the order they are first filled, and buckets
     * nothing hashed to are absent.
     */
    public Map<Integer, List<Integer>> bucketByModEleven(int[] data) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C99FF;
        int t2 = 240949759;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int x = data[i];
            // & 3 limits t3 to 0..3, so the default branch runs only for t3 == 3.
            int t3 = Integer.rotateLeft(t2, seed & 31) & 3;
            switch (t3) {
                case 0:
                    t2 -= t0 ^ t1 ^ Integer.rotateLeft(t1, seed & 31);
                    break;
                case 1:
                    t1 = Integer.reverse(x) ^ t0;
                    break;
                case 2:
                    t2 -= t0 * t0 - (t0 >> (x & 31));
                    break;
                default:
                    t2 += t3 != 3 ? seed : t2 ^ t2;
                    break;
            }
            int t4 = t1 + t2;
            t1 += t4 - (t1 ^ seed);
            t2 -= seed + t2 - (Integer.reverse(t2) ^ t2);
            t0 = seed ^ t2;
            // Masking with 0x7FFFFFFF clears the sign bit before %, because Java's remainder keeps
            // the dividend's sign: -7 % 11 is -7, while a non-negative operand always gives 0..10.
            int hash = ((Integer.rotateLeft(t2, 5) - t1 ^ t0) & 0x7FFFFFFF) % 11;
            // The bucket list is created on the first value that hashes to it and reused after
            // that.
            List<Integer> bucket = buckets.get(hash);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(hash, bucket);
            }
            bucket.add(x ^ t1);
        }
        return buckets;
    }

    /**
     * Walks up to 16 by 16 cells like checksumMatrix. A cell enters only as the shift distance
     * data[r][c] & 31 in t3, so only its low five bits matter.
     */
    public long checksumGrid(int[][] data) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C9A09;
        int t2 = 240949769;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            int cols = row == null ? 0 : Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // >>> binds before ^, so t3 = t1 ^ (t2 >>> distance).
                int t3 = t1 ^ t2 >>> (data[r][c] & 31);
                for (int k = 0; k < 3; k++) {
                    // t0 is never reassigned in this method, so (t0 ^ k) != 26 gives the same
                    // branch pattern for every cell.
                    if ((t0 ^ k) != 26) {
                        t2 ^= ((t2 | t2) ^ t2 & 0x164) - (t0 >>> (seed & 31));
                    } else {
                        t2 += ((t0 | k) ^ t0 & 0x339) - (t2 - seed);
                    }
                }
                int t4 = t3 ^ t2 * t0;
                int iter = 2;
                while (iter-- > 0) {
                    // The ternary is the whole right side of -=. Its condition parses as (t2 - t2)
                    // > t2, that is 0 > t2, so a negative t2 subtracts t2 + t0 and a non-negative
                    // one subtracts the masked difference.
                    t2 -= t2 - t2 > t2 ? t2 + t0 : ((t2 | iter) ^ t2 & 0x362) - ((t4 | t4) ^ t4 & 0x30F);
                }
                t1 = t4 ^ Integer.rotateRight(t4, seed & 31);
            }
        }
        return (long) (Integer.rotateLeft(t2, 7) - t1 ^ t0) << 32 ^ t2 & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 ints to the same number of outputs in input order. t1 and t2 carry over
     * between elements, while t0 stays at seed throughout.
     */
    public int[] transformInts(int[] values) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0xE5C9C30;
        int t2 = 240950320;
        int rows = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[rows];
        for (int i = 0; i < rows; i++) {
            int v = values[i];
            // The product can wrap, so either branch can run; the first also reloads t1 from the
            // byte-reversed input.
            if ((t2 + t1) * 647 >= t2) {
                int t3 = (seed + t1) * 81;
                int t4 = t1 & 31;
                t2 -= t3 + (t1 << t4);
                t1 = Integer.reverseBytes(v) ^ t0 ^ Integer.rotateRight(t2, t4);
            } else {
                t1 -= (t1 | t0) ^ t1 & 0x2F1;
            }
            // Inside the second operand, & binds before ^ and + before ^, giving ((seed | t1) ^
            // (t1 & 0xC7)) ^ (t1 + t1), which is XORed with the weighted sum before t0 ^ t1 is
            // subtracted.
            int t5 = (t2 + (v + t1) * 623 ^ ((seed | t1) ^ t1 & 0xC7 ^ t1 + t1)) - (t0 ^ t1);
            int t6 = t0 & 31;
            t2 = t5 ^ Integer.rotateLeft(t0, t6);
            Integer.rotateLeft(t1, t1 & 31);
            // Each pass rebuilds t1 from its previous value, so the four passes compound rather
            // than repeat one result.
            for (int k = 0; k < 4; k++) {
                t1 = (t0 << t6) - (t1 + t1) * 799;
            }
            out[i] = Integer.rotateLeft(t2, 1) - t1 ^ t0;
        }
        return out;
    }

    /**
     * Reads the first min(length, 32) values from last to first: for 40 inputs it visits indices
     * 31 down to 0 and ignores 32..39. Buckets run 0..10 and hold x ^ t1.
     */
    public Map<Integer, List<Integer>> bucketByModAlt(int[] data) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0xE5C9A87;
        int t2 = 240949895;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int x = data[limit - 1 - i];
            t0 += seed + t1;
            int t3 = t1 + (t1 - t0);
            // (t0 ^ t3) != t0 holds exactly when t3 is nonzero.
            if ((t0 ^ t3) != t0) {
                t0 ^= t2 * t0;
                t2 += t2 + t3 - (t0 ^ x);
            } else {
                t3 -= (t2 >> (t2 & 31)) - (t0 ^ t0);
            }
            t2 -= (t3 << (t2 & 31)) - ((t0 | t0) ^ t0 & 0x9C);
            t1 = t3 ^ t3 + t2 - (Integer.reverse(t3) ^ t3);
            int hash = ((Integer.rotateLeft(t2, 9) + t1 ^ t0) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = buckets.get(hash);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(hash, bucket);
            }
            bucket.add(x ^ t1);
        }
        return buckets;
    }

    /**
     * count is clamped to 0..64 for the length and also XORed into the starting t0, as in
     * generateSequence.
     */
    public List<Long> generateLongTrail(int count) {
        int t0 = seed ^ count;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C9AFE;
        int t2 = 240950014;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // t3 counts down from n - 1 to 0, so t1 *= t3 below sets t1 to zero on the last
            // element.
            int t3 = n - 1 - i;
            t0 = (t1 + t2) * 427 + (t0 + t2);
            int t4 = t0 - t0 - (t2 + t3) ^ t2;
            t2 = t4 - (t1 - t3 - (Integer.lowestOneBit(t3) ^ t4));
            parts[0] = Integer.reverseBytes(t2) ^ t1;
            parts[1] = (seed + t0) * 599;
            for (int k = 0; k < 2; k++) {
                // Parses as t2 -= ((parts[k] | t2) ^ (t2 & 0x7E)) ^ (t1 * t0).
                t2 -= (parts[k] | t2) ^ t2 & 0x7E ^ t1 * t0;
            }
            int iter = 1;
            // The body runs once with iter already 0, so the test is t2 - seed <= 0.
            while (iter-- > 0) {
                if (t2 - seed <= iter) {
                    t0 = Integer.rotateRight(t0, t1 & 31);
                } else {
                    t1 += (t1 | t0) ^ t1 & 0xE0;
                }
            }
            t1 *= t3;
            out.add(Long.valueOf((long) (Integer.rotateLeft(t2, 15) ^ t0 ^ t1) << 32 ^ t2 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over 11 buckets, reading them from position limit - 1 back to 0.
     * Each character adds a weight of 1 to 4 to one bucket, so the bucket total lies between limit
     * and 4 * limit. Null is treated as "" and, like "", yields eleven zeros.
     */
    public int[] histogramChars(String input) {
        int t1 = Integer.reverseBytes(seed) ^ 0xE5C9C56;
        int t2 = 240950358;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int rotated = Integer.rotateRight(t2, t1 & 31);
            int iter = 2;
            while (iter-- > 0) {
                int t3 = t1 + (t1 + ch);
                // >>> and + bind before ^: t1 = (t3 >>> (t3 & 31)) ^ (rotated + rotated).
                t1 = t3 >>> (t3 & 31) ^ rotated + rotated;
            }
            int t4 = rotated ^ rotated + t2;
            t2 -= ((t2 | t4) ^ t2 & 0x3BF) - (t1 >>> (t1 & 31));
            t1 -= t1 ^ t4;
            int t5 = t4 ^ ((seed | t2) ^ t2 & 0xD ^ t4 * ch);
            iter = 4;
            while (iter-- > 0) {
                if (t5 + t5 == t2) {
                    t5 -= Integer.rotateRight(t5, t5 & 31) ^ ((t1 | ch) ^ t1 & 0x223);
                } else {
                    t1 = Integer.rotateLeft(t1, seed & 31) + (t5 >>> (seed & 31));
                }
            }
            // The sign mask keeps the index in 0..10, and the weight (t1 & 3) + 1 is 1..4; for
            // example, t1 ending in binary 10 adds 3.
            counts[((Integer.rotateLeft(t2, 19) ^ t5 ^ t1) & 0x7FFFFFFF) % 11] += (t1 & 3) + 1;
        }
        return counts;
    }

    /**
     * n is count clamped to 0..64, and count also seeds t0. The switch reads the low two bits of
     * lowestOneBit(seed) ^ t2, and only the default case changes t2.
     */
    public List<Long> generateShiftedLongs(int count) {
        int t0 = seed ^ count;
        int t1 = 0xE5C9C86 ^ Integer.reverse(t0);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t2 = t1 * seed;
            // + binds before ^, so t3 = t0 ^ (t1 + t2 + (t2 - (n - 1 - i))).
            int t3 = t0 ^ t1 + t2 + (t2 - (n - 1 - i));
            switch ((Integer.lowestOneBit(seed) ^ t2) & 3) {
                case 0:
                    t3 -= t3;
                    break;
                case 1:
                    t3 += t3 ^ t3;
                    break;
                default:
                    t2 = (t2 << (t1 & 31)) + t3 * t1;
                    break;
            }
            t0 = t3 ^ ((t2 | t3) ^ t2 & 0x117 ^ t2 >> (t3 & 31));
            t1 = (t3 - t1 ^ (t1 ^ t3)) + (t0 + t2) * 349;
            out.add(Long.valueOf((long) (Integer.rotateLeft(t2, 9) + t1 ^ t0) << 32 ^ t2 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Like bucketByModAlt it reads values last to first, but it uses eight buckets, 0..7. Each
     * input enters t1 byte-reversed, and the stored value is x ^ t1 with t1 as it stands after the
     * rounds below.
     */
    public Map<Integer, List<Integer>> bucketByModEight(int[] data) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0xE5C9BB3;
        int t2 = 240950195;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int x = data[limit - 1 - i];
            int t3 = t1 + (Integer.reverseBytes(x) ^ t1);
            t1 = t3 ^ ((t0 + t0) * 471 ^ seed * t3);
            int iter = 3;
            while (iter-- > 0) {
                // Three rounds each shrink t1 by its own unsigned-shifted copy and fold a rotation
                // of t1 into t2.
                t1 -= t1 >>> (seed & 31);
                t2 ^= Integer.rotateRight(t1, t0 & 31);
            }
            t0 -= t1 - seed;
            int hash = ((Integer.rotateLeft(t2, 10) ^ t0 ^ t1) & 0x7FFFFFFF) % 8;
            List<Integer> bucket = buckets.get(hash);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(hash, bucket);
            }
            bucket.add(x ^ t1);
        }
        return buckets;
    }

    /**
     * Like accumulateLongs, but the running value is combined by XOR, so out[i] is the XOR of the
     * first i + 1 packed mixes, and two equal mixes cancel each other.
     */
    public long[] xorAccumulateLongs(int[] data) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0xE5C99AE;
        int t2 = 240949678;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int x = data[i];
            int iter = 4;
            // Four rounds, each of which either lowers t0 or advances t1; because both move, the
            // branch can change between rounds.
            while (iter-- > 0) {
                if (t0 + seed <= t1) {
                    t0 -= Integer.bitCount(seed) ^ t1;
                } else {
                    t1 += (Integer.lowestOneBit(seed) ^ t1) + seed * t2;
                }
            }
            int[] parts = new int[3];
            int t3 = (Integer.reverseBytes(t2) ^ t2) - (t2 + t0);
            int t4 = t1 + ((seed | t1) ^ t1 & 0x3C ^ Integer.rotateLeft(t0, t1 & 31));
            parts[0] = Integer.rotateLeft(t0, t4 & 31);
            parts[1] = Integer.rotateRight(t4, seed & 31);
            // The input enters only here, XORed with t3, and the fold below reads just the lowest
            // set bit of that result.
            parts[2] = x ^ t3;
            for (int k = 0; k < 3; k++) {
                t4 ^= Integer.lowestOneBit(parts[k]) ^ t0;
            }
            t0 ^= t4 + t3 ^ (Integer.reverse(t3) ^ t3);
            t2 = (t4 >>> (t3 & 31) ^ t4 * t3) + t3;
            t1 = t4 - ((t4 + t2) * 607 ^ t0 << (t2 & 31));
            // Same packing as checksumMatrix, XORed into acc.
            acc ^= (long) (Integer.rotateLeft(t2, 4) + t1 ^ t0) << 32 ^ t2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters in forward order, with seed2 XORed into seed.
     * Characters past 64 are ignored, so strings that share their first 64 characters hash alike.
     * Null and "" both skip the loop and return a value set only by seed and seed2.
     */
    public int hashString(String input, int seed2) {
        int t0 = seed2 ^ seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C9AEB;
        int t2 = 240949995;
        int salt = 0;
        if (input != null) {
            salt = input.length();
        }
        int limit = Math.min(salt, 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int t3 = t2 + ((t1 + seed) * 953 + ((seed | t2) ^ t2 & 0x255));
            int t4 = t3 ^ t3 + ch;
            // (t0 ^ t4) == t4 holds exactly when t0 is zero.
            if ((t0 ^ t4) == t4) {
                int t5 = t4 - ((t0 ^ t0) + (t4 + t4));
                t4 = t5 ^ Integer.rotateRight(t5, t5 & 31) + (Integer.reverseBytes(seed) ^ t1);
            } else {
                t1 ^= (t0 + ch) * 567 + (t4 + t1);
            }
            t0 ^= t4 - ch ^ ((t1 | ch) ^ t1 & 0x3A3);
            // (t0 | t0) is t0 and & binds before ^, so the selector is (t0 ^ (t0 & 0xD7)) & 3,
            // which covers 0..3 with default taking 3.
            switch (((t0 | t0) ^ t0 & 0xD7) & 3) {
                case 0:
                    t4 = Integer.rotateRight(t0, t0 & 31) + ((seed | t1) ^ t1 & 0x266);
                    break;
                case 1:
                    t0 += (seed + t1) * 885;
                    break;
                case 2:
                    t1 ^= (Integer.bitCount(ch) ^ t0) + Integer.rotateLeft(t4, t4 & 31);
                    break;
                default:
                    t1 -= t1 * t1 + t0 * t0;
                    break;
            }
            t2 = (Integer.highestOneBit(seed) ^ t4) - ((t4 | t1) ^ t1 & 0x2A0);
        }
        return Integer.rotateLeft(t2, 18) + t1 ^ t0;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |t1| + 1, which
     * is at least 1. Each output therefore keeps the input's sign and is at most 128 times its
     * magnitude, and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0xE5C998C;
        int t2 = 240949644;
        int rows = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[rows];
        for (int i = 0; i < rows; i++) {
            Double.doubleToLongBits(values[i]);
            t1 = Integer.reverseBytes(t0) ^ t1;
            int t3 = t2 >> (seed & 31);
            for (int k = 0; k < 4; k++) {
                t2 -= t3 + t1 - (t3 - t2);
                t1 -= t1 * k;
            }
            t2 = (t2 ^ t1 * t3) + (t3 * t3 + ((t1 | t1) ^ t1 & 0x235));
            t0 = t3 - (t1 - t3);
            // Casting t1 to double before Math.abs matters: on an int, Math.abs(Integer.MIN_VALUE)
            // stays negative, but as a double it gives 2147483648, so the divisor stays at least
            // 1.
            out[i] = values[i] * (((Integer.rotateLeft(t2, 8) + t1 ^ t0) & 0x7F) + 1.0) / (Math.abs((double) t1) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first; for a 70-character string it reads indices
     * 63 down to 0. Null and "" skip the loop.
     */
    public int hashStringAlt(String input, int seed2) {
        int t0 = seed2 ^ seed;
        int t1 = Integer.reverse(t0) ^ 0xE5C9A4B;
        int t2 = 240949835;
        int salt = 0;
        if (input != null) {
            salt = input.length();
        }
        int limit = Math.min(salt, 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int iter = 3;
            while (iter-- > 0) {
                // t1 * t1 wraps, so for large t1 the square can compare lower than t2.
                if (t1 * t1 > t2) {
                    t1 = Integer.rotateLeft(t2, seed & 31);
                } else {
                    t0 ^= Integer.bitCount(t0) ^ t2 ^ Integer.rotateRight(t1, t1 & 31);
                }
            }
            t0 ^= (t0 ^ ch) + (t1 - t0);
            int t3 = t2 - (ch + t1);
            int t4 = t3 ^ Integer.rotateLeft(t3, t3 & 31);
            t2 = t4 - t4 + (t0 - t0);
        }
        return Integer.rotateLeft(t2, 22) - t1 ^ t0;
    }

    /**
     * Builds keys like countHashedKeys, from the trimmed item plus a hex suffix from five bits of
     * running state, counted in first-appearance order.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int t1 = Integer.bitCount(seed) ^ 0xE5C9C14;
        int t2 = 240950292;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            int code = item == null ? 0 : item.hashCode();
            int t3 = t1 & 31;
            int t4 = t2 >>> t3;
            // Shifts t1 left by its own low five bits before the do-while. The do-while runs twice
            // and leaves t5 set for the rotation below.
            t1 <<= t3;
            int iter = 2;
            int t5;
            do {
                t4 ^= (t4 + t2) * 927 - (t1 ^ t2);
                t5 = t4 & 31;
                t1 -= t2 << t5;
            } while (--iter > 0);
            Integer.highestOneBit(code);
            t2 = t1 << (t1 & 31);
            int t6 = Integer.rotateRight(t4, t5) - ((t4 | t2) ^ t4 & 0x24E);
            for (int k = 0; k < 3; k++) {
                t6 ^= (Integer.bitCount(t6) ^ t2) - t6 * t1;
            }
            String rawKey = item == null ? "" : item.trim();
            // + binds before ^, so the suffix is (t6 ^ (rotateLeft(t2, 10) + t1)) & 31.
            String key = rawKey + Integer.toHexString((t6 ^ Integer.rotateLeft(t2, 10) + t1) & 31);
            int prevCount = counts.containsKey(key) ? counts.get(key) : 0;
            counts.put(key, prevCount + 1);
        }
        return counts;
    }

    /**
     * Maps up to 32 ints in input order, with t0, t1 and t2 carried between elements.
     */
    public int[] transformArray(int[] values) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0xE5C9B46;
        int t2 = 240950086;
        int rows = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[rows];
        for (int i = 0; i < rows; i++) {
            int v = values[i];
            // (t1 ^ t1) is 0, so the test is v < 0: negative inputs take the rotation branch and
            // others the t2 branch.
            int t3 = (t1 ^ t1) > v ? (t1 ^ Integer.rotateRight(t1, v & 31)) + (Integer.highestOneBit(v) ^ t0)
                    : t1 - (t1 - t2 - t2 * t0);
            int t4 = t3 + ((t0 | seed) ^ t0 & 0x47);
            t1 = t4 ^ t0 + t4;
            int t5 = t2 ^ t0 << (seed & 31);
            t2 = t0 - t5 - (t5 + seed) * 445;
            t0 += t0 + v - (t1 ^ seed);
            // + binds before &, so the selector is (seed + t0) & 3 and lands on cases 0 to 3.
            switch (seed + t0 & 3) {
                case 0:
                    t0 += (t1 + t0) * 81;
                    break;
                case 1:
                    t0 ^= ((t0 | t2) ^ t0 & 0x35) - t2 * t1;
                    break;
                case 2:
                    t2 = (t1 + t1) * 91;
                    break;
                case 3:
                    t2 = (t0 << (t1 & 31)) - (t2 + t1) * 537;
                    break;
                default:
                    t2 = t1 - v ^ t2;
                    break;
            }
            out[i] = Integer.rotateLeft(t2, 15) ^ t0 ^ t1;
        }
        return out;
    }

    /**
     * Keys each trimmed item with a suffix from state advanced once per item. The suffix update
     * never reads the item's text, so for a given seed the suffix depends only on the item's
     * position.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0xE5C994B;
        int t2 = 240949579;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            if (item != null) {
                item.hashCode();
            }
            int[] shifts = {t2 - seed, Integer.rotateLeft(t2, t2 & 31)};
            for (int k = 0; k < 2; k++) {
                // >>= is an arithmetic shift, so a negative t0 stays negative. Each distance is
                // the low five bits of one shifts entry.
                t0 >>= shifts[k] & 31;
            }
            t2 += t2 * t2;
            int t3 = t0 - ((seed ^ t1) - Integer.rotateRight(t2, t1 & 31));
            t0 = t3 ^ (Integer.bitCount(t3) ^ t1) - (t1 - seed);
            String rawKey = item == null ? "" : item.trim();
            String key = rawKey + Integer.toHexString((Integer.rotateLeft(t2, 3) ^ t0 ^ t1) & 31);
            int prevCount = counts.containsKey(key) ? counts.get(key) : 0;
            counts.put(key, prevCount + 1);
        }
        return counts;
    }

    /**
     * Same key and counting scheme. Here the item's hashCode enters t2 once per item, after two
     * rounds that move either t0 or t2.
     */
    public Map<String, Integer> countSaltedKeys(String[] items) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0xE5C9C85;
        int t2 = 240950405;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            int code = item == null ? 0 : item.hashCode();
            for (int k = 0; k < 2; k++) {
                if ((Integer.bitCount(t1) ^ t2) <= t1) {
                    t0 += t2 ^ t0;
                } else {
                    t2 ^= Integer.rotateRight(t1, t1 & 31);
                }
            }
            int t3 = t0 - ((t2 + t0) * 705 - (t2 - t0));
            t2 ^= Integer.rotateLeft(t1, t3 & 31) - (code ^ t2);
            t0 = (t3 ^ t1) + (t3 + t3);
            String rawKey = item == null ? "" : item.trim();
            String key = rawKey + Integer.toHexString((Integer.rotateLeft(t2, 18) ^ t0 ^ t1) & 31);
            int prevCount = counts.containsKey(key) ? counts.get(key) : 0;
            counts.put(key, prevCount + 1);
        }
        return counts;
    }

    /**
     * Keeps a running difference like accumulateLongs. Each input contributes only data[i] & 31 as
     * a rotation distance, so inputs 1 and 33 act the same.
     */
    public long[] cumulativeLongs(int[] data) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C9959;
        int t2 = 240949593;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int t3 = Integer.rotateRight(t1, data[i] & 31) ^ (t1 ^ t0);
            t1 = t3 - (Integer.highestOneBit(t2) ^ t3);
            t2 -= (t0 + t1) * 19;
            for (int k = 0; k < 2; k++) {
                // t0 += t1 - t0 sets t0 to t1 on each pass.
                t0 += t1 - t0;
                t2 += seed;
            }
            sum -= (long) (Integer.rotateLeft(t2, 19) ^ t0 ^ t1) << 32 ^ t2 & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Cuts up to the first 64 characters into chunks, reading them from last to first, so each
     * chunk's text is reversed: "abc" is read as c, b, a. A chunk closes after any character where
     * two low bits of the mix are zero. A nonempty tail is added at the end, so no chunk is empty,
     * and null or "" give an empty array.
     */
    public String[] splitByMask(String input) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C9A69;
        int t2 = 240949865;
        int salt = 0;
        if (input != null) {
            salt = input.length();
        }
        int limit = Math.min(salt, 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int t3 = t0 - (Integer.bitCount(t0) ^ t0);
            for (int k = 0; k < 4; k++) {
                t2 -= (t3 + ch) * 473;
                t1 ^= (seed | t1) ^ t1 & 0x199;
            }
            int[] parts = new int[2];
            t0 = t3 ^ t3 + t2;
            t1 -= (t0 + seed) * 161;
            parts[0] = t0 + t2;
            parts[1] = (seed | t1) ^ t1 & 0x2C7;
            for (int k = 0; k < 2; k++) {
                t1 = (seed + t0) * 41 - (t0 - parts[k]);
            }
            // Reassigns the same builder; a fresh builder is created only after a cut.
            buf = buf.append(ch);
            if (((Integer.rotateLeft(t2, 30) - t1 ^ t0) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        // The array is sized from out.size(), so it holds exactly the collected chunks.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs one round per element for up to 32 elements and packs the final state like
     * checksumMatrix.
     */
    public long checksumLongs(long[] data) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C997D;
        int t2 = 240949629;
        int rows = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < rows; i++) {
            long v = data[i];
            int t3 = t2 - (t2 * t0 - (t2 + t1));
            t1 += t3 - t1 - (t1 - seed);
            t2 = t3 ^ (t3 ^ t3);
            for (int k = 0; k < 2; k++) {
                t0 -= (seed + t0) * 73;
                t1 += Integer.lowestOneBit(t0) ^ t2;
            }
        }
        return (long) (Integer.rotateLeft(t2, 31) - t1 ^ t0) << 32 ^ t2 & 0xFFFFFFFFL;
    }

    /**
     * Branches on a signed comparison against the item's hashCode, then folds code into t2 over
     * three rounds. Keys and counts follow countHashedKeys.
     */
    public Map<String, Integer> encodeCountKeys(String[] items) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C98CE;
        int t2 = 240949454;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            int code = item == null ? 0 : item.hashCode();
            int t3 = t0 - Integer.rotateRight(t1, seed & 31);
            int t4 = t1 ^ t3 >> (t1 & 31);
            if ((Integer.reverseBytes(t3) ^ t4) > code) {
                t1 = t4 ^ ((seed | t3) ^ t3 & 0x20) - Integer.rotateRight(t3, t3 & 31);
                t2 -= (t3 >> (t1 & 31)) + (seed ^ t1);
            } else {
                t1 = t4 - ((t4 >> (t3 & 31)) + (t4 - code));
            }
            int iter = 3;
            // Inside the body iter is 2, 1 and then 0, so those are the shift distances, and each
            // round rebuilds t2 from the previous one.
            while (iter-- > 0) {
                t2 = (t3 << (iter & 31)) + (t3 - code + (t2 + t3) * 371 - iter);
            }
            int t5 = (t2 | code) ^ t2 & 0x248;
            t0 = (t1 >>> (t5 & 31)) - (t5 + t1) * 511;
            String rawKey = item == null ? "" : item.trim();
            String key = rawKey + Integer.toHexString((Integer.rotateLeft(t2, 21) - t1 ^ t0) & 31);
            int prevCount = counts.containsKey(key) ? counts.get(key) : 0;
            counts.put(key, prevCount + 1);
        }
        return counts;
    }

    /**
     * n is count clamped to 0..64, and count also seeds t0.
     */
    public List<Long> generateMaskedLongs(int count) {
        int t0 = seed ^ count;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C9A55;
        int t2 = 240949845;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // >> has lower precedence than the subtraction, so the whole difference is shifted
            // right by i & 31. Because i runs up to 63, the distance wraps: i = 33 shifts by 1.
            int t3 = t0 - ((t1 + t0) * 69 ^ t1 - seed) >> (i & 31);
            t2 += ((t3 | t2) ^ t3 & 0x360) - (t3 ^ t2);
            int iter = 4;
            while (iter-- > 0) {
                t2 -= Integer.rotateRight(t2, t3 & 31);
                t1 += (t1 ^ t2) - (t1 - t3);
            }
            // >>> fills with zeros, so t0 is non-negative whenever seed & 31 is nonzero; when it
            // is zero, t0 equals t2.
            t0 = t2 >>> (seed & 31);
            out.add(Long.valueOf((long) (Integer.rotateLeft(t2, 21) + t1 ^ t0) << 32 ^ t2 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Stateless mixer of two values. t0 is symmetric in the arguments, but t2 and t4 also use
     * value1 alone, so swapping the arguments generally changes the result.
     */
    public int combineInts(int value1, int value2) {
        int t0 = value2 ^ value1 ^ seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C9AAE;
        int t2 = 0xE5C9AAE ^ Integer.rotateLeft(t1, value1 & 31);
        int t3 = (t1 ^ ((t0 | t1) ^ t0 & 0xD6)) - (seed + t2) * 825;
        int t4 = t2 + (value1 ^ t0);
        int iter = 3;
        int rotated;
        do {
            Integer.rotateLeft(t3, seed & 31);
            rotated = Integer.rotateLeft(t4, t3 & 31);
        } while (--iter > 0);
        return Integer.rotateLeft(t4 - rotated * t3, 9) - t3 ^ rotated;
    }

    /**
     * Runs one round per character up to 64, carrying t0, t1 and t2 from round to round. seed2
     * enters only through the starting t0.
     */
    public int foldString(String input, int seed2) {
        int t0 = seed2 ^ seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C99D0;
        int t2 = 240949712;
        int salt = 0;
        if (input != null) {
            salt = input.length();
        }
        int limit = Math.min(salt, 64);
        for (int i = 0; i < limit; i++) {
            input.charAt(limit - 1 - i);
            // Subtraction binds before >>>, so the argument is (t0 - seed - (t1 >>> (t2 & 31)))
            // >>> (seed & 31), which is then rotated left by t1 & 31.
            t2 = Integer.rotateLeft(t0 - seed - (t1 >>> (t2 & 31)) >>> (seed & 31), t1 & 31);
            int t3 = t2 - t1;
            t1 += (t3 + seed) * 801 ^ ((t3 | t2) ^ t3 & 0x246);
            t0 = t1 - seed - (t1 ^ seed);
        }
        return Integer.rotateLeft(t2, 12) ^ t0 ^ t1;
    }

    /**
     * Clamps count and seeds from it as generateSequence does. The low word of each long is t4,
     * masked, and the high word is the mix.
     */
    public List<Long> generateXorList(int count) {
        int t0 = seed ^ count;
        int t1 = 0xE5C99D5 ^ Integer.reverse(t0);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t2 = n - 1 - i;
            int t3 = seed + t1;
            for (int k = 0; k < 4; k++) {
                // lowestOneBit(k) is 0, 1, 2, 1 for k = 0..3, so each round compares t0 XOR that
                // small value against 16.
                if ((Integer.lowestOneBit(k) ^ t0) >= 16) {
                    t0 ^= (seed + t3) * 411;
                } else {
                    t3 ^= Integer.rotateRight(t0, k & 31);
                }
            }
            int t4 = t3 ^ Integer.rotateRight(t1, t0 & 31) + ((t1 | t0) ^ t1 & 0x241);
            t1 ^= Integer.rotateRight(t0, t2 & 31) ^ (t1 + t4) * 391;
            out.add(Long.valueOf(t4 & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(t4, 17) - t1 ^ t0) << 32));
        }
        return out;
    }

    /**
     * t1 starts from bitCount(seed ^ count), so counts that give the same population count with
     * seed start alike; n is still clamped to 0..64.
     */
    public List<Long> generateRotList(int count) {
        int t1 = Integer.bitCount(seed ^ count) ^ 0xE5C9B32;
        int t2 = 240950066;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // + binds before &, so the distance is (t1 + t1) & 31, which is always even.
            int rotated = Integer.rotateLeft(t1, t1 + t1 & 31);
            int iter = 2;
            while (iter-- > 0) {
                if ((rotated + t1) * 95 < rotated) {
                    t2 -= (t2 + t1) * 463;
                } else {
                    rotated = rotated - rotated - (t1 >>> (rotated & 31));
                }
            }
            t1 ^= ((t2 | rotated) ^ t2 & 0x359) + (Integer.reverse(t1) ^ rotated);
            int t3 = rotated - Integer.rotateLeft(t1, t1 & 31);
            int t4 = t3 ^ ((t3 | t2) ^ t3 & 0x42);
            for (int k = 0; k < 4; k++) {
                int shift = t2 & 31;
                // >>> binds before ==, so t4 shifted by t2 & 31 is compared with t1.
                if (t4 >>> shift == t1) {
                    t1 ^= Integer.highestOneBit(t4) ^ t2;
                } else {
                    t1 = (t2 ^ t1) - (t1 >>> shift);
                }
            }
            out.add(Long.valueOf((long) (t4 ^ Integer.rotateLeft(t2, 31) - t1) << 32 ^ t2 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Emits one character per input character, up to 64, so the output length is min(length, 64)
     * and null or "" give "". Each character is a 6-bit value plus 32, so it falls in 32..95: 0
     * gives a space and 63 gives '_'.
     */
    public String encodeString(String input) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C997E;
        int t2 = 240949630;
        int salt = 0;
        if (input != null) {
            salt = input.length();
        }
        int limit = Math.min(salt, 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            t2 -= Integer.rotateRight(t1, t1 & 31) ^ (t1 ^ t1);
            // The inner t1 - t1 - t2 * t1 is evaluated first, so t3 equals t1 + t2 * t1.
            int t3 = t1 - (t1 - t1 - t2 * t1);
            int t4 = t2 & 31;
            t0 -= t3 >>> t4;
            if ((t2 + t2) * 437 > t2) {
                int t5 = t3 - ((t2 >> (t3 & 31)) + Integer.rotateRight(t3, t4));
                t1 = t5 - (seed + t5 - (t5 >> (t0 & 31)));
            } else {
                t1 = t3 + t2 * t0;
            }
            // (t1 ^ t0) & 3 covers 0..3, and default handles 3.
            switch ((t1 ^ t0) & 3) {
                case 0: {
                    int t6 = seed ^ t1;
                    t0 -= Integer.rotateLeft(t2, ch & 31) ^ t6;
                    break;
                }
                case 1:
                    t2 += (t0 | t2) ^ t0 & 0x2B8;
                    break;
                case 2:
                    t2 ^= ch + t0 ^ (Integer.reverseBytes(t2) ^ t1);
                    break;
                default:
                    t0 -= t2;
                    break;
            }
            buf.append((char) (((Integer.rotateLeft(t2, 28) ^ t0 ^ t1) & 0x3F) + 32));
        }
        return buf.toString();
    }

    /**
     * Mixes the pair into t4, t5 and t6, then builds two positive longs and returns their greatest
     * common divisor XORed with a mix of that state.
     */
    public long mixPair(int value1, int value2) {
        int t0 = value1 ^ value2 ^ seed;
        int t1 = Integer.reverseBytes(t0);
        int t2 = 0xE5C98D7 ^ t1;
        int t3 = t2 - t0 + t1;
        int t4 = t0 - ((t0 << (seed & 31)) + Integer.rotateLeft(t2, t0 & 31));
        int iter = 2;
        do {
            // Runs twice, with iter 2 then 1. Subtraction binds before ^, so t4 = (t4 - (t3 - t2))
            // ^ (t3 - iter).
            t4 = t4 - (t3 - t2) ^ t3 - iter;
        } while (--iter > 0);
        int t5 = t2 - (t4 << (t2 & 31));
        int t6 = t3 + (t5 + t3);
        iter = 1;
        while (iter-- > 0) {
            if (t5 + t6 <= t5) {
                t4 += t5 >> (t6 & 31);
            } else {
                t4 ^= t5 - iter + (t5 + t4) * 841;
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
        // makes num and den at least 1, so the first pass never divides by zero.
        long num = Math.abs((long) value1) + (t4 & 0xFF) + 1L;
        long den = Math.abs((long) value2) + (t6 & 0xFF) + 1L;
        // Euclid's algorithm: the greatest common divisor ends up in prev.
        while (true) {
            // Trace for num 12 and den 18: the pairs go (12, 18), (18, 12), (12, 6), (6, 0), and
            // the method returns 6 mixed with state.
            long prev = num;
            num = den;
            if (num == 0L) {
                return prev ^ (t4 ^ Integer.rotateLeft(t6, 6) + t5);
            }
            den = prev % num;
        }
    }

    /**
     * Hashes up to 32 values, then insertion-sorts the hashes; strict comparisons keep equal
     * values in their original relative order. Example descending: [1, 4, 4, 2] becomes [4, 4, 2,
     * 1].
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0xE5C9C60;
        int rows = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[rows];
        for (int i = 0; i < rows; i++) {
            int x = values[i];
            Integer.rotateLeft(240950368, seed & 31);
            for (int k = 0; k < 4; k++) {
                t1 -= t1 ^ t0;
            }
            // ((t1 | constant) ^ (t1 & 0x173)) is subtracted from t0, then t1 * x is added.
            int t2 = t0 - ((t1 | 0xE5C9C60) ^ t1 & 0x173) + t1 * x;
            int t3 = t1 - (t1 + x + (t2 << (t2 & 31)));
            t1 = t3 + (Integer.rotateRight(240950368, t3 & 31) + ((x | t3) ^ t3 & 0xB4));
            t0 = t2 + 240950368 + (Integer.bitCount(240950368) ^ t1);
            out[i] = Integer.rotateLeft(240950368, 9) ^ t0 ^ t1;
        }
        for (int i = 1; i < out.length; i++) {
            int tmp = out[i];
            int j = i - 1;
            // Shifts larger elements, or smaller ones when descending, one slot right until tmp's
            // place is found; j stops at -1 when tmp goes first.
            while (j >= 0 && (descending ? (out[j] < tmp) : (out[j] > tmp))) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Chunks characters read last to first like splitByMask, but returns a list, and the cut test
     * takes two bits of a different mix.
     */
    public List<String> splitChunks(String input) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0xE5C9C4E;
        int t2 = 240950350;
        int salt = 0;
        if (input != null) {
            salt = input.length();
        }
        int limit = Math.min(salt, 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int t3 = (t0 + ((t2 + t1) * 779 ^ seed + t0) + t1) * 109;
            t2 ^= t3 * t1 + Integer.rotateLeft(t1, ch & 31);
            t0 = t3 ^ (t2 >>> (t3 & 31)) - (Integer.highestOneBit(t3) ^ t1);
            int iter = 2;
            while (iter-- > 0) {
                t1 ^= Integer.highestOneBit(ch) ^ t2;
                t2 ^= (t0 + t0) * 897;
            }
            buf = buf.append(ch);
            if (((Integer.rotateLeft(t2, 8) - t1 ^ t0) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Stateless mixer of one value. It branches on a signed comparison of value + t2 against a
     * constant, and that sum can wrap.
     */
    public int rotateMix(int value) {
        int t0 = Integer.reverse(seed ^ value);
        int t1 = t0 ^ 0xE5C99F7;
        int t2 = t1 - (t1 >>> (value & 31));
        int t3;
        if (value + t2 >= 240949751) {
            t3 = t0 - (t0 * t2 ^ Integer.rotateRight(240949751, t2 & 31));
            t2 -= (240949751 + t3) * 671;
        } else {
            t3 = t0 + seed * t2;
        }
        // >> binds before +, so t4 = t3 - ((t3 >> (seed & 31)) + constant * seed).
        int t4 = t3 - ((t3 >> (seed & 31)) + 240949751 * seed);
        return Integer.rotateLeft(240949751, 2) + (t2 - ((t4 ^ seed) - (t2 << (seed & 31)))) ^ t4;
    }

    /**
     * Clamps count to 0..64 for the length and XORs count into the starting t0.
     */
    public List<Long> generateTrailLongs(int count) {
        int t0 = seed ^ count;
        int t1 = Integer.reverse(t0) ^ 0xE5C9AE0;
        int t2 = 240949984;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t3 = n - 1 - i;
            // t2 - t2 is 0, so the first branch runs only for negative t0.
            if (t2 - t2 > t0) {
                t0 += (t0 ^ t1) + (seed + t1);
            } else {
                t2 -= seed + t1 - t0;
            }
            t0 += t0 - seed - (Integer.highestOneBit(t1) ^ t2);
            // >>> binds before &, so the selector is two bits of t0 at offset t2 & 31. Values 2
            // and 3 both take the bitCount form below.
            int t4 = t0 >>> (t2 & 31) & 3;
            if (t4 != 0) {
                t0 += t4 != 1 ? Integer.bitCount(t3) ^ t2 : t2 - seed - (Integer.reverse(t2) ^ t0);
            } else {
                t2 -= ((t0 | t2) ^ t0 & 0xBD) + (t2 - t2);
            }
            t2 += (Integer.lowestOneBit(t1) ^ t0) + (t2 + t0);
            t1 ^= t0 * t2;
            out.add(Long.valueOf((long) (Integer.rotateLeft(t2, 15) - t1 ^ t0) << 32 ^ t2 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32, from state keyed by key ^ seed. The (byte) cast
     * keeps only the low 8 bits of the mix, so 0x1234 becomes 0x34.
     */
    public byte[] transformBytes(byte[] values, int key) {
        int t1 = key ^ seed;
        int t2 = Integer.reverse(t1) ^ 0xE5C9B26;
        int t3 = 240950054;
        int rows = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[rows];
        for (int i = 0; i < rows; i++) {
            byte current = values[i];
            switch ((Integer.lowestOneBit(t2) ^ t3) & 3) {
                case 0:
                    t3 += t3 >>> (seed & 31);
                    break;
                case 1:
                    t3 ^= (t3 + t1) * 665 - ((t2 | t2) ^ t2 & 0x150);
                    break;
                case 2:
                    t2 = Integer.rotateLeft(t1, seed & 31);
                    break;
                default:
                    t1 += t3 + t2;
                    break;
            }
            Integer.lowestOneBit(t2);
            int t4 = t1 * t1;
            int t5 = Integer.reverseBytes(t3) ^ t1;
            t2 = t4 - (t1 * t4 ^ t1 - t1);
            t3 = (t5 ^ (t1 ^ seed)) + (t1 - seed);
            out[i] = (byte) (Integer.rotateLeft(t3, 19) ^ t1 ^ t2);
        }
        return out;
    }

    /**
     * Uses the same scaling bounds as scaleDoubles, but the low 32 bits of each input's IEEE 754
     * encoding feed the state. The (int) cast drops the high half, so 1.0, whose bits are
     * 0x3FF0000000000000, contributes 0.
     */
    public double[] weightDoubles(double[] values) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0xE5C99E3;
        int t2 = 240949731;
        int rows = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[rows];
        for (int i = 0; i < rows; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // - binds before &, so the selector is (t1 - seed) & 3, with default taking 3.
            switch (t1 - seed & 3) {
                case 0:
                    t1 += t0 << (seed & 31);
                    break;
                case 1:
                    t1 ^= t0 - seed + (t1 ^ t0);
                    break;
                case 2:
                    t0 -= seed ^ t0 ^ Integer.rotateRight(t2, t1 & 31);
                    break;
                default:
                    t1 += t1 >> (t1 & 31);
                    break;
            }
            int t3 = t1 + ((t2 ^ seed) - t0 * bits);
            if (t0 - t2 < t2) {
                t2 += t3 - seed ^ (Integer.bitCount(t3) ^ t2);
                t0 ^= t0 ^ t2;
            } else {
                t3 += (t3 + t3) * 997;
            }
            // bits & 31 takes only the lowest five bits of the double's encoding, used as a shift
            // distance.
            t0 = (t0 & 0x1E ^ (t0 | t0)) + (t2 << (bits & 31));
            t1 = t3 - (t2 + t3 + ((t0 | t0) ^ t0 & 0x210));
            t2 += (t2 | t2) ^ t2 & 0x2E2;
            out[i] = values[i] * (((Integer.rotateLeft(t2, 10) ^ t0 ^ t1) & 0x7F) + 1.0) / (Math.abs((double) t1) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same output alphabet and length rule as encodeString; here each character feeds the
     * shift distance ch & 31 and several XORs.
     */
    public String encodeChars(String input) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C9C90;
        int t2 = 240950416;
        int salt = 0;
        if (input != null) {
            salt = input.length();
        }
        int limit = Math.min(salt, 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            if ((t2 ^ t0) < t0) {
                t2 ^= Integer.highestOneBit(t1) ^ t2 ^ Integer.rotateRight(t2, t0 & 31);
            } else {
                // highestOneBit(0) is 0, so t0 becomes t2.
                t0 = Integer.highestOneBit(0) ^ t2;
            }
            int t3 = t1 - (t2 >>> (ch & 31) ^ (Integer.bitCount(seed) ^ t1));
            int iter = 1;
            while (iter-- > 0) {
                if (Integer.rotateRight(t3, t2 & 31) < t2) {
                    t2 += t2 << (seed & 31) ^ t0 >> (t3 & 31);
                } else {
                    t3 = t3 ^ t3 ^ t0 * t0;
                }
            }
            t1 = t3 - (t0 + t2 ^ (t2 ^ ch));
            t0 = (t1 + t2) * 9 ^ ((ch | t1) ^ t1 & 0x377);
            buf.append((char) (((Integer.rotateLeft(t2, 4) - t1 ^ t0) & 0x3F) + 32));
        }
        return buf.toString();
    }

    /**
     * Builds a new Mixer on every call and passes value through its mixBits. Everything after that
     * depends only on seed and bitCount(seed ^ mixed), which ranges over 0..32, so for a fixed
     * seed the method returns at most 33 distinct values.
     */
    public int hashViaHelper(int value) {
        Mixer mixer = new Mixer();
        int mixed = mixer.mixBits(value);
        int t1 = Integer.bitCount(seed ^ mixed) ^ 0xE5C99A5;
        int t2 = 240949669;
        int t3 = (t1 >>> (t1 & 31)) - (t1 + 240949669);
        Integer.bitCount(mixed);
        int t4 = t3 + (seed * t3 - (Integer.bitCount(240949669) ^ 0xE5C99A5));
        for (int k = 0; k < 3; k++) {
            t2 ^= t4 << (t4 & 31);
        }
        if (t4 == 30) {
            t2 ^= t2;
        } else {
            t4 = Integer.rotateLeft(t4, seed & 31);
        }
        int t5 = t4 - (t4 + t2 ^ (t2 ^ t4));
        return Integer.rotateLeft(t2, 1) + t5;
    }

    /**
     * Same key and counting scheme. The item's hashCode enters t3 and parts, and two XOR rounds
     * then fold them into t1.
     */
    public Map<String, Integer> countSaltedHexKeys(String[] items) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0xE5C98F8;
        int t2 = 240949496;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            int code = item == null ? 0 : item.hashCode();
            int[] parts = new int[2];
            int t3 = t2 + (t0 + code - Integer.rotateRight(t0, seed & 31));
            parts[0] = t3 ^ code;
            parts[1] = (t3 + t3) * 141;
            for (int k = 0; k < 2; k++) {
                int t4 = t0 - parts[k];
                t1 = t1 ^ Integer.bitCount(t0) ^ t4;
            }
            // Compares t0 rotated by code & 31 with t0 itself as signed ints.
            if (Integer.rotateRight(t0, code & 31) >= t0) {
                int t5 = t3 - (t1 - t1);
                t3 = t5 + (t5 + t1) * 333;
            } else {
                t1 ^= (t0 ^ t3) + (t3 + t0);
            }
            t2 = (t3 ^ t3 + t0 + (t1 + t0)) - (Integer.reverseBytes(t0) ^ t1);
            String rawKey = item == null ? "" : item.trim();
            String key = rawKey + Integer.toHexString((Integer.rotateLeft(t2, 31) - t1 ^ t0) & 31);
            int prevCount = counts.containsKey(key) ? counts.get(key) : 0;
            counts.put(key, prevCount + 1);
        }
        return counts;
    }

    /**
     * Produces one output per input position for up to 32 positions, carrying t0, t1 and t2 from
     * one position to the next.
     */
    public int[] mixBitsArray(int[] values) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0xE5C9C57;
        int t2 = 240950359;
        int rows = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[rows];
        for (int i = 0; i < rows; i++) {
            int v = values[i];
            t2 += Integer.rotateRight(t1, t2 & 31);
            int t3 = seed * t0;
            int t4 = t2 & 31;
            t1 ^= t3 - Integer.rotateLeft(t2, t4);
            for (int k = 0; k < 2; k++) {
                // (bitCount(t0) ^ t2) == t2 holds exactly when t0 is zero.
                if ((Integer.bitCount(t0) ^ t2) == t2) {
                    t0 += t0 >>> (t1 & 31);
                } else {
                    t1 = t1 * seed + t2 * k;
                }
            }
            t0 = t0 + seed + (t2 >>> t4);
            out[i] = Integer.rotateLeft(t2, 13) ^ t0 ^ t1;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32. Each byte enters as a signed value from
     * -128 to 127, through t1 - current and current & 31, and the (byte) cast keeps the low 8
     * bits.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int t1 = key ^ seed;
        int t2 = Integer.bitCount(t1) ^ 0xE5C9A1E;
        int t3 = 240949790;
        int rows = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[rows];
        for (int i = 0; i < rows; i++) {
            byte current = data[i];
            int t4 = t1 + ((t1 + t3) * 481 ^ t1 - current);
            t3 = Integer.rotateLeft(t2, current & 31) + (seed ^ (t3 ^ t4) + (t2 >>> (t3 & 31)));
            t2 -= t3 - t4;
            Integer.reverseBytes(t4);
            for (int k = 0; k < 4; k++) {
                t4 ^= t3 >> (seed & 31);
            }
            t1 = t4 ^ ((t3 + t3) * 633 ^ t3 - t4);
            out[i] = (byte) (Integer.rotateLeft(t3, 2) ^ t1 ^ t2);
        }
        return out;
    }

    /**
     * Stateless mixer of two values. The loop compares a rotation of t2 with k = 0..3 as signed
     * ints, so a negative rotation takes the first branch.
     */
    public int combinePair(int value1, int value2) {
        int t0 = value2 ^ value1 ^ seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C9AF6;
        int t2 = 240950006;
        int t3 = t0 ^ 0x39;
        for (int k = 0; k < 4; k++) {
            if (Integer.rotateLeft(t2, t1 & 31) < k) {
                t2 -= t3 + t2;
            } else {
                t2 = (seed + t1) * 693 + (t2 + t2);
            }
        }
        // >>> fills with zeros, so t4 is non-negative whenever value1 & 31 is nonzero.
        int t4 = t3 >>> (value1 & 31);
        int t5 = t3 + ((value1 | t1) ^ t1 & 0x1FD ^ seed * t4);
        return Integer.rotateLeft(t4, 4) - (t1 + ((t4 | t1) ^ t4 & 0x31B ^ ((t1 | t1) ^ t1 & 0x102))) ^ t5;
    }

    /**
     * Chunks up to the first 64 characters in forward order, so joining the returned strings gives
     * back that prefix. A cut follows any character where three low bits of the mix are zero, and
     * a nonempty tail is appended last.
     */
    public List<String> splitTokens(String input) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C9A42;
        int t2 = 240949826;
        int salt = 0;
        if (input != null) {
            salt = input.length();
        }
        int limit = Math.min(salt, 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int t3 = ch & 31;
            int t4 = t0 + (t0 << t3) ^ t1 - ch + (Integer.reverse(t1) ^ t1);
            // Signed comparison with the char value, which lies in 0..65535.
            if ((Integer.highestOneBit(t2) ^ t1) > ch) {
                t1 = (t1 | t4) ^ t4 & 0x341;
            }
            t2 = (t4 | ch) ^ t4 & 0x87 ^ (t4 ^ ch);
            t1 ^= t2 * t4;
            t0 = t4 + ((t1 + ch) * 923 + (Integer.lowestOneBit(ch) ^ t2));
            Integer.rotateLeft(t1, seed & 31);
            Integer.rotateRight(t2, t3);
            for (int k = 0; k < 4; k++) {
                t0 ^= seed * t0;
            }
            buf = buf.append(ch);
            if (((Integer.rotateLeft(t2, 14) - t1 ^ t0) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Stateless mixer of two values. t0 ^ t0 is zero, so t3 starts as seed minus a constant, and
     * the switch selector reduces to (seed * 673) & 3, which depends on seed alone.
     */
    public int foldPair(int value1, int value2) {
        int t0 = value2 ^ value1 ^ seed;
        int t1 = Integer.reverseBytes(t0) ^ 0xE5C99BC;
        int t2 = 240949692;
        int t3 = (t0 ^ t0) - (240949692 - seed);
        switch ((240949692 + t3) * 673 & 3) {
            case 0:
                t3 -= Integer.reverseBytes(value1) ^ t3;
                break;
            case 1:
                t1 += Integer.reverse(t3) ^ t3;
                break;
            default:
                t2 = 0xE5C99BC ^ ((t3 | seed) ^ t3 & 0x2A8);
                break;
        }
        int t4 = Integer.reverse(t3) ^ t3 ^ t1;
        return t4 ^ (t3 ^ Integer.rotateLeft(t2 - ((t4 << (t3 & 31)) - (t2 + t3) * 89), 30));
    }
}
