/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, maps and small grids into scrambled
 * values through a set of independent public methods. Each method seeds a few local int registers
 * from the seed field and fixed constants, then walks a capped slice of its input, updating those
 * registers with wrapping 32-bit adds, multiplies, shifts, rotations and bit counts. It then folds
 * them into its result: a packed long, a per-element array, running totals, bucket counts, a keyed
 * map, sorted hashes or a gcd-based value. No method writes a field, so calls share only seed and
 * can run in any order, and reassigning seed between calls can change what later calls return. One
 * method also takes an extra input value from MixHasher4.
 */
package app.hash21;

import app.hash87.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing functions keyed by {@link #seed}. Inputs are capped
 * to a fixed number of elements or characters before they are mixed.
 */
public final class MixingHasher2 {
    /**
     * Every method reads this public field at call time, often several times inside a loop, so
     * reassigning it between calls changes later results; nothing in the class writes it after
     * initialisation.
     */
    public int seed = 508814;
    public final long baseKey;

    public MixingHasher2() {
        baseKey = 482098991L;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + String.valueOf(key) + a hex
     * suffix and whose values are String.valueOf(value), so null keys or values become the text
     * "null". acc and tmp carry over from entry to entry while state stays at seed, so each suffix
     * comes from state that earlier keys' hashes have updated; the same pairs in a different
     * iteration order give different keys. A null map yields an empty map, a null prefix counts as
     * empty, and when two entries produce the same output key only the later value stays.
     */
    public Map<String, String> digestEntries(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 482099183;
        int tmp = reversed ^ 0x1cbc3fef;
        Map<String, String> results = new LinkedHashMap<>();
        if (input == null) {
            return results;
        }
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int base = seed;
            // Java binds + and - tighter than shifts, shifts tighter than &, & tighter than ^, and
            // ^ tighter than |, so (state | base) ^ state & 0xb7 means (state | base) ^ (state &
            // 0xb7); every similar expression in the class groups this way, and all int arithmetic
            // wraps modulo 2^32 without error.
            int mixed = acc + (((state | base) ^ state & 0xb7) - tmp * base);
            int step = tmp ^ (tmp + tmp) * 627 - mixed;
            int outer = (Integer.highestOneBit(base) ^ step) + (step - mixed);
            // The key's String.hashCode enters the carried tmp here, which is how one entry's key
            // reaches the suffixes of the entries after it.
            tmp = step ^ ((step | keyHash) ^ step & 0x207);
            int shifted = outer - (state >> (state & 0x1f));
            acc = shifted - (Integer.rotateRight(tmp, shifted & 0x1f) ^ tmp << (keyHash & 0x1f));
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix has one to eight characters; a folded value of 255 gives "ff" and -1
            // gives "ffffffff".
            results.put(tag + key + Integer.toHexString(Integer.rotateLeft(acc, 9) - tmp ^ state), String.valueOf(entry.getValue()));
        }
        return results;
    }

    /**
     * Walks at most the first 16 rows and, in each, the first 16 columns in row-major order,
     * threading state, acc and tmp through every cell. A null grid walks nothing and returns the
     * packing of the starting values, and rows shorter than 16 add only the cells they have, so
     * ragged grids are accepted.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 482099873;
        int tmp = swapped ^ 0x1cbc42a1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // A null row is skipped without touching the registers, so it hashes the same as an
            // empty row.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = grid[i][j];
                state = Integer.reverseBytes(state) ^ acc;
                int base = seed;
                acc -= (state << (acc & 0x1f)) + (tmp ^ base);
                int shifted = tmp - (tmp << (base & 0x1f));
                tmp = shifted - (shifted + val) + (acc ^ base);
                for (int k = 0; k < 4; k++) {
                    acc = acc * tmp * k;
                }
                for (int k = 1; k > 0; k--) {
                    if (Integer.rotateRight(tmp, seed & 0x1f) <= state) {
                        state = acc * val + (Integer.highestOneBit(seed) ^ acc);
                    } else {
                        state -= Integer.rotateLeft(state, seed & 0x1f);
                    }
                }
            }
        }
        // Packs two 32-bit halves: the parenthesised int, cast to long and shifted, fills the high
        // word, and acc masked with 0xffffffffL fills the low word without sign extension. Because
        // << binds tighter than & and & tighter than ^, no further parentheses are needed; the
        // other packed-long results use the same layout.
        return (long) (Integer.rotateLeft(acc, 20) - tmp ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new array of at most 32 bytes, one output byte per input byte; later bytes are
     * dropped and a null input gives an empty array. salt is XORed into seed once to form key,
     * which stays fixed through the loop while acc and tmp carry from byte to byte, so each output
     * byte is computed from state that earlier bytes have updated.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int key = salt ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 482099112;
        int tmp = reversed ^ 0x1cbc3fa8;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte b = input[i];
            acc = (acc | key) ^ acc & 0x3a8 ^ tmp + acc;
            // b is a signed byte, so input values 0x80 to 0xff arrive as -128 to -1 and keep their
            // sign when widened for the multiply.
            tmp = (Integer.lowestOneBit(acc) ^ key) + (b + key) * 325 ^ (key ^ acc);
            Integer.reverseBytes(acc);
            // Four passes each subtract key * key, a net change of 4 * key * key modulo 2^32; for
            // key = 3 that is 36.
            for (int k = 0; k < 4; k++) {
                tmp -= key * key;
            }
            // The cast keeps only the low eight bits of the folded int; 0x12345678 becomes 0x78.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) + tmp ^ key);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying state, acc and tmp forward so
     * each output comes from state that earlier elements updated; null input returns an empty
     * array. Each input is read only through its low five bits, as the shift count used in several
     * steps below.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 482099622;
        int tmp = reversed ^ 0x1cbc41a6;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int val = input[i];
            int[] terms = new int[3];
            // Under wrapping arithmetic acc - (acc + state - (tmp + state)) reduces to tmp, so
            // outer starts each element equal to tmp.
            int outer = acc - (acc + state - (tmp + state));
            terms[0] = Integer.bitCount(state) ^ state;
            terms[1] = tmp >>> (outer & 0x1f);
            terms[2] = outer - seed;
            // Folds the three precomputed terms into outer one at a time; each step reads the
            // outer left by the previous one, so the order of the terms matters.
            for (int k = 0; k < 3; k++) {
                int term = terms[k];
                outer -= term + outer ^ state * term;
            }
            int shift = val & 0x1f;
            // By precedence this is tmp ^ ((state ^ outer) + (tmp >> shift)).
            int mixed = tmp ^ (state ^ outer) + (tmp >> shift);
            int rounds = 4;
            do {
                // outer - state differs from outer exactly when state is non-zero, so the first
                // branch runs while state is non-zero and the second only when it is zero; the
                // first branch changes state, so the test is redone in each of the four rounds.
                if (outer - state != outer) {
                    state += (outer + outer) * 249;
                } else {
                    // (outer ^ outer) is zero, so mixed becomes outer shifted right without sign
                    // by the low five bits of the previous mixed.
                    mixed = outer >>> (mixed & 0x1f) ^ (outer ^ outer);
                }
            } while (--rounds > 0);
            state += ((outer | outer) ^ outer & 0x18e) - (seed + state) * 721;
            tmp = mixed + (outer + outer - Integer.rotateRight(state, shift));
            acc = outer - (Integer.rotateLeft(state, shift) ^ state - tmp);
            out[i] = Integer.rotateLeft(acc, 26) ^ state ^ tmp;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks whose boundaries come from the mixing
     * state, which the characters feed through shift and case 3. Joining the returned chunks gives
     * back that prefix exactly, every chunk is non-empty, and null or empty text gives an empty
     * array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 482099064;
        int tmp = swapped ^ 0x1cbc3f78;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            int base = seed;
            int outer = state - ((tmp | base) ^ tmp & 0x3e0 ^ state * acc);
            int shift = ch & 0x1f;
            // (acc >> shift) & 3 picks one of four cases from two bits of acc, located by the
            // character's low five bits; the mask keeps the value in 0 to 3.
            switch (acc >> shift & 3) {
                case 0:
                    outer = (outer + base) * 909;
                    break;
                case 1:
                    outer ^= Integer.rotateLeft(outer, acc & 0x1f) + (outer ^ outer);
                    break;
                case 2:
                    acc += tmp << (outer & 0x1f);
                    break;
                case 3:
                    outer += acc + ch + (Integer.lowestOneBit(ch) ^ outer);
                    break;
                default:
                    outer = outer & 0x2a1 ^ (base | outer);
                    break;
            }
            int mixed = tmp - ((outer + tmp) * 751 - (acc << shift));
            tmp = mixed - ((mixed ^ mixed) + (outer - acc));
            acc += Integer.rotateRight(tmp, seed & 0x1f);
            // Minus binds tighter than ^, so this is outer ^ (outer - seed).
            state = outer ^ outer - seed;
            int rounds = 4;
            do {
                if ((tmp + tmp) * 189 == acc) {
                    tmp -= tmp * tmp;
                } else {
                    tmp += (seed + tmp) * 747;
                }
            } while (--rounds > 0);
            current.append(ch);
            // A chunk ends after this character when bits 0 and 2 of the folded value are both
            // clear; if the test fires only after the second character, "abcd" becomes "ab" and
            // then "cd", the leftover being added after the loop.
            if (((Integer.rotateLeft(acc, 31) - tmp ^ state) & 5) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a positive factor drawn from the running state, so
     * each output keeps its input's sign and zero stays zero; null input returns an empty array.
     * The registers carry across elements, so each factor comes from state that earlier inputs'
     * low bits have updated.
     */
    public double[] mixDoubles(double[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 482099252;
        int tmp = swapped ^ 0x1cbc4034;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            // Casting the IEEE 754 bit pattern to int keeps only its low 32 bits, the bottom of
            // the mantissa; for 1.0, 2.0 and 0.5 those bits are all zero, so each of these feeds
            // bits = 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int rotated = Integer.rotateLeft(state, acc & 0x1f) ^ (tmp + bits) * 625;
            int mixed = tmp ^ (rotated - seed ^ state * bits);
            tmp = mixed - ((mixed | bits) ^ mixed & 0x247);
            acc = rotated + (Integer.highestOneBit(rotated) ^ state);
            for (int k = 1; k > 0; k--) {
                state -= state * bits + (tmp ^ acc);
                acc += state ^ acc ^ acc * state;
            }
            // Masking to seven bits and adding 1.0 keeps the factor between 1.0 and 128.0.
            double factor = ((Integer.rotateLeft(acc, 1) ^ state ^ tmp) & 0x7f) + 1.0;
            // The divisor |tmp| + 1 is formed in double, so Integer.MIN_VALUE needs no special
            // case, and it is at least 1, so it is never zero; NaN stays NaN and infinities stay
            // infinite with their sign.
            out[i] = input[i] * factor / (Math.abs((double) tmp) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into ten buckets chosen by the mixed state, each character
     * adding 1 to 4, so the bucket total lies between the number of characters read and four times
     * that number; null or empty text gives ten zeros.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 482099421;
        int tmp = bits ^ 0x1cbc40dd;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            int outer = tmp + ((state << (tmp & 0x1f)) - ((state | ch) ^ state & 0x110));
            // Two bits of outer, located by state's low five bits, choose the case, always 0 to 3.
            int mode = outer >> (state & 0x1f) & 3;
            switch (mode) {
                case 0:
                    acc += state * state - (outer + ch);
                    break;
                case 1:
                    state ^= state >> (acc & 0x1f) ^ (Integer.highestOneBit(ch) ^ acc);
                    break;
                case 2:
                    state += (state + outer) * 187;
                    break;
                case 3:
                    acc ^= state - outer ^ (acc ^ outer);
                    break;
                default:
                    outer += ((acc | acc) ^ acc & 0x14a) + ((state | outer) ^ state & 0xc);
                    break;
            }
            // (outer ^ outer) is zero, so tmp takes outer's value.
            tmp = outer + (outer ^ outer);
            int shifted = acc - (tmp << (acc & 0x1f));
            state += shifted - tmp ^ state + state;
            acc = shifted + (ch + tmp) * 747;
            // Clearing the sign bit before % 10 keeps the index in 0 to 9, because Java's
            // remainder takes the sign of the dividend; (tmp & 3) + 1 is the weight, 1 to 4.
            buckets[((Integer.rotateLeft(acc, 12) - tmp ^ state) & 0x7fffffff) % 10] += (tmp & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(max(count, 0), 64) packed longs, so a negative count gives an empty list and
     * anything above 64 gives 64. count is XORed into the starting key, so the list for one count
     * need not be a prefix of the list for a larger count.
     */
    public List<Long> hashSequence(int count) {
        int key = seed ^ count;
        int bits = Integer.bitCount(key);
        int acc = 482099068;
        int tmp = bits ^ 0x1cbc3f7c;
        List<Long> results = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cap; i++) {
            // idx counts down from cap - 1 to 0, so with count 3 the elements are mixed with 2, 1
            // and 0 in that order.
            int idx = cap - 1 - i;
            int rounds = 4;
            do {
                // Integer.highestOneBit(rounds) gives 4, 2, 2, 1 for rounds 4, 3, 2, 1, and the
                // else branch rewrites tmp, so the branch taken can differ from round to round.
                if ((Integer.highestOneBit(rounds) ^ tmp) > acc) {
                    key -= tmp + key - Integer.rotateLeft(acc, key & 0x1f);
                } else {
                    tmp = (tmp + acc) * 939 ^ (seed ^ acc);
                }
            } while (--rounds > 0);
            int mixed = key - ((Integer.reverseBytes(seed) ^ tmp) - (Integer.lowestOneBit(seed) ^ tmp));
            int shifted = tmp >> (mixed & 0x1f);
            // + binds tighter than ^, so this is mixed ^ (idx + shifted).
            key = mixed ^ idx + shifted;
            int base = seed;
            tmp ^= shifted - base - (key - base);
            acc = shifted ^ shifted - tmp;
            results.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) - tmp ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return results;
    }

    /**
     * Returns a 32-bit hash of at most the first 64 characters, read from the last of those back
     * to the first. key stays fixed through the loop; null or empty text returns the fold of the
     * starting values, which depend only on salt and seed.
     */
    public int hashString(String text, int salt) {
        int key = salt ^ seed;
        int swapped = Integer.reverseBytes(key);
        int acc = 482099723;
        int tmp = swapped ^ 0x1cbc420b;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(cap - 1 - i);
            int outer = tmp + (Integer.reverse(acc) ^ tmp);
            // XOR with highestOneBit clears outer's top set bit. For outer >= 0 that can only
            // lower the value, so the test holds; for negative outer it clears the sign bit,
            // giving a non-negative value above outer, so the else branch runs. The test is
            // therefore the same as outer >= 0, and for outer = 0 both sides are zero.
            if ((Integer.highestOneBit(outer) ^ outer) <= outer) {
                int rotated = outer + Integer.rotateLeft(outer, seed & 0x1f);
                acc ^= Integer.rotateRight(acc, key & 0x1f) - (rotated & 0x1f3 ^ (rotated | key));
            } else {
                acc = acc + outer - (key >>> (outer & 0x1f));
            }
            // tmp is rebuilt from key and the current character alone, so after the loop it equals
            // key ^ text.charAt(0) whenever the text is non-empty.
            tmp = key ^ ch;
        }
        return Integer.rotateLeft(acc, 23) ^ key ^ tmp;
    }

    /**
     * Returns one long per element for up to 32 ints, where totals[i] is the sum of the packed
     * hashes of elements 0 through i; the long sum wraps silently on overflow, and a null array
     * gives an empty result.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 482099711;
        int tmp = bits ^ 0x1cbc41ff;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        long[] totals = new long[cap];
        long total = 0L;
        for (int i = 0; i < cap; i++) {
            int val = values[i];
            int diff = tmp - val;
            // state takes in the difference between tmp and the value before the switch; case 1
            // XORs the same diff again, which removes it.
            state ^= diff;
            int base = seed;
            int outer = acc - (((tmp | base) ^ tmp & 0x369) + (state & 0x155 ^ (state | state)));
            // Only the two lowest bits of state << (base & 0x1f) pick the case, so the value is 0
            // to 3 and 3 reaches default.
            switch (state << (base & 0x1f) & 3) {
                case 0:
                    outer ^= ((outer | tmp) ^ outer & 0x2a5) - (state - tmp);
                    break;
                case 1:
                    state ^= diff;
                    break;
                case 2:
                    tmp ^= (tmp + val) * 489 + (state + outer);
                    break;
                default:
                    state ^= Integer.reverse(base) ^ state ^ ((tmp | state) ^ tmp & 0x3b3);
                    break;
            }
            acc = outer + (tmp - seed);
            tmp -= Integer.reverseBytes(val) ^ tmp;
            total += (long) (Integer.rotateLeft(acc, 12) - tmp ^ state) << 32 ^ acc & 0xffffffffL;
            totals[i] = total;
        }
        return totals;
    }

    /**
     * Combines two ints and seed into one int with a fixed, loop-free series of steps. a and b
     * first meet through XOR in key, so swapping them leaves key unchanged, but a also enters on
     * its own through key - a and Integer.reverse(a), and only there can a swap change the result.
     */
    public int mixPair(int a, int b) {
        int key = b ^ a ^ seed;
        Integer.reverse(key);
        int rotated = Integer.rotateRight(key, key & 0x1f) - (key - a);
        int val = 482099216;
        // When this test passes val keeps its starting constant and key is rewritten; otherwise
        // key stays and val becomes key + rotated.
        if (((key | 1) ^ key & 0x275) >= 482099216) {
            key ^= Integer.rotateRight(key, key & 0x1f) - (482099216 - rotated);
        } else {
            val = key + rotated;
        }
        // XORing rotated twice cancels, leaving mixed equal to Integer.reverse(a).
        int mixed = Integer.reverse(a) ^ rotated ^ rotated;
        // By precedence the result is (key - mixed * key) ^ (Integer.rotateLeft(val, 31) + mixed).
        return key - mixed * key ^ Integer.rotateLeft(val, 31) + mixed;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each, reading each row from its last kept column
     * back to its first, and packs the result in the shared high/low layout; null grids and null
     * rows add nothing.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 482099422;
        int tmp = reversed ^ 0x1cbc40de;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = grid[i][cols - 1 - j];
                tmp += (state << (state & 0x1f)) + ((acc | state) ^ acc & 0x380);
                int base = seed;
                int outer;
                // acc * base equals acc exactly when acc * (base - 1) is zero modulo 2^32, which
                // includes acc = 0 for any seed; only this branch folds the cell into acc before
                // outer is formed.
                if (acc * base == acc) {
                    acc += (acc | val) ^ acc & 0x341;
                    outer = ((state | base) ^ state & 0x2b7) + (state - acc);
                } else {
                    outer = (state << (tmp & 0x1f)) - (state + acc) * 949;
                }
                // The cell value enters state here on every step, whichever branch ran.
                state = state - outer - (val + acc + (acc << (tmp & 0x1f)));
                // acc is reset from tmp alone, so the next cell starts from the tmp built in this
                // one.
                acc = tmp - base;
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ tmp) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows by 16 columns in row-major order, skipping null rows, and packs the
     * final registers like the other long results; each cell enters outer and the update of acc.
     */
    public long hashRows(int[][] data) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 482099964;
        int tmp = swapped ^ 0x1cbc42fc;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = data[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = data[i][j];
                int base = seed;
                int outer = tmp + (((acc | val) ^ acc & 0x39a) + (acc + base));
                // + binds tighter than ^, so this is acc ^ (outer + base + (base + state) * 469).
                int mixed = acc ^ outer + base + (base + state) * 469;
                // k starts at 0 and counts down, so the body runs once with k = 0: the test
                // compares against zero and the else branch shifts state by zero places.
                for (int k = 0; k >= 0; k--) {
                    if ((Integer.reverseBytes(seed) ^ outer) > k) {
                        mixed -= state + state;
                    } else {
                        mixed ^= state << (k & 0x1f);
                    }
                }
                tmp = outer - (((seed | mixed) ^ mixed & 0x269) + (Integer.highestOneBit(outer) ^ state));
                acc = mixed ^ ((tmp | state) ^ tmp & 0x96) - (val ^ tmp);
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) - tmp ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to 32 words under a key made of the trimmed word plus a one- or two-character hex
     * tag from the carried state, so the same word can land under different keys depending on its
     * position; null words count as the empty string plus a tag. Keys keep first-seen order in the
     * LinkedHashMap.
     */
    public Map<String, Integer> countTrimmed(String[] words) {
        int reversed = Integer.reverse(seed);
        int acc = 482099440;
        int tmp = reversed ^ 0x1cbc40f0;
        int cap = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> buckets = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String word = words[i];
            // A null word contributes hash 0, the same as a word whose hashCode is 0.
            int outer = acc + ((acc >>> ((word == null ? 0 : word.hashCode()) & 0x1f)) + (tmp - acc));
            int rounds = 2;
            int mixed;
            // Two rounds: the first computes mixed from the incoming outer, the second from tmp +
            // 2 set by the first, and outer leaves the loop as tmp + 1.
            do {
                int rotated = Integer.rotateRight(outer, outer & 0x1f);
                mixed = outer ^ Integer.highestOneBit(seed) ^ rotated;
                outer = tmp + rounds;
            } while (--rounds > 0);
            acc = tmp - outer;
            tmp = (tmp ^ (mixed ^ tmp ^ (acc + mixed) * 235)) * acc;
            // Masking to five bits limits the tag to 0 through 31, printed as "0" to "f" or "10"
            // to "1f".
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((mixed ^ Integer.rotateLeft(acc, 21) ^ tmp) & 0x1f);
            // getOrDefault starts an unseen key at zero, so the stored count is how many words
            // produced this exact key.
            buckets.put(key, buckets.getOrDefault(key, 0) + 1);
        }
        return buckets;
    }

    /**
     * Derives two positive longs from the arguments and seed, runs Euclid's algorithm on them, and
     * XORs the greatest common divisor with a folded int. x is at least 1 and y at least 87, so
     * the loop runs and ends; taking Math.abs after widening to long turns Integer.MIN_VALUE into
     * 2147483648 instead of leaving it negative.
     */
    public long euclidMix(int a, int b) {
        int key = a ^ b ^ seed;
        int tmp = Integer.bitCount(key) ^ 0x1cbc4156;
        for (int k = 0; k < 3; k++) {
            // Each pass sets key to the rotated constant minus tmp, since key - (tmp + key - r) is
            // r - tmp; tmp does not change here, so all three passes give the same key.
            key -= tmp + key - Integer.rotateRight(482099542, seed & 0x1f);
        }
        int acc = key + (964199084 + key * a);
        int outer = tmp - ((482099542 >> (tmp & 0x1f)) - acc * 482099542);
        int mixed = acc + (acc * outer + (Integer.lowestOneBit(seed) ^ acc));
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + 86 + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0) {
            // For x = 12 and y = 87 the pairs go (87, 12), (12, 3), (3, 0), so x ends at their
            // gcd, 3.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative fold flips
        // all 32 high bits of the gcd.
        return x ^ (mixed ^ Integer.rotateLeft(482099542, 6) ^ outer);
    }

    /**
     * Produces one character per input character for at most the first 64, taken in reverse order,
     * so the output length is min(text.length(), 64); null or empty text gives an empty string.
     */
    public String scrambleString(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 482099494;
        int tmp = bits ^ 0x1cbc4126;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(cap - 1 - i);
            acc += Integer.rotateLeft(tmp, acc & 0x1f);
            int outer = state ^ (Integer.lowestOneBit(acc) ^ tmp);
            // Runs twice, k = 1 then 0, each pass feeding the character into acc through a
            // rotation of tmp.
            for (int k = 1; k >= 0; k--) {
                acc ^= acc * outer + Integer.rotateRight(tmp, ch & 0x1f);
                tmp += (acc | k) ^ acc & 0x2f5;
            }
            state = outer - ((acc >>> (outer & 0x1f)) + Integer.rotateRight(outer, seed & 0x1f));
            tmp -= Integer.reverseBytes(seed) ^ acc;
            // The low six bits plus 32 give a code from 32 to 95, so every output character is
            // printable ASCII from space to underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 21) + tmp ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(max(count, 0), 64) packed longs; count enters the starting tmp through seed ^
     * count, and i enters each element's computation directly.
     */
    public List<Long> sequenceHashes(int count) {
        int swapped = Integer.reverseBytes(seed ^ count);
        int acc = 482099478;
        int tmp = swapped ^ 0x1cbc4116;
        List<Long> results = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cap; i++) {
            int rounds = 3;
            int outer;
            do {
                // outer is assigned inside this do-while, which always runs at least once, so it
                // is definitely assigned for its uses afterwards.
                outer = tmp + acc;
                acc = ((outer | acc) ^ outer & 0x1ec) - Integer.rotateRight(acc, tmp & 0x1f);
            } while (--rounds > 0);
            // By precedence this is acc ^ (outer + i + (tmp ^ acc)).
            int mixed = acc ^ outer + i + (tmp ^ acc);
            // The product wraps, so a large mixed * tmp can come out negative and pass this test.
            if (mixed * tmp <= i) {
                tmp = (outer << (i & 0x1f)) + (tmp & 0x3d9 ^ (tmp | i));
                outer ^= tmp * i ^ (tmp ^ outer);
            } else {
                tmp = seed * outer;
            }
            int shifted = mixed - ((Integer.bitCount(i) ^ tmp) + (outer >> (seed & 0x1f)));
            acc = shifted ^ shifted - tmp + (Integer.reverseBytes(outer) ^ tmp);
            results.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) + tmp ^ outer) << 32 ^ acc & 0xffffffffL));
        }
        return results;
    }

    /**
     * Maps each of the first 32 ints to one output int while carrying acc and state forward; null
     * input gives an empty array.
     */
    public int[] mixRunning(int[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1cbc42fa;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int val = values[i];
            // By precedence mixed = acc ^ (seed + acc).
            int mixed = acc ^ seed + acc;
            // The first branch runs only when (mixed + val) * 149 equals state modulo 2^32;
            // otherwise val enters acc through (val + 482099962) * 27.
            if ((mixed + val) * 149 == state) {
                acc = 482099962 * state + (482099962 >> (val & 0x1f));
            } else {
                acc = mixed + (Integer.rotateRight(state, mixed & 0x1f) + (val + 482099962) * 27);
            }
            int outer = state - ((Integer.lowestOneBit(482099962) ^ 0x1cbc42fa) - (acc >>> (seed & 0x1f)));
            // outer ^ outer is zero, so state simply becomes outer.
            state = outer ^ (outer ^ outer);
            out[i] = Integer.rotateLeft(482099962, 1) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into non-empty chunks at positions chosen by the mixing
     * state, ending a chunk when bit 1 of the folded value is clear; joining the chunks gives back
     * that prefix, and null or empty text gives an empty array.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 482099186;
        int tmp = reversed ^ 0x1cbc3ff2;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            int outer = acc - ((seed | tmp) ^ tmp & 0x13f);
            int mixed = outer - (outer ^ outer);
            for (int k = 0; k < 4; k++) {
                // Four rounds; each compares Integer.reverse(tmp) ^ state with k, and the first
                // branch runs whenever they differ.
                if ((Integer.reverse(tmp) ^ state) != k) {
                    state = (state + mixed) * 289 ^ tmp - mixed;
                } else {
                    state = mixed + mixed;
                }
            }
            acc = mixed ^ tmp + tmp;
            // XORing acc ^ state into state leaves state equal to acc.
            state ^= acc ^ state;
            current.append(ch);
            if (((Integer.rotateLeft(acc, 5) + tmp ^ state) & 2) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Runs the mixing rounds once for each of the first 32 elements and packs the final registers
     * into a long with the shared layout; a null array packs the starting values.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 482099195;
        int tmp = swapped ^ 0x1cbc3ffb;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < cap; i++) {
            long val = values[i];
            // state - state is zero, so this adds -(tmp + state) * 667 to state.
            state += state - state - (tmp + state) * 667;
            tmp -= Integer.rotateLeft(state, acc & 0x1f);
            int diff = tmp - state;
            // By precedence acc = diff - ((state >> (diff & 0x1f)) ^ (seed + tmp)).
            acc = diff - (state >> (diff & 0x1f) ^ seed + tmp);
            // Four rounds; Integer.highestOneBit(k) contributes 0, 1, 2 and 2 for k = 0 to 3.
            for (int k = 0; k < 4; k++) {
                state ^= Integer.reverse(state) ^ acc ^ acc - state;
                tmp ^= seed + tmp + (Integer.highestOneBit(k) ^ acc);
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) + tmp ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per element for up to 32 ints, where result[i] is the XOR of the packed
     * hashes of elements 0 through i, so result[i - 1] ^ result[i] recovers element i's own packed
     * hash.
     */
    public long[] runningLongHashes(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 482099695;
        int tmp = swapped ^ 0x1cbc41ef;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[cap];
        long total = 0L;
        for (int i = 0; i < cap; i++) {
            int val = values[i];
            for (int k = 0; k < 2; k++) {
                tmp -= tmp + state + Integer.rotateLeft(acc, acc & 0x1f);
            }
            // The value enters state here; tmp << (tmp & 0x1f) shifts tmp by its own low five
            // bits.
            state = (state ^ Integer.rotateLeft(acc, state & 0x1f)) - (val + acc - (tmp << (tmp & 0x1f)));
            // acc += acc + state doubles acc and adds the new state.
            acc += acc + state;
            total ^= (long) (Integer.rotateLeft(acc, 11) - tmp ^ state) << 32 ^ acc & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Returns at most 32 bytes, one per input byte, with key, acc and tmp all carried from byte to
     * byte, so key changes as bytes are read; null input gives an empty array.
     */
    public byte[] mixBytesKeyed(byte[] input, int salt) {
        int key = salt ^ seed;
        int swapped = Integer.reverseBytes(key);
        int acc = 482099380;
        int tmp = swapped ^ 0x1cbc40b4;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte b = input[i];
            acc += Integer.rotateLeft(key, acc & 0x1f) ^ (key + b) * 901;
            key ^= (seed + tmp) * 491;
            // tmp * b & 3 means (tmp * b) & 3, so a zero byte always selects case 0.
            int mode = tmp * b & 3;
            int rounds = 2;
            switch (mode) {
                case 0:
                    tmp -= (key ^ key) + (acc >>> (acc & 0x1f));
                    break;
                case 1:
                    tmp = acc - key + (acc >> (acc & 0x1f));
                    break;
                case 2:
                    acc += key + tmp;
                    break;
                case 3:
                    tmp ^= (acc + key) * 453;
                    break;
                default:
                    acc -= (acc | tmp) ^ acc & 0x2b3;
                    break;
            }
            // Two rounds; key += tmp - key leaves key equal to tmp, so the second round rotates
            // acc by that new key.
            do {
                acc -= Integer.rotateLeft(acc, key & 0x1f) + (key << (b & 0x1f));
                key += tmp - key;
            } while (--rounds > 0);
            tmp -= Integer.rotateLeft(acc, seed & 0x1f) + (seed + tmp) * 171;
            out[i] = (byte) (Integer.rotateLeft(acc, 15) ^ key ^ tmp);
        }
        return out;
    }

    /**
     * Groups up to the first 32 values into buckets 0 to 9, reading the kept values from last to
     * first, and stores val ^ tmp rather than val. The TreeMap lists bucket numbers in ascending
     * order, only buckets that received an entry appear, each list keeps processing order, and a
     * null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 482099968;
        int tmp = reversed ^ 0x1cbc4300;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < cap; i++) {
            int val = values[cap - 1 - i];
            int diff = state - (state + acc);
            int mixed = diff - (Integer.rotateRight(diff, acc & 0x1f) - (diff + acc));
            // tmp is doubled and multiplied each step without reading the input, so its sequence
            // depends only on seed and position.
            tmp = (tmp + tmp) * 705;
            int base = seed;
            state = mixed ^ acc + base - acc * acc;
            acc += state * tmp;
            // (acc + base) & 3 selects the case; 2 and 3 both reach default, the only branch that
            // reads val.
            int mode = acc + base & 3;
            switch (mode) {
                case 0:
                    state ^= (tmp + state) * 159 - ((tmp | tmp) ^ tmp & 0x4d);
                    break;
                case 1:
                    state = tmp - base - (state << (state & 0x1f));
                    break;
                default:
                    acc -= acc * val;
                    break;
            }
            int bucket = ((Integer.rotateLeft(acc, 4) ^ state ^ tmp) & 0x7fffffff) % 10;
            // computeIfAbsent creates the list on a bucket's first hit; the value is then
            // appended.
            buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(val ^ tmp);
        }
        return buckets;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word and a hex tag of 0 to 1f from the
     * running state; repeated keys raise the count, and the LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] words) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1cbc3fa9;
        int cap = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> buckets = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int mixed = state ^ acc - 482099113;
            int rotated = mixed - Integer.rotateLeft(mixed, hash & 0x1f);
            state = (rotated ^ (Integer.reverse(acc) ^ rotated)) + (Integer.bitCount(hash) ^ 0x1cbc3fa9);
            // Runs once; it overwrites state from acc alone, then updates acc from that state.
            for (int k = 1; k > 0; k--) {
                state = (0x1cbc3fa9 | acc) ^ 0x80;
                acc -= acc + state ^ ((state | 0x1cbc3fa9) ^ state & 0x2bd);
            }
            String trimmed = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(482099113, 11) ^ state ^ acc) & 0x1f);
            buckets.put(trimmed, buckets.getOrDefault(trimmed, 0) + 1);
        }
        return buckets;
    }

    /**
     * Builds a new MixHasher4 on each call and uses its mixSingle result for value as the starting
     * input, so the result depends on that helper as well as on seed; the rest is a fixed
     * four-term fold with no loop over data.
     */
    public int mixWithHelper(int value) {
        int[] terms = new int[4];
        int helper = new MixHasher4().mixSingle(value);
        int acc = seed ^ helper;
        int tmp = Integer.bitCount(acc) ^ 0x1cbc40ba;
        terms[0] = Integer.reverse(tmp) ^ 0x1cbc40ba;
        terms[1] = Integer.rotateRight(482099386, helper & 0x1f);
        terms[2] = (seed + tmp) * 531;
        terms[3] = (tmp + 482099386) * 431;
        // Each pass folds one term into acc; the terms are fixed before the loop, but acc's own
        // update makes their order matter.
        for (int k = 0; k < 4; k++) {
            acc += ((acc | tmp) ^ acc & 0x3b8) - (terms[k] + 482099386) * 353;
        }
        int outer = tmp + (acc + acc);
        int base = seed;
        int mixed = 482099386 + (acc ^ base);
        return mixed >> (base & 0x1f) ^ (mixed + outer) * 491 ^ Integer.rotateLeft(mixed, 3) ^ outer;
    }

    /**
     * Returns one long per element for up to 32 ints, where out[i] is the negated wrapping sum of
     * the packed hashes of elements 0 through i, because each step subtracts.
     */
    public long[] hashRunning(int[] values) {
        int reversed = Integer.reverse(seed);
        int acc = 482099406;
        int tmp = reversed ^ 0x1cbc40ce;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cap];
        long total = 0L;
        for (int i = 0; i < cap; i++) {
            int val = values[i];
            acc += Integer.rotateLeft(tmp, seed & 0x1f);
            int square = tmp * tmp;
            int outer = square + square;
            // Four rounds; outer is XORed with itself shifted by seed's low five bits each time,
            // while acc loses a term built from square.
            for (int k = 4; k > 0; k--) {
                int base = seed;
                outer ^= outer << (base & 0x1f);
                acc -= square - base + (Integer.lowestOneBit(square) ^ acc);
            }
            // By precedence mixed = (square * seed) ^ (acc * val); val also enters tmp.
            int mixed = square * seed ^ acc * val;
            tmp = mixed + ((mixed ^ val) + val * outer);
            total -= (long) (Integer.rotateLeft(acc, 5) ^ outer ^ tmp) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes one int with seed in a fixed sequence: a switch chosen from the starting tmp, four
     * rounds of conditional updates, and a final fold.
     */
    public int mixValue(int value) {
        int key = seed ^ value;
        int reversed = Integer.reverse(key);
        int acc = 482099843;
        int tmp = reversed ^ 0x1cbc4283;
        // The case is two bits of the rotated constant, with the rotation set by tmp's low five
        // bits, so value picks the case through tmp.
        switch (Integer.rotateLeft(482099843, tmp & 0x1f) & 3) {
            case 0:
                tmp += (key | 0x1cbc4283) ^ 0x82;
                break;
            case 1:
                acc = tmp >> 3 ^ (key ^ key);
                break;
            case 2:
                break;
            default:
                Integer.reverse(seed);
                break;
        }
        for (int k = 3; k >= 0; k--) {
            // The shift wraps, so acc << (acc & 0x1f) can be negative even for positive acc,
            // sending that round to the else branch.
            if (acc << (acc & 0x1f) >= 20) {
                acc += (seed + acc) * 335;
            } else {
                tmp -= (tmp | k) ^ tmp & 0x2cd;
            }
        }
        int outer = acc * acc - (Integer.lowestOneBit(value) ^ acc);
        // By precedence the result is (Integer.rotateLeft(..., 22) + tmp) ^ outer.
        return Integer.rotateLeft(acc - (tmp >> (outer & 0x1f)) - (tmp + outer) * 449, 22) + tmp ^ outer;
    }

    /**
     * Returns at most 32 bytes, one per input byte, carrying key, acc and tmp across bytes; the
     * byte enters only through Integer.bitCount(b) and the final acc update, and null input gives
     * an empty array.
     */
    public byte[] mixBytesAlt(byte[] input, int salt) {
        int key = salt ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 482099939;
        int tmp = reversed ^ 0x1cbc42e3;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte b = input[i];
            int mixed = tmp - (Integer.reverseBytes(acc) ^ acc);
            int outer = acc + (acc - key);
            tmp = mixed - ((key + key) * 359 - (Integer.reverse(outer) ^ key));
            key ^= key + tmp - (tmp << (outer & 0x1f));
            for (int k = 2; k >= 0; k--) {
                // Three rounds with k = 2, 1, 0; key + tmp wraps before the comparison.
                if (key + tmp > k) {
                    // Integer.bitCount counts set bits of the widened int, so a negative byte also
                    // counts 24 sign bits; for b = -1 it is 32.
                    outer = (outer + tmp) * 993 + (Integer.bitCount(b) ^ outer);
                } else {
                    key -= seed * outer;
                }
            }
            acc = outer - ((b + outer) * 279 - (tmp + tmp));
            out[i] = (byte) (Integer.rotateLeft(acc, 16) + tmp ^ key);
        }
        return out;
    }

    /**
     * Derives x and y, both at least 1, from a, b and low bytes of acc and folded, takes their
     * greatest common divisor by Euclid's algorithm, and XORs it with a sign-extended fold of acc,
     * folded and last.
     */
    public long gcdHash(int a, int b) {
        int key = a ^ b ^ seed;
        int tmp = Integer.reverseBytes(key) ^ 0x1cbc416b;
        int outer = 482099563 - tmp ^ ((key | a) ^ key & 0x30f);
        int acc;
        if (Integer.rotateLeft(tmp, tmp & 0x1f) >= outer) {
            acc = key + (key + a) * 235;
        } else {
            // Integer.reverse(0) is 0, so acc takes outer.
            acc = Integer.reverse(0) ^ outer;
        }
        int mixed = tmp ^ (Integer.reverse(a) ^ tmp) + (tmp + outer) * 459;
        int doubled = outer ^ acc + acc;
        int folded = doubled ^ (doubled - a ^ acc * doubled);
        int last = mixed ^ folded + mixed - (acc ^ mixed);
        // The masked bytes add 0 to 255, so for a = b = 0 both x and y fall between 1 and 256.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (folded & 0xff) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (acc ^ Integer.rotateLeft(folded, 30) + last);
    }

    /**
     * Counts up to 32 words by trimmed text plus a five-bit hex tag, in first-seen order; each
     * word's reversed hashCode, XORed with mixed, replaces tmp before the switch.
     */
    public Map<String, Integer> countTrimmedAlt(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 482099720;
        int tmp = bits ^ 0x1cbc4208;
        int cap = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> buckets = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int shifted = tmp - (tmp >>> (acc & 0x1f));
            int mixed = state ^ acc - shifted + (shifted ^ state);
            acc -= Integer.rotateLeft(shifted, shifted & 0x1f) + shifted * mixed;
            tmp = Integer.reverse(hash) ^ mixed;
            state = mixed - (acc + acc);
            // (acc - tmp) & 3 covers 0 to 3; case 0 has its own block so its shift variable stays
            // local to it.
            switch (acc - tmp & 3) {
                case 0: {
                    int shift = acc & 0x1f;
                    tmp ^= Integer.rotateLeft(state, shift) - (acc >>> shift);
                    break;
                }
                case 1:
                    state -= tmp ^ acc ^ (Integer.reverseBytes(acc) ^ acc);
                    break;
                case 2:
                    tmp -= (seed | acc) ^ acc & 0x37e;
                    break;
                default:
                    tmp += tmp * acc - (state + tmp) * 715;
                    break;
            }
            String k = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) + tmp ^ state) & 0x1f);
            buckets.put(k, buckets.getOrDefault(k, 0) + 1);
        }
        return buckets;
    }

    /**
     * Returns running wrapping sums of packed hashes for up to 32 ints; out[i] covers elements 0
     * through i, and null input gives an empty array.
     */
    public long[] cumulativeHashesAlt(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 482099984;
        int tmp = reversed ^ 0x1cbc4310;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cap];
        long total = 0L;
        for (int i = 0; i < cap; i++) {
            int val = values[i];
            int shift = state & 0x1f;
            int outer = tmp + (((acc | state) ^ acc & 0x283) - Integer.rotateLeft(state, shift));
            tmp = outer ^ state - acc - (state << (outer & 0x1f));
            acc += Integer.rotateLeft(acc, shift) ^ (state ^ acc);
            int rounds = 3;
            do {
                state -= ((tmp | val) ^ tmp & 0x2d7) + (seed ^ state);
                // acc -= acc - state leaves acc equal to state, so after each round acc mirrors
                // the state just computed from val.
                acc -= acc - state;
            } while (--rounds > 0);
            total += (long) (Integer.rotateLeft(acc, 10) - tmp ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Same contract as digestEntries: a new insertion-ordered map with prefix + key text + hex
     * suffix, values through String.valueOf, and an empty map for null input. Here acc and state
     * carry across entries while tmp restarts per entry, so again each suffix comes from state
     * that earlier keys updated.
     */
    public Map<String, String> digestEntriesAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 0x1cbc4256 ^ Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            acc -= rotated ^ keyHash;
            int tmp = rotated - (acc * rotated + (state + keyHash));
            int rounds = 3;
            int base;
            int outer;
            // base and outer are assigned inside the do-while, which runs at least once, so they
            // are definitely assigned for the use after it.
            do {
                base = seed;
                outer = acc - base ^ (tmp ^ keyHash);
                tmp += (outer + base) * 147 - (tmp - base);
            } while (--rounds > 0);
            state = outer ^ (keyHash + outer) * 503 + (acc >>> (base & 0x1f));
            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(tmp, 27) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Replaces each of the first 32 values by a hash carried through the running state, then sorts
     * those hashes ascending, or descending when desc is true; the array returned holds hashes,
     * not the inputs, and null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 482099132;
        int tmp = bits ^ 0x1cbc3fbc;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int val = values[i];
            // Only the low two bits of (seed + state) * 643 count; values 2 and 3 both go to
            // default.
            int choose = (seed + state) * 643 & 3;
            switch (choose) {
                case 0:
                    acc += state + acc - Integer.rotateLeft(state, acc & 0x1f);
                    break;
                case 1:
                    acc -= Integer.rotateRight(acc, val & 0x1f);
                    break;
                default:
                    state -= (Integer.bitCount(val) ^ acc) + (Integer.lowestOneBit(acc) ^ tmp);
                    break;
            }
            int shift = tmp & 0x1f;
            Integer.bitCount(tmp);
            Integer.rotateLeft(acc, val & 0x1f);
            for (int k = 0; k < 4; k++) {
                state ^= (state >>> shift) + ((state | acc) ^ state & 0x1cc);
            }
            int mixed = tmp - state - (tmp - tmp);
            acc -= tmp ^ mixed;
            state = mixed ^ (tmp * tmp ^ ((val | tmp) ^ tmp & 0xa1));
            tmp = tmp + Integer.rotateLeft(state, seed & 0x1f) + (Integer.lowestOneBit(state) ^ acc);
            out[i] = Integer.rotateLeft(acc, 15) - tmp ^ state;
        }
        // Insertion sort: each hash moves left past larger ones, or smaller ones when desc is
        // true. Ascending on 3, 1, 2: 1 moves before 3 giving 1, 3, 2, then 2 moves before 3
        // giving 1, 2, 3. The strict comparison never moves a value past an equal one.
        for (int i = 1; i < cap; i++) {
            int val = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < val : out[j] > val)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 16 buckets with weights 1 to 4, so the bucket sum is
     * between the character count and four times it; null or empty text gives sixteen zeros.
     */
    public int[] histogramHashes(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1cbc3fdd;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            int base = seed;
            int mixed = acc - (482099165 - base + (state - base));
            acc = mixed + (Integer.rotateRight(482099165, 29) + ((mixed | 0x1cbc3fdd) ^ mixed & 0x18d));
            // state restarts from acc * acc for each character, so the previous state reaches this
            // character only through acc.
            state = acc * acc;
            // Four rounds, k = 3 down to 0, each adding acc + ch and subtracting a term built from
            // k.
            for (int k = 3; k >= 0; k--) {
                state = state + (acc + ch) - (Integer.rotateRight(482099165, k & 0x1f) + ((0x1cbc3fdd | k) ^ 0x2cc));
            }
            // The masked value % 16 keeps the index in 0 to 15; (acc & 3) + 1 is the weight.
            buckets[((Integer.rotateLeft(482099165, 8) ^ state ^ acc) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Computes a greatest common divisor of two positive longs built from a, b and low bytes of
     * key and mixed, then XORs it with a sign-extended fold of the registers; x and y are both at
     * least 1, so the loop terminates.
     */
    public long gcdMixAlt(int a, int b) {
        int key = a ^ b ^ seed;
        int tmp = Integer.reverseBytes(key) ^ 0x1cbc41f2;
        int outer = Integer.rotateRight(482099698, tmp & 0x1f) + (Integer.reverseBytes(a) ^ key);
        int acc;
        // The first branch needs seed + outer to equal tmp exactly, wrapping included; only that
        // branch changes key before mixed is built.
        if (seed + outer == tmp) {
            key += (Integer.reverseBytes(tmp) ^ key) + key * a;
            acc = tmp + (Integer.bitCount(tmp) ^ outer);
        } else {
            acc = tmp ^ key + key + (outer ^ outer);
        }
        int mixed = outer + ((key + key) * 621 + (outer + acc)) - ((key | acc) ^ key & 0x2e5 ^ acc * key);
        int last = acc - (acc ^ a);
        long x = Math.abs((long) a) + (key & 0xff) + 1L;
        long y = Math.abs((long) b) + (mixed & 0xff) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (key ^ Integer.rotateLeft(mixed, 21) ^ last);
    }

    /**
     * Returns XOR-accumulated packed hashes for up to 32 ints, so totals[i] ^ totals[i - 1] is
     * element i's own packed hash; null input gives an empty array.
     */
    public long[] hashRunningAlt(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 482099930;
        int tmp = swapped ^ 0x1cbc42da;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        long[] totals = new long[cap];
        long total = 0L;
        for (int i = 0; i < cap; i++) {
            int val = values[i];
            for (int k = 4; k > 0; k--) {
                // Four rounds; while tmp >> (acc & 0x1f) differs from acc, acc moves by seed ^
                // state, otherwise state is multiplied by tmp.
                if (tmp >> (acc & 0x1f) != acc) {
                    acc -= seed ^ state;
                } else {
                    state *= tmp;
                }
            }
            int mixed = acc - ((tmp | state) ^ tmp & 0x345);
            state ^= (val + mixed) * 473 + seed * tmp;
            acc = mixed - state;
            total ^= (long) (Integer.rotateLeft(acc, 4) + tmp ^ state) << 32 ^ acc & 0xffffffffL;
            totals[i] = total;
        }
        return totals;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over three buckets with weights 1
     * to 4, so the three counts sum to between the number of characters read and four times it.
     */
    public int[] bucketChars(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 482099829;
        int tmp = swapped ^ 0x1cbc4275;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(cap - 1 - i);
            int t = tmp + ((tmp ^ ch) - (Integer.reverse(seed) ^ acc)) ^ ((acc | state) ^ acc & 0x163);
            for (int k = 3; k > 0; k--) {
                // acc + t differs from t exactly when acc is non-zero, and acc does not change in
                // this loop, so for non-zero acc all three rounds take the first branch.
                if (acc + t != t) {
                    t -= t >>> (seed & 0x1f);
                } else {
                    t ^= state - t;
                }
            }
            tmp = t + (acc & 0x1f6 ^ (seed | acc) ^ state);
            acc = Integer.rotateRight(tmp, state & 0x1f);
            // (acc ^ ch) & 3 covers 0 to 3, with 3 going to default.
            switch ((acc ^ ch) & 3) {
                case 0:
                    state ^= tmp;
                    break;
                case 1:
                    acc ^= ch * tmp ^ state + tmp;
                    break;
                case 2:
                    tmp += state;
                    break;
                default:
                    tmp -= (acc + state) * 375 - (acc - state);
                    break;
            }
            // Clearing the sign bit before % 3 keeps the index in 0 to 2.
            buckets[((Integer.rotateLeft(acc, 30) ^ state ^ tmp) & 0x7fffffff) % 3] += (tmp & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the index of the last of the first 32 positions whose running hash equals target, or
     * -1 when none matches or values is null or empty; result is overwritten on each match, so a
     * later match replaces an earlier one. target also seeds key, so it shapes the hashes it is
     * compared with.
     */
    public int findIndex(int[] values, int target) {
        int key = seed ^ target;
        int bits = Integer.bitCount(key);
        int acc = 482099899;
        int tmp = bits ^ 0x1cbc42bb;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < cap; i++) {
            int val = values[i];
            switch (acc + key & 3) {
                case 0:
                    tmp ^= (key + val) * 469 + (seed ^ tmp);
                    break;
                case 1:
                    key ^= Integer.lowestOneBit(tmp) ^ acc;
                    break;
                case 2:
                    key -= tmp ^ val;
                    break;
                default:
                    acc -= tmp - seed + (Integer.reverseBytes(val) ^ acc);
                    break;
            }
            int base = seed;
            acc += (acc + acc) * 683;
            // By precedence the shift applies to the whole sum (key - (tmp - base) + val - acc *
            // base), and the shifted value is added to acc - tmp.
            int mixed = acc - tmp + (key - (tmp - base) + val - acc * base >> (base & 0x1f));
            tmp += tmp * tmp - (Integer.reverse(base) ^ tmp);
            // By precedence this is (tmp - tmp) ^ ((mixed + tmp) * 359), and tmp - tmp is zero, so
            // key becomes (mixed + tmp) * 359.
            key = tmp - tmp ^ (mixed + tmp) * 359;
            if ((Integer.rotateLeft(acc, 3) ^ key ^ tmp) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Returns one long per element for up to 32 ints, where out[i] is the wrapping sum of the
     * packed values after i + 1 steps; null input gives an empty array.
     */
    public long[] cumulativeHashesAlt2(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 482099361;
        int tmp = swapped ^ 0x1cbc40a1;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cap];
        long total = 0L;
        for (int i = 0; i < cap; i++) {
            int val = values[i];
            int outer = acc + ((state >> (tmp & 0x1f)) + Integer.rotateRight(tmp, seed & 0x1f));
            // Four rounds; each updates tmp from outer and state, then adds state rotated by
            // outer's low five bits into outer.
            for (int k = 4; k > 0; k--) {
                tmp ^= tmp * outer - state * state;
                outer += Integer.rotateRight(state, outer & 0x1f);
            }
            acc = outer - (outer + state ^ ((state | outer) ^ state & 0x34));
            tmp -= (tmp << (tmp & 0x1f)) - (Integer.reverse(acc) ^ acc);
            total += (long) (Integer.rotateLeft(acc, 13) + tmp ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns at most 32 bytes, one per input byte, with key and acc carried across bytes; null
     * input gives an empty array.
     */
    public byte[] mixBytesSeeded(byte[] input, int salt) {
        int key = salt ^ seed;
        Integer.reverseBytes(key);
        int cap = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[cap];
        int acc = 482099671;
        for (int i = 0; i < cap; i++) {
            byte b = input[i];
            int mixed = (seed | acc) ^ acc & 0x16c;
            // shift comes from the byte's low five bits and is used again in the final rotation of
            // key.
            int shift = b & 0x1f;
            int outer = mixed ^ Integer.rotateRight(key, shift);
            // (acc >> (key & 0x1f)) & 3 picks the case; 2 and 3 go to default, the only branch
            // that reads b directly.
            switch (acc >> (key & 0x1f) & 3) {
                case 0:
                    // key ^= outer ^ key leaves key equal to outer.
                    key ^= outer ^ key;
                    break;
                case 1: {
                    int base = seed;
                    key = key * base - (key ^ base);
                    break;
                }
                default:
                    acc -= (b | outer) ^ outer & 0x30a;
                    break;
            }
            Integer.reverseBytes(outer);
            for (int k = 0; k < 2; k++) {
                acc ^= (acc << (key & 0x1f)) + ((acc | key) ^ acc & 0x115);
            }
            int folded = outer + (acc * acc ^ Integer.rotateRight(acc, acc & 0x1f));
            key -= Integer.rotateLeft(folded, key & 0x1f);
            int last = folded + Integer.rotateLeft(key, shift);
            out[i] = (byte) (Integer.rotateLeft(acc, 19) + last ^ key);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, taken from the last of those back to the first,
     * starting from salt XORed into seed as key; null or empty text returns the fold of the
     * starting values.
     */
    public int hashStringSeeded(String text, int salt) {
        int key = salt ^ seed;
        int reversed = Integer.reverse(key);
        int acc = 482099109;
        int tmp = reversed ^ 0x1cbc3fa5;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(cap - 1 - i);
            int outer = key + ((key | ch) ^ key & 0x8f);
            tmp = outer ^ outer ^ tmp;
            // The character multiplies the rotated difference, so a character with code zero sets
            // key to zero for this step.
            key = (outer - Integer.rotateRight(outer, outer & 0x1f)) * ch;
            acc -= tmp - tmp;
            int rounds = 4;
            do {
                // Four rounds with rounds = 4 down to 1; the first branch sets key to
                // Integer.bitCount(seed), since key ^= x ^ key equals x.
                if (key << (acc & 0x1f) >= rounds) {
                    key ^= Integer.bitCount(seed) ^ key;
                } else {
                    key += (tmp + tmp) * 141 ^ tmp >>> (rounds & 0x1f);
                }
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(acc, 30) - tmp ^ key;
    }

    /**
     * Returns min(max(count, 0), 64) packed longs; count enters through key = seed ^ count, and i
     * enters only through Integer.highestOneBit(i) in the first branch of each round.
     */
    public List<Long> hashSequenceAlt(int count) {
        int key = seed ^ count;
        int bits = Integer.bitCount(key);
        int acc = 482099938;
        int tmp = bits ^ 0x1cbc42e2;
        List<Long> results = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cap; i++) {
            int outer = acc + (acc ^ tmp);
            int rounds = 2;
            do {
                // Two rounds; the rotation by rounds & 0x1f turns key by 2, then by 1.
                if (Integer.rotateRight(key, rounds & 0x1f) > outer) {
                    tmp -= (Integer.highestOneBit(i) ^ key) + (tmp ^ key);
                } else {
                    // key -= key - outer leaves key equal to outer.
                    key -= key - outer;
                }
            } while (--rounds > 0);
            key ^= (tmp ^ outer) + Integer.rotateLeft(tmp, seed & 0x1f);
            acc = outer + (tmp - seed);
            results.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) + tmp ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return results;
    }

    /**
     * Returns at most 32 bytes, one per input byte, with key, acc and tmp carried across bytes;
     * the three opening rounds overwrite key from tmp and acc, the incoming key only steering the
     * first round's branch. Null input gives an empty array.
     */
    public byte[] mixBytesThird(byte[] input, int salt) {
        int key = salt ^ seed;
        int swapped = Integer.reverseBytes(key);
        int acc = 482099127;
        int tmp = swapped ^ 0x1cbc3fb7;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte b = input[i];
            int rounds = 3;
            do {
                if (((key | tmp) ^ tmp & 0x31c) > tmp) {
                    key = tmp >>> (acc & 0x1f);
                } else {
                    // tmp - tmp is zero, so this branch clears key.
                    key = tmp - tmp;
                }
            } while (--rounds > 0);
            int rotated = Integer.rotateRight(key, b & 0x1f);
            int base = seed;
            tmp -= rotated + ((acc | base) ^ acc & 0x123);
            // key - key * b is key * (1 - b): zero for b = 1, key itself for b = 0.
            int mixed = key - key * b;
            acc += (b + mixed) * 125;
            key = mixed - ((acc + base) * 7 ^ (acc ^ base));
            out[i] = (byte) (Integer.rotateLeft(acc, 11) + tmp ^ key);
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs, read from the last kept one back to the first, into one
     * packed long; a null array packs the starting values.
     */
    public long hashLongArray(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 482099162;
        int tmp = bits ^ 0x1cbc3fda;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < cap; i++) {
            long val = values[cap - 1 - i];
            // Folds the upper 32 bits into the lower by XOR before narrowing; 0x0000000100000002L
            // gives 2 ^ 1 = 3.
            int low = (int) (val ^ val >>> 32);
            for (int k = 2; k > 0; k--) {
                if ((acc + acc) * 195 == tmp) {
                    tmp = acc - low - (tmp + seed);
                } else {
                    tmp ^= acc + tmp;
                }
            }
            acc = Integer.rotateRight(acc, tmp & 0x1f);
            int base = seed;
            int outer;
            // Compares the wrapped product tmp * seed with 4; only the first branch uses low here
            // and rewrites acc.
            if (tmp * base != 4) {
                outer = state - (acc * low + (state + tmp) * 35);
                acc = acc & 0xcf ^ (base | acc);
            } else {
                outer = state - (state >> (state & 0x1f));
            }
            int mixed = outer + (Integer.highestOneBit(low) ^ tmp);
            tmp ^= Integer.rotateLeft(mixed, acc & 0x1f);
            int last = mixed ^ mixed ^ ((tmp | acc) ^ tmp & 0xa4);
            state = last - ((Integer.reverse(seed) ^ last) - (last - low));
        }
        return (long) (Integer.rotateLeft(acc, 25) + tmp ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds two ints and seed into one int with no loop; value and other first meet through XOR,
     * and value also enters alone through Integer.reverse(value).
     */
    public int mixPairAlt(int value, int other) {
        int swapped = Integer.reverseBytes(other ^ value ^ seed);
        int acc = 482099882;
        int tmp = swapped ^ 0x1cbc42aa;
        int mixed = Integer.reverse(value) ^ tmp;
        // 482099882 - mixed wraps, so a large negative mixed can make the difference negative and
        // pass; when the test passes, acc is rebuilt from mixed, seed and tmp.
        if (482099882 - mixed < 5) {
            acc = (mixed + (seed + mixed)) * tmp;
        }
        int outer = tmp - (Integer.rotateRight(acc, seed & 0x1f) - (tmp ^ acc));
        int prod = acc * outer;
        int folded = prod ^ (prod ^ acc) - (acc - prod);
        int last = outer - (Integer.rotateLeft(acc, folded & 0x1f) ^ seed + outer);
        return folded ^ Integer.rotateLeft(acc, 2) - last;
    }

    /**
     * Hashes the first 32 values through the running state, then insertion-sorts the hashes
     * ascending, or descending when desc is true; the array holds hashes, not the inputs, and null
     * input gives an empty array.
     */
    public int[] sortIntsAlt(int[] values, boolean desc) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 482099618;
        int tmp = swapped ^ 0x1cbc41a2;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int val = values[i];
            int mixed = state ^ acc + state + (acc ^ tmp);
            int base = seed;
            int outer = mixed - (mixed - base - mixed * mixed);
            int sum = acc + base;
            for (int k = 2; k >= 0; k--) {
                // sum stays fixed for the three rounds, so only k can change which branch each
                // round takes; both branches rewrite tmp.
                if (((sum | k) ^ sum & 0x2c7) == sum) {
                    tmp ^= (outer + sum) * 499 - (outer - val);
                } else {
                    tmp -= tmp ^ outer;
                }
            }
            state = outer ^ outer << (sum & 0x1f);
            acc = sum - (tmp - seed);
            out[i] = Integer.rotateLeft(acc, 29) + tmp ^ state;
        }
        for (int i = 1; i < cap; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts out-of-order hashes one slot right until key's place is found, the same
            // insertion step as in sortInts.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns at most 32 bytes, one per input byte, carrying key, acc and tmp from byte to byte;
     * null input gives an empty array.
     */
    public byte[] mixBytesFourth(byte[] input, int salt) {
        int key = salt ^ seed;
        int swapped = Integer.reverseBytes(key);
        int acc = 482099290;
        int tmp = swapped ^ 0x1cbc405a;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte b = input[i];
            for (int k = 3; k > 0; k--) {
                // Three rounds; the test is redone each round because the first branch changes acc
                // and the second changes key.
                if (tmp + acc != key) {
                    acc ^= Integer.rotateLeft(key, b & 0x1f);
                } else {
                    int current = seed;
                    key += (key + current) * 755 - (Integer.reverseBytes(current) ^ key);
                }
            }
            int base = seed;
            // tmp ^ (tmp ^ base) is base, so outer equals seed here.
            int outer = tmp ^ (tmp ^ base);
            int mixed = outer & 0x20e ^ (outer | base) ^ (acc + b) * 317;
            int last;
            // The first branch needs acc shifted by the byte's low five bits to equal mixed
            // exactly; otherwise last is built from acc and key alone.
            if (acc << (b & 0x1f) == mixed) {
                mixed = (mixed ^ acc) - (mixed >>> (acc & 0x1f));
                last = mixed ^ b ^ (base + key) * 501;
            } else {
                last = acc - (((key | acc) ^ key & 0x1f6) - Integer.rotateRight(key, key & 0x1f));
            }
            tmp = mixed ^ last >> (key & 0x1f);
            int folded = last ^ last + tmp - b * last;
            acc = folded ^ tmp ^ key - folded;
            out[i] = (byte) (Integer.rotateLeft(acc, 20) - tmp ^ key);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, taken from the last of those back to the first,
     * starting from salt XORed into seed; null or empty text returns the fold of the constant with
     * the starting tmp and key.
     */
    public int hashStringAlt(String text, int salt) {
        int key = salt ^ seed;
        int tmp = Integer.reverseBytes(key) ^ 0x1cbc409d;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(cap - 1 - i);
            int outer = key + (Integer.lowestOneBit(seed) ^ 0x1cbc409d);
            int mixed = (Integer.rotateRight(482099357, tmp & 0x1f) ^ Integer.rotateLeft(tmp, seed & 0x1f)) + outer;
            int rounds = 4;
            do {
                // Four rounds; the test compares Integer.reverseBytes(seed) ^ tmp with the round
                // number, and both branches rewrite tmp, so later rounds see the new value.
                if ((Integer.reverseBytes(seed) ^ tmp) < rounds) {
                    tmp -= (482099357 << (mixed & 0x1f)) - (seed ^ 0x1cbc409d);
                } else {
                    tmp ^= 0x1cbc409d ^ mixed;
                }
            } while (--rounds > 0);
            int[] terms = new int[2];
            key = mixed - tmp - Integer.rotateRight(tmp, ch & 0x1f);
            // acc is declared inside the loop, so it is rebuilt from seed and key for each
            // character instead of carried over.
            int acc = (seed + key) * 751;
            terms[0] = acc * key;
            terms[1] = Integer.lowestOneBit(key) ^ acc;
            for (int k = 0; k < 2; k++) {
                acc += (Integer.bitCount(482099357) ^ acc) - (terms[k] + 482099357) * 467;
            }
            // Only tmp and key carry to the next character; tmp becomes acc rotated left by 29.
            tmp = Integer.rotateLeft(acc, 29);
        }
        return Integer.rotateLeft(482099357, 7) + tmp ^ key;
    }

    /**
     * Returns min(max(count, 0), 64) packed longs whose low word is mix and whose high word is
     * (Integer.rotateLeft(mix, 18) + tmp) ^ key; c counts down from cap - 1 to 0.
     */
    public List<Long> hashSequenceThird(int count) {
        int key = seed ^ count;
        int tmp = 0x1cbc42b2 ^ Integer.bitCount(key);
        List<Long> results = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cap; i++) {
            int c = cap - 1 - i;
            int mix = Integer.bitCount(key) ^ tmp;
            tmp ^= tmp + c - (mix + key);
            for (int k = 3; k > 0; k--) {
                // Three rounds; (mix ^ key) >= mix is re-tested as each branch rewrites mix.
                if ((mix ^ key) >= mix) {
                    mix -= tmp + mix + Integer.rotateRight(mix, seed & 0x1f);
                } else {
                    mix = (tmp | tmp) ^ tmp & 0xda;
                }
            }
            key = key - seed - (tmp + tmp) * 251;
            // (c ^ key) & 3 picks the case; 2 and 3 go to default, which changes mix instead of
            // key.
            switch ((c ^ key) & 3) {
                case 0:
                    key -= (tmp + mix) * 493;
                    break;
                case 1:
                    key = Integer.bitCount(tmp) ^ tmp;
                    break;
                default:
                    mix += ((mix | mix) ^ mix & 0x28a) - (mix ^ key);
                    break;
            }
            // Precedence makes this (mix & 0xffffffffL) ^ (((long) ...) << 32), so the masked mix
            // sits alone in the low word.
            results.add(Long.valueOf(mix & 0xffffffffL ^ (long) (Integer.rotateLeft(mix, 18) + tmp ^ key) << 32));
        }
        return results;
    }

    /**
     * Counts up to 32 words under keys of trimmed text plus a hex tag from 0 to 1f, in first-seen
     * order; null words count as empty text and feed hash 0 into the mix.
     */
    public Map<String, Integer> countTrimmedThird(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 482099670;
        int tmp = bits ^ 0x1cbc41d6;
        int cap = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> buckets = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            state = (state ^ Integer.rotateRight(tmp, hash & 0x1f)) - Integer.rotateRight(acc, tmp & 0x1f);
            int shifted = acc - (state >>> (state & 0x1f));
            acc = shifted + (shifted - tmp - (state + state) * 473);
            int square = acc * acc;
            // The case is the low two bits of acc * acc.
            switch (square & 3) {
                case 0:
                    tmp ^= square;
                    break;
                case 1:
                    acc += state;
                    break;
                default:
                    tmp = ((acc | tmp) ^ acc & 0xdc) - tmp * hash;
                    break;
            }
            // tmp is rebuilt from hash, state and acc, the old tmp surviving only as the shift
            // count.
            tmp = (hash + state) * 435 - (acc << (tmp & 0x1f));
            String trimmed = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) + tmp ^ state) & 0x1f);
            buckets.put(trimmed, buckets.getOrDefault(trimmed, 0) + 1);
        }
        return buckets;
    }

    /**
     * Returns the index of the last of the first 32 positions whose combined hash equals target,
     * or -1 when none does or values is null or empty; target seeds key, so it shapes the hashes
     * it is compared with.
     */
    public int findIndexAlt(int[] values, int target) {
        int key = seed ^ target;
        Integer.bitCount(key);
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int acc = 482099003;
        int result = -1;
        for (int i = 0; i < cap; i++) {
            int val = values[i];
            int m = (acc + val) * 139;
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(seed) ^ acc) != key) {
                    key ^= acc + acc + (acc >>> (m & 0x1f));
                } else {
                    acc -= ((acc | m) ^ acc & 0x1c) + (Integer.reverse(k) ^ key);
                }
            }
            int rounds = 3;
            do {
                if (m >> (key & 0x1f) >= key) {
                    key = (key ^ m) + acc * val;
                } else {
                    key -= ((m | m) ^ m & 0x8c) - Integer.rotateLeft(key, m & 0x1f);
                }
            } while (--rounds > 0);
            // By precedence this is (key + (acc ^ m)) ^ (acc - acc + acc * m), and acc - acc is
            // zero.
            key = key + (acc ^ m) ^ acc - acc + acc * m;
            acc -= (Integer.lowestOneBit(acc) ^ key) - (key ^ m);
            int last = m - ((val | m) ^ m & 0x1ef ^ Integer.rotateLeft(key, seed & 0x1f));
            int combined = Integer.rotateLeft(acc, 8) - last ^ key;
            if (combined == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Counts up to 32 words by trimmed text plus a five-bit hex tag, in first-seen order; the
     * word's hash enters only in the last update of tmp, as a rotation count for acc.
     */
    public Map<String, Integer> countTrimmedFourth(String[] words) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 482099509;
        int tmp = reversed ^ 0x1cbc4135;
        int cap = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> buckets = new LinkedHashMap<>();
        for (int i = 0; i < cap; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            acc = (acc + (seed + tmp) ^ tmp) + (state - state);
            // Four rounds, each squaring a rotated difference; tmp's low five bits set the next
            // rotation.
            for (int k = 4; k > 0; k--) {
                int rotated = Integer.rotateRight(acc, tmp & 0x1f) - (tmp + seed);
                tmp = rotated * rotated;
            }
            state = Integer.highestOneBit(state) ^ tmp;
            tmp = (tmp - (Integer.rotateLeft(state, state & 0x1f) + (tmp - seed))) * acc + Integer.rotateLeft(acc, hash & 0x1f);
            String trimmed = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) + tmp ^ state) & 0x1f);
            buckets.put(trimmed, buckets.getOrDefault(trimmed, 0) + 1);
        }
        return buckets;
    }

    /**
     * Hashes the first 32 values through the running state and then selection-sorts the hashes
     * ascending, or descending when desc is true; the array holds hashes, not inputs, and null
     * input gives an empty array.
     */
    public int[] selectionSortInts(int[] values, boolean desc) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 482099560;
        int tmp = swapped ^ 0x1cbc4168;
        int cap = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int val = values[i];
            int rounds = 3;
            do {
                int sum = acc + rounds;
                // The first branch runs only in a round where acc equals 23 - rounds, that is 20,
                // 21 or 22 in rounds 3, 2 and 1.
                if (sum == 23) {
                    state -= (state | acc) ^ state & 0x37b;
                } else {
                    acc -= sum * 779 ^ ((state | state) ^ state & 0x6b);
                }
            } while (--rounds > 0);
            acc = Integer.rotateLeft(state, val & 0x1f) - (tmp ^ tmp);
            int rotated = Integer.rotateLeft(acc, tmp & 0x1f);
            tmp = tmp ^ Integer.highestOneBit(acc) ^ rotated;
            for (int k = 0; k < 4; k++) {
                if (tmp - acc >= state) {
                    state -= state + state - acc * val;
                } else {
                    tmp += (acc | tmp) ^ acc & 0xbc;
                }
            }
            // XOR with itself clears state, so out[i] depends on acc and tmp only and the next
            // element starts with state zero.
            state ^= state;
            out[i] = Integer.rotateLeft(acc, 12) - tmp ^ state;
        }
        int i, j;
        // Selection sort: for each position i, j finds the smallest remaining hash, or the largest
        // when desc is true, which is then swapped into place; when j stays at i the swap changes
        // nothing. Ascending on 3, 1, 2: the first pass gives 1, 3, 2, the second 1, 2, 3.
        for (i = 0; i < cap; i++) {
            j = i;
            for (int k = i + 1; k < cap; k++) {
                if (desc ? out[k] > out[j] : out[k] < out[j]) {
                    j = k;
                }
            }
            int swap = out[i];
            out[i] = out[j];
            out[j] = swap;
        }
        return out;
    }

    /**
     * Computes a greatest common divisor of two positive longs built from a, b and low bytes of
     * last and acc, then XORs it with a sign-extended fold of last, acc and outer; both operands
     * are at least 1, so the Euclid loop ends.
     */
    public long gcdMixThird(int a, int b) {
        int key = a ^ b ^ seed;
        int tmp = Integer.bitCount(key) ^ 0x1cbc42fd;
        int outer = (Integer.reverse(seed) ^ tmp) + (Integer.bitCount(tmp) ^ 0x1cbc42fd);
        int acc = 482099965 + (outer >> 29 ^ Integer.rotateLeft(outer, 29));
        int base = seed;
        // (key * base) & 3 covers 0 to 3; case 1 uses a block to keep lowest local, and only
        // default reads a here.
        switch (key * base & 3) {
            case 0:
                key ^= outer >> (key & 0x1f);
                break;
            case 1: {
                int lowest = Integer.lowestOneBit(base) ^ acc;
                acc = key - seed ^ lowest;
                break;
            }
            case 2:
                key -= (key ^ acc) - ((outer | acc) ^ outer & 0x2ba);
                break;
            default:
                outer = acc * a;
                break;
        }
        int mixed = (key | outer) ^ outer & 0xfe;
        int last = mixed ^ ((outer | a) ^ outer & 0x154) + (outer << (mixed & 0x1f));
        long x = Math.abs((long) a) + (last & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // By precedence the int fold is last ^ (Integer.rotateLeft(acc, 25) + outer).
        return x ^ (last ^ Integer.rotateLeft(acc, 25) + outer);
    }
}
