/*
 * Deterministically scrambles ints, strings and arrays into derived ints, longs, byte and double
 * arrays, string pieces, bins and counting maps, all driven by the public seed field. Each method
 * starts its own local state from seed, fixed constants and its scalar arguments. It then walks a
 * capped prefix of its input (32 array elements, 16 by 16 matrix cells, 64 characters) in a fixed
 * order and folds each element into that state, so results depend on element order as well as
 * values. Methods share nothing but a read of seed and never write seed or their inputs, so they
 * may be called in any order. A null input acts like an empty one.
 */
package app.hash66;

import app.hash86.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array scrambling routines, all derived from {@link #seed}.
 * Inputs are capped (arrays to 32 or 16 entries, strings to 64 characters).
 */
public final class Hasher {

    /**
     * Public and mutable. Every method reads it at call time, so changing it between calls changes
     * all later results.
     */
    public int seed = 593791;
    /**
     * Assigned once, in the constructor.
     */
    public final long salt;

    public Hasher() {
        salt = 691162751L;
    }

    /**
     * Returns one byte per input byte for at most the first 32 bytes, starting from counter ^
     * seed. State carried in shadow, mix and spin makes each output byte depend on its input byte
     * and on all earlier ones.
     */
    public byte[] mixBytes(byte[] input, int counter) {
        int mix = counter ^ seed;
        int reversed = Integer.reverse(mix);
        int spin = 691162908;
        int shadow = reversed ^ 0x29324f1c;

        // A null input gives a zero-length result, and longer inputs are truncated to 32 bytes.
        int limit = (input == null) ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte v = input[i];

            for (int pulse = 0; pulse < 1; pulse++) {
                // (shadow | shadow) is shadow, and & binds tighter than ^, so this subtracts
                // shadow & ~0x17e, which leaves shadow equal to its own bits under mask 0x17e.
                shadow -= (shadow | shadow) ^ shadow & 0x17e;
                mix = Integer.lowestOneBit(shadow) ^ shadow ^ spin * shadow;
            }

            // v is a signed byte, so input values run from -128 to 127 here.
            int diff = shadow - v;
            int sum = mix + (shadow + v - (diff & 0xe5 ^ (diff | v)));

            int knot = 3;
            // Runs three times. Each pass rotates the same sum, but by an amount taken from the
            // changing shadow, and only the last spin is kept.
            do {
                spin = Integer.rotateLeft(sum, shadow & 0x1f);
                shadow ^= Integer.reverseBytes(sum) ^ sum;
            } while (--knot > 0);

            mix = sum - (shadow - v - v * sum) ^ (Integer.highestOneBit(spin) ^ shadow);

            // Subtraction binds tighter than ^, and the cast keeps only the low 8 bits of the int.
            out[i] = (byte) (Integer.rotateLeft(spin, 24) - shadow ^ mix);
        }

        return out;
    }

    /**
     * Folds at most 32 longs into one long and returns a result built from the start state even
     * for null or empty input.
     */
    public long mixLongs(long[] arr) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int v = 691163393;
        int p = reversed ^ 0x29325101;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long x = arr[i];
            // Xors the long's upper half into its lower half, so both halves of every element
            // affect the 32-bit value mixed in.
            int lo = (int) (x ^ x >>> 32);

            int t = s + ((v ^ lo) + (v - lo));
            int u = t + p + (p ^ seed);

            // The product wraps on overflow, so the branch follows the wrapped value. For example,
            // an element of 0 gives lo = 0, the product is 0, and the else branch runs.
            if (u * lo > 22) {
                v = t * u - (u ^ lo) ^ v;
                s = t - (v - seed);
            } else {
                s = t + (v + seed - (Integer.bitCount(seed) ^ u));
            }

            int w = lo + s;
            p = u + (w + w);
        }

        // The high 32 bits come from rotateLeft(v, 4) ^ s ^ p. Shifting by 32 discards the sign
        // extension of the int cast, and the mask zero-extends v into the low 32 bits.
        return (long) (Integer.rotateLeft(v, 4) ^ s ^ p) << 32 ^ v & 0xffffffffL;
    }

    /**
     * Returns k longs, capped at 64. For example, k = 100 gives 64 items and k = -5 gives an empty
     * list. The values chain through a and b from one item to the next.
     */
    public List<Long> expandToLongs(int k) {
        int a = seed ^ k;
        Integer.reverse(a);

        List<Long> res = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, k));

        int b = 691162836;

        for (int i = 0; i < cap; i++) {
            int step = b + i - (Integer.reverseBytes(a) ^ b);
            // This equals step & ~0x344, because (step | step) is step and & binds before ^.
            int q = (step | step) ^ step & 0x344;
            a = Integer.rotateRight(q, b & 0x1f) - q * b;

            // Runs four times. Each pass compares a rotation of q against b, then either scrambles
            // b or clears b's highest set bit.
            int j = 4;
            do {
                if (Integer.rotateLeft(q, a & 0x1f) > b) {
                    b ^= (q + a) * 55 ^ a * b;
                } else {
                    b -= Integer.highestOneBit(b) ^ b;
                }
            } while (--j > 0);

            // The high half holds the mixed expression and the low half holds b, zero-extended by
            // the mask.
            long item = (long) (q - (((a | q) ^ a & 0x1fc) - (a - seed)) ^ (Integer.rotateLeft(b, 1) ^ a))
                    << 32 ^ b & 0xffffffffL;
            res.add(Long.valueOf(item));
        }

        return res;
    }

    /**
     * Maps one int to another through fixed rounds, a three-way branch and a final rotation.
     */
    public int digest(int small) {
        int w = seed ^ small;
        Integer.reverseBytes(w);

        int q = 691163208;

        // The loop runs twice, with round = 2 and then round = 1, and each counter value feeds
        // into w.
        int round = 2;
        do {
            q ^= Integer.bitCount(seed) ^ w;
            w -= q - round;
        } while (--round > 0);

        // Unsigned shift, so r is non-negative unless w's shift amount is 0.
        int r = q >>> (w & 0x1f);

        // Addition binds tighter than &, so pick is the low two bits of 2*w. For example, w = 3
        // gives 6 & 3 = 2, which takes the default branch.
        int pick = w + w & 3;
        switch (pick) {
            case 0:
                q -= small * q;
                break;
            case 1:
                q += r * r ^ ((q | r) ^ q & 0xf2);
                break;
            default:
                r -= Integer.rotateLeft(w, r & 0x1f) + Integer.rotateRight(w, small & 0x1f);
                break;
        }

        // q ^ q is 0, so u works out to q + (w ^ r).
        int u = q - ((q ^ q) - (w ^ r));
        int t = u + r - Integer.rotateRight(u, u & 0x1f) ^ u;
        // Inside the rotation t is xored with (t - w + ...), then r is added and w is xored in
        // last.
        return Integer.rotateLeft(t ^ t - w + (r >>> (t & 0x1f)), 3) + r ^ w;
    }

    /**
     * Folds at most 16 rows of at most 16 ints each, in row-major order, into one long. Ragged
     * rows are allowed.
     */
    public long mixMatrix(int[][] mat) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int q = 691163231;
        int b = bits ^ 0x2932505f;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            // A null row is skipped and leaves the state unchanged, the same as an empty row.
            if (mat[i] == null) {
                continue;
            }
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = mat[i][j];

                for (int k = 0; k < 1; k++) {
                    b -= s + x ^ ((s | b) ^ s & 0xee);
                    q -= q + b - Integer.rotateRight(q, s & 0x1f);
                }

                b += Integer.rotateLeft(s - (((s | q) ^ s & 0x2a7) + seed * b), q & 0x1f);
                // s is replaced by seed * b after every cell, so the previous s only reaches later
                // cells through b and q.
                s = seed * b;
                q -= (Integer.lowestOneBit(s) ^ q) - (b + s) * 879;
            }
        }

        // The packing matches mixLongs: the mixed expression goes in the high half and q,
        // zero-extended, in the low half.
        return (long) (Integer.rotateLeft(q, 4) + b ^ s) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into pieces, reading them from last to first. Joining the
     * returned pieces gives that prefix reversed. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String src) {
        int key = seed;
        Integer.reverse(key);

        String data = (src == null) ? "" : src;
        int n = Math.min(data.length(), 64);

        List<String> res = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            // Characters are read back to front within the prefix. For example, "abc" is visited
            // as c, b, a.
            char c = data.charAt(n - 1 - i);

            // key starts as seed and is multiplied on every character, so the cut points depend on
            // position as well as content.
            key *= 691162822;
            // acc is recomputed from key for every character and is not carried over to the next
            // one.
            int acc = 0 - (key + key) * 519;

            int sel = (Integer.highestOneBit(seed) ^ key) & 3;
            switch (sel) {
                case 0:
                    key += (691162822 + c) * 859 - key * key;
                    break;
                case 1:
                    key -= (Integer.bitCount(key) ^ key) + (key + 691162822) * 819;
                    break;
                case 2:
                    acc -= (seed + key) * 63 + (acc + c) * 255;
                    break;
                default:
                    key = Integer.rotateLeft(key, c & 0x1f);
                    break;
            }

            sb.append(c);
            // A piece ends after the current character whenever the low two bits of the mixed
            // value are zero.
            if (((Integer.rotateLeft(691162822, 14) ^ key ^ acc) & 3) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }

            i++;
        }
        // The unfinished tail is kept, so no character of the prefix is lost.
        if (sb.length() > 0) {
            res.add(sb.toString());
        }

        return res;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from seedIn ^ seed. The result
     * combines a, b and s.
     */
    public int hashString(String text, int seedIn) {
        int s = seedIn ^ seed;
        int swapped = Integer.reverseBytes(s);
        int a = 691163360;
        int b = swapped ^ 0x293250e0;

        String str = (text == null) ? "" : text;
        int L = Math.min(str.length(), 64);

        int k = 0;
        while (k < L) {
            char ch = str.charAt(L - 1 - k);

            int mix = a * s + (b + a) * 347;
            for (int i = 0; i < 3; i++) {
                mix = Integer.highestOneBit(seed) ^ s;
                // lowestOneBit(i) is 0, 1 and 2 for i = 0, 1, 2, and s ^ (s + mix) is evaluated
                // with + binding first.
                s += Integer.lowestOneBit(i) ^ s ^ s + mix;
            }

            int d = s + (mix + s);
            b = mix - (d ^ ch);
            s = d ^ ((seed | a) ^ a & 0x35a ^ d + a);
            // a - a is 0, so a becomes s shifted right, unsigned, by b's low five bits.
            a = a - a + (s >>> (b & 0x1f));

            // the decremented counter takes part in the mix
            int j = 4;
            // The post-decrement runs the body four times, with j = 3, 2, 1, 0 inside.
            while (j-- > 0) {
                s += (seed ^ s) > s ? (s | b) ^ s & 0x19 : b * b + (s + j);
            }

            k++;
        }

        return Integer.rotateLeft(a, 5) - b ^ s;
    }

    /**
     * Returns one int per input, for at most 32 inputs. z, m and s carry state from element to
     * element.
     */
    public int[] transformInts(int[] arr) {
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int z = 691163395;
        int m = swapped ^ 0x29325103;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];

        int i = 0;
        while (i < n) {
            int x = arr[i];

            // Runs twice, with k = 2 and then k = 1, and the comparison uses the current k.
            int k = 2;
            do {
                if ((s + m) * 781 != k) {
                    m = (seed | z) ^ z & 0x351;
                } else {
                    z += m - k + ((seed | z) ^ z & 0x1d7);
                }
            } while (--k > 0);

            int t = (z ^ seed + z - (s + s)) - (s * x + Integer.rotateLeft(s, m & 0x1f));
            int u;
            if (((t | seed) ^ t & 0x367) == 5) {
                int sum = s + x;
                u = t - (m & 0xf ^ (m | x) ^ sum);
                m = sum;
            } else {
                // Arithmetic shift, so a negative t keeps its sign bits.
                u = t - (t >> (seed & 0x1f));
            }
            int w = u + (m - u ^ (Integer.highestOneBit(u) ^ s));
            z = w - (w - x ^ (Integer.bitCount(seed) ^ w));

            // Rotation binds as a call, then + m, then ^ s.
            res[i] = Integer.rotateLeft(z, 27) + m ^ s;

            i++;
        }

        return res;
    }

    /**
     * Maps one int to another through three rounds and a final two-way branch.
     */
    public int mixInt(int q) {
        int x = seed ^ q;
        int y = 0x293251e3 ^ Integer.reverseBytes(x);
        // x - x is 0, so base is zero, and D becomes (-u) ^ (-y).
        int base = x - x;
        int u = (Integer.reverse(y) ^ y) + (x + q) * 199;
        int D = base - u ^ base - y;

        int i = 0;
        while (i < 3) {
            // u >> (u & 0x1f) is an arithmetic shift whose amount comes from u itself.
            y -= (u >> (u & 0x1f)) + D * q;
            D += D - y - (Integer.bitCount(y) ^ y);
            ++i;
        }

        int t = y - (((D | y) ^ D & 0x191) + (D >> (seed & 0x1f)));

        int r;
        // Chooses between two final formulas, and only the first one also changes u.
        if ((Integer.bitCount(u) ^ u) <= 28) {
            u -= (D + q) * 477;
            r = t - q;
        } else {
            r = t + (D + D) * 123;
        }

        return Integer.rotateLeft(D, 6) ^ u ^ r;
    }

    /**
     * Each res[i] is the xor of the per-element longs for elements 0 through i, so res[i] ^
     * res[i-1] recovers element i's own contribution.
     */
    public long[] toLongs(int[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int z = 691163195;
        int h = bits ^ 0x2932503b;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long acc = 0L;

        int i = 0;
        while (i < n) {
            int x = arr[i];
            z = h * x - (z - (s + s) + h) * 937;
            int folded = s ^ (Integer.highestOneBit(h) ^ h);
            h ^= Integer.rotateLeft(h, x & 0x1f);
            s = folded + (seed + z);

            // the decremented counter takes part in the mix
            int t = 1;
            // With t = 1 the body runs once, with t = 0, so the multiplier is plain h * 657 and
            // the outer rotateRight shifts by 0, leaving its value unchanged.
            while (t-- > 0) {
                z = (h + t) * 657 + Integer.rotateRight(z
                        + ((s >> (z & 0x1f)) + Integer.rotateRight(h, seed & 0x1f)), t & 0x1f);
            }

            // z goes in the low half, zero-extended, and rotateLeft(z, 24) ^ s ^ h in the high
            // half.
            acc ^= z & 0xffffffffL ^ (long) (Integer.rotateLeft(z, 24) ^ s ^ h) << 32;
            res[i] = acc;
            ++i;
        }

        return res;
    }

    /**
     * Returns one int per input, for at most 32 inputs, with d, e and s carried across elements. s
     * starts as seed.
     */
    public int[] toInts(int[] arr) {
        int s = seed;
        Integer.reverseBytes(s);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        int d = 691163698;

        int i = 0;
        while (i < n) {
            int x = arr[i];
            int e = Integer.reverseBytes(d) ^ d;

            for (int t = 0; t < 1; t++) {
                // Runs once. The wrapped product d * e picks whether d or e is updated.
                if (d * e <= 20) {
                    int high = Integer.highestOneBit(e) ^ d;
                    d = (d + seed) * 669 ^ high;
                } else {
                    e -= (Integer.reverse(s) ^ s) - (d + e);
                }
            }

            int f;
            // The first branch runs unless (d + x) * 5 equals e exactly after wrap-around.
            if ((d + x) * 5 != e) {
                d = (d + s) * 577;
                f = s ^ e - seed - (x + d) * 537;
            } else {
                f = s ^ (d >>> (e & 0x1f) ^ ((s | e) ^ s & 0x3bf));
            }

            // + binds before ^=, so d is xored with seed + d.
            d ^= seed + d;
            s = f ^ (e + f) * 587;

            res[i] = Integer.rotateLeft(d, 19) - e ^ s;
            ++i;
        }

        return res;
    }

    /**
     * Combines two ints into a long. The result xors the gcd of two derived positive numbers with
     * a scrambled int.
     */
    public long pairHash(int a, int b) {
        int q = a ^ b ^ seed;
        int m = 0x29325145 ^ Integer.reverseBytes(q);
        int j = 0;

        int acc = m;
        int k = 0;
        // m and q do not change inside this loop, so all four passes take the same branch. In the
        // else case acc ends as m + m + (m+1) + (m+2) + (m+3) = 5m + 6.
        while (k < 4) {
            int step;
            if (m >>> (q & 0x1f) == 25) {
                acc = q * a;
                step = (seed + q) * 405;
            } else {
                step = m + k;
            }
            acc += step;
            ++k;
        }

        int mixed = acc + (q - a ^ (acc + a) * 213);

        int[] idx = new int[3];
        int v = m - ((Integer.highestOneBit(a) ^ q) + (q + m));
        int shift = a & 0x1f;
        idx[0] = Integer.rotateLeft(v, shift);
        idx[1] = v >>> (q & 0x1f);
        idx[2] = q * v;

        // Three rounds, each folding in the lowest set bit of one idx entry.
        while (j < 3) {
            q ^= q - seed - (Integer.lowestOneBit(idx[j]) ^ v);
            ++j;
        }

        int sum = mixed + (seed * v - (mixed - q));
        int total = sum + (Integer.rotateRight(q, shift) + Integer.rotateRight(v, sum & 0x1f));

        // The long cast before abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // non-negative byte and 1 makes x and y at least 1, so the gcd is at least 1 and no
        // division by zero occurs.
        long x = Math.abs((long) a) + (q & 0xff) + 1L;
        long y = Math.abs((long) b) + (v & 0xff) + 1L;

        // greatest common divisor of x and y
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }

        // The int expression is sign-extended to long before the xor, so a negative value flips
        // the high 32 bits of the gcd.
        return x ^ (q ^ Integer.rotateLeft(v, 6) + total);
    }

    /**
     * Returns one byte per input byte, for at most the first 32, starting from tick ^ seed.
     * Earlier bytes affect later ones through m, v and s.
     */
    public byte[] maskBytes(byte[] buf, int tick) {
        int m = tick ^ seed;
        int bits = Integer.bitCount(m);
        int v = 691163246;
        int s = bits ^ 0x2932506e;

        int len = (buf == null) ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[len];

        int i = 0;
        while (i < len) {
            byte b = buf[i];

            int w = s ^ m * v;
            Integer.lowestOneBit(v);

            int j = 0;
            // Three rounds that refresh v, using w and m, which stay fixed inside the loop.
            while (j < 3) {
                v = (v + seed) * 13 + Integer.rotateRight(w, m & 0x1f);
                ++j;
            }

            // w - w is 0, so u is w ^ (bitCount(w) ^ v).
            int u = w ^ (Integer.bitCount(w) ^ v) - (w - w);
            m += (u + u) * 185 - u * b;
            int t = u + ((m | u) ^ m & 0x2a7);

            // b is a signed byte. Selector values 0 and 1 have their own cases, and 2 and 3 share
            // the default.
            int sel = v - b & 3;

            switch (sel) {
                case 0:
                    v ^= Integer.lowestOneBit(b) ^ m;
                    break;
                case 1:
                    t = seed + m - (v + v);
                    break;
                default:
                    v ^= Integer.reverse(m) ^ m;
                    break;
            }

            s = t - (m + m - (v ^ m));
            // Only the low 8 bits of the mixed int survive the cast.
            out[i] = (byte) (Integer.rotateLeft(v, 31) - s ^ m);
            ++i;
        }

        return out;
    }

    /**
     * Places each of at most 32 ints into one of eight buckets, 0 to 7. The map holds only buckets
     * that received a value, in order of first use. The stored values are v ^ b, not the inputs
     * themselves.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int reversed = Integer.reverse(seed);
        int r = 691163630;
        int b = reversed ^ 0x293251ee;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        int i = 0;

        while (i < n) {
            int v = data[i];
            int t = (r | v) ^ r & 0x2c1;
            Integer.bitCount(r);

            // Three rounds that feed r back through byte reversal, t and a shift of b.
            for (int s = 0; s < 3; s++) {
                r = (Integer.reverseBytes(r) ^ t) - (b >> (r & 0x1f));
            }

            b -= Integer.rotateRight(t, b & 0x1f) + (b - t);

            // Four rounds that rework t using reversals and rotations of b.
            for (int s = 0; s < 4; s++) {
                int u = t ^ Integer.reverse(seed) ^ b + b;
                t = u - (Integer.reverse(b) ^ u ^ Integer.rotateRight(b, b & 0x1f));
            }

            // Clearing the sign bit makes % 8 give 0 to 7. Subtraction binds before ^.
            int bucket = ((t ^ Integer.rotateLeft(r, 8) - b) & 0x7fffffff) % 8;
            List<Integer> lst = map.get(Integer.valueOf(bucket));
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(Integer.valueOf(bucket), lst);
            }

            // b has already been updated for this element, so the xor uses the post-update b.
            lst.add(Integer.valueOf(v ^ b));
            ++i;
        }

        return map;
    }

    /**
     * Splits the first 64 characters, front to back, into pieces whose concatenation equals that
     * prefix. A piece ends when bal has zero low two bits.
     */
    public String[] splitWords(String sIn) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int t = 691162767;
        int h = bits ^ 0x29324e8f;

        String s = (sIn == null) ? "" : sIn;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = s.charAt(i);

            int x = t ^ m * c;
            int y = x ^ ((x + m) * 429 ^ (x + h) * 81);
            // m ^ m is 0, and the whole expression is then shifted left by y's low five bits.
            h = ((m ^ m) - (Integer.reverse(seed) ^ m) ^ y - seed - (h ^ m)) << (y & 0x1f);
            t = y - ((m | c) ^ m & 0xa6);
            m += t << (m & 0x1f);

            cur.append(c);

            int bal = Integer.rotateLeft(t, 23) - h ^ m;
            if ((bal & 0x00000003) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }

            i++;
        }

        // The unfinished tail is kept, and empty input yields an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives one scrambled int per input, for at most 32 inputs, then returns those derived
     * values sorted. It does not sort the inputs.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int claw = 691163644;
        int m = bits ^ 0x293251fc;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] buf = new int[n];

        int i = 0;
        while (i < n) {
            int v = data[i];

            s ^= claw ^ v;
            m -= Integer.rotateLeft(s, seed & 0x1f);

            int t = 3;
            do {
                // Runs three times. The comparison is false when the unsigned shift leaves s
                // unchanged, for example when the shift amount is 0.
                if (s >>> (claw & 0x1f) != s) {
                    s ^= (Integer.lowestOneBit(v) ^ m) - ((seed | s) ^ s & 0x1a1);
                } else {
                    s += claw >> (m & 0x1f);
                }
            } while (--t > 0);

            Integer.rotateLeft(m, v & 0x1f);
            Integer.lowestOneBit(seed);

            for (int k = 0; k < 4; k++) {
                // claw ^ claw is 0, so each of the four rounds xors claw with a rotation of
                // itself.
                claw ^= Integer.rotateLeft(claw, s & 0x1f) ^ (claw ^ claw);
            }

            claw ^= m >> (seed & 0x1f);

            buf[i] = Integer.rotateLeft(claw, 18) + m ^ s;
            i++;
        }

        // selection sort, largest first when descending
        int a = 0;
        // Each pass finds the extreme of buf[a..n-1] and swaps it into slot a. At most 32 values
        // means at most 32*31/2 = 496 comparisons. Strict comparisons keep the earlier index on
        // ties.
        while (a < n) {
            int b = a + 1;
            int idx = a;
            while (b < n) {
                if (descending) {
                    if (buf[b] > buf[idx]) {
                        idx = b;
                    }
                } else {
                    if (buf[b] < buf[idx]) {
                        idx = b;
                    }
                }
                b++;
            }
            int tmp = buf[a];
            buf[a] = buf[idx];
            buf[idx] = tmp;
            a++;
        }

        return buf;
    }

    /**
     * Computes a derived value for each of at most 32 elements and returns the last index whose
     * value equals needle, or -1 if none does. Later matches overwrite earlier ones, because the
     * loop never stops early.
     */
    public int indexOfHash(int[] arr, int needle) {
        int swapped = Integer.reverseBytes(seed ^ needle);
        int z = 691163369;
        int k = swapped ^ 0x293250e9;

        int ndx = -1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int i = 0;
        while (i < n) {
            int v = arr[i];
            // k - k is 0, so p is simply z.
            int p = z - (k - k);
            k = (p + v) * 859;
            z = p - (p + seed);
            int w = (k + z) * 909;

            // mode is taken from the low two bits of w ^ z.
            int mode = (w ^ z) & 0x00000003;

            switch (mode) {
                case 0:
                    z += (Integer.reverse(z) ^ k) - (w - z);
                    break;
                case 1:
                    w ^= w >>> (z & 0x1f) ^ (Integer.highestOneBit(z) ^ z);
                    break;
                case 2:
                    z += w * z ^ (w + z) * 31;
                    break;
                case 3:
                    w += w + seed ^ (seed + w) * 405;
                    break;
                default:
                    w = w * seed - (v + z) * 101;
                    break;
            }

            // + binds before ^, and the comparison is with the derived value, not with v.
            if ((Integer.rotateLeft(z, 21) + k ^ w) == needle) {
                ndx = i;
            }

            i++;
        }

        return ndx;
    }

    /**
     * Maps two ints to one through three branch rounds and a fixed finish.
     */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int bits = Integer.bitCount(mix);
        int t = 691163042;
        int keep = bits ^ 0x29324fa2;

        int r = 0;
        while (r < 3) {
            // & binds before ^, so the test is ((t | r) ^ (t & 0x34c)) > t.
            if (((t | r) ^ t & 0x34c) > t) {
                t -= mix + keep;
            } else {
                t = Integer.reverseBytes(keep) ^ keep ^ keep + keep;
            }
            r++;
        }

        int left = mix ^ Integer.rotateRight(t, seed & 0x1f) - (mix ^ a);
        int right = t + (t + seed);
        int m = left + (keep + a ^ (right + left) * 369);

        int out = a ^ m ^ right;
        // Subtraction happens inside the rotation, and m and keep are xored in afterwards.
        return Integer.rotateLeft(out - (Integer.bitCount(out) ^ out ^ (seed + keep) * 117), 1) ^ m ^ keep;
    }

    /**
     * Passes x through a fresh HashMixer's mixRounds first, then mixes the result with seed.
     */
    public int mixWithCounter(int x) {
        int mixed = new HashMixer().mixRounds(x);
        int m = seed ^ mixed;
        int reversed = Integer.reverse(m);
        int base = 691163175;
        int q = reversed ^ 0x29325027;

        // The wrapped product's low two bits pick a branch. Values 2 and 3 share the last branch.
        int y = q * m & 3;
        if (y == 0) {
            base = 0x29325027 ^ (seed + 691163175) * 969;
        } else if (y == 1) {
            m += ((q | mixed) ^ q & 0x260) + Integer.rotateLeft(m, q & 0x1f);
        } else {
            m = m + seed ^ (q + seed) * 879;
        }

        int big = q + ((m - (m + q ^ (base + base) * 193)) * base - (q ^ q));
        int acc = base - mixed;
        int bits = (acc | mixed) ^ acc & 0x22f;

        int j = 0;
        int rounds = 1;
        // rounds is 1, so the body runs once. bits ^ bits is 0, so the step xors acc with big -
        // mixed.
        while (j < rounds) {
            acc = (acc ^ big - mixed) - (bits ^ bits);
            j = j + 1;
        }

        return Integer.rotateLeft(bits, 1) - big ^ acc;
    }

    /**
     * Works like pairHash: a gcd of two derived positive numbers, xored with a scrambled int.
     */
    public long gcdHash(int x, int y) {
        int mix = x ^ y ^ seed;
        int h = Integer.bitCount(mix) ^ 0x29324f38;

        int e = Integer.rotateRight(691162936, h & 0x1f);
        int f = e - h - (e & 0x208 ^ (e | mix));

        Integer.lowestOneBit(x);

        int i = 0;
        int s = 3;
        // h and f stay fixed here, so xoring mix with (h + f) * 765 three times equals xoring it
        // once.
        while (i < s) {
            mix ^= (h + f) * 765;
            i++;
        }

        int z = f + (f - seed);

        int r = 2;
        // Two passes. Each compares the wrapped h * r with mix.
        do {
            if (h * r >= mix) {
                h ^= mix - x;
            } else {
                // h - h is 0, so mix is xored with -(z + h).
                mix ^= h - h - (z + h);
            }
        } while (--r > 0);

        // Both operands are at least 1, for the same reason as in pairHash, so the gcd loop
        // terminates with a positive a.
        long a = Math.abs((long) x) + (mix & 0xff) + 1L;
        long b = Math.abs((long) y) + (z & 0xff) + 1L;

        // greatest common divisor of a and b
        while (b != 0L) {
            long t = a % b;
            a = b;
            b = t;
        }

        return a ^ (mix ^ Integer.rotateLeft(z, 21) + h);
    }

    /**
     * Fills 12 bins with one increment of 1 to 4 for each of the first 64 characters, so the bin
     * total lies between n and 4n.
     */
    public int[] histogram(String s) {
        int b = seed;
        int c = 0x29324ee0 ^ Integer.reverse(b);

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        int m = 12;
        int[] bins = new int[m];

        int i = 0;
        while (i < n) {
            str.charAt(n - 1 - i);

            int t = Integer.rotateLeft(b, b & 0x1f);

            int k = 2;
            // Runs twice, updating t and c together.
            do {
                t = (t ^ c) - (Integer.lowestOneBit(c) ^ b);
                int sum = t + c;
                c += sum * 439 ^ sum * 323;
            } while (--k > 0);

            int[] qs = {
                (seed | t) ^ t & 0x135,
                (b + t) * 997
            };
            for (int g = 0; g < 2; g++) {
                int q = qs[g];
            }

            Integer.reverse(seed);
            int p = t - ((c | c) ^ c & 0x2ea);
            b = c - p;

            // Clearing the sign bit makes % 12 give 0 to 11. The amount added is c's low two bits
            // plus 1.
            bins[((Integer.rotateLeft(p, 25) ^ b ^ c) & 0x7fffffff) % m] += (c & 3) + 1;

            i++;
        }

        return bins;
    }

    /**
     * Counts occurrences of keys made from each trimmed item, or "" for null, plus a hex suffix
     * drawn from the running state. The same item can therefore fall under different keys. Items
     * are counted in order, in first-seen order, for at most 32 items.
     */
    public Map<String, Integer> countTokens(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int z = 691163305;
        int t = bits ^ 0x293250a9;

        int n = (items == null) ? 0 : Math.min(items.length, 32);

        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        int ndx = 0;
        while (ndx < n) {
            String s = items[ndx];
            int code = (s == null) ? 0 : s.hashCode();

            z = (z << (seed & 0x1f)) - (state ^ state);
            int sum = state + z;
            // Multiplication binds before &, so the mode is the low two bits of sum * 947.
            int mode = sum * 947 & 3;

            switch (mode) {
                case 0:
                    state ^= Integer.highestOneBit(code) ^ state;
                    break;
                case 1:
                    z += (t + t) * 911 ^ sum;
                    break;
                case 2:
                    state -= (t | z) ^ t & 0x292;
                    break;
                default:
                    t += Integer.rotateLeft(state, seed & 0x1f) ^ t >> (t & 0x1f);
                    break;
            }

            t = Integer.rotateRight(t, code & 0x1f);

            int k = 0;
            // z is unchanged inside the loop, so every pass sets state to seed ^ z and xors t with
            // the same value. Four such xors cancel, so t leaves the loop as it entered.
            while (k < 4) {
                state = seed ^ z;
                t ^= Integer.lowestOneBit(z) ^ state;
                k++;
            }

            state += z - z + (Integer.reverse(state) ^ t);

            String key = (items[ndx] == null ? "" : items[ndx].trim())
                    + Integer.toHexString((Integer.rotateLeft(z, 13) + t ^ state) & 0x1f);
            Integer prev = m.get(key);

            m.put(key, (prev == null) ? 1 : (prev + 1));
            ndx++;
        }

        return m;
    }

    /**
     * Maps an int to an int with straight-line arithmetic and one condition.
     */
    public int scramble(int k) {
        int z = k ^ seed;
        int t = Integer.bitCount(z) ^ 0x29324fc1;

        int u = t ^ (691163073 - seed ^ 0x52649f82);
        int A = 691163073 - Integer.rotateRight(u, seed & 0x1f);
        int sum = A + z;

        // u ^ u is 0, so B is u + sum when sum is at most 0, and 0 otherwise.
        int B = (sum <= 0) ? (u + sum) : (u ^ u);

        return z - ((seed + z) * 5 ^ Integer.rotateLeft(B, B & 0x1f)) ^ Integer.rotateLeft(A, 6) - B;
    }

    /**
     * Splits the first 64 characters, front to back, cutting after a character whenever probe has
     * zero low three bits. Joining the pieces gives back that prefix.
     */
    public String[] splitTokens(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int q = 691163087;
        int v = swapped ^ 0x29324fcf;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> list = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = s.charAt(i);

            // The acc terms cancel, so t is -(seed + (q + seed) * 399) and depends only on q.
            int t = acc - (acc + seed + (q + seed) * 399);
            v ^= seed * v;
            Integer.rotateLeft(q, q & 0x1f);

            int j = 0;
            while (j < 2) {
                v += seed * v ^ q * t;
                j++;
            }

            acc = (t ^ q) - q * c;

            int mode = Integer.rotateLeft(v, seed & 0x1f) & 3;

            switch (mode) {
                case 0:
                    acc += v + c - (Integer.reverse(v) ^ acc);
                    break;
                case 1:
                    acc ^= Integer.bitCount(c) ^ q ^ (Integer.highestOneBit(v) ^ q);
                    break;
                case 2:
                    // q ^ acc ^ q is acc, so this case sets q to acc.
                    q ^= acc ^ q;
                    break;
                default:
                    q = (acc >> (seed & 0x1f)) - (acc + c);
                    break;
            }

            buf.append(c);

            int probe = Integer.rotateLeft(q, 22) + v ^ acc;
            if ((probe & 0x00000007) == 0) {
                list.add(buf.toString());
                buf = new StringBuilder();
            }

            i++;
        }

        if (buf.length() > 0) {
            list.add(buf.toString());
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Hashes the first 64 characters front to back, xoring each character into k before mixing.
     */
    public int hashText(String x, int seedIn) {
        int k = seedIn ^ seed;
        int swapped = Integer.reverseBytes(k);
        int t = 691163607;
        int z = swapped ^ 0x293251d7;
        int i = 0;
        String s = (x == null) ? "" : x;
        int n = Math.min(s.length(), 64);
        while (i < n) {
            k ^= s.charAt(i);
            // t ^ t is 0, so the trailing xor leaves f unchanged.
            int f = k - ((Integer.reverseBytes(k) ^ k) + (z + z)) ^ (t ^ t);
            z ^= Integer.lowestOneBit(t);
            k = f ^ ((t | z) ^ t & 0x46);
            t -= (k + z) * 417 + (k - k);
            int g = 0;
            // g++ < 4 runs the body four times. The branch compares z + t with k on each pass.
            while (g++ < 4) {
                if (z + t != k) {
                    t += ((t | seed) ^ t & 0x1bc) - (seed + k) * 915;
                } else {
                    z -= Integer.lowestOneBit(z) ^ t ^ seed * z;
                }
            }
            i++;
        }

        return Integer.rotateLeft(t, 21) + z ^ k;
    }

    /**
     * Fills 15 bins with one increment of 1 to 4 for each of the first 64 characters, so the bin
     * total lies between n and 4n.
     */
    public int[] histogramChars(String str) {
        final int BINS = 15;
        int[] bins = new int[BINS];
        int h = seed;
        int reversed = Integer.reverse(h);
        int z = 691163168;
        int v = reversed ^ 0x29325020;

        String s = (str == null) ? "" : str;

        int leng = Math.min(s.length(), 64);
        int i = 0;
        while (i < leng) {
            char ch = s.charAt(i);
            int shift = v & 0x1f;
            // The shift is applied before the mask, so the selector is the low two bits of h <<
            // shift.
            int sel = h << shift & 3;
            switch (sel) {
                case 0:
                    v ^= h >>> shift;
                    break;
                case 1:
                    v -= Integer.rotateRight(v, h & 0x1f);
                    break;
                case 2:
                    z ^= (z + v) * 113 - (h - z);
                    break;
                case 3:
                    v -= z + ch ^ Integer.rotateRight(v, seed & 0x1f);
                    break;
                default:
                    z -= h + z + (z + v) * 405;
                    break;
            }

            int w = z + ((v | h) ^ v & 0x162 ^ z >>> (h & 0x1f));
            v ^= h >> (ch & 0x1f);

            // Four passes. w changes only when v * w wraps to exactly h; otherwise v is reduced.
            int k = 4;
            do {
                int p0 = v * w;
                if (p0 == h) {
                    w += Integer.reverseBytes(ch) ^ h;
                } else {
                    v -= p0 ^ (Integer.lowestOneBit(w) ^ v);
                }
            } while (--k > 0);

            h ^= v >> (v & 0x1f) ^ (v + h) * 27;
            // v ^ v is 0, so z is w ^ rotateLeft(v, w & 0x1f).
            z = w ^ (v ^ v) + Integer.rotateLeft(v, w & 0x1f);

            // Clearing the sign bit makes % 15 give 0 to 14.
            int idx = ((Integer.rotateLeft(z, 22) + v ^ h) & 0x7fffffff) % BINS;
            int inc = (v & 0x3) + 1;
            bins[idx] = bins[idx] + inc;
            i++;
        }

        return bins;
    }

    /**
     * Counts keys in the same way as countTokens, trimmed item or "" plus a 0 to 1f hex suffix,
     * with its own state mixing and the same limit of 32 items.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int q = seed;
        int reversed = Integer.reverse(q);
        int r = 691162831;
        int e = reversed ^ 0x29324ecf;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int idx = 0;
        while (idx < n) {
            String t = arr[idx];
            int code = (t == null) ? 0 : t.hashCode();

            // Two rounds. r absorbs q, and e is rebuilt from r.
            for (int round = 0; round < 2; round++) {
                r ^= q;
                e = Integer.lowestOneBit(r) ^ r ^ q * r;
            }

            int f = e + ((r ^ q) + e * e);
            q = r - q;
            int g = Integer.reverse(r) ^ f;
            r -= g ^ r - seed;
            // The comparison uses the wrapped difference q - seed. Only the else branch mixes in
            // the item's hash code.
            if (q - seed <= 30) {
                f *= r;
                r -= q - seed;
            } else {
                q += (code ^ q) - (q - r);
            }

            e = (q ^ r) - (f + q) * 329;

            String k = (arr[idx] == null ? "" : arr[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(r, 22) - e ^ q) & 0x1f);

            Integer cur = out.get(k);
            out.put(k, (cur == null) ? 1 : (cur + 1));
            idx++;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, front to back, cutting after a character whenever bit 1 of
     * gate is clear. Joining the pieces gives back that prefix.
     */
    public String[] splitLines(String source) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int t = 691163630;
        int v = reversed ^ 0x293251ee;
        String str = (source == null) ? "" : source;
        int stop = Math.min(str.length(), 64);
        List<String> acc = new ArrayList<String>();
        StringBuilder bufStr = new StringBuilder();
        int ptr = 0;

        while (ptr < stop) {
            char tok = str.charAt(ptr);
            int i = 0;
            while (i < 2) {
                // & binds before ^, so v becomes v ^ ((v | t) ^ (v & 0x2d3)).
                v ^= (v | t) ^ v & 0x2d3;
                h += (h | i) ^ h & 0x2c6;
                i++;
            }

            int k = 4;
            // Four passes. The shift amount comes from v, which stays fixed inside the loop, so
            // each pass rotates by the same amount.
            do {
                int shift = v & 0x1f;
                t = (t + tok ^ Integer.rotateRight(h, shift)) - Integer.rotateRight(v, shift);
            } while (--k > 0);

            v -= v ^ tok;
            int w = Integer.reverseBytes(seed) ^ v;
            int sum = v + h;
            t ^= w + sum * 123;
            int diff = h - sum;
            h = diff + ((Integer.reverseBytes(seed) ^ t) - Integer.rotateLeft(diff, seed & 0x1f));

            bufStr.append(tok);

            int gate = Integer.rotateLeft(t, 7) + v ^ h;
            if ((gate & 2) == 0) {
                acc.add(bufStr.toString());
                bufStr = new StringBuilder();
            }

            ptr = ptr + 1;
        }

        if (bufStr.length() > 0) {
            acc.add(bufStr.toString());
        }

        return acc.toArray(new String[acc.size()]);
    }

    /**
     * Counts keys in the same way as countTokens. seedX is a local copy of seed that evolves, and
     * seed itself is not changed.
     */
    public Map<String, Integer> countHexTokens(String[] arr) {
        int seedX = seed;
        int reversed = Integer.reverse(seedX);
        int g = 691163577;
        int ctr = reversed ^ 0x293251b9;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        int idx = 0;
        while (idx < limit) {
            String tag = arr[idx];
            int code = (tag == null) ? 0 : tag.hashCode();
            int mix;

            // The wrapped product (ctr + seed) * 911 is compared with the evolving seedX to choose
            // how mix is built.
            if ((ctr + seed) * 911 <= seedX) {
                int x = g ^ (seed * ctr ^ ((g | ctr) ^ g & 0x2d9));
                mix = x + (((x | code) ^ x & 0x301) + (x + seedX) * 969);
            } else {
                mix = Integer.reverseBytes(g) ^ ctr ^ ((seedX | code) ^ seedX & 0x283);
            }

            int shifted = seedX >> (mix & 0x1f);
            if (shifted == mix) {
                seedX ^= shifted ^ (mix + ctr) * 833;
            } else {
                mix += seed * ctr;
            }

            // The left shift binds looser than the subtraction, so the whole difference is shifted
            // by the hash code's low five bits.
            seedX += ctr * seedX + (mix - ((mix >> (mix & 0x1f)) + (ctr + code) * 725) << (code & 0x1f));

            int z = ctr >>> (seed & 0x1f);
            g = seedX ^ z ^ ((seedX | z) ^ seedX & 0x8f);
            ctr = z ^ ((seed | seedX) ^ seedX & 0x254);

            String key = (arr[idx] == null ? "" : arr[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(g, 11) + ctr ^ seedX) & 0x1f);

            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : (prev.intValue() + 1));

            idx++;
        }

        return map;
    }

    /**
     * Maps two ints to one through a branch, four rounds and a fixed finish.
     */
    public int combine(int a, int b) {
        int r = b ^ a ^ seed;
        int t = Integer.reverseBytes(r) ^ 0x29324ec3;
        int g = 691162819 + (((0x29324ec3 | t) ^ 0x243) + (r ^ a));
        int m = t - ((g + seed) * 749 - (seed + r) * 357);

        int shift = a & 0x1f;
        int q = r ^ Integer.rotateRight(m, shift);

        if ((q ^ m) != g) {
            q ^= (a + m) * 849 + Integer.rotateLeft(g, shift);
            g += Integer.reverse(g) ^ q;
        } else {
            m -= (q + g) * 611;
        }

        int h = 4;
        // Runs four times. q - q is 0, so g loses highestOneBit(q) ^ q on each pass.
        while (h-- > 0) {
            g -= q - q + (Integer.highestOneBit(q) ^ q);
            q += m * m;
        }

        // The result is (rotateLeft(g, 3) - m) ^ (q + q + m).
        return Integer.rotateLeft(g, 3) - m ^ q + (q + m);
    }

    /**
     * Fills 3 bins with one increment of 1 to 4 for each of the first 64 characters, so the bin
     * total lies between n and 4n.
     */
    public int[] hashToBuckets(String str) {
        int v = seed;
        int reversed = Integer.reverse(v);
        int e = 691163454;
        int k = reversed ^ 0x2932513e;

        String n = (str == null) ? "" : str;
        int m = Math.min(n.length(), 64);

        int buckets = 3;
        int[] out = new int[buckets];

        int p = 0;
        while (p < m) {
            char q = n.charAt(p);
            // The wrapped product's low two bits pick the case. Values 2 and 3 share the default.
            int sel = k * q & 3;
            switch (sel) {
                case 0:
                    e += seed + v ^ v - seed;
                    break;
                case 1:
                    k ^= (Integer.highestOneBit(seed) ^ v) - (Integer.reverseBytes(k) ^ e);
                    break;
                default:
                    v ^= (Integer.reverseBytes(q) ^ e) - (k + v) * 167;
                    break;
            }

            v = Integer.rotateRight(k, q & 0x1f) - (v & 0x141 ^ (v | q));
            if ((k ^ e) < k) {
                v = k + k ^ q * e ^ v;
                e ^= (e >> (seed & 0x1f)) - (seed + v) * 663;
            } else {
                k ^= (v | v) ^ v & 0x28d ^ ((seed | v) ^ v & 0xf4);
            }

            e = k - e;
            k -= k >>> (k & 0x1f) ^ (Integer.reverseBytes(seed) ^ k);

            // Clearing the sign bit makes % 3 give 0 to 2.
            int idx = ((Integer.rotateLeft(e, 25) ^ v ^ k) & 0x7fffffff) % buckets;
            int add = (k & 3) + 1;
            out[idx] += add;
            p++;
        }

        return out;
    }

    /**
     * Multiplies each of at most 32 doubles by delta / den. Both factors are positive, so signs
     * are kept, NaN stays NaN, infinities stay infinite and zero stays zero.
     */
    public double[] scaleDoubles(double[] arr) {
        int fold = seed;
        int swapped = Integer.reverseBytes(fold);
        int mix = 691162900;
        int ctr = swapped ^ 0x29324f14;

        int cap = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[cap];

        for (int i = 0; i < cap; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(arr[i]);

            int t = ctr + ((Integer.reverseBytes(mix) ^ ctr) + (fold >>> (fold & 0x1f)));
            Integer.reverse(fold);
            // Four passes that add the same derived value to fold, because t is fixed inside the
            // loop.
            for (int pass = 0; pass < 4; pass++) {
                fold += (seed | t) ^ t & 0x37b;
            }

            ctr = t * bits - (t ^ fold);
            int u = mix * bits ^ mix + fold;

            int choose = ((ctr | u) ^ ctr & 0x119) & 3;
            if (choose == 0) {
                fold -= ctr - ctr ^ ((u | bits) ^ u & 0x13b);
            } else if (choose == 1) {
                fold += (fold | u) ^ fold & 0x3a8;
            } else if (choose == 2) {
                fold += Integer.highestOneBit(seed) ^ u;
            } else {
                ctr -= Integer.rotateLeft(ctr, fold & 0x1f);
            }

            fold -= u + fold;
            mix = u - bits * ctr;
            // The mask gives 0 to 127, so delta is 1 to 128.
            double delta = ((Integer.rotateLeft(mix, 22) + ctr ^ fold) & 0x7f) + 1.0;
            // Converting to double before abs avoids int overflow. Integer.MIN_VALUE gives
            // 2147483648.0, and den is at least 1.
            double den = Math.abs((double) ctr) + 1.0;
            double value = arr[i] * delta / den;
            out[i] = value;
        }

        return out;
    }

    /**
     * Maps one int to another through squaring rounds and a single comparison.
     */
    public int finish(int dd) {
        int ff = seed ^ dd;
        int qq = Integer.bitCount(ff) ^ 0x29324e8f;
        Integer.rotateRight(691162767, ff & 0x1f);

        // Each of the four rounds sets qq to qq * (1 + qq), with wrap-around.
        for (int i = 0; i < 4; i++) {
            qq += qq * qq;
        }

        int acc = 691162767 + ((seed | ff) ^ ff & 0x6b);
        int pp = ff + (ff * dd - (Integer.bitCount(qq) ^ qq));

        int j = 1;
        // The body runs once, with j = 0.
        while (j-- > 0) {
            if ((acc ^ qq) == pp) {
                pp -= Integer.rotateLeft(qq, dd & 0x1f) - (pp + acc) * 805;
            } else {
                qq ^= acc >>> (pp & 0x1f);
            }
        }

        int out = Integer.rotateLeft(acc, 2) - qq ^ pp - (qq >> (seed & 0x1f) ^ ((acc | seed) ^ acc & 0x311));

        return out;
    }

    /**
     * Returns one int per input, for at most 32 inputs. Each output is rotateLeft(m, 10) ^ v ^ w
     * after that element's update.
     */
    public int[] transformArray(int[] arr) {
        int v = seed;
        int bits = Integer.bitCount(v);
        int m = 691163391;
        int w = bits ^ 0x293250ff;

        int L = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] outp = new int[L];

        int k = 0;
        while (k < L) {
            int x = arr[k];

            int t = w - (v ^ seed ^ ((v | m) ^ v & 0x3aa));
            w = t - (v ^ t);
            v ^= m >>> (v & 0x1f);

            // Addition binds before &, so the selector is the low two bits of 2*v.
            int sel = v + v & 3;
            switch (sel) {
                case 0:
                    w = w << (x & 0x1f) ^ m - x;
                    break;
                case 1:
                    v += seed;
                    break;
                case 2:
                    m ^= Integer.rotateLeft(m, x & 0x1f);
                    break;
                case 3:
                    v ^= (m << (seed & 0x1f)) + (m << (w & 0x1f));
                    break;
                default:
                    m = w - v;
                    break;
            }

            outp[k] = Integer.rotateLeft(m, 10) ^ v ^ w;

            k++;
        }

        return outp;
    }

    /**
     * Places each of at most 32 ints into one of 16 buckets. The TreeMap returns keys in ascending
     * order. Stored values are v ^ e, using the e updated for that element.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] data) {
        int b = seed;
        int reversed = Integer.reverse(b);
        int p = 691163399;
        int e = reversed ^ 0x29325107;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        int ix = 0;
        while (ix < n) {
            int v = data[ix];

            int t = p + ((b + seed) * 323 + ((e | v) ^ e & 0x2eb));

            // Addition binds before &, so the selector is (b + seed) & 3.
            int selector = b + seed & 3;
            switch (selector) {
                case 0:
                    e -= (t + b) * 697;
                    break;
                case 1:
                    e = b - e;
                    break;
                case 2:
                    b = Integer.rotateLeft(b, t & 0x1f) ^ (b ^ t);
                    break;
                case 3:
                    e -= b - seed;
                    break;
                default:
                    e -= b >>> (b & 0x1f);
                    break;
            }

            int u = (Integer.bitCount(v) ^ e) - (e + e) * 599;
            // u - u is 0, so e is xored with b shifted left by e's low five bits.
            e ^= u - u + (b << (e & 0x1f));
            p = u + ((Integer.highestOneBit(e) ^ u) - (b + u) * 621);

            Integer.highestOneBit(seed);
            Integer.rotateLeft(e, p & 0x1f);

            int bal = 0;
            // bal++ < 4 runs four times with the same b, so p absorbs the same b terms on each
            // pass.
            while (bal++ < 4) {
                p ^= (b | p) ^ b & 0x30a ^ (b + b) * 611;
            }

            // Clearing the sign bit makes % 16 give 0 to 15.
            int bucket = ((Integer.rotateLeft(p, 17) - e ^ b) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(v ^ e));

            ix = ix + 1;
        }

        return buckets;
    }
}
