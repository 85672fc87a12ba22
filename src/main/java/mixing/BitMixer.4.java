/*
 * Deterministic integer, byte, string and map transforms, all keyed by the instance field seed,
 * which every method reads at call time. Each method starts from fresh local accumulators (acc,
 * cursor, state and similar), runs short fixed-count mixing loops over them and derives its output
 * from the final values, so calls do not affect one another. Array inputs are capped at 32
 * elements and string inputs at 64 characters, and null inputs are treated as empty. The string
 * splitters walk characters and close the current piece whenever a bit test on the mixed state
 * comes out zero, so the concatenated pieces reproduce the scanned characters. hashInt first
 * passes its argument through BitHasher.mixInt.
 */
package mixing;

import app.hash12.BitHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}. Array inputs are capped at 32
 * elements (16 per matrix dimension), string inputs at 64 characters.
 */
public final class BitMixer {
    /**
     * Public and non-final, so assigning a new seed between calls changes the results of every
     * method; no method writes it.
     */
    public int seed = 934289;
    /**
     * Set once in the constructor. mixBytes, hashString and scrambleBytes take a parameter also
     * named salt, which shadows this field inside those methods.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public BitMixer() {
        salt = 400856221L;
    }

    /** Mixes up to 32 values, then selection-sorts them (largest first when {@code descending}). */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e496d4;
        int cursor = 400856788;
        // Output length is min(length, 32), and 0 for null, so with a null array the loop body
        // never runs and values is never dereferenced.
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        int idx = 0;
        while (idx < result.length) {
            int value = values[idx];
            int tempA = 2;
            // Countdown loop: tempA goes 2, 1, 0 and the break fires at 0, so the body runs
            // exactly twice.
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                acc -= (acc | cursor) ^ acc & 0xd6;
                state = acc << (cursor & 0x1f);
                tempA = tempA2;
            }
            int tempB = 4;
            // Runs four times. cursor is not changed inside, so each pass re-mixes acc against the
            // same cursor and the state left by the previous loop.
            do {
                acc = (acc >>> (cursor & 0x1f)) - cursor * state ^ (Integer.lowestOneBit(cursor) ^ state);
            } while (--tempB > 0);
            // The low five bits of the input choose the shift amount, for example value 37 gives
            // 37 & 31 = 5.
            int shift = value & 0x1f;
            int shifted = acc + (state << shift);
            cursor -= (cursor >> shift) + (Integer.reverse(shifted) ^ state);
            acc = shifted - (Integer.lowestOneBit(value) ^ shifted);
            result[idx] = Integer.rotateLeft(cursor, 15) ^ state ^ acc;
            idx++;
        }
        // Selection sort over the mixed values, not the inputs: position i receives the smallest
        // (or, when descending, the largest) of the remaining entries. For example, ascending [3,
        // 1, 2] becomes [1, 3, 2] after i = 0 and [1, 2, 3] after i = 1.
        for (int i = 0; i < result.length; i++) {
            int pick = i;
            for (int j = i + 1; j < result.length; j++) {
                boolean better = descending
                        ? result[j] > result[pick]
                        : result[j] < result[pick];
                if (better) {
                    pick = j;
                }
            }
            // When pick equals i the swap leaves the array unchanged.
            int tmp = result[i];
            result[i] = result[pick];
            result[pick] = tmp;
        }
        return result;
    }

    public int hashInt(int value) {
        // A new BitHasher is built on every call, and its mixInt result seeds acc and step.
        BitHasher hasher = new BitHasher();
        int hashed = hasher.mixInt(value);
        int acc = this.seed ^ hashed;
        int scratch = Integer.bitCount(acc) ^ 0x17e494ae;
        int step = 400856238 - ((Integer.reverseBytes(hashed) ^ scratch) - scratch * acc);
        int cursor = acc + ((acc | acc) ^ acc & 0x1e8);
        // Single-pass loop: tempA2 becomes 0, the body runs once, and the next check breaks.
        int tempA = 1;
        while (true) {
            int tempA2 = tempA - 1;
            if (tempA <= 0) {
                break;
            }
            int mix = cursor & 0x1f;
            // In the one pass tempA2 is 0, so this branch compares the unsigned shift of step with
            // zero. A zero shift leaves step unchanged, so a negative step also takes the first
            // branch.
            if (step >>> mix <= tempA2) {
                scratch -= (scratch + scratch) * 853 - Integer.rotateRight(cursor, scratch & 0x1f);
            } else {
                cursor -= Integer.rotateRight(cursor, mix) - this.seed * step;
            }
            tempA = tempA2;
        }
        int mixed;
        // The & binds tighter than ^, so only the low bits of step selected by the mask are folded
        // in before the comparison with scratch.
        if (((step | hashed) ^ step & 0x19) > scratch) {
            scratch = step ^ hashed;
            mixed = cursor ^ scratch;
        } else {
            mixed = (step + cursor) * 917 + cursor;
        }
        int tail = scratch + (scratch * step - Integer.rotateLeft(mixed, mixed & 0x1f));
        // Subtraction binds tighter than ^, so tail is taken off the rotated word before it is
        // xored with mixed.
        return mixed ^ Integer.rotateLeft(Integer.reverse(step) ^ step ^ mixed * step ^ step, 18) - tail;
    }

    /** Walks the input backwards and cuts it into chunks wherever the mixed state allows. */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e4981e;
        int cursor = 400857118;
        // A null input becomes the empty string, which yields an empty list.
        String clean = input == null ? "" : input;
        // Only the first 64 characters are used, and idx counts down from length - 1, so the text
        // is read back to front. For "abc", the pieces concatenate to "cba".
        int length = Math.min(clean.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = clean.charAt((length - 1) - idx);
            // Three rounds. Each compares the masked cursor/state word with the round number and
            // applies one of two updates.
            for (int round = 0; round < 3; round++) {
                if (((cursor | state) ^ cursor & 0xde) > round) {
                    state = (Integer.reverse(acc) ^ cursor) - (cursor << (this.seed & 0x1f));
                } else {
                    acc ^= (state + acc) * 571 - (state - state);
                }
            }
            state -= Integer.bitCount(this.seed) ^ state;
            acc = acc - (cursor >>> (ch & 0x1f)) + (Integer.reverse(this.seed) ^ state);
            cursor ^= Integer.rotateRight(state, state & 0x1f) - acc * state;
            current.append(ch);
            // The character is appended before the test, so a cut closes the piece with this
            // character and no empty piece is ever added. A cut happens when bits 1 and 2 of the
            // mixed word are both zero.
            if (((Integer.rotateLeft(cursor, 1) - acc ^ state) & 6) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing characters that were not followed by a cut.
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments;
    }

    public byte[] mixBytes(byte[] input, int salt) {
        int acc = salt ^ this.seed;
        int carry = Integer.reverseBytes(acc) ^ 0x17e495c1;
        int cursor = 400856513;
        // Length is capped at 32 and is 0 for null input, which gives an empty array.
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] copy = new byte[length];
        int i = 0;
        while (i < length) {
            byte ch = input[i];
            // The byte ch is sign-extended to int, so bytes of 0x80 and above enter as negative
            // values.
            int state = carry ^ (carry ^ ch) + (Integer.highestOneBit(this.seed) ^ acc);
            int spread = state ^ (Integer.highestOneBit(state) ^ cursor) + (state >>> (cursor & 0x1f));
            int local = spread - Integer.rotateLeft(spread, spread & 0x1f);
            // Two passes of the countdown loop; both update acc and cursor from the same local.
            int tempA = 2;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                acc ^= Integer.reverse(local) ^ cursor;
                cursor = cursor - this.seed ^ this.seed * local;
                tempA = tempA2;
            }
            // The & applies to the whole product, so the selector is 0 to 3, and 3 falls to the
            // default case.
            switch ((this.seed + cursor) * 73 & 3) {
                case 0:
                    cursor = Integer.rotateRight(acc, cursor & 0x1f) ^ acc + acc;
                    break;
                case 1:
                    local ^= ch * cursor;
                    break;
                case 2:
                    local -= local - ch;
                    break;
                default:
                    cursor -= (Integer.bitCount(ch) ^ local) + (local - acc);
                    break;
            }
            carry = local ^ (acc * acc ^ acc - local);
            // Evaluated as (rotated cursor + carry) ^ acc, and the cast keeps only the low 8 bits.
            copy[i] = (byte) (Integer.rotateLeft(cursor, 26) + carry ^ acc);
            i++;
        }
        return copy;
    }

    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e495c3;
        int cursor = 400856515;
        // LinkedHashMap keeps the entries in the order the input map iterates them.
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into "null". Values are converted the same way
            // below.
            String key = String.valueOf(entry.getKey());
            int mixed = cursor ^ acc >>> (state & 0x1f);
            int value = Integer.highestOneBit(state) ^ acc;
            // Runs once, updating acc and then value from the new acc.
            int tempA = 1;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                acc = acc * acc - (acc >>> (mixed & 0x1f));
                value += Integer.rotateLeft(acc, value & 0x1f) ^ acc * mixed;
                tempA = tempA2;
            }
            cursor = mixed + ((mixed | this.seed) ^ mixed & 0x268);
            state = Integer.rotateLeft(acc, this.seed & 0x1f) ^ cursor * acc;
            // The new key is prefix + original key + the lowercase hex of a mixed word. If two
            // entries produce the same key, the later put replaces the earlier value, so the
            // output can hold fewer entries than the input.
            String mixedKey = tag + key + Integer.toHexString(Integer.rotateLeft(cursor, 17) + acc ^ state);
            out.put(mixedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int[] transformInts(int[] input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e49656;
        int cursor = 400856662;
        // Capped at 32 elements; null gives an empty result.
        int[] values = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < values.length; idx++) {
            int source = input[idx];
            // Evaluated as acc -= (seed * acc) ^ ((cursor + seed) * 695), with int overflow
            // wrapping.
            acc -= this.seed * acc ^ (cursor + this.seed) * 695;
            int local = state + ((state | acc) ^ state & 0x3a7 ^ acc + acc);
            int item;
            // The comparison uses wrapped int arithmetic, so large sources can flip which branch
            // runs.
            if (local - source <= source) {
                cursor += Integer.rotateLeft(cursor, source & 0x1f) + (Integer.lowestOneBit(source) ^ cursor);
                item = (source | cursor) ^ cursor & 0x1be ^ ((acc | acc) ^ acc & 0x2bf);
            } else {
                item = (cursor + local) * 663 - (local ^ acc);
            }
            state = local - item;
            cursor ^= (state | acc) ^ state & 0x393;
            // Three rounds, each subtracting a term built from the current cursor and state.
            for (int round = 0; round < 3; round++) {
                acc -= (this.seed + cursor) * 273 - (state ^ cursor);
            }
            values[idx] = Integer.rotateLeft(cursor, 16) ^ state ^ acc;
        }
        return values;
    }

    public long[] cumulativeLongs(int[] input) {
        int state = this.seed;
        // No separate acc here; cursor starts from the reversed seed bits.
        int cursor = 0x17e49528 ^ Integer.reverse(state);
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] sums = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int shift = value & 0x1f;
            int local = Integer.rotateLeft(state, shift);
            // The & 3 mask picks the case from the low two bits of the combined local/state word.
            switch (((local | state) ^ local & 0x3c3) & 3) {
                case 0:
                    state += state - local;
                    break;
                case 1:
                    cursor ^= Integer.rotateLeft(local, shift) + (this.seed + cursor);
                    break;
                case 2:
                    state += (local << (local & 0x1f)) + (state - cursor);
                    break;
                case 3:
                    local -= value + state + (Integer.bitCount(this.seed) ^ state);
                    break;
                default:
                    local += (value + local) * 169;
                    break;
            }
            state ^= state + cursor;
            // Each round overwrites state from cursor, so only the last round's state survives
            // into mixed.
            for (int round = 0; round < 4; round++) {
                state = cursor >>> (cursor & 0x1f);
                cursor -= local + local ^ state - state;
            }
            int mixed = local - state * cursor;
            // The high half of the 64-bit word comes from the rotated expression, and the low half
            // is mixed masked to 32 bits, so its sign extension cannot disturb the high half.
            // running is combined by xor rather than added, so sums[i] ^ sums[i - 1] recovers the
            // word for element i.
            running ^= (long) (Integer.rotateLeft(mixed, 27) - cursor ^ state) << 32 ^ mixed & 0xffffffffL;
            sums[idx] = running;
        }
        return sums;
    }

    public int hashString(String input, int salt) {
        // This uses the salt parameter, not the field.
        int acc = salt ^ this.seed;
        int cursor = Integer.reverseBytes(acc) ^ 0x17e497b1;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        int idx = 0;
        while (idx < length) {
            char ch = clean.charAt(idx);
            // The taps are rebuilt for each character from the current cursor and acc; taps[0]
            // reads cursor before the inner loop changes it.
            int[] taps = {Integer.rotateLeft(cursor, 17), 400857009 >> (acc & 0x1f), 400857009 + acc};
            int inner = 0;
            // Three passes, one per tap, each folding a tap into cursor.
            while (inner < taps.length) {
                cursor = cursor >> (cursor & 0x1f) ^ (taps[inner] + acc) * 217;
                inner++;
            }
            int folded = cursor - (cursor * 400857009 + (cursor + 400857009));
            cursor = folded ^ ((acc + folded) * 795 ^ 0x17e497b0);
            // The character enters the hash only here, through acc, and every later character's
            // mixing depends on it.
            acc = (acc + (acc ^ ch ^ 0x17e49731) + Integer.rotateRight(cursor, this.seed & 0x1f) + 400857009) * 769;
            idx++;
        }
        return Integer.rotateLeft(400857009, 24) ^ acc ^ cursor;
    }

    public int[] histogram5(String input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e49729;
        int cursor = 400856873;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        // Five counters, returned as the result; their sum grows by 1 to 4 per character
        // processed.
        int[] buckets = new int[5];
        for (int idx = 0; idx < length; idx++) {
            clean.charAt(idx);
            // Evaluated as (state + acc) & 3; values 2 and 3 both take the default branch.
            switch (state + acc & 3) {
                case 0:
                    state -= Integer.reverseBytes(acc) ^ cursor ^ (acc ^ acc);
                    break;
                case 1:
                    state = (acc | cursor) ^ acc & 0xbd;
                    break;
                default:
                    cursor = cursor << (cursor & 0x1f) ^ (acc ^ state);
                    break;
            }
            acc = (acc + state) * 63;
            int temp = state - acc * cursor;
            // Four rounds. rotateRight equals acc only for rotation-invariant words such as 0 or
            // -1, or when temp & 31 is zero.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateRight(acc, temp & 0x1f) != acc) {
                    cursor += temp - acc ^ (acc + temp) * 275;
                } else {
                    cursor -= acc - round;
                }
            }
            int folded = cursor - (cursor ^ acc);
            cursor = folded ^ (acc + folded) * 531 - Integer.rotateRight(acc, this.seed & 0x1f);
            state = temp * this.seed;
            // Clearing the sign bit keeps % 5 in 0..4. For example, -7 masks to 2147483641, which
            // is bucket 1. The increment (acc & 3) + 1 is between 1 and 4.
            buckets[((Integer.rotateLeft(cursor, 1) + acc ^ state) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return buckets;
    }

    public int[] mixInts(int[] input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e4955e;
        int cursor = 400856414;
        int[] values = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < values.length; idx++) {
            // A fresh three-slot scratch array for each element, filled from state, cursor, acc
            // and the source.
            int[] local = new int[3];
            int source = input[idx];
            local[0] = state * cursor;
            local[1] = state + source;
            local[2] = Integer.reverseBytes(acc) ^ state;
            // Folds each of the three taps into state in order.
            for (int tap = 0; tap < 3; tap++) {
                state ^= (Integer.bitCount(local[tap]) ^ state) + (local[tap] ^ acc);
            }
            acc += Integer.lowestOneBit(source) ^ cursor ^ (acc + state) * 825;
            state ^= Integer.rotateLeft(state, source & 0x1f) ^ acc - cursor;
            cursor = (cursor + this.seed) * 399;
            // & binds looser than +, so the selector is the low two bits of state doubled.
            switch (state + state & 3) {
                case 0:
                    cursor ^= Integer.lowestOneBit(state) ^ state;
                    break;
                case 1:
                    state = (acc + cursor) * 779;
                    break;
                case 2:
                    cursor -= (this.seed + acc) * 799 ^ Integer.rotateLeft(acc, cursor & 0x1f);
                    break;
                default:
                    cursor ^= acc >>> (acc & 0x1f);
                    break;
            }
            // Output combines cursor rotated by 12 with state and acc.
            values[idx] = Integer.rotateLeft(cursor, 12) ^ state ^ acc;
        }
        return values;
    }

    public int combineInts(int a, int b) {
        // a ^ b is symmetric, but acc below also rotates by a & 31, so combineInts(a, b) and
        // combineInts(b, a) can differ.
        int mixed = (a ^ b) ^ this.seed;
        int cursor = Integer.reverse(mixed) ^ 0x17e4983e;
        int acc = (Integer.rotateRight(mixed, a & 0x1f) - (mixed + cursor) * 471 ^ mixed)
                - Integer.rotateLeft(cursor, this.seed & 0x1f);
        int shift = acc & 0x1f;
        // Selector is the low two bits of acc rotated by its own low five bits; 3 takes the
        // default, which leaves acc unchanged.
        switch (Integer.rotateLeft(acc, shift) & 3) {
            case 0:
                acc += Integer.lowestOneBit(this.seed) ^ cursor ^ acc * cursor;
                break;
            case 1:
                Integer.rotateRight(400857150, shift);
                break;
            case 2:
                acc ^= (this.seed + acc) * 983 - ((acc | cursor) ^ acc & 0x32d);
                break;
            default:
                break;
        }
        // The body runs twice (tempA 2, then 1); on the third check tempA is 0 and the method
        // returns.
        int tempA = 2;
        while (true) {
            int tempA2 = tempA - 1;
            if (tempA <= 0) {
                // Evaluated as acc ^ ((rotated word) - cursor), using the cursor after both
                // shifts.
                return acc ^ Integer.rotateLeft((Integer.reverseBytes(cursor) ^ cursor) - (this.seed + acc) * 449, 4) - cursor;
            }
            cursor += cursor >> (this.seed & 0x1f);
            tempA = tempA2;
        }
    }

    /**
     * The input enters acc, local and total separately, so a change in it reaches the result
     * through several paths.
     */
    public int scrambleInt(int input) {
        int acc = this.seed ^ input;
        int cursor = Integer.bitCount(acc) ^ 0x17e4952a;
        int local = (0x17e4952a ^ (0x17e4952a ^ input ^ acc - cursor)) + (this.seed + acc);
        int mixed = acc + (Integer.rotateRight(local, acc & 0x1f) ^ ((cursor | acc) ^ cursor & 0x18d));
        int folded = local - ((mixed | local) ^ mixed & 0x75);
        int total = cursor + (input + folded ^ (Integer.reverseBytes(input) ^ folded));
        // Two update passes on folded and total, then the third check returns.
        int tempA = 2;
        while (true) {
            int tempA2 = tempA - 1;
            if (tempA <= 0) {
                // The two mixed terms cancel under xor, so the result is lowestOneBit(total) ^
                // rotateLeft(folded, 7).
                return Integer.lowestOneBit(total) ^ mixed ^ (mixed ^ Integer.rotateLeft(folded, 7));
            }
            folded = (folded + mixed) * 181 ^ total + folded;
            total += folded + mixed;
            tempA = tempA2;
        }
    }

    public String[] splitTokens(String input) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x17e49758;
        int cursor = 400856920;
        String text = input == null ? "" : input;
        // Cap of 64 characters; null gives an empty array.
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int idx = 0;
        while (idx < limit) {
            char ch = text.charAt(idx);
            int mixed = state ^ ((acc | ch) ^ acc & 0x23d);
            state = mixed - (Integer.rotateRight(acc, mixed & 0x1f) - (mixed >>> (acc & 0x1f)));
            int seal = Integer.bitCount(state) ^ cursor;
            int shift = state & 0x1f;
            acc -= seal ^ Integer.rotateRight(state, shift);
            // Four rounds with the same state and shift, so every round takes the same branch. In
            // the first branch cursor is reset to state * acc and then xored with acc ^ state.
            for (int round = 0; round < 4; round++) {
                int step;
                if (Integer.rotateLeft(state, shift) > state) {
                    cursor = state * acc;
                    step = acc ^ state;
                } else {
                    step = state - state;
                }
                cursor ^= step;
            }
            // Two taps taken from the updated cursor, each subtracted into acc.
            int[] taps = {state * cursor, cursor * acc};
            for (int tap = 0; tap < 2; tap++) {
                int value = taps[tap];
                acc -= value * state ^ state << (value & 0x1f);
            }
            current.append(ch);
            // Cuts after this character when bit 0 of the mixed word is zero.
            if (((Integer.rotateLeft(cursor, 8) - acc ^ state) & 1) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
            idx++;
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[0]);
    }

    public int foldInt(int value) {
        int acc = this.seed ^ value;
        int cursor = 0x17e49657 ^ Integer.reverse(acc);
        int tempA = 4;
        int mix;
        // Four rounds, each recomputing mix from acc and the current cursor; the last mix is
        // reused below.
        do {
            mix = acc ^ cursor;
            cursor = cursor - mix + ((mix | mix) ^ mix & 0x327);
        } while (--tempA > 0);
        int rotated = Integer.rotateRight(acc, mix & 0x1f);
        // Evaluated as (rotateLeft(mix, 18) + rotated + ((rotated ^ mix) - (value + acc))) ^ acc.
        return Integer.rotateLeft(mix, 18) + (rotated + ((rotated ^ mix) - (value + acc))) ^ acc;
    }

    public String[] splitWords(String input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e4958c;
        int cursor = 400856460;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        int i = 0;
        while (i < length) {
            char ch = clean.charAt(i);
            acc ^= cursor << (this.seed & 0x1f) ^ ((state | acc) ^ state & 0x231);
            int spread = cursor ^ cursor >> (state & 0x1f);
            cursor = spread + ((spread ^ this.seed) - Integer.rotateLeft(spread, this.seed & 0x1f));
            // Four passes, each alternately reducing acc and then state.
            int tempA = 4;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                acc -= Integer.rotateRight(acc, state & 0x1f);
                state -= acc >> (this.seed & 0x1f);
                tempA = tempA2;
            }
            // state is rebuilt from acc plus the character code, which is how the character
            // affects later steps and the cut test.
            state = acc + ch;
            token.append(ch);
            // Cuts when bit 1 of the mixed word is zero.
            if (((Integer.rotateLeft(cursor, 23) ^ state ^ acc) & 2) == 0) {
                words.add(token.toString());
                token = new StringBuilder();
            }
            i++;
        }
        if (token.length() > 0) {
            words.add(token.toString());
        }
        return words.toArray(new String[0]);
    }

    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e4977b;
        int cursor = 400856955;
        double[] values = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < values.length; idx++) {
            // The (int) cast keeps the low 32 bits of the IEEE 754 pattern, so the high word of
            // the double does not reach the mixing.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int tempA = 3;
            // Three passes with tempA at 3, 2 and 1; that counter also feeds reverseBytes.
            do {
                cursor = (cursor ^ (Integer.highestOneBit(state) ^ state) + acc * state) * this.seed
                        - (Integer.reverseBytes(tempA) ^ acc);
            } while (--tempA > 0);
            int local = acc ^ Integer.rotateRight(state, this.seed & 0x1f);
            state += Integer.rotateRight(state, cursor & 0x1f);
            int mixed = (cursor + local) * 507 ^ local - bits;
            acc = (local + mixed) * 451 + state * mixed;
            cursor = mixed - (bits + acc);
            // The multiplier is 1 to 128 and the divisor is at least 1, so |result| is at most 128
            // * |input|. For example, input 2.0 with masked value 3 and acc -9 gives 2 * 4 / 10 =
            // 0.8. Casting acc to double before abs avoids Math.abs(Integer.MIN_VALUE) staying
            // negative.
            values[idx] = input[idx]
                    * (((Integer.rotateLeft(cursor, 28) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return values;
    }

    public String[] splitPieces(String input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e4967f;
        int cursor = 400856703;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // Reads back to front, so the pieces concatenate to the first 64 characters reversed.
            char ch = clean.charAt((length - 1) - idx);
            acc -= (state + this.seed) * 621;
            int temp = state - (cursor + this.seed + (cursor - acc));
            int spread = temp + ((this.seed | temp) ^ temp & 0x79);
            state = spread >> (spread & 0x1f);
            Integer.reverse(acc);
            // Four rounds feeding state back through cursor and acc.
            for (int inner = 0; inner < 4; inner++) {
                state = (state ^ cursor) + ((acc | state) ^ acc & 0x1e2);
            }
            cursor -= (state | cursor) ^ state & 6;
            current.append(ch);
            // Cuts when bit 1 of the mixed word is zero.
            if ((2 & (Integer.rotateLeft(cursor, 2) + acc ^ state)) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces.toArray(new String[0]);
    }

    public long foldLongs(long[] input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e497ce;
        int cursor = 400857038;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < count; idx++) {
            // Walks the capped array from its last element to its first.
            long item = input[(count - 1) - idx];
            int base = cursor - (acc + cursor + this.seed * state);
            Integer.rotateLeft(state, state & 0x1f);
            // Three rounds of state += acc + state, each roughly doubling state with wraparound.
            for (int round = 0; round < 3; round++) {
                state += acc + state;
            }
            int low = Integer.lowestOneBit(state) ^ acc;
            int mixed = base - (low - ((acc | this.seed) ^ acc & 0x168));
            int spread = mixed - (acc - mixed);
            // item ^ (item >>> 32) folds the 64-bit element to 32 bits, so both halves influence
            // cursor.
            cursor = spread + (spread - this.seed + Integer.rotateLeft(cursor, this.seed & 0x1f)) ^ (int) (item ^ (item >>> 32));
        }
        // The high 32 bits come from the rotated expression and the low 32 bits are cursor
        // zero-extended by the mask.
        return (long) (Integer.rotateLeft(cursor, 30) - acc ^ state) << 32 ^ cursor & 0xffffffffL;
    }

    public String[] splitSegments(String input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e495a8;
        int cursor = 400856488;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int idx = 0;
        while (idx < limit) {
            char ch = text.charAt(idx);
            // Each character's mixing starts from the cursor, state and acc left by the previous
            // character.
            int base = cursor - ((state ^ cursor) - (acc >> (acc & 0x1f)));
            int spread = Integer.rotateLeft(acc, ch & 0x1f) + (base + acc) ^ acc;
            state = base * ch;
            int mixed = (spread ^ base) + Integer.rotateLeft(base, state & 0x1f);
            cursor = mixed >>> (mixed & 0x1f) ^ spread >>> (spread & 0x1f);
            // acc is replaced outright here, so its value before this character only affects
            // things through cursor and state.
            acc = (this.seed | cursor) ^ cursor & 0x91;
            // A single pass, chosen by the test on acc below.
            int tempA = 1;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                // True when the wrapped square of acc is 4, e.g. acc = 2 or -2.
                if (acc * acc == 4) {
                    state -= (state >>> (acc & 0x1f)) + (state - ch);
                } else {
                    acc = state >>> (state & 0x1f);
                }
                tempA = tempA2;
            }
            current.append(ch);
            // Cuts when the low three bits of the mixed word are all zero.
            if (((Integer.rotateLeft(cursor, 24) + acc ^ state) & 7) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
            idx++;
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[0]);
    }

    /** Mixes the pair, then runs Euclid's algorithm on the adjusted magnitudes. */
    public long mixPair(int a, int b) {
        int local = a ^ b ^ this.seed;
        int acc = Integer.bitCount(local) ^ 0x17e495a1;
        int cursor = 400856481;
        // Three passes; the branch compares the unsigned shift of acc with 27.
        int tempA = 3;
        while (true) {
            int tempA2 = tempA - 1;
            if (tempA <= 0) {
                break;
            }
            if (acc >>> (cursor & 0x1f) != 27) {
                cursor += (acc ^ local) - (Integer.reverseBytes(this.seed) ^ acc);
            } else {
                local -= acc ^ local;
            }
            tempA = tempA2;
        }
        int shifted = acc ^ local >>> (acc & 0x1f);
        // shifted ^ shifted is 0, so bits equals shifted.
        int bits = shifted ^ (shifted ^ shifted);
        int mixer = local + (bits ^ Integer.bitCount(bits));
        int residue = cursor * cursor - (mixer >>> (this.seed & 0x1f));
        Integer.reverseBytes(a);
        // Four rounds, each taking mixer shifted right by the seed's low five bits off mixer.
        for (int innerTemp = 0; innerTemp < 4; innerTemp++) {
            mixer -= mixer >>> (this.seed & 0x1f);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes x
        // and y at least 1, so Euclid's loop ends.
        long x = Math.abs((long) a) + (mixer & 0xff) + 1L;
        long y = Math.abs((long) b) + (cursor & 0xff) + 1L;
        // Euclid's algorithm, which ends with temp holding gcd(x, y). For example, x = 12 and y =
        // 18 run through (18, 12), (12, 6) and (6, 0), returning 6 xored with the int term
        // sign-extended to long.
        while (true) {
            long temp = x;
            x = y;
            if (x == 0L) {
                return temp ^ (mixer ^ Integer.rotateLeft(cursor, 18) ^ residue);
            }
            y = temp % x;
        }
    }

    public int mixSingle(int value) {
        int acc = this.seed ^ value;
        int cursor = Integer.reverse(acc) ^ 0x17e497c4;
        // The low five bits of value set the rotation used for spread and in the else branch.
        int shift = value & 0x1f;
        int spread = acc + Integer.rotateRight(acc, shift);
        int feed = Integer.rotateLeft(cursor, this.seed & 0x1f);
        int local = cursor - (feed - (spread + this.seed));
        int scramble = 400857028 - ((local >> (spread & 0x1f)) + (0x17e497c4 ^ spread));
        int mixed = spread ^ this.seed * spread;
        // scramble | scramble is scramble, so this compares scramble ^ (scramble & 0x32d) with
        // mixed.
        if (((scramble | scramble) ^ scramble & 0x32d) == mixed) {
            scramble = (mixed >>> (mixed & 0x1f)) - (local + local) * 839;
        } else {
            mixed -= Integer.rotateLeft(local, shift);
        }
        // Evaluated as (rotated word - local) ^ mixed; the arithmetic shift of mixed uses
        // scramble's low five bits.
        return Integer.rotateLeft(mixed >> (scramble & 0x1f), 12) - local ^ mixed;
    }

    public byte[] scrambleBytes(byte[] input, int salt) {
        int acc = salt ^ this.seed;
        int carry = Integer.reverseBytes(acc) ^ 0x17e494cf;
        int cursor = 400856271;
        // Capped at 32 bytes; null gives an empty array. The byte value ch is read but the output
        // bytes come from the running acc, cursor and carry.
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] copy = new byte[length];
        for (int i = 0; i < length; i++) {
            byte ch = input[i];
            int local = cursor - (((carry | this.seed) ^ carry & 0x167) + cursor * acc);
            int shifted = acc >> (carry & 0x1f) ^ carry;
            acc = local + shifted;
            cursor = local - (shifted - this.seed);
            // Signed comparison; the branch decides whether carry is rebuilt from acc and cursor
            // or is just shifted right.
            if (Integer.rotateLeft(cursor, 1) < shifted) {
                carry = shifted - ((Integer.highestOneBit(this.seed) ^ acc) + ((acc | cursor) ^ acc & 0x3d0));
            } else {
                carry = shifted >> (cursor & 0x1f);
            }
            // The cast keeps the low 8 bits of the combined word.
            copy[i] = (byte) (Integer.rotateLeft(cursor, 27) ^ acc ^ carry);
        }
        return copy;
    }
}
