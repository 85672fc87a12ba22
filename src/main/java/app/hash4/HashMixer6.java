/*
 * Turns integer arrays, doubles, strings, string maps and small matrices into mixed values, bucket
 * maps, split strings or match indices, driven by the mutable seed field. Each method starts its
 * working registers from seed and fixed constants, then walks its input once, forwards or from the
 * end, updating those registers for each element. The output is read off the registers, per
 * element or once at the end. The methods keep their registers local and only read seed, so seed
 * is the one piece of state they share. Null inputs act as empty, and most methods stop after 32
 * elements, 64 characters or rounds, or 16 by 16 matrix cells.
 */
package app.hash4;

import app.hash55.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 */
public final class HashMixer6 {
    public final long salt = 619867577L;
    /**
     * Every method reads this as a mixing input; it is public and non-final, so assigning a new
     * value changes the results of all later calls.
     */
    public int seed = 950669;

    /**
     * Returns one long per input element, at most 32, each the running total after subtracting
     * that element's packed value; result[i] therefore depends on elements 0..i, and long overflow
     * wraps silently.
     */
    public long[] accumulateLongs(int[] values) {
        // Each call restarts from seed and fixed constants, so the same seed and input give the
        // same array on every call.
        int reversed = Integer.reverse(seed);
        int state = 619868010;
        int key = reversed ^ 0x24f26f6a;
        // Null gives a zero-length result rather than an exception; inputs longer than 32 are
        // truncated, not rejected.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[length];
        long sum = 0L;

        for (int i = 0; i < length; i++) {
            int value = values[i];

            for (int j = 0; j < 3; j++) {
                if (state - state == 6) {
                    state += key * state;
                }
            }

            int base = seed + state;
            int spread = state ^ state * key - (Integer.bitCount(base) ^ base);
            int carry = base + (Integer.bitCount(seed) ^ base);
            int rounds = 4;
            do {
                carry ^= Integer.bitCount(spread) ^ carry ^ (key + carry) * 559;
                spread ^= carry ^ spread;
            } while (--rounds > 0);

            // The state for the next step is rebuilt from this element's bit-reversed value, so
            // the packing below sees the current value while carry still holds the mix of the
            // previous state.
            state = Integer.reverse(value) ^ key;
            // Precedence groups this as sum - ((((long) high) << 32) ^ (state & 0xffffffffL)): the
            // int mix fills the upper 32 bits and state fills the lower 32 unsigned; without the
            // mask a negative state such as -1 would sign-extend and flip every upper bit.
            sum -= (long) (Integer.rotateLeft(state, 1) - key ^ carry) << 32 ^ state & 0xffffffffL;
            result[i] = sum;
        }

        return result;
    }

    /**
     * Groups up to 32 values into at most 16 buckets numbered 0..15, storing each value XORed with
     * the running key rather than the raw value; the LinkedHashMap keeps buckets in the order each
     * number first appears, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] source) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 619868342;
        int key = reversed ^ 0x24f270b6;
        // Null yields an empty map; only the first 32 elements are bucketed.
        int limit = (source == null) ? 0 : Math.min(source.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int index = 0; index < limit; index++) {
            int elem = source[index];

            int branch;
            // The branch depends on the carried state, acc and seed, so the same element can land
            // in a different bucket depending on what came before it.
            if (state - seed <= acc) {
                key += (seed | key) ^ key & 0x2f3;
                branch = Integer.rotateRight(key, acc & 0x1f) + ((key | key) ^ key & 0x1bb);
            } else {
                branch = state - state - (key >> (elem & 0x1f));
            }

            state ^= key;
            key ^= state * state - (branch + branch);
            acc = branch ^ (Integer.reverse(key) ^ key);

            int rounds = 2;
            do {
                int step = state ^ key - key;
                state = step - (((seed | step) ^ step & 0xa8) + (acc + step));
            } while (--rounds > 0);

            // Clearing the sign bit before % 16 keeps the bucket in 0..15; for a mixed value of -5
            // the mask gives 2147483643, and 2147483643 % 16 is 11, whereas -5 % 16 would be -5.
            int hash = ((Integer.rotateLeft(state, 31) + key ^ acc) & 0x7fffffff) % 16;

            // The list is created on first use, so only bucket numbers that received an element
            // appear as keys.
            List<Integer> cell = buckets.get(hash);
            if (cell == null) {
                cell = new ArrayList<>();
                buckets.put(hash, cell);
            }
            // key has already been advanced for this element, so the stored value is masked with
            // the updated key.
            cell.add(elem ^ key);
        }

        return buckets;
    }

    /**
     * Works like bucketByHash but with 13 buckets and a TreeMap, so bucket numbers 0..12 come back
     * in ascending order whatever the input order; each item is stored XORed with the key as
     * updated for that item.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] items) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 619868362;
        int key = reversed ^ 0x24f270ca;
        int len = (items == null) ? 0 : Math.min(items.length, 32);

        Map<Integer, List<Integer>> store = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int item = items[i];

            // The item's low five bits set the shift, as Java itself does for int shifts, so item
            // values above 31 still give a shift in 0..31.
            int base = state + ((state << (item & 0x1f)) - (Integer.lowestOneBit(acc) ^ acc));
            int shift = acc & 0x1f;
            int mixed = base + (key << shift);

            int rounds = 2;
            do {
                if (key >>> (seed & 0x1f) != rounds) {
                    key -= Integer.reverseBytes(mixed) ^ mixed;
                } else {
                    mixed *= acc;
                }
            } while (--rounds > 0);

            state = mixed ^ (acc * seed ^ mixed << (key & 0x1f));

            // (state >> shift) & 3 is 0..3 even when state is negative, so default handles exactly
            // the value 3 and one of the four branches always runs.
            switch (state >> shift & 3) {
                case 0:
                    state ^= (state | state) ^ state & 0x1a7;
                    break;
                case 1:
                    acc = (acc + item) * 431;
                    break;
                case 2:
                    acc += (key ^ acc) + (acc + item);
                    break;
                default:
                    acc <<= seed & 0x1f;
                    break;
            }

            key -= Integer.reverse(item) ^ key;
            // The mask keeps the dividend non-negative, so slot stays in 0..12.
            int slot = ((Integer.rotateLeft(state, 11) ^ acc ^ key) & 0x7fffffff) % 13;

            // Buckets are created lazily; a slot that never receives an item is absent from the
            // map.
            List<Integer> bucket = store.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                store.put(slot, bucket);
            }
            bucket.add(item ^ key);
        }

        return store;
    }

    /**
     * Scales each of up to 32 doubles by a factor drawn from its own bit pattern and the carried
     * registers; the multiplier and divisor are both positive, so each finite non-zero result
     * keeps its input's sign, zero stays zero, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 619868391;
        int key = reversed ^ 0x24f270e7;

        int total = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[total];

        for (int i = 0; i < total; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mix; two doubles that
            // differ only in their upper 32 bits (sign, exponent and high mantissa) give the same
            // part.
            int part = (int) Double.doubleToLongBits(input[i]);

            int r1 = acc + (Integer.rotateLeft(state, acc & 0x1f) ^ ((acc | part) ^ acc & 0x291));
            int r2 = key - ((Integer.lowestOneBit(r1) ^ state) + (state >>> (part & 0x1f)));
            // Signed comparison with a wrapped sum picks whether r1 and r2 get another round or
            // state is pulled back.
            if (r1 + seed > state) {
                r2 = r2 & 0x2fd ^ (r2 | r2) ^ ((r2 | state) ^ r2 & 0x88);
                r1 += r2 * r2 ^ r1 + seed;
            } else {
                state -= state + r1 ^ r1 - state;
            }

            int agg = state + (r1 - seed - (Integer.reverseBytes(part) ^ r1));
            key = r2 ^ (r2 << (seed & 0x1f)) - (r1 + r2);

            // The test compares r1 against seed's byte reversal, so the rarely taken else branch
            // depends on both.
            if ((Integer.reverseBytes(seed) ^ r1) != 21) {
                acc = r1 ^ r1 + agg - (agg + part) * 127;
            } else {
                int filter = (key | key) ^ key & 0x2b9;
                int mixed = (r1 | agg) ^ r1 & 0x1f2;
                acc = r1 + (filter - mixed);
            }

            state = agg - (part * key ^ agg - key);
            // The multiplier is (mix & 0x7f) + 1, so 1..128, and the divisor is |key| + 1 computed
            // in double so Integer.MIN_VALUE cannot overflow; with a masked value of 5 and key -3
            // the output is input * 6 / 4, that is 1.5 * input.
            out[i] = input[i] * (((Integer.rotateLeft(state, 28) - key ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Produces one int per input element, at most 32; a mode drawn from state and seed picks which
     * register to disturb before the shared update, and the registers carry over, so an output can
     * reflect earlier elements.
     */
    public int[] mixInts(int[] input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 619868526;
        int key = reversed ^ 0x24f2716e;
        int span = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[span];

        for (int i = 0; i < span; i++) {
            int val = input[i];
            // & 3 gives 0..3 for any int, so the three labelled cases cover 0..2 and default
            // covers 3.
            int mode = ((state | seed) ^ state & 0x176) & 3;

            switch (mode) {
                case 0:
                    key ^= seed + state + (state >>> (acc & 0x1f));
                    break;
                case 1:
                    acc -= ((key | key) ^ key & 0x3e4) - (key - acc);
                    break;
                case 2:
                    key += key << (acc & 0x1f);
                    break;
                default:
                    key -= Integer.rotateLeft(state, seed & 0x1f) ^ state * val;
                    break;
            }

            int flip = state ^ (Integer.reverseBytes(seed) ^ key ^ (Integer.reverse(state) ^ acc));
            // The arithmetic shift by seed's low five bits keeps flip's sign bit, so a negative
            // flip adds a negative amount to acc.
            acc += flip >> (seed & 0x1f);
            int diff = key - (Integer.reverse(val) ^ flip);
            state = flip + (val * flip ^ (seed ^ diff));
            key = diff - (diff - diff);
            // The output combines the three registers after they have absorbed val, so changing
            // one element changes that output and the state passed on.
            result[i] = Integer.rotateLeft(state, 9) ^ acc ^ key;
        }

        return result;
    }

    /**
     * Uses the same scaling scheme as scaleDoubles, but key starts from the bit count of seed
     * instead of its byte reversal, and a switch on (sum * 309) & 3 picks one register to adjust
     * per element.
     */
    public double[] mixDoubles(double[] source) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 619868237;
        int key = bits ^ 0x24f2704d;
        int size = (source == null) ? 0 : Math.min(source.length, 32);
        double[] buffer = new double[size];

        for (int i = 0; i < size; i++) {
            // Only the low 32 bits of the element's bit pattern enter the mix.
            int part = (int) Double.doubleToLongBits(source[i]);

            state = key - state - Integer.rotateRight(key, state & 0x1f);
            // The shift distance is masked to 0..31 and depends on the element through part.
            int shifted = acc << ((key ^ (Integer.rotateLeft(acc, state & 0x1f) ^ ((key | part) ^ key & 0x26c))) & 0x1f);
            key = shifted + (state * shifted + (shifted - shifted));
            int sum = acc + key;

            // sum * 309 & 3 is (sum * 309) & 3 by precedence, always 0..3, so default handles 3.
            switch (sum * 309 & 3) {
                case 0:
                    state = acc - acc ^ state * key;
                    break;
                case 1:
                    key = state + acc + sum * 153;
                    break;
                case 2:
                    acc ^= Integer.rotateLeft(acc, part & 0x1f);
                    break;
                default:
                    key -= key ^ acc ^ Integer.rotateLeft(acc, seed & 0x1f);
                    break;
            }

            // The multiplier is 1..128 over a divisor |key| + 1 of at least 1, so there is no
            // division by zero; a NaN source element yields NaN.
            buffer[i] = source[i] * (((Integer.rotateLeft(state, 31) ^ acc ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return buffer;
    }

    /**
     * Maps up to 32 ints to as many outputs; an inner two-pass loop rebuilds either key or state
     * depending on a signed shift of state, then a carry branch brings val in.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 619867802;
        int key = reversed ^ 0x24f26e9a;
        int win = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[win];

        for (int i = 0; i < win; i++) {
            int val = values[i];
            int doubled = acc ^ acc + acc;

            for (int j = 0; j < 2; j++) {
                // The shift distance comes from doubled's low five bits; the comparison is signed,
                // so a negative state always takes the first branch.
                if (state >> (doubled & 0x1f) <= 10) {
                    key = state << (key & 0x1f) ^ doubled >>> (seed & 0x1f);
                } else {
                    state = key * key ^ doubled * doubled;
                }
            }

            int carry;
            // Compares against val itself; when (state + state) * 31 equals val the carry skips
            // val and key is not advanced here, so such inputs take a different path.
            if ((state + state) * 31 != val) {
                carry = doubled ^ (doubled ^ key ^ state - val);
                key += (state + carry) * 525;
            } else {
                carry = doubled ^ Integer.rotateLeft(key, key & 0x1f);
            }

            int square = carry - carry * carry;
            key += ((val | state) ^ state & 0x1a8) + state * state;
            int zero = state - state;
            acc = square - (state * square + zero);
            state = zero - (state ^ key);
            // Precedence reads this as (rotateLeft(state, 2) + key) ^ acc.
            out[i] = Integer.rotateLeft(state, 2) + key ^ acc;
        }

        return out;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 if none matches
     * or seq is null or empty; later matches overwrite pos, and only the first 32 elements are
     * checked.
     */
    public int findLastMatch(int[] seq, int target) {
        // target enters the starting registers as well as the final comparison, so the mixing
        // sequence itself differs for each target.
        int temp = this.seed ^ target;
        int reversed = Integer.reverse(temp);
        int key = 619868342;
        int cur = reversed ^ 0x24f270b6;
        int len = (seq == null) ? 0 : Math.min(seq.length, 32);
        int pos = -1;

        for (int i = 0; i < len; i++) {
            int val = seq[i];
            int flag = cur + temp;

            // flag & 3 is 0..3, so default handles 3.
            switch (flag & 3) {
                case 0:
                    cur ^= flag;
                    break;
                case 1:
                    cur += (key + val) * 35 + (Integer.lowestOneBit(key) ^ key);
                    break;
                case 2:
                    key ^= flag * 593;
                    break;
                default:
                    cur = temp - this.seed - (key - this.seed);
                    break;
            }

            int part = temp - cur;
            int mixed = part ^ cur;
            int sum = part + (mixed + key * this.seed);
            int next;
            // Precedence makes the left side (key | val) ^ (key & 0x390); only when that equals
            // sum does cur absorb sum.
            if (((key | val) ^ key & 0x390) == sum) {
                cur += sum ^ this.seed ^ ((key | cur) ^ key & 0x2be);
                next = sum - sum + (sum ^ key);
            } else {
                next = cur ^ this.seed;
            }

            temp = (cur ^ cur) + next;
            key = key - Integer.rotateLeft(key, this.seed & 0x1f) ^ (val + temp) * 493 + (cur << (this.seed & 0x1f));
            // The comparison uses rotateLeft(key, 25) ^ temp ^ cur after all registers have
            // absorbed val.
            if ((Integer.rotateLeft(key, 25) ^ temp ^ cur) == target) {
                pos = i;
            }
        }

        return pos;
    }

    /**
     * Copies every entry of input, with no length cap, into a new LinkedHashMap whose keys are
     * prefix plus original key plus a hex tag, in input's entrySet order; a null input gives an
     * empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefixRaw) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 619867965;
        int key = reversed ^ 0x24f26f3d;
        Map<String, String> out = new LinkedHashMap<>();
        String prefix;

        if (input == null) {
            return out;
        }

        prefix = (prefixRaw == null) ? "" : prefixRaw;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is tagged like
            // that literal string and hashes as it.
            String name = String.valueOf(e.getKey());
            int code = name.hashCode();
            int round = state - (Integer.reverse(acc) ^ key) ^ (Integer.reverseBytes(acc) ^ key);
            int lim = 4;

            // Runs four times, with lim taking 3, 2, 1, 0 inside the body, because the test
            // compares before decrementing.
            while (lim-- > 0) {
                int twist = acc & 0x1f;
                key = round + code - Integer.rotateRight(key, twist);
                round += (acc + lim) * 719 - (key >> twist);
            }

            // state carries to the next entry, so an entry's tag also depends on the entries
            // iterated before it.
            state = round + (acc + acc + (acc >>> (code & 0x1f)));
            // toHexString prints a negative tag as eight hex digits of its two's complement; if
            // two entries produce the same new key, put keeps the later value, and a null value is
            // stored as "null".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 12) - key ^ acc),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Counts up to 32 strings by a tag made of the trimmed string plus a hex suffix of 0..1f,
     * returning tag to count in first-seen order; a null element hashes as 0 and contributes an
     * empty trimmed part.
     */
    public Map<String, Integer> countTrimmedHashes(String[] data) {
        int bits = Integer.bitCount(this.seed);
        int state = 619868492;
        int key = bits ^ 0x24f2714c;
        int block = (data == null ? 0 : Math.min(data.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int index = 0; index < block; index++) {
            String s = data[index];
            // part feeds tagBits below, so the string's content affects only the suffix, while key
            // and state carry across elements.
            int part = (s == null) ? 0 : s.hashCode();
            int count = 1;

            int steps = 1;
            while (steps-- > 0) {
                key -= key << (steps & 0x1f) ^ (state ^ steps);
            }

            Integer.highestOneBit(part);
            int mixed = (seed | key) ^ key & 0x63;
            state -= (state + key) * 349;

            int rounds = 2;
            do {
                key -= seed + state > key ? state * key : Integer.rotateRight(key, state & 0x1f);
            } while (--rounds > 0);

            int tagBits = Integer.rotateLeft(state, mixed & 0x1f) + ((part | mixed) ^ mixed & 0xa);
            String raw = data[index];
            // The suffix is toHexString of a value masked to 0..31, so it is "0" to "1f";
            // different strings can share a tag, as "a1" with suffix "0" and "a" with suffix "10"
            // both give "a10".
            String tag = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 23) + key ^ tagBits) & 0x1f);
            // A repeated tag increments its count; a new tag starts at 1.
            Integer previous = out.get(tag);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(tag, count);
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one long packed from the final registers, with the mix in the
     * upper half and state in the lower half; null or empty input returns the packing of the
     * starting registers.
     */
    public long foldLongs(long[] seq) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 619868480;
        int key = reversed ^ 0x24f27140;
        int len = (seq == null) ? 0 : Math.min(seq.length, 32);

        for (int iter = 0; iter < len; iter++) {
            long val = seq[iter];
            // acc moves by seed, key and state each step, wrapping on overflow.
            acc -= (seed ^ acc) + (key - state);
            int lift = state + (Integer.highestOneBit(key) ^ acc);
            state = lift - (lift - lift + Integer.rotateRight(lift, key & 0x1f)) ^ (Integer.reverseBytes(seed) ^ acc);
            // Four passes, each either resetting key from acc and seed or rotating acc into state,
            // chosen by a signed comparison against the pass number b.
            for (int b = 0; b < 4; b++) {
                if ((state ^ seed) <= b) key = acc + seed;
                else state = Integer.rotateLeft(acc, state & 0x1f);
            }
        }
        // The lower half is state masked to 32 unsigned bits so it does not sign-extend into the
        // upper half.
        return (long) (Integer.rotateLeft(state, 10) + key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values into nine buckets 0..8 in first-seen order; each value is stored XORed
     * with the steps register as updated for that value, and the element's own low five bits set
     * the rotation and the category shift.
     */
    public Map<Integer, List<Integer>> bucketByModNine(int[] sample) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int offset = 619867978;
        int steps = reversed ^ 0x24f26f4a;
        int count = (sample == null) ? 0 : Math.min(sample.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int val = sample[i];
            int local = val & 0x1f;
            int inner = (steps & 0x30a ^ (steps | acc)) - Integer.rotateLeft(acc, local);
            int fold = acc - inner;
            acc ^= fold + fold;
            // category is 0..3; values 2 and 3 share the final branch, which moves offset instead
            // of inner.
            int category = acc >> local & 3;
            if (category == 0) inner -= offset >>> local ^ seed * inner;
            else if (category == 1) inner = (inner + seed) * 907;
            else offset = inner - offset ^ (seed ^ acc);
            // Two identical passes, since acc, seed and offset do not change inside the loop.
            for (int t = 0; t < 2; t++) {
                inner ^= (seed ^ acc) - ((acc | offset) ^ acc & 0x9d);
            }
            steps = inner + (inner >>> (inner & 0x1f));
            offset -= (Integer.reverse(steps) ^ offset) - Integer.rotateRight(acc, offset & 0x1f);
            // Clearing the sign bit keeps the bucket in 0..8.
            int bucket = ((Integer.rotateLeft(offset, 4) ^ acc ^ steps) & 0x7fffffff) % 9;
            List<Integer> bin = map.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                map.put(bucket, bin);
            }
            bin.add(val ^ steps);
        }
        return map;
    }

    /**
     * Emits one character per input character, at most 64, each in the printable ASCII range 32 to
     * 95 because the mix is masked to six bits and offset by 32; a null input gives an empty
     * string.
     */
    public String hashString(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 619868192;
        int key = reversed ^ 0x24f27020;
        String str = input == null ? "" : input;
        int glen = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < glen; pos++) {
            char c = str.charAt(pos);
            // The comparison is signed, so the branch depends on whether key is negative.
            if (state - state <= key) {
                int inner = key ^ (seed + acc ^ (acc ^ c));
                key = inner - ((acc ^ acc) - ((state | inner) ^ state & 0x2d6));
            } else {
                state = key * key;
            }
            int spread = state + (Integer.rotateLeft(state, key & 0x1f) + (acc + state) * 857);
            // The character is subtracted into state here, so each output character depends on its
            // input character and on the registers carried from earlier characters.
            state = acc - c - (spread ^ spread);
            acc -= state - state;
            key = (Integer.bitCount(state) ^ acc) + (state ^ acc);
            // For a mix whose low six bits are 33 the emitted char is 65, that is 'A'.
            out.append((char) (((Integer.rotateLeft(state, 10) + key ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes a and b with seed, then returns the gcd of two positive longs built from them XORed
     * with a final int mix; that int widens with sign extension, so a negative mix sets all upper
     * 32 bits of the result.
     */
    public long pairHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x24f26e64;
        int square = bits - bits * bits;
        int trace = (0x24f26e64 ^ (Integer.reverse(619867748) ^ square ^ (Integer.lowestOneBit(619867748) ^ square)))
                + (mixed + mixed);
        int steps = 3;
        // Three passes with steps taking 2, 1, 0 in the body; each pass either pulls mixed toward
        // a or folds steps into trace.
        while (steps-- > 0) {
            if (trace + trace == square) {
                mixed -= trace - a;
            } else {
                trace ^= (Integer.reverseBytes(steps) ^ mixed) - (mixed + mixed) * 609;
            }
        }
        int shifted;
        if (square - trace < a) {
            trace -= (square + mixed) * 41 - (trace - square);
            shifted = mixed * a + Integer.rotateLeft(mixed, square & 0x1f);
        } else {
            shifted = trace >> (mixed & 0x1f);
        }
        int scaled = trace - trace + (trace + seed) * 275;
        // Math.abs on the widened long cannot overflow, even for Integer.MIN_VALUE, which gives
        // 2147483648, and the + 1 with a 0..255 term keeps both operands at least 1, so the loop
        // never takes a remainder by zero.
        long num = Math.abs((long) a) + (shifted & 0xff) + 1L;
        long den = Math.abs((long) b) + (scaled & 0xff) + 1L;
        // Euclid's algorithm: num ends up as the greatest common divisor
        while (den != 0) {
            // For num 12 and den 18 the remainders go 12, 6, 0, leaving num at 6.
            long t = num % den;
            num = den;
            den = t;
        }
        // num is a positive long; the int on the right is (rotateLeft(scaled, 18) + square) ^
        // shifted, widened before the XOR.
        return num ^ (Integer.rotateLeft(scaled, 18) + square ^ shifted);
    }

    /**
     * Returns limit packed longs, where limit is rounds clamped to 0..64, so a negative rounds
     * gives an empty list and 100 gives 64; rounds also seeds the registers through seed ^ rounds,
     * so a shorter list need not be a prefix of a longer one.
     */
    public List<Long> generateLongs(int rounds) {
        int mixed = this.seed ^ rounds;
        int reversed = Integer.reverse(mixed);
        int state = 619868541;
        int key = reversed ^ 0x24f2717d;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, rounds));

        for (int idx = 0; idx < limit; idx++) {
            int steps = 4;
            // Four passes with steps 3, 2, 1, 0 in the body, each folding key and mixed into state
            // and then mixed.
            while (steps-- > 0) {
                state ^= key + mixed;
                mixed ^= Integer.highestOneBit(key) ^ key;
            }

            int col = key - ((Integer.reverseBytes(idx) ^ state) + (state + state));
            state = col - idx + (mixed >> (idx & 0x1f));
            int next;
            // The shift distance is seed's low five bits, and col is compared with 17 after
            // shifting.
            if (col << (seed & 0x1f) == 17) {
                next = col - (seed + state);
                mixed ^= mixed - state;
            } else {
                next = col - (state * mixed - Integer.rotateLeft(mixed, state & 0x1f));
            }
            key = next - (state + next) * 243;

            // Each element holds the mix in the upper 32 bits and the state's unsigned 32 bits in
            // the lower half.
            out.add((long) (Integer.rotateLeft(state, 1) + key ^ mixed) << 32 ^ state & 0xffffffffL);
        }

        return out;
    }

    /**
     * Scales up to 32 doubles with the same multiplier-over-divisor form as scaleDoubles, using
     * factors that follow the registers carried from element to element; the sign and zero rules
     * are the same.
     */
    public double[] mixDoublesSeeded(double[] input) {
        int acc = seed;
        int state = Integer.bitCount(acc) ^ 0x24f26e40;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];

        for (int index = 0; index < length; index++) {
            Double.doubleToLongBits(input[index]);
            int step = state - (0x24f26e40 ^ seed);
            acc += acc + step;
            state = step ^ ((seed | step) ^ step & 0x27d) + (acc ^ 0x24f26e40);

            int rounds = 2;
            while (rounds-- > 0) {
                acc += (acc + state) * 423;
                // rounds is 1 and then 0 inside the body, so the rotation distance differs between
                // the two passes.
                state -= 619867712 - state ^ Integer.rotateLeft(619867712, rounds & 0x1f);
            }

            // The multiplier is 1..128 and the divisor is |state| + 1 computed in double, so it is
            // never zero.
            out[index] = input[index] * (((Integer.rotateLeft(619867712, 6) - state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }

        return out;
    }

    /**
     * Straight-line mix of two ints and seed with no loops or branches; all arithmetic wraps on
     * overflow.
     */
    public int combine(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int shaped = Integer.bitCount(mixed) ^ 0x24f26f6b;
        int lower = mixed + (mixed >> (seed & 0x1f)) - Integer.rotateLeft(619868011, seed & 0x1f);
        int upper = 619868011 - (shaped - 619868011 + (619868011 - this.seed));
        int blend = upper + ((upper ^ shaped) - Integer.rotateLeft(shaped, upper & 0x1f));
        int sum = lower + shaped;
        int mid = blend ^ sum * 821 - (this.seed + shaped);
        int tail = lower + ((lower + mid) * 573 + sum * 561);
        // Precedence: (rotateLeft(mid + first + tail, 20) + shaped) ^ tail.
        return Integer.rotateLeft(mid + (first + tail), 20) + shaped ^ tail;
    }

    /**
     * Builds two positive longs from the arguments plus small mix terms, reduces them to their gcd
     * and XORs in a final int mix that widens with sign extension.
     */
    public long combineLong(int input1, int input2) {
        int blend = input1 ^ input2 ^ seed;
        int filter = Integer.reverse(blend) ^ 0x24f26fc5;
        int junk = 619868101 - blend;
        int mask = 0x24f26fc5 ^ 1239736202 - (filter + junk) * 595;
        int sum = filter + mask;
        // sum equals mask exactly when filter is 0, even with wrap-around, so one of junk or
        // filter is overwritten depending on that.
        if (sum == mask) {
            junk = sum;
        } else {
            filter = junk;
        }
        int temp = junk - mask * mask;
        int variance = temp + (seed + temp);
        // Both operands are at least 1, so the modulo below never divides by zero; for a = 8 and b
        // = 12 the loop leaves a at 4.
        long a = Math.abs((long) input1) + (variance & 0xFF) + 1L;
        long b = Math.abs((long) input2) + (mask & 0xFF) + 1L;

        // Euclid's algorithm: a ends up as the greatest common divisor
        while (b != 0) {
            long remain = a % b;
            a = b;
            b = remain;
        }

        // Precedence: variance ^ (rotateLeft(mask, 26) + filter), widened to long before the XOR
        // with a.
        return a ^ (variance ^ Integer.rotateLeft(mask, 26) + filter);
    }

    /**
     * Encodes up to 64 characters into printable ASCII 32..95, one output character per input
     * character; a null input counts as empty.
     */
    public String encodeString(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 619868155;
        int key = reversed ^ 0x24f26ffb;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int n = 0; n < len; n++) {
            char c = input.charAt(n);
            int base = ((state | acc) ^ acc & 0x353) - acc * seed;
            // The selector is masked to 0..3; cases 0 and 2 leave the registers unchanged before
            // the shared update below.
            switch (((base | seed) ^ base & 0x3cc) & 3) {
                case 0:
                    Integer.reverseBytes(seed);
                    break;
                case 1:
                    acc ^= ((key | acc) ^ key & 0x365) - Integer.rotateRight(key, acc & 0x1f);
                    break;
                case 2:
                    break;
                case 3:
                    key = acc * acc + (acc - seed);
                    break;
                default:
                    acc += (base | key) ^ key & 0x43 ^ (Integer.highestOneBit(c) ^ base);
                    break;
            }
            // The character enters both directly and through its byte reversal, which for a char
            // moves its two bytes, swapped, into the upper half of the int.
            key ^= (acc ^ c) - (Integer.reverseBytes(c) ^ key);
            state = acc - key ^ (Integer.highestOneBit(c) ^ acc);
            // The six-bit mask plus 32 keeps every output character in 32..95.
            out.append((char) (((Integer.rotateLeft(state, 19) ^ acc ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns an 8-slot histogram; each of up to 64 iterations adds 1 to 4, that is (key & 3) + 1,
     * to the slot picked by the mix, so the slots sum to between the iteration count and four
     * times it, and a null or empty string gives all zeros.
     */
    public int[] hashToBuckets(String str) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 619867675;
        int key = reversed ^ 0x24f26e1b;
        if (str == null) {
            str = "";
        }
        int work = Math.min(str.length(), 64);
        int[] arr = new int[8];
        for (int n = 0; n < work; n++) {
            str.charAt(work - 1 - n);
            for (int m = 0; m < 2; m++) {
                // Two passes with m = 0 and then 1; when m is 0 the else branch sets acc to 0.
                if (Integer.rotateLeft(key, m & 0x1f) >= 26) key = Integer.rotateRight(acc, key & 0x1f);
                else acc *= m;
            }
            int sum = key + state;
            int inner = sum ^ sum;
            int steps = 4;
            while (steps-- > 0) {
                // The comparison is signed, so a negative reversed value always takes the shift
                // branch.
                if ((Integer.reverse(inner) ^ key) <= 18) inner ^= (state << (inner & 0x1f)) - (key + inner);
                else inner -= seed * state;
            }
            key = state - key ^ (Integer.reverseBytes(inner) ^ state);
            int val = inner + (key + inner ^ state + state);
            acc = val + (state + key ^ Integer.rotateLeft(state, val & 0x1f));
            state += Integer.rotateRight(state, key & 0x1f);
            // The mask keeps the index in 0..7, so the array write stays in bounds.
            arr[((Integer.rotateLeft(state, 26) - key ^ acc) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return arr;
    }

    /**
     * One output int per input element, at most 32; knot, key and acc carry from one element to
     * the next.
     */
    public int[] scrambleInts(int[] src) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int knot = 619867824;
        int key = reversed ^ 0x24f26eb0;
        int cap = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[cap];
        for (int m = 0; m < cap; m++) {
            int val = src[m];
            // The branch depends on whether seed * knot equals key, compared on wrapped 32-bit
            // results.
            if (seed * knot != key) {
                knot ^= knot + knot;
                key ^= knot + acc;
            } else {
                acc >>>= acc & 0x1f;
            }
            int first = knot + ((key >> (val & 0x1f)) - ((knot | acc) ^ knot & 0x7c));
            key += acc - key - (key + key);
            int second = first - ((Integer.reverseBytes(key) ^ acc) + first * first);
            // The rare branch folds val into knot directly; otherwise val reaches knot only
            // through first and second.
            if (key + acc == 11) knot = second + (val + key) * 637;
            else knot = second ^ key - acc * acc;
            // Precedence: (rotateLeft(knot, 21) - key) ^ acc.
            out[m] = Integer.rotateLeft(knot, 21) - key ^ acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, closing a piece after any character
     * where the low three bits of the mix are zero; joining the returned pieces in order gives
     * back those characters, and null or empty input yields an empty array.
     */
    public String[] splitString(String src) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int base = 619867589;
        int mod = reversed ^ 0x24f26dc5;
        String in = (src == null) ? "" : src;
        int win = Math.min(in.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < win; i++) {
            char ch = in.charAt(i);
            int fence = (base | mod) ^ mod & 0x3e3;
            int ghost = acc ^ fence + mod;
            int wave = fence - mod;
            acc = ghost - (wave - (ghost - seed));
            int tone = acc * ch;
            // tone & 3 is always 0..3, so one of the four labelled cases runs.
            switch (tone & 3) {
                case 0: mod ^= tone + Integer.rotateLeft(mod, seed & 0x1f); break;
                case 1: mod += wave ^ (fence ^ ch); break;
                case 2: fence ^= mod * fence; break;
                case 3: fence += acc + acc - Integer.rotateRight(acc, fence & 0x1f); break;
                default: mod -= (acc | mod) ^ acc & 0x29a;
            }
            base = fence ^ (mod ^ seed) - (acc - seed);
            mod ^= ((acc | base) ^ acc & 0xbc) - base * ch;
            // Four passes against s = 0..3; a pass changes acc one way when mod ^ s equals base
            // and the other way otherwise.
            for (int s = 0; s < 4; s++) {
                if ((mod ^ s) == base) {
                    acc ^= (acc | ch) ^ acc & 0x2aa;
                } else {
                    acc -= seed + base + (acc + acc);
                }
            }
            // append returns the same builder, so the reassignment leaves buf the same object.
            buf = buf.append(ch);
            if (((Integer.rotateLeft(base, 3) ^ acc ^ mod) & 7) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Emits the trailing piece that did not end on a cut; because a piece is closed only after
        // appending a character, no piece is ever empty.
        if (buf.length() > 0) result.add(buf.toString());

        return result.toArray(new String[result.size()]);
    }


    /**
     * One output per input element, at most 32; the element's own value picks the switch branch
     * together with step, and its low five bits set the shift used for fullShape.
     */
    public int[] rotateInts(int[] input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int step = 619868059;
        int window = bits ^ 0x24f26f9b;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];

        for (int pos = 0; pos < len; pos++) {
            int slot = input[pos];
            // The selector is 0..3, so default handles 3.
            switch (((step | slot) ^ step & 0x6d) & 3) {
                case 0: window ^= (acc + slot) * 145; break;
                case 1: window -= (acc + window) * 367 + (window + slot) * 311; break;
                case 2: step = Integer.rotateRight(window, step & 0x1f) ^ (seed + acc); break;
                default: window -= acc * slot + seed * step;
            }

            int shift = slot & 0x1f;
            int fullShape = (window ^ (window << shift ^ ((window | window) ^ window & 0x148)))
                    + (((acc | step) ^ acc & 0x119) + step * step);

            // A signed comparison of acc, shifted right by step's low five bits, against step
            // decides whether fullShape gets an extra squaring round.
            if (acc >> (step & 0x1f) <= step) {
                int icon = Integer.lowestOneBit(step) ^ fullShape;
                int depth = fullShape + (Integer.rotateLeft(acc, acc & 0x1f) ^ icon);
                fullShape = depth ^ (depth ^ depth) + depth * depth;
            }

            int leak = step >>> shift ^ fullShape;
            // acc is replaced, not accumulated: after this line it is just twice step.
            acc = step + step;
            window = leak - (((seed | leak) ^ leak & 0x1be) - (slot ^ step));
            result[pos] = Integer.rotateLeft(step, 17) ^ acc ^ window;
        }

        return result;
    }

    /**
     * Combines x and y with seed, then reduces two positive longs derived from them to their gcd
     * and XORs in a final int mix that widens with sign extension.
     */
    public long mixPair(int x, int y) {
        int base = x ^ y ^ this.seed;
        int sum1 = Integer.bitCount(base) ^ 0x24f270c4;

        int steps = 2;
        // Two passes with steps 1 and then 0 in the body; each rebuilds sum1 from its previous
        // value.
        while (steps-- > 0) {
            int part = sum1 - ((619868356 >> (seed & 0x1f)) + ((seed | 0x24f270c4) ^ 0xc0));
            sum1 = part - (part ^ 0x24f270c4);
        }

        int sum2 = base + (base - base - (sum1 << (this.seed & 0x1f)));
        int step1 = 619868356 - (Integer.rotateRight(619868356, sum2 & 0x1f) ^ Integer.rotateRight(619868356, this.seed & 0x1f));
        int mixed = sum1 ^ sum2 + sum1;
        int step2 = step1 - ((Integer.highestOneBit(x) ^ step1) - (sum2 - this.seed));
        int rounds = 4;

        // Four rounds with rounds 4, 3, 2, 1, each shifting the noise right by that many bits.
        do {
            int noise = sum2 ^ (sum2 ^ sum2 ^ (mixed + sum2) * 795);
            sum2 = (noise >> (rounds & 0x1f)) + (this.seed ^ mixed);
        } while (--rounds > 0);

        // Both operands are at least 1, so Euclid's loop ends with a positive gcd; for 9 and 6 it
        // leaves 3.
        long a1 = Math.abs((long) x) + (sum2 & 255) + 1L;
        long b1 = Math.abs((long) y) + (step2 & 255) + 1L;
        // Euclid's algorithm: a1 ends up as the greatest common divisor
        while (b1 != 0) {
            long t = a1 % b1;
            a1 = b1;
            b1 = t;
        }
        // Precedence: sum2 ^ (rotateLeft(step2, 20) - mixed).
        return a1 ^ (sum2 ^ Integer.rotateLeft(step2, 20) - mixed);
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals key, or -1; key
     * also seeds refx, so the mixing path depends on what is searched for.
     */
    public int findIndex(int[] set, int key) {
        int refx = seed ^ key;
        int reversed = Integer.reverseBytes(refx);
        int mark = 619867691;
        int filter = reversed ^ 0x24f26e2b;
        int size = (set == null) ? 0 : Math.min(set.length, 32);
        int pick = -1;

        for (int i = 0; i < size; i++) {
            int val = set[i];
            int beta = filter - ((mark + val) * 945 - (filter + refx) * 973);

            // refx + val & 3 is (refx + val) & 3 by precedence, always 0..3, so one of the four
            // labelled cases runs.
            switch (refx + val & 3) {
                case 0:
                    mark ^= (mark + beta) * 595 - ((seed | beta) ^ beta & 0x21b);
                    break;
                case 1:
                    refx = Integer.reverse(mark) ^ mark;
                    break;
                case 2:
                    refx = mark >>> (refx & 0x1f);
                    break;
                case 3:
                    refx -= Integer.rotateLeft(mark, val & 0x1f) + (Integer.lowestOneBit(seed) ^ refx);
                    break;
                default:
                    mark = Integer.bitCount(refx) ^ beta;
                    break;
            }

            int inner = refx + mark * refx;
            int adjunct = (inner ^ beta) - (beta & 0xc ^ (beta | beta));
            refx = inner ^ (seed + adjunct ^ mark << (seed & 0x1f));
            filter = (refx + refx) * 855 ^ adjunct;

            // Later matches overwrite pick, so the last one wins.
            if ((Integer.rotateLeft(mark, 4) + filter ^ refx) == key) pick = i;
        }
        return pick;
    }

    /**
     * Walks the first 32 values from last to first into nine TreeMap buckets 0..8, ascending by
     * bucket number; within a bucket, values appear in reverse input order and are stored XORed
     * with b.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] raw) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int a = 619867812;
        int b = reversed ^ 0x24f26ea4;
        int len = raw == null ? 0 : Math.min(raw.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = raw[len - 1 - i];
            int expand = b ^ acc + acc + (Integer.bitCount(acc) ^ a);
            int mask = a + ((acc | a) ^ acc & 0x199 ^ expand >>> (acc & 0x1f));
            acc += Integer.lowestOneBit(value) ^ mask;
            // Three identical additions, since expand and seed do not change in the loop, so acc
            // grows by three times the same term and wraps on overflow.
            for (int j = 0; j < 3; j++) {
                acc += (seed | expand) ^ expand & 0xce;
            }
            b = expand ^ mask * seed + ((expand | expand) ^ expand & 0x12b);
            a = mask * b;
            // b + b equals acc only in rare cases; that branch folds value into b, otherwise acc
            // absorbs seed's byte reversal.
            if (b + b == acc) {
                a -= b - seed;
                b ^= a - value - (acc + a);
            } else {
                acc += Integer.reverseBytes(seed) ^ b;
            }
            // Clearing the sign bit before % 9 keeps the bucket in 0..8.
            int bucket = ((Integer.rotateLeft(a, 15) ^ acc ^ b) & 0x7fffffff) % 9;
            List<Integer> row = result.get(bucket);
            if (row == null) {
                row = new ArrayList<>();
                result.put(bucket, row);
            }
            row.add(value ^ b);
        }
        return result;
    }

    /**
     * Folds at most 16 rows by 16 columns into one packed long; null rows are skipped, rows may
     * differ in length, and a null or empty matrix returns the packing of the starting registers.
     */
    public long foldMatrix(int[][] matrix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int base = 619867794;
        int skew = reversed ^ 0x24f26e92;
        int outer = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r1 = 0; r1 < outer; r1++) {
            int[] subRow = matrix[r1];
            if (subRow != null) {
                int len = Math.min(subRow.length, 16);
                for (int r2 = 0; r2 < len; r2++) {
                    int val = matrix[r1][r2];
                    // base is driven by each cell value and seed, and the final base forms the
                    // lower 32 bits of the result.
                    int next = base + (base + val) * 787;
                    Integer.rotateLeft(acc, val & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        skew -= Integer.rotateLeft(skew, seed & 0x1f) - (Integer.reverse(skew) ^ acc);
                    }
                    skew -= (skew + seed) * 541;
                    base = next ^ seed;
                }
            }
        }
        // The upper half is (rotateLeft(base, 15) - skew) ^ acc and the lower half is base as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(base, 15) - skew ^ acc) << 32 ^ base & 0xffffffffL;
    }

    /**
     * One output per input element, at most 32; s0, s1 and acc carry to the next element.
     */
    public int[] shiftInts(int[] raw) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int s0 = 619867749;
        int s1 = reversed ^ 0x24f26e65;
        int cap = raw == null ? 0 : Math.min(raw.length, 32);
        int[] res = new int[cap];

        for (int f4 = 0; f4 < cap; f4++) {
            int input = raw[f4];
            int mixed = s0 - ((Integer.lowestOneBit(s1) ^ acc) - (acc + input));
            int steps = 3;
            // steps takes 3, 2, 1 in the body; the loop stops before 0.
            do {
                if (mixed >>> (steps & 0x1f) > steps) {
                    s1 = (acc | mixed) ^ acc & 0x110 ^ acc >> (input & 0x1f);
                } else {
                    mixed = (seed + s1) * 237 + (s1 - acc);
                }
            } while (--steps > 0);
            acc = acc + (Integer.reverse(mixed) ^ s1) ^ ((input + s1) * 39 ^ mixed >> (mixed & 0x1f));
            s0 = mixed - s1 * mixed;
            s1 = Integer.rotateLeft(s0, acc & 0x1f);
            // Precedence: (rotateLeft(s0, 26) - s1) ^ acc.
            res[f4] = Integer.rotateLeft(s0, 26) - s1 ^ acc;
        }

        return res;
    }

    /**
     * Hashes value through a new MixingHasher, XORs the result with seed and runs a fixed sequence
     * of mixing steps, so the result also depends on what that hasher returns.
     */
    public int mixWithHasher(int value) {
        int[] pair = new int[2];
        int mixed = new MixingHasher().hashInt(value) ^ seed;
        int twisted = 0x24f26e8e ^ Integer.reverse(mixed);
        int acc = Integer.reverseBytes(seed) ^ mixed;
        int blend = mixed + ((twisted + mixed) * 935 - (twisted - acc));
        pair[0] = (acc + blend) * 671;
        pair[1] = Integer.rotateLeft(twisted, seed & 0x1f);
        // Folds both pair entries into acc in order, index 0 first.
        for (int k = 0; k < 2; k++) {
            acc += (pair[k] + twisted) * 733 + twisted * blend;
        }
        return blend ^ Integer.rotateLeft(acc - ((seed | acc) ^ acc & 0xb1), 7) - (twisted ^ blend * blend);
    }

    /**
     * Folds up to 32 longs, each first reduced to 32 bits by XORing its upper and lower halves,
     * into one packed long.
     */
    public long foldLongHalves(long[] seq) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 619868418;
        int key = reversed ^ 0x24f27102;
        int len = seq == null ? 0 : Math.min(seq.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = seq[idx];
            // For 0x0000000100000002L the fold is 1 ^ 2 = 3; a value whose halves are equal folds
            // to 0.
            int folded = (int) (value ^ value >>> 32);
            int shifted;
            // acc * seed == acc holds when seed is 1 or acc is 0, among other wrap-around cases,
            // and then the shifted-product form is used.
            if (acc * seed == acc) {
                shifted = key - (key + state) * 897 << (seed & 0x1f);
            } else {
                shifted = key + (state << (seed & 0x1f));
            }
            int diff = (state ^ shifted) - (Integer.reverse(folded) ^ shifted);
            key = shifted ^ shifted - acc + Integer.rotateRight(diff, folded & 0x1f);
            int mixed = diff ^ key + folded;
            // folded * key & 3 is (folded * key) & 3; values 2 and 3 both take default.
            switch (folded * key & 3) {
                case 0:
                    key ^= mixed >>> (acc & 0x1f) ^ (seed ^ acc);
                    break;
                case 1:
                    mixed ^= mixed << (key & 0x1f) ^ (acc + acc) * 773;
                    break;
                default:
                    mixed *= acc;
                    break;
            }
            int next = mixed + (acc << (seed & 0x1f));
            state = next + (Integer.rotateRight(next, acc & 0x1f) + (next >>> (next & 0x1f)));
        }
        // The upper half is (rotateLeft(state, 30) + key) ^ acc and the lower half is state as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(state, 30) + key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds at most 16 by 16 cells into one packed long from the final state, key and acc,
     * skipping null rows.
     */
    public long foldMatrixProducts(int[][] matrix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 619868011;
        int key = bits ^ 0x24f26f6b;
        int outer = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r1 = 0; r1 < outer; r1++) {
            int[] row = matrix[r1];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int r2 = 0; r2 < len; r2++) {
                    int val = matrix[r1][r2];
                    int step = (Integer.reverseBytes(key) ^ state) - seed * key;
                    // Two passes, each multiplying state by (step + 1) with wrap-around.
                    for (int k = 0; k < 2; k++) {
                        state += step * state;
                    }
                    acc = (step + key) * 217 + (seed + state);
                    state += key * acc;
                }
            }
        }
        // The lower half is the final state as unsigned 32 bits, so a negative state does not
        // spill into the upper half.
        return (long) (Integer.rotateLeft(state, 27) - key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Works like foldLongHalves but visits the first 32 elements from last to first, so reordering
     * the input can change the result.
     */
    public long foldLongsReversed(long[] seq) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 619868495;
        int key = reversed ^ 0x24f2714f;
        int len = seq == null ? 0 : Math.min(seq.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = seq[len - 1 - idx];
            // XOR of the value's upper and lower halves, truncated to int.
            int folded = (int) (value ^ value >>> 32);
            int shift = state & 0x1f;
            int mixed = acc ^ Integer.rotateLeft(state, shift);
            Integer.rotateLeft(mixed, seed & 0x1f);
            Integer.rotateLeft(key, shift);
            for (int k = 0; k < 2; k++) {
                mixed ^= Integer.reverse(seed) ^ state ^ (state + seed) * 643;
            }
            int next = state - ((state | mixed) ^ state & 0x169 ^ state >> (seed & 0x1f));
            // A signed comparison of a wrapped product with the folded element picks how key and
            // acc are rebuilt.
            if (key * next >= folded) {
                key = key & 0xc1 ^ (key | mixed) ^ next - next;
                acc = key * mixed - (mixed & 0x3c1 ^ (mixed | next));
            } else {
                acc = mixed - (mixed ^ next ^ key - seed);
            }
            state = next + (Integer.rotateLeft(next, key & 0x1f) + (key - acc)) - (acc - key);
            key += acc;
        }
        // The upper half is (rotateLeft(state, 24) + key) ^ acc and the lower half is state as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(state, 24) + key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Generates rounds packed longs, clamped to 0..64; back runs from limit - 1 down to 0 and
     * drives the rotation test, so the same index gets a different back for a different rounds.
     */
    public List<Long> generateLongsReversed(int rounds) {
        int mixed = seed ^ rounds;
        int bits = Integer.bitCount(mixed);
        int state = 619868175;
        int key = bits ^ 0x24f2700f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, rounds));
        for (int idx = 0; idx < limit; idx++) {
            int back = limit - 1 - idx;
            int base = state - state - (Integer.lowestOneBit(state) ^ key);
            // The rotation distance is back's low five bits; a signed comparison against mixed
            // picks the branch.
            if (Integer.rotateLeft(key, back & 0x1f) < mixed) {
                int step = base - (base + seed) * 681;
                state = step + (seed ^ mixed ^ step + step);
            } else {
                state = base + (back * key - ((base | base) ^ base & 0x68));
            }
            // mixed becomes 2 * mixed - key, wrapping on overflow.
            mixed -= key - mixed;
            key = (mixed | state) ^ mixed & 0x29d;
            // The upper half is (rotateLeft(state, 20) - key) ^ mixed and the lower half is state
            // as unsigned 32 bits.
            out.add((long) (Integer.rotateLeft(state, 20) - key ^ mixed) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first 64 characters back to front and cuts them into pieces where the low bit of
     * the mix is zero; the pieces hold reversed text, so joining them gives the reverse of those
     * characters, and no piece is empty.
     */
    public List<String> splitReversed(String src) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 619868061;
        int key = reversed ^ 0x24f26f9d;
        if (src == null) {
            src = "";
        }
        int len = Math.min(src.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int base = key - (key - acc);
            // The product is signed and wraps, so a negative base * state always takes the first
            // branch.
            if (base * state <= 11) {
                base = (base >> (acc & 0x1f)) + (acc << (state & 0x1f));
                state -= acc - state - seed * acc;
            } else {
                state += acc * ch - (acc + base);
            }
            key = base - (state * acc - acc * acc);
            int rounds = 3;
            // Three rounds feed the character into acc through a multiply, a rotation and a
            // highest-bit correction.
            do {
                int step = acc - acc * ch;
                acc = step + (Integer.rotateLeft(step, key & 0x1f) - (Integer.highestOneBit(step) ^ step));
            } while (--rounds > 0);
            int blend = acc + (state - acc ^ (Integer.reverse(state) ^ state));
            acc = blend + ((Integer.bitCount(state) ^ key) + (blend + ch) * 487);
            buf = buf.append(ch);
            // The low bit of (rotateLeft(state, 24) - key) ^ acc decides whether the current piece
            // ends after this character.
            if (((Integer.rotateLeft(state, 24) - key ^ acc) & 1) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the final piece when the last character did not end one.
        if (buf.length() > 0) {
            result.add(buf.toString());
        }
        return result;
    }

    /**
     * Folds at most 16 by 16 cells into one packed long, visiting each row's first 16 columns from
     * right to left and skipping null rows.
     */
    public long foldMatrixReversed(int[][] matrix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 619867935;
        int key = reversed ^ 0x24f26f1f;
        int outer = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r1 = 0; r1 < outer; r1++) {
            int[] row = matrix[r1];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int r2 = 0; r2 < len; r2++) {
                    // len is the capped row length, so a 20-column row is read from column 15 down
                    // to 0.
                    int val = matrix[r1][len - 1 - r2];
                    int steps = 3;
                    // Three rounds with steps 2, 1, 0, each moving key and then state by each
                    // other and acc.
                    while (steps-- > 0) {
                        key -= Integer.rotateRight(state, state & 0x1f) + Integer.rotateLeft(acc, key & 0x1f);
                        state += (acc ^ key) + ((key | state) ^ key & 0x2b9);
                    }
                    for (int k = 0; k < 4; k++) {
                        if (key * state == state) {
                            Integer.lowestOneBit(val);
                        } else {
                            state -= key >>> (state & 0x1f);
                        }
                    }
                    acc = Integer.reverse(key) ^ key;
                    // The cell enters here: key becomes acc times the value, so a zero cell sets
                    // key to 0.
                    key = acc * val;
                    state += acc >>> (val & 0x1f);
                }
            }
        }
        // The upper half is (rotateLeft(state, 17) - key) ^ acc and the lower half is state as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(state, 17) - key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, last to first, into one int, with key XORed into seed to start
     * the registers; a null input counts as empty, leaving the starting registers to form the
     * result.
     */
    public int hashStringKeyed(String input, int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int state = 619868483;
        int acc = bits ^ 0x24f27143;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            Integer.rotateRight(state, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc ^= (acc | mixed) ^ acc & 0x312;
            }
            int base = (state | mixed) ^ mixed & 0x150;
            // Precedence gives mixed ^ (acc + c + (base - base)), so the character is added before
            // the XOR.
            int blend = mixed ^ acc + c + (base - base);
            switch ((blend ^ blend) & 3) {
                case 0:
                    state = blend ^ Integer.bitCount(blend);
                    break;
                case 1:
                    state = (base | acc) ^ base & 0x37 ^ base;
                    break;
                default:
                    state = base - (blend * base ^ ((c | acc) ^ acc & 0x1fc));
                    break;
            }
            // mixed is rebuilt from state for each character, carrying that character's effect
            // into the next iteration.
            mixed = (state >> (seed & 0x1f)) + (Integer.rotateLeft(state, state & 0x1f) ^ (acc + state) * 449);
        }
        // Precedence: (rotateLeft(state, 28) + acc) ^ mixed.
        return Integer.rotateLeft(state, 28) + acc ^ mixed;
    }

    /**
     * Folds at most 16 by 16 cells into one packed long, walking each row's first 16 columns from
     * right to left and skipping null rows.
     */
    public long foldMatrixRotated(int[][] matrix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 619868537;
        int key = reversed ^ 0x24f27179;
        int outer = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r1 = 0; r1 < outer; r1++) {
            int[] row = matrix[r1];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int r2 = 0; r2 < len; r2++) {
                    int val = matrix[r1][len - 1 - r2];
                    // key is rebuilt from acc and state at the start of each cell, so its previous
                    // value does not carry into this step.
                    key = Integer.reverse(acc) ^ state;
                    int base = acc ^ ((acc + key) * 157 ^ ((state | state) ^ state & 0x138));
                    for (int k = 0; k < 3; k++) {
                        state += Integer.rotateRight(key, seed & 0x1f) - (seed + base);
                        key -= base ^ base;
                    }
                    int next = base - (key - seed - (key + state));
                    acc = next - (Integer.lowestOneBit(next) ^ next ^ (seed ^ key));
                    state -= state ^ acc;
                    Integer.reverseBytes(state);
                    Integer.rotateRight(key, state & 0x1f);
                    for (int k = 0; k < 3; k++) {
                        // Three passes, each replacing key with a rotation of acc minus a multiple
                        // of the previous key.
                        key = Integer.rotateRight(acc, acc & 0x1f) - (key + key) * 175;
                    }
                }
            }
        }
        // The upper half is (rotateLeft(state, 28) + key) ^ acc and the lower half is state as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(state, 28) + key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns a running, wrapping sum of packed longs, one per input element, at most 32;
     * result[i] is the total after element i, so result[0] is just the first packed value.
     */
    public long[] sumLongs(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 619868064;
        int key = reversed ^ 0x24f26fa0;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[length];
        long sum = 0L;
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            // The selector is 0..3; values 2 and 3 both take default, which updates key instead of
            // state.
            switch ((Integer.lowestOneBit(seed) ^ state) & 3) {
                case 0:
                    state ^= state - value ^ (Integer.reverse(acc) ^ acc);
                    break;
                case 1:
                    state += (key ^ key) + (value + state);
                    break;
                default:
                    key += acc - state;
                    break;
            }
            int base = acc & 0x60 ^ (seed | acc);
            key -= (base + state) * 527;
            acc = base ^ key + state - (key - base);
            // Adds (((long) mix) << 32) ^ (state & 0xffffffffL) to the sum; the mask stops a
            // negative state from sign-extending into the upper half.
            sum += (long) (Integer.rotateLeft(state, 9) ^ acc ^ key) << 32 ^ state & 0xffffffffL;
            result[idx] = sum;
        }
        return result;
    }

    /**
     * Mixes one int with seed through a two-entry table folded into state, returning an int.
     */
    public int mixInt(int value) {
        int[] pair = new int[2];
        int mixed = seed ^ value;
        int reversed = Integer.reverseBytes(mixed);
        int state = 619867827;
        int key = reversed ^ 0x24f26eb3;
        int spread = mixed ^ (Integer.highestOneBit(mixed) ^ mixed) + (mixed << 19);
        pair[0] = Integer.rotateRight(key, 19);
        // The second table entry is a fixed constant, so only pair[0] varies with the input.
        pair[1] = 1182;
        for (int k = 0; k < 2; k++) {
            int entry = pair[k];
            state ^= Integer.highestOneBit(entry) ^ spread ^ key + entry;
        }
        // Precedence: (rotateLeft(state, 23) - (key - key * state)) ^ (spread - ((state - value) ^
        // ((state + key) * 67))).
        return Integer.rotateLeft(state, 23) - (key - key * state) ^ spread - (state - value ^ (state + key) * 67);
    }

    /**
     * Combines x and y with seed, takes the gcd of two positive longs built from |x| and |y|, and
     * XORs in a final mix that widens with sign extension.
     */
    public long mixPairRotated(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int reversed = Integer.reverseBytes(mixed);
        int state = 619867959;
        int key = reversed ^ 0x24f26f37;
        int base = key ^ (Integer.bitCount(619867959) ^ key);
        // A signed comparison picks between rebuilding state from base and shifting mixed right by
        // x's low five bits.
        if (base - mixed <= 26) {
            int step = Integer.rotateLeft(619867959, this.seed & 0x1f) ^ base * 619867959;
            state = step - base * step;
        } else {
            mixed -= mixed >>> (x & 0x1f);
        }
        int rotated = Integer.rotateLeft(mixed, mixed & 0x1f);
        int spread = (rotated + mixed) * 997 ^ rotated >>> (x & 0x1f);
        // Two passes, each folding the reversed spread and x into mixed and then pulling spread by
        // the new mixed.
        for (int k = 0; k < 2; k++) {
            mixed = (mixed ^ Integer.reverse(spread)) + (state ^ x);
            spread -= state + mixed ^ Integer.rotateRight(mixed, mixed & 0x1f);
        }
        int zero = mixed + seed - (mixed + seed);
        // Both operands are at least 1, so the gcd loop never takes a remainder by zero.
        long a = Math.abs((long) x) + (zero & 0xff) + 1L;
        long b = Math.abs((long) y) + (state & 0xff) + 1L;
        // Euclid's algorithm: a ends up as the greatest common divisor
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // a is positive; the int on the right is rotateLeft(state, 10) ^ zero ^ spread, widened
        // with sign extension.
        return a ^ (Integer.rotateLeft(state, 10) ^ zero ^ spread);
    }

    /**
     * One output per input element, at most 32; key is reset to acc squared for each element
     * before the value-dependent branch.
     */
    public int[] squareMixInts(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 619867733;
        int key = reversed ^ 0x24f26e55;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            int base = state + key * state;
            Integer.bitCount(this.seed);
            for (int k = 0; k < 2; k++) {
                key ^= (base + base) * 669 ^ (this.seed ^ acc);
            }
            state = base ^ Integer.rotateLeft(key, base & 0x1f) + (key ^ acc);
            key = acc * acc;
            // A signed comparison of key - acc against the value decides which registers absorb
            // the value.
            if (key - acc >= value) {
                key ^= state + value ^ (key + state) * 859;
                acc ^= state - value ^ ((key | acc) ^ key & 0x3e1);
            } else {
                acc -= (state ^ value) + (state >>> (value & 0x1f));
            }
            // The result is rotateLeft(state, 9) ^ acc ^ key after all three registers are
            // updated.
            out[idx] = Integer.rotateLeft(state, 9) ^ acc ^ key;
        }
        return out;
    }
}
