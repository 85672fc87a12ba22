/*
 * Turns ints, int and long arrays, byte arrays, strings, string arrays, a string map and an int
 * matrix into scrambled outputs through chains of xor, shifts, rotations, bit reversals and
 * wrapping multiplications, all tied to the seed field. Each method builds its own local state
 * words (mostly v, c and d) from seed and fixed constants, updates them once per input element
 * where there are elements, and derives its output from that state. No method writes a field of
 * this class, so calls on one instance do not affect each other. Collection inputs are capped: 32
 * array elements, 64 characters, 16 by 16 matrix cells and 64 generated longs. The string
 * splitters close a chunk whenever a few low bits of the mixed state are zero, and the tally
 * methods count each trimmed string under a key with a one- or two-digit hex suffix.
 */
package app.hash138;

import app.hash114.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer8 {
    public final long salt = 179662885L;
    /**
     * Every method reads this, often several times in one call, so changing it between calls
     * changes the results of later calls.
     */
    public int seed = 605143;

    /**
     * Counts up to 32 items into an insertion-ordered map, keyed by the trimmed item plus a hex
     * suffix from the mixing state, which also folds in each item's hashCode. Because the state
     * advances per position, the same string at two positions can land under different keys. A
     * null array yields an empty map, and a null item contributes only its suffix.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int v = seed;
        int rev = Integer.reverse(v);
        int d = 179662991;
        int c = rev ^ 0xab5708f;
        // Only the first 32 elements are read, and a null array behaves like an empty one; the
        // other array-taking methods follow the same rule.
        int len = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < len; idx++) {
            String s = items[idx];
            int h = s == null ? 0 : s.hashCode();

            int cur = seed;
            // Subtraction binds before xor, so this is v ^ ((v >>> (seed & 31)) - (v + c)); below,
            // an unparenthesised & applies before ^, so (c | q) ^ c & 0x12c means (c | q) ^ (c &
            // 0x12c).
            int p = v ^ (v >>> (cur & 31)) - (v + c);
            int q = d + ((c >> (cur & 31)) - (Integer.bitCount(cur) ^ c));
            d = q + ((c | q) ^ c & 0x12c) + ((p | c) ^ p & 0x1f);
            v = p ^ p * c - Integer.rotateRight(c, h & 31);

            // The signed comparison with the item hash means an h of Integer.MIN_VALUE always
            // takes the first branch.
            if (Integer.rotateLeft(v, d & 31) >= h) {
                int t = v ^ ((h | v) ^ v & 0xd3 ^ ((d | h) ^ d & 8));
                v = t + (t + t - (Integer.lowestOneBit(t) ^ c));
            } else {
                d += (seed + v) * 359;
            }

            // Each pass rebuilds c from v and d alone, which the loop leaves untouched, so the
            // earlier c is discarded.
            for (int k0 = 4; k0 > 0; k0--) {
                c = (v | d) ^ v & 0x2a1;
            }

            // The suffix keeps the low five bits, 0 to 31, printed without padding as one or two
            // hex digits: 26 gives "1a", so "abc" becomes "abc1a". Because the suffix length
            // varies, "a" with suffix 1f and "a1" with suffix f both give the key "a1f" and share
            // a count.
            String k = ((s == null ? "" : s.trim()) + Integer.toHexString((((c + Integer.rotateLeft(d, 8)) ^ v) & 31)));
            Integer prev = out.get(k);
            // A missing key starts at 1; putting an existing key again updates its count without
            // moving it, so the map keeps first-seen order.
            out.put(k, 1 + (prev == null ? 0 : prev.intValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed through one data-dependent branch and a final rotation; all
     * arithmetic wraps on overflow.
     */
    public int mixInt(int x) {
        int a = (x ^ seed);
        int c = (Integer.bitCount(a) ^ 0xab573b4);
        int v = seed;
        int d = a >>> (c & 31) ^ c * v + c * a;
        // c ^ c is zero, so k equals c.
        int k = c ^ (c ^ c);
        int m;

        // The product wraps, so the branch is chosen on the wrapped value rather than on the true
        // product.
        if ((x + k) * 779 >= d) {
            m = k - Integer.rotateRight(k, k & 31);
            a ^= m + m + (d + a) * 601;
        } else {
            m = k + Integer.rotateRight(k, v & 31);
        }

        // Parsed as (rotateLeft(..., 16) + m) ^ a, because + binds before ^.
        return Integer.rotateLeft(Integer.rotateLeft(m, a & 31) ^ (d ^ Integer.reverse(d)), 16) + m ^ a;
    }

    /**
     * Builds keys the same way as tallyStrings, but none of the state updates read the item, so
     * the suffix sequence depends only on seed and position. Under a fixed seed, index 0 always
     * gets the same suffix whatever string sits there.
     */
    public Map<String, Integer> tallyKeys(String[] items) {
        int v = seed;
        int rev = Integer.reverse(v);
        int d = 179663521;
        int c = rev ^ 0xab572a1;
        int len = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < len; idx++) {
            String s = items[idx];
            if (s != null) {
                s.hashCode();
            }

            int p = v + (d * d + ((d | c) ^ d & 0x263)) + (c * c ^ (Integer.lowestOneBit(seed) ^ c));
            int cur = seed;
            int q = p ^ c + cur + (cur ^ c);
            // d ^ (d ^ q) is q, so d takes q's value.
            d ^= d ^ q;
            v = q ^ d + q - (c + q);

            for (int r = 2; r >= 0; r--) {
                // For r above 0 the unsigned shift makes a negative d non-negative, so the test
                // fails and the else branch changes c; when r is 0 or d is at least 0, the test
                // holds and d is xored with seed + c.
                if (d >>> (r & 31) <= d) {
                    d ^= seed + c;
                } else {
                    c -= (seed ^ v) + d * d;
                }
            }
            // t is 3c, so c becomes 3c + (bitCount(v) ^ 3c), wrapping.
            int t = c + (c + c);
            c = t + (Integer.bitCount(v) ^ t);

            String k = ((s == null ? "" : s.trim()) + Integer.toHexString((((c + Integer.rotateLeft(d, 2)) ^ v) & 31)));
            Integer prev = out.get(k);
            out.put(k, 1 + (prev == null ? 0 : prev.intValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks, reading them from last to first: "abc" is fed as
     * c, b, a, so the joined chunks spell the prefix reversed. A chunk closes after any character
     * whose mixed value has its two low bits clear. The leftover is added at the end, so no
     * returned chunk is empty, and null or empty input gives an empty list.
     */
    public List<String> splitByHash(String s) {
        String t = (s == null ? "" : s);
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int v = seed;
        int c = (Integer.reverseBytes(v) ^ 0xab5711a);
        int d = 179663130;

        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the capped prefix backwards, so for a 100-character string the
            // walk starts at index 63, not at the true last character.
            char ch = t.charAt(n - 1 - i);

            c ^= seed + c + Integer.rotateLeft(c, d & 31);
            int shift = c & 31;
            int e = d - ((d + ch) * 747 ^ Integer.rotateLeft(c, shift));
            Integer.highestOneBit(ch);
            Integer.rotateLeft(c, shift);
            // e does not change inside the loop, so c ends as reverseBytes(e) ^ e whatever its
            // prior value.
            for (int q = 0; q < 3; q++) {
                c = Integer.reverseBytes(e) ^ e;
            }
            for (int q = 0; q < 2; q++) {
                Integer.highestOneBit(ch);
            }
            // v is never reassigned in this method, so the rotation amount stays seed & 31 for the
            // whole call.
            d = Integer.rotateRight(c, v & 31);

            cur = cur.append(ch);

            int h = ((Integer.rotateLeft(d, 29) + c) ^ v) & 3;
            // A new builder is started only after the finished chunk has been copied out with
            // toString.
            if (h == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from a and b, then xors the gcd with
     * the mixed state.
     */
    public long euclidLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int c = Integer.reverseBytes(mixed) ^ 0xab57179;
        int rot = Integer.rotateLeft(179663225, a & 31);
        int d = c + seed ^ rot;
        int e = mixed ^ (d >>> 25 ^ mixed - mixed);
        int f = e + e - (Integer.bitCount(179663225) ^ d);
        int g = f + (179663225 + f - (f + d) * 209);
        int p = (179663225 + g) * 917 - (seed ^ g);
        // p ^ (g ^ p) is g, so q equals g and both operands below get the same offset g & 255.
        int q = p ^ (g ^ p);

        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of leaving it
        // negative. The added offset of 1 to 256 makes x and y at least 1, so the first modulo
        // never divides by zero.
        long x = Math.abs((long) a) + (g & 255) + 1L;
        long y = Math.abs((long) b) + (q & 255) + 1L;
        // For example x = 5 and y = 7 step through (7, 5), (5, 2), (2, 1), (1, 0), leaving gcd 1
        // in x; the loop ends because y strictly drops toward 0.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix sets all
        // 32 high bits of the result.
        return x ^ (g ^ Integer.rotateLeft(q, 17) + d);
    }

    /**
     * Folds up to 32 longs, taking the first len elements from last to first, into one long: the
     * high half mixes d, v and c, and the low half is d itself. v is never reassigned, so it stays
     * seed and only c and d carry information between elements. Null or empty input returns the
     * packing of the initial state.
     */
    public long foldLongs(long[] xs) {
        int v = seed;
        int rev = Integer.reverse(v);
        int d = 179663586;
        int c = rev ^ 0xab572e2;

        int len = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < len; i++) {
            long key = xs[len - 1 - i];
            // Xoring the two 32-bit halves lets both halves reach the int used by the mixing.
            int h = (int) (key ^ (key >>> 32));

            int cur = seed;
            int e = d + (v - d + c * cur);
            int f = (v >> (e & 31)) + ((e | v) ^ v & 0x15c);
            int g = f + (((f | h) ^ f & 0x265) + (f - c));
            int r;
            if (cur * g < c) {
                c = v - c;
                r = Integer.rotateLeft(v, h & 31) ^ (Integer.bitCount(c) ^ g) ^ g;
            } else {
                r = g - v;
            }
            d = Integer.rotateLeft(v, r & 31) ^ ((seed | v) ^ v & 0x1b3);
            c ^= (h | v) ^ v & 0xe3;
        }
        // Parsed as ((long) high << 32) ^ (d & 0xffffffffL); the mask stops d's sign extension
        // from overwriting the high half, so the low 32 bits are exactly d.
        return (long) (Integer.rotateLeft(d, 16) ^ v ^ c) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Works like splitByHash but reads the first 64 characters in their own order, and closes a
     * chunk when the three low bits of the mixed value are all clear.
     */
    public List<String> chunkString(String s) {
        String t = (s == null ? "" : s);
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int v = seed;
        int c = (Integer.reverse(v) ^ 0xab5726b);
        int d = 179663467;

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);

            // Parsed as (v & 0x82) ^ v ^ (c << ((d + v * c) & 31)); the shift count is masked to 0
            // to 31.
            int e = v & 0x82 ^ (v | v) ^ c << (d + v * c & 31);
            int shift = e & 31;
            v = c << shift;
            c = Integer.rotateRight(e, shift) - Integer.rotateLeft(v, ch & 31);
            d = e - v * v;
            // Two rounds, r = 2 then 1, each folding the character and the round number into v and
            // d.
            for (int r = 2; r > 0; r--) {
                v ^= (d | ch) ^ d & 0x170 ^ Integer.rotateRight(v, seed & 31);
                d = (d + seed) * 373 ^ (v ^ r);
            }
            cur = cur.append(ch);

            int h = ((Integer.rotateLeft(d, 15) + c) ^ v) & 7;
            if (h == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out;
    }

    /**
     * Reads a and b only through x = a ^ b ^ seed, so hashPair(a, b) equals hashPair(b, a), and
     * pairs with the same xor give the same result, e.g. (1, 2) and (0, 3).
     */
    public int hashPair(int a, int b) {
        int x = a ^ b ^ seed;
        int rb = Integer.reverseBytes(x);
        int d = 179663403;
        int c = rb ^ 0xab5722b;
        int e = ((x ^ c + 179663403) + 179663403) * 467;
        int v = seed;
        int f = c ^ ((v + 179663403) * 107 ^ ((0xab5722b | v) ^ 0x21));

        for (int k2 = 3; k2 > 0; k2--) {
            if ((f << (k2 & 31)) > d) {
                f += (f ^ e) + (Integer.reverse(seed) ^ f);
            } else {
                d += (Integer.reverse(d) ^ e) + (Integer.reverseBytes(d) ^ e);
            }
        }
        // Parsed as e ^ (rotateLeft(f >> (f & 31), 9) - f).
        return e ^ Integer.rotateLeft(f >> (f & 31), 9) - f;
    }

    /**
     * Returns one long per element, up to 32, as a running xor: q[i] is the xor of the packed
     * values of elements 0 to i, so q[i] ^ q[i - 1] recovers element i's value. Null input gives
     * an empty array.
     */
    public long[] mixInts(int[] xs) {
        int v = seed;
        int bc = Integer.bitCount(v);
        int d = 179663711;
        int c = bc ^ 0xab5735f;
        int len = xs == null ? 0 : Math.min(xs.length, 32);

        long[] q = new long[len];
        long n = 0L;

        for (int i = 0; i < len; i++) {
            int z = xs[i];

            int shift = z & 31;
            int e = d + Integer.rotateLeft(d, shift);
            int f = e - ((Integer.reverse(v) ^ c) + (seed + e));
            // Subtraction binds before &, so l is (f - c) & 3, in the range 0 to 3.
            int l = f - c & 3;

            switch (l) {
                case 0 :
                    v -= (z + c) * 391 ^ Integer.rotateRight(v, f & 31);
                    break;
                case 1 :
                    // f ^ f cancels, so this case sets f to lowestOneBit(v).
                    f ^= Integer.lowestOneBit(v) ^ f;
                    break;
                case 2 :
                    f ^= c << (v & 31);
                    break;
                case 3 :
                    f ^= f >>> shift;
                    break;
                default :
                    v = (v & 0x1da ^ (z | v)) + (c << shift);
                    break;
            }
            // The two v terms cancel, so g equals f.
            int g = v ^ (v ^ f);
            v = g + (Integer.rotateRight(c, g & 31) ^ g * f);
            d = f ^ f - v + (f >> (f & 31));

            // Packs rotateLeft(d, 18) ^ v ^ c into the high half and d into the low half, then
            // folds the result into the running xor n.
            n ^= (long) (Integer.rotateLeft(d, 18) ^ v ^ c) << 32 ^ d & 0xffffffffL;
            q[i] = n;
        }
        return q;
    }

    /**
     * Starts from x = b ^ a ^ seed but also multiplies by a directly, so unlike hashPair the
     * arguments play different roles.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int c = Integer.reverseBytes(x) ^ 0xab5722d;
        int d = c + x + ((0xab5722d | x) ^ 8);

        for (int r = 3; r > 0; r--) {
            d -= c * a ^ x * a;
            // x += d - x leaves x equal to d after every round.
            x += d - x;
        }
        int e = c << (d & 31) ^ c;
        int f = x ^ (x ^ d) - (Integer.lowestOneBit(x) ^ x);
        // Four rounds; d changes only when bitCount(d) ^ d equals f, and otherwise e becomes 2e +
        // d.
        for (int t3 = 0; t3 < 4; t3++) {
            if ((Integer.bitCount(d) ^ d) == f) {
                d = (f + d) * 363 ^ d >>> (seed & 31) ^ d;
            } else {
                e += d + e;
            }
        }
        // Parsed as f ^ (rotateLeft(d, 22) + e).
        return f ^ Integer.rotateLeft(d, 22) + e;
    }

    public int derivePair(int a, int b) {
        int x = b ^ a ^ seed;
        int rb = Integer.reverseBytes(x);
        int d = 179663102;
        int c = rb ^ 0xab570fe;

        for (int s5 = 4; s5 > 0; s5--) {
            // c is fixed during the loop, so p changes only through d; the product wraps and is
            // compared as a signed value.
            int p = c * d;
            if (p >= 18) {
                x -= c + d - ((seed | c) ^ c & 0x2e8);
            } else {
                d ^= p;
            }
        }
        // d - (x + d) wraps to -x, so e is the negation of x.
        int e = d - (x + d);
        int f = (a + c) * 625 - x * e ^ e;
        int g = c ^ c - x - Integer.rotateRight(f, f & 31);
        // Parsed as (rotateLeft(f, 7) - g) ^ x.
        return Integer.rotateLeft(f, 7) - g ^ x;
    }

    public int scrambleInt(int x) {
        int v = x ^ seed;
        int c = (Integer.reverse(v) ^ 0xab57377);
        int d = (v & 0xf3 ^ (v | x)) + (0xab57377 ^ x);
        int e = (c ^ 179663735 + x) - ((0xab57377 | d) ^ 0x335 ^ (Integer.reverse(seed) ^ d));
        int f = 0xab57377 ^ (e >>> (e & 31) ^ d * 179663735);

        // Each round sets t = 2e + seed, then e = t + f - (t + seed) * 797.
        for (int r = 2; r > 0; r--) {
            int cur = seed;
            int t = e + (e + cur);
            e = t + f - (t + cur) * 797;
        }
        // & binds before ^ and + before both, so this is (d & 0x65) ^ d ^ (e + rotateLeft(f, f &
        // 31) + (x + d) * 235 + (f - seed)).
        int g = d & 0x65 ^ d ^ e + Integer.rotateLeft(f, f & 31) + ((x + d) * 235 + (f - seed));
        // Parsed as d ^ (rotateLeft(f, 29) - g).
        return d ^ Integer.rotateLeft(f, 29) - g;
    }

    /**
     * Maps up to 32 bytes to as many output bytes under key k, which enters only through the
     * starting c. Each output byte also depends on earlier bytes through c and d. A null array
     * gives an empty result.
     */
    public byte[] scrambleBytes(byte[] b, int k) {
        int rev = Integer.reverse(k ^ seed);
        int d = 179663143;
        int c = rev ^ 0xab57127;

        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte x = b[i];

            c -= Integer.rotateRight(d, seed & 31);
            int e = c << (c & 31);
            // c ^ c is zero, so f is (e & 0x2d9) ^ (e | x); x is sign-extended, so a negative byte
            // such as -1 sets every bit of e | x.
            int f = (e & 0x2d9 ^ (e | x)) - (c ^ c);
            // bitCount also sees the sign extension: byte -1 counts 32 bits, while byte 0x7f
            // counts 7.
            d = d - (seed + c) + (Integer.bitCount(x) ^ f);

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(d, 19) - c ^ f - (c + c));
        }
        return out;
    }

    /**
     * Passes x through mixSeed on a fresh HashMixer3 built on every call, then mixes the result
     * with this class's seed.
     */
    public int mixWithHelper(int x) {
        int h = new HashMixer3().mixSeed(x);
        int v = seed ^ h;
        int c = (Integer.reverseBytes(v) ^ 0xab5717d);
        // + binds before ^, so the last term is 179663229 + c.
        int d = Integer.reverse(c) ^ 0xab5717d ^ 179663229 + c;
        int cur = seed;
        int e = d - (v - cur ^ Integer.rotateRight(d, d & 31));

        // v is seed ^ h and cur is seed, so v ^ cur equals h. The sum is shifted left by seed & 31
        // before h * v is subtracted, and the tail reads ^ v ^ (e + v * v).
        return Integer.rotateLeft((179663229 + ((v ^ cur) - d * d) << (seed & 31)) - h * v, 12) ^ v
                ^ e + v * v;
    }

    /**
     * Counts trimmed items under hex-suffixed keys like tallyStrings, but the state never reads
     * the items, so each position's suffix depends only on seed.
     */
    public Map<String, Integer> tallyHashes(String[] items) {
        int v = seed;
        int rev = Integer.reverse(v);
        int d = 179663101;
        int c = rev ^ 0xab570fd;
        int len = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < len; idx++) {
            String s = items[idx];
            if (s != null) {
                s.hashCode();
            }

            int e = v + (v + c) * 389;
            int cur = seed;
            int f = c ^ (c >>> (cur & 31)) - d * e;
            d -= f - e;
            int g;
            if (d + cur == e) {
                int rot = Integer.rotateLeft(f, cur & 31);
                int cur2 = seed;
                f -= rot ^ f - cur2;
                g = e + cur2 * f;
            } else {
                g = e - ((f ^ d) + (Integer.bitCount(f) ^ f));
            }
            v = g - Integer.rotateLeft(g, f & 31);
            // Parsed as (seed | v) ^ (v & 0x75).
            int p = (seed | v) ^ v & 0x75;
            c = (f ^ Integer.reverseBytes(f)) + p;

            String k = ((s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(d, 2) ^ v ^ c) & 31));
            Integer prev = out.get(k);
            out.put(k, 1 + (prev == null ? 0 : prev.intValue()));
        }
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 cells into one long, row by row. Null rows are skipped
     * without touching the state, and ragged rows add fewer steps. The high half mixes d, c and v,
     * and the low half is d.
     */
    public long foldMatrix(int[][] m) {
        int v = seed;
        int rev = Integer.reverse(v);
        int d = 179663394;
        int c = rev ^ 0xab57222;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int x = row[col];

                int e = Integer.rotateLeft(v, x & 31) ^ ((c | c) ^ c & 0x21c);
                v = e ^ (Integer.highestOneBit(x) ^ d) - (e ^ x);
                int cur = seed;
                int f = c + ((v + cur) * 709 ^ c * c);

                // * binds before &, so s1 is (seed * f) & 3; when seed is a multiple of 4 so is
                // the product, and every cell takes the first branch.
                int s1 = cur * f & 3;
                if (s1 == 0) { f = f - d + (f - v); }
                else if (s1 == 1) { f ^= Integer.rotateRight(v, d & 31) + ((f | d) ^ f & 0x1f0); }
                else if (s1 == 2) { v = v & 0x2cd ^ (v | x); }
                else { f ^= (f << (v & 31)) - (v >>> (f & 31)); }

                // (f | f) ^ (f & 0x3d4) is f with the bits of 0x3d4 cleared, and that value is
                // compared with v.
                if (((f | f) ^ f & 0x3d4) != v) {
                    d -= v & 0x358 ^ (v | d) ^ (Integer.reverse(f) ^ f);
                    v = d * x;
                } else {
                    d = Integer.highestOneBit(x) ^ f;
                }
                // Parsed as (f + (rotateLeft(d, seed & 31) ^ (v + f))) ^ lowestOneBit(x).
                c = f + (Integer.rotateLeft(d, seed & 31) ^ v + f) ^ Integer.lowestOneBit(x);
            }
        }
        // Parsed as ((long) ((rotateLeft(d, 1) - c) ^ v) << 32) ^ (d & 0xffffffffL).
        return (long) (Integer.rotateLeft(d, 1) - c ^ v) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Uses the same Euclid scheme as euclidLong with different offsets: the gcd of |a| + (f & 255)
     * + 1 and |b| + (e & 255) + 1, xored with the mixed state.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int c = Integer.bitCount(mixed) ^ 0xab57246;
        int d = c ^ ((mixed | a) ^ mixed & 0x284 ^ ((c | c) ^ c & 0x204));
        // d - d is zero, so e is 0xab57246 ^ (d >> 6), an arithmetic shift.
        int e = 0xab57246 ^ (d - d ^ d >> 6);
        int cur = seed;
        int f = (mixed - (e ^ cur) + (Integer.rotateRight(d, cur & 31) + Integer.rotateRight(e, a & 31)) + e) * 543
                + d;
        long x = Math.abs((long) a) + (f & 255) + 1L;
        long y = Math.abs((long) b) + (e & 255) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int mix is sign-extended to long before the xor, as in euclidLong.
        return x ^ (f ^ Integer.rotateLeft(e, 9) ^ d);
    }

    /**
     * Mixes two ints; a enters both through x and directly, so a and b play different roles.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int rb = Integer.reverseBytes(x);
        int d = 179663172;
        int c = rb ^ 0xab57144;

        for (int r = 0; r < 3; r++) {
            // Three rounds update d from x, which the loop leaves unchanged.
            d = d - (Integer.bitCount(seed) ^ d) + (x + x) * 191;
        }
        int e;
        if (x - d >= a) {
            x -= d + c;
            e = c + a;
        } else {
            e = d + (c + c) * 665;
        }
        int f = c - (x ^ a);
        // The two f terms cancel, so g is (x * f) ^ x.
        int g = f ^ (x * f ^ (f ^ x));
        int h = g ^ x - g;
        // Parsed as rotateLeft((((a | x) ^ (x & 0x19)) - 2x) ^ e, 1) ^ x ^ h.
        return Integer.rotateLeft(((a | x) ^ x & 0x19) - (x + x) ^ e, 1) ^ x ^ h;
    }

    /**
     * Splits in reverse order like splitByHash, but the test keeps only bit 1 of the mixed value,
     * so a chunk closes whenever that bit is clear.
     */
    public List<String> chunkReverse(String s) {
        String t = (s == null ? "" : s);
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int v = seed;
        int c = (Integer.reverseBytes(v) ^ 0xab5709f);
        int d = 179663007;

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);

            int e = c + ((c >>> (c & 31)) + (c + v));
            for (int r = 3; r > 0; r--) {
                // d - (d ^ (d & 0x87)) leaves d & 0x87, so each round sets d to (d & 0x87) ^ 2e,
                // and only the 0x87 bits of the old d survive.
                d = d - ((d | d) ^ d & 0x87) ^ e + e;
            }
            int f = v - (v * ch ^ seed + v);
            v = f + (d * d - (Integer.highestOneBit(f) ^ d)) + (e + ch);
            c = (v + v) * 243;

            cur = cur.append(ch);

            // & 2 yields only 0 or 2.
            int h = ((Integer.rotateLeft(d, 28) + c) ^ v) & 2;
            if (h == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list. count also
     * enters the starting x, so different counts start from different states.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int rb = Integer.reverseBytes(x);
        int d = 179662947;
        int c = rb ^ 0xab57063;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int t = 4; t > 0; t--) {
                // Xor with highestOneBit clears the top set bit, which is the sign bit for
                // negative x, so the left side is never negative.
                if ((Integer.highestOneBit(x) ^ x) > c) {
                    d = c * c - (Integer.reverseBytes(x) ^ c);
                } else {
                    x = (Integer.highestOneBit(x) ^ d) + (x >>> (x & 31));
                }
            }

            int[] parts = new int[3];
            x ^= d << (x & 31);
            Integer.bitCount(seed);
            // d - d is zero, so c becomes 0, parts holds 0, 0 and x, and the loop leaves d equal
            // to -x. From the second element on, the test above therefore compares against 0 and
            // holds whenever x has a set bit besides its highest.
            c = d - d;
            parts[0] = c * i;
            parts[1] = c * d;
            parts[2] = Integer.rotateRight(x, c & 31);
            for (int j = 0; j < 3; j++) {
                d = c - parts[j];
            }

            // High half rotateLeft(d, 17) ^ x ^ c and low half d, packed as in foldLongs.
            out.add(Long.valueOf((long) (Integer.rotateLeft(d, 17) ^ x ^ c) << 32 ^ d & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order, closing a chunk when the three low bits of the
     * mixed value are clear; the state lives in v and c only.
     */
    public List<String> chunkByBits(String s) {
        String t = (s == null ? "" : s);
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int v = seed;
        int c = (Integer.reverse(v) ^ 0xab57283);

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            char ch = t.charAt(i);

            parts[0] = c + ch;
            // Built only from constants, so parts[1] is the same for every character.
            parts[1] = Integer.lowestOneBit(179663491) ^ 0xab57283;
            parts[2] = (v + v) * 433;
            parts[3] = c + v;
            for (int j = 0; j < 4; j++) {
                // Each part lowers c by its lowest set bit xor 0xab57283; a zero part contributes
                // 0 ^ 0xab57283.
                c -= Integer.lowestOneBit(parts[j]) ^ 0xab57283;
            }
            int e = v + (((c | 0xab57283) ^ c & 0x172) + v * 179663491);
            c -= Integer.highestOneBit(c) ^ 0xab57283;
            v = e - (179663491 + c);

            cur = cur.append(ch);

            int h = ((Integer.rotateLeft(179663491, 3) ^ v) ^ c) & 7;
            if (h == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out;
    }

    /**
     * Splits in reverse order and returns an array; a chunk closes when bit 1 of the mixed value
     * is clear.
     */
    public String[] splitWords(String s) {
        String t = (s == null ? "" : s);
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int v = seed;
        int c = (Integer.bitCount(v) ^ 0xab57305);
        int d = 179663621;

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);

            int e = (v & 0xcc ^ (v | v)) + (Integer.reverseBytes(d) ^ c);
            int shift = e & 31;
            int rr = Integer.rotateLeft(e, shift);
            // Parsed as c ^ (c + rr - (c >>> shift)) ^ rr.
            c = c ^ c + rr - (c >>> shift) ^ rr;
            d = rr - ch - (c - e);
            v = (c | d) ^ c & 0x326;

            cur = cur.append(ch);

            int h = ((Integer.rotateLeft(d, 1) - c) ^ v) & 2;
            if (h == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) { out.add(cur.toString()); }
        // Passing an exactly sized array lets toArray fill and return that array.
        return out.toArray(new String[out.size()]);
    }

    public int mixSingle(int a) {
        int v = a ^ seed;
        int c = Integer.reverse(v) ^ 0xab57361;

        int shift = a & 31;
        int d = c - Integer.rotateRight(c, shift);
        int e = 179663713 - a ^ (0xab57361 ^ v);
        int f = v - (Integer.lowestOneBit(v) ^ e);

        for (int i = 0; i < 4; i++) {
            // i runs from 0 to 3, so the signed value highestOneBit(d) ^ e is compared with the
            // round number.
            if ((Integer.highestOneBit(d) ^ e) >= i) {
                d -= Integer.rotateRight(e, shift) ^ Integer.rotateRight(e, shift);
            } else {
                d = e - f;
            }
        }
        return Integer.rotateLeft(e, 25) ^ f ^ d;
    }

    public int fold3(int k) {
        int[] parts = new int[3];
        int v = seed ^ k;
        int c = (Integer.reverseBytes(v) ^ 0xab57283);
        // parts[0] uses v before the loop changes it; parts[1] and parts[2] are fixed.
        parts[0] = v + v;
        parts[1] = 1551298313;
        parts[2] = 0;

        for (int i = 0; i < 3; i++) {
            v -= parts[i] ^ 0xab57283;
        }
        int d = 179663491 + Integer.rotateLeft(v, k & 31);
        int e = d + ((Integer.lowestOneBit(k) ^ v) + (d ^ v));

        // & binds before ^, so this is (e | c) ^ (e & 0x32a) ^ v ^ rotateLeft(e, 16) ^ c.
        return (e | c) ^ e & 0x32a ^ v ^ Integer.rotateLeft(e, 16) ^ c;
    }

    public int mixRounds(int k) {
        int v = k ^ seed;
        int bc = Integer.bitCount(v);
        int d = 179663274;
        int c = bc ^ 0xab571aa;

        int e = v - ((Integer.lowestOneBit(k) ^ v) - (v + 179663274));
        Integer.rotateRight(e, c & 31);
        // The loop reads only seed and d, so d ends the same for every k under a given seed.
        for (int i = 0; i < 4; i++) {
            d += seed ^ d;
        }
        int f = e + (Integer.rotateLeft(c, e & 31) - (d - k));
        int g = (Integer.reverse(k) ^ f) - Integer.rotateRight(d, seed & 31) ^ c;
        // The two leading g terms cancel, leaving rotateLeft(rotateLeft(d, g & 31), 17) - g.
        return g ^ g ^ Integer.rotateLeft(Integer.rotateLeft(d, g & 31), 17) - g;
    }

    /**
     * Counts trimmed items under hex-suffixed keys like tallyStrings, with each item's hashCode
     * feeding f and the rotation that sets d. v is never reassigned here, so it stays seed.
     */
    public Map<String, Integer> tallyLoop(String[] items) {
        int v = seed;
        int rb = Integer.reverseBytes(v);
        int d = 179663562;
        int c = rb ^ 0xab572ca;
        int len = items == null ? 0 : Math.min(items.length, 32);

        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();

            int e = v >>> (c & 31);
            c = Integer.rotateLeft(e, v & 31) - (e - d);
            int f = d - v * h;

            for (int j = 0; j < 4; j++) {
                // Four rounds: when c + j is exactly 30, f is reduced; otherwise c absorbs f and
                // bitCount(v).
                if ((c + j) == 30) {
                    f -= Integer.rotateRight(v, f & 31);
                } else {
                    c += (f | c) ^ f & 0xf ^ (Integer.bitCount(v) ^ c);
                }
            }
            d = f + Integer.rotateRight(v, h & 31);

            String k = ((s == null ? "" : s.trim()) + Integer.toHexString((((c + Integer.rotateLeft(d, 8)) ^ v) & 31)));
            Integer prev = m.get(k);
            m.put(k, 1 + (prev == null ? 0 : prev.intValue()));
        }
        return m;
    }

    /**
     * Maps up to 32 ints to as many outputs, each depending on its element and on the v carried
     * from earlier elements.
     */
    public int[] transformInts(int[] xs) {
        int v = seed;
        Integer.bitCount(v);
        int len = xs == null ? 0 : Math.min(xs.length, 32);

        int[] out = new int[len];
        int d = 179663839;

        for (int i = 0; i < len; i++) {
            int w = xs[i];

            int e = v ^ w;
            int u = Integer.rotateRight(d, seed & 31) & 3;

            if (u == 0) { v = v - seed - (d >> (e & 31)); }
            else if (u == 1) { e -= (seed + v) * 643 - (e >> (e & 31)); }
            else if (u == 2) { e = (d + v) * 731; }
            else if (u == 3) { v ^= (d << (w & 31)) + (v + w); }
            else { e -= seed + d; }

            // Parsed as v -= (highestOneBit(d) ^ v) - e * d.
            v -= (Integer.highestOneBit(d) ^ v) - e * d;
            for (int t = 0; t < 2; t++) {
                d -= e - e;
            }
            // Parsed as e - (rotateLeft(v, w & 31) ^ (e - seed)).
            int f = e - (Integer.rotateLeft(v, w & 31) ^ e - seed);

            out[i] = Integer.rotateLeft(d, 3) ^ v ^ f;
        }
        return out;
    }

    /**
     * Splits in reverse order and returns an array; & 5 keeps bits 0 and 2, so a chunk closes only
     * when both are clear.
     */
    public String[] splitChunks(String s) {
        String t = (s == null ? "" : s);
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int v = seed;
        int rb = Integer.reverseBytes(v);
        int d = 179663028;
        int c = rb ^ 0xab570b4;

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);

            int e = v - (Integer.rotateRight(d, v & 31) ^ (c ^ d));
            int r = e + (e ^ d);
            for (int j = 0; j < 2; j++) {
                // Two rounds; the wrapped signed comparison c - j < d picks between a multiply
                // step and a shift step for c.
                if (c - j < d) {
                    c = (c + r) * 637 - r * r;
                } else {
                    c = r >>> (seed & 31) ^ (d + j) * 223;
                }
            }
            // Integer.reverse moves the character's 16 bits into the top half of the int.
            v = r + (Integer.reverse(ch) ^ r ^ c * ch);
            d += ((seed | v) ^ v & 0x27b) + (v + v);

            cur = cur.append(ch);

            int h = ((Integer.rotateLeft(d, 4) - c) ^ v) & 5;
            if (h == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one mixed int per element, up to 32, rather than a reordering of the input; v, c and
     * d carry state across elements.
     */
    public int[] shuffleInts(int[] xs) {
        int v = seed;
        int bc = Integer.bitCount(v);
        int d = 179663624;
        int c = bc ^ 0xab57308;
        int len = xs == null ? 0 : Math.min(xs.length, 32);

        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = xs[i];

            d -= ((c | v) ^ v & 0x1d6) + (v + x);
            int cur = seed;
            c = v >>> (x & 31) ^ (d ^ cur);
            int e = c + d;
            v -= e;

            // * binds before &, so sel is ((v + seed) * 769) & 3.
            int sel = (v + cur) * 769 & 3;
            if (sel == 0) { v += v ^ d ^ e; }
            else if (sel == 1) { d -= d + v + Integer.rotateRight(v, d & 31); }
            else if (sel == 2) { d ^= (c + c) * 823 ^ (Integer.bitCount(d) ^ c); }
            else if (sel == 3) { c = (c ^ c) - (Integer.lowestOneBit(d) ^ v); }
            else { c ^= cur; }

            // Parsed as (rotateLeft(d, 31) - c) ^ v.
            out[i] = Integer.rotateLeft(d, 31) - c ^ v;
        }
        return out;
    }

    /**
     * Mixes up to 32 inputs into new ints and sorts those mixed values, not the inputs, in
     * ascending or descending order.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int v = seed;
        int c = (Integer.reverse(v) ^ 0xab573ca);
        int d = 179663818;
        int len = xs == null ? 0 : Math.min(xs.length, 32);

        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = xs[i];

            d = d + (Integer.highestOneBit(seed) ^ v) - (v + v);
            c += (c + x) * 215;

            // Runs once with t = 0, so the else branch computes v - (v ^ 0), which sets v to 0.
            for (int t = 0; t < 1; t++) {
                // An arithmetic shift of a non-negative d never exceeds d, so the first branch
                // needs a negative d and a non-zero shift; for example, -8 >> 1 is -4, which is
                // greater than -8.
                if (d >> (seed & 31) > d) {
                    v += Integer.rotateRight(v, c & 31) ^ ((c | x) ^ c & 0x247);
                } else {
                    v -= v ^ t;
                }
            }

            out[i] = Integer.rotateLeft(d, 3) ^ v ^ c;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i0 = 0; i0 < len; i0++) {
            int m = i0;
            for (int j = i0 + 1; j < len; j++) {
                // The strict comparison keeps the earliest extreme among equal values; ascending
                // on [3, 1, 2] picks 1, then 2, giving [1, 2, 3].
                if (descending ? (out[j] > out[m]) : (out[j] < out[m])) { m = j; }
            }
            // When m equals i0, the swap leaves the array unchanged.
            int tmp = out[i0]; out[i0] = out[m]; out[m] = tmp;
        }
        return out;
    }

    public int hashQuad(int k) {
        int[] t = new int[4];
        int v = seed ^ k;
        int c = (Integer.reverse(v) ^ 0xab570ac);
        int d = c ^ c * 179663020;
        int e = (0xab570ac ^ (d + 179663020) * 745) - (v + d) * 513;

        t[0] = (Integer.reverseBytes(v) ^ v);
        t[1] = (d >>> (d & 31));
        // t[2] uses e before the loop below modifies it.
        t[2] = e * v;
        t[3] = (v << (k & 31));

        for (int i = 0; i < 4; i++) {
            e -= ((seed | d) ^ d & 0x37d) + (t[i] + v);
        }
        // Parsed as (rotateLeft(e, 28) - (d - (v + e))) ^ v.
        return Integer.rotateLeft(e, 28) - (d - (v + e)) ^ v;
    }

    public int mixTwice(int k) {
        int v = seed ^ k;
        int bc = Integer.bitCount(v);
        int d = 179663707;
        int c = bc ^ 0xab5735b;

        // lowestOneBit(v) is 0 for v = 0 and Integer.MIN_VALUE when only the sign bit is set, so
        // the signed test varies with v's low bits.
        if ((Integer.lowestOneBit(v) ^ c) >= 8) {
            // The constants cancel even with wrapping, so d becomes seed.
            d = 179663707 - (179663707 - seed);
            v -= c >> (c & 31);
        } else {
            c += Integer.lowestOneBit(k) ^ c;
        }

        int e = (c & 0x36a ^ (c | k)) + (d + v) * 611;
        int f = e + k;
        int g = v ^ f;
        int h = f * 935 ^ e >> (k & 31);
        // Parsed as (g - k + rotateLeft(g, g & 31)) ^ g ^ (rotateLeft(e, 23) + h).
        return g - k + Integer.rotateLeft(g, g & 31) ^ g ^ Integer.rotateLeft(e, 23) + h;
    }

    /**
     * Copies a map into a new insertion-ordered map whose keys are prefix + key + a hex tag from
     * the mixed state. A null map gives an empty map, a null prefix counts as empty, and null keys
     * or values become "null" through String.valueOf. If two tagged keys coincide, the later value
     * replaces the earlier one in its first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pre) {
        int v = seed;
        int rev = Integer.reverse(v);
        int d = 179663384;
        int c = rev ^ 0xab57218;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) { return out; }
        String p0 = pre == null ? "" : pre;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // v grows by seed per entry, so entry i, counting from 0, sees seed * (i + 1),
            // wrapping.
            v += seed;
            int r0 = Integer.rotateRight(v, c & 31) + Integer.rotateRight(v, v & 31);
            int r1;
            // The left side is v with the bits of 0x34a cleared, and clearing any non-sign bit
            // lowers a signed int, so the test holds exactly when v & 0x34a is non-zero.
            if (((v | v) ^ v & 0x34a) < v) {
                r0 += seed * r0;
                r1 = d ^ v * r0;
            } else {
                r1 = d - d * h;
            }
            c = r0 + (v ^ h);
            d = (r1 ^ (h + v) * 43) + (c + v) * 757;

            // The tag is printed in hex without padding, using one to eight digits; negative
            // values print as eight digits.
            out.put(p0 + k + Integer.toHexString(Integer.rotateLeft(d, 13) + c ^ v), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads a and b only through x = a ^ b ^ seed, so, like hashPair, it is symmetric in them.
     */
    public int mixTriple(int a, int b) {
        int x = a ^ b ^ seed;
        int bc = Integer.bitCount(x);
        int d = 179663450;
        int c = bc ^ 0xab5725a;
        int cur = seed;

        // c ^ c is zero, so e is x + (x >>> (seed & 31)).
        int e = x - ((c ^ c) - (x >>> (cur & 31)));
        // Parsed as (e ^ (e >>> 26)) - (179663450 - seed).
        int f = (e ^ e >>> 26) - (179663450 - cur);

        for (int k = 3; k > 0; k--) {
            if ((Integer.lowestOneBit(f) ^ f) <= d) {
                d += f - f;
            } else {
                c ^= Integer.rotateLeft(c, seed & 31) - (d + d);
            }
        }
        // Parsed as (c * f) ^ ((seed | c) ^ (c & 0x395)).
        int g = c * f ^ ((seed | c) ^ c & 0x395);
        return f ^ Integer.rotateLeft(d - (((f | d) ^ f & 0x10) + (c ^ d)), 4) + g;
    }

    /**
     * Emits min(64, max(0, x)) longs, so an x at or below 0 gives an empty list; a counts down
     * from n - 1 to 0 and feeds each step.
     */
    public List<Long> longsFromMix(int x) {
        int v = seed ^ x;
        int c = (Integer.reverse(v) ^ 0xab57307);
        int d = 179663623;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, x));
        for (int i = 0; i < n; i++) {
            int a = n - 1 - i;
            int b = v + a;
            c = (c + b) * 465 + (b * a - (seed + b) * 755);
            // Parsed as b ^ ((c >>> (a & 31)) + (b - a)).
            int e = b ^ (c >>> (a & 31)) + (b - a);

            for (int t = 3; t > 0; t--) {
                d ^= Integer.bitCount(d) ^ e;
                c += (Integer.lowestOneBit(c) ^ c) - (Integer.highestOneBit(d) ^ e);
            }
            if (Integer.rotateRight(e, e & 31) < a) {
                int f = e + (seed + c) >>> (d & 31);
                c += f ^ f;
            }
            // The c terms cancel, so v becomes seed + d.
            v = seed + d + (c - c);

            // High half (rotateLeft(d, 2) - c) ^ v and low half d, packed as in foldLongs.
            out.add(Long.valueOf((long) (Integer.rotateLeft(d, 2) - c ^ v) << 32 ^ d & 0xffffffffL));
        }
        return out;
    }
}
