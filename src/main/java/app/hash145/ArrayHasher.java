package app.hash145;

import hashing.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing over scalars, arrays, strings and matrices.
 *
 * <p>Arrays are read up to 32 entries, strings up to 64 characters and
 * matrices up to 16 by 16 cells; {@code null} inputs count as empty.</p>
 */
public final class ArrayHasher {

    /**
     * Most methods read seed more than once per call, several of them inside loops. Results are
     * repeatable only while the field keeps one value for the whole call.
     */
    public int seed = 154982;
    public final long key;

    public ArrayHasher() {
        key = 501238700L;
    }

    /**
     * Returns one mixed int per input entry, for at most 32 entries. State carries over from entry
     * to entry, so each output depends on every earlier entry, and reordering the input changes
     * later outputs.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int right = 501239423;
        int left = bitCount ^ 0x1de04e7f;
        // Entries after index 31 are ignored, so arrays that differ only there give the same
        // output. A null array counts as empty.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] hashes = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int branch = (Integer.lowestOneBit(right) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        left ^= right ^ state;
                    } else {
                        state += right * state ^ (state ^ left);
                    }
                } else {
                    right += (state + right) * 731;
                }
            } else {
                right -= (right | value) ^ right & 0x1bf;
            }
            int current = this.seed;
            // Only the low five bits of value choose the rotation. 5 and 37 both rotate by 5.
            int shift = value & 0x1f;
            state = Integer.rotateRight(state + (right - current ^ state + current), shift);
            int rotated = right + Integer.rotateLeft(right, shift);
            left = ((left | rotated) ^ rotated & 0x78) + (rotated + value);
            int sum = left + state;
            right = sum - sum;
            hashes[i] = Integer.rotateLeft(right, 22) ^ state ^ left;
        }
        return hashes;
    }

    /**
     * Folds at most the first 32 longs into one long. The loop walks those entries from last to
     * first, so a 40-entry array is read from index 31 down to 0, and indices 32 to 39 are never
     * read.
     */
    public long hashLongArray(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int right = 501239000;
        int left = reverse ^ 0x1de04cd8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // XOR of the high and low halves, the same fold Long.hashCode uses.
            // 0x0000000100000002L folds to 3, as does 3L, so those two longs feed identical values
            // here.
            int folded = (int) (value ^ value >>> 32);
            right ^= right - folded + ((left | right) ^ right & 0x358);
            int current = this.seed;
            left = state + current ^ right * right;
            state += (state + folded) * 641 - (current + right);
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(state, j & 0x1f) == 30) {
                    left ^= (right ^ folded) - (state + state);
                } else {
                    state -= Integer.rotateLeft(right, state & 0x1f) ^ right - j;
                }
            }
        }
        // Shift binds tighter than ^, and & binds tighter than ^, so the high word is the mixed
        // value and the low word is right. The mask stops right from sign-extending. With right =
        // -1 the low term is 0x00000000ffffffffL, while an unmasked -1L would also flip all 32
        // high bits.
        return (long) (Integer.rotateLeft(right, 9) ^ state ^ left) << 32 ^ right & 0xffffffffL;
    }

    /**
     * Mixes up to 32 entries, then sorts the mixed values, so the output no longer lines up with
     * input positions. A null or empty input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int right = 501239168;
        int left = bitCount ^ 0x1de04d80;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int diff = right - (left + state);
            int mixed = state ^ (Integer.rotateLeft(diff, value & 0x1f) ^ Integer.rotateRight(state, state & 0x1f));
            int rotated;
            int other;
            if (left == 21) {
                rotated = Integer.rotateRight(mixed, this.seed & 0x1f);
                other = (left | mixed) ^ left & 0x1cf;
            } else {
                rotated = left - diff;
                other = Integer.rotateRight(left, 0);
            }
            state = mixed ^ (rotated ^ other) ^ left + left;
            int rounds = 3;
            do {
                left = (diff ^ state) - (left + (Integer.reverseBytes(state) ^ state) ^ Integer.reverse(this.seed));
            } while (--rounds > 0);
            left += (value + diff) * 543 + (left + left) * 283;
            right = diff - diff * diff;
            out[i] = Integer.rotateLeft(right, 10) - left ^ state;
        }
        // Insertion sort, quadratic but bounded by 32 entries. The strict comparison stops the
        // shift at equal values, and descending only flips the comparison.
        for (int i = 1; i < out.length; i++) {
            int value = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < value : out[j] > value)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b, so combine(a, b) equals combine(b, a), and combine(a, a)
     * depends on seed alone.
     */
    public int combine(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int reversed = 0x1de04cc0 ^ Integer.reverse(mixed);
        Integer.rotateRight(reversed, this.seed & 0x1f);
        int folded = ((mixed | mixed) ^ mixed & 0xdf) + (reversed ^ mixed);
        for (int round = 4; round > 0; round--) {
        }
        int current = this.seed;
        int tail = folded ^ current;
        return mixed ^ Integer.rotateLeft(((current | tail) ^ tail & 0xf6) - (mixed - tail), 31) - folded;
    }

    /**
     * Folds at most the first 32 longs, in input order, each reduced to 32 bits as in
     * hashLongArray.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int right = 501238708;
        int left = reverseBytes ^ 0x1de04bb4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int base = (right << (state & 0x1f)) + right * state ^ state;
            int rounds = 4;
            int current;
            do {
                int doubled = right + (right ^ right);
                current = this.seed;
                right = (doubled >>> (current & 0x1f)) + base * left;
            } while (--rounds > 0);
            state = base - (right ^ current);
            int branch = Integer.rotateLeft(right, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            left -= this.seed + left;
                        } else {
                            right += (right + folded) * 757 + Integer.rotateLeft(state, this.seed & 0x1f);
                        }
                    } else {
                        int seedNow = this.seed;
                        right -= left + seedNow + (seedNow ^ state);
                    }
                } else {
                    int delta = (Integer.reverseBytes(this.seed) ^ right) - (left + folded) * 367;
                    left ^= delta;
                }
            } else {
                int delta = (right << (left & 0x1f)) + (Integer.lowestOneBit(left) ^ right);
                left ^= delta;
            }
            right -= right + state - (left - left);
            left = right * state + (Integer.lowestOneBit(folded) ^ state);
        }
        return (long) (Integer.rotateLeft(right, 18) ^ state ^ left) << 32 ^ right & 0xffffffffL;
    }

    /**
     * Returns the first 32 inputs, each multiplied by a factor derived from its bits and the
     * running state. The output length is at most 32.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int right = 501239499;
        int left = reverseBytes ^ 0x1de04ecb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern. Doubles that differ
            // only in sign, exponent or the top mantissa bits therefore give the same folded
            // value.
            int folded = (int) Double.doubleToLongBits(values[i]);
            int base = state ^ state + right;
            state = ((base | folded) ^ base & 0x1ad) + base * this.seed;
            for (int j = 0; j < 3; j++) {
                right = (state + left) * 355 - (Integer.lowestOneBit(right) ^ state);
                left -= (this.seed + right) * 971;
            }
            int current = this.seed;
            int branch = right + current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state *= current;
                        } else {
                            left -= Integer.rotateLeft(left, left & 0x1f) + ((state | state) ^ state & 0x3c6);
                        }
                    } else {
                        state = Integer.rotateLeft(right, folded & 0x1f) - Integer.rotateLeft(right, right & 0x1f);
                    }
                } else {
                    left = ((right | folded) ^ right & 0x173) + (left ^ state);
                }
            } else {
                state = Integer.highestOneBit(right) ^ right;
            }
            int product = left * right;
            right = Integer.rotateLeft(right, folded & 0x1f) ^ product;
            left = Integer.rotateLeft(right, state & 0x1f) - (left ^ right);
            // The numerator is 1 to 128 and the denominator is at least 1, so the factor lies
            // between 1/2147483649 and 128 and never divides by zero. Casting left to double
            // before Math.abs matters for Integer.MIN_VALUE, which the int form leaves negative.
            // The multiplication runs before the division, so a finite input above
            // Double.MAX_VALUE / 128 can become infinite. NaN stays NaN.
            scaled[i] = values[i] * (((Integer.rotateLeft(right, 21) - left ^ state) & 0x7f) + 1.0) / (Math.abs((double) left) + 1.0);
        }
        return scaled;
    }

    /**
     * Same shape as sortInts: mix up to 32 entries, then sort the mixed values in the chosen
     * direction.
     */
    public int[] orderInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int right = 501239192;
        int left = bitCount ^ 0x1de04d98;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mixed = left ^ (left + state) * 27 + (Integer.reverseBytes(left) ^ right);
            int current = this.seed;
            state ^= (mixed ^ value) + (state - current);
            int tmp;
            if (state - value != state) {
                int shift = state & 0x1f;
                right += value ^ right ^ right << shift;
                tmp = (mixed >> shift) + (Integer.reverseBytes(current) ^ right);
            } else {
                tmp = mixed - (mixed * state ^ mixed * mixed);
            }
            left = tmp ^ (state ^ tmp);
            right += right >> (right & 0x1f) ^ (right + state) * 779;
            out[i] = Integer.rotateLeft(right, 12) + left ^ state;
        }
        for (int i = 1; i < out.length; i++) {
            int value = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < value : out[j] > value)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = value;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 entries whose mixed value equals target. It
     * returns -1 when none matches or values is null. The loop keeps going after a match, so a
     * later match replaces an earlier one.
     */
    public int indexOfHash(int[] values, int target) {
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int right = 501239254;
        int left = reverseBytes ^ 0x1de04dd6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int atLeft = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            right ^= (left >>> (mixed & 0x1f)) - mixed * left;
            int swapped = Integer.reverseBytes(value) ^ right;
            left -= right >> (value & 0x1f);
            int folded = swapped ^ swapped + right;
            int branch = left + folded & 3;
            if (branch != 0) {
                if (branch != 1) {
                    left ^= seed ^ folded;
                } else {
                    left += seed * folded;
                }
            } else {
                right += Integer.highestOneBit(seed) ^ left;
            }
            mixed = folded ^ left + right;
            if ((Integer.rotateLeft(right, 31) + left ^ mixed) == target) atLeft = i;
        }
        return atLeft;
    }

    /**
     * Returns min(max(length, 0), 64) longs, so a negative length gives an empty list and 100
     * gives 64. length also seeds the mixing, so outputs for different lengths need not share a
     * prefix.
     */
    public List<Long> expandLongs(int length) {
        int mixed = this.seed ^ length;
        int reverse = Integer.reverse(mixed);
        int right = 501239100;
        int left = reverse ^ 0x1de04d3c;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int j = 0; j < count; j++) {
            // Runs from count - 1 down to 0, so the shift at each position depends on the total
            // count.
            int shift = count - 1 - j;
            int rounds = 2;
            do {
                if (right * left >= right) {
                    mixed += right - this.seed;
                } else {
                    right -= (this.seed + left) * 857;
                }
            } while (--rounds > 0);
            int shifted = left ^ right >>> (shift & 0x1f);
            int masked = shifted & 0x349 ^ (shifted | shifted);
            int current = this.seed;
            int product = masked ^ masked * current;
            left = product - product;
            mixed = current * right - (mixed >>> (mixed & 0x1f));
            out.add(Long.valueOf((long) (Integer.rotateLeft(right, 15) - left ^ mixed) << 32 ^ right & 0xffffffffL));
        }
        return out;
    }

    /**
     * Keys are the trimmed entry plus a hex suffix from 0 to 1f, and values are occurrence counts.
     * LinkedHashMap keeps the order in which each label first appeared.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String entry = values[i];
            if (entry != null) {
                entry.hashCode();
            }
            for (int j = 0; j < 3; j++) {
            }
            Integer.lowestOneBit(501238922);
            int offset = (Integer.lowestOneBit(501238922) ^ state) - ((0x1de04c8a | state) ^ 2);
            String text = values[i];
            // state is never reassigned in this loop, so the suffix depends only on seed and every
            // label in one call gets the same suffix. Entries that trim to the same text, such as
            // " a" and "a ", share one count. A null entry counts as the empty string.
            String label = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(501238922, 27) - offset ^ state) & 0x1f);
            Integer old = counts.get(label);
            int total = 1;
            if (old != null) {
                total = 1 + old.intValue();
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Passes x through a new BitMixer first, then mixes the result with seed.
     */
    public int hashInt(int x) {
        int y = new BitMixer().foldInt(x);
        int mixed = this.seed ^ y;
        int base = Integer.bitCount(mixed) ^ 0x1de04ef3;
        int right = 501239539 - (501239539 * mixed ^ Integer.rotateRight(501239539, 19));
        int current = this.seed;
        int sum = mixed + ((base | current) ^ base & 0x7b);
        int left = sum ^ (sum ^ base) - current * sum;
        Integer.rotateRight(left, right & 0x1f);
        for (int i = 0; i < 2; i++) {
            left ^= left - left;
        }
        int tail = right - ((Integer.reverseBytes(this.seed) ^ right) + (right >> (y & 0x1f)));
        return left << (left & 0x1f) ^ (tail + tail) * 765 ^ Integer.rotateLeft(tail, 1) ^ base;
    }

    /**
     * Depends only on value and seed.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int base = Integer.bitCount(mixed) ^ 0x1de04e4b;
        int spread = base - Integer.rotateRight(base, base & 0x1f);
        int right = 501239371 * value ^ spread * value;
        int left = spread ^ ((seed | right) ^ right & 0x2e9);
        for (int i = 0; i < 2; i++) {
            right += (right >> (value & 0x1f)) + (mixed << (mixed & 0x1f));
            left = Integer.rotateRight(right, i & 0x1f) - (mixed + right);
        }
        int folded = (left | right) ^ left & 0x39c ^ right;
        return Integer.rotateLeft(folded, 24) - left ^ mixed - ((left >>> (mixed & 0x1f)) - mixed * folded);
    }

    /**
     * Depends only on x, salt and seed. x is also used apart from the XOR, so swapping x and salt
     * can change the result.
     */
    public int mixRound(int x, int salt) {
        int mixed = salt ^ x ^ this.seed;
        int left = Integer.reverse(mixed) ^ 0x1de04bc5;
        int right = 501238725 + (left + left);
        int rounds = 2;
        do {
            right -= right ^ x;
            left = (Integer.lowestOneBit(this.seed) ^ left) - (left ^ left);
        } while (--rounds > 0);
        int diff = left - (right + left + (left ^ x));
        int product = right * right - (mixed & 0x1bb ^ (mixed | diff));
        int rotated = Integer.rotateRight(diff, this.seed & 0x1f);
        int current = this.seed;
        int acc = rotated ^ diff + current ^ right;
        int branch = (product ^ x) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    product -= product * current - (diff + diff);
                } else {
                    acc += acc * current;
                }
            } else {
                acc -= (product + x) * 565 + ((x | diff) ^ diff & 0x1ac);
            }
        } else {
            diff ^= acc + product;
        }
        int tail = product + (product >>> (current & 0x1f));
        return Integer.rotateLeft(acc, 4) - diff ^ tail;
    }

    /**
     * Same contract as indexOfHash: the last matching index among the first 32 entries, or -1.
     */
    public int findIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int right = 501239442;
        int left = reverse ^ 0x1de04e92;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            left -= left << (right & 0x1f);
            int diff = right - right * mixed;
            mixed += left + diff;
            right = diff + (diff + value);
            for (int round = 3; round > 0; round--) {
                if (((left | mixed) ^ left & 0x1e3) > mixed) {
                    mixed = mixed - value ^ (left + mixed) * 111;
                } else {
                    left = right * mixed + (right + right) * 445;
                }
            }
            if ((Integer.rotateLeft(right, 14) - left ^ mixed) == target) found = i;
        }
        return found;
    }

    /**
     * Groups the first 32 entries into at most 13 buckets keyed 0 to 12. TreeMap returns keys in
     * ascending order, empty buckets are absent, and each list keeps input order. Stored values
     * are value ^ left, not the inputs.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int right = 501239208;
        int left = bitCount ^ 0x1de04da8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int sum = state + (state + right);
            state = sum ^ sum + sum;
            int rounds = 4;
            do {
                left ^= Integer.rotateRight(state, left & 0x1f);
                state = (state | right) ^ right & 0x376;
            } while (--rounds > 0);
            right += state - value;
            for (int remaining = 1; remaining > 0; remaining--) {
                int after = remaining - 1;
                if ((right ^ right) != after) {
                    right -= this.seed + right + Integer.rotateRight(state, state & 0x1f);
                } else {
                    left = Integer.rotateLeft(right, right & 0x1f) - (state ^ after);
                }
            }
            // Clearing the sign bit keeps the key non-negative. Java's % keeps the dividend's
            // sign, so -27 % 13 would give -1. With the mask, keys stay in 0 to 12.
            int bucketKey = ((Integer.rotateLeft(right, 29) + left ^ state) & 0x7fffffff) % 13;
            List<Integer> bucket = groups.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(bucketKey, bucket);
            }
            bucket.add(Integer.valueOf(value ^ left));
        }
        return groups;
    }

    /**
     * x and y enter only through x ^ y, so mixPair(x, y) equals mixPair(y, x).
     */
    public int mixPair(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int right = 501239211;
        int left = bitCount ^ 0x1de04dab;
        int current = this.seed;
        int branch = left + current & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        right = 501239211 + (mixed * left ^ left + mixed);
                    } else {
                        left ^= left << (mixed & 0x1f);
                    }
                } else {
                    right = 501239211 - (mixed - current);
                }
            } else {
                left += left + current;
            }
        } else {
            mixed += mixed + left;
        }
        int diff = left - (right + left) - ((right | right) ^ right & 0x2e9);
        int folded = right ^ (diff ^ right ^ right * diff);
        int tail = (diff ^ folded + folded) + (mixed >>> (current & 0x1f));
        return mixed ^ Integer.rotateLeft(folded, 21) + tail;
    }

    /**
     * out[i] is the running total after entries 0 to i, each step subtracting a packed 64-bit
     * term. The total wraps on overflow instead of failing.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int left = Integer.reverseBytes(state) ^ 0x1de04db7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int acc = state - (501239223 >>> (value & 0x1f)) - (501239223 + value - (left - this.seed));
            for (int j = 0; j < 3; j++) {
                if (left >> 23 >= left) {
                    acc += (Integer.reverse(value) ^ acc) + Integer.rotateLeft(left, left & 0x1f);
                } else {
                    left -= this.seed * left;
                }
            }
            int shift = acc & 0x1f;
            state = acc + (Integer.rotateLeft(acc, shift) ^ 501239223 >> shift);
            total -= (long) (Integer.rotateLeft(501239223, 20) - left ^ state) << 32 ^ 501239223 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Like bucketValues, but with 14 buckets keyed 0 to 13 and entries visited in reverse.
     */
    public Map<Integer, List<Integer>> groupBuckets(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int right = 501239629;
        int left = reverse ^ 0x1de04f4d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // Visits the first 32 entries from last to first. Each bucket list is therefore in
            // reverse input order.
            int value = values[count - 1 - i];
            int acc = state + (this.seed + state ^ (Integer.lowestOneBit(value) ^ left));
            int branch = right * right & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= (Integer.bitCount(left) ^ left) + (Integer.reverseBytes(acc) ^ right);
                    } else {
                        left >>>= right & 0x1f;
                    }
                } else {
                    left += acc * value + (left - acc);
                }
            } else {
                left ^= Integer.reverseBytes(value) ^ right;
            }
            int next = right + (Integer.bitCount(right) ^ left);
            int folded = acc - ((Integer.bitCount(acc) ^ left) - (next - value));
            right = next + (folded - left);
            state = folded - (folded >>> (value & 0x1f));
            for (int remaining = 1; remaining > 0; remaining--) {
                int after = remaining - 1;
                int current = this.seed;
                if (state - current <= after) {
                    right = (state | current) ^ state & 0xa5;
                } else {
                    right -= current + state;
                }
            }
            // Same sign clearing as in bucketValues, here giving keys 0 to 13.
            int bucketKey = ((Integer.rotateLeft(right, 14) - left ^ state) & 0x7fffffff) % 14;
            List<Integer> bucket = groups.get(bucketKey);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(bucketKey, bucket);
            }
            bucket.add(Integer.valueOf(value ^ left));
        }
        return groups;
    }

    /**
     * Reads at most 16 rows and 16 columns per row, and skips null rows. Ragged rows work because
     * each row's own length sets its column limit. A null matrix returns the packed starting
     * state.
     */
    public long hash2D(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int right = 501239522;
        int left = reverse ^ 0x1de04ee2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    int branch = (Integer.bitCount(this.seed) ^ left) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            state ^= branch != 2 ? (this.seed | left) ^ left & 0x44 : left ^ value;
                        } else {
                            left -= (left >> (left & 0x1f)) + (left + value) * 849;
                        }
                    } else {
                        state += state >> (left & 0x1f);
                    }
                    left -= this.seed + state ^ (Integer.lowestOneBit(value) ^ left);
                    int rotated = Integer.rotateRight(left, this.seed & 0x1f) - (state << (value & 0x1f));
                    for (int remaining = 4; remaining > 0; remaining--) {
                        int after = remaining - 1;
                        state ^= state ^ left;
                        left += left * after;
                    }
                    right = rotated + ((left ^ state) + (value + rotated) * 227);
                }
            }
        }
        return (long) (Integer.rotateLeft(right, 15) - left ^ state) << 32 ^ right & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars into chunks whose concatenation equals that prefix. A chunk closes
     * after a character when the low two bits of the test value are zero. Cuts fall between UTF-16
     * chars, so one can land inside a surrogate pair. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String value) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int right = 501238856;
        int left = reverseBytes ^ 0x1de04c48;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int state = this.seed;
            int diff = (left << (right & 0x1f)) - (left + state);
            int branch = diff - diff & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        right = left * left ^ diff >> (ch & 0x1f);
                    } else {
                        diff -= right - ch;
                    }
                } else {
                    right -= Integer.lowestOneBit(state) ^ right ^ Integer.rotateLeft(right, ch & 0x1f);
                }
            } else {
                right += state * diff;
            }
            for (int k = 0; k < 3; k++) {
                right += left - right < right ? left >> (this.seed & 0x1f) : (this.seed | diff) ^ diff & 0x2bb;
            }
            int seedNow = this.seed;
            int offset = diff + left - (right & 0x2ff ^ (right | seedNow));
            int doubled = (diff + diff) * 619;
            left ^= (doubled | seedNow) ^ doubled & 0x2fb;
            right = Integer.rotateLeft(doubled, left & 0x1f) + (Integer.highestOneBit(doubled) ^ left) + offset;
            current.append(ch);
            if (((Integer.rotateLeft(right, 15) ^ doubled ^ left) & 3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing characters the cut test did not close. Without this step they would
        // be dropped.
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Depends only on x, y and seed. x is also used apart from the XOR, so swapping x and y can
     * change the result.
     */
    public int mixWide(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int right = 501239030;
        int left = reverseBytes ^ 0x1de04cf6;
        int acc = mixed * left ^ 501239030 - mixed;
        int current = this.seed;
        int diff = left - ((acc | current) ^ acc & 0xcb);
        int extra;
        if ((diff ^ acc) == 501239030) {
            acc -= 0x1de04c22 ^ 501239030 * acc;
            extra = acc + acc;
        } else {
            extra = acc ^ acc;
        }
        int folded = diff ^ extra;
        int product = acc + folded * acc;
        int tail = folded + (x * folded - (folded >>> (folded & 0x1f)));
        int branch = product * product & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        tail -= Integer.reverseBytes(501239030) ^ 0x9c42b092;
                    } else {
                        right = tail ^ Integer.reverse(tail);
                    }
                } else {
                    int delta = (Integer.lowestOneBit(product) ^ product) - (501239030 - tail);
                    tail += delta;
                }
            } else {
                int delta = -2120024988;
                tail += delta;
            }
        } else {
            tail = 501239030 + current;
        }
        return Integer.rotateLeft(right, 18) ^ product ^ tail;
    }

    /**
     * Folds at most the first 32 longs in input order. A null or empty array returns the packed
     * starting state.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int right = 501239510;
        int left = reverse ^ 0x1de04ed6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int base = right + (left ^ state);
            int masked = (base | folded) ^ base & 0xb7;
            for (int remaining = 2; remaining > 0; remaining--) {
                int after = remaining - 1;
                if (base * masked < after) {
                    state = state - masked ^ base + folded;
                } else {
                    state ^= state - state;
                }
            }
            left = masked ^ ((base + state) * 137 ^ state << (masked & 0x1f));
            right = base + ((Integer.reverseBytes(folded) ^ left) + base * base);
        }
        return (long) (Integer.rotateLeft(right, 12) ^ state ^ left) << 32 ^ right & 0xffffffffL;
    }

    /**
     * Mixes the first 64 chars of text, starting from start ^ seed. Null counts as the empty
     * string, and then only start and seed decide the result.
     */
    public int hashString(String text, int start) {
        int mixed = start ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int right = 501239654;
        int left = bitCount ^ 0x1de04f66;
        String value = text == null ? "" : text;
        for (int i = 0, limit = Math.min(value.length(), 64); i < limit; i++) {
            char ch = value.charAt(i);
            int state = this.seed;
            int diff = (left ^ state) - (mixed ^ mixed);
            mixed = ((diff | right) ^ diff & 0x200) - (diff & 0x21a ^ (diff | diff));
            left += (right | ch) ^ right & 0x150;
            right += mixed - ch ^ right * state;
            int branch = mixed - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    right ^= mixed + right;
                } else {
                    left -= (ch + mixed) * 809;
                }
            } else {
                left = (mixed + right) * 865;
            }
        }
        return Integer.rotateLeft(right, 9) - left ^ mixed;
    }

    /**
     * Splits the first 64 chars like splitChunks. Here a chunk closes when bit 2 of the test value
     * is clear.
     */
    public String[] splitString(String text) {
        int state = this.seed;
        int left = Integer.bitCount(state) ^ 0x1de04cb9;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char ch = value.charAt(i);
            Integer.rotateRight(state, left & 0x1f);
            for (int j = 0; j < 3; j++) {
                left ^= Integer.lowestOneBit(state) ^ state;
            }
            int base = state + (0x1de04c91 ^ state - state);
            int diff = left - (501238969 - left);
            int seedNow = this.seed;
            int next;
            if (((diff | seedNow) ^ diff & 0x6a) <= 501238969) {
                base -= (diff | diff) ^ diff & 0x35b ^ (base + diff) * 533;
                next = diff - ((seedNow + base) * 177 - (base >> (diff & 0x1f)));
            } else {
                next = diff ^ (Integer.rotateRight(diff, ch & 0x1f) ^ (Integer.bitCount(ch) ^ 0x1de04cb9));
            }
            left = next + (Integer.bitCount(base) ^ 0x1de04cb9 ^ (Integer.lowestOneBit(ch) ^ 0x1de04cb9));
            current.append(ch);
            if (((Integer.rotateLeft(501238969, 28) ^ 0xa2d62d6c ^ left) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
            i++;
            // From the second character on, state is this fixed value instead of seed. Later steps
            // see seed only through left and seedNow.
            state = -1563021972;
        }
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes each of at most 32 entries with state carried from earlier entries, giving one output
     * per entry.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int right = 501239648;
        int left = bitCount ^ 0x1de04f60;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int remaining = 1; remaining > 0; remaining--) {
                int after = remaining - 1;
                if (state << (after & 0x1f) > 2) {
                    state -= right >> (value & 0x1f);
                } else {
                    int shift = left & 0x1f;
                    right ^= (state >> shift) - (left >> shift);
                }
            }
            state += (right | left) ^ right & 0x28;
            int current = this.seed;
            left += state ^ current;
            if (Integer.rotateRight(left, current & 0x1f) == right) {
                left ^= (right ^ Integer.lowestOneBit(this.seed)) - ((state | left) ^ state & 0x109);
                right = (this.seed ^ state) - (left - left);
            } else {
                state = state + right + (left - value);
            }
            right -= state - this.seed - ((value | right) ^ right & 0x3bd);
            out[i] = Integer.rotateLeft(right, 25) ^ state ^ left;
        }
        return out;
    }

    /**
     * Returns labels counted as in countStrings, over at most 32 entries, in first-seen order.
     */
    public Map<String, Integer> countHashes(String[] strings) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int right = 501239637;
        int left = bitCount ^ 0x1de04f55;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String entry = strings[i];
            if (entry != null) {
                entry.hashCode();
            }
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(left, left & 0x1f) > 5) {
                    left += Integer.reverseBytes(state) ^ right;
                } else {
                    state ^= left ^ state;
                }
            }
            right += ((left | left) ^ left & 0x15e) + this.seed * right;
            int mixed = left ^ (right ^ state) - Integer.rotateLeft(right, state & 0x1f);
            int current = this.seed;
            left = mixed ^ (state << (current & 0x1f)) - (current ^ state);
            String text = strings[i];
            // Unlike countStrings, this suffix comes from running state. Equal trimmed strings can
            // land under different labels, so counts are per label, not per text.
            String label = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(right, 15) ^ state ^ left) & 0x1f);
            Integer old = counts.get(label);
            int total = 1;
            if (old != null) {
                total = 1 + old.intValue();
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Same contract as indexOfHash: the last matching index among the first 32 entries, or -1.
     */
    public int searchIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int right = 501239181;
        int left = reverseBytes ^ 0x1de04d8d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int atLeft = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            right -= (seed | left) ^ left & 0x36b;
            left ^= Integer.reverse(mixed) ^ mixed;
            mixed = mixed - (mixed - mixed) ^ left - left + (left - right);
            for (int remaining = 1; remaining > 0; remaining--) {
                int after = remaining - 1;
                if ((mixed + after) * 73 >= mixed) {
                    mixed ^= left - right + seed * left;
                } else {
                    left ^= mixed * left;
                }
            }
            for (int j = 0; j < 4; j++) {
                mixed -= Integer.rotateLeft(right, seed & 0x1f) >= 18 ? seed + mixed ^ Integer.rotateLeft(left, value & 0x1f)
                        : Integer.rotateLeft(mixed, mixed & 0x1f);
            }
            if ((Integer.rotateLeft(right, 1) ^ mixed ^ left) == target) atLeft = i;
        }
        return atLeft;
    }

    /**
     * Returns the gcd of two positive values derived from x and y, XORed with a mixed int that is
     * widened to long.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int left = Integer.reverse(mixed) ^ 0x1de04f28;
        int right = 501239592 + (501239592 * x + (left - left));
        int diff = left - seed;
        int shift = right & 0x1f;
        int spread = mixed ^ (diff ^ right >> shift);
        int rounds = 2;
        do {
            if (left + left < left) {
                left >>= shift;
            } else {
                left -= Integer.rotateRight(right, shift);
            }
        } while (--rounds > 0);
        int rotated = right ^ Integer.rotateLeft(right, seed & 0x1f);
        int tail = left - ((spread | rotated) ^ spread & 0x37e ^ (left + x) * 753);
        Integer.reverse(spread);
        Integer.rotateLeft(tail, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            rotated ^= seed * spread - ((spread | rotated) ^ spread & 0xfb);
        }
        // Widening to long before Math.abs matters for Integer.MIN_VALUE: the long form gives
        // 2147483648, while the int form stays negative. Adding 1 plus one byte of mix makes both
        // values at least 1, so the loop below always ends at a positive gcd. With x = y = 0 both
        // values fall between 1 and 256.
        long first = Math.abs((long) x) + (spread & 0xff) + 1L;
        long second = Math.abs((long) y) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // previous holds the gcd here. Since + binds before ^, this is previous ^ (spread
                // ^ (rotated term + tail)). That int part is sign-extended into the high 32 bits
                // of the result.
                return previous ^ (spread ^ Integer.rotateLeft(rotated, 14) + tail);
            }
            // With first = 12 and second = 8 the pairs run (8, 4), then (4, 0), and previous ends
            // as 4.
            second = previous % first;
        }
    }

    /**
     * out[i] is the running total after entries 0 to i. Subtraction wraps in long arithmetic.
     */
    public long[] chainLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int right = 501239593;
        int left = reverse ^ 0x1de04f29;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int shifted = left ^ state << (left & 0x1f);
            left = shifted + (Integer.bitCount(this.seed) ^ shifted);
            right = right + (state + value) ^ value + left;
            int rounds = 2;
            do {
                state ^= Integer.rotateRight(right, this.seed & 0x1f);
                right += Integer.reverseBytes(right) ^ state ^ state * left;
            } while (--rounds > 0);
            total -= (long) (Integer.rotateLeft(right, 21) + left ^ state) << 32 ^ right & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes each of at most 32 entries with state carried from earlier entries, giving one output
     * per entry.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int right = 501238994;
        int left = reverse ^ 0x1de04cd2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int rounds = 3;
            do {
                state ^= (Integer.bitCount(value) ^ left) + right * state;
                right -= (left | state) ^ left & 0x15b;
            } while (--rounds > 0);
            int mixed = state ^ Integer.rotateLeft(left, right & 0x1f);
            int sum = (right ^ left) + (mixed ^ left);
            Integer.rotateLeft(mixed, mixed & 0x1f);
            Integer.lowestOneBit(left);
            for (int j = 0; j < 4; j++) {
                left ^= (sum | mixed) ^ sum & 0x60;
            }
            right = ((sum ^ sum - left - (left ^ value)) + left) * 55 - Integer.rotateLeft(mixed, value & 0x1f);
            state = mixed * left ^ (value + right) * 97;
            out[i] = Integer.rotateLeft(right, 20) ^ state ^ left;
        }
        return out;
    }

    /**
     * Same row and column limits and null-row handling as hash2D.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int right = 501239615;
        int left = reverseBytes ^ 0x1de04f3f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    int current = this.seed;
                    state ^= (right ^ right) - (state >> (current & 0x1f));
                    left = left * left ^ (right + left) * 823;
                    int weight = (current + state) * 883;
                    for (int k = 0; k < 4; k++) {
                        if (state - left == 27) {
                            weight = state >> (value & 0x1f) ^ state - this.seed;
                        } else {
                            state ^= (left << (this.seed & 0x1f)) - (left + left);
                        }
                    }
                    int[] terms = {(state + weight) * 679, weight - left, state ^ Integer.bitCount(left), this.seed + left};
                    for (int k = 0; k < 4; k++) {
                        left = (left ^ Integer.reverse(left)) + terms[k] * weight;
                    }
                    int tail = weight - Integer.rotateLeft(left, value & 0x1f);
                    right = (left + tail) * 687 + tail;
                }
            }
        }
        return (long) (Integer.rotateLeft(right, 27) + left ^ state) << 32 ^ right & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars like splitChunks. Here a chunk closes when bits 1 and 2 of the
     * test value are both clear.
     */
    public String[] splitTokens(String value) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int right = 501239597;
        int left = bitCount ^ 0x1de04f2d;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder current = new StringBuilder();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int diff = left ^ right - state;
            right ^= state * diff ^ Integer.rotateRight(diff, diff & 0x1f);
            int base = diff - (Integer.lowestOneBit(state) ^ state);
            int branch = ((right | base) ^ right & 0x26f) & 3;
            left = (branch != 0
                    ? branch != 1
                    ? branch != 2
                    ? branch != 3 ? base ^ (right * ch ^ this.seed * right) : (base >> (ch & 0x1f)) + (right >>> (this.seed & 0x1f))
                    : base - (this.seed * base ^ base >>> (right & 0x1f)) : base + state * ch : Integer.rotateRight(state, right & 0x1f))
                    - (state + right - (state >> (right & 0x1f)));
            current.append(ch);
            if (((Integer.rotateLeft(right, 16) - left ^ state) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes the first 64 chars of text, starting from start ^ seed. Null counts as the empty
     * string.
     */
    public int hashText(String text, int start) {
        int left = start ^ seed;
        int right = Integer.reverseBytes(left) ^ 0x1de04f0d;
        String value = text == null ? "" : text;
        for (int i = 0, limit = Math.min(value.length(), 64); i < limit; i++) {
            int[] step = new int[4];
            char ch = value.charAt(i);
            int base = right + (501239565 << (right & 0x1f) ^ (right ^ left));
            step[0] = base - ch;
            step[1] = 0;
            step[2] = (left + base) * 225;
            step[3] = seed + base;
            for (int j = 0; j < 4; j++) {
                left = (left & 0x35e ^ (left | base)) + (step[j] ^ 0x1de04f0d);
            }
            right = base ^ (base + base) * 139;
            left = (left & 0x337 ^ (left | 0x1de04f0d)) - (Integer.reverseBytes(right) ^ 0x1de04f0d) >>> 13 ^ right - right;
        }
        return Integer.rotateLeft(501239565, 31) - right ^ left;
    }

    /**
     * Length is clamped to 0 to 64 as in expandLongs, and length also seeds the mixing.
     */
    public List<Long> expandSeq(int length) {
        int mixed = seed ^ length;
        int bitCount = Integer.bitCount(mixed);
        int right = 501239013;
        int left = bitCount ^ 0x1de04ce5;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, length));
        for (int j = 0; j < count; j++) {
            int shift = mixed & 0x1f;
            int branch = Integer.rotateRight(right, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int sum = mixed + right;
                        mixed = sum * 517 ^ sum * 705;
                    } else {
                        right ^= Integer.rotateRight(right, shift);
                    }
                } else {
                    left ^= (mixed | right) ^ mixed & 0x2b9;
                }
            } else {
                left += right >> (right & 0x1f) ^ Integer.rotateRight(left, j & 0x1f);
            }
            int diff = left - mixed ^ left;
            mixed = Integer.rotateRight(diff, seed & 0x1f) + (right - j ^ ((diff | right) ^ diff & 0x304));
            int doubled = mixed + mixed;
            right += doubled * 421 - (diff >>> (diff & 0x1f));
            int folded = diff ^ mixed;
            int tail = diff + (folded ^ folded);
            if (doubled * 287 > j) {
                right = Integer.rotateRight(mixed, right & 0x1f);
                left = Integer.rotateRight(tail, tail & 0x1f) + (mixed + j) * 851;
            } else {
                left = tail ^ ((seed | right) ^ right & 0x345) - ((right | tail) ^ right & 0x53);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(right, 1) - left ^ mixed) << 32 ^ right & 0xffffffffL));
        }
        return out;
    }

}
