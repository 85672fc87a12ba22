/*
 * Provides deterministic mixing routines over ints, longs, doubles, strings, arrays and string
 * maps. Each routine copies the public seed into local variables (usually h1, h2 and a state),
 * folds each input element into them in a fixed order, and builds its output from a final
 * combination, typically h1 rotated and then XORed or added with state and h2. No routine writes
 * seed or any other field, so two calls with the same seed and input give the same result. Arrays
 * are capped at 32 elements, grids at 16 by 16 cells and text at 64 characters, and a null input
 * is treated as empty.
 */
package hashing14;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash93.Mixer;

/**
 * Deterministic integer mixing routines whose output depends on {@link #seed}.
 * Every routine caps its input (32 elements, 16x16 cells or 64 characters).
 */
public final class HashMixer3 {

    /**
     * Every routine reads this as its starting value. Because it is public and mutable, changing
     * it alters the output of every later call, while calls made under one value stay repeatable.
     */
    public int seed = 464444;
    /**
     * Final, so after the constructor assigns it, it cannot change.
     */
    public final long key;

    /**
     * Leaves seed at its declared initial value, so two freshly built instances start from the
     * same seed.
     */
    public HashMixer3() {
        key = 723004307L;
    }

    /**
     * Counts up to the first 32 strings after tagging each one. A null entry gets an empty base
     * and any other entry is trimmed, then one or two hex digits taken from the low five bits of
     * the running mix are appended. Equal tagged keys share a count, so "a" and " a" merge only
     * when their tags also match. The LinkedHashMap keeps keys in the order they were first seen.
     */
    public Map<String, Integer> tallyKeys(String[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 723004691;
        int h2 = bitCount ^ 0x2b182d13;
        // A null array runs zero iterations and returns an empty map. Longer arrays are read only
        // up to their first 32 elements.
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String k = input[i];
            // A null element hashes as 0 and still advances the chain like any other element, so
            // positions after it stay aligned.
            int hash = (k == null ? 0 : k.hashCode());

            Integer.reverse(h2);
            Integer.rotateLeft(h1, h2 & 0x1f);

            for (int j = 0; j < 3; j++) {
                h2 = seed * state ^ (h1 ^ h1);
            }

            int mixed = state - (h1 - hash);
            // Holds whenever (mixed - 1) * h2 wraps to zero, for example when h2 is 0 or mixed is
            // 1. Otherwise h2 is reduced by h1 shifted by the low bits of seed.
            if (mixed * h2 == h2) {
                mixed = (h1 + h1) * 101;
                h1 += h1 - seed - (Integer.lowestOneBit(seed) ^ h1);
            } else {
                h2 -= h1 >> (seed & 0x1f);
            }
            // Under int wraparound this sum is exactly h2, so the next state depends on h2, h1 and
            // the highest set bit of h1.
            int folded = mixed + (h2 - mixed);
            state = folded - ((Integer.highestOneBit(h1) ^ folded) + h1 * h1);
            h1 -= seed ^ h1;

            String base = (k == null ? "" : k.trim());
            int tagBits = Integer.rotateLeft(h1, 6) ^ state ^ h2;
            // Masking with 0x1F keeps 0..31, so the tag is "0" to "f" or "10" to "1f". For
            // example, 26 becomes "1a".
            String tag = Integer.toHexString(tagBits & 0x1F);
            String tagged = base + tag;
            Integer prev = counts.get(tagged);
            // A first occurrence stores 1, and a repeat stores the previous count plus one.
            // Re-putting an existing key in a LinkedHashMap does not move it in iteration order.
            counts.put(tagged, (prev == null ? 1 : prev + 1));
        }
        return counts;
    }

    /**
     * Walks up to 32 elements, evolving h1 and h2 from seed, target and each value, and records
     * the index whenever the derived check value equals target. A later match overwrites an
     * earlier one, so the result is the last matching index. Null input, empty input or no match
     * returns -1.
     */
    public int findIndex(int[] haystack, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int h1 = 723005038;
        int h2 = reverse ^ 0x2b182e6e;
        int count = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int value = haystack[i];
            int either = mixed | h1;
            int acc = h2 - (mixed & 0x1b4 ^ either) ^ (either ^ h1 & 0x201);

            // Four passes with b from 4 down to 1. Each pass either adds mixed shifted left by
            // h1's low five bits or adds b - 1 to acc and scales it by 723.
            for (int b = 4; b > 0; b--) {
                if (h1 - (b - 1) >= mixed) {
                    acc += mixed << (h1 & 0x1f);
                } else {
                    acc = (acc + (b - 1)) * 723;
                }
            }

            int scaled = acc + acc * h1;

            // Three right shifts of h1 by its own low five bits. A shift of zero leaves h1
            // unchanged, and the arithmetic shift keeps a negative h1 negative.
            for (int k = 0; k < 3; k++) {
                h1 >>= h1 & 0x1f;
            }

            h1 += Integer.rotateLeft(h1, h1 & 0x1f);
            // This is the only line where the element's value enters the chain, through value *
            // scaled. h1 is never updated from the value directly.
            h2 = scaled - ((Integer.reverse(mixed) ^ scaled) - value * scaled);

            // Parsed as (rotateLeft(h1, 6) - h2) ^ mixed. A hit means this derived value equals
            // target, not that the element itself equals target.
            if ((Integer.rotateLeft(h1, 6) - h2 ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces min(64, max(0, n)) longs, so n of zero or less gives an empty list and n above 64
     * gives 64. Each step packs a mixed 32-bit value into the upper half and h1, as an unsigned
     * value, into the lower half. The whole list starts from seed ^ n.
     */
    public List<Long> sequenceLongs(int n) {
        int mixed = seed ^ n;
        int reverse = Integer.reverse(mixed);
        int h1 = 723004373;
        int h2 = reverse ^ 0x2b182bd5;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));

        for (int i = 0; i < steps; i++) {
            // back counts down from steps - 1 to 0 and feeds the output only through tail in the
            // else branch.
            int back = steps - 1 - i;
            int diff = mixed - h2;
            int[] parts = new int[2];
            h2 = (Integer.highestOneBit(h2) ^ h2) - h2 * h1;
            int shift = h1 & 0x1f;
            // Parsed as diff ^ ((h2 + h2) - (diff << shift)), because + and - bind tighter than ^.
            int folded = diff ^ h2 + h2 - (diff << shift);
            int acc = folded - h2 * folded;
            parts[0] = (h1 + h2) * 55;
            parts[1] = (h1 | h1) ^ h1 & 0x28e;
            for (int k = 0; k < 2; k++) {
                acc = parts[k] * h1;
            }

            int tail;
            // Parsed as (h1 | seed) ^ (h1 & 0x2bb) and compared as a signed int, so any negative
            // result takes the else branch.
            if (((h1 | seed) ^ h1 & 0x2bb) >= 2) {
                h1 ^= h1 * acc + (acc >>> shift);
                tail = h2 * h2;
            } else {
                acc = (acc + seed) * 741;
                tail = (back | h2) ^ h2 & 0xb5;
            }

            mixed = acc ^ tail;
            // Shift binds tighter than &, and & binds tighter than ^. The high word is therefore
            // the rotated mix and the low word is h1 masked to 32 unsigned bits; for example, h1 =
            // -1 contributes 0xffffffffL rather than all 64 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h1, 22) - h2 ^ mixed) << 32 ^ h1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reads the first 64 characters but walks them from the last one back to the first, so every
     * chunk holds text in reverse. A chunk closes after a character whenever bits 0 and 2 of the
     * check value are both zero. Concatenating the chunks gives the capped text reversed, and
     * empty or null text gives an empty list.
     */
    public List<String> chunkReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 723004476;
        int h2 = reverseBytes ^ 0x2b182c3c;
        String in = (text == null ? "" : text);
        int count = Math.min(in.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < count; i++) {
            // count - 1 - i goes from the last capped index down to 0. For "abc" this visits 'c',
            // 'b', 'a'.
            char ch = in.charAt(count - 1 - i);

            int step = h1 ^ (h1 ^ state) + (Integer.lowestOneBit(h1) ^ h2);
            h1 = step + (step << (state & 0x1f));
            h2 += h2 - h2;

            for (int r = 0; r < 2; r++) {
                h2 ^= h2 * h1 ^ (h1 + h1) * 33;
                state ^= h2 ^ h2 ^ (Integer.highestOneBit(state) ^ h1);
            }

            // Adding reverse(h2) ^ h2 makes state depend on both the low and high bits of h2
            // before the boundary test.
            state += Integer.reverse(h2) ^ h2;
            cur.append((ch));
            // Masking with 5 tests bits 0 and 2 together, so a boundary needs both of them clear.
            if (((Integer.rotateLeft(h1, 19) + h2 ^ state) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters after the last boundary, which would otherwise be lost. An empty
        // builder is not added, so no chunk is ever empty.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Tallies up to 32 strings under trimmed text plus a hex tag, like tallyKeys. Here h1, h2 and
     * state are never fed from the strings, so the tag depends only on seed and the element's
     * position, not on its content. Equal trimmed strings at different positions can therefore get
     * different tags and separate counts.
     */
    public Map<String, Integer> tallySuffixed(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 723004908;
        int h2 = reverse ^ 0x2b182dec;
        int count = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }

            // Rotates h2 by the low five bits of state and keeps the bottom two bits, giving a
            // selector from 0 to 3 that picks one of the four updates.
            int sel = Integer.rotateLeft(h2, state & 0x1f) & 3;
            switch (sel) {
                case 0:
                    h2 = h1 ^ h1;
                    break;
                case 1:
                    state += (state >>> (seed & 0x1f)) - h1 * h2;
                    break;
                case 2:
                    h2 += Integer.reverseBytes(state) ^ h2;
                    break;
                default:
                    h2 ^= state;
                    break;
            }

            state -= h2 - h1;
            // Rotating h2 by the current state makes the new h1 depend on every bit of h2 at a
            // position set by state.
            int rot = Integer.rotateLeft(h2, state & 0x1f);
            h1 = rot + (rot - state);

            String trimmed = (s == null ? "" : s.trim());
            int suffixBits = Integer.rotateLeft(h1, 8) ^ state ^ h2;
            // Masking with 31 limits the suffix to one or two hex digits, "0" to "1f".
            String suffix = Integer.toHexString(suffixBits & 31);
            String tagged = trimmed + suffix;
            Integer old = counts.get(tagged);
            counts.put(tagged, (old == null ? 1 : old + 1));
        }
        return counts;
    }

    /**
     * Folds up to the first 32 longs, walking them from the last to the first, into h1, h2 and
     * state, and returns them packed into one long. Null or empty input returns the packing of the
     * initial values, which depend only on seed.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 723005221;
        int h2 = reverseBytes ^ 0x2b182f25;
        int count = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < count; i++) {
            long value = data[count - 1 - i];
            // XORs the high 32 bits into the low 32 and keeps the low int, so both halves of the
            // long count. For example, 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int base = state - (h2 ^ state);
            int mixed = h2 + (h2 + folded ^ (base + seed) * 589);
            int acc = base - ((mixed | h1) ^ mixed & 0x335);

            // Parsed as ((acc | mixed) ^ (acc & 0x252)) & 3. Values 0 and 1 have their own cases,
            // and 2 and 3 share the default.
            int sel = ((acc | mixed) ^ acc & 0x252) & 3;
            switch (sel) {
                case 0:
                    acc += h1 + mixed;
                    break;
                case 1:
                    h1 = (h1 ^ seed) - (h1 ^ mixed);
                    break;
                default:
                    acc = (h1 + mixed) * 39;
                    break;
            }
            int shift = folded & 31;
            // A rotation equals the shift plus the bits that wrap around, so state becomes minus
            // the top shift bits of acc moved to the bottom. A shift of 0 makes state exactly 0.
            state = (acc << shift) - Integer.rotateLeft(acc, shift);

            int delta;
            // Signed comparison. It picks between pulling h1 down by a rotation of state and
            // building delta from h1, folded and a seed-rotated mixed.
            if ((Integer.bitCount(h1) ^ state) < mixed) {
                h1 -= Integer.rotateRight(state, state & 0x1f) + (h1 + mixed) * 49;
                delta = h1 ^ h1;
            } else {
                delta = h1 - folded + Integer.rotateLeft(mixed, seed & 0x1f);
            }
            h2 = mixed - delta;
            h1 -= Integer.rotateRight(state, h1 & 0x1f) ^ Integer.rotateLeft(state, shift);
        }

        // The high word is rotateLeft(h1, 2) ^ state ^ h2 and the low word is h1 as an unsigned
        // 32-bit value, with the same packing as the other long-returning routines.
        return (long) (Integer.rotateLeft(h1, 2) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into pieces. Each character feeds
     * both its code and its bit count into state, and a piece closes whenever the low three bits
     * of the check value are zero. The returned array, read in order, spells the capped text
     * reversed.
     */
    public String[] splitReversed(String text) {
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x2b182f6f;
        text = (text == null ? "" : text);
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            int step = state - Integer.rotateRight(h1, state & 0x1f) - ((h1 ^ ch) - ((seed | h1) ^ h1 & 0x3e0));
            // highestOneBit keeps at most one bit of the expression, so this XOR flips a single
            // bit of step, or none when the expression is zero.
            state = step ^ Integer.highestOneBit(h1 << 1 ^ (Integer.bitCount(ch) ^ step));
            h1 = (state + state) * 199;

            for (int r = 2; r > 0; r--) {
                if ((Integer.bitCount(723005295) ^ 0x2b182f6f) != 723005295) {
                    state += (h1 + h1) * 519 ^ Integer.rotateRight(h1, 15);
                } else {
                    h1 -= h1 >> (state & 0x1f);
                }
            }

            cur.append(ch);
            // Masking with 7 tests the low three bits. The constant rotation is fixed, so only h1
            // and state decide the boundary.
            if (((Integer.rotateLeft(723005295, 26) - h1 ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, walked from last to first, into pieces. A piece closes after
     * a character when the low three bits of rotateLeft(h1, 9) ^ state ^ h2 are zero. Null input
     * is treated as empty and returns an empty array.
     */
    public String[] splitHashed(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 723004757;
        int h2 = reverseBytes ^ 0x2b182d55;
        String text = (input == null ? "" : input);
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            // The character enters through h2 * ch, so characters that are equal under
            // multiplication by the current h2 push state the same way.
            state = (state ^ (Integer.reverseBytes(h2) ^ h1)) + ((h1 | h2) ^ h1 & 0x21d ^ h2 * ch);

            int rounds = 1;
            for (int round = rounds; round > 0; round--) {
                // The shift equals the rotation minus the wrapped bits, so this XORs h2 with minus
                // the top (seed & 31) bits of state. When seed's low five bits are zero, the term
                // is 0.
                h2 ^= (state << (seed & 0x1f)) - Integer.rotateLeft(state, seed & 0x1f);
                state ^= (state + state) * 679;
            }
            // h1 is updated only from itself, never from characters or state, so it runs through a
            // sequence fixed by its start value.
            h1 ^= h1 >>> (h1 & 0x1f);

            cur.append(ch);
            if (((Integer.rotateLeft(h1, 9) ^ state ^ h2) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Digests at most the top-left 16 by 16 cells of a jagged grid, row by row and left to right.
     * Rows shorter than 16 contribute only their own cells. The result packs h1, h2 and state into
     * a long.
     */
    public long digestMatrix(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 723004564;
        int h2 = bitCount ^ 0x2b182c94;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            // A null row is skipped without touching the state, so it digests the same as an empty
            // row.
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int[] shifts = new int[2];
                int val = grid[r][c];
                // Parsed as ((h2 | val) ^ (h2 & 0x1d0)) + (h2 + state). h2 is only read in this
                // method, so it keeps its start value for the whole grid.
                int mixed = ((h2 | val) ^ h2 & 0x1d0) + (h2 + state);
                h1 = mixed + ((mixed + seed) * 381 - (seed ^ state));
                state -= (Integer.reverse(val) ^ h2) - (Integer.lowestOneBit(seed) ^ h2);
                shifts[0] = (h2 + state) * 579;
                shifts[1] = (seed + h1) * 343;
                for (int k = 0; k < 2; k++) {
                    // Each pass adds state rotated by the low five bits of one precomputed shift,
                    // so state changes twice per cell.
                    state += Integer.rotateLeft(state, shifts[k] & 0x1f);
                }
            }
        }

        // For a null or empty grid, h1 keeps its start value and state equals seed in the packed
        // result.
        return (long) (Integer.rotateLeft(h1, 27) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into a list of chunks. A chunk
     * closes when the low two bits of the check value are zero. The remaining characters are
     * flushed at the end.
     */
    public List<String> chunkText(String msg) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 723005110;
        int h2 = bitCount ^ 0x2b182eb6;
        String text = (msg == null ? "" : msg);
        int count = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);

            for (int r = 3; r > 0; r--) {
                // Compares state rotated right with state itself as signed ints. A true result
                // grows h1, and a false result folds masked bits into h2.
                if (Integer.rotateRight(state, h2 & 0x1f) >= state) {
                    h1 += Integer.rotateLeft(h1, h1 & 0x1f) + (h2 >> (ch & 0x1f));
                } else {
                    h2 ^= (h2 | h2) ^ h2 & 0x2e5;
                }
            }

            // h2 - h2 is 0, so mixed is h2 minus state rotated right by h2's low five bits.
            int mixed = h2 - (Integer.rotateRight(state, h2 & 0x1f) - (h2 - h2));
            // XORing with the lowest set bit clears it. For example, 12 (binary 1100) becomes 8,
            // and 0 stays 0.
            state = Integer.lowestOneBit(mixed) ^ mixed;
            // h1 and seed do not change inside this loop, so the four passes subtract 4 * (seed ^
            // h1) in total.
            for (int k = 0; k < 4; k++) {
                mixed -= seed ^ h1;
            }
            h1 += mixed - state;
            h2 = mixed + (state ^ ch);

            buf.append(ch);
            if (((Integer.rotateLeft(h1, 17) + h2 ^ state) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Folds up to the first 32 longs, in forward order, into h1, h2 and state and packs them into
     * one long. Each long is reduced to an int by XORing its halves before mixing.
     */
    public long mixLongs(long[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 723005096;
        int h2 = bitCount ^ 0x2b182ea8;
        int count = (items == null) ? 0 : Math.min(items.length, 32);

        for (int i = 0; i < count; i++) {
            long value = items[i];
            // Parsed as (h2 >> (h2 & 31)) ^ (h1 >>> (seed & 31)), since shifts bind tighter than
            // ^.
            state += h2 >> (h2 & 0x1f) ^ h1 >>> (seed & 0x1f);
            int mixed = h2 - ((Integer.reverseBytes(h2) ^ state) - ((int) (value ^ value >>> 32) ^ h1));
            int delta;
            // Parsed as (seed | state) ^ (state & 0x78). Only an exact match with mixed takes the
            // short bit-count branch.
            if (((seed | state) ^ state & 0x78) != mixed) {
                state += Integer.rotateRight(mixed, state & 0x1f) ^ (state ^ h1);
                delta = (Integer.highestOneBit(state) ^ h1) + (state + h1) * 951;
            } else {
                delta = Integer.bitCount(state) ^ h1;
            }
            h1 ^= delta;
            h2 = mixed ^ (h1 + state) * 821;
        }

        return (long) (Integer.rotateLeft(h1, 15) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed in a fixed sequence with no loop. A single signed comparison picks
     * one of two expressions, which is then rotated left by 23.
     */
    public int scramble(int value) {
        int mixed = seed ^ value;
        int h2 = Integer.reverse(mixed) ^ 0x2b182f2f;
        int h1 = 723005231 + (723005231 * mixed - (Integer.reverseBytes(seed) ^ mixed));
        int h3 = h1 + (Integer.rotateRight(mixed, h2 & 0x1f) ^ (Integer.reverse(h1) ^ mixed));
        int folded = mixed ^ (h3 + h2 ^ (Integer.bitCount(h3) ^ h3));
        int doubled = h3 + h3;
        int tail = h2 + ((doubled | value) ^ doubled & 0x27f);
        // Parsed as (rotateLeft(choice, 23) - tail) ^ folded. The comparison (tail ^ folded) <
        // doubled is signed.
        return Integer.rotateLeft((tail ^ folded) < doubled
                ? (Integer.bitCount(seed) ^ folded) + (doubled + value) * 789 + (tail >> (tail & 0x1f))
                : doubled - (tail << (value & 0x1f)), 23) - tail ^ folded;
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key prefix + key + a hex tag from the
     * running state, with the value as its String.valueOf text, so a null key or value becomes
     * "null". The input map's iteration order decides both the state sequence and the output
     * order. If two tagged keys collide, the later entry's value wins.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pre) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 723004605;
        int h2 = reverseBytes ^ 0x2b182cbd;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty result before the prefix is defaulted. A null prefix acts as
        // an empty string.
        if (in == null) return result;
        String prefix = (pre == null ? "" : pre);

        for (Map.Entry<String, String> e : in.entrySet()) {
            String name = String.valueOf(e.getKey());

            int hash = name.hashCode();
            int mixed = (state ^ seed) + h1 * seed;
            h2 += (h2 | mixed) ^ h2 & 0x337;
            int shift = state & 0x1f;
            int acc = mixed + (((mixed | h2) ^ mixed & 0x3d) + Integer.rotateRight(state, shift));
            // Parsed as (acc | h2) ^ (acc & 0x25c) and compared signed with 8. Only the true
            // branch mixes the key's hash into acc.
            if (((acc | h2) ^ acc & 0x25c) > 8) {
                acc -= Integer.reverseBytes(hash) ^ acc;
                state -= Integer.rotateRight(h2, shift);
            } else {
                state += h2 >>> shift ^ state + state;
            }
            h1 = ((seed | acc) ^ acc & 0xc7) + (h2 + h2);

            // Parsed as (state - hash) & 3, since - binds tighter than &, giving a selector from 0
            // to 3.
            int sel = state - hash & 3;
            switch (sel) {
                case 0:
                    state -= h1 * state;
                    break;
                case 1:
                    h1 ^= Integer.bitCount(hash) ^ state;
                    break;
                case 2:
                    h1 = (h1 + h1) * 921;
                    break;
                case 3:
                    h2 += (h2 >> (state & 0x1f)) + (state ^ h2);
                    break;
                default:
                    state = Integer.rotateRight(h2, state & 0x1f);
                    break;
            }

            String value = String.valueOf(e.getValue());
            // toHexString prints the unsigned 32-bit tag with no padding, so tags are one to eight
            // lowercase hex digits.
            String tagged = prefix + name + Integer.toHexString(Integer.rotateLeft(h1, 22) - h2 ^ state);
            result.put(tagged, value);
        }
        return result;
    }

    /**
     * Starts from y ^ x ^ seed, so swapping x and y gives the same starting mix. Only the branch
     * that multiplies by x can make the result depend on argument order.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int h = mixed - ((Integer.reverse(mixed) ^ 0x2b182c83) + mixed);
        if ((Integer.rotateRight(723004547, h & 0x1f) & 3) == 0) {
            h = 723004547 * x;
        }
        // h ^ h cancels, so tail is the constant shifted left by seed's low five bits and does not
        // depend on x or y.
        int tail = h ^ h ^ 723004547 << (seed & 0x1f);
        // h + 723004547 >= 723004547 is true exactly when 0 <= h <= Integer.MAX_VALUE - 723004547.
        // A negative h, or a sum that overflows, takes the rotation of h instead.
        return h ^ Integer.rotateLeft(h + 723004547 >= 723004547
                ? Integer.rotateRight(723004547, h & 0x1f) ^ 0x2b182c83
                : Integer.rotateRight(h, h & 0x1f), 14) + tail;
    }

    /**
     * Encodes the first 64 characters, walked from last to first, into the same number of output
     * characters. Each output is 32 plus a 6-bit value, so it lies between space (32) and
     * underscore (95). Null or empty input returns "".
     */
    public String encodeText(String val) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 723004629;
        int h2 = bitCount ^ 0x2b182cd5;
        String text = (val == null ? "" : val);
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);
            // Low two bits of reverse(h1) ^ state. Values 0 and 1 have their own cases, and 2 and
            // 3 both reset state to zero.
            int sel = (Integer.reverse(h1) ^ state) & 3;
            switch (sel) {
                case 0:
                    h2 -= (Integer.lowestOneBit(ch) ^ h2) + seed * state;
                    break;
                case 1:
                    state -= state ^ h1;
                    break;
                default:
                    state = h2 ^ h2;
                    break;
            }
            // Parsed as (h2 + ((bitCount(state) ^ h2) + h2 * ch)) ^ rotateLeft(h1, ch & 31), so
            // the character enters both as a multiplier and as a rotation amount.
            h2 = h2 + ((Integer.bitCount(state) ^ h2) + h2 * ch) ^ Integer.rotateLeft(h1, ch & 0x1f);
            state -= state - state;
            for (int r = 2; r > 0; r--) {
                state ^= Integer.reverse(h1);
                h1 -= state ^ h1;
            }
            int mixed = (h2 >> (h1 & 0x1f)) - (h1 - seed);
            // Parsed as mixed ^ (ch + mixed + ((h2 | h2) ^ (h2 & 0x195))).
            h1 = mixed ^ ch + mixed + ((h2 | h2) ^ h2 & 0x195);
            // Masking with 0x3f keeps 0..63, and adding 32 moves the result into printable ASCII.
            // For example, 33 becomes 'A'.
            out.append((char) (((Integer.rotateLeft(h1, 30) - h2 ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Starts from Mixer's scramble of value, then runs a fixed sequence of XOR, rotate and add
     * steps with seed. The result depends on whatever that helper returns for value.
     */
    public int mixWithHelper(int value) {
        int base = new Mixer().scramble(value);
        int mixed = seed ^ base;
        int bits = Integer.bitCount(mixed) ^ 0x2b182cc7;
        // Parsed as bits - (mixed + 723004615 + rotateLeft(bits, bits & 31)), where bits is the
        // popcount of mixed XORed with a constant.
        int acc = bits - (mixed + 723004615 + Integer.rotateLeft(bits, bits & 0x1f));
        int shift = mixed & 0x1f;
        for (int k = 0; k < 4; k++) {
            acc ^= Integer.lowestOneBit(mixed);
        }
        // Parsed as (0x2b182cc7 ^ (seed + acc)) + rotateLeft(acc, acc & 31).
        int sum = (0x2b182cc7 ^ seed + acc) + Integer.rotateLeft(acc, acc & 0x1f);
        int tail = (mixed << shift) + (acc - sum) - Integer.rotateRight(acc, base & 0x1f);
        return Integer.rotateLeft(sum, 1) ^ tail ^ acc;
    }

    /**
     * Hashes the first 64 characters, walked from last to first, starting from n ^ seed, so n
     * changes the chain from its first step. Null text is treated as empty, and then the result
     * comes from the initial values alone.
     */
    public int hashText(String str, int n) {
        int mixed = n ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 723005261;
        int h2 = bitCount ^ 0x2b182f4d;
        String text = (str == null ? "" : str);
        int width = Math.min(text.length(), 64);

        for (int i = 0; i < width; i++) {
            char ch = text.charAt(width - 1 - i);
            int rev = Integer.reverse(mixed) ^ mixed;
            int shift = mixed & 0x1f;
            h2 ^= rev + (mixed << shift);
            int step = (mixed ^ Integer.reverse(seed)) - (h2 << shift) ^ h1;
            // Parsed as rotateLeft(step, step & 31) ^ ((step | step) ^ (step & 0x35e)).
            mixed = Integer.rotateLeft(step, step & 0x1f) ^ ((step | step) ^ step & 0x35e);
            h1 = step - (Integer.highestOneBit(step) ^ step ^ (Integer.highestOneBit(mixed) ^ h2));

            for (int r = 3; r > 0; r--) {
                // Subtracting h1 + ch from h1 leaves -ch. For example, 'A' (65) gives -65, so
                // after each pass h1 depends on the current character rather than on its previous
                // value.
                h1 -= h1 + ch;
                mixed ^= (h2 + mixed) * 307 - (mixed + h1);
            }
        }
        return Integer.rotateLeft(h1, 30) ^ mixed ^ h2;
    }

    /**
     * Tallies up to 32 strings under trimmed text plus a one- or two-digit hex suffix, like
     * tallyKeys. Each string's hashCode feeds h1 through delta, so the suffix depends on content,
     * position and seed. A null entry hashes as 0 and tallies under a bare suffix.
     */
    public Map<String, Integer> histogram13(String[] xs) {
        int state = seed;
        Integer.reverse(state);
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int h1 = 723005110;

        for (int i = 0; i < count; i++) {
            String s = xs[i];
            int hash = (s == null ? 0 : s.hashCode());

            // Parsed as state - ((seed | state) ^ (state & 0x34b)).
            int base = state - ((seed | state) ^ state & 0x34b);
            int delta = (Integer.bitCount(h1) ^ h1) - (hash + h1);
            h1 ^= h1 + delta + (h1 >> (h1 & 0x1f));
            state = base - (Integer.rotateRight(base, seed & 0x1f) ^ ((base | seed) ^ base & 0x5c));
            for (int r = 2; r > 0; r--) {
                state += (seed + state) * 853 ^ state - seed;
                // r takes 2 and then 1, so h1 is XORed with 1 and then 0. Apart from the state
                // update, the loop flips only h1's lowest bit.
                h1 ^= r - 1;
            }

            String trimmed = (s == null ? "" : s.trim());
            // Parsed as ((rotateLeft(h1, 29) - delta) ^ state) & 0x1f, giving a suffix from "0" to
            // "1f".
            String suffix = Integer.toHexString((Integer.rotateLeft(h1, 29) - delta ^ state) & 0x1f);
            String tagged = trimmed + suffix;
            Integer prev = counts.get(tagged);
            counts.put(tagged, (prev == null ? 1 : prev + 1));
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters, in forward order, over 13 bins. Each character adds a
     * weight from 1 to 4, taken from the low two bits of h2, so the bin total lies between the
     * character count and four times that count. Null or empty text returns 13 zeros.
     */
    public int[] histogram13Bins(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 723005137;
        int h2 = reverse ^ 0x2b182ed1;
        str = (str == null ? "" : str);
        int limit = Math.min(str.length(), 64);
        int[] bins = new int[13];

        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            state -= h2 ^ ch;
            int mixed = h2 + (Integer.rotateLeft(h1, state & 0x1f) - (h2 - seed));
            for (int k = 0; k < 3; k++) {
                h1 -= mixed + h1;
                mixed ^= state + k;
            }
            h2 = mixed + (ch + state);
            // Clearing the sign bit before % 13 keeps the index in 0..12. For example, -1 becomes
            // 0x7fffffff, and 2147483647 % 13 is 10.
            bins[((Integer.rotateLeft(h1, 30) - h2 ^ state) & 0x7fffffff) % 13] += (h2 & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds up to the first 32 longs, walked from last to first, into h1, h2 and state and packs
     * them like foldLongs. Each long is reduced to an int by XORing its halves.
     */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 723004453;
        int h2 = reverseBytes ^ 0x2b182c25;
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            state ^= h2 + state;
            h2 = state - state;
            int mixed = h1 ^ ((seed | h1) ^ h1 & 0x1cd) - (h1 + h2) * 627;
            // The folded value enters only here, subtracted along with state from a quadratic in
            // mixed, and the sum is then scaled by 559.
            h1 = (mixed - mixed * mixed - ((int) (value ^ value >>> 32) + state) + 1) * 559;
        }

        return (long) (Integer.rotateLeft(h1, 23) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Scans up to 32 probes, mixing each value into h2 and mixed, and keeps the last index whose
     * derived check equals target. Null or empty input, or no hit, returns -1.
     */
    public int findIndexSeeded(int[] probe, int target) {
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h1 = 723004464;
        int h2 = reverseBytes ^ 0x2b182c30;
        int count = (probe == null) ? 0 : Math.min(probe.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int value = probe[i];
            h2 ^= (seed ^ mixed) - (h2 - value);
            int shift = h2 & 0x1f;
            // Parsed as mixed ^ (h2 << shift), since << binds tighter than ^.
            int shifted = mixed ^ h2 << shift;
            int acc = h1 + h2;
            mixed = shifted * shifted ^ shifted >> shift;
            for (int z = 1; z > 0; z--) {
                acc = acc + ((h2 >>> shift) + (mixed >>> (seed & 0x1f))) + (mixed - h2);
            }
            // Holds whenever (acc - 1) * value wraps to zero, for example when value is 0 or acc
            // is 1. The true branch rebuilds h1 from acc, h2 and mixed.
            if (acc * value == value) {
                h1 = acc ^ h2 - mixed - ((mixed | mixed) ^ mixed & 0x2ce);
                h2 += mixed - mixed;
            } else {
                h1 = acc - (acc << shift);
            }
            // Parsed as (rotateLeft(h1, 10) + h2) ^ mixed.
            if ((Integer.rotateLeft(h1, 10) + h2 ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks. A chunk closes when the low
     * two bits of the check value are zero, and any trailing characters form a last chunk.
     */
    public List<String> chunkByMask(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 723004464;
        int h2 = reverse ^ 0x2b182c30;
        String src = (str == null ? "" : str);
        int count = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = src.charAt(i);
            h1 ^= h2 + state - ((h2 | ch) ^ h2 & 0x26d);
            // Parsed as state - (state + h1 - 2 * h1), which reduces to state = h1 under
            // wraparound.
            state -= state + h1 - (h1 + h1);

            // Parsed as (state | ch) ^ (state & 0x3b4). Only an exact match with h1 takes the
            // branch that resets state from h2 and the character.
            if (((state | ch) ^ state & 0x3b4) == h1) {
                state = h2 - ch;
                h1 -= Integer.reverse(h1) ^ h2;
            } else {
                h2 -= Integer.reverse(state) ^ h1;
            }

            h2 ^= h2 - seed;

            cur.append((ch));
            if (((Integer.rotateLeft(h1, 7) - h2 ^ state) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Maps up to 32 ints to as many outputs, in input order, with no sorting. Each output depends
     * on its own value and on every earlier value through the state and h2 carried between
     * elements. Null input gives an empty array.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 723004500;
        int h2 = reverse ^ 0x2b182c54;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int value = in[i];
            h2 += h2 * h1;
            int mixed = h1 + ((h1 | h2) ^ h1 & 0x209);
            for (int k = 0; k < 4; k++) {
                // Signed comparison. A true result rebuilds mixed from state * value + h2 * h2,
                // and a false result adds seed and masked state bits to h2.
                if ((Integer.highestOneBit(mixed) ^ h2) < state) {
                    mixed = state * value + h2 * h2;
                } else {
                    h2 = h2 + seed + ((state | mixed) ^ state & 0xcb);
                }
            }
            int shift = value & 0x1f;
            int next;
            // The unsigned shift of state is compared as a signed int with h2, so a shifted value
            // with its top bit set counts as negative.
            if (state >>> shift < h2) {
                next = state ^ state - value;
                h2 ^= (h2 | h2) ^ h2 & 0x44;
            } else {
                next = state - ((mixed ^ mixed) - (Integer.reverseBytes(value) ^ h2));
            }
            // Parsed as (next >>> shift) ^ (seed * mixed).
            state = next >>> shift ^ seed * mixed;
            h1 = mixed ^ mixed;
            // h1 was just set to mixed ^ mixed, which is zero, so each output equals state ^ h2.
            out[i] = Integer.rotateLeft(h1, 12) ^ state ^ h2;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, in forward order, into printable characters from 32 to 95,
     * one output per input. The chain depends on each character only through the update of h2.
     */
    public String encodeChars(String in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 723004336;
        int h2 = reverseBytes ^ 0x2b182bb0;
        String text = (in == null ? "" : in);
        int count = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            int step = h1 + (seed + state) * 153;
            h1 = step + ((step | h2) ^ step & 0xe3 ^ Integer.rotateRight(state, step & 0x1f));
            for (int k = 2; k > 0; k--) {
                if ((h1 ^ state) > h2) {
                    // h2 - (h2 + h2) is -h2, so this negates h2. For example, 5 becomes -5.
                    h2 -= h2 + h2;
                } else {
                    state ^= h2 ^ h2;
                }
            }
            state -= h1 + state;
            // (state ^ state) is 0, so this adds (ch + state) * 871 to h2.
            h2 -= (state ^ state) - (ch + state) * 871;
            // Keeps the low six bits of the check value and adds 32, giving a character from space
            // to underscore.
            out.append((char) (((Integer.rotateLeft(h1, 28) - h2 ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Groups up to 32 values into buckets keyed 0 to 4, each created on first use and ordered by
     * first appearance. The stored numbers are value ^ h2, not the raw inputs, so reading a group
     * back requires the same seed and element positions.
     */
    public Map<Integer, List<Integer>> bucketByMod5(int[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 723004505;
        int h2 = bitCount ^ 0x2b182c59;
        int count = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int value = nums[i];
            int base = h2 * h1 - (h1 + state) * 787;

            for (int b = 0; b < 2; b++) {
                int step = h2 + ((state + h2) * 357 - state * h2);
                h2 = step + Integer.rotateRight(step, step & 0x1f);
            }

            int mixed = h2 - Integer.rotateRight(state, seed & 0x1f);
            h1 = mixed - seed ^ base;
            // mixed - (mixed - state) is state under wraparound, so h2 takes the current state.
            h2 = mixed - (mixed - state);

            // Clearing the sign bit before % 5 keeps the bucket index from 0 to 4.
            int bucket = ((Integer.rotateLeft(h1, 14) - h2 ^ state) & 0x7fffffff) % 5;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ h2));
        }
        return buckets;
    }

    /**
     * Returns running XORs: agg[i] is the XOR of the packed 64-bit words for elements 0 through i.
     * Each word packs a high int built from h1, state and h2 with h1 as the unsigned low int.
     */
    public long[] accumulateLongs(int[] src) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 723004581;
        int h2 = bitCount ^ 0x2b182ca5;
        int count = (src == null) ? 0 : Math.min(src.length, 32);
        long[] agg = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int value = src[i];
            int mixed = state - ((h1 ^ (h2 ^ seed) - (Integer.reverse(seed) ^ state)) * seed - (h2 + state) * 69);
            int rounds = 4;
            int step;
            // The do-while runs with rounds 4, 3, 2 and 1, adding the same shifted mixed to h2
            // each time. step ends as h2 + 1, because the last pass sets it with rounds equal to
            // 1.
            do {
                h2 += mixed >>> (seed & 0x1f);
                step = h2 + rounds;
            } while (--rounds > 0);
            int delta;
            // Signed comparison of rotated h2 with the value. Only the true branch subtracts value
            // from step before building delta.
            if (Integer.rotateRight(h2, step & 0x1f) <= value) {
                step = step - value ^ (mixed ^ mixed);
                delta = mixed - h2 - h2 * step;
            } else {
                delta = (seed + step) * 907;
            }
            state = mixed + delta;
            h2 -= (Integer.highestOneBit(value) ^ state) - (seed + state);
            h1 = (Integer.bitCount(value) ^ state) - Integer.rotateLeft(state, state & 0x1f) + step;
            acc ^= (long) (Integer.rotateLeft(h1, 31) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            agg[i] = acc;
        }
        return agg;
    }

    /**
     * Groups up to 32 values into buckets keyed 0 to 6 in order of first appearance, storing value
     * ^ h2. Bucket choice depends only on seed and position, because no step reads value before
     * the bucket is chosen.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 723004663;
        int h2 = reverse ^ 0x2b182cf7;
        int count = (items == null) ? 0 : Math.min(items.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int value = items[i];
            int base = state + ((seed ^ h2) + ((h2 | h2) ^ h2 & 0x1ae));
            for (int k = 0; k < 4; k++) {
                h2 ^= (h2 + h2) * 389;
            }
            // Triples h1. For example, 3 becomes 9, so after k elements h1 is its start value
            // times 3 to the k, wrapped to 32 bits.
            h1 += h1 + h1;
            int mixed = h2 + ((h2 | seed) ^ h2 & 0xfb);
            state = base ^ h1 >>> (seed & 0x1f);
            h2 = mixed - ((seed | mixed) ^ mixed & 0x136);

            // Clearing the sign bit before % 7 keeps the bucket index from 0 to 6.
            int bucket = ((Integer.rotateLeft(h1, 26) ^ state ^ h2) & 0x7fffffff) % 7;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(Integer.valueOf(value ^ h2));
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles, each by (k + 1) / (|h2| + 1) with k from 0 to 127. The factor is
     * positive and at most 128, so signs are kept, 0.0 stays 0.0 and NaN stays NaN. The low 32
     * bits of each double's bit pattern drive the mix.
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 723004888;
        int h2 = reverseBytes ^ 0x2b182dd8;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. For 1.0, whose
            // pattern is 0x3ff0000000000000L, that gives 0.
            int bits = (int) Double.doubleToLongBits(data[i]);
            h2 = h2 + (h2 - bits - (Integer.reverseBytes(seed) ^ state)) ^ (h1 ^ state);
            h1 = Integer.bitCount(bits) ^ h2;
            int rounds = 4;
            do {
                // Parsed as (h1 | h2) ^ (h1 & 0x3bd), compared signed against the remaining round
                // count from 4 down to 1.
                if (((h1 | h2) ^ h1 & 0x3bd) <= rounds) {
                    h1 -= Integer.rotateRight(h1, h1 & 0x1f) + (seed + h2) * 229;
                } else {
                    state += state + state;
                }
            } while (--rounds > 0);
            // h2 is converted to double before abs, because Math.abs of Integer.MIN_VALUE as an
            // int stays negative. In double it gives 2147483648.0, so the divisor is always at
            // least 1.
            out[i] = data[i] * (((Integer.rotateLeft(h1, 24) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into an array of pieces. A piece closes
     * after a character when bit 2 of the check value is clear.
     */
    public String[] splitByMask4(String in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 723004360;
        int h2 = reverse ^ 0x2b182bc8;

        String text = (in == null) ? "" : in;
        int count = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);
            // Parsed as state ^ ((seed + h2) * 367 - ((h2 | h2) ^ (h2 & 0x2ee))).
            int step = state ^ (seed + h2) * 367 - ((h2 | h2) ^ h2 & 0x2ee);
            int mixed = step - ((h2 >> (h1 & 0x1f)) + ((step | h1) ^ step & 0x3d5));

            int sel = (Integer.reverseBytes(h1) ^ h2) & 0x3;
            switch (sel) {
                case 0:
                    mixed -= Integer.highestOneBit(h1) ^ h1;
                    break;
                case 1:
                    mixed += h1 ^ h1 ^ (mixed ^ ch);
                    break;
                default:
                    h2 ^= (Integer.lowestOneBit(mixed) ^ h2) + h1 * ch;
                    break;
            }

            for (int k = 0; k < 4; k++) {
                // h1 + k != k is the same test as h1 != 0. A nonzero h1 rebuilds h2 from two
                // shifts of h1, and a zero h1 XORs h1 with h2 * k.
                if (h1 + k != k) {
                    h2 = h1 >> (seed & 0x1f) ^ h1 << (h1 & 0x1f);
                } else {
                    h1 ^= h2 * k;
                }
            }
            state = mixed + Integer.rotateRight(h2, h1 & 0x1f);

            sb.append(((ch)));
            // Masking with 4 tests bit 2 alone.
            if (((Integer.rotateLeft(h1, 25) ^ state ^ h2) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, walked from last to first, into an array. A piece closes
     * when bit 1 of (rotateLeft(h1, 1) + h2) ^ state is clear.
     */
    public String[] splitByMask2(String str) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 723005232;
        int h2 = reverseBytes ^ 0x2b182f30;

        String text = (str == null) ? "" : str;
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = text.charAt(count - 1 - i);

            h1 -= h1 << (h2 & 0x1f);
            for (int r = 3; r > 0; r--) {
                int next = r - 1;
                // Signed comparison of h2 ^ seed with h1. Each of the three passes either adds
                // seed + state to h1 or folds the pass index into h2.
                if ((h2 ^ seed) <= h1) {
                    h1 += seed + state;
                } else {
                    h2 += (h2 | next) ^ h2 & 0x358;
                }
            }

            int diff = state - ((h2 ^ state) + (h1 - h2));
            int mixed = diff + h2 - ((diff | h1) ^ h1 & 0x374);
            for (int k = 0; k < 4; k++) {
                // Each pass adds mixed ^ h2 to mixed. h2 is fixed inside the loop, so the four
                // passes compound.
                mixed += mixed ^ h2;
                h1 -= h2 ^ h2;
            }
            // seed * mixed + mixed is (seed + 1) * mixed, wrapped to 32 bits.
            state = seed * mixed + mixed;

            cur.append((ch));
            if (((Integer.rotateLeft(h1, 1) + h2 ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Tallies up to 32 strings under trimmed text plus a hex suffix from 0 to 1f. The string's
     * hash only chooses which branch resets state and h2, so two strings with the same hash at the
     * same position get the same suffix.
     */
    public Map<String, Integer> tallyKeysHashed(String[] it) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 723004564;
        int h2 = reverse ^ 0x2b182c94;
        int count = (it == null) ? 0 : Math.min(it.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String s = it[i];
            int hash = (s == null ? 0 : s.hashCode());

            h1 = h2 - h1 ^ ((h2 | state) ^ h2 & 0x35f);
            int mixed = h2 ^ (Integer.reverse(seed) ^ h1);
            int base = state - Integer.rotateLeft(mixed, seed & 0x1f);
            int acc = mixed + (base >> (mixed & 0x1f));

            for (int w = 0; w < 2; w++) {
                int shift = acc & 0x1f;
                // A rotation equals 1 only when base has exactly one set bit and the rotation
                // moves it to bit 0, so the first branch is rare.
                if (Integer.rotateLeft(base, shift) == 1) {
                    acc = (seed | base) ^ base & 0x222;
                } else {
                    acc = base >> shift;
                }
            }

            h2 = acc - (acc ^ acc);
            // Signed comparison of the hash's popcount XORed with h2 against the hash itself. The
            // result chooses between resetting state to zero with a scaled h2 and setting state to
            // a rotation of h1.
            if ((Integer.bitCount(hash) ^ h2) > hash) {
                h2 = (h1 + h1) * 827;
                state = base ^ base;
            } else {
                state = Integer.rotateRight(h1, seed & 0x1f);
            }

            String trimmed = s == null ? "" : s.trim();
            String numPart = Integer.toHexString((Integer.rotateLeft(h1, 24) - h2 ^ state) & 0x1f);
            String tagged = trimmed + numPart;
            Integer old = counts.get(tagged);
            counts.put(tagged, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Groups up to 32 values, walked from last to first, into buckets keyed 0 to 9 in order of
     * first appearance, storing value ^ h2. The value's low five bits set the shift applied to
     * state, so equal values at the same position land in the same bucket.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 723004399;
        int h2 = reverseBytes ^ 0x2b182bef;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            int shifted = state << (value & 0x1f);
            int mixed = h1 + ((h1 | state) ^ h1 & 0x1b9 ^ shifted);
            for (int k = 0; k < 4; k++) {
                // h2 ^ (mixed - mixed) is just h2, so each pass only folds in the loop index k and
                // masked bits of step.
                int step = h2 ^ mixed - mixed;
                h2 = step ^ ((step | k) ^ step & 0x64);
            }
            int acc = h2 - ((Integer.bitCount(state) ^ mixed) - shifted);
            h1 = mixed + ((mixed + acc) * 485 - Integer.rotateLeft(state, state & 0x1f));
            // Parsed as acc ^ ((state + seed) - seed * h1).
            h2 = acc ^ state + seed - seed * h1;
            for (int k = 0; k < 3; k++) {
                state += (seed + state) * 255 - (state >>> (state & 0x1f));
            }

            // Clearing the sign bit before % 10 keeps the bucket index from 0 to 9.
            int bucket = ((Integer.rotateLeft(h1, 7) - h2 ^ state) & 0x7fffffff) % 10;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                buckets.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ h2));
        }
        return buckets;
    }

    /**
     * Digests at most 16 rows of at most 16 cells each. Rows are read forward, but each row's
     * cells are read from its last capped cell back to the first. Null rows are skipped, and the
     * three words are packed into one long.
     */
    public long digestNested(int[][] batches) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 723005192;
        int h2 = reverse ^ 0x2b182f08;
        int rows = (batches == null) ? 0 : Math.min(batches.length, 16);
        for (int b = 0; b < rows; b++) {
            if (batches[b] == null) continue;
            int width = Math.min(batches[b].length, 16);
            for (int k = 0; k < width; k++) {
                int val = batches[b][width - 1 - k];
                int rounds = 4;
                do {
                    int step = h1 + state;
                    // step - step is 0, so h1 becomes step - state * step, which is step * (1 -
                    // state). The do-while repeats this four times.
                    h1 = step - (state * step + (step - step));
                } while (--rounds > 0);
                int mixed = state + h2 - (h2 ^ Integer.reverseBytes(seed));
                state += mixed + state;
                h1 ^= Integer.highestOneBit(state) ^ h1;
                h2 = mixed - ((seed | state) ^ state & 0x123);
                for (int r = 3; r > 0; r--) {
                    int next = r - 1;
                    // Signed comparison of h2 ^ state with 7. A small result subtracts h2 from
                    // state, and any other result adds the popcount of the pass index XORed with
                    // state.
                    if ((h2 ^ state) < 7) {
                        state -= h2;
                    } else {
                        state += Integer.bitCount(next) ^ state;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 27) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Groups up to 32 values, walked from last to first, into buckets keyed 0 to 7, storing value
     * ^ h2. The TreeMap returns buckets in ascending key order rather than in order of first
     * appearance.
     */
    public Map<Integer, List<Integer>> bucketByMod8(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 723004625;
        int h2 = reverse ^ 0x2b182cd1;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            int base = h2 + (((h2 | h1) ^ h2 & 0x79) - (state + h1));
            int mixed = base + (Integer.reverse(seed) ^ base);
            int step;
            // Signed comparison, so wraparound in h1 * seed decides the branch as often as the
            // magnitudes do.
            if (h1 * seed < h1) {
                mixed += Integer.reverseBytes(seed) ^ h1;
                step = state - mixed ^ state * mixed;
            } else {
                step = mixed >>> (seed & 0x1f) ^ state * value;
            }
            int sum = state + step;
            Integer.highestOneBit(sum);

            for (int r = 0; r < 3; r++) {
                // Parsed as h1 ^= (h1 >> (mixed & 31)) ^ (seed + sum). The three passes compound,
                // because each one reads the updated h1.
                h1 ^= h1 >> (mixed & 0x1f) ^ seed + sum;
            }
            h2 = mixed - (sum << (seed & 0x1f) ^ mixed >>> (mixed & 0x1f));
            state = sum + (h1 * h2 ^ (Integer.bitCount(sum) ^ h1));

            // Clearing the sign bit before % 8 keeps the bucket index from 0 to 7.
            int bucket = ((Integer.rotateLeft(h1, 18) ^ state ^ h2) & 0x7fffffff) % 8;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ h2));
        }
        return buckets;
    }

    /**
     * Copies each entry into a LinkedHashMap under prefix + key + a hex tag, with the value as its
     * String.valueOf text. The key's hash steers h1 inside the three-round loop. A null map
     * returns an empty map, a null prefix acts as empty, and colliding tagged keys keep the later
     * value.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> items, String prefix) {
        int bitCount = Integer.bitCount(seed);
        int h1 = 723005282;
        int h2 = bitCount ^ 0x2b182f62;
        Map<String, String> out = new LinkedHashMap<>();
        if (items == null) return out;

        prefix = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : items.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            Integer.rotateRight(h2, h1 & 0x1f);
            int mixed = h1 + h1 ^ ((h2 | h2) ^ h2 & 0x34c);
            int rounds = 3;
            do {
                // reverseBytes moves the round count into the top byte, so rounds 3 becomes
                // 0x03000000. The signed comparison with 25 therefore depends mostly on h2's sign
                // and high bits.
                if ((Integer.reverseBytes(rounds) ^ h2) < 25) {
                    h1 += (mixed + hash) * 247 ^ mixed - h1;
                } else {
                    h2 += (mixed + h2) * 925;
                }
            } while (--rounds > 0);

            int[] shifts = new int[2];
            h1 += h1 + h2 + h1 * mixed;
            h2 -= h2 >> (mixed & 0x1f);
            shifts[0] = h1 ^ seed;
            shifts[1] = seed ^ h1;
            for (int k = 0; k < 2; k++) {
                int scaled = (seed + h2) * 885;
                h2 = h2 >> (shifts[k] & 0x1f) ^ scaled;
            }

            // The tag is rotateLeft(h1, 5) ^ mixed ^ h2, printed as unsigned hex with one to eight
            // digits.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h1, 5) ^ mixed ^ h2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs from a chain seeded by seed ^ n. Each element packs
     * (rotateLeft(h1, 5) - h2) ^ mixed into the high word and h1 as an unsigned low word.
     */
    public List<Long> sequenceLongsB(int n) {
        int mixed = seed ^ n;
        int reverse = Integer.reverse(mixed);
        int h1 = 723004575;
        int h2 = reverse ^ 0x2b182c9f;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            // mixed + mixed + mixed triples mixed on each step, wrapping to 32 bits.
            mixed += mixed + mixed;
            int rot = h1 ^ Integer.rotateLeft(mixed, mixed & 0x1f);
            int base = h2 ^ Integer.reverseBytes(seed);
            // Java uses only the low five bits of a shift count, and the mask makes that explicit.
            // At i = 33 the shift is 1, not 33.
            h1 = rot >> (i & 0x1f);
            for (int r = 1; r > 0; r--) {
                // Parsed as ((h1 - rotateRight(h1, s)) >>> s) ^ ((base + mixed) * 733), with s
                // taken from seed's low five bits.
                h1 = h1 - Integer.rotateRight(h1, seed & 0x1f) >>> (seed & 0x1f) ^ (base + mixed) * 733;
            }
            h2 = base - ((Integer.lowestOneBit(seed) ^ h1) - (base - i));
            out.add(Long.valueOf((long) (Integer.rotateLeft(h1, 5) - h2 ^ mixed) << 32 ^ h1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two positive longs, |x| and |y| each plus a seed-derived offset
     * from 1 to 256. It then XORs the gcd with a mixed int, which is sign-extended to 64 bits.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        Integer.reverse(mixed);
        int h1 = 723005246 - (723005246 << (seed & 0x1f));
        Integer.rotateRight(h1, x & 0x1f);
        int bits = Integer.bitCount(h1) ^ mixed;
        int shift = mixed & 0x1f;
        if (Integer.rotateRight(bits, shift) > 1) {
            h1 -= bits + x;
        } else {
            mixed = bits >> (seed & 0x1f) ^ Integer.rotateLeft(bits, shift);
        }

        // Widening to long before abs lets Integer.MIN_VALUE become 2147483648 instead of staying
        // negative. Adding at least 1 keeps both operands positive.
        long e = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long f = Math.abs((long) y) + (h1 & 0xff) + 1L;
        // f strictly decreases and never goes below zero, so the loop ends with e as the gcd. For
        // example, e = 12 and f = 18 go through (18, 12), (12, 6) and (6, 0), giving 6.
        while (true) {
            if (f == 0) break;
            long tmp = e % f;
            e = f;
            f = tmp;
        }
        // Parsed as e ^ (mixed ^ (rotateLeft(h1, 19) - bits)). The int operand is sign-extended,
        // so a negative value sets all of the upper 32 bits.
        return e ^ (mixed ^ Integer.rotateLeft(h1, 19) - bits);
    }

    /**
     * Groups up to 32 values, walked from last to first, into buckets keyed 0 to 14, storing value
     * ^ h2. The TreeMap returns bucket keys in ascending order.
     */
    public Map<Integer, List<Integer>> bucketByMod15(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 723004822;
        int h2 = reverse ^ 0x2b182d96;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            int mixed = h1 + (Integer.rotateLeft(state, value & 0x1f) ^ (Integer.reverseBytes(h1) ^ h2));
            int acc;
            // Parsed as (state | state) ^ (state & 0x2b7) and compared signed with mixed. Only the
            // true branch also pulls seed + acc out of state.
            if (((state | state) ^ state & 0x2b7) >= mixed) {
                acc = h2 * value ^ ((h2 | value) ^ h2 & 0x1c1);
                state -= seed + acc;
            } else {
                acc = mixed - (Integer.rotateRight(h2, h2 & 0x1f) + Integer.rotateRight(mixed, state & 0x1f));
            }

            h1 = acc + (acc ^ value);
            h2 -= h1 ^ value;
            int rounds = 4;
            do {
                h1 -= (h1 + h1) * 469 + (Integer.highestOneBit(state) ^ h2);
                h2 -= (h2 | h2) ^ h2 & 0x31a;
            } while (--rounds > 0);
            state -= (state ^ state) + (seed + h1) * 545;

            // Clearing the sign bit before % 15 keeps the bucket index from 0 to 14.
            int bucket = ((Integer.rotateLeft(h1, 4) - h2 ^ state) & 0x7fffffff) % 15;
            List<Integer> group = buckets.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ h2));
        }
        return buckets;
    }

    /**
     * Derives one mixed int per input position (up to 32) and returns those derived values sorted
     * by insertion sort, ascending or descending as the flag says. The input array is only read,
     * and the returned values are not the input values.
     */
    public int[] insertionSort(int[] data, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 723004827;
        int h2 = reverse ^ 0x2b182d9b;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int value = data[i];
            int shift = value & 0x1f;
            h2 = h2 - (Integer.rotateLeft(state, shift) ^ h1 >>> shift) ^ Integer.rotateLeft(state, state & 0x1f);
            state -= h1 >> shift ^ state - seed;
            for (int k = 0; k < 2; k++) {
                if (((h2 | h1) ^ h2 & 0x287) != h1) {
                    h1 += h2 + h1;
                } else {
                    h2 ^= Integer.bitCount(k) ^ h2;
                }
            }

            // Low two bits of popcount(value) ^ h1 choose one of the four numbered cases.
            int sel = (Integer.bitCount(value) ^ h1) & 0x3;
            switch (sel) {
                case 0:
                    h2 = h2 & 0x186 ^ (h2 | h2) ^ value + h2;
                    break;
                case 1:
                    h2 += state ^ state;
                    break;
                case 2:
                    state ^= (seed ^ h2) - (Integer.reverse(state) ^ state);
                    break;
                case 3:
                    state ^= h1 * state - (h2 >>> (h1 & 0x1f));
                    break;
                default:
                    state = (h2 >> (h1 & 0x1f)) + (state + h2) * 193;
                    break;
            }

            // Parsed as (rotateLeft(h1, 9) - h2) ^ state.
            out[i] = Integer.rotateLeft(h1, 9) - h2 ^ state;
        }

        for (int i = 1; i < count; i++) {
            int current = out[i];
            int pos;
            // Shifts larger values right (or smaller ones, when descending) until the slot fits.
            // For example, [3, 1, 2] ascending becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i
            // = 2.
            for (pos = i - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop stops one position below the free slot, or at -1, so the increment lands on
            // the insertion index.
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a positive factor (k + 1) / (|h2| + 1), with k from 0 to 127,
     * like scaleDoubles but with a different chain. Only the low 32 bits of each double's bit
     * pattern feed the mix.
     */
    public double[] scaleDoublesAlt(double[] d) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 723004373;
        int h2 = reverseBytes ^ 0x2b182bd5;
        int count = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(d[i]);
            // state - state is 0, so this is (state - rotateLeft(h1, bits & 31)) ^
            // highestOneBit(seed).
            int mixed = state - (state - state + Integer.rotateLeft(h1, bits & 0x1f)) ^ Integer.highestOneBit(seed);
            // Parsed as (h1 >> (mixed & 31)) & 3, giving a selector from 0 to 3.
            int sel = h1 >> (mixed & 0x1f) & 3;
            int rounds = 2;
            switch (sel) {
                case 0:
                    h1 += Integer.rotateLeft(h2, h2 & 0x1f) - ((seed | h1) ^ h1 & 0x4d);
                    break;
                case 1:
                    h2 += (mixed + mixed) * 267 ^ h2 - h2;
                    break;
                case 2:
                    mixed -= bits ^ mixed;
                    break;
                default:
                    h1 += (Integer.highestOneBit(h1) ^ mixed) - (mixed + mixed);
                    break;
            }
            // Runs twice, with rounds 2 and then 1. The popcount of the round number is 1 both
            // times, so the two passes differ only through the updated h1.
            do {
                h1 = h1 + h2 * mixed ^ ((seed + mixed) * 677 ^ (Integer.bitCount(rounds) ^ h2));
            } while (--rounds > 0);
            state = (mixed + h1) * 495;
            h1 ^= (h1 + h2) * 671;
            out[i] = d[i] * (((Integer.rotateLeft(h1, 23) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Scans up to 32 elements and keeps the last index whose derived check value equals target.
     * Null, empty input or no hit returns -1.
     */
    public int findIndexMixed(int[] arr, int target) {
        int mixed = seed ^ target;
        Integer.reverseBytes(mixed);
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int h1 = 723004467;
        int found = -1;

        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            int rot = Integer.rotateRight(h1, mixed & 0x1f);
            h1 = (h1 + mixed) * 51;
            // Parsed as mixed ^= ((rot - seed) ^ (h1 + h1)).
            mixed ^= rot - seed ^ h1 + h1;

            // Parsed as (rot >> (seed & 31)) & 3, giving a selector from 0 to 3.
            int sel = rot >> (seed & 0x1f) & 3;
            switch (sel) {
                case 0:
                    mixed -= value + rot + (h1 + mixed);
                    break;
                case 1:
                    mixed += ((rot | mixed) ^ rot & 0x8c) + seed * h1;
                    break;
                case 2:
                    mixed += rot >> (value & 0x1f);
                    break;
                default:
                    h1 ^= (mixed >>> (seed & 0x1f)) + (mixed ^ mixed);
                    break;
            }

            if ((Integer.rotateLeft(h1, 9) - rot ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, from a chain started by salt ^ seed.
     * The source bytes enter through the selector cases, so each output also depends on earlier
     * inputs.
     */
    public byte[] transformBytes(byte[] src, int salt) {
        int mixed = salt ^ seed;
        int reverse = Integer.reverse(mixed);
        int h1 = 723004442;
        int h2 = reverse ^ 0x2b182c1a;
        int count = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = src[i];
            h1 ^= h2 - seed;
            h2 += (mixed + h1) * 791 - (h1 - mixed);
            int sel = mixed * h2 & 3;
            switch (sel) {
                case 0:
                    // A byte is sign-extended when used as an int, but b & 0x1f keeps only its low
                    // five bits, giving a rotation from 0 to 31.
                    h1 += Integer.rotateLeft(h2, b & 0x1f);
                    break;
                case 1:
                    mixed = mixed ^ b ^ h2 + h2;
                    break;
                case 2:
                    h1 -= ((mixed | h1) ^ mixed & 0x187) + (h2 ^ h1);
                    break;
                case 3:
                    mixed = (seed + h2) * 641 - (h1 - h2);
                    break;
                default:
                    h1 = Integer.rotateRight(h1, h2 & 0x1f);
                    h1 -= (b | h2) ^ h2 & 0x207;
                    break;
            }

            mixed = (mixed + h1) * 625 + Integer.rotateLeft(h1, h1 & 0x1f);
            // The cast to byte keeps only the low eight bits of (rotateLeft(h1, 15) - h2) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(h1, 15) - h2 ^ mixed);
        }
        return out;
    }

    /**
     * Mixes one int with seed through three conditional rounds, then a fixed combination rotated
     * left by 25.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int h2 = Integer.reverseBytes(mixed) ^ 0x2b182bcc;
        for (int r = 3; r > 0; r--) {
            int next = r - 1;
            // Signed comparison, so when mixed - seed wraps around, the branch flips.
            if (mixed - seed > h2) {
                h2 += (h2 + value) * 675 - mixed * 723004364;
            } else {
                mixed ^= (seed ^ 0x2b182bcc) - Integer.rotateRight(mixed, next & 0x1f);
            }
        }
        int base = mixed * 723004364 + h2 + (h2 ^ h2);
        int tail = h2 - ((Integer.lowestOneBit(value) ^ h2) - (h2 << (seed & 0x1f)));
        // base ^ base is 0, so the rotated operand is -(base >>> (tail & 31)) ^ ((723004364 +
        // base) * 193). The final result is (rotation - tail) ^ base.
        return Integer.rotateLeft((base ^ base) - (base >>> (tail & 0x1f)) ^ (723004364 + base) * 193, 25) - tail ^ base;
    }

    /**
     * Runs Euclid's algorithm like gcdMix, with offsets from 1 to 256 taken from tail and h3. It
     * then XORs the gcd with a mix of tail, a rotated h3 and acc.
     */
    public long gcdMixAlt(int x, int y) {
        int mixed = x ^ y ^ seed;
        Integer.reverse(mixed);
        int h1 = Integer.reverseBytes(seed) ^ mixed ^ mixed * x;
        int h2 = mixed + (mixed ^ seed);
        int h3 = 723005300;
        int acc = (h1 ^ h2 - h2) + (723005300 * h2 + (h2 + x));
        // 723005300 - seed equals 20 only when seed is 723005280. Every other seed keeps h3 at its
        // start value and sets h2 to a fixed rotation.
        if (723005300 - seed == 20) {
            h3 = 723005300 - (h2 << (h2 & 0x1f)) + (seed * h2 ^ acc + acc);
        } else {
            h2 = Integer.rotateRight(723005300, 20);
        }
        // The first part shifts acc right by x's low five bits. Only the highest set bit of each
        // part reaches acc in the loop below.
        int[] parts = { acc >> (x & 0x1f), h2 ^ acc };
        for (int k = 0; k < 2; k++) {
            acc = (acc ^ Integer.highestOneBit(parts[k])) + h3 * h2;
        }
        int tail = h2 - ((h2 << (h2 & 0x1f)) + Integer.rotateLeft(h3, acc & 0x1f));

        long u = Math.abs((long) x) + (tail & 0xff) + 1L;
        long v = Math.abs((long) y) + (h3 & 0xff) + 1L;
        // v strictly decreases and never goes below zero, so u ends as the gcd of the two offset
        // magnitudes.
        while (true) {
            if (v == 0L) break;
            long rem = u % v;
            u = v;
            v = rem;
        }
        return u ^ (tail ^ Integer.rotateLeft(h3, 27) - acc);
    }

    /**
     * Scans up to 32 elements and keeps the last index whose derived check equals needle. Null,
     * empty input or no hit returns -1.
     */
    public int findIndexAlt(int[] nums, int needle) {
        int mixed = seed ^ needle;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 723005001;
        int h2 = bitCount ^ 0x2b182e49;
        int count = (nums == null) ? 0 : Math.min(nums.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int value = nums[i];

            int acc = (h1 ^ mixed) - (h2 - Integer.rotateRight(h2, mixed & 0x1f) - seed);

            int rounds = 2;
            do {
                // Signed comparison of a left shift of mixed with mixed itself. A shift that moves
                // a set bit into the sign position can make the left side smaller.
                if (mixed << (rounds & 0x1f) < mixed) {
                    acc ^= (h1 | acc) ^ h1 & 0xc8;
                } else {
                    mixed -= acc >> (seed & 0x1f);
                }
            } while (--rounds > 0);

            int shift = value & 0x1f;
            h1 ^= (acc >> shift) + (mixed + seed);
            mixed ^= acc - acc;
            // Signed comparison of reverseBytes(seed) ^ h1 with 6. The two branches combine value,
            // mixed and acc into h2 in different ways.
            if ((Integer.reverseBytes(seed) ^ h1) >= 6) {
                h2 = Integer.rotateLeft(mixed, seed & 0x1f) ^ ((value | mixed) ^ mixed & 0x3a2) ^ acc + (acc + seed + (h1 - seed));
            } else {
                h2 = acc ^ ((value | acc) ^ acc & 0x24) + (mixed >> shift);
            }

            if ((Integer.rotateLeft(h1, 4) + h2 ^ mixed) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, in forward order, into an array of pieces. A piece closes
     * when bit 1 of (rotateLeft(h1, 10) + h2) ^ state is clear.
     */
    public String[] splitByMask2b(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 723004682;
        int h2 = bitCount ^ 0x2b182d0a;

        String text = (str == null ? "" : str);
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = text.charAt(i);

            // Low two bits of h2 ^ state choose one of four updates. Only case 2 and the default
            // read the character.
            int sel = (h2 ^ state) & 3;
            switch (sel) {
                case 0:
                    state ^= (h2 | h1) ^ h2 & 0x3d5;
                    break;
                case 1:
                    state += h1 ^ h2;
                    break;
                case 2:
                    state -= Integer.rotateRight(h1, h2 & 0x1f) - (h2 ^ ch);
                    break;
                default:
                    h2 -= (h1 | h1) ^ h1 & 0x72 ^ h1 - ch;
                    break;
            }

            int step = h1 + (Integer.lowestOneBit(h2) ^ state);
            state = state * step ^ Integer.rotateRight(h2, h2 & 0x1f);
            h1 = step - (h2 ^ h2) + ((state | h2) ^ state & 0x3a5);
            for (int r = 4; r > 0; r--) {
                int next = r - 1;
                // Each of the four passes rebuilds state from tmp and the pass index from 3 down
                // to 0, so the updates compound.
                int tmp = state - (h2 + state) * 247;
                state = tmp + (tmp ^ next);
            }

            h2 ^= h1 * h1 - (Integer.highestOneBit(ch) ^ state);
            cur.append((ch));
            if (((Integer.rotateLeft(h1, 10) + h2 ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Walks the entries with an explicit iterator and copies each one under prefix + key + a hex
     * tag, with the value as its String.valueOf text. The key's hash sets the rotation of h2 and
     * enters h1 through its bit reversal. A null map returns an empty map, and colliding tagged
     * keys keep the later value.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> base, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 723005198;
        int h2 = bitCount ^ 0x2b182f0e;

        Map<String, String> result = new LinkedHashMap<>();
        if (base == null) return result;
        String pre = (prefix == null ? "" : prefix);

        Iterator<Map.Entry<String, String>> iter = base.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> e = iter.next();
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();

            int shift = hash & 31;
            // The key's hash supplies the shift, so keys whose hashes share low five bits rotate
            // h2 by the same amount.
            h2 = Integer.rotateLeft(h2, shift) ^ (h1 << shift ^ ((h1 | hash) ^ h1 & 0x94));
            int mixed = state - (state + h2) * 609;
            int rounds = 3;
            do {
                int diff = h2 - h1;
                int tmp = h1 ^ Integer.reverse(hash) ^ diff;
                // tmp + (mixed - tmp) is mixed under wraparound, so after the loop h1 equals
                // mixed.
                h1 = tmp + (mixed - tmp);
            } while (--rounds > 0);
            state = mixed - (mixed + h2) * 465;

            result.put(pre + name + Integer.toHexString(Integer.rotateLeft(h1, 31) + h2 ^ state), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into a list. A chunk closes when
     * bits 1 and 2 of (rotateLeft(h1, 21) + h2) ^ state are both clear.
     */
    public List<String> chunkBySix(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 723004738;
        int h2 = reverseBytes ^ 0x2b182d42;

        String src = (text == null ? "" : text);
        int count = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < count; i++) {
            int[] parts = new int[2];
            char ch = src.charAt(count - 1 - i);

            // The character enters state here as (state + ch) * 689. It is the only direct use of
            // ch before the boundary test.
            state += (state + ch) * 689;
            h1 += h1 - seed - Integer.rotateLeft(h2, state & 0x1f);
            int mixed = h2 ^ h1 - seed ^ ((h1 | h1) ^ h1 & 0xe6);

            parts[0] = (seed | state) ^ state & 0x2c3;
            parts[1] = Integer.lowestOneBit(h1) ^ h1;
            for (int k = 0; k < 2; k++) {
                state += (parts[k] | state) ^ state & 0x33a;
            }

            int rounds = 3;
            // Three passes with rounds 3, 2 and 1. Each pass rebuilds state from mixed and h1,
            // then lowers mixed by h1 plus the round number.
            do {
                state = mixed - state + (h1 + state) * 503;
                mixed -= h1 + rounds;
            } while (--rounds > 0);

            h2 = mixed + (Integer.bitCount(seed) ^ mixed);
            cur.append((ch));
            if (((Integer.rotateLeft(h1, 21) + h2 ^ state) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Mixes one int with seed in a fixed sequence of multiply, rotate and conditional XOR steps,
     * with no input-dependent loop count.
     */
    public int mixInt(int value) {
        int h1 = Integer.reverseBytes(seed ^ value) ^ 0x2b182c80;
        int h2 = value * h1;
        int base = 1446009088 - (h1 + h1) * 555;
        int mixed = ((h1 | base) ^ h1 & 0xc8) + Integer.rotateRight(base, h2 & 0x1f) ^ base;
        Integer.bitCount(h1);
        for (int k = 0; k < 4; k++) {
            h1 = mixed * h2 - mixed * mixed;
        }

        for (int r = 3; r > 0; r--) {
            // h1 + h1 can overflow, so a large positive h1 may wrap negative and pass the <= 12
            // test.
            if (h1 + h1 <= 12) {
                h1 ^= (Integer.bitCount(seed) ^ h2) - ((h2 | mixed) ^ h2 & 0x154);
            } else {
                h2 ^= Integer.highestOneBit(h1) ^ h2 ^ seed * h1;
            }
        }

        int tail = h1 + (Integer.highestOneBit(mixed) ^ h2);
        // Parsed as h2 ^ (rotateLeft(mixed, 28) - tail).
        return h2 ^ Integer.rotateLeft(mixed, 28) - tail;
    }

    /**
     * Returns running differences: out[i] is zero minus the sum of the packed 64-bit words for
     * elements 0 through i, wrapping on overflow.
     */
    public long[] accumulateLongsB(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 723005206;
        int h2 = reverse ^ 0x2b182f16;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = arr[i];

            h1 -= ((h2 | state) ^ h2 & 0x37f) + Integer.rotateLeft(h1, h2 & 0x1f);
            // h2 rotated by seed's low five bits, with the low two bits kept, chooses one of four
            // updates to h1 or state.
            int sel = Integer.rotateLeft(h2, seed & 0x1f) & 3;
            if (sel == 0x0) {
                h1 += h2 + h1;
            } else if (sel == 0x1) {
                state = state & 0xdf ^ (state | state) ^ h2 * h2;
            } else if (sel == 2) {
                Integer.lowestOneBit(seed);
            } else {
                state ^= h2;
            }

            for (int k = 0; k < 3; k++) {
            }
            // h2 is rebuilt from h1 alone by rotating it by its own low five bits.
            h2 = Integer.rotateLeft(h1, h1 & 0x1f);
            state = (state + h2) * 221;
            acc -= (long) (Integer.rotateLeft(h1, 17) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed words for elements 0 through i. The
     * word for each element comes from h1, h2 and state after one conditional update.
     */
    public long[] accumulateLongsC(int[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 723004686;
        int h2 = bitCount ^ 0x2b182d0e;
        int count = (items == null) ? 0 : Math.min(items.length, 32);
        long[] out = new long[count];
        long sum = 0L;

        for (int i = 0; i < count; i++) {
            int value = items[i];
            int rounds = 1;
            while (rounds > 0) {
                // Equality between h1 rotated by its own low bits and state is rare, so most steps
                // take the else branch, which mixes h1 with h2 and state.
                if (Integer.rotateLeft(h1, h1 & 0x1f) == state) {
                    state = state * h2 + Integer.rotateRight(h1, value & 0x1f);
                } else {
                    h1 ^= h2 + h1 ^ state - seed;
                }
                rounds--;
            }

            // Parsed as h2 ^ (state + h2).
            int mixed = h2 ^ state + h2;
            h2 = mixed + ((mixed >>> (h1 & 0x1f)) + (mixed >>> (seed & 0x1f)));
            h1 = (h2 | h2) ^ h2 & 0x5e;
            sum ^= (long) (Integer.rotateLeft(h1, 9) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Spreads weights of 1 to 4 over 8 bins, one step per character for up to 64 characters. The
     * chain reads no character values, so two strings of equal capped length give the same
     * histogram. Null or empty text returns eight zeros.
     */
    public int[] histogram8(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 723004921;
        int h2 = reverseBytes ^ 0x2b182df9;

        s = (s == null ? "" : s);
        int count = Math.min(s.length(), 64);
        int[] hist = new int[8];

        for (int i = 0; i < count; i++) {
            s.charAt(count - 1 - i);

            int step = h1 + (h2 + h1);
            int factor = Integer.rotateLeft(state, h2 & 0x1f) - (h2 ^ Integer.reverse(h2));
            // state is multiplied by factor each step, so a zero factor makes state zero before
            // the rounds below add to it again.
            state *= factor;
            h2 = (state + state) * 59 + (step >>> (factor & 0x1f)) ^ factor;
            h1 = step + ((step ^ h2) - (seed ^ h2));

            for (int r = 4; r > 0; r--) {
                int next = r - 1;
                h2 += Integer.bitCount(state) ^ state;
                state -= seed ^ h1 ^ state - next;
            }

            // Clearing the sign bit before % 8 keeps the index from 0 to 7, and each step adds the
            // low two bits of h2 plus one.
            hist[((Integer.rotateLeft(h1, 6) ^ state ^ h2) & 0x7fffffff) % 8] += (h2 & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns running XORs of packed words, one per input element for up to 32. The value enters
     * through reverseBytes in the h1 update.
     */
    public long[] accumulateLongsD(int[] src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 723005057;
        int h2 = reverse ^ 0x2b182e81;

        int count = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int value = src[i];

            int mixed = h1 + state;
            int rounds = 3;
            do {
                // Parsed as mixed ^= (mixed + seed) ^ (h2 >> (h2 & 31)). It runs three times, and
                // each pass also adds a seed-rotated mixed to h2.
                mixed ^= mixed + seed ^ h2 >> (h2 & 0x1f);
                h2 += Integer.rotateLeft(mixed, seed & 0x1f);
            } while (--rounds > 0);

            int next = mixed + (state >>> (seed & 0x1f) ^ (Integer.highestOneBit(h2) ^ mixed));
            state += h2 - h2;
            // Parsed as next ^ ((reverseBytes(value) ^ next) + ((next | h2) ^ (next & 0x17))).
            h1 = next ^ (Integer.reverseBytes(value) ^ next) + ((next | h2) ^ next & 0x17);

            acc ^= (long) (Integer.rotateLeft(h1, 29) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs from a chain seeded by seed ^ n. back counts down
     * from limit - 1 to 0 and is mixed into mixed, h2 and the parts array on every step.
     */
    public List<Long> sequenceLongsC(int n) {
        int mixed = seed ^ n;
        int reverse = Integer.reverse(mixed);
        int h1 = 723005016;
        int h2 = reverse ^ 0x2b182e58;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            int back = limit - 1 - i;

            h1 -= seed + mixed;
            // Parsed as mixed -= (mixed | back) ^ (mixed & 0x161).
            mixed -= (mixed | back) ^ mixed & 0x161;
            h2 = h2 - ((h2 | mixed) ^ h2 & 0x325) ^ (h1 ^ back);

            parts[0] = h1 + mixed;
            parts[1] = Integer.reverseBytes(back) ^ h1;

            for (int k = 0; k < 2; k++) {
                // Each pass subtracts the bit reversal of one part XORed with h2, so both parts
                // feed h1 in turn.
                h1 -= Integer.reverse(parts[k]) ^ h2;
            }

            out.add(Long.valueOf((long) (Integer.rotateLeft(h1, 10) ^ mixed ^ h2) << 32 ^ h1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, in forward order, into h1, h2 and state and packs them into
     * one long. Null or empty input packs the start values, so state equals seed.
     */
    public long foldLongsC(long[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 723005201;
        int h2 = reverseBytes ^ 0x2b182f11;

        int count = (items == null ? 0 : Math.min(items.length, 32));

        for (int i = 0; i < count; i++) {
            long value = items[i];
            int folded = (int) (value ^ value >>> 32);
            int square = h1 * h1;
            // Parsed as (h1 - (h2 ^ square ^ (h2 >>> (folded & 31))) + seed) ^ (h2 + square).
            h1 = h1 - (h2 ^ square ^ h2 >>> (folded & 0x1f)) + seed ^ h2 + square;
            int mixed = (folded | square) ^ square & 0x19;
            // reverseBytes(1) is 0x01000000, so state is ((mixed >> (seed & 31)) - (0x01000000 ^
            // square)) ^ square.
            state = (mixed >> (seed & 0x1f)) - (Integer.reverseBytes(1) ^ square) ^ square;
            h2 = mixed ^ ((h1 | h1) ^ h1 & 0x1ae ^ (seed + state) * 549);
        }

        // The high word is (rotateLeft(h1, 5) - h2) ^ state and the low word is h1 as an unsigned
        // 32-bit value.
        return (long) (Integer.rotateLeft(h1, 5) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

}
