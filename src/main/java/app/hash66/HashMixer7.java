/*
 * Mixes ints, longs, doubles, strings, byte arrays, int matrices and string maps into
 * seed-dependent values, sorted int arrays, split strings, bucket counts and re-keyed maps. No
 * method calls another method of this class. Every intermediate value lives in locals, so calls
 * can run in any order, and the only link between them is the public seed field, which the methods
 * read and none writes. Most inputs are capped first: arrays at 32 elements, strings at 64
 * characters, matrices at 16 by 16 and series at 64 entries. Null arrays, strings and maps are
 * treated as empty, and most long results pack a mixed high word over an int state read unsigned
 * as the low word.
 */
package app.hash66;

import app.hash93.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of hashing, mixing, and transformation methods.
 *
 * No routine modifies the instance fields.
 */
public final class HashMixer7 {

    /** Instance-level seed */
    public int seed = 12663;

    /** Key constant set by the constructor */
    public final long baseKey;

    /**
     * Assigns the final baseKey exactly once. seed keeps its field initializer and, being public
     * and non-final, can be changed by a caller between calls, which changes every method's
     * results.
     */
    public HashMixer7() {
        baseKey = 849256429L;
    }

    /**
     * Mixes two integer values using non-standard integer transformations.
     */
    public int scrambleInts(int inA, int inB) {
        // x depends on both inputs symmetrically through XOR. inA also enters z and q directly, so
        // swapping the two arguments generally changes the result.
        int x = inB ^ inA ^ seed;
        int y = 0x329ea0ea ^ Integer.reverseBytes(x);
        // The subtraction binds tighter than ^, so this is 0xc4a14b06 ^ ((-996062458 - inA) ^
        // rotateLeft(...)). inA & 0x1f keeps the rotation in 0..31, so inA = 37 rotates by 5.
        int z = 0xc4a14b06 ^ (-996062458 - inA ^ Integer.rotateLeft(-996062458, inA & 0x1f));
        int q = y + ((seed + y) * 401 ^ ((x | inA) ^ x & 0x16e));

        // The do-while runs four times (i = 4, 3, 2, 1). z and q stay fixed throughout, so each
        // pass either subtracts (z + inA) * 519 from x or resets x to q - z, depending on the x
        // left by the pass before.
        int i = 4;
        do {
            if ((Integer.lowestOneBit(z) ^ x) < 26) {
                x -= (z + inA) * 519;
            } else {
                x = q - z;
            }
        } while (--i > 0);

        // Evaluated as (rotateLeft(z, 5) - q) ^ x, because subtraction binds tighter than XOR. All
        // arithmetic wraps modulo 2^32.
        return Integer.rotateLeft(z, 5) - q ^ x;
    }

    /**
     * Generates cumulative long values from integer input.
     */
    public long[] cumulativeLongs(int[] src) {
        // s, p and q carry from one element to the next, so each output depends on every earlier
        // element as well as on seed.
        int s = seed;
        int r = Integer.reverseBytes(s);
        int p = 849256865;
        int q = r ^ 0x329ea1a1;
        // A null array gives an empty result, and only the first 32 elements are read, so a
        // 40-element input yields 32 outputs.
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = src[i];

            int u = ((s | seed) ^ s & 0x91) - (s + q) * 413;
            int w = u >> (u & 0x1f);
            int v = (p ^ seed) + w + ((q + u) * 171 ^ ((u | q) ^ u & 0x79));

            // The selector is the low two bits of the mixed value, and those two bits pick which
            // numbered case updates u, v or q for this element.
            switch ((Integer.reverse(v) ^ u) & 3) {
                case 0:
                    u ^= v * v ^ (u + v) * 965;
                    break;
                case 1:
                    u ^= seed ^ q;
                    break;
                case 2:
                    v ^= Integer.bitCount(q) ^ q ^ v - seed;
                    break;
                case 3:
                    u -= w - (Integer.highestOneBit(q) ^ q);
                    break;
                default:
                    q ^= (v >>> (v & 0x1f)) - (Integer.reverse(val) ^ q);
                    break;
            }

            p = v - (Integer.reverse(q) ^ u);
            s = ((seed | u) ^ u & 0x2e5) - (p - u);

            // Packs two ints into one long. The shifted term fills the high 32 bits and p &
            // 0xffffffffL supplies p unsigned in the low 32 bits, since << and & bind tighter than
            // ^. A high word of 1 with p = -1 packs to 0x1_FFFFFFFF. acc adds the packed value and
            // wraps on overflow.
            acc += (long) (Integer.rotateLeft(p, 2) ^ s ^ q) << 32 ^ p & 0xffffffffL;

            // out[i] is the running sum of the packed values for elements 0..i, so packed values 5
            // and 7 give outputs 5 and 12.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives integers from the input and sorts them; descending when the flag is set.
     */
    public int[] sortIntsByOrder(int[] src, boolean descending) {
        // t starts from seed's population count. s and t carry across elements, so each derived
        // value depends on the inputs before it.
        int s = seed;
        int t = 0x329ea134 ^ Integer.bitCount(s);
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = src[i];

            // Parsed as ((s + v) & 3) == 2, because + binds tighter than &. For example, s + v = 6
            // takes the branch, and the branch leaves s equal to the highest one bit of t.
            if ((s + v & 3) == 2) {
                s ^= Integer.highestOneBit(t) ^ s;
            }

            int w = s + s - (s >> (s & 0x1f)) ^ v;
            for (int k = 0; k < 2; k++) {
                s ^= w * w ^ s - seed;
                t += s - s;
            }
            // s becomes t * v, so a zero input resets s to zero for the next element.
            s = t * v;

            // Derived values are stored at their input positions first; the sort below then
            // discards that positional link.
            out[i] = Integer.rotateLeft(w, 5) - t ^ s;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the smallest remaining value (or the largest when
            // descending) and swaps it to position i. The strict comparison keeps the earliest of
            // equal values as sel. Ascending [3, 1, 2] becomes [1, 3, 2] after the first pass and
            // [1, 2, 3] after the second. With n at most 32, the quadratic cost stays small.
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) {
                    sel = j;
                }
            }
            // When sel equals i, the swap writes the same value back and the array is unchanged.
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Collapses a long array into a single long value.
     */
    public long foldLongsToLong(long[] src) {
        int s = seed;
        int r = Integer.reverseBytes(s);
        int p = 849256900;
        int q = r ^ 0x329ea1c4;
        // Null or empty input skips the loop, so the result then comes only from the seed-derived
        // starting state.
        int n = src == null ? 0 : Math.min(src.length, 32);

        for (int i = 0; i < n; i++) {
            long v = src[i];
            // Folds the 64-bit element to 32 bits by XORing its halves, so 0x0000000500000003
            // gives 3 ^ 5 = 6.
            int lo = (int) (v ^ v >>> 32);

            // The case depends only on q and seed, never on the element. q changes only in the
            // default branch, so once any other case is chosen, that case repeats for every later
            // element.
            switch (Integer.rotateLeft(q, seed & 0x1f) & 3) {
                case 0:
                    s -= seed + q + (p ^ s);
                    break;
                case 1:
                    s = q >>> (q & 0x1f);
                    break;
                case 2:
                    p -= p >> (q & 0x1f);
                    break;
                default:
                    q -= s * s;
                    break;
            }

            // Parsed as s ^ (p >> (lo & 0x1f)). The arithmetic shift fills with ones when p is
            // negative.
            int c = s ^ p >> (lo & 0x1f);
            int d = c ^ (lo + q) * 345 - (c - seed);
            s = d - ((p << (q & 0x1f)) + (p ^ d));
        }

        // Packs the rotated mix into the high 32 bits and p, read unsigned, into the low 32 bits.
        return (long) (Integer.rotateLeft(p, 26) ^ s ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Folds a two-dimensional int array into a long using nested state mutation.
     */
    public long foldIntMatrix(int[][] grid) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int p = 849256614;
        int q = bc ^ 0x329ea0a6;
        // At most 16 rows, and 16 columns per row, are read. A null grid gives no rows, and null
        // rows are skipped without touching the state.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read from index cols - 1 down to 0, where cols is the capped
                    // length. A row of 20 values is therefore read at indices 15 down to 0, and
                    // indices 16 to 19 never enter the result.
                    int v = grid[r][cols - 1 - c];

                    for (int d = 0; d < 2; d++) {
                        q = (p + s) * 215 + Integer.rotateLeft(p, s & 0x1f);
                    }

                    // Only the popcount of v enters t here; the raw value v enters p on the next
                    // lines.
                    int t = p + ((Integer.bitCount(v) ^ p) - ((q | p) ^ q & 0x11c));
                    s ^= Integer.bitCount(t) ^ q ^ q * q;
                    p = (t + ((t | v) ^ t & 0x1f6) + v) * 733;

                    // Three passes rebuild s from p, shifted by seed & 0x1f, and then p from s.
                    // The element's influence therefore reaches later cells only through the p and
                    // s left by the last pass, where e = 2.
                    for (int e = 0; e < 3; e++) {
                        s = p >> (seed & 0x1f);
                        p = Integer.rotateRight(s, seed & 0x1f) - (s + e);
                    }
                }
            }
        }

        // Packs (rotateLeft(p, 24) - q) ^ s into the high word over the unsigned bits of p.
        return (long) (Integer.rotateLeft(p, 24) - q ^ s) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Scales double values using integer conversion.
     */
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        int rv = Integer.reverse(s);
        int p = 849257170;
        int q = rv ^ 0x329ea2d2;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. Doubles that differ
            // only in their upper 32 bits feed the same bits value into the state.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int u = p ^ p >> (s & 0x1f);
            int w = u ^ u ^ (Integer.lowestOneBit(q) ^ s);

            // Runs three times, with k = 3, 2, 1, so lowestOneBit(k) takes the values 1, 2, 1.
            int k = 3;
            do {
                if ((Integer.lowestOneBit(k) ^ w) >= q) {
                    w += q - s - Integer.rotateLeft(q, bits & 0x1f);
                } else {
                    s += (w + s) * 991 - (s + q) * 315;
                }
            } while (--k > 0);

            p = w - ((bits | q) ^ q & 0xdb);

            // The factor ((...) & 0x7f) + 1.0 lies in 1..128 and the divisor |q| + 1 is at least
            // 1. The sign of each input is therefore kept, zeros stay zero and NaN stays NaN.
            // Converting q to double before Math.abs avoids int overflow when q is
            // Integer.MIN_VALUE. For example, a factor of 3 with q = -2 turns 6.0 into 6.0 * 3 / 3
            // = 6.0.
            out[i] = input[i] * (((Integer.rotateLeft(p, 16) ^ s ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }

        return out;
    }

    /**
     * Splits input text into chunks whose bits satisfy a derived condition.
     */
    public List<String> splitIntoChunks(String text) {
        int s = seed;
        int rv = Integer.reverse(s);
        int p = 849257082;
        int q = rv ^ 0x329ea27a;
        // Null text becomes empty, which gives an empty list.
        if (text == null) {
            text = "";
        }

        // Only the first 64 characters are split; longer text is truncated without notice.
        int limit = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);

            // t, q and s are updated before the switch, so the case for a character depends on
            // every character before it.
            int t = (q ^ (Integer.bitCount(p) ^ s)) - (s >>> (s & 0x1f));
            q = t - (p + seed - (t - p));
            int u = s - seed * q;
            s = u - (Integer.reverse(u) ^ u);

            switch (p + p & 3) {
                case 0:
                    p += Integer.rotateRight(p, seed & 0x1f) + seed * s;
                    break;
                case 1:
                    q ^= (q ^ seed) + seed * s;
                    break;
                case 2:
                    q += p >> (seed & 0x1f);
                    break;
                default:
                    p = s - q + p * s;
                    break;
            }

            // The character is appended before the split test, so a split always ends the current
            // chunk with this character rather than starting the next one with it.
            cur.append(ch);

            // A chunk closes when bit 2 of the derived value is clear. Joining all parts in order
            // reproduces the first 64 characters exactly.
            if (((Integer.rotateLeft(p, 30) - q ^ s) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the unfinished tail. No part is ever empty, because a closed chunk always holds at
        // least the character just appended.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Mixes characters from a string into a new string.
     */
    public String mixStringChars(String src) {
        int s = seed;
        int rv = Integer.reverse(s);
        int p = 849256964;
        int q = rv ^ 0x329ea204;
        if (src == null) {
            src = "";
        }

        // The output has exactly one character per processed input character, so its length is the
        // input length capped at 64.
        int n = Math.min(src.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);

            // q ^ q is zero, so t is 2 * s, and the next line then sets q to -t.
            int t = s + s ^ (q ^ q);
            q -= q + t;
            s = t ^ p << (ch & 0x1f);

            // Precedence makes this (q | p) ^ (q & 0x1c8). The first branch runs only when that
            // value equals the character code exactly.
            if (((q | p) ^ q & 0x1c8) == ch) {
                s += ((s | q) ^ s & 0x316) + (Integer.lowestOneBit(p) ^ s);
                q ^= Integer.rotateLeft(s, seed & 0x1f);
            } else {
                p ^= p + q ^ s - seed;
            }

            p += q * p + (Integer.reverseBytes(q) ^ s);

            // (x & 0x3f) + 32 puts every output character in code points 32..95, from space to
            // underscore; a masked value of 33 gives 'A'.
            out.append((char) (((Integer.rotateLeft(p, 16) + q ^ s) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Mixes characters while reversing iteration order.
     */
    public String mixReversedChars(String src) {
        int rv = Integer.reverse(seed);
        int p = 849256579;
        int q = rv ^ 0x329ea083;
        if (src == null) {
            src = "";
        }

        int n = Math.min(src.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 down to 0, so "abc" is processed as c, b, a.
            // The 64-character cap is applied first, so only the first 64 characters are reversed.
            char ch = src.charAt(n - 1 - i);

            // sum and h are fixed before the switch, so every case sees the same pre-update p and
            // q.
            int sum = q + p;
            int h = sum * 545 + (p ^ ch);
            int mixed = Integer.reverseBytes(h) ^ h;

            // The low two bits of mixed pick the case, and only case 3 updates q from the
            // character.
            switch (mixed & 3) {
                case 0:
                    p -= sum * 941 ^ (seed + q);
                    break;
                case 1:
                    p -= sum * 903 - p * p;
                    break;
                case 2:
                    p -= h - ch ^ (seed + q) * 773;
                    break;
                case 3:
                    q = (q + ch) * 47;
                    break;
                default:
                    p -= Integer.reverseBytes(seed) ^ h;
                    break;
            }

            int g = h - (p * h + (h + q));
            int f = q + ((g + seed) * 349 + (q + p));
            p ^= Integer.rotateLeft(p, seed & 0x1f) ^ p - f;

            // Three passes with k = 3, 2, 1 fold g, the character and k into p.
            int k = 3;
            do {
                p = p + (g ^ ch ^ g - g) - ((g + k) * 447 - g * k);
            } while (--k > 0);

            q = f - (f - p ^ p + p);

            // The output character lies in 32..95, and the output has the same length as the
            // reversed, capped input.
            out.append((char) (((Integer.rotateLeft(p, 26) + q ^ g) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Prefixes map keys and appends a derived hex suffix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int rv = Integer.reverse(s);
        int p = 849257273;
        int q = rv ^ 0x329ea339;
        // The LinkedHashMap keeps the input's iteration order. out is created before the null
        // check, so even a null map gives a new, mutable empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing; the value is converted
            // the same way on output.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // s, p and q carry over between entries, so a key's suffix depends on the entries
            // iterated before it. The same contents in another iteration order can produce
            // different keys.
            for (int z = 0; z < 3; z++) {
                if (p << (q & 0x1f) < z) {
                    p += s + s;
                } else {
                    s ^= s - p ^ (p + q) * 973;
                }
            }

            int t = q ^ seed * s;
            p -= Integer.rotateLeft(p, p & 0x1f);
            s -= p >>> (h & 0x1f);
            q = t - ((p | t) ^ p & 0x4d) ^ p * p;

            // The new key is prefix, the original key and the hex of the mix, written without
            // leading zeros: 255 gives "ff", and negative ints give eight digits. If two new keys
            // collide, the later value replaces the earlier one, but the entry keeps its first
            // position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(p, 17) + q ^ s),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Computes the GCD of two derived values and mixes it into the result.
     */
    public long gcdHash(int a, int b) {
        // a and b enter x symmetrically, but each also enters the Euclid operands separately
        // below.
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x329ea11d ^ Integer.rotateRight(849256733, seed & 0x1f);

        // The loop body runs exactly once, since rounds goes from 1 to 0.
        int rounds = 1;
        while (rounds-- > 0) {
            y += x ^ a;
            x ^= y - 849256733;
        }

        int m = y ^ ((0x329ea11d | x) ^ 8) - (y + y) * 503;
        int w = x + 849256733;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). w & 0xff
        // adds 0..255, so p is at least 1, and q is at least 30. Both operands are therefore
        // positive and the loop ends with a positive gcd.
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + 29 + 1L;

        // Euclid's algorithm on p and q. With p = 12 and q = 30 the pairs go (30, 12), (12, 6),
        // (6, 0), leaving p = 6.
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }

        // The right-hand int is w ^ (rotateLeft(...) - m). It is sign-extended to long before the
        // XOR, so a negative value flips the upper 32 bits of the gcd.
        return p ^ (w ^ Integer.rotateLeft(849256733, 20) - m);
    }

    /**
     * Prefixes map keys and appends a derived hex suffix.
     */
    public Map<String, String> hashMapKeysWithPrefix(Map<String, String> input, String prefix) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int p = 849257002;
        int q = bc ^ 0x329ea22a;
        Map<String, String> out = new LinkedHashMap<>();

        // A null map returns the new empty map; a null prefix becomes empty so the concatenation
        // below never adds "null".
        if (input == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // The branch depends on state carried from earlier entries. Only the first branch
            // mixes the key hash h into q.
            if (p >> (s & 0x1f) == s) {
                q += q - h;
            } else {
                s += Integer.rotateLeft(q, p & 0x1f) ^ ((s | p) ^ s & 0x1f6);
            }

            int x = s - (Integer.lowestOneBit(p) ^ q);
            int y = x + (Integer.rotateLeft(p, q & 0x1f) + (seed + x));
            p ^= (q | p) ^ q & 0xaf ^ p - h;

            // y * p wraps modulo 2^32 before the comparison, so the branch can flip on overflow.
            if (y * p >= q) {
                int z = p - ((Integer.reverse(h) ^ y) + (seed + y));
                p = z - (Integer.highestOneBit(q) ^ z);
            } else {
                y -= Integer.rotateRight(q, p & 0x1f);
            }

            s = y + ((p ^ q) + ((q | y) ^ q & 0x124));

            // The suffix is the hex of rotateLeft(p, 7) ^ s ^ q, computed after this entry's
            // updates, so the current key's hash is already part of it.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(p, 7) ^ s ^ q),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Combines two integers into a single mixed integer.
     */
    public int mixIntPair(int x, int y) {
        int m = y ^ x ^ seed;
        Integer.reverse(m);
        // shift is the low five bits of x and drives both the unsigned shift and the rotation
        // below; x = 35 gives 3.
        int shift = x & 0x1f;

        int e = (849257007 >>> shift) - Integer.rotateRight(m, shift);

        int f;
        // The selector's low two bits choose the case. Values 2 and 3 both take the default.
        switch (((e | m) ^ e & 0x2be) & 3) {
            case 0:
                f = e ^ (Integer.reverse(e) ^ m) - (e >> shift);
                break;
            case 1:
                f = e * 849257007 - ((0x329ea22f | e) ^ 3) + e;
                break;
            default:
                f = (0x329ea22f | e) ^ 0xd;
                break;
        }

        int g = 849257007 - ((m | f) ^ m & 0x2b0);
        int k = f + ((f | g) ^ f & 0x342);
        int s = seed;
        int t = k - ((g + s) * 879 ^ g + s);

        // Compares the byte-reversed seed XOR t with t itself. Either g and t are updated, or m
        // is.
        if ((Integer.reverseBytes(s) ^ t) < t) {
            g ^= t * g;
            t ^= m - t;
        } else {
            m ^= g * g - ((m | g) ^ m & 0x333);
        }

        // Parsed as m ^ (rotateLeft(g, 10) + t).
        return m ^ Integer.rotateLeft(g, 10) + t;
    }

    /**
     * Derives integers from the input and sorts them; descending when the flag is set.
     */
    public int[] selectSortInts(int[] arr, boolean descending) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int p = 849256559;
        int q = rb ^ 0x329ea06f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Four passes, with k = 3 down to 0, each update either p or s according to a
            // comparison against the current s.
            for (int k = 3; k >= 0; k--) {
                if (((q | k) ^ q & 0x78) < s) {
                    p ^= (Integer.reverse(p) ^ s) - ((seed | q) ^ q & 0x48);
                } else {
                    int t = Integer.lowestOneBit(s) ^ p;
                    s = Integer.bitCount(s) ^ q ^ t;
                }
            }

            // Two passes, where the comparison depends on seed and the current p.
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverseBytes(seed) ^ p) > 4) {
                    s ^= Integer.reverseBytes(p) ^ q;
                } else {
                    q = p + k + (Integer.lowestOneBit(seed) ^ p);
                }
            }

            p -= Integer.rotateRight(s, q & 0x1f) ^ (Integer.lowestOneBit(seed) ^ s);
            int w = s - ((p ^ p) - (p >> (p & 0x1f)));
            s = w - (q - w + (Integer.bitCount(seed) ^ p));

            // Each derived value depends on seed and on the state left by earlier elements. The
            // branch comparisons above never read the input value v.
            out[i] = Integer.rotateLeft(p, 20) ^ s ^ q;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as in the other sorting methods: a strict comparison and a swap
            // into position i, ascending unless descending is set.
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) {
                    sel = j;
                }
            }
            int t = out[i];
            out[i] = out[sel];
            out[sel] = t;
        }
        return out;
    }

    /**
     * Mixes two integers with a shared key-like value.
     */
    public int mixIntWithKey(int x, int y) {
        int m = y ^ x ^ seed;
        int b = Integer.bitCount(m) ^ 0x329ea09a;
        int c = seed;
        int h = 0x329ea09a ^ b * c;
        // The minus and multiply bind tighter than the surrounding additions, so t is m + ((b >>>
        // (h & 0x1f)) - (m + b) * 797).
        int t = m + ((b >>> (h & 0x1f)) - (m + b) * 797);

        // Parsed as (b >> (x & 0x1f)) & 3, so x picks which two bits of b choose the case.
        switch (b >> (x & 0x1f) & 3) {
            case 0:
                h -= t + b;
                break;
            case 1:
                t ^= b ^ h ^ ((t | b) ^ t & 0x208);
                break;
            case 2:
                h ^= h * c + (t + c) * 419;
                break;
            default:
                t -= (h | c) ^ h & 0x194;
                break;
        }

        int d = b >>> (c & 0x1f) ^ b;
        // Parsed as t ^ (rotateLeft(h + b * t, 30) - d).
        return t ^ Integer.rotateLeft(h + b * t, 30) - d;
    }

    /**
     * Generates up to 64 mixed long values.
     */
    public List<Long> generateLongList(int count) {
        int x = seed ^ count;
        Integer.reverseBytes(x);
        List<Long> ls = new ArrayList<>();
        // count is clamped to 0..64, so -5 gives an empty list and 100 gives 64 values. x is still
        // built from the unclamped count.
        int n = Math.min(64, Math.max(0, count));
        int p = 849257057;

        for (int i = 0; i < n; i++) {
            int k = 2;
            int rot;
            // Two passes, with k = 2 then 1. p grows from i and x, and rot is taken from the final
            // p.
            do {
                p += p + i ^ ((seed | x) ^ x & 0x156);
                rot = Integer.rotateLeft(x, p & 0x1f);
            } while (--k > 0);

            int u = (rot + rot) * 505 ^ rot;
            int w = u ^ (Integer.bitCount(p) ^ u);
            int z = x >> (x & 0x1f) ^ w - p + Integer.rotateRight(w, seed & 0x1f);

            // Packs (x ^ (rotateLeft(p, 16) - z)) into the high word over the unsigned bits of p.
            ls.add(Long.valueOf((long) (x ^ Integer.rotateLeft(p, 16) - z) << 32 ^ p & 0xffffffffL));
        }
        return ls;
    }

    /**
     * Generates up to 64 mixed long values.
     */
    public List<Long> generateLongSeries(int count) {
        int x = seed ^ count;
        int bc = Integer.bitCount(x);
        int p = 849256762;
        int q = bc ^ 0x329ea13a;
        List<Long> ls = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // The case comes from the low two bits of reverse(p) ^ x, so it can change on every
            // step.
            switch ((Integer.reverse(p) ^ x) & 3) {
                case 0:
                    x -= (p | x) ^ p & 0x358;
                    break;
                case 1:
                    p ^= x - p;
                    break;
                case 2:
                    p = (p ^ Integer.bitCount(x)) + (x ^ i);
                    break;
                default:
                    x = (q + p) * 957;
                    break;
            }

            int s = seed;
            int t = (p + s) * 897 + (p - i);
            // i stays below 64, so i & 0x1f wraps the rotation: step 33 rotates by 1.
            int shift = i & 0x1f;
            p = p + (s * x - (t + 1) * 737) - Integer.rotateRight(t, shift);
            q = t + (Integer.rotateRight(t, seed & 0x1f) + (seed + p));
            x = x - ((x + t) * 107 ^ (x ^ i)) - Integer.rotateRight(q, shift) ^ q + p;

            // The high word is rotateLeft(p, 9) ^ x ^ q and the low word is p read unsigned.
            ls.add(Long.valueOf((long) (Integer.rotateLeft(p, 9) ^ x ^ q) << 32 ^ p & 0xffffffffL));
        }
        return ls;
    }

    /**
     * Folds a long array, read in reverse, into a checksum.
     */
    public long checksumLongs(long[] arr) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int p = 849257056;
        int q = bc ^ 0x329ea260;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // Elements are read from the last of the first 32 back to index 0.
            long v = arr[n - 1 - i];
            // Folds the element's two 32-bit halves together with XOR.
            int lo = (int) (v ^ v >>> 32);
            Integer.highestOneBit(lo);
            Integer.rotateLeft(s, p & 0x1f);
            Integer.highestOneBit(lo);

            // Doubling p four times multiplies it by 16 modulo 2^32, the same as p << 4.
            for (int k = 0; k < 4; k++) {
                p += p;
            }

            int t = p * lo ^ q >> (seed & 0x1f);
            p = t ^ (s ^ t ^ s >> (t & 0x1f));
            q = p - s - (q << (0x1f & seed));
        }

        // Packs (rotateLeft(p, 31) - q) ^ s over the unsigned bits of p.
        return (long) (Integer.rotateLeft(p, 31) - q ^ s) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Mixes an integer using bit rotations.
     */
    public int mixInt(int value) {
        // x is 0 when value equals seed, so r and acc then start from their constants alone.
        int x = seed ^ value;
        int r = 0x329ea33a ^ Integer.reverse(x);
        int acc = 1698514548 - x;
        Integer.highestOneBit(value);

        for (int i = 0; i < 4; i++) {
            // acc - acc cancels, so each of the four rounds sets acc to acc - (acc ^ r).
            acc += acc - acc - (acc ^ r);
        }

        int m = r + acc + ((acc | r) ^ acc & 0x22e) ^ acc;
        int d = r + m - (value + m);
        // The rotation amount comes from d's low five bits.
        return Integer.rotateLeft(m + Integer.rotateRight(r, d & 0x1f), 30) ^ d ^ r;
    }

    /**
     * Transforms each integer of the input into a mixed value.
     */
    public int[] transformInts(int[] arr) {
        int rb = Integer.reverseBytes(seed);
        int p = 849256558;
        int q = rb ^ 0x329ea06e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // t is built from the state before this element. The element then enters through
            // reverse(v), and p and q carry forward to the next element.
            int t = p - q * p;
            for (int k = 0; k < 4; k++) {}
            int w = Integer.reverse(v) ^ t;
            int z = (seed + t) * 481;
            p = t - (Integer.lowestOneBit(w) ^ w);
            q = w - Integer.rotateRight(p, seed & 0x1f);
            // Each output is z ^ rotateLeft(p, 30) ^ q, so the output array has the same length as
            // the capped input.
            out[i] = z ^ Integer.rotateLeft(p, 30) ^ q;
        }
        return out;
    }

    /**
     * Produces a byte array derived from the input length and the salt.
     */
    public byte[] transformBytes(byte[] arr, int salt) {
        int x = salt ^ seed;
        int rb = Integer.reverseBytes(x);
        int p = 849257420;
        int q = rb ^ 0x329ea3cc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            int s = seed;
            p += (q + s) * 511 - ((q | x) ^ q & 0x30a);
            int t = x - (((s | p) ^ p & 0x1a5) + (x >>> (q & 0x1f)));

            // The loop body runs exactly once.
            int rounds = 1;
            while (rounds-- > 0) {
                p ^= (q >> (seed & 0x1f)) - ((t | p) ^ t & 0x2d9);
                q = p * t ^ (p + p) * 437;
            }

            // q ^ q is zero, so this adds rotateLeft(p, p & 0x1f) to q.
            q += q ^ q ^ Integer.rotateLeft(p, p & 0x1f);
            x = Integer.rotateLeft(q, q & 0x1f);

            for (int k = 0; k < 2; k++) {
                p ^= (seed | p) ^ p & 0x336 ^ x - p;
            }

            // The byte cast keeps only the low eight bits, so a mix of 0x1FF stores -1.
            out[i] = (byte) (Integer.rotateLeft(p, 14) - q ^ x);
        }
        return out;
    }

    /**
     * Applies a mixing algorithm with unusual state transitions.
     */
    public int hashWithHelper(int value) {
        // The int returned by HashMixer2.mixCode for value seeds everything that follows, and a
        // new HashMixer2 is created on every call.
        int base = new HashMixer2().mixCode(value);

        int state = seed ^ base;
        int bc = Integer.bitCount(state);
        int temp = bc ^ 0x329ea123;
        // Parsed as 0x329ea123 ^ (temp + 849256739), because + binds tighter than ^.
        int mask = 0x329ea123 ^ temp + 849256739;

        int result = state - ((Integer.reverseBytes(base) ^ temp) - (Integer.highestOneBit(base) ^ mask));
        int mixed = result ^ mask + mask + ((mask | result) ^ mask & 0xec);
        int hash = mixed ^ temp + mixed;
        int drift = temp - (((temp | mask) ^ temp & 0x3bb) + (bc ^ 0x329ea122));

        // Three passes, with k = 2, 1, 0. The comparison uses mask * seed, which neither branch
        // changes, so the same branch runs on all three passes.
        for (int k = 2; k >= 0; k--) {
            if (mask * seed >= k) {
                int z = drift ^ base;
                hash = z + z;
            } else {
                int rot = Integer.rotateRight(hash, seed & 0x1f);
                drift = Integer.rotateLeft(drift, hash & 0x1f) + rot;
            }
        }

        return Integer.rotateLeft(mask, 26) ^ hash ^ drift;
    }

    /**
     * Splits the reversed text into chunks at derived positions.
     */
    public String[] splitToArray(String s) {
        int m = seed;
        int rb = Integer.reverseBytes(m);
        int p = 849256702;
        int q = rb ^ 0x329ea0fe;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> ls = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from the last of the first 64 back to index 0.
            char c = s.charAt(n - 1 - i);
            q = q - (p + seed) * 69 - seed * m;
            int t = Integer.rotateRight(q, q & 0x1f) ^ m >>> (seed & 0x1f);

            // Four passes, with k = 4 down to 1, fold the character into q and m.
            int k = 4;
            do {
                q ^= q + m ^ (q ^ c);
                m += q - m;
            } while (--k > 0);

            p = t - ((t << (m & 0x1f)) - seed * t);
            m = p - c - (p - q);

            sb.append(c);
            // A chunk closes when the low three bits of the derived value are all zero. Joining
            // the parts gives the capped text reversed.
            if (((Integer.rotateLeft(p, 23) ^ m ^ q) & 7) == 0) {
                ls.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            ls.add(sb.toString());
        }
        // Returns the chunks as an array sized exactly to the list; empty text gives a zero-length
        // array.
        return ls.toArray(new String[ls.size()]);
    }

    /**
     * Prefixes map keys and appends a derived hex suffix.
     */
    public Map<String, String> hashMapKeysPrefixed(Map<String, String> map, String prefix) {
        int s = seed;
        Integer.bitCount(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            // Parsed as (s + 849257122) ^ (849257122 >>> (seed & 0x1f)). s carries over from the
            // previous entry.
            int x = s + 849257122 ^ 849257122 >>> (seed & 0x1f);
            Integer.rotateRight(849257122, 2);
            // Three passes each add the same term, reverse(849257122) ^ x, to s.
            for (int i = 0; i < 3; i++) {
                s += Integer.reverse(849257122) ^ x;
            }
            int y = x - (x * hash - (849257122 << (s & 0x1f)));
            s ^= seed + y - Integer.rotateRight(y, hash & 0x1f);

            // The suffix is the hex of (rotateLeft(849257122, 27) - y) ^ s, after this entry's
            // update of s.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(849257122, 27) - y ^ s),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a single integer with the seed.
     */
    public int mixValue(int v) {
        // The input enters only through the popcount of v ^ seed, which lies in 0..32. For a given
        // seed there are therefore at most 33 distinct results.
        int q = Integer.bitCount(v ^ seed) ^ 0x329ea208;
        int u = 849256968 + q;
        int r = u * 891;
        int w = u * 187;
        int s;
        // Compares the highest one bit of w, XORed with q, against zero to choose how s is
        // derived.
        if ((Integer.highestOneBit(w) ^ q) > 0) {
            s = w ^ ((seed | r) ^ r & 0x228) - (q << (w & 0x1f));
        } else {
            s = w + w;
        }
        // Parsed as (r - (((q | s) ^ (q & 0x2e5)) ^ (s * q))) ^ (rotateLeft(s, 9) - q).
        return r - ((q | s) ^ q & 0x2e5 ^ s * q) ^ Integer.rotateLeft(s, 9) - q;
    }

    /**
     * Distributes derived weights of the text over five buckets.
     */
    public int[] histogramCounts(String s) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int p = 849257127;
        int q = rb ^ 0x329ea2a7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // The five buckets start at zero, so null or empty text returns five zeros.
        int[] arr = new int[5];

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // The branch depends on a and seed; only the first branch updates p here.
            if (a + seed > 14) {
                p ^= p - q;
            } else {
                a ^= (a | a) ^ a & 0x183;
            }
            q ^= a << (q & 0x1f);
            int t = p + (p - seed);
            p = t ^ (Integer.highestOneBit(t) ^ a) + Integer.rotateRight(t, a & 0x1f);
            // Masking with 0x7fffffff makes the value non-negative before % 5, so the index is
            // always 0..4. Each position adds a weight of (q & 3) + 1, in 1..4, so the bucket
            // total for n positions lies between n and 4n.
            arr[((Integer.rotateLeft(p, 5) + q ^ a) & 0x7fffffff) % 5] += (q & 3) + 1;
        }
        return arr;
    }

    /**
     * Scales double values using integer conversion.
     */
    public double[] transformDoubles(double[] arr) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int p = 849256443;
        int q = bc ^ 0x329e9ffb;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int t = p + s * q;
            // The first branch runs only when (q + seed) * 649, wrapping, equals s exactly.
            if ((q + seed) * 649 == s) {
                int z = q ^ (s + v) * 465;
                q = z ^ ((z | t) ^ z & 0x4c);
            } else {
                s = Integer.bitCount(seed) ^ t;
            }
            p = t + (t + q - (seed + t));
            int w = s ^ (v + p ^ Integer.rotateLeft(p, p & 0x1f));
            s = w & 0x24d ^ (w | q) ^ (p ^ q);
            // The factor lies in 1..128 and the divisor |q| + 1 is at least 1, so signs, zeros and
            // NaN pass through unchanged.
            out[i] = arr[i] * (((Integer.rotateLeft(p, 23) - q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Folds a two-dimensional int array into a long.
     */
    public long foldMatrixSum(int[][] grid) {
        int s = seed;
        int rv = Integer.reverse(s);
        int p = 849256510;
        int q = rv ^ 0x329ea03e;
        // Rows and columns are capped at 16, and null rows are skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads each row left to right, unlike the matrix folds that read columns from
                    // the end.
                    int v = grid[r][c];
                    s = (p | q) ^ p & 0x315;
                    q = (Integer.reverseBytes(q) ^ p) - (Integer.bitCount(v) ^ s) ^ q;

                    // Three passes, with k = 3, 2, 1, after the cell has entered q through its
                    // popcount.
                    int k = 3;
                    do {
                        s += p + q + (q - s);
                        p ^= p - p + (Integer.bitCount(s) ^ p);
                    } while (--k > 0);
                }
            }
        }
        // Packs (rotateLeft(p, 4) - q) ^ s over the unsigned bits of p.
        return (long) (Integer.rotateLeft(p, 4) - q ^ s) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Splits text into words at derived positions.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int rv = Integer.reverse(a);
        int p = 849257373;
        int q = rv ^ 0x329ea39d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c1 = s.charAt(i);
            // The unsigned shift uses a's own low five bits, so a changes on every character even
            // before the inner loop.
            a += a >>> (a & 0x1f);
            for (int j = 0; j < 3; j++) {
                a ^= q >>> (seed & 0x1f);
                p ^= Integer.bitCount(seed) ^ q;
            }

            // Parsed as ((a + q) * 255) & 3, because * and + bind tighter than &.
            switch (3 & (a + q) * 255) {
                case 0:
                    q += Integer.reverse(seed) ^ p;
                    break;
                case 1:
                    p += Integer.bitCount(c1) ^ p ^ q << (seed & 0x1f);
                    break;
                case 2:
                    q += c1;
                    q += Integer.lowestOneBit(seed) ^ p;
                    break;
                default:
                    q += a + a - (p ^ p);
                    break;
            }

            int w = p * c1 + (q + p);
            p ^= (p + w) * 809;
            q = w - (p ^ c1 ^ (a ^ p));

            sb.append(c1);
            // A word closes when bit 0 of the derived value is zero; the remaining text goes into
            // the final part.
            if (((Integer.rotateLeft(p, 10) ^ a ^ q) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Counts trimmed strings tagged with a derived hex suffix.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int p = 849256588;
        int q = rb ^ 0x329ea08c;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < l; i++) {
            String s = arr[i];
            // A null element hashes as 0 and later becomes "" before its suffix is added.
            int hash = s == null ? 0 : s.hashCode();

            int k = 2;
            do {
                // Two passes, with k = 2 then 1, which shift a left by 2 and then by 1.
                p -= p >> (a & 0x1f) ^ q + p;
                a <<= k & 0x1f;
            } while (--k > 0);

            q -= ((q | a) ^ q & 0x1ea) + (p << (a & 0x1f));
            p = (q + q) * 757;
            a += (p + p) * 183 - p * hash;

            // Two passes, with j = 1 then 0, each update either p or a.
            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateRight(q, a & 0x1f) < p) {
                    p -= q >>> (hash & 0x1f);
                } else {
                    a -= (q >>> (j & 0x1f)) + (p - q);
                }
            }

            String raw = arr[i];
            // The key is the trimmed string plus the hex of a five-bit value ("0" through "1f").
            // Because the suffix depends on the state chain, the same string can land under
            // different keys at different positions.
            String s2 = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(p, 8) - q ^ a) & 0x1f);
            // A repeated key increments its count, and the LinkedHashMap keeps the position where
            // the key first appeared.
            Integer v = out.get(s2);
            int count = 1;
            if (v != null) {
                count = 1 + v.intValue();
            }
            out.put(s2, count);
        }
        return out;
    }

    /**
     * Groups mixed values, read in reverse, into five buckets.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int s = seed;
        int p = Integer.reverse(s) ^ 0x329ea2c8;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // The TreeMap returns buckets in ascending key order. Only buckets that received a value
        // are present.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            // Elements are read from the last of the first 32 back to index 0, so each bucket's
            // list follows that reversed order.
            int v = arr[len - 1 - i];
            int t = p - ((seed + p) * 139 - (849257160 >> (p & 0x1f))) ^ (0x329ea2c8 ^ v ^ s * s);
            // A positive t continues the mix from t, while zero or negative t restarts from s <<
            // 1. Either result is then XORed with (s + s) * 833.
            p = (t > 0 ? t + (t - v ^ (Integer.highestOneBit(849257160) ^ t)) : s << 1) ^ (s + s) * 833;
            // Masking before % 5 keeps the bucket index in 0..4.
            int k = ((Integer.rotateLeft(849257160, 6) - p ^ s) & 0x7fffffff) % 5;
            // A bucket's list is created on its first use and then reused.
            List<Integer> vals = map.get(k);
            if (vals == null) {
                vals = new ArrayList<>();
                map.put(k, vals);
            }
            // Stores v ^ p rather than the original value, so the input cannot be read back from
            // the map.
            vals.add(Integer.valueOf(v ^ p));
        }
        return map;
    }

    /**
     * Folds a long array into a single long value.
     */
    public long foldLongValues(long[] arr) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int p = 849257136;
        int q = bc ^ 0x329ea2b0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long m = arr[i];
            // Folds the element's two 32-bit halves together with XOR.
            int xr = (int) (m ^ m >>> 32);
            // The wrapping product (q + seed) * 539 is compared with the folded element, so the
            // element picks whether q or p changes.
            if ((q + seed) * 539 > xr) {
                q = (q ^ q - s - (q >> (xr & 0x1f))) - (xr ^ s ^ (Integer.bitCount(seed) ^ s));
            } else {
                p ^= Integer.rotateLeft(q, seed & 0x1f) - (s >>> (seed & 0x1f));
            }
            int t = q - ((q << (q & 0x1f)) + q * s);
            q = t - ((t | p) ^ t & 0x10e);
            s += ((q | s) ^ q & 0x99) + (seed ^ p);
        }
        // Packs rotateLeft(p, 4) ^ s ^ q over the unsigned bits of p.
        return (long) (Integer.rotateLeft(p, 4) ^ s ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Produces a keyed byte array derived from the input.
     */
    public byte[] transformBytesKeyed(byte[] arr, int k) {
        int x = k ^ seed;
        int rb = Integer.reverseBytes(x);
        int p = 849256716;
        int q = rb ^ 0x329ea10c;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = arr[i];
            int t;
            // The element v matters only when the rotated q equals p. Otherwise x and t come from
            // the carried state alone.
            if (Integer.rotateLeft(q, seed & 0x1f) != p) {
                x ^= p + x;
                t = q + (p - x - Integer.rotateLeft(p, q & 0x1f));
            } else {
                t = q - (v ^ x);
            }
            int w = t + (x - p ^ x + t);
            p ^= p - p ^ (p + x) * 683;
            q = w + (x >>> (x & 0x1f));
            // The byte cast keeps the low eight bits of rotateLeft(p, 15) ^ x ^ q.
            out[i] = (byte) (Integer.rotateLeft(p, 15) ^ x ^ q);
        }
        return out;
    }

    /**
     * Scales double values using integer conversion.
     */
    public double[] scaleDoublesKeyed(double[] arr) {
        int p = Integer.reverseBytes(seed) ^ 0x329ea0e9;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int d = (int) Double.doubleToLongBits(arr[i]);
            // t restarts from p for each element, so the only thing carried between elements is p.
            int t = (p ^ 0x329ea0e9) + 849256488;
            // Four passes, with k = 3 down to 0, each rotate w by k.
            for (int k = 3; k >= 0; k--) {
                int w = (seed ^ t) - (t + t) * 477;
                t = w - ((0x329ea0e9 ^ w) + Integer.rotateLeft(w, k & 0x1f));
            }
            // p is rebuilt from the element's low 32 bits, so the next element's t depends on this
            // element.
            p = (d + 849256681) * 347 ^ t * d;
            // The factor is in 1..128 and the divisor |p| + 1 is at least 1, so signs, zeros and
            // NaN are preserved.
            out[i] = arr[i] * (((t ^ Integer.rotateLeft(849256681, 2) - p) & 0x7f) + 1.0)
                    / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    /**
     * Folds a two-dimensional int array, rows read in reverse, into a long.
     */
    public long mixIntMatrix(int[][] grid) {
        int s = seed;
        int rv = Integer.reverse(s);
        int p = 849257133;
        int q = rv ^ 0x329ea2ad;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int x = 0; x < rows; x++) {
            int[] row = grid[x];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int y = 0; y < cols; y++) {
                    // Reads each row's first min(length, 16) columns from the highest index down.
                    int v = grid[x][cols - 1 - y];
                    // Three passes, with k = 3, 2, 1, shift s by v's low five bits into p.
                    int k = 3;
                    do {
                        p += s << (v & 0x1f);
                        q += (q + k) * 641 + (q - p);
                    } while (--k > 0);
                    s -= q * p ^ p * s;
                    int t = s + p;
                    int w = t - (s - seed);
                    q = w - w * p;
                    // Parsed as 3 & (highestOneBit(s) ^ s), so the case comes from s's low two
                    // bits.
                    switch (3 & (Integer.highestOneBit(s) ^ s)) {
                        case 0:
                            p = (v + s) * 839;
                            break;
                        case 1:
                            q += q - v;
                            break;
                        case 2:
                            q = (v ^ p) + t;
                            break;
                        default:
                            p = q - v;
                            break;
                    }
                }
            }
        }
        // Packs rotateLeft(p, 16) ^ s ^ q over the unsigned bits of p.
        return (long) (Integer.rotateLeft(p, 16) ^ s ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Prefixes map keys and appends a derived hex suffix.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> originalMap, String prefix) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int p = 849257287;
        int q = bc ^ 0x329ea347;
        Map<String, String> out = new LinkedHashMap<>();
        if (originalMap == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : originalMap.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // s -= seed + s leaves s equal to -seed at the start of every entry.
            s -= seed + s;
            if (s - s < 16) {
                s = Integer.reverse(p) ^ p;
                p ^= (seed + p) * 861 ^ (p ^ seed);
            } else {
                q += q - s - (p + s) * 931;
            }
            // Four passes rebuild q from seed and s, then shift and rotate p by q's low five bits
            // into s.
            for (int i = 0; i < 4; i++) {
                q = (seed | s) ^ s & 0xa5;
                int shift = q & 0x1f;
                s ^= (p >> shift) - Integer.rotateLeft(p, shift);
            }
            p = Integer.rotateRight(s, p & 0x1f);
            q = q - h + (Integer.lowestOneBit(s) ^ q);
            // The suffix is the hex of (rotateLeft(p, 31) - q) ^ s, where q already holds this
            // key's hash h.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(p, 31) - q ^ s),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Appends the tag, the key and a derived hex suffix to form new keys.
     */
    public Map<String, String> tagMapEntries(Map<String, String> map, String tag) {
        int s = seed;
        int rv = Integer.reverse(s);
        int p = 849256893;
        int q = rv ^ 0x329ea1bd;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // q - q cancels, so this adds rotateRight(p, s & 0x1f) to s.
            s -= q - q - Integer.rotateRight(p, s & 0x1f);
            int t = q - (h ^ s);
            // Four passes: each sets p to s and then folds p's unsigned shift back into s.
            for (int i = 0; i < 4; i++) {
                p ^= p ^ s;
                s ^= p >>> (p & 0x1f);
            }
            q = t - (t - t);
            Integer.rotateLeft(p, q & 0x1f);
            for (int i = 0; i < 4; i++) {
                p ^= (p + p) * 3 - q * p;
            }
            // The tag goes before the key and the hex of rotateLeft(p, 29) ^ s ^ q after it.
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(p, 29) ^ s ^ q),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes characters while reversing iteration order.
     */
    public String mixTextChars(String t) {
        int a = seed;
        int rv = Integer.reverse(a);
        int p = 849256568;
        int q = rv ^ 0x329ea078;
        if (t == null) {
            t = "";
        }
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from the last of the first 64 back to index 0.
            char ch = t.charAt(n - 1 - i);
            int w = p ^ (seed ^ a ^ (p ^ p));
            // Four passes, with k = 4 down to 1, update a. The branch tests w shifted by a's low
            // five bits against k.
            int k = 4;
            do {
                int shift = a & 0x1f;
                if (w << shift < k) {
                    a = Integer.rotateLeft(q, shift);
                } else {
                    a = Integer.rotateLeft(a, seed & 0x1f) ^ ((w | k) ^ w & 0x2fb);
                }
            } while (--k > 0);

            int z = a ^ Integer.rotateLeft(a, a & 0x1f) - (w + a);
            q -= (z >>> (z & 0x1f)) - (w >>> (w & 0x1f));
            p = w ^ (w - z ^ z + w);
            // The character itself enters a only in the else branch, when (p ^ seed) equals q.
            if ((p ^ seed) != q) {
                p += seed * q;
                a = z ^ z * z - (p + q);
            } else {
                a = z + ((ch | q) ^ q & 0x32);
            }
            // The output character lies in 32..95, one per processed input character.
            sb.append((char) (((Integer.rotateLeft(p, 26) - q ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives integers from the input and sorts them; descending when the flag is set.
     */
    public int[] sortIntsKeyed(int[] arr, boolean descending) {
        int s = seed;
        int rv = Integer.reverse(s);
        int p = 849256693;
        int q = rv ^ 0x329ea0f5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Two passes mix seed * p into s. They do not read the element.
            for (int k = 0; k < 2; k++) {
                s = ((s ^ q ^ seed * p) + p) * 541;
            }

            int t = p + ((s ^ seed) + (p + s));
            int w = s - t - (s >>> (q & 0x1f));
            // The element v enters through (v | s) ^ (s & 0x2e6) at this step.
            p = t + (s + seed) * 675 + (Integer.highestOneBit(seed) ^ w ^ ((v | s) ^ s & 0x2e6));
            q = ((w | p) ^ w & 0x229) + (s ^ w) ^ w;
            out[i] = Integer.rotateLeft(p, 28) ^ s ^ q;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as the other sorters, ascending unless descending is set.
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) sel = j;
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Splits the reversed text into tokens at derived positions.
     */
    public List<String> splitTokens(String text) {
        int a = seed;
        int bc = Integer.bitCount(a);
        int p = 849257254;
        int q = bc ^ 0x329ea326;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from the last of the first 64 back to index 0.
            char ch = text.charAt(n - 1 - i);
            int t = a - (Integer.reverseBytes(p) ^ q ^ p * q);
            a = t - ((t + p) * 191 - (t ^ q));
            int z = q - Integer.rotateLeft(q, seed & 0x1f);
            // The case uses the character's popcount together with a's low two bits.
            switch ((Integer.bitCount(ch) ^ a) & 3) {
                case 0:
                    z -= z + ch;
                    break;
                case 1:
                    z -= p >>> (a & 0x1f);
                    break;
                case 2:
                    a += Integer.rotateRight(a, seed & 0x1f);
                    break;
                default:
                    z = Integer.rotateRight(z, seed & 0x1f);
                    break;
            }
            p ^= ((z | ch) ^ z & 0x3d) + (z + z) * 51;
            q = z ^ (Integer.reverseBytes(ch) ^ p) - (p << (a & 0x1f));
            cur.append(ch);
            // A token closes when bit 2 of (rotateLeft(p, 23) - q) ^ a is clear. Joining all
            // tokens gives the capped text reversed.
            if (((Integer.rotateLeft(p, 23) - q ^ a) & 4) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Scales double values using integer conversion.
     */
    public double[] mixDoubles(double[] in) {
        int s = seed;
        int bc = Integer.bitCount(s);
        int p = 849256528;
        int q = bc ^ 0x329ea050;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = q + ((seed + p) * 261 + ((p | bits) ^ p & 0x36f));
            s += bits + t ^ Integer.rotateRight(s, bits & 0x1f);
            // Two passes, with k = 1 then 0. The else branch runs only when s * seed equals p
            // exactly.
            for (int k = 1; k >= 0; k--) {
                if (s * seed != p) {
                    p ^= t >> (seed & 0x1f);
                } else {
                    s -= (Integer.lowestOneBit(seed) ^ p) + (p << (k & 0x1f));
                }
            }
            q = t - (t ^ p);
            // The factor is in 1..128 and the divisor |q| + 1 is at least 1, so each output keeps
            // the input's sign.
            out[i] = in[i] * (((Integer.rotateLeft(p, 25) + q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Folds a two-dimensional int array, rows read in reverse, into a long.
     */
    public long foldMatrixValues(int[][] grid) {
        int s = seed;
        int rb = Integer.reverseBytes(s);
        int p = 849257137;
        int q = rb ^ 0x329ea2b1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads each row's first min(length, 16) columns from the highest index down.
                    int v = grid[r][cols - 1 - c];
                    // A positive p shifts s by the cell's low five bits. Zero or negative p
                    // instead mixes s and q into p.
                    if (p >= 1) {
                        s += s << (v & 0x1f);
                    } else {
                        p ^= Integer.rotateRight(s, seed & 0x1f) ^ s + q;
                    }
                    int t = p + (p ^ q);
                    int w = t - (q * t ^ (Integer.highestOneBit(seed) ^ s));
                    q -= w + w;
                    Integer.lowestOneBit(0);
                    p = q - v;
                    s ^= (q | s) ^ q & 0x2e6;
                }
            }
        }
        // Packs rotateLeft(p, 23) ^ s ^ q over the unsigned bits of p.
        return (long) (Integer.rotateLeft(p, 23) ^ s ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * Generates up to 64 mixed long values.
     */
    public List<Long> generateHashSeries(int n) {
        int x = seed ^ n;
        int rb = Integer.reverseBytes(x);
        int p = 849256549;
        int q = rb ^ 0x329ea065;
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64, while x keeps the unclamped n.
        int cnt = Math.min(64, Math.max(0, n));

        for (int i = 0; i < cnt; i++) {
            int t = (q ^ p * p - ((x | p) ^ x & 0x276)) + ((Integer.bitCount(seed) ^ p) + (x ^ p));
            int shift = x & 0x1f;
            p -= t * t - (t >>> shift);
            // The wrapping product p * x compared with x picks between a multiply of x + t and a
            // rotation of p by x's low five bits.
            int w = t - (p * x < x ? (x + t) * 55 : Integer.rotateLeft(p, shift) ^ (p ^ t));
            x ^= w & 0x281 ^ (w | w);
            q = p + x;
            // Packs (rotateLeft(p, 20) + q) ^ x over the unsigned bits of p.
            out.add(Long.valueOf((long) (Integer.rotateLeft(p, 20) + q ^ x) << 32 ^ p & 0xffffffffL));
        }
        return out;
    }
}
