/*
 * Turns ints, int pairs, longs, doubles, strings, string arrays, string maps and int matrices into
 * scrambled results: int and long digests, mixed arrays, bucket counts, grouped or sorted lists,
 * printable strings and chunk lists. Each method reads the public seed field, starts its locals
 * from seed and fixed constants, walks a capped prefix of its input, and builds its output from
 * those locals alone. None of the methods shown writes seed or any other field, so they can be
 * called in any order. All int arithmetic wraps modulo 2^32, and null arrays, strings and maps are
 * treated as empty rather than rejected.
 */
package cg;

import app.hash38.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixes integer seeds using bit operations.
 */
public final class BitMixer {
    /**
     * Public and mutable. Every method reads it on each call, so assigning a new value changes all
     * later results. The default value 32221 has 29 in its low five bits, which matters wherever a
     * method uses seed & 31 as a shift or rotation amount.
     */
    public int seed = 32221;
    /**
     * Assigned only by the constructor.
     */
    public final long salt;

    public BitMixer() {
        salt = 760577817L;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes. A null or empty
     * array gives an empty array. marker enters only through the starting value of mixed, so the
     * same bytes give different output for different markers. accumulator, pivot and mixed carry
     * from step to step, so each output byte depends on every earlier input byte as well as its
     * own.
     */
    public byte[] mixBytes(byte[] values, int marker) {
        int mixed = marker ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int accumulator = 760578505;
        int pivot = bitCount ^ 0x2d5581c9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            int step = pivot - values[i] + (Integer.reverse(seed) ^ mixed);
            int blended = step + (accumulator ^ step);
            accumulator += Integer.rotateLeft(mixed, mixed & 31) - Integer.rotateRight(mixed, accumulator & 31);
            // & binds tighter than ^, and ^ tighter than |, so the inner term is (blended | mixed)
            // ^ (blended & 0xdc). Shifts and + or - bind tighter than all three. Every pattern of
            // this shape in the class reads the same way.
            pivot = blended + (((blended | mixed) ^ blended & 0xdc) - (mixed - seed));
            mixed ^= (Integer.reverse(seed) ^ pivot) + (pivot ^ accumulator);
            Integer.bitCount(seed);
            for (int loop = 0; loop < 3; loop++) {
                accumulator ^= (seed + mixed) * 327 + (pivot >>> (pivot & 31));
            }
            // The byte cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(accumulator, 10) ^ mixed ^ pivot);
        }
        return out;
    }

    /**
     * Reduces two ints to a long. It mixes them with seed, takes the greatest common divisor of
     * two positive values built from the arguments, and XORs the mixed words into that gcd.
     * Swapping left and right can change the result, because left alone sets the rotation of
     * accumulator and feeds the first gcd operand.
     */
    public long mixIntPairToLong(int left, int right) {
        int mixed = left ^ right ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int accumulator = 760578805;
        int pivot = swapped ^ 0x2d5582f5;
        // mixed is left ^ right ^ seed, so this test holds exactly when left ^ right equals
        // 0x2d5582f5. Every other pair takes the else arm.
        if ((seed ^ 0x2d5582f5) == mixed) {
            int base = 760578805 - Integer.rotateLeft(pivot, pivot & 31);
            accumulator = base - (((mixed | mixed) ^ mixed & 0x4c) - (seed ^ base));
        } else {
            pivot ^= pivot + 760578805;
        }
        int rotated = Integer.rotateRight(accumulator, left & 31);
        int blended = rotated + ((rotated | left) ^ rotated & 0x100);
        // Runs twice, with remaining at 1 and then 0.
        for (int remaining = 1; remaining >= 0; remaining--) {
            if ((Integer.reverse(seed) ^ blended) == remaining) {
                mixed += mixed ^ blended;
            } else {
                pivot -= mixed >> (pivot & 31);
            }
        }
        int folded = (pivot ^ Integer.highestOneBit(seed)) + ((blended | mixed) ^ blended & 0x2ee) - (mixed - blended);
        int digest = folded - ((blended | folded) ^ blended & 0x370);
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding the low byte plus 1 makes both operands at least 1. The gcd
        // loop therefore starts with a nonzero divisor and ends with a result of at least 1. The
        // largest possible operand, 2147483648 + 255 + 1, fits easily in a long.
        long first = Math.abs((long) left) + (mixed & 255) + 1L;
        long second = Math.abs((long) right) + (blended & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (second != 0L) {
            // Example: first 12 and second 8 give 12 % 8 = 4, then 8 % 4 = 0, which leaves first =
            // 4.
            long spare = first;
            first = second;
            second = spare % second;
        }
        // The int fold is sign-extended to 64 bits before the XOR, so a negative fold flips all
        // upper 32 bits of the gcd.
        return first ^ (mixed ^ Integer.rotateLeft(blended, 14) ^ digest);
    }

    /**
     * Scatters the first 64 characters into 9 counters, reading from the last of them back to the
     * first. Each character adds between 1 and 4 to one counter, so for n characters the counters
     * sum to between n and 4n. Null or empty text returns nine zeros.
     */
    public int[] countCharsInBuckets(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int accumulator = 760578640;
        int pivot = swapped ^ 0x2d558250;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < max; i++) {
            // max - 1 - i walks backwards over the capped prefix: for "abc" the order is c, b, a.
            char ch = safe.charAt(max - 1 - i);
            int step = accumulator - ((pivot + accumulator) * 401 ^ (Integer.reverseBytes(pivot) ^ accumulator));
            if (step >>> (seed & 31) < step) {
                state = (pivot ^ ch) - (state + pivot) * 615;
            } else {
                pivot ^= step - seed;
            }
            int blended = (pivot + state) * 887 + (step ^ pivot);
            accumulator = Integer.rotateLeft(state, ch & 31) - (state - state) + blended;
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder lands in 0..8.
            // Without the mask, -7 would give -7 % 9 = -7 and an out-of-bounds index. With it, -7
            // becomes 2147483641, which gives index 4.
            counts[((Integer.rotateLeft(accumulator, 2) + pivot ^ state) & Integer.MAX_VALUE) % 9] += (pivot & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result is as long as
     * the capped input. Output characters come from the range 32..95, space through underscore.
     * Each one depends on the state built up from all earlier characters.
     */
    public String scrambleString(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int marker = 760577996;
        int pivot = bitCount ^ 0x2d557fcc;
        String safe = input == null ? "" : input;
        int upper = Math.min(safe.length(), 64);
        StringBuilder built = new StringBuilder();
        for (int i = 0; i < upper; i++) {
            char ch = safe.charAt(i);
            int step = pivot - ((state >>> (pivot & 31)) - ((marker | pivot) ^ pivot & 0x349));
            int vector = ch & 31;
            for (int loop = 0; loop < 4; loop++) {
                int scaled = (step + state) * 863;
                int masked = scaled & 0x1a3 ^ (scaled | scaled);
                marker = masked + state * seed;
            }
            state -= step * step - (seed ^ marker);
            // Shift binds tighter than &, so branch is (marker >> vector) & 3, with values 0..3,
            // and values 2 and 3 share the last arm. vector is the character's low five bits, so
            // the character chooses which bits of marker steer the branch.
            int branch = marker >> vector & 3;
            if (branch == 0) {
                step += state + marker + marker * step;
            } else if (branch == 1) {
                state += step << (marker & 31) ^ marker * state;
            } else {
                marker += (step | step) ^ step & 0x169 ^ marker + step;
            }
            pivot = step - (((ch | marker) ^ marker & 9) + (step - marker));
            // & 63 leaves 0..63 and + 32 moves that into printable ASCII. For example, a masked
            // value of 33 becomes 65, which is 'A'.
            built.append((char) (((Integer.rotateLeft(marker, 13) ^ state ^ pivot) & 63) + 32));
        }
        return built.toString();
    }

    /**
     * Returns one mixed int per element, up to 32. state, pivot and marker carry forward, so each
     * output depends on all earlier elements. Null or empty input returns an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int pivot = 760577843;
        int marker = swapped ^ 0x2d557f33;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int item = values[i];
            int shift = state & 31;
            marker += state >>> shift;
            pivot = Integer.rotateLeft(state, shift) - (pivot + pivot) * 161;
            pivot -= seed * pivot + (Integer.reverseBytes(item) ^ marker);
            // The low two bits of state ^ marker pick one of four updates, so equal items can take
            // different paths at different positions.
            int branch = (state ^ marker) & 3;
            if (branch == 0) {
                pivot ^= item;
            } else if (branch == 1) {
                marker -= marker * marker ^ Integer.rotateRight(marker, item & 31);
            } else if (branch == 2) {
                pivot = marker + state;
            } else {
                state ^= state * item - (pivot + item);
            }
            // marker - (marker + item) wraps to -item, so after this line marker holds the negated
            // current item, whichever branch ran.
            marker -= marker + item;
            state -= Integer.rotateRight(state, seed & 31) - (item ^ marker);
            out[i] = Integer.rotateLeft(pivot, 9) ^ state ^ marker;
        }
        return out;
    }

    /**
     * Sorts up to 32 values into at most four lists keyed 0..3. Each list stores the value XORed
     * with the marker current at that step, not the value itself. The LinkedHashMap keeps labels
     * in the order they first appear. A label that never occurs is absent rather than mapped to an
     * empty list.
     */
    public Map<Integer, List<Integer>> groupByBucketFour(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 760578189;
        int marker = bitCount ^ 0x2d55808d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int item = values[i];
            int base = state - ((marker + state) * 981 - (marker + item));
            int spread = base ^ marker - seed - (marker + base);
            int rotated = marker ^ Integer.rotateRight(spread, marker & 31) + marker * pivot;
            // A shift count of 0 leaves rotated unchanged. The test compares rotated, shifted
            // right by its own low five bits, with the raw item.
            if (rotated >>> (rotated & 31) != item) {
                marker = rotated + (rotated - seed - (pivot + rotated));
                pivot ^= Integer.bitCount(spread);
            } else {
                marker = rotated ^ (rotated + item) * 839;
            }
            state = spread + (spread - pivot - (seed + pivot));
            // Clearing the sign bit keeps the label in 0..3 even when the mix is negative.
            int label = ((Integer.rotateLeft(pivot, 24) - marker ^ state) & Integer.MAX_VALUE) % 4;
            List<Integer> bucket = out.get(label);
            // The first item with a given label creates its list, and later items append in input
            // order.
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(label, bucket);
            }
            bucket.add(item ^ marker);
        }
        return out;
    }

    /**
     * Mixes up to 32 values into new ints and returns those mixed values sorted; the inputs
     * themselves are not sorted. The order depends on seed and on the whole input sequence, and
     * descending picks the direction.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 760578028;
        int marker = bitCount ^ 0x2d557fec;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int item = values[i];
            int base = state ^ (pivot + state) * 443 - (pivot >> (state & 31));
            for (int remaining = 3; remaining >= 0; remaining--) {
                if (pivot - remaining <= base) {
                    marker = base >>> (pivot & 31);
                } else {
                    pivot = pivot - marker + (base + base) * 289;
                }
            }
            state = base + (pivot + base);
            marker -= state - marker;
            // Shift binds tighter than &, so bucket is the low two bits of marker shifted left by
            // the item's low five bits. Any item with item & 31 of 2 or more makes bucket 0, and a
            // shift of 1 gives only 0 or 2.
            int bucket = marker << (item & 31) & 3;
            if (bucket == 0) {
                state += pivot;
                state ^= Integer.rotateLeft(marker, seed & 31);
            } else if (bucket == 1) {
                marker += state >> (marker & 31);
            } else if (bucket == 2) {
                state += (pivot >> (pivot & 31)) + Integer.rotateLeft(pivot, marker & 31);
            } else {
                state ^= Integer.rotateRight(pivot, pivot & 31);
            }
            out[i] = Integer.rotateLeft(pivot, 17) ^ state ^ marker;
        }
        // selection sort of the mixed values
        for (int i = 0; i < count; i++) {
            // Selection sort: find the extreme of out[i..count-1] and swap it into slot i. That
            // costs count*(count-1)/2 comparisons, at most 496 for 32 values. Comparisons are
            // strict, so among equal values the first one found stays the pick.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                int left = out[j];
                int right = out[best];
                boolean take = descending ? left > right : left < right;
                if (take) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back and the array is unchanged.
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Same shape as mixIntPairToLong. It mixes the pair with seed, builds two positive operands
     * from the arguments plus low bytes of the mixed words, takes their gcd and XORs the mixes in.
     * Only the mixing steps and the words that feed the operands differ.
     */
    public long mixPairToLong(int left, int right) {
        int mixed = left ^ right ^ seed;
        int pivot = Integer.reverse(mixed) ^ 0x2d5581c5;
        int marker = 760578501 - (pivot + mixed);
        int blended = pivot - (seed + pivot) + (mixed - marker);
        for (int loop = 0; loop < 2; loop++) {
            marker -= blended >> (seed & 31);
        }
        int shift = marker & 31;
        int folded = mixed ^ mixed * seed ^ (blended >>> shift) + (blended - seed);
        // This is (seed * folded) & 3, and values 2 and 3 both take the last arm.
        int branch = seed * folded & 3;
        if (branch == 0) {
            folded += (blended + marker) * 311 ^ (Integer.lowestOneBit(marker) ^ folded);
        } else if (branch == 1) {
            blended += folded - blended ^ Integer.rotateLeft(marker, blended & 31);
        } else {
            folded = (folded >>> shift) - (blended ^ blended);
        }
        // The long cast and the + 1 keep both operands at least 1, as in mixIntPairToLong.
        // Example: left 0 with folded & 255 = 5 gives 6, and right 0 with marker & 255 = 3 gives
        // 4, so the gcd is 2.
        long first = Math.abs((long) left) + (folded & 255) + 1L;
        long second = Math.abs((long) right) + (marker & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (second != 0L) {
            long spare = first;
            first = second;
            second = spare % second;
        }
        // + binds tighter than ^, so the tail is folded ^ (rotateLeft(marker, 4) + blended). It is
        // sign-extended before it meets the gcd.
        return first ^ (folded ^ Integer.rotateLeft(marker, 4) + blended);
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string followed by a hex
     * suffix from 0 to 1f. Strings that trim to the same text and get the same suffix share a key,
     * and its count grows. A null element counts as an empty string with hash 0. Keys stay in
     * first-seen order.
     */
    public Map<String, Integer> countStringHashes(String[] values) {
        int marker = Integer.bitCount(seed) ^ 0x2d55828f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = values[i];
            // Only hashCode feeds the mixing, so two different strings with equal hash codes steer
            // the branches alike.
            int base = item == null ? 0 : item.hashCode();
            int sum = seed + marker;
            int combined = marker | sum;
            int mixed = (marker & 0x5e ^ combined) + (combined ^ sum & 0x136);
            for (int loop = 0; loop < 2; loop++) {
                mixed += mixed;
                marker ^= marker - sum;
            }
            // - binds tighter than &, so the switch value is (mixed - base) & 3.
            int switcher = mixed - base & 3;
            if (switcher == 0) {
                sum -= seed + marker;
            } else if (switcher == 1) {
                marker ^= mixed;
            } else {
                mixed ^= (base + mixed) * 785 ^ (Integer.lowestOneBit(sum) ^ sum);
            }
            String text = values[i] == null ? "" : values[i].trim();
            // & 31 limits the suffix to 0..31, written as lowercase hex without padding: 10
            // becomes "a" and 26 becomes "1a".
            String key = text + Integer.toHexString((Integer.rotateLeft(sum, 1) - marker ^ mixed) & 31);
            Integer prev = out.get(key);
            // The first occurrence stores 1, and each repeat adds 1 to the stored count.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns into a long, reading each row from its last kept
     * column back to the first. Null rows are skipped, and rows may differ in length because each
     * row gets its own width. A null or empty matrix returns the fold of the starting locals
     * alone.
     */
    public long hashIntMatrix(int[][] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int pivot = 760578781;
        int marker = swapped ^ 0x2d5582dd;
        int height = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < height; row++) {
            int[] current = values[row];
            if (current == null) {
                continue;
            }
            int width = Math.min(current.length, 16);
            for (int col = 0; col < width; col++) {
                // With width capped at 16, a 20-element row is read at indices 15 down to 0, and
                // 16..19 are ignored.
                int item = values[row][width - 1 - col];
                int mixed = marker - item ^ (Integer.reverse(seed) ^ state);
                for (int loop = 4; loop > 0; loop--) {
                    if ((state ^ mixed) >= pivot) {
                        mixed += (state + pivot) * 529;
                    } else {
                        state -= Integer.rotateRight(state, seed & 31) + (Integer.bitCount(loop) ^ mixed);
                    }
                }
                // The low two bits of the rotated state pick one of four updates to state, mixed
                // or pivot.
                int switcher = Integer.rotateLeft(state, seed & 31) & 3;
                if (switcher == 0) {
                    state ^= Integer.highestOneBit(item);
                } else if (switcher == 1) {
                    state ^= pivot - item;
                } else if (switcher == 2) {
                    mixed = pivot >>> (state & 31) ^ ((state | state) ^ state & 0x53);
                } else {
                    pivot -= mixed ^ state;
                }
                int folded = mixed - (mixed + mixed - ((mixed | pivot) ^ mixed & 0x155));
                pivot ^= (folded | state) ^ folded & 0x77;
                marker = folded - (seed + pivot) * 371 - (item + pivot + ((pivot | state) ^ pivot & 0x3dc));
            }
        }
        // Shift and & bind tighter than ^, so this is (high << 32) ^ (pivot & 0xffffffffL). The
        // upper 32 bits come from the folded expression and the lower 32 from pivot. The mask
        // stops a negative pivot from being sign-extended into the upper half.
        return (long) (Integer.rotateLeft(pivot, 14) - marker ^ state) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Walks up to 32 values, advancing a mix per element, and returns the last index whose mix
     * equals target. It returns -1 when no index matches or the array is null or empty. The scan
     * never stops early, so a later match replaces an earlier one.
     */
    public int findMixedIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int accumulator = 760578033;
        int pivot = bitCount ^ 0x2d557ff1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int item = values[i];
            accumulator -= accumulator ^ mixed;
            int shifted = pivot - (mixed << (accumulator & 31));
            mixed ^= shifted - mixed;
            int folded = shifted - (seed + accumulator ^ (Integer.bitCount(mixed) ^ mixed));
            pivot = folded ^ ((item | folded) ^ folded & 0x17f);
            // Precedence makes this ((rotateLeft(accumulator, 10) - pivot) ^ mixed) == target.
            if ((Integer.rotateLeft(accumulator, 10) - pivot ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |carry| + 1.
     * The divisor is finite and at least 1, so signs are kept, zeros stay zero, NaN stays NaN and
     * infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int carry = 0x2d558108 ^ Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Narrowing to int keeps only the low 32 bits of the bit pattern. 1.0 and 2.0 differ
            // only in the upper half, so both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = carry * bits;
            for (int loop = 0; loop < 4; loop++) {
                carry += carry - bits;
                state -= (mixed + mixed) * 101;
            }
            int[] raw = new int[4];
            int merged = (carry ^ ((mixed | mixed) ^ mixed & 0x1ce) + (Integer.reverse(mixed) ^ state))
                    - ((state >> (seed & 31)) - (Integer.lowestOneBit(bits) ^ state));
            raw[0] = Integer.rotateLeft(mixed, state & 31);
            raw[1] = (state + mixed) * 97;
            raw[2] = mixed - state;
            raw[3] = (seed | merged) ^ merged & 0x36e;
            for (int index = 0; index < 4; index++) {
                mixed += (raw[index] ^ state) - mixed * mixed;
            }
            carry = merged - (merged >>> (seed & 31));
            // Example: a masked value of 7 gives a factor of 8, and carry = -3 gives a divisor of
            // 4, so 1.5 becomes 1.5 * 8 / 4 = 3.0. Casting carry to double before Math.abs keeps
            // Integer.MIN_VALUE positive.
            out[i] = values[i] * (((Integer.rotateLeft(mixed, 22) ^ state ^ carry) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Works like countCharsInBuckets but with 8 counters. The first 64 characters are read last to
     * first, and each adds 1..4 to one counter.
     */
    public int[] countCharsInEightBuckets(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int accumulator = 760578139;
        int pivot = bitCount ^ 0x2d55805b;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(max - 1 - i);
            int base = state + (((state | seed) ^ state & 0x2f) + (state - seed));
            accumulator = (accumulator ^ state - pivot) - (pivot ^ ch);
            if (pivot - seed < base) {
                accumulator ^= (Integer.bitCount(seed) ^ accumulator) - pivot * base;
                pivot *= ch;
            } else {
                base = pivot << (pivot & 31);
            }
            state = base ^ (accumulator << (ch & 31)) - (pivot ^ accumulator);
            // For 8 counters, the remainder of the masked value is just its low three bits.
            counts[((Integer.rotateLeft(accumulator, 12) ^ state ^ pivot) & Integer.MAX_VALUE) % 8] += (pivot & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one mixed int per element, up to 32. state, accumulator and divider carry across
     * elements, so each output depends on the earlier ones.
     */
    public int[] mixIntsAlt(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accumulator = 760577836;
        int divider = reversed ^ 0x2d557f2c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int item = values[i];
            int mixed = state * accumulator - Integer.rotateRight(divider, accumulator & 31);
            int hint = Integer.highestOneBit(seed) ^ divider;
            // The branch comes from seed and divider alone, so the item enters only through the
            // arms that read it and through the later fold.
            int branch = hint & 3;
            if (branch == 0) {
                int hintA = state | item;
                int hintB = state & 0x287;
                state += hintA ^ hintB;
            } else if (branch == 1) {
                int hintA = (seed | state) ^ state & 0x85;
                int hintB = (divider | state) ^ divider & 0xbe;
                state += hintA ^ hintB;
            } else if (branch == 2) {
                mixed ^= (state + item) * 541;
            } else if (branch == 3) {
                mixed += (divider | mixed) ^ divider & 0x7d;
            } else {
                mixed ^= divider * divider + (seed + mixed);
            }
            state += seed ^ divider ^ (Integer.bitCount(mixed) ^ state);

            // Three rounds. Each either scrambles divider with seed or folds divider and mixed
            // into state, depending on how state, shifted by its own low bits, compares with
            // divider.
            for (int loop = 0; loop < 3; loop++) {
                if (state >>> (state & 31) >= divider) {
                    divider ^= seed * divider;
                } else {
                    state += state - divider + (mixed ^ divider);
                }
            }
            int folded = mixed + ((Integer.lowestOneBit(divider) ^ divider) - ((state | mixed) ^ state & 0xa4)) + (divider - item);
            accumulator = seed * divider - (folded - divider) + folded;
            out[i] = Integer.rotateLeft(accumulator, 30) - divider ^ state;
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read in order, into seven counters. Each character adds
     * (divisor & 3) + 1, between 1 and 4, to one counter chosen by the evolving state.
     */
    public int[] histogramSeven(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int scaled = 760577977;
        int divisor = reversed ^ 0x2d557fb9;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            scaled -= state - ch ^ ((divisor | seed) ^ divisor & 0x397);
            // The rotation amount comes from seed alone, so for a fixed seed the branch depends
            // only on state.
            int step = Integer.rotateLeft(state, seed & 31) & 3;
            if (step == 0) {
                divisor ^= state << (seed & 31);
            } else if (step == 1) {
                divisor ^= Integer.rotateRight(scaled, scaled & 31) + ((state | state) ^ state & 0x2a5);
            } else if (step == 2) {
                scaled += state ^ divisor;
            } else {
                scaled = divisor ^ state;
                scaled += Integer.rotateLeft(divisor, state & 31);
            }
            int base = state - (Integer.reverseBytes(state) ^ divisor);
            int square = divisor * divisor;
            // square ^ square is 0, so state becomes base plus the term built from seed and
            // scaled.
            state = (base ^ (square ^ square)) + ((seed | scaled) ^ scaled & 0x2e9);
            counts[((Integer.rotateLeft(scaled, 11) + divisor ^ state) & Integer.MAX_VALUE) % 7] += (divisor & 3) + 1;
        }
        return counts;
    }

    /**
     * Uses the same traversal as hashIntMatrix: up to 16 rows by 16 columns, each row right to
     * left, null rows skipped. Only the per-cell update and the final fold differ.
     */
    public long hashIntMatrixAlt(int[][] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 760578625;
        int mixed = bitCount ^ 0x2d558241;
        int height = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < height; row++) {
            int[] current = values[row];
            if (current == null) {
                continue;
            }
            int width = Math.min(current.length, 16);
            for (int col = 0; col < width; col++) {
                int item = values[row][width - 1 - col];
                int swapped = mixed ^ (mixed << (mixed & 31) ^ (state ^ mixed));
                // The low five bits of swapped set both the rotation of state and the unsigned
                // shift of swapped, so the two derived words move together.
                int shift = swapped & 31;
                int lowered = state - Integer.rotateRight(state, shift);
                int shifted = swapped >>> shift;
                int inv = (swapped ^ seed) - (shifted - lowered);
                state = lowered - (Integer.rotateRight(shifted, inv & 31) + inv);
                mixed = inv + (inv - item + ((shifted | inv) ^ shifted & 0x3b3));
                int reduced = shifted - (state >> (state & 31));
                pivot = (reduced >>> (seed & 31)) - (state + mixed) * 959 ^ reduced;
            }
        }
        // The high half is rotateLeft(pivot, 17) ^ state ^ mixed, and the low half is pivot
        // without sign extension.
        return (long) (Integer.rotateLeft(pivot, 17) ^ state ^ mixed) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Mixes one int with seed in a fixed number of steps and returns an int.
     */
    public int mixSingleInt(int item) {
        int mixed = seed ^ item;
        int pivot = Integer.reverseBytes(mixed) ^ 0x2d558207;
        for (int loop = 0; loop < 3; loop++) {
            // mixed + mixed can wrap, so a large positive mixed such as 2^30 doubles to
            // Integer.MIN_VALUE and takes this arm.
            if (mixed + mixed < 760578567) {
                pivot += pivot + mixed;
            } else {
                pivot ^= 760578567 * loop - (Integer.reverseBytes(mixed) ^ 0x2d558207);
            }
        }
        int folded = mixed ^ Integer.reverseBytes(pivot);
        int base = 760578567 - (Integer.bitCount(item) ^ pivot);
        int spread = base >>> (seed & 31) ^ folded * pivot ^ pivot;
        int blended = folded ^ base + spread + base * spread;
        // Precedence makes this (blended + rotateRight(blended, spread & 31)) ^ (rotateLeft(base,
        // 18) + spread).
        return blended + Integer.rotateRight(blended, spread & 31) ^ Integer.rotateLeft(base, 18) + spread;
    }

    /**
     * Hashes up to 16 by 16 cells with null rows skipped, like hashIntMatrix, but reads each row
     * left to right.
     */
    public long hashIntMatrixSecond(int[][] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int pivot = 760578654;
        int marker = reversed ^ 0x2d55825e;
        int height = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < height; row++) {
            int[] current = values[row];
            if (current == null) {
                continue;
            }
            int width = Math.min(current.length, 16);
            for (int col = 0; col < width; col++) {
                int item = values[row][col];
                state -= (pivot + marker) * 913 - Integer.rotateLeft(marker, marker & 31);
                int blended = state + item - (Integer.lowestOneBit(pivot) ^ state);
                pivot = (blended + state) * 821 - (blended << (item & 31));
                // Four rounds, with loop from 4 down to 1. Each round either folds marker and
                // state into pivot, when (pivot + loop) * 887 equals marker, or scrambles marker.
                for (int loop = 4; loop > 0; loop--) {
                    if ((pivot + loop) * 887 == marker) {
                        pivot ^= ((marker | state) ^ marker & 0x136) + (Integer.reverseBytes(pivot) ^ pivot);
                    } else {
                        marker ^= (state ^ loop) + (pivot + marker) * 199;
                    }
                }
            }
        }
        // The upper 32 bits come from the fold, and the lower 32 from pivot, masked to avoid sign
        // extension.
        return (long) (Integer.rotateLeft(pivot, 17) - marker ^ state) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order. Each key is
     * renamed to prefix + key + a hex suffix, and each value becomes a string. A null map gives an
     * empty map, a null prefix counts as empty, and null keys or values become "null" through
     * String.valueOf. The suffix depends only on seed and the entry's position, not on the key, so
     * the same keys in a different order get different suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int pivot = 760578070;
        int marker = swapped ^ 0x2d558016;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int square = state * state;
            pivot = (marker ^ square) - (pivot + seed);
            state = square - marker * square;
            for (int loop = 0; loop < 2; loop++) {
                pivot ^= (pivot | pivot) ^ pivot & 0x248;
            }
            // If two renamed keys collide, put stores the later value under the earlier key's
            // position.
            out.put(safe + key + Integer.toHexString(Integer.rotateLeft(pivot, 11) ^ state ^ marker), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long. A null or empty array returns the fold of the starting
     * locals.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 760578008;
        int marker = bitCount ^ 0x2d557fd8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // Folds each long to 32 bits as low half ^ high half. For example, 0x100000001L folds
            // to 1 ^ 1 = 0.
            int bits = (int) (value ^ value >>> 32);
            int base = marker + (marker + bits);
            int mixed = base + (pivot + bits + Integer.rotateRight(state, base & 31));
            // Values 2 and 3 of the low two bits share the last arm.
            int branch = (Integer.highestOneBit(pivot) ^ mixed) & 3;
            if (branch == 0) {
                state += pivot + state;
            } else if (branch == 1) {
                mixed += state ^ state ^ (pivot + state) * 615;
            } else {
                state -= Integer.rotateRight(state, state & 31) ^ pivot - seed;
            }
            // Four rounds. Each recomputes state from mixed and the previous pivot, then resets
            // pivot to seed + mixed.
            for (int j = 0; j < 4; j++) {
                state = mixed - pivot + Integer.rotateLeft(pivot, bits & 31);
                pivot = seed + mixed;
            }
            marker = mixed - (seed * state - (state + pivot) * 607);
            state = pivot >> (bits & 31) ^ (pivot ^ pivot);
        }
        // The upper half is (rotateLeft(pivot, 28) + marker) ^ state, and the lower half is pivot
        // without sign extension.
        return (long) (Integer.rotateLeft(pivot, 28) + marker ^ state) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Mixes one int with seed in a fixed number of steps and returns an int.
     */
    public int mixIntValue(int item) {
        int mixed = seed ^ item;
        int pivot = Integer.bitCount(mixed) ^ 0x2d5580a5;
        int marker = mixed * 760578213 - (0x2d5580a5 ^ Integer.reverseBytes(760578213)) - ((pivot | item) ^ pivot & 0x18f);
        int folded = pivot - (marker ^ mixed ^ ((marker | seed) ^ marker & 0x1a3));
        int swap = mixed ^ (marker ^ seed) + (marker + item) * 29;
        // marker ^ marker is 0, so this arm runs when marker is non-negative and the else arm when
        // it is negative.
        if ((marker ^ marker) <= marker) {
            marker = ((swap | folded) ^ swap & 0x1c3) - (Integer.highestOneBit(marker) ^ swap);
            swap = (marker >> (swap & 31)) - (item + marker) * 637;
        } else {
            folded = (Integer.reverse(swap) ^ marker) - (folded ^ folded);
        }
        for (int loop = 0; loop < 2; loop++) {
            folded += Integer.highestOneBit(swap) ^ swap;
        }
        return marker * swap + (Integer.reverseBytes(swap) ^ swap) ^ folded ^ (swap ^ Integer.rotateLeft(marker, 18));
    }

    /**
     * Works like scrambleString: one output character in 32..95 per input character, up to 64.
     * Each depends on all earlier characters through state, marker and pivot.
     */
    public String scrambleChars(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int marker = 760578674;
        int pivot = bitCount ^ 0x2d558272;
        String safe = input == null ? "" : input;
        int upper = Math.min(safe.length(), 64);
        StringBuilder built = new StringBuilder();
        for (int i = 0; i < upper; i++) {
            char ch = safe.charAt(i);
            marker -= marker ^ pivot ^ marker * seed;
            int step = pivot - state * ch;
            // Shifting left by seed & 31 fills the low bits with zeros. Any seed whose low five
            // bits are 2 or more, including the default with 29, gives branch 0 for every
            // character.
            int branch = marker << (seed & 31) & 3;
            if (branch == 0) {
                marker += (Integer.highestOneBit(marker) ^ marker) + (Integer.lowestOneBit(ch) ^ step);
            } else if (branch == 1) {
                state -= Integer.rotateRight(marker, state & 31) - ch * marker;
            } else if (branch == 2) {
                marker = state + seed;
            } else {
                step -= ((state | state) ^ state & 0x112) - (Integer.reverseBytes(ch) ^ marker);
            }
            int base = state ^ marker * state;
            for (int loop = 0; loop < 2; loop++) {
                marker += step + step;
                step += marker - seed - (base >> (marker & 31));
            }
            state = base + (step ^ marker ^ marker + marker);
            pivot = step + ((Integer.reverse(marker) ^ step) - (seed ^ step));
            // The low six bits of the fold, plus 32, select the printable output character.
            built.append((char) (((Integer.rotateLeft(marker, 6) - pivot ^ state) & 63) + 32));
        }
        return built.toString();
    }

    /**
     * A further gcd-based pair mix. Both operands are again at least 1, so the loop ends with a
     * gcd of at least 1.
     */
    public long mixPairToLongAlt(int left, int right) {
        int mixed = left ^ right ^ seed;
        int pivot = 0x2d5580cc ^ Integer.bitCount(mixed);
        int blended = mixed + ((Integer.reverse(left) ^ mixed) - ((pivot | pivot) ^ pivot & 0x26a));
        int marker = Integer.reverseBytes(left) ^ pivot;
        // Two rounds, with loop at 2 and then 1. The loop value itself is subtracted in marker's
        // update.
        for (int loop = 2; loop > 0; loop--) {
            blended ^= blended + left - ((blended | pivot) ^ blended & 0x394);
            marker += marker - loop - (marker ^ blended);
        }
        Integer.lowestOneBit(pivot);
        int scaled = (pivot + marker) * 769;
        int swap = pivot ^ Integer.rotateLeft(marker, marker & 31);
        long first = Math.abs((long) left) + (scaled & 255) + 1L;
        long second = Math.abs((long) right) + (marker & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (second != 0L) {
            long spare = first;
            first = second;
            second = spare % second;
        }
        // Precedence makes this scaled ^ (rotateLeft(marker, 22) + swap), sign-extended before the
        // XOR with the gcd.
        return first ^ (scaled ^ Integer.rotateLeft(marker, 22) + swap);
    }

    /**
     * Produces one mixed int per element, up to 32. marker and state from one element seed the
     * next, and pivot keeps accumulating across all of them.
     */
    public int[] mixIntsThird(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int pivot = 760577829;
        int marker = reversed ^ 0x2d557f25;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int item = values[i];
            int mixed = state - Integer.rotateRight(pivot, item & 31);
            for (int remaining = 3; remaining >= 0; remaining--) {
                pivot ^= marker - marker != 25 ? Integer.highestOneBit(marker) ^ marker : pivot * remaining;
            }
            // parts[2] is pivot - pivot = 0, so the third pass subtracts mixed & ~0x28b from
            // mixed. That leaves mixed holding only its bits in 0x28b before marker is derived.
            int[] parts = {item + marker, pivot ^ marker, pivot - pivot};
            for (int index = 0; index < 3; index++) {
                mixed -= (parts[index] | mixed) ^ mixed & 0x28b;
            }
            // + binds tighter than &, so the rotation amount is (rotateLeft(marker, pivot & 31) +
            // (pivot ^ mixed)) & 31.
            marker = Integer.rotateLeft(mixed, Integer.rotateLeft(marker, pivot & 31) + (pivot ^ mixed) & 31) - (Integer.reverse(pivot) ^ mixed);
            state = mixed + mixed * marker;
            out[i] = Integer.rotateLeft(pivot, 17) - marker ^ state;
        }
        return out;
    }

    /**
     * Works like scaleDoubles: each value is multiplied by a factor of 1..128 and divided by
     * |mixed| + 1, so signs, zeros, NaN and infinities carry through. The branch compares the low
     * 32 bits of the value's bit pattern as a signed int.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 760577921;
        int mixed = bitCount ^ 0x2d557f81;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            mixed -= state << (state & 31) ^ state + mixed;
            int doubled = (pivot + pivot) * 599;
            if ((Integer.lowestOneBit(seed) ^ pivot) > bits) {
                state = doubled ^ ((mixed | pivot) ^ mixed & 0x26) + (pivot >>> (pivot & 31));
                pivot = Integer.rotateRight(mixed, bits & 31) ^ state + bits;
            } else {
                state = (doubled + mixed) * 89 ^ doubled + pivot;
            }
            Integer.reverse(bits);
            Integer.rotateRight(state, pivot & 31);
            for (int loop = 0; loop < 3; loop++) {
                mixed -= pivot * mixed;
            }
            pivot += (Integer.bitCount(bits) ^ mixed) + (state + mixed);
            out[i] = values[i] * (((Integer.rotateLeft(pivot, 16) ^ state ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 16 rows by 16 columns, each row right to left with null rows skipped, updating
     * only state and pivot per cell.
     */
    public long hashIntMatrixFourth(int[][] values) {
        int state = seed;
        int pivot = Integer.reverseBytes(state) ^ 0x2d5582f3;
        int height = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < height; row++) {
            int[] current = values[row];
            if (current == null) {
                continue;
            }
            int width = Math.min(current.length, 16);
            for (int col = 0; col < width; col++) {
                int item = values[row][width - 1 - col];
                state += (state + item) * 251;
                int branch;
                if ((Integer.bitCount(seed) ^ state) > 760578803) {
                    branch = pivot - (pivot ^ state);
                    state ^= (branch + 760578803) * 313;
                } else {
                    branch = pivot ^ (Integer.reverseBytes(item) ^ pivot);
                }
                pivot = branch ^ (state + state) * 411 ^ (Integer.highestOneBit(seed) ^ 0x2d5582f3);
            }
        }
        // The upper 32 bits come from (rotateLeft(760578803, 15) + pivot) ^ state. The lower 32
        // bits are the constant 760578803 itself, so only the upper half varies with input and
        // seed.
        return (long) (Integer.rotateLeft(760578803, 15) + pivot ^ state) << 32 ^ 760578803 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read last to first, into consecutive chunks. A chunk closes
     * after any character whose mixed word has bits 0 and 2 clear. Joining the chunks gives the
     * capped prefix reversed, and no chunk is empty. Null or empty text returns an empty array.
     */
    public String[] splitChunksFive(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int pivot = 760577944;
        int marker = swapped ^ 0x2d557f98;
        String safe = text == null ? "" : text;
        int upper = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < upper; i++) {
            char ch = safe.charAt(upper - 1 - i);
            state += Integer.rotateRight(state, seed & 31);
            // Three rounds, with remaining at 2, 1 and 0.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (Integer.rotateRight(pivot, remaining & 31) == remaining) {
                    pivot = (Integer.reverseBytes(ch) ^ marker) - (marker - ch);
                } else {
                    state = seed * pivot;
                }
            }
            int folded = marker + (pivot * seed - ((marker | pivot) ^ marker & 0x330));
            marker = folded - (seed * folded + (state ^ folded));
            pivot = (pivot ^ folded ^ (state + folded) * 723) - (marker - ch + marker * ch);
            chunk = chunk.append(ch);
            // & 5 tests bits 0 and 2 together. A word ending in binary 010 closes the chunk, and
            // one ending in 011 does not.
            if (((Integer.rotateLeft(pivot, 1) ^ state ^ marker) & 5) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Keeps the tail chunk that no boundary closed.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        // Passing an array of the right size lets toArray fill it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes a pair with seed into an int in a fixed number of steps.
     */
    public int mixPairToInt(int left, int right) {
        int mixed = left ^ right ^ seed;
        int marker = 0x2d557f7e ^ Integer.bitCount(mixed);
        for (int loop = 0; loop < 3; loop++) {
            marker -= Integer.bitCount(mixed) ^ marker;
        }
        // Precedence makes faded equal to (mixed & 0x1db) ^ (seed | mixed).
        int faded = mixed & 0x1db ^ (seed | mixed);
        Integer.rotateLeft(faded, 30);
        // faded ^ faded cancels, so lowest is the lowest set bit of faded and cleared is 0.
        int lowest = Integer.lowestOneBit(faded) ^ faded ^ faded;
        int cleared = faded ^ faded;
        int scaled = lowest - cleared;
        if (marker - faded < marker) {
            scaled = scaled - (faded ^ scaled) ^ (cleared ^ faded >>> (faded & 31));
        } else {
            faded += (scaled + scaled) * 431 + (Integer.highestOneBit(marker) ^ marker);
        }
        return faded ^ Integer.rotateLeft(scaled, 4) + marker;
    }

    /**
     * Turns up to 32 values into 64-bit hashes and returns their running totals. out[i] is the sum
     * of the hashes of elements 0..i, wrapping on long overflow. Example: hashes 5, 7 and 2 give
     * 5, 12 and 14.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int pivot = 760578373;
        int marker = reversed ^ 0x2d558145;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int i = 0; i < count; i++) {
            int item = values[i];
            int branch = marker ^ ((item + marker) * 179 ^ marker - seed);
            state = pivot + pivot - Integer.rotateLeft(state, seed & 31);
            for (int loop = 0; loop < 3; loop++) {
                if (Integer.rotateLeft(branch, pivot & 31) == pivot) {
                    branch -= state >> (state & 31);
                } else {
                    branch ^= (branch + branch) * 905;
                }
            }
            for (int loop = 0; loop < 2; loop++) {
                pivot ^= (branch >>> (pivot & 31)) - branch * pivot;
            }
            pivot ^= seed ^ branch;
            marker = branch - (state >>> (pivot & 31));
            // Each element's hash is (high << 32) ^ (pivot & 0xffffffffL), as in the matrix
            // hashes, so its low half is pivot without sign extension.
            running += (long) (Integer.rotateLeft(pivot, 9) - marker ^ state) << 32 ^ pivot & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Uses seven counters again, but reads the characters last to first, and each adds (marker &
     * 3) + 1 to one counter.
     */
    public int[] histogramSevenAlt(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 760578650;
        int marker = bitCount ^ 0x2d55825a;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(max - 1 - i);
            int branch = ((marker | state) ^ marker & 0x24) + (pivot ^ state);
            int lowered = state ^ (Integer.lowestOneBit(state) ^ branch);
            int scaled = (seed + marker) * 273;
            int shift = ch & 31;
            int mixed = scaled - Integer.rotateLeft(branch, shift) ^ branch;
            state = (lowered + marker) * 355 - Integer.rotateLeft(mixed, shift);
            // Rotating by state & 31 returns state unchanged, for example when state & 31 is 0, or
            // when state is 0 or -1.
            if (Integer.rotateLeft(state, state & 31) == state) {
                pivot = mixed ^ (mixed + marker) * 713 - (Integer.highestOneBit(ch) ^ mixed);
                state += seed ^ state;
            } else {
                pivot = mixed ^ ((mixed | marker) ^ mixed & 0x34f ^ (seed + marker) * 747);
            }
            marker += (pivot + marker) * 623 + (state ^ pivot);
            counts[((Integer.rotateLeft(pivot, 30) - marker ^ state) & Integer.MAX_VALUE) % 7] += (marker & 3) + 1;
        }
        return counts;
    }

    /**
     * Chunks text the same way as splitChunksFive, reading last to first, but closes a chunk when
     * bit 1 of the mixed word is clear. Joining the chunks gives the capped prefix reversed.
     */
    public String[] splitChunksSeven(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 760578400;
        int marker = bitCount ^ 0x2d558160;
        String safe = text == null ? "" : text;
        int upper = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < upper; i++) {
            char ch = safe.charAt(upper - 1 - i);
            int base = (state ^ (Integer.reverse(pivot) ^ state ^ marker * marker)) - (pivot - pivot + (pivot + marker) * 889);
            int hash = base ^ ((base | seed) ^ base & 0x220) + (pivot + seed) * 37;
            // Precedence makes this (hash * seed) & 3.
            int branch = hash * seed & 3;
            if (branch == 0) {
                marker ^= (seed | hash) ^ hash & 0x90 ^ hash + seed;
            } else if (branch == 1) {
                hash -= (marker + hash) * 683;
            } else if (branch == 2) {
                marker -= Integer.bitCount(hash) ^ marker ^ pivot >> (marker & 31);
            } else if (branch == 3) {
                hash += hash * marker;
            } else {
                pivot = Integer.rotateLeft(pivot, hash & 31) - ((hash | hash) ^ hash & 0x18e);
            }
            state = hash ^ (pivot ^ pivot);
            chunk = chunk.append(ch);
            // & 2 tests bit 1 only, so a word ending in binary 01 closes the chunk.
            if (((Integer.rotateLeft(pivot, 4) ^ state ^ marker) & 2) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Another 16 by 16 matrix hash, right to left with null rows skipped. state is overwritten
     * from the item at the end of every cell, so its final value comes from the last cell visited:
     * column 0 of the last non-empty row within the cap.
     */
    public long hashIntMatrixFifth(int[][] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int pivot = 760578323;
        int marker = swapped ^ 0x2d558113;
        int height = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < height; row++) {
            int[] current = values[row];
            if (current == null) {
                continue;
            }
            int width = Math.min(current.length, 16);
            for (int col = 0; col < width; col++) {
                int item = values[row][width - 1 - col];
                int shift = pivot & 31;
                int sum = Integer.rotateLeft(pivot, shift) - (marker ^ marker);
                // (sum | sum) ^ (sum & 0xd9) is sum with the 0xd9 bits cleared. It differs from
                // sum exactly when sum has one of those bits set.
                if (((sum | sum) ^ sum & 0xd9) != sum) {
                    int square = sum * sum + Integer.rotateRight(pivot, sum & 31);
                    pivot = ((square | square) ^ square & 0x34b) + (marker - seed);
                } else {
                    marker += (marker >> shift) + (marker ^ pivot);
                }
                state = item + marker;
            }
        }
        return (long) (Integer.rotateLeft(pivot, 17) ^ state ^ marker) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * A further gcd-based pair mix, with grown and marker feeding the operands. As in the others,
     * both operands are at least 1 and the gcd is at least 1.
     */
    public long mixPairToLongAltTwo(int left, int right) {
        int mixed = left ^ right ^ seed;
        int pivot = Integer.reverse(mixed) ^ 0x2d5581f8;
        int rotated = Integer.rotateLeft(pivot, 24);
        int product = mixed * pivot;
        int marker = 760578552 - (rotated + product);
        if (product < pivot) {
            pivot ^= mixed ^ marker;
        }
        int hyper = (pivot >> (seed & 31)) + (pivot + seed) * 559 + (pivot ^ pivot ^ pivot + seed);
        int folded = pivot + (Integer.rotateLeft(hyper, seed & 31) ^ ((pivot | seed) ^ pivot & 0x25f));
        int grown = hyper + (hyper * hyper + (marker + left));
        // Precedence makes this (folded - left) & 3, which picks one of four arms.
        int branch = folded - left & 3;
        if (branch == 0) {
            folded -= Integer.rotateRight(grown, marker & 31) + ((folded | grown) ^ folded & 0x3b3);
        } else if (branch == 1) {
            marker ^= Integer.rotateLeft(folded, seed & 31);
        } else if (branch == 2) {
            marker ^= Integer.lowestOneBit(folded) ^ folded;
        } else {
            folded ^= marker * marker;
        }
        long first = Math.abs((long) left) + (grown & 255) + 1L;
        long second = Math.abs((long) right) + (marker & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (second != 0L) {
            long spare = first;
            first = second;
            second = spare % second;
        }
        // Precedence makes this (rotateLeft(marker, 30) + folded) ^ grown, sign-extended before
        // the XOR with the gcd.
        return first ^ (Integer.rotateLeft(marker, 30) + folded ^ grown);
    }

    /**
     * Fills 16 counters over the first 64 positions of the text. Each position adds (marker & 3) +
     * 1 to one counter, and null text returns sixteen zeros.
     */
    public int[] countCharsInSixteenBuckets(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int pivot = 760578153;
        int marker = swapped ^ 0x2d558069;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < max; i++) {
            safe.charAt(i);
            int base = pivot + (Integer.rotateLeft(state, pivot & 31) - (pivot ^ pivot));
            int mixed = base + (Integer.rotateRight(base, marker & 31) ^ seed + marker);
            // Four rounds. marker absorbs a rotation of the state from before each round, and
            // after the loop state equals mixed * 3.
            for (int loop = 0; loop < 4; loop++) {
                marker += Integer.rotateLeft(state, state & 31);
                state = mixed * loop;
            }
            pivot = mixed ^ marker - state - seed * marker;
            // For 16 counters, the remainder of the masked value is its low four bits.
            counts[((Integer.rotateLeft(pivot, 7) - marker ^ state) & Integer.MAX_VALUE) % 16] += (marker & 3) + 1;
        }
        return counts;
    }

    /**
     * Chunks the first 64 characters in reading order, closing a chunk when bit 2 of the mixed
     * word is clear. Joining the chunks gives back the capped prefix unchanged.
     */
    public String[] splitChunksNine(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int pivot = 760578349;
        int marker = reversed ^ 0x2d55812d;
        String safe = text == null ? "" : text;
        int upper = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < upper; i++) {
            char ch = safe.charAt(i);
            int base = marker - (pivot + state + (state - marker));
            int branch = base - ((Integer.lowestOneBit(ch) ^ base) + (Integer.reverseBytes(seed) ^ state));
            if (state * seed >= pivot) {
                pivot = (branch ^ branch) + (pivot ^ Integer.lowestOneBit(ch));
                branch ^= (branch ^ ch) - Integer.rotateRight(pivot, state & 31);
            } else {
                state += (seed ^ pivot) - (branch + ch) * 299;
            }
            int folded = pivot - (state - (pivot * ch - (branch >>> (branch & 31)))) ^ branch;
            for (int loop = 0; loop < 2; loop++) {
                // state is rebuilt from pivot alone: (pivot | pivot) ^ (pivot & 0x260) is pivot
                // with the 0x260 bits cleared.
                state = (pivot | pivot) ^ pivot & 0x260;
            }
            marker = folded - ((pivot + pivot) * 431 + (folded + ch) * 651);
            chunk = chunk.append(ch);
            // & 4 tests bit 2 only.
            if (((Integer.rotateLeft(pivot, 3) - marker ^ state) & 4) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups up to 32 values, visited last to first, into lists keyed 0..2, storing item ^ marker.
     * The TreeMap returns labels in ascending order whatever order they first appear in. Each list
     * holds its values in visiting order, which is reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucketThree(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 760578116;
        int marker = bitCount ^ 0x2d558044;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int item = values[count - 1 - i];
            pivot -= (marker ^ Integer.highestOneBit(seed)) + pivot * state;
            int base = state + (Integer.bitCount(seed) ^ state);
            // marker is rebuilt each element as base squared instead of accumulating across
            // elements.
            marker = base * base;
            int mixed = base ^ (marker ^ pivot);
            int branch;
            if ((mixed + mixed) * 831 <= item) {
                pivot = pivot * marker - (marker + seed);
                branch = mixed - (Integer.rotateLeft(pivot, seed & 31) ^ ((marker | marker) ^ marker & 0x2e0));
            } else {
                branch = pivot - mixed + Integer.rotateRight(mixed, marker & 31);
            }
            state = branch ^ marker << (marker & 31);
            // Masking before % 3 keeps the label in 0..2 for negative mixes.
            int label = ((Integer.rotateLeft(pivot, 5) ^ state ^ marker) & Integer.MAX_VALUE) % 3;
            List<Integer> bucket = out.get(label);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(label, bucket);
            }
            bucket.add(item ^ marker);
        }
        return out;
    }

    /**
     * Mixes a pair in a single expression. Reverse and XOR give pivot, sum adds mixed shifted
     * right by left's low five bits, and the return folds them with fixed multipliers, all
     * wrapping.
     */
    public int mixPairToIntAlt(int left, int right) {
        int mixed = right ^ left ^ seed;
        int pivot = Integer.reverse(mixed) ^ 0x2d558120;
        int sum = mixed + (760578336 - pivot + (mixed >> (left & 31)));
        // Precedence makes this (rotateLeft(pivot >>> (seed & 31), 4) - pivot) ^ (sum - (760578336
        // + (left + sum) * 459 + sum) * 713).
        return Integer.rotateLeft(pivot >>> (seed & 31), 4) - pivot ^ sum - (760578336 + (left + sum) * 459 + sum) * 713;
    }

    /**
     * Passes item through mixCode on a fresh Scrambler, then mixes that result with seed. The
     * output depends on item only through the helper's return value.
     */
    public int mixWithHelper(int item) {
        int helped = new Scrambler().mixCode(item);
        int mixed = seed ^ helped;
        int pivot = 0x2d558108 ^ Integer.reverseBytes(mixed);
        int shifted = pivot >> (mixed & 31);
        Integer.rotateLeft(pivot, pivot & 31);
        // (shifted ^ shifted) is 0, so no rotation happens and the test asks whether the
        // arithmetic shift changed pivot. It does not when mixed & 31 is 0, or when pivot is 0 or
        // -1.
        if (Integer.rotateRight(shifted, (shifted ^ shifted) & 31) != pivot) {
            pivot += shifted << (helped & 31);
        }
        return pivot + pivot ^ Integer.rotateLeft(shifted, 27) ^ pivot;
    }

    /**
     * Produces one mixed int per element, up to 32, with state, pivot and marker carried between
     * elements.
     */
    public int[] mixIntsFourth(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int pivot = 760577945;
        int marker = reversed ^ 0x2d557f99;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int item = values[i];
            int hyper = marker - (marker << (pivot & 31));
            int branch;
            // The arm is taken when the rotated pivot is below 24, which includes every negative
            // value.
            if (Integer.rotateRight(pivot, item & 31) < 24) {
                branch = state - ((hyper + seed) * 925 + (seed + pivot) * 723);
                pivot += Integer.lowestOneBit(item) ^ hyper;
            } else {
                branch = state + (pivot >> (seed & 31));
            }
            int[] parts = new int[3];
            state = branch + Integer.rotateLeft(hyper, seed & 31);
            marker = hyper - (Integer.reverseBytes(seed) ^ hyper);
            parts[0] = pivot + state;
            parts[1] = pivot ^ marker;
            parts[2] = state * pivot;
            // Each pass overwrites state and pivot does not change, so the final state depends
            // only on the last part, state * pivot.
            for (int index = 0; index < 3; index++) {
                state = (pivot >> (parts[index] & 31)) - (pivot >>> (seed & 31));
            }
            out[i] = Integer.rotateLeft(pivot, 30) - marker ^ state;
        }
        return out;
    }

    /**
     * Mixes a pair in fixed steps: hyper is left ^ branch, and the result XORs a rotation of hyper
     * with branch and derp.
     */
    public int mixPairToIntAltTwo(int left, int right) {
        int mixed = right ^ left ^ seed;
        int pivot = Integer.reverse(mixed) ^ 0x2d5580ce ^ mixed * 760578254;
        int branch = mixed + pivot + (Integer.highestOneBit(pivot) ^ 0x2d5580ce);
        Integer.rotateLeft(branch, seed & 31);
        int hyper = left ^ branch;
        // When seed & 31 is 1, hyper << 1 equals hyper + hyper and derp is 0. With the default
        // seed the shift is 29.
        int derp = hyper + hyper - (hyper << (seed & 31));
        return Integer.rotateLeft(hyper, 7) ^ branch ^ derp;
    }

    /**
     * Fills fourteen counters over the first 64 characters, read in order. Each character adds
     * (mask & 3) + 1 to one counter.
     */
    public int[] countCharsInFourteenBuckets(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 760578445;
        int mask = bitCount ^ 0x2d55818d;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            int shift;
            // (mask | mask) ^ (mask & 0x1de) is mask with the 0x1de bits cleared. The sign bit
            // survives, so a negative mask always takes the else arm.
            if (((mask | mask) ^ mask & 0x1de) >= 14) {
                mask -= mask * pivot ^ Integer.rotateRight(state, mask & 31);
                shift = Integer.rotateRight(mask, mask & 31) ^ ((state | ch) ^ state & 0x25);
            } else {
                shift = Integer.rotateRight(mask, state & 31) - (Integer.reverse(mask) ^ pivot);
            }
            pivot ^= shift;
            int marker = mask - pivot * pivot + seed * state;
            state += Integer.rotateLeft(pivot, state & 31) + (pivot - ch);
            for (int loop = 0; loop < 4; loop++) {
                state += ((marker | marker) ^ marker & 0x135) + ((pivot | state) ^ pivot & 0x1ce);
            }
            mask = Integer.rotateLeft(marker, marker & 31) - (marker << (pivot & 31));
            // Clearing the sign bit before % 14 keeps the index in 0..13.
            counts[((Integer.rotateLeft(pivot, 20) ^ state ^ mask) & Integer.MAX_VALUE) % 14] += (mask & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one character in 32..95 per input position, up to 64, so the output is as long as
     * the capped input.
     */
    public String scrambleStringAlt(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 760578269;
        int marker = bitCount ^ 0x2d5580dd;
        String safe = input == null ? "" : input;
        int upper = Math.min(safe.length(), 64);
        StringBuilder built = new StringBuilder();
        for (int i = 0; i < upper; i++) {
            char ch = safe.charAt(i);
            Integer.bitCount(pivot);
            Integer.lowestOneBit(marker);
            Integer.reverse(ch);
            for (int loop = 0; loop < 3; loop++) {
            }
            int mixed = state - marker;
            state += Integer.rotateLeft(marker, mixed & 31) + (state - mixed);
            pivot = Integer.rotateRight(marker, seed & 31);
            // The low six bits of (rotateLeft(pivot, 9) + marker) ^ state, plus 32, select the
            // output character.
            built.append((char) (((Integer.rotateLeft(pivot, 9) + marker ^ state) & 63) + 32));
        }
        return built.toString();
    }

    /**
     * Hashes the first 64 characters, read last to first, together with offset into one int.
     * offset enters only through the starting value of mixed. Null or empty text returns a value
     * built from offset and seed alone.
     */
    public int hashStringWithSeed(String text, int offset) {
        int mixed = offset ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int pivot = 760578725;
        int marker = swapped ^ 0x2d5582a5;
        String safe = text == null ? "" : text;
        int upper = Math.min(safe.length(), 64);
        for (int i = 0; i < upper; i++) {
            char ch = safe.charAt(upper - 1 - i);
            marker = marker - ((marker + marker) * 335 - (Integer.reverseBytes(ch) ^ mixed)) + (pivot - ch);
            int base = pivot - (mixed + ch) * 227;
            // The left side is (marker | base) ^ (marker & 0x297), compared with the character
            // code.
            if (((marker | base) ^ marker & 0x297) <= ch) {
                int folded = marker ^ seed * mixed;
                marker = folded ^ ((ch | folded) ^ folded & 0x1a7);
            } else {
                mixed ^= seed + marker + ((marker | marker) ^ marker & 0x1c2);
            }
            int blended = base + (Integer.rotateLeft(base, marker & 31) + (Integer.lowestOneBit(marker) ^ base));
            pivot = blended - (blended + mixed);
        }
        return Integer.rotateLeft(pivot, 13) - marker ^ mixed;
    }

    /**
     * Groups up to 32 values, visited last to first, into up to 13 lists keyed 0..12 in first-seen
     * label order, storing item ^ marker. marker is never reassigned in this method, so XORing any
     * stored value with the same marker recovers the original item.
     */
    public Map<Integer, List<Integer>> groupByBucketThirteen(int[] values) {
        int reversed = Integer.reverse(seed);
        int pivot = 760578249;
        int marker = reversed ^ 0x2d5580c9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int item = values[count - 1 - i];
            int rotated = pivot ^ Integer.rotateLeft(pivot, item & 31);
            int mixed = (rotated + marker) * 385;
            int branch;
            if ((Integer.highestOneBit(seed) ^ marker) <= 1) {
                branch = rotated - mixed - (mixed & 0x3d5 ^ (mixed | rotated));
            } else {
                int folded = mixed ^ rotated;
                // folded ^ folded cancels, so branch is simply mixed.
                branch = folded ^ folded ^ mixed;
            }
            pivot = (seed ^ branch) - rotated * branch;
            int label = ((Integer.rotateLeft(pivot, 11) ^ branch ^ marker) & Integer.MAX_VALUE) % 13;
            List<Integer> bucket = out.get(label);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(label, bucket);
            }
            bucket.add(item ^ marker);
        }
        return out;
    }

    /**
     * Has the same contract as findMixedIndex: the last matching index, or -1, with a different
     * per-element mix.
     */
    public int findMixedIndexAlt(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int accumulator = 760578686;
        int pivot = bitCount ^ 0x2d55827e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int item = values[i];
            accumulator ^= mixed - seed;
            // mixed becomes mixed * (mixed + 1), a product of consecutive integers. It is
            // therefore even from the first element on, wrapping included.
            mixed += mixed * mixed;
            int marker = pivot + (mixed & 0x226 ^ mixed ^ (pivot + pivot) * 751);
            pivot = marker - ((seed ^ accumulator) + Integer.rotateRight(accumulator, marker & 31)) - (accumulator * mixed - (mixed - item));
            if ((Integer.rotateLeft(accumulator, 16) + pivot ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes up to 32 values and returns the mixed values sorted. The while-loop selection sort
     * below orders them as sortInts does, with strict comparisons.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int pivot = 760577972;
        int marker = reversed ^ 0x2d557fb4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int item = values[i];
            for (int loop = 0; loop < 4; loop++) {
                if ((marker + marker) * 127 >= 29) {
                    state += marker - pivot ^ (seed ^ pivot);
                } else {
                    state = marker ^ pivot;
                }
            }
            state += pivot >>> (marker & 31);
            int shift = state & 31;
            marker -= state << shift ^ (marker ^ marker);
            pivot += pivot >> shift;
            // Precedence makes this (marker * marker) & 3.
            int bucket = marker * marker & 3;
            if (bucket == 0) {
                pivot += marker + marker + (pivot << (seed & 31));
            } else if (bucket == 1) {
                state += state * pivot + pivot * pivot;
            } else if (bucket == 2) {
                state -= marker ^ state;
            } else {
                marker ^= (marker >>> (pivot & 31)) + (Integer.reverse(pivot) ^ marker);
            }
            out[i] = Integer.rotateLeft(pivot, 17) + marker ^ state;
        }
        // selection sort of the mixed values
        int focus = 0;
        // Stops at count - 1, because the last slot then holds the only remaining value. With
        // count 0 or 1 the body never runs.
        while (focus < count - 1) {
            int candidate = focus;
            int probe = focus + 1;
            while (probe < count) {
                if (descending) {
                    if (out[probe] > out[candidate]) {
                        candidate = probe;
                    }
                } else if (out[probe] < out[candidate]) {
                    candidate = probe;
                }
                probe++;
            }
            int temp = out[focus];
            out[focus] = out[candidate];
            out[candidate] = temp;
            focus++;
        }
        return out;
    }
}
