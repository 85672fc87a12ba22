/*
 * Derives hashes, match indexes, number and byte arrays, string encodings, string chunkings and
 * character histograms by running caller input through short loops of wrapping 32-bit shifts,
 * rotations, xors and multiplications. Every method reads the seed field, no method writes it, and
 * working state lives only in locals, so a result changes only when the arguments or seed change.
 * The methods do not call one another, and only finalizeHash also goes through MixHasher6. Arrays
 * are cut to 32 elements, strings to 64 chars, grids to 16 by 16 and requested counts to 64; null
 * arrays and strings count as empty.
 */
package app.hash16;

import app.hash147.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashEngine {
    /**
     * Public and mutable. Each method reads it when called, so assigning a new value between calls
     * changes every later result.
     */
    public int seed = 315448;
    /**
     * Assigned only in the constructor.
     */
    public final long baseKey;

    public HashEngine() {
        baseKey = 455319705L;
    }

    /**
     * Replays a state machine once per position of the first 32 elements and returns the last
     * index whose derived value equals target, or -1 when none does. Because target is xored into
     * the starting state, each target gets its own state sequence.
     */
    public int findMatch(int[] data, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int k = 455320539;
        int mask = reversed ^ 0x1B23A3DB;
        // A null array gives zero passes, so the method returns -1.
        int now = data == null ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < now; i++) {
            int v = data[i];
            // Picks one of four branches from the two low bits of h rotated left by its own low
            // five bits. For example, if h = 1, it is rotated by 1 to 2, and 2 & 3 selects case 2.
            int pick = Integer.rotateLeft(h, h & 31) & 3;
            switch (pick) {
                case 0 -> h = seed + mask;
                case 1 -> h -= k + seed + ((seed | k) ^ k & 0x335);
                case 2 -> k ^= (k ^ h) - (k << (seed & 31));
                default -> h += h + k - (mask >>> (k & 31));
            }
            int t = mask - (h - k);
            h -= Integer.reverse(h) ^ k;
            k -= (h + t) * 345;
            mask = t - (h << (k & 31) ^ seed * h);
            // A later match overwrites out, so the highest matching index wins.
            if ((Integer.rotateLeft(k, 2) + mask ^ h) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Mixes one int into another through a fixed sequence with one branch. All arithmetic wraps,
     * so any input, including Integer.MIN_VALUE, gives a result.
     */
    public int mix(int input) {
        // bitCount returns 0 to 32, so h starts as the constant with at most its six low bits
        // changed.
        int h = Integer.bitCount(seed ^ input) ^ 0x1B23A22E;
        int t = (Integer.bitCount(seed) ^ 0x1B23A22E) - (h - seed);
        int mask = t ^ Integer.rotateRight(t, h & 31);
        int shift;
        // Since & binds tighter than ^, this compares (seed | mask) ^ (mask & 0x2F7) with 22.
        if (((seed | mask) ^ mask & 0x2F7) != 22) {
            h ^= Integer.bitCount(h) ^ 0x1B23CEA0;
            shift = 455320110 << (seed & 31);
        } else {
            shift = (0x1B23A22E | h) ^ 0x73524040;
        }
        int k = h ^ shift;
        int u = 455320110 + input - (k ^ input);
        // Parses as ((u << s) ^ (u - k) ^ u) rotated left by 10, then minus k, then xored with
        // mask, where s is the low five bits of input.
        return Integer.rotateLeft(u << (input & 31) ^ u - k ^ u, 10) - k ^ mask;
    }

    /**
     * Returns a new array of min(length, 32) elements, each being the input value times a positive
     * factor. The factor is ((mix & 127) + 1) / (|pos| + 1), so its numerator is 1 to 128. Zero
     * stays zero, the sign is kept, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int acc = 455320106;
        int pos = bitCount ^ 0x1B23A22A;
        int max = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern. For 1.0, whose
            // bits are 0x3FF0000000000000, side is 0.
            int side = (int) Double.doubleToLongBits(input[i]);
            x ^= (seed + x) * 633;
            pos ^= (Integer.reverseBytes(side) ^ x) + Integer.rotateLeft(x, seed & 31);
            // Each of the four rounds either triples pos or adds pos - r to acc, depending on the
            // signed comparison.
            for (int r = 0; r < 4; r++) {
                if ((Integer.reverse(pos) ^ acc) > pos) {
                    pos += pos + pos;
                } else {
                    acc += pos - r;
                }
            }
            for (int r = 3; r > 0; r--) {
                acc -= x ^ pos;
                x ^= r;
            }
            acc = Integer.rotateLeft(x, acc & 31);
            // pos is widened to double before Math.abs, so pos = Integer.MIN_VALUE gives a divisor
            // of 2147483649.0 instead of a negative one.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 3) + pos ^ x) & 127) + 1.0) / (Math.abs((double) pos) + 1.0);
        }
        return out;
    }

    /**
     * Counts composite keys made from each of up to 32 strings: a null string becomes empty, any
     * other string is trimmed, and one or two hex digits from the running state are appended. The
     * LinkedHashMap keeps first-insertion order, and a repeated composite key raises its count.
     * Equal strings at different positions can get different suffixes, because the state advances
     * every pass.
     */
    public Map<String, Integer> countFingerprints(String[] keys) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int k = 455320621;
        int acc = reversed ^ 0x1B23A42D;
        int max = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String raw = keys[i];
            int kh = raw == null ? 0 : raw.hashCode();
            int q = acc + (h ^ k);
            for (int r = 0; r < 2; r++) {
                // reverseBytes(0) is 0, so the r = 0 pass compares h > h and takes the else
                // branch. reverseBytes(1) is 0x01000000, so the r = 1 pass takes the first branch
                // exactly when bit 24 of h is clear.
                if ((Integer.reverseBytes(r) ^ h) > h) {
                    h ^= Integer.rotateRight(q, seed & 31);
                } else {
                    h += seed + k ^ Integer.rotateRight(h, r & 31);
                }
            }
            k -= q * k + (Integer.lowestOneBit(kh) ^ h);
            int t = h - ((Integer.reverseBytes(k) ^ h) - Integer.rotateLeft(k, kh & 31));
            // Parses as q + ((q | t) ^ (q & 0x84)).
            acc = q + ((q | t) ^ q & 0x84);
            h = t - (seed ^ k);
            String key = (raw == null ? "" : raw.trim())
                     + Integer.toHexString((Integer.rotateLeft(k, 28) - acc ^ h) & 31);
            Integer prev = out.get(key);
            int next = prev == null ? 1 : prev + 1;
            out.put(key, next);
        }
        return out;
    }

    /**
     * Returns a running total: x64 starts at 0 and, at each element, is reduced by a long packed
     * from the current state. out[i] therefore depends on every element up to i.
     */
    public long[] deriveLongs(int[] input) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int k = 455320094;
        int t = bitCount ^ 0x1B23A21E;
        int max = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[max];
        long x64 = 0;
        for (int i = 0; i < max; i++) {
            int v = input[i];
            int shift = v & 31;
            // (k >> shift) & 3 chooses the branch, and shift comes from the element's low five
            // bits, so the element values steer the path.
            switch (k >> shift & 3) {
                case 0 -> {
                    x -= (x + x) * 655;
                }
                case 1 -> {
                    k ^= Integer.reverse(t) ^ t;
                }
                default -> {
                    x = t << (x & 31);
                    x -= Integer.reverseBytes(k) ^ t;
                }
            }
            for (int r = 3; r > 0; r--) {
                // k << s equals k only when s is 0 or k is 0, and s = k & 31 is 0 whenever k is 0.
                // The test is therefore true exactly when the five low bits of k are zero.
                if (k << (k & 31) == k) {
                    t ^= (k + t) * 431;
                } else {
                    x = Integer.rotateRight(t, r & 31);
                }
            }
            x += seed * t + ((v | t) ^ t & 0x2ED);
            t ^= k + k ^ (x ^ t);
            k = t << shift;
            // The int mix is widened and shifted into the high 32 bits. k is sign-extended to long
            // and then masked by 0xFFFFFFFFL, so it fills only the low 32 bits.
            x64 -= (long) (Integer.rotateLeft(k, 21) + t ^ x) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = x64;
        }
        return out;
    }

    /**
     * Folds two ints and seed into one int. Swapping a and b changes the result, because a is also
     * used separately in the final steps.
     */
    public int combine(int a, int b) {
        int h = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(h);
        int k = 455320347;
        int m = reversed ^ 0x1B23A31B;
        // Each pass overwrites k using only h, m and i, so the last pass (i = 1) sets the value
        // that is used: k = (h + m) ^ (m * 703).
        for (int i = 3; i > 0; i--) {
            k = h + m ^ (m + (i - 1)) * 703;
        }
        if (((k | k) ^ k & 0x386) <= k) {
            m += (k + m) * 313 + (h ^ k);
            k -= (h + k) * 871 ^ ((seed | k) ^ k & 0x28C);
        } else {
            Integer.rotateRight(m, h & 31);
        }
        int t = m + (Integer.rotateLeft(m, a & 31) ^ (m + m) * 497);
        // Parses as ((a + k) * 851 - (t - seed)) ^ (rotateLeft(k - (t - k), 13) + t).
        return (a + k) * 851 - (t - seed) ^ Integer.rotateLeft(k - (t - k), 13) + t;
    }

    /**
     * Folds two ints and seed into one int. The switch picks a case from the two low bits of m >>
     * (seed & 31).
     */
    public int combineTwo(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x1B23A3D8;
        int k = 455320536 - (m + 455320536) * 751;
        switch (m >> (seed & 31) & 3) {
            case 0 -> {
                k -= (m ^ m) + (m ^ k);
            }
            case 1 -> {
                h -= (k >>> (m & 31)) - (Integer.highestOneBit(a) ^ h);
            }
            case 2 -> {
                k -= m >> (a & 31);
            }
            default -> {
                k = (Integer.lowestOneBit(a) ^ h) + (h << (h & 31));
            }
        }
        for (int i = 3; i > 0; i--) {
            // Parses as ((m | i) ^ (m & 0x376)) >= h, a signed comparison.
            if (((m | i) ^ m & 0x376) >= h) {
                k = ((seed | m) ^ m & 0xC2) - (Integer.highestOneBit(m) ^ h);
            } else {
                h ^= seed + h - (k - h);
            }
        }
        int t = k + (h + h) * 25;
        int u = Integer.reverseBytes(a) ^ t;
        int w = u - (Integer.bitCount(a) ^ u);
        // Parses as (rotateLeft(t, 13) - w) ^ h.
        return Integer.rotateLeft(t, 13) - w ^ h;
    }

    /**
     * Copies grid into a new LinkedHashMap in the source's iteration order. Each key becomes
     * prefix + key + a lowercase hex tag of 1 to 8 digits, unpadded, from the running state, and
     * each value becomes its String.valueOf form. A null grid gives an empty map, a null prefix
     * acts as "", and a null key or value becomes "null". If two composite keys are equal, the
     * later entry replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> grid, String prefix) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int m = 455320189;
        int k = bitCount ^ 0x1B23A27D;
        Map<String, String> out = new LinkedHashMap<>();
        if (grid == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : grid.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kc = key.hashCode();
            // h is never reassigned and equals seed, and h & 0x30C has zero low bits. The case is
            // therefore (seed | k) & 3, and case 0 needs the two low bits of both seed and k to be
            // clear.
            switch (((h | k) ^ h & 0x30C) & 3) {
                case 0 -> {
                    m = (k + k) * 371;
                }
                case 1 -> {
                    k ^= Integer.reverse(kc);
                }
                default -> {
                    k = m << (k & 31);
                }
            }
            int t = k ^ (k ^ k);
            m -= (t + m) * 589;
            int u = t ^ (Integer.bitCount(t) ^ h ^ t >> (kc & 31));
            k = u ^ (u - kc ^ (Integer.reverseBytes(seed) ^ m));
            out.put(p + key
                    + Integer.toHexString(Integer.rotateLeft(m, 3) - k ^ h),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes input through a freshly created MixHasher6's twist, then mixes the result with seed.
     */
    public int finalizeHash(int input) {
        MixHasher6 mixer = new MixHasher6();
        int x = mixer.twist(input);
        int y = seed ^ x;
        int m = Integer.reverseBytes(y) ^ 0x1B23A42E;
        int r = y + Integer.rotateRight(455320622, 14) ^ (m + 455320622) * 249;
        int k = 455320622 + ((455320622 + x) * 679 - (Integer.reverseBytes(m) ^ 0x1B23A42E));
        // The loop runs once with i = 1, so the test is k * seed <= 0, using the wrapped product.
        for (int i = 1; i > 0; i--) {
            if (k * seed <= i - 1) {
                m ^= seed ^ k;
            } else {
                k += (m | r) ^ m & 0x86 ^ (m + m) * 259;
            }
        }
        int t = m - ((x | k) ^ k & 0x13B ^ Integer.rotateRight(k, r & 31));
        return Integer.rotateLeft((t & 0x3C ^ t ^ (k ^ Integer.reverse(r))) + (r + r) * 369, 6) - t ^ r;
    }

    /**
     * Hashes the first min(length, 64) chars from last to first, so for "abc" the order is 'c',
     * 'b', 'a'. Characters after index 63 are ignored. mixKey is xored with seed to form the
     * starting k.
     */
    public int hashString(String input, int mixKey) {
        int k = mixKey ^ seed;
        int reversed = Integer.reverseBytes(k);
        int m = 455320250;
        int h = reversed ^ 0x1B23A2BA;
        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            int t = h + (m >>> (h & 31));
            m = t - k + t * k + m;
            // Only the char's low five bits are used here, as a rotation distance. For 'a' (97)
            // that distance is 1.
            h = Integer.rotateLeft(m, seed & 31) + Integer.rotateLeft(m, c & 31);
            for (int r = 4; r > 0; r--) {
                h = h - h ^ m - k;
                k -= k * r;
            }
            for (int r = 0; r < 4; r++) {
                m ^= (seed | m) ^ m & 0x30A;
            }
        }
        return Integer.rotateLeft(m, 28) ^ k ^ h;
    }

    /**
     * Folds two ints and seed through three rounds that update acc and x in turn, then combines
     * them with y = a ^ acc.
     */
    public int reduceMix(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x1B23A32C;
        int acc = 455320364 - h * h;
        // m ^ m is 0, so x = (acc >>> (seed & 31)) ^ m.
        int x = acc >>> (seed & 31) ^ (m ^ m) ^ m;
        int y = a ^ acc;
        for (int i = 3; i > 0; i--) {
            acc -= (seed + x) * 135;
            x -= y + x ^ Integer.rotateLeft(acc, acc & 31);
        }
        // Parses as y ^ (rotateLeft(acc, 16) + x).
        return y ^ Integer.rotateLeft(acc, 16) + x;
    }

    /**
     * Returns min(max(n, 0), 64) longs, so n = -5 gives an empty list and n = 100 gives 64. n also
     * enters the starting state through seed ^ n. Each long has a mixed high half and k in its low
     * half.
     */
    public List<Long> generateLongs(int n) {
        int h = seed ^ n;
        int bitCount = Integer.bitCount(h);
        int k = 455320341;
        int m = bitCount ^ 0x1B23A315;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            k = (Integer.reverseBytes(k) ^ h) - (m << (seed & 31)) + (h - h);
            for (int r = 2; r > 0; r--) {
                if (k - h != m) {
                    h ^= (m | m) ^ m & 0x2AC ^ m * i;
                } else {
                    k += k >> ((r - 1) & 31);
                }
            }
            h = h - (((k | h) ^ k & 0x2CF) + (seed + h)) ^ (k + i ^ k * i);
            // The int mix is shifted into the high 32 bits, and k & 0xFFFFFFFFL fills the low 32
            // bits without sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 6) ^ h ^ m) << 32 ^ k & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds two ints and seed into one int through a two-pass loop, a four-way switch and a final
     * rotation.
     */
    public int foldPair(int a, int b) {
        int h = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(h);
        int k = 455319885;
        int m = reversed ^ 0x1B23A14D;
        for (int i = 2; i > 0; i--) {
            // The bound is 1 on the first pass (i = 2) and 0 on the second (i = 1).
            if (m * seed < i - 1) {
                k = (h ^ a) + (m ^ m);
            } else {
                k -= Integer.rotateLeft(h, seed & 31) ^ ((h | m) ^ h & 0x1BB);
            }
        }
        switch ((h + h) * 529 & 3) {
            case 0 -> m += k ^ k;
            case 1 -> h ^= (h ^ k) - (seed + m) * 487;
            case 2 -> k = Integer.rotateRight(h, m & 31) - (k & 0x1FE ^ (k | k));
            default -> m += Integer.rotateRight(h, m & 31) + (h + m);
        }
        int t = h ^ (k + k) * 607 - (k ^ a);
        int u = m + (k + t + (t ^ Integer.highestOneBit(seed)));
        int w = k + a;
        int rotated = Integer.rotateLeft(u, seed & 31);
        // w = k + a, so w - a is k again under wrapping arithmetic. The expression is
        // (rotateLeft(k + (k ^ rotated * w), 19) + rotated) ^ w.
        return Integer.rotateLeft(k + (w - a ^ rotated * w), 19) + rotated ^ w;
    }

    /**
     * Maps up to 32 ints to a new array of the same capped length. Each output depends on the
     * running state at that position.
     */
    public int[] transformInts(int[] input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 455320666;
        int k = bitCount ^ 0x1B23A45A;
        int max = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = input[i];
            for (int r = 2; r > 0; r--) {
                if (k >>> (k & 31) >= acc) {
                    k -= Integer.rotateRight(k, v & 31);
                } else {
                    k ^= h - k + (seed ^ h);
                }
            }
            // acc holds its start value minus the wrapping sum of the elements so far. For inputs
            // 1 and 2, acc is 455320665 after the first pass and 455320663 after the second.
            acc -= v;
            // h advances without reading the input, so every call with the same seed follows the
            // same h sequence.
            h ^= (seed + h) * 87;
            k = (h + acc) * 513 ^ h * acc;
            out[i] = Integer.rotateLeft(acc, 3) + k ^ h;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns and skips null rows. Within a row, columns are read from
     * the last kept column back to the first. A null or empty grid returns the packed initial
     * state.
     */
    public long hashMatrix(int[][] grid) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 455320321;
        int k = reversed ^ 0x1B23A301;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int maxCol = Math.min(row.length, 16);
            for (int j = 0; j < maxCol; j++) {
                int v = grid[i][maxCol - 1 - j];
                x = (h + k) * 555 + x;
                for (int r = 1; r > 0; r--) {
                    // Parses as (h >> (h & 31)) >= x, a signed comparison.
                    k += h >> (h & 31) >= x
                            ? h - seed - Integer.rotateRight(k, k & 31)
                            : h + x;
                }
                int t = k + ((x | k) ^ x & 0x23);
                for (int r = 2; r > 0; r--) {
                    if (h + r >= t) {
                        h -= h + v ^ x + x;
                    } else {
                        h = Integer.rotateLeft(t, h & 31) - (x - x);
                    }
                }
                k = h >> (h & 31) ^ t + seed;
            }
        }
        // The high 32 bits come from rotateLeft(h, 27) ^ x ^ k, and the low 32 bits are h taken as
        // unsigned.
        return (long) (Integer.rotateLeft(h, 27) ^ x ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Folds two ints and seed into one int through two conditional passes and a switch.
     */
    public int mixInts(int a, int b) {
        int h = a ^ b ^ seed;
        int m = Integer.reverse(h) ^ 0x1B23A226;
        int k = m ^ 455320102 - seed + m * 455320102;
        int t = 455320102 - Integer.rotateLeft(455320102, k & 31);
        for (int i = 0; i < 2; i++) {
            // (k ^ h) != k holds exactly when h is not zero. The else branch runs only while h is
            // 0.
            if ((k ^ h) != k) {
                k = ((k | t) ^ t & 0x114) - (Integer.reverseBytes(h) ^ h);
            } else {
                h = t * t;
            }
        }
        switch (k - k & 3) {
            case 0 -> t -= (k + h) * 471;
            case 1 -> t += t - h;
            case 2 -> k ^= (t | h) ^ t & 0x3BB;
            case 3 -> k = t - k - ((seed | h) ^ h & 0x1F);
            default -> h -= h + t;
        }
        // Parses as h ^ (rotateLeft(t, 18) - k), because k - k is 0.
        return h ^ Integer.rotateLeft(t - (k - k), 18) - k;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order, left to right, skipping null rows,
     * and packs h, k and x into one long.
     */
    public long hashGrid(int[][] grid) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 455319930;
        int k = reversed ^ 0x1B23A17A;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int maxCol = Math.min(row.length, 16);
            for (int j = 0; j < maxCol; j++) {
                int v = grid[i][j];
                int t = x + Integer.rotateLeft(k, h & 31);
                int u = h - t * h;
                int w = t ^ v;
                int q = u ^ Integer.bitCount(u);
                // w = t ^ v, so w ^ v equals t, and the case comes from the two low bits of t, not
                // from the element.
                switch ((w ^ v) & 3) {
                    case 0 -> x = w + k - q * k;
                    case 1 -> {
                        // This is an arithmetic shift, so a negative w stays negative.
                        w >>= k & 31;
                        x = w ^ (k - seed);
                    }
                    default -> x = w ^ Integer.rotateLeft(w, v & 31);
                }
                h = q - k * x;
            }
        }
        return (long) (Integer.rotateLeft(h, 19) - k ^ x) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first min(length, 64) chars in forward order. seed0 is xored with seed to form
     * the starting k.
     */
    public int hashWithSeed(String input, int seed0) {
        int k = seed0 ^ seed;
        int bitCount = Integer.bitCount(k);
        int m = 455320406;
        int h = bitCount ^ 0x1B23A356;
        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            for (int r = 0; r < 4; r++) {
                // (m + r) * 49 is a wrapping product, so either branch can run depending on m.
                if ((m + r) * 49 <= r) {
                    k ^= m + k;
                } else {
                    h += m;
                }
            }
            // highestOneBit keeps only the top set bit of the char. For 'a' (0x61) it gives 0x40.
            int t = (Integer.highestOneBit(c) ^ h) + (k ^ h);
            m ^= h * seed;
            if (m >> (m & 31) == t) {
                h -= t - seed;
                t = (seed + m) * 815;
            } else {
                h = t * t ^ (Integer.bitCount(m) ^ m) ^ h;
            }
            // k is replaced by t times the char on each pass, so earlier k values affect later
            // ones only through h, m and t.
            k = t * c;
        }
        return Integer.rotateLeft(m, 4) - h ^ k;
    }

    /**
     * Emits one char for each of the first min(length, 64) input chars, taken from last to first.
     * Each output char is a 6-bit index plus 32, so it lies between ' ' (32) and '_' (95). A null
     * or empty input gives "".
     */
    public String encodeString(String input) {
        int h = seed;
        int k = 0x1B23A201 ^ Integer.reverseBytes(h);
        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            for (int r = 4; r > 0; r--) {
                k ^= h - k;
            }
            int t = h - (k << (h & 31));
            h = t ^ (seed + t) * 129;
            int w = (h + h) * 473 + ((k | c) ^ k & 0x17E);
            for (int r = 0; r < 4; r++) {
                k ^= Integer.rotateRight(k, k & 31) > k
                        ? h - c
                        : Integer.rotateRight(h, r & 31) ^ w + h;
            }
            // & 63 bounds idx to 0 to 63 before the offset is added.
            int idx = (Integer.rotateLeft(w, 9) - k ^ h) & 63;
            sb.append((char) (idx + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 elements where the mixed state equals target, or
     * -1 for a null or empty array or when no position matches.
     */
    public int indexOfMatch(int[] data, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int k = 455319721;
        int m = bitCount ^ 0x1B23A0A9;
        int max = data == null ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < max; i++) {
            int v = data[i];
            int t = m + (Integer.highestOneBit(h) ^ k);
            m = t ^ ((seed + t) * 319 ^ t + h);
            k += m;
            for (int r = 0; r < 4; r++) {
                m ^= Integer.highestOneBit(seed) ^ k ^ m - k;
                k -= (h >> (k & 31)) + (k - seed);
            }
            h = h + k + (m << (k & 31));
            // Parses as (rotateLeft(k, 29) + m) ^ h.
            if ((Integer.rotateLeft(k, 29) + m ^ h) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to a new array of the same capped length. mixKey and seed form the
     * starting state.
     */
    public byte[] transformBytes(byte[] input, int mixKey) {
        int h = mixKey ^ seed;
        int reversed = Integer.reverse(h);
        int k = 455320445;
        int m = reversed ^ 0x1B23A37D;
        int max = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte v = input[i];
            int t = h + (h ^ k);
            // v is a signed byte widened to int, so (byte) 0xFF takes part as -1 and its v & 31 is
            // 31.
            switch ((t ^ v) & 3) {
                case 0 -> k -= (seed + m) * 965 ^ (m ^ v);
                // t ^ t ^ m leaves t equal to m.
                case 1 -> t ^= t ^ m;
                case 2 -> k += Integer.lowestOneBit(k) ^ m ^ (Integer.reverse(t) ^ t);
                default -> m ^= (m + k) * 15 ^ Integer.rotateLeft(m, m & 31);
            }
            m ^= (m << (v & 31)) - t * v;
            h = t ^ k - m - (k + t);
            int u = k + v;
            int w = u + ((seed | u) ^ u & 0x24A);
            k = (w >> (w & 31)) + ((h | w) ^ h & 0x1ED);
            // The cast keeps the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(k, 24) + m ^ h);
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) chars, in order, into consecutive pieces. A piece ends
     * after any char whose tag bit is 0. Concatenating the pieces gives back the capped input, and
     * no piece is empty. A null or empty input gives an empty list.
     */
    public List<String> splitByHash(String input) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 455320125;
        int k = reversed ^ 0x1B23A23D;
        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            k += h ^ h;
            for (int r = 0; r < 2; r++) {
                h = h + ((k | seed) ^ k & 0x186) ^ ((seed | k) ^ k & 0x1F6);
            }
            x = k - x;
            for (int r = 3; r > 0; r--) {
                // Tests for an exact value of reverseBytes(k) ^ h. Otherwise k is reduced by a
                // multiple of h.
                if ((Integer.reverseBytes(k) ^ h) == 30) {
                    x -= h >>> (seed & 31);
                } else {
                    k -= (h + h) * 117;
                }
            }
            h += Integer.rotateRight(h, seed & 31);
            sb.append(c);
            int tag = (Integer.rotateLeft(h, 6) - k ^ x) & 1;
            if (tag == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Adds the trailing chars that no tag closed, so none are lost.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Splits the capped input in order, like splitByHash, except that a piece ends only when the
     * tag's bits 0 and 2 are both clear.
     */
    public List<String> splitWords(String input) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 455320356;
        int k = bitCount ^ 0x1B23A324;
        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            int t = h - (x - x + (seed + x) * 221);
            x = Integer.highestOneBit(x ^ (k + c) * 599) ^ t;
            if (x - seed < t) {
                int u = x ^ k >>> (x & 31);
                x = u - (u >> (u & 31) ^ ((t | t) ^ t & 0x36D));
            } else {
                t ^= k - k;
            }
            h = t + (x >> (seed & 31));
            sb.append(c);
            // & 5 keeps bits 0 and 2, so tag is 0, 1, 4 or 5, and only 0 ends a piece.
            int tag = (Integer.rotateLeft(h, 31) - k ^ x) & 5;
            if (tag == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Runs min(length, 64) rounds over the state formed from mixKey and seed and returns one int
     * from m, h and k.
     */
    public int hashChars(String input, int mixKey) {
        int k = mixKey ^ seed;
        int bitCount = Integer.bitCount(k);
        int m = 455319769;
        int h = bitCount ^ 0x1B23A0D9;
        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            s.charAt(i);
            for (int r = 0; r < 3; r++) {
                m ^= h + seed + (seed ^ h);
                k -= Integer.rotateLeft(h, h & 31) + (Integer.bitCount(r) ^ k);
            }
            int t = (Integer.lowestOneBit(h) ^ m) - (m >>> (k & 31));
            k += (m + k) * 899 - (Integer.reverseBytes(seed) ^ m);
            for (int r = 3; r > 0; r--) {
                t = seed * k;
            }
            m -= (seed | t) ^ t & 0x21;
            // Parses as t ^ (t << (t & 31)).
            h = t ^ t << (t & 31);
        }
        return Integer.rotateLeft(m, 22) + h ^ k;
    }

    /**
     * Returns running totals, like deriveLongs. x64 is reduced at each element by a long packed
     * from h, k and x.
     */
    public long[] longsFromArray(int[] input) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 455320573;
        int k = reversed ^ 0x1B23A3FD;
        int max = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[max];
        long x64 = 0;
        for (int i = 0; i < max; i++) {
            int v = input[i];
            int t = x + (x + x) * 481;
            int[] arr = new int[]{(seed + t) * 699, k - h};
            for (int r = 0; r < 2; r++) {
                // Each pass xors t with h minus one of the two array entries, first (seed + t) *
                // 699, then k - h.
                t ^= h - arr[r];
            }
            int u = t ^ (h ^ h) + (t >> (v & 31));
            for (int r = 0; r < 3; r++) {
                if (u * r < h) {
                    k += k * k ^ u - h;
                } else {
                    h ^= (k | u) ^ k & 0xAB;
                }
            }
            h += h ^ u ^ ((k | v) ^ k & 0x126);
            x = u + ((h >>> (seed & 31)) + (u - v));
            // The high half comes from (rotateLeft(h, 22) - k) ^ x, the low half from h as
            // unsigned, and the packed long is subtracted from the total.
            x64 -= (long) (Integer.rotateLeft(h, 22) - k ^ x) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = x64;
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) chars from last to first and returns pieces of that reversed
     * text. A piece ends when the tag bit is 0. Joining the pieces gives the capped prefix
     * reversed.
     */
    public String[] tokenizeChunks(String input) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 455320611;
        int k = reversed ^ 0x1B23A423;
        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            for (int r = 4; r > 0; r--) {
                // Only the char's low five bits set the unsigned shift of k.
                k += ((x | k) ^ x & 0x3A2) + (k >>> (c & 31));
                h -= k - x;
            }
            for (int r = 0; r < 2; r++) {
                h -= x * h;
            }
            int rotated = Integer.rotateLeft(x, h & 31);
            k += seed;
            int t = rotated ^ k * rotated;
            x += k + x + seed * x;
            h = t ^ ((k | t) ^ k & 0x69) - (k ^ c);
            sb.append(c);
            int tag = (Integer.rotateLeft(h, 31) + k ^ x) & 1;
            if (tag == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 32 ints to a new array, mixing each with acc and h, which carry over from earlier
     * positions.
     */
    public int[] transformIntPairs(int[] input) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int acc = 455320132;
        int k = bitCount ^ 0x1B23A244;
        int max = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = input[i];
            int x = (k + acc) * 161 - (h ^ Integer.highestOneBit(h));
            int[] pair = new int[]{k + x, Integer.lowestOneBit(v) ^ x};
            // k is overwritten on both passes, so it ends as lowestOneBit(pair[1]) ^ x. For v =
            // 12, lowestOneBit(v) is 4.
            for (int r = 0; r < 2; r++) {
                k = Integer.lowestOneBit(pair[r]) ^ x;
            }
            h = acc - seed - (k + seed);
            acc ^= Integer.rotateLeft(k, seed & 31) ^ h << (h & 31);
            k -= Integer.rotateRight(k, v & 31);
            out[i] = Integer.rotateLeft(acc, 21) + k ^ h;
        }
        return out;
    }

    /**
     * Returns four counters over the first min(length, 64) chars. Each char adds (k & 3) + 1,
     * which is 1 to 4, to one counter, so the counters sum to between n and 4n for n chars.
     */
    public int[] countBuckets(String input) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int h = 455320390;
        int k = reversed ^ 0x1B23A346;
        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            // The ternary condition is (seed ^ h) >= 12. Whichever arm is chosen, (x + h) is then
            // subtracted.
            int t = k + ((seed ^ h) >= 12 ? x - c + (k - h)
                    : Integer.rotateLeft(k, k & 31) - (h >>> (x & 31))) - (x + h);
            h -= Integer.rotateLeft(h, x & 31) - (c ^ h);
            Integer.rotateLeft(h, t & 31);
            int u = Integer.reverse(seed) ^ h;
            Integer.reverseBytes(x);
            for (int r = 0; r < 3; r++) {
                h ^= seed * x;
            }
            k = u + (h ^ h ^ h + u);
            // & 0x7FFFFFFF clears the sign bit before % 4, so the index is 0 to 3.
            buckets[((Integer.rotateLeft(h, 6) - k ^ x) & 0x7FFFFFFF) % 4] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds two ints and seed into one int through a branch and one final expression.
     */
    public int blendPair(int a, int b) {
        int h = a ^ b ^ seed;
        int bitCount = Integer.bitCount(h);
        int k = 455320266;
        int m = bitCount ^ 0x1B23A2CA;
        if (h - h <= 11) {
            int t = 455320266 + (m ^ m);
            k = t - (m - h + (t + m) * 547);
        } else {
            m = h + h;
        }
        int u = h ^ k * h;
        int w = m - (u + seed);
        // Parses as (u + ((seed + u) * 871 ^ (w + u) * 965)) ^ (rotateLeft(k - (k ^ (k & 0x2E0)),
        // 25) - w).
        return u + ((seed + u) * 871 ^ (w + u) * 965) ^ Integer.rotateLeft(k - ((k | seed) ^ k & 0x2E0), 25) - w;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed state equals target, or -1.
     * Here each element feeds the state.
     */
    public int locateMatch(int[] data, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int k = 455319963;
        int m = bitCount ^ 0x1B23A19B;
        int max = data == null ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int i = 0; i < max; i++) {
            int v = data[i];
            int t = (h >> (m & 31)) - ((h | k) ^ h & 0x188);
            // h ^ (h ^ v) is v, so u equals the element.
            int u = h ^ (h ^ v);
            // With u = v this gives h = (t with bits 0x20C cleared) - v. For t = 0x20C and v = 1,
            // h is -1.
            h = u - (v + u - ((t | t) ^ t & 0x20C));
            k ^= (seed + h) * 59 - (t ^ k);
            for (int r = 1; r > 0; r--) {
                t ^= h + h;
                h ^= seed * h - k * t;
            }
            for (int r = 4; r > 0; r--) {
                if (((h | seed) ^ h & 0x261) != t) {
                    k ^= seed * h;
                } else {
                    t = t & 0x3BF ^ (t | r) ^ seed * k;
                }
            }
            m = t - k * h;
            if ((Integer.rotateLeft(k, 28) ^ h ^ m) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) chars from last to first and returns pieces of the reversed
     * text, ending a piece when bit 0 of the tag is clear.
     */
    public List<String> splitReversed(String input) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 455320009;
        int k = bitCount ^ 0x1B23A1C9;
        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            // The char's low five bits give both shift amounts. For 'A' (65) the shift is 1.
            int shift = c & 31;
            h -= x >>> shift;
            int t = k + x * seed;
            // The first branch runs only when x + t exactly equals h.
            if (x + t == h) {
                t += (x | t) ^ t & 0xE9;
                x = t ^ seed ^ (h + t) * 261;
            } else {
                h += x - c;
            }
            k = t + t + ((x | c) ^ x & 0x206);
            x += Integer.rotateRight(h, shift) + (Integer.lowestOneBit(x) ^ h);
            sb.append(c);
            int tag = (Integer.rotateLeft(h, 30) - k ^ x) & 1;
            if (tag == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Hashes up to 32 longs and packs the final state into one long. A null or empty array returns
     * the packed initial state.
     */
    public long hashLongs(long[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 455319822;
        int k = reversed ^ 0x1B23A10E;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long v = values[i];
            // Folds the 64-bit value to 32 bits by xoring its halves. For 0x0000000100000002L,
            // folded is 3.
            int folded = (int) (v ^ v >>> 32);
            int t = k + (h & 0x384 ^ (h | h));
            h = ((x | x) ^ x & 0x26C) + (x * seed - (x ^ folded));
            k = t - ((folded | h) ^ h & 0x327 ^ t << (t & 31));
            x -= (seed + x) * 791;
            for (int r = 0; r < 2; r++) {
                k -= seed * k;
            }
        }
        return (long) (Integer.rotateLeft(h, 13) - k ^ x) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Walks the first min(length, 64) chars from last to first and returns pieces of the reversed
     * text. A piece ends when bit 1 of the tag is clear.
     */
    public String[] chunkReversed(String input) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 455320553;
        int k = reversed ^ 0x1B23A3E9;
        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            int t = k + x * c;
            // (t ^ c) & 3 is 0 to 3, so one of the four numbered cases handles each char.
            switch ((t ^ c) & 3) {
                case 0 -> x = ((t | t) ^ t & 0x37B) - (x & 0x30 ^ (x | x));
                case 1 -> t ^= (h | h) ^ h & 0x2D3;
                case 2 -> t >>= x & 31;
                case 3 -> t ^= seed * h - (t + h);
                default -> t ^= (t | h) ^ t & 0x15B;
            }
            int u = x ^ Integer.rotateRight(x, x & 31);
            x = u + (h + seed);
            h += x ^ t;
            k = t - (seed ^ x);
            sb.append(c);
            int tag = (Integer.rotateLeft(h, 28) - k ^ x) & 2;
            if (tag == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Walks the capped input from last to first and returns pieces of the reversed text, ending a
     * piece when bits 1 and 2 of the tag are both clear.
     */
    public String[] segmentReversed(String input) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 455320549;
        int k = bitCount ^ 0x1B23A3E5;
        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            switch (((x | k) ^ x & 0x190) & 3) {
                // x ^ x ^ c leaves x equal to the char.
                case 0 -> x ^= x ^ c;
                case 1 -> h += (seed | k) ^ k & 0x3C3;
                case 2 -> h = Integer.highestOneBit(seed) ^ x;
                case 3 -> x -= k * h ^ Integer.rotateLeft(k, h & 31);
                default -> k ^= Integer.rotateLeft(h, k & 31) - (seed ^ h);
            }
            int t = k ^ Integer.rotateLeft(x, x & 31) + (h ^ h);
            k = t + (x * seed ^ (x ^ seed)) - (seed ^ h);
            sb.append(c);
            // & 6 keeps bits 1 and 2, so only a tag of 0 ends a piece.
            int tag = (Integer.rotateLeft(h, 11) - k ^ x) & 6;
            if (tag == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed through three conditional rounds and returns one int.
     */
    public int scramble(int input) {
        int h = seed ^ input;
        int m = Integer.reverseBytes(h) ^ 0x1B23A1EA;
        // Parses as h ^ 0x1B23A1EA ^ (455320042 >>> (h & 31)).
        int k = h ^ 0x1B23A1EA ^ 455320042 >>> (h & 31);
        int t = 455320042 + (m + m);
        int u = t ^ (t ^ k) + (input ^ t);
        for (int r = 3; r > 0; r--) {
            if ((Integer.reverse(k) ^ u) == k) {
                k = Integer.rotateRight(u, u & 31) - (k & 0x2D9 ^ (k | k));
            } else {
                // (k | k) ^ (k & 0x380) is k with bits 0x380 cleared, and that value is added to
                // k.
                k += (k | k) ^ k & 0x380;
            }
        }
        return Integer.rotateLeft(u, 13) - m ^ k;
    }

    /**
     * Returns min(max(n, 0), 64) longs whose high halves come from h and k as they advance. Their
     * low halves hold the same constant taken as unsigned in every element.
     */
    public List<Long> sequenceLongs(int n) {
        int h = seed ^ n;
        int k = Integer.reverseBytes(h) ^ 0x1B23A3BB;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            int t = k + (455320507 + h) * 517;
            k = (t - (Integer.lowestOneBit(seed) ^ t) + h) * 61;
            h = h + Integer.rotateLeft(k, seed & 31) + Integer.rotateRight(455320507, seed & 31);
            for (int r = 3; r > 0; r--) {
                k += seed * h - k * (r - 1);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(455320507, 6) ^ h ^ k) << 32 ^ 455320507 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns nine counters over the first min(length, 64) chars. Each char adds 1 to 4 to the
     * counter chosen by a non-negative mix % 9, so the counters sum to between n and 4n.
     */
    public int[] histogramChars(String input) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 455320113;
        int k = bitCount ^ 0x1B23A231;
        String s = input == null ? "" : input;
        int max = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            h -= (h ^ k) + (k + k) * 135;
            int t = (x & 0x277 ^ (x | h)) - (k + h) * 61;
            if (k * seed == t) {
                h ^= ((h | k) ^ h & 0x16B) - (k - seed);
            } else {
                k = k + seed ^ Integer.rotateRight(h, 1);
            }
            // The two entries feed the next loop in order: first seed + h, then h rotated by the
            // char's low five bits.
            int[] pair = new int[]{seed + h, Integer.rotateLeft(h, c & 31)};
            for (int r = 0; r < 2; r++) {
                t ^= (pair[r] ^ t) + ((seed | h) ^ h & 0x3A);
            }
            int shift = h & 31;
            int u = t + Integer.rotateRight(k, shift);
            k = h << shift ^ (u + seed) * 487;
            x = u - (seed + k);
            buckets[((Integer.rotateLeft(h, 19) - k ^ x) & 0x7FFFFFFF) % 9] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from a and b and xors the mixed state
     * into the result.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int m = 0x1B23A0B4 ^ Integer.bitCount(h);
        int k = (m + seed) * 851;
        int t = m ^ m - seed + (h + k);
        Integer.lowestOneBit(a);
        int u = t + a;
        for (int r = 2; r > 0; r--) {
            t = t + t + (u + k);
            u = (Integer.reverseBytes(k) ^ k) - (t + (r - 1)) * 337;
        }
        int shifted = k >>> (u & 31);
        // The second entry parses as (seed | shifted) ^ (shifted & 0x2FF).
        int[] pair = new int[]{shifted + shifted, (seed | shifted) ^ shifted & 0x2FF};
        for (int r = 0; r < 2; r++) {
            u += (Integer.bitCount(shifted) ^ u) + Integer.rotateRight(k, pair[r] & 31);
        }
        // a is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648. Adding 1
        // plus the 0 to 255 from u keeps x at 1 or more, and the same holds for y. The loop
        // therefore ends.
        long x = Math.abs((long) a) + (u & 0xFF) + 1L;
        long y = Math.abs((long) b) + (k & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev is the gcd of x and y. For x = 12 and y = 18 the pairs run (18, 12), (12,
                // 6), (6, 0), and 6 is returned xored with the mix. The int mix is sign-extended
                // to long, so when it is negative the upper 32 bits of prev are flipped.
                return prev ^ (u ^ Integer.rotateLeft(k, 30) + shifted);
            }
            y = prev % x;
        }
    }
}
