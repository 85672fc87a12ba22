/*
 * Deterministic mixing routines that each turn an input (strings, int, long, double or byte
 * arrays, string maps, or single ints) into a derived output by running a small integer state
 * machine started from the public seed field. Each method sets up its own local state, mask and
 * accumulator from seed plus fixed constants, updates them once per input element with wrapping
 * 32-bit arithmetic, and derives each output element, bucket or split decision from a final
 * rotate-and-combine of those values. No method assigns seed or any other field, so calls are
 * independent of one another, but changing seed changes later results. Most inputs are capped at
 * 32 array elements or 64 characters, and null inputs are treated as empty.
 */
package app.hash113;

import app.hash34.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer3 {
    /**
     * Read by every method as the starting value of its mixing state; it is public and mutable, so
     * assigning it changes all later outputs of this instance.
     */
    public int seed = 959154;
    public final long baseValue = 38564160L;

    /**
     * Produces one printable character per input character for the first 64 characters, so the
     * output length is min(length, 64) and null gives "". Each output char is six mixed bits plus
     * 32, which keeps it in the range 32 to 95: a masked value of 0 gives a space and 63 gives an
     * underscore.
     */
    public String encodeText(String value) {
        String input = value == null ? "" : value;
        int length = Math.min(input.length(), 64);
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x024C7370;
        int acc = 38564720;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ch = input.charAt(i);
            // Wrapping int multiplication, so square can be any int, including negative.
            int square = mask - mask * mask;
            int mixed = square ^ (acc + square) * 993 + ((seed | square) ^ square & 0x3CF);
            int rounds = 2;
            // The do-while body runs exactly twice (rounds 2, then 1) before the condition ends
            // it.
            do {
                acc += Integer.bitCount(state) ^ acc ^ state - mixed;
                state = state * mixed - (state + seed);
            } while (--rounds > 0);
            // The only place the current character enters the state: its low five bits choose the
            // rotation of mixed, so characters that differ only above bit 4 rotate by the same
            // amount here.
            state += state + mixed - Integer.rotateLeft(mixed, ch & 0x1F);
            // Because mixed | mixed equals mixed, this is mixed with the bits of 0x2DC cleared,
            // since x ^ (x & m) equals x & ~m.
            mask = mixed & 0x2DC ^ (mixed | mixed);
            // The & 0x3F keeps six bits so the added 32 maps into the printable band; the
            // expression combines acc, mask and state after this character's update.
            builder.append((char)(((Integer.rotateLeft(acc, 9) + mask ^ state) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Fills ten buckets over the first 64 positions, adding a weight of 1 to 4 to one bucket per
     * position, so the bucket total lies between length and 4 times length; null or empty input
     * returns ten zeros.
     */
    public int[] histogram10(String value) {
        String input = value == null ? "" : value;
        int length = Math.min(input.length(), 64);
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x024C725D;
        int acc = 38564445;
        int[] result = new int[10];
        for (int i = 0; i < length; i++) {
            input.charAt(length - 1 - i);
            int mixed = state - (seed * acc ^ acc >>> (seed & 0x1F));
            int rounds = 1;
            // Runs once with rounds already decremented to 0 inside the body, so mask - rounds is
            // just mask.
            while (rounds-- > 0) {
                mask -= Integer.rotateLeft(mixed, mask & 0x1F);
                acc = mask * mixed - (mask - rounds);
            }
            int tail = (mixed ^ (Integer.lowestOneBit(acc) ^ mixed)) - (acc + mask);
            state = tail + acc + (acc - tail);
            acc -= (acc | mask) ^ acc & 0x3E4;
            // Clearing the sign bit keeps hash non-negative, so hash % 10 is 0 to 9; a negative
            // remainder would index outside the array.
            int hash = (Integer.rotateLeft(acc, 7) + mask ^ state) & 0x7FFFFFFF;
            // Weight is (mask & 3) + 1: for example mask ending in binary 10 adds 3 to the chosen
            // bucket.
            result[hash % 10] += (mask & 3) + 1;
        }
        return result;
    }

    /**
     * Returns a running total: element i is the sum of the 64-bit words mixed from elements 0
     * through i, so each output includes all earlier ones. Only the first 32 values are read and
     * null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x024C717D;
        int acc = 38564221;
        long[] output = new long[length];
        long total = 0;
        for (int i = 0; i < length; i++) {
            // Fresh two-entry array per element, holding the two rotation sources used by the
            // inner loop below.
            int[] shifts = new int[2];
            int value = values[i];
            mask = mask * seed - (acc + value);
            shifts[0] = state - mask;
            // acc | acc is acc, so this is acc with bit 8 cleared.
            shifts[1] = (acc | acc) ^ acc & 0x100;
            for (int k = 0; k < 2; k++) {
                state += state & 0x32C ^ (state | mask) ^ Integer.rotateRight(acc, shifts[k] & 0x1F);
            }
            acc -= (seed ^ mask) + (mask - acc);
            state -= Integer.rotateLeft(acc, mask & 0x1F) - (value ^ acc);
            // Builds a 64-bit word with the mix in the high half and acc zero-extended in the low
            // half; the masked acc cannot sign-extend into the high bits. The long total wraps
            // silently on overflow.
            total += (long)(Integer.rotateLeft(acc, 30) + mask ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            output[i] = total;
        }
        return output;
    }

    /**
     * Same bucket scheme as histogram10 but with eleven buckets, a different mix, and the
     * character feeding into mask on every step.
     */
    public int[] histogram11(String value) {
        String input = value == null ? "" : value;
        int length = Math.min(input.length(), 64);
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x024C74B7;
        int acc = 38565047;
        int[] result = new int[11];
        for (int i = 0; i < length; i++) {
            int ch = input.charAt(i);
            int mixed = acc - (state >> (seed & 0x1F));
            // Subtraction binds tighter than &, so branch is (state - mixed) & 3 in 0..3: 0 takes
            // the outer else, 1 updates mask, and 2 and 3 share the state update.
            int branch = state - mixed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = state * seed ^ state * mixed;
                } else {
                    mask = Integer.rotateRight(state, mixed & 0x1F) - (mixed + mixed);
                }
            } else {
                state = (state & 0x20D ^ (state | mask)) - (seed + mixed) * 131;
            }
            int rotated = Integer.rotateLeft(state, state & 0x1F);
            int shift = ch & 0x1F;
            // Low five bits of the character set the unsigned shift, so both the shift amount and
            // the character value itself feed mask.
            mask = (mask ^ rotated - (mixed >>> shift)) - ch - (state >>> shift);
            // state | state is state, so the added term is state with bits of 0x351 cleared.
            state += (state | state) ^ state & 0x351;
            acc = mixed + (seed + state + (state >>> (mixed & 0x1F))) + (((mask | 1) ^ mask & 0x106) + state);
            // Sign bit cleared so hash % 11 is always a valid index 0 to 10.
            int hash = (Integer.rotateLeft(acc, 1) ^ state ^ mask) & 0x7FFFFFFF;
            result[hash % 11] += (mask & 3) + 1;
        }
        return result;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex mix of the running state. Null keys and values become the text "null"
     * through String.valueOf; a null prefix acts as "". If two renamed keys collide, the later
     * entry overwrites the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x024C735F;
        int acc = 38564703;
        Map<String,String> output = new LinkedHashMap<>();
        // A null map returns the empty result before any key is read.
        if (input == null) return output;
        String actualPrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int mixed = mask ^ (state * acc ^ acc + acc);
            // Single-pass loop; which arm runs depends on whether acc + state, with wraparound,
            // exceeds state.
            for (int k = 0; k < 1; k++) {
                if (acc + state > state) {
                    acc -= Integer.bitCount(state) ^ mixed ^ acc << (acc & 0x1F);
                } else {
                    mixed += acc * acc - (seed + acc) * 391;
                }
            }
            // The key's hashCode enters only from here on, through keyed and the shift amount
            // below.
            int keyed = state ^ hash;
            mask = keyed + keyed;
            acc = acc ^ mask << (acc & 0x1F) ^ (state >>> (hash & 0x1F) ^ (state + seed) * 667);
            if (state + state != 1) {
                mask ^= (state ^ seed) + (acc - acc);
            } else {
                state -= acc * mask;
            }
            // Integer.toHexString prints the int as unsigned lowercase hex, 1 to 8 digits, so
            // negative mixes still give positive-looking suffixes.
            String outKey = actualPrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) - mask ^ state);
            output.put(outKey, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Multiplies each of the first 32 doubles by a mixed factor; the result keeps the input's
     * sign, zero stays zero, and NaN stays NaN.
     */
    public double[] transformDoubles(double[] input) {
        int length = input == null ? 0 : Math.min(input.length, 32);
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x024C719B;
        int acc = 38564251;
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            // Takes only the low 32 bits of the IEEE bit pattern to steer the rotation below.
            int bits = (int)Double.doubleToLongBits(input[i]);
            int rotated = Integer.rotateLeft(acc, mask & 0x1F);
            Integer.lowestOneBit(rotated);
            for (int k = 0; k < 2; k++) {
                state = (mask << (seed & 0x1F)) - Integer.rotateRight(rotated, rotated & 0x1F);
            }
            int mixed = state - (mask & 0x2B0 ^ (mask | state) ^ Integer.rotateRight(mask, bits & 0x1F));
            state = mixed ^ mixed * seed;
            // rotated - rotated is 0, so mask is 0 when the output line reads it, making the
            // divisor 1.0 and the factor 1 to 128: seven masked bits equal to 5 multiply the input
            // by 6.
            mask = rotated - rotated;
            acc = rotated ^ seed * state + (bits ^ state);
            output[i] = input[i] * (((Integer.rotateLeft(acc, 1) ^ state ^ mask) & 0x7F) + 1.0D) / (Math.abs((double)mask) + 1.0D);
        }
        return output;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mask| + 1) with k in 0..127, so the
     * factor is positive and at most 128; the input's bits are read but do not change the factor.
     */
    public double[] scaleDoubles(double[] input) {
        int length = input == null ? 0 : Math.min(input.length, 32);
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x024C7258;
        int acc = 38564440;
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            Double.doubleToLongBits(input[i]);
            state += (seed | mask) ^ mask & 0x6C;
            int rotated = Integer.rotateLeft(mask, mask & 0x1F);
            acc ^= Integer.rotateLeft(acc, state & 0x1F);
            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1; the test compares acc, with the 0x1A1 bits
            // cleared, against the pass number.
            do {
                if (((acc | acc) ^ acc & 0x1A1) != rounds) {
                    state -= (state >>> (acc & 0x1F)) + (acc >> (seed & 0x1F));
                } else {
                    acc ^= acc - acc;
                }
            } while (--rounds > 0);
            mask = rotated + (seed * acc - (Integer.highestOneBit(rotated) ^ state));
            // mask is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than staying negative, and the divisor is always at least 1.
            output[i] = input[i] * (((Integer.rotateLeft(acc, 24) ^ state ^ mask) & 0x7F) + 1.0D) / (Math.abs((double)mask) + 1.0D);
        }
        return output;
    }

    /**
     * Replaces each of the first 32 inputs by a mixed value, then sorts those derived values:
     * ascending, or descending when reverse is true. The returned numbers are the mixes, not the
     * input values.
     */
    public int[] sortInts(int[] input, boolean reverse) {
        int length = input == null ? 0 : Math.min(input.length, 32);
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x024C72FF;
        int acc = 38564607;
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int offset = state - seed;
            int shift = acc & 0x1F;
            int mixed = mask + (offset - (acc >>> shift));
            for (int k = 0; k < 2; k++) {
                // Arithmetic shift, so a negative state always passes the < 13 test and takes the
                // first arm.
                if (state >> shift < 13) {
                    mixed += acc >> (mixed & 0x1F);
                } else {
                    state = Integer.rotateRight(mixed, state & 0x1F);
                }
            }
            mask = mixed - ((seed + state) * 79 ^ state + acc);
            state = (state ^ (state - value ^ (Integer.highestOneBit(value) ^ state)) ^ (mask >>> (seed & 0x1F)) - ((mask | value) ^ mask & 0x2D7))
                    - (acc - acc);
            // Two bits of the rotated mask pick the update: 0 reseeds mask from the value, 1 adds
            // to acc, and 2 and 3 both adjust mask.
            int index = Integer.rotateLeft(mask, mask & 0x1F) & 3;
            if (index != 0) {
                if (index != 1) {
                    mask -= (state + state) * 813;
                } else {
                    acc += seed + state;
                }
            } else {
                mask = (value + acc) * 51;
            }
            output[i] = Integer.rotateLeft(acc, 8) - mask ^ state;
        }
        // Selection sort over at most 32 entries; strict comparison keeps the first of equal
        // values as best, and swapping i with itself when best == i is harmless.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (reverse ? output[j] > output[best] : output[j] < output[best]) best = j;
            }
            int temp = output[i];
            output[i] = output[best];
            output[best] = temp;
        }
        return output;
    }

    /**
     * Takes the greatest common divisor of two positive numbers built from the inputs' absolute
     * values plus mixed offsets, then XORs the divisor with a separate int mix.
     */
    public long gcdWithMix(int leftRaw, int rightRaw) {
        int x = leftRaw ^ rightRaw ^ seed;
        int mixed = Integer.bitCount(x) ^ 0x024C74B0;
        for (int i = 0; i < 2; i++) {
            if ((seed ^ 0x024C74B0) >= x) mixed += ((mixed | mixed) ^ (mixed & 0x365)) + ((mixed | 0x024C74B0) ^ (mixed & 0x103));
            else            x = x + (mixed - x);
        }
        int mask = mixed * leftRaw + (38565040 - x) - (x << (x & 0x1F));
        for (int i = 0; i < 1; i++) {
            int tail = mixed ^ mask;
            mixed = tail - (Integer.rotateLeft(mask, mask & 0x1F) - ((tail | mask) ^ (tail & 0x25)));
        }
        int right0 = mixed + ((mixed >> (mixed & 0x1F)) + mask * leftRaw);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648; the +1 and the
        // added byte make left at least 1.
        long left = Math.abs((long)leftRaw) + ((long)(x & 0xFF)) + 1L;
        long right = Math.abs((long)rightRaw) + ((long)(mask & 0xFF)) + 1L;
        // Euclid's loop on positive operands: left 12, right 18 goes (18, 12), (12, 6), (6, 0) and
        // leaves 6 in left.
        while (right != 0) {
            long next = left % right;
            left = right;
            right = next;
        }
        // The int mix is sign-extended when XORed with the long divisor, so a negative mix sets
        // all 32 high bits of the result.
        return left ^ (x ^ Integer.rotateLeft(mask, 27) ^ right0);
    }

    /**
     * Returns the last position i among the first 32 whose derived mix of the running state equals
     * target, or -1; input[i] == target alone does not make a match. Later matches overwrite
     * earlier ones.
     */
    public int indexOf(int[] input, int target) {
        int length = input == null ? 0 : Math.min(input.length, 32);
        int x = seed ^ target;
        int mask = Integer.reverseBytes(x) ^ 0x24C7169;
        int acc = 38564201;
        int found = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int mixed = acc + (x + acc) * 705;
            // Addition binds tighter than &, so branch is (mixed + x) & 3; cases 2 and 3 share the
            // first update.
            int branch = mixed + x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x += mask + value ^ mask - x;
                } else {
                    x -= (mixed + mask) * 145 + (mask + value) * 363;
                }
            } else {
                mask = mixed - x;
            }
            int tail = mask + (mixed ^ mixed ^ seed * mask);
            acc = mixed + (mixed - mixed ^ (Integer.bitCount(value) ^ tail));
            x ^= (acc + x) * 123 + (acc - value);
            mask = tail ^ seed + tail + (x ^ x);
            // The comparison uses the mix after this element's updates, so the same value can
            // match at one position and not at another.
            if ((Integer.rotateLeft(acc, 15) - mask ^ x) == target) found = i;
        }
        return found;
    }

    /**
     * Produces min(64, max(0, count)) longs; zero or negative count gives an empty list. count is
     * also XORed into the starting state, so different counts change every element, not just the
     * length.
     */
    public List<Long> generateSequence(int count) {
        int x = seed ^ count;
        int mask = Integer.reverse(x) ^ 0x024C7236;
        int acc = 38564406;
        List<Long> output = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            int sum = acc + mask;
            int next = mask + (sum * 195 - sum);
            mask = next ^ (acc & 0x5E ^ (acc | x)) + (Integer.bitCount(x) ^ next);
            x += Integer.lowestOneBit(seed) ^ mask;
            int shift = x & 0x1F;
            acc = (x >> shift) - (Integer.reverse(mask) ^ x);
            // Low two bits of acc ^ i choose: 0 updates x, 1 XORs in a rotation of x, 2 and 3 XOR
            // in an index-dependent term.
            int branch = (acc ^ i) & 3;
            if (branch != 0) {
                acc = (branch != 1 ? x + i - (Integer.lowestOneBit(mask) ^ acc) : Integer.rotateRight(x, shift)) ^ acc;
            }
            else {
                x += x - seed;
            }
            // High half from the combined mix, low half acc zero-extended, as in the other long
            // builders.
            long value = (long)(Integer.rotateLeft(acc, 15) ^ x ^ mask) << 32 ^ acc & 0xFFFFFFFFL;
            output.add(value);
        }
        return output;
    }

    /**
     * Walks the first 64 characters from last to first, so each chunk holds characters in reverse
     * order and joining all chunks gives the reversed prefix. A chunk is closed after a character
     * whenever bits 1 and 2 of the mix are both zero; any leftover becomes the final chunk, and
     * empty input gives an empty list.
     */
    public List<String> splitChunks(String value) {
        String input = value == null ? "" : value;
        int length = Math.min(input.length(), 64);
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x024C735B;
        int acc = 38564699;
        List<String> output = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ch = input.charAt(length - 1 - i);
            int rounds = 4;
            do {
                // Four passes; when the masked acc exceeds state, acc is reset from mask and the
                // pass number instead of mixing in the character.
                if (((acc | mask) ^ acc & 0xB9) <= state) acc ^= acc - ch;
                else                   acc = (mask + rounds) * 791;
            } while (--rounds > 0);
            int next = mask + (((mask | mask) ^ mask & 0x2A0) + state * seed);
            acc ^= acc + acc ^ ((next | ch) ^ next & 0xCA);
            state = state & 0x247 ^ (state | state);
            mask = next - (state + seed + (seed + acc) * 161);
            part.append((char)ch);
            if (((Integer.rotateLeft(acc, 4) + mask ^ state) & 6) == 0) {
                output.add(part.toString());
                part = new StringBuilder();
            }
        }
        // Only a non-empty leftover is added, so no chunk is ever empty.
        if (part.length() > 0) output.add(part.toString());
        return output;
    }

    /**
     * Reverse-order chunking like splitChunks but returned as an array, with a chunk closed when
     * the low three bits of the mix are zero.
     */
    public String[] splitByRuns(String value) {
        String input = value == null ? "" : value;
        int length = Math.min(input.length(), 64);
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x024C7357;
        int acc = 38564695;
        List<String> output = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ch = input.charAt(length - 1 - i);
            int mixed;
            // With wrapping addition, acc + ch equals ch only when acc is 0, so the first arm runs
            // for any non-zero acc.
            if ((acc + ch) != ch) {
                mixed = state - mask * acc;
                mask = mixed * ch ^ acc + acc;
            }
            else {
                mixed = state + (mask + state);
            }
            acc -= acc >> (ch & 0x1F) ^ (mixed + ch) * 463;
            int rounds = 3;
            // Three passes with rounds 2, 1, 0 inside the body; the else arm sets mixed to 0.
            while (rounds-- > 0) {
                if (Integer.rotateRight(mask, rounds & 0x1F) >= 21) acc = Integer.highestOneBit(mask) ^ mixed;
                else mixed ^= mixed;
            }
            int tail = (mixed + acc) * 717 - Integer.rotateRight(acc, mixed & 0x1F);
            int swapped = Integer.reverseBytes(acc) ^ tail;
            mask = tail ^ swapped + (mixed + seed);
            state = mixed + (mixed - seed);
            part.append((char)ch);
            if (((Integer.rotateLeft(acc, 23) - mask ^ state) & 7) == 0) {
                output.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) output.add(part.toString());
        return output.toArray(new String[0]);
    }

    /**
     * Counts the first 32 strings under keys of the trimmed text plus a hex suffix of 0 to 1f
     * taken from the running state. A null element counts as "" with hash 0. The same text can
     * land under different keys at different positions, and keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x024C7507;
        int acc = 38565127;
        Map<String,Integer> output = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            int mixed = mask - state * hash;
            // Sets acc to hash, since acc - (acc - hash) is hash.
            acc -= acc - hash;
            if (Integer.rotateRight(mixed, state & 0x1F) != mixed) {
                acc += hash * acc - (Integer.bitCount(seed) ^ acc);
                state ^= mixed + mixed;
            }
            else {
                state = Integer.rotateLeft(mixed, mixed & 0x1F);
            }
            mask = mixed + (acc + acc) * 509;
            String outKey = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) + mask ^ state) & 0x1F);
            // A missing key reads as 0, so the first sighting stores 1.
            int current = output.get(outKey) == null ? 0 : output.get(outKey);
            output.put(outKey, current + 1);
        }
        return output;
    }

    /**
     * Same renaming contract as prefixMapKeys: new LinkedHashMap in input order, "null" for null
     * keys and values, empty map for null input, and later collisions overwrite earlier entries.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x024C7506;
        int acc = 38565126;
        Map<String,String> output = new LinkedHashMap<>();
        if (input == null) return output;
        String actualPrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int first = state + (Integer.rotateRight(state, seed & 0x1F) - Integer.rotateLeft(mask, hash & 0x1F));
            int mixed = first + (seed + first ^ Integer.rotateRight(mask, acc & 0x1F));
            int tail;
            // Usually the first arm runs and folds tail back into acc; the else arm sets tail from
            // the key hash without changing acc.
            if ((mask ^ acc) != mixed) {
                int counted = Integer.bitCount(acc) ^ mixed;
                int shift = mask & 0x1F;
                tail = mixed ^ counted - (mask >>> shift);
                acc ^= tail >> shift ^ (tail + acc) * 329;
            } else {
                tail = (hash + acc) * 419 - ((seed | mask) ^ mask & 0x2D1);
            }
            // tail shifted by its own low five bits, so both its value and its shift amount come
            // from this key's mix.
            mask += tail << (tail & 0x1F);
            state = Integer.bitCount(acc) ^ mask;
            String outKey = actualPrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) ^ state ^ mask);
            output.put(outKey, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Same length rule and long layout as generateSequence, with a different mix; count again
     * seeds the starting state.
     */
    public List<Long> generateHashes(int count) {
        int x = seed ^ count;
        int mask = Integer.reverse(x) ^ 0x024C747E;
        int acc = 38564990;
        List<Long> output = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            int mixed = mask - ((x | x) ^ x & 0x134);
            // Four repeated XOR steps of x against x - seed.
            for (int k = 0; k < 4; k++) {
                x ^= x - seed;
            }
            int tail = mixed - (x + x);
            for (int k = 0; k < 4; k++) {
                // Unsigned shift by x's own low five bits compared against acc picks between
                // rotating tail and squaring acc into itself.
                if (x >>> (x & 0x1F) > acc) {
                    tail += Integer.rotateRight(tail, acc & 0x1F);
                } else {
                    acc ^= acc * x;
                }
            }
            mask = tail + Integer.rotateLeft(x, acc & 0x1F);
            output.add((long)(Integer.rotateLeft(acc, 15) + mask ^ x) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return output;
    }

    /**
     * Counts trimmed strings under keys with a hex suffix of 0 to 1f, like countStrings, but the
     * suffix comes from a shorter mix.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x024C736B;
        Map<String,Integer> output = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            int mixed = mask + ((state + seed) * 271 + (Integer.highestOneBit(38564715) ^ 0x024C736B));
            for (int k = 0; k < 2; k++) {
                // Each pass assigns the same constant, so mixed here no longer depends on the
                // earlier mixed, state, mask or seed.
                mixed = 0x024C736B ^ Integer.lowestOneBit(38564715);
            }
            int tail = mixed - 38564715;
            mask = tail ^ tail ^ 0x67914EB9;
            // Combined with the fixed mask and tail above, state depends only on this element's
            // hash, so elements with the same hash always get the same suffix and are counted
            // together.
            state = tail + ((38564715 >> (hash & 0x1F)) - (mask + tail) * 305);
            String outKey = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(38564715, 14) + mask ^ state) & 0x1F);
            int current = output.get(outKey) == null ? 0 : output.get(outKey);
            output.put(outKey, current + 1);
        }
        return output;
    }

    /**
     * Splits the first 64 characters in forward order, closing a token after a character whenever
     * the low three bits of the mix are zero; the leftover is added if non-empty and null gives an
     * empty array.
     */
    public String[] splitTokens(String value) {
        String input = value == null ? "" : value;
        int length = Math.min(input.length(), 64);
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x024C72BC;
        int acc = 38564540;
        List<String> output = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ch = input.charAt(i);
            int mixed = acc - Integer.rotateRight(state, mask & 0x1F);
            // Two bits of mask, picked by the character's low five bits, choose one of four
            // updates; the default case covers value 3.
            switch ((mask >>> (ch & 0x1F)) & 3) {
                case 0: state += Integer.rotateLeft(state, seed & 0x1F); break;
                case 1: mask ^= mixed - mask + Integer.rotateRight(mask, mixed & 0x1F); break;
                case 2: mask += Integer.reverse(mask) ^ state; break;
                default: state ^= mixed; break;
            }
            // state ^ state is 0, so tail is mixed plus reverse(mask) ^ mask.
            int tail = mixed - ((state ^ state) - (Integer.reverse(mask) ^ mask));
            acc = tail ^ seed * tail + Integer.rotateRight(mask, mask & 0x1F);
            part.append((char)ch);
            if (((Integer.rotateLeft(acc, 19) + mask ^ state) & 7) == 0) {
                output.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) output.add(part.toString());
        return output.toArray(new String[0]);
    }

    /**
     * Produces one mixed byte per input byte for the first 32 bytes, keyed by inputValue so the
     * same bytes give different output for different keys.
     */
    public byte[] mixBytes(byte[] values, int inputValue) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        int x = inputValue ^ seed;
        int mask = Integer.bitCount(x) ^ 0x024C73BF;
        int acc = 38564799;
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            // Bytes are signed, so 0xFF enters the arithmetic as -1.
            byte b = values[i];
            int sum = x + (mask + x + (acc - b));
            int product = sum * acc;
            int mixed = sum + (product + b ^ ((product | product) ^ product & 0x28E));
            x = mixed ^ product + mixed;
            int rounds = 3;
            while (rounds-- > 0) {
                // The product wraps on overflow, so its sign and the > 8 test follow the 32-bit
                // result.
                if ((x + product) * 571 > 8) {
                    x ^= product - seed;
                } else {
                    acc = (acc & 0x3B0 ^ (acc | rounds)) + (Integer.reverse(rounds) ^ product);
                }
            }
            int tail;
            if (product - b >= b) {
                acc += ((product | acc) ^ product & 0x389) + (b ^ product);
                tail = (product << (x & 0x1F)) - (Integer.reverseBytes(seed) ^ product);
            } else {
                tail = b + acc;
            }
            mask = product ^ tail;
            // Casting to byte keeps only the low eight bits of the combined mix.
            output[i] = (byte)(Integer.rotateLeft(acc, 21) - mask ^ x);
        }
        return output;
    }

    /**
     * Counts trimmed strings under keys with a 0 to 1f hex suffix; the four-pass loop moves state
     * or mask depending on how acc compares with mask.
     */
    public Map<String, Integer> countWords(String[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        int state = seed;
        int mask = Integer.reverseBytes(state) ^ 0x024C7390;
        int acc = 38564752;
        Map<String,Integer> output = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            int mixed = acc + Integer.rotateLeft(mask, seed & 0x1F);
            acc = Integer.rotateLeft(mask, (mixed ^ Integer.rotateLeft(mixed, seed & 0x1F)) & 0x1F) + seed * state;
            int rounds = 4;
            do {
                if (acc - seed > mask) {
                    state -= Integer.rotateRight(mask, hash & 0x1F) - (acc - hash);
                } else {
                    mask += (Integer.highestOneBit(mask) ^ acc) + (mask - mask);
                }
            } while (--rounds > 0);
            mask = mask * state + (acc >>> (mask & 0x1F));
            String outKey = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ state ^ mask) & 0x1F);
            int current = output.get(outKey) == null ? 0 : output.get(outKey);
            output.put(outKey, current + 1);
        }
        return output;
    }

    /**
     * Keyed byte transform of the first 32 bytes, as in mixBytes, with a different mix.
     */
    public byte[] transformBytes(byte[] values, int inputValue) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        int x = inputValue ^ seed;
        int mask = Integer.reverseBytes(x) ^ 0x024C73C1;
        int acc = 38564801;
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = values[i];
            int mixed = acc + (mask - mask - (Integer.lowestOneBit(seed) ^ x)) - (((x | mask) ^ x & 0x286) - (mask - seed));
            acc = mixed ^ (x + mixed) * 941;
            mask -= Integer.lowestOneBit(acc) ^ x;
            x ^= acc - b + (x ^ acc);
            Integer.rotateRight(x, x & 0x1F);
            Integer.rotateLeft(mask, b & 0x1F);
            // Three rounds folding acc with a scaled mask; each round reads the acc left by the
            // previous one.
            for (int k = 0; k < 3; k++) {
                acc -= (seed | acc) ^ acc & 0x279 ^ (acc + mask) * 931;
            }
            output[i] = (byte)(Integer.rotateLeft(acc, 3) ^ x ^ mask);
        }
        return output;
    }

    /**
     * Forward-order splitting that closes a segment whenever the lowest bit of the mix is zero;
     * leftover added if non-empty.
     */
    public String[] splitSegments(String value) {
        String input = value == null ? "" : value;
        int length = Math.min(input.length(), 64);
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x024C7472;
        int acc = 38564978;
        List<String> output = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ch = input.charAt(i);
            state -= mask - mask;
            int rounds = 3;
            do {
                // mask ^ mask is 0 and rounds is 3, 2, 1, so each pass recomputes mask from acc
                // rotated by the character's low five bits.
                if ((mask ^ mask) < rounds) mask = Integer.rotateRight(acc, ch & 0x1F) + (mask ^ seed);
                else                   state -= Integer.rotateLeft(state, acc & 0x1F);
            } while (--rounds > 0);
            int mixed = acc - ((state + state) * 947 - (acc + state));
            int tail = mask + ((mixed + state) * 13 ^ (mixed ^ mixed));
            mask = tail & 0x20C ^ (tail | ch) ^ (tail ^ tail);
            acc = mixed ^ (Integer.highestOneBit(mixed) ^ state);
            part.append((char)ch);
            if (((Integer.rotateLeft(acc, 26) + mask ^ state) & 1) == 0) {
                output.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) output.add(part.toString());
        return output.toArray(new String[0]);
    }

    /**
     * Folds the first 32 longs, read from the 32nd back to the first, into one long: mix in the
     * high half, acc zero-extended in the low half. Null or empty input returns the word built
     * from the seed-derived starting state.
     */
    public long chainLongs(long[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x024C73B7;
        int acc = 38564791;
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            // XORs the high 32 bits into the low 32 so both halves of the long affect the state.
            int folded = (int)(value ^ value >>> 32);
            int shift = mask & 0x1F;
            // Two bits of state above the shift choose the branch; only case 0 resets state from
            // mask before mixing.
            int branch = state >>> shift & 3;
            int mixed;
            if (branch != 0) {
                if (branch != 1) {
                    mixed = state + Integer.rotateLeft(mask, shift);
                } else {
                    int offset = state + folded - (seed + state);
                    mixed = state - offset;
                }
            } else {
                state = Integer.rotateRight(mask, seed & 0x1F);
                int offset = Integer.rotateRight(acc, acc & 0x1F);
                mixed = state - offset;
            }
            state = (mixed ^ mask ^ mask + acc) + (mask ^ mask);
            int step = acc - ((acc | folded) ^ acc & 0x9B);
            acc = step ^ ((mask | mask) ^ mask & 0x33A ^ step + mask);
            mask -= acc + mask;
            if (acc >>> (folded & 0x1F) <= acc) {
                int diff = state - state;
                mask = diff ^ diff * acc - ((folded | state) ^ state & 0x253);
            } else {
                acc ^= Integer.rotateRight(acc, mask & 0x1F) ^ ((state | state) ^ state & 0x3D5);
            }
        }
        // Same high/low layout as the other long builders.
        return (long)(Integer.rotateLeft(acc, 8) ^ state ^ mask) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Forward-order splitting returned as a list, closing a word whenever bit 2 of the mix is
     * zero.
     */
    public List<String> splitWords(String value) {
        String input = value == null ? "" : value;
        int length = Math.min(input.length(), 64);
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x024C719D;
        int acc = 38564253;
        List<String> output = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ch = input.charAt(i);
            int mixed = acc + (mask >> (mask & 0x1F));
            acc = mixed + (seed + mixed);
            int swapped = (Integer.reverseBytes(ch) ^ acc) + (state ^ state);
            mask -= (mask ^ acc) + ((acc | ch) ^ acc & 0x344);
            state = swapped + ch;
            for (int k = 0; k < 4; k++) {
                // Four passes, each comparing state with the pass number mixed in against acc to
                // decide whether mask or state moves.
                if ((state ^ k) > acc) {
                    mask ^= state ^ acc;
                } else {
                    state ^= (seed | acc) ^ acc & 0x39C ^ (mask + k) * 837;
                }
            }
            part.append((char)ch);
            if (((Integer.rotateLeft(acc, 6) + mask ^ state) & 4) == 0) {
                output.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) output.add(part.toString());
        return output;
    }

    /**
     * Printable encoding like encodeText but reading the first 64 characters from last to first,
     * so output position 0 comes from the last character read.
     */
    public String encodeChars(String value) {
        String input = value == null ? "" : value;
        int length = Math.min(input.length(), 64);
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x024C740E;
        int acc = 38564878;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ch = input.charAt(length - 1 - i);
            // The XOR terms cancel in pairs, leaving state equal to acc.
            state ^= mask ^ acc ^ (mask ^ state);
            int sum = acc + Integer.rotateRight(mask, state & 0x1F);
            // sum - sum is 0, so mixed equals sum.
            int mixed = sum ^ sum - sum;
            for (int k = 0; k < 4; k++) {
                if (((state | k) ^ state & 0x3B1) <= 7) mask += (mixed ^ ch) - ((seed | state) ^ state & 0x2DA);
                else mask -= (mixed + k) * 389;
            }
            acc = mixed ^ (state + mixed) * 783 - (mask - seed);
            builder.append((char)(((Integer.rotateLeft(acc, 24) - mask ^ state) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of the first 32 ints to a mixed int; acc is squared every step, so its value
     * depends only on how many elements came before, not on their values.
     */
    public int[] mixInts(int[] values) {
        int length = values == null ? 0 : Math.min(values.length, 32);
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x024C7485;
        int acc = 38564997;
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int step = state - ((values[i] | mask) ^ mask & 0x180);
            acc *= acc;
            state = step - Integer.rotateLeft(mask, seed & 0x1F);
            int rounds = 3;
            do {
                int rotated = Integer.rotateLeft(state, seed & 0x1F);
                // Each pass rebuilds mask from the same state, so the three passes give the same
                // mask.
                mask = rotated - Integer.rotateRight(rotated, seed & 0x1F);
            } while (--rounds > 0);
            output[i] = Integer.rotateLeft(acc, 4) ^ state ^ mask;
        }
        return output;
    }

    /**
     * Single-int mix keyed by seed; no loop over data, just two fixed rounds at the end.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int mask = Integer.bitCount(x) ^ 0x024C7355;
        int acc;
        // mask + mask wraps, so this holds when mask is 15 or 15 + 2^31.
        if (mask + mask == 30) {
            acc = 0x024C7355 ^ (seed + 38564693) * 439 - (Integer.reverse(mask) ^ x);
            mask += mask - mask;
        } else {
            acc = 38564693 + (mask * 38564693 - (38564693 << (x & 0x1F)));
        }
        int result = (value ^ acc) - (seed ^ x) ^ acc;
        int tail = mask - (acc >>> (seed & 0x1F)) - (Integer.bitCount(result) ^ result);
        for (int i = 0; i < 2; i++) {
            // tail - seed > tail depends on seed's sign and on wraparound; a zero seed never takes
            // the first arm.
            if (tail - seed > tail) {
                result = (x + tail) * 319 + (result ^ Integer.reverseBytes(x));
            } else {
                x += (x | i) ^ x & 0x4A;
            }
        }
        return Integer.rotateLeft(result, 8) + tail ^ x;
    }

    /**
     * Like gcdWithMix but the right operand is |rightRaw| + 187, so it is never zero and Euclid's
     * loop always runs at least once.
     */
    public long gcdWithOffset(int leftRaw, int rightRaw) {
        int x = leftRaw ^ rightRaw ^ seed;
        Integer.bitCount(x);
        int mixed = x ^ 77130100 * leftRaw + (77130100 - x);
        int rounds = 3;
        do {
            mixed = mixed - ((0x024C74BA | mixed) ^ 0xA2) + (Integer.lowestOneBit(77130100) ^ 0x024C74BA);
        } while (--rounds > 0);
        int base = (0x0498E974 | leftRaw) ^ 0x24 ^ ((0x024C74BA | leftRaw) ^ 0xB8);
        int tail = base ^ (38565050 * mixed ^ ((base | leftRaw) ^ base & 0x336));
        long left = Math.abs((long)leftRaw) + (mixed & 0xFF) + 1L;
        // For rightRaw 0 the right operand is 187; with left 374 the loop gives (187, 0) and
        // returns 187 before the XOR.
        long right = Math.abs((long)rightRaw) + 186 + 1L;
        while (right != 0) {
            long next = left % right;
            left = right;
            right = next;
        }
        return left ^ (mixed ^ Integer.rotateLeft(38565050, 6) - tail);
    }

    /**
     * Single-int scramble keyed by seed; the value's low five bits also set a shift and a rotation
     * in the final steps.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int mask = Integer.reverseBytes(x) ^ 0x024C72BD;
        int acc = 38564541 + (mask << (seed & 0x1F));
        int rounds = 2;
        do {
            acc ^= Integer.reverse(value) ^ mask;
            mask += seed * x;
        } while (--rounds > 0);
        int mixed = mask - (Integer.rotateLeft(acc, mask & 0x1F) ^ x - x);
        int shift = value & 0x1F;
        int tail = mixed - (acc >> shift);
        int last = (tail ^ x) + Integer.rotateLeft(x, shift);
        return x ^ Integer.rotateRight(tail, last & 0x1F) - (value + x) * 297 ^ Integer.rotateLeft(last, 4) ^ tail;
    }

    /**
     * Single-int fold; the first loop sets mask to 0 at the start of each pass, so later rotations
     * of mask contribute 0.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int mask = (Integer.reverse(x) ^ 0x024C72FD) - 38563861;
        int zero = x ^ x;
        int acc = 38564605 - (zero + zero);
        int mixed = x ^ (mask + x) * 551;
        for (int k = 0; k < 3; k++) {
            mask -= mask;
            mixed -= (mixed + mixed) * 235 + Integer.rotateLeft(mask, acc & 0x1F);
        }
        for (int k = 0; k < 3; k++) {
            mixed -= mask - mask;
            acc ^= Integer.reverse(mask) ^ mask ^ Integer.rotateRight(mask, mixed & 0x1F);
        }
        return Integer.rotateLeft(acc, 29) - mask ^ mixed + (value ^ acc ^ mixed * value);
    }

    /**
     * Passes value through HashMixer4.hashInt on a new instance per call, then mixes that result
     * with seed; value reaches the output only through that helper's result.
     */
    public int mixWithHelper(int value) {
        int helperValue = new HashMixer4().hashInt(value);
        int x = seed ^ helperValue;
        int mask = (Integer.reverse(x) ^ 0x024C74CC) - (seed + x) * 9;
        for (int k = 0; k < 2; k++) {
            int offset = 38565068 + helperValue;
            mask = mask - (offset - offset) ^ Integer.rotateRight(38565068, x & 0x1F);
        }
        int mixed = 0x024C74CC ^ x + x;
        int acc = mixed - ((mask >>> (mixed & 0x1F)) - (Integer.highestOneBit(helperValue) ^ x));
        // Four passes: x is overwritten by acc squared, then acc adds a rotation of x.
        for (int k = 0; k < 4; k++) {
            x = acc * acc;
            acc += Integer.rotateRight(x, acc & 0x1F) + ((seed | x) ^ x & 0x103);
        }
        return Integer.rotateLeft((Integer.highestOneBit(seed) ^ x) + (x + x) * 543, 1) - mask ^ x;
    }

    /**
     * Single-int mix; the four-pass loop either steps x down by seed while x is not positive or
     * toggles mask with a seed-derived pattern.
     */
    public int rotateMix(int value) {
        int x = seed ^ value;
        int mask = Integer.reverse(x) ^ 0x024C741C;
        for (int k = 0; k < 4; k++) {
            if (x <= 0) {
                x -= seed;
            } else {
                mask ^= (seed | 0x024C741C) ^ 0x14;
            }
        }
        int mixed = mask + Integer.rotateRight(38564892, mask & 0x1F);
        int tail = (38564892 * seed == 30
                ? x ^ Integer.rotateLeft(x, mixed & 0x1F) ^ (Integer.highestOneBit(seed) ^ mixed) + (mixed - seed)
                : x ^ x - 38564892 + (seed + mixed)) - (Integer.rotateRight(mixed, value & 0x1F) - 1636637304);
        return Integer.rotateLeft(38564892, 12) ^ tail ^ mixed + (0x024C741C ^ mixed);
    }
}
