/*
 * Derives numbers, strings, lists and maps from seed-driven mixing of int, long, double, string
 * and matrix inputs. Each method runs its own chain of XORs, shifts, rotations and wrapping
 * multiplications. Every method reads the public mutable seed, none writes it, and none modifies
 * the arrays, maps or strings passed in; array, list and map results are freshly allocated on each
 * call. Inputs are bounded before mixing: arrays to 32 elements, strings to 64 characters,
 * matrices to 16 by 16 cells and generated lists to 0..64 entries, with null treated as empty.
 * Apart from mixInt, which delegates to IntScrambler, no method calls other program code or keeps
 * anything between calls.
 */
package app.hash91;

import app.hash125.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
    /**
     * Public and mutable: reassigning it changes the output of every method from the next call on,
     * because each one starts its mixing from this value. Several branch tests XOR in
     * lowestOneBit(seed), and a seed of zero turns those tests the other way.
     */
    public int seed = 304970;
    public final long salt;

    /**
     * Only salt is assigned here and seed keeps its initializer, so two fresh instances give the
     * same results for the same arguments, with mixInt also depending on IntScrambler.
     */
    public HashMixer3() {
        salt = 781331253L;
    }

    /**
     * Returns up to 64 packed longs: a negative count gives an empty list and any count above 64
     * gives exactly 64. Because mix starts from seed XOR count, count changes every element, so
     * the list for 10 is not in general a prefix of the list for 20.
     */
    public List<Long> generateLongs(int count) {
        int mix = this.seed ^ count;
        Integer.reverseBytes(mix);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int state = 781331474;
        for (int index = 0; index < limit; index++) {
            int key = this.seed;
            // Precedence makes this (mix | key) ^ (mix & 0xd7), since & binds tighter than ^; the
            // same reading applies to the other mask expressions in this class.
            int step = (mix | key) ^ mix & 0xd7;
            // The sum can wrap past Integer.MAX_VALUE, so a large positive step plus key may
            // compare as negative and skip the update.
            if (step + key > 14) {
                step ^= (mix + key) * 527 - state * state;
                Integer.rotateLeft(step, key & 0x1f);
            }
            int value = (step | index) ^ step & 0x9a;
            mix = (value + index) * 375;
            // The low two bits of the rotated state pick one of four updates. Only case 0 alters
            // state, so state stays fixed across iterations that land in cases 1 to 3.
            int branch = Integer.rotateLeft(state, index & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= value - this.seed;
                    } else {
                        value ^= (Integer.lowestOneBit(state) ^ value) - (state + mix) * 979;
                    }
                } else {
                    mix = value - mix;
                }
            } else {
                state -= (Integer.lowestOneBit(value) ^ state) + ((value | mix) ^ value & 0x118);
            }
            // The cast widens the high expression before the shift, so bits 63..32 hold mix ^
            // (rotateLeft(state, 28) + value) and bits 31..0 hold state as an unsigned word.
            // Without the 0xffffffffL mask a negative state would sign-extend and flip every bit
            // of the high word.
            list.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(state, 28) + value) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * The input passes through IntScrambler.mixSingle first; everything below works on that
     * scrambled value and seed, and value itself is not read again.
     */
    public int mixInt(int value) {
        int[] parts = new int[4];
        int scrambled = new IntScrambler().mixSingle(value);
        int mix = seed ^ scrambled;
        int rev = Integer.reverse(mix) ^ 0x2e922b4f;
        parts[0] = rev * 781331279;
        parts[1] = rev + scrambled;
        parts[2] = Integer.highestOneBit(seed) ^ mix;
        parts[3] = mix - rev;
        // Each pass overwrites mix, so after the loop mix equals 781331279 - parts[3], which is
        // 781331279 - (mix - rev) using the mix computed before the table was filled.
        for (int index = 0; index < 4; index++) {
            mix = 781331279 - parts[index];
        }
        // Reads as (rev | scrambled) ^ (rev & 0x137) ^ (mix >> (rev & 0x1f)); the arithmetic shift
        // copies the sign bit of mix into the vacated high bits.
        int state = (rev | scrambled) ^ rev & 0x137 ^ mix >> (rev & 0x1f);
        int result;
        // Either branch assigns result, but only the first also rewrites state before the tail is
        // computed, so the branch taken affects both terms of the final expression.
        if (Integer.rotateLeft(rev, seed & 0x1f) <= mix) {
            result = rev - (seed + rev) * 783;
            state = state & 0x3c1 ^ (state | mix) ^ Integer.rotateLeft(mix, state & 0x1f);
        } else {
            result = rev + (Integer.reverseBytes(mix) ^ state);
        }
        int tail = mix - ((scrambled + state) * 7 ^ (state ^ state));
        // Addition binds tighter than ^, so the two sums are added first and the rotated state and
        // result are then XORed onto that total.
        return (Integer.lowestOneBit(seed) ^ tail) + (tail + state) ^ Integer.rotateLeft(state, 23) ^ result;
    }

    /**
     * Produces one long per input element for at most the first 32 elements; null gives an empty
     * array. Each entry is the running difference of all packed words so far, so changing an early
     * value changes every later entry.
     */
    public long[] scrambleLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int rot = 781331753;
        int mix = reverse ^ 0x2e922d29;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            // Input values are read only here, and only their low five bits, as a shift distance;
            // two inputs that agree in bits 0..4 yield the same outputs.
            int step = mix ^ (mix << (values[index] & 0x1f)) - (Integer.reverse(rot) ^ state);
            // Equivalent to state = 2 * state + rot, wrapping on overflow.
            state += rot + state;
            int scaled = (step + step) * 659;
            int key = this.seed;
            mix = step + (scaled - key - key * step);
            rot = scaled + (mix + state);
            for (int round = 0; round < 2; round++) {
                state = (rot | rot) ^ rot & 0x1a3;
            }
            // Subtracting into the long accumulator wraps modulo 2^64 instead of throwing, and the
            // stored entry is the accumulator after this element.
            acc -= (long) (Integer.rotateLeft(rot, 14) + mix ^ state) << 32 ^ rot & 0xffffffffL;
            result[index] = acc;
        }
        return result;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64) and null text behaves as empty. Every output char is a six-bit value plus
     * 32, so it lies between space (32) and underscore (95).
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int rot = 781331706;
        int mix = bitCount ^ 0x2e922cfa;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 1; round++) {
                // The product wraps, so this comparison can go either way for large values. Only
                // the first branch folds the character into state; the other changes rot alone.
                if ((rot + state) * 767 < state) {
                    state ^= (mix | ch) ^ mix & 0xbc ^ (state ^ state);
                } else {
                    rot ^= Integer.rotateLeft(rot, round & 0x1f);
                }
            }
            int product = rot * mix ^ Integer.rotateRight(mix, this.seed & 0x1f);
            int drift = state + (state - this.seed);
            // The character enters rot here on every iteration regardless of the branch above, so
            // each input char influences the output char at its position and all later ones.
            rot = product ^ ((product | mix) ^ product & 0x399) + (ch + mix) * 345;
            state = (drift + mix ^ mix) + (rot + rot) * 681;
            // Example: a masked value of 0 emits a space and a masked value of 63 emits an
            // underscore.
            builder.append((char) (((Integer.rotateLeft(rot, 10) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Only the bit count of seed ^ count seeds mix, and the loop never reads count. So two counts
     * whose XOR with seed has the same number of one bits start alike, and the shorter list is a
     * prefix of the longer; length is still clamped to 0..64.
     */
    public List<Long> generateMixedLongs(int count) {
        int bitCount = Integer.bitCount(seed ^ count);
        int state = 781331841;
        int mix = bitCount ^ 0x2e922d81;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Shift and rotate distances take the low five bits of state and seed, matching
                // how Java masks int shift counts.
                int shifted = mix << (state & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f);
                state += Integer.rotateRight(state, round & 0x1f) - (shifted + mix) * 289;
            }
            // Mixing in the index means two iterations that reach the same mix still feed
            // different step values.
            int step = mix ^ index;
            state -= ((step | mix) ^ step & 0x38b) - (step + mix);
            mix ^= (step + step) * 469;
            // High word is step ^ rotateLeft(state, 28) ^ mix; low word is state masked to 32
            // unsigned bits.
            list.add(Long.valueOf((long) (step ^ Integer.rotateLeft(state, 28) ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Folds value with seed through a three-element table, a one-pass conditional update and two
     * rotations, using no other class.
     */
    public int foldInt(int value) {
        int[] parts = new int[3];
        int mix = seed ^ value;
        int acc = Integer.reverse(mix) ^ 0x2e922e86;
        parts[0] = (mix | 0x2e922e86) ^ mix & 0x254;
        parts[1] = 781332102 * acc;
        // The chained assignment stores mix + mix both as parts[2] and as the doubled term that
        // the loop below adds on every pass.
        int doubled = parts[2] = mix + mix;
        for (int index = 0; index < 3; index++) {
            // acc accumulates across all three parts, so each part contributes, and doubled * 653
            // is added three times in total.
            acc += doubled * 653 + (parts[index] ^ acc);
        }
        int left = 781332102 + (Integer.rotateLeft(acc, 6) - (acc + value));
        int right = mix ^ (Integer.highestOneBit(mix) ^ mix) - (mix >>> (seed & 0x1f));
        int diff = acc - (((left | left) ^ left & 0x251) - (right + acc));
        for (int round = 0; round < 1; round++) {
            // The loop body runs once; the test picks whether diff or left is updated, and both
            // feed tail and rest below.
            if ((Integer.reverse(right) ^ right) >= diff) {
                diff -= (left + diff) * 247;
            } else {
                left ^= (diff + diff) * 465;
            }
        }
        int tail = right ^ seed + left - Integer.rotateRight(diff, right & 0x1f);
        int rest = diff - (Integer.rotateRight(left, value & 0x1f) + Integer.rotateRight(tail, left & 0x1f));
        // rotateLeft(left, 1) - rest is computed first and then XORed with tail.
        return Integer.rotateLeft(left, 1) - rest ^ tail;
    }

    /**
     * Returns as many bytes as data holds, capped at 32, with null giving an empty array. tweak is
     * XORed with seed to form the starting mix, and its bit count sets the starting key.
     */
    public byte[] scrambleBytes(byte[] data, int tweak) {
        int mix = tweak ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 781331742;
        int key = bitCount ^ 0x2e922d1e;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            mix ^= mix + key;
            key ^= Integer.rotateLeft(key, this.seed & 0x1f) + (key - this.seed);
            for (int round = 0; round < 1; round++) {
                // state * seed wraps; with a seed of 0 the product is 0 and the test becomes 0 >=
                // mix.
                if (state * this.seed >= mix) {
                    state -= state ^ state;
                } else {
                    state ^= (key + state) * 517 + (this.seed ^ key);
                }
            }
            state -= key + mix;
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 2; round++) {
                key = (this.seed + state) * 75 - (state + state) * 957;
            }
            // The narrowing cast keeps only the low eight bits of the combined int.
            result[index] = (byte) (Integer.rotateLeft(state, 16) ^ mix ^ key);
        }
        return result;
    }

    /**
     * Per element, three rounds fold the index into state and key, four rounds build step from
     * them, and mix is rebuilt from step; the list is clamped to 0..64 entries and mix starts from
     * seed XOR count.
     */
    public List<Long> generateHashLongs(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int state = 781332113;
        int key = bitCount ^ 0x2e922e91;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            for (int round = 0; round < 3; round++) {
                state += (state | index) ^ state & 0x170;
                key += (state | key) ^ state & 0x1ff;
            }
            int step = mix ^ (state ^ key);
            Integer.rotateRight(state, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Reads as step += (key + key) ^ (state * key).
                step += key + key ^ state * key;
            }
            mix = step - ((key | state) ^ key & 0x23f);
            key ^= Integer.reverseBytes(seed);
            // High word is (rotateLeft(state, 6) + key) ^ mix; low word is state as an unsigned
            // 32-bit value.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 6) + key ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Recomputes a value per element from a running key and returns the index of the last of the
     * first 32 elements whose value equals target, or -1 when none matches or values is null or
     * empty.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 781331269;
        int key = reverseBytes ^ 0x2e922b45;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.highestOneBit(state ^ (Integer.lowestOneBit(key) ^ key));
            key ^= value;
            state = Integer.rotateRight(key, seed & 0x1f) ^ ((mix | key) ^ mix & 0xda) + (Integer.reverse(value) ^ mix);
            // For any nonzero seed, lowestOneBit(seed) is nonzero, so the XOR always differs from
            // key and the first branch runs; the second branch runs only when seed is 0.
            if ((Integer.lowestOneBit(seed) ^ key) != key) {
                int step = (Integer.reverse(mix) ^ key) + (key + key);
                state = step ^ key * step - (seed + mix);
            } else {
                key -= Integer.rotateLeft(mix, state & 0x1f) ^ mix >> (value & 0x1f);
            }
            // Two bits of mix rotated by the element pick an update: branch 3 changes mix, and
            // branches 0, 1 and 2 change state.
            int branch = Integer.rotateRight(mix, value & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key -= ((state | state) ^ state & 0x3bd) - (seed + key);
                        } else {
                            mix -= (seed + key) * 695 ^ state * state;
                        }
                    } else {
                        state ^= Integer.bitCount(seed);
                        delta = (mix + key) * 803;
                        state ^= delta;
                    }
                } else {
                    delta = (key + mix) * 661 - (seed + mix) * 763;
                    state ^= delta;
                }
            } else {
                delta = Integer.rotateLeft(key, key & 0x1f);
                state ^= delta;
            }
            // A later match overwrites found, so the scan does not stop at the first hit.
            if ((Integer.rotateLeft(state, 28) ^ mix ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Derives one int per input element (first 32 at most) and returns those derived values
     * sorted, not the inputs; descending selects the order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int rot = 781331985;
        int mix = reverse ^ 0x2e922e11;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 2; round >= 0; round--) {
                if (((mix | round) ^ mix & 0x19f) >= rot) {
                    mix += Integer.bitCount(mix) ^ state;
                } else {
                    rot = (state | mix) ^ state & 0x2b0;
                }
            }
            // Reads as ((mix + state) * 167) ^ (state - value) ^ (rot - (bitCount(value) ^ rot)).
            int step = (mix + state) * 167 ^ state - value ^ rot - (Integer.bitCount(value) ^ rot);
            mix = state + value;
            int squared = step * step;
            if ((Integer.highestOneBit(mix) ^ state) >= value) {
                rot = squared ^ ((mix | state) ^ state & 0x146);
                mix = Integer.lowestOneBit(state) ^ rot;
            } else {
                rot = ((this.seed | state) ^ state & 0x21a) - (Integer.highestOneBit(value) ^ mix);
            }
            result[index] = Integer.rotateLeft(rot, 13) - mix ^ state;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            // Each pass finds the smallest remaining value from start onward, or the largest when
            // descending, and swaps it into place. Example ascending on [3, 1, 2]: pass 0 picks 1
            // giving [1, 3, 2], pass 1 picks 2 giving [1, 2, 3], and pass 2 changes nothing.
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int hold = result[start];
            result[start] = result[best];
            result[best] = hold;
        }
        return result;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix and
     * whose values are the originals through String.valueOf. A null map gives an empty map and a
     * null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x2e922bc1;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so null keys are kept, not
            // skipped; null values are handled the same way when stored.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            for (int round = 0; round < 1; round++) {
                int step = mix + ((this.seed + 781331393) * 979 - mix * hashCode);
                // mix carries from entry to entry, so each suffix depends on every entry iterated
                // before it and on the input map's iteration order.
                mix = step ^ (state ^ step);
            }
            // Reads as state ^ (state - 781331393).
            int base = state ^ state - 781331393;
            mix += this.seed * mix;
            state = base ^ (Integer.lowestOneBit(hashCode) ^ base) - ((0x2e922bc1 | mix) ^ 0xc0);
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is one to eight characters. If two entries build the same key, the
            // LinkedHashMap keeps the first position and the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(781331393, 19) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same contract as prefixMapKeys: new insertion-ordered map, empty for a null map, null prefix
     * treated as empty. The suffix comes from a different chain whose state and rot also carry
     * between entries.
     */
    public Map<String, String> decorateMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int rot = 781331687;
        int mix = reverseBytes ^ 0x2e922ce7;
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
            mix = mix - ((rot ^ mix) - (mix + rot) * 25) + (this.seed + state);
            int base = state - ((state + state) * 389 ^ ((mix | rot) ^ mix & 0x22a));
            rot += (mix + 1) * 805 - base * rot;
            int step = base - base * hashCode;
            // Each round feeds step back into itself and recomputes rot from the current step, so
            // only the last round's rot reaches the suffix.
            for (int round = 0; round < 4; round++) {
                step ^= (step + step) * 495 + (mix + hashCode);
                rot = (mix + step) * 961;
            }
            state = step + (step - step + (mix + step));
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(rot, 8) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes at most the first 64 characters, with tweak XORed into seed. Null or empty text
     * returns a value built only from the starting state, key and mix.
     */
    public int hashString(String text, int tweak) {
        int mix = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 781332022;
        int key = reverseBytes ^ 0x2e922e36;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int step = state - ((state + mix) * 479 - (Integer.bitCount(key) ^ state));
            int next;
            // The sum can wrap, so the test depends on both sign and magnitude; with a seed of 0
            // it is always true.
            if (seed + mix <= mix) {
                // Only the low five bits of ch set this shift distance, while the full char value
                // is subtracted into key below.
                next = key - step - (mix << (ch & 0x1f));
                step ^= step + mix + (mix - next);
            } else {
                next = key - (Integer.lowestOneBit(step) ^ key);
            }
            state = step ^ (Integer.bitCount(step) ^ mix) - ((seed | next) ^ next & 0x2b7);
            key = next - (ch + mix + (Integer.lowestOneBit(state) ^ state));
            // Three rounds push state and key further using mix and seed only, so each character
            // is absorbed once and then diffused.
            for (int round = 0; round < 3; round++) {
                key -= (state + state) * 199;
                state -= (mix + mix) * 91 + Integer.rotateRight(mix, seed & 0x1f);
            }
        }
        return Integer.rotateLeft(state, 19) ^ mix ^ key;
    }

    /**
     * Derives high, low and tail from the inputs and seed, then runs Euclid's algorithm on two
     * positive adjusted values and returns their greatest common divisor XORed with a mixing term.
     */
    public long combinePair(int first, int second) {
        int mix = first ^ second ^ this.seed;
        int rev = 0x2e922bfa ^ Integer.reverse(mix);
        int state = this.seed;
        int low = rev - rev - rev * state;
        int shifted = mix - (rev >>> (rev & 0x1f));
        int step = shifted - ((rev + shifted) * 649 ^ low >> (shifted & 0x1f));
        int high = step ^ step - first - (low ^ first);
        int rotated = rev - Integer.rotateRight(rev, state & 0x1f);
        int tail;
        // For a positive rotated, a nonzero unsigned shift always lowers it, so this test is false
        // exactly when rotated > 0 and high & 0x1f is nonzero; it is true for zero or negative
        // rotated or a zero shift.
        if (rotated >>> (high & 0x1f) >= rotated) {
            low += (low | high) ^ low & 0x2ee;
            int masked = (this.seed | rotated) ^ rotated & 0x60;
            tail = Integer.rotateLeft(rotated, rotated & 0x1f) ^ masked;
        } else {
            tail = rotated ^ (rotated ^ high ^ (this.seed ^ rotated));
        }
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // Adding a byte of the mix plus 1 makes both operands at least 1, so the loop never starts
        // with a zero divisor.
        long left = Math.abs((long) first) + (high & 0xff) + 1L;
        long right = Math.abs((long) second) + (low & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            // Example with left 6 and right 4: the pair goes (4, 2), then (2, 0), and previous is
            // 2 when left becomes 0, so 2 is the divisor returned.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is sign-extended to long before the XOR, so a negative term flips
                // all upper 32 bits of the divisor.
                return previous ^ (high ^ Integer.rotateLeft(low, 17) - tail);
            }
            right = previous % left;
        }
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows, and folds each visited
     * cell into one packed long. A null or empty matrix returns the packing of the starting
     * values.
     */
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int rot = 781331521;
        int mix = reverse ^ 0x2e922c41;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    // Columns are read right to left within the capped width: for a row of 20
                    // values the cells visited are indices 15 down to 0, and indices 16 to 19 are
                    // never read.
                    int value = matrix[row][columns - 1 - column];
                    for (int round = 0; round < 2; round++) {
                        int key = this.seed;
                        rot += mix - key - (state << (state & 0x1f));
                        state += ((rot | round) ^ rot & 0x23f) - (key ^ mix);
                    }
                    int step = mix + (state + state) * 649;
                    mix = step ^ (Integer.reverseBytes(state) ^ state) + (Integer.bitCount(value) ^ step);
                    // rot is replaced here; its earlier value reached the result only through the
                    // state updates in the rounds above.
                    rot = state >>> (value & 0x1f);
                    for (int round = 2; round >= 0; round--) {
                        mix = mix - (state - state) + (Integer.rotateLeft(state, round & 0x1f) - (Integer.reverseBytes(state) ^ rot));
                    }
                }
            }
        }
        // High word is (rotateLeft(rot, 28) + mix) ^ state; low word is rot as an unsigned 32-bit
        // value.
        return (long) (Integer.rotateLeft(rot, 28) + mix ^ state) << 32 ^ rot & 0xffffffffL;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals target, or
     * -1, using a key schedule seeded from seed XOR target.
     */
    public int findMixedIndex(int[] values, int target) {
        int reverseBytes = Integer.reverseBytes(seed ^ target);
        int state = 781331409;
        int key = reverseBytes ^ 0x2e922bd1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = state ^ (seed ^ state);
            int shifted = key >> (base & 0x1f);
            // shifted - shifted is zero, so the first branch runs for any nonzero value and the
            // second only for a zero value.
            if (shifted - shifted != value) {
                key = (key + shifted) * 781 + ((key | base) ^ base & 0x24) - shifted * value;
            } else {
                shifted = Integer.rotateRight(key, shifted & 0x1f) ^ base - key;
            }
            key ^= value * shifted ^ (Integer.bitCount(shifted) ^ base);
            state = base ^ key * key - Integer.rotateLeft(shifted, shifted & 0x1f);
            // A later match overwrites found, so the result is the last matching index.
            if ((Integer.rotateLeft(state, 13) + key ^ shifted) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Clamps the length to 0..64 and seeds mix from seed XOR count, so count affects every
     * element. Per element, two bits of state, key and a mask choose one of three updates, with
     * cases 2 and 3 sharing one.
     */
    public List<Long> generateRotatedLongs(int count) {
        int mix = this.seed ^ count;
        int reverse = Integer.reverse(mix);
        int state = 781331571;
        int key = reverse ^ 0x2e922c73;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int branch = ((state | key) ^ state & 0x296) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = mix + state ^ mix - index;
                } else {
                    state += (mix + key) * 879 ^ (Integer.reverse(mix) ^ state);
                }
            } else {
                state ^= ((state | mix) ^ state & 0xa3) - Integer.rotateLeft(key, index & 0x1f);
            }
            int step = state - (mix * this.seed + Integer.rotateLeft(state, this.seed & 0x1f));
            key -= (step + this.seed) * 801;
            // Shifts mix left by the index's low five bits, so indices 32 to 63 reuse the
            // distances of 0 to 31 and high bits of mix fall off.
            state = step + ((mix << (index & 0x1f)) - (Integer.highestOneBit(this.seed) ^ mix));
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 26) ^ mix ^ key) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Puts each of the first 32 values, XORed with the running mix, into one of seven buckets. The
     * TreeMap returns buckets in ascending key order and holds only buckets that received a value.
     */
    public Map<Integer, List<Integer>> groupByModuloSeven(int[] values) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x2e922e3b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Reads as (mix ^ (state * state + ((0x2e922e3b | state) ^ 0x202))) + (0x2e922e3b ^
            // value).
            int step = (mix ^ state * state + ((0x2e922e3b | state) ^ 0x202)) + (0x2e922e3b ^ value);
            for (int round = 0; round < 2; round++) {
                state = this.seed + step;
            }
            mix = step + (step + 781332027 - ((0x2e922e3b | value) ^ 0x1b));
            state += Integer.rotateLeft(781332027, this.seed & 0x1f);
            // Clearing the sign bit before % keeps the bucket in 0..6, because Java's % on a
            // negative int gives a negative remainder. Example: a masked value of 20 lands in
            // bucket 6.
            int bucket = ((Integer.rotateLeft(781332027, 9) + mix ^ state) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Each list holds value ^ mix instead of the input, in input order within its bucket.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Multiplies each of the first 32 values by a factor between 1 and 128 and divides by
     * |divisor| + 1, so the denominator is at least 1. NaN stays NaN and infinities stay infinite
     * under IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        int rot = 781331701;
        for (int index = 0; index < count; index++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so values differing
            // only in sign, exponent or high mantissa bits give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int masked = (state | state) ^ state & 0x391;
            int step = state + (state + rot);
            if ((masked ^ bits) < 24) {
                step ^= rot - rot;
                rot = Integer.rotateRight(step, bits & 0x1f) + (rot ^ Integer.reverseBytes(rot));
            } else {
                rot -= step * step - (rot ^ masked);
            }
            state = Integer.rotateRight(step, this.seed & 0x1f) + (Integer.lowestOneBit(step) ^ rot);
            for (int round = 0; round < 3; round++) {
                rot ^= state + state - (masked + masked);
                state += (rot ^ rot) - state * masked;
            }
            int divisor = masked - state;
            // Converting divisor to double before Math.abs avoids the int overflow of
            // abs(Integer.MIN_VALUE). Example: masked seven bits of 3 and a divisor of -1 turn 2.0
            // into 2.0 * 4.0 / 2.0 = 4.0.
            result[index] = values[index] * (((Integer.rotateLeft(rot, 11) ^ state ^ divisor) & 0x7f) + 1.0) / (Math.abs((double) divisor) + 1.0);
        }
        return result;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks whose concatenation equals
     * that prefix; null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int reverse = Integer.reverse(seed);
        int rot = 781331445;
        int mix = reverse ^ 0x2e922bf5;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int step = rot + (mix + mix ^ mix - seed);
            rot = step ^ step;
            int doubled = rot + rot;
            int next;
            // reverseBytes on the char widened to int moves its low byte to the top, so the sign
            // of the result depends on bit 7 of ch.
            if ((Integer.reverseBytes(ch) ^ mix) <= mix) {
                doubled ^= Integer.lowestOneBit(seed) ^ mix;
                next = mix + (doubled >>> (rot & 0x1f));
            } else {
                next = mix - (doubled + mix) * 17;
            }
            int sum = next + rot;
            mix = sum - sum * 937;
            int check = doubled - (seed + mix - (mix ^ doubled));
            // The character is appended before the cut test, so every chunk ends with the
            // character that triggered the cut and none is empty.
            builder = builder.append(ch);
            // A cut follows this character when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(rot, 16) ^ check ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing chunk; without this, characters after the last cut would be
        // dropped.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Four rounds build state from key and first, then Euclid's algorithm runs on |first| +
     * (masked & 0xff) + 1 and |second| + 17, and the divisor found is XORed with a term from
     * masked and tail.
     */
    public long foldPair(int first, int second) {
        int mix = first ^ second ^ seed;
        int key = (Integer.bitCount(mix) ^ 0x2e922cc4) - (mix ^ mix ^ seed + 781331652);
        int state = mix + 781331652 * mix;
        for (int round = 0; round < 4; round++) {
            // Each round multiplies the previous state by first, so when first is 0 every round
            // yields the same state from key alone.
            state = 0x2e922c40 ^ (key + key) * 121 - state * first;
        }
        int masked = state ^ (0x8763f610 ^ state);
        int tail = key - (Integer.rotateRight(masked, masked & 0x1f) + (masked ^ masked));
        long left = Math.abs((long) first) + (masked & 0xff) + 1L;
        long right = Math.abs((long) second) + 16 + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            // Example with left 12 and right 18 (second = 1): the pair goes (18, 12), (12, 6), (6,
            // 0), and the divisor returned is 6.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is sign-extended before the XOR, as in the other Euclid-based
                // methods.
                return previous ^ (masked ^ Integer.rotateLeft(-2023492080, 19) - tail);
            }
            right = previous % left;
        }
    }

    /**
     * Walks at most 16 by 16 cells, skipping null rows and reading each row right to left, and
     * packs rot, mix and state into one long.
     */
    public long hashMatrixRows(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int rot = 781331440;
        int mix = reverseBytes ^ 0x2e922bf0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][columns - 1 - column];
                    Integer.highestOneBit(mix);
                    Integer.reverse(state);
                    for (int round = 0; round < 3; round++) {
                        mix += (mix | mix) ^ mix & 0x381;
                    }
                    int shift = value & 0x1f;
                    // Plain shifts, not rotations, so high bits of rot and state fall off; the
                    // distances come from mix and from the cell's low five bits.
                    rot -= (rot << (mix & 0x1f)) - (state << shift);
                    int key = this.seed;
                    int candidate = ((rot | key) ^ rot & 0x56) + (state ^ (mix >> shift ^ (mix ^ key)) ^ mix);
                    // The branch decides whether mix is rebuilt and state reset from rot, or state
                    // absorbs the candidate and the cell value.
                    if ((Integer.reverseBytes(rot) ^ mix) <= mix) {
                        mix = (mix + rot) * 11 + ((mix | rot) ^ mix & 0x26d);
                        state = Integer.bitCount(rot) ^ rot;
                    } else {
                        state = candidate + ((Integer.reverse(rot) ^ candidate) - (mix - value));
                    }
                    mix -= (mix + mix) * 197 ^ mix * state;
                }
            }
        }
        return (long) (Integer.rotateLeft(rot, 25) + mix ^ state) << 32 ^ rot & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to one output int. state stays equal to seed throughout,
     * while mix carries from element to element, so each output also depends on earlier values.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int rot = 781332221;
        int mix = reverse ^ 0x2e922efd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[2];
            int value = values[index];
            int shift = value & 0x1f;
            // Reads as (rot + state) ^ (mix << shift).
            int step = rot + state ^ mix << shift;
            parts[0] = (step | value) ^ step & 0x376;
            parts[1] = step + value;
            // Both parts set a shift for state, but each pass overwrites mix, so only parts[1]
            // decides the mix left after the loop.
            for (int round = 0; round < 2; round++) {
                mix = (state >> (parts[round] & 0x1f)) + ((step | state) ^ step & 0x3ae);
            }
            int folded = mix - ((Integer.reverseBytes(this.seed) ^ mix) - (step >> (step & 0x1f)));
            rot = step ^ (this.seed ^ step);
            int next = folded ^ Integer.rotateRight(folded, shift) + (Integer.lowestOneBit(value) ^ rot);
            mix = next + (((rot | state) ^ rot & 0x6d) + (state >> (next & 0x1f)));
            result[index] = Integer.rotateLeft(rot, 8) + mix ^ state;
        }
        return result;
    }

    /**
     * Emits one character per input character, reading the first 64 characters from last to first.
     * Output length is min(length, 64), each char lies between space and underscore, and null text
     * behaves as empty.
     */
    public String scrambleReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int rot = 781332158;
        int mix = bitCount ^ 0x2e922ebe;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Example: for a 100-character text, indices 63 down to 0 are read and characters from
            // index 64 onward are never seen.
            char ch = text.charAt(limit - 1 - index);
            int diff = rot - this.seed;
            int step;
            // rot - seed can wrap, so the branch depends on the signed difference, not on the true
            // distance.
            if (diff > 1) {
                step = state + (((rot | ch) ^ rot & 0x130) - (Integer.reverse(ch) ^ rot));
            } else {
                step = state ^ (rot ^ mix);
            }
            for (int round = 0; round < 1; round++) {
                rot -= mix - step;
                mix = (rot | round) ^ rot & 0x9d;
            }
            mix = mix - (rot - mix) + Integer.rotateLeft(step, this.seed & 0x1f) + ((Integer.lowestOneBit(step) ^ rot) - (rot - ch));
            state = step + (this.seed + step - Integer.rotateRight(mix, mix & 0x1f));
            builder.append((char) (((Integer.rotateLeft(rot, 3) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Spreads the first 64 characters over six counters, adding 1 to 4 per character, so the total
     * lies between min(length, 64) and four times that; null or empty text gives six zeros.
     */
    public int[] histogramSix(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int rot = 781331859;
        int mix = reverse ^ 0x2e922d93;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int base = state - (state + state);
            int step = base + (this.seed ^ rot ^ ((mix | base) ^ mix & 0x13d));
            int shift = ch & 0x1f;
            int next = step + (rot + ch ^ Integer.rotateRight(mix, shift));
            // Reads as ((seed | mix) ^ (mix & 4)) > ch, compared as signed ints.
            if (((this.seed | mix) ^ mix & 4) > ch) {
                state = (next & 0x1b1 ^ (next | rot)) + Integer.rotateRight(rot, mix & 0x1f);
                rot -= Integer.rotateRight(rot, shift) - rot * mix;
            } else {
                state = next - (rot >> (next & 0x1f));
            }
            // Masking the sign bit keeps the index in 0..5. Example: a masked value of 13 with mix
            // ending in binary 10 adds 3 to counts[1].
            counts[((Integer.rotateLeft(rot, 10) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Same bounds as histogramSix but with seven counters, characters read from the last of the
     * first 64 back to the first, and each weight taken from rot.
     */
    public int[] histogramSeven(String text) {
        int state = this.seed;
        int rot = Integer.bitCount(state) ^ 0x2e922b3f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            state ^= rot - rot ^ rot >>> (rot & 0x1f);
            int step = rot + (rot - this.seed - (rot - state));
            rot = step + (ch + 781331263 + Integer.rotateRight(step, this.seed & 0x1f));
            for (int round = 0; round < 3; round++) {
                // With round 0 the product is 0, so the first pass always takes the else branch;
                // later passes take the first branch unless rot * round equals round.
                if (rot * round != round) {
                    rot += Integer.rotateLeft(state, this.seed & 0x1f);
                } else {
                    state += (state >> (round & 0x1f)) + (rot << (state & 0x1f));
                }
            }
            for (int round = 0; round < 2; round++) {
                int mixed = state ^ rot - this.seed;
                state = mixed + (Integer.rotateLeft(781331263, mixed & 0x1f) - (mixed >>> (rot & 0x1f)));
            }
            // Index in 0..6 after clearing the sign bit; the weight (rot & 3) + 1 is 1 to 4.
            counts[((Integer.rotateLeft(781331263, 19) + rot ^ state) & 0x7fffffff) % 7] += (rot & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives product, acc and tail from the inputs and seed, runs Euclid's algorithm on two
     * adjusted positive values and returns the divisor XORed with a mixing term.
     */
    public long combineLongs(int first, int second) {
        int bits = Integer.bitCount(first ^ second ^ this.seed) ^ 0x2e922e69;
        int state = this.seed;
        int base = 781332073 - (781332073 >>> (state & 0x1f));
        int mix = bits + ((base | first) ^ base & 0x3d7);
        int product = base - state * base;
        int shift = product & 0x1f;
        int step = product - mix ^ mix << shift;
        int acc = step & 0x196 ^ (step | product);
        Integer.rotateLeft(mix, shift);
        for (int round = 0; round < 2; round++) {
            int sum = product + mix;
            acc += sum ^ sum * 713;
        }
        int tail;
        // With a nonzero seed the XOR always changes acc, so this first branch runs; the second
        // runs only for a seed of 0.
        if ((Integer.lowestOneBit(this.seed) ^ acc) != acc) {
            int sum = mix + first;
            tail = sum + (Integer.reverseBytes(first) ^ sum);
        } else {
            tail = (product | first) ^ product & 0xe9 ^ (this.seed ^ acc);
        }
        // Both operands are at least 1, and widening before Math.abs keeps Integer.MIN_VALUE
        // inputs positive.
        long left = Math.abs((long) first) + (acc & 0xff) + 1L;
        long right = Math.abs((long) second) + (product & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is sign-extended to long, so a negative term flips the upper 32
                // bits of the divisor.
                return previous ^ (tail ^ (Integer.rotateLeft(product, 20) ^ acc));
            }
            right = previous % left;
        }
    }

    /**
     * Returns running sums of packed words for the first 32 values: result[i] is the wrapped sum
     * of words 0..i, so the last entry is the total.
     */
    public long[] accumulateLongs(int[] values) {
        int bitCount = Integer.bitCount(this.seed);
        int rot = 781331920;
        int mix = bitCount ^ 0x2e922dd0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = ((rot | mix) ^ rot & 0xbd) + ((Integer.lowestOneBit(mix) ^ mix) - rot * rot);
            mix -= (rot ^ step) - (rot + value);
            rot = rot - ((this.seed | mix) ^ mix & 0x1da) - (mix - value + (step + mix));
            for (int round = 0; round < 4; round++) {
                // step ^ round equals step only when round is 0, so the first pass rewrites step
                // and the other three add step - mix into rot.
                if ((step ^ round) == step) {
                    step = (step + mix) * 931 + (mix ^ rot);
                } else {
                    rot += step - mix;
                }
            }
            // Two low bits of mix ^ rot pick the adjustment: case 3 changes rot, case 2 changes
            // mix, and cases 0 and 1 change step.
            int branch = (mix ^ rot) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        rot -= mix - this.seed;
                    } else {
                        mix = rot + step ^ step >>> (step & 0x1f);
                    }
                } else {
                    step -= (rot ^ this.seed) - (rot - this.seed);
                }
            } else {
                int low = Integer.lowestOneBit(this.seed) ^ rot;
                step = mix >>> (this.seed & 0x1f) ^ low;
            }
            // The long addition wraps modulo 2^64 instead of throwing.
            acc += (long) (Integer.rotateLeft(rot, 18) ^ step ^ mix) << 32 ^ rot & 0xffffffffL;
            result[index] = acc;
        }
        return result;
    }

    /**
     * Consumes the first 32 longs, visited from index count - 1 down to 0, and returns one packed
     * long; a null or empty array returns the packing of the starting rot, state and mix.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int rot = 781331657;
        int mix = bitCount ^ 0x2e922cc9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // XORs the high and low halves into one int, so all 64 bits reach the mix; swapping a
            // value's two halves gives the same folded int.
            int folded = (int) (value ^ value >>> 32);
            int step = rot ^ (rot >> (rot & 0x1f)) - Integer.rotateRight(rot, folded & 0x1f);
            if ((Integer.reverseBytes(folded) ^ state) > step) {
                int next = mix + (((step | state) ^ step & 0x2a6) - (this.seed + step) * 517);
                rot = step - (next - state + next * step);
            } else {
                rot = (mix + step) * 287 ^ step;
            }
            mix = (Integer.highestOneBit(this.seed) ^ state) + (folded + state) * 675;
            state = Integer.rotateRight(state, rot & 0x1f) + rot * rot;
        }
        return (long) (Integer.rotateLeft(rot, 3) ^ state ^ mix) << 32 ^ rot & 0xffffffffL;
    }

    /**
     * Counts items under keys made of the trimmed item (null becomes empty) plus a hex tag from 0
     * to 1f. The LinkedHashMap keeps keys in first-seen order and a key's count rises by 1 each
     * time it recurs.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int rot = 781332113;
        int mix = reverse ^ 0x2e922e91;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                // The hash uses the untrimmed item, so items differing only in surrounding spaces
                // can get different tags although their trimmed text matches.
                hash = item.hashCode();
            }
            int step = state + Integer.rotateLeft(mix, state & 0x1f);
            int base = rot ^ (mix ^ mix ^ rot >> (mix & 0x1f));
            // Yields 0..3; branches 0, 1 and 3 rewrite mix, and branch 2 rewrites step.
            int branch = base >> (base & 0x1f) & 3;
            int total = 1;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        step += ((step | step) ^ step & 0x14c) + Integer.rotateLeft(mix, step & 0x1f);
                    } else if (branch == 3) {
                        mix = Integer.reverse(hash) ^ base ^ step + base;
                    } else {
                        delta = (this.seed | base) ^ base & 0x10;
                        mix -= delta;
                    }
                } else {
                    delta = this.seed * mix;
                    mix -= delta;
                }
            } else {
                mix = (mix + this.seed) * 917;
            }
            int key = this.seed;
            int next = mix - (mix + key - (mix + step));
            rot = base ^ next << (next & 0x1f);
            mix = (next + rot) * 781;
            int left;
            int right;
            // The product wraps; with a hash of 0, from a null item or any string whose hashCode
            // is 0, the test is 0 > 0 and the second branch runs.
            if (step * hash > hash) {
                mix += step - step;
                left = hash | mix;
                right = mix & 0x1ae;
            } else {
                left = mix + key;
                right = step >>> (key & 0x1f);
            }
            state = step - (left ^ right);
            String current = items[index];
            // Example: the item "  ab " with a tag of 26 gives the key "ab1a". Entries whose text
            // plus tag produce the same key, from repeated items or from different items, share
            // one counter.
            String entryKey = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(rot, 5) + mix ^ state) & 0x1f);
            // A new key starts at 1; an existing key stores its old count plus 1.
            Integer previous = map.get(entryKey);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(entryKey, total);
        }
        return map;
    }

    /**
     * Like the seven-bucket grouping but with eleven buckets and a LinkedHashMap, so buckets
     * appear in the order they first receive a value instead of sorted.
     */
    public Map<Integer, List<Integer>> groupByModuloEleven(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int rot = 781332219;
        int mix = reverse ^ 0x2e922efb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix = mix - (rot + value) - state * state;
            rot = rot + rot * rot ^ (state - mix ^ (Integer.reverse(mix) ^ state));
            for (int round = 0; round < 4; round++) {
                if ((Integer.highestOneBit(state) ^ mix) < rot) {
                    rot ^= state >>> (this.seed & 0x1f) ^ state >> (mix & 0x1f);
                } else {
                    mix -= (mix + round) * 91;
                }
            }
            // Clearing the sign bit keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(rot, 9) ^ state ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Same contract as countStrings: trimmed text plus a tag from 0 to 1f, first-seen order,
     * counts rising by 1 per repeat; only the chain that builds the tag differs.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int bitCount = Integer.bitCount(this.seed);
        int rot = 781331711;
        int mix = bitCount ^ 0x2e922cff;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int shifted = mix << (rot & 0x1f);
            int key = this.seed;
            int step = mix + (shifted ^ (rot + key) * 921);
            int acc = ((step | hash) ^ step & 0x125) - (key ^ step);
            int diff = rot - step;
            mix = diff - (diff ^ diff);
            // Runs with round 1 and then round 0; the round value is subtracted when mix is
            // rebuilt from rot and acc.
            for (int round = 1; round >= 0; round--) {
                acc += mix - acc - rot * acc;
                mix = rot - round - (acc + rot) * 965;
            }
            rot ^= mix - mix - hash * mix;
            String current = items[index];
            String entryKey = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(rot, 23) ^ acc ^ mix) & 0x1f);
            Integer previous = map.get(entryKey);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(entryKey, total);
        }
        return map;
    }

    /**
     * Groups the first 32 values, XORed with the running mix, into fourteen buckets; the TreeMap
     * returns them in ascending order and omits empty buckets.
     */
    public Map<Integer, List<Integer>> groupByModuloFourteen(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int rot = 781332077;
        int mix = bitCount ^ 0x2e922e6d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix - (state + state + (rot << (mix & 0x1f)));
            int acc = rot ^ ((this.seed | state) ^ state & 0x169);
            for (int round = 0; round < 3; round++) {
                // The first branch runs on a pass only when lowestOneBit(seed) ^ acc equals that
                // pass number, 0, 1 or 2.
                if ((Integer.lowestOneBit(this.seed) ^ acc) == round) {
                    state = step >>> (state & 0x1f);
                } else {
                    acc ^= (step | state) ^ step & 0xb7;
                }
            }
            int rotated = Integer.rotateLeft(acc, state & 0x1f);
            rot = rotated ^ (this.seed ^ rotated ^ (step ^ this.seed));
            mix = step - (step ^ state);
            // Clearing the sign bit keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(rot, 19) ^ state ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Derives one int per input element (first 32 at most) and returns those derived values
     * sorted, increasing or, with decreasing set, decreasing.
     */
    public int[] insertionSortInts(int[] values, boolean decreasing) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int rot = 781331455;
        int mix = reverse ^ 0x2e922bff;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = state + ((rot | rot) ^ rot & 0x260);
            int step = rot * base - (mix + this.seed);
            mix = step + (base * this.seed ^ step >>> (base & 0x1f));
            state = rot * mix - ((mix | value) ^ mix & 0x1f5);
            if (Integer.rotateLeft(rot, value & 0x1f) == state) {
                int low = state ^ Integer.lowestOneBit(rot);
                state = low + (rot - rot - (Integer.highestOneBit(low) ^ low));
            } else {
                rot += (Integer.bitCount(rot) ^ rot) - (value + rot);
            }
            result[index] = Integer.rotateLeft(rot, 28) + mix ^ state;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            // Shifts each earlier value that belongs after current one slot right, then drops
            // current into the gap. Example increasing on [5, 2, 4]: index 1 gives [2, 5, 4],
            // index 2 gives [2, 4, 5].
            int current = result[index];
            int position;
            // Strict comparisons stop at equal values, so position ends just below current's slot,
            // or at -1 when current goes first.
            for (position = index - 1; position >= 0 && (decreasing ? result[position] < current : result[position] > current); position--) {
                result[position + 1] = result[position];
            }
            result[position + 1] = current;
        }
        return result;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix; null or empty text gives an empty list.
     */
    public List<String> splitWords(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int rot = 781332004;
        int mix = bitCount ^ 0x2e922e24;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int base = rot ^ mix - rot;
            int step = base ^ base * ch + state * this.seed;
            // The ternary picks one of two mix updates from a signed comparison of state - step
            // with the char code; (step ^ ch) is added in both cases.
            mix = (state - step < ch ? (mix ^ step * step + step * mix) + (state + state + (this.seed ^ state)) : mix ^ ((mix | step) ^ mix & 0x16e))
                    + (step ^ ch);
            state -= (mix + ch) * 845;
            rot = step ^ state + mix;
            builder = builder.append(ch);
            // A cut follows this character when bit 2 of the mixed value is clear; the character
            // is already in the piece.
            if (((Integer.rotateLeft(rot, 31) ^ state ^ mix) & 4) == 0) {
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
     * Walks at most 16 by 16 cells, skipping null rows and reading each row right to left, and
     * packs rot, mix and state into one long.
     */
    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int rot = 781332117;
        int mix = reverse ^ 0x2e922e95;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][columns - 1 - column];
                    // Multiplying by the cell makes a zero cell reset state to
                    // -(highestOneBit(state) ^ rot).
                    state = state * value - (Integer.highestOneBit(state) ^ rot);
                    int shift = rot & 0x1f;
                    int shifted = mix ^ mix >>> shift;
                    int step = shifted + (((this.seed | shifted) ^ shifted & 0x30) + Integer.rotateRight(state, shift));
                    if ((step ^ rot) >= 26) {
                        int stateShift = state & 0x1f;
                        mix = step + (state & 0x10b ^ (state | value) ^ Integer.rotateLeft(rot, stateShift));
                        state = state * mix ^ Integer.rotateRight(state, stateShift);
                    } else {
                        mix = step - step;
                    }
                    int rotated = Integer.rotateRight(rot, shift);
                    for (int round = 0; round < 4; round++) {
                        if ((Integer.lowestOneBit(rotated) ^ state) < mix) {
                            rotated -= (mix | value) ^ mix & 0x1c5;
                        } else {
                            mix += Integer.rotateLeft(rotated, mix & 0x1f) - (state + mix);
                        }
                    }
                    // Equivalent to rot = 2 * rotated - value, wrapping on overflow.
                    rot = rotated - value + rotated;
                }
            }
        }
        return (long) (Integer.rotateLeft(rot, 6) - mix ^ state) << 32 ^ rot & 0xffffffffL;
    }

    /**
     * Emits one character per input character for the first 64 characters; each lies between space
     * and underscore, and null text gives an empty string.
     */
    public String encodeString(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int rot = 781331429;
        int mix = reverseBytes ^ 0x2e922be5;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            state -= (Integer.lowestOneBit(mix) ^ mix) + (rot - mix);
            int base = mix - (Integer.highestOneBit(rot) ^ state);
            rot -= Integer.lowestOneBit(base) ^ state;
            for (int round = 0; round < 3; round++) {
                // state << s equals state only when state is 0 or the low five bits of seed are 0,
                // so only those cases reach the else branch.
                if (state << (this.seed & 0x1f) != state) {
                    state = state * this.seed ^ base + rot;
                } else {
                    rot += (state ^ state) + ((this.seed | base) ^ base & 0x82);
                }
            }
            mix = base + (base + base - ((rot | ch) ^ rot & 0x238));
            for (int round = 0; round < 3; round++) {
                rot -= (Integer.bitCount(this.seed) ^ mix) + ((state | ch) ^ state & 0x11c);
                // The arithmetic right shift keeps the sign, so a negative mix stays negative.
                mix >>= state & 0x1f;
            }
            builder.append((char) (((Integer.rotateLeft(rot, 26) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one int per input, first 32 at most. The element's value is read only in branches 1
     * and 3, so elements landing in branches 0 or 2 do not affect their own output directly.
     */
    public int[] permuteInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int rot = 781331279;
        int mix = reverseBytes ^ 0x2e922b4f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            rot ^= mix << (rot & 0x1f);
            for (int round = 0; round < 4; round++) {
                int shift = state & 0x1f;
                // state and mix do not change inside the loop, so every pass gives the same rot:
                // (mix >>> s) - (mix << s), with s the low five bits of state.
                rot = rot - rot + (mix >>> shift) - (mix << shift);
            }
            state ^= mix * rot;
            int branch = Integer.rotateRight(mix, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        rot += rot * rot - ((value | rot) ^ rot & 0x61);
                    } else {
                        rot += (Integer.lowestOneBit(state) ^ rot) + ((rot | rot) ^ rot & 0x1a);
                    }
                } else {
                    state -= (value + mix) * 265 + this.seed * mix;
                }
            } else {
                rot ^= state + rot;
            }
            mix += (state + state) * 633;
            result[index] = Integer.rotateLeft(rot, 4) - mix ^ state;
        }
        return result;
    }

    /**
     * mix is set once from seed ^ count and never changes in the loop, so each token depends on
     * seed, count and the running state; key is rebuilt each element from the byte-reversed index.
     */
    public List<Long> generateTokens(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int state = 781331998;
        int key = reverse ^ 0x2e922e1e;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int step = key ^ Integer.reverse(mix);
            state = state + (seed + step) + (step + mix) * 561;
            key = Integer.reverseBytes(index) ^ mix;
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 6) + key ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Multiplies each of the first 32 values by a factor between 1 and 128 and divides by |mix| +
     * 1, so the denominator is at least 1.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x2e922ca9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE bit pattern are kept.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = mix + ((0x2e922ca9 | mix) ^ 0x88) + Integer.rotateRight(781331625, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                if (step + 781331625 == step) {
                    step ^= step + bits - (step + step) * 455;
                } else {
                    state -= (781331625 + round) * 845;
                }
            }
            // Reads as (step & 0x101) ^ (bits | step).
            mix = step & 0x101 ^ (bits | step);
            // Example: a masked value of 0 and a mix of 3 turn 8.0 into 8.0 * 1.0 / 4.0 = 2.0.
            result[index] = values[index] * (((Integer.rotateLeft(781331625, 31) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Mixes value with seed through four rounds, one fold and a rotation-based finish, using no
     * other class.
     */
    public int digestInt(int value) {
        int mix = this.seed ^ value;
        int acc = Integer.reverse(mix) ^ 0x2e922cd3;
        for (int round = 0; round < 4; round++) {
            // round is not read, so each pass applies the same update to the current acc.
            acc = (acc ^ ((acc | this.seed) ^ acc & 0x275) + (mix - this.seed)) + ((781331667 + mix) * 435 + (mix - mix));
        }
        int step = 781331667 - ((mix ^ Integer.highestOneBit(value)) + (acc ^ 0x2e922cd3));
        int masked = (step | step) ^ step & 0xf9;
        // Reads as ((masked - value) + rotateRight(masked, step & 0x1f)) ^ (rotateLeft(step, 6) +
        // masked).
        return masked - value + Integer.rotateRight(masked, step & 0x1f) ^ Integer.rotateLeft(step, 6) + masked;
    }

    /**
     * Builds key, base and acc from the inputs and seed, adjusts state over three rounds, then
     * runs Euclid's algorithm on two positive adjusted values and returns the divisor XORed with a
     * term from acc, state and key.
     */
    public long mixLongs(int first, int second) {
        int mix = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 781331459;
        int key = (reverseBytes ^ 0x2e922c03) + (Integer.highestOneBit(781331459) ^ mix);
        int base = mix + ((seed | 0x2e922c03) ^ 3 ^ (Integer.highestOneBit(first) ^ mix));
        int acc = ((base - (((base | 0x2e922c03) ^ base & 0x6c) + Integer.rotateLeft(key, first & 0x1f))) * 781331459 ^ key + first)
                + key * 781331459;
        for (int round = 0; round < 3; round++) {
            // reverseBytes puts round into the top byte, so each pass compares acc with state
            // XORed by a different upper byte.
            if ((Integer.reverseBytes(round) ^ state) != acc) {
                state -= state * acc;
            } else {
                acc += key ^ state ^ acc * round;
            }
        }
        // Both operands are at least 1 because a byte of acc or state plus 1 is added to each
        // absolute value.
        long left = Math.abs((long) first) + (acc & 0xff) + 1L;
        long right = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is sign-extended to long before the XOR, so a negative term flips
                // the upper 32 bits of the divisor.
                return previous ^ (acc ^ Integer.rotateLeft(state, 28) - key);
            }
            right = previous % left;
        }
    }
}
