/*
 * Derives repeatable int, long, byte, double, string and map results from caller input by pushing
 * it through chains of add, multiply, xor, shift and rotate steps. Each method stands alone: it
 * starts from the public seed field plus its own constant, keeps its running state in local
 * variables, and shares nothing with other methods except seed. With the same seed and input a
 * method returns the same output; hashInt also depends on HashMixer4. Inputs are capped (32
 * elements, 64 chars, 16 by 16 matrix entries, 64 list entries), and a null input is read as
 * empty. Most long results pack a derived 32-bit value into the high half and the final mix into
 * the low half.
 */
package app.hash123;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash89.HashMixer4;

/**
 * Integer mixing routines that derive values, keys, buckets and chunks from
 * arrays and strings.
 */
public final class MixingHasher {

    /**
     * Every method reads this at entry, and many read it again inside their loops. Because it is
     * public and mutable, writing it between calls changes every later result. Until a caller
     * writes it, the initializer value applies.
     */
    public int seed = 539404;

    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer until a caller overwrites it.
     */
    public MixingHasher() {
        salt = 435602851L;
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from the mixing state.
     *
     * @param data input values, may be null
     * @return scaled values
     */
    public double[] scaleDoubleArray(double[] data) {
        // Local copy of seed that the rounds loop may change, while the seed field itself is
        // re-read unchanged for every element.
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x19f6c7ee;
        // Caps the work at 32 elements and reads null as empty, so a 40-element array yields 32
        // results and null yields a zero-length array instead of an exception.
        int length = data == null ? 0 : Math.min(data.length, 0x20);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so the element's high
            // half (sign, exponent and top of the mantissa) does not reach hash; for 1.0 the low
            // half is zero and hash is 0.
            int hash = (int) Double.doubleToLongBits(data[i]);
            int step = mix + 435603438 * mix;
            mix = step + ((hash + step) * 9 ^ (state ^ 0x19f6c7ee)) ^ (seed + 435603438) * 925;
            // This loop shape runs its body exactly rounds times; with rounds = 1 there is one
            // pass with remaining = 0, then it breaks when rounds reaches 0.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((0x19f6c7ee | remaining) ^ 0xac) < remaining) {
                    state ^= mix - mix ^ (seed + 435603438) * 631;
                } else {
                    mix = 435602698 - mix * state;
                }
                rounds = remaining;
            }
            // The multiplier is the low 7 bits plus 1, so 1 to 128, and the divisor is |mix| + 1,
            // at least 1; casting mix to double before Math.abs keeps Integer.MIN_VALUE positive.
            // Example: low bits 3 and mix -7 give data[i] * 4 / 8, half the input. NaN and
            // infinities propagate as IEEE arithmetic dictates.
            result[i] = data[i] * (((Integer.rotateLeft(435603438, 28) ^ state ^ mix) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Derives an int from each of the first 32 values and selection-sorts the result.
     *
     * @param value input values, may be null
     * @param descending whether the largest values come first
     * @return sorted derived values
     */
    public int[] sortInts(int[] value, boolean descending) {
        int state = seed;
        int mix = 435603423;
        int key = Integer.reverse(state) ^ 0x19f6c7df;
        int start = 0;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            // state takes in the bit-reversed input, and mix and key then chain from state, so
            // each derived value depends on every earlier element as well as the current one.
            state += state - key - (Integer.reverse(value[i]) ^ key);
            mix -= state - seed;
            key = key * mix + (mix ^ mix);
            for (int round = 0; round < 4; round++) {
                state ^= seed ^ mix;
            }
            // Precedence groups this as (rotateLeft(mix, 4) + key) ^ state, because + binds
            // tighter than ^.
            result[i] = Integer.rotateLeft(mix, 4) + key ^ state;
        }
        int next;
        // Selection sort over the derived values: each pass scans start + 1 to length - 1 for the
        // smallest entry (the largest when descending) and swaps it into position start. Example
        // ascending on [5, 1, 3]: pass 0 moves 1 forward to give [1, 5, 3], and pass 1 moves 3
        // forward to give [1, 3, 5].
        for (; start < length; start = next) {
            int scan;
            // next is set before the scan, so the outer loop always advances by exactly one
            // position whatever the scan finds.
            next = scan = start + 1;
            int best = start;
            for (; scan < length; scan++) {
                // The strict comparison keeps the first of equal values as best, so ties cause no
                // swap. The sort is still not stable in general, because a swap can move an
                // element past its equals.
                if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
                    best = scan;
                }
            }
            // When best equals start, the three assignments write the same value back in place.
            int temp = result[start];
            result[start] = result[best];
            result[best] = temp;
        }
        return result;
    }

    /**
     * Hashes an int after passing it through {@link HashMixer4}.
     *
     * @param value input value
     * @return hash value
     */
    public int hashInt(int value) {
        // A fresh HashMixer4 is built for each call; everything after this line depends on value
        // only through mixed.
        int mixed = new HashMixer4().mixInt(value);
        int combined = seed ^ mixed;
        int initial = Integer.reverse(combined) ^ 0x19f6c978;
        int state = seed;
        int hash = (435603832 + state) * 95 ^ 0x78000000;
        // Java reads each a ^ b & c here as a ^ (b & c), so every mask applies only to its
        // right-hand operand; adding or moving parentheses changes the hash.
        int step = initial + (((initial | hash) ^ initial & 0x75) - ((combined | combined) ^ combined & 0x225));
        // The test step + hash <= step is evaluated on the wrapped sum and picks whether step ^
        // hash or combined ^ 1 is added in; + binds tighter than ^, so the trailing terms group as
        // (...) ^ (step + state).
        int next = hash + (step + hash <= step ? step ^ hash : combined ^ 1) + combined ^ step + state;
        int result;
        // The shift count is the low five bits of mixed, the same range Java applies to int
        // shifts. The comparison decides which of the two final formulas produces result.
        if (next >> (mixed & 0x1f) == (combined ^ next - mixed)) {
            result = step - state ^ step >>> (step & 0x1f) ^ next;
        } else {
            result = (next ^ state) + (Integer.highestOneBit(next) ^ next);
        }
        // tail captures result before the final rotation, so the return mixes result both rotated
        // and plain.
        int tail = seed ^ result;
        return Integer.rotateLeft(result, 17) - step ^ tail;
    }

    /**
     * Folds the first 32 longs, last to first, into one long.
     *
     * @param value input values, may be null
     * @return computed long value
     */
    public long foldLongs(long[] value) {
        int state = seed;
        int mix = 435603332;
        int key = Integer.bitCount(state) ^ 0x19f6c784;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        for (int i = 0; i < length; i++) {
            // Elements are visited last to first: with length 3 the order is index 2, then 1, then
            // 0.
            long current = value[length - 1 - i];
            // pair is taken before key changes, so the state updates below use the key and mix
            // carried in from the previous element.
            int pair = mix ^ key;
            key += (state >>> (seed & 0x1f)) - state * key;
            state = Integer.reverse(key) ^ pair;
            // Two passes with remaining 1 then 0. The test key - remaining > remaining uses
            // wrapped int arithmetic, so a large positive key can still fail it.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (key - remaining > remaining) {
                    key = Integer.rotateLeft(key, state & 0x1f);
                } else {
                    key += Integer.rotateRight(state, remaining & 0x1f) + (state - pair);
                }
                rounds = remaining;
            }
            // Adding pair three times equals adding 3 * pair, with int wraparound.
            for (int round = 0; round < 3; round++) {
                state += pair;
            }
            mix = (key + key) * 121;
        }
        // Packs the result: the high 32 bits hold (rotateLeft(mix, 27) - key) ^ state and the low
        // 32 bits hold mix without sign extension, since << binds tighter than & and & tighter
        // than ^. Example: high part 1 and mix -1 give 0x00000001FFFFFFFF. With null or empty
        // input the loop never runs, and the starting values are packed.
        return (long) (Integer.rotateLeft(mix, 27) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Spreads the bits of an int.
     *
     * @param value input value
     * @return hash value
     */
    public int spreadInt(int value) {
        int mix = seed ^ value;
        int initial = Integer.reverseBytes(mix) ^ 0x19f6c894;
        int hash = 435603604;
        // The low two bits select one of three paths: 0 rewrites hash from a shifted mix, 1
        // rewrites mix, and 2 or 3 both rewrite hash with a multiply.
        int branch = ((0x19f6c894 | initial) ^ 0x94) & 3;
        if (branch != 0) {
            if (branch != 1) {
                hash = 435603604 - (435603604 + mix) * 897;
            } else {
                mix += (initial | value) ^ initial & 0x30d ^ Integer.rotateLeft(mix, value & 0x1f);
            }
        } else {
            hash = 0x19f6c894 ^ (mix >>> (value & 0x1f)) + ((0x19f6c894 | value) ^ 0x84);
        }
        // initial - initial is zero, so the first branch runs exactly when hash is positive;
        // otherwise initial is xored with a shifted copy of itself.
        if (initial - initial < hash) {
            mix = mix ^ ((hash | value) ^ hash & 0x163) ^ hash >> (hash & 0x1f);
        } else {
            initial ^= initial << (hash & 0x1f);
        }
        // + and - bind tighter than ^, so this is mix ^ ((mix - hash) + (initial ^ value)).
        int step = mix ^ mix - hash + (initial ^ value);
        int diff = hash - step;
        int state = seed;
        int result = initial + (diff - (step - state));
        // The return xors three terms: result, (state + result) * 869, and a mix of step, hash and
        // a rotated product, so every earlier intermediate reaches the output.
        return result ^ (state + result) * 869
                ^ (step ^ (step + hash) * 991 - (hash ^ state) ^ Integer.rotateLeft(result * hash - (value ^ hash), 8));
    }

    /**
     * Groups the first 32 values into three residue buckets.
     *
     * @param value input values, may be null
     * @return map of residue to contributions
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] value) {
        int mix = 435603719;
        int key = Integer.reverseBytes(seed) ^ 0x19f6c907;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        // TreeMap keeps slots in ascending order, so iteration yields slots 0, 1, 2 among those
        // that received values; a slot that receives nothing is absent rather than mapped to an
        // empty list.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int current = value[i];
            // state is reset to seed for every element, so only mix and key carry over from one
            // element to the next.
            int state = seed;
            int product = (mix + state) * 747;
            int step;
            // key + state wraps, so a large positive sum can overflow to a negative value and take
            // this branch.
            if (key + state < 13) {
                step = mix + ((mix | key) ^ mix & 0xf1);
            } else {
                step = mix ^ (product ^ mix);
            }
            int hash = product ^ (key ^ state) - product * product;
            // The low two bits of ((hash | state) ^ (hash & 0xb3)) select one of four updates,
            // each changing either hash or key.
            int branch = ((hash | state) ^ hash & 0xb3) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            hash ^= (step + key) * 325;
                        }
                    } else {
                        key += Integer.rotateRight(hash, hash & 0x1f) + (hash + hash);
                    }
                } else {
                    key = Integer.reverseBytes(state) ^ hash;
                    key += step - seed;
                }
            } else {
                hash -= key << (step & 0x1f);
            }
            int sum = hash + key;
            mix = key + current - sum;
            key -= sum * 519 - (key ^ current);
            // Clearing the sign bit before % 3 keeps the slot at 0, 1 or 2; a negative int would
            // otherwise give a remainder from -2 to 0.
            int slot = ((Integer.rotateLeft(mix, 11) ^ hash ^ key) & 0x7FFFFFFF) % 3;
            // Each slot's list is created the first time that slot is hit and then keeps its
            // values in arrival order.
            List<Integer> list = buckets.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(slot, list);
            }
            // The stored value is the input xored with the updated key, not the raw input, so
            // equal inputs at different positions can store different numbers.
            list.add(current ^ key);
        }
        return buckets;
    }

    /**
     * Combines two ints.
     *
     * @param first first value
     * @param second second value
     * @return computed int value
     */
    public int combineInts(int first, int second) {
        // first and second are xored together with seed, so swapping them leaves mix unchanged;
        // later steps use first on its own, so the result still depends on argument order.
        int mix = second ^ first ^ seed;
        int initial = Integer.bitCount(mix) ^ 0x19f6c93d;
        int hash = 435603773 * initial + (435603773 + mix) * 657;
        int spread = mix - ((hash << (hash & 0x1f)) + (initial + initial));
        for (int pass = 0; pass < 3; pass++) {
            spread -= hash + spread;
        }
        int step = hash + (initial - first);
        int hash2 = step - ((initial >> (spread & 0x1f)) - (Integer.highestOneBit(step) ^ spread));
        // The test's left side does not change across the four rounds, so at most one round (the
        // one whose number equals it) takes the first branch, and the rest take the second.
        for (int round = 0; round < 4; round++) {
            int state = seed;
            if (((spread | state) ^ spread & 0x1c3) == round) {
                initial += ((hash2 | state) ^ hash2 & 0x7a) - ((state | spread) ^ spread & 0x26b);
            } else {
                initial ^= (state | hash2) ^ hash2 & 0x150 ^ initial - state;
            }
        }
        // Precedence gives (rotateLeft(first ^ spread, 28) - initial) ^ spread.
        return Integer.rotateLeft(first ^ spread, 28) - initial ^ spread;
    }

    /**
     * Groups the first 32 values, last to first, into 13 residue buckets.
     *
     * @param value input values, may be null
     * @return map of residue to contributions
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] value) {
        int state = seed;
        int mix = 435603318;
        int key = Integer.reverseBytes(state) ^ 0x19f6c776;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        // LinkedHashMap keeps slots in the order each was first used, so iteration follows first
        // use rather than slot number.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            // Reads the array from its last capped element back to the first: with length 4 the
            // order is 3, 2, 1, 0.
            int current = value[length - 1 - i];
            // state ^ state is zero, so this branch runs when mix is zero or negative.
            if ((state ^ state) >= mix) {
                Integer.lowestOneBit(state);
                mix = key * key;
            } else {
                key -= key + state - ((seed | state) ^ state & 0xf5);
            }
            key ^= (key >>> (mix & 0x1f)) + (mix - mix);
            // The low five bits of the current value drive both the arithmetic shift of mix here
            // and the rotation of key on the next line.
            int shift = current & 0x1f;
            state += ((state | state) ^ state & 0x361) + (mix >> shift);
            int step = mix - mix * state + (Integer.rotateLeft(key, shift) ^ (key ^ current));
            mix = step - (step * step + (key + step));
            for (int round = 0; round < 4; round++) {
                key += state ^ key;
            }
            // Clearing the sign bit before % 13 gives a slot from 0 to 12.
            int slot = ((Integer.rotateLeft(mix, 28) ^ state ^ key) & 0x7FFFFFFF) % 13;
            List<Integer> list = buckets.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(slot, list);
            }
            // As in bucketByRemainder, the stored number is the input xored with the updated key.
            list.add(current ^ key);
        }
        return buckets;
    }

    /**
     * Builds running sums of longs derived from the first 32 values.
     *
     * @param value input values, may be null
     * @return running sums
     */
    public long[] prefixSumLongs(int[] value) {
        int state = seed;
        int mix = 435603346;
        int key = Integer.reverseBytes(state) ^ 0x19f6c792;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        long[] result = new long[length];
        long running = 0;
        for (int i = 0; i < length; i++) {
            int current = value[i];
            // Precedence gives mix -= (reverse(current) ^ mix) ^ (key >>> (mix & 0x1f)), with the
            // shift count taken from mix before this update.
            mix -= Integer.reverse(current) ^ mix ^ key >>> (mix & 0x1f);
            int step = state + (state ^ key) ^ mix << (current & 0x1f);
            // The outcome decides whether key is reduced by a shifted mix or step takes in seed ^
            // mix; both feed the new state below.
            if (((key | mix) ^ key & 0x2be) > mix) {
                key -= mix >> (key & 0x1f);
            } else {
                step ^= seed ^ mix;
            }
            int base = seed;
            state = step - ((key >>> (base & 0x1f)) + (base + key) * 41);
            // Adds the packed long (high half rotateLeft(mix, 1) ^ state ^ key, low half mix read
            // as unsigned) to running; long overflow wraps silently, so entries need not grow.
            running += (long) (Integer.rotateLeft(mix, 1) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
            // result[i] is the wrapped sum of packed values 0 through i, so result[i] - result[i -
            // 1] recovers the packed value added at step i.
            result[i] = running;
        }
        return result;
    }

    /**
     * Finds the last index among the first 32 values whose derived hash equals the target.
     *
     * @param value input values, may be null
     * @param target value to match
     * @return last matching index or -1
     */
    public int findMatchIndex(int[] value, int target) {
        // target seeds mix, so a different target changes the whole derived sequence and not only
        // the final comparison.
        int mix = seed ^ target;
        int initial = Integer.reverseBytes(mix) ^ 0x19f6c780;
        int hash = 435603328;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int current = value[i];
            int product = initial ^ seed * hash;
            int hash2 = product + ((product | product) ^ product & 0x2da)
                    - ((hash >>> (hash & 0x1f)) + ((hash | hash) ^ hash & 0x201));
            int hash3 = hash - ((hash ^ hash2) - ((hash2 | mix) ^ hash2 & 0x356));
            // Xoring mix with itself cancels, so this sets mix to current ^ (lowestOneBit of the
            // old mix) ^ hash3.
            mix ^= mix ^ current ^ (Integer.lowestOneBit(mix) ^ hash3);
            // Two low bits of the reversed mix xored with hash2 select which of hash2, hash3 or
            // mix is reshaped.
            int branch = (Integer.reverse(mix) ^ hash2) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            hash3 += (hash3 | hash3) ^ hash3 & 0x31c;
                        } else {
                            mix ^= hash2 * hash3 ^ hash3 >> (mix & 0x1f);
                        }
                    } else {
                        hash3 -= (hash3 + mix) * 705;
                    }
                } else {
                    hash2 = hash3 + mix ^ Integer.rotateRight(hash3, seed & 0x1f);
                }
            } else {
                hash3 = hash3 - hash2 ^ hash2 + hash2;
            }
            int shift = mix & 0x1f;
            initial = hash2 + (hash2 >> shift ^ (hash3 + mix) * 491);
            hash = hash3 ^ Integer.rotateLeft(hash3, current & 0x1f) + Integer.rotateLeft(initial, shift);
            // Each match overwrites result, so the last matching index wins: matches at 2 and 5
            // return 5. With no match, null or empty input, the result stays -1.
            if ((Integer.rotateLeft(hash, 10) ^ mix ^ initial) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Splits the first 64 characters into chunks at hash-chosen points.
     *
     * @param value input text, may be null
     * @return chunks in order
     */
    public String[] splitChunks(String value) {
        int state = seed;
        int mix = 435603450;
        int key = Integer.reverse(state) ^ 0x19f6c7fa;
        // Null becomes the empty string, and only the first 64 chars are read, so text past that
        // point does not appear in any chunk.
        String text = value == null ? "" : value;
        int range = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < range; i++) {
            char ch = text.charAt(i);
            int rounds = 2;
            // The body runs with rounds 2 and then 1, and those values set the shift in the else
            // branch.
            do {
                if (((state | key) ^ state & 0x48) >= rounds) {
                    state = mix - seed + (state + mix);
                } else {
                    key += key << (rounds & 0x1f);
                }
            } while (--rounds > 0);
            int low = Integer.lowestOneBit(seed) ^ key;
            int base = seed;
            state += low + (mix + base) * 279;
            int step = mix * base - Integer.rotateLeft(key, ch & 0x1f);
            mix = step - (state - key ^ step - step);
            Integer.lowestOneBit(key);
            for (int round = 0; round < 2; round++) {
                key -= (seed + state) * 841 - (key - state);
            }
            // The character is appended before the cut test, so a cut ends the chunk with this
            // character; no character is lost or repeated, and joining the chunks gives back the
            // first 64 chars.
            builder.append(ch);
            // A cut happens when bits 0 and 2 (mask 0x5) of the mixed value are both zero.
            if (((Integer.rotateLeft(mix, 15) ^ state ^ key) & 0x5) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. A chunk always holds at least one character, so the
        // array never contains an empty string, and empty input gives an empty array.
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Groups the first 32 values into six residue buckets.
     *
     * @param value input values, may be null
     * @return map of residue to contributions
     */
    public Map<Integer, List<Integer>> groupByModulus(int[] value) {
        int state = seed;
        int mix = 435603050;
        int key = Integer.reverseBytes(state) ^ 0x19f6c66a;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            // The raw input is named hash here and is also multiplied into key on every pass of
            // the loop below.
            int hash = value[i];
            // Four passes with remaining 3, 2, 1, 0, for which highestOneBit(remaining) is 2, 2,
            // 1, 0.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key += (key + mix) * 125 + key * hash;
                mix -= Integer.bitCount(seed) ^ mix ^ (Integer.highestOneBit(remaining) ^ key);
                rounds = remaining;
            }
            key += mix - state;
            int rotated = Integer.rotateLeft(key, hash & 0x1f);
            // Branch 0 grows mix, 1 grows key, and 2 or 3 both reduce rotated before the slot is
            // computed.
            int branch = ((key | rotated) ^ key & 0x3af) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    rotated -= ((key | key) ^ key & 0x21b) + (Integer.reverse(key) ^ key);
                } else {
                    key += (seed ^ rotated) + (mix ^ key);
                }
            } else {
                mix += rotated * mix;
            }
            mix -= key + key;
            state = rotated ^ ((rotated | mix) ^ rotated & 0x244);
            // Clearing the sign bit before % 6 gives a slot from 0 to 5; TreeMap returns the slots
            // in ascending order.
            int slot = ((Integer.rotateLeft(mix, 14) - key ^ state) & 0x7FFFFFFF) % 6;
            List<Integer> list = buckets.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(slot, list);
            }
            // The stored number is the input xored with the updated key.
            list.add(hash ^ key);
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters of a string with a seed value.
     *
     * @param input input text, may be null
     * @param value seed value
     * @return hash value
     */
    public int hashStringWithSeed(String input, int value) {
        int mix = value ^ seed;
        int initial = Integer.reverseBytes(mix) ^ 0x19f6c923;
        int hash = 435603747;
        String text = input == null ? "" : input;
        int range = Math.min(text.length(), 64);
        for (int i = 0; i < range; i++) {
            char ch = text.charAt(i);
            // step is rebuilt from hash and initial for every character, so state passes between
            // characters only through hash, initial and mix.
            int step = hash - initial + Integer.rotateRight(initial, initial & 0x1f);
            int rounds = 3;
            // Three passes with rounds 3, 2, 1; the else branch subtracts step + rounds, so the
            // pass number reaches hash.
            do {
                if (Integer.rotateLeft(mix, step & 0x1f) <= step) {
                    step = Integer.lowestOneBit(step) ^ mix;
                } else {
                    hash ^= mix * mix - (step + rounds);
                }
            } while (--rounds > 0);
            int passes = 2;
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // Two passes with remaining 1 then 0; the first branch runs only when hash - seed
                // equals that count.
                if (hash - seed == remaining) {
                    step = step * mix ^ step * hash;
                } else {
                    step ^= Integer.rotateRight(mix, mix & 0x1f) + (hash - step);
                }
                passes = remaining;
            }
            // The character enters only here: mix - ch ^ step << s means (mix - ch) ^ (step << s).
            initial = step + (mix - ch ^ step << (step & 0x1f));
            // This sets mix to zero, so every character after the first starts its rounds with mix
            // = 0.
            mix = initial - initial;
        }
        // For null or empty input the loop is skipped, and the result comes only from the starting
        // values derived from value and seed.
        return Integer.rotateLeft(hash, 18) + initial ^ mix;
    }

    /**
     * Chains the first 32 longs into one long.
     *
     * @param value input values, may be null
     * @return computed long value
     */
    public long chainLongs(long[] value) {
        int state = seed;
        int mix = 435603337;
        int key = Integer.bitCount(state) ^ 0x19f6c789;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        for (int i = 0; i < length; i++) {
            long current = value[i];
            // step is rebuilt from mix, key and seed at the start of each element.
            int step = mix ^ (Integer.bitCount(seed) ^ mix ^ ((seed | key) ^ key & 0x395));
            int hash = key ^ (Integer.highestOneBit(step) ^ state) - (key ^ state);
            state ^= Integer.rotateLeft(hash, state & 0x1f) ^ Integer.rotateRight(step, seed & 0x1f);
            int base = seed;
            // When this branch runs, state -= state - base sets state to base, the current seed.
            if ((state ^ base) < step) {
                state -= state - base;
                hash += (base | state) ^ state & 0x25 ^ Integer.rotateRight(hash, step & 0x1f);
            } else {
                step ^= (state ^ hash) - Integer.rotateLeft(hash, state & 0x1f);
            }
            mix = step ^ Integer.rotateRight(hash, seed & 0x1f);
            // key becomes hash + hash * hash, wrapping on overflow, and is carried into the next
            // element.
            key = hash + hash * hash;
        }
        // Same packing as foldLongs, with mix rotated by 20 in the high half.
        return (long) (Integer.rotateLeft(mix, 20) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Digests up to 16 by 16 entries of a matrix; null rows are skipped.
     *
     * @param value input rows, may be null
     * @return computed long value
     */
    public long digestMatrix(int[][] value) {
        int state = seed;
        int mix = 435603467;
        int key = Integer.reverseBytes(state) ^ 0x19f6c80b;
        // At most 16 rows and 16 entries per row are read, so a 20 by 20 matrix contributes 256
        // entries; each row is capped by its own length, so ragged rows are handled.
        int rows = value == null ? 0 : Math.min(value.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = value[i];
            // Null rows leave mix and key untouched but still count toward the 16-row limit.
            if (row == null) {
                continue;
            }
            int length = Math.min(row.length, 16);
            for (int j = 0; j < length; j++) {
                int current = row[j];
                int pair = mix ^ key;
                int step = key - seed * pair;
                mix = pair + (step ^ step);
                // Four passes add the bit-reversed entry into mix; step keeps only the value from
                // the last pass, with remaining 0.
                int rounds = 4;
                while (true) {
                    int remaining = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    mix += Integer.reverse(current) ^ mix;
                    step = (mix | remaining) ^ mix & 0x181;
                    rounds = remaining;
                }
                // key carries into the next entry, across row boundaries too, so the digest
                // depends on the order of entries and not only on their values.
                key = step + ((mix | step) ^ mix & 0x1b6);
            }
        }
        // Same packing as foldLongs, with mix rotated by 26.
        return (long) (Integer.rotateLeft(mix, 26) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Builds an eight-bucket histogram from the first 64 characters.
     *
     * @param value input text, may be null
     * @return histogram counts indexed by bucket
     */
    public int[] histogramChars(String value) {
        int state = seed;
        int mix = 435602956;
        int key = Integer.reverseBytes(state) ^ 0x19f6c60c;
        String text = value == null ? "" : value;
        int range = Math.min(text.length(), 64);
        // There are always eight buckets; empty or null input returns all zeros.
        int[] buckets = new int[8];
        for (int i = 0; i < range; i++) {
            char ch = text.charAt(i);
            // The branch decides whether state doubles and adds mix, with key rebuilt from the
            // rotated state, or only mix is adjusted.
            if (((state | mix) ^ state & 0x73) != key) {
                state += state + mix;
                key = Integer.rotateRight(state, state & 0x1f) - (state - state);
            } else {
                mix += Integer.rotateRight(mix, mix & 0x1f) + (Integer.bitCount(state) ^ key);
            }
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 4; round++) {
                mix -= mix + key;
            }
            mix = mix - (Integer.rotateRight(state, ch & 0x1f) ^ mix * key) - (Integer.lowestOneBit(seed) ^ key);
            int step = key + (mix - state + (Integer.highestOneBit(key) ^ state));
            state -= step * state - (state - state);
            key = step + ((state ^ state) + (seed ^ mix));
            // Clearing the sign bit keeps bucket % 8 in 0 to 7.
            int bucket = (Integer.rotateLeft(mix, 30) - key ^ state) & 0x7FFFFFFF;
            // Each character adds (key & 3) + 1, so 1 to 4, to one bucket; over 10 characters the
            // bucket total lies between 10 and 40.
            buckets[bucket % 8] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives an int from each of the first 32 values and insertion-sorts the result.
     *
     * @param value input values, may be null
     * @param descending whether the largest values come first
     * @return sorted derived values
     */
    public int[] insertionSortInts(int[] value, boolean descending) {
        int state = seed;
        int mix = 435602869;
        int key = Integer.bitCount(state) ^ 0x19f6c5b5;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int hash = value[i];
            // state takes in its own shifted value and the byte-reversed mix from the previous
            // element.
            state ^= (state >>> (key & 0x1f)) + (Integer.reverseBytes(mix) ^ key);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four passes rotate state right by remaining, which runs 3, 2, 1, 0.
                mix = Integer.rotateRight(state, remaining & 0x1f) - (Integer.reverse(seed) ^ state);
                rounds = remaining;
            }
            int step = key + (mix ^ state ^ key >> (mix & 0x1f));
            // The input enters only through Integer.lowestOneBit(hash): 12 contributes 4 and 0
            // contributes 0.
            int next = step ^ (Integer.lowestOneBit(hash) ^ mix) - ((state | step) ^ state & 0x326);
            key = next - (seed ^ next);
            result[i] = Integer.rotateLeft(mix, 27) - key ^ state;
        }
        // Insertion sort: each element is lifted out, and earlier values that are larger (smaller
        // when descending) shift right until its place is found. Example ascending on [3, 1, 2]: i
        // = 1 gives [1, 3, 2] and i = 2 gives [1, 2, 3]. The strict comparisons keep equal values
        // in their order, so the sort is stable.
        for (int i = 1; i < length; i++) {
            int temp = result[i];
            int j = i - 1;
            // j >= 0 is tested first, so result[j] is never read at index -1.
            while (j >= 0 && (descending ? result[j] < temp : result[j] > temp)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = temp;
        }
        return result;
    }

    /**
     * Mixes the first 32 bytes with a key value.
     *
     * @param data input bytes, may be null
     * @param value key value
     * @return mixed bytes
     */
    public byte[] mixBytes(byte[] data, int value) {
        int mix = value ^ seed;
        int initial = Integer.reverseBytes(mix) ^ 0x19f6c7cc;
        int state = 435603404;
        int length = data == null ? 0 : Math.min(data.length, 0x20);
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            // A fresh two-slot array for each byte holds the two values folded into hash just
            // below.
            int[] hash2 = new int[2];
            byte current = data[i];
            int hash = state + (((mix | initial) ^ mix & 0x16) - state * state);
            // The byte is sign-extended when subtracted, so byte -1 contributes -1, not 255.
            hash2[0] = hash - current;
            hash2[1] = hash ^ mix;
            // Folds both slots into hash in order, each step using the hash produced by the
            // previous one.
            for (int j = 0; j < hash2.length; j++) {
                hash ^= (hash2[j] + hash) * 947;
            }
            mix -= Integer.rotateRight(mix, mix & 0x1f) - ((seed | mix) ^ mix & 0x28c);
            for (int j = 0; j < 2; j++) {
                int shift = hash & 0x1f;
                hash ^= Integer.rotateLeft(initial, shift) + (initial << shift);
                initial += (mix ^ initial) + (seed ^ initial);
            }
            int base = seed;
            initial ^= mix * base;
            state = hash - (base * initial - (Integer.lowestOneBit(mix) ^ mix));
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(state, 20) ^ mix ^ initial);
        }
        return result;
    }

    /**
     * Mixes the first 32 bytes with a key value.
     *
     * @param data input bytes, may be null
     * @param value key value
     * @return mixed bytes
     */
    public byte[] mixBytesKeyed(byte[] data, int value) {
        int mix = value ^ seed;
        int initial = Integer.bitCount(mix) ^ 0x19f6c7e4;
        int state = 435603428;
        int length = data == null ? 0 : Math.min(data.length, 0x20);
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            byte current = data[i];
            int step = initial ^ (Integer.bitCount(state) ^ mix);
            // Three passes. The test step >> (step & 0x1f) != step is false when the shift count
            // is 0, and also for step 0 or -1, which an arithmetic shift leaves unchanged; those
            // cases xor state * state into mix.
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (step >> (step & 0x1f) != step) {
                    state -= (Integer.lowestOneBit(seed) ^ state) - (mix - step);
                } else {
                    mix ^= state * state;
                }
                rounds = remaining;
            }
            // initial is rebuilt from state and mix for every byte rather than carried unchanged.
            initial = state * mix;
            int base = seed;
            state ^= (base + initial) * 599 ^ state >> (base & 0x1f);
            mix ^= state;
            // The low 8 bits of (rotateLeft(state, 20) + initial) ^ mix become the output byte.
            result[i] = (byte) (Integer.rotateLeft(state, 20) + initial ^ mix);
        }
        return result;
    }

    /**
     * Counts the first 32 trimmed keys, each suffixed with a hex digit derived from it.
     *
     * @param value input keys, may be null
     * @return counts per suffixed key, in insertion order
     */
    public Map<String, Integer> countKeysHex(String[] value) {
        int state = seed;
        int mix = 435603508;
        int spread = Integer.reverseBytes(state) ^ 0x19f6c834;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String key = value[i];
            // A null key hashes to 0 and renders with an empty prefix, so it is counted under its
            // suffix alone.
            int hash = key == null ? 0 : key.hashCode();
            int step = spread ^ Integer.highestOneBit(spread);
            for (int round = 0; round < 4; round++) {
                // step * step wraps, so for large step the square can be negative and the
                // comparison can go either way.
                if (step * step >= state) {
                    step ^= state - mix + Integer.rotateLeft(step, hash & 0x1f);
                } else {
                    mix -= state << (round & 0x1f);
                }
            }
            state ^= Integer.highestOneBit(hash) ^ step;
            int sum = step + (state + step);
            spread = sum >> (sum & 0x1f);
            // The suffix is the derived value & 0x1F, 0 to 31, printed in lowercase hex as one or
            // two characters from 0 to 1f; " ab " with a derived 26 renders as ab1a.
            String rendered = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 14) - spread ^ state) & 0x1F);
            // A rendered key seen before has its count raised by one, and LinkedHashMap keeps its
            // first position when it is put again. Because the suffix comes from running state,
            // the same trimmed key can be counted under different suffixes at different positions.
            Integer count = counts.get(rendered);
            counts.put(rendered, count == null ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Counts the first 32 trimmed keys, each suffixed with a hex digit derived from it.
     *
     * @param value input keys, may be null
     * @return counts per suffixed key, in insertion order
     */
    public Map<String, Integer> countKeysMixed(String[] value) {
        int state = seed;
        int mix = 435603182;
        int spread = Integer.bitCount(state) ^ 0x19f6c6ee;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String key = value[i];
            int hash = key == null ? 0 : key.hashCode();
            // step reads the state and spread left by the previous key before both are updated.
            int step = mix + (Integer.highestOneBit(state) ^ spread);
            state += spread * hash - (state << (state & 0x1f));
            mix = (step ^ state + hash | state) ^ state & 0x1a5;
            for (int round = 0; round < 3; round++) {
                // Three passes rebuild mix from spread and state, which do not change inside the
                // loop.
                mix = mix >>> (spread & 0x1f) ^ (state + spread) * 233;
            }
            spread += (Integer.reverse(hash) ^ state) - state * spread;
            String rendered = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 21) + spread ^ state) & 0x1F);
            Integer count = counts.get(rendered);
            counts.put(rendered, count == null ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Counts the first 32 trimmed keys, each suffixed with a hex digit derived from it.
     *
     * @param value input keys, may be null
     * @return counts per suffixed key, in insertion order
     */
    public Map<String, Integer> countKeysPadded(String[] value) {
        int state = seed;
        int mix = 435603101;
        int spread = Integer.reverseBytes(state) ^ 0x19f6c69d;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String key = value[i];
            int hash = key == null ? 0 : key.hashCode();
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four passes lower state by mix + spread and then fold the reversed state into
                // spread, so the two drift together before the key's hash is used.
                state -= mix + spread;
                spread += Integer.reverse(state) ^ spread;
                rounds = remaining;
            }
            int shifted = state >> (mix & 0x1f);
            Integer.highestOneBit(seed);
            for (int round = 0; round < 2; round++) {
                spread = (spread + shifted) * 187 - Integer.rotateRight(mix, shifted & 0x1f);
            }
            // The key's hash enters mix here as shifted * hash; Java precedence applies & 0x3d9 to
            // shifted before the xors.
            mix ^= (shifted | mix) ^ shifted & 0x3d9 ^ shifted * hash;
            int step = shifted + (spread << (seed & 0x1f));
            state = step - (spread - mix - (hash + step));
            String rendered = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 24) ^ state ^ spread) & 0x1F);
            Integer count = counts.get(rendered);
            counts.put(rendered, count == null ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Counts the first 32 trimmed keys, each suffixed with a hex digit derived from it.
     *
     * @param value input keys, may be null
     * @return counts per suffixed key, in insertion order
     */
    public Map<String, Integer> countKeysWithSuffix(String[] value) {
        int state = seed;
        int mix = 435603408;
        int spread = Integer.reverse(state) ^ 0x19f6c7d0;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String key = value[i];
            int hash = key == null ? 0 : key.hashCode();
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state ^ state is zero, so each pass sets state to -(mix * mix) and then mix to
                // state * state.
                state ^= (state ^ state) - mix * mix;
                mix = state * state;
                rounds = remaining;
            }
            // The key's hash first enters here, multiplied by the state from the two passes.
            int step = spread + hash * state;
            mix ^= (mix + step) * 959;
            spread = step ^ (mix ^ step) - (state >> (mix & 0x1f));
            String rendered = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 30) + spread ^ state) & 0x1F);
            Integer count = counts.get(rendered);
            counts.put(rendered, count == null ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Counts the first 32 trimmed keys, each suffixed with a hex digit derived from it.
     *
     * @param value input keys, may be null
     * @return counts per suffixed key, in insertion order
     */
    public Map<String, Integer> countKeysShifted(String[] value) {
        int state = seed;
        int mix = 435602971;
        int spread = Integer.reverseBytes(state) ^ 0x19f6c61b;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String key = value[i];
            int hash = key == null ? 0 : key.hashCode();
            // Only the set-bit count of the key's hash enters step here, 0 to 32.
            int step = spread - (Integer.bitCount(hash) ^ mix ^ state * mix);
            Integer.rotateLeft(state, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                step ^= (mix >> (seed & 0x1f)) + ((mix | mix) ^ mix & 0x2a0);
            }
            int base = seed;
            // The full hash enters spread here, through (hash | mix) ^ (mix & 0x2e2).
            spread = step + (((hash | mix) ^ mix & 0x2e2) - ((mix | base) ^ mix & 0xce));
            mix -= ((spread | spread) ^ spread & 0x1b8) - (base + mix) * 689;
            String rendered = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 8) - spread ^ state) & 0x1F);
            Integer count = counts.get(rendered);
            counts.put(rendered, count == null ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Builds running sums of longs, one per value among the first 32.
     *
     * @param value input values, may be null
     * @return running sums
     */
    public long[] expandLongs(int[] value) {
        int state = seed;
        Integer.reverse(state);
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        long[] result = new long[length];
        int mix = 435602937;
        long running = 0;
        for (int i = 0; i < length; i++) {
            int hash = value[i];
            int rounds = 3;
            // Three passes of mix -= mix * state with state held at seed; mix carries across
            // elements, so each entry continues from the previous one.
            do {
                mix -= mix * state;
            } while (--rounds > 0);
            // Precedence gives a high half of state ^ (rotateLeft(mix, 4) + (mix + state) * 429);
            // the low half is mix read as unsigned.
            running += (long) (state ^ Integer.rotateLeft(mix, 4) + (mix + state) * 429) << 32 ^ mix & 0xffffffffL;
            // As in prefixSumLongs, each entry is the wrapped running sum of the packed values so
            // far.
            result[i] = running;
        }
        return result;
    }

    /**
     * Reduces the first 32 longs into one long.
     *
     * @param value input values, may be null
     * @return computed long value
     */
    public long reduceLongs(long[] value) {
        int state = seed;
        int mix = 435603610;
        int key = Integer.reverse(state) ^ 0x19f6c89a;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        for (int i = 0; i < length; i++) {
            long current = value[i];
            // Folds a long into an int by xoring its high and low halves; for (1L << 32) | 1 both
            // halves are 1 and hash is 0.
            int hash = (int) (current ^ current >>> 32);
            int step = key - (state * mix + (state + state));
            // Four passes update mix from itself and the bit-reversed seed only.
            for (int round = 0; round < 4; round++) {
                int next = mix + (state - state - (Integer.reverse(seed) ^ mix));
                mix = next - (seed + next) * 415;
            }
            int masked = state ^ step - step;
            key = step ^ masked - masked - ((masked | masked) ^ masked & 0xfd);
            // The folded input enters mix here, through hash * masked.
            mix += hash * masked ^ key * masked;
            // key is shifted arithmetically, so a negative key keeps its sign in state.
            state = key >> (masked & 0x1f);
            for (int round = 0; round < 2; round++) {
                state -= state >>> (key & 0x1f);
            }
        }
        // Same packing as foldLongs, but the high half adds key after the rotation by 27.
        return (long) (Integer.rotateLeft(mix, 27) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Computes a checksum over the first 32 longs.
     *
     * @param value input values, may be null
     * @return computed long value
     */
    public long checksumLongs(long[] value) {
        int state = seed;
        int mix = 435603406;
        int key = Integer.reverseBytes(state) ^ 0x19f6c7ce;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        for (int i = 0; i < length; i++) {
            long current = value[i];
            // Same high-and-low xor fold as reduceLongs.
            int hash = (int) (current ^ current >>> 32);
            key = Integer.rotateRight(key + (mix - mix + (key + hash) * 125), seed & 0x1f) ^ mix * state;
            // key * key wraps; when it equals hash, mix is rebuilt from a rotated step, and
            // otherwise state takes in its lowest set bit and mix.
            if (key * key == hash) {
                int step = mix - (state + mix - (key + state) * 759);
                mix = step ^ Integer.rotateLeft(step, key & 0x1f);
            } else {
                state ^= Integer.lowestOneBit(state) ^ mix;
            }
            state -= (key | state) ^ key & 0x3b2;
            // After these rounds state is (key + hash) * 13 and mix is (2 * state) * 189, both
            // wrapping, whatever they held before.
            for (int round = 0; round < 2; round++) {
                state = (key + hash) * 13;
                mix = (state + state) * 189;
            }
        }
        // Same packing as foldLongs, with mix rotated by 18 and xored with state and key.
        return (long) (Integer.rotateLeft(mix, 18) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Builds running differences of longs derived from the first 32 values.
     *
     * @param value input values, may be null
     * @return running values
     */
    public long[] accumulateLongs(int[] value) {
        int state = seed;
        int mix = 435603202;
        int key = Integer.bitCount(state) ^ 0x19f6c702;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        long[] result = new long[length];
        long running = 0;
        for (int i = 0; i < length; i++) {
            int hash = value[i];
            // An arithmetic shift of state by the input's low five bits, then two bits choose the
            // branch; for input 33 the shift is 1.
            int branch = state >> (hash & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += key ^ key ^ (key ^ hash);
                    } else {
                        mix ^= ((key | state) ^ key & 0xaa) - Integer.rotateLeft(key, state & 0x1f);
                    }
                } else {
                    key += mix * mix;
                }
            } else {
                state = mix * key + Integer.rotateLeft(mix, seed & 0x1f);
            }
            int step = mix ^ ((mix + hash) * 911 ^ key * state);
            int base = seed;
            state += step * base ^ step << (step & 0x1f);
            // The unsigned shift of key is compared as a signed int with state; when the test
            // holds, state is rebuilt from step, key and the input.
            if (key >>> (base & 0x1f) >= state) {
                state = (step ^ key) + (state ^ hash);
            }
            mix = (key + state) * 591 - (Integer.highestOneBit(state) ^ state);
            // Subtracts the packed long, so result[i] is the negated wrapped sum of the packed
            // values 0 through i.
            running -= (long) (Integer.rotateLeft(mix, 21) + key ^ state) << 32 ^ mix & 0xffffffffL;
            result[i] = running;
        }
        return result;
    }

    /**
     * Mixes a gcd of values derived from two ints with their hash.
     *
     * @param first first value
     * @param second second value
     * @return computed long value
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int bits = Integer.bitCount(mix);
        int hash = bits ^ 0x19f6c96c;
        // The subtraction wraps: it holds for every positive first, fails for zero and for
        // negative first until 435603820 - first overflows, and holds again past that point.
        if (435603820 - first < 435603820) {
            hash = Integer.rotateLeft(mix, hash - 871207640 & 0x1f);
        } else {
            mix -= bits ^ hash >> 12;
        }
        int offset = hash - mix * first;
        int initial = mix * seed * first;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. The added (initial & 0xff) + 1 and 108 + 1 keep a >= 1 and b >=
        // 109, so the loop starts on two positive values.
        long a = Math.abs((long) first) + (initial & 0xff) + 1L;
        long b = Math.abs((long) second) + 108 + 1L;
        // Euclid's algorithm: when b reaches 0, a holds the gcd of the two starting values.
        // Example: first = 0 gives initial 0 and a = 1, so for any second the steps go a = 1, b =
        // 109, then a = 109, b = 1, then a = 1, b = 0, and the gcd is 1.
        while (b != 0) {
            long r = a % b;
            a = b;
            b = r;
        }
        // The right operand is an int, widened to long with sign extension before the xor, so a
        // negative int there sets all high 32 bits of the result.
        return a ^ (initial ^ Integer.rotateLeft(435603820, 11) + offset);
    }

    /**
     * Builds up to 64 derived longs.
     *
     * @param value requested count
     * @return list of values
     */
    public List<Long> buildLongList(int value) {
        int mix = seed ^ value;
        int key = Integer.bitCount(mix) ^ 0x19f6c7a4;
        int state = 435603364;
        List<Long> result = new ArrayList<>();
        // A negative request gives 0 and an empty list, and requests above 64 are capped, so 100
        // yields 64 entries.
        int limit = Math.min(64, Math.max(0, value));
        for (int i = 0; i < limit; i++) {
            // Counts down from limit - 1 to 0: for limit 3 it takes 2, 1, 0.
            int reverseIndex = limit - 1 - i;
            key += (seed + key) * 565 + (key + key) * 933;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // One pass; the wrapped product (mix + state) * 153 decides whether key restarts
                // from mix minus the countdown index.
                if ((mix + state) * 153 <= key) {
                    key = mix - reverseIndex;
                } else {
                    key += key ^ state ^ key * mix;
                }
                rounds = remaining;
            }
            state -= Integer.rotateLeft(mix, key & 0x1f);
            // state - state is zero, so this adds state - reverseIndex to mix.
            mix -= state - state - (state - reverseIndex);
            // Packs rotateLeft(state, 13) - key, xored with mix, into the high half and state,
            // read as unsigned, into the low half.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 13) - key ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Derives an int from each of the first 32 values.
     *
     * @param value input values, may be null
     * @return derived values
     */
    public int[] mixInts(int[] value) {
        int state = seed;
        int mix = 435603674;
        int key = Integer.reverseBytes(state) ^ 0x19f6c8da;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int current = value[i];
            // (state - state) is zero, so state becomes (state | current) ^ (state & 0xba).
            state = state - state ^ ((state | current) ^ state & 0xba);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // key - seed < 18 wraps; a pass that changes key can flip the test for the next
                // pass.
                if (key - seed < 18) {
                    mix ^= mix + mix ^ Integer.rotateLeft(state, key & 0x1f);
                } else {
                    key ^= (mix >>> (key & 0x1f)) + (mix ^ mix);
                }
                rounds = remaining;
            }
            // The left shift drops the top bits of mix, and the input's low five bits set how far
            // state is rotated.
            mix = (mix << (key & 0x1f)) - Integer.rotateRight(state, current & 0x1f);
            key += ((state | mix) ^ state & 0x1bb) - (state - state);
            // Each output is rotateLeft(mix, 22) ^ state ^ key for that element; unlike the
            // sorting methods, the results stay in input order.
            result[i] = Integer.rotateLeft(mix, 22) ^ state ^ key;
        }
        return result;
    }

    /**
     * Counts the first 32 trimmed keys, each suffixed with a hex digit derived from it.
     *
     * @param value input keys, may be null
     * @return counts per suffixed key, in insertion order
     */
    public Map<String, Integer> countKeysRotated(String[] value) {
        int state = seed;
        int mix = 435603432;
        int spread = Integer.bitCount(state) ^ 0x19f6c7e8;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String key = value[i];
            int hash = key == null ? 0 : key.hashCode();
            int step = state - ((mix | state) ^ mix & 0x13f);
            int next = spread ^ (step ^ spread) + (step ^ mix);
            int sum = step + (mix + step - (next << (hash & 0x1f)));
            state = sum + (mix + sum - next * next);
            int base = seed;
            // The wrapped test state - base > 22 chooses between reshaping mix and next, or
            // folding a rotated next into state.
            if (state - base > 22) {
                mix = next - mix ^ ((mix | next) ^ mix & 0x175);
                next ^= mix - next;
            } else {
                state += Integer.rotateLeft(next, base & 0x1f) + (state ^ mix);
            }
            spread = next - (hash + state);
            // A single pass; spread's low five bits both shift spread and, through shifted, set
            // the new state.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shifted = spread << (spread & 0x1f);
                state = shifted - ((mix | shifted) ^ mix & 0xcb);
                rounds = remaining;
            }
            String rendered = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 7) ^ state ^ spread) & 0x1F);
            Integer count = counts.get(rendered);
            counts.put(rendered, count == null ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Counts the first 32 trimmed keys, each suffixed with a hex digit derived from it.
     *
     * @param value input keys, may be null
     * @return counts per suffixed key, in insertion order
     */
    public Map<String, Integer> countKeysReversed(String[] value) {
        int state = seed;
        int mix = 435602867;
        int spread = Integer.reverse(state) ^ 0x19f6c5b3;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String key = value[i];
            int hash = key == null ? 0 : key.hashCode();
            int step = state + (state << (spread & 0x1f));
            int rounds = 4;
            do {
                // Four passes with rounds 4 down to 1; comparing against rounds lets the pass
                // number steer the branch.
                if (((step | spread) ^ step & 0x2f) > rounds) {
                    mix -= step >> (mix & 0x1f);
                } else {
                    mix += ((step | step) ^ step & 0x3e2) + (seed ^ step);
                }
            } while (--rounds > 0);
            // spread ^ spread is zero, so this branch runs when mix is zero or negative.
            if ((spread ^ spread) >= mix) {
                int next = Integer.rotateRight(spread, hash & 0x1f) - (seed + step) * 383;
                mix = next + ((next | next) ^ next & 0x2d3);
            } else {
                step = Integer.rotateLeft(step, hash & 0x1f) + ((spread | spread) ^ spread & 0x2d7);
            }
            int total = mix + (mix + step);
            // The key's hash enters here byte-reversed, and the result replaces mix outright.
            mix = (Integer.reverseBytes(hash) ^ step) - (Integer.highestOneBit(total) ^ step);
            state = step - step * mix;
            String rendered = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 20) - spread ^ state) & 0x1F);
            Integer count = counts.get(rendered);
            counts.put(rendered, count == null ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Scrambles an int.
     *
     * @param value input value
     * @return hash value
     */
    public int scrambleInt(int value) {
        int combined = value ^ seed;
        int mix = 435603021;
        // The left shift by combined's low five bits can drop high bits; a shift of 0 leaves the
        // value unchanged.
        int key = (Integer.reverseBytes(combined) ^ 0x19f6c64d) << (combined & 0x1f);
        int step = combined - (seed ^ combined);
        int result = step + Integer.rotateRight(key, step & 0x1f);
        // Three passes update mix; when rounds reaches 0 the method returns from inside the loop,
        // so the result uses mix after exactly three updates.
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // Precedence gives result ^ (rotateLeft(mix, 29) - key).
                return result ^ Integer.rotateLeft(mix, 29) - key;
            }
            int next = mix - ((mix ^ result) + (mix ^ mix));
            mix = next ^ (Integer.lowestOneBit(next) ^ next);
            rounds = remaining;
        }
    }

    /**
     * Blends two ints.
     *
     * @param first first value
     * @param second second value
     * @return computed int value
     */
    public int blendInts(int first, int second) {
        int combined = second ^ first ^ seed;
        int mix = 435603272;
        int key = Integer.reverse(combined) ^ 0x19f6c748;
        for (int round = 0; round < 4; round++) {
            // combined ^ combined is zero, so this branch runs when combined is zero or negative;
            // combined does not change across rounds, so all four rounds take the same branch.
            if ((combined ^ combined) >= combined) {
                key -= (combined + first) * 821;
            } else {
                // In this branch mix is overwritten each round, so the last round, number 3,
                // decides it.
                mix = key - seed + combined * round;
            }
        }
        int state = seed;
        int step = key ^ state + combined;
        // Precedence gives (step - (combined - step)) ^ (combined ^ rotateLeft(..., 26)), and
        // inside the rotation the term is mix + ((combined >> a) ^ (mix << b)).
        return step - (combined - step)
                ^ (combined ^ Integer.rotateLeft(mix + (combined >> (combined & 0x1f) ^ mix << (state & 0x1f)), 26));
    }

    /**
     * Splits the first 64 characters into segments at hash-chosen points.
     *
     * @param value input text, may be null
     * @return segments in order
     */
    public String[] splitSegments(String value) {
        int state = seed;
        int mix = 435603249;
        int key = Integer.reverse(state) ^ 0x19f6c731;
        String text = value == null ? "" : value;
        int range = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < range; i++) {
            char ch = text.charAt(i);
            // Two low bits of key rotated by state's low five bits select one of four updates.
            int branch = Integer.rotateLeft(key, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key += Integer.rotateRight(state, seed & 0x1f);
                    } else {
                        state += (Integer.bitCount(mix) ^ key) - (key ^ key);
                    }
                } else {
                    state += (mix + key) * 337;
                }
            } else {
                key ^= mix + key;
            }
            int step = key - (state ^ key ^ Integer.rotateRight(state, state & 0x1f));
            int next = step - (Integer.bitCount(step) ^ step);
            key = next + (next * next ^ (mix ^ mix));
            // state does not change inside this loop, so both passes lower mix by (2 * state) * 79
            // and xor the same rotated state into key, which cancels out.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= (state + state) * 79;
                key ^= Integer.rotateRight(state, seed & 0x1f);
                rounds = remaining;
            }
            builder.append(ch);
            // A cut follows when bits 0 and 2 of (rotateLeft(mix, 22) + key) ^ state are zero;
            // joining the segments gives back the first 64 chars.
            if (((Integer.rotateLeft(mix, 22) + key ^ state) & 0x5) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Splits the first 64 characters into pieces at hash-chosen points.
     *
     * @param value input text, may be null
     * @return pieces in order
     */
    public String[] splitPieces(String value) {
        int state = seed;
        Integer.reverse(state);
        String text = value == null ? "" : value;
        int range = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int mix = 435603584;
        for (int i = 0; i < range; i++) {
            char ch = text.charAt(i);
            // diff combines the character with state, which stays equal to seed for the whole
            // call.
            int diff = state - ch;
            int doubled = diff + diff;
            int step = mix - ((Integer.bitCount(ch) ^ mix) + doubled);
            int next = step - (step >> (seed & 0x1f));
            Integer.reverseBytes(next);
            // Four passes subtract a rotation of next by seed's low five bits; when those bits are
            // zero each pass subtracts next from itself and leaves 0.
            for (int round = 0; round < 4; round++) {
                next -= Integer.rotateLeft(next, seed & 0x1f);
            }
            mix = next + (next - ch) - doubled;
            builder.append(ch);
            // Mask 0x7 needs the three low bits to be zero, a stricter test than the 0x5 mask in
            // splitChunks.
            if (((Integer.rotateLeft(mix, 24) - diff ^ state) & 0x7) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from the mixing state.
     *
     * @param data input values, may be null
     * @return scaled values
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int mix = 435602965;
        int key = Integer.reverse(state) ^ 0x19f6c615;
        int length = data == null ? 0 : Math.min(data.length, 0x20);
        double[] result = new double[length];
        for (int i = 0; i < length; i++) {
            Double.doubleToLongBits(data[i]);
            // doubled captures key before the rounds update state, and feeds step below.
            int doubled = key + key;
            // Three passes add key * key plus state - mix into state, all wrapping.
            for (int round = 0; round < 3; round++) {
                state += key * key + (state - mix);
            }
            int base = seed;
            mix = (state + base) * 873;
            int step = (key | state) ^ state & 0x13a ^ doubled * 397;
            key = step ^ state * step - base * mix;
            // The factor bounds match scaleDoubleArray: 1 to 128 over |key| + 1. The factor comes
            // from running state and not from the element, so with the same seed each position is
            // scaled by the same factor whatever the values are.
            result[i] = data[i] * (((Integer.rotateLeft(mix, 14) ^ state ^ key) & 0x7F) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Splits the first 64 characters, read back to front, into chunks at hash-chosen points.
     *
     * @param value input text, may be null
     * @return reversed chunks in order
     */
    public String[] splitReversed(String value) {
        int state = seed;
        int mix = 435603394;
        int key = Integer.reverseBytes(state) ^ 0x19f6c7c2;
        String text = value == null ? "" : value;
        int range = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < range; i++) {
            // Reads from the end: for abc the order is c, b, a, and chunks hold characters in that
            // order, so joining them gives the first 64 chars reversed.
            char ch = text.charAt(range - 1 - i);
            mix = (mix | state) ^ state & 0x38e;
            int shift = key & 0x1f;
            // An arithmetic shift of key by its own low five bits, then two bits pick the branch;
            // branch 3 negates key (key minus twice key), and branch 2 subtracts a term that
            // depends on the character.
            int branch = key >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key -= branch != 2 ? key + key : (mix + state) * 585 - (state ^ ch);
                } else {
                    key += (seed | state) ^ state & 0xd4;
                }
            } else {
                state += (Integer.highestOneBit(seed) ^ key) + (mix >> shift);
            }
            int step = state + ((state >> (seed & 0x1f)) - (Integer.highestOneBit(ch) ^ key));
            state = step ^ key * step;
            builder.append(ch);
            // This is a single-bit cut test (mask 0x2), looser than the two- and three-bit masks
            // in the other splitters.
            if (((Integer.rotateLeft(mix, 6) + key ^ state) & 0x2) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Finds the last index among the first 32 values whose derived hash equals the target.
     *
     * @param value input values, may be null
     * @param target value to match
     * @return last matching index or -1
     */
    public int locateMatchIndex(int[] value, int target) {
        int mix = seed ^ target;
        int initial = Integer.bitCount(mix) ^ 0x19f6c90e;
        int hash = 435603726;
        int length = value == null ? 0 : Math.min(value.length, 0x20);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int current = value[i];
            int step = initial - ((hash | initial) ^ hash & 0x23b);
            // When mix's low five bits are 2 or more, the left shift clears the low two bits and
            // branch is 0; branch 1 leaves step as it is.
            int branch = hash << (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step -= mix + mix ^ Integer.rotateRight(step, step & 0x1f);
                }
            } else {
                Integer.rotateRight(mix, hash & 0x1f);
            }
            int next = step + (mix ^ mix);
            int rotated = next ^ (Integer.rotateLeft(next, seed & 0x1f) ^ (seed ^ mix));
            // The input enters here, multiplied by rotated, and the new initial is carried into
            // the next element.
            initial = rotated ^ (mix - rotated ^ current * rotated);
            hash = (initial | mix) ^ initial & 0x1a5;
            // The last matching index wins; with no match, or null or empty input, -1 is returned.
            if ((Integer.rotateLeft(hash, 29) ^ mix ^ initial) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Hashes the first 64 characters of a string with a key value.
     *
     * @param input input text, may be null
     * @param value key value
     * @return hash value
     */
    public int hashStringKeyed(String input, int value) {
        int mix = value ^ seed;
        int hash = 435603264;
        int initial = Integer.reverse(mix) ^ 0x19f6c740;
        String text = input == null ? "" : input;
        int range = Math.min(text.length(), 64);
        for (int i = 0; i < range; i++) {
            char ch = text.charAt(i);
            int step = mix + mix ^ initial;
            // An unsigned shift of hash by step's low five bits rebuilds mix for each character.
            mix = hash >>> (step & 0x1f);
            int rounds = 3;
            int sum;
            // Three passes; each rotates step by the character's low five bits, and sum keeps only
            // the last pass's mix + step.
            do {
                step += Integer.rotateRight(step, ch & 0x1f);
                sum = mix + step;
            } while (--rounds > 0);
            int next = step - ((sum | sum) ^ sum & 0xce);
            hash = sum + ((sum << (sum & 0x1f)) - (Integer.reverse(sum) ^ next));
            initial = hash + mix ^ next;
        }
        // Precedence gives (rotateLeft(hash, 4) + initial) ^ mix; for empty input only the
        // starting values are used.
        return Integer.rotateLeft(hash, 4) + initial ^ mix;
    }

    /**
     * Shuffles the bits of an int.
     *
     * @param value input value
     * @return hash value
     */
    public int shuffleInt(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverse(mix);
        int hash = 435603598;
        int state = seed;
        int initial = reversed ^ 0x19f6c88e ^ (0x19f6c88e ^ state ^ ((0x19f6c88e | value) ^ 8));
        int step = mix ^ (mix >> (mix & 0x1f)) + 26587;
        // The branch comes from the input's low two bits xored with the constant's; branch 0
        // replaces hash, and the others change step or initial.
        int branch = (0x19f6c88e ^ value) & 3;
        int rounds = 2;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    initial -= Integer.rotateLeft(initial, state & 0x1f);
                } else {
                    step += (435603598 + initial) * 495;
                }
            } else {
                step += -435603598 + step;
            }
        } else {
            hash = 435603598 + (Integer.highestOneBit(state) ^ step);
        }
        int shifted = hash >>> (initial & 0x1f);
        // Two passes with rounds 2 then 1; hash * rounds wraps, so the comparison with shifted can
        // go either way.
        do {
            if (hash * rounds <= shifted) {
                step -= Integer.rotateLeft(hash, shifted & 0x1f);
            } else {
                step += (step | shifted) ^ step & 0x33c;
            }
        } while (--rounds > 0);
        int result = step - ((seed + shifted) * 607 - (step << (value & 0x1f)));
        int shift = result & 0x1f;
        // The shift comes from result's low five bits; precedence gives result ^ ((result >> s) +
        // (hash << s)) ^ (rotateLeft(hash, 30) + shifted).
        return result ^ (result >> shift) + (hash << shift) ^ Integer.rotateLeft(hash, 30) + shifted;
    }

    /**
     * Scrambles the first 32 bytes with a key value.
     *
     * @param data input bytes, may be null
     * @param value key value
     * @return scrambled bytes
     */
    public byte[] scrambleBytes(byte[] data, int value) {
        int mix = value ^ seed;
        int state = 435603681;
        int initial = Integer.reverseBytes(mix) ^ 0x19f6c8e1;
        int length = data == null ? 0 : Math.min(data.length, 0x20);
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            byte current = data[i];
            // current & 0x1f takes the low five bits of the sign-extended byte, so byte -1 gives a
            // rotation of 31.
            int step = mix - (Integer.rotateRight(mix, current & 0x1f) + (initial ^ mix));
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                initial = initial - ((step ^ step) + Integer.rotateRight(initial, initial & 0x1f))
                        - (Integer.highestOneBit(seed) ^ state);
                rounds = remaining;
            }
            mix = step ^ Integer.reverse(initial);
            // The test ((initial | current) ^ (initial & 0x3e1)) == current decides whether seed
            // and a doubled initial reshape mix and initial.
            if (((initial | current) ^ initial & 0x3e1) == current) {
                mix -= seed * initial;
                initial ^= (initial + initial) * 363 - (initial - mix);
            } else {
                initial += mix - state;
            }
            state = (Integer.lowestOneBit(initial) ^ initial ^ (initial + initial) * 927)
                    - Integer.rotateRight(mix, mix & 0x1f);
            // The low 8 bits of (rotateLeft(state, 15) + initial) ^ mix become the output byte.
            result[i] = (byte) (Integer.rotateLeft(state, 15) + initial ^ mix);
        }
        return result;
    }

    /**
     * Digests the first 64 characters of a string with a seed value.
     *
     * @param input input text, may be null
     * @param value seed value
     * @return hash value
     */
    public int digestStringWithSeed(String input, int value) {
        int mix = value ^ seed;
        int hash = 435603343;
        int initial = Integer.reverseBytes(mix) ^ 0x19f6c78f;
        String text = input == null ? "" : input;
        int range = Math.min(text.length(), 64);
        for (int i = 0; i < range; i++) {
            char ch = text.charAt(i);
            int rounds = 3;
            // hash - hash is zero, so each pass sets mix to seed - mix; after the three passes mix
            // is seed minus its value before them.
            do {
                mix = hash - hash - (mix - seed);
                initial -= (initial | hash) ^ initial & 0x346;
            } while (--rounds > 0);
            mix -= hash * initial;
            // highestOneBit(ch) keeps only the character's top set bit: a (97) gives 64.
            initial = (initial >>> (hash & 0x1f)) - (Integer.highestOneBit(ch) ^ mix);
            int passes = 1;
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // The rotation leaves initial unchanged when, for example, seed's low five bits
                // are 0 or initial is 0 or -1; otherwise mix takes in the character's top bit.
                if (Integer.rotateLeft(initial, seed & 0x1f) != initial) {
                    mix -= Integer.highestOneBit(ch) ^ mix;
                } else {
                    hash ^= initial >> (hash & 0x1f);
                }
                passes = remaining;
            }
            // bitCount gives 0 to 32, xored into hash, and ch * mix is then subtracted, so the
            // character reaches hash twice per step.
            hash += (Integer.bitCount(initial) ^ hash) - ch * mix;
        }
        // The final value xors rotateLeft(hash, 24) with mix and initial; for null or empty input
        // only the starting values take part.
        return Integer.rotateLeft(hash, 24) ^ mix ^ initial;
    }
}
