/*
 * Runs a set of fixed integer-mixing routines over strings, arrays, matrices, maps and plain ints,
 * each starting its local state from the public seed field and folding every input element through
 * rotations, shifts, wrapping multiplications and XORs. String inputs are capped at 64 characters,
 * arrays and word lists at 32 elements, matrices at 16 by 16 cells and generated sequences at 64
 * values, with null treated as empty, so the work done per call is bounded. The final mixed state
 * becomes the result: chunk boundaries in the split methods, bucket or map keys in the counting
 * and grouping methods, a long packed from two 32-bit halves in the digest and generator methods,
 * or one value per element. No method writes seed or any other field of this class, so calls on
 * one object do not change one another's results.
 */
package app.hash116;

import app.hash41.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {

    public final long salt;
    /**
     * Every method reads this value as the base of its mixing. It is public and not final, so
     * assigning it between calls changes the results of all later calls.
     */
    public int seed = 170083;

    public Mixer() {
        salt = 388889645L;
    }

    /**
     * Cuts the first 64 characters of input, kept in order, into consecutive chunks, and treats a
     * null input as empty, which gives an empty array. Each character is appended to the current
     * chunk before a mixed value decides whether that chunk closes, so joining the returned chunks
     * gives back the capped prefix exactly.
     */
    public String[] splitChunks(/*@null*/ String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 388890360;
        int mix = bits ^ 0x172dfef8;
        input = (input != null ? input : "");
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            switch ((mix ^ mix) & 3) {
                case 0:
                    mix -= (state + state) * 397 - (state >>> (mix & 0x1f));
                    break;
                case 1:
                    acc ^= Integer.lowestOneBit(c) ^ mix ^ mix << (mix & 0x1f);
                    break;
                case 2:
                    acc += (seed + mix) * 121;
                    break;
                default:
                    mix ^= state + c;
                    break;
            }
            // The mask keeps the shift count between 0 and 31, the same range Java uses for int
            // shifts, and >> is an arithmetic shift that copies the sign bit.
            int shifted = acc ^ acc >> (mix & 0x1f);
            Integer.reverse(mix);
            for (int q = 0; q < 4; q++) {
                shifted += mix + mix;
            }
            int scaled = mix + (shifted + shifted) * 819;
            int product = state * scaled;
            mix = scaled - (state + seed) * 979;
            // The expression parses as (seed | mix) ^ (mix & 0x3b8) because & binds tighter than
            // ^. The products wrap silently on overflow, as int arithmetic does.
            acc = shifted + (product + product) + ((seed | mix) ^ mix & 0x3b8);
            sb.append(c);
            // This reads as ((rotateLeft(acc, 11) - mix) ^ state) & 4, so the chunk closes when
            // bit 2 is clear. For example, a mixed value of 11 (binary 1011) closes the chunk and
            // 6 (binary 110) keeps it open.
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing partial chunk so no character is lost. A chunk is added only after
        // a character has been appended to it, so the result never holds an empty string.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one long per step for min(64, max(0, seedLocal)) steps. A zero or negative seedLocal
     * gives an empty list, 10 gives 10 values and 1000 gives 64. seedLocal also starts the mask
     * through seed ^ seedLocal, so lists of the same length still differ by seed.
     */
    public List<Long> generateLongs(int seedLocal) {
        int mask = seed ^ seedLocal;
        Integer.reverseBytes(mask);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedLocal));
        int sign = 388890017;
        for (int i = 0; i < limit; i++) {
            // t counts down while i counts up, so with limit 3 the steps see t = 2, 1, 0.
            int t = limit - 1 - i;
            Integer.reverse(seed);
            int sum = sign + mask;
            int doubled = sum + sum;
            sign += sign ^ mask;
            // Precedence makes this ((mask | doubled) ^ (mask & 0x3b7)) & 3, a selector from 0 to
            // 3. Selectors 2 and 3 both take the default branch.
            switch (((mask | doubled) ^ mask & 0x3b7) & 3) {
                case 0:
                    doubled ^= seed + mask ^ mask * seed;
                    break;
                case 1:
                    mask -= Integer.highestOneBit(seed) ^ mask;
                    break;
                default:
                    sign -= (mask + t) * 401;
                    break;
            }
            int folded = (mask ^ Integer.bitCount(sign)) - Integer.rotateRight(sign, t & 0x1f);
            mask = folded - (seed * folded ^ doubled >> (sign & 0x1f));
            // Packs two halves as ((long) high << 32) ^ (sign & 0xffffffffL). Masking the low half
            // strips its sign extension: with sign equal to -1 only the low 32 bits are set
            // (0x00000000FFFFFFFF), not all 64. The high half is (rotateLeft(sign, 16) + doubled)
            // ^ mask.
            long pair = (long) (Integer.rotateLeft(sign, 16) + doubled ^ mask) << 32 ^ sign & 0xffffffffL;
            out.add(pair);
        }
        return out;
    }

    /**
     * Scatters the first 64 characters of input over 11 buckets and returns the weighted tally. A
     * null or empty input returns all zeros. Each character adds a weight from 1 to 4 to one
     * bucket, so the array sums to between the number of characters read and four times that
     * number.
     */
    public int[] bucketCounts(/*@null*/ String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388890366;
        int mix = swapped ^ 0x172dfefe;
        input = (input != null ? input : "");
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            // The index limit - 1 - i walks backward through the capped prefix, so for "abc" the
            // characters come as c, b, a.
            char c = input.charAt(limit - 1 - i);
            int q = 1;
            // With q starting at 1, q-- > 0 runs the body exactly once, and q is already 0 inside
            // it.
            while (q-- > 0) {
                if (((acc | q) ^ acc & 0x2ce) >= state) {
                    state ^= (acc + state) * 453 ^ mix - c;
                } else {
                    mix -= ((seed | mix) ^ mix & 0x27d) - (state + state);
                }
            }
            int rotated = mix - Integer.rotateRight(state, mix & 0x1f);
            int sum = acc + (c * state + (state - state));
            int low = Integer.lowestOneBit(sum) ^ rotated;
            state ^= low - (rotated + seed) * 79;
            mix = rotated + (sum - seed);
            acc = sum + (mix * sum + Integer.rotateLeft(mix, seed & 0x1f));
            // & Integer.MAX_VALUE clears the sign bit so the remainder is never negative. A mixed
            // value of -7 becomes 2147483641, which lands in bucket 6. The weight (mix & 3) + 1
            // lies between 1 and 4.
            buckets[((Integer.rotateLeft(acc, 11) ^ state ^ mix) & Integer.MAX_VALUE) % buckets.length] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 values of input to a mixed int and returns them sorted. Null gives
     * an empty array and elements past index 31 are ignored. p carries over from one element to
     * the next, so each element's mixed value also depends on the elements before it.
     */
    public int[] mixAndSort(/*@null*/ int[] input, boolean descending) {
        int p = Integer.bitCount(seed) ^ 0x172dfd79;
        int[] src = (input != null ? input : new int[0]);
        int[] out = new int[Math.min(src.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = src[i];
            int d = p - (p << (seed & 0x1f));
            int e = Integer.lowestOneBit(v) ^ d;
            for (int q = 0; q < 4; q++) {
                if (388889977 + seed < e) {
                    e -= seed + d ^ e * d;
                } else {
                    d += 388889977 - d;
                }
            }
            int r = 4;
            do {
                if (((e | d) ^ e & 0xba) == 7) {
                    d = d & 0x2df ^ (d | 0x172dfd79);
                } else {
                    d = Integer.rotateLeft(d, seed & 0x1f);
                }
            } while (--r > 0);
            int z = e + (388889977 + e + (seed + 388889977)) ^ d + 388889977;
            p = d + (Integer.rotateLeft(388889977, 25) - (seed ^ d));
            out[i] = z ^ Integer.rotateLeft(388889977, 19) ^ p;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts earlier elements one slot right while they are larger than key, or smaller
            // when descending is set. The comparisons are strict, so the scan stops at an equal
            // value and equal values keep their order. Ascending on [5, 1, 3]: 1 moves before 5,
            // giving [1, 5, 3], then 3 moves before 5, giving [1, 3, 5].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the last element that did not move, or 0 when key
            // belongs at the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 16 rows, and up to 16 cells in each row, into a 64-bit digest, row by row. Null
     * rows are skipped, and rows may differ in length because each row's own length is capped
     * separately. With a null or empty grid the loops do nothing and the result comes from the
     * starting values alone.
     */
    public long digestMatrix(/*@null*/ int[][] grid) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 388890156;
        int mix = swapped ^ 0x172dfe2c;
        int rows = (grid == null ? 0 : Math.min(grid.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] line = grid[i];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);
            for (int j = 0; j < cols; j++) {
                // grid[i][j] is the same cell as line[j], and j stays below this row's capped
                // length, so short rows are never read out of range.
                int cell = grid[i][j];
                int shift = acc & 0x1f;
                if (Integer.rotateRight(state, shift) == 1) {
                    mix = acc - state;
                } else {
                    mix = mix + state ^ mix >> shift;
                }
                int diff = acc - (state - cell);
                // Only the low five bits of the cell set the shift, so cells 3 and 35 both shift
                // mix by 3 places.
                acc = diff - ((diff ^ mix) + (mix << (cell & 0x1f)));
                state += ((mix | acc) ^ mix & 0x6f) + (acc + acc);
            }
        }
        // The high half is (rotateLeft(acc, 19) + mix) ^ state, shifted up by 32. The low half is
        // acc masked to 32 unsigned bits.
        return (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts derived keys over the first 32 entries of words. Each key is the trimmed word
     * followed by a lowercase hex suffix from 0 to 1f, and a null word counts as the empty string
     * with hash 0. The suffix comes from state that carries over between words, so repeats of one
     * word can fall under different keys, and different words can share one, as "a" + "1c" and
     * "a1" + "c" both give "a1c".
     */
    public Map<String, Integer> countOccurrences(/*@null*/ String[] words) {
        int state = seed;
        int acc = 0x172dfc79 ^ Integer.reverse(state);
        String[] arr = (words != null ? words : new String[0]);
        int limit = Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int k = (s == null ? 0 : s.hashCode());
            int rot;
            int q = 4;
            // The do-while body runs four times. rot keeps only the value from the last pass,
            // while state accumulates all four updates.
            do {
                rot = Integer.rotateLeft(acc, state & 0x1f) + (acc - k);
                state += (rot + seed) * 53;
            } while (--q > 0);
            int spread = acc + (acc - acc ^ (state + state) * 937);
            int mixed = spread ^ (spread + state) * 965 + (state + seed);
            state -= (rot | rot) ^ rot & 0x153;
            int sub = rot ^ state;
            switch (sub & 3) {
                case 0:
                    acc = mixed + (sub + (rot + state));
                    break;
                case 1:
                    acc = mixed ^ Integer.reverseBytes(seed) ^ state + rot;
                    break;
                case 2:
                    acc = mixed + (Integer.reverseBytes(mixed) ^ mixed);
                    break;
                default:
                    acc = mixed + (rot + state ^ state >>> (rot & 0x1f));
                    break;
            }
            int tail = rot + ((state >> (acc & 0x1f)) + (acc ^ rot));
            // toHexString of a value masked to 0..31 gives one or two characters, for example 10
            // gives "a" and 31 gives "1f".
            String key = (s != null ? s.trim() : "") + Integer.toHexString((Integer.rotateLeft(tail, 6) + acc ^ state) & 0x1f);
            Integer existing = counts.get(key);
            // A missing key counts from 0, so the first occurrence stores 1 and each repeat adds
            // 1. The LinkedHashMap keeps keys in the order they first appear.
            counts.put(key, (existing == null ? 0 : existing) + 1);
        }
        return counts;
    }

    /**
     * Mixes a, b and seed into one int with a fixed number of steps. a and b enter the start only
     * through b ^ a, but a is also used on its own later, so swapping the arguments does not have
     * to give the same result.
     */
    public int combine(int a, int b) {
        int p = b ^ a ^ seed;
        int d = Integer.reverseBytes(p) ^ 0x172dfe59;
        int e = d + ((d << (p & 0x1f)) + ((d | 0x172dfe59) ^ d & 0x2bc));
        int mix = 0x172dfe59 ^ (Integer.lowestOneBit(a) ^ e);
        // Subtraction binds tighter than &, so the selector is (e - mix) & 3, a value from 0 to 3.
        int sel = e - mix & 3;
        switch (sel) {
            case 0:
                p -= seed * mix + (e ^ a);
                break;
            case 1:
                mix ^= p ^ e;
                break;
            case 2:
                e -= mix ^ a;
                break;
            default:
                mix ^= sel != 3 ? p * p ^ ((mix | mix) ^ mix & 0x35f) : p + p;
                break;
        }
        Integer.rotateRight(mix, e & 0x1f);
        // Two rounds of the same update, each reading the e produced by the round before.
        for (int t = 0; t < 2; t++) {
            e ^= (Integer.lowestOneBit(seed) ^ e) - (mix - seed);
        }
        // This reads as ((((a | e) ^ (e & 0xed)) - (e - p)) ^ p.
        int r = ((a | e) ^ e & 0xed) - (e - p) ^ p;
        return r ^ Integer.rotateLeft(mix, 20) + (e - (r ^ e));
    }

    /**
     * Splits the first 64 characters of input, kept in order, into consecutive chunks in the same
     * way as splitChunks, with its own mixing, and closes a chunk on bit 1 instead of bit 2. A
     * null input gives an empty array.
     */
    public String[] splitByMask(/*@null*/ String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 388889784;
        int mix = reversed ^ 0x172dfcb8;
        input = (input != null ? input : "");
        int limit = Math.min(input.length(), 64);
        int idx = 0;
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        while (idx < limit) {
            char c = input.charAt(idx++);
            Integer.lowestOneBit(acc);
            // Four passes of the same subtraction, each reading the acc updated by the pass
            // before.
            for (int q = 0; q < 4; q++) {
                acc = acc - mix - Integer.rotateLeft(state, mix & 0x1f);
            }
            // acc * acc wraps on overflow, and the XOR folds those wrapped low bits back into acc.
            acc ^= acc * acc;
            int t = state - (state ^ acc);
            switch (t - mix & 3) {
                case 0:
                    acc += t ^ c;
                    break;
                case 1:
                    mix += seed * t;
                    break;
                case 2:
                    acc = (mix | mix) ^ mix & 0x3a3;
                    acc += mix + c;
                    break;
                default:
                    mix += mix - acc;
                    break;
            }
            int x = t ^ mix;
            int y = t ^ seed ^ x;
            state = y + (Integer.rotateRight(mix, acc & 0x1f) + seed * y);
            sb.append(c);
            // A mixed value of 5 (binary 101) has bit 1 clear and closes the chunk, while 6
            // (binary 110) keeps it open.
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 2) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Digests the first 32 longs of input into one long, treating null as empty. Each long is
     * folded to 32 bits by XORing its high half into its low half, so 0x0000000100000002 folds to
     * 3, and only that folded value feeds the mixing.
     */
    public long digestLongs(/*@null*/ long[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 388889790;
        int mix = reversed ^ 0x172dfcbe;
        long[] src = (input != null ? input : new long[0]);
        int limit = Math.min(src.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = src[i];
            int folded = (int) (v ^ v >>> 32);
            mix -= (acc >>> (mix & 0x1f)) - (acc + mix);
            int q = 2;
            // Runs twice, with q equal to 1 and then 0 inside the body, so the two additions to
            // acc differ by one.
            while (q-- > 0) {
                mix -= Integer.reverse(acc) ^ acc;
                acc += mix + q;
            }
            int sel = Integer.rotateRight(acc, seed & 0x1f) & 3;
            switch (sel) {
                case 0:
                    mix -= ((acc | folded) ^ acc & 0x21b) + (acc - state);
                    break;
                case 1:
                    state = (state << (acc & 0x1f)) - state * folded;
                    break;
                case 2:
                    acc -= (state | acc) ^ state & 0x2c0 ^ (Integer.lowestOneBit(seed) ^ acc);
                    break;
                case 3: {
                    int sh = acc & 0x1f;
                    // Both operands shift by the same sh, which is taken from acc before acc is
                    // overwritten.
                    acc = acc >>> sh ^ mix >>> sh;
                    break;
                }
                default:
                    mix -= (state + acc) * 9;
                    break;
            }
            state = state - (state + state - (Integer.lowestOneBit(mix) ^ state)) - (acc - mix ^ mix - mix);
        }
        // The high half is (rotateLeft(acc, 1) + mix) ^ state, shifted up by 32. The low half is
        // acc as 32 unsigned bits.
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a long from the greatest common divisor of two adjusted magnitudes of a and b, then
     * XORs mixed bits into it.
     */
    public long pairHash(int a, int b) {
        int p = a ^ b ^ seed;
        int d = Integer.reverse(p) ^ 0x172dfd8b;
        int e = 388889995 + (d - seed ^ (Integer.reverseBytes(a) ^ p));
        int x = e + ((d | e) ^ d & 0x280 ^ e - a);
        int y = p - (p >> (p & 0x1f) ^ d + d);
        int q = 1;
        // Runs once with q already 0, so y >>> (q & 0x1f) is y unshifted.
        while (q-- > 0) {
            int z = x - ((x + x) * 383 ^ (Integer.bitCount(d) ^ x));
            x = z + ((y >>> (q & 0x1f)) - z * z);
        }
        // Math.abs on the long turns Integer.MIN_VALUE into 2147483648, where an int abs would
        // stay negative. Adding the low byte of y and then 1 makes ga at least 1, and gb likewise,
        // so the GCD loop never divides by zero.
        long ga = Math.abs((long) a) + (y & 0xff) + 1L;
        long gb = Math.abs((long) b) + (x & 0xff) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        long g1 = ga;
        long g2 = gb;
        // Euclid's algorithm. With ga 12 and gb 18 the pairs go (12, 18), (18, 12), (12, 6), (6,
        // 0), leaving 6. Both inputs are at least 1, so g1 ends at least 1.
        while (g2 != 0) {
            long t = g1 % g2;
            g1 = g2;
            g2 = t;
        }
        // + binds tighter than ^, so this is g1 ^ (y ^ (rotateLeft(x, 21) + d)). The int operand
        // is widened with sign extension first, so a negative one sets all 32 high bits of the
        // result.
        return g1 ^ (y ^ Integer.rotateLeft(x, 21) + d);
    }

    /**
     * Returns one printable character per character read, for the first 64 characters of input
     * taken from last to first. Null gives the empty string. Each output character is a 6-bit
     * value plus 32, so it lies between ' ' (32) and '_' (95).
     */
    public String scrambleString(/*@null*/ String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 388890277;
        int mix = bits ^ 0x172dfea5;
        input = (input != null ? input : "");
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char raw = input.charAt(limit - 1 - i);
            // state ^ (state & 0x90) clears only bits 4 and 7, so the selector equals state & 3. A
            // selector of 0 falls to the default branch, which changes nothing.
            switch (((state | state) ^ state & 0x90) & 3) {
                case 1:
                    acc -= Integer.rotateRight(acc, state & 0x1f) - acc * mix;
                    break;
                case 2:
                    acc += (state ^ Integer.reverse(mix)) + (mix - raw);
                    break;
                case 3:
                    mix += (acc + acc) * 731;
                    break;
                default:
                    break;
            }
            int d = (mix | acc) ^ mix & 0x13 ^ seed + acc;
            mix = (mix ^ (Integer.rotateRight(d, d & 0x1f) ^ (Integer.lowestOneBit(seed) ^ d)))
                    + Integer.rotateRight(d, seed & 0x1f);
            for (int q = 0; q < 4; q++) {
                // This is a signed comparison: when d is non-negative and acc has its sign bit
                // set, d ^ acc is negative and the else branch runs.
                if ((d ^ acc) >= d) {
                    acc -= acc ^ raw;
                } else {
                    mix -= acc ^ q;
                }
            }
            state = d + (((d | mix) ^ d & 0x17c) - (Integer.reverseBytes(raw) ^ d));
            // & 0x3f limits the value to 0..63 and + 32 moves it to 32..95, so 1 becomes '!'.
            out.append((char) (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns min(64, max(0, seedLocal)) longs, as generateLongs does. d, e and acc carry from one
     * value to the next, so each value depends on every earlier step.
     */
    public List<Long> generateSequence(int seedLocal) {
        int d = seed ^ seedLocal;
        int swapped = Integer.reverseBytes(d);
        int acc = 388890613;
        int e = swapped ^ 0x172dfff5;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedLocal));
        for (int i = 0; i < limit; i++) {
            int t = limit - 1 - i;
            // sh is fixed from e before the loop, so both passes add the same rotation of the same
            // acc, which adds it twice.
            int sh = (e & 0x1f);
            for (int q = 0; q < 2; q++) {
                d += Integer.rotateLeft(acc, sh);
            }
            int sq = d - d * d;
            int f = e + (Integer.lowestOneBit(acc) ^ e) + (acc + sq - (sq + sq));
            // t is the number of steps still to come after this one, so the branch compares the
            // mixed difference with the remaining count.
            if (sq - f == t) {
                d = sq ^ f - f + (acc - t);
                acc -= d >> (acc & 0x1f) ^ Integer.rotateRight(acc, f & 0x1f);
            } else {
                d = sq + (Integer.rotateRight(acc, acc & 0x1f) + t * acc);
            }
            e = f + (f >> (acc & 0x1f));
            // The high half is (rotateLeft(acc, 21) + e) ^ d. The low half is acc with its sign
            // extension masked off.
            out.add((long) (Integer.rotateLeft(acc, 21) + e ^ d) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of input, kept in order, into consecutive chunks and returns
     * them as an ArrayList instead of an array. The close test uses bit 0 of the mixed value, so
     * an even value closes the current chunk and an odd one keeps it open. A null input gives an
     * empty list.
     */
    public List<String> chunkList(/*@null*/ String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 388890155;
        int mix = reversed ^ 0x172dfe2b;
        input = (input != null ? input : "");
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            // Two passes, each recomputing acc from mix and state and then state from the new acc.
            // mix does not change inside this loop.
            for (int q = 0; q < 2; q++) {
                acc = (Integer.highestOneBit(mix) ^ mix) + (state & 0x1ec ^ (state | mix));
                state = ((acc | acc) ^ acc & 0x2e6) - acc * mix;
            }
            int g = mix ^ (Integer.reverseBytes(acc) ^ acc) + (mix - acc);
            int h = g + ((acc + g) * 63 ^ Integer.rotateRight(acc, acc & 0x1f));
            switch ((state ^ acc) & 3) {
                case 0:
                    state -= Integer.rotateLeft(acc, c & 0x1f) ^ ((h | h) ^ h & 0x2c0);
                    break;
                case 1:
                    h = (h + h) * 589;
                    break;
                case 2:
                    state += (acc + state) * 71;
                    break;
                case 3:
                    state = (acc + acc) * 509 - Integer.rotateRight(state, c & 0x1f);
                    break;
                default:
                    acc += Integer.reverse(c) ^ acc ^ Integer.rotateLeft(acc, seed & 0x1f);
                    break;
            }
            acc = acc + ((state ^ c) - (acc + h)) + Integer.rotateLeft(h, seed & 0x1f);
            // mix is rebuilt from state alone, so its earlier value is dropped here.
            mix = (state | state) ^ state & 0x2d7;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 1) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Returns the index, among the first 32 values, whose mixed test value equals target, or -1
     * when none matches or vals is null. Every element is mixed even after a hit, and a later hit
     * overwrites found, so the last matching index wins: with hits at 2 and 7 the result is 7.
     */
    public int indexOfMatch(/*@null*/ int[] vals, int target) {
        int d = seed ^ target;
        int swapped = Integer.reverseBytes(d);
        int p = 388889862;
        int e = swapped ^ 0x172dfd06;
        int limit = (vals == null ? 0 : Math.min(vals.length, 32));
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            int t = d ^ (d * v ^ d - d);
            int u = p ^ ((p | t) ^ p & 0x349) + (t + p) * 937;
            e += seed ^ u ^ ((e | t) ^ e & 0x39f);
            if ((Integer.lowestOneBit(u) ^ u) != u) {
                int sum = e + t;
                u = sum - Integer.rotateLeft(sum, t & 0x1f);
            } else {
                e -= Integer.rotateLeft(e, t & 0x1f) + (u - e);
            }
            p = u + (t + u ^ v + t);
            int r = 3;
            // The body runs three times, with r equal to 3, 2 and 1, and r enters each update.
            do {
                int w = p - ((p | e) ^ p & 0x20d);
                p = w - (e - r - (seed + w) * 975);
            } while (--r > 0);
            d = (e | p) ^ e & 0x12a;
            if ((Integer.rotateLeft(p, 2) ^ d ^ e) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns an int array with one slot for each of the first 32 positions of input, and an empty
     * array for null. p, e and state carry across positions, so each slot depends on all the steps
     * before it.
     */
    public int[] mixArray(/*@null*/ int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p = 388890328;
        int e = reversed ^ 0x172dfed8;
        int[] src = (input != null ? input : new int[0]);
        int[] out = new int[Math.min(src.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = src[i];
            for (int k = 0; k < 4; k++) {
                e = e & 0x368 ^ (seed | e);
            }
            int mix = e - ((state | state) ^ state & 0x191);
            for (int j = 0; j < 3; j++) {
                // mix << n equals mix only when n is 0 or mix is 0. Any other mix with a non-zero
                // shift takes the re-mixing branch.
                if (mix << (p & 0x1f) != mix) {
                    mix = (mix + state) * 369 + (state ^ p);
                } else {
                    // On the first pass j is 0, so this branch sets p to 0.
                    p *= j;
                }
            }
            e = mix + (((mix | p) ^ mix & 0x84) + (mix >> (p & 0x1f)));
            state += Integer.reverse(seed) ^ e ^ state >>> (e & 0x1f);
            out[i] = Integer.rotateLeft(p, 6) ^ state ^ e;
        }
        return out;
    }

    /**
     * Adds one weight from 1 to 4 into one of three buckets for each of the first 64 positions of
     * input. Null or empty input gives {0, 0, 0}, and a non-empty input gives a total between n
     * and 4n.
     */
    public int[] hashBuckets3(/*@null*/ String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 388890636;
        int mix = reversed ^ 0x172e000c;
        input = (input != null ? input : "");
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            input.charAt((limit - 1) - i);
            mix ^= state - state + (acc + state);
            acc = (mix ^ state) + ((mix | state) ^ mix & 0x33f);
            state -= (state ^ acc) + (mix + state) * 497;
            for (int q = 0; q < 3; q++) {
                if (state << (acc & 0x1f) == acc) {
                    acc = Integer.rotateLeft(state, state & 0x1f) - ((seed | state) ^ state & 0xe0);
                } else {
                    acc *= state;
                }
            }
            // The same sign-clearing index as in bucketCounts, here taken modulo 3, so the index
            // is 0, 1 or 2.
            buckets[((Integer.rotateLeft(acc, 30) - mix ^ state) & Integer.MAX_VALUE) % buckets.length] += (mix & 3) + 1;
        }
        return buckets;
    }

    public int mixInt(int val) {
        int p = seed ^ val;
        int d = 0x172dfec8 ^ Integer.reverseBytes(p);
        // The ternary picks p ^ (d ^ val) when (p + p) * 215, computed with int wraparound, is
        // greater than val, and plain p otherwise. val is then subtracted from whichever was
        // picked.
        int e = d + (((p + p) * 215 > val ? p ^ (d ^ val) : p) - val);
        int sq = e * e ^ e - seed;
        int scaled = (sq + val) * 821;
        int f = e ^ scaled - sq - (Integer.lowestOneBit(val) ^ scaled);
        for (int r = 0; r < 2; r++) {
            // This reads as (f & 0x238) ^ (f | scaled) ^ (f >>> (sq & 0x1f)), and >>> fills from
            // the left with zeros.
            f = f & 0x238 ^ (f | scaled) ^ f >>> (sq & 0x1f);
        }
        // + binds tighter than ^, so the result is sq ^ (rotateLeft(scaled, 16) + f).
        return sq ^ Integer.rotateLeft(scaled, 16) + f;
    }

    /**
     * Maps each of the first 32 values of input to an int at the same index, and returns an empty
     * array for null. state is reset at each element to p + v, which is where the current value
     * enters. p and e carry over, so each result also depends on the earlier elements.
     */
    public int[] transformArray(/*@null*/ int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p = 388889792;
        int e = reversed ^ 0x172dfcc0;
        int[] src = (input != null ? input : new int[0]);
        int[] out = new int[Math.min(src.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = src[i];
            Integer.rotateRight(p, state & 0x1f);
            int order = 4;
            do {
                // Four passes of the subtraction, each using the p from the pass before, while e
                // stays fixed.
                p -= p ^ e ^ ((e | e) ^ e & 0x3c3);
            } while (--order > 0);
            state = p + v;
            p -= Integer.reverse(state) ^ e;
            // This is (state * e) & 3, and selectors 2 and 3 both take the default branch.
            switch (state * e & 3) {
                case 0:
                    p ^= ((e | p) ^ e & 0xa5) - (v ^ p);
                    break;
                case 1:
                    e ^= ((v | state) ^ state & 0x2a2) + seed * p;
                    break;
                default:
                    state += (seed | p) ^ p & 0xfd;
                    break;
            }
            out[i] = Integer.rotateLeft(p, 10) ^ state ^ e;
        }
        return out;
    }

    /**
     * Produces one character in the range ' ' to '_' for each of the first 64 positions of input,
     * so the output length is min(length, 64). Null gives the empty string.
     */
    public String hashString(/*@null*/ String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int p = 388889705;
        int e = bits ^ 0x172dfc69;
        input = (input != null ? input : "");
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int pos = (limit - 1) - i;
            input.charAt(pos);
            int mix = p ^ seed + state;
            int d = mix ^ (Integer.bitCount(state) ^ mix);
            // >>> is an unsigned shift, so a negative mix shifts in zeros rather than ones.
            e = e - (mix >>> (e & 0x1f)) - d * state;
            p = d ^ ((state | e) ^ state & 0x379);
            // The 6-bit value plus 32 keeps the character printable: 0 becomes ' ' and 63 becomes
            // '_'.
            out.append((char) (((Integer.rotateLeft(p, 30) + e ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the first 32 values of input, each multiplied by a factor from 1 to 128 and divided
     * by |p| + 1, where p is mixed state carried across elements. Null gives an empty array. The
     * divisor is at least 1, so no element is divided by zero, a zero input stays zero and NaN
     * stays NaN.
     */
    public double[] scaleDoubles(/*@null*/ double[] input) {
        int state = seed;
        int p = Integer.reverseBytes(state) ^ 0x172dfd69;
        double[] src = (input != null ? input : new double[0]);
        double[] out = new double[Math.min(src.length, 32)];
        for (int i = 0; i < out.length; i++) {
            double val = src[i];
            // The cast to int keeps the low 32 bits of the double's IEEE 754 bit pattern. For 1.0
            // (0x3FF0000000000000) that is 0.
            int a = (int) Double.doubleToLongBits(val);
            int mix;
            if (Integer.rotateRight(p, state & 0x1f) > state) {
                mix = state ^ 0x9aa31d50;
            } else {
                mix = state + ((Integer.reverseBytes(1) ^ state) - (state ^ p));
            }
            int spread = mix + (Integer.reverse(388889961) ^ mix);
            state = spread ^ spread * 388889961;
            int j = 2;
            // Runs twice, with j equal to 1 and then 0 inside the body.
            while (j-- > 0) {
                if ((p + j) * 641 >= state) {
                    state += Integer.lowestOneBit(a) ^ p;
                } else {
                    p += (p >> (j & 0x1f)) + ((p | state) ^ p & 0xa);
                }
            }
            p -= state + p;
            // For example, val 2.0 with a masked term of 3 and p equal to -1 gives 2.0 * 4.0 / 2.0
            // = 4.0. p is widened to double before Math.abs, so Integer.MIN_VALUE gives
            // 2147483648.0 instead of staying negative.
            out[i] = val * (((Integer.rotateLeft(388889961, 27) + p ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of input, read from last to first, into chunks and closes a
     * chunk on bit 1 of the mixed value. Each chunk holds its characters in reverse and the chunks
     * come in reverse order, so joining them gives the capped prefix reversed: "abc" can come back
     * as ["cb", "a"]. Null input gives an empty array.
     */
    public String[] splitByChecksum(/*@null*/ String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int d = 388890010;
        int e = reversed ^ 0x172dfd9a;
        input = (input != null ? input : "");
        int limit = Math.min(input.length(), 64);
        int roll = 0;
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        while (roll < limit) {
            char c = input.charAt((limit - 1) - roll++);
            int sum = e + c;
            int mixed = sum ^ (d ^ (d - e ^ sum) ^ state) + (Integer.lowestOneBit(0) ^ sum);
            // d is replaced at each step from state alone, as an arithmetic shift of state by its
            // own low five bits.
            d = state >> (state & 0x1f);
            e = mixed ^ (Integer.reverseBytes(seed) ^ state) + (state + mixed) * 269;
            sb.append(c);
            if (((Integer.rotateLeft(d, 24) - e ^ state) & 2) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups the first 32 values, visited from last to first, under keys 0 to 4. Each stored value
     * is the input XORed with that step's e, so the lists hold mixed values, not the inputs. The
     * LinkedHashMap keeps keys in first-seen order and each list in visiting order, and null gives
     * an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(/*@null*/ int[] vals) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p = 388890329;
        int e = reversed ^ 0x172dfed9;
        vals = (vals != null ? vals : new int[0]);
        int limit = Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int scan = 0;
        while (scan < limit) {
            int v = vals[(limit - 1) - scan++];
            int m = state - (e ^ state);
            for (int q = 0; q < 2; q++) {
                e = (e + m) * 87;
            }
            p -= (e << (e & 0x1f)) - (m + m) * 943;
            state = e << (p & 0x1f);
            e ^= (state + e) * 441;
            // The sign bit is cleared before % 5, so the key is always between 0 and 4.
            int key = ((Integer.rotateLeft(p, 28) - e ^ state) & Integer.MAX_VALUE) % 5;
            List<Integer> bucketList = buckets.get(key);
            // A list is created only the first time a key is used, and later values with the same
            // key are appended to it.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(key, bucketList);
            }
            bucketList.add(v ^ e);
        }
        return buckets;
    }

    /**
     * Scans the first 32 values in order and returns the last index whose mixed test value equals
     * target, or -1 when none matches. A null vals gives -1.
     */
    public int lastMatchIndex(/*@null*/ int[] vals, int target) {
        int d = seed ^ target;
        int e = Integer.reverse(d) ^ 0x172dfe4e;
        vals = (vals != null ? vals : new int[0]);
        int limit = Math.min(vals.length, 32);
        int p = 0;
        int found = -1;
        while (p < limit) {
            // p is incremented as the value is read, so the current index is p - 1, which is what
            // a match records.
            int v = vals[p++];
            int off = d ^ 388890190 + e;
            int r = 4;
            // The body runs four times, with r going 4, 3, 2, 1.
            do {
                if (Integer.rotateRight(e, e & 0x1f) != off) {
                    off -= 388890190 + v;
                } else {
                    off ^= e * 388890190 - (off + 388890190) * 991;
                }
            } while (--r > 0);
            for (int it = 0; it < 3; it++) {
                e = Integer.rotateRight(388890190, off & 0x1f) - (off - seed);
                off ^= e ^ e;
            }
            int high = off + (Integer.highestOneBit(off) ^ 0x172dfe4e);
            d = high - (seed + high) * 247;
            // This reads as (rotateLeft(388890190, 23) - e) ^ d, compared with target.
            if ((Integer.rotateLeft(388890190, 23) - e ^ d) == target) {
                found = p - 1;
            }
        }
        return found;
    }

    /**
     * Mixes val with seed into one int, choosing one of three ways to compute out through a
     * two-bit selector.
     */
    public int mixValue(int val) {
        int d = seed ^ val;
        int e = Integer.reverseBytes(d) ^ 0x172dfe59;
        int f2 = (seed ^ 0x172dfe59) + (Integer.reverse(d + (e + e) * 765) ^ e);
        int out;
        // (e + f2) & 3 is 0 to 3, and selectors 2 and 3 both take the default branch.
        switch ((e + f2) & 3) {
            case 0:
                int t = e - val;
                out = 0x172dfe59 ^ t - t;
                break;
            case 1:
                int z = (seed + f2) * 551;
                out = Integer.rotateRight(f2, e & 0x1f) + z;
                break;
            default:
                out = 388890201 - Integer.rotateRight(e, seed & 0x1f);
                break;
        }
        f2 = (e ^ e) - (out - seed) ^ f2;
        // Subtraction binds tighter than ^, so the result is (rotateLeft(out - (val + f2) * 811,
        // 30) - e) ^ f2.
        return Integer.rotateLeft(out - (val + f2) * 811, 30) - e ^ f2;
    }

    /**
     * Builds a long from the greatest common divisor of two adjusted magnitudes of a and b, then
     * XORs mixed bits into it, with mixing different from pairHash.
     */
    public long gcdMix(int a, int b) {
        int p = a ^ b ^ seed;
        int d = Integer.reverse(p) ^ 0x172dfdbe;
        int e = 388890046 + d;
        int g = 3;
        // After the decrement the body runs with g equal to 2, 1 and 0. e is set to p + a each
        // time and the last pass shifts by 0, so afterward both d and e equal p + a.
        while (g-- > 0) {
            e = p + a;
            d = e << (g & 0x1f);
        }
        int x = p ^ (Integer.rotateRight(p, p & 0x1f) ^ p * a);
        int y = e + (x << (e & 0x1f));
        int z = x + (d - a - ((seed | x) ^ x & 0x95));
        int u = z - ((Integer.bitCount(z) ^ y) - ((y | d) ^ y & 0x125));
        // Each operand is |a| or |b| as a long, plus a low byte from 0 to 255, plus 1, so each is
        // at least 1 and the GCD loop never divides by zero.
        long ga = Math.abs((long) a) + (u & 0xff) + 1L;
        long gb = Math.abs((long) b) + (y & 0xff) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        long g1 = ga;
        long g2 = gb;
        while (g2 != 0) {
            long t = g1 % g2;
            g1 = g2;
            g2 = t;
        }
        // This is g1 ^ (u ^ (rotateLeft(y, 2) - d)), with the int widened by sign extension before
        // the XOR with g1.
        return g1 ^ (u ^ Integer.rotateLeft(y, 2) - d);
    }

    /**
     * Counts trimmed words over the first 32 entries with a hex suffix from 0 to 1f, as
     * countOccurrences does, but with different mixing. Each word's hash is folded into state
     * before its suffix is computed. Null entries count as the empty string with hash 0.
     */
    public Map<String, Integer> countWithSuffix(/*@null*/ String[] words) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int d = 388890000;
        int e = reversed ^ 0x172dfd90;
        words = (words != null ? words : new String[0]);
        int limit = Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = words[i];
            state += ((s == null ? 0 : s.hashCode()) + state) * 469 + ((e | e) ^ e & 0x172);
            for (int p = 0; p < 3; p++) {
                // This is a signed comparison, so any negative e ^ seed is below 23 and takes the
                // first branch.
                if ((e ^ seed) < 23) {
                    d ^= (d + state) * 227 ^ (Integer.highestOneBit(d) ^ state);
                } else {
                    d += (seed + d) * 57;
                }
            }
            int sh = e ^ Integer.reverseBytes(seed);
            e = sh + (sh - state);
            // The suffix is one or two lowercase hex characters, for a value from 0 to 31.
            String key = (s != null ? s.trim() : "") + Integer.toHexString((Integer.rotateLeft(d, 3) ^ state ^ e) & 0x1f);
            Integer existing = counts.get(key);
            counts.put(key, (existing == null ? 0 : existing) + 1);
        }
        return counts;
    }

    /**
     * Counts trimmed items over the first 32 entries with a hex suffix from 0 to 1f. Key order is
     * the order keys first appear, and a null item counts as the empty string with hash 0.
     */
    public Map<String, Integer> countHashedKeys(/*@null*/ String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int d = 388890567;
        int e = bits ^ 0x172dffc7;
        items = (items != null ? items : new String[0]);
        int limit = Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int pos = 0;
        while (pos < limit) {
            String s = items[pos];
            int k = (s == null ? 0 : s.hashCode());
            e += d - k ^ (d + k) * 397;
            int inner = state + (state ^ k);
            for (int it = 0; it < 4; it++) {
                e -= ((inner | inner) ^ inner & 0x1e8) + Integer.rotateLeft(inner, k & 0x1f);
                // inner is multiplied by seed on each of the four passes, so after the loop it has
                // been scaled by seed to the fourth power, modulo 2^32. When seed is 0 it becomes
                // 0.
                inner *= seed;
            }
            int swapped = d + (Integer.reverseBytes(inner) ^ d);
            state = inner - ((inner >> (k & 0x1f)) - (swapped - swapped));
            d = ((seed | e) ^ e & 0x24d) - (k + e) * 455;
            String key = (s != null ? s.trim() : "") + Integer.toHexString((Integer.rotateLeft(d, 8) ^ state ^ e) & 0x1f);
            Integer existing = counts.get(key);
            counts.put(key, (existing == null ? 0 : existing) + 1);
            // Advances pos by exactly one, since a non-zero number divided by itself is 1.
            pos += 371138060 / 371138060;
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, seedLocal)) longs, with d, p and e carried from each value into the
     * next.
     */
    public List<Long> generateSeries(int seedLocal) {
        int d = seed ^ seedLocal;
        int reversed = Integer.reverse(d);
        int p = 388890078;
        int e = reversed ^ 0x172dfdde;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedLocal));
        int i = 0;
        while (i < limit) {
            if (Integer.rotateRight(d, d & 0x1f) >= i) {
                p -= (p >> (p & 0x1f)) - (Integer.highestOneBit(e) ^ e);
                e = e & 0x1bb ^ (seed | e);
            } else {
                p -= d ^ e ^ d + e;
            }
            Integer.highestOneBit(e);
            for (int q = 0; q < 4; q++) {
                d += seed + p;
            }
            int t = d + (p ^ i ^ e - d);
            e += t;
            d = t + ((Integer.reverse(seed) ^ t) + (seed + t) * 825);
            // The high half is (rotateLeft(p, 7) - e) ^ d. The low half is p as 32 unsigned bits.
            long l1 = (long) (Integer.rotateLeft(p, 7) - e ^ d) << 32 ^ p & 0xffffffffL;
            out.add(l1);
            // limit / limit is 1 whenever the body runs, because limit is positive there, so i
            // advances by one.
            i = i + limit / limit;
        }
        return out;
    }

    /**
     * Groups the first 32 values under keys 0 to 10 in a TreeMap, so keys iterate in ascending
     * numeric order whatever order they were first seen in. Each list keeps input order and holds
     * v ^ mix rather than v. A null input sets limit to 0, so input is never indexed.
     */
    public Map<Integer, List<Integer>> groupSorted(/*@null*/ int[] input) {
        int state = seed;
        Integer.bitCount(state);
        int limit = (input == null ? 0 : Math.min(input.length, 32));
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int d = 388889899;
        int p = 0;
        while (p < limit) {
            int v = input[p++];
            state ^= d + state;
            int mix = ((state - seed) * v ^ (d ^ state)) - ((state | state) ^ state & 0x287);
            int q = 4;
            while (q-- > 0) {
                if ((state ^ mix) >= state) {
                    d ^= d * d;
                } else {
                    d ^= (state ^ seed) + ((seed | mix) ^ mix & 0x35f);
                }
            }
            // This expands to d - (d + v - d - mix), which is d + mix - v in wrapping int
            // arithmetic.
            d -= d + v - (d + mix);
            // The sign bit is cleared before % 11, so the key lies between 0 and 10.
            int finalKey = ((Integer.rotateLeft(d, 18) ^ state ^ mix) & Integer.MAX_VALUE) % 11;
            List<Integer> group = buckets.get(finalKey);
            if (group == null) {
                group = new ArrayList<>();
                buckets.put(finalKey, group);
            }
            group.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Folds the first 64 characters of s, taken from last to first, together with seedLocal and
     * seed into one int. acc here is only the step counter that walks the characters. A null or
     * empty s skips the loop, and the result then comes from the starting values alone.
     */
    public int foldString(/*@null*/ String s, int seedLocal) {
        int m = seedLocal ^ seed;
        int reversed = Integer.reverse(m);
        int d = 388890477;
        int e = reversed ^ 0x172dff6d;

        s = (s != null ? s : "");
        int n = Math.min(s.length(), 64);
        int acc = 0;
        while (acc < n) {
            int off = n - 1 - acc;
            char ch = s.charAt(off);
            int x = Integer.rotateRight(d, d & 0x1f);
            int y = x - ((x | ch) ^ x & 0x18e ^ e - d);
            e += (y | y) ^ y & 0x1aa;
            int tmp = (ch ^ e) + (e - d) ^ y;
            int q = 3;
            while (q-- > 0) {
                // q takes the values 2, 1 and 0 inside the body, so the test runs three times per
                // character.
                if (e >>> (tmp & 0x1f) >= q) {
                    e ^= e * e - (d ^ tmp);
                } else {
                    d ^= Integer.highestOneBit(d) ^ e ^ d + e;
                }
            }
            // tmp * tmp wraps on overflow and can be negative, so this branch is not a plain size
            // test.
            if (tmp * tmp >= d) {
                int sh = d & 0x1f;
                m = tmp + (tmp << sh ^ ((tmp | tmp) ^ tmp & 0x35b));
                e ^= d << sh ^ d * e;
            } else {
                m = tmp & 0x2b7 ^ (tmp | e);
            }
            acc++;
        }
        // + binds tighter than ^, so the result is (rotateLeft(d, 27) + e) ^ m.
        return Integer.rotateLeft(d, 27) + e ^ m;
    }

    /**
     * Copies items into a new LinkedHashMap in the order items iterates, rewriting each key as
     * prefix + key + a hex suffix of up to eight digits from the mix. Values are copied as
     * String.valueOf(value). Null items gives an empty map, and a null prefix is used as the empty
     * string.
     */
    public Map<String, String> prefixKeys(/*@null*/ Map<String, String> items, /*@null*/ String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int d = 388890556;
        int e = reversed ^ 0x172dffbc;
        Map<String, String> out = new LinkedHashMap<>();
        if (items == null) {
            return out;
        }
        prefix = (prefix != null ? prefix : "");
        for (Map.Entry<String, String> ent : items.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null.
            String key = String.valueOf(ent.getKey());
            int k = key.hashCode();
            int tmp = d - Integer.rotateLeft(d, state & 0x1f);
            e ^= state + tmp - (state + state) * 965;
            int t2 = tmp ^ e + tmp + (Integer.highestOneBit(e) ^ state);
            int idx = 4;
            while (idx-- > 0) {
                if (((t2 | e) ^ t2 & 0x23d) <= t2) {
                    t2 ^= Integer.rotateLeft(t2, seed & 0x1f) + Integer.rotateRight(state, t2 & 0x1f);
                } else {
                    state -= e + e + ((t2 | state) ^ t2 & 0x1ed);
                }
            }
            d = t2 + ((Integer.reverseBytes(k) ^ t2) + (state >> (seed & 0x1f)));
            // toHexString of a negative int gives eight digits, so -1 gives "ffffffff". If two
            // entries produce the same rewritten key, the later put replaces the earlier one, so
            // the result can hold fewer entries than items.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(d, 27) - e ^ state), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * Returns a byte array with one slot for each of the first 32 positions of input, and an empty
     * array for null. m, d and e carry across positions.
     */
    public byte[] mixBytes(/*@null*/ byte[] input, int seedLocal) {
        int m = seedLocal ^ seed;
        int bits = Integer.bitCount(m);
        int d = 388890639;
        int e = bits ^ 0x172e000f;
        byte[] src = (input != null ? input : new byte[0]);
        int n = Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];
            int x = 1;
            // Runs once, with x already 0 inside the body.
            while (x-- > 0) {
                m ^= m << (e & 0x1f);
                e ^= e * x;
            }
            for (int r = 0; r < 2; r++) {
                m ^= Integer.rotateLeft(e, d & 0x1f);
            }
            d -= (d ^ m) + (Integer.reverseBytes(m) ^ m);
            m = m - (e + e) * 465 + (e ^ e);
            // The byte cast keeps only the low 8 bits, so for example 0x1FF stores -1.
            out[i] = (byte) (Integer.rotateLeft(d, 22) + e ^ m);
        }
        return out;
    }

    /**
     * Passes seedLocal through a new IntMixer3's mixSeed before anything else, then mixes that
     * result with seed. Every later step uses the replaced value, not the argument.
     */
    public int mixWithExternal(int seedLocal) {
        IntMixer3 ext = new IntMixer3();
        seedLocal = ext.mixSeed(seedLocal);

        int m = seed ^ seedLocal;
        Integer.bitCount(m);
        int d = seed * 388890491;
        int e = d + (Integer.rotateLeft(d, d & 0x1f) - (Integer.reverse(seedLocal) ^ 0x172dff7b));
        int x = m - ((m | seedLocal) ^ m & 0x2ac ^ 388890491 >> (seedLocal & 0x1f)) ^ (e + 388890491) * 693;
        int y = e ^ (388890491 << (seed & 0x1f)) + (Integer.reverse(seedLocal) ^ e);

        int r = 4;
        while (r-- > 0) {
            // (x + r) * 957 wraps on overflow, so for large x this comparison can go either way.
            if ((x + r) * 957 > r) {
                x -= y + 388890491;
            } else {
                x ^= y << (r & 0x1f);
            }
        }
        // + binds tighter than ^, so the result is x ^ (rotateLeft(388890491, 22) + y).
        return x ^ Integer.rotateLeft(388890491, 22) + y;
    }

    /**
     * Mixes seedLocal with seed into one int through two rounds on d, then four rounds that update
     * m and sq from a fixed diff.
     */
    public int finalizeMix(int seedLocal) {
        int m = seed ^ seedLocal;
        int d = Integer.bitCount(m) ^ 0x172dfc7b;
        // ^ binds loosest here, so e is 0x172dfc7b ^ ((d + d) - (lowestOneBit(seedLocal) ^ m)).
        int e = 0x172dfc7b ^ d + d - (Integer.lowestOneBit(seedLocal) ^ m);
        Integer.bitCount(d);
        for (int q = 0; q < 2; q++) {
            d ^= Integer.rotateLeft(d, d & 0x1f) - (e >> (e & 0x1f));
        }
        int sq = d * d;
        int diff = d - (m ^ d);
        int r = 4;
        // r takes the values 3, 2, 1, 0 inside the body. Each round updates m from the previous sq
        // before sq itself is replaced, so swapping the two lines would change the result.
        while (r-- > 0) {
            m -= (diff + sq) * 573;
            sq = sq * diff ^ diff * diff;
        }
        return Integer.rotateLeft(sq, 18) + diff ^ m;
    }
}
