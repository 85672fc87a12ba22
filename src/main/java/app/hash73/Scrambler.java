/*
 * Derives repeatable scrambled values from integers, strings, byte, int, long and double arrays,
 * int grids and string maps, using 32-bit wrapping arithmetic that starts from the public seed
 * field and per-method constants. No method assigns seed or any other field, so the methods share
 * no state beyond seed and can be called in any order. Results for the same input and seed repeat,
 * and all of them depend on seed. Most loops cap their input: strings at 64 chars, arrays at 32
 * elements, grids at 16 by 16, counts at 0 to 64, with null treated as empty. The final state
 * becomes printable chars, bucket maps, histograms, or longs packed from two ints; only
 * mixWithHasher calls out, to IntHasher.
 */
package app.hash73;

import app.hash54.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array scrambling helpers.
 */
public final class Scrambler {

    /**
     * Every method reads this value and none writes it, so a caller that changes it changes the
     * basis of every later result from this instance.
     */
    public int seed = 564893; // default seed
    public final long baseKey;

    public Scrambler() {
        baseKey = 147984346L;
    }

    // hashString with seed
    public int hashStringWithSeed(String s, int seedOverride) {
        // With the default seed, passing seedOverride equal to 564893 makes n start at zero; the
        // same override and seed always give the same start.
        int n = seedOverride ^ seed;
        int bits = Integer.bitCount(n);
        int h = 147984351;
        int m = bits ^ 0x8D20FDF;
        // A null string is treated as empty, so the loop is skipped and the result comes from the
        // starting h, m and n alone.
        String t = (s == null) ? "" : s;
        // Only the first 64 chars are mixed, so strings that share their first 64 chars hash
        // alike.
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int k = 3;
            do {
                if (m - k >= 19) {
                    // The rotation amount is the low five bits of h, 0 to 31, so it changes as h
                    // evolves.
                    h -= (n ^ c) - Integer.rotateRight(n, h & 31);
                } else {
                    n ^= n - n;
                }
            } while (--k > 0);
            m += m * c ^ (h ^ c);
            for (int j = 0; j < 2; j++) m = h * h;
            h ^= m + n + (n ^ c);
            n ^= c ^ h;
        }
        // Addition binds tighter than XOR, so this is (rotateLeft(h, 13) + m) XOR n.
        return Integer.rotateLeft(h, 13) + m ^ n;
    }

    // map characters to printable output
    public String toPrintable(String s) {
        int hs = seed;
        int rev = Integer.reverse(hs);
        int p = 147985182;
        int mix = rev ^ 0x8D2131E;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        // One output char is appended per input char, so the result has min(length, 64) chars in
        // input order.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            // AND binds tighter than XOR, so this is (p | hs) XOR (p & 0xCF), subtracted from hs.
            int u = hs - ((p | hs) ^ p & 0xCF);
            hs = u - (Integer.rotateLeft(p, p & 31) - (Integer.reverse(u) ^ u))
                    - (mix + p ^ Integer.rotateLeft(p, seed & 31));
            mix = p - p + (Integer.rotateRight(p, hs & 31) - (Integer.reverse(p) ^ p));
            for (int k = 0; k < 4; k++) {
                p -= hs << (c & 31);
                mix += Integer.bitCount(p) ^ p;
            }
            // The & 3 limits the selector to 0 to 3, and the selector depends on seed and the
            // running hs.
            switch ((Integer.reverseBytes(seed) ^ hs) & 3) {
                case 0 -> p *= mix;
                case 1 -> hs -= mix + hs;
                case 2 -> mix = p - seed;
                case 3 -> mix -= hs * mix;
                default -> hs = seed * mix ^ Integer.rotateLeft(mix, c & 31);
            }
            // The low six bits give 0 to 63, and adding 32 maps them to space through underscore,
            // so every output char is printable ASCII.
            sb.append((char) (((Integer.rotateLeft(p, 25) ^ hs ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // bucket ints by hash modulo 6
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int h = 147985202;
        int salt = bits ^ 0x8D21332;
        // A null array gives length 0 and an empty map; arrays longer than 32 use only their first
        // 32 elements.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        // A TreeMap, so keys come back in ascending bucket order, 0 through 5, with only buckets
        // that received a value present.
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // The first len elements are taken last to first, so each bucket list holds values in
            // reverse array order.
            int v = data[len - 1 - i];
            int sum = h + acc;
            // Multiplication binds tighter than AND, so the selector is (sum * 305) & 3.
            switch (sum * 305 & 3) {
                case 0 -> acc ^= sum * 745 - (Integer.reverse(salt) ^ h);
                case 1 -> salt = Integer.rotateLeft(salt, h & 31) ^ h + v;
                case 2 -> h -= Integer.reverse(acc) ^ h;
                default -> h += Integer.rotateLeft(salt, salt & 31);
            }
            // Each pass sets h to h ^ (X ^ h), which is X, so after the loop h equals the highest
            // one bit of seed; with the default seed 564893 that is 524288.
            for (int k = 0; k < 3; k++) h ^= Integer.highestOneBit(seed) ^ h;
            int t = acc + ((h | seed) ^ h & 0x21F);
            int u = t + (t >> (t & 31));
            salt += h + h ^ ((u | v) ^ u & 0x2A7);
            int w = u + (u + salt - (h ^ seed));
            acc = w + ((seed + w) * 869 ^ (h + salt) * 273);
            // Clearing the sign bit keeps the remainder in 0 to 5; a negative left side would give
            // a negative remainder and a negative key.
            int cur = ((Integer.rotateLeft(h, 27) - salt ^ acc) & 0x7FFFFFFF) % 6;
            // The stored value is v XOR salt, not v, so callers get transformed values grouped by
            // bucket.
            result.computeIfAbsent(cur, x -> new ArrayList<>()).add(v ^ salt);
        }
        return result;
    }

    // produce adjusted keys
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int n = seed;
        int rb = Integer.reverseBytes(n);
        int h = 147984891;
        int a = rb ^ 0x8D211FB;
        // LinkedHashMap keeps the input's iteration order for the produced keys.
        Map<String, String> out = new LinkedHashMap<>();
        // A null input gives a new empty map, not null; a null prefix below counts as empty.
        if (input == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null.
            String key = String.valueOf(en.getKey());
            int hc = key.hashCode();
            int t = a ^ ((a | hc) ^ a & 0x2E8) - (h ^ n);
            Integer.rotateRight(h, hc & 31);
            for (int i = 0; i < 2; i++) t = h * h;
            for (int i = 1; i >= 0; i--) {
                h = (h ^ seed) + (t + hc);
                n += (n >>> (i & 31)) + (n ^ n);
            }
            a = t ^ n * n;
            Integer.rotateRight(n, seed & 31);
            Integer.rotateRight(a, n & 31);
            n = h ^ a;
            // The new key is prefix, original key, then the hex of (rotateLeft(h, 21) + a) XOR n;
            // toHexString prints negative ints as eight hex digits and drops leading zeros
            // otherwise.
            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(h, 21) + a ^ n);
            // If two entries produce the same new key, the later put overwrites the earlier one; a
            // null value is stored as "null".
            out.put(outKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    // index of a simple target
    public int indexOfMatch(int[] arr, int target) {
        // Target is folded into the starting state, so the same array searched for different
        // targets follows different mixing paths.
        int n = seed ^ target;
        int rb = Integer.reverseBytes(n);
        int h = 147984435;
        int m = rb ^ 0x8D21033;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int q = n + ((m | n) ^ m & 0x9D);
            int prod = m * h;
            // m * h equals m when m is zero or h is 1, among other wrap-around cases, and that
            // branch reseeds h from seed and m.
            if (prod == m) {
                h = prod + (seed + m) * 747;
                q += Integer.bitCount(m) ^ h;
            } else {
                h ^= (Integer.reverse(x) ^ q) - (m ^ q);
            }
            int r = q ^ ((h + h) * 327 ^ m + q);
            // switch chosen region
            switch (((m | x) ^ m & 0x1FE) & 3) {
                case 0 -> m -= Integer.rotateRight(m, h & 31) - (r + r);
                case 1 -> m ^= Integer.rotateLeft(r, m & 31) + (r - r);
                case 2 -> m ^= m * h;
                default -> r ^= m - r - (Integer.highestOneBit(seed) ^ h);
            }
            int u = r ^ (m ^ h ^ m >> (seed & 31));
            n = u - (x * u ^ (h + u) * 869);
            // The match test compares a mixed value, not arr[i] itself, against target.
            int test = Integer.rotateLeft(h, 5) ^ n ^ m;
            // Later matches overwrite pos, so the method returns the last matching index among the
            // first 32, or -1 when none match or arr is null.
            if (test == target) pos = i;
        }
        return pos;
    }

    // fold 2D values
    public long digest2D(int[][] g) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 147984637;
        int a = bits ^ 0x8D210FD;
        // Rows are capped at 16 and columns at 16 per row; ragged rows are fine since each row
        // uses its own length.
        int rows = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            // A null row is skipped without changing state, so it hashes like a missing row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                a = h - g[i][j]
                        - (a - h * a - ((Integer.reverseBytes(seed) ^ p) - (h + p) * 103) ^ Integer.bitCount(p));
                for (int k = 0; k < 3; k++) h -= Integer.lowestOneBit(p) ^ p ^ ((a | h) ^ a & 0x274);
                // XOR binds looser than multiplication and a ^ a is zero, so this subtracts a * h
                // from p.
                p -= a ^ a ^ a * h;
            }
        }
        // The cast int is sign-extended, then shifted into the high 32 bits; masking p with
        // 0xFFFFFFFFL keeps its sign bits from spilling into the high half before the XOR.
        return (long) (Integer.rotateLeft(p, 30) ^ h ^ a) << 32 ^ p & 0xFFFFFFFFL;
    }

    // bucket frequencies for characters
    public int[] countCharBuckets(String s) {
        int h = seed;
        int a = Integer.reverseBytes(h) ^ 0x8D21146;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        // Fourteen counters; the returned array always has this length, even for empty or null
        // input.
        int buckets = 14;
        int[] counts = new int[buckets];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            for (int j = 0; j < 3; j++) {
                // Since a ^ a is zero, the update is a += a ^ h; the else branch only runs when a
                // equals 147984694.
                if (147984710 - a != 16) a += a ^ a ^ (a ^ h);
                else a = 295969420;
            }
            a -= 147984710 - c - Integer.rotateLeft(a, a & 31);
            int m = h * 147984710 ^ Integer.bitCount(c);
            h = (m ^ (147984710 << (c & 31) ^ m >>> (a & 31))) - (147984710 - a);
            // Clearing the sign bit keeps the index in 0 to 13.
            int idx = ((Integer.rotateLeft(147984710, 11) ^ h ^ a) & 0x7FFFFFFF) % buckets;
            // Each char adds 1 to 4 to one bucket, so the counts total between len and 4 * len.
            counts[idx] += (a & 3) + 1;
        }
        return counts;
    }

    // small histogram
    public int[] histogram5(String s) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int p = 147985331;
        int n = rb ^ 0x8D213B3;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        // Five counters, returned at this length for any input.
        int buckets = 5;
        int[] out = new int[buckets];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int m = n + ((seed + p) * 301 + Integer.rotateLeft(h, c & 31));
            for (int j = 4; j > 0; j--) {
                int u = p + ((h ^ p) + Integer.rotateRight(h, m & 31));
                // Addition binds first and u ^ u cancels, so p becomes h ^ (h + h); h does not
                // change in this loop, so each pass stores the same value. For h = 1 that is 1 ^ 2
                // = 3.
                p = u ^ (u ^ h ^ h + h);
            }
            p = Integer.rotateLeft(h, p & 31) ^ m - p;
            h ^= (h + c) * 405;
            n = seed + p + (c + h) * 725;
            int idx = ((Integer.rotateLeft(p, 4) - n ^ h) & 0x7FFFFFFF) % buckets;
            // Each char adds (n & 3) + 1, between 1 and 4, to one bucket.
            out[idx] += (n & 3) + 1;
        }
        return out;
    }

    // scale numbers
    public double[] scaleDoubles(double[] in) {
        int h = seed;
        int rev = Integer.reverse(h);
        int p = 147984624;
        int salt = rev ^ 0x8D210F0;
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        // The output length is min(length, 32); a null array gives an empty array.
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's IEEE bit pattern feed the mix.
            int y = (int) Double.doubleToLongBits(in[i]);
            int t = h - (salt + h ^ (h + p) * 899);
            for (int k = 0; k < 2; k++) p += t * salt;
            p -= Integer.reverseBytes(salt) ^ salt;
            h = t - (y + t ^ seed * t);
            salt += Integer.rotateRight(salt, salt & 31);
            // The multiplier is the low seven bits plus one, 1 to 128, and the divisor is |salt| +
            // 1, at least 1, so |out[i]| never exceeds 128 * |in[i]|; zero stays zero and NaN
            // stays NaN. With both parts at their minimum the value passes through unchanged.
            out[i] = in[i] * (((Integer.rotateLeft(p, 19) - salt ^ h) & 0x7F) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    // mix two ints
    public long euclidMix(int a, int b) {
        int h = a ^ b ^ seed;
        int rev = Integer.reverse(h);
        int m = 147985061;
        int salt = (rev ^ 0x8D212A5) - (h + a);
        int k = (salt >> (a & 31)) - (salt ^ Integer.reverseBytes(a)) + seed * 147985061;
        for (int i = 2; i > 0; i--) {
            if (Integer.rotateRight(h, i & 31) == k) m *= a;
            else h -= k * m;
        }
        int mixed = m + (m + k ^ (m ^ k));
        // Working in long lets Math.abs handle Integer.MIN_VALUE, and adding 1 keeps both operands
        // at least 1, so the loop below never divides by zero.
        long p = (Math.abs((long) a) + (h & 0xFF) + 1);
        long q = (Math.abs((long) b) + (mixed & 0xFF) + 1);
        // Euclid's algorithm leaves p as the greatest common divisor; for p = 12 and q = 18 the
        // pairs go (18, 12), (12, 6), (6, 0), giving 6.
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The int on the right is sign-extended when XORed into the long, so a negative mix sets
        // all of the upper 32 bits.
        return p ^ (h ^ Integer.rotateLeft(mixed, 7) - k);
    }

    // generate list of longs
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        Integer.reverse(h);
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give 64 values.
        int len = Math.min(64, Math.max(0, count));
        int salt = 147985205;
        for (int i = 0; i < len; i++) {
            int t = salt - i;
            // salt - (salt - seed) is seed, so salt equals seed before the inner loop on every
            // iteration.
            salt -= salt - seed;
            int r = (t ^ Integer.rotateLeft(t, t & 31) + Integer.rotateLeft(t, seed & 31))
                    + Integer.rotateRight(h, h & 31);
            int sh = i & 31;
            int u = r - Integer.rotateLeft(h, sh);
            for (int j = 0; j < 3; j++) {
                // h is not changed inside the outer loop, so this test picks the same branch every
                // time for one call.
                if ((Integer.lowestOneBit(h) ^ h) < 30) {
                    salt -= h - salt - (Integer.bitCount(salt) ^ u);
                } else {
                    salt ^= u + h;
                }
            }
            int w = u + ((h << sh) + (u << (seed & 31)));
            // Packs two ints into one long: the high half from the sign-extended mix shifted left
            // 32, the low half from salt masked to 32 bits.
            long big = (long) (h ^ Integer.rotateLeft(salt, 13) + w) << 32
                    ^ salt & 0xFFFFFFFFL;
            out.add(big);
        }
        return out;
    }

    // 2D variant
    public long digest2DAlt(int[][] g) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int p = 147984615;
        int a = rb ^ 0x8D210E7;
        int rows = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = g[i][j];
                int t = p + (a + a);
                p = t - ((a >>> (seed & 31)) - (t << (h & 31)));
                int u = h - (Integer.reverseBytes(v) ^ p);
                for (int k = 0; k < 4; k++) {
                    // u - u is zero, so the test is u > 0.
                    if (u - u < u) p -= Integer.bitCount(u) ^ p;
                    else u -= (u + seed) * 959 - (Integer.lowestOneBit(seed) ^ p);
                }
                // a does not change inside this loop, so every pass stores the same value and p
                // leaves as a*a + (a*a)*(a*a).
                for (int k = 3; k > 0; k--) {
                    int sq = a * a;
                    p = sq + sq * sq;
                }
                h = u ^ (seed + u) * 647 - (Integer.reverse(u) ^ u);
            }
        }
        // Subtraction binds before XOR: the high half is (rotateLeft(p, 20) - a) XOR h, and the
        // low half is p's 32 bits.
        return (long) (Integer.rotateLeft(p, 20) - a ^ h) << 32 ^ p & 0xFFFFFFFFL;
    }

    // transform bytes
    public byte[] transformBytes(byte[] data, int seedOverride) {
        int h = seedOverride ^ seed;
        Integer.reverse(h);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        int a = 0x8D210A0;
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // Squaring h each byte makes the state depend on every earlier byte.
            h *= h;
            int sh = a >> (b & 31);
            // sh ^ sh is zero, so z and therefore t start at zero for each byte.
            int z = sh ^ sh;
            int t = z ^ z >> (seed & 31);
            for (int k = 4; k > 0; k--) {
                if (t * a > h) {
                    t += Integer.highestOneBit(b) ^ t;
                } else {
                    h ^= seed + t + (a - h);
                }
            }
            a += h - h - ((a | h) ^ a & 0x206);
            for (int k = 3; k > 0; k--) {
                // h - h is zero, so each pass sets h to a + b; the three passes give the same
                // value.
                h = h - h ^ a + b;
            }
            // The cast keeps only the low eight bits of the mixed int, so each output byte depends
            // on the full state.
            out[i] = (byte) (h ^ Integer.rotateLeft(a, 20) - ((h | h) ^ h & 0x3CF));
        }
        return out;
    }

    // another byte transform
    public byte[] mixBytes(byte[] data, int seedOverride) {
        int h = seedOverride ^ seed;
        int rb = Integer.reverseBytes(h);
        int p = 147984387;
        int salt = rb ^ 0x8D21003;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            p -= Integer.highestOneBit(p) ^ salt;
            int t = h ^ h * p;
            for (int k = 0; k < 4; k++) {
                // The shift is seed's low five bits; with the default seed 564893 that is 29, so
                // only the low three bits of p survive the shift.
                if (p << (seed & 31) > t) p -= t << (seed & 31);
                else salt ^= t * k - (Integer.lowestOneBit(salt) ^ salt);
            }
            // b & 31 is 0 to 31 even for negative bytes, since the AND clears the sign.
            h = t << (b & 31);
            out[i] = (byte) (Integer.rotateLeft(p, 19) + salt ^ h);
        }
        return out;
    }

    // split text into chunks
    public List<String> splitChunks(String s) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int p = 147984788;
        int a = rb ^ 0x8D21194;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int m;
            // AND binds tighter than XOR, so the left side is (h | a) XOR (h & 0x1E3), compared
            // signed with a.
            if (((h | a) ^ h & 0x1E3) < a) {
                m = p ^ (Integer.rotateLeft(p, ch & 31) ^ (p ^ ch));
                a ^= h + ch + (h >> (seed & 31));
            } else {
                m = p ^ a + ch;
            }
            int u = a - (a + h);
            h -= Integer.rotateRight(u, seed & 31);
            a = u ^ Integer.rotateLeft(m, seed & 31);
            p = (m ^ ((h + a) * 719 ^ (Integer.lowestOneBit(seed) ^ h))) + h * h;
            for (int k = 4; k > 0; k--) a = a + ((p ^ a) - seed * a) - (p + p);
            // The char is appended before the boundary test, so no chunk is ever empty and a
            // boundary char ends its chunk.
            cur.append(ch);
            // decide boundary
            int code = Integer.rotateLeft(p, 14) + a ^ h;
            // A boundary falls where the low three bits of the code are zero; joining all chunks
            // gives back the first 64 chars in order.
            if ((code & 0x07) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any text after the last boundary becomes the final chunk; empty or null input gives an
        // empty list.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    // long sequence generator
    public List<Long> generateLongSeq(int k) {
        int h = seed ^ k;
        int a = 0x8D2119B ^ Integer.bitCount(h);
        List<Long> out = new ArrayList<>();
        // Same clamp as the other generators: at most 64 values, none for zero or negative k.
        int len = Math.min(64, Math.max(0, k));
        for (int i = 0; i < len; i++) {
            // t counts down from len - 1 to 0, mixing the position into h.
            int t = len - 1 - i;
            int sq = h * h;
            for (int j = 0; j < 3; j++) {
                if (a >>> (h & 31) == sq) sq = (seed + a) * 897 - (Integer.reverse(sq) ^ a);
                else h -= (h ^ sq) - ((a | a) ^ a & 0x321);
            }
            a ^= (Integer.lowestOneBit(sq) ^ sq) + (sq - seed);
            for (int j = 2; j > 0; j--) {
                if (h - sq < a) {
                    a += sq >> (a & 31);
                } else {
                    h = Integer.rotateLeft(h, h & 31);
                }
            }
            h += ((a | a) ^ a & 0x38C) + (t + a) * 403;
            // AND binds before XOR and shift before AND, so this is (sq masked to 32 bits) XOR
            // (the sign-extended mix shifted into the high half).
            long big = sq & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(sq, 18) + a ^ h) << 32;
            out.add(big);
        }
        return out;
    }

    // combine ints mixing steps
    public int mixInt(int x) {
        int h = seed ^ x;
        int salt = Integer.reverse(h) ^ 0x8D21230;
        int rot = Integer.rotateLeft(h, x & 31);
        int a = salt + (0x8D21230 ^ Integer.reverseBytes(salt) ^ rot);
        for (int i = 2; i > 0; i--) {
            h -= Integer.reverseBytes(seed) ^ a;
        }
        // AND binds before XOR, so m is (h | a) XOR (h & 0x367).
        int m = (h | a) ^ h & 0x367;
        int t = a + (x ^ h ^ Integer.rotateRight(a, seed & 31));
        // m ^ h ^ m leaves h, and h - (h + h) is -h, so the result is rotateLeft(h, 21) XOR -h XOR
        // t.
        return Integer.rotateLeft(m ^ h ^ m, 21) ^ h - (h + h) ^ t;
    }

    // running difference chain of longs
    public long[] chainLongs(int[] arr) {
        int rev = Integer.reverse(seed);
        int p = 147985331;
        int a = rev ^ 0x8D213B3;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            // Reversing the bits of each input before mixing makes the input's high bits drive the
            // low bits of the state.
            int x = Integer.reverse(arr[i]) ^ a;
            int t = p + (x + x);
            for (int j = 3; j >= 0; j--) {
                // The comparison is signed, so a negative shifted a always takes the else branch
                // when t is non-negative.
                if (a >> (j & 31) > t) a += (a + a) * 845;
                else a = t >>> (seed & 31);
            }
            for (int j = 0; j < 2; j++) {
                t ^= (a + t) * 867;
                a += t ^ a;
            }
            int u = a ^ seed * t;
            p = t - (u - t - Integer.rotateRight(u, x & 31));
            // (p | p) is p, and p XOR (p & 0x32D) clears those bits, so a becomes p with the bits
            // of 0x32D cleared.
            a = (p | p) ^ p & 0x32D;
            // Each step subtracts a packed long from the running total, wrapping at 64 bits; out[i
            // - 1] - out[i] recovers step i's part.
            acc -= (long) (x ^ Integer.rotateLeft(p, 10) - a) << 32 ^ p & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // produce list of longs from ints
    public List<Long> generateLongList(int k) {
        int h = seed ^ k;
        int rev = Integer.reverse(h);
        int a = 147984415;
        int salt = rev ^ 0x8D2101F;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, k));
        for (int i = 0; i < len; i++) {
            int t = len - 1 - i;
            // Multiplication binds tighter than AND, so the selector is ((salt + a) * 63) & 3.
            switch ((salt + a) * 63 & 3) {
                case 0 -> a ^= h * salt;
                case 1 -> a -= Integer.rotateLeft(a, salt & 31) ^ a - h;
                case 2 -> a += salt ^ salt;
                // (h | h) ^ h & 0x3AC is h with the bits of 0x3AC cleared, so salt flips those
                // remaining bits of h.
                default -> salt ^= (h | h) ^ h & 0x3AC;
            }
            Integer.highestOneBit(salt);
            Integer.reverse(seed);
            for (int j = 0; j < 4; j++) {
                salt += Integer.rotateLeft(h, salt & 31);
            }
            h = seed + a - (a >>> (h & 31));
            // The right side is ((t | a) XOR (a & 0x39E)) XOR (h - t), folding the countdown
            // position t into salt.
            salt = salt - (a - h + (salt ^ a)) ^ ((t | a) ^ a & 0x39E ^ h - t);
            long big = (long) (Integer.rotateLeft(a, 20) - salt ^ h) << 32
                    ^ a & 0xFFFFFFFFL;
            out.add(big);
        }
        return out;
    }

    // alternate integer folding
    public int mixIntAlt(int x) {
        int h = x ^ seed;
        int salt = Integer.reverse(h) ^ 0x8D210FC;
        int t = salt - (salt << 28);
        // t ^ (h ^ t) is h, so u equals h.
        int u = t ^ (h ^ t);
        int a = 147984636 + ((u | h) ^ u & 0x3BA);
        int c = u + ((h << (u & 31)) + (u ^ a));
        // (a | a) ^ a & 0x148 is a with those bits cleared, and subtracting that from a leaves a &
        // 0x148.
        int b = a - ((a | a) ^ a & 0x148);
        for (int i = 0; i < 3; i++) {
            // The comparison is signed and each pass may change h or c, so the chosen branch can
            // differ between passes.
            if ((seed + h) * 727 >= c) h = b - c;
            else c ^= h >>> (h & 31) ^ (h + c) * 779;
        }
        // final combination
        return h ^ Integer.rotateLeft(b, 20) + c;
    }

    // running xor chain of longs
    public long[] chainLongsAlt(int[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 147984682;
        int a = bits ^ 0x8D2112A;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long prev = 0;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            // Shift binds tighter than AND; when p's low five bits are 2 or more the two low bits
            // of the shifted a are zero, so the selector is 0.
            switch (a << (p & 31) & 3) {
                case 0 -> p ^= seed + a;
                case 1 -> h = ((p | a) ^ p & 0xA3) - (h + a) * 701;
                case 2 -> a ^= a ^ a;
                case 3 -> a += seed + h - (Integer.reverse(x) ^ p);
                default -> p = h + h + (Integer.reverseBytes(a) ^ h);
            }
            p -= (h + a) * 529 - (h ^ a);
            h = p - seed;
            a = p ^ x;
            // produce long
            prev ^= (long) (Integer.rotateLeft(p, 22) ^ h ^ a) << 32 ^ p & 0xFFFFFFFFL;
            out[i] = prev;
        }
        return out;
    }

    // mix two ints into one
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int bits = Integer.bitCount(h);
        int p = 147984897;
        int a = x * h ^ (bits ^ 0x8D21201);
        for (int k = 4; k > 0; k--) {
            // Equality holds only when a equals p XOR the bit count of h.
            if ((Integer.bitCount(h) ^ a) == p) {
                p -= (Integer.highestOneBit(a) ^ a) + ((h | h) ^ h & 0x2E1);
            } else {
                // The shift uses p's own low five bits, so p can lose its high bits in a pass.
                p += (p << (p & 31)) - ((h | a) ^ h & 0x3C7);
            }
        }
        int m = a + ((a | a) ^ a & 0x165);
        int rot = Integer.rotateLeft(h ^ m + h, m & 31);
        switch (m * p & 3) {
            case 0 -> p ^= p * p;
            // This sets p to zero, so the rotated term in the return adds nothing in this case.
            case 1 -> p -= p;
            default -> {
                int d = m + m;
                m += d * 691 + d;
            }
        }
        // Combines m with h's rotation and p's rotation by XOR.
        return m ^ (rot ^ Integer.rotateLeft(p, 30));
    }

    // euclid variant with bit counts
    public long euclidMixFive(int a, int b) {
        int h = a ^ b ^ seed;
        int s = Integer.bitCount(h) ^ 0x8D21310;
        int t = (Integer.lowestOneBit(s) ^ 0x8D21310) - (h >>> 16);
        int m = 147985168 + (t - s - t * a);
        for (int i = 4; i > 0; i--) {
            // XOR binds looser than shift, so this is m XOR s XOR (t << (t & 31)).
            if (s * s < m) m = m ^ s ^ t << (t & 31);
            else m -= s - m + (t << (m & 31));
        }
        int mix = Integer.bitCount(m) ^ t ^ s;
        // As in euclidMix, long arithmetic and the added 1 keep both operands positive for the gcd
        // loop.
        long p = (Math.abs((long) a) + (t & 0xFF) + 1);
        long q = (Math.abs((long) b) + (m & 0xFF) + 1);
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The gcd is XORed with a sign-extended int, so a negative mix flips all the upper bits.
        return p ^ (mix ^ (Integer.rotateLeft(m, 10) ^ t));
    }

    // fold long array into a long
    public long foldLongs(long[] a) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int p = 147984619;
        int b = rb ^ 0x8D210EB;
        // A null array gives length 0, and the result then comes from the starting p, b and h
        // alone.
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < len; i++) {
            long v = a[len - 1 - i];
            for (int k = 1; k > 0; k--) {
                int t = b + (h - b ^ p + h);
                // t ^ t is zero, so b becomes t.
                b = t - (t ^ t);
            }
            int u = b - (p >>> (h & 31));
            int w = p ^ Integer.highestOneBit(u) ^ Integer.rotateRight(u, u & 31);
            b = u ^ (h + h) * 771;
            p = w - (h * w + (seed ^ b));
        }
        // Same packing as the other folds: high half from (rotateLeft(p, 19) + b) XOR h, low half
        // from p.
        return (long) (Integer.rotateLeft(p, 19) + b ^ h) << 32 ^ p & 0xFFFFFFFFL;
    }

    // compute digest2D with different rule
    public long digest2DWide(int[][] g) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 147985127;
        int a = bits ^ 0x8D212E7;
        int rows = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is walked right to left within its first 16 columns.
                int idx = cols - 1 - j;
                int v = g[i][idx];
                int t = h ^ Integer.rotateLeft(p, p & 31) + seed * a;
                a = (a + p) * 49 - (p + t + (p - t));
                // z starts each cell at zero and is built up only by the loop below.
                int z = p - p;
                int rot = Integer.rotateLeft(t, a & 31);
                int u = t + (rot ^ a - seed);
                h = u + (a + u - ((seed | z) ^ z & 0x3A6));
                // a loop
                for (int k = 0; k < 4; k++) {
                    // When h ^ z differs from z, meaning h is non-zero, z gains seed ^ a;
                    // otherwise it is rotated by seed's low five bits.
                    z += (h ^ z) != z ? seed ^ a : Integer.rotateRight(z, seed & 31);
                }
                p = z + h * z;
            }
        }
        // Packs the mix into the high half and p into the low half.
        return (long) (Integer.rotateLeft(p, 18) + a ^ h) << 32 ^ p & 0xFFFFFFFFL;
    }

    // sort ints with insertion and simple rules
    public int[] sortInts(int[] arr, boolean asc) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 147984731;
        int a = bits ^ 0x8D2115B;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(h, seed & 31) == j) a = seed + h;
                else p *= seed;
            }
            int t = p ^ ((h | a) ^ h & 0x102);
            a -= (h << (v & 31)) - (a + v);
            p = t + (Integer.highestOneBit(t) ^ t);
            int sh = a & 31;
            int mix = h + (Integer.rotateLeft(h, sh) - (h + a));
            switch (3 & ((mix | v) ^ mix & 0x75)) {
                case 0 -> mix -= a + mix ^ (p ^ p);
                case 1 -> a += mix << sh ^ (seed + p) * 901;
                default -> mix *= p;
            }
            h = mix + (p - v);
            // out holds mixed values derived from arr, not copies of it, so the sort below orders
            // those derived values.
            out[i] = Integer.rotateLeft(p, 16) + a ^ h;
        }
        // simple insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // With asc true, larger entries shift right past a smaller key, so the result runs
            // smallest first. With asc false it runs largest first. The strict test keeps equal
            // values in their original relative order.
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // accumulate ints into longs
    public long[] accumulateLongs(int[] arr) {
        int h = seed;
        int rev = Integer.reverse(h);
        int p = 147984463;
        int a = rev ^ 0x8D2104F;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rot = Integer.rotateRight(p, a & 31) + (p - h);
            int t = p + (a >> (seed & 31));
            Integer.reverseBytes(t);
            for (int j = 0; j < 4; j++) {
                // t does not change in this loop, so XORing seed ^ t four times cancels out and a
                // leaves unchanged.
                a ^= seed ^ t;
            }
            h = rot - v;
            p = t + (t + t) * 931;
            long part = (long) (Integer.rotateLeft(p, 21) + a ^ h) << 32 ^ p & 0xFFFFFFFFL;
            // out[i] is the running sum of every part so far, wrapping at 64 bits; out[i] - out[i
            // - 1] gives part i.
            acc += part;
            out[i] = acc;
        }
        return out;
    }

    // group ints by mod of generated hash
    public Map<Integer, List<Integer>> groupByMod6(int[] arr) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int p = 147984742;
        int a = rb ^ 0x8D21166;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int m = 6;
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Like bucketByHash, the first 32 elements are read last to first.
            int v = arr[len - 1 - i];
            p += (Integer.highestOneBit(a) ^ p) + (h + p) * 719;
            int t = a + p * seed;
            a = t + p * t;
            switch (a - seed & 3) {
                case 0 -> h = (h | p) ^ p & 0x7D;
                case 1 -> h = a * a - Integer.rotateRight(a, seed & 31);
                default -> p ^= a - v ^ a - h;
            }
            // combine
            int b = h & 0x370 ^ (h | h);
            for (int j = 2; j >= 0; j--) {
                // The test compares p + j with 31, so the branch can change as j counts down from
                // 2.
                if (p + j != 31) a -= Integer.rotateLeft(a, a & 31) - b * v;
                else b += a - seed;
            }
            h = b - b * b;
            // Clearing the sign bit keeps the key in 0 to m - 1, here 0 to 5.
            int idx = ((Integer.rotateLeft(p, 10) + a ^ h) & 0x7FFFFFFF) % m;
            // Each value is stored XORed with the current a, in the map's ascending key order.
            map.computeIfAbsent(idx, x -> new ArrayList<>()).add(v ^ a);
        }
        return map;
    }

    // transform ints multiple passes
    public int[] transformInts(int[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 147984525;
        int a = bits ^ 0x8D2108D;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int j = 2; j >= 0; j--) {
                h -= h ^ a;
                // When j is 0 this XORs with zero, so only the passes with j equal to 2 and 1
                // change p.
                p ^= p * j;
            }
            // XOR binds last and p - p is zero, so t is (p + p) * 395 + seed, that is 790 * p +
            // seed.
            int t = (p + p) * 395 + seed ^ p - p;
            // Subtraction binds before XOR and t ^ t is zero, so a is t XOR -(t XOR p).
            a = t ^ (t ^ t) - (t ^ p);
            h += (h | a) ^ h & 0x2AB;
            out[i] = Integer.rotateLeft(p, 5) + a ^ h;
        }
        return out;
    }

    // fold one int
    public int foldInt(int x) {
        int h = seed ^ x;
        int a = (0x8D20FFB ^ Integer.reverseBytes(h)) + (h + x) * 613;
        int t = h ^ x;
        // t - t and t ^ t are both zero, so u is a >> (x & 31).
        int u = (t - t ^ (t ^ t)) + (a >> (x & 31));
        int m = x + u ^ u;
        // m ^ m is zero, so r is a plus m rotated right by its own low five bits.
        int r = a + (Integer.rotateRight(m, m & 31) ^ (m ^ m));
        // Subtraction binds before XOR, so this is m XOR (rotateLeft(t, 23) - r).
        return m ^ Integer.rotateLeft(t, 23) - r;
    }

    // histogram with ten buckets
    public int[] histogram10(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 147984641;
        int n = bits ^ 0x8D21101;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        // Ten counters, returned at this length for any input.
        int[] out = new int[10];
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            h ^= n * h;
            switch (((p | p) ^ p & 0x1ED) & 3) {
                case 0 -> h = Integer.rotateRight(h, h & 31);
                case 1 -> p -= h >> (p & 31);
                case 2 -> n -= p - seed;
                case 3 -> p += h * p;
                default -> p = (c + h) * 563 - p * seed;
            }
            n -= n >> (h & 31);
            p += seed + h;
            // Clearing the sign bit keeps the index in 0 to 9, and each char adds 1 to 4.
            out[((Integer.rotateLeft(p, 22) ^ h ^ n) & 0x7FFFFFFF) % 10] += (n & 3) + 1;
        }
        return out;
    }

    // alternate mix of two ints
    public int mixPairAlt(int x, int y) {
        int h = y ^ x ^ seed;
        int s = Integer.reverse(h) ^ 0x8D21029;
        int a = h - (147984425 + x - ((h | s) ^ h & 0xE));
        int t = s ^ (s + a) * 611;
        int m = t - (Integer.reverseBytes(t) ^ 0x8D21029);
        int u = seed * a;
        int sh = x & 31;
        int b = 147984425 - (u + (a << sh));
        // Addition binds tighter than AND, so the selector is (x + m) & 3.
        switch (x + m & 3) {
            case 0 -> m += (m + m) * 341;
            case 1 -> a += (b + m) * 65 + a * b;
            case 2 -> a += b + a - Integer.rotateRight(a, sh);
            default -> m ^= Integer.lowestOneBit(a) ^ a;
        }
        // Both rotations use x's low five bits or a fixed count, and the result is XORed with a
        // and m.
        return Integer.rotateLeft(Integer.rotateRight(b, sh) ^ (a + b) * 815 ^ b, 31) ^ a ^ m;
    }

    // group ints by mod 15
    public Map<Integer, List<Integer>> groupByMod15(int[] arr) {
        int h = seed;
        int rev = Integer.reverse(h);
        int p = 147984733;
        int a = rev ^ 0x8D2115D;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // AND binds first, so this compares h with the bits of 0x12F cleared against p.
            if (((h | h) ^ h & 0x12F) == p) {
                h += a ^ p;
            }
            a = h + p - (h * h - ((p | p) ^ p & 0x261));
            int t = p - (p * h ^ ((h | v) ^ h & 0xE3));
            p = t ^ (Integer.rotateLeft(t, seed & 31) ^ seed * a);
            // Clearing the sign bit keeps the key in 0 to 14; unlike groupByMod6, elements are
            // read first to last.
            int idx = ((Integer.rotateLeft(p, 1) ^ h ^ a) & 0x7FFFFFFF) % 15;
            map.computeIfAbsent(idx, x -> new ArrayList<>()).add(v ^ a);
        }
        return map;
    }

    // encode reversed text to printable characters
    public String encodeReversed(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 147984630;
        int a = bits ^ 0x8D210F6;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The cap is taken before reversing, so this reads the first 64 chars from last to
            // first, not the last 64.
            char c = t.charAt(len - 1 - i);
            int rot = Integer.rotateLeft(h, p & 31);
            int sh = c & 31;
            a ^= rot ^ h >>> sh;
            p = h - a;
            for (int k = 4; k > 0; k--) {
                // The comparison is signed, and h or p changes each pass, so the branch can switch
                // between passes.
                if ((p + a) * 51 >= h) h += Integer.rotateLeft(h, sh);
                else p ^= Integer.reverseBytes(h) ^ h;
            }
            // Low six bits plus 32 give printable chars from space to underscore; the first output
            // char comes from the last input char read.
            r.append((char) (((Integer.rotateLeft(p, 4) - a ^ h) & 0x3F) + 32));
        }
        return r.toString();
    }

    // euclid variant with branch on rotation
    public long euclidMixSix(int a, int b) {
        int h = a ^ b ^ seed;
        int rb = Integer.reverseBytes(h);
        int k = 147984577;
        int s = rb ^ 0x8D210C1;
        for (int j = 3; j > 0; j--) {
            int d = s + s;
            if (d * 563 <= k) s ^= d * 601 + (s ^ h);
            else k -= k - seed;
        }
        int t = k - ((h >> (seed & 31)) + (seed ^ h));
        int u = h + (h - t);
        int m;
        // The comparison is signed against a, so the chosen branch depends on the sign of both
        // sides.
        if (Integer.rotateRight(u, u & 31) < a) {
            int w = u + (t + s - (t ^ s));
            m = w ^ w + s;
        } else {
            m = u + (s - t - (s - u));
        }
        int r = m ^ (Integer.reverse(a) ^ m ^ Integer.rotateRight(t, a & 31));
        long p = (Math.abs((long) a) + (r & 0xFF) + 1);
        long q = (Math.abs((long) b) + (t & 0xFF) + 1);
        while (q != 0) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // The gcd is XORed with r XOR (rotateLeft(t, 30) - s), sign-extended to long.
        return p ^ (r ^ Integer.rotateLeft(t, 30) - s);
    }

    // combine two ints into one
    public int combineHash(int a, int b) {
        int h = a ^ b ^ seed;
        int salt = (Integer.reverseBytes(h) ^ 0x8D21070) + seed * 147984496;
        int c = h + ((h >>> 16) - (0x8D21070 | salt));
        for (int i = 0; i < 3; i++) {
            // salt + 166 * salt is 167 * salt, so three passes multiply salt by 167 cubed,
            // 4657463, wrapping at 32 bits.
            salt += (salt + salt) * 83;
        }
        int mix = c ^ (Integer.bitCount(seed) ^ salt ^ c + salt);
        // Subtraction binds before XOR, so the result is mix XOR (rotateLeft(...) - salt).
        return mix ^ Integer.rotateLeft(147984496 - (mix + mix) * 755, 12) - salt;
    }

    // count trimmed strings with a hash suffix
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int rev = Integer.reverse(h);
        int p = 147984635;
        int a = rev ^ 0x8D210FB;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes as zero and its key text is empty.
            int hv = (s == null) ? 0 : s.hashCode();
            int t = h - h * hv;
            if ((Integer.reverseBytes(seed) ^ t) >= t) {
                p += Integer.rotateLeft(a, p & 31);
            }
            h = t - p;
            a += ((a | a) ^ a & 0x29) + (Integer.reverseBytes(hv) ^ p);
            for (int j = 1; j > 0; j--) {
                a = (p | (seed + a) * 961 - (Integer.highestOneBit(a) ^ h)) ^ p & 0x222;
            }
            // The suffix is the hex of a five-bit value, 0 to 1f, and depends on the running
            // state, so equal trimmed strings can still land under different keys.
            String key = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 1) ^ h ^ a) & 0x1F);
            Integer c = map.get(key);
            // Counts only merge when the whole key, text and suffix, repeats; LinkedHashMap keeps
            // first-seen order.
            map.put(key, (c == null) ? 1 : (c + 1));
        }
        return map;
    }

    // count trimmed strings
    public Map<String, Integer> countTrimmed(String[] arr) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int p = 147984818;
        int a = rb ^ 0x8D211B2;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hv = (s == null) ? 0 : s.hashCode();
            h += (a + seed) * 997;
            a ^= (p + seed) * 429 ^ ((a | a) ^ a & 0x284);
            Integer.lowestOneBit(seed);
            int d = a + a;
            int m = d * 121 + d;
            switch ((h ^ seed) & 3) {
                case 0 -> m ^= a * h - (h + h) * 775;
                case 1 -> a ^= Integer.rotateRight(m, seed & 31);
                case 2 -> a -= h >> (a & 31);
                default -> {
                    a = h - seed;
                    a -= m ^ hv;
                }
            }
            int u = h + hv;
            int w;
            // The comparison is signed and both sides can wrap, so either branch may run for any
            // string.
            if (u * 283 <= hv) {
                w = h * a - m * h;
                a = (Integer.reverse(seed) ^ w) + a * w;
            } else {
                w = ((h | h) ^ h & 0x119) + Integer.rotateLeft(m, h & 31) ^ m;
            }
            p = w + (a + h + u);
            String key = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 13) - a ^ h) & 0x1F);
            Integer c = map.get(key);
            map.put(key, (c == null) ? 1 : (c + 1));
        }
        return map;
    }

    // mix text into printable string
    public String mixText(String s) {
        int h = seed;
        int a = 0x8D2114F ^ Integer.reverseBytes(h);
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Each char is XORed with the running a before any mixing, so the output for a char
            // depends on every earlier char.
            int x = t.charAt(i) ^ a;
            Integer.rotateLeft(x, x & 31);
            // a does not change inside this loop, so h is set to (seed | a) XOR (a & 0x2F2)
            // whatever it held before.
            for (int j = 0; j < 4; j++) h = (seed | a) ^ a & 0x2F2;
            h ^= ((seed | x) ^ x & 0x365) + (a ^ x);
            int y = Integer.rotateRight(x, h & 31) ^ x;
            a = y + h ^ ((y | h) ^ y & 0x3C5);
            // Low six bits plus 32 map every output char into space through underscore, one per
            // input char.
            out.append((char) (((Integer.rotateLeft(y, 1) + a ^ h) & 0x3F) + 32));
        }
        return out.toString();
    }

    // euclid variant
    public long euclidMixTwo(int a, int b) {
        int h = a ^ b ^ seed;
        int s = 0x8D2105C ^ Integer.reverse(h);
        Integer.rotateRight(s, 28);
        int t = h >> (a & 31) ^ (Integer.bitCount(s) ^ s);
        int m = s - (s + a);
        for (int i = 4; i > 0; i--) {
            // XOR binds looser than addition, so h gains (m + t) XOR ((m + m) * 737).
            h += m + t ^ (m + m) * 737;
            // The last pass, with i equal to 1, leaves m equal to t.
            m = t * i;
        }
        int mix = m + (Integer.rotateLeft(m, m & 31) - (t >>> (seed & 31)));
        long p = (Math.abs((long) a) + (h & 0xFF) + 1);
        long q = (Math.abs((long) b) + (t & 0xFF) + 1);
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The gcd is XORed with h XOR (rotateLeft(t, 13) - mix), sign-extended to long.
        return p ^ (h ^ Integer.rotateLeft(t, 13) - mix);
    }

    // digest with ints offset
    public int offsetValue(int a, int b) {
        int h = b ^ a ^ seed;
        int s = Integer.reverse(h) ^ 0x8D21318;
        Integer.bitCount(h);
        // Each pass sets h to h XOR ((h + h) * 677 XOR 8), since multiplication binds before both
        // XORs.
        for (int i = 0; i < 2; i++) h ^= (h + h) * 677 ^ 8;
        int t = s + ((s | seed) ^ s & 0x76);
        // final mix
        int res = h - ((h | h) ^ h & 0x88) + (t - seed)
                + (Integer.rotateLeft(147985176, t & 31) + (a + 147985176));
        // Subtraction binds before XOR, so this is (rotateLeft(147985176, 28) - t) XOR res.
        return Integer.rotateLeft(147985176, 28) - t ^ res;
    }

    // split reversed text into chunks
    public List<String> splitWords(String s) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int p = 147985205;
        int a = rb ^ 0x8D21335;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] taps = new int[3];
            // Like encodeReversed, this reads the first 64 chars from last to first, so tokens
            // hold reversed text.
            char ch = t.charAt(len - 1 - i);
            a += (seed + p) * 917 + Integer.rotateRight(p, a & 31);
            taps[0] = seed + h;
            taps[1] = a - ch;
            taps[2] = h >> (p & 31);
            for (int j = 0; j < 3; j++) {
                // The shift amount for each pass comes from a different tap value's low five bits.
                p ^= ((p | p) ^ p & 0x3D7) + (a >> (taps[j] & 31));
            }
            int u = h - (p & 0x177 ^ (p | a));
            p = Integer.reverse(a) ^ a;
            int w = (seed | p) ^ p & 0x2AA;
            int sh = a & 31;
            h = u - (w - Integer.rotateLeft(p, sh)) ^ Integer.rotateLeft(a, sh) - (a >> (seed & 31));
            tok.append(ch);
            // A token ends where bit 2 of the mixed value is zero; joining all tokens gives the
            // reversed first 64 chars.
            if (((Integer.rotateLeft(p, 8) ^ h ^ a) & 0x04) == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        // Trailing text becomes the last token; empty or null input gives an empty list.
        if (tok.length() > 0) out.add(tok.toString());
        return out;
    }

    // more long folding
    public long foldLongsAlt(long[] a) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 147984964;
        int m = bits ^ 0x8D21244;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < len; i++) {
            long v = a[len - 1 - i];
            // XORing the high half into the low half folds all 64 bits into one int before mixing.
            int x = (int) (v ^ v >>> 32);
            int t = (h | x) ^ h & 0x3C6;
            int u = t + (t ^ m);
            int sh = x & 31;
            h ^= Integer.rotateLeft(u, sh) - Integer.rotateRight(m, sh);
            for (int j = 0; j < 2; j++) {
                // The test is true whenever seed is non-zero, because adding seed then changes m.
                if (m + seed != m) h += h - h;
                else u -= (h >> (seed & 31)) + h * u;
            }
            // AND binds before XOR in both masked terms, so each is the left operand with those
            // mask bits cleared, combined with the right.
            p = (u ^ ((h | u) ^ h & 0x3DB)) - (Integer.rotateRight(h, sh) + ((h | m) ^ h & 0x12A));
        }
        return (long) (Integer.rotateLeft(p, 14) - m ^ h) << 32 ^ p & 0xFFFFFFFFL;
    }

    // straightforward search with modifications
    public int findIndex(int[] arr, int target) {
        int h = seed ^ target;
        Integer.bitCount(h);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int p = 147984741;
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int[] gates = new int[2];
            int v = arr[i];
            gates[0] = (p + v) * 971;
            gates[1] = (p | v) ^ p & 0x29;
            for (int j = 0; j < 2; j++) {
                Integer.rotateLeft(p, gates[j] & 31);
            }
            // p ^ p is zero, so z is zero and the rotation of z below is zero too.
            int z = p ^ p;
            int sh = v & 31;
            int t = p >> (h & 31) ^ Integer.rotateRight(z, sh);
            p = t + t * h;
            h += v + p - Integer.rotateLeft(p, sh);
            int result = Integer.rotateLeft(p, 9) + z ^ h;
            // Later matches overwrite idx, so the last matching index is returned, or -1 when none
            // match.
            if (result == target) idx = i;
        }
        return idx;
    }

    // compute something between ints
    public long euclidMixThree(int a, int b) {
        int h = a ^ b ^ seed;
        int s = Integer.reverseBytes(h) ^ 0x8D2102F;
        int m = s - Integer.rotateLeft(h, s & 31);
        for (int i = 2; i >= 0; i--) {
            // The left side depends only on seed, so for one call the branch changes only if m
            // changes.
            if ((seed + 147984431) * 265 != m) h += h * 147984431 - (h - h);
            else m -= m ^ h ^ m * i;
        }
        // some magic values
        int[] tmp = new int[4];
        int t = m - (Integer.reverseBytes(a) ^ 0x8D2102F);
        tmp[0] = Integer.rotateRight(147984431, a & 31);
        // t ^ t is zero, so this slot contributes nothing beyond doubling h.
        tmp[1] = t ^ t;
        tmp[2] = (t | a) ^ t & 0x8C;
        tmp[3] = seed ^ t;
        for (int i = 0; i < 4; i++) {
            // Each pass sets h to 2 * h + tmp[i], wrapping at 32 bits.
            h += tmp[i] + h;
        }
        int res = 147984431 + ((h | a) ^ h & 0x255);
        long p = (Math.abs((long) a) + (h & 0xFF) + 1);
        long q = (Math.abs((long) b) + (res & 0xFF) + 1);
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The gcd is XORed with h XOR (rotateLeft(res, 6) - t), sign-extended to long.
        return p ^ (h ^ Integer.rotateLeft(res, 6) - t);
    }

    // fold long array in reverse order
    public long foldLongsThird(long[] values) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int p = 147985107;
        int m = rb ^ 0x8D212D3;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            // Folds the long's two halves into one int, as in foldLongsAlt.
            int x = (int) (v ^ v >>> 32);
            // (p | p) ^ p & 0xA0 is p with bits 0xA0 cleared, and subtracting that from p leaves p
            // & 0xA0.
            p -= (p | p) ^ p & 0xA0;
            m = seed + p;
            int u = h + ((m | m) ^ m & 0xEC ^ ((p | p) ^ p & 0x157));
            for (int j = 0; j < 2; j++) {
                p -= (seed | m) ^ m & 0x292;
            }
            h = u + (u ^ x);
            // The comparison is signed, so wrapping of m + seed can send either branch.
            if (m + seed <= p) {
                p -= Integer.highestOneBit(h) ^ p;
                h -= Integer.rotateRight(m, x & 31) - ((m | p) ^ m & 0x1EA);
            } else {
                m -= Integer.rotateLeft(h, seed & 31) + (m - m);
            }
        }
        // Packs (rotateLeft(p, 6) - m) XOR h into the high half and p into the low half.
        return (long) (Integer.rotateLeft(p, 6) - m ^ h) << 32 ^ p & 0xFFFFFFFFL;
    }

    // another byte transform alternative
    public byte[] transformBytesAlt(byte[] data, int s) {
        int h = s ^ seed;
        int rb = Integer.reverseBytes(h);
        int p = 147984611;
        int salt = rb ^ 0x8D210E3;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = salt ^ (h ^ salt) - Integer.rotateLeft(salt, p & 31);
            // h - h is zero, so h becomes p + b for each byte.
            h = h - h ^ p + b;
            int u = p - t - (p + seed) * 143;
            int r = Integer.rotateLeft(h, t & 31);
            int sh = h & 31;
            // Shift binds before AND; when h's low five bits are 2 or more the selector is 0.
            switch (h << sh & 3) {
                case 0 -> r = r * b + h * b;
                case 1 -> h -= (r >> sh) + (Integer.lowestOneBit(h) ^ h);
                case 2 -> h ^= h - b + (u + u) * 691;
                case 3 -> h = seed * u;
                default -> h -= Integer.rotateLeft(h, r & 31);
            }
            salt = r ^ r * seed - ((u | seed) ^ u & 0x10);
            if (h * h > u) {
                p = u - (b + h) * 935;
            } else {
                p = seed * salt;
            }
            // The cast keeps the low eight bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(p, 20) ^ h ^ salt);
        }
        return out;
    }

    // combine using provided Hasher
    public int mixWithHasher(int i) {
        // A new IntHasher is made on each call, and its result feeds every later step, so the
        // output depends on that class as well as seed.
        int v = new IntHasher().mixIntAlt(i);
        int h = seed ^ v;
        int a = Integer.bitCount(h) ^ 0x8D21306;
        int t = a + (a + 147985158 ^ Integer.rotateLeft(h, v & 31));
        // When seed + 147985158 is not 1, u is derived from h with the bits of 0x8F cleared;
        // otherwise from h alone, before v ^ t is subtracted.
        int u = (seed + 147985158 != 1 ? h + (((h | 1) ^ h & 0x8F) - 147985157) : h) - (v ^ t);
        int m = 147985158 + (u + t);
        int w = u + ((m >> (u & 31)) - (t << (t & 31)));
        return Integer.rotateLeft(m - (t + t ^ t - m), 25) + t ^ w;
    }

    // final grouping by mod 11
    public Map<Integer, List<Integer>> groupByMod11(int[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 147984743;
        int a = bits ^ 0x8D21167;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            p = h * p + Integer.rotateLeft(a, p & 31);
            int z = p - p;
            // p ^ p and z are both zero, so t equals h.
            int t = h - ((p ^ p) + z);
            for (int k = 1; k > 0; k--) {
            }
            a = (Integer.reverse(p) ^ t) - (t + v);
            h = t ^ a * v;
            // The rotation uses v's low five bits, so the chosen case depends on the current
            // input.
            switch (Integer.rotateRight(a, v & 31) & 3) {
                case 0 -> a -= Integer.reverse(a) ^ p;
                case 1 -> p += seed + a;
                case 2 -> {
                    int sh = a & 31;
                    a = (p << sh ^ Integer.rotateLeft(h, sh)) ^ a;
                }
                case 3 -> p = a - h + z ^ p;
                default -> a = (Integer.rotateLeft(p, a & 31) - a * p) ^ a;
            }
            // Clearing the sign bit keeps the key in 0 to 10.
            int idx = ((Integer.rotateLeft(p, 18) ^ h ^ a) & 0x7FFFFFFF) % 11;
            map.computeIfAbsent(idx, x -> new ArrayList<>()).add(v ^ a);
        }
        return map;
    }

    // sort ints with another heuristic
    public int[] sortIntsAlt(int[] arr, boolean asc) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 147984942;
        int a = bits ^ 0x8D2122E;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            p ^= (p | a) ^ p & 0x49 ^ a * v;
            for (int k = 2; k > 0; k--) {
                // The comparison is signed and p changes between passes, so both branches can run
                // in one element.
                if (Integer.rotateLeft(p, h & 31) <= h) {
                    p = (h + a) * 397;
                } else {
                    p -= (a << (a & 31)) - (h + k);
                }
            }
            int t = a ^ p * h - Integer.rotateRight(a, v & 31);
            int u = t ^ v + t + (h >>> (seed & 31));
            h -= u + u;
            a = u ^ u + p + (Integer.highestOneBit(p) ^ p);
            // As in sortInts, out holds mixed values derived from arr, which the sort below
            // orders.
            out[i] = Integer.rotateLeft(p, 20) + a ^ h;
        }
        // simple selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // With asc true each pass picks the smallest remaining value, so the result runs
                // smallest first. With asc false it runs largest first. The swaps do not keep
                // equal values in order.
                if (asc ? out[j] < out[best] : out[j] > out[best]) best = j;
            }
            // When best equals i the swap writes the same value back, so no check is needed.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // encode text to printable characters
    public String encodeText(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 147984614;
        int a = bits ^ 0x8D210E6;
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            a = a - ((seed + p) * 951 - (p >> (a & 31)))
                    ^ (Integer.reverseBytes(p) ^ p) - Integer.rotateRight(h, seed & 31);
            int m = p + a * h;
            for (int k = 0; k < 2; k++) {
                h -= Integer.rotateRight(m, c & 31);
                // After the loop a equals h + 1, since the last pass has k equal to 1.
                a = h + k;
            }
            p = m - a * m;
            // Low six bits plus 32 keep each output char between space and underscore.
            char out = (char) (((Integer.rotateLeft(p, 7) + a ^ h) & 0x3F) + 32);
            r.append(out);
        }
        return r.toString();
    }

    // another euclid-like operation but with mixes
    public long euclidMixFour(int a, int b) {
        int h = a ^ b ^ seed;
        int s = Integer.bitCount(h) ^ 0x8D2104F;
        int sh = h & 31;
        int t = 147984463 + (h * a + (s - 147984463)) + (h << sh);
        int ash = a & 31;
        // Shift binds before AND, so the selector is (s >>> (a & 31)) & 3.
        switch (s >>> ash & 3) {
            case 0 -> h += h ^ t;
            case 1 -> t += (t << sh) + (Integer.reverseBytes(h) ^ h);
            case 2 -> h += (s >> ash) - h * h;
            default -> t = (t + h) * 115 ^ Integer.rotateLeft(h, ash);
        }
        int mix = h - s + s * s;
        long p = (Math.abs((long) a) + (mix & 0xFF) + 1);
        long q = (Math.abs((long) b) + (t & 0xFF) + 1);
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }
        // The gcd is XORed with mix XOR (rotateLeft(t, 16) - s), sign-extended to long.
        return p ^ (mix ^ Integer.rotateLeft(t, 16) - s);
    }

}
