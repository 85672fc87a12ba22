/*
 * Deterministic scramblers that turn ints, longs, strings, byte and double arrays, int matrices
 * and string maps into hashed words, sequences, splits, histograms and tallies, driven by the
 * public seed field and, for some methods, a caller key. Each method keeps a few local int words,
 * commonly state, acc and mix, and starts them from seed and a fixed constant. It folds each input
 * element through a short loop of shifts, rotations, XORs and wrapping multiplications, then reads
 * its output from a rotate and XOR of those words. None of the methods writes seed or salt, and
 * none shares working words with another, so they can be called in any order. Apart from remixInt,
 * which first passes its argument through HashMixer2, each result depends only on the arguments
 * and the current seed; collection results are newly built lists, arrays and LinkedHashMaps.
 */
package app.hash110;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import hashing12.HashMixer2;

/**
 * Deterministic mixing routines driven by {@link #seed}. Every routine caps its
 * input (32 array elements, 16x16 matrix cells or 64 characters) and treats
 * null input as empty.
 */
public final class Hasher {
    /**
     * Public and mutable; every method reads it on entry and many read it again per element, so
     * assigning a new value between calls changes every later result.
     */
    public int seed = 618797;
    /**
     * Final and assigned only in the constructor, so it holds one value for the life of the
     * instance.
     */
    public final long salt;

    public Hasher() {
        salt = 495777254L;
    }

    /**
     * Returns a 32-bit mix of value and seed; state, which starts from a constant, picks one of
     * four final adjustments and reaches the result only through its lowest set bit.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        Integer.reverse(mixed);
        int acc = (mixed + mixed) * 761 - (mixed ^ value);
        int state = 495777775;
        int rounds = 1;
        // Counted-down loop: next is computed before the exit test, so with rounds starting at 1
        // the body runs exactly once and the loop leaves when rounds reaches 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc += mixed - value;
            state -= Integer.rotateRight(acc, state & 0x1f) + (state + state) * 837;
            rounds = next;
        }
        // Because & binds tighter than ^ and the two bare acc terms cancel, this evaluates to acc
        // & 0xa, so result starts as one of 0, 2, 8 or 10.
        int result = (acc | acc) ^ acc & 0xa ^ acc;
        // Removing the highest set bit of state and keeping two bits gives a selector from 0 to 3;
        // for state 6 (binary 110) the top bit 4 is cleared, leaving 2.
        int selector = (Integer.highestOneBit(state) ^ state) & 3;
        if (selector != 0) {
            int delta;
            if (selector != 1) {
                if (selector != 2) {
                    if (selector == 3) {
                        mixed = Integer.highestOneBit(seed) ^ state;
                    } else {
                        delta = (seed + mixed) * 429;
                        state -= delta;
                    }
                } else {
                    delta = seed * state ^ (result + mixed) * 509;
                    state -= delta;
                }
            } else {
                delta = result * result;
                state -= delta;
            }
        } else {
            result += (Integer.reverseBytes(seed) ^ mixed) - ((state | result) ^ state & 0x19e);
        }
        // state affects the returned value only through Integer.lowestOneBit(state), XORed with
        // mixed and rotated left by 22, so the branches that change state matter only through that
        // single bit.
        return result ^ (mixed ^ Integer.rotateLeft(Integer.lowestOneBit(state) ^ mixed, 22));
    }

    /**
     * Produces one long per element, each the XOR of the previous output and a new 64-bit word
     * built from acc, mix and state after that element is folded in.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 495777671;
        int mix = bitCount ^ 0x1d8cf787;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // A 40-element array yields a 32-element result and elements 32 to 39 are never read;
            // null yields an empty array.
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long rolling = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int base = acc + state * state;
            mix = (base >> (mix & 0x1f)) + (base - base);
            int product = mix * state;
            int step = base - (product - (base << (seed & 0x1f)));
            // Branch on the wrapped product: value is folded into step only in the first branch,
            // so an element's value reaches the words only when product <= mix.
            if (product <= mix) {
                step += value ^ step;
                state ^= mix - step + Integer.rotateRight(state, mix & 0x1f);
            } else {
                state -= Integer.reverseBytes(step) ^ state ^ (mix ^ step);
            }
            acc = step - (step + state) * 111 - (mix >> (mix & 0x1f));
            // Three rounds, each either shifting state left by seed's low five bits or XORing acc
            // with state plus the remaining round count, which is 2, then 1, then 0.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((mix | acc) ^ mix & 0x361) == acc) {
                    state <<= seed & 0x1f;
                } else {
                    acc ^= state + next;
                }
                rounds = next;
            }
            // The high word is (rotateLeft(acc, 18) + mix) ^ state and the low word is acc;
            // masking acc with 0xffffffffL keeps its sign out of the high word, so acc of -1
            // contributes 0x00000000ffffffff rather than all ones.
            rolling ^= (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            // Running XOR: with per-element words A, B, C the outputs are A, A^B, A^B^C, so each
            // entry depends on every earlier element.
            out[index] = rolling;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in reading order, into consecutive non-empty pieces. A piece
     * ends after a character whenever bit 2 of the final mixed word is clear, so the pieces joined
     * back together equal that capped prefix.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495777751;
        int mix = reverseBytes ^ 0x1d8cf7d7;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            mix ^= seed * acc + (Integer.reverse(acc) ^ acc);
            Integer.rotateRight(acc, acc & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                Integer.reverseBytes(state);
            }
            acc = state - state;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(mix) ^ acc) < 30) {
                    mix = (acc + acc) * 277;
                } else {
                    int shift = next & 0x1f;
                    mix = mix << shift ^ Integer.rotateLeft(state, shift);
                }
                rounds = next;
            }
            state -= state * state;
            builder.append(ch);
            // For "abcde", cuts after b and d give ["ab", "cd", "e"]; a fresh StringBuilder is
            // started so later characters never append to a piece already stored.
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing piece only when it holds characters, which is also why null or empty
        // text returns an empty list.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Counts trimmed strings from the first 32 elements under keys that carry a hex suffix taken
     * from the mixing words. Equal strings can therefore be counted under different keys, and the
     * map keeps the order in which keys first appeared.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1d8cf7b3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            // A null element contributes hash 0, the same as "", and its key text is empty like
            // that of any blank string after trimming.
            int hash = value == null ? 0 : value.hashCode();
            int rounds = 4;
            do {
                if (Integer.rotateLeft(495777715, 19) != rounds) {
                    acc = (acc ^ hash) - (acc - acc);
                } else {
                    state = Integer.highestOneBit(state) ^ 0x1d8cf7b3 ^ acc + 495777715;
                }
            } while (--rounds > 0);
            int folded = state ^ (state + 495777715 ^ ((acc | acc) ^ acc & 0x237));
            int spread = folded ^ ((seed + acc) * 623 ^ Integer.rotateLeft(folded, acc & 0x1f));
            state = spread + ((Integer.lowestOneBit(495777715) ^ spread) + (spread ^ 0x1d8cf7b3));
            acc += seed ^ state;
            String raw = values[index];
            // The suffix is the mixed word masked to 0..31 and printed in hex, "0" to "1f";
            // because its length varies, "a" with suffix "11" and "a1" with suffix "1" both give
            // the key "a11" and share one count.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(495777715, 20) - acc ^ state) & 0x1f);
            // A new key starts at 1 and an existing one goes up by one; putting an existing key
            // again into a LinkedHashMap keeps its first position.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Turns each element into a mixed int, with state and acc carried from one element to the
     * next, then returns those mixed values sorted ascending, or descending when the flag is set.
     * The original numbers are not returned.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int acc = 495778022;
        for (; index < count; index++) {
            int value = values[index];
            int base = state + acc;
            int spread = base * 645 - (seed + acc);
            int mixed = (value | spread) ^ spread & 0x3b0;
            state ^= base * 843 ^ ((mixed | state) ^ mixed & 0x24c);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                if (((acc | current) ^ acc & 0x15c) >= mixed) {
                    state ^= current + acc;
                } else {
                    acc -= state - acc;
                }
                rounds = next;
            }
            int folded = acc ^ Integer.rotateRight(mixed, seed & 0x1f) + state * acc;
            acc = folded ^ (Integer.highestOneBit(seed) ^ folded);
            // The mixed value is stored before sorting; state and acc keep their updated values
            // for the next element.
            out[index] = mixed ^ (Integer.rotateLeft(acc, 20) ^ state);
        }
        // insertion sort of the mixed values
        for (int pos = 1; pos < count; pos++) {
            int key = out[pos];
            int prev;
            // Shifts larger entries one slot right, or smaller ones when descending. Strict
            // comparisons stop at an equal entry, so equal values keep their order; [5, 2, 9]
            // becomes [2, 5, 9], or [9, 5, 2] when descending.
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < key : out[prev] > key); prev--) {
                out[prev + 1] = out[prev];
            }
            // The loop leaves prev one below the free slot, or at -1 when key belongs first, so it
            // is moved up before key is written.
            prev++;
            out[prev] = key;
        }
        return out;
    }

    /**
     * Folds the characters, read last to first, into one int, starting mix from key ^ seed; four
     * rounds per character stir state and mix before the character enters acc.
     */
    public int foldString(String text, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 495777649;
        int state = bitCount ^ 0x1d8cf771;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // Reads from the end of the capped prefix: "abc" is visited as c, b, a, and text
            // longer than 64 characters is walked from index 63, not from its real end.
            char ch = text.charAt(length - 1 - index);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= (state | state) ^ state & 0x372 ^ state - mix;
                mix -= Integer.rotateRight(state, state & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f);
                rounds = next;
            }
            // The old acc appears twice in the XOR and cancels, so the new acc comes from the
            // highest set bit of ch, state shifted right by ch's low five bits, and mix shifted
            // left by its own low five bits.
            acc = (acc ^ (Integer.highestOneBit(ch) ^ acc ^ state >>> (ch & 0x1f))) - (mix << (mix & 0x1f));
            mix += (acc + state) * 633;
        }
        // Evaluates as (rotateLeft(acc, 10) - state) ^ mix, since subtraction binds tighter than
        // XOR; empty or null text returns this from the starting words alone.
        return Integer.rotateLeft(acc, 10) - state ^ mix;
    }

    /**
     * Hashes up to 16 rows and up to 16 cells per row, in row-major order, into one long whose
     * high word mixes acc, state and mix and whose low word is acc.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495777673;
        int mix = reverseBytes ^ 0x1d8cf789;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            // Null rows are skipped without touching the words, and rows may differ in length; a
            // row of 20 cells contributes only its first 16.
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[row][col];
                    for (int pass = 0; pass < 2; pass++) {
                        if (Integer.rotateLeft(mix, seed & 0x1f) <= 2) {
                            acc -= Integer.highestOneBit(mix) ^ acc ^ seed + acc;
                        } else {
                            acc += state * acc + (mix - acc);
                        }
                    }
                    int rounds = 3;
                    do {
                        int current = seed;
                        if (((mix | current) ^ mix & 0xa) < 13) {
                            state = Integer.bitCount(current) ^ mix;
                        } else {
                            acc ^= (mix ^ acc) + (state >> (acc & 0x1f));
                        }
                    } while (--rounds > 0);
                    state = Integer.bitCount(cell) ^ acc ^ Integer.rotateRight(acc, seed & 0x1f);
                    int step = acc + (acc + cell) * 245;
                    int current = seed;
                    mix = cell * step + state * current;
                    acc = step + (current * step ^ step >> (mix & 0x1f));
                }
            }
        }
        // Same packing as the array routines, with acc masked so its sign does not spread into the
        // high word.
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns each value multiplied by a factor from 1 to 128 and divided by |mix| + 1, where mix
     * and state evolve from the bits of the values seen so far.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 495777350;
        int mix = reverse ^ 0x1d8cf646;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Casting the long bit pattern to int keeps its low 32 bits, so values such as 1.0 or
            // 2.0, whose low 32 bits are zero, feed 0 into the words.
            int bits = (int) Double.doubleToLongBits(values[index]);
            Integer.bitCount(bits);
            for (int pass = 0; pass < 3; pass++) {
                mix ^= state + mix - (state ^ mix);
            }
            state ^= ((mix | bits) ^ mix & 0x1ad) + (bits + state);
            int current = seed;
            int step = (acc ^ (mix ^ state)) - ((mix | current) ^ mix & 0x219);
            acc = step - (((step | mix) ^ step & 0x4d) - (current + step));
            // The multiplier and divisor are both at least 1, so sign is kept, zero stays zero and
            // NaN stays NaN; a mask result of 3 with mix of -4 turns 10.0 into 10.0 * 4 / 5 = 8.0.
            // Converting mix to double before Math.abs avoids the negative result Math.abs gives
            // for Integer.MIN_VALUE.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Distributes the elements, taken last to first, into buckets 0 to 4 chosen from the mixing
     * words. Each bucket lists its stored values in processing order, and buckets appear in the
     * order first used.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495777522;
        int mix = reverseBytes ^ 0x1d8cf6f2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // For values {1, 2, 3} the processing order is 3, 2, 1.
            int value = values[count - 1 - index];
            mix = (mix ^ Integer.reverse(acc)) + acc * state;
            int step = acc + (seed + mix);
            Integer.bitCount(step);
            for (int pass = 0; pass < 4; pass++) {
                step -= step * step;
            }
            acc = step ^ (Integer.bitCount(step) ^ state);
            // Masking with 0x7fffffff makes the word non-negative before % 5, so the key is 0 to
            // 4; a masked word of 12 goes to bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7fffffff) % 5;
            List<Integer> slot = buckets.get(bucket);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(bucket, slot);
            }
            // The list gets value ^ mix, not value itself, using the mix already updated for this
            // element; value 6 with mix 3 is stored as 5.
            slot.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Like hashMatrix but each row is read right to left, and each cell steers acc through a
     * comparison before four rounds blend mask into acc and mix.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495777652;
        int mix = reverseBytes ^ 0x1d8cf774;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // A row {1, 2, 3} is visited as 3, 2, 1; cols is the capped length, so a
                    // 20-cell row is walked from cell 15 down to 0.
                    int cell = matrix[row][cols - 1 - col];
                    int step = acc - Integer.rotateRight(state, mix & 0x1f);
                    acc = step + (step * step - (Integer.lowestOneBit(seed) ^ mix));
                    int mask;
                    // When the wrapped product is at least cell, cell's bit count enters acc and
                    // cell enters mask; otherwise mask is built without cell, so this cell leaves
                    // no trace in the words.
                    if ((state + acc) * 409 >= cell) {
                        acc ^= Integer.bitCount(cell) ^ state;
                        mask = state + ((cell | state) ^ state & 0x99);
                    } else {
                        mask = state ^ mix >>> (acc & 0x1f);
                    }
                    int rounds = 4;
                    do {
                        acc = acc & 0x1cf ^ (acc | mask) ^ (mix ^ mask);
                        mix ^= acc + mask;
                    } while (--rounds > 0);
                    state = ((mask | acc) ^ mask & 0x1da) + mask;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies every entry into a new map keyed by prefix + key + a hex tag from the mixing words,
     * with each value converted to a string. There is no cap on the number of entries, and since
     * the words carry from entry to entry, the tags depend on the input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495778036;
        int mix = reverseBytes ^ 0x1d8cf8f4;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix is treated as empty.
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null", so
            // null entries are kept rather than rejected.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = mix ^ mix - state;
            int current = seed;
            int rounds = 3;
            // Parsed as (state + seed) & 3, a selector from 0 to 3; selector 0 folds the key's
            // hash into state and selector 3 rotates acc by the hash's low five bits.
            int selector = state + current & 3;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    step -= current ^ state;
                } else if (selector != 2) {
                    if (selector != 3) {
                        step = step * step ^ (Integer.reverse(acc) ^ step);
                    } else {
                        step ^= Integer.rotateLeft(acc, hashCode & 0x1f);
                    }
                } else {
                    state = Integer.rotateLeft(acc, current & 0x1f);
                    delta = step ^ acc;
                    state ^= delta;
                }
            } else {
                delta = state + hashCode - (state << (acc & 0x1f));
                state ^= delta;
            }
            int spread = (step ^ (seed * state ^ step - acc)) + ((hashCode | acc) ^ acc & 0x232);
            do {
                if ((acc + rounds) * 545 > spread) {
                    state -= acc >>> (state & 0x1f);
                } else {
                    acc ^= ((state | acc) ^ state & 0x133) + Integer.rotateLeft(spread, acc & 0x1f);
                }
            } while (--rounds > 0);
            int folded = spread + (acc - spread);
            mix = folded + ((folded | state) ^ folded & 0x2f1);
            // The tag is the full 32-bit word in hex, 1 to 8 digits, so -1 prints as "ffffffff".
            // If two entries produce the same final key, the later value replaces the earlier one
            // and the result holds fewer entries.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Steps a chain of words seeded from target and seed once per array position. Returns the last
     * index whose derived word, (rotateLeft(acc, 24) - state) ^ mix, equals target, or -1 when
     * none does or the array is null or empty.
     */
    public int indexOfMixed(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 495778165;
        int state = bitCount ^ 0x1d8cf975;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix - (mix >>> (mix & 0x1f));
            int rounds = 2;
            do {
                if ((Integer.highestOneBit(rounds) ^ step) >= acc) {
                    step = Integer.reverseBytes(seed) ^ state;
                } else {
                    step += (state | rounds) ^ state & 0x2b0;
                }
            } while (--rounds > 0);
            mix = step + (acc * step + (step << (step & 0x1f)));
            int current = seed;
            acc = state + current;
            state += current * state;
            for (int pass = 0; pass < 2; pass++) {
                state = (seed + acc) * 7;
                acc += mix - pass;
            }
            // found is overwritten without breaking out, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 24) - state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Spreads the characters over eight bins, adding 1 to 4 per character, so for n characters the
     * bins sum to between n and 4n; empty or null text gives eight zeros.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495778156;
        int mix = reverseBytes ^ 0x1d8cf96c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] histogram = new int[8];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            mix += (state ^ acc) + (Integer.bitCount(mix) ^ acc);
            int sum = acc + mix;
            int base = state + (sum - sum);
            int step = base - (base + mix - (base + base));
            int current = seed;
            // (acc ^ seed) & 3 picks one of four updates: selector 1 rotates mix by ch and
            // selector 0 mixes ch into acc, while selectors 2 and 3 leave ch out of the selected
            // update.
            int selector = (acc ^ current) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mix += sum + ((current | step) ^ step & 0x305);
                    } else {
                        step += mix ^ current;
                    }
                } else {
                    step -= Integer.rotateLeft(mix, ch & 0x1f) ^ mix + step;
                }
            } else {
                acc ^= ((acc | ch) ^ acc & 0x113) - (mix + step);
            }
            int[] parts = new int[4];
            state = (step ^ (step + mix) * 583 - (step + step) * 861) + acc * mix;
            parts[0] = Integer.rotateLeft(acc, ch & 0x1f);
            parts[1] = (acc + mix) * 675;
            parts[2] = mix ^ state;
            parts[3] = state + state;
            for (int part = 0; part < 4; part++) {
                state -= parts[part] + acc;
            }
            // The bin is the mixed word made non-negative, modulo 8, so 0 to 7; the increment (mix
            // & 3) + 1 is 1 to 4, so mix of 6 adds 3.
            histogram[((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Same output shape as mixIntsToLongs, one running-XOR long per element, but with different
     * update steps and a rotation by 25.
     */
    public long[] mixLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495778222;
        int mix = reverseBytes ^ 0x1d8cf9ae;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long rolling = 0L;
        for (; index < count; index++) {
            int value = values[index];
            state ^= acc + state;
            mix -= Integer.rotateRight(state, acc & 0x1f) + (Integer.lowestOneBit(mix) ^ state);
            acc -= mix - acc;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                // Shifting mix left by seed's low five bits and comparing with mix picks the
                // branch; value enters, through acc - value, only in the first branch.
                if (mix << (current & 0x1f) < mix) {
                    state ^= current * mix ^ acc - value;
                } else {
                    mix ^= acc - current ^ ((acc | mix) ^ acc & 0x2f3);
                }
                rounds = next;
            }
            rolling ^= (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = rolling;
        }
        return out;
    }

    /**
     * One long per element, accumulated by subtraction in 64-bit wrapping arithmetic: with
     * per-element words A and B the outputs are -A and -A - B.
     */
    public long[] rollLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 495777427;
        int mix = bitCount ^ 0x1d8cf693;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long rolling = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int selector = (mix ^ mix) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    int delta;
                    if (selector != 2) {
                        if (selector != 3) {
                            mix = (acc + value) * 311;
                        } else {
                            delta = (acc ^ value) + ((state | state) ^ state & 0x36a);
                            acc -= delta;
                        }
                    } else {
                        delta = mix * acc;
                        acc -= delta;
                    }
                } else {
                    state ^= acc - seed;
                }
            } else {
                mix ^= (acc + mix) * 233;
            }
            mix += acc * value ^ state + state;
            int shifted = state ^ (acc - value ^ state << (mix & 0x1f));
            int step = shifted + (((shifted | value) ^ shifted & 0x102) - (mix - shifted));
            acc -= step * value;
            state = step + ((seed ^ step) - value * mix);
            rolling -= (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = rolling;
        }
        return out;
    }

    /**
     * Same eight-bin, 1-to-4 increment scheme as charHistogram, but each character enters only
     * through ch | state, which feeds the next mix.
     */
    public int[] histogramChars(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495777816;
        int mix = reverseBytes ^ 0x1d8cf818;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] histogram = new int[8];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int base = acc + (state - seed);
            int square = mix - ((base ^ state) - (Integer.highestOneBit(base) ^ mix));
            int merged = ch | state;
            for (int pass = 0; pass < 4; pass++) {
                square = base * base;
            }
            acc = base - ((seed | state) ^ state & 0x221 ^ square - square);
            mix = state >> (square & 0x1f) ^ (merged ^ state & 0xdc);
            histogram[((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Produces one byte per input byte, each taken from a word mixed from key ^ seed, the current
     * byte and every earlier byte.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 495777413;
        int state = reverse ^ 0x1d8cf685;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            // Java bytes are signed, so input 0xff arrives as -1 and multiplies base as a negative
            // number.
            byte value = data[index];
            int base = mix + (seed ^ state);
            int step = acc ^ (base * value ^ (Integer.lowestOneBit(value) ^ base));
            int folded = base ^ (Integer.lowestOneBit(seed) ^ step);
            state *= folded;
            acc = step + state;
            if (folded << (folded & 0x1f) < 27) {
                mix = folded - (state - folded);
                acc -= (state + acc) * 819;
            } else {
                mix = folded ^ (acc >>> (seed & 0x1f)) - (value + folded) * 943;
            }
            // The (byte) cast keeps only the low eight bits of the rotated and XORed word.
            out[index] = (byte) (Integer.rotateLeft(acc, 22) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Folds the characters, last to first, into a word seeded from key ^ seed; each character
     * enters through blended, which then sets state and acc.
     */
    public int mixTextSeed(String text, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 495777361;
        int state = reverseBytes ^ 0x1d8cf651;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int rotated = Integer.rotateRight(acc, acc & 0x1f) - ((mix | acc) ^ mix & 0xd8);
            int step = acc - (rotated + mix);
            int blended = (rotated & 0x5b ^ (rotated | ch)) - (mix - ch);
            int rounds = 3;
            do {
                mix -= blended ^ blended;
                step += (blended + rounds) * 321;
            } while (--rounds > 0);
            state = blended - (step ^ blended);
            acc = step + (seed ^ state ^ step - step);
        }
        // Empty or null text returns the rotate and XOR of the starting words, which still depends
        // on key and seed.
        return Integer.rotateLeft(acc, 13) ^ mix ^ state;
    }

    /**
     * Same keying and counting rules as countStrings: trimmed text plus a "0" to "1f" hex suffix,
     * with counts starting at 1. Only the update that produces the suffix differs.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495777430;
        int mix = reverseBytes ^ 0x1d8cf696;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash = value == null ? 0 : value.hashCode();
            int step = mix - ((state | mix) ^ state & 0x379);
            if (((acc | state) ^ acc & 0x213) >= state) {
                state = state - Integer.rotateLeft(step, step & 0x1f) - seed * step;
            } else {
                // acc ^ seed ^ acc is seed, so this branch sets acc to seed.
                acc ^= seed ^ acc;
            }
            state ^= hash * acc + ((state | acc) ^ state & 0x20e);
            acc = (acc + state) * 411;
            int spread = step + (step + step ^ seed * state);
            mix = spread - (spread + acc) * 665;
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Folds the longs into one packed long; each value reaches the words only as a shift amount
     * taken from its two halves.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 495778029;
        int mix = bitCount ^ 0x1d8cf8ed;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // XORs the high half into the low half before truncating, so 0x0000000100000002 gives
            // 3.
            int folded = (int) (value ^ value >>> 32);
            int current = seed;
            int base = mix + (state + current);
            int shifted = acc >> (base & 0x1f);
            // The selector is two bits of acc shifted right by base: 0 XORs the shifted acc back
            // into acc, 1 adds a product of seed and base, and 2 or 3 set base to the highest set
            // bit of seed.
            int selector = shifted & 3;
            if (selector != 0) {
                if (selector != 1) {
                    base ^= Integer.highestOneBit(current) ^ base;
                } else {
                    acc += current * base ^ (state ^ acc);
                }
            } else {
                acc ^= shifted;
            }
            int step = state ^ base + state;
            int shift = folded & 0x1f;
            // acc and step are shifted by the same amount, so a folded value whose low five bits
            // are 0 makes acc equal acc + acc - step.
            acc = acc + (acc << shift) - (step << shift);
            int latest = seed;
            mix = (step | latest) ^ step & 0x1f2;
            state = step + ((latest | step) ^ step & 0x124 ^ ((mix | acc) ^ mix & 0x269));
        }
        return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, in reading order, into non-empty pieces, ending a piece when
     * bits 1 and 2 of the final word are both clear; joined, the pieces equal that prefix.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495778085;
        int mix = reverseBytes ^ 0x1d8cf925;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // scratch holds four words built from state, ch, acc and mix, each of which is then
            // subtracted from state in turn.
            int[] scratch = new int[4];
            char ch = text.charAt(index);
            scratch[0] = state - mix;
            scratch[1] = Integer.bitCount(ch) ^ state;
            scratch[2] = (state | acc) ^ state & 0x29a;
            scratch[3] = mix + mix;
            for (int part = 0; part < 4; part++) {
                state -= scratch[part] ^ mix ^ Integer.rotateLeft(mix, mix & 0x1f);
            }
            int base = acc - (acc + mix) * 173;
            int rounds = 3;
            do {
                int step = mix - (state >>> (state & 0x1f));
                mix = step - (step - state + (base + state));
            } while (--rounds > 0);
            state -= mix * ch;
            mix += state + mix;
            acc = base - (base + base) + ((mix | mix) ^ mix & 0x37b);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 15) - mix ^ state) & 6) == 0) {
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
     * Like splitWords, but walks the capped prefix last to first and cuts when the low two bits
     * are clear; for "abc" the tokens joined give "cba".
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495778112;
        int mix = reverseBytes ^ 0x1d8cf940;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int rounds = 4;
            do {
                if ((acc + state) * 543 != 4) {
                    state = (acc + acc) * 689;
                } else {
                    acc = mix >>> (state & 0x1f);
                }
            } while (--rounds > 0);
            acc = (state + ch) * 305 - (acc ^ Integer.reverseBytes(state));
            int current = seed;
            int shift = ch & 0x1f;
            int base = state - (state * current ^ state << shift);
            int step = base + (Integer.lowestOneBit(current) ^ acc ^ Integer.rotateLeft(base, shift));
            Integer.bitCount(seed);
            for (int pass = 0; pass < 2; pass++) {
                acc = (acc + step) * 599;
            }
            state = (step ^ ((mix | acc) ^ mix & 0x38f ^ (Integer.bitCount(ch) ^ step)))
                    - (seed * acc ^ Integer.rotateLeft(mix, mix & 0x1f));
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 17) - mix ^ state) & 3) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        // Passing an array of exactly the list's size lets toArray fill that array and return it.
        return tokens.toArray(new String[tokens.size()]);
    }

    public Map<String, Integer> countTrimmed(String[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 495777838;
        int mix = reverse ^ 0x1d8cf82e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            mix = Integer.rotateRight(mix, acc & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                int current = seed;
                acc = acc * state ^ (acc ^ current);
                mix ^= Integer.highestOneBit(current);
            }
            acc -= (mix + hash) * 439 ^ state + state;
            state ^= Integer.rotateRight(acc, hash & 0x1f) + (acc + state) * 857;
            String raw = values[index];
            String trimmed = raw == null ? "" : raw.trim();
            int total = 1;
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Walks the first 64 characters last to first, cutting after a character when bit 1 of the
     * final word is clear, and returns the non-empty pieces as an array.
     */
    public String[] splitParts(String text) {
        int state = seed;
        int acc = 0x1d8cf8e9 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int base = state - seed + (acc ^ ch);
            int product = state * base;
            int shifted = base << (state & 0x1f) ^ product;
            acc = (shifted ^ shifted) + (Integer.reverseBytes(ch) ^ shifted);
            int selector = ((base | state) ^ base & 0x1c6) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    base = ((state | state) ^ state & 0x34a) + product;
                } else {
                    state = seed * acc;
                }
            } else {
                base += (acc + acc) * 317 + (Integer.reverseBytes(ch) ^ acc);
            }
            int current = seed;
            state -= (acc | current) ^ acc & 0x347 ^ (acc ^ ch);
            builder.append(ch);
            // Reads as ((rotateLeft(base ^ (acc * base - (seed + base)), 25) - acc) ^ state) & 2,
            // where base may already have been replaced by the selector branch above.
            if (((Integer.rotateLeft(base ^ acc * base - (current + base), 25) - acc ^ state) & 2) == 0) {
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
     * Depends on the two arguments only through first ^ second, so swapping them, or changing both
     * while keeping their XOR as with (3, 4) and (1, 6), gives the same result.
     */
    public int mixPair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x1d8cf8b6;
        int acc = (495777974 + state) * 499;
        int current = seed;
        int result = mixed + (state * current - (acc + state) * 919);
        Integer.rotateLeft(state, current & 0x1f);
        for (int pass = 0; pass < 2; pass++) {
            acc = (Integer.highestOneBit(acc) ^ state) + (acc >> (state & 0x1f));
        }
        int folded = acc - ((acc | acc) ^ acc & 0x148);
        // Evaluates as result ^ (rotateLeft(folded, 30) + (state - (folded + state + result +
        // folded))).
        return result ^ Integer.rotateLeft(folded, 30) + (state - (folded + state + (result + folded)));
    }

    /**
     * Same key and count rules as countStrings; the suffix comes from (rotateLeft(acc, 22) - mix)
     * ^ state, and each string's hash sets the shift amounts.
     */
    public Map<String, Integer> tallyHashed(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495777558;
        int mix = reverseBytes ^ 0x1d8cf716;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int step = state + (acc ^ hash);
            int accShift = acc & 0x1f;
            Integer.rotateRight(step, accShift);
            for (int pass = 0; pass < 2; pass++) {
                step += (mix >>> (step & 0x1f)) + (mix >>> accShift);
            }
            int hashShift = hash & 0x1f;
            int folded = step + (acc >> hashShift);
            acc += ((seed | acc) ^ acc & 0x29a) - (mix + acc);
            state = folded ^ Integer.rotateRight(acc, folded & 0x1f);
            // mix becomes state shifted right arithmetically by the hash's low five bits, so a
            // hash such as 32, whose low five bits are 0, keeps state whole.
            mix = state >> hashShift;
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Maps each element to one int; the value enters acc, which carries into the next element and
     * into this output.
     */
    public int[] mapInts(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int acc = 495777363;
        for (; index < count; index++) {
            int value = values[index];
            int mixed = state ^ acc;
            int base = acc ^ mixed;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int folded = mixed ^ base;
                if (folded >= base) {
                    mixed = folded ^ state + base;
                } else {
                    mixed = base - base ^ seed + state;
                }
                rounds = next;
            }
            int current = seed;
            state += (state ^ current) + (base >> (current & 0x1f));
            // When state ^ seed differs from base, value enters acc as base ^ ((base - value) -
            // (base + state)); otherwise acc is built from base alone and this element's value is
            // not used.
            if ((state ^ current) != base) {
                mixed -= state - current;
                acc = base ^ base - value - (base + state);
            } else {
                acc = base - base * base;
            }
            // Evaluates as (rotateLeft(acc, 27) - mixed) ^ state.
            out[index] = Integer.rotateLeft(acc, 27) - mixed ^ state;
        }
        return out;
    }

    /**
     * Same output form as prefixKeys: prefix + key + a full hex tag, values as strings, no entry
     * cap, and a later equal key replaces an earlier one. Only the per-entry update differs.
     */
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 495778137;
        int mix = bitCount ^ 0x1d8cf959;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int current = seed;
            state += ((mix | current) ^ mix & 0x1d) - ((state | acc) ^ state & 0x29a);
            int step;
            // The product state * acc equals acc when, for example, state is 1 or acc is 0; that
            // case builds step by rotating state instead.
            if (state * acc != acc) {
                int base = acc ^ (acc + state) * 427;
                step = base - ((current | base) ^ base & 0x44);
            } else {
                step = Integer.rotateRight(state, state & 0x1f);
            }
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int latest = seed;
                // The loop runs once with next 0, so this tests whether step + seed is positive as
                // a wrapped int.
                if (step + latest > next) {
                    step = Integer.rotateRight(state, mix & 0x1f) - (state - step);
                } else {
                    mix -= Integer.rotateRight(step, latest & 0x1f) + (mix + state) * 493;
                }
                rounds = next;
            }
            mix -= Integer.bitCount(hashCode) ^ step;
            int spread = step + step * hashCode;
            int folded = spread - ((spread ^ mix) + Integer.rotateRight(state, seed & 0x1f));
            acc = folded + (Integer.highestOneBit(hashCode) ^ folded ^ (Integer.bitCount(folded) ^ folded));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into the usual packed long; each element advances state, acc and mix by
     * one round.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 495777918;
        int mix = bitCount ^ 0x1d8cf87e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            state -= state >>> (state & 0x1f);
            int base = mix - (((acc | mix) ^ acc & 0x328) - (mix - mix));
            int step = base + (acc - base + Integer.rotateRight(state, base & 0x1f));
            for (int pass = 0; pass < 2; pass++) {
                acc = ((seed | state) ^ state & 0x53) + (state - state - (step + pass));
            }
            mix = acc - seed - (step ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, count)) longs, so 70 gives 64 and -3 gives an empty list; count
     * also enters the starting mix through seed ^ count.
     */
    public List<Long> sequenceLongs(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 495777262;
        int state = reverseBytes ^ 0x1d8cf5ee;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int[] parts = new int[4];
            // Positions run from limit - 1 down to 0, for example 2, 1, 0 for a limit of 3, and
            // feed mix and the shift amount.
            int position = limit - 1 - index;
            mix = mix + ((mix + acc) * 169 + (state + position)) - ((Integer.lowestOneBit(seed) ^ state) - (acc - acc))
                    + (state - acc) + (acc + position);
            int shift = position & 0x1f;
            parts[0] = mix << shift;
            parts[1] = acc >>> (mix & 0x1f);
            parts[2] = Integer.rotateRight(state, shift);
            parts[3] = (mix | state) ^ mix & 0x234;
            for (int part = 0; part < 4; part++) {
                state = (state & 0x25d ^ (state | mix)) + ((parts[part] | acc) ^ acc & 0x23d);
            }
            acc = state - state - (position + mix);
            // Each entry is packed from the current words, with (rotateLeft(acc, 13) ^ mix ^
            // state) high and acc low, rather than combined with the previous entry.
            out.add((long) (Integer.rotateLeft(acc, 13) ^ mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes value with seed through a fixed setup and two rounds, returning from inside the loop.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int state = Integer.reverseBytes(mixed) ^ 0x1d8cf955;
        int acc = 495778133 - (495778133 + mixed);
        int base = state + (seed + acc);
        int result = value ^ base ^ mixed * mixed;
        int step = acc - (((acc | base) ^ acc & 0x39e) + (result + result) * 613);
        int folded = (Integer.reverseBytes(0) ^ base) - (base - step) ^ step;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            // Rounds 2 and 1 update result and folded; the pass that sees 0 returns result ^
            // (rotateLeft(folded, 31) - base).
            if (rounds <= 0) {
                return result ^ Integer.rotateLeft(folded, 31) - base;
            }
            result ^= (Integer.reverseBytes(result) ^ folded) - (base + result) * 475;
            folded ^= result * folded + (Integer.highestOneBit(seed) ^ folded);
            rounds = next;
        }
    }

    /**
     * One long per element, accumulated by 64-bit wrapping addition: with per-element words A and
     * B the outputs are A and A + B.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 495777808;
        int mix = reverse ^ 0x1d8cf810;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long rolling = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int base = mix ^ (state + mix) * 195;
            int selector = (base + acc) * 931 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state -= base ^ acc ^ (value + acc) * 227;
                        } else {
                            acc += (base >>> (seed & 0x1f)) + (acc - state);
                        }
                    } else {
                        acc = base ^ state ^ acc - acc ^ acc;
                    }
                }
            } else {
                Integer.highestOneBit(acc);
            }
            int product = seed * state;
            mix = product ^ ((product | acc) ^ product & 0x1f0);
            rolling += (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = rolling;
        }
        return out;
    }

    /**
     * Passes value through a new HashMixer2 first; the argument is not used again, so every later
     * step works only on that mixed value and seed.
     */
    public int remixInt(int value) {
        int hashed = new HashMixer2().mixValue(value);
        int mix = seed ^ hashed;
        int bitCount = Integer.bitCount(mix);
        int acc = 495777986;
        int state = bitCount ^ 0x1d8cf8c2;
        int selector = (Integer.bitCount(state) ^ 0x1d8cf8c2) & 3;
        if (selector != 0) {
            int delta;
            if (selector != 1) {
                if (selector == 2) {
                    acc = 0x1d8cf8c2 ^ (Integer.rotateLeft(495777986, state & 0x1f) ^ (Integer.bitCount(hashed) ^ 0x1d8cf8c2));
                } else if (selector == 3) {
                    state -= seed * 495777986;
                } else {
                    delta = (seed | 0x1d8cf8c2) ^ 0x40;
                    state ^= delta;
                }
            } else {
                delta = Integer.highestOneBit(495777986) ^ mix ^ (Integer.highestOneBit(state) ^ mix);
                state ^= delta;
            }
        } else {
            state = 495777986 * mix;
        }
        // Compares rotated state with hashed as signed ints: the first branch folds seed's top bit
        // and state into mix and acc * acc into acc, and the second adds acc * hashed to state.
        if (Integer.rotateRight(state, mix & 0x1f) < hashed) {
            mix -= Integer.highestOneBit(seed) ^ state;
            acc ^= acc * acc;
        } else {
            state += acc * hashed;
        }
        int step = acc - ((state | acc) ^ state & 0xf5);
        int shifted = (mix << ((state ^ (seed + step) * 357 + (step >> (state & 0x1f))) & 0x1f))
                + ((hashed | step) ^ step & 0x34);
        return Integer.rotateLeft(step, 28) ^ mix ^ shifted;
    }

    /**
     * Mixes value and seed into one int: a four-way selector sets acc or base, then three rounds
     * fold step and value into result and state.
     */
    public int churnInt(int value) {
        int mix = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 495777583;
        int state = reverseBytes ^ 0x1d8cf72f;
        int base = mix - (mix + mix ^ (mix ^ value));
        int rounds = 3;
        // Parsed as (state - value) & 3, so a selector from 0 to 3.
        int selector = state - value & 3;
        if (selector != 0) {
            int delta;
            if (selector != 1) {
                if (selector != 2) {
                    if (selector == 3) {
                        base += (495777583 + value) * 671;
                    } else {
                        delta = (seed + base) * 545;
                        acc = 495777583 - delta;
                    }
                } else {
                    delta = (seed ^ 0x1d8cf72f) - Integer.rotateRight(495777583, base & 0x1f);
                    acc = 495777583 - delta;
                }
            } else {
                int current = seed;
                delta = (current + base) * 195 ^ base + current;
                acc = 495777583 - delta;
            }
        } else {
            acc = 0x1d8cf72f ^ ((state | value) ^ state & 0x2cd);
        }
        int step = base ^ acc >>> (acc & 0x1f);
        int folded = acc ^ (step >> (seed & 0x1f)) + (step ^ step);
        int result = folded * folded ^ (step ^ folded);
        // The XORed term and step do not change inside the loop, so three XORs leave result as if
        // XORed once, while state ends multiplied by step three times, wrapping.
        do {
            result ^= (step ^ value) + (step + value) * 973;
            state *= step;
        } while (--rounds > 0);
        return Integer.rotateLeft(result, 23) - state ^ step;
    }

    /**
     * Folds the characters, first to last, starting mix from key ^ seed; state is never reassigned
     * after setup, so the same selector branch runs for every character.
     */
    public int hashString(String text, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 495778197;
        int state = bitCount ^ 0x1d8cf995;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int current = seed;
            int base = (mix | current) ^ mix & 0x70;
            int selector = state * current & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mix ^= base + mix - state * ch;
                    } else {
                        mix += Integer.rotateLeft(state, base & 0x1f) - (base >>> (state & 0x1f));
                    }
                } else {
                    mix = Integer.rotateRight(state, current & 0x1f) - (mix >>> (state & 0x1f));
                }
            } else {
                base ^= base * base ^ ((mix | mix) ^ mix & 0x2a9);
            }
            int latest = seed;
            // XORs mix rotated left by seed's low five bits with mix shifted right arithmetically
            // by the same amount.
            mix = Integer.rotateLeft(mix, latest & 0x1f) ^ mix >> (latest & 0x1f);
            // Holds when a positive mix does not overflow the sum, or when a negative mix wraps it
            // above base; base of Integer.MAX_VALUE with mix 1 wraps to Integer.MIN_VALUE and
            // takes the second branch.
            if (base + mix > base) {
                acc = (base >> (base & 0x1f)) - Integer.rotateLeft(mix, ch & 0x1f);
                mix = Integer.rotateLeft(mix, state & 0x1f) + (acc - ch);
            } else {
                acc = mix - mix ^ seed + base ^ base;
            }
        }
        return Integer.rotateLeft(acc, 18) - state ^ mix;
    }

    /**
     * Produces one printable character per input character, in reverse input order, each from the
     * words after that character is folded in.
     */
    public String encodeReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495777299;
        int mix = reverseBytes ^ 0x1d8cf613;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int base = mix ^ mix + state;
            int rounds = 4;
            do {
                base ^= base - base;
                acc += state * rounds + (base - state);
            } while (--rounds > 0);
            mix = base - ((base << (seed & 0x1f)) + (ch + state) * 809);
            acc -= acc * state + Integer.rotateRight(state, acc & 0x1f);
            // Masking to six bits and adding 32 gives codes 32 to 95, from space to underscore; a
            // masked value of 1 gives '!'.
            builder.append((char) (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 16 by 16 cells in row-major order, skipping null rows, into the usual packed
     * long.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495777857;
        int mix = reverseBytes ^ 0x1d8cf841;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[row][col];
                    int base = mix ^ (acc + cell) * 57;
                    // A cell whose low five bits are 0, such as 32, makes the rotation a no-op, so
                    // step becomes base ^ base, which is 0.
                    int step = base ^ Integer.rotateLeft(base, cell & 0x1f);
                    Integer.bitCount(step);
                    for (int pass = 0; pass < 3; pass++) {
                        // With step 0 each pass reduces to acc += acc * state.
                        acc -= step * step - acc * state;
                    }
                    int shift = acc & 0x1f;
                    int shifted = step << shift;
                    mix = step + (Integer.rotateRight(shifted, shifted & 0x1f) ^ (acc + acc) * 911);
                    state = shifted + (acc + shifted) * 491;
                    int selector = (state ^ state) & 3;
                    if (selector != 0) {
                        mix = (selector != 1 ? acc - acc : acc >> shift ^ ((seed | acc) ^ acc & 0x11f)) ^ mix;
                    } else {
                        acc -= mix + state;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each element to one int; state is reset to a fixed word after every element, so only
     * acc carries one element's effect into the next.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1d8cf6f9;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int base = state ^ (acc + 495777529) * 409;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((acc ^ acc) > next) {
                    acc = 495777529 - base;
                } else {
                    base = (Integer.lowestOneBit(next) ^ base) - Integer.rotateLeft(base, next & 0x1f);
                }
                rounds = next;
            }
            acc ^= Integer.rotateLeft(495777529, 25) - (value ^ acc);
            // This word is the same for every element, so from the second element on, base starts
            // from that value rather than from seed.
            state = Integer.lowestOneBit(495777529) ^ 0x1d8cf6f9;
            // Evaluates as (rotateLeft of the constant by 10 plus acc) ^ state.
            out[index] = Integer.rotateLeft(495777529, 10) + acc ^ state;
        }
        return out;
    }

    /**
     * Same search form as indexOfMixed: words seeded from target and seed are stepped once per
     * position, and the last index where (rotateLeft(acc, 1) + state) ^ mix equals target is
     * returned, or -1.
     */
    public int findMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 495778039;
        int state = reverseBytes ^ 0x1d8cf8f7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = state & 0x1f;
                int step = acc - (Integer.rotateLeft(acc, shift) - (state ^ state));
                acc = (Integer.highestOneBit(step) ^ step) - (step >>> shift);
                rounds = next;
            }
            int current = seed;
            int base = mix ^ (acc + current) * 145;
            int folded = base + ((acc | state) ^ acc & 0x189 ^ ((base | base) ^ base & 0x37e));
            state += (current + acc) * 935;
            acc += Integer.rotateLeft(folded, acc & 0x1f);
            mix = folded ^ acc << (folded & 0x1f);
            if ((Integer.rotateLeft(acc, 1) + state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Same key and count rules as countStrings; each string's hash enters acc over three rounds
     * and then state through a squared product.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 495777467;
        int mix = reverse ^ 0x1d8cf6bb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            state = (Integer.bitCount(state) ^ acc) - (mix ^ mix);
            int rounds = 3;
            do {
                acc = acc - (Integer.rotateLeft(state, acc & 0x1f) - acc * hash) ^ state ^ seed + mix;
            } while (--rounds > 0);
            int folded = mix ^ (Integer.reverseBytes(state) ^ acc) ^ acc * acc - (acc & 0xcc ^ (acc | hash));
            acc = state * state ^ hash * state;
            mix = folded + (acc + acc - ((state | folded) ^ state & 0x33f));
            // The first pass, with next 1, compares state with itself and takes the second branch;
            // the second pass, with next 0, takes the first branch exactly when state is negative.
            int passes = 2;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if (state * next > state) {
                    acc = (seed | state) ^ state & 0xfb;
                } else {
                    acc -= Integer.bitCount(acc) ^ acc;
                }
                passes = next;
            }
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Scales each value by a factor from 1 to 128 over |mix| + 1, as scaleDoubles does, with the
     * words driven by a four-way selector.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495777549;
        int mix = reverseBytes ^ 0x1d8cf70d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            mix -= state * acc;
            // Rotating mix by state's low five bits and keeping two bits gives 0 to 3; selector 2
            // folds the value's low 32 bits into mix, and selector 3 adds mix - bits to acc.
            int selector = Integer.rotateLeft(mix, state & 0x1f) & 3;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    state ^= state * mix;
                } else if (selector == 2) {
                    mix = (mix + bits) * 505 ^ (state + acc) * 639;
                } else if (selector != 3) {
                    acc ^= mix - bits + (Integer.reverseBytes(acc) ^ state);
                } else {
                    delta = mix - bits;
                    acc += delta;
                }
            } else {
                acc = mix + state;
                delta = Integer.rotateLeft(state, mix & 0x1f);
                acc += delta;
            }
            // acc >>> (acc & 0x1f) shifts acc, without sign, by its own low five bits.
            state = state + (acc >>> (acc & 0x1f)) + (acc + mix) * 243;
            out[index] = values[index] * (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes value and seed through two conditional rounds, two subtractions of a shifted acc and a
     * final rotate by 27.
     */
    public int rotateMix(int value) {
        int mixed = seed ^ value;
        Integer.bitCount(mixed);
        // value's low five bits set both the rotation of the constant and the right shift of
        // mixed; value 37 gives shift 5.
        int shift = value & 0x1f;
        int acc = 495777679;
        int rotateRight = Integer.rotateRight(495777679, shift);
        int rounds = 2;
        do {
            if (acc << (seed & 0x1f) > mixed) {
                acc -= (acc | rotateRight) ^ acc & 0x1f5 ^ mixed >> shift;
            } else {
                mixed = acc * rotateRight;
            }
        } while (--rounds > 0);
        int step = rotateRight - ((mixed ^ acc) + (acc << (mixed & 0x1f)));
        for (int pass = 0; pass < 2; pass++) {
            step -= acc >> (seed & 0x1f);
        }
        int folded = acc - acc * mixed;
        // Evaluates as (rotateLeft((folded - value) ^ folded, 27) - step) ^ mixed.
        return Integer.rotateLeft(folded - value ^ folded, 27) - step ^ mixed;
    }

    /**
     * Scales each value by a factor from 1 to 128 over |bits| + 1, where bits is the element's low
     * 32 bits times a constant.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // The cast applies to the long before the multiplication, so bits is the low 32 bits
            // times the constant, wrapping; 1.0 and other values with zero low bits give bits 0
            // and a divisor of 1.
            int bits = (int) Double.doubleToLongBits(values[index]) * 495778205;
            int base = (495778205 >> (state & 0x1f)) - (state + 495778205) + (Integer.bitCount(seed) ^ 0x1d8cf99d);
            state = base - (bits << (base & 0x1f) ^ seed + 495778205);
            out[index] = values[index] * (((Integer.rotateLeft(495778205, 25) ^ state ^ bits) & 0x7f) + 1.0)
                    / (Math.abs((double) bits) + 1.0);
        }
        return out;
    }

    /**
     * Mixes value and seed: one setup round, a four-pass loop that either replaces folded with
     * step - folded or adds mix ^ step to step, and a final rotate by 11.
     */
    public int stirInt(int value) {
        int mix = seed ^ value;
        int reverse = Integer.reverse(mix);
        int acc = 495778216;
        int state = reverse ^ 0x1d8cf9a8;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int base = acc - ((mix | state) ^ mix & 0xfa);
            acc = base + (base ^ next);
            rounds = next;
        }
        int step = state - (seed * acc + (state >>> (mix & 0x1f)))
                + ((Integer.bitCount(mix) ^ acc) - (mix >>> (acc & 0x1f)));
        int folded = acc - (acc >> (value & 0x1f) ^ step + step);
        int passes = 4;
        do {
            // passes counts 4, 3, 2, 1, so the threshold for the wrapped product falls with each
            // pass.
            if (folded * step <= passes) {
                folded = step - folded;
            } else {
                step += (mix ^ step) + (mix - mix);
            }
        } while (--passes > 0);
        return Integer.rotateLeft(folded + ((Integer.highestOneBit(folded) ^ mix) + mix * step)
                - (step - step + (Integer.lowestOneBit(step) ^ step)), 11) - step ^ mix;
    }

    /**
     * Mixes two ints and seed; unlike mixPair, first is also used on its own, so swapping the
     * arguments can change the result.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int state = Integer.reverse(mixed) ^ 0x1d8cf927;
        int shift = state & 0x1f;
        int base = mixed ^ ((state | first) ^ state & 0xb5) - (495778087 >> shift);
        int spread = base ^ (Integer.rotateRight(state, shift) ^ (Integer.highestOneBit(495778087) ^ base));
        int current = seed;
        int acc = spread + (495778087 - spread + (state - current));
        int folded = 0x1d8cf927 ^ (495778087 + state) * 935;
        int extra;
        // extra comes from folded, acc and state only when (folded + acc) * 367 equals folded;
        // otherwise it is 0.
        if ((folded + acc) * 367 == folded) {
            acc -= Integer.rotateRight(acc, current & 0x1f) - (seed + folded);
            extra = ((folded | acc) ^ folded & 0x205) + acc * state;
        } else {
            extra = state - state;
        }
        int total = acc + extra;
        // Evaluates as rotateLeft(folded, 24) ^ total ^ (state - (first + state + (state + folded)
        // * 339)).
        return Integer.rotateLeft(folded, 24) ^ total ^ state - (first + state + (state + folded) * 339);
    }

    /**
     * Generates min(64, max(0, count)) longs from seed ^ count, each packed from acc, mix and
     * state; mix keeps its starting value, and only state and acc change per index.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 495777593;
        int state = bitCount ^ 0x1d8cf739;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int pass = 0; pass < 3; pass++) {
                state -= (Integer.lowestOneBit(state) ^ mix) + mix * mix;
            }
            // The unsigned shift applies to the whole difference and uses index & 0x1f, so index 0
            // and index 32 both shift by 0.
            acc = state - seed - Integer.rotateRight(mix, state & 0x1f) >>> (index & 0x1f);
            int current = seed;
            state = state + (state ^ current ^ mix + index) ^ current + acc;
            out.add((long) (Integer.rotateLeft(acc, 21) ^ mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Distributes the elements, taken last to first, into groups 0 to 14, storing each as value ^
     * acc; groups appear in the order first used.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int acc = 0x1d8cf7a7 ^ Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int base = acc * value - (Integer.bitCount(seed) ^ state);
            int step = Integer.rotateLeft(base, state & 0x1f) ^ base;
            acc -= Integer.rotateLeft(state, seed & 0x1f) + step * acc;
            Integer.rotateRight(acc, acc & 0x1f);
            for (int pass = 0; pass < 2; pass++) {
                step = state << (step & 0x1f);
            }
            state += ((state | acc) ^ state & 0x66) + acc * state;
            // The word is made non-negative before % 15, so a masked word of 20 goes to group 5.
            int group = ((Integer.rotateLeft(step, 31) ^ state ^ acc) & 0x7fffffff) % 15;
            List<Integer> slot = groups.get(group);
            if (slot == null) {
                slot = new ArrayList<>();
                groups.put(group, slot);
            }
            // acc here is the word already updated from this value earlier in the step.
            slot.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Produces one character with a code from 32 to 95 per input character, in reverse input
     * order.
     */
    public String encodeString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 495777553;
        int mix = bitCount ^ 0x1d8cf711;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            for (int pass = 0; pass < 2; pass++) {
                acc += mix * acc;
            }
            int base = mix ^ mix >>> (acc & 0x1f);
            int merged = acc | state;
            // Parsed as ((acc & 0x33) ^ merged) != 27; in that case acc becomes state with the
            // bits of 0x3a0 cleared, since state ^ (state & 0x3a0) removes them.
            if ((acc & 0x33 ^ merged) != 27) {
                acc = (state | state) ^ state & 0x3a0 ^ (base ^ base);
            } else {
                state -= state - seed - (merged ^ state & 0x11d);
            }
            state += (ch + base) * 435 ^ ((acc | base) ^ acc & 0x21d);
            acc -= (state + acc) * 29 + state * state;
            mix = base - (Integer.highestOneBit(acc) ^ state);
            builder.append((char) (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Walks the first 64 characters last to first, cutting when bits 1 and 2 of the final word are
     * both clear, and returns the non-empty pieces as an array.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495778003;
        int mix = reverseBytes ^ 0x1d8cf8d3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int base = mix - (state >> (state & 0x1f));
            int current = seed;
            if ((state + current) * 559 > 1) {
                base *= current;
            } else {
                state ^= (Integer.reverseBytes(acc) ^ state) + seed * state;
            }
            // Fails only when adding ch wraps acc past Integer.MAX_VALUE, as with acc of
            // Integer.MAX_VALUE and ch of 'a'; a ch of 0 always takes the first branch.
            if (acc + ch >= acc) {
                int high = Integer.highestOneBit(ch) ^ acc;
                acc = Integer.rotateLeft(acc, state & 0x1f) ^ high;
                base -= Integer.highestOneBit(seed) ^ acc;
            } else {
                acc = acc * base ^ (Integer.bitCount(seed) ^ state);
            }
            state = state - ((Integer.reverseBytes(acc) ^ state) - Integer.rotateLeft(acc, state & 0x1f))
                    + (acc + ch - seed * base);
            mix = base + base * acc;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 6) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Folds the characters, last to first, starting mix from key ^ seed; three rounds per
     * character either reset state or stir mix, then four passes build step and base from acc.
     */
    public int digestString(String text, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 495778133;
        int state = reverse ^ 0x1d8cf955;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The sum is compared as a wrapped signed int, so two large words whose sum
                // overflows negative also take the first branch.
                if (mix + acc < 8) {
                    state = (acc | mix) ^ acc & 0x27;
                } else {
                    mix ^= seed * state ^ state - state;
                }
                rounds = next;
            }
            // acc is set to twice state here, replacing its previous value.
            acc = state + state;
            int base = acc - ch;
            int step = ((acc | acc) ^ acc & 0x2c4) + (acc >>> (state & 0x1f));
            for (int pass = 0; pass < 4; pass++) {
                step ^= (step | base) ^ step & 0x244;
                base -= Integer.bitCount(seed) ^ acc;
            }
            mix = base - (step + step + (acc << (acc & 0x1f)));
            state = Integer.bitCount(seed) ^ step ^ (acc + acc) * 611 ^ step;
        }
        return Integer.rotateLeft(acc, 30) ^ mix ^ state;
    }

    /**
     * Hashes up to 16 by 16 cells, each row read right to left, into the usual packed long; each
     * cell enters only through state ^= (cell | mix) ^ (mix & 0x16d).
     */
    public long reduceMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 495777802;
        int mix = reverse ^ 0x1d8cf80a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[row][cols - 1 - col];
                    int base = acc + (acc + mix);
                    int current = seed;
                    if (((mix | current) ^ mix & 0x2b8) == state) {
                        state = (current ^ state) + (state ^ Integer.lowestOneBit(base)) - (mix + base) * 17;
                    } else {
                        base = Integer.highestOneBit(base) ^ state;
                    }
                    int step = base - Integer.rotateLeft(mix, base & 0x1f);
                    state ^= (cell | mix) ^ mix & 0x16d;
                    int folded = step - Integer.rotateRight(state, seed & 0x1f);
                    acc = folded ^ (folded + mix) * 27;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each value by a factor from 1 to 128 over |mix| + 1; mix and acc carry across
     * elements, and state is rebuilt from each element's bits.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495777260;
        int mix = reverseBytes ^ 0x1d8cf5ec;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            mix = (mix << (seed & 0x1f)) - (mix & 0x11e ^ (mix | acc));
            int rounds = 4;
            do {
                acc = Integer.rotateRight(acc, mix & 0x1f) + seed * state;
                state += Integer.rotateRight(mix, state & 0x1f);
            } while (--rounds > 0);
            int base = mix - mix;
            // base is 0 here, so state becomes -bits; for 1.0 that is 0.
            state = base - ((base | bits) ^ base & 0xd6);
            if ((mix + acc) * 957 < mix) {
                int current = seed;
                state = mix - state - (mix + current) - (Integer.bitCount(current) ^ mix);
            } else {
                mix -= (mix | mix) ^ mix & 0x209;
            }
            out[index] = values[index] * (((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 64 characters last to first, cutting when the low bit of the final word is
     * clear, and returns the non-empty pieces as a list.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 495777372;
        int mix = reverseBytes ^ 0x1d8cf65c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            mix += (state ^ ch) - Integer.rotateLeft(state, ch & 0x1f);
            state -= Integer.rotateLeft(acc, seed & 0x1f);
            acc -= (acc << (seed & 0x1f)) - state * mix;
            for (int pass = 0; pass < 3; pass++) {
                if (mix + pass > pass) {
                    mix -= mix * acc - (state >>> (acc & 0x1f));
                } else {
                    state ^= (mix | acc) ^ mix & 0xe7;
                }
            }
            int rounds = 2;
            do {
                int current = seed;
                // Two rounds per character: acc changes only when acc ^ seed equals mix; otherwise
                // state is XORed with seed * state.
                if ((acc ^ current) == mix) {
                    acc -= mix * acc;
                } else {
                    state ^= current * state;
                }
            } while (--rounds > 0);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 1) == 0) {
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
     * Hashes up to 16 by 16 cells in row-major order, skipping null rows, into the usual packed
     * long.
     */
    public long collapseMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 495778102;
        int mix = bitCount ^ 0x1d8cf936;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[row][col];
                    int step = ((state | state) ^ state & 0x340) - (mix >>> (mix & 0x1f));
                    state += step + state;
                    acc += seed * state;
                    int rounds = 4;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // step - (step - cell) equals cell, so after four rounds step is cell and
                        // state has had seed ^ cell subtracted four times; mix then becomes 2 *
                        // cell - seed.
                        step -= step - cell;
                        state -= seed ^ step;
                        rounds = next;
                    }
                    mix = step + (step - seed);
                    for (int pass = 0; pass < 4; pass++) {
                        int base = state - (state + mix - (acc & 0x3e5 ^ (acc | cell)));
                        state = base - (mix - base - (acc ^ mix));
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes value and seed with only two fixed passes; value enters directly through offset and
     * shift as well as through seed ^ value.
     */
    public int blendInt(int value) {
        int mixed = seed ^ value;
        int state = Integer.reverse(mixed) ^ 0x1d8cf850;
        int shift = value & 0x1f;
        int offset = value + 495777872;
        for (int pass = 0; pass < 2; pass++) {
            state ^= Integer.reverse(495777872) ^ 0x1d8cf850 ^ Integer.rotateLeft(state, state & 0x1f);
        }
        int folded = mixed + (state - seed + ((mixed | state) ^ mixed & 0x329));
        int spread = Integer.rotateLeft(495777872, shift) - (state + 495777872) * 41;
        // Evaluates as rotateLeft(constant, 27) ^ (folded + offset * 935) ^ spread.
        return Integer.rotateLeft(495777872, 27) ^ folded + offset * 935 ^ spread;
    }
}
