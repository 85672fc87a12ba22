/*
 * Deterministic, seed-driven scrambling of strings, ints, long and double arrays, int matrices,
 * string arrays and string maps. Every method keeps a few int registers (mostly h, p and q) that
 * start from the public seed field. Each method runs the input elements through those registers in
 * a fixed order and folds them into a result: an int, a long (high half a register mix, low half
 * p), printable text, substrings, bucket counts, counted keys or sorted mixed values. No method
 * writes seed or salt, so calls can be made in any order. With the same seed, every method but
 * scrambleInt returns the same output for the same input. Inputs are capped at 64 characters, 32
 * array elements or 16x16 cells, and a null input counts as empty.
 */
package app.hash33;

import app.hash127.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Seeded bit-mixing functions over strings, numbers and arrays.
public final class MixHasher2 {
    /**
     * Read afresh by every method on each call, so assigning a new value changes all later
     * results.
     */
    public int seed = 417974;
    /**
     * Final and fixed by the constructor, so every instance holds the same salt.
     */
    public final long salt;

    /**
     * Seed keeps its field initializer, so new instances agree with each other until one of them
     * has seed reassigned.
     */
    public MixHasher2() {
        this.salt = 50357682L;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has exactly
     * min(length, 64) characters, each in the range 32 to 95 (six masked bits plus 32). h stays
     * equal to seed throughout, so state passed between characters lives in p.
     */
    public String mixText(String s) {
        int h = seed;
        Integer.reverseBytes(h);
        // A null string is handled as empty and yields an empty result.
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int p = 50357691;
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix from its end backwards, so for "abc" the first output
            // character is derived from 'c'.
            char c = s.charAt(n - 1 - i);
            int t = (h | h) ^ h & 0x191;
            int u = t + Integer.rotateRight(t, p & 0x1f);
            // Since u - u is zero and p appears twice in the xor, this sets p to the byte-reversed
            // character; the previous p survives only through the rotation inside u.
            p ^= Integer.reverseBytes(c) ^ p ^ u - u;
            int rounds = 2;
            // Two rounds fold the seed into p; with seed 0, w equals p and p becomes w - w = 0.
            while (rounds-- > 0) {
                int sd = seed;
                int w = p - p * sd;
                p = w - (sd ^ w);
            }
            int[] parts = new int[4];
            int m = (u + p) * 671;
            parts[0] = h - c;
            parts[1] = Integer.rotateLeft(h, h & 0x1f);
            parts[2] = (h | m) ^ h & 0x1d0;
            parts[3] = seed * p;
            // Each pass rebuilds p from the previous p, so the four parts are chained rather than
            // summed.
            for (int k = 0; k < 4; k++) {
                p = h + m - (p + parts[k]);
            }
            // Groups as ((rotl(p, 24) + m) ^ h) & 0x3f, a value 0..63 before the offset of 32.
            out.append((char) (((Integer.rotateLeft(p, 24) + m ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scrambles x under seed; x enters through c = seed ^ x, through the shift count of sh[2] and
     * through sh[1].
     */
    public int mixBits(int x) {
        int[] sh = new int[4];
        int c = seed ^ x;
        // Starts y from the popcount of c, a number 0..32, xored with a constant.
        int y = Integer.bitCount(c) ^ 0x30066c9;
        sh[0] = y + y;
        sh[1] = y - x;
        sh[2] = 50357961 >>> (x & 0x1f);
        sh[3] = Integer.reverseBytes(50357961) ^ y;
        // Shifts accumulate: each one is at most 31, but together they can push out every bit,
        // e.g. 20 then 15 leaves y at 0. sh[1] and sh[3] were fixed from y before any shift.
        for (int k = 0; k < 4; k++) y <<= sh[k] & 0x1f;
        int z = c + (seed * c ^ Integer.rotateRight(50357961, c & 0x1f));
        int w = y + y;
        // w * 21 + w * 657 is w * 678, and subtraction binds tighter than xor, so this is
        // (rotl(...) - 678 * w) ^ z.
        return Integer.rotateLeft((z + z) * 747 ^ 0x30066c9, 10) - (w * 21 + w * 657) ^ z;
    }

    /**
     * Folds up to a 16x16 block into a long. Rows may differ in length, each capped at its own
     * size, and a cell value enters only through the xor into p after the state update.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 50357900;
        int q = bits ^ 0x300668c;
        // A null matrix gives zero rows, so the result comes from the starting registers alone.
        final int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped without touching any register.
            if (m[r] == null) continue;
            final int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Cells are visited from the end of the row's capped prefix toward index 0.
                int x = m[r][cols - 1 - c];
                int t = q + p * q;
                // t cancels against itself, so u reduces to p ^ (p >> (p & 31)).
                int u = t ^ (t ^ p ^ p >> (p & 0x1f));
                int sd = seed;
                // The selector is masked to 0..3; values 2 and 3 both take the default branch.
                switch ((p ^ sd) & 3) {
                    case 0: h += Integer.rotateLeft(h, sd & 0x1f); break;
                    case 1: p = (h + h) * 359; break;
                    default: h ^= (h | p) ^ h & 0x3a7;
                }
                q = u ^ (h + u) * 243 - (h - u);
                p ^= x ^ h;
            }
        }
        // Parses as ((long) X << 32) ^ (p & 0xffffffffL). The mask drops p's sign extension, so
        // the low 32 bits are exactly p and the high 32 bits are X = rotl(p, 13) ^ h ^ q.
        return (long) (Integer.rotateLeft(p, 13) ^ h ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Scrambles x under seed through a branch on c and a four-way switch.
     */
    public int twistInt(int x) {
        int c = seed ^ x;
        int rev = Integer.reverse(c);
        int p = 50358514;
        int q = rev ^ 0x30068f2;
        // Holds only for positive c whose low five bits are not all zero. c = 5 gives 0 < 5; c =
        // 32 shifts by 0 and compares 32 < 32; a negative c shifted right stays at or above c.
        if (c >> (c & 0x1f) < c) {
            // q ^ q is zero, so c becomes 2 * q; p keeps its starting value because c ^ c is zero.
            c = (q ^ q) + (q + q);
            p = 50358514 + (c ^ c);
        } else {
            q = c - 1597532402;
        }
        int t = p + Integer.rotateRight(q, x & 0x1f);
        // The multiply-and-mask yields 0..3, and each value has its own case.
        switch ((q + t) * 281 & 3) {
            case 0:
                q -= (t ^ t) ^ t * q;
                break;
            case 1:
                q -= (q | q) ^ q & 0xe2;
                break;
            case 2:
                c ^= c - q - (seed + t);
                break;
            case 3:
                t -= x * q ^ t - t;
                break;
            default:
                c ^= q >> (q & 0x1f);
        }
        int u = t + (t ^ c);
        int w = ((t >>> (t & 0x1f)) - ((c | q) ^ c & 0x224) ^ q) + (u >>> (c & 0x1f));
        // Groups as c ^ (rotl((w * u) ^ u, 11) + w).
        return c ^ Integer.rotateLeft(w * u ^ u, 11) + w;
    }

    /**
     * Folds up to the first 32 longs, in order, into a long with the same high/low layout as
     * hashMatrix; null gives the starting registers.
     */
    public long hashLongs(long[] a) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int p = 50358216;
        int q = rb ^ 0x30067c8;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Each long is folded to 32 bits by xoring its halves, and the cast covers that whole
            // xor, so this is p ^ (folded + p).
            int x = p ^ (int) (v ^ v >>> 32) + p;
            int y = q + (x - h - (h + x) * 653);
            p = x + ((h | h) ^ h & 0x2b1 ^ (h ^ 1));
            int sh = y & 0x1f;
            // Adding the same rotation twice doubles it, so h is xored with 2 * rotl(p, sh).
            h ^= Integer.rotateLeft(p, sh) + Integer.rotateLeft(p, sh);
            // Parses as y + ((y - seed) ^ (highestOneBit(h) ^ y)).
            q = y + (y - seed ^ (Integer.highestOneBit(h) ^ y));
        }
        return (long) (Integer.rotateLeft(p, 11) - q ^ h) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Returns a new array of min(length, 32) values; the input is only read. Each value is the
     * input times a whole number 1..128, divided by |p| + 1, so zero stays zero and NaN or
     * infinity carry through.
     */
    public double[] scaleDoubles(double[] xs) {
        int h = seed;
        int p = Integer.reverse(h) ^ 0x30068f6;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are used; for 1.0 or 0.5 these are
            // all zero.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int y = h - (50358518 + bits) * 183;
            int k = 4;
            do {
                // y + y <= y holds for y in [-2^30, 0] or for y >= 2^30, where doubling overflows.
                // Once it holds, y is reset to a fixed rotation of the constant.
                if (y + y <= y) {
                    y = Integer.rotateRight(50358518, 22);
                } else {
                    int sd = seed;
                    y = (y + sd) * 21 ^ p >> (sd & 0x1f);
                }
            } while (--k > 0);
            h = Integer.lowestOneBit(y) ^ 0x30068f6;
            int t = p + 50358518 - (p & 0x24d ^ (p | h));
            // t - (t - bits) is bits, so p becomes the element's low 32 bits; for 1.0 that is 0
            // and the divisor below is 1.
            p = t - (t - bits);
            // Math.abs runs after widening to double, so p = Integer.MIN_VALUE gives a divisor of
            // 2^31 + 1 rather than a negative number.
            out[i] = xs[i] * (((Integer.rotateLeft(50358518, 24) - p ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    /**
     * Produces one printable character (32..95) per character of the capped prefix, reading it
     * backwards.
     */
    public String mixChars(String s) {
        int h = seed;
        int rev = Integer.reverse(h);
        int p = 50357849;
        int q = rev ^ 0x3006659;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // t uses the h from the previous character, before h is replaced on the next line.
            int t = q ^ Integer.rotateRight(p, h & 0x1f);
            // The two h terms cancel, so h becomes the character's lowest set bit: 'A' (65) gives
            // 1, '0' (48) gives 16, '\0' gives 0.
            h ^= Integer.lowestOneBit(c) ^ h;
            int j = 2;
            while (j-- > 0) {
                if (h >>> (j & 0x1f) != 13) {
                    p -= Integer.reverse(p) ^ h ^ (p + t) * 535;
                } else {
                    h -= p >>> (seed & 0x1f);
                }
            }
            q = t + ((h ^ c) + (h >>> (c & 0x1f)));
            // Groups as ((rotl(p, 9) - q) ^ h) & 0x3f, then offset by 32.
            out.append((char) (((Integer.rotateLeft(p, 9) - q ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the reversed 64-character prefix into pieces. Joining them gives that reversed
     * prefix, and no piece is empty, since a piece closes only right after a character is
     * appended. A null or empty string returns an empty list.
     */
    public List<String> splitTokens(String s) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int p = 50357838;
        int q = rb ^ 0x300664e;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = q ^ (p ^ h);
            q = t ^ (t ^ c) + ((p | c) ^ p & 0x216) ^ (p ^ p);
            p = Integer.rotateLeft(p, h & 0x1f) - (q + q) * 719;
            int j = 3;
            while (j-- > 0) {
                int sd = seed;
                h -= (h + sd) * 187;
                // h - h is zero, so each pass adds seed to q; over three passes q gains 3 * seed
                // while h keeps changing.
                q = q + sd ^ h - h;
            }
            h ^= p - q;
            cur.append(c);
            // A piece closes when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(p, 13) - q ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece that did not end on a boundary.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scales each of the first 32 inputs by 1..128 over |q| + 1, with the registers driven by the
     * low 32 bits of each input's bit pattern.
     */
    public double[] weighDoubles(double[] xs) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 50358195;
        int q = bits ^ 0x30067b3;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int y = (int) Double.doubleToLongBits(xs[i]);
            int sd = seed;
            // The multiplier is chosen on whether q * seed is below q, which depends on signs and
            // on overflow. It is then multiplied by q, and (y + q) * 293 is subtracted.
            q += (q * sd < q ? p + (sd + h) : p - (h ^ q)) * q - (y + q) * 293;
            h -= ((Integer.lowestOneBit(q) ^ h) + h) * 979;
            // Unsigned shift of h by its own low five bits; when those bits are 0, p equals h.
            p = h >>> (h & 0x1f);
            out[i] = xs[i] * (((Integer.rotateLeft(p, 17) - q ^ h) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Produces one printable character (32..95) per character of the reversed 64-character prefix.
     */
    public String foldText(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 50358312;
        int q = bits ^ 0x3006828;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t;
            // The character is widened to int for this signed comparison.
            if (p >> (h & 0x1f) < c) {
                // h ^ h is zero, so t takes h; then t - t cancels and p is xored with -(q * p).
                t = h + (h ^ h);
                p ^= t - t - q * p;
            } else {
                t = h ^ (q * p ^ p - q);
            }
            // Mask 0x290 has its low two bits clear, so the selector is (t | q) & 3; values 2 and
            // 3 take the default branch.
            switch (((t | q) ^ t & 0x290) & 3) {
                case 0: p ^= Integer.bitCount(p) ^ q ^ t * p; break;
                case 1: t = q >> (c & 0x1f); break;
                default: t += q ^ t;
            }
            int u = t + (q ^ Integer.reverseBytes(q) ^ t - c);
            int w = u + u;
            // w * 595 - w * 443 is w * 152, so q becomes u * 304.
            q = w * 595 - w * 443;
            h = u - ((q + u) * 865 - (q >> (q & 0x1f)));
            out.append((char) (((Integer.rotateLeft(p, 11) ^ h ^ q) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to a 16x16 block into a long, with the same null and row-length rules as hashMatrix
     * and cells read from the end of each row.
     */
    public long foldMatrix(int[][] m) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 50358498;
        int q = bits ^ 0x30068e2;
        final int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            final int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int x = m[r][cols - 1 - c];
                int t = h - Integer.rotateLeft(p, h & 0x1f) ^ seed * q;
                int k = 4;
                // Four passes, each lowering q by an unsigned shift of t and then updating t from
                // the new q.
                while (k-- > 0) {
                    int sd = seed;
                    q -= t >>> (sd & 0x1f);
                    t -= (sd + q) * 413 + (t + q);
                }
                // Rotating t by its own low five bits leaves it unchanged when those bits are zero
                // (t = 64) or when t is 0 or -1. Only the other branch reads the cell value x.
                if (Integer.rotateRight(t, t & 0x1f) == t) {
                    p -= (seed + t) * 365;
                    t += p << (q & 0x1f);
                } else {
                    q += Integer.reverse(x) ^ p;
                }
                // h is rebuilt from t and q on every cell, so the old h reaches the next cell only
                // through t's formula.
                h = t ^ q;
            }
        }
        return (long) (Integer.rotateLeft(p, 18) + q ^ h) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Generates min(max(n, 0), 64) longs: n of 0 or below gives an empty list, and n = 100 gives
     * 64. n is also xored into the starting h, so the list for 5 need not be a prefix of the list
     * for 6.
     */
    public List<Long> expandLongs(int n) {
        int h = seed ^ n;
        int q = 0x30066f5 ^ Integer.bitCount(h);
        List<Long> out = new ArrayList<Long>();
        int cnt = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cnt; i++) {
            int sd = seed;
            // The index i enters here, so each position gets distinct input even if h and q
            // repeat.
            int t = h * sd + ((h + i) * 919 + h * q);
            // The selector is 0..3; values 2 and 3 take the default branch.
            switch ((h + t) * 295 & 3) {
                case 0: h ^= ((h | q) ^ h & 0x222) - (Integer.bitCount(t) ^ q); break;
                case 1: h -= t * q; break;
                default: q -= Integer.rotateLeft(t, sd & 0x1f) ^ seed + h;
            }
            int u = t - (Integer.reverseBytes(h) ^ q);
            q += Integer.reverse(u) ^ h;
            int w = h - u ^ u;
            // High half is (rotl(w, 31) - q) ^ h and low half is w, with w's sign extension masked
            // off.
            out.add((long) (Integer.rotateLeft(w, 31) - q ^ h) << 32 ^ w & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the reversed 64-character prefix into pieces and returns them as an array; a null or
     * empty string gives a zero-length array.
     */
    public String[] chunkText(String s) {
        int h = seed;
        int p = 0x30067f3 ^ Integer.reverseBytes(h);
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int sd = seed;
            int t = p + ((p | sd) ^ p & 0x23f);
            // t cancels in the xor, so u equals seed.
            int u = t ^ sd ^ t;
            int w = u ^ t * t + u * t;
            p = t ^ (w ^ c) - (h >> (sd & 0x1f)) ^ h - w;
            switch (p >>> (w & 0x1f) & 3) {
                // The two leading p terms cancel, leaving w = p >> (seed & 31).
                case 0: w = p ^ p ^ p >> (sd & 0x1f); break;
                case 1: p ^= h + c - (Integer.reverseBytes(w) ^ h); break;
                default: p -= sd * p;
            }
            int z = Integer.rotateRight(p, h & 0x1f) ^ (Integer.highestOneBit(c) ^ h) ^ w;
            cur.append(c);
            // A piece closes when bits 1 and 2 of the mixed value are both clear.
            if ((6 & (Integer.rotateLeft(z, 6) + p ^ h)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters in forward order under seed2 ^ seed. Passing seed2 equal to
     * seed starts h at 0, and swapping the two values gives the same start.
     */
    public int hashWithSeed(String s, int seed2) {
        int h = seed2 ^ seed;
        int rb = Integer.reverseBytes(h);
        int p = 50358290;
        int q = rb ^ 0x3006812;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h ^ (Integer.bitCount(q) ^ p) + (p + h) * 845;
            // t cancels, so u is the character's highest set bit: 'a' (97) gives 64, '\0' gives 0.
            int u = t ^ (Integer.highestOneBit(c) ^ t);
            // q - (q - u) is u, so q is set to that bit for the next character.
            q -= q - u;
            h = u ^ (Integer.rotateRight(p, c & 0x1f) ^ p * u);
            p = Integer.rotateLeft(h, p & 0x1f) - (q << (h & 0x1f));
        }
        // Groups as (rotl(p, 30) - q) ^ h.
        return Integer.rotateLeft(p, 30) - q ^ h;
    }

    /**
     * Counts the first 32 strings under keys built from the trimmed text plus a hex suffix 0..1f
     * taken from the running state. The same string can therefore be counted under different keys
     * at different positions. The LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String,Integer> countStrings(String[] arr) {
        int h = seed;
        int rev = Integer.reverse(h);
        int p = 50358039;
        int q = rev ^ 0x3006717;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> map = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            // A null element contributes hash 0 and, below, an empty name.
            int c = (arr[i] == null ? 0 : arr[i].hashCode());
            int t = q + (h ^ q);
            int u = p + (p + c);
            for (int k = 0; k < 3; k++) {
                t = t ^ (Integer.lowestOneBit(t) ^ h) ^ (u >> (u & 0x1f) ^ (Integer.lowestOneBit(seed) ^ h));
            }
            int w = u - (seed + h - ((u | c) ^ u & 0x37b));
            q = t ^ (w ^ c) - ((w | h) ^ w & 0x252);
            int k = 2;
            do {
                if ((Integer.lowestOneBit(q) ^ w) <= q) {
                    h += Integer.reverse(c) ^ w;
                } else {
                    q = w - q ^ (seed ^ h);
                }
            } while (--k > 0);
            p = w - ((c | h) ^ h & 0x294);
            // toHexString of 0..31 gives one or two digits, so keys can merge across inputs: "a"
            // with suffix "1f" and "a1" with suffix "f" both become "a1f".
            String name = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(p, 27) ^ h ^ q) & 0x1f);
            Integer prev = map.get(name);
            // A first sighting stores 1; each later one adds 1.
            map.put(name, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Returns the gcd of two magnitudes, each raised by a seed-derived byte plus one, xored with
     * further seed-derived bits.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.bitCount(h) ^ 0x3006713;
        int sd = seed;
        int u = 50358035 + (h + sd);
        int w = t * h ^ (t ^ h);
        int v = u ^ (sd ^ h) + (Integer.reverse(w) ^ u);
        int z = h + h ^ w - v;
        // z does not change in the loop, so w ends as z * z.
        for (int k = 0; k < 4; k++) w = z * z;
        // Widening before abs lets a = Integer.MIN_VALUE give 2^31. The added byte and the 1 keep
        // x and y at least 1, so the loop below runs and never divides by zero; e.g. gcd(12, 18)
        // goes 12, 18 to 18, 12 to 12, 6 and stops at 6.
        long x = Math.abs((long) a) + (z & 0xff) + 1L;
        long y = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) { long r = x % y; x = y; y = r; }
        // The gcd stays below 2^32, while the int term is sign-extended, so the result's high 32
        // bits are all zeros or all ones, following that term's sign.
        return x ^ (z ^ Integer.rotateLeft(v, 5) - w);
    }

    /**
     * Builds a new map keyed by prefix + key + a hex tag from the running state, with each value
     * turned into a string; the input is only read. A null map gives an empty map, and a null
     * prefix counts as empty.
     */
    public Map<String,String> prefixMap(Map<String,String> in, String prefix) {
        int h = seed;
        int p = Integer.reverse(h) ^ 0x3006670;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null"; null values are handled the
            // same way below.
            String k = String.valueOf(e.getKey());
            int c = k.hashCode();
            int t = p - ((h ^ c) + Integer.rotateLeft(h, c & 0x1f));
            int u = h - (t + h);
            // The arithmetic shift keeps the sign, so h lands in -32768..32767.
            h = (u ^ t + u - t * t) >> 16;
            p = (t + seed) * 543 - 1687541664;
            int j = 3;
            // p is xored with the same value three times, which nets to a single xor, but h adds
            // seed * p at each of the alternating p values.
            while (j-- > 0) {
                p ^= 50357872 - c;
                h += seed * p;
            }
            // toHexString prints the int as unsigned, giving one to eight lowercase digits; a
            // negative value gives eight.
            String hex = Integer.toHexString(Integer.rotateLeft(50357872, 25) + p ^ h);
            String val = String.valueOf(e.getValue());
            // Each tag depends on the entries seen before it, so the input's iteration order
            // shapes every later key; a repeated output key overwrites the earlier value.
            out.put(prefix + k + hex, val);
        }
        return out;
    }

    /**
     * Returns one mixed int per element for the first 32 elements in order; the input is only read
     * and null gives an empty array.
     */
    public int[] mixInts(int[] a) {
        int h = seed;
        int rev = Integer.reverse(h);
        int p = 50357835;
        int q = rev ^ 0x300664b;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            // q >> 1 >= 5 holds exactly for q >= 10: q = 9 shifts to 4, and a negative q stays
            // negative.
            if (q >> 1 >= 5) {
                p += q * h ^ h >> (x & 0x1f);
            } else {
                h = Integer.highestOneBit(q) ^ p;
            }
            q ^= (p | q) ^ p & 0x2ca;
            int sh = q & 0x1f;
            p -= (h << sh) + (q ^ h);
            int t = h + q * h;
            // A rotation by 0 leaves q as it is, so this compares q with t.
            if (Integer.rotateLeft(q, 0) <= t) {
                p -= (p | q) ^ p & 0x2a ^ seed * q;
            } else {
                t += q << (seed & 0x1f);
            }
            h = t + (Integer.rotateLeft(t, sh) - (Integer.highestOneBit(x) ^ p));
            // Groups as (rotl(p, 8) - q) ^ h.
            out[i] = Integer.rotateLeft(p, 8) - q ^ h;
        }
        return out;
    }

    /**
     * Same gcd-and-mix shape as gcdMix, with the offsets taken from u and t.
     */
    public long gcdMixAlt(int a, int b) {
        int h = a ^ b ^ seed;
        int rev = Integer.reverse(h);
        int p = 50358412;
        int q = rev ^ 0x300688c;
        if (((q | 0x300688c) ^ q & 0x212) != h) {
            p = 0x300688c ^ Integer.reverseBytes(50358412) ^ ((seed | q) ^ q & 0x63);
        } else {
            h = q - h ^ Integer.rotateRight(h, h & 0x1f);
        }
        int t = (Integer.highestOneBit(p) ^ q) - (h << (q & 0x1f));
        int u = h ^ t - q;
        int w = (Integer.highestOneBit(t) ^ u) - Integer.rotateLeft(q, t & 0x1f);
        // w - w is zero, so z is w - ((t | a) ^ (t & 0x122)).
        int z = w + (w - w - ((t | a) ^ t & 0x122));
        // Both operands are at least 1, so the gcd loop ends with a positive value.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) { long tmp = x % y; x = y; y = tmp; }
        // Groups as x ^ (u ^ (rotl(t, 14) + z)).
        return x ^ (u ^ Integer.rotateLeft(t, 14) + z);
    }

    /**
     * Folds up to a 16x16 block into a long as hashMatrix does, but reads each row from index 0
     * forward.
     */
    public long hashMatrixAlt(int[][] m) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int p = 50358456;
        int q = rb ^ 0x30068b8;
        final int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            final int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int x = m[r][c];
                int t = q & 0x77 ^ (q | h);
                int k = 4;
                do {
                    // With a positive seed this is true unless q + seed overflows; with a negative
                    // seed it is true only when it overflows.
                    if (seed + q > q) {
                        q = (t | h) ^ t & 0x287;
                    } else {
                        h = (q >>> (t & 0x1f)) - (q + t) * 447;
                    }
                } while (--k > 0);
                int u = q + h;
                // u - u is zero, so w equals t. The next line then gives p = t * (1 - x), which is
                // 0 for a cell of 1 and t for a cell of 0.
                int w = u - u ^ t;
                p = w - ((h ^ h) + x * w);
                if (((q | q) ^ q & 0x103) <= p) {
                    q = (q ^ p ^ Integer.rotateRight(q, h & 0x1f)) + (Integer.bitCount(h) ^ p);
                } else {
                    p = Integer.rotateRight(q, p & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(p, 3) - q ^ h) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Spreads the reversed 64-character prefix over 15 buckets, each character adding a weight of
     * 1..4 to one bucket. The total is therefore between n and 4n: ten characters add 10 to 40.
     */
    public int[] bucketText(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 50357834;
        int q = bits ^ 0x300664a;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = p + (h - c - (p ^ q));
            int k = 3;
            // k runs 3, 2, 1, so the body runs three times.
            do {
                if ((t + k) * 133 == k) {
                    t -= (seed + q) * 909 ^ h << (q & 0x1f);
                } else {
                    h += q * k;
                }
            } while (--k > 0);
            if ((t + c) * 343 <= c) {
                int u = h + (Integer.rotateRight(q, t & 0x1f) ^ seed * q);
                h = u + (((u | t) ^ u & 0xd6) + (q + c));
            } else {
                t ^= (q + c) * 931;
            }
            int sh = c & 0x1f;
            p = t ^ q + c + (t >>> sh);
            int sd = seed;
            int w = c + p;
            // Groups as ((h - ((q ^ seed) - w)) << (seed & 31)) ^ (w * 765).
            h = h - ((q ^ sd) - w) << (sd & 0x1f) ^ w * 765;
            q ^= (q >>> sh) - Integer.rotateLeft(p, q & 0x1f);
            // Clearing the sign bit before % keeps the index in 0..14; the weight (q & 3) + 1 is
            // 1..4.
            buckets[((Integer.rotateLeft(p, 24) + q ^ h) & 0x7fffffff) % 15] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, last to first, into a long with the usual layout: high half a register
     * mix, low half p.
     */
    public long foldLongs(long[] a) {
        int h = seed;
        int rev = Integer.reverse(h);
        int p = 50358468;
        int q = rev ^ 0x30068c4;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            int x = (int)(v ^ (v >>> 32));
            int t = h ^ Integer.bitCount(x);
            int u = (q + t) * 49 + (t & 0x13 ^ (t | q));
            h = seed * u ^ Integer.rotateRight(u, u & 0x1f) ^ u;
            p -= (p << (p & 0x1f)) - (Integer.bitCount(x) ^ h);
            for (int k = 0; k < 4; k++) {
                // q is fixed inside this loop, while h shifts by p's low five bits on each pass.
                h += (q | q) ^ q & 0x336 ^ h >>> (p & 0x1f);
            }
            // The branch is picked by whether (p + q) * 127, with wrap-around, is at most 1.
            q -= (p + q) * 127 <= 1 ? h - p : Integer.rotateLeft(p, q & 0x1f) ^ (Integer.lowestOneBit(q) ^ p);
        }
        return (long) (Integer.rotateLeft(p, 16) - q ^ h) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Counts strings with the same keying scheme as countStrings, driven by different mixing
     * steps.
     */
    public Map<String,Integer> countStringsAlt(String[] arr) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int p = 50357728;
        int q = rb ^ 0x30065e0;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> map = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            int c = (arr[i] == null ? 0 : arr[i].hashCode());
            // The masked selector is 0..3, and each value has its own case.
            switch ((q + c) * 935 & 3) {
                // q cancels itself, so q becomes the byte-reversed h.
                case 0: q ^= Integer.reverseBytes(h) ^ q; break;
                case 1: h += (h >> (c & 0x1f)) - (q + q) * 27; break;
                case 2: q += Integer.reverse(seed) ^ q ^ ((h | h) ^ h & 0x166); break;
                case 3: q ^= (h | p) ^ h & 0x35c; break;
                default: h = h & 0x14d ^ (h | q);
            }
            int sh = c & 0x1f;
            int t = q + ((p >>> sh) - (seed + q));
            for (int k = 0; k < 2; k++) {
                // The second pass rotates by the low bits of the p made by the first.
                p = Integer.rotateLeft(t, p & 0x1f) ^ (seed + t) * 247;
            }
            h += (Integer.bitCount(h) ^ h) - (t - c);
            q = t + Integer.rotateRight(p, sh);
            String name = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(p, 14) + q ^ h) & 0x1f);
            Integer prev = map.get(name);
            map.put(name, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * First passes x through a new HashMixer2's mixSingle, then mixes the returned value with
     * seed, so the result also depends on that class.
     */
    public int scrambleInt(int x) {
        HashMixer2 m = new HashMixer2();
        x = m.mixSingle(x);
        int c = seed ^ x;
        int t = ((Integer.bitCount(c) ^ 0x3006794) + x) * 883;
        int sd = seed;
        int u = t ^ (50358164 + sd) * 871;
        int w = (u + u + (c << 20) ^ 0x3006794) - (c << (x & 0x1f));
        int h = (x + w) * 123 ^ ((w | sd) ^ w & 0x1fa);
        for (int k = 0; k < 2; k++) {
            // w and c are unchanged in the loop, so both passes store the same value: h ends as w
            // + c - (w >> (seed & 31)).
            h = w + c - (w >> (seed & 0x1f));
        }
        // Groups as c ^ (rotl(w, 30) + h).
        return c ^ Integer.rotateLeft(w, 30) + h;
    }

    /**
     * Splits the reversed 64-character prefix into pieces; a piece closes when bit 1 of the mixed
     * value is clear.
     */
    public String[] chunkTextAlt(String s) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int p = 50358237;
        int q = rb ^ 0x30067dd;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                // Each of the four passes picks a branch by comparing (q + k) * 607 with h, k
                // being 0..3.
                if ((q + k) * 607 >= h) {
                    p -= p ^ h;
                } else {
                    p += q * p - (Integer.bitCount(q) ^ q);
                }
            }
            int t = h * q;
            int u = t * c;
            h = t ^ u;
            // q cancels, so q becomes -2 * p - u - c, using the p from the loop above.
            q = q - (q + p + u) - (p + c);
            cur.append(c);
            if (((Integer.rotateLeft(p, 24) + q ^ h) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes each of the first 32 elements into a new value, then sorts those mixed values, not the
     * inputs; descending puts the largest first.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 50357752;
        int q = bits ^ 0x30065f8;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int t = q - ((h | q) ^ h & 0xcd);
            q = t ^ (t << (x & 0x1f) ^ t + p);
            int u = h + h * h;
            // u minus u-with-its-lowest-bit-cleared is that lowest bit, so h becomes
            // lowestOneBit(u): u = 12 gives 12 - 8 = 4.
            h = u - (Integer.lowestOneBit(u) ^ u);
            p -= (q + p) * 973;
            int j = 3;
            while (j-- > 0) {
                // h * q is compared with j, which counts 2, 1, 0.
                if (h * q > j) {
                    h -= ((p | q) ^ p & 0x2ba) - (h + q);
                } else {
                    h ^= Integer.lowestOneBit(h) ^ q;
                }
            }
            out[i] = Integer.rotateLeft(p, 14) + q ^ h;
        }
        // Insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal outputs keep their order, and
            // an already sorted array costs one comparison per element.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes the first 32 elements into new values and returns them sorted by selection sort; the
     * input is only read.
     */
    public int[] selectInts(int[] a, boolean descending) {
        int h = seed;
        int rev = Integer.reverse(h);
        int p = 50357723;
        int q = rev ^ 0x30065db;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            for (int k = 0; k < 3; k++) {
                h += (q + x) * 177 - (p ^ h);
                q ^= q ^ q;
            }
            h += q ^ q ^ (h + x) * 227;
            int t = (h | q) ^ h & 0xe5;
            int u = (q + h) * 725;
            int sd = seed;
            // With a positive seed, t - seed < t holds unless the subtraction overflows.
            if (t - sd < t) {
                p = t + (Integer.rotateRight(t, sd & 0x1f) + (h - seed));
                h -= u - p + Integer.rotateLeft(p, p & 0x1f);
            } else {
                p = t ^ ((x | u) ^ u & 0x2a8) + ((sd | h) ^ h & 0x1ad);
            }
            q = u + (p ^ h ^ h >>> (h & 0x1f));
            out[i] = Integer.rotateLeft(p, 22) - q ^ h;
        }
        // Selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Each pass finds the smallest (largest when descending) value in out[i..n-1] and
                // swaps it into place; when nothing beats out[i], it swaps with itself.
                boolean pick = descending ? out[j] > out[best] : out[j] < out[best];
                if (pick) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in order, into a long with the usual high/low layout.
     */
    public long foldLongsAlt(long[] a) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 50358007;
        int q = bits ^ 0x30066f7;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            int x = (int)(v ^ (v >>> 32));
            int t = q + (q ^ p ^ ((h | h) ^ h & 0x33c));
            int u = h ^ ((p | h) ^ p & 0x90) - p * x;
            int w = p - ((x | p) ^ p & 0x31a);
            int y = u - ((Integer.lowestOneBit(seed) ^ u) - (Integer.reverse(t) ^ u));
            h = y + (y - t);
            p = w + (h << (w & 0x1f) ^ (w + w) * 611);
            // highestOneBit(p) ^ p is p with its top set bit cleared; the branch runs when that
            // equals h.
            if ((Integer.highestOneBit(p) ^ p) == h) {
                p += t * h;
            } else {
                t -= t << (seed & 0x1f);
            }
            int rot = Integer.rotateLeft(p, h & 0x1f);
            q = t ^ Integer.reverseBytes(t) ^ rot;
        }
        return (long) (Integer.rotateLeft(p, 16) + q ^ h) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in forward order, so the joined pieces give that prefix back;
     * a piece closes when bit 2 of the mixed value is clear.
     */
    public String[] chunkWords(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 50358417;
        int q = bits ^ 0x3006891;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int sd = seed;
            int t = (h & 0x315 ^ (h | q)) + (p + sd) ^ p ^ (q ^ q);
            int u = t + q;
            h = ((t | t) ^ t & 0x3b2) - u;
            // The masked selector is 0..3, and each value has its own case.
            switch ((q + sd) * 259 & 3) {
                case 0: h = t * q; break;
                case 1: q -= q + q ^ u; break;
                case 2: q ^= h ^ c; break;
                default: t = Integer.reverseBytes(sd) ^ h;
            }
            p = t + (q + c) * 377;
            Integer.highestOneBit(c);
            for (int k = 0; k < 4; k++) {
                // p - (p + q) is -q, and q is fixed here, so after the loop p equals -q.
                p -= p + q;
            }
            cur.append(c);
            if (((Integer.rotateLeft(p, 30) - q ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs, last to first, into a long with the usual high/low layout.
     */
    public long foldLongsB(long[] a) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 50357721;
        int q = bits ^ 0x30065d9;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            int x = (int)(v ^ (v >>> 32));
            // The masked selector is 0..3, and each value has its own case.
            switch (((q | p) ^ q & 0x27) & 3) {
                case 0: h = (h & 0x1ad ^ (seed | h)) ^ (q + q); break;
                case 1: h = h & 0x94 ^ (h | p); break;
                case 2: q ^= ((seed | p) ^ p & 0x1f2) + (Integer.bitCount(q) ^ h); break;
                case 3: q -= h + x; break;
                default: q ^= q ^ h;
            }
            int t = p ^ Integer.highestOneBit(q);
            // q - 2q * 159 leaves q * -317.
            q -= (q + q) * 159;
            if ((Integer.highestOneBit(h) ^ t) <= x) {
                p = Integer.rotateLeft(h, seed & 0x1f) + (h - seed);
            } else {
                int sd = seed;
                p = t - ((t + sd) * 229 + (sd ^ q));
            }
            h = Integer.reverse(h) ^ q;
        }
        return (long) (Integer.rotateLeft(p, 20) ^ h ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 inputs by 1..128 over |p| + 1, as scaleDoubles does, with
     * different mixing.
     */
    public double[] scaleDoublesB(double[] xs) {
        int h = seed;
        int p = 0x30067d5 ^ Integer.reverseBytes(h);
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            // h becomes 1475 * h plus h shifted right by the low five bits of the double's bit
            // pattern.
            h += (h + h) * 737 + (h >> ((int) Double.doubleToLongBits(xs[i]) & 0x1f));
            int t = ((seed | h) ^ h & 0x395 ^ (Integer.highestOneBit(h) ^ h)) - (h >>> (seed & 0x1f));
            parts[0] = (t | p) ^ t & 0x29b;
            parts[1] = Integer.lowestOneBit(t) ^ h;
            parts[2] = h ^ p;
            for (int k = 0; k < 3; k++) {
                int x = parts[k];
                p ^= Integer.rotateRight(p, x & 0x1f) ^ p - x;
            }
            out[i] = xs[i] * (((Integer.rotateLeft(h >> (p & 0x1f), 27) ^ h ^ p) & 0x7f) + 1.0)
                    / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    /**
     * Returns the gcd of |a| plus a byte of w plus one and |b| + 27, xored with mixed bits.
     */
    public long gcdMixB(int a, int b) {
        int[] parts = new int[3];
        int h = a ^ b ^ seed;
        int t = (Integer.bitCount(h) ^ 0x300671a) - h + ((0x300671a | a) ^ 0x12);
        int u = t ^ ((t | a) ^ t & 0x1d7);
        int w = h + Integer.rotateLeft(50358042, 26);
        int z = u - (Integer.reverseBytes(seed) ^ u ^ 50358042 >>> (w & 0x1f));
        parts[0] = w - w;
        // w << 26 has its low 26 bits clear, so parts[1] & 31 is 0, as is parts[0]; the first two
        // loop passes rotate z by 0.
        parts[1] = w << 26;
        parts[2] = w - seed;
        for (int k = 0; k < 3; k++) {
            z = (Integer.bitCount(z) ^ 0x300671a) - Integer.rotateLeft(z, parts[k] & 0x1f);
        }
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        // y depends on b alone: b = -3 gives 30, so the gcd loop always starts with y >= 27.
        long y = Math.abs((long) b) + 26 + 1L;
        // Euclid's algorithm
        while (y != 0) { long r = x % y; x = y; y = r; }
        // Groups as x ^ (w ^ (rotl(constant, 14) + z)).
        return x ^ (w ^ Integer.rotateLeft(50358042, 14) + z);
    }

    /**
     * Scrambles x under seed with two rounds on p and a final combination of t, w and z.
     */
    public int twistIntB(int x) {
        int c = seed ^ x;
        int rev = Integer.reverse(c);
        int p = 50358608;
        int t = (c & 0x31d ^ (rev ^ 0x3006950 | c)) + x * 50358608;
        int u = t - seed;
        int k = 2;
        // k takes 2 then 1, so p is updated twice with different t + k terms.
        do {
            p = p - (u + p - (p + t) * 411) - (t + k);
        } while (--k > 0);
        int w = u ^ (Integer.reverse(t) ^ p);
        int z = p - (p << (t & 0x1f));
        // Groups as (w - (...) + (highestOneBit(t) ^ t)) ^ (rotl(...) + t).
        return w - ((seed + z) * 111 ^ t * z) + (Integer.highestOneBit(t) ^ t)
                ^ Integer.rotateLeft(z + (Integer.reverse(z) ^ t), 4) + t;
    }

    /**
     * Hashes the reversed 64-character prefix under seed2 ^ seed.
     */
    public int hashWithSeedB(String s, int seed2) {
        int h = seed2 ^ seed;
        int bits = Integer.bitCount(h);
        int p = 50358629;
        int q = bits ^ 0x3006965;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                h ^= Integer.rotateRight(p, q & 0x1f);
            }
            int t = h + (p - q);
            // p ^= p * c: a character of value 1 clears p.
            p ^= p * c;
            int u = t - c ^ q + q;
            h = Integer.reverse(c) ^ u;
            q = u ^ (Integer.reverse(h) ^ u);
        }
        return Integer.rotateLeft(p, 31) ^ h ^ q;
    }

    /**
     * Scales each of the first 32 inputs by 1..128 over |q| + 1.
     */
    public double[] scaleDoublesC(double[] xs) {
        int rev = Integer.reverse(seed);
        int p = 50357911;
        int q = rev ^ 0x3006697;
        final int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int y = (int) Double.doubleToLongBits(xs[i]);
            int t = (p + y) * 719;
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(q, seed & 0x1f) == k) {
                    p -= (p | p) ^ p & 0x2c6;
                } else {
                    int sd = seed;
                    q = ((t | sd) ^ t & 0xc1) - Integer.rotateRight(q, sd & 0x1f);
                }
            }
            Integer.bitCount(y);
            // Overwrites the q built by the loop; that q mattered only through the branch choices,
            // and so through p.
            q = Integer.rotateLeft(t, seed & 0x1f);
            out[i] = xs[i] * (((Integer.rotateLeft(p, 2) ^ t ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles x under seed using three passes on h and a final branch on y = w ^ h.
     */
    public int mixIntC(int x) {
        int c = seed ^ x;
        int t = Integer.reverse(c) ^ 0x3006753;
        int u = c + ((c | x) ^ c & 0x153 ^ (c + x) * 479);
        int w = t ^ (0x3006753 ^ Integer.lowestOneBit(seed));
        int h = (seed | w) ^ w & 0x197;
        for (int k = 0; k < 3; k++) {
            if ((w ^ u) == h) {
                h += w + x - (w - u);
            } else {
                h -= (w | h) ^ w & 0x32f ^ (u + u) * 729;
            }
        }
        int y = w ^ h;
        int z;
        // 0..17 and every negative y take this branch.
        if (y <= 17) {
            z = u + ((Integer.highestOneBit(x) ^ w) + (Integer.reverse(u) ^ u));
            h = y;
        } else {
            z = u ^ ((w + u) * 81 ^ w << (h & 0x1f));
        }
        return Integer.rotateLeft(h, 11) ^ z ^ w;
    }

    /**
     * Spreads the first 64 characters, in order, over 3 buckets, each character adding a weight of
     * 1..4.
     */
    public int[] bucketCounts(String s) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int p = 50358633;
        int q = rb ^ 0x3006969;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        int[] b = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // With seed 0, this sets h to 0 on every character.
            h *= seed;
            int t = q ^ (h + q ^ p + p);
            for (int k = 0; k < 2; k++) {
                if (h << (k & 0x1f) != p) {
                    h = Integer.rotateRight(p, h & 0x1f) ^ ((p | p) ^ p & 0xb1);
                } else {
                    p ^= (t + h) * 189;
                }
            }
            int[] parts = {h * h, (seed | h) ^ h & 0x265, t + c};
            for (int k = 0; k < 3; k++) {
                p ^= (parts[k] | p) ^ p & 0xb5;
            }
            q = t - ((h ^ t) - (p - c));
            // The sign bit is cleared, so the index is 0..2.
            b[((Integer.rotateLeft(p, 26) ^ h ^ q) & 0x7fffffff) % 3] += (q & 3) + 1;
        }
        return b;
    }

    /**
     * Fills 15 buckets with weights of 1..4, one weight per character of the capped prefix.
     */
    public int[] bucketCountsAlt(String s) {
        int h = seed;
        int rev = Integer.reverse(h);
        int p = 50358034;
        int q = rev ^ 0x3006712;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        int[] b = new int[15];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = q + (p + h);
            p ^= Integer.reverse(seed);
            int j = 1;
            // j starts at 1, so the body runs once.
            while (j-- > 0) {
                if ((Integer.reverseBytes(t) ^ p) < p) {
                    p ^= (t << (t & 0x1f)) + (Integer.reverse(p) ^ h);
                } else {
                    int sh = p & 0x1f;
                    t -= (t >>> sh) - (p << sh);
                }
            }
            for (int k = 0; k < 2; k++) {
                h ^= t + t ^ ((h | p) ^ h & 0x1d5);
            }
            int u = h ^ (p + t) * 185;
            h = u - (t << (u & 0x1f));
            q = t - (((t | t) ^ t & 0x13d) + Integer.rotateLeft(t, t & 0x1f));
            // The sign bit is cleared, so the index is 0..14; the weight is (q & 3) + 1.
            b[((Integer.rotateLeft(p, 26) - q ^ h) & 0x7fffffff) % 15] += (q & 3) + 1;
        }
        return b;
    }

    /**
     * Hashes the reversed 64-character prefix under seed2 ^ seed.
     */
    public int hashSeedC(String s, int seed2) {
        int h = seed2 ^ seed;
        int rb = Integer.reverseBytes(h);
        int p = 50358557;
        int q = rb ^ 0x300691d;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // h ^ h is zero and p cancels, so t equals q.
            int t = p + (q - p - (h ^ h));
            int u = (h + t) * 419 - Integer.rotateLeft(t, c & 0x1f);
            int w = t * t;
            q = u - ((w + h) * 103 - (Integer.lowestOneBit(u) ^ u));
            int sd = seed;
            h -= ((w ^ (w << (sd & 0x1f)) - (w - h)) + q) * 827;
            p = sd * h;
            // The masked selector is 0..3, and each value has its own case.
            switch ((Integer.reverse(q) ^ h) & 3) {
                case 0: q = Integer.lowestOneBit(seed) ^ h; break;
                case 1: h ^= q - q - Integer.rotateRight(p, 0x1f & seed); break;
                case 2: h -= seed ^ h ^ ((h | p) ^ h & 0x130); break;
                case 3: q -= p - seed; break;
                default: p = Integer.rotateRight(q, p & 0x1f) ^ seed * h ^ p;
            }
        }
        return Integer.rotateLeft(p, 31) ^ h ^ q;
    }

    /**
     * Counts strings under trimmed text plus a hex suffix 0..1f from the running state; null
     * elements become empty names.
     */
    public Map<String,Integer> countStringsB(String[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 50357757;
        int q = bits ^ 0x30065fd;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> map = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            if (arr[i] != null) {
                arr[i].hashCode();
            }
            int[] a = new int[4];
            int t = p ^ ((q | p) ^ q & 0x80);
            q -= (q << (h & 0x1f)) + (t >>> (t & 0x1f));
            p = (Integer.highestOneBit(q) ^ q) + (q - q);
            a[0] = Integer.lowestOneBit(h) ^ q;
            a[1] = q - p;
            int sd = seed;
            a[2] = p + sd;
            a[3] = sd ^ h;
            for (int j = 0; j < 4; j++) {
                h ^= p >>> (seed & 0x1f) ^ (Integer.highestOneBit(a[j]) ^ h);
            }
            // Groups as rotl(h ^ (p + q), seed & 31).
            h = Integer.rotateLeft(h ^ p + q, seed & 0x1f);
            String name = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(p, 21) ^ h ^ q) & 0x1f);
            Integer prev = map.get(name);
            map.put(name, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Hashes the reversed 64-character prefix under seed2 ^ seed.
     */
    public int hashSeedD(String s, int seed2) {
        int h = seed2 ^ seed;
        int rb = Integer.reverseBytes(h);
        int p = 50358292;
        int q = rb ^ 0x3006814;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            q -= (p + p) * 511;
            int rot = Integer.rotateLeft(q, p & 0x1f);
            int sd = seed;
            int t = h + (rot - (h ^ sd)) - ((q | q) ^ q & 0x2c6 ^ p - sd);
            // Each pass adds t - c to q and rebuilds p from that q; highestOneBit(k) is 0, 1, 2, 2
            // for k = 0..3.
            for (int k = 0; k < 4; k++) {
                q += t - c;
                p = (Integer.highestOneBit(k) ^ q) + (q >> (seed & 0x1f));
            }
            h = t - (Integer.rotateRight(t, seed & 0x1f) + (t + q));
        }
        return Integer.rotateLeft(p, 12) ^ h ^ q;
    }

    /**
     * Scrambles x under seed through a chain of t, u, w and y.
     */
    public int mixIntD(int x) {
        int c = seed ^ x;
        int t = Integer.bitCount(c) ^ 0x30066ce;
        int u = 0x30066ce ^ t << (x & 0x1f);
        int w = t ^ ((u + x) * 523 ^ ((u | c) ^ u & 0x2e1));
        int y = w ^ ((c | w) ^ c & 0x91);
        int k = 3;
        while (k-- > 0) {
            u -= c - c;
            // y is fixed in the loop, so three xors with y * y net to one.
            c ^= y * y;
        }
        int sh = u & 0x1f;
        int z = y + ((x ^ c) - Integer.rotateRight(u, sh));
        int sd = seed;
        int h = c - u * sd;
        int r = (Integer.bitCount(u) ^ z - ((sd | h) ^ h & 0x235)) - Integer.rotateRight(h, sh);
        // Groups as h ^ (rotl(u, 10) + r).
        return h ^ Integer.rotateLeft(u, 10) + r;
    }

    /**
     * Produces one printable character (32..95) per character of the first 64, in forward order.
     */
    public String scrambleText(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 50358490;
        int q = bits ^ 0x30068da;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            p ^= (q | h) ^ q & 0x3d4 ^ h * c;
            int t = h ^ (q >>> (h & 0x1f) ^ Integer.rotateLeft(q, q & 0x1f)) ^ (p >> (c & 0x1f)) - (q - p);
            for (int k = 0; k < 3; k++) {
                // t - t cancels, so each pass xors t with seed + q; three passes net to one xor.
                t ^= t - t + (seed + q);
            }
            h = t ^ p * t;
            out.append((char) (((Integer.rotateLeft(p, 25) + q ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts strings with the same key scheme as countStrings; the hash feeds q after the
     * four-pass loop.
     */
    public Map<String,Integer> countStringsC(String[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 50358087;
        int q = bits ^ 0x3006747;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> map = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            int c = (arr[i] == null ? 0 : arr[i].hashCode());
            int j = 4;
            while (j-- > 0) {
                int t = q ^ p;
                // t equals q exactly when p is 0.
                if (t == q) {
                    q += q + p;
                } else {
                    q -= t - ((seed | q) ^ q & 0x74);
                }
            }
            int u = q + (p << (p & 0x1f));
            // p cancels, so p becomes the byte-reversed h.
            p ^= Integer.reverseBytes(h) ^ p;
            q = u ^ c ^ h * p;
            String name = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(p, 4) + q ^ h) & 0x1f);
            Integer prev = map.get(name);
            map.put(name, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * b enters only through h = a ^ b ^ seed, while a is also used alone for a rotation, a
     * subtraction and a comparison.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int bits = Integer.bitCount(h);
        int p = 50358324;
        int q = bits ^ 0x3006834;
        for (int k = 0; k < 4; k++) {
            int sh = k & 0x1f;
            // Each of four passes picks a branch by comparing rotl(q, k) with 20.
            if (Integer.rotateLeft(q, sh) != 20) {
                h ^= Integer.rotateRight(h, a & 0x1f) + (Integer.lowestOneBit(p) ^ q);
            } else {
                p ^= h << sh ^ Integer.rotateRight(h, seed & 0x1f);
            }
        }
        int t = q ^ (q + h) * 503;
        int u = p - ((seed | t) ^ t & 0x2d8);
        int w = t + (u - a);
        int z;
        if ((h + w) * 867 < a) {
            // u ^= u sets u to 0, so the rotation in the return adds nothing on this path.
            u ^= u;
            z = h - (w >> (a & 0x1f) ^ (w ^ h));
        } else {
            z = w & 0xd8 ^ (w | h);
        }
        // Groups as (rotl(u, 21) + w) ^ z.
        return Integer.rotateLeft(u, 21) + w ^ z;
    }

    /**
     * Mixes the first 32 elements into new values and selection-sorts those values; descending
     * puts the largest first.
     */
    public int[] sortIntsB(int[] a, boolean descending) {
        int h = seed;
        int rev = Integer.reverse(h);
        int p = 50358055;
        int q = rev ^ 0x3006727;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            switch (h * h & 3) {
                case 0: h ^= (seed + h) * 693; break;
                case 1: h = h + x ^ ((seed | p) ^ p & 0x25e); break;
                case 2: p -= (Integer.lowestOneBit(seed) ^ p) - (p << (x & 0x1f)); break;
                case 3: q -= (q >>> (p & 0x1f)) - q * q; break;
                default: q += p * h;
            }
            // q - q is zero, so t = p - seed * p.
            int t = p - (seed * p - (q - q));
            int u = h + Integer.rotateLeft(h, x & 0x1f);
            int sd = seed;
            int w = u << (sd & 0x1f);
            h = w + (sd + w);
            int j = 2;
            do {
                if (Integer.rotateRight(h, q & 0x1f) <= q) {
                    q = (q + t) * 797 ^ (q ^ h);
                } else {
                    t += ((h | h) ^ h & 0x7d) + (h + t);
                }
            } while (--j > 0);
            p = t - t * t;
            out[i] = Integer.rotateLeft(p, 4) - q ^ h;
        }
        // Selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean pick = descending ? out[j] > out[best] : out[j] < out[best];
                if (pick) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the reversed 64-character prefix into pieces; a piece closes when the low three bits
     * of the mixed value are clear.
     */
    public String[] chunkWordsB(String s) {
        int h = seed;
        int p = Integer.reverseBytes(h) ^ 0x3006658;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                // h is not changed inside this loop, so every pass assigns the same value.
                p = (Integer.reverse(seed) ^ 0x3006658) + (0 - (h + h) * 111);
            }
            h = (h ^ (p + p) * 181 - ((h | h) ^ h & 0x3bd)) + (50357848 >>> (c & 0x1f));
            p -= p >> (h & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(50357848, 9) ^ h ^ p) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts strings with the same key scheme as countStrings, through a four-way switch on p and
     * q.
     */
    public Map<String,Integer> countStringsD(String[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int p = 50358384;
        int q = bits ^ 0x3006870;
        final int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> map = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            int c = (arr[i] == null ? 0 : arr[i].hashCode());
            switch ((Integer.highestOneBit(p) ^ q) & 3) {
                case 0: h -= ((c | q) ^ q & 0x151) + (p + p); break;
                case 1: q += p + h; break;
                case 2: q = Integer.bitCount(seed) ^ h; break;
                case 3: p += Integer.rotateLeft(q, c & 0x1f); break;
                default: h += p + q + (seed + p);
            }
            int t = (q << (h & 0x1f)) - (p ^ q);
            // h - h is 0, so d adds nothing.
            int d = h - h;
            int sh = t & 0x1f;
            int u = (q ^ t ^ d) + (Integer.rotateLeft(h, sh) + (t >> sh));
            h = ((t | t) ^ t & 0x1f9) + d;
            p = (Integer.lowestOneBit(seed) ^ u ^ Integer.rotateLeft(t, sh)) + t;
            q = u ^ ((seed | p) ^ p & 0x1c3) - (Integer.highestOneBit(h) ^ h);
            String name = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(p, 16) + q ^ h) & 0x1f);
            Integer prev = map.get(name);
            map.put(name, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Folds up to a 16x16 block into a long, reading each row forward, with the usual high/low
     * layout.
     */
    public long foldMatrixB(int[][] m) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int p = 50358142;
        int q = rb ^ 0x300677e;
        final int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            final int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int x = m[r][c];
                int t = q + q;
                int u = p + (p + q ^ t * 23);
                int w = h + Integer.rotateRight(q, q & 0x1f);
                int sd = seed;
                p = u ^ (w >>> (sd & 0x1f)) + (u - w);
                int y = w + (sd + w) * 395;
                for (int k = 0; k < 3; k++) {
                    // Each of three passes compares q - y with k, which is 0..2.
                    if (q - y < k) {
                        p -= t;
                    } else {
                        p ^= q ^ q ^ (Integer.lowestOneBit(k) ^ y);
                    }
                }
                // The cell enters only through its low five bits, as the rotation of q; groups as
                // y - (rotr(q, x & 31) ^ (y << (y & 31))).
                h = y - (Integer.rotateRight(q, x & 0x1f) ^ y << (y & 0x1f));
            }
        }
        // Low 32 bits are p and high 32 bits are (rotl(p, 25) - q) ^ h.
        return (long) (Integer.rotateLeft(p, 25) - q ^ h) << 32 ^ p & 0xffffffffL;
    }
}
