/*
 * Computes deterministic mixes and hashes of ints, longs, doubles, strings, byte arrays, int
 * matrices and string maps, all starting from the public seed field. Each method copies seed into
 * local state, usually t, A and B, and folds every input element into that state with shifts,
 * rotations, multiplications and state-dependent branches. It then derives the output from a final
 * rotate/xor of the state. The methods share only seed and keep no other state between calls, so
 * they can be called in any order. Inputs are capped at 32 array elements, 64 characters, 16 by 16
 * matrix cells or 64 sequence entries, and null arrays, strings and maps act like empty ones.
 * Results are packed ints or longs, rescaled doubles, bucket maps, histograms or strings split at
 * state-chosen points.
 */
package app.hash44;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer mixing and hashing routines driven by a shared seed.
 */
public final class MixHasher7 {
    /**
     * Each method reads this at call time, often again inside its loop, so reassigning the public
     * field changes the results of every later call for the same inputs.
     */
    public int seed = 431_197;
    public final long salt;

    /**
     * Only salt needs setting here; seed keeps its field initializer, so every new instance starts
     * from the same seed.
     */
    public MixHasher7() {
        this.salt = 35_161_190L;
    }

    /**
     * Returns one mixed int for each of the first 32 elements; a null array gives an empty array.
     * The element reaches t at the end of each pass and t feeds the next pass, so changing one
     * input can change its output and every later output.
     */
    public int[] mixIntArray(int[] values) {
        int t = seed;
        int A = 35_161_399, B = Integer.bitCount(t) ^ 0x21_88_53_7;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int k = B | A;
            // Since & binds tighter than ^, the left part is k ^ (B & 0xfd), not (k ^ B) & 0xfd.
            int j = t - ((k ^ B & 0xfd) ^ (B & 0x236 ^ k));
            // Three rounds with s = 0, 1, 2; B is updated only when A ^ B is negative or at most
            // s, otherwise A is updated.
            for (int s = 0; s < 3; s++) { if ((A ^ B) <= s) B -= j ^ this.seed; else A -= A * j ^ j - A; }
            A += j - (A - A);
            // t carries this element into the next pass, which makes the output depend on element
            // order.
            t = j + (j - v);
            // Subtraction binds tighter than xor, so this is (rotateLeft(A, 17) - B) ^ t.
            out[i] = Integer.rotateLeft(A, 17) - B ^ t;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from the last one backward, into chunks whose ends are
     * chosen by state bits. Because characters are appended in that backward order, joining the
     * returned chunks gives the first 64 characters reversed. Null or empty text gives an empty
     * list.
     */
    public List<String> splitChunks(String text) {
        int t = seed;
        int A = 35_161_544, B = Integer.reverseBytes(t) ^ 0x21_88_5C_8;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            t += (Integer.lowestOneBit(this.seed) ^ t) - t * B;
            int m = B - (B ^ B);
            B = ((t | m) ^ t & 0x344) - (A - m);
            for (int w = 0; w < 4; w++) t += this.seed ^ A;
            // Masking the low two bits gives 0 to 3 even when t * c is negative; for example -6
            // ends in binary 10, so the selector is 2 and the default arm runs, which also covers
            // 3.
            int branch = (t * c) & 3;
            switch (branch) {
                case 0 -> A = B << (B & 0x1f);
                case 1 -> t += (A ^ c) + Integer.rotateLeft(t, A & 0x1f);
                default -> A += (t + B) * 563 - A * A;
            }
            chunk.append(c);
            // Only bit 2 survives the mask, so probe is 0 or 4; the chunk closes after the current
            // character, so no chunk is empty.
            int probe = (Integer.rotateLeft(A, 2) + B ^ t) & 4;
            if (probe == 0) {
                result.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; the length check keeps an empty string out of the
        // list.
        if (chunk.length() > 0) result.add(chunk.toString());
        return result;
    }

    /**
     * Folds at most 16 rows and at most 16 cells per row, in row-major order, into a 64-bit hash.
     * Null rows are skipped without touching the state, so a null row and an empty row give the
     * same result.
     */
    public long hashIntMatrix(int[][] matrix) {
        int t = seed;
        int A = 35_161_306, B = Integer.bitCount(t) ^ 0x21_88_4D_A;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // Four rounds with k = 4 down to 1; each compares A, shifted right arithmetically
                // by k, with B.
                for (int k = 4; k > 0; k--) {
                    if (A >> (k & 0x1f) == B) t = (t ^ B) + (Integer.highestOneBit(t) ^ A);
                    else A -= B * A;
                }
                int step = A ^ B - B + (t + v);
                t ^= A ^ v;
                Integer.rotateLeft(B, step & 0x1f);
                Integer.highestOneBit(B);
                A = (B | v) ^ B & 0x13d;
            }
        }
        // Shift binds tighter than ^, so the high word is (rotateLeft(A, 4) - B) ^ t and the low
        // word is A masked to 32 bits. The mask stops a negative A from sign-extending into the
        // high word: A = -1 gives 0x00000000FFFFFFFF as its low part.
        return ((long) (Integer.rotateLeft(A, 4) - B ^ t)) << 32 ^ (A & 0xFFFF_FFFFL);
    }

    /**
     * Same limits and null-row skipping as the row-major matrix hash, but each row is read from
     * its last kept column back to the first.
     */
    public long hashIntMatrixReversed(int[][] matrix) {
        int t = seed;
        int A = 35_161_375, B = Integer.bitCount(t) ^ 0x21_88_51_F;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Because cols is clamped first, a 20-element row feeds indices 15 down to 0, so
                // its last four elements are never read; the row {1, 2, 3} feeds 3, 2, 1.
                int v = matrix[i][cols - 1 - j];
                int k = B + (Integer.lowestOneBit(B) ^ t);
                int m = t ^ t - t;
                Integer.rotateRight(m, m & 0x1f);
                for (int s = 0; s < 2; s++) A -= this.seed * m;
                if (((k ^ m) & 3) == 1) m ^= m;
                t = m + this.seed + v;
                B = A + this.seed;
            }
        }
        return ((long) (Integer.rotateLeft(A, 31) - B ^ t)) << 32 ^ (A & 0xFFFF_FFFFL);
    }

    /**
     * Mixes two ints with no data loop: base combines a, b and seed, second goes through three
     * fixed rounds, and three further terms are xored together. base and second treat a and b
     * alike, but first and third add a on its own, so swapping the arguments can change the
     * result.
     */
    public int combinePair(int a, int b) {
        int base = a ^ b ^ seed;
        int second = base - seed + (Integer.bitCount(base) ^ 0x21_88_68_7);
        for (int i = 0; i < 3; i++) {
            // Addition binds tighter than ^, so the round is (second + (...)) ^ (bitCount(seed) ^
            // 0x21_88_68_7).
            second = second + ((second ^ second) - second * 35_161_735) ^ (Integer.bitCount(seed) ^ 0x21_88_68_7);
        }
        int first = base + ((a + 35_161_735) * 765 ^ (second + seed) * 0x29);
        // Parses as 0x21_88_68_7 ^ ((second - a) - (a ^ 0x21_88_68_7)).
        int third = 0x21_88_68_7 ^ second - a - (a ^ 0x21_88_68_7);
        int fourth = second ^ (second + second) * 0x3A3 + (Integer.bitCount(third) ^ second);
        return Integer.rotateLeft(third, 0xB) ^ first ^ fourth;
    }

    /**
     * Hashes the first 64 characters in forward order, with extra xored into the seed so the same
     * text can hash differently under different extra values. Null text is treated as empty, and
     * then the result depends only on extra and seed.
     */
    public int hashString(String text, int extra) {
        int t = extra ^ seed;
        int A = 35_162_055, B = Integer.bitCount(t) ^ 0x21_88_7C_7;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int shift = t & 0x1f;
            // The shift binds tighter than >=; A >>> shift is non-negative unless shift is 0, when
            // A is compared unchanged against the signed B.
            if (A >>> shift >= B) { B ^= seed + B; t += (Integer.reverseBytes(t) ^ A) - (B + A) * 0x19; }
            else B += (A << shift) - (Integer.highestOneBit(A) ^ t);
            t ^= (B | A) ^ B & 0x3c0 ^ Integer.rotateLeft(t, B & 0x1f);
            int lift = A + (B >>> (A & 0x1f));
            // Four rounds with v = 0 to 3, each choosing between two updates of B by comparing t +
            // v with B.
            for (int v = 0; v < 4; v++) { if (t + v > B) B -= seed + B + Integer.rotateLeft(t, lift & 0x1f); else B = t ^ v; }
            A = lift + (B - seed) - (c ^ B);
        }
        return Integer.rotateLeft(A, 0xF) ^ t ^ B;
    }

    /**
     * Rescales each of the first 32 doubles by a factor drawn from the state. Only the low 32 bits
     * of each double's bit pattern enter the state, because the cast from long to int keeps them;
     * 1.0 and 2.0 both have zero low words, so they feed the same c, while each output still
     * scales its own value.
     */
    public double[] scaleDoubles(double[] values) {
        int t = seed;
        int A = 35_161_790, B = Integer.bitCount(t) ^ 0x21_88_6B_E;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int c = (int) Double.doubleToLongBits(values[i]);
            for (int v = 2; v-- > 0;) {
                if ((Integer.bitCount(v) ^ t) < B) B += (t + A) * 0x61;
                else t = t - B - ((A | B) ^ A & 0x1FC);
            }
            int h = Integer.reverse(c) ^ A;
            for (int w = 4; w-- > 0;) {
                A ^= t + A + (t ^ A);
                t *= A;
            }
            t -= A << (t & 0x1f);
            B = h + (t >>> (this.seed & 0x1f));
            int rot = Integer.rotateLeft(t, t & 0x1f);
            int mixed = rot ^ this.seed * B;
            A = mixed ^ (Integer.lowestOneBit(mixed) ^ t) - rot;
            // The numerator is the low seven bits plus one, so from 1 to 128, and the denominator
            // |B| + 1 is at least 1. Casting B to double before Math.abs keeps Integer.MIN_VALUE
            // positive. Example: masked 5 and B = -3 give 2.0 * 6 / 4 = 3.0; zero stays zero and
            // NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(A, 5) + B ^ t) & 0x7F) + 1.0) / (Math.abs((double) B) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index, among the first 32 elements, of the last element whose mixed value equals
     * target, or -1 for none, null or empty input. target is also xored into the starting state,
     * so the mixed values themselves depend on it.
     */
    public int findMixedIndex(int[] values, int target) {
        int t = seed ^ target;
        int A = 35_161_349, B = Integer.bitCount(t) ^ 0x21_88_50_5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            for (int k = 2; k > 0; k--) {
                if (Integer.rotateRight(B, t & 0x1f) <= k) t -= Integer.rotateLeft(B, seed & 0x1f) + (t + v) * 0x17D;
                else t = Integer.rotateLeft(B, seed & 0x1f);
            }
            int l = A + (A * B - (t >>> (t & 0x1f)));
            for (int s = 2; s-- > 0;) B ^= B ^ t;
            B += (seed ^ l) + (l >> (t & 0x1f));
            A = l + (l * B + (B - l));
            // found is overwritten on each match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(A, 0x1B) ^ t ^ B ^ v) == target) found = i;
        }
        return found;
    }

    /**
     * Produces one scaled double for each of the first 32 inputs; the low 32 bits of each value's
     * bit pattern drive the state, and slot sets the multiplier.
     */
    public double[] mixDoubles(double[] values) {
        int t = seed;
        int A = 35_161_949, B = Integer.reverse(t) ^ 0x21_88_75_D;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int c = (int) Double.doubleToLongBits(values[i]);
            int h = B ^ ((t | c) ^ t & 0x7f);
            // Four rounds; each adds A ^ c to A and adds a seed- and t-derived term to h.
            for (int m = 4; m-- > 0;) {
                A += A ^ c;
                h += (this.seed + t) * 0x387;
            }
            // The post-decrement test makes the body run exactly once, with v = 0.
            for (int v = 1; v-- > 0;) {
                if ((t >> (v & 0x1f)) <= h) h += this.seed * h + (A << (this.seed & 0x1f));
                else A += Integer.reverse(this.seed) ^ A;
            }
            B = h + (t + c) * 0x38D;
            A -= c;
            int slot = ((Integer.rotateLeft(A, 0x1F) ^ t ^ B) & 0x7F) + 1;
            // slot runs from 1 to 128 and the divisor is at least 1, so |y| is at most 128 times
            // |values[i]|; for example slot 3 and B = 2 give values[i] * 3 / 3.
            double y = values[i] * slot / (Math.abs((double) B) + 1.0);
            out[i] = y;
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order. Each key becomes prefix +
     * original key + a hex suffix drawn from the running state, so the suffix for a key depends on
     * the entries before it. A null input map gives an empty map and a null prefix counts as
     * empty. Null keys and values become the text "null" through String.valueOf. If two built keys
     * coincide, the later entry replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int t = seed;
        int A = 35_162_085, B = Integer.reverse(t) ^ 0x21_88_7E_5;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int token = key.hashCode();
            t -= t * A ^ (t + B) * 0x30D;
            B -= (B - token) ^ B * token;
            A -= Integer.highestOneBit(A) ^ A;
            for (int j = 0; j < 3; j++) t ^= Integer.reverse(this.seed) ^ t;
            A = A ^ this.seed + t;
            for (int i = 0; i < 3; i++) B = A << (t & 0x1f);
            // toHexString prints the unsigned value in lowercase with no leading zeros, so the
            // suffix has 1 to 8 characters: -1 gives "ffffffff" and 255 gives "ff".
            String keyMix = Integer.toHexString(Integer.rotateLeft(A, 5) - B ^ t);
            out.put(safePrefix + key + keyMix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, size)) longs, so a negative or zero size gives an empty list. size
     * is also xored into the starting state, so the list for one size need not be a prefix of the
     * list for a larger size.
     */
    public List<Long> longSequence(int size) {
        int t = seed ^ size;
        int A = 35_161_194, B = Integer.bitCount(t) ^ 0x21_88_46_A;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            // The post-decrement makes the body see checks = 1 and then 0, so the else arm sets A
            // to t and then to 0.
            for (int checks = 2; checks-- > 0;) {
                if ((Integer.lowestOneBit(seed) ^ A) == t) B ^= seed ^ B;
                else A = t * checks;
            }
            // The unsigned shift clears the sign bit of A unless t & 0x1f is 0.
            A >>>= t & 0x1f;
            t -= (B + i) * 0x3CB;
            t -= Integer.rotateRight(t, t & 0x1f);
            // Same packing as the matrix hashes: the high word is rotateLeft(A, 2) ^ t ^ B, and
            // the low word is A zero-extended.
            out.add(((long) (Integer.rotateLeft(A, 2) ^ t ^ B)) << 32 ^ (A & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles like the other scaling methods; the low 32 bits of each
     * value's bit pattern feed h and g, and a threshold test on A decides whether B and t get an
     * extra update.
     */
    public double[] weightDoubles(double[] values) {
        int t = seed;
        int A = 35_161_495, B = Integer.reverse(t) ^ 0x21_88_59_7;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int c = (int) Double.doubleToLongBits(values[i]);
            int h = t + (A - c + (t + c) * 0x14B);
            int g = h + c;
            B -= B + this.seed ^ g;
            t = h ^ this.seed * h - g * 0x2CD;
            A = A - Integer.rotateLeft(t, c & 0x1f) - (t + this.seed + t * t);
            // Arithmetic shift of A by the low five bits of seed; the extra update runs only when
            // the shifted value is at least 6.
            if (A >> (this.seed & 0x1f) >= 6) {
                B += A - c;
                t += Integer.reverseBytes(B) ^ B;
            } else A ^= A ^ A;
            // The factor (low seven bits plus one) / (|B| + 1) has the same ranges as in the other
            // scaling methods: 1 to 128 over at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(A, 0xB) + B ^ t) & 0x7F) + 1.0) / (Math.abs((double) B) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as the other index search: returns the last index among the first 32 whose
     * mixed value equals target, or -1. target is xored into the starting state.
     */
    public int findIndex(int[] values, int target) {
        int t = seed ^ target;
        int A = 35_161_350, B = Integer.bitCount(t) ^ 0x21_88_50_6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            t -= (A ^ A) + Integer.rotateRight(t, seed & 0x1f);
            // Two rounds; each compares A, arithmetically shifted by B's low five bits, with B to
            // choose between updating t and updating B.
            for (int k = 2; k-- > 0;) {
                if (A >> (B & 0x1f) < B) t ^= A - t;
                else B ^= Integer.reverse(t) ^ t;
            }
            B += (A ^ A) - (B ^ A);
            int shift = t & 0x1f;
            int l = A - Integer.rotateRight(A, shift);
            A = l ^ Integer.rotateRight(l, shift) - Integer.rotateRight(B, l & 0x1f);
            // Parses as ((rotateLeft(A, 3) - B) ^ t ^ v) == target; a later match overwrites
            // found.
            if ((Integer.rotateLeft(A, 3) - B ^ t ^ v) == target) found = i;
        }
        return found;
    }

    /**
     * Reads the first 32 values from last to first and groups them under bucket keys 0 to 14. The
     * map keeps keys in the order they first appear. Each list stores v ^ B, using B after this
     * element's update, not the original value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int t = seed;
        int A = 35_161_967, B = Integer.reverse(t) ^ 0x21_88_76_F;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[limit - 1 - i];
            int h = t + (A - v);
            t = h + (A + h ^ B + B);
            A = (B ^ this.seed) + (B + this.seed) * 0x383;
            // Addition binds tighter than &, so the selector is (B + A) & 3.
            switch (B + A & 3) {
                case 0 -> B ^= (Integer.reverse(this.seed) ^ t) - (t + A);
                case 1 -> B ^= (A | v) ^ A & 0x351;
                case 2 -> B ^= Integer.rotateRight(A, t & 0x1f);
                case 3 -> B ^= (A + t) * 0x19B;
                default -> t = ((this.seed | A) ^ A & 0x174) + (t + B);
            }
            int code = Integer.rotateLeft(A, 4) + B ^ t;
            // Clearing the sign bit makes the modulo non-negative, since Java's % keeps the
            // dividend's sign: code = -7 becomes 2147483641, and 2147483641 % 15 = 1.
            int bucket = code & 0x7FFF_FFFF;
            int bucketIndex = bucket % 15;
            List<Integer> list = buckets.get(bucketIndex);
            // The list for a bucket is created the first time that bucket is hit.
            if (list == null) { list = new ArrayList<>(); buckets.put(bucketIndex, list); }
            list.add(v ^ B);
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles; its bit pattern's low 32 bits feed A and t, and a
     * four-way switch on (seed + A) & 3 picks one further update before the factor is taken.
     */
    public double[] rotateDoubles(double[] values) {
        int t = seed;
        int A = 35_162_012, B = Integer.reverseBytes(t) ^ 0x21_88_79_C;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int c = (int) Double.doubleToLongBits(values[i]);
            A -= A - this.seed + (B + c);
            int h = t + (B ^ A ^ A - t);
            Integer.reverseBytes(h);
            for (int w = 3; w-- > 0;) A = h + B;
            t = h ^ h + c;
            switch (this.seed + A & 3) {
                case 0 -> A ^= B >>> (A & 0x1f);
                case 1 -> B -= B * B;
                case 2 -> t += c ^ B;
                case 3 -> B -= Integer.rotateLeft(A, A & 0x1f);
                default -> A += t - A ^ A + A;
            }
            // Parses as (rotateLeft(A, 0x19) + B) ^ t; its low seven bits plus one form the
            // numerator, and |B| + 1 is the divisor.
            int x = Integer.rotateLeft(A, 0x19) + B ^ t;
            out[i] = values[i] * ((x & 0x7F) + 1.0) / (Math.abs((double) B) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, read from the last one backward, starting from extra ^
     * seed; null text is treated as empty.
     */
    public int hashStringSeeded(String text, int extra) {
        int t = extra ^ seed;
        int A = 35_161_853, B = Integer.bitCount(t) ^ 0x21_88_6F_D;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // Three rounds with k = 0, 1, 2; reverseBytes moves k into the top byte, so
            // reverseBytes(1) is 0x01000000.
            for (int k = 0; k < 3; k++) t = t ^ (t * c ^ t * t) ^ (Integer.reverseBytes(k) ^ B) + (A - seed);
            int m = 2;
            // The do-while body runs twice: after the first pass --m gives 1 and the loop
            // continues, after the second it gives 0 and the loop stops.
            do {
                t -= B * c + (B ^ A);
                int q = t ^ B;
                A = (A ^ Integer.bitCount(A)) + q;
            }
            while (--m > 0);
            t -= (B + t) * 0xBD - Integer.rotateLeft(t, seed & 0x1f);
            B = ((t | c) ^ t & 0x170) - (seed + t) * 99;
        }
        return Integer.rotateLeft(A, 0x1A) ^ t ^ B;
    }

    /**
     * Maps each of the first 32 ints to one mixed int; the state carries over between elements, so
     * each output depends on the elements before it.
     */
    public int[] expandInts(int[] values) {
        int t = seed;
        int A = 35_162_184, B = Integer.reverseBytes(t) ^ 0x21_88_84_8;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int[] pieces = new int[3];
            int v = values[i];
            int sum = B + v;
            int h = t ^ sum;
            pieces[0] = A ^ B;
            pieces[1] = A >>> (h & 0x1f);
            pieces[2] = sum * 0x293;
            // Each step is h = h * (1 + pieces[k]) modulo 2^32, so after the loop h has been
            // multiplied by (1 + p0)(1 + p1)(1 + p2).
            for (int k = 0; k < 3; k++) h += pieces[k] * h;
            t = h ^ ((this.seed | h) ^ h & 0x10A);
            int q = A - (Integer.rotateLeft(t, v & 0x1f) ^ (A + v) * 0x3D3);
            A = q + ((this.seed + t) * 0x2F5 ^ (t + q) * 0x143);
            for (int k = 0; k < 4; k++) A = A + t * B + (t - B ^ (Integer.highestOneBit(this.seed) ^ t));
            out[i] = Integer.rotateLeft(A, 4) + B ^ t;
        }
        return out;
    }

    /**
     * Returns a running total: carry starts at 0, and each step subtracts that element's packed
     * 64-bit word, so out[0] is the negated first word. Subtraction wraps silently on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int t = seed;
        int A = 35_162_135, B = Integer.bitCount(t) ^ 0x21_88_81_7;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long carry = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int h = (A + this.seed) * 0x32F + (t - v);
            B += A * v ^ B + v;
            t = h - ((A << (h & 0x1f)) - (this.seed ^ h));
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(B, B & 0x1f) == B) t += B;
                else A = (Integer.reverse(A) ^ B) + (A ^ t);
            }
            int m = A + ((t ^ B) + (B >>> (v & 0x1f)));
            A = m + Integer.rotateRight(m, m & 0x1f);
            // Shift binds tighter than ^, so the subtracted word has rotateLeft(A, 0x1A) ^ t ^ B
            // as its high half and A zero-extended as its low half.
            carry -= ((long) (Integer.rotateLeft(A, 0x1A) ^ t ^ B)) << 32 ^ (A & 0xFFFF_FFFFL);
            out[i] = carry;
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs from last to first into a packed 64-bit result; null or
     * empty input returns the packed initial state.
     */
    public long hashLongs(long[] values) {
        int t = seed;
        int A = 35_161_444, B = Integer.bitCount(t) ^ 0x21_88_56_4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long p = values[limit - 1 - i];
            // p ^ p >>> 32 is p ^ (p >>> 32), and the int cast keeps the low half, so this folds
            // the high half into the low one: 0x0000000500000003L folds to 5 ^ 3 = 6.
            B += B * B ^ (int) (p ^ p >>> 32);
            // The ternary binds loosest: if A + A <= t, h adds seed * t; otherwise it adds
            // rotateLeft(B, t & 0x1f) - t.
            int h = t + (A + A <= t ? this.seed * t : Integer.rotateLeft(B, t & 0x1f) - t);
            A = (A ^ (A ^ this.seed)) + (h * h ^ ((h | B) ^ h & 0x197));
            t = A * this.seed - this.seed * B;
        }
        return ((long) (Integer.rotateLeft(A, 7) - B ^ t)) << 32 ^ (A & 0xFFFF_FFFFL);
    }

    /**
     * Derives small offsets q and g from a, b and seed, takes the greatest common divisor of |a|
     * and |b| after adding those offsets, and xors it with a further mix of q, g and p.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int B = Integer.bitCount(t) ^ 0x21_88_51_D ^ t >> 0x1D;
        int A = 35_161_373 - (35_161_373 - t);
        int p = B ^ B + a;
        int q = t - A;
        int r;
        if (((seed | p) ^ p & 0x3D7) > a) {
            q = (A | A) ^ A & 0x9B;
            r = q << (p & 0x1f);
        } else r = (p ^ p) - ((A | a) ^ A & 0x1EB);
        int g = A - r;
        // Both operands are at least 1: |a| is taken as a long, so Integer.MIN_VALUE becomes
        // 2147483648, then 0 to 255 from q and 1 are added. The loop below therefore never starts
        // with a zero divisor.
        long u = Math.abs((long) a) + (q & 0xFF) + 1L;
        long v = Math.abs((long) b) + (g & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (v != 0) {
            // Trace: u = 12, v = 18 goes to (18, 12), then (12, 6), then (6, 0), leaving u = 6.
            long h = u;
            u = v;
            v = h % v;
        }
        // Inside the parentheses, + binds tighter than ^, giving q ^ (rotateLeft(g, 0x19) + p).
        // That int is sign-extended when xored with the long gcd, so a negative mix flips all 32
        // high bits.
        return u ^ (q ^ Integer.rotateLeft(g, 0x19) + p);
    }

    /**
     * Scales each of the first 32 doubles, but the state updates read only t, A, B and seed. The
     * factor at each position therefore depends only on the seed and the position, not on the
     * values, and each value just multiplies it.
     */
    public double[] seededDoubles(double[] values) {
        int t = seed;
        int A = 35_161_747, B = Integer.bitCount(t) ^ 0x21_88_69_3;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(values[i]);
            int[] probe = new int[]{B ^ t, this.seed + A};
            // Two rounds subtract terms built from probe[0] = B ^ t and probe[1] = seed + A.
            for (int p = 0; p < 2; p++) {
                int w = probe[p];
                B -= w + B ^ (t + w) * 0x10D;
            }
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverseBytes(A) ^ B) == 4) B += Integer.highestOneBit(A) ^ t ^ ((t | A) ^ t & 0x352);
                else B ^= Integer.bitCount(A) ^ B;
            }
            A -= B << (t & 0x1f);
            t ^= t + B;
            B += Integer.lowestOneBit(t) ^ A;
            out[i] = values[i] * (((Integer.rotateLeft(A, 1) ^ t ^ B) & 0x7F) + 1.0) / (Math.abs((double) B) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces whose ends are chosen by state
     * bits, so joining the returned array gives those characters back in order. Null or empty text
     * gives an empty array.
     */
    public String[] splitWords(String text) {
        int t = seed;
        int A = 35_161_435, B = Integer.reverseBytes(t) ^ 0x21_88_55_B;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder tokenBuilder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            Integer.rotateRight(A, c & 0x1f);
            for (int v = 3; v-- > 0;) t = (A << (t & 0x1f)) - A * B;
            int h = A + ((t ^ t) + (t ^ B));
            A = h + ((Integer.lowestOneBit(h) ^ t) + ((B | h) ^ B & 0x2f)) ^ this.seed * t;
            tokenBuilder = tokenBuilder.append(c);
            // A piece ends after the current character when bits 1 and 2 of (rotateLeft(A, 6) + B)
            // ^ t are both clear.
            if ((6 & (Integer.rotateLeft(A, 6) + B ^ t)) == 0) {
                result.add(tokenBuilder.toString());
                tokenBuilder = new StringBuilder();
            }
        }
        if (tokenBuilder.length() > 0) result.add(tokenBuilder.toString());
        return result.toArray(new String[0]);
    }

    /**
     * Groups the first 32 values, in forward order, into buckets 0 to 14 in first-seen key order.
     * Each group stores v ^ B, using B as left by the switch.
     */
    public Map<Integer, List<Integer>> bucketCodes(int[] values) {
        int t = seed;
        int A = 35_161_418, B = Integer.reverseBytes(t) ^ 0x21_88_54_A;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int[] pieces = new int[4];
            int v = values[i];
            t -= t + A - (t + t) * 0x377;
            int q = A & 0xC9 ^ (this.seed | A);
            pieces[0] = B + q;
            pieces[1] = B ^ v;
            pieces[2] = B - q;
            pieces[3] = (q + v) * 0x31D;
            // Adds all four pieces to t, with B added again on each of the four passes.
            for (int k = 0; k < 4; k++) t += pieces[k] + B;
            int h = q - (Integer.bitCount(t) ^ q);
            B -= Integer.reverseBytes(this.seed) ^ t;
            A = h - (B + v);
            switch (B + B & 3) {
                case 0 -> B -= Integer.rotateLeft(B, A & 0x1f) ^ (t + t) * 0x357;
                case 1 -> A = (Integer.reverse(B) ^ A) + A * t;
                case 2 -> t -= (t | B) ^ t & 0x3B8 ^ B * v;
                case 3 -> B ^= (t | B) ^ t & 0x18A;
                default -> B ^= B - v;
            }
            int code = Integer.rotateLeft(A, 0x1D) - B ^ t;
            // The sign bit is cleared before % 15, so the bucket is always 0 to 14, as in the
            // other bucketing method.
            int bucket = (code & 0x7FFF_FFFF) % 15;
            List<Integer> group = out.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                out.put(bucket, group);
            }
            group.add(v ^ B);
        }
        return out;
    }

    /**
     * Mixes one int: the helper's mixInt result is xored into seed to start t, followed by two
     * fixed rounds and a final fold; no input loop is involved.
     */
    public int hashWithHelper(int input) {
        // A new helper object is built on each call, and only its int result enters the mix.
        int helper = new app.hash120.MixHasher3().mixInt(input);
        int t = seed ^ helper;
        int A = 35_161_745, B = Integer.reverse(t) ^ 0x21_88_69_1;
        for (int i = 2; i-- > 0;) {
            A ^= Integer.rotateLeft(t, seed & 0x1f);
            B += A ^ Integer.reverseBytes(this.seed);
        }
        A -= A + B;
        B -= (Integer.bitCount(B) ^ A) - ((A | B) ^ A & 0x168);
        t ^= Integer.rotateLeft(A - ((Integer.highestOneBit(t) ^ B) + (A - helper)), 0x10);
        return t ^ B;
    }

    /**
     * Folds up to 16 by 16 cells row by row, skipping null rows, and packs the result the same way
     * as the other matrix hashes.
     */
    public long hashIntMatrixSkip(int[][] matrix) {
        int t = seed;
        int A = 35_161_997, B = Integer.reverseBytes(t) ^ 0x21_88_78_D;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int k = B ^ B << (t & 0x1f);
                // 0x211 leaves remainder 1 modulo 4, so multiplying by it keeps the low two bits:
                // the selector equals (A + t) & 3.
                switch ((A + t) * 0x211 & 3) {
                    case 0 -> t = this.seed + k;
                    case 1 -> k ^= (this.seed + k) * 0x2AF;
                    case 2 -> k ^= (Integer.reverse(t) ^ A) - ((A | A) ^ A & 0x5B);
                    case 3 -> A ^= (A + v) * 0x2B7;
                    default -> A += Integer.rotateRight(A, v & 0x1f) + (k >> (A & 0x1f));
                }
                int m = k ^ (A << (k & 0x1f)) + (A >> (v & 0x1f));
                A -= m - this.seed;
                // Three rounds with w = 2 down to 0; each checks whether t, rotated by seed's low
                // five bits, exceeds 0x19 to choose between two updates of m.
                for (int w = 3; w-- > 0;) {
                    if (Integer.rotateLeft(t, this.seed & 0x1f) > 0x19) m -= t + t + ((this.seed | m) ^ m & 0x379);
                    else m ^= (this.seed + m) * 0x2C5;
                }
                B = m - (A ^ A);
            }
        }
        return ((long) (Integer.rotateLeft(A, 0x12) + B ^ t)) << 32 ^ (A & 0xFFFF_FFFFL);
    }

    /**
     * Returns running xors of one packed word per element: out[0] is the first word, and out[i] ^
     * out[i - 1] gives step i's word back.
     */
    public long[] cumulativeXorLongs(int[] values) {
        int t = seed;
        int A = 35_161_776, B = Integer.reverseBytes(t) ^ 0x21_88_6B_0;
        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
        long carry = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            B -= B << (t & 0x1f) ^ (B + t) * 0x2B7;
            Integer.highestOneBit(A);
            for (int s = 0; s < 2; s++) B -= t;
            int q = (t | t) ^ t & 0x164;
            for (int k = 0; k < 4; k++) {
                t *= q;
                B ^= Integer.reverseBytes(k) ^ q;
            }
            A = q - ((Integer.highestOneBit(this.seed) ^ q) + B * t) + v;
            // Xoring the high half here and the zero-extended low half on the next line is the
            // same as xoring the whole packed word at once.
            carry ^= ((long) (Integer.rotateLeft(A, 0xB) ^ t ^ B)) << 32;
            carry ^= (A & 0xFFFF_FFFFL);
            out[i] = carry;
        }
        return out;
    }

    /**
     * Counts into 11 slots over the first 64 characters, read from the last one backward. Each
     * character adds 1 to 4 to exactly one slot, so for n characters the counts sum to between n
     * and 4n; empty or null text gives all zeros.
     */
    public int[] histogramEleven(String text) {
        int t = seed;
        int A = 35_161_907, B = Integer.bitCount(t) ^ 0x21_88_73_3;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < limit; i++) {
            A ^= text.charAt(limit - 1 - i);
            for (int k = 2; k-- > 0;) {
                if ((Integer.bitCount(B) ^ t) >= t) A ^= (B + A) * 0x199 - (B ^ t);
                else t -= B + this.seed - (t - this.seed);
            }
            int h = A + (t ^ t);
            B -= B - this.seed ^ B - this.seed;
            A = h + (((h | B) ^ h & 0x11D) - (h ^ t));
            for (int v = 0; v < 2; v++) {
                if (A * t == A) A += Integer.reverse(A) ^ A ^ ((A | t) ^ A & 0x203);
                else B ^= Integer.rotateLeft(B, B & 0x1f) - (A + A);
            }
            int code = Integer.rotateLeft(A, 29) - B ^ t;
            // The sign bit is cleared so % 11 gives a slot from 0 to 10, and (B & 3) + 1 gives a
            // weight from 1 to 4.
            counts[(code & 0x7FFF_FFFF) % 11] += (B & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read from the last one backward, so each chunk and the
     * joined result come out reversed; a chunk ends when bit 1 of the mixed value is clear.
     */
    public List<String> splitOnBits(String text) {
        int t = seed;
        int A = 35_162_098, B = Integer.bitCount(t) ^ 0x21_88_7F_2;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder tokenBuilder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // Four rounds with v = 4 down to 1, comparing a rotation of t with v to choose how A
            // changes.
            for (int v = 4; v > 0; v--) {
                if (Integer.rotateLeft(t, B & 0x1f) == v) A += A >> (this.seed & 0x1f);
                else A ^= B + v;
            }
            t += A ^ t;
            B = Integer.rotateRight(t, c & 0x1f);
            tokenBuilder = tokenBuilder.append(c);
            if (((Integer.rotateLeft(A, 0x14) ^ t ^ B) & 2) == 0) {
                result.add(tokenBuilder.toString());
                tokenBuilder = new StringBuilder();
            }
        }
        if (tokenBuilder.length() > 0) result.add(tokenBuilder.toString());
        return result;
    }

    /**
     * Hashes up to the first 64 characters in forward order, starting from extra ^ seed, and ends
     * with rotateLeft(A, 0x16) ^ t ^ B.
     */
    public int hashStringMixed(String text, int extra) {
        int t = extra ^ seed;
        int A = 35_161_899, B = Integer.reverse(t) ^ 0x21_88_72_B;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // With the initial seed 431_197, seed & 0x1f is 29, so this adds t shifted left by 29.
            t += t << (this.seed & 0x1f);
            int k = (B >>> (this.seed & 0x1f)) ^ A;
            A = k ^ k + t - (B + c) * 0x2ED;
            if ((A ^ this.seed) <= t) {
                t = t - (this.seed + t - (A + t) * 0x2C7);
                B += (Integer.lowestOneBit(B) ^ B) + (t - c);
            } else t += t * this.seed + (Integer.reverseBytes(A) ^ A) + t - t;
            // Three rounds with w = 2, 1, 0; B shifted left by its own low five bits is compared
            // with w.
            for (int w = 3; w-- > 0;) {
                if (B << (B & 0x1f) <= w) B += Integer.reverse(B) ^ A;
                else A = (t ^ B) - t * t;
            }
            B += Integer.rotateLeft(B, t & 0x1f);
        }
        return Integer.rotateLeft(A, 0x16) ^ t ^ B;
    }

    /**
     * Counts into 12 slots over the first 64 characters in forward order; each character adds 1 to
     * 4 to one slot, and null or empty text gives all zeros.
     */
    public int[] histogramTwelve(String text) {
        int t = seed;
        int A = 35_161_669, B = Integer.reverse(t) ^ 0x21_88_64_5;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            for (int v = 2; v > 0; v--) {
                // The comparison is mapped to 0 or 1, so case 0 runs only when A rotated right by
                // v equals 25.
                switch (Integer.rotateRight(A, v & 0x1f) == 25 ? 0 : 1) {
                    case 0 -> t ^= t << (B & 0x1f) ^ A - A;
                    default -> t ^= B + this.seed + ((this.seed | t) ^ t & 0x68);
                }
            }
            t ^= t * c;
            B += (Integer.highestOneBit(B) ^ t) + ((c | t) ^ t & 0x35E);
            A += A - this.seed;
            // The slot is the masked mix % 12, always 0 to 11, and the weight (B & 3) + 1 is 1 to
            // 4.
            counts[(((Integer.rotateLeft(A, 0x19) ^ t ^ B) & 0x7FFF_FFFF) % 12)] += (B & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with no loop over data: two fixed rounds update t or C, a four-way switch on
     * (C * A) & 3 applies one more step, and the result is (rotateLeft(C, 9) + A) ^ t.
     */
    public int mixInt(int input) {
        int t = seed ^ input;
        int A = Integer.bitCount(t) ^ 0x21_88_67_9;
        int B = 35_161_721 + (Integer.highestOneBit(input) ^ A);
        int C = (Integer.highestOneBit(input) ^ A) + B * B;
        for (int i = 2; i-- > 0;) {
            // Case 0 runs only when A + t equals 23; otherwise t gets a seed-derived update.
            switch (A + t == 23 ? 0 : 1) {
                case 0 -> C += this.seed + A;
                default -> t += this.seed ^ t ^ ((A | t) ^ A & 0xB2);
            }
        }
        int prod = C * A;
        switch (prod & 3) {
            case 0 -> A ^= prod - (C + t) * 0x1B3;
            case 1 -> A ^= Integer.rotateRight(A, this.seed & 0x1f) ^ t - C;
            case 2 -> t ^= Integer.rotateLeft(C, A & 0x1f);
            case 3 -> C += this.seed + A - (Integer.bitCount(A) ^ A);
            default -> C += (A + t) * 0x39B + (t >>> (input & 0x1f));
        }
        A = ((Integer.reverse(C) ^ t) - (A >>> (A & 0x1f))) + A;
        int rot = Integer.rotateLeft(C, 9);
        return ((rot + A) ^ t);
    }

    /**
     * Hashes up to the first 32 longs, from last to first, after folding each one's high half into
     * its low half, and packs A and the final mix into a long.
     */
    public long foldLongs(long[] values) {
        int t = seed;
        int A = 35_161_868, B = Integer.bitCount(t) ^ 0x21_88_70_C;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long lv = values[limit - 1 - i];
            int v = (int) (lv ^ lv >>> 32);
            int h = B - ((Integer.reverse(v) ^ t) - v * B);
            B = h - (t << (t & 0x1f) ^ A + this.seed);
            int q = A - (t * t ^ this.seed + B);
            A = q + B * q;
            for (int k = 3; k-- > 0;) {
                A += (this.seed + B) * 0x2F7;
                B -= A * t;
            }
            for (int k = 0; k < 2; k++) {
                int w = t - (B >>> (B & 0x1f) ^ (Integer.lowestOneBit(t) ^ A));
                t = w ^ (this.seed ^ w ^ w + w);
            }
            // Subtraction binds tighter than the shift, and both bind tighter than ^, so this is
            // (B - A) ^ (A >>> (A & 0x1f)).
            t = B - A ^ A >>> (A & 0x1f);
        }
        return ((long) (Integer.rotateLeft(A, 7) ^ t ^ B)) << 32 ^ (A & 0xFFFF_FFFFL);
    }

    /**
     * Derives offsets r and w from a, b and seed, takes the greatest common divisor of |a| and |b|
     * plus those offsets, and xors it with a further mix of r, w and g.
     */
    public long gcdMixSeeded(int a, int b) {
        int t = a ^ b ^ seed;
        int A = Integer.reverseBytes(t) ^ 0x21_88_80_8, B = 35_162_120;
        int h = t ^ (35_162_120 + seed) * 0x3D1 - (A + seed) * 0x189;
        Integer.rotateLeft(35_162_120, seed & 0x1f);
        for (int i = 4; i-- > 0;) B -= Integer.reverseBytes(A) ^ B;
        int q = (h + seed) * 0x267 + (A + h);
        int g = (B >> (seed & 0x1f)) - (B + q) * 0x269 ^ q;
        int r = h + (g + g + (h >> (h & 0x1f)));
        int w;
        if (((r | r) ^ r & 0x2B6) < a) {
            w = B ^ seed + r;
            r += Integer.rotateRight(w, a & 0x1f) ^ g << (this.seed & 0x1f);
        } else w = B - (r - seed ^ (r + g) * 0x28D);
        // Each operand is |x| as a long plus 0 to 255 plus 1, so both are at least 1 and
        // Integer.MIN_VALUE does not overflow.
        long p = Math.abs((long) a) + (r & 0xFF) + 1L;
        long s = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (s != 0) {
            long x = p;
            p = s;
            s = x % s;
        }
        // Parses as p ^ (r ^ (rotateLeft(w, 0x1E) + g)), with the int part sign-extended to long.
        return p ^ (r ^ Integer.rotateLeft(w, 0x1E) + g);
    }

    /**
     * Hashes up to the first 32 longs in forward order, folding each into an int by xoring its two
     * halves, then packs (rotateLeft(A, 0x17) - B) ^ t over the zero-extended A.
     */
    public long hashLongArray(long[] values) {
        int t = seed;
        int A = 35_161_539, B = Integer.reverseBytes(t) ^ 0x21_88_5C_3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long lng = values[i];
            int v = (int) lng ^ (int) (lng >>> 32);
            int h = this.seed * B ^ Integer.rotateRight(A, A & 0x1f);
            B ^= ((h | B) ^ h & 0x288) + (Integer.lowestOneBit(h) ^ h) ^ v;
            for (int k = 4; k-- > 0;) {
                // Four rounds; the test compares (A + seed) * 0x1A5 with 18 to choose between
                // updating B and updating A.
                if ((A + this.seed) * 0x1A5 != 18) B += Integer.rotateLeft(B, B & 0x1f) ^ (B ^ B);
                else A -= Integer.rotateLeft(h, this.seed & 0x1f) ^ h - B;
            }
            t = h + (Integer.rotateLeft(h, B & 0x1f) ^ B - v);
            switch (((v | t) ^ t & 0x32E) & 3) {
                case 0 -> A = B - t - (this.seed + t) ^ A;
                case 1 -> t -= A ^ A;
                default -> t += A ^ A;
            }
        }
        return ((long) (Integer.rotateLeft(A, 0x17) - B ^ t)) << 32 ^ (A & 0xFFFF_FFFFL);
    }

    /**
     * Generates min(64, max(0, size)) longs, with size xored into the starting state. Each long
     * has rotateLeft(B, 0xA) ^ t ^ A as its high word and B zero-extended as its low word.
     */
    public List<Long> mixedLongSequence(int size) {
        int t = seed ^ size;
        int A = Integer.bitCount(t) ^ 0x21_88_7C_2;
        int B = 35_162_050;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            int h = B ^ B + A;
            // The low two bits of the product pick which of the three w formulas runs; values 2
            // and 3 both take the default.
            int sel = ((A + A) * 0x27B) & 3;
            int w = switch (sel) {
                case 0 -> t ^ (t + i) * 0x1C1;
                case 1 -> t ^ (A + i) * 0x163;
                default -> t - (t ^ A);
            };
            int g = A + (h ^ A ^ (h + A) * 3);
            int r = (h >>> (h & 0x1f)) - (h ^ Integer.reverse(w));
            int m = Integer.highestOneBit(w) ^ w ^ r;
            B = m + (m + g);
            A = g + w * w;
            t = w ^ (B + A) * 0x211 - (w ^ A);
            out.add(((long) (Integer.rotateLeft(B, 0xA) ^ t ^ A)) << 32 ^ (B & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * Like the other gcd mixes, but only the first operand gets a state-derived offset (0 to 255
     * plus 1); the second is always |b| + 224.
     */
    public long gcdMixFixed(int a, int b) {
        int t = a ^ b ^ seed;
        int A = Integer.reverse(t) ^ 0x21_88_4D_F;
        Integer.rotateRight(t, 0x1f);
        for (int i = 3; i-- > 0;) t ^= A - A;
        int B = (A ^ ((t | A) ^ t & 0x2C4 ^ A - t));
        B -= Integer.rotateLeft(35_161_311, a & 0x1f);
        int r = (t ^ (seed + t) * 0x125 + (0x21_88_4D_F ^ B)) + (35_161_311 - B);
        long p = Math.abs((long) a) + (r & 0xFF) + 1L;
        // 223 + 1 keeps s at least 224, so the first modulo has a non-zero divisor.
        long s = Math.abs((long) b) + 223 + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (s != 0) {
            long h = p;
            p = s;
            s = h % s;
        }
        return p ^ (r ^ Integer.rotateLeft(35_161_311, 10) - B);
    }

    /**
     * Generates min(64, max(0, size)) longs; j counts down from limit - 1 to 0, so positions enter
     * the mix in reverse order, and B is recomputed fresh at each step.
     */
    public List<Long> longSequenceAlt(int size) {
        int t = Integer.reverse(seed ^ size) ^ 0x21_88_51_9;
        int A = 35_161_369;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            int j = limit - 1 - i;
            int low = Integer.lowestOneBit(t) ^ t;
            int h = t ^ (low + j) * 0x263;
            int B = low * j ^ A * h;
            int q;
            // The first branch runs when reverse(B) ^ B is at most j, and that includes every
            // negative value.
            if ((Integer.reverse(B) ^ B) <= j) {
                q = seed * B;
                B ^= (A ^ B) - (B >> (j & 0x1f));
            } else q = h ^ (Integer.bitCount(B) ^ B) - (A + j);
            A = (B >> (A & 0x1f)) - (A << (j & 0x1f));
            t = q - ((j | q) ^ q & 0x2E7);
            out.add(((long) (Integer.rotateLeft(A, 0xC) ^ B ^ t)) << 32 ^ (A & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from the last one backward, so chunks hold reversed
     * text; a chunk ends when bit 2 of (rotateLeft(A, 30) + B) ^ t is clear.
     */
    public List<String> splitOnMask(String text) {
        int t = seed;
        int A = 35_161_458, B = Integer.bitCount(t) ^ 0x21_88_57_2;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder tokenBuilder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            for (int v = 3; v-- > 0;) A = this.seed * t ^ t + t;
            int h = B - (B + c + Integer.rotateRight(B, A & 0x1f));
            int g = A - (h << (this.seed & 0x1f));
            A = g ^ ((g | t) ^ g & 0xD3) + (h + g) * 0x385;
            B = (t | this.seed) ^ t & 0x47;
            tokenBuilder.append(c);
            if (((Integer.rotateLeft(A, 30) + B ^ t) & 4) == 0) {
                result.add(tokenBuilder.toString());
                tokenBuilder = new StringBuilder();
            }
        }
        if (tokenBuilder.length() > 0) result.add(tokenBuilder.toString());
        return result;
    }

    /**
     * XORs each of the first 32 bytes with a keystream built from seed and key. The keystream
     * never reads the bytes, so running the output back through with the same seed and key
     * restores those input bytes.
     */
    public byte[] xorBytes(byte[] bytes, int key) {
        int t = seed ^ key;
        int B = Integer.reverse(t) ^ 0x21_88_5A_A;
        byte[] out = new byte[bytes == null ? 0 : Math.min(bytes.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = bytes[i];
            for (int v = 4; v > 0; v--) B = B - this.seed > B ? B << (this.seed & 0x1f) : t * v - (B - v);
            for (int j = 4; j-- > 0;) B -= this.seed;
            int q = (t ^ B - B) + 70_323_028;
            int w = q & 0x1FB ^ (this.seed | q);
            t = w - (35_161_514 + w);
            B = (B + 35_161_514) * 0x1DB ^ (Integer.lowestOneBit(B) ^ 0x21_88_5A_A);
            // The cast keeps the low eight bits, so each byte is xored with the low byte of the
            // keystream value.
            out[i] = (byte) (b ^ (Integer.rotateLeft(35_161_514, 10) + B ^ t));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order; a piece ends when the low two bits of
     * (rotateLeft(A, 0x18) - B) ^ t are both zero.
     */
    public List<String> splitOnParity(String text) {
        int t = seed;
        int A = 35_161_821, B = Integer.reverse(t) ^ 0x21_88_6D_D;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder tokenBuilder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int h = B ^ (t << (this.seed & 0x1f)) - (B >>> (c & 0x1f));
            int g = h - (A * h + ((h | t) ^ h & 0xE6));
            int z = t + (Integer.lowestOneBit(A) ^ t ^ Integer.rotateRight(A, this.seed & 0x1f));
            // Three rounds; each xors g with a mix of c and z and then adds g * A to A.
            for (int v = 3; v-- > 0;) {
                g ^= Integer.lowestOneBit(c) ^ z ^ (A ^ A);
                A += g * A;
            }
            t = z + (A + z <= 1 ? z >> (A & 0x1f) : Integer.reverse(this.seed) ^ A) + (A + c) * 0x377;
            B = g ^ (t >> (A & 0x1f)) + t * g;
            tokenBuilder = tokenBuilder.append(c);
            if (((Integer.rotateLeft(A, 0x18) - B ^ t) & 3) == 0) {
                result.add(tokenBuilder.toString());
                tokenBuilder = new StringBuilder();
            }
        }
        if (tokenBuilder.length() > 0) result.add(tokenBuilder.toString());
        return result;
    }

    /**
     * Splits the first 64 characters, read from the last one backward, into reversed chunks; a
     * chunk ends when the low three bits of the mixed value are all zero.
     */
    public List<String> splitOnLowBits(String text) {
        int t = seed;
        int A = 35_162_118, B = Integer.reverseBytes(t) ^ 0x21_88_80_6;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder tokenBuilder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int q = A + ((t | t) ^ t & 0x152);
            int h = B >>> (c & 0x1f) ^ (t ^ t);
            B = h + (q * t ^ h - t);
            int rot = Integer.rotateLeft(B, B & 0x1f);
            A = q + (rot - q * this.seed);
            // Under wrapping arithmetic t - seed equals t only when seed is 0, so for any other
            // seed the else branch updates B.
            if (t - this.seed == t) {
                t -= (A >>> (this.seed & 0x1f)) - this.seed * A;
                A += ((A | c) ^ A & 0x325) + Integer.rotateLeft(B, t & 0x1f);
            } else B ^= Integer.rotateLeft(B, t & 0x1f) ^ ((this.seed | t) ^ t & 0xA5);
            tokenBuilder = tokenBuilder.append(c);
            if (((Integer.rotateLeft(A, 0xC) - B ^ t) & 7) == 0) {
                result.add(tokenBuilder.toString());
                tokenBuilder = new StringBuilder();
            }
        }
        if (tokenBuilder.length() > 0) result.add(tokenBuilder.toString());
        return result;
    }

    /**
     * Scales each of the first 32 doubles; here A, not B, sets the divisor |A| + 1, and the low
     * seven bits of (rotateLeft(B, 0x1E) - A) ^ t plus one give the multiplier.
     */
    public double[] scaleDoublesRot(double[] values) {
        int t = seed;
        int A = Integer.reverse(t) ^ 0x21_88_64_2, B = 35_161_666;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int c = (int) Double.doubleToLongBits(values[i]);
            int[] q = {(t | t) ^ t & 0x385, this.seed ^ B};
            for (int p = 0; p < 2; p++) t -= Integer.rotateRight(A, q[p] & 0x1f) - (t + t) * 0xF5;
            A ^= (this.seed ^ A) - A * c;
            t = t - (B + (B + t) * 0x169) + (Integer.reverse(c) ^ A);
            B = Integer.rotateRight(A, this.seed & 0x1f);
            double y = ((Integer.rotateLeft(B, 0x1E) - A ^ t) & 0x7F) + 1.0;
            out[i] = values[i] * y / (Math.abs((double) A) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int in fixed steps with no loop: C and D come from the input and seed, and the
     * branch below either reshapes C and D or folds them into m before the final rotate/xor.
     */
    public int mixOnce(int input) {
        int t = seed ^ input;
        int A = Integer.bitCount(t) ^ 0x21_88_5C_6;
        int B = 0x21_88_5C_6 ^ Integer.reverseBytes(seed) ^ t * input;
        int C = (Integer.reverseBytes(t) ^ A) - (B << (t & 0x1f));
        int D = A - ((A >>> (C & 0x1f)) + ((t | t) ^ t & 0x7D));
        int m = t + (Integer.reverseBytes(C) ^ C);
        // The first branch runs only when C + D equals 0x18; it replaces D with C * C and rebuilds
        // C from the input.
        if (C + D == 0x18) {
            D = C * C;
            C = (C + input) * 0x15F;
        } else {
            m -= C * D + ((D | C) ^ D & 0x260);
        }
        return Integer.rotateLeft(C, 0x19) ^ m ^ D;
    }

    /**
     * Hashes up to the first 64 characters, read from the last one backward, starting from extra ^
     * seed, and returns (rotateLeft(B, 8) - A) ^ t.
     */
    public int hashStringFold(String text, int extra) {
        int t = extra ^ seed;
        int A = Integer.reverseBytes(t) ^ 0x21_88_56_7, B = 35_161_447;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // sel is 0 to 3, so exactly one case of the switch runs for each character.
            int sel = (B * c) & 3;
            switch (sel) {
                case 0 -> B -= A ^ B;
                case 1 -> t += (t | B) ^ t & 0x240;
                case 2 -> t += A * A;
                case 3 -> {
                    int k = A ^ A;
                    B = k - k;
                }
            }
            int h = A * c + Integer.rotateRight(t, B & 0x1f);
            B += Integer.rotateRight(B, h & 0x1f);
            t = B ^ h ^ (B + B) * 0x23F;
            // Most passes take the first branch; the other runs only when reverse(c) ^ t equals h
            // exactly.
            if ((Integer.reverse(c) ^ t) != h) {
                A = h ^ (Integer.highestOneBit(h) ^ B ^ (seed + t) * 0x1F5);
                t += (A + t) * 0xE3;
            } else A = h ^ (t >> (c & 0x1f) ^ h * t);
        }
        return Integer.rotateLeft(B, 8) - A ^ t;
    }
}
