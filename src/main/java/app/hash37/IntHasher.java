/*
 * Turns arrays, strings, maps, matrices and single integers into values derived from the instance
 * seed: counted maps of tagged keys, bucketed groups, weighted character histograms, sorted hash
 * arrays, printable encodings, running prefix arrays, long sequences, match indexes and Euclid GCD
 * results. Most methods start three local registers (state, acc, mix) from the seed and fixed
 * constants, update them once per input element, and read their result from a rotate-and-combine
 * of those registers. No method writes an instance field, so calls do not affect one another;
 * results depend on the arguments and the seed, and mixWithHasher also depends on Digest. Input
 * sizes are capped, usually at 32 elements, 64 characters or 16x16 cells, and null references act
 * as empty input.
 */
package app.hash37;

import app.hash42.Digest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each method here reads seed and creates only local objects, apart from the Digest built in
 * mixWithHasher, so the instance is never modified by a call.
 */
public final class IntHasher {

    /**
     * Public and not final, so callers may reassign it between calls. Every method reads it, some
     * of them inside their loops, so a new value changes all later results.
     */
    public int seed = 590922;
    /**
     * Final, so it is set exactly once per instance, by the constructor below.
     */
    public final long salt;

    /**
     * Leaves seed at its field initializer, so every fresh instance starts from the same seed.
     */
    public IntHasher() {
        salt = 390590618L;
    }

    // Counts trimmed keys, each tagged with a hex suffix derived from the running state
    public Map<String, Integer> countTaggedKeys(String[] keys) {
        // state, acc and mix carry over from one key to the next, so a key's suffix depends on its
        // position and on all keys before it; the same key may get different suffixes at different
        // positions.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 390591280;
        int mix = reverse ^ 0x1747f330;
        // Only the first 32 keys are read. A null array gives count 0 and an empty map; 50 keys
        // give count 32.
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            // A null key contributes hash 0 here and becomes the empty string when the tag is
            // built below.
            int keyHash = key == null ? 0 : key.hashCode();
            // Masking to the low five bits keeps the rotate distance in 0..31.
            int shift = mix & 0x1f;
            acc ^= Integer.rotateLeft(state, shift);
            int delta = mix - (acc * state - Integer.rotateRight(state, shift));
            int next = delta + ((Integer.bitCount(delta) ^ acc) + Integer.rotateRight(delta, this.seed & 0x1f));
            int currentSeed = this.seed;
            state ^= (next >>> (currentSeed & 0x1f)) - ((currentSeed | state) ^ state & 0xbe);
            // Runs exactly three passes: rounds goes 3, 2, 1 and the check ends the loop at 0.
            // remaining (2, 1, 0) is the rotate distance in the else branch.
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step;
                // The whole shifted value is compared with 14. In the other branch step is sum -
                // 175*sum, which is sum * -174 with int wraparound; for example sum 1 gives -174.
                if (next >> (this.seed & 0x1f) != 14) {
                    int sum = acc + keyHash;
                    step = sum - sum * 175;
                } else {
                    step = acc + state + Integer.rotateLeft(next, remaining & 0x1f);
                }
                acc += step;
                rounds = remaining;
            }
            mix = next ^ Integer.rotateRight(next, this.seed & 0x1f) + Integer.rotateLeft(state, this.seed & 0x1f);
            String raw = keys[index];
            // The suffix is the low five bits in hex, "0" to "1f", with no separator; for example
            // 26 gives "1a". Key "a1" with suffix "f" and key "a" with suffix "1f" therefore give
            // the same tagged string "a1f" and share one count.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x1f);
            // LinkedHashMap keeps first-seen order. A tagged string seen again gets its count
            // raised by one instead of a second entry.
            Integer previous = map.get(tagged);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(tagged, occurrences);
        }
        return map;
    }

    // Groups mixed values into 8 buckets, walking the input from the end
    public Map<Integer, List<Integer>> groupByBucket8(int[] values) {
        // The registers start from the seed's bit count and fixed constants, and are carried
        // across all elements.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 390591474;
        int mix = bitCount ^ 0x1747f3f2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // TreeMap iterates buckets in ascending order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // The three rotate distances are computed from mix before the loop below changes it.
            // Each pass then adds a rotation of acc to mix.
            int[] rotations = new int[3];
            // Walks the capped range backwards. With 40 values, count is 32, so the first pass
            // reads values[31], the last reads values[0], and values[32..39] are never read.
            int value = values[count - 1 - index];
            rotations[0] = Integer.rotateLeft(mix, value & 0x1f);
            rotations[1] = Integer.highestOneBit(value) ^ acc;
            rotations[2] = Integer.rotateRight(mix, mix & 0x1f);
            for (int r = 0; r < 3; r++) {
                mix += Integer.rotateLeft(acc, rotations[r] & 0x1f);
            }
            int next = acc + ((state | acc) ^ state & 0x337);
            // Precedence makes this ((state | next) ^ (state & 0x2e4)) & 3. Value 0 rewrites mix,
            // 1 folds the input value into next, and 2 or 3 adds a seed term to mix.
            int branch = ((state | next) ^ state & 0x2e4) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += (this.seed | state) ^ state & 0x70;
                } else {
                    next -= state - value ^ Integer.rotateRight(next, state & 0x1f);
                }
            } else {
                mix = mix & 0x95 ^ (mix | next);
            }
            mix -= Integer.reverseBytes(state) ^ state;
            state -= Integer.reverseBytes(state) ^ mix;
            acc = next ^ (next - this.seed ^ Integer.rotateRight(mix, mix & 0x1f));
            // Clearing the sign bit keeps the remainder in 0..7; for example -1 becomes
            // 2147483647, and 2147483647 % 8 is 7.
            int bucket = ((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Each list holds value ^ mix, not the raw value, in processing order, which is the
            // reverse of input order.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    // Mixes a single integer with the seed
    public int mixInt(int value) {
        // Combines the argument with the seed once. Everything after this reads only mixed,
        // reversed, product and the seed.
        int mixed = value ^ this.seed;
        int reversed = Integer.reverse(mixed) ^ 0x1747f391;
        int state = this.seed;
        int product = (reversed - (390591377 - reversed + reversed * state)) * mixed;
        // lowestOneBit isolates the seed's lowest set bit; for the default seed 590922 that bit is
        // 2.
        int result = mixed ^ Integer.lowestOneBit(state);
        // Four passes feed result back into itself, each adding the fixed product first.
        for (int round = 0; round < 4; round++) {
            result ^= product + result;
        }
        // The rotated constant and product are folded in last, so the value is a pure function of
        // the argument and the seed.
        return result ^ Integer.rotateLeft(390591377, 4) ^ product;
    }

    // Digests up to 16x16 cells of a matrix into a long
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390591459;
        int mix = reverseBytes ^ 0x1747f3e3;
        // At most 16 rows are read, and a null matrix reads none. Null rows are skipped without
        // touching the registers, and each row is capped at 16 columns, so ragged rows are
        // handled.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    // Each cell enters acc through mix ^ value, after a rotation of state by its
                    // own low five bits is subtracted.
                    acc = acc - Integer.rotateLeft(state, state & 0x1f) + (mix ^ value);
                    // A single pass. remaining is computed but not used inside the body.
                    int rounds = 1;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int currentSeed = this.seed;
                        // state - currentSeed equals state only when the seed is 0. With any
                        // nonzero seed the state branch runs, and with seed 0 the acc branch runs.
                        if (state - currentSeed != state) {
                            state += Integer.rotateRight(state, mix & 0x1f) - (this.seed ^ state);
                        } else {
                            acc += Integer.rotateRight(acc, currentSeed & 0x1f);
                        }
                        rounds = remaining;
                    }
                    // Precedence: (mix >> k) ^ (mix * acc), with k taken from the seed's low five
                    // bits, XORed into state.
                    int folded = state ^ (mix >> (this.seed & 0x1f) ^ mix * acc);
                    state = acc + acc - (folded & 0x1e2 ^ (folded | value));
                    mix = mix * state - (mix ^ Integer.lowestOneBit(value));
                }
            }
        }
        // Packs two ints: a rotate-and-combine word in the high 32 bits and acc, unsigned, in the
        // low 32 bits. For example high word 1 and acc -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Copies the map, prefixing each key and appending a hex hash to it
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 390591141;
        int mix = reverse ^ 0x1747f2a5;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map still yields a new, empty map rather than null.
        if (map == null) {
            return result;
        }
        // A null prefix is treated as empty, so the output keys are key plus suffix.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which then hashes and prints as that
            // text.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int currentSeed = this.seed;
            int step;
            // The signed comparison picks the path. Only the first branch folds the key's hash
            // into acc, so keys whose state takes the else branch do not change acc through their
            // text.
            if (acc - currentSeed >= state) {
                step = state ^ currentSeed + state + (Integer.reverse(state) ^ acc);
                acc += (keyHash ^ mix) - (Integer.reverse(mix) ^ step);
            } else {
                step = state + ((acc >>> (currentSeed & 0x1f)) - mix * state);
            }
            // Precedence: (acc | acc) is acc, giving acc ^ (acc & 0xec) ^ (highestOneBit(acc) ^
            // step).
            int folded = (acc | acc) ^ acc & 0xec ^ (Integer.highestOneBit(acc) ^ step);
            int next = acc + (step - step ^ ((folded | acc) ^ folded & 0x385));
            state = step + Integer.rotateRight(step, folded & 0x1f);
            // folded ^ (folded ^ next) cancels to next, so mix takes the value of next.
            mix = folded ^ (folded ^ next);
            acc = next ^ (this.seed + next) * 507;
            // The suffix is 1 to 8 lowercase hex digits without padding; for example 10 gives "a"
            // and -1 gives "ffffffff". Values pass through String.valueOf, so null becomes "null".
            // A generated key equal to an earlier one overwrites that entry, and output order
            // follows the input map's iteration order.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 26) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Digests up to 32 longs into a long
    public long digestLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 390590905;
        int mix = bitCount ^ 0x1747f1b9;
        // Only the first 32 longs are read; a null array yields only the packed starting
        // registers.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // XORs the two halves of the long and keeps five bits. For example 0x1_00000003 gives
            // 1 ^ 3 = 2, so a rotate distance of 2.
            int shift = (int) (value ^ value >>> 32) & 0x1f;
            // Precedence: (state - (mix + mix) * 597) ^ (acc >>> shift).
            int step = state - (mix + mix) * 597 ^ acc >>> shift;
            // The do-while runs twice. The bit count of the seed is 0..32, so the test mostly
            // follows the sign and size of step.
            int rounds = 2;
            do {
                if ((Integer.bitCount(this.seed) ^ step) > 2) {
                    step += (acc ^ mix) - (Integer.highestOneBit(acc) ^ acc);
                } else {
                    mix ^= this.seed ^ step;
                }
            } while (--rounds > 0);
            int currentSeed = this.seed;
            // The left shift of mix uses the seed's low five bits; the subtraction binds before
            // the XOR with step.
            state = step ^ (mix << (currentSeed & 0x1f)) - (Integer.highestOneBit(currentSeed) ^ mix);
            mix += Integer.rotateRight(state, shift);
            acc += (this.seed + state) * 41;
        }
        // Same packing as the matrix digest: combined word high, acc unsigned low.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Weighted 15-bucket histogram over the first 64 characters
    public int[] charHistogram15(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 390591585;
        int mix = reverse ^ 0x1747f461;
        if (s == null) {
            s = "";
        }
        // Reads at most the first 64 characters; null is treated as "", giving all-zero counts.
        int length = Math.min(s.length(), 64);
        int[] histogram = new int[15];
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(index);
            int step;
            // Precedence: (state | ch) ^ (state & 0x27f), compared as a signed int with 19.
            if (((state | ch) ^ state & 0x27f) >= 19) {
                // state - (state - ch) leaves state equal to ch, so this branch restarts state
                // from the current character.
                state -= state - ch;
                step = acc - (mix ^ mix);
            } else {
                int currentSeed = this.seed;
                step = acc ^ acc * currentSeed - (currentSeed + state);
            }
            int shift = mix & 0x1f;
            int rotateRight = Integer.rotateRight(step, shift);
            int folded = Integer.rotateRight(state, step & 0x1f) ^ rotateRight;
            int currentSeed = this.seed;
            // The shift happens before the mask. For seeds whose low five bits are 2 or more,
            // including the default (590922 & 0x1f = 10), the low two bits are zero and only
            // branch 0 runs.
            int branch = folded << (currentSeed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= (mix << (state & 0x1f)) + Integer.rotateLeft(mix, shift);
                    } else {
                        mix -= state << (currentSeed & 0x1f);
                    }
                } else {
                    state = mix - folded;
                }
            } else {
                // folded - (folded - mix) is mix, so branch 0 sets folded to mix.
                folded -= folded - mix;
            }
            int next = folded - ((ch ^ folded) + (state ^ folded));
            acc = next + (((next | mix) ^ next & 0x2aa) + (mix + state));
            // The bucket is 0..14 after clearing the sign bit, and each character adds a weight of
            // 1 to 4 from mix's low two bits. The counts therefore total between length and 4 *
            // length.
            histogram[((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return histogram;
    }

    // Running XOR of per-value hashes, one entry per input value
    public long[] xorPrefixLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 390591166;
        int mix = reverse ^ 0x1747f2be;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // One output slot per processed value: min(length, 32), or 0 for null.
        long[] result = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.highestOneBit(acc);
            // Two passes fold the seed and mix into acc before the value is seen.
            for (int round = 0; round < 2; round++) {
                int currentSeed = this.seed;
                acc += mix + currentSeed - currentSeed * acc;
            }
            int currentSeed = this.seed;
            // Arithmetic shift of acc by the seed's low five bits, then the value and state are
            // added.
            int step = (acc >> (currentSeed & 0x1f)) + (value + state);
            mix = step + (step * step ^ acc >>> (step & 0x1f)) + ((acc ^ state) - (currentSeed + state));
            // Each value's word has acc in the low half and a combined hash in the high half, and
            // is XORed into running. result[i] is the XOR of words 0..i, so word i is result[i] ^
            // result[i - 1].
            running ^= (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    // Splits the reversed string into chunks wherever a hash bit is clear
    public String[] splitByParity(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 390591425;
        int mix = reverse ^ 0x1747f3c1;
        if (s == null) {
            s = "";
        }
        // Caps the input at 64 characters; null and "" both give a zero-length array.
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads the capped prefix from its end, so for "abcdef" the order is f, e, d, c, b, a.
            char ch = s.charAt(length - 1 - index);
            int step = mix ^ mix * state - (mix - state);
            int folded = acc ^ ((state | step) ^ state & 0x14a);
            Integer.rotateRight(step, state & 0x1f);
            mix = (folded ^ state) + folded * folded;
            acc = folded ^ Integer.rotateRight(state, folded & 0x1f);
            state = Integer.highestOneBit(mix) ^ acc;
            // The character is appended before the test, so every chunk holds at least one
            // character.
            builder = builder.append(ch);
            // A clear bit 2 in the combined hash closes the current chunk. Joining all parts gives
            // the reversed prefix; for "abc" with cuts after the first and third characters the
            // result is ["c", "ba"].
            if (((Integer.rotateLeft(acc, 17) - mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last chunk when no cut followed it.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // Groups mixed values into 16 buckets, walking the input from the end
    public Map<Integer, List<Integer>> groupByBucket16(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390591006;
        int mix = reverseBytes ^ 0x1747f21e;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        // index was declared before the loop, but it is still a plain 0..count-1 counter.
        for (; index < count; index++) {
            // Like the 8-bucket version, the capped range is read backwards, from values[count -
            // 1] down to values[0].
            int value = values[count - 1 - index];
            // The shift happens before the mask, so two bits of acc at a position picked by mix
            // choose one of four updates.
            int branch = acc >>> (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += Integer.reverseBytes(acc) ^ state;
                    } else {
                        state -= (Integer.reverseBytes(mix) ^ mix) + ((mix | value) ^ mix & 0x221);
                    }
                } else {
                    int currentSeed = this.seed;
                    state = (Integer.bitCount(currentSeed) ^ mix) + (acc ^ currentSeed);
                }
            } else {
                mix ^= (Integer.reverseBytes(value) ^ mix) + (Integer.reverse(acc) ^ acc);
            }
            // Four passes over state; rounds counts 4, 3, 2, 1 and remaining is not read in the
            // body.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = (acc + acc) * 17 ^ state + acc - state * mix;
                rounds = remaining;
            }
            int currentSeed = this.seed;
            acc += (state ^ currentSeed) + (mix >>> (currentSeed & 0x1f));
            // One shift amount, from acc's low five bits, drives both the rotation of mix and the
            // unsigned shift of state.
            int shift = acc & 0x1f;
            state -= Integer.rotateLeft(mix, shift);
            mix ^= state >>> shift;
            // Bucket is 0..15 after clearing the sign bit; the lists again store value ^ mix.
            int bucket = ((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    // Hashes each value, then selection-sorts the hashes
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 390591242;
        int mix = bitCount ^ 0x1747f30a;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // Holds one hash per processed value. The output is those hashes sorted, not the input
        // values, and which input produced which hash is not kept.
        int[] sorted = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Doubles state and adds a scaled acc, with int wraparound, before each element.
            state = state + state + (acc + acc) * 679;
            // Three passes, rounds 3, 2, 1.
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = acc ^ (this.seed ^ state) ^ mix * state;
                rounds = remaining;
            }
            int currentSeed = this.seed;
            int next = acc + (state + mix ^ ((state | currentSeed) ^ state & 0xda));
            acc = next ^ currentSeed ^ next << (next & 0x1f);
            // Four passes. Integer.bitCount(round) gives 0, 1, 1, 2, so each pass mixes state
            // differently.
            for (int round = 0; round < 4; round++) {
                int step = state ^ (mix ^ value) + ((mix | state) ^ mix & 0x14f);
                state = step - (Integer.bitCount(round) ^ step ^ acc << (step & 0x1f));
            }
            sorted[index] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }
        int nextStart;
        // Selection sort: each outer pass finds the smallest value (or the largest when
        // descending) in start..count-1 and swaps it into start. For [3, 1, 2] ascending the
        // passes give [1, 3, 2] and then [1, 2, 3].
        for (; start < count; start = nextStart) {
            int candidate;
            nextStart = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                // The strict comparison keeps the earliest of equal values as best; the swap can
                // still reorder equal values elsewhere.
                if (descending ? sorted[candidate] > sorted[best] : sorted[candidate] < sorted[best]) {
                    best = candidate;
                }
            }
            int swap = sorted[start];
            sorted[start] = sorted[best];
            sorted[best] = swap;
        }
        return sorted;
    }

    // Encodes the reversed string into printable characters (6 bits each, offset by 32)
    public String encodeChars(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 390590638;
        int mix = reverse ^ 0x1747f0ae;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads the capped first 64 characters from the end, so output position 0 encodes the
            // last character read.
            char ch = s.charAt(length - 1 - index);
            // state ^ state is 0, so step starts equal to state.
            int step = state + (state ^ state);
            mix -= Integer.rotateLeft(mix, mix & 0x1f);
            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1. The rounds value itself enters mix in the else
            // branch.
            do {
                int currentSeed = this.seed;
                // The comparison is signed and the product may wrap, so either branch can run for
                // a given seed.
                if (mix * currentSeed <= mix) {
                    step ^= acc - currentSeed;
                } else {
                    mix += currentSeed + acc + (mix ^ rounds);
                }
            } while (--rounds > 0);
            acc ^= mix + mix ^ step + ch;
            int folded = step ^ ((ch | mix) ^ mix & 0x10d ^ step >> (acc & 0x1f));
            state = folded ^ acc - folded;
            // Six bits plus 32 gives codes 32..95, from space through underscore; for example 33
            // becomes 65, which is 'A'. Output length equals the number of characters read.
            builder.append((char) (((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Produces up to 64 longs derived from the seed and the requested length
    public List<Long> longSequence(int length) {
        // length is mixed into the starting state, so requests of different lengths start from
        // different states.
        int state = seed ^ length;
        int bitCount = Integer.bitCount(state);
        int acc = 390590928;
        int mix = bitCount ^ 0x1747f1d0;
        List<Long> list = new ArrayList<>();
        // Clamps to 0..64. A negative length gives an empty list, and 100 gives 64 entries.
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            // Counts down from count - 1 to 0 and is mixed into acc and step.
            int reversedIndex = count - 1 - index;
            // Four passes; each squares the updated acc into mix.
            for (int round = 0; round < 4; round++) {
                acc -= (mix + state) * 79;
                mix = acc * acc;
            }
            int folded = mix & 0x389 ^ (mix | state) ^ (Integer.bitCount(state) ^ acc);
            acc ^= state + acc - (state + reversedIndex) * 161;
            int reversedSeed = Integer.reverse(seed) ^ folded;
            int shift = acc & 0x1f;
            state ^= reversedSeed ^ folded >>> shift;
            int step = folded + ((reversedIndex + state) * 543 + Integer.rotateRight(folded, shift));
            mix = step - (step + step);
            // Boxed longs are appended in generation order, each with a combined word high and acc
            // low.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    // Counts trimmed keys, each tagged with a hex suffix derived from the running state
    public Map<String, Integer> countSuffixedKeys(String[] keys) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390591201;
        int mix = reverseBytes ^ 0x1747f2e1;
        // Caps at 32 keys; a null array gives an empty map.
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int keyHash;
            if (key == null) {
                keyHash = 0;
            } else {
                keyHash = key.hashCode();
            }
            int step = mix + (state + state) * 713;
            acc -= state - step + (step - acc);
            Integer.rotateLeft(step, this.seed & 0x1f);
            int folded = Integer.reverse(this.seed) ^ acc;
            // acc - acc is 0, so next starts equal to state.
            int next = state - (acc - acc);
            // The low two bits of next ^ keyHash pick the branch, so the key's own hash chooses
            // the path. Branches 2 and 3 both XOR a delta into next.
            int branch = (next ^ keyHash) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        delta = folded * next;
                    } else {
                        next *= acc;
                        delta = folded << (this.seed & 0x1f);
                    }
                    next ^= delta;
                } else {
                    folded += (this.seed | acc) ^ acc & 0x2b6;
                }
            } else {
                // Branch 0 replaces acc by next shifted by folded's low five bits.
                acc = next << (folded & 0x1f);
            }
            // The key's hash sets the rotation of folded, tying mix to the key text.
            mix = Integer.rotateLeft(folded, keyHash & 0x1f) - (Integer.highestOneBit(acc) ^ folded) + folded;
            state = next ^ mix + mix;
            String raw = keys[index];
            // Trimmed key plus a hex suffix from "0" to "1f"; a null key becomes "".
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x1f);
            // Repeats of the same tagged string raise its count; LinkedHashMap keeps first-seen
            // order.
            Integer previous = map.get(tagged);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(tagged, occurrences);
        }
        return map;
    }

    // Mixes an integer after first passing it through Digest
    public int mixWithHasher(int value) {
        // A new Digest is created on every call. value is not read again, so the output depends on
        // value only through mixIntAlt's result and the seed.
        int hashed = new Digest().mixIntAlt(value);
        int state = seed ^ hashed;
        int reversed = Integer.reverse(state) ^ 0x1747f110;
        int step;
        // The signed comparison may wrap, so either path is possible. Only the first path also
        // rewrites state.
        if ((state + hashed) * 279 >= hashed) {
            step = reversed + (reversed - hashed ^ (Integer.reverse(hashed) ^ 0x1747f110));
            state ^= Integer.bitCount(step) ^ state ^ ((state | 0x1747f110) ^ state & 0x32);
        } else {
            step = reversed ^ Integer.rotateLeft(state, reversed & 0x1f);
        }
        int acc = 0x1747f110 ^ step * step;
        // Two passes, with rounds 2 then 1 scaled into acc.
        int rounds = 2;
        do {
            int diff = acc - step;
            acc = diff ^ (step >>> (step & 0x1f)) + (diff + rounds) * 111;
        } while (--rounds > 0);
        int folded = (state - (acc + state - acc * seed) | step) ^ step & 0x2e9 ^ (Integer.highestOneBit(hashed) ^ step);
        int swapped = Integer.reverseBytes(seed) ^ step;
        // Combines the reversed digest result, folded, a byte-swapped seed term, a rotation of
        // folded, and step.
        return Integer.reverse(hashed) ^ folded ^ swapped ^ Integer.rotateLeft(folded, 5) ^ step;
    }

    // Returns the last index whose running hash equals target, or -1
    public int findMatchIndex(int[] values, int target) {
        // target is mixed into the starting state, so the same values can match under one target
        // and not under another.
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390591355;
        int mix = reverseBytes ^ 0x1747f37b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // -1 remains when nothing matches, including null or empty input.
        int match = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            // Two passes; acc ^ acc is 0, so base equals acc.
            do {
                int base = acc - (acc ^ acc);
                acc = base + (state + base + (mix + rounds));
            } while (--rounds > 0);
            int step;
            // acc - acc is 0, so this test is state != 0.
            if (acc - acc != state) {
                mix -= Integer.rotateRight(mix, state & 0x1f) - (acc + state);
                step = (seed | state) ^ state & 0x361;
            } else {
                step = (seed + mix) * 877 - mix * acc;
            }
            acc ^= step;
            // Precedence: (seed | state) ^ (state & 0x3a9). acc ^ acc is 0, so state becomes the
            // negated mixed term XORed with (value + acc) * 561.
            state = (acc ^ acc) - (state ^ (mix ^ value ^ ((seed | state) ^ state & 0x3a9)) ^ acc) ^ (value + acc) * 561;
            // match is overwritten on every hit, so the result is the last matching index among
            // the first 32. For example hits at 2 and 7 return 7.
            if ((Integer.rotateLeft(acc, 21) + mix ^ state) == target) {
                match = index;
            }
        }
        return match;
    }

    // Copies the map, prefixing each key and appending a hex hash to it
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 390591271;
        int mix = reverse ^ 0x1747f327;
        Map<String, String> result = new LinkedHashMap<>();
        // Null map gives a new empty map; a null prefix is treated as "".
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null key becomes "null" through String.valueOf.
            String key = String.valueOf(entry.getKey());
            // acc is updated before anything else, so each entry's suffix depends on all earlier
            // entries.
            acc -= state - mix ^ (acc + state) * 921;
            int swapped = (Integer.reverseBytes(mix) ^ state) - (Integer.reverseBytes(acc) ^ acc);
            int step = state ^ acc + state;
            int currentSeed = this.seed;
            mix = swapped + ((swapped | currentSeed) ^ swapped & 0x9a);
            int folded = step ^ (step >> (currentSeed & 0x1f) ^ acc - currentSeed);
            // Two passes, each rotating mix right by its own low five bits.
            for (int round = 0; round < 2; round++) {
                mix = Integer.rotateRight(mix, mix & 0x1f);
            }
            state = folded ^ mix - this.seed + (mix >>> (acc & 0x1f));
            // Suffix is the unpadded hex of the combined word. A repeated output key overwrites
            // the earlier entry, and a null value becomes "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 20) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Returns the last index whose running hash equals target, or -1
    public int findLastMatchIndex(int[] values, int target) {
        // target enters the starting state, as in the other match scans.
        int state = this.seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 390591241;
        int mix = bitCount ^ 0x1747f309;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            // Two passes over acc using the reversed acc, the seed and state.
            do {
                int step = acc ^ (this.seed + mix ^ (Integer.reverse(acc) ^ state));
                acc = step ^ (Integer.highestOneBit(mix) ^ step) + state * mix;
            } while (--rounds > 0);
            // (mix | mix) ^ (mix & 0x95) is mix with bits 0x95 cleared, which is then XORed with
            // state, the seed's lowest bit and acc.
            int folded = state ^ Integer.lowestOneBit(this.seed) ^ ((mix | mix) ^ mix & 0x95) ^ acc;
            // The value's low five bits set how far mix is shifted left, which is how the element
            // enters acc.
            acc = folded + ((mix + folded) * 287 - (mix << (mix & 0x1f))) ^ mix + mix ^ mix << (value & 0x1f);
            int currentSeed = this.seed;
            // state is replaced outright by mix times the seed.
            state = mix * currentSeed;
            // Precedence: (mix - state) & 3 picks one of four updates.
            int branch = mix - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += state >>> (currentSeed & 0x1f);
                    } else {
                        state -= (state + acc) * 573 ^ (value + acc) * 161;
                    }
                } else {
                    mix ^= (acc ^ acc) + ((currentSeed | mix) ^ mix & 0x108);
                }
            } else {
                acc = state - value;
            }
            // The last index among the first 32 whose word equals target wins; -1 if none.
            if ((Integer.rotateLeft(acc, 6) - mix ^ state) == target) {
                match = index;
            }
        }
        return match;
    }

    // Groups mixed values into 14 buckets
    public Map<Integer, List<Integer>> groupByBucket14(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 390590923;
        int mix = bitCount ^ 0x1747f1cb;
        // Unlike the 8- and 16-bucket versions, values are read front to back.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Two passes fold the value into state and then state into mix.
            for (int round = 0; round < 2; round++) {
                state = state & 0x3bc ^ (state | value);
                mix += state ^ mix;
            }
            mix -= Integer.rotateLeft(state, acc & 0x1f);
            acc += mix - state;
            // acc * acc may wrap negative, so the comparison with state can go either way.
            if (acc * acc > state) {
                int step = acc + (mix + state + (acc >> (acc & 0x1f)));
                acc = step ^ step + mix;
            } else {
                mix += mix - acc ^ (acc ^ mix);
            }
            state -= Integer.rotateLeft(acc, mix & 0x1f);
            // Bucket is 0..13 after clearing the sign bit; lists store value ^ mix in input order.
            int bucket = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    // Weighted 11-bucket histogram over the first 64 characters
    public int[] charHistogram11(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390590724;
        int mix = reverseBytes ^ 0x1747f104;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] histogram = new int[11];
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(index);
            int step;
            // The product may wrap, so the signed test against 17 can pass for large mix values.
            if ((mix + ch) * 171 < 17) {
                acc ^= (this.seed | state) ^ state & 0x2aa;
                step = (Integer.highestOneBit(ch) ^ state) + (mix + acc) * 939;
            } else {
                step = mix >>> (this.seed & 0x1f);
            }
            int diff = acc - step;
            Integer.rotateLeft(mix, mix & 0x1f);
            int shifted = ch + state;
            acc = diff + ((mix + mix) * 965 ^ diff >> (diff & 0x1f)) - (shifted - shifted);
            mix = Integer.rotateLeft(acc, state & 0x1f);
            // Bucket is 0..10 after clearing the sign bit; each character adds a weight of 1 to 4.
            histogram[((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return histogram;
    }

    // Hashes each value, then insertion-sorts the hashes
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 390591084;
        int mix = reverse ^ 0x1747f26c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] sorted = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int currentSeed = this.seed;
            // step starts from acc minus 64 times (state + seed), since the subtracted (seed +
            // state) cancels one of the 65 multiples.
            int step = acc - ((state + currentSeed) * 65 - (currentSeed + state));
            // Four passes; remaining runs 3, 2, 1, 0 and is compared with state ^ step to choose
            // the branch.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state ^ step) != remaining) {
                    step += step * value + ((this.seed | mix) ^ mix & 0x304);
                } else {
                    mix -= Integer.rotateLeft(step, this.seed & 0x1f);
                }
                rounds = remaining;
            }
            mix -= (Integer.lowestOneBit(value) ^ step) + (step + state);
            acc = step ^ Integer.rotateLeft(step, mix & 0x1f);
            // Only the combined hash is stored, so the output is the hashes, sorted.
            sorted[index] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }
        // Insertion sort. Strict comparisons stop at equal keys, so equal hashes keep their order.
        // For [3, 1, 2] ascending it yields [1, 3, 2] and then [1, 2, 3].
        for (int pos = 1; pos < count; pos++) {
            int key = sorted[pos];
            int slot;
            for (slot = pos - 1; slot >= 0 && (descending ? sorted[slot] < key : sorted[slot] > key); slot--) {
                sorted[slot + 1] = sorted[slot];
            }
            slot++;
            sorted[slot] = key;
        }
        return sorted;
    }

    // Weighted 14-bucket histogram over the reversed first 64 characters
    public int[] charHistogram14(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390591078;
        int mix = reverseBytes ^ 0x1747f266;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] histogram = new int[14];
        for (int index = 0; index < length; index++) {
            // Only the low five bits of each character are used, so characters 32 apart act the
            // same; 'A' (65) and 'a' (97) both give 1. The capped prefix is read from its end.
            int shift = s.charAt(length - 1 - index) & 0x1f;
            mix -= state >>> shift;
            acc = state - (acc + (state + state) * 147) + (state << (this.seed & 0x1f));
            int rounds = 4;
            // state ^= state sets state to 0, and acc gains 0, so state is 0 after this loop.
            do {
                state ^= state;
                acc += state - state;
            } while (--rounds > 0);
            Integer.rotateLeft(mix, shift);
            // Four passes of a scaled self-update of acc; state is 0 here.
            for (int round = 0; round < 4; round++) {
                acc += (acc + acc) * 703 + (state - acc);
            }
            // With state at 0 and lowestOneBit(0) being 0, this sets state to acc + mix.
            state += acc + state + (Integer.lowestOneBit(state) ^ mix);
            // Bucket is 0..13; weight is 1 to 4 from mix's low two bits.
            histogram[((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return histogram;
    }

    // Euclid's GCD of two seeded magnitudes, xored with a mixed value
    public long gcdMix(int left, int right) {
        int mixed = left ^ right ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x1747f104;
        // Precedence: 0x1747f104 ^ ((390590724 - left) + mixed * swapped).
        int acc = 0x1747f104 ^ 390590724 - left + mixed * swapped;
        int folded = swapped ^ acc;
        int step = mixed + (acc ^ acc) + (((acc | folded) ^ acc & 0x6c) + (acc ^ left));
        // Four passes; remaining (3, 2, 1, 0) enters acc with folded.
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            folded += (seed + step) * 305 - (step + acc);
            acc += (folded + remaining) * 819;
            rounds = remaining;
        }
        int trimmed = step - (Integer.lowestOneBit(left) ^ step);
        // The long cast happens before abs, so left = Integer.MIN_VALUE gives 2147483648. Adding 1
        // to 256 keeps first at least 1, and the same holds for second below.
        long first = Math.abs((long) left) + (trimmed & 0xff) + 1L;
        long second = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm: previous keeps the last nonzero divisor. For first 12 and second 18
        // the remainders are 12, 6 and then 0, so 6 is returned.
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int on the right is sign-extended to long, so a negative mixed value also
                // flips the upper 32 bits of the gcd.
                return previous ^ (trimmed ^ Integer.rotateLeft(acc, 13) ^ folded);
            }
            second = previous % first;
        }
    }

    // Hashes the first 64 characters together with a key
    public int hashString(String s, int key) {
        // key and seed together pick the starting state, so one string hashes differently under
        // each key.
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 390590764;
        int mix = reverse ^ 0x1747f12c;
        if (s == null) {
            s = "";
        }
        // Characters after the first 64 do not affect the result; null hashes like "".
        int length = Math.min(s.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(index);
            // The character's low five bits set the shift distances below.
            int shift = ch & 0x1f;
            // Precedence: (state + (mix >>> shift)) ^ ((mix >> shift) + (mix - seed)), using both
            // unsigned and signed shifts of mix.
            state = state + (mix >>> shift) ^ (mix >> shift) + (mix - seed);
            // Two passes; the signed test of a possibly wrapping product picks which register
            // moves.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix * acc <= mix) {
                    mix += (state + acc) * 847 + (seed + state) * 385;
                } else {
                    state += (Integer.lowestOneBit(seed) ^ acc) - seed * acc;
                }
                rounds = remaining;
            }
            mix += (mix + ch) * 591 ^ state - mix;
            acc -= (ch + mix) * 319 + ((acc | state) ^ acc & 0x304);
        }
        // The result combines the rotated acc with state and mix.
        return Integer.rotateLeft(acc, 23) ^ state ^ mix;
    }

    // Returns the last index whose running hash equals target, or -1
    public int findMatchIndexMixed(int[] values, int target) {
        // As in the other scans, target is mixed into the starting state.
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 390591463;
        int mix = bitCount ^ 0x1747f3e7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Three passes, with the pass number scaled into state.
            for (int round = 0; round < 3; round++) {
                if ((acc ^ acc) == 6) {
                    mix = ((state | acc) ^ state & 0x12a) - state * value;
                } else {
                    state ^= (mix ^ round) + (state + round) * 365;
                }
            }
            acc -= (mix >>> (acc & 0x1f)) + (state + acc) * 743;
            int step = mix - (acc - acc - (mix + mix));
            // Precedence: (state - step) & 3 picks one of four updates.
            int branch = state - step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc *= seed;
                    } else {
                        state ^= (seed + acc) * 649 + (step - state);
                    }
                } else {
                    step += (step ^ value) - (state - value);
                }
            } else {
                acc += (state + step) * 65;
            }
            // step ^ (step - step) is step ^ 0, so mix takes the value of step.
            mix = step ^ step - step;
            // Records the last hit among the first 32 values; -1 if none.
            if ((Integer.rotateLeft(acc, 3) - mix ^ state) == target) {
                match = index;
            }
        }
        return match;
    }

    // Scales each value by a hash-derived factor
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 390591558;
        int mix = bitCount ^ 0x1747f446;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // Keeps only the low 32 bits of the raw double bits. For 1.0 (0x3FF0000000000000) or
            // 2.0 those bits are 0, so such values enter the mix as 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 4;
            // Four passes; acc ^ ... adds state ^ state, which is 0, and mix grows from itself
            // minus a shifted acc.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += state ^ state;
                mix += mix + mix - (acc >>> (mix & 0x1f));
                rounds = remaining;
            }
            int currentSeed = this.seed;
            // The shift distance is masked to five bits after the sum and XORs, so mix is shifted
            // left by 0..31.
            state = mix << (state + ((acc | state) ^ acc & 0x1c0 ^ state - currentSeed) & 0x1f);
            int product = acc * mix;
            acc = product - (mix * currentSeed ^ ((product | state) ^ product & 0x3ce));
            // The low two bits of acc * state choose the update; only branch 2 uses the value's
            // bits.
            int branch = acc * state & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc += (bits + state) * 695;
                    } else if (branch == 3) {
                        acc = (mix >>> (currentSeed & 0x1f)) + acc * mix;
                    } else {
                        delta = bits + acc + Integer.rotateRight(mix, state & 0x1f);
                        state += delta;
                    }
                } else {
                    delta = state * state - state * mix;
                    state += delta;
                }
            } else {
                mix ^= (acc + mix) * 931 + (mix - state);
            }
            mix -= mix ^ mix ^ mix * mix;
            // The factor is 1 to 128 divided by |mix| + 1, which is at least 1. For example 3.0
            // with masked 4 and mix -2 gives 3.0 * 5 / 3 = 5.0. NaN stays NaN.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    // Combines two integers with the seed
    public int combineInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x1747f101;
        Integer.rotateRight(390590721, mixed & 0x1f);
        for (int round = 0; round < 4; round++) {
            mixed = swapped ^ swapped ^ 0x1747f000;
        }
        // step scales the byte-swapped term by 437 with int wraparound.
        int step = mixed - (swapped + 390590721) * 437;
        int folded = step - Integer.rotateLeft(step, 1);
        // Combines a rotated constant, swapped, left and step, then XORs folded.
        return Integer.rotateLeft(390590721, 8) + (swapped + (390590721 - left + (step + 390590721))) ^ folded;
    }

    // Folds a single integer with the seed
    public int foldInt(int value) {
        int mixed = seed ^ value;
        int acc = Integer.bitCount(mixed) ^ 0x1747f118;
        int index = 0;
        // acc ^ (mixed ^ acc) is mixed, so after this loop acc equals mixed.
        for (int round = 0; round < 3; round++) {
            acc ^= mixed ^ acc;
        }
        int[] terms = new int[3];
        // Precedence: 390590744 - ((mixed + acc) ^ (mixed >> 24)).
        int base = 390590744 - (mixed + acc ^ mixed >> 24);
        terms[0] = acc + value;
        terms[1] = (base | acc) ^ base & 0x3b1;
        terms[2] = base - seed;
        // XORs each of the three terms, each paired with mixed, into acc.
        for (; index < 3; index++) {
            acc ^= terms[index] ^ mixed;
        }
        int folded = acc ^ ((seed | acc) ^ acc & 0xf8) - (mixed >> (mixed & 0x1f));
        // Combines the rotated base with mixed minus a folded term and folded.
        return Integer.rotateLeft(base, 16) ^ mixed - (folded - value ^ base + base) ^ folded;
    }

    // Counts trimmed keys, each tagged with a hex suffix derived from the running state
    public Map<String, Integer> countMarkedKeys(String[] keys) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 390590969;
        int mix = reverse ^ 0x1747f1f9;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int keyHash = key == null ? 0 : key.hashCode();
            // acc - (state + acc) is -state, with wraparound.
            int step = acc - (state + acc);
            state ^= (step ^ step) - (mix - mix);
            // The key's hash enters mix through (keyHash | state) ^ (state & 0x3e2).
            mix = mix - ((step | state) ^ step & 0xd5) - (((keyHash | state) ^ state & 0x3e2) + Integer.rotateLeft(step, step & 0x1f));
            // Four passes. The test compares an arithmetic shift of mix with state; only the else
            // branch changes mix.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = state & 0x1f;
                if (mix >> shift > state) {
                    step = Integer.highestOneBit(state) ^ mix;
                } else {
                    mix -= (Integer.reverseBytes(step) ^ mix) - Integer.rotateLeft(state, shift);
                }
                rounds = remaining;
            }
            acc = step + mix;
            String raw = keys[index];
            // Trimmed key plus a "0" to "1f" hex suffix; a null key becomes "".
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x1f);
            // Repeated tagged strings raise their count; insertion order is kept.
            Integer previous = map.get(tagged);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(tagged, occurrences);
        }
        return map;
    }

    // Scrambles a single integer with the seed
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int acc = 390590880;
        int spread = bitCount ^ 0x1747f1a0;
        int masked = mixed | 0x1747f1a0;
        int step;
        // The else branch runs only when twice value equals 390590880 modulo 2^32, for example
        // value 195295440.
        if (390590880 - value != value) {
            step = spread + spread * value + (390590880 << (seed & 0x1f));
        } else {
            step = spread - ((Integer.lowestOneBit(masked) ^ masked) - spread * 390590880);
        }
        int folded = (value ^ masked) - (Integer.reverseBytes(step) ^ step) ^ masked;
        int result = folded - ((folded + 390590880) * 385 - Integer.rotateLeft(folded, seed & 0x1f));
        // Precedence: (result | 0x1747f1a0) ^ (result & 0x7c), tested for being positive.
        if (((result | 0x1747f1a0) ^ result & 0x7c) > 0) {
            step ^= Integer.rotateLeft(step, seed & 0x1f);
        } else {
            acc = 390590880 - (step - step);
        }
        // Precedence: result ^ (rotateLeft(acc, 28) + step).
        return result ^ Integer.rotateLeft(acc, 28) + step;
    }

    // Euclid's GCD of two seeded magnitudes, xored with a mixed value
    public long gcdFold(int left, int right) {
        int mixed = left ^ right ^ seed;
        Integer.reverseBytes(mixed);
        Integer.reverse(seed);
        for (int round = 0; round < 2; round++) {}
        Integer.lowestOneBit(left);
        Integer.lowestOneBit(left);
        // Precedence: ((seed | mixed) ^ (mixed & 0x27d)) minus a rotated constant.
        int folded = ((seed | mixed) ^ mixed & 0x27d) - Integer.rotateRight(390591203, 3);
        // Adds 1 to 256 from mixed's low byte, so first is at least 1.
        long first = Math.abs((long) left) + (mixed & 0xff) + 1L;
        // right always gets the same offset of 228 here.
        long second = Math.abs((long) right) + 227 + 1L;
        // Euclid's algorithm, as in gcdMix; it ends once a remainder of 0 is reached.
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Precedence: mixed ^ (rotated constant - folded), sign-extended before the XOR
                // with the gcd.
                return previous ^ (mixed ^ Integer.rotateLeft(390591203, 20) - folded);
            }
            second = previous % first;
        }
    }

    // Euclid's GCD of two seeded magnitudes, xored with a mixed value
    public long gcdBlend(int left, int right) {
        int[] terms = new int[2];
        int mixed = left ^ right ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int swapped = reverseBytes ^ 0x1747f442;
        int state = this.seed;
        int acc = mixed - (swapped - state + (swapped + left) * 837);
        int step = swapped + (reverseBytes - acc * state);
        int base = 390591554 - acc * left;
        int next = base + ((Integer.reverse(state) ^ step) - (base - base));
        int folded = next - next * next;
        // The two terms are added, together with folded each time, into acc over the two passes
        // below.
        terms[0] = (this.seed + step) * 929;
        terms[1] = Integer.rotateRight(step, folded & 0x1f);
        for (int round = 0; round < 2; round++) {
            acc += terms[round] + folded;
        }
        // Offsets of 1 to 256 from acc and folded keep both operands at least 1.
        long first = Math.abs((long) left) + (acc & 0xff) + 1L;
        long second = Math.abs((long) right) + (folded & 0xff) + 1L;
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The mixed int, sign-extended, is XORed into the gcd.
                return previous ^ (acc ^ Integer.rotateLeft(folded, 21) - step);
            }
            second = previous % first;
        }
    }

    // Encodes the string into printable characters (6 bits each, offset by 32)
    public String reverseEncode(String s) {
        int state = this.seed;
        int acc = 0x1747f314 ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Characters are read front to back from the capped first 64.
            char ch = s.charAt(index);
            // acc ^ acc is 0, so diff is state - ch.
            int diff = state - ch - (acc ^ acc);
            int step = (diff + diff) * 385 ^ (diff ^ ch);
            int shift = ch & 0x1f;
            // Precedence: (state + ((step >>> shift) + seed * step)) ^ (diff - step).
            state = state + ((step >>> shift) + this.seed * step) ^ diff - step;
            int folded = Integer.rotateLeft(step, shift) - (diff ^ state) ^ diff;
            acc = step * folded;
            // Each character becomes a code from 32 to 95, and output length equals characters
            // read.
            builder.append((char) (((Integer.rotateLeft(folded, 6) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Euclid's GCD of two seeded magnitudes, xored with a mixed value
    public long gcdScramble(int left, int right) {
        int swapped = Integer.reverseBytes(left ^ right ^ this.seed) ^ 0x1747f34c;
        Integer.rotateRight(390591308, left & 0x1f);
        int state = this.seed;
        int acc = (390591308 + swapped) * 861 + (swapped + state) * 137;
        int step = swapped + (((swapped | state) ^ swapped & 0x2c7) + (acc + left) * 493);
        int folded = acc ^ (acc ^ state ^ 390591308 + step) ^ (step ^ state);
        // Branch 0 builds delta from a shift of step. Branch 1 rewrites step before setting delta.
        // Branches 2 and 3 use state * step.
        int branch = step * folded & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                delta = state * step;
            } else {
                step = folded + state;
                delta = state ^ 0x1747f34c;
            }
        } else {
            delta = (step << (folded & 0x1f)) + (Integer.lowestOneBit(folded) ^ folded);
        }
        int trimmed = step - delta;
        // folded's low byte offsets left, while right gets a fixed 77, so both are at least 1.
        long first = Math.abs((long) left) + (folded & 0xff) + 1L;
        long second = Math.abs((long) right) + 76 + 1L;
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Returns the gcd XORed with folded ^ (rotated constant - trimmed), sign-extended.
                return previous ^ (folded ^ Integer.rotateLeft(390591308, 16) - trimmed);
            }
            second = previous % first;
        }
    }

    // Mixes two integers with the seed
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 390591336;
        int spread = bitCount ^ 0x1747f368;
        int rounds = 2;
        // Two passes, each subtracting mixed ^ spread from acc and adding a term from spread's top
        // bit.
        do {
            acc = acc - (mixed ^ spread) + (Integer.highestOneBit(spread) ^ spread);
        } while (--rounds > 0);
        int step = spread + ((mixed ^ left) + Integer.rotateRight(acc, left & 0x1f));
        int sum = mixed + acc;
        // The product may wrap. Only in the first branch does acc change; otherwise step absorbs
        // sum minus seed * acc.
        if (sum * 17 != step) {
            acc = (acc - ((step ^ mixed) - (mixed >>> (this.seed & 0x1f))) + step) * 143;
        } else {
            step ^= sum - this.seed * acc;
        }
        // (step | step) is step, so masked is step with bits 0x46 cleared.
        int masked = (step | step) ^ step & 0x46;
        int state = this.seed;
        int folded = step - (masked - (step ^ state));
        // Precedence: (rotateLeft(acc, 10) + folded) ^ (mixed + ((folded | state) ^ (folded &
        // 0x18e))).
        return Integer.rotateLeft(acc, 10) + folded ^ mixed + ((folded | state) ^ folded & 0x18e);
    }

    // Hashes the first 64 characters together with a key
    public int hashStringMixed(String s, int key) {
        int state = key ^ seed;
        int acc = Integer.bitCount(state) ^ 0x1747f292;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int index = 0; index < length; index++) {
            // A fresh four-term array is built for every character from the current state.
            int[] terms = new int[4];
            char ch = s.charAt(index);
            int step = acc ^ 0x1747f292 ^ acc + 390591122;
            terms[0] = 390591122 >>> (state & 0x1f);
            int combined = state | ch;
            terms[1] = state & 0x197 ^ combined;
            terms[2] = seed + state;
            terms[3] = (state + step) * 849;
            // Four passes OR each term into step before XORing it back in.
            for (int round = 0; round < 4; round++) {
                step ^= (terms[round] | step) ^ step & 0x12f ^ (step ^ step);
            }
            acc = step ^ (Integer.highestOneBit(seed) ^ 0x1747f292);
            state -= Integer.bitCount(acc) ^ state ^ (combined ^ state & 0xa2);
            // The low two bits of acc ^ ch choose the update. Branch 3 changes state and
            // continues, so acc is left as it is.
            int branch = (acc ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch == 3) {
                            state -= (state >> (ch & 0x1f)) - (390591122 >>> (acc & 0x1f));
                            continue;
                        }
                        delta = Integer.highestOneBit(acc) ^ 0x1747f292;
                    } else {
                        delta = acc * state;
                    }
                    acc -= delta;
                } else {
                    state = (390591122 >> (ch & 0x1f)) + (state ^ acc);
                }
            } else {
                state ^= acc;
            }
        }
        // Returns a constant rotation minus acc, XORed with state.
        return Integer.rotateLeft(390591122, 13) - acc ^ state;
    }

    // Weighted 12-bucket histogram over the reversed first 64 characters
    public int[] charHistogram12(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390591228;
        int mix = reverseBytes ^ 0x1747f2fc;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] histogram = new int[12];
        for (int index = 0; index < length; index++) {
            // Reads the capped prefix from its end.
            char ch = s.charAt(length - 1 - index);
            int step = mix ^ (acc + ch ^ (mix + ch) * 939);
            int diff = acc - step * state;
            acc = diff - ((ch | step) ^ step & 0xbb ^ diff * diff);
            // Three passes, each adding a right rotation of step by the seed's low five bits.
            for (int round = 0; round < 3; round++) {
                step += Integer.rotateRight(step, this.seed & 0x1f);
            }
            // Exactly one pass; the test compares state shifted left by step's low bits with step.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state << (step & 0x1f) <= step) {
                    acc -= state + acc - (state - state);
                } else {
                    acc = (step | state) ^ step & 0x370;
                }
                rounds = remaining;
            }
            mix = step + (step << (this.seed & 0x1f));
            state ^= acc * acc + ((acc | mix) ^ acc & 0xf1);
            // Bucket is 0..11; weight is 1 to 4 from mix's low two bits.
            histogram[((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return histogram;
    }

    // Produces up to 64 longs derived from the seed and the requested length
    public List<Long> mixedLongSequence(int length) {
        int mixed = this.seed ^ length;
        int bitCount = Integer.bitCount(mixed);
        int acc = 390591615;
        int spread = bitCount ^ 0x1747f47f;
        List<Long> list = new ArrayList<>();
        // Clamps to 0..64 entries; a negative length gives an empty list.
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            int rounds = 2;
            // Two passes of a scaled self-update of spread that also mixes the seed.
            do {
                spread = (spread - ((spread << (mixed & 0x1f)) + spread * acc) + acc) * 437 + ((this.seed | mixed) ^ mixed & 0x4a);
            } while (--rounds > 0);
            int step = acc + (Integer.reverseBytes(spread) ^ spread ^ spread + mixed);
            // state is reset to the seed for every element; only spread, mixed and acc carry over.
            int state = this.seed;
            int next = step - ((mixed | state) ^ mixed & 0x89);
            int diff = spread - mixed;
            mixed = diff + (next + state ^ diff - next);
            // The element index's low five bits set a rotation, so equal register states at
            // different positions still differ.
            acc = next ^ (state ^ next) - Integer.rotateLeft(next, index & 0x1f);
            // Packs the combined word high and acc unsigned low.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) - spread ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    // Euclid's GCD of two seeded magnitudes, xored with a mixed value
    public long gcdStir(int left, int right) {
        int[] terms = new int[3];
        int mixed = left ^ right ^ this.seed;
        int spread = Integer.bitCount(mixed) ^ 0x1747f252;
        int base = mixed ^ mixed + spread;
        int acc = spread ^ base - this.seed + Integer.rotateLeft(base, 18);
        int state = this.seed;
        int offset = 390591058 - ((base >> 18) - (base - state));
        // The three terms are taken once and reused as rotate distances in the passes below.
        terms[0] = acc >> (state & 0x1f);
        terms[1] = (base + base) * 509;
        terms[2] = offset + base;
        for (int round = 0; round < 3; round++) {
            acc ^= Integer.rotateRight(base, terms[round] & 0x1f) - (offset + offset) * 801;
        }
        int folded = base ^ ((base | acc) ^ base & 0xd6);
        int step = offset - folded * offset;
        // Four passes, with rounds 4, 3, 2, 1 ORed into folded.
        int rounds = 4;
        do {
            step -= (Integer.bitCount(left) ^ acc) + (Integer.reverseBytes(step) ^ step);
            folded += ((folded | rounds) ^ folded & 0x305) + this.seed * step;
        } while (--rounds > 0);
        // Offsets of 1 to 256 from folded and step keep both operands at least 1.
        long first = Math.abs((long) left) + (folded & 0xff) + 1L;
        long second = Math.abs((long) right) + (step & 0xff) + 1L;
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Returns the gcd XORed with folded ^ (rotated step - acc), sign-extended.
                return previous ^ (folded ^ Integer.rotateLeft(step, 24) - acc);
            }
            second = previous % first;
        }
    }

    // Hashes each value, then insertion-sorts the hashes
    public int[] insertionSortAlt(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 390590737;
        int mix = reverse ^ 0x1747f111;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] sorted = new int[count];
        int pos;
        // pos is reset to 1 at the top of every pass, including the one that exits, so the sort
        // below starts at position 1.
        while (true) {
            pos = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            mix += Integer.reverseBytes(value) ^ mix ^ acc + acc;
            int step = state + (mix * value ^ mix << (mix & 0x1f)) ^ acc * mix;
            // Two bits of mix, rotated by step's low bits, choose one of four updates to acc or
            // mix.
            int branch = Integer.rotateRight(mix, step & 0x1f) & 3;
            int gain;
            int loss;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = mix + mix - ((acc | value) ^ acc & 0x3dd) ^ acc;
                    } else {
                        mix = step ^ this.seed ^ (value + acc) * 817;
                    }
                } else {
                    gain = step ^ Integer.lowestOneBit(value);
                    loss = (this.seed | mix) ^ mix & 0x399;
                    acc += gain - loss;
                }
            } else {
                gain = acc ^ acc;
                loss = (this.seed + mix) * 159;
                acc += gain - loss;
            }
            // (acc | acc) ^ (acc & 0x15) is acc with bits 0x15 cleared.
            state = (acc | acc) ^ acc & 0x15;
            // Only the combined hash is stored; the sort below orders these hashes.
            sorted[index] = Integer.rotateLeft(acc, 21) + mix ^ state;
            index++;
        }
        // Insertion sort with strict comparisons, so equal hashes keep their relative order.
        for (; pos < count; pos++) {
            int key = sorted[pos];
            int slot;
            for (slot = pos - 1; slot >= 0 && (descending ? sorted[slot] < key : sorted[slot] > key); slot--) {
                sorted[slot + 1] = sorted[slot];
            }
            slot++;
            sorted[slot] = key;
        }
        return sorted;
    }

    // Running sum of per-value hashes, one entry per input value
    public long[] prefixLongs(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 390591172;
        int mix = reverseBytes ^ 0x1747f2c4;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long running = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // The second branch runs only when state ^ acc is exactly 3.
            if ((state ^ acc) != 3) {
                state -= ((state | acc) ^ state & 0x18c) + Integer.rotateRight(state, mix & 0x1f);
                mix = Integer.bitCount(state) ^ state;
            } else {
                acc ^= acc * acc + (acc >> (mix & 0x1f));
            }
            mix = (acc + value) * 955 - (mix - this.seed);
            // The value's low five bits set the rotations of state and acc.
            int shift = value & 0x1f;
            int rotateLeft = Integer.rotateLeft(state, shift);
            int step = state - (Integer.rotateRight(acc, shift) ^ rotateLeft);
            // A single pass; remaining is 0 inside it.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc - acc >= remaining) {
                    mix += step + acc - this.seed * mix;
                } else {
                    step ^= mix ^ acc;
                }
                rounds = remaining;
            }
            state = step - (Integer.lowestOneBit(mix) ^ mix);
            acc += Integer.rotateRight(acc, this.seed & 0x1f);
            // Unlike the XOR prefix, this adds with long wraparound, so a carry out of the low
            // half moves into the high half. For example a low half of 0xFFFFFFFF plus 1 carries
            // into bit 32.
            running += acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32;
            result[index] = running;
        }
        return result;
    }
}
