/*
 * Derives mixed ints, longs, doubles, bytes, strings, string maps and bucket counts from inputs by
 * sending each input element through a small state machine. The state machine uses wrapping int
 * arithmetic, rotations and bit reversals. Every method starts its working values from the public
 * seed field and method-specific constants, keeps them in locals, and never assigns to a field.
 * Arrays are cut to their first 32 elements, strings to their first 64 characters and 2D arrays to
 * a 16 by 16 top-left window. Map inputs are walked in full, in the source's own iteration order.
 * Results are newly built, so the input arrays and maps are only read, and one call leaves nothing
 * behind that changes the next.
 */
package app.hash4;

import app.hash45.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing over ints, longs, doubles, bytes, strings, maps and 2D grids,
 * all driven by {@link #seed}.
 */
public final class MixHasher4 {
    /**
     * Starting value mixed into every method, read again at each call; because it is public and
     * mutable, assigning it changes all later results, while values already returned keep the
     * numbers they were built from.
     */
    public int seed = 720_202;
    public final long salt = 666_592_560L;

    /**
     * Maps up to the first 32 elements to mixed ints and then orders them with a selection sort; a
     * null array yields an empty array and elements past index 31 are ignored.
     */
    public int[] mixAndSort(int[] data, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666593070;
        int acc = reversed ^ 0x27bb672e;
        // The cap bounds both the mixing loop and the quadratic sort below, which does at most 32
        // * 31 / 2 = 496 comparisons.
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int[] rounds = new int[4];
            int current = seed;
            int step = mix ^ (acc ^ current) + (acc + acc);
            rounds[0] = current * step;
            rounds[1] = step ^ step;
            rounds[2] = (step | acc) ^ step & 0x21c;
            rounds[3] = Integer.reverse(step) ^ acc;
            // Each round folds step into acc with a rotation whose distance comes from the low
            // five bits of one precomputed round value, so the four round values steer four
            // differently rotated copies of the same step.
            for (int j = 0; j < 4; j++) {
                acc ^= step + acc + Integer.rotateLeft(step, rounds[j] & 0x1f);
            }
            mix = step ^ (step ^ state);
            // acc absorbs the element here and carries over to the next iteration, so each output
            // also depends on every element before it, not only on data[i].
            acc -= (v ^ state) - Integer.rotateRight(state, mix & 0x1f);
            // Outputs are final before sorting starts; the sort only moves them between slots and
            // never alters a value.
            out[i] = Integer.rotateLeft(mix, 28) ^ state ^ acc;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            // candidate holds the index of the smallest value in out[i..count-1], or the largest
            // when descending; swapping it into slot i grows the sorted prefix by one. Ascending
            // example on {3, 1, 2}: pass 0 picks 1 giving {1, 3, 2}, pass 1 picks 2 giving {1, 2,
            // 3}.
            int candidate = i;
            for (int j = i + 1; j < count; j++) {
                // The comparison is strict, so among equal values the first one stays candidate;
                // ints compare signed, so negative mixed values come first in ascending order.
                if (descending ? out[j] > out[candidate] : out[j] < out[candidate]) {
                    candidate = j;
                }
            }
            int tmp = out[i];
            out[i] = out[candidate];
            out[candidate] = tmp;
        }
        return out;
    }

    /**
     * Runs one mixing round for each of the first 32 elements, visiting them from the last of that
     * prefix back to index 0, and packs the final words into one long; null or empty input returns
     * the packed starting values.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 666593390;
        int acc = bits ^ 0x27bb686e;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < count; i++) {
            // Index (count - 1) - i walks the prefix backwards; with five elements the reads go 4,
            // 3, 2, 1, 0.
            long v = data[(count - 1) - i];
            int step = mix - state * mix + (acc - state);
            int current = seed;
            mix = step + ((acc | current) ^ acc & 0x183 ^ step - step);
            // The low two bits of the wrapped product pick the branch: 0 and 1 set delta and reach
            // the mix ^= delta below, while 2 and 3 only advance state and skip that update
            // through continue.
            int branch = (acc + state) * 735 & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    state += Integer.rotateRight(state, current & 0x1f) ^ acc * state;
                    continue;
                }
                delta = Integer.reverse(current) ^ acc ^ seed * acc;
            } else {
                delta = acc ^ acc;
            }
            mix ^= delta;
        }
        // Shift binds tighter than &, and & tighter than ^, so the high word is the rotated
        // combination and the low word is mix read unsigned. Example: high value 1 and mix = -1
        // give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(mix, 25) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Produces one mixed int for each of the first 32 elements, with state, mix and acc carried
     * from element to element; null input gives an empty array.
     */
    public int[] mixInts(int[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666593433;
        int acc = reversed ^ 0x27bb6899;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int step = state + (mix ^ acc ^ (Integer.lowestOneBit(mix) ^ state));
            // j is 0 and then 1; Integer.reverse(0) is 0 and Integer.reverse(1) is 0x80000000, so
            // the second round also feeds the top bit into step.
            for (int j = 0; j < 2; j++) {
                acc ^= mix - seed;
                step ^= step * mix ^ (Integer.reverse(j) ^ acc);
            }
            int[] rounds = new int[3];
            mix -= step - acc ^ (seed ^ acc);
            rounds[0] = (mix + acc) * 287;
            rounds[1] = Integer.reverse(step) ^ acc;
            // Java shifts an int by its count's low five bits anyway, so the mask only makes the
            // 0..31 range explicit; a large acc never throws or shifts everything out.
            rounds[2] = step << (acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                acc ^= (rounds[j] + mix) * 561;
            }
            state = step + (step ^ step);
            // state was replaced just above, so the emitted value combines this element's mix, acc
            // and fresh state.
            out[i] = Integer.rotateLeft(mix, 12) - acc ^ state;
        }
        return out;
    }

    /**
     * Folds a window of at most 16 rows by 16 columns, row by row, into one long. Null rows are
     * skipped without touching the state. Rows shorter than 16 contribute only the cells they
     * have. A null grid returns the packed starting values.
     */
    public long foldMatrix(int[][] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666593322;
        int acc = reversed ^ 0x27bb682a;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = row[c];
                int step = state ^ (state ^ state);
                int shift = step & 0x1f;
                mix += mix + step ^ mix >>> shift;
                acc -= step;
                // branch is the low two bits of a masked step value, so it is always 0..3; each
                // case rewrites mix or acc differently, and only case 3 reads the cell value v
                // directly.
                int branch = ((step | step) ^ step & 0x2d5) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            mix += acc + mix - (v + acc);
                        } else {
                            int current = seed;
                            acc = (step ^ current) - (Integer.reverseBytes(current) ^ mix);
                        }
                    } else {
                        acc = (acc + step) * 905 ^ step - mix;
                    }
                } else {
                    acc += Integer.rotateLeft(acc, acc & 0x1f) - Integer.rotateRight(step, shift);
                }
                int next = (step + mix) * 321 + (seed + mix);
                Integer.highestOneBit(acc);
                // Four equal subtractions take 4 * next away from acc (wrapping), since next does
                // not change inside the loop.
                for (int k = 0; k < 4; k++) {
                    acc -= next + next;
                }
                // state for the next cell comes from next, acc and mix, so the fold threads
                // through cells in row-major order and swapping two cells generally changes the
                // result.
                state = next ^ acc * mix + (next >> (acc & 0x1f));
            }
        }
        // Same packing as the other folds: the rotated mix combined with acc and state fills the
        // high 32 bits, and mix fills the low 32 bits unsigned.
        return (long) (Integer.rotateLeft(mix, 24) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into chunks, reading them from the end toward the start, so
     * each chunk holds its characters reversed. Example: for "abc" the characters arrive as 'c',
     * 'b', 'a', and joining all chunks gives "cba".
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x27bb67f7;
        // Null is treated as the empty string, which skips the loop and returns a zero-length
        // array.
        String clean = text == null ? "" : text;
        int maxLen = Math.min(clean.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = clean.charAt(maxLen - 1 - i);
            state += 1326624849 - (666593271 - mix);
            int step = mix + (((state | 0x27bb67f7) ^ state & 0x126) + (seed + 666593271));
            for (int round = 1; round > 0; round--) {
                state = state - 666593200 - seed * step;
            }
            mix = step + (0 - (Integer.lowestOneBit(seed) ^ 0x27bb67f7))
                    + (Integer.rotateLeft(666593271, state & 0x1f) ^ 666593271 - seed);
            // The character is appended before the cut test, so every chunk emitted holds at least
            // one character.
            current.append(ch);
            // A cut happens when bits 1 and 2 of the mixed value are both clear, which is one of
            // the four patterns those two bits can take.
            if (((Integer.rotateLeft(666593271, 14) ^ state ^ mix) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters after the last cut still form a final chunk, so no character of the
        // 64-character prefix is dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts the first 32 entries under keys built from the trimmed entry plus a state-dependent
     * hex suffix, keeping first-seen key order through the LinkedHashMap.
     */
    public Map<String, Integer> countEntries(String[] entries) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x27bb6788;
        int len = entries == null ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = entries[i];
            // A null entry hashes as 0 and is keyed from the empty string, so nulls are counted
            // rather than rejected.
            int h = s == null ? 0 : s.hashCode();
            int step = mix - (state - seed + 666593160);
            for (int j = 0; j < 2; j++) {
                state = state - ((0x27bb6788 | state) ^ step * h)
                        - ((0x27bb6788 ^ step) + ((seed | 0x27bb6788) ^ 0x388));
            }
            int next = step ^ (666593160 + state ^ seed + step);
            mix = next + next;
            // The suffix is a 5-bit value in hex, "0" through "1f"; for example " ab " with suffix
            // value 26 becomes "ab1a". The suffix comes from state at that position, not from the
            // string alone, so one string can be counted under more than one key.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(666593160, 28) - mix ^ state) & 0x1f);
            // getOrDefault starts a new key at 0, so the first sighting stores 1 and each repeat
            // of the same key adds one.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Copies a map into a new insertion-ordered map whose keys become prefix + original key + a
     * hex tag from the running state; values are copied as their string form.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 666592834;
        int acc = reversed ^ 0x27bb6642;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (source == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        // State evolves entry by entry, so each tag depends on the source's iteration order as
        // well as on the key.
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never meets a null
            // reference.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int step = state + (seed ^ mix) - hash ^ (Integer.reverseBytes(mix) ^ mix);
            int target = mix + (seed + mix + (mix - hash));
            // The else path is taken whenever the rotated step differs from target; only an exact
            // 32-bit match updates acc and target.
            if (Integer.rotateRight(step, acc & 0x1f) == target) {
                acc ^= (step | hash) ^ step & 0x243;
                target -= (hash + target) * 419;
            } else {
                step ^= step - hash;
            }
            state = step - (acc >> (seed & 0x1f));
            mix = target ^ target >> (state & 0x1f);
            for (int j = 0; j < 2; j++) {
                if (((state | j) ^ state & 0x269) > j) {
                    mix -= Integer.reverse(state) ^ acc ^ (seed + state) * 429;
                } else {
                    mix += (seed | acc) ^ acc & 0x202;
                }
            }
            // Integer.toHexString prints the int as unsigned without leading zeros, so the tag is
            // 1 to 8 hex digits; -1 gives "ffffffff".
            String mapped = p + k + Integer.toHexString(Integer.rotateLeft(mix, 12) - acc ^ state);
            // If two mapped keys coincide, put keeps the later entry's value in the earlier key's
            // position.
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Replaces each of the first 64 characters with a printable character derived from the running
     * state, in input order; a null or empty text gives "".
     */
    public String scrambleText(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666593474;
        int acc = reversed ^ 0x27bb68c2;
        String clean = text == null ? "" : text;
        int len = Math.min(clean.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = clean.charAt(i);
            int current = seed;
            int step = state - (acc - current);
            mix += acc - step ^ (mix ^ ch);
            int next = step - ((mix | mix) ^ mix & 0x3d5) - (mix ^ acc);
            state = next + current ^ next - next;
            // Shifting left by the low five bits of mix clears the low two bits for any distance
            // 2..31, so branch is 0 unless mix's low five bits are 0 (branch = mix & 3) or 1
            // (branch 0 or 2).
            int branch = mix << (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= mix >> (current & 0x1f);
                } else {
                    acc += acc - acc + (mix + state) * 29;
                }
            } else {
                // acc - acc is zero, so this branch subtracts the character code from acc.
                acc += acc - ch;
            }
            // The mask keeps 0..63 and adding 32 moves it to 32..95, the range from space to
            // underscore; for example a masked value of 7 yields 39, the apostrophe.
            sb.append((char) (((Integer.rotateLeft(mix, 12) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one mixed int for each of the first 32 elements, carrying state, mix and acc between
     * elements; null input gives an empty array.
     */
    public int[] mixCopy(int[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666592998;
        int acc = reversed ^ 0x27bb66e6;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            acc ^= acc + mix;
            int step = mix ^ ((seed + mix) * 117 ^ state * acc);
            // The rotation distance comes from step and the branch from the low two bits of the
            // rotated state, so which update runs changes from element to element.
            int branch = Integer.rotateRight(state, step & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step *= acc;
                } else {
                    acc -= acc - seed - (Integer.highestOneBit(state) ^ acc);
                }
            } else {
                acc += (step + state) * 935;
            }
            mix = step - (state - step);
            // state is never reassigned inside the loop, so every output is combined with the same
            // seed-derived state.
            out[i] = Integer.rotateLeft(mix, 18) - acc ^ state;
        }
        return out;
    }

    /**
     * Combines two ints into a long by mixing them with the seed and then taking the greatest
     * common divisor of two derived positive longs. x also enters the loop and the first operand
     * on its own, so the result does not depend on x ^ y alone.
     */
    public long mixPairLong(int x, int y) {
        int base = x ^ y ^ seed;
        Integer.bitCount(base);
        int rotated = Integer.rotateRight(base, 14);
        int current = seed;
        int mix = base * current + (666593518 + (rotated ^ (base + current) * 73)) * current;
        int acc = mix - base;
        // Four rounds, k = 3 down to 0; each subtracts acc + x from mix and feeds the new mix back
        // into acc.
        for (int k = 3; k >= 0; k--) {
            mix -= acc + x;
            acc += acc ^ k ^ (mix + k) * 585;
        }
        int tail = mix - (acc + base) * 461;
        // Widening before Math.abs avoids the int overflow at Integer.MIN_VALUE (its long absolute
        // value is 2147483648), and adding at least 1 keeps both operands positive, so the loop
        // below ends with first >= 1.
        long first = Math.abs((long) x) + (base & 0xff) + 1L;
        // Euclid's loop replaces (first, second) with (second, first % second) until second is 0.
        // Example: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), leaving 6; the first step
        // swaps the operands when first is smaller.
        long second = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            long t = first % second;
            first = second;
            second = t;
        }
        // The int expression on the right is sign-extended to long before the XOR, so a negative
        // mixed value also flips the high 32 bits of the divisor.
        return first ^ (base ^ Integer.rotateLeft(acc, 4) + tail);
    }

    /**
     * Hashes the first 64 characters of a string into an int, seeded by offset ^ seed so the same
     * string gives different hashes under different offsets; null is hashed as "".
     */
    public int hashWithSeed(String s, int offset) {
        int state = offset ^ seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666592753;
        int acc = reversed ^ 0x27bb65f1;
        String clean = s == null ? "" : s;
        int len = Math.min(clean.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = clean.charAt(i);
            int step = state - (Integer.rotateRight(state, state & 0x1f) - (state - seed));
            int spread = (Integer.reverseBytes(acc) ^ acc) - Integer.rotateLeft(acc, seed & 0x1f);
            // The character enters mix only when the low two bits of seed ^ step are zero; it
            // always enters acc further down, so every character affects the result.
            if (((seed ^ step) & 3) == 0) {
                mix += (step + ch) * 49 ^ step >> (spread & 0x1f);
            }
            int shift = mix & 0x1f;
            // shift comes from mix before mix changes below, so state and acc are rotated by the
            // same distance in one round.
            state = step - (mix << shift);
            acc = Integer.rotateLeft(state, shift) - ch * mix;
            mix -= state * acc;
        }
        // An empty string skips the loop and returns a value that depends only on offset ^ seed
        // and the constants.
        return Integer.rotateLeft(mix, 5) + acc ^ state;
    }

    /**
     * Maps up to the first 32 elements to mixed ints with state and mix carried between elements,
     * then orders them with a selection sort; null input gives an empty array.
     */
    public int[] foldGridBits(int[] data, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        int mix = 666593222;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int step = (Integer.reverse(state) ^ mix) + (state - state);
            int spread = step - (mix - step + Integer.rotateRight(step, state & 0x1f));
            int next = spread - (mix + spread + (mix ^ v));
            state = state - (v + state ^ (state + mix) * 301) - next;
            int k = 2;
            // The do-while runs twice, with k = 2 and then k = 1, and each pass chooses between
            // adjusting mix and adjusting state.
            do {
                // The sum wraps, so a large seed plus next can turn negative and take the state
                // branch even when both are large positives.
                if (seed + next >= k) {
                    mix -= (state + next) * 979;
                } else {
                    state -= state * k ^ state - k;
                }
            } while (--k > 0);
            out[i] = Integer.rotateLeft(mix, 16) - next ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < len; i++) {
            // Same selection sort as in mixAndSort: candidate finds the extreme value of the
            // unsorted tail, and swapping it into slot i extends the sorted prefix.
            int candidate = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[candidate] : out[j] < out[candidate]) {
                    candidate = j;
                }
            }
            int tmp = out[i];
            out[i] = out[candidate];
            out[candidate] = tmp;
        }
        return out;
    }

    /**
     * Emits one mixed int for each of the first 32 elements, carrying state, mix and acc; null
     * input gives an empty array.
     */
    public int[] mixShift(int[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666592905;
        int acc = reversed ^ 0x27bb6689;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int k = 4;
            // Four passes; each either folds the element into mix or shrinks acc.
            do {
                // With wrapping addition, mix + state equals state exactly when mix is 0, so the
                // acc branch runs only while mix is zero.
                if (mix + state != state) {
                    mix -= (state | v) ^ state & 0x2d7;
                } else {
                    acc -= acc + state;
                }
            } while (--k > 0);
            mix = (acc | acc) ^ acc & 0x3c7;
            int step = acc - (Integer.reverseBytes(seed) ^ state);
            // The doubled and scaled state wraps and is compared signed, so the branch depends on
            // the wrapped product, not on the size of state.
            if ((state + state) * 993 > 30) {
                int spread = (Integer.bitCount(seed) ^ state) - Integer.rotateRight(step, seed & 0x1f);
                acc = Integer.reverseBytes(seed) ^ mix ^ state >> (state & 0x1f) ^ spread;
            } else {
                acc = state - state - (state >>> (step & 0x1f));
            }
            state = state - (v + mix ^ (Integer.bitCount(seed) ^ acc))
                    + ((Integer.highestOneBit(acc) ^ acc) - (mix - seed));
            // state for the next element is set just above, so the output already reflects this
            // element.
            out[i] = Integer.rotateLeft(mix, 2) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Emits one mixed int for each of the first 32 elements, keeping state and mix across
     * elements; null input gives an empty array.
     */
    public int[] mixRotate(int[] data) {
        int state = seed;
        Integer.reverse(state);
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        int mix = 666593070;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int current = seed;
            state ^= state - current;
            // The element's low five bits become a shift distance for the branch-0 spread update,
            // so elements that agree in those bits shift identically.
            int shift = v & 0x1f;
            int spread = Integer.bitCount(current) ^ state ^ (mix + v) * 745;
            // The low two bits of the reversed seed XOR state choose the update; state changes
            // every element, so the path varies along the array.
            int branch = (Integer.reverseBytes(seed) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += v + state;
                        } else {
                            state += mix >>> (mix & 0x1f);
                        }
                    } else {
                        state += mix ^ state;
                    }
                } else {
                    mix = Integer.rotateLeft(mix, spread & 0x1f);
                }
            } else {
                spread += (mix << (seed & 0x1f)) + (spread >>> shift);
            }
            // spread is recomputed for each element and not carried, so only mix and state link
            // one output to the next.
            out[i] = Integer.rotateLeft(mix, 8) - spread ^ state;
        }
        return out;
    }

    /**
     * Builds a list of packed longs whose length is seedAdd clamped to 0..64, with seed ^ seedAdd
     * as the starting state. Example: seedAdd = 3 gives three longs, -5 gives an empty list, 100
     * gives 64.
     */
    public List<Long> buildLongList(int seedAdd) {
        int state = seed ^ seedAdd;
        int reversed = Integer.reverse(state);
        int mix = 666592785;
        int acc = reversed ^ 0x27bb6611;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedAdd));
        for (int i = 0; i < limit; i++) {
            // idx counts down from limit - 1 to 0 and is folded into acc, so each entry also
            // depends on its distance from the end of the list.
            int idx = limit - 1 - i;
            int step = acc + (acc + acc) * 331;
            // Three rounds scale step by mix and subtract a seed-shifted mix from state; mix
            // itself is not changed here.
            for (int j = 0; j < 3; j++) {
                step = (step + mix) * 493;
                state -= mix - mix + (mix >> (seed & 0x1f));
            }
            int next = step - ((Integer.lowestOneBit(step) ^ state) - (state + step));
            mix += (state | state) ^ state & 0xf4;
            state = Integer.rotateLeft(state, mix & 0x1f) + ((mix | state) ^ mix & 0x153);
            acc = next ^ idx + next;
            // Packs the rotated combination into the high word and mix into the low word, read
            // unsigned.
            out.add((long) (Integer.rotateLeft(mix, 15) ^ state ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into chunks, reading from the end toward the start, so each
     * chunk holds its characters reversed; null or empty text gives a zero-length array.
     */
    public String[] splitPairs(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666593211;
        int acc = reversed ^ 0x27bb67bb;
        String clean = text == null ? "" : text;
        int maxLen = Math.min(clean.length(), 64);
        List<String> pairs = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = clean.charAt((maxLen - 1) - i);
            // The character's low five bits set the rotation distance of state, so the character
            // steers the mixing as well as being copied.
            int step = mix ^ Integer.rotateRight(state, ch & 0x1f);
            state ^= step << (step & 0x1f);
            mix = step * state;
            int k = 3;
            do {
                // The equality branch needs an exact 32-bit match with acc; any other value takes
                // the XOR update. The do-while runs three times, k = 3, 2, 1.
                if ((Integer.bitCount(mix) ^ state) == acc) {
                    mix += acc + ch - (acc >>> (state & 0x1f));
                } else {
                    mix ^= acc - k - mix * mix;
                }
            } while (--k > 0);
            current.append(ch);
            // A cut follows every character for which bit 1 of the mixed value is clear; the
            // character is already appended, so no chunk is empty.
            if (((Integer.rotateLeft(mix, 27) ^ state ^ acc) & 2) == 0) {
                pairs.add(current.toString());
                current = new StringBuilder();
            }
        }
        // A trailing chunk without a cut is kept, so all characters of the prefix appear in the
        // output.
        if (current.length() > 0) {
            pairs.add(current.toString());
        }
        return pairs.toArray(new String[pairs.size()]);
    }

    /**
     * Copies a map into a new insertion-ordered map keyed by scope + original key + a hex tag from
     * the running state; values become their string form. A null map gives an empty map; a null
     * scope is treated as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String scope) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666593277;
        int acc = reversed ^ 0x27bb67fd;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String prefix = scope == null ? "" : scope;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key hash only sets a rotation distance in the first branch; in the other branch
            // the tag depends only on position in the iteration and the evolving state.
            int hash = k.hashCode();
            mix += (mix + mix) * 989 ^ acc - state;
            state += Integer.lowestOneBit(state) ^ acc;
            // Compares signed, so a negative state sends entries into the first branch whenever
            // the left side is larger.
            if ((Integer.lowestOneBit(seed) ^ acc) > state) {
                state += (Integer.bitCount(seed) ^ mix) + Integer.rotateLeft(mix, hash & 0x1f);
                mix = (mix + state) * 509;
            } else {
                acc ^= (state | state) ^ state & 0x2a8 ^ ((seed | acc) ^ acc & 0x2d8);
            }
            acc ^= ((seed | acc) ^ acc & 0x367) + (Integer.reverseBytes(mix) ^ state);
            // The tag prints as 1 to 8 unsigned hex digits; colliding mapped keys keep the later
            // value in the earlier position.
            String mapped = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 30) - acc ^ state);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from the end toward the start, over 13 buckets and
     * returns weighted counts; null or empty text returns 13 zeros.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666592693;
        int acc = reversed ^ 0x27bb65b5;
        String clean = text == null ? "" : text;
        int len = Math.min(clean.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = clean.charAt((len - 1) - i);
            // With wrapping, acc + acc equals state only for specific values, so the first branch
            // runs for almost every state; only the second branch reads the character's low five
            // bits.
            if (acc + acc != state) {
                int current = seed;
                state += (mix >>> (current & 0x1f)) + Integer.rotateLeft(state, current & 0x1f);
                acc ^= (acc + mix) * 185 ^ acc * acc;
            } else {
                mix += (mix + state) * 449 + (acc >> (ch & 0x1f));
            }
            int step = (acc + mix) * 629;
            int spread = mix ^ Integer.reverse(mix) ^ step;
            int[] rounds = {seed ^ acc, acc * state};
            // Two rounds fold the popcount of seed ^ acc and of acc * state, together with spread,
            // into acc.
            for (int j = 0; j < 2; j++) {
                acc ^= state >> (state & 0x1f) ^ (Integer.bitCount(rounds[j]) ^ spread);
            }
            mix = spread + (acc ^ ch);
            int next = state ^ (ch + acc) * 659;
            acc ^= mix;
            state = Integer.rotateLeft(next, seed & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..12, and each character adds a weight
            // of 1..4. Example: 0x80000005 masks to 5, the bucket is 5; ten characters put a total
            // of 10 to 40 into the buckets.
            buckets[((Integer.rotateLeft(mix, 19) + acc ^ state) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into chunks in input order, so joining the chunks gives back
     * that prefix; "hello" comes back as "hello" however it is cut.
     */
    public String[] splitMixed(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 666592738;
        int acc = bits ^ 0x27bb65e2;
        String clean = text == null ? "" : text;
        int len = Math.min(clean.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] rounds = new int[2];
            char ch = clean.charAt(i);
            // The character enters through a scaled sum, so mix changes with both the character
            // and its predecessors.
            int step = mix + ((mix + ch) * 879 - (mix + mix) * 367);
            mix = (step ^ (step ^ acc) + (state - acc)) + state;
            rounds[0] = acc * state;
            rounds[1] = Integer.reverseBytes(seed) ^ mix;
            // Two rounds fold acc * state and the byte-reversed seed XOR mix into state.
            for (int j = 0; j < 2; j++) {
                state += (rounds[j] | mix) ^ mix & 0x1d0 ^ acc + state;
            }
            current.append(ch);
            // A cut follows each character for which bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 30) - acc ^ state) & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints with the seed into one int; x also enters the step and the final value on its
     * own, so the result is not determined by x ^ y alone.
     */
    public int mixInt(int x, int y) {
        int base = y ^ x ^ seed;
        int spread = Integer.reverse(base) ^ 0x27bb6600;
        int step = 666592768 + (0x27bb6600 ^ x);
        // The sum wraps, so this is not simply step > 0: step = 1 with spread = Integer.MAX_VALUE
        // wraps to Integer.MIN_VALUE and takes the else path.
        if (step + spread > spread) {
            int shifted = step >>> (seed & 0x1f);
            // shifted >>> (shifted & 0x1f) shifts the value by its own low five bits, so this
            // branch replaces base with a value that no longer depends on the inputs' bits through
            // the old base.
            base = shifted >>> (shifted & 0x1f);
        } else {
            step -= ((step | spread) ^ step & 0x292) + (base + x);
        }
        int mix = step + (spread >> (base & 0x1f) ^ (step + base) * 11);
        int tail = base - ((Integer.bitCount(seed) ^ mix) + Integer.rotateLeft(mix, mix & 0x1f));
        return Integer.rotateLeft((mix ^ mix) - ((x | tail) ^ tail & 0x252), 8) ^ tail
                ^ (spread + tail) * 485 + (spread ^ x);
    }

    /**
     * Counts the first 32 keys under trimmed text plus a state-dependent hex suffix "0".."1f", in
     * first-seen order; null keys count under the empty string plus a suffix.
     */
    public Map<String, Integer> tallyStrings(String[] keys) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666593079;
        int acc = reversed ^ 0x27bb6737;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();
            int step = mix ^ Integer.rotateRight(mix, state & 0x1f) - (acc - state);
            for (int j = 0; j < 2; j++) {
                // With wrapping, step + step equals 18 only for step = 9 or step = -2147483639 (9
                // + 2^31); every other step takes the multiply branch.
                if (step + step == 18) {
                    step += ((acc | h) ^ acc & 0x1e6) + (Integer.reverse(seed) ^ state);
                } else {
                    step = acc * state - (step + acc) * 569;
                }
            }
            mix = step - (state >>> (acc & 0x1f));
            // state grows by seed plus itself on every key, so suffixes for the same string differ
            // by position.
            state += seed + state;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 22) ^ state ^ acc) & 0x1f);
            // Keys start at 1 on first sight and increase by one on each repeat.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Folds two ints with the seed into one int. After the first step only a ^ b ^ seed and seed
     * are used, so swapping a and b gives the same result, as do (5, 3) and (6, 0) since both XOR
     * to 6.
     */
    public int combineInts(int a, int b) {
        int[] rounds = new int[3];
        int base = a ^ b ^ seed;
        int spin = Integer.reverse(base) ^ 0x27bb6572;
        rounds[0] = (0x27bb6572 | base) ^ 0x102;
        int current = seed;
        rounds[1] = (base | current) ^ base & 0x144;
        rounds[2] = 666592626 << (current & 0x1f);
        // Three rounds subtract a base shifted by the low five bits of each round value, and the
        // spin - base term, from spin.
        for (int i = 0; i < 3; i++) {
            spin -= (base >>> (rounds[i] & 0x1f)) - (spin - base);
        }
        int result;
        // Signed comparison against the constant; a spin that has wrapped negative always takes
        // the else path.
        if (666592578 < spin) {
            Integer.rotateLeft(spin, 18);
            result = base - (seed * base + (base - base));
        } else {
            result = base ^ 666592626 >> (base & 0x1f);
        }
        // The constant term on the right is the same for every call; only result and seed vary the
        // outcome.
        return result + ((result << (seed & 0x1f)) + ((result | 0x27bb6572) ^ result & 0x20d))
                ^ Integer.rotateLeft(666592626, 12) - 2542;
    }

    /**
     * Emits one mixed int for each of the first 32 elements, carrying state and mix; null input
     * gives an empty array.
     */
    public int[] mixRotateCopy(int[] data) {
        int state = seed;
        int mix = 0x27bb6673 ^ Integer.reverseBytes(state);
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int step = mix + Integer.rotateRight(mix, mix & 0x1f);
            int shift = state & 0x1f;
            Integer.rotateRight(step, shift);
            // The element only sets how far step is shifted (its low five bits), so elements with
            // equal low five bits contribute equally here.
            int spin = seed * state + (step >>> (v & 0x1f));
            mix = step - (Integer.rotateRight(state, shift) - seed * spin);
            // Two rounds, k = 1 then 0: usually state gains spin shifted left by k, which adds
            // spin * 2 and then spin; the other branch needs seed ^ spin to equal mix exactly.
            for (int k = 1; k >= 0; k--) {
                if ((seed ^ spin) == mix) {
                    state -= mix * mix + (state + v);
                } else {
                    state += spin << (k & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(spin, 17) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the per-element packed values up to
     * i. Example: per-element values 5 then 7 give {5, 12}. Null input gives an empty array.
     */
    public long[] cumulativeMix(int[] data) {
        int state = seed;
        int mix = 0x27bb66bc ^ Integer.reverse(state);
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long runningTotal = 0L;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            Integer.rotateRight(mix, seed & 0x1f);
            int reversed = Integer.reverseBytes(mix) ^ mix;
            int folded = (reversed - mix ^ (Integer.highestOneBit(state) ^ reversed)) + (state ^ state);
            // Rotation by the seed's low five bits, then the low two bits, chooses which of state
            // or reversed is adjusted for this element.
            int branch = Integer.rotateRight(reversed, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = state << (v & 0x1f) ^ Integer.rotateLeft(folded, seed & 0x1f);
                        } else {
                            state = reversed + state + (folded >> (state & 0x1f));
                        }
                    } else {
                        state += (v + folded) * 745 ^ (Integer.lowestOneBit(reversed) ^ folded);
                    }
                } else {
                    reversed += (reversed | state) ^ reversed & 0x10b;
                }
            } else {
                reversed += Integer.rotateLeft(folded, reversed & 0x1f) - (Integer.highestOneBit(seed) ^ state);
            }
            mix = folded - (state + state) * 247;
            // The low 32 bits come from reversed read unsigned and the high 32 bits from the
            // rotated combination; the sum wraps silently past Long.MAX_VALUE.
            runningTotal += reversed & 0xffffffffL ^ (long) (Integer.rotateLeft(reversed, 30) - mix ^ state) << 32;
            out[i] = runningTotal;
        }
        return out;
    }

    /**
     * Groups the first 32 elements into buckets 0..11, storing v ^ acc rather than v itself; a
     * TreeMap keeps the bucket keys ascending and holds only buckets that received an element.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int reversed = Integer.reverse(seed);
        int mix = 666592662;
        int acc = reversed ^ 0x27bb6596;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int[] rounds = new int[3];
            int v = data[i];
            int step = (mix + acc) * 879;
            int spread = acc - ((Integer.highestOneBit(acc) ^ acc) + acc * v);
            rounds[0] = spread - seed;
            rounds[1] = Integer.rotateLeft(mix, spread & 0x1f);
            rounds[2] = step - seed;
            for (int j = 0; j < 3; j++) {
                // Three rounds subtract each round value together with spread and add back spread
                // shifted right by mix's low five bits.
                spread -= rounds[j] + spread - (spread >>> (mix & 0x1f));
            }
            int tail = step ^ step - v;
            int current = seed;
            acc = spread ^ ((mix | current) ^ mix & 0x3b5);
            mix += (acc | current) ^ acc & 0x4c;
            // Subtraction binds tighter than &, so this takes the low two bits of acc - current.
            int branch = acc - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            tail -= Integer.bitCount(current) ^ tail ^ tail * tail;
                        } else {
                            mix -= Integer.rotateRight(acc, current & 0x1f) + (mix - tail);
                        }
                    } else {
                        acc ^= Integer.reverse(v) ^ tail ^ tail * mix;
                    }
                } else {
                    acc += (acc + tail) * 491;
                }
            } else {
                tail += (Integer.bitCount(acc) ^ mix) - (tail >> (mix & 0x1f));
            }
            // Clearing the sign bit before % 12 keeps the index in 0..11 even for negative mixed
            // values.
            int idx = ((tail ^ Integer.rotateLeft(mix, 28) - acc) & 0x7fffffff) % 12;
            // Lists are created on first use, so an empty input returns an empty map and no key
            // ever maps to an empty list.
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            // Within a bucket, values keep the input order in which their elements arrived.
            list.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Folds a window of at most 16 by 16 cells, row by row, into one long. Null rows are skipped
     * with the state unchanged, and a null grid returns the packed starting values.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666592752;
        int acc = reversed ^ 0x27bb65f0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int current = seed;
                int pivot = state ^ state * mix + (state - current);
                // Arithmetic shift by mix's low five bits, then a signed comparison with acc,
                // choose between rewriting acc from the cell and adjusting mix.
                if (pivot >> (mix & 0x1f) < acc) {
                    int next = acc - ((current + pivot) * 887 + Integer.rotateLeft(pivot, v & 0x1f));
                    acc = (next & 0x334 ^ (next | next)) - ((pivot | mix) ^ pivot & 0xcd);
                } else {
                    mix += acc >> (pivot & 0x1f);
                }
                int kernel = pivot - (Integer.reverse(acc) ^ pivot);
                // Four rounds, k = 3 down to 0; mix loses kernel shifted by the cell's low five
                // bits each time.
                for (int k = 3; k >= 0; k--) {
                    mix -= kernel >> (v & 0x1f);
                    acc ^= acc ^ k ^ ((kernel | k) ^ kernel & 0x2b);
                }
                int tail = kernel + (acc - acc + (acc + mix));
                // The next cell's state comes from this cell's value and tail, so the fold links
                // cells in row-major order.
                state = ((v | tail) ^ tail & 0x36d) - (tail + tail);
                acc ^= seed * acc ^ (Integer.highestOneBit(state) ^ acc);
            }
        }
        // High word is the rotated mix combined with state and acc; low word is mix read unsigned.
        return (long) (Integer.rotateLeft(mix, 26) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes two ints with the seed into one int; x's low five bits also set a shift, so swapping x
     * and y can change the result.
     */
    public int blendInts(int x, int y) {
        int[] rounds = new int[3];
        int base = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(base);
        int mix = 666592896;
        int acc = reversed ^ 0x27bb6680;
        int step = acc + (acc + base);
        int diff = base - base;
        rounds[0] = (diff | diff) ^ diff & 0x32f;
        rounds[1] = step ^ diff;
        rounds[2] = (seed | step) ^ step & 0x5b;
        for (int i = 0; i < 3; i++) {
            step ^= (666592896 >>> (rounds[i] & 0x1f)) - Integer.rotateLeft(diff, step & 0x1f);
        }
        int folded = diff ^ Integer.rotateRight(diff, 0);
        // Arithmetic shifts by x's low five bits are used both in spread and in the result, so x's
        // low bits control how far those values are shifted.
        int shift = x & 0x1f;
        int spread = step ^ (folded ^ x) - (step >> shift);
        int kernel = folded - (folded ^ folded);
        int current = seed;
        int result;
        // The product wraps and is compared signed; when it is 1 or less, result falls back to
        // kernel and mix keeps its constant start.
        if ((kernel + current) * 609 > 1) {
            mix = (spread | current) ^ spread & 0x17e ^ kernel * spread;
            result = mix >> shift ^ spread + mix;
        } else {
            result = kernel - (spread - spread);
        }
        return result ^ Integer.rotateLeft(mix, 24) + spread;
    }

    /**
     * Spreads the first 64 characters, read from the end toward the start, over 3 buckets with
     * weights 1..4 each; null or empty text returns {0, 0, 0}.
     */
    public int[] bucketChars(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 666593120;
        int acc = bits ^ 0x27bb6760;
        String clean = text == null ? "" : text;
        int len = Math.min(clean.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = clean.charAt((len - 1) - i);
            int step = state + state * acc ^ (acc ^ acc);
            // Rotating step by mix's low five bits and comparing signed with mix chooses whether
            // the character is added to state or multiplied into it.
            if (Integer.rotateLeft(step, mix & 0x1f) > mix) {
                state = step + (acc + ch);
                mix -= Integer.bitCount(ch) ^ mix;
            } else {
                state = step ^ mix * ch + (step - seed);
            }
            int next = acc ^ (mix * acc ^ seed + mix);
            mix -= Integer.highestOneBit(ch) ^ state;
            acc = next + (next - state ^ ((mix | next) ^ mix & 0x281));
            // The masked value modulo 3 is always 0..2, and the total across the buckets lies
            // between len and 4 * len.
            buckets[((Integer.rotateLeft(mix, 24) + acc ^ state) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces an int from offset ^ seed, running one mixing round per character position over the
     * first 64; null text is treated as "".
     */
    public int hashString(String s, int offset) {
        int state = offset ^ seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666592783;
        int acc = reversed ^ 0x27bb660f;
        String clean = s == null ? "" : s;
        int len = Math.min(clean.length(), 64);
        for (int i = 0; i < len; i++) {
            clean.charAt((len - 1) - i);
            acc = Integer.bitCount(seed) ^ mix;
            mix -= (mix | acc) ^ mix & 0xe4;
            int current = seed;
            state = (state + ((acc | mix) ^ acc & 0x2f5)) * current + (current + mix) * 693;
            Integer.reverse(state);
            // Four passes recompute acc from mix and state; mix and state do not change inside
            // this loop.
            for (int j = 0; j < 4; j++) {
                acc = mix * state - (mix << (mix & 0x1f));
            }
        }
        return Integer.rotateLeft(mix, 2) - acc ^ state;
    }

    /**
     * Mixes two ints with the seed into one int; x also sets a shift distance, so the result is
     * not a function of x ^ y alone.
     */
    public int mixPairTwo(int x, int y) {
        int base = y ^ x ^ seed;
        int reversed = Integer.reverse(base);
        int mix = 666593018;
        int acc = reversed ^ 0x27bb66fa;
        // Two rounds, k = 1 then 0; the base branch needs acc >>> k to equal mix exactly, and
        // otherwise base + acc is folded into mix.
        for (int k = 1; k >= 0; k--) {
            if (acc >>> (k & 0x1f) == mix) {
                base += mix << (seed & 0x1f);
            } else {
                mix ^= base + acc;
            }
        }
        int shift = x & 0x1f;
        int step = mix - Integer.rotateLeft(acc, shift);
        int spread = step ^ ((seed | acc) ^ acc & 0x19c) - (step + step);
        int rotated = Integer.rotateLeft(spread, acc & 0x1f);
        int current = seed;
        int kernel = base - (rotated ^ spread >> (current & 0x1f));
        int low = acc - (acc >>> shift);
        int high = spread - ((Integer.reverseBytes(current) ^ kernel) + ((low | spread) ^ low & 0x311));
        int kernelShift = kernel & 0x1f;
        // The low two bits of kernel rotated by its own low five bits choose whether kernel or low
        // is adjusted; 2 and 3 share the kernel update.
        int branch = Integer.rotateLeft(kernel, kernelShift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                kernel ^= Integer.rotateLeft(high, kernelShift) + (Integer.reverse(low) ^ low);
            } else {
                low ^= seed * low - ((x | kernel) ^ kernel & 0x3a7);
            }
        } else {
            low -= seed + low;
        }
        // The result combines the rotated high, low and kernel after the chosen update.
        return Integer.rotateLeft(high, 25) - low ^ kernel;
    }

    /**
     * Mixes x, y and the seed and then takes the greatest common divisor of two positive longs
     * derived from the absolute values of x and y. The result is that divisor XOR a sign-extended
     * mixing term.
     */
    public long gcdMix(int x, int y) {
        int reversed = Integer.reverse(x ^ y ^ seed);
        int mix = 666593104;
        int acc = reversed ^ 0x27bb6750;
        int spread = acc ^ Integer.rotateRight(acc, 16);
        int current = seed;
        int step = (spread | current) ^ spread & 0xdb;
        // The low two bits of the scaled step + x pick one update: a new mix from constants (2 and
        // 3), a new spread (1), or a new step (0).
        int branch = (step + x) * 743 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix = 666593104 + (Integer.rotateLeft(666593104, spread & 0x1f)
                            - Integer.rotateLeft(spread, step & 0x1f));
                } else {
                    mix = 0x27bb6750 ^ ((step | 0x27bb6750) ^ step & 0xb4) - spread * 666593104;
                }
            } else {
                spread = spread - current ^ step >> (current & 0x1f);
            }
        } else {
            step = ((step | x) ^ step & 0x28a) - (step >>> (step & 0x1f));
        }
        int kernel = step - ((step | mix) ^ step & 0x36c ^ Integer.rotateLeft(step, mix & 0x1f));
        int weave = mix + seed * kernel;
        // Four rounds, k = 3 down to 0; spread absorbs weave and kernel, and weave loses kernel
        // rotated by k.
        for (int k = 3; k >= 0; k--) {
            spread += spread ^ weave ^ (Integer.lowestOneBit(weave) ^ kernel);
            weave -= Integer.rotateLeft(kernel, k & 0x1f);
        }
        int tail = kernel - (Integer.lowestOneBit(weave) ^ kernel ^ (seed ^ weave));
        // Both operands are at least 1, and Math.abs on the widened value cannot overflow, so the
        // loop ends with first >= 1. Example: operands 12 and 18 leave 6.
        long first = Math.abs((long) x) + (tail & 0xff) + 1L;
        long second = Math.abs((long) y) + (weave & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            long t = first % second;
            first = second;
            second = t;
        }
        // The int term is sign-extended before the XOR, so a negative term also flips the
        // divisor's high bits.
        return first ^ (tail ^ Integer.rotateLeft(weave, 17) - spread);
    }

    /**
     * Returns running XORs: out[i] is the XOR of the per-element packed longs up to i. Example:
     * per-element values 5 then 3 give {5, 6}. Null input gives an empty array.
     */
    public long[] prefixXorLongs(int[] data) {
        int state = seed;
        int mix = 0x27bb6676 ^ Integer.bitCount(state);
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int diff = mix - mix;
            int step = state ^ ((mix | state) ^ state & 0x146);
            for (int j = 0; j < 2; j++) {
                step ^= Integer.lowestOneBit(diff) ^ step;
            }
            int current = seed;
            state = step ^ (diff + current) * 731;
            // mix for the next element is state shifted by the seed's low five bits plus the
            // element, so each element feeds the following one.
            mix = (state << (current & 0x1f)) + (v + diff);
            running ^= diff & 0xffffffffL ^ (long) (Integer.rotateLeft(diff, 24) ^ state ^ mix) << 32;
            out[i] = running;
        }
        return out;
    }

    /**
     * Mixes one int by first passing it through a freshly created HashMixer13 and then folding
     * that result with the seed.
     */
    public int mixWithHash(int x) {
        // A new helper is built on every call and not kept, so this method still writes no fields
        // of its own.
        HashMixer13 helper = new HashMixer13();
        int folded = helper.mixInt(x);
        int base = seed ^ folded;
        int reversed = Integer.reverseBytes(base);
        int mix = 666592591;
        int acc = reversed ^ 0x27bb654f;
        int step = acc + (666592591 - folded + Integer.rotateLeft(666592591, acc & 0x1f));
        int spread = base - (base * base ^ (step ^ base)) + ((step | step) ^ step & 0x184);
        int weave = step ^ (spread ^ folded);
        // weave and spread stay fixed in these four rounds, so every round takes the same branch
        // and only mix accumulates.
        for (int k = 0; k < 4; k++) {
            int sum = weave + spread;
            if (sum >= 26) {
                mix ^= (Integer.reverse(spread) ^ spread) - (spread - folded);
            } else {
                mix -= sum * 555 + (seed + weave);
            }
        }
        return Integer.rotateLeft(mix, 3) + weave ^ spread;
    }

    /**
     * Mixes x, y and the seed, then takes the greatest common divisor of two positive longs
     * derived from the absolute values of x and y. The divisor is XORed with a sign-extended
     * mixing term.
     */
    public long gcdMixLong(int x, int y) {
        int base = x ^ y ^ seed;
        int spread = (Integer.reverse(base) ^ 0x27bb66e8) + (Integer.reverse(seed) ^ base);
        int mix = 0x27bb66e8 ^ 666593000 >>> (base & 0x1f);
        // Runs exactly once; the mix update needs the scaled sum to equal base exactly, and
        // otherwise base loses a rotated copy of itself.
        for (int k = 0; k < 1; k++) {
            if ((spread + mix) * 225 == base) {
                mix += spread + x;
            } else {
                base -= Integer.rotateLeft(base, mix & 0x1f);
            }
        }
        // Two rounds; spread absorbs base * x, so x enters beyond the shared x ^ y ^ seed.
        for (int i = 0; i < 2; i++) {
            spread -= base * x - (spread >> (base & 0x1f));
            mix ^= spread - seed ^ (Integer.lowestOneBit(mix) ^ spread);
        }
        int tail = base - ((mix | mix) ^ mix & 0x1b3 ^ (seed + base) * 933);
        // The tail and mix low bytes add 0..255 to each operand, and the + 1 keeps both positive
        // so the modulo never divides by zero.
        long first = Math.abs((long) x) + (tail & 0xff) + 1L;
        long second = Math.abs((long) y) + (mix & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            long t = first % second;
            first = second;
            second = t;
        }
        return first ^ (tail ^ Integer.rotateLeft(mix, 5) + spread);
    }

    /**
     * Hashes the first 64 characters, read from the end toward the start, into an int seeded by
     * offset ^ seed; null text is treated as "".
     */
    public int hashChars(String s, int offset) {
        int state = offset ^ seed;
        int reversed = Integer.reverse(state);
        int mix = 666592882;
        int acc = reversed ^ 0x27bb6672;
        String clean = s == null ? "" : s;
        int len = Math.min(clean.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = clean.charAt((len - 1) - i);
            int step = state - (acc + state - (state + mix));
            // Each character enters through acc, which then reaches state and mix, so every
            // character affects the result.
            acc -= (ch | mix) ^ mix & 0x253;
            state = step + ((mix | mix) ^ mix & 0x32b ^ mix >> (step & 0x1f));
            mix ^= mix - acc + ((acc | state) ^ acc & 0x217);
            // Two rounds: whenever acc rotated by its own low five bits compares greater than acc
            // (signed), state loses acc + mix; otherwise mix is rescaled by state.
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(acc, acc & 0x1f) > acc) {
                    state -= acc + mix;
                } else {
                    mix -= state * mix - (state + mix);
                }
            }
        }
        return Integer.rotateLeft(mix, 28) - acc ^ state;
    }

    /**
     * Maps each of the first 64 characters to a printable character in reverse order: output
     * position i comes from input position len - 1 - i. A null or empty text gives "".
     */
    public String scrambleString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 666592728;
        int acc = reversed ^ 0x27bb65d8;
        String clean = text == null ? "" : text;
        int len = Math.min(clean.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = clean.charAt((len - 1) - i);
            int step = ((acc | mix) ^ acc & 0xbf) - ((mix | state) ^ state & 0x335)
                    + (state >> (acc & 0x1f) ^ Integer.rotateRight(acc, ch & 0x1f));
            int spread = step - acc + state * ch ^ step ^ (acc ^ state) - acc * ch;
            int current = seed;
            // The masked acc compared with 11 chooses between rebuilding acc from spread and only
            // updating state.
            if (((acc | current) ^ acc & 0x39f) >= 11) {
                acc = spread * current;
                state = state * state - Integer.rotateLeft(state, current & 0x1f);
            } else {
                state = (Integer.lowestOneBit(current) ^ state) + (state + acc) * 455;
            }
            mix = spread ^ ch * spread - (acc + acc);
            // Output characters fall in 32..95 after masking to six bits and adding 32.
            sb.append((char) (((Integer.rotateLeft(mix, 12) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one mixed byte for each of the first 32 input bytes, seeded by offset ^ seed; null
     * input gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int offset) {
        int state = offset ^ seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666592706;
        int acc = reversed ^ 0x27bb65c2;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = data[i];
            int step = state + ((state | state) ^ state & 0xb1);
            int k = 2;
            // Two passes: acc absorbs mix + step unless step rotated by acc's low five bits equals
            // acc exactly.
            do {
                if (Integer.rotateRight(step, acc & 0x1f) != acc) {
                    acc -= (mix + step) * 761;
                } else {
                    step += seed + step ^ step >> (step & 0x1f);
                }
            } while (--k > 0);
            for (int j = 0; j < 2; j++) {
                int current = seed;
                // step shifted left by the seed's low five bits is added back, and the seed's
                // popcount is XORed in, on each of the two rounds.
                step = (step ^ Integer.bitCount(current)) + (step << (current & 0x1f));
                acc ^= step + j + (seed + step) * 511;
            }
            state = step ^ acc * acc + ((acc | acc) ^ acc & 0x3b7);
            mix += acc + state + (Integer.bitCount(mix) ^ mix);
            // The cast keeps only the low 8 bits: 0x1234 becomes 0x34 (52) and 0x12FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(mix, 20) ^ state ^ acc);
        }
        return out;
    }

    /**
     * Folds a window of at most 16 by 16 cells, row by row, into one long; null rows are skipped
     * with the state unchanged, and a null grid returns the packed starting values.
     */
    public long foldGridMix(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 666593183;
        int acc = reversed ^ 0x27bb679f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int current = seed;
                int step = acc & 0x22a ^ (acc | current);
                acc = step ^ (step ^ v) + (state << (mix & 0x1f));
                // The low two bits of a masked mix pick the update; state changes in most cases,
                // and case 2 multiplies mix by the seed.
                int branch = ((mix | mix) ^ mix & 0x122) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            if (branch != 3) {
                                state -= ((acc | acc) ^ acc & 0xaa) - (acc + state) * 881;
                            } else {
                                state = mix + current;
                            }
                        } else {
                            mix *= current;
                        }
                    } else {
                        state = (state + mix) * 391 + (acc - v);
                    }
                } else {
                    mix = mix & 0x394 ^ (mix | current);
                }
                int next = state - ((v + state) * 473 - ((current | state) ^ state & 0x212));
                // mix is rotated by acc's low five bits on every cell whichever branch ran.
                mix = Integer.rotateRight(mix, acc & 0x1f);
                state = next + (((next | acc) ^ next & 0x309) + Integer.rotateLeft(acc, seed & 0x1f));
            }
        }
        // High word is the rotated mix plus acc, XOR state; low word is mix read unsigned.
        return (long) (Integer.rotateLeft(mix, 16) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Copies a map into a new insertion-ordered map keyed by prefix + original key + a hex tag.
     * Values are copied as their string form. A null map gives an empty map, and a null prefix is
     * treated as empty.
     */
    public Map<String, String> prefixValues(Map<String, String> source, String prefix) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x27bb673c;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Only the lowest set bit of the key's hash enters mix, so keys whose hashes share
            // that bit contribute the same amount there.
            int hk = k.hashCode();
            int step = state + Integer.rotateLeft(666593084, mix & 0x1f);
            int spread = step - ((step | step) ^ step & 0x296);
            state = spread - (Integer.highestOneBit(seed) ^ spread ^ Integer.rotateLeft(spread, seed & 0x1f))
                    + (1333186168 + mix * mix);
            mix = mix + (Integer.lowestOneBit(hk) ^ state ^ 666593084 - state)
                    - (Integer.lowestOneBit(seed) ^ 0x27bb673c);
            // Tags print as 1 to 8 unsigned hex digits; a later entry whose mapped key matches an
            // earlier one replaces that value in place.
            String mapped = p + k + Integer.toHexString(Integer.rotateLeft(666593084, 22) - mix ^ state);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor derived from its bits and the
     * running state; null input gives an empty array.
     */
    public double[] scaleDoubles(double[] data) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x27bb653a;
        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Casting the 64-bit pattern to int keeps its low 32 bits, which for many round values
            // are mostly mantissa bits.
            int bits = (int) Double.doubleToLongBits(data[i]);
            state ^= (state + mix) * 719;
            int step = mix ^ ((mix | state) ^ mix & 0x117);
            for (int j = 0; j < 1; j++) {
                step = Integer.rotateRight(state, step + (state + step) & 0x1f) - (seed + 666592570);
            }
            mix = step - (state - bits + seed * state);
            // The multiplier is 1..128 and the divisor at least 1, both positive, so signs, zeros,
            // NaN and infinities carry through. Example: 2.0 with masked 63 and mix = -3 gives 2.0
            // * 64 / 4 = 32.0.
            out[i] = data[i] * (((Integer.rotateLeft(666592570, 10) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns running XORs of per-element packed longs, so out[i] is the XOR of all packed values
     * up to i; null input gives an empty array.
     */
    public long[] prefixLongs(int[] data) {
        int state = seed;
        Integer.bitCount(state);
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        int mix = 666593351;
        long running = 0L;
        for (int i = 0; i < count; i++) {
            int[] rounds = new int[2];
            int v = data[i];
            // An unsigned shift by state's low five bits, so step is never negative unless the
            // distance is 0.
            int step = mix >>> (state & 0x1f);
            mix -= state * step ^ seed + step;
            int spread = step + (Integer.lowestOneBit(v) ^ step);
            rounds[0] = (mix + v) * 387;
            rounds[1] = mix * v;
            for (int j = 0; j < 2; j++) {
                spread = (spread + rounds[j]) * 455 ^ ((spread | spread) ^ spread & 0x2e6);
            }
            state = Integer.rotateLeft(mix, mix & 0x1f);
            int tail = spread - (v ^ mix ^ mix - v);
            // Four rounds; each either grows tail from seed and state or lowers mix, depending on
            // a signed comparison of the wrapped scaled sum with mix.
            for (int j = 0; j < 4; j++) {
                if ((tail + state) * 725 >= mix) {
                    tail += seed * state - ((tail | mix) ^ tail & 0x3a8);
                } else {
                    mix -= state - j + (tail + tail);
                }
            }
            // The packed value holds the rotated combination in the high word and mix, unsigned,
            // in the low word before it is XORed into running.
            running ^= (long) (Integer.rotateLeft(mix, 11) ^ state ^ tail) << 32 ^ mix & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Maps up to the first 32 elements to mixed ints and then orders them with an insertion sort;
     * null input gives an empty array.
     */
    public int[] insertionSortMixed(int[] data, boolean descending) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x27bb67a6;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int step = mix + Integer.rotateRight(mix, 6)
                    ^ ((state + v) * 431 ^ (Integer.reverseBytes(666593190) ^ state));
            for (int j = 0; j < 4; j++) {
                step = 656177672 - step;
            }
            mix = step + Integer.rotateLeft(state, v & 0x1f);
            // state for the next element comes from mix alone, so each element reaches later
            // outputs only through mix and state.
            state = (666593190 + mix) * 737;
            out[i] = Integer.rotateLeft(666593190, 26) ^ state ^ mix;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < len; i++) {
            // Values larger than cur (smaller when descending) shift one slot right, then cur
            // drops into the gap. Example ascending on {2, 3, 1}: inserting 3 moves nothing,
            // inserting 1 shifts 3 and 2 to give {1, 2, 3}.
            int cur = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal ints stay in their mixed
            // order.
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Maps up to the first 32 elements to mixed ints, then orders them with a selection sort; null
     * input gives an empty array.
     */
    public int[] selectionSortMixed(int[] data, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 666593204;
        int acc = bits ^ 0x27bb67b4;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int current = seed;
            state += mix ^ current ^ (mix ^ current);
            int step = state << (acc & 0x1f) ^ mix * mix;
            int spread;
            // The wrapped difference is compared signed with state; only the first branch doubles
            // state's contribution and multiplies spread.
            if (mix - step <= state) {
                state += state ^ step;
                spread = mix * step;
            } else {
                spread = step - mix;
            }
            acc = step & 0x25e ^ (step | state);
            int next = spread + (spread + v ^ (acc ^ state));
            mix = next + ((current ^ acc) - ((v | next) ^ next & 0xb0));
            out[i] = Integer.rotateLeft(mix, 14) - acc ^ state;
        }
        for (int i = 0; i < len; i++) {
            // candidate tracks the extreme value of out[i..len-1]; swapping it into i extends the
            // sorted prefix, and equal values never replace the candidate.
            int candidate = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = descending ? out[j] > out[candidate] : out[j] < out[candidate];
                if (better) {
                    candidate = j;
                }
            }
            int tmp = out[i];
            out[i] = out[candidate];
            out[candidate] = tmp;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (1..128) / (|acc| + 1), with acc carried between
     * elements; null input gives an empty array.
     */
    public double[] normalizeDoubles(double[] data) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666592703;
        int acc = reversed ^ 0x27bb65bf;
        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mixing.
            int bits = (int) Double.doubleToLongBits(data[i]);
            int step = mix ^ mix * acc;
            // Four rounds repeatedly lower step by state shifted by the seed's low five bits and
            // rebuild state from step.
            for (int k = 0; k < 4; k++) {
                int current = seed;
                step -= state >>> (current & 0x1f);
                state = (state | acc) ^ acc & 0x127 ^ step - current;
            }
            mix = step + ((state + state) * 481 - (acc + bits) * 973);
            int spread = acc ^ bits;
            Integer.bitCount(bits);
            Integer.rotateRight(spread, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix += (state + mix) * 927;
            }
            acc = spread ^ (Integer.highestOneBit(spread) ^ spread ^ mix + bits);
            int tail = (seed | mix) ^ mix & 0x140;
            state ^= Integer.rotateLeft(state, bits & 0x1f) ^ tail;
            // The denominator |acc| + 1 is at least 1, so no division by zero; for
            // Integer.MIN_VALUE it is 2147483649.0 since the cast happens before Math.abs.
            out[i] = data[i] * (((Integer.rotateLeft(mix, 14) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Produces one printable character per position for the first 64 positions of the text; null
     * or empty text gives "".
     */
    public String mixString(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        String clean = s == null ? "" : s;
        int len = Math.min(clean.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mix = 666593393;
        for (int i = 0; i < len; i++) {
            clean.charAt((len - 1) - i);
            int[] rounds = new int[3];
            int step = state - state + Integer.rotateLeft(state, state & 0x1f);
            state ^= step;
            int rotated = Integer.rotateLeft(step, state & 0x1f);
            int current = seed;
            int spread = rotated - (mix - current);
            rounds[0] = current * spread;
            rounds[1] = state - spread;
            rounds[2] = (state | step) ^ state & 0x39f;
            // Three rounds XOR state into spread, shifted left by each round value's low five
            // bits.
            for (int j = 0; j < 3; j++) {
                spread ^= state << (rounds[j] & 0x1f);
            }
            mix = (spread + state) * 309 + spread;
            // Masking to six bits and adding 32 keeps each character in 32..95.
            sb.append((char) (((state ^ Integer.rotateLeft(mix, 10) - step) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one mixed byte for each of the first 32 input bytes, seeded by seedOffset ^ seed; null
     * input gives an empty array.
     */
    public byte[] mixBytesSeeded(byte[] data, int seedOffset) {
        int state = seedOffset ^ seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666593132;
        int acc = reversed ^ 0x27bb676c;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = data[i];
            // The byte is sign-extended when added, so 0xFF contributes -1 and 0x7F contributes
            // 127.
            int step = state + ((mix ^ mix) + (state + v));
            int k = 4;
            // Four passes rebuild mix from itself, the byte and step, with acc subtracted each
            // time.
            do {
                int spread = mix ^ ((mix | v) ^ mix & 0x3bb ^ ((mix | step) ^ mix & 0x2fc));
                mix = spread - (spread + spread + (spread - acc));
            } while (--k > 0);
            mix += (acc + step) * 947;
            acc += mix + acc;
            int current = seed;
            state = step ^ step * current;
            Integer.lowestOneBit(current);
            // Four equal subtractions remove 4 * mix * state from acc (wrapping), since mix and
            // state are fixed in this loop.
            for (int j = 0; j < 4; j++) {
                acc -= mix * state;
            }
            out[i] = (byte) (Integer.rotateLeft(mix, 28) ^ state ^ acc);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into tokens, reading from the end toward the start, so each
     * token's characters are reversed; null or empty text gives a zero-length array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666593049;
        int acc = reversed ^ 0x27bb6719;
        String clean = text == null ? "" : text;
        int len = Math.min(clean.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = clean.charAt((len - 1) - i);
            int step = mix + mix + ((state | acc) ^ state & 0x1b2);
            acc -= (Integer.lowestOneBit(acc) ^ step) + (step + ch);
            mix = step - (state >>> (ch & 0x1f));
            state -= mix * ch + (Integer.lowestOneBit(mix) ^ acc);
            for (int k = 3; k >= 0; k--) {
                // Four rounds, k = 3 down to 0; the signed state ^ acc is compared with k, so any
                // negative XOR takes the acc branch.
                if ((state ^ acc) <= k) {
                    acc ^= (seed + acc) * 633;
                } else {
                    state = (state + state) * 903 - (state >>> (seed & 0x1f));
                }
            }
            current.append(ch);
            // A cut follows each character whose mixed value has its low three bits clear, one of
            // the eight patterns those bits can take.
            if (((Integer.rotateLeft(mix, 16) - acc ^ state) & 7) == 0) {
                toks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters after the last cut form the final token, so the whole prefix is returned.
        if (current.length() > 0) {
            toks.add(current.toString());
        }
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Spreads the first 64 characters, in input order, over 5 buckets with weights 1..4; null or
     * empty text returns five zeros.
     */
    public int[] bucketHistogram(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 666593110;
        int acc = bits ^ 0x27bb6756;
        String clean = text == null ? "" : text;
        int len = Math.min(clean.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = clean.charAt(i);
            state -= acc >>> (acc & 0x1f);
            int step = acc + (state * acc - (state - acc));
            int spread = step - (step >>> (mix & 0x1f) ^ (Integer.highestOneBit(seed) ^ step));
            int kernel = spread - ((state | spread) ^ state & 0x30d);
            // The character enters the branch choice through the scaled state + ch, so different
            // characters at the same state can take different updates.
            int branch = (state + ch) * 347 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += (kernel + mix) * 433;
                        } else {
                            mix = ((state | state) ^ state & 0x2d1) - (state >>> (state & 0x1f));
                        }
                    } else {
                        mix ^= kernel - state ^ ((seed | state) ^ state & 0x257);
                    }
                } else {
                    mix ^= mix + mix;
                }
            } else {
                mix += Integer.highestOneBit(state) ^ state ^ ch * mix;
            }
            acc = state * mix ^ Integer.rotateLeft(mix, mix & 0x1f);
            // The sign bit is cleared before % 5, keeping the bucket in 0..4; totals lie between
            // len and 4 * len.
            hist[((Integer.rotateLeft(mix, 31) ^ state ^ acc) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps up to the first 32 elements to mixed ints and orders them with an insertion sort; null
     * input gives an empty array.
     */
    public int[] insertionSortCopy(int[] data, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666592827;
        int acc = reversed ^ 0x27bb663b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int step = acc - (mix - state);
            // Both rounds apply the same update to state, with mix and step held fixed.
            for (int j = 0; j < 2; j++) {
                state = state + (mix ^ step) ^ Integer.reverse(mix);
            }
            int spread = state + (state - mix ^ (v ^ mix));
            // Unsigned shift by spread's own low five bits; when those bits are 0, mix equals
            // spread unchanged.
            mix = spread >>> (spread & 0x1f);
            acc = step - ((spread >>> (step & 0x1f)) + (step + mix) * 157);
            state = spread - ((Integer.reverse(seed) ^ acc) - (acc - mix));
            out[i] = Integer.rotateLeft(mix, 26) - acc ^ state;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < len; i++) {
            // Larger values (smaller when descending) move right until cur's slot is found; the
            // strict comparison leaves equal values in place.
            int cur = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Maps up to the first 32 elements to mixed ints with a while loop carrying state, mix and
     * acc, then orders them with an insertion sort; null input gives an empty array.
     */
    public int[] sortMixedLoop(int[] data, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666593384;
        int acc = reversed ^ 0x27bb6868;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        int i = 0;
        while (i < len) {
            int v = data[i];
            // The element's reversed bits XOR acc choose the first update, so its top bits steer
            // the branch.
            int branch = (Integer.reverse(v) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = Integer.rotateRight(mix, v & 0x1f);
                    } else {
                        state -= (mix | mix) ^ mix & 0xe6 ^ mix - state;
                    }
                } else {
                    mix -= mix * acc;
                }
            } else {
                state += mix + acc ^ (Integer.lowestOneBit(mix) ^ mix);
            }
            int step = acc + (state >>> (acc & 0x1f));
            int shift = step & 0x1f;
            int spread = mix + ((mix >>> shift) - (state >>> (seed & 0x1f)));
            int stateShift = state & 0x1f;
            // Holds when state is 0 or when state's low five bits are 0 (a zero shift); for
            // example state = 32 takes the first branch.
            if (state << stateShift == state) {
                spread = step + step;
                state -= step * step + (spread >> stateShift);
            } else {
                state ^= Integer.rotateRight(step, shift);
            }
            // The element re-enters mix here through state ^ v, after already steering the branch.
            mix = Integer.rotateRight(spread, shift) + (state ^ v);
            acc = step * mix + (seed ^ mix);
            out[i] = Integer.rotateLeft(mix, 20) ^ state ^ acc;
            i++;
        }
        // insertion sort, largest first when descending
        for (int k = 1; k < len; k++) {
            // Standard insertion step: values beyond cur in the chosen order shift right and cur
            // fills the gap left behind.
            int cur = out[k];
            int j = k - 1;
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Mixes one int with the seed into one int through a single gated round.
     */
    public int mixSingle(int v) {
        int spread = Integer.reverse(v ^ seed) ^ 0x27bb66a5;
        int current = seed;
        int base = 1333185866 + current;
        // Arithmetic shift by spread's own low five bits; the sign of spread is kept in high.
        int high = spread >> (spread & 0x1f);
        int mix = (spread ^ current) + current * base ^ base;
        int gate = (mix + mix) * 455;
        for (int i = 0; i < 1; i++) {
            // Runs once: high rotated by the seed's low five bits is compared signed with gate to
            // choose whether gate or mix is adjusted.
            if (Integer.rotateLeft(high, seed & 0x1f) > gate) {
                gate ^= ((gate | gate) ^ gate & 0x1d6) - Integer.rotateRight(high, mix & 0x1f);
            } else {
                mix += mix + mix + Integer.rotateRight(high, high & 0x1f);
            }
        }
        int folded = gate + (seed * high + (Integer.lowestOneBit(mix) ^ mix));
        return Integer.rotateLeft(mix, 5) - folded ^ high;
    }

    /**
     * Cuts the first 64 characters into parts, reading from the end toward the start, and returns
     * them as a list; each part's characters are reversed, and null or empty text gives an empty
     * list.
     */
    public List<String> splitList(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 666592670;
        int acc = reversed ^ 0x27bb659e;
        String clean = text == null ? "" : text;
        int maxLen = Math.min(clean.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = clean.charAt((maxLen - 1) - i);
            int k = 2;
            // Two passes fold the character into state; mix - mix is zero, so mix becomes the
            // byte-reversed acc XOR mix each time.
            do {
                state ^= (acc | ch) ^ acc & 0x33;
                mix = mix - mix + (Integer.reverseBytes(acc) ^ mix);
            } while (--k > 0);
            int step = acc + state;
            // The low two bits of acc + state choose the update; 2 and 3 share the same state
            // rewrite.
            int branch = step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= (seed + state) * 205 - ((mix | ch) ^ mix & 0xc5);
                } else {
                    state += (Integer.lowestOneBit(ch) ^ acc) - step;
                }
            } else {
                mix += mix - mix;
            }
            int spread = acc ^ mix - mix;
            int next = state ^ spread + mix - (spread ^ state);
            mix += next >> (ch & 0x1f);
            state = next - ((mix << (spread & 0x1f)) + (next + mix) * 747);
            acc = spread - ((spread | spread) ^ spread & 0x1b);
            current.append(ch);
            // A cut follows each character whose mixed value has its low two bits clear.
            if (((Integer.rotateLeft(mix, 19) ^ state ^ acc) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // The list is the ArrayList built here, so callers may add to or remove from it without
        // affecting later calls.
        return parts;
    }
}
