/*
 * Deterministic integer mixing that turns strings, int and long arrays, grids, maps and plain ints
 * into hashes, rewritten map keys, string pieces, counts, histograms, sorted values and found
 * indexes. Each method is independent: it seeds its own local variables from the public seed
 * field, fixed constants and its arguments, walks a capped prefix of the input (64 chars, 32
 * elements or 16×16 cells), and folds each element into that running state with wrapping 32-bit
 * arithmetic. No method writes to a field, so calls can come in any order. Results depend on the
 * value of seed at the moment of the call. Null inputs are treated as empty, and every method
 * returns a new object or a primitive.
 */
package app.hash63;

import app.hash18.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}.
 */
public final class HashMixer4 {

    /**
     * Starting state for every method, read afresh on each call, so assigning a new value changes
     * all later results. Many steps use seed & 31 as a shift or rotate distance; with 94438 that
     * distance is 6 (94438 = 32 × 2951 + 6).
     */
    public int seed = 94438;
    /**
     * The methods hashString, hashSeeded and seededHash take a parameter named salt that shadows
     * this field, so inside them the argument is what gets mixed.
     */
    public final long salt = 978340572L;

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix taken from running
     * state, with each value turned into a string. The state a, c, d carries from entry to entry,
     * so an entry's suffix depends on every earlier entry in the input's iteration order. The same
     * contents iterated in a different order therefore give different keys.
     */
    public Map<String, String> scrambleMapKeys(Map<String, String> data,
                                               String prefix) {
        int a = seed;
        int c = 978340601;
        int d = Integer.reverse(a) ^ 0x3A504AF9;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map rather than null.
        if (data == null)
            return out;
        // A null prefix is treated as the empty string, so keys then begin with the original key.
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf turns a null key into "null", which is then both hashed and emitted.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The key's hash enters the state here, and the multiply wraps on overflow.
            a ^= (c + h) * 631;
            for (int i = 0; i < 2; i++) {
                if ((a ^ i) >= a)
                    c += a - a;
                else
                    d += (d ^ c) - Integer.rotateLeft(c, seed & 31);
            }
            // The key's hash is folded in again through t2. Java precedence makes (seed | t1) ^ t1
            // & 0x2D0 mean (seed | t1) ^ (t1 & 0x2D0).
            int t1 = d ^ Integer.rotateLeft(a, c & 31);
            int t2 = t1 - (h ^ a ^ ((seed | t1) ^ t1 & 0x2D0));
            d = t2 - (t2 + a) * 797;
            int t3 = 4;
            // The post-decrement test runs the body four times, as t3 goes 4, 3, 2, 1 before
            // failing at 0.
            while (t3-- > 0) {
                if (c - d < 24)
                    d -= Integer.reverseBytes(seed) ^ c;
                else
                    a = c ^ c;
            }
            c -= (d | d) ^ d & 0x1D8;
            // Precedence groups the suffix as (rotateLeft(c, 7) + d) ^ a. toHexString prints the
            // unsigned form in lowercase with no leading zeros, for example 255 → "ff" and -1 →
            // "ffffffff", so a suffix is 1 to 8 characters.
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(c, 7) + d ^ a);
            // If two entries produce the same key, put replaces the earlier value. LinkedHashMap
            // keeps that key at its first insertion position.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rewrites keys like scrambleMapKeys but with a different state update: a four-way switch
     * chosen from d alters a or b, and the key hash h then enters b. Order, null handling and
     * collision behaviour are the same as there.
     */
    public Map<String, String> remapKeysAlt(Map<String, String> data, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3A504C8B;
        int d = 978341003;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null)
            return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // d changes on every entry from b and a only; the key's hash reaches the state later,
            // through b.
            d ^= Integer.rotateRight(b, d & 31) + b * a;
            // Since 0x344 has its two low bits clear, (d ^ (d & 0x344)) & 3 equals d & 3, giving
            // 0..3; for example d = 6 selects case 2.
            int mod = ((d | d) ^ d & 0x344) & 3;
            switch (mod) {
                case 0:
                    b ^= (b | a) ^ b & 0xEC;
                    break;
                case 1:
                    a -= seed + d + a * a;
                    break;
                case 2:
                    b += a * a;
                    break;
                case 3:
                    a = (a + d) * 415;
                    break;
                default:
                    a ^= d ^ h;
            }
            // The key's hash h enters b here, so it affects both this entry's suffix and every
            // later one.
            b = b + (h + d + (seed + a) * 309) - (a - d);
            // The suffix groups as (rotateLeft(d, 19) - b) ^ a before hex formatting.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(d, 19) - b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes a two-dimensional int array in row-major order into one long. Rows can be jagged, and
     * null rows are skipped without touching the state.
     */
    public long hashGrid(int[][] grid) {
        int a = seed;
        int c = 978341064;
        int d = Integer.bitCount(a) ^ 0x3A504CC8;
        // At most 16 rows are read; a 20-row grid uses rows 0..15, and a null grid gives zero
        // rows, so the result comes from the initial state alone.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;
            // Each row is capped to its own first 16 columns, so rows of different lengths are
            // fine.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // A cell value reaches the state only through the (a | v) term when c is
                // recomputed below.
                int v = grid[i][j];
                int t = c + (seed * a + (c - c));
                // The four passes recompute d from a and t, neither of which changes inside the
                // loop.
                for (int r = 0; r < 4; r++) {
                    int sq = a * a;
                    d = sq ^ a * t + (sq + a);
                }
                int u = t - Integer.rotateLeft(d, d & 31);
                int t2 = 2;
                // The do-while runs its body twice: t2 starts at 2, is tested after the first pass
                // as 1, then 0.
                do {
                    u += (u + seed) * 113 - (u - seed);
                } while (--t2 > 0);
                Integer.rotateRight(u, seed & 31);
                // Precedence groups this as ((u | u) ^ (u & 0xFD)) - ((a | v) ^ (a & 0xEF)).
                c = ((u | u) ^ u & 0xFD) - ((a | v) ^ a & 0xEF);
                d = a * c;
            }
        }
        // Packs two words into one long: the high 32 bits come from (rotateLeft(c, 20) - d) ^ a,
        // and the low 32 bits are c read as unsigned. The 0xFFFFFFFFL mask stops a negative c from
        // sign-extending over the high word; for example c = -1 adds 0x00000000FFFFFFFF.
        return ((long) (Integer.rotateLeft(c, 20) - d ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Mixes x, y and seed into v, c and p, then XORs a mixed value g with the greatest common
     * divisor of two positive longs built from |x| and |y|. The gcd loop uses only its two locals,
     * so its cost grows roughly with the number of digits of the smaller operand.
     */
    public long mixPair(int x, int y) {
        // a starts from x ^ y, but later steps use x and y separately through u, the switch
        // selector and the gcd operands.
        int a = x ^ y ^ seed;
        int c = 978340913;
        int d = Integer.bitCount(a) ^ 0x3A504C31;
        int b = d ^ (Integer.rotateLeft(d, seed & 31) ^ Integer.rotateLeft(978340913, seed & 31));
        int u = a - (978340913 - b ^ b * x);
        int v = b + ((b >> (b & 31)) - (u - seed));
        int t = 3;
        // Three rounds; each either replaces v or re-mixes u, depending on (v | u) ^ (v & 0x94).
        while (t-- > 0) {
            int cond = (v | u) ^ v & 0x94;
            if (cond == 5)
                v ^= Integer.lowestOneBit(u) ^ v;
            else
                u = u * 978340913 ^ (v + 978340913) * 845;
        }
        int p = u - (u * u ^ (Integer.bitCount(978340913) ^ v));
        // (p ^ x) & 3 picks one of the four cases; cases 0..2 change p, and case 3 sets c.
        switch ((p ^ x) & 3) {
            case 0:
                p = 0x3A504C31 ^ x ^ v - 978340913;
                break;
            case 1:
                p -= (seed + 978340913) * 485;
                break;
            case 2:
                p -= 2046303834;
                break;
            case 3:
                c = 978340913 + (p + v);
                break;
            default:
                c = 1956681826 + v;
        }
        int idx = p - (seed ^ v);
        // The cast to long comes before abs, so x = Integer.MIN_VALUE gives 2147483648 instead of
        // a negative int. Adding (idx & 255) + 1 keeps e at least 1, and at most 2147483904.
        long e = Math.abs((long) x) + (idx & 255) + 1L;
        // f is built like e, so it starts at least 1 and the first modulo never divides by zero.
        long f = Math.abs((long) y) + (c & 255) + 1L;
        long g = idx ^ (Integer.rotateLeft(c, 21) + v);
        // Euclid's algorithm
        while (f != 0) {
            long temp = e % f;
            e = f;
            f = temp;
        }
        // g holds a sign-extended int, so its high 32 bits are all zeros or all ones before the
        // XOR with the gcd.
        return g ^ e;
    }

    /**
     * Returns a new array of at most 32 values. Each value is multiplied by a factor from 1 to 128
     * and divided by |d| + 1, where d comes from running state that is advanced once per element.
     * A null input gives an empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int c = 978340885;
        int d = Integer.bitCount(a) ^ 0x3A504C15;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(input[i]);
            // c is advanced from its own square and from a and d, so every element index gets a
            // different scale even when the inputs are equal.
            c = c + (c * c + (a ^ d)) + d;
            int u = d - (a + (a + d));
            Integer.rotateRight(c, seed & 31);
            for (int r = 0; r < 3; r++)
                c ^= u - seed ^ ((d | u) ^ d & 0x38F);
            a = u + (seed + c);
            int t5 = 1;
            while (t5-- > 0) {
                d ^= a - c;
                a += c * t5 ^ Integer.rotateRight(d, d & 31);
            }
            // Masking with 127 and adding 1.0 keeps scale between 1 and 128.
            double scale = ((Integer.rotateLeft(c, 12) - d ^ a) & 127) + 1.0;
            // d is converted to double before abs, so d = Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative value, and the divisor is always at least 1. NaN or infinite
            // inputs stay NaN or infinite under IEEE arithmetic.
            out[i] = input[i] * scale / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, reading them from last to first; for "abc" the order
     * is c, b, a. Characters past index 63 never affect the result.
     */
    public int hashString(String input, int salt) {
        int a = salt ^ seed;
        int c = 978340671;
        int d = Integer.bitCount(a) ^ 0x3A504B3F;
        // A null input hashes the same as an empty string.
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            // The current character enters u by multiplication with a; precedence makes the line d
            // ^ (rotateRight(a, d & 31) - a * ch).
            int u = d ^ Integer.rotateRight(a, d & 31) - a * ch;
            int v = (u ^ u) + (u - seed);
            c = v - ch * v;
            int t = 4;
            // The body runs four times because --t is tested after each pass, going 3, 2, 1, 0.
            do {
                d = a * a;
                a += (Integer.bitCount(seed) ^ a) - (a >> (c & 31));
            } while (--t > 0);
        }
        // The result combines all three state words, with c rotated left by 29.
        return Integer.rotateLeft(c, 29) ^ a ^ d;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix.
     * A cut falls after a character whenever bit 1 of the mixed state is zero. Every piece is
     * non-empty, and an empty or null input gives an empty list.
     */
    public List<String> splitChunks(String data) {
        int a = seed;
        int c = 978341134;
        int d = Integer.bitCount(a) ^ 0x3A504D0E;
        String safe = data == null ? "" : data;
        int len = Math.min(safe.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            // Precedence reads this as c -= (d * d) + (d << (c & 31)).
            c -= d * d + (d << (c & 31));
            for (int j = 0; j < 2; j++) {
                int m;
                // The test (c | j) ^ (c & 0xB0) == j chooses between a multiplicative update and
                // resetting c from a | j.
                if (((c | j) ^ c & 0xB0) == j) {
                    m = (a + c) * 541;
                } else {
                    c = a | j;
                    m = a & 0x141;
                }
                c ^= m;
            }
            int u = d - (d ^ a);
            int t = 4;
            // Four rounds, in which the character mixes into u and a gathers seed and c.
            do {
                u ^= c + a - (u + ch) * 317;
                a += seed + c;
            } while (--t > 0);
            int v = (a ^ a) - (u + c) * 345;
            // Shift binds tighter than ^, so this is (c + a + (c + ch)) ^ (v + (v << (ch & 31))).
            d = c + a + (c + ch) ^ v + (v << (ch & 31));
            sb.append(ch);
            // The bit test runs after the character is appended, so the character just read ends
            // the current piece.
            if (((Integer.rotateLeft(c, 5) + d ^ a) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any characters left after the last cut form the final piece.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Mixes one int with seed through a four-round conditional loop and then a four-round update
     * of a and c.
     */
    public int mixInt(int input) {
        int a = seed ^ input;
        int c = 978341226;
        int d = Integer.bitCount(a) ^ 0x3A504D6A;
        int b = d + ((d << (input & 31)) + seed * 978341226);
        int i = 0;
        while (i < 4) {
            // The test compares a wrapped product against a, so it can flip sign on overflow.
            // Depending on the result, a or b changes.
            if ((a + 978341226) * 775 < a)
                a -= b + input;
            else
                b -= Integer.rotateRight(978341226, a & 31);
            i++;
        }
        // Shift binds tighter than ^, so e = (978341226 >> (seed & 31)) ^ b.
        int e = 978341226 >> (seed & 31) ^ b;
        int t = 4;
        while (t-- > 0) {
            a -= c * seed;
            // Precedence gives ((seed | e) ^ (e & 0x366)) + ((c | t) ^ (c & 0x255)). t counts down
            // from 3 to 0 inside the body.
            c ^= ((seed | e) ^ e & 0x366) + ((c | t) ^ c & 0x255);
        }
        // Groups as a ^ (rotateLeft(c, 1) - (e ^ (a ^ c))).
        return a ^ Integer.rotateLeft(c, 1) - (e ^ (a ^ c));
    }

    /**
     * Folds one int with seed: two passes update c from d and a, and the result then mixes in
     * input again through w.
     */
    public int foldInt(int input) {
        int a = seed ^ input;
        int c = 978341226;
        int d = Integer.reverseBytes(a) ^ 0x3A504D6A;
        int passes = 2;
        // The do-while body runs twice, once with passes = 2 and once after it drops to 1.
        do {
            int u = c - ((d | d) ^ d & 0x2B0);
            c = u ^ (d + u) * 397 + (a + a) * 7;
        } while (--passes > 0);
        int v = seed + c - (a >>> (c & 31));
        // w = v * (1 + input), wrapping on overflow; input = -1 makes w zero.
        int w = v + v * input;
        // Subtraction binds tighter than ^, so the result is (rotateRight(c, a & 31) - (a ^ a)) ^
        // a ^ (rotateLeft(c, 24) - (w + ...)).
        return Integer.rotateRight(c, a & 31) - (a ^ a) ^ a
                ^ Integer.rotateLeft(c, 24) - (w + ((input + w) * 419 - (c >>> (w & 31))));
    }

    /**
     * Returns 11 counters filled from up to 64 characters, read last to first. Each character adds
     * 1 to 4 to one bin, so the counts total between len and 4·len; a null or empty key gives all
     * zeros.
     */
    public int[] bucketCounts(String key) {
        int a = seed;
        int c = 978341417;
        int b = Integer.bitCount(a) ^ 0x3A504E29;
        String s = key == null ? "" : key;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = 4;
            // Four rounds of a conditional update: c changes when b is non-zero, otherwise a is
            // XORed with 2b.
            do {
                if (c + b != c)
                    c -= (Integer.reverseBytes(seed) ^ c) - (a - b);
                else
                    a ^= b + b;
            } while (--t > 0);
            // The selector is ((seed | a) ^ (a & 0x1B7)) & 3; values 2 and 3 both fall to the
            // default branch.
            switch (((seed | a) ^ a & 0x1B7) & 3) {
                case 0:
                    c -= a * b;
                    break;
                case 1:
                    b -= (b >> (b & 31)) - b * ch;
                    break;
                default:
                    a -= (c >> (c & 31)) + (Integer.reverseBytes(ch) ^ c);
            }
            // The character reaches a through the rotated XOR with c, and c & 31 sets the
            // rotation.
            a = Integer.rotateLeft(a ^ (c ^ ch), c & 31) ^ (c ^ c);
            int u = b + (ch + c - (b - seed));
            b = (u ^ c) + (u ^ a);
            // Clearing the sign bit before % keeps idx within 0..10; for example a mixed value of
            // -1 becomes 2147483647, and 2147483647 % 11 = 1.
            int idx = ((Integer.rotateLeft(c, 14) ^ a ^ b) & 0x7fffffff) % buckets.length;
            // The increment is 1 plus the low two bits of b, so 1 to 4.
            buckets[idx] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reduces one int with seed through four conditional rounds and then combines a, d and a
     * derived t.
     */
    public int reduceInt(int input) {
        int x = seed ^ input;
        int a = Integer.reverseBytes(x) ^ 0x3A504C39;
        // Shift binds tighter than ^, so b = x ^ (x >> (x & 31)).
        int b = x ^ x >> (x & 31);
        int d = b - ((input + a) * 305 ^ (Integer.lowestOneBit(seed) ^ b));
        // Each of the four rounds changes either d or a, depending on how rotateLeft(a, seed & 31)
        // compares with d.
        for (int i = 0; i < 4; i++) {
            if (Integer.rotateLeft(a, seed & 31) <= d)
                d -= (seed | d) ^ d & 0x10A ^ 0x3A504C11;
            else
                a = ((seed | d) ^ d & 0x2E4) - (a + 978340921);
        }
        // Precedence gives 978340921 + (rotateRight(a, 25) - (978340921 << (a & 31))).
        int t = 978340921 + (Integer.rotateRight(a, 25) - (978340921 << (a & 31)));
        Integer.reverse(t);
        for (int i = 0; i < 4; i++)
            a ^= Integer.highestOneBit(a);
        // t contributes through a left rotation by 22 before the XOR with d and a.
        return Integer.rotateLeft(t, 22) ^ d ^ a;
    }

    /**
     * Splits the first 64 characters in forward order, cutting after a character when the low two
     * bits of the mixed state are zero. The pieces concatenate back to that prefix and are never
     * empty.
     */
    public List<String> splitTokens(String s) {
        int a = seed;
        int c = 978341244;
        int d = Integer.reverseBytes(a) ^ 0x3A504D7C;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A fresh two-element array is made for each character and holds the two values mixed
            // into a below.
            int[] pair = new int[2];
            char ch = safe.charAt(i);
            int u = c - seed * d;
            d -= u * d;
            // The character sets the shift distance applied to a here, and it is added again into
            // v below.
            int v = u - (a << (ch & 31));
            pair[0] = Integer.rotateRight(a, a & 31);
            pair[1] = seed * v;
            for (int j = 0; j < 2; j++)
                a ^= (pair[j] | v) ^ v & 0x253;
            for (int j = 0; j < 2; j++) {
                v ^= (d + ch) * 601;
                d ^= a + v;
            }
            a += a - a - (a - d);
            // c is replaced by d shifted left by seed & 31, so its low bits are zero whenever that
            // distance is non-zero.
            c = d << (seed & 31);
            sb.append(ch);
            // Cut test: (rotateLeft(c, 7) ^ a ^ d) & 3 == 0.
            if (((Integer.rotateLeft(c, 7) ^ a ^ d) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Hashes with both the seed field and seedVal, making one pass per character for up to 64
     * characters.
     */
    public int hashWithSeed(String data, int seedVal) {
        int a = seedVal ^ seed;
        int c = 978340737;
        int b = Integer.reverseBytes(a) ^ 0x3A504B81;
        String safe = data == null ? "" : data;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            safe.charAt(i);
            // Precedence gives (bitCount(b) ^ c) + (b + b) * 103.
            a ^= (Integer.bitCount(b) ^ c) + (b + b) * 103;
            if ((Integer.rotateRight(b, a & 31) & 3) == 0)
                a -= (c ^ a) - b * b;
            int u = Integer.highestOneBit(seed) ^ a;
            // Shift distances are taken mod 32, so u >>> (u & 31) uses the low five bits of u.
            int v = u * a - (u >>> (u & 31));
            c = v + (((a | a) ^ a & 0x289) - (v >> (v & 31)));
            // b becomes a shifted left by its own low five bits, so it has at least that many
            // trailing zero bits.
            b = a << (a & 31);
        }
        // Groups as (rotateLeft(c, 2) - b) ^ a.
        return Integer.rotateLeft(c, 2) - b ^ a;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix. A four-way switch on (b * seed) & 3 picks how a,
     * b or d change after the key's reversed hash enters b. State carries across entries, and
     * collision and null handling match scrambleMapKeys.
     */
    public Map<String, String> encodeMapKeys(Map<String, String> data,
                                             String prefix) {
        int a = seed;
        int c = 978340865;
        int b = Integer.reverseBytes(a) ^ 0x3A504C01;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null)
            return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The key's hash enters with its bits reversed, so its high bits move into the low
            // positions used by the switch selector.
            b -= Integer.reverse(h) ^ a;
            // d is recomputed from c for each entry, then possibly changed in case 1.
            int d = c - (c >> (seed & 31) ^ a - c);
            switch (b * seed & 3) {
                case 0:
                    a += (b << (seed & 31)) - (b << (d & 31));
                    break;
                case 1:
                    d += b + b;
                    break;
                case 2:
                    b += Integer.rotateLeft(b, h & 31);
                    break;
                case 3:
                    b ^= h ^ a;
                    break;
                default:
                    a = (Integer.highestOneBit(h) ^ d) - ((seed | b) ^ b & 0x7C);
                    break;
            }
            // c is set from d squared and b, so it depends on this entry's key through b.
            c = d * d - (b + b) * 335;
            // The suffix is hex of (rotateLeft(c, 8) - b) ^ a.
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(c, 8) - b ^ a);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Straight-line mixing of one int with seed, with no loops.
     */
    public int scrambleBits(int input) {
        int a = seed ^ input;
        int c = 978341129;
        int b = Integer.reverse(a) ^ 0x3A504D09;
        int e = Integer.lowestOneBit(b) ^ a;
        int f = (a ^ (e ^ 978341129 >>> (seed & 31))) + 978341129 * seed;
        // Precedence gives (b ^ ((b ^ input) - ((f | seed) ^ (f & 0x1F1)))) - (0x3A504D09 ^ f).
        int d = (b ^ (b ^ input) - ((f | seed) ^ f & 0x1F1)) - (0x3A504D09 ^ f);
        // The condition uses only seed and constants, so for a given seed every input takes the
        // same branch.
        if ((seed + 978341129) * 493 > 978341129) {
            c = 978341129 + (Integer.lowestOneBit(input) ^ 0x3A504D09 ^ ((0x3A504D09 | input) ^ 0x101))
                    - ((d | f) ^ d & 0x149 ^ (d ^ d));
        } else {
            d -= input * d;
        }
        // Groups as (rotateLeft(c, 9) - d) ^ f.
        return Integer.rotateLeft(c, 9) - d ^ f;
    }

    /**
     * Straight-line mixing of one int: it builds b, c, d, v and w from x and seed, then combines
     * them.
     */
    public int combineBits(int x) {
        int a = x ^ seed;
        int b = Integer.reverse(a) ^ 0x3A504D75;
        int c = b - (a - a + (a ^ seed));
        int d = c + ((978341237 >> (seed & 31)) + (c + a));
        int v = (a >>> (seed & 31)) - (a + d);
        // Precedence gives v ^ ((v >>> (v & 31)) + (highestOneBit(d) ^ a)).
        int w = v ^ (v >>> (v & 31)) + (Integer.highestOneBit(d) ^ a);
        Integer.rotateLeft(a, w & 31);
        // Neither d nor seed changes in the loop, so three XORs with the same rotated value leave
        // a XORed with it once; an even pass count would cancel out.
        for (int i = 0; i < 3; i++)
            a ^= Integer.rotateLeft(d, seed & 31);
        // Groups as (a + w) ^ (rotateLeft(w, 8) + d).
        return a + w ^ Integer.rotateLeft(w, 8) + d;
    }

    /**
     * Returns running XORs: arr[i] is the XOR of the per-element words for indices 0..i. At most
     * 32 elements are read, and a null input gives an empty array.
     */
    public long[] cumulativeHashes(int[] nums) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3A504CC6;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] arr = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int u = 978341062 - a;
            // m depends on a and b, not on the current element v; v enters through b and d below.
            int m = u - ((0x3A504CC6 ^ u) - b * u);
            int d = m - m * m;
            b = (b - (seed + b + ((0x3A504CC6 | b) ^ 6)) + v) * 581;
            int t = 2;
            // Two rounds; inside the body t is 1, then 0.
            while (t-- > 0) {
                d += (Integer.lowestOneBit(v) ^ 0x3A504CC6) - (d + v) * 965;
                b = (b + t) * 257;
            }
            a = d + ((d | b) ^ d & 0x22);
            // The low word XORed in is the same constant each time, so the low 32 bits of acc are
            // that constant after an odd number of elements and zero after an even number. Only
            // the high word varies with the data.
            acc ^= ((long) (Integer.rotateLeft(978341062, 19) + b ^ a) << 32) ^ (978341062 & 0xFFFFFFFFL);
            arr[i] = acc;
        }
        return arr;
    }

    /**
     * Folds up to 32 longs, taken from last to first, into one long.
     */
    public long foldLongArray(long[] values) {
        int a = seed;
        int c = 978341569;
        int b = Integer.reverse(a) ^ 0x3A504EC1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long lv = values[len - 1 - i];
            // Each long is reduced to an int by XORing its halves; 0x0000000100000002 becomes 1 ^
            // 2 = 3.
            int fold = (int) (lv ^ (lv >>> 32));
            // sh is taken from b before b is updated, and it is used both for c and for the
            // rotation of b below.
            int sh = b & 31;
            int u = (c >> sh) - (b + fold);
            int m = a + (Integer.lowestOneBit(u) ^ b) ^ (b ^ u);
            // Shift binds tighter than ^, so c = u ^ (u >> (fold & 31)).
            c = u ^ u >> (fold & 31);
            a = m ^ Integer.rotateRight(c, seed & 31);
            int n = b + (a - fold - Integer.rotateRight(b, sh));
            b = n + (c - fold + (n + n));
        }
        // Packs (rotateLeft(c, 19) + b) ^ a into the high word and the unsigned c into the low
        // word.
        return ((long) (Integer.rotateLeft(c, 19) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Reads up to the first 64 characters from last to first and cuts pieces when bits 1 and 2 of
     * the mixed state are both zero. Each piece holds characters in reversed order; "abc" can
     * yield "cb" and "a" but never "ab". The result is an array.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int c = 978341476;
        int b = Integer.bitCount(a) ^ 0x3A504E64;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int u;
            // Precedence gives (c | c) ^ (c & 0x243), compared with 28 to choose how u is formed.
            if (((c | c) ^ c & 0x243) != 28) {
                int dbl = b + b;
                u = c - dbl * 909;
                b ^= dbl - (a >>> (ch & 31));
            } else {
                u = c ^ (Integer.reverse(seed) ^ c);
            }
            // The character enters m through (a | ch) ^ (a & 0xF7).
            int m = b - (b * u - ((a | ch) ^ a & 0xF7));
            b = m + (seed ^ m);
            int n = u - b * a;
            c = n - (n ^ b ^ a + n);
            // Two rounds with t = 2 and then 1; the test compares lowestOneBit(t) ^ b with t.
            for (int t = 2; t > 0; t--) {
                if ((Integer.lowestOneBit(t) ^ b) != t)
                    a -= Integer.rotateRight(c, c & 31) ^ (a + a) * 19;
                else
                    a += a * c + (a ^ b);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 13) ^ a ^ b) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        // The list is copied into an array of its exact size.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns running XORs of per-element words, like cumulativeHashes, but with state a and b
     * driven by v. At most 32 elements are read.
     */
    public long[] hashIntArray(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3A504DBA;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] arr = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int d = b + a * v;
            // Three rounds with t = 3, 2, 1; the test a * t < 24 can change on overflow.
            for (int t = 3; t > 0; t--) {
                if (a * t < 24)
                    a = Integer.bitCount(seed) ^ d;
                else
                    a -= Integer.rotateRight(a, seed & 31);
            }
            // v and d both enter b, and b carries over to the next element.
            b = d - ((v + 978341306) * 317 - (Integer.reverse(d) ^ a)) + (seed ^ a);
            a -= a - a;
            // The low word XORed in is constant, so the low 32 bits of acc alternate between that
            // constant and zero with each element.
            acc ^= ((long) (Integer.rotateLeft(978341306, 8) ^ a ^ b) << 32) ^ (978341306 & 0xFFFFFFFFL);
            arr[i] = acc;
        }
        return arr;
    }

    /**
     * Counts up to 32 words under keys formed from the trimmed word plus a hex suffix from 0 to
     * 1f. The same trimmed word can fall under several keys if the suffix differs between
     * positions. Null words count under the empty string plus a suffix.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int b = Integer.bitCount(seed) ^ 0x3A504C94;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            if (w != null)
                w.hashCode();
            int u = Integer.rotateRight(b, 20) ^ Integer.rotateRight(b, 20);
            int v = Integer.rotateRight(978341012, 20) ^ u;
            // p depends on b, v and seed; v and u come from constants and b alone.
            int p = b + b ^ (v + seed) * 843;
            int q = v ^ v >>> (seed & 31);
            // The selector seed * 978341012 & 3 depends only on seed, so one case is taken for
            // every word.
            switch (seed * 978341012 & 3) {
                case 0:
                    q ^= (p + 978341012) * 491;
                    break;
                case 1:
                    p -= (978341012 + p) * 623;
                    break;
                case 2:
                    p = 0 - (q >> 20);
                    break;
                default:
                    q ^= (q >> (p & 31)) + (q - p);
                    break;
            }
            Integer.rotateRight(q, p & 31);
            for (int j = 0; j < 3; j++)
                q = 0x3A504C94 ^ p;
            // b is the only state carried to the next word.
            b = p + 1944303720;
            String name = words[i];
            // The word is trimmed before use, so " apple " and "apple" share a base. A mixed value
            // of 37 gives 37 & 31 = 5, producing "apple5".
            String key = (name == null ? "" : name.trim())
                    + Integer.toHexString((q ^ Integer.rotateLeft(978341012, 4) ^ b) & 31);
            Integer prev = map.get(key);
            // First-seen keys start at 1 and later hits add 1. LinkedHashMap keeps the order of
            // first appearance.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix. The state a, b, c never reads the key or value,
     * so the n-th entry's suffix depends only on seed and n. Two maps with the same key set but
     * different iteration orders can therefore produce different keys.
     */
    public Map<String, String> transformEntries(Map<String, String> data,
                                                String prefix) {
        int a = seed;
        int c = 978341365;
        int b = Integer.reverse(a) ^ 0x3A504DF5;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null)
            return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            c += (c | b) ^ c & 0x226;
            // sh shifts c left by its own low five bits, wrapping; for example c & 31 = 0 leaves c
            // unchanged.
            int sh = c << (c & 31);
            b = b - ((c ^ a) + b * a) + sh;
            // Comparing sh with the new b picks which of a, b, c changes next.
            if (sh > b) {
                c += Integer.rotateLeft(b, seed & 31);
                b -= a - c - Integer.rotateLeft(a, a & 31);
            } else {
                a = a + a + ((seed | b) ^ b & 0x195);
            }
            // The suffix is hex of rotateLeft(c, 19) ^ a ^ b.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(c, 19) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Steps the state once per element, for up to 32 elements, and reports the last index whose
     * mixed state equals target, or -1. Elements reach the state only through the switch, so the
     * match is against the state, not the element itself.
     */
    public int indexOfMatch(int[] arr2, int target) {
        int x = seed ^ target;
        int z = 978341044;
        int y = Integer.reverseBytes(x) ^ 0x3A504CB4;
        int len = arr2 == null ? 0 : Math.min(arr2.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = arr2[i];
            int w = y + x ^ (Integer.bitCount(x) ^ x);
            int t = 1;
            // The loop body runs once, with t at 0 inside it.
            while (t-- > 0) {
                int m = x + ((z + z) * 819 + Integer.rotateRight(z, w & 31));
                x = m - ((z + m) * 409 - (z << (m & 31)));
            }
            // Shift binds tighter than &, so the selector is (x << (z & 31)) & 3. When z & 31 is 2
            // or more, this is always 0.
            switch (x << (z & 31) & 3) {
                case 0:
                    x -= Integer.rotateRight(x, v & 31);
                    break;
                case 1:
                    w ^= w + x + (x ^ x);
                    break;
                case 2:
                    w -= v * x + x * z;
                    break;
                default:
                    w = (Integer.bitCount(x) ^ z) + (Integer.lowestOneBit(v) ^ z);
                    break;
            }
            // z is multiplied by w, so a zero w leaves z at zero until w changes.
            z *= w;
            x = Integer.rotateLeft(x, seed & 31);
            y = Integer.rotateLeft(w, seed & 31);
            // A later match overwrites res, so the last matching index wins.
            if ((Integer.rotateLeft(z, 25) ^ x ^ y) == target)
                res = i;
        }
        return res;
    }

    /**
     * Hashes up to 64 characters but takes in only each character's count of set bits. For example
     * 'a' (0b1100001) and 'b' (0b1100010) both give 3 and affect the state the same way.
     */
    public int hashSeeded(String text, int salt) {
        int a = salt ^ seed;
        int c = 978341325;
        int b = Integer.bitCount(a) ^ 0x3A504DCD;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            b ^= c ^ Integer.bitCount(safe.charAt(i));
            for (int t = 0; t < 2; t++) {
                a -= a + a;
                b ^= b - t - (b - b);
            }
            int sh = a & 31;
            // c is reset from b shifted by a & 31 before the three adjustment rounds.
            c = b << sh;
            // The loop runs with bound 3, 2, 1. The first branch runs only when b equals bound +
            // 3.
            for (int bound = 3; bound > 0; bound--) {
                if (b - bound == 3)
                    c += (a + c) * 229 - Integer.rotateRight(b, sh);
                else
                    c -= (a | c) ^ a & 0x3C4;
            }
        }
        // Groups as (rotateLeft(c, 10) - b) ^ a.
        return Integer.rotateLeft(c, 10) - b ^ a;
    }

    /**
     * Splits the first 64 characters in forward order, cutting when bit 1 of (rotateLeft(c, 9) -
     * b) ^ a is zero. The pieces concatenate to that prefix and are never empty.
     */
    public List<String> splitSegments(String s) {
        int a = seed;
        int c = 978341421;
        int b = Integer.bitCount(a) ^ 0x3A504E2D;
        String safe = s == null ? "" : s;
        int sl = Math.min(safe.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sl; i++) {
            char ch = safe.charAt(i);
            c -= (c + b) * 59 + Integer.rotateRight(a, seed & 31);
            // Precedence gives b - (((b + ch) * 793) ^ (c - seed)).
            int u = b - ((b + ch) * 793 ^ c - seed);
            // The comparison of a + ch with u chooses between two updates of a that both fold in
            // c.
            if (a + ch < u)
                a = a + a * seed + (c >> (seed & 31));
            else
                a = (seed + u) * 157 - a * c;
            int m = u ^ a * ch;
            int n = m | ch;
            // The selector ((m & 0x2C3) ^ n) & 3 picks one of the four cases.
            switch ((m & 0x2C3 ^ n) & 3) {
                case 0:
                    m = c * m - (c - m);
                    break;
                case 1:
                    a -= m;
                    break;
                case 2:
                    m ^= n ^ m & 0x36A;
                    break;
                case 3:
                    m = c ^ c;
                    break;
                default:
                    c = Integer.rotateRight(a, a & 31);
                    break;
            }
            // b is rebuilt from m and c, so the switch's choice carries into the next character.
            b = m + ((c | m) ^ c & 0x1CB);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 9) - b ^ a) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Returns a string of min(length, 64) characters, each between space (32) and '_' (95). A null
     * or empty input gives "".
     */
    public String asciiScramble(String input) {
        int x = seed;
        int y = 0x3A504B04 ^ Integer.reverseBytes(x);
        String s = input == null ? "" : input;
        int sl = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < sl; i++) {
            s.charAt(i);
            // y - (y + x) wraps to -x, so after this line y equals the negation of x.
            y -= y + x;
            int u = y * x + (x - x);
            int v = u + (Integer.reverseBytes(x) ^ y ^ x + u);
            Integer.rotateLeft(y, x & 31);
            for (int j = 0; j < 3; j++)
                x = ((y | y) ^ y & 0x1CD) - (x + v) * 251;
            int m = v ^ (x + y) * 65;
            // The test x - x >= y is true exactly when y is at most zero.
            if (x - x >= y) {
                x -= Integer.rotateLeft(m, y & 31);
                m ^= m - seed;
            } else {
                y -= (y ^ y) + (Integer.lowestOneBit(m) ^ y);
            }
            // Masking to 0..63 and adding 32 maps each value into 32..95; 0 gives ' ' and 63 gives
            // '_'.
            out.append((char) (((Integer.rotateLeft(m, 20) - y ^ x) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes one int: it derives b, d, e, f from x and seed, chooses how m and c are set, then runs
     * four rounds of adjustment.
     */
    public int mixValue(int x) {
        int a = seed ^ x;
        int c = 978341193;
        int b = Integer.bitCount(a) ^ 0x3A504D49;
        int d = a ^ Integer.rotateLeft(b, 9);
        int g = b + (Integer.reverseBytes(b) ^ b);
        int e = g - (g ^ 0x3A504D49);
        int f = d + e;
        int m;
        // f is compared with a fixed constant; when it is larger, c is recomputed from m and seed,
        // and otherwise c keeps its initial value.
        if (f > 978341193) {
            m = d ^ (e * d ^ (e + x) * 83);
            c = (seed + m) * 431;
        } else {
            m = d ^ f + (e ^ d);
        }
        int n = (Integer.lowestOneBit(x) ^ c) - ((e | m) ^ e & 0xB6);
        // Four rounds with stepsMix 4, 3, 2, 1; that value is also the rotation distance in the
        // else branch.
        for (int stepsMix = 4; stepsMix > 0; stepsMix--) {
            if (n - e <= m)
                m = e >> (e & 31);
            else
                m += Integer.rotateLeft(n, stepsMix & 31);
        }
        // Groups as (rotateLeft(n, 27) - e) ^ m.
        return Integer.rotateLeft(n, 27) - e ^ m;
    }

    /**
     * Counts up to 32 words under keys of the trimmed word plus a hex suffix from 0 to 1f. The
     * word's hash h enters the state, so it affects the suffixes of this word and of later ones.
     */
    public Map<String, Integer> countHashed(String[] words) {
        int x = seed;
        int z = 978341469;
        int y = Integer.reverseBytes(x) ^ 0x3A504E5D;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w2 = words[i];
            // A null word has hash 0 and counts under "" plus a suffix.
            int h = w2 == null ? 0 : w2.hashCode();
            int p = x ^ z - z;
            for (int j = 0; j < 3; j++)
                p += Integer.rotateLeft(z, y & 31) ^ ((z | y) ^ z & 0x12B);
            int q = z + (z ^ seed);
            int r = p ^ ((p + y) * 891 ^ y - q);
            z = q ^ r - h + ((y | seed) ^ y & 0x239);
            int dbl = y + y;
            int u = r ^ dbl * 641;
            // dbl * 773 can wrap, so the branch taken depends on the wrapped value compared with
            // h.
            if (dbl * 773 < h) {
                x = ((z | h) ^ z & 0x7E) + (z >>> (seed & 31));
                z += (y + x) * 659;
            } else {
                x = u + y * z;
            }
            String w3 = words[i];
            // The suffix comes from (rotateLeft(z, 15) ^ x ^ y) & 31.
            String tag = (w3 == null ? "" : w3.trim())
                    + Integer.toHexString((Integer.rotateLeft(z, 15) ^ x ^ y) & 31);
            Integer prev = freq.get(tag);
            freq.put(tag, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Hashes a matrix capped at 16×16 into a long, reading each row from its last column to its
     * first. Null rows are skipped.
     */
    public long hashChunks(int[][] matrix) {
        int x = seed;
        int z = 978340884;
        int w = Integer.bitCount(x) ^ 0x3A504C14;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = matrix[i];
            if (r == null)
                continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j runs from the last capped column down to 0; for a row of length 20
                // that is 15 down to 0.
                int v = matrix[i][cols - 1 - j];
                // Precedence makes this x ^ ((w * x) ^ (x >>> (x & 31))) ^ ((w - v) + ((z | seed)
                // ^ (z & 0xCD))).
                int u = x ^ (w * x ^ x >>> (x & 31)) ^ w - v + ((z | seed) ^ z & 0xCD);
                x = u + (u - seed);
                w ^= (w >> (w & 31)) - (z ^ x);
                // Three rounds that feed x and z into each other.
                for (int t = 0; t < 3; t++) {
                    x += (x + w) * 457 + (Integer.highestOneBit(z) ^ x);
                    z += x - seed ^ z - z;
                }
                // Three more rounds that feed w and z into each other.
                for (int t = 0; t < 3; t++) {
                    w -= Integer.lowestOneBit(seed) ^ z;
                    z ^= w + z - (Integer.reverseBytes(w) ^ w);
                }
            }
        }
        // Packs rotateLeft(z, 8) ^ x ^ w into the high word and the unsigned z into the low word.
        return ((long) (Integer.rotateLeft(z, 8) ^ x ^ w) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Reads up to 64 characters from last to first and outputs one character in 32..95 for each,
     * so the output length is min(length, 64).
     */
    public String scrambleText(String input) {
        int x = seed;
        int z = 978341403;
        int w = Integer.bitCount(x) ^ 0x3A504E1B;
        String s = input == null ? "" : input;
        int sl = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sl; i++) {
            char ch = s.charAt(sl - 1 - i);
            int u = z - x;
            int m = u - u;
            int t = 4;
            while (t-- > 0) {
                if (m + t > 24)
                    m -= Integer.rotateRight(m, m & 31);
                else
                    m ^= Integer.rotateLeft(m, t & 31);
            }
            // Two passes; each recomputes z from x, w and the character through n = x - ch.
            for (int r = 0; r < 2; r++) {
                int n = x - ch;
                z = n ^ ((x | w) ^ x & 0x1CC) + (x + n);
            }
            // x is reset from the bit-reversed seed XORed with z, so only z carries the character
            // into the next step.
            x = Integer.reverse(seed) ^ z;
            // Groups as ((rotateLeft(z, 14) + w) ^ x) & 63, then adds 32.
            sb.append((char) (32 + ((Integer.rotateLeft(z, 14) + w ^ x) & 63)));
        }
        return sb.toString();
    }

    /**
     * Mixes x, y and seed into d, e and f, then XORs res with the gcd of two positive longs built
     * from |x| and |y|.
     */
    public long combinePair(int x, int y) {
        int a = x ^ y ^ seed;
        int r = Integer.reverseBytes(a);
        int b = r ^ 0x3A504C4D;
        int c = a - (((a | a) ^ a & 0x241) + (978340941 >> (b & 31)));
        int d = c ^ (b + x ^ c - x);
        int e;
        // r is the byte-reversed x ^ y ^ seed; comparing it with a constant chooses how e is
        // built.
        if (r <= 978340941)
            e = b ^ d ^ b << (x & 31);
        else
            e = (d << 13 ^ seed + b) + b;
        int f = e * x;
        // Casting before abs avoids the negative result of abs on Integer.MIN_VALUE, and the +1
        // keeps numA at least 1.
        long numA = Math.abs((long) x) + (d & 0xFF) + 1L;
        // numB also starts at least 1, so the first modulo never divides by zero.
        long numB = Math.abs((long) y) + (f & 0xFF) + 1L;
        long res = d ^ (Integer.rotateLeft(f, 7) - e);
        // Euclid's algorithm
        while (numB != 0) {
            long t = numA % numB;
            numA = numB;
            numB = t;
        }
        // res is a sign-extended int, so its high 32 bits are all zeros or all ones before the
        // XOR.
        return res ^ numA;
    }

    /**
     * Hashes a matrix capped at 16×16 in row-major order into a long. Null rows are skipped.
     */
    public long foldMatrix(int[][] matrix) {
        int x = seed;
        int z = 978341505;
        int w = Integer.bitCount(x) ^ 0x3A504E81;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = matrix[i];
            if (r == null)
                continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int u = z + (x ^ z);
                x = (w + v) * 135;
                // z = u * (1 - v), so a cell with v = 1 sets z to zero.
                z = u - u * v;
                w -= (v ^ x) - (Integer.reverseBytes(z) ^ w);
                int t = 1;
                while (t-- > 0)
                    z += w + z < 6 ? z * z : z * w;
            }
        }
        // Packs (rotateLeft(z, 13) + w) ^ x into the high word and the unsigned z into the low
        // word.
        return ((long) (Integer.rotateLeft(z, 13) + w ^ x) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Returns running XORs of per-element longs for up to 32 ints. Unlike cumulativeHashes, the
     * low word here is z, so both halves change with the data.
     */
    public long[] hashArray(int[] nums) {
        int x = seed;
        int z = 978340858;
        int y = Integer.bitCount(x) ^ 0x3A504BFA;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] res = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            // Each shift uses unsigned >>>, so y is a sum of two non-negative values, which can
            // still wrap.
            y = (y >>> (seed & 31)) + (x >>> (z & 31));
            // Precedence gives (x - z) & 3, selecting one of four cases.
            switch (x - z & 3) {
                case 0:
                    z -= Integer.lowestOneBit(z) ^ z;
                    break;
                case 1:
                    z += z ^ z;
                    break;
                case 2:
                    y = y + y ^ z * x;
                    break;
                case 3:
                    z -= y;
                    break;
                default:
                    z ^= x;
                    break;
            }
            // Four rounds in which v enters x through (y | v) ^ (y & 0x280).
            for (int t = 0; t < 4; t++) {
                x ^= ((y | v) ^ y & 0x280) - (seed ^ x);
                int sh = x & 31;
                y -= (x << sh) + (y >> sh);
            }
            x = x - (y ^ x) ^ z - y;
            z -= Integer.highestOneBit(x) ^ x;
            // The high word is (rotateLeft(z, 21) - y) ^ x, and the low word is the unsigned z.
            acc ^= ((long) (Integer.rotateLeft(z, 21) - y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
            res[i] = acc;
        }
        return res;
    }

    /**
     * Counts up to 32 words under keys of the trimmed word plus a hex suffix from 0 to 1f. The
     * word's hash reaches the state only in case 0 of the switch, as a rotation distance.
     */
    public Map<String, Integer> tallyStrings(String[] words) {
        int x = seed;
        int z = 978341298;
        int y = Integer.reverseBytes(x) ^ 0x3A504DB2;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w2 = words[i];
            int h = w2 == null ? 0 : w2.hashCode();
            // Three rounds with t = 3, 2, 1, comparing (y | x) ^ (y & 0x243) with t.
            for (int t = 3; t > 0; t--) {
                if (((y | x) ^ y & 0x243) != t)
                    y ^= z * z;
                else
                    z += y - y;
            }
            y ^= (y + x) * 829;
            x -= (y ^ y) - (z >> (y & 31));
            z += z + y;
            // The selector (bitCount(z) ^ y) & 3 picks one of four cases.
            switch ((Integer.bitCount(z) ^ y) & 3) {
                case 0:
                    y = Integer.rotateRight(x, h & 31);
                    break;
                case 1:
                    x += (y | z) ^ y & 0x11F;
                    break;
                case 2:
                    y -= (seed | y) ^ y & 0x2C8 ^ y << (z & 31);
                    break;
                case 3:
                    y += y * x;
                    break;
                default:
                    y += y;
                    y += (seed + x) * 455;
                    break;
            }
            String w3 = words[i];
            // The suffix comes from ((rotateLeft(z, 1) + y) ^ x) & 31.
            String key = (w3 == null ? "" : w3.trim()) + Integer.toHexString((Integer.rotateLeft(z, 1) + y ^ x) & 31);
            Integer c = counts.get(key);
            // Counting starts at 1 for a new key; insertion order is the order of first
            // appearance.
            counts.put(key, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /**
     * Hashes a matrix capped at 16×16 into a long, reading each row from its last column to its
     * first and skipping null rows.
     */
    public long digestMatrix(int[][] matrix) {
        int x = seed;
        int z = 978341523;
        int y = Integer.reverse(x) ^ 0x3A504E93;
        int r2 = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r2; i++) {
            int[] row = matrix[i];
            if (row == null)
                continue;
            int c2 = Math.min(row.length, 16);
            for (int j = 0; j < c2; j++) {
                int v = matrix[i][c2 - 1 - j];
                int passes = 2;
                // Two passes that fold v into x and update z from y.
                while (passes-- > 0) {
                    x ^= z + v;
                    z -= Integer.reverse(y) ^ z ^ y * z;
                }
                y = (y ^ (y + y) * 127 ^ v) + (seed + x);
                x = (x + v) * 503;
                for (int t = 0; t < 3; t++) {
                    // z is multiplied by the cell value, so any zero cell sets z to 0 before the
                    // XOR into x.
                    z *= v;
                    x -= (z | t) ^ z & 0x15D;
                }
            }
        }
        // Packs rotateLeft(z, 19) ^ x ^ y into the high word and the unsigned z into the low word.
        return ((long) (Integer.rotateLeft(z, 19) ^ x ^ y) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed state equals value, or -1
     * when there is no match or the array is null or empty.
     */
    public int findIndex(int[] arr3, int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x3A504E5C;
        int len = arr3 == null ? 0 : Math.min(arr3.length, 32);
        int ans = -1;
        for (int i = 0; i < len; i++) {
            int v = arr3[i];
            int b = y - ((Integer.highestOneBit(seed) ^ 0x3A504E5C) - (x + 978341468) * 495);
            int m = x ^ seed * b;
            // Shift binds tighter than ^, so y = b + ((978341468 * b) ^ (978341468 >> (b & 31))).
            y = b + (978341468 * b ^ 978341468 >> (b & 31));
            int p = 2;
            while (p-- > 0)
                y = y + 1956682936 ^ (0x3A504E5C ^ p);
            x = m - ((v | y) ^ y & 0x17A);
            // A later match overwrites ans, so the last matching index wins.
            if ((Integer.rotateLeft(978341468, 18) + y ^ x) == value)
                ans = i;
        }
        return ans;
    }

    /**
     * Hashes up to 64 characters, read from last to first, mixing salt and seed into the start
     * state.
     */
    public int seededHash(String data, int salt) {
        int x = salt ^ seed;
        int z = 978341094;
        int y = Integer.bitCount(x) ^ 0x3A504CE6;
        String s = data == null ? "" : data;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int p = 3;
            while (p-- > 0)
                x = (Integer.lowestOneBit(seed) ^ y) + seed * y;
            // Precedence gives (y | ch) ^ (y & 0xFE) ^ (lowestOneBit(x) ^ y).
            z = (y | ch) ^ y & 0xFE ^ (Integer.lowestOneBit(x) ^ y);
            // The character is added twice, once alone and once with y.
            x = x + ch + (ch + y);
        }
        // Groups as (rotateLeft(z, 4) + y) ^ x.
        return Integer.rotateLeft(z, 4) + y ^ x;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix. The key's hash h sets shift distances and, in
     * one branch, feeds a; a and b carry to later entries.
     */
    public Map<String, String> relabelMapKeys(Map<String, String> data, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3A504DEE;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null)
            return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int c;
            // The left side is a constant, so this branch depends only on how b compares with it.
            if (Integer.rotateLeft(978341358, 14) < b) {
                c = b + ((Integer.lowestOneBit(seed) ^ b) - 978341192);
                a += 978341358 - h + (978341358 << (h & 31));
            } else {
                c = b + (a << (b & 31));
            }
            int d = c - ((978341358 >> (h & 31)) + (Integer.reverseBytes(a) ^ 0x3A504DEE));
            // highestOneBit(d) ^ d clears the top set bit of d before a constant shifted by seed &
            // 31 is added.
            a = (Integer.highestOneBit(d) ^ d) + (978341358 >>> (seed & 31));
            b = d + (d - 978341358 + Integer.rotateRight(d, a & 31));
            // The suffix is hex of rotateLeft(978341358, 23) ^ a ^ b.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(978341358, 23) ^ a ^ b),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces a list of longs whose length is n clamped to 0..64. Each element comes from state
     * advanced one step per index, and the start state depends on n.
     */
    public List<Long> generateSequence(int n) {
        // x starts as seed ^ n, so different lengths produce different sequences, not prefixes of
        // one another.
        int x = seed ^ n;
        int z = 978341452;
        int y = Integer.reverseBytes(x) ^ 0x3A504E4C;
        List<Long> seq = new ArrayList<>();
        // n = -5 gives an empty list and n = 100 gives 64 elements.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int w = z ^ ((seed | y) ^ y & 4);
            x ^= y - x + Integer.rotateLeft(x, x & 31);
            int u = y ^ ((w | w) ^ w & 0x1F4);
            // x is reassigned from u and j on each pass, so only the last pass (j = 2) decides x.
            for (int j = 0; j < 3; j++) {
                Integer.reverseBytes(w);
                x = u + j - ((u | u) ^ u & 0x18E);
            }
            y = u + Integer.rotateLeft(x, u & 31);
            // Precedence gives (y - seed) & 3, selecting one of four cases; case 2 folds in the
            // index i.
            switch (y - seed & 3) {
                case 0:
                    y -= w >>> (seed & 31) ^ (x + i) * 937;
                    break;
                case 1:
                    w -= (Integer.lowestOneBit(x) ^ x) - (y ^ y);
                    break;
                case 2:
                    y ^= w * i;
                    break;
                case 3:
                    y += Integer.rotateLeft(w, y & 31);
                    break;
                default:
                    x ^= w << (w & 31);
                    break;
            }
            z = w - (w + x + (y >> (seed & 31)));
            // The high word is rotateLeft(z, 4) ^ x ^ y, and the low word is the unsigned z.
            long retVal = ((long) (Integer.rotateLeft(z, 4) ^ x ^ y) << 32) ^ (z & 0xFFFFFFFFL);
            seq.add(retVal);
        }
        return seq;
    }

    /**
     * Passes x through BitMixer.mixIntValue on a new instance, then mixes that result with seed in
     * straight-line code.
     */
    public int mixWithHelper(int x) {
        int y = new BitMixer().mixIntValue(x);
        int z = seed ^ y;
        int q = 978340910;
        // Shift binds tighter than ^, so w = bitCount(z) ^ 0x3A504C2E ^ (z >> (seed & 31)).
        int w = Integer.bitCount(z) ^ 0x3A504C2E ^ z >> (seed & 31);
        // Precedence makes the test ((z | y) ^ (z & 0x109)) != 978340910; only when it is equal
        // does q keep its initial constant.
        if (((z | y) ^ z & 0x109) != 978340910)
            q = z ^ (w + seed) * 407;
        int alpha = (Integer.reverseBytes(seed) ^ q) + (z >>> (seed & 31));
        int gamma = Integer.reverseBytes(q) ^ q ^ (seed ^ q);
        int delta = alpha + (alpha >> (y & 31) ^ (Integer.reverse(alpha) ^ alpha));
        // The result is rotateLeft(q, 24) ^ gamma ^ delta.
        return Integer.rotateLeft(q, 24) ^ gamma ^ delta;
    }

    /**
     * Hashes a grid capped at 16×16 into a long, reading each row from last column to first and
     * skipping null rows.
     */
    public long hashRows(int[][] grid) {
        int a = seed;
        int c = 978340747;
        int d = Integer.reverse(a) ^ 0x3A504B8B;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                int s = c - c * v;
                // rotateRight(d, seed & 31) is compared with 18 to choose whether s is replaced
                // from d or d is updated from s.
                if (Integer.rotateRight(d, seed & 31) != 18) {
                    a += (a | d) ^ a & 0x308;
                    int sh = a & 31;
                    s = Integer.rotateRight(d, sh) - (d >> sh);
                } else {
                    d ^= (s << (seed & 31)) + (s + s);
                }
                // Each cell reaches d through the rotation distance v & 31 and the term (v + a) *
                // 641.
                d += Integer.rotateRight(d, v & 31) + (v + a) * 641;
                c = s - Integer.rotateLeft(d, a & 31);
                int t = 3;
                // Three passes; each adds d shifted by seed & 31 to c.
                while (t-- > 0)
                    c = (c ^ Integer.lowestOneBit(seed)) + (d << (seed & 31));
            }
        }
        // Packs rotateLeft(c, 7) ^ a ^ d into the high word and the unsigned c into the low word.
        return ((long) (Integer.rotateLeft(c, 7) ^ a ^ d) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Fills 4 bins from up to 64 characters read from last to first. Each character adds 1 to 4 to
     * one bin, so a string of length k totals between min(k, 64) and 4·min(k, 64).
     */
    public int[] charHistogram(String s) {
        int x = seed;
        int y = 0x3A504BCF ^ Integer.reverse(x);
        String safeStr = s == null ? "" : s;
        int sl = Math.min(safeStr.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < sl; i++) {
            char ch = safeStr.charAt(sl - 1 - i);
            // Precedence gives (y | ch) ^ (y & 0x24D).
            int z = (y | ch) ^ y & 0x24D;
            y = y * seed;
            int w;
            // The rotated z is compared with the new y to choose how w is built.
            if (Integer.rotateRight(z, z & 31) >= y) {
                int m = x - (Integer.reverseBytes(seed) ^ x);
                w = m - y * m;
            } else {
                w = x ^ z + z;
            }
            x = w + ((ch ^ z) + (y + y));
            int t = 4;
            // Four rounds in which z and x feed each other through wrapping multiplies.
            while (t-- > 0) {
                z ^= x * x - (x + z) * 747;
                x += y * x - (y + z) * 383;
            }
            // After the sign bit is cleared, % 4 keeps the low two bits; for example -1 lands in
            // bin 3.
            int b = ((Integer.rotateLeft(z, 8) + y ^ x) & 0x7fffffff) % bins.length;
            // The increment is 1 plus the low two bits of y, so 1 to 4.
            bins[b] += (y & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes a grid capped at 16×16 in row-major order into a long, skipping null rows.
     */
    public long hashCells(int[][] grid) {
        int a = seed;
        int c = 978340667;
        int d = Integer.bitCount(a) ^ 0x3A504B3B;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                // b is built from c, d and a; the cell value v is read but does not enter the
                // state in this loop body.
                int b = c ^ (c ^ d ^ a + d);
                a ^= (a | b) ^ a & 0x38F;
                int t = 1;
                // The body runs once with t = 0, so the test compares b with d.
                while (t-- > 0) {
                    if (b - t != d)
                        a += (b ^ a) + (seed + b) * 327;
                    else
                        b += t;
                }
                c = (b - (b - a) + a) * 121;
                for (int s = 0; s < 4; s++) {
                    a += d - a;
                    // c += c << (c & 31) applies the shift four times, each using the updated c.
                    c += c << (c & 31);
                }
            }
        }
        // Packs rotateLeft(c, 9) ^ a ^ d into the high word and the unsigned c into the low word.
        return ((long) (Integer.rotateLeft(c, 9) ^ a ^ d) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Replaces each of up to 32 input values with a mixed int, then sorts those mixed values. The
     * returned array holds the derived numbers, not the inputs, in ascending order, or descending
     * order when the flag is set.
     */
    public int[] sortInts(int[] a3, boolean descending) {
        int x = seed;
        int z = 978340594;
        int y = Integer.reverseBytes(x) ^ 0x3A504AF2;
        int len = a3 == null ? 0 : Math.min(a3.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a3[i];
            // Each input v enters z, x and, in the else branch, y, so the state carries from
            // element to element.
            z -= (x | v) ^ x & 0x39F;
            int u = x + (x + v) * 39;
            x = u + (y ^ u);
            Integer.lowestOneBit(x);
            for (int t = 0; t < 3; t++)
                z += Integer.rotateLeft(y, z & 31);
            // Precedence gives ((z | y) ^ (z & 0x390)) < x.
            if (((z | y) ^ z & 0x390) < x) {
                y += (y | y) ^ y & 0x3C9;
                x += seed * z;
            } else {
                y += z - z + Integer.rotateLeft(z, v & 31);
            }
            // This stored value is what gets sorted.
            res[i] = Integer.rotateLeft(z, 3) ^ x ^ y;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Each outer pass finds the index of the smallest value among i..len-1 (the largest
            // when descending) and swaps it into i. The strict comparison keeps the first such
            // index on ties, and with at most 32 values the quadratic cost stays small.
            int mi = i;
            for (int j = i + 1; j < len; j++)
                if (descending ? res[j] > res[mi] : res[j] < res[mi])
                    mi = j;
            int t = res[i];
            res[i] = res[mi];
            res[mi] = t;
        }
        return res;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix, choosing a, b or c to change from (a ^ h) & 3,
     * where h is the key's hash. State carries across entries.
     */
    public Map<String, String> rekeyMap(Map<String, String> data, String prefix) {
        int a = seed;
        int c = 978340636;
        int b = Integer.reverse(a) ^ 0x3A504B1C;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null)
            return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int u = c - ((a | b) ^ a & 0x249);
            // Precedence gives u - (rotateRight(b, seed & 31) - b * u).
            c = u - (Integer.rotateRight(b, seed & 31) - b * u);
            // Precedence gives b ^ ((c - seed) ^ ((b + a) * 303)).
            b ^= c - seed ^ (b + a) * 303;
            a += a - c - (b + b) * 465;
            switch ((a ^ h) & 3) {
                case 0:
                    a = (a + b) * 539;
                    break;
                case 1:
                    b = a * c;
                    break;
                case 2:
                    c += h + c;
                    break;
                default:
                    c += Integer.rotateRight(a, b & 31) + c * c;
                    break;
            }
            // The suffix is hex of (rotateLeft(c, 7) + b) ^ a.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(c, 7) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints and seed in straight-line code plus a two-round loop.
     */
    public int mixPairInt(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x3A504C40;
        for (int t = 2; t > 0; t--) {
            // Two rounds with t = 2 and then 1; a + 978340928 can wrap before the comparison.
            if (a + 978340928 > t)
                b += b - seed;
            else
                a += Integer.rotateRight(978340928, 0);
        }
        Integer.rotateLeft(978340928, seed & 31);
        // Precedence gives (b + x - (978340928 + x) * 5) ^ 0x3A504C40.
        int q = b + x - (978340928 + x) * 5 ^ 0x3A504C40;
        // s XORs b shifted right, unsigned, with b shifted left, both by seed & 31.
        int s = b >>> (seed & 31) ^ b << (seed & 31);
        int d = s - q + (Integer.reverseBytes(q) ^ q) + (Integer.reverse(x) ^ s);
        // Groups as (q + d) ^ s ^ (rotateLeft(q, 17) ^ d).
        return q + d ^ s ^ (Integer.rotateLeft(q, 17) ^ d);
    }

    /**
     * Returns running XORs of per-element longs for up to 32 ints; the low word of each is the
     * unsigned c after that element.
     */
    public long[] hashInts(int[] nums) {
        int a = seed;
        int c = 978341484;
        int b = Integer.reverse(a) ^ 0x3A504E6C;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] arr = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            // The element enters c as c - (nums[i] ^ c).
            c -= nums[i] ^ c;
            int d = b - (seed ^ a);
            int process = 4;
            // Four rounds; each adjusts d or a, depending on whether a >> (d & 31) is at most c.
            while (process-- > 0) {
                if (a >> (d & 31) <= c)
                    d += (a | a) ^ a & 0x1E9;
                else
                    a += (a | d) ^ a & 0x338 ^ d - a;
            }
            int m = d * c + (d >>> (d & 31));
            a = m - (d * d - (Integer.highestOneBit(m) ^ m));
            b = d - ((seed | a) ^ a & 0xD0);
            // The high word is rotateLeft(c, 5) ^ a ^ b.
            acc ^= ((long) (Integer.rotateLeft(c, 5) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
            arr[i] = acc;
        }
        return arr;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed state equals target, or -1.
     */
    public int findMatch(int[] haystack, int target) {
        int x = seed ^ target;
        Integer.bitCount(x);
        int len = haystack == null ? 0 : Math.min(haystack.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int[] pair = new int[2];
            int v = haystack[i];
            // m, and so r, depends only on seed at this point in each pass.
            int m = 978341232 >>> (seed & 31);
            int r = m + (m - m);
            // Under wrapping arithmetic x - (x - 1956682112) equals 1956682112 for any x.
            int n = x - (x - 1956682112);
            x = n + Integer.rotateLeft(n, r & 31);
            pair[0] = seed * x;
            // The element reaches the state only through this entry, which is mixed into r below.
            pair[1] = (v | 0x3A504D70) ^ 0x40;
            for (int k = 0; k < 2; k++)
                r = (Integer.highestOneBit(x) ^ r) - (r ^ pair[k]);
            // Groups as (rotateLeft(978341232, 23) - r) ^ x; a later match overwrites result.
            if ((Integer.rotateLeft(978341232, 23) - r ^ x) == target)
                result = i;
        }
        return result;
    }

    /**
     * Groups up to 32 ints into buckets 0..12. The TreeMap keeps bucket keys ascending, and each
     * list keeps input order. A list stores v ^ b with the updated b, not the original value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int a = seed;
        int c = 978340627;
        int b = Integer.reverse(a) ^ 0x3A504B13;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // The test compares a XORed with its bit-reverse against b to choose whether b or c
            // takes the update.
            if ((Integer.reverse(a) ^ a) <= b)
                b -= (c + v) * 251;
            else
                c += c * a;
            int m = c - ((c | a) ^ c & 0x54);
            b += (m ^ v) - (a - seed);
            c = m + (((b | a) ^ b & 0x21E) - (m - b));
            int n = a + (Integer.bitCount(a) ^ c);
            a = n - ((b | n) ^ b & 0x304);
            // Clearing the sign bit before % 13 keeps idx within 0..12; for example -1 gives
            // 2147483647 % 13 = 2.
            int idx = ((Integer.rotateLeft(c, 10) - b ^ a) & 0x7fffffff) % 13;
            List<Integer> li = map.get(idx);
            // A bucket's list is created when its first value arrives, so only buckets that get
            // values appear in the map.
            if (li == null) {
                li = new ArrayList<>();
                map.put(idx, li);
            }
            li.add(v ^ b);
        }
        return map;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix. The key's hash enters m through a * h, and c and
     * a carry to later entries.
     */
    public Map<String, String> keyMapped(Map<String, String> data, String prefix) {
        int a = seed;
        int c = 978341134;
        int d = Integer.bitCount(a) ^ 0x3A504D0E;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null)
            return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Precedence gives ((a + ((c >>> (seed & 31)) ^ (a * h))) * c - (c >>> (d & 31))) ^ c.
            int m = (a + (c >>> (seed & 31) ^ a * h)) * c - (c >>> (d & 31)) ^ c;
            int n = Integer.reverseBytes(m) ^ m;
            // bucket is ((m | d) ^ (m & 0x154)) & 3. Only the final branch, for buckets 2 and 3,
            // changes m.
            int bucket = ((m | d) ^ m & 0x154) & 3;
            if (bucket == 0) {
                Integer.rotateRight(n, h & 31);
                Integer.highestOneBit(d);
            } else if (bucket == 1) {
                Integer.lowestOneBit(seed);
            } else {
                m += Integer.rotateLeft(d, n & 31) + (n - n);
            }
            // c is rebuilt from m alone, and a follows as c + d; d stays fixed for the whole call.
            c = ((m | m) ^ m & 0x1F5) + m;
            a = c + d;
            // The suffix is hex of (rotateLeft(c, 16) + d) ^ a.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(c, 16) + d ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 words under keys of the trimmed word plus a hex suffix from 0 to 1f. The
     * word's hash enters a through a shift distance and d through a multiply.
     */
    public Map<String, Integer> countTokens(String[] words) {
        int a = seed;
        int c = 978340954;
        int b = Integer.reverseBytes(a) ^ 0x3A504C5A;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            int h = w == null ? 0 : w.hashCode();
            a += Integer.rotateLeft(a, a & 31) + (a >> (h & 31));
            // Precedence gives b + (((h + b) * 19) ^ (b << (b & 31))).
            int d = b + ((h + b) * 19 ^ b << (b & 31));
            int dec = 3;
            // Three rounds in which c and d feed into a.
            while (dec-- > 0) {
                a ^= (c + c) * 233 - ((seed | d) ^ d & 0x131);
                d -= c - c;
            }
            for (int j = 0; j < 3; j++) {
                // c changes only when one of its rotations by 0, 1 or 2 equals 10.
                if (Integer.rotateLeft(c, j & 31) == 10)
                    c -= a + seed + (seed ^ a);
            }
            b = (seed + c) * 387;
            String name = words[i];
            // The suffix comes from ((rotateLeft(c, 29) - b) ^ a) & 31.
            String key = (name == null ? "" : name.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 29) - b ^ a) & 31);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed state equals val, or -1 for
     * none, a null array or an empty array.
     */
    public int findTarget(int[] arr4, int val) {
        int x = seed ^ val;
        int w = 978341079;
        int y = Integer.bitCount(x) ^ 0x3A504CD7;
        int len = arr4 == null ? 0 : Math.min(arr4.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = arr4[i];
            int p = y - Integer.rotateRight(w, w & 31);
            int xx = x | x;
            // Three values from x, p with v, and w are each XORed with p and added to w.
            int[] arr = new int[]{x & 4 ^ xx, (p | v) ^ p & 0x2C8, w - seed};
            for (int t = 0; t < 3; t++)
                w += arr[t] ^ p;
            int hb = Integer.highestOneBit(w) ^ w;
            // Precedence gives (xx ^ (x & 0x385)) >= x, choosing how y is set and whether w is
            // scaled by v.
            if ((xx ^ x & 0x385) >= x) {
                y = Integer.rotateRight(w, w & 31);
                w -= w * v;
            } else {
                y = hb - (x + v + ((seed | hb) ^ hb & 0x385));
            }
            // x is multiplied by the element, so a zero element sets x to 0 for the rest of the
            // scan.
            x *= v;
            // Groups as (rotateLeft(w, 19) + y) ^ x; a later match overwrites res.
            if ((Integer.rotateLeft(w, 19) + y ^ x) == val)
                res = i;
        }
        return res;
    }
}
