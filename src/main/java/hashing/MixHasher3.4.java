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

    public Map<String, String> hashMapKeysA(Map<String, String> map, String prefix) {
        int t0 = seed;
        int s = Integer.reverse(t0) ^ 0x12C213C1;
        int u = 0x12C213C1;
        // LinkedHashMap keeps the source map's iteration order, and that order matters because the
        // suffix of each key depends on every entry processed before it.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map rather than null.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key still produces
            // an output entry.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Two rounds that advance s and u from t0. t0 carries the previous entry's acc, which
            // chains the state from entry to entry.
            for (int z = 2; z > 0; z--) {
                s ^= (seed + t0) * 797;
                u ^= u + t0;
            }
            // Multiplication binds tighter than ^, so acc = t0 ^ (h * u). The key's hashCode
            // enters the state only here.
            int acc = t0 ^ h * u;
            Integer.rotateLeft(u, acc & 31);
            Integer.reverse(acc);
            for (int j = 0; j < 2; j++) {
                s -= (acc >> (seed & 31)) - (acc + s) * 559;
            }
            u -= acc * acc;
            // t0 is reassigned from acc, so the next entry's rounds start from this key's hash.
            t0 = acc + (Integer.bitCount(seed) ^ u);
            int mix = (Integer.rotateLeft(u, 5) + s ^ t0);
            // The new key is prefix, original key and the hex of mix. toHexString prints negative
            // ints as eight two's-complement digits (-1 becomes "ffffffff") and others without
            // leading zeros (255 becomes "ff"). If two entries compose the same key, the later put
            // replaces the earlier value. Null values become the text "null".
            out.put(prefix + k + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public long gcdHashLong(int a, int b) {
        // a, b and seed are xored together, so swapping a and b gives the same starting s.
        int s = a ^ b ^ seed;
        int bits = Integer.bitCount(s);
        int e = 0x12C213DF;
        int f = bits ^ 0x12C213DF;
        Integer.bitCount(0x12C213DF);
        Integer.bitCount(s);
        Integer.rotateLeft(0x12C213DF, seed & 31);
        for (int i = 0; i < 4; i++) {
            // s -= s - C - R simplifies to s = C + R, where R is the constant rotated right by the
            // previous s's low five bits. Each round therefore rebuilds s from the constant, and
            // the old s decides only the rotate distance.
            s -= s - 0x12C213DF - Integer.rotateRight(0x12C213DF, s & 31);
        }
        // Precedence groups this as (s * s) ^ (f - bits) - (...), and inside the last group &
        // binds before ^ and ^ before |.
        int m = s * s ^ f - bits - ((s | a) ^ s & 0xC3 ^ ((0x12C213DF | s) ^ 0xE));
        for (int j = 0; j < 1; j++) {
            s -= (m + m) * 417 ^ Integer.rotateLeft(s, s & 31);
            e -= (seed + s) * 605;
        }
        // Both operands are taken as long before Math.abs, so Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative. Adding 1..256 makes x and y at least 1, so the Euclid loop
        // below ends with y = 0 and x holding their gcd.
        long x = Math.abs((long) a) + (s & 255) + 1L;
        long y = Math.abs((long) b) + (e & 255) + 1L;
        // Euclid's algorithm on the adjusted operands. For x = 16 and y = 12 the steps are (12,
        // 4), then (4, 0), so x ends as 4.
        while (y != 0) {
            long t = x;
            x = y;
            y = t % y;
        }
        // The int on the right is (s ^ (rotateLeft(e, 11) + m)). It is sign-extended to long
        // before the xor, so a negative value also flips all high 32 bits of the gcd.
        return x ^ (s ^ Integer.rotateLeft(e, 11) + m);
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

    public Map<String, String> hashMapKeysB(Map<String, String> map, String prefix) {
        int t = seed;
        int s = Integer.reverseBytes(t) ^ 0x12C21451;
        int u = 0x12C21451;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Two rounds that grow t from s, u and the highest one bit of seed. This runs before
            // the key's hash is read, so it depends only on earlier entries.
            for (int z = 2; z > 0; z--) {
                t = t + (s ^ t) + (Integer.highestOneBit(seed) ^ u);
            }
            // Additive operators bind before ^, so w = s ^ (rotateRight(s, u & 31) + (seed ^ u)).
            int w = s ^ Integer.rotateRight(s, u & 31) + (seed ^ u);
            int x = u * t - Integer.rotateLeft(w, t & 31);
            s = w - (t + seed) * 17;
            u = x ^ ((seed | x) ^ x & 0x2DC) - s * x;
            int m = 4;
            // Runs four times with m = 4, 3, 2, 1. The key hash h enters u on every pass, together
            // with m.
            do {
                int y = u ^ (s + h ^ u + u);
                u = y ^ s - m + ((t | y) ^ t & 0x118);
            } while (--m > 0);
            t += u - s - t * u;
            int mix = Integer.rotateLeft(u, 15) + s ^ t;
            // Same key layout as the other map methods: prefix, original key, then the hex of mix,
            // which is up to eight digits. Duplicate composed keys keep the last value.
            out.put(prefix + k + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int hashStringSeeded(String s, int seedPlus) {
        // seedPlus lets one instance produce different hashes for the same string; it is xored
        // straight into the starting state.
        int t = seedPlus ^ seed;
        int u = 0x12C2140B;
        int v = Integer.reverse(t) ^ 0x12C2140B;
        // A null string hashes like an empty one, so the result then depends only on seedPlus and
        // seed.
        String str = (s != null) ? s : "";
        // Only the first 64 characters count. They are read from index n - 1 down to 0, so
        // characters past the cap never affect the hash.
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int w = u + (((u | v) ^ u & 0x321) - ((t | c) ^ t & 0x36E));
            u = w + ((t + w) * 699 - Integer.rotateLeft(v, t & 31));
            t = t + (v * v + (Integer.highestOneBit(v) ^ u)) - ((seed | u) ^ u & 0x291);
            // Compares the bit-reversed u, xored with t, against t. Which branch runs changes u or
            // v and so affects every later character.
            if ((Integer.reverse(u) ^ t) == t) {
                u ^= ((u | t) ^ u & 0x34D) + (u ^ u);
            } else {
                v -= t - u - (Integer.reverseBytes(v) ^ t);
            }
            int q = ((v | v) ^ v & 0x5) & 0x3;
            switch (q) {
                case 0:
                    t += (u ^ v);
                    break;
                case 1:
                    u -= (v - c) - (t ^ t);
                    break;
                case 2:
                    u -= ((t | t) ^ t & 0x19E) - (t - t);
                    break;
                default:
                    t ^= ((Integer.reverseBytes(seed) ^ t) + ((t + t) * 209));
            }
            // v takes in u rotated by v's own low bits, which carries this character's effect into
            // the next iteration.
            v += Integer.rotateRight(u, v & 31) + (seed + t);
        }
        // Additive operators bind before ^, giving (rotateLeft(u, 27) - v) ^ t.
        return Integer.rotateLeft(u, 27) - v ^ t;
    }

    public Map<String, String> hashMapKeysC(Map<String, String> map, String prefix) {
        int s = seed;
        int u = Integer.reverse(s) ^ 0x12C2147F;
        int v = 0x12C2147F;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's text is never hashed here, so the suffix depends only on seed and on how
            // many entries came before this one.
            int w = (u - ((u ^ s) - (Integer.reverseBytes(u) ^ s))) * s;
            v = (w >> (s & 31)) - (v ^ Integer.reverse(seed));
            // Three rounds, z = 2, 1, 0. z enters through (x | z), and s is rebuilt from the
            // lowest one bit of x.
            for (int z = 2; z >= 0; z--) {
                int x = s + (s + w - w * s);
                s = (Integer.lowestOneBit(x) ^ w) - (x & 0x377 ^ (x | z));
            }
            u = w - Integer.rotateRight(s, seed & 31);
            int mix = Integer.rotateLeft(v, 5) - u ^ s;
            // The key is prefix, key and hex suffix, in input order. Because the suffix ignores
            // the key text, two maps of equal size get the same sequence of suffixes.
            out.put(prefix + k + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int hashStringMixed(String s, int key) {
        // The key is xored with seed, so equal keys on instances with different seeds give
        // different results.
        int t = key ^ seed;
        int v = 0x12C2153E;
        int u = Integer.reverseBytes(t) ^ 0x12C2153E;
        String str = (s != null) ? s : "";
        // Only the first 64 characters are used, in forward order. A null string becomes empty and
        // returns a value built from key and seed only.
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // The character's low five bits pick how far v is rotated before it is xored back into
            // itself.
            v ^= Integer.rotateLeft(v, c & 31);
            // Two rounds. Each compares t - u with v as signed ints (the subtraction may wrap) and
            // then updates either u or v.
            for (int k = 2; k > 0; k--) {
                if ((t - u) < v) {
                    u -= v * v;
                } else {
                    v -= u ^ v ^ u - u;
                }
            }
            u += Integer.highestOneBit(c) ^ v;
            // seed's low five bits choose the rotation of u, so t's update is the same shape for
            // every character but its distance depends on seed.
            int r = Integer.rotateLeft(u, 31 & seed);
            t = t ^ Integer.bitCount(t) ^ r;
        }
        return Integer.rotateLeft(v, 31) + u ^ t;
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

    public String[] splitToArray(String s) {
        int h1 = seed;
        int h2 = 0x12C21515 ^ Integer.reverseBytes(h1);
        // A null string is treated as empty, which returns an empty array. Characters are read
        // forward, so joining the pieces gives the first 64 characters.
        String str = (s != null) ? s : "";
        int h = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < h; i++) {
            char ch = str.charAt(i);
            // A single pass, k = 0. h1 is reduced by h2 only when shifting h1 left by seed's low
            // bits changes it.
            for (int k = 0; k < 1; k++) {
                if ((h1 << (seed & 31)) != h1) {
                    h1 -= (h2 + k);
                }
            }
            int[] buf = new int[3];
            // h2 - h2 cancels, so val = -(seed * h2), with wrapping multiplication.
            int val = h2 - h2 - seed * h2;
            buf[0] = h1 + ch;
            buf[1] = (val | h2) ^ (val & 0x10E);
            buf[2] = h2 ^ Integer.reverse(ch);
            for (int j = 0; j < 3; j++) {
                int value = buf[j];
            }
            // The character's low five bits choose how far val is shifted right (sign-extending)
            // before it is xored into h1.
            h1 ^= val >> (ch & 31);
            h2 = Integer.highestOneBit(val) ^ h1;
            cur.append(ch);
            // Masking with 5 keeps bits 0 and 2, so a cut happens only when both are zero.
            int mix = (Integer.rotateLeft(val, 0x13) ^ h1 ^ h2) & 5;
            if (mix == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public long[] prefixSumsLong(int[] arr) {
        int s0 = seed;
        int s = Integer.bitCount(s0) ^ 0x12C212F5;
        // The output length equals the capped input length, at most 32, and a null array gives an
        // empty array.
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int k = arr[i];
            // t starts from s plus the element's highest one bit xored with s. That bit is zero
            // for k = 0 and only the sign bit for negative k.
            int t = s + (Integer.highestOneBit(k) ^ s);
            s0 = 0x12C212F5 - t + (s0 + Integer.rotateRight(s0, k & 31)) * k;
            for (int z = 3; z > 0; z--) {
                s0 -= (s0 - k - 150);
                // Three rounds. Each subtracts the constant shifted left by t's own low five bits.
                t -= 0x12C212F5 << (t & 31);
            }
            s = (t + s0) * 577 + ((s0 | s0) ^ s0 & 0x19E);
            // Shift binds before & and & before ^, so each term is ((long) ((rotl(C, 6) + s) ^ s0)
            // << 32) ^ (C & 0xFFFFFFFFL). acc is a running sum, so out[i] - out[i - 1] gives term
            // i. Long overflow wraps.
            acc += (long) (Integer.rotateLeft(0x12C212F5, 6) + s ^ s0) << 32 ^ 0x12C212F5 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public int[] histogramString(String s) {
        int t0 = seed;
        int u = 0x12C214D8;
        int v = Integer.reverse(t0) ^ 0x12C214D8;
        // Null input counts nothing and returns five zeros. At most 64 iterations run.
        int h = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] cnt = new int[5];
        for (int i = 0; i < h; i++) {
            s.charAt(h - 1 - i);
            // v is refreshed from u, its own value and t0 each iteration, so the bucket sequence
            // depends on how many characters came before.
            v = u - (v + (Integer.highestOneBit(t0) ^ v)) + (t0 >>> (u & 31));
            u += v + t0 + seed * v;
            int j = 3;
            // Runs with j = 3, 2, 1. The signed test t0 * j <= j may be affected by wrapping
            // multiplication.
            do {
                if (t0 * j <= j) {
                    v += u + v;
                } else {
                    t0 += t0 - seed;
                }
            } while (--j > 0);
            // The sign bit is cleared before % 5, so the bucket is always 0..4.
            int bucket = ((Integer.rotateLeft(u, 15) - v ^ t0) & 0x7FFFFFFF) % 5;
            // Each character adds 1 to 4 to one bucket, so the total over all buckets lies between
            // h and 4h; ten characters give a total of 10 to 40.
            cnt[bucket] += (v & 3) + 1;
        }
        return cnt;
    }

    public long[] prefixDiffLong(int[] arr) {
        int t0 = seed;
        int u = 0x12C21267;
        int s = Integer.bitCount(t0) ^ 0x12C21267;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            // The element enters s together with u, which comes from the previous element.
            s -= arr[i] + u;
            int d = u - Integer.rotateLeft(t0, t0 & 31);
            t0 -= (t0 + t0) * 705 + (seed + d) * 967;
            // Four rounds. s is changed by one of two branches, chosen by whether d rotated by its
            // own low bits equals t0.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(d, d & 31) == t0) {
                    s += t0 + t0 ^ (Integer.lowestOneBit(t0) ^ d);
                } else {
                    s ^= d + d - (d - t0);
                }
            }
            u = d - (s - t0 ^ seed * s) - (Integer.bitCount(t0) ^ s ^ (seed + t0) * 11);
            for (int q = 0; q < 3; q++) {
                s ^= (u | t0) ^ u & 0x347;
            }
            // Each term is ((long) ((rotl(u, 8) + s) ^ t0) << 32) ^ (u & 0xFFFFFFFFL), and it is
            // subtracted. So out[i] holds the negated running sum, and out[i - 1] - out[i] gives
            // term i.
            acc -= (long) (Integer.rotateLeft(u, 8) + s ^ t0) << 32 ^ u & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public long[] longArrayMix(int[] arr) {
        int u = Integer.reverse(seed) ^ 0x12C21336;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int k = arr[i];
            int w = u + seed;
            // (w ^ w) is zero, so v starts as -rotateLeft(u, seed & 31) + u - (w + k) * 785.
            int v = (w ^ w) - Integer.rotateLeft(u, seed & 31) + u - (w + k) * 785;
            // Two rounds, z = 1 then 0. The comparison clears bits 0 and 6 of v before testing
            // against z.
            for (int z = 1; z >= 0; z--) {
                if (((v | v) ^ v & 0x41) == z) {
                    v -= (seed + u) * 965 ^ v >> (k & 31);
                } else {
                    v ^= Integer.rotateRight(v, v & 31);
                }
            }
            int x = v - ((u >>> (k & 31)) + v * v);
            // w & 0x1FC has bits 0 and 1 clear, so sel equals (w | u) & 3. All four cases can be
            // chosen.
            int sel = ((w | u) ^ w & 0x1FC) & 3;
            switch (sel) {
                case 0:
                    u ^= u ^ w;
                    break;
                case 1:
                    x ^= x + x;
                    break;
                case 2:
                    u ^= k * u;
                    break;
                default:
                    x += u + u;
            }
            int t = w + (Integer.bitCount(seed) ^ x);
            // The xor accumulation means out[i] ^ out[i - 1] gives term i, and out[0] is the first
            // term itself.
            acc ^= (long) (Integer.rotateLeft(t, 31) ^ x ^ u) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public List<Long> longListMix(int count) {
        int s = seed ^ count;
        Integer.bitCount(s);
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64. A negative count gives an empty list, and a count above 64
        // gives 64 elements.
        int limit = Math.min(64, Math.max(0, count));
        int v = 314709089;
        for (int i = 0; i < limit; i++) {
            int w = v + v;
            // w - v equals v and (v - v) is zero, so this step doubles v, wrapping on overflow.
            v += w - v + (v - v);
            // Three rounds. Each takes one of two branches depending on (s + z) * 37, a signed
            // product that may wrap.
            for (int z = 0; z < 3; z++) {
                if ((s + z) * 37 != 18) {
                    v ^= (s ^ s) - (Integer.highestOneBit(seed) ^ w);
                } else {
                    s += Integer.rotateLeft(v, w & 31) ^ w - s;
                }
            }
            int x = w + ((Integer.lowestOneBit(w) ^ s) - (s >> (v & 31)));
            // The packing matches the other long outputs: the mixed int in the high word, v's low
            // 32 bits unsigned in the low word.
            out.add((long) (s ^ Integer.rotateLeft(v, 20) - x) << 32 ^ v & 0xFFFFFFFFL);
        }
        return out;
    }

    public long[] hashLongsAlt(int[] arr) {
        int t = seed;
        int s = Integer.reverseBytes(t) ^ 0x12C21610;
        int u = 0x12C21610;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long acc = 0;
        for (int i = 0; i < limit; i++) {
            int k = arr[i];
            // Rotating s by seed's low bits and masking with 3 picks the case. Case 0 leaves the
            // state unchanged for this element.
            switch (Integer.rotateRight(s, seed & 31) & 3) {
                case 0:
                    break;
                case 1:
                    u -= u + u;
                    break;
                case 2:
                    t ^= s * t ^ (seed ^ t);
                    break;
                default:
                    t -= s + seed + Integer.rotateRight(u, seed & 31);
                    break;
            }
            // Precedence gives w = u + ((u | t) ^ (u & 0x391)), and x is built the same way with
            // the other mask.
            int w = u + ((u | t) ^ u & 0x391);
            int x = (w | t) ^ w & 0x395;
            u = w + (x + (w + seed) * 539);
            s = Integer.rotateRight(t, seed & 31);
            // t depends on u shifted left by t's previous low five bits, so the shift distance
            // carries over between elements.
            t = (u << (t & 31)) + u * s;
            // The outputs are xor prefixes; out[i] ^ out[i - 1] recovers term i.
            acc ^= (long) (Integer.rotateLeft(u, 1) ^ t ^ s) << 32 ^ u & 0xFFFFFFFFL;
            out[i] = acc;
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

    public int[] sortInts(int[] arr, boolean descending) {
        int u0 = seed;
        int s = Integer.reverseBytes(u0) ^ 0x12C2131F;
        int t = 0x12C2131F;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int w;
            // The element's lowest one bit, xored with s, is compared with t as signed ints to
            // pick how w is built.
            if ((Integer.lowestOneBit(arr[i]) ^ s) <= t) {
                Integer.reverse(s);
                w = Integer.rotateLeft(u0, s & 31) + (u0 + s);
            } else {
                w = t - (u0 + u0) * 623;
            }
            int x = (u0 ^ Integer.bitCount(u0)) - (w + w);
            Integer.reverseBytes(seed);
            u0 = x - (s << (x & 31));
            // u0 ^ u0 is zero, so t is zero here and out[i] reduces to u0 ^ s.
            t = u0 ^ u0;
            out[i] = Integer.rotateLeft(t, 24) ^ u0 ^ s;
        }
        // insertion sort
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int indexOfMixed(int[] arr, int key) {
        int h1 = seed ^ key;
        int h2 = 0x12C2155F;
        int h3 = Integer.bitCount(h1) ^ 0x12C2155F;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        // -1 is returned when no element's mixed value equals key, including for null or empty
        // input.
        int res = -1;
        for (int i = 0; i < limit; i++) {
            int[] seeds = new int[4];
            int v = arr[i];
            // acc is rebuilt for each element from h2, h3 and h1, which all carry over from
            // earlier elements.
            int acc = h2 + h3 * h1;
            h1 = (h1 ^ acc) + ((acc | h1) ^ acc & 0xE9);
            seeds[0] = Integer.bitCount(v) ^ acc;
            seeds[1] = Integer.rotateLeft(h3, seed & 31);
            seeds[2] = v * h3;
            seeds[3] = h3 >> (h3 & 31);
            // Each seed value's low five bits pick how far h3 is shifted right before being xored
            // into acc.
            for (int entry : seeds) {
                acc ^= h3 >> (entry & 31);
            }
            h2 = (acc ^ h1 - h1 - (Integer.lowestOneBit(seed) ^ h1)) + h3;
            int mixv = (Integer.rotateLeft(h2, 12) ^ h1 ^ h3);
            // The loop never stops early, so the last matching index wins; matches at 2 and 7
            // return 7.
            if (mixv == key) {
                res = i;
            }
        }
        return res;
    }

    public List<String> splitRuns(String s) {
        int t0 = seed;
        int u = Integer.reverse(t0) ^ 0x12C21235;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // (u - u) is zero, so w = t0 ^ ch.
            int w = t0 + (u - u) ^ ch;
            int x = w - (w + seed ^ w >>> (u & 31));
            t0 = x + (0x12C21235 - seed + (x >>> (x & 31)));
            // Two rounds, each rebuilding u from the constant, u and t0.
            for (int k = 0; k < 2; k++) {
                u = 0x12C21235 - u - (u ^ t0);
            }
            cur.append(ch);
            int f1 = Integer.rotateLeft(0x12C21235, 9) ^ t0 ^ u;
            // Masking with 5 keeps bits 0 and 2, so a cut follows this character only when both
            // bits are zero.
            int bit = f1 & 5;
            if (bit == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    public Map<String, Integer> countKeysA(String[] arr) {
        int t = seed;
        int u = 0x12C214C3;
        int z = Integer.reverseBytes(t) ^ 0x12C214C3;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = arr[i];
            int code = (v == null) ? 0 : v.hashCode();
            // t is updated before anything else for the element, from u, which the previous
            // element left behind.
            t ^= (u + u) * 171;
            int w = u - t * u;
            int x = (z ^ t - seed) * t;
            int y;
            if (t - t != 25) {
                y = x ^ ((code | t) ^ t & 0x353 ^ Integer.rotateLeft(w, seed & 31));
                w = w & 0x20D ^ (w | w);
            } else {
                y = x - x * t;
            }
            z = (y ^ y) + (w + t);
            // Signed threshold: z of 6 or more builds u additively, and smaller or negative z uses
            // the unsigned-shift branch.
            if (z >= 6) {
                u = w + (w + z);
            } else {
                u = (w >>> (w & 31)) - (z + t) * 441;
            }
            // The key is the trimmed element, with null as empty, plus a hex suffix masked to
            // 0..31, so "0" to "1f".
            String k0 = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(u, 7) - z ^ t) & 31);
            Integer cur = out.get(k0);
            out.put(k0, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    public Map<String, Integer> countKeysB(String[] arr) {
        int t = seed;
        Integer.bitCount(t);
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int u = 0x12C214E9;
        for (int i = 0; i < limit; i++) {
            String v = arr[i];
            int code = (v == null) ? 0 : v.hashCode();
            // The element's hash enters through t - code inside the xor. seed's low five bits set
            // the rotation of t.
            int w = t - (Integer.rotateRight(t, seed & 31) ^ t - code);
            int x = u + w;
            t = w ^ Integer.rotateLeft(w, u & 31) + u;
            int z = 3;
            // Runs three times with z = 3, 2, 1. Each pass subtracts one of two masked terms,
            // picked by a signed comparison against x.
            do {
                x -= ((x | x) ^ x & 0x189) > x ? (u | u) ^ u & 0x88 : ((t | u) ^ t & 0x282) - (t + z);
            } while (--z > 0);
            int r = Integer.rotateLeft(x, t & 31);
            // u becomes the element hash plus r, so the next element's mixing depends on this
            // element's text.
            u = code + r;
            // The key is the trimmed text plus a suffix masked to 0..31. Counts go up by one per
            // occurrence of the composed key.
            String k0 = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((r - ((u | t) ^ u & 0x114) ^ (Integer.rotateLeft(u, 21) ^ t)) & 31);
            Integer cur = out.get(k0);
            out.put(k0, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    public Map<String, String> hashMapKeysD(Map<String, String> map, String prefix) {
        int s = seed;
        int u = Integer.bitCount(s) ^ 0x12C2151A;
        int t = 0x12C2151A;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's text never enters the mix in this method, so each suffix depends only on
            // seed and the entry's position.
            u += (s | t) ^ s & 0x2EC ^ ((u | t) ^ u & 0x1F9);
            s += (t ^ t) + (u + u) * 693;
            for (int z = 0; z < 2; z++) {
                t += (t ^ seed) + (u - seed);
            }
            // Two rounds, m = 0 then 1. bitCount(u) ^ u equals m only for very small u, so the add
            // branch is usual.
            for (int m = 0; m < 2; m++) {
                if ((Integer.bitCount(u) ^ u) == m) {
                    s -= Integer.bitCount(s) ^ u;
                } else {
                    u += (u | u) ^ u & 0xC9;
                }
            }
            // t ^= u ^ t leaves t equal to u.
            t ^= u ^ t;
            int mix = Integer.rotateLeft(t, 30) - u ^ s;
            // The output key is prefix, key, hex of mix; a null value becomes "null".
            out.put(prefix + k + Integer.toHexString(mix), String.valueOf(e.getValue()));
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

    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int t0 = seed;
        int u = Integer.bitCount(t0) ^ 0x12C2159B;
        int k2 = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[k2];
        for (int i = 0; i < k2; i++) {
            int v = arr[i];
            int w;
            // Signed test that may wrap: for large positive v the subtraction goes negative and
            // the else branch runs.
            if (314709403 - v > v) {
                int x = t0 + u;
                w = x * 157;
                t0 = (0x12C2159B ^ v) - x * -2130231281;
            } else {
                w = u ^ (u + t0 ^ t0 - 314709403);
            }
            // A single round, k = 1, that rebuilds t0 from y, w and the constant.
            for (int k = 1; k > 0; k--) {
                int y = t0 - (((t0 | 0x12C2159B) ^ t0 & 0xD2) - (w >> (w & 31)));
                t0 = y ^ y * w + (314709403 - y);
            }
            // The element v picks the unsigned shift of the constant through its low five bits.
            u = (w ^ 314709403 + seed ^ t0 - 314709403) - (Integer.reverseBytes(seed) ^ t0 ^ 314709403 >>> (v & 31));
            out[i] = Integer.rotateLeft(314709403, 20) - u ^ t0;
        }
        // insertion sort
        for (int i = 1; i < k2; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int mixIntAlt(int x) {
        int[] parts = new int[4];
        int b = seed ^ x;
        int d = 0x12C214BF;
        int c = Integer.reverseBytes(b) ^ 0x12C214BF;
        parts[0] = (c + c) * 255;
        parts[1] = 0x12C214BF - x;
        parts[2] = c ^ seed;
        parts[3] = Integer.reverseBytes(0x12C214BF) ^ 0x12C214BF;
        // Each pass replaces b with the constant shifted right (unsigned) by the low five bits of
        // one parts entry.
        for (int i = 0; i < 4; i++) {
            b = 0x12C214BF >>> (parts[i] & 31);
        }
        int t = b >> (seed & 31);
        int v = b - b * b;
        // Addition binds before &, so the case is (C + seed) & 3. It depends only on seed, so a
        // given instance always takes the same case whatever x is.
        switch (0x12C214BF + seed & 3) {
            case 0:
                d = 0x12C214BF ^ (Integer.rotateRight(0x12C214BF, seed & 31) ^ (Integer.reverse(v) ^ 0x12C214BF));
                break;
            case 1:
                d = 0x12C214BF ^ v;
                break;
            case 2:
                t = 0x12C214BF * x;
                break;
            case 3:
                v ^= (seed + 0x12C214BF) * 149;
                break;
            default:
                v = (v + 0x12C214BF) * 971 + (0x12C214BF >> (x & 31));
                break;
        }
        // Shift binds before ^, so the rotated value is (t >>> (v & 31)) ^ d. The result is then
        // (rotl(..., 23) - t) ^ v.
        int res = Integer.rotateLeft(t >>> (v & 31) ^ d, 23) - t ^ v;
        return res;
    }

    public List<String> splitGroups(String s) {
        int t0 = seed;
        int u = 0x12C21600;
        int v = Integer.bitCount(t0) ^ 0x12C21600;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int w;
            // The product (t0 + ch) * 613 may wrap, so the signed test against 15 can pass for
            // large t0 too.
            if ((t0 + ch) * 613 <= 15) {
                v = v & 0x14A ^ (v | v);
                w = (u ^ v) + (v + u) * 963;
            } else {
                w = (u + u) * 181;
            }
            int x = u ^ w;
            u = x + (v - seed - (t0 + x) * 675);
            // Reverse(v) ^ v is symmetric in the bit order, and subtracting it updates t0 for the
            // next character.
            t0 -= Integer.reverse(v) ^ v;
            v = v ^ Integer.bitCount(t0) ^ v * t0;
            cur.append(ch);
            int bits = Integer.rotateLeft(u, 21) ^ t0 ^ v;
            // A cut follows this character whenever bit 1 of bits is zero.
            int bit = bits & 2;
            if (bit == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res;
    }

    public int[] histogramChars(String s) {
        int u = seed;
        int v = Integer.bitCount(u) ^ 0x12C215EE;
        int t = 0x12C215EE;
        // Null input gives four zero buckets. At most 64 characters are read, in forward order.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] cnt = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int w = v + Integer.rotateRight(v, ch & 31);
            // Two rounds, k = 1 then 0. u mixes with itself rotated by t's low bits, and t drops
            // by w ^ k.
            for (int k = 1; k >= 0; k--) {
                u ^= Integer.rotateRight(u, t & 31) ^ (t ^ u);
                t -= w ^ k;
            }
            int x = t + t;
            // t + seed may wrap, so the branch depends on the signed sum being above 20.
            if (t + seed > 20) {
                x -= u * seed + x * t;
                t ^= Integer.rotateRight(u, seed & 31) + t * x;
            } else {
                u -= (ch + x) * 45 - x;
            }
            v = x - (t ^ x);
            // The sign bit is cleared before % 4, so idx is 0..3, and each character adds 1 to 4
            // to that bucket.
            int idx = ((Integer.rotateLeft(t, 6) + v ^ u) & 0x7FFFFFFF) % 4;
            cnt[idx] += (v & 3) + 1;
        }
        return cnt;
    }

    public long hashLongs(long[] arr) {
        int t0 = seed;
        int s = Integer.reverse(t0) ^ 0x12C21588;
        int u = 0x12C21588;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            // Folds the long to an int by xoring its halves; 0x0000000100000002 folds to 1 ^ 2 =
            // 3.
            int folded = (int) (l ^ (l >>> 32));
            // The usual branch rebuilds u and t0 from the folded value. It is skipped only when
            // the masked t0 equals it exactly.
            if (((t0 | t0) ^ t0 & 0x301) != folded) {
                u = s << (s & 31) ^ t0 * folded;
                t0 = (s + t0) * 419 - t0 * s;
            } else {
                s ^= s - s;
            }
            int w = s - ((t0 | u) ^ t0 & 0x146);
            int localv = w + (folded + w) * 715;
            Integer.rotateRight(localv, localv & 31);
            Integer.highestOneBit(localv);
            s = t0 * u;
            t0 -= (u | u) ^ u & 0x226;
            u -= seed * u;
        }
        // High word is (rotl(u, 6) + s) ^ t0, and the low word is u's low 32 bits unsigned.
        return (long) (Integer.rotateLeft(u, 6) + s ^ t0) << 32 ^ u & 0xFFFFFFFFL;
    }

    public int[] mixIntArrayAlt(int[] arr) {
        int t0 = seed;
        int s = Integer.bitCount(t0) ^ 0x12C214B7;
        int u = 0x12C214B7;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int k = arr[i];
            int w = t0 ^ (t0 + t0) * 499;
            // The element's low five bits pick how far u is rotated before it is subtracted.
            int x = s + (((w | w) ^ w & 0x1C8) - Integer.rotateLeft(u, k & 31));
            int y = w << (u & 31);
            t0 = y + k;
            int r;
            // The signed comparison t0 * 259 <= u may wrap, and it picks between the rotate branch
            // and the masked-seed branch.
            if (t0 * 259 <= u) {
                x ^= k * x;
                r = Integer.rotateLeft(x, y & 31);
            } else {
                r = ((seed | u) ^ u & 0x2E1) - (x ^ x);
            }
            u -= r;
            // s is rebuilt from x and u rotated by its own low bits, so the next element starts
            // from this result.
            s = x ^ Integer.rotateLeft(u, u & 31);
            out[i] = Integer.rotateLeft(u, 26) + s ^ t0;
        }
        return out;
    }

    public int mixIntViaHelper(int x) {
        // A new IntMixer is made on every call, and its mix of x seeds the rest of the
        // computation.
        int v1 = new IntMixer().mix(x);
        int v2 = seed ^ v1;
        int r1 = Integer.reverseBytes(v2) ^ 0x12C2132F;
        // Additive operators bind before ^, so rot = r1 ^ (C + seed + rotateRight(r1, seed & 31)).
        int rot = r1 ^ 0x12C2132F + seed + Integer.rotateRight(r1, seed & 31);
        int t0 = rot ^ ((v2 | seed) ^ v2 & 0x193);
        int t1 = 0x12C2132F + (0x12C2132F + v1) * 555;
        int t2 = v2 ^ t1 * seed + v2 * t1;
        int t3 = t1 - (t0 - v1 - (seed + t2) * 17);
        int t4 = t3 + ((t0 | t3) ^ t0 & 0x54);
        // The result is t2 ^ (rotl(t4, 11) - t0), since t4 ^ t4 cancels.
        int res = t2 ^ Integer.rotateLeft(t4, 11) - (t4 ^ t4 ^ t0);
        return res;
    }

    public int mixIntShift(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a);
        int c = 0x12C214C2;
        int d = b ^ 0x12C214C2;
        // Two rounds. Each shifts c right (unsigned) by d's low five bits and subtracts a multiple
        // of (w + d).
        for (int i = 0; i < 2; i++) {
            int w = c >>> (d & 31);
            c = w - (w + d) * 103;
        }
        int e;
        // (c ^ c) is zero, so this branch runs exactly when d is negative, that is, when bit 31 of
        // d is set.
        if ((c ^ c) > d) {
            int r = Integer.rotateRight(a, seed & 31);
            e = a + (r - (d ^ seed));
            c = d + d + (e - seed);
        } else {
            // a ^ (reverseBytes(x) ^ a) cancels a, so e is just reverseBytes(x).
            e = a ^ (Integer.reverseBytes(x) ^ a);
        }
        int g = e + (e * c + (c >>> (x & 31)));
        int h = g - ((g | g) ^ g & 0x2C0);
        int j = h + (h * c + Integer.rotateRight(d, h & 31));
        // Additive operators bind before ^, giving (rotateLeft(c, 19) - d) ^ j.
        return Integer.rotateLeft(c, 19) - d ^ j;
    }

    public Map<String, String> hashMapKeysE(Map<String, String> map, String prefix) {
        int u = seed;
        int v = Integer.bitCount(u) ^ 0x12C213E0;
        int w = 0x12C213E0;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int x = u + w * w;
            // (w ^ w) is zero, so the first branch runs only when x is exactly 0.
            if ((w ^ w) == x) {
                x ^= seed * v ^ (x + seed) * 121;
                v += Integer.reverse(v) ^ w;
            } else {
                w += seed + w;
            }
            // The key hash h enters u through (x | h), so equal keys at different positions still
            // get different suffixes.
            u = x + ((x | h) ^ x & 0x360);
            v ^= v * w - (v - h);
            w = Integer.rotateLeft(u, h & 31) - Integer.rotateRight(w, w & 31);
            int mix = Integer.rotateLeft(w, 1) + v ^ u;
            // The output key is prefix, key and hex of mix. A duplicate composed key keeps the
            // last value.
            out.put(prefix + k + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixIntRound(int x) {
        int y = seed ^ x;
        Integer.bitCount(y);
        // & binds before ^, so the added term is y ^ (y & 0x2AF) ^ rotl(C, seed & 31), where y ^
        // (y & 0x2AF) clears the bits of y set in 0x2AF.
        int acc = y + ((y | y) ^ y & 0x2AF ^ Integer.rotateLeft(314709380, seed & 31));
        Integer.rotateLeft(acc, seed & 31);
        // Four rounds. Each xors acc with itself rotated right by seed's low five bits, then
        // recombines through the mask.
        for (int i = 0; i < 4; i++) {
            int w = acc ^ Integer.rotateRight(acc, seed & 31);
            acc = w & 0x18E ^ (w | w);
        }
        int a = Integer.reverse(acc) ^ 0x12C21584;
        int b = (a + x) * 869 + (Integer.lowestOneBit(x) ^ a);
        // The return is (rotl(a + x * a, 8) - b) ^ acc, with multiplication done first.
        return Integer.rotateLeft(a + x * a, 8) - b ^ acc;
    }

    public int mixIntLoop(int x) {
        int basea = seed ^ x;
        int basec = 0x12C21609;
        int baseb = Integer.bitCount(basea) ^ 0x12C21609;
        // Shift binds before ^, so accu = basea ^ ((basea * x) ^ (baseb << (x & 31))).
        int accu = basea ^ (basea * x ^ baseb << (x & 31));
        int basef = accu - baseb;
        // Three rounds, i = 2, 1, 0. basef is shifted right by i, so later rounds add larger parts
        // of it.
        for (int i = 2; i >= 0; i--) {
            accu += seed ^ accu;
            basec += ((basec | accu) ^ basec & 0x340) + (basef >> (i & 31));
        }
        return accu ^ Integer.rotateLeft(basec, 1) + (basef ^ (accu + basef) * 949 - (x + accu));
    }

    public String[] splitRuns2(String s) {
        int t0 = seed;
        int u = Integer.reverseBytes(t0) ^ 0x12C212ED;
        int v = 0x12C212ED;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the capped prefix backward.
            char ch = str.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                // Two rounds. The wrapping product t0 * u is compared with v to choose which of t0
                // or u changes.
                if (t0 * u != v) {
                    t0 -= v - ch - (seed + v) * 805;
                } else {
                    u += (Integer.highestOneBit(t0) ^ v) - (v - seed);
                }
            }
            int w = v + (u << (v & 31));
            v = w - (seed * w - Integer.rotateRight(t0, t0 & 31));
            t0 = u - u ^ (Integer.bitCount(u) ^ u);
            // Two rounds. A signed comparison of v - u with t0 decides whether u or t0 changes.
            for (int q = 0; q < 2; q++) {
                if (v - u > t0) {
                    u += seed * u - ((u | ch) ^ u & 0x3AF);
                } else {
                    t0 += ((t0 | v) ^ t0 & 0xC1) - u * u;
                }
            }
            cur.append(ch);
            int mix = Integer.rotateLeft(v, 21) - u ^ t0;
            // A cut needs the low three bits of mix to be zero.
            int bit = mix & 7;
            if (bit == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public long hashGridLong(int[][] grid) {
        int s = seed;
        int n = Integer.reverse(s) ^ 0x12C214AD;
        int m = 0x12C214AD;
        // Same limits as hashGrid: at most 16 rows of 16 values, null grid or null rows contribute
        // nothing.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int w;
                // The usual branch resets s from n and the cell value v. The other branch runs
                // only when reverse(m) ^ m equals n.
                if ((Integer.reverse(m) ^ m) != n) {
                    w = s >> (s & 31) ^ (m ^ m) ^ m;
                    s = n + v;
                } else {
                    w = m - (m * m ^ s - s);
                }
                n = Integer.bitCount(v) ^ s;
                m = w - (n ^ n);
                s ^= (s ^ m) - (n - seed);
                // Four rounds. n + n <= 4 is a signed test, so negative n also takes the rotate
                // branch.
                for (int k = 0; k < 4; k++) {
                    if (n + n <= 4) {
                        m += Integer.rotateRight(n, v & 31) + (Integer.reverse(m) ^ m);
                    } else {
                        s -= (n | s) ^ n & 0x3BD;
                    }
                }
            }
        }
        // The packing matches hashGrid's, with m's low 32 bits in the low word.
        return (long) (Integer.rotateLeft(m, 3) - n ^ s) << 32 ^ m & 0xFFFFFFFFL;
    }

    public int[] mixIntArrayRot(int[] arr) {
        int t = seed;
        int k = Integer.reverseBytes(t) ^ 0x12C212BD;
        int l = 0x12C212BD;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int q = arr[i];
            // The element q is added in directly here. Precedence gives t + ((l + k) ^ (t ^ k)) +
            // q.
            int w = t + (l + k ^ (t ^ k)) + q;
            int x;
            // A signed comparison of the wrapping product k * seed with k picks the multiplicative
            // branch.
            if (k * seed > k) {
                x = w * l ^ ((l | k) ^ l & 0x282);
                l += ((l | l) ^ l & 0x172) - (l + q) * 83;
            } else {
                x = w ^ l << (seed & 31);
            }
            t = x + (x << (k & 31));
            l ^= (Integer.highestOneBit(k) ^ l) + (t - l);
            // q's low five bits choose how far l is rotated before it is xored into k.
            k ^= Integer.rotateRight(l, q & 31);
            out[i] = Integer.rotateLeft(l, 16) + k ^ t;
        }
        return out;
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

    public long gcdHashAlt(int a, int b) {
        int s = a ^ b ^ seed;
        // a is multiplied by a constant and added, so a affects the state more than b, which
        // enters only through s.
        int n = (Integer.reverse(s) ^ 0x12C2155B) + 314709339 * a;
        int m = s ^ seed * n - (n + a);
        int z = (n ^ a) + (n - a);
        int k = 4;
        // Runs with k = 4, 3, 2, 1. Each pass changes m or z, depending on whether z shifted by
        // its own low bits equals m.
        do {
            if (z >> (z & 31) == m) {
                m ^= Integer.rotateRight(314709339, m & 31) + (z << (seed & 31));
            } else {
                z += (m + 314709339) * 299 - ((0x12C2155B | k) ^ 0xA);
            }
        } while (--k > 0);
        int w = (seed | z) ^ z & 0x78 ^ z * a;
        // x is |a| plus 1..256 and y is |b| + 92, both at least 1 as longs, so the Euclid loop
        // ends with x as their gcd; for |a| + 1..256 = 18 and y = 92 + 0... |b| = 4 gives y = 96,
        // and gcd(18, 96) = 6.
        long x = Math.abs((long) a) + (w & 0xFF) + 1L;
        long y = Math.abs((long) b) + 91 + 1L;
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        // The int (w ^ (rotl(C, 11) - z)) is sign-extended before the xor, so a negative value
        // flips the gcd's high 32 bits.
        return x ^ (w ^ Integer.rotateLeft(314709339, 11) - z);
    }

    public int[] histogramChars2(String s) {
        int t0 = seed;
        int w = Integer.bitCount(t0) ^ 0x12C21410;
        int v = 0x12C21410;
        String str = (s != null) ? s : "";
        int n = Math.min(str.length(), 64);
        // Sixteen buckets. Each character adds 1 to 4, taken from w's low two bits, to one of
        // them.
        int[] cnts = new int[16];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Four rounds that advance v and w from t0 only. The character enters on the next
            // line.
            for (int k = 0; k < 4; k++) {
                v += t0 - seed ^ v - t0;
                w -= t0 >> (seed & 31);
            }
            w -= (w ^ c) + (seed + v) * 949;
            t0 ^= Integer.rotateRight(w, t0 & 31) + Integer.rotateLeft(t0, v & 31);
            int x = v - (Integer.lowestOneBit(t0) ^ v) - (t0 + c) * 481;
            // sel is 0..3. Values 2 and 3 both take the default formula.
            int sel = (t0 + x) & 3;
            switch (sel) {
                case 0:
                    v = x ^ (w + x) * 633;
                    break;
                case 1:
                    v = x - (((c | w) ^ w & 0x104) - Integer.rotateLeft(w, seed & 31));
                    break;
                default:
                    v = w - seed + (w + t0) * 305;
                    break;
            }
            int pick = (Integer.rotateLeft(v, 27) - w ^ t0);
            // The sign bit is cleared before % 16, so the index is 0..15.
            cnts[(pick & 0x7FFFFFFF) % 16] += (w & 3) + 1;
        }
        return cnts;
    }

    public int mixIntFold(int x) {
        int a = seed ^ x;
        Integer.reverseBytes(a);
        // Additive and shift operators bind before ^, so b = (C - a) ^ (a << (a & 31)).
        int b = 314708665 - a ^ a << (a & 31);
        // The product (a + a) * 709 may wrap, so the signed comparison with a can go either way
        // for large a.
        if ((a + a) * 709 >= a) {
            a ^= Integer.lowestOneBit(seed) ^ b;
        } else {
            b -= Integer.rotateLeft(a, 25) - ((0x12C212B9 | b) ^ 0xA8);
        }
        Integer.rotateRight(a, x & 31);
        // & binds before ^, so the rotated value is (seed | a) ^ (a & 0x3D1). The result is then
        // (rotl(..., 23) - b) ^ a.
        return Integer.rotateLeft((seed | a) ^ a & 0x3D1, 23) - b ^ a;
    }

    public long hashLongsChain(long[] arr) {
        int t0 = seed;
        int u = Integer.reverse(t0) ^ 0x12C21496;
        int v = 0x12C21496;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are taken from the end of the capped range back to index 0, so reversing
            // the array changes the hash.
            long raw = arr[n - 1 - i];
            // Folds the long into an int by xoring its upper and lower halves.
            int fold = (int) (raw ^ (raw >>> 32));
            int h = u - ((v + fold) * 963 + Integer.rotateLeft(t0, v & 31));
            int jj = v - v;
            v += h;
            u = h & 0x26D ^ (h | v) ^ h + fold;
            t0 = jj - (Integer.rotateRight(v, 31 & seed) ^ ((fold | v) ^ v & 0x1F4));
            for (int k = 1; k >= 0; k--) {
                // (t0 ^ t0) is zero, so the first branch runs while t0 is positive. Two rounds, k
                // = 1 then 0.
                if ((t0 ^ t0) < t0) {
                    t0 = (t0 ^ v) + (Integer.lowestOneBit(seed) ^ v);
                } else {
                    t0 -= u + k;
                }
            }
        }
        return (long) (Integer.rotateLeft(v, 31) - u ^ t0) << 32 ^ v & 0xFFFFFFFFL;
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

    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x12C2132F;
        // sh is a's low five bits, 0..31, and is used both as a shift distance and as the final
        // rotation of y.
        int sh = a & 31;
        int mix = x + (y + a - (314708783 << sh));
        int zz = (Integer.reverseBytes(seed) ^ 0x12C2132F) + (0x12C2132F ^ Integer.reverseBytes(a));
        // zz is shifted right with sign extension by sh and compared with y as signed ints.
        if (zz >> sh < y) {
            mix ^= Integer.rotateRight(zz, zz & 31) ^ zz - y;
            y -= Integer.rotateRight(y, mix & 31);
        } else {
            zz += (a | mix) ^ mix & 0xBD ^ (seed ^ zz);
        }
        // Four rounds. y changes only when mix + zz equals y; otherwise zz drops by y + i.
        for (int i = 0; i < 4; i++) {
            if (mix + zz == y) {
                y = y + seed ^ mix + y;
            } else {
                zz -= y + i;
            }
        }
        int rr = Integer.rotateRight(y, sh);
        // Additive operators bind before ^, giving mix ^ (rotateLeft(zz, 24) - rr).
        return mix ^ Integer.rotateLeft(zz, 24) - rr;
    }

    public int hashStringLong(String s, int key) {
        int k1 = key ^ seed;
        int l = 0x12C214DA;
        int n2 = Integer.reverseBytes(k1) ^ 0x12C214DA;
        String str = (s != null) ? s : "";
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the first 64 backward; a null string gives an
            // empty loop.
            char ch = str.charAt(len - 1 - i);
            // A single pass. The signed test on n2's lowest one bit picks whether l takes in k1
            // shifted by the character's low bits.
            for (int j = 0; j < 1; j++) {
                if ((Integer.lowestOneBit(n2) ^ l) <= k1) {
                    l ^= (l ^ l) + (k1 << (ch & 31));
                } else {
                    l = (n2 >> (k1 & 31)) - seed * n2;
                }
            }
            k1 -= (k1 | ch) ^ k1 & 0x38B;
            l -= (k1 | k1) ^ k1 & 0x14F;
            // n2 takes in both l and the character, so every character affects all three state
            // words before the final fold.
            n2 = ((n2 & 0x391 ^ (n2 | k1)) + (l ^ k1) ^ k1) + ((ch | l) ^ l & 0x3E);
        }
        return Integer.rotateLeft(l, 28) + n2 ^ k1;
    }

}
