/*
 * Mixes ints, strings, byte arrays, long and double arrays, matrices and string maps with the seed
 * field, using fixed constants and wrapping int arithmetic. Each public method runs on its own. It
 * starts a few local int registers from seed and a constant, walks the capped input while
 * threading those registers through rotate, shift, XOR and multiply rounds, and returns a value
 * built from them. No method writes a field, and no state carries from one call to the next except
 * the seed value each method reads. Null arrays, strings and maps are treated as empty rather than
 * rejected.
 */
package app.hash114;

import app.hash18.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and collection mixing routines keyed by {@link #seed}.
 * Inputs are truncated to at most 64 characters or 32 (16 for matrices) elements.
 */
public final class HashMixer2 {
    /**
     * Read on every call by every method, never written by them; because it is public and mutable,
     * assigning it between calls changes every later result, and two instances holding equal seeds
     * return equal outputs for equal inputs.
     */
    public int seed = 900389;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer, so every fresh instance starts from
     * the same seed until a caller assigns it.
     */
    public HashMixer2() {
        salt = 277004387L;
    }

    /**
     * The salt parameter shadows the field of the same name, so the value XORed with seed is the
     * caller's argument. A null input hashes like the empty string, leaving a result that depends
     * only on salt and seed. Only the first 64 characters are read, so strings sharing that prefix
     * hash alike.
     */
    public int hashStringSeeded(String input, int salt) {
        int h2 = salt ^ seed;
        int reverse = Integer.reverse(h2);
        int h3 = 277004752;
        int h4 = reverse ^ 0x1082c1d0;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            // parts is rebuilt for every character: parts[0] is h3 rotated by its own low five
            // bits and parts[1] injects the character offset by h4; the inner loop folds both into
            // h2 with a multiply by 451 that wraps on overflow.
            int[] parts = new int[2];
            char ch = input.charAt(i);
            // Masking with 0x1f keeps rotate and shift distances in 0..31; Java reduces int
            // distances the same way, so the mask only makes that range explicit.
            h2 -= Integer.rotateLeft(h2, h4 & 0x1f);
            h3 ^= (seed + h4) * 855 + (h4 ^ h2);
            h4 ^= (Integer.reverseBytes(h3) ^ h3) + (h4 + h4);
            parts[0] = Integer.rotateLeft(h3, h3 & 0x1f);
            parts[1] = ch + h4;
            for (int j = 0; j < 2; j++) {
                h2 += (parts[j] + h3) * 451;
            }
        }
        // Additive operators bind tighter than ^, so this returns (rotateLeft(h3, 9) - h4) ^ h2.
        return Integer.rotateLeft(h3, 9) - h4 ^ h2;
    }

    /**
     * Fixed-length mix of two ints with no loop over data; the start b ^ a ^ seed is symmetric,
     * but a enters h7 and h8 on its own afterwards, so swapping the arguments generally changes
     * the result.
     */
    public int mixIntPair(int a, int b) {
        int h3 = b ^ a ^ seed;
        int reverse = Integer.reverse(h3);
        int h4 = 277005160;
        int h5 = reverse ^ 0x1082c368;
        int h6 = h3 - ((h3 >> 8) + (h5 + h3) * 579);
        int h7 = ((h6 | a) ^ h6 & 0x281) + (h5 ^ Integer.reverse(h6));
        int h8 = h6 - a ^ (Integer.reverse(h6) ^ 0x1082c368) ^ h6;
        Integer.bitCount(h7);
        // The rotation distance is read from h4 before it is overwritten, so the second pass
        // rotates h7 by the low five bits of the value the first pass produced.
        for (int i = 0; i < 2; i++) {
            h4 = Integer.rotateRight(h7, h4 & 0x1f);
        }
        int h9 = Integer.reverseBytes(h4) ^ h4 ^ h7;
        // The product wraps, so either branch can be taken for large or negative sums; the test is
        // on the wrapped value, not the mathematical one.
        if ((h9 + h4) * 599 <= 30) {
            int h10 = h8 + (h9 << (h4 & 0x1f));
            h8 = h10 + (h4 - h10);
        } else {
            h4 ^= (h4 | h8) ^ h4 & 0x253;
        }
        // Parses as (h8 ^ (rotateLeft(h4 - (seed + h4) * 101, 31) - h9)); the subtraction happens
        // before the XOR.
        return h8 ^ Integer.rotateLeft(h4 - (seed + h4) * 101, 31) - h9;
    }

    /**
     * Returns one long per element of the first 32 inputs, each a running sum of packed terms, so
     * result[i] - result[i-1] recovers term i modulo 2^64; null or empty input gives an empty
     * array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 277004870;
        int h2 = reverseBytes ^ 0x1082c246;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int h6 = h1 + value;
            for (int j = 0; j < 4; j++) {
                state ^= (Integer.reverseBytes(h1) ^ h1) - Integer.rotateLeft(h2, h1 & 0x1f);
            }
            h2 = h2 ^ ((h2 | value) ^ h2 & 0xe1) - Integer.rotateRight(h2, state & 0x1f) ^ (h1 - state ^ h6 * 185);
            h1 += (state ^ h2) + (h1 >> (value & 0x1f));
            // Shift and & both bind tighter than ^, so the term is (mixed << 32) ^ (h1 &
            // 0xffffffffL): the high half comes from the mixed int and the low half is h1 read as
            // unsigned, which keeps sign extension out of the high bits. For example, mixed = 1
            // and h1 = -1 give 0x00000001FFFFFFFF.
            acc += (long) (Integer.rotateLeft(h1, 9) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Walks the first 64 characters from the last one back to the first, and each character adds a
     * weight of 1 to 4 to one of 15 bins, so the bins always sum to between len and 4 * len. A
     * null or empty string returns fifteen zeros.
     */
    public int[] charHistogram(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] bins = new int[15];
        int h1 = 277004580;
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int rounds = 3;
            // Three passes that stir only state and h1, with no character input, before the
            // character is folded in further down.
            do {
                if (h1 >> (h1 & 0x1f) == state) {
                    state ^= seed + h1;
                } else {
                    h1 = state - h1;
                }
            } while (--rounds > 0);
            int h4 = Integer.reverseBytes(h1) ^ state;
            state ^= state - ch;
            h1 -= h1 >>> (h4 & 0x1f);
            int remaining = 2;
            // Runs exactly twice, with next equal to 1 and then 0, so the else branch mixes a
            // different small value into state on each pass.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateLeft(state, h1 & 0x1f) >= h1) {
                    h4 += (Integer.lowestOneBit(state) ^ state) - (state + ch) * 183;
                } else {
                    state = (state + state) * 63 + ((state | next) ^ state & 0x3d2);
                }
                remaining = next;
            }
            int h6 = (state | h4) ^ state & 0x169 ^ h4;
            // Clearing the sign bit before % 15 keeps the index in 0..14 even for negative mixes;
            // for example -7 & 0x7fffffff is 2147483641, and 2147483641 % 15 is 1. The added
            // weight (h6 & 3) + 1 lies in 1..4.
            bins[((Integer.rotateLeft(h1, 5) - h6 ^ state) & 0x7fffffff) % 15] += (h6 & 3) + 1;
        }
        return bins;
    }

    /**
     * Single-pass mix of one int with seed. The first comparison uses a wrapped product of input,
     * so its outcome does not follow the sign of input. A two-bit selector then picks one of four
     * updates before the final rotate.
     */
    public int scrambleInt(int input) {
        int h2 = Integer.bitCount(seed ^ input) ^ 0x1082c2ae;
        int h3 = (277004974 + h2) * 613;
        int h4;
        if (277004974 * input > h3) {
            h2 -= seed + h2;
            h4 = 277004974 + Integer.rotateLeft(h2, input & 0x1f);
        } else {
            h4 = 277004974 - (h2 + input);
        }
        int h5 = h2 ^ Integer.rotateRight(h3, h2 & 0x1f);
        int state = seed;
        int h6 = h4 - (h5 - state);
        // + binds tighter than &, so the selector is (h6 + state) & 3, a value in 0..3.
        int h7 = h6 + state & 3;
        if (h7 != 0) {
            if (h7 != 1) {
                if (h7 != 2) {
                    if (h7 != 3) {
                        h5 = h6 - state;
                    } else {
                        h6 ^= Integer.rotateRight(h5, state & 0x1f) + (h3 - h3);
                    }
                } else {
                    h6 += (h5 ^ h6) - (state + h6);
                }
            } else {
                h5 += h5 - input ^ (h6 + h5) * 233;
            }
        } else {
            h5 += (h6 + h6) * 453 + input * h6;
        }
        int h8 = h5 + ((seed | h6) ^ h6 & 0x283);
        // Parses as (rotateLeft(h6 + (h8 << (h8 & 0x1f)), 2) - h8) ^ h3.
        return Integer.rotateLeft(h6 + (h8 << (h8 & 0x1f)), 2) - h8 ^ h3;
    }

    /**
     * Same output shape as cumulativeLongs, but the accumulator subtracts each packed term, so the
     * first entry is the negated first term and result[i-1] - result[i] recovers term i modulo
     * 2^64.
     */
    public long[] cumulativeLongsDescending(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 277004685;
        int h2 = reverseBytes ^ 0x1082c18d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int remaining = 4;
            // Four passes with next counting 3, 2, 1, 0; when the wrapped product equals next,
            // state is reset from h1 and h2, otherwise h1 absorbs a product that includes next.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((h2 + state) * 901 == next) {
                    state = (state + h1) * 883 - (h2 >> (h2 & 0x1f));
                } else {
                    h1 -= h2 * state - (state + next) * 463;
                }
                remaining = next;
            }
            // h1 is rotated by its own low five bits and two bits of the result choose among the
            // updates; several branches mix in the element value.
            int h7 = Integer.rotateLeft(h1, h1 & 0x1f) & 3;
            if (h7 != 0) {
                if (h7 != 1) {
                    if (h7 != 2) {
                        if (h7 != 3) {
                            h2 = (h2 + h1) * 335;
                        } else {
                            state -= (h1 + value) * 353 ^ (h2 ^ value);
                        }
                    } else {
                        h2 = h2 & 0x2a9 ^ (h2 | h1);
                    }
                } else {
                    state ^= Integer.rotateRight(h1, value & 0x1f) + (Integer.highestOneBit(state) ^ h1);
                }
            } else {
                h1 = state + h2 - ((state | state) ^ state & 0x9c);
            }
            // highestOneBit keeps only the top set bit: 0 for a zero value and Integer.MIN_VALUE
            // for any negative value.
            h1 += Integer.highestOneBit(value) ^ state;
            int h8 = h2 - (Integer.bitCount(h1) ^ h2 ^ seed * h1);
            int h9 = h8 + (value + h8 - Integer.rotateRight(h1, h8 & 0x1f));
            h2 = h9 ^ (Integer.bitCount(state) ^ h9 ^ state + h1);
            // Packed like the other accumulators: the high half is (rotateLeft(h1, 29) + h2) ^
            // state and the low half is h1 as unsigned.
            acc -= (long) (Integer.rotateLeft(h1, 29) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Places each of the first 32 values in a bucket from 0 to 3, storing value ^ h2 instead of
     * the raw value. The TreeMap returns buckets in ascending key order and omits empty ones, and
     * each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucketFour(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 277004443;
        int h2 = bitCount ^ 0x1082c09b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // seed does not change inside the loop, so this shift distance is fixed for the call
            // and only h2 varies the two-bit selector.
            int h6 = h2 >> (seed & 0x1f) & 3;
            if (h6 != 0) {
                if (h6 != 1) {
                    h1 ^= h1 >>> (h1 & 0x1f) ^ ((state | state) ^ state & 0x1f4);
                } else {
                    h2 -= (h1 + value) * 93 ^ Integer.rotateRight(state, value & 0x1f);
                }
            } else {
                h2 += (state >>> (state & 0x1f)) + (state - state);
            }
            int rotateRight = Integer.rotateRight(h1, h2 & 0x1f);
            h2 = state >> (rotateRight & 0x1f);
            h1 = rotateRight + (state >>> (state & 0x1f) ^ ((state | h2) ^ state & 0x51));
            state ^= Integer.reverse(seed) ^ state ^ seed * state;
            // Clearing the sign bit before % 4 keeps the bucket in 0..3; a mixed value of -7
            // becomes 2147483641, which leaves 1.
            int bucket = ((Integer.rotateLeft(h1, 9) + h2 ^ state) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored number is masked with the h2 of this element's round; XORing it with that
            // same h2 would give back the input value, but h2 is not returned.
            list.add(Integer.valueOf(value ^ h2));
        }
        return map;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, cutting after a character whenever
     * bit 2 of the mixed value is clear. Concatenating the pieces rebuilds that prefix, and no
     * piece is ever empty because the character is appended before the cut test. Null or empty
     * input returns an empty list.
     */
    public List<String> splitChunksByMask(String s) {
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x1082c2a7;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // The lowestOneBit term depends only on a literal, so h3 varies only with state and
            // the character.
            int h3 = (state - ((Integer.lowestOneBit(277004967) ^ state) + 277004802) + ch) * 401;
            int rounds = 3;
            do {
                int h5 = h1 + (h3 - 277004967);
                h1 = h5 + h3 * h5;
            } while (--rounds > 0);
            state = (h3 + ch) * 75 + seed * h1;
            builder = builder.append(ch);
            // Only bit 2 is tested, so each cut depends on that single bit of
            // (rotateLeft(constant, 22) + h1) ^ state; changing the mask changes how often pieces
            // end.
            if (((Integer.rotateLeft(277004967, 22) + h1 ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial piece; the length check keeps an empty string out when the
        // last character already closed a piece.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Keeps the same piece rules as splitChunksByMask, but a cut needs both bits of mask 6 clear,
     * which in general gives longer pieces than a one-bit test.
     */
    public List<String> splitChunksByParity(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 277005043;
        int h2 = reverse ^ 0x1082c2f3;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int remaining = 4;
            // Four passes with next counting 3 down to 0; each pass assigns state from h1, h2 and
            // next rather than combining with the old state.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (h1 * h1 <= h1) {
                    state = h1 ^ h1 ^ (h2 ^ h2);
                } else {
                    state = (h2 + next) * 67;
                }
                remaining = next;
            }
            h1 = (h1 ^ (Integer.lowestOneBit(h2) ^ h2 ^ (Integer.reverseBytes(seed) ^ h2))) - ((state | state) ^ state & 0x196);
            for (int j = 0; j < 2; j++) {
                state -= (h2 | h2) ^ h2 & 0x85;
            }
            state ^= state - h2;
            sb = sb.append(ch);
            // Parses as (rotateLeft(h1, 3) ^ state ^ h2) & 6; a piece ends only when bits 1 and 2
            // are both zero.
            if (((Integer.rotateLeft(h1, 3) ^ state ^ h2) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a positive factor k / (|h1| + 1) with k in 1..128.
     * Signs are therefore kept, zeros stay zero, NaN stays NaN and infinities stay infinite. Only
     * the low 32 bits of each value's IEEE bit pattern feed the mixing.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int h1 = 0x1082c160 ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps the low 32 bits of the 64-bit pattern; for doubles such as 2.0
            // those bits are all zero, so those values feed no bits of their own into the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int base = seed;
            int h5 = (state + base) * 387 + (state >>> (bits & 0x1f));
            int h6 = state + (h5 ^ h5);
            int h7;
            // The product wraps, so which branch runs is decided by the wrapped value.
            if (h5 * bits <= 26) {
                h7 = h6 - h1 * h6 ^ (h5 >>> (h5 & 0x1f)) + (Integer.bitCount(base) ^ h1);
            } else {
                h7 = h6 + ((h1 << (h1 & 0x1f)) + (h5 + h1));
            }
            int h8 = h5 ^ ((h7 | h5) ^ h7 & 0x129) - (h7 + h1) * 167;
            state = (bits ^ h8) + (h8 + bits) * 143;
            // Three passes over h1, each choosing by comparing a left shift of h1 with state; the
            // shift can drop high bits, so the comparison is not monotonic in h1.
            for (int j = 0; j < 3; j++) {
                if (h1 << (state & 0x1f) <= state) {
                    h1 += (h1 | h1) ^ h1 & 0x366 ^ (Integer.reverseBytes(h8) ^ state);
                } else {
                    h1 -= h8 + h8;
                }
            }
            // Casting h1 to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0
            // instead of a negative int, so the divisor is always at least 1. For example, 2.0
            // with masked bits 127 and h1 = 3 gives 2.0 * 128.0 / 4.0 = 64.0.
            result[i] = values[i] * (((Integer.rotateLeft(h8, 28) ^ state ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return result;
    }

    /**
     * Reads the first 64 characters from the end backward, so each piece holds characters in
     * reverse order and concatenating the pieces gives that prefix reversed; for "abc" the pieces
     * join to "cba". For a longer string it is the first 64 characters that are reversed, not the
     * last 64.
     */
    public List<String> splitChunksReversed(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 277004552;
        int h2 = reverseBytes ^ 0x1082c108;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            h2 ^= (h2 | state) ^ h2 & 0xce ^ (state ^ h1);
            int h4 = h1 + (Integer.reverse(state) ^ state);
            h1 = h4 - (h4 - h2 + (h2 - ch)) ^ h2 * h2;
            for (int j = 0; j < 3; j++) {
                // Three passes in which state appears on both sides, so each pass compounds on the
                // previous one through the product h2 * state.
                state += h2 - seed ^ h2 * state;
            }
            state ^= Integer.rotateRight(state, seed & 0x1f) ^ h2 >>> (seed & 0x1f);
            builder = builder.append(ch);
            // A piece ends when bits 1 and 2 of (rotateLeft(h1, 14) + h2) ^ state are both zero.
            if (((Integer.rotateLeft(h1, 14) + h2 ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Reads at most 16 rows and at most 16 cells per row, walking each row from its last
     * considered cell back to index 0 and skipping null rows. Ragged rows work because each row's
     * own length is capped on its own. A null or empty matrix still returns a digest derived from
     * seed alone.
     */
    public long matrixDigest(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 277004678;
        int h2 = reverse ^ 0x1082c186;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // For a row longer than 16 cells, cols is 16, so indices 15 down to 0 are read
                    // and the rest are ignored.
                    int cell = matrix[i][cols - 1 - j];
                    int h7 = (h2 & 0x33a ^ (h2 | h1)) - (h1 >>> (h1 & 0x1f) ^ seed * state) + cell;
                    int rounds = 2;
                    int base;
                    // Two passes; base is assigned inside the do-while so it is definitely
                    // assigned when the lines after the loop read it.
                    do {
                        base = seed;
                        h1 += state ^ base;
                        state = ((h1 | base) ^ h1 & 0x234) - (h1 - h1);
                    } while (--rounds > 0);
                    h1 -= (h7 | base) ^ h7 & 0x1cc;
                    h2 = h7 + ((base + state) * 925 + state * h1);
                    state -= ((h2 | h2) ^ h2 & 0x87) + Integer.rotateLeft(h2, h2 & 0x1f);
                }
            }
        }
        // Same packing as the accumulators: the high half is (rotateLeft(h1, 7) - h2) ^ state and
        // the low half is h1 as unsigned.
        return (long) (Integer.rotateLeft(h1, 7) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * One-shot mix of a single int. An equality test picks one of two ways to set h4, then a
     * two-bit selector from h3 chooses one further update before the final combination.
     */
    public int mixIntSecond(int input) {
        int h2 = seed ^ input;
        Integer.reverseBytes(h2);
        int h3 = 277005237 + h2;
        int h4;
        if (((h2 | input) ^ h2 & 0x2ab) == h3) {
            h2 -= h2 ^ h3;
            h4 = 277005237 - (Integer.reverseBytes(277005237) ^ 0x1082c3b5 ^ h2 >> (seed & 0x1f));
        } else {
            h4 = 0x1082c3b5 ^ (Integer.highestOneBit(h3) ^ h3);
        }
        int h5 = h4 + ((Integer.reverseBytes(h3) ^ h3) - h3 * input);
        int h6 = h2 - (h5 ^ h3 ^ h2 - input);
        // XOR with highestOneBit clears the top set bit of h3, which changes the two low bits only
        // when h3 is 1, 2 or 3; for example h3 = 3 gives 1 and h3 = 2 gives 0.
        int h7 = (Integer.highestOneBit(h3) ^ h3) & 3;
        if (h7 != 0) {
            if (h7 != 1) {
                if (h7 != 2) {
                    if (h7 != 3) {
                        h5 -= h5 - input - (Integer.reverseBytes(seed) ^ h3);
                    } else {
                        h5 ^= h3 + h5 - (h5 + h6) * 39;
                    }
                } else {
                    h3 -= Integer.bitCount(h6) ^ h5;
                }
            } else {
                // Shifting left by h5's own low five bits can push every set bit out, leaving 0.
                h5 <<= h5 & 0x1f;
            }
        } else {
            h6 += h3 * h5 - h6 * h5;
        }
        int h8 = h3 - ((h5 << (h3 & 0x1f)) + (h5 >> (input & 0x1f)));
        int h9 = h8 + ((Integer.lowestOneBit(input) ^ h6) + (h5 ^ h8));
        // Parses as ((rotateLeft(h5, 28) - h9) ^ h6).
        return Integer.rotateLeft(h5, 28) - h9 ^ h6;
    }

    /**
     * Returns the derived values, one per element of the first 32 inputs, in sorted order. The
     * input array is neither returned nor changed, and descending set to true puts the largest
     * value first.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 277005121;
        int h2 = bitCount ^ 0x1082c341;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            h1 += state + h2;
            int base = seed;
            int h7 = state + (h1 - value ^ h1 + base);
            // Wrapped product, so the branch depends on overflowed values rather than on the signs
            // of h7 and h1.
            if (h7 * h1 > h2) {
                h1 = h2 + base - (h1 >> (h7 & 0x1f));
            } else {
                h7 -= h2 ^ h7;
            }
            h2 += value;
            int h8 = h7 ^ ((h2 | base) ^ h2 & 0x17c);
            if ((Integer.reverse(base) ^ h2) >= h8) {
                state = h8 + (h2 << (h8 & 0x1f));
                h2 ^= state - seed + (Integer.bitCount(h1) ^ h1);
            } else {
                state = h8 - (h8 ^ h1);
            }
            // Each derived value depends on every earlier element, because h1, h2 and state carry
            // across iterations.
            result[i] = Integer.rotateLeft(h1, 9) - h2 ^ state;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            // Each pass finds the extreme of result[i..count-1] and swaps it into position i,
            // which takes count * (count - 1) / 2 comparisons, 496 for 32 elements; when best
            // stays at i the swap leaves the array unchanged.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison keeps the earliest of equal values as best; equal ints are
                // indistinguishable, so this choice does not affect the output.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Running sum of packed terms like cumulativeLongs; differences of consecutive entries recover
     * each term modulo 2^64.
     */
    public long[] cumulativeLongsMixed(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 277004808;
        int h2 = reverseBytes ^ 0x1082c208;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int h6 = h2 + Integer.rotateRight(h2, state & 0x1f);
            int h7 = state - (h6 + h6 - (state + state) * 917);
            state = h7 - (h7 - h1 - (h1 + h1));
            int base = seed;
            h2 = h6 ^ state - base - (state >>> (state & 0x1f));
            // Parses as (state >>> (value & 0x1f)) & 3, so the element value picks how far state
            // is shifted before two bits choose the update.
            int h8 = state >>> (value & 0x1f) & 3;
            if (h8 != 0) {
                if (h8 != 1) {
                    if (h8 != 2) {
                        if (h8 != 3) {
                            h1 -= (h1 + base) * 163 ^ h1 << (base & 0x1f);
                        } else {
                            h2 += h2 - h1 ^ base + h2;
                        }
                    } else {
                        h2 += state + h2;
                    }
                } else {
                    h1 -= (Integer.bitCount(value) ^ h2) - (h1 ^ h1);
                }
            } else {
                state += value + h1;
            }
            // The high half is rotateLeft(h1, 10) ^ state ^ h2 and the low half is h1 as unsigned.
            acc += (long) (Integer.rotateLeft(h1, 10) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * One-shot mix of one int. The input is XORed with seed, a two-bit selector from (seed + h4)
     * picks one of four updates, and the end folds in shifts that depend on input.
     */
    public int permuteInt(int input) {
        int h2 = seed ^ input;
        int h3 = Integer.reverse(h2) ^ 0x1082c070;
        // + binds tighter than &, so the rotate distance is (literal sum) & 0x1f, a constant for
        // every call; the rotated value is then XORed with h2 + h2.
        int h4 = Integer.rotateLeft(h2, 277004400 + (Integer.lowestOneBit(277004400) ^ 0x1082c070) & 0x1f) ^ h2 + h2;
        int h5 = seed + h4 & 3;
        if (h5 != 0) {
            if (h5 != 1) {
                if (h5 != 2) {
                    if (h5 != 3) {
                        h3 = (h3 + h2) * 557 + h2 * h2;
                    } else {
                        h4 += h2 * h2;
                    }
                } else {
                    h2 += h4 << (h4 & 0x1f) ^ (h3 + h2) * 323;
                }
            } else {
                h2 += h2 ^ h4;
            }
        } else {
            h2 = h4 + h4;
        }
        // The signed shift by input's low five bits copies h3's sign bit into the vacated high
        // bits.
        int h6 = h2 + (h3 >> (input & 0x1f));
        int h7 = h6 - (((h6 | input) ^ h6 & 0x3ce) - (h4 ^ h6));
        int h8 = h7 + (h7 - input);
        // Plain XOR of three values, with no precedence subtleties.
        return Integer.rotateLeft(h4, 3) ^ h8 ^ h3;
    }

    /**
     * Single-int mix in which a two-entry parts array drives two rounds that update h3.
     */
    public int pairHashInt(int input) {
        int[] parts = new int[2];
        int h2 = seed ^ input;
        int h3 = Integer.reverseBytes(h2) ^ 0x1082c09d;
        int rotateLeft = Integer.rotateLeft(h3, h3 & 0x1f);
        int h4 = h2 + input;
        int h5 = 277004445 - (rotateLeft - h4) + (Integer.bitCount(input) ^ h2);
        parts[0] = h4 * 55;
        // The same shift distance is used for parts[1] and in the return, so both read the same
        // five bits of h2.
        int shift = h2 & 0x1f;
        parts[1] = h3 >> shift;
        for (int i = 0; i < 2; i++) {
            h3 = parts[i] * h5 - (h3 ^ Integer.reverse(seed));
        }
        // Parses as rotateLeft(...) ^ (h2 + (h2 + h2)) ^ h3, so the middle term is 3 * h2 with
        // wrapping.
        return Integer.rotateLeft(h5 + (h2 >>> shift), 13) ^ h2 + (h2 + h2) ^ h3;
    }

    /**
     * Like sortIntsOrdered, this returns derived values rather than the inputs, capped at 32,
     * sorted in the requested direction.
     */
    public int[] sortIntsOrdered2(int[] input, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 277004560;
        int h2 = bitCount ^ 0x1082c110;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = input[i];
            int[] parts = new int[2];
            h1 -= h1 << (h1 & 0x1f) ^ (seed + h2) * 155;
            state += h2 << (h1 & 0x1f);
            int h6 = h2 - (h1 + state) * 573 + value;
            h2 = h6 + (h1 ^ state ^ (h6 + state) * 335);
            parts[0] = h1 ^ h1;
            parts[1] = state >> (state & 0x1f);
            // Two rounds in which h2 is multiplied by (1 + parts[j]) with wrapping, so a parts
            // entry of 0 leaves h2 unchanged.
            for (int j = 0; j < 2; j++) {
                h2 += parts[j] * h2;
            }
            result[i] = Integer.rotateLeft(h1, 21) - h2 ^ state;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            // Shifts entries that belong after current one step right until the slot is found, and
            // the j++ moves from the last index checked to that free slot. Ascending [3,1,2]
            // becomes [1,3,2] and then [1,2,3]. Equal values never pass each other, so the sort is
            // stable.
            int current = result[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = current;
        }
        return result;
    }

    /**
     * Returns a new array of the first 32 bytes, each XORed with the low 8 bits of a keystream
     * built from key and seed. The keystream never reads the data, so calling again with the same
     * key and seed on the output restores those bytes. Null input gives an empty array.
     */
    public byte[] xorBytesWithSeed(byte[] array, int key) {
        int h2 = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h2);
        int h3 = 277005231;
        int h4 = reverseBytes ^ 0x1082c3af;
        int n = array == null ? 0 : Math.min(array.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = array[i];
            int h7 = h3 - ((h2 | h4) ^ h2 & 0x383);
            int h8 = h7 + ((seed + h7) * 127 ^ h4 + h4);
            h3 = h8 - h8 * h2;
            int h9 = h4 - (h4 - h4 - (Integer.bitCount(h4) ^ h4));
            int base = seed;
            // The multiply happens before &, so the selector is ((h2 + base) * 259) & 3.
            int h10 = (h2 + base) * 259 & 3;
            if (h10 != 0) {
                if (h10 != 1) {
                    if (h10 != 2) {
                        // The conditional picks the value subtracted from h2: the XOR expression
                        // when h10 is not 3, otherwise a rotation of h3.
                        h2 -= h10 != 3 ? h9 ^ h2 ^ (Integer.reverse(h2) ^ h2) : Integer.rotateRight(h3, base & 0x1f);
                    } else {
                        h9 += Integer.reverseBytes(h9) ^ h3;
                    }
                } else {
                    h9 -= (h2 >> (h9 & 0x1f)) - (base ^ h2);
                }
            } else {
                h9 ^= h3 - h9 ^ (Integer.lowestOneBit(h2) ^ h9);
            }
            h4 = Integer.rotateLeft(h9, h9 & 0x1f);
            // The cast keeps the low 8 bits, so only the bottom byte of (rotateLeft(h3, 16) - h4)
            // ^ h2 reaches the output.
            out[i] = (byte) (b ^ (Integer.rotateLeft(h3, 16) - h4 ^ h2));
        }

        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, under the key
     * prefix + key + a hex tag. Values are stored in String.valueOf form, so a null value becomes
     * "null". A null map yields an empty map and a null prefix counts as empty. If two entries
     * produce the same new key, the later value replaces the earlier one at the earlier position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 277004491;
        int h2 = reverseBytes ^ 0x1082c0cb;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null" before hashCode, so the hash is never
            // taken on null.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            if (((state | state) ^ state & 0x30c) == hashCode) {
                Integer.reverseBytes(seed);
                h2 = Integer.reverse(h1) ^ h1;
            } else {
                h1 -= (state ^ hashCode) - seed * h1;
            }
            // Signed shift: for negative h1, h1 >> 1 is negative and the else branch runs.
            if (h1 >> 1 >= 1) {
                h1 ^= state >> (seed & 0x1f);
            } else {
                state -= (h1 ^ h1) + Integer.rotateRight(state, seed & 0x1f);
            }
            state += ((h2 | h1) ^ h2 & 0x2fd) - h2 * hashCode;
            h2 ^= state * h2 ^ (Integer.reverse(h2) ^ h1);
            h1 += hashCode;
            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 characters;
            // -1 becomes "ffffffff" and 26 becomes "1a".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 28) + h2 ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Buckets the first 32 values into 0..12, storing value ^ h2. The LinkedHashMap keeps buckets
     * in the order they first appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucketThirteen(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 277004711;
        int h2 = bitCount ^ 0x1082c1a7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int h6 = h1 - ((state >> (value & 0x1f)) - (state << (state & 0x1f)));
            // Wrapped subtraction, so the comparison can flip when state - h2 overflows.
            if (state - h2 > h2) {
                h6 += (h2 + state) * 423;
                h2 += h2 * state;
            } else {
                state += h2 ^ h6;
            }
            int h7 = Integer.bitCount(h6) ^ state;
            int shift = state & 0x1f;
            h1 = h6 ^ h7 + (h2 << shift);
            int h9 = state ^ (state >> shift) - (state + h2);
            state = h9 - ((seed ^ h9) - h9 * h1);
            // Clearing the sign bit before % 13 keeps the bucket in 0..12; a mix of -7 becomes
            // 2147483641, which leaves 4.
            int bucket = ((Integer.rotateLeft(h1, 16) ^ state ^ h2) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ h2));
        }
        return map;
    }

    /**
     * Counts the first 32 strings under derived keys: trimmed text plus a hex tag from 0 to 31
     * ("0" to "1f"). The same text can land under different keys when its tags differ. Null
     * elements use hash 0 and text "".
     */
    public Map<String, Integer> countStringHashes(String[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 277004449;
        int h2 = reverse ^ 0x1082c0a1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int h6;
            if ((Integer.bitCount(h1) ^ h1) == hash) {
                h6 = h2 + ((h2 + state) * 405 + (h2 + h1) * 349);
                h1 += Integer.rotateRight(h6, state & 0x1f) + (Integer.reverse(h6) ^ h1);
            } else {
                h6 = h2 - (h1 << (seed & 0x1f));
            }
            int h7 = h6 ^ h1 - state;
            h2 = h7 ^ Integer.rotateLeft(h1, h7 & 0x1f) ^ hash * state;
            h1 = h1 * h2 + ((seed | state) ^ state & 0x38);
            String text = values[i];
            // The tag is one or two hex digits joined without a separator, so different texts can
            // share a key: "a" with tag 0x11 and "a1" with tag 0x1 both give "a11" and are counted
            // together.
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 3) - h2 ^ state) & 0x1f);
            Integer previous = map.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            // The count is boxed on put; a key seen for the first time gets 1 and each repeat adds
            // 1 to the stored value.
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Same key and count rules as countStringHashes, but the tag comes from (rotateLeft(h1, 7) -
     * h2) ^ state.
     */
    public Map<String, Integer> countTrimmedStrings(String[] strings) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 277004448;
        int h2 = reverseBytes ^ 0x1082c0a0;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = strings[i];
            int hash = value == null ? 0 : value.hashCode();
            state -= state - h1 - (h2 - state);
            int h6 = h2 ^ Integer.rotateLeft(h1, h1 & 0x1f) + (state >>> (h2 & 0x1f));
            int rounds = 3;
            do {
                // Three passes with rounds 3, 2, 1; the else branch uses the current rounds value
                // as a multiplier.
                if ((h6 + h6) * 349 > h6) {
                    h6 -= Integer.reverseBytes(seed) ^ h1 ^ Integer.rotateLeft(state, hash & 0x1f);
                } else {
                    state = h6 * rounds - ((h6 | rounds) ^ h6 & 0x269);
                }
            } while (--rounds > 0);
            h1 = Integer.rotateLeft(h1, state & 0x1f) + h6 * state;
            h2 = state ^ h1;
            String text = strings[i];
            // The trim happens only when the key is built, so the hash taken earlier reads the
            // untrimmed text.
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 7) - h2 ^ state) & 0x1f);
            Integer previous = map.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Running sum of packed terms, one per element of the first 32 inputs.
     */
    public long[] longsFromIntsAlt(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 277004662;
        int h2 = bitCount ^ 0x1082c176;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            h1 ^= h2 >>> (state & 0x1f);
            int h6 = state ^ (state ^ state);
            state = h6 + ((h6 ^ h1) - ((h1 | h1) ^ h1 & 0x2f6));
            for (int j = 0; j < 2; j++) {
                // With j = 0 the test is state > 0; with j = 1 it is state + 1 > 1, which fails at
                // Integer.MAX_VALUE because the sum wraps to Integer.MIN_VALUE.
                if (state + j > j) {
                    state ^= h2 + value;
                } else {
                    h1 = h2 >>> (h2 & 0x1f);
                }
            }
            // The high half is rotateLeft(h1, 1) ^ state ^ h2 and the low half is h1 as unsigned.
            acc += (long) (Integer.rotateLeft(h1, 1) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Same piece rules as splitChunksByMask; a cut needs bits 0 and 2 of the mixed value clear
     * (mask 5).
     */
    public List<String> splitChunksByMaskAlt(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 277004632;
        int h2 = bitCount ^ 0x1082c158;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int[] parts = new int[2];
            h2 ^= h1 + state;
            parts[0] = Integer.reverseBytes(seed) ^ h1;
            parts[1] = h2 ^ state;
            for (int j = 0; j < 2; j++) {
                // Two rounds folding parts[0] and then parts[1] into state, each with a multiply
                // by 709 that wraps.
                state += (seed + state) * 709 + (parts[j] ^ h1);
            }
            h1 = state - ((h1 >> (seed & 0x1f)) + (h2 << (state & 0x1f)));
            builder = builder.append(ch);
            if (((Integer.rotateLeft(h1, 31) - h2 ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Running sum of packed terms in which the element value enters only through h1, which feeds
     * the next term.
     */
    public long[] longsChained(int[] values) {
        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x1082c155;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int h5 = h1 + state;
            int h6 = h5 + 277004629;
            int h7 = state - (h6 * 173 ^ Integer.rotateRight(277004629, 21));
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Three passes with next equal to 2, 1 and 0; the comparison is signed, so a
                // negative left side takes the else branch.
                if ((Integer.highestOneBit(seed) ^ h7) >= next) {
                    h7 ^= seed + h5 ^ h5 - h5;
                } else {
                    h7 = h5 - seed;
                }
                remaining = next;
            }
            state = h7 ^ Integer.rotateRight(h7, h7 & 0x1f);
            h1 = h5 - (h6 - (h5 - value));
            // The low half of every added term is the same literal, and carries move only upward,
            // so the low 32 bits of result[i] equal (i + 1) times that literal modulo 2^32; only
            // the high half varies with the input.
            acc += (long) (Integer.rotateLeft(277004629, 5) + h1 ^ state) << 32 ^ 277004629 & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Reads the first 32 values from index 31 (or the last index) down to 0, so both the bucket
     * order of the LinkedHashMap and the order inside each list follow that reversed walk. Buckets
     * run from 0 to 11 and hold value ^ h2.
     */
    public Map<Integer, List<Integer>> groupByBucketTwelve(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 277004707;
        int h2 = bitCount ^ 0x1082c1a3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            int h6;
            if (h2 - h2 == 0) {
                h6 = h1 + value;
            } else {
                h6 = h1 + Integer.rotateRight(state, h1 & 0x1f);
            }
            int h7 = Integer.rotateLeft(h6, h6 & 0x1f) - ((state | value) ^ state & 0x82);
            state ^= (h6 | value) ^ h6 & 0x1a0;
            int h8 = h6 ^ (h6 ^ value);
            h2 = h7 - (h7 + h6) * 797 + Integer.rotateRight(h8, seed & 0x1f);
            h1 = h8 - state * h2;
            // Clearing the sign bit before % 12 keeps the bucket in 0..11; a mix of -7 becomes
            // 2147483641, which leaves 1.
            int bucket = ((Integer.rotateLeft(h1, 13) + h2 ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ h2));
        }
        return map;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value equals target,
     * or -1 if none does. The scan never stops early, so a later match overwrites an earlier one.
     * Each derived value depends on all earlier elements, because h2, h3 and h4 carry over.
     */
    public int findMatchIndex(int[] values, int target) {
        int h2 = seed ^ target;
        int reverse = Integer.reverse(h2);
        int h3 = 277004573;
        int h4 = reverse ^ 0x1082c11d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int h9 = h4 ^ (h2 ^ value);
            int base = seed;
            int h10 = h2 + ((h3 | h2) ^ h3 & 0x371) - (base * h9 ^ ((h9 | base) ^ h9 & 0xac));
            // lowestOneBit isolates the lowest set bit of value (0 for zero), which is XORed into
            // h10 before two bits choose the branch.
            int h11 = (Integer.lowestOneBit(value) ^ h10) & 3;
            if (h11 != 0) {
                if (h11 != 1) {
                    h3 ^= h3 >> (h9 & 0x1f);
                } else {
                    h10 += h10 - h10;
                }
            } else {
                h9 -= h9 ^ h10;
            }
            // Wrapped product, so the branch follows the overflowed value.
            if (h9 * h10 > 24) {
                int h12 = h9 & 0x2f7 ^ (seed | h9);
                int shift = value & 0x1f;
                h4 = h12 - (h10 >> shift);
                h3 -= Integer.rotateRight(h10, shift) + h10 * h3;
            } else {
                h4 = (Integer.reverseBytes(seed) ^ h10) + (h9 ^ Integer.lowestOneBit(value));
            }
            h2 = Integer.rotateRight(h10, h10 & 0x1f) + (h3 ^ h3);
            if ((Integer.rotateLeft(h3, 4) - h4 ^ h2) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Each output byte is the low 8 bits of a mixed value, and the data byte reaches it only
     * through h3's update and the shift by b & 0x1f, not by a direct XOR. Output length is the
     * input length capped at 32.
     */
    public byte[] xorBytesAlt(byte[] data, int key) {
        int h2 = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h2);
        int h3 = 277004865;
        int h4 = reverseBytes ^ 0x1082c241;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            // + binds tighter than ^, so this is h2 ^ (2 * h2).
            int h7 = h2 ^ h2 + h2;
            int h8 = ((h7 | h3) ^ h7 & 0xc4) & 3;
            if (h8 != 0) {
                if (h8 != 1) {
                    h3 += ((seed | h3) ^ h3 & 0x125) - (h3 << (b & 0x1f));
                } else {
                    h7 = h3 * h4;
                }
            } else {
                h4 -= Integer.rotateLeft(h7, h7 & 0x1f);
            }
            h4 ^= h3 ^ h7;
            // The byte is sign-extended before highestOneBit: (byte) 0x80 is -128 and gives
            // Integer.MIN_VALUE, while 0x40 gives 0x40.
            h3 ^= Integer.highestOneBit(b) ^ h7;
            h2 = h7 * seed ^ h3 >>> (h4 & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(h3, 17) - h4 ^ h2);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from the last to the first; each character enters the state
     * only through Integer.bitCount(ch). The salt argument, not the field, is XORed with seed, and
     * null hashes like the empty string.
     */
    public int hashStringReversed(String s, int salt) {
        int h2 = salt ^ seed;
        int bitCount = Integer.bitCount(h2);
        int h3 = 277004814;
        int h4 = bitCount ^ 0x1082c20e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int base = seed;
            int h6 = h2 + base - (h2 ^ h3);
            int shift = h4 & 0x1f;
            // Parses as (h4 >> shift) & 3, where shift comes from h4 itself, so h4 picks its own
            // branch.
            int h8 = h4 >> shift & 3;
            if (h8 != 0) {
                if (h8 != 1) {
                    if (h8 != 2) {
                        h6 = h3 ^ Integer.bitCount(base);
                    } else {
                        h3 = (h6 | base) ^ h6 & 0x3e2;
                    }
                } else {
                    h4 ^= h6 * h3 - (h3 >> (h3 & 0x1f));
                }
            } else {
                h6 = h4 >>> shift;
            }
            h4 += h6 * h4 + (h4 ^ h3);
            // (seed | h3) ^ (h3 & 0x15a): & binds tighter than ^, which binds tighter than |.
            h2 = (Integer.bitCount(ch) ^ h4) + ((seed | h3) ^ h3 & 0x15a) + h6;
        }
        return Integer.rotateLeft(h3, 20) ^ h2 ^ h4;
    }

    /**
     * The input first passes through mixInt on a new HashMixer6 created for each call, is XORed
     * with seed, and is then mixed through two selectable rounds and a final fold.
     */
    public int mixIntFourth(int input) {
        int h2 = new HashMixer6().mixInt(input) ^ seed;
        int h3 = Integer.reverseBytes(h2) ^ 0x1082c290;
        int h4 = 277004944 - ((seed | h3) ^ h3 & 0x191);
        int h5 = h2 ^ Integer.rotateLeft(h4, h3 & 0x1f) - (h2 - h4);
        int rounds = 2;
        do {
            int base = seed;
            // Two passes: when h5 + seed reaches 18 or more (after wrapping), h4 absorbs h3
            // squared, otherwise h3 is rotated by h5.
            if (h5 + base >= 18) {
                h4 ^= Integer.bitCount(base) ^ h5 ^ h3 * h3;
            } else {
                h3 ^= Integer.rotateRight(h5, h3 & 0x1f);
            }
        } while (--rounds > 0);
        int h7 = h4 ^ Integer.reverseBytes(h4);
        int h8 = h5 + (Integer.lowestOneBit(seed) ^ h5);
        int h9 = h3 ^ (h3 + h3) * 661 - Integer.rotateRight(h3, seed & 0x1f);
        // Parses as h8 ^ rotateLeft((h8 - h7) ^ ((h8 | h8) ^ (h8 & 0x3d7)), 31) ^ h9.
        return h8 ^ Integer.rotateLeft(h8 - h7 ^ ((h8 | h8) ^ h8 & 0x3d7), 31) ^ h9;
    }

    /**
     * Same copy, null and overwrite rules as prefixMapKeys, with its own tag derived from h1, h2
     * and state.
     */
    public Map<String, String> prefixMapKeysSecond(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 277004988;
        int h2 = bitCount ^ 0x1082c2bc;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // XOR with state twice cancels, so h3 is just the highest set bit of the key's hash: 0
            // for hash 0 and Integer.MIN_VALUE for any negative hash.
            int h3 = state ^ (Integer.highestOneBit(key.hashCode()) ^ state);
            h1 = h1 - (Integer.rotateRight(h1, h1 & 0x1f) + (h1 - h2)) - Integer.rotateRight(h2, h3 & 0x1f);
            for (int j = 0; j < 2; j++) {
                int h5 = h2 - h2;
                h1 = h5 - (Integer.rotateRight(h3, seed & 0x1f) - (h5 >> (seed & 0x1f)));
            }
            state = h3 ^ (h1 >>> (seed & 0x1f)) - (h2 ^ h1);
            // The tag is (rotateLeft(h1, 15) - h2) ^ state printed as unsigned hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 15) - h2 ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces one output character per input character over the first 64, in reverse order, so
     * the output length equals min(length, 64); each output character depends on every input
     * character read before it.
     */
    public String maskString(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h1 = 277004705;
        int h2 = reverseBytes ^ 0x1082c1a1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int rotateLeft = Integer.rotateLeft(h1, h1 & 0x1f);
            int h4 = h1 + Integer.rotateLeft(rotateLeft, seed & 0x1f);
            int base = seed;
            int h5 = rotateLeft & 0x35a ^ (rotateLeft | base);
            int h6 = h5 ^ ((base | h5) ^ h5 & 0x1c3);
            int h7 = h6 + (h6 - h6 - (Integer.bitCount(h2) ^ h2));
            // Parses as h4 ^ (h7 - ch); the new h1 chains this character into the next step.
            h1 = h4 ^ h7 - ch;
            // maps each character to a printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(h1, 21) ^ h7 ^ h2) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * One-shot mix of one int. Two bits of h2 ^ h3 choose among three updates (0, 1, or 2 and 3
     * together), then four rounds stir h6 and h3.
     */
    public int mixIntThird(int input) {
        int h2 = seed ^ input;
        int h3 = Integer.reverse(h2) ^ 0x1082c3eb;
        int h4 = Integer.reverseBytes(h2) ^ 0x1082c3eb;
        int h5 = h2 ^ h3;
        int h6 = 277005291 - (h4 - h5);
        // h7 is in 0..3; the values 2 and 3 share the h6 += h5 branch.
        int h7 = h5 & 3;
        if (h7 != 0) {
            if (h7 != 1) {
                h6 += h5;
            } else {
                h2 *= h2;
                h2 ^= h3 + input;
            }
        } else {
            h2 ^= ((h3 | h2) ^ h3 & 0x273) - (h6 >> (h3 & 0x1f));
        }
        int h9 = h2 - h2;
        int rounds = 4;
        // Four passes, each updating h6 and then h3 from the new h6, with a multiply by 919 that
        // wraps.
        do {
            h6 -= (Integer.lowestOneBit(seed) ^ h9) + (h3 ^ h9);
            h3 -= (seed + h6) * 919 + (h9 >> (h9 & 0x1f));
        } while (--rounds > 0);
        int h11 = h9 - (h9 - input);
        return Integer.rotateLeft(h6 + (h3 - h3) + (h11 - input), 2) - h3 ^ h11;
    }

    /**
     * Maps each of the first 32 values to one derived int, keeping input order; each output also
     * depends on all earlier elements through h1, h2 and state.
     */
    public int[] mapIntsMixed(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 277005076;
        int h2 = reverse ^ 0x1082c314;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            h2 ^= seed + h2;
            int h6 = state ^ (h2 + state) * 263;
            int h7 = h1 ^ (Integer.rotateRight(h6, h1 & 0x1f) ^ (h6 + value) * 217);
            int remaining = 2;
            // Runs exactly twice; next only drives the countdown and is not mixed in.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int h10 = h6 ^ Integer.reverseBytes(value);
                h6 = h10 - (h2 ^ h10);
                remaining = next;
            }
            h1 = h7 - ((h2 + h7) * 975 ^ h2 >>> (h7 & 0x1f));
            int base = seed;
            state = h6 ^ h6 + base - (base ^ h1);
            // Parses as (rotateLeft(h1, 25) - h2) ^ state.
            result[i] = Integer.rotateLeft(h1, 25) - h2 ^ state;
        }
        return result;
    }

    /**
     * Same piece rules as splitChunksByMask; a cut happens when bit 2 of (rotateLeft(h1, 17) + h2)
     * ^ state is clear.
     */
    public List<String> splitChunksByShift(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 277004492;
        int h2 = bitCount ^ 0x1082c0cc;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int h4 = h2 - ch - (h1 + ch);
            int base = seed;
            int h5 = state - ((h4 | base) ^ h4 & 0x1fb) - (base ^ h4 ^ Integer.rotateLeft(h1, ch & 0x1f));
            h2 = h4 ^ ((h1 | h4) ^ h1 & 0x6d ^ h5 + h5);
            // (h2 | ch) ^ (h2 & 0x26c) is compared signed with h1, so a negative result takes the
            // else branch.
            if (((h2 | ch) ^ h2 & 0x26c) > h1) {
                int h6 = h1 + h1 * h1;
                h1 = h6 ^ (h6 + ch) * 581 + (h6 - h6);
            } else {
                h2 ^= (h2 ^ h5) + (Integer.lowestOneBit(ch) ^ h1);
            }
            state = h5 ^ (h5 + h1) * 319;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(h1, 17) + h2 ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns the first 32 bytes, each turned into the low 8 bits of a keystream value; every data
     * byte feeds h2 and h4, so each output byte depends on the bytes before it as well as on key
     * and seed.
     */
    public byte[] xorBytesSecond(byte[] data, int key) {
        int h2 = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h2);
        int h3 = 277004394;
        int h4 = reverseBytes ^ 0x1082c06a;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            h2 = h2 - (h2 + b) ^ ((h4 + h4) * 395 ^ h3 - b);
            int rounds = 2;
            // Two passes with rounds 2 and then 1, each comparing h4 shifted left by that amount
            // with h4 itself.
            do {
                if (h4 << (rounds & 0x1f) == h4) {
                    h4 += h2 >>> (h3 & 0x1f);
                } else {
                    h3 += (h4 + h4) * 197;
                }
            } while (--rounds > 0);
            h4 ^= ((b | h2) ^ h2 & 0x105) - (Integer.lowestOneBit(h3) ^ h4);
            // The cast keeps the low 8 bits of (rotateLeft(h3, 16) - h4) ^ h2.
            out[i] = (byte) (Integer.rotateLeft(h3, 16) - h4 ^ h2);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into h3, h6 and h7, then computes the gcd of two adjusted magnitudes and
     * XORs that gcd with a combination of the mixes.
     */
    public long pairLongHashAlt(int a, int b) {
        int[] parts = new int[3];
        int h3 = a ^ b ^ seed;
        int h4 = Integer.reverse(h3) ^ 0x1082c2a7;
        int h5 = 277004967 + ((Integer.reverse(277004967) ^ h4) + (h3 >> (seed & 0x1f)));
        int h6 = h5 + (Integer.rotateLeft(h5, a & 0x1f) ^ (Integer.highestOneBit(seed) ^ h4));
        parts[0] = (h6 + h3) * 597;
        int base = seed;
        parts[1] = h6 << (base & 0x1f);
        parts[2] = h3 - base;
        for (int i = 0; i < 3; i++) {
            h6 += Integer.rotateLeft(h3, parts[i] & 0x1f);
        }
        int h7 = Integer.rotateLeft(h3, h6 & 0x1f) + ((h4 ^ h4 - h3 | h6) ^ h6 & 0x34d);
        // Math.abs on the long turns Integer.MIN_VALUE into 2147483648 instead of a negative
        // number, and adding a byte plus 1 makes each operand at least 1, so Euclid starts with
        // nonzero values and returns a gcd of at least 1.
        long left = Math.abs((long) a) + (h3 & 0xff) + 1L;
        long right = Math.abs((long) b) + (h6 & 0xff) + 1L;
        // Euclid's algorithm: the last non-zero remainder is the gcd
        while (true) {
            // Each turn moves the divisor into left and the remainder into right; 12 and 18 go to
            // (18, 12), then (12, 6), then (6, 0), and the next turn returns 6.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int operand is sign-extended to long, so a negative mix flips all high 32
                // bits of the gcd.
                return previous ^ (h3 ^ Integer.rotateLeft(h6, 28) ^ h7);
            }
            right = previous % left;
        }
    }

    /**
     * Same contract as findMatchIndex: the last matching index among the first 32, or -1; each
     * candidate depends on the earlier elements through h2 and h3.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int h2 = seed ^ target;
        int h3 = Integer.reverseBytes(h2) ^ 0x1082c308;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int h8 = (Integer.reverseBytes(277005064) ^ h3) + h2 * 277005064 + value;
            h3 ^= h8 * h3;
            Integer.lowestOneBit(277005064);
            Integer.lowestOneBit(value);
            h2 = h8 - -1464520640;
            for (int j = 0; j < 3; j++) {
                h2 = (0x1082c308 | h3) ^ 0x200;
            }
            // Compares ((literal rotated 17) ^ h2 ^ h3) with target exactly, so a match needs all
            // 32 bits equal.
            if ((Integer.rotateLeft(277005064, 17) ^ h2 ^ h3) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same key and count rules as countStringHashes; the tag is ((rotateLeft(h1, 31) + h2) ^
     * state) & 0x1f.
     */
    public Map<String, Integer> countTrimmedStringsAlt(String[] strings) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 277005197;
        int h2 = bitCount ^ 0x1082c38d;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = strings[i];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            h2 += state * h1 + Integer.rotateRight(state, seed & 0x1f);
            state -= Integer.rotateRight(state, seed & 0x1f);
            h1 = (h2 >> (state & 0x1f)) + (((h1 | hash) ^ h1 & 0xdd) - (h1 + hash) + state);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Four passes with next counting 3 down to 0, using a signed comparison of state ^
                // next against h2.
                if ((state ^ next) <= h2) {
                    h2 += h2 ^ h1 ^ seed + h2;
                } else {
                    state = Integer.lowestOneBit(state) ^ h1 ^ state - next;
                }
                remaining = next;
            }
            String text = strings[i];
            String key = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 31) + h2 ^ state) & 0x1f);
            Integer previous = map.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Subtracting accumulator like cumulativeLongsDescending; result[i-1] - result[i] recovers
     * term i modulo 2^64.
     */
    public long[] cumulativeLongsDescendingAlt(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 277004764;
        int h2 = reverse ^ 0x1082c1dc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            h1 -= (state ^ Integer.bitCount(state)) - (Integer.reverse(h1) ^ h1);
            h2 -= (h1 | h2) ^ h1 & 0xa6;
            int h6 = (h2 * h2 ^ ((h2 | value) ^ h2 & 0x7a)) - (seed + h1 + h1 * h1);
            // The equality is taken on the wrapped product, so the first branch runs only when it
            // lands exactly on h1.
            if ((h1 + h6) * 861 == h1) {
                h1 += Integer.lowestOneBit(value) ^ h6;
                state = h6 ^ ((h6 | h2) ^ h6 & 0x33c);
            } else {
                state = h6 - (h1 - h6 + (Integer.lowestOneBit(value) ^ h2));
            }
            // Runs exactly once, with next equal to 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                h1 ^= state * value ^ h2 + value;
                state ^= (state ^ next) - (h1 >> (state & 0x1f));
                remaining = next;
            }
            acc -= (long) (Integer.rotateLeft(h1, 5) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Running XOR: result[i] is the XOR of terms 0..i, so result[i] ^ result[i-1] recovers term i.
     * Only h2 carries from one element to the next.
     */
    public long[] longsXorChained(int[] values) {
        Integer.reverseBytes(seed);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        int h2 = 277005036;
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int h5 = Integer.highestOneBit(seed) ^ h2;
            int h6 = h2 - (seed + h5) * 741;
            for (int j = 0; j < 3; j++) {
                h5 ^= Integer.reverseBytes(seed) ^ h6;
            }
            int h7 = h5 + ((value | h5) ^ h5 & 0x3de);
            h2 = h6 * h7;
            // Parses as ((long) (h7 ^ (rotateLeft(h2, 28) + (h7 + h7))) << 32) ^ (h2 &
            // 0xffffffffL).
            acc ^= (long) (h7 ^ Integer.rotateLeft(h2, 28) + (h7 + h7)) << 32 ^ h2 & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Walks the first 64 characters backward and returns the reversed pieces as an array;
     * concatenating them gives that prefix reversed, and null or empty input returns a zero-length
     * array.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 277005089;
        int h2 = reverse ^ 0x1082c321;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int h4;
            // state - state is 0 under wrapping, so this branch is taken only for the character
            // U+0000, the only char not greater than 0.
            if (state - state >= ch) {
                h4 = h2 + state ^ (state ^ ch);
                state ^= Integer.highestOneBit(h1) ^ h4;
            } else {
                h4 = h2 ^ h1 - h2;
            }
            h1 = (Integer.reverse(ch) ^ h4) - ((h4 | h1) ^ h1 & 0x10e);
            int h5 = state - (h1 ^ h1 ^ h1 + h1);
            state = h5 ^ (h5 ^ ch);
            int h6 = h1 - state;
            h2 = h6 - (h6 - ch + Integer.rotateLeft(h6, h6 & 0x1f));
            builder = builder.append(ch);
            // A piece ends when bit 1 of rotateLeft(h1, 2) ^ state ^ h2 is clear.
            if ((2 & (Integer.rotateLeft(h1, 2) ^ state ^ h2)) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Walks the first 32 longs from the last to the first and packs the final registers into one
     * long; a null or empty array returns a value derived from seed alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 277004991;
        int h2 = reverse ^ 0x1082c2bf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // XORs the high half into the low half and keeps 32 bits; 0x0000000100000002L folds to
            // 3.
            int folded = (int) (value ^ value >>> 32);
            for (int j = 0; j < 4; j++) {
                int base = seed;
                int h7 = state ^ h2 + folded - (h1 - base);
                state = h7 + h7 - base * h1;
            }
            int h6 = h2 ^ (h1 << (folded & 0x1f) ^ Integer.rotateRight(h1, h2 & 0x1f));
            h1 += (Integer.reverse(h6) ^ h6) + (h6 << (h1 & 0x1f));
            int h7 = h6 - folded ^ Integer.rotateRight(h6, seed & 0x1f);
            int h8 = Integer.reverseBytes(h7) ^ h1;
            int base = seed;
            h2 = h7 ^ h8 + (h7 + base);
            state ^= ((h1 | base) ^ h1 & 0x25) - (folded + h1);
        }
        // The high half is (rotateLeft(h1, 2) - h2) ^ state and the low half is h1 as unsigned.
        return (long) (Integer.rotateLeft(h1, 2) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Same copy, null and overwrite rules as prefixMapKeys. state is never reassigned here, so it
     * equals seed for every entry and only h1 carries between entries.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int h1 = 277004929;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            h1 ^= ((h1 | state) ^ h1 & 0x1cc) - (h1 + h1) * 813;
            int shift = h1 & 0x1f;
            int h3 = state << shift;
            Integer.highestOneBit(hashCode);
            for (int j = 0; j < 3; j++) {
                h3 = state * state - Integer.rotateLeft(h1, shift);
            }
            int h4 = state - hashCode - (seed + h3) * 763 ^ h3;
            // The tag is (rotateLeft(h1, 6) + h4) ^ state printed as unsigned hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 6) + h4 ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by ((mix & 0x7f) + 1) / (|h2| + 1), a positive factor, so
     * signs, zeros, NaN and infinities behave as in scaleDoubles; the cast to double before
     * Math.abs keeps the divisor at least 1.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 277004771;
        int h2 = bitCount ^ 0x1082c1e3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 2; j++) {
                h1 -= Integer.rotateRight(h2, h1 & 0x1f);
                h2 -= (state >> (state & 0x1f)) + (h2 >> (h2 & 0x1f));
            }
            int h6 = h2 - Integer.rotateLeft(state, h1 & 0x1f);
            int h7 = ((h6 | state) ^ h6 & 0x20e) + (h6 ^ Integer.highestOneBit(seed));
            h2 = (h1 ^ h7) - (state << (state & 0x1f)) + h7;
            // Only the low 32 bits of the value's bit pattern are added here, and they also carry
            // into later elements through h1.
            h1 += bits;
            result[i] = values[i] * (((Integer.rotateLeft(h1, 8) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return result;
    }

    /**
     * One-shot mix of one int with seed; a two-bit selector from the wrapped product h5 * 293
     * picks one of the updates before the final fold.
     */
    public int scrambleIntAlt(int input) {
        int h2 = seed ^ input;
        int reverse = Integer.reverse(h2);
        int h3 = 277005300;
        int h4 = reverse ^ 0x1082c3f4;
        int h5 = 277005300 + h4;
        int h6 = h5 * 293 & 3;
        if (h6 != 0) {
            if (h6 == 1) {
                // The shift happens before ^, so this is literal ^ (literal << (h4 & 0x1f)).
                h3 = 0x1082c3f4 ^ 277005300 << (h4 & 0x1f);
            } else if (h6 != 2) {
                if (h6 != 3) {
                    h3 = (seed ^ h4) + 583086716;
                } else {
                    h2 ^= (h2 + h2) * 205 ^ 277005300 >> (seed & 0x1f);
                }
            } else {
                h2 += 0 - h5 * 745;
            }
        } else {
            h2 += h5 + (277005300 + h2);
        }
        int h8 = h4 + Integer.rotateLeft(h3, seed & 0x1f);
        int h9 = h3 - (input + h8 ^ seed + h3);
        int h10 = h9 - (h8 - h2 ^ Integer.rotateLeft(h9, h8 & 0x1f));
        // Parses as (rotateLeft(h10 ^ h2 ^ ((h10 & 0x99) ^ (h10 | h2)), 1) - h8) ^ h2.
        return Integer.rotateLeft(h10 ^ h2 ^ (h10 & 0x99 ^ (h10 | h2)), 1) - h8 ^ h2;
    }

    /**
     * Reads the first 64 characters forward; each character enters through highestOneBit(ch) and
     * through the distance ch & 0x1f. The salt argument, not the field, is XORed with seed, and
     * null hashes like the empty string.
     */
    public int hashStringMixed(String s, int salt) {
        int h2 = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(h2);
        int h3 = 277004939;
        int h4 = reverseBytes ^ 0x1082c28b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int base = seed;
            int h6 = (h2 + base) * 103 + h4 * base;
            h3 ^= Integer.rotateLeft(h4, base & 0x1f);
            Integer.reverse(ch);
            for (int j = 0; j < 2; j++) {
                h4 += seed ^ h4;
            }
            int shift = ch & 0x1f;
            // Signed shift and signed comparison, so any negative h4 takes the first branch.
            if (h4 >> shift <= 18) {
                h3 = h4 - h6 ^ (Integer.highestOneBit(ch) ^ h6 ^ h4 + h6);
            } else {
                h6 = (h6 | h3) ^ h3 & 0x9f ^ (seed ^ h4);
            }
            h4 += Integer.reverseBytes(seed) ^ h3;
            h2 = h6 ^ Integer.rotateLeft(h3, shift) + (Integer.lowestOneBit(h6) ^ h6);
        }
        return Integer.rotateLeft(h3, 16) + h4 ^ h2;
    }

    /**
     * Same scheme as pairLongHashAlt with its own mixing: four parts entries update h6, then the
     * gcd of the adjusted magnitudes of aInt and bInt is XORed with a combination of h6, h5 and
     * h4.
     */
    public long pairLongHash(int aInt, int bInt) {
        int[] parts = new int[4];
        int h3 = aInt ^ bInt ^ seed;
        Integer.reverseBytes(h3);
        int h4 = 277005010 >>> (h3 & 0x1f) ^ ((h3 | h3) ^ h3 & 0x54);
        int h5 = Integer.rotateRight(277005010, seed & 0x1f) - (h3 + aInt) * 609;
        int h6 = h5 ^ h5 ^ h5 - aInt - (h4 >>> (seed & 0x1f));
        parts[0] = Integer.reverseBytes(h6) ^ h4;
        parts[1] = h5 - h4;
        parts[2] = (h4 + h5) * 543;
        parts[3] = h5 ^ aInt;
        for (int i = 0; i < 4; i++) {
            h6 += h6 - h5 ^ parts[i] + h6;
        }
        // Each operand is |x| + (a byte) + 1, which is at least 1 and at most 2^31 + 256, so the
        // long remainders never overflow and the loop ends with a gcd of at least 1.
        long a = Math.abs((long) aInt) + (h6 & 0xff) + 1L;
        long b = Math.abs((long) bInt) + (h5 & 0xff) + 1L;
        // Euclid's algorithm: the last non-zero remainder is the gcd
        while (true) {
            long previous = a;
            a = b;
            if (a == 0L) {
                // Parses as previous ^ (h6 ^ (rotateLeft(h5, 28) - h4)); the int is sign-extended
                // to long before the XOR.
                return previous ^ (h6 ^ Integer.rotateLeft(h5, 28) - h4);
            }
            b = previous % a;
        }
    }

}
