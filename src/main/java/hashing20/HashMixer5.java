/*
 * Scrambles ints, longs, doubles, bytes, strings, string-keyed maps and int matrices into hashes,
 * histograms, buckets and lists of consecutive text pieces. Each method folds its elements one at
 * a time through a few int state words that carry over from one element to the next. Every method
 * starts that state from the public seed field mixed with fixed constants, and no method writes
 * seed, so changing seed changes later results. All other state is local, and no method here calls
 * another; hashWrapped also calls HashMixer13.mixIntAlt. Inputs are capped at 16 by 16 for
 * matrices, 32 for arrays and key lists and 64 chars for text, and null inputs behave like empty
 * ones.
 */
package hashing20;

import app.hash32.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines that fold their input through a small integer state.
 */
public final class HashMixer5 {
    /**
     * Every method reads this value to start its state. It is public and not final, so assigning
     * it between calls changes every later output; the default is 102389.
     */
    public int seed = 102389;
    /**
     * The constructor sets this to 318612564 and it cannot change afterwards. The byte encoder
     * takes an int parameter also named salt, which hides this field inside that method.
     */
    public final long salt;

    public HashMixer5() {
        salt = 318612564L;
    }

    /**
     * Folds at most a 16 by 16 corner of the matrix into three int state words and packs two of
     * them into one long. State carries across cells and rows, so the same numbers in a different
     * layout give a different digest.
     */
    public long digestMatrix(int[][] matrix) {
        int h0 = seed;
        int h1 = Integer.reverse(seed) ^ 0x12FDA7D3;
        int h2 = 318613459;
        long digest = 0;
        // A null matrix gives zero rows, so the digest comes from the seed-derived start state
        // alone. Only the first 16 rows are read, and a null row is skipped without touching the
        // state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read from its last kept column back to its first. With a row of
                // length 20, cols is 16, c = 0 reads index 15 and c = 15 reads index 0, so indices
                // 16 to 19 are never read.
                int v = matrix[r][cols - 1 - c];
                h2 = (h2 + seed + v) ^ (h2 >> (h1 & 31));
                // The rotated h1 is masked to 0..3, so one of the four numbered cases runs for
                // each cell.
                switch (Integer.rotateLeft(h1, h0 & 31) & 3) {
                    case 0:
                        // Because the right side is subtracted as a whole, h1 becomes -(h0 + (h0 ^
                        // reverseBytes(h2))) with 32-bit wraparound.
                        h1 -= h1 + h0 + (h0 ^ Integer.reverseBytes(h2));
                        break;
                    case 1:
                        break;
                    case 2:
                        // The & binds tighter than ^, so h1 & 317 is computed first and the three
                        // terms are then XORed together.
                        h2 += (h0 | h1) ^ h1 & 317 ^ (Integer.highestOneBit(h1) ^ h2);
                        break;
                    case 3:
                        break;
                    default:
                        h1 ^= h1 ^ h2;
                        break;
                }
                int a = h1 + h1;
                int b = Integer.reverse(h1) ^ a;
                h1 = (h1 ^ seed) + b;
                h0 = a ^ ((h1 | a) ^ h1 & 27);
            }
        }
        int out = Integer.rotateLeft(h2, 19) - h1 ^ h0;
        // out fills the high word and h2 the low word. The 0xFFFFFFFFL mask stops sign extension:
        // without it a negative h2, such as -1, would set all 64 bits and flip the whole high
        // word.
        digest = (long) out << 32 ^ (h2 & 0xFFFFFFFFL);
        return digest;
    }

    /**
     * Returns one scrambled int for each of the first 32 input elements at most. h0, h1 and h2
     * carry over, so out[i] depends on values[0..i] and the seed, not on values[i] alone.
     */
    public int[] scrambleInts(int[] values) {
        int h0 = seed;
        int h1 = Integer.bitCount(seed) ^ 0x12FDA649;
        int h2 = 318613065;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // The mask keeps only the low two bits, so a negative difference still selects a case;
            // for example -5 & 3 is 3.
            switch ((h2 - h1) & 3) {
                case 0:
                    h0 += h2 + h1 + Integer.rotateLeft(h0, seed & 31);
                    break;
                case 1:
                    h0 ^= h1 >> (v & 31);
                    break;
                case 2:
                    h1 = ((h0 | h0) ^ h0 & 372) + (h0 + h2);
                    break;
                case 3:
                    h2 ^= h2 ^ Integer.highestOneBit(v);
                    break;
            }
            // Multiplication binds before addition, so h2 is XORed with (h1 ^ v) + (h1 + v) * 145,
            // all wrapping at 32 bits.
            h2 ^= (h1 ^ v) + (h1 + v) * 145;
            h0 += (h2 | v) ^ h2 & 327;
            h0 -= (Integer.bitCount(v) ^ h2) - (Integer.reverse(h0) ^ h0);
            h1 -= (Integer.reverse(h2) ^ h1) + (Integer.bitCount(h1) ^ h0);
            int k = 2;
            // The post-decrement runs the body twice, with k equal to 1 and then 0, so
            // lowestOneBit(k) is 1 on the first pass and 0 on the second.
            while (k-- > 0) {
                h0 ^= h0 - h0;
                h2 ^= (h0 ^ Integer.lowestOneBit(k)) - (h1 << (h2 & 31));
            }
            // Parses as (h1 + rotateLeft(h2, 4)) ^ h0, because + binds tighter than ^.
            out[i] = h1 + Integer.rotateLeft(h2, 4) ^ h0;
        }
        return out;
    }

    /**
     * Spreads the first 64 chars at most, read backward, over 11 buckets and returns weighted
     * counts. Each char adds 1 to 4 to one bucket, so the totals sum to between limit and 4 *
     * limit.
     */
    public int[] bucketCounts(String text) {
        String src = text == null ? "" : text;
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x12FDA578;
        int h2 = 318612856;
        int[] buckets = new int[11];
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i walks backward: for "abc", i = 0 reads 'c' and i = 2 reads 'a'.
            // A longer text is read from index 63 down to 0.
            char ch = src.charAt(limit - 1 - i);
            // t is computed before the switch so that case 1 can read it and case 2 can adjust it
            // before it feeds the new h0.
            int t = h0 - (((seed | h1) ^ h1 & 171) - (Integer.reverseBytes(h1) ^ h2));
            switch (Integer.rotateLeft(h1, seed & 31) & 3) {
                case 0:
                    h1 = h1 & 730 ^ (h1 | ch);
                    break;
                case 1:
                    h2 ^= h1 ^ ch ^ ((t | ch) ^ t & 841);
                    break;
                case 2:
                    t ^= h2 - ch;
                    break;
                case 3:
                    h1 ^= Integer.rotateLeft(h2, h2 & 31);
                    break;
            }
            h0 = t - ((ch + h2) * 581 + (Integer.reverse(h1) ^ h1));
            int u = h2 - (h0 - seed);
            for (int j = 0; j < 3; j++) {
                // The comparison is signed, so a shift that sets the top bit of u makes the left
                // side negative.
                if (u << (seed & 31) > h0) {
                    u ^= (u + h0) * 137;
                } else {
                    h1 = (h0 >> (h1 & 31)) - (h1 ^ seed);
                }
            }
            h2 = u - (u ^ u);
            int mix = Integer.rotateLeft(h2, 15) - h1 ^ h0;
            // Clearing the sign bit keeps the remainder in 0..10. For example mix = -5 becomes
            // 2147483643, and 2147483643 % 11 is 8.
            int bucket = (mix & 0x7FFFFFFF) % 11;
            // The weight (h1 & 3) + 1 is 1 to 4, so a bucket can grow by more than one per char.
            buckets[bucket] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 chars at most into consecutive pieces, ending a piece after any char whose
     * mixed state has bits 1 and 2 clear. Joining the returned pieces gives back exactly those
     * chars in order, and no piece is empty.
     */
    public String[] splitTokens(String text) {
        String src = text == null ? "" : text;
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x12FDA615;
        int h2 = 318613013;
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            h1 ^= h1 * h2 + (h0 + h1) * 913;
            int n = h2 + (h0 + seed);
            int m = h0 ^ ((h1 | n) ^ h1 & 409);
            h2 = n + ((m ^ 1) - (n ^ 1));
            h0 = m + ((m | ch) ^ m & 854);
            // The unsigned shift count is seed & 31. With the default seed 102389 the count is 21,
            // so this asks whether the top 11 bits of h0 equal 12.
            if ((h0 >>> (seed & 31)) == 12) {
                int sum = h0 + h2;
                h1 ^= sum;
                h0 -= Integer.rotateLeft(h1, ch & 31) + sum;
            } else {
                // Sets h2 to 2 * h2 - h0, with wraparound.
                h2 -= h0 - h2;
            }
            current.append(ch);
            int mix = Integer.rotateLeft(h2, 28) - h1 ^ h0;
            // Mask 6 tests bits 1 and 2 only; bit 0 has no effect on where a piece ends.
            if ((mix & 6) == 0) {
                tokens.add(current.toString());
                // The char just appended stays at the end of the piece being closed; setLength(0)
                // then empties the builder for the next piece.
                current.setLength(0);
            }
        }
        // Adds the unfinished tail; an empty input leaves the builder empty and returns a
        // zero-length array.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Derives small offsets from a, b and seed, takes the greatest common divisor of |a| and |b|,
     * each increased by an offset, and XORs that divisor with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int mix = a ^ b ^ seed;
        int h0 = Integer.bitCount(mix) ^ 0x12FDA6D9;
        // Only the low five bits of a are used, so a = 33 and a = 1 both shift by 1.
        int shift = a & 31;
        // Precedence gives (318613209 - seed) ^ (318613209 >>> shift), which is then XORed into
        // h0.
        h0 = h0 ^ (318613209 - seed ^ 318613209 >>> shift);
        int h1;
        // h0 ^ seed equals h0 only when seed is 0, so this branch is taken only for a zero seed.
        if ((h0 ^ seed) == h0) {
            h1 = (h0 ^ Integer.rotateRight(h0, h0 & 31)) + Integer.rotateLeft(318613209, shift);
        } else {
            h1 = h0 - ((mix >>> (seed & 31)) + 637226418);
        }
        int h2 = mix - (mix >>> (h1 & 31));
        h2 = h2 + (Integer.rotateLeft(318613209, h2 & 31) + (h2 + h2) * 109);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead
        // of overflowing. Adding 1 and an offset in 0..255 keeps x at least 1.
        long x = Math.abs((long) a) + (h2 & 255) + 1L;
        // y is |b| + 218, so it is at least 218 and the loop starts with a nonzero divisor. For
        // example a = 0 and b = 0 give gcd(x, 218) for some x in 1..256.
        long y = Math.abs((long) b) + 110 + 107 + 1L;
        // Euclid's algorithm on the adjusted operands
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value also
        // flips the upper 32 bits of the divisor. Inside it, + binds before ^.
        return x ^ (h2 ^ Integer.rotateLeft(318613209, 30) + h1);
    }

    /**
     * Copies each entry into a new map that keeps insertion order, renaming the key to prefix +
     * original key + a hex tag. The tag comes from state that carries across entries, so it
     * depends on every key before it in the input's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        // A null prefix acts as empty. A null input map returns the new empty map above rather
        // than null.
        String p = prefix == null ? "" : prefix;
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x12FDA7FE;
        int h2 = 318613502;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below always has a string
            // to work on. Null values likewise become "null" in the output.
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            switch ((h1 + kh) & 3) {
                case 0:
                    h1 = h1 + seed ^ (Integer.highestOneBit(h2) ^ h1);
                    break;
                case 1:
                    h1 -= h2 ^ Integer.highestOneBit(h1);
                    break;
                case 2:
                    h2 ^= h0 * kh ^ Integer.rotateLeft(h2, h0 & 31);
                    break;
                case 3:
                    h2 = (h0 + h1) * 111 + (Integer.bitCount(seed) ^ h1);
                    break;
                default:
                    h0 -= (Integer.highestOneBit(h0) ^ h0) + (h2 + h1);
                    break;
            }
            // All arithmetic wraps at 32 bits; the multipliers 279 and 255 fold the key hash kh
            // into t.
            int t = (h0 + kh * h1 + h2) * 279 - (h1 + h2) * 255;
            int d = t + t;
            int n = t ^ t ^ d;
            h0 = seed + n - d;
            // Two rounds, each rotating h2 and h0 by the same low five bits of the current n.
            for (int j = 0; j < 2; j++) {
                int shift = n & 31;
                n ^= Integer.rotateRight(h2, shift) - Integer.rotateRight(h0, shift);
                h0 += (n ^ h2) - h0 * n;
            }
            h1 = n - (seed + h2 ^ h2 * n);
            int hh = Integer.rotateLeft(h2, 7) ^ h0 ^ h1;
            // The hex tag is unsigned, so hh = -1 gives "ffffffff". If two entries produce the
            // same renamed key, put keeps the later value in the earlier key's position.
            out.put(p + k + Integer.toHexString(hh), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces a running XOR of one packed 64-bit word per element, for at most 32 elements.
     * out[i] is the XOR of the words for elements 0..i, so out[0] is the first word alone.
     */
    public long[] cumulativeHashes(int[] values) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x12FDA4CD;
        int h2 = 318612685;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int n = h1 ^ (Integer.rotateLeft(h0, h0 & 31) ^ Integer.rotateRight(h2, h1 & 31));
            int m = h2 - h0 * h2;
            // The rotated m is masked to 0..3, so one of the four numbered cases runs per element.
            switch (Integer.rotateRight(m, n & 31) & 3) {
                case 0:
                    m = Integer.rotateLeft(n, seed & 31) - h0 * v;
                    break;
                case 1:
                    n ^= m + n ^ Integer.rotateRight(n, m & 31);
                    break;
                case 2:
                    n = n - n + (m - v);
                    break;
                case 3:
                    // h0 - v + (h0 + v) is 2 * h0 with wraparound, so v drops out in this case.
                    n = h0 - v + (h0 + v);
                    break;
                default:
                    n ^= seed + n - (n ^ h0);
                    break;
            }
            h2 = m ^ Integer.rotateRight(m, m & 31);
            h1 = n + h0 * h2;
            h0 += v + h1;
            int out32 = Integer.rotateLeft(h2, 18) - h1 ^ h0;
            // out32 fills the high word and the masked h2 the low word. acc persists across
            // iterations, which makes each entry a prefix XOR.
            acc ^= ((long) out32 << 32) ^ (h2 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 values by a factor from 1 to 128 and divides by |h1| + 1. Only
     * the low 32 bits of each value's IEEE 754 bit pattern feed the state.
     */
    public double[] scaleDoubles(double[] values) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x12FDA474;
        int h2 = 318612596;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            // The cast keeps the low 32 bits of the pattern; for 1.0 the pattern is
            // 0x3FF0000000000000, so v is 0.
            int v = (int) bits;
            for (int j = 0; j < 2; j++) {
                h1 = h1 - (Integer.rotateRight(h0, h1 & 31) ^ (h2 + h2) * 571) - ((h0 | h2) ^ h0 & 733);
            }
            // (h2 + seed) & 3 is 0..3: values 0 and 1 have their own cases, and 2 and 3 share the
            // default.
            switch ((h2 + seed) & 3) {
                case 0:
                    h1 -= (h2 + h1) * 373 - h2 * v;
                    break;
                case 1:
                    h2 = (h2 ^ Integer.highestOneBit(h0)) - ((h1 | v) ^ h1 & 606);
                    break;
                default:
                    h0 += Integer.bitCount(h1) ^ h0;
                    break;
            }
            h1 = h1 - h2 - (h1 + h0);
            h0 ^= Integer.rotateLeft(h1, h2 & 31);
            h1 -= ((h2 | v) ^ h2 & 789) - (h2 >>> (h0 & 31));
            int m = h2 & 163 ^ (h2 | h0);
            h2 = m + (h1 + m);
            int mix = Integer.rotateLeft(h2, 14) + h1 ^ h0;
            // mix & 127 is 0..127, so factor is 1 to 128.
            double factor = (mix & 127) + 1;
            // The divisor is at least 1.0, so there is no division by zero, and converting h1 to
            // double before abs keeps Integer.MIN_VALUE positive. For example 2.0 with factor 4
            // and h1 = -7 gives 2.0 * 4 / 8 = 1.0. NaN and infinities follow IEEE 754 rules.
            out[i] = values[i] * factor / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 chars at most into consecutive non-empty pieces in order, closing a
     * piece after a char whose mix has its low three bits clear, then adds any remaining tail.
     */
    public List<String> tokenize(String text) {
        String src = text == null ? "" : text;
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x12FDA551;
        int h2 = 318612817;
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            // A new four-element array is built for each char, and each element drives one round
            // of the loop below.
            int[] shifts = new int[] {
                Integer.rotateLeft(h0, h1 & 31),
                (h2 | h0) ^ h2 & 137,
                (seed + h2) * 695,
                h0 - h2
            };
            for (int s : shifts) {
                // Each round adds h2 shifted left by h0 & 31 and subtracts h1 rotated right by the
                // element's low five bits.
                h0 += (h2 << (h0 & 31)) - Integer.rotateRight(h1, s & 31);
            }
            h2 ^= Integer.rotateLeft(h0, h1 & 31);
            h1 += h1 * h2 ^ h1 - h0;
            h2 ^= (h2 + h0);
            // The & binds before ^, so (h2 | h1) ^ (h2 & 290) is compared with h1.
            if (((h2 | h1) ^ h2 & 290) == h1) {
                h1 = h0;
            } else {
                h0 -= (h2 + h0) * 271;
            }
            current.append(ch);
            int mix = Integer.rotateLeft(h2, 10) ^ h0 ^ h1;
            // Requires bits 0 to 2 of mix to be clear.
            if ((mix & 7) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 chars at most into consecutive non-empty pieces, closing a piece after a
     * char whose mix has bits 0 and 2 clear (mask 5), and adds any remaining tail.
     */
    public List<String> splitChunks(String text) {
        String src = text == null ? "" : text;
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x12FDA7CF;
        int h2 = 318613455;
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            // base and sum depend on the state and the current char, so the shift and the four
            // round values below change with each char.
            int base = h1 - (h2 - h0);
            int sum = base + ch;
            int shift = ch & 31;
            int[] mixes = new int[] {
                base << shift,
                Integer.highestOneBit(sum) ^ base,
                base ^ base,
                sum * base
            };
            for (int m : mixes) {
                // Four rounds, one per element of mixes, each folding sum and that element into
                // h0.
                h0 ^= (h0 | sum) ^ h0 & 387 ^ h0 - m;
            }
            int p = (h0 ^ base) - (sum & 911 ^ (seed | sum));
            int q = Integer.rotateRight(h0, h0 & 31) + seed * p ^ p;
            // The signed shift can give a negative h0, which counts as below 27 and takes the
            // first branch.
            if ((h0 >> (base & 31)) < 27) {
                h2 = q - ((base >> shift) - (h0 ^ q));
            } else {
                h2 = h0 * q - (q ^ Integer.highestOneBit(1));
            }
            h1 = base + (base - ch + h0 * h2);
            current.append(ch);
            int mix = Integer.rotateLeft(h2, 6) + h1 ^ h0;
            // Mask 5 tests bits 0 and 2; bit 1 has no effect on the split.
            if ((mix & 5) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Mixes two ints and the seed into one int over four rounds. In each round either h2 absorbs a
     * and t, or h1 is scrambled, depending on how seed + h1 compares with the round index.
     */
    public int combinePair(int a, int b) {
        int mix = a ^ b ^ seed;
        int h1 = Integer.reverse(mix) ^ 0x12FDA5E1;
        int h2 = 318612961;
        int t = mix - (seed * 318612961 + (Integer.bitCount(mix) ^ 0x12FDA5E1));
        for (int i = 0; i < 4; i++) {
            // The sum can wrap negative. A negative sum fails every round, since i is never below
            // 0, and each failure rewrites h1 before the next test.
            if (seed + h1 >= i) {
                h2 = h2 * a ^ (Integer.reverseBytes(a) ^ t);
            } else {
                h1 ^= (h1 + i) * 489;
            }
        }
        int h = t + a;
        // The subtraction binds first, so rotateRight(h2, a & 31) - (h - seed) is XORed with t,
        // rotateLeft(h2, 19) and h.
        return Integer.rotateRight(h2, a & 31) - (h - seed) ^ t ^ Integer.rotateLeft(h2, 19) ^ h;
    }

    /**
     * Counts the first 32 keys at most, after trimming each one and appending a hex tag. Keys that
     * end up identical share one counter, and keys keep the order in which they first appear.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x12FDA761;
        int h2 = 318613345;
        int size = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String k0 = keys[i];
            // A null key hashes as 0 and is counted under the empty string plus its tag.
            int kh = k0 == null ? 0 : k0.hashCode();
            h1 = h1 + (h1 >>> (seed & 31) ^ (h2 ^ h2));
            h2 += (kh | h2) ^ h2 & 827;
            // The + binds before <<, so this is (h1 + h2) << (h0 & 31).
            h1 = h1 + h2 << (h0 & 31);
            // Three rounds, j = 3, 2, 1; each shifts h1 and squares h0 with wraparound.
            for (int j = 3; j > 0; j--) {
                h1 ^= ((h1 | h1) ^ h1 & 993) - (h1 << (h0 & 31));
                h0 = h0 * h0 - (h2 + h1) * 681;
            }
            int mix = Integer.rotateLeft(h2, 15) ^ h0 ^ h1;
            // mix & 31 is 0..31, so the tag is one or two lowercase hex digits, "0" to "1f". For
            // example " ab " with a tag value of 26 becomes "ab1a".
            String key = (k0 == null ? "" : k0.trim()) + Integer.toHexString(mix & 31);
            Integer prev = out.get(key);
            // A key seen for the first time gets 1; each later occurrence adds 1 to the stored
            // count.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Passes v through HashMixer13.mixIntAlt on a new instance for each call, XORs the result with
     * seed, and mixes that into one int using fixed rounds only.
     */
    public int hashWrapped(int v) {
        HashMixer13 low = new HashMixer13();
        int mixed = low.mixIntAlt(v);
        int h0 = seed ^ mixed;
        int h1 = Integer.bitCount(h0) ^ 0x12FDA739;
        int h2 = 318613305;
        int n = (h0 ^ h1) - (h0 + seed);
        int[] arr = new int[] { h1 - h1, h1 * h2 };
        // Two rounds: the first with x = 0 (h1 - h1), the second with x = h1 * h2.
        for (int x : arr) {
            h2 -= (x | h2) ^ h2 & 323 ^ h2 - x;
        }
        // n - (n - seed) reduces to seed under wrapping arithmetic, so p equals seed.
        int p = n - (n - seed);
        int q = (seed | p) ^ p & 952 ^ h2 + h2 ^ h2;
        int r = q - ((p >>> (q & 31)) + (h1 >> (p & 31)));
        int s = h1 + Integer.rotateRight(h1, r & 31);
        return Integer.rotateLeft(r, 6) - s ^ p;
    }

    /**
     * Spreads the first 64 chars at most, in order, over three bins, adding 1 to 4 per char.
     */
    public int[] histogramMod3(String text) {
        String src = text == null ? "" : text;
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x12FDA6E4;
        int h2 = 318613220;
        int[] hist = new int[3];
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            switch ((h2 - h2) & 3) {
                case 0:
                    h2 = (h0 << (h1 & 31)) - (Integer.highestOneBit(h2) ^ h1);
                    break;
                case 1:
                    h1 -= (seed + h0) * 387 ^ (h1 + seed) * 851;
                    break;
                case 2:
                    h0 = Integer.rotateLeft(h2, h2 & 31) + Integer.rotateLeft(h2, h2 & 31);
                    break;
                case 3:
                    h2 = Integer.lowestOneBit(h0) ^ h1 ^ h0 * h0;
                    break;
                default:
                    h2 += h1 - h0 + seed * h1;
                    break;
            }
            h1 -= h0 * ch ^ h1 - h1;
            // The shift count is ch & 31; for 'a' (97) it is 1.
            int m = h2 + (h2 << (ch & 31) ^ (Integer.reverseBytes(h1) ^ h2));
            int n = h0 - ((seed ^ m) - ((h1 | h1) ^ h1 & 279));
            h2 = m + ch * n + (n & 751 ^ (n | h1));
            h0 = ((h1 | h2) ^ h1 & 183) - h2 * h2;
            int mix = Integer.rotateLeft(h2, 15) - h1 ^ h0;
            // Clearing the sign bit makes the bin index 0, 1 or 2.
            int idx = (mix & 0x7FFFFFFF) % 3;
            hist[idx] += (h1 & 3) + 1;
        }
        return hist;
    }

    /**
     * Copies entries into a new insertion-ordered map with keys renamed to prefix + key + hex tag
     * and values converted with String.valueOf. State carries across entries and each entry runs a
     * four-round inner loop; a null map yields an empty map.
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x12FDA558;
        int h2 = 318612824;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            int shift = h2 & 31;
            h0 += h1 * h0 + Integer.rotateLeft(h2, shift);
            // The signed shift uses the low five bits of the key hash, and the low two bits of the
            // result pick one of four cases.
            switch ((h0 >> (kh & 31)) & 3) {
                case 0:
                    h1 += Integer.rotateLeft(h0, h1 & 31) ^ h1 - h1;
                    break;
                case 1:
                    h2 += Integer.rotateLeft(h1, shift) + (h2 + h1);
                    break;
                case 2:
                    h1 ^= Integer.rotateRight(h2, h1 & 31) - (Integer.highestOneBit(h0) ^ h1);
                    break;
                case 3:
                    h2 ^= (kh + h2) * 17 + Integer.rotateLeft(h2, seed & 31);
                    break;
            }
            int low = h0 & 31;
            int n = (h0 << (h1 & 31)) + (h1 << low);
            h1 = Integer.rotateLeft(h2, low) ^ n;
            // Each round overwrites h1 from h0 + h2 and then uses it to update h0, so only the
            // last round's h1 reaches hh.
            for (int i = 0; i < 4; i++) {
                h1 = (h0 + h2) * 107;
                h0 -= h2 * h2 ^ h1 * h2;
            }
            int hh = Integer.rotateLeft(h2, 16) - h1 ^ h0;
            // The same key collision rule as any map put applies: a repeated renamed key keeps its
            // first position and takes the later value.
            out.put(p + k + Integer.toHexString(hh), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds at most 16 rows by 16 columns, read left to right, into a long whose high word is a
     * final mix and whose low word is h2. Null rows are skipped without changing the state.
     */
    public long digestNested(int[][] matrix) {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x12FDA7C9;
        int h2 = 318613449;
        long digest = 0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                for (int i = 0; i < 4; i++) {
                    // h1 ^ h2 equals h2 only when h1 is 0.
                    if ((h1 ^ h2) == h2) {
                        h2 += Integer.rotateLeft(h0, h2 & 31) - (h2 << (seed & 31));
                    } else {
                        h2 ^= Integer.rotateLeft(h2, seed & 31);
                    }
                }
                h1 += ((h2 | h2) ^ h2 & 13) + (h2 >> (seed & 31));
                h0 -= (h0 + h2) * 297 ^ ((h1 | h2) ^ h1 & 802);
                // The cell value enters the state only here, through v ^ h0.
                h2 = h2 + (h0 ^ seed) + (v ^ h0);
                switch ((h1 * h2) & 3) {
                    case 0:
                        h1 += Integer.rotateRight(h2, h0 & 31);
                        break;
                    case 1:
                        h2 ^= Integer.lowestOneBit(seed);
                        break;
                    case 2:
                        h0 += h1 - h1 - h2 * h2;
                        break;
                    case 3:
                        h0 = (h1 >>> (h2 & 31)) - (h0 ^ h2);
                        break;
                    default:
                        h1 ^= (h1 | h1) ^ h1 & 676;
                        break;
                }
            }
        }
        int mix = Integer.rotateLeft(h2, 10) - h1 ^ h0;
        // The mask keeps a negative h2 from sign-extending over the high word.
        digest = ((long) mix << 32) ^ (h2 & 0xFFFFFFFFL);
        return digest;
    }

    /**
     * Groups the first 32 values at most into buckets 0..5, visiting them from the last kept
     * element to the first. Each stored item is v ^ h1 rather than v, and a bucket appears in the
     * map only after something lands in it.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x12FDA4EA;
        int h2 = 318612714;
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            // With 40 values, limit is 32 and the first element visited is values[31].
            int v = values[limit - 1 - i];
            h0 -= (h2 + v);
            h1 ^= (seed ^ h0) + (h1 + h0);
            h2 ^= (h0 >> (h2 & 31)) - (Integer.lowestOneBit(v) ^ h0);
            // A new four-element array for each value; each element drives one round folding it
            // into h0.
            int[] derived = new int[] {
                Integer.reverseBytes(seed) ^ h2,
                h0 ^ h0,
                h0 + h1,
                Integer.rotateRight(h1, h0 & 31)
            };
            for (int d : derived) {
                h0 += ((d | h2) ^ h2 & 558) - (h0 ^ h2);
            }
            int mix = Integer.rotateLeft(h2, 1) + h1 ^ h0;
            int bucket = (mix & 0x7FFFFFFF) % 6;
            // The list is created on first use, so the map's key order follows the order in which
            // buckets are first hit.
            List<Integer> row = out.get(bucket);
            if (row == null) {
                row = new ArrayList<>();
                out.put(bucket, row);
            }
            row.add(v ^ h1);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one mixed int, carrying h0, h1 and h2 from one element to the
     * next.
     */
    public int[] mixArray(int[] values) {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x12FDA5A1;
        int h2 = 318612897;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // Parses as h1 ^ (h1 >>> (v & 31)).
            int n = h1 ^ h1 >>> (v & 31);
            for (int j = 0; j < 4; j++) {
                // Inside the first parentheses, + binds before ^, giving n ^ ((h0 >> (h0 & 31)) +
                // (n - v)); four rounds fold v and h0 into n.
                n = (n ^ (h0 >> (h0 & 31)) + (n - v)) - (seed + h0);
            }
            if ((v ^ h2) <= n) {
                n ^= h0 - n;
                h0 += seed + h0 ^ h0 * h2;
            } else {
                h0 -= Integer.rotateRight(h2, seed & 31);
            }
            // n ^ (x ^ n) is x, so h1 becomes reverseBytes(h0).
            h1 = n ^ (Integer.reverseBytes(h0) ^ n);
            h2 -= h0 + h1 + (h2 + h0) * 977;
            int mix = Integer.rotateLeft(h2, 14) + h1 ^ h0;
            out[i] = mix;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one int, carrying h0 and h1 between elements.
     */
    public int[] transformArray(int[] values) {
        int h0 = seed;
        int h1 = 0x12FDA78A ^ Integer.bitCount(h0);
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int p = h1 | v;
            int n = h0 >>> ((h1 + h0 ^ (h1 & 949 ^ p)) & 31) ^ h1 << (h1 & 31);
            int k = 4;
            // The do-while runs four times, with k = 4, 3, 2, 1. Each pass sets h0 to 2 * h0 +
            // seed, so from h0 = 1 and seed = 3 it goes 5, 13, 29, 61.
            do {
                n ^= h1 & 194 ^ p ^ h1 >> (v & 31);
                h0 += h0 + seed;
            } while (--k > 0);
            int m = h1 ^ (Integer.lowestOneBit(seed) ^ n);
            for (int j = 0; j < 2; j++) {
                int c = Integer.bitCount(h0) ^ m;
                n = m + c - (c ^ h0);
            }
            h1 = m - (m >>> (n & 31));
            // Parses as (rotateLeft(n, 21) - h1) ^ h0.
            out[i] = Integer.rotateLeft(n, 21) - h1 ^ h0;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars at most, read backward, starting from seedVal ^ seed, and returns
     * one int.
     */
    public int hashStringSeeded(String text, int seedVal) {
        String src = text == null ? "" : text;
        int h0 = seedVal ^ seed;
        int h1 = Integer.bitCount(h0) ^ 0x12FDA798;
        int h2 = 318613400;
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            int n = h0 - (h2 ^ h2);
            int m = h1 - h2;
            for (int j = 4; j-- > 0;) {
                // n ^ n is 0, so this branch runs when n is non-negative and the char enters
                // through h1; for a negative n only m changes.
                if ((n ^ n) <= n) {
                    h1 += (n >> (m & 31)) - (h1 + ch);
                } else {
                    m += m + n;
                }
            }
            h2 = m + (n << (n & 31));
            h0 = n - ((seed ^ n) - h2 * n);
        }
        // Parses as (rotateLeft(h2, 8) + h1) ^ h0.
        return Integer.rotateLeft(h2, 8) + h1 ^ h0;
    }

    /**
     * Computes gcd(|a| + 1 + off1, |b| + 1 + off2), with both offsets in 0..255 taken from mixed
     * state, and XORs it with a mixed int.
     */
    public long pairHash(int a, int b) {
        int mix = a ^ b ^ seed;
        int h0 = Integer.reverseBytes(mix) ^ 0x12FDA4DB;
        int h1 = mix - (Integer.reverseBytes(h0) ^ h0);
        int h2 = h0 + (h1 + a) * 747;
        Integer.highestOneBit(seed);
        Integer.lowestOneBit(318612699 - (318612699 - h2));
        for (int i = 0; i < 3; i++) {
            // Three rounds, each XORing h1 with itself rotated right by h2 & 31.
            h1 ^= Integer.rotateRight(h1, h2 & 31);
        }
        int h3 = Integer.rotateLeft(h2, seed & 31) - (h2 + a);
        // Both operands are at least 1, so the loop starts with a nonzero y and ends with x
        // holding the gcd. For example a = 4 and b = 6 with offsets 0 and 2 give gcd(5, 9) = 1.
        long x = Math.abs((long) a) + (h1 & 255) + 1L;
        long y = Math.abs((long) b) + (h3 & 255) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Inside the parentheses the subtraction binds first, and the int result is sign-extended
        // before the final XOR.
        return x ^ (h1 ^ Integer.rotateLeft(h3, 11) - h2);
    }

    /**
     * Maps each of up to 32 ints to one int; the state changes each element, so out[i] depends on
     * the earlier elements and the seed.
     */
    public int[] scrambleArray(int[] values) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x12FDA4DC;
        int h2 = 318612700;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int k = 1;
            // The post-decrement from 1 runs the body once.
            while (k-- > 0) {
                h2 += h2 + seed - ((seed | h1) ^ h1 & 325);
                h0 -= (Integer.bitCount(h2) ^ h0) + (h2 + h0) * 821;
            }
            k = 3;
            // Runs three times, with k = 3, 2, 1.
            do {
                h2 ^= (Integer.lowestOneBit(h2) ^ h2) - h1 * h2;
                h0 -= ((h0 | h0) ^ h0 & 306) - (h1 - seed);
            } while (--k > 0);
            int n = h2 + (h2 - h1);
            int m = h1 + (Integer.rotateLeft(h1, h0 & 31) - (h0 - h0));
            // h2 becomes 2 * n and h1 becomes m - 4 * n, both with wraparound.
            h2 = n + n;
            h1 = m - (h2 + h2);
            out[i] = Integer.rotateLeft(h2, 17) + h1 ^ h0;
        }
        return out;
    }

    /**
     * Groups the first 32 values at most, in order, into buckets 0..3 and stores v ^ h1 for each;
     * only buckets that receive an item appear in the map.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] values) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x12FDA590;
        int h2 = 318612880;
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int n = h2 + ((h2 + v) * 379 ^ (seed ^ h0));
            int m = h0 ^ (n - h0 ^ (h0 + h0) * 517);
            h0 = ((m | n) ^ m & 133) + (m + m);
            int p;
            if ((h1 << (v & 31)) == n) {
                p = n + (n * v - n * h0);
                // h0 -= h0 sets h0 to 0 on this branch.
                h0 -= h0;
            } else {
                p = n - (Integer.rotateLeft(h1, h1 & 31) ^ (Integer.lowestOneBit(seed) ^ n));
            }
            int j = 2;
            // The body runs twice, with j = 1 and then j = 0. p * p can wrap negative, so even
            // when j is 0 the first branch is not guaranteed.
            while (j-- > 0) {
                if (p * p >= j) {
                    h1 ^= (p + p) * 997 - (p ^ v);
                } else {
                    int sh0 = h0 & 31;
                    h1 += Integer.rotateRight(h1, sh0) + Integer.rotateLeft(h0, sh0);
                }
            }
            h2 = p ^ (Integer.reverseBytes(h1) ^ h0);
            int mix = Integer.rotateLeft(h2, 17) ^ h0 ^ h1;
            // Clearing the sign bit keeps the bucket in 0..3.
            int bucket = (mix & 0x7FFFFFFF) % 4;
            List<Integer> row = out.get(bucket);
            if (row == null) {
                row = new ArrayList<>();
                out.put(bucket, row);
            }
            row.add(v ^ h1);
        }
        return out;
    }

    /**
     * Splits the first 64 chars at most into consecutive non-empty pieces, closing a piece after a
     * char whose mix has bits 0 and 1 clear. State starts from the bit-reversed seed.
     */
    public List<String> chunkWords(String text) {
        String src = text == null ? "" : text;
        int h0 = Integer.reverse(seed);
        int h1 = 0x12FDA4D9 ^ h0;
        int h2 = 318612697;
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            int n = (h1 + h1) * 115;
            int m = h1 + ((h1 ^ seed) + (h1 + ch) * 103);
            // Compares h2, shifted right by seed & 31, with n; when they differ, h2 grows by
            // itself shifted by its own low five bits.
            if ((h2 >> (seed & 31)) != n) {
                h2 += h2 >> (h2 & 31);
            } else {
                n ^= m * h2 + m;
            }
            h1 = m - ch;
            current.append(ch);
            int mix = Integer.rotateLeft(h2, 19) + h1 ^ n;
            // Mask 3 needs bits 0 and 1 of mix to be clear.
            if ((mix & 3) == 0) {
                chunks.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Maps each of up to 32 ints to one int through a carried state.
     */
    public int[] reshapeInts(int[] values) {
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x12FDA7D7;
        int h2 = 318613463;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // The shift binds before <=, so (h0 >>> (seed & 31)) <= h1 picks the branch. The first
            // branch reduces to seed + h2 - rotateLeft(h0, 23) with wraparound.
            int n = h0 >>> (seed & 31) <= h1
                    ? h1 - (h1 - seed) + h2 - Integer.rotateLeft(h0, 23)
                    : h1 ^ h0 * h2 - (h0 + h1) * 15;
            h1 = n - (n + h0) * 719;
            Integer.bitCount(h2);
            for (int j = 0; j < 4; j++) {
                // Four identical additions, so h1 grows by 4 * (h2 - h0).
                h1 += h2 - h0;
            }
            // The subtraction binds before ^, so this is (h1 - h2) ^ 0xDE5CCA6E.
            h0 = h1 - h2 ^ 0xDE5CCA6E;
            int mixed = Integer.rotateLeft(h2, 31) ^ h0 ^ h1;
            out[i] = mixed;
        }
        return out;
    }

    /**
     * Mixes one int with the seed into one int; the low two bits of h1 - 318613167 choose one of
     * four adjustments.
     */
    public int mixSingle(int x) {
        int h0 = seed ^ x;
        int h2 = 318613167;
        int h1 = ((Integer.bitCount(h0) ^ 0x12FDA6AF) + h0) * 139;
        // The mask keeps only the low two bits, so a negative difference still picks one of the
        // four cases.
        switch ((h1 - 318613167) & 3) {
            case 0:
                h1 -= h1 ^ x ^ seed * h1;
                break;
            case 1:
                h2 = h0 + h0;
                break;
            case 2:
                h0 = h0 * seed + 318613167 * seed;
                break;
            case 3:
                h1 ^= Integer.rotateRight(318613167, h0 & 31) ^ Integer.rotateRight(318613167, 15);
                break;
        }
        Integer.rotateLeft(h0 ^ h2 - x, h2 & 31);
        int n = h1 + h1;
        for (int step = 0; step < 4; step++) {
            // h2 ends as n * 581, which is h1 * 1162 with wraparound.
            h2 = n * 581;
        }
        int m = h1 + (seed + h1) * 937;
        // The & binds before ^, so the middle term is (h1 | h2) ^ (h1 & 670).
        return x ^ h1 ^ ((h1 | h2) ^ h1 & 670) ^ Integer.rotateLeft(h2, 21) ^ m;
    }

    /**
     * Produces one byte for each of the first 32 input bytes at most. The salt parameter, which
     * hides the field of the same name, is XORed with seed to start the running state s.
     */
    public byte[] encodeBytes(byte[] data, int salt) {
        int s = seed ^ salt;
        int h0 = Integer.reverse(s) ^ 0x12FDA76A;
        int h1 = 318613354;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int n = h1 + (h0 * seed - ((s | h0) ^ s & 438));
            // b is a signed byte, so it ranges from -128 to 127, and the product h0 * n can wrap.
            if (h0 * n <= b) {
                n += Integer.bitCount(seed) ^ n;
                s -= s << (s & 31) ^ (Integer.lowestOneBit(h0) ^ h0);
            } else {
                h0 += (s << (s & 31));
            }
            int h2 = s - (Integer.reverseBytes(n) ^ n);
            h1 = Integer.rotateLeft(n, h0 & 31) + (h0 + h2);
            s = h2 + (seed ^ h1);
            // The cast keeps the low 8 bits of (rotateLeft(h1, 7) + h0) ^ s.
            out[i] = (byte) (Integer.rotateLeft(h1, 7) + h0 ^ s);
        }
        return out;
    }

    /**
     * For each of up to 64 positions, adds 1 to 4 to one of ten bins, so the totals sum to between
     * limit and 4 * limit.
     */
    public int[] charHistogram10(String text) {
        String src = text == null ? "" : text;
        int h0 = seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x12FDA59C;
        int h2 = 318612892;
        int[] hist = new int[10];
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            src.charAt(limit - 1 - i);
            int n = h0 + (h0 - h2);
            // Three rounds, j = 3, 2, 1; the signed test compares (h2 | j) ^ (h2 & 765) with h2.
            for (int j = 3; j > 0; j--) {
                if (((h2 | j) ^ h2 & 765) >= h2) {
                    h2 += Integer.reverseBytes(seed) ^ h1 ^ Integer.rotateLeft(h1, h1 & 31);
                } else {
                    h2 -= h1 - n - (seed + n);
                }
            }
            h0 = n ^ h2;
            h1 += (h2 ^ h0) - ((h1 | h1) ^ h1 & 930);
            int mix = Integer.rotateLeft(h2, 4) + h1 ^ h0;
            // Clearing the sign bit keeps the bin index in 0..9.
            int mask = (mix & 0x7FFFFFFF) % 10;
            hist[mask] += (h1 & 3) + 1;
        }
        return hist;
    }

    /**
     * Counts the first 32 keys at most under their trimmed text plus a hex tag from carried state,
     * keeping first-occurrence order. A null key hashes as 0 and counts under the empty string
     * plus its tag.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x12FDA589;
        int h2 = 318612873;
        Map<String, Integer> out = new LinkedHashMap<>();
        int size = keys == null ? 0 : Math.min(keys.length, 32);
        for (int i = 0; i < size; i++) {
            String k0 = keys[i];
            int kh = k0 == null ? 0 : k0.hashCode();
            // seed * h1 is masked to 0..3: values 0 and 1 have their own cases, and 2 and 3 share
            // the default.
            switch ((seed * h1) & 3) {
                case 0:
                    h2 = h1 - h0;
                    break;
                case 1:
                    h0 = h2 + h1 - (h0 + h2) * 687;
                    break;
                default:
                    h2 += (h2 | h0) ^ h2 & 98;
                    break;
            }
            int n = h0 + (Integer.reverse(kh) ^ h1);
            int m;
            // Compares a wrapped product with n; with seed = 1 the product equals n and the test
            // is false.
            if (n * seed < n) {
                m = h2 ^ (h2 - seed ^ (Integer.highestOneBit(h1) ^ h1));
                h1 = m - kh - (h1 + n) * 391;
            } else {
                m = h2 ^ ((seed | h1) ^ h1 & 316) + (Integer.bitCount(h1) ^ n);
            }
            h2 = m + ((m | n) ^ m & 681);
            int t = n ^ h1 * h2;
            h0 = t - Integer.rotateRight(t, kh & 31);
            // The tag is the low five bits of (rotateLeft(h2, 8) + h1) ^ h0 in hex, "0" to "1f".
            String key0 = (k0 == null ? "" : k0.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 8) + h1 ^ h0) & 31);
            Integer prev = out.get(key0);
            out.put(key0, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 chars at most into consecutive non-empty pieces, closing a piece after a
     * char whose mix has its low three bits clear.
     */
    public List<String> tokenizeByMask(String text) {
        String src = text == null ? "" : text;
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x12FDA7B6;
        int h2 = 318613430;
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            int n = h0 ^ seed * h0 - (h2 - h1);
            int m = n - h1 * n;
            int p = h1 - (h2 + m) * 229;
            for (int j = 0; j < 3; j++) {
            }
            h2 = m - ch - (p + seed) * 497;
            h0 = m - (h2 - p);
            int q;
            // h0 * ch can wrap; any result of 15 or less, including a negative product, takes the
            // first branch.
            if (h0 * ch <= 15) {
                p = (p ^ (seed + h2) * 55) - h0;
                q = h2 + h2;
            } else {
                q = (p | h0) ^ p & 213;
            }
            // p may have been rewritten in the first branch, so h1 takes the updated p.
            h1 = p - q;
            current.append(ch);
            int mix = Integer.rotateLeft(h2, 19) - h1 ^ h0;
            if ((mix & 7) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Emits one char for each of up to 64 positions. Each char is (mix & 63) + 32, so it lies in
     * the printable range from ' ' (32) to '_' (95).
     */
    public String hashToChars(String text) {
        String src = text == null ? "" : text;
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x12FDA503;
        int h2 = 318612739;
        StringBuilder out = new StringBuilder();
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            src.charAt(limit - 1 - i);
            if (h0 + h2 >= h2) {
                h0 = h0 + (h0 - h2 ^ h2 - seed) ^ (h1 ^ seed);
            } else {
                h1 -= (Integer.reverseBytes(h1) ^ h0) + (h2 ^ h2);
            }
            // Doubling and then multiplying by 39 gives h0 * 78 with wraparound.
            h0 = (h0 + h0) * 39;
            int n = h1 ^ (h2 ^ seed);
            int m = h2 + ((n + h2) * 451 + (n + seed));
            h2 = m ^ m >>> (seed & 31);
            // Four rounds each add n + seed to h0 and XOR n with h2 shifted left by seed & 31.
            for (int j = 0; j < 4; j++) {
                h0 += n + seed;
                n ^= h2 << (seed & 31);
            }
            h1 = n + (seed * h2 - (n - h2));
            int mix = Integer.rotateLeft(h2, 10) + h1 ^ h0;
            char out2 = (char) ((mix & 63) + 32);
            out.append(out2);
        }
        return out.toString();
    }

    /**
     * Spreads the first 64 chars at most, read backward, over 16 bins, adding 1 to 4 per char.
     */
    public int[] histogram16(String text) {
        String src = text == null ? "" : text;
        int h0 = seed;
        int h1 = Integer.bitCount(seed) ^ 0x12FDA58F;
        int h2 = 318612879;
        int[] hist = new int[16];
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            int n = h1 - (h2 + h2 - (h1 ^ h2));
            h2 = n - h0 - h2 * seed;
            int m = n - (h0 - h2);
            // Three rounds, j = 3, 2, 1, each either growing h0 or reducing m depending on a
            // signed comparison of rotated h0 with h0.
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(h0, h2 & 31) <= h0) {
                    h0 += h0 * m + Integer.rotateRight(h0, seed & 31);
                } else {
                    m -= h0 * h0 + (Integer.bitCount(m) ^ m);
                }
            }
            h1 = m + (h2 << (h0 & 31));
            h0 -= (Integer.reverseBytes(h0) ^ h1) + ((ch | h0) ^ h0 & 506);
            int mix = Integer.rotateLeft(h2, 18) - h1 ^ h0;
            // Because 16 is a power of two, this equals mix & 15; for example mix = -1 gives
            // bucket 15.
            int bucket = (mix & 0x7FFFFFFF) % 16;
            hist[bucket] += (h1 & 3) + 1;
        }
        return hist;
    }

    /**
     * Computes gcd(|a| + 1 + off1, |b| + 1 + off2), with both offsets in 0..255 taken from h5 and
     * h1, and XORs the result with a mix of h5, h1 and h4.
     */
    public long pairHashAlt(int a, int b) {
        int mix = a ^ b ^ seed;
        int h0 = 0x12FDA4DF ^ Integer.reverse(mix);
        int h1 = mix * mix - mix * a;
        int h2 = h0 ^ (seed ^ mix) + Integer.rotateLeft(h0, a & 31);
        int h3 = mix + (mix + seed - (Integer.reverse(seed) ^ mix));
        int h4 = h2 ^ h3 - h2;
        for (int i = 0; i < 3; i++) {
            // Three rounds; inside, & binds before ^ and + before ^, and the result is finally
            // XORed with seed * h1.
            h4 = h4 + (((h4 | h4) ^ h4 & 454) - (Integer.bitCount(h4) ^ h1)) ^ seed * h1;
        }
        int h5 = h3 - (h1 >>> (h3 & 31));
        long x = Math.abs((long) a) + (h5 & 255) + 1L;
        long y = Math.abs((long) b) + (h1 & 255) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (h5 ^ Integer.rotateLeft(h1, 30) ^ h4);
    }

    /**
     * Folds up to 32 longs into one long. Each value enters only through the bit count of its two
     * halves XORed together, 0 to 32: 0xFFFFFFFF00000000L folds to -1 and contributes 32.
     */
    public long foldLongs(long[] values) {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x12FDA572;
        int h2 = 318612850;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            h2 = h2 ^ Integer.bitCount((int) (v ^ (v >>> 32)));
            h1 = h1 ^ (Integer.reverseBytes(h2) ^ h0);
            h2 = h2 + (h2 + h1);
            h2 = h2 - (h0 ^ h2);
            // A new four-element array per value; each element drives one round that folds it into
            // h1.
            int[] masks = new int[] {
                Integer.rotateRight(h1, seed & 31),
                h2 * h0,
                h1 - h0,
                h1 * h2
            };
            for (int m : masks) {
                h1 ^= m * h2 ^ Integer.rotateRight(h1, h0 & 31);
            }
        }
        int mix = Integer.rotateLeft(h2, 3) - h1 ^ h0;
        // Packs mix into the high word and h2 into the low word, with the mask stopping sign
        // extension.
        return ((long) mix << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Runs three rounds over h3 and h4, adjusts them by a two-bit sector, then XORs the gcd of the
     * offset operands with a final mix.
     */
    public long gcdMixAlt(int a, int b) {
        int mix = a ^ b ^ seed;
        int h0 = Integer.reverseBytes(mix) ^ 0x12FDA666;
        int h1 = h0 ^ (Integer.reverseBytes(h0) ^ 0x12FDA666 ^ ((mix | h0) ^ mix & 913));
        int h2 = 318613094 - (Integer.reverseBytes(h1) ^ h1);
        int h3 = mix - (h1 - seed);
        int h4 = h2 + Integer.rotateRight(h3, a & 31);
        // Three rounds, i = 3, 2, 1; i enters h4 through h1 + i.
        for (int i = 3; i > 0; i--) {
            h3 ^= h3 + h4 + (h4 + a) * 661;
            h4 = (Integer.highestOneBit(h1) ^ h3) - (h1 + i);
        }
        // The sector is 0..3: values 0 and 1 have their own cases, and 2 and 3 share the default.
        int sector = 3 & (Integer.bitCount(h1) ^ h1);
        switch (sector) {
            case 0:
                h1 = (h1 >>> (h4 & 31)) + (h4 >>> (h3 & 31));
                break;
            case 1:
                h3 ^= h4 - h3;
                break;
            default:
                h1 = h3 >>> (h1 & 31) ^ (h4 + h1) * 353;
                break;
        }
        int sum = h1 + h4;
        // sum - sum * 883 is sum * -882 with wraparound.
        int h5 = sum - sum * 883;
        // Offsets from h3 and h4 are in 0..255, so both operands are at least 1 and the gcd loop
        // starts with a nonzero y.
        long x = Math.abs((long) a) + (h3 & 255) + 1L;
        long y = Math.abs((long) b) + (h4 & 255) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (h3 ^ Integer.rotateLeft(h4, 24) - h5);
    }

    /**
     * Mixes an index with the seed into one int using three fixed offset rounds and no loop over
     * input.
     */
    public int mixIndex(int i) {
        int h0 = seed ^ i;
        int h1 = Integer.reverse(h0) ^ 0x12FDA5F9;
        int h2 = Integer.reverse(seed) ^ 0x12FDA5F9 ^ ((h1 | h1) ^ h1 & 55) + (h1 + h1) * 831;
        int[] offsets = new int[] {
            (seed | h2) ^ h2 & 951,
            h2 - 318612985,
            Integer.bitCount(h2) ^ h0
        };
        // Each round subtracts h0 rotated by h2 & 31, XORed with the offset and h0.
        for (int off : offsets) {
            h2 -= Integer.rotateLeft(h0, h2 & 31) ^ (off ^ h0);
        }
        int n = 0x12FDA5F9 ^ h2 - seed + (318612985 - h0);
        // The & binds before ^ inside the rotated argument, which is n + ((n | n) ^ (n & 286)).
        return h0 ^ Integer.rotateLeft(n + ((n | n) ^ n & 286), 19) ^ h2;
    }

    /**
     * Takes the gcd of |a| plus an offset from mix and |b| plus an offset from h1, both offsets in
     * 0..255 plus 1, and XORs it with a mix.
     */
    public long gcdHashAlt(int a, int b) {
        int mix = a ^ b ^ seed;
        int h0 = 0x12FDA6A9 ^ Integer.bitCount(mix);
        int h1 = 40;
        int h2 = h0 ^ 40 * h0 - ((mix | a) ^ mix & 542);
        Integer.reverse(h2);
        for (int i = 0; i < 2; i++) {
            // Two rounds: h1 starts at 40 and becomes (h1 + mix) * 771 each time.
            h1 = (h1 + mix) * 771;
        }
        int h3 = h2 * mix ^ h2 + a;
        long x = Math.abs((long) a) + (mix & 255) + 1L;
        long y = Math.abs((long) b) + (h1 & 255) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (mix ^ Integer.rotateLeft(h1, 18) + h3);
    }

    /**
     * Emits one char for each of the first 64 chars at most, read backward; each output char is
     * (mix & 63) + 32, from ' ' to '_'.
     */
    public String scrambleString(String text) {
        String src = text == null ? "" : text;
        int h0 = seed;
        int h1 = (Integer.bitCount(h0)) ^ 0x12FDA80E;
        int h2 = 318613518;
        StringBuilder out = new StringBuilder();
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(limit - 1 - i);
            h1 += h0 - h1;
            for (int j = 0; j < 2; j++) {
                if (h2 - h2 > 18) {
                    h2 ^= h0 - seed - (h0 - ch);
                } else {
                    h0 = h1 - seed + (h0 ^ Integer.lowestOneBit(seed));
                }
            }
            int k = 2;
            // Runs twice, with k = 2 and 1.
            do {
                h2 = h2 + ((h0 + h2) * 101 + (h0 - h2)) - ((h0 + h1) * 219 - (h0 >> (seed & 31)));
            } while (--k > 0);
            // The char enters through h1 + ch and through the rotation count ch & 31; + and - bind
            // before ^ throughout.
            h0 = (h0 ^ h0 - h2 + (h2 + h2)) + (h1 + ch ^ Integer.rotateLeft(h2, ch & 31));
            h2 += ch ^ h0;
            int mix = Integer.rotateLeft(h2, 10) ^ h0 ^ h1;
            char out2 = (char) ((mix & 63) + 32);
            out.append(out2);
        }
        return out.toString();
    }

    /**
     * Mixes one int with the seed into one int, choosing a case from (h0 - v) & 3 and a branch
     * from a wrapping comparison.
     */
    public int mixValue(int v) {
        int h0 = v ^ seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x12FDA743;
        int h2 = (h0 + 318613315) * 293;
        // The mask keeps the low two bits; values 2 and 3 both reach the default shift.
        switch ((h0 - v) & 3) {
            case 0:
                h0 += Integer.rotateLeft(h0, h1 & 31) - (h2 ^ h1);
                break;
            case 1:
                h0 -= (h0 + h2) * 135;
                break;
            default:
                h1 <<= h2 & 31;
                break;
        }
        int a;
        if (h1 + v > v) {
            a = h0 + (h1 + h0) ^ h2 >>> (h2 & 31);
        } else {
            a = h0 + (h0 + h2) * 163;
        }
        int b = Integer.rotateLeft(a, v & 31);
        int c = h2 - (seed + h2);
        int d = Integer.bitCount(v) ^ c ^ a * v;
        // The subtraction binds before ^, so d is XORed with rotateLeft(c - (highestOneBit(b) ^
        // d), 21) - b.
        return d ^ Integer.rotateLeft(c - (Integer.highestOneBit(b) ^ d), 21) - b;
    }
}
