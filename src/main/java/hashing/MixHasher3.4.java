/*
 * Seeded integer mixing functions, each standalone, that turn ints, strings, arrays, 16x16 grids
 * or string maps into digests and derived data. Outputs include int or long hashes, mixed or
 * sorted int arrays, running long accumulations, bucket maps, histograms, maps with suffixed keys,
 * and strings cut into pieces where a mixed state bit says so. Every method copies the public seed
 * into local state at entry, folds each input element through rotations, xors and multiplies, and
 * keeps no state between calls, so methods may be called in any order. Inputs are capped (64
 * chars, 32 elements, 16 rows by 16 columns) and null input is treated as empty.
 */
package hashing;

import mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashing and mixing helpers driven by an instance seed.
 */
public final class MixHasher3 {

    /**
     * Public and mutable. Every method reads it at call time and none assigns it, so reassigning
     * it changes every later result while earlier results stay as they were.
     */
    public int seed = 747472;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public MixHasher3() {
        salt = 314708530L;
    }

    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x12C214BF;
        // c is the low five bits of x, so it is always a valid rotate distance of 0..31; for
        // example x = 37 gives c = 5.
        int c = x & 31;
        int d = a - Integer.rotateLeft(b, c);
        int e = d - ((0x12C214BF << (b & 31)) - (b >>> (d & 31)));
        int f = 0x12C214BF - (e + e);
        // Four rounds. Java binds & tighter than ^ and ^ tighter than |, so the test is ((b | f) ^
        // (b & 0x73)) < i. It is a signed comparison, so a negative left side always takes the
        // rotate branch, even when i is 0.
        for (int i = 0; i < 4; i++) {
            if (((b | f) ^ b & 0x73) < i) {
                f ^= Integer.rotateRight(f, seed & 31);
            } else {
                b += e ^ i;
            }
        }
        // Additive operators bind tighter than ^, so this is (b + ((f - e) ^ (f + e))) ^ ((e - x)
        // + seed * f).
        int z = b + (f - e ^ f + e) ^ e - x + seed * f;
        // Rotating z by c and masking with 3 picks one of the four numbered cases, so every bit of
        // z can influence the choice.
        int q = Integer.rotateRight(z, c) & 3;
        switch (q) {
            case 0:
                e ^= (Integer.highestOneBit(seed) ^ z) + (e - e);
                break;
            case 1:
                e -= x * f ^ z - seed;
                break;
            case 2:
                f ^= f + z;
                break;
            case 3:
                f ^= (Integer.highestOneBit(f) ^ f) - (z >> (z & 31));
                break;
            default:
                z -= (e | e) ^ e & 0x6E;
        }
        // The final fold combines f rotated by 5 with e and z, so whichever of e or f the switch
        // changed reaches the result.
        return Integer.rotateLeft(f, 5) ^ e ^ z;
    }

    public long hashGrid(int[][] grid) {
        int t0 = seed;
        int s = Integer.reverse(t0) ^ 0x12C212A0;
        int t = 0x12C212A0;
        // A null grid gives zero rows. Only the first 16 rows and the first 16 entries of each row
        // are read, ragged rows are fine, and null rows are skipped without changing state.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) {
                continue;
            }
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // s is rebuilt for each cell from t0, t and the byte-reversed previous s, before
                // the cell value is used.
                s = (t0 ^ t) + (Integer.reverseBytes(s) ^ t0);
                // Three rounds. Each replaces s with t xor a highestOneBit value, which is zero or
                // a single bit, so after the loop s differs from t in at most one bit. Each round
                // still reads the previous s.
                for (int i = 3; i > 0; i--) {
                    s = t ^ Integer.highestOneBit(s - ((seed + t0) * 919 + (t0 ^ t0)));
                }
                // The cell value v enters the state only here. Additive operators bind first, so
                // the right side is (s - (...)) ^ (v + t0).
                t0 -= s - (t - (s + s - (t0 ^ s))) ^ v + t0;
                // t is recomputed from the new t0 for every cell, so the order of cells matters.
                t = (t0 + t0) * 203;
            }
        }
        // Shift binds tighter than & and & tighter than ^, so this is ((long) ((rotl(t, 24) - s) ^
        // t0) << 32) ^ (t & 0xFFFFFFFFL). The low word is t unsigned and the high word is the
        // mixed int. An empty grid hashes from seed alone.
        return (long) (Integer.rotateLeft(t, 24) - s ^ t0) << 32 ^ t & 0xFFFFFFFFL;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int t0 = seed;
        int n = Integer.bitCount(t0) ^ 0x12C21575;
        int h = 0x12C21575;
        // At most the first 32 values are bucketed. A null array returns an empty map.
        int k = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap returns buckets in ascending key order, 0 to 5. Only buckets that received a
        // value are present.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < k; i++) {
            int v = values[i];
            // Two rounds, with q = 1 then 0 added in, each replacing n from n - n * n and h.
            for (int q = 1; q >= 0; q--) {
                int m = n - n * n;
                n = m + q - (m ^ h);
            }
            int j = h ^ (n + t0) * 983;
            Integer.rotateLeft(j, n & 31);
            for (int t = 0; t < 2; t++) {
                int rl = Integer.rotateLeft(n, t0 & 31);
                j = (j ^ Integer.bitCount(j)) + rl;
            }
            // The value v decides only how far t0 is rotated here. Its low five bits, 0..31, pick
            // the distance.
            int a = Integer.rotateLeft(t0, v & 31);
            h = j - (j + t0) * 637;
            n = a + (t0 - h + Integer.rotateLeft(a, t0 & 31));
            // Clearing the sign bit keeps the remainder in 0..5. For example a raw value of -7
            // (0xFFFFFFF9) masks to 2147483641, and 2147483641 % 6 = 1.
            int bucket = ((Integer.rotateLeft(h, 1) ^ t0 ^ n) & 0x7FFFFFFF) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored element is v ^ n, not v itself. Values keep their input order within each
            // bucket.
            list.add(v ^ n);
        }
        return buckets;
    }

    public int[] mixIntArray(int[] arr) {
        int t0 = seed;
        int s = Integer.reverse(t0) ^ 0x12C215AC;
        int u = 0x12C215AC;
        // The output has one slot per input element, up to 32, and a null array gives an empty
        // array. The state carries over, so each output depends on all earlier elements.
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int k = arr[i];
            int w = u ^ u >> (u & 31);
            int x = t0 + (Integer.bitCount(s) ^ w);
            u = w ^ (x >> (seed & 31)) - (s + 1);
            int acc = x ^ x >> (u & 31);
            int chosen;
            // The byte-reversed element xored with s is compared with the element itself. This
            // picks the multiplicative branch or the plain difference s - acc.
            if ((Integer.reverseBytes(k) ^ s) == k) {
                int z = (u + s) * 817 - acc * seed;
                chosen = z ^ s * z;
            } else {
                chosen = s - acc;
            }
            // s is rebuilt from the element's highest one bit and u, so the next element starts
            // from this one.
            s = Integer.highestOneBit(k) ^ u;
            t0 = chosen + ((seed + chosen) * 557 ^ s - seed);
            // The output mixes u, the new t0 and s. The input value shows up only through chosen,
            // t0 and s.
            out[i] = Integer.rotateLeft(u, 17) ^ t0 ^ s;
        }
        return out;
    }

    public List<String> splitByParity(String s) {
        int h2 = 0x12C21575;
        int h1 = Integer.bitCount(seed) ^ 0x12C21575;
        // Null input gives zero characters and an empty list. At most the first 64 characters are
        // read.
        int h = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < h; i++) {
            // Characters are taken from index h - 1 down to 0, so the pieces hold the capped
            // prefix reversed.
            char ch = s.charAt(h - 1 - i);
            // Precedence gives (h1 | h2) ^ (h1 & 0x3B9).
            int m = (h1 | h2) ^ h1 & 0x3B9;
            h1 = h1 & 0xE9 ^ (h1 | m) ^ (Integer.reverse(h2) ^ h1);
            int w = m - (h1 * h1 ^ (Integer.highestOneBit(ch) ^ h2));
            // The extra mixing runs only when h1, rotated right by its own low bits, equals
            // exactly 7. Otherwise only h2 takes in the character.
            if (Integer.rotateRight(h1, h1 & 31) == 7) {
                w += (seed | w) ^ w & 0x1DD;
                h1 = ((w | w) ^ w & 0x32C) - (h1 - h2);
            } else {
                h2 += (h2 | ch) ^ h2 & 0xC3;
            }
            // The character is appended before the cut test, so every emitted piece has at least
            // one character. Joining the pieces gives the reversed prefix; for "abc" with a cut
            // after the first processed character the result is ["c", "ba"].
            cur.append(ch);
            // A cut happens when the low bit of the mixed state is zero.
            if (((Integer.rotateLeft(h2, 7) ^ w ^ h1) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters left after the last cut become the final piece, so no input character is
        // dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public List<String> splitWords(String s) {
        int t = seed;
        int v = 0x12C214BC;
        int u = Integer.reverseBytes(t) ^ 0x12C214BC;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the 64-character cap back to the start, so the
            // pieces are reversed text.
            char ch = str.charAt(n - 1 - i);
            int w = v - Integer.rotateLeft(u, t & 31);
            // Three rounds. (u ^ seed) != u holds whenever seed is nonzero, and then t is updated;
            // otherwise u absorbs w - t.
            for (int q = 0; q < 3; q++) {
                if ((u ^ seed) != u) {
                    t ^= (u - seed - (Integer.highestOneBit(t) ^ u));
                } else {
                    u ^= (w - t);
                }
            }
            int k = 2;
            int x;
            // Runs twice with k = 2 then 1. x is recomputed each time, so the value from k = 1 is
            // what the next steps use.
            do {
                x = (w + seed) * 653 ^ ((u | k) ^ u & 0x94);
            } while (--k > 0);
            t = x + (u + seed);
            u = w * seed;
            v = (w + t) * 595;
            cur.append(ch);
            int mix = Integer.rotateLeft(v, 15) - u ^ t;
            // A cut follows the current character whenever bit 2 of mix is zero.
            int bit = (mix & 4);
            if (bit == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int t0 = seed;
        int u = Integer.bitCount(t0) ^ 0x12C21339;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = arr[i];
            // A null element hashes as 0 and is keyed by its empty trimmed text.
            int code = (v == null) ? 0 : v.hashCode();
            int acc = u ^ u >>> (code & 31);
            Integer.rotateLeft(t0, 25);
            for (int z = 2; z > 0; z--) {
                // Two rounds of t0 = 2 * t0 + acc, wrapping on overflow.
                t0 += acc + t0;
            }
            u = acc + ((acc ^ t0) + ((acc | t0) ^ acc & 0x32F));
            // Xoring t0 with (C ^ t0) leaves exactly the constant C, so u is the only state that
            // carries into the next element.
            t0 ^= 0x12C21339 ^ t0;
            // The key is the trimmed string plus one hex number from a value masked to 0..31, so
            // the suffix is "0" to "1f"; 26 gives "1a". The same trimmed text can land under
            // different keys, and different texts can share a count only if both parts match.
            String k0 = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(0x12C21339, 1) - u ^ t0) & 31);
            Integer cur = out.get(k0);
            // Missing keys start at 1. LinkedHashMap keeps the keys in the order they were first
            // seen.
            out.put(k0, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    public String[] splitChunks(String s) {
        int t = seed;
        int u = 0x12C21598;
        int v = Integer.reverse(t) ^ 0x12C21598;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the capped prefix back to the start.
            char ch = str.charAt(n - 1 - i);
            int w = u ^ (Integer.reverseBytes(ch) ^ u);
            // Two rounds, k = 2 then 1, that change v from w and seed, and t from itself plus k.
            for (int k = 2; k > 0; k--) {
                v -= (seed + w) * 821 ^ w + seed;
                t ^= t + k;
            }
            int x = w + t * t;
            v ^= t + ch;
            Integer.reverse(x);
            Integer.bitCount(v);
            // Three rounds, each adding the byte-reversed v xored with t into x.
            for (int z = 0; z < 3; z++) {
                x += Integer.reverseBytes(v) ^ t;
            }
            int y = x - (Integer.bitCount(t) ^ v ^ seed * x);
            u = y ^ (v + t ^ y - t);
            cur.append(ch);
            int mix = Integer.rotateLeft(u, 7) ^ t ^ v;
            // A cut follows the current character whenever bit 1 of mix is zero.
            int bit = mix & 2;
            if (bit == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res.toArray(new String[res.size()]);
    }

    public double[] scaleDoubles(double[] arr) {
        int t0 = seed;
        int v = Integer.reverseBytes(t0) ^ 0x12C21300;
        int u = 0x12C21300;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the double's IEEE 754 bit pattern.
            int iv = (int) Double.doubleToLongBits(arr[i]);
            u = (u + iv) * 483 - ((seed | v) ^ v & 0xFA);
            t0 ^= (t0 + v) * 819 - (v + iv);
            // Four rounds. u mixes with itself rotated by its own bits, and v is rebuilt from u
            // with the round index z subtracted.
            for (int z = 0; z < 4; z++) {
                u ^= Integer.rotateRight(u, u & 31) ^ ((u | iv) ^ u & 0x351);
                v = u - z - Integer.rotateLeft(u, v & 31);
            }
            v -= Integer.rotateLeft(t0, v & 31) + (v ^ u);
            // The multiplier is a masked value of 0..127 plus 1, so 1 to 128, and the divisor is
            // |v| + 1, at least 1. The sign of the input is kept. For 2.0 with mask 3 and v = -7,
            // the result is 2.0 * 4 / 8 = 1.0. NaN stays NaN.
            out[i] = arr[i] * (((Integer.rotateLeft(u, 22) - v ^ t0) & 0x7F) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    public List<String> splitTokens(String s) {
        int t = seed;
        int u = 0x12C2156B;
        int v = Integer.reverseBytes(t) ^ 0x12C2156B;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the capped prefix backward.
            char ch = str.charAt(n - 1 - i);
            int w = t ^ ((t | t) ^ t & 0xB7);
            // The branch compares the byte-reversed character, xored with w, to u. Otherwise the
            // character's bit count adjusts u.
            if ((Integer.reverseBytes(ch) ^ w) == u) {
                u = (Integer.lowestOneBit(v) ^ v) - (u ^ Integer.bitCount(seed));
                v ^= v - w;
            } else {
                u -= Integer.bitCount(ch) ^ v;
            }
            int x = v ^ (Integer.highestOneBit(u) ^ v) - ((v | u) ^ v & 0x11F);
            t = w + (u + u - (Integer.bitCount(seed) ^ u));
            v = x ^ Integer.reverse(u);
            cur.append(ch);
            int mix = Integer.rotateLeft(u, 15) - v ^ t;
            // A cut requires the low three bits of mix to be zero.
            int bit = mix & 7;
            if (bit == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

}
