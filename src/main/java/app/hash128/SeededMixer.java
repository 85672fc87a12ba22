/*
 * Turns ints, longs, strings, bytes, doubles and an int matrix into repeatable pseudo-random
 * results that depend on the public seed field. Each method builds its own local registers
 * (usually low, high and state) from the seed and a fixed constant, then feeds the input in one
 * element at a time, and most methods carry those registers from one element to the next. Inputs
 * are capped: arrays at 32 elements, text and requested counts at 64, and matrices at 16 by 16.
 * Null arrays, text and matrices count as empty. Apart from the seed field the class keeps no
 * state between calls, so its methods can be called in any order. Most long results pack a mixed
 * word into the upper 32 bits and the low register into the lower 32 bits.
 */
package app.hash128;

import app.hash50.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 * Inputs are capped to a fixed number of elements or characters.
 */
public final class SeededMixer {

    /**
     * Read at call time, not copied once: many loops reread this.seed on every element, so
     * changing it while a call runs changes that call's result. Every method starts from it, so
     * any change alters every method's output.
     */
    public int seed = 874468;
    public final long salt;

    /**
     * salt is final and is set once here, so it keeps this value for the object's lifetime.
     */
    public SeededMixer() {
        salt = 979816165L;
    }

    /**
     * Hashes up to 32 longs into one long. Each long is folded to 32 bits. Three rounds then move
     * low and high by amounts taken from state, and two more steps fold the element into low.
     * Finally low, high and state are rebuilt from the element before the next one is read. A null
     * or empty array skips the loop, so the result then comes from the seed-derived starting
     * registers alone.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 979816570;
        int high = reversed ^ 0x3a66d07a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the two halves together so that both affect the int. Example:
            // 0x0000000100000002 XORed with its upper half 0x1 gives 0x0000000100000003, whose low
            // 32 bits are 3.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 3;
            // The do-while tests after the body, so it runs exactly three times, with rounds 3, 2
            // and 1. state does not change inside the loop, so doubled is the same each round and
            // high drops by 2 * state three times.
            do {
                int rotated = Integer.rotateLeft(high, low & 0x1f);
                int doubled = state + state;
                low ^= rotated ^ doubled * 671;
                high -= doubled;
            } while (--rounds > 0);
            // high - high is zero, so base equals high. The sums wrap on overflow like all int
            // arithmetic here.
            int base = high + (high - high);
            int mixed = base + folded;
            int steps = 2;
            // steps starts at 2 and the exit test comes before the update, so the update below
            // runs twice.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                // Compares the wrapped product (low + mixed) * 107 with mixed. When the product is
                // larger, low gains a bit mix of mixed and folded; otherwise low gains itself
                // shifted left by the seed's low five bits.
                low += (low + mixed) * 107 > mixed ? (mixed | folded) ^ mixed & 0x313 ^ ((mixed | mixed) ^ mixed & 0x2a6) : low << (this.seed & 0x1f);
                steps = next;
            }
            // Rebuilding all three registers from this element's values is what carries the
            // element into the next element's rounds. state depends on mixed shifted by the low
            // five bits of the new high.
            low = Integer.lowestOneBit(folded) ^ mixed ^ (Integer.lowestOneBit(base) ^ base);
            high = base + (low + low + Integer.rotateLeft(mixed, folded & 0x1f));
            state = mixed + (mixed >> (high & 0x1f));
        }
        // A shift binds tighter than &, and & binds tighter than ^, so this is (upper << 32) ^
        // (low & 0xffffffffL). Masking low stops sign extension from flipping the upper word. With
        // low = -1, the lower half becomes 0xffffffff and the upper half keeps the mixed value.
        return (long) (Integer.rotateLeft(low, 18) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Mixes each of up to 32 ints into a new value and returns those mixed values sorted:
     * ascending when the flag is false, descending when it is true. The sort acts on the mixed
     * values, so the result neither contains the inputs nor records where each value came from.
     * Null gives an empty array.
     */
    public int[] orderInts(int[] values, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int low = 979816849;
        int high = swapped ^ 0x3a66d191;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Because + binds tighter than ^, the inner part is (high - high) ^ (high + value),
            // which is just high + value. mixed therefore starts as low ^ (high + value).
            int mixed = low ^ (high - high ^ high + value);
            // Runs twice, and each round sets state from mixed rotated by the element's low five
            // bits. In the first round mixed ^ mixed cancels and leaves mixed equal to high.
            for (int round = 0; round < 2; round++) {
                state = Integer.rotateRight(mixed, value & 0x1f) - (state >> (mixed & 0x1f));
                mixed ^= mixed ^ high;
            }
            int next = high - ((Integer.reverseBytes(value) ^ state) + state * high);
            low = mixed - ((mixed << (state & 0x1f)) - (next ^ mixed));
            // Chooses between two state updates by whether rotating next right by its own low five
            // bits lowers its signed value.
            if (Integer.rotateRight(next, next & 0x1f) < next) {
                int temp = state ^ (next ^ low) - (low + value);
                state = temp - (value * temp ^ (temp ^ value));
            } else {
                state ^= state - next ^ (Integer.highestOneBit(state) ^ low);
            }
            high = next ^ next * low;
            // The stored value combines all three registers. low, high and state carry on to the
            // next element unchanged by this store.
            out[index] = Integer.rotateLeft(low, 23) + high ^ state;
        }
        // insertion sort of the mixed values
        for (int index = 1; index < count; index++) {
            int key = out[index];
            int pos;
            // Ascending order moves larger entries one slot right; descending order moves smaller
            // ones. The strict comparison stops at an equal value, so ties are not moved past each
            // other.
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop stops one slot below the insertion point. Example, ascending [5, 2]: key is
            // 2, and 5 > 2 shifts to [5, 5]. pos becomes -1, the increment makes it 0, and the
            // store gives [2, 5].
            pos++;
            out[pos] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces at positions picked by the mixing
     * state. Joined in order, the pieces give back exactly those characters, because each
     * character is appended once and the last non-empty buffer is flushed. Null or empty text
     * yields an empty list.
     */
    public List<String> splitTokens(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int low = 979816985;
        int high = bits ^ 0x3a66d219;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = text.charAt(index);
            // Taken before high changes later in this step, so the same shift feeds both the
            // rotation test and the mixed >> shift below.
            int shift = high & 0x1f;
            int mixed;
            if (Integer.rotateRight(high, shift) < low) {
                mixed = (low ^ (state - low ^ state - this.seed)) + ((state | high) ^ state & 0xfd);
            } else {
                mixed = low ^ (low + low) * 21;
            }
            // The low two bits of mixed ^ state pick one of four updates, numbered 0 to 3.
            int branch = (mixed ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int first;
                    int second;
                    if (branch != 2) {
                        if (branch != 3) {
                            state = state & 0x348 ^ (state | high);
                        } else {
                            first = state >> (mixed & 0x1f);
                            second = high * c;
                            mixed = first + second;
                        }
                    } else {
                        first = high * high;
                        second = state - this.seed;
                        mixed = first + second;
                    }
                } else {
                    state -= Integer.rotateRight(mixed, c & 0x1f);
                }
            } else {
                mixed -= mixed << (this.seed & 0x1f) ^ state + c;
            }
            // These lines read the old high: product uses high before the subtraction at the end,
            // so the order of the four assignments matters.
            int folded = state + ((mixed >> shift) + (mixed ^ this.seed));
            int product = high * c;
            low = high * high + product;
            state = folded ^ folded + folded + (high ^ folded);
            high -= product;
            // The character is appended before the test, so a cut falls after it and no piece is
            // ever empty.
            sb.append(c);
            // A piece ends whenever bit 2 of the mixed value is clear. For example, a value of 8
            // has bit 2 clear and ends the piece; 12 has bit 2 set and does not.
            if (((Integer.rotateLeft(low, 6) ^ state ^ high) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no cut closed. The length check keeps an empty buffer
        // out of the list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length is
     * min(length, 64), and null gives an empty string. state runs through the whole text, so each
     * output character depends on the characters before it as well as its own.
     */
    public String transformStringSeed(String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = text.charAt(index);
            // key, offset and current depend only on the seed, so they take the same values for
            // every character in one call.
            int key = this.seed ^ 0x3a66cf7c;
            int offset = Integer.reverse(979816316) ^ 0x3a66cf7c;
            int current = this.seed;
            int mixed = state + (offset + (state ^ current)) + c;
            state = mixed + (key * mixed + (mixed >> (mixed & 0x1f)));
            // A shift binds tighter than ^, so this is key ^ (979816316 >> (key & 0x1f)).
            int shifted = key ^ 979816316 >> (key & 0x1f);
            // printable character in the range 32..95
            sb.append((char) (((shifted + (((shifted | 0x3a66cf7c) ^ shifted & 0x73) + current * state)
                    ^ (Integer.rotateLeft(979816316, 26) ^ state)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one mixed int per input, up to 32, in input order; null gives an empty array. low,
     * high and state carry over between elements, so the same value at different positions can
     * give different outputs.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int low = 979816211;
        int high = bits ^ 0x3a66cf13;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // Runs once: rounds is 1, the body executes, and then rounds 0 triggers the break.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((high ^ low) <= state) {
                    state -= low - high;
                } else {
                    low ^= state - high;
                }
                rounds = next;
            }
            int passes = 2;
            // Two passes. Each pass picks an update of high by comparing bitCount(state) ^ high
            // with high.
            do {
                if ((Integer.bitCount(state) ^ high) < high) {
                    high += (low >> (high & 0x1f)) - (state + low) * 23;
                } else {
                    high ^= low + high - ((state | high) ^ state & 0x2f1);
                }
            } while (--passes > 0);
            // This is the only place the element enters in this step. The products wrap on
            // overflow.
            int mixed = state - (state * low + (high + value));
            int rotated = mixed - Integer.rotateRight(low, mixed & 0x1f);
            int adjusted = rotated - (rotated - this.seed - Integer.rotateLeft(low, value & 0x1f));
            int folded = (Integer.reverseBytes(low) ^ low) + (Integer.lowestOneBit(adjusted) ^ low);
            // (folded - folded) is zero and ^ binds last, so state becomes folded.
            state = folded - folded ^ folded;
            out[index] = Integer.rotateLeft(low, 25) ^ state ^ high;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a count of 100 gives 64 and a negative count gives
     * an empty list. count is also XORed into the starting key, so even the first elements depend
     * on the requested count as well as on the seed.
     */
    public List<Long> generateValues(int count) {
        int key = this.seed ^ count;
        int reversed = Integer.reverse(key);
        int low = 979816636;
        int high = reversed ^ 0x3a66d0bc;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int index = 0; index < n; index++) {
            // Counts down from n - 1 to 0. It later supplies the rotation and shift amounts for
            // branches 3 and 1.
            int remaining = n - 1 - index;
            int rounds = 3;
            // Three rounds, each choosing its update by (low ^ key) < high.
            do {
                if ((low ^ key) < high) {
                    int current = this.seed;
                    low ^= Integer.rotateLeft(high, current & 0x1f) ^ high - current;
                } else {
                    low += high ^ low ^ (Integer.lowestOneBit(low) ^ key);
                }
            } while (--rounds > 0);
            int mixed = high ^ ((low | high) ^ low & 0x298 ^ (Integer.reverse(key) ^ high));
            key += (mixed + mixed) * 297;
            int shift = key & 0x1f;
            int current = this.seed;
            high = (key + current) * 593;
            // Picks one of four updates from the low two bits of a product of key and seed. key
            // was just changed, so the branch can vary from element to element.
            int branch = 3 & (key + current) * 391;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key -= Integer.rotateRight(key, remaining & 0x1f) + (key << (low & 0x1f));
                    } else {
                        // XORing key with a value that already contains key cancels it, so key
                        // becomes reverseBytes(high).
                        key ^= Integer.reverseBytes(high) ^ key;
                    }
                } else {
                    low -= key >> (remaining & 0x1f);
                }
            } else {
                high ^= (current + high) * 587 - (low >>> shift);
            }
            // The mixed word goes to the upper 32 bits, and low, masked to 32 bits, goes to the
            // lower half.
            out.add((long) (Integer.rotateLeft(low, 15) + high ^ key) << 32 ^ low & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same contract as orderInts with a different mixing step: up to 32 inputs become mixed
     * values, which are then insertion-sorted in the direction the flag selects.
     */
    public int[] orderMixedInts(int[] values, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int low = 979816500;
        int high = swapped ^ 0x3a66d034;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int mixed = high ^ state * value;
            // Parsed as (low | mixed) ^ (low & 0x30) and compared with 15.
            if (((low | mixed) ^ low & 0x30) >= 15) {
                low += state ^ low;
            } else {
                // (low | low) ^ (low & 0x32a) is low with the bits of 0x32a cleared, and that
                // amount is subtracted from mixed.
                mixed -= (low | low) ^ low & 0x32a;
            }
            // Four rounds. next takes the values 3, 2, 1 and 0 and is compared with low shifted
            // right by the seed's low five bits.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                if (low >> (current & 0x1f) <= next) {
                    mixed = (mixed + value) * 579 + (mixed - low);
                } else {
                    mixed = low * current;
                }
                rounds = next;
            }
            // Java uses only the low five bits of an int shift count. The & 0x1f makes that
            // explicit here, as it does throughout.
            state ^= state >> (mixed & 0x1f);
            high = mixed - ((value | low) ^ low & 0x1bb);
            out[index] = Integer.rotateLeft(low, 6) + high ^ state;
        }
        // insertion sort of the mixed values
        for (int pass = 1; pass < count; pass++) {
            int key = out[pass];
            int pos;
            // Shifts and inserts exactly as in orderInts; the strict comparisons leave equal
            // values in place.
            for (pos = pass - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = key;
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes, XORed with a mixing value
     * derived from the inputs and the seed. Each adjustment adds 1 plus one byte of the mix to
     * |first| or |second|, so both operands are at least 1 and the loop always ends.
     */
    public long gcdHash(int first, int second) {
        int key = first ^ second ^ seed;
        int mixed = Integer.reverse(key) ^ 0x3a66d212;
        int steps = 4;
        int rounds = 4;
        do {
            // (key | key) ^ (key & 0x17) is key with the bits of 0x17 cleared. key never changes
            // inside this loop, so all four rounds take the same branch.
            if (((key | key) ^ key & 0x17) == 979816978) {
                mixed ^= Integer.rotateLeft(979816978, first & 0x1f);
            } else {
                // Adding key - mixed to mixed leaves mixed equal to key.
                mixed += key - mixed;
            }
        } while (--rounds > 0);
        int base = 979816978 + (979816978 - mixed ^ Integer.rotateRight(key, mixed & 0x1f));
        int spread = mixed + (base + mixed) * 961;
        int folded = base - (base + spread - ((seed | base) ^ base & 0x34e));
        int high = folded + (spread + folded) * 815;
        while (true) {
            int next = steps - 1;
            if (steps <= 0) {
                break;
            }
            // diff always equals -seed, because spread cancels out. diff - diff is zero, so each
            // round sets spread to -seed ^ (key << (key & 0x1f)), and all four rounds end with
            // that same value.
            int diff = spread - (seed + spread);
            spread = diff ^ (key << (key & 0x1f) ^ diff - diff);
            steps = next;
        }
        int tail = spread ^ (high - key ^ (high ^ first));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: its magnitude,
        // 2147483648, does not fit in an int. Adding key & 0xff (0 to 255) plus 1 makes the
        // dividend at least 1.
        long dividend = Math.abs((long) first) + (key & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Example with dividend 12 and divisor 8: 12 % 8 = 4, then 8 % 4 = 0. The next pass
            // sees dividend 0 and returns previous = 4 XORed with the mix.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix flips all
                // upper 32 bits of the divisor.
                return previous ^ (key ^ Integer.rotateLeft(high, 18) ^ tail);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Produces min(64, max(0, count)) longs, like generateValues, with count also folded into the
     * starting key. Here a four-round inner loop mostly updates mixed.
     */
    public List<Long> generateSequence(int count) {
        int key = this.seed ^ count;
        int swapped = Integer.reverseBytes(key);
        int low = 979816526;
        int high = swapped ^ 0x3a66d04e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int index = 0; index < n; index++) {
            // Parsed as high ^ (n - 1 - index) ^ (key >>> (high & 0x1f)), so the remaining count
            // feeds in directly.
            int mixed = high ^ n - 1 - index ^ key >>> (high & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The body runs four times. key changes only in rounds where the wrapped product
                // mixed * low equals 26.
                if (mixed * low != 26) {
                    mixed += key * mixed + key * low;
                } else {
                    key ^= (low + next) * 825 ^ key * mixed;
                }
                rounds = next;
            }
            int current = this.seed;
            high = mixed - (low << (current & 0x1f));
            // high - high adds zero, so shifted is high >> (seed & 0x1f).
            int shifted = (high >> (current & 0x1f)) + (high - high);
            int folded;
            if ((Integer.lowestOneBit(low) ^ shifted) != low) {
                // low - low and high ^ high are both zero, so this branch sets folded to 0, and
                // the next line then makes key equal to low.
                folded = low - low - (high ^ high);
            } else {
                folded = shifted + Integer.rotateLeft(shifted, shifted & 0x1f);
            }
            key = folded + Integer.rotateLeft(low, folded & 0x1f);
            low ^= low >> (key & 0x1f);
            out.add((long) (Integer.rotateLeft(low, 13) + high ^ key) << 32 ^ low & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 when none does
     * or the array is null or empty. The match is on the mixed value, not on the element itself,
     * and a later match overwrites an earlier one. Only the first 32 elements are examined.
     */
    public int findIndex(int[] values, int target) {
        int key = this.seed ^ target;
        int bits = Integer.bitCount(key);
        int low = 979816433;
        int high = bits ^ 0x3a66cff1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            // A fresh two-slot array per element holds the two values folded into high below.
            int[] parts = new int[2];
            int value = values[index];
            high -= Integer.reverse(value) ^ high;
            parts[0] = Integer.rotateLeft(key, high & 0x1f);
            parts[1] = value * key;
            // Folds both parts into high in order, each with low added.
            for (int part = 0; part < 2; part++) {
                high ^= parts[part] + low;
            }
            int current = this.seed;
            low ^= low * current ^ (low + low) * 17;
            key -= (current | key) ^ key & 0x3da;
            // Compared against the raw target, which also seeded key at the start.
            if ((Integer.rotateLeft(low, 2) - high ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps each of up to 32 ints to one mixed int, in order, carrying low, high and state between
     * elements; null gives an empty array.
     */
    public int[] transformIntArray(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 979816968;
        int high = reversed ^ 0x3a66d208;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                // high - high is zero, so this tests whether low is zero. While low is nonzero,
                // each of the three rounds multiplies high by seed + 1, with wrapping.
                if (high - high == low) {
                    state ^= (state | value) ^ state & 0x5b;
                } else {
                    high += this.seed * high;
                }
            }
            // Single pass: rounds 1 runs once, and then 0 breaks the loop.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int squared = high + high * high;
                high = squared - ((squared + state) * 407 ^ squared - this.seed);
                rounds = next;
            }
            state = (state ^ high) + (state + high) * 777;
            // value enters here only as Integer.bitCount(value). It also enters the state update
            // in the rounds above, but only when low is zero.
            int adjusted = low - ((Integer.highestOneBit(low) ^ state) - (Integer.bitCount(value) ^ state));
            int mixed = adjusted + ((state + high) * 451 ^ high + adjusted);
            low = mixed - (this.seed + state ^ (mixed ^ high));
            // The output word combines low rotated by 30 with high and state.
            out[index] = Integer.rotateLeft(low, 30) + high ^ state;
        }
        return out;
    }

    /**
     * Like gcdHash: the GCD of |first| + (folded & 0xff) + 1 and |second| + 151, XORed with a mix
     * of the inputs and the seed. Both operands start at 1 or more, so the Euclid loop ends.
     */
    public long gcdMix(int first, int second) {
        int key = first ^ second ^ this.seed;
        int mixed = Integer.reverse(key) ^ 0x3a66cf96;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The test reads only the seed, so for a given seed every call takes the same branch.
            // The loop runs once.
            if ((Integer.reverse(this.seed) ^ 0x3a66cf96) > 31) {
                mixed = Integer.rotateRight(key, this.seed & 0x1f);
            } else {
                key += mixed >>> (key & 0x1f);
            }
            rounds = next;
        }
        int folded = key - (((mixed | first) ^ mixed & 0x32f) - ((key | first) ^ key & 0x373));
        int current = this.seed;
        int lowest = Integer.lowestOneBit(current) ^ 0x3a66cf96;
        // Parsed as ((mixed + (...)) ^ reverseBytes(folded) ^ lowest) minus the last bracket. Only
        // the low five bits of first pick the unsigned shift.
        int tail = (mixed + ((979816342 >>> (first & 0x1f)) - (folded ^ current)) ^ Integer.reverseBytes(folded) ^ lowest)
                - ((0x3a66cf96 ^ folded) + 198962148);
        // Widens to long as gcdHash does, so Integer.MIN_VALUE gives 2147483648. The divisor
        // always adds 151, so it is at least 151.
        long dividend = Math.abs((long) first) + (folded & 0xff) + 1L;
        long divisor = Math.abs((long) second) + 150 + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // + binds tighter than ^, so the mix is folded ^ (rotated constant + tail). It is
                // sign-extended before the XOR with the long GCD.
                return previous ^ (folded ^ Integer.rotateLeft(979816342, 6) + tail);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Starts from HashMixer3's scrambleValue of the input, using a fresh instance on each call. It
     * then XORs the seed, reverses the bits and applies a few wrapping multiply and shift steps.
     */
    public int scramble(int value) {
        int reversed = Integer.reverse(new HashMixer3().scrambleValue(value) ^ seed) ^ 0x3a66d21f;
        Integer.reverseBytes(979816991);
        // reversed - reversed * 239 equals reversed * -238 under wrapping arithmetic.
        int scaled = reversed - reversed * 239;
        int mixed = Integer.bitCount(seed) ^ scaled;
        // Parsed as (mixed + mixed * mixed) ^ (rotated constant - (scaled - (...))), since + and -
        // bind tighter than ^.
        return mixed + mixed * mixed ^ Integer.rotateLeft(979816991, 24) - (scaled - ((mixed << (mixed & 0x1f)) - (979816991 + mixed)));
    }

    /**
     * Mixes one int with the seed through byte reversal, a rotation, and one of two branches
     * chosen by a wrapping comparison.
     */
    public int mixValue(int value) {
        int swapped = Integer.reverseBytes(value ^ this.seed) ^ 0x3a66d0ae;
        int base = 979816622 - swapped + Integer.rotateRight(swapped, 14);
        int current = this.seed;
        int mixed;
        // swapped - current can wrap, so the branch depends on the wrapped difference, not on the
        // true magnitudes.
        if (swapped - current > 979816622) {
            int spread = base + ((979816622 + base) * 619 - (swapped + base));
            // spread ^ spread is zero, so mixed is spread - current.
            mixed = spread - current + (spread ^ spread);
        } else {
            mixed = (Integer.lowestOneBit(979816622) ^ swapped) + base;
        }
        int scaled = 979816622 - (979816622 + mixed) * 231;
        // Parsed as (mixed + (...)) ^ (rotateLeft(scaled, 9) + swapped).
        return mixed + ((scaled >> (mixed & 0x1f)) + ((this.seed | swapped) ^ swapped & 0x362)) ^ Integer.rotateLeft(scaled, 9) + swapped;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, closing a piece when the low two bits
     * of a mixed value are zero. The pieces rejoin to the original prefix, and null or empty text
     * gives an empty list.
     */
    public List<String> splitByMask(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 979816509;
        int high = reversed ^ 0x3a66d03d;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = text.charAt(index);
            int sum = high + (low + low);
            low -= Integer.rotateRight(state, this.seed & 0x1f) + (sum >>> (state & 0x1f));
            int mixed = state - ((sum ^ low) + (sum + sum));
            int scaled = sum - (this.seed + sum) * 837;
            // Each round sets mixed to rotated - (rotated + round), which is -round. After the
            // fourth round, mixed is therefore -3 whatever its earlier value.
            for (int round = 0; round < 4; round++) {
                int rotated = mixed ^ Integer.rotateLeft(low, c & 0x1f);
                mixed = rotated - (rotated + round);
            }
            // With mixed fixed at -3, state depends only on scaled and the character.
            state = mixed ^ (scaled + c) * 151;
            int current = this.seed;
            // Takes the first branch only when the wrapped product exactly equals scaled; in that
            // branch low becomes -c.
            if ((state + current) * 269 == scaled) {
                low -= low + c;
                high = scaled - (Integer.highestOneBit(current) ^ state);
            } else {
                high = scaled ^ (scaled + low) * 843 - (scaled ^ low);
            }
            sb.append(c);
            // A piece ends when (rotateLeft(low, 26) - high) ^ state has its two low bits clear.
            if (((Integer.rotateLeft(low, 26) - high ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Mixes one int code with the seed over three rounds and one branch, and returns a single int.
     */
    public int mixCode(int code) {
        int key = this.seed ^ code;
        int reversed = Integer.reverse(key);
        int low = 979816734;
        int high = (reversed ^ 0x3a66d11e) * key + (979816734 - this.seed);
        int rounds = 3;
        // Three rounds. key stays fixed here, so only low and high move.
        do {
            low ^= key + key ^ Integer.rotateRight(key, low & 0x1f);
            high -= (this.seed + high) * 637;
        } while (--rounds > 0);
        // high - (key + high) is -key under wrapping arithmetic.
        int mixed = high - (key + high);
        if ((Integer.lowestOneBit(code) ^ mixed) > low) {
            int current = this.seed;
            key = key + ((key + mixed) * 993 - (mixed ^ current)) ^ Integer.rotateLeft(low, current & 0x1f);
        } else {
            mixed += Integer.rotateLeft(key, code & 0x1f) + (key - low);
        }
        int diff = low - (code ^ mixed);
        // Parsed as (rotateLeft(..., 7) + mixed) ^ key.
        return Integer.rotateLeft(diff - ((Integer.highestOneBit(this.seed) ^ mixed) + (diff + mixed) * 859), 7) + mixed ^ key;
    }

    /**
     * Groups up to 32 ints into buckets numbered 0 to 11, walking the array from the last element
     * to the first. Each stored entry is the element XORed with high at that step, not the element
     * itself. LinkedHashMap keeps buckets in the order they were first filled, and each list holds
     * entries in processing order, which is reverse input order. Null or empty input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int low = 979816799;
        int high = bits ^ 0x3a66d15f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // count - 1 - index walks from the last examined element down to the first.
            int value = values[count - 1 - index];
            int base = state - (Integer.rotateLeft(state, low & 0x1f) + (high ^ state));
            int mixed = base ^ Integer.rotateLeft(low, value & 0x1f) - (base >>> (base & 0x1f));
            int shift = mixed & 0x1f;
            Integer.rotateRight(high, shift);
            Integer.rotateLeft(mixed, shift);
            // Each of the four rounds multiplies high by 1 + high, with wrapping.
            for (int round = 0; round < 4; round++) {
                high += high * high;
            }
            low += Integer.bitCount(value) ^ mixed;
            // The low two bits of the wrapped product pick one of four updates.
            int branch = low * high & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        high = low * low;
                    } else {
                        int current = this.seed;
                        mixed ^= Integer.rotateRight(high, current & 0x1f) ^ high >> (current & 0x1f);
                    }
                } else {
                    low += this.seed * high;
                }
            } else {
                mixed += Integer.highestOneBit(mixed) ^ high ^ (Integer.highestOneBit(low) ^ low);
            }
            state = mixed - (this.seed ^ mixed);
            // & 0x7fffffff clears the sign bit, so the remainder lies in 0 to 11. Example: -1
            // masks to 2147483647, and 2147483647 % 12 = 7.
            int bucket = ((Integer.rotateLeft(low, 19) - high ^ state) & 0x7fffffff) % 12;
            // Lists are created on first use, so only buckets that received an entry appear in the
            // map.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ high);
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string (empty for null)
     * followed by a hexadecimal suffix from 0 to 1f. The suffix comes from the mixing state, so
     * equal strings at different positions may be counted under different keys. Keys keep
     * first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 979816496;
        int high = reversed ^ 0x3a66d030;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                // A null element hashes as 0 here and uses an empty base string below.
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            high -= low - state;
            int mixed = Integer.reverse(this.seed) ^ high;
            state = mixed ^ mixed - low + ((low | hash) ^ low & 0x46);
            int branch = high * high & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= (high ^ hash) - Integer.rotateRight(low, hash & 0x1f);
                    } else {
                        state ^= high - state - (Integer.highestOneBit(hash) ^ high);
                    }
                } else {
                    high = Integer.rotateRight(state, state & 0x1f);
                }
            } else {
                high += (state + low) * 857;
            }
            // The shift count is (low + (hash ^ low ^ (high - low))) & 0x1f, because + binds
            // tighter than &.
            low = state >> (low + (hash ^ low ^ high - low) & 0x1f);
            String raw = values[index];
            // toHexString of a value from 0 to 31 gives one or two lowercase digits, "0" to "1f".
            // Because the suffix length varies, different strings can share a key. For example,
            // "a" with suffix "1f" and "a1" with suffix "f" both give "a1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(low, 1) - high ^ state) & 0x1f);
            Integer existing = counts.get(key);
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            // Stores 1 for a new key, or the previous count plus one.
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Hashes up to 32 longs into one long, reading them from the last examined element back to the
     * first. Null or empty input returns the packed starting registers.
     */
    public long hashLongsReversed(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int low = 979816374;
        int high = swapped ^ 0x3a66cfb6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            int[] parts = new int[2];
            long value = values[count - 1 - index];
            // The element enters the mix only here, through the bit count (0 to 32) of its folded
            // halves.
            int mixed = low - ((Integer.bitCount((int) (value ^ value >>> 32)) ^ low) + (low + high) * 457);
            parts[0] = Integer.bitCount(high) ^ mixed;
            int shift = state & 0x1f;
            parts[1] = Integer.rotateLeft(state, shift);
            int part = 0;
            int rounds;
            // The loop folds parts[0] and parts[1] into mixed and leaves when part reaches 2.
            // rounds is set to 2 on every pass, so the do-while below finds it ready and runs
            // twice.
            while (true) {
                rounds = 2;
                if (part >= 2) {
                    break;
                }
                mixed ^= Integer.rotateLeft(high, high & 0x1f) + ((parts[part] | state) ^ state & 0x19f);
                part++;
            }
            int sum = mixed + (Integer.rotateRight(high, shift) + (high - mixed));
            int diff = high - sum - (high >>> shift);
            state = diff - (this.seed * diff + Integer.rotateRight(diff, sum & 0x1f));
            low = sum + (state << (state & 0x1f) ^ (this.seed + high) * 579);
            // Runs twice, with rounds 2 and then 1.
            do {
                int current = this.seed;
                if (((low | current) ^ low & 0x20a) == state) {
                    state += (low >> (current & 0x1f)) - (low << (low & 0x1f));
                } else {
                    low ^= state * high;
                }
            } while (--rounds > 0);
        }
        // The upper word rotates low by 31 before adding high and XORing state; low fills the
        // lower half.
        return (long) (Integer.rotateLeft(low, 31) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1. The match is
     * on the mixed value, and only the first 32 elements count.
     */
    public int locateIndex(int[] values, int target) {
        int key = this.seed ^ target;
        int bits = Integer.bitCount(key);
        int low = 979816847;
        int high = bits ^ 0x3a66d18f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            // Four rounds. next runs 3, 2, 1, 0 and feeds both the multiply and the shift of low.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int mixed = low ^ (Integer.highestOneBit(value) ^ key) - this.seed * high;
                low = mixed + ((mixed + next) * 145 ^ mixed >> (next & 0x1f));
                rounds = next;
            }
            // key ^ key is zero, so low becomes low - (key + value + (low + key) * 211).
            low = low - (key + value + (low + key) * 211) - (key ^ key);
            int sum = key + low;
            // The low two bits of the wrapped product sum * 637 select the update. Branch 1 also
            // reassigns sum.
            int branch = sum * 637 & 3;
            if (branch != 0) {
                int shifted;
                if (branch != 1) {
                    if (branch == 2) {
                        int swapped = Integer.reverseBytes(value) ^ low;
                        key -= Integer.rotateRight(key, value & 0x1f) ^ swapped;
                    } else if (branch != 3) {
                        key ^= key + high;
                    } else {
                        shifted = low << (this.seed & 0x1f);
                        high ^= shifted ^ sum;
                    }
                } else {
                    int current = this.seed;
                    sum = (key + current) * 113;
                    shifted = low - current;
                    high ^= shifted ^ sum;
                }
            } else {
                high += Integer.rotateLeft(high, high & 0x1f);
            }
            // Applied after every branch, folding key's lowest and highest set bits into high.
            high ^= (Integer.lowestOneBit(key) ^ high) + (Integer.highestOneBit(key) ^ key);
            if ((Integer.rotateLeft(low, 15) + high ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Combines two ints and the seed into one int through byte reversal, four shift-subtract
     * rounds and a single final pass.
     */
    public int combineInts(int first, int second) {
        int key = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(key) ^ 0x3a66d01d;
        int base = ((0x3a66d01d | swapped) ^ 0x14) - (swapped ^ first);
        // Parsed as ((key << (first & 0x1f)) - rotateRight(swapped, key & 0x1f)) ^ key.
        int mixed = (key << (first & 0x1f)) - Integer.rotateRight(swapped, key & 0x1f) ^ key;
        Integer.lowestOneBit(swapped);
        for (int round = 0; round < 4; round++) {
            mixed += (mixed << (swapped & 0x1f)) - (Integer.reverseBytes(mixed) ^ swapped);
        }
        // swapped ^ swapped is zero, so folded is mixed - (bitCount(mixed) ^ base).
        int folded = mixed - (swapped ^ swapped ^ (Integer.bitCount(mixed) ^ base));
        int spread = base - ((base + folded) * 981 - ((swapped | base) ^ swapped & 0x15c));
        // The loop body runs once with next equal to 0. The next check then sees rounds 0 and
        // returns.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // swapped - swapped is zero, so the result is folded ^ (rotateLeft(spread, 29) +
                // swapped).
                return folded ^ swapped - swapped ^ Integer.rotateLeft(spread, 29) + swapped;
            }
            swapped ^= folded >> (spread & 0x1f);
            // With next 0 the bit count is 0, so folded ^= seed * spread ^ folded cancels folded
            // and leaves seed * spread.
            folded ^= seed * spread ^ (Integer.bitCount(next) ^ folded);
            rounds = next;
        }
    }

    /**
     * Mixes two ints and the seed into one int with one four-way branch. key ^ key and key - key
     * are zero, so branches 0 and 1 leave key and mixed as they were, and only branches 2 and 3
     * change key.
     */
    public int mixPair(int first, int second) {
        int key = first ^ second ^ this.seed;
        int swapped = Integer.reverseBytes(key) ^ 0x3a66cf6e;
        int base = swapped - (swapped ^ key);
        int current = this.seed;
        // Under wrapping arithmetic this is -current.
        int offset = 979816302 - (979816302 + current);
        int mixed = offset - (((current | base) ^ base & 0x2a2) - (Integer.highestOneBit(offset) ^ base));
        // The branch uses mixed rotated right by its own low five bits, masked to 0 to 3.
        int branch = Integer.rotateRight(mixed, mixed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    key -= Integer.reverseBytes(mixed) ^ base;
                } else {
                    // (base | base) ^ (base & 0x288) is base with the 0x288 bits cleared.
                    key ^= (base | base) ^ base & 0x288;
                }
            } else {
                key += key ^ key;
            }
        } else {
            mixed += key - key;
        }
        return key ^ Integer.rotateLeft(mixed, 4) ^ base;
    }

    /**
     * Produces min(64, max(0, count)) longs with one update per element and no inner rounds. count
     * also enters the starting key.
     */
    public List<Long> generateHashes(int count) {
        int key = seed ^ count;
        int reversed = Integer.reverse(key);
        int low = 979816591;
        int high = reversed ^ 0x3a66d08f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int index = 0; index < n; index++) {
            int mixed = high - ((low ^ key) - Integer.rotateLeft(key, high & 0x1f));
            // Compares mixed, shifted right by its own low five bits, with key.
            if (mixed >> (mixed & 0x1f) >= key) {
                key += seed * key;
            } else {
                low -= (seed | key) ^ key & 0x29;
            }
            // The shift amount comes from the new low's five low bits. The products with seed
            // wrap.
            high = ((mixed ^ key + low - (mixed - low)) << (low & 0x1f)) - seed * key;
            // Here the upper word uses subtraction, rotateLeft(low, 26) - high, before the XOR
            // with key.
            out.add((long) (Integer.rotateLeft(low, 26) - high ^ key) << 32 ^ low & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns each of up to 32 doubles multiplied by a factor from 1 to 128 and divided by |high|
     * + 1, where both come from the mixing state. Only the low 32 bits of each value's IEEE bit
     * pattern feed the mix. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int low = 979816627;
        int high = bits ^ 0x3a66d0b3;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // The cast keeps the low 32 bits of the raw bit pattern. Values that differ only in
            // their upper bits (sign, exponent, high mantissa) therefore feed the same bits here.
            int lowBits = (int) Double.doubleToLongBits(values[index]);
            int shift = lowBits & 0x1f;
            low = ((low >> shift) + state) * 729;
            int current = this.seed;
            // + binds tighter than &, so this is (state + current) & 3.
            int branch = state + current & 3;
            int rotated;
            if (branch != 0) {
                if (branch != 1) {
                    // Branch 3 takes the first expression and branch 2 the second.
                    state += branch != 2 ? (high ^ low) + Integer.rotateRight(state, current & 0x1f) : (state >>> shift) - (low + state) * 99;
                } else {
                    rotated = Integer.rotateLeft(low, high & 0x1f);
                    high -= rotated;
                }
            } else {
                rotated = Integer.rotateLeft(low, shift) - (high - high);
                high -= rotated;
            }
            state ^= (Integer.reverseBytes(this.seed) ^ low) + (this.seed + state);
            // Compares a rotation of low with low itself to choose between updating high and low,
            // or updating state.
            if (Integer.rotateLeft(low, high & 0x1f) >= low) {
                high ^= lowBits * state;
                low -= state ^ high ^ (low + low) * 963;
            } else {
                state += this.seed * low + (lowBits + state) * 645;
            }
            // scale factor in 1..128 divided by |high| + 1
            out[index] = values[index] * (((Integer.rotateLeft(low, 23) + high ^ state) & 0x7f) + 1.0) / (Math.abs((double) high) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings, in first-seen order, under keys made of the trimmed string (empty
     * for null) plus a hexadecimal suffix from 0 to 1f taken from the mixing state. The string's
     * hash picks the rotation that chooses one of four updates.
     */
    public Map<String, Integer> countWords(String[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int low = 979816995;
        int high = swapped ^ 0x3a66d223;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            // A null element uses hash 0 here, so low is rotated by zero.
            int branch = Integer.rotateRight(low, (value == null ? 0 : value.hashCode()) & 0x1f) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= low - low - (Integer.reverseBytes(low) ^ high);
                    } else {
                        // high ^ high is zero, so low becomes high + state.
                        low = (high ^ high) + (high + state);
                    }
                } else {
                    int current = this.seed;
                    state = current * low ^ (low ^ current);
                }
            } else {
                high = Integer.rotateLeft(low, low & 0x1f) + ((low | state) ^ low & 0x3aa);
            }
            Integer.rotateRight(state + high * state, this.seed & 0x1f);
            for (int round = 0; round < 2; round++) {}
            // Subtracts high >> (high & 0x1f) from high itself.
            high -= high >> (high & 0x1f);
            // state is set from low alone, shifted by the seed's low five bits, before the suffix
            // is computed.
            state = low << (this.seed & 0x1f);
            String raw = values[index];
            // Builds the suffix the same way as countStrings: a value from 0 to 1f in hex, one or
            // two characters long.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(low, 29) + high ^ state) & 0x1f);
            Integer existing = counts.get(key);
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, count)) longs. count seeds key, and remaining, counting down to 0,
     * enters each element's mix.
     */
    public List<Long> generateSeries(int count) {
        int key = seed ^ count;
        int swapped = Integer.reverseBytes(key);
        int low = 979816373;
        int high = swapped ^ 0x3a66cfb5;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int index = 0; index < n; index++) {
            int remaining = n - 1 - index;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four rounds: key absorbs high and low * low, then low subtracts key rotated by
                // next (3 down to 0).
                key -= (Integer.reverseBytes(high) ^ high) - low * low;
                low -= Integer.rotateRight(key, next & 0x1f);
                rounds = next;
            }
            int combined = key | remaining;
            int mixed = high - ((key & 0x43 ^ combined) + (combined ^ key & 0x62) - high);
            int folded = mixed ^ key;
            // key ^ key ^ folded is folded, so low = folded - (((remaining | mixed) ^ (mixed &
            // 0x3a3)) ^ folded).
            low = (key ^ key ^ folded) - ((remaining | mixed) ^ mixed & 0x3a3 ^ folded);
            high = mixed ^ Integer.rotateRight(mixed, mixed & 0x1f) - (low - key);
            out.add((long) (Integer.rotateLeft(low, 27) ^ key ^ high) << 32 ^ low & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into packed longs and returns their running sums: out[i] is the sum of
     * the first i + 1 packed values. The long addition wraps on overflow. Null gives an empty
     * array.
     */
    public long[] prefixSums(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 979816681;
        int high = reversed ^ 0x3a66d0e9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            // Three rounds. The test compares high minus rounds itself (3, 2, 1) with state.
            do {
                if (high - rounds >= state) {
                    low -= this.seed ^ low;
                } else {
                    state = low - state;
                }
            } while (--rounds > 0);
            low -= high * low;
            int mixed = (low + low) * 287 + (low >> (this.seed & 0x1f));
            Integer.reverseBytes(state);
            for (int round = 0; round < 2; round++) {
                state ^= (mixed + low) * 485 - (state & 0x219 ^ (state | mixed));
            }
            // The element enters only here, through its low five bits, as the rotation amount for
            // high.
            high = mixed + Integer.rotateLeft(mixed, value & 0x1f);
            // Packs this element's word and adds it to the running total before storing the total.
            total += (long) (Integer.rotateLeft(low, 5) + high ^ state) << 32 ^ low & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece when the low three bits
     * of a mixed value are zero. The pieces rejoin to the prefix; null or empty text gives an
     * empty list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 979817024;
        int high = reversed ^ 0x3a66d240;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = text.charAt(index);
            // Parsed as (state - high) & 3.
            int branch = state - high & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        low += this.seed ^ high;
                    } else if (branch == 3) {
                        low ^= (this.seed | low) ^ low & 0x5f ^ low - state;
                    } else {
                        delta = Integer.lowestOneBit(this.seed) ^ high;
                        state += delta;
                    }
                } else {
                    delta = high ^ state ^ Integer.rotateRight(state, this.seed & 0x1f);
                    state += delta;
                }
            } else {
                high = high - this.seed ^ Integer.rotateRight(low, state & 0x1f);
            }
            int diff = high - (high ^ low);
            // The character enters here, through state | c.
            high = diff + ((Integer.bitCount(state) ^ diff) + ((state | c) ^ state & 0x3d4));
            low ^= Integer.rotateRight(state, low & 0x1f) ^ state - high;
            sb.append(c);
            // A piece closes when the low three bits are zero.
            if (((Integer.rotateLeft(low, 17) + high ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns one byte per input position, up to 32. Each byte is the low 8 bits of an int built
     * from key, the seed and registers carried over from earlier positions. Null gives an empty
     * array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ this.seed;
        int swapped = Integer.reverseBytes(state);
        int low = 979816954;
        int high = swapped ^ 0x3a66d1fa;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // Four values taken from state, the seed and high, each folded into state in order.
            int[] parts = new int[4];
            int current = this.seed;
            parts[0] = state ^ current;
            parts[1] = Integer.lowestOneBit(current) ^ high;
            parts[2] = Integer.bitCount(this.seed) ^ high;
            parts[3] = (high + state) * 233;
            // Every pass reads state as just updated, so the order of the parts matters.
            for (int part = 0; part < 4; part++) {
                state += (parts[part] + low) * 971 ^ ((state | high) ^ state & 0x77);
            }
            // state ^ state is zero, so high becomes (state | low) ^ (state & 0xc2).
            high = (state | low) ^ state & 0xc2 ^ (state ^ state);
            low += Integer.rotateLeft(low, this.seed & 0x1f) - low * low;
            state -= Integer.reverseBytes(state) ^ state;
            // The low two bits of lowestOneBit(state) ^ high pick the update.
            int branch = (Integer.lowestOneBit(state) ^ high) & 3;
            if (branch != 0) {
                int first;
                int second;
                if (branch != 1) {
                    if (branch == 2) {
                        low += Integer.rotateLeft(state, this.seed & 0x1f) - Integer.rotateRight(high, this.seed & 0x1f);
                    } else if (branch != 3) {
                        high += high << (high & 0x1f);
                    } else {
                        first = high - state;
                        second = (this.seed + high) * 679;
                        state += first + second;
                    }
                } else {
                    first = Integer.reverse(high) ^ high;
                    second = (low | high) ^ low & 0x14;
                    state += first + second;
                }
            } else {
                low -= (this.seed + high) * 987;
            }
            // The cast keeps only the low eight bits.
            out[index] = (byte) (Integer.rotateLeft(low, 28) - high ^ state);
        }
        return out;
    }

    /**
     * Counts up to 64 characters into five weighted buckets. Each character adds a weight of 1 to
     * 4 to one bucket, so the buckets sum to between the number of characters and four times that
     * number. Null or empty text gives all zeros.
     */
    public int[] histogramChars(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int low = 979816790;
        int high = swapped ^ 0x3a66d156;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] histogram = new int[5];
        for (int index = 0; index < count; index++) {
            char c = text.charAt(index);
            int base = high - state + (low + low) * 669;
            // Runs once: rounds is 1, then 0 breaks the loop.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The character is used only in this branch, which runs when state rotated by
                // base's low five bits equals low.
                if (Integer.rotateLeft(state, base & 0x1f) == low) {
                    state = (base + low) * 417 - (low + c) * 473;
                } else {
                    low += (low ^ state) + ((state | state) ^ state & 0xaa);
                }
                rounds = next;
            }
            high = base + (Integer.bitCount(state) ^ low);
            low ^= (state | state) ^ state & 0x26b ^ (Integer.reverseBytes(this.seed) ^ state);
            state += Integer.rotateRight(high, state & 0x1f);
            // (state * high) & 3 picks the update.
            int branch = state * high & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        low -= low * high;
                    } else {
                        high += Integer.rotateLeft(low, state & 0x1f);
                    }
                } else {
                    high = (state + low) * 421;
                }
            } else {
                state = ((high | high) ^ high & 0x20f) - Integer.rotateLeft(state, high & 0x1f);
            }
            // Masking to a non-negative value keeps the index in 0 to 4. The weight (high & 3) + 1
            // lies in 1 to 4.
            histogram[((Integer.rotateLeft(low, 19) ^ state ^ high) & 0x7fffffff) % 5] += (high & 3) + 1;
        }
        return histogram;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1. Only the first 32 elements
     * are checked.
     */
    public int searchIndex(int[] values, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverse(key);
        int low = 979817099;
        int high = reversed ^ 0x3a66d28b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The first branch runs only when key - low is exactly 25.
            if (key - low == 25) {
                high = (high ^ Integer.highestOneBit(seed)) - (key - value) ^ key >> (seed & 0x1f);
            } else {
                low += key ^ value;
            }
            // high ^ high is zero, so sum is low + ((key | high) ^ (key & 0x5a)).
            int sum = low + ((high ^ high) + ((key | high) ^ key & 0x5a));
            high ^= Integer.rotateRight(key, seed & 0x1f);
            int shifted = key >>> (seed & 0x1f);
            low = sum - (Integer.rotateRight(high, value & 0x1f) ^ shifted);
            int rounds = 3;
            // Three rounds, each choosing its update by high - low >= low.
            do {
                if (high - low >= low) {
                    key -= low << (key & 0x1f);
                } else {
                    key += Integer.reverse(high) ^ key;
                }
            } while (--rounds > 0);
            key += Integer.rotateLeft(low, key & 0x1f);
            if ((Integer.rotateLeft(low, 20) + high ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns one byte per input position, up to 32, mixing each input byte with key, the seed and
     * registers carried over from earlier positions. Null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ seed;
        int swapped = Integer.reverseBytes(state);
        int low = 979816755;
        int high = swapped ^ 0x3a66d133;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // (low | low) ^ (low & 0x14d) is low with the 0x14d bits cleared, so base = low + (low
            // & ~0x14d).
            int base = low + ((low | low) ^ low & 0x14d);
            high = (high + state) * 187;
            Integer.rotateRight(base, value & 0x1f);
            Integer.reverse(state);
            // Three rounds, each subtracting high ^ base ^ (seed + base) from high.
            for (int round = 0; round < 3; round++) {
                high -= high ^ base ^ seed + base;
            }
            // The byte enters here sign-extended, so a byte 0xff counts as -1 in base + value.
            int mixed = base - ((Integer.highestOneBit(seed) ^ state) + (base + value) * 905);
            int rounds = 4;
            // Four rounds. rounds itself (4 down to 1) is part of the test.
            do {
                if ((state ^ rounds) <= mixed) {
                    state += Integer.reverse(seed) ^ state;
                } else {
                    state ^= ((seed | state) ^ state & 0x31b) - ((state | high) ^ state & 0x103);
                }
            } while (--rounds > 0);
            low = mixed + (high + high);
            // The second use of the byte: (value | low) ^ (low & 0x3a0). value is sign-extended
            // here too.
            state += (value | low) ^ low & 0x3a0;
            // The cast keeps only the low eight bits.
            out[index] = (byte) (Integer.rotateLeft(low, 15) ^ state ^ high);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from the last of them back to the first and cuts them into
     * pieces. Each piece holds its characters in that reversed order. Example: "abc" is read as c,
     * b, a, so the pieces joined give "cba". For text longer than 64 characters, the reversal
     * covers the first 64, not the last.
     */
    public List<String> splitReversed(String text) {
        int state = this.seed;
        int mixed = 0x3a66d24d ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = text.charAt(count - 1 - index);
            // state is not reassigned in the loop, so folded has the same value for every
            // character.
            int folded = Integer.bitCount(state) ^ state;
            // mixed + c == c holds only when mixed is zero.
            if (mixed + c == c) {
                mixed -= Integer.rotateRight(state, this.seed & 0x1f) - (state + c) * 421;
            } else {
                mixed += folded ^ state ^ ((state | state) ^ state & 0x385);
            }
            int shifted = this.seed * mixed ^ mixed << (state & 0x1f);
            sb.append(c);
            // shifted ^ shifted is zero, so the test is on (rotateLeft(mixed ^ c, 5) + mixed) ^
            // state. A piece closes when bits 1 and 2 are clear.
            if (((Integer.rotateLeft(shifted ^ shifted ^ (mixed ^ c), 5) + mixed ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int, using shift amounts taken from the seed, key
     * and first.
     */
    public int mixIntPair(int first, int second) {
        int key = second ^ first ^ seed;
        // Parsed as (979816616 >>> a) ^ (979816616 << (first & 0x1f)), where a comes from the
        // reversed key and seed.
        int shifted = 979816616 >>> ((Integer.reverse(key) ^ 0x3a66d0a8 ^ Integer.reverse(seed)) & 0x1f)
                ^ 979816616 << (first & 0x1f);
        int mixed = key - (seed * shifted + Integer.rotateRight(shifted, key & 0x1f));
        if ((Integer.bitCount(seed) ^ mixed) < 21) {
            Integer.reverseBytes(1);
        }
        int sum = first + mixed;
        // Parsed as mixed ^ ((mixed + mixed) * 845) ^ (rotateLeft(...) + sum).
        return mixed ^ (mixed + mixed) * 845 ^ Integer.rotateLeft(1959633232 + (Integer.reverseBytes(seed) ^ mixed), 8) + sum;
    }

    /**
     * Hashes up to 32 longs into one long, from the last examined element back to the first. Each
     * long is folded to 32 bits before it enters low.
     */
    public long hashLongArray(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 979816584;
        int high = reversed ^ 0x3a66d088;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            // low ^ (seed ^ low) is seed, so mixed starts at the seed for each element.
            int mixed = low ^ (this.seed ^ low);
            int rounds = 3;
            // >>> binds tighter than &, so this is (high >>> (high & 0x1f)) & 3. Branches 2 and 3
            // both multiply high by state.
            int branch = high >>> (high & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    high *= state;
                } else {
                    high += Integer.bitCount(high) ^ state;
                }
            } else {
                mixed -= ((state | high) ^ state & 0x3b1) - (mixed - high);
            }
            // Three rounds. next runs 2, 1, 0 and is compared with state - mixed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state - mixed >= next) {
                    high ^= Integer.rotateRight(state, this.seed & 0x1f);
                } else {
                    mixed ^= (this.seed + mixed) * 635;
                }
                rounds = next;
            }
            int shift = mixed & 0x1f;
            // The element enters only here, as folded * state.
            low = mixed - (Integer.rotateRight(state, shift) + (high >> shift)) - (folded * state ^ Integer.rotateLeft(state, this.seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(low, 14) + high ^ state) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Works like prefixSums: each of up to 32 ints is mixed into a packed long, and out[i] holds
     * the wrapping sum of the first i + 1 of them.
     */
    public long[] cumulativeMix(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 979816798;
        int high = reversed ^ 0x3a66d15e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = high + high * low;
            int rounds = 2;
            // Two rounds, each choosing by low - state >= state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (low - state >= state) {
                    state += (mixed + mixed) * 637 - (low & 0x1ab ^ (this.seed | low));
                } else {
                    mixed -= state - mixed ^ mixed >> (this.seed & 0x1f);
                }
                rounds = next;
            }
            // mixed - (mixed ^ value) brings the element in, and low then absorbs it through low -
            // high.
            high = mixed - (mixed ^ value);
            low += low - high;
            // Four rounds of shifting and multiplying low, driven by high.
            for (int round = 0; round < 4; round++) {
                int shifted = low ^ low << (high & 0x1f);
                low = shifted - (Integer.reverse(this.seed) ^ shifted ^ shifted * high);
            }
            total += (long) (Integer.rotateLeft(low, 25) ^ state ^ high) << 32 ^ low & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each, row by row, into one long. Null rows are skipped
     * without touching the state, and a null matrix gives the packed starting registers.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int low = 979816504;
        int high = reversed ^ 0x3a66d038;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[r][col];
                    int current = this.seed;
                    // low changes only here, so after k cells it equals the starting constant
                    // times the seed to the power k, with wrapping.
                    low *= current;
                    int diff = (state >> (value & 0x1f)) - (state >> (current & 0x1f));
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Parsed as (state + low * value) ^ (diff * next). next is 1 and then 0,
                        // so the second round XORs zero.
                        state = state + low * value ^ diff * next;
                        rounds = next;
                    }
                    // low - low is zero, so state += lowestOneBit(low) ^ state.
                    state += Integer.lowestOneBit(low) ^ state ^ low - low;
                    high = diff - ((Integer.reverseBytes(this.seed) ^ state) + diff * low);
                }
            }
        }
        return (long) (Integer.rotateLeft(low, 23) ^ state ^ high) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one character in 32 to 95, so the output length is
     * min(length, 64); null gives an empty string. The character enters only through its low five
     * bits, as a rotation of high.
     */
    public String transformText(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int low = 979816804;
        int high = bits ^ 0x3a66d164;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char c = text.charAt(index);
            int spread = low + (low + low) * 865;
            high -= Integer.rotateLeft(high, c & 0x1f);
            // (spread & 0x237) ^ (spread | spread) is spread with the 0x237 bits cleared, and
            // XORing that with spread leaves spread & 0x237. So mixed = state ^ (spread & 0x237).
            int mixed = state ^ spread ^ (spread & 0x237 ^ (spread | spread));
            Integer.reverse(this.seed);
            low = Integer.rotateRight(mixed, this.seed & 0x1f) + mixed;
            // state is replaced by 2 * high, with wrapping, and its earlier value is dropped.
            state = high + high;
            for (int round = 0; round < 2; round++) {
                // Two rounds. The first expression is taken only when the rotated low equals 13.
                high ^= Integer.rotateLeft(low, low & 0x1f) == 13 ? (Integer.reverse(state) ^ state) + (Integer.lowestOneBit(low) ^ low)
                        : (high + state) * 983;
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(low, 21) - high ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
