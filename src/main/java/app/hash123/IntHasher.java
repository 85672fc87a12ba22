/*
 * Deterministic, seed-driven mixing of ints, longs, doubles, bytes, strings, maps and int matrices
 * into hashes, scaled values, encoded strings, text chunks, histograms and key tallies. Each
 * public method starts its own local accumulators (mostly named state, acc and mix) from the seed
 * field and a per-method constant. It folds the input elements into them one at a time and derives
 * every output from a final rotate, add and xor of those locals. No method writes seed or key, so
 * results depend only on the arguments and the current seed, plus, for scrambleInt, what a fresh
 * MixHasher3 returns. Null array, string and map arguments are treated as empty, and arrays and
 * strings are cut to a fixed prefix before mixing.
 */
package app.hash123;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines. Every routine caps its input to a fixed length
 * (32 array elements, 16x16 matrix cells or 64 characters) before mixing.
 */
public final class IntHasher {
    public final long key;
    /**
     * Public and mutable. Every method reads it afresh, often several times within one call, so
     * assigning a new value changes every result computed afterwards. New instances start from
     * this default.
     */
    public int seed = 113373;

    public IntHasher() {
        key = 139830961L;
    }

    /**
     * Walks the capped prefix of values from its last element back to its first. For each element
     * it updates the seed-derived state, acc and mix, then files value ^ mix under a bucket number
     * from 0 to 11. The TreeMap keeps buckets in ascending key order and holds only buckets that
     * received an element, so a null or empty array yields an empty map. Each list keeps elements
     * in the backwards visiting order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 139831049;
        int mix = reversed ^ 0x855a709;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 elements are ever considered; longer arrays are silently truncated
            // rather than rejected.
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; idx < count; idx++) {
            // count - 1 - idx walks the capped prefix in reverse. With 40 elements count is 32, so
            // idx 0 reads index 31 and idx 31 reads index 0; indices 32 to 39 are never read.
            int value = values[count - 1 - idx];
            int step = mix ^ (acc + mix) * 431;
            int base = this.seed;
            // The product state * base wraps on overflow, so the sign of the wrapped result, not
            // just the sizes of the two factors, decides which branch runs.
            if (state * base < step) {
                step += state - state - (acc + base) * 445;
                state -= state + state - (acc >>> (acc & 0x1f));
            } else {
                acc -= (state | acc) ^ state & 0x27a;
            }
            int next = step + (acc & 0x12b ^ (acc | step));
            acc = Integer.reverseBytes(base) ^ next;
            mix = next + ((this.seed | acc) ^ acc & 0x23e);
            // Masking with 0x7fffffff clears the sign bit before % 12, so the bucket always lies
            // in 0..11. For example, a mixed word of -5 becomes 2147483643, and 2147483643 % 12 is
            // 3.
            int bucket = ((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            // A bucket's list is created on its first element only, so empty buckets never appear
            // as keys.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored number is the element xored with the mix just computed, not the raw
            // element, so the same input value can be stored differently at different positions.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Copies every entry into a new LinkedHashMap in the source map's iteration order. Each key is
     * renamed to prefix + key + an unsigned lowercase hex tag of 1 to 8 digits, taken from the
     * running mix. The accumulators carry across entries, so a key's tag depends on all entries
     * before it, and a different iteration order gives different tags. If two renamed keys
     * collide, the later value replaces the earlier one but keeps the earlier position.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 139831099;
        int mix = reversed ^ 0x855a73b;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty, writable map rather than null, so callers can always add to
        // the result.
        if (map == null) {
            return result;
        }
        // A null prefix becomes empty so the concatenation below never inserts the text "null" in
        // front of the key.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys are renamed like
            // any other key; values go through the same conversion below.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int round = 3;
            // Three rounds (round 3, 2, 1). The do-while runs its body before the test, and each
            // round either replaces acc from the reversed seed and mix or resets state from mix
            // minus the round number.
            do {
                if (acc << (round & 0x1f) < state) {
                    acc = acc - acc - (Integer.reverse(this.seed) ^ mix);
                } else {
                    state = mix - round;
                }
            } while (--round > 0);
            // The key's String.hashCode sets the rotation distance of state, so different keys
            // diverge here even when the running state is identical.
            mix = mix - Integer.rotateLeft(mix, state & 0x1f) + (Integer.rotateRight(state, hashCode & 0x1f) ^ state * acc);
            acc -= (state + mix) * 439 - (acc + mix);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same contract as hashMapKeys: the result keeps entry order, gets a prefixed key with a hex
     * tag, and null map or prefix is handled the same way. The mixing differs: mix starts from the
     * seed's bit count, and the key hash drives a three-round loop before a one-shot branch.
     * Accumulators carry across entries, so tags depend on entry order.
     */
    public Map<String, String> hashMapKeysMixed(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 139831571;
        int mix = bitCount ^ 0x855a913;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int round = 3;
            // Countdown loop: the body runs with round 3, 2 and 1 (next 2, 1, 0) and exits once
            // round reaches 0. The next value itself feeds the mix update.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                acc -= Integer.rotateRight(mix, hashCode & 0x1f) + this.seed * mix;
                mix ^= (state | next) ^ state & 0x3d9;
                round = next;
            }
            // Arithmetic shift of acc by state's low five bits, compared signed against state. The
            // outcome decides whether state is respread or acc is reduced for this entry.
            if (acc >> (state & 0x1f) >= state) {
                int spread = (state ^ acc) + (acc ^ acc);
                state = spread ^ spread >> (mix & 0x1f);
            } else {
                acc -= mix + acc;
            }
            int base = this.seed;
            // Shifts bind tighter than xor, so mix is shifted left by the seed's low five bits
            // before it is folded with acc, the seed and the state terms.
            int folded = acc ^ base ^ mix << (base & 0x1f) ^ (state - base ^ state + mix);
            state ^= (state | folded) ^ state & 0x2e8;
            acc = folded ^ folded + state - (state ^ state);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Combines two ints and the seed into one int with a fixed sequence of folds and two rounds,
     * without looping over any input. folded is symmetric in its arguments, but first alone sets
     * the shift inside acc and multiplies spread in low. Swapping the arguments therefore keeps
     * folded the same and generally changes the result.
     */
    public int mixInts(int first, int second) {
        int folded = second ^ first ^ seed;
        int mix = Integer.reverseBytes(folded) ^ 0x855a8bf;
        int acc = mix - ((mix + 139831487) * 981 + (139831487 >>> (first & 0x1f)));
        int spread = seed + acc ^ Integer.rotateLeft(folded, acc & 0x1f);
        int high = folded ^ (Integer.reverse(acc) ^ acc) + (seed + spread);
        int low = spread + ((acc ^ acc) - spread * first);
        int round = 2;
        // Countdown loop: the body runs for round 2 and 1, and the result is returned from inside
        // the loop once round reaches 0. Each pass rotates high by a distance taken from low.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                return Integer.rotateLeft(low, 26) + (acc + acc) * 53 ^ high;
            }
            acc += ((acc | first) ^ acc & 0x10) + (acc - acc);
            int shift = low & 0x1f;
            high ^= Integer.rotateRight(high, shift) - (high << shift);
            round = next;
        }
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive pieces. Each character is appended
     * to the current piece, and the piece is closed when bit 1 of a mixed word is clear. Joining
     * the returned array gives back the text truncated to 64 characters, and null or empty text
     * gives an empty array. Boundaries depend on every earlier character and on the seed, so
     * changing one character can move every later boundary.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 139831007;
        int mix = bitCount ^ 0x855a6df;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(idx);
            int step = mix ^ (mix + mix) * 17;
            // Precedence groups this as step ^ step ^ (acc - seed), and step ^ step is zero, so
            // state grows by acc - seed here.
            state += step ^ step ^ acc - this.seed;
            int diff = acc - (Integer.reverse(ch) ^ state);
            int blend = state - diff ^ diff;
            mix = blend + ch;
            acc = blend ^ Integer.rotateLeft(mix, mix & 0x1f);
            builder = builder.append(ch);
            // Tests bit 1 (value 2). For "abc", if the test is set after 'a', clear after 'b' and
            // set after 'c', the pieces are "ab" and then "c" from the flush below.
            if (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing piece whose closing test never fired. A piece is closed only right
        // after an append, so no empty piece is ever added.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes a single int. Three rounds grow acc from folded, and on each round folded toggles the
     * seed's lowest set bit. With the default seed 113373, which is odd, that bit is 1, so after
     * three rounds folded is its start value with bit 0 flipped. A seed of zero toggles nothing. A
     * fixed set of combinations then builds the result.
     */
    public int mixOne(int value) {
        int folded = this.seed ^ value;
        int reversed = Integer.reverseBytes(folded);
        int acc = 139831418;
        int mix = reversed ^ 0x855a87a;
        int round = 3;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            acc += (folded + folded) * 323;
            folded ^= Integer.lowestOneBit(this.seed);
            round = next;
        }
        int base = this.seed;
        int spread = folded ^ (mix >>> (base & 0x1f) ^ (acc + folded) * 275);
        int shifted = acc - (spread >>> (mix & 0x1f));
        int blend = (spread | base) ^ spread & 0x346 ^ mix * spread;
        // value is used again here, both directly and as the shift for mix, so it reaches the
        // result through more than the first xor with the seed.
        return spread ^ Integer.rotateLeft(shifted - (shifted + value - (mix >> (value & 0x1f))), 30) - (blend + (spread * blend - (spread + blend)));
    }

    /**
     * Passes value through finalizeInt of a newly created MixHasher3, then mixes that finalized
     * value with the seed. It applies one of four adjustments chosen by two bits of a folded word
     * and adds the finalized value back in the final expression. Branch 0 subtracts folded
     * squared, branch 1 subtracts a byte-reversed spread term, branch 2 rotates spread, and branch
     * 3 changes nothing.
     */
    public int scrambleInt(int value) {
        int finalized = new MixHasher3().finalizeInt(value);
        int folded = this.seed ^ finalized;
        int reversed = Integer.reverse(folded);
        int acc = 139831734;
        int mix = reversed ^ 0x855a9b6;
        int spread = mix + (mix + 139831734) * 221;
        int base = this.seed;
        // Signed comparison of folded - seed against the constant acc starts from. It decides
        // whether acc is rebuilt from folded or folded is adjusted instead, and acc keeps its
        // constant in the latter case.
        if (folded - base >= 139831734) {
            acc = (folded >> (finalized & 0x1f)) - ((folded | folded) ^ folded & 0x1b3);
        } else {
            folded += ((base | folded) ^ folded & 0x84) - (folded - folded);
        }
        // The final & 3 leaves 0..3. For example, a word ending in binary 10 selects branch 2,
        // which changes only spread.
        int branch = ((acc | folded) ^ folded & 0x397) & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    spread = Integer.rotateRight(spread, folded & 0x1f) - Integer.rotateRight(spread, this.seed & 0x1f);
                }
            } else {
                delta = Integer.reverseBytes(spread) ^ folded ^ (folded ^ folded);
                folded -= delta;
            }
        } else {
            delta = folded * folded;
            folded -= delta;
        }
        Integer.rotateLeft(folded, folded & 0x1f);
        int tail = (folded >>> (spread & 0x1f)) - ((spread | spread) ^ spread & 0x111);
        // The xor and add bind as (finalized + spread) ^ (rotated tail term + spread), so spread
        // enters on both sides.
        return finalized + spread ^ Integer.rotateLeft(tail + (spread + tail), 18) + spread;
    }

    /**
     * Derives tail, high and mix from both ints and the seed, then runs Euclid's algorithm on
     * |first| + (tail & 0xff) + 1 and |second| + (high & 0xff) + 1. It returns that greatest
     * common divisor xored with a mixed int. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE positive (2147483648). Adding a non-negative byte plus one keeps both
     * operands at least 1, so the loop always ends.
     */
    public long gcdMix(int first, int second) {
        int folded = first ^ second ^ seed;
        int mix = Integer.bitCount(folded) ^ 0x855a74a;
        int acc = 139831114 - ((seed | folded) ^ folded & 0x9e);
        int round = 3;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            // highestOneBit(folded) ^ folded clears folded's top set bit, so this adds folded
            // without that bit. For example, folded 12 (1100) adds 4 and becomes 16.
            folded += Integer.highestOneBit(folded) ^ folded;
            mix -= mix ^ folded;
            round = next;
        }
        int doubled = acc + acc;
        int spread = folded ^ (folded >>> (folded & 0x1f) ^ doubled * 427);
        Integer.rotateLeft(acc, seed & 0x1f);
        // Three passes with spread and acc fixed; only mix changes between them.
        for (int pass = 0; pass < 3; pass++) {
            mix = (mix ^ seed) - spread * acc;
        }
        int shift = first & 0x1f;
        int low = spread ^ spread >> shift;
        int high = seed + low ^ doubled * 155;
        int tail = low + (low >>> shift);
        // & 0xff limits each added offset to 0..255, so the operands differ from the raw
        // magnitudes by 1 to 256.
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Swap-and-remainder form. With x = 12 and y = 8 the pair becomes (8, 4), then (4, 0),
            // and the method returns with prev = 4, the greatest common divisor.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int on the right is sign-extended to long before the xor, so when it is
                // negative all upper 32 bits of the result flip.
                return prev ^ (tail ^ Integer.rotateLeft(high, 2) + mix);
            }
            y = prev % x;
        }
    }

    /**
     * Scans at most the first 32 elements forward, feeding each into acc, mix and step, and
     * compares a mixed word, not the element itself, with target. found is overwritten on every
     * match, so the result is the highest matching index, or -1 when nothing matches or values is
     * null or empty. target also enters mix through seed ^ target, so one array can match at
     * different positions for different targets.
     */
    public int indexOfValue(int[] values, int target) {
        int reversed = Integer.reverse(this.seed ^ target);
        int acc = 139831337;
        int mix = reversed ^ 0x855a829;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int sum = mix + acc;
            int state = this.seed;
            int step = sum - (mix - state);
            // Shift binds tighter than &, so acc is shifted right by its own low five bits and the
            // low two bits of that choose the branch.
            int branch = acc >>> (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            step = sum ^ sum;
                        } else {
                            step += (Integer.lowestOneBit(state) ^ step) + ((mix | step) ^ mix & 0x9f);
                        }
                    } else {
                        acc ^= Integer.rotateRight(acc, state & 0x1f);
                    }
                } else {
                    mix ^= Integer.rotateRight(acc, value & 0x1f) - ((acc | acc) ^ acc & 0x155);
                }
            } else {
                mix += acc * step;
            }
            int product = acc * step - (mix << (acc & 0x1f));
            acc ^= Integer.rotateRight(step, step & 0x1f);
            mix = (product + value) * 123;
            // A match only records the index; the scan keeps going and later matches replace it.
            if ((Integer.rotateLeft(acc, 18) - mix ^ step) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes. Each output is the
     * low eight bits of a mixed int. acc, folded and mix carry over between bytes, so each output
     * byte depends on every earlier input byte, the salt and the seed. Null data gives a
     * zero-length array.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int folded = salt ^ this.seed;
        int reversed = Integer.reverse(folded);
        int acc = 139831643;
        int mix = reversed ^ 0x855a95b;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte current = data[idx];
            int step = acc ^ ((this.seed + mix) * 973 ^ (folded + mix) * 749);
            // Four rounds. The test step * state <= 28 uses a wrapping product, so a large step
            // can flip sign and change the branch.
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int state = this.seed;
                if (step * state <= 28) {
                    folded += Integer.rotateLeft(folded, state & 0x1f);
                } else {
                    step -= mix >>> (state & 0x1f);
                }
                round = next;
            }
            // current is a signed byte, so input bytes 0x80..0xFF enter the sums as -128..-1. For
            // example, 0xFF adds -1 here, and 0xFF & 0x1f in the shift below is 31.
            int sum = mix + current;
            int blend = folded ^ sum;
            acc = step + (sum * 329 + ((blend | step) ^ blend & 0x1dc));
            folded = blend ^ (acc >>> (current & 0x1f)) - (Integer.reverse(acc) ^ mix);
            mix += (current + folded) * 293;
            // The (byte) cast keeps only the low eight bits: a mixed value of 0x1234 stores 0x34.
            out[idx] = (byte) (Integer.rotateLeft(acc, 27) + mix ^ folded);
        }
        return out;
    }

    /**
     * Same contract as indexOfValue: at most 32 elements are scanned forward, a mixed word is
     * compared with target, and the highest matching index or -1 is returned. The mixing differs:
     * folded starts from seed ^ target and is rebuilt on every element.
     */
    public int lastIndexOfValue(int[] values, int target) {
        int folded = seed ^ target;
        int reversed = Integer.reverse(folded);
        int acc = 139831725;
        int mix = reversed ^ 0x855a9ad;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = (folded ^ (seed + acc) * 409) - (acc + mix);
            int rotated = Integer.rotateLeft(step, acc & 0x1f);
            folded = Integer.rotateLeft(mix, step & 0x1f) ^ rotated;
            acc += acc >> (value & 0x1f);
            // Three passes subtract the same rotation of mix, because neither mix nor acc changes
            // inside the loop.
            for (int pass = 0; pass < 3; pass++) {
                folded -= Integer.rotateLeft(mix, acc & 0x1f);
            }
            mix ^= folded + mix;
            // folded + acc <= folded holds when acc is zero, when acc is negative and the sum does
            // not wrap, or when acc is positive and the sum wraps past Integer.MAX_VALUE.
            if (folded + acc <= folded) {
                acc -= folded - value + (folded + folded);
                mix = acc - mix;
            } else {
                folded ^= Integer.rotateLeft(mix, seed & 0x1f) ^ (Integer.highestOneBit(acc) ^ acc);
            }
            if ((Integer.rotateLeft(acc, 15) ^ folded ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Replaces each of the first 32 elements with a mixed int, then selection-sorts those mixed
     * values, ascending by default or descending when descending is true. The input array is never
     * written; a new array of count elements is returned, empty for null input.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x855a98b;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // One shift source per pass of the loop below; only their low five bits are used.
            int[] shifts = new int[3];
            int value = values[idx];
            int step = state - (Integer.reverseBytes(139831691) ^ state);
            shifts[0] = 139831691 + value;
            shifts[1] = Integer.rotateLeft(139831691, this.seed & 0x1f);
            shifts[2] = Integer.reverse(value) ^ step;
            for (int pass = 0; pass < 3; pass++) {
                acc ^= acc << (step & 0x1f) ^ acc >>> (shifts[pass] & 0x1f);
            }
            acc += acc * step - (Integer.bitCount(step) ^ acc);
            state = (step ^ Integer.reverse(this.seed)) + (this.seed ^ 0x855a98b);
            out[idx] = Integer.rotateLeft(139831691, 9) - acc ^ state;
        }
        // selection sort of the mixed values
        int nextPos;
        for (; pos < count; pos = nextPos) {
            int scan;
            // nextPos is taken before scan advances, so the outer loop moves forward by exactly
            // one position whatever the inner scan does.
            nextPos = scan = pos + 1;
            int best = pos;
            for (; scan < count; scan++) {
                // Ascending on [3, 1, 2]: pos 0 finds 1 and swaps it to the front, giving [1, 3,
                // 2]; pos 1 finds 2, giving [1, 2, 3]. Strict comparisons keep the first of equal
                // values as best.
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            // The swap also runs when best == pos, where it leaves the array unchanged.
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Two-argument mix with no loop over input. mix starts from the bit count of first ^ second ^
     * seed, so argument pairs whose combined word has the same number of set bits share that
     * starting mix. Only first adds further asymmetry: it sets the shift and is subtracted and
     * multiplied later.
     */
    public int mixPair(int first, int second) {
        int folded = second ^ first ^ seed;
        int mix = Integer.bitCount(folded) ^ 0x855a766;
        // The shift binds tighter than ^, so mix is shifted right by first's low five bits before
        // the xor with the constant.
        int shifted = 0x855a766 ^ mix >>> (first & 0x1f);
        int spread = folded + (mix * shifted - (folded ^ mix));
        int acc = mix - (Integer.bitCount(mix) ^ mix ^ (seed + shifted) * 215);
        int round = 2;
        do {
            // Two rounds; each rebuilds acc from a rotation of the previous acc by shifted's low
            // five bits.
            acc = shifted - spread ^ (Integer.highestOneBit(seed) ^ spread) + Integer.rotateLeft(acc, shifted & 0x1f);
        } while (--round > 0);
        int blend = shifted ^ spread - first - (Integer.reverseBytes(seed) ^ acc);
        int tail = spread + ((seed + blend) * 223 - first * spread);
        return Integer.rotateLeft(blend, 12) ^ tail ^ acc;
    }

    /**
     * Reads the first 64 characters from last to first and groups them into pieces, closing a
     * piece when the low three bits of a mixed word are all zero. Pieces hold characters in that
     * reversed order. For "abc" the characters arrive as 'c', 'b', 'a', so joining the list gives
     * "cba". Null or empty text gives an empty array.
     */
    public String[] splitByMask(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 139831460;
        int mix = reversed ^ 0x855a8a4;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            // min - 1 - idx starts at the last kept character; characters past index 63 are never
            // read.
            char ch = text.charAt(min - 1 - idx);
            int step = mix + (mix + mix - this.seed * acc);
            int blend = (step + acc) * 377 ^ ((step | ch) ^ step & 0x30a);
            state += (acc >> (blend & 0x1f)) - (Integer.reverse(blend) ^ state);
            mix = blend + (this.seed + blend) * 107;
            int round = 3;
            do {
                // Three rounds, each mixing the character into acc and then folding acc back into
                // state.
                acc -= (acc | ch) ^ acc & 0x290 ^ Integer.rotateRight(acc, state & 0x1f);
                state ^= (this.seed | acc) ^ acc & 0x13c;
            } while (--round > 0);
            for (int pass = 0; pass < 3; pass++) {
                // Signed comparison. Each pass changes either mix or state, so the three passes
                // can take different branches.
                if ((acc ^ state) >= acc) {
                    mix += ((this.seed | mix) ^ mix & 0xe8) - ((mix | state) ^ mix & 0x327);
                } else {
                    state -= acc * acc;
                }
            }
            builder = builder.append(ch);
            // & 7 checks three bits at once; a piece closes only when all three are zero.
            if (((Integer.rotateLeft(acc, 13) + mix ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Produces one mixed int per element for at most the first 32 elements. state, acc and mix
     * carry over, so each output also depends on all earlier elements. Null input gives an empty
     * array.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 139831912;
        int mix = bitCount ^ 0x855aa68;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = mix + (mix ^ state);
            // The four passes add the same seed ^ step, so state grows by four times that value
            // modulo 2^32. For example, if seed ^ step is 5, state rises by 20.
            for (int pass = 0; pass < 4; pass++) {
                state += this.seed ^ step;
            }
            state -= Integer.bitCount(acc) ^ state;
            acc ^= Integer.reverse(state) ^ acc;
            mix = step ^ (step - this.seed ^ state * step);
            for (int pass = 0; pass < 2; pass++) {
                // & binds tighter than ^, so the test is ((mix | pass) ^ (mix & 0xa)) <= pass.
                // Comparing with pass, 0 then 1, lets the two passes branch differently for the
                // same mix.
                if (((mix | pass) ^ mix & 0xa) <= pass) {
                    acc ^= mix - value - ((acc | acc) ^ acc & 0x2c2);
                } else {
                    mix += Integer.rotateRight(acc, this.seed & 0x1f);
                }
            }
            out[idx] = Integer.rotateLeft(acc, 27) - mix ^ state;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |mix| + 1, with the
     * factor and mix derived from the low 32 bits of the value's IEEE-754 bit pattern. Both factor
     * and divisor are positive and finite. The sign is therefore kept, zero stays zero, NaN stays
     * NaN and infinities stay infinite.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 139831344;
        int mix = reversed ^ 0x855a830;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // (int) keeps the low 32 bits of the 64-bit pattern. For 1.0, whose pattern is
            // 0x3FF0000000000000, these bits are all zero, so such values feed 0 into the mix.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int shift = bits & 0x1f;
            int step = mix + (Integer.rotateLeft(mix, shift) - (this.seed + acc) * 97);
            // Multiplying by 25 and masking with 3 keeps only two bits to choose one of four
            // updates: scale step, flip state, shift step, or rotate state into step.
            int branch = (state + bits) * 25 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step += Integer.rotateLeft(state, step & 0x1f);
                    } else {
                        step -= acc >> shift;
                    }
                } else {
                    state ^= Integer.reverseBytes(bits) ^ step;
                }
            } else {
                step = (step + bits) * 957;
            }
            acc -= this.seed * acc;
            // state * state < state uses the wrapping square, so the branch depends on overflow as
            // well as on sign.
            if (state * state < state) {
                int blend = step - acc - Integer.rotateRight(state, acc & 0x1f);
                state = (step ^ bits) + (blend >> shift) ^ blend;
            } else {
                step += (Integer.reverseBytes(bits) ^ acc) - (step - step);
            }
            mix = step - (Integer.highestOneBit(acc) ^ state);
            // ((x & 0x7f) + 1.0) lies in 1..128, and Math.abs((double) mix) + 1.0 is at least 1,
            // so the division never divides by zero. Casting to double before abs keeps
            // Integer.MIN_VALUE positive. Example: value 2.0 with masked 3 and mix -1 gives 2.0 *
            // 4.0 / 2.0 = 4.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 keys under bucket keys made of the trimmed key (null as "") plus a hex
     * suffix from five bits of the running mix. The LinkedHashMap keeps bucket keys in first-seen
     * order and each occurrence adds one. The hash uses the untrimmed key, so " a" and "a" share
     * text but feed different hashes. Concatenation can merge pairs: "a" with suffix "11" and "a1"
     * with suffix "1" both give "a11".
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 139831029;
        int mix = reversed ^ 0x855a6f5;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int step = state + ((acc | acc) ^ acc & 0x20b);
            int shifted = step + ((acc << (this.seed & 0x1f)) - (step - step));
            // Four passes of the same affine update on acc while mix stays fixed.
            for (int pass = 0; pass < 4; pass++) {
                acc = (acc + mix) * 489 + (mix ^ mix);
            }
            mix -= acc - hash + (shifted ^ shifted);
            state = shifted ^ mix - hash;
            String raw = keys[idx];
            // & 0x1f keeps the suffix in 0..31, printed as 1 or 2 lowercase hex digits without
            // padding. For example, 10 gives "a" and 26 gives "1a".
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x1f);
            Integer previous = map.get(bucketKey);
            int tally = 1;
            // The first sighting stores 1, and later sightings add one to the stored count.
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(bucketKey, tally);
        }
        return map;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into acc, mix and state, reading each row's capped
     * cells from right to left. It packs the result into one long, with a mixed int in the high
     * half and acc in the low half. Null rows are skipped without touching the accumulators, and
     * shorter rows contribute only the cells they have, so jagged input is accepted.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 139831026;
        int mix = reversed ^ 0x855a6f2;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int col = 0; col < min; col++) {
                    // Reads the row backwards: a 3-cell row is read at index 2, 1, 0, and cells
                    // past index 15 are never read.
                    int value = rows[row][min - 1 - col];
                    int square = mix ^ mix * mix;
                    int step = square - ((Integer.reverseBytes(acc) ^ square) + state * state);
                    // Two bits of reverse(state) ^ state choose the update; branches 2 and 3 share
                    // the arm that shifts state into step.
                    int branch = (Integer.reverse(state) ^ state) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            step -= acc ^ acc ^ state >> (acc & 0x1f);
                        } else {
                            acc -= step * value;
                        }
                    } else {
                        acc ^= state - value + (Integer.lowestOneBit(state) ^ state);
                    }
                    acc -= step * state ^ this.seed * state;
                    mix = step - (acc - value + Integer.rotateLeft(step, state & 0x1f));
                }
            }
        }
        // << binds tighter than ^, and & tighter than ^. The mixed int is shifted into the high
        // half and acc is zero-extended into the low half. acc = -1 contributes 0x00000000FFFFFFFF
        // rather than 64 one-bits, which would otherwise flip the whole high half.
        return (long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same contract as mixDoubles: at most 32 values, each multiplied by a 1..128 factor and
     * divided by |mix| + 1, so sign, zero, NaN and infinity are kept. The mixing differs: acc
     * takes four seed-dependent rotations of state per element.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 139831048;
        int mix = reversed ^ 0x855a708;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int[] shifts = new int[4];
            // Low 32 bits of the IEEE-754 pattern, as in mixDoubles; values with an all-zero low
            // mantissa feed 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = mix - (state ^ mix);
            int shift = step & 0x1f;
            acc += Integer.rotateRight(state, shift) - (step - bits);
            int blend = step ^ state - acc + (acc >>> shift);
            shifts[0] = (this.seed | blend) ^ blend & 0x5a;
            shifts[1] = Integer.highestOneBit(blend) ^ state;
            shifts[2] = Integer.reverse(state) ^ state;
            shifts[3] = Integer.highestOneBit(bits) ^ state;
            // state does not change inside this loop, so the four passes add rotations of the same
            // state by four distances.
            for (int pass = 0; pass < 4; pass++) {
                acc += Integer.rotateRight(state, shifts[pass] & 0x1f);
            }
            mix = state - acc;
            // The factor ((x & 0x7f) + 1.0) is 1..128, and the divisor is at least 1 because mix
            // is widened to double before abs.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces, closing a piece when the low two bits
     * of a mixed word are zero. Joining the list returns the truncated text, and null or empty
     * text gives an empty list. The result is a plain ArrayList the caller may change.
     */
    public List<String> splitTokens(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 139831300;
        int mix = bitCount ^ 0x855a804;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(idx);
            int step = acc + Integer.rotateLeft(state, state & 0x1f);
            int round = 4;
            do {
                int base = this.seed;
                // Exact int subtraction means step - base == step only when base, the seed, is
                // zero. With any nonzero seed all four rounds take the else branch and rebuild
                // state.
                if (step - base == step) {
                    mix ^= Integer.rotateRight(mix, base & 0x1f);
                } else {
                    state = (state & 0x2b4 ^ (state | mix)) - (step >>> (base & 0x1f));
                }
            } while (--round > 0);
            int base = this.seed;
            // Both the character and the working step shape the new mix, so later boundaries
            // depend on every earlier character.
            mix = mix - (step * mix + (state + ch) * 475) + (((state | base) ^ state & 0x38b) + ((step | ch) ^ step & 0x25e));
            acc = step - (base ^ state);
            builder = builder.append(ch);
            // The & 3 test closes a piece when both low bits are zero.
            if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Same result shape as countTrimmedKeys: trimmed key plus five-bit hex suffix, counted in
     * first-seen order, at most 32 keys, null as "". The per-key branch is chosen from state
     * before the key's hash is folded in.
     */
    public Map<String, Integer> countTrimmedKeysAlt(String[] keys) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 139831009;
        int mix = reversed ^ 0x855a6e1;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int branch = (state + state) * 551 & 3;
            int tally = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc *= this.seed;
                    } else {
                        mix ^= ((state | mix) ^ state & 0x149) + (acc >> (acc & 0x1f));
                    }
                } else {
                    acc += Integer.reverseBytes(mix) ^ state;
                }
            } else {
                state += Integer.lowestOneBit(hash) ^ state;
            }
            // Precedence gives (state ^ acc) + (seed + mix), folded back into mix by xor.
            mix ^= (state ^ acc) + (this.seed + mix);
            int diff = mix - hash;
            state = (diff - Integer.rotateLeft(diff, mix & 0x1f) ^ (acc ^ acc)) - (mix + acc) * 577;
            String raw = keys[idx];
            // The suffix is 0..31 in unpadded hex, so bucket keys vary only in their last one or
            // two characters.
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x1f);
            Integer previous = map.get(bucketKey);
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(bucketKey, tally);
        }
        return map;
    }

    /**
     * Same contract as hashMatrix: at most 16 rows of 16 cells, each row read right to left, null
     * rows skipped, result packed as mixed int over acc. The updates differ and use a four-way
     * branch on rotated state.
     */
    public long hashMatrixAlt(int[][] rows) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 139831007;
        int mix = reversed ^ 0x855a6df;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = rows[row][min - 1 - col];
                    // Runs once: round starts at 1, so the body sees next = 0 and then the loop
                    // ends.
                    int round = 1;
                    while (true) {
                        int next = round - 1;
                        if (round <= 0) {
                            break;
                        }
                        if (((mix | next) ^ mix & 0x275) != 18) {
                            acc -= acc - mix + this.seed * acc;
                        } else {
                            acc += (acc | acc) ^ acc & 0x3c8;
                        }
                        round = next;
                    }
                    state += mix + acc * acc ^ Integer.reverse(state);
                    int shift = value & 0x1f;
                    mix = state + state - Integer.rotateLeft(acc, shift);
                    // Two bits of state rotated right by the cell's low five bits pick one of four
                    // updates.
                    int branch = Integer.rotateRight(state, shift) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    acc += mix - value - (Integer.lowestOneBit(acc) ^ mix);
                                } else {
                                    mix ^= this.seed ^ mix;
                                }
                            } else {
                                state ^= state << (this.seed & 0x1f);
                            }
                        } else {
                            acc ^= (mix ^ mix) - state * state;
                        }
                    } else {
                        state -= (value | mix) ^ mix & 0x45 ^ (this.seed ^ state);
                    }
                }
            }
        }
        // Packs as in hashMatrix: the mixed int goes in the high half and acc is zero-extended
        // into the low half.
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Euclid's algorithm on |first| + (tail & 0xff) + 1 and |second| + (blend & 0xff) + 1, with
     * both operands at least 1 so the loop ends. The greatest common divisor is xored with a
     * sign-extended mixed int. The offsets come from three growing mix passes and two branch
     * passes, all driven by first, second and the seed.
     */
    public long gcdPair(int first, int second) {
        int folded = first ^ second ^ seed;
        int mix = Integer.reverseBytes(folded) ^ 0x855a9c1;
        int pass = 0;
        for (int round = 0; round < 3; round++) {
            // The byte-reversed folded term is the same on all three passes, while the bit-count
            // term follows mix as it grows.
            mix += (Integer.reverseBytes(folded) ^ 0x855a9c1) + (Integer.bitCount(mix) ^ 0x855a9c1);
        }
        int spread = (Integer.highestOneBit(folded) ^ mix) - (seed + 139831745);
        int acc = 139831745 - (mix + 139831745) * 11;
        int salted = spread ^ first;
        int delta = mix - (spread + acc + salted);
        int blend = acc + (Integer.bitCount(delta) ^ spread ^ spread - spread);
        for (; pass < 2; pass++) {
            // Signed comparison of spread ^ pass with delta; pass is 0 then 1, so the two passes
            // may branch differently.
            if ((spread ^ pass) >= delta) {
                blend -= (delta << (blend & 0x1f)) - (Integer.bitCount(seed) ^ delta);
            } else {
                delta -= (spread + spread) * 671 + (blend + delta);
            }
        }
        int tail = spread ^ (delta + blend) * 95 - salted;
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (blend & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Example: x = 9 and y = 6 step to (6, 3) and then (3, 0), returning prev = 3 xored
            // with the mixed tail word.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (tail ^ Integer.rotateLeft(blend, 9) ^ delta);
            }
            y = prev % x;
        }
    }

    /**
     * Folds up to 32 longs into state, acc and mix and packs the last mixed int above acc as one
     * long. Each long is first reduced to an int by xoring its high half into its low half. For
     * example, 0x0000000100000002L folds to 3. Null or empty input returns the packing of the
     * seed-derived start values.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 139830967;
        int mix = reversed ^ 0x855a6b7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateLeft(mix, folded & 0x1f);
            for (int pass = 0; pass < 3; pass++) {
                // Signed comparison of reverse-byte seed ^ state against mix chooses whether state
                // is scaled or mix is rebuilt; each of the three passes re-tests.
                if ((Integer.reverseBytes(this.seed) ^ state) <= mix) {
                    state ^= (state + state) * 699;
                } else {
                    mix ^= state ^ state ^ ((mix | state) ^ mix & 0x50);
                }
            }
            state ^= Integer.reverseBytes(state) ^ mix;
            acc = (folded | mix) ^ mix & 0x84 ^ (this.seed + state) * 959;
            // state * state is the wrapping square, so large magnitudes can fall on either side of
            // 1.
            if (state * state > 1) {
                state ^= acc;
            } else {
                acc ^= mix << (acc & 0x1f);
            }
        }
        // Packs the mixed int into the high half and zero-extends acc into the low half, as in
        // hashMatrix.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Fills a 12-slot array, always length 12 and all zeros for null or empty text. For each of
     * the first 64 positions, it adds (mix & 3) + 1, a value from 1 to 4, to the slot picked by
     * the sign-cleared mixed word % 12. For n processed positions the slots therefore sum to
     * between n and 4n.
     */
    public int[] bucketCharsMod12(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 139831770;
        int mix = reversed ^ 0x855a9da;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < min; idx++) {
            text.charAt(min - 1 - idx);
            for (int pass = 0; pass < 2; pass++) {
                // Two passes. The product with 679 wraps, and whichever branch runs, state or mix
                // is rebuilt from acc and the seed.
                if ((state + pass) * 679 != pass) {
                    state = acc - this.seed;
                } else {
                    mix = state - this.seed + (acc + pass);
                }
            }
            int step = state - (Integer.rotateRight(state, acc & 0x1f) ^ acc - state);
            int sum = acc + (step ^ step);
            int base = this.seed;
            int blend = step ^ sum * base;
            mix += base * mix;
            state = blend ^ (sum + (sum - blend ^ sum * mix) ^ mix);
            acc = Integer.rotateLeft(mix, state & 0x1f) ^ (this.seed ^ mix);
            // The 0x7fffffff mask makes the % 12 index non-negative; a negative word such as -5
            // maps to slot 3.
            buckets[((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters, visited last to first, with a caller-supplied salt xored
     * into the seed. Null text is treated as empty, and then the result depends only on salt and
     * seed. Each character feeds the rotation of mix, four part words, and the merged ch | folded
     * term. The final line folds acc, mix and folded together.
     */
    public int hashStringSeeded(String text, int salt) {
        int folded = salt ^ seed;
        int reversed = Integer.reverse(folded);
        int acc = 139831516;
        int mix = reversed ^ 0x855a8dc;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int idx = 0; idx < min; idx++) {
            int[] parts = new int[4];
            char ch = text.charAt(min - 1 - idx);
            // highestOneBit(acc) ^ acc is acc without its top set bit. For example, acc 12
            // subtracts 4 from folded.
            folded -= Integer.highestOneBit(acc) ^ acc;
            int shift = ch & 0x1f;
            int rotated = Integer.rotateLeft(mix, shift);
            int step = acc ^ Integer.reverse(folded) ^ rotated;
            parts[0] = (seed | step) ^ step & 0x147;
            parts[1] = Integer.rotateLeft(step, shift);
            parts[2] = mix << (step & 0x1f);
            parts[3] = mix >> (mix & 0x1f);
            // Four passes, each folding one of the precomputed parts into step; step changes
            // between passes, so order matters.
            for (int pass = 0; pass < 4; pass++) {
                int part = parts[pass];
                step += part ^ step ^ ((step | part) ^ step & 0x1c5);
            }
            int merged = ch | folded;
            acc = step - (folded & 0xb7 ^ merged ^ seed + mix);
            int round = 2;
            // Two rounds. lowestOneBit(next) is 1 when next is 1 and 0 when next is 0.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                acc -= Integer.rotateLeft(acc, mix & 0x1f);
                mix -= (acc + folded) * 277 - (Integer.lowestOneBit(next) ^ folded);
                round = next;
            }
            int blend = (mix | acc) ^ acc & 0x3c1;
            mix = blend ^ (merged ^ folded & 0x90) + (blend << (blend & 0x1f));
        }
        return Integer.rotateLeft(acc, 24) - mix ^ folded;
    }

    /**
     * Emits one character per processed position, up to 64, so the output length is the text
     * length capped at 64. Each character is six mixed bits plus 32, which lands in printable
     * ASCII 32 (space) to 95 ('_'). For example, masked 0 gives ' ' and 33 gives 'A'. Null text
     * gives an empty string.
     */
    public String encodeChars(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 139831934;
        int mix = reversed ^ 0x855aa7e;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            text.charAt(idx);
            int base = this.seed;
            acc -= state + base;
            int step = state + (state + base) * 253;
            state = step + (acc * step + (acc - step));
            mix += (base + state) * 55 ^ mix - mix;
            int round = 2;
            // Two rounds. The signed test mix + acc < state chooses between squaring acc against
            // state and subtracting a small mix-based term.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (mix + acc < state) {
                    acc ^= acc * state;
                } else {
                    acc -= (mix | next) ^ mix & 7;
                }
                round = next;
            }
            // Two passes. Shifts bind tighter than ^, so each pass subtracts state ^ mix ^ (mix
            // >>> state's low five bits).
            for (int pass = 0; pass < 2; pass++) {
                state -= state ^ mix ^ mix >>> (state & 0x1f);
            }
            builder.append((char) (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same result shape as countTrimmedKeys: trimmed key plus five-bit hex suffix, counted in
     * first-seen order, at most 32 keys, null as "". Here the four-round loop rebuilds acc or
     * scales state before the key's hash is mixed in through blend.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] keys) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 139831897;
        int mix = bitCount ^ 0x855aa59;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            int base = this.seed;
            int step = mix - (acc + base ^ (acc ^ state));
            state = (state ^ Integer.bitCount(base)) - (Integer.lowestOneBit(acc) ^ acc);
            acc -= acc ^ step;
            int round = 4;
            do {
                // On the last round, round 1, state * 1 equals state, so that round always
                // rebuilds acc from step. Earlier rounds compare a wrapping product.
                if (state * round <= state) {
                    acc = Integer.rotateLeft(step, acc & 0x1f) + (Integer.highestOneBit(step) ^ step);
                } else {
                    state *= acc;
                }
            } while (--round > 0);
            int blend = step ^ ((hash + step) * 599 ^ Integer.rotateRight(acc, step & 0x1f));
            mix = blend + ((Integer.reverse(acc) ^ blend) - (acc ^ acc));
            String raw = keys[idx];
            // The key text is trimmed, but the hash folded above came from the untrimmed key.
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 0x1f);
            Integer previous = map.get(bucketKey);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(bucketKey, tally);
        }
        return map;
    }

    /**
     * Same contract as hashLongs: up to 32 longs, each high half xored into its low half, and the
     * last mixed int packed above a zero-extended acc. Branches 2 and 3 share the arm that rotates
     * mix, and a second signed test chooses between rebuilding blend and mix or reshaping step.
     */
    public long hashLongsAlt(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 139831223;
        int mix = reversed ^ 0x855a7b7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int step = acc ^ state + folded;
            int blend = state + (mix + mix + (this.seed ^ mix));
            // Two bits of bitCount(blend) ^ step choose the update.
            int branch = (Integer.bitCount(blend) ^ step) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= Integer.rotateLeft(mix, folded & 0x1f);
                } else {
                    blend = (blend + step) * 549 + (mix - blend);
                }
            } else {
                blend -= (this.seed + step) * 723 + ((mix | blend) ^ mix & 0x340);
            }
            int base = this.seed;
            if ((mix ^ base) <= step) {
                blend = step * mix - (mix + folded) * 947;
                mix ^= (step | folded) ^ step & 0x72;
            } else {
                step ^= Integer.lowestOneBit(base) ^ step;
            }
            mix = mix << (blend & 0x1f) ^ blend * step;
            // blend - blend cancels, so state becomes blend plus step shifted right by its own low
            // five bits.
            state = blend - (blend - blend - (step >>> (step & 0x1f)));
            acc = step ^ Integer.rotateLeft(step, folded & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a 64-bit word and stores the running xor of those words.
     * out[i] is the xor of words 0..i: with words w0 and w1, out[0] = w0 and out[1] = w0 ^ w1, so
     * w1 can be recovered as out[1] ^ out[0]. Null input gives an empty array.
     */
    public long[] mixToLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 139830975;
        int mix = reversed ^ 0x855a6bf;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int base = this.seed;
            acc ^= (state ^ mix) + (state - base);
            int step = state ^ mix + base;
            int product = step * value + step * acc;
            state = product + (Integer.rotateLeft(product, base & 0x1f) + (mix - acc));
            int pass = 0;
            int round;
            while (true) {
                // round is reset to 2 on every iteration, including the one that exits, so the
                // countdown loop below always starts at 2.
                round = 2;
                if (pass >= 2) {
                    break;
                }
                if ((mix ^ state) >= state) {
                    acc = (this.seed + state) * 963;
                } else {
                    state += (mix + state) * 747;
                }
                pass++;
            }
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Compares byte-reversed next xored with state against acc; the equality branch
                // folds value into acc, otherwise state absorbs mix.
                if ((Integer.reverseBytes(next) ^ state) == acc) {
                    acc ^= acc ^ value ^ (Integer.bitCount(value) ^ state);
                } else {
                    state ^= state + mix;
                }
                round = next;
            }
            // Packs the mixed int above the zero-extended acc, then xors the word into the running
            // total.
            running ^= (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and closes a piece whenever bit 0 of a
     * mixed word is zero. Pieces hold characters in reversed order, and joining them gives the
     * reversed truncated text. Null or empty text gives an empty list.
     */
    public List<String> splitWithMarker(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 139831462;
        int mix = reversed ^ 0x855a8a6;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(min - 1 - idx);
            int step = state - (((this.seed | state) ^ state & 0x6e) - (Integer.reverse(acc) ^ acc));
            int sum = acc + (mix + ch);
            acc = sum * sum ^ step * step;
            // Signed comparison of acc - ch against step decides how state and mix are rebuilt for
            // this character.
            if (acc - ch > step) {
                state = step - (acc ^ step);
                mix += Integer.reverseBytes(this.seed) ^ mix;
            } else {
                state = step ^ (Integer.lowestOneBit(this.seed) ^ mix) - mix * step;
            }
            mix -= mix ^ ch;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Six-slot variant of bucketCharsMod12. For each of the first 64 characters, read last to
     * first, it adds 1 to 4 to the slot picked by the sign-cleared mixed word % 6. The array
     * always has six slots, all zero for null or empty text.
     */
    public int[] histogramChars(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 139831397;
        int mix = reversed ^ 0x855a865;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(min - 1 - idx);
            int rotated;
            // Wrapping product compared with state. When they differ, rotated comes from mix and
            // acc absorbs state; otherwise rotated is a shifted difference and acc is unchanged.
            if ((acc + mix) * 747 != state) {
                rotated = Integer.rotateRight(mix, acc & 0x1f);
                acc += state;
            } else {
                rotated = mix - (acc >>> (mix & 0x1f));
            }
            int doubled = state + state;
            int step = acc + (Integer.rotateRight(acc, ch & 0x1f) ^ doubled);
            int spread = step + Integer.rotateLeft(step, step & 0x1f);
            acc = spread + ((spread + rotated) * 885 + (state - state));
            mix = rotated + acc + ((this.seed | acc) ^ acc & 0x2f8);
            // (mix & 3) + 1 adds 1 to 4, and the sign mask keeps % 6 in 0..5; a word of -1 maps to
            // 2147483647 % 6 = 1.
            counts[((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Same contract as mixDoubles: at most 32 values, each multiplied by a 1..128 factor and
     * divided by |mix| + 1, so sign, zero, NaN and infinity are kept. Three passes of acc/state
     * updates per value use the low 32 bits of its IEEE-754 pattern.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 139831057;
        int mix = reversed ^ 0x855a711;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int pass = 0; pass < 3; pass++) {
                acc ^= ((state | mix) ^ state & 0x247) - ((mix | bits) ^ mix & 0x1d6);
                // pass is added to state before scaling, so each of the three passes scales a
                // different starting value.
                state = (state + pass) * 245 + Integer.rotateRight(mix, state & 0x1f);
            }
            state -= (state ^ mix) + (state ^ bits);
            int step = acc + (Integer.rotateRight(mix, this.seed & 0x1f) + (bits ^ acc));
            acc = step + ((step ^ step) - Integer.rotateRight(state, state & 0x1f));
            mix = mix ^ state ^ Integer.rotateRight(state, acc & 0x1f);
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and closes a piece when bit 2 (value 4) of
     * a mixed word is clear. Pieces hold reversed text and are never empty. Null or empty text
     * gives an empty list.
     */
    public List<String> splitChunksMask(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 139831531;
        int mix = reversed ^ 0x855a8eb;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(min - 1 - idx);
            // highestOneBit is zero only for zero, and xoring a nonzero value always changes
            // state, so this holds only when acc is zero.
            if ((Integer.highestOneBit(acc) ^ state) == state) {
                mix ^= state * acc;
            } else {
                acc -= acc - state;
            }
            int round = 4;
            do {
                // (state ^ mix) == mix holds exactly when state is zero; otherwise mix is
                // multiplied by state on all four rounds.
                if ((state ^ mix) == mix) {
                    mix += mix - acc;
                } else {
                    mix *= state;
                }
            } while (--round > 0);
            int step = state ^ acc ^ mix >> (acc & 0x1f);
            state = step ^ (this.seed ^ step);
            acc += mix - mix + (Integer.reverseBytes(acc) ^ acc);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Builds one mixed int per position for at most the first 32 elements, then insertion-sorts
     * them, ascending by default or descending when descending is true. A new array is returned
     * and the input is never written.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = this.seed;
        Integer.reverse(state);
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            Integer.bitCount(139831658);
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                round = next;
            }
            int rotated = Integer.rotateRight(139831658, state & 0x1f);
            state = 139831658 >>> (rotated & 0x1f);
            out[idx] = state ^ Integer.rotateLeft(139831658, 31) - rotated;
        }
        // Insertion sort. Ascending on [3, 1, 2]: pos 1 moves 3 right and puts 1 first, giving [1,
        // 3, 2]; pos 2 moves 3 right and stops at 1, giving [1, 2, 3]. Strict comparisons stop at
        // equal values, so equal values keep their relative order.
        for (int pos = 1; pos < count; pos++) {
            int current = out[pos];
            int scan;
            for (scan = pos - 1; scan >= 0 && (descending ? out[scan] < current : out[scan] > current); scan--) {
                out[scan + 1] = out[scan];
            }
            // The loop ends one slot before the insertion point, at -1 or at the first element
            // that stays put, so scan++ gives the slot for current.
            scan++;
            out[scan] = current;
        }
        return out;
    }

    /**
     * Same result shape as countTrimmedKeys: trimmed key plus five-bit hex suffix, counted in
     * first-seen order, at most 32 keys, null as "". acc absorbs the key hash first, and mix is
     * then rebuilt from state and the hash alone rather than carried from the previous key.
     */
    public Map<String, Integer> countTrimmedKeysB(String[] keys) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 139831845;
        int mix = bitCount ^ 0x855aa25;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int step = acc - (acc + state ^ ((acc | hash) ^ acc & 0x2f9));
            acc = step - (step + hash) * 733;
            int base = this.seed;
            int blend = mix + ((mix | base) ^ mix & 0x8e);
            // & binds tighter than ^, then the final & 3 picks 0..3; branch 1 leaves acc as it is.
            int branch = ((blend | base) ^ blend & 0xdb) & 3;
            int tally = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += (state | base) ^ state & 0x96;
                        }
                    } else {
                        Integer.rotateLeft(acc, acc & 0x1f);
                    }
                }
            } else {
                acc = Integer.rotateLeft(blend, blend & 0x1f) + (acc - this.seed) ^ acc;
            }
            // The outer >>> shifts by the seed's low five bits, filling with zeros, so a larger
            // shift leaves fewer possible mix values.
            mix = (state * hash ^ state >>> (hash & 0x1f)) >>> (this.seed & 0x1f);
            String raw = keys[idx];
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x1f);
            Integer previous = map.get(bucketKey);
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(bucketKey, tally);
        }
        return map;
    }

    /**
     * Encodes the first 64 characters, in order, into one printable character each, in ASCII
     * 32..95. The output has the same length as the truncated input, and null text gives an empty
     * string. Each input character enters delta multiplied by acc, then three rounds adjust acc or
     * delta before state is rebuilt.
     */
    public String encodeCharsAlt(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 139831119;
        int mix = reversed ^ 0x855a74f;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(idx);
            int step = state - ((acc | state) ^ acc & 0x33c);
            int delta = mix - (acc + step - ch * acc);
            int round = 3;
            do {
                // (acc | acc) is acc, so the test compares acc with the 0x3b8 bits cleared against
                // round, which takes the values 3, 2, 1.
                if (((acc | acc) ^ acc & 0x3b8) < round) {
                    int sum = acc + delta;
                    // sum * 61 + sum * 527 subtracts sum * 588 in total.
                    acc -= sum * 61 + sum * 527;
                } else {
                    delta -= (acc + acc) * 135 + (delta ^ step);
                }
            } while (--round > 0);
            mix = delta + ((step | acc) ^ step & 0x2de);
            int spread = step + (step << (mix & 0x1f));
            state = spread + (mix >> (this.seed & 0x1f) ^ Integer.rotateLeft(acc, spread & 0x1f));
            // Six mixed bits plus 32 keep each output character in ' '..'_'.
            builder.append((char) (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same contract as hashMapKeys: entries are copied in order, each key becomes prefix + key +
     * hex tag, and null map or prefix is handled the same way. Here mix restarts from each key's
     * hash, while acc and state still carry across entries.
     */
    public Map<String, String> hashMapKeysSeeded(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 139831152;
        int mix = reversed ^ 0x855a770;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // mix ^ (hash ^ mix) equals hash, so mix is set to this key's String.hashCode and the
            // previous mix is dropped.
            mix ^= key.hashCode() ^ mix;
            int base = this.seed;
            int step = mix + base - (acc >>> (base & 0x1f));
            Integer.rotateLeft(step, base & 0x1f);
            int product = step * mix;
            for (int pass = 0; pass < 3; pass++) {
                // With X = (step | step) ^ step & 0x51 fixed, one pass maps s to X - s + seed, and
                // a second pass maps it back to s. Three passes therefore leave the same state as
                // one.
                state = ((step | step) ^ step & 0x51) - (state - this.seed);
            }
            int shifted = (state >> (mix & 0x1f)) + product;
            acc = shifted + mix ^ shifted;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes. mix starts from the
     * bit count of salt ^ seed, so salts that give the same number of set bits in that word start
     * alike. Later bytes depend on earlier ones through acc and mix. Null data gives an empty
     * array.
     */
    public byte[] mixBytesSeeded(byte[] data, int salt) {
        int bitCount = Integer.bitCount(salt ^ seed);
        int acc = 139831147;
        int mix = bitCount ^ 0x855a76b;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte current = data[idx];
            int spread = Integer.rotateRight(mix, seed & 0x1f) + Integer.rotateRight(mix, acc & 0x1f);
            int step = (acc + acc) * 497 - (mix ^ Integer.reverse(current));
            acc = spread >>> (current & 0x1f) ^ spread << (seed & 0x1f) ^ acc;
            for (int pass = 0; pass < 2; pass++) {
                // acc ^ (acc ^ current) equals current, widened from byte with sign extension, so
                // each pass starts folded from the input byte; byte 0xFF gives -1.
                int folded = acc ^ (acc ^ current);
                acc = folded - ((folded << (seed & 0x1f)) + ((step | spread) ^ step & 0x227));
            }
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int sum = step + acc;
                // step + acc == step holds exactly when acc is zero.
                if (sum == step) {
                    acc ^= seed * spread;
                } else {
                    step += sum * 729;
                }
                round = next;
            }
            mix = ((step | acc) ^ step & 0x2d5) + (spread ^ step);
            // Only the low eight bits of the mixed int survive the byte cast.
            out[idx] = (byte) (Integer.rotateLeft(acc, 21) ^ spread ^ mix);
        }
        return out;
    }

    /**
     * Same result shape as countTrimmedKeys: trimmed key plus five-bit hex suffix, counted in
     * first-seen order, at most 32 keys, null as "". state and acc carry over between keys, and
     * the suffix combines a constant term with acc and state.
     */
    public Map<String, Integer> countTrimmedKeysC(String[] keys) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x855a95f;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            for (int pass = 0; pass < 3; pass++) {
                // state * state > state uses the wrapping square, so the branch can change from
                // pass to pass as state grows.
                if (state * state > state) {
                    state += Integer.rotateRight(acc, 31);
                } else {
                    acc = -1777997650;
                }
            }
            int step = acc - (Integer.bitCount(state) ^ 0x855a95f);
            int blend = state ^ (Integer.highestOneBit(this.seed) ^ step);
            int base = this.seed;
            state = blend ^ (139831647 + base) * 175;
            acc = step - (Integer.rotateRight(139831647, base & 0x1f) + (step - hash));
            int round = 2;
            do {
                // The rotation equals acc only for rotation-invariant values, such as 0 and -1, or
                // when the seed's low five bits are zero. Otherwise acc is reset from round.
                if (Integer.rotateLeft(acc, this.seed & 0x1f) == acc) {
                    acc += state * 139831647;
                } else {
                    acc = (139831647 + round) * 703;
                }
            } while (--round > 0);
            String raw = keys[idx];
            String bucketKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(139831647, 10) + acc ^ state) & 0x1f);
            Integer previous = map.get(bucketKey);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(bucketKey, tally);
        }
        return map;
    }

    /**
     * Encodes the first 64 characters, read last to first, into printable characters in ASCII
     * 32..95. Output position 0 corresponds to the last kept input character. Four rounds fold a
     * scaled character term into acc, and a signed test then chooses how state is rebuilt.
     */
    public String encodeReversed(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 139831545;
        int mix = reversed ^ 0x855a8f9;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(min - 1 - idx);
            int step = state + (acc + acc + state * ch);
            acc -= step >>> (this.seed & 0x1f);
            int blend = step + ((step | ch) ^ step & 0x130);
            int round = 4;
            do {
                int scaled = (blend + ch) * 909;
                int base = this.seed;
                acc = (acc ^ scaled - (acc << (base & 0x1f))) + (blend - blend + Integer.rotateRight(mix, base & 0x1f));
            } while (--round > 0);
            int next;
            // Signed comparison of reverse(ch) ^ acc against the character code picks one of the
            // two formulas for next.
            if ((Integer.reverse(ch) ^ acc) <= ch) {
                int base = this.seed;
                next = blend ^ (mix >>> (mix & 0x1f) ^ mix >>> (base & 0x1f)) ^ (mix + mix) * 687 + (base ^ mix);
            } else {
                next = blend + ((this.seed | acc) ^ acc & 0x14a);
            }
            state = next - (this.seed ^ acc);
            mix -= Integer.rotateRight(acc, state & 0x1f) - (acc - mix);
            builder.append((char) (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of the first 32 ints to a 64-bit word and stores the running xor, as mixToLongs
     * does, so out[i] ^ out[i-1] recovers word i. Each word holds low in its bottom half and a
     * mixed int in its top half. Null input gives an empty array.
     */
    public long[] prefixHashes(int[] values) {
        int state = this.seed;
        int acc = 0x855a788 ^ Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.highestOneBit(value);
            int low = state ^ Integer.lowestOneBit(acc);
            state = Integer.bitCount(value) ^ acc;
            Integer.rotateLeft(state, value & 0x1f);
            // acc and low are fixed in this loop, so the four passes xor the same value into
            // state; an even number of such xors cancels.
            for (int pass = 0; pass < 4; pass++) {
                state ^= (acc + low) * 213;
            }
            acc -= low >> (acc & 0x1f);
            // & binds tighter than ^, so low is zero-extended into the bottom half and the mixed
            // int, shifted up, fills the top half.
            running ^= low & 0xffffffffL ^ (long) (Integer.rotateLeft(low, 8) + acc ^ state) << 32;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Euclid's algorithm on |first| + (spread & 0xff) + 1 and |second| + (acc & 0xff) + 1, both at
     * least 1 so the loop ends. The greatest common divisor is xored with a sign-extended mix of
     * spread, acc and tail. Three passes first settle folded and acc from the arguments and the
     * seed.
     */
    public long gcdMixAlt(int first, int second) {
        int folded = first ^ second ^ seed;
        int mix = Integer.bitCount(folded) ^ 0x855a9e3;
        int acc = 0x855a9e3 ^ ((seed | 0x855a9e3) ^ 0x140) + (folded + mix) * 625;
        for (int pass = 0; pass < 3; pass++) {
            // folded + acc > folded holds for positive acc without wrapping, or negative acc whose
            // sum wraps upward.
            if (folded + acc > folded) {
                folded -= folded ^ acc;
            } else {
                acc ^= mix - folded;
            }
        }
        int rotated = Integer.rotateRight(mix, acc & 0x1f);
        int spread = folded ^ acc - rotated;
        int tail = rotated ^ ((spread | acc) ^ spread & 0x35e);
        long x = Math.abs((long) first) + (spread & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (spread ^ Integer.rotateLeft(acc, 22) ^ tail);
            }
            y = prev % x;
        }
    }

    /**
     * Encodes the first 64 characters, in order, into one printable character each, in ASCII
     * 32..95, so the output length equals the truncated input length. Three rounds reshape mix
     * before each character, and the character itself picks the shift applied to acc.
     */
    public String encodeCharsMasked(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 139831749;
        int mix = reversed ^ 0x855a9c5;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(idx);
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int doubled = mix + mix;
                // doubled minus its own rotation by its low five bits; a doubled value of 0 or -1
                // rotates to itself and makes mix 0.
                mix = doubled - Integer.rotateRight(doubled, doubled & 0x1f);
                round = next;
            }
            int step = mix ^ (acc >>> (ch & 0x1f)) - (Integer.highestOneBit(this.seed) ^ acc);
            int pass = 2;
            do {
                // pass runs 2 then 1, so the signed test of acc ^ state against pass may differ
                // between the two passes.
                if ((acc ^ state) >= pass) {
                    step ^= acc * acc;
                } else {
                    state ^= step;
                }
            } while (--pass > 0);
            mix = step + (((step | state) ^ step & 0x2af) - (acc >> (acc & 0x1f)));
            acc -= Integer.highestOneBit(this.seed) ^ acc;
            builder.append((char) (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Euclid's algorithm on |first| + (folded & 0xff) + 1 and |second| + (high & 0xff) + 1, both
     * at least 1, returning the greatest common divisor xored with a sign-extended mixed word. Two
     * bits of folded + constant choose the adjustment: branch 0 subtracts mix, branch 1 changes
     * nothing, and branches 2 and 3 rebuild mix and then subtract it.
     */
    public long gcdMixB(int first, int second) {
        int folded = first ^ second ^ seed;
        int mix = Integer.reverseBytes(folded) ^ 0x855a83c;
        int branch = folded + 139831356 & 3;
        if (branch != 0) {
            if (branch != 1) {
                mix = mix + folded ^ (0x855a83c ^ first);
                folded -= mix;
            }
        } else {
            folded -= mix;
        }
        int tail = 139831356 - seed + 139831356 * first;
        // folded >> 28 keeps the top four bits sign-extended, giving -8..7; for example,
        // 0x80000000 gives -8.
        int high = folded >> 28 ^ 0x10ab5078;
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (folded ^ Integer.rotateLeft(high, 17) ^ tail);
            }
            y = prev % x;
        }
    }

    /**
     * Builds one mixed int per element for at most the first 32 elements, then insertion-sorts
     * them stably, ascending by default or descending when descending is true. A new array is
     * returned and the input is never written.
     */
    public int[] insertionSortIntsAlt(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 139830973;
        int mix = bitCount ^ 0x855a6bd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int idx = 0;
        int pos;
        while (true) {
            // pos is set to 1 at the top of every iteration, including the one that exits, so the
            // sort below starts at position 1.
            pos = 1;
            if (idx >= count) {
                break;
            }
            int value = values[idx];
            int branch = acc - acc & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    state = (Integer.reverse(acc) ^ state) - (state ^ this.seed);
                } else {
                    acc ^= Integer.bitCount(mix);
                    delta = this.seed * mix;
                    acc -= delta;
                }
            } else {
                int sum = state + acc;
                delta = sum * 695 ^ sum * 845;
                acc -= delta;
            }
            // Four passes. The wrapping product (acc + state) * 637 compared with acc decides
            // whether state grows or acc shrinks.
            for (int pass = 0; pass < 4; pass++) {
                if ((acc + state) * 637 >= acc) {
                    state += Integer.rotateRight(state, acc & 0x1f) + (this.seed ^ state);
                } else {
                    acc -= Integer.rotateRight(state, this.seed & 0x1f);
                }
            }
            state += Integer.highestOneBit(acc) ^ state ^ (Integer.reverseBytes(state) ^ mix);
            mix -= this.seed + acc + (state + mix) * 521;
            acc ^= (acc + value) * 755 ^ state - value;
            out[idx] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
            idx++;
        }
        // Insertion sort as in insertionSortInts. Strict comparisons make equal values keep their
        // order, and a descending pass moves larger values to the front.
        for (; pos < count; pos++) {
            int current = out[pos];
            int scan;
            for (scan = pos - 1; scan >= 0 && (descending ? out[scan] < current : out[scan] > current); scan--) {
                out[scan + 1] = out[scan];
            }
            scan++;
            out[scan] = current;
        }
        return out;
    }

    /**
     * Euclid's algorithm on |first| + (folded & 0xff) + 1 and |second| + 92. Both operands are at
     * least 1, so the loop ends, and the greatest common divisor is xored with a sign-extended mix
     * of folded and tail. Only folded and first feed the offsets; second enters through folded.
     */
    public long gcdMixC(int first, int second) {
        int folded = first ^ second ^ this.seed;
        int mix = Integer.bitCount(folded) ^ 0x855aa5b;
        int state = this.seed;
        // mix ^ (mix ^ state) equals state, so step is the seed, and spread reduces to seed ^
        // (seed - first).
        int step = mix ^ (mix ^ state);
        int spread = step ^ (state ^ step ^ step - first);
        int round = 3;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            // The product wraps; when it differs from the constant, folded absorbs shifted spread
            // on that round, otherwise spread drops by a fixed amount.
            if ((folded + folded) * 255 != 139831899) {
                folded -= spread >>> (first & 0x1f) ^ 0x855aa01;
            } else {
                spread -= 139831306;
            }
            round = next;
        }
        int blend = spread + (Integer.reverse(folded) ^ 0x855aa5b);
        int sum = blend + ((Integer.bitCount(139831899) ^ blend) + (Integer.reverseBytes(this.seed) ^ 0x855aa5b));
        int tail = sum - (sum + first + (139831899 - folded));
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + 91 + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (folded ^ Integer.rotateLeft(139831899, 2) + tail);
            }
            y = prev % x;
        }
    }

    /**
     * Encodes the first 64 characters, read last to first, into printable characters in ASCII
     * 32..95, one per input character. A signed shift test on mix picks how step is built, and the
     * character then sets the arithmetic shift of step.
     */
    public String encodeShifted(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 139831378;
        int mix = reversed ^ 0x855a852;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            char ch = text.charAt(min - 1 - idx);
            int step;
            // mix >> k <= mix holds for any non-negative mix. For a negative mix the arithmetic
            // shift moves it toward -1, so the test then fails unless the shift is zero.
            if (mix >> (mix & 0x1f) <= mix) {
                step = acc ^ acc + acc - this.seed * mix;
                mix ^= step >>> (ch & 0x1f) ^ state + state;
            } else {
                step = acc - ((this.seed + mix) * 717 + (Integer.lowestOneBit(acc) ^ mix));
            }
            int shifted = (step >> (ch & 0x1f)) - (step - mix);
            int blend = shifted - state - (state + ch);
            mix = blend ^ (Integer.reverse(state) ^ blend);
            acc = mix + state ^ ((ch | state) ^ state & 0x3b) ^ shifted;
            builder.append((char) (((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Reads the first 64 characters from last to first and closes a piece when bit 1 of a mixed
     * word is clear. Pieces hold reversed text and are never empty. Null or empty text gives an
     * empty list.
     */
    public List<String> splitTokensMask(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 139831951;
        int mix = bitCount ^ 0x855aa8f;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < min; idx++) {
            int[] parts = new int[4];
            char ch = text.charAt(min - 1 - idx);
            parts[0] = acc - ch;
            parts[1] = mix * state;
            parts[2] = Integer.lowestOneBit(state) ^ acc;
            parts[3] = mix + state;
            // state does not change here and each pass overwrites mix, so only parts[3] = mix +
            // state matters. mix ends as state - (mix + state), the negation of its value before
            // the loop.
            for (int pass = 0; pass < 4; pass++) {
                mix = state - parts[pass];
            }
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Two rounds, each feeding the round's next value (1, then 0) into the new state.
                int sum = state + (mix + acc) * 423;
                state = sum + next + (sum + mix);
                round = next;
            }
            acc = (Integer.reverse(this.seed) ^ state) + ((mix | ch) ^ mix & 0x28f);
            int shift = state & 0x1f;
            mix = acc - acc - (mix << shift);
            state -= Integer.rotateLeft(state, shift);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 24) - mix ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Same result shape as countTrimmedKeys: trimmed key plus five-bit hex suffix, counted in
     * first-seen order, at most 32 keys, null hashed as 0 and trimmed to "". The key hash is
     * multiplied by state before entering step, and four rounds then reshape state.
     */
    public Map<String, Integer> countTrimmedKeysD(String[] keys) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 139831822;
        int mix = reversed ^ 0x855aa0e;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int step = acc + ((key == null ? 0 : key.hashCode()) * state + state * state);
            mix ^= mix >>> (step & 0x1f);
            acc = step + (state ^ state);
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Rotates state by next, which is 3, 2, 1 and 0 across the rounds, and compares
                // signed against 28, so negative rotations take the else branch.
                if (Integer.rotateLeft(state, next & 0x1f) > 28) {
                    state ^= (state >> (this.seed & 0x1f)) + (Integer.reverse(mix) ^ mix);
                } else {
                    state -= Integer.reverse(state) ^ state ^ ((acc | mix) ^ acc & 0xe5);
                }
                round = next;
            }
            String raw = keys[idx];
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x1f);
            Integer previous = map.get(bucketKey);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(bucketKey, tally);
        }
        return map;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, using a salt xored
     * with the seed. A signed comparison of acc - folded with the byte picks the acc update, and
     * three rounds reshape mix. Null data gives an empty array.
     */
    public byte[] mixBytesAlt(byte[] data, int salt) {
        int folded = salt ^ seed;
        int reversed = Integer.reverse(folded);
        int acc = 139831333;
        int mix = reversed ^ 0x855a825;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte current = data[idx];
            // mix += acc - mix sets mix equal to acc, so the earlier mix survives only through
            // acc.
            mix += acc - mix;
            if (acc - folded > current) {
                acc ^= mix + folded;
                mix -= ((acc | acc) ^ acc & 0x123) - (current + folded) * 477;
            } else {
                acc = acc * acc ^ (acc ^ acc);
            }
            int step = folded ^ Integer.rotateLeft(folded, seed & 0x1f);
            int round = 3;
            do {
                // Each round compares lowestOneBit(mix) ^ step with acc; on inequality mix is
                // rebuilt, otherwise step doubles and gains round.
                if ((Integer.lowestOneBit(mix) ^ step) != acc) {
                    mix ^= ((seed | acc) ^ acc & 0x2d0) - step * step;
                } else {
                    step += step + round;
                }
            } while (--round > 0);
            folded = step - (Integer.rotateRight(step, seed & 0x1f) ^ step << (seed & 0x1f));
            out[idx] = (byte) (Integer.rotateLeft(acc, 6) + mix ^ folded);
        }
        return out;
    }

    /**
     * Same result shape as countTrimmedKeys: trimmed key plus five-bit hex suffix, counted in
     * first-seen order, at most 32 keys, null as "". The key hash sets acc and the shift applied
     * to acc before it joins state, and three rounds then adjust acc or state against round 3, 2,
     * 1.
     */
    public Map<String, Integer> countTrimmedKeysE(String[] keys) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x855a820;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int diff = state - acc;
            acc = diff ^ diff + hash + (0x855a820 ^ diff);
            // The hash's low five bits choose how far acc is shifted left into state, so keys with
            // equal hashes get equal shifts.
            state += (acc << (hash & 0x1f)) + (state - this.seed);
            int round = 3;
            do {
                if ((Integer.lowestOneBit(139831328) ^ state) <= round) {
                    acc -= 139831328;
                } else {
                    state += (acc | acc) ^ acc & 0x200 ^ 139831328 * round;
                }
            } while (--round > 0);
            String raw = keys[idx];
            // The suffix comes from a constant term xored with state and acc, masked to 0..31 and
            // printed without padding.
            String bucketKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(139831328, 5) ^ state ^ acc) & 0x1f);
            Integer previous = map.get(bucketKey);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(bucketKey, tally);
        }
        return map;
    }
}
