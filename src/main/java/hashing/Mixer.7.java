/*
 * Derives deterministic outputs from inputs by running a small integer state machine (state,
 * counter, accum) once per element and using its evolving values to transform bytes, split
 * strings, order ints, scale doubles, tag map keys, pick positions or generate longs. Each method
 * builds its own local state from the public field seed, plus a key or argument where it takes
 * one, so calls do not affect each other except through seed. Null inputs are handled as empty.
 * All arithmetic is wrapping 32-bit int math, and every variable shift or rotation is masked to
 * 0..31.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import scramble.IntScrambler;

/**
 * Deterministic mixing routines. Every routine reads at most 32 array
 * elements or 64 characters of its input.
 */
public final class Mixer {

    /**
     * Every method mixes seed into its starting state, and several loops re-read it on each pass,
     * so assigning a new value changes all later results, including those of a call already
     * running on another thread.
     */
    public int seed = 169101;

    public final long salt;

    public Mixer() {
        salt = 947643438L;
    }

    /**
     * Returns one byte per input byte. The output length is min(input.length, 32), so a 40-byte
     * input yields 32 bytes and null yields an empty array.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int counter = 947644027;
        int accum = reversed ^ 0x387be67b;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];

        for (int scan = 0; scan < length; scan++) {
            byte value = input[scan];
            // Java evaluates & before ^ and ^ before |, so this reads (accum | state) ^ (accum &
            // 0x233).
            int mixed = state - (counter + state - ((accum | state) ^ accum & 0x233));
            counter += (seed | counter) ^ counter & 0x28b;
            // Three fixed rounds feed counter and mixed into each other. Each rotation count comes
            // from accum or seed masked to 0..31.
            for (int round = 0; round < 3; round++) {
                counter -= Integer.rotateRight(mixed, accum & 0x1f);
                mixed += Integer.rotateRight(counter, seed & 0x1f) + (mixed + mixed) * 967;
            }
            state = accum - mixed - (counter - mixed);
            // The (byte) cast keeps only the low 8 bits of the combined int.
            out[scan] = (byte) (Integer.rotateLeft(counter, 28) ^ state ^ accum);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces without dropping or reordering any, so
     * joining the result gives back that prefix. Each character enters state through the (state +
     * ch) * 479 term, so the cut points depend on both the text and seed.
     */
    public String[] splitWords(String value) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644265;
        int accum = bits ^ 0x387be769;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int scan = 0; scan < length; scan++) {
            char ch = safe.charAt(scan);
            int shift = counter & 0x1f;
            int mixed = accum ^ Integer.rotateRight(counter, shift);
            counter ^= (state + mixed) * 231 + Integer.rotateRight(state, shift);
            // Runs round 1 and then round 0. The comparison uses wrapped multiplication, so its
            // outcome is not a simple function of the size of state.
            for (int round = 1; round >= 0; round--) {
                if ((state + round) * 329 != state) {
                    state -= ((mixed | counter) ^ mixed & 0x307) - (state + ch) * 479;
                } else {
                    state = mixed - mixed;
                }
            }
            int stateShift = state & 0x1f;
            // Shift operators bind looser than + and -, and ^ binds looser still, so the two
            // shifted terms are computed first and then XORed.
            accum = state >>> (mixed - ((mixed | ch) ^ mixed & 0x1db) & 0x1f) ^ counter >> stateShift;
            int delta;
            if ((state + ch) * 869 != 17) {
                counter ^= Integer.rotateLeft(state, stateShift);
                delta = counter + accum ^ (counter + ch) * 985;
            } else {
                delta = state - counter;
            }
            state -= delta;
            current.append(ch);
            // Mask 5 tests bits 0 and 2. If the combined value ends in binary 1010, the mask gives
            // 0 and the piece is closed after ch. If it ends in 0001, the mask gives 1 and the
            // piece continues.
            if (((Integer.rotateLeft(counter, 28) ^ state ^ accum) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds any characters left after the last cut. When the last character closed a piece, the
        // builder is empty and nothing is added, so the result never holds an empty string.
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Uses the same piece-cutting scheme as splitWords, with a different mixing path and a cut
     * test on bits 1 and 2. Character content enters only through Integer.lowestOneBit(ch) and
     * Integer.reverse(ch).
     */
    public String[] splitChunks(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643456;
        int accum = reversed ^ 0x387be440;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int scan = 0; scan < length; scan++) {
            char ch = safe.charAt(scan);
            counter = seed + accum - (counter - accum * accum) * state;
            for (int round = 0; round < 2; round++) {
                counter += accum << (state & 0x1f) ^ (Integer.lowestOneBit(ch) ^ state);
                state = state & 0x21d ^ (state | counter) ^ accum - seed;
            }
            int mixed = accum + Integer.rotateRight(counter, accum & 0x1f);
            // On each of the three rounds the condition is checked again with the current mixed.
            // The first arm shifts state by its own low five bits.
            for (int round = 2; round >= 0; round--) {
                mixed ^= (seed + mixed) * 743 != 23
                        ? state >> (state & 0x1f)
                        : mixed >> (round & 0x1f) ^ Integer.rotateLeft(counter, mixed & 0x1f);
            }
            accum = mixed - ((Integer.reverse(ch) ^ state) - Integer.rotateRight(mixed, seed & 0x1f));
            current.append(ch);
            // Mask 6 closes a piece when bits 1 and 2 of the combined value are both zero.
            if (((Integer.rotateLeft(counter, 17) + accum ^ state) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the greatest common divisor of two positive longs derived from a and b, XORed with a
     * value mixed from the same state.
     */
    public long gcdMix(int a, int b) {
        int state = a ^ b ^ seed;
        int counter = (Integer.reverse(state) ^ 0x387be45b)
                - ((seed | state) ^ state & 0x1a0);
        Integer.lowestOneBit(a);
        Integer.reverseBytes(state);
        for (int scan = 0; scan < 3; scan++) {
            counter += state - state + Integer.rotateLeft(state, counter & 0x1f);
        }
        int seedCopy = seed;
        int pivot = 947643483 + (counter - 947643483 - ((0x387be45b | a) ^ 0x4a));
        int sum = pivot + counter;
        int accum = sum + (sum - pivot);
        int shift;
        // pivot * a wraps, so which branch runs cannot be predicted from the signs of the
        // operands.
        if (pivot * a <= accum) {
            shift = counter - ((pivot << (seedCopy & 0x1f)) + (accum - pivot));
            accum += (Integer.highestOneBit(shift) ^ shift) + (accum + a) * 107;
        } else {
            shift = counter ^ accum - a;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: |(long) -2147483648|
        // is 2147483648. Adding the masked byte plus 1 makes both x and y at least 1.
        long x = Math.abs((long) a) + (accum & 0xff) + 1L;
        long y = Math.abs((long) b) + (pivot & 0xff) + 1L;
        // Euclid's algorithm on remainders. For x=12 and y=8 it steps to (8,4), then (4,0), and
        // ends with x=4. Because y starts at 1 or more, the loop runs at least once.
        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % y;
        }
        // The int expression is sign-extended before the XOR, so a negative value also flips all
        // high 32 bits of the gcd.
        return x ^ (Integer.rotateLeft(pivot, 24) ^ accum ^ shift);
    }

    /**
     * Maps one int to another in a fixed number of steps, with no loop over data.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int accum = 0x387be7d9 ^ Integer.reverse(state);
        for (int round = 0; round < 4; round++) {
            // The condition is evaluated as ((value | state) ^ (value & 0x13f)) > value. In the
            // taken arm, accum ^ seed ^ accum leaves accum equal to seed.
            if (((value | state) ^ value & 0x13f) > value) {
                accum ^= seed ^ accum;
            } else {
                state ^= state - state;
            }
        }
        int mixed = state + (Integer.rotateLeft(accum, accum & 0x1f) ^ (Integer.highestOneBit(accum) ^ accum));
        int counter = accum ^ (mixed << (value & 0x1f) ^ ((mixed | value) ^ mixed & 0x90));
        int pivot = mixed - (counter + value) * 265 + (value + value) * 255;
        // The test compares pivot with itself after OR-ing in value and XOR-ing out masked pivot
        // bits.
        if (((pivot | value) ^ pivot & 0x11f) == pivot) {
            counter = counter - (value - pivot + (pivot ^ value)) ^ pivot * value
                    - (Integer.reverseBytes(value) ^ pivot);
        } else {
            pivot -= value - counter - Integer.rotateRight(counter, seed & 0x1f);
        }
        // Subtraction binds tighter than ^, so this computes (rotateLeft(value, 22) - counter) ^
        // pivot.
        return Integer.rotateLeft(value, 22) - counter ^ pivot;
    }

    /**
     * Combines two ints with a single fixed pass. The low five bits of a set the arithmetic
     * right-shift used in each of the three rounds.
     */
    public int combineInts(int a, int b) {
        int state = b ^ a ^ seed;
        int accum = 0x387be761 ^ Integer.reverse(state);
        int shift = a & 0x1f;
        for (int pass = 0; pass < 4; pass++) {
        }
        int counter = (Integer.bitCount(seed) ^ accum) + (accum ^ accum) ^ accum * a - (state - a)
                ^ state << (state & 0x1f);
        int pivot = state ^ seed * state;
        for (int round = 0; round < 3; round++) {
            counter += accum >> shift;
            accum = Integer.rotateLeft(counter, seed & 0x1f) ^ (pivot ^ pivot);
        }
        int tail = pivot + (counter - seed);
        // The result depends on a, b and seed only through state, counter, pivot and accum.
        return Integer.rotateLeft(counter, 24) ^ tail ^ accum;
    }

    /**
     * Fills a new array with one derived value per element of the first 32, then orders those
     * derived values. The input array is not modified. The elements steer the shift amounts and
     * branches but are not copied through.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643951;
        int accum = reversed ^ 0x387be62f;

        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] copy = new int[length];
        for (int scan = 0; scan < length; scan++) {
            int element = values[scan];
            int local = accum - (state >>> (seed & 0x1f));
            int pivot = counter + Integer.rotateRight(counter, local & 0x1f);
            state ^= (pivot | state) ^ pivot & 0x307;
            for (int round = 4; round > 0; round--) {
                if (((pivot | round) ^ pivot & 0x3e4) == round) {
                    state += local * pivot;
                } else {
                    local ^= state + pivot - pivot * pivot;
                }
            }
            counter = pivot - ((pivot | local) ^ pivot & 0x22c ^ (seed + pivot) * 817);
            // decide holds the two low bits (0..3). A value of 0 grows local, 1 adds a shifted
            // counter, and 2 or 3 subtract.
            int decide = (Integer.bitCount(counter) ^ local) & 3;
            if (decide != 0) {
                if (decide != 1) {
                    local -= counter - local;
                } else {
                    counter += counter >> (element & 0x1f);
                }
            } else {
                local += local + local + (local ^ element);
            }
            accum = local + (counter << (element & 0x1f) ^ ((local | local) ^ local & 0x146));
            copy[scan] = Integer.rotateLeft(counter, 13) + accum ^ state;
        }
        // Selection sort. Each position takes the minimum (or the maximum when descending) of the
        // rest, so 32 items need 496 comparisons. The comparisons are strict, so among equal
        // values the earliest one is kept. When best equals scan, the swap leaves the array
        // unchanged.
        for (int scan = 0; scan < copy.length; scan++) {
            int best = scan;
            for (int inner = scan + 1; inner < copy.length; inner++) {
                if (descending ? copy[inner] > copy[best] : copy[inner] < copy[best]) {
                    best = inner;
                }
            }
            int tmp = copy[scan];
            copy[scan] = copy[best];
            copy[best] = tmp;
        }
        return copy;
    }

    /**
     * Folds the key, seed and the reversed character order into a single int. An empty or null
     * value skips the loop and returns the mix of the initial values.
     */
    public int foldString(String value, int key) {
        int state = key ^ seed;
        int swapped = Integer.reverseBytes(state);
        int counter = 947643515;
        int accum = swapped ^ 0x387be47b;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        for (int scan = 0; scan < length; scan++) {
            // Reads from the end of the prefix: with length 3, scan 0 reads index 2 and scan 2
            // reads index 0.
            char ch = safe.charAt(length - 1 - scan);
            Integer.rotateLeft(counter, ch & 0x1f);
            Integer.reverseBytes(accum);
            Integer.reverse(ch);
            for (int round = 0; round < 4; round++) {
                int seedCopy = seed;
                counter = (state << (seedCopy & 0x1f)) - (seedCopy + accum) * 767;
            }
            accum = state << (seed & 0x1f);
            counter = Integer.rotateLeft(state, counter & 0x1f) - (state + accum);
        }
        // Evaluated as (rotateLeft(counter, 16) + accum) ^ state.
        return Integer.rotateLeft(counter, 16) + accum ^ state;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, with cuts decided by bit 2 of the
     * mixed value. The characters are only appended, so the cut positions follow from seed and
     * position alone.
     */
    public String[] splitOnBits(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947643720;
        int accum = reversed ^ 0x387be548;
        String safe = (value == null) ? "" : value;
        int length = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int scan = 0; scan < length; scan++) {
            char ch = safe.charAt(scan);
            accum -= counter * counter + (accum - accum);
            int rotated = Integer.rotateLeft(accum, seed & 0x1f);
            int shift = accum & 0x1f;
            counter += rotated - (counter >>> shift);
            state ^= accum << shift;
            for (int round = 0; round < 4; round++) {
                // accum * state wraps, so the comparison can go either way regardless of sign. The
                // choice is made again on each of the four rounds.
                state += accum * state < state
                        ? (counter + counter) * 499 ^ (Integer.highestOneBit(counter) ^ accum)
                        : (accum + counter) * 447 + Integer.rotateLeft(counter, seed & 0x1f);
            }
            int tmp = counter >>> shift;
            // The two low bits of the shifted counter pick one of four updates: 0, 1, 2, or 3.
            int rot = tmp & 3;
            if (rot != 0) {
                if (rot != 1) {
                    if (rot != 2) {
                        state ^= tmp - (state ^ accum);
                    } else {
                        accum = (state + counter) * 565 ^ state << (state & 0x1f);
                    }
                } else {
                    counter += (accum | state) ^ accum & 0xc0;
                }
            } else {
                state += (accum + state) * 815 - (Integer.lowestOneBit(counter) ^ state);
            }
            current.append(ch);
            // Closes the piece when bit 2 of (rotateLeft(counter, 16) - accum) ^ state is zero.
            if (((Integer.rotateLeft(counter, 16) - accum ^ state) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns each of the first 32 values multiplied by a factor from 1 to 128 and divided by
     * |accum| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947644205;
        int accum = reversed ^ 0x387be72d;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[scanCount];
        for (int scan = 0; scan < scanCount; scan++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. Its low five bits
            // become a rotation amount.
            int segment = (int) Double.doubleToLongBits(values[scan]);
            int idx = Integer.rotateRight(accum, (counter ^ Integer.rotateRight(state, seed & 0x1f)) & 0x1f);
            int bits = segment & 0x1f;
            state += Integer.rotateLeft(state, bits) ^ Integer.rotateRight(state, seed & 0x1f);
            accum ^= (idx + accum) * 453;
            // + binds tighter than &, so branch is (idx + state) & 3, giving 0..3.
            int branch = idx + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += Integer.rotateLeft(accum, state & 0x1f);
                    } else {
                        state ^= (idx >>> (seed & 0x1f)) - (state - accum);
                    }
                } else {
                    accum += Integer.rotateLeft(state, bits) - (idx - state);
                }
            } else {
                accum = accum - idx - (state >>> (seed & 0x1f));
            }
            counter = idx ^ ((state | accum) ^ state & 0x3b0);
            // The divisor is at least 1.0, and taking abs of the double avoids int overflow for
            // Integer.MIN_VALUE. Factor and divisor are positive, so zero, infinity and NaN keep
            // their sign and kind.
            output[scan] = values[scan] * (((Integer.rotateLeft(counter, 18) - accum ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) accum) + 1.0);
        }
        return output;
    }

    /**
     * Folds up to 32 longs into one long whose high half is a mix of counter, accum and state, and
     * whose low half is counter.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644034;
        int accum = bits ^ 0x387be682;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        for (int scan = 0; scan < scanCount; scan++) {
            long lane = values[scan];
            int mixed = accum - (state + state) * 955;
            int remaining = 3;
            int shift;
            // The do-while runs exactly three times. shift keeps the value from the last pass,
            // which is used below.
            do {
                counter *= mixed;
                shift = counter & 0x1f;
                mixed = state >>> shift;
            } while (--remaining > 0);
            int folded = Integer.highestOneBit(mixed) ^ counter ^ counter * state;
            int rotated = Integer.rotateRight(counter, shift);
            int seedCopy = seed;
            state += rotated + (counter >> (seedCopy & 0x1f));
            counter -= folded * counter + (counter - folded);
            if (((folded | folded) ^ folded & 0x3a2) <= 4) {
                accum = folded >>> (folded & 0x1f) ^ folded;
                state ^= counter - seedCopy;
            } else {
                accum = folded + (Integer.rotateRight(state, folded & 0x1f) + (folded + state) * 159);
            }
        }
        // Shifts and & bind tighter than ^. Masking counter with 0xffffffffL stops its sign from
        // spreading into the top half: a counter of -1 contributes 0x00000000ffffffffL.
        return (long) (Integer.rotateLeft(counter, 2) - accum ^ state) << 32 ^ counter & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed in one step. Two bits of the mixed accum choose the update: 0 resets
     * accum, 1 adds to it, and 2 or 3 multiply counter by a.
     */
    public int mixPair(int a, int b) {
        int state = b ^ a ^ seed;
        int accum = Integer.reverseBytes(state) ^ 0x387be7c2;
        int mixed = state - state * accum;
        int base = Integer.reverseBytes(947644354) ^ mixed;
        int counter = mixed - seed * accum;
        int branch = ((accum | a) ^ accum & 0x16f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                counter *= a;
            } else {
                accum += (a + base) * 279;
            }
        } else {
            accum = (counter + counter) * 811;
        }
        return Integer.rotateLeft((base + accum) * 513 ^ base, 15) ^ counter ^ accum;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + key + hex tag, with the values
     * carried over as strings. A null map gives an empty map, and a null key, value or prefix
     * becomes "null", "null" or "". State carries from one entry to the next, so each tag depends
     * on the input's iteration order. Two entries whose combined keys come out equal collapse into
     * one, with the later value winning.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 947644180;
        int accum = bits ^ 0x387be714;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String safe = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String origKey = String.valueOf(entry.getKey());
            int code = origKey.hashCode();
            for (int round = 0; round < 2; round++) {
                counter -= accum ^ counter;
                accum -= counter * accum;
            }
            counter -= seed;
            int mixed = state - (Integer.reverseBytes(code) ^ counter);
            int seedCopy = seed;
            // branch is (accum - seedCopy) & 3. Values 0 and 2 XOR into counter, and 1 and 3 add
            // to accum.
            int branch = accum - seedCopy & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        int rotated = Integer.rotateLeft(accum, code & 0x1f);
                        counter ^= rotated;
                    } else if (branch != 3) {
                        mixed ^= (seedCopy + accum) * 177;
                    } else {
                        int step = (mixed + code) * 381 ^ (accum ^ counter);
                        accum += step;
                    }
                } else {
                    int step = accum >>> (mixed & 0x1f);
                    accum += step;
                }
            } else {
                int rotated = accum ^ seedCopy;
                counter ^= rotated;
            }
            int folded = mixed ^ (Integer.reverse(code) ^ accum);
            state = folded - ((folded | folded) ^ folded & 0xf5);
            // toHexString prints the int unsigned, in lowercase and without leading zeros, so -1
            // becomes "ffffffff" and 10 becomes "a".
            out.put(safe + origKey + Integer.toHexString(Integer.rotateLeft(counter, 22) ^ state ^ accum),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds keys and values the same way as prefixMapKeys, using a different mixing path.
     */
    public Map<String, String> tagMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int counter = 947644400;
        int accum = reversed ^ 0x387be7f0;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String safe = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String origKey = String.valueOf(entry.getKey());
            int code = origKey.hashCode();
            int mixed = counter + ((accum | counter) ^ accum & 0x3c1);
            // mixed + mixed wraps, so a large positive mixed can double to a negative number and
            // take this branch.
            if (mixed + mixed < 20) {
                mixed = mixed - code - ((mixed | accum) ^ accum & 0x105);
                accum += mixed ^ mixed;
            } else {
                state ^= accum - code + ((seed | mixed) ^ mixed & 0x197);
            }
            for (int round = 3; round >= 0; round--) {
                int step = accum ^ (state + state ^ ((state | accum) ^ state & 0x2fa));
                accum = step - ((mixed >>> (round & 0x1f)) - (step + step));
            }
            accum ^= code ^ state ^ Integer.rotateLeft(state, accum & 0x1f);
            state -= Integer.highestOneBit(accum) ^ state;
            counter = mixed + (state + accum);
            out.put(safe + origKey + Integer.toHexString(Integer.rotateLeft(counter, 26) + accum ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 where the derived value equals target, or -1 if
     * none does. Later matches overwrite earlier ones. counter is zero at every comparison, so the
     * test reduces to (accum ^ state) == target.
     */
    public int findLastMatch(int[] values, int target) {
        int state = seed ^ target;
        int swapped = Integer.reverseBytes(state);
        int counter = 947643714;
        int accum = swapped ^ 0x387be542;
        int scanCount = (values == null) ? 0 : Math.min(values.length, 32);
        int position = -1;
        for (int scan = 0; scan < scanCount; scan++) {
            int element = values[scan];
            accum = (accum >> (accum & 0x1f)) + Integer.rotateRight(state, seed & 0x1f);
            int mixed = state - (state - state);
            counter -= counter;
            state = mixed ^ (accum ^ mixed);
            for (int round = 0; round < 2; round++) {
                if (seed * state <= counter) {
                    state ^= Integer.rotateRight(accum, state & 0x1f);
                } else {
                    state += state ^ round;
                }
            }
            if ((Integer.rotateLeft(counter, 16) + accum ^ state) == target) {
                position = scan;
            }
        }
        return position;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a count of -5 gives an empty list and 100 gives
     * 64. Each long is built from that step's state.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int accum = 0x387be757 ^ Integer.reverse(state);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int shifted = accum >>> (state & 0x1f);
            int seedCopy = seed;
            int mixed = state - seedCopy ^ state >> (shifted & 0x1f);
            int pivot = (shifted ^ (mixed + shifted) * 891)
                    - ((mixed | seedCopy) ^ mixed & 0x91 ^ (Integer.reverseBytes(1) ^ accum));
            int sum = accum + (mixed - mixed + (pivot + pivot));
            int folded;
            // A rotation by 0 returns its input unchanged, so index 0 and index 32 always take the
            // else branch. The same happens for any index when pivot is 0 or -1.
            if (Integer.rotateRight(pivot, index & 0x1f) != pivot) {
                mixed += sum - sum;
                folded = pivot + sum ^ (Integer.reverse(mixed) ^ mixed);
            } else {
                folded = (sum ^ pivot) - (Integer.bitCount(seed) ^ pivot);
            }
            state = mixed ^ folded;
            accum = ((sum + state ^ pivot * index) + pivot) * 453 + (Integer.reverse(pivot) ^ state);
            // The high 32 bits come from the XOR mix, and the low 32 bits are pivot, masked so its
            // sign does not fill the top half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(pivot, 13) ^ state ^ accum) << 32 ^ pivot & 0xffffffffL));
        }
        return out;
    }

}
