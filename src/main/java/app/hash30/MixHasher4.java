/*
 * Provides deterministic integer mixing routines keyed by the public seed field. Each method
 * builds its own local state from the seed, plus a key, target or count where one is given. It
 * then folds in a capped prefix of its input one element at a time and derives its output from the
 * per-step or final state. No method writes a field, so calls share only the seed, can run in any
 * order, and give the same result for the same seed and input (chainHash also depends on
 * MixHasher2). Null arrays and strings count as empty; arrays are capped at 32 elements, strings
 * at 64 characters, grids at 16 by 16, and generated sequences at 64 entries. Results are single
 * ints, packed longs, bucket maps or count arrays indexed by a non-negative remainder, printable
 * strings, and sorted or running-sum arrays.
 */
package app.hash30;

import hashing.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded integer mixing functions over strings, arrays, matrices and maps. */
public final class MixHasher4 {
    /**
     * Mutable and read by the methods on every call, so changing it between calls changes every
     * later result. Methods only read it.
     */
    public int seed = 183928;
    public final long salt = 177234474L;

    /** Groups the values (last first) into 14 buckets chosen by the running mix state. */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 177234903;
        int carry = reversed ^ 0xa9063d7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 elements take part; for a 40-element array, indexes 32 to 39 are
            // never read. A null array leaves the loop empty and returns an empty map.
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Walks the capped prefix back to front: with count 3, index 0 reads values[2], then
            // values[1], then values[0].
            int item = values[count - 1 - index];
            // Four rounds. The branch compares a wrapping difference against the round number, so
            // which arm runs can change from round to round.
            for (int round = 0; round < 4; round++) {
                if (mix - round <= round) {
                    // Java binds & before ^, so this is (mix & 0x5b) ^ (mix | state) ^ ((state +
                    // item) * 947). Any added parentheses must keep that grouping.
                    mix = mix & 0x5b ^ (mix | state) ^ (state + item) * 947;
                } else {
                    carry = state + round;
                }
            }
            mix += carry ^ mix ^ Integer.rotateLeft(carry, mix & 0x1f);
            int next = state ^ (Integer.reverse(carry) ^ mix ^ carry + state);
            // Subtraction binds before ^, so the whole difference is XORed with carry >>> (item &
            // 0x1f). The item's low five bits pick that shift.
            state = next - (((this.seed | next) ^ next & 0x77) + (carry >>> (next & 0x1f))) ^ carry >>> (item & 0x1f);
            // The shift binds before & 3, so the selector is 0 to 3. Values 2 and 3 both fall to
            // the default arm.
            switch (mix >> (state & 0x1f) & 3) {
                case 0:
                    mix ^= carry ^ mix;
                    break;
                case 1:
                    mix += Integer.rotateRight(carry, carry & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ mix);
                    break;
                default:
                    state -= state * state;
                    break;
            }
            // Clearing the sign bit keeps the remainder non-negative, so keys run from 0 to 13.
            // For example, -1 masks to 2147483647, and 2147483647 % 14 is 1.
            int bucket = ((Integer.rotateLeft(mix, 1) ^ state ^ carry) & 0x7fffffff) % 14;
            // Lists are created on first use, so only buckets that receive an item appear. The
            // TreeMap iterates keys in ascending order.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores the item masked with the current carry, not the raw item, and appends in
            // processing order, which is last input first.
            list.add(Integer.valueOf(item ^ carry));
        }
        return out;
    }

    /** Keyed hash of up to 64 characters, read from the end. */
    public int hashString(String input, int key) {
        // A key of 0 leaves the start state equal to the seed. Any other key gives a different
        // trajectory from the first character on.
        int state = key ^ this.seed;
        int reversed = Integer.reverse(state);
        int tab = 177234817;
        int buffer = reversed ^ 0xa906381;
        // A null input is treated as empty, so the loop is skipped and the result depends only on
        // the key and seed.
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int index = 0; index < limit; index++) {
            // Reads the first 64 characters back to front: "abc" is processed as c, b, a.
            // Characters past index 63 are ignored.
            char ch = input.charAt(limit - 1 - index);
            int round = 4;
            // Runs four times (round 4, 3, 2, 1) before the test ends the loop.
            do {
                if ((Integer.reverse(buffer) ^ state) <= buffer) {
                    buffer = Integer.reverse(buffer) ^ state;
                } else {
                    buffer ^= tab >> (tab & 0x1f);
                }
            } while (--round > 0);
            Integer.reverseBytes(ch);
            Integer.highestOneBit(state);
            for (int step = 0; step < 2; step++) {
                tab -= Integer.lowestOneBit(buffer) ^ state;
            }
            int current = this.seed;
            buffer ^= state >>> (current & 0x1f) ^ (buffer ^ state);
            // Addition binds before >>, so the shifted value is tab + (buffer - tab). The shift
            // count comes from the seed's low five bits, which stay fixed for the whole call.
            tab = (tab + (buffer - tab) >> (current & 0x1f)) - current * state;
        }
        // Evaluated as (rotateLeft(tab, 29) - buffer) ^ state, because subtraction binds before ^.
        return Integer.rotateLeft(tab, 29) - buffer ^ state;
    }

    /** Hashes each value and insertion-sorts the results, largest first when descending is set. */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 177235353;
        int carry = reversed ^ 0xa906599;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Caps the output length at 32. A null array yields an empty result.
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            // Reads forward. The three rounds below depend on the running state, so the same value
            // at a different position hashes differently.
            int item = values[index];
            for (int round = 0; round < 3; round++) {
                if ((state ^ mix) < carry) {
                    mix = (mix << (mix & 0x1f)) + (this.seed ^ state);
                } else {
                    mix ^= carry * state;
                }
            }
            carry += mix - mix - (Integer.bitCount(item) ^ mix);
            mix ^= item * mix;
            state += state ^ state;
            Integer.highestOneBit(mix);
            for (int step = 0; step < 4; step++) {
                carry ^= mix >> (this.seed & 0x1f);
            }
            // Evaluated as (rotateLeft(mix, 15) + carry) ^ state. Each slot holds a hash at this
            // point, and the sort below reorders these hashes, not the inputs.
            out[index] = Integer.rotateLeft(mix, 15) + carry ^ state;
        }
        // Insertion sort over the hashes. Strict comparisons leave equal values in their original
        // order. Ascending example: [5, 2, 4] becomes [2, 5, 4] after index 1, then [2, 4, 5]
        // after index 2.
        for (int index = 1; index < count; index++) {
            int value = out[index];
            int pos;
            // The descending flag flips the test to <, so smaller values shift right instead of
            // larger ones. The result is largest first.
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < value : out[pos] > value); pos--) {
                out[pos + 1] = out[pos];
            }
            out[pos + 1] = value;
        }
        return out;
    }

    /** Keyed hash of up to 64 characters, read from the start. */
    public int mixStringChars(String s, int key) {
        // The key is XORed with the seed, so a key of 0 starts from the seed alone.
        int state = key ^ this.seed;
        int reversed = Integer.reverse(state);
        int counter = 177235327;
        int buffer = reversed ^ 0xa90657f;
        if (s == null) {
            s = "";
        }
        // Reads the first 64 characters in forward order, unlike hashString, which reads them from
        // the end.
        int limit = Math.min(s.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            // The multiplication binds before & 3, so the selector is the low two bits of the
            // doubled counter times 441.
            switch ((counter + counter) * 441 & 3) {
                case 0:
                    counter = counter & 0x33b ^ (counter | ch) ^ Integer.rotateRight(state, counter & 0x1f);
                    break;
                case 1:
                    buffer += counter * buffer - (buffer + buffer) * 367;
                    break;
                case 2:
                    state = state ^ state ^ state - state;
                    break;
                default:
                    state += counter * state;
                    break;
            }
            int t = counter - (buffer >>> (counter & 0x1f) ^ (buffer + buffer) * 483);
            // The wrapping product t * state is compared with the character code. The branch taken
            // therefore depends on both the running state and the current character.
            if (t * state > ch) {
                int current = this.seed;
                buffer ^= (buffer ^ t) + (t + current) * 865;
                state -= current;
            } else {
                t ^= t >>> (ch & 0x1f);
            }
            // Evaluated as buffer ^ (((ch | state) ^ (state & 0x37a)) + t * state). & and + bind
            // before ^.
            int x = buffer ^ ((ch | state) ^ state & 0x37a) + t * state;
            counter = t ^ this.seed * state - Integer.rotateLeft(t, t & 0x1f);
            buffer = x ^ (Integer.reverse(state) ^ x);
        }
        // Same final shape as the other string hashes: (rotateLeft(counter, 24) - buffer) ^ state.
        return Integer.rotateLeft(counter, 24) - buffer ^ state;
    }

    /** Splits the reversed text into chunks at points picked by the mix state. */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int counter = 177234507;
        int alt = reversed ^ 0xa90624b;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used, read from the end, so the chunks hold those
        // characters in reverse order.
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int rotated = Integer.rotateRight(alt, counter & 0x1f);
            int current = this.seed;
            int t = rotated - alt * current;
            // Takes the first arm whenever the wrapping difference t - state differs from the
            // character code.
            if (t - state != ch) {
                state += t * state;
            } else {
                state += (state | t) ^ state & 0x2cd;
            }
            counter *= ch;
            int u = ((state | ch) ^ state & 0xdf) - (counter ^ current);
            alt = u + ((u | current) ^ u & 0x31b);
            // The character is appended before the split test, so every chunk emitted here holds
            // at least one character.
            sb.append(ch);
            // Bit 2 of the combined state decides a split. When it is zero, the current chunk
            // closes and a new one starts.
            if (((Integer.rotateLeft(counter, 27) ^ state ^ alt) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail chunk when it is non-empty. An empty or null text returns an empty
        // list. Joining the chunks gives the capped text reversed: "abc" could come back as ["cb",
        // "a"].
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /** Copies the map with each key prefixed and suffixed by a hex hash tag. */
    public Map<String, String> hashMapKeys(Map<String, String> entries, String prefix) {
        // The state starts from the byte-reversed seed and fixed constants, so every call with the
        // same seed tags keys identically.
        int reversed = Integer.reverseBytes(this.seed);
        int buffer = 177234638;
        int state = reversed ^ 0xa9062ce;
        // A LinkedHashMap keeps the output in the iteration order of the input entries.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map before the prefix is checked. A null prefix is treated
        // as empty.
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so the tagging still has text to work
            // with.
            String k = String.valueOf(e.getKey());
            int t = (state + buffer) * 687;
            int tap = 3;
            // Three rounds (tap 3, 2, 1). The branch compares the byte-reversed tap XOR state with
            // state.
            do {
                if ((Integer.reverseBytes(tap) ^ state) < state) {
                    state += (t + t) * 55;
                } else {
                    t = (buffer + buffer) * 535;
                }
            } while (--tap > 0);
            int next = buffer + ((state | t) ^ state & 0x131);
            for (int round = 0; round < 2; round++) {
                int roundSeed = this.seed;
                // Only an exact difference of 15 from the seed takes the first arm.
                if (state - roundSeed == 15) {
                    state -= state;
                } else {
                    t -= Integer.rotateLeft(next, roundSeed & 0x1f);
                }
            }
            int current = this.seed;
            buffer = next - (next ^ current) - (current + state);
            // New key is prefix + key + hex tag. Integer.toHexString prints the tag unsigned
            // without leading zeros, so -1 gives "ffffffff". If two tagged keys are equal, the
            // later put replaces the earlier value. Null values become "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(buffer, 4) ^ t ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int indexOfHashed(int[] values, int target) {
        // The target is folded into the start state, so the same values can match for one target
        // and not for another.
        int state = seed ^ target;
        int bits = Integer.reverse(state) ^ 0xa90638c;
        // A null array gives a limit of 0, and the method returns -1 without reading anything.
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < lim; i++) {
            int item = values[i];
            // The fixed constant is rotated by the item's low five bits, so items that differ only
            // above bit 4 change state identically here.
            state ^= Integer.rotateRight(177234828, item & 0x1f);
            int buffer = bits + (Integer.bitCount(seed) ^ 0xa90638c);
            int t = 4;
            // Four rounds. The condition tests a wrapping product of state against the shrinking
            // counter t.
            do {
                if (177234828 * state <= t) {
                    buffer += (seed + buffer) * 349 ^ Integer.rotateLeft(177234828, 12);
                } else {
                    buffer -= buffer - seed;
                }
            } while (--t > 0);
            bits = (0xa90638c ^ item) + (seed * buffer + buffer * state);
            // The test runs at every index and does not stop on a match, so a later match
            // overwrites an earlier one. The result is the last matching index, or -1.
            if ((Integer.rotateLeft(177234828, 3) - bits ^ state) == target) {
                best = i;
            }
        }
        return best;
    }

    /** Counts the trimmed strings, each tagged with a hex digit from the mix state. */
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int buffer = 177234979;
        int carry = bits ^ 0xa906423;
        // Caps the input at 32 items. A null array gives an empty map.
        int lim = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = items[i];
            int h;
            // A null item hashes as 0 here. Its counted key below uses the empty string.
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            // The taps capture carry and h before the loop below changes carry, so each tap uses
            // the pre-loop values.
            int[] q = {carry + h, buffer + buffer, carry - h, this.seed ^ carry};
            for (int t = 0; t < 4; t++) {
                carry -= Integer.rotateLeft(state, q[t] & 0x1f);
            }
            state -= buffer + carry - (carry >> (state & 0x1f));
            carry -= buffer << (h & 0x1f);
            int r = 2;
            // Two rounds. The branch compares a wrapping seed * state product with carry.
            do {
                if (this.seed * state > carry) {
                    state += Integer.reverse(h) ^ state;
                } else {
                    carry ^= Integer.rotateRight(buffer, state & 0x1f) + (Integer.bitCount(carry) ^ carry);
                }
            } while (--r > 0);
            buffer -= state >>> (this.seed & 0x1f);
            String raw = items[i];
            // The key is the trimmed item plus a tag in 0 to 31, printed as one or two hex digits.
            // For example, " ab " with tag 26 becomes "ab1a". The same text can get different tags
            // at different positions, because the tag depends on the running state.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(buffer, 18) ^ state ^ carry) & 0x1f);
            // Counts repeats of the whole tagged key: the first occurrence stores 1, and each
            // repeat stores the previous count plus 1.
            Integer prev = out.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /** Maps each value to a hash of it and the running state. */
    public int[] transformInts(int[] values) {
        // rank starts at the seed, and state and buffer start from fixed constants and the
        // byte-reversed seed. Output slot i depends on every value before it.
        int rank = this.seed;
        int reversed = Integer.reverseBytes(rank);
        int state = 177235259;
        int buffer = reversed ^ 0xa90653b;
        int lim;
        if (values == null) {
            lim = 0;
        } else {
            // Caps the output at 32 entries. A null array returns an empty array.
            lim = Math.min(values.length, 32);
        }
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int item = values[i];
            int h = buffer + (Integer.reverseBytes(item) ^ state);
            int mB = h | h;
            int queue = rank + (h & 0x217 ^ mB);
            state ^= state ^ queue;
            // Here h & 0x31f binds before ^, and the final & 3 gives a selector from 0 to 3.
            switch ((mB ^ h & 0x31f) & 3) {
                case 0:
                    h += (Integer.reverseBytes(h) ^ h) + (h << (h & 0x1f));
                    break;
                case 1:
                    h ^= state * queue;
                    break;
                case 2:
                    queue -= (queue + h) * 643;
                    break;
                case 3:
                    state ^= Integer.rotateLeft(h, state & 0x1f);
                    break;
                default:
                    h -= h + state;
                    break;
            }
            // The state is shifted left by the item's low five bits, so only those bits of the
            // item affect rank through this step.
            rank = queue + (state << (item & 0x1f));
            Integer.rotateLeft(h, rank & 0x1f);
            Integer.reverse(h);
            // Four rounds. Each folds the bit-reversed state and a seed-controlled shift of h into
            // rank.
            for (int t = 0; t < 4; t++) {
                rank = (rank ^ Integer.reverse(state)) + (h >>> (this.seed & 0x1f));
            }
            buffer = state + rank ^ (this.seed ^ state);
            // The output is rotateLeft(state, 24) ^ rank ^ buffer, taken after buffer has been
            // updated for this element.
            out[i] = Integer.rotateLeft(state, 24) ^ rank ^ buffer;
        }
        return out;
    }

    /** Groups the values (last first) into 16 buckets chosen by the running mix state. */
    public Map<Integer, List<Integer>> groupIntsMod16(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int sum = 177234764;
        int delta = reversed ^ 0xa90634c;
        int lim;
        if (values == null) {
            lim = 0;
        } else {
            // Caps the input at 32 values. A null array gives an empty TreeMap.
            lim = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            // Reads the capped prefix from its last element to its first, like bucketInts.
            int item = values[lim - 1 - i];
            // Evaluated as (delta & 0x1d2) ^ (delta | sum) ^ (sum + delta).
            int t = delta & 0x1d2 ^ (delta | sum) ^ sum + delta;
            int round = 2;
            // Two rounds. The branch tests whether the wrapping product (t + sum) * 733 is at most
            // the round counter.
            do {
                if ((t + sum) * 733 <= round) {
                    sum = t + item - (state + item);
                } else {
                    state ^= Integer.bitCount(this.seed) ^ state;
                }
            } while (--round > 0);
            delta = t - (sum - t - (sum - item));
            sum -= sum >>> (state & 0x1f);
            switch (((sum | sum) ^ sum & 0x384) & 3) {
                case 0:
                    state = (state + sum) * 473;
                    break;
                case 1:
                    sum -= ((state | state) ^ state & 0x213) - this.seed * delta;
                    break;
                case 2:
                    state -= (this.seed + delta) * 753;
                    break;
                case 3:
                    delta ^= (delta ^ delta) + (state << (delta & 0x1f));
                    break;
                default:
                    sum += Integer.rotateLeft(state, sum & 0x1f) + ((state | state) ^ state & 0x2da);
                    break;
            }
            // Clearing the sign bit keeps keys from 0 to 15. For example, -1 masks to 2147483647,
            // and 2147483647 % 16 is 15.
            int r16 = ((Integer.rotateLeft(sum, 25) ^ state ^ delta) & 0x7fffffff) % 16;
            List<Integer> b = out.get(r16);
            if (b == null) {
                b = new ArrayList<>();
                out.put(r16, b);
            }
            // Stores item ^ delta in the bucket, in processing order, which is last input first.
            b.add(Integer.valueOf(item ^ delta));
        }
        return out;
    }

    /** Mixes two ints with the seed. */
    public int mixPair(int a, int b) {
        // The two arguments are XORed before anything else, but a is added again on the next line.
        // The formula therefore treats a and b differently.
        int state = b ^ a ^ this.seed;
        int carry = Integer.bitCount(state) ^ 0xa906305;
        int acc = (state ^ (carry + carry) * 73) + a;
        // Two rounds, with round 1 and then round 0.
        for (int round = 1; round >= 0; round--) {
            int current = this.seed;
            if ((0xa906305 ^ current) <= round) {
                acc = (acc >>> (acc & 0x1f)) - (acc + carry) * 43;
            } else {
                acc += current + carry;
            }
        }
        // Built from wrapping multiplications of carry and acc. Overflow is expected and
        // discarded.
        int pivot = 177234693 - ((177234693 + carry) * 571 + (177234693 + acc) * 935);
        // Three rounds. In the else arm carry is shifted right by 0, 1, then 2.
        for (int t = 0; t < 3; t++) {
            if ((carry + acc) * 279 >= pivot) {
                acc += Integer.lowestOneBit(acc) ^ pivot;
            } else {
                carry ^= carry >>> (t & 0x1f);
            }
        }
        int rA = acc - Integer.rotateLeft(pivot, this.seed & 0x1f);
        // Evaluated as rotateLeft(pivot, 15) ^ rA ^ carry.
        return Integer.rotateLeft(pivot, 15) ^ rA ^ carry;
    }

    /** Spreads per-character weights over 3 buckets. */
    public int[] countBuckets3(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int buffer = 177235011;
        int carry = reversed ^ 0xa906443;
        if (text == null) {
            text = "";
        }
        // At most 64 positions are counted. A null or empty text returns three zeros.
        int lim = Math.min(text.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < lim; i++) {
            text.charAt(i);
            if ((this.seed ^ buffer) >= buffer) {
                carry -= state + carry;
                buffer += (state + state) * 387;
            } else {
                carry += (Integer.reverse(carry) ^ state) - (state >>> (state & 0x1f));
            }
            int t = buffer - (carry - buffer - ((carry | state) ^ carry & 0x23));
            for (int r = 0; r < 2; r++) {
                if (state >> (carry & 0x1f) >= t) {
                    carry = (carry ^ Integer.bitCount(t)) + (carry + t);
                } else {
                    t ^= Integer.bitCount(state) ^ t ^ (Integer.bitCount(carry) ^ state);
                }
            }
            int current = this.seed;
            state -= (carry + current) * 577 + (t & 0x3cf ^ (t | t));
            buffer = carry ^ current ^ carry >>> (carry & 0x1f);
            // The index is the masked value % 3, so 0 to 2. The weight (carry & 3) + 1 adds 1 to
            // 4; low bits 3 add 4. The counts therefore sum to between limit and 4 * limit.
            out[((Integer.rotateLeft(buffer, 19) + carry ^ state) & 0x7fffffff) % 3] += (carry & 3) + 1;
        }
        return out;
    }

    /** Emits up to 64 longs from a keyed mix sequence. */
    public List<Long> longSequence(int count) {
        // The count is folded into the start state, so sequences for different counts differ from
        // the first entry on.
        int mA = seed ^ count;
        int reversed = Integer.reverseBytes(mA);
        int ros = 177234488;
        int gr = reversed ^ 0xa906238;
        List<Long> list = new ArrayList<>();
        // Clamps the length to 0 to 64: a count of -5 gives an empty list, and a count of 100
        // gives 64 entries.
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            for (int r = 2; r >= 0; r--) {
                Integer.rotateLeft(ros, gr & 0x1f);
                mA = Integer.rotateRight(gr, r & 0x1f);
            }
            ros += (ros + gr) * 89;
            int tW = gr + gr * mA;
            // Four rounds, feeding ros and mA into each other, with a rotation set by the seed's
            // low five bits.
            for (int r = 0; r < 4; r++) {
                ros += (mA + mA) * 401;
                mA ^= Integer.rotateLeft(ros, seed & 0x1f);
            }
            gr = tW - Integer.rotateLeft(mA, ros & 0x1f);
            // The high 32 bits are rotateLeft(ros, 6) ^ mA ^ gr, and the low 32 bits are ros. The
            // 0xffffffffL mask stops a negative ros from sign-extending over the high half: with
            // ros = -1 the unmasked value would be all ones.
            list.add(Long.valueOf((long) (Integer.rotateLeft(ros, 6) ^ mA ^ gr) << 32 ^ ros & 0xffffffffL));
        }
        return list;
    }

    /** Groups the values into 11 buckets chosen by the running mix state. */
    public Map<Integer, List<Integer>> groupIntsMod11(int[] values) {
        // seed1 is a local copy that changes per element. this.seed itself stays fixed.
        int seed1 = this.seed;
        Integer.bitCount(seed1);
        // Caps the input at 32 values, read forward. A null array gives an empty map.
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int state = 177235425;
        for (int i = 0; i < lim; i++) {
            int item = values[i];
            int a = this.seed * state;
            // Four rounds. Each rewrites state from the highest bit of seed1 and a scaled a.
            for (int t = 0; t < 4; t++) {
                a += a - a + ((this.seed | seed1) ^ seed1 & 0x47);
                state ^= Integer.highestOneBit(seed1) ^ state ^ (a + seed1) * 709;
            }
            int branch;
            // The branch compares state ^ seed1 with the raw item. Only the first arm changes
            // seed1, so later elements depend on which arm ran here.
            if ((state ^ seed1) > item) {
                seed1 += (state | item) ^ state & 0x254 ^ (state ^ item);
                branch = state - ((this.seed ^ seed1) + Integer.rotateLeft(a, state & 0x1f));
            } else {
                branch = (state + a) * 703;
            }
            int mixed = branch ^ a - branch + (Integer.highestOneBit(a) ^ seed1);
            int masked = item ^ a;
            state = mixed - (masked - ((this.seed | a) ^ a & 0x1c4));
            // Masked remainder in 0 to 10. For example, 2147483647 % 11 is 1.
            int field = ((a ^ (Integer.rotateLeft(state, 6) ^ seed1)) & 0x7fffffff) % 11;
            List<Integer> b = out.get(field);
            if (b == null) {
                b = new ArrayList<>();
                out.put(field, b);
            }
            // Stores item ^ a, the same value that fed the state update above.
            b.add(Integer.valueOf(masked));
        }
        return out;
    }

    /** Splits the text into pieces at points picked by the mix state. */
    public List<String> splitWords(String text) {
        int buckets = this.seed;
        int bitCount = Integer.bitCount(buckets);
        int counter = 177234793;
        int bits = bitCount ^ 0xa906369;
        if (text == null) {
            text = "";
        }
        // Reads at most 64 characters, in forward order, so the pieces keep the text's order.
        // Joining them gives the capped prefix.
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char value2 = text.charAt(i);
            int t = counter - (bits + buckets) * 601;
            buckets ^= (bits ^ buckets) + (t >>> (buckets & 0x1f));
            counter = t - ((bits | value2) ^ bits & 0x2a0);
            Integer.lowestOneBit(buckets);
            Integer.rotateRight(counter, this.seed & 0x1f);
            for (int inner = 0; inner < 3; inner++) {
                buckets -= Integer.reverse(buckets) ^ counter;
            }
            // Appended before the split test, so no piece is empty.
            token.append(value2);
            // Splits when bit 2 of (rotateLeft(counter, 28) - bits) ^ buckets is zero.
            if (((Integer.rotateLeft(counter, 28) - bits ^ buckets) & 4) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }
        // Flushes a non-empty tail piece. An empty or null text gives an empty list.
        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out;
    }

    /** Mixes one int with the seed. */
    public int mixInt(int value) {
        // Both the value and the seed enter the first XOR, so swapping their roles gives the same
        // start.
        int state = seed ^ value;
        int mixed = Integer.reverseBytes(state) ^ 0xa9064fa;
        int rate = value + mixed ^ state - state ^ state ^ seed * 177235194;
        for (int r = 0; r < 4; r++) {
            rate = seed * 177235194;
        }
        int rotated = Integer.rotateRight(mixed, rate & 0x1f) ^ mixed;
        // Evaluated as rate ^ (rotateLeft(constant, 24) - rotated), because subtraction binds
        // before ^.
        return rate ^ Integer.rotateLeft(177235194, 24) - rotated;
    }

    /** Splits the reversed text into pieces at points picked by the mix state. */
    public List<String> splitSegments(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int carry = 177235386;
        int buffer = reversed ^ 0xa9065ba;
        if (input == null) {
            input = "";
        }
        // Reads at most 64 characters from the end, so the segments hold them in reverse order.
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder segment = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char value2 = input.charAt(limit - 1 - i);
            state -= (carry | state) ^ carry & 0xe0 ^ carry - carry;
            int current = this.seed;
            int t = buffer - (state >> (current & 0x1f) ^ state * current);
            int counter = carry + (t + t) * 975;
            // Two rounds. Each adds counter - t + (state ^ t) into state.
            for (int inner = 0; inner < 2; inner++) {
                state += counter - t + (state ^ t);
            }
            buffer = t - (state + t) * 347;
            carry = counter + ((this.seed ^ state) + (counter - state));
            segment.append(value2);
            // Only the lowest bit of the combined value decides a split: 0 closes the segment.
            if (((Integer.rotateLeft(carry, 24) - buffer ^ state) & 1) == 0) {
                out.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        // Adds the last segment if it holds characters. An empty or null input returns an empty
        // list.
        if (segment.length() > 0) {
            out.add(segment.toString());
        }
        return out;
    }

    /** Spreads per-character weights over 10 buckets. */
    public int[] countHashesTen(String text) {
        int cardinality = this.seed;
        int reversed = Integer.reverse(cardinality);
        int quantity = 177235146;
        int order = reversed ^ 0xa9064ca;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are counted, read forward. A null or empty text returns ten zeros.
        int limit = Math.min(text.length(), 64);
        int[] distribution = new int[10];
        for (int i = 0; i < limit; i++) {
            char a = text.charAt(i);
            // The loop runs once, with inner equal to 0, so the test is whether quantity >> (order
            // & 0x1f) is negative.
            for (int inner = 0; inner >= 0; inner--) {
                if (quantity >> (order & 0x1f) < inner) {
                    order = (this.seed ^ cardinality) + Integer.rotateLeft(quantity, a & 0x1f);
                } else {
                    cardinality ^= ((quantity | cardinality) ^ quantity & 0x151) + ((quantity | quantity) ^ quantity & 0x25c);
                }
            }
            int t = cardinality * order - ((quantity | a) ^ quantity & 0x101);
            // This single shift value, taken from t's low five bits, is reused for the prov step
            // below.
            int shift = t & 0x1f;
            Integer.rotateRight(quantity, shift);
            for (int inner = 0; inner < 4; inner++) {
                order -= quantity - quantity - (quantity + order);
            }
            int prov = t - (t >>> shift);
            int u = quantity + (prov - a ^ Integer.rotateLeft(quantity, a & 0x1f));
            cardinality = prov + (Integer.reverse(u) ^ order);
            quantity = u ^ cardinality * cardinality + (Integer.reverse(u) ^ order);
            // Index is the masked value % 10, so 0 to 9. The weight is (order & 3) + 1, from 1 to
            // 4. For example, 2147483647 % 10 is 7.
            distribution[((Integer.rotateLeft(quantity, 9) ^ cardinality ^ order) & 0x7fffffff) % 10] += (order & 3) + 1;
        }
        return distribution;
    }

    /** Mixes two ints with the seed. */
    public int mixKeys(int organization, int clock) {
        // Both arguments and the seed are XORed together first. organization is used again later,
        // so the arguments are not interchangeable.
        int tag = clock ^ organization ^ this.seed;
        int sharding = Integer.reverse(tag) ^ 0xa90623b;
        int rotated = Integer.rotateLeft(177234491, tag & 0x1f);
        int current = this.seed;
        int payload = rotated - sharding * current;
        // The XOR of payload and sharding picks one of four arms. Each arm changes a different
        // variable: tag, sharding or payload.
        switch ((payload ^ sharding) & 3) {
            case 0:
                tag += tag * sharding;
                break;
            case 1:
                tag ^= sharding - current + sharding * sharding;
                break;
            case 2:
                sharding -= sharding * sharding - Integer.rotateLeft(tag, sharding & 0x1f);
                break;
            case 3:
                payload += ((tag | sharding) ^ tag & 0x227) - (tag >>> (organization & 0x1f));
                break;
            default:
                sharding = (tag | tag) ^ tag & 0x2f5;
                break;
        }
        // The four taps are fixed from tag, blend and sharding before the loop starts. The loop
        // then changes only sharding.
        int[] parts = new int[4];
        int view = organization ^ tag;
        int blend = payload ^ tag - payload + view;
        parts[0] = Integer.rotateLeft(blend, tag & 0x1f);
        parts[1] = view;
        parts[2] = sharding - tag;
        parts[3] = sharding * blend;
        // Four rounds. Each subtracts tag ^ blend ^ (tap * blend) from sharding.
        for (int t = 0; t < 4; t++) {
            sharding -= tag ^ blend ^ parts[t] * blend;
        }
        // Evaluated as (rotateLeft((sharding + tag) * 95, 26) - sharding) ^ tag.
        return Integer.rotateLeft((sharding + tag) * 95, 26) - sharding ^ tag;
    }

    /** Groups the values (last first) into 13 buckets chosen by the running mix state. */
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] values) {
        int chain = this.seed;
        int reversed = Integer.reverse(chain);
        int carry = 177234931;
        int state = reversed ^ 0xa9063f3;
        int lim;
        if (values == null) {
            lim = 0;
        } else {
            // Caps the input at 32 values. A null array gives an empty map.
            lim = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            // Reads the capped prefix from its end to its start.
            int item = values[lim - 1 - i];
            carry += this.seed + chain - (carry - state);
            int inner = 3;
            // Three rounds (inner 3, 2, 1). Each mixes carry into state, then folds the bit count
            // of chain into carry.
            do {
                state ^= state - this.seed + (carry + carry) * 79;
                carry ^= Integer.bitCount(chain) ^ carry;
            } while (--inner > 0);
            int t = chain ^ (state + item) * 617;
            int u = state - (carry >> (t & 0x1f));
            chain = t - (t - this.seed);
            state = u - u - (chain ^ item);
            // Masked remainder in 0 to 12. For example, 2147483647 % 13 is 10.
            int r13 = ((Integer.rotateLeft(carry, 7) ^ chain ^ state) & 0x7fffffff) % 13;
            List<Integer> b = out.get(r13);
            if (b == null) {
                b = new ArrayList<>();
                out.put(r13, b);
            }
            // Stores item ^ state, using the state just updated for this element.
            b.add(Integer.valueOf(item ^ state));
        }
        return out;
    }

    /** Mixes one int with the seed. */
    public int hashSingle(int value) {
        // The value and the seed are XORed together, so the value only ever enters the hash
        // through this XOR.
        int result = value ^ this.seed;
        int mask = Integer.bitCount(result) ^ 0xa90646a;
        Integer.reverseBytes(this.seed);
        // Two rounds. Each rotates mask by the seed's low five bits and XORs in the wrapping
        // square of result.
        for (int t = 0; t < 2; t++) {
            mask = Integer.rotateLeft(mask, this.seed & 0x1f) ^ result * result;
        }
        int state = this.seed;
        int cm = result ^ mask - state;
        int b = 0xa90646a ^ mask - state;
        int h = b + ((mask | state) ^ mask & 0x349 ^ (b + b) * 621);
        // Tests the sign of the wrapping difference mask - cm: non-negative takes the first arm.
        if (mask - cm >= 0) {
            cm += state + mask + ((h | mask) ^ h & 0x306);
        } else {
            h ^= cm >> (mask & 0x1f);
        }
        // Evaluated as cm ^ (rotateLeft(h, 3) + mask).
        return cm ^ Integer.rotateLeft(h, 3) + mask;
    }

    /** Emits up to 64 longs from a keyed mix sequence. */
    public List<Long> longHashes(int value) {
        // The value serves both as key and as length, so each length has its own sequence.
        int state = this.seed ^ value;
        int reversed = Integer.reverse(state);
        int queue = 177234652;
        int anchor = reversed ^ 0xa9062dc;
        List<Long> list = new ArrayList<>();
        // The length is the value clamped to 0 to 64: 10 gives 10 longs, a negative value gives
        // none, and 1000 gives 64.
        int lim = Math.min(64, Math.max(0, value));
        for (int i = 0; i < lim; i++) {
            int r = 2;
            // Two rounds, with r equal to 2 and then 1. The reversed round number is mixed into
            // queue each time.
            do {
                int current = this.seed;
                state -= (anchor + current) * 835 - ((current | state) ^ state & 0x165);
                queue ^= Integer.reverse(r) ^ state;
            } while (--r > 0);
            queue ^= queue ^ state;
            anchor = Integer.rotateRight(queue, queue & 0x1f);
            state -= Integer.rotateLeft(anchor, this.seed & 0x1f);
            // The high half is (rotateLeft(queue, 18) + anchor) ^ state, and the low half is
            // queue. The mask keeps queue's sign from spreading into the high half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(queue, 18) + anchor ^ state) << 32 ^ queue & 0xffffffffL));
        }
        return list;
    }

    /** Maps each value to a hash of it and the running state. */
    public int[] transformArray(int[] data) {
        int rank1 = this.seed;
        int reversed = Integer.reverse(rank1);
        int era = 177235373;
        int e = reversed ^ 0xa9065ad;
        int lim;
        if (data == null) {
            lim = 0;
        } else {
            // Caps the output at 32 entries. A null array returns an empty array.
            lim = Math.min(data.length, 32);
        }
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int prov = data[i];
            // rank is reset to the seed for every element. rank1, era and e carry state across
            // elements.
            int rank = this.seed;
            int qRank = era ^ e * e + (rank1 + rank);
            int c;
            // Compares a wrapping difference with qRank. Only the first arm folds the input value
            // into rank1.
            if (rank1 - rank < qRank) {
                c = e + (qRank >>> (qRank & 0x1f));
                rank1 ^= Integer.reverseBytes(prov) ^ qRank;
            } else {
                c = (qRank >> (e & 0x1f)) - ((prov | qRank) ^ qRank & 0x102);
            }
            era = qRank - (Integer.rotateRight(rank1, c & 0x1f) - (Integer.lowestOneBit(qRank) ^ rank1));
            e = c - ((this.seed | era) ^ era & 0x272);
            // Evaluated as (rotateLeft(era, 29) - e) ^ rank1.
            out[i] = Integer.rotateLeft(era, 29) - e ^ rank1;
        }
        return out;
    }

    /** Produces one printable character per input character from the mix state. */
    public String encodeChars(String text) {
        int rank = this.seed;
        int reversed = Integer.reverseBytes(rank);
        int carry = 177235346;
        int state = reversed ^ 0xa906592;
        if (text == null) {
            text = "";
        }
        // Produces one output character per position, for at most 64 positions.
        int lim = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            text.charAt(lim - 1 - i);
            int t = rank ^ Integer.rotateLeft(rank, carry & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Three rounds. The second arm runs only when state ^ t is exactly 4.
                if ((state ^ t) != 4) {
                    carry = (carry + state) * 363;
                } else {
                    carry -= carry * carry - ((this.seed | t) ^ t & 0x147);
                }
            }
            int hal = state ^ carry - state - t * state;
            int queue;
            // Compares a wrapping product with hal. The arms update carry and queue differently,
            // which steers the next element.
            if ((t + carry) * 973 >= hal) {
                carry ^= Integer.reverse(t) ^ hal;
                queue = t >> (t & 0x1f);
            } else {
                queue = ((t | carry) ^ t & 0x152) + (this.seed ^ t);
            }
            rank = t - queue;
            state = hal ^ (Integer.reverseBytes(hal) ^ carry);
            // Masking to six bits and adding 32 keeps each character in 32 to 95. For example, 0
            // gives a space and 63 gives an underscore.
            out.append((char) (((Integer.rotateLeft(carry, 17) ^ rank ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int findIndexHashed(int[] data, int target) {
        // The target is folded into the start state, as in indexOfHashed.
        int rank = seed ^ target;
        int reversed = Integer.reverseBytes(rank);
        int buffer = 177235022;
        int mB = reversed ^ 0xa90644e;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        int owner = -1;
        for (int i = 0; i < lim; i++) {
            // A fresh four-tap array is built for each element, so no tap values carry over
            // between elements.
            int[] parts = new int[4];
            int prov = data[i];
            mB -= Integer.highestOneBit(prov) ^ mB ^ Integer.rotateLeft(buffer, seed & 0x1f);
            buffer ^= buffer * mB;
            parts[0] = Integer.lowestOneBit(mB) ^ mB;
            parts[1] = Integer.rotateRight(mB, prov & 0x1f);
            parts[2] = Integer.rotateRight(rank, rank & 0x1f);
            parts[3] = mB * mB;
            // Four rounds. Each subtracts a tap scaled by rank and a rotation of buffer from mB.
            for (int sum = 0; sum < 4; sum++) {
                mB -= parts[sum] * rank + Integer.rotateLeft(buffer, buffer & 0x1f);
            }
            // Three rounds, rotating by b, which is 0, 1, then 2.
            for (int b = 0; b < 3; b++) {
                mB = seed + buffer - Integer.rotateLeft(mB ^ buffer * rank, b & 0x1f);
            }
            int mA = Integer.reverseBytes(seed) ^ mB;
            rank = rank - seed + mA;
            // Every index is tested and a match does not end the loop, so the last match wins. The
            // result is -1 when nothing matches or the array is empty or null.
            if ((Integer.rotateLeft(buffer, 6) ^ rank ^ mB) == target) {
                owner = i;
            }
        }
        return owner;
    }

    /** Emits up to 64 longs from a keyed mix sequence, counting positions down. */
    public List<Long> longList(int count) {
        int mix = this.seed ^ count;
        int tokenBank = 0xa90638b ^ Integer.reverseBytes(mix);
        List<Long> sequence = new ArrayList<>();
        // Clamps the length to 0 to 64, as in longSequence.
        int cap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cap; i++) {
            // The position counts down: with cap 3 it takes 2, 1, then 0.
            int sequenceProv = cap - 1 - i;
            int head = mix - sequenceProv;
            int rank2 = this.seed;
            int queue = tokenBank + ((rank2 | tokenBank) ^ tokenBank & 0x187 ^ tokenBank * rank2);
            // Compares the byte-reversed mix XOR mix with queue. Only the first arm changes head
            // and mix.
            if ((Integer.reverseBytes(mix) ^ mix) > queue) {
                head -= mix ^ sequenceProv;
                mix ^= queue >>> (queue & 0x1f);
            } else {
                queue -= Integer.reverse(queue) ^ mix;
            }
            int doubled = head + head;
            int scaled = doubled * 857;
            int arc = this.seed;
            int tokens = mix - (scaled + (mix ^ arc));
            int signal = tokens ^ ((sequenceProv | tokens) ^ tokens & 0x82 ^ doubled);
            // When queue is zero the operand is head + queue, which is just head. Otherwise it is
            // a mix of queue, the seed and signal.
            tokenBank = queue ^ (queue == 0 ? head + queue : (queue | arc) ^ queue & 0xe7 ^ (signal + signal) * 979);
            mix = (signal >>> (head & 0x1f)) - (signal - head);
            // The low half is head and the high half is (rotateLeft(head, 17) + tokenBank) ^ mix.
            // & and << bind before ^.
            sequence.add(Long.valueOf(head & 0xffffffffL ^ (long) (Integer.rotateLeft(head, 17) + tokenBank ^ mix) << 32));
        }
        return sequence;
    }

    /** Scales each value by a factor derived from its bits and the mix state. */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int mix = 0xa906430 ^ Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Caps the output at 32 entries. A null array returns an empty array.
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Keeps only the low 32 bits of the IEEE bit pattern. For 1.0, 2.0 and -1.0 those bits
            // are all zero, so such values feed 0 here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int t = mix - (mix ^ mix);
            int u = state * t - ((t | t) ^ t & 0x3a4);
            int v = t - (u - bits);
            mix = v ^ bits * v - (this.seed + u) * 269;
            // Four rounds. Each either shifts u down by the seed's low five bits or XORs in the
            // reversed seed and mix.
            for (int round = 0; round < 4; round++) {
                int current = this.seed;
                if ((state ^ current) <= u) {
                    u -= u >> (current & 0x1f);
                } else {
                    u ^= Integer.reverse(current) ^ mix;
                }
            }
            int w = Integer.rotateRight(mix, u & 0x1f) ^ u + mix ^ u;
            // The factor is 1 to 128 and the divisor is |mix| + 1, computed in double. The divisor
            // is at least 1 and Integer.MIN_VALUE gives 2147483649.0 without overflow. A zero
            // input stays zero, and NaN stays NaN.
            out[index] = values[index] * (((Integer.rotateLeft(w, 6) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Running sums of longs derived from each value and the mix state. */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 177235355;
        int carry = reversed ^ 0xa90659b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Caps the output at 32 entries. A null array returns an empty array.
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int item = values[index];
            int t = carry ^ Integer.highestOneBit(state);
            // Four rounds with round 3, 2, 1, 0. Their lowest one bits are 1, 2, 1 and 0.
            for (int round = 3; round >= 0; round--) {
                if ((Integer.lowestOneBit(round) ^ t) != mix) {
                    t -= mix - mix + (mix + mix);
                } else {
                    state -= mix ^ mix;
                }
            }
            int u = (this.seed + mix) * 209;
            int v = state + (state - item ^ state - mix);
            for (int step = 0; step < 2; step++) {
                u = u + this.seed ^ Integer.rotateRight(mix, mix & 0x1f);
                int current = this.seed;
                mix += (u + current) * 761 - (current + v) * 975;
            }
            state = v ^ (this.seed + mix) * 197 + (u + v);
            carry = u ^ ((mix | state) ^ mix & 0x354 ^ mix * u);
            // Packs (rotateLeft(mix, 20) - carry) ^ state into the high half and mix into the low
            // half, then adds the result to the running total. Long addition wraps silently on
            // overflow.
            total += (long) (Integer.rotateLeft(mix, 20) - carry ^ state) << 32 ^ mix & 0xffffffffL;
            // Each slot holds the sum of all packed values so far, so out[i] - out[i - 1] recovers
            // step i's value.
            out[index] = total;
        }
        return out;
    }

    /** Produces one printable character per input character, read from the end. */
    public String scrambleChars(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 177234811;
        int carry = reversed ^ 0xa90637b;
        if (text == null) {
            text = "";
        }
        // Processes at most 64 characters, read from the end, and emits one character each.
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int t = mix ^ ((state | carry) ^ state & 0x30a ^ (carry + mix) * 241);
            // Three rounds. Each mixes state and the seed into t and adds state - seed to carry.
            for (int round = 0; round < 3; round++) {
                int roundSeed = this.seed;
                t ^= (state + roundSeed) * 161 - (state + state);
                carry += state - roundSeed;
            }
            int current = this.seed;
            state ^= (state | current) ^ state & 0x36e;
            // Addition binds before &, so the selector is (t + t) & 3.
            switch (t + t & 3) {
                case 0:
                    t ^= (state | current) ^ state & 0x3ad;
                    break;
                case 1:
                    state ^= (t ^ current) + Integer.rotateLeft(state, t & 0x1f);
                    break;
                case 2:
                    state -= carry - current ^ carry * carry;
                    break;
                case 3:
                    carry ^= Integer.rotateLeft(state, ch & 0x1f);
                    break;
                default:
                    state += Integer.reverseBytes(carry) ^ t;
                    break;
            }
            // The character enters here, multiplied by the state after the switch.
            carry -= ch * state;
            mix = t + (carry >>> (t & 0x1f) ^ ((carry | state) ^ carry & 0xee));
            // Evaluated as ((rotateLeft(mix, 7) + carry) ^ state) & 0x3f, then shifted by 32 into
            // the printable range 32 to 95.
            builder.append((char) (((Integer.rotateLeft(mix, 7) + carry ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Mixes two ints with the seed. */
    public int combinePair(int first, int second) {
        int state = second ^ first ^ seed;
        int carry = 0xa90627b ^ Integer.bitCount(state);
        int acc = carry ^ (carry ^ first);
        int masked = state - ((seed | state) ^ state & 0x199);
        int pivot = acc ^ masked ^ acc;
        // Three rounds. The ternary chooses which value is XORed into acc, from a signed
        // comparison of the shifted pivot with acc.
        for (int round = 2; round >= 0; round--) {
            acc ^= pivot >> (pivot & 0x1f) >= acc ? (acc ^ first) + ((pivot | masked) ^ pivot & 0x3c6) : pivot >> (round & 0x1f);
        }
        // Evaluated as (rotateLeft(pivot, 24) + acc) ^ masked.
        return Integer.rotateLeft(pivot, 24) + acc ^ masked;
    }

    /** Mixes one int with the seed. */
    public int hashValue(int value) {
        int state = seed ^ value;
        int reversed = Integer.reverse(state);
        int mix = 177234590;
        int carry = reversed ^ 0xa90629e;
        // The left side is a fixed constant, so the branch depends only on whether the value is at
        // least that constant.
        if ((Integer.lowestOneBit(177234590) ^ 0xa90629e) <= value) {
            mix = 177234590 + (Integer.lowestOneBit(state) ^ state ^ 177234590 << (value & 0x1f));
            state += carry - value + (state ^ mix);
        } else {
            carry ^= state >> (value & 0x1f);
        }
        int t = (seed | state) ^ state & 0xb6 ^ mix * value;
        int u = carry + (((state | carry) ^ state & 0x180) + (carry + carry) * 711);
        Integer.rotateRight(u, state & 0x1f);
        for (int round = 0; round < 4; round++) {
            // An arithmetic shift applied four times. With the default seed the count is 24, so
            // state keeps only its sign and ends as 0 or -1.
            state >>= seed & 0x1f;
        }
        int v = state ^ Integer.rotateRight(t, t & 0x1f) + ((t | state) ^ t & 0x15d);
        // Wrapping products of t + u and seed + u fold into w. This value also sets the rotation
        // on the next line.
        int w = u - ((t + u) * 53 - (seed + u) * 855);
        int z = w + Integer.rotateLeft(t, w & 0x1f);
        return Integer.rotateLeft(t, 7) + z ^ v;
    }

    /** Mixes one int with the seed. */
    public int digestInt(int value) {
        int state = this.seed ^ value;
        int mix = Integer.reverseBytes(state) ^ 0xa906412;
        int carry = 177234962 - (state + value);
        // Runs once. t and mix are derived from the seed, carry and a rotation set by the value.
        for (int round = 0; round < 1; round++) {
            int t = mix + ((this.seed + carry) * 563 + Integer.rotateLeft(carry, value & 0x1f));
            mix = t + (t + carry);
        }
        int shift = mix & 0x1f;
        int u = state - (carry - carry - Integer.rotateRight(mix, shift));
        int v = u + (Integer.bitCount(this.seed) ^ u ^ carry >> shift);
        int current = this.seed;
        int w = v - ((mix + mix) * 907 ^ ((carry | current) ^ carry & 0x1ce));
        int z = mix - ((current + w) * 239 - (Integer.reverseBytes(mix) ^ w));
        // & binds before ^, and & 3 gives a selector from 0 to 3. Values 2 and 3 both take the
        // default arm.
        switch (((carry | w) ^ carry & 0x22f) & 3) {
            case 0:
                carry = carry + z + (this.seed + w);
                break;
            case 1:
                w -= value ^ carry;
                break;
            default:
                w ^= (w + w) * 987;
                break;
        }
        // Evaluated as (rotateLeft(carry, 15) - z) ^ w.
        return Integer.rotateLeft(carry, 15) - z ^ w;
    }

    /** Maps each byte to a keyed hash byte. */
    public byte[] transformBytes(byte[] data, int key) {
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int mix = 177234609;
        int carry = bits ^ 0xa9062b1;
        int count;
        if (data == null) {
            count = 0;
        } else {
            // Caps the output at 32 bytes. A null array returns an empty array.
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            // A signed byte from -128 to 127, sign-extended wherever it meets int arithmetic.
            byte value = data[index];
            // Compares a rotated carry with mix. Only the first arm multiplies the state by the
            // byte.
            if (Integer.rotateLeft(carry, state & 0x1f) >= mix) {
                state = state - state * value ^ carry * mix;
            } else {
                mix ^= Integer.bitCount(value);
            }
            carry = state - state - (state + mix) * 605;
            state -= Integer.rotateLeft(state, state & 0x1f);
            mix -= (state >>> (value & 0x1f)) + (Integer.reverse(value) ^ mix);
            // The cast keeps only the low eight bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(mix, 14) ^ state ^ carry);
        }
        return out;
    }

    /** Hashes each value and selection-sorts the results, largest first when descending is set. */
    public int[] selectSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 177234627;
        int carry = reversed ^ 0xa9062c3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Caps the output at 32 entries. A null array returns an empty array.
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int item = values[index];
            int t = (state * mix + carry) * 927;
            int u = t + t * carry;
            state = u - (mix ^ u);
            mix -= (item | carry) ^ carry & 0x393 ^ (Integer.highestOneBit(this.seed) ^ state);
            // Compares a rotation of carry with mix. The first arm rewrites carry and mix, the
            // second shifts mix into state.
            if (Integer.rotateLeft(carry, mix & 0x1f) < mix) {
                carry ^= state ^ carry;
                mix += Integer.highestOneBit(carry) ^ carry;
            } else {
                state += mix >>> (this.seed & 0x1f);
            }
            out[index] = Integer.rotateLeft(mix, 13) - carry ^ state;
        }
        // Selection sort: each pass finds the extreme of the unsorted tail and swaps it into
        // place. Ascending example: [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3]. The swaps can
        // move equal values out of their original order.
        for (int index = 0; index < count; index++) {
            int chosen = index;
            for (int other = index + 1; other < count; other++) {
                // Strict comparisons keep the first of several equal candidates. The descending
                // flag selects the largest instead of the smallest.
                if (descending ? out[other] > out[chosen] : out[other] < out[chosen]) {
                    chosen = other;
                }
            }
            int swap = out[index];
            out[index] = out[chosen];
            out[chosen] = swap;
        }
        return out;
    }

    /** Hashes each position and insertion-sorts the results, largest first when descending is set. */
    public int[] insertSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 177234840;
        int carry = reversed ^ 0xa906398;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Caps the output at 32 entries. A null array returns an empty array.
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int item = values[index];
            int t = carry & 0x1ab ^ (carry | carry) ^ (Integer.reverseBytes(this.seed) ^ mix);
            int current = this.seed;
            mix += mix - current;
            // Addition binds before &, so the selector is (seed + state) & 3. Values 2 and 3 both
            // take the default arm.
            switch (current + state & 3) {
                case 0:
                    mix = Integer.rotateLeft(mix, state & 0x1f);
                    break;
                case 1:
                    state = state + state ^ Integer.rotateLeft(mix, mix & 0x1f);
                    break;
                default:
                    t ^= t << (mix & 0x1f);
                    break;
            }
            int u = t - (Integer.rotateRight(state, t & 0x1f) - (mix - mix)) ^ this.seed + state + (Integer.lowestOneBit(state) ^ state);
            carry = u ^ mix * u - (u + u);
            int round = 2;
            // Two rounds. Each subtracts carry times the seed from mix, then feeds a rotation of
            // mix back into carry.
            do {
                int roundSeed = this.seed;
                mix -= carry * roundSeed;
                carry -= Integer.rotateLeft(mix, roundSeed & 0x1f) + ((state | round) ^ state & 0x50);
            } while (--round > 0);
            out[index] = Integer.rotateLeft(mix, 5) ^ state ^ carry;
        }
        // The same stable insertion sort as sortInts, applied to the hashes built above.
        for (int index = 1; index < count; index++) {
            int value = out[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < value : out[pos] > value); pos--) {
                out[pos + 1] = out[pos];
            }
            out[pos + 1] = value;
        }
        return out;
    }

    /** Hashes up to 16x16 cells of a jagged matrix into one long. */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 177234530;
        int carry = reversed ^ 0xa906262;
        // At most 16 rows are read, and a null grid returns the packed initial state.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // A null row is skipped without touching the state. Rows can have different lengths,
            // and each contributes at most 16 cells.
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    int value = rows[row][col];
                    int t = state * state + (mix & 0x197 ^ (mix | mix));
                    int current = this.seed;
                    state *= current;
                    carry -= Integer.reverseBytes(current) ^ carry;
                    int u = t + ((state + state) * 309 ^ t);
                    // Three rounds. The branch compares the reversed round number XOR carry
                    // against u.
                    for (int round = 0; round < 3; round++) {
                        if ((Integer.reverse(round) ^ carry) >= u) {
                            carry -= carry * state;
                        } else {
                            u += Integer.rotateLeft(state, u & 0x1f);
                        }
                    }
                    int v = u + Integer.rotateLeft(carry, carry & 0x1f);
                    // The cell value enters only here, added together with state and a rotated
                    // carry.
                    mix = v + (value + state + Integer.rotateRight(carry, v & 0x1f));
                }
            }
        }
        // Packs (rotateLeft(mix, 27) - carry) ^ state into the high half and mix into the low
        // half, masked to avoid sign extension.
        return (long) (Integer.rotateLeft(mix, 27) - carry ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Splits the reversed text into pieces at points picked by the mix state. */
    public String[] splitToArray(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 177234526;
        int carry = bits ^ 0xa90625e;
        if (text == null) {
            text = "";
        }
        // Reads at most 64 characters from the end, so the pieces hold the text reversed.
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int t = state - (state - carry);
            int shift = mix & 0x1f;
            Integer.rotateLeft(carry, shift);
            for (int round = 0; round < 4; round++) {
                t ^= mix + mix;
            }
            int u = mix + (Integer.rotateLeft(t, shift) - (t >>> (this.seed & 0x1f)));
            mix = u + ((u ^ ch) + (Integer.bitCount(t) ^ t));
            state = t + carry * t;
            builder.append(ch);
            // Splits only when bits 0 and 2 of the combined value are both zero, because 5 is
            // binary 101.
            if ((5 & (Integer.rotateLeft(mix, 5) - carry ^ state)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Copies the pieces into an array of exactly the right size. An empty or null text gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /** Running sums of longs derived from the mix state, one per value. */
    public long[] runningLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 177234554;
        int carry = reversed ^ 0xa90627a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Caps the output at 32 entries. A null array returns an empty array.
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int item = values[index];
            int t = mix ^ mix + carry;
            carry ^= Integer.rotateLeft(state, carry & 0x1f) ^ ((carry | carry) ^ carry & 0x2fe);
            state ^= state ^ carry;
            int u = t - t * carry;
            int round = 4;
            // Four rounds (round 4, 3, 2, 1). The round number is added into the state update.
            do {
                carry -= carry >>> (u & 0x1f) ^ carry << (this.seed & 0x1f);
                state -= u - state + (state + round);
            } while (--round > 0);
            mix = Integer.rotateLeft(carry, carry & 0x1f);
            // Packs (rotateLeft(mix, 5) ^ state ^ carry) over mix and adds it to the running
            // total. out[i] is the wrapping sum of steps 0 through i.
            total += (long) (Integer.rotateLeft(mix, 5) ^ state ^ carry) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /** Produces one printable character per input character, read from the start. */
    public String encodeForward(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 177234906;
        int carry = bits ^ 0xa9063da;
        if (text == null) {
            text = "";
        }
        // Reads at most 64 characters forward and emits one printable character for each.
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int t = state + (Integer.reverseBytes(carry) ^ carry);
            int round = 2;
            // Two rounds. Each subtracts mix ^ t from carry and remixes t with the seed and the
            // product t * carry.
            do {
                carry -= mix ^ t;
                int product = t * carry;
                t = t * this.seed ^ product;
            } while (--round > 0);
            int u = mix + mix + (t + mix) * 395;
            // Four rounds. The character enters each round through (u + ch) * 857, and the step
            // number adjusts the XOR term.
            for (int step = 0; step < 4; step++) {
                int v = mix + (u + ch) * 857;
                mix = v ^ ((carry | v) ^ carry & 0x39b ^ u - step);
            }
            state = Integer.reverseBytes(ch) ^ carry ^ u;
            carry -= (Integer.reverse(ch) ^ carry) - (mix - mix);
            // Masked to six bits plus 32, so every output character lies in 32 to 95.
            builder.append((char) (((Integer.rotateLeft(mix, 30) ^ state ^ carry) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Groups the values (last first) into 3 buckets, in order of first use. */
    public Map<Integer, List<Integer>> groupIntsMod3(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 177234758;
        int carry = reversed ^ 0xa906346;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Caps the input at 32 values. A null array gives an empty map.
            count = Math.min(values.length, 32);
        }
        // A LinkedHashMap keeps buckets in the order they are first used, not sorted by key.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int item = values[count - 1 - index];
            int current = this.seed;
            // << binds before ^, and + binds before ^, so this is state ^ ((state << s) ^ (carry +
            // item)).
            int t = state ^ (state << (current & 0x1f) ^ carry + item);
            if (mix + current >= t) {
                mix = mix - (carry ^ item) + Integer.rotateRight(t, current & 0x1f);
            } else {
                mix = mix - mix ^ mix - t;
            }
            state = (t | carry) ^ carry & 0x2e;
            carry = mix - this.seed;
            // Masked remainder in 0 to 2. For example, 2147483647 % 3 is 1.
            int bucket = ((Integer.rotateLeft(mix, 23) - carry ^ state) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(item ^ carry));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a running state and returns it packed as one long. A null or empty
     * array returns the packed initial state.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 177234819;
        int carry = bits ^ 0xa906383;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            int[] taps = new int[4];
            long value = values[index];
            // Folds the two halves together with XOR. For example, 0x100000002 becomes
            // 0x100000003, and the cast keeps 3.
            int folded = (int) (value ^ value >>> 32);
            int t = state - ((carry | carry) ^ carry & 0x13);
            int u = mix ^ mix - t - Integer.rotateRight(t, folded & 0x1f);
            state = carry >> (u & 0x1f);
            mix = u + (this.seed * u ^ (carry + carry) * 329);
            taps[0] = (mix + folded) * 503;
            taps[1] = mix ^ carry;
            taps[2] = Integer.highestOneBit(mix) ^ state;
            taps[3] = mix >> (state & 0x1f);
            // Four rounds. Each XORs a byte-reversed tap and mix into state. The taps were fixed
            // before the loop.
            for (int tap = 0; tap < 4; tap++) {
                state ^= Integer.reverseBytes(taps[tap]) ^ mix;
            }
            carry = carry - (Integer.rotateRight(carry, carry & 0x1f) ^ state - carry) ^ folded * mix;
        }
        // Packs (rotateLeft(mix, 2) ^ state ^ carry) into the high half and mix into the low half.
        return (long) (Integer.rotateLeft(mix, 2) ^ state ^ carry) << 32 ^ mix & 0xffffffffL;
    }

    /** Hashes up to 16x16 cells of a jagged grid into one long. */
    public long hashGrid(int[][] rows) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 177235449;
        int carry = bits ^ 0xa9065f9;
        // At most 16 rows of at most 16 cells each. Null rows are skipped, and a null grid gives
        // the packed initial state.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    int value = rows[row][col];
                    // The selector is (highestOneBit(value) ^ carry) & 3. Only the cell's highest
                    // set bit affects which arm runs.
                    switch ((Integer.highestOneBit(value) ^ carry) & 3) {
                        case 0:
                            mix ^= state + state - ((value | mix) ^ mix & 0x1c1);
                            break;
                        case 1:
                            state -= value ^ mix ^ Integer.rotateRight(carry, this.seed & 0x1f);
                            break;
                        case 2:
                            mix += carry + state;
                            break;
                        default:
                            carry ^= (state + mix) * 767;
                            break;
                    }
                    int t = mix ^ carry >>> (carry & 0x1f);
                    Integer.bitCount(state);
                    // Four rounds XORing a fixed function of carry and t into state.
                    for (int round = 0; round < 4; round++) {
                        state ^= (carry | t) ^ carry & 0xf9 ^ ((carry | carry) ^ carry & 0x147);
                    }
                    int current = this.seed;
                    carry = (state + current) * 463;
                    mix = t + (current ^ state ^ state - carry);
                }
            }
        }
        // Packs (rotateLeft(mix, 22) ^ state ^ carry) over mix, masked to avoid sign extension.
        return (long) (Integer.rotateLeft(mix, 22) ^ state ^ carry) << 32 ^ mix & 0xffffffffL;
    }

    /** Scales each value by a factor derived from its bits and the mix state. */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0xa906260;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Caps the output at 32 entries. A null array returns an empty array.
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Takes the low 32 bits of the raw IEEE pattern, as in scaleDoubles, so 1.0 and 2.0
            // both give 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int t = state ^ (0xa906260 ^ state) - ((mix | bits) ^ mix & 0x1ba);
            Integer.rotateRight(t, t & 0x1f);
            Integer.highestOneBit(this.seed);
            // Four rounds. Each clears mix's lowest set bit and subtracts mix plus the seed.
            for (int round = 0; round < 4; round++) {
                mix = (Integer.lowestOneBit(mix) ^ mix) - (mix + this.seed);
            }
            state = Integer.reverseBytes(t) ^ mix ^ ((0xa906260 | bits) ^ 0x60);
            mix ^= (bits ^ 0xa906260) + state;
            // The factor is 1 to 128 and the divisor is |mix| + 1 in double. The divisor is never
            // zero, and zero inputs stay zero.
            out[index] = values[index] * (((Integer.rotateLeft(177234528, 4) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Mixes two ints with the seed. */
    public int foldPair(int first, int second) {
        int state = second ^ first ^ this.seed;
        int carry = Integer.bitCount(state) ^ 0xa906418;
        // The low five bits of first set both rotations below.
        int shift = first & 0x1f;
        int t = carry ^ ((177234968 + state) * 637 ^ Integer.rotateRight(state, shift));
        int pivot = 531672104;
        int u = 531672104 >>> shift ^ (state ^ state << (t & 0x1f));
        int current = this.seed;
        // When the first branch is taken, pivot keeps its starting constant and only u grows.
        // Otherwise pivot is rebuilt from u and the seed.
        if (t + current <= 531672104) {
            u += 531672072;
        } else {
            pivot = u + current ^ (u + current) * 9;
        }
        int v = current ^ pivot;
        // Evaluated as u ^ (rotateLeft(pivot, 17) - v).
        return u ^ Integer.rotateLeft(pivot, 17) - v;
    }

    /** Keyed hash of up to 64 characters, read from the end. */
    public int keyedStringHash(String text, int key) {
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int mix = 177234848;
        int carry = bits ^ 0xa9063a0;
        if (text == null) {
            text = "";
        }
        // Uses at most 64 characters, read from the end. A null or empty text gives a result from
        // the key and seed alone.
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int[] taps = new int[3];
            // mix shifts right arithmetically by its own low five bits, so a value whose low five
            // bits are zero is unchanged.
            mix >>= mix & 0x1f;
            int shift = mix & 0x1f;
            int t = carry + ((carry >>> shift) - (state + mix));
            taps[0] = (mix + mix) * 443;
            taps[1] = Integer.rotateLeft(state, shift);
            taps[2] = state * t;
            // Three rounds. Each uses one tap's low five bits to rotate state before subtracting
            // it from mix.
            for (int tap = 0; tap < 3; tap++) {
                mix -= Integer.rotateRight(state, taps[tap] & 0x1f) ^ ((mix | mix) ^ mix & 0x215);
            }
            // The character enters only here, subtracted together with mix.
            carry = t - (ch + mix) + ((seed ^ state) + ((mix | state) ^ mix & 0x132));
        }
        return Integer.rotateLeft(mix, 28) + carry ^ state;
    }

    /** Mixes two ints with the seed. */
    public int blendPair(int first, int second) {
        int state = second ^ first ^ seed;
        int carry = 0xa906283 ^ Integer.bitCount(state);
        int acc = state - (carry ^ state ^ carry - carry);
        int rotated = Integer.rotateRight(acc, first & 0x1f) ^ acc - acc;
        int round = 3;
        // Three rounds (round 3, 2, 1). Each compares a masked acc with the round number.
        do {
            if (((seed | acc) ^ acc & 0x21) > round) {
                rotated = Integer.rotateRight(acc, rotated & 0x1f) - (carry >> (carry & 0x1f));
            } else {
                acc -= ((carry | rotated) ^ carry & 0x376) - carry * round;
            }
        } while (--round > 0);
        int t = carry + ((acc | acc) ^ acc & 0x1c7);
        int u = acc + (t ^ first);
        // Tests the wrapped sum against rotated. A negative u passes unless the sum wraps, and a
        // positive u passes only when the addition overflows.
        if (rotated + u < rotated) {
            t ^= u * first;
        } else {
            u ^= t * 103 - (Integer.highestOneBit(t) ^ t);
        }
        int v = u + (Integer.reverse(first) ^ u ^ (Integer.bitCount(seed) ^ u));
        // Evaluated as (rotateLeft(rotated, 1) + t) ^ v.
        return Integer.rotateLeft(rotated, 1) + t ^ v;
    }

    /** Spreads per-character weights over 13 buckets. */
    public int[] countBuckets13(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 177234856;
        int carry = reversed ^ 0xa9063a8;
        if (text == null) {
            text = "";
        }
        // Reads at most 64 characters forward. A null or empty text gives thirteen zeros.
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // & binds before ^, and & 3 gives a selector from 0 to 3. Values 2 and 3 both take the
            // default arm.
            switch (((carry | carry) ^ carry & 0x104) & 3) {
                case 0:
                    carry += ((state | state) ^ state & 0xe) + (state + state) * 395;
                    break;
                case 1:
                    mix += Integer.bitCount(mix) ^ carry;
                    break;
                default:
                    state -= carry + state ^ this.seed * state;
                    break;
            }
            int t = state - (mix << (ch & 0x1f));
            int current = this.seed;
            mix = mix + (t + (carry - current) + mix ^ current + mix) ^ (carry ^ carry);
            state = carry - ch - (ch ^ mix);
            // Index is the masked value % 13, and the weight is (carry & 3) + 1, from 1 to 4. For
            // example, 2147483647 % 13 is 10.
            counts[((Integer.rotateLeft(mix, 6) + carry ^ state) & 0x7fffffff) % 13] += (carry & 3) + 1;
        }
        return counts;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int locateHashed(int[] values, int target) {
        int state = this.seed ^ target;
        int reversed = Integer.reverse(state);
        int mix = 177235415;
        int carry = reversed ^ 0xa9065d7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int item = values[index];
            switch (this.seed + state & 3) {
                case 0:
                    state = Integer.highestOneBit(mix) ^ carry;
                    break;
                case 1:
                    state ^= Integer.rotateLeft(state, state & 0x1f);
                    break;
                case 2:
                    carry += carry - state;
                    break;
                default:
                    mix -= (state + state) * 401 - (state + mix) * 391;
                    break;
            }
            carry += Integer.bitCount(carry) ^ mix;
            int current = this.seed;
            int t = state - (carry + current) * 851;
            mix ^= t >>> (current & 0x1f);
            state = t - (current ^ carry);
            if ((Integer.rotateLeft(mix, 14) ^ state ^ carry) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Mixes one int, first passed through {@link MixHasher2}, with the seed. */
    public int chainHash(int value) {
        // A new MixHasher2 is created on every call. Its mixValue result, not the raw value, is
        // XORed with the seed.
        int base = new MixHasher2().mixValue(value);
        int state = seed ^ base;
        int reversed = Integer.reverse(state);
        int mix = 177235257;
        int carry = reversed ^ 0xa906539;
        // Compares seed ^ carry with state. The first arm rebuilds mix and state, the other arm
        // adjusts only carry.
        if ((seed ^ carry) <= state) {
            mix = 0xa906539 ^ (state >>> 25) + (Integer.reverseBytes(carry) ^ carry);
            state = (state ^ mix) - (Integer.lowestOneBit(mix) ^ carry);
        } else {
            carry += Integer.rotateLeft(177235257, 25) + (state >> (state & 0x1f));
        }
        int t = state - (base + carry);
        int u = carry + ((Integer.bitCount(seed) ^ mix) - (t + t) * 565);
        // Five terms combined with XOR. u appears twice, and the rotated term contains u ^ u.
        return Integer.bitCount(t) ^ u ^ (t ^ Integer.highestOneBit(mix)) ^ Integer.rotateLeft(mix - (u ^ u), 2) ^ u;
    }

    /** Spreads per-character weights over 14 buckets. */
    public int[] countBuckets14(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 177235120;
        int carry = reversed ^ 0xa9064b0;
        if (text == null) {
            text = "";
        }
        // Reads at most 64 characters forward. A null or empty text gives fourteen zeros.
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[14];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // Two rounds. The test compares mix shifted by the seed's low five bits with carry.
            for (int round = 0; round < 2; round++) {
                if (mix >>> (this.seed & 0x1f) <= carry) {
                    int product = mix * ch;
                    state = product ^ product;
                } else {
                    state -= carry ^ state;
                }
            }
            int t = Integer.rotateLeft(state, carry & 0x1f) ^ (mix + mix) * 49;
            mix = mix & 0x188 ^ (mix | state);
            carry = t + (Integer.rotateLeft(state, t & 0x1f) + (state << (ch & 0x1f)));
            // Index is the masked value % 14, so 0 to 13, and the weight is (carry & 3) + 1, from
            // 1 to 4.
            counts[((Integer.rotateLeft(mix, 19) + carry ^ state) & 0x7fffffff) % 14] += (carry & 3) + 1;
        }
        return counts;
    }

    /** Spreads per-character weights over 7 buckets, reading from the end. */
    public int[] countBuckets7(String text) {
        // Only the seed's bit count enters carry here, so seeds with the same number of set bits
        // start carry alike. The seed itself is used again later.
        int bits = Integer.bitCount(seed);
        int mix = 177234745;
        int carry = bits ^ 0xa906339;
        if (text == null) {
            text = "";
        }
        // Reads at most 64 characters from the end. A null or empty text gives seven zeros.
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int sum = mix + carry;
            int t = mix - 1;
            // Two rounds. Each folds a shifted carry and a scaled sum into t.
            for (int round = 0; round < 2; round++) {
                int u = t ^ ((t + t) * 507 ^ (mix ^ t));
                t = u + ((carry >> (u & 0x1f)) - sum * 887);
            }
            int v = mix ^ Integer.rotateRight(t, seed & 0x1f) - carry * mix;
            carry = (Integer.reverse(carry) ^ t) + (Integer.reverse(seed) ^ v);
            mix = v + ((ch | t) ^ t & 0x166);
            // Index is the masked value % 7, so 0 to 6. For example, 2147483647 % 7 is 1. Each
            // character adds a weight of 1 to 4.
            counts[((Integer.rotateLeft(mix, 23) ^ t ^ carry) & 0x7fffffff) % 7] += (carry & 3) + 1;
        }
        return counts;
    }
}
