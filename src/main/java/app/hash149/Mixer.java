/*
 * Provides deterministic mixing routines that turn integers, doubles, strings, int arrays, string
 * maps and an int matrix into scrambled values, sorted derived arrays, string pieces, counts or
 * buckets. Every method starts from the public state field and a method-specific constant. It then
 * carries local accumulators from one element to the next, so results depend on position and often
 * on the earlier elements. No method writes state or keeps data between calls, so the same
 * arguments give the same output until a caller reassigns state. Most collection inputs are capped
 * at 32 items, strings at 64 characters and matrices at 16 by 16, and null inputs give empty or
 * initial results. Several methods pack two 32-bit words into a long, and three of them finish
 * with Euclid's algorithm.
 */
package app.hash149;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing19.Scrambler;

/**
 * Final class with one final and one mutable public field, so any output can only vary through
 * what callers assign to state.
 */
public final class Mixer {
    public final long seed;
    /**
     * Public and not final, so callers may reassign it. Every method reads it and none writes it,
     * so a change affects all later calls on this instance.
     */
    public int state = 993347;

    /**
     * Only seed is set here; state keeps its field initializer, so every new instance starts with
     * identical fields and gives identical outputs for identical arguments.
     */
    public Mixer() {
        this.seed = 13632819L;
    }

    /**
     * Mixes both arguments with state into left, right and extra. It then takes the greatest
     * common divisor of the two offset magnitudes and XORs it with those mixed words.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ state;
        int reversed = Integer.reverse(mixed);
        int acc = 13633212;
        int mask = reversed ^ 13633212;
        int value = mixed - (Integer.bitCount(13633212) ^ mixed);
        int work = state;
        // Masking with 3 leaves 0 to 3: 0 replaces value with a shifted mask, 1 rebuilds acc from
        // value and first, and 2 and 3 leave both untouched.
        int step = (value + work) * 935 & 3;
        if (step != 0) {
            if (step == 1) {
                acc = value & 73 ^ (value | first);
            }
        } else {
            value = mask >>> (mask & 31);
        }
        int extra = (acc * acc ^ ((value | work) ^ value & 642)) - (value - work ^ (value + acc) * 713);
        int left = value + Integer.rotateLeft(acc, work & 31);
        int right = acc ^ left - left;
        // The argument is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648
        // rather than overflowing. Adding the 0..255 offset and 1 keeps x and y at least 1, so the
        // remainder step never divides by zero.
        long x = Math.abs((long) first) + (left & 255) + 1L;
        long y = Math.abs((long) second) + (right & 255) + 1L;
        // Euclid's algorithm on the two offsets, folded with the mix
        while (true) {
            // Trace with x 12 and y 8: prev 12, x 8, y 4; then prev 8, x 4, y 0; then prev 4, x 0,
            // so the gcd 4 is returned with the fold.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int fold is sign-extended when XORed with the long gcd, so a negative fold
                // also sets the upper 32 bits of the result.
                return prev ^ (left ^ Integer.rotateLeft(right, 16) ^ extra);
            }
            y = prev % x;
        }
    }

    /**
     * Scales each of up to 32 doubles by a positive factor taken from evolving acc and mask words.
     * Null gives an empty array and longer input is truncated.
     */
    public double[] transformDoubles(double[] input) {
        int acc = 13633616;
        int mask = Integer.reverseBytes(state) ^ 13633616;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Casting the raw long bits to int keeps only the low 32 bits of the double's
            // encoding. Doubles that differ only in their upper bits therefore feed the same k.
            int k = (int) Double.doubleToLongBits(input[i]);
            int product = state * mask;
            int rotated = acc + (Integer.rotateRight(product, mask & 31) ^ mask - product);
            acc = rotated - Integer.rotateRight(rotated, state & 31);
            // The low two bits choose the update. Step 2 doubles mask into k and adds it, so mask
            // triples modulo 2^32. Step 3 is the only path that adds the input's low bits into
            // mask.
            int step = (state + acc) * 207 & 3;
            if (step == 0) {
                acc ^= Integer.rotateLeft(product, acc & 31);
            } else if (step == 1) {
                product ^= (product + product) * 151 + (acc - product);
            } else if (step == 2) {
                k = mask + mask;
                mask += k;
            } else if (step == 3) {
                mask += k;
            } else {
                acc += (mask >> (k & 31)) - (acc ^ acc);
            }
            // The numerator factor lies in 1..128 and the divisor is at least 1. Taking the
            // absolute value as a double avoids int overflow at Integer.MIN_VALUE. Example: factor
            // 6 and mask -9 scale the input by 6/10. Because the factor is positive, signs, zeros,
            // infinities and NaN carry through.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 5) - mask ^ product) & 127) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int. acc feeds forward, so each output depends on
     * every earlier input.
     */
    public int[] transformInts(int[] input) {
        int acc = 13632829;
        int mask = Integer.reverseBytes(state) ^ 13632829;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int k = input[i];
            int step = acc ^ (acc + mask) * 651 - (mask ^ state);
            int mixed;
            // Int addition wraps, so this is true when the wrapped sum falls below step. With step
            // 10 and k -3, 7 < 10 holds. With step Integer.MAX_VALUE and k 1, the sum wraps to
            // Integer.MIN_VALUE and also holds.
            if (step + k < step) {
                int shifted = step - (mask << (step & 31) ^ state * step);
                mixed = shifted + (((shifted | state) ^ shifted & 357) - ((k | mask) ^ mask & 262));
            } else {
                mixed = step ^ state - state - (step >>> (mask & 31));
            }
            acc = mixed + Integer.rotateRight(mixed, state & 31) + (Integer.highestOneBit(state) ^ state ^ state << (mask & 31)) + (mask ^ mask);
            Integer.bitCount(state);
            // Each round sets acc to 3*acc + state - mask with wrapping arithmetic, applied three
            // times.
            for (int round = 0; round < 3; round++) {
                acc += state + acc + (acc - mask);
            }
            // Addition binds tighter than XOR, so the rotated acc plus mask is XORed with state.
            out[i] = Integer.rotateLeft(acc, 14) + mask ^ state;
        }
        return out;
    }

    /**
     * Folds a, b and state through a four-entry table scaled by a popcount-derived word and
     * returns one mixed int.
     */
    public int mixInts(int a, int b) {
        int[] arr = new int[4];
        int acc = a ^ b ^ state;
        // bitCount gives 0..32, so pop differs from the constant only in its low six bits.
        int pop = Integer.bitCount(acc) ^ 13633003;
        arr[0] = Integer.rotateLeft(13633003, state & 31);
        arr[1] = Integer.lowestOneBit(state) ^ pop;
        arr[2] = Integer.lowestOneBit(acc) ^ pop;
        arr[3] = state + 13633003;
        // Each table entry is multiplied by pop and XORed into acc in order, so acc depends on all
        // four entries.
        for (int j = 0; j < 4; j++) {
            acc ^= arr[j] * pop;
        }
        int rot = 13633003 - ((acc ^ 0x9e0305b9) * 13633003 - 27266006);
        int shift = rot & 31;
        int mixed = ((pop | pop) ^ pop & 487) + Integer.rotateLeft(rot, shift);
        // With wrapping addition, rot + pop equals pop exactly when rot is zero.
        if (rot + pop == pop) {
            int tmp = rot ^ (pop >> shift ^ rot * mixed);
            rot = tmp + (pop >> (tmp & 31));
        } else {
            pop += pop ^ pop;
        }
        // Addition binds tighter than XOR, so mixed is XORed with the sum of the rotated rot and
        // pop.
        return mixed ^ Integer.rotateLeft(rot, 5) + pop;
    }

    /**
     * Builds a running total of 64-bit words, one per input element up to 32. Each out entry holds
     * the total after that element.
     */
    public long[] accumulateLongs(int[] input) {
        int acc = 13633803;
        int mask = Integer.reverse(state) ^ 13633803;
        long[] out = new long[input == null ? 0 : Math.min(input.length, 32)];
        long value = 0L;
        for (int i = 0; i < out.length; i++) {
            int k = input[i];
            int rotated;
            // Takes the fixed-rotation path only when acc exceeds state by exactly 31. Otherwise
            // the input's low five bits set the shift.
            if (acc - state == 31) {
                rotated = Integer.rotateLeft(mask + Integer.rotateLeft(state, state & 31), state & 31);
            } else {
                int shift = k & 31;
                rotated = mask - ((mask >>> shift) - Integer.rotateRight(state, shift));
            }
            int mixed = rotated - ((state | state) ^ state & 738);
            // Precedence groups this as the sum of acc, the product term and state, XORed with k +
            // state.
            int next = acc + ((state + mixed) * 541 - Integer.rotateLeft(mixed, k & 31)) + state ^ k + state;
            acc = next + (next - state);
            int spin = mixed & 31;
            mask = mixed + (Integer.rotateRight(mixed, spin) + (mixed >>> spin));
            // Shift binds tighter than AND and AND tighter than XOR, so the word has the mixed int
            // in its upper half and acc as an unsigned lower half. Example: mixed 1 and acc 2 give
            // 0x100000002, and value goes from 0 to -4294967298.
            value -= (long) (Integer.rotateLeft(acc, 8) - mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = value;
        }
        return out;
    }

    /**
     * Turns each of up to 32 inputs into a derived int, then insertion-sorts the derived values.
     * The result is sorted mixed values, not the sorted input.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int acc = 13633132;
        int mask = Integer.bitCount(state) ^ 13633132;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // mask carries over between elements after the loops below, so each derived value
            // depends on earlier inputs.
            int k = input[i] ^ mask;
            for (int round = 0; round < 3; round++) {
                k -= (k + mask) * 149;
                // acc is rebuilt from mask and the current k every round, so only the last round's
                // value survives.
                acc = (mask ^ mask) - (mask ^ k);
            }
            Integer.lowestOneBit(k);
            for (int round = 0; round < 3; round++) {
                mask -= (mask >> (state & 31)) + (state + k);
            }
            mask >>>= acc & 31;
            out[i] = k ^ Integer.rotateLeft(acc, 6) ^ mask;
        }
        // Insertion sort moves each entry left past larger entries, or smaller ones when
        // descending. The strict comparison keeps equal values in their order. Example ascending
        // [3,1,2]: i=1 gives [1,3,2], and i=2 shifts 3 right and stops at 1, giving [1,2,3].
        for (int i = 1; i < out.length; i++) {
            int temp = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < temp : out[j] > temp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = temp;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a scrambled int. work and acc carry forward between elements.
     */
    public int[] scrambleInts(int[] input) {
        int work = state;
        Integer.reverseBytes(work);
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        int acc = 13633183;
        for (int i = 0; i < out.length; i++) {
            // Only the input's low five bits act, as a shift count, so inputs 1 and 33 shift acc
            // by the same amount.
            int shifted = acc << (input[i] & 31);
            int k = shifted - (work >>> (shifted & 31)) ^ Integer.reverseBytes(state);
            // Masking with 3 gives 0 to 3. Steps 2 and 3 both take the final branch, which
            // recomputes work without k.
            int step = ((acc | work) ^ acc & 544) & 3;
            if (step == 0) {
                work = k - work;
            } else if (step == 1) {
                k ^= k - work - (acc & 890 ^ (state | acc));
            } else {
                work = work >>> (work & 31) ^ (acc & 499 ^ (acc | acc));
            }
            acc = work + work ^ k - k;
            out[i] = k + k ^ (Integer.rotateLeft(acc, 14) ^ work);
        }
        return out;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order, with each key rewritten as
     * prefix, key text and a hex suffix. A null input gives an empty map, and any number of
     * entries is processed.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int work = state;
        int mask = Integer.reverse(work) ^ 13633100;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        // A null prefix is treated as empty, so keys start with the original key text.
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" instead of failing.
            String key = String.valueOf(entry.getKey());
            // mask and work advance once per entry and never read the key. The suffix sequence
            // therefore depends only on state and entry position.
            int mixed = mask ^ work * mask - (mask - 13633100);
            int shifted = work ^ (13633100 >> (mixed & 31)) + 27266200;
            mask = mixed ^ (13633100 + shifted) * 637;
            work = (shifted >> 12) + (Integer.reverse(state) ^ mask);
            // toHexString prints the unsigned value in lowercase without leading zeros. If two
            // rewritten keys coincide, put keeps the later value and the map ends up with fewer
            // entries.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(13633100, 5) + mask ^ work), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Derives up to 32 ints from the input and state, then insertion-sorts them ascending, or
     * descending when the flag is set.
     */
    public int[] sortIntsCopy(int[] input, boolean descending) {
        int work = state;
        int mask = Integer.reverse(work) ^ 13633351;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int k = input[i];
            int base = mask + ((work + work) * 435 ^ mask * work);
            int mixed = base - (Integer.lowestOneBit(base) ^ base)
                    + ((work + 13633351) * 659 ^ Integer.rotateRight(13633351, state & 31));
            int value = mixed - (Integer.bitCount(work) ^ work ^ mixed >> (work & 31));
            for (int phase = 0; phase < 2; phase++) {
                // The test reads only work, and work changes inside the first branch, so the two
                // phases can take different branches.
                if ((13633351 + work) * 313 > work) {
                    // This is the only place the input enters, as an unsigned shift count from its
                    // low five bits.
                    work ^= value - state - (value >>> (k & 31));
                } else {
                    value = Integer.rotateRight(work, phase & 31);
                }
            }

            mask = value - Integer.rotateLeft(work, state & 31);
            out[i] = Integer.rotateLeft(13633351, 28) - mask ^ work;
        }

        // The inner loop shifts larger entries, or smaller ones when descending, one slot right
        // and stops one below the insertion point. Example ascending [5,2]: key 2, 5 moves to
        // index 1, inner becomes -1 and 2 lands at index 0.
        for (int outer = 1; outer < out.length; outer++) {
            int key = out[outer];
            int inner;

            for (inner = outer - 1; inner >= 0 && (descending ? out[inner] < key : out[inner] > key); inner--) {
                out[inner + 1] = out[inner];
            }

            out[inner + 1] = key;
        }

        return out;
    }

    /**
     * Runs one mixing round per element, up to 32, and packs the final acc and mix into a long. A
     * null input runs no rounds and packs the starting values.
     */
    public long foldLongs(long[] input) {
        int work = state;
        int acc = 13632946;
        int mask = Integer.bitCount(work) ^ 13632946;
        int iterations = input == null ? 0 : Math.min(input.length, 32);

        for (int phase = 0; phase < iterations; phase++) {
            long value = input[iterations - 1 - phase];
            // The lowestOneBit XOR clears the lowest set bit, so the first form is chosen when the
            // remaining bits are negative, meaning work's sign bit is set and it is not
            // Integer.MIN_VALUE alone.
            int next = (Integer.lowestOneBit(work) ^ work) < 0 ? work ^ mask * work : (state ^ acc) - Integer.rotateLeft(work, mask & 31);
            int fieldState = state;
            acc += (acc + mask) * 39;
            work = next + ((mask | fieldState) ^ mask & 475) + (acc + mask - Integer.rotateRight(mask, fieldState & 31));
        }

        // The upper 32 bits come from the rotated acc minus mask XOR work. The lower 32 bits are
        // acc, masked so its sign does not spread into the upper half.
        return (long) (Integer.rotateLeft(acc, 3) - mask ^ work) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with state through base, mask and mixed words and returns a single int.
     */
    public int hashInt(int value) {
        int out = state ^ value;
        int mask = Integer.reverse(out) ^ 13632882;
        int base = 13632882 + ((out ^ 13632882) + Integer.rotateRight(mask, out & 31));
        int mixed = out + (Integer.rotateRight(base, state & 31) - (mask - mask));
        int work = state;
        // Uses the squaring path only when mixed minus state equals mask. Otherwise mask is folded
        // with the bit-reversed state and base.
        if (mixed - work == mask) {
            mixed ^= Integer.lowestOneBit(mixed) ^ base;
            base += mixed * mixed;
        } else {
            mask ^= Integer.reverse(work) ^ base;
        }
        Integer.rotateRight(mixed, mixed & 31);
        Integer.bitCount(mask);
        // Each round keeps mask's bits within the constant and ORs state into the rest, applied
        // three times.
        for (int i = 0; i < 3; i++) {
            mask = mask & 687 ^ (state | mask);
        }
        // Precedence groups this as the rotated base minus (mask minus value XOR base), XORed with
        // mixed + mask.
        return Integer.rotateLeft(base, 29) - (mask - (value ^ base)) ^ mixed + mask;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation gives those
     * characters back. A null or empty string gives an empty list.
     */
    public List<String> splitWords(String value) {
        int work = state;
        int acc = 13633103;
        int mask = Integer.reverse(work) ^ 13633103;
        String input = value == null ? "" : value;
        int count = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = input.charAt(i);
            // r is built from work and acc only. The characters never enter the mixing, so split
            // points depend on state and position alone.
            int r = work & 281 ^ (acc | work);
            int j = 4;
            int top;

            // The body runs four times with the same inputs, leaving top as the highest bit of r
            // XOR mask.
            do {
                top = Integer.highestOneBit(r) ^ mask;
            } while (--j > 0);

            int fieldState = state;
            mask -= (r + fieldState) * 547;
            work = top + ((top | fieldState) ^ top & 469 ^ r << (fieldState & 31));
            acc = Integer.rotateRight(r, fieldState & 31);
            // The character is appended before the split test, so every piece has at least one
            // character.
            current.append(ch);

            // A piece ends when bits 1 and 2 of the mixed value are both clear. Example: 9 masked
            // with 6 is 0 and splits, while 2 masked with 6 is 2 and does not.
            if (((Integer.rotateLeft(acc, 21) + mask ^ work) & 6) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }

        // Characters after the last split form a final piece.
        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor from evolving words. The input's low
     * bits enter only through the work update.
     */
    public double[] scaleDoubles(double[] input) {
        int work = state;
        int acc = 13632869;
        int mask = Integer.reverse(work) ^ 13632869;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int k = (int) Double.doubleToLongBits(input[i]);
            int shifted = mask + (work << (acc & 31) ^ (mask ^ mask));
            acc += (shifted | shifted) ^ shifted & 768 ^ shifted >> (work & 31);
            mask = shifted ^ acc + acc;
            int pass = 3;

            // Runs three passes, with pass testing 3, 2 and 1 before decrementing.
            while (pass-- > 0) {
                if ((Integer.reverseBytes(state) ^ mask) <= acc) {
                    work ^= (acc + k) * 387;
                } else {
                    acc ^= (acc | acc) ^ acc & 773;
                }
            }

            // The factor lies in 1..128 and the divisor is at least 1. Signs, zeros, infinities
            // and NaN therefore pass through unchanged in kind.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 28) ^ work ^ mask) & 127) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int. work, acc and mask carry forward, so each output
     * depends on all earlier inputs.
     */
    public int[] mixIntArray(int[] values) {
        int work = state;
        int acc = 13633680;
        int mask = Integer.bitCount(work) ^ 13633680;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int k = values[i];
            // The input's low five bits serve as the rotation and shift amount in this step.
            int shift = k & 31;
            int base = mask - (Integer.rotateLeft(work, shift) - (acc + acc) * 929);
            int delta = work - state;
            work = Integer.rotateRight(acc, work & 31) + delta;
            int mixed = base + (acc >> (acc & 31) ^ acc - state);

            for (int pass = 0; pass < 2; pass++) {
                // ORing work with itself gives work, so the test compares work with the bits
                // masked by the constant removed against work itself.
                if (((work | work) ^ work & 598) >= work) {
                    mixed ^= mixed >>> shift;
                } else {
                    int spin = mixed & 31;
                    acc = Integer.rotateRight(work, spin) + Integer.rotateRight(mixed, spin);
                }
            }

            acc -= (acc | k) ^ acc & 846;
            // mixed XOR mixed is zero, so mask becomes mixed plus (k XOR work).
            mask = mixed + ((k ^ work) + (mixed ^ mixed));
            out[i] = Integer.rotateLeft(acc, 6) ^ work ^ mask;
        }

        return out;
    }

    /**
     * Counts up to 32 keys after trimming each and appending a hex suffix, in first-seen order. A
     * null key counts as the empty string.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int work = state;
        int acc = 13633593;
        int mask = Integer.reverse(work) ^ 13633593;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            // The hash comes from the untrimmed key. " a" and "a" therefore share a text part but
            // feed different values into the mix.
            int hash = keys[i] == null ? 0 : keys[i].hashCode();
            int base = (mask + acc) * 391;
            int fieldState = state;
            int shifted = base - (work >>> (fieldState & 31));
            int mixed = shifted ^ work * shifted;
            int folded = mixed ^ (Integer.highestOneBit(fieldState) ^ mixed) + mixed * acc;

            // Chooses the update from folded's popcount XOR work. The first branch mixes the hash
            // into work, and the second mixes it into mask.
            if ((Integer.bitCount(folded) ^ work) < 24) {
                work ^= (work ^ folded) - (hash ^ work);
                mask = folded - (folded >> (acc & 31));
            } else {
                mask = folded + (hash + folded ^ Integer.rotateLeft(work, state & 31));
            }

            // acc XOR (acc XOR mask) equals mask, so acc simply takes mask's value.
            acc ^= acc ^ mask;
            // The suffix is 0..1f in hex, so the same key can land in different entries. Different
            // keys can also merge, since "a" with suffix 11 and "a1" with suffix 1 both give
            // "a11".
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) - mask ^ work) & 31);
            // An unseen key starts at 1 and a seen key increments its count. LinkedHashMap keeps
            // the first-seen order.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }

        return counts;
    }

    /**
     * Scales each of up to 32 doubles. The input's low bits enter work and mask before the passes.
     */
    public double[] mixDoubles(double[] input) {
        int work = state;
        int acc = 13633376;
        int mask = Integer.bitCount(work) ^ 13633376;
        double[] out = new double[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int k = (int) Double.doubleToLongBits(input[i]);
            int mixed = acc * work ^ (mask ^ acc);
            acc = mixed ^ work * mixed;
            work -= (work + k) * 25;
            mask ^= k * mask - acc * mask;

            // Four passes with remaining going 3, 2, 1, 0. The first branch fires only when (work
            // + acc) * 151 exactly equals mask.
            for (int pass = 4; pass > 0; pass--) {
                int remaining = pass - 1;
                if ((work + acc) * 151 == mask) {
                    mask -= Integer.reverseBytes(state) ^ acc;
                } else {
                    acc ^= mask ^ remaining ^ Integer.rotateRight(mask, acc & 31);
                }
            }

            // The factor is in 1..128 and the divisor at least 1, so the result keeps the input's
            // sign.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 25) - mask ^ work) & 127) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    /**
     * Returns the last index in the first 32 whose derived value equals the target, or -1 if none
     * does or the array is null.
     */
    public int indexOfMatch(int[] input, int value) {
        int mask = state ^ value;
        int shift = 13633505 ^ Integer.reverse(mask);
        int count = input == null ? 0 : Math.min(input.length, 32);
        int match = -1;

        for (int i = 0; i < count; i++) {
            int k = input[i];
            mask -= shift + shift - (state ^ shift);
            int w = (shift | shift) ^ shift & 167;
            int round = 4;

            do {
                // w - mask equals w exactly when mask is zero.
                if (w - mask == w) {
                    shift -= (shift >> (w & 31)) - (shift - w);
                } else {
                    w += w - shift - (state + mask);
                }
            } while (--round > 0);

            // match is overwritten on each hit, so later hits win. With hits at 2 and 5, the
            // result is 5.
            if ((Integer.rotateLeft((w + state) * 557, 5) ^ mask ^ shift) == value) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one long. Null rows are skipped, and each row
     * is read right to left.
     */
    public long foldMatrix(int[][] matrix) {
        int work = state;
        int acc = 13633602;
        int mask = Integer.bitCount(work) ^ 13633602;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);

                for (int j = 0; j < cols; j++) {
                    // The index runs from cols - 1 down to 0, so a 20-column row is read from
                    // index 15 down to index 0.
                    int k = matrix[i][cols - 1 - j];
                    int base = mask ^ ((acc | k) ^ acc & 789);
                    int product = work ^ base * acc;
                    int routine = product & 252 ^ (product | acc) ^ ((base | acc) ^ base & 425);

                    // Four rounds; each pass reads base before the add below changes it.
                    for (int round = 4; round > 0; round--) {
                        routine ^= base ^ routine ^ base + acc;
                        base += Integer.lowestOneBit(base) ^ acc;
                    }

                    mask = Integer.rotateRight(routine, routine & 31) - (base - routine);
                    work = routine + ((routine ^ k) + (routine + k));

                    // The small-sum branch rewrites acc and mask. The other branch sets work to
                    // mask minus the element.
                    if (mask + acc < 24) {
                        acc = (acc | mask) ^ acc & 200;
                        mask = acc ^ mask ^ mask;
                    } else {
                        work = mask - k;
                    }
                }
            }
        }

        // Packs the rotated acc plus mask XOR work into the upper 32 bits, and acc, unsigned, into
        // the lower 32.
        return (long) (Integer.rotateLeft(acc, 16) + mask ^ work) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Keeps a running total of packed 64-bit words, one per input up to 32, and subtracts each
     * word from it.
     */
    public long[] accumulateMix(int[] input) {
        int work = state;
        int acc = 13633220;
        int mask = Integer.reverse(work) ^ 13633220;
        long[] out = new long[input == null ? 0 : Math.min(input.length, 32)];
        long value = 0L;

        for (int i = 0; i < out.length; i++) {
            int k = input[i];
            int shift = mask - (Integer.rotateLeft(mask, mask & 31) + acc * k);

            // The low two bits of work times shift pick the case. Values 2 and 3 both take the
            // default, which folds the bit-reversed input into acc.
            switch (work * shift & 3) {
                case 0:
                    shift ^= (shift + acc) * 375 ^ (acc ^ work);
                    break;
                case 1:
                    acc += shift + k - (state ^ shift);
                    break;
                default:
                    acc -= Integer.reverse(k) ^ acc;
                    break;
            }

            int mixed = shift - (k + shift);
            // The pair gives the two passes different inputs: the first uses work - acc and the
            // second state + work.
            int[] pair = {work - acc, state + work};

            for (int pass = 0; pass < 2; pass++) {
                mixed ^= pair[pass] + acc ^ (Integer.reverse(acc) ^ work);
            }

            mask = mixed - (acc - work);
            work ^= state ^ mask ^ acc - mask;
            // The word has the mixed int in the upper half and acc unsigned in the lower.
            // Subtraction wraps modulo 2^64.
            value -= (long) (Integer.rotateLeft(acc, 10) - mask ^ work) << 32 ^ acc & 0xffffffffL;
            out[i] = value;
        }

        return out;
    }

    /**
     * Passes the value through a fresh Scrambler's mixSingle, then mixes that result with state
     * and picks one of four final updates.
     */
    public int mixValue(int value) {
        int scrambled = new Scrambler().mixSingle(value);
        int mask = state ^ scrambled;
        int mixed = Integer.bitCount(mask) ^ 13633508;
        int base = mask - ((mixed << (scrambled & 31)) - (mask ^ mixed));
        int offset = 13633508 - ((Integer.bitCount(state) ^ base) + (Integer.reverseBytes(base) ^ 13633508));
        int flip = base + (state ^ offset);
        int spread = offset + (Integer.bitCount(scrambled) ^ mixed);

        // The low two bits choose among four updates. The default covers value 3.
        switch ((Integer.reverse(scrambled) ^ mixed) & 3) {
            case 0:
                flip = mixed - flip;
                break;
            case 1:
                spread -= (mixed + mixed) * 143 ^ ((spread | mixed) ^ spread & 132);
                break;
            case 2:
                flip -= (flip + spread) * 795;
                break;
            default:
                spread -= Integer.rotateLeft(mixed, state & 31) - (spread + spread) * 791;
                break;
        }

        // Addition binds before XOR, so the rotated spread plus mixed is XORed with flip.
        return Integer.rotateLeft(spread, 7) + mixed ^ flip;
    }

    /**
     * Counts up to 32 trimmed keys with a hex suffix appended, in first-seen order. Null keys
     * count as the empty string.
     */
    public Map<String, Integer> countHashes(String[] keys) {
        int work = state;
        int acc = 13633028;
        int mask = Integer.reverse(work) ^ 13633028;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int hash = keys[i] == null ? 0 : keys[i].hashCode();
            int[] values = new int[3];
            // The hash enters through its popcount here and directly in the mask update that
            // follows.
            int base = work + (Integer.bitCount(hash) ^ acc);
            mask += (mask >> (state & 31)) + (hash ^ base);

            values[0] = (acc | acc) ^ acc & 679;
            values[1] = base * mask;
            values[2] = Integer.lowestOneBit(base) ^ acc;

            // Folds each of the three table entries into mask in order. Each step uses the
            // previous mask, so order matters.
            for (int pass = 0; pass < 3; pass++) {
                mask = (Integer.lowestOneBit(values[pass]) ^ base) - (mask ^ acc);
            }

            work = base - mask;
            acc = (acc >> (state & 31)) - (work - mask);
            // The suffix is 0..1f, so one key can appear under several entries and distinct keys
            // can merge.
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ work ^ mask) & 31);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }

        return counts;
    }

    /**
     * Derives up to 32 ints from the input, then selection-sorts them ascending, or descending
     * when the flag is set.
     */
    public int[] selectSort(int[] input, boolean descending) {
        int work = state;
        int acc = 13633183;
        int mask = Integer.bitCount(work) ^ 13633183;
        int[] values = new int[input == null ? 0 : Math.min(input.length, 32)];

        for (int pass = 0; pass < values.length; pass++) {
            int k = input[pass];
            // work absorbs each input, so later derived values depend on all earlier inputs.
            work += (k + work) * 161 ^ Integer.rotateRight(work, k & 31);
            int offset = acc - (((work | acc) ^ work & 151) - (mask ^ mask));

            if ((work ^ work) <= 7) {
                int rotated = offset + (Integer.rotateRight(offset, state & 31) - (work + work) * 381);
                acc = rotated - Integer.rotateLeft(rotated, work & 31);
            } else {
                acc = ((offset | mask) ^ mask & 53) + Integer.rotateRight(mask, work & 31);
            }

            mask ^= acc * mask;
            int round = 4;

            // Runs four times, with each product built from the previous acc.
            do {
                int product = (acc + work) * 519;
                acc = product + (Integer.reverseBytes(state) ^ product);
            } while (--round > 0);

            values[pass] = Integer.rotateLeft(acc, 24) ^ work ^ mask;
        }

        // For each position, finds the smallest remaining entry, or the largest when descending,
        // and swaps it in. Example ascending [3,1,2]: i=0 picks index 1 giving [1,3,2], then i=1
        // picks index 2 giving [1,2,3].
        for (int i = 0; i < values.length; i++) {
            int minIndex = i;

            for (int j = i + 1; j < values.length; j++) {
                boolean shouldSwap = descending ? values[j] > values[minIndex] : values[j] < values[minIndex];
                if (shouldSwap) {
                    minIndex = j;
                }
            }

            int temp = values[i];
            values[i] = values[minIndex];
            values[minIndex] = temp;
        }

        return values;
    }

    /**
     * Keeps a running total of packed 64-bit words, one per input up to 32. Each out entry holds
     * the total so far.
     */
    public long[] cumulativeLongs(int[] input) {
        int work = state;
        int acc = 13633666;
        int mask = Integer.reverseBytes(work) ^ 13633666;
        long[] out = new long[input == null ? 0 : Math.min(input.length, 32)];
        long value = 0L;

        for (int i = 0; i < out.length; i++) {
            int k = input[i];
            // Subtracts mask shifted left by acc's low five bits, so a zero mask stays zero.
            mask -= mask << (acc & 31);

            for (int round = 0; round < 3; round++) {
                work ^= (mask + work) * 561;
            }

            for (int round = 0; round < 4; round++) {
            }

            // The input enters as a rotation amount and in bit-reversed form.
            acc = Integer.rotateLeft(mask, k & 31) - (Integer.reverse(k) ^ work);
            // Adds the word with the mixed int in the upper half and acc unsigned in the lower.
            // The total wraps modulo 2^64.
            value += (long) (Integer.rotateLeft(acc, 6) + mask ^ work) << 32 ^ acc & 0xffffffffL;
            out[i] = value;
        }

        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int, with work, acc and mask carried between elements.
     */
    public int[] mixWithState(int[] arr) {
        int work = state;
        int acc = 13633492;
        int mask = Integer.bitCount(work) ^ 13633492;
        int[] res = new int[arr == null ? 0 : Math.min(arr.length, 32)];

        for (int i = 0; i < res.length; i++) {
            int x = arr[i];
            int base = acc ^ Integer.lowestOneBit(state);
            int merged = work | x;
            acc = base - (work & 907 ^ merged);
            int fieldState = state;
            // The low two bits choose the update. Case 1 resets work to zero, since mask - mask is
            // 0.
            switch ((acc ^ fieldState) & 3) {
                case 0:
                    mask = mask & 917 ^ (mask | acc);
                    break;
                case 1:
                    work = mask - mask;
                    break;
                case 2:
                    work = (work & 392 ^ merged) + (Integer.highestOneBit(work) ^ acc);
                    break;
                case 3:
                    work ^= mask * acc;
                    break;
                default:
                    work += mask - fieldState;
                    break;
            }
            // Every element flips work by its bit-reversed value, whichever case ran.
            work ^= Integer.reverse(x);
            mask = ((mask | acc) ^ acc & 253 ^ (acc ^ work)) + ((Integer.highestOneBit(state) ^ work) + (work + acc)) + x * acc;
            res[i] = Integer.rotateLeft(acc, 20) ^ work ^ mask;
        }

        return res;
    }

    /**
     * Encodes up to 64 characters into a string of the same length. A null input gives the empty
     * string.
     */
    public String encodeChars(String arr) {
        int work = state;
        Integer.reverseBytes(work);
        if (arr == null) {
            arr = "";
        }
        int count = Math.min(arr.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 13632901;

        for (int i = 0; i < count; i++) {
            int[] pair = new int[2];
            char ch = arr.charAt(i);
            // Shifting work by its own low five bits means the shift amount changes as work
            // changes.
            int base = (state + work) * 703 - (work << (work & 31));
            int mixed = work ^ base ^ base;
            int product = (mixed + ch) * 531;
            pair[0] = product + acc;
            pair[1] = (acc | ch) ^ acc & 110;
            for (int j = 0; j < 2; j++) {
                acc = pair[j] + product + Integer.rotateRight(mixed, product & 31);
            }
            // Both folded and work take the character, so each output character depends on all
            // earlier ones.
            int folded = mixed * ch ^ (Integer.bitCount(mixed) ^ mixed);
            work = (Integer.rotateLeft(folded, ch & 31) ^ (folded + folded) * 523) + folded;
            // maps each step into the printable range 32..95
            sb.append((char) (((work ^ Integer.rotateLeft(acc, 30) + mixed) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits the reversed first 64 characters into pieces. Concatenating the pieces gives that
     * reversed text, so "abc" with no split yields ["cba"].
     */
    public List<String> splitChunks(String arr) {
        int work = state;
        int acc = 13632919;
        int mask = Integer.bitCount(work) ^ 13632919;
        if (arr == null) {
            arr = "";
        }
        int count = Math.min(arr.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        // walks the first 64 characters from last to first
        for (int i = 0; i < count; i++) {
            char x = arr.charAt(count - 1 - i);
            int round = 4;
            // Four rounds with round going 4, 3, 2, 1. mask gains state each round, and work mixes
            // in the byte-reversed round number.
            do {
                mask += state;
                work += (Integer.reverseBytes(round) ^ mask) - work * round;
            } while (--round > 0);
            acc ^= (mask | acc) ^ mask & 111;
            int mixed = work - (Integer.rotateRight(work, x & 31) ^ (work + mask) * 177);
            for (int pass = 3; pass > 0; pass--) {
                int remaining = pass - 1;
                acc ^= mask;
                mixed ^= Integer.rotateRight(mask, mask & 31) - (mixed + remaining) * 261;
            }
            int rotated = Integer.rotateRight(mixed, mask & 31) ^ acc >> (state & 31);
            work = rotated + (Integer.reverseBytes(mask) ^ mask ^ mask << (rotated & 31));
            cur.append(x);
            // A piece ends when the low two bits of the mixed value are zero. The character is
            // appended first, so no piece is empty.
            if (((Integer.rotateLeft(acc, 2) - mask ^ work) & 3) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) chunks.add(cur.toString());

        return chunks;
    }

    /**
     * Mixes one int with state, picks one of four updates from the low two bits, and combines a
     * product and difference into the result.
     */
    public int mixScalar(int value) {
        int acc = state ^ value;
        int bits = Integer.bitCount(acc);
        int base = 13633126;
        int mask = bits ^ 13633126 ^ Integer.rotateRight(13633126, acc & 31);
        int work = state;
        switch ((acc ^ work) & 3) {
            case 0:
                base = 13633126 - (Integer.rotateRight(13633126, 6) - Integer.rotateLeft(13633126, mask & 31));
                break;
            case 1: {
                acc -= 13633126;
                int delta = work + 13633126;
                acc ^= delta;
                break;
            }
            case 2:
                base = 13633126 ^ work + 13633126;
                break;
            case 3: {
                // Case 3 XORs acc with acc minus the input.
                int delta = acc - value;
                acc ^= delta;
                break;
            }
            default:
                base = Integer.reverseBytes(work) ^ acc;
                break;
        }
        int k = mask + (acc ^ acc);
        int rotated = acc - Integer.rotateRight(acc, k & 31);
        int product = base * k + (k ^ k);
        int diff = k - (product + product);
        int res;
        // When taken, res is product XOR product, which is zero, so the result is just the rotated
        // product plus diff.
        if (diff - rotated > product) {
            Integer.lowestOneBit(value);
            res = product ^ product;
        } else {
            res = value * diff - Integer.rotateLeft(diff, rotated & 31) + rotated;
        }
        // Addition binds before XOR, so res is XORed with the rotated product plus diff.
        return res ^ Integer.rotateLeft(product, 14) + diff;
    }

    /**
     * Builds a three-bucket histogram over the first 64 characters. Each character adds a weight
     * of 1 to 4, so the total lies between the count and four times the count. A null string gives
     * all zeros.
     */
    public int[] histogramBuckets(String arr) {
        int work = state;
        int acc = 13633719;
        int mask = Integer.reverse(work) ^ 13633719;
        if (arr == null) {
            arr = "";
        }
        int count = Math.min(arr.length(), 64);
        int[] h = new int[3];

        for (int i = 0; i < count; i++) {
            // The character enters only as a shift count from its low five bits.
            mask += (work >> (arr.charAt(i) & 31)) + (acc + acc) * 235;
            int mixed = work ^ work - work;
            for (int pass = 3; pass > 0; pass--) {
                int remaining = pass - 1;
                // remaining goes 2, 1, 0. The test fails only when subtracting remaining wraps
                // mask below Integer.MIN_VALUE.
                if (mask - remaining <= mask) {
                    int folded = acc ^ mixed;
                    acc = folded + folded;
                } else {
                    mixed += (mixed | acc) ^ mixed & 190;
                }
            }
            int base = mixed + Integer.rotateLeft(mask, mask & 31);
            int spread = base + ((Integer.lowestOneBit(mask) ^ base) + (acc + base) * 329);
            work = spread + ((spread ^ mask) + (acc - mask));
            // Clearing the sign bit keeps the index in 0..2. Example: -1 becomes 2147483647, and
            // 2147483647 % 3 is 1.
            h[((Integer.rotateLeft(acc, 23) + mask ^ work) & 0x7fffffff) % 3] += (mask & 3) + 1;
        }

        return h;
    }

    /**
     * Splits the first 64 characters into an array of pieces whose concatenation gives them back.
     * Null becomes the empty string.
     */
    public String[] splitByMask(String arr) {
        int work = state;
        int acc = 13633651;
        int mask = Integer.reverseBytes(work) ^ 13633651;
        if (arr == null) {
            arr = "";
        }
        int count = Math.min(arr.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char x = arr.charAt(i);
            for (int pass = 4; pass > 0; pass--) {
                int remaining = pass - 1;
                // work XOR work is zero, so this tests whether acc is nonzero.
                if ((work ^ work) != acc) {
                    acc -= work * acc;
                } else {
                    acc ^= Integer.rotateLeft(work, remaining & 31) ^ work * remaining;
                }
            }
            acc = acc + (work & 562 ^ (work | x) ^ Integer.rotateRight(acc, work & 31)) ^ mask + x;
            int sum = acc + mask;
            int low;
            // acc - acc is zero, so this branch runs when sum is positive.
            if (acc - acc < sum) {
                mask += sum >>> (mask & 31);
                sum |= acc;
                low = acc & 443;
            } else {
                low = (acc | x) ^ acc & 680;
            }
            work = sum ^ low;
            cur.append(x);
            // A piece ends when the low three bits of the mixed value are zero.
            if (((Integer.rotateLeft(acc, 16) - mask ^ work) & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Walks up to 32 ints and groups each, XORed with the mask at that step, under a bucket 0..14
     * keyed in first-seen order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int work = state;
        int acc = 13633076;
        int mask = Integer.reverse(work) ^ 13633076;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        // walks the input from last to first
        for (int i = 0; i < count; i++) {
            int v = arr[count - 1 - i];
            int base = work + acc * work;
            work = base ^ mask + base;
            for (int pass = 0; pass < 2; pass++) {
                if ((work + acc) * 829 <= mask) {
                    acc += mask + work;
                } else {
                    work ^= ((work | mask) ^ work & 141) + (Integer.bitCount(pass) ^ mask);
                }
            }
            for (int pass = 3; pass > 0; pass--) {
                // Shifting mask left by state's low five bits before comparing means the test
                // depends on state as well as mask.
                if (mask << (state & 31) < 14) {
                    mask ^= (mask + work) * 367 - mask * acc;
                } else {
                    acc ^= mask - acc;
                }
            }
            mask ^= Integer.reverse(state);
            int mixed = mask ^ work;
            int folded = acc - (work + acc - mixed);
            acc = folded ^ (Integer.highestOneBit(work) ^ folded ^ mixed);
            // Clearing the sign bit keeps the bucket in 0..14. Example: -1 becomes 2147483647,
            // which leaves 7 modulo 15.
            int bucket = ((Integer.rotateLeft(acc, 14) - mask ^ work) & 0x7fffffff) % 15;
            List<Integer> g = groups.get(bucket);
            if (g == null) {
                g = new ArrayList<>();
                groups.put(bucket, g);
            }

            // The stored value is the element XORed with the current mask, not the element itself.
            // Lists are filled in visit order, which is last input first.
            g.add(v ^ mask);
        }

        return groups;
    }

    /**
     * Mixes one int with state. The comparison picks whether acc or mask is rebuilt, and the
     * result comes from mask, acc and state.
     */
    public int mixOnce(int value) {
        int mask = state ^ value;
        int acc = Integer.reverseBytes(mask) ^ 13633213;
        if ((Integer.highestOneBit(mask) ^ acc) > value) {
            int mixed = acc + (state + 13633213 ^ Integer.rotateRight(mask, acc & 31));
            acc = mixed ^ mixed * value - (13633213 << (mixed & 31));
        } else {
            mask = (acc + value) * 555;
        }
        int folded = 13633213 ^ acc;
        int tmp = mask - ((acc >>> (value & 31)) - folded);
        int spread = folded ^ acc - state;
        // Subtraction binds before XOR, so tmp is XORed with the rotated constant minus spread.
        return tmp ^ Integer.rotateLeft(13633213, 15) - spread;
    }

    /**
     * Mixes a, b and state into mixed and spread. It then returns the gcd of the offset magnitudes
     * XORed with those words.
     */
    public long mixPairLong(int a, int b) {
        int tmp = a ^ b ^ state;
        int pop = Integer.bitCount(tmp);
        int base = 13633300;
        int mask = pop ^ 13633300;
        // The first branch rebuilds mask from a. The other rebuilds base from tmp and a second
        // constant.
        if (mask + tmp <= a) {
            int shifted = mask ^ a ^ mask;
            mask = (13633300 >> (shifted & 31)) - shifted * a;
        } else {
            base = 13633028 ^ (tmp | 13633300);
        }
        int mixed = (base + mask) * 723 - (base + a);
        int spread = base - (Integer.rotateRight(mask, mixed & 31) + (base + base) * 729);
        for (int pass = 0; pass < 2; pass++) {
            mixed -= mask + mask ^ (spread + mixed) * 277;
        }
        int extra = (spread + mixed) * 931 + (mixed - mask);
        // Widening before Math.abs handles Integer.MIN_VALUE, and the 0..255 offset plus 1 keeps
        // both operands at least 1.
        long x = Math.abs((long) a) + (mixed & 255) + 1L;
        long y = Math.abs((long) b) + (spread & 255) + 1L;
        // Euclid's algorithm on the two offsets, folded with the mix
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The gcd is returned XORed with an int fold, which is sign-extended to long.
                return prev ^ (mixed ^ Integer.rotateLeft(spread, 9) ^ extra);
            }
            y = prev % x;
        }
    }

    /**
     * Returns the last index in the first 32 whose derived value equals the target, or -1 if none
     * does or the array is null.
     */
    public int findIndex(int[] arr, int target) {
        int mask = state ^ target;
        int acc = 13633117;
        int shift = Integer.reverseBytes(mask) ^ 13633117;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int id = -1;
        for (int i = 0; i < count; i++) {
            int k = arr[i];
            for (int round = 0; round < 4; round++) {
                acc = Integer.reverse(acc) ^ mask;
            }
            // The element enters the mix here and in the mask update below. mask carries forward,
            // so later matches depend on earlier elements.
            int mixed = (mask - (acc * k + (acc + k)) + acc) * 259 + ((acc | k) ^ acc & 684);
            mask = mixed + ((acc >>> (shift & 31)) + (k + mixed) * 283) + (Integer.lowestOneBit(acc) ^ acc);
            // id is overwritten on every hit, so the latest matching index wins.
            if ((Integer.rotateLeft(acc, 7) + shift ^ mask) == target) id = i;
        }

        return id;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor. The input's low bits pick one of four
     * updates and feed several of them.
     */
    public double[] transformScaled(double[] arr) {
        int work = state;
        int acc = 13633244;
        int mask = Integer.reverse(work) ^ 13633244;
        double[] res = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int k = 0; k < res.length; k++) {
            int bits = (int) Double.doubleToLongBits(arr[k]);
            int merged = mask | bits;
            switch ((mask & 953 ^ merged) & 3) {
                case 0:
                    mask -= acc + work ^ (work ^ bits);
                    break;
                case 1:
                    work ^= mask - bits;
                    break;
                case 2:
                    mask = (Integer.highestOneBit(work) ^ work) + (work ^ bits);
                    break;
                default:
                    acc ^= merged ^ mask & 178;
                    break;
            }
            // Adding acc leaves mask unchanged only when acc is zero, so this branch runs for any
            // nonzero acc.
            if (mask + acc != mask) {
                work ^= Integer.highestOneBit(mask);
                mask -= acc << (state & 31);
            } else {
                acc = (acc + acc) * 759;
            }
            int fieldState = state;
            // work XOR work is zero, so work becomes (work + state) * 449.
            work = work ^ work ^ (work + fieldState) * 449;
            int rotated = mask + (Integer.rotateLeft(work, fieldState & 31) + (Integer.lowestOneBit(acc) ^ work));
            Integer.rotateRight(work, bits & 31);
            mask = rotated ^ rotated + rotated;
            acc = Integer.reverse(work) ^ work ^ Integer.rotateRight(mask, work & 31);
            // The factor lies in 1..128 and the divisor is at least 1, so the sign of each input
            // carries through.
            res[k] = arr[k] * (((Integer.rotateLeft(acc, 11) + mask ^ work) & 127) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return res;
    }

    /**
     * Scales each of up to 32 doubles. The input's low 32 bits enter only through the product with
     * base.
     */
    public double[] scaleByState(double[] arr) {
        int work = state;
        int acc = 13633738;
        int mask = Integer.bitCount(work) ^ 13633738;
        double[] res = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int k = 0; k < res.length; k++) {
            int bits = (int) Double.doubleToLongBits(arr[k]);
            // Subtraction binds before AND, so the low two bits of acc - work choose. Values 2 and
            // 3 take the default.
            switch (acc - work & 3) {
                case 0:
                    mask -= acc + acc;
                    break;
                case 1:
                    mask -= (state | mask) ^ mask & 163;
                    break;
                default:
                    work += (state ^ acc) - (work >>> (work & 31));
                    break;
            }
            int shifted = acc - (work >>> (mask & 31));
            int mirrored = work ^ Integer.reverse(work);
            int fieldState = state;
            int base = mirrored - (shifted - fieldState);
            acc = shifted ^ bits * base;
            work = base + (((acc | mask) ^ acc & 448) - (mask << (fieldState & 31)));
            // The factor is in 1..128 and the divisor at least 1, so the result keeps the input's
            // sign.
            res[k] = arr[k] * (((Integer.rotateLeft(acc, 23) - mask ^ work) & 127) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return res;
    }

    /**
     * Mixes a, b and state through rotations and bit reversals into one int.
     */
    public int mixTwo(int a, int b) {
        int x = a ^ b ^ state;
        int p = Integer.reverse(x) ^ 13633542;
        int base = 13633542 + (Integer.lowestOneBit(x) ^ p);
        Integer.reverse(x);
        int shift = x & 31;
        Integer.highestOneBit(x);
        int k = 3;
        // Each of the three rounds rotates x by the low five bits of the previous p.
        for (int i = 0; i < 3; i++) {
            p = Integer.rotateLeft(x, p & 31);
        }
        int t = Integer.rotateLeft(p, shift) - (base + x);
        int acc = x ^ (Integer.lowestOneBit(x) ^ t);
        // Runs with k 3, 2, 1, folding t into p and subtracting the bit-reversed k XOR t from acc.
        do {
            p ^= t;
            acc -= Integer.reverse(k) ^ t;
        } while (--k > 0);
        // Subtraction binds before XOR, so the last term is p minus p shifted by its own low five
        // bits.
        return acc ^ Integer.rotateLeft(t, 28) ^ p - (p << (p & 31));
    }

    /**
     * Mixes a, b and state into acc and offset. It then returns the gcd of the offset magnitudes
     * folded with those words.
     */
    public long combineLongs(int a, int b) {
        int x = a ^ b ^ state;
        int t = Integer.reverse(x) ^ 13633468;
        int k = 3;
        int round = 3;
        do {
            int fieldState = state;
            int mixed = x ^ ((t | fieldState) ^ t & 569 ^ (x + a) * 493);
            x = mixed ^ (13633468 ^ mixed) + (fieldState + t) * 603;
        } while (--round > 0);
        int acc = x - (x - a - (x + a) * 299);
        // The test sees k at 3, 2 and 1, so the body runs three times.
        while (k-- > 0) {
            int fieldState = state;
            if (t >> (fieldState & 31) < acc) {
                t -= fieldState * acc;
            } else {
                acc ^= t >> 28;
            }
        }
        int work = state;
        int offset = 27266936 + work;
        int folded = t ^ work + offset;
        // Widening before Math.abs handles Integer.MIN_VALUE, and each offset keeps its operand at
        // least 1 for the remainder step.
        long left = Math.abs((long) a) + (acc & 255) + 1L;
        long right = Math.abs((long) b) + (offset & 255) + 1L;
        // Euclid's algorithm on the two offsets, folded with the mix
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Addition binds before XOR, so acc is XORed with the rotated offset plus folded,
                // and the int result is sign-extended.
                return prev ^ (acc ^ Integer.rotateLeft(offset, 11) + folded);
            }
            right = prev % left;
        }
    }

    /**
     * Splits the first 64 characters into an array of pieces whose concatenation gives them back.
     * Null becomes the empty string.
     */
    public String[] splitOnMask(String arr) {
        int work = state;
        int acc = 13633792;
        int mask = Integer.reverseBytes(work) ^ 13633792;
        if (arr == null) {
            arr = "";
        }
        int count = Math.min(arr.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char x = arr.charAt(i);
            int mixed = acc - (Integer.bitCount(state) ^ work);
            mask -= work * mask + (mixed + mixed);
            for (int pass = 3; pass > 0; pass--) {
                // The character multiplies mixed on each of the three passes, and each pass shifts
                // work by mixed's new low bits.
                mixed ^= mixed * x;
                work -= work << (mixed & 31);
            }
            int sum = mixed + mask;
            int total = sum + x;
            // Four identical subtractions take 4 * (state + sum) * 843 from mask, with wrapping.
            for (int round = 0; round < 4; round++) {
                mask -= (state + sum) * 843;
            }
            acc = sum - total * 311;
            cur.append(x);
            // A piece ends when bit 2 of the mixed value is clear. The character is appended
            // first, so no piece is empty.
            if (((Integer.rotateLeft(acc, 9) - mask ^ work) & 4) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());

        return parts.toArray(new String[parts.size()]);
    }
}
