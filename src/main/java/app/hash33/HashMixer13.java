/*
 * Deterministic integer mixing functions that turn ints, longs, doubles, strings and small arrays
 * into hash values, bucket maps, sorted hash arrays, GCD-based longs and string splits. Every
 * method copies the public seed field into local variables and works only on locals, so a result
 * depends only on the arguments and the current seed. None of the methods writes to either field,
 * and calls need no particular order. Inputs are capped (32 array elements, 64 characters, 16 by
 * 16 matrix cells), null arrays count as empty, and null strings count as "". All int arithmetic
 * wraps silently, as Java defines.
 */
package app.hash33;

import app.hash91.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * deterministic bit-mixing hash helpers.
 */
public final class HashMixer13 {
    /**
     * Public and mutable; each method reads it when called, so assigning a new value changes every
     * later result while earlier results stay as they were.
     */
    public int seed = 316240;
    public final long salt;

    public HashMixer13() {
        salt = 220856974L;
    }

    /**
     * Sorts up to 32 values into buckets 0..9 using a hash that evolves element by element. The
     * map keeps keys in first-seen order, and each bucket keeps its entries in visiting order,
     * which is reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByHashMod10(int[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 220857517;
        int k = reverse ^ 0xd2a04ad;

        // A null array gives n = 0, so the method returns an empty map; longer arrays contribute
        // only their first 32 elements.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        // values are visited from last to first
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            Integer.rotateRight(a ^ a >> (k & 0x1f), seed & 0x1f);
            a = h * v;
            h = (seed ^ k) + ((a | a) ^ a & 0x3a5);
            for (int t = 2; t > 0; t--) {
                h += a * v ^ Integer.rotateLeft(k, v & 0x1f);
                a += a ^ k;
            }

            // Masking with 0x7fffffff clears the sign bit before % 10, because Java's % keeps the
            // dividend's sign. For example, -7 % 10 is -7, but (-7 & 0x7fffffff) is 2147483641,
            // and 2147483641 % 10 is 1, a valid bucket.
            int idx = ((Integer.rotateLeft(h, 15) - k ^ a) & 0x7fffffff) % 10;
            // Buckets are created only when first hit, so indexes that receive no values are
            // absent from the map rather than mapped to empty lists.
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            // The stored entry is v ^ k rather than v; k depends only on seed, so a caller that
            // knows seed can recover v by XORing with the same k.
            bucket.add(Integer.valueOf(v ^ k));
        }

        return buckets;
    }

    /**
     * Mixes each of the first 32 values into a hash word, then sorts those hash words. The
     * returned array holds hashes, not the inputs, and has length min(length, 32).
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 220857059;
        int k = reverse ^ 0xd2a02e3;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Java gives + and - higher precedence than ^, so this is (h - 2h) ^ reverse(v).
            int m = h - (h + h) ^ Integer.reverse(v);
            for (int t = 3; t > 0; t--) {
                if (a * k > t) {
                    m += (m + a) * 75;
                } else {
                    m = Integer.rotateLeft(m, seed & 0x1f) ^ a + t;
                }
            }
            // The rotation amount a & 0x1f stays within 0..31; rotateRight would wrap larger
            // amounts anyway, so the mask only keeps the intent explicit.
            int p = a - (a - k + Integer.rotateRight(m, a & 0x1f));
            a = p + ((seed | p) ^ p & 0xd0 ^ (k + p) * 543);
            h = Integer.rotateLeft(m, v & 0x1f);
            // Each output word depends on every earlier element through a, h and the running m, so
            // reordering the input changes the words themselves, not just their positions.
            result[i] = Integer.rotateLeft(h, 29) ^ a ^ k;
        }

        // Selection sort: each pass finds the smallest or largest remaining word and swaps it into
        // place. With n at most 32, this is at most 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal words the first one found stays the
                // pick; selection sort does not preserve the order of equal words.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // When best equals i the swap writes the same value back, which is harmless.
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }

        return result;
    }

    /**
     * Mixes a single int with seed through a four-round loop and a final rotate-and-subtract; the
     * same input and seed give the same result.
     */
    public int mixBits(int input) {
        int a = seed ^ input;
        int b = 0xd2a03db ^ Integer.bitCount(a);
        int c = Integer.reverse(a) ^ b;

        for (int i = 4; i > 0; i--) {
            // a - c can overflow and wrap, so this branch choice follows two's-complement
            // arithmetic rather than the mathematical difference.
            if (a - c > c) {
                a ^= b ^ b;
            } else {
                b += b >>> (seed & 0x1f);
            }
        }

        int mix = c + (((c | b) ^ c & 0x3a0) + (input ^ b));
        int d = b - (mix << (mix & 0x1f));
        // Precedence groups this as (rotateLeft(...) - (d - (a*a + (a ^ d)))) ^ a, because ^ binds
        // more loosely than both - and +.
        return Integer.rotateLeft((Integer.reverseBytes(a) ^ a) - ((seed | a) ^ a & 0x261), 13)
                - (d - (a * a + (a ^ d))) ^ a;
    }

    /**
     * Folds up to 32 longs into one long hash. A null or empty array skips the loop and packs the
     * seed-derived starting state.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 220857737;
        int c = reverse ^ 0xd2a0589;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the 64-bit value to 32 bits by XORing its high half into its low half, so both
            // halves affect the hash.
            int x = (int) (v ^ v >>> 32);
            b = c - b - (Integer.lowestOneBit(b) ^ a);
            int t = 2;
            int shift;
            // Runs exactly twice: t starts at 2, and --t > 0 is true only once.
            do {
                shift = x & 0x1f;
                c ^= c >>> shift ^ c >>> (c & 0x1f);
                b += c * c + Integer.rotateRight(c, t & 0x1f);
            } while (--t > 0);

            for (int j = 3; j > 0; j--) {
                a += Integer.rotateRight(c, c & 0x1f) + (c - x);
                c = c + b + (c >>> (seed & 0x1f));
            }

            a ^= (seed + b) * 195 ^ (b ^ c);
            c = c << shift ^ x + a;
        }

        // Shift binds tighter than &, and & tighter than ^, so the high 32 bits come from the
        // mixed int, and the low 32 bits equal b, since the shifted value has zero low bits.
        return (long) (Integer.rotateLeft(b, 9) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns the index of the last element whose evolving hash equals key, or -1 when none
     * matches or the array is null or empty. Key also seeds the state through a, so it shapes both
     * the hash chain and the target.
     */
    public int indexOfHashMatch(int[] values, int key) {
        int a = seed ^ key;
        int reverse = Integer.reverse(a);
        int c = 220857648;
        int b = reverse ^ 0xd2a0530;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int ans = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m;
            if ((a + c) * 141 == c) {
                m = c ^ c << (b & 0x1f);
                a -= m ^ a;
            } else {
                m = c - (a * a - (c >>> (a & 0x1f)));
            }
            c = a - (m - Integer.rotateLeft(b, b & 0x1f)) ^ ((b | v) ^ b & 0x268);
            int p = b - (v ^ b ^ c >> (seed & 0x1f));
            b = p - (c >> (p & 0x1f));

            // ans is overwritten on each match rather than returned at once, so later matches win.
            if ((Integer.rotateLeft(c, 12) ^ a ^ b) == key) {
                ans = i;
            }
        }

        return ans;
    }

    /**
     * Hashes up to 64 characters of s under a caller-supplied key; null is hashed as the empty
     * string, which returns the key-and-seed-derived starting state.
     */
    public int hashString(String s, int key) {
        int a = key ^ seed;
        int bitCount = Integer.bitCount(a);
        int c = 220857060;
        int b = bitCount ^ 0xd2a02e4;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            b ^= c + c + (a >>> (c & 0x1f));
            int p = c ^ ((c | a) ^ c & 0x390) - (a - b);
            int q = p - ((b ^ a) - (p - p));
            int r = q - (Integer.rotateLeft(a, seed & 0x1f) - seed * q);
            int shift = a & 0x1f;
            int m = r - (b >>> shift);
            // The low two bits of m ^ ch choose one of four updates, so the character affects both
            // the branch taken and the values mixed.
            int sel = (m ^ ch) & 3;
            if (sel == 0) {
                b = a >>> shift;
            } else if (sel == 1) {
                m *= a;
            } else if (sel == 2) {
                a ^= (b >> shift) + (ch ^ b);
            } else {
                b ^= Integer.rotateLeft(a, ch & 0x1f);
            }
            c = m - ((b + a) * 761 ^ a * b);
            a += (c >>> (c & 0x1f)) - ((a | b) ^ a & 0x1f6);
        }

        // Combines the three state words; rotating c by 8 keeps its bits from lining up with a and
        // b.
        return Integer.rotateLeft(c, 8) ^ a ^ b;
    }

    /**
     * Derives mixing words from x, y and seed, runs Euclid's algorithm on padded magnitudes of x
     * and y, and XORs the GCD with a mix of those words.
     */
    public long mixGcd(int x, int y) {
        int a = x ^ y ^ seed;
        int c = Integer.reverseBytes(a) ^ 0xd2a04dc;
        int d = 220857564 - (Integer.reverseBytes(seed) ^ a);
        int b = a | d;
        int sel = (a & 0xd5 ^ b) & 3;

        if (sel == 0) {
            c = Integer.lowestOneBit(d) ^ a;
            int e = d & 0x40;
            c ^= b ^ e;
        } else if (sel == 1) {
            b = a - seed;
            int e = d - x;
            c ^= b ^ e;
        } else {
            d += sel != 2 ? a << (seed & 0x1f) : (d << (d & 0x1f)) + (d << (seed & 0x1f));
        }

        for (int i = 0; i < 2; i++) {
            d ^= (Integer.lowestOneBit(c) ^ c) - ((c | d) ^ c & 0x245);
            c += Integer.lowestOneBit(c) ^ a ^ a + d;
        }

        int p = ((d + a) * 543 ^ ((c | x) ^ c & 0x2f5)) - (Integer.rotateRight(a, a & 0x1f) - c * x);
        int q = a ^ (Integer.bitCount(a) ^ a) - a * c;
        int r = c - (p - q);

        // Euclid's algorithm on the adjusted magnitudes
        long g = Math.abs((long) x) + (q & 0xff) + 1L;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (mask & 0xff) + 1 makes both operands at least 1, so the loop below ends and
        // never divides by zero.
        long h = Math.abs((long) y) + (p & 0xff) + 1L;
        // Standard remainder Euclid. For g = 12, h = 18: g becomes 18, h = 12 % 18 = 12; g becomes
        // 12, h = 18 % 12 = 6; g becomes 6, h = 12 % 6 = 0; then g becomes 0 and prev = 6 is the
        // GCD.
        while (true) {
            long prev = g;
            g = h;
            if (g == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also sets
                // all upper 32 bits of the result.
                return prev ^ (q ^ Integer.rotateLeft(p, 15) ^ r);
            }
            h = prev % g;
        }
    }

    /**
     * Maps each of the first 32 values to a word; state in a and c carries across elements, so
     * equal inputs at different positions usually map differently.
     */
    public int[] mapInts(int[] values) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0xd2a0335;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int m = c * 220857141 ^ (c + c) * 795;
            c = m + (a - m);
            a += ((a | a) ^ a & 0x131) + (Integer.lowestOneBit(a) ^ a);

            for (int t = 2; t > 0; t--) {
                if ((c ^ c) >= t - 1) {
                    a ^= (c | v) ^ c & 0x1ef;
                } else {
                    c -= (seed + c) * 495;
                }
            }

            // The rotated constant is fixed, so the per-element variation comes from the c and a
            // state.
            out[i] = Integer.rotateLeft(220857141, 26) - c ^ a;
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor derived from a hash of its bit
     * pattern and the running state.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 220857204;
        int b = bitCount ^ 0xd2a0374;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; the high word, which
            // holds the sign and exponent, does not enter the hash.
            int v = (int) Double.doubleToLongBits(values[i]);

            for (int t = 0; t < 2; t++) {
                c += (b + b) * 929 + Integer.rotateRight(c, a & 0x1f);
            }

            // Selector values 0 and 1 have their own branches, and 2 and 3 both take the else
            // branch.
            int sel = ((c | c) ^ c & 0x366) & 3;
            if (sel == 0) {
                int m = a ^ v;
                a ^= m;
            } else if (sel == 1) {
                c += b * a;
            } else {
                a = c - v;
                int m = c << (v & 0x1f);
                a ^= m;
            }

            int twice = a + a;
            int p = b + b ^ c - b;
            int shift = p & 0x1f;
            a = twice ^ ((v | c) ^ c & 0x235) - (twice << shift);
            b = p - ((p + a) * 505 + (a >> shift));

            // The numerator (hash & 0x7f) + 1 lies in 1..128, and casting b to double before
            // Math.abs avoids the Integer.MIN_VALUE overflow, so the divisor is at least 1. The
            // factor is therefore positive and at most 128: zero stays zero, NaN stays NaN, and an
            // infinity stays infinite with its sign.
            out[i] = values[i] * (((Integer.rotateLeft(c, 19) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Keyed string hash like hashString but with a fixed update per character; null or empty input
     * returns a value built from key and seed alone.
     */
    public int hashStringSeeded(String s, int key) {
        int a = key ^ seed;
        int bitCount = Integer.bitCount(a);
        int c = 220857545;
        int b = bitCount ^ 0xd2a04c9;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            c ^= s.charAt(i) + b - (b << (b & 0x1f));
            b = (b + seed) * 595 ^ c + b ^ (a + a) * 777;
            // This loop runs once (t = 1), so (t - 1) is 0 inside it.
            for (int t = 1; t > 0; t--) {
                int u = seed;
                b += (c + u) * 131;
                c += c - (t - 1) + (u + a) * 55;
            }
        }

        return Integer.rotateLeft(c, 15) - b ^ a;
    }

    /**
     * Another doubles scaler: the same low-32-bit input, the same 1..128 numerator and |b| + 1
     * divisor, but a different state update.
     */
    public double[] scaleDoubleBits(double[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 220857765;
        int b = bitCount ^ 0xd2a05a5;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int d = c + a ^ b - seed;
            a ^= (v + d) * 41;
            Integer.rotateRight(d, d & 0x1f);
            Integer.highestOneBit(b);

            // Four rounds subtract a term that depends on a and d, so a changes the final b
            // strongly.
            for (int t = 0; t < 4; t++) {
                b -= Integer.reverse(seed) ^ d ^ (a + d) * 569;
            }

            c = d ^ (Integer.rotateLeft(b, seed & 0x1f) ^ (Integer.reverseBytes(d) ^ a));

            // Gives the same sign-preserving, bounded scaling as scaleDoubles, with different
            // rotation and combination.
            out[i] = values[i] * (((Integer.rotateLeft(c, 3) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Passes key through a new IntMixer instance on each call, then mixes the result with seed;
     * the outcome depends on whatever mixInt returns.
     */
    public int scrambleInt(int key) {
        int mixed = new IntMixer().mixInt(key);
        int x = seed ^ mixed;
        int m = (Integer.bitCount(x) ^ 0xd2a0483 | 0xd2a0483) ^ 0x80;
        int a = seed;
        int c = m ^ (x - a ^ m - a);
        // mixed & 0x1f picks the shift, so the mixed key decides how far x moves before it is
        // folded back in.
        int d = x << (mixed & 0x1f) ^ x;

        // Four rounds; when c equals the exact constant tested, the first branch replaces the
        // multiplicative update for that round.
        for (int i = 4; i > 0; i--) {
            if (-921674999 == c) {
                c = c ^ seed ^ d - 220857475;
            } else {
                c -= d * c;
            }
        }

        return d ^ Integer.rotateLeft(220857475 - (c - c), 2) + c;
    }

    /**
     * Builds an 11-slot weighted histogram over up to 64 characters, visited from last to first. A
     * null or empty string gives all zeros.
     */
    public int[] countCharsMod11(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 220857593;
        int b = reverse ^ 0xd2a04f9;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        int[] counts = new int[11];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int[] w = new int[3];
            a += (a + a) * 361;
            int d = b - ((seed | c) ^ c & 0x3a9 ^ (Integer.reverseBytes(a) ^ a));
            b = Integer.rotateRight(d, d & 0x1f) + (ch + c);
            int u = seed;
            c -= a * u ^ c + u;
            w[0] = c + c;
            w[1] = a ^ a;
            w[2] = Integer.rotateLeft(c, u & 0x1f);
            for (int j = 0; j < 3; j++) {
                c += Integer.rotateRight(a, b & 0x1f) ^ a - w[j];
            }

            // Clearing the sign bit keeps the remainder in 0..10 for any int, so the array index
            // is valid.
            int slot = ((Integer.rotateLeft(c, 7) - b ^ a) & 0x7fffffff) % 11;
            // Each character adds a weight of 1..4 from the low two bits of b, so the slot totals
            // sum to between n and 4n.
            counts[slot] += (b & 3) + 1;
        }

        return counts;
    }

    /**
     * Splits the first 64 characters into pieces wherever a running hash has bits 0 and 2 clear.
     * Pieces are non-empty, and in order they rebuild the original prefix.
     */
    public String[] splitByMask(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 220857600;
        int d = reverseBytes ^ 0xd2a0500;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int b = a - (d >>> (seed & 0x1f));
            for (int t = 4; t > 0; t--) {
                if (((b | c) ^ b & 0x6d) <= t) {
                    b += Integer.rotateLeft(c, d & 0x1f) + (d - ch);
                } else {
                    c = c ^ t ^ Integer.rotateRight(c, t & 0x1f);
                }
            }

            int e = b - (c + c);
            a = e + (e ^ c);
            int u = seed;
            d -= c * u + u * c;

            // The character is appended before the test, so the boundary falls after it and no
            // empty piece is ever added.
            cur.append(ch);
            // & 5 tests bits 0 and 2 together; a split happens only when both are zero, roughly
            // one position in four for well-mixed bits.
            if (((Integer.rotateLeft(c, 9) - d ^ a) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Trailing characters after the last boundary form a final piece; an empty input gives an
        // empty array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines two ints with seed through two conditional loops whose branches compare wrapped
     * values; swapping x and y gives the same starting a, but x and y do not enter anywhere else.
     */
    public int combineInts(int x, int y) {
        int a = x ^ y ^ seed;
        int c = Integer.bitCount(a) ^ 0xd2a0558;
        int d = 220857688 + (220857688 - c ^ (a + c) * 813);
        int b = c - (Integer.rotateRight(c, seed & 0x1f) + (c + d));
        int e = d - (b >>> (d & 0x1f));

        for (int t = 2; t > 0; t--) {
            int u = seed;
            if (((e | u) ^ e & 0x172) < a) {
                a += b >> (a & 0x1f);
            } else {
                a = a ^ a ^ u * a;
            }
        }

        for (int t = 3; t > 0; t--) {
            int k = t - 1;
            if ((a ^ b) >= e) {
                a -= b * a;
            } else {
                a ^= Integer.highestOneBit(k) ^ b ^ ((a | k) ^ a & 0x14d);
            }
        }

        // e - rotateLeft(e, e & 0x1f) is zero when the rotation amount is 0, so in that case the
        // middle term contributes nothing.
        return a ^ Integer.rotateLeft(e - Integer.rotateLeft(e, e & 0x1f), 18) ^ b;
    }

    /**
     * Third doubles scaler; the output keeps the input's sign and scales its magnitude by at most
     * 128, and the state evolves across elements.
     */
    public double[] scaleDoublesByHash(double[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 220857752;
        int b = reverseBytes ^ 0xd2a0598;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);

            for (int t = 1; t > 0; t--) {
                b += (a + a) * 391;
                a = (c >> (c & 0x1f)) - (a & 0x117 ^ (a | a));
            }

            int d = a - (Integer.lowestOneBit(c) ^ b);
            c = c ^ b ^ (Integer.highestOneBit(d) ^ b);
            int m = b - ((d >> (d & 0x1f)) - (d - d));
            b = m ^ m + c - (m - seed);
            a = d - ((b ^ v) - (v + d) * 115);

            out[i] = values[i] * (((Integer.rotateLeft(c, 13) ^ a ^ b) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Pads the magnitudes of x and y with low bytes of c and d, runs Euclid as in mixGcd, and XORs
     * the GCD with an int mix.
     */
    public long gcdLong(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0xd2a04e8;
        Integer.highestOneBit(b);
        Integer.lowestOneBit(b);
        Integer.reverseBytes(220857576);

        for (int i = 0; i < 4; i++) {
            b -= a - 220857576;
        }
        int d = 0xd2a04e8 ^ seed + b;
        int c = a - (((a | a) ^ a & 0x299) + (Integer.bitCount(x) ^ b));
        int e = b ^ d + d;

        // Euclid's algorithm on the adjusted magnitudes
        long g = Math.abs((long) x) + (c & 0xff) + 1L;
        // Both operands are at least 1 after padding, so the loop always reaches a zero remainder
        // and returns.
        long h = Math.abs((long) y) + (d & 0xff) + 1L;
        while (true) {
            long tmp = g;
            g = h;
            if (g == 0L) {
                // Precedence makes this c ^ (rotateLeft(d, 19) - e), sign-extended to long before
                // the XOR with the GCD.
                return tmp ^ (c ^ Integer.rotateLeft(d, 19) - e);
            }
            h = tmp % g;
        }
    }

    /**
     * Produces up to 32 mixed words and then sorts them with the same selection sort as
     * mixAndSortInts; the inputs themselves are not returned.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 220857386;
        int b = reverse ^ 0xd2a042a;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = c - (b + c) * 839;
            b -= b * d - (a - d);

            if ((b ^ b) == 31) {
                a -= (Integer.lowestOneBit(v) ^ b) - d * b;
                b ^= a + b;
            } else {
                a ^= Integer.reverseBytes(b) ^ d ^ Integer.rotateRight(b, a & 0x1f);
            }

            c = d + ((b ^ a) + (d ^ d));
            // a, b and c carry over from the previous element, so each word depends on all earlier
            // inputs.
            result[i] = Integer.rotateLeft(c, 7) - b ^ a;
        }

        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }

        return result;
    }

    /**
     * Returns one long per input, each being the running XOR of every per-element 64-bit word so
     * far, so result[i] depends on elements 0..i.
     */
    public long[] toLongHashes(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 220857082;
        int b = reverseBytes ^ 0xd2a02fa;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        // The accumulator starts at zero, so result[0] is just the first element's word.
        long mix = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            c += b + c;
            int p = Integer.reverseBytes(a) ^ c;
            int q = a ^ c - a - (Integer.reverse(a) ^ p);
            int r = (p & 0x168 ^ (p | q)) - (c >>> (seed & 0x1f));
            int m = r - (c ^ r);

            // Four rounds with k running 3, 2, 1, 0 feed both the q rotation and c + k into m.
            for (int t = 4; t > 0; t--) {
                int k = t - 1;
                int u = m - Integer.rotateRight(q, q & 0x1f);
                int w = c + k;
                m = u ^ w * 671 - w;
            }

            a = ((c | c) ^ c & 0x3dd) - Integer.rotateRight(c, c & 0x1f);
            b = m - m * m;

            // The high half holds the mixed int and the low half c; masking c with 0xffffffffL
            // stops sign extension from overwriting the high half.
            mix ^= (long) (Integer.rotateLeft(c, 22) + b ^ a) << 32 ^ c & 0xffffffffL;
            result[i] = mix;
        }

        return result;
    }

    /**
     * Maps up to 32 ints; c, a and d chain across elements, so each output depends on its input
     * and on every earlier one.
     */
    public int[] mapIntsChain(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 220857373;
        int d = reverseBytes ^ 0xd2a041d;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            for (int t = 2; t > 0; t--) {
                if (a * a == d) {
                    c += (d + a) * 329 - ((a | d) ^ a & 0x3ab);
                } else {
                    // reverse(t - 1) is reverse(1) on the first pass and reverse(0) = 0 on the
                    // second.
                    d -= (Integer.reverse(t - 1) ^ d) - (d >>> (seed & 0x1f));
                }
            }

            // Precedence gives (c + (a ^ c)) ^ (v + d); v enters the state here.
            c = c + (a ^ c) ^ v + d;
            a = c - seed;
            d ^= c;

            out[i] = Integer.rotateLeft(c, 10) + d ^ a;
        }

        return out;
    }

    /**
     * Mixes two ints with seed; x also enters through reverse(x), e ^ x and highestOneBit(x), so
     * swapping the arguments generally changes the result.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 220857220;
        int b = reverseBytes ^ 0xd2a0384;
        int d = a + (((b | b) ^ b & 0xbf) - (seed + b) * 257);

        for (int t = 0; t < 2; t++) {
            if ((c + t) * 505 == c) {
                b ^= Integer.reverse(x) ^ b ^ seed * b;
            } else {
                c += (b + c) * 603 - c * c;
            }
        }

        int e = b ^ d - seed;
        int f = e ^ x;
        int g = d ^ ((f | e) ^ f & 0x3ac);

        // g ^ g cancels to zero, so the result is highestOneBit(x) ^ rotateLeft(f, 2) ^ e.
        return Integer.highestOneBit(x) ^ g ^ g ^ Integer.rotateLeft(f, 2) ^ e;
    }

    /**
     * Maps each of the first 32 ints using state in a, c and d that carries across elements.
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 220857793;
        int d = reverse ^ 0xd2a05c1;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = 3;
            int u;
            do {
                u = seed;
                if ((a ^ u) != t) {
                    d -= d + c;
                } else {
                    d += d << (c & 0x1f);
                }
            } while (--t > 0);

            int p = a ^ d >> (a & 0x1f) ^ (c ^ v ^ ((c | d) ^ c & 0x15b));
            int q = c - ((p | v) ^ p & 0x3df);
            int r = p + ((d >> (p & 0x1f)) - (Integer.lowestOneBit(u) ^ p));
            c = q + r * q;
            a = r + (Integer.reverseBytes(v) ^ d);

            out[i] = Integer.rotateLeft(c, 19) ^ a ^ d;
        }

        return out;
    }

    /**
     * Single-value mixer; x sets both the initial a and the final rotation amount.
     */
    public int mixSingle(int x) {
        int a = seed ^ x;
        int reverseBytes = Integer.reverseBytes(a);
        int b = reverseBytes ^ 0xd2a0397;
        int c = 220857239 + reverseBytes;
        int d;
        // c - b > c holds exactly when the wrapped subtraction lands above c, which depends on b's
        // sign and on overflow.
        if (c - b > c) {
            d = c + ((seed | c) ^ c & 0x149);
            a = d - a + (a ^ d);
        } else {
            d = c + Integer.rotateRight(c, a & 0x1f);
        }
        int e = (b + a) * 7 ^ Integer.rotateLeft(b, b & 0x1f);

        return Integer.rotateRight(a, x & 0x1f) ^ Integer.rotateLeft(d, 14) - e;
    }

    /**
     * Splits the first 64 characters after each position where bit 0 of a running hash is zero,
     * about every other character for well-mixed bits; pieces rebuild the prefix in order.
     */
    public String[] splitTokens(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 220856990;
        int b = reverse ^ 0xd2a029e;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = a + (c + a);
            if (Integer.rotateRight(b, c & 0x1f) >= d) {
                b += Integer.reverseBytes(seed) ^ b ^ (seed ^ b);
            } else {
                c ^= d ^ d;
            }
            a = d - (c ^ d);
            b -= (c | a) ^ c & 0x322;

            cur.append(ch);
            // The test reads only the lowest bit of the combined state.
            if (((Integer.rotateLeft(c, 10) ^ a ^ b) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int through a three-entry table built from seed, a constant and c, then a final
     * rotate-and-subtract.
     */
    public int mixWithArray(int x) {
        int[] arr = new int[3];
        int a = seed ^ x;
        int c = Integer.bitCount(a) ^ 0xd2a058c;
        arr[0] = seed * 220857740;
        arr[1] = Integer.rotateRight(220857740, 12);
        arr[2] = Integer.rotateLeft(c, c & 0x1f);

        for (int i = 0; i < 3; i++) {
            a = c - seed ^ (arr[i] ^ c);
        }

        int u = seed;
        int b = 662573220 - ((a | u) ^ a & 0x1d);
        int d = x + b ^ u + a ^ b;
        int e = c * d;
        int f = a ^ Integer.rotateLeft(a, e & 0x1f) + a * a;

        return Integer.rotateLeft(d - ((Integer.bitCount(seed) ^ d) - (d ^ 1)), 16) - e ^ f;
    }

    /**
     * Counts strings under keys made from the trimmed text plus a hex tag drawn from the running
     * state, keeping first-seen key order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 220857887;
        int b = reverse ^ 0xd2a061f;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element hashes as 0 and its key text becomes "", so it can share keys with
            // empty or all-blank strings.
            int h = s == null ? 0 : s.hashCode();

            for (int t = 2; t > 0; t--) {
                a += c * c - c * h;
                b ^= Integer.lowestOneBit(t - 1) ^ c;
            }

            int d = b - ((a ^ h) + (c ^ a));

            for (int t = 0; t < 3; t++) {
                d = d - (c - seed ^ (c + h) * 289) + (a - a - (c + c));
            }

            c = (Integer.highestOneBit(seed) ^ c) - Integer.rotateRight(c, d & 0x1f);
            b = d - h;

            // The tag is 0..31 written as "0" to "1f", one or two hex digits. Because the tag
            // length varies, different strings can collide: "a" with tag 0x1f and "a1" with tag
            // 0xf both give "a1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 12) + b ^ a) & 0x1f);
            Integer cur = counts.get(key);
            // Repeated identical strings usually spread over several keys, because the tag comes
            // from state that changes with every element.
            counts.put(key, cur == null ? 1 : cur + 1);
        }

        return counts;
    }

    /**
     * Two-int mixer: a branch on a rotated b, a four-round loop keyed by x, then a final combine.
     */
    public int mixPairAlt(int x, int y) {
        int a = y ^ x ^ seed;
        int bitCount = Integer.bitCount(a);
        int c = 220857465;
        int b = bitCount ^ 0xd2a0479;
        int shift = b & 0x1f;

        if (Integer.rotateLeft(b, shift) > 220857465) {
            a = 220857465 * b + Integer.rotateRight(220857465, shift);
        } else {
            c = 0xd2a0479 ^ Integer.rotateRight(b, 25);
        }

        int d = b + a * x;
        int e = a + (c - d ^ c - a);

        for (int t = 0; t < 4; t++) {
            c ^= (Integer.reverseBytes(x) ^ e) + (c >> (x & 0x1f));
            e -= (c + d) * 413;
        }

        int u = seed;
        int f = d ^ ((e | u) ^ e & 0x2f2) - u * d;
        return e ^ Integer.rotateLeft(c + (f + f) * 985, 25) + f;
    }

    /**
     * Like mixGcd: a four-way selector and a comparison prepare g, f and d, then Euclid runs on
     * the padded magnitudes of x and y.
     */
    public long gcdMixLong(int x, int y) {
        int a = x ^ y ^ seed;
        int bitCount = Integer.bitCount(a);
        int c = 220857429;
        int b = bitCount ^ 0xd2a0455;

        // - binds tighter than &, so this is (a - b) & 3, giving 0..3, and each value has its own
        // branch.
        int sel = a - b & 3;
        if (sel == 0) {
            a ^= (b | a) ^ b & 0x325;
        } else if (sel == 1) {
            c = 220857429 - (b >>> (a & 0x1f));
        } else if (sel == 2) {
            b += (a >>> (b & 0x1f)) - ((a | x) ^ a & 0x279);
        } else {
            c = Integer.rotateLeft(a, x & 0x1f);
        }

        int d;
        // b * x can overflow, so the branch follows the wrapped product.
        if (b * x > c) {
            int u = seed;
            a = a - x + (b + u) * 505;
            d = b + ((u + a) * 749 ^ (Integer.reverseBytes(a) ^ c));
        } else {
            d = b - (b + c);
        }

        int e = ((c | a) ^ a & 0x2c) - a * a;
        int f = Integer.rotateRight(e + seed * e, x & 0x1f) ^ Integer.rotateRight(d, seed & 0x1f);
        int g = a - (f ^ d);

        // Euclid's algorithm on the adjusted magnitudes
        long p = Math.abs((long) x) + (g & 0xff) + 1L;
        // Padding with (f & 0xff) + 1 keeps q at least 1, so the loop terminates.
        long q = Math.abs((long) y) + (f & 0xff) + 1L;
        while (true) {
            long t = p;
            p = q;
            if (p == 0L) {
                return t ^ (g ^ Integer.rotateLeft(f, 23) ^ d);
            }
            q = t % p;
        }
    }

    /**
     * Same contract as indexOfHashMatch, with a different state update: returns the last index
     * whose hash equals key, or -1.
     */
    public int findMatchIndex(int[] values, int key) {
        int a = seed ^ key;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 220857869;
        int b = reverseBytes ^ 0xd2a060d;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int ans = -1;

        for (int i = 0; i < n; i++) {
            int[] words = new int[3];
            int v = values[i];
            a ^= a + v + (Integer.reverse(a) ^ a);
            int u = seed;
            c += a + u - (Integer.bitCount(u) ^ b);

            words[0] = a - c;
            words[1] = b - a;
            words[2] = b * v;
            for (int j = 0; j < 3; j++) {
                a -= b - words[j] + (b ^ b);
            }

            int d = (a ^ v) + (a + c);
            b = d - ((c ^ d) + (a - v));

            if ((Integer.rotateLeft(c, 11) - b ^ a) == key) {
                ans = i;
            }
        }

        return ans;
    }

    /**
     * Maps up to 32 ints; the rotation amounts come from c and d, so they change from element to
     * element.
     */
    public int[] mapIntsRotate(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 220857834;
        int b = reverseBytes ^ 0xd2a05ea;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = a * a + (a + b) * 69;
            int e = b + d;
            int rotated = Integer.rotateRight(d, c & 0x1f);
            int shift = d & 0x1f;
            c = rotated ^ Integer.rotateLeft(e, shift);
            // d << shift == d holds when shift is 0, and also in some other cases such as d == 0.
            if (d << shift == d) {
                c = e << (c & 0x1f);
            } else {
                e ^= c - d - (e ^ c);
            }
            a = d - (((d | v) ^ d & 0x104) + ((c | e) ^ c & 0x36a));
            b = e ^ (v * c ^ a + e);
            out[i] = Integer.rotateLeft(c, 22) + b ^ a;
        }

        return out;
    }

    /**
     * Splits the first 64 characters while reading them from the end, so each piece holds its
     * characters in reverse order and the pieces run from the string's end to its start. Joined
     * together, they give the reversed prefix.
     */
    public String[] splitAtBoundary(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 220857746;
        int b = reverse ^ 0xd2a0592;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d = b | ch;
            int e;
            if ((b & 0xd5 ^ d) == ch) {
                e = b - ((Integer.bitCount(b) ^ b) + (d ^ b & 0x1f8));
                a = e ^ c;
            } else {
                e = b - (Integer.reverse(ch) ^ a ^ Integer.rotateRight(b, ch & 0x1f));
            }
            b = e ^ (c ^ a) - ((c | e) ^ c & 0xf6);
            a = a + (b >> (ch & 0x1f)) ^ (b ^ b);

            for (int t = 0; t < 3; t++) {
                if (((c | t) ^ c & 0x3b1) == 19) {
                    c -= (c + b) * 585 ^ (c ^ b);
                } else {
                    a -= (c + a) * 79;
                }
            }

            c = c + ((c | b) ^ c & 0x27) ^ a - a - (b >> (seed & 0x1f));

            cur.append(ch);
            // & 5 tests bits 0 and 2; a piece closes after a character only when both are clear.
            if (((Integer.rotateLeft(c, 4) + b ^ a) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Two-int mixer using a two-entry table whose entries set the rotation amounts in the first
     * loop.
     */
    public int mixTwo(int x, int y) {
        int[] arr = new int[2];
        int a = y ^ x ^ seed;
        int c = Integer.bitCount(a) ^ 0xd2a04fa;
        int d = c + (220857594 + (c * 220857594 - (a >> (x & 0x1f))) ^ Integer.lowestOneBit(c));
        int b = a ^ d;
        int e = a ^ b + a;
        int f = d ^ (b ^ x);
        int u = seed;
        arr[0] = f + u;
        arr[1] = Integer.reverseBytes(u) ^ e;

        for (int j = 0; j < 2; j++) {
            // The rotation amount comes from the low five bits of each table entry, so arr[0] and
            // arr[1] decide how b is rotated.
            e = Integer.rotateRight(b, arr[j] & 0x1f) - (e - b);
        }

        for (int t = 0; t < 4; t++) {
            if ((f + b) * 921 != f) {
                b ^= (e | f) ^ e & 0x116 ^ ((f | x) ^ f & 0xd6);
            } else {
                f -= b * t + (e + e);
            }
        }

        return Integer.rotateLeft(b, 5) - f ^ e;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long. Null rows are skipped without
     * changing the state, and each row is read from its last column to its first.
     */
    public long hashMatrix(int[][] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 220857087;
        int c = reverseBytes ^ 0xd2a02ff;

        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = values[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] words = new int[4];
                // cols - 1 - j walks backward from column cols - 1, which exists because cols is
                // at most row.length.
                int x = values[i][cols - 1 - j];
                c = (a << (a & 0x1f)) + (b + (c ^ a >> (x & 0x1f)));

                int t1 = a + a;
                b = a ^ x ^ t1;

                words[0] = Integer.rotateLeft(c, b & 0x1f);
                words[1] = x ^ c;
                words[2] = Integer.highestOneBit(b) ^ b;
                words[3] = t1 * 397;

                for (int k = 0; k < 4; k++) {
                    c ^= words[k] ^ b;
                }
            }
        }

        // Same packing as hashLongs: the high 32 bits come from the mixed int and the low 32 bits
        // are b.
        return (long) (Integer.rotateLeft(b, 11) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Like splitWords, this reads the first 64 characters from the end, but it returns the
     * ArrayList itself rather than an array.
     */
    public List<String> splitToList(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xd2a03b7;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            for (int t = 0; t < 2; t++) {
                if ((220857271 + t) * 849 >= b) {
                    a -= (a ^ a) - (Integer.reverseBytes(ch) ^ b);
                } else {
                    b += (220857271 + a) * 167 - (Integer.bitCount(seed) ^ a);
                }
            }

            int u = seed;
            int d = b + u;
            int e = a ^ ((0xd2a03b7 | ch) ^ 0x200);
            b = d + (220857271 + e + Integer.rotateLeft(d, u & 0x1f));
            a = e - seed * e;

            cur.append(ch);
            // & 6 tests bits 1 and 2; a piece closes after the current character when both are
            // zero.
            if (((Integer.rotateLeft(220857271, 5) + b ^ a) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Reads the first 64 characters backwards and closes a piece when bit 2 of the running hash is
     * zero, so each piece's characters are in reverse order.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 220857429;
        int b = reverse ^ 0xd2a0455;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int d = a + ((Integer.reverseBytes(c) ^ b) - (a - b));
            for (int t = 0; t < 2; t++) {
                c += Integer.highestOneBit(b) ^ b;
            }

            a = d ^ c << (c & 0x1f);
            int e = a * b;
            c ^= e;
            // The low two bits of e = a * b pick the branch; values 2 and 3 share the last one,
            // which resets a from b and the character.
            int sel = e & 3;
            if (sel == 0) {
                c -= Integer.rotateRight(a, b & 0x1f);
            } else if (sel == 1) {
                a -= Integer.reverseBytes(ch) ^ b;
            } else {
                a = Integer.rotateRight(b, ch & 0x1f);
            }

            cur.append(ch);
            if (((Integer.rotateLeft(c, 28) - b ^ a) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Buckets up to 32 values into 0..6; the TreeMap makes iteration run in ascending bucket
     * order, unlike the insertion-ordered map in bucketByHashMod10.
     */
    public Map<Integer, List<Integer>> bucketByHashMod7(int[] values) {
        int a = seed;
        Integer.reverse(a);

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        int c = 220857115;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = Integer.lowestOneBit(v) ^ a;

            for (int t = 2; t > 0; t--) {
                c += (a | d) ^ a & 0x302;
                a ^= ((seed | c) ^ c & 0x1df) + ((d | (t - 1)) ^ d & 0x2cd);
            }

            int e = d ^ ((a | c) ^ a & 0x20b);
            int f = (e ^ Integer.reverseBytes(e)) - (c - (c - a + a * c) + a) * 439;
            c = Integer.rotateRight(f, a & 0x1f) + a * v;

            // Masking the sign bit before % 7 keeps the key in 0..6.
            int idx = ((Integer.rotateLeft(c, 3) ^ a ^ f) & 0x7fffffff) % 7;

            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            // Stores v ^ f, where f changes per element, so recovering v needs that element's f.
            bucket.add(Integer.valueOf(v ^ f));
        }

        return buckets;
    }

    /**
     * Splits the first 64 characters, read forwards, after each position where bit 1 of a running
     * hash is zero; the pieces rebuild the prefix in order.
     */
    public String[] splitLines(String s) {
        int a = seed;
        int c = 0xd2a0576 ^ Integer.reverse(a);

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // c >> (ch & 0x1f) is an arithmetic shift, so a negative c fills b with copies of its
            // sign bit.
            int b = c >> (ch & 0x1f);
            int d;
            if (((b | a) ^ b & 0x3c8) > c) {
                d = c + (b + a) * 439;
                b += Integer.bitCount(ch) ^ a ^ (d ^ a);
            } else {
                d = c ^ (b ^ c ^ (Integer.reverseBytes(a) ^ a));
            }

            int e = d & 0x249 ^ (d | ch);
            c = e ^ (b >> (a & 0x1f) ^ (e + b) * 793);
            int f = b + (a - b ^ (b + b) * 663);
            int g = f ^ ((f | ch) ^ f & 0x1ed);

            cur.append(ch);
            // & 2 tests only bit 1, so about half of all positions close a piece when the bits are
            // well mixed.
            if (((Integer.rotateLeft(g, 10) ^ a ^ c) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
