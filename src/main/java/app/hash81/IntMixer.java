/*
 * Provides a set of seeded mixing functions that turn ints, int pairs, int arrays, 2D int arrays,
 * strings, string arrays, byte arrays and string maps into ints, longs, arrays, lists, maps or
 * strings. Every method reads the public seed field at call time and writes no field of this
 * class, so one call leaves nothing behind for the next, and reassigning seed changes all later
 * results. Most methods start a few running ints (acc, state, prev, mix) from the seed and fixed
 * constants. They update those ints once per element, so each output depends on the elements
 * before it. Inputs are capped at 32 array elements, 64 characters, 16 by 16 cells or 64 generated
 * longs, and null arrays, strings and maps are treated as empty.
 */
package app.hash81;

import hashing12.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing functions over integers, strings, byte arrays and maps.
 */
public final class IntMixer {
    /**
     * Public and not final, so callers may reassign it. Methods read this.seed several times
     * within one call rather than copying it once, and every derived value changes with it.
     */
    public int seed = 427763;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer, so every new instance starts with
     * the same seed until a caller changes it.
     */
    public IntMixer() {
        salt = 727646541L;
    }

    /**
     * Threads mix, state and prev through the first up to 32 elements, so the test at each
     * position depends on every earlier value as well as on target and seed. Returns the index of
     * the last position whose derived value equals target, or -1 when none does, when data is
     * null, or when it is empty.
     */
    public int findMatch(int[] data, int target) {
        int mix = this.seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int prev = 727647348;
        int state = reversed ^ 0x2b5f0474;
        // A null array gives length 0 and the loop is skipped, so -1 is returned. Elements from
        // index 32 onward are never read.
        int len = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            // Java binds & before ^ and ^ before |, so the second term is (state | mix) ^ (state &
            // 0x20). The shift distance is masked to 0..31.
            int t = (mix >>> (prev & 0x1f)) + ((state | mix) ^ state & 0x20);
            int base = this.seed;
            // The product is taken first and then masked, so mode is its low two bits and lies in
            // 0..3 even when the product is negative; the default branch handles 3. For example t
            // + base = 1 gives 535 & 3 = 3, which selects the default branch.
            int mode = (t + base) * 535 & 3;
            switch (mode) {
                case 0:
                    state += (t + value) * 731;
                    break;
                case 1:
                    mix += state - mix;
                    break;
                case 2:
                    state ^= (t + state) * 743 - (t - base);
                    break;
                default:
                    state -= (t >>> (mix & 0x1f)) + (mix ^ mix);
            }
            // Three passes; each pass feeds the updated mix into t, and that t feeds the next
            // pass.
            for (int round = 0; round < 3; round++) {
                mix -= state - mix + Integer.rotateRight(t, t & 0x1f);
                t ^= Integer.rotateRight(mix, this.seed & 0x1f);
            }
            state = (state | mix) ^ mix & 0x1a;
            mix -= (Integer.reverse(this.seed) ^ t) + (value + state) * 775;
            int shifted = t + (t >> (mix & 0x1f));
            // prev carries into the next element, where its low five bits choose the shift in the
            // first step of the loop.
            prev = shifted ^ (state + state ^ shifted - shifted);
            // the last matching position wins
            if ((Integer.rotateLeft(prev, 23) ^ mix ^ state) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Returns max(0, min(count, 64)) longs: count 3 gives three entries, -5 gives an empty list,
     * 1000 gives 64. Because the seed is xored with count first, the entry at one index differs
     * between calls with different counts.
     */
    public List<Long> mixLongs(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 727647089;
        int state = reversed ^ 0x2b5f0371;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < steps; idx++) {
            // Parsed as ((state | idx) ^ (state & 0x320)) minus mix rotated left by its own low
            // five bits.
            acc ^= ((state | idx) ^ state & 0x320) - Integer.rotateLeft(mix, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                // (acc | acc) is acc, and acc ^ (acc & 0x21e) clears the bits of 0x21e in acc.
                // That value is then compared with state as a signed int.
                if (((acc | acc) ^ acc & 0x21e) >= state) {
                    state += state * mix - (state + acc);
                } else {
                    state ^= (state | acc) ^ state & 0x21;
                }
            }
            int t = state ^ ((state | state) ^ state & 0xa6) - acc * idx;
            int rounds = 2;
            // The do-while runs twice, because --rounds goes from 2 to 1 and then stops at 0.
            do {
                t -= (mix ^ idx) - (mix - mix);
                acc -= (mix + acc) * 215 ^ t + acc;
            } while (--rounds > 0);
            mix -= Integer.rotateLeft(mix, seed & 0x1f);
            state = t + (acc ^ acc) + (((seed | acc) ^ acc & 0x33b) - acc * idx);
            // The cast applies to the int ((rotateLeft(acc, 14) - state) ^ mix), which is shifted
            // into the high 32 bits. acc & 0xffffffffL zero-extends acc into the low 32 bits, so a
            // negative acc such as -1 fills only the low word with 0xffffffff and leaves the high
            // word intact.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts tagged keys for the first up to 32 parts. Each key is the trimmed part followed by a
     * one- or two-digit hex tag taken from the running mix, and a repeated key increments its
     * count. A null part hashes as 0 and contributes empty text, so its key is the tag alone.
     */
    public Map<String, Integer> countHashes(String[] parts) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int prev = 727647182;
        int state = reversed ^ 0x2b5f03ce;
        int len = parts == null ? 0 : Math.min(parts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String part = parts[idx];
            int hash = part == null ? 0 : part.hashCode();
            int rotated = Integer.rotateRight(state, this.seed & 0x1f);
            int base = this.seed;
            int t = rotated + (prev - base);
            acc += state + base + Integer.rotateLeft(state, base & 0x1f);
            // A signed right shift of state by the low five bits of t, compared with acc. The
            // first branch also feeds the part's hash into t.
            if (state >> (t & 0x1f) <= acc) {
                acc += (acc ^ acc) - (Integer.highestOneBit(t) ^ state);
                t ^= t * hash - (acc + acc) * 613;
            } else {
                state += Integer.rotateLeft(acc, state & 0x1f) - (this.seed ^ t);
            }
            // The rotated state masked with 3 always gives 0..3, so one of the four listed cases
            // runs.
            int mode = Integer.rotateRight(state, t & 0x1f) & 3;
            int count = 1;
            switch (mode) {
                case 0:
                    acc += ((state | t) ^ state & 0x15a) - (Integer.highestOneBit(state) ^ acc);
                    break;
                case 1:
                    acc ^= Integer.lowestOneBit(acc);
                    break;
                case 2:
                    acc ^= state - state;
                    break;
                case 3:
                    acc = hash * state + (acc ^ t);
                    break;
                default:
                    t += (acc >>> (this.seed & 0x1f)) + (t - acc);
            }
            int shift = state & 0x1f;
            int diff = t - Integer.rotateRight(t, shift);
            // prev carries into the next part's t, so each tag depends on every earlier part.
            prev = (diff >> shift) + this.seed * state + diff;
            // The tag value is masked to 0..31 and printed as "0" to "1f". For example the part "
            // ab " with tag value 26 gives the key "ab1a".
            String key = (part == null ? "" : part.trim())
                    + Integer.toHexString((Integer.rotateLeft(prev, 30) + state ^ acc) & 0x1f);
            // The LinkedHashMap keeps each key where it was first inserted; a later put for the
            // same key only raises the count. For example two parts both giving "x3" end as
            // {"x3"=2}.
            Integer existing = counts.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Combines first, second and seed into one int without loops. second enters only through the
     * opening xor, while first also sets the rotation shift and appears in later terms.
     */
    public int mixPair(int first, int second) {
        int state = Integer.reverseBytes(second ^ first ^ seed) ^ 0x2b5f03dc;
        int base = state ^ (state + state) * 61;
        int shift = first & 0x1f;
        int rotated = Integer.rotateLeft(base, shift);
        int rounds = 4;
        int sum;
        do {
            rotated ^= Integer.lowestOneBit(seed) ^ base;
            // sum holds the value from the last of the four passes.
            sum = base + rotated;
        } while (--rounds > 0);
        int baseShift = base & 0x1f;
        // Compares base shifted left by 0..31 with base itself as signed ints. When baseShift is 0
        // both sides are equal and the first branch runs.
        if (base << baseShift <= base) {
            rotated = rotated - first + sum * 111;
            sum = Integer.rotateRight(sum, baseShift) - Integer.rotateLeft(sum, shift);
        } else {
            base -= base ^ first;
        }
        int mixed = sum ^ Integer.rotateLeft(rotated, seed & 0x1f) - (first + base) * 845;
        // Subtraction binds before ^, so this is mixed ^ ((rotated ^ mixed) - (rotated >> n)) ^
        // rotateLeft(rotated, 4) ^ base.
        return mixed ^ (rotated ^ mixed) - (rotated >> (rotated & 0x1f)) ^ Integer.rotateLeft(rotated, 4) ^ base;
    }

    /**
     * Returns a new LinkedHashMap with one entry per input entry, in the input's iteration order
     * and with no cap on size. Each new key is prefix + key + the hex of a running mix, and each
     * value is String.valueOf(value). A null input returns an empty map, and a null prefix becomes
     * "".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int prev = 727647252;
        int state = bits ^ 0x2b5f0414;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so it hashes as that text; null values
            // likewise become "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // The mode comes from the byte-reversed acc xored with state and masked to 0..3.
            int mode = (Integer.reverseBytes(acc) ^ state) & 3;
            switch (mode) {
                case 0:
                    acc += this.seed * acc - (prev - state);
                    break;
                case 1:
                    state += Integer.reverseBytes(state) ^ acc;
                    break;
                case 2:
                    prev += this.seed * prev;
                    break;
                case 3:
                    state ^= this.seed ^ acc;
                    break;
                default:
                    state = prev - acc;
            }
            int t = prev - (state + hash - (prev + prev));
            state -= state * state - Integer.rotateRight(t, t & 0x1f);
            acc ^= (t ^ t) - this.seed * state;
            prev = t + (hash + state) * 387;
            // toHexString prints the full int in 1 to 8 lowercase digits, with negatives shown as
            // two's complement; -1 gives "ffffffff". When two entries produce the same new key,
            // the later value replaces the earlier one and the key stays in its first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(prev, 20) + state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Passes value through IntHasher2's mixIntAlt on a new instance each call, mixes that result
     * with seed, and xors the hashed value into the returned int as well.
     */
    public int mixValue(int value) {
        int hashed = new IntHasher2().mixIntAlt(value);
        int mix = seed ^ hashed;
        int state = Integer.reverse(mix) ^ 0x2b5f04e3;
        int offset = mix - 727647459;
        // Parsed as offset - ((offset >> (offset & 0x1f)) - (bitCount(offset) ^ offset)).
        int t = offset - ((offset >> (offset & 0x1f)) - (Integer.bitCount(offset) ^ offset));
        int rounds = 1;
        // With rounds starting at 1, the first pass has next = 0 and runs the body once. The
        // second pass finds rounds = 0 and returns, so there is exactly one mixing round.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return hashed ^ t ^ (state + ((seed + mix) * 573 ^ Integer.rotateLeft(mix, state & 0x1f)) ^ mix * mix)
                        ^ (mix ^ Integer.rotateLeft(t, 29));
            }
            mix += t * t - mix * t;
            state = (mix | next) ^ mix & 0x396 ^ mix * mix;
            rounds = next;
        }
    }

    /**
     * Maps the first up to 32 ints to an output array of the same length, and a null input gives
     * an empty array. acc, state and prev carry across elements, so out[i] depends on input[0]
     * through input[i].
     */
    public int[] mixArray(int[] input) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int prev = 727647291;
        int state = reversed ^ 0x2b5f043b;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            // acc first takes in the element itself, wrapping on overflow, before any mixing.
            acc += value;
            int t = prev + ((state + value) * 111 ^ this.seed + acc);
            int mixed = t + ((Integer.lowestOneBit(value) ^ t) + ((this.seed | acc) ^ acc & 0x39d));
            // mixed is rotated right by acc's low five bits and masked to 0..3, so one of the four
            // cases runs.
            int mode = Integer.rotateRight(mixed, acc & 0x1f) & 3;
            switch (mode) {
                case 0:
                    acc -= (Integer.bitCount(value) ^ mixed) + (Integer.reverseBytes(acc) ^ mixed);
                    break;
                case 1:
                    acc = (Integer.reverseBytes(value) ^ state) - (acc + state) * 819;
                    break;
                case 2:
                    state += (Integer.highestOneBit(acc) ^ mixed) + (mixed >> (this.seed & 0x1f));
                    break;
                case 3:
                    acc ^= (state >>> (value & 0x1f)) - (acc + state) * 875;
                    break;
                default:
                    acc = state - acc;
            }
            // Two passes, with round 0 and then 1; the first branch runs only when state minus
            // round equals acc exactly.
            for (int round = 0; round < 2; round++) {
                if (state - round == acc) {
                    state = (mixed | value) ^ mixed & 0xc7 ^ mixed + mixed;
                } else {
                    acc -= (acc | mixed) ^ acc & 0x3ac ^ (acc + mixed) * 941;
                }
            }
            int folded = mixed & 0x359 ^ (this.seed | mixed);
            prev = folded + (folded + acc ^ ((state | acc) ^ state & 0x29f));
            out[idx] = Integer.rotateLeft(prev, 12) ^ acc ^ state;
        }
        return out;
    }

    /**
     * Chains the first up to 32 ints into an output of the same length. The starting state comes
     * from the number of set bits in seed, so seeds with the same bit count start from the same
     * state while acc still differs.
     */
    public int[] scrambleArray(int[] input) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int prev = 727647371;
        int state = bits ^ 0x2b5f048b;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            // Parsed as (prev + state) & 3, which gives 0..3.
            int mode = prev + state & 3;
            switch (mode) {
                case 0:
                    state ^= value ^ acc;
                    break;
                case 1:
                    acc = state * value;
                    break;
                case 2:
                    prev += Integer.rotateLeft(state, prev & 0x1f);
                    break;
                case 3:
                    state -= Integer.rotateLeft(prev, prev & 0x1f);
                    break;
                default:
                    acc -= prev + acc - (acc ^ prev);
            }
            acc -= (prev << (acc & 0x1f)) + (state >>> (state & 0x1f));
            // The product equals acc when, for example, acc is 0 or state is 1. In that case state
            // += acc - state simply sets state to acc.
            if (acc * state != acc) {
                prev = (prev ^ Integer.reverse(this.seed)) - (state + acc);
            } else {
                state += acc - state;
            }
            int t = prev + (state ^ prev);
            int shift = t & 0x1f;
            state += Integer.rotateRight(t, shift) ^ acc * t;
            // prev becomes t minus its logical right shift by t's own low five bits.
            prev = t - (t >>> shift);
            out[idx] = Integer.rotateLeft(prev, 16) - state ^ acc;
        }
        return out;
    }

    /**
     * Transforms the first up to 32 bytes under key xor seed. An input byte enters only as a shift
     * distance in the first branch of the inner loop, so only its low five bits count there, and
     * the other branch does not use it.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int state = 0x2b5f029b ^ Integer.bitCount(mix);
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = input[idx];
            int t = (state + state) * 529;
            int rounds = 1;
            // A single pass with next = 0, so the test asks whether state rotated by mix's low
            // five bits is non-negative.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(state, mix & 0x1f) >= next) {
                    t -= (t >>> (value & 0x1f)) + seed * mix;
                } else {
                    t = (seed + state) * 167;
                }
                rounds = next;
            }
            int round = 2;
            // Runs twice, with round = 2 and then round = 1.
            do {
                // & binds first, so this compares (seed | mix) ^ (mix & 0x14c) with mix.
                if (((seed | mix) ^ mix & 0x14c) != mix) {
                    state -= state << (state & 0x1f);
                } else {
                    mix -= state * round - mix * mix;
                }
            } while (--round > 0);
            state += t * state;
            mix ^= state ^ t;
            // The cast keeps only the low eight bits of (rotateLeft(t, 29) + state) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(t, 29) + state ^ mix);
        }
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 cells into one long. Null rows are skipped and leave the
     * running values untouched, so a null or empty input returns a value fixed by seed alone.
     */
    public long digest2d(int[][] rows) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int prev = 727646875;
        int state = reversed ^ 0x2b5f029b;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    // Reads the same element as cells[col].
                    int value = rows[row][col];
                    int t = acc + (acc - state - (state + acc));
                    state -= state * prev;
                    int mixed = t ^ (state - value ^ state + t);
                    // (state * prev) & 3 selects cases 0 to 2, and the default branch covers 3.
                    int mode = state * prev & 3;
                    switch (mode) {
                        case 0:
                            mixed ^= (this.seed + prev) * 387 - (mixed >>> (state & 0x1f));
                            break;
                        case 1:
                            mixed -= mixed >>> (state & 0x1f);
                            break;
                        case 2:
                            prev ^= mixed ^ state;
                            break;
                        default:
                            mixed += ((prev | prev) ^ prev & 0x1d8) + (prev ^ mixed);
                    }
                    // The shift binds before ^, so acc becomes mixed ^ (prev >>> (seed & 0x1f)).
                    acc = mixed ^ prev >>> (this.seed & 0x1f);
                }
            }
        }
        // High word: (rotateLeft(prev, 7) + state) ^ acc. Low word: prev, zero-extended by the
        // mask so its sign bit does not reach the high half.
        return (long) (Integer.rotateLeft(prev, 7) + state ^ acc) << 32 ^ prev & 0xffffffffL;
    }

    /**
     * Returns the last index whose derived value equals target, or -1. Each element affects the
     * running values only by choosing a branch through value + t < mix, and target also seeds mix.
     */
    public int indexOfHashed(int[] data, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int prev = 727647180;
        int state = reversed ^ 0x2b5f03cc;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            // x ^ lowestOneBit(x) clears the lowest set bit of x. For example prev = 12 (binary
            // 1100) gives t = 8, and prev = 0 gives 0.
            int t = prev ^ Integer.lowestOneBit(prev);
            // A signed comparison; value + t wraps on overflow, so a large positive sum can become
            // negative and take this branch.
            if (value + t < mix) {
                mix ^= (Integer.reverseBytes(t) ^ mix) + (state << (seed & 0x1f));
                prev = t - (state - state);
            } else {
                prev = t + (Integer.highestOneBit(t) ^ state);
            }
            int mixed = mix + (prev + prev);
            for (int round = 0; round < 3; round++) {
                mixed ^= Integer.reverseBytes(prev) ^ state;
            }
            mix = mixed + seed * state;
            if ((Integer.rotateLeft(prev, 29) ^ mix ^ state) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Returns the last index whose test matches target, or -1. Each test uses only that element,
     * seed and target, because state is rebuilt from the current value at the start of each
     * iteration.
     */
    public int indexOfMix(int[] data, int target) {
        int state = Integer.reverseBytes(seed ^ target) ^ 0x2b5f0158;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            // The OR forces every bit of the constant on, so only value's bits outside it can
            // change masked.
            int masked = 0x2b5f0158 | value;
            // state occurs twice in the xor and cancels, so state becomes masked ^ 0x110.
            state ^= masked ^ 0x110 ^ state;
            int shift = value & 0x1f;
            int t = (masked ^ 0x2b5f0048 ^ state * state)
                    + (Integer.rotateLeft(727646552, shift) + ((state | state) ^ state & 0x38));
            // Cases 0 and 1 are listed, and the default branch handles modes 2 and 3.
            int mode = state + t & 3;
            switch (mode) {
                case 0:
                    t -= state >> (seed & 0x1f);
                    break;
                case 1:
                    t ^= t >>> (state & 0x1f);
                    break;
                default:
                    state -= (727646552 >>> shift) - ((seed | 0x2b5f0158) ^ 0x118);
            }
            // Parsed as ((state - value) ^ t ^ rotateLeft(727646552, 1) ^ state) compared with
            // target.
            if ((state - value ^ t ^ Integer.rotateLeft(727646552, 1) ^ state) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Hashes the first up to 64 characters from the last one back to the first. A null text is
     * handled as "", and then the result depends only on key and seed.
     */
    public int hashString(String text, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 727646709;
        int state = reversed ^ 0x2b5f01f5;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // For "abc" the characters are visited in the order c, b, a.
            char ch = text.charAt(len - 1 - idx);
            int t = mix + (mix >> (acc & 0x1f));
            acc ^= acc * ch;
            // Cases 0 and 1 are listed, and the default branch covers modes 2 and 3.
            int mode = (state + ch) * 701 & 3;
            switch (mode) {
                case 0:
                    acc = (t + state) * 201 + (Integer.reverse(t) ^ state);
                    break;
                // The braces limit high to this case.
                case 1: {
                    int high = Integer.highestOneBit(t) ^ t;
                    t -= Integer.reverse(ch) ^ acc ^ high;
                    break;
                }
                default:
                    acc ^= Integer.reverseBytes(seed) ^ state ^ (acc ^ t);
            }
            // mix is replaced by t squared, wrapping on overflow, and carries into the next
            // character's t.
            mix = t * t;
        }
        return Integer.rotateLeft(acc, 23) + state ^ mix;
    }

    public int mixSingle(int value) {
        int mix = seed ^ value;
        int state = 0x2b5f03db ^ Integer.reverse(mix);
        int acc = 0;
        // state never changes inside this loop; only acc and, in the second branch, mix do.
        for (int round = 0; round < 4; round++) {
            // Parsed as ((state | mix) ^ (state & 0x3a2)) != 3.
            if (((state | mix) ^ state & 0x3a2) != 3) {
                acc ^= Integer.rotateLeft(acc, mix & 0x1f) ^ (acc + state) * 263;
            } else {
                mix = seed ^ acc ^ (acc + round) * 985;
            }
        }
        int square = mix * mix;
        int diff = square - square;
        int t = mix ^ diff - (square - mix);
        // state - state is 0, so this branch runs only when square is zero or negative. For
        // example mix = 0x10000 squares to 2^32, which wraps to 0.
        if (state - state >= square) {
            diff = (Integer.highestOneBit(t) ^ square) + square;
            t -= diff - seed ^ ((state | value) ^ state & 0x8f);
        }
        // Addition binds before ^, so the last term is rotateLeft(...) + state, and it is xored
        // with state * t, state >> (t & 0x1f) and t.
        return state * t ^ state >> (t & 0x1f) ^ t
                ^ Integer.rotateLeft(diff - (((state | value) ^ state & 0x328) + (Integer.reverseBytes(value) ^ state)), 11) + state;
    }

    /**
     * Chains the first up to 32 ints into an output of the same length, carrying acc, state and
     * prev, so each output depends on all earlier inputs.
     */
    public int[] transformArray(int[] input) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int prev = 727646643;
        int state = reversed ^ 0x2b5f01b3;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            // Parsed as state ^ ((prev | value) ^ (prev & 0x27d)).
            int t = state ^ ((prev | value) ^ prev & 0x27d);
            for (int round = 0; round < 4; round++) {
                // Each of the four passes tests whether the byte-reversed seed xored with acc
                // equals 20; otherwise acc is updated from prev's bit count.
                if ((Integer.reverseBytes(this.seed) ^ acc) == 20) {
                    prev = acc >>> (t & 0x1f);
                } else {
                    acc += (Integer.bitCount(prev) ^ acc) - (acc - this.seed);
                }
            }
            prev = t + acc;
            Integer.reverseBytes(t);
            acc += acc ^ prev ^ prev >> (acc & 0x1f);
            state = t - prev * acc;
            // The product wraps before a signed comparison with 22, so any negative result also
            // takes the first branch.
            if ((state + value) * 743 < 22) {
                int folded = state - ((acc | state) ^ acc & 0x2db);
                state = folded - (value ^ folded);
            } else {
                acc -= state - acc;
            }
            out[idx] = Integer.rotateLeft(prev, 22) ^ acc ^ state;
        }
        return out;
    }

    /**
     * Splits the first up to 64 characters into chunks, taking them in reverse order, so the
     * chunks joined together give that prefix reversed. A chunk is closed after a character is
     * appended whenever the low three bits of the mix are zero, and any remainder becomes the last
     * chunk. For "abcd", a close after the second character gives ["dc", "ba"]; empty or null text
     * gives an empty array.
     */
    public String[] splitChunks(String text) {
        int bits = Integer.bitCount(seed);
        int prev = 727646827;
        int state = bits ^ 0x2b5f026b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // walks the text from its end
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int shift = ch & 0x1f;
            int t = Integer.rotateRight(state, shift) + (Integer.bitCount(seed) ^ state);
            state -= seed * prev - (prev >>> shift);
            // low is t with its lowest set bit cleared.
            int low = Integer.lowestOneBit(t) ^ t;
            if ((Integer.reverse(0) ^ low) <= low) {
                prev = low + (t >> (state & 0x1f));
            } else {
                prev = low - ((state | low) ^ state & 0x1bf);
            }
            // Wrapping multiplication followed by a signed comparison with 14.
            if ((seed + prev) * 739 > 14) {
                t = prev + state - (state >>> (prev & 0x1f)) ^ ((prev | state) ^ prev & 0x3aa ^ Integer.rotateRight(state, t & 0x1f));
            } else {
                state -= (t + state) * 763 - (state ^ prev);
            }
            builder.append(ch);
            // The character is appended before this test, so every chunk added here holds at least
            // one character.
            if (((Integer.rotateLeft(prev, 1) - state ^ t) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Groups the first up to 32 values into buckets 0..15, taking them from index len - 1 down to
     * 0; for a 40-element array only indices 31 down to 0 are read. Each list stores value ^
     * state, not the raw value.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] input) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int prev = 727647191;
        int state = reversed ^ 0x2b5f03d7;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = input[len - 1 - idx];
            int base = this.seed;
            acc = acc - (acc - base + base * state) - ((state | value) ^ state & 0x6f);
            int rounds = 4;
            // Runs four times, with --rounds going from 4 down to 1.
            do {
                state += state ^ state;
                acc -= state + acc;
            } while (--rounds > 0);
            int t = state - (state ^ prev ^ prev >> (prev & 0x1f));
            prev ^= t - t;
            state = t + (Integer.lowestOneBit(t) ^ t);
            // Clearing the sign bit makes the value non-negative before % 16, so the key is 0..15.
            // For example -1 becomes 0x7fffffff, giving 15.
            int bucket = ((Integer.rotateLeft(prev, 13) - state ^ acc) & 0x7fffffff) % 16;
            // Each bucket's list is created the first time it is needed, so the map holds only
            // buckets that were used, in order of first use.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ state));
        }
        return buckets;
    }

    /**
     * Builds a packed long per element and xors it into chain, storing the running xor. Because
     * chain starts at 0, out[0] is the first packed word, and out[i] ^ out[i - 1] gives the packed
     * word of element i.
     */
    public long[] xorChainLongs(int[] input) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int prev = 727646781;
        int state = bits ^ 0x2b5f023d;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long chain = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            int shift = acc & 0x1f;
            int t = prev - ((acc >>> shift) - state * state);
            state += Integer.rotateLeft(t, shift);
            // Three passes with state fixed, each updating t and then acc from the new t.
            for (int round = 0; round < 3; round++) {
                t -= (t + t) * 497;
                acc ^= state * state ^ state - t;
            }
            int rounds = 2;
            // Runs twice.
            do {
                state -= t + state ^ acc + acc;
                t -= (state + t) * 687 - (Integer.reverse(this.seed) ^ acc);
            } while (--rounds > 0);
            prev = t + state;
            // High word: rotateLeft(prev, 21) ^ acc ^ state. Low word: prev, zero-extended by the
            // mask.
            chain ^= (long) (Integer.rotateLeft(prev, 21) ^ acc ^ state) << 32 ^ prev & 0xffffffffL;
            out[idx] = chain;
        }
        return out;
    }

    /**
     * Mixes the two ints with seed, takes the greatest common divisor of two positive longs built
     * from their magnitudes and mixed bytes, and xors that divisor with a mixed int.
     */
    public long mixGcd(int first, int second) {
        int mix = first ^ second ^ this.seed;
        int state = Integer.reverseBytes(mix) ^ 0x2b5f04ba;
        int offset = 727647418 - (state + state);
        int rounds = 4;
        // Four passes, with next going from 3 to 0; the fifth check sees rounds = 0 and leaves the
        // loop.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            state -= (offset >> (this.seed & 0x1f)) + (offset - offset);
            mix -= state ^ offset;
            rounds = next;
        }
        int t = Integer.reverseBytes(state) ^ mix;
        int base = this.seed;
        int mixed = t + ((offset ^ offset) - ((mix | base) ^ mix & 0x2c2));
        int folded = ((mixed | mixed) ^ mixed & 0x1ad) + (mix - base);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 0..255
        // and then 1 makes left at least 1, and the same holds for right.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Trace with left = 12 and right = 8: the remainder 4 is found, then 0, so the next
            // pass sees left = 0 and returns previous = 4.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int operand is sign-extended to long for the xor, so a negative value sets
                // all of the high 32 bits of the result.
                return previous ^ (Integer.rotateLeft(offset, 20) + mixed ^ folded);
            }
            right = previous % left;
        }
    }

    /**
     * Returns one character for each of the first up to 64 input characters; null text gives "".
     */
    public String encodeChars(String text) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int prev = 727647177;
        int state = reversed ^ 0x2b5f03c9;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int rounds = 4;
            // Four passes with next going 3, 2, 1, 0. Each pass compares (state + state) * 723
            // with next to choose which value to update.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state + state) * 723 != next) {
                    acc = Integer.rotateRight(acc, state & 0x1f) - prev * state;
                } else {
                    prev = (state + next) * 839 - (state ^ state);
                }
                rounds = next;
            }
            // Parsed as acc ^= (acc >> (ch & 0x1f)) ^ (state - ch).
            acc ^= acc >> (ch & 0x1f) ^ state - ch;
            int mode = state - state & 3;
            switch (mode) {
                case 0:
                    acc += (Integer.highestOneBit(state) ^ prev) - ((acc | prev) ^ acc & 0x2d1);
                    break;
                case 1:
                    acc ^= acc >>> (prev & 0x1f);
                    break;
                case 2:
                    state ^= Integer.reverseBytes(prev) ^ acc;
                    break;
                default:
                    prev += Integer.rotateLeft(prev, state & 0x1f);
            }
            int diff = prev - state;
            // Under wrapping arithmetic this sets state to -diff - (ch + prev) * 915.
            state = diff - (diff + diff + (ch + prev) * 915);
            // printable ASCII from 32 to 95
            builder.append((char) (((Integer.rotateLeft(prev, 13) ^ acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines the two ints with seed without any branching; first also enters through
     * Integer.reverse(first) in the loop and as a shift and term near the end.
     */
    public int combinePair(int first, int second) {
        int mix = second ^ first ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 727647193;
        int state = reversed ^ 0x2b5f03d9;
        int shift = state & 0x1f;
        int t = mix + Integer.rotateLeft(state, shift);
        // state, t and first stay fixed, so this applies the same update to acc three times.
        for (int round = 0; round < 3; round++) {
            // Parsed as (acc + ((state | t) ^ (state & 0x266) ^ (reverse(first) ^ t))) ^
            // (bitCount(state) ^ t).
            acc = acc + ((state | t) ^ state & 0x266 ^ (Integer.reverse(first) ^ t)) ^ (Integer.bitCount(state) ^ t);
        }
        int rotated = Integer.rotateLeft(acc, shift);
        int sum = acc + state;
        int scaled = state ^ sum * 795;
        int mixed = rotated - sum + (scaled + first) * 599;
        // Parsed as mixed ^ (seed * scaled + (mixed >> (first & 0x1f))) ^ (rotateLeft(acc, 2) -
        // scaled).
        return mixed ^ seed * scaled + (mixed >> (first & 0x1f)) ^ Integer.rotateLeft(acc, 2) - scaled;
    }

    /**
     * Folds at most 16 rows into a long, reading the first up to 16 cells of each row from last to
     * first. Null rows are skipped.
     */
    public long digest2dReversed(int[][] rows) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int prev = 727647402;
        int state = bits ^ 0x2b5f04aa;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                int col = 0;
                while (col < cellCount) {
                    // For a 20-cell row, cellCount is 16, so indices 15 down to 0 are read and
                    // indices 16 to 19 are never read.
                    int value = rows[row][cellCount - 1 - col];
                    int rotated;
                    // Parsed as ((prev | value) ^ (prev & 0x20e)) != prev.
                    if (((prev | value) ^ prev & 0x20e) != prev) {
                        rotated = Integer.rotateLeft(state, this.seed & 0x1f);
                    } else {
                        rotated = prev - (acc ^ state);
                    }
                    int t = rotated + rotated ^ (state + rotated) * 479;
                    int rounds = 4;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // A signed test on the wrapped sum; t = 0, for example, always takes the
                        // first branch.
                        if (state + t >= state) {
                            state += state * rotated;
                        } else {
                            t -= (rotated >> (state & 0x1f)) + (this.seed + rotated) * 483;
                        }
                        rounds = next;
                    }
                    int base = this.seed;
                    int mixed = t + (t ^ rotated ^ t >>> (base & 0x1f))
                            + ((rotated >> (rotated & 0x1f)) - (state - state));
                    col++;
                    prev = rotated ^ base * mixed + ((state | state) ^ state & 0x372);
                    acc = mixed * state + (mixed - value);
                }
            }
        }
        // High word: (rotateLeft(prev, 31) + state) ^ acc. Low word: prev, zero-extended.
        return (long) (Integer.rotateLeft(prev, 31) + state ^ acc) << 32 ^ prev & 0xffffffffL;
    }

    /**
     * Mixes the first up to 32 values in order, carrying acc, state and prev, then sorts the
     * results. After sorting, out[i] no longer lines up with input[i].
     */
    public int[] mixAndSort(int[] input, boolean descending) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int prev = 727647283;
        int state = bits ^ 0x2b5f0433;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            int rounds = 3;
            // Three passes updating acc and then state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= this.seed ^ state;
                state += Integer.rotateLeft(acc, prev & 0x1f) - (prev + state) * 527;
                rounds = next;
            }
            int base = this.seed;
            int t;
            // A signed comparison on the wrapped product prev * seed.
            if (prev * base < 22) {
                acc ^= prev - state;
                t = state ^ (base ^ prev) - (acc >> (state & 0x1f));
            } else {
                t = Integer.reverse(acc) ^ prev;
            }
            int mixed = t + (prev + t) * 981;
            prev = (this.seed + mixed) * 663;
            state = mixed + (Integer.reverse(prev) ^ acc);
            int folded = acc + ((state + prev) * 489 ^ state - state);
            acc = folded - (prev >> (folded & 0x1f));
            out[idx] = Integer.rotateLeft(prev, 23) + state ^ acc;
        }
        // insertion sort, descending when requested
        for (int pos = 1; pos < len; pos++) {
            int current = out[pos];
            int prevPos;
            // Comparisons are strict, so equal values are never moved past each other. For example
            // [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
            for (prevPos = pos - 1; prevPos >= 0 && (descending ? out[prevPos] < current : out[prevPos] > current); prevPos--) {
                out[prevPos + 1] = out[prevPos];
            }
            // The loop stops at the first element that stays put, or at -1, so current belongs one
            // slot to its right.
            prevPos++;
            out[prevPos] = current;
        }
        return out;
    }

    /**
     * Mixes first, second and seed without any loop, choosing one of four final updates from the
     * rotated mixed value.
     */
    public int blendPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0x2b5f0348;
        int shift = first & 0x1f;
        // Java binds & before ^ and ^ before |, so the inner part is ((0x2b5f0348 ^
        // rotateLeft(state, shift)) | mix), xored with (mix & 0x13b) and with rotateLeft(state,
        // state & 0x1f).
        int t = mix - ((0x2b5f0348 ^ Integer.rotateLeft(state, shift) | mix) ^ mix & 0x13b ^ Integer.rotateLeft(state, state & 0x1f));
        // Parsed as (first | state) ^ (state & 0x1fb) ^ (state >>> shift).
        int acc = (first | state) ^ state & 0x1fb ^ state >>> shift;
        int mixed = state - (acc + state) * 541;
        int mode = Integer.rotateLeft(mixed, mixed & 0x1f) & 3;
        switch (mode) {
            case 0:
                mixed = (mixed ^ acc) + (t >> (t & 0x1f));
                break;
            case 1:
                mixed ^= acc - acc ^ Integer.rotateRight(t, acc & 0x1f);
                break;
            case 2:
                acc += ((acc | mixed) ^ acc & 0xac) + (Integer.bitCount(acc) ^ t);
                break;
            default:
                acc -= mixed * t;
        }
        return Integer.rotateLeft(acc, 25) ^ t ^ mixed;
    }

    /**
     * Builds a 9-bin histogram over the first up to 64 characters, read from the last one back.
     * Each character adds 1 to 4 to one bin, so the bins sum to between len and 4 × len; null or
     * empty text gives all zeros.
     */
    public int[] countCharBuckets(String text) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int prev = 727647043;
        int state = bits ^ 0x2b5f0343;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int t = state ^ (acc - acc ^ acc + prev);
            int diff = acc - (Integer.reverse(prev) ^ acc);
            int mixed;
            if ((prev ^ prev) > ch) {
                prev += (ch ^ diff) + (Integer.reverse(t) ^ t);
                mixed = diff - (t >>> (diff & 0x1f));
            } else {
                mixed = diff + ((t >>> (prev & 0x1f)) + diff * t);
            }
            int base = this.seed;
            acc = mixed + prev ^ (mixed + base) * 285;
            int folded = t ^ ((prev | t) ^ prev & 0x17f);
            state = folded + base * folded;
            // After the sign bit is cleared, % 9 gives a bin from 0 to 8; for example 0x7fffffff
            // gives 1. The added weight (state & 3) + 1 is between 1 and 4.
            buckets[((Integer.rotateLeft(prev, 20) ^ acc ^ state) & 0x7fffffff) % 9] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Chunks the first up to 64 characters in forward order, so joining the chunks gives back that
     * prefix exactly. A chunk closes when the low three bits of the mix are zero, and any
     * remainder becomes the last chunk.
     */
    public String[] splitChunksForward(String text) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int prev = 727647094;
        int state = reversed ^ 0x2b5f0376;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int low = Integer.lowestOneBit(this.seed) ^ state;
            int rounds = 3;
            // low is state xored with seed's lowest set bit, and its low two bits choose the case.
            int mode = low & 3;
            switch (mode) {
                case 0:
                    prev = prev + this.seed ^ ((acc | acc) ^ acc & 0x170);
                    break;
                case 1:
                    acc -= state * prev ^ ((acc | acc) ^ acc & 0x362);
                    break;
                case 2:
                    state += this.seed * acc;
                    break;
                default:
                    acc -= (acc ^ ch) - (this.seed + acc) * 41;
            }
            int t = state + (state ^ acc);
            prev ^= acc * acc ^ Integer.rotateRight(acc, this.seed & 0x1f);
            // Three passes. In the first branch the character itself is xored into t, so ch
            // affects t only when prev - t <= acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int delta;
                if (prev - t <= acc) {
                    t ^= ch;
                    delta = Integer.reverseBytes(this.seed) ^ prev;
                } else {
                    delta = (t << (this.seed & 0x1f)) - (t ^ acc);
                }
                t ^= delta;
                rounds = next;
            }
            state = t + (Integer.rotateLeft(acc, acc & 0x1f) + (prev + t));
            builder.append(ch);
            // The character is already appended, so each closed chunk is non-empty.
            if (((Integer.rotateLeft(prev, 18) + state ^ acc) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Works like prefixKeys but with its own mix, where case 2 and the final prev update take in
     * the key's hash. A null input gives an empty map, and a null prefix becomes "".
     */
    public Map<String, String> prefixKeysWithHash(Map<String, String> input, String prefix) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int prev = 727646690;
        int state = bits ^ 0x2b5f01e2;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Parsed as (state + prev) & 3, which gives 0..3.
            int mode = state + prev & 3;
            switch (mode) {
                case 0:
                    state -= state * acc ^ Integer.rotateRight(acc, state & 0x1f);
                    break;
                case 1:
                    state ^= prev * state;
                    break;
                case 2:
                    state += prev - hash;
                    break;
                case 3:
                    prev = state + state;
                    break;
                default:
                    prev += this.seed + prev - Integer.rotateLeft(state, state & 0x1f);
            }
            int t = acc ^ ((prev | state) ^ prev & 0x21) - (state - prev);
            state = (state ^ (Integer.lowestOneBit(this.seed) ^ t)) + (Integer.reverseBytes(this.seed) ^ t ^ prev - t);
            int diff = t - (t + prev);
            acc = diff + (Integer.bitCount(prev) ^ diff);
            prev = (prev ^ ((prev | hash) ^ prev & 0x3a2) + (hash ^ state)) + (this.seed ^ state);
            // The hex suffix has 1 to 8 lowercase digits. An entry whose new key repeats an
            // earlier one replaces that value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(prev, 8) + state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Chains the first up to 32 ints into an output of the same length; acc, state and prev carry
     * across elements.
     */
    public int[] churnArray(int[] input) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int prev = 727647099;
        int state = reversed ^ 0x2b5f037b;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            // The element is xored straight into acc along with the rotated state.
            acc = acc ^ value ^ Integer.rotateLeft(state, this.seed & 0x1f);
            state = prev - this.seed - state * value;
            int rounds = 3;
            do {
                // Three passes. The first branch runs only when prev ^ state equals acc; otherwise
                // state is xored with prev ^ acc.
                if ((prev ^ state) == acc) {
                    acc = (state >> (value & 0x1f)) + (acc - prev);
                } else {
                    state ^= prev ^ acc;
                }
            } while (--rounds > 0);
            int rotated = Integer.rotateRight(acc, prev & 0x1f);
            prev = this.seed + state + rotated;
            out[idx] = Integer.rotateLeft(prev, 25) ^ acc ^ state;
        }
        return out;
    }

    /**
     * Mixes one int with seed without any loop apart from a fixed two-round fold.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverseBytes(mix);
        int acc = 727646917;
        int state = reversed ^ 0x2b5f02c5;
        // 727646917 leaves a remainder of 1 when divided by 4, so the product's low two bits equal
        // state's. Since 0xc5 ends in binary 01, mode is bits 24 and 25 of mix with the lower one
        // flipped.
        int mode = 727646917 * state & 3;
        switch (mode) {
            case 0:
                mix += ((seed | mix) ^ mix & 0x1f6) - (state + 727646917);
                break;
            case 1:
                acc = 727646917 - (value ^ mix);
                break;
            case 2:
                acc = Integer.rotateLeft(state, value & 0x1f) - (seed + state) * 89;
                break;
            case 3:
                acc = 727646917 + (Integer.bitCount(seed) ^ state);
                break;
            default:
                acc = mix ^ Integer.reverseBytes(seed);
        }
        // state is xored in twice and cancels, so result starts as Integer.reverse(mix).
        int result = Integer.reverse(mix) ^ state ^ state;
        int spread = mix + ((mix + result) * 663 - (mix << (mix & 0x1f)));
        int shifted = spread - Integer.rotateRight(acc, spread & 0x1f);
        int folded = acc - (seed * acc + (acc ^ shifted));
        // Two rounds, each feeding the new result back through the multiply.
        for (int round = 0; round < 2; round++) {
            result ^= (result + folded) * 165 - ((seed | result) ^ result & 0x124);
        }
        return result ^ (shifted ^ Integer.rotateLeft(folded, 24));
    }

    public int foldPair(int first, int second) {
        int state = Integer.reverseBytes(second ^ first ^ seed) ^ 0x2b5f046b;
        // The product state * first wraps before it is rotated by seed's low five bits.
        int rotated = Integer.rotateLeft(state * first, seed & 0x1f);
        int acc = 0x2b5f046b ^ (Integer.bitCount(rotated) ^ rotated);
        // Parsed as (state - acc) & 3, which gives 0..3.
        int mode = state - acc & 3;
        switch (mode) {
            case 0:
                rotated += (Integer.reverse(first) ^ acc) + (seed + acc) * 225;
                break;
            case 1:
                acc += acc >>> (state & 0x1f) ^ ((state | state) ^ state & 0x331);
                break;
            case 2:
                acc = (acc + rotated) * 771 ^ (state ^ rotated);
                break;
            default:
                acc -= rotated - first;
        }
        int scaled = seed * rotated;
        // Parsed as (rotateLeft(acc, 3) + scaled) ^ (rotated + (first + acc)).
        return Integer.rotateLeft(acc, 3) + scaled ^ rotated + (first + acc);
    }

    /**
     * Transforms the first up to 32 bytes under key xor seed. Each byte updates acc and mix, so
     * later outputs depend on earlier inputs.
     */
    public byte[] encryptBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 727646967;
        int state = reversed ^ 0x2b5f02f7;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // The byte is sign-extended when used in int arithmetic, so 0x80 takes part as -128.
            byte value = input[idx];
            int t = state + (mix + mix);
            // Parsed as (t & 0x2ce) ^ (t | mix).
            state = t & 0x2ce ^ (t | mix);
            acc ^= (state ^ acc) - (acc - value);
            int diff = state - value;
            mix ^= diff - ((mix | value) ^ mix & 0x350);
            int sum = acc + state;
            int mode = sum & 3;
            switch (mode) {
                case 0:
                    acc += Integer.rotateLeft(mix, value & 0x1f) + (Integer.reverse(state) ^ acc);
                    break;
                case 1:
                    state ^= (value | acc) ^ acc & 0xe0;
                    break;
                case 2:
                    mix -= (seed | acc) ^ acc & 0x320;
                    break;
                case 3:
                    state ^= sum;
                    break;
                default:
                    acc ^= (mix ^ state) + diff;
            }
            // The cast keeps the low eight bits of (rotateLeft(acc, 7) + state) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(acc, 7) + state ^ mix);
        }
        return out;
    }

    /**
     * Counts tagged keys like countHashes, with its own mix. Each key is the trimmed part plus a
     * hex tag from 0 to 1f; null parts hash as 0 and give empty text.
     */
    public Map<String, Integer> tallyKeys(String[] parts) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int prev = 727646727;
        int state = reversed ^ 0x2b5f0207;
        int len = parts == null ? 0 : Math.min(parts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String part = parts[idx];
            int hash = part == null ? 0 : part.hashCode();
            int shift = hash & 0x1f;
            Integer.rotateLeft(acc, shift);
            // state and acc stay fixed here, so prev loses the same term four times, with
            // wrapping.
            for (int round = 0; round < 4; round++) {
                prev -= Integer.lowestOneBit(state) ^ acc;
            }
            int t = state + (prev ^ hash);
            int mixed;
            // A signed comparison of acc rotated right by seed's low five bits; only values above
            // 4 take the first branch.
            if (Integer.rotateRight(acc, this.seed & 0x1f) > 4) {
                acc += acc + t ^ prev * hash;
                mixed = t + ((hash + t) * 529 ^ acc + prev);
            } else {
                mixed = t - ((prev | acc) ^ prev & 0x178);
            }
            state = (mixed ^ Integer.rotateLeft(mixed, acc & 0x1f) - Integer.rotateLeft(mixed, shift)) - (this.seed + prev);
            String trimmed = part == null ? "" : part.trim();
            int count = 1;
            // The tag is masked to 0..31 and printed as "0" to "1f".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(prev, 1) ^ acc ^ state) & 0x1f);
            Integer existing = counts.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Chunks the first up to 64 characters taken from the end and returns the chunks as a list, so
     * joining them gives that prefix reversed. A chunk closes whenever bit 2 (value 4) of the mix
     * is clear.
     */
    public List<String> splitChunksToList(String text) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int prev = 727646958;
        int state = reversed ^ 0x2b5f02ee;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int t = state + (Integer.lowestOneBit(state) ^ state);
            int shifted = acc ^ prev >> (this.seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Wrapping product compared with shifted as signed ints.
                if (t * prev > shifted) {
                    int sum = t + prev;
                    prev -= sum + sum;
                } else {
                    t ^= (shifted | shifted) ^ shifted & 0x1fc;
                }
            }
            state = t - Integer.rotateRight(t, t & 0x1f);
            acc = shifted + (this.seed + prev ^ prev * shifted);
            builder.append(ch);
            if (((Integer.rotateLeft(prev, 3) - state ^ acc) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Mixes the pair with seed, and first also appears in the branch update of t.
     */
    public int mergePair(int first, int second) {
        int mix = second ^ first ^ this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 727647267;
        int state = reversed ^ 0x2b5f0423;
        int rounds = 2;
        // Runs twice, with acc squared (wrapping) and then state updated from it.
        do {
            acc = acc * acc ^ ((this.seed | state) ^ state & 0x38c);
            state += (Integer.reverse(state) ^ state) + (acc + acc);
        } while (--rounds > 0);
        int t = state ^ Integer.reverse(this.seed) ^ acc;
        int base = this.seed;
        // t * t + t * seed, which wraps on overflow.
        int square = t * t + t * base;
        if (square - square != 19) {
            t = t + (mix + square) - (first ^ square);
        } else {
            mix -= mix - base ^ t - t;
        }
        int folded = square + ((square | mix) ^ square & 0xb9);
        // Parsed as (rotateLeft(((square + square) * 719) ^ t, 2) + folded) ^ mix.
        return Integer.rotateLeft((square + square) * 719 ^ t, 2) + folded ^ mix;
    }

    /**
     * Counts tagged keys over the first up to 32 parts. The hex tag comes only from seed and the
     * running values, which do not use the part's text, so the tag sequence depends on position
     * alone. Equal texts at different positions can therefore get different keys. Null parts give
     * empty text.
     */
    public Map<String, Integer> countKeys(String[] parts) {
        int acc = this.seed;
        int state = 0x2b5f03ee ^ Integer.bitCount(acc);
        int len = parts == null ? 0 : Math.min(parts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String part = parts[idx];
            if (part != null) {
                part.hashCode();
            }
            int t = this.seed + acc - ((acc | acc) ^ acc & 0x37);
            int count = 1;
            int rounds = 1;
            // A single pass with next = 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(state) ^ t) != state) {
                    state += acc - this.seed;
                } else {
                    state ^= state >> (t & 0x1f);
                }
                rounds = next;
            }
            // terms is fixed before the loop, while state and acc move on between the two rounds.
            int[] terms = new int[2];
            int base = this.seed;
            int diff = acc - base;
            acc = state >> (base & 0x1f) ^ ((diff | diff) ^ diff & 0x1e1);
            terms[0] = base + state;
            terms[1] = Integer.bitCount(diff) ^ acc;
            for (int round = 0; round < 2; round++) {
                state -= terms[round] * acc;
            }
            // The tag from diff, state and acc is masked to 0..31 and printed as one or two hex
            // digits.
            String key = (part == null ? "" : part.trim())
                    + Integer.toHexString((Integer.rotateLeft(diff, 11) + state ^ acc) & 0x1f);
            Integer existing = counts.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Mixes one int with seed in a few fixed steps, with no branches or loops.
     */
    public int hashInt(int value) {
        int mix = seed ^ value;
        int state = Integer.reverse(mix) ^ 0x2b5f0427;
        int offset = mix - 727647271;
        int t = mix + (Integer.reverse(mix) ^ offset);
        int mixed = t + ((Integer.lowestOneBit(state) ^ offset) + seed * t);
        // Parsed as (rotateLeft(offset + (value + offset) * 247, 16) - state) ^ (mixed - (state +
        // mixed - mixed * 327)).
        return Integer.rotateLeft(offset + (value + offset) * 247, 16) - state ^ mixed - (state + mixed - mixed * 327);
    }

    public int scrambleInt(int value) {
        int mix = this.seed ^ value;
        int reversed = Integer.reverse(mix);
        int acc = 727647316;
        int state = (reversed ^ 0x2b5f0454) - (mix + 727647316);
        // Two rounds; the second round's t uses the acc from the first.
        for (int round = 0; round < 2; round++) {
            int t = (acc + value) * 499 ^ (Integer.reverseBytes(acc) ^ acc);
            int base = this.seed;
            acc = t * base ^ state - base;
        }
        int mixed = mix ^ (acc >> (this.seed & 0x1f)) + (mix ^ state);
        Integer.rotateRight(state, mixed & 0x1f);
        // acc and seed stay fixed, so mixed loses the same term four times, with wrapping.
        for (int round = 0; round < 4; round++) {
            mixed -= Integer.reverse(this.seed) ^ acc;
        }
        int folded = state ^ ((state | acc) ^ state & 0x1db);
        // The rotated part is ((value | folded) ^ (folded & 0xbf)) - ((acc | folded) ^ (acc &
        // 0x2e9)), xored with acc. The result is (rotation - folded) ^ mixed.
        return Integer.rotateLeft(((value | folded) ^ folded & 0xbf) - ((acc | folded) ^ acc & 0x2e9) ^ acc, 22) - folded ^ mixed;
    }

    /**
     * Hashes the first up to 64 characters in forward order under key xor seed. Null text is
     * handled as "", and then the result depends only on key and seed.
     */
    public int hashStringForward(String text, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 727646701;
        int state = reversed ^ 0x2b5f01ed;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // Two rounds; the first branch runs while state + mix is below 25 as a signed value.
            for (int round = 0; round < 2; round++) {
                if (state + mix < 25) {
                    state += acc - seed;
                } else {
                    acc = (Integer.reverse(acc) ^ mix) + (acc - round);
                }
            }
            // The four terms are taken from acc, mix and t before the loop; the loop then updates
            // acc with them one at a time.
            int[] terms = new int[4];
            int t = state + (ch + acc);
            terms[0] = (acc + acc) * 901;
            terms[1] = mix * t;
            terms[2] = Integer.rotateRight(mix, mix & 0x1f);
            terms[3] = acc - t;
            for (int round = 0; round < 4; round++) {
                acc -= terms[round] * acc + ((t | t) ^ t & 0x3b7);
            }
            state = t + (acc >>> (t & 0x1f));
            acc ^= state - state;
            // mix becomes twice itself plus acc, wrapping, and carries into the next character.
            mix += mix + acc;
        }
        return Integer.rotateLeft(acc, 9) ^ mix ^ state;
    }

    /**
     * Produces one output byte for each of the first up to 32 input positions, under key xor seed.
     */
    public byte[] maskBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 727646671;
        int state = reversed ^ 0x2b5f01cf;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = input[idx];
            int t = acc + (acc - mix + Integer.rotateLeft(acc, mix & 0x1f));
            int shift = t & 0x1f;
            // mix is xored with its own logical right shift by t's low five bits.
            mix ^= mix >>> shift ^ t - t;
            int doubled = state + state;
            acc = t + ((mix << shift) - doubled * 107);
            // Compares state rotated right by seed's low five bits with acc, as signed ints.
            if (Integer.rotateRight(state, seed & 0x1f) < acc) {
                state -= doubled * 479;
                mix = acc << (state & 0x1f) ^ (state + state) * 109;
            } else {
                acc ^= acc << (seed & 0x1f);
            }
            // Keeps the low eight bits of (rotateLeft(acc, 27) + state) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(acc, 27) + state ^ mix);
        }
        return out;
    }

    /**
     * Counts tagged keys; here the part's hash feeds both state and acc before the tag is taken.
     * Null parts hash as 0 and give empty text.
     */
    public Map<String, Integer> tallyTaggedKeys(String[] parts) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int prev = 727647013;
        int state = bits ^ 0x2b5f0325;
        int len = parts == null ? 0 : Math.min(parts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String part = parts[idx];
            int hash = part == null ? 0 : part.hashCode();
            state = (prev ^ acc) - (state - ((Integer.highestOneBit(acc) ^ prev) + (acc - hash)) - this.seed);
            prev = state ^ Integer.highestOneBit(prev);
            acc ^= prev + acc ^ (hash + acc) * 843;
            int rounds = 4;
            // Four passes with next going 3 to 0, each testing prev - acc < next.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (prev - acc < next) {
                    acc -= Integer.rotateLeft(state, acc & 0x1f) - (prev << (this.seed & 0x1f));
                } else {
                    state -= (state | prev) ^ state & 0x1c ^ state + next;
                }
                rounds = next;
            }
            // The tag is masked to 0..31 and printed as one or two hex digits.
            String key = (part == null ? "" : part.trim())
                    + Integer.toHexString((Integer.rotateLeft(prev, 20) - state ^ acc) & 0x1f);
            Integer existing = counts.get(key);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Builds a packed long per element and adds it to chain, wrapping modulo 2^64. out[i] - out[i
     * - 1] gives the packed word of element i, and out[0] is the first word.
     */
    public long[] sumChainLongs(int[] input) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int prev = 727646760;
        int state = reversed ^ 0x2b5f0228;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long chain = 0L;
        for (int idx = 0; idx < len; idx++) {
            // The element multiplies t, so a zero element makes t zero.
            int t = (prev ^ acc + prev) * input[idx];
            // Four passes; the first branch subtracts state ^ t from acc whenever that value
            // differs from acc.
            for (int round = 0; round < 4; round++) {
                int mixed = state ^ t;
                if (mixed != acc) {
                    acc -= mixed;
                } else {
                    t -= Integer.rotateLeft(t, t & 0x1f) - ((state | state) ^ state & 0x1d7);
                }
            }
            int shifted = acc << (t & 0x1f);
            prev = shifted * acc;
            state = shifted + (Integer.lowestOneBit(shifted) ^ shifted ^ (Integer.bitCount(prev) ^ prev));
            // High word: (rotateLeft(prev, 30) + state) ^ acc. Low word: prev, zero-extended.
            chain += (long) (Integer.rotateLeft(prev, 30) + state ^ acc) << 32 ^ prev & 0xffffffffL;
            out[idx] = chain;
        }
        return out;
    }

    /**
     * Mixes one int with seed in a few fixed steps, with no loop.
     */
    public int quickMix(int value) {
        int mix = seed ^ value;
        int state = (Integer.reverseBytes(mix) ^ 0x2b5f038a) - 59210140;
        // Parsed as 727647114 + (((0x2b5f038a | value) ^ 0x380) - (seed + 727647114)).
        int acc = 727647114 + (((0x2b5f038a | value) ^ 0x380) - (seed + 727647114));
        int t = mix - mix * acc;
        // Parsed as (rotateLeft(acc + ((value | t) ^ (t & 0x25a)), 21) + state) ^ t.
        return Integer.rotateLeft(acc + ((value | t) ^ t & 0x25a), 21) + state ^ t;
    }

    /**
     * Builds a 13-bin histogram over the first up to 64 characters, read from the last one back.
     * Each character adds 1 to 4 to one bin, and null or empty text gives all zeros.
     */
    public int[] countCharBucketsWide(String text) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int prev = 727647213;
        int state = bits ^ 0x2b5f03ed;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int idx = 0; idx < len; idx++) {
            // A fresh terms array per character; its entries come from acc and prev before the
            // loop changes prev.
            int[] terms = new int[4];
            char ch = text.charAt(len - 1 - idx);
            acc += (prev | acc) ^ prev & 0x278;
            state -= (prev | state) ^ prev & 0x1d3;
            terms[0] = Integer.rotateLeft(acc, this.seed & 0x1f);
            terms[1] = Integer.rotateLeft(prev, prev & 0x1f);
            int shift = ch & 0x1f;
            terms[2] = Integer.rotateLeft(prev, shift);
            terms[3] = prev >>> shift;
            for (int round = 0; round < 4; round++) {
                prev ^= (terms[round] + prev) * 261;
            }
            prev ^= (Integer.lowestOneBit(state) ^ state) - (state >>> shift);
            // After the sign bit is cleared, % 13 gives a bin from 0 to 12; for example 0x7fffffff
            // gives 10.
            buckets[((Integer.rotateLeft(prev, 8) ^ acc ^ state) & 0x7fffffff) % 13] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one character for each of the first up to 64 input positions, each in the range 32
     * to 95; null text gives "".
     */
    public String maskString(String text) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int prev = 727646788;
        int state = reversed ^ 0x2b5f0244;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            text.charAt(idx);
            int t = state ^ prev * acc + (acc - acc);
            int rounds = 4;
            int base;
            // Runs four times. base is assigned inside the loop so that it is definitely assigned
            // when used after it.
            do {
                acc ^= t & 0x315 ^ (t | prev);
                int shifted = acc << (acc & 0x1f);
                base = this.seed;
                t = shifted ^ acc - base;
            } while (--rounds > 0);
            prev -= t - base;
            state = t + (acc ^ base);
            // Six low bits plus 32 give a character from ' ' (32) to '_' (95).
            builder.append((char) (((Integer.rotateLeft(prev, 13) - state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns max(0, min(count, 64)) longs, with step counting down from steps - 1 to 0. For count
     * 3 the steps are 2, 1, 0.
     */
    public List<Long> mixLongsReversed(int count) {
        int mix = this.seed ^ count;
        int bits = Integer.bitCount(mix);
        int acc = 727647047;
        int state = bits ^ 0x2b5f0347;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < steps; idx++) {
            int step = steps - 1 - idx;
            int rounds = 2;
            // Two passes updating acc and then state.
            do {
                int diff = state - acc;
                int base = this.seed;
                acc = (acc + base) * 539 + diff;
                state += acc >>> (acc & 0x1f) ^ base * acc;
            } while (--rounds > 0);
            int t = mix ^ ((mix | mix) ^ mix & 0x152);
            mix = t - ((state | state) ^ state & 0x77 ^ t - step);
            int shift = step & 0x1f;
            int mixed = acc + (Integer.rotateLeft(mix, shift) + ((step | state) ^ state & 0x186));
            acc = mixed ^ (mixed << shift ^ mixed * state);
            // High word: rotateLeft(acc, 29) ^ mix ^ state. Low word: acc, zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) ^ mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Chains the first up to 32 ints into an output of the same length. Each element enters only
     * as the shift distance on the next line, so only its low five bits matter.
     */
    public int[] blendArray(int[] input) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int prev = 727646626;
        int state = bits ^ 0x2b5f01a2;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            int t = prev - (state + acc);
            acc ^= (t << (value & 0x1f)) - ((t | state) ^ t & 0x120);
            // Compares the wrapped product (seed + t) * 659 with t; for most values they differ
            // and t is updated.
            if ((this.seed + t) * 659 != t) {
                t -= (acc + t) * 769;
            } else {
                state ^= state ^ acc ^ acc >>> (t & 0x1f);
            }
            prev = t - ((state ^ state) + (state + acc) * 295);
            // Four passes; each replaces acc using state and the previous acc.
            for (int round = 0; round < 4; round++) {
                acc = Integer.rotateRight(state, state & 0x1f) - (acc & 0x17c ^ (acc | state));
            }
            // Parsed as (rotateLeft(prev, 11) + state) ^ acc.
            out[idx] = Integer.rotateLeft(prev, 11) + state ^ acc;
        }
        return out;
    }
}
