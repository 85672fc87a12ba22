/*
 * Derives deterministic hash values and hash-shaped outputs from inputs combined with the public
 * seed field: ints, packed longs, scaled doubles, printable strings, text chunks, counted lines
 * and re-keyed maps. Each method starts its own local state, mix and acc registers from seed and
 * fixed constants. It folds its input element by element through shifts, rotations and
 * multiplications, then derives its result from the final registers. No register survives between
 * calls, so calls may come in any order. Inputs are capped first: strings at 64 chars, arrays at
 * 32 elements, grids at 16 by 16 cells and generated sequences at 64 entries. Null arrays, strings
 * and maps count as empty.
 */
package app.hash83;

import hashing16.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixer for map keys, strings, arrays and mixed values.
 */
public final class HashMixer5 {

    /**
     * Each method reads this field directly, both at its start and inside its loops, rather than
     * using a per-call copy. Assigning a new value between calls therefore changes the results of
     * later calls. Because the field is public and not final, any code holding the instance can do
     * that.
     */
    public int seed = 174878;
    public final long salt;

    /**
     * Only salt is assigned here; seed already holds its initializer value when the constructor
     * body runs.
     */
    public HashMixer5() {
        salt = 91233427L;
    }

    /**
     * Hashes one int with seed in straight-line code. value enters through the XOR at the start
     * and again through its lowest set bit, and seed enters again through seedValue in acc and in
     * the final rotate. The same value and seed give the same result.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        Integer.reverseBytes(mixed);
        if ((mixed + mixed) * 713 <= 1) {
            Integer.reverseBytes(1);
        }
        // Integer.lowestOneBit keeps only the lowest set bit of value: 12 (binary 1100) gives 4,
        // and 0 gives 0.
        int base = mixed + (Integer.lowestOneBit(value) ^ mixed);
        // offset is built only from literals, so it is the same on every call, whatever value and
        // seed are.
        int offset = Integer.bitCount(91233513) ^ 0x5701ce9;
        int seedValue = this.seed;
        // & binds tighter than ^, so this reads offset - ((base | seedValue) ^ (base & 0x8a)); the
        // same precedence applies to every (x | y) ^ x & mask pattern in this class.
        int acc = offset - ((base | seedValue) ^ base & 0x8a);
        int lowMix = Integer.lowestOneBit(base) ^ base;
        int delta = acc - (Integer.lowestOneBit(value) ^ base ^ lowMix);
        // Subtraction binds tighter than XOR, so the return value is (rotateLeft(...) - delta) ^
        // base; inside the rotated term, base & 0x118 is taken before the XOR with base | acc.
        return Integer.rotateLeft(91233513 + (seedValue * 91233513 ^ ((base | acc) ^ base & 0x118)), 3) - delta ^ base;
    }

    /** Splits the reversed text (at most 64 chars) into chunks at hash-chosen points. */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x570206a;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used, and they are read back to front. For "abcd" the
        // loop visits d, c, b, a; for a 100-char text it visits index 63 down to 0 and never
        // reaches indexes 64 to 99.
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int step = mix - (state ^ mix ^ 0x5702048);
            int shifted = state - ((step << (step & 0x1f)) + 970596524);
            mix = step + (91234410 * step ^ ((this.seed | 0x570206a) ^ 0x60));
            int r = Integer.rotateRight(shifted, mix & 0x1f) - (shifted ^ this.seed);
            if ((Integer.reverseBytes(0) ^ 0x570206a) >= r) {
                r -= this.seed + 91234410 - mix * r;
            } else {
                mix = Integer.reverse(91234410) ^ 0x570206a ^ ((mix | 0x570206a) ^ 0x40);
            }
            // state takes in the character just read, so the boundary test below reacts to the
            // text and not only to the position.
            state = r - (r ^ c);
            // The character is appended before the boundary test, so a closed chunk always ends
            // with the current character and no chunk is empty. Joining the returned chunks in
            // order gives the visited characters, e.g. "cba" for "abc".
            current.append(c);
            // A chunk closes when the low three bits of the rotated constant XOR state XOR mix are
            // all zero.
            if (((Integer.rotateLeft(91234410, 16) ^ state ^ mix) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the tail that no boundary closed; a null or empty text never enters the loop and
        // yields a zero-length array.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes the first 64 chars in forward order into one int. seedExtra is XORed with seed into
     * mix, so it changes the starting registers and every later step. Each char passes through two
     * shift updates and then one of four branch updates, picked from state and seed.
     */
    public int hashStringSeeded(String text, int seedExtra) {
        int mix = seedExtra ^ this.seed;
        int reversed = Integer.reverse(mix);
        int state = 91234036;
        int acc = reversed ^ 0x5701ef4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // shifts is rebuilt for each character. Each entry is masked to 0..31 in the loop
            // below, so a negative entry still gives a valid shift count.
            int[] shifts = new int[2];
            int step = state + (acc + mix) * 925;
            mix ^= step + acc;
            shifts[0] = (this.seed + step) * 383;
            shifts[1] = step ^ acc;
            for (int j = 0; j < 2; j++) {
                acc -= step << (shifts[j] & 0x1f) ^ acc * mix;
            }
            state = step ^ ((mix + mix) * 443 ^ ((step | step) ^ step & 0x1eb));
            int seedValue = this.seed;
            // sel is the low two bits of state XOR seed, 0 to 3. A value ending in binary 10 gives
            // sel 2, which subtracts from state; sel 3 runs the mix update in the deepest else,
            // sel 1 adds to acc, and sel 0 adds to state.
            int sel = (state ^ seedValue) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state ^= (Integer.bitCount(ch) ^ acc) - ((this.seed | state) ^ state & 0x24f);
                        } else {
                            mix = acc - acc - (mix + acc) * 29;
                        }
                    } else {
                        state -= ((mix | seedValue) ^ mix & 0x4b) - Integer.rotateRight(acc, acc & 0x1f);
                    }
                } else {
                    acc += Integer.rotateRight(acc, ch & 0x1f) + (ch ^ state);
                }
            } else {
                state += state - ch ^ (acc ^ state);
            }
        }
        // For empty or null text the loop does not run, so the result depends only on seed and
        // seedExtra.
        return Integer.rotateLeft(state, 1) ^ mix ^ acc;
    }

    /**
     * Scales up to 32 values, each by the positive factor (k + 1) / (|acc| + 1), where k is
     * 0..127. Outputs keep their input's sign, and zeros stay zero. The registers advance from
     * seed and the position alone, so for a given seed the factor at index i is the same whatever
     * the values are.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 91234114;
        int acc = bits ^ 0x5701f42;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // The output has min(length, 32) entries; elements beyond index 31 are dropped, not
        // copied.
        double[] out = new double[count];
        for (; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            int sum = state + (state + mix);
            int seedValue = this.seed;
            int step = acc + (state + acc) * 981 - (mix - seedValue);
            mix = (mix + mix) * 509;
            int folded = step ^ (step ^ mix) - Integer.rotateRight(step, seedValue & 0x1f);
            state = sum - (this.seed ^ sum);
            acc = folded ^ (mix - mix ^ folded >>> (folded & 0x1f));
            // Math.abs is applied to the double, so acc = Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative int, and the divisor is at least 1. Example: k = 9 and acc =
            // -4 give the factor 10 / 5 = 2, which turns 3.0 into 6.0.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 6) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Counts trimmed lines, each tagged with a hash-derived hex suffix. */
    public Map<String, Integer> countStrings(String[] lines) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 91233943;
        int acc = reversed ^ 0x5701e97;
        // At most 32 lines are counted; a null array yields an empty map.
        int count = lines == null ? 0 : Math.min(lines.length, 32);
        // Insertion order keeps keys in the order of their first occurrence.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String line = lines[i];
            // A null line contributes hash 0 here and the empty string to its key below, so it is
            // counted under a key made of the hex suffix alone.
            int step = state - (mix << ((line == null ? 0 : line.hashCode()) & 0x1f)) ^ Integer.lowestOneBit(this.seed);
            acc -= step * step;
            if ((Integer.reverseBytes(this.seed) ^ acc) < 25) {
                step ^= (mix | mix) ^ mix & 0x23d;
                mix ^= step - this.seed + (Integer.highestOneBit(mix) ^ acc);
            } else {
                acc ^= (this.seed | acc) ^ acc & 0x8e;
            }
            int rounds = 4;
            // The do-while with --rounds runs four passes, and each pass feeds mix back into step.
            do {
                step ^= mix * acc;
                mix = this.seed * acc - (step - acc);
            } while (--rounds > 0);
            state = step ^ mix;
            String raw = lines[i];
            // The suffix is masked to 0..31, so Integer.toHexString gives one or two digits, e.g.
            // 26 gives "1a". The registers change with every line, so two equal trimmed lines
            // share a key only when their suffixes agree.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 6) + acc ^ state) & 0x1f);
            Integer prev = map.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            // Each line adds exactly one to one key, so the map's values sum to the number of
            // lines processed.
            map.put(key, total);
        }
        return map;
    }

    /**
     * Returns min(64, max(0, start)) longs: start = -5 gives an empty list, 10 gives 10 entries
     * and 100 gives 64. start also enters the registers through seed ^ start, so every start above
     * 64 gives 64 entries, each from its own starting registers.
     */
    public List<Long> makeLongSequenceShifted(int start) {
        int mix = seed ^ start;
        int bits = Integer.bitCount(mix);
        int state = 91234410;
        int acc = bits ^ 0x570206a;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, start));
        for (int i = 0; i < limit; i++) {
            // idx counts down from limit - 1 to 0. It feeds the shift and the branch test, so
            // entry i depends on its distance from the end of the list.
            int idx = limit - 1 - i;
            int rounds = 3;
            do {
                // Masking with 0x1f keeps shift and rotate counts in 0..31, which is also the
                // range Java uses for int shifts.
                int shift = mix & 0x1f;
                acc -= Integer.rotateRight(mix, shift) ^ seed + mix;
                mix += Integer.rotateLeft(acc, shift) ^ (mix + state) * 405;
                rounds--;
            } while (rounds > 0);
            int step = acc ^ (state >>> (idx & 0x1f) ^ state * acc);
            state ^= state + state - mix * state;
            if ((Integer.bitCount(idx) ^ step) == mix) {
                state += Integer.rotateLeft(step, seed & 0x1f) - (step + state) * 277;
                mix -= (state + step) * 513 + (idx + mix);
            } else {
                mix = (step + mix) * 527 - (mix ^ step);
            }
            acc = step ^ step - mix;
            // Packs two ints: the cast expression becomes the high 32 bits and state's bits fill
            // the low 32. The & 0xffffffffL stops sign extension; without it, state = -1 would
            // widen to all ones and invert the high word in the XOR.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 30) + acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Has the same counting contract as countStrings, with different register updates. At most 32
     * lines are counted, each key is the trimmed line plus a one- or two-digit hex suffix, and the
     * values sum to the number of lines processed.
     */
    public Map<String, Integer> countStringsShifted(String[] lines) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 91233676;
        int acc = reversed ^ 0x5701d8c;
        int count = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String line = lines[i];
            int hash;
            if (line == null) {
                hash = 0;
            } else {
                hash = line.hashCode();
            }
            int sum = mix + hash;
            int seedValue = this.seed;
            mix = sum - (acc ^ seedValue);
            int step = state - (acc - hash - ((acc | mix) ^ acc & 0x137));
            // This reads (step ^ (step & 0xd4)) & 3. sel picks one of four acc or mix updates; for
            // example, sel 1 rebuilds acc from step's lowest set bit and then adds seed * step.
            int sel = ((step | step) ^ step & 0xd4) & 3;
            // total is 1 for a first occurrence; for a repeat, it becomes one more than the stored
            // count.
            int total = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = step - acc + (acc ^ mix);
                    } else {
                        acc += mix >>> (seedValue & 0x1f);
                    }
                } else {
                    acc = Integer.lowestOneBit(step) ^ mix;
                    acc += this.seed * step;
                }
            } else {
                mix ^= mix - mix + (acc << (mix & 0x1f));
            }
            state = step + (this.seed + acc) * 105;
            String raw = lines[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 24) + acc ^ state) & 0x1f);
            Integer prev = map.get(key);
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    public String mixStringAlt(String text) {
        int bits = Integer.bitCount(this.seed);
        int mix = 91233988;
        int acc = bits ^ 0x5701ec4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int[] parts = new int[3];
            int seedValue = this.seed;
            int base = acc ^ seedValue;
            int step = base + (base << (mix & 0x1f));
            parts[0] = acc ^ step;
            parts[1] = step + mix;
            parts[2] = seedValue * acc;
            for (int j = 0; j < 3; j++) {
                step -= (mix ^ acc) + (mix - parts[j]);
            }
            int code = step + (step + ch);
            int rounds = 1;
            do {
                int next = mix + (acc + ch - Integer.rotateRight(acc, ch & 0x1f));
                int seedNow = this.seed;
                mix = next ^ next - seedNow + (Integer.reverseBytes(seedNow) ^ next);
                rounds--;
            } while (rounds > 0);
            out.append((char) (((Integer.rotateLeft(mix, 24) ^ code ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Has the same length rule and countdown of idx as makeLongSequenceShifted. Each entry comes
     * from three rounds on step, followed by updates to state and mix.
     */
    public List<Long> makeLongSequenceMixed(int start) {
        int mix = this.seed ^ start;
        int reversed = Integer.reverse(mix);
        int state = 91233817;
        int acc = reversed ^ 0x5701e19;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, start));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int step = ((this.seed | state) ^ state & 0x2b9) + (state ^ mix);
            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                // The comparison is repeated each round because step changes. round feeds only the
                // else update, where round 0 multiplies step by zero and leaves step ^= mix + mix.
                if (step * seedValue >= acc) {
                    step += (step ^ idx) + ((seedValue | step) ^ step & 0x2c2);
                } else {
                    step ^= step * round + (mix + mix);
                }
            }
            int seedValue = this.seed;
            state = step * seedValue + (step + seedValue);
            mix -= (mix + mix) * 681 - (idx + mix) * 405;
            // The high word is (rotateLeft(state, 24) - acc) ^ mix. acc keeps its starting value
            // for the whole call, since the loop never assigns it.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 24) - acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /** Copies the map, prefixing each key and appending a hash-derived hex suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> kv, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 91233668;
        int acc = reversed ^ 0x5701d84;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the fresh empty map before prefix is examined.
        if (kv == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are visited in kv's iteration order, and the registers carry over between
        // entries. A key's suffix therefore depends on the entries before it, and the same map
        // with a different iteration order can give different keys.
        for (Map.Entry<String, String> entry : kv.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null; a
            // null value likewise becomes "null" in the output.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            if (state >>> (acc & 0x1f) != mix) {
                mix = Integer.rotateLeft(state, this.seed & 0x1f);
                state += Integer.rotateRight(acc, this.seed & 0x1f) - (this.seed + mix);
            } else {
                mix -= Integer.lowestOneBit(acc) ^ mix;
            }
            acc = acc - (keyHash ^ acc) - (state ^ mix);
            int step = mix * mix ^ (acc ^ mix);
            state = step - (this.seed * step ^ (Integer.reverseBytes(acc) ^ step));
            // The suffix is the whole int in unsigned hex, 1 to 8 digits; -1 gives "ffffffff". If
            // two entries build the same key, put keeps the later value, so the output can hold
            // fewer entries than kv.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 14) - acc ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with seed. left and right first meet by XOR in mix, but left is used again
     * in both result branches, so the two arguments do not play interchangeable roles.
     */
    public int combineInts(int left, int right) {
        int mix = right ^ left ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 91234179;
        int acc = reversed ^ 0x5701f83;
        int rounds = 4;
        // rounds-- > 0 tests before decrementing, so the body runs four times.
        while (rounds-- > 0) {
            state -= (acc + mix) * 199;
            acc += Integer.reverse(state) ^ state;
        }
        int blend = mix + state - Integer.rotateLeft(acc, state & 0x1f);
        int combined = mix ^ acc + mix + ((blend | acc) ^ blend & 0x10a);
        int result;
        // This compares, as signed ints, acc with its lowest set bit cleared against combined.
        // Only this branch also changes blend, setting it to three times its value.
        if ((Integer.lowestOneBit(acc) ^ acc) > combined) {
            result = acc + (left ^ combined);
            blend += blend + blend;
        } else {
            result = acc ^ (left * combined ^ (Integer.lowestOneBit(seed) ^ acc));
        }
        int tail = combined - ((seed ^ result) - (combined + result) * 213);
        return Integer.rotateLeft(blend, 3) ^ tail ^ result;
    }

    /**
     * Has the same contract as prefixMapKeys: entries go in kv's iteration order, null keys and
     * values become "null", and the output key is prefix + key + a full-width hex suffix. The
     * registers here are seeded from the key hash's low five bits.
     */
    public Map<String, String> prefixMapKeysShifted(Map<String, String> kv, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 91234322;
        int acc = reversed ^ 0x5702012;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : kv.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // shift is the key hash's low five bits, so it depends on the key text; keyHash 37
            // gives shift 5.
            int shift = keyHash & 0x1f;
            int step = Integer.rotateRight(mix, shift) ^ ((acc | keyHash) ^ acc & 0x147);
            int seedValue = this.seed;
            int blend = state ^ (acc + seedValue) * 267 + (seedValue + acc) * 869;
            // zero is 0, because any int XORed with itself is 0. The loop below therefore adds
            // lowestOneBit(blend) - blend * 975 three times, and rotated in the next branch is 0
            // as well.
            int zero = acc ^ acc;
            Integer.lowestOneBit(step);
            Integer.highestOneBit(blend);
            for (int round = 0; round < 3; round++) {
                step += (Integer.lowestOneBit(blend) ^ zero) - (zero + blend) * 975;
            }
            // When the scaled sum equals the key hash, acc is rebuilt from twice blend ^ step
            // instead of from blend ^ seed.
            if ((step + blend) * 403 != keyHash) {
                int rotated = Integer.rotateRight(zero, shift);
                int seedNow = this.seed;
                step ^= rotated + step * seedNow;
                acc = blend ^ seedNow;
            } else {
                int folded = blend ^ step;
                acc = zero + (folded + folded);
            }
            state = blend + (step << (this.seed & 0x1f));
            mix = step - (step * step ^ acc + step);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 15) + acc ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each value is first reduced to an int by XORing its high
     * and low halves, e.g. 0x0000000100000002 folds to 1 ^ 2 = 3.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 91234223;
        int acc = reversed ^ 0x5701faf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int step = acc + (acc ^ folded);
            int blend = state + (step - folded);
            int shift = mix & 0x1f;
            state = blend - ((mix | blend) ^ mix & 0x146 ^ Integer.rotateLeft(blend, shift));
            acc = (step - (state + step - (state + mix) * 805) + folded) * 253;
            // sel, the low two bits of acc ^ mix, picks one of four updates. sel 3 folds mix with
            // its own right rotation, sel 2 and sel 0 adjust acc, and sel 1 subtracts a masked
            // value from mix.
            int sel = (acc ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix ^= Integer.rotateRight(mix, shift);
                    } else {
                        acc ^= (folded + state) * 845 + ((this.seed | mix) ^ mix & 0x27);
                    }
                } else {
                    mix -= acc - acc + ((this.seed | acc) ^ acc & 0x19d);
                }
            } else {
                acc += mix - this.seed + ((folded | mix) ^ mix & 0x1ab);
            }
        }
        // For a null or empty array the loop is skipped, and the packed result depends only on
        // seed.
        return (long) (Integer.rotateLeft(mix, 7) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Has the same contract as prefixMapKeys. Each entry runs two conditional acc updates and four
     * part-driven subtractions before the suffix, rotateLeft(mix, 25) + acc ^ state, is formatted.
     */
    public Map<String, String> prefixMapKeysRotated(Map<String, String> kv, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 91233676;
        int acc = reversed ^ 0x5701d8c;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : kv.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int rounds = 2;
            // The do-while with --rounds runs twice, with rounds 2 and then 1 feeding the else
            // update.
            do {
                if (((this.seed | state) ^ state & 0x128) > acc) {
                    acc ^= Integer.reverse(mix);
                } else {
                    acc += state * rounds + Integer.rotateLeft(acc, state & 0x1f);
                }
            } while (--rounds > 0);
            // parts is rebuilt for each entry from step, acc and seed. Only each entry's bit count
            // enters the acc loop below.
            int[] parts = new int[4];
            int seedValue = this.seed;
            int step = state ^ (mix - seedValue ^ mix + mix);
            acc -= (step | mix) ^ step & 0x2c4 ^ mix - mix;
            parts[0] = step - seedValue;
            parts[1] = step ^ acc;
            parts[2] = acc * step;
            parts[3] = acc - seedValue;
            for (int j = 0; j < 4; j++) {
                acc -= Integer.highestOneBit(mix) ^ step ^ (Integer.bitCount(parts[j]) ^ mix);
            }
            int shift = acc & 0x1f;
            int blend = mix + (Integer.rotateRight(step, shift) ^ acc * acc);
            state = step + (Integer.rotateRight(step, shift) - (keyHash ^ blend));
            // blend ^ (blend ^ acc) equals acc, so mix takes acc's value here.
            mix = blend ^ (blend ^ acc);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 25) + acc ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Folds the ints into a running long value, recording each intermediate. */
    public long[] foldToLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 91233480;
        int acc = reversed ^ 0x5701cc8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        // folded is the running XOR of all packed words so far, so out[0] is the first word and
        // out[i] ^ out[i - 1] gives back the word packed at step i.
        long folded = 0L;
        for (; index < count; index++) {
            int x = values[index];
            int step = (acc ^ ((mix | x) ^ mix & 0x76)) - Integer.rotateRight(mix, state & 0x1f) ^ (state ^ mix) - this.seed * mix;
            int rounds = 4;
            // Four passes feed x into state by multiplication; x = 0 makes state equal to step - 0
            // after each pass.
            do {
                state = state * x ^ step - x;
                mix -= state - state;
            } while (--rounds > 0);
            int doubled = step + step;
            acc = doubled + doubled;
            state = (state + this.seed) * 753 ^ (x + acc) * 205;
            // Same packing as elsewhere: the masked low word keeps a negative state from flipping
            // the high 32 bits.
            folded ^= (long) (Integer.rotateLeft(mix, 27) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[index] = folded;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read back to front, into non-empty chunks. A chunk closes after a
     * char when bit 1 of rotateLeft(mix, 9) + acc ^ state is clear. Joining the chunks in order
     * gives the reversed text, e.g. "cba" for "abc"; null or empty text gives a zero-length array.
     */
    public String[] splitChunksHashed(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 91233969;
        int acc = reversed ^ 0x5701eb1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            mix ^= (state + c) * 979;
            int step;
            // The test compares state with a copy of state that has bits of c merged in, and
            // chooses whether state takes in mix and c directly.
            if (((state | c) ^ state & 0x295) >= state) {
                state += mix ^ c;
                step = mix + mix;
            } else {
                step = (mix | state) ^ mix & 0x3ac;
            }
            int blend = state ^ step;
            // blend + (acc - blend) equals acc in wrapping 32-bit arithmetic, so state takes acc's
            // value here.
            state = blend + (acc - blend);
            acc ^= (mix + mix) * 407 ^ mix << (mix & 0x1f);
            int rounds = 3;
            do {
                // The three passes all use c's low five bits as a shift, so the char also drives
                // acc apart from its effect on mix.
                acc = acc - ((mix + acc) * 55 + (acc << (c & 0x1f))) + (state + state) * 841;
                rounds--;
            } while (rounds > 0);
            buffer.append(c);
            if (((Integer.rotateLeft(mix, 9) + acc ^ state) & 2) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps up to 32 ints to the same number of outputs. Each output depends on its own value
     * through x & 0x1f as a shift and, in one branch, through the multiply into state. It also
     * depends on earlier values through the carried registers, so reordering the input can change
     * every later output.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 91234407;
        int acc = bits ^ 0x5702067;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int x = values[index];
            int step = ((state | state) ^ state & 0x3b5) + (mix ^ Integer.bitCount(acc));
            int blend = step + ((Integer.lowestOneBit(step) ^ step) + (step ^ acc));
            acc += state * blend;
            // acc >> (state & 0x1f) is an arithmetic shift that keeps acc's sign, and the result
            // is compared with state as a signed int.
            if (acc >> (state & 0x1f) > state) {
                state = (blend + x) * 457 + (acc - acc);
            } else {
                blend ^= blend + acc;
            }
            mix = blend << (x & 0x1f) ^ blend + state;
            // + binds tighter than ^, so the output is (rotateLeft(mix, 29) + acc) ^ state.
            out[index] = Integer.rotateLeft(mix, 29) + acc ^ state;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into one long, row by row and left to right. Null rows are
     * skipped and short rows give only their own cells, so a 20 by 20 grid uses 256 cells and a
     * row of length 3 uses 3.
     */
    public long foldMatrixAlt(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 91234060;
        int acc = bits ^ 0x5701f0c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = grid[r][c];
                    // step is computed from the carried registers and seed only. The cell value
                    // enters through sum = mix + x on the next lines.
                    int step = acc + (Integer.bitCount(this.seed) ^ state)
                            ^ ((state | state) ^ state & 0x257) - Integer.rotateRight(state, this.seed & 0x1f);
                    int sum = mix + x;
                    int rotated = Integer.rotateLeft(step, step & 0x1f);
                    int shift = sum & 0x1f;
                    int blend = state ^ rotated + Integer.rotateRight(state, shift);
                    int seedValue = this.seed;
                    int next = step - ((sum + blend) * 701 - (step ^ seedValue));
                    // blend >> shift is arithmetic, so a negative blend shifts in ones before
                    // being subtracted.
                    mix = (sum ^ Integer.reverseBytes(seedValue)) - (blend >> shift);
                    state = blend - ((Integer.lowestOneBit(0) ^ mix) + next);
                    acc = next - (state - state);
                }
            }
        }
        // Packs (rotateLeft(mix, 30) - acc) ^ state into the high word and mix's bits into the low
        // word; an empty or null grid gives a value that depends only on seed.
        return (long) (Integer.rotateLeft(mix, 30) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes value after first passing it through the mixInt method of a HashMixer10 created on
     * each call. That keyed result is then mixed with seed, so the output depends on both classes.
     */
    public int mixIntWithKey(int value) {
        int[] shifts = new int[4];
        int keyed = new HashMixer10().mixInt(value);
        int mix = seed ^ keyed;
        int reversed = Integer.reverseBytes(mix);
        int state = 91233431;
        int acc = mix & 0x2e ^ (mix | 0x5701c97);
        int step = ((reversed ^ 0x5701c97) + (91233431 + keyed) * 975 ^ acc) + (acc + keyed) * 355;
        shifts[0] = (step + 91233431) * 721;
        shifts[1] = 0x5701c97 ^ acc;
        // shifts[2] is 0, so that loop pass adds step unshifted. The other entries are masked to
        // 0..31 in the loop.
        shifts[2] = 0;
        int shift = keyed & 0x1f;
        shifts[3] = Integer.rotateLeft(91233431, shift);
        for (int j = 0; j < 4; j++) {
            acc += step << (shifts[j] & 0x1f);
        }
        // sel comes from step rotated by seed's low five bits. state moves off its starting
        // constant only in the sel 0 branch, so the other selectors return a value built on that
        // constant.
        int sel = Integer.rotateRight(step, seed & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    acc ^= (step + acc) * 317;
                } else {
                    acc += acc ^ acc;
                }
            } else {
                acc += acc + step;
            }
        } else {
            state = 91233431 + (acc >>> shift);
        }
        return Integer.rotateLeft(state, 12) ^ acc ^ step;
    }

    /**
     * Uses the same positive factor (k + 1) / (|acc| + 1) as the other scalers, but the registers
     * also take in the low 32 bits of each value's IEEE 754 bits, so the factor depends on the
     * values. 1.0, 2.0 and 0.5 all have a zero low word.
     */
    public double[] scaleDoublesRotate(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 91233913;
        int acc = bits ^ 0x5701e79;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int low = (int) Double.doubleToLongBits(values[index]);
            state -= Integer.rotateLeft(mix, state & 0x1f);
            int shift = low & 0x1f;
            // low multiplies the first term. With low = 0, shift is 0 and mix becomes exactly acc.
            mix = (mix - ((mix >> shift) + (Integer.reverseBytes(state) ^ acc))) * low + (acc >> shift);
            int rounds = 3;
            // The do-while runs three passes, with rounds 3, 2 and 1 subtracted inside the acc
            // update.
            do {
                int blend = acc ^ Integer.rotateLeft(state, shift);
                acc = blend - ((mix + state) * 649 ^ blend - rounds);
            } while (--rounds > 0);
            acc -= mix + mix ^ acc - state;
            out[index] = values[index] * (((Integer.rotateLeft(mix, 24) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Has the same contract as prefixMapKeys. A per-key selector and four guarded step updates
     * shape the registers before the suffix, rotateLeft(mix, 8) ^ state ^ acc, is formatted.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> kv, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 91234148;
        int acc = reversed ^ 0x5701f64;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : kv.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int step = acc >> (acc & 0x1f);
            // This reads ((state + keyHash) * 943) & 3 and picks one of four updates; sel 0
            // rotates state left by the key hash's low five bits.
            int sel = (state + keyHash) * 943 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        step += Integer.lowestOneBit(mix) ^ state;
                    } else {
                        mix = this.seed ^ step;
                    }
                } else {
                    state -= (mix + step) * 411 + (state << (state & 0x1f));
                }
            } else {
                state = Integer.rotateLeft(state, keyHash & 0x1f);
            }
            int rounds = 4;
            // rounds-- > 0 runs four passes with rounds 3, 2, 1 and 0 inside the body, whose bit
            // counts are 2, 1, 1 and 0.
            while (rounds-- > 0) {
                if ((Integer.bitCount(rounds) ^ mix) != 12) {
                    step += (state | state) ^ state & 0x28;
                } else {
                    step -= (step | state) ^ step & 0x200;
                }
            }
            int blend = mix + (mix - state + ((step | state) ^ step & 0x174));
            acc = step ^ Integer.rotateLeft(step, blend & 0x1f) - (Integer.bitCount(keyHash) ^ step);
            int seedValue = this.seed;
            mix = blend ^ (Integer.highestOneBit(seedValue) ^ acc ^ blend * seedValue);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 8) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Has the same counting contract as countStrings. Only state and mix are carried, and the line
     * hash drives the mix update and the rotation of state.
     */
    public Map<String, Integer> countStringsAlt(String[] lines) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x570204e;
        int count = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String line = lines[i];
            int hash;
            if (line == null) {
                hash = 0;
            } else {
                hash = line.hashCode();
            }
            Integer.rotateLeft(mix, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix ^= 0x545397c4;
            }
            // state - (state - 91234382) equals the constant, so the new state depends only on mix
            // at this point.
            state = state - (state - 91234382) ^ (mix + mix) * 441;
            mix = mix + ((91234382 >> (this.seed & 0x1f)) - (mix ^ 0x570204e))
                    - (Integer.rotateLeft(state, hash & 0x1f) - (Integer.bitCount(hash) ^ 0x570204e));
            String raw = lines[i];
            // The suffix is masked to 0..31, giving one or two hex digits after the trimmed line.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(91234382, 19) ^ state ^ mix) & 0x1f);
            Integer prev = map.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Scales up to 32 values by the positive factor (k + 1) / (|acc| + 1), where k is 0..127. The
     * low 32 bits of each value's IEEE 754 bits feed mix and the shifts, so the factor depends on
     * the values.
     */
    public double[] scaleDoublesShift(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 91233702;
        int acc = reversed ^ 0x5701da6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int low = (int) Double.doubleToLongBits(values[index]);
            int step = (acc >>> (acc & 0x1f)) - (mix + state) * 825;
            // x ^ (y ^ x) is y, so state is reset to seed's lowest set bit for each element, e.g.
            // 8 for a seed ending in binary 1000.
            state ^= Integer.lowestOneBit(this.seed) ^ state;
            mix ^= (this.seed ^ mix) + (state + low);
            for (int round = 0; round < 3; round++) {
                // The comparison is repeated on each of the three passes because step and state
                // change between them.
                if (((state | mix) ^ state & 0x44) > mix) {
                    step += Integer.rotateLeft(state, low & 0x1f) - (mix >> (mix & 0x1f));
                } else {
                    state ^= (step | mix) ^ step & 0x336;
                }
            }
            acc = step + (step - state - state * state);
            // sel comes from mix rotated by acc's low five bits. sel 0 rebuilds mix from acc and
            // low, sel 1 subtracts low * mix from state, and sels 2 and 3 share the mix ^= mix -
            // state update.
            int sel = Integer.rotateLeft(mix, acc & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix ^= mix - state;
                } else {
                    state -= low * mix;
                }
            } else {
                mix = acc - low;
            }
            out[index] = values[index] * (((Integer.rotateLeft(mix, 28) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Returns the last index whose derived hash equals the target, or -1. */
    public int findMatchIndex(int[] values, int target) {
        // mix starts from seed ^ target, so target shapes every derived value as well as the final
        // comparison.
        int mix = this.seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int state = 91234384;
        int acc = reversed ^ 0x5702050;
        // Only the first 32 values are checked, so a match at index 32 or later is never reported;
        // null or empty input returns -1.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < count; i++) {
            int x = values[i];
            int rounds = 4;
            // The do-while runs four passes and re-tests the condition each time, because acc
            // changes on every pass.
            do {
                int step;
                if ((Integer.reverseBytes(mix) ^ mix) != acc) {
                    step = (acc ^ acc) - (mix >> (this.seed & 0x1f));
                } else {
                    acc = (state + state) * 239;
                    step = state << (state & 0x1f);
                }
                acc += step;
            } while (--rounds > 0);
            int base = state - (acc + mix);
            int seedValue = this.seed;
            mix += (acc + seedValue) * 23 + (seedValue + mix) * 509;
            // x enters only here, through x * acc, so x = 0 leaves state equal to base.
            state = base - x * acc;
            // The loop keeps running after a match, so every element still advances the registers
            // for the ones after it.
            if ((Integer.rotateLeft(state, 6) ^ mix ^ acc) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Hashes the first 64 chars, read back to front, together with extra into one int; for "ab"
     * the loop visits b and then a.
     */
    public int digestString(String text, int extra) {
        int mix = extra ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 91233868;
        int acc = reversed ^ 0x5701e4c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int step = acc - (state >>> (state & 0x1f));
            state -= seed + step;
            int rounds = 4;
            do {
                // The test is re-run on each of the four passes because mix and step change; in
                // the else branch, rounds supplies 4, 3, 2 and 1 to the step update.
                if (Integer.rotateRight(step, mix & 0x1f) <= 25) {
                    mix -= ((seed | state) ^ state & 0x8c) + (mix ^ c);
                } else {
                    step -= (seed + step) * 925 + (step + rounds) * 715;
                }
            } while (--rounds > 0);
            int blend = step ^ step + step;
            int shift = state & 0x1f;
            // blend >>> shift and blend >> shift differ only in their top shift bits when blend is
            // negative. acc therefore equals blend when blend is non-negative or shift is 0;
            // otherwise blend's top shift bits are flipped.
            acc = blend ^ (blend >>> shift ^ blend >> shift);
        }
        return Integer.rotateLeft(state, 23) ^ mix ^ acc;
    }

    /**
     * Scales up to 32 values by (k + 1) / (|acc| + 1), where k is 0..127. The registers advance
     * from seed and the position alone, so the factor at index i does not depend on the values.
     */
    public double[] scaleDoublesAlt2(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 91233794;
        int acc = reversed ^ 0x5701e02;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            // This reads (acc - mix) & 3. sel 0 subtracts a rotation of mix from state, sel 2 adds
            // to acc, sel 3 subtracts acc squared from acc, and sel 1 leaves all registers as they
            // are.
            int sel = acc - mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state = state & 0x18e ^ (mix | state);
                        } else {
                            acc -= acc * acc;
                        }
                    } else {
                        acc += (mix + this.seed) * 933;
                    }
                }
            } else {
                state -= Integer.rotateRight(mix, acc & 0x1f);
            }
            int seedValue = this.seed;
            int folded = acc ^ seedValue;
            // state -= folded ^ state mixes the current state back into itself through acc ^ seed.
            state -= folded ^ state;
            mix = folded - ((acc >>> (seedValue & 0x1f)) + (acc - state));
            out[index] = values[index] * (((Integer.rotateLeft(mix, 24) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 64 chars, read back to front, to one char each in the range 32..95, so the
     * output length is min(length, 64).
     */
    public String mixStringShift(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 91233842;
        int acc = reversed ^ 0x5701e32;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int step = state - (state << (c & 0x1f));
            int rounds = 3;
            do {
                // The test is repeated on each of the three passes. acc is replaced on the first
                // branch, and mix is replaced on the other.
                if ((Integer.reverseBytes(acc) ^ mix) != 8) {
                    acc = step >>> (acc & 0x1f) ^ mix << (mix & 0x1f);
                } else {
                    mix = (step + step) * 909;
                }
            } while (--rounds > 0);
            acc = acc - acc * c + (step ^ c);
            // state is reset from mix and the current char, so each output relies on mix carried
            // over from earlier chars.
            state = mix ^ c;
            out.append((char) (((Integer.rotateLeft(mix, 16) ^ state ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the last of the first 32 indexes whose derived value equals target, or -1 for no
     * match or null or empty input. mix starts from seed ^ target.
     */
    public int findMatchIndexThird(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 91233908;
        int acc = reversed ^ 0x5701e74;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < count; i++) {
            int x = values[i];
            for (int round = 0; round < 3; round++) {
                acc += Integer.rotateLeft(mix, acc & 0x1f);
            }
            state ^= (seed | state) ^ state & 0x26a;
            int blend = mix ^ (Integer.highestOneBit(acc) ^ mix);
            int shift = acc & 0x1f;
            int sel = Integer.rotateRight(blend, shift) & 3;
            // sel 2 sets acc to state, because acc ^ (acc ^ state) is state; the other selectors
            // leave acc as it is.
            if (sel != 0 && sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        acc += (state >>> shift) + (blend ^ seed);
                    } else {
                        Integer.reverse(state);
                    }
                } else {
                    acc ^= acc ^ state;
                }
            }
            // acc is shifted right by its own low five bits: 0x40 gives shift 0 and mix 0x40,
            // while 0x41 gives shift 1 and mix 0x20.
            mix = acc >>> (acc & 0x1f);
            acc ^= acc - mix ^ acc * state;
            if ((Integer.rotateLeft(state, 11) - acc ^ mix) == target) {
                res = i;
            }
        }
        return res;
    }

    /** Maps the reversed text (at most 64 chars) to printable chars. */
    public String mixStringReversed(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 91233805;
        int acc = reversed ^ 0x5701e0d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int step = acc - (Integer.rotateLeft(mix, ch & 0x1f) - (mix - state));
            // Three passes with round 0, 1 and 2 mixing into mix; the masked term uses state |
            // round.
            for (int round = 0; round < 3; round++) {
                state ^= state + mix;
                mix -= state - round + ((state | round) ^ state & 0xc7);
            }
            mix = ((state | mix) ^ state & 0x2e9) - (step + ((state | state) ^ state & 0x30f) ^ Integer.reverseBytes(mix));
            acc = Integer.lowestOneBit(state) ^ mix ^ (ch + state) * 107;
            // Masking to six bits and adding 32 gives codes 32 to 95, the ASCII range from space
            // to underscore; a masked value of 33 becomes 65, 'A'.
            out.append((char) (((Integer.rotateLeft(mix, 25) ^ state ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Spreads the reversed text (at most 64 chars) over four hash-chosen buckets. */
    public int[] bucketChars(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 91233715;
        int acc = reversed ^ 0x5701db3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // The four counters start at zero and each char adds 1 to 4 to one of them, so for an
        // n-char text the buckets sum to between n and 4n, e.g. 10 to 40 for ten chars.
        int[] buckets = new int[4];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // sel is the low two bits of mix squared. sel 0 rewrites mix, sels 2 and 3 subtract
            // mix * ch from acc, and sel 1 leaves acc unchanged.
            int sel = mix * mix & 3;
            if (sel != 0) {
                acc -= sel != 1 ? mix * ch : mix - mix;
            } else {
                mix -= mix + ch ^ mix << (acc & 0x1f);
            }
            int step = state + ((acc >> (this.seed & 0x1f)) + (Integer.lowestOneBit(state) ^ state));
            acc += mix ^ ch;
            if (Integer.rotateLeft(mix, step & 0x1f) > step) {
                mix = acc ^ ch;
            } else {
                acc ^= Integer.rotateRight(step, acc & 0x1f);
            }
            state = step ^ ch + mix;
            // & 0x7fffffff clears the sign bit before % 4, so the index is 0..3; without it, a
            // value of -7 would give -3. (acc & 3) + 1 is the weight added, 1 to 4.
            buckets[((Integer.rotateLeft(mix, 3) + acc ^ state) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, start)) packed longs, with idx counting down from limit - 1 to 0.
     * start also enters the registers through seed ^ start.
     */
    public List<Long> makeLongSequence(int start) {
        int mix = seed ^ start;
        int bits = Integer.bitCount(mix);
        int state = 91233804;
        int acc = bits ^ 0x5701e0c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, start));
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int step = state ^ (acc + mix ^ seed + acc);
            // sel comes from acc rotated by its own low five bits. sel 0 rebuilds step from mix
            // and idx, sel 1 updates mix, and sels 2 and 3 update acc.
            int sel = Integer.rotateRight(acc, acc & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc -= Integer.rotateRight(acc, seed & 0x1f) - (mix - acc);
                } else {
                    mix += acc + idx - mix * step;
                }
            } else {
                step = (Integer.reverse(mix) ^ acc) - mix * idx;
            }
            state = step - (step + acc) ^ acc * mix;
            acc = (mix + state) * 729;
            for (int round = 0; round < 4; round++) {
                mix ^= state * state ^ (acc ^ acc);
            }
            mix += (mix + acc) * 779 + (idx + mix);
            // The high word is rotateLeft(state, 17) ^ mix ^ acc, and the masked low word is
            // state's bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 17) ^ mix ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last of the first 32 indexes whose derived value equals target, or -1. mix
     * starts from seed ^ target.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int mix = this.seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 91233672;
        int acc = reversed ^ 0x5701d88;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < count; i++) {
            int x = values[i];
            int seedValue = this.seed;
            // (mix ^ seedValue) < mix is a signed comparison, so flipping the sign bit through
            // seed can change which update runs.
            if ((mix ^ seedValue) < mix) {
                state += Integer.rotateLeft(state, state & 0x1f) + (acc + state) * 51;
                acc += state ^ acc ^ (acc + acc) * 189;
            } else {
                state -= seedValue * acc + state * acc;
            }
            int seedNow = this.seed;
            int step = acc + ((acc + seedNow) * 171 - (seedNow + acc));
            int rounds = 4;
            while (rounds-- > 0) {
                // x enters only through its highest set bit, so 5 and 7 (both 4) take the same
                // path at the same position.
                state ^= Integer.highestOneBit(x) ^ mix;
                step += (state | mix) ^ state & 0x2f;
            }
            acc = step + (mix << (mix & 0x1f) ^ state - step);
            mix += acc - state - ((state | state) ^ state & 4);
            if ((Integer.rotateLeft(state, 15) - acc ^ mix) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Depends on left and right only through left ^ right, so swapping them gives the same result,
     * and (5, 3) matches (6, 0) because both pairs XOR to 6.
     */
    public int combineIntsAlt(int left, int right) {
        int mix = left ^ right ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x5701f27;
        int state = mix ^ seed + acc + (acc + acc);
        // state ^ state is 0, so shift equals acc.
        int shift = acc - (state ^ state);
        int result = state ^ state * 91234087;
        for (int round = 0; round < 4; round++) {
            // Each pass adds the same rotated constant, so the loop adds four times that amount in
            // wrapping arithmetic.
            result += Integer.rotateRight(91234087, shift & 0x1f);
        }
        // - binds tighter than ^, so this is result ^ (rotateLeft(91234087, 6) - shift).
        return result ^ Integer.rotateLeft(91234087, 6) - shift;
    }

    /**
     * Has the same contract as prefixMapKeys, with the lightest register update of the re-keying
     * methods. Only keyHash * state brings the key into mix, and the suffix is rotateLeft(mix, 5)
     * ^ state ^ acc.
     */
    public Map<String, String> prefixMapKeysSimple(Map<String, String> kv, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 91234203;
        int acc = bits ^ 0x5701f9b;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : kv.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int step = acc - (mix - acc);
            state ^= step * state;
            // This reads (step - step) ^ (step * step), so acc becomes step squared.
            acc = step - step ^ step * step;
            mix = (mix ^ (state ^ acc ^ acc * state)) + keyHash * state;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 5) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes value with seed. In four rounds, value multiplies state, and then rotations keyed by
     * value's and mix's low five bits blend the registers.
     */
    public int mixIntReversed(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverse(mix);
        int state = 91234102;
        int acc = reversed ^ 0x5701f36;
        for (int round = 0; round < 4; round++) {
            state += state * value + ((acc | state) ^ acc & 0xba);
            acc = (acc + state) * 933 - (acc ^ mix);
        }
        int step = Integer.rotateRight(mix, value & 0x1f) + acc * state;
        int rotated = mix + (Integer.rotateRight(step, mix & 0x1f) + (mix - mix));
        // rotated - (step + rotated) equals -step in wrapping arithmetic, so step 5 gives delta
        // -5.
        int delta = rotated - (step + rotated);
        int sel = (step ^ step) & 3;
        if (sel != 0) {
            if (sel != 1) {
                step ^= Integer.rotateRight(step, state & 0x1f);
            } else {
                state += delta - seed ^ (state ^ delta);
            }
        } else {
            step += (delta >>> (step & 0x1f)) - (state + step);
        }
        // - binds tighter than ^, so the result is delta ^ (rotateLeft(state, 11) - step).
        return delta ^ Integer.rotateLeft(state, 11) - step;
    }

    /** Folds up to 16x16 grid cells, each row read back to front, into one long. */
    public long foldMatrix(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int mix = 91234255;
        int acc = bits ^ 0x5701fcf;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns run from cols - 1 down to 0 within the capped width. A row {1, 2, 3}
                    // is read as 3, 2, 1; in a 20-wide row, index 15 comes first and indexes 16 to
                    // 19 are skipped.
                    int x = grid[r][cols - 1 - c];
                    // state ^ state is 0, so step starts as acc.
                    int step = acc + (state ^ state);
                    int seedValue = this.seed;
                    state ^= step - seedValue + (step + mix);
                    int scaled = step - seedValue * state;
                    int blend = scaled + (scaled + x);
                    for (int round = 0; round < 4; round++) {
                        mix += (blend << (mix & 0x1f)) - Integer.rotateLeft(blend, this.seed & 0x1f);
                        state += Integer.rotateLeft(state, this.seed & 0x1f) + ((state | round) ^ state & 0x31e);
                    }
                    // This compares mix - blend with blend as signed ints and picks which of two
                    // formulas rebuilds acc; only the first branch also changes mix.
                    if (mix - blend <= blend) {
                        mix -= state * mix ^ (Integer.reverse(blend) ^ blend);
                        acc = blend - ((x | blend) ^ blend & 0xe3);
                    } else {
                        acc = blend + Integer.rotateRight(mix, this.seed & 0x1f);
                    }
                }
            }
        }
        // Packs (rotateLeft(mix, 2) + acc) ^ state into the high word and mix's bits into the low
        // word; a null or empty grid gives a value that depends only on seed.
        return (long) (Integer.rotateLeft(mix, 2) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps the first 64 chars, read back to front, to one char each in the range 32..95, so the
     * output length is min(length, 64).
     */
    public String mixStringRotated(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 91233939;
        int acc = reversed ^ 0x5701e93;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int rounds = 2;
            // rounds-- > 0 runs two passes, with rounds 1 and then 0 inside the body.
            while (rounds-- > 0) {
                if (state >> (state & 0x1f) >= 20) {
                    state ^= state - mix - Integer.rotateLeft(acc, mix & 0x1f);
                } else {
                    acc = Integer.rotateLeft(acc, rounds & 0x1f) - (acc ^ Integer.reverse(state));
                }
            }
            int blend = state ^ Integer.reverse(acc);
            int seedValue = this.seed;
            state = blend + (acc << (seedValue & 0x1f));
            // (mix - mix) ^ seedValue is seedValue, so mix is rebuilt as seed plus state shifted
            // by the char's low five bits, and the previous mix does not carry over.
            mix = (mix - mix ^ seedValue) + (state >> (c & 0x1f));
            acc += acc * mix - (state >>> (mix & 0x1f));
            // Each output char is the low six bits of rotateLeft(mix, 11) ^ state ^ acc plus 32,
            // which keeps it printable.
            out.append((char) (((Integer.rotateLeft(mix, 11) ^ state ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }
}
