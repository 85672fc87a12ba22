/*
 * Provides deterministic mixing functions that turn ints, longs, doubles, bytes, strings, arrays,
 * matrices and maps into hashed numbers, scaled doubles, chunked or encoded text, sorted derived
 * values, buckets and counts. Each method builds its own local state from the public seed field
 * plus a per-method constant. It folds each input element into that state in turn and reads its
 * output from the state. No method writes a field of this class, so calls do not affect each
 * other. Several methods share one final step: a 32-bit high word is shifted left by 32 and XORed
 * with a state word zero-extended into the low 32 bits.
 */
package app.hash62;

import app.hash86.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing functions derived from {@link #seed}.
 * Array inputs are capped at 32 elements (16 per matrix dimension), string inputs
 * at 64 characters and counts at 64.
 */
public final class Hasher {
    /**
     * Every method reads this value as the start of its state, and no method here assigns it.
     * Because it is public and mutable, assigning a new value changes every later result,
     * including those for inputs seen before.
     */
    public int seed = 973_092;
    public final long baseKey;

    public Hasher() {
        baseKey = 814_036_150L;
    }


    /**
     * Returns one long per kept element, each a running total. acc starts at 0 and every step
     * subtracts the packed state word, so out[i-1] - out[i] recovers the word for element i.
     * Within the cap, a prefix of the input yields the matching prefix of the output. A null or
     * empty array gives an empty array.
     */
    public long[] mixIntsToLongs(int[] values) {
        int local0 = seed;

        int local1 = Integer.bitCount(local0) ^ 0x3085_3626;
        int local2 = 0;
        int local3 = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[local3];
        long acc = 0;
        while (local2 < local3) {
            // Shift binds looser than multiply and tighter than XOR, so this adds (local0 >> (v &
            // 31)) ^ (local0 * local0). Only the element's low five bits pick the shift, so 1 and
            // 33 shift alike.
            local0 += local0 >> (values[local2] & 31) ^ local0 * local0;
            int mix = Integer.reverseBytes(local0) ^ local1;
            // Runs twice, with i = 1 and then i = 0. The first pass compares local0 >>> 1, which
            // is never negative, and the second compares local0 itself, both as signed ints.
            for (int i = 2; i-- > 0;) {
                if ((local0 >>> (i & 31)) > mix) {
                    local0 ^= (local0 + seed) * 457 - local1 * local1;
                } else {
                    local0 += local0 ^ local1;
                }
            }
            int square = local0 * local0;
            // The high word mixes the rotated square with both state words. Masking the square
            // with 0xffff_ffffL stops a negative square from sign-extending over the high word
            // before the XOR.
            acc -= ((long) (Integer.rotateLeft(square, 19) ^ local0 ^ local1) << 32) ^ (square & 0xffff_ffffL);
            out[local2] = acc;
            local2++;
        }
        return out;
    }

    /**
     * Multiplies each value by a factor score / m in (0, 128] drawn from a state that absorbs only
     * the low 32 bits of the value's IEEE 754 pattern. The factor is always positive and finite,
     * so NaN stays NaN, infinities keep their sign and zeros stay zero. Output length matches the
     * kept input.
     */
    public double[] transformDoubles(double[] values) {
        int local0 = seed;

        int local1 = Integer.bitCount(local0) ^ 0x3085_36f4;
        int local2 = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[local2];
        int t = 0;
        while (t < local2) {
            // The int cast keeps only the low 32 bits of the long, which are the lower mantissa
            // bits. For example, 1.0 and 2.0 both have an all-zero low word and feed the same
            // bits.
            int bits = (int) Double.doubleToLongBits(values[t]);
            int acc = (Integer.reverseBytes(bits) ^ local0) + (local0 ^ seed) ^ local0 * local0;
            int mix = local1 ^ (local1 * local0 ^ (seed ^ local1));
            for (int i = 2; i-- > 0;) {
                local0 -= seed;
                acc = acc ^ Integer.reverseBytes(mix) ^ ((local0 | local0) ^ local0 & 0x1ed);
            }
            for (int i = 1; i-- > 0;) {
                if ((local0 >> (seed & 31)) < acc) {
                    acc -= acc * mix;
                } else {
                    acc -= local0;
                }
            }
            int zero = acc - acc;
            local1 = mix + ((Integer.reverseBytes(mix) ^ mix) + (Integer.reverseBytes(local0) ^ zero));
            // Casting to double before Math.abs matters, because as an int
            // Math.abs(Integer.MIN_VALUE) stays negative. Here the divisor is at least 1 for every
            // state, so the division never hits zero.
            double m = (Math.abs((double) local1) + 1.0d);
            // Masking with 0x7f keeps 0..127, and adding 1 moves the score into 1..128.
            double score = (double) ((Integer.rotateLeft(zero, 29) ^ local0 ^ local1) & 0x7f) + 1.0d;
            out[t] = values[t] * score / m;
            t++;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text, read back to front, into consecutive pieces. A piece
     * closes after a character whenever bit 1 of the mixed state is clear. Joining the pieces
     * gives the reversed prefix: for "abc" the pieces might be ["cb", "a"], which join to "cba".
     * Null or empty text gives an empty list, and no piece is ever empty.
     */
    public List<String> chunkString(String text) {
        int local0 = seed;

        int local1 = Integer.bitCount(local0) ^ 0x3085_378b;
        int local2 = 814_036_875;
        String s = text == null ? "" : text;
        int local3 = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < local3) {
            // Index local3 - 1 - i walks from the last kept character down to index 0. For text
            // longer than 64, the 64th character comes first and everything after it is ignored.
            char ch = s.charAt(local3 - 1 - i);
            int step = local2 + (local1 - local0);
            local2 = step + (step + local0);
            local1 ^= local2 - local2;
            local0 += (local0 | seed) ^ local0 & 0x2cf;
            // The four cases update different state words. The character also enters below as the
            // shift distance ch & 31 on every pass.
            switch (((local0 | local0) ^ local0 & 0x2d6) & 3) {
                case 0 -> local1 -= (local1 | local1) ^ local1 & 0x200;
                case 1 -> local2 -= local0 ^ ch;
                case 2 -> local2 = local1 - ch;
                default -> local2 >>>= seed & 31;
            }
            for (int x = 4; x-- > 0;) {
                local2 ^= local2 >> (ch & 31);
                local1 += (local0 + local2) * 905 - (local2 << (local1 & 31));
            }
            buf.append(ch);
            // The test runs after the append, so each piece holds at least one character, and a
            // new buffer starts for the next piece.
            if (((Integer.rotateLeft(local2, 4) ^ local0 ^ local1) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        // Flushes the tail that did not end on a closing bit; without this step the last
        // characters would be dropped.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Folds each long into three int state words and returns the final state packed into one long.
     * Each element is first reduced to an int by XORing its halves. For example,
     * 0x0000_0001_0000_0002L and 3L both fold to 3, so they affect the state identically at the
     * same position. A null or empty array returns the packing of the starting state, which
     * depends only on seed.
     */
    public long digestLongs(long[] values) {
        int local0 = seed;

        int local1 = Integer.reverseBytes(local0) ^ 0x3085_36c4;
        int local2 = 814_036_676;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // parts is rebuilt for each element and read only by the loop below, which subtracts
            // (part + spread) * 865 for both parts in order.
            int[] parts = new int[2];
            long v = values[i];
            int folded = (int) (v ^ (v >>> 32));
            int low = (seed | local0) ^ local0 & 0x15;
            int shift = folded & 31;
            int local3 = local2 ^ low + (local0 << shift);
            int spread = local0 - ((local1 + folded) * 727 - (local3 ^ local0));
            parts[0] = local3 >>> shift;
            parts[1] = local1 - local3;
            for (int t = 0; t < 2; t++) {
                local3 -= (parts[t] + spread) * 865;
            }
            // & binds before ^ and + before ^, so this is (seed + local3 + ((local1 | local3) ^
            // (local1 & 0x38a))) ^ local3.
            int acc = seed + local3 + ((local1 | local3) ^ local1 & 0x38a) ^ local3;
            for (int t = 2; t-- > 0;) {
                acc = (acc ^ acc - seed) + ((local1 | spread) ^ local1 & 0x29f);
            }
            local0 = local1 - folded - (spread << (spread & 31)) ^ spread;
            local2 = acc - (Integer.rotateLeft(acc, local1 & 31) ^ local0 >>> (acc & 31));
        }
        // The high word is the rotated local2 XORed with the other two words. Masking local2 keeps
        // a negative value from sign-extending into the high 32 bits.
        return ((long) (Integer.rotateLeft(local2, 25) ^ local0 ^ local1) << 32) ^ (local2 & 0xffff_ffffL);
    }

    /**
     * Produces min(64, max(0, count)) longs from seed and count, so a negative count yields an
     * empty list. The unclamped count is mixed in through local1, so a count of 100 yields 64
     * entries that differ from those for a count of 64.
     */
    public List<Long> expandToLongs(int count) {
        int local1 = seed ^ count;
        Integer.bitCount(local1);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int local2 = 814_036_828;
        for (int i = 0; i < n; i++) {
            int[] steps = new int[4];
            int product = local1 * local2;
            int mix = product ^ ((product + seed) * 39 ^ ((local2 | seed) ^ local2 & 0x3cb));
            local2 ^= local2 + mix + (Integer.reverse(seed) ^ local1);
            steps[0] = local2 >> (seed & 31);
            // Subtraction binds before &, so this is (n - 1 - i) & 31. The distance counts down to
            // 0 at the last element and depends on n, so a shorter run does not share a prefix
            // with a longer one.
            int rot = n - 1 - i & 31;
            steps[1] = Integer.rotateLeft(mix, rot);
            steps[2] = (local1 | local1) ^ local1 & 0x2f2;
            steps[3] = Integer.rotateLeft(mix, rot);
            for (int s = 0; s < 4; s++) {
                local2 ^= seed * local1 + Integer.rotateRight(local2, steps[s] & 31);
            }
            // - binds before ^, so the high word is (rotateLeft(local2, 31) - mix) ^ local1. The
            // masked local2 fills the low word.
            out.add(((long) (Integer.rotateLeft(local2, 31) - mix ^ local1) << 32) ^ (local2 & 0xffff_ffffL));
        }
        return out;
    }

    /**
     * Multiplies each value by a factor score / m in (0, 128], where the state takes in the low 32
     * bits of the value's bit pattern at the local2 update below. Output length matches the kept
     * input, and a null array gives an empty one.
     */
    public double[] weighDoubles(double[] values) {
        int local0 = seed;

        int local1 = Integer.reverse(local0) ^ 0x3085_360f;
        int local2 = 814_036_495;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // The branch is chosen from seed's top bit and the current local0, before this
            // element's bits are mixed in.
            if ((Integer.highestOneBit(seed) ^ local0) <= 13) {
                int step = (local2 + local0) * 157 + Integer.rotateRight(local1, local0 & 31);
                local0 = Integer.rotateRight(local1, seed & 31) ^ step;
            } else {
                local1 ^= (local1 | local1) ^ local1 & 0x291;
            }
            int diff = local2 - local1 * local1;
            int local3 = diff ^ (local1 ^ diff) + ((local1 | local1) ^ local1 & 0x29c);
            local0 -= seed * local3;
            // & binds before ^, so the subtrahend is ((bits | local1) ^ (local1 & 0x360)) -
            // ((local0 | local3) ^ (local0 & 0xdf)). This is the step where the element's bits
            // enter.
            local2 = local3 - (((bits | local1) ^ local1 & 0x360) - ((local0 | local3) ^ local0 & 0xdf));
            local1 ^= Integer.reverse(local0) ^ local2;
            double m = (Math.abs((double) local1) + 1.0d);
            double score = (double) ((Integer.rotateLeft(local2, 25) ^ local0 ^ local1) & 0x7f) + 1.0d;
            out[i] = values[i] * score / m;
        }
        return out;
    }

    /**
     * Maps each element through the mixing state to a derived int and returns those derived values
     * sorted, not the inputs. Order is ascending unless descending is true. The sort is a
     * selection sort: each pass finds the smallest (or largest) remaining value and swaps it into
     * position a. At 32 elements this costs at most 496 comparisons.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int local0 = seed;

        int local1 = Integer.reverse(local0) ^ 0x3085_3539;
        int local2 = 814_036_281;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Here only x & 31 enters, as a rotation distance; the loop below adds local2 - x as
            // well.
            int base = local1 + (Integer.rotateRight(local2, x & 31) + (local1 - local2));
            for (int t = 2; t-- > 0;) {
                int shift = local2 & 31;
                local0 += Integer.rotateRight(local2, shift) + (local2 - x);
                local2 -= base >> shift ^ (base ^ local0);
            }
            int doubled = local2 + local2;
            local1 = base ^ doubled ^ (local0 >> (local0 & 31)) + doubled * 747;
            out[i] = Integer.rotateLeft(local2, 11) - local1 ^ local0;
        }
        for (int a = 0; a < n; a++) {
            int best = a;
            for (int b = a + 1; b < n; b++) {
                // Strict comparisons keep the earliest of equal values as best. The swap below
                // still runs when best equals a, which leaves the array unchanged.
                boolean takeB = descending ? out[b] > out[best] : out[b] < out[best];
                if (takeB) {
                    best = b;
                }
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into a small state, then raises |a| and |b| by a byte of that state plus
     * 1. It takes the greatest common divisor of the two with Euclid's algorithm and XORs it with
     * a final mix. Widening to long before Math.abs keeps Integer.MIN_VALUE positive as
     * 2147483648. The + 1 makes both operands at least 1, so the first A % B never divides by
     * zero.
     */
    public long pairMix(int a, int b) {
        int local1 = a ^ b ^ seed;
        Integer.lowestOneBit(Integer.bitCount(local1) ^ 0x3085_356e);
        int local2 = seed ^ local1;
        int local3;
        int t = 3;
        // The do-while body runs exactly three times, with t = 3, 2 and 1.
        do {
            local3 = (local1 | a) ^ local1 & 0x2fa;
            local2 ^= local2 + local1;
        } while (--t > 0);
        int local4 = local1 + Integer.rotateRight(local1, local2 & 31);
        long A = Math.abs((long) a) + (local4 & 0xff) + 1L;
        long B = Math.abs((long) b) + (local2 & 0xff) + 1L;
        // Trace with A = 15 and B = 20. 15 % 20 = 15 gives (20, 15). 20 % 15 = 5 gives (15, 5). 15
        // % 5 = 0 gives (5, 0), and 5 is returned mixed. Each step strictly shrinks B, so the loop
        // always ends.
        while (true) {
            long r = A % B;
            A = B;
            B = r;
            if (B == 0L) {
                long keeper = A;
                // keeper is a long, so the int expression is sign-extended before the XOR. A
                // negative mix therefore sets all upper 32 bits of the result.
                return keeper ^ (local4 ^ Integer.rotateLeft(local2, 6) - local3);
            }
        }
    }

    /**
     * Splits the first 64 characters of text, in their original order, into consecutive non-empty
     * pieces and returns them as an array. A piece closes after a character whenever the low two
     * bits of the mixed state are zero. The pieces join back to the kept prefix, and null or empty
     * text gives a zero-length array.
     */
    public String[] chunkToArray(String text) {
        int local0 = seed;

        int local1 = Integer.reverse(local0) ^ 0x3085_352e;
        String s = text == null ? "" : text;
        int local2 = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < local2; i++) {
            char ch = s.charAt(i);
            int shift = local0 & 31;
            int local3 = (local1 << (seed & 31)) - (local0 >> shift);
            // j runs 0 to 3, and each pass compares local0 + local0, with int wraparound, against
            // j as signed ints.
            for (int j = 0; j < 4; j++) {
                if (local0 + local0 >= j) {
                    local3 += local3 - local0;
                } else {
                    local1 -= local0 * local0;
                }
            }
            int mixed = local1 - (seed * local3 ^ (local1 + local0) * 543);
            int folded = mixed - (Integer.rotateLeft(local0, shift) ^ (mixed ^ local0));
            local1 = folded - local3 + (folded ^ seed);
            for (int j = 1; j-- > 0;) {
                local0 -= (local0 | local1) ^ local0 & 0x209;
                local1 += local3 + local1;
            }
            buf.append(ch);
            if (((Integer.rotateLeft(local3, 7) + local1 ^ local0) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        // Passing a zero-length array lets toArray allocate a String[] of exactly the list's size.
        return out.toArray(new String[0]);
    }

    /**
     * Digests the kept elements from the last to the first, folding each long to an int by XORing
     * its halves. It then packs the final three-word state into one long. A null or empty array
     * returns the packing of the seed-derived starting state.
     */
    public long foldLongsMix(long[] values) {
        int local0 = seed;

        int local1 = Integer.reverseBytes(local0) ^ 0x3085_3893;
        int local2 = 814_037_139;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // With 40 elements n is 32, so this reads indices 31 down to 0 and never reaches
            // elements 32 to 39.
            long v = values[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            // - binds before ^, and local1 - local1 is 0, so the parenthesised part equals local2
            // + local2. The folded value enters only in the next line and as the shift in the
            // loop.
            int step = local2 - (local1 - local1 ^ local2 + local2) + ((local0 | local1) ^ local0 & 0x9c);
            local2 = step + (step + folded);
            for (int j = 4; j-- > 0;) {
                if (Integer.rotateRight(local2, local0 & 31) < local1) {
                    local0 += local0 >> (folded & 31);
                } else {
                    local2 ^= (local1 + local2) * 777;
                }
            }
        }
        return ((long) (Integer.rotateLeft(local2, 10) ^ local0 ^ local1) << 32) ^ (local2 & 0xffff_ffffL);
    }

    /**
     * Encodes the first 64 characters of text, read back to front, as one output character each in
     * 32..95, from space through underscore. Output length equals the kept length, and null or
     * empty text gives an empty string. Each character enters the state only through ch & 31, a
     * rotation distance. So characters whose codes differ by a multiple of 32, such as 'A' (65)
     * and 'a' (97), act alike at the same position.
     */
    public String encodeAscii(String text) {
        int local0 = seed;

        int local1 = Integer.reverse(local0) ^ 0x3085_360c;
        int local2 = 814_036_492;
        String s = text == null ? "" : text;
        int local3 = Math.min(s.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < local3; i++) {
            char ch = s.charAt(local3 - 1 - i);
            for (int j = 1; j-- > 0;) {
                local1 -= (local2 | local1) ^ local2 & 0x23e;
                local2 ^= local2 >>> (j & 31);
            }
            int diff = local1 - (local2 - seed);
            int shifted = diff >>> (local2 & 31);
            local2 = shifted + Integer.rotateRight(shifted, shifted & 31);
            local1 = diff + (local0 + diff);
            for (int j = 3; j-- > 0;) {
                int step = local1 - (Integer.rotateRight(local1, ch & 31) + (seed + local1));
                local1 = step - (local0 - step);
            }
            // & 63 gives 0..63, and adding 32 moves it to 32..95, all printable ASCII.
            char mapped = (char) (((Integer.rotateLeft(local2, 10) ^ local0 ^ local1) & 63) + 32);
            buf.append(mapped);
        }
        return buf.toString();
    }

    /**
     * Multiplies each value by a positive factor score / m. The state takes in the low 32 bits of
     * the value's bit pattern in the local1 update after the loop. A four-way switch on two state
     * bits first chooses which state word to adjust.
     */
    public double[] rotateDoubles(double[] values) {
        int local0 = seed;

        int local1 = Integer.reverseBytes(local0) ^ 0x3085_36ba;
        int local2 = 814_036_666;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rot = local1 & 31;
            // The state is rotated by local1 & 31 and then masked with & 3. Cases 0 and 1 change
            // local1, while case 2 and default change local2.
            switch (Integer.rotateLeft(local1, rot) & 3) {
                case 0 -> local1 += Integer.rotateRight(local0, seed & 31);
                case 1 -> local1 ^= (Integer.bitCount(local2) ^ local1) - (local2 ^ local0);
                case 2 -> local2 = (Integer.bitCount(seed) ^ local0) - (local1 >> rot);
                default -> local2 ^= (local1 << rot) - (local1 - local2);
            }
            Integer.rotateLeft(local0, local1 & 31);
            for (int t = 2; t-- > 0;) {
                local0 -= (seed + local1) * 269 ^ local2 + local2;
            }
            local0 += ((local2 | seed) ^ local2 & 0x17c) - (seed ^ local0);
            local2 = Integer.rotateLeft(local2, local2 & 31);
            // The element's bits enter here, scaled by 871, after the state has been stirred.
            // Because local1 carries over, the factor for element i reflects elements 0 to i.
            local1 -= (bits + local0) * 871 - (Integer.reverseBytes(local1) ^ local0);
            double m = (Math.abs((double) local1) + 1.0d);
            double score = (double) ((Integer.rotateLeft(local2, 14) + local1 ^ local0) & 0x7f) + 1.0d;
            out[i] = values[i] * score / m;
        }
        return out;
    }

    /**
     * Multiplies each value by score / m, a factor in (0, 128]. The factor at index i comes from a
     * state that advances once per index from seed, so for a fixed seed the factors form the same
     * sequence for every array.
     */
    public double[] modulateDoubles(double[] values) {
        int local0 = seed;

        int local1 = Integer.reverse(local0) ^ 0x3085_3730;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int local2 = (local1 ^ local1) + (local1 + local0);
            int rotated = Integer.rotateLeft(local2, local2 & 31);
            // << binds before ^, so shifted is local0 ^ (local0 << (local0 & 31)).
            int shifted = local0 ^ local0 << (local0 & 31);
            local0 = shifted - (Integer.reverse(rotated) ^ shifted ^ seed * shifted);
            int local3 = rotated ^ Integer.rotateLeft(local0, local0 & 31);
            local1 ^= (local0 + local3) * 457 + (local3 - seed);
            double m = (Math.abs((double) local1) + 1.0d);
            double score = (double) ((Integer.rotateLeft(local3, 7) ^ local0 ^ local1) & 0x7f) + 1.0d;
            out[i] = values[i] * score / m;
        }
        return out;
    }

    /**
     * Counts the kept strings under keys built from each trimmed string plus a hex tag from 0 to
     * 1f, in first-seen order. Null entries count under the empty string plus a tag. The tag comes
     * from a state that advances once per position from seed, so one string at two positions can
     * land under different keys. Different strings can also share a key: "a" with tag "1f" and
     * "a1" with tag "f" both give "a1f".
     */
    public Map<String, Integer> countStrings(String[] values) {
        int local0 = seed;

        int local1 = Integer.reverse(local0) ^ 0x3085_3515;
        int local2 = 814_036_245;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            int local3 = local1 - local1 * local2;
            local2 -= local0 * local2 ^ (Integer.bitCount(local0) ^ local3);
            for (int t = 2; t-- > 0;) {
                local3 += (Integer.reverse(local3) ^ local2) + (local0 + local2);
                local2 -= Integer.reverseBytes(local2) ^ local0;
            }
            local0 = Integer.rotateRight(local2, seed & 31);
            for (int t = 0; t < 4; t++) {
                if (Integer.rotateLeft(local2, local0 & 31) <= local3) {
                    local3 -= local3 + local0 ^ ((local0 | local3) ^ local0 & 0x3d5);
                } else {
                    local3 += local0 - seed - (Integer.highestOneBit(local2) ^ local0);
                }
            }
            local1 = local3 + (local2 ^ local2);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(local2, 22) ^ local0 ^ local1) & 0x1f);
            // getOrDefault supplies 0 for a new key, so the first occurrence stores 1 and each
            // repeat adds one. A put on an existing key keeps its first position in the
            // LinkedHashMap.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Returns min(64, max(0, count)) longs derived from seed and count, so negative counts give an
     * empty list. The unclamped count enters through local1, so counts 64 and 200 both give 64
     * entries but with different values.
     */
    public List<Long> generateSequence(int count) {
        int local1 = seed ^ count;
        int local2 = Integer.bitCount(local1) ^ 0x3085_3630;
        int local3 = 814_036_528;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Subtracting local2 - local3 leaves local2 equal to local3 at the start of each step.
            local2 -= local2 - local3;
            local1 -= local2 * local1 ^ local1 * local3;
            int[] mods = new int[2];
            mods[0] = (seed | local3) ^ (local3 & 374);
            mods[1] = local3 << (local3 & 31);
            for (int t = 0; t < 2; t++) {
                local2 -= local1 - mods[t] + (local1 << (local1 & 31));
            }
            local3 = (local3 | local1) ^ (local1 & 288);
            // - binds before ^, so the high word is (rotateLeft(local3, 12) - local2) ^ local1.
            // The masked local3 fills the low word without sign extension.
            out.add(((long) (Integer.rotateLeft(local3, 12) - local2 ^ local1) << 32) ^ (local3 & 0xffff_ffffL));
        }
        return out;
    }

    /**
     * Follows the pairMix scheme with a four-round loop over three words seeded from a ^ b ^ seed.
     * It adds a byte of the state plus 1 to |a| and to |b|, takes their GCD by Euclid's algorithm
     * and XORs it with a final mix. Swapping a and b keeps local1 but not the offsets, because
     * mixed and offset use a alone.
     */
    public long pairHash(int a, int b) {
        int local1 = a ^ b ^ seed;
        int local2 = Integer.reverseBytes(local1) ^ 0x3085_3654;
        int local3 = 814_036_564;
        int local4 = local1 ^ Integer.rotateLeft(814_036_564, local2 & 31);
        for (int i = 0; i < 4; i++) {
            local2 -= (Integer.bitCount(local2) ^ local3) + (seed + local3);
            local3 += ((local4 | local4) ^ local4 & 327) + (local3 >>> (local3 & 31));
        }
        int mixed = (local2 ^ local3) - Integer.rotateLeft(local2, a & 31);
        // offset supplies A's byte and mixed supplies B's byte, so each operand gets its own
        // addition in 1..256.
        int offset = mixed - a;
        long A = Math.abs((long) a) + (offset & 0xff) + 1L;
        long B = Math.abs((long) b) + (mixed & 0xff) + 1L;
        // Even for a = 0 and b = 0, A and B lie between 1 and 256, so the loop ends with a GCD of
        // at least 1.
        while (true) {
            long r = A % B;
            A = B;
            B = r;
            if (B == 0L) {
                long keeper = A;
                return keeper ^ (Integer.rotateLeft(mixed, 29) ^ offset ^ local2);
            }
        }
    }

    /**
     * Digests the kept elements front to back into three int words and returns them packed into
     * one long; null or empty input returns the seed-only packing. Each element is folded to an
     * int by XORing its halves. Its low five bits also choose a rotation, so the element enters
     * through both its value and a shift.
     */
    public long accumulateLongs(long[] values) {
        int local0 = seed;

        int local1 = Integer.reverseBytes(local0) ^ 0x3085_35bb;
        int local2 = 814_036_411;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ (v >>> 32));
            for (int t = 2; t-- > 0;) {
                local1 = local1 ^ ((local1 | folded) ^ local1 & 579) ^ local0 + local2 + (local0 >> (local0 & 31));
            }
            int shift = folded & 31;
            int local3 = local1 + Integer.rotateRight(local0, shift);
            int local4 = local2 ^ (local0 + local2) * 747;
            // Signed comparison: the shift can move a bit into the sign position, making the left
            // side negative and sending control to the else branch.
            if ((local0 << (local4 & 31)) > local4) {
                local0 -= seed ^ local3 ^ local4 + local4;
                local2 = local4 >> shift ^ (local0 + local3) * 519;
            } else {
                local2 = local4 - ((Integer.highestOneBit(seed) ^ local0) - Integer.rotateLeft(local4, local3 & 31));
            }
            local1 = local3 ^ (local2 - folded ^ (Integer.reverse(local3) ^ local3));
        }
        // - binds before ^, so the high word is (rotateLeft(local2, 27) - local1) ^ local0 above
        // the masked local2.
        return ((long) (Integer.rotateLeft(local2, 27) - local1 ^ local0) << 32) ^ (local2 & 0xffff_ffffL);
    }

    /**
     * Returns one long per kept element, each the XOR of all packed state words so far. acc starts
     * at 0 and absorbs every step, so out[i] ^ out[i - 1] recovers the word for element i, and
     * out[0] is the first word itself.
     */
    public long[] chainIntsToLongs(int[] values) {
        int local0 = seed;

        int local1 = Integer.reverse(local0) ^ 0x3085_3646;
        int local2 = 814_036_550;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // - binds before ^, so this is local1 ^ (local0 - x).
            int local3 = local1 ^ local0 - x;
            local2 += local2 - seed;
            for (int t = 4; t-- > 0;) {
                local0 -= (local0 | x) ^ local0 & 0x26d;
                local3 += Integer.rotateRight(local3, seed & 31);
            }
            local1 = local3 + (seed * local2 - (local3 >>> (local3 & 31)));
            // The high word is (rotateLeft(local2, 5) - local1) ^ local0, and the masked local2
            // fills the low word before the XOR into acc.
            acc ^= ((long) (Integer.rotateLeft(local2, 5) - local1 ^ local0) << 32) ^ (local2 & 0xffff_ffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Runs x through the scrambleInt method of a newly created MixHasher, then mixes that result h
     * with seed. The mixing is a fixed chain of int steps with one branch that depends on the
     * data, and there is no loop. The result combines the rotated local5 with local3 and local6.
     */
    public int mixInt(int x) {
        int h = new MixHasher().scrambleInt(x);
        int local0 = seed ^ h;
        int local1 = Integer.reverse(local0);
        int local2 = local1 ^ 0x3085_3805;
        int local3 = local0 + (local1 + (Integer.reverseBytes(local0) ^ local2));
        int local4 = local2 - (Integer.bitCount(seed) ^ local3);
        int local5 = local4 - 814_036_997 ^ 0x3085_3805;
        int local6 = local3 ^ local4 ^ local4;
        // Compares the state with h as signed ints. The first path rewrites local5, and the second
        // rewrites local6.
        if ((Integer.bitCount(local3) ^ local6) < h) {
            int mix = Integer.bitCount(h) ^ local5 ^ ((local3 | local3) ^ local3 & 0x39e) ^ local5;
            local5 = Integer.rotateLeft(local3, seed & 31) ^ local3 + seed ^ mix;
        } else {
            local6 = local5 - local6 + Integer.rotateLeft(local5, seed & 31);
        }
        return Integer.rotateLeft(local5, 20) ^ local3 ^ local6;
    }

    /**
     * Counts the kept strings in first-seen order under the trimmed text plus a hex tag from 0 to
     * 1f. Each string's hashCode feeds the state, with 0 used for null, so the tag depends on the
     * string as well as on its position and on the strings before it.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int local0 = seed;

        int local1 = Integer.bitCount(local0) ^ 0x3085_37a9;
        int local2 = 814_036_905;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h = (s == null) ? 0 : s.hashCode();
            local1 -= local1 >> (h & 31);
            local2 = (local2 ^ ((local2 + local0) * 481 ^ local2 + local2)) + (((h | local0) ^ local0 & 948) + ((local0 | local1) ^ local0 & 589));
            // The selector mixes seed's bit count with local0. Case 2 rewrites local0, so the path
            // taken can change from one element to the next.
            switch ((Integer.bitCount(seed) ^ local0) & 3) {
                case 0 -> local1 -= (seed + local2) * 367;
                case 1 -> local2 -= local2 * local1;
                case 2 -> local0 = local1 << (seed & 31);
                default -> local2 += Integer.reverseBytes(local1) ^ local1 ^ Integer.rotateLeft(local2, local2 & 31);
            }
            int sh = local0 & 31;
            Integer.rotateLeft(local1, sh);
            for (int t = 0; t < 2; t++) {
                // Two rotations by sh equal one rotation by (2 * sh) mod 32.
                local1 = Integer.rotateLeft(local1, sh);
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(local2, 12) ^ local0 ^ local1) & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Builds one derived int per kept element from a state advanced once per position. It returns
     * these values selection-sorted, ascending unless descending is true, in a new array, so the
     * caller's array is not written. A null or empty array gives an empty result.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int local0 = seed;

        int local1 = Integer.reverse(local0) ^ 0x3085_3514;
        int local2 = 814_036_244;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int t = 1; t-- > 0;) {
                if (local1 - local0 < local2) {
                    local1 += (local2 | local2) ^ local2 & 595;
                } else {
                    local2 = local2 * local1 + (local1 ^ local0);
                }
            }
            local2 = local2 + (local2 - seed) ^ ((seed | local1) ^ local1 & 149);
            int step = local0 - (local1 - local0);
            local0 = step ^ (local2 ^ local2) - (step - step);
            // t counts down from 4 to 1, and each round XORs t into spread.
            for (int t = 4; t > 0; t--) {
                int spread = local2 ^ local2 + local2;
                local2 = spread ^ ((seed | local1) ^ local1 & 531) + (spread ^ t);
            }
            local1 = Integer.rotateLeft(local1, local1 & 31) ^ ((local2 | local0) ^ local2 & 560);
            int segment = Integer.rotateLeft(local2, 13) - local1 ^ local0;
            out[i] = segment;
        }
        for (int a = 0; a < n; a++) {
            int best = a;
            for (int b = a + 1; b < n; b++) {
                boolean takeB = descending ? out[b] > out[best] : out[b] < out[best];
                // This if has no braces, so only best = b is conditional. The swap after the inner
                // loop runs once for each a.
                if (takeB)
                    best = b;
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Places each kept value into one of buckets 0 to 15 chosen from the mixing state, storing the
     * value XORed with the current local1 rather than the value itself. Buckets appear in the
     * order they were first used, and unused buckets are absent. A null or empty array gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int local0 = seed;

        int local1 = Integer.bitCount(local0) ^ 0x3085_3899;
        int local2 = 814_037_145;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int local3 = local1 + (seed ^ local0);
            for (int t = 2; t > 0; t--) {
                if (seed * local3 == 3) {
                    local3 += (local0 | local2) ^ local0 & 0x7e;
                } else {
                    local2 -= local0 + t;
                }
            }
            int rotated = local2 ^ Integer.rotateRight(local0, local0 & 31);
            int reversed = local3 ^ Integer.reverse(seed);
            int local4 = reversed - (local0 ^ seed);
            local2 = rotated + (((local4 | rotated) ^ local4 & 0x2f4) + ((seed | local0) ^ local0 & 0x1fe));
            for (int t = 0; t < 4; t++) {
                if (((seed | local4) ^ local4 & 0x29e) != local2) {
                    local2 += Integer.bitCount(local0) ^ local4 ^ ((local0 | local4) ^ local0 & 0x1b5);
                } else {
                    local4 += local2 + local2 + local2 * local0;
                }
            }
            local1 = (Integer.reverseBytes(seed) ^ local2) + (seed + local0) * 111;
            // & Integer.MAX_VALUE clears the sign bit before % 16, because % on a negative int
            // gives a negative remainder. For example, -1 becomes 2147483647, whose remainder is
            // 15.
            int bucket = ((Integer.rotateLeft(local2, 12) - local1 ^ local0) & Integer.MAX_VALUE) % 16;
            // computeIfAbsent creates a bucket's list the first time the bucket is used, and each
            // value is appended in input order.
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(x ^ local1);
        }
        return buckets;
    }

    /**
     * Digests up to 16 rows of up to 16 entries each and packs the final state into one long. Each
     * row is read from its last kept entry to its first, so a 3-column row is read at indices 2, 1
     * and 0. Null rows are skipped without touching the state. Rows may differ in length, because
     * each row is capped separately.
     */
    public long digestMatrix(int[][] matrix) {
        int local0 = seed;

        int local1 = Integer.bitCount(local0) ^ 0x3085_384d;
        int local2 = 814_037_069;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c reads right to left within the first 16 entries. In a 20-entry row,
                // index 15 is read first and indices 16 to 19 are never read.
                int v = matrix[r][cols - 1 - c];
                int step = local1 - ((local1 + seed) * 327 + (local2 >> (v & 31)));
                int shifted = step - (local0 - local0 - (step >> (local2 & 31)));
                int local3 = shifted + (local0 - shifted);
                // Multiplication binds before &, so the selector is (local0 * local0) & 3.
                switch (local0 * local0 & 3) {
                    case 0 -> local2 = local3 * local3;
                    case 1 -> local2 -= local0 - seed;
                    case 2 -> local2 = (Integer.reverseBytes(local2) ^ local3) + (local0 + v);
                    default -> local3 += local2 << (seed & 31) ^ local2 >>> (local0 & 31);
                }
                // Each entry enters twice: as the shift v & 31 above and as the multiplier here.
                local1 = local3 - v * local3;
            }
        }
        return ((long) (Integer.rotateLeft(local2, 17) ^ local0 ^ local1) << 32) ^ (local2 & 0xffff_ffffL);
    }

    /**
     * Places each kept value, XORed with local1, into one of buckets 0 to 15 held in a TreeMap.
     * Buckets therefore iterate in ascending key order, whatever order they were first used in.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
        int local0 = seed;

        int local1 = Integer.reverseBytes(local0) ^ 0x3085_354f;
        int local2 = 814_036_303;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int t = 2; t-- > 0;) {
                if ((local0 + seed) * 969 < local1) {
                    local0 ^= Integer.highestOneBit(local0) ^ local1;
                } else {
                    local2 = (local0 ^ seed) + (local0 >>> (local1 & 31));
                }
            }
            local2 ^= local2 * local1;
            local0 ^= (local0 ^ local2) - (local0 ^ local0);
            // The element enters the state here, so the bucket for element i depends on every
            // element up to i.
            local1 -= (local0 + x) * 865;
            int h = Integer.rotateLeft(local2, 23) ^ local0 ^ local1;
            // Masking off the sign bit before % keeps the bucket in 0..15.
            int bucket = (h & Integer.MAX_VALUE) % 16;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(x ^ local1);
        }
        return buckets;
    }

    /**
     * Walks the kept values from last to first and puts each one, XORed with local1, into one of
     * buckets 0 to 3 held in a TreeMap. Within each bucket's list, the values therefore appear in
     * reverse input order.
     */
    public Map<Integer, List<Integer>> bucketIntsCompact(int[] values) {
        int local0 = seed;

        int local1 = Integer.reverse(local0) ^ 0x3085_352c;
        int local2 = 814_036_268;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            int shift = local0 & 31;
            int shifted = local2 << shift;
            int local3 = local1 - x ^ shifted;
            local0 = shifted + (local3 << shift);
            // The selector is (local2 * x) & 3. Values 0, 1 and 2 take the cases below; 3 matches
            // none and leaves the state as it stands here.
            switch (local2 * x & 3) {
                case 1:
                    local0 += (Integer.lowestOneBit(seed) ^ local0) +
                            (Integer.lowestOneBit(local2) ^ local3);
                    break;
                case 2:
                    local0 ^= local2 + local3;
                    break;
                case 0:
                    local3 = local0 ^ Integer.lowestOneBit(local3);
                    break;
            }
            local2 = Integer.rotateRight(local0, x & 31);
            local1 = local3 + (local3 >> (local2 & 31));
            int bucket = (Integer.rotateLeft(local2, 4) - local1) ^ local0;
            bucket = bucket & Integer.MAX_VALUE;
            // The sign bit was cleared above, so the remainder is always 0..3.
            bucket = bucket % 4;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(x ^ local1);
        }
        return buckets;
    }

    /**
     * Derives one int per kept element, where x enters through local1 << (x & 31) and through x ^
     * local1. It returns the derived values selection-sorted, ascending unless descending is true;
     * the inputs themselves are not returned.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int local0 = seed;

        int local1 = Integer.reverseBytes(local0) ^ 0x3085_3600;
        int local2 = 814_036_480;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int local3 = local0 - ((Integer.reverseBytes(seed) ^ local1) - (local1 << (x & 31)));
            for (int t = 1; t-- > 0;) {
                // Runs once. The test compares local2 with 1254 * local2 under int wraparound.
                if ((local2 + local2) * 627 != local2) {
                    local1 -= Integer.reverse(local1) ^ local2;
                } else {
                    local3 += (local1 ^ local1) + (seed + local2) * 885;
                }
            }
            int step = local2 - Integer.rotateLeft(local1, local3 & 31);
            local2 = step + (Integer.highestOneBit(local3) ^ step) + local3;
            local0 = local3 - ((x ^ local1) + ((local2 | local1) ^ local2 & 0x381));
            out[i] = Integer.rotateLeft(local2, 9) + local1 ^ local0;
        }
        for (int a = 0; a < n; a++) {
            int best = a;
            for (int b = a + 1; b < n; b++) {
                boolean takeB = descending ? out[b] > out[best] : out[b] < out[best];
                if (takeB) {
                    best = b;
                }
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Follows the pairMix scheme: a one-shot state from a, b and seed, a four-way switch and one
     * branch. Then |a| and |b| are each raised by a state byte plus 1, their GCD is taken, and it
     * is XORed with a final mix. No loop comes before the GCD, so Euclid's algorithm sets the
     * cost.
     */
    public long pairFold(int a, int b) {
        int local1 = a ^ b ^ seed;
        int local2 = Integer.reverse(local1) ^ 0x3085_36d3;
        int local0 = seed;
        // & binds before ^, so the selector is ((local2 | local0) ^ (local2 & 0x57)) & 3.
        switch (((local2 | local0) ^ local2 & 0x57) & 3) {
            case 0 -> local2 -= local1 ^ a;
            case 1 -> local2 -= (local2 + local0) * 417;
            case 2 -> local1 += 814_036_674 - ((0x3085_36d3 | a) ^ 0x202);
            default -> local1 ^= (local2 << (a & 31)) + local1 * local0;
        }
        int local3 = 814_036_691 - (local2 - a);
        int local4 = local1 ^ (local3 << (local0 & 31)) - ((local1 | local3) ^ local1 & 0x261);
        int shift = local3 & 31;
        // When the rotated local3 equals local4, both local3 and local2 keep their current values.
        if (Integer.rotateRight(local3, shift) != local4) {
            local3 ^= Integer.rotateLeft(local2, shift);
            local2 = Integer.lowestOneBit(local2) ^ local4;
        } else {
            Integer.highestOneBit(local4);
        }
        int local5 = (local3 + a) * 767;
        long A = Math.abs((long) a) + (local5 & 0xff) + 1L;
        long B = Math.abs((long) b) + (local3 & 0xff) + 1L;
        while (true) {
            long r = A % B;
            A = B;
            B = r;
            if (B == 0L) {
                long keeper = A;
                // keeper is a long, so the int mix is sign-extended before the XOR.
                return keeper ^ (local5 ^ Integer.rotateLeft(local3, 28) - local2);
            }
        }
    }

    /**
     * Emits min(64, max(0, count)) longs, so negative counts give an empty list. The index i
     * enters through the shift i & 31 and through reverseBytes(i), and the unclamped count enters
     * through local1.
     */
    public List<Long> expandSeeded(int count) {
        int local1 = seed ^ count;
        int local2 = Integer.reverse(local1) ^ 0x3085_3837;
        int local3 = 814_037_047;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] levers = new int[4];
            int value = local2 + Integer.rotateRight(local3, local3 & 31);
            levers[0] = (local1 | i) ^ (local1 & 48);
            levers[1] = (local3 + local1) * 673;
            levers[2] = local1 * i;
            levers[3] = Integer.highestOneBit(value) ^ value;
            for (int t = 0; t < 4; t++) {
                value = (local3 >> (levers[t] & 31)) + (local3 << (seed & 31));
            }
            for (int t = 0; t < 2; t++) {
                local3 = local1 ^ value;
            }
            int mixed = value - (local3 << (i & 31) ^ local1 >>> (local1 & 31));
            int scaled = local1 ^ (mixed + local1) * 927;
            local2 = mixed - scaled + Integer.rotateLeft(mixed, mixed & 31);
            local1 = scaled + (Integer.reverseBytes(i) ^ scaled);
            // - binds before ^, so the high word is (rotateLeft(local3, 19) - local2) ^ local1
            // above the masked local3.
            out.add(((long) (Integer.rotateLeft(local3, 19) - local2 ^ local1) << 32) ^ (local3 & 0xffff_ffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty pieces. Each character
     * is mixed into local0 before the split test, and a piece closes whenever bit 1 of the mixed
     * state is clear. The pieces join back to the kept prefix, and null or empty text gives an
     * empty list.
     */
    public List<String> chunkWords(String text) {
        int local0 = seed;

        int local1 = Integer.bitCount(local0) ^ 0x3085_3569;
        String s = text == null ? "" : text;
        int local2 = Math.min(s.length(), 64);
        int local3 = 814_036_329;
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < local2; i++) {
            char ch = s.charAt(i);
            for (int t = 2; t-- > 0;) {
                if (seed + local0 <= local0) {
                    local3 += Integer.bitCount(local3) ^ local0;
                } else {
                    local0 += local3 * local1;
                }
            }
            int step = (local0 ^ Integer.rotateLeft(local1, local1 & 31)) - (local1 + local3) * 985;
            int mixed = step + (local1 - local1 ^ (step + local1) * 117);
            local0 = mixed ^ local3 * local3 - ((mixed | ch) ^ mixed & 0x1f9);
            for (int t = 2; t-- > 0;) {
                // Signed comparison, so any state where reverse(local0) ^ local0 is negative also
                // takes the first branch.
                if ((Integer.reverse(local0) ^ local0) < 29) {
                    local3 += (local1 | local1) ^ local1 & 546 ^ ((seed | local0) ^ local0 & 3);
                } else {
                    local1 ^= (local3 | local1) ^ local3 & 370;
                }
            }
            buf.append(ch);
            if (((Integer.rotateLeft(local3, 28) - local1 ^ local0) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the unfinished last piece, which would otherwise be lost.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Reads the kept characters back to front and emits one character in 32..95 for each input
     * character. Each character enters the state as a shift distance, as an addend and as a
     * multiplier. Output length equals the kept length.
     */
    public String encodeText(String text) {
        int local0 = seed;

        int local1 = Integer.reverse(local0) ^ 0x3085_350d;
        int local2 = 814_036_237;
        String s = text == null ? "" : text;
        int local3 = Math.min(s.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < local3; i++) {
            char ch = s.charAt(local3 - 1 - i);
            // local2 - local2 is 0 and << binds before ^, so this adds local2 << (ch & 31).
            local1 += (local2 - local2) ^ local2 << (ch & 31);
            for (int t = 3; t > 0; t--) {
                if (local0 - t < t) {
                    local0 -= Integer.rotateLeft(local1, seed & 31) + Integer.rotateLeft(local2, local2 & 31);
                } else {
                    local2 -= (local0 + local2) * 631;
                }
            }
            int step = ((local1 | local1) ^ local1 & 567) - (local0 - seed);
            local2 = step - ((local1 + ch) * 589 + ((step | local1) ^ step & 698));
            if ((local1 * ch) != local0) {
                local2 = local1 - local0;
                local0 += local2 + local2 + (ch * local2);
            } else {
                local1 = local1 ^ Integer.lowestOneBit(local2) ^ local2 + local1;
            }
            // & 63 then + 32 keeps each code in 32..95, so the output is printable ASCII.
            int code = 32 + ((Integer.rotateLeft(local2, 22) ^ local0 ^ local1) & 63);
            buf.append((char) code);
        }
        return buf.toString();
    }

    /**
     * Returns one long per kept element, each the XOR of every packed state word so far, so out[i]
     * ^ out[i - 1] recovers that step's word. The state advances once per element from seed.
     */
    public long[] cumulateInts(int[] values) {
        int local0 = seed;

        int local1 = Integer.reverse(local0) ^ 0x3085_3790;
        int local2 = 814_036_880;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int local3 = local1 ^ local2 - seed;
            local0 += (local0 ^ local2) + (Integer.reverseBytes(local2) ^ local2);
            int merged = local0 | local0;
            // & binds before ^, so this XORs merged, local0 & 0x13, local0 & 0x16a and merged
            // again into local2.
            local2 ^= merged ^ local0 & 0x13 ^ (local0 & 0x16a ^ merged);
            local1 = (local3 ^ local2) - (Integer.bitCount(local2) ^ local2);
            for (int t = 3; t-- > 0;) {
                local0 += (Integer.lowestOneBit(local0) ^ local0) + ((local2 | local1) ^ local2 & 0x1f5);
            }
            acc ^= ((long) (Integer.rotateLeft(local2, 26) + local1 ^ local0) << 32) ^ (local2 & 0xffff_ffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps one int to another through a fixed chain seeded by seed ^ v, two rounds on local3 and a
     * final XOR of several terms. There is no branch, so every call does the same work.
     */
    public int mixValue(int v) {
        int local0 = seed ^ v;
        Integer.reverse(local0);
        int local1 = seed * local0 - (local0 + local0);
        int local2 = local0 - (Integer.bitCount(local1) ^ local1);
        Integer.reverseBytes(v);
        int local3 = 814_036_253;
        for (int i = 0; i < 2; i++) {
            local3 -= local2 - local1 ^ local1 + local1;
        }
        int acc = local2 + (local2 << (local1 & 31)) + ((Integer.reverse(local3) ^ local3) - ((v | local1) ^ local1 & 570));
        // & binds before ^, and * and - bind before ^. The result is (seed | local3) ^ (local3 &
        // 0x203) ^ ((acc + local3) * 29) ^ (rotateLeft(local3, 5) - local1).
        return (seed | local3) ^ local3 & 0x203 ^ (acc + local3) * 29 ^ Integer.rotateLeft(local3, 5) - local1;
    }

    /**
     * Returns one byte per kept input byte, each the low 8 bits of a mix of key, seed, the input
     * byte and the state left by earlier bytes. A null or empty array gives an empty one. Bytes
     * are signed, so 0xFF enters the arithmetic as -1, while b & 31 still yields 31.
     */
    public byte[] xorBytes(byte[] values, int key) {
        int local0 = key ^ seed;
        int local1 = 814_036_440;
        int local2 = Integer.reverse(local0) ^ 0x3085_35d8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            local2 -= local0 - local1 + (local1 + b) * 493;
            int zero = local2 - local2;
            int h1 = zero ^ (local1 >>> (seed & 31)) - (local2 >>> (zero & 31));
            local0 = h1 - (local2 - h1 - ((seed | local2) ^ local2 & 247));
            for (int t = 2; t-- > 0;) {
                int step = local0 - ((local1 + local0) * 815 - Integer.rotateLeft(local0, b & 31));
                local0 = step - Integer.rotateRight(step, 24);
            }
            int mixed = Integer.rotateLeft(local1, 23) ^ local0 ^ local2;
            // The cast keeps only the low 8 bits of mixed.
            out[i] = (byte) mixed;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key + a hex tag.
     * Null keys and values become the text "null" through String.valueOf, and a null prefix acts
     * as empty. The tag is the full mixed int in hex, one to eight digits, with negative tags
     * always taking eight. If two entries produce the same new key, the later value replaces the
     * earlier one in the first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int local0 = seed;

        int local1 = Integer.bitCount(local0) ^ 0x3085_37fe;
        int local2 = 814_036_990;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the new empty map, without reading prefix.
        if (map == null)
            return out;
        String p = prefix == null ? "" : prefix;
        // Iteration follows the input map's entry order, which also decides the state each key
        // sees. The same contents in a different order therefore give different tags.
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int step = local0 - (local1 + local0) * 405;
            local0 = step + (Integer.reverse(seed) ^ step ^ (step + local2) * 601);
            local2 -= local0 + local2 ^ local1 + h;
            for (int t = 0; t < 4; t++) {
                if (((local0 | local2) ^ local0 & 185) >= 24) {
                    local2 = local2 ^ Integer.lowestOneBit(h) ^ local0 << (seed & 31);
                } else {
                    local2 -= local2 * t;
                }
            }
            int tag = Integer.rotateLeft(local2, 28) ^ local0 ^ local1;
            String k2 = p + key + Integer.toHexString(tag);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;

    }

    /**
     * Follows the pairMix GCD scheme, with offsets taken from local3 and local5 after one branch.
     * Both offsets lie in 1..256, so A and B are always positive and the loop ends.
     */
    public long pairReduce(int a, int b) {
        int local1 = a ^ b ^ seed;
        int local2 = Integer.bitCount(local1) ^ 0x3085_3672;
        int local3 = local1 - (local2 * local2 - (local2 + local1));
        int local4 = local2 + local3 + ((local3 | local3) ^ local3 & 732);
        int local5 = 814_036_594 - ((local4 | local3) ^ local4 & 192);
        int local6 = local4 + ((local5 + local4) * 479 + ((local5 | local5) ^ local5 & 729));
        // The shifted value is compared as a signed int, so a shift that sets the sign bit takes
        // the else branch.
        if ((local6 << (local3 & 31)) > 21) {
            int step = local5 - ((local6 ^ seed) + (local5 + local6));
            local5 = step ^ local3 + local3 + (seed + step) * 821;
        } else {
            local6 = seed * local6 - ((local6 | local5) ^ local5 & 901);
        }
        int zero = local6 - local6;
        long A = Math.abs((long) a) + (local3 & 0xff) + 1L;
        long B = Math.abs((long) b) + (local5 & 0xff) + 1L;
        while (true) {
            long t = A % B;
            A = B;
            B = t;
            if (B == 0L) {
                long keeper = A;
                // The int mix is sign-extended to long before it is XORed with keeper.
                return keeper ^ (local3 ^ Integer.rotateLeft(local5, 18) - zero);
            }
        }
    }

    /**
     * Returns an int mixed from mod, seed and the text, running one pass per kept character. mod
     * only seeds the state as mod ^ seed. The result is not reduced into any range and can be
     * negative.
     */
    public int hashText(String text, int mod) {
        int local0 = mod ^ seed;

        int local1 = Integer.reverse(local0) ^ 0x3085_35ca;
        int local2 = 814_036_426;
        String s = text == null ? "" : text;
        int local3 = Math.min(s.length(), 64);
        for (int i = 0; i < local3; i++) {
            s.charAt(local3 - 1 - i);
            int step = local2 + (((local0 | seed) ^ local0 & 493) - (seed ^ local0));
            for (int t = 2; t-- > 0;) {
                local1 = (local1 ^ step - seed) + (seed + step) * 919;
            }
            for (int t = 3; t-- > 0;) {
                step -= local1 * step;
            }
            local1 ^= seed * local0 + (local0 << (local1 & 31));
            local2 = step - (step + step) * 751;
        }
        return Integer.rotateLeft(local2, 27) - local1 ^ local0;
    }

    /**
     * Folds each long to an int by XORing its halves and digests the array front to back into
     * three words, packed into one long. The folded value enters through the shift distance folded
     * & 31 and through local1 -= local0 - folded.
     */
    public long mixLongs(long[] values) {
        int local0 = seed;

        int local1 = Integer.reverseBytes(local0) ^ 0x3085_3711;
        int local2 = 814_036_753;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ (v >>> 32));
            int shift = folded & 31;
            for (int t = 4; t-- > 0;) {
                local2 += (Integer.bitCount(seed) ^ local0) + Integer.rotateLeft(local2, seed & 31);
            }
            local2 ^= local2 * local1;
            for (int t = 3; t-- > 0;) {
                // t runs 2, 1 and 0. The signed test compares local0, shifted by its own low five
                // bits, against t.
                if ((local0 >> (local0 & 31)) > t) {
                    local1 += local0 >> shift ^ local1 * local1;
                } else {
                    local1 ^= (local1 + local0) * 941;
                }
            }
            local1 -= local0 - folded;
            local0 -= local0 * seed - (seed + local2) * 823;
        }
        return ((long) (Integer.rotateLeft(local2, 2) + local1 ^ local0) << 32) ^ (local2 & 0xffff_ffffL);
    }

    /**
     * Multiplies each value by a positive factor score / m. The state absorbs the low 32 bits of
     * the value's bit pattern several times, including as the shift distance bits & 31.
     */
    public double[] shiftDoubles(double[] values) {
        int local0 = seed;

        int local1 = Integer.reverseBytes(local0) ^ 0x3085_3679;
        int local2 = 814_036_601;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            local1 += local1 ^ local0 ^ (seed ^ local0);
            int local3 = local2 - (local1 + bits - (Integer.highestOneBit(local0) ^ local1));
            local0 -= ((seed | local1) ^ local1 & 0x33c) - local1 * bits;
            for (int t = 4; t-- > 0;) {
                int step = local1 - (local0 - local0 - (local0 + local1));
                local1 = step - (step ^ step ^ local3 + local3);
            }
            int shift = bits & 31;
            // Both words shift by the same distance, so this equals (local3 - local0) << shift
            // under int wraparound.
            local2 = (local3 << shift) - (local0 << shift);
            for (int t = 1; t-- > 0;) {
                local2 = local2 - (local2 >>> (local2 & 31)) ^ ((local1 | local1) ^ local1 & 714 ^ (local0 + local0) * 155);
            }
            double m = (Math.abs((double) local1) + 1.0d);
            double score = (double) ((Integer.rotateLeft(local2, 16) ^ local0 ^ local1) & 0x7f) + 1.0d;
            out[i] = values[i] * score / m;
        }
        return out;
    }

    /**
     * Returns one byte per kept input byte, each the low 8 bits of the mixed state after that
     * byte. key ^ seed starts the state. Each byte enters through the shift distance b & 31,
     * through the signed comparison below and through local2 | b.
     */
    public byte[] maskBytes(byte[] values, int key) {
        int local0 = key ^ seed;
        int local1 = Integer.bitCount(local0) ^ 0x3085_3680;
        int local2 = 814_036_608;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            int shiftA = local2 & 31;
            int shiftB = b & 31;
            int d = (local1 + (local2 - local1) ^ (local2 << shiftA) - (local2 >>> shiftB)) - Integer.rotateLeft(local0, seed & 31);
            local2 ^= (d >>> shiftA) + (local2 + d);
            int shiftC = local0 & 31;
            local1 = d - ((local2 >>> shiftB) + Integer.rotateRight(d, shiftC));
            // b is a signed byte, so bytes 0x80 to 0xFF compare as -128 to -1 here.
            if ((Integer.lowestOneBit(local2) ^ local1) < b) {
                local1 = ((local2 | b) ^ local2 & 0x33d) << shiftC;
            } else {
                local0 ^= (local0 + local2) * 293;
            }
            // + binds before ^, so this is (rotateLeft(local2, 11) + local1) ^ local0 before the
            // cast drops all but the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(local2, 11) + local1 ^ local0);
        }
        return out;
    }

    /**
     * Maps one int to another, starting from seed ^ v and passing through a two-part subtraction
     * loop, one branch and a final rotation. v enters at the start and again in the first branch.
     */
    public int mixWithSeed(int v) {
        int[] parts = new int[2];
        int local0 = seed ^ v;
        int local1 = Integer.reverse(local0) ^ 0x3085_360c;
        int local2 = 814_036_492;
        int local3 = local0 + local1;
        int local4 = local1 + (814_036_492 - local1 - Integer.rotateLeft(local1, 12));
        parts[0] = (seed | local4) ^ local4 & 0x91;
        parts[1] = local3 - local4;
        for (int i = 0; i < 2; i++) {
            local2 -= parts[i] * local4;
        }
        int factor = (local4 + local4) * 383 + (Integer.reverse(local2) ^ local3);
        if (Integer.rotateRight(local2, local3 & 31) > local3) {
            local3 -= local2 - v ^ factor >> (factor & 31);
        } else {
            factor *= local2;
        }
        // The inner rotation distance is factor & 31 and the outer one is fixed at 27. + binds
        // before ^, so factor is added before the final XOR with local3.
        return Integer.rotateLeft(local2 * factor - Integer.rotateLeft(local3, factor & 31), 27) + factor ^ local3;
    }

    /**
     * Maps v ^ seed to an int through fixed arithmetic with no data-dependent branch, so every
     * call does the same work.
     */
    public int mixSeed(int v) {
        int[] parts = new int[4];
        int local0 = v ^ seed;
        int local2 = Integer.bitCount(local0) ^ 0x3085_37e7;
        int local1 = 814_036_967 + ((814_036_967 >> (local0 & 31)) - ((local0 | 0x3085_37e7) ^ local0 & 858));
        int local3 = local2 + (local1 + local0);
        parts[0] = local0 >>> (seed & 31);
        parts[1] = seed * local0;
        parts[2] = local0 ^ local3;
        parts[3] = Integer.bitCount(local0) ^ local1;
        for (int i = 0; i < 4; i++) {
            local1 = parts[i] ^ local3;
        }
        int mixed = local1 - local3 ^ (Integer.lowestOneBit(local0) ^ local0);
        int out = mixed ^ mixed - seed;
        // + and - bind before ^, and << binds before ^. The tail is local3 - ((seed * local0) ^
        // (local0 << (out & 31))), added to the rotated out before the XOR with local0.
        return local0 ^ Integer.rotateLeft(out, 11) + (local3 - (seed * local0 ^ local0 << (out & 31)));
    }

    /**
     * Maps one int to another, starting from seed ^ x, with a second use of x in case 0. The
     * switch on (local1 * local1) & 3 chooses whether local1 or local4 is adjusted before the
     * final rotation and XOR.
     */
    public int tweakInt(int x) {
        int local0 = seed ^ x;
        int local1 = Integer.reverse(local0) ^ 0x3085_3552;
        int local2 = 814_036_306;
        int local3 = (local0 & 141 ^ (local0 | 0x3085_3552)) + 814_036_306 * local1 - ((local1 + 814_036_306) * 79 + Integer.rotateRight(local1, local1 & 31));
        // After two rounds, local2 is ((814_036_306 + seed) * 497 + seed) * 497 under int
        // wraparound, which does not depend on x.
        for (int i = 0; i < 2; i++) {
            local3 += local3 ^ seed;
            local2 = (local2 + seed) * 497;
        }
        int shift = local3 & 31;
        int local4 = local2 ^ local2 << shift;
        switch (local1 * local1 & 3) {
            case 0:
                local1 += seed + local1 + x * local3;
                break;
            case 1:
                local4 += local1 << shift;
                break;
            case 2:
                local1 -= (local3 + local3) * 477;
                break;
            default:
                local1 += local3 - local1;
                break;
        }
        return Integer.rotateLeft(local4, 23) ^ local3 ^ local1;
    }

    /**
     * Multiplies each value by score / m, where m is |rotated| + 1. rotated comes from local0,
     * which is multiplied by local1 three times per element. The factors depend on seed and on the
     * position.
     */
    public double[] scaleDoubles(double[] values) {
        int local0 = seed;
        Integer.reverseBytes(local0);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int local1 = 814_037_095;
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            Integer.lowestOneBit(local0);
            int rotated = Integer.rotateLeft(local0, local0 & 31);
            Integer.lowestOneBit(rotated);
            for (int t = 0; t < 3; t++) {
                // Three multiplications leave local0 times local1 cubed, under int wraparound.
                local0 *= local1;
            }
            int step = local1 + (Integer.rotateRight(local1, rotated & 31) ^ seed + rotated);
            local1 = step ^ step + 1 - (rotated - local0);
            double m = (Math.abs((double) rotated) + 1.0d);
            double score = (double) ((Integer.rotateLeft(local1, 15) + rotated ^ local0) & 0x7f) + 1.0d;
            out[i] = values[i] * score / m;
        }
        return out;
    }

    /**
     * Counts the kept strings in first-seen order under the trimmed text plus a hex tag from 0 to
     * 1f. Each string's hashCode feeds the state, with 0 used for null, so the tag depends on the
     * string and on every string before it. A null or empty array gives an empty map.
     */
    public Map<String, Integer> tallyWords(String[] values) {
        int local0 = seed;

        int local1 = Integer.bitCount(local0) ^ 0x3085_3673;
        int local2 = 814_036_595;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h = (s == null) ? 0 : s.hashCode();
            local2 -= local0 - local0 - ((seed | local1) ^ local1 & 635);
            for (int t = 1; t-- > 0;) {
                int h1 = local2 ^ local0 + h + (local1 + local0) * 733;
                local2 = h1 ^ (local1 + h1) * 843;
            }
            int step = local1 ^ (h ^ local1) - local2 * local1;
            local1 = step ^ (step + local0) * 229 - ((step | local2) ^ step & 773);
            // The tag is masked to five bits, so Integer.toHexString yields one or two digits,
            // from "0" to "1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(local2, 6) ^ local0 ^ local1) & 0x1f);
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

}
