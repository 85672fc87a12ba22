/*
 * Derives seed-dependent pseudo-random values from ints, longs, strings, byte arrays and int
 * matrices by running each input through its own chain of shifts, rotations, wrapping
 * multiplications and XORs. Each method starts from the public seed field and fixed constants,
 * walks its input once while updating a few local int registers, and reads out a final int, long,
 * list, map, string or array. Methods share no state but seed, which each reads at call time, so
 * no call order is required. Inputs are bounded before any loop: arrays to 32 elements, strings to
 * 64 characters, generator counts to 0..64 and matrices to 16 by 16, with null treated as empty.
 */
package app.hash106;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntHasher {
    /**
     * Read by the methods at each call rather than captured at construction, so assigning a new
     * value between calls changes the results of later calls.
     */
    public int seed = 990499;
    public final long salt = 877544720L;

    /**
     * Returns min(max(n, 0), 64) longs, so n of 0 or less gives an empty list and n of 100 gives
     * 64. n also enters the starting state through seed ^ n, so the count steers every element,
     * not only the length.
     */
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        Integer.reverse(a);
        List<Long> out = new ArrayList<>();

        int lim = Math.min(64, Math.max(0, n));
        int b = 877545147;
        for (int i = 0; i < lim; i++) {
            // Masking with 31 keeps the shift in 0..31; Java masks an int shift count to five bits
            // anyway, so for b = 37 the shift is 5 either way.
            int t = a >>> (b & 31);
            a -= (a + i) * 515;
            switch (b + b & 3) {
                case 0:
                    a ^= t ^ t;
                    break;
                case 1:
                    a += i;
                    break;
                case 2:
                    t ^= Integer.rotateRight(a, i & 31);
                    break;
                case 3:
                    t += a + i;
                    break;
                default:
                    a -= t >> (seed & 31);
            }
            // Four rounds feed a back into itself: each round sets a to 2a + b with wraparound,
            // then rebuilds b from a with the round counter j ORed into its low bits.
            for (int j = 4; j > 0; j--) {
                a += b + a;
                b = (a | j) ^ a & 0x335;
            }
            b += Integer.rotateRight(t, a & 31) - Integer.rotateRight(b, seed & 31);
            int e = t + (Integer.rotateRight(t, seed & 31) - t * t);
            // Precedence matters: + binds tighter than ^, so the high word is a ^ (rotateLeft(b,
            // 27) + e), and & binds tighter than ^, so the low word is b & 0xFFFFFFFFL. The mask
            // stops a negative b, say -1, from sign-extending into the high word and leaves
            // 0xFFFFFFFF in the low 32 bits.
            out.add((long) (a ^ Integer.rotateLeft(b, 27) + e) << 32 ^ b & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Combines two ints into one with no loop: x folds both arguments with seed, and each later
     * temporary y, z, w and v builds on the earlier ones. a is also used on its own in z and v, so
     * swapping the arguments does not give the same inputs to those steps.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = (Integer.reverse(x) ^ 0x344E4712) - (0x344E4712 ^ x ^ ((seed | x) ^ x & 0x6A));
        // Parsed as 0x344E4712 ^ ((bitCount ^ y) + y * a), since addition binds tighter than XOR;
        // the product wraps modulo 2^32.
        int z = 0x344E4712 ^ (Integer.bitCount(877545234) ^ y) + y * a;
        int w = y * z;
        int v = (a + z) * 851 ^ w * w ^ x + (z - z + (Integer.reverse(1) ^ w));
        return v ^ Integer.rotateLeft(z - (Integer.highestOneBit(v) ^ w), 12) - w;
    }

    /**
     * Counts at most the first 32 strings under keys made of the trimmed text plus a hex suffix of
     * 0 to 1f drawn from the running state, so the same text seen twice can land under different
     * keys and be counted apart. The LinkedHashMap keeps first-seen key order; a null array gives
     * an empty map.
     */
    public Map<String, Integer> countStrings(String[] xs) {
        int a = seed;
        int c = 877545105;
        int b = Integer.reverseBytes(a) ^ 0x344E4691;
        int d = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < d; i++) {
            String s = xs[i];
            // A null element contributes hash 0, so it still advances the state like any other
            // string, and its key is the suffix alone.
            int hash = s == null ? 0 : s.hashCode();
            for (int j = 1; j > 0; j--) {
                int shift = c & 31;
                if (Integer.rotateRight(c, shift) < b) {
                    a += a - a;
                } else {
                    c = ((seed | a) ^ a & 0x79) - Integer.rotateRight(a, shift);
                }
            }
            for (int k = 0; k < 3; k++) {
                b += Integer.rotateLeft(b, seed & 31);
                c ^= Integer.reverseBytes(a) ^ c;
            }
            // The string's hash picks the shift here, so its bits reach b, then e, f, c and a, and
            // through them every later key suffix.
            b = c << (hash & 31);
            int e = c - (Integer.rotateLeft(a, a & 31) + ((c | hash) ^ c & 0x34E));
            int f = e ^ a - a - (a ^ e);
            c = f + (a >> (f & 31) ^ (seed + b) * 127);
            a -= hash + b;

            // Masking with 31 limits the suffix to 0..31, printed in lowercase hex without
            // padding: 5 gives "5" and 26 gives "1a", so input " ab " with value 26 yields key
            // "ab1a".
            String key = (xs[i] == null ? "" : xs[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(c, 12) + b ^ a) & 31);

            // Absent keys start at 1; a present key is put again with its count plus one, which
            // keeps its original place in the LinkedHashMap order.
            Integer cur = m.get(key);
            int next = cur == null ? 1 : cur + 1;
            m.put(key, next);
        }

        return m;
    }

    /**
     * Mixes one int with seed in a fixed number of steps; the loop adds seed + c three times, so d
     * ends as a * seed + 3 * (seed + c), all with int wraparound.
     */
    public int mixInt(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 0x344E48D2;
        int c = b + ((877545682 >> (n & 31)) - (a ^ b));
        int d = a * seed;
        int shift = c & 31;
        Integer.rotateRight(877545682, shift);
        for (int i = 0; i < 3; i++) {
            d += seed + c;
        }
        // Groups as (rotateLeft(...) + c) ^ d, since + binds tighter than ^; the rotation's inner
        // sum also wraps.
        return Integer.rotateLeft(877545682 + ((c >>> shift) + (c << (d & 31))), 16) + c ^ d;
    }

    /**
     * Returns a new array of at most 32 doubles, each input scaled by a state-derived factor: a
     * multiplier of 1 to 128 over |b| + 1. The factor is positive and finite, so zero keeps its
     * sign, NaN stays NaN and an infinity stays infinite; xs is not written.
     */
    public double[] scaleDoubles(double[] xs) {
        int a = 877545117;
        int b = Integer.reverse(seed) ^ 0x344E469D;
        int d = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[d];

        for (int i = 0; i < d; i++) {
            // The low five bits of the value's raw IEEE bit pattern choose a shift, so the element
            // steers the state; for 1.0 those bits are all zero and ix is 0.
            int ix = (int) Double.doubleToLongBits(xs[i]) & 31;
            int e = a ^ b ^ a >> ix;
            Integer.lowestOneBit(b);
            b = (a + e) * 465 + Integer.rotateRight(a, ix);
            int f = ((a | seed) ^ a & 0x385) - (e + e);
            int g = a ^ (f + seed) * 817 - b * f;
            a = g ^ (seed ^ g);

            // Masking with 0x7F gives 0..127 and adding 1.0 lifts that to 1..128, so the
            // multiplier is never zero.
            double mul = ((f ^ Integer.rotateLeft(a, 6) ^ b) & 0x7F) + 1.0;
            // b is widened to double before Math.abs, so even Integer.MIN_VALUE gives 2147483648.0
            // instead of staying negative, and the + 1.0 keeps the divisor at least 1.
            out[i] = xs[i] * mul / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Mixes at most the first 32 ints through the running state into a new array, then
     * insertion-sorts those mixed values in place, ascending unless descending is true. Only the
     * sorted mixed values are returned; which input produced which value is not kept.
     */
    public int[] transformAndSort(int[] xs, boolean descending) {
        int a = seed;
        int c = 877545557;
        int b = Integer.reverse(a) ^ 0x344E4855;
        int d = xs == null ? 0 : Math.min(xs.length, 32);
        int[] ys = new int[d];

        for (int i = 0; i < d; i++) {
            int x = xs[i];
            for (int j = 4; j > 0; j--) {
                // Each of the four rounds picks its update of b by a signed comparison on a and c;
                // both branches mask shift and rotation amounts to 0..31.
                b += (Integer.lowestOneBit(a) ^ c) < 22
                        ? Integer.rotateRight(a, b & 31) ^ (Integer.bitCount(b) ^ c)
                        : (a >>> (b & 31)) + (a + a) * 365;
            }
            a += c >> (b & 31) ^ seed * b;
            int e = (c ^ x) - c * a + (a + x) * 393 - (b + a) * 235;
            Integer.lowestOneBit(x);
            for (int k = 0; k < 2; k++) {
                a -= e - seed + (a + a);
            }
            c = e ^ x + e;
            ys[i] = Integer.rotateLeft(c, 6) + b ^ a;
        }

        // insertion sort, largest first when descending is set
        for (int i = 1; i < d; i++) {
            int key = ys[i];
            int j = i - 1;
            // Strict comparisons stop at equal keys, so equal values never pass each other and the
            // sort is stable. For {3, 1, 2} ascending, 1 shifts 3 right, then 2 shifts 3 right,
            // giving {1, 2, 3}.
            while (j >= 0 && (descending ? (ys[j] < key) : (ys[j] > key))) {
                ys[j + 1] = ys[j];
                j--;
            }
            ys[j + 1] = key;
        }

        return ys;
    }

    /**
     * Scans at most the first 32 positions and returns the index of the last one whose computed
     * value equals t, or -1 when none does or xs is null or empty. The computed value comes from
     * state seeded by seed ^ t and advanced once per position.
     */
    public int findLastMatch(int[] xs, int t) {
        int c = seed ^ t;
        int b = 0x344E47EB ^ Integer.reverseBytes(c);
        int d = xs == null ? 0 : Math.min(xs.length, 32);
        int res = -1;

        for (int i = 0; i < d; i++) {
            int x = xs[i];
            int e = (c | b) ^ c & 0x1CB ^ (c + seed) * 311;
            int f = c >> (seed & 31) ^ Integer.rotateLeft(b, b & 31);
            for (int j = 0; j < 3; j++) {
                e -= Integer.highestOneBit(f) ^ f;
            }
            int g = e ^ b + seed;
            c = Integer.bitCount(seed) ^ g;

            // Each hit overwrites res and the scan never stops early, which is why the result is
            // the last matching index rather than the first.
            if ((Integer.rotateLeft(g, 13) - b ^ c) == t) res = i;
        }

        return res;
    }

    /**
     * Folds up to 32 longs in array order into one long. Each element enters as the XOR of its two
     * 32-bit halves, so 0x0000000100000002L contributes 3 and an element with its halves swapped
     * contributes the same. Null or empty input returns the packed starting state.
     */
    public long hashLongs(long[] xs) {
        int a = seed;
        int c = 877544880;
        int b = Integer.reverse(a) ^ 0x344E45B0;
        int m = xs == null ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < m; i++) {
            long v = xs[i];
            int e = c ^ Integer.lowestOneBit(c);
            int f = Integer.rotateLeft(a, b & 31) + (a - b);
            c = e - ((seed + a) * 915 ^ ((int) (v ^ v >>> 32) + e) * 37);
            b = f + ((f | f) ^ f & 0x225);
            for (int j = 0; j < 3; j++) {
                c ^= (seed + c) * 763;
            }
            for (int k = 0; k < 3; k++) {
                b ^= Integer.rotateRight(a, b & 31);
                a -= ((c | k) ^ c & 0x2F7) - (Integer.bitCount(seed) ^ c);
            }
        }

        // The high word is rotateLeft(c, 2) ^ a ^ b and the low word is c's unsigned bits; the
        // mask keeps a negative c from sign-extending into the high word.
        return (long) (Integer.rotateLeft(c, 2) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Tallies at most 32 strings into an insertion-ordered map keyed by the trimmed text plus a
     * hex suffix of 0 to 1f from the running state, so equal texts count together only when their
     * suffixes also match. A null element is keyed by the suffix alone, and a null array gives an
     * empty map.
     */
    public Map<String, Integer> tallyStrings(String[] xs) {
        int a = seed;
        int c = 877545322;
        int b = Integer.reverseBytes(a) ^ 0x344E476A;
        int d = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < d; i++) {
            String s = xs[i];
            // The string's hash, or 0 for null, enters the state only here, as a rotation of c
            // masked to 0..31, so two hashes that agree in their low five bits steer the state
            // identically.
            int e = a + (Integer.rotateRight(c, (s == null ? 0 : s.hashCode()) & 31) - (seed + b) * 145);
            c ^= c - c ^ (Integer.highestOneBit(c) ^ c);
            for (int k2 = 1; k2 > 0; k2--) {
                e ^= (c << (c & 31)) - (Integer.highestOneBit(b) ^ b);
                b ^= Integer.rotateRight(c, b & 31);
            }
            int f = e ^ b + e;
            int shift = c & 31;
            // shift comes from c, so f is shifted and then rotated by the same 0..31 amount.
            a = Integer.rotateLeft(f ^ f >> shift, shift);
            String base = xs[i] == null ? "" : xs[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(c, 6) ^ a ^ b) & 31);

            Integer cur = m.get(key);
            int next = cur == null ? 1 : (cur + 1);
            m.put(key, next);
        }

        return m;
    }

    /**
     * Produces min(max(n, 0), 64) longs, each packing a high word from d, c and a over d's
     * unsigned low bits. n enters through seed ^ n and the clamped count through lim - 1 - i, so
     * the same n and seed always give the same list.
     */
    public List<Long> generateSequence(int n) {
        int a = seed ^ n;
        int d = 877545252;
        int c = Integer.reverse(a) ^ 0x344E4724;

        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));

        for (int i = 0; i < lim; i++) {
            int e = d + c;
            int f = a + (d * a ^ ((a | seed) ^ a & 0x3D0)) - ((c >> (seed & 31)) - e * 769);
            // lim - 1 - i counts down to 0; for n = 3 it takes 2, 1 and 0.
            d = (lim - 1 - i + f) * 359 - e;
            for (int t2 = 1; t2 > 0; t2--) {
                if (Integer.rotateRight(f, f & 31) <= c) {
                    c ^= d + d + ((f | c) ^ f & 0xF0);
                } else {
                    f -= (d + d) * 389 + seed * d;
                }
            }
            a = f ^ (Integer.bitCount(c) ^ f) + (f - seed);
            out.add((long) (Integer.rotateLeft(d, 13) + c ^ a) << 32 ^ d & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Mixes one int through four rounds in which d and e feed each other, then combines a, d and
     * e; i runs from 3 down to 0, so e is rotated by 3, 2, 1 and 0 bits in that order.
     */
    public int mixSingle(int n) {
        int a = n ^ seed;
        int rev = Integer.reverseBytes(a);
        int d = 877544870;
        int c = rev ^ (rev ^ 0x344E45A6);
        int e = c + (877544870 - c);
        for (int i = 3; i >= 0; i--) {
            d += Integer.lowestOneBit(e) ^ d;
            e += a - e - Integer.rotateRight(e, i & 31);
        }
        int f = a - (Integer.lowestOneBit(d) ^ d ^ a >>> (e & 31));
        // Groups as f ^ (rotateLeft(d - (f + e), 25) - e), since - binds tighter than ^.
        return f ^ Integer.rotateLeft(d - (f + e), 25) - e;
    }

    /**
     * Reads at most the first 64 characters backwards and cuts them into pieces wherever a two-bit
     * test on the state is zero, so joining the pieces gives those characters reversed: "abc"
     * always joins to "cba". Each piece is non-empty; null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x344E481C;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // len - 1 - i walks from the last kept character to the first, so with 70 characters
            // the walk starts at index 63, not 69.
            char ch = str.charAt(len - 1 - i);
            int c = b + (Integer.lowestOneBit(b) ^ b);
            if (((a | ch) ^ a & 0x3BA) == ch) {
                c += Integer.rotateLeft(a, ch & 31);
                a ^= (a | 0x344E481C) ^ a & 0x149 ^ c - a;
            } else {
                a -= c * a;
            }
            b = c + (a - ch ^ c << (ch & 31)) - ((seed ^ a) - (a ^ ch));
            sb.append(ch);

            // A cut happens when both low bits are zero; the character is already appended, so it
            // ends the current piece instead of starting the next.
            if (((Integer.rotateLeft(877545500, 25) ^ a ^ b) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing piece; the length check stops an empty string being added when the
        // last character already closed a piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Cuts at most the first 64 characters, in forward order, into non-empty pieces returned as an
     * array, so joining the array gives the input's first 64 characters. A cut falls after a
     * character whenever bit 2 of the mixed value is clear; null or empty input gives a
     * zero-length array.
     */
    public String[] splitToArray(String s) {
        int a = seed;
        int c = 877544893;
        int b = Integer.bitCount(a) ^ 0x344E45BD;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> tmp = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            b += c ^ ch;
            int e = c ^ Integer.reverseBytes(a) ^ (a + b) * 583;
            // Precedence makes this ((b + e) * 35) & 3; the product wraps modulo 2^32 before
            // masking.
            switch ((b + e) * 35 & 3) {
                case 0:
                    b += ((e | e) ^ e & 0x33A) - seed * b;
                    break;
                case 1:
                    Integer.reverse(e);
                    break;
                case 2:
                    e ^= (a + seed) * 991 - (b - b);
                    break;
                default:
                    e += a - e ^ (Integer.bitCount(seed) ^ b);
            }

            // The arithmetic shift copies b's sign bit, so a negative b leaves a negative, and
            // seed & 31 keeps the amount in 0..31.
            a = b >> (seed & 31);
            for (int r = 2; r >= 0; r--) {
                int f;
                int g;
                // A signed comparison of the wrapped product with the round counter r (2, 1, 0)
                // chooses how f and g are built before b absorbs f - g.
                if ((a + a) * 419 > r) {
                    f = a ^ ch;
                    g = b << (a & 31);
                } else {
                    f = b * a;
                    g = e - r;
                }
                b -= f - g;
            }

            c = e + (a << (ch & 31) ^ ((a | b) ^ a & 0x33));
            sb.append(ch);

            // Bit 2 of the mixed value decides whether a piece ends after the current character.
            if (((Integer.rotateLeft(c, 13) ^ a ^ b) & 4) == 0) {
                tmp.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) tmp.add(sb.toString());
        return tmp.toArray(new String[0]);
    }

    /**
     * Emits min(max(n, 0), 64) longs. d keeps its starting value for the whole loop, while c and a
     * are rebuilt each step; each element takes its high word from c, d and a and its low word
     * from c's unsigned bits.
     */
    public List<Long> expandLongs(int n) {
        int a = seed ^ n;
        int c = 877545153;
        int d = Integer.reverseBytes(a) ^ 0x344E46C1;

        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));

        for (int i = 0; i < lim; i++) {
            for (int j = 0; j < 3; j++) {
                c = ((a | seed) ^ a & 0xA2) - (seed * d ^ (d + seed) * 43);
            }

            // Integer.highestOneBit(i) is 0 for i = 0 and otherwise the largest power of two not
            // above i, so i = 5 gives 4; this ties each element to its position.
            int e = c ^ seed + a - (Integer.highestOneBit(i) ^ a);
            int f = a + (e + a) * 633;
            c = e + ((e << (f & 31)) + Integer.rotateLeft(d, d & 31));
            a = f - ((Integer.highestOneBit(c) ^ f) + (f + c) * 639);

            out.add((long) (Integer.rotateLeft(c, 25) + d ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Maps at most the first 32 bytes to new bytes under key k, each output derived from state
     * that advances once per byte and, through g, from the input byte. Null data gives an empty
     * array and the input is not written.
     */
    public byte[] transformBytes(byte[] b, int k) {
        int a = k ^ seed;
        int d = 877545331;
        int c = Integer.reverse(a) ^ 0x344E4773;
        int e = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[e];

        for (int i = 0; i < e; i++) {
            byte v = b[i];
            a += Integer.bitCount(a) ^ c ^ (d ^ a);
            int f = (c + d) * 393 ^ ((a | seed) ^ a & 0x29B);
            // v is a signed byte promoted to int with sign extension, so a byte of -1 makes f | v
            // equal -1 before it is XORed with f & 0x152.
            int g = f & 0x152 ^ (f | v);
            d ^= a * d;
            // Precedence gives (a - seed) & 3; values 2 and 3 both take the default branch.
            switch (a - seed & 3) {
                case 0:
                    a ^= a - a;
                    break;
                case 1:
                    g -= v * g;
                    break;
                default:
                    d -= g * g + (Integer.reverse(g) ^ d);
            }
            c = g ^ seed * a;

            // The cast keeps only the low eight bits, so a result of 0x1FF stores as (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(d, 4) + c ^ a);
        }

        return out;
    }

    /**
     * Builds running totals of packed longs, one per input, for at most 32 ints: out[i] holds the
     * sum of terms 0..i. Long addition wraps on overflow without error.
     */
    public long[] cumulativeLongs(int[] xs) {
        int a = seed;
        int b = 877545018;
        int c = Integer.bitCount(a) ^ 0x344E463A;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int e = b ^ c - c;
            int f = e + ((e + a) * 771 ^ (e ^ x));
            int g = a ^ (f * a ^ a * a);
            b = f + (f * f + (x + g) * 781);
            a = g - (c + c) * 539;

            // Each term has high word (rotateLeft(b, 7) + c) ^ a over b's unsigned low bits;
            // masking keeps b's sign out of the high half before the term is added.
            acc += (long) (Integer.rotateLeft(b, 7) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Splits at most the first 64 characters, in order, into non-empty pieces; the character code
     * feeds the state through a * c and through the shift amounts, so under a given seed the same
     * text always splits the same way. Null or empty input gives an empty list.
     */
    public List<String> chunkString(String s) {
        int a = seed;
        int t = 877544879;
        int b = Integer.bitCount(a) ^ 0x344E45AF;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            for (int r = 4; r > 0; r--) {
                // Signed shift of a by its own low five bits; the test picks one of two updates in
                // each of four rounds.
                if (a >> (a & 31) != 28) {
                    b -= t + a ^ a * c;
                } else {
                    t ^= (t + r) * 735;
                }
            }
            b ^= t - seed + (Integer.bitCount(seed) ^ b);
            // The character's low five bits set both the left shift that builds t and the right
            // shift added to a, so 'A' (65) gives a shift of 1.
            int shift = c & 31;
            t = b << shift;
            a += b >> shift;

            sb.append(c);

            if (((Integer.rotateLeft(t, 16) + b ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes at most 32 ints into a new array and orders those values by selection sort, ascending
     * unless descending is true; xs itself is not written.
     */
    public int[] selectionSort(int[] xs, boolean descending) {
        int a = seed;
        int d = 877545333;
        int c = Integer.reverseBytes(a) ^ 0x344E4775;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] ys = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            a -= (d ^ Integer.rotateRight(a, d & 31)) >> (c & 31);
            Integer.highestOneBit(seed);
            for (int j = 0; j < 4; j++) {}
            for (int k = 2; k > 0; k--) {
                // Each round rebuilds d from c and the input, keeping the low bits of c selected
                // by 0x35F, and a then absorbs d together with the round counter.
                d = (c | x) ^ c & 0x35F;
                a -= d - k ^ (Integer.bitCount(k) ^ c);
            }
            ys[i] = Integer.rotateLeft(d, 25) ^ a ^ c;
        }

        // selection sort, largest first when descending is set
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme value among positions i..n-1 and swaps it into i; swaps
            // can move equal values past each other, so the order is not stable. For {2, 3, 1}
            // ascending, pass 0 gives {1, 3, 2} and pass 1 gives {1, 2, 3}.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? ys[j] > ys[best] : ys[j] < ys[best]) {
                    best = j;
                }
            }
            // When best equals i the swap writes the same value back.
            int p = ys[i];
            ys[i] = ys[best];
            ys[best] = p;
        }

        return ys;
    }

    /**
     * Passes x through mixScalar of a new app.hash73.ScrambleHasher, then mixes that result with
     * seed, a bit count and rotations into the returned int.
     */
    public int mixViaHelper(int x) {
        int a = new app.hash73.ScrambleHasher().mixScalar(x) ^ seed;
        int t = Integer.bitCount(a) ^ 0x344E4558;
        int b = 877544792 - (t - a ^ Integer.rotateRight(a, t & 31));
        for (int i = 0; i < 2; i++) {
            b += Integer.reverse(b) ^ t;
            t -= t;
        }
        int c = t - (Integer.highestOneBit(b) ^ a);
        return a + ((seed | a) ^ a & 0x228) ^ Integer.rotateLeft(b, 17) + c;
    }

    /**
     * Maps at most 32 bytes under key k; the input byte steers both a, through the shift in e and
     * the subtraction, and b, through the product x * c. Null data gives an empty array.
     */
    public byte[] transformBytesKeyed(byte[] data, int k) {
        int a = k ^ seed;
        int c = 877545286;
        int b = Integer.bitCount(a) ^ 0x344E4746;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = data[i];
            // x & 31 on a negative byte works on the sign-extended int, so -1 gives 31 and -128
            // gives 0.
            int e = a - (Integer.rotateRight(c, a & 31) - (a >> (x & 31)));
            int f = b - (seed ^ c ^ b * e) ^ c;

            // Precedence gives (f - e) & 3, which selects which register the case updates.
            switch (f - e & 3) {
                case 0:
                    c += Integer.rotateLeft(c, f & 31) + (Integer.highestOneBit(c) ^ c);
                    break;
                case 1:
                    c ^= (e + e) * 383;
                    break;
                case 2:
                    c ^= c - f;
                    break;
                case 3:
                    f += e - c + (c - f);
                    break;
                default:
                    e = c + c;
            }

            a = e ^ c - x - (Integer.highestOneBit(c) ^ e);
            b = f - (x * c - ((seed | a) ^ a & 0x292));

            out[i] = (byte) (Integer.rotateLeft(c, 26) + b ^ a);
        }

        return out;
    }

    /**
     * Spreads at most the first 64 characters over 11 buckets by a state-derived index, adding a
     * weight of 1 to 4 per character, so bucket totals sum to between m and 4 * m. Null or empty
     * input returns eleven zeros.
     */
    public int[] bucketCounts(String str) {
        int a = seed;
        int c = 877545495;
        int b = Integer.reverseBytes(a) ^ 0x344E4817;
        String s = str == null ? "" : str;
        int m = Math.min(s.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            if (b >> (ch & 31) == b) {
                b = Integer.lowestOneBit(a) ^ c;
            } else {
                c = (a + a) * 615 - Integer.rotateLeft(a, seed & 31);
            }
            b -= Integer.lowestOneBit(b) ^ c ^ seed * a;
            c -= b << (b & 31);
            a ^= ((ch | c) ^ c & 7) + (c << (a & 31));
            // Clearing the sign bit before % keeps idx in 0..10; without the mask a negative value
            // would give a negative index. For a mixed value of -1 the mask gives 2147483647, and
            // 2147483647 % 11 is 1.
            int idx = ((Integer.rotateLeft(c, 3) ^ a ^ b) & 0x7fffffff) % 11;
            buckets[idx] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns the greatest common divisor of two positive offsets built from x and y, XORed with a
     * mixed int. The offsets are |x| + (m & 0xFF) + 1 and |y| + 66, computed in long so x =
     * Integer.MIN_VALUE gives 2147483648 rather than a negative value; both are at least 1, so the
     * loop ends.
     */
    public long euclidLong(int x, int y) {
        int a = x ^ y ^ seed;
        int b = (Integer.bitCount(a) ^ 0x344E4541) - 877544769 * x;
        int c = 877544769 - a;
        for (int i = 2; i > 0; i--) {
            c ^= 877544769 + x + c * b;
            b += b + b ^ (c + 877544769) * 253;
        }
        int m = c ^ seed + b;
        long aL = Math.abs((long) x) + (m & 0xFF) + 1L;
        long bL = Math.abs((long) y) + 65 + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long t = aL;
            aL = bL;
            // The int mix is sign-extended when XORed with the long divisor, so a negative mix
            // also flips all 32 high bits.
            if (aL == 0L) return t ^ (m ^ Integer.rotateLeft(877544769, 26) + b);
            bL = t % aL;
        }
    }

    /**
     * Maps at most 32 ints to mixed ints position by position; the state carries over, so each
     * output depends on its own input and on every earlier one.
     */
    public int[] mixArray(int[] xs) {
        int a = seed;
        int d = 877544937;
        int b = Integer.reverseBytes(a) ^ 0x344E45E9;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            d ^= (d ^ b) + (xs[i] + d) * 627;
            for (int r = 3; r > 0; r--) {
                // The wrapped signed product b * d is compared with the round number 3, 2, 1 to
                // choose how a is rebuilt.
                if (b * d <= r) {
                    a = Integer.rotateLeft(d, d & 31) ^ d * d;
                } else {
                    a -= a - b - Integer.rotateRight(a, seed & 31);
                }
            }
            int e = b + (b * a ^ d - seed);
            b = e + ((d | seed) ^ d & 0x3B3 ^ (d ^ e));
            for (int c = 1; c > 0; c--) {
                a = (d + b) * 925;
                d += (a ^ d) + (Integer.reverseBytes(a) ^ a);
            }
            out[i] = Integer.rotateLeft(d, 29) + b ^ a;
        }

        return out;
    }

    /**
     * Returns the index of the last of at most 32 positions whose computed value equals t, or -1
     * if none; the value comes from state seeded by seed ^ t and updated once per position.
     */
    public int findMatchIndex(int[] xs, int t) {
        int c = seed ^ t;
        int a = 877545238;
        int b = Integer.bitCount(c) ^ 0x344E4716;
        int m = xs == null ? 0 : Math.min(xs.length, 32);
        int lastIdx = -1;

        for (int i = 0; i < m; i++) {
            int x = xs[i];
            int shift = b & 31;
            int e = ((c | a) ^ a & 0x21B) + (a >>> shift);
            int f = (Integer.highestOneBit(e) ^ e) - (e + e) * 591;
            b += (f >>> (a & 31)) - Integer.rotateLeft(a, shift);
            c = (Integer.highestOneBit(b) ^ b) + f * f ^ f;

            if (((seed | b) ^ b & 0x34D) <= c) {
                b ^= a * b;
            }

            a = b * b;
            // Assigning on every hit keeps the latest index; the loop always runs to the end.
            if ((Integer.rotateLeft(a, 21) + b ^ c) == t) lastIdx = i;
        }

        return lastIdx;
    }

    /**
     * Produces min(max(n, 0), 64) packed longs; rev counts down from lim - 1 to 0 and reaches a
     * only in the branch taken when d is zero.
     */
    public List<Long> generateTrail(int n) {
        int a = seed ^ n;
        int c = 877545569;
        int d = Integer.reverse(a) ^ 0x344E4861;

        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));

        for (int i = 0; i < lim; i++) {
            int rev = lim - 1 - i;
            d = (d ^ (c + c) * 575) - (c - a);
            c = Integer.rotateLeft(c, a & 31);
            // a - d equals a exactly when d is 0, even with wrapping subtraction.
            if (a - d == a) {
                d -= ((d | seed) ^ d & 0x109) + Integer.rotateRight(d, seed & 31);
                a -= seed * c - (a - rev);
            } else {
                a = (seed | d) ^ d & 0xEE;
            }
            out.add((long) (Integer.rotateLeft(c, 1) - d ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Returns running totals of packed longs, one per input for at most 32 ints, with out[i] the
     * wrapping long sum of terms 0..i.
     */
    public long[] mixToLongs(int[] xs) {
        int a = seed;
        int d = 877544854;
        int c = Integer.bitCount(a) ^ 0x344E4596;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int[] q = new int[4];
            int x = xs[i];

            int e = c - (Integer.rotateLeft(d, a & 31) ^ (d + c) * 469);
            int f = a | a;
            d += (a & 0xD3 ^ f) - Integer.rotateLeft(d, seed & 31);

            q[0] = f ^ a & 0x32F;
            q[1] = x + a;
            q[2] = d - e;
            q[3] = e * seed;

            for (int j = 0; j < 4; j++) {
                int v = q[j];
            }

            c = d ^ d;
            acc += (long) (Integer.rotateLeft(d, 31) ^ a ^ c) << 32 ^ d & 0xFFFFFFFFL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Mixes at most 32 ints, each through Integer.bitCount(x) and x itself, then sorts the mixed
     * values with an insertion sort, ascending unless descending is true.
     */
    public int[] insertionSort(int[] xs, boolean descending) {
        int a = seed;
        int d = 877544961;
        int b = Integer.reverseBytes(a) ^ 0x344E4601;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] ys = new int[n];

        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int e = Integer.lowestOneBit(b) ^ d;
            a += Integer.bitCount(x) ^ d;
            int f = e + (a - x ^ a >> (seed & 31));
            d += f + a;
            b = f + (f + f);
            ys[i] = Integer.rotateLeft(d, 2) - b ^ a;
        }

        for (int i = 1; i < n; i++) {
            int key = ys[i], j = i - 1;
            while (j >= 0) {
                // swap is true only for a strictly out-of-order neighbour, so equal values stop
                // the shift and keep their order; for {5, 5, 1} ascending the 1 moves past both
                // 5s, giving {1, 5, 5}.
                boolean swap = descending ? (ys[j] < key) : (ys[j] > key);
                if (!swap) break;
                ys[j + 1] = ys[j];
                j--;
            }
            ys[j + 1] = key;
        }

        return ys;
    }

    /**
     * Groups at most 32 ints, read backwards over the kept range, into buckets 0..12 chosen from
     * the running state; each bucket lists x ^ b, with b as updated for that element, not x
     * itself. The TreeMap returns bucket keys in ascending order and holds only buckets that
     * received something.
     */
    public Map<Integer, List<Integer>> bucketByModulo13(int[] xs) {
        int q = 877545163;
        int b = Integer.reverse(seed) ^ 0x344E46CB;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            // len - 1 - i walks from the last kept element back to index 0, so for 40 inputs the
            // walk starts at index 31.
            int x = xs[len - 1 - i];
            int v = q >> (x & 31);
            if (b * q >= 6) {
                b += ((v | seed) ^ v & 0x101) + (v - seed);
                v -= b - q;
            } else {
                q -= Integer.rotateLeft(q, b & 31);
            }

            // The mask clears the sign bit so the remainder is 0..12; a mixed value of -1 becomes
            // 2147483647, giving bucket 10.
            int bucket = ((v ^ v * v ^ Integer.rotateLeft(q, 22) - b) & 0x7FFFFFFF) % 13;
            List<Integer> lst = buckets.get(bucket);
            // Lists are created on first use, so a bucket that never receives a value has no key.
            if (lst == null) { lst = new ArrayList<>(); buckets.put(bucket, lst); }
            lst.add(x ^ b);
        }

        return buckets;
    }

    /**
     * Divisor-then-XOR scheme with both offsets salted by state: |x| + (a & 0xFF) + 1 and |y| + (m
     * & 0xFF) + 1. For x = y = 0 with both low bytes 5 the offsets are 6 and 6, so the divisor is
     * 6.
     */
    public long euclidWithSalt(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x344E4732;
        int rot = Integer.rotateLeft(a, 18);
        int c = 877545266 - (rot ^ a + seed);
        int d = b ^ seed + c + (Integer.lowestOneBit(b) ^ b);
        // Three rounds; each either rebuilds c as a shifted left by x's low five bits or lowers d
        // by seed ^ a, chosen by a signed comparison.
        for (int t = 0; t < 3; t++) {
            if ((Integer.bitCount(c) ^ c) >= d) {
                c = a - a ^ a << (x & 31);
            } else {
                d -= seed ^ a;
            }
        }

        int m = (c & 0x370 ^ (c | c)) - (seed ^ a);

        long aL = Math.abs((long) x) + (a & 0xFF) + 1L;
        long bL = Math.abs((long) y) + (m & 0xFF) + 1L;

        while (true) {
            long tmp = aL;
            aL = bL;
            if (aL == 0L) return tmp ^ (a ^ Integer.rotateLeft(m, 8) + d);
            bL = tmp % aL;
        }
    }

    /**
     * Maps at most 32 bytes under key k through a chain in which c, b and a feed each other once
     * per position; each output byte keeps the low eight bits of (rotateLeft(b, 14) + c) ^ a. Null
     * data gives an empty array.
     */
    public byte[] transformBytesChain(byte[] data, int k) {
        int a = k ^ seed;
        int b = 877545239;
        int c = Integer.reverse(a) ^ 0x344E4717;
        int e = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[e];

        for (int i = 0; i < e; i++) {
            Integer.rotateRight(c, data[i] & 31);
            for (int j = 0; j < 3; j++) {
                c += (seed + a) * 83;
            }
            c += c - b;
            int f = a - Integer.rotateLeft(c, 0);
            b = (Integer.reverse(seed) ^ f) + (seed + f) * 803;
            a = Integer.rotateRight(f, b & 31);
            out[i] = (byte) (Integer.rotateLeft(b, 14) + c ^ a);
        }

        return out;
    }

    /**
     * Groups at most 32 ints in forward order into buckets 0..15; each bucket lists x ^ d, with d
     * as updated for that element, and the LinkedHashMap returns buckets in the order they were
     * first used.
     */
    public Map<Integer, List<Integer>> bucketByModulo16(int[] xs) {
        int a = seed;
        int q = 877545579;
        int d = Integer.reverse(a) ^ 0x344E486B;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int x = xs[i];

            a = a & 0x3C1 ^ (a | q);
            int e = q + ((d | x) ^ d & 0x196 ^ ((q | d) ^ q & 0xC9));
            int f = d ^ d - a - (d << (d & 31));
            if (f * e != f) {
                f ^= a >> (f & 31);
            } else {
                a ^= a * e ^ ((e | f) ^ e & 0x1AD);
            }

            // (e - x) & 3 selects which register the case adjusts.
            switch (e - x & 3) {
                case 0:
                    a += Integer.bitCount(x) ^ a;
                    break;
                case 1:
                    e ^= f ^ x;
                    break;
                case 2:
                    e += a - seed;
                    break;
                case 3:
                    f -= (f + a) * 213 + Integer.rotateLeft(a, f & 31);
                    break;
                default:
                    e += ((seed | e) ^ e & 0x1C1) - (e ^ x);
            }

            d = f ^ Integer.rotateRight(a, a & 31) + ((a | a) ^ a & 0x382);
            int dx = x ^ d;
            q = e ^ dx;

            // For modulus 16 the masked remainder equals the low four bits, so a mixed value of -1
            // lands in bucket 15.
            int bucket = ((Integer.rotateLeft(q, 25) - d ^ a) & 0x7FFFFFFF) % 16;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); buckets.put(bucket, lst); }
            lst.add(dx);
        }

        return buckets;
    }

    /**
     * Offsets are |x| + (f & 0xFF) + 1 and |y| + (c & 0xFF) + 1, both at least 1; their divisor is
     * XORed with f ^ (rotateLeft(c, 7) - g), sign-extended to long.
     */
    public long euclidMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 0x344E47FB ^ Integer.bitCount(a);
        int c = seed * a;
        int d = (Integer.reverseBytes(c) ^ a) - (b << (seed & 31));
        int e = (a + d) * 55;
        int f = e + (Integer.reverse(e) ^ e);
        int g = d - ((f | d) ^ f & 0x2A3 ^ Integer.rotateRight(c, f & 31));

        long aL = Math.abs((long) x) + (f & 0xFF) + 1L;
        long bL = Math.abs((long) y) + (c & 0xFF) + 1L;

        while (true) {
            long t = aL;
            aL = bL;
            if (aL == 0L) return t ^ (f ^ Integer.rotateLeft(c, 7) - g);
            bL = t % aL;
        }
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95, space through underscore,
     * so the output length equals the clamped input length. Each output character depends on the
     * running state as well as the current character, so repeated letters need not map alike.
     */
    public String scrambleText(String s) {
        int a = seed;
        int c = 877544752;
        int b = Integer.reverseBytes(a) ^ 0x344E4530;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int e;
            switch (Integer.rotateRight(a, b & 31) & 3) {
                case 0:
                    e = ((b | ch) ^ b & 0x396) + c * b;
                    c ^= e;
                    break;
                case 1:
                    a += a >> (seed & 31);
                    break;
                case 2:
                    a = b - ch;
                    break;
                case 3:
                    e = b ^ c ^ (seed ^ a);
                    c ^= e;
                    break;
                default:
                    c = (b | ch) ^ b & 0x1D8;
                    e = b - ch;
                    c ^= e;
            }
            for (int j = 0; j < 3; j++) {
                c += a << (seed & 31);
            }
            a += ((seed | b) ^ b & 0x16E) + (Integer.bitCount(ch) ^ a);
            int f = b + (b + seed) * 281;
            int g = f - (((f | c) ^ f & 0x15) - (f + c));
            b = (g & 0x238 ^ (seed | g)) - (ch + c);

            // & 0x3F gives 0..63 and + 32 shifts that to 32..95, so 0 becomes a space and 63
            // becomes '_'.
            sb.append((char) (((Integer.rotateLeft(c, 12) - b ^ a) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Combines x and y into one int; they enter only as x ^ y, so swapping them, or any pair with
     * the same XOR, gives the same result.
     */
    public int mixTwo(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x344E4780;
        int shift = b & 31;
        int v2 = 1765068416;
        int c = a - (877545344 - b + (a >> shift)) - (1765068416 + seed) * 505;
        int v1;
        // Wrapping int subtraction decides the branch; v2 keeps its starting value unless the
        // first branch replaces it.
        if (1765068416 - c > 1765068416) {
            v2 = 0x6934CE80 ^ c + seed + (0x6934CE80 | c);
            v1 = b >>> shift ^ c >> (seed & 31);
        } else {
            v1 = c - c;
        }
        int d = v1 ^ v2;
        int e = c - (seed * c ^ c >> (d & 31));
        int f = e - e + (Integer.reverse(b) ^ d);

        return e ^ Integer.rotateLeft(d, 1) ^ f;
    }

    /**
     * Folds x with seed into an int; the byte-reversed b picks, by signed comparison, whether a or
     * c is rewritten, then both feed e, f and g, and x enters again through f and h.
     */
    public int foldInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a);
        int c = 877545524;
        int d = b ^ 0x344E4834;
        if (b < 877545524)
            a = (a & 0x3C3 ^ (a | 0x344E4834)) + (seed + a) * 501;
        else
            c = 0x344E4834 ^ 877545524 - d + ((a | 0x344E4834) ^ a & 0xF0);
        int e = (seed | c) ^ c & 0x9A;
        int f = e ^ ((e | x) ^ e & 5) - ((a | c) ^ a & 0x1C1);
        int g = c ^ (a * a ^ (Integer.highestOneBit(f) ^ f));
        int h = f - x;
        Integer.rotateRight(h, seed & 31);
        Integer.highestOneBit(seed);
        // Four rounds add g shifted right by its own low five bits, so a grows by 4 * (g >> (g &
        // 31)); for g = 64 the shift is 0 and a gains 256.
        for (int i = 0; i < 4; i++) {
            a += g >> (g & 31);
        }
        return Integer.rotateLeft(g, 20) + h ^ a;
    }

    /**
     * Groups at most 32 ints in forward order into buckets 0..3, returned in ascending key order
     * by the TreeMap; each bucket lists x ^ d, using d after that element's update.
     */
    public Map<Integer, List<Integer>> bucketByModulo4(int[] xs) {
        int a = seed;
        int q = 877545585;
        int d = Integer.reverse(a) ^ 0x344E4871;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int x = xs[i];

            a ^= a << (d & 31);
            int e = q - q * x;
            // A signed comparison of a's bit count mixed with d against the element decides
            // whether d or a absorbs e.
            if ((Integer.bitCount(a) ^ d) >= x) {
                e += Integer.rotateRight(d, x & 31);
                d += e >>> (e & 31);
            } else {
                a += e * e;
            }
            q = e + (a + d + (Integer.bitCount(x) ^ d));

            for (int j = 0; j < 2; j++) {
                d -= a - seed - (q - q);
                q += (a ^ d) + (d + j) * 463;
            }

            // The masked remainder by 4 equals the low two bits, so -1 maps to bucket 3.
            int bucket = ((Integer.rotateLeft(q, 25) ^ a ^ d) & 0x7FFFFFFF) % 4;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); buckets.put(bucket, lst); }
            lst.add(x ^ d);
        }

        return buckets;
    }

    /**
     * Divisor-then-XOR scheme with offsets |x| + (h & 0xFF) + 1 and |y| + (g & 0xFF) + 1; the
     * divisor is XORed with h ^ (rotateLeft(g, 22) - b), sign-extended to long.
     */
    public long euclidFold(int x, int y) {
        int a = x ^ y ^ seed;
        int c = 877545637;
        int b = Integer.reverseBytes(a) ^ 0x344E48A5;
        for (int i = 0; i < 3; i++) {
            a = Integer.rotateRight(b, x & 31);
            c ^= b - c;
        }
        int d = c - (((b | c) ^ b & 0x4B) - (a >> (seed & 31)));
        // (d >> (d & 31)) & 3 picks the branch; values 2 and 3 both reach the default.
        switch (d >> (d & 31) & 3) {
            case 0:
                a ^= Integer.reverse(d) ^ d;
                break;
            case 1:
                d ^= Integer.bitCount(b) ^ d;
                break;
            default:
                a -= (Integer.lowestOneBit(b) ^ d) + Integer.rotateLeft(a, b & 31);
        }
        int e = d + (seed * b + (b + d));
        int f = e + Integer.rotateLeft(e, e & 31);
        int g = f ^ (f ^ x);
        int h = a - Integer.rotateLeft(a, seed & 31);

        long av = Math.abs((long) x) + (h & 0xFF) + 1L;
        long bv = Math.abs((long) y) + (g & 0xFF) + 1L;

        while (true) {
            long t = av;
            av = bv;
            if (av == 0L) return t ^ (h ^ Integer.rotateLeft(g, 22) - b);
            bv = t % av;
        }
    }

    /**
     * Hashes at most the top-left 16 by 16 block of M into one long, row by row; rows may differ
     * in length, null rows are skipped without touching the state, and the state carries across
     * rows, so each cell is folded in after every cell before it in row order.
     */
    public long hashMatrix(int[][] M) {
        int a = seed;
        int c = 877544763;
        int b = Integer.reverseBytes(a) ^ 0x344E453B;
        int r = M == null ? 0 : Math.min(M.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = M[i];
            if (row == null) continue;
            int col = Math.min(row.length, 16);
            for (int j = 0; j < col; j++) {
                int x = M[i][j];
                // q holds three values computed before the inner loop changes c, so all three use
                // the same starting c and shift.
                int[] q = new int[3];
                int shift = b & 31;
                q[0] = c << shift;
                q[1] = (c + c) * 131;
                q[2] = (b + a) * 379;
                for (int k = 0; k < 3; k++) {
                    c += q[k] + c ^ Integer.rotateRight(c, shift);
                }
                int e = b - ((Integer.lowestOneBit(b) ^ a) - seed * a);
                if (Integer.rotateLeft(e, a & 31) > a) {
                    a ^= e - e;
                    e += (e + c) * 425 + (c + a);
                } else {
                    a ^= (c | c) ^ c & 0x201;
                }
                int f = e ^ a - seed - (a - seed);
                // The cell value enters only through its low five bits, as a shift count, so under
                // the same state cells holding 1 and 33 have the same effect.
                int xShift = x & 31;
                int g = c - (a - seed - (f >> xShift));
                c = g + ((f + seed) * 601 - (g >> xShift));
                b = f - seed;
            }
        }
        return (long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs into one long, reading the kept elements last to first; each enters as
     * the XOR of its 32-bit halves, so the order of halves within an element does not matter.
     */
    public long hashLongArray(long[] xs) {
        int a = seed;
        int c = 877545504;
        int d = Integer.reverseBytes(a) ^ 0x344E4820;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks backwards over the kept prefix, so for 40 inputs element 31 is read
            // first.
            long v = xs[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            int b = (a + seed) * 747 ^ (Integer.highestOneBit(c) ^ c) ^ ((c | x) ^ c & 0x35F) + (c ^ c)
                    ^ ((seed | d) ^ d & 0x267);
            // (bitCount(x) ^ b) & 3 selects which register the case adjusts.
            switch ((Integer.bitCount(x) ^ b) & 3) {
                case 0:
                    Integer.rotateLeft(c, c & 31);
                    break;
                case 1:
                    d += d - seed;
                    break;
                case 2:
                    d -= b << (b & 31) ^ ((seed | d) ^ d & 0x34E);
                    break;
                case 3:
                    Integer.rotateLeft(c, seed & 31);
                    Integer.rotateRight(c, x & 31);
                    break;
                default:
                    c = b ^ Integer.highestOneBit(d) ^ c;
            }
            a = c * x + (d + d) * 361;
            d += (c ^ a) + (x + d) * 377;
        }
        return (long) (Integer.rotateLeft(c, 26) - d ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Straight-line mix of x with seed: b is the byte-reversed input XORed with a constant, c
     * combines b, b * b and a, d folds c back with a rotation by c's own low bits, and the result
     * mixes d, c and b.
     */
    public int mixFinal(int x) {
        int a = x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x344E482E;
        int c = (877545518 + b) * 317 + b * b + (a + seed);
        int d = a - (c + seed + ((seed | c) ^ c & 0x378)) ^ Integer.rotateRight(c, c & 31);
        return d ^ Integer.rotateLeft(c + d - (Integer.reverse(d) ^ b), 24) + b;
    }

    /**
     * Folds up to 32 longs in forward order into one long; each element enters as the XOR of its
     * two halves, and each of the three inner rounds picks one of two updates by a signed
     * comparison against a.
     */
    public long hashLongSequence(long[] xs) {
        int a = seed;
        int c = 877545560;
        int b = Integer.reverse(a) ^ 0x344E4858;
        int d = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < d; i++) {
            long v = xs[i];
            int x = (int) (v ^ v >>> 32);
            for (int j = 3; j > 0; j--) {
                if ((c + j) * 975 < a) {
                    b += Integer.rotateLeft(b, x & 31) - (a ^ b);
                } else {
                    c -= Integer.reverseBytes(a) ^ a;
                }
            }
            c = seed + b + (c ^ Integer.lowestOneBit(c));
            a = a ^ Integer.rotateLeft(b, seed & 31) ^ (c - x ^ b - c);
            switch (b + b & 3) {
                case 0:
                    c = c - c ^ c;
                    break;
                case 1:
                    a += Integer.lowestOneBit(b) ^ b;
                    break;
                case 2:
                    b = (c | c) ^ c & 0xB2;
                    break;
                case 3:
                    a *= b;
                    break;
                default:
                    a = Integer.highestOneBit(a) ^ b;
            }
        }
        return (long) (Integer.rotateLeft(c, 12) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Hashes at most 16 rows by 16 columns of M in row order into one long; each cell is mixed
     * into c before a branch on rotated bits of a, and null rows are skipped.
     */
    public long hashMatrixRows(int[][] M) {
        int a = seed;
        int c = 877545114;
        int b = Integer.reverse(a) ^ 0x344E469A;
        int r = M == null ? 0 : Math.min(M.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = M[i];
            if (row == null) continue;
            int col = Math.min(row.length, 16);
            for (int j = 0; j < col; j++) {
                c -= (b ^ a) - (b & 0x2BB ^ (M[i][j] | b));
                int shift = c & 31;
                int rot = Integer.rotateLeft(c, shift);
                // Only values 0 and 1 of the low two bits match a case; for 2 and 3, c keeps the
                // value it had after the cell was mixed in.
                switch (Integer.rotateRight(a, shift) & 3) {
                    case 0:
                        c += (Integer.highestOneBit(a) ^ c) - (rot ^ a);
                        break;
                    case 1:
                        c += rot + a + (a + a) * 317;
                        break;
                }
                b = seed * a - (c - a);
            }
        }
        return (long) (Integer.rotateLeft(c, 21) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Hashes at most the first 64 characters, read last to first, with q mixed into the starting
     * state; null hashes like the empty string, returning a value from the start state alone.
     */
    public int hashStringSeeded(String s, int q) {
        int a = q ^ seed;
        int c = 877545412;
        int b = Integer.reverse(a) ^ 0x344E47C4;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);
            // Each round XORs a with itself shifted right by b's low five bits; when b & 31 is 0
            // the first round XORs a with itself and clears it.
            for (int t = 0; t < 3; t++) {
                a ^= a >> (b & 31);
            }
            int rot = Integer.rotateLeft(b, ch & 31);
            int d = a - seed ^ rot;
            int e = c ^ ((c | seed) ^ c & 0x124) - (ch ^ d);
            a = d ^ d * e;
            b ^= (b + e) * 775 ^ e * a;
            c = e + ((b | b) ^ b & 0x227);
        }
        return Integer.rotateLeft(c, 19) - b ^ a;
    }

    /**
     * Hashes at most the first 64 characters in order with q mixed in; each character enters
     * through y, and two rounds then rebuild c from y and a before d and c are updated.
     */
    public int hashStringMixed(String s, int q) {
        int a = q ^ seed;
        int c = 877544773;
        int d = Integer.reverse(a) ^ 0x344E4545;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);
            int t = d ^ d << (c & 31);
            int y = ((t | ch) ^ t & 0x54 ^ a + c) + t;

            for (int k = 2; k > 0; k--) {
                int e = c + ((c | a) ^ c & 0x144 ^ ((y | ch) ^ y & 0x28D));
                c = (seed + y) * 347 - (e ^ a);
            }
            d = c - y;
            c ^= a + d + (a + c);
        }
        // Groups as (rotateLeft(c, 15) + d) ^ a, since + binds tighter than ^.
        return Integer.rotateLeft(c, 15) + d ^ a;
    }

    /**
     * Reads at most the first 64 characters backwards and cuts them into non-empty pieces wherever
     * bit 2 of the mixed value is clear, so the pieces joined give those characters reversed. Cut
     * positions come from seed and the step count, not from the characters.
     */
    public List<String> splitWords(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x344E46F5, c = 877545205;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(lim - 1 - i);
            c -= (a + c) * 843;
            // Runs once, with j = 0, so a * j is 0 and the first branch rebuilds a from c.
            for (int j = 0; j >= 0; j--) {
                if (a * j < 26) {
                    a = Integer.rotateLeft(c, c & 31) - seed * c;
                } else {
                    c -= c - j;
                }
            }
            int e = b + ((b + c) * 645 ^ Integer.rotateLeft(b, seed & 31));
            b = e + ((c << (e & 31)) - ((e | e) ^ e & 0x178));
            a += (b + a) * 483 + ((a | c) ^ a & 0x2B7);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 17) + b ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Spreads at most the first 64 positions over 9 bins, adding a weight of 1 to 4 per position,
     * so the bins sum to between len and 4 * len; null or empty input returns nine zeros.
     */
    public int[] histogramMod9(String input) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x344E47ED, c = 877545453;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            for (int k = 4; k > 0; k--) {
                if (a << (b & 31) > 7) {
                    b += Integer.rotateLeft(b, a & 31);
                } else {
                    b -= b * a;
                }
            }
            for (int k = 0; k < 3; k++) {
                int e = c + (a * a - (b - seed));
                c = e ^ e << (e & 31);
            }
            int f = b ^ (c ^ a);
            b = f ^ ((f | f) ^ f & 0x108);
            c += b - c - (b + b) * 191;
            // The masked value % 9 gives a bin in 0..8, with -1 going to bin 1; the weight (b & 3)
            // + 1 is 1 to 4.
            bins[((Integer.rotateLeft(c, 19) ^ a ^ b) & 0x7FFFFFFF) % 9] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns prefix sums of packed longs for at most 32 ints: pref[i] is the wrapping long sum of
     * terms 0..i, each term's high word built from g, b and a over g's unsigned low bits.
     */
    public long[] prefixMix(int[] xs) {
        int a = seed;
        int b = 0x344E45E0 ^ Integer.reverseBytes(a);
        int c = xs == null ? 0 : Math.min(xs.length, 32);
        long[] pref = new long[c];
        long sum = 0;
        for (int i = 0; i < c; i++) {
            int v = xs[i];
            a += (a + a) * 735;
            int e = (a | a) ^ a & 0x2A2;
            // A signed comparison of the wrapped product with a decides whether v reshapes a,
            // through a rotation and an OR, or e, through an OR with b.
            if ((seed + e) * 781 <= a) {
                int f = a - Integer.rotateRight(e, v & 31);
                a = f - ((v | f) ^ f & 0x2B8);
            } else {
                e ^= (v | b) ^ b & 0x292 ^ b * e;
            }
            int g = a - b ^ e;
            sum += (long) (Integer.rotateLeft(g, 29) + b ^ a) << 32 ^ g & 0xFFFFFFFFL;
            pref[i] = sum;
        }
        return pref;
    }

    /**
     * Folds up to 32 longs, last to first, into one long; each element's halves are XORed into x,
     * whose low five bits also give the rotation used in one branch.
     */
    public long hashLongMixed(long[] xs) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x344E45A2, c = 877544866;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            int shift = x & 31;
            for (int j = 0; j < 2; j++) {
                c ^= b ^ c;
            }
            int e = a + (a ^ b);
            // (b + seed) & 3 selects which register the case adjusts before a absorbs x.
            switch (b + seed & 3) {
                case 0:
                    c -= (seed + b) * 719 - ((b | b) ^ b & 0x3A0);
                    break;
                case 1:
                    e -= (c + c) * 15;
                    break;
                case 2:
                    b -= Integer.bitCount(c) ^ c;
                    break;
                case 3:
                    e -= Integer.rotateLeft(e, shift) ^ Integer.rotateRight(e, b & 31);
                    break;
                default:
                    e += e ^ e;
            }
            a = (e ^ (x ^ c ^ (seed + b) * 573)) + c * b;
        }
        return (long) (Integer.rotateLeft(c, 9) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Produces one character in 32..95 per input character, up to 64, each derived from the
     * running state; null or empty input gives an empty string.
     */
    public String scrambleString(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x344E4730;
        int c = 877545264;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            str.charAt(i);
            int e = b ^ (Integer.lowestOneBit(a) ^ b ^ c >>> (seed & 31));
            b = e ^ c - e;
            for (int j = 4; j > 0; j--) {
                if ((a ^ b) != j) {
                    a += Integer.bitCount(c) ^ a;
                } else {
                    c = a * b;
                }
            }

            a ^= b - c;
            // & 0x3F gives 0..63 and + 32 moves it into the printable range starting at space.
            sb.append((char) (((Integer.rotateLeft(c, 15) + b ^ a) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Hashes at most the first 64 characters, last to first, with key mixed into the start state;
     * each character is XORed straight into a before the branch, so it steers every later step.
     */
    public int hashStringKeyed(String s, int key) {
        int a = key ^ seed;
        int c = 877544926;
        int d = Integer.reverseBytes(a) ^ 0x344E45DE;
        String str = s == null ? "" : s;
        int m = Math.min(str.length(), 64);
        for (int i = 0; i < m; i++) {
            a ^= str.charAt(m - 1 - i);
            // c doubles each step, so after 32 characters its starting bits have all shifted out
            // and only the later additions of seed + d remain.
            c += c;
            int e = d ^ (d ^ d);
            if (((e | c) ^ e & 0x3B4) == a) {
                int f = e ^ (a << (seed & 31)) + (c - a);
                e = f * f ^ f - f;
            } else {
                a ^= (a + e) * 357 ^ ((e | a) ^ e & 0x1FE);
            }
            d = e + (a * a ^ ((seed | a) ^ a & 0x2AB));
            Integer.rotateRight(c, a & 31);
            for (int k = 0; k < 3; k++) {
                c += seed + d;
            }
        }
        return Integer.rotateLeft(c, 8) ^ a ^ d;
    }

    /**
     * Maps at most 32 ints to mixed ints in order, with state carried between positions; each
     * input enters only inside the two-round loop, through the branch taken when reversing j
     * leaves f unchanged.
     */
    public int[] transformInts(int[] xs) {
        int a = seed, c = 877545364, d = Integer.reverse(a) ^ 0x344E4794;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int e = c ^ (seed + a) * 315 - ((d | c) ^ d & 0x38F);
            int shift = a & 31;
            int f = e ^ a * a - (e >>> shift);
            for (int j = 0; j < 2; j++) {
                // For j = 0 reverse gives 0, so the test holds and x enters; for j = 1 reverse
                // gives Integer.MIN_VALUE, which flips f's top bit, so the test fails and f
                // absorbs bitCount(1) ^ f.
                f -= (Integer.reverse(j) ^ f) == f ? (f + d) * 733 - ((f | x) ^ f & 0x3D3)
                        : Integer.bitCount(j) ^ f;
            }
            c = Integer.rotateRight(f, shift) - ((d | d) ^ d & 0x2F0);
            d += c * a ^ (Integer.lowestOneBit(seed) ^ a);
            out[i] = Integer.rotateLeft(c, 21) ^ a ^ d;
        }
        return out;
    }
}
