/*
 * Maps strings, ints, int and long arrays, 16x16 grids, byte arrays, doubles and string maps to
 * deterministic scrambled outputs using 32-bit wrapping arithmetic, shifts, rotations, bit and
 * byte reversal and bit counts. The methods are independent of each other: each copies the public
 * seed and fixed constants into locals, walks a capped prefix of its input (64 chars, 32 elements,
 * or 16 rows by 16 columns), and derives the result from the final locals. No method writes seed,
 * so results depend only on the arguments and on seed at call time, and calls may come in any
 * order. A null string, array or map behaves like an empty one.
 */
package app.hash127;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash114.IntScrambler;

public final class HashMixer3 {

    /**
     * Public and mutable, and read by every method on each call (often several times inside
     * loops), so assigning a new value changes all later outputs of this instance.
     */
    public int seed = 418846;
    /**
     * Assigned once in the constructor to the same constant for every instance.
     */
    public final long baseKey;

    public HashMixer3() {
        baseKey = 692269144L;
    }

    /**
     * Emits one character per input character, for at most the first 64, so the output length is
     * min(length, 64) and a null input gives an empty string.
     */
    public String mixString(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 692270017;
        int g = reversed ^ 0x294333c1;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            // Only the low five bits of the character choose the shift of g here, so characters
            // that agree in those bits start with the same shift.
            int t = g + ((g >> (c & 31)) + ((state | k) ^ k & 0x363));
            for (int j = 0; j < 2; j++) {
                // The test uses wrapping int multiplication; t and c do not change inside this
                // loop, so when it holds, k is reduced by t - c on both passes, that is by 2 * (t
                // - c).
                if ((t + t) * 711 <= t) {
                    k -= t - c;
                }
            }
            Integer.rotateLeft(k, t & 31);
            // Shifts k right without sign by its own low five bits; when those bits are zero the
            // value passes through unchanged.
            int shifted = k >>> (k & 31);
            g = t ^ (Integer.reverse(seed) ^ shifted);
            state = shifted ^ (g ^ k);
            // Masking to six bits gives 0..63 and adding 32 gives codes 32..95, the printable
            // range from space to underscore; for example a masked value of 33 becomes 65, 'A'.
            char ch = (char) (((Integer.rotateLeft(k, 21) ^ state ^ g) & 63) + 32);
            out.append(ch);
        }
        return out.toString();
    }

    /**
     * Visits at most 16 rows and 16 cells per row; null rows are skipped, and a null or empty
     * matrix returns a value built only from the starting constants and seed.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h = 692270026;
        int k = swapped ^ 0x294333ca;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // h is reassigned from each cell rather than accumulated, so at the end it
                    // reflects the last visited cell plus state; earlier cells still reach the
                    // result through k and state.
                    h = matrix[i][j] + state;
                    k = (k ^ ((h + k) * 283 ^ h >> (k & 31))) - (state >> (h & 31) ^ state + state);
                    for (int x = 0; x < 3; x++) {
                        // state changes on each of the three passes, so the shift amount state &
                        // 31 can differ between passes.
                        state -= (k >>> (state & 31)) + Integer.rotateLeft(k, seed & 31);
                    }
                }
            }
        }
        // Packs two ints into a long: the high 32 bits are (rotateLeft(h, 3) - k) ^ state and the
        // low 32 bits are h, since & binds tighter than ^ and the mask stops sign extension of h.
        return (long) (Integer.rotateLeft(h, 3) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex suffix and whose
     * values are String.valueOf of the input values; a null key or value becomes the text "null".
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int seedLocal = seed;
        int bitCount = Integer.bitCount(seedLocal);
        int hashAcc = 692269502;
        int seedMix = bitCount ^ 0x294331be;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // Entries are handled in the input map's iteration order, and the running locals carry
            // over between entries, so the suffix for a key depends on every entry before it.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // This loop body runs exactly once: i is tested as 1, then decremented to 0, and the
            // next test fails.
            for (int i = 1; i-- > 0; ) {
                seedLocal -= seedLocal + hashAcc + (seedLocal ^ hashAcc);
                hashAcc ^= seedMix ^ Integer.highestOneBit(seedLocal);
            }
            // Evaluated with wrapping multiplication, so the sign of the product and not the true
            // value decides the branch.
            if ((hashAcc + keyHash) * 81 < 6) {
                hashAcc = hashAcc - (hashAcc - keyHash) ^ (Integer.reverse(keyHash) ^ seedMix) - (seedMix - seed);
            } else {
                seedLocal -= hashAcc * seedLocal + Integer.rotateRight(seedMix, seedLocal & 31);
            }
            int scaled = (hashAcc - (seedLocal - seed)) * seedMix;
            seedLocal = scaled + scaled ^ (keyHash + seedMix) * 125;
            hashAcc = Integer.rotateLeft(scaled, seedMix & 31);
            int mixed = Integer.rotateLeft(hashAcc, 1) ^ seedLocal ^ seedMix;
            // toHexString drops leading zeros, so the suffix is one to eight characters; because
            // key and suffix are joined with no separator, two different entries can produce the
            // same output key, and the later put then replaces the earlier one.
            out.put(prefix + key + Integer.toHexString(mixed), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Turns one int into another through four dependent rounds on v and k, then folds in rotations
     * of r and k chosen by the low bits of x and seed.
     */
    public int mixInt(int x) {
        int v = seed ^ x;
        int reversed = Integer.reverse(v);
        int k = 692269481;
        int r = reversed ^ 0x294331a9;
        // Runs four times with i taking 3, 2, 1, 0 inside the body.
        for (int i = 4; i-- > 0; ) {
            k += seed ^ v;
            // Parsed as v -= ((v - k) ^ ((k + i) * 83)) because additive operators bind tighter
            // than ^.
            v -= v - k ^ (k + i) * 83;
        }
        int mixed = v ^ Integer.rotateRight(r, seed & 31)
                ^ Integer.rotateLeft(k, x & 31) + Integer.rotateLeft(k, seed & 31);
        // Since - and + are applied before ^, mixed - mixed cancels to zero and t becomes r ^ ((k
        // | x) ^ (k & 0xcc)).
        int t = r ^ mixed - mixed + ((k | x) ^ k & 0xcc);
        return Integer.rotateLeft(k, 1) ^ mixed ^ t + (mixed * mixed - (x + t));
    }

    /**
     * Produces at most 32 output bytes, one per position of the input prefix; a null input gives
     * an empty array without touching input.
     */
    public byte[] mixBytes(byte[] input, int seedMix) {
        int salt = seedMix ^ seed;
        int bitCount = Integer.bitCount(salt);
        int h = 692269391;
        int n = bitCount ^ 0x2943314f;
        byte[] out = new byte[(input == null ? 0 : Math.min(input.length, 32))];
        for (int i = 0; i < out.length; i++) {
            byte b = input[i];
            int t = n - salt * n;
            h = t >>> (h + (t + salt) & 31);
            n = t + (salt + salt) * 757;
            // Multiplies n by h * seed four times with wrapping, so n ends at zero whenever h or
            // seed is zero.
            for (int j = 0; j < 4; j++) {
                n = n * h * seed;
            }
            salt = (h | n) ^ h & 0x333 ^ h - h;
            // The low two bits of h ^ n select one of the four updates below.
            int branch = (h ^ n) & 3;
            if (branch == 0) {
                // Both differences cancel, so this branch sets h to zero.
                h = (n - n) + (salt - salt);
            } else if (branch == 1) {
                salt = n * h;
            } else if (branch == 2) {
                n ^= seed + salt;
            } else if (branch == 3) {
                n -= h - salt;
            } else {
                h = Integer.rotateRight(n, n & 31) + Integer.rotateLeft(salt, seed & 31);
            }
            int outVal = Integer.rotateLeft(h, 16) ^ salt ^ n;
            // The cast keeps only the low eight bits of outVal.
            out[i] = (byte) outVal;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets numbered 0..8; each stored entry is the value xored with
     * the running mix, not the value itself.
     */
    public Map<Integer, java.util.List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x294332de;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, java.util.List<Integer>> buckets = new LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[3];
            // Reads the capped prefix from its end backwards: with 40 values, limit is 32 and the
            // visit order is index 31 down to 0.
            int v = values[limit - 1 - i];
            int t = mix ^ (mix ^ v) - (692269790 >>> (v & 31));
            mix = t + (seed ^ t);
            parts[0] = Integer.rotateLeft(692269790, 30);
            parts[1] = Integer.lowestOneBit(692269790) ^ 0x294332de;
            parts[2] = mix << (mix & 31);
            // Each pass assigns state instead of accumulating into it, so after the loop state
            // equals (parts[2] + mix) * 511.
            for (int j = 0; j < 3; j++) {
                state = (parts[j] + mix) * 511;
            }
            state = state - seed + mix * seed - (seed + 692269790) * 475;
            // Clearing the sign bit before % 9 keeps the remainder in 0..8, so it is a valid
            // bucket number.
            int bucket = ((Integer.rotateLeft(692269790, 11) ^ state ^ mix) & Integer.MAX_VALUE) % 9;
            // Buckets are created only when first used, so the map holds only non-empty lists,
            // keyed in order of first appearance.
            java.util.List<Integer> chain = buckets.get(bucket);
            if (chain == null) {
                chain = new java.util.ArrayList<Integer>();
                buckets.put(bucket, chain);
            }
            chain.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Walks at most 16 by 16 cells, skipping null rows, and packs y and the other locals into one
     * long.
     */
    public long digestMatrix(int[][] grid) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int y = 692270076;
        int m = swapped ^ 0x294333fc;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][j];
                    // m - m is zero, so t is simply the current state.
                    int t = state + (m - m);
                    // Runs twice, each pass adding 2t to m and then folding the new m into y.
                    for (int k = 2; k-- > 0; ) {
                        m += t + t;
                        y += Integer.rotateRight(m, seed & 31) + (seed + m) * 959;
                    }
                    int u = m - Integer.rotateLeft(t, seed & 31);
                    state = t + (t - t);
                    m = u ^ state >>> (y & 31);
                }
            }
        }
        // High half is (rotateLeft(y, 10) + m) ^ state and low half is y, masked so y's sign does
        // not spread into the upper bits.
        return (long) (Integer.rotateLeft(y, 10) + m ^ state) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Returns the index of the last position in the first 32 elements whose derived value equals
     * needle, or -1 when none does or the array is null or empty.
     */
    public int findMatchIndex(int[] haystack, int needle) {
        int h = seed ^ needle;
        int swapped = Integer.reverseBytes(h);
        int s = 692269580;
        int m = swapped ^ 0x2943320c;
        int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int v = haystack[i];
            int k = m - (s >> (v & 31));
            int t = s + (s << (seed & 31));
            int r;
            // With wrapping arithmetic t - k equals t exactly when k is zero, so the first branch
            // is taken for every nonzero k.
            if (t - k != t) {
                int shift = k & 31;
                r = k + ((k >>> shift) + Integer.rotateRight(h, shift));
            } else {
                r = k ^ (k << (seed & 31)) - (h ^ Integer.lowestOneBit(v));
            }
            m = r - (r - t - (r >> (r & 31)));
            s = t - Integer.rotateRight(t, seed & 31);
            h = seed * s + (m - seed);
            // best is overwritten on each hit, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(s, 1) + m ^ h) == needle) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Returns 16 counters; each of the first 64 characters adds between 1 and 4 to one bin, so the
     * bins sum to between n and 4n for n processed characters.
     */
    public int[] charHistogram(String input) {
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int state = seed;
        int k = Integer.reverse(state) ^ 0x29433178;
        int[] bins = new int[16];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = k ^ (state + state) * 705;
            int u;
            // Recomputes the starting formula for k from the current state and compares it with t
            // to choose how u is derived.
            if ((Integer.reverse(state) ^ 0x29433178) <= t) {
                u = state - ((t >> (c & 31)) - (state + c));
                t -= 692269432 + u;
            } else {
                u = state + (state - state ^ Integer.rotateLeft(state, state & 31));
            }
            k = (t ^ (seed ^ t)) + 1583294528;
            state = u - c;
            // Sign bit cleared before % 16 so the bin index is in 0..15.
            int bucket = ((Integer.rotateLeft(692269432, 20) - k ^ state) & Integer.MAX_VALUE) % 16;
            // (k & 3) + 1 gives the weight: k ending in binary 10, for example, adds 3.
            bins[bucket] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Reads each row from its last column toward its first, within the 16 by 16 cap, skipping null
     * rows.
     */
    public long hashRows(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int y = 692269918;
        int m = bitCount ^ 0x2943335e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // The cell value enters through subtraction from state before the xor with m,
                    // since - binds tighter than ^.
                    int t = m ^ state - grid[i][cols - 1 - j];
                    y += state * state ^ t - seed;
                    m = t + (((y | seed) ^ y & 0x1c1) - (t ^ state));
                    Integer.rotateRight(state, m & 31);
                    int shift = y & 31;
                    // y and shift stay fixed in this loop, so state drops by three times
                    // rotateRight(y, shift).
                    for (int k = 0; k < 3; k++) {
                        state -= Integer.rotateRight(y, shift);
                    }
                }
            }
        }
        // Packs (rotateLeft(y, 22) - m) ^ state into the high 32 bits and y into the low 32 bits.
        return (long) (Integer.rotateLeft(y, 22) - m ^ state) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Mixes a, b and seed into k, g and w, then adjusts |a| and |b| by small amounts from w and k
     * and returns their greatest common divisor xored with a mixed int.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(h);
        int k = 692269348;
        int g = swapped ^ 0x29433124;
        // The low two bits of lowestOneBit(a) xor the constant pick one of four adjustments; for a
        // == 0 lowestOneBit is 0.
        int sel = (Integer.lowestOneBit(a) ^ 0x29433124) & 3;
        if (sel == 0) {
            k = 0x29433124 ^ h >>> 4;
        } else if (sel == 1) {
            h ^= Integer.lowestOneBit(h);
        } else if (sel == 2) {
            h -= g - a;
        } else if (sel == 3) {
            h ^= seed ^ 0x29433124 ^ (g + a) * 953;
        } else {
            h -= (g | a) ^ g & 0x179;
        }
        // Runs twice, with j equal to 1 and then 0 in the test.
        for (int j = 2; j-- > 0; ) {
            if ((k ^ g) >= j) {
                k += Integer.rotateRight(g, seed & 31) + (h + a) * 241;
            } else {
                h ^= h - seed;
            }
        }
        // h ^ h is zero, so t is h + (bitCount(seed) ^ k).
        int t = h + (h ^ h ^ (Integer.bitCount(seed) ^ k));
        int u = t + g * t;
        int w = u + (u ^ u);
        // Working in long avoids overflow of Math.abs on Integer.MIN_VALUE; with the added 0..255
        // and 1, both x and y are at least 1, so the loop never divides by zero.
        long x = Math.abs((long) a) + (w & 255) + 1L;
        long y = Math.abs((long) b) + (k & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Example: x = 12, y = 18 steps to (18, 12), then (12, 6), then (6, 0), and the method
            // returns 6 xored with the mix term.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix term is computed with - before ^ and is sign-extended to long before
                // xoring with the divisor.
                return prev ^ (w ^ Integer.rotateLeft(k, 16) - g);
            }
            y = prev % x;
        }
    }

    /**
     * Folds up to 64 characters of input into three running ints seeded from seedMix ^ seed and
     * returns their combination.
     */
    public int hashStringSeeded(String input, int seedMix) {
        int h = seedMix ^ seed;
        int bitCount = Integer.bitCount(h);
        int g = 692269192;
        int k = bitCount ^ 0x29433088;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            g += g ^ h;
            // Parsed as (h | c) ^ (h & 0x2ab), mixing the character into h's low bits.
            int t = (h | c) ^ h & 0x2ab;
            for (int j = 0; j < 2; j++) {
                h ^= h + h + (seed + t) * 109;
            }
            int rotated = Integer.rotateLeft(h, h & 31);
            int diff = t - c;
            h += rotated - diff;
            // Each pass assigns the same value, so g ends as t ^ h.
            for (int j = 4; j-- > 0; ) {
                g = t ^ h;
            }
            // The addition happens first and the xor with t last, because + binds tighter than ^.
            k = diff + Integer.rotateRight(t, g & 31) ^ t;
        }
        return Integer.rotateLeft(g, 8) + k ^ h;
    }

    /**
     * Returns one printable character (codes 32..95) per character of the first 64, so output
     * length equals min(length, 64).
     */
    public String encodeText(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int g = 692269450;
        int n = bitCount ^ 0x2943318a;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int shift = g & 31;
            int t = state + (n + n + Integer.rotateRight(g, shift));
            g += seed ^ g ^ Integer.rotateRight(g, shift);
            n -= g ^ ch;
            int offset;
            // Compares the wrapped difference g - t with the character code to choose how offset
            // is formed.
            if (g - t <= ch) {
                t -= (seed + t) * 79 - (Integer.highestOneBit(g) ^ g);
                offset = (n + t) * 401;
            } else {
                offset = n * n;
            }
            state = t - offset;
            char enc = (char) (((Integer.rotateLeft(g, 20) ^ state ^ n) & 63) + 32);
            out.append(enc);
        }
        return out.toString();
    }

    /**
     * Visits at most 16 rows, each read from its last column backward, skipping null rows, and
     * packs y, m and state into a long.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int y = 692269182;
        int m = reversed ^ 0x2943307e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][cols - 1 - j];
                    state += Integer.rotateLeft(state, seed & 31) + (seed + state) * 897;
                    // y - y is zero, so t is a copy of m.
                    int t = m + (y - y);
                    int low = t ^ Integer.lowestOneBit(t);
                    for (int k = 0; k < 3; k++) {
                        // The shift is arithmetic, so any negative y keeps a negative result and
                        // takes the first branch.
                        if (y >> (seed & 31) <= 12) {
                            state = seed + low - (state ^ y);
                        } else {
                            y += ((state | state) ^ state & 0x318) + seed * low;
                        }
                    }
                    // Parsed as (y - state) ^ (state >> (v & 31)), so only the low five bits of
                    // the cell choose the shift.
                    m = y - state ^ state >> (v & 31);
                    int u = y ^ (Integer.rotateRight(m, m & 31) ^ (Integer.highestOneBit(y) ^ y));
                    y = u + ((v | u) ^ u & 0xba);
                }
            }
        }
        // High half (rotateLeft(y, 26) - m) ^ state, low half y.
        return (long) (Integer.rotateLeft(y, 26) - m ^ state) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Mixes up to 64 characters into h and g, starting from seedMix ^ seed, and combines them with
     * a fixed rotated constant at the end.
     */
    public int hashStringWithSeed(String input, int seedMix) {
        int h = seedMix ^ seed;
        int g = Integer.bitCount(h) ^ 0x29433375;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = g ^ Integer.rotateRight(692269941, 21) + Integer.rotateLeft(h, h & 31);
            // The character enters through the subtraction 692269941 - c, nested inside the update
            // of u.
            int u = t - ((h ^ seed) - (692269941 - c));
            g = u ^ seed + u - Integer.rotateLeft(692269941, 21);
            int w = (h + h) * 565 - (h + g) * 913;
            // The character's low five bits also choose the rotation of g in the new h.
            h = w - (Integer.rotateRight(g, c & 31) + (w ^ 0x29433375));
        }
        return Integer.rotateLeft(692269941, 7) - g ^ h;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces; concatenating the returned list gives
     * that prefix back, no piece is empty, and empty or null input yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int g = 692269528;
        int k = bitCount ^ 0x294331d8;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // The body runs exactly once per character.
            for (int j = 1; j-- > 0; ) {
                k -= (Integer.highestOneBit(seed) ^ g) - (g << (c & 31));
                g -= seed + g ^ (g ^ seed);
            }
            // state - state is zero, so this branch runs only while state is negative.
            if (state - state > state) {
                int t = g + k;
                state -= t;
                g = t - (g + seed) * 679;
            } else {
                k -= Integer.bitCount(k) ^ state;
            }
            g += Integer.bitCount(g) ^ state;
            int u = state + (((g | state) ^ g & 0x300) - Integer.rotateRight(g, c & 31));
            k += g - seed;
            state = u ^ (k + g) * 179;
            current.append(c);
            // A piece ends after the current character when the two low bits of the derived value
            // are both zero.
            if (((Integer.rotateLeft(g, 21) - k ^ state) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing piece that did not end on a split, so no character is dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value matches needle, or
     * -1.
     */
    public int lookupIndex(int[] haystack, int needle) {
        int h = seed ^ needle;
        int swapped = Integer.reverseBytes(h);
        int s = 692270031;
        int r = swapped ^ 0x294333cf;
        int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int v = haystack[i];
            // Simplifies under wrapping arithmetic to t = v + h * r.
            int t = h - (h - v - h * r);
            Integer.rotateRight(t, seed & 31);
            Integer.rotateLeft(s, r & 31);
            // t is fixed here, so r falls by three times highestOneBit(seed) ^ t.
            for (int k = 0; k < 3; k++) {
                r -= Integer.highestOneBit(seed) ^ t;
            }
            h = t - (seed ^ t);
            s ^= h - v + ((r | s) ^ r & 0x1e7);
            // As in the other search, a later hit overwrites best.
            if ((Integer.rotateLeft(s, 2) ^ h ^ r) == needle) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Copies entries into a new insertion-ordered map with keys prefix + key + hex suffix; the
     * suffix depends only on seed and the number of entries handled so far, not on the key text.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int g = 692269638;
        int k = bitCount ^ 0x29433246;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = k + (state + k) * 893;
            // << binds tighter than ^, so this is reverse(g) ^ t ^ (g << (t & 31)).
            state = Integer.reverse(g) ^ t ^ g << (t & 31);
            k = t ^ g + state + (state + state);
            for (int i = 0; i < 2; i++) {
                // Runs twice, and g changes on the first pass, so the test can come out
                // differently on the second.
                if ((k ^ g) == state) {
                    g ^= (seed + g) * 613 + (k - k);
                } else {
                    g = state * state;
                }
            }
            g ^= (k | state) ^ k & 0x131;
            // Colliding output keys overwrite earlier ones, and null keys or values become "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(g, 17) + k ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines a, b and seed through a bit count, three rounds on m and a final mix of m, k and g.
     */
    public int mixPairInt(int a, int b) {
        int h = b ^ a ^ seed;
        int k = 0x294330fe ^ Integer.bitCount(h);
        int g = h - h * k;
        int m = k;
        // Three rounds with k held fixed, each replacing m by t - (seed ^ t).
        for (int i = 3; i-- > 0; ) {
            int t = m - k ^ (m + k) * 515;
            m = t - (seed ^ t);
        }
        int type = 3 & (m ^ m);
        if (type == 0) {
            // g ^ (reverseBytes(g) ^ g) cancels g, leaving g equal to its byte-reversed value.
            g ^= Integer.reverseBytes(g) ^ g;
        } else if (type == 1) {
            k -= m;
        } else if (type == 2) {
            m -= g - g;
        } else {
            g -= Integer.rotateLeft(m, a & 31) - (m - seed);
        }
        int t = k + ((Integer.lowestOneBit(seed) ^ g) - (g + k) * 945);
        return Integer.rotateLeft(m, 7) + t ^ g;
    }

    /**
     * Folds up to 32 longs, visited from the last of the capped prefix to the first, into three
     * ints and packs them into a long.
     */
    public long hashLongs(long[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int g = 692269707;
        int k = swapped ^ 0x2943328b;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = input[limit - 1 - i];
            // Xors the high 32 bits into the low 32 before the cast keeps the low half, so both
            // halves of each long affect the hash.
            int x = (int) (v ^ v >>> 32);
            k += g * x;
            int product = state * seed;
            int mixed = product ^ Integer.rotateRight(k, product & 31);
            int shift = mixed & 31;
            Integer.rotateLeft(mixed, shift);
            Integer.rotateLeft(k, x & 31);
            Integer.highestOneBit(mixed);
            // Every pass assigns the same value, so g ends as mixed << shift.
            for (int j = 0; j < 4; j++) {
                g = mixed << shift;
            }
            int sum = mixed + k;
            g += sum * 729;
            state = mixed - sum;
        }
        // High half is rotateLeft(g, 18) ^ state ^ k, low half is g.
        return (long) (Integer.rotateLeft(g, 18) ^ state ^ k) << 32 ^ g & 0xFFFFFFFFL;
    }

    /**
     * Mixes a pair of ints with seed, taking one of two paths for x and one of two for z before
     * the final combination.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        int g = Integer.reverseBytes(h) ^ 0x29433150;
        int k = 0x29433150 ^ 692269392 * a;
        int x = h - (g >> (seed & 31));
        // The first path runs only when rotating k right by a's low five bits gives back a itself.
        if (Integer.rotateRight(k, a & 31) == a) {
            x = x ^ (g + x) * 557 - (g ^ k) ^ ((k | a) ^ k & 0x55);
        } else {
            g ^= x >> (x & 31);
        }
        int y = x + (a + g - (k + k));
        int z;
        if (Integer.rotateRight(y, 0) > y) {
            z = k + (g ^ g ^ (y ^ g));
        } else {
            z = k ^ g;
        }
        int w = g + g * y;
        int r = y + (((seed | w) ^ w & 0x2c1) + Integer.rotateLeft(y, z & 31));
        return Integer.rotateLeft(z, 31) - w ^ r;
    }

    /**
     * Mixes one int with seed through three rounds on m and four rounds that either grow v or
     * reset m.
     */
    public int mixSingle(int x) {
        int v = x ^ seed;
        int k = (Integer.reverseBytes(v) ^ 0x29433375) - (Integer.bitCount(v) ^ v ^ 0x29433315);
        int shift = v & 31;
        int h = 692269941 - (Integer.rotateLeft(692269941, shift) ^ v >>> shift);
        int m = k - (k + k) * 145;
        for (int i = 0; i < 3; i++) {
            m -= seed * v ^ (v ^ m);
        }
        for (int round = 4; round > 0; round--) {
            // For positive m and a nonzero shift h & 31 the shifted value is smaller, so v grows;
            // for negative m, zero m or a zero shift the test fails and m is reset from v.
            if (m >>> (h & 31) < m) {
                v += Integer.rotateLeft(v, v & 31);
            } else {
                // round counts 4 down to 1, so m becomes v shifted right arithmetically by that
                // many bits.
                m = v >> (round & 31);
            }
        }
        return v ^ Integer.rotateLeft(h + (v - seed), 22) - m;
    }

    /**
     * Returns one int per element of the first 32, each depending on every earlier element through
     * the carried state, k and g.
     */
    public int[] mixIntArray(int[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int g = 692269292;
        int k = swapped ^ 0x294330ec;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            k += (state + state) * 877 - (Integer.bitCount(k) ^ k);
            int shifted = k >>> (seed & 31);
            g = Integer.rotateLeft(k, g & 31) + shifted;
            state ^= (Integer.bitCount(v) ^ g) + (Integer.highestOneBit(v) ^ k);
            for (int round = 3; round > 0; round--) {
                // Compared with wrapping multiplication; round counts 3, 2, 1 and appears in the
                // else update.
                if (state * k <= g) {
                    k = (k + state) * 435 ^ Integer.rotateRight(g, v & 31);
                } else {
                    state ^= g - round - ((k | k) ^ k & 0x286);
                }
            }
            // Runs once with j equal to 0, so k * j is zero and the test is whether state is zero.
            for (int j = 1; j-- > 0; ) {
                if (k * j == state) {
                    k ^= (g + v) * 725 - (state + k);
                } else {
                    k = (g + g) * 249;
                }
            }
            out[i] = Integer.rotateLeft(g, 5) - k ^ state;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from the last one backward, so each token holds reversed text
     * and the tokens joined in order give the reversed prefix; for "abc" the visit order is c, b,
     * a.
     */
    public String[] splitTokens(String input) {
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int g = 692269305;
        int k = bitCount ^ 0x294330f9;
        List<String> tokens = new ArrayList<String>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            for (int j = 0; j < 4; j++) {
                // g ^ g is zero, so g gains state + k when seed * state <= g and is unchanged
                // otherwise.
                g += seed * state <= g ? state + k : g ^ g;
            }
            int t = g - (((seed | k) ^ k & 0x220) - Integer.rotateRight(k, c & 31));
            state = Integer.rotateRight(state, state & 31) ^ (Integer.highestOneBit(seed) ^ t);
            g = t + ((t >>> (k & 31)) + k * k);
            acc.append(c);
            // A token closes when the two low bits of the derived value are zero; any remainder is
            // added after the loop.
            if (((Integer.rotateLeft(g, 4) + k ^ state) & 3) == 0) {
                tokens.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) {
            tokens.add(acc.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Folds up to 64 characters into h, g and k, starting from seedMix ^ seed.
     */
    public int hashPrefixed(String input, int seedMix) {
        int h = seedMix ^ seed;
        int swapped = Integer.reverseBytes(h);
        int g = 692269160;
        int k = swapped ^ 0x29433068;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int m = Integer.reverse(h) ^ k;
            // Keeps two bits, so values 2 and 3 both take the last branch.
            m &= 3;
            if (m == 0) {
                k = (k + h) * 673;
            } else if (m == 1) {
                h -= h - g ^ k >> (g & 31);
            } else {
                g -= (k >> (g & 31)) + (h + h);
            }
            int mix = g ^ Integer.rotateRight(k, h & 31) + (g + ch);
            // Four passes, each xoring a seed-dependent term into mix and folding mix back into k.
            for (int j = 4; j-- > 0; ) {
                mix ^= (seed + h) * 519;
                k ^= k + mix - (mix ^ h);
            }
            h ^= mix << (mix & 31);
            g = mix ^ (ch * mix ^ (seed + h) * 595);
            k -= k + k - Integer.rotateLeft(g, g & 31);
        }
        return Integer.rotateLeft(g, 9) - k ^ h;
    }

    /**
     * Produces at most 32 bytes from the input prefix; each output byte comes from state carried
     * across positions.
     */
    public byte[] mixByteArray(byte[] input, int seedMix) {
        int h = seedMix ^ seed;
        int swapped = Integer.reverseBytes(h);
        int g = 692270134;
        int k = swapped ^ 0x29433436;
        byte[] out = new byte[(input == null ? 0 : Math.min(input.length, 32))];
        for (int i = 0; i < out.length; i++) {
            byte b = input[i];
            int t = k - g * h;
            int u = h + ((h | g) ^ h & 0x13b);
            for (int j = 0; j < 4; j++) {
                // u - u is zero, so each pass squares t, raising it to the sixteenth power modulo
                // 2^32 over four passes.
                int w = t - (u - u);
                t = w * w;
            }
            // b is signed, but & 31 still yields 0..31; a byte of -1, for example, shifts by 31.
            h = t << (b & 31);
            for (int round = 3; round > 0; round--) {
                // Evaluated with wrapping, so the test checks whether adding t wraps or leaves h
                // unchanged.
                if (t + h <= h) {
                    h += (seed | g) ^ g & 0x36;
                } else {
                    t ^= Integer.highestOneBit(t);
                }
            }
            // The input byte enters k through (b + g) * 371 as well as through the earlier shift.
            k = Integer.rotateRight(g, t & 31) - (b + g) * 371;
            g -= Integer.reverse(seed) ^ h;
            out[i] = (byte) (Integer.rotateLeft(g, 25) ^ h ^ k);
        }
        return out;
    }

    /**
     * Returns one int per element of the first 32; the element value itself enters only through
     * the multiplication in the final branch.
     */
    public int[] mixIntList(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int g = 692269604;
        int k = bitCount ^ 0x29433224;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            k -= (g | k) ^ g & 0x255;
            int t = g + (Integer.reverse(k) ^ g);
            int high = Integer.highestOneBit(seed) ^ t;
            g = (t ^ seed) + high;
            int x = state + g * k;
            // The low two bits of this product choose among three ways of forming y.
            int m = (g + g) * 775 & 3;
            int y;
            if (m == 0) {
                y = Integer.reverseBytes(g) ^ k;
            } else if (m == 1) {
                y = Integer.rotateRight(g, x & 31);
            } else {
                x *= v;
                y = (k + g) * 403;
            }
            int diff = x - y;
            // state carries into the next element, so each output depends on all earlier elements.
            state = diff - (Integer.reverseBytes(diff) ^ diff ^ ((g | k) ^ g & 0x291));
            out[i] = Integer.rotateLeft(g, 7) ^ state ^ k;
        }
        return out;
    }

    /**
     * Passes value through a fresh IntScrambler and mixes the result with seed and a fixed
     * constant.
     */
    public int scrambleInt(int value) {
        int scrambled = new IntScrambler().scramble(value);
        int h = seed ^ scrambled;
        // The bit-count terms cancel, leaving k equal to the constant rotated right by the low
        // five bits of scrambled.
        int k = (Integer.bitCount(h) ^ 0x294330b8)
                + (Integer.rotateRight(692269240, scrambled & 31) - (Integer.bitCount(h) ^ 0x294330b8));
        // Adds the same fixed rotation twice.
        for (int i = 0; i < 2; i++) {
            k += Integer.rotateRight(692269240, 24);
        }
        int g = ((0x294330b8 | k) ^ 0x88) + 692269240;
        int m = Integer.rotateLeft(h, seed & 31) - (g - h);
        return (g + g) * 545 - (m << (m & 31)) ^ Integer.rotateLeft(692269240, 25) - (g + (692269240 - g));
    }

    /**
     * out[i] is the wrapping long sum of the packed per-element values for elements 0..i of the
     * first 32, so each entry extends the previous one.
     */
    public long[] runningSums(int[] input) {
        int state = seed;
        Integer.reverse(state);
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        int h = 692269499;
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            int t = h + (Integer.reverse(v) ^ state);
            h = t ^ seed * t;
            for (int j = 0; j < 2; j++) {
                Integer.rotateRight(h, seed & 31);
            }
            int shifted = (h << (seed & 31)) - (state - v);
            // High half rotateLeft(h, 28) ^ state ^ shifted and low half h are packed and added to
            // the running total.
            acc += (long) (Integer.rotateLeft(h, 28) ^ state ^ shifted) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters starting from the last, so output character i comes from
     * input position limit - 1 - i; codes fall in 32..95.
     */
    public String mixStringReversed(String input) {
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int g = 692269738;
        int k = bitCount ^ 0x294332aa;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            char ch = text.charAt(idx);
            int t = g ^ (state << (k & 31) ^ (Integer.bitCount(ch) ^ g));
            state = Integer.rotateLeft(k, seed & 31) - (state ^ Integer.bitCount(k));
            int left;
            int right;
            // The rotated state is compared as a signed int, so any negative result takes the
            // first branch.
            if (Integer.rotateLeft(state, t & 31) <= 23) {
                t += t >> (seed & 31);
                left = state - t;
                right = t >>> (seed & 31);
            } else {
                left = t + k;
                right = state - ch;
            }
            g = t ^ left - right;
            k ^= (g | state) ^ g & 0x277;
            out.append((char) (((Integer.rotateLeft(g, 21) - k ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list; count also
     * seeds h, so different counts start different sequences.
     */
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        int bitCount = Integer.bitCount(h);
        int g = 692269851;
        int k = bitCount ^ 0x2943331b;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = g + (k - h - g * seed);
            k ^= ((h | k) ^ k & 0x139) - k * k;
            g = t - ((t | i) ^ t & 0x264);
            // Tested with wrapping addition, true when adding k makes the sum smaller than g.
            if (g + k < g) {
                Integer.lowestOneBit(seed);
            }
            h = (g | i) ^ g & 0x3ad;
            // Packs (rotateLeft(g, 14) + k) ^ h above g's unsigned low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(g, 14) + k ^ h) << 32 ^ g & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Distributes up to 32 values into buckets 0..4, storing each value xored with the current k.
     */
    public Map<Integer, java.util.List<Integer>> bucketByRemainder(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int g = 692269512;
        int k = bitCount ^ 0x294331c8;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, java.util.List<Integer>> out = new LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            int t = seed * state - (Integer.reverse(g) ^ state);
            // The rotation amount comes from k's own low five bits and the result is compared
            // signed with state.
            if (Integer.rotateLeft(k, k & 31) <= state) {
                state -= k + k - ((state | state) ^ state & 0x37b);
                g = k << (state & 31);
            } else {
                g = ((seed | t) ^ t & 0x2da) + (state + v) ^ t;
            }
            // Four rounds; round counts 4 down to 1 and is mixed into k each time.
            for (int round = 4; round > 0; round--) {
                k = k + (k + seed) * 537 - state + ((g | round) ^ g & 0x38c);
            }
            k += ((k | seed) ^ k & 0x2e7) + (state >> (state & 31));
            state -= (g | g) ^ g & 0x1bc ^ seed + g;
            // Clearing the sign bit keeps the % 5 result in 0..4.
            int bucket = ((Integer.rotateLeft(g, 12) - k ^ state) & Integer.MAX_VALUE) % 5;
            java.util.List<Integer> chain = out.get(bucket);
            if (chain == null) {
                chain = new java.util.ArrayList<Integer>();
                out.put(bucket, chain);
            }
            chain.add(v ^ k);
        }
        return out;
    }

    /**
     * Mixes a pair with seed; the first branch choice depends only on seed, so every call on the
     * same instance takes the same branch.
     */
    public int mixIntPairAlt(int a, int b) {
        int h = b ^ a ^ seed;
        int reversed = Integer.reverse(h);
        int g = 692269397;
        int k = reversed ^ 0x29433155;
        int sel = (seed ^ 0x29433155) & 3;
        if (sel == 0) {
            g = h * h;
            g -= k >>> (a & 31);
        } else if (sel == 1) {
            h = Integer.rotateLeft(692269397, a & 31) - (h ^ 0x29433155);
        } else {
            g -= Integer.reverseBytes(h) ^ k;
        }
        int x = h ^ ((g | seed) ^ g & 0xbb);
        int y = g ^ x + a;
        int z = y + (a ^ x ^ ((seed | y) ^ y & 0x171));
        // Runs twice, and either x or k changes on the first pass, so the second test can differ.
        for (int i = 2; i-- > 0; ) {
            if (x << (z & 31) == z) {
                x += Integer.rotateLeft(k, seed & 31);
            } else {
                k += x * k + (z - seed);
            }
        }
        return Integer.rotateLeft(z, 7) - k ^ x;
    }

    /**
     * out[i] is the xor of the packed per-element values for elements 0..i of the first 32, so
     * xoring adjacent entries recovers one element's value.
     */
    public long[] cumulativeHashes(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int g = 692269804;
        int k = bitCount ^ 0x294332ec;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            Integer.rotateLeft(k, g & 31);
            for (int j = 0; j < 2; j++) {
            }
            k = Integer.bitCount(g) ^ g ^ (Integer.highestOneBit(seed) ^ state);
            state = state - (Integer.reverseBytes(v) ^ g) - (g - g + (g ^ k));
            for (int j = 0; j < 2; j++) {
                // Compares (g & 0x31f) ^ g with state; the first branch reloads k from seed and g
                // each time.
                if (((g | g) ^ g & 0x31f) != state) {
                    k = Integer.reverseBytes(seed) ^ g;
                } else {
                    state = (k ^ k) - Integer.rotateLeft(state, state & 31);
                }
            }
            g ^= state - g - (g ^ state);
            acc ^= (long) (Integer.rotateLeft(g, 22) + k ^ state) << 32 ^ g & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one int per element of the first 32; the element value is read but reaches the
     * output only through the last branch of the selector.
     */
    public int[] mixIntSequence(int[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int g = 692269166;
        int k = swapped ^ 0x2943306e;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            int t = Integer.rotateRight(k, state & 31) ^ g * k;
            int u = k ^ ((k | t) ^ k & 0x9f) + (g ^ t);
            int w = t * seed;
            if (Integer.rotateLeft(w, 0) != 31) {
                state = w + ((u | w) ^ u & 0xfc);
            } else {
                state = Integer.rotateLeft(g, seed & 31);
            }
            int x = u - (u - g);
            k = x - (x ^ state);
            // Subtraction binds tighter than &, so r is (state - g) & 3, a value in 0..3.
            int r = state - g & 3;
            if (r == 0) {
                g -= Integer.rotateRight(k, g & 31) ^ g - g;
            } else if (r == 1) {
                g ^= g << (g & 31);
            } else if (r == 2) {
                k += Integer.highestOneBit(state) ^ k;
            } else if (r == 3) {
                g += state * k - (k + g) * 457;
            } else {
                k ^= v * g;
            }
            out[i] = Integer.rotateLeft(g, 23) ^ state ^ k;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |k| + 1, which
     * is at least 1, so division by zero cannot occur; NaN and infinite inputs carry through by
     * IEEE rules.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int g = 692269957;
        int k = swapped ^ 0x29433385;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int lo = (int) Double.doubleToLongBits(input[i]);
            int t = g ^ ((state | k) ^ state & 0x2e4);
            state += (seed + state) * 123;
            Integer.lowestOneBit(lo);
            for (int j = 0; j < 3; j++) {
                t -= (k << (seed & 31)) - (seed ^ k);
            }
            g = t ^ Integer.rotateRight(k, k & 31);
            // For example masked bits of 127 with k = 0 give input * 128 / 1.
            out[i] = input[i] * (((Integer.rotateLeft(g, 28) ^ state ^ k) & 127) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns one int per element of the first 32; only the highest set bit of each element enters
     * the mix.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int g = 692269329;
        int k = reversed ^ 0x29433111;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            // The body runs exactly once per element.
            for (int j = 1; j-- > 0; ) {
                state -= ((k | g) ^ k & 0x10e) + g * k;
                k -= Integer.rotateLeft(g, state & 31);
            }
            // Parsed as (state & 0x15e) ^ state ^ (g ^ highestOneBit(v)), since & binds tighter
            // than ^.
            state = state & 0x15e ^ (state | state) ^ (g ^ Integer.highestOneBit(v));
            g = (seed ^ state) - (state ^ k);
            out[i] = Integer.rotateLeft(g, 18) ^ state ^ k;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into segments read from the end backward, so segment text is
     * reversed and the joined segments give the reversed prefix.
     */
    public String[] splitSegments(String input) {
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int g = 692269689;
        int k = bitCount ^ 0x29433279;
        List<String> segments = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            char c = text.charAt(idx);
            k = (k ^ state * k) - (g - g);
            state ^= state + g;
            int t = g ^ Integer.lowestOneBit(g) ^ (state ^ k);
            // Four dependent passes on t, each adding state and then subtracting a seed-dependent
            // term.
            for (int j = 4; j-- > 0; ) {
                int u = t ^ t + state;
                t = u - ((state >>> (seed & 31)) + (seed + u));
            }
            g = t + ((Integer.lowestOneBit(state) ^ state) - ((k | k) ^ k & 0x9c));
            for (int j = 0; j < 2; j++) {
                k -= Integer.rotateRight(state, g & 31);
            }
            current.append(c);
            // Unlike the other splitters this tests bit 2 (value 4) rather than the two low bits,
            // so roughly every other character ends a segment.
            if (((Integer.rotateLeft(g, 5) + k ^ state) & 4) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }
}
