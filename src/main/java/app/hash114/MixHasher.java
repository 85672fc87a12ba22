package app.hash114;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import spreading.BitSpreader;

/**
 * A collection of deterministic mixing functions built from integer
 * arithmetic, shifts, rotations and bit counting.
 *
 * <p>Every function caps the amount of input it reads: strings at 64
 * characters, arrays at 32 elements and matrices at 16 rows of 16 values.
 */
public final class MixHasher {

    /**
     * Every method reads this field when it is called, so changing it changes all later results.
     */
    public int seed = 523486;
    public final long baseKey;

    public MixHasher() {
        baseKey = 485472440L;
    }

    /**
     * Mixes the characters of a string in reverse order into a string of
     * printable characters in the range 32 to 95.
     *
     * @param input the string to mix
     * @return a mixed string of the same (capped) length
     */
    public String mixString(String input) {
        // Only locals change and seed is only read, so equal seed and input always give the same
        // string. Null input behaves like the empty string and gives "".
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 485473335;
        int mix = reversed ^ 0x1cefbc37;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters count. They are read from index length - 1 down to 0, so
        // "abc" is processed as c, b, a.
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(length - 1 - idx);
            // In Java, & binds tighter than ^, so (seed | acc) ^ acc & 0x1cd means (seed | acc) ^
            // (acc & 0x1cd). The same reading holds for every similar expression in this class.
            int step = acc ^ ((seed | acc) ^ acc & 0x1cd) - (mix + acc) * 261;
            mix ^= state - step;
            int rounds = 3;
            do {
                int tmp = state ^ Integer.reverseBytes(step) ^ (Integer.lowestOneBit(mix) ^ step);
                state = tmp + (seed * tmp + (step - mix));
            } while (--rounds > 0);
            acc = step + ((ch | step) ^ step & 0x1f3);
            // & 0x3f keeps 0..63 and + 32 moves that to 32..95, so every output char is printable
            // ASCII; for example 37 becomes 69, 'E'. Subtraction binds before XOR here.
            builder.append((char) (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Distributes the characters of a string, read in reverse order, over
     * 14 buckets and counts a weight per bucket.
     *
     * @param input the string to bucketize
     * @return the 14 bucket counts
     */
    public int[] bucketize(String input) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 485472839;
        int mix = reversedBytes ^ 0x1cefba47;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        // An empty or null string leaves all 14 counts at zero.
        int[] buckets = new int[14];
        for (int idx = 0; idx < length; idx++) {
            int[] parts = new int[4];
            char ch = input.charAt(length - 1 - idx);
            // Integer.rotateLeft uses only the low five bits of the distance, so the & 0x1f masks
            // used with rotations in this class match what the call does anyway.
            mix -= Integer.rotateLeft(mix, seed & 0x1f);
            parts[0] = (acc + acc) * 991;
            // Java shifts an int by the distance & 31, and >> is arithmetic, so a negative mix
            // fills in with ones.
            parts[1] = mix >> (acc & 0x1f);
            parts[2] = state << (ch & 0x1f);
            parts[3] = (mix | acc) ^ mix & 0x248;
            for (int k = 0; k < 4; k++) {
                acc ^= state + state + (Integer.bitCount(parts[k]) ^ state);
            }
            int tmp = state - ch * mix;
            state = tmp ^ tmp * tmp;
            // Java's % keeps the sign of the dividend, so the sign bit is cleared first to keep
            // the index in 0..13; Integer.MIN_VALUE masks to 0. Each character adds a weight of 1
            // to 4 from mix & 3, so the counts sum to between length and four times length.
            buckets[((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs a mixing state over the array and returns the last index at
     * which the mixed value equals the target.
     *
     * @param values array of integers
     * @param target value to match
     * @return index of the last match or -1 if there is none
     */
    public int findIndex(final int[] values, final int target) {
        int state = seed ^ target;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 485472646;
        int mix = reversedBytes ^ 0x1cefb986;
        // Only the first 32 elements are read, so a match beyond index 31 is never reported.
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            mix -= Integer.rotateLeft(mix, shift) - (Integer.bitCount(value) ^ mix);
            state ^= Integer.rotateLeft(mix, shift) ^ state * mix;
            acc += mix - state + (mix + acc);
            if ((state ^ acc) != 1) {
                state -= (value ^ mix) + (acc - state);
            } else {
                acc -= state;
            }
            // A later match overwrites found, so the last matching index wins. Mixing carries on
            // past a match, so each comparison depends on every earlier element. The result is -1
            // for no match and for a null or empty array.
            if ((Integer.rotateLeft(acc, 18) - mix ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces one mixed value per input element and sorts them with an
     * insertion sort.
     *
     * @param values     the input array
     * @param descending whether to sort in descending order
     * @return the sorted mixed values
     */
    public int[] sortInts(final int[] values, final boolean descending) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x1cefb94a;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            int step = mix - ((mix ^ 0x1cefb94a) + (state + mix) * 559);
            for (int k = 0; k < 2; k++) {
                // The shift binds before the comparison, so this compares (state >> n) with step.
                if (state >> (step & 0x1f) < step) {
                    step -= (seed | state) ^ state & 0x2e3;
                } else {
                    step ^= 485472586 - step + state * k;
                }
            }
            int current = seed;
            state = 0x1cefb94a | current;
            mix = step - 485472586 + current * 485472586;
            out[idx] = Integer.rotateLeft(485472586, 25) + mix ^ state;
        }
        for (int idx = 1; idx < length; idx++) {
            int key = out[idx];
            int pos;
            // The comparisons are strict, so equal values are never moved past each other and the
            // sort is stable; the flag only flips the direction. Arrays of length 0 or 1 skip this
            // loop.
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            // The scan stops one slot left of the insertion point, or at -1 when key belongs at
            // the front.
            pos++;
            out[pos] = key;
        }
        return out;
    }

    /**
     * Scrambles an array of bytes with a key-dependent mixing state.
     *
     * @param data the input byte array
     * @param key  a key that seeds the scrambling
     * @return a scrambled array of the same (capped) length
     */
    public byte[] scrambleBytes(final byte[] data, final int key) {
        int state = key ^ seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 485472595;
        int mix = reversedBytes ^ 0x1cefb953;
        int idx = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; idx < length; idx++) {
            byte value = data[idx];
            // The byte is sign-extended to int before bitCount, so a byte of -1 counts 32 bits,
            // not 8.
            int step = mix ^ (Integer.bitCount(value) ^ mix);
            int rounds = 3;
            do {
                int current = seed;
                if (((state | current) ^ state & 0x17d) == step) {
                    state -= step >> (current & 0x1f) ^ ((acc | value) ^ acc & 0x311);
                } else {
                    acc += Integer.rotateLeft(step, current & 0x1f);
                }
            } while (--rounds > 0);
            int next = state ^ step - value;
            acc ^= (Integer.bitCount(acc) ^ acc) - (acc - step);
            mix = step ^ seed * next;
            state = next + Integer.rotateRight(next, next & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 16) + mix ^ state);
        }
        return out;
    }

    /**
     * Produces one long per input element; each output is the running XOR
     * of all mixed values so far.
     *
     * @param values input array of integers
     * @return the accumulated long values
     */
    public long[] cumulativeLongs(final int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 485473285;
        int mix = reversed ^ 0x1cefbc05;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] out = new long[length];
        long total = 0L;
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            Integer.reverseBytes(seed);
            Integer.highestOneBit(mix);
            for (int k = 0; k < 3; k++) {
                acc += (seed ^ acc) + ((acc | state) ^ acc & 0x2d);
            }
            int step = acc - ((mix ^ state) - acc * state);
            acc = step ^ state - state + Integer.rotateRight(step, step & 0x1f);
            mix = (mix + state) * 839;
            // The mixed int is shifted into the upper half. The mask widens acc without sign
            // extension, so it fills only the lower 32 bits; without it an acc of -1 would become
            // all ones and wipe out the upper half. Because total starts at 0, out[i] is the XOR
            // of the mixed values of elements 0..i.
            total ^= (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Runs a mixing state over the array and returns the last index at
     * which the mixed value equals the target.
     *
     * @param values array of integers
     * @param target value to match
     * @return index of the last match or -1 if there is none
     */
    public int findSlot(final int[] values, final int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 485473119;
        int mix = bitCount ^ 0x1cefbb5f;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            int step = state ^ ((state | mix) ^ state & 0x77 ^ acc + mix);
            for (int k = 0; k < 3; k++) {
                if ((Integer.bitCount(seed) ^ acc) >= mix) {
                    mix ^= mix * acc;
                } else {
                    mix = (acc + step) * 729 + acc * k;
                }
            }
            int next = step - (mix - step);
            int current = seed;
            // >>> binds before &, so mode is always 0..3 and each case can be reached.
            int mode = 3 & next >>> (current & 0x1f);
            switch (mode) {
                case 0:
                    acc -= value * mix - (next ^ next);
                    break;
                case 1:
                    mix -= (next + acc) * 101;
                    break;
                case 2:
                    mix ^= mix ^ current ^ mix - acc;
                    break;
                default:
                    acc ^= value * next + Integer.rotateRight(next, next & 0x1f);
                    break;
            }
            acc ^= acc - mix - Integer.rotateLeft(mix, acc & 0x1f);
            state = (next ^ mix) + (acc + mix) * 949;
            // Last match wins, as in findIndex; -1 when nothing matches.
            if ((Integer.rotateLeft(acc, 1) ^ state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Counts occurrences of each trimmed key with a mixed hex suffix
     * appended.
     *
     * @param keys array of keys
     * @return a map from keys (with suffix) to counts, in insertion order
     */
    public Map<String, Integer> countHexKeys(final String[] keys) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 485473025;
        int mix = reversedBytes ^ 0x1cefbb01;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < length; idx++) {
            String key = keys[idx];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int step = mix & 0x13c ^ (mix | hash);
            int shift = acc & 0x1f;
            int mode = state >> shift & 3;
            int count = 1;
            switch (mode) {
                case 0:
                    state += step >> (state & 0x1f);
                    break;
                case 1:
                    state -= (acc | step) ^ acc & 0x3cd;
                    break;
                default:
                    step = ((acc | state) ^ acc & 0x23f) + (acc >> shift);
                    break;
            }
            int[] parts = new int[2];
            int next = acc - (acc - step);
            state -= next + next + Integer.rotateLeft(state, step & 0x1f);
            parts[0] = seed ^ step;
            parts[1] = state ^ state;
            for (int k = 0; k < 2; k++) {
                state ^= (state >>> (parts[k] & 0x1f)) - (next + step);
            }
            mix = step ^ state + hash;
            acc = next - (state - hash);
            String raw = keys[idx];
            // A null key contributes an empty base, so only its suffix is left; its hash is 0.
            String variant = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x1f);
            Integer existing = counts.get(variant);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            // Putting an existing key again keeps its original position in the LinkedHashMap, so
            // the map order is the order of first appearance.
            counts.put(variant, count);
        }
        return counts;
    }

    /**
     * Mixes a single integer through a fixed sequence of operations.
     *
     * @param value input value
     * @return a mixed integer
     */
    public int mixInt(final int value) {
        int state = seed ^ value;
        int mix = Integer.reverseBytes(state) ^ 0x1cefb958;
        int acc = 485472600 - Integer.rotateLeft(state, value & 0x1f);
        int result = state + mix ^ state;
        int step = (Integer.reverse(seed) ^ mix) - (mix ^ mix);
        for (int k = 0; k < 4; k++) {
            if (Integer.rotateLeft(result, acc & 0x1f) > 18) {
                result += step;
            } else {
                acc ^= acc - acc ^ (step + acc) * 665;
            }
        }
        return result ^ Integer.rotateLeft(acc, 13) + step;
    }

    /**
     * Counts occurrences of each trimmed key with a mixed hex suffix
     * appended. Works like {@link #countHexKeys(String[])} with a different
     * mixing sequence.
     *
     * @param keys array of keys
     * @return a map of keys (with suffix) to counts, in insertion order
     */
    public Map<String, Integer> countKeyOccurrences(final String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485473203;
        int mix = bitCount ^ 0x1cefbbb3;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < length; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            state -= Integer.rotateRight(state, mix & 0x1f) - (hash + mix);
            int step = acc ^ state - seed;
            int count = 1;
            step ^= state ^ state;
            state = step - seed;
            int rounds = 3;
            while (--rounds > 0) {
            }
            acc = seed * mix;
            mix += acc ^ mix;
            String raw = keys[idx];
            String variant = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x1f);
            Integer existing = counts.get(variant);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(variant, count);
        }
        return counts;
    }

    /**
     * Mixes two ints together; the branch taken depends on a rotation of
     * the combined value.
     *
     * @param first  first input
     * @param second second input
     * @return a mixed 32-bit value
     */
    public int mixPair(final int first, final int second) {
        int state = second ^ first ^ seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 485472978;
        int mix = (reversedBytes ^ 0x1cefbad2) + seed * state;
        // mode is always 0..3. For 0 and 3, acc keeps its starting value, because the rotation
        // result in case 0 is not assigned.
        int mode = Integer.rotateLeft(mix, state & 0x1f) & 3;
        switch (mode) {
            case 0:
                Integer.rotateLeft(485472978, mix & 0x1f);
                break;
            case 1:
                acc = 0x1cefbad2 ^ mix - first + Integer.rotateRight(mix, seed & 0x1f);
                break;
            case 2:
                acc = 485472978 - (485472978 - seed - (state ^ Integer.lowestOneBit(state)));
                break;
            default:
                break;
        }
        int shifted = acc >> (seed & 0x1f);
        int spread = shifted + Integer.rotateRight(shifted, shifted & 0x1f);
        return (first | shifted) ^ shifted & 0x31e ^ Integer.rotateLeft(acc, 15) + spread;
    }

    /**
     * Runs a mixing state over the array and returns the last index at
     * which the mixed value equals the key.
     *
     * @param values input array
     * @param key    the value to match
     * @return index of the last match or -1 if there is none
     */
    public int probeIndex(final int[] values, final int key) {
        int state = seed ^ key;
        int bitCount = Integer.bitCount(state);
        int acc = 485472716;
        int mix = bitCount ^ 0x1cefb9cc;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            mix = mix - ((mix | mix) ^ mix & 0x1f8 ^ Integer.rotateLeft(mix, acc & 0x1f)) ^ (state + state) * 807;
            if ((mix ^ acc) < mix) {
                int tmp = mix ^ ((acc | mix) ^ acc & 0x36e);
                mix = tmp - tmp * state;
            } else {
                acc += Integer.rotateRight(state, state & 0x1f);
            }
            int next = state - (mix >>> (acc & 0x1f));
            acc ^= acc - acc;
            state = next - (acc + mix ^ acc - mix);
            // Last match wins; -1 when nothing matches or there are no elements.
            if ((Integer.rotateLeft(acc, 18) ^ state ^ mix) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Combines a sequence of longs, read in reverse order, into a single
     * long. Each long contributes its two halves folded into one int.
     *
     * @param values input long array
     * @return mixed long result
     */
    public long mixLongs(final long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485472694;
        int mix = bitCount ^ 0x1cefb9b6;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < length; idx++) {
            // Only the first 32 elements count, and they are read back to front, so reordering the
            // input changes the result.
            long value = values[length - 1 - idx];
            // value >>> 32 is evaluated before the XOR, and the cast keeps the low 32 bits, so the
            // int is the high half XOR the low half; for example 0x0000000500000003L folds to 6.
            int folded = (int) (value ^ value >>> 32);
            state = state - ((state + acc) * 343 + acc * folded) ^ (Integer.reverseBytes(acc) ^ mix);
            mix -= Integer.rotateLeft(mix, state & 0x1f);
            int step = (acc | mix) ^ mix & 0x166 ^ mix + state;
            for (int k = 0; k < 3; k++) {
                mix += Integer.reverseBytes(mix) ^ step ^ (Integer.highestOneBit(step) ^ state);
                step ^= (mix | mix) ^ mix & 0x291;
            }
            acc = (folded + state) * 645;
        }
        // Shifting binds before XOR and the mask stops acc from sign-extending, so the upper half
        // comes from the mixed term and the lower half is acc as an unsigned value.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the input with {@link BitSpreader} and mixes the result into
     * a 32-bit value.
     *
     * @param value input integer
     * @return mixed integer
     */
    public int scrambleInt(final int value) {
        // A new BitSpreader is created on every call.
        int state = new BitSpreader().spreadBits(value) ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x1cefbc88;
        int acc = 485473416 + (485473416 >> (seed & 0x1f));
        for (int k = 0; k < 2; k++) {
            acc = (acc & 0x2c5 ^ (acc | state)) + seed * state;
            state ^= (acc + mix) * 405;
        }
        int shifted = acc << (acc & 0x1f);
        int current = seed;
        int combined = mix + (shifted ^ current);
        return state ^ Integer.rotateLeft(shifted, 19) ^ combined - (current * state ^ (combined ^ combined));
    }

    /**
     * Mixes two ints, then runs the Euclidean algorithm on their absolute
     * values (each offset by a mixed byte plus one) and combines the
     * result with the mixing state.
     *
     * @param first  first input
     * @param second second input
     * @return computed long value
     */
    public long euclidMix(final int first, final int second) {
        int state = first ^ second ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 485473158;
        int mix = reversed ^ 0x1cefbb86;
        if (((seed | state) ^ state & 0x20f) <= 485473158) {
            mix = mix - (mix + 485473158) * 527 - (state * state + 485473152);
        } else {
            state ^= Integer.reverse(first) ^ 0x1cefbb86 ^ mix - seed;
        }
        for (int remaining = 1; remaining >= 0; remaining--) {
            if (Integer.rotateLeft(mix, acc & 0x1f) < remaining) {
                acc ^= (Integer.reverse(first) ^ mix) + (acc ^ first);
            } else {
                acc -= acc - acc + (state ^ remaining);
            }
        }
        int step = state - Integer.rotateLeft(mix, seed & 0x1f);
        int next = acc + (mix - acc) - (mix * mix ^ (step ^ first));
        int tail = step + step ^ seed + next;
        // Math.abs is applied after widening to long, because in int arithmetic
        // Math.abs(Integer.MIN_VALUE) stays negative; here it gives 2147483648. Adding the low
        // byte of tail plus 1 keeps the operand at least 1, so the loop below never divides by
        // zero. For first = 0 and tail & 0xff = 5 the divisor starts at 6.
        long divisor = Math.abs((long) first) + (tail & 0xff) + 1L;
        // Same rule for second: the value is at least 1 and at most 2147483648 + 255 + 1 =
        // 2147483904, well inside a long. With second = 0 and next & 0xff = 3 this starts at 4,
        // and the loop reduces 6 and 4 to 2.
        long remainder = Math.abs((long) second) + (next & 0xff) + 1L;
        // greatest common divisor of the two offsets
        while (remainder != 0L) {
            // The remainder strictly shrinks toward zero each round, so the loop always ends.
            // Since both operands start positive, the result is always at least 1.
            long mod = divisor % remainder;
            divisor = remainder;
            remainder = mod;
        }
        // The int on the right is sign-extended when it meets the long, so a negative mix term
        // flips all 32 upper bits of the gcd as well as the lower ones.
        return divisor ^ (tail ^ Integer.rotateLeft(next, 7) - mix);
    }

    /**
     * Mixes a single integer using shifts and rotations by its low five
     * bits.
     *
     * @param value input integer
     * @return mixed integer
     */
    public int mixShifted(final int value) {
        int state = seed ^ value;
        int mix = Integer.bitCount(state) ^ 0x1cefba24;
        int sum = seed + mix;
        int shift = value & 0x1f;
        int acc = 0x1cefba24 ^ sum - Integer.rotateRight(485472804, shift);
        int step = state - ((mix | acc) ^ mix & 0x35b ^ (Integer.bitCount(seed) ^ state));
        int spread = acc - ((acc + acc) * 269 + (step >>> shift));
        int current = step ^ (mix ^ mix);
        for (int k = 0; k < 4; k++) {
            if (current - current != k) {
                current -= seed + current;
            } else {
                mix = Integer.reverse(k) ^ current;
            }
        }
        int result = current ^ ((seed | spread) ^ spread & 0xfa) - Integer.rotateRight(mix, mix & 0x1f);
        int tail;
        if (((result | value) ^ result & 0x1b7) >= value) {
            result += (value + result) * 559;
            tail = (result + mix) * 995 - (mix ^ mix);
        } else {
            tail = mix - ((mix + spread) * 81 + (value + spread) * 451);
        }
        return result ^ Integer.rotateLeft(spread, 12) - tail;
    }

    /**
     * Combines two ints and applies one of three mixing steps chosen by
     * the low two bits of a product.
     *
     * @param first  first input
     * @param second second input
     * @return mixed integer
     */
    public int mixPairRotate(final int first, final int second) {
        int state = second ^ first ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x1cefb8ec;
        int shift = first & 0x1f;
        int rotated = Integer.rotateRight(state - ((mix | 0x1cefb8ec) ^ mix & 0x113), shift);
        int acc = 485472492 + ((0x1cefb8ec | first) ^ 0x2c);
        int step = mix ^ (mix ^ first);
        // Multiplication binds before &, so mode is 0..3, and 2 and 3 both take the default
        // branch.
        int mode = first * rotated & 3;
        switch (mode) {
            case 0:
                step ^= Integer.bitCount(seed) ^ rotated;
                break;
            case 1:
                rotated += acc ^ step;
                break;
            default:
                rotated ^= (step >>> shift) + (acc + acc);
                break;
        }
        return Integer.rotateLeft(acc, 23) ^ rotated ^ step;
    }

    /**
     * Scales each double by a mixed factor between 1 and 128, divided by
     * one plus the absolute value of a mixing term.
     *
     * @param values input double array
     * @return an array of scaled values
     */
    public double[] scaleDoubles(final double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485472611;
        int mix = bitCount ^ 0x1cefb963;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (int idx = 0; idx < length; idx++) {
            // The cast keeps only the low 32 bits of the double's bit pattern, so two doubles that
            // differ only in their upper bits start this step with the same value.
            int step = acc ^ (Integer.reverseBytes((int) Double.doubleToLongBits(values[idx])) ^ state);
            int next = state + step;
            Integer.reverseBytes(mix);
            for (int k = 0; k < 4; k++) {
                next += Integer.rotateRight(step, next & 0x1f) + (seed ^ next);
            }
            int current = seed;
            acc = step ^ (mix + current) * 591 - ((current | next) ^ next & 0x125);
            state = next ^ (Integer.highestOneBit(mix) ^ next) - (acc + mix);
            // & 0x7f gives 0..127, so the factor is 1 to 128. mix is widened to double before
            // Math.abs, so even Integer.MIN_VALUE gives 2147483648.0 and the divisor is always at
            // least 1. A NaN input stays NaN, and a zero input stays zero.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes an integer using one of four steps selected by the low two bits
     * of the seeded input.
     *
     * @param value input integer
     * @return mixed output integer
     */
    public int mixRotations(final int value) {
        int state = seed ^ value;
        int bitCount = Integer.bitCount(state);
        int acc = 485472961;
        int mix = bitCount ^ 0x1cefbac1;
        int mode = (state ^ 0x1cefbac1) & 3;
        switch (mode) {
            case 0:
                mix += 970945922 + (state >> (mix & 0x1f));
                break;
            case 1:
                acc = 485472961 - Integer.rotateRight(485472961, 1);
                break;
            case 2:
                acc = 0x1cefbac1 ^ Integer.rotateRight(485472961, value & 0x1f) + (state ^ mix);
                break;
            case 3:
                state ^= (state + state) * 27;
                break;
            default:
                state = (485472961 << (state & 0x1f)) + (Integer.reverseBytes(state) ^ state);
                break;
        }
        int step = (acc + state * value + mix) * 853 - (state >> (seed & 0x1f));
        int tail = state + mix * state + Integer.rotateLeft(step, value & 0x1f);
        return Integer.rotateLeft(step, 19) + mix ^ tail;
    }

    /**
     * Combines a sequence of longs into a single long; each long's folded
     * halves decide a rotation of the state.
     *
     * @param values input long array
     * @return mixed long result
     */
    public long mixLongPair(final long[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 485472656;
        int mix = reversedBytes ^ 0x1cefb990;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < length; idx++) {
            long value = values[idx];
            acc += mix * acc ^ (mix + mix) * 979;
            // The cast applies before the mask, so the rotation distance is the low five bits of
            // the folded long.
            state ^= Integer.rotateRight(acc, (int) (value ^ value >>> 32) & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc -= mix - mix;
            }
            mix += mix * mix;
        }
        return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes each character of a string in order into a printable character
     * in the range 32 to 95.
     *
     * @param input the string to mix
     * @return a mixed string of the same (capped) length
     */
    public String mixStringChars(String input) {
        int state = seed;
        int acc = 0x1cefbb32 ^ Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(idx);
            int step = acc * acc ^ acc >> (ch & 0x1f);
            int mixed = step ^ ((step | state) ^ step & 0x2e5);
            int value;
            if (Integer.rotateLeft(acc, 1) > mixed) {
                value = acc * state + ((mixed | state) ^ state & 0x13d);
            } else {
                value = mixed - (mixed + acc) * 351;
            }
            int current = seed;
            state ^= (value + current) * 369;
            int mode = ((acc | current) ^ acc & 4) & 3;
            switch (mode) {
                case 0:
                    value -= state + value;
                    break;
                case 1:
                    state = state - ch - (value << (current & 0x1f));
                    break;
                case 2:
                    acc ^= (state + state) * 415 - (ch + acc) * 5;
                    break;
                default:
                    value = Integer.rotateRight(value, current & 0x1f);
                    break;
            }
            // The result is kept to 0..63 and shifted to 32..95, so the output is always printable
            // ASCII and has the same length as the capped input.
            builder.append((char) (((Integer.rotateLeft(value, 6) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes an integer through a short sequence of arithmetic and bitwise
     * operations with one branch chosen by the intermediate state.
     *
     * @param value input integer
     * @return mixed integer
     */
    public int mixRound(final int value) {
        int state = seed ^ value;
        int mix = Integer.reverseBytes(state) ^ 0x1cefbb2e;
        int rotated = Integer.rotateLeft(485473070, value & 0x1f);
        int current = seed;
        int acc = mix ^ rotated + (mix + current) * 115;
        int step = (state + 485473070) * 971 - 485473070;
        int product = state * current ^ step * current;
        int result = acc - value * acc ^ (product ^ current);
        int mode = (Integer.reverseBytes(step) ^ product) & 3;
        switch (mode) {
            case 0:
                step *= product;
                step ^= Integer.rotateLeft(result, seed & 0x1f);
                break;
            case 1:
                product ^= (seed + product) * 387 + (result ^ step);
                break;
            case 2:
                result += product;
                break;
            case 3:
                step ^= product * product + (Integer.reverse(product) ^ product);
                break;
            default:
                step += (Integer.reverse(product) ^ result) + (product >>> (product & 0x1f));
                break;
        }
        return Integer.rotateLeft(step, 22) ^ product ^ result;
    }

    /**
     * Copies a map, prefixing every key and appending a mixed hex suffix.
     *
     * @param input  original map
     * @param prefix prefix string added to each key
     * @return a new map with transformed keys and string values
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 485473339;
        int mix = reversed ^ 0x1cefbc3b;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map, not null, and a null prefix counts as empty.
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null. A null
            // value becomes "null" the same way.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int step = mix ^ (Integer.rotateRight(mix, state & 0x1f) ^ seed * acc);
            if (step + state == state) {
                acc ^= step - hash;
            } else {
                step ^= Integer.bitCount(step) ^ step;
            }
            state ^= step + acc;
            int rotated = Integer.rotateRight(acc, seed & 0x1f);
            int current = seed;
            int next = rotated + (acc + current) * 393;
            acc = acc - ((next + state) * 717 ^ (acc ^ current)) ^ current * next;
            mix = next + (state + state - next);
            // toHexString prints the int as unsigned, with 1 to 8 lowercase digits and no leading
            // zeros. If two entries produce the same key, the later value replaces the earlier
            // one, which keeps its first position. Output order follows the input map's iteration
            // order.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts occurrences of each trimmed key with a mixed hex suffix
     * appended.
     *
     * @param keys array of keys
     * @return a map of keys (with suffix) to counts, in insertion order
     */
    public Map<String, Integer> countTrimmedKeys(final String[] keys) {
        int state = seed;
        Integer.reverse(state);
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 485472806;
        for (int idx = 0; idx < length; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            int step = state ^ acc;
            acc = (acc ^ step) + ((state | step) ^ state & 0x127);
            int mixed = step ^ (Integer.reverse(acc) ^ state) - (state - hash);
            for (int k = 0; k < 2; k++) {
                if (mixed >>> (mixed & 0x1f) != acc) {
                    mixed ^= mixed - acc;
                } else {
                    acc ^= (Integer.bitCount(k) ^ mixed) - mixed * state;
                }
            }
            state ^= (mixed << (mixed & 0x1f)) - ((state | acc) ^ state & 0x2f1);
            String raw = keys[idx];
            String variant = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(acc, 21) + mixed) & 0x1f);
            Integer existing = counts.get(variant);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(variant, count);
        }
        return counts;
    }

    /**
     * Mixes an integer with one branch chosen by the low two bits of the
     * intermediate state, followed by three fixed rounds.
     *
     * @param value primary value
     * @return mixed integer
     */
    public int finalizeInt(final int value) {
        int state = seed ^ value;
        int bitCount = Integer.bitCount(state);
        int acc = 485473197;
        int mix = bitCount ^ 0x1cefbbad;
        int step = state + (485473197 * state + (state ^ mix));
        int next = mix - (485473197 >> (step & 0x1f) ^ (mix ^ step));
        int current = seed;
        int product = (step + current) * 565;
        int result = product ^ product * next;
        int mode = (next ^ value) & 3;
        switch (mode) {
            case 0:
                next -= next - value + ((current | 0x1cefbbad) ^ 0x22d);
                break;
            case 1:
                // Even with this fixed value, the three rounds below still mix result with next
                // and acc.
                result = 1748428306;
                break;
            case 2:
                acc = 0x1cefbbad ^ Integer.rotateLeft(next, next & 0x1f);
                break;
            default:
                next -= Integer.rotateRight(next, result & 0x1f);
                break;
        }
        for (int k = 0; k < 3; k++) {
            int tmp = result + (next - value - (acc + acc) * 889);
            result = tmp - ((tmp + tmp) * 915 - (seed ^ acc));
        }
        return Integer.rotateLeft(acc, 30) + next ^ result;
    }

    /**
     * Splits a string into segments; a segment ends after a character when
     * bit 1 of the mixed state is zero.
     *
     * @param input the string to split
     * @return the segments in order
     */
    public String[] splitByBit(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 485472484;
        int mix = reversed ^ 0x1cefb8e4;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(idx);
            mix -= Integer.lowestOneBit(state) ^ mix;
            int mode = ((seed | state) ^ state & 0x2e1) & 3;
            switch (mode) {
                case 0:
                    break;
                case 1:
                    mix = acc + ch + (state ^ ch);
                    break;
                case 2:
                    mix ^= mix * mix + Integer.rotateRight(mix, mix & 0x1f);
                    break;
                case 3:
                    break;
                default:
                    state -= mix - mix;
                    break;
            }
            state ^= Integer.rotateLeft(mix, seed & 0x1f);
            acc = state ^ ch;
            builder.append(ch);
            // The character joins the current segment before the test, so no segment is ever
            // empty. Concatenating the segments gives back exactly the first 64 characters.
            if (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 2) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing part is added only when non-empty, so null or empty input gives an empty
        // result.
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Copies a map, prefixing every key and appending a mixed hex suffix
     * derived from the key's hash.
     *
     * @param input  source map
     * @param prefix prefix to prepend to each key
     * @return a new map with transformed keys and string values
     */
    public Map<String, String> rehashMapKeys(final Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 0x1cefbc0a ^ Integer.reverse(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int mix = Integer.rotateLeft(state, seed & 0x1f) ^ state + acc;
            for (int k = 0; k < 2; k++) {
                int rotated = Integer.rotateLeft(mix, state & 0x1f);
                state = rotated - (acc + acc ^ (acc ^ rotated));
            }
            state = (state ^ (acc ^ mix) + (seed ^ mix)) + ((hash + acc) * 553 - (acc >> (mix & 0x1f)));
            // The same rules as in prefixMapKeys apply: an unsigned hex suffix, a later value
            // replacing an earlier one under the same key, and input iteration order.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 10) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes a matrix of integers into a 64-bit value. Null rows are
     * skipped and each row is read in reverse order.
     *
     * @param matrix integer matrix
     * @return long hash value
     */
    public long hashMatrix(final int[][] matrix) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1cefb90d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                // Rows may differ in length and each is capped at 16 on its own. A row is read
                // from column cols - 1 down to 0. Null rows are skipped without touching the
                // state.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][cols - 1 - c];
                    int rounds = 3;
                    do {
                        if (state - acc <= state) {
                            acc ^= (0x1cefb90d ^ value) - 469120343;
                        } else {
                            acc -= state - seed + (485472525 + rounds) * 747;
                        }
                    } while (--rounds > 0);
                    for (int k = 0; k < 3; k++) {
                        state ^= (acc ^ state) + (Integer.highestOneBit(485472525) ^ 0x1cefb90d);
                    }
                    int step = acc ^ ((acc | state) ^ acc & 0x129);
                    int shift = step & 0x1f;
                    state = (state << shift) - 469120343;
                    acc = step - ((Integer.reverseBytes(485472525) ^ step) - Integer.rotateRight(state, shift));
                }
            }
        }
        return (long) (Integer.rotateLeft(485472525, 21) ^ state ^ acc) << 32 ^ 485472525 & 0xffffffffL;
    }

    /**
     * Hashes an array of longs, read in reverse order, into a 64-bit value.
     * Each long is folded into an int before mixing.
     *
     * @param values input long array
     * @return hash value
     */
    public long hashLongArray(final long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485472493;
        int mix = bitCount ^ 0x1cefb8ed;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < length; idx++) {
            int[] parts = new int[4];
            // Elements are read from the last kept index down to 0, so only the first 32 elements
            // count, and they are taken in reverse.
            long value = values[length - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int sum = state + folded;
            parts[0] = sum;
            parts[1] = mix - mix;
            parts[2] = sum * 425;
            parts[3] = (mix + acc) * 531;
            for (int k = 0; k < 4; k++) {
                mix -= (Integer.lowestOneBit(parts[k]) ^ state) + Integer.rotateRight(acc, mix & 0x1f);
            }
            for (int k = 0; k < 4; k++) {
                if (acc >> (k & 0x1f) > acc) {
                    acc -= ((seed | mix) ^ mix & 0x251) - ((mix | state) ^ mix & 0x1a4);
                } else {
                    mix ^= mix - seed;
                }
            }
            int step = acc + ((state + mix) * 179 + folded * state);
            mix += state - state + (Integer.reverseBytes(step) ^ mix);
            state += (mix | state) ^ mix & 0xad;
            int next = (Integer.reverse(step) ^ step) - (step ^ mix);
            acc = next - ((state << (mix & 0x1f)) - (next >>> (state & 0x1f)));
        }
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints, then runs the Euclidean algorithm on their absolute
     * values (each offset by a mixed byte plus one) and combines the
     * result with the mixing state.
     *
     * @param first  first input
     * @param second second input
     * @return computed long value
     */
    public long gcdMix(final int first, final int second) {
        int state = first ^ second ^ seed;
        int mix = (Integer.bitCount(state) ^ 0x1cefb964) + (state - state);
        int acc;
        if ((Integer.reverseBytes(485472612) ^ state) < state) {
            acc = 485472612 - (Integer.rotateRight(mix, 4) - (state ^ first));
        } else {
            acc = 485472612 + (Integer.rotateRight(mix, 4) + (state + 485472612) * 767);
        }
        Integer.reverse(acc);
        int step = acc + first - (Integer.reverse(first) ^ acc);
        for (int k = 0; k < 4; k++) {
            state = state * step + (Integer.lowestOneBit(seed) ^ acc);
        }
        int result = state ^ (Integer.reverse(state) ^ state);
        // As in euclidMix, widening before Math.abs keeps Integer.MIN_VALUE positive, and the + 1
        // keeps both operands at least 1, so the modulo below never sees zero.
        long divisor = Math.abs((long) first) + (result & 0xff) + 1L;
        long remainder = Math.abs((long) second) + (acc & 0xff) + 1L;
        // greatest common divisor of the two offsets
        while (remainder != 0L) {
            long mod = divisor % remainder;
            divisor = remainder;
            remainder = mod;
        }
        // The int term is sign-extended before the XOR, so a negative term also flips the upper 32
        // bits of the gcd.
        return divisor ^ (result ^ Integer.rotateLeft(acc, 10) + step);
    }

    /**
     * Counts occurrences of each trimmed key with a mixed hex suffix
     * appended. The suffix does not depend on the key's content.
     *
     * @param keys array of keys
     * @return a map of keys (with suffix) to counts, in insertion order
     */
    public Map<String, Integer> countMixedKeys(final String[] keys) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 485472683;
        int mix = reversedBytes ^ 0x1cefb9ab;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < length; idx++) {
            String key = keys[idx];
            if (key != null) {
                key.hashCode();
            }
            mix += mix << (acc & 0x1f);
            state -= (state | acc) ^ state & 0x1c9 ^ (seed + state) * 195;
            int count = 1;
            state += (state + acc) * 717 - (state + state) * 313;
            mix -= acc * mix;
            acc -= (mix + mix) * 477;
            String raw = keys[idx];
            String variant = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x1f);
            Integer existing = counts.get(variant);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(variant, count);
        }
        return counts;
    }

    /**
     * Splits a string into segments; a segment ends after a character when
     * bit 2 of the mixed state is zero.
     *
     * @param input the string to split
     * @return the segments in order
     */
    public List<String> splitToList(String input) {
        int state = seed;
        Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 485472949;
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(idx);
            int[] terms = {(state + acc) * 755, seed * state, Integer.highestOneBit(state) ^ acc};
            for (int k = 0; k < 3; k++) {
                int term = terms[k];
            }
            acc -= Integer.reverse(acc) ^ acc;
            int rounds = 4;
            do {
                acc = acc + (state * ch ^ acc - ch) + (state + state);
            } while (--rounds > 0);
            int diff = state - ch;
            int next = state ^ (Integer.reverseBytes(ch) ^ diff) + seed * state;
            state = next ^ (Integer.bitCount(next) ^ diff) - (seed + acc) * 873;
            builder.append(ch);
            // Bit 2 (value 4) of the mixed term decides the cut; the character is already
            // appended, so segments are never empty.
            if (((Integer.rotateLeft(acc, 2) + diff ^ state) & 4) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments;
    }

    /**
     * Groups mixed values into up to 11 buckets, keyed by bucket number in
     * ascending order.
     *
     * @param values input array of integers
     * @return the mixed values per bucket
     */
    public Map<Integer, List<Integer>> groupInts(final int[] values) {
        int reversed = Integer.reverse(seed);
        int acc = 485472666;
        int mix = reversed ^ 0x1cefb99a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        // The TreeMap keeps bucket numbers in ascending order. A bucket that receives no value is
        // absent rather than mapped to an empty list.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < length; idx++) {
            int[] terms = new int[2];
            int value = values[idx];
            int rotated = Integer.rotateLeft(mix, value & 0x1f);
            terms[0] = (acc + seed) * 191;
            terms[1] = mix + rotated;
            for (int k = 0; k < 2; k++) {
                int term = terms[k];
            }
            int spread = Integer.rotateRight(rotated, rotated & 0x1f);
            int doubled = rotated + rotated;
            acc = spread ^ doubled * 279;
            mix = ((rotated | value) ^ rotated & 0x205) - doubled * 349;
            // Clearing the sign bit before % 11 keeps the bucket in 0..10; subtraction binds
            // before XOR, so this is rotated ^ (rotateLeft(acc, 26) - mix).
            int bucket = ((rotated ^ Integer.rotateLeft(acc, 26) - mix) & 0x7fffffff) % 11;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Within a bucket, values keep their input order.
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Generates a sequence of mixed longs; the count is clamped to the
     * range 0 to 64.
     *
     * @param count number of values to generate
     * @return the generated values
     */
    public List<Long> generateLongs(final int count) {
        int state = seed ^ count;
        int mix = 0x1cefbc80 ^ Integer.reverseBytes(state);
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list, and anything above 64 gives 64 values. state is
        // seeded with the raw count, so counts 64 and 100 give the same length but different
        // values.
        int length = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < length; idx++) {
            mix -= mix * mix ^ mix + state;
            int step = (state + mix) * 7 - (state << (state & 0x1f));
            for (int remaining = 1; remaining >= 0; remaining--) {
                mix = (Integer.highestOneBit(state) ^ state) + (step + state) * 439;
                state ^= (step + remaining) * 99;
            }
            // Shifting binds before XOR and the mask stops step from sign-extending, so step is
            // the low half and the mixed term is the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(step, 29) ^ state ^ mix) << 32 ^ step & 0xffffffffL));
        }
        return out;
    }

    /**
     * Distributes the characters of a string, read in reverse order, over
     * 9 buckets and counts a weight per bucket.
     *
     * @param input the string to bucketize
     * @return the 9 bucket counts
     */
    public int[] bucketizeChars(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 485473414;
        int mix = bitCount ^ 0x1cefbc86;
        if (input == null) {
            input = "";
        }
        // Same cap of 64 characters, read back to front. An empty string leaves all nine counts at
        // zero.
        int length = Math.min(input.length(), 64);
        int[] buckets = new int[9];
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(length - 1 - idx);
            if (((acc | mix) ^ acc & 0x331) > ch) {
                int tmp = state ^ mix * acc + (mix + mix);
                state = tmp ^ (tmp << (acc & 0x1f)) - (tmp + ch) * 19;
            } else {
                mix -= acc ^ acc;
            }
            int current = seed;
            int step = mix ^ (state >>> (current & 0x1f)) + (current ^ state);
            int next = step + (Integer.lowestOneBit(ch) ^ acc ^ (state + step) * 111);
            int mode = next + acc & 3;
            switch (mode) {
                case 0:
                    next ^= Integer.rotateRight(acc, acc & 0x1f) ^ (acc + ch) * 353;
                    break;
                case 1:
                    acc = (seed + acc) * 545 - (acc ^ next);
                    break;
                case 2:
                    next += Integer.rotateLeft(acc, acc & 0x1f) + (state + state);
                    break;
                default:
                    acc ^= state ^ state;
                    break;
            }
            state -= seed * acc;
            mix = next ^ ch * acc;
            // Clearing the sign bit keeps the index in 0..8, because % on a negative int would
            // give a negative index. The weight added per character is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }
}
