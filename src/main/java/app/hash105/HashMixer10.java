/*
 * Deterministic integer mixing over ints, longs, bytes, doubles, strings, grids and string maps,
 * all parameterized by the public seed field. Each public method stands alone: it starts local
 * state, mix and acc words from seed, its arguments and method-specific constants, then walks a
 * capped part of its input (32 array elements, 64 characters, 16 rows by 16 cells, 64 generated
 * longs). Every element is folded into those locals, and the method returns either one output per
 * element or a single final value. No method assigns seed or any other field, so results change
 * only with seed and the arguments, including a map's iteration order. The exception is
 * mixIntExternal, which also uses another mixer's output. Null inputs are handled as empty instead
 * of being rejected.
 */
package app.hash105;

import hashing21.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}. Inputs are
 * capped (32 array elements, 64 characters, 16x16 grids) before mixing.
 */
public final class HashMixer10 {
    /**
     * Read when every method starts and again inside many loop bodies. Because the field is public
     * and not final, assigning it between calls switches every routine to a different output
     * sequence.
     */
    public int seed = 580748;
    /**
     * Assigned once by the constructor, and the same for every instance. Being final, it cannot
     * change afterwards.
     */
    public final long stamp;

    public HashMixer10() {
        stamp = 350500081L;
    }

    // Copies the map, appending a mixed hex suffix to every prefixed key.
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        // state starts as seed, acc as seed's bit-reversal XORed with a constant, and mix as a
        // constant. state and acc carry over from one entry to the next, so each suffix depends on
        // every earlier key in the map's iteration order, not only on its own key.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 350500377;
        int acc = reversed ^ 0x14e43619;
        // LinkedHashMap keeps the input's iteration order. A null input map yields this empty map,
        // never null.
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // String.valueOf turns a null key or value into the text "null". If two entries end up
        // with the same final key, put keeps the later value, so the result can hold fewer entries
        // than the input.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = state - (Integer.bitCount(mix) ^ acc);
            acc += hashCode * step;
            // The shift binds tighter than & 3, so branch is the low two bits of step shifted
            // right by mix's low five bits, and always lies in 0..3. For example, step = 12
            // shifted by 2 gives 3, and 3 & 3 = 3.
            int branch = step >> (mix & 0x1f) & 3;
            if (branch == 0) {
                step = step + mix ^ step >>> (seed & 0x1f);
            } else if (branch == 1) {
                acc ^= step * mix;
            } else if (branch == 2) {
                step += (seed ^ acc) - ((step | acc) ^ step & 0xf9);
            } else if (branch == 3) {
                step ^= mix - step + seed * mix;
            } else {
                mix += (step | step) ^ step & 0x1f8;
            }
            // The rotation distance comes from step's own low five bits. The rotated acc becomes
            // the state that the next entry's step starts from.
            state = Integer.rotateRight(acc, step & 0x1f);
            // Since + binds tighter than ^, the suffix is (rotateLeft(mix, 10) + acc) ^ state.
            // toHexString prints it as unsigned lowercase hex of one to eight digits, for example
            // -1 as ffffffff and 0 as 0. No separator is placed between the key and the suffix.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 10) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Scales each value by a factor derived from the mixing state.
    public double[] hashDoublesKeys(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 350500142;
        int acc = bitCount ^ 0x14e4352e;
        // Only the first 32 values are used. A null array gives count 0 and an empty result array,
        // never null.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern. Values whose low word is
            // zero, such as 1.0 and 2.0, therefore feed bits = 0 alike, and doubleToLongBits maps
            // every NaN to one canonical pattern.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = acc + (seed + acc - ((state | bits) ^ state & 0x25f));
            int rounds = 3;
            // The do-while body runs exactly three times (rounds 3, 2, 1). It stirs state from
            // seed and mix but not from the input.
            do {
                int tmp = state - ((seed | state) ^ state & 0x202);
                state = tmp ^ Integer.rotateLeft(mix, tmp & 0x1f);
            } while (--rounds > 0);
            for (int round = 0; round < 3; round++) {
                // The first path needs bitCount(mix) ^ step to equal 0, 1 and 2 on rounds 0, 1 and
                // 2 respectively. Otherwise step and state are both shifted right by step's low
                // five bits and subtracted.
                if ((Integer.bitCount(mix) ^ step) == round) {
                    mix -= step * bits ^ mix >>> (bits & 0x1f);
                } else {
                    int shift = step & 0x1f;
                    step = (step >>> shift) - (state >>> shift);
                }
            }
            state -= bits ^ mix;
            int sum = mix + state;
            acc = step - (sum + sum);
            // The factor takes the low seven bits of the mixed word (0..127), adds one (1..128),
            // and divides by |acc| + 1. acc is widened to double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483649.0 instead of a negative int. Example: low bits 3
            // and acc = -9 give values[idx] * 4 / 10. Because the factor is positive, zero stays
            // zero, infinities keep their sign and NaN stays NaN.
            result[idx] = values[idx] * (((Integer.rotateLeft(mix, 17) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int findIndexInts(int[] values, int target) {
        // target is folded into the starting acc, so the value compared at each index changes with
        // the target as well as with the elements.
        int acc = seed ^ target;
        int mix = 0x14e437b9 ^ Integer.reverseBytes(acc);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = mix - seed + mix * mix;
            // acc - acc is zero, so this path runs exactly when step is positive. A step of zero
            // or below takes the else path, which folds the element into mix.
            if (acc - acc < step) {
                step ^= mix << (mix & 0x1f);
                acc += (Integer.lowestOneBit(step) ^ acc) + acc * mix;
            } else {
                mix = mix & 0x3a1 ^ (mix | value);
            }
            acc ^= Integer.bitCount(seed) ^ acc;
            mix ^= acc * step - Integer.rotateLeft(acc, seed & 0x1f);
            Integer.reverseBytes(acc);
            Integer.bitCount(value);
            // Three rounds each add (mix + acc) * 661 and seed * mix into acc by XOR, using
            // wrapping int arithmetic.
            for (int round = 0; round < 3; round++) {
                acc ^= (mix + acc) * 661 + seed * mix;
            }
            // A match overwrites found instead of ending the loop, so the last matching index
            // wins. With no match, or with a null or empty array, -1 is returned, and only indexes
            // 0..31 can ever be reported.
            if ((Integer.rotateLeft(step, 12) - mix ^ acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    // Salted hash of the first 64 characters.
    public int hashString(String input, int salt) {
        // Salt and seed combine by XOR, so swapping their values gives the same starting acc. A
        // salt equal to seed starts acc at zero.
        int acc = salt ^ seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 350500124;
        int state = bitCount ^ 0x14e4351c;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters contribute. A null string is hashed as empty; the loop is
        // then skipped, and the result depends on salt and seed alone.
        int length = Math.min(input.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(idx);
            mix ^= acc - acc ^ (Integer.bitCount(state) ^ mix);
            int sum = mix + state;
            acc ^= sum;
            // bitCount(ch) counts the set bits of the UTF-16 code unit. For example, 'A' (65,
            // binary 1000001) gives 2.
            state = sum + (state ^ mix) - (Integer.bitCount(ch) ^ acc);
            for (int round = 0; round < 2; round++) {
                state += ((acc | acc) ^ acc & 0x15f) + (Integer.reverse(mix) ^ mix);
            }
        }
        // Precedence makes the result (rotateLeft(mix, 11) + state) ^ acc.
        return Integer.rotateLeft(mix, 11) + state ^ acc;
    }

    // Splits the string into pieces wherever the mixing state says so.
    public String[] splitByHash(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 350500895;
        int acc = bitCount ^ 0x14e4381f;
        if (input == null) {
            input = "";
        }
        // At most 64 characters are split. Later characters do not appear in any piece, and a null
        // input yields an empty array.
        int length = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(idx);
            // The ternary picks one of two acc updates by testing whether mix XOR its bit-reversal
            // equals state. Only the selected arm is evaluated.
            acc = (Integer.reverse(mix) ^ mix) == state ? ((state + (seed ^ state) | mix) ^ mix & 0x105) - (acc + mix)
                    : mix * mix + (acc + ch) * 563 ^ acc;
            int tmp = mix - (acc + acc) * 957;
            state = (tmp + tmp) * 655;
            mix = tmp - (state + ch);
            builder.append(ch);
            // A piece closes right after the current character is appended whenever bit 1 of the
            // mixed word is clear. Every piece therefore holds at least one character, and joining
            // the pieces in order reproduces the first 64 characters.
            if (((Integer.rotateLeft(mix, 20) + acc ^ state) & 2) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes a trailing piece that no cut closed. The length check keeps empty strings out of
        // the result.
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    // Groups mixed values (read back to front) into 14 sorted buckets.
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 350501070;
        int acc = bitCount ^ 0x14e438ce;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns the buckets in ascending key order. Only buckets that received a value
        // appear, and each list keeps the order in which values were added.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Elements are read from count - 1 down to 0. For a 40-element array, count is 32 and
            // the loop reads indexes 31 down to 0, so elements 32..39 never contribute.
            int value = values[count - 1 - idx];
            Integer.highestOneBit(acc);
            int shift = acc & 0x1f;
            Integer.rotateRight(mix, shift);
            for (int round = 0; round < 3; round++) {
                state = Integer.rotateLeft(mix, shift);
            }
            Integer.rotateRight(state, seed & 0x1f);
            // The do-while body runs three times, each pass recomputing mix and state from acc.
            int rounds = 3;
            do {
                mix = acc - acc;
                state = mix - acc;
            } while (--rounds > 0);
            acc += (state ^ mix) + (mix + mix) * 709;
            // Clearing the sign bit before % 14 keeps the bucket in 0..13. A mixed word of -1
            // masks to 2147483647, which leaves remainder 1.
            int bucket = ((Integer.rotateLeft(mix, 8) - acc ^ state) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            // A bucket's list is created on first use, so no key ever maps to an empty list.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number is the element XORed with the current acc, not the element itself.
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    // Distributes characters (back to front) into 15 weighted bins.
    public int[] countCharBuckets(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 350500213;
        int acc = bitCount ^ 0x14e43575;
        if (input == null) {
            input = "";
        }
        // Only the last 64 characters of the capped prefix are read, and in reverse. For a string
        // shorter than 64 that means the whole string from its last character back to its first.
        int length = Math.min(input.length(), 64);
        int[] bins = new int[15];
        for (int idx = 0; idx < length; idx++) {
            // Precedence groups this as mix ^ ((ch ^ mix) - (acc ^ mix)).
            int tmp = mix ^ (input.charAt(length - 1 - idx) ^ mix) - (acc ^ mix);
            int base = seed;
            // state and acc are updated from each other and from seed with wrapping
            // multiplication, so each character's bin depends on all characters read before it.
            state += state * base - acc * state;
            acc += (state + state) * 651 - state * acc;
            int step = tmp + (acc - base);
            for (int round = 0; round < 2; round++) {
                int rotated = step - Integer.rotateRight(state, state & 0x1f);
                step = rotated - rotated ^ acc - rotated;
            }
            mix = step - (step + step - (step << (state & 0x1f)));
            // The bin index lies in 0..14; a masked word from -1 gives 2147483647 % 15 = 7. The
            // increment (acc & 3) + 1 is 1..4, so the bins sum to between length and 4 * length,
            // and all stay zero for an empty string.
            bins[((Integer.rotateLeft(mix, 16) + acc ^ state) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return bins;
    }

    // Scales each value by a factor derived from the mixing state.
    public double[] hashDoublesAlt(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 350500805;
        int acc = bitCount ^ 0x14e437c5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // state * acc is a wrapping int product, so a large true product can compare as
            // negative and send the element down the else path.
            if (state * acc > mix) {
                acc -= state * bits ^ (Integer.reverseBytes(acc) ^ acc);
                state = Integer.rotateLeft(acc, mix & 0x1f);
            } else {
                state += Integer.reverseBytes(mix) ^ acc;
            }
            int tmp = mix ^ (acc ^ acc) ^ (Integer.reverseBytes(state) ^ state);
            int step;
            // The wrapped square is at most zero only in special cases. Examples are state = 0,
            // and state = 65536, whose square 2^32 wraps to 0.
            if (state * state <= 0) {
                step = tmp - ((state + state) * 373 + tmp * acc);
            } else {
                step = tmp ^ Integer.rotateLeft(acc, seed & 0x1f);
            }
            // >>> and << take their distances from step's and acc's low five bits. Precedence
            // groups the masked term as (step | state) ^ (step & 0xd4).
            mix = step + ((state >>> (step & 0x1f)) - ((step | state) ^ step & 0xd4)) - (state << (acc & 0x1f));
            // Same scaling rule as hashDoublesKeys with a rotation of 30: a multiplier of 1..128
            // over |acc| + 1.
            result[idx] = values[idx] * (((Integer.rotateLeft(mix, 30) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    // Maps every character to a printable character in the range 32..95.
    public String mixString(String input) {
        int state = seed;
        // acc starts from seed with its bytes reversed, so a seed that differs only in its high
        // byte changes acc's low byte.
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 350500391;
        int acc = reversedBytes ^ 0x14e43627;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(idx);
            int step = acc - ((mix | mix) ^ mix & 0x6e);
            int rounds = 2;
            // The body runs twice, and each pass mixes the character into mix before step is
            // adjusted.
            do {
                mix += step * mix ^ step + ch;
                step -= state - state ^ mix >> (step & 0x1f);
            } while (--rounds > 0);
            int base = seed;
            // Precedence: inside the parentheses, & binds tighter than ^, and >> tighter than
            // both. The character and seed are both re-read for every position.
            acc = (step ^ ((step | mix) ^ step & 0x1e4 ^ step >> (base & 0x1f))) - (ch ^ mix)
                    + ((state | base) ^ state & 0x27c);
            // (x & 0x3f) + 32 puts every output character between code 32 (space) and 95
            // (underscore). The output has exactly one character per input character, up to 64.
            builder.append((char) (((Integer.rotateLeft(mix, 23) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // One mixed output per input element.
    public int[] mixInts(int[] values) {
        int state = seed;
        // mix starts as seed's bit count XORed with a constant.
        int mix = Integer.bitCount(state) ^ 0x14e4362d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // The result length is min(length, 32), and a null array gives an empty result.
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = mix - ((seed | state) ^ state & 0xfb) + Integer.rotateLeft(state, 13);
            // The same constant amount is subtracted from state for every element before the two
            // inner rounds.
            state -= Integer.reverseBytes(350500397) ^ 0x14e4362d;
            for (int round = 0; round < 2; round++) {
                step -= Integer.highestOneBit(step) ^ 0x14e4362d;
                // The shift binds tighter than ^, so this reads (constant >> (state & 0x1f)) ^
                // (step - seed).
                state = 350500397 >> (state & 0x1f) ^ step - seed;
            }
            mix = Integer.rotateLeft(step, seed & 0x1f) + (0x14e4362d ^ step);
            // Precedence gives (rotateLeft(constant, 20) + mix) ^ state.
            result[idx] = Integer.rotateLeft(350500397, 20) + mix ^ state;
        }
        return result;
    }

    // Splits the reversed string into pieces wherever the mixing state says so.
    public String[] splitString(String input) {
        int state = seed;
        // acc starts from seed with its byte order reversed, XORed with a constant.
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 350500304;
        int acc = reversedBytes ^ 0x14e435d0;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // Characters are read from the end of the 64-character prefix backwards. For "abc" the
            // first piece starts with 'c', and the pieces joined in order give "cba".
            char ch = input.charAt(length - 1 - idx);
            int tmp = state ^ state - acc;
            state = tmp ^ (mix + tmp ^ (mix ^ acc));
            mix -= state >>> (mix & 0x1f) ^ state - mix;
            int step = acc + (seed ^ state);
            for (int round = 0; round < 4; round++) {
                // state is shifted right by its own low five bits and compared with 19. A shift of
                // 0 compares state itself, while a shift of 31 leaves 0 or 1, which always takes
                // the else path.
                if (state >>> (state & 0x1f) > 19) {
                    int base = seed;
                    state -= (mix ^ base) + (base + state) * 15;
                } else {
                    step ^= Integer.highestOneBit(mix) ^ step;
                }
            }
            acc = step - (state - mix);
            for (int round = 0; round < 2; round++) {
                acc += Integer.reverse(acc) ^ acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            }
            builder.append(ch);
            // The mask 6 tests bits 1 and 2, and a cut needs both to be clear.
            if (((Integer.rotateLeft(mix, 26) - acc ^ state) & 6) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters collected since the last cut, so no character of the reversed
        // prefix is lost.
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    // 64-bit hash over a grid of at most 16x16 cells.
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 350500351;
        int acc = reversed ^ 0x14e435ff;
        // At most 16 rows are read, and a null grid counts as zero rows.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            // Null rows are skipped without touching the state. Rows may differ in length, and
            // each contributes at most its first 16 cells.
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    acc ^= (grid[row][col] ^ state) + (mix + state);
                    for (int round = 0; round < 2; round++) {
                        // The shift distance is acc's own low five bits. For example, acc = 3
                        // gives 3 ^ (3 << 3) = 3 ^ 24 = 27.
                        acc ^= acc << (acc & 0x1f);
                        mix += seed * state;
                    }
                    int base = seed;
                    // Precedence: the multiplication happens first, then the two XORs, and the
                    // whole value is subtracted from state.
                    state -= Integer.highestOneBit(base) ^ mix ^ (mix + base) * 231;
                    mix += Integer.rotateLeft(mix, acc & 0x1f);
                }
            }
        }
        // The upper 32 bits hold rotateLeft(mix, 2) ^ state ^ acc, and the lower 32 bits hold mix.
        // The mask with 0xffffffffL stops a negative mix from sign-extending over the upper half;
        // mix = -1 contributes 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(mix, 2) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    // Produces up to 64 mixed longs.
    public List<Long> generateLongs(int count) {
        // count is folded into the starting acc, so calls with different counts give different
        // sequences even over their shared first entries.
        int acc = Integer.reverse(seed ^ count) ^ 0x14e43633;
        List<Long> result = new ArrayList<>();
        // limit clamps count to 0..64. A negative count yields an empty list, and 100 yields 64
        // entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int diff = acc - idx;
            int step = acc ^ (0x14e43432 ^ acc);
            int tmp = diff ^ diff - diff;
            // Precedence: tmp ^ (((tmp + constant) * 737) ^ rotateRight(step, seed & 0x1f)).
            int mixed = tmp ^ ((tmp + 350500403) * 737 ^ Integer.rotateRight(step, seed & 0x1f));
            acc = step + idx;
            // The upper 32 bits are mixed ^ (rotateLeft(constant, 14) - acc). The lower 32 bits
            // are the constant masked to unsigned, and they are the same for every entry.
            result.add(Long.valueOf((long) (mixed ^ Integer.rotateLeft(350500403, 14) - acc) << 32 ^ 350500403 & 0xffffffffL));
        }
        return result;
    }

    // Salted hash of the first 64 characters, read back to front.
    public int hashStringReverse(String input, int salt) {
        // Salt and seed combine by XOR, so the starting words depend only on salt ^ seed.
        int acc = salt ^ seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 350500646;
        int state = bitCount ^ 0x14e43726;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            // Characters are read from the end of the 64-character prefix back to the start.
            char ch = input.charAt(length - 1 - idx);
            int sum = mix + (Integer.reverseBytes(state) ^ acc);
            mix = sum - (state ^ sum ^ (state + ch) * 451);
            int base = seed;
            int next;
            // & binds tighter than ^, so the left side is (state | seed) ^ (state & 0x1e8),
            // compared as a signed int with acc.
            if (((state | base) ^ state & 0x1e8) <= acc) {
                mix -= ch + mix;
                next = acc ^ state ^ state * state;
            } else {
                next = acc + (state + base ^ (acc ^ base));
            }
            int masked = (state | base) ^ state & 0x72;
            acc = Integer.reverse(next) ^ mix ^ masked;
            // The subtraction binds first, making tmp equal to state ^ 0, that is, state.
            int tmp = state ^ state - state;
            state = tmp - ((Integer.reverseBytes(acc) ^ tmp) + Integer.rotateRight(acc, tmp & 0x1f));
            for (int round = 0; round < 2; round++) {
                state = acc - seed;
            }
        }
        // The result XORs the rotated mix with acc and state.
        return Integer.rotateLeft(mix, 6) ^ acc ^ state;
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int findIndexRotated(int[] values, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverse(acc);
        int mix = 350500853;
        // state starts from the bit-reversal of seed ^ target, so the target shapes every compared
        // value.
        int state = reversed ^ 0x14e437f5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = acc + ((acc >> (mix & 0x1f)) - (state >>> (seed & 0x1f)));
            int rounds = 3;
            // rounds takes the values 3, 2 and 1 inside the body, and each value is XORed into mix
            // on its pass.
            do {
                step -= state * step;
                mix += mix ^ rounds;
            } while (--rounds > 0);
            // (state << (state & 0x1f)) uses state's own low five bits as the shift distance.
            mix += (state << (state & 0x1f)) - (mix ^ mix);
            acc = step - (mix ^ step);
            // The last index whose mixed word equals target is kept. With no match or an empty
            // input, -1 is returned.
            if ((Integer.rotateLeft(mix, 22) + state ^ acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    // Copies the map, appending a mixed hex suffix to every prefixed key.
    public Map<String, String> hashMapKeysSecond(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 350500174;
        int acc = bitCount ^ 0x14e4354e;
        // Insertion order follows the input map. A null map returns this empty map.
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Precedence reads acc ^ ((state + acc) * 737 + seed * mix).
            int step = acc ^ (state + acc) * 737 + seed * mix;
            int tmp = mix + (state * mix + (step ^ step));
            // With remaining starting at 1, the loop body runs exactly once. next becomes 0, the
            // body runs, remaining becomes 0, and the next pass breaks.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int base = seed;
                // On the single pass next is 0, so the first path needs step shifted left by
                // seed's low five bits to be zero. That happens for step = 0, or when all of
                // step's set bits are shifted out.
                if (step << (base & 0x1f) == next) {
                    tmp -= state * tmp;
                } else {
                    step ^= base * step ^ (step ^ step);
                }
                remaining = next;
            }
            // acc and mix for the next entry come from this entry's step and tmp, which chains the
            // entries.
            acc = step + (tmp + tmp) * 357;
            mix = tmp - (state + acc) * 307;
            // The suffix is rotateLeft(mix, 6) ^ state ^ acc in unsigned hex. Colliding final keys
            // keep the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 6) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Scales each value by a factor derived from the mixing state.
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 350500672;
        int acc = bitCount ^ 0x14e43740;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // highestOneBit(state) keeps only state's top set bit. For example, 40 gives 32, and
            // any negative state gives Integer.MIN_VALUE.
            int step = mix ^ Integer.highestOneBit(state);
            for (int round = 0; round < 2; round++) {
                // Two rounds compare a wrapping difference with acc, then update either step or
                // state.
                if (step - state > acc) {
                    step -= seed * acc;
                } else {
                    state += state * acc;
                }
            }
            // The input's low 32 bits enter here bit-reversed, and again as the shift amount and
            // in the final mix.
            state += Integer.reverse(bits) ^ step;
            acc = Integer.rotateRight(acc, step & 0x1f) ^ seed + step;
            int shift = bits & 0x1f;
            int tmp = step + (Integer.rotateLeft(acc, shift) - Integer.rotateRight(step, shift));
            mix = tmp + ((Integer.reverse(tmp) ^ acc) + (bits ^ tmp));
            // The multiplier is ((rotateLeft(mix, 23) ^ state ^ acc) & 0x7f) + 1, in 1..128, over
            // |acc| + 1 computed in double.
            result[idx] = values[idx] * (((Integer.rotateLeft(mix, 23) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    // Copies the map, appending a mixed hex suffix to every prefixed key.
    public Map<String, String> hashMapKeysHashed(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 350500406;
        int acc = bitCount ^ 0x14e43636;
        // A null map returns this empty LinkedHashMap, and the order of the input map is kept.
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // & binds tighter than ^, so branch is the low two bits of (mix | state) ^ (mix &
            // 0x2d7), in 0..3. The final else therefore handles branch 3.
            int branch = ((mix | state) ^ mix & 0x2d7) & 3;
            if (branch == 0) {
                int tmp = Integer.highestOneBit(state) ^ mix;
                acc += tmp;
            } else if (branch == 1) {
                // The key's hash code reaches state here on branch 1, and it enters acc and the
                // carried mix further down for every key.
                state -= acc + hashCode ^ Integer.rotateLeft(mix, seed & 0x1f);
            } else if (branch == 2) {
                int tmp = seed + acc;
                acc += tmp;
            } else {
                mix ^= Integer.lowestOneBit(mix) ^ state;
            }
            int step = acc ^ ((state | mix) ^ state & 0x317 ^ (Integer.reverseBytes(acc) ^ acc));
            int sum = state + step;
            int next = mix - (sum * 141 + (mix + state) * 627) - (sum + (step + step) * 51);
            acc = step ^ ((next | hashCode) ^ next & 0x287);
            int last = next - ((state | next) ^ state & 0x35) - (state - hashCode - ((hashCode | state) ^ state & 0x11b));
            mix = last ^ ((seed | last) ^ last & 0x7a);
            // The suffix is (rotateLeft(mix, 20) + acc) ^ state in lowercase unsigned hex,
            // appended with no separator.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 20) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // 64-bit hash over a grid of at most 16x16 cells.
    public long hashGridSecond(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 350500643;
        int acc = bitCount ^ 0x14e43723;
        // At most 16 rows are read, null rows are skipped, and each row gives at most 16 cells.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    int sum = state + acc;
                    int step = mix + state + sum + sum * 367;
                    // The rotation distance is step's own low five bits. The cell value enters mix
                    // here by XOR.
                    mix = (value ^ acc ^ Integer.rotateRight(step, step & 0x1f)) + step;
                    int rounds = 4;
                    // The body runs four times, each pass rotating acc left by mix's low five
                    // bits.
                    do {
                        acc = Integer.rotateLeft(acc ^ acc + acc - (mix + state), mix & 0x1f);
                    } while (--rounds > 0);
                    // The factors are rebuilt for every cell from the current state, acc and mix.
                    int[] factors = {seed + state, state + acc, Integer.lowestOneBit(mix) ^ state};
                    for (int k = 0; k < 3; k++) {
                        // acc is multiplied by each factor in turn with wrapping arithmetic. A
                        // zero factor, for example when state + acc wraps to 0, resets acc to
                        // zero.
                        acc = acc * factors[k] + (mix ^ mix);
                    }
                }
            }
        }
        // Upper 32 bits: (rotateLeft(mix, 30) - acc) ^ state. Lower 32 bits: mix, unsigned.
        return (long) (Integer.rotateLeft(mix, 30) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // Mixes a single value.
    public int mixIntSalt(int value) {
        int acc = seed ^ value;
        int bitCount = Integer.bitCount(acc);
        // The product wraps, so the test can hold even for large positive acc. When it holds, acc
        // loses its own bit count.
        if ((acc + 350500862) * 383 <= acc) {
            acc -= bitCount;
        }
        // The input's low five bits choose both the left rotation below and the final right shift.
        int shift = value & 0x1f;
        int step = acc + (Integer.rotateLeft(acc, shift) ^ 0x14e435c6);
        // & binds tighter than ^, so masked is (step & 0x33f) ^ step, that is, step with the bits
        // of 0x33f cleared.
        int masked = step & 0x33f ^ step;
        int sum = step + (350500862 + masked);
        int rotated = masked + Integer.rotateRight(masked, masked & 0x1f);
        int tail = sum >> (rotated & 0x1f) ^ 0xc7497b0a;
        // Precedence: + and - bind tighter than ^, and the shifts bind tighter than both.
        return rotated ^ rotated + tail - (rotated >> shift) ^ (sum ^ Integer.rotateLeft(tail, 7));
    }

    // Mixes a single value.
    public int mixIntBytes(int value) {
        int acc = seed ^ value;
        // mix starts from seed ^ value with its bytes reversed, so every input byte reaches mix.
        int mix = 0x14e437d5 ^ Integer.reverseBytes(acc);
        int base = seed;
        int step = ((acc | base) ^ acc & 0x3a3 ^ (mix + base) * 865) + ((mix | mix) ^ mix & 0x2e9);
        // Precedence makes this (rotateLeft(...) - mix) ^ (acc - ((acc + acc) * 105 - (acc -
        // value))).
        return Integer.rotateLeft(step - Integer.rotateRight(step, base & 0x1f), 11) - mix
                ^ acc - ((acc + acc) * 105 - (acc - value));
    }

    // Produces up to 64 mixed longs.
    public List<Long> generateLongsReverse(int count) {
        int acc = seed ^ count;
        int reversed = Integer.reverse(acc);
        int mix = 350500505;
        int state = reversed ^ 0x14e43699;
        List<Long> result = new ArrayList<>();
        // Negative counts give an empty list, and counts above 64 are cut to 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // position runs from limit - 1 down to 0 and feeds the shifts and subtractions below.
            int position = limit - 1 - idx;
            // - binds tighter than &, so branch is (acc - state) & 3, in 0..3. The else path
            // covers branches 2 and 3.
            int branch = acc - state & 3;
            if (branch == 0) {
                mix += (acc ^ mix) + (mix >>> (state & 0x1f));
            } else if (branch == 1) {
                Integer.reverseBytes(position);
            } else {
                mix -= (Integer.lowestOneBit(mix) ^ mix) - (state >>> (position & 0x1f));
            }
            int combined = mix | acc;
            state = mix * acc + (mix & 0x2fc ^ combined);
            // mix is shifted right by its own low five bits. A negative mix stays negative under
            // >> and takes the else path.
            if (mix >> (mix & 0x1f) > 21) {
                acc = mix + mix ^ (mix & 0x10b ^ combined);
                state += mix >> (seed & 0x1f);
            } else {
                mix += mix - position;
            }
            int tmp = mix ^ state * state + (Integer.lowestOneBit(mix) ^ acc);
            acc ^= (tmp + acc) * 215;
            mix = tmp ^ Integer.rotateLeft(acc, acc & 0x1f) - ((seed | acc) ^ acc & 0x10f);
            // Each entry packs (rotateLeft(mix, 9) + state) ^ acc into the upper half and mix,
            // unsigned, into the lower half.
            result.add(Long.valueOf((long) (Integer.rotateLeft(mix, 9) + state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return result;
    }

    // Mixes the values, then insertion-sorts them (descending when requested).
    public int[] mixAndInsertionSort(int[] values, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        // The result has min(length, 32) entries. A null array gives an empty one.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shift = state & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            // The element enters here, scaled by 135 with wrapping arithmetic.
            int scaled = (rotated + value) * 135;
            state += (state << shift) + (scaled - state);
            int diff = scaled - (scaled + state);
            // & binds after *, so branch is ((seed + state) * 339) & 3. The else path handles
            // branches 2 and 3.
            int branch = (seed + state) * 339 & 3;
            if (branch == 0) {
                rotated ^= Integer.bitCount(diff) ^ state;
            } else if (branch == 1) {
                diff ^= state ^ state;
            } else {
                rotated -= value * rotated - Integer.rotateRight(state, diff & 0x1f);
            }
            int top = Integer.highestOneBit(diff) ^ rotated;
            Integer.bitCount(rotated);
            for (int round = 0; round < 2; round++) {
                state -= top * state;
            }
            result[idx] = state ^ Integer.rotateLeft(rotated, 4) + top;
        }
        // Insertion sort: each element shifts left past larger ones, or past smaller ones when
        // descending. Ascending [5, 3, 4] becomes [3, 5, 4], then [3, 4, 5]. The comparisons are
        // strict, so equal values keep their relative order, and at most 32 elements keep the
        // quadratic cost small.
        for (int pos = 1; pos < count; pos++) {
            int current = result[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? result[prev] < current : result[prev] > current); prev--) {
                result[prev + 1] = result[prev];
            }
            // prev stops one before the slot to fill, so prev + 1 is the insertion point. It can
            // be 0 when current is the new extreme.
            result[prev + 1] = current;
        }
        return result;
    }

    // Mixes the values, then selection-sorts them (descending when requested).
    public int[] mixAndSelectionSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 350500445;
        int acc = reversed ^ 0x14e4365d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 2;
            // The body runs twice and either accumulates the element into acc or folds acc into
            // mix.
            do {
                if ((Integer.bitCount(mix) ^ state) != 2) {
                    acc += (mix + state) * 659 ^ acc + value;
                } else {
                    mix ^= acc + mix - ((seed | acc) ^ acc & 0x24c);
                }
            } while (--rounds > 0);
            mix ^= value ^ state ^ (Integer.reverseBytes(seed) ^ mix);
            Integer.reverseBytes(state);
            // state for the next element is rebuilt from seed and this element's mix.
            state = seed + mix;
            result[idx] = Integer.rotateLeft(mix, 2) + acc ^ state;
        }
        // Selection sort: each pass finds the smallest remaining value, or the largest when
        // descending, and swaps it into place. Ascending [4, 1, 3] swaps 1 forward to give [1, 4,
        // 3], then 3 forward to give [1, 3, 4]. A swap can move an equal value past another, so
        // ties may change order.
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int other = pos + 1; other < count; other++) {
                if (descending ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            // When best equals pos, the swap writes the same value back.
            int tmp = result[pos];
            result[pos] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    // One mixed output per input element.
    public int[] mixIntsShifted(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 350500459;
        int acc = reversedBytes ^ 0x14e4366b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 3;
            // rounds is 3, 2, 1 inside the body and serves as mix's right shift distance.
            do {
                if (mix >> (rounds & 0x1f) < acc) {
                    mix += acc - value;
                } else {
                    acc -= mix * rounds ^ Integer.rotateLeft(acc, seed & 0x1f);
                }
            } while (--rounds > 0);
            // Precedence gives mix ^ ((state + mix) ^ ((acc + state) * 653)).
            int step = mix ^ (state + mix ^ (acc + state) * 653);
            for (int round = 0; round < 2; round++) {
                // Each of the two rounds tests whether seed's bit-reversal XOR step equals state.
                // If not, acc is replaced by state shifted right by state's own low five bits.
                if ((Integer.reverse(seed) ^ step) == state) {
                    step += step ^ acc;
                } else {
                    acc = state >>> (state & 0x1f);
                }
            }
            int tmp = step + (step - step ^ step - acc);
            // >> is arithmetic, so a negative tmp keeps mix negative. For example, tmp = -32 has
            // low five bits 0 and stays -32.
            mix = tmp >> (tmp & 0x1f);
            // Precedence gives (rotateLeft(mix, 15) + acc) ^ state.
            result[idx] = Integer.rotateLeft(mix, 15) + acc ^ state;
        }
        return result;
    }

    // Copies the map, appending a mixed hex suffix to every prefixed key.
    public Map<String, String> hashMapKeysRounds(Map<String, String> input, String prefix) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 350500903;
        int acc = reversedBytes ^ 0x14e43827;
        // The result keeps the input's order. A null input returns this empty map.
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int rounds = 4;
            // The body runs four times with rounds 4, 3, 2, 1.
            do {
                acc = acc & 0x18d ^ (acc | acc);
                mix -= ((mix | rounds) ^ mix & 0x3b6) - (mix + mix);
            } while (--rounds > 0);
            for (int round = 0; round < 4; round++) {
                mix = state * state - (acc + state) * 135;
            }
            // mix XOR its lowest set bit clears that bit. For example, 12 becomes 8.
            mix = (mix ^ Integer.lowestOneBit(mix)) + (acc >>> (state & 0x1f));
            int base = seed;
            int tmp = acc ^ ((state + state) * 295 ^ state - base);
            acc = tmp & 0x36f ^ (tmp | state);
            // Precedence reads state -= (acc * seed) ^ (acc >>> (seed & 0x1f)).
            state -= acc * base ^ acc >>> (base & 0x1f);
            // The suffix is (rotateLeft(mix, 15) + acc) ^ state in unsigned hex.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 15) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Mixes the values, then insertion-sorts them (descending when requested).
    public int[] mixAndInsertionSortSecond(int[] values, boolean descending) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 350500698;
        int acc = reversedBytes ^ 0x14e4375a;
        // At most 32 values are mixed and sorted, and a null array gives an empty result.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step;
            // state + value >= state fails when a negative value lowers the sum, for example state
            // 0 and value -1. It also fails when a positive sum wraps past Integer.MAX_VALUE, for
            // example state Integer.MAX_VALUE and value 1.
            if (state + value >= state) {
                acc = Integer.highestOneBit(value) ^ mix ^ (Integer.bitCount(value) ^ mix);
                step = mix - ((acc | state) ^ acc & 0x124);
            } else {
                step = (acc ^ state) + (state + state) * 623;
            }
            // state accumulates step with a wrapping multiplication by 847.
            state += (step + state) * 847;
            acc -= Integer.rotateRight(state, acc & 0x1f) - (step - value);
            mix = step + (state ^ state);
            result[idx] = Integer.rotateLeft(mix, 28) + acc ^ state;
        }
        // Same insertion sort as mixAndInsertionSort: strict comparisons keep equal values in
        // their mixed order.
        for (int pos = 1; pos < count; pos++) {
            int current = result[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? result[prev] < current : result[prev] > current); prev--) {
                result[prev + 1] = result[prev];
            }
            result[prev + 1] = current;
        }
        return result;
    }

    // Distributes characters (back to front) into 7 weighted bins.
    public int[] countCharBuckets7(String input) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 350500942;
        int acc = reversedBytes ^ 0x14e4384e;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] bins = new int[7];
        for (int idx = 0; idx < length; idx++) {
            // Characters are read from the end of the 64-character prefix backwards.
            char ch = input.charAt(length - 1 - idx);
            int tmp = acc - (mix - seed ^ (Integer.reverseBytes(mix) ^ acc)) - (mix ^ state);
            int base = seed;
            acc = tmp - (((tmp | base) ^ tmp & 0x281) + (mix << (base & 0x1f)));
            // The rotation distance is the character's low five bits, and the rotated mix is
            // compared with mix itself as a signed int.
            if (Integer.rotateLeft(mix, ch & 0x1f) < mix) {
                int current = seed;
                state -= (acc + current) * 389;
                acc -= current * acc;
            } else {
                state ^= Integer.rotateRight(mix, seed & 0x1f);
            }
            // highestOneBit(acc) ^ acc clears acc's top set bit. For example, 40 gives 8.
            mix -= Integer.highestOneBit(acc) ^ acc;
            // The bin lies in 0..6 (a masked -1 gives 1), and the added weight is 1..4.
            bins[((Integer.rotateLeft(mix, 11) - acc ^ state) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return bins;
    }

    // Scales each value by a factor derived from the mixing state.
    public double[] scaleDoublesSecond(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 350500158;
        int acc = reversed ^ 0x14e4353e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the double's bit pattern reach the mixing, and they enter
            // mix here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int round = 0; round < 2; round++) {
                acc ^= seed * state;
            }
            int step = state - Integer.rotateLeft(state, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds rescales step with wrapping multiplications, then XORs
                // a masked copy into acc.
                step -= (step + step) * 81 - (mix + step) * 675;
                acc ^= (seed | step) ^ step & 0x170;
            }
            int sum = step + seed;
            state = sum + (sum + mix);
            mix ^= bits + state - ((mix | acc) ^ mix & 0xac);
            // The multiplier is ((rotateLeft(mix, 30) + acc) ^ state) & 0x7f, plus one, in 1..128,
            // divided by |acc| + 1 in double.
            result[idx] = values[idx] * (((Integer.rotateLeft(mix, 30) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int findIndexTable(int[] values, int target) {
        // The target is folded into the starting acc by reversing the bytes of seed ^ target.
        int reversedBytes = Integer.reverseBytes(seed ^ target);
        int mix = 350500928;
        int acc = reversedBytes ^ 0x14e43840;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            // A fresh three-slot table is built for every element from mix, the element and
            // product.
            int[] table = new int[3];
            int value = values[idx];
            int base = seed;
            mix += (mix + base) * 805;
            int product = acc * base;
            table[0] = mix >> (base & 0x1f);
            table[1] = (mix | value) ^ mix & 0x1a4;
            table[2] = product - acc;
            for (int k = 0; k < 3; k++) {
                mix = (Integer.bitCount(seed) ^ acc) + (table[k] ^ product);
            }
            int shift = product & 0x1f;
            // Precedence reads (acc << shift) ^ (product >> (value & 0x1f)), so the element's low
            // five bits choose product's shift.
            acc = acc << shift ^ product >> (value & 0x1f);
            // acc is shifted right by seed's low five bits and compared with 26. When the test
            // fails, product is rotated instead and used in check.
            if (acc >> (seed & 0x1f) <= 26) {
                int tmp = Integer.rotateLeft(acc, acc & 0x1f) + (seed + mix);
                acc = tmp & 0x25b ^ (tmp | mix);
            } else {
                product = Integer.rotateLeft(product, shift) - (mix - mix);
            }
            int check = product - acc + ((seed | mix) ^ mix & 0x57);
            // The last index whose word matches target is reported. -1 is returned when none match
            // or the array is null or empty.
            if ((Integer.rotateLeft(mix, 13) + acc ^ check) == target) {
                found = idx;
            }
        }
        return found;
    }

    // Salted hash that depends only on the length of the first 64 characters.
    public int hashStringTable(String input, int salt) {
        int acc = salt ^ seed;
        int reversed = Integer.reverse(acc);
        int mix = 350500939;
        // state starts from the bit-reversal of salt ^ seed XORed with a constant.
        int state = reversed ^ 0x14e4384b;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            input.charAt(idx);
            // The table is rebuilt for each character from the current state, mix and acc. Each of
            // the four passes below feeds the previous mix into the next.
            int[] table = {state * state, mix << (seed & 0x1f), state ^ acc, Integer.highestOneBit(acc) ^ acc};
            for (int k = 0; k < 4; k++) {
                mix = state - seed - (mix + table[k]);
            }
            int tmp = (Integer.highestOneBit(acc) ^ acc) + acc;
            int rounds = 3;
            // The body runs three times, and each pass flips mix to tmp - mix.
            do {
                state ^= (mix ^ state) - (seed + state);
                mix = tmp - mix;
            } while (--rounds > 0);
            acc = (Integer.bitCount(mix) ^ mix) + (state + state) * 523;
            state ^= acc;
        }
        // Precedence gives (rotateLeft(mix, 20) + state) ^ acc.
        return Integer.rotateLeft(mix, 20) + state ^ acc;
    }

    // Salted hash of the first 64 characters, read back to front.
    public int hashStringReverseSecond(String input, int salt) {
        int acc = salt ^ seed;
        int reversed = Integer.reverse(acc);
        int mix = 350501038;
        int state = reversed ^ 0x14e438ae;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            // Characters are read from the end of the 64-character prefix backwards.
            char ch = input.charAt(length - 1 - idx);
            // The loop body runs three times, with next set to 2, 1 and 0, and next is subtracted
            // inside the acc update.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state ^= ((seed | mix) ^ mix & 0x3c1) + Integer.rotateLeft(acc, acc & 0x1f);
                acc = acc + seed + (mix - next);
                remaining = next;
            }
            int tmp = mix + (Integer.rotateRight(acc, mix & 0x1f) - (mix ^ acc));
            acc ^= ((acc | state) ^ acc & 0x2e5) - acc * state;
            // Precedence reads tmp ^ ((state + ch) * 503 + (tmp - seed)).
            int step = tmp ^ (state + ch) * 503 + (tmp - seed);
            mix = step + (step - acc + Integer.rotateLeft(acc, ch & 0x1f));
        }
        // Precedence gives (rotateLeft(mix, 23) - state) ^ acc.
        return Integer.rotateLeft(mix, 23) - state ^ acc;
    }

    // Mixes a value after passing it through HashMixer9.
    public int mixIntExternal(int value) {
        // A new HashMixer9 is built on every call. Its mixInt result, not the raw argument, seeds
        // acc and tail, and the argument is not read anywhere else.
        int external = new HashMixer9().mixInt(value);
        int acc = seed ^ external;
        int start = Integer.reverse(acc) ^ 0x14e43697;
        // Precedence groups this as constant ^ reverse(constant) ^ (constant + acc).
        int mix = 0x14e43697 ^ Integer.reverse(350500503) ^ 350500503 + acc;
        int state = start + (Integer.reverse(acc) ^ acc ^ ((start | acc) ^ start & 0x2df));
        int step = mix - ((seed | mix) ^ mix & 0x2d4);
        int rounds = 4;
        // The body runs four times. Each pass compares (step + step) * 853, a wrapping product,
        // with the current rounds value 4..1.
        do {
            if ((step + step) * 853 >= rounds) {
                state += acc - seed;
            } else {
                step -= acc;
            }
        } while (--rounds > 0);
        // external is mixed back in here, so the result depends on it through both acc and tail.
        int tail = step - ((step + acc) * 379 - (external + step));
        for (int round = 0; round < 4; round++) {
            acc = Integer.lowestOneBit(seed) ^ state;
        }
        return acc ^ acc ^ Integer.rotateLeft(tail, 6) ^ state;
    }

    // Maps every character (back to front) to a printable character in the range 32..95.
    public String encodeReversed(String input) {
        int state = seed;
        // mix starts as seed's bit count XORed with a constant.
        int mix = 0x14e436f0 ^ Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // Characters are read from the end of the 64-character prefix backwards, so output
            // position 0 corresponds to the last character read.
            char ch = input.charAt(length - 1 - idx);
            int tmp = Integer.reverse(seed) ^ mix;
            int step = tmp ^ (tmp - tmp ^ (mix ^ state));
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds folds the character into step and then step into state.
                step ^= step - ch ^ (Integer.bitCount(state) ^ step);
                state -= (step ^ mix) + (step + state);
            }
            // state + state is a wrapping doubling. A state of 5 gives 10 and takes the first
            // path, while a state above 2^30 can wrap negative and take the else path.
            if (state + state > 8) {
                step ^= seed + state + (ch + step) * 397;
                state ^= (state + mix) * 229;
            } else {
                state -= seed * step;
            }
            mix -= step >>> (mix & 0x1f) ^ state + state;
            // Each output character is ((rotateLeft(step, 3) ^ state ^ mix) & 0x3f) + 32, in
            // 32..95.
            builder.append((char) (((Integer.rotateLeft(step, 3) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Splits the reversed string into pieces wherever the mixing state says so.
    public String[] splitReversed(String input) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 350500882;
        int acc = reversedBytes ^ 0x14e43812;
        if (input == null) {
            input = "";
        }
        // At most 64 characters are processed, read from the end backwards.
        int length = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(length - 1 - idx);
            // The addition binds first, so state becomes state ^ (2 * state).
            state ^= state + state;
            acc ^= seed * acc;
            mix += (acc | acc) ^ acc & 0x137 ^ (mix + acc) * 203;
            // lowestOneBit(acc) ^ acc clears acc's lowest set bit. For example, acc = 40 gives 32,
            // which is at least 31, so the first path runs.
            if ((Integer.lowestOneBit(acc) ^ acc) >= 31) {
                acc += (acc ^ mix) + Integer.rotateRight(state, ch & 0x1f);
                mix -= acc + ch - (mix >> (0x1f & seed));
            } else {
                state += (state ^ mix) - (mix << (ch & 0x1f));
            }
            builder.append(ch);
            // A cut needs the low two bits of (rotateLeft(mix, 7) + acc) ^ state to be zero. The
            // current character always ends the piece it closes.
            if (((Integer.rotateLeft(mix, 7) + acc ^ state) & 3) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds whatever follows the last cut, so every character read appears in exactly one
        // piece.
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    // Counts trimmed strings, each tagged with a mixed hex suffix.
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 350500688;
        int acc = bitCount ^ 0x14e43750;
        // At most 32 strings are counted, and a null array gives an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String value = values[idx];
            int hash;
            // A null element hashes as 0 and later contributes an empty base key.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            acc += state + acc - (state - state);
            mix += state - hash + (mix - seed);
            if ((mix ^ acc) <= state) {
                acc = state >> (mix & 0x1f);
            } else {
                Integer.rotateRight(mix, hash & 0x1f);
            }
            state = Integer.rotateLeft(mix, acc & 0x1f);
            String raw = values[idx];
            // The key is the trimmed string followed by the low five bits of the mixed word in
            // hex, so one of "0" through "1f". The suffix comes from the untrimmed hash and the
            // carried state, so equal trimmed strings at different positions can get different
            // keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 28) - acc ^ state) & 0x1f);
            // Repeated keys increment their count. The map keeps first-seen order, and the counts
            // sum to the number of strings processed.
            Integer existing = counts.get(key);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    // Distributes characters into 9 weighted bins.
    public int[] hashString9(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 350500114;
        int acc = reversed ^ 0x14e43512;
        if (input == null) {
            input = "";
        }
        // Characters are read front to back, up to 64.
        int length = Math.min(input.length(), 64);
        int[] bins = new int[9];
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(idx);
            // Precedence: state ^ ((acc + ch) - (bitCount(seed) ^ acc)).
            int tmp = state ^ acc + ch - (Integer.bitCount(seed) ^ acc);
            state = tmp + (mix ^ acc ^ ((mix | tmp) ^ mix & 0x162));
            int scaled = (state + ch) * 287;
            // The rotation distance is state's low five bits. The masked middle term is (ch |
            // scaled) ^ (scaled & 0x4e).
            mix = scaled ^ ((ch | scaled) ^ scaled & 0x4e) + Integer.rotateLeft(scaled, state & 0x1f);
            // The bin is 0..8 (a masked -1 gives 1), and the added weight is (acc & 3) + 1, in
            // 1..4.
            bins[((Integer.rotateLeft(mix, 21) ^ state ^ acc) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return bins;
    }

    // Copies the map, appending a mixed hex suffix to every prefixed key.
    public Map<String, String> hashMapAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 350500093;
        int acc = bitCount ^ 0x14e434fd;
        // The result preserves input order, and a null map returns it empty.
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int base = seed;
            // mix >>> (state & 0x1f) uses state's low five bits. The whole sum is subtracted from
            // mix.
            mix -= state - base + (mix >>> (state & 0x1f));
            acc += Integer.rotateLeft(acc, base & 0x1f) - (Integer.highestOneBit(state) ^ acc);
            int step;
            // mix ^ acc equals acc exactly when mix is zero, so the first path runs for any
            // non-zero mix.
            if ((mix ^ acc) != acc) {
                int current = seed;
                step = state - state - (state + current) * 645 + Integer.rotateLeft(mix, current & 0x1f);
            } else {
                step = state * acc;
            }
            Integer.rotateLeft(step, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc ^= seed ^ acc;
            }
            // The key's hash code enters through this OR with acc and then shapes state.
            int combined = acc | hashCode;
            int tmp = step * mix + (acc & 0x15a ^ combined);
            state = (combined ^ acc & 0xa6) - (tmp + ((tmp | tmp) ^ tmp & 0x309 ^ tmp >>> (seed & 0x1f)) ^ acc);
            // The suffix is (rotateLeft(mix, 4) - acc) ^ state in unsigned lowercase hex.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 4) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int findIndex(int[] values, int target) {
        int acc = seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int mix = 350500870;
        // state starts as the bit count of seed ^ target XORed with a constant, so the target
        // influences every compared word.
        int state = bitCount ^ 0x14e43806;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            state -= mix + mix;
            for (int round = 0; round < 4; round++) {
                acc = mix >>> (state & 0x1f);
            }
            // The element enters step here and reaches mix again further down.
            int step = mix + (state + value);
            for (int round = 0; round < 2; round++) {
                // Each of the two rounds subtracts (acc + acc) * 363 XOR step rotated by its own
                // low five bits.
                step -= (acc + acc) * 363 ^ Integer.rotateRight(step, step & 0x1f);
                state -= Integer.rotateLeft(acc, seed & 0x1f) - (acc - acc);
            }
            mix = step - (acc - value);
            int base = seed;
            int tmp = acc - ((acc | base) ^ acc & 0x55);
            acc = tmp ^ (state ^ state) + (Integer.reverse(base) ^ tmp);
            // found is overwritten on each match, so the highest matching index within the first
            // 32 is returned, or -1.
            if ((Integer.rotateLeft(mix, 4) - state ^ acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    // Distributes the string's positions into 3 weighted bins; only the length matters.
    public int[] countCharBuckets3(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 350500929;
        int acc = bitCount ^ 0x14e43841;
        if (input == null) {
            input = "";
        }
        // At most 64 positions are counted.
        int length = Math.min(input.length(), 64);
        int[] bins = new int[3];
        for (int idx = 0; idx < length; idx++) {
            input.charAt(length - 1 - idx);
            state += mix - acc;
            int remaining = 3;
            // The loop runs three passes with next = 2, 1, 0. Each pass compares mix shifted right
            // by next with 15.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (mix >> (next & 0x1f) >= 15) {
                    acc = acc * state + (seed ^ acc);
                } else {
                    acc = Integer.reverseBytes(seed) ^ state;
                }
                remaining = next;
            }
            int tmp = mix - ((mix | mix) ^ mix & 0x21a ^ (seed ^ mix));
            int shift = tmp & 0x1f;
            // Precedence reads tmp ^ ((tmp << shift) + (state >> shift)), both shifts using tmp's
            // low five bits.
            mix = tmp ^ (tmp << shift) + (state >> shift);
            // The bin is 0..2 (a masked -1 gives 1), and each position adds 1..4.
            bins[((Integer.rotateLeft(mix, 28) ^ state ^ acc) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return bins;
    }

    // Distributes characters into 6 weighted bins.
    public int[] countCharBuckets6(String input) {
        int bitCount = Integer.bitCount(seed);
        int mix = 350500182;
        int acc = bitCount ^ 0x14e43556;
        if (input == null) {
            input = "";
        }
        // Characters are read front to back, up to 64.
        int length = Math.min(input.length(), 64);
        int[] bins = new int[6];
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(idx);
            int low = Integer.lowestOneBit(mix) ^ acc;
            int diff = mix - acc;
            int sum = diff + ch;
            // * binds tighter than &, so branch is ((diff + ch) * 65) & 3, in 0..3.
            int branch = sum * 65 & 3;
            if (branch == 0) {
                sum = diff - ch ^ diff - acc;
                diff -= sum;
            } else if (branch == 1) {
                acc ^= low - acc;
            } else if (branch == 2) {
                diff -= sum;
            } else if (branch == 3) {
                low += diff * low;
            } else {
                diff += ((diff | ch) ^ diff & 0x9e) - Integer.rotateLeft(diff, acc & 0x1f);
            }
            int base = seed;
            // diff is shifted by seed's low five bits, then rotated right by acc's low five bits,
            // and the masked low term is added.
            mix = Integer.rotateRight(diff + (diff << (base & 0x1f)), acc & 0x1f) + ((base | low) ^ low & 0x3a2);
            int scaled = (acc + mix) * 979;
            acc = (scaled ^ (Integer.rotateLeft(scaled, seed & 0x1f) ^ seed + mix)) - (ch ^ mix);
            // The bin is 0..5 (a masked -1 gives 1), and the added weight is 1..4.
            bins[((Integer.rotateLeft(mix, 25) ^ low ^ acc) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return bins;
    }

    // 64-bit hash over a grid of at most 16x16 cells, each row read back to front.
    public long hashGridReverse(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 350500970;
        int acc = reversed ^ 0x14e4386a;
        // Rows run top to bottom, at most 16, and null rows are skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Within each row the columns are read from cols - 1 down to 0. A row of 20
                    // cells is read from index 15 down to 0.
                    int value = grid[row][cols - 1 - col];
                    int shift = state & 0x1f;
                    int step = mix - (mix * state - Integer.rotateLeft(state, shift));
                    int base = seed;
                    acc -= state - base;
                    // branch is the low two bits of step rotated right by seed's low five bits.
                    // The else path covers branches 2 and 3.
                    int branch = Integer.rotateRight(step, base & 0x1f) & 3;
                    if (branch == 0) {
                        state += (acc ^ state) - Integer.rotateRight(step, shift);
                    } else if (branch == 1) {
                        step = ((value | step) ^ step & 0xb2) - Integer.rotateLeft(step, acc & 0x1f);
                    } else {
                        state = step - acc + ((state | step) ^ step & 0x21b);
                    }
                    int current = seed;
                    // Precedence: (step - (state ^ seed)) ^ rotateLeft(state, seed & 0x1f).
                    mix = step - (state ^ current) ^ Integer.rotateLeft(state, current & 0x1f);
                }
            }
        }
        // Upper 32 bits: (rotateLeft(mix, 31) + acc) ^ state. Lower 32 bits: mix, unsigned.
        return (long) (Integer.rotateLeft(mix, 31) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // Produces one printable character (32..95) per input character; only the length matters.
    public String encodeReversedSecond(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 350500730;
        int acc = reversed ^ 0x14e4377a;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            input.charAt(length - 1 - idx);
            // A three-slot table is rebuilt for every position from state, acc and step.
            int[] table = new int[3];
            int step = mix - (Integer.reverse(acc) ^ state);
            acc ^= state >> (acc & 0x1f);
            table[0] = (state + acc) * 731;
            // The chained assignment stores state - step both in table[1] and in diff.
            int diff = table[1] = state - step;
            table[2] = acc + acc;
            for (int k = 0; k < 3; k++) {
                // Each of the three passes adds a wrapping multiple of (step + acc) and subtracts
                // one table slot.
                acc += (step + acc) * 39 + (state - table[k]);
            }
            mix = (state + state) * 841 - diff + (Integer.bitCount(seed) ^ acc);
            state -= state - acc ^ ((seed | state) ^ state & 0x320);
            // Each output character is ((rotateLeft(mix, 24) + acc) ^ state) & 0x3f, plus 32, in
            // 32..95.
            builder.append((char) (((Integer.rotateLeft(mix, 24) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Salted hash of the first 64 characters, read back to front.
    public int hashStringRounds(String input, int salt) {
        int acc = salt ^ seed;
        int reversed = Integer.reverse(acc);
        int mix = 350500738;
        int state = reversed ^ 0x14e43782;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            // Characters are read from the end of the 64-character prefix backwards.
            char ch = input.charAt(length - 1 - idx);
            state ^= acc + acc;
            mix += Integer.rotateRight(mix, mix & 0x1f);
            int base = seed;
            int step = (acc >> (base & 0x1f)) - (state ^ state) ^ state;
            int product = base * acc;
            int rounds = 4;
            // The body runs four times. Each pass either feeds the character into acc or lowers
            // product by a rotated acc.
            do {
                // acc is shifted left by step's low five bits and compared with step as a signed
                // int.
                if (acc << (step & 0x1f) < step) {
                    acc -= (product + ch) * 23 - ((step | product) ^ step & 0x1f8);
                } else {
                    product -= Integer.rotateRight(acc, acc & 0x1f);
                }
            } while (--rounds > 0);
            state = Integer.rotateLeft(acc, product & 0x1f) + step;
            int shift = ch & 0x1f;
            mix = product ^ (state << shift ^ product >>> shift);
            // Precedence gives (acc & 3) ^ (seed | acc) ^ rotateRight(state, shift), where shift
            // is the character's low five bits.
            acc = acc & 3 ^ (seed | acc) ^ Integer.rotateRight(state, shift);
        }
        return Integer.rotateLeft(mix, 29) - state ^ acc;
    }

    // Groups mixed values into 14 buckets in insertion order.
    public Map<Integer, List<Integer>> groupByBucketTwo(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 350500779;
        int acc = bitCount ^ 0x14e437ab;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap lists buckets in the order they first received a value, not by bucket
        // number.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = state ^ state ^ ((mix | value) ^ mix & 0x1a6);
            // The wrapping product (acc + acc) * 323 is compared with the element, so large acc
            // values can compare as negative.
            if ((acc + acc) * 323 > value) {
                int base = seed;
                int tmp = mix + ((acc | base) ^ acc & 0x2c1);
                mix = tmp + ((tmp >> (base & 0x1f)) - Integer.rotateLeft(tmp, step & 0x1f));
            } else {
                step -= acc >> (acc & 0x1f);
            }
            int current = seed;
            state = step - ((acc | current) ^ acc & 0x2e4);
            // branch is the low two bits of state rotated by seed's low five bits, in 0..3.
            int branch = Integer.rotateLeft(state, current & 0x1f) & 3;
            if (branch == 0) {
                acc += state + value - (acc >>> (state & 0x1f));
            } else if (branch == 1) {
                acc -= seed * acc;
            } else if (branch == 2) {
                acc ^= (mix | acc) ^ mix & 0x36e ^ acc >> (mix & 0x1f);
            } else {
                mix ^= branch != 3 ? Integer.reverseBytes(value) ^ mix : mix + value ^ mix - mix;
            }
            mix += acc * value ^ (seed ^ acc);
            // The bucket lies in 0..13, with a masked -1 giving 1.
            int bucket = ((Integer.rotateLeft(mix, 22) ^ state ^ acc) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number is the element XORed with acc after this element's update.
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    // Copies the map, appending a mixed hex suffix to every prefixed key.
    public Map<String, String> hashMapTailTwo(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 350500216;
        int acc = bitCount ^ 0x14e43578;
        // A null map returns this empty map, and input order is kept.
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = state - (((state | acc) ^ state & 0x2c3) - (state + mix) * 119);
            // The key's hash code sets the rotation distance through its low five bits. For
            // example, a hash of 37 rotates by 5.
            mix += Integer.rotateLeft(step, hashCode & 0x1f);
            state = step + (mix * step ^ ((seed | step) ^ step & 0x3b3));
            // Four rounds of state -= state * state, all in wrapping int arithmetic.
            for (int round = 0; round < 4; round++) {
                state -= state * state;
            }
            // The suffix is (rotateLeft(mix, 28) + acc) ^ state in unsigned hex, appended straight
            // after the key.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 28) + acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // One mixed output per input element.
    public int[] mixIntsBranching(int[] values) {
        int state = seed;
        // mix starts from seed with its bytes reversed, XORed with a constant.
        int mix = 0x14e438c1 ^ Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int diff = state - state;
            mix += diff * value;
            state ^= value * state - mix * diff;
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds XORs (mix + mix) * 421 into state.
                state ^= (mix + mix) * 421;
            }
            int step = diff + ((Integer.highestOneBit(state) ^ state) + (diff - diff));
            int base = seed;
            // The subtraction binds before &, so branch is (state - seed) & 3. The else path
            // handles 3.
            int branch = 3 & state - base;
            if (branch == 0) {
                state = Integer.rotateLeft(state, mix & 0x1f);
            } else if (branch == 1) {
                mix += step - base;
            } else if (branch == 2) {
                mix = mix + mix ^ (Integer.reverse(step) ^ step);
            } else {
                step -= Integer.rotateRight(step, mix & 0x1f) + (step - mix);
            }
            // Precedence gives (rotateLeft(step, 26) - mix) ^ state.
            result[idx] = Integer.rotateLeft(step, 26) - mix ^ state;
        }
        return result;
    }

    // 64-bit hash of the values, read back to front.
    public long hashLongs(long[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 350500232;
        int acc = reversedBytes ^ 0x14e43588;
        // At most 32 longs are read, starting from index count - 1 and moving towards 0.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // Each long is folded to 32 bits by XORing its halves. 0x0000000100000002 gives
            // 0x0000000100000003, which casts to 3.
            int folded = (int) (value ^ value >>> 32);
            mix -= mix + state ^ (Integer.lowestOneBit(acc) ^ state);
            int tmp = state + (state ^ acc);
            state = Integer.rotateRight(tmp, tmp & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds folds the top bit of folded and a masked OR into state,
                // while mix drops by mix + acc.
                state -= Integer.highestOneBit(folded) ^ state ^ ((state | folded) ^ state & 0x2bf);
                mix -= mix + acc;
            }
        }
        // Upper 32 bits: rotateLeft(mix, 6) ^ state ^ acc. Lower 32 bits: mix, unsigned.
        return (long) (Integer.rotateLeft(mix, 6) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    // One mixed byte per input byte.
    public byte[] mixBytes(byte[] input, int salt) {
        int acc = salt ^ seed;
        int reversed = Integer.reverse(acc);
        int mix = 350500638;
        int state = reversed ^ 0x14e4371e;
        // At most 32 bytes are mixed, and a null array gives an empty result.
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // Inside int expressions the byte is sign-extended, so 0xFF takes part as -1.
            byte value = input[idx];
            acc += state + acc;
            if (((state | state) ^ state & 0x12e) != state) {
                mix ^= mix * value;
            } else {
                acc -= state ^ acc;
            }
            int step = (acc | value) ^ acc & 0xfc;
            for (int round = 0; round < 4; round++) {
                if ((mix + step) * 99 < acc) {
                    mix = seed + step;
                } else {
                    // >>= is arithmetic, so a negative step stays negative however far it shifts.
                    step >>= acc & 0x1f;
                }
            }
            state = step + (mix + mix);
            mix += mix * mix;
            // The cast keeps the low eight bits. A word of 0x1FF becomes the byte -1.
            result[idx] = (byte) (Integer.rotateLeft(mix, 5) - state ^ acc);
        }
        return result;
    }

    // Copies the map, appending a mixed hex suffix to every prefixed key.
    public Map<String, String> hashMapKeysShifted(Map<String, String> input, String prefix) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 350500632;
        int acc = reversedBytes ^ 0x14e43718;
        // A null map returns this empty map, and insertion order follows the input.
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            state ^= mix - acc;
            int base = seed;
            int tmp = mix ^ ((mix | base) ^ mix & 0x244);
            // Precedence reads tmp + ((tmp ^ acc) ^ (tmp >> (tmp & 0x1f))).
            mix = tmp + (tmp ^ acc ^ tmp >> (tmp & 0x1f));
            int step = acc - ((mix >>> (base & 0x1f)) - state * mix);
            acc = step ^ (state << (step & 0x1f)) - ((mix | mix) ^ mix & 0x1b);
            // The suffix is (rotateLeft(mix, 21) - acc) ^ state, printed as unsigned hex.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 21) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Splits the reversed string into pieces wherever the mixing state says so.
    public String[] splitTokens(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 350500635;
        int acc = reversed ^ 0x14e4371b;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // Characters are read from the end of the 64-character prefix backwards, so the pieces
            // cover the reversed prefix.
            char ch = input.charAt(length - 1 - idx);
            int tmp = acc ^ acc - ch;
            int step = tmp ^ (tmp + ch) * 519;
            Integer.reverse(ch);
            Integer.rotateRight(step, state & 0x1f);
            Integer.bitCount(seed);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds XORs a wrapping multiple of mix + state and a shifted
                // mix into step.
                step ^= (mix + state) * 769 + (mix >>> (step & 0x1f));
            }
            acc = step ^ mix - seed;
            state -= acc ^ state;
            mix += Integer.rotateRight(mix, mix & 0x1f);
            // acc with the bits of 0x7d cleared is compared with the character code. When they are
            // equal, the character is added twice into acc.
            if (((acc | acc) ^ acc & 0x7d) != ch) {
                mix += Integer.rotateRight(acc, seed & 0x1f) + (seed + mix) * 453;
                state ^= (state << (acc & 0x1f)) + (state + mix);
            } else {
                acc += acc + ch;
            }
            builder.append(ch);
            // A cut happens whenever the lowest bit of (rotateLeft(mix, 8) - acc) ^ state is
            // clear.
            if (((Integer.rotateLeft(mix, 8) - acc ^ state) & 1) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last open piece, so every character read lands in some piece.
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int findIndexAlt(int[] values, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverse(acc);
        int mix = 350500463;
        // state starts from the bit-reversal of seed ^ target, so the target shapes every compared
        // word.
        int state = reversed ^ 0x14e4366f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.bitCount(value);
            Integer.rotateRight(state, acc & 0x1f);
            Integer.reverse(state);
            for (int round = 0; round < 4; round++) {
                state ^= seed ^ acc;
            }
            mix ^= ((acc | state) ^ acc & 0x105) - state * mix;
            int tmp = acc - (Integer.bitCount(seed) ^ acc);
            acc = tmp + (tmp - seed - mix * tmp);
            // Precedence: state ^ (highestOneBit(value) ^ state ^ (acc << (mix & 0x1f))).
            int step = state ^ (Integer.highestOneBit(value) ^ state ^ acc << (mix & 0x1f));
            state = step ^ value + step - (step - acc);
            // The highest matching index among the first 32 is returned, or -1 when none match.
            if ((Integer.rotateLeft(mix, 19) - state ^ acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    // Running (cumulative) 64-bit hashes, one per input element.
    public long[] runningHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 350500759;
        int acc = bitCount ^ 0x14e43797;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        // total is the 64-bit running sum of all packed words so far, and it wraps on overflow.
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step;
            // The first path needs acc, rotated by the element's low five bits, to equal mix
            // exactly.
            if (Integer.rotateLeft(acc, value & 0x1f) == mix) {
                state ^= (state | state) ^ state & 0x1f9;
                step = (mix ^ Integer.lowestOneBit(mix)) - (value + state);
            } else {
                step = mix ^ Integer.rotateRight(acc, acc & 0x1f) + Integer.rotateLeft(state, state & 0x1f);
            }
            int tmp = step + (state + state);
            state += state * state + Integer.rotateLeft(state, acc & 0x1f);
            mix = tmp + ((state + acc) * 133 + (tmp ^ state));
            // Each element's packed word has (rotateLeft(mix, 26) ^ state ^ acc) in its upper half
            // and mix, unsigned, in its lower half. result[i] is the sum of the first i + 1 packed
            // words.
            total += (long) (Integer.rotateLeft(mix, 26) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    // Maps every character (back to front) to a printable character in the range 32..95.
    public String encodeReversedThird(String input) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 350500100;
        int acc = reversedBytes ^ 0x14e43504;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // A three-slot table is rebuilt per character from seed, state, acc, mix and the
            // character.
            int[] table = new int[3];
            char ch = input.charAt(length - 1 - idx);
            table[0] = Integer.reverse(seed) ^ state;
            table[1] = (acc | mix) ^ acc & 0x173;
            table[2] = state - ch;
            for (int k = 0; k < 3; k++) {
                // Each pass uses the previous mix and shifts it left by one table slot's low five
                // bits.
                mix = (acc ^ mix) - (mix << (table[k] & 0x1f));
            }
            int tmp = acc + (mix >>> (seed & 0x1f));
            int step = (tmp & 0x11 ^ (tmp | ch)) + (Integer.lowestOneBit(state) ^ state);
            state += step << (seed & 0x1f);
            // & binds tighter than ^, so the left side is (state | mix) ^ (state & 0x379),
            // compared with state as a signed int.
            if (((state | mix) ^ state & 0x379) > state) {
                state += (mix + state) * 63 - ((mix | mix) ^ mix & 0x19);
                mix -= step - ch;
            } else {
                mix = (state >> (step & 0x1f)) - (mix ^ ch);
            }
            acc = step - (Integer.rotateRight(step, ch & 0x1f) ^ seed * mix);
            // Each output character is ((rotateLeft(mix, 8) ^ state ^ acc) & 0x3f) + 32, in
            // 32..95.
            builder.append((char) (((Integer.rotateLeft(mix, 8) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int findIndexLast(int[] values, int target) {
        int acc = seed ^ target;
        int reversedBytes = Integer.reverseBytes(acc);
        int mix = 350500206;
        // state starts from the bytes of seed ^ target reversed, XORed with a constant.
        int state = reversedBytes ^ 0x14e4356e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mix += (Integer.reverse(state) ^ mix) + (Integer.highestOneBit(value) ^ state);
            int rounds = 3;
            do {
                // rounds is 3, 2, 1 inside the body and serves as mix's rotation distance. A
                // rotated mix at most state updates acc; otherwise state is updated.
                if (Integer.rotateLeft(mix, rounds & 0x1f) <= state) {
                    acc ^= state - mix;
                } else {
                    state ^= state - state - (state - mix);
                }
            } while (--rounds > 0);
            int shift = acc & 0x1f;
            int step = state - Integer.rotateLeft(mix, shift);
            for (int round = 0; round < 2; round++) {
                // lowestOneBit(seed) has exactly one set bit when seed is non-zero, so the XOR
                // always changes step and the first path runs. Only when seed is 0 is the else
                // path taken.
                if ((Integer.lowestOneBit(seed) ^ step) != step) {
                    mix += (Integer.reverse(step) ^ step) - mix * step;
                } else {
                    mix -= Integer.rotateLeft(acc, mix & 0x1f);
                }
            }
            state = step ^ Integer.rotateLeft(mix, shift) + seed * acc;
            // The last index whose word matches target is kept. -1 is returned for no match or an
            // empty or null array.
            if ((Integer.rotateLeft(mix, 12) ^ acc ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }
}
