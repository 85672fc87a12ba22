/*
 * Deterministic integer mixers turn ints, strings, bytes, doubles, int matrices, long arrays and
 * string maps into scrambled arrays, lists, bucket maps, packed checksums and match indexes. Each
 * method copies the public seed field and fixed constants into local registers such as m0, m1 and
 * m2. Collection methods carry those registers from one element to the next, so an output or key
 * can depend on position and on earlier steps, and then derive results from a rotate, add or
 * subtract, and xor of the registers. No method writes seed or keeps anything between calls, so
 * calls may come in any order, and results change only with seed or the input. Null inputs are
 * treated as empty, and most collection methods cap work at 32 elements, 64 characters, 64
 * generated values or a 16 by 16 matrix, ignoring the rest; one method runs hashing27 first.
 */
package app.hash33;

import app.hash106.hashing27;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing helpers over ints, strings, bytes and collections.
 */
public final class hashing4 {
    /**
     * Every method reads this field directly, some several times per element, so assigning a new
     * value changes all later results of every method.
     */
    public int seed = 691914;
    public final long salt = 929966783L;

    /** Scramble each int using a small loop. */
    public int[] scrambleInts(int[] values) {
        // Registers are rebuilt from seed and constants on every call, so the same seed and the
        // same input always give the same output array.
        int m0 = seed;
        int m1 = 929967266;
        int m2 = Integer.bitCount(m0) ^ 0x376e2ca2;
        // Null input becomes length zero and longer inputs are cut, so the output length is
        // min(length, 32); for 40 inputs only the first 32 are mixed and returned.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 2;
            // Two rounds, with k at 2 then 1, update either m2 or m1 depending on a comparison
            // with k. The registers carry over between elements, so each output depends on every
            // earlier input as well as the current one.
            do {
                if ((Integer.reverseBytes(m2) ^ m0) <= k) {
                    m2 -= (m1 >> (m2 & 31)) - (m2 + m1) * 453;
                } else {
                    m1 -= m2 * k + (m2 + m2) * 631;
                }
            } while (--k > 0);
            int diff = m0 - v;
            int t = m2 ^ (m0 + v) * 97 - diff;
            int u = t + ((Integer.lowestOneBit(m0) ^ m0) + (m0 + t) * 527);
            // u - u is zero, so this sets m2 to u + diff, which carries both the mixed value and
            // the raw difference into the next element.
            m2 = u - (u - u - diff);
            m0 -= (Integer.reverseBytes(m0) ^ m0) + (m2 + m1);
            // The output is taken after the registers have absorbed v, so out[i] cannot be
            // reproduced without first processing values 0 through i - 1 in order.
            out[i] = Integer.rotateLeft(m1, 3) - m2 ^ m0;
        }

        return out;
    }

    /** Generate long values (high 32 bits + low 32 bits). */
    public List<Long> generateLongs(int count) {
        // count is folded into the starting state, so a request for 5 values gives a different
        // sequence from the first 5 values of a request for 10.
        int m0 = seed ^ count;
        int m1 = 929966806;
        int m2 = Integer.reverseBytes(m0) ^ 0x376e2ad6;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64: a negative count returns an empty list, and a count of 100
        // returns 64 values.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // v counts down from n - 1 to 0 and serves as the per-step input in place of caller
            // data.
            int v = n - 1 - i;
            int rot = m1 & 31;
            // sel is the low two bits of a rotation of m1: 0 changes m2, 1 changes m0, and 2 or 3
            // change m1.
            int sel = Integer.rotateRight(m1, rot) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    m1 += Integer.rotateRight(m1, rot);
                } else {
                    m0 ^= Integer.rotateRight(m2, v & 31);
                }
            } else {
                m2 += m2 ^ m1;
            }

            int t = m0 + Integer.rotateRight(m1, m1 & 31);
            m1 -= (t ^ v) - (m1 + v);
            m0 = t ^ (v + t) * 199;

            int k = 2;
            do {
                m0 += seed ^ m2;
                m1 ^= (m0 << (k & 31)) - ((m1 | m0) ^ m1 & 0x1F1);
            } while (--k > 0);

            // Shift binds tighter than ^, and & binds tighter than ^, so this is (high << 32) ^
            // (m1 & 0xFFFFFFFFL). Masking stops m1's sign extension from touching the upper half;
            // with m1 = -1 the low half is 0xFFFFFFFF and the high half keeps its own bits.
            out.add((long) (Integer.rotateLeft(m1, 27) - m2 ^ m0) << 32 ^ m1 & 0xFFFFFFFFL);
        }

        return out;
    }

    /** Partition ints using a reversed mod-7 key. */
    public Map<Integer, List<Integer>> partitionReversedMod7(int[] values) {
        int m0 = seed;
        int m1 = 929967099;
        int m2 = Integer.bitCount(m0) ^ 0x376e2bfb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Values are read from the end, so values[n - 1] is processed first and is the first
            // entry placed in its bucket.
            int v = values[n - 1 - i];
            if ((m2 ^ m2) != 15) {
                m2 ^= m0 ^ m1;
                m1 += m2 + m1 ^ (m0 + v) * 221;
            } else {
                m1 = m2 - m1;
            }

            // shifts holds two shift amounts derived from the current registers; each is masked to
            // 0..31 where it is used.
            int[] shifts = new int[2];
            int high = Integer.highestOneBit(v) ^ m2;
            int rot = m1 & 31;
            m2 = Integer.rotateRight(m2, rot) ^ high ^ m0 >> rot;
            shifts[0] = m2 >> rot;
            shifts[1] = Integer.reverseBytes(seed) ^ m1;

            for (int j = 0; j < shifts.length; j++) {
                m2 -= Integer.rotateRight(m1, m0 & 31) - (m1 >>> (shifts[j] & 31));
            }

            m0 ^= m1 + m1;
            // The sign bit is cleared before %, which keeps keys in 0..6. A raw -3 would give -3 %
            // 7 = -3, while -3 & 0x7FFFFFFF is 2147483645, whose remainder is 6.
            int key = ((Integer.rotateLeft(m1, 29) - m2 ^ m0) & 0x7FFFFFFF) % 7;

            // Buckets are created on first use, so only keys that occur appear, and LinkedHashMap
            // keeps keys in the order each was first produced.
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            // The stored value is v ^ m2, not v, so bucket contents are masked values; getting v
            // back needs the m2 of that same step.
            bucket.add(v ^ m2);
        }

        return out;
    }

    /** Partition ints by mod-8 key. */
    public Map<Integer, List<Integer>> partitionMod8(int[] values) {
        int m0 = seed;
        int m1 = 929966963;
        int m2 = Integer.reverseBytes(m0) ^ 0x376e2b73;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // v is never fed into the registers in this loop, so the key sequence depends only on
            // seed and position; v affects only the value stored in the bucket.
            int x = m1 - ((m2 + m2) * 119 - (Integer.lowestOneBit(m0) ^ m2));
            int k = 3;
            do {
                if ((x ^ seed) != m0) {
                    m2 -= x - x;
                } else {
                    m2 += Integer.reverseBytes(seed) ^ m2;
                }
            } while (--k > 0);

            m1 = x - (x >> (m0 - ((m2 ^ m2) - (seed + m0) * 965) & 31));
            m0 = m2 - m1;

            // Clearing the sign bit and taking % 8 keeps the low three bits, so the key is 0 to 7.
            int key = ((Integer.rotateLeft(m1, 18) + m2 ^ m0) & 0x7FFFFFFF) % 8;

            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ m2);
        }

        return out;
    }

    /** Count character buckets using a mod-11 key. */
    public int[] countCharBuckets11(String s) {
        int m0 = seed;
        int m1 = 929966929;
        int m2 = Integer.reverse(m0) ^ 0x376e2b51;
        // A null string is treated as empty and returns eleven zero counts; only the first 64
        // characters are read.
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = m1 + (((m0 | m2) ^ m0 & 0x10B) - (m2 >>> (m2 & 31)));
            m0 += seed ^ m2 ^ (t ^ c);
            m1 = m2 * m2 - t * c;
            // sel is the low two bits of m0 * c, so the character itself steers which of the four
            // register updates runs.
            int sel = m0 * c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        m2 -= (m1 + m2) * 547;
                    } else {
                        m0 -= m1;
                    }
                } else {
                    m0 = ((m1 | m0) ^ m1 & 0x34) - m0 * m2;
                }
            } else {
                m2 ^= (m0 | m1) ^ m0 & 0x111;
            }
            if ((c + m0) * 339 <= m0) {
                m1 = (m0 + m0) * 955 ^ m1;
            } else {
                Integer.rotateLeft(m0, m2 & 31);
            }
            Integer.rotateRight(m0, seed & 31);
            m2 = m1 - m1 - Integer.rotateLeft(m1, m1 & 31);
            // Clearing the sign bit keeps the key in 0..10, which is always a valid index into
            // buckets.
            int key = ((Integer.rotateLeft(m1, 18) + m2 ^ m0) & 0x7FFFFFFF) % 11;
            // Each character adds 1 to 4 to one bucket, so the totals sum to between n and 4n; for
            // 10 characters the sum is between 10 and 40.
            buckets[key] += (m2 & 3) + 1;
        }

        return buckets;
    }

    /** Simple single-int mix. */
    public int mixValue(int x) {
        // x enters the mix here through m1 and again later through sum, while seed enters at
        // several steps.
        int m1 = seed ^ x;
        int m2 = Integer.bitCount(m1) ^ 0x376e2d4a;
        int m3 = m1 - (m2 - seed - seed * 929967434);
        int m4 = m2 ^ Integer.rotateLeft(929967434, m2 & 31);
        int m5 = ((0x376e2d4a | m3) ^ m3 & 0x2EC) + Integer.rotateLeft(m4, seed & 31);
        int sum = x + m5;
        int m7 = m3 + (sum ^ sum * 627);

        // The low two bits of m7 * m5 choose one final change to m7 or m4.
        int sel = m7 * m5 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    m7 ^= Integer.rotateLeft(m4, m7 & 31);
                } else {
                    m7 -= (m4 | m7) ^ m4 & 0x147;
                }
            } else {
                m4 -= m7 ^ m4;
            }
        } else {
            m4 ^= m4 * m7;
        }

        // The same rot feeds an unsigned shift of m7 and a signed shift of m5, so m7's vacated
        // high bits fill with zeros while m5's copy its sign bit.
        int rot = m5 & 31;
        return Integer.rotateLeft(m7 >>> rot ^ m5 >> rot, 29) - m4 ^ m7;
    }

    /** Partition ints by mod-3 key. */
    public Map<Integer, List<Integer>> partitionMod3(int[] values) {
        int m0 = seed;
        int m1 = 929967703;
        int m2 = Integer.reverseBytes(m0) ^ 0x376e2e57;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = m1 + Integer.rotateLeft(m1, m0 & 31);
            // v enters the state here through m0, so each key depends on the current value and on
            // all earlier ones.
            m0 ^= t ^ v ^ Integer.rotateRight(t, seed & 31);
            m1 = t ^ ((seed | t) ^ t & 0x193);

            // Four fixed rounds fold m1 and m0 into m2, then feed m2 back into m0.
            for (int i2 = 0; i2 < 4; i2++) {
                m2 ^= (m1 | m1) ^ m1 & 0x30 ^ ((seed | m0) ^ m0 & 0x17C);
                m0 += Integer.rotateLeft(m0, m2 & 31) ^ seed + m2;
            }

            m2 -= Integer.highestOneBit(seed) ^ m2;
            if (m0 - m0 != m0) {
                m1 ^= Integer.highestOneBit(seed) ^ m0 ^ m1 * m1;
                m2 -= Integer.reverse(m1) ^ m2 ^ m2 * m2;
            } else {
                m0 += m2 ^ m0;
            }

            // Key is 0, 1 or 2; a masked value of 10 gives 10 % 3 = 1.
            int key = ((Integer.rotateLeft(m1, 1) + m2 ^ m0) & 0x7FFFFFFF) % 3;

            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ m2);
        }

        return out;
    }

    /** Fold an int matrix into a long value. */
    public long foldIntMatrix(int[][] matrix) {
        int m0 = seed;
        int m1 = 929967445;
        int m2 = Integer.reverse(m0) ^ 0x376e2d55;
        // At most 16 rows are read; a null matrix skips the loop and returns a value built only
        // from the seed-derived starting registers.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row adds nothing to the state, exactly like an empty row.
            if (row == null) {
                continue;
            }
            // The column count is taken per row, so jagged matrices are accepted; each row is
            // capped at 16 entries.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                m1 ^= m0 ^ seed;
                int or = m2 | m2;
                int twice = m1 + m1;
                // v enters only through multiplication here, so when v is 0 the old m0 drops out
                // of this product and only the added term remains.
                m0 = m0 * v + ((m2 & 0x176 ^ or) - twice);
                // The low two bits of m2 * m0 pick which register the nested branches update.
                int sel = m2 * m0 & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            if (sel != 3) {
                                m0 ^= Integer.reverseBytes(m0) ^ m0;
                            } else {
                                m1 += Integer.rotateLeft(m0, m1 & 31) ^ (Integer.reverseBytes(m1) ^ m2);
                            }
                        } else {
                            m2 ^= Integer.reverseBytes(m1) ^ m1;
                        }
                    } else {
                        m2 -= seed + m1 ^ twice;
                    }
                } else {
                    m2 -= m2 & 0x3E0 ^ or;
                }
                // The sum may wrap on overflow, so large positive registers can turn negative and
                // take the second branch.
                if (m1 + m0 >= 14) {
                    m2 = m2 - (m2 * m2 - (m0 ^ m2)) - (m1 - v);
                } else {
                    m0 = m0 - m1 - (m0 & 0x279 ^ (m0 | m1));
                }
            }
        }

        // Packs the result like the other folds: the high half comes from a rotate-subtract-xor of
        // the registers, and the low half is m1 masked to 32 bits.
        return (long) (Integer.rotateLeft(m1, 27) - m2 ^ m0) << 32 ^ m1 & 0xFFFFFFFFL;
    }

    /** Fold an int matrix in reverse order into a long value. */
    public long foldIntMatrixReversed(int[][] matrix) {
        int m0 = seed;
        int m1 = 929967237;
        int m2 = Integer.reverseBytes(m0) ^ 0x376e2c85;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left within each row while rows stay top to bottom;
                // with cols = 3, c = 0 reads column 2.
                int v = matrix[r][cols - 1 - c];
                // parts is a fresh two-slot array on every step, so nothing is carried in it
                // between elements.
                int[] parts = new int[2];
                int t = m2 + (m0 - m0 ^ m0 << (m2 & 31));
                m0 += (m0 + seed) * 37 ^ (m1 + m0) * 447;
                int u = m1 - (Integer.highestOneBit(seed) ^ t);
                int rot = m0 & 31;
                m2 = Integer.rotateLeft(t, rot);
                m1 = m2 >>> (seed & 31) ^ u;
                parts[0] = (m1 + m0) * 875;
                parts[1] = m2 ^ m0;

                // Two passes fold both parts into m1, each first shifting m1 right by the same rot
                // taken from m0.
                for (int q = 0; q < 2; q++) {
                    m1 = (m1 >> rot) + ((parts[q] | m1) ^ m1 & 0x326);
                }

                // Three rounds each either grow m0 or reset it from m1 and seed, depending on a
                // comparison that can wrap on overflow.
                int q = 3;
                do {
                    if (m2 * m0 > m2) {
                        m0 += (m0 | m2) ^ m0 & 0x353;
                    } else {
                        m0 = m1 - seed;
                    }
                } while (--q > 0);
            }
        }

        return (long) (Integer.rotateLeft(m1, 11) - m2 ^ m0) << 32 ^ m1 & 0xFFFFFFFFL;
    }

    /** Sort ints internally and return the sorted array. */
    public int[] sortInts(int[] values, boolean desc) {
        int m0 = seed;
        int m1 = 929967093;
        int m2 = Integer.reverse(m0) ^ 0x376e2bf5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        // Each input is first mixed into out[i]; the sort that follows orders these mixed values,
        // not the caller's inputs.
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = m1 - Integer.rotateLeft(m0, seed & 31);
            m2 = m2 * v + Integer.rotateRight(t, m2 & 31);
            m1 = t + (v + m0) * 71;
            m0 -= m2 + m0;

            // Four rounds overwrite m2 with seed times a product of m1 and m2, so m2's earlier
            // value survives only through that product.
            int k = 4;
            do {
                int u = m1 * m2 ^ m2;
                m2 = seed * u;
            } while (--k > 0);

            out[i] = Integer.rotateLeft(m1, 3) + m2 ^ m0;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison keeps equal values in their original order, and desc flips it
            // so larger values move left. With desc false, {5, 2, 9} becomes {2, 5, 9}. The
            // quadratic cost stays small because n is at most 32.
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            // key drops into the gap left after the larger elements, or the smaller ones when desc
            // is true, have shifted right by one.
            out[j + 1] = key;
        }

        return out;
    }

    /** Prefix map keys and append a mixed hex suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int m0 = seed;
        int m1 = 929967469;
        int m2 = Integer.reverse(m0) ^ 0x376e2d6d;
        // LinkedHashMap keeps the output in the input map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before any mixing.
        if (map == null) {
            return out;
        }
        // A null prefix adds nothing to the keys.
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // A null key becomes the text "null" through String.valueOf, and a null value becomes
            // "null" when it is stored.
            String k = String.valueOf(e.getKey());
            // The key's hashCode feeds the state, so the hex suffix depends on this key and on
            // every entry visited before it.
            int h2 = k.hashCode();
            int rot = m0 & 31;

            int t = m2 ^ Integer.rotateLeft(m1, rot) - m2 * h2 ^ ((h2 | m0) ^ m0 & 0x23F) + (m0 + m1);
            m1 += ((m0 | m0) ^ m0 & 0x6A) + (m0 - m0);
            m2 = t - (m1 >> rot);

            for (int i = 0; i < 3; i++) {
                // Each pass sets m0 to -m0, so three passes leave m0 negated; m0 = 5 ends at -5.
                m0 -= m0 + m0;
            }

            int c = 2;
            // Because of the post-decrement, c is 1 and then 0 inside the body.
            while (c-- > 0) {
                if (m0 + m0 > c) {
                    m1 ^= m0 * m0;
                } else {
                    m1 += m2 + c;
                }
            }

            // The new key is the prefix, then the original key, then a suffix from toHexString,
            // which is lowercase with no leading zeros and 1 to 8 characters long; 255 would give
            // "ff".
            String key = (p + k) + Integer.toHexString(Integer.rotateLeft(m1, 28) ^ m0 ^ m2);
            // If two entries produce the same new key, the later entry's value replaces the
            // earlier one.
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Fold long values into a checksum. */
    public long foldLongs(long[] values) {
        int m0 = seed;
        int m1 = 929967068;
        int m2 = Integer.reverse(m0) ^ 0x376e2bdc;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // Values are read from last to first, so reordering the array changes the checksum.
            long value = values[n - 1 - i];
            // Folds the high 32 bits into the low 32 by xor, the same reduction Long.hashCode
            // uses; 0x0000000100000002L gives 2 ^ 1 = 3.
            int folded = (int) (value ^ (value >>> 32));
            int t = m0 - (m0 - seed);
            int u = t - (m2 - t);
            m2 -= (m2 >> (m2 & 31)) - (m2 - m2);
            m0 = u + m1 * u;
            // Only the low five bits of folded serve as a shift count here and in the shift array;
            // the full folded value reaches m2 only in the first branch below.
            int rotFolded = folded & 31;
            m1 = Integer.rotateLeft(m2, m1 & 31) + (m0 >> rotFolded);
            if (Integer.rotateLeft(m0, m2 & 31) != m1) {
                m2 = m2 + folded ^ Integer.rotateRight(m0, seed & 31);
                m0 -= m1 - m0;
            } else {
                m1 = m2 ^ m2;
            }

            // Three values taken from the current registers drive three more subtractions into m0
            // before the next element.
            int[] shifts = {(m1 | m1) ^ m1 & 0x1AB, m2 << rotFolded, m0 ^ m1};
            for (int j = 0; j < 3; j++) {
                m0 -= Integer.rotateRight(m1, m1 & 31) - (shifts[j] + m2);
            }
        }

        // Packs m1's low 32 bits under a high half formed by rotating m1, adding m2 and xoring m0.
        return (long) (Integer.rotateLeft(m1, 19) + m2 ^ m0) << 32 ^ m1 & 0xFFFFFFFFL;
    }

    /** XOR scramble bytes with rotating state. */
    public byte[] xorScrambleBytes(byte[] data, int x) {
        // x is combined with seed, so the same bytes scramble differently for each x.
        int m0 = x ^ seed;
        int m1 = 929966974;
        int m2 = Integer.reverse(m0) ^ 0x376e2b7e;
        // The output length is min(length, 32), and null input gives an empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is a signed byte, so bytes 0x80 to 0xFF enter the arithmetic as -128 to -1.
            int t = m1 - (m1 + b) * 211 - ((m2 >>> (m2 & 31)) + ((m2 | b) ^ m2 & 0x88));
            int u = m0 ^ t << (seed & 31);
            m1 = t + (u - b);
            m0 = u - ((b | u) ^ u & 0x1B3);

            for (int j = 0; j < 4; j++) {
                // The unsigned shift makes the left side non-negative, so for j = 0 the test is
                // true for any non-zero result.
                if (m0 >>> (m1 & 31) > j) {
                    m1 = Integer.lowestOneBit(m0) ^ m2;
                } else {
                    m2 += m0 ^ j;
                }
            }

            // The cast keeps only the low eight bits of the combined registers.
            out[i] = (byte) (Integer.rotateLeft(m1, 8) + m2 ^ m0);
        }

        return out;
    }

    /** Generate a list of longs with mixed operations. */
    public List<Long> generateMixedLongs(int count) {
        int m0 = seed ^ count;
        int m1 = 929966960;
        int m2 = Integer.bitCount(m0) ^ 0x376e2b70;
        List<Long> out = new ArrayList<>();
        // Same clamp as generateLongs: 0 to 64 values, and none for a negative count.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            int t = m0 ^ m2 + m0;
            m2 -= (m2 | seed) ^ m2 & 0x2EA;
            // The low two bits of m1 ^ v choose the update, so the branch varies with the
            // countdown position as well as with the state.
            switch ((m1 ^ v) & 3) {
            case 0:
                m1 ^= Integer.rotateLeft(t, v & 31) ^ ((m1 | m2) ^ m1 & 0x5F);
                break;
            case 1: {
                int d = t - v;
                // d - d is zero, so this case clears m2.
                m2 = d - d;
                break;
            }
            case 2:
                m1 += (m2 + t) * 799;
                break;
            default:
                m2 -= ((t | seed) ^ t & 0x1E5) + Integer.rotateRight(t, seed & 31);
            }

            m0 = t + (t >> (seed & 31));
            // Same packing as the other long builders: a high half from the registers and m1
            // masked into the low half.
            long val = (long) (Integer.rotateLeft(m1, 1) - m2 ^ m0) << 32 ^ m1 & 0xFFFFFFFFL;
            out.add(val);
        }

        return out;
    }

    /** Mix two ints with a GCD-style finisher. */
    public long mixGcd(int a, int b) {
        // a and b enter symmetrically here, but later steps read a on its own, so swapping the
        // arguments can change the result.
        int m0 = a ^ b ^ seed;
        int m1 = 929967600;
        int m2 = (Integer.reverse(m0) ^ 0x376e2df0) - Integer.rotateLeft(929967600, a & 31);
        int delta = m2 - m2;
        int m3 = m0 ^ delta - (m0 + m0) * 221;

        // sel 0 subtracts a shifted constant from m2, 1 rebuilds m2 from m3, 2 leaves m2 unchanged
        // because delta is still zero, and 3 rebuilds m1.
        int sel = m3 * m2 & 3;
        if (sel != 0) {
            if (sel == 1) {
                m2 = (Integer.bitCount(m2) ^ m3) - 1568784128;
            } else if (sel != 2) {
                m1 = 929967600 + ((seed | m3) ^ m3 & 5 ^ Integer.rotateRight(929967600, m3 & 31));
            } else {
                m2 -= delta;
            }
        } else {
            delta = (929967600 >> (m2 & 31)) + 929967600;
            m2 -= delta;
        }

        int m4 = m3 + (m2 ^ m1);
        int m5 = m2 - (Integer.rotateRight(m2, m2 & 31) - ((m1 | m4) ^ m1 & 0x266));

        // Casting to long before Math.abs keeps Integer.MIN_VALUE from staying negative, and
        // adding 1 to 256 makes both operands at least 1, so the loop never divides by zero.
        long k = Math.abs((long) a) + (m4 & 0xFF) + 1L;
        long l = Math.abs((long) b) + (m1 & 0xFF) + 1L;

        // Euclid's algorithm
        while (l != 0) {
            // The remainder shrinks on each pass, so the loop ends with k holding the gcd; with k
            // = 16 and l = 24, the pairs go (24, 16), (16, 8), (8, 0), giving 8.
            long r = k % l;
            k = l;
            l = r;
        }

        // The int on the right is sign-extended to long before the xor, so a negative mix flips
        // all upper 32 bits of the gcd.
        return k ^ (m4 ^ Integer.rotateLeft(m1, 8) ^ m5);
    }

    /** Prefix map keys with variation hash. */
    public Map<String, String> prefixMapEntries(Map<String, String> map, String prefix) {
        int m0 = seed;
        int m1 = 929967768;
        int m2 = Integer.reverse(m0) ^ 0x376e2e98;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // As in prefixMapKeys, a null key or value becomes "null" and the output follows the
            // input's iteration order.
            int h2 = k.hashCode();

            int t = m0 ^ m2;
            m1 = Integer.rotateRight(t, m2 & 31) - (m1 - m2);
            m2 ^= (Integer.bitCount(m2) ^ m2) - m2 * m2;

            // Subtraction binds tighter than &, so the case is the low two bits of m2 - seed.
            switch (m2 - seed & 3) {
            case 0:
                m1 += (t | m1) ^ t & 0x71 ^ ((t | t) ^ t & 0x65);
                break;
            case 1:
                m2 -= (Integer.lowestOneBit(m1) ^ m2) + ((h2 | t) ^ t & 0x235);
                break;
            case 2:
                // This case changes only t, which still feeds u and m0 below.
                t += m1 ^ t ^ ((m2 | m1) ^ m2 & 0x167);
                break;
            case 3:
                m2 ^= (m1 | m1) ^ m1 & 0x2FE;
                break;
            default:
                m2 += (m1 | m1) ^ m1 & 0x1BF;
                break;
            }

            int u = t - (t * m1 - (m2 + m2));
            m0 = u + (seed + u - Integer.rotateRight(m2, m2 & 31));

            // The key layout is the prefix, the original key, then a lowercase hex suffix; when
            // new keys coincide, the later entry's value wins.
            String key = (p + k) + Integer.toHexString(Integer.rotateLeft(m1, 2) ^ m0 ^ m2);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Rotate scramble bytes using bit rotations. */
    public byte[] rotateScrambleBytes(byte[] data, int x) {
        int m0 = x ^ seed;
        int m1 = 929967229;
        int m2 = Integer.reverse(m0) ^ 0x376e2c7d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = m1 ^ (Integer.bitCount(m2) ^ m2);
            // m1 is rebuilt from t and m2 on every step, so the output differs by position.
            m1 = t + (m2 + t);
            Integer.reverseBytes(m0);

            int j = 2;
            int rot;
            do {
                rot = Integer.rotateRight(m0, seed & 31);
            } while (--j > 0);

            // m2 is refreshed from rot and m0 before the output byte is formed.
            m2 = rot - (Integer.highestOneBit(rot) ^ m0);
            out[i] = (byte) (Integer.rotateLeft(m1, 7) + m2 ^ m0);
        }

        return out;
    }

    /** Partition ints by mod-14 key. */
    public Map<Integer, List<Integer>> partitionMod14(int[] values) {
        int m0 = seed;
        int m1 = 929966840;
        int m2 = Integer.reverseBytes(m0) ^ 0x376e2af8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = m0 ^ (m0 + m2) * 495 - (m1 >>> (m1 & 31));

            // The product may wrap, so the branch depends on the wrapped value; any result at or
            // below 14, including every negative one, takes the first path.
            if (m1 * x <= 14) {
                m2 ^= (x + m2) * 781 + (m1 ^ m1);
                m1 = ((m2 | m2) ^ m2 & 0x22B) + x * v;
            } else {
                m1 -= (m1 ^ seed) + (seed + m1) * 597;
            }

            // v reaches the state here and in the m0 update below, so keys depend on earlier
            // values as well as the current one.
            int t = x - (m2 - v);
            int shifted = m1 >>> (m2 & 31);
            int u = t + (shifted - (m2 ^ seed));
            m0 = u + (((u | seed) ^ u & 0x332) - (m2 + v) * 79);

            // Key is 0 to 13 after the sign bit is cleared.
            int key = ((Integer.rotateLeft(m1, 2) + m2 ^ m0) & 0x7FFFFFFF) % 14;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ m2);
        }

        return out;
    }

    /** Fold an int matrix into a long value (alternate mix). */
    public long foldIntMatrixAlt(int[][] matrix) {
        int m0 = seed;
        int m1 = 929967623;
        int m2 = Integer.bitCount(m0) ^ 0x376e2e07;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left, and rows top to bottom.
                int v = matrix[r][cols - 1 - c];
                m1 += m2;
                int t = m0 + (((m1 | m0) ^ m1 & 0x135) - v * m2);
                // The shift count is t's low five bits, since Java masks int shift distances to
                // 0..31.
                int u = t - (t << (t & 31));

                // Values 0 and 1 each change one register; 2 and 3 both fall to default.
                int s = Integer.rotateRight(u, u & 31) & 3;
                switch (s) {
                case 0:
                    m1 -= m2 ^ u;
                    break;
                case 1:
                    // m2 ^ m2 is zero, so this sets m2 to m1 ^ m2.
                    m2 = m2 ^ m2 ^ (m1 ^ m2);
                    break;
                default:
                    m1 = u >> (m2 & 31);
                    m1 -= (m2 + u) * 115;
                    break;
                }

                m0 = u + (m1 - m1);
            }
        }

        // The high half uses xor of all three registers instead of a subtraction, and the low half
        // is m1 masked to 32 bits.
        return (long) (Integer.rotateLeft(m1, 9) ^ m0 ^ m2) << 32 ^ m1 & 0xFFFFFFFFL;
    }

    /** Count char buckets using a mod-14 key. */
    public int[] countCharBuckets14(String s) {
        int m0 = seed;
        int m1 = 929967185;
        int m2 = Integer.reverseBytes(m0) ^ 0x376e2c51;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Four rounds stir m0 and m1 before the character is used.
            for (int j2 = 0; j2 < 4; j2++) {
                m0 -= ((m1 | m1) ^ m1 & 0x31E) + (m2 << (m2 & 31));
                m1 = Integer.rotateRight(m1, m0 & 31);
            }

            int[] parts = new int[2];
            parts[0] = m2 >> (m1 & 31);
            // The character's low five bits set both the rotation of m0 and the unsigned shift of
            // m0 below.
            int rot = c & 31;
            parts[1] = Integer.rotateLeft(m0, rot);
            for (int j = 0; j < 2; j++) {
                m1 = (m0 ^ m0) - (parts[j] + m2) * 879;
            }

            // The unsigned shift leaves m0 non-negative whenever rot is non-zero.
            m0 >>>= rot;
            int t = m1 - (seed + m1);
            m1 = t ^ (m0 ^ m0) - Integer.rotateRight(m0, t & 31);
            m2 = (m0 + m0) * 929;

            // Key is 0 to 13, and each character adds between 1 and 4 to its bucket.
            int key = ((Integer.rotateLeft(m1, 30) + m2 ^ m0) & 0x7FFFFFFF) % 14;
            buckets[key] += (m2 & 3) + 1;
        }

        return buckets;
    }

    /** Find the index of the last match. */
    public int findMatchIndex(int[] values, int x) {
        int m1 = seed ^ x;
        int m2 = 0x376e2b32 ^ Integer.reverseBytes(m1);
        int n = values == null ? 0 : Math.min(values.length, 32);
        // found stays -1 when no position matches, which includes null or empty input.
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int prod = m2 * seed;
            int t = m1 - (m1 + prod) * 25;
            int sel = (m2 + m2) * 125 & 3;
            int s;
            if (sel != 0) {
                s = (sel != 1 ? Integer.rotateRight(m2, m2 & 31) - (m2 + prod) : (seed + m2) * 315) ^ prod;
            } else {
                s = (prod + t) * 41;
            }

            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(m2, j & 31) < j) {
                    m2 -= (s + s) * 683 + (m2 + s);
                } else {
                    t ^= seed;
                }
            }

            m1 = t ^ (seed ^ s ^ (t + seed) * 535);
            // A match means the mixed value at this step equals x, not that values[i] equals x.
            // There is no break, so the last matching index is returned.
            if ((Integer.rotateLeft((s ^ v) + (m1 >>> (v & 31)), 30) ^ m1 ^ m2) == x) {
                found = i;
            }
        }

        return found;
    }

    /** Scale doubles based on internal state. */
    public double[] scaleDoubles(double[] values) {
        int m0 = seed;
        int m1 = 929966900;
        int m2 = Integer.reverse(m0) ^ 0x376e2b34;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            m2 = m1 * m0 - (m2 + m1);
            m0 = (m0 ^ bits ^ m1 >> (bits & 31)) + bits;
            if (Integer.rotateLeft(m1, m0 & 31) == m1) {
                int t = seed ^ m2 ^ (m2 + m0) * 325 ^ m2;
                m2 = t + (bits + t) * 677;
            } else {
                m0 ^= (seed | m2) ^ m2 & 0x141;
            }
            m1 += m2 * m2 + (Integer.bitCount(m2) ^ m2);
            // scale is 0 to 127, so the multiplier scale + 1.0 ranges from 1 to 128.
            int scale = (Integer.rotateLeft(m1, 31) ^ m0 ^ m2) & 0x7F;
            // m2 is widened to double before abs, so Integer.MIN_VALUE gives 2147483648 and the
            // divisor is at least 1. Zero stays zero, NaN stays NaN, and 2.0 with scale 3 and m2 =
            // -7 gives 2.0 * 4 / 8 = 1.0.
            out[i] = values[i] * (scale + 1.0d) / (Math.abs((double) m2) + 1.0d);
        }

        return out;
    }

    /** Mix two ints into a folded response. */
    public int mixPair(int a, int b) {
        int m0 = b ^ a ^ seed;
        Integer.reverseBytes(m0);
        int rounds = 2;

        // Two rounds shift m0 by amounts taken from t and from m0 itself.
        int i = 2;
        int t;
        do {
            t = 1056441224 - (m0 + 929967540);
            m0 += m0 << (t & 31) ^ m0 >> (m0 & 31);
        } while (--i > 0);

        int m1 = 929967540 + (m0 - seed + (Integer.bitCount(seed) ^ t));
        int m2 = m1 + m0;

        // rounds is 1 and then 0 inside the body, so the second pass multiplies m2 by zero in its
        // subtraction.
        while (rounds-- > 0) {
            m1 += Integer.lowestOneBit(a) ^ m2;
            m2 ^= ((m1 | m0) ^ m1 & 0x95) - m2 * rounds;
        }

        int y = m0 - Integer.rotateRight(m2, a & 31);
        return Integer.rotateLeft(m1 + (seed ^ m1 ^ m2 * seed) + a, 27) - m2 ^ y;
    }

    /** Map the reversed string to printable characters. */
    public String reverseShiftChars(String s) {
        int m0 = seed;
        int m1 = 929967017;
        int m2 = Integer.reverse(m0) ^ 0x376e2ba9;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // The first 64 characters are read in reverse, so output position 0 comes from
            // character n - 1.
            char c = text.charAt(n - 1 - i);
            int k = 4;
            do {
                if ((m1 + m1) * 329 >= m0) {
                    m1 += m2 << (seed & 31);
                } else {
                    m0 = seed + m1;
                }
            } while (--k > 0);

            int t = (m0 + m2) * 51;
            m0 = t + (t - c);
            m2 ^= m0 - c - (m0 - seed);

            // Masking to six bits and adding 32 gives one char per input in the range 32 (space)
            // to 95 ('_').
            out.append((char) (((Integer.rotateLeft(m1, 2) - m2 ^ m0) & 0x3F) + 32));
        }

        return out.toString();
    }

    /** Split string into segments using mask. */
    public String[] splitByMask(String s) {
        int m0 = seed;
        int m1 = 929966838;
        int m2 = Integer.reverse(m0) ^ 0x376e2af6;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int k = 2;
            do {
                if (m2 + m1 <= m0) {
                    m2 -= Integer.reverseBytes(m1) ^ m2 ^ m2 * m2;
                } else {
                    m1 += (m2 + m2) * 847 ^ m1 + m1;
                }
            } while (--k > 0);

            m2 += m1 + seed + (m1 ^ c);
            m1 -= m2 * seed + (seed + m0) * 925;
            m0 += m2 - m0 ^ m2 >>> (m2 & 31);
            // keepRaw decides where the string is cut.
            int keepRaw = Integer.rotateLeft(m1, 17) - m2 ^ m0;

            // The character is appended before the test, so every part is non-empty and ends at a
            // character whose step has bits 0 and 2 of keepRaw both clear.
            current.append(c);
            if ((keepRaw & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Characters after the last cut form a final part, so the parts joined in order rebuild
        // the first 64 characters; empty input gives an empty array.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /** Count char buckets using a mod-12 key. */
    public int[] countCharBuckets12(String s) {
        int m0 = seed;
        int m1 = 929967719;
        int m2 = Integer.reverseBytes(m0) ^ 0x376e2e67;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            text.charAt(i);
            for (int j = 0; j < 2; j++) {
                if ((seed + m2) * 963 < 9) {
                    m1 ^= (Integer.bitCount(m0) ^ m1) + (m0 + m2);
                } else {
                    m0 ^= (m1 + m1) * 161;
                }
            }

            int t = (m2 >>> (m2 & 31)) - (m0 >> (m1 & 31));
            // m1 is rebuilt from t and seed, discarding its earlier value.
            m1 = (seed | t) ^ t & 0xD6 ^ t;
            m0 += (m0 | m0) ^ m0 & 0x70 ^ (m2 ^ m1);

            // Key is 0 to 11, and each step adds between 1 and 4 to its bucket.
            int key = ((Integer.rotateLeft(m1, 28) + m2 ^ m0) & 0x7FFFFFFF) % 12;
            buckets[key] += (m2 & 3) + 1;
        }

        return buckets;
    }

    /** Mix ints with a rotation-based pattern. */
    public int[] mixInts(int[] values) {
        int m0 = seed;
        int m1 = 929966932;
        int m2 = Integer.bitCount(m0) ^ 0x376e2b54;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // v enters through t here and through m0 below, so outputs depend on earlier values
            // too.
            int t = m2 & 0x36F ^ (m2 | v) ^ m1 - m0;

            for (int j = 0; j < 4; j++) {
                m1 = seed * m0 - ((m0 | j) ^ m0 & 0x3DE);
            }

            m0 -= m0 ^ v ^ (m0 + m0) * 795;
            // The product may wrap; the comparison decides whether m0 becomes v * t or t is scaled
            // instead.
            if ((seed + m1) * 49 > 16) {
                m0 = v * t;
            } else {
                t -= (t + t) * 891;
            }

            int u = t + (Integer.highestOneBit(t) ^ m0);
            int w = Integer.reverseBytes(seed) ^ u;
            m1 = Integer.rotateLeft(m1, seed & 31) + w;
            m2 = u ^ Integer.rotateLeft(m1, m0 & 31);

            // Each output is read from the registers after they have absorbed v.
            out[i] = Integer.rotateLeft(m1, 24) - m2 ^ m0;
        }

        return out;
    }

    /** Fold long values using alternate mixing. */
    public long foldLongsAlt(long[] values) {
        int m1 = seed;
        int m2 = Integer.reverseBytes(m1) ^ 0x376e2cd2;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Each long reaches the state only through the low five bits of its halves xored
            // together, used as a shift count for m2.
            int t = m2 & 0x2EC ^ (m2 | m2) ^ m2 >>> ((int) (value ^ (value >>> 32)) & 31);
            int u;
            if (929967314 >> (t & 31) == t) {
                Integer.reverse(t);
                u = Integer.rotateLeft(t, seed & 31) + (seed + 929967314) * 977;
            } else {
                u = 929967314 >>> (m1 & 31);
            }
            m2 = u ^ t;
            // m1 is reset to a constant after every value, so only the first step's else branch
            // sees the seed-derived m1.
            m1 = 1859934628;
        }

        // The low 32 bits come from a constant, so only the high half varies with the input and
        // seed.
        return (long) (Integer.rotateLeft(929967314, 28) ^ m1 ^ m2) << 32 ^ 929967314 & 0xFFFFFFFFL;
    }

    /** Mix two ints with a slightly different fold. */
    public int mixTwo(int a, int b) {
        int m0 = b ^ a ^ seed;
        int m1 = Integer.reverseBytes(m0) ^ 0x376e2b64;
        int m2;
        // The branch depends on m0 with its lowest set bit cleared; both paths derive m2 from m0
        // and m1.
        if ((Integer.lowestOneBit(m0) ^ m0) != 16) {
            m2 = 929966948 - (m1 ^ m0 ^ m0 + m1);
            // m1 ^ m1 is zero, so m1 becomes a.
            m1 ^= m1 ^ a;
        } else {
            m2 = 929966948 - (Integer.reverseBytes(929966948) ^ m0 ^ (m0 ^ m1));
        }

        int m3 = m0 - (m1 - seed + ((m0 | m2) ^ m0 & 0x340));
        int x = m1 + (a + m1 - m2 * m1);
        int m4 = x - x;

        // Two rounds either add a rotation of x to m4 or reduce x, depending on a rotation of m3.
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateRight(m3, seed & 31) <= 18) {
                m4 += Integer.rotateLeft(x, x & 31);
            } else {
                x -= m4 + x;
            }
        }

        int m5 = m4 + ((m4 ^ m4) - seed * m4);
        return Integer.rotateLeft(m5 - ((m5 >> (m3 & 31)) - m5 * m3), 27) - x ^ m3;
    }

    /** Rotate each int and fold with state. */
    public int[] rotateInts(int[] values) {
        int m0 = seed;
        int m1 = 929967656;
        int m2 = Integer.reverseBytes(m0) ^ 0x376e2e28;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = m2 ^ (m0 ^ v);
            int j = 2;
            do {
                // m1 - m1 is zero, so the test asks whether t is non-zero.
                if (m1 - m1 != t) {
                    t -= Integer.rotateLeft(m1, m0 & 31) + (Integer.reverse(v) ^ m0);
                } else {
                    m0 -= seed * m1;
                }
            } while (--j > 0);

            int u = m1 + ((t | t) ^ t & 0x2CD);
            m1 = u + (u - u + Integer.rotateRight(u, m0 & 31));
            m2 = t - ((m1 + v) * 601 - Integer.rotateLeft(m1, v & 31));
            // The output is taken after v has passed through t, m1 and m2.
            out[i] = Integer.rotateLeft(m1, 18) ^ m0 ^ m2;
        }

        return out;
    }

    /** Alternate split by mask with seed mix. */
    public String[] splitByMaskTwo(String s) {
        int m0 = seed;
        int m1 = 0x376e2d25 ^ Integer.reverseBytes(m0);
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from the end, so the parts hold the first 64 characters in
            // reverse order.
            char c = text.charAt(n - 1 - i);
            int t = Integer.reverse(c) ^ m1;
            int u = t + (((m1 | seed) ^ m1 & 0x88) + ((m0 | seed) ^ m0 & 0x313));
            int w = u ^ m1 + m0 - (u - seed);

            if ((Integer.lowestOneBit(m1) ^ m1) <= c) {
                m0 ^= (Integer.reverseBytes(seed) ^ w) + (m0 << (w & 31));
                w -= Integer.rotateRight(m0, m1 & 31);
            } else {
                m0 += m1 * m0;
            }

            int i2 = 2;
            do {
                int sq = m1 + m0 * m0;
                m1 = (Integer.reverse(i2) ^ m0) - (sq + m0) * 573;
            } while (--i2 > 0);

            int rot = Integer.rotateLeft(w, 13) - m1 ^ m0;
            current.append(c);
            // A part is cut after this character when both low bits of rot are clear.
            if ((rot & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Characters left after the last cut form a final part; an empty string yields an empty
        // array.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /** Mix a single int. */
    public int mixOne(int x) {
        int m0 = seed ^ x;
        int m1 = Integer.bitCount(m0) ^ 0x376e2ce7;
        int rot = Integer.rotateLeft(m1, m0 & 31);
        int m2 = rot - (m1 - rot);
        int m3 = 929967335 + (m1 + m2 + (x ^ m2));
        int m4 = m1 + (m3 + m1 + m2 * seed);
        int m5 = m3 - (m4 >> (seed & 31));

        // Four rounds xor into m4 a pair chosen by comparing a wrapped product with m5.
        for (int i = 0; i < 4; i++) {
            int left;
            int mask;
            if ((seed + m4) * 537 > m5) {
                left = m2 - m2;
                mask = m5 << (m4 & 31);
            } else {
                left = m2 + i;
                mask = (m2 | m4) ^ m2 & 0x2AD;
            }
            m4 ^= left ^ mask;
        }

        // Three more rounds with j at 3, 2 and 1 fold m5 into m4.
        int j = 3;
        do {
            int prod = m4 * m5;
            if (prod <= 17) {
                m4 ^= prod + (m5 - m2);
            } else {
                m4 += m4 + m5 ^ Integer.rotateLeft(m5, j & 31);
            }
        } while (--j > 0);

        // Result combines a rotation of m5 with m4 and m2.
        return Integer.rotateLeft(m5, 6) + m4 ^ m2;
    }

    /** Mix a single int in a square-like fold. */
    public int mixSquare(int x) {
        int m0 = seed ^ x;
        int m2 = Integer.bitCount(m0) ^ 0x376e2c07;
        // m0 ^ m0 is zero, so m1 = m0 + x * m0.
        int m1 = m0 - ((m0 ^ m0) - x * m0);

        // Both rounds subtract the same amount, so m2 drops by twice (929967111 + m1).
        for (int i = 0; i < 2; i++) {
            m2 -= 929967111 + m1;
        }

        return m1 ^ m2 ^ Integer.rotateLeft(929967111 + m2 * m2, 6) ^ m2;
    }

    /** Hash a string with an extra seed. */
    public int hashStringWithSeed(String s, int seedIn) {
        // The caller's seed is xored with the field, so the same string hashes differently for
        // each seedIn.
        int seed0 = seedIn ^ seed;
        int m2 = 929966816;
        int m3 = Integer.reverse(seed0) ^ 0x376e2ae0;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            // Horner-style accumulation, as in String.hashCode, but over characters from last to
            // first; ignoring the subtraction below, "ab" from 0 gives 98, then 98 * 31 + 97 =
            // 3135.
            seed0 = seed0 * 31 + text.charAt(n - 1 - i);
            int t = m2 ^ (Integer.bitCount(m2) ^ m2) + (m3 << (m3 & 31));
            Integer.rotateRight(m3, seed0 & 31);
            for (int j = 0; j < 3; j++) {
                seed0 -= t ^ t ^ Integer.rotateRight(m3, seed & 31);
            }
            int or = m3 | m3;
            int u = t - ((m3 & 0x357 ^ or) + (or ^ m3 & 0xE9));
            // u ^ u is zero, so m2 takes the current seed0.
            m2 = u ^ (u ^ seed0);
        }

        return Integer.rotateLeft(m2, 20) ^ seed0 ^ m3;
    }

    /** Mix via helper mixer. */
    public int mixViaHelper(int x) {
        // A new hashing27 is made on each call, and its mixInt result takes the place of x as
        // input to the steps below.
        hashing27 mixer = new hashing27();
        int m = mixer.mixInt(x);
        int m0 = seed ^ m;
        int m1 = Integer.reverse(m0) ^ 0x376e2da3 ^ (seed ^ m0);

        for (int i = 0; i < 3; i++) {
            // The sum can wrap: when m0 is large enough, m0 + 929967523 turns negative and the
            // else branch runs.
            if (m0 + 929967523 > 929967523) {
                m0 -= (m0 + m1) * 385;
            } else {
                m1 += (m1 | i) ^ m1 & 0x38D;
            }
        }

        int t = (m ^ m1) + m0 * m1 ^ 0x376e2da3;
        return Integer.rotateLeft(t, 30) + m1 ^ (m1 ^ t);
    }

    /** Find the index of the last match (alternate mix). */
    public int findIndexWithTarget(int[] values, int x) {
        int m0 = seed ^ x;
        int m1 = 929967270;
        int m2 = Integer.bitCount(m0) ^ 0x376e2ca6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = m2 ^ m0;
            int s;
            if (t == m1) {
                s = m0 - Integer.rotateLeft(m2, v & 31);
            } else {
                s = m0 ^ (Integer.reverseBytes(seed) ^ m0 ^ t);
            }
            m1 = (m2 + v) * 239 + (s - s);
            int u = m2 + (s - m1);
            m0 = s + v + Integer.rotateRight(u, s & 31);
            int d = u - (v ^ u);
            m2 = d + ((d >>> (d & 31)) - (m0 + m0));

            // Compares a mixed value with x rather than values[i]; with no break, the last match
            // wins.
            if ((Integer.rotateLeft(m1, 19) ^ m0 ^ m2) == x) {
                found = i;
            }
        }

        return found;
    }

    /** Count char buckets using a mod-4 key. */
    public int[] countCharBuckets4(String s) {
        int m0 = seed;
        int m1 = 929967229;
        int m2 = Integer.bitCount(m0) ^ 0x376e2c7d;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < n; i++) {
            // Characters are read from the end.
            char c = text.charAt(n - 1 - i);
            int prod = m0 * m2;
            int x = m1 + prod;

            // The character value takes part directly in the comparison, so it helps choose the
            // branch.
            if ((x ^ m0) <= c) {
                m0 += Integer.rotateLeft(m0, c & 31) - (m2 - x);
                m1 = x + (m0 * x - (seed + m0));
            } else {
                m1 = prod - x * x;
            }

            Integer.rotateLeft(m2, m0 & 31);
            m2 = seed * m0;

            int i2 = 2;
            while (i2-- > 0) {
                // i2 is 1 and then 0 here; for 1 the test holds only when m2 + 1 wraps, at
                // Integer.MAX_VALUE, and for 0 it always holds.
                if (m2 + i2 <= m2) {
                    m0 ^= seed ^ m2;
                } else {
                    m1 = Integer.reverse(m2) ^ m0;
                }
            }

            // Key is 0 to 3, and each character adds between 1 and 4.
            int key = ((Integer.rotateLeft(m1, 14) + m2 ^ m0) & 0x7FFFFFFF) % 4;
            buckets[key] += (m2 & 3) + 1;
        }

        return buckets;
    }

    /** Shift ints with a rotating mix. */
    public int[] shiftInts(int[] values) {
        int m0 = seed;
        int m1 = 929967470;
        int m2 = Integer.reverseBytes(m0) ^ 0x376e2d6e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = m1 + (Integer.rotateRight(m2, seed & 31) + Integer.rotateLeft(m2, m1 & 31));
            m1 = t - (t + m0);
            m2 += (m0 | v) ^ m0 & 0x74;
            // This branch runs only when v ^ m1 happens to equal m0 exactly.
            if ((v ^ m1) == m0) {
                int twice = m1 + m1;
                m2 = twice - (twice + twice);
            } else {
                m1 += m0 - seed;
            }
            // Each output mixes the registers after they have absorbed v through m2.
            out[i] = Integer.rotateLeft(m1, 31) - m2 ^ m0;
        }

        return out;
    }

    /** Map a string to printable characters. */
    public String mangleString(String s) {
        int m0 = seed;
        int m1 = 929967346;
        int m2 = Integer.reverseBytes(m0) ^ 0x376e2cf2;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            text.charAt(i);
            // t is rebuilt from the registers and seed alone, so the input characters do not
            // affect the output.
            int t = m2 + (m0 + seed + (m1 + m2) * 431);
            m0 = m0 + ((m0 >> (seed & 31)) - ((m1 | seed) ^ m1 & 0x6E)) ^ (seed + m1 ^ (t ^ t));
            m1 -= m0 - m0;
            m2 = t - (m0 ^ t);

            for (int j = 0; j < 3; j++) {
                if (((m1 | m1) ^ m1 & 0x168) <= 17) {
                    m0 += Integer.rotateRight(m0, m2 & 31) + (m0 ^ m2);
                } else {
                    m1 ^= m1 + m1 + (m1 + m0) * 37;
                }
            }

            int code = Integer.rotateLeft(m1, 8) - m2 ^ m0;
            // Six masked bits plus 32 give a char between space and '_', one per input character.
            out.append((char) ((code & 0x3F) + 32));
        }

        return out.toString();
    }

    /** Scramble bytes using state plus bit rotations (alternate). */
    public byte[] scrambleBytesAlt(byte[] data, int x) {
        int m0 = x ^ seed;
        int m1 = 929967366;
        int m2 = Integer.reverse(m0) ^ 0x376e2d06;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b multiplies m0, so a zero byte removes m0's old value from that product.
            m0 ^= ((m2 | m1) ^ m2 & 0x1DF) + m0 * b;
            // Cases 0, 1 and 3 change m2 or m0; case 2 falls to default and changes nothing.
            switch (((m2 | m0) ^ m2 & 0x37E) & 3) {
            case 0:
                m2 -= Integer.reverse(m2) ^ m0;
                break;
            case 1:
                m2 = (m1 >>> (m2 & 31)) - (m2 + m2);
                break;
            case 3:
                m0 ^= m0 ^ m0 ^ m2 - seed;
                break;
            default:
                break;
            }

            // b's low five bits set the rotation even for negative bytes, since & 31 yields 0..31.
            int rot = Integer.rotateRight(m0, b & 31);
            // rot ^ rot is zero, so m1 becomes rot.
            m1 = rot - (rot ^ rot);
            out[i] = (byte) (Integer.rotateLeft(m1, 27) ^ m0 ^ m2);
        }

        return out;
    }

    /** Mix a single int with rotations. */
    public int mixCheck(int x) {
        int m0 = seed ^ x;
        int m1 = 929967576;
        int m2 = Integer.bitCount(m0) ^ 0x376e2dd8;
        // x's low five bits set both the rotation here and the left shift of m3 at the end.
        int rot = x & 31;
        int m3 = m2 - Integer.rotateRight(m2, rot);

        for (int i = 0; i < 2; i++) {
            m1 += (m1 ^ m3) - m1 * m0;
        }

        int m4 = m0 ^ m3 + m3;
        for (int j = 0; j < 3; j++) {
            m1 += Integer.lowestOneBit(x) ^ m3;
            m3 += m1 + m4;
        }

        int m5 = m3 ^ (m3 << rot) - Integer.rotateLeft(m1, m1 & 31);
        // x enters again through the product x * m5.
        return Integer.rotateLeft(m1, 20) ^ m4 + x * m5 ^ m5;
    }

    /** Mix two ints through a four-entry table. */
    public int mixFour(int a, int b) {
        int[] arr = new int[4];
        int m0 = b ^ a ^ seed;
        int m1 = 929966787;
        int m2 = Integer.reverse(m0) ^ 0x376e2ac3;
        int t = m0 - 116245848;
        int u = t + (929966787 * t + (Integer.bitCount(t) ^ m2));
        int m3 = u + ((929966787 >>> (seed & 31)) - ((m2 | 0x376e2ac3) ^ m2 & 0x28F));

        // The table holds four values taken from m2, m3 and a, which are then folded into m1.
        arr[0] = m2 - seed;
        arr[1] = m3 * m3;
        arr[2] = 0x376e2ac3 ^ a;
        arr[3] = Integer.rotateRight(m2, a & 31);

        // Each entry is byte-reversed and xored with m2 before being subtracted from m1.
        for (int i = 0; i < arr.length; i++) {
            m1 -= Integer.reverseBytes(arr[i]) ^ m2;
        }

        int key = (m1 ^ m1) & 3;
        if (key == 0) {
            m3 ^= m1 * m2;
        } else if (key == 1) {
            m1 += ((a | m2) ^ m2 & 0x274) - (m2 ^ m1);
        } else {
            m3 -= (m1 | m1) ^ m1 & 0x13D ^ ((m2 | m1) ^ m2 & 0x33E);
        }

        return Integer.rotateLeft(Integer.rotateLeft(m3, m2 & 31) + (m3 + m2) * 751 ^ m1, 17) ^ m3 ^ m2;
    }

    /** Mix an int using bit reversal. */
    public int mixReverse(int x) {
        int m0 = seed ^ x;
        int m1 = Integer.reverse(m0) ^ 0x376e2b31;
        // The result combines x times m1 with bit-reversed forms of m0.
        int m2 = (m0 - m1 ^ (Integer.reverse(m0) ^ 0x376e2b31) ^ 0x376e2b31)
                + (x * m1 ^ ((seed | m1) ^ m1 & 0x277));
        int m3 = m1 ^ (Integer.reverse(m1) ^ m1 ^ (m2 ^ m1));
        int m4 = m1 - m1 - Integer.rotateRight(m3, m2 & 31);

        return m4 + (seed + m3 ^ ((m4 | m2) ^ m4 & 0xBF)) - ((m3 + m2) * 53 + (m2 << (m3 & 31)))
                ^ Integer.rotateLeft(m2, 10) + m3;
    }

    /** Mix a single int with a shift ladder. */
    public int mixDouble(int x) {
        int m1 = seed ^ x;
        int m2 = 0x376e2c36 ^ Integer.reverse(m1);
        int m3 = m2 * m2 + (seed ^ m2);

        for (int i = 0; i < 3; i++) {
            // Each round adds either 2 * m1 or zero to m2, depending on a rotation of m1 by m3.
            m2 += Integer.rotateLeft(m1, m3 & 31) <= m1 ? m1 + m1 : m1 - m1;
        }

        int mix = (m1 + m1) * 629;
        int j = 4;
        do {
            // Four rounds, with j at 4 down to 1, either fold m3 into mix or xor mix with a
            // shifted copy of itself.
            if ((Integer.reverseBytes(seed) ^ m2) >= j) {
                mix -= (mix | m3) ^ mix & 0x1E;
            } else {
                mix ^= mix << (m3 & 31);
            }
        } while (--j > 0);

        int x2 = mix * m3 + (seed + m3);
        int finalMix = x2 ^ Integer.highestOneBit(m3) ^ m2 << (x2 & 31);
        return Integer.rotateLeft(m3 - (x + finalMix + (finalMix ^ m3)), 20) - m2 ^ finalMix;
    }

    /** Mix ints with an asymmetric ladder. */
    public int mixAsymmetric(int a, int b) {
        int m2 = b ^ a ^ seed;
        int m1 = 929967019;
        int m3 = Integer.reverseBytes(m2) ^ 0x376e2bab;

        int j = 4;
        // j is 3 down to 0 inside the body, and it enters only the second mask term.
        while (j-- > 0) {
            m1 += (m2 + m2) * 759;
            m3 ^= ((m2 | m2) ^ m2 & 0x285) - ((m2 | j) ^ m2 & 0x25D);
        }

        j = 2;
        do {
            // Two rounds move either m1 or m2, depending on a rotation of m3 by seed.
            if (Integer.rotateLeft(m3, seed & 31) <= m1) {
                m1 -= Integer.rotateLeft(m2, a & 31);
            } else {
                m2 += (m1 << (m2 & 31)) - (Integer.reverseBytes(seed) ^ m1);
            }
        } while (--j > 0);

        Integer.rotateLeft(m1, a & 31);
        int t = m2 - Integer.rotateRight(m2, m2 & 31);
        Integer.rotateLeft(t, m1 & 31);

        return t ^ Integer.rotateLeft(m1, 26) - (m1 + t);
    }

    /** Partition ints by mod-5 key. */
    public Map<Integer, List<Integer>> partitionMod5(int[] values) {
        int m0 = seed;
        int m1 = 929967323;
        int m2 = Integer.bitCount(m0) ^ 0x376e2cdb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            m2 += seed ^ m1;
            m1 -= m0 * m0;
            // v is never fed into the registers, so keys depend only on seed and position; v
            // affects only the stored value.
            m0 = m1 << (m2 & 31);

            int j = 3;
            do {
                if (m0 * m1 >= m1) {
                    m1 -= m1 ^ m1;
                } else {
                    m0 += m1 + m0;
                }
            } while (--j > 0);

            // Key is 0 to 4 after the sign bit is cleared.
            int key = ((Integer.rotateLeft(m1, 26) ^ m0 ^ m2) & 0x7FFFFFFF) % 5;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ m2);
        }

        return out;
    }

    /** Split by mask (alternate). */
    public List<String> splitByMaskAlt(String s) {
        int m0 = seed;
        int m1 = 929967606;
        int m2 = Integer.bitCount(m0) ^ 0x376e2df6;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from the end, so the returned parts hold reversed text.
            char c = text.charAt(n - 1 - i);
            int t = m0 + ((m0 ^ m2) - (Integer.reverse(c) ^ m1));

            switch (((m1 | m2) ^ m1 & 0x30A) & 3) {
            case 0:
                t ^= t * m1;
                break;
            case 1:
                m2 += Integer.rotateLeft(t, t & 31);
                break;
            case 2:
                m1 ^= m1 - m2;
                break;
            default:
                m1 -= m2 - seed;
            }

            for (int j = 0; j < 3; j++) {
                if (((m1 | seed) ^ m1 & 0x154) > m1) {
                    m2 += (m2 + m2) * 377 - (t - seed);
                } else {
                    m1 -= Integer.lowestOneBit(j) ^ m1;
                }
            }

            m0 = seed + m2 + (m1 ^ m2);
            int rot = Integer.rotateLeft(m1, 12) - m2 ^ m0;
            current.append(c);

            // A part is cut after this character when bit 2 of rot is clear.
            if ((rot & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }

        // Unlike the other two split methods, this one returns the List itself rather than an
        // array.
        return parts;
    }

    /** Find the index of the last match (second alternate mix). */
    public int findIndexAlt(int[] values, int x) {
        int m1 = seed ^ x;
        int m2 = Integer.reverse(m1) ^ 0x376e2ad5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            m2 = (Integer.rotateLeft(m2, m1 & 31) ^ 929966805 + m1) - (Integer.lowestOneBit(seed) ^ m1);

            for (int j = 0; j < 4; j++) {
                // v multiplies m1 in each of the four rounds, so a zero value clears m1's earlier
                // contribution to that product.
                m1 = m1 * v ^ m2 >> (m2 & 31);
                m2 ^= (seed | m1) ^ m1 & 0x1FC;
            }

            m1 -= m2 - m2;
            // Checks the mixed value against x; the last matching index is kept.
            if ((Integer.rotateLeft(929966805, 13) ^ m1 ^ m2) == x) {
                found = i;
            }
        }

        return found;
    }

    /** Mix two ints with explicit combine steps. */
    public int mixCombine(int a, int b) {
        int m0 = b ^ a ^ seed;
        int m1 = Integer.reverse(m0) ^ 0x376e2b16;
        int m2 = 929966870 - ((0x376e2b16 ^ seed) - (929966870 + seed));
        int m3 = m0 + (m0 + a);

        // Subtraction binds tighter than &, so the case is the low two bits of m3 - seed.
        switch (m3 - seed & 3) {
        case 0:
            m3 += m2 ^ a;
            break;
        case 1:
            m1 += Integer.rotateLeft(m2, seed & 31);
            break;
        default:
            m1 ^= (seed + m1) * 5;
            break;
        }

        int m4;
        // A wrapped product compared with m1 decides whether a reaches m4 by multiplication.
        if ((m2 + m3) * 181 < m1) {
            m3 = m2 - m3;
            m4 = m1 * a;
        } else {
            m4 = m3 << (m2 & 31);
        }

        return a ^ m3 ^ (m3 ^ Integer.rotateLeft(m2 + m4, 1));
    }

    /** Generate rotated longs. */
    public List<Long> generateRotatedLongs(int count) {
        int m0 = seed ^ count;
        int m1 = 929967342;
        int m2 = Integer.reverseBytes(m0) ^ 0x376e2cee;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        int i = 0;
        while (i < n) {
            // The countdown n - 1 - i takes the place of caller data as the per-step input.
            m1 ^= (m2 ^ m0) - (n - 1 - i + m2) * 471;
            int t = m0 + ((m0 + m1) * 447 - (m2 - m2));
            m0 = t ^ m1 + t + (m2 ^ t);

            int j = 0;
            while (j < 4) {
                m2 -= Integer.reverseBytes(seed) ^ m2;
                // Each of the four rounds overwrites m0 from m1, seed and m2, so only the last
                // round's value remains.
                m0 = (seed | m1) ^ m1 & 0x81 ^ m2 + seed;
                j++;
            }

            // Same packing: a rotate-subtract-xor in the high half and m1 masked into the low
            // half.
            out.add((long) (Integer.rotateLeft(m1, 6) - m2 ^ m0) << 32 ^ m1 & 0xFFFFFFFFL);
            i++;
        }

        return out;
    }

    /** Mix two ints with a GCD-style finisher (alternate). */
    public long mixGcdAlt(int a, int b) {
        int m0 = a ^ b ^ seed;
        int m1 = Integer.reverseBytes(m0) ^ 0x376e2b6b;
        int m2 = m0 ^ 929966955 + ((m0 | a) ^ m0 & 0x226 ^ 929966955 + seed) + m1;
        int m3 = Integer.highestOneBit(seed) ^ m2;

        // The case is the low two bits of the wrapped product (m2 + m1) * 21.
        switch ((m2 + m1) * 21 & 3) {
        case 0:
            m1 ^= (m2 ^ m1) + (seed + m2) * 673;
            break;
        case 1:
            m3 += m3 ^ m1;
            break;
        case 2:
            m2 = (m2 + m3) * 783 + (Integer.lowestOneBit(seed) ^ m1);
            break;
        case 3:
            m2 += m2 - seed;
            break;
        default:
            m2 -= (m3 >> (m2 & 31)) + (m3 - m2);
            break;
        }

        int m4 = m2 + m1 * m3;

        // As in mixGcd, widening before abs and adding at least 1 keeps both operands positive, so
        // Euclid's loop never divides by zero.
        long k = Math.abs((long) a) + (m4 & 0xFF) + 1L;
        long l = Math.abs((long) b) + (m3 & 0xFF) + 1L;

        // Euclid's algorithm
        while (l != 0) {
            long r = k % l;
            k = l;
            l = r;
        }

        // The int expression is sign-extended before the xor, so a negative mix flips the upper 32
        // bits of the gcd.
        return k ^ (m4 ^ Integer.rotateLeft(m3, 10) + m1);
    }

    /** Sort ints internally and return the sorted array (alternate). */
    public int[] sortIntsAlt(int[] values, boolean desc) {
        int m0 = seed;
        int m1 = 929967188;
        int m2 = Integer.reverse(m0) ^ 0x376e2c54;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = ((m1 | m1) ^ m1 & 0x9D) - (m2 - m0);
            int u = m0 ^ t + t;
            m2 = t + ((m1 + u) * 83 + (m1 + m1) * 267);
            m1 = m2 + v ^ m1;
            m0 = u ^ m1 * v;

            if ((m0 + v) * 147 <= v) {
                m0 ^= Integer.reverseBytes(m2) ^ m0;
                m2 = seed * m1 ^ v + m1;
            } else {
                m1 = Integer.rotateLeft(m0, m1 & 31) ^ m2 >> (seed & 31);
            }

            for (int j = 0; j < 2; j++) {
                if ((m1 + j) * 543 <= m1) {
                    m1 ^= m1 - m1 + (m2 + m0);
                } else {
                    m1 += m2 - j ^ (m2 ^ m0);
                }
            }

            // The sort that follows orders these mixed values, not the caller's inputs.
            out[i] = Integer.rotateLeft(m1, 16) - m2 ^ m0;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Same stable insertion sort as sortInts: strict comparisons keep equal values in
            // their order, and desc makes larger values come first.
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }
}
