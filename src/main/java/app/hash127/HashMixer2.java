/*
 * Turns strings, int, long and double arrays, int matrices, string maps and int pairs into
 * deterministic scrambled results: bucket counts, token splits, sorted or mixed arrays, packed
 * longs, bucket maps and gcd-based longs. Methods start local state from the seed field plus a
 * fixed constant. Methods that walk an input update that state once per element, so a result
 * depends on earlier elements and their order, and build their output from the per-step or final
 * state. No method keeps data between calls apart from the two fields. Several methods pack two
 * ints into a long with the pattern (long) A << 32 ^ B & 0xffff_ffffL.
 */
package app.hash127;

import hashing16.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by a fixed seed.
 * Inputs are capped (strings at 64 chars, arrays at 32 or 16 entries).
 */
public final class HashMixer2 {
    public final long salt = 541_433_475L;

    /**
     * Public and mutable: the methods read it at the moment they run, so assigning it between
     * calls changes later results.
     */
    public int seed = 359_395;

    /**
     * Returns three counters. Each char read is mixed into h and x, then adds a weight to the
     * counter picked by the mixed state. y is never reassigned here, so every char adds the same
     * weight (y & 3) + 1, in 1..4. The counts therefore sum to that weight times the number of
     * chars read, for example 20 for ten chars with weight 2.
     */
    public int[] bucketCounts(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 541_433_909;
        int y = bits ^ 0x2045a035;
        // A null string is treated as empty, which skips the loop and returns {0, 0, 0}.
        s = s == null ? "" : s;

        // Longer strings give the same counts as their 64-char prefix.
        int max = Math.min(s.length(), 64);
        int[] out = new int[3];

        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);

            // Two rounds of h -= x ^ h; x is fixed during them, so the pair is a fixed function of
            // h and x.
            for (int r = 0; r < 2; r++) {
                h -= x ^ h;
            }

            int t = h + (h + seed);
            int u = t + ((t + c) * 991 - ((c | x) ^ x & 0x336)) + (y >> (seed & 31));
            h = u + ((u + seed) * 207 - seed * x);

            for (int r = 0; r < 3; r++) {
                // Because y stays fixed, the result of x - y == 3 changes only when x does, and x
                // changes only inside this branch; otherwise h absorbs x on each of the three
                // rounds.
                if (x - y == 3) {
                    x += x ^ h;
                } else {
                    h += x ^ h ^ x + h;
                }
            }

            // Clearing the sign bit with 0x7fff_ffff keeps the remainder in 0..2, so the index is
            // never negative; a masked value of 10 lands in bucket 10 % 3 = 1.
            out[((Integer.rotateLeft(x, 1) ^ h ^ y) & 0x7fff_ffff) % 3] += (y & 3) + 1;
        }

        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive tokens: each char is appended to the current token,
     * then one bit of the mixed state decides whether that token is closed. Joining the tokens
     * gives back the prefix. No token is empty, because a token closes only right after an append.
     */
    public List<String> splitTokens(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 541_434_027;
        int y = swapped ^ 0x2045a0ab;
        // Null becomes "", so the result is an empty list.
        s = s == null ? "" : s;

        int max = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);

            // The char enters h only through the shift amount c & 31, added to a rotation of y by
            // seed's low bits.
            h ^= Integer.rotateRight(y, seed & 31) + (h >>> (c & 31));

            for (int r = 0; r < 3; r++) {
                x ^= y ^ y;
            }

            for (int r = 0; r < 2; r++) {
                // Two passes; the test y + x > x wraps on overflow, and either shifts y left by
                // x's low five bits or rebuilds y from x, seed and h.
                if (y + x > x) {
                    y <<= x & 31;
                } else {
                    y = x - seed + (h ^ x);
                }
            }

            y += x ^ x ^ x >>> (h & 31);
            x += x >>> (x & 31);

            cur.append(c);

            // Subtraction binds tighter than XOR, so this is ((rotateLeft(x, 3) - y) ^ h) & 2; a
            // zero bit 1 closes the token.
            if (((Integer.rotateLeft(x, 3) - y ^ h) & 2) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the unfinished token so trailing chars are not lost.
        if (cur.length() > 0) {
            toks.add(cur.toString());
        }

        return toks;
    }

    /**
     * Returns mixed values in sorted order, not the input values. a[i] reaches the state only in
     * case 3 of the switch, as a shift amount, so the output length follows the input while its
     * contents come mostly from seed and the running state.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 541_433_481;
        int y = reversed ^ 0x20459e89;
        // Null gives n = 0 and an empty array; longer arrays are cut to 32.
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int i, j;

        for (i = 0; i < n; i++) {
            int v = a[i];

            int t = x + (y - h - (h << (y & 31)));
            int shift = t & 31;
            y += Integer.rotateRight(y, shift);

            // Addition binds tighter than &, so this selects on (h + seed) & 3.
            switch (h + seed & 3) {
                case 0:
                    y = h >> (y & 31) ^ (seed + h) * 857;
                    break;
                case 1:
                    h += y - t;
                    break;
                case 2:
                    y += Integer.rotateRight(h, h & 31) ^ seed * h;
                    break;
                case 3:
                    y += t << (v & 31) ^ (seed + h) * 631;
                    break;
                default:
                    h = h ^ y ^ y << shift;
            }

            int w = t ^ ((h | y) ^ h & 0x21c);
            x = w ^ y - w;
            // Values are stored in generation order first and sorted in place below.
            out[i] = Integer.rotateLeft(x, 26) ^ h ^ y;
        }

        // insertion sort of the mixed values
        for (i = 1; i < n; i++) {
            int key = out[i];
            // Strict comparison means equal values are never moved past each other, so the sort is
            // stable; descending flips the test. Tracing ascending [3, 1, 2]: key 1 shifts 3
            // right, giving [1, 3, 2], then key 2 shifts 3 and stops at 1, giving [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // j stops one slot left of where key belongs, or at -1 when key is the new extreme, so
            // j + 1 is its position.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Copies each entry, in iteration order, into a new insertion-ordered map whose key is prefix
     * + key + a hex suffix from the running state, and whose value is the value's string form.
     * State carries from entry to entry, so a suffix depends on the entries iterated before it. If
     * two new keys coincide, the later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 541_434_469;
        int y = reversed ^ 0x2045a265;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; a null prefix is then used as "".
        if (in == null) return out;

        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> en : in.entrySet()) {
            // String.valueOf turns a null key into "null", and the same holds for values at the
            // put.
            String k = String.valueOf(en.getKey());

            // & binds tighter than ^, so x & 0x20 is taken first; a selector of 3 has no case and
            // leaves y and h unchanged.
            switch (((x | y) ^ x & 0x20) & 3) {
                case 0:
                    y -= (y >> (seed & 31)) - (x >>> (h & 31));
                    break;
                case 1:
                    y = (seed | h) ^ h & 0x3ba;
                    break;
                case 2:
                    h -= seed * h;
                    break;
            }

            int t = (Integer.highestOneBit(y) ^ h) - (y ^ y);
            x = t + ((t | h) ^ t & 0x3ca);

            // toHexString prints the int as unsigned hex without leading zeros, so the suffix is 1
            // to 8 chars.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 10) ^ h ^ y), String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 chars read backwards, so tokens hold reversed text: for "abc" the chars
     * arrive as c, b, a, and a single token would be "cba". A zero low bit of the mixed value
     * closes the current token, and the rest is flushed at the end.
     */
    public String[] splitTokensReversed(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 541_433_595;
        int y = reversed ^ 0x20459efb;
        s = s == null ? "" : s;

        int max = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            // max - 1 - i walks the 64-char window from its last char down to index 0, so chars
            // past the first 64 are never read.
            char c = s.charAt(max - 1 - i);
            int t = y ^ ((y | y) ^ y & 0x32d);
            y = t + ((x + t) * 97 + Integer.rotateLeft(h, h & 31));
            // The char enters through u, both added to x and, on the next line, as a multiplier.
            int u = h - (x + c) * 603;
            h = u ^ (x ^ y) - u * c;

            // The rotation amount comes from h, updated just above, so the branch depends on the
            // current char.
            if (Integer.rotateLeft(x, h & 31) <= 15) {
                h = h - h ^ x - x;
                y ^= (y >>> (x & 31)) + (y + x);
            } else {
                x += x * x ^ seed * y;
            }

            cur.append(c);

            if ((1 & (Integer.rotateLeft(x, 1) ^ h ^ y)) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            list.add(cur.toString());
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Starts from HashMixer10's mixInt of x XORed with seed, then applies a seed-dependent switch
     * and three conditional rounds before folding q and y with a fixed rotated constant.
     */
    public int mixInt(int x) {
        int mixed = new HashMixer10().mixInt(x);

        int h = seed ^ mixed;
        int base = Integer.bitCount(h) ^ 0x2045a22c;
        // Subtraction binds tighter than XOR, so this is h ^ ((541_434_412 - h) - rotateLeft(h,
        // seed & 31)).
        int q = h ^ 541_434_412 - h - Integer.rotateLeft(h, seed & 31);
        int y = base + ((mixed | base) ^ base & 0x1ae ^ base * q);

        // The multiply wraps and only its low two bits choose the case; selectors 2 and 3 both
        // reach default.
        switch ((seed + y) * 587 & 3) {
            case 0:
                q -= y * q - (Integer.lowestOneBit(q) ^ q);
                break;
            case 1:
                q ^= (y << (q & 31)) - (Integer.reverse(q) ^ q);
                break;
            default:
                y = q ^ Integer.highestOneBit(541_434_412);
        }

        // m runs 3, 2, 1, so n takes 2, 1, 0 across the three rounds.
        for (int m = 3; m > 0; m--) {
            int n = m - 1;
            if (((q | n) ^ q & 0x114) == n) {
                y -= y << (q & 31);
            } else {
                y += seed + y + ((y | n) ^ y & 0x389);
            }
        }

        // The rotated literal is fixed, so the result varies only through q and y.
        return Integer.rotateLeft(1082868824, 6) ^ q ^ y;
    }

    /**
     * Splits the first 64 chars into tokens; after each append, the current token closes when bits
     * 0 and 2 (mask 5) of the mixed value are both zero. Joined, the tokens give back the prefix,
     * and trailing chars form the last token.
     */
    public String[] splitWords(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 541_433_833;
        int y = bits ^ 0x20459fe9;

        s = s == null ? "" : s;

        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            // t restarts from h for every char, so earlier chars reach t only through h.
            int t = h - (h + h) * 37;

            for (int r = 0; r < 4; r++) {
                // In each of four rounds, the masked value compared with 8 picks between folding
                // the char into t and reflecting t about x.
                if (((seed | t) ^ t & 0x3a7) > 8) {
                    t ^= t - x + (x - c);
                } else {
                    t = x - t;
                }
            }

            h = t * c ^ ((y | y) ^ y & 0xbe);
            // + binds tighter than ^, so (x >>> (c & 31)) + x * y is XORed onto highestOneBit(h) ^
            // h.
            x = Integer.highestOneBit(h) ^ h ^ (x >>> (c & 31)) + x * y;

            cur.append(c);

            if (((Integer.rotateLeft(x, 3) ^ h ^ y) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into one long. Each row uses its own length, so
     * ragged rows work, and null rows are skipped without touching the state.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 541_433_884;
        int y = bits ^ 0x2045a01c;

        // A null matrix yields the packed initial state.
        int r = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = m[i];

            if (row == null) continue;

            int c = Math.min(row.length, 16);
            int j;

            for (j = 0; j < c; j++) {
                int v = m[i][j];
                x -= (y + h) * 197 ^ h >>> (h & 31);
                h = (h ^ x + x) + ((x ^ y) - x * v);
                int sq = x * x;
                y ^= ((h | y) ^ h & 0x394) + sq;

                // The product wraps and & 3 keeps its low two bits, so the case depends on both
                // the cell value and y.
                switch (v * y & 3) {
                    case 0:
                        y = sq + (x - h);
                        break;
                    case 1:
                        h += (Integer.highestOneBit(seed) ^ y) - (x + h);
                        break;
                    case 2:
                        h += (seed + y) * 891;
                        break;
                    case 3:
                        x ^= (y + y) * 885 + y * x;
                        break;
                    default:
                        x += x - x ^ h + h;
                }
            }
        }

        // Shift and & bind tighter than ^, so the high 32 bits come from rotateLeft(x, 1) ^ h ^ y
        // and the low 32 bits are x zero-extended by the mask; without the mask a negative x would
        // sign-extend and flip the whole high half.
        return (long) (Integer.rotateLeft(x, 1) ^ h ^ y) << 32 ^ x & 0xffff_ffffL;
    }

    /**
     * Pure function of a, b and seed with no loop over data: z combines all three, t, u and w are
     * derived from it, and two rounds stir t before the final rotate.
     */
    public int combineInts(int a, int b) {
        int z = b ^ a ^ seed;
        int y = Integer.reverseBytes(z) ^ 0x2045a036;
        int d = (seed ^ 0x2045a036) - (z + 541_433_910);
        // Multiplication and subtraction bind tighter than ^, so this is (y * y - rotateRight(d, d
        // & 31)) ^ y.
        int t = y * y - Integer.rotateRight(d, d & 31) ^ y;
        int u = a + t ^ ((t | t) ^ t & 0x25a);
        // t >> 22 keeps t's top ten bits, sign-extended, before the XOR.
        int w = t >> 22 ^ 0x2045a036;

        for (int r = 0; r < 2; r++) {
            t += (w | t) ^ w & 0xb9;
        }

        // + binds tighter than ^, so the rotated sum is added to t before the XOR with u.
        return u ^ Integer.rotateLeft(w + ((t + w) * 79 ^ w - u), 13) + t;
    }

    /**
     * Scrambles x with seed. Comparing a masked form of u with the original x decides whether t or
     * k is adjusted, and both feed the final line.
     */
    public int scrambleInt(int x) {
        int y = seed ^ x;
        int swapped = Integer.reverseBytes(y);
        int k = 541_434_117;
        int z = swapped ^ 0x2045a105;
        int t = y ^ (z ^ seed);
        int u = z - (t + z) * 775;

        // The masking expression binds as (u | 0x2045a105) ^ (u & 0x23d).
        if (((u | 0x2045a105) ^ u & 0x23d) != x) {
            t = t + 146_022_560 ^ (Integer.highestOneBit(seed) ^ 0x2045a105 ^ u - 541_434_117);
        } else {
            k = 541_434_117 - (u + u);
        }

        // The rotated k is added to ((t - seed) ^ (k * seed) ^ u) before being XORed onto t.
        return t ^ Integer.rotateLeft(k, 4) + (t - seed ^ k * seed ^ u);
    }

    /**
     * Derives mixing values from a, b and seed and uses their low bytes to offset |a| and |b|. It
     * takes the greatest common divisor of the two offset magnitudes with Euclid's algorithm and
     * XORs it with a mixed int.
     */
    public long gcdMixed(int a, int b) {
        int[] terms = new int[3];
        int h = a ^ b ^ seed;
        int y = Integer.bitCount(h) ^ 0x20459f3e ^ ((h | 0x20459f3e) ^ h & 0xe8);
        int c = (y ^ seed) - (h ^ seed);

        // The three terms are folded into y by the loop below, each multiplied by c.
        terms[0] = seed * y;
        terms[1] = y * 541_433_662;
        terms[2] = (541_433_662 + y) * 177;

        for (int i = 0; i < 3; i++) {
            y ^= terms[i] * c;
        }

        if (((c | seed) ^ c & 0x261) < 541_433_662) {
            c -= ((y | 0x20459f3e) ^ y & 0x2e9) - (c >> (a & 31));
        } else {
            y = c * 541_433_662;
        }

        int t = (541_433_662 >>> (seed & 31)) + (y - seed);
        // The shift by a & 31 makes u depend on a's low five bits.
        int u = 541_433_662 + (t << (a & 31));
        int w = Integer.lowestOneBit(u) ^ c ^ u - a;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // 1 to 256 makes both operands at least 1, so the loop ends and the divisor is never 0.
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (q != 0L) {
            // Example: with p = 16 and q = 24 the pairs go (24, 16), (16, 8), (8, 0), so p ends as
            // 8.
            long r = p % q;
            p = q;
            q = r;
        }

        // The int on the right is sign-extended to long before the XOR, so a negative mix sets all
        // high 32 bits of the result.
        return p ^ (w ^ Integer.rotateLeft(u, 31) + t);
    }

    /**
     * Produces min(64, max(0, n)) packed longs. n also seeds h, so it changes the values as well
     * as the count. idx counts down from r - 1 to 0 and feeds both the branch and the inner round.
     */
    public List<Long> sequenceLongs(int n) {
        int h = seed ^ n;
        int bits = Integer.bitCount(h);
        int x = 541_434_341;
        int c = bits ^ 0x2045a1e5;

        List<Long> out = new ArrayList<>();
        // Negative n gives an empty list; n above 64 gives 64 values.
        int r = Math.min(64, Math.max(0, n));
        int i;

        for (i = 0; i < r; i++) {
            int idx = r - 1 - i;
            int t;

            // The product wraps, so the comparison with idx can go either way for large values.
            if ((c + h) * 759 >= idx) {
                c ^= h - c;
                t = x + (h - x ^ h >> (x & 31));
            } else {
                t = x ^ (x * idx ^ (x + c) * 605);
            }

            // The body runs once with j = 0, so the rotation by j & 31 leaves t as it is.
            for (int k = 1; k > 0; k--) {
                int j = k - 1;
                t = Integer.reverse(idx) ^ c ^ ((seed | h) ^ h & 0x1fc);
                c += Integer.rotateLeft(t, j & 31) - (seed ^ c);
            }

            int u = c ^ Integer.rotateLeft(h, c & 31);
            h = u - h;
            int w = t + seed * u;
            c = u ^ ((u + u) * 965 ^ (w ^ w));
            x = w - (Integer.highestOneBit(h) ^ c);
            // High half from (rotateLeft(x, 10) - c) ^ h, low half from x masked to its unsigned
            // 32 bits.
            out.add((long) (Integer.rotateLeft(x, 10) - c ^ h) << 32 ^ x & 0xffff_ffffL);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs from state seeded by seed ^ n. Each step updates c,
     * h and x and packs rotateLeft(x, 20) + c ^ h over x.
     */
    public List<Long> generateLongs(int n) {
        int h = seed ^ n;
        int swapped = Integer.reverseBytes(h);
        int x = 541_433_602;
        int c = swapped ^ 0x20459f02;
        List<Long> out = new ArrayList<>();
        int r = Math.min(64, Math.max(0, n));
        int i;

        for (i = 0; i < r; i++) {
            // Taken only on a step where seed + h equals the index; otherwise c absorbs a rotation
            // of x.
            if (seed + h == i) {
                h = (c | c) ^ c & 0xfd;
                x -= Integer.rotateRight(x, x & 31);
            } else {
                c -= Integer.rotateRight(x, h & 31);
            }
            // & binds tighter than ^, and x >> (i & 31) is an arithmetic shift, so a negative x
            // keeps its sign.
            int t = c + ((h | c) ^ c & 0x67) - (seed + x + (x >> (i & 31)));
            // h is replaced outright, so its earlier value reaches later steps only through t and
            // c.
            h = (x + x) * 47;
            c = t * t;
            out.add((long) (Integer.rotateLeft(x, 20) + c ^ h) << 32 ^ x & 0xffff_ffffL);
        }

        return out;
    }

    /**
     * Mixes a, b and seed into z, t and u and offsets |a| and |b| by the low bytes of z and u. It
     * runs Euclid's algorithm and XORs the divisor with a mix of z, u and t.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int bits = Integer.bitCount(h);
        int y = bits ^ 0x20459eda;
        // - and * bind tighter than ^, so this is h ^ (bits - y * h).
        int z = h ^ bits - y * h;
        int t = y + (Integer.rotateLeft(y, seed & 31) ^ (0x20459eda ^ a));
        int u = z + z ^ Integer.rotateRight(z, t & 31) ^ 0x20459eda;

        // The loop runs once, with j = 0.
        for (int k = 1; k > 0; k--) {
            int j = k - 1;
            if (Integer.rotateLeft(u, u & 31) > 10) {
                u += u - u;
            } else {
                t -= Integer.reverseBytes(j) ^ u ^ (z ^ t);
            }
        }

        // As in gcdMixed, widening before abs and adding 1 to 256 keeps both operands positive.
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }

        return p ^ (z ^ Integer.rotateLeft(u, 15) + t);
    }

    /**
     * Maps each of the first 32 entries to one output, carrying h, x and y forward so one entry
     * can affect later outputs; v enters the state only in the default case of the switch.
     */
    public int[] mixArray(int[] a) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 541_433_840;
        int y = bits ^ 0x20459ff0;
        int n = a == null ? 0 : Math.min(a.length, 32), i;
        int[] out = new int[n];

        for (i = 0; i < n; i++) {
            int v = a[i];

            // The product of seed and h wraps; selectors 2 and 3 reach default.
            switch (seed * h & 3) {
                case 0:
                    x ^= h;
                    break;
                case 1:
                    y = Integer.rotateRight(x, y & 31);
                    break;
                default:
                    h ^= y - v ^ ((y | v) ^ y & 0x6c);
            }

            // h ^= h ^ x leaves h equal to x.
            h ^= h ^ x;
            y ^= (y >> (x & 31)) + Integer.rotateRight(h, h & 31);
            x ^= seed + y + ((x | h) ^ x & 0x21f);
            out[i] = Integer.rotateLeft(x, 29) ^ h ^ y;
        }

        return out;
    }

    /**
     * Folds each of the first 32 longs to an int by XORing its two halves, mixes it into h, x and
     * y, and packs the final state into one long.
     */
    public long hashLongs(long[] arr) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 541_434_036;
        int y = swapped ^ 0x2045a0b4;
        int n = arr == null ? 0 : Math.min(arr.length, 32), i;

        for (i = 0; i < n; i++) {
            long value = arr[i];
            // >>> binds tighter than ^, so after the cast v is the low half XOR the high half.
            int v = (int) (value ^ value >>> 32);
            int t = y - (seed + h + y * y);
            h -= (Integer.bitCount(v) ^ x) + ((t | h) ^ t & 0xd7);
            x += (seed + h) * 199;
            int u = h << (x & 31) ^ t;

            // The do-while runs the body three times, with rounds at 3, 2 and 1.
            int rounds = 3;
            do {
                if ((seed ^ u) >= 26) {
                    h ^= h - h + (x - u);
                } else {
                    x -= (x + u) * 917;
                }
            } while (--rounds > 0);

            y = Integer.rotateRight(u, v & 31);

            for (int k = 2; k > 0; k--) {
                int j = k - 1;
                // (h | h) ^ h & 0x1f4 is h with the bits of 0x1f4 cleared, so subtracting it
                // leaves h & 0x1f4; the second pass keeps that value.
                h -= (h | h) ^ h & 0x1f4;
                // x -= x - j sets x to j, so after the passes with j = 1 and then 0, x is 0.
                x -= x - j;
            }
        }

        return (long) (Integer.rotateLeft(x, 14) - y ^ h) << 32 ^ x & 0xffff_ffffL;
    }

    /**
     * Mixes each of the first 32 entries into x, y and h through a switch, three conditional
     * rounds and a final update that XORs in Integer.reverse(v); out[i] comes from the resulting
     * state.
     */
    public int[] scrambleArray(int[] a) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 541_434_367;
        int y = swapped ^ 0x2045a1ff;
        int n = a == null ? 0 : Math.min(a.length, 32), i;
        int[] out = new int[n];

        for (i = 0; i < n; i++) {
            int v = a[i];
            int rounds = 3;

            switch ((y ^ y) & 3) {
                case 0:
                    x ^= h * v - (h ^ Integer.highestOneBit(h));
                    break;
                case 1:
                    x ^= h + x ^ (h ^ v);
                    break;
                case 2:
                    y ^= x + y + h * x;
                    break;
                case 3:
                    x ^= Integer.rotateLeft(y, y & 31);
                    break;
            }

            int t = y * x;
            // Runs with rounds at 3, 2 and 1; y << (rounds & 31) is compared with rounds itself.
            do {
                if (y << (rounds & 31) != rounds) {
                    x = t * y;
                } else {
                    x -= seed * t ^ (Integer.reverse(y) ^ t);
                }
            } while (--rounds > 0);

            y -= Integer.lowestOneBit(seed) ^ x;
            x += y >> (t & 31);
            h = t - (Integer.reverse(v) ^ y);
            out[i] = Integer.rotateLeft(x, 5) ^ h ^ y;
        }

        return out;
    }

    /**
     * Like hashMatrix: walks up to 16 rows of up to 16 cells, skipping null rows and using each
     * row's own length, then packs rotateLeft(x, 11) ^ h ^ y over x.
     */
    public long hashMatrixRows(int[][] m) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 541_433_670;
        int y = reversed ^ 0x20459f46;
        int r = m == null ? 0 : Math.min(m.length, 16), i, j;

        for (i = 0; i < r; i++) {
            int[] row = m[i];

            if (row == null) continue;
            int c = Math.min(row.length, 16);

            for (j = 0; j < c; j++) {
                int v = m[i][j];
                // Runs once: t is 2x + seed, then h shifted by t's low bits is XORed in.
                for (int k = 1; k > 0; k--) {
                    int t = x + (seed + x);
                    x = t ^ h >> (t & 31);
                }
                int rotated = Integer.rotateRight(h, x & 31);
                // Adding rotated to itself doubles it, so its top bit is dropped before the XOR.
                h ^= rotated + rotated;
                y = rotated & 0x2b ^ (seed | rotated);
                // The cell value only sets the shift on x, so cells that agree in their low five
                // bits act alike.
                x += (x << (v & 31)) + ((x | y) ^ x & 0x2c3);
            }
        }

        return (long) (Integer.rotateLeft(x, 11) ^ h ^ y) << 32 ^ x & 0xffff_ffffL;
    }

    /**
     * Walks the first 32 entries front to back. v enters through the shift in the first branch and
     * the mask in y's update, and each output is (rotateLeft(x, 23) + y) ^ h.
     */
    public int[] mixArrayReverse(int[] a) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 541_434_334;
        int y = swapped ^ 0x2045a1de;
        int n = a == null ? 0 : Math.min(a.length, 32), i;
        int[] out = new int[n];

        for (i = 0; i < n; i++) {
            int v = a[i];
            // y cancels, so t is -(seed + (x + y) * 301) with the multiply wrapping.
            int t = y - (y + seed + (x + y) * 301);
            int u;

            if ((x ^ t) >= h) {
                u = x + ((h >>> (v & 31)) + ((x | h) ^ x & 0x209));
                t += u - seed - Integer.rotateRight(h, u & 31);
            } else {
                u = x ^ seed * t;
            }

            y = t - ((v | t) ^ t & 0x179);
            x = u + ((u + h) * 399 ^ h * h);
            // + binds tighter than ^, so this is (rotateLeft(x, 23) + y) ^ h.
            out[i] = Integer.rotateLeft(x, 23) + y ^ h;
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor from the state: the numerator is 1
     * to 128 from seven mixed bits, and the denominator is |y| + 1. NaN and infinities follow IEEE
     * rules, and zeros keep their sign.
     */
    public double[] scaleDoubles(double[] a) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 541_434_124;
        int y = bits ^ 0x2045a10c;
        int n = a == null ? 0 : Math.min(a.length, 32), i;
        double[] out = new double[n];

        for (i = 0; i < n; i++) {
            Double.doubleToLongBits(a[i]);

            x += (h | y) ^ h & 0x351;
            int rotated = Integer.rotateLeft(h, x & 31);

            int rounds = 4;
            // Four rounds, each using x's own low bits as a shift amount.
            do {
                x = (x ^ (rotated >> (x & 31)) + (x >> (y & 31)))
                        + ((rotated | rotated) ^ rotated & 0x28a);
            } while (--rounds > 0);

            // x is not changed here, so rotated gets the same value on each pass while y is
            // updated three times.
            for (int k = 0; k < 3; k++) {
                rotated = x + x + ((x | x) ^ x & 9);
                y += (x + y) * 933 + (y ^ x);
            }

            h = rotated + ((seed | x) ^ x & 0x9b);
            // y is widened to double before abs, so Integer.MIN_VALUE gives 2147483649 and the
            // denominator is never zero. Example: seven bits 0x7f and y = -3 give 128 / 4 = 32,
            // turning 0.5 into 16.0.
            out[i] = a[i] * (((Integer.rotateLeft(x, 3) ^ h ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Counts string items under keys built from each trimmed item plus a hex suffix of its mixed
     * state. The map keeps keys in first-appearance order, and a repeated key adds 1 to its count.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 541_434_469;
        int y = bits ^ 0x2045a265;
        int n = items == null ? 0 : Math.min(items.length, 32), i;
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (i = 0; i < n; i++) {
            String s = items[i];
            // A null item contributes 0 here and "" to the key, so it is counted without throwing.
            int v = s == null ? 0 : s.hashCode();

            int t = (x ^ Integer.highestOneBit(y)) - y * v;
            h -= (h + v) * 381;

            for (int r = 0; r < 3; r++) {
                // Three rounds; shifts and subtractions bind tighter than the XORs, and r enters
                // each round through h - r.
                y = y - (seed ^ h ^ y << (v & 31)) ^ h - r - (Integer.lowestOneBit(h) ^ t);
            }

            int u = t - y * y;
            int w;

            // The product wraps, so this is not a plain sign test on h + v.
            if ((h + v) * 551 >= v) {
                w = u + (y - seed);
                y ^= (Integer.lowestOneBit(w) ^ w) - (y - h);
            } else {
                w = u - (u * u ^ y >>> (u & 31));
            }

            x = w + (y + y) * 165;
            y = h - h ^ Integer.rotateLeft(h, v & 31);

            String item = items[i];
            // Masking with 0x1f gives a suffix from "0" to "1f", so one item can be counted under
            // up to 32 keys. Example: trimmed "ab" with a masked value of 26 becomes the key
            // "ab1a".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(x, 10) ^ h ^ y) & 0x1f);

            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /**
     * Splits the first 64 chars into tokens, closing the current one when bits 1 and 2 (mask 6) of
     * the mixed value are both zero; leftover chars become the last token.
     */
    public String[] splitTokensArray(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 541_434_123;
        int y = swapped ^ 0x2045a10b;

        s = s == null ? "" : s;

        int max = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder curr = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);

            for (int k = 0; k < 2; k++) {
                // Two rounds that fold a masked mix of x and y, plus x ^ y, back into y.
                y ^= ((x | y) ^ x & 0x365) + (x ^ y);
            }

            int t = x ^ Integer.reverseBytes(y);
            y = Integer.rotateLeft(t, y & 31) + (t >>> (t & 31));
            int u = h - (t + h);
            // x is u shifted left by y's low five bits, so large counts clear most of its bits.
            x = u << (y & 31);
            // The char enters h here as a multiplier on u.
            h = u * c - (u ^ y);

            curr.append(c);

            if (((Integer.rotateLeft(x, 1) - y ^ h) & 6) == 0) {
                list.add(curr.toString());
                curr = new StringBuilder();
            }
        }

        if (curr.length() > 0) {
            list.add(curr.toString());
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Splits the first 64 chars into tokens, ending one after any char where the low two bits of
     * (rotateLeft(x, 17) + q) ^ h are zero; the unfinished token is kept at the end.
     */
    public List<String> splitTokensList(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 541_434_075;
        int q = reversed ^ 0x2045a0db;
        s = s == null ? "" : s;

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder curr = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // q - q is 0, so t equals q.
            int t = q + (q - q);
            int u = h - (x * t - h * x);

            switch (x * x & 3) {
                case 0:
                    x ^= Integer.lowestOneBit(c) ^ x;
                    break;
                case 1:
                    x ^= t * t;
                    break;
                case 2:
                    x += (t + t) * 907;
                    break;
                case 3:
                    u += Integer.rotateLeft(u, c & 31) + ((x | c) ^ x & 0x3cf);
                    break;
                default:
                    x = u >> (u & 31);
            }

            // The doubled, wrapped x times 255 must equal the char code exactly for the first
            // branch.
            if ((x + x) * 255 == c) {
                x ^= u + seed;
                h = u + (((t | c) ^ t & 0x48) - (seed + t));
            } else {
                h = t >> (u & 31) ^ t - x;
            }

            // x ^ x is 0, so this is t ^ (Integer.reverseBytes(t) ^ x).
            q = t ^ (Integer.reverseBytes(t) ^ x) - (x ^ x);
            // The char lowers x through (x + c) * 229.
            x += x * h - (x + c) * 229;
            curr.append(c);

            if (((Integer.rotateLeft(x, 17) + q ^ h) & 3) == 0) {
                out.add(curr.toString());
                curr = new StringBuilder();
            }
        }

        if (curr.length() > 0) {
            out.add(curr.toString());
        }

        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the packed longs for entries 0..i, with long
     * overflow wrapping.
     */
    public long[] prefixSumLongs(int[] a) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 541_433_583;
        int y = swapped ^ 0x20459eef;
        int n = a == null ? 0 : Math.min(a.length, 32), i;
        long[] out = new long[n];
        long sum = 0;

        for (i = 0; i < n; i++) {
            int v = a[i];

            // Runs once: y ^= y + y, then x shifts left by y's low five bits.
            for (int j = 1; j > 0; j--) {
                y ^= y + y;
                x <<= y & 31;
            }

            Integer.bitCount(x);
            // v enters only through its byte-reversed form, used twice.
            int t = y + ((Integer.reverseBytes(v) ^ h) - (Integer.reverseBytes(v) ^ y));
            x = seed * h;
            y = t ^ ((v | h) ^ h & 0x42) + (t - x);
            Integer.bitCount(x);

            for (int k = 0; k < 2; k++) {
                // Two passes, each subtracting x rotated by h's current low bits.
                h -= Integer.rotateLeft(x, h & 31);
            }

            // Each packed value is added, not XORed, to sum, so carries cross from the low half
            // into the high half.
            sum += (long) (Integer.rotateLeft(x, 17) + y ^ h) << 32 ^ x & 0xffff_ffffL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Folds each of the first 32 longs to an int, mixes it into x, y and h, and packs the final
     * state with (rotateLeft(x, 27) - y) ^ h in the high half.
     */
    public long foldLongs(long[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 541_433_815;
        int y = reversed ^ 0x20459fd7;
        int n = arr == null ? 0 : Math.min(arr.length, 32), i;

        for (i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            int sq = y * y;

            if (x + y < sq) {
                y ^= x * folded + ((y | seed) ^ y & 0x299);
                h = sq ^ seed * y;
            } else {
                // sq appears twice and cancels, leaving x ^ (seed ^ x), which is seed.
                h = x ^ sq ^ (seed ^ x) ^ sq;
            }

            int t = Integer.reverseBytes(h) ^ h;

            // Selectors 2 and 3 reach default.
            switch ((y ^ t) & 3) {
                case 0:
                    h ^= t - h;
                    break;
                case 1:
                    t ^= Integer.rotateLeft(h, t & 31);
                    break;
                default:
                    y += (t + h) * 901 ^ ((t | y) ^ t & 0xd5);
            }

            y -= (seed | y) ^ y & 0x2f;
            // folded enters x here through (folded + y) * 213.
            x = t - (y - t - (folded + y) * 213);
        }

        return (long) (Integer.rotateLeft(x, 27) - y ^ h) << 32 ^ x & 0xffff_ffffL;
    }

    /**
     * Mixes the first 64 chars of s into x, y and z, starting from value ^ seed, and returns
     * (rotateLeft(x, 6) - z) ^ y.
     */
    public int hashString(String s, int value) {
        int y = value ^ seed;
        int swapped = Integer.reverseBytes(y);
        int x = 541_433_570;
        int z = swapped ^ 0x20459ee2;

        s = s == null ? "" : s;

        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.lowestOneBit(c);

            // z and y do not change inside this loop, so x gets the same addend three times.
            for (int k = 0; k < 3; k++) {
                x += (z + z) * 977 ^ (y + y) * 485;
            }

            // The char enters only through its lowest set bit, so chars with the same lowest set
            // bit affect t alike.
            int t = y - (z - seed + (Integer.lowestOneBit(c) ^ y));
            int u;

            if ((t ^ seed) < 17) {
                u = x ^ seed;
                x = t;
            } else {
                u = x;
            }

            int w = u ^ (Integer.reverse(u) ^ u);
            y = x ^ (Integer.reverse(x) ^ z ^ seed + x);
            // z -= z + y leaves z equal to -y.
            z -= z + y;
            x = w & 0x43 ^ (w | y);
        }

        return Integer.rotateLeft(x, 6) - z ^ y;
    }

    /**
     * Mixes a, b and seed and offsets |a| and |b| by the low bytes of h and u. It runs Euclid's
     * algorithm and XORs the divisor with a mix of h, u and w.
     */
    public long gcdPair(int a, int b) {
        int h = a ^ b ^ seed;
        int y = Integer.reverse(h) ^ 0x20459f99;

        // k = a & 31 serves as the shift in t and the rotation in w.
        int k = a & 31;
        int t = (y ^ y - 541_433_753) + ((541_433_753 << k) - (h << k));
        int u = 541_433_753 - ((seed + 541_433_753) * 299 ^ ((t | 0x20459f99) ^ t & 0x35a));

        for (int i = 0; i < 2; i++) {
            // u ^ u is 0, so each of the two passes subtracts seed * t.
            h -= seed * t - (u ^ u);
        }

        int w = t - Integer.rotateRight(u, k);

        long p = Math.abs((long) a) + (h & 0xff) + 1L;
        long q = Math.abs((long) b) + (u & 0xff) + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }

        return p ^ (h ^ Integer.rotateLeft(u, 19) + w);
    }

    /**
     * Straight-line mix of x and seed: a rotation-based compare picks whether z and w or h are
     * updated before the fold (rotateLeft(w, 4) - z) ^ h.
     */
    public int mixSingle(int x) {
        int h = seed ^ x;
        int y = Integer.reverse(h) ^ 0x2045a0af;
        int t = y + ((y | 0x2045a0af) ^ y & 0x176);
        int u = t - ((t ^ h) - ((0x2045a0af | x) ^ 0x24));
        int w = 541_434_031 + (541_434_031 << (seed & 31));
        int z = (w + x) * 55 - (u + u);
        int shift = x & 31;

        // Signed compare of h rotated by x's low five bits against h itself.
        if (Integer.rotateRight(h, shift) >= h) {
            z ^= (z >>> (z & 31)) - (z << (seed & 31));
            w = Integer.rotateRight(w, shift);
        } else {
            h += (h + w) * 727 + (z >> (h & 31));
        }

        return Integer.rotateLeft(w, 4) - z ^ h;
    }

    /**
     * Scans the first 32 entries and returns the last index whose mixed value equals target, or
     * -1. The compared value comes from the state, not from a[i] itself, and the scan continues
     * after a match.
     */
    public int indexOfMatch(int[] a, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int x = 541_433_840;
        int y = reversed ^ 0x20459ff0;
        // A null array gives -1.
        int n = a == null ? 0 : Math.min(a.length, 32), i;
        int pos = -1;

        for (i = 0; i < n; i++) {
            int v = a[i];
            int t = h + Integer.rotateLeft(h, h & 31);

            int rounds = 2;
            do {
                // ?: binds below + and <=, so each of the two rounds tests y + x <= rounds.
                y += y + x <= rounds ? x + x : (x + x) * 915 ^ seed * y;
            } while (--rounds > 0);

            h = t ^ x - v;
            x = x - (Integer.reverse(y) ^ y) + h;

            if ((Integer.rotateLeft(x, 13) - y ^ h) == target) {
                pos = i;
            }
        }

        return pos;
    }

    /**
     * Mixes a, b and seed into x, y, t, u, w and z and offsets |a| and |b| by the low bytes of w
     * and z. It runs Euclid's algorithm and XORs the divisor with w ^ (rotateLeft(z, 26) + y).
     */
    public long gcdTwo(int a, int b) {
        int h = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(h);
        int x = 541_433_887;
        int y = swapped ^ 0x2045a01f;
        int t = h ^ h * h + (y + y);
        int u = t - (y - 541_433_887 + (541_433_887 + t));
        int w = u - Integer.rotateRight(541_433_887, u & 31);
        Integer.bitCount(541_433_887);

        // w and y are fixed inside this loop, so x gets the same addend four times.
        for (int i = 0; i < 4; i++) {
            x += y << (w & 31);
        }

        int rounds = 3;
        do {
            // Runs with rounds at 3, 2 and 1.
            if (((w | rounds) ^ w & 0x14a) > rounds) {
                x -= seed ^ w ^ y * a;
            } else {
                y += Integer.lowestOneBit(w) ^ x;
            }
        } while (--rounds > 0);

        int z = x ^ Integer.rotateRight(x, seed & 31);

        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }

        return p ^ (w ^ Integer.rotateLeft(z, 26) + y);
    }

    /**
     * Splits the first 64 chars into tokens; a token closes when bits 0 and 2 of rotateLeft(x, 6)
     * ^ h ^ y are both zero, and leftover chars form the last one.
     */
    public List<String> splitByMask(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int x = 541_434_280;
        int y = bits ^ 0x2045a1a8;

        s = s == null ? "" : s;

        int max = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder curr = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);

            // y ^ y is 0, so h subtracts only bitCount(c) ^ h.
            h -= y ^ y ^ (Integer.bitCount(c) ^ h);

            if (y * h == c) {
                h -= y + y;
                y -= (x | x) ^ x & 0x68;
            } else {
                x -= h >>> (seed & 31);
            }

            int t = x ^ (y ^ h);
            x = t + (Integer.highestOneBit(y) ^ t);

            curr.append(c);

            if (((Integer.rotateLeft(x, 6) ^ h ^ y) & 5) == 0) {
                list.add(curr.toString());
                curr = new StringBuilder();
            }
        }

        if (curr.length() > 0) {
            list.add(curr.toString());
        }

        return list;
    }

    /**
     * Derives up to 32 mixed values, one per input position, from seed and the running state, then
     * insertion-sorts them.
     */
    public int[] sortIntsCopy(int[] a, boolean descending) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 541_434_190;
        int y = reversed ^ 0x2045a14e;
        int n = a == null ? 0 : Math.min(a.length, 32), i;
        int[] out = new int[n];
        for (i = 0; i < n; i++) {
            int v = a[i];
            x = x - y ^ ((seed | h) ^ h & 0x1c4);

            for (int k = 0; k < 2; k++) {
                h ^= h + x;
            }

            int t = (h + x) * 691 - (h >>> (y & 31));
            h = ((t + y) * 549 ^ y + y ^ t) + (seed ^ x);
            out[i] = Integer.rotateLeft(x, 23) ^ h ^ y;
        }

        // insertion sort of the mixed values
        for (i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            // The same stable insertion step as in sortInts, written as a while loop.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales the first 32 doubles like scaleDoubles, but the low 32 bits of each value's bit
     * pattern also enter x.
     */
    public double[] scaleDoublesCopy(double[] a) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 541_433_852;
        int y = reversed ^ 0x20459ffc;
        int n = a == null ? 0 : Math.min(a.length, 32), i;
        double[] out = new double[n];

        for (i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(a[i]);

            switch ((Integer.reverseBytes(seed) ^ x) & 3) {
                case 0:
                    x = (y + h) * 47 ^ y << (seed & 31);
                    break;
                case 1:
                    y -= x - x - (Integer.reverseBytes(seed) ^ x);
                    break;
                case 2:
                    h ^= (Integer.lowestOneBit(y) ^ x) - (h ^ y);
                    break;
                default:
                    y ^= Integer.rotateRight(h, h & 31);
            }

            x += x - bits - h * h;
            y -= Integer.rotateRight(x, x & 31);
            // h ^= bitCount(h) ^ h leaves h equal to bitCount(h), a value from 0 to 32.
            h ^= Integer.bitCount(h) ^ h;
            // As in scaleDoubles, the numerator is 1 to 128 and y is widened before abs.
            out[i] = a[i] * (((Integer.rotateLeft(x, 29) - y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Groups entries into at most 13 buckets keyed 0..12; each bucket list stores v ^ y, not the
     * raw value, in input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int x = 541_434_465;
        int y = swapped ^ 0x2045a261;
        int n = a == null ? 0 : Math.min(a.length, 32), i;
        // TreeMap iterates buckets in ascending key order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (i = 0; i < n; i++) {
            int v = a[i];

            // Shift binds tighter than - and ^, so this is x ^ ((y << (v & 31)) - (bitCount(x) ^
            // y)).
            int t = x ^ (y << (v & 31)) - (Integer.bitCount(x) ^ y);
            int u = t + (y + y + (seed + t));

            for (int j = 1; j > 0; j--) {
                y = (u | v) ^ u & 0x32f;
                h -= h ^ y ^ seed + y;
            }

            int w = u - (u ^ y);
            h -= w ^ y;
            x = Integer.rotateRight(w, y & 31) ^ w + y;

            // The sign bit is cleared before % 13, so the key is 0..12; a masked value of 27 goes
            // to bucket 1.
            int bucket = ((Integer.rotateLeft(x, 20) + y ^ h) & 0x7fff_ffff) % 13;
            List<Integer> bucketList = buckets.get(bucket);

            // A list is created on first use, so only buckets that receive an entry appear as
            // keys.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }

            bucketList.add(v ^ y);
        }

        return buckets;
    }

    /**
     * Produces min(64, max(0, n)) packed longs; n enters the state only through the bit count of
     * seed ^ n, so two n with equal counts start from the same state.
     */
    public List<Long> generateLongsAlt(int n) {
        int bits = Integer.bitCount(seed ^ n);
        int x = 541_433_738;
        int y = bits ^ 0x20459f8a;

        List<Long> out = new ArrayList<>();
        int r = Math.min(64, Math.max(0, n));
        int i;

        for (i = 0; i < r; i++) {
            if (x + y >= x) {
                // y ^= bitCount(seed) ^ y sets y to bitCount(seed).
                y ^= Integer.bitCount(seed) ^ y;
            }
            int t = Integer.bitCount(seed) ^ y;
            // i & 31 wraps the shift, so steps 0 and 32 shift by the same amount.
            y += x << (i & 31);
            x ^= Integer.rotateRight(y, y & 31) - ((y | t) ^ y & 0x245);
            out.add((long) (t ^ Integer.rotateLeft(x, 25) + y) << 32 ^ x & 0xffff_ffffL);
        }

        return out;
    }

    /**
     * Rebuilds the map like prefixKeys, with keys prefix + key + hex suffix and values as strings.
     * x restarts from seed for each entry, while h carries across entries, so each suffix depends
     * on the entries before it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int h = Integer.bitCount(seed) ^ 0x20459ee5;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            int code = k.hashCode();
            int x = seed * 541_433_573;

            int rounds = 4;
            do {
                if (x >> (seed & 31) != 30) {
                    x = (541_433_573 >> (seed & 31)) + x * 541_433_573;
                } else {
                    x -= ((seed | h) ^ h & 0x2cd) + (Integer.highestOneBit(h) ^ x);
                }
            } while (--rounds > 0);

            int t = x - (Integer.highestOneBit(541_433_573) ^ h);
            Integer.rotateRight(h, code & 31);

            for (int i = 0; i < 4; i++) {
                // Four rounds; & binds tighter than ^ in the masked term.
                h ^= 541_433_573 + h + ((h | 0x20459ee5) ^ h & 0x12);
            }

            h ^= Integer.bitCount(t) ^ t;

            // The rotated literal is fixed, so the suffix varies only through h and t.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(541_433_573, 19) + h ^ t), String.valueOf(en.getValue()));
        }

        return out;
    }

    /**
     * Maps each of the first 32 entries to an output. h stays equal to seed throughout, so rotated
     * is the same at every step, and only x carries state between entries.
     */
    public int[] mixArrayPairs(int[] a) {
        int h = seed;
        Integer.reverse(h);
        int n = a == null ? 0 : Math.min(a.length, 32), i;
        int[] out = new int[n];
        int x = 541_433_478;

        for (i = 0; i < n; i++) {
            int v = a[i];
            int rotated = Integer.rotateLeft(h, h & 31);
            int t;

            // The wrapping product of v + x, compared with x, decides whether x changes for this
            // entry.
            if ((v + x) * 441 <= x) {
                t = rotated + (rotated - rotated + (Integer.reverse(rotated) ^ rotated));
                x -= (x + x) * 503 + (Integer.reverse(t) ^ t);
            } else {
                t = rotated - (x + rotated) * 457;
            }

            int u = t + (t * h + (h + t) * 583);
            // - binds tighter than ^, so this is (x - seed) ^ u ^ (rotateLeft(x, 3) ^ h).
            out[i] = x - seed ^ u ^ (Integer.rotateLeft(x, 3) ^ h);
        }

        return out;
    }

    /**
     * Derives up to 32 mixed values, one per input position, and insertion-sorts them ascending or
     * descending with the same stable step as sortInts.
     */
    public int[] sortIntsSorted(int[] a, boolean descending) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int x = 541_434_381;
        int y = reversed ^ 0x2045a20d;
        int n = a == null ? 0 : Math.min(a.length, 32), i, j, key;
        int[] out = new int[n];

        for (i = 0; i < n; i++) {
            int v = a[i];

            x = Integer.rotateLeft(x, h & 31);
            int t = y + (x + seed);
            // + binds tighter than ^, so h * x is XORed onto the sum.
            y = t + (h - seed + Integer.rotateRight(x, t & 31)) ^ h * x;
            int u = h ^ ((h | x) ^ h & 0x37f);
            h = u + ((Integer.bitCount(0) ^ x) != x ? (y + u) * 561 ^ u << (y & 31)
                    : (seed ^ x) + Integer.rotateLeft(y, 0));
            out[i] = Integer.rotateLeft(x, 22) ^ h ^ y;
        }

        // insertion sort of the mixed values
        for (i = 1; i < n; i++) {
            key = out[i];
            j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs with l in the low half; n both seeds h and sets the
     * count.
     */
    public List<Long> sequenceLongsAlt(int n) {
        int h = seed ^ n;
        int swapped = Integer.reverseBytes(h);
        int l = 541_433_562;
        int y = swapped ^ 0x20459eda;
        List<Long> list = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            l ^= (seed | l) ^ l & 0x223;

            int rounds = 3;
            do {
                // Arithmetic shift of h by the step index; at i = 0 it is h itself.
                int shifted = h >> (i & 31);
                int t = y - (shifted + (l ^ seed));
                y = t + (seed + t) * 349;
            } while (--rounds > 0);

            // y * i adds nothing at step 0.
            h += y * i;
            y += ((h | h) ^ h & 0x384) - (l + h) * 593;
            // High half from (rotateLeft(l, 13) + y) ^ h, low half from l masked to its unsigned
            // 32 bits.
            list.add((long) (Integer.rotateLeft(l, 13) + y ^ h) << 32 ^ l & 0xffff_ffffL);
        }

        return list;
    }

    /**
     * Same search as indexOfMatch with a different mix: returns the last index whose mixed value
     * equals target, or -1 when none does or a is null.
     */
    public int findIndex(int[] a, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int x = 541_433_610;
        int y = bits ^ 0x20459f0a;
        int n = a == null ? 0 : Math.min(a.length, 32), i;
        int pos = -1;

        for (i = 0; i < n; i++) {
            int v = a[i];
            int t = y + (Integer.rotateRight(y, v & 31) + y * y);

            // Signed compare of t rotated by seed's low bits against h picks whether h and x
            // absorb v.
            if (Integer.rotateLeft(t, seed & 31) >= h) {
                h -= h + v ^ x * t;
                x ^= x * v - seed * h;
            } else {
                t += Integer.rotateLeft(t, t & 31) - Integer.rotateRight(x, seed & 31);
            }

            y = t + (t + h) * 259;
            int u = x + v * h;
            x = u + (y - y + (Integer.bitCount(y) ^ u));

            // The scan keeps going, so a later match replaces an earlier pos.
            if ((Integer.rotateLeft(x, 6) + y ^ h) == target) {
                pos = i;
            }
        }

        return pos;
    }
}
