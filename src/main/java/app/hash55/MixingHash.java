/*
 * Turns ints, longs, doubles, bytes, strings and string maps into seed-dependent scrambled
 * results. Each method builds its own local mixing words (mostly named state, accum and carry)
 * from the seed field, a fixed starting constant and sometimes an argument. It then walks its
 * input once, updating those words with wrapping 32-bit arithmetic, so each output also depends on
 * the elements processed before it. No method writes the seed, so calls need no particular order.
 * Null arrays, strings and maps count as empty, and most inputs are capped at 32 elements, 64
 * characters, 64 generated items or a 16 by 16 matrix.
 */
package app.hash55;

import app.hash35.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixingHash {
    /**
     * Every method mixes this into its starting words and most re-read it inside their loops, so
     * its value at call time decides every result. It is public and not final: a caller that
     * changes it between calls changes all later outputs, and a change during a running call can
     * mix old and new values into one result.
     */
    public int seed = 387_432;
    public final long n;

    public MixingHash() {
        n = 954_102_097L;
    }

    /**
     * Max length processed: 32
     */
    public byte[] mixBytes(byte[] source, int shift) {
        // Processes at most the first 32 bytes and returns one output byte for each. A null or
        // empty source gives an empty array, and a 40-byte source gives 32 bytes with the last 8
        // ignored. state, accum and carry carry over from byte to byte, so output byte i depends
        // on shift, the seed and bytes 0 to i, and changing an early byte can change every later
        // output.
        int state = shift ^ this.seed;
        int reversed = Integer.reverse(state);
        int accum = 954_102_341;
        int carry = reversed ^ 0x38DE7245;

        int count = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte value = source[i];

            // The byte is sign-extended before the arithmetic, so 0xFF enters as -1, not 255.
            // Overflow in the multiply by 263 wraps silently instead of throwing.
            accum += (carry + value) * 263;
            carry = accum - value - (carry & 0x13c ^ (carry | this.seed));
            Integer.rotateLeft(state, this.seed & 0x1f);

            for (int k = 0; k < 4; k++) {
                accum ^= (carry ^ state) + (Integer.bitCount(carry) ^ state);
            }

            state -= Integer.reverseBytes(carry) ^ accum;

            for (int k = 0; k < 3; k++) {
                int mixed = (accum + value) * 497 ^ Integer.rotateLeft(accum, state & 0x1f);
                carry = mixed + (((state | this.seed) ^ state & 0x72) - (this.seed + accum));
            }

            // Only the low 8 bits survive the byte cast. Rotating accum by 16 moves its bits 16 to
            // 23 into that range, so the upper half of accum also reaches the output byte.
            out[i] = (byte) (Integer.rotateLeft(accum, 16) ^ state ^ carry);
        }
        return out;
    }

    /**
     * Max length processed: 32
     */
    public int findIndex(int[] array, int target) {
        // Returns the last position, among the first 32 elements, where the running mix equals
        // target, or -1 when nothing matches, including for null or empty arrays. target both
        // seeds state and is the value compared, so the result is a position in the mixed sequence
        // and not where target itself occurs in the array.
        int state = this.seed ^ target;
        int bits = Integer.bitCount(state);
        int accum = 954_102_461;
        int carry = bits ^ 0x38DE72BD;

        int count = array == null ? 0 : Math.min(array.length, 32);
        int out = -1;

        for (int i = 0; i < count; i++) {
            int value = array[i];
            // Signed comparison. When the left side is negative and accum is non-negative, state
            // is always replaced by accum rotated by the element's low 5 bits; otherwise accum
            // grows.
            if ((Integer.reverse(state) ^ carry) <= accum) {
                state = Integer.rotateLeft(accum, value & 0x1f);
            } else {
                accum += accum - 1 + ((carry | 1) ^ carry & 0xc4);
            }
            int mixed = state ^ ((state | this.seed) ^ state & 0x140);
            state = mixed + (this.seed + mixed) * 863;
            // Arithmetic right shift by 0 to 31 bits, then subtraction: accum 1000 with shift 3
            // becomes 1000 - 125 = 875. A shift of 0 subtracts accum from itself and leaves 0.
            accum -= accum >> (value & 0x1f);

            // A later match overwrites out, which is why the last matching index is returned.
            if ((Integer.rotateLeft(accum, 17) ^ state ^ carry) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Max length processed: 32
     */
    public byte[] scrambleBytes(byte[] data, int x) {
        // Returns one byte for each of the first 32 input bytes, chained through state, accum and
        // carry. Each byte also supplies its low five bits as a shift and rotation distance, so
        // bytes 0x01 and 0x21 shift by the same amount but still differ in the additive terms.
        int state = x ^ this.seed;
        int bits = Integer.bitCount(state);
        int accum = 954_102_289;
        int carry = bits ^ 0x38DE7211;

        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte value = data[i];
            int shift = value & 0x1f;

            // Shifting state left by up to 31 drops its high bits. The OR with the sign-extended
            // byte sets many high bits of the subtracted term when the byte is negative.
            carry = (state << shift) - (carry & 0x43 ^ (carry | value));
            accum -= accum >> shift;
            int mixed = state ^ ((state | value) ^ state & 0x242) ^ (Integer.reverse(accum) ^ accum);
            int folded = mixed - (((mixed | value) ^ mixed & 0xae) - (carry >>> (this.seed & 0x1f)));

            // The product wraps, so this is exact 32-bit equality with the sign-extended byte.
            // Note that highestOneBit of a negative byte is Integer.MIN_VALUE, because sign
            // extension sets bit 31, while 0x30 gives 0x20.
            if (carry * folded == value) {
                state = Integer.rotateRight(accum, (Integer.reverse(this.seed) ^ accum) - accum * carry & 0x1f);
            } else {
                state = folded ^ Integer.highestOneBit(value) ^ carry >>> shift;
            }

            // Both step values are captured before the loop, so the second entry uses state as it
            // was before either update inside the loop.
            int[] steps = {value * accum, (this.seed + state) * 609};
            for (int k = 0; k < 2; k++) {
                state += Integer.rotateRight(accum, steps[k] & 0x1f) + ((steps[k] | state) ^ state & 0x44);
            }

            // Subtraction binds tighter than XOR, so this is (rotated accum minus carry) XOR
            // state, cut to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(accum, 15) - carry ^ state);
        }
        return out;
    }

    /**
     * Max length processed: unlimited
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // Builds a new insertion-ordered map whose keys are the prefix, the original key text and
        // a hex suffix from the running mix, and whose values are the original values as text. The
        // input map is only read. Null keys and values become the text "null" through
        // String.valueOf, and a null prefix counts as empty. state and carry carry over between
        // entries, so the same map iterated in another order yields different suffixes.
        int state = this.seed;
        int carry = 0x38DE72A6 ^ Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            // Starts the per-entry mix from the key's String.hashCode, so keys with equal hash
            // codes, such as "Aa" and "BB", differ only through the chained state and carry.
            int mixed = (state + hash) * 197 - (hash + carry);
            int spread = (mixed >>> (carry & 0x1f)) - (carry & 0x30c ^ (carry | carry));

            for (int k = 0; k < 4; k++) {
                state = state * this.seed ^ (mixed ^ mixed);
                mixed = Integer.rotateLeft(state, mixed & 0x1f);
            }
            for (int j = 2; j >= 0; j--) {
                int step = spread + this.seed * mixed;
                spread = step ^ (step << (j & 0x1f)) - Integer.rotateRight(state, mixed & 0x1f);
            }

            int top = Integer.highestOneBit(state) ^ mixed ^ spread;
            int folded = (top | mixed) ^ mixed & 0x39b ^ state << (this.seed & 0x1f);
            carry = folded - (folded >> (this.seed & 0x1f) ^ mixed << (folded & 0x1f));
            // toHexString prints the unsigned value with no leading zeros, 1 to 8 digits: 255
            // gives "ff" and -1 gives "ffffffff". Suffix lengths vary, so key "a" with suffix "1f"
            // and key "a1" with suffix "f" both make "a1f". put then keeps the later value, and
            // the result can have fewer entries than the input.
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(mixed, 10) - carry ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Max length processed: 32
     */
    public double[] scaleDoubles(double[] array) {
        // Returns a new array for the first 32 values. Each value is multiplied by a factor from 1
        // to 128 and divided by |carry| + 1, both from the running mix. Both are positive, so
        // every result keeps its input's sign, zero stays zero, and NaN or infinite inputs stay
        // NaN or infinite.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int accum = 954_102_960;
        int carry = bits ^ 0x38DE74B0;

        int count = array == null ? 0 : Math.min(array.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix, so 1.0 and 2.0 both
            // give lowBits 0. They still produce different outputs because the value itself is
            // scaled.
            int lowBits = (int) Double.doubleToLongBits(array[i]);
            int mixed = ((accum | state) ^ accum & 0x388) + (accum ^ accum);
            int step = mixed + (mixed - this.seed ^ state - this.seed);
            // Shifts bind tighter than &, so this is (carry >> n) & 3, which picks one of the four
            // updates below.
            int branch = carry >> (this.seed & 0x1f) & 3;

            switch (branch) {
                case 0 -> state = carry >> (state & 0x1f);
                case 1 -> carry = step - state;
                case 2 -> state += state * carry - ((carry | carry) ^ carry & 0xab);
                default -> carry += Integer.rotateLeft(step, state & 0x1f) + (step + lowBits);
            }

            accum = lowBits + state - ((carry ^ carry) + Integer.rotateRight(carry, this.seed & 0x1f));
            // carry is cast to double before Math.abs, which avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE); that input gives 2147483648.0 here. The masked term is
            // 0 to 127, so the multiplier is 1.0 to 128.0.
            out[i] = array[i] * (((Integer.rotateLeft(accum, 12) - carry ^ state) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * max items limited to 64
     */
    public List<Long> generateLongs(int count) {
        // Returns min(max(count, 0), 64) values, so a negative count gives an empty list and 100
        // gives 64. count is also XORed into the starting state, so the first three values of a
        // request for 4 need not equal a request for 3.
        int state = this.seed ^ count;
        int reversed = Integer.reverse(state);
        int accum = 954_102_219;
        int carry = reversed ^ 0x38DE71CB;

        List<Long> res = new ArrayList<>();
        int limit = Math.max(0, count);
        limit = Math.min(64, limit);

        for (int i = 0; i < limit; i++) {
            int step = accum ^ this.seed + accum;
            accum = (carry | step) ^ carry & 0x85 ^ step * state;
            state = carry * carry;
            carry += (accum | carry) ^ accum & 0x223;
            // Under wrapping addition, state + carry equals state exactly when carry is zero.
            if (state + carry == state) {
                state ^= carry;
                carry -= (accum | state) ^ accum & 0x5f;
            } else {
                accum = state * carry ^ carry * carry;
            }
            // The cast to long and the shift put the mixed word in the high 32 bits. Masking accum
            // with 0xFFFFFFFFL stops sign extension. Without it, accum = -1 would widen to all
            // ones and flip the whole high word; with it, only the low word becomes 0xFFFFFFFF.
            res.add((long) (Integer.rotateLeft(accum, 26) + carry ^ state) << 32 ^ accum & 0xFFFFFFFFL);
        }
        return res;
    }

    /**
     * Max length processed: 64
     */
    public int[] charHistogram9(String input) {
        // Counts weighted hits in nine buckets over at most 64 characters. The result always has
        // length 9 and is all zeros for null or empty input. Each character adds 1 to 4 to one
        // bucket, so the total over all buckets lies between the number of characters and four
        // times that number, for example 10 to 40 for a 10-character string.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int accum = 954_102_381;
        int carry = reversed ^ 0x38DE726D;

        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] histogram = new int[9];

        for (int i = 0; i < limit; i++) {
            // Walks backward inside the truncated range. For a 100-character text, indexes 63 down
            // to 0 are read and indexes 64 to 99 never are.
            char ch = text.charAt(limit - 1 - i);

            state += Integer.reverseBytes(carry) ^ carry;
            int mixed = state + ch + (carry ^ Integer.highestOneBit(accum));
            carry = mixed + (accum ^ mixed ^ Integer.rotateRight(accum, accum & 0x1f));
            int pick = state ^ carry;
            // Two bits of reversed carry XOR pick choose among the four updates, each touching
            // pick, carry or state.
            int branch = (Integer.reverse(carry) ^ pick) & 3;

            if (branch == 0) {
                pick = Integer.rotateLeft(carry, this.seed & 0x1f);
            } else if (branch == 1) {
                pick = this.seed ^ state;
            } else if (branch == 2) {
                pick = carry + ch;
            } else if (branch == 3) {
                carry -= (this.seed + carry) * 891 + Integer.rotateRight(carry, ch & 0x1f);
            } else {
                state += (state >>> (ch & 0x1f)) + (carry + state) * 97;
            }

            // Signed comparison against a char, which is 0 to 65535. A rotated carry with bit 31
            // set is negative and always takes the else path.
            if (Integer.rotateRight(carry, this.seed & 0x1f) > ch) {
                accum = (state | carry) ^ carry & 0x381;
                state = carry + carry;
            } else {
                accum = pick + ((carry | pick) ^ carry & 0x23e);
            }

            // Clearing the sign bit before % 9 keeps the index in 0 to 8. Java's % keeps the sign
            // of the dividend, so -7 % 9 would be -7, out of bounds. The weight (carry & 3) + 1 is
            // 1 to 4.
            histogram[((Integer.rotateLeft(accum, 1) - carry ^ state) & 0x7FFFFFFF) % 9] += (carry & 3) + 1;
        }
        return histogram;
    }

    /**
     * Max length processed: 32
     */
    public Map<Integer, List<Integer>> groupByBucket12(int[] nums) {
        // Sorts up to the first 32 numbers into lists keyed 0 to 11. The TreeMap iterates keys in
        // ascending order and holds only keys that received a value. Each stored entry is the
        // input XOR the carry at that step, not the input itself. Entries in a list keep input
        // order. Equal inputs can land in different buckets because the mix carries over between
        // elements.
        int bits = Integer.bitCount(this.seed);
        int accum = 954_102_923;
        int carry = bits ^ 0x38DE748B;

        int count = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int j = 0; j < count; j++) {
            int value = nums[j];
            int base = accum - (carry + carry) * 177;
            // reverseBytes swaps the value's four bytes (0x01020304 becomes 0x04030201) before the
            // base is mixed in.
            int mixed = (Integer.reverseBytes(value) ^ base) - (base >> (carry & 0x1f));
            carry = mixed * value;
            accum = base ^ carry * mixed;
            int shift = carry & 0x1f;
            // shift is carry's low five bits, reused both as a rotation distance and in branch 1's
            // arithmetic shift.
            int branch = Integer.rotateLeft(carry, shift) & 3;

            if (branch == 0) {
                accum -= mixed + accum;
            } else if (branch == 1) {
                accum = mixed >> shift;
            } else if (branch == 2) {
                carry += accum >> (accum & 0x1f);
            } else {
                accum -= (this.seed | accum) ^ accum & 0x342;
            }

            // Four rounds. While accum * carry (wrapping) differs from 13, each round
            // byte-reverses accum and XORs in mixed.
            for (int k = 0; k < 4; k++) {
                if (accum * carry == 13) {
                    accum = ((this.seed | carry) ^ carry & 0x12f) - (mixed + mixed);
                } else {
                    accum = Integer.reverseBytes(accum) ^ mixed;
                }
            }

            // Addition binds tighter than XOR, so mixed is XORed with (rotated accum + carry). The
            // sign bit is then cleared so % 12 gives 0 to 11.
            int idx = ((mixed ^ Integer.rotateLeft(accum, 31) + carry) & 0x7FFFFFFF) % 12;
            List<Integer> list = groups.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(idx, list);
            }
            // The stored value is input XOR carry, so the original can be recovered only with that
            // step's carry.
            list.add(value ^ carry);
        }
        return groups;
    }

    /**
     * Max length processed: 32
     */
    public long foldLongs(long[] arr) {
        // Folds up to the first 32 longs into one long. Null or empty input returns a value built
        // only from the seed and the starting constants. Each element is first cut to 32 bits by
        // XORing its halves, so 0x0000000100000001L folds to 0, the same as 0L, and the two feed
        // the mix identically.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_453;
        int carry = swapped ^ 0x38DE72B5;

        int count = arr == null ? 0 : Math.min(arr.length, 32);

        for (int r = 0; r < count; r++) {
            long value = arr[r];
            int diff = state - carry;
            accum ^= Integer.rotateRight(diff, this.seed & 0x1f);
            // The folded element and accum are combined, multiplied by 881 with wrapping, and
            // XORed with diff. This replaces carry, so the element reaches state and accum through
            // carry.
            carry = ((int) (value ^ value >>> 32) + accum) * 881 ^ diff;
            // Two rounds, each subtracting 2 * carry from state and carry squared from accum, all
            // wrapping.
            for (int j = 2; j > 0; j--) {
                state -= carry + carry;
                accum -= carry * carry;
            }
        }
        // High word is rotl(accum, 23) ^ state ^ carry. Low word is accum, masked so its sign does
        // not spread into the high word.
        return (long) (Integer.rotateLeft(accum, 23) ^ state ^ carry) << 32 ^ accum & 0xFFFFFFFFL;
    }

    /**
     * Max length processed: 32
     */
    public int[] transformAndSortInts(int[] arr, boolean descending) {
        // Fills a buffer of min(length, 32) words from the chained mix, then insertion-sorts it.
        // Null or empty input gives an empty array.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_923;
        int carry = swapped ^ 0x38DE748B;

        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] buf = new int[count];

        for (int i = 0; i < count; i++) {
            int value = arr[i];
            int mixed = carry ^ (this.seed + carry) * 375 - (carry + state);

            for (int j = 0; j < 2; j++) {
                int step = this.seed + mixed + Integer.rotateRight(state, state & 0x1f);
                state = accum + step + Integer.rotateLeft(mixed, this.seed & 0x1f) ^ step;
            }

            // state minus its square, wrapping. For example state 3 gives 3 - 9 = -6.
            int square = state - state * state;
            carry = mixed + ((mixed ^ accum) - (mixed - this.seed));
            state = square & 0x174 ^ (square | square);
            accum += Integer.rotateLeft(accum, this.seed & 0x1f) + Integer.rotateRight(carry, state & 0x1f);
            buf[i] = Integer.rotateLeft(accum, 21) - carry ^ state;
        }

        // insertion sort
        for (int i = 1; i < count; i++) {
            int key = buf[i];
            int j;
            // Moves earlier entries one slot right while they are greater than the key (smaller
            // when descending). The comparison is strict, so equal words never pass each other.
            // With at most 32 entries the sort makes at most 32 * 31 / 2 = 496 comparisons.
            for (j = i - 1; j >= 0 && (descending ? buf[j] < key : buf[j] > key); j--) {
                buf[j + 1] = buf[j];
            }
            // The loop leaves j just before the insertion slot: -1 when the key is the new
            // extreme, otherwise the first entry that stayed.
            buf[j + 1] = key;
        }
        return buf;
    }

    /**
     * Max length processed: 32
     */
    public int[] shuffleAndSortInts(int[] arr, boolean descending) {
        // Derives one word per input element, then insertion-sorts the words by the descending
        // flag. The result holds the derived words, not a rearrangement of the inputs. Each
        // element supplies its low five bits as a shift distance and enters directly in branches 0
        // and 3.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_315;
        int carry = swapped ^ 0x38DE722B;

        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];

        for (int j = 0; j < count; j++) {
            int value = arr[j];
            int shift = value & 0x1f;

            int next = state + (accum >>> shift);
            int doubled = carry + carry;
            // XORing doubled twice cancels, so accum takes the value of next.
            accum = doubled ^ (doubled ^ next);
            carry -= this.seed;
            state = next + ((this.seed | accum) ^ accum & 0x2b4);

            // Addition binds tighter than &, so the branch is the low two bits of carry + accum.
            int branch = carry + accum & 3;
            if (branch == 0) {
                carry -= (value + accum) * 979 - Integer.rotateLeft(carry, accum & 0x1f);
            } else if (branch == 1) {
                accum += accum << shift ^ carry >>> (state & 0x1f);
            } else if (branch == 2) {
                state += Integer.rotateLeft(carry, carry & 0x1f) ^ carry - carry;
            } else {
                carry -= accum ^ value;
            }

            out[j] = Integer.rotateLeft(accum, 4) - carry ^ state;
        }

        // insertion sort
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            // Same strict insertion step as above. Equal words keep their derived order, and
            // descending only swaps the comparison.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Deterministic int mixing
     */
    public int mixInt(int x) {
        // Maps one int to another in a fixed number of steps, using only x, the seed and fixed
        // constants. The same x and seed always give the same result.
        int state = x ^ this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_988;
        int carry = swapped ^ 0x38DE74CC;

        // True only when the subtraction wraps around. For state -2,000,000,000 the difference
        // -2,954,102,988 wraps to 1,340,864,308, which is greater, so accum is replaced. For state
        // at or above Integer.MIN_VALUE + 954,102,988 the else branch mixes state instead.
        if (state - 954_102_988 > state) {
            accum = (0x38DE74CC | state) ^ 0x8c;
        } else {
            state ^= (state + state) * 103 - Integer.rotateLeft(954_102_988, state & 0x1f);
        }

        int rotated = Integer.rotateRight(carry, state & 0x1f);
        int sum = x + accum;
        int mixed = carry + (rotated ^ sum * 39);
        int folded = sum ^ (Integer.bitCount(accum) ^ state);
        int result = folded - ((folded + mixed) * 929 + mixed * state);
        // Precedence makes this (rotl(result, 31) + (mixed + (mixed ^ result))) XOR (state -
        // (state ^ result)).
        return Integer.rotateLeft(result, 31) + (mixed + (mixed ^ result)) ^ state - (state ^ result);
    }

    /**
     * Max length processed: 32
     */
    public Map<Integer, List<Integer>> groupByBucket14(int[] arr) {
        // Buckets up to the first 32 numbers into lists keyed 0 to 13. The TreeMap holds keys in
        // ascending order and only for buckets that got a value. Stored entries are input XOR the
        // final carry of their step, kept in input order within each list.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int accum = 954_102_488;
        int carry = bits ^ 0x38DE72D8;

        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int value = arr[i];
            int mixed = (carry ^ (carry + value) * 731) + state - (state + state);
            int shift = accum & 0x1f;
            // Rotating state by accum's low five bits and keeping two bits picks one of the four
            // updates.
            int branch = Integer.rotateLeft(state, shift) & 3;

            if (branch == 0) {
                state = state * accum + (Integer.bitCount(mixed) ^ state);
            } else if (branch == 1) {
                mixed -= state ^ mixed;
            } else if (branch == 2) {
                mixed += (this.seed | accum) ^ accum & 0x168;
            } else if (branch == 3) {
                accum += (mixed ^ state) - (this.seed + accum);
            } else {
                accum = this.seed * accum - Integer.rotateRight(accum, shift);
            }

            // Three rounds that feed mixed * state into accum, then subtract accum rotated by its
            // own low five bits from mixed.
            for (int k = 0; k < 3; k++) {
                accum ^= mixed * state;
                mixed -= Integer.rotateLeft(accum, accum & 0x1f);
            }

            state += accum;
            accum ^= mixed >> (state & 0x1f);
            carry = mixed - (mixed ^ accum);
            // Clearing the sign bit keeps % 14 in 0 to 13. For example a masked word of 30 gives
            // bucket 2.
            int idx = ((Integer.rotateLeft(accum, 3) - carry ^ state) & 0x7FFFFFFF) % 14;

            List<Integer> target = map.get(idx);
            if (target == null) {
                target = new ArrayList<>();
                map.put(idx, target);
            }
            target.add(value ^ carry);
        }
        return map;
    }

    /**
     * Combine two ints
     */
    public int combineInts(int a, int b) {
        // Combines two ints with no loop over data. The starting state is symmetric in a and b,
        // but a enters again in branch 0 and in folded, so swapping the arguments can change the
        // result.
        int state = b ^ a ^ this.seed;
        int reversed = Integer.reverse(state);
        int accum = 954_102_543;
        int carry = reversed ^ 0x38DE730F;

        // Addition binds tighter than &, so this is (954_102_543 + carry) & 3.
        int branch = 954_102_543 + carry & 3;
        if (branch == 0) {
            state = carry * a;
        } else if (branch == 1) {
            accum = 0x38DE730F ^ Integer.bitCount(954_102_543) ^ carry >> (carry & 0x1f);
        } else if (branch == 2) {
            carry -= carry + state ^ Integer.rotateLeft(carry, carry & 0x1f);
        } else {
            state -= carry * state;
        }

        int mixed = accum + (carry * this.seed - carry * this.seed);
        int folded = state + (a * mixed ^ Integer.rotateLeft(state, mixed & 0x1f));
        // Five bits, 0 to 31, used as the left-shift distance for scaled.
        int shift = folded & 0x1f;
        for (int k = 0; k < 4; k++) {}

        int scaled = (mixed + this.seed) * 427;
        int shifted = scaled << shift;
        // Precedence makes this folded XOR (rotl(scaled, 28) + (shifted - scaled * shifted)).
        return folded ^ Integer.rotateLeft(scaled, 28) + (shifted - scaled * shifted);
    }

    /**
     * Max length processed: 64
     */
    public int[] charHistogram16(String input) {
        // Counts weighted hits in sixteen buckets over the first 64 characters in forward order.
        // The result always has length 16 and is all zeros for null or empty input. Each character
        // adds 1 to 4, so the total lies between the number of characters processed and four times
        // that number.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_657;
        int carry = swapped ^ 0x38DE7381;

        String txt = (input == null) ? "" : input;
        int limit = Math.min(txt.length(), 64);
        int[] table = new int[16];

        for (int i = 0; i < limit; i++) {
            char c = txt.charAt(i);

            int diff = state - (Integer.lowestOneBit(accum) ^ carry);
            int mixed = accum ^ ((carry | carry) ^ carry & 0x20e);
            // Wrapping, signed test. Doubling and multiplying by 771 can overflow, so a large
            // positive diff can make the left side smaller and take the first branch.
            if ((diff + diff) * 771 < diff) {
                state = diff ^ (carry >>> (this.seed & 0x1f)) + (mixed - mixed);
                carry -= (carry | mixed) ^ carry & 0x13b;
            } else {
                state = diff ^ mixed >> (this.seed & 0x1f);
            }

            accum = mixed - (Integer.reverse(c) ^ state);
            // 16 is a power of two, so after clearing the sign bit, % 16 keeps the low four bits:
            // a word ending in hex 3A goes to bucket 10.
            table[((Integer.rotateLeft(accum, 2) - carry ^ state) & 0x7FFFFFFF) % 16] += (carry & 3) + 1;
        }
        return table;
    }

    /**
     * Max length processed: 64
     */
    public String[] splitByHash(String text) {
        // Splits the first 64 characters into pieces in forward order, ending a piece whenever the
        // mixed words' low two bits are both zero. Joining the pieces gives back the truncated
        // text. A piece is never empty, and null or empty input gives a zero-length array.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int accum = 954_102_890;
        int carry = reversed ^ 0x38DE746A;

        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);

            // Each character enters carry twice, through the OR with carry and through the XOR
            // with accum.
            carry = (carry ^ ((carry | ch) ^ carry & 0x149)) + (accum ^ ch ^ accum - accum);
            int branch = state + accum & 3;

            if (branch == 0) {
                carry += accum - this.seed;
            } else if (branch == 1) {
                accum = state - carry - (state >>> (state & 0x1f));
            } else if (branch == 2) {
                carry *= state;
                carry += accum >>> (this.seed & 0x1f);
            } else {
                carry ^= accum - this.seed ^ Integer.rotateRight(carry, accum & 0x1f);
            }

            accum += Integer.rotateRight(state, accum & 0x1f);
            current.append(ch);

            // The check runs after the append, so the character just added ends the piece.
            // Addition binds tighter than XOR here.
            if (((Integer.rotateLeft(accum, 21) + carry ^ state) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps a trailing piece that no cut closed; the length check avoids adding an empty
        // string.
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Max length processed: 64
     */
    public List<String> splitChunks(String input) {
        // Splits the first 64 characters into pieces while reading them from last to first. Each
        // piece therefore holds reversed text, and the pieces run from the end of the input toward
        // its start. For "abc" the characters arrive as c, b, a, so a single piece would be "cba".
        // Joining the pieces gives the truncated text reversed.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int accum = 954_102_765;
        int carry = reversed ^ 0x38DE73ED;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int k = 0; k < limit; k++) {
            char ch = s.charAt(limit - 1 - k);
            int mixed = carry ^ carry + ch - (state ^ ch);

            // Two rounds that fold accum's bit count, a rotation of state and mixed into accum.
            for (int z = 0; z < 2; z++) {
                int step = accum + ((Integer.bitCount(accum) ^ accum) - Integer.rotateRight(state, accum & 0x1f));
                accum = step + ((step ^ mixed) - (mixed + state) * 565);
            }

            int rotated = mixed ^ Integer.rotateRight(mixed, state & 0x1f);
            int product = accum + (state * accum - (state + ch));
            // Any sum other than 7 takes the first branch. Then state -= state - ch sets state to
            // ch, so the next character starts from this one's code.
            if (rotated + state != 7) {
                carry = rotated + ((this.seed | state) ^ state & 0x261);
                state -= state - ch;
            } else {
                carry = Integer.rotateRight(product, ch & 0x1f);
            }
            accum = product + (Integer.rotateLeft(product, this.seed & 0x1f) - Integer.rotateRight(product, state & 0x1f));

            cur.append(ch);

            // Masking with 6 tests bits 1 and 2, so a piece ends when both are zero; bit 0 is
            // ignored.
            if (((Integer.rotateLeft(accum, 31) ^ state ^ carry) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Max items limited to 64
     */
    public List<Long> generateLongsEighth(int len) {
        // Returns min(max(len, 0), 64) values. len is XORed into the starting state, so results
        // for different lengths are not prefixes of each other.
        int state = this.seed ^ len;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_678;
        int carry = swapped ^ 0x38DE7396;

        List<Long> r = new ArrayList<>();
        int max = Math.max(0, len);
        max = Math.min(64, max);

        for (int i = 0; i < max; i++) {
            carry ^= ((carry | accum) ^ carry & 0x218) - Integer.rotateRight(carry, this.seed & 0x1f);
            accum ^= state * state + (state >> (this.seed & 0x1f));
            for (int k = 0; k < 3; k++) {}
            state = (accum | accum) ^ accum & 0xb8;
            // Same packing as the other generators: a mixed word in the high 32 bits and accum's
            // unsigned bits in the low 32.
            r.add((long) (Integer.rotateLeft(accum, 2) + carry ^ state) << 32 ^ accum & 0xFFFFFFFFL);
        }
        return r;
    }

    /**
     * Simple text hashing -- fast but not cryptographic
     */
    public String hashString(String s) {
        // Returns one character for each of the first 64 input characters, in forward order, so
        // output length is min(length, 64) and null gives "". Each output character depends on the
        // input characters before it through carry and accum.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_244;
        int carry = swapped ^ 0x38DE71E4;

        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            state = (state ^ state) + ((carry | accum) ^ carry & 0x27d);
            int mixed = carry + (Integer.lowestOneBit(this.seed) ^ carry ^ (this.seed + carry) * 251);
            // Integer.reverse of the char moves its 16 bits into the high half of the word.
            accum ^= accum ^ mixed ^ (Integer.reverse(c) ^ mixed);
            int folded = mixed ^ ((accum | accum) ^ accum & 0x364 ^ this.seed * state);

            for (int j = 0; j < 2; j++) {
                accum -= Integer.rotateRight(state, c & 0x1f) ^ folded + c;
                state = folded ^ folded;
            }

            carry = folded ^ (folded ^ c) - (c + accum) * 659;
            // Masking to six bits and adding 32 keeps every output character between space (32)
            // and underscore (95). A masked 0 prints as a space and 63 as '_'.
            b.append((char) (((Integer.rotateLeft(accum, 22) - carry ^ state) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Max length processed: 64
     */
    public String hashStringReverse(String text) {
        // Like the forward string hash, but it reads the first 64 characters from last to first.
        // Output position 0 therefore belongs to the 64th character, or to the last one if the
        // text is shorter, and the output's characters are again in the range space to underscore.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int accum = 954_102_999;
        int carry = bits ^ 0x38DE74D7;

        String t = (text == null) ? "" : text;
        int limit = Math.min(t.length(), 64);
        StringBuilder c = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(limit - 1 - i);
            int mixed = accum ^ ((state + this.seed) * 111 ^ state * accum);
            int shift = ch & 0x1f;
            // shift is the character's low five bits; carry >> shift is arithmetic and keeps
            // carry's sign.
            int diff = carry - (state - carry ^ carry >> shift);
            carry = diff - ((diff | ch) ^ diff & 0x388 ^ mixed * diff);

            // Exact 32-bit equality. Only on a match is state rebuilt from the character and
            // mixed; otherwise only mixed is adjusted.
            if (((this.seed | mixed) ^ mixed & 0x397) == carry) {
                int step = state + ((state >> shift) - (carry + mixed) * 575);
                state = step + step ^ ((ch | mixed) ^ mixed & 0x350);
            } else {
                mixed ^= (state | state) ^ state & 0x187 ^ (state ^ carry);
            }

            accum = mixed - ((carry + state) * 379 ^ mixed - state);
            // Two rounds, each rotating state by its own low five bits and XORing the
            // twice-rotated result into accum.
            for (int j = 0; j < 2; j++) {
                state = Integer.rotateRight(state, state & 0x1f);
                accum ^= Integer.rotateRight(state, state & 0x1f);
            }

            c.append((char) (((Integer.rotateLeft(accum, 5) ^ state ^ carry) & 0x3f) + 32));
        }
        return c.toString();
    }

    /**
     * Slightly different scaling (alt)
     */
    public double[] scaleDoublesAlt(double[] values) {
        // Same scaling contract as the first double scaler: up to 32 values, each multiplied by 1
        // to 128 and divided by |carry| + 1, with sign, zero, NaN and infinity preserved. Only the
        // mixing steps differ. The low 32 bits of each value's bit pattern enter through
        // highestOneBit, so only the position of their top set bit matters.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_266;
        int carry = swapped ^ 0x38DE71FA;

        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] r = new double[count];

        for (int i = 0; i < count; i++) {
            int lowBits = (int) Double.doubleToLongBits(values[i]);

            int mixed = carry + Integer.rotateRight(accum, state & 0x1f);
            int step = accum + Integer.rotateRight(state, mixed & 0x1f);
            int folded = Integer.bitCount(mixed) ^ state;

            for (int k = 0; k < 1; k++) {
                folded -= Integer.rotateLeft(state, step & 0x1f) ^ (Integer.highestOneBit(lowBits) ^ folded);
                step = this.seed ^ state;
            }

            carry = folded ^ this.seed * step;
            accum = step + (carry - state ^ step * state);
            // Casting carry to double before taking its absolute value means Integer.MIN_VALUE
            // gives 2147483648.0 and no overflow.
            r[i] = values[i] * (((Integer.rotateLeft(accum, 15) - carry ^ state) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return r;
    }

    /**
     * Fold longs (alt)
     */
    public long foldLongsAlt(long[] arr) {
        // Folds up to the first 32 longs into one long, each cut to 32 bits by XORing its halves.
        // Null or empty input returns a value built only from the seed and the constants.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int accum = 954_102_749;
        int carry = bits ^ 0x38DE73DD;

        int count = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < count; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            int mixed = Integer.reverse(accum) ^ carry;
            state = mixed + (mixed >>> (this.seed & 0x1f));
            carry ^= accum - folded ^ accum * state;
            int step = accum - (carry * state + (Integer.reverse(accum) ^ carry));

            // Four rounds comparing carry, shifted right by state's low five bits, with step. The
            // round index q enters only through the else branch.
            for (int q = 0; q < 4; q++) {
                if (carry >> (state & 0x1f) < step) {
                    step ^= (this.seed | carry) ^ carry & 0x372;
                } else {
                    carry -= step - q + Integer.rotateRight(step, step & 0x1f);
                }
            }

            accum = step - ((folded + step) * 589 + (step + carry));
        }

        // High word: rotl(accum, 16) + carry, then XOR state. Low word: accum's 32 bits.
        return (long) (Integer.rotateLeft(accum, 16) + carry ^ state) << 32 ^ accum & 0xFFFFFFFFL;
    }

    /**
     * Mixes the value after a HashMixer8 pass
     */
    public int mixWithDigester(int x) {
        // Creates a new HashMixer8 on each call and uses its mixBits result in place of x; x is
        // not read again. The rest of the computation is fixed arithmetic on that digest and the
        // seed.
        HashMixer8 mx = new HashMixer8();
        int digest = mx.mixBits(x);
        int state = this.seed ^ digest;
        int carry = Integer.reverseBytes(state) ^ 0x38DE74CC;

        int diff = carry - (state - this.seed);
        int product = diff + 954_102_988 * diff;
        int mixed = (state ^ (product >> (this.seed & 0x1f)) - Integer.rotateRight(954_102_988, product & 0x1f))
                + (954_102_988 - digest + (this.seed ^ 0x38DE74CC));

        // Each round computes product - 2 * product * 349, which is product * -697. Four rounds
        // multiply product by 697 to the fourth power, wrapping in 32 bits.
        for (int k = 0; k < 4; k++) {
            product -= (product + product) * 349;
        }

        // Subtraction binds tighter than XOR, so the middle term is mixed - ((mixed ^ product) +
        // (product - 954_102_988)).
        return Integer.rotateLeft(954_102_988, 31) ^ mixed - ((mixed ^ product) + (product - 954_102_988)) ^ product;
    }

    /**
     * Split with chunk alt
     */
    public List<String> splitChunksAlt(String text) {
        // Splits the first 64 characters into pieces read from last to first, like the other
        // reversed splitters. A piece ends when bits 1 and 2 of the check word are zero. The
        // result list is empty for null or empty input and never contains an empty piece.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int accum = 954_102_506;
        int carry = bits ^ 0x38DE72EA;

        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);

            if ((state ^ state) == 19) {
                accum += (Integer.bitCount(state) ^ state) - (this.seed ^ accum);
                carry ^= accum - carry + Integer.rotateLeft(carry, accum & 0x1f);
            } else {
                state -= (state >> (state & 0x1f)) + state * accum;
            }

            int mixed = accum + ((state ^ accum) - Integer.rotateRight(state, accum & 0x1f));
            state ^= (Integer.lowestOneBit(carry) ^ carry) + (carry + mixed);
            int zero = mixed ^ mixed;
            accum = mixed ^ state * state;
            // Precedence makes this (zero - zero) XOR (state + accum).
            carry = zero - zero ^ state + accum;

            cur.append(ch);
            if (((Integer.rotateLeft(accum, 31) + carry ^ state) & 6) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces;
    }

    /**
     * Max items limited to 64
     */
    public List<Long> generateLongsThird(int n) {
        // Returns min(max(n, 0), 64) values, with n also XORed into the starting state. The loop
        // index i enters accum directly, so values at different positions differ even when the
        // words repeat.
        int state = this.seed ^ n;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_702;
        int carry = swapped ^ 0x38DE73AE;

        List<Long> out = new ArrayList<>();
        int cap = Math.max(0, n);
        cap = Math.min(64, cap);

        for (int i = 0; i < cap; i++) {
            int shift = accum & 0x1f;
            carry ^= accum >>> shift;
            int mixed = state ^ (carry * this.seed ^ accum * state) ^ (Integer.highestOneBit(this.seed) ^ accum);
            state = mixed ^ mixed - accum - accum * mixed;
            Integer.highestOneBit(carry);

            for (int q = 0; q < 4; q++) {
                // Four rounds of carry += (2 * carry + accum) XOR ((carry + state) * 345), all
                // wrapping.
                carry += carry + accum ^ (carry + state) * 345;
            }

            accum ^= state >> shift;
            for (int q = 0; q < 2; q++) {
                accum += accum ^ i;
                state += carry + state + (this.seed + carry) * 279;
            }

            out.add((long) (Integer.rotateLeft(accum, 8) ^ state ^ carry) << 32 ^ accum & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Scale doubles (alt)
     */
    public double[] scaleDoublesThird(double[] values) {
        // Same scaling contract as the other double scalers: up to 32 values, each scaled by a
        // positive factor and divisor, so signs, zeros, NaN and infinities are preserved.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_178;
        int carry = swapped ^ 0x38DE71A2;

        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            int lowBits = (int) Double.doubleToLongBits(values[i]);
            int mixed = carry ^ ((carry | state) ^ carry & 0x238) + (this.seed + state);
            int step;

            // Signed comparison against the low 32 bits of the value's bit pattern. Values whose
            // low word is negative, with bit 31 set, tend to take the first branch, because the
            // left side is never more negative than Integer.MIN_VALUE.
            if ((Integer.highestOneBit(mixed) ^ mixed) >= lowBits) {
                state = mixed * accum + Integer.rotateLeft(mixed, mixed & 0x1f);
                step = (Integer.bitCount(state) ^ state) - (lowBits + accum);
            } else {
                step = mixed ^ state >> (accum & 0x1f);
            }

            carry = step + (state - this.seed - (Integer.reverse(step) ^ accum));
            int folded = accum ^ accum - accum;

            // Three rounds. Each either folds carry into folded or shifts state into carry, chosen
            // by whether seed's bit count XOR carry is at most 13.
            for (int j = 0; j < 3; j++) {
                if ((Integer.bitCount(this.seed) ^ carry) <= 13) {
                    folded ^= Integer.rotateLeft(carry, this.seed & 0x1f) ^ ((state | carry) ^ state & 0x252);
                } else {
                    carry ^= (state >> (carry & 0x1f)) - ((state | folded) ^ state & 0x2cf);
                }
            }

            accum = folded - ((carry + folded) * 433 - (folded - carry));
            out[i] = values[i] * (((Integer.rotateLeft(accum, 4) - carry ^ state) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Max items limited to 64
     */
    public List<Long> generateLongsFourth(int desired) {
        // Returns min(max(desired, 0), 64) values, with desired also XORed into the starting
        // state.
        int state = this.seed ^ desired;
        int reversed = Integer.reverse(state);
        int accum = 954_102_244;
        int carry = reversed ^ 0x38DE71E4;

        List<Long> out = new ArrayList<>();
        int cap = Math.max(0, desired);
        cap = Math.min(64, cap);

        for (int i = 0; i < cap; i++) {
            // remaining runs 2, 1, 0. In the last pass carry * 0 is 0, so that pass takes the else
            // branch only when accum is zero.
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (carry * remaining != accum) {
                    state ^= Integer.highestOneBit(accum) ^ accum;
                } else {
                    state -= accum * carry;
                }
            }

            carry = (accum >>> (state & 0x1f)) - (carry + accum) * 67;
            state -= state >> (accum & 0x1f);
            accum -= state >>> (state & 0x1f) ^ this.seed + accum;

            // Packs rotl(accum, 7) - carry, XOR state, into the high word and accum's unsigned
            // bits into the low word.
            out.add((long) (Integer.rotateLeft(accum, 7) - carry ^ state) << 32 ^ accum & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Max items limited to 64
     */
    public List<Long> generateLongsFifth(int n) {
        // Returns min(max(n, 0), 64) values, with n also XORed into the starting state.
        int state = this.seed ^ n;
        int reversed = Integer.reverse(state);
        int accum = 954_103_004;
        int carry = reversed ^ 0x38DE74DC;

        List<Long> out = new ArrayList<>();
        int cap = Math.max(0, n);
        cap = Math.min(64, cap);

        for (int i = 0; i < cap; i++) {
            // Multiplies accum by i + 1 with wrapping: unchanged at i = 0, doubled at i = 1.
            accum += accum * i;
            int branch = state + i & 3;

            if (branch == 0) {
                accum = (carry >>> (state & 0x1f)) + (this.seed ^ carry);
            } else if (branch == 1) {
                carry = (carry >>> (this.seed & 0x1f)) + state * carry;
            } else if (branch == 2) {
                carry -= Integer.lowestOneBit(state) ^ accum;
            } else {
                carry ^= state - carry;
            }

            carry -= (this.seed + accum) * 393;
            int scaled = (accum + i) * 977;
            state = scaled + ((Integer.highestOneBit(i) ^ scaled) - ((scaled | i) ^ scaled & 0x257));
            // Compares seed-free bit-count mix against 24 with a signed test; a negative state
            // always passes and takes the carry update.
            if ((Integer.bitCount(carry) ^ state) < 24) {
                carry += (carry + accum) * 917;
            } else {
                state = Integer.lowestOneBit(carry) ^ accum;
            }

            out.add((long) (Integer.rotateLeft(accum, 2) ^ state ^ carry) << 32 ^ accum & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hash-based split (alt)
     */
    public String[] splitByHashAlt(String text) {
        // Splits the first 64 characters into pieces while reading from last to first, so each
        // piece holds reversed text. A piece ends when bits 1 and 2 of the check word are both
        // zero. Null or empty input gives a zero-length array.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_103_081;
        int carry = swapped ^ 0x38DE7529;

        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);

            // Wrapping multiply. state * seed equals state when state is 0, among other cases, and
            // then the else branch folds seed's top bit into accum.
            if (state * this.seed != state) {
                state = state ^ (Integer.highestOneBit(accum) ^ state) ^ (carry + carry) * 305;
            } else {
                accum ^= Integer.highestOneBit(this.seed) ^ state;
            }

            accum -= (carry + carry) * 637 - Integer.rotateRight(carry, accum & 0x1f);
            int mixed = carry + (this.seed + state) * 823;
            Integer.reverseBytes(mixed);

            for (int k = 0; k < 4; k++) {
                accum ^= state - mixed + (mixed >>> (mixed & 0x1f));
            }

            // The character enters only here, multiplied by 413 together with mixed, and reaches
            // carry through state.
            int scaled = (mixed + ch) * 413 + (state - mixed);
            state = scaled - ((mixed + this.seed) * 7 + (scaled - this.seed));
            carry = mixed - ((accum >> (state & 0x1f)) - (mixed >> (mixed & 0x1f)));

            cur.append(ch);
            if (((Integer.rotateLeft(accum, 31) ^ state ^ carry) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Max length processed: 32; sorts descending when flip is set
     */
    public int[] sortIntsDescending(int[] arr, boolean flip) {
        // Derives one word per input element, then sorts: flip true gives descending order and
        // false gives ascending, whatever the method name says. Each element enters only through
        // its low five bits, so inputs 3 and 35 at the same position give the same word.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int accum = 954_102_180;
        int carry = reversed ^ 0x38DE71A4;

        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int shift = arr[i] & 0x1f;

            // Left shift of state by the element's low five bits, then a signed comparison with
            // accum.
            if (state << shift <= accum) {
                carry -= Integer.rotateLeft(accum, state & 0x1f);
                state ^= Integer.reverse(accum) ^ carry;
            } else {
                accum += Integer.rotateRight(carry, shift) - (accum + accum);
            }

            int mixed = accum + (Integer.rotateLeft(carry, carry & 0x1f) - (accum >> (this.seed & 0x1f)));
            // Two rounds. The multiply wraps, so the equality with k (0, then 1) is exact in 32
            // bits.
            for (int k = 0; k < 2; k++) {
                if ((mixed + carry) * 681 == k) {
                    mixed = ((carry | mixed) ^ carry & 0x98) + Integer.rotateLeft(mixed, state & 0x1f);
                } else {
                    carry ^= state >>> (carry & 0x1f);
                }
            }

            accum = mixed - Integer.rotateRight(carry, state & 0x1f);
            carry = accum * state;
            out[i] = Integer.rotateLeft(accum, 6) ^ state ^ carry;
        }

        // insertion sort
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            // Strict comparison, so equal words keep their relative order in both directions.
            for (j = i - 1; j >= 0 && (flip ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Chunking by sequence property (third alt)
     */
    public String[] splitChunksThird(String txt) {
        // Splits the first 64 characters read from last to first, ending a piece when bits 1 and 2
        // of the check word are zero. The pieces are copied into a new array of exactly the list's
        // size.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int accum = 954_102_735;
        int carry = reversed ^ 0x38DE73CF;

        String src = (txt == null) ? "" : txt;
        int cnt = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < cnt; i++) {
            char ch = src.charAt(cnt - 1 - i);
            int shift = ch & 0x1f;
            int mixed = state + ((carry >> shift) + ((accum | carry) ^ accum & 0x116));

            // Four rounds choosing between adjusting mixed and adjusting accum by a signed,
            // wrapping comparison of (accum + seed) * 57 with carry.
            for (int j = 0; j < 4; j++) {
                if ((accum + this.seed) * 57 > carry) {
                    mixed += accum - this.seed - (carry + mixed);
                } else {
                    accum += (carry ^ accum) - (accum + carry) * 647;
                }
            }

            int step = (carry ^ carry) - (mixed - this.seed);
            // Four rounds; k enters only when highestOneBit(accum) ^ mixed equals step.
            for (int k = 0; k < 4; k++) {
                if ((Integer.highestOneBit(accum) ^ mixed) != step) {
                    step += Integer.rotateLeft(step, mixed & 0x1f) ^ (step + mixed) * 863;
                } else {
                    mixed ^= (mixed | k) ^ mixed & 0x3ae ^ (Integer.bitCount(k) ^ accum);
                }
            }

            int folded = step + ((mixed | step) ^ mixed & 0x240 ^ ((this.seed | step) ^ step & 0x7b));
            state = mixed + (Integer.highestOneBit(accum) ^ mixed);
            carry = folded ^ folded + ch + Integer.rotateLeft(folded, shift);

            cur.append(ch);
            if (((Integer.rotateLeft(accum, 26) - carry ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Group integers by bucket (alt)
     */
    public Map<Integer, List<Integer>> groupByBucket8(int[] nums) {
        // Buckets up to the first 32 numbers into lists keyed 0 to 7, reading the input from its
        // last element back to the first. The LinkedHashMap orders keys by the first time each
        // bucket is hit, not numerically. Each list holds entries in reverse input order. Stored
        // values are input XOR the carry of that step.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int accum = 954_102_714;
        int carry = reversed ^ 0x38DE73BA;

        int count = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int v = nums[count - 1 - i];

            // Signed test. Only when it passes does the element, through its low five bits, rotate
            // state.
            if (Integer.rotateLeft(state, state & 0x1f) >= carry) {
                state -= Integer.rotateLeft(state, v & 0x1f);
            }

            int diff = carry - this.seed;
            accum = Integer.rotateLeft(carry, accum & 0x1f) + diff;
            carry -= (state + state) * 165;
            state += (carry | state) ^ carry & 0x133;

            // Clearing the sign bit before % 8 keeps the index in 0 to 7; the result equals the
            // low three bits of the mixed word.
            int idx = ((Integer.rotateLeft(accum, 14) ^ state ^ carry) & 0x7FFFFFFF) % 8;

            List<Integer> bucket = map.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(idx, bucket);
            }
            bucket.add(v ^ carry);
        }
        return map;
    }

    /**
     * Max length processed: 32
     */
    public long[] longsFromInts(int[] arr) {
        // Produces one long per input among the first 32, as a running XOR. out[i] is the XOR of
        // the packed words for elements 0 to i, so out[i] ^ out[i - 1] recovers the packed word of
        // element i. Null or empty input gives an empty array.
        int state = this.seed;
        int carry = Integer.reverse(state) ^ 0x38DE7180;

        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] v = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int x = arr[i];

            // Signed, wrapping test. Otherwise carry is arithmetically shifted right by seed's low
            // five bits, which keeps carry's sign.
            if ((carry + state) * 459 < 26) {
                state ^= (state >> (carry & 0x1f)) - (Integer.reverseBytes(this.seed) ^ state);
            } else {
                carry >>= this.seed & 0x1f;
            }

            state += x;
            // Left shift of carry by the element's low five bits, so only those bits of x set the
            // shift distance; x itself is added to state.
            int diff = carry - (carry << (x & 0x1f));
            carry = diff + ((x | 0x38DE7180) ^ (954_102_144 + diff) * 529);
            acc ^= (long) (Integer.rotateLeft(954_102_144, 5) - carry ^ state) << 32 ^ 954_102_144 & 0xFFFFFFFFL;
            v[i] = acc;
        }
        return v;
    }

    /**
     * Split chunks (fourth alt)
     */
    public String[] splitChunksFourth(String txt) {
        // Splits the first 64 characters in forward order. A piece ends whenever bit 1 of the
        // check word is zero, testing a single bit rather than two, so joining the pieces restores
        // the truncated text.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_338;
        int carry = swapped ^ 0x38DE7242;

        String src = (txt == null) ? "" : txt;
        int limit = Math.min(src.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);

            carry -= (carry | state) ^ carry & 0x1a2;
            // Four rounds. Each either rebuilds state from carry and accum or rebuilds carry from
            // its own bits, depending on whether the masked accum-state word equals state.
            for (int k = 0; k < 4; k++) {
                if (((accum | state) ^ accum & 0x1ed) == state) {
                    state = (carry | accum) ^ carry & 0x2be;
                } else {
                    carry = carry & 0x3a6 ^ (carry | carry);
                }
            }

            state ^= Integer.rotateRight(carry, state & 0x1f) ^ (carry + accum) * 63;
            int mixed = accum ^ (state ^ carry) + (accum >>> (accum & 0x1f));

            for (int k = 0; k < 1; k++) {
                // Single-pass loop. Signed comparison of rotated carry with 25, so any negative
                // rotation takes the carry update.
                if (Integer.rotateRight(carry, carry & 0x1f) < 25) {
                    carry = (carry + mixed) * 397;
                } else {
                    state += Integer.rotateRight(mixed, mixed & 0x1f) + ((carry | state) ^ carry & 0xf3);
                }
            }

            int folded = mixed ^ mixed * state;
            // The character enters through the OR with folded.
            accum = folded ^ ((folded | c) ^ folded & 0x215) - Integer.rotateRight(folded, carry & 0x1f);

            b.append(c);
            if (((Integer.rotateLeft(accum, 21) ^ state ^ carry) & 2) == 0) {
                pieces.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) pieces.add(b.toString());
        return pieces.toArray(new String[0]);
    }

    /**
     * Mix bytes (alt)
     */
    public byte[] mixBytesAlt(byte[] data, int seedMix) {
        // Returns one byte for each of the first 32 input bytes. state, accum and carry chain
        // across positions. The input byte enters only through the last branch, where state - seed
        // has low two bits 2 or 3, and through carry it reaches later outputs.
        int state = seedMix ^ this.seed;
        int reversed = Integer.reverse(state);
        int accum = 954_102_652;
        int carry = reversed ^ 0x38DE737C;

        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] o = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];
            state += (Integer.bitCount(this.seed) ^ state) - (accum + accum) * 49;
            accum += (carry + accum) * 247;
            int mask = (this.seed | accum) ^ accum & 0x352;

            for (int k = 0; k < 4; k++) {
                // Four rounds of wrapping arithmetic, each multiplied by 705, that rebuild state
                // from itself, accum and the seed.
                state = ((state + this.seed ^ accum - this.seed) + accum) * 705;
            }

            // Subtraction binds tighter than &, so the branch is the low two bits of state - seed.
            int branch = state - this.seed & 3;
            if (branch == 0) {
                carry = mask - ((accum + state) * 883 - accum * state);
            } else if (branch == 1) {
                carry = mask + (mask >> (state & 0x1f));
            } else {
                carry = mask - (b ^ mask ^ Integer.rotateRight(state, state & 0x1f));
            }

            o[i] = (byte) (Integer.rotateLeft(accum, 18) ^ state ^ carry);
        }
        return o;
    }

    /**
     * GCD-like mixing with two inputs
     */
    public long gcdHash(int a, int b) {
        // Runs Euclid's algorithm on two values built from |a| and |b| and then XORs the divisor
        // it finds with a mixed word. Math.abs is applied after widening to long, so
        // Integer.MIN_VALUE gives 2147483648 with no overflow. Adding the masked byte plus one
        // keeps both operands at least 1.
        int state = a ^ b ^ this.seed;
        int carry = Integer.reverseBytes(state) ^ 0x38DE746A;
        int mixed = state - (state - a - ((0x38DE746A | state) ^ 2));
        int spread = (954_102_890 + mixed) * 227 ^ (mixed ^ 0x38DE746A);

        for (int k = 3; k >= 0; k--) {
            // (mixed + k) * 911 wraps, so the test against 27 is signed and can pass for large
            // positive mixed values.
            if ((mixed + k) * 911 <= 27) {
                spread += spread - this.seed;
            } else {
                carry += Integer.reverseBytes(carry) ^ carry ^ ((carry | carry) ^ carry & 0x1f4);
            }
        }

        int folded = spread + (mixed + spread ^ spread - a);
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's loop: 12 and 18 go to (18, 12), then (12, 6), then (6, 0), ending with x = 6. y
        // is at least 1 at the start and strictly decreases afterwards, so the loop ends with x as
        // their greatest common divisor.
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The int mix is widened to long by sign extension, so a negative mix flips all 32 upper
        // bits of the divisor.
        return x ^ (mixed ^ Integer.rotateLeft(folded, 3) + carry);
    }

    /**
     * Max length processed: 32
     */
    public long[] longsFromIntsAlt(int[] arr) {
        // Same running-XOR layout as the first ints-to-longs method: out[i] is the XOR of the
        // packed words for elements 0 to i, over the first 32 inputs.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_142;
        int carry = swapped ^ 0x38DE717E;

        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int value = arr[i];
            carry = (state + carry) * 451 - (carry - carry);
            int mixed = state ^ carry * carry + (state ^ value);

            // Three rounds in which the element and the seed update accum and carry.
            for (int k = 0; k < 3; k++) {
                accum -= carry ^ value ^ (Integer.reverse(this.seed) ^ accum);
                carry += (this.seed ^ mixed) + (Integer.reverse(carry) ^ carry);
            }

            int step = mixed + (this.seed ^ accum);
            accum -= (step ^ carry) - (accum >> (accum & 0x1f));
            state = step + ((step | step) ^ step & 0x145);
            // Packs rotl(accum, 10) + carry, XOR state, into the high word and accum's unsigned
            // bits into the low word, then XORs the result into the running acc.
            acc ^= (long) (Integer.rotateLeft(accum, 10) + carry ^ state) << 32 ^ accum & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * GCD-like mixing (alt)
     */
    public long gcdHashAlt(int a, int b) {
        // Builds two Euclid operands from |a| and |b| plus a masked byte from folded and spread,
        // then XORs their divisor with a mixed word. Widening to long before Math.abs keeps
        // Integer.MIN_VALUE from overflowing, and both operands are at least 1.
        int state = a ^ b ^ this.seed;
        int carry = Integer.reverse(state) ^ 0x38DE74D0;
        int shift = state & 0x1f;
        int accum = 954_102_992 - Integer.rotateLeft(state, shift);
        int mixed = carry + ((state << shift) + (Integer.reverseBytes(state) ^ state));

        // Four rounds in which a, its bit count and the seed are mixed into state.
        for (int k = 0; k < 4; k++) {
            int step = state - (state + a ^ (Integer.bitCount(a) ^ state));
            state = step - (this.seed + step) * 729;
        }

        int folded = state + (Integer.rotateLeft(state, state & 0x1f) - (Integer.reverseBytes(a) ^ mixed));
        int spread = accum & 0x1d6 ^ (this.seed | accum) ^ folded << (a & 0x1f);
        int tail = mixed - (folded << (folded & 0x1f) ^ mixed - folded);
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (spread & 0xff) + 1L;
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Addition binds tighter than XOR, so this is x XOR (folded XOR (rotl(spread, 17) +
        // tail)), with the int sign-extended.
        return x ^ (folded ^ Integer.rotateLeft(spread, 17) + tail);
    }

    /**
     * Max items limited to 64
     */
    public List<Long> generateLongsSixth(int count) {
        // Returns min(max(count, 0), 64) values, with count also XORed into the starting state.
        int state = this.seed ^ count;
        int reversed = Integer.reverse(state);
        int accum = 954_102_720;
        int carry = reversed ^ 0x38DE73C0;

        List<Long> out = new ArrayList<>();
        int limit = Math.max(0, count);
        limit = Math.min(64, limit);

        for (int i = 0; i < limit; i++) {
            Integer.reverseBytes(i);
            for (int k = 0; k < 2; k++) {
                carry += Integer.reverse(accum) ^ state;
            }

            int mixed = accum * state ^ (carry ^ state);
            state = (state >> (carry & 0x1f)) + this.seed * carry;

            // k runs 3 down to 0 and enters carry directly in each round.
            for (int k = 3; k >= 0; k--) {
                int step = ((state | state) ^ state & 0x368) - (Integer.bitCount(carry) ^ mixed);
                carry = (state ^ k) - (Integer.reverseBytes(state) ^ step) + step;
            }

            accum = (mixed + state) * 207 - (state >> (this.seed & 0x1f));
            out.add((long) (Integer.rotateLeft(accum, 2) + carry ^ state) << 32 ^ accum & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Fold a 2D matrix of ints into a long
     */
    public long foldMatrix(int[][] matrix) {
        // Folds a matrix of up to 16 rows by 16 columns into one long. Null rows are skipped, rows
        // may have different lengths, and each row is read from its last kept element back to its
        // first. A null or empty matrix returns a value from the seed and the constants alone.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int accum = 954_102_924;
        int carry = bits ^ 0x38DE748C;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int lim = Math.min(row.length, 16);
            for (int j = 0; j < lim; j++) {
                // Elements beyond column 16 are ignored. Within the kept part the index runs right
                // to left, so a row of 20 values reads columns 15 down to 0.
                int val = row[lim - 1 - j];
                accum += (accum + val) * 437 ^ (accum ^ val);
                state = Integer.rotateLeft(accum, this.seed & 0x1f);

                // Four rounds. A signed check, carry unsigned-shifted right by its own low five
                // bits being at least 11, picks whether carry or accum is updated.
                for (int k = 0; k < 4; k++) {
                    int shift = carry & 0x1f;
                    if (carry >>> shift >= 11) {
                        carry ^= this.seed + state + (state >>> (val & 0x1f));
                    } else {
                        accum ^= carry - accum + Integer.rotateRight(accum, shift);
                    }
                }

                int mixed = ((Integer.reverseBytes(carry) ^ carry) + state) * 69;
                // Four rounds that rebuild state from the element, mixed and accum.
                for (int k = 0; k < 4; k++) {
                    int scaled = (state + val) * 557;
                    state = scaled ^ ((scaled | mixed) ^ scaled & 0x211) - (accum + scaled) * 765;
                }
                carry = mixed - mixed + mixed;
            }
        }

        return (long) (Integer.rotateLeft(accum, 11) - carry ^ state) << 32 ^ accum & 0xFFFFFFFFL;
    }

    /**
     * Mix bytes again with earlier seed usage
     */
    public byte[] mixBytesThird(byte[] data, int seedMix) {
        // Returns min(length, 32) bytes, each from state, accum and carry after one more update
        // step, with the words chaining across positions. seedMix is XORed into the starting
        // state.
        int state = seedMix ^ this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_486;
        int carry = swapped ^ 0x38DE72D6;

        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] r = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int mixed = carry ^ this.seed * state;
            if (accum * state == mixed) {
                int step = mixed ^ state - state;
                Integer.rotateLeft(step, step & 0x1f);
            } else {
                state -= state >>> (state & 0x1f);
            }
            state ^= accum << (state & 0x1f) ^ Integer.reverseBytes(accum);
            // carry is twice state, wrapping, and accum then absorbs state ^ carry.
            carry = state + state;
            accum ^= state ^ carry;
            r[i] = (byte) (Integer.rotateLeft(accum, 2) + carry ^ state);
        }
        return r;
    }

    /**
     * Fold long array (third alt)
     */
    public long foldLongsThird(long[] arr) {
        // Folds up to the first 32 longs, read from the last back to the first, into one long.
        // Each long is cut to 32 bits by XORing its halves, and that value reaches the result
        // through state and carry.
        int state = this.seed;
        int carry = Integer.reverseBytes(state) ^ 0x38DE733A;

        int count = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < count; i++) {
            int[] tmp = new int[4];

            long value = arr[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int shift = state & 0x1f;
            int mixed = carry + Integer.rotateLeft(state, shift);
            state = state - ((state ^ folded) - Integer.rotateRight(954_102_586, shift)) ^ mixed >>> (this.seed & 0x1f);
            carry = Integer.rotateLeft(state, state & 0x1f);

            // Four derived words of the current state and carry, each applied in turn by the loop
            // below.
            tmp[0] = state << 26;
            tmp[1] = (state | 0x38DE733A) ^ state & 0x55;
            tmp[2] = folded + carry;
            tmp[3] = (state | state) ^ state & 0x377;

            for (int j = 0; j < 4; j++) {
                state -= (carry >>> 26) + (state - tmp[j]);
            }
        }

        return (long) (Integer.rotateLeft(954_102_586, 18) + carry ^ state) << 32 ^ 954_102_586 & 0xFFFFFFFFL;
    }

    /**
     * Map key->value prefixing (alt second)
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String pre) {
        // Builds a new insertion-ordered map from keys rewritten as the prefix, the key text and a
        // hex suffix, with values as text. Null keys, values and prefix are handled as in the
        // first prefixing method. The suffix depends on each key's hashCode and on earlier entries
        // through carry and state, so generated keys can collide and later entries then replace
        // earlier ones.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_265;
        int carry = swapped ^ 0x38DE71F9;

        Map<String, String> m = new LinkedHashMap<>();
        if (map == null) return m;

        String p = (pre == null ? "" : pre);

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();

            int mixed = accum ^ (this.seed ^ carry) - (accum ^ carry);
            carry += Integer.rotateRight(state, state & 0x1f);
            accum = mixed ^ (Integer.reverseBytes(h) ^ mixed);
            // AND binds tighter than XOR, so this is ((h | accum) ^ (accum & 0x7f)) & 3.
            int branch = ((h | accum) ^ accum & 0x7f) & 3;

            if (branch == 0) {
                state = accum ^ accum;
                state -= accum * accum;
            } else if (branch == 1) {
                carry -= (this.seed ^ carry) - (accum ^ carry);
            } else {
                state -= Integer.lowestOneBit(accum) ^ carry ^ (Integer.bitCount(this.seed) ^ accum);
            }

            m.put(p + k + Integer.toHexString(Integer.rotateLeft(accum, 28) - carry ^ state), String.valueOf(entry.getValue()));
        }
        return m;
    }

    /**
     * Split chunks (fifth alt)
     */
    public List<String> splitChunksFifth(String s) {
        // Splits the first 64 characters in forward order, ending a piece when the check word's
        // low three bits are zero. Joining the pieces gives back the truncated text, and no piece
        // is empty.
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int accum = 954_102_818;
        int carry = bits ^ 0x38DE7422;

        String source = (s == null ? "" : s);
        int limit = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);

            int mixed = carry + state * ch;
            int sum = accum + (mixed + ch);
            state = state + (state * sum - mixed * state) ^ mixed - this.seed;
            // Wrapping square compared with the char's code. state 0 always passes, as does any
            // state whose square wraps to a negative value.
            if (state * state <= ch) {
                carry = (Integer.highestOneBit(ch) ^ sum) + (state + ch + sum);
            } else {
                carry = mixed + (sum + sum) * 319;
            }
            accum = Integer.rotateRight(sum, this.seed & 0x1f);

            buf.append(ch);
            if (((Integer.rotateLeft(accum, 9) + carry ^ state) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Hash string with seed input
     */
    public int hashStringSeeded(String s, int modifier) {
        // Reads up to 64 characters from the end of the truncated range back to index 0,
        // recomputing carry from each character, state and accum. modifier is XORed with the seed
        // to form the starting state. The return combines accum, the final carry and state.
        int state = modifier ^ this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_490;
        int carry = swapped ^ 0x38DE72DA;

        String source = (s == null ? "" : s);
        int limit = Math.min(source.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            // reverseBytes on a char, widened to int, moves its two bytes to the top of the word.
            int mixed = (accum + state) * 407 + (Integer.reverseBytes(ch) ^ state);
            accum ^= mixed ^ mixed;
            int folded = mixed ^ ((accum | ch) ^ accum & 0x1a0);
            int step = (folded >>> (folded & 0x1f)) - (Integer.bitCount(this.seed) ^ state);

            for (int k = 0; k < 2; k++) {
                step += Integer.rotateRight(step, step & 0x1f);
            }

            carry = step - (Integer.rotateLeft(accum, accum & 0x1f) - ch * accum);
        }
        return Integer.rotateLeft(accum, 22) + carry ^ state;
    }

    /**
     * Generate longs property (seventh alt)
     */
    public List<Long> generateLongsSeventh(int count) {
        // Returns min(max(count, 0), 64) values, with count XORed into the starting state. j
        // counts down from limit - 1 to 0 and scales carry inside the inner loop.
        int state = this.seed ^ count;
        int reversed = Integer.reverse(state);
        int accum = 954_102_248;
        int carry = reversed ^ 0x38DE71E8;

        List<Long> out = new ArrayList<>();
        int limit = Math.max(0, count);
        limit = Math.min(64, limit);

        for (int i = 0; i < limit; i++) {
            int j = limit - 1 - i;
            accum -= carry + accum + (carry ^ this.seed);
            state = state * carry - (accum ^ this.seed);

            // Four rounds adding a masked carry term plus carry * j to accum and XORing seed +
            // carry into state.
            for (int k = 0; k < 4; k++) {
                accum += ((carry | this.seed) ^ carry & 0xd4) + carry * j;
                state ^= this.seed + carry;
            }

            long packed = (long) (Integer.rotateLeft(accum, 19) - carry ^ state) << 32 ^ accum & 0xFFFFFFFFL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Prefix keys (third alt)
     */
    public Map<String, String> prefixKeysThird(Map<String, String> map, String pre) {
        // Builds a new insertion-ordered map with keys rewritten as the prefix, the key text and a
        // hex suffix, and values as text. Null inputs are handled as in the other prefixing
        // methods. accum gathers mixed * hashCode across entries, so each suffix depends on all
        // earlier keys and iteration order.
        int state = this.seed;
        Integer.bitCount(state);

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String p = (pre == null ? "" : pre);
        int accum = 954_102_170;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int mixed = (Integer.reverse(this.seed) ^ state) + ((this.seed | state) ^ state & 0x10e);
            accum += mixed * h;
            // Addition binds tighter than &, so this is the low two bits of 2 * accum. Bit 0 of
            // that is always 0, so only branches 0 and 2 can run; 2 falls through to the final
            // else.
            int branch = accum + accum & 3;

            if (branch == 0) {
                accum ^= (h + mixed) * 829;
            } else if (branch == 1) {
                state -= Integer.rotateRight(state, state & 0x1f);
            } else {
                mixed ^= (mixed | state) ^ mixed & 0x1ec;
            }

            int diff = mixed - (mixed + state - (this.seed ^ accum));
            int folded = diff - (Integer.rotateRight(diff, accum & 0x1f) - (Integer.lowestOneBit(this.seed) ^ state));

            String key = p + k + Integer.toHexString(Integer.rotateLeft(accum, 24) + folded ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fold longs fourth alt
     */
    public long foldLongsFourth(long[] arr) {
        // Folds up to the first 32 longs, read from the last back to the first, into one long.
        // Each long is cut to 32 bits by XORing its halves before mixing.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_481;
        int carry = swapped ^ 0x38DE72D1;

        int count = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < count; i++) {
            long value = arr[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            carry = Integer.reverse(this.seed) ^ accum;

            if (Integer.rotateLeft(accum, carry & 0x1f) > state) {
                carry ^= ((carry | state) ^ carry & 3) + (state - carry);
                accum -= (this.seed | carry) ^ carry & 0x1ce ^ ((accum | this.seed) ^ accum & 0x2da);
            } else {
                state = (state ^ accum) + (carry - folded);
            }

            int shift = accum & 0x1f;
            // Rotating carry by accum's low five bits leaves it unchanged when the shift is 0, or
            // when carry is 0 or -1, among other bit patterns.
            if (Integer.rotateLeft(carry, shift) == carry) {
                state = (accum | folded) ^ accum & 0x234;
            } else {
                state += carry + carry ^ accum + accum;
            }

            int rotated = Integer.rotateRight(carry, shift);
            accum = (rotated ^ rotated) - Integer.rotateLeft(state, rotated & 0x1f) ^ rotated;
        }

        return (long) (Integer.rotateLeft(accum, 10) + carry ^ state) << 32 ^ accum & 0xFFFFFFFFL;
    }

    /**
     * Fold matrix alt (variant)
     */
    public long foldMatrixAlt(int[][] matrix) {
        // Folds up to 16 rows by 16 columns, like the first matrix fold, but reads each row left
        // to right and skips null rows. Rows shorter than 16 are read in full.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int accum = 954_102_977;
        int carry = reversed ^ 0x38DE74C1;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int lim = Math.min(row.length, 16);
            for (int j = 0; j < lim; j++) {
                int val = matrix[i][j];
                int mixed = accum + (Integer.rotateLeft(accum, carry & 0x1f) ^ Integer.rotateRight(state, accum & 0x1f));
                // Four rounds that rotate carry by mixed's low five bits and add it, plus a
                // byte-swap term, into mixed.
                for (int k = 0; k < 4; k++) {
                    mixed = mixed + Integer.rotateLeft(carry, mixed & 0x1f) + (Integer.reverseBytes(carry) ^ carry);
                }
                state += Integer.rotateLeft(carry, state & 0x1f) + ((carry | mixed) ^ carry & 0x32d);
                int product = mixed * carry - (this.seed ^ state);

                // Four rounds choosing between a carry update and a rotation of state, by a signed
                // comparison of a masked carry-state word with product.
                for (int k = 0; k < 4; k++) {
                    if (((carry | state) ^ carry & 0x3ab) <= product) {
                        carry = (carry ^ Integer.reverseBytes(state)) + (product - state);
                    } else {
                        state -= Integer.rotateLeft(state, this.seed & 0x1f);
                    }
                }
                accum = product ^ (Integer.bitCount(this.seed) ^ carry);
            }
        }

        return (long) (Integer.rotateLeft(accum, 29) + carry ^ state) << 32 ^ accum & 0xFFFFFFFFL;
    }

    /**
     * GCD-like mixing variant with two inputs
     */
    public long gcdHashThird(int a, int b) {
        // Builds Euclid operands from |a| plus spread's low byte plus one and |b| plus folded's
        // low byte plus one, both at least 1. It then XORs their greatest common divisor with a
        // mixed word.
        int state = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(state);
        int accum = 954_102_294;
        int carry = (swapped ^ 0x38DE7216) - ((state | 0x38DE7216) ^ state & 0x160);
        // Shift binds tighter than XOR: state is XORed with the constant unsigned-shifted right by
        // state's low five bits.
        int mixed = state ^ 954_102_294 >>> (state & 0x1f);

        for (int k = 0; k < 3; k++) {
            accum ^= Integer.rotateLeft(mixed, accum & 0x1f);
            carry ^= accum - this.seed + (mixed ^ carry);
        }

        int folded = accum - (mixed ^ mixed);
        int squared = mixed ^ carry * carry;
        int spread = squared - ((squared | squared) ^ squared & 0x62);

        long x = Math.abs((long) a) + (spread & 0xff) + 1L;
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Subtraction binds tighter than XOR, so the mix is spread XOR (rotl(folded, 31) - carry),
        // sign-extended to long.
        return x ^ (spread ^ Integer.rotateLeft(folded, 31) - carry);
    }

    /**
     * Count strings (fourth alt)
     */
    public Map<String, Integer> countStrings(String[] arr) {
        // Counts up to the first 32 strings under keys made of the trimmed string plus a one- or
        // two-digit hex suffix from 0 to 1f. A null element counts with hash 0 and empty text. The
        // suffix depends on the running mix, so equal strings can be counted under different keys.
        // The map keeps first-insertion order, and its counts add up to the number of elements
        // processed.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int accum = 954_103_041;
        int carry = reversed ^ 0x38DE7501;

        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();

            state = state + ((accum + state) * 805 + Integer.rotateLeft(accum, this.seed & 0x1f)) ^ ((accum | carry) ^ accum & 0x374 ^ carry - carry);
            int mixed = (carry ^ carry) + (Integer.reverse(hash) ^ accum) - ((state >> (state & 0x1f)) + Integer.rotateLeft(state, this.seed & 0x1f));
            accum = accum & 0x387 ^ (accum | state);
            carry = mixed - (state + accum - (state + mixed));

            String str = (s == null ? "" : s.trim());
            // The mask keeps five bits, so toHexString yields "0" through "1f". Because of the
            // trim, " a" and "a" share a base and can share a key.
            String t = str + Integer.toHexString((Integer.rotateLeft(accum, 27) + carry ^ state) & 0x1f);
            Integer previous = m.get(t);
            int total = 1;
            // A key seen before gets its previous count plus one; a new key starts at 1.
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            m.put(t, total);
        }
        return m;
    }

    /**
     * GCD-like mixing fourth alt
     */
    public long gcdHashFourth(int a, int b) {
        // Builds Euclid operands from |a| plus state's low byte plus one and |b| plus accum's low
        // byte plus one, both at least 1. It then XORs their greatest common divisor with state,
        // rotated accum and spread. Widening to long before Math.abs keeps Integer.MIN_VALUE from
        // overflowing.
        int state = a ^ b ^ this.seed;
        int carry = Integer.reverse(state) ^ 0x38DE7202;
        int mixed = carry - (state + carry) * 791;
        int accum = 954_102_274 + Integer.rotateLeft(mixed, this.seed & 0x1f);
        int product = state * a;
        int folded = mixed - ((mixed + accum) * 583 + product);
        int scaled = folded * state;

        int branch = scaled & 3;
        if (branch == 0) {
            state += scaled;
        } else if (branch == 1) {
            state = (Integer.bitCount(a) ^ accum) + (accum ^ accum);
        } else {
            accum += product;
        }

        // Two rounds. The wrapping, signed test on (folded + accum) * 861 either sets state to a
        // or grows accum.
        for (int k = 0; k < 2; k++) {
            if ((folded + accum) * 861 <= 25) {
                state -= state - a;
            } else {
                accum += (folded + state) * 603 ^ ((state | accum) ^ state & 0x2f9);
            }
        }

        int spread = Integer.rotateRight(folded, this.seed & 0x1f) ^ folded >> (accum & 0x1f);
        long x = Math.abs((long) a) + (state & 0xff) + 1L;
        long y = Math.abs((long) b) + (accum & 0xff) + 1L;
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (state ^ Integer.rotateLeft(accum, 18) ^ spread);
    }

    /**
     * Simple text hash variant
     */
    public String hashStringAlt(String input) {
        // Returns one character in the range space to underscore for each of the first 64 input
        // characters, read from last to first. Output position 0 belongs to the 64th or last
        // character, and null gives an empty string.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int accum = 954_102_621;
        int carry = reversed ^ 0x38DE735D;

        String s = (input == null ? "" : input);
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            state = state - (accum - accum) ^ ((carry | carry) ^ carry & 0x1b6);
            int mixed;
            // Signed comparison of the char XOR carry with state. A negative carry makes the left
            // side negative, so the first branch is taken only when state is lower still.
            if ((ch ^ carry) > state) {
                mixed = carry - (Integer.rotateLeft(carry, state & 0x1f) - (state + accum));
                accum = (mixed << (accum & 0x1f)) + (this.seed + state) * 75;
            } else {
                mixed = carry - ((Integer.highestOneBit(state) ^ accum) + (Integer.lowestOneBit(state) ^ carry));
            }

            carry = mixed ^ this.seed * mixed + (state - accum);
            out.append((char) (((Integer.rotateLeft(accum, 31) + carry ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mix a single int (alt simple)
     */
    public int mixIntAlt(int x) {
        // Maps one int to another through three fixed rounds. Only x and the seed are inputs, so
        // the same pair always gives the same result.
        int state = this.seed ^ x;
        Integer.reverseBytes(state);
        int accum = 0x38DE74A1 ^ ((state | 0x38DE74A1) ^ state & 0x34c);
        int carry = this.seed ^ accum;
        int mixed = state - (Integer.rotateRight(accum, carry & 0x1f) + (accum - x));

        int rounds = 3;
        // A do-while with the pre-decrement test runs its body exactly three times, with rounds 3,
        // 2 and 1 in the comparison.
        do {
            if ((carry ^ this.seed) >= rounds) {
                carry ^= (Integer.highestOneBit(this.seed) ^ accum) - (accum - mixed);
            } else {
                accum -= Integer.rotateLeft(mixed, mixed & 0x1f) - (carry + mixed) * 253;
            }
        } while (--rounds > 0);

        // carry ^ accum ^ accum equals carry, so the rotated term is carry rotated left by 12.
        // Subtraction binds tighter than XOR in the middle term.
        return Integer.rotateLeft(carry ^ accum ^ accum, 12) ^ mixed - ((accum >>> (mixed & 0x1f)) + (carry + carry) * 519) ^ carry;
    }
}
