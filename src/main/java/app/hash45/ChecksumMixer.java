/*
 * Provides a set of independent seeded mixers that turn ints, strings, byte and double arrays, int
 * grids and string maps into hashes, bucket counts, grouped or re-keyed maps, string pieces,
 * scaled values and long digests. Every method starts its mixing from the public seed field plus
 * fixed constants and keeps all other state in locals. No method writes a field, so calls need no
 * order, but reassigning seed changes every later result. String inputs are capped to 64
 * characters, arrays to 32 elements and grids to 16 by 16, while the map methods walk every entry.
 * Null inputs act as empty.
 */
package app.hash45;

import app.hash114.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A tiny hashing+bitwise toolbox (NOT a standard checksum).
 * It mixes primitives and strings using bit operations and hashing.
 */
public final class ChecksumMixer {

    /**
     * Public and mutable, and read by every method as the starting point of its mixing; the
     * methods only read it, so any change comes from outside callers and affects all later
     * results.
     */
    public int seed = 809835;
    public final long baseKey;

    /**
     * Sets only baseKey; seed keeps its declared initial value, so each new instance starts from
     * the same seed.
     */
    public ChecksumMixer() {
        baseKey = 774726885L;
    }

    /**
     * Builds a 14-bucket histogram from the first 64 characters, read last to first. Each
     * character advances state, acc, mix and step, then adds a weight of 1 to 4, taken from the
     * low two bits of mix, to one bucket; for example mix & 3 == 2 adds 3. The bucket total
     * therefore lies between limit and 4 * limit, and null or empty text returns 14 zeros.
     */
    public int[] histogramReversed14(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 774727319;
        int mix = reverseBytes ^ 0x2e2d6697;
        if (text == null) {
            text = "";
        }
        // The cap applies before the reversal, so for a 100-character string the walk starts at
        // index 63, and characters 64 onward are never read.
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[14];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int step;
            // The first path runs only when the top set bit of mix XOR acc equals exactly 25; in
            // every other case step comes from rotating acc and shifting state without sign.
            if ((Integer.highestOneBit(mix) ^ acc) == 25) {
                // Java binds + and - tighter than ^, and & tighter than ^ and |, so this adds
                // (state - ch) ^ (mix + mix) to acc; the same rules group every mixed expression
                // in this class.
                acc += state - ch ^ mix + mix;
                step = mix ^ acc + state + Integer.rotateRight(mix, acc & 0x1f);
            } else {
                step = Integer.rotateRight(acc, acc & 0x1f) + (state >>> (state & 0x1f));
            }
            int temp = state + (this.seed + acc + (Integer.bitCount(ch) ^ state));
            state = temp ^ (Integer.lowestOneBit(step) ^ temp) + (Integer.reverse(ch) ^ temp);
            acc += acc + ch + ((step | acc) ^ step & 0x3b6);
            mix = step ^ ((ch | acc) ^ acc & 0x49) - (acc + step);
            // Clearing the sign bit before % 14 keeps the index in 0..13; a negative remainder
            // would otherwise throw ArrayIndexOutOfBoundsException.
            counts[((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Uses the same bucketing scheme with 11 buckets and a different round structure: step is
     * rebuilt from state for each character, then four rounds feed step and acc into each other.
     * Characters are read last to first from the first 64, and each adds 1 to 4 to one bucket.
     */
    public int[] histogramReversed11(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 774726989;
        int mix = reverse ^ 0x2e2d654d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // The shift is arithmetic, so a negative state shifts in ones. Shift amounts are
            // masked to 0..31 throughout, matching how Java uses only the low five bits of an int
            // shift.
            int step = state - this.seed - (state >> (mix & 0x1f));
            int temp = acc - (state + step) * 963;
            // With wrapping arithmetic this equals temp - ch + step, so the character enters acc
            // by plain subtraction.
            acc = temp + (temp - ch + (step - temp));
            for (int round = 0; round < 4; round++) {
                step += (this.seed + acc) * 165 - Integer.rotateRight(acc, acc & 0x1f);
                acc += this.seed ^ step;
            }
            mix = step + (ch * state + (acc - state));
            // The same sign clearing keeps the bucket index in 0..10.
            counts[((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to the first 16 rows and 16 columns of a grid into a long and skips null rows. Each
     * cell value only chooses the rotation distance of state, through its low five bits. A null or
     * empty grid skips the loop and returns the value built from the initial state and acc.
     */
    public long digestGridReversed(int[][] grid) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x2e2d6633;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int limit = Math.min(line.length, 16);
                // Each row is walked from its last column back to the first
                for (int col = 0; col < limit; col++) {
                    // Only the low five bits of the cell matter here: values 1 and 33 both rotate
                    // state by 1.
                    int temp = state + (acc - 774727219 + Integer.rotateLeft(state, grid[row][limit - 1 - col] & 0x1f));
                    state = temp ^ (Integer.bitCount(temp) ^ acc ^ (this.seed + acc) * 77);
                    for (int round = 0; round < 3; round++) {
                        acc ^= acc ^ 0x2e2d6633;
                    }
                    acc = acc + (acc + acc) + (state + state);
                }
            }
        }
        // Because & binds tighter than ^, the low 32 bits are the constant itself, and the mixed
        // state and acc fill only the high 32 bits.
        return (long) (Integer.rotateLeft(774727219, 3) ^ state ^ acc) << 32 ^ 774727219 & 0xffffffffL;
    }

    /**
     * Runs a mixing chain over the first 32 values and returns the last index whose mixed output,
     * not the raw value, equals target, or -1 when none does or values is null. Because mix
     * carries into later elements, the answer at an index depends on every earlier value and on
     * target, which also seeds mix.
     */
    public int findLastMatchMixed(int[] values, int target) {
        int mix = this.seed ^ target;
        int acc = 0x2e2d6896 ^ Integer.reverseBytes(mix);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = this.seed ^ mix ^ mix * acc;
            int remaining = 2;
            // Runs exactly twice, with next equal to 1 and then 0; remaining reaching 0 ends the
            // loop before a third pass.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int temp = step ^ (this.seed ^ acc);
                step = temp + (temp ^ next ^ (acc + next) * 397);
                remaining = next;
            }
            for (int round = 0; round < 3; round++) {
                int state = this.seed;
                // state is reset to seed every round, so this tests acc + seed > 2 with wrapping
                // addition, and acc alone decides each of the three rounds.
                if (acc + state > 2) {
                    acc -= (acc ^ state) + (state ^ step);
                } else {
                    acc ^= (step | mix) ^ step & 0x125;
                }
            }
            acc += (step + mix) * 309;
            mix -= (value | acc) ^ acc & 0x99 ^ acc + acc;
            // Parsed as (rotateLeft(step, 23) + acc) ^ mix. A later match overwrites found, which
            // gives the last-match result.
            if ((Integer.rotateLeft(step, 23) + acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Mixes one int with seed into an int through reversed bits, three subtracting rounds and a
     * final rotate.
     */
    public int mixRotated(int value) {
        int mix = seed ^ value;
        int acc = Integer.reverse(mix) ^ 0x2e2d66fc;
        Integer.reverseBytes(774727420);
        Integer.rotateLeft(774727420, value & 0x1f);
        // acc does not change inside this loop, so the three rounds subtract the same rotation of
        // acc three times.
        for (int round = 0; round < 3; round++) {
            mix -= Integer.rotateRight(acc, acc & 0x1f);
        }
        int step = 774727420 + (acc + acc ^ (Integer.reverseBytes(value) ^ acc));
        int temp = mix - (acc >>> (step & 0x1f));
        // Grouped as rotateLeft(((value | acc) ^ (acc & 0x1c1)) ^ (temp + step) ^ step, 7), then
        // minus acc, then XOR temp.
        return Integer.rotateLeft((value | acc) ^ acc & 0x1c1 ^ temp + step ^ step, 7) - acc ^ temp;
    }

    /**
     * Counts the first 32 words by key in first-seen order. The key is the trimmed word, or an
     * empty string for null, followed by a hex tag taken from the mixing state at that position.
     * Equal words at different positions can therefore fall under different keys, while words that
     * trim alike and get equal tags share one count.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 774726970;
        int mix = reverse ^ 0x2e2d653a;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            if (word != null) {
                word.hashCode();
            }
            for (int round = 0; round < 2; round++) {
                // state * state wraps, so the first path runs only when the square, after
                // overflow, is at most the round number 0 or 1.
                if (state * state <= round) {
                    mix += ((state | mix) ^ state & 0x3a8) + Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    acc = acc - mix ^ mix - acc;
                }
            }
            int step = mix - (state << (acc & 0x1f));
            int remaining = 4;
            // The body runs four times, as --remaining counts 3, 2, 1 and then 0, which stops the
            // loop.
            do {
                acc = acc + (acc ^ step ^ (Integer.highestOneBit(this.seed) ^ step)) ^ ((state | step) ^ state & 0x30d) - step * step;
            } while (--remaining > 0);
            mix = step ^ (Integer.reverse(state) ^ acc);
            state = this.seed ^ acc;
            String raw = words[index];
            // Key is the trimmed string plus a small hex tag
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x1f);
            // The tag is masked to 0..31, so it prints as one or two hex digits; for example "ab"
            // with tag 26 becomes "ab1a". A first sighting stores 1, and each repeat stores the
            // old count plus one.
            Integer existing = map.get(key);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, taken last to first, into pieces. Each character is appended
     * to the current piece, the piece is closed when bit value 4 of the mixed result is clear, and
     * any leftover is added at the end. Joining the pieces gives the capped text reversed, so
     * "abc" joins back to "cba"; null or empty text returns an empty array.
     */
    public String[] splitReversedByMask4(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 774727557;
        int mix = reverseBytes ^ 0x2e2d6785;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            mix -= mix + ch - state * ch;
            int[] shifts = {state + acc, Integer.rotateLeft(acc, acc & 0x1f)};
            for (int pos = 0; pos < 2; pos++) {
                int shift = shifts[pos];
                // Each pass shifts mix right arithmetically and state left by the same masked
                // amount and XORs them, grouped as (mix >> s) ^ (state << s).
                mix = mix >> (shift & 0x1f) ^ state << (shift & 0x1f);
            }
            int remaining = 2;
            acc = Integer.rotateRight(mix, this.seed & 0x1f);
            int step = (this.seed | acc) ^ acc & 0x1f5 ^ Integer.rotateRight(mix, ch & 0x1f);
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // mix | mix is mix, so acc becomes mix ^ (mix & 0x188), which is mix with the bits
                // of 0x188 cleared.
                acc = (mix | mix) ^ mix & 0x188;
                mix += (mix ^ step) - (mix + next);
                remaining = next;
            }
            state = (step ^ Integer.reverse(acc)) - Integer.rotateLeft(mix, this.seed & 0x1f);
            builder.append(ch);
            // A piece ends after this character whenever bit value 4 of the mixed word is clear,
            // so a piece can be a single character long.
            if (((Integer.rotateLeft(acc, 17) - mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed through a two-pass loop and a branch chosen by the low two bits of a
     * rotated word; branches 2 and 3 share the same path.
     */
    public int mixBranching(int value) {
        int mix = this.seed ^ value;
        int acc = Integer.bitCount(mix) ^ 0x2e2d6577;
        int remaining = 2;
        // Runs twice; depending on a wrapping signed comparison, each pass either resets acc from
        // mix and value or adds a product of mix into mix.
        do {
            if (acc * mix > acc) {
                acc = mix - value;
            } else {
                mix += (mix + acc) * 871 ^ (this.seed + mix) * 591;
            }
        } while (--remaining > 0);
        int state = this.seed;
        int step = 0x2e2d6577 ^ (0x2e2d6577 ^ state) - (mix + 774727031) * 507;
        int product = mix - mix * step;
        int rotateRight = Integer.rotateRight(step, (acc * 774727031 ^ acc) + (state ^ step ^ ((mix | mix) ^ mix & 0x140)) & 0x1f);
        // XOR with lowestOneBit(seed) flips at most one bit, and it changes the chosen branch only
        // when that bit is 1 or 2.
        int branch = (Integer.lowestOneBit(this.seed) ^ rotateRight) & 3;
        if (branch != 0) {
            if (branch != 1) {
                rotateRight -= step + rotateRight;
            } else {
                step -= product - rotateRight - ((product | step) ^ product & 0x286);
            }
        } else {
            step = ((step | step) ^ step & 0x83) - (rotateRight + product);
        }
        // Parsed as product ^ (rotateLeft(step, 26) + rotateRight).
        return product ^ Integer.rotateLeft(step, 26) + rotateRight;
    }

    /**
     * Counts the first 32 words in first-seen order, with each word's hashCode fed into the mixing
     * and null words using hash 0. The key is the trimmed word, or empty for null, plus a hex tag
     * from 0 to 1f.
     */
    public Map<String, Integer> countStringsHashed(String[] words) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 774727566;
        int mix = reverseBytes ^ 0x2e2d678e;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            // acc and mix do not change during these three rounds, so each round reapplies the
            // same update to state.
            for (int round = 0; round < 3; round++) {
                state = (state + acc) * 497 + (mix + acc) * 427;
            }
            int seedValue = this.seed;
            mix = (acc + seedValue) * 767;
            int step = state - (mix + state) * 709;
            // Multiplying by 11 and keeping the low two bits selects one of four paths from acc +
            // step.
            int branch = (acc + step) * 11 & 3;
            int total = 1;
            if (branch != 0) {
                int temp;
                if (branch != 1) {
                    if (branch == 2) {
                        step -= seedValue + acc ^ acc << (mix & 0x1f);
                    } else if (branch != 3) {
                        acc -= ((acc | acc) ^ acc & 0x50) - step * hash;
                    } else {
                        temp = acc + mix;
                        acc += temp;
                    }
                } else {
                    acc *= step;
                    temp = step ^ mix;
                    acc += temp;
                }
            } else {
                acc ^= (step >>> (seedValue & 0x1f)) + mix * mix;
            }
            // The word's hash supplies a shift amount here through its low five bits. A null word
            // has hash 0, so acc >> 0 adds acc itself and doubles it before the step term is
            // added.
            acc += (acc >> (hash & 0x1f)) + (step >> (acc & 0x1f));
            state = step + (Integer.reverseBytes(step) ^ mix);
            String raw = words[index];
            // The tag is taken from acc, mix and state after this word, so the same word can carry
            // different tags at different positions.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x1f);
            Integer existing = map.get(key);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Sorts the first 32 values into up to eight groups in a TreeMap keyed 0..7. Keys come back in
     * ascending order, and only keys that received a value appear. Each list holds value ^ mix,
     * using the mix at that step rather than the raw value, in input order.
     */
    public Map<Integer, List<Integer>> groupInto8(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 774726999;
        int mix = reverse ^ 0x2e2d6557;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc + ((state ^ mix) - acc * value);
            int seedValue = this.seed;
            mix ^= (step + seedValue) * 797 ^ ((state | state) ^ state & 0x14d);
            // Grouped as (mix | seed) ^ (mix & 0x27c), compared signed against state.
            if (((mix | seedValue) ^ mix & 0x27c) > state) {
                step = Integer.highestOneBit(step) ^ state;
            } else {
                mix = Integer.lowestOneBit(seedValue) ^ state;
            }
            // Parsed as (state + value) & 3, so both the running state and the value pick the
            // path.
            int branch = state + value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step += (step ^ step) - (step ^ value);
                } else {
                    state -= state * value;
                }
            } else {
                step = (mix + mix) * 373 ^ (state + mix) * 341;
            }
            acc = step + (step - step + Integer.rotateLeft(state, this.seed & 0x1f));
            // The sign bit is cleared before % 8, keeping the key in 0..7.
            int key = ((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7fffffff) % 8;
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            // Recovering the original value needs the same mix, which is not returned, so callers
            // get only the XORed values.
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Splits the first 64 characters, in order, into pieces that close whenever bit value 2 of the
     * mixed word is clear. Joining the pieces gives back the capped text, and null or empty text
     * returns an empty list.
     */
    public List<String> chunkByMask2(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 774727193;
        int mix = reverseBytes ^ 0x2e2d6619;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            acc += state * state - (mix - acc);
            state += acc * acc;
            mix -= (Integer.lowestOneBit(mix) ^ state) - (this.seed ^ mix);
            for (int round = 0; round < 2; round++) {
                // Two rounds, each adding to state a rotation of itself by the low five bits of
                // mix.
                state += Integer.rotateLeft(state, mix & 0x1f);
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Hashes the first 64 characters, last to first, with salt XOR seed as the starting mix. Salt
     * and every character feed the mix and step chain, and the result is (rotateLeft(acc, 4) +
     * step) ^ mix.
     */
    public int hashReversed(String text, int salt) {
        int mix = salt ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 774727798;
        int step = reverse ^ 0x2e2d6876;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // Grouped as (mix + ((step >> s) + (highestOneBit(seed) ^ step))) ^ ch ^ (step + ch),
            // so the character enters twice, once by XOR and once by addition.
            int temp = mix + ((step >> (acc & 0x1f)) + (Integer.highestOneBit(seed) ^ step)) ^ ch ^ step + ch;
            mix = temp ^ (Integer.highestOneBit(temp) ^ temp) - (temp - step);
            int next = step ^ mix >> (step & 0x1f);
            if (next - next > 0) {
                acc ^= Integer.rotateLeft(mix, next & 0x1f) - ((mix | acc) ^ mix & 0x3bf);
            } else {
                mix = Integer.lowestOneBit(seed) ^ next;
            }
            // The character enters step again here, so each step depends on both the current
            // character and the running mix.
            step = next - ((next + mix) * 47 - (mix - ch));
        }
        return Integer.rotateLeft(acc, 4) + step ^ mix;
    }

    /**
     * Groups the first 32 values, visited last to first, into a TreeMap keyed 0..14 in ascending
     * order. acc and state evolve over the walk, and each value is stored as value ^ mix in the
     * order visited, so list order is the reverse of input order.
     */
    public Map<Integer, List<Integer>> groupInto15(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int acc = 774727448;
        for (int index = 0; index < count; index++) {
            int[] parts = new int[3];
            // count is capped first, so for 40 values index runs over elements 31 down to 0, and
            // elements 32 to 39 are skipped.
            int value = values[count - 1 - index];
            acc += (this.seed ^ acc) - ((state | acc) ^ state & 0x12a);
            state ^= ((state | value) ^ state & 0x67) - (Integer.bitCount(acc) ^ state);
            parts[0] = Integer.rotateRight(acc, value & 0x1f);
            parts[1] = state - this.seed;
            parts[2] = (acc | acc) ^ acc & 0x221;
            for (int pos = 0; pos < 3; pos++) {
                int part = parts[pos];
            }
            int mix = Integer.rotateRight(state, this.seed & 0x1f) + (Integer.bitCount(state) ^ acc);
            // Clearing the sign bit keeps the remainder, and so the key, in 0..14.
            int key = ((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7fffffff) % 15;
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, with salt XOR seed as the
     * starting mix; null data returns an empty array. Each byte enters through a product, then a
     * four-way branch on acc ^ mix and a four-part fold into step, and only the low eight bits of
     * the final int are kept.
     */
    public byte[] transformBytesRounds(byte[] data, int salt) {
        int mix = salt ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 774727473;
        int step = bitCount ^ 0x2e2d6731;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // Java bytes are signed, so an input byte of 0xFF enters the arithmetic as -1, not
            // 255.
            byte current = data[index];
            int temp = step ^ step + step - mix * step;
            int mixed = temp + ((acc + current) * 495 + ((temp | acc) ^ temp & 0x306));
            // The low two bits of acc ^ mix choose whether acc or mix is updated before the fold.
            int branch = (acc ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= this.seed ^ mix;
                    } else {
                        Integer.rotateLeft(mixed, mixed & 0x1f);
                    }
                } else {
                    acc ^= acc >>> (acc & 0x1f);
                }
            } else {
                acc += acc * mix;
            }
            int[] parts = new int[4];
            int shift = current & 0x1f;
            Integer.rotateRight(mix, shift);
            step = acc + mix;
            int state = this.seed;
            acc = mix >>> (acc & 0x1f) ^ (mix ^ state);
            parts[0] = mix ^ mix;
            parts[1] = step * acc;
            parts[2] = (state | acc) ^ acc & 0x1c0;
            parts[3] = Integer.rotateRight(mix, shift);
            // Each pass sets step to step + (parts[pos] ^ step), so the four parts are folded into
            // step in order.
            for (int pos = 0; pos < 4; pos++) {
                step += parts[pos] ^ step;
            }
            // The cast keeps only the low eight bits of (rotateLeft(acc, 20) + step) ^ mix.
            result[index] = (byte) (Integer.rotateLeft(acc, 20) + step ^ mix);
        }
        return result;
    }

    /**
     * Groups the first 32 values, visited last to first, into a TreeMap keyed 0..8; each list
     * holds value ^ mix in visiting order.
     */
    public Map<Integer, List<Integer>> groupInto9(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 774727095;
        int mix = reverseBytes ^ 0x2e2d65b7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int seedValue = this.seed;
            mix = mix ^ Integer.bitCount(seedValue) ^ mix * seedValue;
            int seedForShift = this.seed;
            int step = state + ((mix >> (seedForShift & 0x1f)) - ((mix | value) ^ mix & 0x364));
            acc += step * acc;
            int temp;
            // With wrapping addition, step + value equals step exactly when value is 0, so zero
            // values take this path and also rework mix.
            if (step + value == step) {
                temp = step - (step * acc + (step + acc));
                mix -= Integer.reverseBytes(temp) ^ mix;
            } else {
                temp = step ^ Integer.rotateRight(acc, seedForShift & 0x1f);
            }
            state = temp + Integer.rotateRight(acc, value & 0x1f);
            // The sign bit is cleared before % 9, keeping the key in 0..8.
            int key = ((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 9;
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Copies every entry into a new LinkedHashMap in the source map's iteration order. Each key is
     * rewritten as prefix, then the key text, then a hex tag, and each value is turned into text.
     * A null map gives an empty map, and a null prefix acts as empty. The tag depends on the key's
     * hashCode and on state carried over from earlier entries, so the same map iterated in another
     * order can yield different keys.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 774727164;
        int mix = bitCount ^ 0x2e2d65fc;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode never sees null;
            // values are converted the same way below.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int seedValue = this.seed;
            int step = mix + (acc << (seedValue & 0x1f));
            state -= acc >>> (seedValue & 0x1f);
            int branch = (step ^ hashCode) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += hashCode * step ^ state + acc;
                } else {
                    state = acc ^ seedValue;
                }
            } else {
                acc += seedValue * acc;
            }
            mix = step + Integer.rotateRight(state, acc & 0x1f);
            // toHexString prints the int as unsigned, so the tag is one to eight hex digits, and
            // -1 becomes "ffffffff". If two rewritten keys collide, the later put replaces the
            // earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps the first 64 characters, in order, to a string of the same length in which each
     * character comes from the mixing state after the matching input character. acc carries from
     * one character to the next, while state restarts from the character itself.
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x2e2d6697;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // x ^ (x ^ ch) equals ch, so state becomes the current character's code each time.
            state ^= state ^ ch;
            int step = acc - (acc + state ^ (acc ^ acc));
            int rounds = 4;
            int remaining = 4;
            // Four passes; each folds step into state and then multiplies step by seed with
            // wrapping.
            do {
                state ^= (Integer.lowestOneBit(this.seed) ^ step) - (step >>> 23);
                step *= this.seed;
            } while (--remaining > 0);
            int mix = step + (step - state);
            // Four passes, with next running 3, 2, 1 and 0; the countdown stops once rounds
            // reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = (mix ^ Integer.rotateRight(state, mix & 0x1f)) * 774727319 + (state << 23);
                rounds = next;
            }
            // Parsed as mix ^ ((774727319 - ch) ^ (mix << s)), where s is the low five bits of
            // seed.
            acc = mix ^ (774727319 - ch ^ mix << (this.seed & 0x1f));
            // Output stays in the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(774727319, 26) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales each of the first 32 values by a factor built from the mixing state: the value is
     * multiplied by a whole number from 1 to 128 and divided by |sum| + 1. The chain advances once
     * per element, so the factor changes with the element's position.
     */
    public double[] scaleValues(double[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        int acc = 774727558;
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            int sum = this.seed + state;
            int shift = sum & 0x1f;
            int step = (acc + (Integer.rotateLeft(sum, shift) ^ (Integer.bitCount(acc) ^ state)) + state) * 973;
            acc = step + (Integer.rotateLeft(step, shift) + ((step | sum) ^ step & 0xd6));
            for (int round = 0; round < 3; round++) {
                // Compares a wrapping product with acc; when they differ, state absorbs acc by
                // XOR, and when they are equal, sum drops by twice acc.
                if ((sum + sum) * 869 == acc) {
                    sum -= acc + acc;
                } else {
                    state ^= acc;
                }
            }
            // The multiplier lies in 1..128 and the divisor is at least 1, so no division by zero
            // occurs. sum is widened to double before Math.abs, so Integer.MIN_VALUE yields
            // 2147483648 instead of staying negative. NaN inputs stay NaN, and zero stays zero.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 14) + sum ^ state) & 0x7f) + 1.0) / (Math.abs((double) sum) + 1.0);
        }
        return result;
    }

    /**
     * Splits the first 64 characters, in order, into pieces that close when bit values 2 and 4 of
     * the mixed word are both clear; joining the pieces restores the capped text.
     */
    public List<String> chunkByMask6(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 774727595;
        int mix = reverseBytes ^ 0x2e2d67ab;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int step = mix ^ (acc + ch) * 921;
            // The low two bits of highestOneBit(ch) ^ step select whether state, acc or step
            // absorbs the character.
            int branch = (Integer.highestOneBit(ch) ^ step) & 3;
            int remaining = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step += acc * ch - Integer.rotateLeft(step, ch & 0x1f);
                    } else {
                        int temp = state + ch;
                        acc ^= temp - temp;
                    }
                } else {
                    state += Integer.rotateRight(step, acc & 0x1f);
                }
            } else {
                state ^= ((step | ch) ^ step & 0xff) - this.seed * state;
            }
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Runs twice; each pass subtracts either state - step or state shifted right
                // without sign, depending on whether state - acc differs from step.
                acc -= state - acc != step ? state - step : state >>> (step & 0x1f);
                remaining = next;
            }
            int seedValue = this.seed;
            mix = step - (((state | seedValue) ^ state & 0x3ce) + ((state | state) ^ state & 0x160));
            int temp = state ^ state;
            acc = temp ^ ((mix | mix) ^ mix & 0x3b5 ^ temp << (temp & 0x1f));
            state += seedValue ^ mix;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 7) + mix ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Hashes the first 64 characters in order with salt XOR seed as the starting mix and returns
     * (rotateLeft(acc, 26) + step) ^ mix. Null text hashes like the empty string, leaving the
     * initial values untouched.
     */
    public int hashForward(String text, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 774727130;
        int step = bitCount ^ 0x2e2d65da;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int temp = seed * mix + (acc ^ ch);
            int shift = ch & 0x1f;
            int next;
            // A signed comparison between temp and mix rotated by the character's low five bits
            // chooses how next is formed.
            if (Integer.rotateRight(mix, shift) >= temp) {
                next = mix - Integer.rotateRight(temp, shift);
                temp ^= step + next ^ (Integer.lowestOneBit(temp) ^ temp);
            } else {
                next = mix - (mix * ch - (seed ^ mix));
            }
            int diff = temp - seed;
            acc = temp - Integer.rotateLeft(diff, next & 0x1f);
            step = diff + ((acc + diff) * 665 - (acc ^ ch));
            // Parsed as next ^ (rotateRight(step, s) + ch * acc), with s taken from seed's low
            // five bits.
            mix = next ^ Integer.rotateRight(step, seed & 0x1f) + ch * acc;
        }
        return Integer.rotateLeft(acc, 26) + step ^ mix;
    }

    /**
     * Splits the first 64 characters, in order, into pieces that close when bit values 2 and 4 of
     * the mixed word are both clear. A branch on mix * ch and a three-pass loop settle acc, mix or
     * state for each character before the test.
     */
    public List<String> chunkByMask6Rounds(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 774726939;
        int mix = bitCount ^ 0x2e2d651b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int shift = mix & 0x1f;
            acc -= Integer.rotateLeft(state, shift);
            int remaining = 3;
            // (mix * ch) & 3 picks the path, so the same character can take different paths as mix
            // evolves.
            int branch = mix * ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = Integer.bitCount(ch) ^ acc;
                        } else {
                            mix += ((acc | ch) ^ acc & 0x39) - state * ch;
                        }
                    } else {
                        mix += this.seed + state - Integer.rotateLeft(mix, shift);
                    }
                } else {
                    acc -= acc + mix;
                }
            } else {
                acc -= state;
            }
            // Three passes; whenever seed ^ acc differs from mix, acc += mix - acc sets acc equal
            // to mix.
            do {
                if ((this.seed ^ acc) != mix) {
                    acc += mix - acc;
                } else {
                    state += Integer.reverse(mix) ^ state;
                }
            } while (--remaining > 0);
            mix = mix + (acc << (state & 0x1f)) ^ acc >> (this.seed & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Returns the last index among the first 32 whose mixed output equals target, or -1. target
     * seeds the starting mix, and each value enters through acc, step and its lowest set bit.
     */
    public int findLastMatch(int[] values, int target) {
        int mix = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 774727232;
        int step = reverseBytes ^ 0x2e2d6640;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int temp = mix - (acc * value ^ Integer.rotateRight(acc, acc & 0x1f));
            int state = this.seed;
            acc += (step ^ value) + (temp ^ state);
            int shifted = temp ^ acc >> (acc & 0x1f);
            // The low two bits of (shifted + step) * 911 choose one of three updates; branches 2
            // and 3 share one.
            int branch = (shifted + step) * 911 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (acc + state) * 957;
                } else {
                    acc += (step ^ shifted) - (shifted + shifted);
                }
            } else {
                step ^= Integer.rotateRight(acc, shifted & 0x1f) - ((shifted | value) ^ shifted & 0x204);
            }
            int masked = (step | shifted) ^ step & 0x3af;
            mix = shifted ^ (Integer.lowestOneBit(value) ^ step ^ masked);
            // Parsed as (rotateLeft(acc, 22) - step) ^ mix; a later match overwrites found.
            if ((Integer.rotateLeft(acc, 22) - step ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds up to 16 rows by 16 columns of a grid, in reading order and skipping null rows, into a
     * long whose high word is (rotateLeft(acc, 2) - mix) ^ state and whose low word is acc.
     */
    public long digestGrid(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 774727683;
        int mix = reverseBytes ^ 0x2e2d6803;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int limit = Math.min(line.length, 16);
                for (int col = 0; col < limit; col++) {
                    int value = grid[row][col];
                    int step;
                    // The comparison is signed, so shifting acc left can make it negative or
                    // smaller and send the cell down the first path.
                    if (acc << (state & 0x1f) < acc) {
                        int seedValue = this.seed;
                        step = acc - seedValue;
                        mix ^= state * state + (step >>> (seedValue & 0x1f));
                    } else {
                        step = acc - (Integer.bitCount(state) ^ acc ^ ((acc | state) ^ acc & 0x1bc));
                    }
                    int sum = step + state;
                    mix += sum ^ sum * 907;
                    int temp = step - ((step | state) ^ step & 0x151);
                    acc = temp - (Integer.rotateLeft(mix, this.seed & 0x1f) - (temp ^ mix));
                    state ^= state - value + (acc + mix) * 127;
                    // Two rounds multiply state by acc, so a zero acc clears state for the next
                    // cell.
                    for (int round = 0; round < 2; round++) {
                        state *= acc;
                    }
                }
            }
        }
        // Masking acc to its unsigned 32 bits keeps sign extension from overwriting the high word;
        // the shift binds before &, and & binds before ^.
        return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rewrites keys with prefix and a hex tag in the source map's order, like prefixMapKeys. Here
     * the tag is computed from state, acc and mix carried across entries, so the entry's position
     * decides the tag, and the key text appears only in the output key.
     */
    public Map<String, String> prefixMapKeysLooped(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 774727101;
        int mix = bitCount ^ 0x2e2d65bd;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int step = acc - (this.seed + mix) * 429;
            int shift = state & 0x1f;
            int temp = step + (step >> shift);
            int remaining = 4;
            // Four passes with next running from 3 to 0; mix is reset to a rotation of state
            // unless mix + next is exactly 13.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (mix + next != 13) {
                    mix = Integer.rotateRight(state, shift);
                } else {
                    mix += (Integer.lowestOneBit(next) ^ temp) - (Integer.reverse(next) ^ state);
                }
                remaining = next;
            }
            int seedValue = this.seed;
            state = (temp + seedValue) * 665 - (temp - seedValue);
            acc = temp >>> (state & 0x1f) ^ (temp ^ temp);
            mix = state * acc;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int. first, second and seed start as one XOR, so
     * swapping first and second changes the result only through the later terms that read first.
     */
    public int combinePair(int first, int second) {
        int mix = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 774727364;
        int step = reverseBytes ^ 0x2e2d66c4;
        // A rotation of step by seed's low five bits selects one of three setups; branches 2 and 3
        // share the constant-based acc.
        int branch = Integer.rotateRight(step, seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = 774727364 + (((0x2e2d66c4 | first) ^ 0x44) + (mix + 774727364) * 983);
            } else {
                mix ^= Integer.reverse(mix) ^ step;
            }
        } else {
            step += Integer.rotateRight(step, step & 0x1f);
        }
        // acc is fixed during these four rounds, so each round XORs mix with the same word, while
        // step accumulates from the alternating mix.
        for (int round = 0; round < 4; round++) {
            mix ^= Integer.highestOneBit(first) ^ acc;
            step += acc ^ mix ^ (Integer.bitCount(mix) ^ step);
        }
        int temp = acc - (seed ^ acc ^ acc + acc);
        // Parsed as (acc + step) ^ step ^ ((temp - temp) ^ rotateLeft(temp, 23)).
        return acc + step ^ step ^ (temp - temp ^ Integer.rotateLeft(temp, 23));
    }

    /**
     * Hashes the first 64 characters, last to first, with salt XOR seed as the starting mix. Each
     * character picks one of four updates through the low two bits of a masked product, and the
     * result is (rotateLeft(acc, 16) - step) ^ mix.
     */
    public int hashReversedBranching(String text, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 774727778;
        int step = bitCount ^ 0x2e2d6862;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // Compares step's reversed bits XOR mix against step; when they are unequal, step
            // absorbs a rotation of mix, and otherwise acc is adjusted.
            if ((Integer.reverse(step) ^ mix) != step) {
                step ^= Integer.rotateRight(mix, mix & 0x1f);
            } else {
                acc -= (step ^ mix) - (Integer.bitCount(mix) ^ step);
            }
            int temp = step * ch ^ step * acc;
            int branch = ((temp | ch) ^ temp & 0x217) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = (acc + temp) * 37;
                        } else {
                            acc = Integer.rotateLeft(mix, temp & 0x1f);
                        }
                    } else {
                        delta = (ch | acc) ^ acc & 0x335;
                        mix -= delta;
                    }
                } else {
                    delta = mix - acc - temp * acc;
                    mix -= delta;
                }
            } else {
                mix += (Integer.bitCount(seed) ^ temp) + ((acc | mix) ^ acc & 0x22c);
            }
            int product = acc * temp;
            acc = product + (product - temp + (temp - product));
            step = temp ^ Integer.rotateLeft(mix, seed & 0x1f) - (seed + mix) * 281;
        }
        return Integer.rotateLeft(acc, 16) - step ^ mix;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces that close when bit values 2
     * and 4 of the mixed word are both clear. Joining the pieces gives the capped text reversed,
     * and null or empty text returns an empty array.
     */
    public String[] splitReversedByMask6(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 774727789;
        int mix = reverse ^ 0x2e2d686d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int rotated = state ^ Integer.rotateLeft(mix, mix & 0x1f);
            int step = acc - (acc - ch - (mix + ch) * 181);
            // Grouped as ((rotated & 0x237) ^ (rotated | 1)) - (mix + step) * 645.
            state = (rotated & 0x237 ^ (rotated | 1)) - (mix + step) * 645;
            int doubled = state + state;
            acc = step + (Integer.highestOneBit(step) ^ step ^ doubled);
            int difference = state - state;
            int branch = difference & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix = doubled * 185;
                    } else if (branch == 3) {
                        state ^= Integer.lowestOneBit(ch) ^ acc ^ difference;
                    } else {
                        delta = acc + state;
                        mix -= delta;
                    }
                } else {
                    delta = state ^ mix;
                    mix -= delta;
                }
            } else {
                acc += ((mix | state) ^ mix & 0x381) + ((mix | ch) ^ mix & 0x389);
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 8) + mix ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Rewrites keys like prefixMapKeys. Each key's hashCode drives four passes that update acc and
     * mix, and the tag is (rotateLeft(acc, 12) - mix) ^ state in hex. state is never reassigned
     * here and stays at seed for every entry.
     */
    public Map<String, String> prefixMapKeysReversed(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 774727637;
        int mix = reverse ^ 0x2e2d67d5;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc -= mix - hashCode + mix * mix;
                mix ^= this.seed ^ acc;
                remaining = next;
            }
            // Both offsets are taken before the loop, so the second pass uses the same mix as the
            // first.
            int[] offsets = {this.seed + mix, mix + state};
            for (int pos = 0; pos < 2; pos++) {
                acc -= mix + acc - (offsets[pos] + state);
            }
            int seedValue = this.seed;
            int temp = acc ^ seedValue;
            mix = temp + (temp + acc) * 759;
            acc ^= Integer.reverse(seedValue) ^ state;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed through byte reversal, shifts and a three-way branch on the low two
     * bits of reversed temp XOR combined; branches 2 and 3 both take mix shifted left by temp's
     * low five bits.
     */
    public int mixShifted(int value) {
        int mix = seed ^ value;
        int acc = Integer.reverseBytes(mix) ^ 0x2e2d684e;
        // Parsed as (774727758 - (774727758 + mix)) ^ (acc >>> s); with wrapping, the left side
        // equals -mix.
        int step = 774727758 - (774727758 + mix) ^ acc >>> (seed & 0x1f);
        int temp = acc + (acc << (mix & 0x1f) ^ step * acc);
        int combined = step ^ (Integer.rotateRight(mix, step & 0x1f) ^ mix - temp);
        int branch = (Integer.reverse(temp) ^ combined) & 3;
        int result;
        int partial;
        if (branch != 0) {
            if (branch != 1) {
                result = mix << (temp & 0x1f);
            } else {
                partial = seed * combined;
                result = partial + combined;
            }
        } else {
            partial = value + temp ^ ((temp | temp) ^ temp & 0x1b);
            result = partial + combined;
        }
        return Integer.rotateLeft(result, 6) - temp ^ mix;
    }

    /**
     * Derives two positive operands from the magnitudes of first and second, each plus a mixed
     * offset of 0..255 plus one, takes their greatest common divisor in the loop below, and
     * returns it XORed with a mixed int. For example, with both offsets 0, the inputs 12 and 18
     * become 13 and 19, whose divisor is 1.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 774727638;
        int step = bitCount ^ 0x2e2d67d6;
        int temp = step ^ ((step | step) ^ step & 0x2e5);
        Integer.bitCount(mix);
        for (int round = 0; round < 4; round++) {
            temp += (seed ^ mix) + (temp + mix) * 225;
        }
        for (int round = 0; round < 2; round++) {
            acc -= (temp | acc) ^ temp & 0x374;
            mix += temp - seed ^ acc - acc;
        }
        int low = mix ^ mix + mix - (mix - temp);
        int high = acc + (temp - low);
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648. Both operands
        // are at least 1, so the loop always ends and never divides by zero.
        long dividend = Math.abs((long) first) + (low & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // When the remainder reaches 0, previous holds the divisor. The int on the right
                // is sign-extended to long before the XOR, so a negative value sets all high 32
                // bits.
                return previous ^ (low ^ Integer.rotateLeft(high, 28) - temp);
            }
            // For 13 and 19 the pairs run (19, 13), (13, 6), (6, 1) and (1, 0), leaving 1 as the
            // divisor.
            divisor = previous % dividend;
        }
    }

    /**
     * Returns the last index among the first 32 at which the mixing chain's output equals target,
     * or -1. target seeds mix through seed ^ target, and acc and mix advance once per element.
     */
    public int findLastMatchPositional(int[] values, int target) {
        int reverse = Integer.reverse(this.seed ^ target);
        int acc = 774727264;
        int mix = reverse ^ 0x2e2d6660;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            Integer.bitCount(values[index]);
            int state = this.seed;
            int masked = (acc | acc) ^ acc & 0x262;
            acc -= (acc + acc) * 787 - (masked - acc);
            // Grouped as ((state | acc) ^ (acc & 0x23d)) ^ (mix + acc), which is then added to
            // mix.
            mix += (state | acc) ^ acc & 0x23d ^ mix + acc;
            if ((Integer.rotateLeft(acc, 25) ^ masked ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Rewrites keys like prefixMapKeys, with acc and state carried across entries. Each tag is
     * rotateLeft(acc, 4) ^ state ^ rotateLeft(acc, seed's low five bits) in hex, so the key text
     * shapes the output key but not its tag.
     */
    public Map<String, String> prefixMapKeysShifted(Map<String, String> map, String prefix) {
        int state = this.seed;
        Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 774727559;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            acc ^= (acc ^ state) - (acc - acc);
            Integer.highestOneBit(state);
            Integer.rotateRight(state, state & 0x1f);
            int remaining = 4;
            // Four passes; temp equals state & 0x342, and state then becomes temp minus acc
            // shifted right by temp's low five bits.
            do {
                int temp = state - ((state | state) ^ state & 0x342);
                state = temp - (acc >> (temp & 0x1f));
            } while (--remaining > 0);
            int rotateLeft = Integer.rotateLeft(acc, this.seed & 0x1f);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) ^ state ^ rotateLeft),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces that close when the low three bits of
     * the mixed word are all clear; joining the pieces restores the capped text.
     */
    public List<String> chunkByMask7(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 774726955;
        int mix = bitCount ^ 0x2e2d652b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int step = state + (Integer.rotateRight(state, this.seed & 0x1f) + (state - mix));
            int shift = step & 0x1f;
            mix = mix * mix ^ acc >>> shift;
            acc = ((step | step) ^ step & 0x26f) + Integer.rotateLeft(mix, shift);
            int temp = step - ((mix | step) ^ mix & 0x28d);
            int remaining = 2;
            // Two passes rebuild temp from mix shifted right without sign by temp's own low five
            // bits.
            do {
                int shifted = mix >>> (temp & 0x1f);
                temp = shifted - (acc - acc + (acc ^ shifted));
            } while (--remaining > 0);
            state = temp ^ (temp ^ temp) + (Integer.reverseBytes(temp) ^ temp);
            int rounds = 3;
            // Three passes with next running from 2 to 0; a signed comparison of rotated state
            // with next picks whether acc absorbs mix + ch or mix is folded with state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(state, this.seed & 0x1f) < next) {
                    acc ^= mix + ch;
                } else {
                    mix ^= state * next + ((state | next) ^ state & 0x2c7);
                }
                rounds = next;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 25) + mix ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Builds a 16-bucket histogram from the first 64 characters, read last to first, adding 1 to 4
     * per character from the low two bits of mix; the character enters state through the fourth
     * part, ch + temp.
     */
    public int[] histogramReversed16(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 774727187;
        int mix = reverseBytes ^ 0x2e2d6613;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int step = acc + ((acc | mix) ^ acc & 0x225 ^ acc + state);
            int shift = state & 0x1f;
            int temp = step ^ step << shift;
            int remaining = 2;
            // Two passes, with remaining equal to 2 and then 1 XORed into the term subtracted from
            // temp.
            do {
                mix -= Integer.rotateLeft(mix, this.seed & 0x1f);
                temp -= state ^ remaining;
            } while (--remaining > 0);
            int[] parts = {state ^ state, temp << (temp & 0x1f), Integer.rotateLeft(state, shift), ch + temp};
            // The four parts are folded into state in order, so state changes between parts.
            for (int pos = 0; pos < 4; pos++) {
                state -= (parts[pos] | state) ^ state & 0x3b ^ (Integer.reverse(temp) ^ mix);
            }
            acc = temp + (((mix | mix) ^ mix & 0x2c7) + ((temp | temp) ^ temp & 0x199));
            // Clearing the sign before % 16 keeps the index in 0..15.
            counts[((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes each of the first 32 values into an int, sorts the hashed ints in place and returns
     * them: largest first when descending is true, smallest first otherwise. The original values
     * are not returned, and null input returns an empty array.
     */
    public int[] hashAndSort(int[] values, boolean descending) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x2e2d687a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] hashed = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int temp = acc ^ (acc ^ value ^ 774727802 - value);
            int step;
            // The first path runs when highestOneBit(value) XOR state, compared signed, exceeds 4;
            // otherwise step is simply state - value.
            if ((Integer.highestOneBit(value) ^ state) > 4) {
                step = state + ((temp ^ (Integer.reverse(value) ^ state)) >>> 26 ^ 774727802 + state);
            } else {
                step = state - value;
            }
            acc = step * step;
            state = step ^ acc;
            hashed[index] = Integer.rotateLeft(774727802, 11) + acc ^ state;
        }
        // Selection sort: largest first when descending, smallest first otherwise
        for (int index = 0; index < count; index++) {
            int best = index;
            for (int other = index + 1; other < count; other++) {
                // The comparison is signed: with descending set, hashed values 3, -1 and 7 end as
                // 7, 3, -1. Because the test is strict, the first of several equal values stays as
                // best.
                if (descending ? hashed[other] > hashed[best] : hashed[other] < hashed[best]) {
                    best = other;
                }
            }
            int swap = hashed[index];
            hashed[index] = hashed[best];
            hashed[best] = swap;
        }
        return hashed;
    }

    /**
     * Scales each of the first 32 values by 1..128 over |mix| + 1, like scaleValues, but here bits
     * of each value feed mix before the factor is formed.
     */
    public double[] scaleValuesByBits(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 774727407;
        int mix = bitCount ^ 0x2e2d66ef;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Casting the long bits to int keeps the low 32 bits of the IEEE 754 pattern, so 1.0
            // and 2.0, whose low words are both zero, feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            state += state - mix;
            int rotateRight = Integer.rotateRight(state, state & 0x1f);
            mix = rotateRight ^ rotateRight + rotateRight + (rotateRight - bits);
            for (int round = 0; round < 3; round++) {
                // Three rounds; each adds to acc its own bits outside 0x183, since (acc | acc) ^
                // (acc & 0x183) equals acc & ~0x183.
                acc += (acc | acc) ^ acc & 0x183;
            }
            // The multiplier is 1..128 and the divisor is at least 1; widening mix to double
            // before Math.abs keeps Integer.MIN_VALUE positive.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Computes a long digest for each of the first 32 values and returns the running sums, so
     * entry i is the total of digests 0 through i; null input returns an empty array.
     */
    public long[] runningDigests(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 774726995;
        int mix = reverseBytes ^ 0x2e2d6553;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] digests = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state ^= acc + acc;
            int seedValue = this.seed;
            // Parsed as (acc >> s) & 3, with s from seed's low five bits, choosing how acc or
            // state is updated.
            int branch = acc >> (seedValue & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= (mix + value) * 571 ^ ((seedValue | acc) ^ acc & 0x233);
                        }
                    } else {
                        state *= mix;
                    }
                } else {
                    acc += (mix & 0xcf ^ (mix | acc)) - Integer.rotateRight(state, value & 0x1f);
                }
            }
            int doubled = acc + acc;
            int seedAgain = this.seed;
            int temp = doubled - (state - seedAgain);
            acc = temp * state - (acc ^ seedAgain);
            int scaled = temp + seedAgain * temp;
            mix = scaled ^ scaled;
            // Each entry holds the running sum of all digests so far
            total += (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            // total is a long and wraps silently on overflow. Each digest puts (rotateLeft(acc,
            // 22) - mix) ^ state in the high word and acc's unsigned bits in the low word.
            digests[index] = total;
        }
        return digests;
    }

    /**
     * Builds a 4-bucket histogram from the first 64 characters in order. Each character sets step
     * through its bit count and a rotation by its low five bits, three passes update state or
     * step, and the low two bits of step give a weight of 1 to 4.
     */
    public int[] histogram4(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int rotated = 1057060548 + Integer.rotateRight(774727310, ch & 0x1f);
            int step = Integer.bitCount(ch) ^ state ^ rotated + 774727310 * rotated;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With wrapping, 774727310 + state > state holds unless the sum overflows, which
                // happens once state exceeds Integer.MAX_VALUE minus that constant.
                if (774727310 + state > state) {
                    state -= step - 774727310;
                } else {
                    int shift = next & 0x1f;
                    step -= state << shift ^ 774727310 >>> shift;
                }
                rounds = next;
            }
            state ^= (state + state) * 457 - (state ^ step);
            // Clearing the sign before % 4 keeps the index in 0..3.
            counts[((Integer.rotateLeft(774727310, 3) ^ state ^ step) & 0x7fffffff) % 4] += (step & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with seed through reversed bits, three conditional rounds on acc and a chain
     * of folds, returning folded ^ (rotateLeft(step, 17) + tail).
     */
    public int mixReversed(int value) {
        int mix = seed ^ value;
        int acc = Integer.reverse(mix) ^ 0x2e2d6540;
        int step = 774726976 - (Integer.reverseBytes(mix) ^ acc ^ acc << (acc & 0x1f));
        for (int round = 0; round < 3; round++) {
            // The test depends on the wrapped product of acc + acc, so the path can change between
            // rounds; the second path mixes in the round number.
            if ((acc + acc) * 899 > 2) {
                acc ^= (seed | mix) ^ mix & 0x221 ^ (acc + mix) * 683;
            } else {
                acc -= (mix | round) ^ mix & 0x2c2;
            }
        }
        int shift = step & 0x1f;
        int temp = (mix + step) * 529 + Integer.rotateRight(acc, shift);
        // temp ^ temp is 0, so swapped is the byte-reversed value.
        int swapped = Integer.reverseBytes(value) ^ temp ^ temp;
        int combined = acc + ((step + step) * 993 ^ acc << (acc & 0x1f));
        int folded = swapped >> shift ^ (combined + step) * 105;
        int tail = Integer.rotateRight(step, shift) ^ step + folded ^ combined;
        return folded ^ Integer.rotateLeft(step, 17) + tail;
    }

    /**
     * Combines two ints with seed. The starting mix is their XOR with seed, and first enters again
     * in the result and in one branch, chosen by the low two bits of mix shifted right without
     * sign.
     */
    public int combinePairBranching(int first, int second) {
        int mix = second ^ first ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 774727703;
        int step = reverse ^ 0x2e2d6817;
        int masked = step - ((mix | step) ^ mix & 0x1aa);
        int temp = masked - ((Integer.bitCount(masked) ^ masked) + Integer.rotateRight(774727703, mix & 0x1f));
        int branch = mix >>> (temp & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                int delta;
                if (branch != 2) {
                    if (branch != 3) {
                        temp -= 774727703 * mix;
                    } else {
                        delta = temp + first;
                        temp ^= delta;
                    }
                } else {
                    temp = seed + mix;
                    delta = 107524625;
                    temp ^= delta;
                }
            } else {
                int sum = mix + temp;
                acc = 774727703 + (sum * 423 + sum * 773);
            }
        } else {
            mix -= mix * temp + (mix + 774727703);
        }
        // Parsed as ((first + temp) * 125) ^ mix.
        int result = (first + temp) * 125 ^ mix;
        int tail = temp - (Integer.rotateRight(temp, result & 0x1f) + (result ^ acc));
        return result ^ Integer.rotateLeft(acc, 11) ^ tail;
    }

    /**
     * Rewrites keys like prefixMapKeys. Each key's hashCode enters mix just before the tag is
     * built, so it shapes its own tag and, through the carried mix, the tags of later entries.
     */
    public Map<String, String> prefixMapKeysMasked(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 774727107;
        int mix = bitCount ^ 0x2e2d65c3;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = acc - (Integer.lowestOneBit(mix) ^ state);
            // Runs once: remaining starts at 1, so the body executes with next equal to 0 and the
            // loop then stops.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state = state - (step << (mix & 0x1f)) + this.seed ^ step >> (step & 0x1f);
                remaining = next;
            }
            state = state + state * state ^ step * mix + (this.seed ^ mix);
            // The wrapped product decides the sign test, so mix is reduced only when the product
            // is zero or negative.
            if ((step + mix) * 785 <= 0) {
                mix -= Integer.bitCount(step) ^ mix ^ state + mix;
            }
            acc = Integer.rotateRight(state, mix & 0x1f);
            mix = mix & 0x3c ^ (hashCode | mix);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, with salt XOR seed as the
     * starting mix. Each signed input byte enters through mix * current and the final subtraction,
     * and the cast keeps the low eight bits.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 774726979;
        int step = bitCount ^ 0x2e2d6543;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            mix -= (acc + step) * 925 + Integer.rotateLeft(acc, mix & 0x1f);
            int product = mix * current;
            // Grouped as (acc + (product - (mix + acc) * 325)) ^ (seed * mix - ((mix | current) ^
            // (mix & 0xb0))).
            int temp = acc + (product - (mix + acc) * 325) ^ seed * mix - ((mix | current) ^ mix & 0xb0);
            int next = temp + (temp + step ^ mix * mix);
            step += product;
            acc = next + next * next - current * step;
            result[index] = (byte) (Integer.rotateLeft(acc, 13) + step ^ mix);
        }
        return result;
    }

    /**
     * Maps the first 64 characters, read last to first, to characters in 32..95, so the output's
     * first character comes from the last capped input character.
     */
    public String scrambleStringReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 774727419;
        int mix = bitCount ^ 0x2e2d66fb;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int step;
            // acc * ch wraps; above 21 the first path zeroes state, since mix - mix is 0.
            if (acc * ch > 21) {
                state = mix - mix;
                step = acc ^ state;
            } else {
                step = (this.seed | state) ^ state & 0xd1;
            }
            int sum = mix + step;
            // acc keeps its bits in 0x305 and XORs them with acc | ch, so the character enters acc
            // at every step.
            acc = acc & 0x305 ^ (acc | ch);
            int temp = sum - (state + sum) - (acc ^ ch);
            // Parsed as (temp - acc) & 3.
            int branch = temp - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= this.seed * acc;
                    } else {
                        state = Integer.lowestOneBit(acc) ^ acc;
                    }
                } else {
                    acc ^= (this.seed + state) * 411;
                }
            } else {
                state -= (state + state) * 559;
            }
            int doubled = state + state;
            mix = temp - doubled * 877;
            state = doubled * 749 ^ ch + acc;
            // The six low bits plus 32 give a character from space through underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Passes value through a new IntScrambler first, then mixes the scrambled value with seed
     * through two four-round loops; the scrambled value also multiplies temp in the final sum.
     */
    public int mixScrambled(int value) {
        int scrambled = new IntScrambler().scramble(value);
        int mix = this.seed ^ scrambled;
        int acc = Integer.reverse(mix) ^ 0x2e2d6686;
        int state = this.seed;
        int step = 774727302 + (0x2e2d6686 ^ state);
        int temp = mix - ((state | acc) ^ acc & 0x241 ^ (step + step) * 379);
        for (int round = 0; round < 4; round++) {
            if ((acc + step) * 51 > step) {
                acc -= temp >>> (step & 0x1f);
            } else {
                temp -= Integer.rotateLeft(temp, this.seed & 0x1f) + (temp ^ temp);
            }
        }
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Each pass compares a rotation of step, signed, with 26 and subtracts from acc either
            // masked bits of acc or a multiple of temp.
            acc -= Integer.rotateLeft(step, acc & 0x1f) > 26 ? (this.seed | acc) ^ acc & 0x371 : (temp + temp) * 79;
            rounds = next;
        }
        int tail = acc ^ (step + temp) * 567 - (Integer.bitCount(step) ^ acc);
        // Parsed as rotateLeft(step, 27) ^ temp ^ (tail + ((tail + tail) * 971 + scrambled *
        // temp)).
        return Integer.rotateLeft(step, 27) ^ temp ^ tail + ((tail + tail) * 971 + scrambled * temp);
    }

    /**
     * Groups the first 32 values, visited last to first, into up to three lists keyed 0..2. This
     * method uses a LinkedHashMap, so keys appear in the order first reached rather than sorted.
     */
    public Map<Integer, List<Integer>> groupInto3(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 774727788;
        int mix = bitCount ^ 0x2e2d686c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            // Parsed as (mix + acc) & 3, choosing which of acc, state or mix is updated first.
            int branch = mix + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= mix;
                    } else {
                        state ^= state - state;
                    }
                } else {
                    mix ^= state >>> (this.seed & 0x1f);
                }
            } else {
                acc = ((acc | state) ^ state & 0x140) + (Integer.lowestOneBit(this.seed) ^ mix);
            }
            int step = mix - (acc - this.seed);
            state -= (state + acc) * 953;
            for (int round = 0; round < 3; round++) {
                // Three rounds either leave state as it is or fold step and the round's top bit
                // into acc, depending on a signed wrapping comparison.
                if (state - this.seed <= state) {
                    state += state ^ state;
                } else {
                    acc ^= Integer.highestOneBit(round) ^ step;
                }
            }
            mix = step + (state >> (state & 0x1f) ^ (acc + value) * 65);
            // Clearing the sign before % 3 keeps the key in 0..2; each stored entry is value ^
            // mix.
            int key = ((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7fffffff) % 3;
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }
}
