/*
 * Provides deterministic bit-mixing functions over ints, longs, doubles, bytes, strings and maps,
 * all keyed by the seed field and by fixed per-method start values. Each call rebuilds its working
 * words (state, h1, h2 and so on) from seed and locals, so methods share no running state and a
 * result depends only on the arguments and the seed at call time. Array inputs are read for at
 * most 32 elements and strings for at most 64 characters, and a null array, string or map counts
 * as empty. Several methods pack two 32-bit words into one long, and the chunking methods walk
 * characters from last to first.
 */
package app.hash128;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixes hash codes from keys and values.
 */
public final class HashMixer6 {
    /**
     * Public and writable, so assigning it re-keys every method; several methods read it again
     * inside their loops, so a change made during a call from another thread can alter that call's
     * result.
     */
    public int seed = 131264;
    /**
     * Assigned only in the constructor and final, so it keeps one value for the life of the
     * instance.
     */
    public final long salt;

    public HashMixer6() {
        // seed is not touched here and keeps its initializer value until a caller assigns it.
        salt = 742228129L;
    }

    /**
     * @return mixed hash value
     */
    public long mixLongs(long[] values) {
        // state, h1 and h2 carry over from element to element, so order matters: swapping two
        // elements normally changes the result.
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 742228458;
        int h2 = reversed ^ 0x2c3d81ea;
        // Only the first 32 elements count; for a null or empty array the loop is skipped and the
        // result comes from the start words alone.
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long v = values[i];
            // Folds the long to 32 bits by XORing its high half into its low half, for example
            // 0x0000000100000002L gives 3.
            int folded = (int) (v ^ v >>> 32);
            for (int j = 0; j < 4; j++) {
                if ((h2 + h2) * 909 < h1) {
                    state ^= (state + h2) * 255;
                } else {
                    h2 -= ((h2 | h1) ^ h2 & 0x3b) - (state + state) * 339;
                }
            }
            for (int j = 0; j < 3; j++) {
                if ((h1 ^ h1) <= 1) {
                    h1 -= h1 * h1 + (state + state);
                } else {
                    h1 = (seed + h2) * 229;
                }
            }
            // folded enters the chain only here, multiplied by the current h2.
            h1 ^= (state | h1) ^ state & 0x9f ^ folded * h2;
            state = seed * h1 + (Integer.highestOneBit(h1) ^ h1) ^ state;
            h2 = (state + h1) * 527 + h2;
        }
        // Precedence makes this ((rotl(h1, 21) + h2) ^ state) shifted into the upper 32 bits, XOR
        // h1 zero-extended into the lower 32; the mask keeps a negative h1 from flipping the upper
        // half.
        return (long) (Integer.rotateLeft(h1, 21) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * @return mixed hash value
     */
    public int mixPair(int key, int value) {
        // key, value and seed are XORed first, so swapping key and value gives the same mixed; key
        // is used again below, so the final result can still differ.
        int mixed = value ^ key ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int h1 = 742228877;
        int h2 = reversed ^ 0x2c3d838d;
        for (int j = 0; j < 1; j++) {
            // A one-pass loop that picks one of two updates by a signed comparison of h2 ^ mixed
            // with 13.
            if ((h2 ^ mixed) >= 13) {
                h2 += h1 ^ mixed;
            } else {
                h1 -= (Integer.highestOneBit(seed) ^ h2) - (mixed - h1);
            }
        }
        int left = (key ^ mixed) + (Integer.reverse(seed) ^ h2);
        // The shift distance is the low five bits of h1, so it always lies in 0..31.
        int right = h2 - (h2 >> (h1 & 0x1f)) + (h1 - seed);
        return left ^ Integer.rotateLeft(h1, 20) ^ right;
    }

    /**
     * @return index of last matching element
     */
    public int lastIndexOfMixed(int[] array, int target) {
        // target is folded into the start word, so the same array can match differently for
        // different targets.
        int h1 = seed ^ target;
        int h2 = Integer.reverseBytes(h1) ^ 0x2c3d8290;
        // At most 32 elements are examined; a null or empty array skips the loop and returns -1.
        int size = array == null ? 0 : Math.min(array.length, 32);
        int index = -1;
        for (int i = 0; i < size; i++) {
            int value = array[i];
            int step = h2 - (0x2c3d8290 ^ h2);
            int mixed = h1 ^ step ^ step * step;
            // h1 and h2 carry from earlier elements, so equal values at different positions
            // generally test differently.
            int acc = mixed - ((Integer.reverse(step) ^ mixed) - (step + mixed) * 685);
            for (int j = 2; j > 0; j--) {
                Integer.bitCount(742228624);
                acc = ((seed | step) ^ step & 0x33c) + (j + 742228623);
            }
            h1 = acc * 742228624 ^ (742228624 + step) * 95;
            // value enters the chain only through its highest set bit: 100 (binary 1100100)
            // contributes 64 and any negative value contributes Integer.MIN_VALUE.
            h2 = step - (Integer.highestOneBit(value) ^ step);
            // A later match overwrites index, so the last matching position wins; -1 remains when
            // nothing matches.
            if ((Integer.rotateLeft(742228624, 16) + h2 ^ h1) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * @return combined hash value
     */
    public int combineInts(int x, int y) {
        // x, y and seed are combined by XOR; x is used again below, so swapping x and y can change
        // the result.
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x2c3d82b1;
        int h1 = bits - ((0x2c3d82b1 ^ x) - Integer.rotateLeft(bits, 17));
        int state = seed;
        int h2 = h1 + state + (0x2c3d82b1 ^ Integer.reverseBytes(state)) + h1;
        int h3 = (Integer.bitCount(x) ^ mixed) + h2 * mixed;
        // Masking with 3 keeps branch in 0..3, so the default arm handles exactly the value 3.
        int branch = (h3 + mixed) * 459 & 3;
        switch (branch) {
            case 0:
                h3 += (Integer.reverseBytes(seed) ^ h3) - (h1 >> (seed & 0x1f));
                break;
            case 1:
                mixed = h3 - x - (Integer.reverseBytes(x) ^ mixed);
                break;
            case 2:
                // Unsigned shift by the low five bits of mixed; when those bits are zero the shift
                // is 0 and mixed simply doubles.
                mixed += mixed >>> (mixed & 0x1f);
                break;
            default:
                h3 ^= Integer.rotateRight(h3, h1 & 0x1f) ^ h1 * h3;
                break;
        }
        // Precedence gives (rotl(h3, 28) - h1) ^ mixed.
        return Integer.rotateLeft(h3, 28) - h1 ^ mixed;
    }

    /**
     * @return accumulated longs
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 742229012;
        int h2 = bitCount ^ 0x2c3d8414;
        int size = values == null ? 0 : Math.min(values.length, 32);
        // The output has min(length, 32) slots; a null input gives an empty array.
        long[] out = new long[size];
        long total = 0L;
        for (int i = 0; i < size; i++) {
            int value = values[i];
            // Three rounds with j = 2, 1, 0; the low five bits of the element set the rotation
            // distance of state.
            for (int j = 2; j >= 0; j--) {
                state -= Integer.rotateRight(state, value & 0x1f) + (h1 >>> (h1 & 0x1f));
                h2 ^= (h2 ^ h1) + (state - j);
            }
            int currentSeed = seed;
            // Masking with 3 yields 0..3, so both 2 and 3 take the default arm.
            int branch = 3 & (h2 + currentSeed) * 565;
            switch (branch) {
                case 0:
                    state -= (state + state) * 983;
                    break;
                case 1:
                    h1 = Integer.bitCount(currentSeed) ^ state ^ Integer.rotateRight(state, seed & 0x1f);
                    break;
                default:
                    h2 -= (h2 ^ h1) + ((h1 | h2) ^ h1 & 0x63);
                    break;
            }
            int latestSeed = seed;
            h2 -= h1 - h1 - (value + h2);
            state = state + (state - latestSeed) - (h1 ^ h2);
            h1 += latestSeed * state;
            // Packs the words as in mixLongs and adds them to total, so out[i] is the running sum
            // over elements 0..i; long addition wraps silently on overflow.
            total += (long) (Integer.rotateLeft(h1, 10) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits text into chunks based on key hash.
     *
     * @return word chunks
     */
    public String[] splitByHash(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 742228441;
        int h2 = bitCount ^ 0x2c3d81d9;
        // A null text becomes the empty string, which gives an empty array.
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from position limit - 1 down to 0, so "abc" is visited as c, b,
            // a and each chunk holds its characters in reverse; characters past the 64th are never
            // read.
            char ch = source.charAt(limit - 1 - i);
            Integer.rotateRight(h1, ch & 0x1f);
            for (int j = 0; j < 2; j++) {
                int currentSeed = seed;
                h1 ^= (state + currentSeed) * 707 + currentSeed * h2;
            }
            int rounds = 3;
            int delta;
            do {
                delta = state - ch;
                int step = h1 - ((seed | state) ^ state & 0x219 ^ delta);
                h1 = step + ((h2 | step) ^ h2 & 0x242);
            } while (--rounds > 0);
            h2 = Integer.rotateRight(state, state & 0x1f) + delta;
            h1 = h1 + (h2 ^ h2) ^ state << (h2 & 0x1f);
            current.append(ch);
            // A chunk closes when bits 1 and 2 of the test word are both zero, for example 9
            // (binary 1001) closes a chunk and 2 does not.
            if (((Integer.rotateLeft(h1, 22) + h2 ^ state) & 6) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters left after the last cut form a final chunk, so each visited character lands
        // in exactly one chunk and no chunk is empty; joined in order, the chunks spell the first
        // 64 characters reversed.
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * @return integer digest
     */
    public int mixFold(int x, int y) {
        // x and y enter by XOR with seed; x enters again through the rotation distance of h3.
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x2c3d8330;
        int state = seed;
        int h1 = bits ^ (0x2c3d8330 ^ state) + (mixed ^ mixed);
        int h2 = (h1 << 16) + h1 * 742228784;
        int h3 = 742228784 - ((Integer.reverseBytes(state) ^ h2) + Integer.rotateLeft(742228784, x & 0x1f));
        for (int i = 0; i < 2; i++) {
            int square = h2 * h2;
            int diff = square - square;
            h1 = diff - (diff + diff);
        }
        // Precedence gives bitCount(h2) ^ h2 ^ (h2 * h2) ^ (rotl(h3, 27) - h1).
        return Integer.bitCount(h2) ^ h2 ^ h2 * h2 ^ Integer.rotateLeft(h3, 27) - h1;
    }

    /**
     * @return scaled doubles
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 742228307;
        int h2 = bitCount ^ 0x2c3d8153;
        // At most 32 values are scaled; a null input gives an empty array.
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // Only the low 32 bits of the double's bit pattern are kept, so 1.0 and 2.0, whose low
            // 32 bits are both zero, give the same sample.
            int sample = (int) Double.doubleToLongBits(values[i]);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                h1 ^= Integer.bitCount(h1);
            }
            int step = h1 ^ h2 >> (seed & 0x1f);
            h1 = step ^ ((step | step) ^ step & 0x337) - (h2 << (state & 0x1f));
            state += (sample | h2) ^ h2 & 0x38a ^ (h2 ^ h2);
            // The multiplier is (masked word & 0x7f) + 1, in 1..128, and the divisor |h2| + 1 is
            // at least 1, so each output keeps its input's sign; zero stays zero, NaN stays NaN
            // and infinities stay infinite.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 22) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * @return scrambled int
     */
    public int scrambleInt(int value) {
        // The first step comes from a new Hasher2 on each call; its result is then XORed with seed
        // and mixed below.
        int seedHash = new Hasher2().mixInt(value);
        int mixed = seed ^ seedHash;
        int h1 = Integer.reverseBytes(mixed) ^ 0x2c3d8193;
        int h2 = h1 - (h1 + h1) * 329 - (742228371 << (seedHash & 0x1f));
        int h3 = h2 ^ (mixed - seed ^ (Integer.highestOneBit(0) ^ h2));
        int h4 = Integer.rotateLeft(mixed, seed & 0x1f) ^ mixed * seedHash;
        // Precedence gives h4 ^ (rotl((h3 - h4) ^ ((742228371 + seed) * 499), 3) + h3).
        return h4 ^ Integer.rotateLeft(h3 - h4 ^ (742228371 + seed) * 499, 3) + h3;
    }

    /**
     * @return hashed value
     */
    public int foldPairInt(int value) {
        // A two-slot scratch array: slot 0 derives from mixed and slot 1 from the raw value.
        int[] pair = new int[2];
        int mixed = seed ^ value;
        int h1 = Integer.reverse(mixed) ^ 0x2c3d83e5;
        int h2 = h1 - (h1 ^ value ^ ((seed | h1) ^ h1 & 0x303));
        int h3 = h2 + (0 - (mixed + h2) * 639) - Integer.rotateRight(742228965, mixed & 0x1f);
        int h4 = (0x2c3d83e5 ^ (h3 + mixed) * 73) + (h3 - mixed - (h3 << (seed & 0x1f)));
        pair[0] = Integer.highestOneBit(mixed) ^ h4;
        pair[1] = Integer.highestOneBit(value) ^ h3;
        // Each pass multiplies h4 by a pair entry and XORs in h4 squared, slot 0 first, then slot
        // 1; multiplication wraps.
        for (int i = 0; i < 2; i++) {
            h4 = h4 * pair[i] ^ h4 * h4;
        }
        return Integer.rotateLeft(h4, 26) - h3 ^ mixed;
    }

    /**
     * @return mixed value
     */
    public int mixTwo(int x, int y) {
        // x and y start symmetric through XOR; x is used again in the comparison and in h5, so
        // their order matters.
        int mixed = y ^ x ^ seed;
        int h1 = (0x2c3d8217 ^ Integer.reverse(mixed)) + ((mixed | mixed) ^ mixed & 0x1f1);
        int h2 = Integer.rotateLeft(mixed, 23) + seed * mixed;
        for (int i = 0; i < 3; i++) {
            int step = h1 + (h2 - mixed + Integer.rotateRight(mixed, h2 & 0x1f));
            // i is added to step so the three rounds differ even for the same h1 and h2.
            h1 = step - ((step + i) * 867 ^ (h2 ^ h2));
        }
        int h3;
        // A signed comparison of mixed, rotated by h2's low five bits, against x; only the first
        // path also rewrites mixed, which then feeds h4.
        if (Integer.rotateLeft(mixed, h2 & 0x1f) < x) {
            h3 = h2 ^ h2 + x - (seed + h2);
            int high = Integer.highestOneBit(mixed) ^ mixed;
            mixed = mixed + seed ^ high;
        } else {
            h3 = h2 - Integer.rotateLeft(h1, mixed & 0x1f);
        }
        int h4 = mixed + (Integer.lowestOneBit(mixed) ^ h3 ^ h1 - mixed);
        int h5 = h1 + (x ^ h1 ^ (Integer.reverse(h3) ^ h1));
        // The final word XORs h3 rotated by 9 with h4 and h5.
        return Integer.rotateLeft(h3, 9) ^ h4 ^ h5;
    }

    /**
     * @return values grouped by key modulo
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 742228458;
        int h2 = bitCount ^ 0x2c3d81ea;
        int size = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap, so the returned buckets iterate in ascending key order.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            // Elements are read from last to first, so each bucket list holds values in reverse
            // input order.
            int value = values[size - 1 - i];
            h2 = h2 - (state >> (h1 & 0x1f)) ^ h1 >> (state & 0x1f);
            for (int j = 0; j < 1; j++) {
                if ((h2 + h2) * 175 < h1) {
                    h1 -= state + h2;
                } else {
                    state = (seed | h2) ^ h2 & 0x309;
                }
            }
            h1 += h1 << (value & 0x1f);
            // Clearing the sign bit keeps the modulo non-negative, so buckets fall in 0..7: -13
            // masks to 2147483635, and 2147483635 % 8 = 3.
            int bucket = ((Integer.rotateLeft(h1, 25) + h2 ^ state) & 0x7fffffff) % 8;
            // A list is created on first use, so only buckets that receive a value appear in the
            // map.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored entry is the input XORed with the current h2, not the raw input.
            list.add(value ^ h2);
        }
        return groups;
    }

    /**
     * @return folded long value
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 742228995;
        int h2 = reversed ^ 0x2c3d8403;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            // Elements are read from last to first, each folded to 32 bits by XORing its high half
            // into its low half.
            long v = values[size - 1 - i];
            int hash = (int) (v ^ v >>> 32);
            int step;
            // h2 is shifted unsigned by the low five bits of state and then compared signed with
            // h1.
            if (h2 >>> (state & 0x1f) >= h1) {
                step = (h1 >> (hash & 0x1f)) + (h2 - seed);
                h1 ^= Integer.rotateRight(h1, h2 & 0x1f);
            } else {
                step = h2 ^ h1;
            }
            int rotated = h1 + Integer.rotateLeft(h1, h2 & 0x1f);
            int currentSeed = seed;
            h2 -= (hash + step) * 371 + (step - currentSeed);
            state = step ^ (h2 ^ currentSeed) - (rotated >> (currentSeed & 0x1f));
            int shifted = rotated ^ h2 >>> (currentSeed & 0x1f);
            h1 = shifted - (((h2 | state) ^ h2 & 0xfe) + currentSeed * shifted);
        }
        // Packed like mixLongs: the combined word goes into the upper 32 bits and h1,
        // zero-extended, into the lower 32.
        return (long) (Integer.rotateLeft(h1, 18) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * @return transformed ints
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 742228473;
        int h2 = reversed ^ 0x2c3d81f9;
        int size = values == null ? 0 : Math.min(values.length, 32);
        // The output has min(length, 32) slots; a null input gives an empty array.
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = values[i];
            switch ((h2 ^ h2) & 3) {
                case 0:
                    h2 ^= h1 >>> (seed & 0x1f) ^ ((h2 | h1) ^ h2 & 0x367);
                    break;
                case 1:
                    h1 -= (h2 + state) * 217;
                    break;
                case 2:
                    h2 -= (h1 | state) ^ h1 & 0x2ca;
                    break;
                case 3:
                    h2 = (Integer.reverseBytes(v) ^ h1) - (h1 - h2);
                    break;
                default:
                    h1 = h1 - v + (Integer.bitCount(h1) ^ h1);
                    break;
            }
            int currentSeed = seed;
            int step = h2 ^ (h1 ^ currentSeed);
            h1 ^= state >> (state & 0x1f);
            h2 = step + (Integer.rotateLeft(state, currentSeed & 0x1f) - (seed + step) * 879);
            // h1, h2 and state carry across elements, so out[i] depends on every earlier element
            // as well as the current one.
            out[i] = Integer.rotateLeft(h1, 24) ^ state ^ h2;
        }
        return out;
    }

    /**
     * @return transformed doubles
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 742228492;
        int h2 = reversed ^ 0x2c3d820c;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // Only the low 32 bits of the double's bit pattern are used, as in scaleDoubles.
            int sample = (int) Double.doubleToLongBits(values[i]);
            int step = h1 ^ h1 - state - h2 * sample;
            h1 = step ^ (h2 * h2 ^ Integer.rotateLeft(step, h2 & 0x1f));
            state = (Integer.lowestOneBit(sample) ^ h2) + (state ^ Integer.reverseBytes(seed));
            h2 = Integer.highestOneBit(h1) ^ state ^ h2 + sample ^ h2;
            // A signed comparison with 27 picks between reshaping h1 and h2 or folding the sample
            // into state.
            if ((Integer.lowestOneBit(seed) ^ state) >= 27) {
                h2 -= h2 + h2;
                h1 = state - state + (seed + h2) * 663 ^ h1;
            } else {
                state = h1 * sample + (sample ^ h2);
            }
            // Same scaling as scaleDoubles: a multiplier in 1..128 over a divisor of at least 1,
            // so signs and NaN or infinite inputs carry through.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 2) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * @return transformed bytes
     */
    public byte[] transformBytes(byte[] values, int key) {
        // The key enters once by XOR with seed; mixed then evolves per byte.
        int mixed = key ^ seed;
        int reversed = Integer.reverse(mixed);
        int h1 = 742228617;
        int h2 = reversed ^ 0x2c3d8289;
        int size = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte b = values[i];
            int currentSeed = seed;
            mixed = mixed - (h1 + h2) * 951 - (h1 ^ currentSeed);
            // b is a signed byte, so 0xFF enters as -1; masking with 3 keeps branch in 0..3.
            int branch = (b + mixed) * 11 & 3;
            switch (branch) {
                case 0:
                    mixed = (h1 + h1) * 207;
                    break;
                case 1:
                    h2 += (h1 | mixed) ^ h1 & 0x241;
                    break;
                case 2:
                    h1 -= h1 * h2;
                    break;
                default:
                    h2 -= branch != 3 ? h1 * mixed : h1 + h1;
                    break;
            }
            h2 ^= h1 - currentSeed;
            // The comparison uses wrapping int arithmetic, so which arm runs depends on overflow
            // of (h2 + seed) * 85.
            if ((h2 + currentSeed) * 85 <= h2) {
                mixed = (h2 + h1) * 885 ^ ((h2 | currentSeed) ^ h2 & 0x188);
                h1 -= h1 - h1 + h2 * h2;
            } else {
                h2 ^= mixed;
            }
            // The cast keeps only the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(h1, 10) + h2 ^ mixed);
        }
        return out;
    }

    /**
     * @return counts by hashed text key
     */
    public Map<String, Integer> countHashedKeys(String[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 742228158;
        int h2 = reversed ^ 0x2c3d80be;
        int size = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap, so keys keep the order in which they were first produced.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String text = values[i];
            if (text != null) {
                text.hashCode();
            }
            int currentSeed = seed;
            int acc = h2 & 0x3bc ^ (h2 | currentSeed);
            // Arithmetic shift by the low five bits of seed, then masked, so branch lies in 0..3.
            int branch = h1 >> (currentSeed & 0x1f) & 3;
            int delta;
            switch (branch) {
                case 0:
                    delta = state << (h1 & 0x1f);
                    state ^= delta;
                    break;
                case 1:
                    acc = h1 + state;
                    break;
                case 2:
                    delta = state ^ h1;
                    state ^= delta;
                    break;
                case 3:
                    h1 -= (currentSeed | acc) ^ acc & 0x3ac ^ (state + h1) * 419;
                    break;
                default:
                    state -= currentSeed * state;
                    break;
            }
            for (int j = 0; j < 2; j++) {
                acc ^= (acc | state) ^ acc & 0x29a;
            }
            h1 += acc + h1 - (acc << (acc & 0x1f));
            h2 = acc - (state >> (state & 0x1f) ^ state >>> (seed & 0x1f));
            // The key is the trimmed text plus the hex form of a value in 0..31, one or two
            // digits; " ab " with suffix value 26 becomes "ab1a", and a null element becomes just
            // the suffix.
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 31) ^ state ^ h2) & 0x1f);
            Integer old = counts.get(key);
            // A repeated key increments its count, so the counts add up to the number of elements
            // visited, at most 32.
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * @return mixed value
     */
    public int mixOne(int value) {
        // Only value XOR seed feeds the result, through mixed and its byte reversal.
        int mixed = value ^ seed;
        int h1 = Integer.reverseBytes(mixed) ^ 0x2c3d83f2;
        Integer.rotateRight(742228978 - (742228978 + mixed) * 407, mixed & 0x1f);
        int sum = mixed + h1;
        int shift = sum & 0x1f;
        // Unsigned shift of sum by its own low five bits.
        int shifted = sum >>> shift;
        return sum ^ Integer.rotateLeft(shifted - shifted, 4) - (h1 - ((h1 + h1) * 581 ^ h1 >>> shift));
    }

    /**
     * @return cumulative longs
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 742228905;
        int h2 = reversed ^ 0x2c3d83a9;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long total = 0L;
        for (int i = 0; i < size; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                // Four rounds that fold state and seed into h1.
                h1 = h1 + (Integer.rotateRight(state, state & 0x1f) ^ state - seed) ^ state;
            }
            h1 -= state >> (h2 & 0x1f) ^ (Integer.highestOneBit(state) ^ h1);
            h2 = Integer.rotateLeft(h1, state & 0x1f);
            state = Integer.lowestOneBit(h2) ^ h1;
            // Adds the packed word to total, so out[i] is a running sum that wraps silently on
            // long overflow.
            total += (long) (Integer.rotateLeft(h1, 20) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * @return mixed long
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 742229034;
        int h2 = bitCount ^ 0x2c3d842a;
        for (int i = 0; i < 2; i++) {
            // h2 is derived from mixed by a wrapping multiply and subtract.
            h2 = 742229034 * mixed - 1338026268;
        }
        int h3 = mixed - Integer.rotateRight(h2, x & 0x1f);
        for (int i = 0; i < 3; i++) {
            // A shift of h3 by its own low five bits is compared with h2 to pick the update for
            // each of the three rounds.
            if (h3 << (h3 & 0x1f) != h2) {
                h1 -= (h2 | h1) ^ h2 & 0x53;
            } else {
                h2 = (h2 + h1) * 883 - (h3 - h1);
            }
        }
        int h4 = (seed | h2) ^ h2 & 0xb3;
        int h5 = h2 ^ Integer.rotateLeft(h1, h1 & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding the masked byte plus 1 keeps g, and likewise h, at least 1.
        long g = Math.abs((long) x) + (h4 & 0xff) + 1L;
        long h = Math.abs((long) y) + (h1 & 0xff) + 1L;
        // Euclid's algorithm: for g = 12 and h = 18 the pairs run (18, 12), (12, 6), (6, 0), and
        // previous = 6 is returned XOR the mix; each remainder is smaller than its divisor, so the
        // loop ends.
        while (true) {
            long previous = g;
            g = h;
            if (g == 0L) {
                // The int mix is sign-extended to long before the XOR with the gcd.
                return previous ^ (h4 ^ Integer.rotateLeft(h1, 9) - h5);
            }
            h = previous % g;
        }
    }

    /**
     * @return mixed value
     */
    public int mixPairAlt(int x, int y) {
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x2c3d8316;
        // The right shift of mixed uses the low five bits of bits as its distance.
        int h1 = Integer.rotateRight(742228758, 22) - (mixed >> (bits & 0x1f));
        for (int i = 0; i < 2; i++) {
            // A signed, wrapping comparison against the loop counter picks the update in each of
            // the two rounds.
            if ((mixed + 742228758) * 583 >= i) {
                h1 -= Integer.reverse(mixed) ^ mixed;
            } else {
                mixed ^= mixed << (h1 & 0x1f);
            }
        }
        int h2 = h1 + 742228758 * h1;
        int h3 = 742228758 + (Integer.rotateLeft(h2, seed & 0x1f) + (seed + 742228758));
        int h4;
        // The rotated mixed is compared signed with 26 to choose how h4 is formed.
        if (Integer.rotateRight(mixed, h3 & 0x1f) >= 26) {
            h4 = mixed + (h3 - x ^ (seed ^ mixed)) + (h2 + h3);
        } else {
            h4 = h2 * mixed - (mixed + seed) * 341;
        }
        int h5 = (seed ^ h4) - (h4 + h3) ^ h4;
        // Combines h5, a rotation by 24 of an h3-based word, and h2 by XOR.
        return h5 ^ Integer.rotateLeft(h3 + (h3 - h2 - (Integer.lowestOneBit(h2) ^ h5)), 24) ^ h2;
    }

    /**
     * @return suffix counts
     */
    public Map<String, Integer> countSuffixKeys(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 742228425;
        int h2 = reversed ^ 0x2c3d81c9;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String text = values[i];
            // A null element hashes as 0 and later keys as the empty string plus a suffix.
            int hash = text == null ? 0 : text.hashCode();
            // When the subtraction does not overflow, this holds exactly when hash is positive.
            if (state - hash < state) {
                int sum = state + (h2 * h2 - (Integer.bitCount(h2) ^ h1));
                state = sum - sum - (seed ^ h2);
            } else {
                h2 += (h1 >> (h2 & 0x1f)) + (state + hash) * 383;
            }
            int acc = state - ((h2 ^ h1) + (Integer.bitCount(h1) ^ state));
            h1 -= ((acc | acc) ^ acc & 0x30c) + (h2 - h2);
            for (int j = 0; j < 3; j++) {
                if ((h1 ^ h2) == j) {
                    h1 = (h1 + h1) * 437 ^ (h2 ^ hash);
                } else {
                    acc ^= (Integer.reverse(seed) ^ h1) - (acc << (seed & 0x1f));
                }
            }
            state = acc + ((seed | acc) ^ acc & 0x1b);
            // The key is the trimmed text plus one or two hex digits for a value in 0..31, counted
            // as in countHashedKeys.
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 6) - h2 ^ state) & 0x1f);
            Integer old = counts.get(key);
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * @return derived values, sorted in descending order if {@code descending}, else ascending
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 742228657;
        int h2 = bitCount ^ 0x2c3d82b1;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = values[i];
            // Each output comes from state carried across elements and from v, not from v alone.
            int acc = Integer.rotateLeft(h1, seed & 0x1f) + (Integer.reverseBytes(h2) ^ state);
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(state, h1 & 0x1f) != j) {
                    acc -= Integer.reverse(acc) ^ h1 ^ seed * state;
                } else {
                    state ^= Integer.highestOneBit(state) ^ state;
                }
            }
            int mixed = acc + ((seed + state) * 943 ^ acc * v);
            int offset = h1 - (state + h1);
            int probe = state - state - (state + offset) * 247 ^ mixed;
            if (Integer.rotateLeft(offset, probe & 0x1f) != offset) {
                h2 = state ^ state;
                offset += h2 + state;
            } else {
                h2 = probe + (probe - v ^ state - v);
            }
            h1 = offset + state + (h2 << (state & 0x1f));
            // This derived word, not the input element, is what gets sorted below.
            out[i] = Integer.rotateLeft(h1, 14) - h2 ^ state;
        }
        // Insertion sort over the derived values: for [5, -2, 9] ascending, -2 shifts 5 right and
        // lands first, then 9 stays, giving [-2, 5, 9]; strict comparisons keep equal values in
        // their original order.
        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j;
            // Descending uses < so smaller entries shift right and larger ones move to the front.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * @return counts by key suffix
     */
    public Map<String, Integer> countMarkedKeys(String[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 742228963;
        int h2 = reversed ^ 0x2c3d83e3;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String text = values[i];
            if (text != null) {
                text.hashCode();
            }
            // The masked selector lies in 0..3, so the default arm handles 3.
            switch (((h1 | h2) ^ h1 & 0x243) & 3) {
                case 0:
                    h1 = seed + h1 - (h1 << (h1 & 0x1f));
                    break;
                case 1:
                    h1 = Integer.reverseBytes(h1) ^ h2;
                    break;
                case 2:
                    h2 += Integer.rotateLeft(h2, h2 & 0x1f) ^ ((h2 | state) ^ h2 & 0x73);
                    break;
                default:
                    h1 ^= h2 - h1;
                    break;
            }
            int shift = h2 & 0x1f;
            // shift is the low five bits of h2 and serves as both a rotate distance here and
            // below.
            int step = h1 ^ (h2 ^ h1) - Integer.rotateLeft(h1, shift);
            state += step >> (state & 0x1f);
            h1 = step + Integer.rotateRight(h2, shift);
            Integer.highestOneBit(state);
            for (int j = 0; j < 3; j++) {
                state = (h2 + h2) * 379 - Integer.rotateLeft(h1, shift);
            }
            // The key is the trimmed text plus the hex form of a value in 0..31; repeats increment
            // the count.
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 7) ^ state ^ h2) & 0x1f);
            Integer old = counts.get(key);
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * @return random-like gcd value
     */
    public long gcdFold(int x, int y) {
        // x, y and seed are XORed; x alone is used again for diff.
        int mixed = x ^ y ^ seed;
        Integer.reverseBytes(mixed);
        int h1 = 742228831;
        int rounds = 3;
        int diff;
        do {
            diff = mixed - x;
            h1 ^= diff;
        } while (--rounds > 0);
        int h2 = h1 ^ (seed + h1) * 187;
        int h3 = mixed + ((Integer.highestOneBit(h2) ^ mixed) - mixed * mixed);
        int h4 = diff - Integer.rotateRight(diff, seed & 0x1f);
        for (int j = 0; j < 1; j++) {
            h3 = (h3 + (h4 - h2) ^ j) + (h4 + j);
        }
        // As in gcdMix, widening before Math.abs and adding a masked byte plus 1 keeps both
        // operands at least 1.
        long g = Math.abs((long) x) + (h3 & 0xff) + 1L;
        long h = Math.abs((long) y) + (h2 & 0xff) + 1L;
        // Euclid's algorithm; the gcd of g and h is returned XOR a mix of h3, h2 and h4.
        while (true) {
            long previous = g;
            g = h;
            if (g == 0L) {
                return previous ^ (h3 ^ Integer.rotateLeft(h2, 10) - h4);
            }
            h = previous % g;
        }
    }

    /**
     * @return index of last matching element
     */
    public int matchIndex(int[] array, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 742228783;
        int h2 = bitCount ^ 0x2c3d832f;
        int size = array == null ? 0 : Math.min(array.length, 32);
        int index = -1;
        for (int i = 0; i < size; i++) {
            // A fresh four-entry array per element; the entries derive from mixed, h1, h2 and the
            // element.
            int[] parts = new int[4];
            int v = array[i];
            parts[0] = (seed + mixed) * 949;
            parts[1] = (mixed | h1) ^ mixed & 0x340;
            parts[2] = h2 + h2;
            parts[3] = Integer.reverse(v) ^ h2;
            // Each entry's low five bits set a left shift of h2 before h1 squared is XORed in.
            for (int j = 0; j < 4; j++) {
                h2 = h2 << (parts[j] & 0x1f) ^ h1 * h1;
            }
            int step = h1 ^ h1 - mixed;
            h1 = step - seed * step;
            h2 = (h2 ^ Integer.reverse(h2)) - Integer.rotateLeft(mixed, mixed & 0x1f);
            // A signed, wrapping comparison of a scaled h1 + mixed with the element picks how
            // mixed changes for later elements.
            if ((h1 + mixed) * 103 <= v) {
                mixed ^= mixed >> (h2 & 0x1f);
                h2 -= Integer.highestOneBit(mixed) ^ mixed;
            } else {
                mixed += (h1 | mixed) ^ h1 & 0x4d;
            }
            // A later match overwrites index, so the last matching position is returned, or -1 if
            // none, the array is null, or it is empty.
            if ((Integer.rotateLeft(h1, 9) - h2 ^ mixed) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * @return scrambled string
     */
    public String scrambleString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 742228328;
        int h2 = bitCount ^ 0x2c3d8168;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        StringBuilder scrambled = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Unlike the chunking methods, characters are read front to back.
            char ch = source.charAt(i);
            int shift = state & 0x1f;
            int shifted = h2 - (state << shift);
            int step = shifted + (shifted - shifted);
            int rotated = Integer.rotateRight(state, ch & 0x1f);
            int currentSeed = seed;
            int mixed = step ^ (rotated ^ step * currentSeed);
            // With wrapping addition this holds exactly when state is zero.
            if (state + ch == ch) {
                h2 = mixed - (mixed << (currentSeed & 0x1f)) - h1;
            } else {
                h2 = (state ^ ch) + Integer.rotateRight(state, h1 & 0x1f);
            }
            int next;
            if (state * h2 != h1) {
                next = h1 - (Integer.reverseBytes(h2) ^ h2);
            } else {
                next = h1 + state;
            }
            h1 = next + (next + next);
            state = Integer.rotateRight(state, shift) - (Integer.lowestOneBit(ch) ^ h1);
            // Six masked bits plus 32 give a character in 32..95, so the output is printable ASCII
            // with one character per input character, up to 64.
            scrambled.append((char) (((Integer.rotateLeft(h1, 20) ^ state ^ h2) & 0x3f) + 32));
        }
        return scrambled.toString();
    }

    /**
     * @return hashed string
     */
    public String hashString(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 742228602;
        int h2 = reversed ^ 0x2c3d827a;
        String source = text == null ? "" : text;
        // The output has exactly min(length, 64) characters.
        int limit = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            source.charAt(i);
            for (int j = 0; j < 4; j++) {
                state ^= (Integer.reverseBytes(state) ^ h2) - (h2 + h2);
            }
            int step = h1 + Integer.rotateLeft(h2, seed & 0x1f);
            int shifted = step << (step & 0x1f);
            h1 = shifted - (Integer.reverseBytes(state) ^ shifted);
            // Each output character lies in 32..95, from six masked bits plus 32.
            out.append((char) (((Integer.rotateLeft(h1, 3) + h2 ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * @return map with prefixed and transformed keys
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 742228590;
        int h2 = reversed ^ 0x2c3d826e;
        // A new LinkedHashMap, so output entries follow the input map's iteration order; a null
        // map returns it empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        // A null prefix is treated as empty.
        String source = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and used in the
            // output key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            h1 = state - h1 ^ (Integer.bitCount(h1) ^ h2);
            // Reversing the key's hash and XORing with state picks between two updates by a signed
            // comparison with 31.
            if ((Integer.reverse(hash) ^ state) >= 31) {
                h1 -= (Integer.lowestOneBit(seed) ^ h1) - h2 * h2;
                state ^= h2 * h1;
            } else {
                state += Integer.rotateLeft(h1, seed & 0x1f);
            }
            h2 = (h2 + (Integer.rotateRight(h2, hash & 0x1f) - (Integer.reverseBytes(hash) ^ state))) * seed
                    + (h1 >>> (state & 0x1f));
            // The suffix is the full 32-bit word in hex, 1 to 8 digits with negatives always 8; if
            // two entries compose the same key, the later value replaces the earlier one at the
            // first insertion position.
            out.put(source + key + Integer.toHexString(Integer.rotateLeft(h1, 27) - h2 ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * @return mixed alt value
     */
    public int mixTwoAlt(int x, int y) {
        // x, y and seed are XORed; x enters again in h3 and h5.
        int mixed = y ^ x ^ seed;
        int h1 = Integer.reverse(mixed) ^ 0x2c3d8188;
        int h2 = mixed + (Integer.rotateLeft(h1, 8) + (h1 + 742228360) * 79);
        int h3 = 742228360 - ((h1 + x) * 333 ^ (h1 + h1) * 277);
        int state = seed;
        int h4 = (h2 >> (h2 & 0x1f)) - state;
        // Precedence gives (h1 - state) & 3, which lies in 0..3.
        switch (h1 - state & 3) {
            case 0:
                h1 += (h4 + h3) * 759;
                break;
            case 1:
                h1 = h4 + state;
                break;
            case 2:
                h1 ^= h4 ^ h4;
                break;
            case 3:
                h1 -= (h4 ^ h3) - (Integer.lowestOneBit(h3) ^ h1);
                break;
            default:
                h3 -= (state + h4) * 691 + Integer.rotateRight(h4, h1 & 0x1f);
                break;
        }
        Integer.lowestOneBit(h3);
        // x is multiplied by the chosen h1, so the branch result feeds the final word.
        int h5 = x * h1 + (h1 + h3) * 65;
        return h5 + ((Integer.lowestOneBit(seed) ^ h1) - (Integer.highestOneBit(seed) ^ h5))
                ^ Integer.rotateLeft(h3, 22) + h1;
    }

    /**
     * @return hashed int
     */
    public int hashInt(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverseBytes(mixed);
        int state = seed;
        // Wrapping multiply of the start constant plus seed, subtracted along with the
        // byte-reversed mix.
        int h1 = 742228601 - (reversed + (742228601 + state) * 411);
        int h2 = mixed + state * mixed;
        int h3 = (reversed ^ 0x2c3d8279) - (value * h1 + (h2 + h2));
        int h4 = h2 - (h3 >>> (h3 & 0x1f));
        // Three rounds with i = 2, 1, 0, each a signed, wrapping comparison that updates either h3
        // or h1.
        for (int i = 2; i >= 0; i--) {
            if ((h4 + i) * 767 <= h4) {
                h3 ^= Integer.bitCount(h1) ^ h1;
            } else {
                h1 = h4 ^ seed;
            }
        }
        // Combines h1 rotated by 19 with h4 and h3 by XOR.
        return Integer.rotateLeft(h1, 19) ^ h4 ^ h3;
    }

    /**
     * @return transformed bytes
     */
    public byte[] transformBytesKeyed(byte[] values, int key) {
        // The key enters only through the bit count of key ^ seed, so for a fixed seed, keys whose
        // XOR with seed has the same number of set bits give the same output.
        int bitCount = Integer.bitCount(key ^ seed);
        int h1 = 742228163;
        int h2 = bitCount ^ 0x2c3d80c3;
        int size = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte b = values[i];
            for (int j = 0; j < 4; j++) {}
            Integer.reverseBytes(h2);
            for (int j = 0; j < 2; j++) {}
            // b is a signed byte, so 0x80 enters as -128.
            int step = (h1 + b) * 125 ^ h2 - h1;
            int mixed = h1 ^ (seed + step) * 427;
            h2 -= mixed ^ mixed ^ h2 >> (mixed & 0x1f);
            int acc = mixed ^ (b ^ step);
            h1 = acc - (Integer.lowestOneBit(step) ^ step ^ acc * acc);
            // The cast keeps the low 8 bits of the final word.
            out[i] = (byte) (Integer.rotateLeft(h1, 23) - h2 ^ step);
        }
        return out;
    }

    /**
     * Splits text into chunks based on hash bits.
     *
     * @return word chunks
     */
    public String[] splitWords(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 742228540;
        int h2 = bitCount ^ 0x2c3d823c;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from last to first, so chunks hold reversed text, as in
            // splitByHash.
            char ch = source.charAt(limit - 1 - i);
            int step;
            if ((state ^ state) <= ch) {
                state ^= h2 << (h1 & 0x1f) ^ Integer.rotateRight(h1, ch & 0x1f);
                step = h2 ^ h2 ^ ((state | h2) ^ state & 0x190);
            } else {
                step = state - h2 ^ seed + h1;
            }
            int sum = h1 + step;
            int scaled = (sum + sum) * 499 + sum * state;
            int reduced = scaled - (sum + ch - (Integer.bitCount(state) ^ scaled));
            int mixed = reduced + (((reduced | ch) ^ reduced & 0x172) + (Integer.lowestOneBit(reduced) ^ state));
            for (int j = 0; j < 1; j++) {
                int base = state + (Integer.lowestOneBit(sum) ^ sum);
                state = base - (((base | mixed) ^ base & 0x2d3) + Integer.rotateLeft(mixed, sum & 0x1f));
            }
            h1 = state - seed;
            h2 = mixed + (h1 + mixed - Integer.rotateRight(h1, ch & 0x1f));
            current.append(ch);
            // A chunk closes when bits 1 and 2 of the test word are both zero; for example 8
            // closes one and 6 does not.
            if (((Integer.rotateLeft(h1, 1) + h2 ^ state) & 6) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Trailing characters form a final chunk, so the chunks together cover the first 64
        // characters exactly once.
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * @return scrambled text
     */
    public String scrambleText(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 742229033;
        int h2 = reversed ^ 0x2c3d8429;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        StringBuilder scrambled = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are XORed into state from last to first.
            state ^= source.charAt(limit - 1 - i);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(state, h1 & 0x1f) < j) {
                    h1 = h2 - seed - ((h1 | h2) ^ h2 & 0x30c);
                } else {
                    h2 = state >>> (seed & 0x1f);
                }
            }
            h2 = h1 ^ state ^ h1 >> (seed & 0x1f);
            state += Integer.reverse(state) ^ state;
            // Output characters lie in 32..95, one per input character up to 64.
            scrambled.append((char) (((Integer.rotateLeft(h1, 8) + h2 ^ state) & 0x3f) + 32));
        }
        return scrambled.toString();
    }

    /**
     * @return list of tokens split by hash bits
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 742228581;
        int h2 = reversed ^ 0x2c3d8265;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads from the end, like the other chunking methods.
            char ch = source.charAt(limit - 1 - i);
            // The rotated h1 masked with 3 lies in 0..3.
            switch (Integer.rotateRight(h1, state & 0x1f) & 3) {
                case 0:
                    state ^= h1 + h1;
                    break;
                case 1:
                    h1 = Integer.rotateRight(h2, ch & 0x1f);
                    h1 ^= (h2 + state) * 245;
                    break;
                case 2:
                    h1 ^= seed * h2;
                    break;
                case 3:
                    state ^= h1 - ch;
                    break;
                default:
                    state ^= state * ch + (h1 - seed);
                    break;
            }
            h2 = h1 >> (state & 0x1f) ^ h2 * h2 - (h2 ^ ch);
            int shift = h1 & 0x1f;
            if (Integer.rotateLeft(h2, shift) != 4) {
                int step = state - ((state + h2) * 397 ^ state >>> (seed & 0x1f));
                state = step + (step >>> shift);
            } else {
                h1 ^= h2 + state;
            }
            h1 = h1 - h1 + (h2 - state);
            current.append(ch);
            // A token closes when bit 2 of the test word is zero, so 3 closes one and 4 does not.
            if (((Integer.rotateLeft(h1, 23) ^ state ^ h2) & 4) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        // Returns the ArrayList itself; a null or empty text gives an empty list.
        return tokens;
    }

    /**
     * @return mixed bytes
     */
    public byte[] mixBytes(byte[] values, int key) {
        // The key enters by XOR with seed; mixed is then rewritten for each byte.
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 742228916;
        int h2 = bitCount ^ 0x2c3d83b4;
        int size = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte b = values[i];
            Integer.rotateLeft(h1, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds that add a seed-weighted h1 term to h2.
                h2 += (h1 ^ mixed) - seed * h1;
            }
            for (int j = 0; j < 2; j++) {
                int step = h2 ^ Integer.rotateRight(h1, h2 & 0x1f) + ((h1 | b) ^ h1 & 0x8d);
                h2 = step + (Integer.reverseBytes(mixed) ^ step);
            }
            int currentSeed = seed;
            mixed = (mixed ^ h2 >>> (currentSeed & 0x1f)) + h1 - (h1 ^ h1);
            h1 = mixed - h1 + currentSeed * mixed;
            // b is signed, so bytes above 0x7F enter as negative multipliers of mixed.
            h2 += Integer.rotateLeft(h1, h1 & 0x1f) + b * mixed;
            // The cast keeps the low 8 bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(h1, 19) + h2 ^ mixed);
        }
        return out;
    }

    /**
     * @return mixed value
     */
    public int mixIntValue(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        int h1 = 742228750;
        int h2 = reversed ^ 0x2c3d830e;
        // The selector is masked to 0..3.
        switch ((Integer.reverseBytes(mixed) ^ h2) & 3) {
            case 0:
                h1 = 0x2c3d830e ^ (mixed + h2) * 583 - (seed + 742228750);
                break;
            case 1:
                h2 += 742228750 - h2;
                break;
            case 2:
                h1 = 742228750 + h2 * mixed;
                break;
            case 3:
                h2 += h2 * mixed + (742228750 + mixed);
                break;
            default:
                h1 = 742228750 - ((0x2c3d830e | mixed) ^ 0x104);
                break;
        }
        int h3 = mixed ^ h1 * h1;
        // A signed comparison of h2 shifted left by seed's low five bits against h2 picks which
        // expression is subtracted from h3.
        int h4 = h3 - (h2 << (seed & 0x1f) < h2 ? h1 & 0x1e7 ^ (h1 | value) ^ (Integer.reverseBytes(h3) ^ h2) : h3 ^ h2);
        int h5 = h2 ^ h2 * value;
        int rotated = Integer.rotateRight(h4, h5 & 0x1f);
        // value enters again both by addition and through h5, so the result depends on the raw
        // value as well as on value ^ seed.
        return (value + rotated) * 97 ^ Integer.rotateLeft(rotated, 2)
                ^ h5 - ((rotated ^ h4) + h4 * rotated);
    }

    /**
     * @return transformed ints with internal state
     */
    public int[] transformIntsWithState(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 742228903;
        int h2 = reversed ^ 0x2c3d83a7;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = values[i];
            int acc = h1 ^ seed * h2;
            // Four rounds rotate h2 by state's low five bits and fold it into acc.
            for (int j = 0; j < 4; j++) {
                h2 = Integer.rotateLeft(h2, state & 0x1f) + (acc ^ acc);
                acc -= (seed + acc) * 841 ^ (h2 ^ state);
            }
            state ^= Integer.rotateRight(state, state & 0x1f) - (state - state);
            int offset = seed + acc;
            // Each element is used only through its low five bits, so within one position, values
            // differing by a multiple of 32 act alike.
            int shift = v & 0x1f;
            int mixed = acc ^ offset + Integer.rotateLeft(h2, shift);
            h1 = mixed - ((state >>> shift) + (state + mixed) * 389) + h2 + ((h2 | h2) ^ h2 & 0x2c8);
            // h1, h2 and state carry to the next element, so later outputs depend on earlier
            // elements.
            out[i] = Integer.rotateLeft(h1, 19) + h2 ^ state;
        }
        return out;
    }

    /**
     * @return mixed bytes with key
     */
    public byte[] mixBytesWithKey(byte[] values, int key) {
        // The key enters by XOR with seed, and h1 starts from its bit reversal.
        int mixed = key ^ seed;
        int h1 = 0x2c3d81a5 ^ Integer.reverse(mixed);
        int size = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte b = values[i];
            int step = h1 + (mixed ^ mixed);
            int shifted = step >> (mixed & 0x1f) ^ (seed ^ mixed);
            // Two rounds with j = 1, 0; a signed, wrapping comparison of step * mixed with j picks
            // the update.
            for (int j = 1; j >= 0; j--) {
                if (step * mixed < j) {
                    mixed ^= mixed - shifted - (mixed + shifted) * 121;
                } else {
                    step = (step + mixed) * 887 ^ ((step | j) ^ step & 0x31c);
                }
            }
            int acc = shifted - (shifted - shifted);
            h1 = step + (mixed ^ acc);
            mixed -= Integer.highestOneBit(h1) ^ mixed;
            // The cast keeps the low 8 bits of the combined word.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ mixed ^ h1);
        }
        return out;
    }
}
