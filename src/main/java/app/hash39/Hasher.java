/*
 * Provides deterministic keyed mixing over ints, strings, byte, int, long and double arrays, int
 * matrices and string maps. Each method reads the public seed field, seeds a few local int
 * registers from it, usually with a literal constant and the input, updates them per element in a
 * fixed traversal order, and builds every output from those registers. State carries from one
 * element to the next, so the output for an element depends on every element processed before it.
 * No method writes seed or keeps state between calls, and none calls another method of this class,
 * so calls may come in any order. Oversized inputs are truncated rather than rejected, and null
 * inputs behave like empty ones.
 */
package app.hash39;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash25.MixingHasher;

/**
 * Deterministic, seed-keyed mixing functions over ints, strings, arrays and maps.
 * Inputs are capped (32 array elements, 16x16 matrices, 64 characters, 64 generated values).
 */
public final class Hasher {
    /**
     * Every method reads this directly, often several times per call, and none writes it. Results
     * for equal inputs therefore repeat only while it keeps its value. Because it is public and
     * mutable, assigning it changes every later output.
     */
    public int seed = 540407;

    public final long baseKey;

    /**
     * Create a Hasher instance.
     */
    public Hasher() {
        // Only baseKey is assigned here and seed keeps its field initializer, so every new
        // instance starts with the same seed.
        this.baseKey = 423074498L;
    }

    // ========== Arrays (bytes / ints / longs / doubles / matrices) ==========

    public byte[] scrambleBytes(byte[] data, int domain) {
        // Produces one output byte per input byte for the first 32 bytes; a null or empty array
        // yields an empty array. The starting state mixes domain with seed, and s also folds in
        // the byte-reversed x, so two calls that differ only in domain start from different
        // states.
        int x = domain ^ seed;
        int s = 0x1937_9CA7 ^ Integer.reverseBytes(x);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // The two x terms cancel, so this leaves x equal to s.
            x ^= s ^ x;
            int rot = Integer.rotateRight(s, (Integer.highestOneBit(x) ^ s) & 31);
            // Parsed as (rot + s == 19) ? ((rot & 0x2E0) ^ (rot | x)) : (rot - (rot >>> (seed &
            // 31))). Here + binds tighter than ==, and & binds tighter than ^, which binds tighter
            // than |.
            int mixed = rot + s == 19 ? rot & 0x2E0 ^ (rot | x) : rot - (rot >>> (seed & 31));
            s ^= Integer.bitCount(s) ^ s ^ (x ^ s);
            // The cast keeps only the low 8 bits of the rotated and xored int, so each output byte
            // lies in -128..127.
            out[i] = (byte) (Integer.rotateLeft(mixed, 15) ^ x ^ s);
        }
        return out;
    }

    /**
     * Maps one int to another with no loops or division, so no input can throw; all arithmetic
     * wraps on overflow. The switch picks one of four tweaks from bits of k and u, so a one-bit
     * change in key can change which branch runs.
     */
    public int mixInt(int key) {
        int k = Integer.reverseBytes(seed ^ key) ^ 0x1937_9D4C;
        // Products and differences wrap silently. The rotate distance k & 31 takes the low five
        // bits of k, so for example k = 0x25 rotates by 5.
        int t = 423075148 - (-816951664 + ((seed | 0x1937_9D4C) ^ 0x144) * k) - Integer.rotateRight(k, k & 31);
        int d = t + t;
        int u = t ^ (k >>> (seed & 31) ^ ((t | d) ^ t & 0x344));
        // Precedence gives ((k | u) ^ (k & 0x1A)) & 3, a value in 0..3. Case 1 zeroes d, and the
        // result then reduces to rotateLeft(u, 12) + k.
        switch (((k | u) ^ k & 0x1A) & 3) {
            case 0 -> u += Integer.rotateLeft(k, d & 31) - (key ^ u);
            case 1 -> d = k - k;
            case 2 -> d += (Integer.reverse(d) ^ d) + (k + k) * 113;
            default -> d = u ^ Integer.reverse(u);
        }
        // Because + binds tighter than ^, this is (rotateLeft(u, 12) + k) ^ d.
        return Integer.rotateLeft(u, 12) + k ^ d;
    }

    /**
     * Returns count longs, clamped to 0..64: count = -3 gives an empty list and count = 100 gives
     * 64. count is also mixed into s0, so a shorter call need not equal a prefix of a longer one.
     */
    public List<Long> generateLongs(int count) {
        int s0 = seed ^ count;
        int bits = Integer.bitCount(s0);
        int s2 = 423075466;
        int s1 = bits ^ 0x1937_9E8A;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // x counts down from limit - 1 to 0, so each position enters the mix in reverse order.
            int x = limit - 1 - i;
            for (int step = 0; step < 2; step++) {
                // The product wraps, so this comparison follows the bit pattern rather than the
                // size. For s1 = 1 and step 0, 483 <= 1 is false and the else branch runs.
                if ((s1 + step) * 483 <= s1) {
                    s0 -= (s0 + x) * 935 + (s1 + s2);
                } else {
                    s0 ^= s2 ^ s2;
                }
            }
            if ((s0 ^ x) != s2) {
                s1 = s0 ^ s0;
                s0 ^= Integer.reverseBytes(s0) ^ s2;
            } else {
                s1 += (seed | s1) ^ s1 & 0x1D2;
            }
            s0 = s0 ^ (Integer.lowestOneBit(seed) ^ s2) + (s2 - x)
                    ^ Integer.rotateRight(s2, seed & 31) - (Integer.reverseBytes(s2) ^ s1);
            s2 += s1 << (s2 & 31) ^ Integer.rotateRight(s0, s1 & 31);
            // & and << bind tighter than ^, so this is (high << 32) ^ (s2 & 0xFFFFFFFFL). Masking
            // stops a negative s2 from sign-extending into the high word. The low 32 bits
            // therefore equal s2 exactly, and the high 32 bits equal the rotated mix.
            out.add((long) (Integer.rotateLeft(s2, 1) ^ s0 ^ s1) << 32 ^ s2 & 0xFFFF_FFFFL);
        }
        return out;
    }

    // ========== String parsing / splitting helpers ==========

    /**
     * Splits the reversed input into chunks at state-dependent boundaries.
     */
    public List<String> splitChunks(String s) {
        // Walks the first 64 characters from last to first and appends each one to the current
        // chunk. A chunk closes whenever bits 0 and 2 of a mixed value are both zero. The chunks
        // therefore join back to the reverse of the truncated input: "abc" yields pieces that join
        // to "cba". No chunk is empty, and null or empty input yields an empty list.
        int h = seed;
        int rev = Integer.reverse(h);
        int aux = 423074788;
        int state = rev ^ 0x1937_9BE4;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // len - 1 - i walks backwards over the kept prefix only. For an 80-character string,
            // index 63 is read first and characters 64..79 are never seen.
            char c = input.charAt(len - 1 - i);
            int t = state + (((h | h) ^ h & 0x252) + (state >>> (seed & 31)));
            int u = t - (t >>> (aux & 31));
            // The character enters the state here; by precedence this is aux ^= (aux + c) ^ (h +
            // h).
            aux ^= aux + c ^ h + h;
            state = (aux + aux) * 575 + u * aux;
            Integer.reverse(state);
            for (int z = 0; z < 3; z++) state += h >> (aux & 31);

            chunk.append(c);
            // & 5 tests bits 0 and 2 of (rotateLeft(aux, 22) + state) ^ h, since + binds tighter
            // than ^.
            if (((Integer.rotateLeft(aux, 22) + state ^ h) & 5) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Adds the trailing partial chunk; without it, characters after the last boundary would be
        // dropped.
        if (chunk.length() > 0) chunks.add(chunk.toString());
        return chunks;
    }

    /**
     * Hashes the string's characters into 9 buckets.
     */
    public int[] hashToBuckets(String s) {
        // Counts characters into 9 buckets, reading the first 64 characters in reverse. Each
        // character adds (state & 3) + 1, that is 1 to 4, to one bucket. The bucket total
        // therefore lies between len and 4 * len, for example 2..8 for "ab". Null or empty input
        // yields nine zeros.
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int aux = 423075334;
        int state = rb ^ 0x1937_9E06;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int bucketCount = 9;
        int[] buckets = new int[bucketCount];

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int t;
            // The shift binds tighter than ==. The test holds when seed & 31 is 0 and whenever h
            // is 0, among other bit patterns.
            if (h << (seed & 31) == h) {
                state ^= h + c - (h - c);
                t = aux - (state - seed);
            } else {
                t = aux + (aux - aux - aux * aux);
            }
            aux = t - ((t << (c & 31)) - t * state);
            int sh = state & 31;
            int u = state - c + (aux << sh);
            h = u - (u >>> sh ^ u + u);
            // Clearing the sign bit before % keeps the bucket in 0..8. For example, a mixed value
            // of -1 becomes 2147483647, and 2147483647 % 9 = 1.
            int bucket = ((Integer.rotateLeft(aux, 9) + state ^ h) & 0x7FFFFFFF) % bucketCount;
            buckets[bucket] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * a and b enter symmetrically in s = b ^ a ^ seed, but a is used again in several later terms.
     * combine(a, b) and combine(b, a) therefore need not be equal.
     */
    public int combine(int a, int b) {
        int s = b ^ a ^ seed;
        int rev = Integer.reverse(s);
        int t = 423075466;
        int u = rev ^ 0x1937_9E8A;
        for (int q = 0; q < 2; q++) {
            t ^= s;
            u ^= (u | s) ^ u & 0xAD;
        }
        // The left shift can give either sign, so this branch choice follows bit patterns, not the
        // sizes of a and b.
        if (t << (seed & 31) >= s) {
            t -= ((s | u) ^ s & 0x7F) + (u + u);
            s ^= (t + a) * 381 ^ (Integer.lowestOneBit(u) ^ s);
        } else {
            u ^= u * t;
        }
        int v = t ^ s;
        int w = s * a;
        int k = seed;
        int r = s - ((a + v) * 85 ^ ((s | a) ^ s & 0x3B4));
        // Parsed as r ^ (k * r) ^ (rotateLeft(v, 23) + (u - ...)), since * and + bind before ^.
        return r ^ k * r ^ Integer.rotateLeft(v, 23) + (u - (w + ((u | k) ^ u & 0x252)));
    }

    /**
     * Scales each double by a state-derived factor in 1..128 divided by |state| + 1.
     */
    public double[] scaleDoubles(double[] vals) {
        // Output has the input's length up to 32; later entries are dropped and null gives an
        // empty array. The factor is positive and finite, so zero, NaN and infinite inputs stay
        // zero, NaN and infinite.
        int h = seed;
        int rev = Integer.reverse(h);
        int acc = 423074998;
        int state = rev ^ 0x1937_9CB6;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern. 0.0, 1.0 and 2.0
            // all have zero low words, so they feed identical state updates and differ only
            // through the multiplication.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int u = acc + ((seed | h) ^ h & 0x111 ^ (h + state) * 707) + ((state ^ bits) + (state + bits) * 57);
            int v = u - (Integer.rotateRight(state, h & 31) ^ u * bits);
            int loops = 3;
            // The loop counter is decremented before each test (3, 2, 1, 0), so the body runs
            // exactly three times.
            do {
                int k = seed;
                if (v >> (k & 31) <= state) {
                    state -= h ^ v ^ state + bits;
                } else {
                    h += Integer.rotateRight(h, k & 31) + (v - state);
                }
            } while (--loops > 0);
            acc = v - ((state | state) ^ state & 0x177);
            // Casting state to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative. The divisor is then at least 1.0, so
            // there is no division by zero.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 18) - state ^ h) & 127) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Digest a matrix (at most 16x16) in row-major order.
     */
    public long digestMatrix(int[][] mat) {
        // Folds up to 16 rows of up to 16 ints, row by row, into one packed long; rows may have
        // different lengths. A null matrix, null rows and empty rows leave the state untouched, so
        // {{1}, null, {2}} digests the same as {{1}, {2}}.
        int h = seed;
        int rev = Integer.reverse(h);
        int acc = 423074930;
        int state = rev ^ 0x1937_9C72;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int rlen = Math.min(row.length, 16);
            for (int c = 0; c < rlen; c++) {
                int val = mat[r][c];
                for (int t = 0; t < 2; t++) {
                    int sh = state & 31;
                    // The comparison is signed, so it holds for every negative rotated value as
                    // well as for 0..5.
                    if (Integer.rotateRight(h, sh) < 6) acc ^= acc >> (seed & 31);
                    else h -= (Integer.bitCount(seed) ^ h) + (state << sh);
                }
                int m = h - ((state | state) ^ state & 0x3DE);
                h = m ^ m + acc - (acc + val) * 405;
                acc = (state ^ val) - (h - val);
                state ^= ((acc | h) ^ acc & 0x32C) + (acc - seed);
            }
        }
        // Same packing as the generators: the high word is the rotated mix and the low word is
        // acc.
        return (long) (Integer.rotateLeft(acc, 8) ^ h ^ state) << 32 ^ acc & 0xFFFF_FFFFL;
    }

    /** Groups the values (last to first) into 13 buckets by a computed key. */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        // Returns a map from bucket key 0..12 to the values that landed there. Only buckets that
        // received a value appear, in the order they were first hit, because LinkedHashMap keeps
        // insertion order. Each stored value is k ^ state rather than the input itself. Null or
        // empty input gives an empty map.
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 423075425;
        int state = bits ^ 0x1937_9E61;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Reads the first 32 elements from last to first. For a 40-element array, index 31
            // comes first and indices 32..39 are ignored.
            int k = arr[len - 1 - i];
            switch ((acc ^ h) & 3) {
                case 0 -> h = (seed + state) * 415;
                case 1 -> h -= seed ^ h;
                default -> state -= Integer.rotateLeft(state, k & 31);
            }
            int u = (state << (h & 31)) - (acc ^ h);
            int loops = 1;
            // loops starts at 1, so the body runs once, with next = 0.
            while (loops > 0) {
                int next = loops - 1;
                int rot = Integer.rotateLeft(acc, u & 31);
                int m = seed;
                h = h - (rot ^ (u + m) * 193) - (m * acc - (acc - next));
                loops = next;
            }
            acc -= h - acc + (h - u);
            state = u ^ Integer.bitCount(h) ^ acc + k;
            // Clearing the sign bit keeps the key in 0..12. For example, -1 becomes 2147483647,
            // whose remainder mod 13 is 10.
            int key = ((Integer.rotateLeft(acc, 25) - state ^ h) & 0x7FFFFFFF) % 13;
            // computeIfAbsent creates a bucket's list on first use, so each list is non-empty and
            // keeps values in processing order.
            out.computeIfAbsent(key, kk -> new ArrayList<>()).add(k ^ state);
        }
        return out;
    }

    /** Derives a value per input and sorts the results with a selection sort. */
    public int[] sortInts(int[] arr, boolean descending) {
        // Builds one derived int per input (first 32), then sorts the derived values rather than
        // the inputs. Each derived value depends on acc and h carried from earlier elements, so
        // the set of values depends on input order as well as contents. Null input gives an empty
        // array.
        int h = seed;
        Integer.reverse(h);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int acc = 423074844;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int loops = 2;
            int d;
            // Runs twice; d keeps the doubled acc from the second pass, and that value is used in
            // key below.
            do {
                d = acc + acc;
                acc += d + h ^ (Integer.lowestOneBit(acc) ^ h);
            } while (--loops > 0);
            int k = seed;
            int key = d - (d - acc) - (acc + k + v * h);
            int m = k + h + (h >> (key & 31));
            h = Integer.rotateLeft(acc, m & 31) + ((m | acc) ^ m & 0x7C);
            acc = seed * h - (acc ^ h);
            out[i] = Integer.rotateLeft(acc, 16) ^ h ^ key;
        }
        // Selection sort: each pass finds the extreme of out[i..len-1] and swaps it into position
        // i. It makes n(n-1)/2 comparisons, which is 496 for 32 elements.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the first of equal candidates. When best stays i,
                // the swap exchanges the element with itself.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Digest a matrix (at most 16x16), reading each row from its end.
     */
    public long digestPairs(int[][] pairs) {
        // Folds up to 16 rows of up to 16 ints, reading each row's kept entries from right to
        // left; null rows are skipped without touching the state. The returned low 32 bits are
        // always 423075066, so only the high word varies with the input.
        int h = seed;
        int state = Integer.reverseBytes(h) ^ 0x1937_9CFA;
        int rows = pairs == null ? 0 : Math.min(pairs.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = pairs[i];
            if (row == null) continue;
            int rlen = Math.min(row.length, 16);
            for (int j = 0; j < rlen; j++) {
                // A fresh two-element array per element holds the two values folded into t.
                int[] parts = new int[2];
                // Reads from the last kept entry downward. A row of 20 has rlen 16, so indices 15
                // down to 0 are read and 16..19 are ignored.
                int val = pairs[i][rlen - 1 - j];
                int next = h ^ ((seed | h) ^ h & 0x3CA);
                int t = state ^ state * val;
                parts[0] = t + t;
                int sh = val & 31;
                // Unsigned shift by val & 31; for example, val = 33 shifts by 1.
                parts[1] = 423075066 >>> sh;
                for (int p = 0; p < 2; p++) {
                    int q = parts[p];
                    t ^= q + 423075066 ^ (0x1937_9CFA ^ q);
                }
                h = next - seed;
                // >>> binds tighter than ^, so state = t ^ (t >>> sh).
                state = t ^ t >>> sh;
            }
        }
        return (long) (Integer.rotateLeft(423075066, 15) - state ^ h) << 32 ^ 423075066 & 0xFFFF_FFFFL;
    }

    /**
     * Returns the last index whose derived value equals key, or -1.
     */
    public int findIndex(int[] arr, int key) {
        // key is mixed into x before the scan, so the derived values depend on key and not only
        // the final comparison does. The scan never stops early: every element up to index 31 is
        // mixed, and later elements can never be returned.
        int x = seed ^ key;
        int rev = Integer.reverse(x);
        int s = 423074869;
        int state = rev ^ 0x1937_9C35;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int m = s + (Integer.reverseBytes(seed) ^ s);
            x -= Integer.highestOneBit(m) ^ x;
            s = m ^ state - val - (state ^ x);
            int t = (x + val) * 435;
            // The comparison is signed, so any negative left side also selects the first branch.
            if ((Integer.highestOneBit(s) ^ x) <= 5) {
                t = Integer.rotateRight(x, val & 31) - (Integer.reverseBytes(x) ^ s) - (x ^ val);
            } else {
                s -= Integer.reverse(val) ^ s;
            }
            state = t ^ (x << (val & 31) ^ x * x);
            Integer.reverseBytes(state);
            for (int r = 0; r < 4; r++) {
                s = (s ^ x) - (s + state);
            }
            // The derived value is (rotateLeft(s, 9) - state) ^ x. A later match overwrites idx,
            // so the result is the last matching position among the kept elements.
            if ((Integer.rotateLeft(s, 9) - state ^ x) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /** Derives a value per input and sorts the results with a selection sort. */
    public int[] selectSortAlt(int[] arr, boolean descending) {
        // Same shape as sortInts: derive one value per input and chain state through them, then
        // selection-sort the derived values. Only the derivation differs.
        int h = seed;
        Integer.reverse(h);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int acc = 423074503;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int t = acc - val;
            h -= Integer.rotateRight(acc, h & 31) ^ Integer.rotateRight(h, seed & 31);
            int rot = Integer.rotateRight(acc, t & 31);
            int loops = 3;
            int k;
            // Runs three times; k ends equal to seed and feeds the switch selector below.
            do {
                t ^= t * val + Integer.rotateRight(t, seed & 31);
                k = seed;
                h -= h + k - ((t | k) ^ t & 0x1D9);
            } while (--loops > 0);
            acc = rot + (rot + t) * 577;
            // Parsed as (t * k) & 3, a value in 0..3.
            switch (t * k & 3) {
                case 0 -> acc -= acc ^ t ^ t - h;
                case 1 -> acc += acc + acc + (h >> (acc & 31));
                case 2 -> h -= (acc | acc) ^ (acc & 0xF8);
                case 3 -> h -= (acc >>> (t & 31)) ^ (Integer.bitCount(k) ^ t);
                default -> h += acc + acc;
            }
            out[i] = Integer.rotateLeft(acc, 18) ^ h ^ t;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    //
    // ========== Pairs / simple pair-based operations ==========
    //

    /**
     * Combine two values via a GCD of offset magnitudes.
     */
    public long mixPair(int a, int b) {
        // Derives two positive longs from a and b and runs Euclid's algorithm on them. The result
        // is their greatest common divisor xored with an int mix of x, v and y.
        int base = a ^ b ^ seed;
        int w = Integer.bitCount(base) ^ 0x1937_9D8B;
        int t;
        if (base - base < w) {
            w ^= (seed + 423075211) * 85 + (423075211 + a);
            t = w * 423075211;
        } else {
            t = Integer.rotateRight(base, w & 31) + (Integer.reverseBytes(423075211) ^ 0x1937_9D8B);
        }
        int v = 423075211 + t;
        int u = w + (base - w);
        int x = base + u ^ (seed ^ v);
        int y = u ^ (v ^ a) + (v + u) * 543;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (x & 0xFF) + 1 makes A at least 1, and B is built the same way. The first loop pass
        // therefore never returns, and neither value exceeds 2147483904.
        long A = Math.abs((long) a) + (x & 0xFF) + 1L;
        long B = Math.abs((long) b) + (v & 0xFF) + 1L;
        // Trace with A = 12 and B = 18: (A, B) becomes (18, 12), then (12, 6), then (6, 0), then A
        // becomes 0 and prev = 6 is returned. The remainders strictly shrink, so the loop ends.
        while (true) {
            long prev = A;
            A = B;
            if (A == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix sets all
                // 32 high bits of the result.
                return prev ^ (x ^ Integer.rotateLeft(v, 6) ^ y);
            }
            B = prev % A;
        }
    }

    /**
     * The switch selector (0x19379BD1 ^ seed) & 3 depends on seed alone, so one seed takes the
     * same branch for every v. v reaches the result through x and through t = reverseBytes(x) ^
     * constant.
     */
    public int mixValue(int v) {
        int x = v ^ seed;
        int rb = Integer.reverseBytes(x);
        int s = 423074769;
        int t = rb ^ 0x1937_9BD1;
        int k = seed;
        switch ((0x1937_9BD1 ^ k) & 3) {
            case 0:
                s = Integer.lowestOneBit(423074769) ^ x;
                // >> is arithmetic with count x & 31; for example, x = 34 shifts right by 2.
                s += x >> (x & 31);
                break;
            case 1:
                Integer.reverseBytes(t);
                break;
            case 2:
                s += x * seed ^ Integer.rotateRight(423074769, t & 31);
                break;
            case 3:
                break;
            default:
                s = 0x1937_9BD1 ^ (k + x) * 29 - (x ^ 0x1937_9BD1);
                break;
        }
        int u = (t | s) ^ t & 0xE8;
        int w = s - seed;
        int r = Integer.rotateRight(s, t & 31) ^ w;
        int q = r ^ ((r | t) ^ r & 0x98);
        int z = t ^ seed * q;
        // + binds tighter than ^, so this is u ^ (rotateLeft(q, 17) + z).
        return u ^ Integer.rotateLeft(q, 17) + z;
    }

    /**
     * Returns min(64, max(0, count)) packed longs built from a running x, idx and state. Each
     * entry depends on all earlier ones. count also seeds x, so different counts produce different
     * sequences from the start.
     */
    public List<Long> generateMixed(int count) {
        int x = seed ^ count;
        int rb = Integer.reverseBytes(x);
        int idx = 423075079;
        int state = rb ^ 0x1937_9D07;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int tmp = x ^ (seed ^ idx) + (idx + state);
            for (int t = 0; t < 4; t++) {
                // Runs four passes; each either adjusts tmp or adds to state. The choice is a
                // signed comparison, which overflow can flip.
                if (state + idx < tmp) {
                    tmp += (Integer.lowestOneBit(tmp) ^ idx) - ((state | i) ^ state & 0x1C9);
                } else {
                    state += idx + tmp;
                }
            }
            int loops = 3;
            while (loops > 0) {
                int next = loops - 1;
                // Runs three times, using next = 2, 1, 0 as the rotate distance.
                if (Integer.rotateRight(state, next & 31) != 18) {
                    tmp ^= tmp * tmp;
                } else {
                    idx ^= seed + tmp - (state + state) * 883;
                }
                loops = next;
            }
            int d = state - seed;
            x = (tmp ^ Integer.reverse(tmp)) + d;
            idx += (x + i) * 687;
            state -= (x + idx) * 883;
            // Packing as in generateLongs: the high word is (rotateLeft(idx, 20) - state) ^ x and
            // the low word is idx.
            out.add((long) (Integer.rotateLeft(idx, 20) - state ^ x) << 32 ^ idx & 0xFFFF_FFFFL);
        }
        return out;
    }

    //
    // ========== More string ops ==========
    //

    public int hashString(String s, int salt) {
        // Hashes the first 64 characters from last to first into an int. salt and seed are
        // combined once into x, which stays fixed for the call and sets the per-character rotate
        // and shift distances. Null and empty strings give the same result, and strings that share
        // their first 64 characters hash alike.
        int x = salt ^ seed;
        int rev = Integer.reverse(x);
        int w = 423075138;
        int y = rev ^ 0x1937_9D42;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            w ^= (y | x) ^ y & 0x15A ^ y << (y & 31);
            int p = 4;
            // The body runs four times.
            do {
                w = (w ^ Integer.rotateLeft(w, x & 31) - x * w) - seed * y;
            } while (--p > 0);
            int sh = x & 31;
            // >>> and >> bind tighter than ^, so y = ((y ^ ...) >>> sh) ^ (w >> sh). The character
            // enters only as the shift distance c & 31; for example, 'a' (97) shifts by 1.
            y = (y ^ (y >>> (c & 31) ^ y + x)) >>> sh ^ w >> sh;
        }
        return Integer.rotateLeft(w, 12) ^ x ^ y;
    }

    /**
     * The first branch test b + x < x holds when b is negative and the sum does not wrap, or when
     * b is positive and the sum wraps past Integer.MAX_VALUE.
     */
    public int mixSteps(int val) {
        int x = val ^ seed;
        int a = Integer.bitCount(x) ^ 0x1937_9D03;
        int b = 0x1937_9D03 ^ Integer.rotateRight(a, a & 31) + (423075075 + a);
        int c = a - (Integer.lowestOneBit(a) ^ x ^ x * x);
        int d;
        if (b + x < x) {
            d = c - x;
            b += (seed + b) * 251;
        } else {
            d = x - ((b | x) ^ b & 0x3AD);
        }
        int hi = Integer.highestOneBit(seed) ^ c;
        int e = c ^ b;
        int f = d - (hi ^ e);
        int g = f + (f + b);
        int k = seed;

        // (g - k) & 3 picks one of four tweaks to c or g before the result g ^ (rotateLeft(b, 3) -
        // c) is formed.
        switch ((g - k) & 3) {
            case 0 -> c += k * c;
            case 1 -> g += e;
            case 2 -> c += Integer.rotateRight(c, g & 31) + ((g | g) ^ g & 0x41);
            default -> g ^= c + g - (c + b);
        }

        return g ^ Integer.rotateLeft(b, 3) - c;
    }

    /**
     * Returns one long per input element (first 32). out[i] is the xor of the packed step values
     * for elements 0..i, so out[i] ^ out[i - 1] recovers step i. out[0] is step 0's value itself,
     * because acc starts at 0.
     */
    public long[] cumulativeHashes(int[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int a = 423075078;
        int b = bits ^ 0x1937_9D06;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];

        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int k = arr[i];
            // (a + h) * 179 wraps, so which branch runs depends on bit patterns as well as on k.
            if ((a + h) * 179 <= k) {
                int t = a ^ Integer.reverseBytes(k) ^ Integer.rotateLeft(h, h & 31);
                a = t + (t - seed);
            } else {
                h += (a ^ h) + (k + h);
            }
            int u = b + (a ^ h);
            a ^= (h >>> (a & 31)) + (h + seed);
            h = a * a - (a ^ a);
            int v = u - (Integer.reverseBytes(u) ^ u);
            b = Integer.rotateLeft(v, h & 31) - (v & 0x335 ^ (v | v));
            // Packing: the high word is (rotateLeft(a, 31) - b) ^ h and the low word is a. Xoring
            // into acc keeps the running prefix.
            acc ^= (long) (Integer.rotateLeft(a, 31) - b ^ h) << 32 ^ a & 0xFFFF_FFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the reversed input into parts at state-dependent boundaries.
     */
    public String[] splitToArray(String s) {
        // Same reverse-and-split contract as splitChunks, but with its own state update, a
        // boundary test on bit 1 only, and an array result. The parts join to the reverse of the
        // first 64 characters.
        int h = seed;
        int bits = Integer.bitCount(h);
        int aux = 423074893;
        int y = bits ^ 0x1937_9C4D;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int loops = 3;
            // Runs three passes with next = 2, 1, 0; each pass overwrites either h or aux from y.
            while (loops > 0) {
                int next = loops - 1;
                if ((y + next) * 657 > y) h = aux * y;
                else aux = y * h;
                loops = next;
            }
            int k = seed;
            int t = aux + ((aux ^ k) + (h ^ c)) - (y + y);
            int u = t ^ t - t - (t << (y & 31));
            int v = u ^ h * u;
            switch (3 & (y + k) * 477) {
                case 0 -> h ^= (y + v) * 565;
                case 1 -> y -= Integer.reverse(c) ^ v;
                default -> v += v ^ k;
            }
            aux = v - (Integer.highestOneBit(y) ^ h ^ (v + y) * 669);
            cur.append(c);
            if (((Integer.rotateLeft(aux, 12) + y ^ h) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // toArray(new String[0]) returns a String[] sized to the list, so empty input gives a
        // zero-length array.
        return parts.toArray(new String[0]);
    }

    /**
     * Counts trimmed strings under a key suffixed with a hashed hex digit pair.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        // Counts each of the first 32 strings under a key made of the trimmed string plus a hex
        // suffix for a value in 0..31. The same string can therefore land under different keys
        // depending on its position and on the strings before it. Null elements count under the
        // bare suffix, a null array gives an empty map, and keys keep first-seen order.
        int h = seed;
        int rev = Integer.reverse(h);
        int acc = 423074818;
        int state = rev ^ 0x1937_9C02;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int base = (s == null ? 0 : s.hashCode());
            int sh = state & 31;
            // << binds tighter than &, so this is (state << sh) & 3 with sh = state & 31. Any sh
            // of 2 or more clears the low two bits, so cases 1 to 3 need sh of 0 or 1.
            switch (state << sh & 3) {
                case 0 -> { }
                case 1 -> state ^= acc + state ^ h * state;
                case 2 -> Integer.rotateLeft(acc, sh);
                case 3 -> Integer.bitCount(h);
                default -> state += (h + state) * 309 + (acc & 0x20A ^ (acc | base));
            }
            acc = state - h;
            state -= Integer.rotateLeft(state, base & 31);
            int loops = 4;
            // A do-while with loops taking the values 4, 3, 2 and 1, so the body runs four times.
            do {
                if ((Integer.reverseBytes(loops) ^ state) != state) {
                    acc = (acc + state) * 953 ^ acc >>> (seed & 31);
                } else {
                    acc ^= Integer.rotateRight(h, h & 31) + (state >>> (acc & 31));
                }
            } while (--loops > 0);
            h -= h * h + (seed + acc);
            // toHexString of a value in 0..31 gives one or two lowercase digits, for example 5
            // gives "5" and 26 gives "1a". trim() removes leading and trailing whitespace, so " a"
            // and "a" share the same prefix.
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) - state ^ h) & 31);
            // getOrDefault treats an unseen key as 0 before the increment.
            map.put(k, map.getOrDefault(k, 0) + 1);
        }
        return map;
    }

    /**
     * Splits the reversed input into segments at state-dependent boundaries.
     */
    public List<String> splitSegments(String s) {
        // A third reverse-and-split variant whose boundary test uses bits 1 and 2 of the mix. The
        // segments join to the reverse of the first 64 characters, and null or empty input gives
        // an empty list.
        int h = seed;
        int rev = Integer.reverse(h);
        int aux = 423075301;
        int x = rev ^ 0x1937_9DE5;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int t = x ^ (x ^ h) - Integer.rotateRight(h, h & 31);
            // >> is arithmetic, so for a negative aux the selected bits may come from the sign
            // fill. Cases 0 and 2 change nothing.
            switch ((aux >> (ch & 31)) & 3) {
                case 0 -> { }
                case 1 -> h ^= (t ^ aux) - Integer.rotateLeft(t, aux & 31);
                case 2 -> { }
                case 3 -> aux = h - h - (t ^ Integer.reverse(t));
            }
            // h - h is 0, so x is reset to 0 for every character.
            x = h - h;
            aux -= (aux + aux) * 891 ^ x - ch;
            cur.append(ch);
            if (((Integer.rotateLeft(aux, 11) + x ^ h) & 6) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) segs.add(cur.toString());
        return segs;
    }

    /**
     * The loop test (seed ^ x) > j is signed, with j = 0, 1, 2. A negative value takes the else
     * branch all three times, while a value of 1 takes the first branch once and the else branch
     * twice.
     */
    public int fold(int v) {
        int x = seed ^ v;
        int bits = Integer.bitCount(x);
        int s = 423075291;
        int t = bits ^ 0x1937_9DDB;
        Integer.reverseBytes(v);

        for (int i = 0; i < 2; i++) {
            s ^= Integer.rotateRight(t, s & 31) - (x ^ t);
        }
        int z = t + (s + t ^ (s + s) * 725);
        int y = s + (v ^ s);
        for (int j = 0; j < 3; j++) {
            if ((seed ^ x) > j) {
                y -= Integer.rotateRight(y, z & 31);
            } else {
                z = y - z ^ z;
            }
        }
        int a = x - ((x | z) ^ x & 0xB2 ^ z + y);
        int b = y + a;
        // The sum b + ((b ^ a) + (z + z) * 627) is rotated left by 26 and then xored with a and z.
        return Integer.rotateLeft(b + ((b ^ a) + (z + z) * 627), 26) ^ a ^ z;
    }

    /**
     * The two-pass loop branches on whether the wrapped product (423074511 + b) * 829 exceeds
     * 423074511, a signed test.
     */
    public int mixTail(int v) {
        int x = v ^ seed;
        int a = Integer.bitCount(x) ^ 0x1937_9ACF;
        int b = x - (423074511 + x ^ ((seed | 0x1937_9ACF) ^ 0x20A));
        int c = a + Integer.rotateRight(423074511, a & 31);
        for (int i = 0; i < 2; i++) {
            int r;
            if ((423074511 + b) * 829 > 423074511) {
                r = Integer.reverseBytes(c);
            } else {
                // Shifts by the pass index, 0 then 1.
                c = b >> (i & 31);
                r = seed;
            }
            c += r ^ 0x1937_9ACF;
        }
        int d = c - seed * b;
        // The innermost term is d ^ ((d ^ 0x19379ACF) - (d + d)), since - binds tighter than ^. It
        // is xored with b and a rotated constant.
        return b ^ Integer.rotateLeft(423074511, 23) ^ (d ^ (d ^ 0x1937_9ACF) - (d + d));
    }

    /**
     * Produces one byte per input byte for the first 32. s is set from key and seed and never
     * changes in the loop, so sel and the chosen branch stay fixed for the whole call. t evolves
     * and carries state from byte to byte.
     */
    public byte[] permuteBytes(byte[] data, int key) {
        int s = key ^ seed;
        int t = 0x1937_9DF3 ^ Integer.reverse(s);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int rot = t - t + (t >>> (((t | t) ^ t & 0xE6) & 31));
            int dup = s | s;
            // & binds tighter than ^, so this is ((s & 0x2D1) ^ (s | s)) & 3, one of 0..3.
            int sel = (s & 0x2D1 ^ dup) & 3;
            int combo;
            if (sel == 0) {
                rot = rot & 0x2F3 ^ (rot | rot);
                combo = rot ^ (Integer.lowestOneBit(s) ^ t);
            } else if (sel == 1) {
                combo = rot ^ (s * t ^ seed * t);
            } else if (sel == 2) {
                combo = rot + t + (s + s);
            } else {
                combo = rot - ((t ^ s) - (s >>> (s & 31)));
            }
            int loops = 4;
            // A do-while with loops 4 down to 1, so t is updated four times from s, dup and combo.
            do {
                if (s - s == t) {
                    t -= s ^ t;
                } else {
                    t ^= s & 0x280 ^ dup ^ combo + t;
                }
            } while (--loops > 0);
            // b is sign-extended to int before the addition, so (byte) 0xFF adds -1. The final
            // cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(combo - (s + s + (b + combo)), 9) + t ^ s);
        }
        return out;
    }

    /**
     * Encode to printable chars (code points 32..95), one per input char.
     */
    public String encodeAsPrintable(String s) {
        // Emits exactly one character per input character for the first 64, reading forward. Each
        // output is (mix & 63) + 32: a mix of 0 gives a space and 33 gives 'A'.
        int h = seed;
        int rev = Integer.reverse(h);
        int a = 423075361;
        int b = rev ^ 0x1937_9E21;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = b + a;
            Integer.bitCount(seed);
            Integer.rotateLeft(h, c & 31);
            for (int z = 0; z < 3; z++) {
                // Three passes of a = (a >> (a & 31)) ^ (h >> (seed & 31)); the shifts bind
                // tighter than ^.
                a = a >> (a & 31) ^ h >> (seed & 31);
            }
            int u = (t + h) * 179;
            int w = u + Integer.rotateLeft(u, seed & 31);
            a -= (h | a) ^ h & 0x2BD;
            // b carries state to the next character, since t is taken from b + a at the start of
            // each step.
            b = w ^ (a + w) * 277;
            out.append((char) (((Integer.rotateLeft(a, 11) ^ h ^ b) & 63) + 32));
        }
        return out.toString();
    }

    //
    // ========== Small helpers ==========
    //

    public int combinePair(int p, int q) {
        // Everything except bitCount(p) depends only on s = q ^ p ^ seed. So combinePair(p, q) ^
        // combinePair(q, p) equals bitCount(p) ^ bitCount(q). Swapping the arguments changes the
        // result exactly when their bit counts differ, for example 1 and 3 (counts 1 and 2).
        int s = q ^ p ^ seed;
        int rb = Integer.reverseBytes(s);
        int acc = 423075049;
        int t = rb ^ 0x1937_9CE9;
        int a = s + (s >>> (t & 31));
        int loops = 2;
        // Two passes. m = t * acc wraps, and when m equals a only acc is updated.
        do {
            int m = t * acc;
            if (m != a) {
                t = m - (Integer.lowestOneBit(seed) ^ a);
            } else {
                acc += Integer.rotateLeft(acc, t & 31);
            }
        } while (--loops > 0);
        int k = seed;
        int b = a + (((t | k) ^ t & 0x19) - (a + k));
        int c = t + (b - acc);
        return Integer.bitCount(p) ^ acc ^ (c & 0x218 ^ (k | c)) ^ (b ^ Integer.rotateLeft(acc, 14));
    }

    /**
     * Folds the first 32 longs, last to first, into one packed long. Each long is first reduced to
     * an int by xoring its halves, so 0L and 0x0000000100000001L (halves 1 and 1) feed the same
     * value.
     */
    public long digestLongs(long[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 423074891;
        int t = bits ^ 0x1937_9C4B;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long l = arr[len - 1 - i];
            int val = (int) (l ^ (l >>> 32));
            int u;
            if ((x >> (h & 31)) > x) {
                u = h - h * h;
                t ^= Integer.rotateRight(u, seed & 31);
            } else {
                u = (h + x) * 59 + (seed + x) * 769;
            }
            // t -= t zeroes t at each element, before it is used in w, the switch and h.
            t -= t;
            int w = u + ((x + val) * 981 + (u >> (t & 31)));
            x += x * w;
            switch ((w ^ x) & 3) {
                case 0 -> w -= t ^ t ^ t + x;
                case 1 -> w -= (x << (seed & 31)) - (w + t) * 401;
                default -> x ^= (seed ^ x) + ((val | t) ^ t & 0x5D);
            }
            h = w ^ w + t - (x + x);
        }
        // Packing: the high word is rotateLeft(x, 30) ^ h ^ t and the low word is x.
        return (long) (Integer.rotateLeft(x, 30) ^ h ^ t) << 32 ^ x & 0xFFFF_FFFFL;
    }

    /**
     * Copies each entry into a new LinkedHashMap keyed by prefix + key + a hex suffix. The suffix
     * is 1 to 8 lowercase digits of an int read as unsigned, so -1 gives "ffffffff". Values become
     * String.valueOf(value), so a null value is stored as "null". Suffixes chain through acc,
     * state and h, so they depend on the input map's iteration order. If two entries produce the
     * same output key, the later one replaces the earlier. A null map gives an empty map, and a
     * null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String pref) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 423074776;
        int state = bits ^ 0x1937_9BD8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String prefix = pref == null ? "" : pref;
        for (var e : map.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing, so k.hashCode() cannot
            // throw.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int sh = acc & 31;
            int t = Integer.rotateLeft(h, sh) - state * state;
            // rotateRight(t, sh) & 3 selects the case; cases 0 and 2 leave acc and state
            // unchanged.
            switch (Integer.rotateRight(t, sh) & 3) {
                case 0 -> { }
                case 1 -> state = acc + state - (Integer.bitCount(state) ^ state) ^ state;
                case 2 -> { }
                case 3 -> acc ^= (t + t) * 699 ^ (acc ^ state);
            }
            int u = Integer.bitCount(hash) ^ state;
            int r = acc ^ Integer.rotateRight(acc, acc & 31);
            h = u * u ^ Integer.rotateLeft(state, 1);
            int w = (r + seed) * 815 - (h + state);
            acc = w - (state * w - (Integer.reverseBytes(h) ^ h));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 1) + state ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits the reversed input into pieces at state-dependent boundaries. */
    public String[] splitWordsHashed(String s) {
        // A fourth reverse-and-split variant that returns an array. A piece closes when the low
        // three bits of the mix are all zero. The pieces join to the reverse of the first 64
        // characters.
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int aux = 423074504;
        int x = rb ^ 0x1937_9AC8;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int t = aux ^ aux * c;
            for (int j = 0; j < 2; j++) {
                t -= t - seed;
            }
            // The character enters u through x * c, and enters h through reverseBytes(c) on the
            // next line.
            int u = t + (h ^ Integer.reverseBytes(x)) - x * c;
            h = Integer.reverseBytes(c) ^ u;
            aux = u + (Integer.rotateLeft(x, u & 31) - (h << (c & 31)));
            switch ((aux - h) & 3) {
                case 0 -> h -= x + x + ((aux | x) ^ aux & 0x33);
                case 1 -> x -= Integer.rotateLeft(h, h & 31);
                case 2 -> aux += seed + aux ^ (Integer.reverseBytes(h) ^ h);
                case 3 -> h += aux ^ x;
                default -> {
                    int m = aux * x;
                    aux ^= m + m;
                }
            }
            cur.append(c);
            // Tests bits 0..2 of (rotateLeft(aux, 27) - x) ^ h, since - binds tighter than ^.
            if (((Integer.rotateLeft(aux, 27) - x ^ h) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /** Derives a value per input and sorts the results with an insertion sort. */
    public int[] insertionSort(int[] arr, boolean descending) {
        // Derives one int per input (first 32), then sorts the derived values with insertion sort.
        // Strict comparisons keep equal values in their derived order. An already sorted sequence
        // needs one comparison per element.
        int h = seed;
        int bits = Integer.bitCount(h);
        int prev = 423074903;
        int state = bits ^ 0x1937_9C57;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int t = state + Integer.rotateLeft(h, val & 31);
            h = (h + seed) * 335;
            int u = t - (prev + val);
            state = u + ((u + u) * 717 - ((h | val) ^ h & 0x25B));
            for (int k = 0; k < 3; k++) {
                // The three separate unsigned shifts accumulate. A distance of 11 or more
                // therefore clears prev to 0, unlike a single shift by the sum, which Java would
                // mask to five bits.
                prev >>>= seed & 31;
            }
            // The square wraps, so this signed test can hold for values other than 0 and 1.
            if (state * state <= state) {
                state -= val * h ^ (seed ^ h);
            } else {
                prev ^= h - seed + (prev - state);
            }
            out[i] = Integer.rotateLeft(prev, 25) - state ^ h;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Moves larger entries (ascending) or smaller entries (descending) one slot right
            // until key's place is found. j stops at -1 when key belongs at the front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. idx2 counts down from limit - 1 to 0 and sets
     * each entry's rotate distance.
     */
    public List<Long> generateSequence(int count) {
        int x = seed ^ count;
        int rb = Integer.reverseBytes(x);
        int idx = 423075111;
        int state = rb ^ 0x1937_9D27;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int idx2 = limit - 1 - i;
            int idy = 2;
            // Two passes with idy = 2 then 1; idy serves as both shift distance and multiplier.
            do {
                x ^= idx - state;
                idx += (state >>> (idy & 31)) + x * idy;
            } while (--idy > 0);
            int rot = Integer.rotateLeft(idx, idx2 & 31);
            int t = idx ^ state;
            x = x - (rot ^ t) - idx * idx;
            idx += state * state ^ t;
            // Packing: the high word is rotateLeft(idx, 14) ^ x ^ state and the low word is idx.
            // state is not reassigned in the loop, so it keeps its starting value.
            out.add((long) (Integer.rotateLeft(idx, 14) ^ x ^ state) << 32 ^ idx & 0xFFFF_FFFFL);
        }
        return out;
    }

    /** Counts trimmed strings under a key suffixed with a hashed hex digit pair. */
    public Map<String, Integer> countKeys(String[] arr) {
        // Same counting contract as countOccurrences, with its own state chain. Each key is the
        // trimmed string, or empty for null, plus one or two hex digits of a value in 0..31. Keys
        // keep first-seen order.
        int h = seed;
        int rev = Integer.reverse(h);
        int x = 423075136;
        int y = rev ^ 0x1937_9D40;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int base = (s == null ? 0 : s.hashCode());
            int t = x ^ ((y | base) ^ y & 0x200 ^ h * x);
            x = t + (Integer.rotateRight(h, y & 31) ^ (Integer.reverseBytes(t) ^ t));
            Integer.highestOneBit(base);
            for (int j = 0; j < 4; j++) {
                h ^= Integer.rotateLeft(x, seed & 31) - (h >> (x & 31));
            }
            // Rotating by 0 returns y unchanged, so this simply tests y <= 0.
            if (Integer.rotateRight(y, 0) <= 0) {
                h += h * y;
            } else {
                x = (h + h) * 603 - Integer.rotateLeft(y, x & 31);
            }
            h += base + y;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 1) ^ h ^ y) & 31);
            Integer prev = m.get(key);
            // A missing key makes prev null, so its count starts at 1.
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * A single signed comparison, a - x >= b, chooses between two updates. Both sides derive from
     * x and wraparound can flip the outcome.
     */
    public int mixSigned(int v) {
        int x = v ^ seed;
        int a = Integer.bitCount(x) ^ 0x1937_9AF4;
        int b = 423074548 + seed * x;
        if (a - x >= b) {
            x -= (Integer.reverseBytes(a) ^ a) + ((x | b) ^ x & 0x2E5);
            b += a ^ v ^ b * v;
        } else {
            a -= Integer.rotateLeft(a, b & 31) ^ x - b;
        }
        int c = x + (a - seed);
        // Parsed as (rotateLeft(..., 17) - a) ^ ((c - (a * c + (b + a))) ^ (b ^ a)).
        return Integer.rotateLeft(b - (b + b - (b - v)), 17) - a ^ (c - (a * c + (b + a)) ^ (b ^ a));
    }

    /**
     * Produces one printable char (code points 32..95) per input char; the output depends only on the length.
     */
    public String encodeString(String s) {
        // Null and empty input give an empty string, and input longer than 64 characters gives
        // exactly 64 output characters.
        int h = seed;
        int rev = Integer.reverse(h);
        int a = 423074611;
        int b = rev ^ 0x1937_9B33;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            str.charAt(i);
            int t = h ^ a >> (h & 31);
            int u = b - b * b;
            for (int z = 0; z < 2; z++) {
                // Two passes; each either advances a or folds seed and u + a into t, depending on
                // whether bitCount(u) ^ u equals t.
                if ((Integer.bitCount(u) ^ u) != t) {
                    a = (a + t) * 897 + (a ^ Integer.reverse(a));
                } else {
                    t = t ^ Integer.reverseBytes(seed) ^ u + a;
                }
            }
            b = Integer.bitCount(seed) ^ t;
            int loops = 3;
            do {
                t = t ^ a - b - (Integer.lowestOneBit(t) ^ t) ^ b + b;
            } while (--loops > 0);
            a ^= a ^ a;
            h = t * b;
            // (mix & 63) + 32 maps each output into code points 32..95, as in encodeAsPrintable.
            sb.append((char) (((Integer.rotateLeft(a, 3) ^ h ^ b) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each double by a state-derived factor in 1..128 divided by |state| + 1.
     */
    public double[] normalizeDoubles(double[] arr) {
        // Same output contract as scaleDoubles with a different state update: four per-element
        // step values set the rotate distances applied to h.
        int h = seed;
        int bits0 = Integer.bitCount(h);
        int t = 423075419;
        int y = bits0 ^ 0x1937_9E5B;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // A fresh four-element array per element. Each entry matters only through its low five
            // bits, as the rotate distance steps[j] & 31.
            int[] steps = new int[4];
            int bits = (int) Double.doubleToLongBits(arr[i]);
            steps[0] = Integer.rotateLeft(h, h & 31);
            steps[1] = (y | bits) ^ y & 0x17D;
            // t's own low bits set the shift distance; for example, t = 35 shifts left by 3.
            steps[2] = t << (t & 31);
            steps[3] = (y + h) * 173;
            for (int j = 0; j < 4; j++) {
                h -= seed + y ^ Integer.rotateRight(h, steps[j] & 31);
            }
            int u = t - (t - bits);
            int w = y + ((u | y) ^ u & 0x324);
            y = w - ((u >>> (w & 31)) + ((h | w) ^ h & 0x154));
            t = u + (Integer.lowestOneBit(y) ^ u);
            // The divisor |y| + 1.0 is at least 1, and the double cast avoids the
            // Integer.MIN_VALUE abs overflow.
            out[i] = arr[i] * (((Integer.rotateLeft(t, 26) + y ^ h) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order, whereas hashString reads them backwards.
     * saltIn ^ seed starts salt, which is rewritten for each character.
     */
    public int hashWithSeed(String s, int saltIn) {
        int salt = saltIn ^ seed;
        int rb = Integer.reverseBytes(salt);
        int b = 423075428;
        int a = rb ^ 0x1937_9E64;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int u = (b | c) ^ b & 0x15C ^ b;
            int j = 4;
            do {
                // Four passes. & binds tighter than ^, so the test is ((a | salt) ^ (a & 0x3AD))
                // == 7.
                if (((a | salt) ^ a & 0x3AD) == 7) {
                    salt = (u ^ u) + (u + u);
                } else {
                    salt ^= (seed | a) ^ a & 0x2F2;
                }
            } while (--j > 0);
            switch (Integer.rotateLeft(u, salt & 31) & 3) {
                case 0 -> u ^= (u + u) * 275 - (u - c);
                case 1 -> u ^= ((seed | salt) ^ salt & 0x299) + (a + u) * 7;
                default -> salt ^= a * a;
            }
            int k = seed;
            int w = a + (a + k);
            salt ^= Integer.reverse(k) ^ u;
            // Even with wraparound, w - (w - c) equals c. So a holds the current character's code
            // and b becomes c * c.
            a = w - (w - c);
            b = a * c;
        }
        return Integer.rotateLeft(b, 27) ^ salt ^ a;
    }

    /**
     * Returns the last index whose derived value equals key, or -1.
     */
    public int findLastIndex(int[] arr, int key) {
        // The key seeds x, and every element up to index 31 is mixed with no early exit, so each
        // call runs min(length, 32) iterations. The derived value compared with key is
        // rotateLeft(s, 8) ^ x ^ t.
        int x = seed ^ key;
        int rb = Integer.reverseBytes(x);
        int s = 423075061;
        int t = rb ^ 0x1937_9CF5;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rot = Integer.rotateLeft(t, t & 31);
            int m = x ^ Integer.highestOneBit(x) ^ rot;
            int u = t + ((t | s) ^ t & 0x29F);
            x = m + (m + v) * 837;
            s ^= Integer.rotateLeft(u, v & 31) ^ u * s;
            t = u ^ ((s | x) ^ s & 0x2C5);
            for (int k = 0; k < 2; k++) {
                // Two passes of t += (t + x) * 677, wrapping on overflow.
                t += (t + x) * 677;
            }
            int fm = Integer.rotateLeft(s, 8) ^ x ^ t;
            if (fm == key) idx = i;
        }
        return idx;
    }

    /** Mixes the value after a first pass through a MixingHasher. */
    public int mixWithExternal(int v) {
        // A new MixingHasher is created on every call, and only its mixInt result feeds x.
        int ext = new MixingHasher().mixInt(v);
        int x = seed ^ ext;
        int t = Integer.bitCount(x) ^ 0x1937_9C84;
        int a = x << (ext & 31) ^ ((t | t) ^ t & 0x308) ^ 0x1937_9C84;
        int k = seed;
        int b = Integer.rotateLeft(t + ((t >> (k & 31)) + (x - a)), k & 31);
        for (int i = 0; i < 4; i++) {
            // a * i is 0 when i = 0, so the first pass always takes the else branch and sets a
            // from seed and b.
            if (a * i > 20) {
                b = Integer.lowestOneBit(seed) ^ a;
            } else {
                a = (seed + b) * 97;
            }
        }
        int r = Integer.rotateRight(b, x & 31);
        switch ((b + x) & 3) {
            case 0 -> b ^= x - r;
            case 1 -> x -= x - r - (b - x);
            default -> x = Integer.reverse(r) ^ b;
        }
        int w = x - ((Integer.reverse(x) ^ r) - ((seed | x) ^ x & 0x171));
        return Integer.rotateLeft(r, 8) ^ w ^ b;
    }

    /**
     * Scales each double by a state-derived factor in 1..128 divided by |state| + 1.
     */
    public double[] weightDoubles(double[] arr) {
        // The branch on (seed ^ y) <= z decides how w is built. y forms the divisor and is never
        // reassigned in the loop, so every element is divided by the same |y| + 1.
        int h = seed;
        int rev = Integer.reverse(h);
        int z = 423075181;
        int y = rev ^ 0x1937_9D6D;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int w;
            if ((seed ^ y) <= z) {
                w = h + ((z | z) ^ z & 0x44);
                z -= Integer.rotateRight(y, w & 31) + (Integer.lowestOneBit(y) ^ z);
            } else {
                w = h - ((z | z) ^ z & 0x103);
            }
            int t = w + (w - seed);
            // bits holds only the low 32 bits of the double's pattern; reverseBytes moves its low
            // byte to the top.
            int u = t - ((Integer.reverseBytes(bits) ^ y) + (t >> (bits & 31)));
            h = u + (u >>> (seed & 31));
            z ^= (h + h) * 987;
            out[i] = arr[i] * (((Integer.rotateLeft(z, 20) - y ^ h) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Depends on a and b only through a ^ b. So combineSeeded(a, b) equals combineSeeded(b, a),
     * and pairs with the same xor, such as (1, 3) and (0, 2), give the same result.
     */
    public int combineSeeded(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x1937_9C0E;
        int idy = 4, idz = 4;
        // idz drives four passes here, while idy stays at 4 for the later while loop.
        do {
            int m = seed;
            if (x >>> (m & 31) >= y) {
                x -= m * 423074830 - Integer.rotateRight(423074830, y & 31);
            } else {
                y ^= (x + 423074830) * 341 + m * x;
            }
        } while (--idz > 0);
        int w = x - Integer.rotateLeft(x, y & 31);
        int k = seed;
        int z = 423074830 - y ^ 423074830 - k + (w + w);
        int zz = (k + 423074830) * 337;
        // Four passes, counting idy down to 0.
        while (idy > 0) {
            idy--;
            z += zz - zz;
            zz += (423074830 + z) * 459;
        }
        return zz ^ Integer.rotateLeft(423074830, 15) - z;
    }

    /**
     * Three xor rounds are followed by three passes (loops 3, 2, 1) that each reassign a from x.
     * So a after the loop equals (x + 1) * 735.
     */
    public int mixRounds(int v) {
        int x = v ^ seed;
        int rev = Integer.reverse(x);
        int a = 423074915;
        int h = rev ^ 0x1937_9C63;
        for (int i = 0; i < 3; i++) {
            h ^= (a + a) * 165;
            a ^= seed ^ x;
        }
        int loops = 3;
        do {
            h += a >> (h & 31);
            a = (x + loops) * 735;
        } while (--loops > 0);
        int b = a ^ Integer.reverse(h);
        int c = x ^ ((h | x) ^ h & 0x1D8);
        int d = c - h - (h ^ Integer.reverse(b));
        int e = b + (c - d + (b + d) * 731);
        int f = d + ((c | e) ^ c & 0x15C ^ d - seed);
        // Parsed as c ^ (rotateLeft(e, 6) + f).
        return c ^ Integer.rotateLeft(e, 6) + f;
    }

    /** Groups the values (last to first) into 10 buckets by a computed key. */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        // Same grouping contract as groupByBucket, with 10 buckets. Values are read last to first
        // and stored as v ^ t, and only buckets that receive a value appear, in first-hit order.
        int h = seed;
        int rev = Integer.reverse(h);
        int x = 423075005;
        int t = rev ^ 0x1937_9CBD;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            h -= (seed + h) * 863 ^ h - v;
            for (int j = 0; j < 3; j++) {
                x = ((h | t) ^ h & 0xB4) + (Integer.highestOneBit(h) ^ t);
            }
            t = (t ^ ((h | h) ^ h & 0x158)) + (h - x + (x + h));
            // (t + t) * 433 == t holds at t = 0, which selects the first branch.
            if ((t + t) * 433 == t) {
                h += h;
                t += ((h | v) ^ h & 0xB8) + Integer.rotateLeft(x, seed & 31);
            } else {
                x ^= (h | t) ^ h & 0x176;
            }
            // The mask and % 10 keep the bucket in 0..9; for example, -1 becomes 2147483647, which
            // leaves remainder 7.
            int bucket = ((Integer.rotateLeft(x, 11) - t ^ h) & 0x7FFFFFFF) % 10;
            out.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(v ^ t);
        }
        return out;
    }

    /**
     * Folds up to 16 × 16 ints, row by row, into a packed long and skips null rows, like
     * digestMatrix. Here h changes only by multiplication with mod = state + state + val.
     */
    public long digestNested(int[][] mat) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int key = 423075307;
        int state = rb ^ 0x1937_9DEB;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int rlen = Math.min(row.length, 16);
            for (int j = 0; j < rlen; j++) {
                int val = mat[i][j];
                int mod = state + (state + val);
                h *= mod;
                int t = key - Integer.rotateRight(h, mod & 31);
                state = Integer.bitCount(t) ^ h ^ (t + val) * 507;
                int p;
                int q;
                if ((Integer.reverse(h) ^ t) >= t) {
                    // & binds tighter than ^, so this is (state & 0x203) ^ (state | state).
                    state = state & 0x203 ^ (state | state);
                    p = val ^ state;
                    q = h + state;
                } else {
                    p = h * h;
                    q = state ^ state;
                }
                key = (t ^ p + q) - ((h | state) ^ h & 0x38E);
            }
        }
        // Packing: the high word is (rotateLeft(key, 5) - state) ^ h and the low word is key.
        return (long) (Integer.rotateLeft(key, 5) - state ^ h) << 32 ^ key & 0xFFFF_FFFFL;
    }

    /**
     * Same output shape as prefixMapKeys but with its own state chain: a new LinkedHashMap, keys
     * of prefix + key + unsigned hex suffix, and String.valueOf values. A null map gives an empty
     * map, and colliding output keys keep the last value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String pref) {
        int h = seed;
        int rev = Integer.reverse(h);
        int acc = 423074651;
        int state = rev ^ 0x1937_9B5B;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String prefix = pref == null ? "" : pref;
        for (var e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = state - ((Integer.reverse(hash) ^ acc) + (Integer.bitCount(state) ^ h));
            int u;
            // Takes the first branch unless (h | acc) ^ (h & 0x351) happens to equal the key's
            // hashCode.
            if (((h | acc) ^ h & 0x351) != hash) {
                int m = seed;
                u = h + ((h << (m & 31)) - (h + acc));
                acc += Integer.reverseBytes(m) ^ acc;
            } else {
                u = Integer.rotateLeft(h, h & 31);
            }
            int zero = t - t;
            h = (u ^ Integer.highestOneBit(seed)) + zero;
            acc ^= acc * acc;
            state = t + ((seed | acc) ^ acc & 0x1F5);
            int fm = Integer.rotateLeft(acc, 6) ^ h ^ state;
            out.put(prefix + k + Integer.toHexString(fm), String.valueOf(e.getValue()));
        }
        return out;
    }
}
