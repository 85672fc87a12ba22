/*
 * Provides a set of independent, deterministic mixing routines. Each public method copies the seed
 * field into local int registers together with a method-specific constant. It then folds a bounded
 * prefix of its input into those registers one element at a time, and turns the per-step or final
 * register values into its output: bucket counts, packed longs, split strings, rekeyed maps or
 * scaled numbers. The methods do not call one another or write any field, so the seed field is the
 * only state they share; computeIntMix also consults a freshly built HashMixer9. Null inputs are
 * treated as empty, and inputs are capped at 16x16 cells, 32 elements or 64 characters.
 */
package app.hash21;

import app.hash85.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer-mixing transforms over strings, arrays and maps,
 * all keyed by {@link #seed}.
 */
public final class HashMixer11 {

    /**
     * Public and mutable, with no synchronization. The methods read this field directly at each
     * use, often inside their loops, rather than caching it once. Changing it changes the output
     * of later calls, so results are reproducible only for the same seed and input.
     */
    public int seed = 0x0004C2C2;
    /** Set in the constructor; not read by any transform. */
    public final long SALT;

    public HashMixer11() {
        // SALT has no initializer and is final, so Java requires it to be assigned exactly once
        // here.
        SALT = 0x11C31ECBL;
    }

    /**
     * Spreads up to 64 characters of the text over 7 weighted buckets.
     */
    public int[] histogramStringBuckets7(String text) {
        // A starts at the seed and C at a method constant. D starts at the byte-reversed seed
        // XORed with that constant, and B serves only to build D. For each character, A is
        // updated, three conditional passes adjust C or D, and the resulting registers pick a
        // bucket and a weight. An empty or null text returns seven zero buckets.
        int A = this.seed;
        int B = Integer.reverseBytes(this.seed);
        int C = 0x11C3221E;
        int D = B ^ 0x11C3221E;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // The character enters the state only through its low five bits, used as a shift
            // count. Characters whose codes differ by a multiple of 32 therefore produce identical
            // updates: 'A' (65) and 'a' (97) both give 1.
            int s = A + ((C >> (c & 0x1F)) ^ (A * C));
            A = s + ((C + C) ^ (D * s));
            for (int j = 3; j > 0; j--) {
                if (C - j >= A) {
                    C -= Integer.reverseBytes(this.seed) ^ D;
                } else {
                    D ^= (A + j) ^ ((C | C) ^ (C & 0x1CB));
                }
            }
            D += Integer.rotateRight(A, A & 31);
            // Masking with 0x7FFFFFFF clears the sign bit so the remainder is never negative.
            // Without it, a negative hash would give a negative index and the array store would
            // throw. For a hash of -1 the mask gives 2147483647, and 2147483647 % 7 = 1.
            int idx = ((Integer.rotateLeft(C, 9) + D ^ A) & 0x7FFFFFFF) % 7;
            // Each character adds a weight of 1 to 4 taken from D's low two bits; D ending in
            // binary 10 adds 3. The bucket totals therefore sum to between n and 4n.
            buckets[idx] += (D & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 16x16 cells of a matrix, reading each row from its end.
     */
    public long hashIntMatrix(int[][] matrix) {
        // At most 16 rows and 16 cells per row are read. A null row is skipped without touching
        // the state, so it hashes exactly like an empty row. A null or empty matrix returns the
        // packing of the initial registers.
        int A = this.seed;
        int B = Integer.reverse(this.seed);
        int C = 0x11C31F32;
        int D = B ^ 0x11C31F32;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                // Cells are visited from the last kept column back to index 0. For a row of length
                // 20, cols is 16: k = 0 reads index 15 and k = 15 reads index 0, so indexes 16 to
                // 19 never contribute.
                int v = matrix[i][cols - 1 - k];
                D += Integer.lowestOneBit(v) ^ D;
                for (int j = 0; j < 3; j++) {
                    C = (D + this.seed) * 15 - ((this.seed | A) ^ (A & 0x154));
                }
                // A - (A + C - v * A) reduces to v * A - C in wrapping int arithmetic, so a zero
                // cell sets A to -C.
                A -= A + C - v * A;
                C = (C + this.seed) ^ ((A + D) * 0x187);
            }
        }
        // lo is C zero-extended; a plain widening of a negative C would sign-extend and overwrite
        // the upper half. For C = -1, lo is 4294967295 rather than -1. Because hi has zero low
        // bits, the XOR concatenates hi's value above C.
        long lo = C & 0xFFFFFFFFL;
        long hi = ((long) (Integer.rotateLeft(C, 26) ^ A ^ D)) << 32;
        return hi ^ lo;
    }

    /**
     * Copies the map, replacing each key by prefix + key + a hex hash.
     */
    public Map<String, String> hashPrefixedEntries(Map<String, String> values, String prefix) {
        // Entries are processed in the source map's iteration order, and the registers carry over
        // from one entry to the next. Each suffix therefore depends on the entry's position and,
        // through one branch, on key hashes seen so far. The same pairs in a different order can
        // get different suffixes.
        int A = this.seed;
        int B = Integer.reverseBytes(this.seed);
        int C = 0x11C31FD6;
        int D = B ^ 0x11C31FD6;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : values.entrySet()) {
            // For the String key type this call resolves to String.valueOf(Object), which turns a
            // null key into the text "null". This keeps hashCode below from failing.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            D ^= (D * C) - (C >>> (A & 31));
            Integer.bitCount(D);
            for (int i = 0; i < 2; i++) {
                D -= (Integer.reverseBytes(A) ^ C) - (D + A);
            }
            // The low two bits of the mixed value select one of four updates; a value ending in
            // binary 11 takes the last branch. Only branch 2 folds the key's hash h into the
            // state.
            int ctrl = (Integer.reverseBytes(D) ^ C) & 3;
            if (ctrl == 0) {
                A ^= D ^ A;
            } else if (ctrl == 1) {
                D = C >> (D & 31);
            } else if (ctrl == 2) {
                C ^= A << (h & 31);
            } else {
                A += A - A - D * D;
            }
            int t = C ^ C;
            C -= t + t;
            A -= Integer.rotateRight(C, this.seed & 31) - (D - D);
            // The suffix is lowercase hex without leading zeros, one to eight characters: 255
            // gives "ff" and -1 gives "ffffffff". There is no separator or fixed width, so two
            // source keys can yield the same new key. In that case LinkedHashMap.put keeps the
            // first entry's position and replaces its value with the later one.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(C, 6) - D ^ A);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings, each keyed by its trimmed text plus a hex hash suffix.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        // Each item first updates the registers with its hash, 0 for a null item. It is then
        // counted under its trimmed text plus a short hex suffix. Because the registers carry over
        // between items, equal strings at different positions can land under different keys.
        int A = this.seed;
        int B = Integer.reverseBytes(this.seed);
        int C = 0x11C3211E;
        int D = B ^ 0x11C3211E;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hs = (s == null) ? 0 : s.hashCode();
            for (int j = 2; j > 0; j--) {
                if (Integer.rotateLeft(D, this.seed & 31) == D) {
                    D = (D >> (C & 31)) ^ (A - A);
                } else {
                    A += Integer.reverse(D) ^ D;
                }
            }
            // The string hash hs is folded into A twice here and again into C. This is how the
            // item's content reaches the suffix.
            int t = A ^ ((A + hs) * 0xAD + (A ^ hs));
            A = t - ((t + this.seed) * 0x327 - (C - hs));
            C ^= (D - A) ^ ((D | D) ^ (D & 0x210));
            int part = (A + hs) & 3;
            if (part == 0) {
                A ^= D ^ D ^ A * A;
            } else if (part == 1) {
                A ^= this.seed * A + ((A | D) ^ A & 0x1AA);
            } else {
                D += Integer.highestOneBit(hs) ^ D;
            }
            // Only the key text is trimmed; the hash above used the untrimmed string. So " a" and
            // "a" share key text but feed different hashes into the state. A null item contributes
            // empty text.
            String s2 = (items[i] == null) ? "" : items[i].trim();
            // Five bits give a suffix of 0 to 31 in one or two hex characters: 10 gives "a" and 26
            // gives "1a". Text and suffix are joined without a separator, so "x1" with suffix 0
            // and "x" with suffix 16 both form "x10" and share one count.
            String bucket = s2 + Integer.toHexString((Integer.rotateLeft(C, 14) - D ^ A) & 31);
            Integer prev = counts.get(bucket);
            // A new key starts at 1 and each later match adds one. LinkedHashMap keeps keys in the
            // order of their first occurrence.
            int next = (prev == null) ? 1 : prev + 1;
            counts.put(bucket, next);
        }
        return counts;
    }

    /**
     * Returns running sums of a per-element hash over up to 32 elements.
     */
    public long[] accumulateLongHashes(int[] vals) {
        // The output holds one slot per kept element, at most 32, so an empty or null input gives
        // an empty array. The registers persist across elements.
        int A = this.seed;
        int B = Integer.reverseBytes(this.seed);
        int C = 0x11C32209;
        int D = B ^ 0x11C32209;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            Integer.highestOneBit(this.seed);
            for (int j = 0; j < 3; j++) {
                A = Integer.lowestOneBit(D) ^ D;
            }
            // A was just derived from D, so C's update here depends on both D and the running C.
            C += D * C - (A + A);
            A = A ^ (D + this.seed) ^ Integer.rotateLeft(C, this.seed & 31);
            for (int j = 3; j > 0; j--) {
                int x = A ^ A;
                A = x - (x - j - (Integer.bitCount(this.seed) ^ C));
            }
            // The low half is C zero-extended and the high half is the combined value. Without the
            // 0xFFFFFFFFL mask, a negative C would sign-extend into the upper 32 bits.
            long lo = C & 0xFFFFFFFFL;
            long hi = ((long) (Integer.rotateLeft(C, 7) ^ A ^ D)) << 32;
            // acc is a running total, so out[i] is the sum of the first i + 1 packed hashes, and
            // it wraps on long overflow without error. Hashes 5, 7 and 1 give 5, 12 and 13.
            acc += hi ^ lo;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     */
    public double[] scaleDoubles(double[] values) {
        // Each element's low bit pattern updates the registers, which then produce a per-element
        // factor. The output keeps the input order and has length min(length, 32).
        int A = this.seed;
        int B = Integer.reverseBytes(this.seed);
        int C = 0x11C31FDF;
        int D = B ^ 0x11C31FDF;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in sign, exponent or high mantissa feed the same k. For example, 1.0 and
            // 2.0 both have zero low bits and give k = 0.
            int k = (int) Double.doubleToLongBits(values[i]);
            D -= ((A | k) ^ (A & 0xD4)) - ((C | D) ^ (C & 0x234));
            int m = C + (Integer.rotateRight(A, A & 31) ^ (C + C));
            C = m ^ (((D | k) ^ (D & 0x29A)) - Integer.rotateRight(m, k & 31));
            int p = A + (this.seed + D + Integer.rotateLeft(C, D & 31));
            for (int j = 0; j < 4; j++) {
                // D - D is zero, so this test holds exactly when D is zero or negative. The other
                // branch can change D, so later passes may take a different path.
                if (D - D >= D) {
                    p = (D << (D & 31)) + Integer.rotateLeft(p, p & 31);
                } else {
                    D -= Integer.highestOneBit(p) ^ p;
                }
            }
            A = p ^ ((p ^ this.seed) + this.seed * C);
            // The multiplier is 1 to 128 from seven hash bits, and the divisor is |D| + 1, which
            // is at least 1. D is converted to double before Math.abs because
            // Math.abs(Integer.MIN_VALUE) on an int stays negative. With masked bits 3 and D = -1,
            // a value is scaled by 4 / 2 = 2. NaN stays NaN and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(C, 8) + D ^ A) & 0x7F) + 1.0) / (Math.abs((double) D) + 1.0);
        }
        return out;
    }

    /**
     * Splits up to 64 characters into chunks, cutting where the running hash is even.
     */
    public String[] splitStringByParity(String s) {
        // Here B is the seed's bit count, so D starts from that count XOR the constant. Each
        // character is appended to the current chunk before the cut test, so a cut ends the chunk
        // with that character. Concatenating the returned chunks gives back the first min(length,
        // 64) characters, and no chunk is empty. For "abc" with cuts after 'a' and 'c', the result
        // is ["a", "bc"].
        int A = this.seed;
        int B = Integer.bitCount(this.seed);
        int C = 0x11C321B1;
        int D = B ^ 0x11C321B1;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int xA = A - A;
            int xB = A * A;
            for (int j = 0; j < 4; j++) {
                D -= D - this.seed;
            }
            int m = C - (C * C - (D + this.seed) * 0x101);
            for (int j = 0; j < 4; j++) {}
            int p = m + xA;
            D = (Integer.lowestOneBit(this.seed) ^ p) + xB;
            // p - p is zero, so C becomes p + D * c. This is the only place the character enters
            // the state.
            C = p + (p - p + D * c);
            cur.append(c);
            if (((Integer.rotateLeft(C, 23) ^ A ^ D) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form the final chunk. The length check avoids adding an
        // empty chunk when the last character itself caused a cut, and it returns an empty array
        // for empty input.
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes an int with the seed through a fixed bit-mixing sequence.
     */
    public int mixIntValue(int x) {
        // x enters twice: XORed with the seed into A, and added to C in each of the two loop
        // passes. The result is a pure function of x and the seed.
        int A = this.seed ^ x;
        int B = Integer.bitCount(A) ^ 0x11C32080;
        int C = 0x11C32080 - A * 0x11C32080;
        int D = A + (Integer.reverse(this.seed) ^ C);
        for (int i = 2; i > 0; i--) {
            // Arithmetic binds tighter than ^, so this is C ^ (rotateRight(B, B & 31) + (C + x) *
            // 0x51).
            int t = C ^ Integer.rotateRight(B, B & 31) + (C + x) * 0x51;
            C = t - Integer.rotateLeft(t, D & 31);
        }
        // Subtraction and multiplication bind tighter than ^, so this evaluates as rotateLeft(C,
        // 23) ^ (D - (D + C) * 0x2E1) ^ B, because C - C is zero.
        return Integer.rotateLeft(C, 23) ^ D - (D + C) * 0x2E1 ^ B - (C - C);
    }

    /**
     * Spreads up to 64 characters of the text over 14 weighted buckets.
     */
    public int[] bucketCharsMod14(String text) {
        // Four conditional passes per character update D or A. The character then shifts D, and
        // the result picks one of 14 buckets. A null or empty text returns fourteen zero buckets.
        int A = this.seed;
        int B = Integer.reverse(this.seed);
        int C = 0x11C32050;
        int D = B ^ 0x11C32050;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateRight(D, this.seed & 31) > C) {
                    D = Integer.rotateLeft(C, D & 31) - ((this.seed | A) ^ (A & 0x1A0));
                } else {
                    A = C >> (C & 31);
                }
            }
            A ^= (this.seed + A) * 0x383;
            // Java uses only the low five bits of an int shift distance, and the explicit & 31
            // matches that. So characters 32 codes apart shift D equally: ' ' (32) and '@' (64)
            // both shift by 0.
            int shifted = D << (c & 31);
            if (D - A < A) {
                C = shifted ^ ((A | shifted) ^ (A & 0x11));
                A = (A + A) * 0x1C7;
            } else {
                C = shifted ^ A - D - (D ^ shifted);
            }
            // The sign bit is cleared before the remainder, so idx is always 0 to 13. A masked
            // value of 30 lands in bucket 2.
            int idx = ((Integer.rotateLeft(C, 16) ^ A ^ D) & 0x7FFFFFFF) % 14;
            // Weights are 1 to 4 from D's low two bits, so the fourteen totals sum to between n
            // and 4n.
            buckets[idx] += (D & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies the map, replacing each key by prefix + key + a hex hash.
     */
    public Map<String, String> mixPrefixedEntries(Map<String, String> values, String prefix) {
        // The registers carry across entries, so each suffix depends on the entry's position as
        // well as on the key's hash h. The output preserves source iteration order.
        int A = this.seed;
        int B = Integer.reverseBytes(this.seed);
        int C = 0x11C3223A;
        int D = B ^ 0x11C3223A;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int sh = C & 31;
            // Precedence makes this D ^ ((A + D) * 0x293 - rotateRight(A, sh)). The shift sh comes
            // from C as it stood before this entry.
            int m = D ^ (A + D) * 0x293 - Integer.rotateRight(A, sh);
            for (int j = 3; j > 0; j--) {
                m -= A + A + Integer.rotateRight(m, sh);
                A = A + this.seed ^ Integer.rotateLeft(m, sh);
            }
            C = m - h;
            // Both XOR pairs cancel, so A is reset to 0 before D is derived. The key hash h still
            // reaches D and C directly.
            A = A ^ A ^ (C ^ C);
            D = m - (Integer.rotateRight(m, C & 31) - (h + A) * 0xA1);
            // Suffixes are one to eight lowercase hex characters with no separator. Distinct keys
            // can collide, in which case the later value replaces the earlier one at its original
            // position.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(C, 12) - D ^ A);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings, each keyed by its trimmed text plus a hex hash suffix.
     */
    public Map<String, Integer> countTrimmedHashes(String[] items) {
        // Each item's hash (0 for null) is mixed into the registers, and the item is then counted
        // under its trimmed text plus a five-bit hex suffix. Keys appear in first-seen order.
        int A = this.seed;
        int B = Integer.reverse(this.seed);
        int C = 0x11C3208A;
        int D = B ^ 0x11C3208A;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hs = (s == null) ? 0 : s.hashCode();
            int m = C + ((Integer.reverse(D) ^ A) + (D + C) * 0x10F);
            A -= m << (D & 31);
            // This loop runs four times, for j = 3 down to 0, so on the final pass A * j is zero.
            for (int j = 3; j >= 0; j--) {
                D ^= (A + A) * 0x14D;
                m ^= A * j ^ A - m;
            }
            // Multiplication binds tighter than &, so this is ((A + m) * 0x2D9) & 3, a value from
            // 0 to 3.
            int part = (A + m) * 0x2D9 & 3;
            if (part == 0) {
                m ^= m - this.seed;
            } else if (part == 1) {
                m ^= m ^ hs;
            } else {
                // Only parts 2 and 3 reach this branch. The conditional uses the difference
                // expression for part 3 and the rotation for part 2.
                A ^= part != 2 ? (D ^ m) - (D - m)
                        : Integer.rotateLeft(A, hs & 31) + (Integer.highestOneBit(m) ^ A);
            }
            int t = m - (m * m + (m + A) * 0x26B);
            D += (hs + D) * 0x239;
            C = t - (D * A ^ t * D);
            String s2 = (items[i] == null) ? "" : items[i].trim();
            // The suffix is the low five bits in hex: 0 to 1f, one or two characters. Different
            // texts can therefore merge under one key, as "a1" + "0" and "a" + "10" both give
            // "a10".
            String bucket = s2 + Integer.toHexString((Integer.rotateLeft(C, 29) + D ^ A) & 31);
            Integer prev = counts.get(bucket);
            int next = (prev == null) ? 1 : prev + 1;
            counts.put(bucket, next);
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, n)) hashed long values.
     */
    public List<Long> hashSequenceLongs(int n) {
        // n is mixed into the starting state and also caps the count. n = -5 gives an empty list,
        // n = 10 gives 10 values and n = 100 gives 64. idx counts down from lim - 1 to 0, so it is
        // the position counted from the end.
        int A = this.seed ^ n;
        int B = Integer.bitCount(A);
        int C = 0x11C32011;
        int D = B ^ 0x11C32011;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int idx = lim - 1 - i;
            // D ^ D is zero, so x starts equal to D.
            int x = D ^ (D ^ D);
            int sum = x + C;
            // This is (sum * 0x1B3) & 3; the low two bits choose one of four updates. Only the
            // last branch uses idx.
            int p = sum * 0x1B3 & 3;
            if (p == 0) {
                C ^= Integer.rotateLeft(x, x & 31);
            } else if (p == 1) {
                x += x - A;
            } else if (p == 2) {
                C ^= sum;
            } else {
                A = (A ^ idx) - Integer.rotateRight(x, C & 31);
            }
            int t = this.seed * C - (x + x);
            D = (t >> (C & 31)) - (A + C) + t;
            // Each long places the combined value in the upper 32 bits over C zero-extended in the
            // lower 32 bits.
            long lo = C & 0xFFFFFFFFL;
            long hi = ((long) (Integer.rotateLeft(C, 11) + D ^ A)) << 32;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters of the text over 13 weighted buckets.
     */
    public int[] bucketCharsMod13(String text) {
        // B is the seed's bit count here, so D starts from that count XOR the constant. Each
        // character updates C and D, then one of four register updates runs. The result picks one
        // of 13 buckets with a weight of 1 to 4.
        int A = this.seed;
        int B = Integer.bitCount(this.seed);
        int C = 0x11C3222F;
        int D = B ^ 0x11C3222F;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // The character's bit count enters here; its code enters below through shifts and
            // products. So 'a' (97, three bits) and 'b' (98, three bits) feed the same value at
            // this step.
            int m = D ^ (Integer.bitCount(c) ^ C);
            // C - (C + C) equals -C in wrapping arithmetic.
            int half = C - (C + C);
            C = half - (half << (c & 31));
            int t = m | C;
            // & binds tighter than ^, so the left side is (m & 0x33B) ^ t, compared as a signed
            // int.
            if ((m & 0x33B ^ t) <= A) {
                C -= C ^ c;
                D = m + C * C;
            } else {
                D = m ^ (t ^ C & 0x3A4) - ((m | A) ^ m & 0x397);
            }
            int ctrl = (Integer.bitCount(C) ^ D) & 3;
            if (ctrl == 0) {
                D += ((this.seed | A) ^ A & 0x83) + (D - c);
            } else if (ctrl == 1) {
                D ^= D + D;
            } else if (ctrl == 2) {
                A += this.seed * A ^ ((D | this.seed) ^ D & 0x250);
            } else {
                A ^= D * D - (Integer.reverse(A) ^ A);
            }
            // The masked value is non-negative, so idx lies in 0 to 12; a masked value of 27 lands
            // in bucket 1.
            int idx = ((Integer.rotateLeft(C, 11) + D ^ A) & 0x7FFFFFFF) % 13;
            buckets[idx] += (D & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 64 characters to printable characters in the range 32..95.
     */
    public String scrambleStringChars(String text) {
        // The output has exactly min(length, 64) characters, one per input character in order. A
        // null or empty text returns an empty string.
        int A = this.seed;
        int B = Integer.reverseBytes(this.seed);
        int C = 0x11C32016;
        int D = B ^ 0x11C32016;
        if (text == null) { text = ""; }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            C -= A * c;
            int m = D + ((A >> (this.seed & 31)) + (D - D)) - (c + A);
            int sh = m & 31;
            // & 31 limits both the unsigned shift and the rotation to 0 to 31.
            D = m ^ (A >>> sh ^ Integer.rotateRight(C, sh));
            for (int j = 0; j < 2; j++) {
                C ^= Integer.bitCount(this.seed) ^ A;
            }
            // Six hash bits plus 32 give codes 32 to 95: 0 maps to a space and 33 to 'A'.
            sb.append((char) (((Integer.rotateLeft(C, 21) - D ^ A) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one hashed int per input position, for up to 32 positions.
     */
    public int[] transformIntArray(int[] values) {
        // Only A and B are carried between positions. The output array length is min(length, 32).
        int A = this.seed;
        int B = Integer.reverse(this.seed) ^ 0x11C32044;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Precedence makes this B ^ (B * 0x11C32044) ^ (A + seed).
            int m = B ^ B * 0x11C32044 ^ A + this.seed;
            A -= m;
            // The product binds tighter than the shift, which binds tighter than ^, so this is (m
            // * K) ^ (m >>> (seed & 31)).
            B = m * 0x11C32044 ^ m >>> (this.seed & 31);
            // This evaluates as (rotateLeft(K, 20) + B) ^ A.
            out[i] = Integer.rotateLeft(0x11C32044, 20) + B ^ A;
        }
        return out;
    }

    /**
     * Groups up to 32 masked values into 7 hash buckets, in insertion order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket7(int[] values) {
        // The map is a LinkedHashMap, so bucket keys appear in the order each index first occurs,
        // not sorted. Each list keeps values in input order. The stored values are v XOR the
        // current D, not v itself.
        int A = this.seed;
        int B = Integer.bitCount(this.seed);
        int C = 0x11C3221A;
        int D = B ^ 0x11C3221A;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 2; j > 0; j--) {
                // The multiply wraps, and the test compares the product exactly.
                if (A * D == 0xB) {
                    A *= C;
                } else {
                    A = C * A - Integer.rotateLeft(A, A & 31);
                }
            }
            D -= D + C;
            int pick = (D ^ C) & 3;
            if (pick == 0) {
                C += A * D - (D + C);
            } else if (pick == 1) {
                C += C * D - A * C;
            } else if (pick == 2) {
                // Only this branch lets v change C before the common update below.
                C += (A >> (v & 31)) + (this.seed + C) * 0x2A9;
            } else {
                A += D - C;
            }
            C += (A + this.seed) * 0x281 ^ A + A;
            // v sets the rotation amount and scales C, so the element value reaches A here.
            A = Integer.rotateRight(A + (this.seed + D), v & 31) - C * v;
            // The sign bit is cleared before % 7, giving an index of 0 to 6.
            int idx = ((Integer.rotateLeft(C, 22) - D ^ A) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = groups.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(idx, bucket);
            }
            bucket.add(v ^ D);
        }
        return groups;
    }

    /**
     * Produces min(64, max(0, n)) hashed long values.
     */
    public List<Long> generateMixedLongs(int n) {
        // n both seeds A and caps the count at min(64, max(0, n)). The registers evolve across
        // iterations, so each value depends on all earlier steps.
        int A = this.seed ^ n;
        int B = Integer.bitCount(A);
        int C = 0x11C320AE;
        int D = B ^ 0x11C320AE;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int m = A + (Integer.highestOneBit(D) ^ C);
            for (int j = 0; j < 3; j++) {
                C -= D + C + (Integer.highestOneBit(D) ^ D);
            }
            A = m ^ (D ^ m ^ (Integer.bitCount(C) ^ m));
            // & binds tighter than ^, so D becomes (seed | C) ^ (C & 0xB3).
            D = (this.seed | C) ^ C & 0xB3;
            long lo = C & 0xFFFFFFFFL;
            long hi = ((long) (Integer.rotateLeft(C, 13) + D ^ A)) << 32;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Walks up to 64 characters from the end and splits them into chunks where a hash bit is clear.
     */
    public String[] splitTokensByFlag(String s) {
        // Characters are read from index n - 1 down to 0 and appended in that order. Concatenating
        // the chunks therefore gives the first min(length, 64) characters reversed: for "abc" the
        // chunks together spell "cba". Null or empty input gives an empty array.
        int A = this.seed;
        int B = Integer.bitCount(this.seed);
        int C = 0x11C321FC;
        int D = B ^ 0x11C321FC;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int m;
            // C + c < c holds when C is negative, or when C + c overflows past Integer.MAX_VALUE.
            // Otherwise the sum is at least c.
            if (C + c < c) {
                m = A - ((D ^ c) - (D << (C & 31)));
                C = (D | D) ^ D & 0x13D;
            } else {
                // Subtraction binds tighter than ^, and C - C and D ^ D are both zero, so m equals
                // A on this path.
                m = A + (C - C ^ (D ^ D));
            }
            int p = C ^ (C + m) * 0x3A7 ^ m + m;
            for (int j = 0; j < 4; j++) {
                m += (m ^ p) - Integer.rotateLeft(m, this.seed & 31);
                p += D - j;
            }
            D += Integer.lowestOneBit(m) ^ D ^ p - m;
            C = p + ((Integer.highestOneBit(D) ^ p) + (D + p));
            A = Integer.lowestOneBit(C) ^ D;
            cur.append(c);
            // Masking with 2 tests only bit 1, so a cut happens when that bit is clear.
            if (((Integer.rotateLeft(C, 25) - D ^ A) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes a string with an int; only the string length (up to 64) affects the result.
     */
    public int mixStringWithSeed(String s, int seed) {
        // The parameter seed shadows the field, so the field is always written as this.seed. A
        // combines both.
        int A = seed ^ this.seed;
        int B = Integer.reverse(A);
        int C = 0x11C31EEE;
        int D = B ^ 0x11C31EEE;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int m = A - (this.seed + D ^ Integer.rotateRight(C, A & 31));
            for (int j = 0; j < 4; j++) {
                if (C >>> (j & 31) >= j) {
                    D = Integer.lowestOneBit(D) ^ m;
                } else {
                    C ^= (this.seed | D) ^ D & 0x176;
                }
            }
            int p = m - Integer.rotateLeft(m, this.seed & 31);
            D -= (C + D) * 0x9F - (D >> (C & 31));
            A = p ^ C * p;
            for (int j = 0; j < 3; j++) {
                C ^= (C + A) * 0x155;
            }
        }
        // This evaluates as (rotateLeft(C, 10) + D) ^ A.
        return Integer.rotateLeft(C, 10) + D ^ A;
    }

    /**
     * Mixes two ints with the seed.
     */
    public int mixTwoInts(int a, int b) {
        int A = b ^ a ^ this.seed;
        Integer.bitCount(A);
        // a and b enter A symmetrically through XOR. a is also used alone below, so swapping the
        // arguments can change the result.
        int B = A - (this.seed ^ A);
        int k = 2;
        int C;
        do {
            C = Integer.bitCount(k) ^ 0x11C3214D;
        } while (--k > 0);
        int D = B - (0x11C3214D | a);
        int E = D - D * C;
        // This parses as E ^ (rotateLeft(K, 16) + ((E + K) ^ (C + a))), with K the repeated
        // constant.
        return E ^ Integer.rotateLeft(0x11C3214D, 16) + (E + 0x11C3214D ^ C + a);
    }

    /**
     * Returns running differences of a per-element hash over up to 32 elements.
     */
    public long[] accumulateNegativeLongs(int[] vals) {
        // The registers carry across elements, and each element's packed hash is subtracted from a
        // running total.
        int A = this.seed;
        int B = Integer.reverse(this.seed);
        int C = 0x11C31F74;
        int D = B ^ 0x11C31F74;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int m = (D << (A & 31)) + C * C;
            for (int j = 0; j < 4; j++) {
                // & 31 limits the unsigned shift of C to 0 to 31.
                if (C >>> (A & 31) == m) {
                    C += ((A | m) ^ A & 0x3A5) + (A + A) * 0x89;
                } else {
                    A += m - j + (this.seed + A) * 0x6F;
                }
            }
            // v affects the state only here, through the product (m + v) * 0xE5.
            A ^= (C + A) * 0x281 - (m + v) * 0xE5;
            D = A - this.seed;
            long lo = C & 0xFFFFFFFFL;
            long hi = ((long) (Integer.rotateLeft(C, 21) ^ A ^ D)) << 32;
            // acc starts at 0 and decreases by each packed hash, so out[i] is the negated sum of
            // the first i + 1 hashes, wrapping on overflow. Hashes 5 and 7 give -5 and -12.
            acc -= hi ^ lo;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) hashed long values.
     */
    public List<Long> generateShiftedLongs(int n) {
        // This method has no A register. n is mixed into B and also caps the count; idx runs from
        // lim - 1 down to 0.
        int B = Integer.reverseBytes(this.seed ^ n);
        int C = 0x11C321D0;
        int D = B ^ 0x11C321D0;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int idx = lim - 1 - i;
            int x = D - C;
            // D ^ D and x ^ x are zero, so y starts equal to C.
            int y = C - (D ^ D ^ (x ^ x));
            D += (y | this.seed) ^ y & 0x33C;
            // This is ((y + x) * 0x3A3) & 3, choosing one of four updates.
            int branch = (y + x) * 0x3A3 & 3;
            if (branch == 0) {
                y -= Integer.rotateLeft(y, y & 31) + Integer.rotateLeft(x, x & 31);
            } else if (branch == 1) {
                D ^= Integer.rotateRight(x, this.seed & 31);
            } else if (branch == 2) {
                x ^= x >>> (D & 31);
            } else {
                D -= branch != 3 ? (y + y) * 0x155 ^ (Integer.bitCount(idx) ^ D) : D - this.seed;
            }
            // The test compares signed values, so flipping x's sign bit through the seed can
            // decide the branch.
            if ((x ^ this.seed) >= x) {
                y ^= (Integer.bitCount(this.seed) ^ x) - (y ^ y);
                x ^= (Integer.reverseBytes(D) ^ D) + (y ^ x);
            } else {
                D -= D + D;
            }
            int z = x + (x + D) * 0x351;
            // Java masks the shift to five bits, so idx values 32 to 63 shift like idx - 32: idx
            // 33 shifts by 1.
            C = y - ((y << (idx & 31)) + (idx + D));
            long lo = C & 0xFFFFFFFFL;
            // C fills the low 32 bits, zero-extended. The upper half is (rotateLeft(C, 3) - D) ^
            // z.
            long hi = ((long) (Integer.rotateLeft(C, 3) - D ^ z)) << 32;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Mixes the value produced by {@link HashMixer9#mixSingle(int)} with the seed.
     */
    public int computeIntMix(int n) {
        // A new HashMixer9 is constructed on every call, and only its mixSingle result for n is
        // used. The remaining steps mix that result with the seed.
        int A = new HashMixer9().mixSingle(n);
        int B = this.seed ^ A;
        int C = Integer.bitCount(B) ^ 0x11C32147;
        int D = 0x11C32147 - this.seed;
        int E = C - ((B + B) * 0x38B + (B << (A & 31)));
        int F = B + (D >> (E & 31));
        int G = E + ((E + E) * 0x2AD + (F + F));
        int H = D - (F + D);
        // H does not change inside the loop, so after two passes F has been reduced by 2 * ((H +
        // H) * 0xDF). G ends as the square of that final F.
        for (int i = 0; i < 2; i++) {
            F -= (H + H) * 0xDF;
            G = F * F;
        }
        // The result XORs rotateLeft(H, 6), F and G.
        return Integer.rotateLeft(H, 6) ^ F ^ G;
    }

    /**
     * Hashes up to 16x16 cells of a matrix in row order.
     */
    public long hashMatrixRows(int[][] matrix) {
        // Unlike the row-reversed matrix hashes, cells are read left to right within each row. The
        // same 16x16 cap and null-row skipping apply.
        int A = this.seed;
        int B = Integer.reverseBytes(this.seed);
        int C = 0x11C32139;
        int D = B ^ 0x11C32139;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                int v = matrix[i][k];
                int m = C ^ (this.seed ^ A) - (Integer.highestOneBit(A) ^ D);
                int sel;
                // & 31 limits the rotation to 0 to 31. The first branch runs only when the rotated
                // m equals D exactly.
                if (Integer.rotateRight(m, A & 31) == D) {
                    sel = A ^ D - v;
                    int sh = D & 31;
                    D ^= (D >> sh) + Integer.rotateRight(sel, sh);
                } else {
                    sel = A - ((D ^ m) - (Integer.reverse(v) ^ D));
                }
                C = m ^ (m + D) * 0x245;
                A = sel ^ (this.seed ^ D);
                D = D - (A >> (D & 31)) ^ (C * C ^ (Integer.bitCount(v) ^ A));
                for (int j = 0; j < 4; j++) {
                    // The test depends only on C and D, and the first branch leaves both
                    // unchanged, so once it is taken all four passes take it. A is then multiplied
                    // by v to the fourth power: v = 2 multiplies A by 16, and v = 0 makes A zero.
                    if ((D + C) * 0x281 != 0xB) {
                        A *= v;
                    } else {
                        D -= Integer.reverseBytes(C) ^ C;
                    }
                }
            }
        }
        // The result packs C zero-extended in the low half and (rotateLeft(C, 21) + D) ^ A in the
        // high half.
        long lo = C & 0xFFFFFFFFL;
        long hi = ((long) (Integer.rotateLeft(C, 21) + D ^ A)) << 32;
        return hi ^ lo;
    }

    /**
     * Copies the map, replacing each key by prefix + key + a hex hash.
     */
    public Map<String, String> hashMapKeys(Map<String, String> values, String prefix) {
        // There is no C register; the constant is used directly. D and A carry over between
        // entries, so suffixes depend on position as well as on the key.
        int A = this.seed;
        int B = Integer.bitCount(this.seed);
        int D = B ^ 0x11C320B3;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // root equals D * (1 - h) in wrapping arithmetic, so a key hash of 1 makes root 0.
            int root = D - D * h;
            int sum = root + h;
            int m;
            // Without overflow, root + h <= root holds when the key hash is zero or negative.
            // Wrapping of the sum can flip that outcome.
            if (sum <= root) {
                m = A + (root >>> 19 ^ Integer.rotateRight(0x11C320B3, A & 31));
                root ^= root - m - sum * 0x321;
            } else {
                // Since A | A is A, this reduces to A & 0x10F, keeping only those bits of A.
                m = A ^ ((A | A) ^ A & 0x10F);
            }
            D = root + (root - h);
            A = m + (Integer.reverseBytes(h) ^ D);
            // Hex suffixes have no fixed width, so distinct keys can map to one new key. The later
            // value then replaces the earlier one.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(0x11C320B3, 5) ^ A ^ D);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits up to 64 characters into chunks, cutting where the running hash is even.
     */
    public String[] chunkStringMixed(String s) {
        // Chunks are cut after a character when bit 0 of the combined value is clear. The chunks
        // concatenate back to the first min(length, 64) characters, none is empty, and null input
        // gives an empty array.
        int A = this.seed;
        int B = Integer.reverse(this.seed);
        int C = 0x11C31F6D;
        int D = B ^ 0x11C31F6D;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = C & 31;
            for (int j = 0; j < 2; j++) {
                A -= A ^ C;
            }
            int m = D - (C - A) - (Integer.highestOneBit(this.seed) ^ A ^ (A ^ this.seed));
            // & binds tighter than ^, so the added term is (C | c) ^ (C & 0x339), which brings the
            // character into A.
            A = Integer.rotateLeft(A, shift) + ((C | c) ^ C & 0x339);
            C += ((m | C) ^ m & 0x2B4) - (C - A);
            int p;
            // This holds when C equals 2 * m in wrapping arithmetic.
            if (C - m == m) {
                int q = m & 0x33 ^ (m | c) ^ ((A | A) ^ A & 0x1B1);
                p = q ^ C * q - (A << (C & 31));
            } else {
                p = m + Integer.rotateLeft(C, m & 31);
            }
            D = p + (((A | C) ^ A & 0x78) + (A + p) * 0x33);
            cur.append(c);
            if (((Integer.rotateLeft(C, 18) - D ^ A) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes an int with the seed.
     */
    public int mixIntPair(int x) {
        // x enters A via XOR with the seed and also sets the first rotation amount of D.
        int A = x ^ this.seed;
        int B = Integer.reverse(A);
        int D = B ^ 0x11C320DA;
        int C = (Integer.highestOneBit(A) ^ D) + Integer.rotateLeft(D, x & 31);
        for (int i = 0; i < 2; i++) {
            // This is a signed comparison, so a negative K ^ C always takes the else branch.
            if ((0x11C320DA ^ C) >= 0x1D) {
                A = 0x68000000;
            } else {
                C = 0x11C320DA >>> (A & 31) ^ A + 0x11C320DA ^ C;
            }
        }
        int E = Integer.rotateLeft(C, this.seed & 31) ^ 0x11C320DA;
        // This loop body runs exactly once, with j = 0.
        for (int j = 0; j >= 0; j--) {
            if ((E + j) * 0x201 > C) {
                A ^= A - E;
            } else {
                A -= A + j ^ (this.seed + A) * 0xCB;
            }
        }
        // Addition binds first, so t = (C + C) ^ C.
        int t = C + C ^ C;
        // (t & 0x244) ^ t clears the bits of t that are set in 0x244, so t = 0x244 gives 0. The
        // result is (rotateLeft(E, 3) - that) ^ A.
        return Integer.rotateLeft(E, 3) - (t & 0x244 ^ (t | t)) ^ A;
    }

    /**
     * Produces one hashed byte per input byte, for up to 32 bytes.
     */
    public byte[] scrambleBytes(byte[] values, int seed) {
        // The parameter seed shadows the field. Both are combined into A, and the field is still
        // read as this.seed below. The output has one byte per kept input byte, at most 32.
        int A = seed ^ this.seed;
        int B = Integer.reverseBytes(A);
        int C = 0x11C32213;
        int D = B ^ 0x11C32213;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is sign-extended in int arithmetic, so byte 0xFF enters as -1. b & 31 still yields
            // 0 to 31, since -1 & 31 = 31.
            byte b = values[i];
            int m;
            if ((Integer.highestOneBit(D) ^ A) > D) {
                m = D + (C + A) * 0x379;
            } else {
                m = (A | A) ^ A & 0xC0;
            }
            int p = (C + b) * 0x31;
            D = m - ((m ^ this.seed) - (m << (C & 31))) + (A + this.seed) * 0x123;
            // This is ((A + b) * 0xD1) & 3, a value from 0 to 3.
            int pick = (A + b) * 0xD1 & 3;
            if (pick == 0) {
                D = A + A;
                D += (A | A) ^ A & 0xC7;
            } else if (pick == 1) {
                D = A >>> (b & 31) ^ Integer.rotateLeft(A, this.seed & 31);
            } else if (pick == 2) {
                D += (p ^ A) - (A + D);
            } else {
                p ^= (b ^ D) + (A - A);
            }
            int q = A | p;
            // & binds tighter than ^, so this XORs p, q, p & 0xC9, A & 0x37F and q. The two q
            // terms cancel.
            C = p ^ (q ^ p & 0xC9 ^ (A & 0x37F ^ q));
            A ^= D - C;
            // The cast keeps only the low 8 bits, so a combined value of 0x1FF stores -1.
            out[i] = (byte) (Integer.rotateLeft(C, 15) - D ^ A);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one hash.
     */
    public long foldLongArray(long[] values) {
        // Each long is first folded to 32 bits; the registers then mix it with the running state.
        // The result packs C low and (rotateLeft(C, 2) - D) ^ A high.
        int A = this.seed;
        int B = Integer.reverse(this.seed);
        int C = 0x11C31F58;
        int D = B ^ 0x11C31F58;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORing the high half into the low half folds the long to 32 bits. v = 0x100000002
            // gives 1 ^ 2 = 3. Swapping the two halves gives the same fold.
            int folded = (int) (v ^ (v >>> 32));
            for (int j = 2; j > 0; j--) {
                C += A + C - (A + D) * 0xDF;
                D -= D << (D & 31) ^ (Integer.reverseBytes(C) ^ A);
            }
            A -= (A ^ A) - (D ^ this.seed);
            // C and D both end equal to A - folded, so each next element starts with C == D.
            C = A - folded;
            D = C;
        }
        long lo = C & 0xFFFFFFFFL;
        long hi = ((long) (Integer.rotateLeft(C, 2) - D ^ A)) << 32;
        return hi ^ lo;
    }

    /**
     * Splits up to 64 characters into chunks, cutting where two hash bits are clear.
     */
    public List<String> chunkStringList(String s) {
        // Only A and C are carried between characters; the constant stands in for the other
        // registers. Chunks are cut where the test below passes. The method returns the ArrayList
        // itself, so callers receive a modifiable list.
        int A = this.seed;
        int C = Integer.bitCount(this.seed) ^ 0x11C32011;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = C - (A - this.seed - this.seed * 0x11C32011);
            // & 31 keeps the arithmetic shift within 0 to 31. The character enters through (K + c)
            // * 0x1E7.
            int p = 0x11C32011 >> (A & 31) ^ (0x11C32011 + c) * 0x1E7;
            for (int j = 4; j > 0; j--) {
                m += this.seed + p;
                p -= (p ^ 0x11C32011) + 0x1FEA4121;
            }
            C = m + Integer.rotateLeft(m, 17) - ((0x11C32011 | c) ^ 1);
            A = (p + this.seed) * 0x3B3 + (p ^ p);
            cur.append(c);
            // Masking with 5 tests bits 0 and 2, so a cut needs both to be clear: a combined value
            // of 8 cuts, while 1 or 4 does not.
            if (((Integer.rotateLeft(0x11C32011, 23) ^ A ^ C) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts;
    }

    /**
     * Groups up to 32 masked values, read from the end, into 10 sorted hash buckets.
     */
    public Map<Integer, List<Integer>> groupIntsTreeMap(int[] values) {
        // Values are read from the end of the first min(length, 32) elements. Each list therefore
        // holds its values in reverse input order. The TreeMap keeps bucket keys ascending from 0
        // to 9, and each stored value is v XOR D.
        int A = this.seed;
        int B = Integer.reverse(this.seed);
        int C = 0x11C32044;
        int D = B ^ 0x11C32044;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // C ^ C is zero, so m starts equal to C.
            int m = C - (C ^ C);
            int p = m << (A & 31);
            for (int j = 0; j < 2; j++) {
                p += (D | D) ^ D & 0x3A ^ m - p;
                m -= Integer.reverseBytes(this.seed) ^ m ^ Integer.rotateRight(m, p & 31);
            }
            int q = m - ((Integer.lowestOneBit(p) ^ p) + (D + p) * 0x315);
            A = p * q;
            C = q + (A >> (q & 31) ^ q + D);
            // After clearing the sign bit, % 10 gives an index from 0 to 9.
            int idx = ((Integer.rotateLeft(C, 10) + D ^ A) & 0x7FFFFFFF) % 10;
            List<Integer> bucket = groups.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(idx, bucket);
            }
            bucket.add(v ^ D);
        }
        return groups;
    }

    /**
     * Produces one hashed int per input value, for up to 32 values.
     */
    public int[] transformIntChain(int[] values) {
        // The registers carry across elements, and each output value depends on v through the
        // shift in t and through m and D.
        int A = this.seed;
        int B = Integer.reverseBytes(this.seed);
        int C = 0x11C3207E;
        int D = B ^ 0x11C3207E;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = A - (A + D + (A >>> (v & 31)));
            C += Integer.reverseBytes(this.seed) ^ D;
            // Multiplication binds tighter than &, so this is (seed * D) & 3.
            int pick = this.seed * D & 3;
            if (pick == 0) {
                C += t;
            } else if (pick == 1) {
                t += Integer.highestOneBit(t) ^ D;
            } else if (pick == 2) {
                D ^= (D + C) * 0x2A1 + (C ^ C);
            } else {
                t += (C >> (D & 31)) - (C + t) * 0x211;
            }
            // This evaluates as (D & 0x3E0) ^ (D | v).
            int m = D & 0x3E0 ^ (D | v);
            A = t - (C - this.seed) ^ (m + this.seed) * 0x17D;
            D = (A | v) ^ A & 0x271;
            // This evaluates as (rotateLeft(C, 13) + D) ^ A.
            out[i] = Integer.rotateLeft(C, 13) + D ^ A;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     */
    public double[] scaleDoublesChain(double[] values) {
        // Only A and C are carried between elements. The low 32 bits of each double's bit pattern
        // drive the mixing.
        int A = this.seed;
        int C = Integer.bitCount(this.seed) ^ 0x11C322A8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int k = (int) Double.doubleToLongBits(values[i]);
            int m = A + (Integer.bitCount(k) ^ 0x11C322A8);
            A = (m & 0x107 ^ (this.seed | m)) - 0x11C322A8 * C;
            C -= A - k - (0x11C322A8 + A) * 0x235;
            int rot = Integer.rotateLeft(A, C & 31);
            int pick = rot & 3;
            if (pick == 0) {
                A = A * 0x11C322A8 ^ (Integer.reverseBytes(C) ^ C);
            } else if (pick == 1) {
                C = 0x11C322A8 << (k & 31);
            } else if (pick == 2) {
                C -= (this.seed + C) * 0x26F - (C - 0x11C322A8);
            } else {
                C += C * A ^ (this.seed ^ 0x11C322A8);
            }
            for (int j = 3; j > 0; j--) {
                // C << 8 is a signed int, so a shift that sets the sign bit makes this test true.
                if (C << 8 <= 0x11C322A8) {
                    A += Integer.rotateRight(0x11C322A8, C & 31);
                } else {
                    C ^= C + A ^ A - this.seed;
                }
            }
            // The factor is 1 to 128 over |C| + 1. C is widened to double before Math.abs so that
            // Integer.MIN_VALUE yields a positive divisor.
            out[i] = values[i] * (((Integer.rotateLeft(0x11C322A8, 29) - C ^ A) & 0x7F) + 1.0)
                    / (Math.abs((double) C) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     */
    public double[] scaleDoublesAlt(double[] values) {
        // The low 32 bits of each value's bit pattern drive D, C and A. Each output is the input
        // times a factor of 1 to 128 over |D| + 1.
        int A = this.seed;
        int B = Integer.reverse(this.seed);
        int C = 0x11C32270;
        int D = B ^ 0x11C32270;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int k = (int) Double.doubleToLongBits(values[i]);
            D += (A | C) ^ A & 0x26F;
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(D, C & 31) > j) {
                    D -= A + k + (C ^ k);
                } else {
                    A = D - C - C * C;
                }
            }
            // C << 1 equals C only when C is 0, since doubling any other int changes it modulo 2
            // to the 32nd.
            if (C << 1 == C) {
                C = (C & 0x121 ^ (C | k)) + (Integer.highestOneBit(k) ^ A);
            } else {
                D = (C ^ 1) + (A + C);
            }
            A -= (k | D) ^ D & 0x3A4 ^ C - this.seed;
            C = Integer.rotateRight(D, C & 31) + (A - D);
            // The multiplier bits come from (rotateLeft(C, 2) + D) ^ A.
            out[i] = values[i] * (((Integer.rotateLeft(C, 2) + D ^ A) & 0x7F) + 1.0) / (Math.abs((double) D) + 1.0);
        }
        return out;
    }

    /**
     * Copies the map, replacing each key by prefix + key + a hex hash.
     */
    public Map<String, String> prefixMapValues(Map<String, String> values, String prefix) {
        // D never changes after this point. C carries across entries, so each suffix depends on
        // the entry's position and on the key hash h.
        int B = Integer.reverse(this.seed);
        int C = 0x11C31EFD;
        int D = B ^ 0x11C31EFD;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // A is reset to the seed for every entry, so only C links one entry to the next.
            int A = this.seed;
            int m = C ^ ((D | A) ^ D & 0x2F0);
            int p = A ^ m;
            for (int j = 0; j < 3; j++) {
                p -= (D | m) ^ D & 0xC8;
            }
            C = m - (D - this.seed);
            String newKey = prefix + key
                    + Integer.toHexString(Integer.rotateLeft(C, 24) ^ p - ((C << (this.seed & 31)) + (h + D)) ^ D);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints and the GCD of two values derived from their magnitudes.
     */
    public long mixIntPairGcd(int x, int y) {
        // Both arguments feed B through XOR with the seed. The result combines a GCD of the
        // shifted magnitudes with hash values derived from x and the seed.
        int B = Integer.bitCount(x ^ y ^ this.seed) ^ 0x11C31ED4;
        int C = 0x11C31ED4 - x ^ (Integer.highestOneBit(B) ^ 0x11C31ED4);
        int E;
        // An unsigned shift leaves B unchanged when C's low five bits are zero or when B is zero.
        if (B >>> (C & 31) == B) {
            B ^= Integer.highestOneBit(this.seed) ^ B ^ B << (this.seed & 31);
            E = (this.seed + B) * 0x9D ^ 0x11C31ED4 * x;
        } else {
            E = C + ((B + C) * 0x24F ^ (Integer.reverseBytes(C) ^ B));
        }
        int F = 0x11C31ED4 ^ E;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding
        // 1 plus a hash byte makes both operands at least 1, so the loop ends with a positive GCD.
        long gx = Math.abs((long) x) + (E & 0xFF) + 1L;
        long gy = Math.abs((long) y) + (F & 0xFF) + 1L;
        // This is Euclid's algorithm. For gx = 12 and gy = 8 the pairs go (8, 4), then (4, 0), and
        // the result is 4.
        while (gy != 0L) {
            long tmp = gx;
            gx = gy;
            gy = tmp % gy;
        }
        // This evaluates as gx ^ (E ^ (rotateLeft(F, 9) + B)).
        return gx ^ (E ^ Integer.rotateLeft(F, 9) + B);
    }

    /**
     * Counts up to 32 strings, each keyed by its trimmed text plus a hex hash suffix.
     */
    public Map<String, Integer> countStringsSeeded(String[] items) {
        // Each item's hash (0 for null) can affect D only in part 2. The registers carry between
        // items, and items are counted under trimmed text plus a hex suffix of 0 to 1f.
        int A = this.seed;
        int B = Integer.bitCount(this.seed);
        int C = 0x11C31FFF;
        int D = B ^ 0x11C31FFF;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hs = (s == null) ? 0 : s.hashCode();
            // This reduces to C ^ (C & 0xC4), which is C with the bits of 0xC4 cleared.
            int m = (C | C) ^ C & 0xC4;
            D = D - A * C ^ C - m;
            // Addition binds tighter than &, so part is (D + C) & 3.
            int part = D + C & 3;
            if (part == 0) {
                D ^= Integer.bitCount(m) ^ m;
            } else if (part == 1) {
                C = D * m;
            } else if (part == 2) {
                D += C - hs ^ ((this.seed | C) ^ C & 0x352);
            } else {
                D ^= m ^ C ^ D + D;
            }
            C ^= D + m + (Integer.reverse(D) ^ C);
            A = Integer.rotateRight(m, D & 31);
            String s2 = (items[i] == null) ? "" : items[i].trim();
            // Text and a one- or two-character hex suffix are joined without a separator, so
            // different texts can share a key.
            String bucket = s2 + Integer.toHexString((Integer.rotateLeft(C, 9) + D ^ A) & 31);
            Integer prev = counts.get(bucket);
            int next = (prev == null) ? 1 : prev + 1;
            counts.put(bucket, next);
        }
        return counts;
    }

    /**
     * Mixes up to 64 characters of a string with an int.
     */
    public int mixStringSeeded(String s, int seed) {
        // The parameter seed shadows the field, and both are combined into A. Every character
        // code, taken in order, enters D, C and A.
        int A = seed ^ this.seed;
        int B = Integer.bitCount(A);
        int C = 0x11C31EEE;
        int D = B ^ 0x11C31EEE;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            D ^= C + C ^ A * c;
            int m;
            // The shift distance uses D's low five bits; the test is usually true unless the
            // shifted D happens to equal the character code.
            if (D << (D & 31) != c) {
                // D - D cancels, so C becomes D * c.
                C = D - D + D * c;
                m = ((A | D) ^ A & 0x319) - (A + A) * 0x3BD;
            } else {
                m = A + c - ((C | c) ^ C & 0x160) ^ A;
            }
            A = m + c * C;
            for (int j = 4; j > 0; j--) {
                A = A + (D + this.seed - (C ^ this.seed)) - (D << (this.seed & 31) ^ ((C | this.seed) ^ C & 0x33A));
            }
            C += A - C ^ this.seed + D;
        }
        // This evaluates as (rotateLeft(C, 28) + D) ^ A.
        return Integer.rotateLeft(C, 28) + D ^ A;
    }

    /**
     * Splits up to 64 characters into chunks, cutting where two hash bits are clear.
     */
    public List<String> chunkStringByBits(String s) {
        // Chunks are cut where bits 0 and 2 of the combined value are both clear. Concatenating
        // them gives the first min(length, 64) characters. The list is returned directly.
        int A = this.seed;
        int B = Integer.reverseBytes(this.seed);
        int C = 0x11C31F7B;
        int D = B ^ 0x11C31F7B;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = C & 0x1F7 ^ (C | this.seed) ^ ((D | this.seed) ^ D & 0x2F7);
            if ((D + D) * 0xD7 != 0x1D) {
                D *= m;
                A = (A & 0x3A7 ^ (this.seed | A)) + (Integer.bitCount(m) ^ m);
            } else {
                m += D + A;
            }
            A ^= m * A - (A + c) * 0x29F;
            int p = m - (this.seed ^ D);
            D += (p | c) ^ p & 0x285;
            C = p + (A + D - (p - D));
            // This loop runs exactly once.
            for (int j = 1; j > 0; j--) {
                D = A >>> (c & 31) ^ this.seed + C;
                // C - (C + D) leaves C equal to -D.
                C -= C + D;
            }
            cur.append(c);
            if (((Integer.rotateLeft(C, 11) - D ^ A) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts;
    }

    /**
     * Groups up to 32 masked values into 5 sorted hash buckets.
     */
    public Map<Integer, List<Integer>> groupIntsByMod5(int[] values) {
        // Values are grouped in a TreeMap, so bucket keys 0 to 4 appear in ascending order. Each
        // list keeps input order and stores v XOR D.
        int A = this.seed;
        int B = Integer.bitCount(this.seed);
        int C = 0x11C32223;
        int D = B ^ 0x11C32223;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Precedence makes this A - ((seed + C) ^ (C ^ A)) - (C >> (D & 31)).
            A = A - (this.seed + C ^ (C ^ A)) - (C >> (D & 31));
            C -= A * v;
            D -= D ^ D;
            for (int j = 1; j > 0; j--) {
                if (((C | C) ^ C & 0x2C) == 28) {
                    D += D + v + ((C | D) ^ C & 0x16A);
                } else {
                    int sh = A & 31;
                    C += (A << sh) + (A >>> sh);
                }
            }
            Integer.rotateLeft(D, A & 31);
            for (int j = 0; j < 2; j++) {
                D += Integer.rotateRight(C, C & 31);
            }
            // The sign bit is cleared first, so the index is 0 to 4; a masked value of 12 gives
            // bucket 2.
            int idx = ((Integer.rotateLeft(C, 15) + D ^ A) & 0x7FFFFFFF) % 5;
            List<Integer> bucket = groups.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(idx, bucket);
            }
            bucket.add(v ^ D);
        }
        return groups;
    }

    /**
     * Mixes two ints and the GCD of two values derived from their magnitudes.
     */
    public long mixLongPairGcd(int x, int y) {
        // Both arguments and the seed form A. The magnitudes of x and y, each offset by a hash
        // byte, feed a GCD that is combined with F, H and D.
        int A = x ^ y ^ this.seed;
        Integer.reverseBytes(A);
        int C = 0x11C31FA2;
        int D = (A + A) * 0x275 + (A - 0x11C31FA2);
        int E = A - this.seed;
        for (int i = 3; i > 0; i--) {
            C -= Integer.lowestOneBit(x) ^ D;
            int sh = C & 31;
            E -= Integer.rotateLeft(E, sh) - (D >>> sh);
        }
        int F = D - C ^ this.seed + C;
        int G = C - (C - F) + (Integer.rotateLeft(F, x & 31) - Integer.rotateRight(D, D & 31));
        int H = G + Integer.rotateRight(F, G & 31);
        // Math.abs on the long form avoids int overflow for Integer.MIN_VALUE. The + 1 keeps both
        // operands positive so Euclid's loop terminates: x = 0 with a zero hash byte gives gx = 1.
        long gx = Math.abs((long) x) + (F & 0xFF) + 1L;
        long gy = Math.abs((long) y) + (H & 0xFF) + 1L;
        while (gy != 0L) {
            long tmp = gx;
            gx = gy;
            gy = tmp % gy;
        }
        // This evaluates as gx ^ (F ^ (rotateLeft(H, 21) - D)).
        return gx ^ (F ^ Integer.rotateLeft(H, 21) - D);
    }

    /**
     * Splits up to 64 characters into chunks, cutting where the low three hash bits are clear.
     */
    public String[] chunkStringByFlag(String s) {
        // Chunks are cut when the low three bits of the combined value are zero, that is when it
        // is a multiple of 8. The chunks concatenate back to the first min(length, 64) characters.
        int A = this.seed;
        int B = Integer.reverseBytes(this.seed);
        int C = 0x11C31F92;
        int D = B ^ 0x11C31F92;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            A = A * C ^ (D + this.seed) * 0x16D;
            C += (this.seed + D) * 0x293 ^ ((A | D) ^ A & 0x206);
            for (int j = 0; j < 2; j++) {
                // The multiply wraps, so this compares the wrapped product with D.
                if (A * D == D) {
                    D -= C - this.seed ^ A >>> (this.seed & 31);
                } else {
                    A ^= D - j + (this.seed + C);
                }
            }
            // The character sets only the unsigned shift amount, through its low five bits, so
            // codes 32 apart act alike here.
            D -= C >>> (c & 31);
            cur.append(c);
            if (((Integer.rotateLeft(C, 13) ^ A ^ D) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) { parts.add(cur.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes up to 64 characters of a string, read from the end, with an int.
     */
    public int mixStringBackward(String s, int x) {
        // Characters are read from the last kept one back to the first, and each updates A, then p
        // and q, then C and D.
        int A = x ^ this.seed;
        int B = Integer.reverseBytes(A);
        int C = 0x11C32230;
        int D = B ^ 0x11C32230;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = (D + c) * 0x7F;
            // XORing C twice cancels, so q is just C with its bytes reversed.
            int q = C ^ (Integer.reverseBytes(C) ^ C);
            // The body runs once with j = 0. p * j is then zero, and p grows by p + q.
            for (int j = 0; j >= 0; j--) {
                A -= A * c ^ q + c;
                p += p + q ^ p * j;
            }
            int t = (A + A) * 0x179;
            int u = t + Integer.rotateRight(p, t & 31);
            // Addition binds first, so D becomes p ^ (p + p).
            D = p ^ p + p;
            if (((c | A) ^ A & 0x153) != D) {
                C = u + (D + D) * 0x2B1;
                D = A + C;
            } else {
                C = u ^ A + u;
            }
        }
        // This evaluates as (rotateLeft(C, 6) + D) ^ A.
        return Integer.rotateLeft(C, 6) + D ^ A;
    }

    /**
     * Hashes up to 16x16 cells of a matrix, reading each row from its end.
     */
    public long hashMatrixMasked(int[][] matrix) {
        // Rows are capped at 16, and each row is read from its sixteenth kept cell back to the
        // first. Null rows leave the state unchanged.
        int A = this.seed;
        int B = Integer.reverseBytes(this.seed);
        int C = 0x11C320DC;
        int D = B ^ 0x11C320DC;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                int v = matrix[i][cols - 1 - k];
                // Precedence gives C - ((C + A) ^ (highestOneBit(v) ^ C)).
                int m = C - (C + A ^ (Integer.highestOneBit(v) ^ C));
                C = m + Integer.rotateLeft(A, m & 31);
                // The extra subtraction of (v + D) * 0x1A5 runs only when the rotated D's low two
                // bits are binary 01.
                if ((Integer.rotateLeft(D, C & 31) & 3) == 1) {
                    C -= (v + D) * 0x1A5;
                }
                int p = this.seed + D;
                A = p - ((C ^ p) + (D + p) * 0x2C9);
            }
        }
        long lo = C & 0xFFFFFFFFL;
        long hi = ((long) (Integer.rotateLeft(C, 11) - D ^ A)) << 32;
        return hi ^ lo;
    }

    /**
     * Maps up to 64 characters to printable characters in the range 32..95.
     */
    public String encodeStringChars(String s) {
        // Each character updates C, A and D, and its output character is taken from six bits of
        // their combination. The output length equals min(length, 64).
        int A = this.seed;
        int B = Integer.reverseBytes(this.seed);
        int C = 0x11C32244;
        int D = B ^ 0x11C32244;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The product is computed before the left shift, which uses the seed's low five bits.
            C = (A + C) * 0x2D5 << (this.seed & 31);
            for (int j = 0; j < 3; j++) {
                if (this.seed + D < C) {
                    C = D + c;
                } else {
                    // XORing C with C ^ j sets C to j.
                    C ^= C ^ j;
                }
            }
            // This is an arithmetic shift, so a negative C stays negative or becomes -1.
            int sh = C >> (C & 31);
            int rot = Integer.rotateLeft(D, this.seed & 31);
            A = sh - (rot ^ sh >>> (this.seed & 31));
            D += (A | this.seed) ^ A & 0x2F9;
            // Six bits plus 32 give codes 32 to 95: 0 gives a space and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(C, 18) ^ A ^ D) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints and the GCD of two values derived from their magnitudes.
     */
    public long mixIntPairAlt(int x, int y) {
        // x, y and the seed form A. E and C supply the byte offsets for the GCD operands and are
        // then combined with F into the result.
        int A = x ^ y ^ this.seed;
        int B = Integer.reverse(A) ^ 0x11C32210;
        Integer.highestOneBit(A);
        for (int i = 0; i < 3; i++) {
            // (B & 0x282) ^ B equals B with those bits cleared, so each pass subtracts that from a
            // value fixed by the seed.
            B = (Integer.reverse(this.seed) ^ 0x11C32210) - (B & 0x282 ^ (B | B));
        }
        int C = 0x11C32210 + (B + A) * 0xED;
        int D = A - (C - A);
        int E = D ^ (C + x) * 0x2AF - ((B | D) ^ B & 0x97);
        int F;
        // The rotated E is compared as a signed int against 28.
        if (Integer.rotateRight(E, B & 31) > 28) {
            F = B + E * E;
            E -= Integer.rotateLeft(F, this.seed & 31) ^ (C + this.seed) * 0x279;
        } else {
            F = B ^ B + B;
        }
        // Both operands are at least 1 after the offsets, so the Euclid loop below ends with a
        // positive GCD.
        long gx = Math.abs((long) x) + (E & 0xFF) + 1L;
        long gy = Math.abs((long) y) + (C & 0xFF) + 1L;
        while (gy != 0L) {
            long tmp = gx;
            gx = gy;
            gy = tmp % gy;
        }
        // This evaluates as gx ^ (E ^ (rotateLeft(C, 12) - F)).
        return gx ^ (E ^ Integer.rotateLeft(C, 12) - F);
    }

    /**
     * Groups up to 32 masked values into 8 sorted hash buckets.
     */
    public Map<Integer, List<Integer>> groupIntsMod8(int[] values) {
        // Only A, C and the per-element m are used. A TreeMap orders the bucket keys 0 to 7, each
        // list keeps input order, and values are stored as v XOR m.
        int A = this.seed;
        Integer.reverse(this.seed);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int C = 0x11C32118;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(A, this.seed & 31);
            int m = C + v;
            C ^= (A + A) * 0x28F - Integer.rotateRight(m, this.seed & 31);
            for (int j = 3; j > 0; j--) {
                // & 31 keeps the rotation within 0 to 31, so v's low five bits set it.
                A = (A ^ this.seed) + Integer.rotateRight(m, v & 31);
                m -= C + m;
            }
            // Because 8 is a power of two, the index is just the low three bits of the combined
            // value.
            int idx = ((Integer.rotateLeft(C, 21) - m ^ A) & 0x7FFFFFFF) % 8;
            List<Integer> bucket = groups.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(idx, bucket);
            }
            bucket.add(v ^ m);
        }
        return groups;
    }

    /**
     * Hashes up to 16x16 cells of a matrix, reading each row from its end.
     */
    public long hashMatrixShifted(int[][] matrix) {
        // Rows are capped at 16. Each row's first sixteen cells are read from the end backwards,
        // and null rows are skipped.
        int A = this.seed;
        int B = Integer.reverse(this.seed);
        int C = 0x11C31FA4;
        int D = B ^ 0x11C31FA4;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                int v = matrix[i][cols - 1 - k];
                // Precedence makes this D ^= ((C + D) * 7) ^ (A ^ C).
                D ^= (C + D) * 7 ^ (A ^ C);
                A -= C - v + Integer.rotateLeft(A, v & 31);
                for (int j = 3; j > 0; j--) {
                    if ((D ^ D) >= 22) {
                        C = (D << (this.seed & 31)) + (C + A) * 0x17D;
                    } else {
                        D += C ^ D;
                    }
                }
                // This evaluates as C -= ((seed | A) ^ (A & 0x358)) ^ (D + D).
                C -= (this.seed | A) ^ A & 0x358 ^ D + D;
            }
        }
        long lo = C & 0xFFFFFFFFL;
        long hi = ((long) (Integer.rotateLeft(C, 2) + D ^ A)) << 32;
        return hi ^ lo;
    }

    /**
     * Hashes up to 16x16 cells of a matrix, reading each row from its end.
     */
    public long hashMatrixLinear(int[][] matrix) {
        // Rows are capped at 16. Each row's kept cells are read from the end, and null rows are
        // skipped without changing the state.
        int A = this.seed;
        int B = Integer.reverseBytes(this.seed);
        int C = 0x11C32192;
        int D = B ^ 0x11C32192;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                int v = matrix[i][cols - 1 - k];
                // The comparison is signed, so a negative cell value v always takes the first
                // branch unless the left side is smaller.
                if (((C | D) ^ C & 0x35B) >= v) {
                    C = (D + D) * 0x1CD + ((C - (D ^ A) | D) ^ D & 0x6C);
                } else {
                    C -= D + C - (this.seed ^ A);
                }
                // This evaluates as D += (D * v) ^ (A << (C & 31)).
                D += D * v ^ A << (C & 31);
                A = A - (C + A) - v * C;
                for (int j = 0; j < 2; j++) {
                    C ^= Integer.reverseBytes(this.seed) ^ D;
                    D += C << (A & 31);
                }
            }
        }
        long lo = C & 0xFFFFFFFFL;
        // C fills the low 32 bits, zero-extended. The upper 32 bits hold (rotateLeft(C, 14) + D) ^
        // A.
        long hi = ((long) (Integer.rotateLeft(C, 14) + D ^ A)) << 32;
        return hi ^ lo;
    }
}
