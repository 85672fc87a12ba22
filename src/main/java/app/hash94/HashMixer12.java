/*
 * Turns inputs of many shapes (ints, int pairs, strings, arrays of bytes, longs, doubles and ints,
 * int matrices and string maps) into deterministic scrambled outputs. Those outputs are single
 * ints and longs, per-element arrays, bucket counts, tallies, groups, token lists, match indexes
 * and sorted arrays. Each method starts its own local registers from the public seed field, then
 * runs fixed rounds of rotations, xors, shifts and multiplications with literal constants. It
 * carries those registers from one element to the next, so each output depends on what came before
 * it. No method writes a field, so calls may come in any order, and the same arguments with the
 * same seed give the same results, except that mixWithHelper also depends on another mixer. Array
 * and string inputs are capped (32 elements, 64 characters, 16 by 16 cells), and null inputs act
 * as empty.
 */
package app.hash94;

import app.hash145.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer12 {

    /**
     * The methods read this at call time, often on every round. Changing it changes all later
     * results, while the methods themselves only read it.
     */
    public int seed = 926405;

    public final long salt;

    /**
     * Gives salt the same fixed value for every instance. Seed keeps its own initializer and is
     * left to callers to change.
     */
    public HashMixer12() {
        salt = 872917740L;
    }

    /**
     * Counts keys made of the trimmed string plus a hex suffix, over the first 32 entries; a null
     * entry gives an empty prefix. The suffix comes from state carried across entries, so one
     * string seen twice can land under two keys. Keys from different strings can also coincide:
     * "a1" with suffix "1" and "a" with suffix "11" both give "a11". The LinkedHashMap keeps keys
     * in first-seen order, and a null array yields an empty map.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 872918053;
        int k = bitCount ^ 0x3407AC25;
        // Caps work at 32 entries and ignores later ones. A null array gives n = 0, so the loop is
        // skipped.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = h ^ Integer.rotateLeft(h, k & 31);
            // Java binds & before ^, so this subtracts (seed | state) ^ (state & 0x6E) from state.
            state -= (seed | state) ^ state & 0x6E;
            int rounds = 4;
            // Runs exactly four rounds, with rounds = 4, 3, 2, 1. The signed comparison decides in
            // each round whether t or k is updated.
            do {
                if ((k ^ t) > rounds) {
                    t += k - seed ^ t - t;
                } else {
                    k ^= state + state;
                }
            } while (--rounds > 0);
            h = Integer.rotateLeft(state, k & 31);

            // Masking with 31 keeps the suffix in 0..31, so toHexString gives "0" to "1f" (26
            // becomes "1a"). trim() applies to the string before the suffix is appended.
            String tag = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) - k ^ state) & 31);
            // getOrDefault supplies 0 for a new key, so the first occurrence stores 1 and each
            // repeat adds one.
            out.put(tag, out.getOrDefault(tag, 0) + 1);
        }
        return out;
    }

    /**
     * Folds one int with seed through three rounds (left = 2, 1, 0) that feed k and h into each
     * other. It finishes with a shift by the low five bits of x and the square of h. All
     * arithmetic wraps on overflow instead of failing.
     */
    public int mixInt(int x) {
        int t = seed ^ x;
        int bitCount = Integer.bitCount(t);
        int h = 872917772;
        int k = bitCount ^ 0x3407AB0C;
        for (int left = 2; left >= 0; left--) {
            k += ((k | x) ^ k & 0xD) + (h - t);
            h += (k >> (k & 31)) - (k ^ left);
        }
        // The shift uses only the low five bits of x, so x = 35 shifts by 3. h * h wraps modulo
        // 2^32.
        int salted = (h << (x & 31)) - h * h;
        int z = t + ((salted | t) ^ salted & 0x10D ^ (Integer.highestOneBit(seed) ^ t));
        // Binary + binds tighter than ^, so the sum of the rotation and 2 * salted is xored with
        // the parenthesised z term.
        return Integer.rotateLeft(salted, 31) + (salted + salted) ^ (z ^ ((salted | z) ^ salted & 9) + (z - z));
    }

    /**
     * Copies src into a new insertion-ordered map whose keys become prefix + key + a hex suffix
     * from mixing state; src itself is not modified. State carries across entries in src's
     * iteration order, so a key's suffix depends on the entries before it. If two new keys
     * coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 872917768;
        int a = reversed ^ 0x3407AB08;
        Map<String, String> dst = new LinkedHashMap<>();
        // A null src returns the empty map before any mixing. A null prefix then behaves as the
        // empty string.
        if (src == null) return dst;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so a map holding a null key still
            // yields a usable string and hashCode.
            String k = String.valueOf(e.getKey());
            int hv = k.hashCode();
            // Only the low five bits of h serve as the rotation distance, 0..31.
            int rs = h & 31;

            a = Integer.rotateRight(h, (a ^ Integer.rotateRight(a, rs)) & 31) ^ (Integer.lowestOneBit(state) ^ h);
            int t = (state >>> rs) - (state + h) * 941;
            h += h - t;

            // Two rounds fold the key's hashCode into h and a.
            int rounds = 2;
            do {
                h ^= (a + hv) * 297 + (a - h);
                a += h + t;
            } while (--rounds > 0);

            state = t + (h - h);
            // Three more rounds stir a and state. Products such as h * h and state * a wrap
            // silently.
            for (int i = 0; i < 3; i++) {
                a ^= state + a - h * h;
                state += state * a - (seed + state);
            }

            String nk0 = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 1) - a ^ state);
            // Values also go through String.valueOf, so a null value is stored as the string
            // "null".
            String nv = String.valueOf(e.getValue());
            dst.put(nk0, nv);
        }
        return dst;
    }

    /**
     * Spreads the first 64 characters of s over 13 buckets, adding a weight of 1 to 4 per
     * character. The bucket sum therefore lies between the character count and four times it. An
     * empty or null string gives 13 zeros.
     */
    public int[] charBucketsPrime(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 872918364;
        int amp = reversed ^ 0x3407AD5C;
        if (s == null) s = "";

        int len = Math.min(s.length(), 64);
        int[] out = new int[13];

        for (int i = 0; i < len; i++) {
            // Walks the capped prefix backwards. For a 100-character string len is 64, so i = 0
            // reads index 63 and i = 63 reads index 0; characters past 64 are never read.
            char c = s.charAt((len - 1) - i);

            h = (amp + amp) * 181;
            amp ^= amp - state;
            int t = state - (state + amp);
            // The char widens to its UTF-16 code unit, so 'A' adds 65.
            int span = t + ((Integer.lowestOneBit(amp) ^ h) + (c + t));
            state = span & 0x323 ^ (seed | span);

            // Clearing the sign bit with Integer.MAX_VALUE keeps the remainder in 0..12. A
            // negative value would otherwise give a negative index and throw.
            int bucket = ((Integer.rotateLeft(h, 18) + amp ^ state) & Integer.MAX_VALUE) % 13;
            // (amp & 3) + 1 lies in 1..4.
            out[bucket] += (amp & 3) + 1;
        }
        return out;
    }

    /**
     * Derives two positive longs from p, q and mixing state, reduces them to their greatest common
     * divisor with Euclid's algorithm, and xors that divisor with a final mix of the state.
     */
    public long euclidMix(int p, int q) {
        int a = p ^ q ^ seed;
        int b = Integer.bitCount(a) ^ 0x3407AE63;

        int lim1 = 1;
        // lim1 is 1, so this body runs exactly once.
        for (int i = 0; i < lim1; i++) {
            int s1 = a & 31;
            b ^= Integer.rotateRight(872918627, s1) ^ Integer.rotateRight(872918627, 3);
            a -= Integer.rotateRight(872918627, s1) ^ (b + a);
        }

        // With & binding before ^, this is x = a - ((a | seed) ^ (a & 0x35)).
        int x = a - ((a | seed) ^ (a & 0x35));
        int m = 872918627 - (Integer.rotateLeft(872918627, seed & 31) ^ (x + 872918627) * 185);
        int n = (x ^ (b - p));
        // Each operand is 1 + (0..255) + |p or q|, computed in long, so it is at least 1. Math.abs
        // of Integer.MIN_VALUE becomes 2147483648 without overflow. Because B starts above 0, the
        // first % is defined.
        long A = 1L + (n & 0xFF) + Math.abs((long)p);
        long B = 1L + (m & 0xFF) + Math.abs((long)q);

        // Euclid's loop: A = 12, B = 18 steps to (18, 12), then (12, 6), then (6, 0), leaving A =
        // 6 as the gcd. It ends because the remainder drops strictly each step.
        while (B != 0) {
            long r = A % B;
            A = B;
            B = r;
        }
        // The int term is sign-extended to long before the xor, so a negative mix sets all upper
        // 32 bits. - binds tighter than ^, so the term is n ^ (rotateLeft(m, 24) - b).
        return A ^ (n ^ Integer.rotateLeft(m, 24) - b);
    }

    /**
     * Mixes the first 64 characters of s, last to first, with seed and x into one int. x enters
     * only through the initial a. A null string is treated as empty, which leaves the result a
     * function of x and seed alone.
     */
    public int mixString(String s, int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x3407AB5D;
        int c = 872917853;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt((len - 1) - i);

            int rot = b + Integer.rotateRight(c, b & 31);
            // Two low bits of seed + rot choose one of four updates. Case 0 folds ch into a, case
            // 1 replaces rot with c + a, case 2 folds ch into c, and the default reshapes rot.
            int tag = 3 & (seed + rot);

            switch (tag) {
                case 0:
                    a ^= (a ^ ch) + ((c | ch) ^ c & 0x3AE);
                    break;
                case 1:
                    rot = c + a;
                    break;
                case 2:
                    c += (Integer.lowestOneBit(ch) ^ c) + rot * ch;
                    break;
                default:
                    rot = ((rot | ch) ^ rot & 0x2B7) - (Integer.reverse(rot) ^ a);
                    break;
            }

            int[] parts = new int[4];
            c += a * rot;
            parts[0] = a << (rot & 31);
            parts[1] = (rot | ch) ^ rot & 0x2A9;
            parts[2] = Integer.reverse(ch) ^ a;
            parts[3] = seed * c;

            for (int j = 0; j < 4; j++) {
                c = parts[j] + rot + (rot ^ rot);
            }

            // Carries rot into b, so the next character's rotation distance b & 31 depends on this
            // one.
            b = rot ^ (seed ^ c ^ rot - rot);
        }
        // + binds before ^, so this returns (rotateLeft(c, 3) + b) ^ a.
        return Integer.rotateLeft(c, 3) + b ^ a;
    }

    /**
     * Starts symmetric in p and q (r = q ^ p ^ seed), but p also enters alone through
     * lowestOneBit. Swapping the arguments can therefore change the result.
     */
    public int mixPair(int p, int q) {
        int r = q ^ p ^ seed;
        int s = Integer.bitCount(r) ^ 0x3407AB66;

        // (s ^ s) is zero, so t reduces to 872917862 + (0x3407AB66 ^ r).
        int t = 872917862 - ((s ^ s) - (0x3407AB66 ^ r));

        int m = (Integer.lowestOneBit(p) ^ t) + Integer.rotateRight(r, t & 31);
        int rounds = 4;
        // Four rounds. s * s wraps, so the signed test s * s < rounds can hold for large s, and
        // that branch resets m.
        do {
            if (s * s < rounds) {
                m = s >>> (s & 31);
            } else {
                r -= Integer.rotateLeft(m, r & 31) + Integer.rotateRight(m, m & 31);
            }
        } while (--rounds > 0);

        // Four rounds cross-feed m and s, with seed scaling each update of s.
        for (int j = 0; j < 4; j++) {
            m ^= r - s;
            s ^= seed * m;
        }

        int res = Integer.rotateRight(m, s & 31);
        return Integer.rotateLeft(m, 17) - s ^ res;
    }

    /**
     * Returns one long per element (first 32), where out[i] is the xor of the per-element words
     * for indexes 0..i. State flows only forward, so changing arr[k] leaves out[0..k-1] unchanged
     * and can change every later entry. A null array yields a zero-length array.
     */
    public long[] cumulativeHashes(int[] arr) {
        int p = seed;
        int reversed = Integer.reverse(p);
        int s = 872918083;
        int r = reversed ^ 0x3407AC43;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int q = r ^ (p >>> (p & 31) ^ s - seed);

            int rounds = 3;
            do {
                // Three rounds fold v into s. The t + rounds term makes each round's multiplier
                // differ.
                int t = s - (p + v + (p ^ s));
                s = t ^ ((seed | t) ^ t & 0x1A7) - (t + rounds) * 495;
            } while (--rounds > 0);

            int w = p ^ s;
            int u = q - (w - w);
            r = u - (u >> (s & 31));
            s += s ^ s;

            // * binds before &, so sel is the low two bits of s * r.
            int sel = s * r & 3;
            switch (sel) {
                case 0: p -= r + r; break;
                case 1: p ^= Integer.reverse(p) ^ s; break;
                case 2: s ^= (p >>> (v & 31)) + (p + p) * 531; break;
                case 3: r *= p; break;
                default: r -= (s + r) * 573 + (p + s); break;
            }

            // The int shifted left by 32 fills the high half. s & 0xFFFFFFFFL zero-extends s into
            // the low half, so its sign cannot spill into the high bits.
            acc ^= ((long) (Integer.rotateLeft(s, 19) - r ^ p) << 32) ^ (s & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the last index whose derived h equals tgtHash,
     * because best is overwritten on each match. It returns -1 when nothing matches or the array
     * is null or empty. tgtHash also seeds p, so the same array can match differently for
     * different targets.
     */
    public int findFirstMatch(int[] arr, int tgtHash) {
        int p = seed ^ tgtHash;
        int q = Integer.reverse(p) ^ 0x3407ADCB;
        int r = 872918475;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // By precedence this is q ^ (((seed | q) ^ (q & 0x121)) + (reverseBytes(r) ^ r)) ^ p.
            q = q ^ ((seed | q) ^ q & 0x121) + (Integer.reverseBytes(r) ^ r) ^ p;
            int u = q + v;
            int t = ((p & 0x229) ^ (seed | p)) + u;

            int pick = (Integer.reverseBytes(q) ^ t) & 3;
            switch (pick) {
                case 0: r += seed ^ t; break;
                case 1: t = q - q; break;
                case 2: q = u; break;
                case 3: t += u - (t ^ r); break;
                default: r -= t ^ t; break;
            }
            // Case 1 sets t to 0, so it always takes this branch. Otherwise the test holds when q
            // is 1 or when t * (q - 1) wraps to 0.
            if (t * q == t) {
                r = Integer.rotateLeft(q, v & 31);
                p = t + Integer.rotateLeft(q, seed & 31);
            } else {
                p = t + ((Integer.reverse(v) ^ r) + v * q);
            }

            // h combines the half-swapped r with p and q, and the comparison is exact on all 32
            // bits.
            int h = Integer.rotateLeft(r, 16);
            h = h ^ p;
            h = h ^ q;
            if (h == tgtHash) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Produces one output byte per input byte, at most 32. Each output byte is the low eight bits
     * of a mix of registers a and c, which are updated at every position starting from x and seed.
     */
    public byte[] mixBytes(byte[] arr, int x) {
        int a = x ^ seed;
        int c = Integer.bitCount(a) ^ 0x3407AB99;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte bt = arr[i];

            int t = a - (((a | 0x3407AB99) ^ a & 0xCE) + 872917913 * a);
            int u = Integer.reverseBytes(t ^ (t - seed ^ (0x3407AB99 ^ c))) ^ 0x3407AB99;
            int[] parts = new int[2];
            // c advances at every position before parts[0] rotates by its low five bits.
            c += (872917913 + c) * 133;
            a = u ^ ((0x3407AB99 | c) ^ 0x311 ^ 872917913 - u);
            parts[0] = Integer.rotateRight(872917913, c & 31);
            parts[1] = (seed | 0x3407AB99) ^ 0x90;

            for (int j = 0; j < 2; j++) {
                c += Integer.rotateRight(c, parts[j] & 31) ^ (c ^ 0x3407AB99);
            }

            // The cast keeps only the low eight bits, so an int of 0x1234 becomes the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(872917913, 28) - c ^ a);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s, in order, into consecutive tokens whose concatenation
     * is that prefix. A token ends after a character whenever bits 1 and 2 of the mixed selector
     * are both zero. Tokens are never empty, the unfinished tail is kept as the last token, and an
     * empty or null string gives a zero-length array.
     */
    public String[] tokenizeArray(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 872918026;
        int b = bitCount ^ 0x3407AC0A;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int rounds = 4;
            do {
                b = (b ^ (a ^ seed ^ (b ^ seed))) + ((seed + c) * 695 + Integer.rotateRight(a, a & 31));
            } while (--rounds > 0);

            // Unsigned shift by the character's low five bits: 'A' (65) shifts a right by 1.
            // Repeated shifts can drive a to zero.
            a >>>= (ch & 31);
            int t = c ^ c * c;
            c = t + ((Integer.highestOneBit(t) ^ a) + a * b);
            Integer.rotateRight(c, a & 31);

            for (int j = 0; j < 4; j++) {
                a = ((a | c) ^ c & 0x255) + b * c;
            }

            cur.append(ch);
            int sel = Integer.rotateLeft(c, 27) ^ a ^ b;
            // (sel & 6) == 0 tests bits 1 and 2 only. The character just appended stays in the
            // token that is closed.
            if ((sel & 6) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        // A presized array lets toArray fill it directly.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Maps each of the first 32 ints to a scrambled int in the same position. y carries from one
     * element to the next, so each output depends on all earlier elements.
     */
    public int[] scrambleInts(int[] arr) {
        int state = seed;
        int y = Integer.reverseBytes(state) ^ 0x3407AD84;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = Integer.rotateLeft(y, v & 31);
            // By precedence this is rot + ((rot | v) ^ (rot & 0x34)).
            int x = rot + ((rot | v) ^ rot & 0x34);

            for (int k = 2; k >= 0; k--) {
                // Three signed comparisons (k = 2, 1, 0) each subtract one of two fixed amounts,
                // depending on how the rotated state compares with x.
                if (Integer.rotateRight(state, k & 31) >= x) {
                    x -= 803293680;
                } else {
                    x -= -1831621616;
                }
            }

            int z = x - ((Integer.reverse(seed) ^ x) + (state ^ 0x3407AD84));
            int rounds = 2;
            do {
                z += (Integer.bitCount(872918404) ^ state) + ((z | v) ^ z & 0x47);
                // state is xored twice with the same seed-only value across the two rounds, so it
                // is back to its starting value when the loop ends. z's second round sees the
                // toggled state.
                state ^= Integer.bitCount(seed) ^ 0x3407AD84;
            } while (--rounds > 0);

            y = z - (Integer.reverseBytes(seed) ^ z);
            // + binds before ^, so this is (rotateLeft(872918404, 20) + y) ^ state.
            out[i] = Integer.rotateLeft(872918404, 20) + y ^ state;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 columns into one long, skipping null rows. Each row is read from
     * its last capped column back to the first, and rows may differ in length. A null or empty
     * matrix returns the packed initial registers.
     */
    public long hashMatrix(int[][] mat) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int z = 872918020;
        int y = reversed ^ 0x3407AC04;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][(cols - 1) - j];
                // >> binds before &, so pick is two bits of y taken after an arithmetic shift by
                // v's low five bits, giving 0..3.
                int pick = y >> (v & 31) & 3;
                switch (pick) {
                    case 0: y += v + y - (y - z); break;
                    case 1: z ^= y * x + (v ^ x); break;
                    case 2: x += seed ^ z; break;
                    default: y ^= v; break;
                }
                int t = z + (x * x ^ z + y);
                int u = y ^ (Integer.rotateRight(t, t & 31) ^ x * y);
                y = u + t * u;
                // z is rebuilt from x and y at every cell, so it carries only what those two hold
                // into the next cell.
                z = (x + y) * 31;
            }
        }

        int mix = Integer.rotateLeft(z, 18) - y ^ x;
        // mix fills the high 32 bits, and z, zero-extended, fills the low 32.
        return (((long) mix << 32) ^ (z & 0xFFFFFFFFL));
    }

    /**
     * Reads each row left to right, skipping null rows and capping at 16 by 16. yy and z advance
     * once per cell, and x gets three rounds that fold in the cell value v.
     */
    public long hashMatrixSum(int[][] mat) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int yy = 872918224;
        int z = bitCount ^ 0x3407ACD0;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];

                // The products x * x and seed * yy wrap, keeping yy within 32 bits.
                yy = yy + (x * x + seed * yy) + z;
                z += (x >> (yy & 31)) + Integer.rotateRight(z, z & 31);

                for (int t = 0; t < 3; t++) {
                    int xx = x ^ (z + v) * 801 - (z + x) * 47;
                    x = xx ^ xx ^ (seed + xx) * 269;
                }
            }
        }
        int cat = Integer.rotateLeft(yy, 21) + z ^ x;
        // Packs cat above the zero-extended yy.
        return (((long) cat << 32) ^ (yy & 0xFFFFFFFFL));
    }

    /**
     * Transforms the first 32 bytes one by one, using a and c as running state keyed by x and
     * seed.
     */
    public byte[] mixBytesKeyed(byte[] arr, int x) {
        int a = x ^ seed;
        Integer.reverse(a);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        int c = 872918674;

        for (int i = 0; i < n; i++) {
            byte bt = arr[i];
            // bt widens with sign extension, so a byte 0xFF ORs in as -1 with all 32 bits set. &
            // binds before ^, so this is (a | bt) ^ (a & 0x26C).
            int u = (a | bt) ^ a & 0x26C;
            int t;
            // The first branch runs only when c ^ a equals u exactly, and it also reduces a.
            // Otherwise t comes from c shifted by a's low five bits.
            if ((c ^ a) == u) {
                t = u ^ ((c | a) ^ c & 0x360) + (a - c);
                a -= seed ^ t ^ c * seed;
            } else {
                t = (c << (a & 31)) - ((a | a) ^ a & 0x1AE);
            }
            c -= Integer.reverse(seed) ^ t;
            // Arithmetic shift: a negative a stays negative, and a shift near 31 leaves 0 or -1.
            a >>= c & 31;

            // Two bits of c rotated by seed pick the update; values 2 and 3 both take the default.
            int sel = Integer.rotateRight(c, seed & 31) & 3;
            switch (sel) {
                case 0: c ^= a * c + (c - bt); break;
                case 1: t ^= a - bt ^ (a + a) * 329; break;
                default: c = ((t | t) ^ t & 0x85) - ((seed | t) ^ t & 0x1CD); break;
            }

            // Only the low eight bits of the xor survive the cast.
            out[i] = (byte) (Integer.rotateLeft(c, 12) ^ a ^ t);
        }
        return out;
    }

    /**
     * Hashes the first 32 longs in order into one long. Each value is folded to 32 bits first, and
     * x, y and z carry over as running state.
     */
    public long hashLongs(long[] arr) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 872918143;
        int z = bitCount ^ 0x3407AC7F;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the high half into the low: v = 0x0000000500000003 gives 5 ^ 3 = 6. >>> binds
            // before ^, and the cast keeps the low 32 bits.
            int lo = (int) (v ^ v >>> 32);

            int k = y ^ Integer.rotateRight(z, x & 31);
            // A signed comparison between reversed x xored with z and lo decides whether k or z
            // absorbs the value.
            if ((Integer.reverse(x) ^ z) < lo) {
                int k2 = k ^ Integer.rotateLeft(x, lo & 31);
                k = k2 + (((k2 | z) ^ k2 & 0x231) - lo * x);
            } else {
                z ^= x * x + (Integer.lowestOneBit(k) ^ x);
            }

            y = k - (x - x);

            int u = x ^ (x ^ x ^ x - this.seed);
            int shift = y & 31;
            Integer.rotateRight(u, shift);
            Integer.rotateRight(y, u & 31);

            // Three rounds subtract lowestOneBit(y) ^ u from u; lowestOneBit gives 0 when y is 0.
            for (int j = 0; j < 3; j++) {
                u -= Integer.lowestOneBit(y) ^ u;
            }

            int mix = u + ((y | z) ^ y & 0x2CE);
            // shift is y's low five bits, used here as an unsigned right shift of mix.
            x = mix + (((seed | y) ^ y & 0x42) + (mix >>> shift));
        }

        // y, zero-extended, fills the low half, and the xored rotation fills the high half.
        return ((long) (Integer.rotateLeft(y, 16) ^ x ^ z) << 32) ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 16 by 16 cells into one long, reading each row right to left and skipping null
     * rows.
     */
    public long hashRows(int[][] mat) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 872918204;
        int z = bitCount ^ 0x3407ACBC;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][(cols - 1) - j];

                // v reaches the state only through this rotation distance. Cell values with the
                // same low five bits, such as 3 and 35, therefore affect the state identically.
                x = Integer.rotateRight(x, v & 31) + (x - x);
                y -= y - z ^ (x ^ z);
                int t = z + x;
                z -= t - t * 223;

                // Two rounds with a = 0 and a = 1; a appears only in the OR inside the test.
                for (int a = 0; a < 2; a++) {
                    if (((z | a) ^ z & 0x22D) <= z) {
                        x ^= (z + z) * 681;
                    } else {
                        y ^= Integer.rotateLeft(z, y & 31) + ((y | y) ^ y & 0x1AD);
                    }
                }
            }
        }

        int longDigest = Integer.rotateLeft(y, 15) - z ^ x;
        return ((((long) longDigest) << 32) ^ (y & 0xFFFFFFFFL));
    }

    /**
     * Hashes the first 32 longs read from last to first: for n = 3 the order is arr[2], arr[1],
     * arr[0].
     */
    public long hashLongsShift(long[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 872918555;
        int c = reversed ^ 0x3407AE1B;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[(n - 1) - i];
            int lo = (int) (v ^ v >>> 32);

            c += c * a + (c ^ b);
            int t = a + lo;
            int u = b + (t - Integer.rotateLeft(a, a & 31));

            int sel = (c + c) * 279 & 3;
            switch (sel) {
                case 0: c = c * lo ^ u - c; break;
                case 1: u -= u + a - lo * c; break;
                case 2: c ^= Integer.rotateRight(u, u & 31); break;
                default: c = a >>> (lo & 31); break;
            }

            int w = u + (t * 59 - (c ^ u));
            // Four rounds. When c - a exceeds a (signed, wrapping), a absorbs a shifted w;
            // otherwise w is stirred with the round number j.
            for (int j = 0; j < 4; j++) {
                if (c - a > a) {
                    a ^= ((seed | a) ^ a & 0x2BA) + (w >> (w & 31));
                } else {
                    w ^= (w ^ j) + (c ^ a);
                }
            }
            // b carries this element's result into the next one.
            b = w + c;
        }

        int left = Integer.rotateLeft(b, 12) + c ^ a;
        return (((long) left << 32) ^ (b & 0xFFFFFFFFL));
    }

    /**
     * Mixes one int with seed. z starts from a fixed rotation and sel depends only on seed, so for
     * a given seed every v takes the same branch.
     */
    public int mixSeed(int v) {
        int y = v ^ seed;
        Integer.reverse(y);
        int z = Integer.rotateRight(916835555, 3);
        int x = 0x36A5CCE3 ^ z;
        int sel = Integer.rotateRight(z, seed & 31) & 3;

        switch (sel) {
            case 0: z += x * y + (x + x); break;
            case 1: z += Integer.lowestOneBit(seed) ^ y ^ z + z; break;
            default: x = (seed + z) * 393; break;
        }
        // In the default branch neither x nor z depends on v, so the result is v ^ seed xored with
        // a value fixed by seed.
        return y ^ Integer.rotateLeft(x, 3) ^ z;
    }

    /**
     * Spreads the first 64 characters, read forward, over 16 buckets with a weight of 1 to 4 each.
     * An empty or null string gives 16 zeros.
     */
    public int[] charBucketsPow2(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int k1 = 872918099;
        int k2 = reversed ^ 0x3407AC53;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[16];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int rounds = 4;
            do {
                // seed * k1 wraps, and the state branch runs only when the product equals state
                // exactly.
                if (seed * k1 != state) {
                    k1 -= (k1 | k2) ^ k1 & 0xEE;
                } else {
                    state ^= k1 - rounds - Integer.rotateRight(k1, k2 & 31);
                }
            } while (--rounds > 0);

            int o = k2 + (((k2 | k1) ^ k2 & 0x2F7) - (k2 << (state & 31)));
            k2 = o + (k1 + o) * 701;
            Integer.bitCount(k1);
            Integer.reverse(seed);

            for (int j = 0; j < 4; j++) {
                k1 ^= Integer.highestOneBit(k2) ^ state;
            }

            state -= k1 - c ^ state + c;

            // With the sign cleared, % 16 equals the low four bits, so the index is always 0..15.
            counts[((Integer.rotateLeft(k1, 14) ^ state ^ k2) & Integer.MAX_VALUE) % 16] += (k2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes up to 16 by 16 cells read left to right in each row, skipping null rows, and packs
     * core above the zero-extended z.
     */
    public long hashGrid(int[][] grid) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int z = 872917812;
        int y = reversed ^ 0x3407AB34;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rr = grid[i];
            if (rr == null) continue;

            int cols = Math.min(rr.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];

                // A signed test on the wrapped product seed * x. Doubling x shifts it left by one;
                // the other branch xors y with x and an arithmetic shift of z, since >> binds
                // before ^.
                if (seed * x <= y) {
                    x = x + x;
                } else {
                    y = y ^ x ^ z >> (x & 31);
                }

                z ^= y >> (z & 31);
                int t = x ^ Integer.rotateLeft(y, x & 31);

                // Three rounds rotate t by k = 0, 1, 2 while rebuilding y.
                for (int k = 0; k < 3; k++) {
                    y = z - y + (((t | z) ^ t & 0x20B) + Integer.rotateLeft(t, k & 31));
                }
                x = t + (seed + z) * 211;
            }
        }

        int core = Integer.rotateLeft(z, 28) - y ^ x;

        return (((long) core << 32) ^ (z & 0xFFFFFFFFL));
    }

    /**
     * Fills 14 buckets, adding a weight of 1 to 4 per position over the first 64 characters. An
     * empty or null string gives all zeros.
     */
    public int[] charBucketsMod(String s) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 872918655;
        int z = bitCount ^ 0x3407AE7F;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < len; i++) {
            s.charAt((len - 1) - i);

            int r = y + (x - z - (z ^ y));
            int rot = r & 31;
            z += Integer.rotateLeft(z, rot);

            x -= seed + z;
            z += Integer.rotateLeft(z, rot);

            x += z * seed;
            y = r + (seed ^ r ^ Integer.rotateRight(z, z & 31));

            // Clearing the sign bit keeps the remainder in 0..13.
            buckets[((Integer.rotateLeft(y, 29) + z ^ x) & 0x7FFFFFFF) % 14] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs x through a newly constructed HashMixer from another package, then mixes that result q
     * with seed. A new helper instance is made on every call.
     */
    public int mixWithHelper(int x) {
        int[] parts = new int[4];
        int q = new HashMixer().scrambleInt(x);

        int y = seed ^ q;
        int a = Integer.reverse(y) ^ 0x3407ABE2;
        parts[0] = Integer.rotateRight(a, seed & 31);
        parts[1] = (y | y) ^ y & 0xCC;
        parts[2] = y + q;
        parts[3] = 872917986 * a;

        // Four rounds consume parts[0..3] in order, each feeding y into the next.
        for (int i = 0; i < 4; i++) {
            int t = y - parts[i];
            y = y + seed ^ t;
        }

        int b = a - (Integer.reverseBytes(y) ^ y);
        int c = 872917986 + (y >>> (q & 31));
        int d = b - ((Integer.bitCount(c) ^ b) + ((q | y) ^ y & 0x200));
        int e = d - (Integer.rotateLeft(y, seed & 31) ^ y - d);
        // + binds before ^, so this returns (rotateLeft(c, 9) + e) ^ y.
        return Integer.rotateLeft(c, 9) + e ^ y;
    }

    /**
     * Hashes the first 32 longs from last to first. b accumulates across elements, and a is xored
     * with each new b.
     */
    public long hashLongsAccum(long[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 872918037;
        int c = bitCount ^ 0x3407AC15;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[(n - 1) - i];
            int lo = (int) (v ^ v >>> 32);

            int rounds = 4;
            do {
                if ((a ^ a) == rounds) {
                    b += (seed + a) * 523 + (c - lo);
                } else {
                    b += c;
                }
            } while (--rounds > 0);

            // Arithmetic shift by c's low five bits, so b's sign carries into the shifted term.
            int sh = b + (b >> (c & 31));
            b = sh + ((c + c) * 237 + (sh - c));
            a ^= b;
        }
        // Packs the xored rotation above the zero-extended b.
        return ((long) (Integer.rotateLeft(b, 21) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Reads the capped array backwards, folds each long to 32 bits, and carries a, b and c
     * forward.
     */
    public long hashLongsShift2(long[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 872918502;
        int c = bitCount ^ 0x3407ADE6;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[(n - 1) - i];
            int lo = (int) (v ^ v >>> 32);

            int k = c + (c + lo);
            int rounds = 3;
            do {
                // Three rounds. The signed test chooses between xoring b with reversed k and
                // growing k.
                if ((Integer.bitCount(k) ^ a) <= k) {
                    b ^= Integer.reverse(k);
                } else {
                    k += k + a - Integer.rotateRight(b, a & 31);
                }
            } while (--rounds > 0);

            int t = k ^ a * seed + (b - lo);
            a -= seed * b + (b ^ b);
            c = t - (((a | b) ^ a & 0xF6) + Integer.rotateLeft(a, b & 31));
        }
        return ((long) (Integer.rotateLeft(b, 13) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Groups transformed values of the first 32 ints into buckets keyed 0..9. The TreeMap keeps
     * keys ascending, only used keys appear, and each list keeps input order. Each stored value is
     * v ^ z with that step's z, not v itself.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] arr) {
        int x = seed;
        int z = 0x3407ACA8 ^ Integer.reverseBytes(x);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = (seed | z) ^ z & 0x76;
            Integer.rotateRight(t, t & 31);
            for (int j = 0; j < 4; j++) {
                t ^= (Integer.bitCount(t) ^ t) - (seed ^ t);
            }
            z += (x + x) * 161;
            x += t & 0x13A ^ (seed | t);

            // The sign bit is cleared before % 10, so idx is never negative.
            int idx = ((Integer.rotateLeft(z - x, 16) - z ^ x) & 0x7FFFFFFF) % 10;

            // Creates a bucket list on the first hit for idx and reuses it afterwards.
            List<Integer> bucket = res.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                res.put(idx, bucket);
            }
            bucket.add(v ^ z);
        }
        return res;
    }

    /**
     * Splits the first 64 characters into tokens but reads them last to first. Each token
     * therefore holds reversed text, and the tokens join to the capped prefix reversed: "abc" is
     * read as c, b, a.
     */
    public List<String> tokenizeHashed(String s) {
        int p = seed;
        int reversed = Integer.reverse(p);
        int t = 872918061;
        int r = reversed ^ 0x3407AC2D;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            int hv = (Integer.lowestOneBit(t) ^ r) + Integer.rotateRight(p, seed & 31);
            int sel = ((hv | r) ^ hv & 0x2D3) & 3;

            switch (sel) {
                case 0: hv ^= Integer.rotateLeft(t, hv & 31); break;
                case 1: hv ^= (Integer.highestOneBit(hv) ^ t) + (seed + hv); break;
                case 2: r += t + t ^ Integer.rotateRight(r, t & 31); break;
                default: hv ^= (hv + c) * 475; break;
            }

            int shift = r & 31;
            t = Integer.rotateRight(hv, shift) ^ t;
            p = hv - ((hv >>> shift) + seed * hv);

            for (int j = 0; j < 2; j++) {
                if ((t ^ t) < p) {
                    t -= (p >>> (p & 31)) - (seed + p);
                } else {
                    t *= p;
                }
            }

            // p ^ p is 0, so r restarts from zero at each character.
            r = p ^ p;

            cur.append(c);
            int violence = Integer.rotateLeft(t, 24) - r ^ p;
            // A token ends when the low three bits are all zero.
            if ((violence & 0x7) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the unfinished tail; an empty input returns an empty list.
        if (cur.length() > 0) toks.add(cur.toString());
        return toks;
    }

    /**
     * Uses five bins keyed 0..4 in a TreeMap. Each list holds v ^ z in input order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 872918589;
        int z = reversed ^ 0x3407AE3D;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            x -= y + v + (x + v);
            int t = x + v;
            int u = y + t * 425;
            // A signed test on the wrapped product; when it holds, t is replaced by a rotation of
            // x.
            if ((x + u) * 835 <= x) {
                t = Integer.rotateLeft(x, u & 31);
            }
            int w = z - t;
            y = u ^ Integer.rotateLeft(x, v & 31);
            z = w ^ (Integer.highestOneBit(y) ^ w);

            // The sign bit is cleared, so k % 5 lies in 0..4.
            int k = ((Integer.rotateLeft(y, 5) - z) ^ x) & 0x7FFFFFFF;
            int bin = k % 5;

            List<Integer> bucket = res.get(bin);
            if (bucket == null) {
                bucket = new ArrayList<>();
                res.put(bin, bucket);
            }
            bucket.add(v ^ z);
        }
        return res;
    }

    /**
     * Mixes one int with seed. The low two bits of a rotated u choose whether low or x is altered
     * before the final combine.
     */
    public int mixSingle(int v) {
        int x = seed ^ v;
        int y = 0x3407AB88 ^ Integer.bitCount(x);
        int low = Integer.lowestOneBit(v) ^ x;
        int both = x | x;

        int t = y - ((x & 0x1CD ^ both) - (x + x));
        int u = t ^ ((t + x) * 623 ^ Integer.rotateRight(low, low & 31));
        int shift = x & 31;

        int sel = Integer.rotateRight(u, shift) & 3;

        switch (sel) {
            case 0: low ^= low - v ^ ((x | v) ^ x & 0xAF); break;
            case 1: low ^= (both ^ x & 0x20A) - (u >> (v & 31)); break;
            default: x ^= low << shift; break;
        }

        int w = u ^ x * u + (low >>> (x & 31));
        // & and + bind before ^, so this is (rotateLeft((v | x) ^ (x & 0x247), 20) + w) ^ x.
        return Integer.rotateLeft((v | x) ^ x & 0x247, 20) + w ^ x;
    }

    /**
     * Produces one byte per input byte, at most 32. q, a and c carry across positions, and bt
     * enters through parts[2].
     */
    public byte[] mixBytesWithKey(byte[] arr, int x) {
        int a = x ^ seed;
        int b = Integer.reverse(a);
        int q = 872918283;
        int c = b ^ 0x3407AD0B;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            byte bt = arr[i];

            int t = a - ((a + seed) * 377 + (q >> (seed & 31)));
            q += c << (seed & 31) ^ (Integer.highestOneBit(q) ^ q);
            int u = t ^ (c ^ t ^ ((c | seed) ^ c & 0x26B));
            a = u + (c - u - Integer.rotateRight(u, seed & 31));
            c -= q + seed - (c ^ q);

            parts[0] = q << (seed & 31);
            parts[1] = Integer.bitCount(a) ^ c;
            // bt is sign-extended, so a byte 0x80 subtracts -128, which adds 128.
            parts[2] = c - bt;
            for (int j = 0; j < 3; j++) {
                q += ((c | a) ^ c & 0x313) - parts[j] * q;
            }
            out[i] = (byte) (Integer.rotateLeft(q, 4) - c ^ a);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1..128 divided by |z| + 1, both taken
     * from mixing state. The int cast keeps only the low 32 bits of the IEEE 754 bit pattern.
     */
    public double[] weightDoubles(double[] arr) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 872918659;
        int z = bitCount ^ 0x3407AE83;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double v = arr[i];
            int bits = (int) Double.doubleToLongBits(v);

            int t = y - (bits ^ z);
            for (int j = 0; j < 3; j++) {
                t = t + ((t ^ t) - Integer.rotateRight(t, seed & 31))
                        + (x + j - (Integer.highestOneBit(z) ^ x));
            }

            int u = z + z * z;
            x += (u + t) * 557 - ((t | x) ^ t & 0x1B5);
            z = u - ((Integer.reverse(u) ^ t) - (t ^ x));
            y = t ^ z >>> (t & 31);

            // Converting z to double before Math.abs avoids the int case where the absolute value
            // of Integer.MIN_VALUE stays negative. The + 1.0 keeps the divisor at least 1.
            double denom = Math.abs((double) z) + 1.0;
            int mix = Integer.rotateLeft(y, 20) - z ^ x;
            double factor = (mix & 0x7F) + 1.0;

            // factor and denom are positive and finite, so zero stays zero with its sign, NaN
            // stays NaN, and infinities keep their sign.
            out[i] = v * factor / denom;
        }
        return out;
    }

    /**
     * Builds two longs of at least 1 from |p|, |q| and state bytes, takes their gcd, and xors in a
     * final mix.
     */
    public long euclidPair(int p, int q) {
        int a = p ^ q ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x3407ACD3;

        int r;
        // b * 872918227 wraps, so this signed test compares the wrapped product with b to choose
        // how r is formed.
        if (b * 872918227 < b) {
            r = (a ^ a) + (Integer.reverse(seed) ^ a) ^ 0x3407ACD3;
        } else {
            r = a ^ 0x3407ACD3;
        }
        int adj = r + a;
        int m = r - (adj ^ a >> (seed & 31));
        int w = a ^ ((m | seed) ^ m & 0x10B);
        int bits = Integer.bitCount(m) ^ w;
        int checksum = bits - ((m >> (m & 31)) + (m ^ seed));
        int out = w + (m - p ^ w - seed);

        // Each long is |x| + (0..255) + 1 in 64-bit arithmetic, so both are positive and the loop
        // terminates.
        long A1 = Math.abs((long) p) + (out & 0xFF) + 1L;
        long B1 = Math.abs((long) q) + (m & 0xFF) + 1L;

        while (B1 != 0) {
            long remr = A1 % B1;
            A1 = B1;
            B1 = remr;
        }
        // The int xor is sign-extended to long before it combines with the gcd.
        return A1 ^ (out ^ Integer.rotateLeft(m, 6) ^ checksum);
    }

    /**
     * Reads the capped array from last to first, folds each long and subtracts it from y.
     */
    public long hashLongsChain(long[] arr) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 872918350;
        int z = reversed ^ 0x3407AD4E;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[(n - 1) - i];
            int lo = (int) (v ^ v >>> 32);

            int t = z ^ (x - z ^ (Integer.highestOneBit(y) ^ z));
            y -= lo;
            int u = t - ((t >> (seed & 31)) - (x ^ y));

            for (int j = 0; j < 4; j++) {
                // u + j == u holds only for j = 0. Round 0 therefore rotates x by u, and rounds 1
                // to 3 add into y.
                if (u + j == u) {
                    x = Integer.rotateLeft(u, x & 31);
                } else {
                    y += x + j + Integer.rotateLeft(y, u & 31);
                }
            }

            z = u - (lo + u) * 799;
        }
        return ((long) (Integer.rotateLeft(y, 11) - z ^ x) << 32) ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Counts keys made of each trimmed string plus a hex suffix 0..1f over the first 32 entries,
     * in first-seen order. Null entries use hash 0 and an empty prefix.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 872918217;
        int c = reversed ^ 0x3407ACC9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hv = (s == null) ? 0 : s.hashCode();

            int sel = (b ^ hv) & 3;
            // Only sel 2 changes c; sel 0, 1 and 3 leave the registers as they are.
            switch (sel) {
                case 2:
                    c -= c - hv + Integer.rotateRight(a, a & 31);
                    break;
                case 0:
                case 1:
                case 3:
                    break;
                default:
                    b -= Integer.rotateLeft(b, a & 31);
                    break;
            }

            int[] parts = new int[3];
            // b * seed wraps, and its low five bits set the shift for parts[2].
            int tmp1 = b * seed;
            parts[0] = tmp1 - tmp1;
            parts[1] = Integer.highestOneBit(seed) ^ c;
            parts[2] = c >> (tmp1 & 31);
            for (int j = 0; j < 3; j++) {
                b -= (parts[j] ^ tmp1) + (c + c) * 557;
            }

            c ^= Integer.highestOneBit(seed) ^ c;
            a = c - c ^ tmp1;

            int viol = Integer.rotateLeft(b, 23) + c ^ a;
            String prefix = (s == null ? "" : s.trim());
            // viol & 31 gives at most two hex digits, so strings ending in hex characters can
            // share keys with other strings.
            String key = prefix + Integer.toHexString((viol & 31));
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read forward, into tokens that end wherever the low two bits
     * of the mixed value are zero.
     */
    public List<String> tokenizeMixed(String s) {
        int x = seed;
        int y = 0x3407AC24 ^ Integer.reverseBytes(x);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = x * y;
            x = (t ^ t) + (y + t);

            int z = y + x;
            y += (x | c) ^ x & 0x272;
            int shift = y & 31;

            // The shift binds before &, so sel is (y << shift) & 3. Shift 0 gives y & 3, shift 1
            // gives 0 or 2, and any shift of 2 or more gives 0.
            int sel = y << shift & 3;
            switch (sel) {
                case 0: z ^= x << shift; break;
                case 1: y ^= (x + c) * 199; break;
                case 2: y -= Integer.rotateLeft(z, seed & 31) ^ (Integer.bitCount(x) ^ y); break;
                default: y ^= (z | z) ^ z & 0x2CC; break;
            }
            x = (x + z) * 149 ^ ((y | z) ^ y & 0xE3);

            cur.append(c);
            int violence = Integer.rotateLeft(z, 23) + y ^ x;
            if ((violence & 0x3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Generates n longs, with n = count clamped to 0..64; a negative count gives an empty list.
     * count also seeds p, so the lists for counts 5 and 6 need not share their first elements.
     */
    public List<Long> hashSequence(int count) {
        int p = seed ^ count;
        int r = 0x3407AE86 ^ Integer.bitCount(p);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = Integer.rotateRight(r, p & 31) ^ ((r | r) ^ r & 0x35C);
            // The shift uses the index's low five bits, so indexes 32..63 reuse shifts 0..31.
            int shift = i & 31;

            int sel = Integer.rotateLeft(t, shift) & 3;
            switch (sel) {
                case 0: t -= p - r ^ (Integer.lowestOneBit(t) ^ p); break;
                case 1: t += t + p ^ seed * p; break;
                case 2: p -= t ^ r; break;
                case 3: r ^= (r | p) ^ r & 0x42; break;
                default: r ^= r * r; break;
            }

            r -= (r | i) ^ r & 0x15 ^ seed + r;
            int e = t + Integer.rotateRight(r, shift);
            int mix = Integer.rotateLeft(e, 2) - r ^ p;
            // mix goes in the high half and e, zero-extended, in the low half.
            long full = ((long) mix) << 32;
            long lower = (e & 0xFFFFFFFFL);
            out.add(full ^ lower);
        }
        return out;
    }

    /**
     * Mixes p and q with seed. p also sets the rotation distance through p & 31.
     */
    public int mixTwoInts(int p, int q) {
        int x = q ^ p ^ seed;
        int bitCount = Integer.bitCount(x);
        int b = 872918547;
        int shift = p & 31;
        // << binds before ^, so this is rotateRight(...) ^ (x << 19).
        int y = Integer.rotateRight(bitCount ^ 0x3407AE13, shift) ^ x << 19;
        Integer.rotateLeft(y, y & 31);
        Integer.rotateRight(x, shift);

        for (int i = 0; i < 2; i++) {
            // x and y stay fixed in this loop, so both rounds add the same amount x ^ y ^ (y + x)
            // to b.
            b += x ^ y ^ y + x;
        }
        int z = y ^ (Integer.highestOneBit(x) ^ y) - (p + x) * 557;
        int rot = Integer.rotateRight(z + (z ^ z ^ b + x), seed & 31);
        return x ^ Integer.rotateLeft(b, 4) - rot;
    }

    /**
     * Tallies keys of trimmed string plus hex suffix over the first 32 entries. Each string's
     * hashCode (0 for null) feeds the state, so the suffix depends on the content and on earlier
     * entries.
     */
    public Map<String, Integer> tallyHashedKeys(String[] arr) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 872917840;
        int z = bitCount ^ 0x3407AB50;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hv = (s == null) ? 0 : s.hashCode();

            // Three rounds with j = 2, 1, 0. Since y ^ y is 0, x gains y ^ j each round.
            for (int j = 2; j >= 0; j--) {
                y += (seed | y) ^ y & 0x3CC;
                x += (y ^ j) - (y ^ y);
            }
            int t = z - (z >>> (z & 31) ^ (x ^ hv));
            int u = x - (y - hv - (x - seed));
            z = t - (u >> (seed & 31) ^ (y + t) * 839);
            x = u - (y << (seed & 31));

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 8) + z ^ x) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose running value viol equals tgtHash, or -1
     * when none does.
     */
    public int findHashMatch(int[] arr, int tgtHash) {
        int x = seed ^ tgtHash;
        int y = Integer.bitCount(x) ^ 0x3407AB1B;
        int z = 872917787;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int tmp = y + (x - z);
            int u = tmp ^ tmp - x - (Integer.reverse(x) ^ tmp);
            y = u - ((seed + x) * 325 + (x - u));
            x = z * z;
            z += Integer.rotateRight(y, z & 31) ^ (x + z) * 429;

            // The low two bits of z ^ y pick one of four updates.
            int sel = (z ^ y) & 3;
            switch (sel) {
                case 0: y -= (z | y) ^ z & 0x297; break;
                case 1: z ^= Integer.reverseBytes(seed) ^ z; break;
                case 2: z -= y * z; break;
                case 3: y -= (seed + z) * 623; break;
                default: z = y ^ y; break;
            }

            int viol = Integer.rotateLeft(z, 23) - y ^ x;
            if (viol == tgtHash) hit = i;
        }
        return hit;
    }

    /**
     * Returns the last index among the first 32 where calc equals tgtHash, or -1. Each element v
     * enters tmp directly.
     */
    public int findKeyedMatch(int[] arr, int tgtHash) {
        int x = seed ^ tgtHash;
        int y = Integer.reverseBytes(x) ^ 0x3407AE50;
        int z = 872918608;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int tmp = z - ((Integer.reverse(seed) ^ z) + (v + x))
                    - (Integer.lowestOneBit(y) ^ x ^ Integer.rotateLeft(x, y & 31));
            y = (y ^ (y + x) * 333) - (tmp + seed);
            z = tmp - (y - seed ^ (Integer.highestOneBit(y) ^ tmp));

            // Four signed tests. z + z wraps, so the comparison with x can flip for large z.
            for (int k0 = 0; k0 < 4; k0++) {
                if (z + z < x) {
                    z ^= x - seed;
                } else {
                    z += z << (y & 31);
                }
            }

            int calc = Integer.rotateLeft(z, 7) + y ^ x;
            if (calc == tgtHash) hit = i;
        }
        return hit;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying x, y and z across positions.
     */
    public int[] mixInts(int[] arr) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 872917999;
        int z = reversed ^ 0x3407ABEF;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            x = x - (x + seed) + ((seed | z) ^ z & 0x1B6);
            int t = y ^ (Integer.bitCount(z) ^ x);
            int sel = Integer.rotateRight(z, x & 31) & 3;
            if (sel != 0) {
                // sel 1 shifts x right unsigned by t's low five bits; sel 2 and 3 subtract a term
                // built from t and v.
                x -= sel != 1 ? (t >> (z & 31)) - t * v : x >>> (t & 31);
            } else {
                z += (t | z) ^ t & 0x1B7;
            }
            z -= x - z - ((z | z) ^ z & 0x2E6);

            for (int j = 3; j >= 0; j--) {
                // (x + z) * 505 wraps. When it equals j, t is multiplied by seed instead of x
                // being rebuilt.
                if ((x + z) * 505 != j) {
                    x = t - v + (t >> (t & 31));
                } else {
                    t *= seed;
                }
            }

            // + binds before ^, so y = (t + z) ^ (z ^ x).
            y = t + z ^ (z ^ x);
            out[i] = Integer.rotateLeft(y, 28) ^ x ^ z;
        }
        return out;
    }

    /**
     * Scrambles each of the first 32 ints with running state, then sorts the scrambled values. The
     * returned array holds these mixed values, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 872918619;
        int c = reversed ^ 0x3407AE5B;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int h = (a ^ Integer.reverseBytes(v)) + (seed ^ b);
            int xx = h + (c + h) * 667;
            int k = c ^ c * b;
            for (int j = 3; j >= 0; j--) {
                if ((Integer.bitCount(k) ^ k) > j) {
                    b ^= k - xx ^ (xx + v) * 341;
                } else {
                    k -= b << (k & 31);
                }
            }
            c = k ^ (Integer.reverse(k) ^ xx) + (v + b);

            int rounds = 2;
            do {
                xx += (Integer.bitCount(b) ^ b) - (c ^ xx);
                b -= c + seed + (c + b) * 37;
            } while (--rounds > 0);

            a = (xx ^ b) - (c >>> (seed & 31));
            out[i] = Integer.rotateLeft(b, 3) - c ^ a;
        }

        // selection sort: largest first when descending is set, smallest first otherwise
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            // Swaps the chosen extreme into position i; when best is i the array is unchanged.
            // With n at most 32, the quadratic scan stays small.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Tokenizes the first 64 characters read last to first, so tokens hold reversed text. A token
     * ends when the low two bits of violence are zero.
     */
    public List<String> tokenizeBits(String s) {
        int y = Integer.reverse(seed) ^ 0x3407AB84;
        int x = 872917892;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);

            int k = x + ((seed | x) ^ x & 0x1D1);
            int rot = Integer.rotateRight(k, y & 31);
            int u = (k | y) ^ y & 0x21A ^ Integer.rotateRight(rot, seed & 31);
            int w = rot - ((y | rot) ^ y & 0x13B);
            x = u - (Integer.reverseBytes(y) ^ u);
            int z = w - ((w | w) ^ w & 0xC1);
            // Shifts by the character's low five bits, so 'a' (97) shifts by 1.
            y = z << (c & 31);

            cur.append(c);
            int violence = Integer.rotateLeft(x, 30) + y ^ z;
            if ((violence & 0x3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 where (rotateLeft(z, 5) + y) ^ x equals tgtHash,
     * or -1.
     */
    public int findSeededMatch(int[] arr, int tgtHash) {
        int x = seed ^ tgtHash;
        int y = Integer.reverseBytes(x) ^ 0x3407AE31;
        int z = 872918577;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // + binds before &, so sel is the low two bits of y + v; values 2 and 3 share the
            // default.
            int sel = y + v & 3;
            switch (sel) {
                case 0: y = Integer.bitCount(v) ^ x; break;
                case 1: z ^= y * v ^ x >>> (y & 31); break;
                default: x += ((y | x) ^ y & 0x228) + (x - y); break;
            }

            int k = z & 0x2B3 ^ (v | z);
            if ((y + y) * 921 != 30) {
                y += (k ^ x) + (k - seed);
            } else {
                k = Integer.lowestOneBit(y) ^ x ^ (Integer.reverseBytes(x) ^ x);
            }

            int h = y + y;
            z = h - (x + h + (h ^ h));
            x ^= (seed + z) * 495 ^ x + y;
            if ((Integer.rotateLeft(z, 5) + y ^ x) == tgtHash) hit = i;
        }
        return hit;
    }

    /**
     * Maps each of the first 32 bytes to an output byte, using a, b and c carried across
     * positions.
     */
    public byte[] mixBytesSeeded(byte[] arr, int x) {
        int a = x ^ seed;
        int b = Integer.bitCount(a) ^ 0x3407AC57;
        int c = 872918103;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte bt = arr[i];

            Integer.rotateLeft(c, b & 31);
            // c is overwritten from a and b here, so the previous position's c reaches this one
            // only through a and b.
            c = Integer.reverseBytes(a) ^ b;

            int d = (Integer.bitCount(b) ^ c);
            switch (d & 3) {
                case 0: a += c - seed + (Integer.highestOneBit(c) ^ a); break;
                case 1: a ^= Integer.rotateRight(c, seed & 31); break;
                case 2: c -= b >> (seed & 31) ^ (a ^ a); break;
                default: c += Integer.rotateLeft(b, c & 31); break;
            }

            b += (c + a) * 37 + (b + b);
            // The low eight bits of (rotateLeft(c, 26) - b) ^ a become the byte.
            out[i] = (byte) (Integer.rotateLeft(c, 26) - b ^ a);
        }
        return out;
    }

    /**
     * Tokenizes the first 64 characters in order, ending a token when the low three bits of
     * violence are zero.
     */
    public List<String> tokenizeFlags(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x3407ACFB;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int k = y + (Integer.reverse(seed) ^ y);
            k = k + Integer.rotateLeft(k, c & 31);
            for (int j = 0; j < 2; j++) {
                x ^= Integer.rotateRight(k, 27);
            }
            x -= k + x ^ seed * 872918267;
            // x | x is x, so y = x ^ (x & 0x1D8), rebuilt from x alone.
            y = (x | x) ^ x & 0x1D8;

            cur.append(c);
            int violence = Integer.rotateLeft(872918267, 13) - y ^ x;
            if ((violence & 0x7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes each of the first 32 ints and sorts the results. Equal ints are interchangeable, so
     * the order among ties cannot show in the output.
     */
    public int[] sortIntsStable(int[] arr, boolean descending) {
        int a = seed;
        Integer.reverseBytes(a);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        int z = 872917917;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int acc = z + seed + (a ^ a);
            // + binds before &, so the switch reads the low two bits of z + acc, and cases 0 to 3
            // cover every value.
            switch (z + acc & 3) {
                case 0: a = (a + z) ^ (a + z); break;
                case 1: acc ^= (acc | v) ^ acc & 0x1F7 ^ (acc + v) * 785; break;
                case 2: a = (a | acc) ^ acc & 0x156; break;
                case 3: z = (a | acc) ^ a & 0xFB; break;
                default: a += acc - a; break;
            }

            int thr = a ^ (a + seed) * 699 - ((z | a) ^ z & 0x39);
            a = thr + (z + seed + (Integer.reverse(seed) ^ thr));

            // Four rounds rebuild z from a and fold acc into a.
            for (int j = 0; j < 4; j++) {
                z = (a + a) * 211;
                a ^= acc + a - ((seed | a) ^ a & 0x324);
            }

            int tail = acc + (z - v - (a - seed));
            out[i] = Integer.rotateLeft(z, 13) + tail ^ a;
        }

        // selection sort: largest first when descending is set, smallest first otherwise
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with seed. The loop below starts at left = 0, so its body runs exactly once.
     */
    public int mixValue(int p) {
        int q = seed ^ p;
        int r = Integer.reverseBytes(q) ^ 0x3407AE4F;
        int h = 872918607;
        int t = q - (872918607 * q ^ ((q | p) ^ q & 0x2FD));
        for (int left = 0; left >= 0; left--) {
            r += (t + h) * 567 - (r - t);
            h = h * h - (h ^ Integer.reverseBytes(left));
        }
        int w = r + ((h ^ h) + (h >>> (t & 31)));
        int u = h ^ w - w - t * p;
        int sum = w + u;
        int sel = sum & 3;
        // The low two bits of sum pick how u, or t in case 3, is rebuilt.
        switch (sel) {
            case 0: u = sum * 189 - u * seed; break;
            case 1: u = w * seed; break;
            case 2: u ^= u >> (p & 31); break;
            case 3: t = seed ^ u ^ (Integer.reverseBytes(u) ^ t); break;
            default: u ^= w << (p & 31); break;
        }
        int z = w - (Integer.reverse(u) ^ w);
        return Integer.rotateLeft(u, 16) ^ t ^ z;
    }

    /**
     * Scales each of the first 32 doubles by (mix + 1) / (|c| + 1), with mix in 0..127. c comes
     * from mixing state seeded by the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 872918733;
        int c = bitCount ^ 0x3407AECD;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double v = arr[i];
            long bits = Double.doubleToLongBits(v);
            // Only the low 32 bits of the IEEE 754 pattern feed the state.
            int lo = (int) bits;

            int s = a + Integer.rotateLeft(b, b & 31);
            int shift = s & 31;
            int t = b ^ Integer.rotateRight(b, shift) + Integer.rotateRight(s, shift);
            int rounds = 2;
            do {
                if (((s | t) ^ s & 0x340) > t) {
                    c ^= Integer.lowestOneBit(s) ^ t;
                } else {
                    c -= (s << (c & 31)) + (t + rounds);
                }
            } while (--rounds > 0);

            int w = t ^ t >> (c & 31);
            for (int j = 0; j < 4; j++) {
                if (seed * c != j) {
                    w += w >>> shift ^ s * c;
                } else {
                    c -= Integer.reverseBytes(j) ^ w ^ w >>> (0x1F & seed);
                }
            }

            b = c - lo;
            a = s + (s - lo ^ seed * c);

            int mix = (Integer.rotateLeft(b, 31) + c ^ a) & 0x7F;
            // Converting c to double before Math.abs avoids the negative int result for
            // Integer.MIN_VALUE, and the divisor stays at least 1.
            out[i] = v * (mix + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
}
