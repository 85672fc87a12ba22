/*
 * Mixes ints, strings, arrays, matrices and maps with the public salt field through fixed
 * constants, shifts, rotations and bit or byte reversals, returning an int, long, array, list, map
 * or string built from the final working values. Each method keeps its working values in locals
 * and writes to no field. A result therefore depends only on the arguments, the current salt and,
 * for hashIntWrapped, what Scrambler returns, and calls never affect one another. Inputs are
 * bounded before mixing: text to its first 64 chars, arrays to 32 elements, matrices to 16 rows of
 * 16 columns, and sequence lengths to min(64, max(0, seed)), with null text or arrays acting as
 * empty. The long-returning pair hashes end in a greatest-common-divisor loop, while matrix
 * hashes, sequences and running totals pack two 32-bit halves into each long.
 */
package app.hash64;

import app.hash100.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, keyed by {@link #salt}.
 */
public final class IntHasher {
    /**
     * Read on every call rather than captured at construction, so assigning a new value changes
     * the output of every method from then on. Many methods also copy it into a local saltValue
     * that then evolves as working state, while this.salt keeps reading the field.
     */
    public int salt = 744519;
    /**
     * Fixed at 462161745 by the constructor; being final, it cannot be reassigned afterwards.
     */
    public final long gap;

    public IntHasher() {
        gap = 462161745L;
    }

    /**
     * Mixes a, b and salt into mixed, state and acc, then returns the greatest common divisor of
     * two positive values built from |a| and |b|, XORed with a final mix of those working ints.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ this.salt;
        int bits = 0x1b8c07a9 ^ Integer.bitCount(mixed);
        int shifted = bits >> (mixed & 0x1f);
        int shift = mixed & 0x1f;
        // Because + binds tighter than ^, this is shifted ^ ((shifted >> shift) + (bits ^ a));
        // shift is the same 0..31 distance used to build shifted.
        int folded = shifted ^ (shifted >> shift) + (bits ^ a);
        int saltValue = this.salt;
        int acc = bits + (folded + saltValue);
        // & binds tighter than ^, so (acc | saltValue) ^ acc & 0x323 means (acc | saltValue) ^
        // (acc & 0x323); the last term shifts acc arithmetically by a's low five bits.
        int state = folded - (folded + acc + ((acc | saltValue) ^ acc & 0x323)) + (acc >> (a & 0x1f));
        // Masking with 3 leaves a mode in 0..3. Modes 0 and 1 add a product or doubled value into
        // acc, and modes 2 and 3 XOR a difference into mixed; both acc and mixed feed the return
        // value.
        int mode = ((state | acc) ^ state & 0x28a) & 3;
        int left;
        int right;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        mixed = mixed & 0x52 ^ (mixed | state);
                    } else {
                        mixed ^= (acc ^ saltValue) - (acc ^ state);
                    }
                } else {
                    mixed ^= acc - acc + Integer.rotateRight(acc, shift);
                }
            } else {
                left = state * a;
                right = (saltValue + state) * 539;
                acc += left ^ right;
            }
        } else {
            left = mixed + mixed;
            right = state ^ a;
            acc += left ^ right;
        }
        // Casting to long before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 exact, and adding
        // the low byte of mixed plus 1 makes x at least 1. The largest possible value is
        // 2147483648 + 255 + 1 = 2147483904.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        // Same bounds as x, using the low byte of state, so y is never zero and the first
        // remainder has a nonzero divisor.
        long y = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass shifts the pair down one slot and replaces y with the remainder; when the
            // new x is zero, prev holds the gcd. Example: x = 12, y = 18 passes through (18, 12),
            // (12, 6) and (6, 0), then returns 6 XOR the mix.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative mix
                // sets all 32 high bits of the result. Since - binds tighter than ^, the mix is
                // mixed ^ (rotateLeft(state, 2) - acc).
                return prev ^ (mixed ^ Integer.rotateLeft(state, 2) - acc);
            }
            y = prev % x;
        }
    }

    /**
     * Produces count = min(64, max(0, seed)) longs, so a zero or negative seed gives an empty list
     * and seed 100 gives 64 entries. mixed carries from one element to the next, so each element
     * depends on every earlier iteration.
     */
    public List<Long> longSequence(int seed) {
        int mixed = this.salt ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x1b8c0af8;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int pos = 0; pos < count; pos++) {
            // Four shift sources for this element; the loop below uses only their low five bits as
            // shift distances.
            int[] shifts = {mixed * pos, (mixed + acc) * 347, 900131952, 462162680 - this.salt};
            for (int round = 0; round < 4; round++) {
                // << binds tighter than ^, so each round adds (462162680 << s) ^
                // rotateRight(462162680, 24), with s taken from shifts[round].
                mixed += 462162680 << (shifts[round] & 0x1f) ^ Integer.rotateRight(462162680, 24);
            }
            int rounds = 2;
            do {
                // The do-while runs its body exactly twice, with rounds 2 then 1, and compares the
                // masked mix against the current round number.
                if (((acc | mixed) ^ acc & 0xaf) != rounds) {
                    mixed += (this.salt | acc) ^ acc & 0x26d;
                } else {
                    acc -= 462162680 - mixed - (0x1b8c0af8 ^ acc);
                }
            } while (--rounds > 0);
            int next = mixed - (((acc | mixed) ^ mixed & 0x37e) + ((0x1b8c0af8 | pos) ^ 0x2e0));
            // acc is reset to a value that depends only on salt, so the variation between elements
            // comes from mixed and pos.
            acc = (this.salt + 462162680) * 393;
            mixed = next - (Integer.lowestOneBit(462162680) ^ acc);
            // << binds tighter than ^ and & tighter than ^, so the high 32 bits hold
            // (rotateLeft(462162680, 1) - acc) ^ mixed and the low 32 bits hold 462162680 read as
            // unsigned.
            out.add((long) (Integer.rotateLeft(462162680, 1) - acc ^ mixed) << 32 ^ 462162680 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) characters from last to first, appends each to a buffer and
     * cuts a chunk whenever the low bit of a derived value is 0. Joining the returned chunks gives
     * those characters in reverse order, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int saltValue = this.salt;
        int reversed = Integer.reverseBytes(saltValue);
        int state = 462161929;
        int acc = reversed ^ 0x1b8c0809;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Reading at len - 1 - pos visits the capped prefix backwards: for "abc", ch is 'c',
            // then 'b', then 'a'.
            char ch = text.charAt(len - 1 - pos);
            int mix = ((state | saltValue) ^ saltValue & 0x137) - (saltValue ^ acc);
            // The rotate distance is the char's low five bits, so 'a' (97) rotates by 1.
            if (Integer.rotateRight(mix, ch & 0x1f) != ch) {
                int current = this.salt;
                saltValue = (mix | current) ^ mix & 0x1e0 ^ mix + current;
            }
            state = Integer.reverseBytes(ch) ^ saltValue ^ (Integer.highestOneBit(saltValue) ^ saltValue);
            int step = Integer.rotateLeft(saltValue, acc & 0x1f) - (acc + this.salt);
            int rounds = 3;
            // The body runs three times with rounds 3, 2, 1. next is computed before the check,
            // and the loop breaks once rounds reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // - binds tighter than << and << tighter than ^, so this is (saltValue - salt) ^
                // (saltValue << (step & 31)).
                saltValue = saltValue - this.salt ^ saltValue << (step & 0x1f);
                step ^= step - saltValue;
                rounds = next;
            }
            acc = (step ^ saltValue) - (state + ch) * 713;
            builder.append(ch);
            // The cut comes after the current char is appended, so no chunk is ever empty.
            if (((Integer.rotateLeft(state, 13) - acc ^ saltValue) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the tail that did not end on a cut, so every processed character reaches the
        // output.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes one int with salt through a four-round conditional loop and a three-way branch, then
     * returns rotateLeft(rotated, 28) ^ state ^ bits.
     */
    public int hashInt(int a) {
        int mixed = this.salt ^ a;
        int bits = Integer.bitCount(mixed) ^ 0x1b8c0810;
        int acc = 0x1b8c0810 ^ (Integer.highestOneBit(bits) ^ bits ^ 462161936 * mixed);
        int diff = mixed - this.salt;
        // diff does not change inside this loop, so every round uses the same shift. Whether acc
        // or bits changes depends on whether acc rotated by that shift equals 14.
        for (int round = 0; round < 4; round++) {
            int shift = diff & 0x1f;
            if (Integer.rotateRight(acc, shift) == 14) {
                acc += bits << shift;
            } else {
                bits += (acc + acc) * 977;
            }
        }
        // diff ^ diff is 0, so state starts equal to diff.
        int state = diff + (diff ^ diff);
        int rotated = acc - Integer.rotateRight(bits, this.salt & 0x1f);
        int shift = a & 0x1f;
        // mode is the low two bits of bits rotated by a's low five bits. Modes 0 and 1 rewrite
        // state, while modes 2 and 3 share the branch that adds into bits.
        int mode = Integer.rotateLeft(bits, shift) & 3;
        if (mode != 0) {
            if (mode != 1) {
                bits += this.salt ^ rotated ^ (Integer.bitCount(state) ^ state);
            } else {
                state = (rotated << shift) + ((a | bits) ^ bits & 0x24);
            }
        } else {
            state ^= (this.salt + rotated) * 269;
        }
        return Integer.rotateLeft(rotated, 28) ^ state ^ bits;
    }

    /**
     * Counts the first min(length, 64) characters into 11 bins chosen by a derived hash and
     * returns the bins; null or empty text gives 11 zeros.
     */
    public int[] charHistogram(String text) {
        int bitCount = Integer.bitCount(this.salt);
        int state = 462162012;
        // acc keeps this value for the whole call, so every character adds the same weight (acc &
        // 3) + 1, between 1 and 4, and the bins sum to len times that weight.
        int acc = bitCount ^ 0x1b8c085c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] bins = new int[11];
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int doubled = acc + acc;
            // Three rounds that either grow state by its byte-reversed copy or reset it from salt
            // and doubled, depending on how a rotated acc compares with state.
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateRight(acc, doubled & 0x1f) > state) {
                    state += Integer.reverseBytes(state) ^ acc;
                } else {
                    state = (this.salt | doubled) ^ doubled & 0x33c;
                }
            }
            int mix = state * ch - (state ^ ch);
            int spread = (doubled + mix) * 749 + (Integer.reverseBytes(mix) ^ mix);
            state = ((spread + mix) * 757 ^ mix - mix) + mix;
            int saltValue = this.salt;
            // Clearing bit 31 makes the left side non-negative before % 11, so the index stays in
            // 0..10; Java's % would give a negative index for a negative left side.
            bins[((Integer.rotateLeft(state, 25) - acc ^ spread + saltValue - ((saltValue | acc) ^ acc & 0x271)) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Scrambles one int with salt. The loop updates mix or acc four times, then one comparison
     * picks whether mix or state gets a second update before the final rotate and XOR.
     */
    public int scrambleBits(int a) {
        int reverse = Integer.reverse(this.salt ^ a);
        int state = 462162280;
        int acc = reverse ^ 0x1b8c0968;
        int mix = (acc | acc) ^ acc & 0x15a;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Compares mix with itself arithmetically shifted by its own low five bits, and the
            // result picks between the two updates for this round.
            if (mix >> (mix & 0x1f) < mix) {
                mix += acc - acc;
            } else {
                // + binds before ^, so acc is XORed with (462162280 - salt) + (0x1b8c0968 ^ next),
                // where next is 3, 2, 1, 0 across the four rounds.
                acc ^= 462162280 - this.salt + (0x1b8c0968 ^ next);
            }
            rounds = next;
        }
        // The product is computed in int and can wrap, so the comparison with acc uses the wrapped
        // value.
        if ((mix + a) * 103 < acc) {
            mix = mix - (acc - 460356959) ^ (462162280 + acc) * 475;
        } else {
            state = 462162280 - ((acc | 0x1b8c0968) ^ acc & 0x100);
        }
        int result = mix + (((mix | state) ^ mix & 0x16c) + (a + mix));
        return Integer.rotateLeft(this.salt * result ^ (state + acc) * 199, 21) ^ result ^ acc;
    }

    /**
     * Scans up to the first 32 elements and advances a hash state at each position. It returns the
     * last position whose derived value equals target, or -1 when none does or arr is null.
     */
    public int indexOfMixed(int[] arr, int target) {
        int mixed = this.salt ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 462162720;
        int acc = reverseBytes ^ 0x1b8c0b20;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        // found is overwritten on every match, so a later match replaces an earlier one.
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = arr[pos];
            Integer.rotateRight(state, mixed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three rounds fold acc and mixed into state; mixed here is the value carried over
                // from the previous position.
                state = ((state | acc) ^ state & 0x319) - (mixed - state);
            }
            acc = acc & 0x2c6 ^ (acc | acc);
            int shifted = mixed >> (this.salt & 0x1f);
            // >> on shifted is arithmetic; the result only supplies a 0..31 shift distance for
            // state.
            mixed = state << ((shifted ^ shifted >> (shifted & 0x1f)) & 0x1f);
            if ((Integer.rotateLeft(state, 29) - acc ^ mixed) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Returns min(data.length, 32) bytes, or none for null data, and derives each byte from state,
     * acc and mixed as they evolve position by position.
     */
    public byte[] transformBytes(byte[] data, int seed) {
        int mixed = seed ^ this.salt;
        int reverse = Integer.reverse(mixed);
        int state = 462162433;
        int acc = reverse ^ 0x1b8c0a01;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            byte current = data[pos];
            // square is acc * acc with int wraparound; it is added to mixed and also feeds both
            // passes of the loop below.
            int square = acc * acc;
            mixed += square;
            int rounds = 2;
            do {
                int next = state + (state - state + square);
                state = next + (((next | next) ^ next & 0x38f) + (acc - acc));
            } while (--rounds > 0);
            state ^= mixed + mixed - (this.salt + mixed) * 303;
            acc = mixed + state;
            // The byte cast keeps only the low eight bits of (rotateLeft(state, 12) + acc) ^
            // mixed.
            out[pos] = (byte) (Integer.rotateLeft(state, 12) + acc ^ mixed);
        }
        return out;
    }

    /**
     * Combines a, b and salt. A two-bit mode taken from a rotated mixed picks whether value or
     * state is adjusted before the final fold.
     */
    public int combinePair(int a, int b) {
        int mixed = b ^ a ^ this.salt;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 462162064;
        int acc = reverseBytes ^ 0x1b8c0890;
        int value = acc ^ acc - acc;
        // Modes 2 and 3 share the subtraction branch, mode 1 rebuilds value from an unsigned shift
        // and a rotation by a's low five bits, and mode 0 changes state instead.
        int mode = Integer.rotateLeft(mixed, this.salt & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                value -= this.salt ^ 0x1b8c0890;
            } else {
                // >>> shifts in zeros, so the shifted constant stays non-negative before the
                // rotation is added.
                value = (462162064 >>> (value & 0x1f)) + Integer.rotateRight(mixed, a & 0x1f);
            }
        } else {
            state = (0x1b8c0890 ^ value) - (Integer.lowestOneBit(mixed) ^ value);
        }
        int folded = value - ((Integer.highestOneBit(this.salt) ^ mixed) - (state + value)) + (Integer.reverse(this.salt) ^ mixed);
        // Under Java precedence this is ((a | folded) ^ (folded & 0x29d)) ^ (folded + mixed) ^
        // state.
        int result = (a | folded) ^ folded & 0x29d ^ folded + mixed ^ state;
        return Integer.rotateLeft(result, 11) - folded ^ mixed + ((mixed ^ result) + (mixed - result));
    }

    /**
     * Groups up to the first 32 elements, visited last to first, into at most 7 buckets, storing
     * each element XORed with the acc in effect after its update. The LinkedHashMap keeps buckets
     * in the order each was first hit, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int saltValue = this.salt;
        int acc = 0x1b8c0b1d ^ Integer.reverseBytes(saltValue);
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            // count - 1 - pos reads the capped prefix backwards, so for {5, 6, 7} the first value
            // grouped is 7.
            int value = arr[count - 1 - pos];
            int mix = (Integer.lowestOneBit(saltValue) ^ acc) - (saltValue ^ Integer.reverseBytes(acc));
            Integer.rotateLeft(mix, this.salt & 0x1f);
            saltValue = this.salt + mix;
            int key = mix ^ ((acc | mix) ^ acc & 0x145) + acc * value;
            // rounds = 1 runs the body once with next = 0, so the final shift by next is a shift
            // by zero.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = acc + (Integer.rotateLeft(acc, value & 0x1f) + (Integer.bitCount(saltValue) ^ acc))
                        ^ Integer.rotateRight(saltValue, saltValue & 0x1f) + (saltValue >> (next & 0x1f));
                rounds = next;
            }
            // Clearing bit 31 keeps the left side non-negative, so the bucket key is always 0..6.
            int bucket = ((Integer.rotateLeft(key, 25) + acc ^ saltValue) & 0x7fffffff) % 7;
            // Each bucket's list is created on first use; later values in the same bucket append
            // in visit order.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Scrambles one int. mixed and bits come from a and salt, state folds them with a scaled a,
     * and the result joins a rotated head built from the reversed salt with a tail built from
     * rotated state.
     */
    public int scrambleAlt(int a) {
        int mixed = this.salt ^ a;
        int bits = Integer.bitCount(mixed) ^ 0x1b8c0892;
        // + binds first, so this is mixed ^ (bits + a).
        int folded = mixed ^ bits + a;
        int state = bits ^ (folded - bits ^ 462162066 * a);
        if ((state >>> (state & 0x1f) & 3) == 0) {
            Integer.reverseBytes(folded);
        }
        int rotated = Integer.rotateLeft(state, 18);
        int head = 462162066 - (Integer.reverse(this.salt) ^ state);
        // state >>> (a & 31) is an unsigned shift; its XOR with a self-rotated copy of rotated is
        // subtracted from rotated.
        int tail = rotated - (state >>> (a & 0x1f) ^ Integer.rotateRight(rotated, rotated & 0x1f));
        return Integer.rotateLeft(head, 27) - state ^ tail;
    }

    /**
     * Returns min(values.length, 32) doubles, each the input times a positive finite factor (k +
     * 1) / (|acc| + 1) with k in 0..127. Because the factor is positive and finite, signs, zeros,
     * infinities and NaN carry through, and a null array gives an empty result.
     */
    public double[] scaleDoubles(double[] values) {
        int saltValue = this.salt;
        int bitCount = Integer.bitCount(saltValue);
        int state = 462162682;
        int acc = bitCount ^ 0x1b8c0afa;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++) {
            Double.doubleToLongBits(values[pos]);
            acc -= state >> (saltValue & 0x1f);
            int rounds = 4;
            // Runs four times. saltValue equals salt on the first element and differs once
            // saltValue is updated at the end of an element.
            do {
                state ^= saltValue - this.salt;
                acc ^= saltValue - state;
            } while (--rounds > 0);
            state = state + saltValue ^ acc * saltValue;
            for (int round = 0; round < 3; round++) {
                acc = (state + state) * 205;
            }
            // saltValue carries into the next element, so each factor depends on every earlier
            // position.
            saltValue -= (acc + acc) * 413 - (state + acc);
            // Example: if the masked value is 4 and acc is 9, the input is multiplied by 5.0 /
            // 10.0 = 0.5. Casting to double before Math.abs keeps acc = Integer.MIN_VALUE
            // positive.
            out[pos] = values[pos] * (((Integer.rotateLeft(state, 25) ^ saltValue ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Builds min(64, max(0, seed)) longs, each packing a 32-bit mix of rotated state, mixed and
     * acc above the unsigned bits of state. back counts down from count - 1 to 0, so state takes
     * the reversed position.
     */
    public List<Long> longSequenceB(int seed) {
        int mixed = this.salt ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 462162495;
        int acc = bitCount ^ 0x1b8c0a3f;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int pos = 0; pos < count; pos++) {
            int back = count - 1 - pos;
            acc ^= (Integer.reverse(mixed) ^ mixed) - (mixed - (state + state));
            int diff = acc - acc;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four rounds XOR and subtract acc-derived terms into mixed, and & 0x1f keeps the
                // shift within 0..31.
                mixed = (mixed ^ diff - acc) - (acc << (diff & 0x1f));
                rounds = next;
            }
            state = acc + back;
            for (int round = 0; round < 2; round++) {
                acc += Integer.rotateRight(acc, this.salt & 0x1f);
            }
            // << and & bind tighter than ^, so the high half is rotateLeft(state, 16) ^ mixed ^
            // acc and the low half is state read as unsigned.
            out.add((long) (Integer.rotateLeft(state, 16) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first min(length, 64) chars left to right with seed and salt, and returns a
     * rotate/XOR of state, mixed and acc. Null and empty text both return the value built from
     * seed and salt alone.
     */
    public int hashStringSeeded(String text, int seed) {
        int mixed = seed ^ this.salt;
        int reverse = Integer.reverse(mixed);
        int state = 462162659;
        int acc = reverse ^ 0x1b8c0ae3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds. Each folds a rotation of state by the char's low five bits into
                // acc, then rebuilds state from acc and mixed.
                acc ^= Integer.rotateRight(state, ch & 0x1f) + (state >>> (state & 0x1f));
                // acc - acc is 0 and ^ binds after -, so state becomes 0 ^ (acc - mixed), that is
                // acc - mixed.
                state = acc - acc ^ acc - mixed;
                rounds = next;
            }
            // Two-bit mode from the byte-reversed salt and acc. Modes 2 and 3 share the rotate
            // branch, mode 1 mixes ch with a product, and mode 0 adds masked acc terms.
            int mode = 3 & (Integer.reverseBytes(this.salt) ^ acc);
            int value;
            if (mode != 0) {
                if (mode != 1) {
                    value = mixed - (Integer.rotateLeft(acc, this.salt & 0x1f) - (mixed - ch));
                } else {
                    value = mixed - (mixed - ch ^ mixed * ch);
                }
            } else {
                value = mixed + (((acc | acc) ^ acc & 0x80) + (Integer.lowestOneBit(this.salt) ^ acc));
            }
            int flipped = acc ^ (Integer.reverse(state) ^ acc);
            int diff = flipped - (value + flipped);
            int saltValue = this.salt;
            // >> is arithmetic, so a negative value keeps its sign as it becomes mixed for the
            // next char.
            mixed = value >> (saltValue & 0x1f);
            acc = diff + (Integer.rotateRight(mixed, saltValue & 0x1f) ^ diff + state) + this.salt;
        }
        return Integer.rotateLeft(state, 4) ^ mixed ^ acc;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, row by row and left to right, skipping null rows, and
     * packs a 32-bit mix above the unsigned bits of state. Jagged rows work because each row's own
     * length is capped separately, and a null matrix hashes as empty.
     */
    public long hashMatrix(int[][] m) {
        int saltValue = this.salt;
        int reverse = Integer.reverse(saltValue);
        int state = 462161846;
        int acc = reverse ^ 0x1b8c07b6;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // m[r][c] is the same element as row[c]; c < cols <= row.length keeps the read
                    // in bounds.
                    int v = m[r][c];
                    int diff = acc - (state ^ v);
                    int mix = saltValue ^ ((saltValue | state) ^ saltValue & 0x11f) + Integer.rotateLeft(saltValue, state & 0x1f);
                    int folded = diff ^ ((diff + v) * 691 ^ (mix ^ diff));
                    saltValue = mix ^ Integer.rotateRight(folded, mix & 0x1f) + (folded + mix) * 419;
                    if ((saltValue ^ saltValue) < 1) {
                        saltValue += saltValue * folded;
                    } else {
                        folded += (this.salt + folded) * 443 ^ ((folded | saltValue) ^ folded & 0x3e1);
                    }
                    // Rotates saltValue by v's low five bits, so the element enters acc here as
                    // well as through diff and folded.
                    acc = folded - ((this.salt ^ folded) + Integer.rotateLeft(saltValue, v & 0x1f));
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Two rounds. Each XORs a value into state when saltValue ^ next equals
                        // state, and otherwise folds saltValue and state into acc.
                        if ((saltValue ^ next) == state) {
                            state ^= saltValue - v ^ (this.salt ^ acc);
                        } else {
                            acc ^= (saltValue | state) ^ saltValue & 0x3e1;
                        }
                        rounds = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 3) ^ saltValue ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Derives one int per input position, up to 32, from a running state, then returns them sorted
     * ascending, or descending when reverse is true; a null array gives an empty result.
     */
    public int[] sortMixed(int[] values, boolean reverse) {
        int saltValue = this.salt;
        int bitCount = Integer.bitCount(saltValue);
        int state = 462161961;
        int acc = bitCount ^ 0x1b8c0829;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int v = values[pos];
            state ^= acc * state;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product can wrap, so the branch follows the wrapped int compared with acc.
                if ((state + saltValue) * 833 >= acc) {
                    // Rotates acc by v's low five bits; this is where the element value enters.
                    acc += Integer.rotateLeft(acc, v & 0x1f) ^ (acc ^ v);
                } else {
                    state -= Integer.lowestOneBit(state) ^ saltValue;
                }
                rounds = next;
            }
            Integer.rotateLeft(saltValue, this.salt & 0x1f);
            for (int round = 0; round < 3; round++) {
                saltValue -= (saltValue | saltValue) ^ saltValue & 0x24d;
            }
            acc = state + saltValue;
            out[pos] = Integer.rotateLeft(state, 29) + acc ^ saltValue;
        }
        // selection sort, largest first when reverse is set
        for (int start = 0; start < count; start++) {
            // Picks the first index holding the smallest, or in reverse mode the largest,
            // remaining value, because strict comparisons keep best on the earliest tie. Example
            // ascending: {3, 1, 2} becomes {1, 3, 2}, then {1, 2, 3}, within at most 32 * 31 / 2 =
            // 496 comparisons.
            int best = start;
            for (int j = start + 1; j < count; j++) {
                if (reverse ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first min(length, 64) chars with seed and salt. For each char it picks one of
     * four updates from the low two bits of acc + 462162676, then rebuilds mixed and acc.
     */
    public int hashStringAlt(String text, int seed) {
        int mixed = seed ^ this.salt;
        int acc = Integer.reverse(mixed) ^ 0x1b8c0af4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int shifted = acc + 462162676;
            // mode is 0..3. Mode 0 XORs a bit count into acc, modes 1 and 2 change mixed, and mode
            // 3 adds into acc.
            int mode = shifted & 3;
            int rounds = 3;
            int delta;
            if (mode != 0) {
                if (mode == 1) {
                    mixed ^= mixed + 462162676;
                } else if (mode == 2) {
                    mixed += mixed * ch + (462162676 << (this.salt & 0x1f));
                } else if (mode == 3) {
                    // - binds before ^, so acc += (462162676 - ch) ^ (mixed * 462162676).
                    acc += 462162676 - ch ^ mixed * 462162676;
                } else {
                    delta = shifted * 33;
                    acc ^= delta;
                }
            } else {
                delta = Integer.bitCount(acc) ^ mixed;
                acc ^= delta;
            }
            // int arithmetic wraps, and 1287278696 is subtracted after scaling acc + ch by 287.
            int next = mixed + ((acc + ch) * 287 - 1287278696);
            int saltValue = this.salt;
            int sum = acc + (next + saltValue);
            mixed = Integer.bitCount(saltValue) ^ 0x1b8c0af4 ^ (next + sum ^ 0x1b8);
            // >>> shifts in zeros, so acc is non-negative here unless the shift distance is 0.
            acc = sum >>> (this.salt & 0x1f);
            // The do-while runs three times, with rounds 3, 2, 1; rounds is reset for each char
            // where it is declared.
            do {
                int step = acc ^ 462162676 + ch;
                acc = step + (((0x1b8c0af4 | step) ^ 0x90) + (mixed ^ step));
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(462162676, 27) ^ mixed ^ acc;
    }

    /**
     * Hashes the first min(length, 64) chars in reverse order with seed and salt. For each char,
     * state is rebuilt from a rotated acc, one of state or acc takes a char-dependent update, and
     * three rounds adjust state or mixed.
     */
    public int hashStringPlain(String text, int seed) {
        int mixed = seed ^ this.salt;
        int reverse = Integer.reverse(mixed);
        int state = 462162651;
        int acc = reverse ^ 0x1b8c0adb;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int rot = Integer.rotateLeft(acc, this.salt & 0x1f) - acc * acc;
            // shift is the char's low five bits and is reused in the three rounds below.
            int shift = ch & 0x1f;
            state = rot + (mixed - rot + Integer.rotateRight(rot, shift));
            // The test uses wrapped int subtraction, state - acc, rather than comparing state with
            // 2 * acc directly.
            if (state - acc <= acc) {
                int folded = (this.salt | state) ^ state & 0x315 ^ (state ^ acc) ^ state;
                state = folded - (folded + mixed) * 485;
            } else {
                acc += acc - ch - (ch + mixed) * 903;
            }
            acc -= mixed ^ mixed;
            for (int round = 0; round < 3; round++) {
                // With the default salt 744519, which is odd, the lowest set bit is 1, so the test
                // holds exactly when state is even.
                if ((Integer.lowestOneBit(this.salt) ^ state) >= state) {
                    state -= mixed << shift;
                } else {
                    mixed ^= Integer.rotateRight(acc, mixed & 0x1f);
                }
            }
        }
        return Integer.rotateLeft(state, 30) ^ mixed ^ acc;
    }

    /**
     * Splits the first min(length, 64) chars, visited last to first, into chunks cut whenever the
     * low three bits of a derived value are zero. Joining the list gives those chars reversed, and
     * null text gives an empty list.
     */
    public List<String> splitWords(String text) {
        int saltValue = this.salt;
        int reverse = Integer.reverse(saltValue);
        int state = 462162334;
        int acc = reverse ^ 0x1b8c099e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int base = this.salt;
            int mix = state ^ acc + base;
            acc += base * mix ^ ((acc | saltValue) ^ acc & 0x295);
            int rotated = Integer.rotateLeft(saltValue, ch & 0x1f);
            int reference = this.salt;
            saltValue -= rotated ^ acc - reference;
            state = mix + (mix + acc + ((saltValue | acc) ^ saltValue & 0x369));
            // - binds before &, so mode is (saltValue - ch) & 3. Mode 3 changes acc, modes 1 and 2
            // rewrite saltValue, and mode 0 adds into state.
            int mode = saltValue - ch & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode == 3) {
                            acc ^= (state ^ reference) - saltValue * state;
                        } else {
                            saltValue += acc ^ reference;
                        }
                    } else {
                        // Shifts acc left by state's low five bits; the next step then adds acc ^
                        // reference.
                        saltValue = acc << (state & 0x1f);
                        saltValue += acc ^ reference;
                    }
                } else {
                    saltValue = (saltValue + saltValue) * 319;
                }
            } else {
                state += saltValue + ch;
            }
            builder.append(ch);
            // Masking with 7 tests the low three bits, and the cut comes after the char is
            // appended, so chunks are never empty.
            if (((Integer.rotateLeft(state, 4) ^ saltValue ^ acc) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Mixes a, b and salt through a two-round conditional loop, a shift-and-rotate difference and
     * three rounds of scaled sums, then returns mixed XORed with a rotated diff minus a masked
     * flipped term.
     */
    public int mixTriple(int a, int b) {
        int mixed = a ^ b ^ this.salt;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 462162470;
        int acc = reverseBytes ^ 0x1b8c0a26;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((acc ^ acc) == state) {
                state ^= mixed - acc;
            } else {
                // >>> by acc's low five bits is unsigned; the sum with acc ^ mixed is XORed into
                // mixed.
                mixed ^= (acc ^ mixed) + (acc >>> (acc & 0x1f));
            }
            rounds = next;
        }
        int folded = state ^ (state * acc ^ acc - acc);
        int shift = folded & 0x1f;
        // Both terms use the same 0..31 shift taken from folded; << drops the high bits that the
        // rotation would wrap around to the bottom.
        int diff = (folded << shift) - Integer.rotateLeft(mixed, shift);
        int flipped = acc ^ (diff - diff ^ (Integer.reverseBytes(diff) ^ acc));
        // Three rounds. salt is re-read each round, and step and mixed compound across the rounds.
        for (int round = 0; round < 3; round++) {
            int saltValue = this.salt;
            int step = mixed + (mixed + saltValue) * 551;
            mixed = step + (saltValue + diff + (diff + step) * 835);
        }
        // - binds tighter than ^, so this is mixed ^ (rotateLeft(diff, 23) - (flipped ^ ((flipped
        // | mixed) ^ (flipped & 0x303)))).
        return mixed ^ Integer.rotateLeft(diff, 23) - (flipped ^ ((flipped | mixed) ^ flipped & 0x303));
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, skipping null rows, and packs (rotateLeft(state, 22)
     * - acc) ^ saltValue above the unsigned low bits of state.
     */
    public long hashMatrixAlt(int[][] m) {
        int saltValue = this.salt;
        int bitCount = Integer.bitCount(saltValue);
        int state = 462162585;
        int acc = bitCount ^ 0x1b8c0a99;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][c];
                    int mode = (saltValue ^ saltValue) & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            saltValue -= acc * state;
                        } else {
                            saltValue ^= (state + saltValue) * 585;
                        }
                    } else {
                        acc -= acc >>> (this.salt & 0x1f);
                    }
                    acc += acc >>> (this.salt & 0x1f);
                    state ^= (state + state) * 491 ^ saltValue + acc;
                    // v enters only here, as the distance of an arithmetic shift of acc, so
                    // elements that agree in their low five bits contribute alike.
                    saltValue ^= (acc >>> (saltValue & 0x1f)) + (acc >> (v & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 22) - acc ^ saltValue) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Passes x through a new Scrambler and uses its result in place of x, then mixes it with salt
     * through one conditional round and one comparison-driven branch.
     */
    public int hashIntWrapped(int x) {
        int scrambled = new Scrambler().scramble(x);
        int mixed = this.salt ^ scrambled;
        int bits = Integer.bitCount(mixed) ^ 0x1b8c0af8;
        // int multiplication wraps, so state is 462162680 minus the low 32 bits of salt *
        // 462162680.
        int state = 462162680 - this.salt * 462162680;
        int acc = bits * mixed;
        // rounds = 1 gives a single pass with next = 0, so the test is mixed - acc <= 0 in wrapped
        // arithmetic.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (mixed - acc <= next) {
                acc += state >>> (mixed & 0x1f) ^ (acc ^ scrambled);
            } else {
                state ^= (acc + acc) * 397 ^ (this.salt ^ mixed);
            }
            rounds = next;
        }
        // The branch either rebuilds state from mixed + acc and the reversed salt, or folds acc
        // and state into mixed; both outcomes reach the result.
        if ((mixed ^ state) < acc) {
            int sum = mixed + acc;
            state = (sum & 0x105 ^ (sum | sum)) - (Integer.reverse(this.salt) ^ acc);
        } else {
            mixed ^= acc ^ state;
        }
        int result = acc + (scrambled + state - Integer.rotateLeft(state, state & 0x1f));
        // Clearing down to the lowest set bit of mixed feeds the rotation, and - binds tighter
        // than ^ throughout the return expression.
        return Integer.rotateLeft(Integer.lowestOneBit(mixed) ^ result, 10) - result ^ mixed - (result ^ mixed ^ mixed + result);
    }

    /**
     * Counts the first min(length, 64) chars, visited last to first, into 16 bins. Each char adds
     * a weight (acc & 3) + 1, from 1 to 4, to the bin picked by a derived hash.
     */
    public int[] charHistogram16(String text) {
        int saltValue = this.salt;
        int reverse = Integer.reverse(saltValue);
        int state = 462161987;
        int acc = reverse ^ 0x1b8c0843;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] bins = new int[16];
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            // product uses the state left by the previous char, so each bin choice depends on
            // every char visited before it.
            int product = state * ch;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int scaled = saltValue * ch;
                acc = scaled & 0x26b ^ (scaled | product) ^ (product + product) * 371;
                rounds = next;
            }
            state = product ^ ((acc | saltValue) ^ acc & 0x1e) - (this.salt + saltValue);
            int bits = Integer.bitCount(acc) ^ state;
            int base = this.salt;
            int folded = acc ^ bits - (acc - base);
            saltValue += Integer.reverseBytes(base) ^ state;
            acc = folded * state - (folded & 0x37b ^ (folded | saltValue));
            // Clearing bit 31 before % 16 gives an index in 0..15.
            bins[((Integer.rotateLeft(state, 10) ^ saltValue ^ acc) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes a, b and salt. Four rounds adjust mixed or state, then high, low and a shift are
     * derived and combined into the returned int.
     */
    public int mixQuad(int a, int b) {
        int mixed = b ^ a ^ this.salt;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 462161928;
        int acc = reverseBytes ^ 0x1b8c0808;
        int rounds = 4;
        do {
            // rounds goes 4, 3, 2, 1 and serves as the unsigned shift distance applied to acc in
            // each test.
            if (acc >>> (rounds & 0x1f) >= 4) {
                mixed -= state + a;
            } else {
                state = (state ^ acc) - Integer.rotateLeft(acc, this.salt & 0x1f);
            }
        } while (--rounds > 0);
        int high = mixed - (state << (mixed & 0x1f) ^ acc << (state & 0x1f));
        int low = state - (high << (acc & 0x1f) ^ high * high);
        // Only the low five bits of shift are used, as the rotate distance for result.
        int shift = acc - (low ^ low ^ high >> (this.salt & 0x1f));
        int result = high - (low * high ^ low - high);
        return Integer.rotateLeft(result, shift & 0x1f) - (low + low) * 395 ^ (result ^ Integer.rotateLeft(low, 21));
    }

    /**
     * Returns one output char per input char for the first min(length, 64) chars, visited last to
     * first, and each output char lies between ' ' (32) and '_' (95). Null or empty text gives an
     * empty string.
     */
    public String mixString(String text) {
        int saltValue = this.salt;
        int bitCount = Integer.bitCount(saltValue);
        int state = 462161968;
        int acc = bitCount ^ 0x1b8c0830;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            // saltValue >>> 1 equals 1 only when saltValue is 2 or 3.
            if (saltValue >>> 1 == 1) {
                saltValue ^= Integer.rotateLeft(state, ch & 0x1f) - (saltValue - state);
            } else {
                acc += Integer.rotateRight(state, state & 0x1f);
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // highestOneBit(next) is 2, 2, 1, 0 for next = 3, 2, 1, 0, so the constant part of
                // each round's addition shrinks.
                acc = acc - Integer.rotateRight(state, ch & 0x1f) + ((saltValue >> (saltValue & 0x1f)) + (Integer.highestOneBit(next) ^ state));
                rounds = next;
            }
            int shifted = ch + saltValue;
            state = shifted * 237 + acc + shifted;
            // acc becomes salt + 2 * acc, wrapping on overflow.
            acc += this.salt + acc;
            // Masking to six bits gives 0..63, and adding 32 maps that into ASCII 32..95; for
            // example 33 becomes 'A' (65).
            builder.append((char) (((Integer.rotateLeft(state, 7) - acc ^ saltValue) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, reading each row right to left and skipping null
     * rows, and packs (rotateLeft(state, 22) - acc) ^ saltValue above the unsigned bits of state.
     */
    public long hashMatrixReverse(int[][] m) {
        int saltValue = this.salt;
        int reverse = Integer.reverse(saltValue);
        int state = 462162538;
        int acc = reverse ^ 0x1b8c0a6a;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c walks the capped part of the row backwards, so for a row {1, 2,
                    // 3}, v is 3, then 2, then 1.
                    int v = m[r][cols - 1 - c];
                    int rotated = saltValue + Integer.rotateLeft(state, this.salt & 0x1f);
                    int mix = state - (acc >> (v & 0x1f) ^ ((rotated | acc) ^ rotated & 0x2f3));
                    int rounds = 4;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Four rounds. Unless acc ^ mix is exactly 21, mix is reworked and acc is
                        // left alone.
                        if ((acc ^ mix) != 21) {
                            mix -= (mix + mix) * 593 ^ mix - rotated;
                        } else {
                            acc ^= mix * mix ^ Integer.rotateRight(acc, this.salt & 0x1f);
                        }
                        rounds = next;
                    }
                    // keyed carries the element into both saltValue and state for the next
                    // element.
                    int keyed = v ^ acc;
                    saltValue = (rotated ^ this.salt ^ keyed) + (mix + acc);
                    state = mix ^ keyed;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 22) - acc ^ saltValue) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Splits the first min(length, 64) chars, in order, into chunks; a chunk ends after a char
     * when bits 0 and 2 of a derived value are both 0. Joining the list gives the processed
     * prefix, and null text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int saltValue = this.salt;
        int reverse = Integer.reverse(saltValue);
        int state = 462162667;
        int acc = reverse ^ 0x1b8c0aeb;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // saltValue - acc equals saltValue only when acc is 0.
                if (saltValue - acc == saltValue) {
                    saltValue += acc + saltValue;
                } else {
                    // & binds tighter than ^, so acc ^= (saltValue | next) ^ (saltValue & 0x2de),
                    // with next 2, 1, 0.
                    acc ^= (saltValue | next) ^ saltValue & 0x2de;
                }
                rounds = next;
            }
            for (int round = 0; round < 2; round++) {
                state = saltValue - saltValue;
            }
            int shift = state & 0x1f;
            int rotated = Integer.rotateLeft(state, shift) + Integer.rotateRight(saltValue, shift);
            acc -= acc >> (this.salt & 0x1f);
            Integer.lowestOneBit(rotated);
            saltValue = this.salt + acc ^ rotated << (acc & 0x1f);
            // - binds before ^, so the char enters as bitCount(ch) ^ acc ^ (acc - ch), which is
            // added to rotated.
            state = rotated + (Integer.bitCount(ch) ^ acc ^ acc - ch);
            builder.append(ch);
            // Masking with 5 tests bits 0 and 2 together, and the cut comes after the append, so
            // chunks are never empty.
            if (((Integer.rotateLeft(state, 6) - acc ^ saltValue) & 5) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Scrambles one int with salt. A byte-reversed value drives four subtraction rounds on acc,
     * then folded and mix combine into the result through rotations and lowest- and highest-bit
     * masks.
     */
    public int scrambleThird(int a) {
        int mixed = a ^ this.salt;
        int reversed = Integer.reverseBytes(mixed) ^ 0x1b8c0b00;
        int acc = (this.salt + reversed) * 299 - 462162688;
        int sum = mixed + (mixed ^ acc);
        for (int round = 0; round < 4; round++) {
            // acc - acc is 0, so each round subtracts rotateLeft(reversed, salt & 31), and the
            // same amount is taken four times.
            acc -= Integer.rotateLeft(reversed, this.salt & 0x1f) ^ acc - acc;
        }
        int folded = sum + (this.salt ^ sum);
        // The two ^ acc terms cancel, so mix works out to (acc + folded) ^ highestOneBit(acc).
        int mix = acc + folded ^ (Integer.highestOneBit(acc) ^ acc) ^ acc;
        // lowestOneBit(mix) ^ mix clears mix's lowest set bit before the sum with reversed ^
        // folded.
        return folded ^ (Integer.lowestOneBit(mix) ^ mix) + (reversed ^ folded) ^ Integer.rotateLeft(mix, 14) - reversed;
    }

    /**
     * Splits the first min(length, 64) chars, visited last to first, into chunks that end where
     * bit 2 of a derived value is 0, and returns them as an array that is empty for null or empty
     * text.
     */
    public String[] splitLines(String text) {
        int saltValue = this.salt;
        int reverseBytes = Integer.reverseBytes(saltValue);
        int state = 462162400;
        int acc = reverseBytes ^ 0x1b8c09e0;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int sum = acc + (state + ch);
            int mix = saltValue - (Integer.reverseBytes(state) ^ state);
            // One pass, with rounds going from 1 to 0, updates mix and then state from the char
            // and sum.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= (this.salt ^ mix) + ((mix | ch) ^ mix & 0x2cc);
                state -= Integer.rotateRight(mix, sum & 0x1f) ^ ((sum | state) ^ sum & 0x2ab);
                rounds = next;
            }
            // lowestOneBit(sum) ^ sum clears sum's lowest set bit; for example 12 becomes 8.
            int low = Integer.lowestOneBit(sum) ^ sum;
            int base = this.salt;
            int diff = sum - (low ^ sum - base);
            // acc becomes 3 * diff, wrapping on overflow.
            acc = diff + (diff + diff);
            saltValue = mix - ((acc >>> (mix & 0x1f)) - (base + state));
            int steps = 2;
            // Runs twice, and saltValue picks up reverse(acc) ^ acc after each XOR into acc.
            do {
                acc ^= this.salt + state;
                saltValue += Integer.reverse(acc) ^ acc;
            } while (--steps > 0);
            builder.append(ch);
            if (((Integer.rotateLeft(state, 23) + acc ^ saltValue) & 4) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(values.length, 32) running totals. Each step subtracts a packed long built from
     * state, acc and saltValue, so out[pos] holds the total after pos + 1 steps; total starts at
     * 0, wraps on long overflow, and a null array gives an empty result.
     */
    public long[] cumulativeLongs(int[] values) {
        int saltValue = this.salt;
        int reverseBytes = Integer.reverseBytes(saltValue);
        int state = 462161959;
        int acc = reverseBytes ^ 0x1b8c0827;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int pos = 0; pos < count; pos++) {
            int v = values[pos];
            // ^ binds after + and >>>, so acc becomes (acc + 0) ^ (saltValue >>> (state & 31)).
            acc = acc + (saltValue ^ saltValue) ^ saltValue >>> (state & 0x1f);
            state -= acc ^ acc;
            for (int round = 0; round < 2; round++) {
                saltValue -= state ^ state;
            }
            // The high half is (rotateLeft(state, 18) + acc) ^ saltValue and the low half is state
            // read as unsigned; a negative packed value makes total grow.
            total -= (long) (Integer.rotateLeft(state, 18) + acc ^ saltValue) << 32 ^ state & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) chars, in order, into chunks ending where bits 1 and 2 of a
     * derived value are both 0; null text gives an empty list.
     */
    public List<String> splitSpaced(String text) {
        int saltValue = this.salt;
        int bitCount = Integer.bitCount(saltValue);
        int state = 462161755;
        int acc = bitCount ^ 0x1b8c075b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int rotated = state ^ Integer.rotateLeft(saltValue, state & 0x1f);
            int mix = rotated + ((saltValue | rotated) ^ saltValue & 0x40);
            // mode is 0..3: modes 0 and 1 change acc, and modes 2 and 3 rescale mix.
            int mode = (Integer.reverseBytes(saltValue) ^ mix) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            acc = this.salt ^ saltValue;
                        } else {
                            mix = (mix + this.salt) * 979;
                        }
                    } else {
                        mix = (mix + saltValue) * 769 - Integer.rotateLeft(saltValue, acc & 0x1f);
                    }
                } else {
                    acc -= this.salt;
                }
            } else {
                acc += (Integer.bitCount(saltValue) ^ acc) - mix * mix;
            }
            // Within the loop only this step changes saltValue, and an arithmetic shift keeps the
            // sign, so its magnitude never grows from one char to the next.
            saltValue >>= acc & 0x1f;
            state = mix + (saltValue + acc);
            builder.append(ch);
            if (((Integer.rotateLeft(state, 4) ^ saltValue ^ acc) & 6) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Returns min(values.length, 32) doubles, each the input times (k + 1) / (|acc| + 1) with k in
     * 0..127. The mix uses the low 32 bits of each value's IEEE 754 bit pattern, and a null array
     * gives an empty result.
     */
    public double[] weightDoubles(double[] values) {
        int saltValue = this.salt;
        int reverse = Integer.reverse(saltValue);
        int state = 462162093;
        int acc = reverse ^ 0x1b8c08ad;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++) {
            // The int cast keeps the low 32 bits of doubleToLongBits, so the sign, exponent and
            // top of the mantissa do not reach bits; 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int mix = saltValue - (acc * saltValue + Integer.rotateRight(saltValue, this.salt & 0x1f));
            acc ^= (this.salt + state) * 457;
            int folded = (Integer.bitCount(state) ^ state) - (mix + bits) * 275;
            int rounds = 2;
            do {
                // Runs twice, XORing rounds 2 then 1 into folded; ^ binds after -, giving (folded
                // - (folded + bits)) ^ rounds.
                folded = folded - (folded + bits) ^ rounds;
            } while (--rounds > 0);
            saltValue = (Integer.rotateRight(state, state & 0x1f) ^ Integer.rotateRight(state, this.salt & 0x1f)) + folded;
            if (state + bits != saltValue) {
                // The outer >> applies to the whole sum: (state + (state >> s)) >> (acc & 31), and
                // both shifts are arithmetic.
                state = state + (state >> (this.salt & 0x1f)) >> (acc & 0x1f);
            } else {
                state -= (acc >>> (acc & 0x1f)) - Integer.rotateRight(acc, bits & 0x1f);
            }
            // Same positive, finite factor form as in scaleDoubles, so signs, zeros, infinities
            // and NaN pass through.
            out[pos] = values[pos] * (((Integer.rotateLeft(state, 10) ^ saltValue ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(data.length, 32) bytes, none for null, each the low eight bits of
     * rotateLeft(state, 4) ^ mixed ^ acc after that position's update.
     */
    public byte[] xorBytes(byte[] data, int seed) {
        int mixed = seed ^ this.salt;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 462162511;
        int acc = reverseBytes ^ 0x1b8c0a4f;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            byte current = data[pos];
            int rotated = Integer.rotateRight(mixed, acc & 0x1f);
            int saltValue = this.salt;
            // The shift of mixed by salt's low five bits is arithmetic, so a negative mixed gives
            // a negative term.
            int diff = acc - (rotated + (mixed >> (saltValue & 0x1f)));
            state ^= mixed;
            acc = diff + (saltValue + diff);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc - mixed != acc holds whenever mixed is nonzero, which selects the
                // rotated-mixed term; only mixed == 0 picks the other arm, where next is 0.
                acc += acc - mixed != acc ? Integer.rotateLeft(mixed, mixed & 0x1f)
                        : acc << (next & 0x1f) ^ Integer.rotateRight(state, mixed & 0x1f);
                rounds = next;
            }
            out[pos] = (byte) (Integer.rotateLeft(state, 4) ^ mixed ^ acc);
        }
        return out;
    }

    /**
     * Returns one mixed int per input element, up to 32. A two-bit mode from state + saltValue
     * picks how acc or saltValue changes, then every element updates saltValue and state the same
     * way.
     */
    public int[] mixIntArray(int[] values) {
        int saltValue = this.salt;
        int reverse = Integer.reverse(saltValue);
        int state = 462161989;
        int acc = reverse ^ 0x1b8c0845;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int v = values[pos];
            // + binds before &, so mode is (state + saltValue) & 3. Modes 0 and 3 rebuild acc, and
            // modes 1 and 2 XOR a delta into saltValue.
            int mode = state + saltValue & 3;
            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode == 3) {
                            acc = Integer.rotateLeft(state, acc & 0x1f) ^ (saltValue + saltValue) * 365;
                        } else {
                            delta = Integer.rotateLeft(acc, v & 0x1f);
                            saltValue ^= delta;
                        }
                    } else {
                        delta = acc - this.salt;
                        saltValue ^= delta;
                    }
                } else {
                    delta = Integer.reverseBytes(acc) ^ state;
                    saltValue ^= delta;
                }
            } else {
                // Mode 0 takes only the element's highest set bit into acc; the full v still
                // enters below through acc - v.
                acc = Integer.highestOneBit(v) ^ saltValue;
            }
            int flipped = Integer.reverse(this.salt) ^ state;
            int base = this.salt;
            int next = state - (flipped - saltValue * base);
            saltValue ^= acc - v;
            // state adds its own arithmetic shift by salt's low five bits and the top bit of salt
            // XORed with next.
            state = next + ((next >> (base & 0x1f)) + (Integer.highestOneBit(base) ^ next));
            out[pos] = Integer.rotateLeft(state, 1) + acc ^ saltValue;
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) chars, visited last to first, into chunks ending where bit
     * 1 of a derived value is 0; null text gives an empty list.
     */
    public List<String> splitRuns(String text) {
        int saltValue = this.salt;
        int reverseBytes = Integer.reverseBytes(saltValue);
        int state = 462161809;
        int acc = reverseBytes ^ 0x1b8c0791;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int base = this.salt;
            // - binds before ^, so mix = (state - saltValue) ^ (acc - base).
            int mix = state - saltValue ^ acc - base;
            // mix + base can wrap, so a large positive mix can fall into the else branch.
            if (mix + base > 13) {
                int shifted = acc - (Integer.rotateRight(acc, ch & 0x1f) ^ mix * state);
                acc = shifted ^ state >> (shifted & 0x1f);
            } else {
                state ^= (acc ^ acc) + (base ^ state);
            }
            // state becomes 2 * state - mix.
            state -= mix - state;
            acc -= mix;
            // Integer.reverse moves the char's bits to the top; for example 'A' (0x41) becomes
            // 0x82000000.
            saltValue = mix + (Integer.reverse(ch) ^ state ^ (acc ^ state));
            builder.append(ch);
            if (((Integer.rotateLeft(state, 25) ^ saltValue ^ acc) & 2) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Returns min(data.length, 32) bytes, none for null, each the low eight bits of
     * (rotateLeft(state, 11) + acc) ^ mixed after four rounds of rotating acc into mixed and
     * state.
     */
    public byte[] rotateBytes(byte[] data, int seed) {
        int mixed = seed ^ this.salt;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 462162129;
        int acc = reverseBytes ^ 0x1b8c08d1;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            byte current = data[pos];
            // << binds tighter than ^, so this is mixed ^ ((state * mixed) ^ (mixed << (acc &
            // 31))).
            int mix = mixed ^ (state * mixed ^ mixed << (acc & 0x1f));
            state += mix * acc;
            acc -= (acc + mix) * 171;
            mixed = mix ^ (state * state ^ mix - this.salt);
            int rounds = 4;
            // Four passes; each uses the mixed just updated as the rotate distance added into
            // state.
            do {
                mixed ^= Integer.rotateLeft(acc, this.salt & 0x1f);
                state += Integer.rotateLeft(acc, mixed & 0x1f);
            } while (--rounds > 0);
            out[pos] = (byte) (Integer.rotateLeft(state, 11) + acc ^ mixed);
        }
        return out;
    }

    /**
     * Mixes a, b and salt into acc, folded and flipped, then returns the gcd of two positive
     * values built from |a| and |b| plus low bytes, XORed with a mix of those three ints.
     */
    public long hashPairLong(int a, int b) {
        int mixed = a ^ b ^ this.salt;
        int reversed = Integer.reverse(mixed) ^ 0x1b8c0956;
        int state = 462162262 + (((0x1b8c0956 | mixed) ^ 0x146) + Integer.rotateRight(mixed, 22));
        int saltValue = this.salt;
        int shifted = reversed + ((state >>> (saltValue & 0x1f)) - ((reversed | state) ^ reversed & 0x36e));
        int acc = (mixed & 0x12b ^ (saltValue | mixed)) + (Integer.highestOneBit(shifted) ^ state);
        int flipped = shifted ^ (Integer.reverseBytes(state) ^ state);
        int folded = state ^ (Integer.bitCount(this.salt) ^ flipped);
        for (int round = 0; round < 3; round++) {
            acc += Integer.lowestOneBit(flipped) ^ acc ^ ((acc | flipped) ^ acc & 0x290);
        }
        // x and y each lie in 1..2147483904, so the gcd loop never divides by zero.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended before the XOR; + binds before ^, giving acc ^
                // (rotateLeft(folded, 17) + flipped).
                return prev ^ (acc ^ Integer.rotateLeft(folded, 17) + flipped);
            }
            y = prev % x;
        }
    }

    /**
     * Derives up to 32 ints from a running state keyed by each element and sorts them ascending,
     * or descending when reverse is true; a null array gives an empty result.
     */
    public int[] sortIntsA(int[] values, boolean reverse) {
        int saltValue = this.salt;
        int reverseBytes = Integer.reverseBytes(saltValue);
        int state = 462162585;
        int acc = reverseBytes ^ 0x1b8c0a99;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int v = values[pos];
            int base = this.salt;
            saltValue -= state - base ^ saltValue - acc;
            int diff = acc - (saltValue + v);
            // Subtracts state rotated by v's low five bits from base * diff, so the element enters
            // both through diff and as a rotate distance.
            state += base * diff - Integer.rotateLeft(state, v & 0x1f);
            int mix = diff - ((this.salt + diff) * 681 ^ (diff ^ saltValue));
            acc = mix ^ state + saltValue + (mix + saltValue) * 583;
            out[pos] = Integer.rotateLeft(state, 11) ^ saltValue ^ acc;
        }
        // selection sort, largest first when reverse is set
        for (int start = 0; start < count; start++) {
            // At most 32 * 31 / 2 = 496 comparisons; strict comparisons keep the earliest extreme
            // value as best.
            int best = start;
            for (int j = start + 1; j < count; j++) {
                if (reverse ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Derives up to 32 ints from a running state, mixing in each element's byte-reversed value and
     * shift bits, and sorts them ascending, or descending when reverse is true.
     */
    public int[] sortIntsB(int[] values, boolean reverse) {
        int saltValue = this.salt;
        int reverseBytes = Integer.reverseBytes(saltValue);
        int state = 462162201;
        int acc = reverseBytes ^ 0x1b8c0919;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int v = values[pos];
            int saltShift = saltValue & 0x1f;
            Integer.rotateRight(state, saltShift);
            for (int round = 0; round < 4; round++) {
                acc += (state | state) ^ state & 0x117;
            }
            int valueShift = v & 0x1f;
            acc ^= Integer.rotateLeft(saltValue, valueShift);
            int mix = (state << saltShift) + (state & 0x2d0 ^ (state | saltValue));
            // Both byte-reversed terms are XORed with the same mix before they are added.
            int sum = (Integer.reverseBytes(v) ^ mix) + (Integer.reverseBytes(saltValue) ^ mix);
            // sum >> valueShift is arithmetic, so a negative sum adds a negative term.
            int folded = sum + (sum >> valueShift);
            state = folded - (saltValue - folded);
            out[pos] = Integer.rotateLeft(state, 13) ^ saltValue ^ acc;
        }
        // selection sort, largest first when reverse is set
        for (int start = 0; start < count; start++) {
            // Same selection sort as the other sorters: the earliest extreme value wins ties and
            // is swapped into place.
            int best = start;
            for (int j = start + 1; j < count; j++) {
                if (reverse ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scrambles one int. A comparison of 462162132 - mixed with mixed picks how state is built,
     * then head and tail are derived and joined through a 16-bit rotation.
     */
    public int scrambleFourth(int a) {
        int mixed = this.salt ^ a;
        // + binds before ^, so acc = reverseBytes(mixed) ^ 0x1b8c08d4 ^ (rotateRight(462162132,
        // salt & 31) + (mixed - 462162132)).
        int acc = Integer.reverseBytes(mixed) ^ 0x1b8c08d4 ^ Integer.rotateRight(462162132, this.salt & 0x1f) + (mixed - 462162132);
        int state;
        // The subtraction can wrap, so the test follows wrapped ints rather than simply mixed >=
        // 231081066.
        if (462162132 - mixed <= mixed) {
            int product = this.salt * mixed;
            state = Integer.rotateRight(acc, a & 0x1f) ^ product;
            mixed ^= (state + 462162132) * 27;
        } else {
            state = acc - ((0x1b8c08d4 ^ mixed) + Integer.rotateLeft(462162132, mixed & 0x1f));
        }
        int folded = state ^ (state >> (a & 0x1f) ^ Integer.rotateLeft(state, mixed & 0x1f));
        int offset = folded + 462162132;
        int head = mixed - (offset ^ offset * 149);
        for (int round = 0; round < 3; round++) {
            // & binds tighter than ^, so each round computes ((folded & 0x18f) ^ (folded |
            // 0x1b8c08d4)) + (bitCount(salt) ^ 0x1b8c08d4).
            folded = (folded & 0x18f ^ (folded | 0x1b8c08d4)) + (Integer.bitCount(this.salt) ^ 0x1b8c08d4);
        }
        int tail = a * folded ^ folded;
        // The two XORs with 0x1b8c08d4 cancel, leaving tail ^ (tail * tail) to be rotated by 16
        // before tail is subtracted.
        return head ^ Integer.rotateLeft(tail ^ 0x1b8c08d4 ^ tail * tail ^ 0x1b8c08d4, 16) - tail;
    }

    /**
     * Hashes the first min(length, 64) chars in order with seed and salt. For each char, state
     * absorbs shifted copies of mixed and acc, and the test mixed + ch == sum picks which rotation
     * is subtracted to form acc.
     */
    public int hashStringShift(String text, int seed) {
        int mixed = seed ^ this.salt;
        int reverse = Integer.reverse(mixed);
        int state = 462162428;
        int acc = reverse ^ 0x1b8c09fc;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int shift = mixed & 0x1f;
            // sum uses the unsigned shift of state by mixed's low five bits.
            int sum = acc + (state >>> shift);
            state -= Integer.rotateRight(mixed, shift) - (state << (sum & 0x1f));
            int rotated;
            if (mixed + ch == sum) {
                int stateShift = state & 0x1f;
                mixed -= Integer.rotateRight(mixed, stateShift);
                // & binds before ^, so this is (sum & 0x22) ^ (ch | sum).
                sum = sum & 0x22 ^ (ch | sum);
                rotated = Integer.rotateLeft(mixed, stateShift);
            } else {
                rotated = (Integer.reverse(state) ^ sum) + (Integer.reverse(mixed) ^ state);
            }
            acc = sum - rotated;
            // acc is shifted left by state's low five bits, so its high bits fall off before the
            // addition to mixed.
            mixed += acc << (state & 0x1f);
        }
        return Integer.rotateLeft(state, 26) ^ mixed ^ acc;
    }

    /**
     * Mixes a, b and salt. Three rounds adjust state, rotated and folded are derived, and the
     * result is the gcd of two positive values from |a| and |b| XORed with mixed, a rotated state
     * and folded.
     */
    public long hashPairWide(int a, int b) {
        int mixed = a ^ b ^ this.salt;
        int bitCount = Integer.bitCount(mixed);
        int state = 462161888;
        int acc = bitCount ^ 0x1b8c07e0;
        for (int round = 0; round < 3; round++) {
            // The product can wrap; the else branch mixes the round number 0..2 into state.
            if ((acc + mixed) * 103 <= acc) {
                state += acc;
            } else {
                state ^= (state | round) ^ state & 9;
            }
        }
        // acc ^ (acc ^ x) equals x, so the rotate distance is (mixed ^ ((mixed | a) ^ (mixed &
        // 0x29e))) & 31.
        int rotated = Integer.rotateLeft(mixed, (acc ^ (acc ^ mixed ^ ((mixed | a) ^ mixed & 0x29e))) & 0x1f) - (this.salt + mixed) * 117;
        // folded = rotated + 514 * rotated + 519 * (rotated + mixed), wrapping on overflow.
        int folded = rotated + ((rotated + rotated) * 257 + (rotated + mixed) * 519);
        // Like the other gcd inputs, x and y are at least 1, using the low bytes of mixed and
        // state.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(state, 26) ^ folded);
            }
            y = prev % x;
        }
    }

    /**
     * Runs min(length, 64) iterations seeded by seed and salt; each one picks a step from acc and
     * salt, then rebuilds mixed and acc. Null and empty text return the value built from seed and
     * salt alone.
     */
    public int hashStringMix(String text, int seed) {
        int mixed = seed ^ this.salt;
        int acc = Integer.reverse(mixed) ^ 0x1b8c075b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            text.charAt(pos);
            int saltValue = this.salt;
            int step;
            // acc * saltValue wraps, so the comparison uses the low 32 bits of the product.
            if (acc * saltValue < 462161755) {
                int rotated = Integer.rotateRight(acc, saltValue & 0x1f);
                step = rotated + (Integer.bitCount(acc) ^ rotated);
            } else {
                step = acc - saltValue;
            }
            int folded = acc ^ (step * step ^ (step + 462161755) * 897);
            mixed = step - (folded ^ 0x1b8c075b ^ Integer.rotateRight(462161755, this.salt & 0x1f));
            int sum = this.salt + mixed;
            // acc = 174 * (salt + mixed), wrapping on overflow.
            acc = (sum + sum) * 87;
        }
        return Integer.rotateLeft(462161755, 21) - acc ^ mixed;
    }

    /**
     * Builds min(64, max(0, seed)) longs. Each packs (rotateLeft(state, 27) + acc) ^ mixed above
     * the unsigned bits of state, and all three values carry between elements.
     */
    public List<Long> longSequenceC(int seed) {
        int mixed = this.salt ^ seed;
        int reverse = Integer.reverse(mixed);
        int state = 462162358;
        int acc = reverse ^ 0x1b8c09b6;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int pos = 0; pos < count; pos++) {
            int mix = acc + ((acc | pos) ^ acc & 0x3c);
            // Compares state's bit count XORed with mix against 1, choosing between rewriting
            // mixed from state and pos and reducing mix.
            if ((Integer.bitCount(state) ^ mix) != 1) {
                mixed = (state | pos) ^ state & 0xf0;
            } else {
                mix -= (state | state) ^ state & 0x176;
            }
            acc = mix - (((mixed | state) ^ mixed & 0x315) - (Integer.reverse(mixed) ^ state));
            // mixed -= mixed - acc sets mixed to acc, exactly, even with wraparound.
            mixed -= mixed - acc;
            for (int round = 0; round < 2; round++) {
                acc -= acc >>> (mixed & 0x1f) ^ mixed * state;
            }
            // Subtracting mixed + pos makes state move differently at each position.
            state -= mixed + pos;
            out.add((long) (Integer.rotateLeft(state, 27) + acc ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes a, b and salt. A sign-sensitive test picks how state and rotated are built, a two-bit
     * mode adjusts rotated or folded, and the result is the gcd of two positive values from |a|
     * and |b| XORed with the final mix.
     */
    public long hashPairFolded(int a, int b) {
        int mixed = a ^ b ^ this.salt;
        int reversed = 0x1b8c083d ^ Integer.reverseBytes(mixed);
        int rotated = Integer.rotateRight(reversed, mixed & 0x1f);
        int acc = reversed ^ ((mixed | mixed) ^ mixed & 0x15d) - ((rotated | mixed) ^ rotated & 0xb8);
        int state;
        // Any negative value passes < 8, so the first branch is taken whenever the XOR has bit 31
        // set.
        if ((Integer.reverse(acc) ^ mixed) < 8) {
            state = mixed ^ acc << (rotated & 0x1f);
            rotated = rotated >> (this.salt & 0x1f) ^ ((state | a) ^ state & 0x1f3);
        } else {
            state = mixed - (((mixed | a) ^ mixed & 0x2cc) + Integer.rotateRight(mixed, rotated & 0x1f));
        }
        int saltValue = this.salt;
        int folded = state + (state ^ saltValue) - (Integer.lowestOneBit(saltValue) ^ rotated);
        // + binds before &, so mode = (rotated + folded) & 3; modes 2 and 3 share the branch that
        // rewrites rotated.
        int mode = rotated + folded & 3;
        int delta;
        if (mode != 0) {
            if (mode != 1) {
                rotated = rotated - folded + ((folded | a) ^ folded & 0x268);
            } else {
                delta = folded + folded + Integer.rotateRight(acc, rotated & 0x1f);
                folded -= delta;
            }
        } else {
            // folded -= rotated - folded, so folded becomes 2 * folded - rotated.
            delta = rotated - folded;
            folded -= delta;
        }
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // - binds before ^, so the mix is folded ^ (rotateLeft(rotated, 13) - acc),
                // sign-extended to long.
                return prev ^ (folded ^ Integer.rotateLeft(rotated, 13) - acc);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, reading each row right to left and skipping null
     * rows, and packs (rotateLeft(state, 10) - acc) ^ saltValue above state's unsigned bits.
     */
    public long hashMatrixFolded(int[][] m) {
        int saltValue = this.salt;
        int bitCount = Integer.bitCount(saltValue);
        int state = 462162102;
        int acc = bitCount ^ 0x1b8c08b6;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][cols - 1 - c];
                    acc ^= this.salt ^ state;
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        state -= (this.salt | state) ^ state & 0x31;
                        saltValue -= ((acc | saltValue) ^ acc & 0x32a) + (saltValue - saltValue);
                        rounds = next;
                    }
                    // Compares state rotated by acc's low five bits with state itself; the first
                    // branch adds the element to state and rebuilds acc.
                    if (Integer.rotateLeft(state, acc & 0x1f) >= state) {
                        state += acc + v;
                        acc = Integer.rotateRight(state, this.salt & 0x1f) + (acc ^ Integer.reverse(this.salt));
                    } else {
                        saltValue += state + state + (Integer.reverse(this.salt) ^ state);
                    }
                    saltValue ^= acc;
                    // state += v ^ state, so the element enters again whichever branch ran.
                    state += v ^ state;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 10) - acc ^ saltValue) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps the first min(length, 64) chars, in order, to one output char each in ASCII 32..95;
     * null or empty text gives an empty string.
     */
    public String mixStringForward(String text) {
        int saltValue = this.salt;
        int bitCount = Integer.bitCount(saltValue);
        int state = 462161768;
        int acc = bitCount ^ 0x1b8c0768;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int mix;
            // acc >>> (acc & 31) is non-negative unless the shift is 0; comparing it with ch
            // decides whether saltValue is reduced before mix is built.
            if (acc >>> (acc & 0x1f) >= ch) {
                saltValue -= (acc | acc) ^ acc & 0x23d;
                mix = ((saltValue | ch) ^ saltValue & 0xc6) - (saltValue + state) * 445;
            } else {
                mix = (acc | state) ^ acc & 0x3a8;
            }
            int sum = acc + mix;
            int flipped = Integer.reverse(this.salt) ^ sum;
            state ^= Integer.rotateRight(state, ch & 0x1f) ^ flipped;
            acc = sum + (saltValue + state) * 129;
            // state ^ state is 0, so saltValue enters the next char as 0.
            saltValue = state ^ state;
            // Six masked bits plus 32 keep every output char between ' ' and '_'.
            builder.append((char) (((Integer.rotateLeft(state, 9) - acc ^ saltValue) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first min(length, 64) chars, visited last to first, into chunks ending where bit
     * 1 of a derived value is 0, and returns them as an array that is empty for null or empty
     * text.
     */
    public String[] splitSegments(String text) {
        int saltValue = this.salt;
        int reverseBytes = Integer.reverseBytes(saltValue);
        int state = 462162319;
        int acc = reverseBytes ^ 0x1b8c098f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            // A fresh three-entry array of rotate sources for each char; only the low five bits of
            // each are used.
            int[] shifts = new int[3];
            int mix = state - (state << (state & 0x1f));
            int doubled = saltValue + saltValue;
            shifts[0] = doubled * 309;
            shifts[1] = doubled * 393;
            shifts[2] = (acc + mix) * 261;
            for (int round = 0; round < 3; round++) {
                mix = (mix ^ this.salt) - Integer.rotateLeft(saltValue, shifts[round] & 0x1f);
            }
            int folded = mix - (mix + ch) * 493;
            int rounds = 2;
            do {
                int sum = saltValue + (acc - this.salt);
                // Runs twice, with rounds 2 then 1; saltValue is rebuilt from sum, acc's lowest
                // set bit and folded.
                saltValue = sum ^ (Integer.lowestOneBit(acc) ^ sum ^ (folded ^ rounds));
            } while (--rounds > 0);
            // acc ^ acc is 0, so acc becomes folded ^ reverse(folded) and drops its previous
            // value.
            acc = acc ^ acc ^ (folded ^ Integer.reverse(folded));
            state = saltValue + acc ^ ((acc | acc) ^ acc & 0x334);
            builder.append(ch);
            if (((Integer.rotateLeft(state, 20) ^ saltValue ^ acc) & 2) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a new map whose keys are prefix + key + a hex suffix derived from the key's hashCode
     * and a running state, with each value converted to a string. Entries are visited in the
     * input's iteration order, and the LinkedHashMap result keeps that order.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int saltValue = this.salt;
        int bitCount = Integer.bitCount(saltValue);
        int state = 462162120;
        int acc = bitCount ^ 0x1b8c08c8;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the empty result before the prefix is checked.
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // values are converted the same way below.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int shift = state & 0x1f;
            int base = this.salt;
            int scaled = (base + state) * 15;
            int mix = (saltValue ^ (acc << shift ^ state * base)) - (state ^ state);
            // state carries into the next entry, so a key's suffix depends on every entry visited
            // before it.
            state = Integer.rotateLeft(scaled, shift) + (mix ^ hashCode);
            int rounds = 4;
            do {
                if (Integer.rotateLeft(scaled, this.salt & 0x1f) != mix) {
                    state -= this.salt * mix;
                } else {
                    scaled -= state >>> (state & 0x1f) ^ mix - this.salt;
                }
            } while (--rounds > 0);
            saltValue = this.salt + scaled + (scaled - hashCode);
            // Integer.toHexString prints the suffix as unsigned lowercase hex of 1 to 8 digits; if
            // two generated keys collide, put keeps the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 15) ^ saltValue ^ scaled), String.valueOf(entry.getValue()));
            acc = scaled;
        }
        return result;
    }

    /**
     * Mixes a, b and salt. rotated combines acc with a scaled a, one round updates state and diff,
     * a test picks tail, and the result is the gcd of two positive values from |a| and |b| XORed
     * with sum, a rotated state and tail.
     */
    public long hashPairShifted(int a, int b) {
        int mixed = a ^ b ^ this.salt;
        int reverse = Integer.reverse(mixed);
        int state = 462161894;
        int acc = reverse ^ 0x1b8c07e6;
        // & binds after -, so the rotate distance is (rotateRight(acc, salt & 31) - (mixed ^
        // lowestOneBit(acc))) & 31.
        int rotated = Integer.rotateLeft(acc, Integer.rotateRight(acc, this.salt & 0x1f) - (mixed ^ Integer.lowestOneBit(acc)) & 0x1f)
                + 462161894 * a;
        int diff = rotated - a;
        int sum = rotated + (diff >>> (a & 0x1f));
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            state += state - diff;
            diff ^= sum * diff;
            rounds = next;
        }
        int tail;
        // Negative values pass <= 24, so any XOR with bit 31 set takes the first branch.
        if ((Integer.reverse(diff) ^ diff) <= 24) {
            tail = (diff + this.salt) * 557;
            sum ^= state * sum;
        } else {
            tail = diff + (state - this.salt);
        }
        // x uses the low byte of sum and y the low byte of state, so both are at least 1.
        long x = Math.abs((long) a) + (sum & 0xff) + 1L;
        long y = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (sum ^ Integer.rotateLeft(state, 14) ^ tail);
            }
            y = prev % x;
        }
    }

    /**
     * Derives up to 32 ints from a running state keyed by each element and insertion-sorts them
     * ascending, or descending when reverse is true; a null array gives an empty result.
     */
    public int[] sortMixedInsertion(int[] values, boolean reverse) {
        int saltValue = this.salt;
        int reverseBytes = Integer.reverseBytes(saltValue);
        int state = 462162022;
        int acc = reverseBytes ^ 0x1b8c0866;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int v = values[pos];
            int mix = state + (Integer.lowestOneBit(state) ^ saltValue ^ saltValue - acc);
            for (int round = 0; round < 3; round++) {
                // mix >>> 0 equals mix, so round 0 always takes the else branch; rounds 1 and 2
                // take the first branch only when mix is positive.
                if (mix >>> (round & 0x1f) < mix) {
                    saltValue = (saltValue + acc) * 615;
                } else {
                    // lowestOneBit(round) is 0, 1, 2 for rounds 0, 1, 2.
                    mix += Integer.lowestOneBit(round) ^ saltValue ^ mix >> (saltValue & 0x1f);
                }
            }
            int rounds = 3;
            int shift = saltValue & 0x1f;
            // v * acc wraps; this is where the element enters.
            int sum = mix + (v * acc + (acc << shift));
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = (acc ^ (this.salt ^ acc) + sum * saltValue) - (Integer.reverseBytes(saltValue) ^ saltValue ^ ((this.salt | saltValue) ^ saltValue & 0x1c8));
                rounds = next;
            }
            state = sum + ((Integer.reverse(this.salt) ^ sum) - (acc >>> shift));
            acc += acc + saltValue ^ (Integer.lowestOneBit(acc) ^ saltValue);
            out[pos] = Integer.rotateLeft(state, 8) - acc ^ saltValue;
        }
        // insertion sort, largest first when reverse is set
        for (int i = 1; i < count; i++) {
            // Shifts earlier values one slot right while they are larger (or, in reverse mode,
            // smaller) than key, and strict comparisons leave equal values in place. Example
            // ascending: {3, 1, 2} becomes {1, 3, 2}, then {1, 2, 3}.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (reverse ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds a, b and salt into folded, acc and state, runs two rounds of mutual subtraction, and
     * returns (rotateLeft(state, 3) + acc) ^ folded.
     */
    public int foldPair(int a, int b) {
        int mixed = b ^ a ^ this.salt;
        int bits = 0x1b8c0859 ^ Integer.bitCount(mixed);
        int folded = mixed ^ ((bits | mixed) ^ bits & 0x2d8);
        // bits ^ bits is 0, so acc = bits ^ (folded * folded).
        int acc = bits ^ (bits ^ bits ^ folded * folded);
        int diff = folded - a;
        // state = diff + 1178 * diff, that is 1179 * diff with wraparound.
        int state = diff + (diff + diff) * 589;
        int rounds = 2;
        do {
            // state -= acc + state leaves state = -acc; acc then subtracts folded ^ state.
            state -= acc + state;
            acc -= folded ^ state;
        } while (--rounds > 0);
        return Integer.rotateLeft(state, 3) + acc ^ folded;
    }

    /**
     * Scans up to the first 32 elements, mixing each into the running state, and returns the last
     * position whose derived value equals target, or -1 if none matches or arr is null.
     */
    public int findMixedIndex(int[] arr, int target) {
        int mixed = this.salt ^ target;
        int reverse = Integer.reverse(mixed);
        int state = 462161866;
        int acc = reverse ^ 0x1b8c07ca;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int v = arr[pos];
            // A fresh three-entry array of shift sources for each element; only the low five bits
            // of each are used.
            int[] shifts = new int[3];
            shifts[0] = state ^ acc;
            int saltValue = this.salt;
            shifts[1] = state + saltValue;
            shifts[2] = acc - saltValue;
            for (int round = 0; round < 3; round++) {
                acc += mixed >>> (shifts[round] & 0x1f);
            }
            state += state ^ acc;
            // The element enters through reverse(v) here and again through acc - v below.
            int sum = mixed + (((this.salt | state) ^ state & 0x35a) - Integer.rotateRight(acc, mixed & 0x1f))
                    + (acc - acc ^ (Integer.reverse(v) ^ acc));
            int high = sum + (Integer.highestOneBit(sum) ^ sum);
            mixed = high - (Integer.reverseBytes(state) ^ high);
            acc = (acc + (acc - v) ^ mixed) - (mixed + state) * 205;
            // found is overwritten on every match, so the last matching position wins.
            if ((Integer.rotateLeft(state, 2) + acc ^ mixed) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Counts the first min(length, 64) chars, visited last to first, into 14 bins. Each char adds
     * a weight (folded & 3) + 1, from 1 to 4, to the bin picked by a derived hash.
     */
    public int[] charHistogram14(String text) {
        int saltValue = this.salt;
        Integer.reverseBytes(saltValue);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] bins = new int[14];
        int state = 462162108;
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int shift = saltValue & 0x1f;
            int rotated = Integer.rotateRight(state, shift) - (saltValue >>> shift);
            int base = this.salt;
            state += saltValue ^ base;
            // & binds before ^, so (state | ch) ^ (state & 0x27d) is compared with 23.
            if (((state | ch) ^ state & 0x27d) > 23) {
                int mix = saltValue ^ (state - saltValue ^ rotated - state);
                int sum = rotated + mix;
                saltValue = mix ^ sum - sum * 769;
            } else {
                state -= rotated * saltValue - (base ^ saltValue);
            }
            int rounds = 3;
            do {
                Integer.rotateRight(saltValue, state & 0x1f);
                Integer.highestOneBit(state);
                state = (rotated << (this.salt & 0x1f)) + (saltValue - saltValue);
            } while (--rounds > 0);
            int folded = rotated - ((ch | rotated) ^ rotated & 0x1e6);
            // Clearing bit 31 before % 14 keeps the bin in 0..13.
            bins[((Integer.rotateLeft(state, 20) ^ saltValue ^ folded) & 0x7fffffff) % 14] += (3 & folded) + 1;
        }
        return bins;
    }

    /**
     * Returns min(data.length, 32) bytes, none for null, each the low eight bits of rotated ^
     * rotateLeft(state, 11) ^ acc after two rounds of updates.
     */
    public byte[] shuffleBytes(byte[] data, int seed) {
        int reverseBytes = Integer.reverseBytes(seed ^ this.salt);
        int state = 462162639;
        int acc = reverseBytes ^ 0x1b8c0acf;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            byte current = data[pos];
            int saltValue = this.salt;
            int doubled = state + state;
            // acc gains its unsigned shift by salt's low five bits and loses saltValue ^ doubled.
            acc = acc + (acc >>> (saltValue & 0x1f)) - (saltValue ^ doubled);
            int rotated = Integer.rotateRight(doubled, doubled & 0x1f);
            state = (acc | rotated) ^ acc & 0x71;
            int rounds = 2;
            do {
                // rotated = acc - rotated + (state - acc), which works out to state - rotated in
                // each of the two passes.
                rotated = acc - rotated + (state - acc);
                acc += ((this.salt | state) ^ state & 0x1db) + (state + acc);
            } while (--rounds > 0);
            out[pos] = (byte) (rotated ^ Integer.rotateLeft(state, 11) ^ acc);
        }
        return out;
    }

    /**
     * Builds min(64, max(0, seed)) longs. Each packs (rotateLeft(state, 7) - acc) ^ mixed above
     * state's unsigned bits, with state and mixed carried between elements.
     */
    public List<Long> longSequenceD(int seed) {
        int mixed = this.salt ^ seed;
        int reverse = Integer.reverse(mixed);
        int state = 462161885;
        int acc = reverse ^ 0x1b8c07dd;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int pos = 0; pos < count; pos++) {
            int mix = acc + (Integer.highestOneBit(state) ^ mixed);
            for (int round = 0; round < 4; round++) {
                // (state + round) * 985 can wrap; the comparison with mixed picks between moving
                // state toward mix + pos and rotating state into mixed.
                if ((state + round) * 985 <= mixed) {
                    state = state - mixed + (mix + pos);
                } else {
                    mixed ^= Integer.rotateRight(state, mixed & 0x1f);
                }
            }
            int folded = (Integer.reverse(state) ^ mix) - (mix + mix);
            int saltValue = this.salt;
            int sum = folded + (state >> (saltValue & 0x1f) ^ (folded ^ folded));
            // sum >> (pos & 31) is arithmetic; for pos 0 it is sum itself, so acc works out to
            // state << (salt & 31).
            acc = sum - ((sum >> (pos & 0x1f)) - (state << (saltValue & 0x1f)));
            out.add((long) (Integer.rotateLeft(state, 7) - acc ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }
}
