/*
 * Scrambles ints, int pairs, arrays, strings, token lists, matrices and maps into values that
 * depend on the seed field. Each method starts its chain from seed, a fixed constant, and a
 * reversed, byte-reversed or bit-counted form of seed or its input, then walks the input while
 * carrying state forward, so each output depends on earlier elements too. Array inputs are capped
 * at 32 elements, strings at 64 characters, counts at 0..64 and matrices at 16 by 16, while maps
 * are walked in full. Null inputs are treated as empty. Working state lives in locals and seed is
 * only read, so calls do not affect one another, apart from whatever HashMixer12 does in
 * hashViaMixer.
 */
package app.hash66;

import app.hash117.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fast bitwise hashing and mixing utility.
 */
public final class MixHasher5 {
    /**
     * Every method reads seed as its starting key, and no method here assigns it. Because the
     * field is public and mutable, changing it between calls changes every later result. With the
     * initial value, seed & 31, the rotation amount used in many methods, is 234490 & 31 = 26.
     */
    public int seed = 234490;
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps its field initializer, so every new instance
     * starts from the same seed.
     */
    public MixHasher5() {
        baseKey = 947862241L;
    }

    /**
     * Four rounds fold h3 and h2 into acc. The branch test reads only h2, which the loop never
     * changes, so all four rounds take the same branch.
     */
    public int mixInt(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverseBytes(h1) ^ 0x387f3e38;
        int h3 = h1 - (947863096 * h2 - Integer.rotateLeft(h1, seed & 31));
        int acc = Integer.rotateRight(947863096, seed & 31);
        for (int i = 0; i < 4; ++i) {
            if (h2 << (h2 & 31) > 15) {
                acc -= (h3 + acc) * 39 - (h2 - acc);
            } else {
                int t = acc + h2;
                acc ^= t * 393 ^ t * 471;
            }
        }
        int h = (x + acc) * 941 + (acc ^ seed) ^ h3;
        // Java precedence gives h ^ (rotateLeft(...) - h2). Inside the rotation, + binds before ^,
        // so the rotated value is (h + h2) ^ ((seed + h) * 355) ^ acc.
        return h ^ Integer.rotateLeft(h + h2 ^ (seed + h) * 355 ^ acc, 12) - h2;
    }

    /**
     * Multiplies each of the first 32 values by a weight from 1 to 128 and divides by 1 + |h1|.
     * The mixing chain never reads the values, so the factor applied at position i depends only on
     * seed and i.
     */
    public double[] weightDoublesByValue(double[] values) {
        int h2 = 947863195;
        int h1 = Integer.reverseBytes(seed) ^ 0x387f3e9b;
        // A null array gives an empty result, and longer arrays are cut, so 40 inputs yield 32
        // outputs.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; ++i) {
            Double.doubleToLongBits(values[i]);
            int h = (seed ^ h1) - (h1 & 0xc ^ (h1 | h2));
            for (int j = 0; j < 3; ++j) {
                h ^= seed - h2 + (seed ^ h);
            }
            h2 += Integer.rotateLeft(h2, h & 31);
            h1 = h - (h << (h2 & 31));
            // Masking with 0x7f keeps 0..127, so the weight lies between 1.0 and 128.0.
            double weight = 1.0 + ((Integer.rotateLeft(h2, 3) + h1 ^ seed) & 0x7f);
            // h1 is widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative, and the divisor is always at least 1. NaN and infinite
            // inputs follow normal double arithmetic.
            out[i] = values[i] * weight / (1.0 + Math.abs((double) h1));
        }
        return out;
    }

    /**
     * Weights each value like weightDoublesByValue, but here the double's bit pattern feeds the
     * mix, and state and h2 carry into the next element.
     */
    public double[] weightDoublesByBits(double[] values) {
        int state = seed;
        int h2 = 947862751;
        int h1 = Integer.reverseBytes(state) ^ 0x387f3cdf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; ++i) {
            // Three shift sources, built from h1 with the bits, from state with the bits, and from
            // the top set bit of the bits; each adds state shifted by that source's low five bits
            // to h2.
            int[] shifts = new int[3];
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0
            // (0x3FF0000000000000) that is 0, so doubles that differ only in their upper word
            // contribute the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            shifts[0] = (h1 - (Integer.rotateRight(state, seed & 31) + (h1 + bits)) + state) * 69;
            shifts[1] = state ^ bits;
            shifts[2] = Integer.highestOneBit(bits) ^ h2;
            for (int j = 0; j < 3; ++j) {
                h2 += state >>> (shifts[j] & 31);
            }
            // Precedence makes this (state & 0x91) ^ (state | h2).
            state = state & 0x91 ^ (state | h2);
            h1 = h2 * state;
            double weight = 1.0 + ((Integer.rotateLeft(h2, 17) + h1 ^ state) & 0x7f);
            result[i] = values[i] * weight / (1.0 + Math.abs((double) h1));
        }
        return result;
    }

    /**
     * a and b first meet through a ^ b ^ seed, which is symmetric, but a is also used on its own
     * in h4, h5 and shifts. As a result, combinePair(a, b) and combinePair(b, a) generally differ.
     */
    public int combinePair(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x387f3dbe;
        int h3 = h1 ^ h2;
        int h4 = 947862974 + ((947862974 + a) * 431 ^ h3) ^ h3 - (h2 << (a & 31));
        int h5 = h1 - ((a | h2) ^ h2 & 0x4f ^ h2 - h2);
        int shift = h5 & 31;
        int h6 = h2 - (h4 >> shift);
        int h7 = h6 - ((h4 >>> (h6 & 31)) - ((h5 | h4) ^ h5 & 0x276));
        int i = 4;
        // Runs four times with i = 4, 3, 2, 1. Each round either adds an arithmetic shift of h7 to
        // itself or resets h7 to h5 >>> shift, so only the rounds after the last reset shape h7.
        do {
            if (Integer.rotateRight(h5, i & 31) <= i) {
                h7 += h7 >> (h4 & 31);
            } else {
                h7 = h5 >>> shift;
            }
        } while (--i > 0);
        // The three partial hashes are joined by XOR after h4 is rotated by 12.
        return Integer.rotateLeft(h4, 12) ^ h5 ^ h7;
    }

    /**
     * Turns up to 32 ints into running sums. Each step packs two mixed ints into one long and adds
     * it to acc, so result[i] is the sum of the first i + 1 packed values, wrapping on long
     * overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int h2 = 947862537;
        int h1 = Integer.reverse(state) ^ 0x387f3c09;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int h = h2 ^ (Integer.lowestOneBit(h1) ^ state) - (Integer.highestOneBit(state) ^ state);
            state += h1 - h - (h << (seed & 31));
            int mixed;
            if (h >>> (h & 31) < 9) {
                int shift = state & 31;
                mixed = h - ((h >>> (h1 & 31)) - Integer.rotateLeft(state, shift));
                h1 -= Integer.rotateLeft(mixed, shift);
            } else {
                mixed = h - (h1 ^ h1);
            }
            // The input v enters the chain only here, as a rotation amount v & 31. Inputs that
            // agree in their low five bits therefore produce the same step when they sit at the
            // same position with the same history.
            h2 = mixed - (seed + h1 - Integer.rotateRight(h1, v & 31));
            // The high word is the rotated mix shifted left by 32, XORed with h2 & 0xffffffffL.
            // The mask stops h2 from sign-extending, so h2 = -1 contributes 0x00000000FFFFFFFF
            // rather than all ones.
            acc += (long) (Integer.rotateLeft(h2, 10) ^ state ^ h1) << 32 ^ h2 & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * h2 starts from the bit count (0 to 32) of input ^ seed, and the three-round loop reads only
     * h2, so after the loop h2 depends on that count alone. h1 carries the full input into the
     * result.
     */
    public int foldInt(int input) {
        int h1 = input ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x387f3e50;
        for (int i = 0; i < 3; ++i) {
            h2 ^= Integer.lowestOneBit(947863120) ^ 0x387f3e50 ^ Integer.rotateRight(h2, h2 & 31);
        }
        // Two rounds; whenever the wrapping product h1 * h1 is at least h2, h1 becomes 2 * h1 -
        // h2.
        int i = 2;
        do {
            if (h1 * h1 >= h2) {
                h1 += h1 - h2;
            }
        } while (--i > 0);
        // Precedence gives h1 ^ (rotateLeft(...) + h2).
        return h1 ^ Integer.rotateLeft((seed + h1) * 413, 12) + h2;
    }

    /**
     * Returns count longs with count clamped to 0..64, so -5 gives an empty list and 100 gives 64
     * entries. h1 starts from seed ^ count, so count changes every entry and not just the length;
     * the list for 5 is generally not a prefix of the list for 10.
     */
    public List<Long> generateLongList(int count) {
        int h1 = seed ^ count;
        Integer.reverse(h1);
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        int h2 = 947862387;
        for (int i = 0; i < n; ++i) {
            int h = (h2 + h1) * 887;
            int t = (h ^ i) + (h >>> (seed & 31));
            h2 = t - (t * h + (h - i));
            // The product wraps as int arithmetic, so its sign does not follow the signs of h1 and
            // h.
            if ((h1 + h) * 361 > 24) {
                h = (seed + h2) * 401;
            } else {
                h1 ^= h2 + h - (seed + h2);
            }
            // Four rounds each add h2 * h2 + seed * h2 to h.
            for (int j = 0; j < 4; ++j) {
                h += h2 * h2 + seed * h2;
            }
            // Sets h1 to 2 * h1 - seed.
            h1 += h1 - seed;
            // The high word is h1 ^ (rotateLeft(h2, 24) + h), and the low word is h2 taken
            // unsigned through the mask.
            list.add((long) (h1 ^ Integer.rotateLeft(h2, 24) + h) << 32 ^ h2 & 0xffffffffL);
        }
        return list;
    }

    /**
     * h3 carries the full a ^ b ^ seed value. h2, h4 and h6 derive only from that value's bit
     * count, and h5 adds the lowest set bit of a. The result is (rotateLeft(h5, 9) - h6) ^ h3.
     */
    public int blendPair(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x387f3c63;
        int h3 = h1 + (h2 * h1 ^ Integer.rotateRight(h2, 3));
        int h4 = h2 + ((h2 | h2) ^ h2 & 0x161);
        int h5 = Integer.lowestOneBit(a) ^ h4 ^ 0x387f3c63;
        int h6 = h4 ^ (seed + h4) * 227;
        return Integer.rotateLeft(h5, 9) - h6 ^ h3;
    }

    /**
     * Scans up to 32 values through a chain keyed by seed and target, and records i whenever the
     * chain's output equals target. Because found is overwritten, the last matching index wins,
     * and -1 means no match or a null or empty array. Each output depends on all earlier elements,
     * so reordering the input changes which positions match.
     */
    public int findIndexOfValue(int[] values, int target) {
        int reversed = Integer.reverseBytes(seed ^ target);
        int h1 = 947862443;
        int h2 = reversed ^ 0x387f3bab;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int h3 = h2 ^ h2 + v;
            int h4 = (seed | h1) ^ h1 & 0x300;
            int j = 2;
            // The do-while runs twice, with j = 2 and then 1.
            do {
                h3 -= ((h3 | h3) ^ h3 & 0x20b) > h3 ? ((h1 | h4) ^ h1 & 0x24d) + (h1 >> (v & 31)) : h1 ^ h4;
            } while (--j > 0);
            h2 = h4 * h4 - (Integer.reverseBytes(v) ^ h4);
            int h5 = h4 - (h2 + v - (h4 + seed) * 257);
            // Two bits of h1, rotated by seed & 31, select the update; values 0, 1 and 2 have
            // cases, and 3 falls to default.
            switch (Integer.rotateRight(h1, seed & 31) & 3) {
                case 0: {
                    h1 ^= h5 ^ h5 ^ h5 * h5;
                    break;
                }
                case 1: {
                    h2 += Integer.bitCount(v) ^ h1;
                    break;
                }
                case 2: {
                    h1 ^= (Integer.bitCount(h1) ^ h2) + (seed + h5);
                    break;
                }
                default: {
                    h5 -= h1 - h1;
                }
            }
            // The match test compares the rotated and XORed chain value with target itself, not
            // with v.
            if ((Integer.rotateLeft(h1, 13) ^ h5 ^ h2) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Sorts derived ints, not the inputs. Each input is mixed into a chained state, result[i]
     * receives that mix, and the array is then selection-sorted. The input array is only read, and
     * the output is not a permutation of it.
     */
    public int[] sortSelection(int[] values, boolean descending) {
        int state = seed;
        int h2 = 947862929;
        int h1 = Integer.reverse(state) ^ 0x387f3d91;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            // The low two bits of h2 squared choose which of the three updates runs.
            int sw = h2 * h2 & 3;
            if (sw != 0) {
                if (sw != 1) {
                    h2 -= v ^ state;
                } else {
                    h1 ^= Integer.lowestOneBit(state) ^ state ^ (h2 ^ h2);
                }
            } else {
                h2 += (h1 ^ state) - (h1 << (v & 31));
            }
            int h = h1 - Integer.rotateLeft(state, h2 & 31);
            h1 = h - ((h2 | h2) ^ h2 & 0x371 ^ (h + h) * 231);
            int rotated = Integer.rotateRight(h2, h1 & 31);
            h2 ^= (h1 + h2) * 623;
            state = rotated + Integer.rotateLeft(h1, rotated & 31);
            // The unsigned shift of h2 by h1's low five bits is compared with 22 to choose between
            // reseeding h1 and rotating h2 into state.
            if (h2 >>> (h1 & 31) <= 22) {
                h1 ^= Integer.reverse(state) ^ state ^ (Integer.highestOneBit(seed) ^ state);
            } else {
                state = Integer.rotateRight(h2, state & 31);
            }
            // result[i] combines the rotated h2 with state and h1, so entries depend on every
            // earlier input.
            result[i] = Integer.rotateLeft(h2, 7) ^ state ^ h1;
        }
        // Each pass finds the smallest remaining entry (the largest when descending) and swaps it
        // into position i; when min == i the swap changes nothing. For [5, 2, 9] ascending, pass 0
        // gives [2, 5, 9] and the later passes swap in place.
        int i = 0;
        while (i < n) {
            int min = i;
            for (int j = i + 1; j < n; ++j) {
                if (descending ? result[j] > result[min] : result[j] < result[min]) {
                    min = j;
                }
            }
            int t = result[i];
            result[i] = result[min];
            result[min] = t;
            ++i;
        }
        return result;
    }

    /**
     * Weights up to 32 doubles with a chained state, in the same shape as the other weighting
     * methods: a factor of 1 to 128 divided by 1 + |h1|.
     */
    public double[] skewDoubles(double[] values) {
        int state = seed;
        int h2 = 947862338;
        int h1 = Integer.reverseBytes(state) ^ 0x387f3b42;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; ++i) {
            // Only the low 32 bits of each double's bit pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            h1 -= h2 ^ h1;
            int salt = h1 + seed ^ h1 >> (bits & 31);
            int h0;
            // The test is true exactly when seed is nonzero, and seed is not changed during a
            // call, so every element of one call takes the same branch.
            if ((state ^ seed) != state) {
                h0 = state ^ ((state | salt) ^ state & 0xad) - Integer.rotateRight(state, state & 31);
                h1 ^= h1 ^ h1;
            } else {
                h0 = state + ((state ^ state) - ((seed | state) ^ state & 0xaa));
            }
            int[] args = new int[4];
            state = h0 - Integer.rotateLeft(salt, h0 & 31);
            h2 = salt - (state - state);
            // args[0] and args[1] both hold bits * h1, so that term is folded into state twice by
            // the loop below.
            args[1] = args[0] = bits * h1;
            args[2] = h2 - state;
            args[3] = h1 - h2;
            // Four folds in array order; each one multiplies state by (seed + 1) and subtracts (k
            // + h2) * 187, with wrap-around.
            for (int k : args) {
                state += seed * state - (k + h2) * 187;
            }
            double weight = 1.0 + ((Integer.rotateLeft(h2, 7) ^ state ^ h1) & 0x7f);
            out[i] = values[i] * weight / (1.0 + Math.abs((double) h1));
        }
        return out;
    }

    /**
     * Hashes at most a 16 by 16 corner of a possibly ragged matrix into one long. Rows after 16
     * and columns after 16 are ignored, and null rows are skipped without changing the state.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int h2 = 947863059;
        int h1 = Integer.reverseBytes(state) ^ 0x387f3e13;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; ++r) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; ++c) {
                // matrix[r] is row, so this reads row[cols - 1 - c], walking each row from right
                // to left; for cols = 3 the order is index 2, 1, 0.
                int v = matrix[r][cols - 1 - c];
                int shift = h1 & 31;
                int h = (h2 ^ v) + (h1 - state) - Integer.rotateRight(state, shift);
                h2 = h + Integer.rotateRight(h, shift);
                // The low two bits of (state + state) * 837 pick the update for this cell.
                switch ((state + state) * 837 & 3) {
                    case 0: {
                        state ^= h2 - seed;
                        break;
                    }
                    case 1: {
                        state ^= h2 + h2;
                        break;
                    }
                    case 2: {
                        h1 += (seed | state) ^ state & 0x4d;
                        break;
                    }
                    default: {
                        h2 ^= Integer.rotateRight(h2, shift) ^ ((seed | h1) ^ h1 & 0x4f);
                    }
                }
            }
        }
        // The high word is rotateLeft(h2, 9) ^ state ^ h1, and the low word is h2 taken unsigned
        // through the mask.
        return (long) (Integer.rotateLeft(h2, 9) ^ state ^ h1) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into chunks while walking them backwards, so chunk text comes
     * out reversed. For "abc" the chunks might be ["c", "ba"] or ["cba"], depending on the mix.
     * Joined in order, the chunks spell the reversed prefix, and null or empty input gives an
     * empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int h2 = 947863108;
        int h1 = Integer.reverse(state) ^ 0x387f3e44;
        if (s == null) {
            s = "";
        }
        // For a 100-character string len is 64, so characters 63 down to 0 are visited and
        // characters 64 to 99 are never read.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char ch = s.charAt(len - 1 - i);
            h2 += h1 ^ h2;
            // Sets state to 3 * state minus h1 shifted by the character's low five bits; the full
            // character code enters later through h1 * ch.
            state += state + state - (h1 >>> (ch & 31));
            for (int j = 0; j < 4; ++j) {
                state = state + h2 + Integer.rotateRight(h2, state & 31);
            }
            h1 += h1 * ch;
            cur.append(ch);
            // The chunk is closed after the current character when bit 1 of the mix is clear.
            // Because a character is always appended first, no chunk is empty, and leftovers are
            // flushed after the loop.
            if (((Integer.rotateLeft(h2, 10) - h1 ^ state) & 2) != 0) continue;
            out.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f.
     * The same token can therefore land under as many as 32 keys, and different tokens that trim
     * to the same text can share one. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int h2 = 947862674;
        int h1 = Integer.reverse(state) ^ 0x387f3c92;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; ++i) {
            String t = tokens[i];
            // The untrimmed token's hashCode feeds the mix, and null counts as 0, but the key uses
            // the trimmed text; a null token is keyed by the suffix alone.
            int h = t == null ? 0 : t.hashCode();
            int h3 = state - (state + state + ((seed | h1) ^ h1 & 0x11f));
            int h4 = h2 - ((Integer.bitCount(h) ^ h2) + (Integer.highestOneBit(h1) ^ h2));
            Integer.bitCount(h1);
            for (int j = 0; j < 2; ++j) {
                h1 = (h3 + h3) * 641;
            }
            h2 = h4 ^ h1 - h;
            state = h3 - (h1 - h2 + (h2 >> (h2 & 31)));
            // Masking with 31 limits the suffix to the strings "0" through "1f".
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 20) ^ state ^ h1) & 31);
            Integer cur = map.get(key);
            // The first occurrence of a key stores 1, and each repeat adds 1.
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Groups up to 32 ints into at most 16 buckets, visiting them from last to first. h1 is never
     * reassigned in the loop, so each stored entry is v XOR one constant for the call, and XORing
     * an entry with that constant again gives back v.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int h2 = 947862460;
        int h1 = Integer.bitCount(state) ^ 0x387f3bbc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; ++i) {
            int v = values[n - 1 - i];
            int shift = h1 & 31;
            int h = state + (h1 + v - (h1 >>> shift));
            h2 = (h2 & 0x3c6 ^ (seed | h2) ^ Integer.rotateRight(h1, shift)) - (Integer.reverseBytes(h1) ^ h);
            state = h + (h >>> (h & 31));
            int r = 3;
            while (r > 0) {
                h2 += (Integer.lowestOneBit(h2) ^ state) - (Integer.reverseBytes(h2) ^ state);
                state ^= h2 - seed;
                --r;
            }
            // Clearing the sign bit before % 16 keeps the bucket in 0..15 for negative mixes;
            // without it, -7 % 16 would be -7.
            int bucket = ((Integer.rotateLeft(h2, 8) + h1 ^ state) & Integer.MAX_VALUE) % 16;
            // Buckets enter the map in the order they are first hit, and each list keeps visit
            // order, so the last input comes first.
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucket, lst);
            }
            lst.add(v ^ h1);
        }
        return buckets;
    }

    public int spreadInt(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverse(h1) ^ 0x387f3ce8;
        int h3 = h2 - ((h1 + h2) * 807 ^ h2 + x);
        int shift = h1 & 31;
        int rotated = Integer.rotateLeft(h3, shift);
        // Combines h1 and h3 with a rotation of each by the same shift, taken from h1's low five
        // bits.
        int h4 = h1 - 947862760 - (h3 - 947862760) + (Integer.rotateLeft(h1, shift) ^ rotated);
        int h5 = h3 + ((h1 + h4) * 93 + (h3 ^ x));
        int h6 = h5 - (Integer.rotateRight(h1, seed & 31) + (Integer.lowestOneBit(h4) ^ h5));
        Integer.reverseBytes(x);
        // Each round sets h6 to 3 * h6, so four rounds multiply h6 by 81, with wrap-around.
        for (int i = 0; i < 4; ++i) {
            h6 += h6 + h6;
        }
        // Precedence gives (rotateLeft(h4, 27) + h6) ^ h1.
        return Integer.rotateLeft(h4, 27) + h6 ^ h1;
    }

    /**
     * Builds running XORs of up to 32 packed longs, so prefix[i] ^ prefix[i - 1] recovers step i's
     * packed value, and prefix[0] is that value itself.
     */
    public long[] prefixXorLongs(int[] values) {
        int h1 = 947862820;
        int h2 = Integer.bitCount(seed) ^ 0x387f3d24;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] prefix = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            // Three rounds mix h1 and h2 with the highest set bit of v before the full v is used
            // below.
            for (int j = 3; j > 0; --j) {
                h1 = (h1 ^ Integer.bitCount(h2)) + (Integer.highestOneBit(v) ^ h2);
                h2 = (h2 | h1) ^ h1 & 0xcc ^ h1 - seed;
            }
            int h = h1 - (h1 ^ h2);
            int t = h + (h * v ^ seed + h2);
            // The rotated t is compared with 13; only that exact value takes the second form, and
            // every other value advances h1 by (t >> (v & 31)) ^ (t + t).
            h1 = t + (Integer.rotateRight(t, seed & 31) != 13 ? t >> (v & 31) ^ t + t : (h2 >> (seed & 31)) - h2 * t);
            h2 ^= seed;
            // The packed value has the rotated mix in the high word and h1 unsigned in the low
            // word.
            acc ^= (long) (Integer.rotateLeft(h1, 25) + h2 ^ seed) << 32 ^ h1 & 0xffffffffL;
            prefix[i] = acc;
        }
        return prefix;
    }

    public long gcdMix(int x, int y) {
        int h1 = x ^ y ^ seed;
        int h = Integer.reverse(h1) ^ 0x387f3bc5;
        int h2 = h1 - seed - Integer.rotateRight(h, seed & 31);
        int h3 = h | h2;
        int h4 = 947862469 - (h & 0x16c ^ h3);
        int sel = x & 31;
        // The shift binds before the mask, so bits sel and sel + 1 of h2, where sel is x's low
        // five bits, choose the case.
        switch (h2 >>> sel & 3) {
            case 0: {
                h -= h2 << (seed & 31);
                break;
            }
            case 1: {
                h4 = (h2 + h) * 97 + Integer.rotateRight(h, h & 31);
                break;
            }
            case 2: {
                h -= (h >>> (seed & 31)) + (h3 ^ h & 0x130);
                break;
            }
            default: {
                h += Integer.rotateLeft(h4, sel) - Integer.rotateRight(h4, h4 & 31);
            }
        }
        int h5 = h2 ^ (h4 ^ h4);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte plus 1 makes both operands at least 1, so the first remainder never divides by
        // zero and the loop ends with a positive gcd.
        long an = Math.abs((long) x) + (h5 & 0xff) + 1L;
        long bd = Math.abs((long) y) + (h4 & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (bd != 0L) {
            // For example, with an = 12 and bd = 18, the remainders are 12, then 6, then 0,
            // leaving an = 6.
            long rem = an % bd;
            an = bd;
            bd = rem;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix also flips
        // the high 32 bits of the gcd.
        return an ^ (h5 ^ Integer.rotateLeft(h4, 27) - h);
    }

    /**
     * Maps the first 64 characters, taken in reverse, to a string of the same length; null and
     * empty input give an empty string.
     */
    public String hashString(String s) {
        int state = seed;
        int h2 = 947863056;
        int h1 = Integer.reverse(state) ^ 0x387f3e10;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char ch = s.charAt(len - 1 - i);
            h1 -= ((state | h2) ^ state & 0x201) - (h2 ^ h1);
            // Only the character's low five bits reach the mix, as a rotation amount.
            int shift = ch & 31;
            int h = state ^ Integer.rotateRight(h1, shift) ^ h2 * h2;
            switch (h1 - h1 & 3) {
                case 0: {
                    h1 = h2 + h2 - (h - seed);
                    break;
                }
                case 1:
                case 2: {
                    break;
                }
                default: {
                    h2 = h2 ^ h2 ^ Integer.rotateRight(h2, shift) ^ h2;
                }
            }
            state = (h1 | h2) ^ h1 & 0x36e;
            // Masking with 63 gives 0..63, and adding 32 maps that to ' ' (32) through '_' (95);
            // for example, 33 becomes 'A'.
            sb.append((char) (((Integer.rotateLeft(h2, 8) ^ state ^ h1) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Same clamp as generateLongList (0 to 64 entries), with the chain also started from seed ^
     * count.
     */
    public List<Long> sequenceLongs(int count) {
        int h2 = seed ^ count;
        int h1 = 947862767;
        int h3 = Integer.reverse(h2) ^ 0x387f3cef;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; ++i) {
            h2 ^= Integer.reverse(h2);
            int h = h1 - ((h3 ^ i) - (h3 << (h1 & 31)));
            h3 += (h2 >> (h2 & 31)) - (h3 - i);
            h1 = h ^ h2 + h3 + (h ^ h2);
            // The chain either multiplies into h2 or replaces h3 with a rotation of h2, depending
            // on how h2 rotated by h3's low bits compares with h2.
            if (Integer.rotateRight(h2, h3 & 31) <= h2) {
                h2 += h2 * h1 + seed * h2;
            } else {
                h3 = Integer.rotateLeft(h2, seed & 31);
            }
            // The high word is (rotateLeft(h1, 10) + h3) ^ h2, and the low word is h1 taken
            // unsigned.
            list.add((long) (Integer.rotateLeft(h1, 10) + h3 ^ h2) << 32 ^ h1 & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Produces one byte per input byte, up to 32. key ^ seed starts the chain and state carries
     * across positions, so output i depends on the key and bytes 0..i, never on later bytes.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int h1 = key ^ seed;
        int h2 = 947862452;
        int h3 = Integer.reverseBytes(h1) ^ 0x387f3bb4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte b = input[i];
            int p = h1 * h3;
            int h = h2 - p - (p ^ p);
            for (int j = 2; j > 0; --j) {
                // b is sign-extended when promoted to int, so byte 0x80 enters as -128 with all
                // high bits set.
                h3 = h + h - (h3 & 0x6a ^ (h3 | b));
                h >>= h2 & 31;
            }
            int t = h2 + ((h2 + h) * 181 ^ h3 + h3);
            h1 = seed * h3 - (h3 ^ t) + h;
            h2 = t ^ (Integer.rotateRight(h1, h3 & 31) ^ h1 << (h1 & 31));
            // The cast keeps only the low 8 bits of the mix.
            byte bv = (byte) (Integer.rotateLeft(h2, 6) + h3 ^ h1);
            out[i] = bv;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in forward order into printable characters from 32 to 95.
     */
    public String encodeChars(String s) {
        int state = seed;
        int h2 = 947863136;
        int h3 = Integer.bitCount(state) ^ 0x387f3e60;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char ch = s.charAt(i);
            int j = 1;
            // Runs for j = 1, then j = 0. For j = 1 the test h2 * j != h2 is false, so state
            // updates; for j = 0 it is true unless h2 is 0, so h2 is then rotated in.
            while (j >= 0) {
                if (h2 * j != h2) {
                    h2 ^= Integer.rotateLeft(h3, ch & 31);
                } else {
                    state = state + h2 ^ h2 - seed;
                }
                --j;
            }
            state = Integer.lowestOneBit(state) ^ h3;
            // After this step h2 equals ch, so each character's code directly restarts h2 for the
            // output and the next step.
            h2 -= h2 - ch;
            h3 = Integer.rotateRight(state, h3 & 31);
            sb.append((char) (((Integer.rotateLeft(h2, 30) - h3 ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    public int mixIntRound(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverse(h1);
        int h4 = 947863015;
        int h3 = Integer.rotateRight(h2 ^ 0x387f3de7, 7);
        for (int i = 2; i > 0; --i) {
            int t = h4 + ((Integer.bitCount(x) ^ h1) - (h1 + x));
            h4 = t ^ (t ^ h3);
        }
        // Three rounds with i = 2, 1, 0; the product test uses wrapping int multiplication.
        for (int i = 2; i >= 0; --i) {
            if ((h1 + i) * 619 > 6) {
                h3 ^= Integer.lowestOneBit(x) ^ h4;
            } else {
                h4 ^= (Integer.reverseBytes(seed) ^ h1) - h4 * h4;
            }
        }
        int h5 = h1 - (((h1 | h3) ^ h1 & 0x2c) + h4 * x);
        int h6 = h4 + (Integer.highestOneBit(seed) ^ h4);
        // The rotated term is XORed with h5, then with h3 - (x + h5) * 585, since subtraction
        // binds before ^.
        return Integer.rotateLeft(h6 - ((h6 ^ h6) - (seed + h3)), 19) ^ h5 ^ h3 - (x + h5) * 585;
    }

    /**
     * No state carries between elements here: h1 stays seed ^ target, and each test depends only
     * on target, seed and v & 31. Values equal in their low five bits therefore match or fail
     * together, and the last match wins.
     */
    public int indexOfMatch(int[] values, int target) {
        int h1 = seed ^ target;
        Integer.reverse(h1);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int p = seed * h1;
            int h = p - (p << (v & 31));
            int m = (h1 + h) * 83;
            for (int j = 0; j < 3; ++j) {
                // Three rounds; once m + h1 is at least 17, h is reset to the same (seed + h1) *
                // 823 each round.
                if (m + h1 >= 17) {
                    h = (seed + h1) * 823;
                } else {
                    h += Integer.rotateRight(h, h1 & 31) + (Integer.reverse(j) ^ m);
                }
            }
            if ((m ^ (Integer.rotateLeft(h, 20) ^ h1)) != target) continue;
            idx = i;
        }
        return idx;
    }

    /**
     * Fills result with n derived ints from a chained state and then insertion-sorts them; the
     * output is not a permutation of values.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int state = seed;
        int h2 = 947862534;
        int h1 = Integer.reverse(state) ^ 0x387f3c06;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        int i = 0;
        while (i < n) {
            int v = values[i];
            int shift = h1 & 31;
            int h = ((h2 ^ (h1 ^ h2)) + h1) * 853 + (state >> shift);
            h2 = h ^ h1 ^ h >>> shift;
            int t = state ^ Integer.reverseBytes(state);
            state = t + ((t + t) * 517 + h2 * h1);
            switch (h1 + seed & 3) {
                case 0: {
                    state ^= Integer.highestOneBit(h1) ^ h1;
                    break;
                }
                case 1: {
                    h1 += Integer.rotateLeft(state, state & 31);
                    break;
                }
                case 2: {
                    h1 = seed + h2;
                    break;
                }
                case 3: {
                    h1 -= Integer.rotateRight(h1, state & 31);
                    break;
                }
                default: {
                    h1 ^= (state >> (seed & 31)) - ((seed | h1) ^ h1 & 0x308);
                }
            }
            // Precedence gives (rotateLeft(h2, 19) + h1) ^ state.
            result[i] = Integer.rotateLeft(h2, 19) + h1 ^ state;
            ++i;
        }
        // Shifts larger entries (smaller ones when descending) right until key's slot opens. The
        // strict comparison leaves equal entries in place. For [3, 1, 2] ascending: i = 1 gives
        // [1, 3, 2], and i = 2 gives [1, 2, 3].
        for (i = 1; i < n; ++i) {
            int key = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                --j;
            }
            result[j + 1] = key;
        }
        return result;
    }

    public int finalizeInt(int x) {
        int h1 = Integer.reverseBytes(x ^ seed);
        int h3 = 947862952;
        int h2 = h1 ^ 0x387f3da8;
        int h4 = 947862952 - h2;
        Integer.rotateLeft(947862952, seed & 31);
        // Three rounds subtract a mix of h2, h4 and h3 - seed from h3.
        for (int i = 0; i < 3; ++i) {
            h3 -= ((h2 | h4) ^ h2 & 0x2dc) + (h3 - seed);
        }
        for (int i = 1; i > 0; --i) {
            if (h2 << (h2 & 31) < h4) {
                h3 ^= h2 - h3;
            } else {
                h4 -= (h3 + h4) * 987 - (h3 << (h4 & 31));
            }
        }
        // Precedence gives h4 ^ (rotateLeft(h3, 22) + (...) * 501).
        return h4 ^ Integer.rotateLeft(h3, 22) + ((h2 ^ (h2 ^ h2)) + h3) * 501;
    }

    /**
     * Returns 16 counters. Each of the first 64 positions adds 1 to 4 to one bucket, so the counts
     * total between len and 4 * len; a 10-character string totals 10 to 40.
     */
    public int[] bucketCounts(String s) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x387f3eb4;
        int h3 = 947863220;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < len; ++i) {
            s.charAt(len - 1 - i);
            for (int j = 2; j > 0; --j) {
                if ((h3 + j) * 927 > h2) {
                    h3 = Integer.highestOneBit(h3) ^ h2;
                } else {
                    h3 ^= h2 - h2;
                }
            }
            int h = h3 - (h1 - h2 ^ ((h2 | h1) ^ h2 & 0x18c));
            int t;
            if (h2 * h2 < h1) {
                t = h2 + (((h | h2) ^ h & 0xae) - (Integer.reverseBytes(h1) ^ h));
                h1 += (t + h) * 61;
            } else {
                t = h2 - Integer.rotateLeft(h2, h2 & 31);
            }
            h3 = h - h ^ (h1 ^ h1);
            h2 = t + (h ^ h) ^ h1 >>> (seed & 31);
            // Clearing the sign bit before % 16 keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(h3, 20) + h2 ^ h1) & Integer.MAX_VALUE) % 16;
            counts[bucket] = counts[bucket] + ((h2 & 3) + 1);
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles by (scale + 1), from 1 to 128, and divides by 1 + |h2|, which is at
     * least 1.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int h2 = Integer.bitCount(seed) ^ 0x387f3e3e;
        int h3 = 947863102;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; ++i) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int h = h3 + ((h3 + seed) * 17 ^ h3 - seed);
            // The low 32 bits of the double's pattern enter here through bits ^ seed.
            int m = h & 0x104 ^ (h | h2) ^ (bits ^ seed) ^ seed;
            for (int j = 0; j < 2; ++j) {
                h2 -= h2 - h2;
                m += ((h2 | m) ^ h2 & 0x1d4) + ((seed | m) ^ seed & 0x70);
            }
            h3 = m + ((m << (seed & 31)) + seed * m);
            // Masking with 127 gives 0..127, so the multiplier scale + 1.0 runs from 1 to 128.
            double scale = (Integer.rotateLeft(h3, 22) - h2 ^ seed) & 127;
            res[i] = values[i] * (scale + 1.0) / (1.0 + Math.abs((double) h2));
        }
        return res;
    }

    /**
     * Splits the first 64 characters in forward order. A piece ends after a character when bits 1
     * and 2 of the mix are both clear, so joining the pieces gives back the prefix. Null input
     * returns an empty list, not null.
     */
    public List<String> splitWords(String text) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x387f3d9c;
        int h3 = 947862940;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char ch = text.charAt(i);
            int h = h1 ^ h3 - ch;
            int m = h - ((h << (seed & 31)) + (h3 ^ h3));
            for (int j = 1; j >= 0; --j) {
                if (h3 >>> (seed & 31) != h3) {
                    h2 -= (m ^ m) - (Integer.reverseBytes(seed) ^ h2);
                } else {
                    h3 -= Integer.rotateLeft(h2, seed & 31) - (h2 + j) * 249;
                }
            }
            h2 += h2 >> (m & 31) ^ m + m;
            for (int j = 0; j < 4; ++j) {
                m += h2 * m;
                h2 += h3 * h3;
            }
            h3 += Integer.rotateRight(m, h3 & 31) - (h2 >> (ch & 31));
            h1 = seed + h3;
            sb.append(ch);
            // Testing with & 6 closes a piece only when both bits are zero, which is less often
            // than the single-bit test in splitChunks.
            if (((Integer.rotateLeft(h3, 19) ^ h1 ^ h2) & 6) != 0) continue;
            list.add(sb.toString());
            sb = new StringBuilder();
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Copies a map into a LinkedHashMap whose keys are prefix + key + a hex signature. A null map
     * gives an empty map and a null prefix acts as empty. Entries follow the input map's iteration
     * order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int h3 = seed;
        int h1 = Integer.bitCount(h3) ^ 0x387f3b7c;
        int h2 = 947862396;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (map == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so it still hashes and gets an entry;
            // values are converted the same way.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            if ((Integer.reverseBytes(h3) ^ h1) < h1) {
                h1 ^= Integer.reverse(kh);
            } else {
                h3 += h2 * h3;
            }
            h2 = (Integer.reverseBytes(h2) ^ h1) - (h3 - h1);
            int shift = h1 & 31;
            // Compares h3 shifted by h1's low bits with the key hash to choose how h1 absorbs h2
            // and h3 before the key hash is added.
            h1 = (h3 >>> shift > kh
                    ? h1 - (Integer.rotateLeft(h2, shift) ^ h3 << (h2 & 31)) + (Integer.lowestOneBit(h3) ^ h2)
                    : h1 ^ Integer.lowestOneBit(h2)) ^ kh + h2;
            Integer.lowestOneBit(h3);
            h3 = seed ^ h1 ^ h1 - h2;
            int sig = Integer.rotateLeft(h2, 27) - h1 ^ h3;
            // If two entries produce the same new key, the later put replaces the earlier value.
            res.put(prefix + key + Integer.toHexString(sig), String.valueOf(e.getValue()));
        }
        return res;
    }

    public int hashViaMixer(int x) {
        // A new mixer is created on every call, and its mixIntRoundsAlt output replaces x for the
        // rest of the chain.
        HashMixer12 mixer = new HashMixer12();
        int mixed = mixer.mixIntRoundsAlt(x);
        int h1 = seed ^ mixed;
        int h2 = 0x387f3c85 ^ Integer.bitCount(h1);
        int h3 = h1 - h2;
        int shift = h2 & 31;
        int h4 = h1 + ((h2 >>> shift) - h1 * h2);
        int h5 = h2 + Integer.rotateRight(h3, shift);
        int h = h5 - ((h3 + h4) * 79 ^ (h4 + h5) * 343);
        int h6 = seed ^ h;
        // The low two bits of the product give sel in 0..3, one per branch below.
        int sel = (h4 + h6) * 829 & 3;
        if (sel == 0) {
            h ^= h6 + h;
        } else if (sel == 1) {
            h -= (h << (h & 31)) - ((h4 | h6) ^ h4 & 0x253);
        } else if (sel == 2) {
            h6 = h >> (h & 31) ^ ((mixed | h) ^ h & 0x53);
        } else {
            // This branch is reached only when sel is 3, so the ternary adds mixed to h4.
            h4 += sel != 3 ? Integer.rotateRight(h, h & 31) : mixed;
        }
        return Integer.rotateLeft(h6, 26) - h ^ h4;
    }

    public int mixIntAlt(int x) {
        int h1 = x ^ seed;
        int h2 = ((Integer.reverse(h1) ^ 0x387f3c02) + h1) * 283;
        int h3 = h2 + (947862530 - seed);
        int h4 = (h1 ^ h1) - (h3 + h1) * 995;
        int h5 = h1 + Integer.rotateLeft(h3, seed & 31);
        for (int j = 0; j < 2; ++j) {
            h3 = h4 - h3;
        }
        // Because h5 + (h5 + h5) * 809 equals 1619 * h5, this scales h5 with wrap-around.
        int h6 = h5 + (h5 + h5) * 809;
        // Precedence gives h6 ^ (rotateLeft(h3 + h6 * h6, 2) + h4).
        return h6 ^ Integer.rotateLeft(h3 + h6 * h6, 2) + h4;
    }

    /**
     * Weights up to 32 doubles by a factor of 1 to 128 and divides by 1 + |h1|, with state carried
     * across elements.
     */
    public double[] weightDoublesStep(double[] values) {
        int state = seed;
        int h2 = 947862296;
        int h1 = Integer.reverseBytes(state) ^ 0x387f3b18;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; ++i) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            h1 ^= Integer.lowestOneBit(state) ^ state;
            int h = state + (h2 ^ h1) + (h1 >>> (seed & 31));
            for (int j = 2; j > 0; --j) {
                h -= Integer.reverse(h1) ^ h;
            }
            int shift = h & 31;
            h2 = Integer.rotateLeft(h1, shift) - (h1 << shift);
            for (int j = 3; j > 0; --j) {
                h1 += (h ^ seed) - ((h1 | h2) ^ h1 & 0x35d);
                h2 ^= h + seed - ((seed | h2) ^ h2 & 0x2df);
            }
            // Simplifies to bits - ((h1 | h) ^ (h1 & 0x124)) under wrapping arithmetic, so the
            // double's low 32 bits reach state directly.
            state = h - (h - bits + ((h1 | h) ^ h1 & 0x124));
            double scale = (Integer.rotateLeft(h2, 10) + h1 ^ state) & 127;
            res[i] = values[i] * (scale + 1.0) / (1.0 + Math.abs((double) h1));
        }
        return res;
    }

    /**
     * Returns 11 counters. Each of the first 64 characters, in forward order, adds 1 to 4 to one
     * bucket.
     */
    public int[] letterHistogram(String s) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x387f3bd6;
        int h3 = 947862486;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < len; ++i) {
            char ch = s.charAt(i);
            int h;
            if ((h3 + h1) * 565 <= h1) {
                int sq = h1 * h1 ^ h3 * h3;
                h = sq - (h3 - h3 + ((sq | h2) ^ sq & 0xa));
            } else {
                h = h1 ^ h1 * h2;
            }
            // The character's low five bits rotate h into h1, and its full code enters h3 below
            // through ch * h1.
            h1 = h ^ Integer.rotateRight(h, ch & 31);
            int t = h3 - (h1 ^ h3 ^ (Integer.highestOneBit(h2) ^ h3));
            h3 = t - (h1 - (h2 ^ ((seed | t) ^ t & 0x3d5)) ^ ch * h1);
            h2 = h3 * h1;
            // Clearing the sign bit before % 11 keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(h3, 21) + h2 ^ h1) & Integer.MAX_VALUE) % 11;
            hist[bucket] = hist[bucket] + ((h2 & 3) + 1);
        }
        return hist;
    }

    /**
     * Uses the same null handling and key shape as prefixMapKeys, but with a different chain that
     * starts each entry from the key's hashCode.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String pref) {
        int h1 = seed;
        Integer.reverseBytes(h1);
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (m == null) {
            return res;
        }
        if (pref == null) {
            pref = "";
        }
        int h3 = 947862253;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h2 = ((h1 | h3) ^ h1 & 0x137) + (h3 >> (h3 & 31)) ^ (h1 ^ h3) - (h1 + key.hashCode());
            int t = (Integer.reverseBytes(seed) ^ h2) + (h2 - seed);
            h1 = t + (t ^ t);
            for (int j = 3; j > 0; --j) {
                if ((h1 ^ h1) == 25) {
                    h3 += h2 ^ h2;
                } else {
                    h2 = Integer.rotateLeft(h2, seed & 31);
                }
            }
            // The signature is h1 ^ (rotateLeft(h3, 15) - h2) in hex, so the new keys vary in
            // length.
            String sig = Integer.toHexString(h1 ^ Integer.rotateLeft(h3, 15) - h2);
            res.put(pref + key + sig, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Derives one int per input with a chained state that does read each v, then insertion-sorts
     * the derived ints with the same shifting rule as insertionSort.
     */
    public int[] insertionSortAlt(int[] values, boolean descending) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x387f3bff;
        int h3 = 947862527;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            for (int j = 3; j > 0; --j) {
                // Three rounds fold (h2 + v) * 191 into h3.
                h3 = h3 - ((h2 + v) * 191 ^ Integer.rotateRight(h2, seed & 31)) + ((h2 | h1) ^ h2 & 0x274);
            }
            int h = h2 - (h1 + h3);
            int t = seed ^ h ^ h3 << (h3 & 31);
            h1 = t - (t ^ h3);
            h2 = h - (v * h3 ^ h1 - h3);
            h3 += Integer.rotateRight(h3, h1 & 31);
            res[i] = Integer.rotateLeft(h3, 27) - h2 ^ h1;
        }
        for (int i = 1; i < n; ++i) {
            int key = res[i];
            int j = i - 1;
            while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                --j;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Scans up to 32 values keyed by seed ^ target, records every position whose chain output
     * equals target, and returns the last one or -1.
     */
    public int findIndexOfMatch(int[] values, int target) {
        int h1 = seed ^ target;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 947862797;
        int h3 = reversed ^ 0x387f3d0d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            if (((h3 | h3) ^ h3 & 0x134) >= 19) {
                h2 = (h1 + h1) * 693 - ((h3 | h1) ^ h3 & 0x65);
                h1 ^= h3 ^ Integer.highestOneBit(h1);
            } else {
                h1 += (h2 | h1) ^ h2 & 0x3e4;
            }
            int h = (Integer.lowestOneBit(h1) ^ h2) + (h1 + h2);
            int t = h2 - ((h2 ^ seed) + (seed + h2) * 549);
            h2 = t - ((h1 + t) * 255 - (h ^ h1));
            for (int j = 2; j > 0; --j) {
                // Two rounds; depending on how h1 compares with itself XORed by the byte-reversed
                // seed, either h2 takes reverse(v) ^ h or h1 is reset.
                if ((Integer.reverseBytes(seed) ^ h1) >= h1) {
                    h2 = Integer.reverse(v) ^ h;
                } else {
                    h1 ^= Integer.reverseBytes(seed) ^ h1;
                }
            }
            int u = h - ((h + h2) * 741 + (h1 << (h2 & 31)));
            h3 = u + (u - u);
            // Only an exact 32-bit match records i.
            if ((Integer.rotateLeft(h2, 16) + h3 ^ h1) != target) continue;
            idx = i;
        }
        return idx;
    }

    /**
     * The scaling chain never reads the element, so the factor applied at each position depends
     * only on seed and the position. The divisor 1 + |h2| is at least 1.
     */
    public double[] scaleDoublesWide(double[] values) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x387f3d64;
        int h3 = 947862884;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; ++i) {
            Double.doubleToLongBits(values[i]);
            int h;
            if (seed + h1 > h3) {
                h3 -= Integer.reverseBytes(h2) ^ h3;
                h = h1 ^ (h1 << (h3 & 31)) - (h3 - seed);
            } else {
                h = h1 - (h2 >>> (h2 & 31));
            }
            h1 = h ^ (h3 ^ h3) + seed * h2;
            int t = h2 ^ (h1 >> (h1 & 31)) + (Integer.lowestOneBit(h2) ^ h1);
            h2 = t + (h3 + t - Integer.rotateLeft(t, t & 31));
            double scale = 1.0 + ((Integer.rotateLeft(h3, 6) ^ h1 ^ h2) & 127);
            res[i] = values[i] * scale / (1.0 + Math.abs((double) h2));
        }
        return res;
    }

    /**
     * Same search shape as findIndexOfMatch, returning the last matching index or -1; v enters the
     * chain only through v * h when h1 is updated.
     */
    public int findIndexOfHit(int[] values, int target) {
        int h1 = seed ^ target;
        int reversed = Integer.reverseBytes(h1);
        int h3 = 947862577;
        int h2 = reversed ^ 0x387f3c31;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int rotated;
            if (h3 * h1 <= h3) {
                h3 ^= h1 - h2 ^ h3 - h2;
                rotated = Integer.rotateLeft(h1, h3 & 31);
            } else {
                rotated = h1 + (h2 * seed - ((seed | h2) ^ h2 & 0x4d));
            }
            h2 ^= h3 + rotated ^ (h2 ^ rotated);
            int h = rotated + (rotated - rotated + (h3 - h3));
            // Two rounds with j = 1, then 0; in the usual branch h decreases by 1 and then by 0.
            for (int j = 1; j >= 0; --j) {
                if ((Integer.reverseBytes(h3) ^ h3) == 13) {
                    h3 ^= (Integer.reverseBytes(h2) ^ h2) + (h2 + h);
                } else {
                    h -= j;
                }
            }
            h1 = h - (v * h - Integer.rotateRight(h2, seed & 31));
            if ((Integer.rotateLeft(h3, 13) - h2 ^ h1) != target) continue;
            idx = i;
        }
        return idx;
    }

    /**
     * Produces up to 32 bytes, one per input byte, from a chain seeded by the bit count of key ^
     * seed, so keys whose XOR with seed has the same bit count start alike.
     */
    public byte[] transformBytesAlt(byte[] input, int key) {
        int h1 = key ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x387f3cdc;
        int h3 = 947862748;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte b = input[i];
            int h = h3 ^ (h2 ^ h3) + Integer.rotateRight(h2, h1 & 31);
            int sq = h2 * h2;
            for (int j = 0; j < 3; ++j) {
                h2 ^= Integer.rotateLeft(h, h & 31);
            }
            // Runs exactly once, with j = 0.
            for (int j = 0; j >= 0; --j) {
                if (h + h2 <= sq) {
                    // b is sign-extended, so a byte such as 0xFF enters as -1.
                    sq ^= h2 + b;
                } else {
                    h2 = (h | j) ^ h & 0x3c7;
                }
            }
            h2 += (seed | h) ^ h & 0x383;
            h1 = sq - ((h2 | h2) ^ h2 & 0x39b);
            h3 = h - (h1 >>> (h1 & 31));
            // The cast keeps the low 8 bits of rotateLeft(h3, 11) ^ h1 ^ h2.
            byte bv = (byte) (Integer.rotateLeft(h3, 11) ^ h1 ^ h2);
            res[i] = bv;
        }
        return res;
    }

    /**
     * Returns 9 counters filled from the first 64 characters taken in reverse, each adding 1 to 4
     * to one bucket.
     */
    public int[] histogramChars(String s) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x387f3bff;
        int h3 = 947862527;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < len; ++i) {
            char ch = s.charAt(len - 1 - i);
            // XORing h2 with seed ^ h2 leaves h2 equal to seed, resetting it at every character.
            h2 ^= seed ^ h2;
            for (int j = 2; j > 0; --j) {
                if ((h3 ^ h3) > 8) {
                    h1 -= (h2 | h1) ^ h2 & 0xe3;
                } else {
                    h2 += Integer.rotateRight(h1, j & 31);
                }
            }
            if (h2 * h2 >= ch) {
                h2 ^= ch + h1;
                h1 -= h3 - seed ^ h2 - h2;
            } else {
                h3 -= (seed | h3) ^ h3 & 0xe ^ h2 * h3;
            }
            int h = h3 + ((seed + h2) * 623 + (Integer.reverse(h2) ^ h3));
            h3 = h ^ h + h1;
            // Clearing the sign bit before % 9 keeps the bucket in 0..8.
            int bucket = ((Integer.rotateLeft(h3, 5) ^ h1 ^ h2) & Integer.MAX_VALUE) % 9;
            hist[bucket] = hist[bucket] + ((h2 & 3) + 1);
        }
        return hist;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f.
     * The suffix chain never reads the token, so the same token at two positions shares a key only
     * when their positions give the same suffix.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x387f3e9f;
        int h2 = 947863199;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; ++i) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }
            int h = h1 + (state >>> (h1 & 31) ^ h2 - h2);
            for (int j = 1; j > 0; --j) {
                state -= (h + h2) * 655 ^ h - seed;
                h2 -= Integer.rotateLeft(state, h & 31) ^ (Integer.reverseBytes(h2) ^ h2);
            }
            int u = h + (h + h) * 649;
            int w = state ^ u;
            int p = h2 - (w - w);
            h1 = u - (state + seed - (seed ^ state));
            h2 = p + (Integer.rotateRight(h1, p & 31) + (seed + p));
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 17) + h1 ^ state) & 31);
            Integer cur = map.get(key);
            // A new key stores 1, and each repeat adds 1.
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    public int spreadIntAlt(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverseBytes(h1) ^ 0x387f3d0e;
        int h3 = 947862798 - (Integer.bitCount(h1) ^ h1);
        int tmp;
        // The branch compares h1 with h1 XORed by the lowest set bit of h3, and one path replaces
        // h3 with x.
        if ((Integer.lowestOneBit(h3) ^ h1) >= h1) {
            tmp = h1 ^ (h2 ^ h3);
            h3 -= h3 - x;
        } else {
            tmp = h3 - seed ^ x * h2;
        }
        // Three rounds fold tmp into h3 with a multiply by 409.
        for (int j = 0; j < 3; ++j) {
            tmp += (tmp | h2) ^ tmp & 0x39f;
            h3 ^= (seed + tmp) * 409;
        }
        int h4 = h3 + (h3 + h3 + h3) * 197;
        Integer.rotateLeft(h4, seed & 31);
        int h5 = (seed | h4) ^ h4 & 0xcc;
        return tmp ^ Integer.rotateLeft(h4, 4) + h5;
    }

    public int spreadIntRound(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverse(h1) ^ 0x387f3da7;
        int h3 = h2 + (Integer.highestOneBit(h2) ^ h2);
        int h4 = 947862951 - (Integer.lowestOneBit(h3 + (h1 - seed - seed * h1)) ^ 0x387f3da7);
        int h5 = h1 + (seed ^ h4 ^ (h4 ^ seed));
        int h6 = h5 - x - (Integer.reverseBytes(h4) ^ h5);
        // The low two bits of h5, rotated by seed & 31, select the update.
        switch (Integer.rotateLeft(h5, seed & 31) & 3) {
            case 1: {
                h6 += (h6 | h5) ^ h6 & 0x26a;
                break;
            }
            case 2: {
                h4 = Integer.rotateLeft(h4, h6 & 31) ^ (h6 ^ h6);
                break;
            }
            case 0: {
                h4 += h6 - h6 - (h5 + h5);
                break;
            }
            default: {
                h5 = (h4 ^ h6) - ((h5 | h6) ^ h6 & 0x332);
            }
        }
        return h5 ^ Integer.rotateLeft(h4, 1) + h6;
    }

    /**
     * Encodes the first 64 characters in reverse into printable characters from 32 to 95, with h1
     * and h2 carried from one character to the next.
     */
    public String encodeString(String s) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x387f3cdf;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char ch = s.charAt(len - 1 - i);
            // h2 >> 31 is 0 or -1, so t equals h2 when h2 is non-negative and h2 + 1 when it is
            // negative; for example, -5 gives -4.
            int t = h2 - (h2 >> 31);
            // The character enters only as a left-shift amount (ch & 31) applied to t.
            h2 = t + (h1 >> (t & 31) ^ t << (ch & 31));
            if (Integer.rotateRight(h2, h1 & 31) == ch) {
                Integer.highestOneBit(ch);
            }
            int rotated = Integer.rotateLeft(h2, seed & 31);
            h1 = Integer.rotateRight(947862751, 31) - (rotated ^ h2);
            // Masking with 63 and adding 32 keeps the output character between ' ' and '_'.
            sb.append((char) (((Integer.rotateLeft(947862751, 8) + h2 ^ h1) & 63) + 32));
        }
        return sb.toString();
    }

    public int combinePairAlt(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x387f3e59;
        int shift = a & 31;
        int h3 = (947863129 >> shift) + (Integer.bitCount(h2) ^ h1);
        // Two rounds; each subtracts h1 squared from h2 and XORs h1 with its own byte reversal.
        for (int i = 2; i > 0; --i) {
            h2 -= h1 * h1;
            h1 ^= Integer.reverseBytes(h1);
        }
        int h4 = h3 - (Integer.reverseBytes(h2) ^ h1);
        int h5 = h4 ^ (h4 ^ h2) - Integer.rotateRight(h4, seed & 31);
        // The low two bits of the masked mix choose one of the four numbered cases.
        switch (((h1 | seed) ^ h1 & 0x2b7) & 3) {
            case 1: {
                h5 ^= h2 * h2 + (h1 ^ h1);
                break;
            }
            case 0: {
                h5 -= Integer.rotateLeft(h1, h1 & 31) + (h1 - seed);
                break;
            }
            case 2: {
                h1 += (a + h5) * 639;
                break;
            }
            case 3: {
                h2 ^= Integer.rotateLeft(h1, shift) + (Integer.reverseBytes(h5) ^ h5);
                break;
            }
            default: {
                h5 += seed + h2;
            }
        }
        int h6 = seed ^ h1 ^ h2;
        return h1 ^ Integer.rotateLeft(h5, 23) + h6;
    }

    /**
     * Outputs one derived int per input, up to 32, in input order; the values are mixed, not
     * rearranged.
     */
    public int[] shuffleInts(int[] values) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x387f3e23;
        int h3 = 947863075;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; ++i) {
            int[] shifts = new int[2];
            int v = values[i];
            h1 = h1 + ((h1 ^ h2) + Integer.rotateRight(h2, seed & 31)) + h2;
            h3 -= h1 >>> (h1 & 31);
            // v is used only here, as the shift amount v & 31, so inputs equal in their low five
            // bits give equal outputs at the same position with the same history.
            shifts[0] = h2 >>> (v & 31);
            shifts[1] = (h1 | h2) ^ h1 & 0x28a;
            for (int j = 0; j < 2; ++j) {
                int k = shifts[j];
                h3 += Integer.lowestOneBit(k) ^ h1 ^ h3 * k;
            }
            res[i] = Integer.rotateLeft(h3, 18) ^ h1 ^ h2;
        }
        return res;
    }

    public int mixPair(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = 0x387f3c74 ^ Integer.reverseBytes(h1);
        Integer.reverse(h1);
        int h3 = h2 + h2;
        // Four rounds; each sets h2 to h2 ^ (2 * h2) and then folds h2 into h1 with a multiply by
        // 933.
        for (int i = 4; i > 0; --i) {
            h2 ^= h2 + h2;
            h1 ^= (h2 + h1) * 933;
        }
        // Precedence gives (rotateLeft(...) + h2) ^ h1.
        return Integer.rotateLeft(h3 - (Integer.highestOneBit(a) ^ h1), 26) + h2 ^ h1;
    }

    public byte[] transformBytesRound(byte[] input, int key) {
        int h1 = key ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x387f3df9;
        int h3 = 947863033;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte b = input[i];
            int j = 2;
            // Three rounds, with j = 2, 1, 0.
            while (j >= 0) {
                if ((h2 + h1) * 147 == j) {
                    h1 += (h2 + h3) * 519 - ((h1 | h1) ^ h1 & 0x36d);
                } else {
                    h1 -= (h2 | j) ^ h2 & 0x15a ^ Integer.rotateLeft(h1, h3 & 31);
                }
                --j;
            }
            int h = h1 + h3 * h1;
            h3 -= Integer.rotateLeft(h3, h2 & 31) ^ (h3 + b) * 111;
            int t = h + Integer.rotateLeft(h3, seed & 31);
            // The sum is multiplied by the signed byte b, so a zero byte leaves h1 = h2 ^ h3.
            h1 = (t + (h3 << (t & 31))) * b + (h2 ^ h3);
            byte bv = (byte) (Integer.rotateLeft(h3, 6) ^ h1 ^ h2);
            res[i] = bv;
        }
        return res;
    }

    /**
     * Folds up to 32 longs into one long, visiting them from last to first.
     */
    public long foldLongs(long[] values) {
        int h1 = seed;
        int h3 = Integer.reverseBytes(h1) ^ 0x387f3bac;
        int h2 = 947862444;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; ++i) {
            long v = values[n - 1 - i];
            // Folds the two halves: for v = 0x0000000100000002, v ^ (v >>> 32) ends in 0x00000003,
            // so hi = 3. Longs whose halves XOR to the same value contribute the same hi.
            int hi = (int) (v ^ v >>> 32);
            h3 += h2 >>> (h2 & 31);
            h2 = h2 + ((Integer.highestOneBit(seed) ^ h1) + (h2 + hi) * 205) - h1 * h3;
            int j = 3;
            // Four rounds, with j = 3 down to 0.
            while (j >= 0) {
                if ((Integer.bitCount(j) ^ h1) >= h2) {
                    h1 -= h3 - hi ^ h2 >> (h2 & 31);
                } else {
                    h3 = (h2 | j) ^ h2 & 0x4f;
                }
                --j;
            }
            int[] shifts = new int[]{h2 >> (h3 & 31),
                    seed + h1,
                    h1 - h3};
            // Three folds, using the values computed just above in array order.
            for (int k : shifts) {
                h1 -= ((h2 | k) ^ h2 & 0xc6) - (k ^ h3);
            }
        }
        // The high word is rotateLeft(h2, 27) ^ h1 ^ h3, and the low word is h2 taken unsigned
        // through the mask.
        return (long) (Integer.rotateLeft(h2, 27) ^ h1 ^ h3) << 32 ^ h2 & 4294967295L;
    }

    /**
     * Produces up to 32 bytes from a chain seeded by the byte-reversed key ^ seed; each output
     * depends on the key and all earlier bytes.
     */
    public byte[] transformBytesWide(byte[] input, int key) {
        int h1 = key ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x387f3c7c;
        int h3 = 947862652;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte b = input[i];
            int j = 2;
            // Two rounds. h3 is updated unless rotating it by its own low five bits leaves it
            // unchanged, in which case h1 is updated instead.
            while (j > 0) {
                int shift = h3 & 31;
                if (Integer.rotateRight(h3, shift) != h3) {
                    h3 -= Integer.rotateLeft(h2, shift);
                } else {
                    h1 -= h1 >>> shift ^ h1 - h1;
                }
                --j;
            }
            // b is sign-extended before (b + h3) * 123, so bytes 0x80 to 0xFF enter as negative
            // numbers.
            int h = h3 * h3 ^ (b + h3) * 123;
            int t = h1 ^ Integer.reverse(h);
            h1 = t - (t >>> (h2 & 31) ^ Integer.rotateRight(h, h & 31));
            int u = h - seed * h;
            h3 = u - (h1 ^ h1 ^ (u + u) * 89);
            byte bv = (byte) (Integer.rotateLeft(h3, 9) + h2 ^ h1);
            res[i] = bv;
        }
        return res;
    }

    /**
     * Covers the same 16 by 16 corner as hashMatrix, with the same right-to-left walk of each row
     * and the same skipping of null rows.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int h1 = Integer.reverse(seed) ^ 0x387f3c15;
        int h2 = 947862549;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; ++r) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; ++c) {
                int v = matrix[r][cols - 1 - c];
                int h = h2 ^ (h1 << (h1 & 31) ^ h1 - seed);
                int shift = seed & 31;
                int rotated = Integer.rotateRight(h1, shift);
                int mixed = Integer.rotateRight(h1, shift) ^ rotated;
                h2 = h - h * h + (seed >> (mixed & 31));
                h1 = mixed + (v + mixed) * 513;
                // Four rounds; when h1 + seed is below j, h1 is reset to a rotation of seed, and
                // otherwise h2 ^= h2 ^ h1 sets h2 to h1.
                for (int j = 0; j < 4; ++j) {
                    if (h1 + seed < j) {
                        h1 = Integer.rotateLeft(seed, h1 & 31);
                    } else {
                        h2 ^= h2 ^ h1;
                    }
                }
            }
        }
        // The high word is (rotateLeft(h2, 25) + h1) ^ seed, and the low word is h2 taken unsigned
        // through the mask.
        return (long) (Integer.rotateLeft(h2, 25) + h1 ^ seed) << 32 ^ h2 & 4294967295L;
    }

    /**
     * Uses the same 0..64 clamp and count-dependent start as generateLongList, but with a chain
     * that also mixes the index i into h2.
     */
    public List<Long> generateLongListAlt(int count) {
        int h1 = seed ^ count;
        int h2 = 947863188;
        int h3 = Integer.reverse(h1) ^ 0x387f3e94;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; ++i) {
            h1 = (Integer.reverse(h1 - (h3 * h2 ^ h1 - h1)) ^ h2) + (h3 >> (seed & 31));
            // Two rounds; each XORs h3 ^ i into h2 and then adds h2 shifted by h3's low five bits,
            // plus h3 + j, to h3.
            for (int j = 0; j < 2; ++j) {
                h2 ^= h3 ^ i;
                h3 += (h2 >>> (h3 & 31)) + (h3 + j);
            }
            h3 ^= (h2 | h1) ^ h2 & 0x386;
            h2 ^= seed;
            list.add((long) (Integer.rotateLeft(h2, 24) ^ h1 ^ h3) << 32 ^ h2 & 4294967295L);
        }
        return list;
    }
}
