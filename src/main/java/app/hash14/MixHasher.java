/*
 * Turns ints, longs, doubles, strings, int matrices and string maps into deterministic scrambled
 * results, using the public seed field and a set of fixed constants. Most methods walk a capped
 * prefix of their input: 32 array elements, 64 characters, 16 by 16 matrix cells, or 64 generated
 * items. For each element they update a few local int registers that carry over to the next
 * element, so later outputs depend on earlier positions. No method assigns seed or any other
 * field, so calls are independent and may come in any order, but assigning seed changes every
 * later result. Null arrays, strings and maps are treated as empty.
 */
package app.hash14;

import app.hash69.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines keyed by {@link #seed}; inputs are capped to a fixed length.
 */
public final class MixHasher {
    public final long stamp = 207089928L;
    /**
     * Every method reads this at entry and again inside its mixing steps. It is public and not
     * final, so code outside can reassign it between calls and shift all outputs.
     */
    public int seed = 92686;

    /**
     * Returns one scrambled byte for each of the first 32 input bytes, so a 40-byte array yields
     * 32 bytes and null yields an empty array. ctx is xored with seed to start the state, so the
     * same data under two ctx values gives different bytes. acc and mix carry from one position to
     * the next, so changing one input byte can alter that output byte and every later one.
     */
    public byte[] mixBytes(byte[] data, int ctx) {
        int state = ctx ^ seed;
        int mix = Integer.reverse(state) ^ 0xC57F1C3;
        int acc = 207090115;
        int i = 0;

        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];

        while (i < length) {
            // The byte is sign-extended when widened to int, so 0xFF arrives as -1. This matters
            // for the signed comparison just below and for reverseBytes.
            int bv = data[i];
            int mixed;
            // rotateLeft uses only the low five bits of its distance, so acc & 31 gives a rotation
            // of 0 to 31. The comparison with bv is signed.
            if (Integer.rotateLeft(acc, acc & 31) < bv) {
                mixed = acc * mix ^ mix - mix;
                Integer.highestOneBit(bv);
            } else {
                mixed = acc ^ acc + mix + (acc + bv);
            }

            // ^ binds more loosely than &, | and *, so this reads (mixed & 0x280) ^ (mixed | seed)
            // ^ ((seed + mix) * 335).
            acc = mixed & 0x280 ^ (mixed | seed) ^ (seed + mix) * 335;
            int value = Integer.reverseBytes(bv) ^ acc;

            int repeat = 1;
            // The body runs exactly once: repeat is tested as 1, drops to 0, and the next test
            // fails.
            while (repeat-- > 0) {
                mix -= acc * seed + (value - mix);
                acc ^= ((acc | value) ^ acc & 0x14) - ((seed | mix) ^ mix & 0xb6);
            }

            mix ^= acc * acc + ((seed | mix) ^ mix & 0xc9);

            // Subtraction binds tighter than ^, so this is value ^ (rotateLeft(acc, 18) - mix),
            // and the byte cast keeps only its low 8 bits.
            out[i] = (byte) (value ^ Integer.rotateLeft(acc, 18) - mix);
            i++;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit result, starting from the last element and moving
     * toward the first. With a null or empty array the loop is skipped and the result depends only
     * on seed.
     */
    public long hashLongs(long[] values) {
        int ctx = seed;
        int mixed = Integer.reverse(ctx) ^ 0xC57F1A1;
        int acc = 207090081;
        int i = 0;

        int length = values == null ? 0 : Math.min(values.length, 32);

        while (i < length) {
            long v = values[length - 1 - i];
            // Xoring the high half into the low half before the int cast lets both 32-bit halves
            // of v reach the state. For v = 1L << 32, folded is 1.
            int folded = (int) (v ^ (v >>> 32));

            mixed = mixed - (mixed + ctx) + acc ^ (Integer.highestOneBit(seed) ^ ctx);
            acc ^= acc - folded;
            int mix = ctx + (Integer.rotateLeft(ctx, seed & 31) + (mixed + ctx));

            if ((folded ^ mix) < mixed) {
                acc -= mixed * seed;
                mix -= Integer.rotateRight(acc, seed & 31);
            } else {
                mixed += acc - acc + acc * mix;
            }

            // ctx carries into the next element, which is why the order of the elements changes
            // the hash.
            ctx = mix + (seed + acc) * 863;
            i++;
        }

        // The high word mixes rotated acc with ctx and mixed, and the low word is acc. Masking
        // with 0xFFFFFFFFL stops a negative acc from sign-extending into the high word: acc = -1
        // contributes only 0x00000000FFFFFFFF.
        return ((long) (Integer.rotateLeft(acc, 6) ^ ctx ^ mixed) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Multiplies each of the first 32 values by a state-derived factor (bits + 1) / (|mixed| + 1),
     * where bits is 0 to 127. NaN stays NaN, infinities keep their sign, and zero stays zero under
     * this arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int ctx = seed;
        int mixed = Integer.bitCount(ctx) ^ 0xC57F4D3;
        int acc = 207090899;
        int i = 0;

        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];

        while (i < length) {
            // The cast to int keeps only the low 32 bits of the IEEE pattern. The sign, the
            // exponent and the upper mantissa bits never reach v, so values that differ only there
            // feed the same v.
            int v = (int) Double.doubleToLongBits(values[i]);
            int mix = acc ^ ((mixed | mixed) ^ mixed & 0x2A6 ^ ((acc | acc) ^ acc & 0x121));
            int repeat = 2;

            // Two passes; inside the body repeat reads 1 and then 0.
            while (repeat-- > 0) {
                mixed -= Integer.highestOneBit(mix) ^ ctx ^ (mixed ^ mix);
                mix -= ctx - seed;
            }

            acc = v ^ ctx ^ ((mixed | mix) ^ mix & 0x8C);
            mixed = (Integer.lowestOneBit(ctx) ^ ctx) + seed;
            // & 0x7f keeps bits in 0..127, so the multiplier (bits + 1.0) ranges from 1 to 128.
            int bits = (Integer.rotateLeft(acc, 23) + mixed ^ ctx) & 0x7f;
            // Math.abs is applied after the double cast, so mixed = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative value. The + 1.0 keeps the divisor at least 1,
            // so there is no division by zero.
            out[i] = values[i] * (bits + 1.0) / (Math.abs((double) mixed) + 1.0);
            i++;
        }

        return out;
    }

    /**
     * Sorts the first 32 values into buckets keyed 0 to 13 of a TreeMap, so the keys come back in
     * ascending order. Buckets that receive nothing are absent. Each stored entry is the value
     * xored with the current mixed, not the raw value.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
        int ctx = seed;
        int mixed = Integer.reverseBytes(ctx) ^ 0xC57F1AC;
        int acc = 207090092;
        int i = 0;

        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        while (i < length) {
            int value = values[i];

            int j = 0;
            // Three state rounds run before each value is placed. j feeds bitCount, which gives 0,
            // 1 and 1 for j = 0, 1 and 2.
            while (j < 3) {
                mixed -= seed ^ acc;
                acc -= (Integer.bitCount(j) ^ acc) - (acc >> (mixed & 31));
                j++;
            }

            int blend = ctx ^ mixed;
            int doubled = mixed | mixed;
            int combined = acc + blend ^ (mixed * seed ^ (mixed & 0x181 ^ doubled));

            int step;
            // The low two bits of combined - value pick one of four ctx updates, so the input
            // value decides which branch runs. The default branch handles 3.
            switch (3 & (combined - value)) {
                case 0:
                    step = Integer.rotateLeft(mixed, mixed & 31);
                    ctx = ctx + step;
                    break;
                case 1:
                    step = blend ^ (mixed & 0xDD ^ doubled);
                    ctx = ctx - step;
                    break;
                case 2:
                    step = mixed * mixed + seed * mixed;
                    ctx = ctx - step;
                    break;
                default:
                    ctx = ctx + ((ctx + ctx) * 269);
                    break;
            }

            acc = combined - (mixed - mixed);

            // Clearing the sign bit before % keeps the key non-negative. A raw -5 % 14 is -5 in
            // Java, while (x & 0x7fffffff) % 14 always lies in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 31) + mixed ^ ctx) & 0x7fffffff) % 14;

            // A bucket's list is created the first time that bucket is hit, and later values are
            // appended in the order they are visited.
            List<Integer> bucketValues = out.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                out.put(bucket, bucketValues);
            }
            bucketValues.add(value ^ mixed);

            i++;
        }

        return out;
    }

    /**
     * Returns running totals. out[i] is the sum after subtracting one 64-bit word for each of
     * values[0..i], so every entry depends on all earlier ones. The long subtraction wraps
     * silently on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int ctx = seed;
        int mixed = Integer.reverseBytes(ctx) ^ 0xC57F2FA;
        int acc = 207090426;
        int i = 0;

        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long sum = 0L;

        while (i < length) {
            int v = values[i];

            ctx = (ctx * mixed ^ (acc ^ mixed)) - (Integer.reverseBytes(v) ^ acc ^ (mixed ^ mixed));

            int mix = Integer.rotateRight(acc, seed & 31) ^ (mixed + seed) * 777;
            int spread = Integer.rotateLeft(mix, ctx & 31) ^ ((mix | v) ^ mix & 0x15A);
            // The shift uses the low five bits of the value, so v = 33 shifts ctx by 1.
            acc = spread + (ctx << (v & 31) ^ (Integer.lowestOneBit(spread) ^ mixed));

            int repeat = 3;
            // Three rounds; inside the body repeat reads 2, 1 and 0.
            while (repeat-- > 0) {
                acc = acc + ctx + mixed * mixed;
                ctx ^= acc - acc - Integer.rotateRight(ctx, seed & 31);
            }

            // Shift binds tighter than &, and & tighter than ^, so the subtracted word is
            // ((long)(...) << 32) ^ (acc & 0xFFFFFFFFL).
            sum -= (long) (Integer.rotateLeft(acc, 23) + mixed ^ ctx) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;

            i++;
        }

        return out;
    }

    /**
     * Combines two ints and seed into one int without any loop over data. a and b enter only
     * through a ^ b, so swapping them gives the same result. Any two pairs with the same xor also
     * match, for example (1, 3) and (0, 2), since both xor to 2.
     */
    public int mixPair(int a, int b) {
        int state = a ^ b ^ seed;
        int mixed = 0xC57F4DE ^ Integer.reverseBytes(state);
        int step = (mixed >> 30) + (Integer.rotateLeft(state, mixed & 31) + (state + state));
        int twist = mixed - (Integer.rotateRight(step, seed & 31) + (mixed + state) * 103);
        int acc = state + (step ^ state);
        int fold = twist + ((seed | twist) ^ twist & 0x1AA);

        int repeat = 2;
        int blend;
        // The do-while runs twice, rotating by 2 on the first pass and by 1 on the second. blend
        // keeps its last-pass value for the return.
        do {
            blend = fold ^ acc;
            fold += ((blend | blend) ^ blend & 0x294) - Integer.rotateRight(blend, repeat & 31);
        } while (--repeat > 0);

        // - binds tighter than ^, so this is acc ^ (rotateLeft(blend, 1) - fold).
        return acc ^ Integer.rotateLeft(blend, 1) - fold;
    }

    /**
     * Scales the first 32 doubles the same way as scaleDoubles, using its own state updates and a
     * 7-bit rotation when deriving bits. The output length is the capped input length.
     */
    public double[] transformDoubles(double[] values) {
        int ctx = seed;
        int mixed = Integer.reverseBytes(ctx) ^ 0xC57F2B1;
        int acc = 207090353;
        int i = 0;

        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];

        while (i < length) {
            int v = (int) Double.doubleToLongBits(values[i]);

            int repeat = 3;
            // Three rounds. Each feeds v and the previous ctx into a new ctx.
            while (repeat-- > 0) {
                int step = ctx ^ ((mixed + mixed) * 893 ^ acc - v);
                ctx = step + (step * step ^ step - seed);
            }

            // The low five bits of the bit pattern set the rotation used here and in the equality
            // test below.
            int shift = v & 31;
            int mix = Integer.rotateLeft(acc, shift);
            acc += acc * acc;
            ctx -= mix + acc;

            mixed = (seed | ctx) ^ ctx & 0x2A2 ^ ((ctx | seed) ^ ctx & 0x33F);

            // Taken only when the rotated mixed exactly equals acc. Otherwise mixed is rebuilt
            // from itself and acc.
            if (Integer.rotateRight(mixed, shift) == acc) {
                int rotated = Integer.rotateLeft(acc, acc & 31);
                int mixedShift = mixed & 31;
                int spread = ctx + (rotated - Integer.rotateLeft(acc, mixedShift));
                ctx = spread - ((spread << mixedShift) - v * acc);
            } else {
                // >> is arithmetic, so a negative mixed stays negative after the shift.
                mixed = (mixed >> (mixed & 31)) + (mixed + acc);
            }

            int bits = (Integer.rotateLeft(acc, 7) - mixed ^ ctx) & 0x7f;
            out[i] = values[i] * (bits + 1.0) / (Math.abs((double) mixed) + 1.0);

            i++;
        }

        return out;
    }

    /**
     * Hashes at most the top-left 16 by 16 cells. Each row is read from its last kept column back
     * to the first. Null rows are skipped and add nothing, and rows may differ in length.
     */
    public long hashMatrix(int[][] matrix) {
        int ctx = seed;
        int mixed = Integer.reverse(ctx) ^ 0xC57F277;
        int acc = 207090295;
        int i = 0;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        while (i < rows) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int j = 0;
                while (j < cols) {
                    // matrix[i] is the same array as row. cols - 1 - j walks from the last kept
                    // column down to 0: with cols = 3, j = 0, 1, 2 reads columns 2, 1, 0.
                    int v = matrix[i][cols - 1 - j];

                    int step = ctx + ((mixed + mixed) * 385 + (acc - v));
                    // The product can overflow, so the sign test is made on the wrapped int, not
                    // on the true product.
                    if ((mixed + step) * 301 > 0) {
                        ctx = step + ((mixed << (step & 31)) + (mixed ^ step));
                    } else {
                        ctx = step ^ acc - seed - (acc - step);
                    }

                    int high = Integer.highestOneBit(seed) ^ ctx;
                    int merged = mixed | ctx;
                    acc -= high - (mixed & 0x1E0 ^ merged);
                    mixed = mixed - (ctx & 0x53 ^ merged) - acc * ctx;

                    j++;
                }
            }
            i++;
        }

        // Packs the result the same way as hashLongs, using a 25-bit rotation in the high word.
        return ((long) (Integer.rotateLeft(acc, 25) ^ ctx ^ mixed) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Produces one character for each of the first 64 input characters. Each output character lies
     * between 32 and 95 (space through underscore), so the result is printable ASCII and as long
     * as the capped input. Null gives an empty string.
     */
    public String encodeString(String text) {
        int ctx = seed;
        int mixed = Integer.reverse(ctx) ^ 0xC57F201;
        int acc = 207090177;

        String s = (text == null) ? "" : text;
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();

        int i = 0;
        while (i < length) {
            char c = s.charAt(i);

            mixed = mixed * acc - (acc + ctx) * 851;
            int step = ctx + ((acc + seed) * 875 - (mixed << (mixed & 31)) ^ mixed);
            acc = Integer.rotateLeft(step, step & 31);
            ctx = step + step * mixed;

            // The two low bits of the rotated acc pick the branch, and the values 2 and 3 both go
            // to the default.
            int bits = Integer.rotateRight(acc, acc & 31) & 3;
            switch (bits) {
                case 0:
                    acc = (ctx | ctx) ^ ctx & 0x1E4 ^ mixed - mixed;
                    break;
                case 1:
                    ctx = (c + acc) * 687 + Integer.rotateLeft(ctx, ctx & 31);
                    break;
                default:
                    ctx = ctx ^ ((ctx + acc) * 301);
                    break;
            }

            // & 0x3f keeps 0..63, and adding 32 moves that into printable codes; for example 1
            // becomes 33, which is '!'.
            bits = (Integer.rotateLeft(acc, 9) ^ ctx ^ mixed) & 0x3f;
            builder.append((char) (bits + 32));
            i++;
        }

        return builder.toString();
    }

    /**
     * Places the first 32 values into four buckets keyed 0 to 3, reading from the last value back
     * to the first. The LinkedHashMap lists keys in the order each bucket first receives a value.
     * Each stored item is value ^ mix.
     */
    public Map<Integer, List<Integer>> bucketIntsOrdered(int[] values) {
        int ctx = seed;
        Integer.bitCount(ctx);
        int i = 0;

        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int acc = 207090286;

        while (i < length) {
            int value = values[length - 1 - i];

            Integer.rotateRight(ctx, value & 31);
            int folded = (acc | acc) ^ acc & 0x32B;
            int mixed = folded & 0x1E5 ^ (folded | seed) ^ ctx + seed;

            // The value steers this branch. When mixed ^ value equals ctx, the else path changes
            // acc instead of ctx.
            if ((mixed ^ value) != ctx) {
                mixed -= (seed + acc) * 701;
                ctx = (mixed ^ ctx) + (acc << (ctx & 31));
            } else {
                acc -= mixed << (mixed & 31);
            }

            int mix = mixed ^ (Integer.bitCount(ctx) ^ ctx);

            // % 4 on the sign-cleared word gives 0..3.
            int bucket = ((Integer.rotateLeft(acc, 15) + mix ^ ctx) & 0x7fffffff) % 4;

            List<Integer> bucketValues = out.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                out.put(bucket, bucketValues);
            }
            bucketValues.add(value ^ mix);

            i++;
        }

        return out;
    }

    /**
     * Derives a code for each of the first 32 positions from evolving state and compares it with
     * target. result is overwritten on every match, so the last matching index wins. It returns -1
     * when nothing matches or the array is null or empty. The state starts from target ^ seed, so
     * the codes change with target.
     */
    public int findIndexMixed(int[] values, int target) {
        int state = target ^ seed;
        int mix = Integer.reverse(state) ^ 0xC57F41C;
        int acc = 207090716;
        int result = -1;

        int length = values == null ? 0 : Math.min(values.length, 32);

        int i = 0;
        while (i < length) {
            int v = values[i];

            int step;
            // This is a signed comparison on wrapped int differences.
            if (mix - state >= acc) {
                mix -= state * acc;
                step = seed * acc;
            } else {
                step = (mix + mix) * 851;
            }
            acc = acc + step;

            mix ^= Integer.rotateRight(state, acc & 31);
            int shift = v & 31;
            // shift comes from the value's low five bits, and mix >> shift is arithmetic, so it
            // keeps mix's sign.
            state = (acc + acc ^ Integer.rotateLeft(acc, shift) - Integer.rotateLeft(acc, mix & 31)) * acc
                    + (mix >> shift);

            // Built from state after this element's update, so it depends on every element up to
            // i.
            int computed = Integer.rotateLeft(acc, 27) ^ state ^ mix;
            if (computed == target) {
                result = i;
            }

            i++;
        }

        return result;
    }

    /**
     * Runs value ^ seed through a fixed series of steps with one branch. value itself is also read
     * directly in the else branch.
     */
    public int mixInt(int value) {
        int state = value ^ seed;
        int mix = Integer.reverse(state) ^ 0xC57F483;
        int acc = 0xC57F483 ^ (Integer.bitCount(207090819) ^ state ^ ((mix | 0xC57F483) ^ mix & 0x308)) ^ mix;

        int step = state + (acc + acc) * 467;

        int stride;
        // mix + mix may overflow, and the comparison uses the wrapped value.
        if (mix + mix >= acc) {
            int rotation = acc + Integer.rotateRight(step, mix & 31);
            stride = rotation * step ^ (step ^ rotation) ^ rotation;
        } else {
            stride = (value | mix) ^ mix & 0x355;
        }

        int result = step + (stride + stride + (seed ^ stride));

        // - binds tighter than ^, so this is (rotateLeft(stride, 15) - mix) ^ result.
        return Integer.rotateLeft(stride, 15) - mix ^ result;
    }

    /**
     * Reduces up to 32 longs, read in order, to one 64-bit value. seedLocal copies seed once and
     * stays fixed for the whole call.
     */
    public long mixLongs(long[] values) {
        int seedLocal = seed;
        int mixed = Integer.reverseBytes(seedLocal) ^ 0xC57F143;
        int acc = 207089987;
        int i = 0;

        int length = values == null ? 0 : Math.min(values.length, 32);
        while (i < length) {
            long v = values[i];

            int mix = (Integer.reverse(acc) ^ acc) - Integer.rotateRight(seedLocal, acc & 31);
            // Only the low five bits of the folded halves are kept, so they act as a shift
            // distance of 0..31 rather than a full data word. For v = 37, folded is 5.
            int folded = (int) (v ^ (v >>> 32)) & 31;
            mixed = mix + ((acc ^ mix) - (mix << folded));

            int shift = seedLocal & 31;
            acc ^= ((seedLocal | seedLocal) ^ seedLocal & 0x2A8) - Integer.rotateLeft(acc, shift);

            int k = 0;
            // Four rounds. k is also the rotation distance, so the rounds rotate by 0, 1, 2 and 3.
            while (k < 4) {
                int step = (Integer.bitCount(mixed) ^ acc) + (acc + mixed) * 95;
                acc = Integer.rotateRight(step, k & 31) + (seedLocal ^ mixed) + step;
                k++;
            }

            // Reuses k as a down-counter for four more rounds.
            k = 4;
            while (k-- > 0) {
                // Compares the rotated acc with acc as signed ints. shift is fixed for the call,
                // and a shift of 0 makes the two equal, so every round then takes the else branch.
                if (Integer.rotateRight(acc, shift) < acc) {
                    acc += Integer.rotateLeft(seedLocal, folded) ^ mixed - seedLocal;
                } else {
                    acc = acc + seedLocal - (acc >> shift);
                }
            }

            i++;
        }

        // Packs the result like hashLongs, except the high word subtracts mixed before the xor
        // with seedLocal.
        return ((long) (Integer.rotateLeft(acc, 24) - mixed ^ seedLocal) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Counts the first 64 characters into 16 buckets. Each character adds 1 to 4 to one bucket, so
     * the bucket total lies between the capped length and four times it. Null or empty text gives
     * 16 zeros.
     */
    public int[] charHistogram16(String text) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xC57F2E9;
        int acc = 207090409;

        String s = (text == null) ? "" : text;
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[16];

        int i = 0;
        while (i < length) {
            char c = s.charAt(i);

            int tmp = state + (state * state ^ Integer.rotateLeft(mix, acc & 31));
            tmp = tmp - (Integer.rotateLeft(tmp, seed & 31) ^ mix * tmp);
            // acc << (c & 31) uses the low five bits of the character code; 'a' (97) shifts by 1.
            tmp = tmp - (tmp >>> (seed & 31) ^ ((mix | mix) ^ mix & 0x131)) + (acc << (c & 31));

            int other;
            // highestOneBit(c) is the top set bit of the character code, 64 for 'a'. The branch
            // compares it, xored with tmp, against c as signed ints.
            if ((Integer.highestOneBit(c) ^ tmp) < c) {
                acc ^= tmp ^ tmp;
                other = (seed | acc) ^ acc & 0x65 ^ mix >>> (acc & 31);
            } else {
                other = tmp - mix + Integer.rotateRight(acc, seed & 31);
            }

            state = tmp ^ other;
            // % 16 on the sign-cleared word gives 0..15.
            int idx = ((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7fffffff) % 16;

            // The increment comes from mix's low two bits, so it is 1 to 4.
            buckets[idx] += (mix & 0x3) + 1;

            i++;
        }

        return buckets;
    }

    /**
     * Mixes a, b and seed into a state, then returns the greatest common divisor of two biased
     * magnitudes xored with more state. Unlike mixPair, a and b also enter separately: a sets a
     * rotation distance, and each one sets its own magnitude.
     */
    public long gcdMixLongs(int a, int b) {
        int state = a ^ b ^ seed;
        int mix = 0xC57F293 ^ Integer.reverseBytes(state);
        int product = mix * state ^ state * seed;
        int spread = state ^ state >>> (mix & 31);
        int acc = (mix + spread) * 673 - (seed ^ spread);

        int repeat = 4;
        // Four passes. seed and spread do not change inside the loop, so the same branch runs on
        // every pass.
        do {
            if (seed * spread >= 12) {
                acc ^= Integer.rotateLeft(acc, a & 31) + ((spread | spread) ^ spread & 0x3B0);
            } else {
                acc += Integer.rotateLeft(spread, spread & 31);
            }
        } while (--repeat > 0);

        int folded = acc & 0x2FA ^ (acc | acc) ^ product;
        int offset = folded - folded;

        repeat = 3;
        // Three rounds folding spread and seed into folded.
        while (repeat-- > 0) {
            int step = folded + (seed + offset) * 791;
            folded = step ^ spread + step;
        }

        // Math.abs runs on the long, so a = Integer.MIN_VALUE gives 2147483648. Adding 1 plus a
        // byte of state makes both operands at least 1, so the first % never divides by zero and
        // the divisor found is at least 1. For operands 12 and 18 the loop ends at 6.
        long aVal = Math.abs((long) a) + (spread & 0xff) + 1L;
        long bVal = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two biased magnitudes
        while (bVal != 0) {
            long tmp = aVal;
            aVal = bVal;
            bVal = tmp % bVal;
        }

        // + binds tighter than ^, and the int part is sign-extended to long before the xor with
        // the GCD. A negative int therefore sets all 32 high bits of the result.
        return aVal ^ (spread ^ Integer.rotateLeft(folded, 5) + offset);
    }

    /**
     * Copies every entry of meta into a new LinkedHashMap in meta's iteration order. Each key is
     * renamed to prefix + original key + a hex suffix taken from state that carries across
     * entries. String.valueOf turns a null key or value into "null". If two new keys coincide, the
     * later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> meta, String prefix) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xC57F3EF;
        int acc = 207090671;

        Map<String, String> out = new LinkedHashMap<>();
        if (meta == null) {
            return out;
        }

        // A null prefix is treated as empty.
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : meta.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();

            int step = state + ((state >> (acc & 31)) - ((mix | acc) ^ mix & 0x2BE));
            int low = Integer.lowestOneBit(step) ^ step;
            state = low - (step << (seed & 31));

            // The original key's hashCode steers this branch, so each key affects the state used
            // for every later entry.
            if (((acc | h) ^ acc & 0x37F) <= state) {
                mix = state - acc;
            } else {
                state = (seed + acc) * 351 - (h + mix);
            }

            acc += mix ^ state;
            mix = state + state;

            // toHexString prints the int as unsigned, so a negative digest gives eight hex digits;
            // -1 gives ffffffff.
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(acc, 29) + mix ^ state);
            out.put(newKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Mixes a, b and seed as gcdMixLongs does, then xors the GCD of two biased magnitudes with the
     * state.
     */
    public long hashPairLong(int a, int b) {
        int state = a ^ b ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0xC57F1EB;
        int acc = 207090155;

        int repeat = 3;
        do {
            // repeat is 3, 2 and 1 across the three passes. The shifted mix is compared with 1 as
            // a signed int.
            if (mix << (repeat & 31) > 1) {
                mix += Integer.rotateRight(acc, a & 31);
            } else {
                acc -= seed + mix + (acc + acc);
            }
        } while (--repeat > 0);

        int mixed = (mix - mix ^ acc * mix) - (state >> (seed & 31));
        int spread = state - (acc << (state & 31) ^ state + a);

        Integer.highestOneBit(a);
        Integer.rotateLeft(acc, seed & 31);

        int j = 0;
        while (j < 2) {
            acc ^= (Integer.lowestOneBit(spread) ^ mixed) - (mixed + spread);
            j++;
        }

        // Adding 1 to each biased magnitude keeps both at least 1, so the loop below starts with a
        // non-zero divisor.
        long div = Math.abs((long) a) + (spread & 0xff) + 1L;
        long mod = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two biased magnitudes
        while (mod != 0) {
            long r = div;
            div = mod;
            mod = r % mod;
        }

        // + binds tighter than ^, so this is div ^ (spread ^ (rotateLeft(acc, 5) + mixed)), with
        // the int sign-extended to long.
        return div ^ (spread ^ Integer.rotateLeft(acc, 5) + mixed);
    }

    /**
     * Places the first 32 values, read from last to first, under keys 0 to 10 of a TreeMap. Each
     * stored item is value ^ mixed.
     */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] values) {
        int ctx = seed;
        int mixed = Integer.reverse(ctx) ^ 0xC57F42E;
        int acc = 207090734;
        int i = 0;

        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        while (i < length) {
            int value = values[length - 1 - i];

            // ctx is rotated by the value's low five bits, so the value reaches ctx before any
            // mixing.
            int rotate = Integer.rotateLeft(ctx, value & 31);
            ctx = ctx ^ (rotate - (mixed - seed));

            mixed = ((ctx | seed) ^ ctx & 0x251) - Integer.rotateRight(acc, ctx & 31);
            // acc takes in the raw value directly.
            acc ^= value;

            int repeat = 4;
            // Four rounds. Once acc - mixed >= 9 holds, the if branch changes only ctx, so the
            // test stays true and every remaining round takes it too.
            while (repeat-- > 0) {
                if (acc - mixed >= 9) {
                    ctx = ctx + (ctx * mixed);
                } else {
                    acc ^= (mixed | acc) ^ mixed & 0xDF;
                }
            }

            int bucket = ((Integer.rotateLeft(acc, 19) + mixed ^ ctx) & 0x7fffffff) % 11;

            List<Integer> bucketValues = out.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                out.put(bucket, bucketValues);
            }
            bucketValues.add(value ^ mixed);

            i++;
        }

        return out;
    }

    /**
     * Scales the first 32 doubles the same way as scaleDoubles, using its own state updates and ^
     * instead of + when deriving bits.
     */
    public double[] shiftDoubles(double[] values) {
        int ctx = seed;
        int mixed = Integer.reverse(ctx) ^ 0xC57F4D4;
        int acc = 207090900;
        int i = 0;

        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];

        while (i < length) {
            int v = (int) Double.doubleToLongBits(values[i]);

            int mix = (acc | mixed) ^ mixed & 0x2A8;
            int stride = mixed + (ctx + seed);

            ctx = Integer.rotateRight(mix, mix & 31) ^ mix >> (seed & 31);
            // stride >>> (v & 31) is a logical shift, and v * mix may overflow and wrap.
            mixed = stride - ((stride >>> (v & 31)) + v * mix);
            acc = mix - (mixed * mixed ^ ctx - mixed);

            int repeat = 3;
            // Three rounds. Each shifts ctx by its own low five bits and folds acc into mixed.
            while (repeat-- > 0) {
                ctx -= ctx >>> (ctx & 31);
                mixed += (acc ^ mixed) - (acc - acc);
            }

            int bits = (Integer.rotateLeft(acc, 23) ^ ctx ^ mixed) & 0x7f;
            out[i] = values[i] * (bits + 1.0) / (Math.abs((double) mixed) + 1.0);

            i++;
        }

        return out;
    }

    /**
     * Returns count 64-bit values, with count clamped to 0..64: a negative count gives an empty
     * list and 100 gives 64. count is also xored into the starting state, so a shorter run need
     * not match the first values of a longer one.
     */
    public List<Long> generateLongs(int count) {
        int ctx = seed ^ count;
        int mixed = Integer.reverseBytes(ctx) ^ 0xC57F25C;
        int acc = 207090268;
        int i = 0;

        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));

        while (i < length) {
            // step counts down from length - 1 to 0 and feeds highestOneBit and a rotation.
            int step = length - 1 - i;

            acc = acc + Integer.rotateLeft(ctx, acc & 31);
            int mix = mixed + ((Integer.highestOneBit(step) ^ acc) - (Integer.highestOneBit(ctx) ^ ctx));

            int spread = ctx - ((mix + mix) * 67 + (mix - mix));
            ctx = spread + (spread * spread + Integer.rotateRight(mix, seed & 31));

            mixed = mix + (Integer.rotateLeft(acc, ctx & 31) + Integer.rotateRight(acc, step & 31));
            // The product may overflow, and the equality test is on the wrapped int.
            if ((mixed + seed) * 245 == 17) {
                mixed -= acc * ctx - Integer.rotateRight(ctx, seed & 31);
            } else {
                ctx += Integer.highestOneBit(ctx) ^ mixed;
            }

            // & binds tighter than ^, so the high word from the rotated acc, mixed and ctx is
            // xored with the unsigned low word acc.
            long long64 = (long) (Integer.rotateLeft(acc, 28) - mixed ^ ctx) << 32 ^ acc & 0xFFFFFFFFL;
            out.add(long64);

            i++;
        }

        return out;
    }

    /**
     * Returns running xor checksums: out[i] is the xor of the 64-bit words produced at positions 0
     * through i.
     */
    public long[] checksumInts(int[] values) {
        int ctx = seed;
        int mixed = Integer.bitCount(ctx) ^ 0xC57F28D;
        int acc = 207090317;
        int i = 0;

        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long sum = 0L;

        while (i < length) {
            int value = values[i];

            // Two rounds updating acc and ctx from each other and from mixed.
            int repeat = 2;
            while (repeat-- > 0) {
                acc = acc - ((acc >> (ctx & 31)) - (acc + mixed));
                ctx = ctx - (mixed >>> (acc & 31));
            }

            mixed = mixed + acc;
            int base = acc + mixed - mixed * ctx;
            int scaled = (seed + mixed) * 987;
            int shift = mixed & 31;
            ctx += scaled - (base >> shift);
            acc = base - (Integer.rotateRight(mixed, base & 31) - Integer.rotateRight(ctx, shift));

            // Packs each word as elsewhere and xors it into sum, so each entry depends on every
            // position before it.
            sum ^= (long) (Integer.rotateLeft(acc, 15) ^ ctx ^ mixed) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;

            i++;
        }

        return out;
    }

    /**
     * Turns each of the first 32 values into a scrambled int, then sorts those scrambled ints, not
     * the inputs, in place. The order is ascending when asc is true and descending otherwise.
     */
    public int[] sortInts(int[] values, boolean asc) {
        int ctx = seed;
        int mixed = Integer.bitCount(ctx) ^ 0xC57F357;
        int acc = 207090519;
        int i = 0;

        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];

        while (i < length) {
            int v = values[i];
            acc = mixed ^ Integer.highestOneBit(v) ^ acc;
            int scaled = (acc + seed) * 383;
            ctx = ctx + (((seed + acc) * 191) + (Integer.reverseBytes(v) ^ scaled));

            int repeat = 1;
            while (repeat-- > 0) {
                ctx ^= (ctx | ctx) ^ ctx & 0x2C3;
                acc = acc * ctx + ((acc | acc) ^ acc & 0x378);
            }

            mixed = ctx ^ acc ^ ((ctx | scaled) ^ ctx & 0x278);
            int j = 0;
            while (j < 3) {
                // ctx + j may overflow, and the comparison is on wrapped ints.
                if (ctx + j >= acc) {
                    acc = acc ^ ((mixed | ctx) ^ (mixed & 0x60));
                } else {
                    ctx = ctx + (mixed + ctx);
                }
                j++;
            }

            out[i] = Integer.rotateLeft(acc, 28) ^ ctx ^ mixed;
            i++;
        }

        // Insertion sort: gap indexes the element being inserted, and larger elements to its left
        // (smaller ones, when descending) shift one place right. The strict comparison keeps equal
        // values in their first relative order. With at most 32 items the quadratic cost stays
        // small.
        int gap = 1;
        while (gap < length) {
            int temp = out[gap];
            int k = gap - 1;
            while (k >= 0 && (asc ? (out[k] > temp) : (out[k] < temp))) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = temp;
            gap++;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, read from the last back to the first, into chunks. Each
     * character is appended, and the chunk closes when the derived bits are zero. "abc" is visited
     * as c, b, a, so joining the chunks gives the capped text reversed. No chunk is empty, and
     * null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int mixed = 0xC57F1D1 ^ Integer.reverse(state);

        String s = (text == null) ? "" : text;
        int length = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        int i = 0;
        while (i < length) {
            char c = s.charAt(length - 1 - i);

            int shift = mixed & 31;
            int acc = state + state - (state >>> shift);
            mixed = (Integer.highestOneBit(c) ^ acc) - Integer.rotateRight(state, shift);
            state -= Integer.rotateRight(state, acc & 31) - (acc + mixed);

            int repeat = 3;
            while (repeat-- > 0) {
                acc = mixed * state;
                mixed ^= ((acc | acc) ^ acc & 0x1D9) - (Integer.highestOneBit(seed) ^ state);
            }

            builder.append(c);

            // & 6 tests bits 1 and 2. The chunk closes only when both are clear, after the current
            // character has been added.
            int bits = (Integer.rotateLeft(acc, 29) - mixed ^ state) & 6;
            if (bits == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }

            i++;
        }

        // Flushes the last open chunk. It is skipped when the final character already closed one,
        // so no empty string is added.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        // The array is sized to the list, so toArray fills and returns that same array.
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Hashes at most the top-left 16 by 16 cells like hashMatrix, with its own per-cell mixing and
     * a 22-bit rotation in the high word. Null rows are skipped.
     */
    public long checksumMatrix(int[][] matrix) {
        int ctx = seed;
        int mixed = Integer.bitCount(ctx) ^ 0xC57F2E9;
        int acc = 207090409;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int i = 0;
        while (i < rows) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int j = 0;
                while (j < cols) {
                    int v = matrix[i][cols - 1 - j];

                    int step = acc - (mixed - seed + (seed ^ ctx));
                    int spread = ctx ^ ((ctx + ctx) * 729 ^ mixed - ctx);
                    acc = step - ((spread >>> (step & 31)) + (spread ^ v));

                    int k = 0;
                    // Two rounds, shifting acc left by 0 and then by 1.
                    while (k < 2) {
                        acc -= (seed ^ acc) + (acc << (k & 31));
                        k++;
                    }

                    ctx = (mixed | acc) ^ mixed & 0x374;
                    Integer.rotateRight(acc, v & 31);

                    int l = 0;
                    // acc and ctx do not change inside this loop, so it adds acc ^ ctx to mixed
                    // three times, with int wraparound.
                    while (l < 3) {
                        mixed = mixed + (acc ^ ctx);
                        l++;
                    }

                    j++;
                }
            }
            i++;
        }

        long hi = (long) (Integer.rotateLeft(acc, 22) ^ ctx ^ mixed) << 32;
        return hi ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Places the first 32 values, read from last to first, under keys 0 to 13 of a TreeMap. Each
     * stored item is value ^ mixed.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod(int[] values) {
        int ctx = seed;
        int mixed = Integer.reverse(ctx) ^ 0xC57F346;
        int acc = 207090502;
        int i = 0;

        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        while (i < length) {
            int value = values[length - 1 - i];

            int tmp = mixed ^ (seed + acc) * 79 - ctx * value;
            acc += (acc + tmp) * 723;
            ctx += tmp * tmp - ((tmp | ctx) ^ tmp & 0x3D3);

            int repeat = 2;
            // Two rounds. repeat reads 1 and then 0 and serves as both the shift and the
            // comparison bound.
            while (repeat-- > 0) {
                int shift = repeat & 31;
                if (Integer.rotateRight(ctx, shift) > repeat) {
                    acc -= acc ^ acc;
                } else {
                    ctx -= acc + acc - (acc >>> shift);
                }
            }

            // tmp is shifted by its own low five bits.
            mixed = tmp - (tmp << (tmp & 31));

            int bucket = ((Integer.rotateLeft(acc, 31) + mixed ^ ctx) & 0x7fffffff) % 14;

            List<Integer> bucketValues = out.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                out.put(bucket, bucketValues);
            }
            bucketValues.add(value ^ mixed);

            i++;
        }

        return out;
    }

    /**
     * Chunks the text the same way as splitChunks, reading backwards and closing a chunk on a zero
     * test, but with its own state. Here a chunk closes when bit 1 of the derived word is clear.
     */
    public List<String> splitTokens(String text) {
        int ctx = seed;
        int mixed = Integer.reverse(ctx) ^ 0xC57F394;
        int acc = 207090580;

        String s = (text == null) ? "" : text;
        int length = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        int i = 0;
        while (i < length) {
            char c = s.charAt(length - 1 - i);

            int step = (mixed ^ acc) + acc * acc;
            int tmp = acc ^ step - ctx + (step << (acc & 31));
            mixed = step + step;

            // (tmp + c) * 93 is masked to two bits, and the values 2 and 3 share the default.
            int bits = (tmp + c) * 93 & 3;
            switch (bits) {
                case 0:
                    mixed ^= (tmp + ctx) * 683 + (tmp ^ mixed);
                    break;
                case 1:
                    mixed -= mixed;
                    break;
                default:
                    tmp ^= Integer.reverseBytes(mixed) ^ mixed;
                    break;
            }

            ctx = tmp - tmp + (ctx >> (tmp & 31));
            // The equality is on exact ints, so this branch runs only when bitCount(c) ^ mixed is
            // 27.
            if ((Integer.bitCount(c) ^ mixed) == 27) {
                tmp += Integer.bitCount(tmp) ^ ctx;
                ctx += mixed - tmp + (tmp - mixed);
            } else {
                mixed = tmp - c ^ mixed;
            }

            acc = (tmp ^ Integer.reverse(c)) + (ctx + tmp) * 459;

            builder.append(c);

            int low = (Integer.rotateLeft(acc, 22) ^ ctx ^ mixed) & 2;
            if (low == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }

            i++;
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        return out;
    }

    /**
     * Chunks the text the same way as splitChunks, reading backwards, with its own state. A chunk
     * closes when the low bit of the derived word is 0.
     */
    public String[] splitWords(String text) {
        int ctx = seed;
        int mixed = Integer.reverseBytes(ctx) ^ 0xC57F1E1;
        int acc = 207090145;

        String s = (text == null) ? "" : text;
        int length = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        int i = 0;
        while (i < length) {
            char c = s.charAt(length - 1 - i);

            int repeat = 4;
            // Four passes, with repeat reading 4, 3, 2 and 1, each value added into the new ctx.
            do {
                int step = ctx ^ (acc ^ c);
                ctx = step ^ acc + repeat + acc * step;
            } while (--repeat > 0);

            int low = Integer.lowestOneBit(seed) ^ acc;
            int rotated = Integer.rotateRight(acc, mixed & 31) ^ low;
            mixed = rotated + (rotated ^ ctx ^ ctx + rotated);

            int spread = ctx + (acc - c);
            int k = 0;
            // Four rounds that rework spread; acc is fixed during them.
            while (k < 4) {
                int step = spread - (mixed * acc ^ acc * spread);
                spread = step + (acc - acc + (step >> (acc & 31)));
                k++;
            }

            ctx = spread * c;
            acc -= mixed + c - (ctx << (ctx & 31));

            builder.append(c);

            int bits = (Integer.rotateLeft(acc, 30) + mixed ^ ctx) & 1;
            if (bits == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }

            i++;
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Chunks the text the same way as splitChunks, reading backwards, with its own state. A chunk
     * closes when bits 0 and 2 of the derived word are both clear.
     */
    public String[] splitLines(String text) {
        int ctx = seed;
        int acc = 0xC57F1E8 ^ Integer.reverse(ctx);

        String s = (text == null) ? "" : text;
        int length = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        int i = 0;
        while (i < length) {
            char c = s.charAt(length - 1 - i);

            int cleared = ctx ^ ctx;
            ctx = acc - cleared;
            int step = cleared - (ctx * acc + (Integer.lowestOneBit(acc) ^ cleared));

            if ((ctx ^ ctx) > acc) {
                step ^= ((acc | acc) ^ acc & 0xB7) - (ctx - acc);
                acc ^= (step | c) ^ step & 0x2F0;
            } else {
                ctx = ctx - (acc - step);
            }

            int spread = step - (acc - step);
            acc ^= spread * c - (Integer.reverseBytes(spread) ^ acc);

            int j = 0;
            while (j < 2) {
                // acc * ctx may overflow, and the signed comparison uses the wrapped product.
                if (acc * ctx > ctx) {
                    ctx = ctx ^ (ctx << (spread & 31));
                } else {
                    spread = (seed | ctx) ^ ctx & 0x2CA;
                }
                j++;
            }

            builder.append(c);

            // & 5 tests bits 0 and 2.
            int bits = (Integer.rotateLeft(spread, 3) + acc ^ ctx) & 5;
            if (bits == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }

            i++;
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Scans the first 32 values, computes a code per position, and returns the last index whose
     * code equals target, or -1. The state starts from seed ^ target.
     */
    public int indexOfValue(int[] values, int target) {
        int state = seed ^ target;
        int mix = Integer.reverseBytes(state) ^ 0xC57F2E5;
        int acc = 207090405;
        int result = -1;

        int length = values == null ? 0 : Math.min(values.length, 32);

        int i = 0;
        while (i < length) {
            int v = values[i];

            int step = acc + (Integer.bitCount(v) ^ acc);
            int spread = state ^ ((mix | step) ^ mix & 0x5A) - (step - seed);

            int repeat = 2;
            while (repeat-- > 0) {
                // step * step may overflow, so the test uses the wrapped product.
                if (step * step >= step) {
                    mix -= spread + seed - (mix >> (seed & 31));
                } else {
                    step = step + mix ^ mix << (repeat & 31);
                }
            }

            repeat = 4;
            // Four rounds in which acc and mix feed each other.
            do {
                acc = (seed | mix) ^ mix & 0x39E ^ mix + spread;
                mix = mix ^ acc ^ acc >>> (acc & 31);
            } while (--repeat > 0);

            state = spread - (Integer.rotateLeft(acc, spread & 31) ^ Integer.rotateLeft(mix, seed & 31));

            int computed = Integer.rotateLeft(acc, 11) + mix ^ state;
            if (computed == target) {
                result = i;
            }

            i++;
        }

        return result;
    }

    /**
     * Chunks the text the same way as splitChunks, reading backwards, with its own state. A chunk
     * closes when the two low bits of the derived word are zero.
     */
    public String[] splitFields(String text) {
        int ctx = seed;
        int mixed = Integer.reverseBytes(ctx) ^ 0xC57F4BD;
        int acc = 207090877;

        String s = (text == null) ? "" : text;
        int length = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        int i = 0;
        while (i < length) {
            char c = s.charAt(length - 1 - i);

            int step = mixed + (Integer.rotateRight(acc, ctx & 31) - (ctx - seed));
            int doubled = ctx + ctx ^ (acc ^ Integer.lowestOneBit(ctx));
            int spread = step - (step << (c & 31));

            int repeat = 4;
            // Four passes building ctx from spread, c and doubled.
            do {
                int tmp = ((spread | c) ^ spread & 0x3C9) - (Integer.reverse(c) ^ spread);
                ctx = tmp - (doubled + seed ^ spread - spread);
            } while (--repeat > 0);

            mixed = (ctx + seed) * 521 - (spread & 0x9E ^ (seed | spread));
            acc = Integer.bitCount(c) ^ doubled ^ doubled;

            builder.append(c);

            int bits = (Integer.rotateLeft(acc, 16) + mixed ^ ctx) & 3;
            if (bits == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }

            i++;
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Returns count 64-bit values, with count clamped to 0..64, and count xored into the starting
     * state. A negative count gives an empty list.
     */
    public List<Long> generateSequence(int count) {
        int ctx = seed ^ count;
        int mixed = Integer.bitCount(ctx) ^ 0xC57F238;
        int acc = 207090232;

        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));

        int i = 0;
        while (i < length) {
            Integer.reverseBytes(acc);

            int repeat = 4;
            while (repeat-- > 0) {
                acc = acc + (Integer.reverse(acc) ^ acc);
            }

            // Int shifts use only the low five bits of the distance, so for i = 33 acc shifts by
            // 1, not 33.
            int base = acc << (i & 31);

            repeat = 2;
            // Two passes; each picks its update of mixed by a signed comparison.
            do {
                if (((seed | base) ^ base & 0x2D3) > mixed) {
                    mixed ^= (Integer.reverseBytes(base) ^ ctx) - (seed + base) * 621;
                } else {
                    mixed += mixed + ctx ^ (Integer.highestOneBit(base) ^ ctx);
                }
            } while (--repeat > 0);

            acc = base - (((mixed | ctx) ^ mixed & 0x95) - (ctx - mixed));
            ctx -= mixed - acc;

            long hi = (long) (Integer.rotateLeft(acc, 16) - mixed ^ ctx) << 32;
            out.add(hi ^ (acc & 0xFFFFFFFFL));

            i++;
        }

        return out;
    }

    /**
     * Scales the first 32 doubles the same way as scaleDoubles, using its own state updates and a
     * 15-bit rotation when deriving bits.
     */
    public double[] weightDoubles(double[] values) {
        int ctx = seed;
        int mixed = Integer.bitCount(ctx) ^ 0xC57F439;
        int acc = 207090745;
        int i = 0;

        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];

        while (i < length) {
            int v = (int) Double.doubleToLongBits(values[i]);

            int step = acc + (acc + acc) * 823;
            mixed ^= ctx ^ mixed;

            int repeat = 3;
            do {
                // Three passes. The ternary adds either mixed shifted logically by the value's low
                // five bits, or seed + ctx, depending on a signed comparison.
                mixed += Integer.rotateRight(ctx, ctx & 31) < step ? mixed >>> (v & 31) : seed + ctx;
            } while (--repeat > 0);

            acc = ctx - mixed;

            int bits = (Integer.rotateLeft(acc, 15) - mixed ^ ctx) & 0x7f;
            out[i] = values[i] * (bits + 1.0) / (Math.abs((double) mixed) + 1.0);

            i++;
        }

        return out;
    }

    /**
     * Hashes up to 64 characters, from last to first. The start state is seedVal xored with the
     * field seed, so the same text under two seedVal values hashes differently. Null text hashes
     * like the empty string.
     */
    public int hashString(String text, int seedVal) {
        int state = seedVal ^ seed;
        int mix = Integer.reverse(state) ^ 0xC57F4D0;
        int acc = 207090896;

        String s = (text == null) ? "" : text;
        int length = Math.min(s.length(), 64);

        int i = 0;
        while (i < length) {
            char c = s.charAt(length - 1 - i);

            int step = mix - (Integer.rotateLeft(mix, mix & 31) ^ mix * state);
            // + binds tighter than >>>, so the whole sum state + (bitCount(c) ^ acc) is shifted
            // right logically by seed & 31.
            state = state + (Integer.bitCount(c) ^ acc) >>> (seed & 31);

            int repeat = 2;
            while (repeat-- > 0) {
                // Integer.reverse moves bit 0 to bit 31, so repeat = 1 gives Integer.MIN_VALUE and
                // repeat = 0 gives 0 before the xor with acc.
                if ((Integer.reverse(repeat) ^ acc) < state) {
                    acc += state ^ step;
                } else {
                    step ^= (acc + step) * 463 ^ (Integer.highestOneBit(repeat) ^ state);
                }
            }

            if (Integer.rotateLeft(step, seed & 31) >= step) {
                int base = acc - (Integer.highestOneBit(seed) ^ acc);
                acc = base + (base * base ^ (Integer.highestOneBit(seed) ^ step));
            } else {
                state += step - c;
            }

            mix = step - ((acc ^ state) + (c + step));

            i++;
        }

        // Computes (rotateLeft(acc, 13) - mix) ^ state, since - binds tighter than ^.
        return Integer.rotateLeft(acc, 13) - mix ^ state;
    }

    /**
     * Returns count 64-bit values, with count clamped to 0..64 and xored into the starting state.
     * step counts down from length - 1.
     */
    public List<Long> generateHashes(int count) {
        int ctx = seed ^ count;
        int mixed = Integer.reverse(ctx) ^ 0xC57F3D3;
        int acc = 207090643;

        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));

        int i = 0;
        while (i < length) {
            int step = length - 1 - i;

            acc ^= (acc | acc) ^ acc & 0x152;
            int mix = mixed ^ ((ctx | acc) ^ ctx & 0x6A);

            int repeat = 2;
            // Two rounds folding seed into mix and acc.
            while (repeat-- > 0) {
                mix ^= acc - seed;
                acc -= seed * acc;
            }

            mixed = mix ^ ((step | mix) ^ mix & 0x20B ^ ctx + mix);

            long out64 = (long) (Integer.rotateLeft(acc, 15) - mixed ^ ctx) << 32;
            out64 = out64 ^ (acc & 0xFFFFFFFFL);
            out.add(out64);

            i++;
        }

        return out;
    }

    /**
     * Counts the first 32 items under derived keys. Each key is the trimmed item followed by a hex
     * suffix from 0 to 1f taken from running state, so equal items can land under different keys.
     * A null item uses hash 0 and an empty prefix. Keys appear in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int ctx = seed;
        int mixed = Integer.reverse(ctx) ^ 0xC57F489;
        int acc = 207090825;

        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        int i = 0;
        while (i < length) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();

            int base = acc + (acc * mixed - (Integer.reverseBytes(h) ^ mixed));

            int j = 0;
            while (j < 2) {
                // The product wraps, and the test is exact inequality with 4.
                if ((mixed + j) * 899 != 4) {
                    ctx ^= (Integer.reverse(h) ^ ctx) - (ctx ^ mixed);
                } else {
                    ctx -= Integer.bitCount(mixed) ^ base;
                }
                j++;
            }

            int delta = ctx - mixed;
            // delta & 3 is in 0..3 even when delta is negative; -1 & 3 is 3.
            switch (delta & 3) {
                case 0:
                    mixed ^= mixed + mixed + (seed + ctx) * 259;
                    break;
                case 1:
                    Integer.rotateLeft(ctx, base & 31);
                    break;
                case 2:
                    ctx -= mixed - ctx ^ delta;
                    break;
                default:
                    ctx += Integer.reverseBytes(seed) ^ mixed;
                    break;
            }

            mixed ^= ctx;
            acc = (Integer.rotateLeft(ctx, ctx & 31) ^ ctx >> (h & 31)) + (seed + mixed);

            // & 31 limits the suffix to 0..31, printed as 0 through 1f.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 16) - mixed ^ ctx) & 31);

            // A new key starts at 1, and an existing count goes up by 1.
            Integer cur = out.get(key);
            if (cur == null) {
                out.put(key, 1);
            } else {
                out.put(key, cur + 1);
            }

            i++;
        }

        return out;
    }

    /**
     * Scrambles the first 32 values into new ints and insertion-sorts them. The order is ascending
     * when reverse is false and descending when true, and equal values keep their relative order.
     */
    public int[] sortCopy(int[] values, boolean reverse) {
        int ctx = seed;
        int acc = Integer.reverseBytes(ctx) ^ 0xC57F1FD;
        int mix = 207090173;
        int i = 0;

        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];

        while (i < length) {
            int v = values[i];

            int shift = acc & 31;
            Integer.rotateLeft(mix, shift);
            int k = 0;
            // Four rounds squaring mix and adding a rotation of acc.
            while (k < 4) {
                mix = mix * mix + Integer.rotateLeft(acc, shift);
                k++;
            }

            // The low five bits of the value set both shifts below; the >>> fills with zeros and
            // the >> keeps the sign.
            int valueShift = v & 31;
            mix = mix - ((mix ^ ctx) + (ctx >>> valueShift));
            ctx = ctx - (mix >> valueShift);
            acc ^= (v | acc) ^ acc & 0x1CF ^ (Integer.bitCount(ctx) ^ mix);

            out[i] = Integer.rotateLeft(mix, 3) - acc ^ ctx;
            i++;
        }

        // Insertion sort over the scrambled values, with idx as the element being inserted.
        int idx = 1;
        while (idx < length) {
            int temp = out[idx];
            int j = idx - 1;
            while (j >= 0 && (reverse ? (out[j] < temp) : (out[j] > temp))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = temp;
            idx++;
        }

        return out;
    }

    /**
     * Scans the first 32 values and returns the last index whose derived code equals target, or -1
     * if none.
     */
    public int findIndexAlt(int[] values, int target) {
        int state = seed ^ target;
        int mix = Integer.bitCount(state) ^ 0xC57F2B3;
        int acc = 207090355;
        int result = -1;

        int length = values == null ? 0 : Math.min(values.length, 32);

        int i = 0;
        while (i < length) {
            int v = values[i];

            int step = acc - state - (acc + mix);
            acc = (step | step) ^ step & 0x368;
            int spread = mix + ((state ^ seed) - mix * state) ^ (seed * state ^ state * v);

            int repeat = 2;
            // Two rounds in which acc and state feed each other.
            while (repeat-- > 0) {
                acc = (acc & 0xDB ^ (acc | spread)) - (state ^ spread);
                state = state ^ (seed + acc);
            }

            mix = spread ^ (Integer.highestOneBit(v) ^ spread ^ spread << (acc & 31));

            int computed = Integer.rotateLeft(acc, 7) ^ state ^ mix;
            if (computed == target) {
                result = i;
            }

            i++;
        }

        return result;
    }

    /**
     * Scans the first 32 values and returns the last index whose derived code equals target, or -1
     * if none.
     */
    public int findIndexOf4(int[] values, int target) {
        int state = seed ^ target;
        int mix = 0xc57f1ee ^ Integer.reverse(state);
        int result = -1;

        int length = values == null ? 0 : Math.min(values.length, 32);

        int i = 0;
        while (i < length) {
            int v = values[i];

            // The value enters this signed comparison, and only the true branch changes mix.
            if (((state | v) ^ state & 0x3b1) < state) {
                mix ^= seed * state ^ (mix ^ v);
            }

            // A new four-element array is built for each value from v, state, mix and acc.
            int[] nums = new int[4];
            int shift = state & 31;
            int acc = (mix >>> (mix & 31)) + (mix << shift);
            nums[0] = Integer.reverseBytes(v) ^ state;
            nums[1] = mix - v;
            nums[2] = Integer.reverse(state) ^ mix;
            nums[3] = acc >>> shift;

            int j = 0;
            while (j < 4) {
                state = nums[j] ^ acc;
                j++;
            }

            mix ^= (mix ^ acc) - (state >> (v & 31));

            int computed = Integer.rotateLeft(acc, 30) - mix ^ state;
            if (computed == target) {
                result = i;
            }

            i++;
        }

        return result;
    }

    /**
     * Builds a new HashMixer10 on every call and uses its mixOne result as base. After that, the
     * result depends only on base and seed through fixed steps.
     */
    public int mixWithMixer(int input) {
        HashMixer10 mixer = new HashMixer10();
        int base = mixer.mixOne(input);

        int state = seed ^ base;
        int mix = Integer.bitCount(state) ^ 0xc57f3df;

        int step = mix - (mix + mix) * 27;
        int acc = Integer.rotateLeft(207090655, (step ^ (step + step) * 81) & 31) ^ seed + state;
        Integer.rotateRight(state, base & 31);
        Integer.bitCount(207090655);

        int i = 0;
        // Three rounds of the same update to acc.
        while (i < 3) {
            acc = acc - (Integer.bitCount(207090655) ^ acc);
            i++;
        }

        // Int arithmetic wraps, so the sums here may overflow freely before the rotation.
        return Integer.rotateLeft(207090655 + (207090655 - base + Integer.rotateLeft(state, 31)), 13) - acc ^ state;
    }

    /**
     * Fills 12 buckets, adding 1 to 4 to one bucket for each of the first 64 character positions.
     * Null or empty text gives twelve zeros.
     */
    public int[] histogramWords12(String text) {
        int ctx = seed;
        Integer.reverseBytes(ctx);

        String s = (text == null) ? "" : text;
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        int acc = 207090351;

        int i = 0;
        while (i < length) {
            s.charAt(length - 1 - i);

            ctx -= seed + acc ^ (ctx + acc) * 205;

            int k = 3;
            int step;
            // The do-while runs with k = 3, 2 and 1, and step keeps its last value of seed * acc.
            do {
                step = seed * acc;
                ctx = ctx + (ctx + k) * 295 + (step - ctx);
            } while (--k > 0);

            acc = acc - ((acc + acc) + (step - ctx));
            step = step - (ctx - acc);

            int tmp = step + (acc * acc + (Integer.reverseBytes(step) ^ ctx));
            // % 12 on the sign-cleared word gives 0..11.
            int bucket = ((Integer.rotateLeft(acc, 19) + tmp ^ ctx) & 0x7fffffff) % 12;

            buckets[bucket] += (3 & tmp) + 1;

            i++;
        }

        return buckets;
    }

    /**
     * Copies meta into a new LinkedHashMap in iteration order, with keys renamed to prefix + key +
     * a hex digest and values passed through String.valueOf. Null meta gives an empty map, and a
     * null prefix counts as empty.
     */
    public Map<String, String> prefixMapValues(Map<String, String> meta, String prefix) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xC57F119;
        int acc = 207089945;

        Map<String, String> out = new LinkedHashMap<>();
        if (meta == null) {
            return out;
        }

        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : meta.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();

            int repeat = 3;
            // Three rounds mixing the key's hashCode into acc and doubling state's seed mix.
            while (repeat-- > 0) {
                acc = acc - h ^ acc + acc;
                state = state + (seed ^ state);
            }

            int shift = h & 31;
            int rotated = Integer.rotateRight(acc, shift);
            acc = (Integer.lowestOneBit(acc) ^ state) + rotated;

            int square = mix ^ mix * mix;
            state = state ^ Integer.rotateLeft(acc, shift);

            mix = state * acc - (square & 0x37F ^ (h | square));

            String val = String.valueOf(entry.getValue());
            int digest = Integer.rotateLeft(acc, 29) - mix ^ state;

            // A later entry whose new key matches an earlier one replaces it.
            out.put(p + k + Integer.toHexString(digest), val);
        }

        return out;
    }

    /**
     * Runs input ^ seed through a three-way branch and four fixed rounds to produce one int.
     */
    public int mixValue(int input) {
        int state = input ^ seed;
        int mix = Integer.bitCount(state) ^ 0xC57F218;
        // Equals 207090200 * (1 - input) with int wraparound, so input = 1 gives 0.
        int acc = 207090200 - input * 207090200;

        // The low two bits of the rotated acc pick the branch, and 2 and 3 share the default. With
        // acc = 0 every rotation is 0, so case 0 runs and acc becomes state.
        switch (Integer.rotateRight(acc, seed & 31) & 3) {
            case 0:
                acc = state - acc;
                break;
            case 1:
                acc ^= (state | state) ^ state & 0x26 ^ Integer.rotateLeft(mix, seed & 31);
                break;
            default:
                mix += (seed + mix) * 723;
                break;
        }

        int step = acc - ((Integer.reverse(state) ^ mix) - (mix + acc));
        int stride = ((state | step) ^ state & 0xE2) - Integer.rotateRight(state, step & 31);
        int blend = state ^ (step ^ state ^ step - seed);

        int i = 0;
        // Four rounds; stride stays fixed during them.
        while (i < 4) {
            step = step ^ (((stride + stride) * 359) - ((step + stride) * 29));
            i++;
        }

        return stride ^ (blend ^ Integer.rotateLeft(step, 26));
    }

    /**
     * Counts the first 64 characters into 6 buckets. Each character adds 1 to 4 to one bucket, and
     * null or empty text gives six zeros.
     */
    public int[] charHistogram6(String text) {
        int seedLocal = seed;
        int state = Integer.bitCount(seedLocal) ^ 0xC57F291;

        String s = (text == null) ? "" : text;
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[6];

        int i = 0;
        while (i < length) {
            char c = s.charAt(i);

            int repeat = 2;
            // Two rounds. The signed sum test decides whether state or seedLocal changes.
            while (repeat-- > 0) {
                int sum = seedLocal + state;
                if (sum <= 207090321) {
                    state = state - ((0xC57F291 ^ c) - (state + 207090321) * 523);
                } else {
                    seedLocal = seedLocal + (sum ^ (Integer.reverseBytes(seed) ^ state));
                }
            }

            state = state ^ 0x4E8F74AE;
            int mixed = seedLocal - (seedLocal - seedLocal + (seedLocal ^ seed)) + c;
            seedLocal = mixed + ((mixed | seed) ^ mixed & 0x396);

            // % 6 on the sign-cleared word gives 0..5.
            int bucket = ((Integer.rotateLeft(207090321, 7) ^ seedLocal ^ state) & 0x7fffffff) % 6;

            buckets[bucket] += (state & 0x3) + 1;

            i++;
        }

        return buckets;
    }

    /**
     * Returns one scrambled int for each of the first 32 values, with state carried across
     * positions so that out[i] can depend on earlier values.
     */
    public int[] scrambleInts(int[] values) {
        int ctx = seed;
        int mixed = Integer.reverse(ctx) ^ 0xC57F44E;
        int acc = 207090766;
        int i = 0;

        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];

        while (i < length) {
            int v = values[i];

            mixed = mixed * seed - (acc ^ Integer.highestOneBit(v));
            int high = Integer.highestOneBit(mixed) ^ ctx ^ (mixed ^ v);
            int spread = ctx ^ Integer.reverse(mixed) ^ high;
            acc = (mixed + seed) * 273 - (spread ^ seed);
            // >>> shifts in zeros, so ctx here is non-negative unless the shift is 0.
            ctx = acc >>> (v & 31);

            // ctx * seed may overflow, but & 3 still gives 0..3.
            switch (ctx * seed & 3) {
                case 0:
                    ctx = acc >>> (seed & 31);
                    break;
                case 1:
                    mixed ^= (ctx ^ seed) + (seed + ctx) * 275;
                    break;
                case 2:
                    ctx = (mixed + ctx) * 407 ^ ctx;
                    break;
                default:
                    ctx = acc - v ^ ctx;
                    break;
            }

            // A new two-element array per value; the loop below folds each term into mixed.
            int[] terms = {ctx - ctx, acc * mixed};
            int j = 0;
            while (j < 2) {
                mixed ^= acc * mixed - (ctx - terms[j]);
                j++;
            }

            out[i] = Integer.rotateLeft(acc, 27) ^ ctx ^ mixed;
            i++;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, read front to back, into chunks, so joining them gives the
     * capped text unchanged. A chunk closes when bit 2 of the derived word is clear. No chunk is
     * empty.
     */
    public String[] splitSegments(String text) {
        int ctx = seed;
        int mixed = Integer.bitCount(ctx) ^ 0xC57F1B1;
        int acc = 207090097;

        String s = (text == null) ? "" : text;
        int length = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        int i = 0;
        while (i < length) {
            char c = s.charAt(i);

            int step = ctx ^ (Integer.reverseBytes(seed) ^ mixed ^ mixed - c);
            int spread = step + ((Integer.highestOneBit(seed) ^ acc) - (step + mixed));
            int high = Integer.highestOneBit(acc) ^ spread;
            int shift = acc & 31;
            int tmp = spread ^ high - Integer.rotateLeft(spread, shift);

            // The two low bits of the rotated acc choose one of four updates.
            switch (Integer.rotateLeft(acc, shift) & 3) {
                case 0:
                    acc -= acc * tmp ^ ((mixed | c) ^ mixed & 0x1E2);
                    break;
                case 1:
                    acc = ((tmp | c) ^ tmp & 0x2F1) - (acc & 0xDD ^ (acc | acc));
                    break;
                case 2:
                    acc += mixed * tmp ^ acc + acc;
                    break;
                default:
                    tmp ^= (mixed << (seed & 31)) + ((acc | mixed) ^ acc & 0xE6);
                    break;
            }

            ctx = tmp + (acc << (seed & 31));
            mixed *= mixed;

            builder.append(c);

            int bits = (Integer.rotateLeft(acc, 5) ^ ctx ^ mixed) & 4;
            if (bits == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }

            i++;
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Mixes a, b and seed through short loops and a branch, then xors the GCD of two biased
     * magnitudes with that state.
     */
    public long gcdReducePair(int a, int b) {
        int state = a ^ b ^ seed;
        int acc = 207090224;
        int mix = Integer.reverse(state) ^ 0xC57F230;

        int repeat = 3;
        // Three rounds; inside the body repeat reads 2, 1 and 0 and also serves as the comparison
        // bound.
        while (repeat-- > 0) {
            if ((Integer.reverse(acc) ^ acc) < repeat) {
                acc += (mix | a) ^ mix & 0x174;
            } else {
                acc -= (acc | repeat) ^ acc & 0x292;
            }
        }

        int step = (state ^ Integer.bitCount(a)) + Integer.rotateLeft(acc, seed & 31);
        // & 3 picks a case, and 2 and 3 share the default.
        switch (3 & (Integer.highestOneBit(a) ^ mix)) {
            case 0:
                acc ^= Integer.lowestOneBit(acc) ^ acc ^ seed + acc;
                break;
            case 1:
                step = (acc | mix) ^ acc & 0x304;
                break;
            default:
                acc -= step * a ^ (Integer.reverseBytes(seed) ^ step);
                break;
        }

        int spread = mix - (mix + acc - (step + acc));
        int result = step + (Integer.lowestOneBit(step) ^ spread);

        // The added 1 keeps both operands at least 1, so the loop begins with a non-zero divisor.
        long div = Math.abs((long) a) + (result & 0xff) + 1L;
        long mod = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two biased magnitudes
        while (mod != 0) {
            long r = div;
            div = mod;
            mod = r % mod;
        }

        // Xors div with result, the rotated acc and spread. The int part is sign-extended to long
        // before the xor.
        return div ^ (result ^ Integer.rotateLeft(acc, 30) ^ spread);
    }
}
