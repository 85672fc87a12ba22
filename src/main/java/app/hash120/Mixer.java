/*
 * Derives scrambled ints, longs, bytes, encoded strings, chunk lists, weighted histograms, bucket
 * maps, sorted arrays and gcd-based longs from their inputs. Each method runs a small state
 * machine of local int registers that starts from the seed field, and from any caller-supplied
 * key. Every input element that survives the size caps goes through wrapping int arithmetic,
 * rotations and shifts, and the registers are then folded into the result. No method assigns a
 * field, so calls may come in any order and nothing carries from one call to the next except the
 * current seed. Two methods first pass their input through the separate Mixer2 and MixEngine
 * classes.
 */
package app.hash120;

import app.hash136.Mixer2;
import app.hash24.MixEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic 32-bit mixing functions over ints, longs, strings and collections, keyed by {@link #seed}.
 * Array inputs are capped at 32 elements (16 per matrix dimension), strings at 64 characters.
 */
public final class Mixer {
    /**
     * Key mixed into every result. It is public and non-final, so assigning it changes what later
     * calls return for the same input. The two methods that also take a parameter named seed,
     * hashStringSeeded and generateMixed, reach this field through this.seed.
     */
    public int seed = 198034;
    public final long marker;

    public Mixer() {
        marker = 102596330L;
    }

    /**
     * Scrambles one int. r and a are derived from x ^ seed, and a then goes through three
     * conditional XOR rounds. c and d fold x back in, and four subtract rounds driven by the q
     * table feed the final rotate-subtract-XOR. Java binds & tighter than ^, and ^ tighter than |,
     * so (a | x) ^ a & 0x3df means (a | x) ^ (a & 0x3df).
     */
    public int mixInt(int x) {
        int r = x ^ seed;
        int a = Integer.reverse(r) ^ 0x61d7f15;
        for (int i = 0; i < 3; i++) {
            // The product wraps in 32 bits, so the test compares the wrapped value with 5 rather
            // than a itself. The ternary is evaluated before the compound ^= is applied.
            a ^= 102596373 * a <= 5 ? r >>> 21 : seed;
        }
        int c = seed * a ^ ((a | x) ^ a & 0x3df);
        int d = c + ((Integer.reverse(a) ^ c) + a * a) + (r + x);
        // Each q entry only supplies a shift distance for the loop below; & 31 keeps it in 0..31,
        // the range Java uses for int shifts.
        int[] q = { r - a, Integer.lowestOneBit(a) ^ a, (d | r) ^ d & 0x27a, d >> (x & 31) };
        for (int i = 0; i < 4; i++) {
            // Parsed as r -= (a >> (q[i] & 31)) ^ (a ^ d), because a shift binds tighter than ^.
            r -= a >> (q[i] & 31) ^ (a ^ d);
        }
        // Evaluated as (rotateLeft(d, 2) - a) ^ r, since subtraction binds tighter than XOR.
        return Integer.rotateLeft(d, 2) - a ^ r;
    }

    /**
     * Cuts the first 64 characters of s, in order, into consecutive non-empty pieces whose
     * concatenation rebuilds that prefix. The cut after each character is decided by the registers
     * t, v, g and z, which advance once per position and never read the character. The same seed
     * and length therefore cut at the same positions whatever the text is.
     */
    public List<String> splitChunks(String s) {
        int v = seed;
        int t = 0x61d7efb ^ Integer.reverseBytes(v);
        String u = s == null ? "" : s;
        int n = Math.min(u.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // Only the first n = min(length, 64) characters are visited, so a 100-character string
        // contributes characters 0 to 63.
        for (int i = 0; i < n; i++) {
            char c = u.charAt(i);
            int w = (t + v) * 265;
            int x = Integer.reverseBytes(w) ^ v;
            int y = x ^ x * w - (Integer.bitCount(seed) ^ x);
            int z = Integer.rotateRight(v, w & 31);
            t = y + (y - v);
            int g;
            if (t - z <= t) {
                g = z * t + (z & 0xbb ^ (z | z));
                t += Integer.rotateRight(v, g & 31) + ((v | t) ^ v & 0xba);
            } else {
                g = Integer.rotateLeft(z, t & 31);
            }
            int k = 4;
            // k-- > 0 starting from 4 runs the body four times, with k = 3, 2, 1, 0 inside it.
            // Each pass either rebuilds v from t or folds g into itself.
            while (k-- > 0) {
                if (t - g >= g) {
                    v = (t >> (v & 31)) + (t + t) * 703;
                } else {
                    g -= (g + g) * 127 - (Integer.bitCount(k) ^ g);
                }
            }
            cur.append(c);
            // A cut follows the current character when bits 1 and 2 of the mixed value are both
            // clear. A value ending in binary 1001 (9) gives 9 & 6 = 0 and cuts, while 10 gives 2
            // and does not. The character is appended before the test, so no piece is empty.
            if (((Integer.rotateLeft(g, 10) + t ^ v) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds whatever trails the last cut. For a null or empty s the loop never runs and the
        // list stays empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Maps each of the first 32 ints to a new int while carrying w and x from one element to the
     * next. An output therefore depends on its own input and on every earlier one, so reordering
     * the input changes the values, not just their order. A null array gives an empty result.
     */
    public int[] transformInts(int[] v) {
        int w = seed;
        int x = Integer.reverse(w) ^ 0x61d7f3a;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int a = v[i];
            int y = w ^ (x ^ x);
            int k = 1;
            // Starting from k = 1, the post-decrement test lets the body run exactly once per
            // element.
            while (k-- > 0) {
                if (x + x < y) {
                    y += ((y | x) ^ y & 0x5b) - (y - y);
                } else {
                    x ^= 0xc6646750;
                }
            }
            int z = x + seed * x;
            w = Integer.rotateLeft(y, 26) - (y - a);
            x = z - (z - a - (w ^ w));
            // Parsed as (rotateLeft(102596410, 23) - x) ^ w.
            r[i] = Integer.rotateLeft(102596410, 23) - x ^ w;
        }
        return r;
    }

    /**
     * Folds the first 32 longs into one long digest. Each element is first reduced to an int j by
     * XOR-ing its high and low halves, so 0x0000000100000002L gives j = 1 ^ 2 = 3. A null or empty
     * array returns the digest of the starting registers alone.
     */
    public long digestLongs(long[] v) {
        int w = seed;
        int y = 102597237;
        int x = Integer.reverse(w) ^ 0x61d8275;
        int z = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < z; i++) {
            long t = v[i];
            int j = (int) (t ^ t >>> 32);
            int a = w - ((seed | x) ^ x & 0x105);
            int k = 3;
            // Inside the body k is 2, then 1, then 0, so the last pass stores a * 0 and x leaves
            // the loop as 0 before the rotation below.
            while (k-- > 0) {
                x = a * k;
            }
            x = Integer.rotateRight(x, j & 31);
            y ^= a * y;
            int s = seed;
            int b = (j + a) * 555 - (a - s);
            w = Integer.rotateLeft(b, s & 31) ^ b;
        }
        // Packs two ints into one long: the cast and << 32 fill the high half, and masking y with
        // 0xFFFFFFFFL keeps its sign out of the high half. With a high of 1 and y = -1 the result
        // is 0x00000001FFFFFFFFL. Without the mask, y would sign-extend and invert every high bit,
        // giving 0xFFFFFFFEFFFFFFFFL.
        return (long) (Integer.rotateLeft(y, 10) - x ^ w) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Copies every entry of m into a new insertion-ordered map, renaming each key to pfx + key + a
     * hex suffix from the running registers. Keys and values pass through String.valueOf, so a
     * null key or value becomes the text "null". A null map yields an empty map and a null prefix
     * counts as empty. Two entries whose new keys coincide collapse into one holding the later
     * value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String pfx) {
        int v = seed;
        int w = Integer.reverse(v) ^ 0x61d81ce;
        Map<String, String> r = new LinkedHashMap<>();
        if (m == null) return r;
        String p = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int z = v ^ ((0x61d81ce | w) ^ 8 ^ (seed + w) * 29);
            // The test fails only when w is Integer.MIN_VALUE, where w - 1 wraps round to
            // Integer.MAX_VALUE. For any other w the byte-reversal step runs.
            if (w - 1 < w) z = Integer.reverseBytes(z) ^ w;
            w = Integer.highestOneBit(z) ^ z;
            int y;
            if (w - h != h) {
                y = z + (w - 102597070);
                w -= (0x61d81ce | y) ^ 0x108;
            } else {
                y = z - ((h ^ z) - (0x61d81ce ^ w));
            }
            v = y - (y >> 14);
            // Integer.toHexString prints the suffix as unsigned hex without leading zeros, so -1
            // gives "ffffffff" and 26 gives "1a".
            r.put(p + k + Integer.toHexString(Integer.rotateLeft(102597070, 26) + w ^ v),
                    String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Reads the first 64 characters of s from last to first and cuts them into non-empty pieces,
     * so joining the returned array gives that prefix reversed. Each character is subtracted into
     * v and so feeds z and y, which makes the cut points depend on the text. A null s is treated
     * as empty and yields an empty array.
     */
    public String[] splitReversed(String s) {
        int v = seed;
        int x = 102597009;
        int w = Integer.reverse(v) ^ 0x61d8191;
        String u = s == null ? "" : s;
        int n = Math.min(u.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the capped prefix backward: for "abc", c is 'c', then 'b', then 'a'.
            char c = u.charAt(n - 1 - i);
            v -= c;
            int z = v | x;
            int y = x ^ (z ^ x & 0x237 ^ (v & 0x3e0 ^ z));
            int t = seed;
            if ((w ^ t) <= y) {
                w = Integer.rotateRight(y, w & 31) ^ (t + w) * 437;
            } else {
                w += w ^ v;
            }
            x = y + (Integer.lowestOneBit(c) ^ y);
            cur.append(c);
            // Cuts when the two low bits of the mixed value are zero; a mixed value of 8 cuts, and
            // 9 does not.
            if (((Integer.rotateLeft(x, 7) - w ^ v) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Turns each of the first 32 ints into a packed long and returns the running XOR of those
     * terms. r[0] is the first term itself, and r[i] ^ r[i - 1] recovers the term for element i.
     * Registers carry over between elements, so every term depends on all earlier inputs.
     */
    public long[] cumulativeLongs(int[] v) {
        int w = seed;
        int y = 102596335;
        int x = Integer.bitCount(w) ^ 0x61d7eef;
        int z = v == null ? 0 : Math.min(v.length, 32);
        long[] r = new long[z];
        long a = 0;
        for (int i = 0; i < z; i++) {
            int b = v[i];
            // Two passes, with k = 2 then 1; the wrapped product x * k is compared with y to
            // choose which register moves.
            for (int k = 2; k > 0; k--) {
                if (x * k != y) {
                    x -= seed ^ x;
                } else {
                    y -= Integer.rotateLeft(x, w & 31);
                }
            }
            int d = x - y * b;
            y ^= Integer.reverse(d);
            int o = w | w;
            // w & 0x40 has no bits in the two low positions, and o = w | w equals w, so the case
            // is chosen by w & 3. The values 2 and 3 both fall to default.
            switch ((w & 0x40 ^ o) & 3) {
                case 0:
                    y = w + y - ((b | y) ^ y & 0x1e9) ^ y;
                    break;
                case 1:
                    w ^= d ^ d;
                    break;
                default:
                    y += w & 0x14d ^ o;
                    break;
            }
            x = w + y;
            // Packs the high and low ints into one long, with the low half masked so its sign does
            // not spread, and XORs it into the running value a.
            a ^= (long) (Integer.rotateLeft(y, 19) ^ w ^ x) << 32 ^ y & 0xFFFFFFFFL;
            r[i] = a;
        }
        return r;
    }

    /**
     * Combines two ints into one. a and b reach the result only through v = b ^ a ^ seed, so
     * swapping them gives the same value.
     */
    public int mixPair(int a, int b) {
        int v = b ^ a ^ seed;
        int[] q = new int[2];
        q[0] = 102596541 - ((Integer.reverseBytes(v) ^ 0x61d7fbd) + a * 102596541);
        q[1] = Integer.bitCount(v) ^ 0x61d7fbd;
        for (int i = 0; i < 2; i++) {
            int ignored = q[i];
        }
        int t = v + v;
        // t ^ t cancels, so w is Integer.reverse(seed) ^ t.
        int w = t ^ t ^ (Integer.reverse(seed) ^ t);
        int s = seed;
        // Parsed as v ^ (rotateLeft(w, 30) - (t ^ ((v + s) * 839 - s * w))), because + and - bind
        // tighter than ^.
        return v ^ Integer.rotateLeft(w, 30) - (t ^ (v + s) * 839 - s * w);
    }

    /**
     * Produces a list of packed longs whose length is seedIn clamped to 0..64: seedIn = 100 gives
     * 64 entries, and any negative value gives an empty list. seedIn is also XORed into the
     * starting register y, so it changes the values as well as the count.
     */
    public List<Long> generateLongs(int seedIn) {
        int y = seed ^ seedIn;
        int x = 102596529;
        int w = Integer.bitCount(y) ^ 0x61d7fb1;
        List<Long> r = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            // j counts down from n - 1 to 0 while i counts up. Integer.highestOneBit(0) is 0, so
            // on the last step j adds no bit to y.
            int j = n - 1 - i;
            int t = Integer.rotateLeft(y, w & 31);
            x = Integer.rotateRight(w, x & 31) ^ (Integer.highestOneBit(seed) ^ t);
            w ^= t * x;
            y = t - (Integer.highestOneBit(j) ^ t ^ w + w) - ((j | w) ^ w & 0xb0);
            int k = 2;
            while (k-- > 0) {
                w ^= x + w;
                y = (y + y) * 67;
            }
            r.add((long) (Integer.rotateLeft(x, 4) + w ^ y) << 32 ^ x & 0xFFFFFFFFL);
        }
        return r;
    }

    /**
     * Splits the first 64 characters of s, front to back, into non-empty pieces whose
     * concatenation rebuilds that prefix. The cut decisions come only from the x and v registers,
     * which never read the character. The same seed and length therefore always cut at the same
     * positions.
     */
    public String[] splitStrided(String s) {
        int v = seed;
        int x = Integer.reverseBytes(v) ^ 0x61d7fa6;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int z = x + ((x | x) ^ x & 0x39);
            x = z ^ (v ^ 0x61d7fa6) - v * z;
            v += (v + x) * 647 ^ x - seed;
            // Three passes with j = 0, 1, 2. On the first pass v * j is 0, so that branch hinges
            // on whether x is non-negative.
            for (int j = 0; j < 3; j++) {
                if (v * j <= x) {
                    v -= x << (seed & 31);
                } else {
                    x *= v;
                }
            }
            cur.append(c);
            // A cut needs the three low bits of the mixed value to be zero, so values 8 and 16 cut
            // while 9 to 15 do not.
            if (((Integer.rotateLeft(102596518, 11) + x ^ v) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes each of the first 32 ints through chained registers and then sorts the mixed values.
     * After sorting, an output position no longer shows which input produced a value. desc = true
     * orders the values largest first.
     */
    public int[] sortIntsMixed(int[] v, boolean desc) {
        int w = seed;
        int y = 102597181;
        int x = Integer.bitCount(w) ^ 0x61d823d;
        int z = v == null ? 0 : Math.min(v.length, 32);
        int[] r = new int[z];
        for (int i = 0; i < z; i++) {
            int a = v[i];
            int t = Integer.rotateRight(x, seed & 31);
            x = Integer.rotateRight(x, x & 31) + t;
            int d;
            if (((y | w) ^ y & 0x2ae) < 0) {
                d = y ^ ((y | y) ^ y & 0x32f ^ x >>> (w & 31));
            } else {
                d = y - ((seed | y) ^ y & 0x394);
            }
            int e = w ^ (d ^ d) + (w >>> (a & 31));
            int s = seed;
            w = e + ((d + s) * 705 + (e << (x & 31)));
            y = d ^ ((a | x) ^ x & 0x265 ^ Integer.rotateRight(x, s & 31));
            r[i] = Integer.rotateLeft(y, 18) - x ^ w;
        }
        // selection sort, ascending or descending
        for (int i = 0; i < z; i++) {
            int best = i;
            for (int k = i + 1; k < z; k++) {
                // Only a strictly smaller value (larger when desc) replaces best. Trace for [3, 1,
                // 2] ascending: i = 0 picks 1 and swaps to [1, 3, 2], i = 1 picks 2 to give [1, 2,
                // 3], and i = 2 swaps with itself. At 32 elements this makes at most 496
                // comparisons.
                if (desc ? r[k] > r[best] : r[k] < r[best]) best = k;
            }
            int t = r[i];
            r[i] = r[best];
            r[best] = t;
        }
        return r;
    }

    /**
     * Counts the first 32 strings under derived keys. Each key is the trimmed string plus a hex
     * suffix from "0" to "1f" taken from the registers. Equal strings at different positions can
     * therefore land under different keys, and " a" and "a" can share one. The map keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int c = seed;
        int x = 102596604;
        int w = Integer.reverseBytes(c) ^ 0x61d7ffc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> r = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 here and gets an empty key prefix below.
            int h = (s == null) ? 0 : s.hashCode();
            int a = c - ((x | w) ^ x & 0x3c1);
            w ^= w - a;
            for (int j = 0; j < 4; j++) {
                int t = x - (Integer.highestOneBit(w) ^ w);
                x = t - (a - t - (t >> (seed & 31)));
            }
            int d = x ^ w * w;
            // Parsed as (w >>> (a & 31)) & 3, giving the four cases 0 to 3.
            switch (w >>> (a & 31) & 3) {
                case 0:
                    a -= Integer.reverseBytes(a) ^ d;
                    break;
                case 1:
                    d = Integer.reverseBytes(d) ^ w;
                    break;
                case 2:
                    w ^= a >> (seed & 31);
                    break;
                default:
                    a -= a - a;
                    break;
            }
            c = a - seed * a;
            x = (d + c) * 601 ^ w >> (h & 31);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 23) ^ c ^ w) & 31);
            Integer rs = r.get(key);
            // A first sighting stores 1 and each later match adds one, so every count is at least
            // 1.
            int count = (rs == null) ? 1 : rs + 1;
            r.put(key, count);
        }
        return r;
    }

    /**
     * Builds a new insertion-ordered map whose keys are pfx + key + a hex suffix and whose values
     * are String.valueOf of the old values. The registers c, w and x evolve with each key's hash
     * code. A key's suffix therefore depends on the keys iterated before it, and so on the
     * iteration order of m.
     */
    public Map<String, String> remapKeys(Map<String, String> m, String pfx) {
        int c = seed;
        int x = 102596880;
        int w = Integer.reverseBytes(c) ^ 0x61d8110;
        Map<String, String> r = new LinkedHashMap<>();
        if (m == null) return r;
        String v = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = k.hashCode();
            // Four-way choice from the low two bits of highestOneBit(w) ^ c; default handles the
            // value 3.
            switch ((Integer.highestOneBit(w) ^ c) & 3) {
                case 0:
                    c += c + c;
                    break;
                case 1:
                    w ^= x + x + ((seed | x) ^ x & 0x27c);
                    break;
                case 2:
                    x = (c + t) * 235 - (seed + c);
                    break;
                default:
                    x += (Integer.reverse(c) ^ c) + (x ^ t);
                    break;
            }
            int y = c ^ w + x;
            c = y - ((t | y) ^ y & 0x133 ^ (x ^ y));
            w ^= (seed ^ c) + (w + w);
            r.put(v + k + Integer.toHexString(Integer.rotateLeft(x, 20) - w ^ c), String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Scales each of the first 32 doubles as r[i] = v[i] * (m + 1) / (|x| + 1), where m is in
     * 0..127. The multiplier is therefore 1 to 128 and the divisor at least 1. Example: v[i] =
     * 2.0, m = 3 and x = -1 give 2.0 * 4 / 2 = 4.0. NaN stays NaN and zero stays zero.
     */
    public double[] scaleDoubles(double[] v) {
        int w = seed;
        int y = 102596397;
        int x = Integer.reverse(w) ^ 0x61d7f2d;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the sign and
            // exponent, which sit in the high half, do not reach a.
            int a = (int) Double.doubleToLongBits(v[i]);
            int b = y ^ (x * a ^ y + x);
            if (Integer.rotateLeft(b, b & 31) == x) {
                x -= w - w;
            } else {
                w -= Integer.rotateLeft(x, seed & 31);
            }
            y = b - (x - w ^ ((seed | w) ^ w & 0x3d9));
            x = w >> ((Integer.reverse(y) ^ w) & 31);
            w ^= a + w;
            // x is widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative, as the int form would.
            r[i] = v[i] * (((Integer.rotateLeft(y, 12) ^ w ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return r;
    }

    /**
     * Maps each of the first 32 ints to a packed long and returns running differences. acc starts
     * at 0 and each term is subtracted, so r[0] is the negated first term and r[i - 1] - r[i]
     * recovers term i. Long subtraction wraps silently on overflow.
     */
    public long[] accumulateLongs(int[] v) {
        int y = 102596918;
        int x = Integer.reverseBytes(seed) ^ 0x61d8136;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] r = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int b = v[i];
            int a = (Integer.bitCount(seed) ^ y) - Integer.rotateLeft(x, x & 31);
            int s = seed;
            int d = x - (a >> (s & 31) ^ (x ^ a));
            if (((y | s) ^ y & 0x316) > 5) {
                d -= d + d;
            } else {
                y += a >> (s & 31);
            }
            x = d ^ (Integer.highestOneBit(b) ^ y);
            // (b + a) * 109 wraps before & 3 picks the case; the values 2 and 3 both take default.
            switch ((b + a) * 109 & 3) {
                case 0:
                    x -= seed + x;
                    break;
                case 1:
                    a -= Integer.rotateLeft(x, seed & 31);
                    break;
                default:
                    a += Integer.reverseBytes(a) ^ x ^ seed * y;
                    break;
            }
            acc -= (long) (Integer.rotateRight(a, seed & 31) + x * x ^ a ^ Integer.rotateLeft(y, 27) ^ x) << 32
                    ^ y & 0xFFFFFFFFL;
            r[i] = acc;
        }
        return r;
    }

    /**
     * Scrambles one int through a fixed sequence of steps, with no loop over data.
     */
    public int mixBits(int x) {
        int z = seed ^ x;
        int y = Integer.reverse(z) ^ 0x61d7f67;
        int w = 0x61d7f67 ^ ((z | x) ^ z & 0x9f) - Integer.rotateRight(102596455, z & 31);
        int d = z + (z - seed - (Integer.reverse(x) ^ y));
        int k = 3;
        // All three passes use the same s = d & 31, first rotating w into y and then shifting w
        // right. For s = 16, w is zero after two passes, so the third pass sets y to 0.
        while (k-- > 0) {
            int s = d & 31;
            y = Integer.rotateLeft(w, s);
            w >>>= s;
        }
        int e = d + (y ^ y ^ y - d);
        int f = w - (w ^ x);
        // f - f is zero, so this branch runs when y is non-negative.
        if (f - f <= y) {
            y -= Integer.rotateLeft(e, f & 31);
            e ^= Integer.rotateLeft(y, e & 31);
        } else {
            f ^= ((e | y) ^ e & 0x1a2) - (e ^ e);
        }
        return Integer.rotateLeft((x + e) * 575 ^ f, 3) - y ^ e;
    }

    /**
     * Folds the first 32 longs into one packed long, visiting them from v[n - 1] back to v[0].
     * Each long is reduced to an int by XOR-ing its halves before it drives the switch and the
     * register updates.
     */
    public long reduceLongs(long[] v) {
        int w = seed;
        int y = 102596861;
        int x = Integer.bitCount(w) ^ 0x61d80fd;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long t = v[n - 1 - i];
            int j = (int) (t ^ t >>> 32);
            int a = w - seed * x;
            // The case comes from the low two bits of a rotated by j & 31, so the folded input
            // value steers which register is updated.
            switch (Integer.rotateRight(a, j & 31) & 3) {
                case 0:
                    y = (y + a) * 627;
                    y ^= Integer.bitCount(j) ^ x;
                    break;
                case 1:
                    y ^= j + y ^ Integer.rotateRight(a, seed & 31);
                    break;
                case 2:
                    y += y - x;
                    break;
                case 3:
                    a = a ^ x ^ x >>> (seed & 31);
                    break;
                default:
                    x ^= (j | a) ^ a & 0x5c;
                    break;
            }
            y = Integer.rotateRight(y ^ (a + a) * 321, seed & 31) - (seed + x) * 317;
            // Three alternating rounds: b rotates y by y's own low bits, then a rotates y by b's
            // low bits, so both data-dependent rotations feed a.
            for (int k = 0; k < 3; k++) {
                int b = a ^ Integer.rotateRight(y, y & 31);
                a = b ^ Integer.rotateLeft(y, b & 31);
            }
            w = a ^ seed + x;
        }
        return (long) (Integer.rotateLeft(y, 22) + x ^ w) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 ints to a new int through the chained registers w, x and y. The
     * input a picks the switch case by shifting x right by a & 31, and then enters x again at the
     * multiply step.
     */
    public int[] rotateInts(int[] v) {
        int w = seed;
        int y = 102596373;
        int x = Integer.reverseBytes(w) ^ 0x61d7f15;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int a = v[i];
            // Parsed as (x >> (a & 31)) & 3; the values 2 and 3 share default.
            switch (x >> (a & 31) & 3) {
                case 0:
                    x ^= Integer.reverseBytes(seed) ^ x ^ y - a;
                    break;
                case 1:
                    y ^= x - y ^ seed * w;
                    break;
                default:
                    w -= y - a + (Integer.lowestOneBit(seed) ^ y);
                    break;
            }
            x = (x ^ x * w) - a * w;
            int s = seed;
            w ^= (x ^ s) + ((s | w) ^ w & 0xc5);
            r[i] = Integer.rotateLeft(y, 30) ^ w ^ x;
        }
        return r;
    }

    /**
     * Turns up to 32 bytes into as many new bytes, keyed by seedIn ^ seed. Java sign-extends each
     * byte used in int arithmetic, so 0xFF enters as -1, not 255. Each output byte keeps only the
     * low 8 bits of the mixed int.
     */
    public byte[] scrambleBytes(byte[] v, int seedIn) {
        int w = seedIn ^ seed;
        int y = 102597204;
        int x = Integer.bitCount(w) ^ 0x61d8254;
        int n = v == null ? 0 : Math.min(v.length, 32);
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = v[i];
            int s = seed;
            w ^= (y + b) * 931 - (x + s);
            // The low two bits of the wrapped product w * x select the case.
            switch (w * x & 3) {
                case 0:
                    y -= Integer.rotateRight(w, w & 31);
                    break;
                case 1:
                    x = Integer.highestOneBit(b) ^ w ^ ((w | y) ^ w & 0x301);
                    break;
                default:
                    x = Integer.rotateLeft(w, s & 31);
                    break;
            }
            x = x + Integer.rotateLeft(w, y & 31) ^ (y ^ w);
            r[i] = (byte) (Integer.rotateLeft(y, 11) + x ^ w);
        }
        return r;
    }

    /**
     * Reads the first 64 characters of s from the end back to the start and cuts them into
     * non-empty pieces. Each character shifts w by c & 31 and is added into v, so the cuts depend
     * on the text. The list is in reading order, so joining it gives the prefix reversed.
     */
    public List<String> splitWords(String s) {
        int v = seed;
        int w = Integer.reverse(v) ^ 0x61d8065;
        String y = s == null ? "" : s;
        int z = Math.min(y.length(), 64);
        List<String> r = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < z; i++) {
            char c = y.charAt(z - 1 - i);
            w = (w >>> (c & 31)) - v * 102596709
                    ^ (Integer.lowestOneBit(v) ^ 0x61d8065) + ((v | c) ^ v & 0xeb);
            v = w + c + (v + 102596709) + (323430361 - Integer.rotateRight(w, 5));
            Integer.rotateLeft(w, 5);
            for (int k = 0; k < 2; k++) {
                v = seed + w;
            }
            cur.append(c);
            // Cuts whenever the lowest bit of the mixed value is clear.
            if (((Integer.rotateLeft(102596709, 12) ^ v ^ w) & 1) == 0) {
                r.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) r.add(cur.toString());
        return r;
    }

    /**
     * Distributes the first 32 ints, read from the last one backward, into buckets 0 to 4 of a
     * TreeMap, which lists buckets in ascending key order. Only buckets that received a value
     * appear. Each list stores a ^ x, the input masked with that step's register x, not the input
     * itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] v) {
        int w = seed;
        int y = 102597157;
        int x = Integer.reverse(w) ^ 0x61d8225;
        int n = v == null ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> r = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int a = v[n - 1 - i];
            int b = y + ((w + a) * 437 + (x ^ a));
            int d = w - w;
            int e;
            switch ((Integer.bitCount(seed) ^ x) & 3) {
                case 0:
                    e = (d ^ b) + x;
                    break;
                case 1:
                    e = x - (b + b) * 185;
                    break;
                default:
                    e = x ^ b;
                    break;
            }
            int s = seed;
            w = e << (s & 31);
            x = e - w * w;
            int[] q = { s * w, w ^ w };
            for (int k = 0; k < 2; k++) {
                w += q[k];
            }
            y = x * w ^ ((x | a) ^ x & 0x10c);
            // Clearing the sign bit before % 5 keeps the bucket in 0..4. For example, a mixed
            // value of -7 becomes 0x7FFFFFF9 = 2147483641, and 2147483641 % 5 = 1.
            int bkt = ((Integer.rotateLeft(y, 11) - x ^ w) & 0x7fffffff) % 5;
            List<Integer> l = r.get(bkt);
            // Creates a bucket's list the first time the bucket is hit; later values for the same
            // bucket append in processing order.
            if (l == null) {
                l = new ArrayList<>();
                r.put(bkt, l);
            }
            l.add(a ^ x);
        }
        return r;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one packed long, walking every row left to
     * right. Null rows are skipped, and rows may differ in length.
     */
    public long digestMatrix(int[][] m) {
        int x = seed;
        int a = 102596743;
        int y = Integer.reverse(x) ^ 0x61d8087;
        int b = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < b; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int v = m[i][j];
                    x ^= seed ^ y;
                    int t = x ^ x;
                    a = t + (t * y + ((t | y) ^ t & 0x29f));
                    for (int k = 0; k < 4; k++) {
                        a ^= (Integer.reverseBytes(seed) ^ a) > 2 ? Integer.bitCount(y) ^ x : y ^ a;
                    }
                    // y absorbs the cell value and is multiplied by 791 with wrap-around, so
                    // earlier cells influence every later step.
                    y = (y + v) * 791;
                }
            }
        }
        return (long) (Integer.rotateLeft(a, 3) - y ^ x) << 32 ^ a & 0xFFFFFFFFL;
    }

    public String[] splitHashed(String s) {
        int x = seed;
        int y = 0x61d81fa ^ Integer.bitCount(x);
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> l = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int a = Integer.lowestOneBit(x) ^ y ^ (Integer.bitCount(x) ^ y);
            for (int k = 0; k < 2; k++) {
                y -= (y + y) * 433 - y * y;
            }
            int q = seed;
            int b = x + (a * q + (a << (q & 31)));
            x = b * b;
            cur.append(c);
            if (((Integer.rotateLeft(a ^ y >>> (y & 31), 24) ^ x ^ y) & 4) == 0) {
                l.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) l.add(cur.toString());
        return l.toArray(new String[0]);
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int x = seed;
        Integer.bitCount(x);
        int z = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int w = 102596596;
        for (int i = 0; i < z; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int a = x << (w & 31);
            if (a - h >= h) {
                w = (Integer.reverse(x) ^ w) - (w + a) * 403;
                a ^= seed ^ x;
            } else {
                int b = seed + w;
                w = Integer.rotateLeft(w, x & 31) ^ b;
            }
            int sh = h & 31;
            x = x - (x >> sh) - (a ^ a);
            int d = a + (a >>> (a & 31));
            for (int j = 0; j < 4; j++) {
                d = d ^ Integer.rotateLeft(d, sh) ^ (Integer.reverse(seed) ^ x);
            }
            int e = ((x | w) ^ x & 0x28a) + (Integer.reverse(x) ^ x) ^ d;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((x ^ Integer.rotateLeft(w, 26) - e) & 31);
            Integer c = m.get(key);
            m.put(key, (c == null) ? 1 : c + 1);
        }
        return m;
    }

    public int[] sortIntsDescending(int[] v, boolean desc) {
        int w = seed;
        int y = 102596987;
        int x = Integer.reverse(w) ^ 0x61d817b;
        int z = v == null ? 0 : Math.min(v.length, 32);
        int[] r = new int[z];
        int i = 0;
        while (i < z) {
            int a = v[i];
            w -= x + a;
            for (int j = 4; j > 0; j--) {
                w += (y >>> (y & 31)) + ((x | a) ^ x & 0x153);
                x -= (y + y) * 663 + (w + j);
            }
            y -= Integer.rotateRight(w, a & 31) ^ (y ^ w);
            x -= y + y - Integer.rotateRight(x, seed & 31);
            r[i] = Integer.rotateLeft(y, 22) - x ^ w;
            i++;
        }
        // selection sort, ascending or descending
        i = 0;
        while (i < z) {
            int k = i, j = i + 1;
            while (j < z) {
                if (desc ? (r[j] > r[k]) : (r[j] < r[k])) k = j;
                j++;
            }
            int t = r[i];
            r[i] = r[k];
            r[k] = t;
            i++;
        }
        return r;
    }

    /**
     * Walks up to 16 rows, skipping null ones. Within each row it reads up to 16 cells, from the
     * last capped cell back to the first, and updates x and y for each cell.
     */
    public long digestMatrixLoop(int[][] m) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x61d82a3;
        int n = m == null ? 0 : Math.min(m.length, 16);
        int i = 0;
        while (i < n) {
            int[] row = m[i];
            // The counter must advance before continue, or the loop would revisit the same null
            // row forever.
            if (row == null) {
                i++;
                continue;
            }
            int a = Math.min(row.length, 16);
            int j = 0;
            while (j < a) {
                // a - 1 - j runs from the last capped index down to 0, so a 20-cell row is read
                // from index 15 down to index 0.
                int b = m[i][a - 1 - j];
                int c = y - ((x + (Integer.lowestOneBit(x) ^ 0x61d82a3) ^ b) - (Integer.lowestOneBit(b) ^ y));
                int d = c - ((102597283 << (b & 31)) - 652305206);
                x = c + 102597283 + (102597283 * d + (d - d));
                y = d - (x + d) * 783;
                j++;
            }
            i++;
        }
        return (long) (Integer.rotateLeft(102597283, 12) ^ x ^ y) << 32 ^ 102597283 & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints in three steps. It derives mixing values from a ^ b ^ seed, then computes
     * the gcd of |a| and |b|, each raised by a byte from those values plus one. The result is that
     * gcd XORed with the mix.
     */
    public long gcdMix(int a, int b) {
        int y = a ^ b ^ seed;
        int x = Integer.bitCount(y) ^ 0x61d81e3;
        int v = 102597091 + x * 102597091;
        int[] q = { y ^ x, Integer.rotateLeft(y, v & 31), (v | x) ^ v & 0x1c1, x - x };
        int i = 0;
        while (i < 4) {
            x ^= (y << (q[i] & 31)) + (x << (y & 31));
            i++;
        }
        int t = v & 0x277 ^ (v | y);
        int w = y ^ a ^ (Integer.highestOneBit(y) ^ y) ^ (seed ^ t);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648.
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        // Adding the masked byte plus one makes d at least 1, so the first modulo never divides by
        // zero.
        long d = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (d != 0L) {
            // Standard remainder steps. For p = 12 and d = 18 the pairs go (18, 12), (12, 6), (6,
            // 0), leaving p = 6.
            long rem = p % d;
            p = d;
            d = rem;
        }
        // The int mix on the right is sign-extended to long before the XOR, so a negative mix
        // inverts all high 32 bits of the gcd.
        return p ^ (w ^ Integer.rotateLeft(t, 15) + x);
    }

    /**
     * Folds up to 16 rows into one packed long, skipping null rows and reading each row's first 16
     * cells from right to left. For each cell, three conditional rounds and a comparison of the
     * cell with s + y decide how x, y and w change.
     */
    public long digestGrid(int[][] m) {
        int w = seed;
        int y = 102596995;
        int x = Integer.reverse(w) ^ 0x61d8183;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int b = m[i][c - 1 - j];
                    for (int k = 0; k < 3; k++) {
                        int s = seed;
                        // Compares y - s with y in wrapped arithmetic, so overflow as well as the
                        // sign of s decides the branch.
                        if (y - s <= y) {
                            y -= w * b + (w ^ y);
                        } else {
                            y ^= (w << (s & 31)) + (x - x);
                        }
                    }
                    w -= y << (x & 31);
                    int s = seed;
                    x ^= y * x ^ w >> (s & 31);
                    int d;
                    // s + y can wrap, so a large positive sum may compare below b.
                    if (s + y > b) {
                        d = y ^ w ^ (y ^ b);
                        x -= d + x;
                    } else {
                        d = y ^ x - b - (x - x);
                    }
                    y = d ^ w * w - (Integer.reverseBytes(b) ^ x);
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 28) - x ^ w) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Scrambles one int in a straight line. z and y come from x ^ seed, a comes from y and seed,
     * and b is chosen by a test on z and y.
     */
    public int mixIntAlt(int x) {
        int v = seed ^ x;
        int z = (Integer.reverse(v) ^ 0x61d8106) + (v >>> 6 ^ 102596870 - seed);
        int s = x & 31;
        int y = v ^ Integer.rotateRight(z, s);
        int w = seed;
        int a = 102596870 - (y >> (y & 31) ^ y << (w & 31));
        // z ^ y equals y exactly when z is 0, so the first formula for b runs only for z = 0.
        int b = (z ^ y) == y ? (y ^ w * z) - ((x | z) ^ z & 0x22b) : y + (z + a);
        return Integer.rotateLeft(Integer.rotateRight(z, s) - (a ^ Integer.lowestOneBit(seed)), 4) - z ^ b;
    }

    /**
     * Returns in clamped to 0..64 packed longs. in is also mixed into the starting register y, and
     * the index i enters the per-step arithmetic.
     */
    public List<Long> longsFromInt(int in) {
        int x = 102597094;
        int y = Integer.reverseBytes(seed ^ in) ^ 0x61d81e6;
        List<Long> l = new ArrayList<>();
        int n = Math.min(64, Math.max(0, in));
        for (int i = 0; i < n; i++) {
            int w = seed;
            int a = x + (x + w ^ y - x);
            int z = (a << (a & 31)) - (a ^ i);
            x = (a ^ y - z) - (y ^ i);
            // The case comes from the low two bits of x ^ z, which range over 0 to 3.
            switch ((x ^ z) & 3) {
                case 0:
                    z = x ^ y;
                    break;
                case 1:
                    z ^= (x + i) * 937;
                    break;
                case 2:
                    z ^= w + x - (Integer.reverse(x) ^ z);
                    break;
                case 3:
                    y -= y >> (w & 31) ^ y * z;
                    break;
                default:
                    z ^= (y + i) * 73;
                    break;
            }
            l.add((long) (Integer.rotateLeft(x, 16) - y ^ z) << 32 ^ x & 0xFFFFFFFFL);
        }
        return l;
    }

    /**
     * Folds up to 16 rows into a packed long, skipping null rows and reading each row's first 16
     * cells right to left. Each cell's low five bits set the rotation applied to x.
     */
    public long reduceGrid(int[][] m) {
        int w = seed;
        int y = 102597289;
        int x = Integer.reverse(w) ^ 0x61d82a9;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int b = m[i][c - 1 - j];
                    int d = x + (((x | x) ^ x & 0xc0) - (w >>> (y & 31)));
                    int s = b & 31;
                    int e = d + ((y << s) + d * w);
                    int k = 1;
                    // The loop body runs once per cell, choosing between two updates of y by
                    // comparing w - y with e.
                    while (k-- > 0) {
                        int g = w - y;
                        if (g < e) {
                            y = w * y - (y + w);
                        } else {
                            y += (y & 0x236 ^ (y | w)) - g;
                        }
                    }
                    x = Integer.rotateLeft((y >> (e & 31)) + (b + y), s);
                    w += x ^ w;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 18) + x ^ w) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters of s, read from the end, into non-empty pieces that join to
     * the reversed prefix. The character enters both the branch test (v ^ c) and the update of v,
     * so the text steers the cuts.
     */
    public String[] splitBackward(String s) {
        int v = seed;
        int x = 102596365;
        int w = Integer.reverseBytes(v) ^ 0x61d7f0d;
        String u = s == null ? "" : s;
        int n = Math.min(u.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = u.charAt(n - 1 - i);
            int z = w - ((v << (x & 31)) - (x ^ x)) - ((v + v) * 377 + (v - x));
            if ((v ^ c) >= x) {
                int t = seed;
                int y = v ^ z - t - (x ^ z);
                x += t * y - (y & 0x32c ^ (y | c));
            } else {
                x += v & 0x276 ^ (seed | v);
            }
            v = z - x - (z - c);
            w = z + (Integer.lowestOneBit(x) ^ x);
            cur.append(c);
            // A cut needs the three low bits of the mixed value to be zero.
            if (((Integer.rotateLeft(x, 2) ^ v ^ w) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Puts the first 32 ints, read last to first, into buckets 0 to 3 of a TreeMap, listed in
     * ascending bucket order. Each list holds a ^ x rather than the input.
     */
    public Map<Integer, List<Integer>> groupByQuarter(int[] v) {
        int w = seed;
        int y = 102597172;
        int x = Integer.bitCount(w) ^ 0x61d8234;
        int n = v == null ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> r = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int a = v[n - 1 - i];
            int b = w + ((x | w) ^ x & 0xea ^ w * y);
            y -= ((x | a) ^ x & 0x263) - ((b | x) ^ b & 0x11d);
            int d = b - (Integer.lowestOneBit(b) ^ y ^ b - b);
            w = d - d;
            x -= x - x + w;
            // Masking with 0x7fffffff before % 4 keeps the bucket in 0..3. Without the mask, a
            // negative value such as -3 would give the remainder -3.
            int bkt = ((Integer.rotateLeft(y, 31) - x ^ w) & 0x7fffffff) % 4;
            List<Integer> l = r.get(bkt);
            if (l == null) {
                l = new ArrayList<>();
                r.put(bkt, l);
            }
            l.add(a ^ x);
        }
        return r;
    }

    /**
     * Produces the running XOR of one packed long per input int, so r[i] ^ r[i - 1] gives the term
     * for element i. Registers carry between elements, so each term depends on all earlier inputs.
     */
    public long[] chainLongs(int[] v) {
        int w = seed;
        int y = 102596406;
        int x = Integer.reverseBytes(w) ^ 0x61d7f36;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] r = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int b = v[i];
            int a = y - seed ^ Integer.rotateLeft(x, x & 31);
            int d = (Integer.lowestOneBit(x) ^ w) - a * w;
            if (Integer.rotateLeft(x, seed & 31) > d) {
                w += ((seed | w) ^ w & 0x345) - (d + b);
            } else {
                x -= (d | w) ^ d & 0xf7;
            }
            y = d - ((w ^ w) + (Integer.bitCount(x) ^ d));
            // (y + y) * 59 wraps before & 3 picks one of four cases.
            switch ((y + y) * 59 & 3) {
                case 0:
                    y = ((w | b) ^ w & 0xe0) - (Integer.lowestOneBit(y) ^ w) ^ y;
                    break;
                case 1:
                    w ^= x + w;
                    break;
                case 2:
                    Integer.highestOneBit(x);
                    break;
                default:
                    w += x + w ^ (seed ^ x);
                    break;
            }
            x = w + b;
            acc ^= (long) (Integer.rotateLeft(y, 7) + x ^ w) << 32 ^ y & 0xFFFFFFFFL;
            r[i] = acc;
        }
        return r;
    }

    /**
     * Folds the first 32 longs into one packed long by stepping the registers once per element,
     * through a switch and a single-pass inner loop.
     */
    public long foldLongs(long[] v) {
        int w = seed;
        int y = 102596937;
        int x = Integer.bitCount(w) ^ 0x61d8149;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long t = v[i];
            switch (y >> (y & 31) & 3) {
                case 0:
                    y -= Integer.reverseBytes(y) ^ x;
                    break;
                case 1:
                    x = y - w;
                    x += (y | w) ^ y & 0x156;
                    break;
                case 2:
                    x -= w << (x & 31);
                    break;
                default:
                    x += Integer.rotateRight(y, w & 31);
                    break;
            }
            int s = seed;
            // The shift applies to the whole sum, because >> binds looser than +. The expression
            // is (y + ((y | s) ^ (y & 0x3b8))) >> (s & 31).
            int d = y + ((y | s) ^ y & 0x3b8) >> (s & 31);
            int e = d - (d - x);
            int k = 1;
            while (k-- > 0) {
                x ^= (e | e) ^ e & 0x261;
                e += (e + x) * 723;
            }
            y = e + (Integer.reverse(e) ^ x);
        }
        // Packs a high int mixed from y, x and w with y as the unsigned low 32 bits.
        return (long) (Integer.rotateLeft(y, 4) + x ^ w) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Returns running sums: each input int yields a packed long that is added to acc. r[i] - r[i -
     * 1] therefore recovers the term for element i, and long addition wraps on overflow.
     */
    public long[] runningLongs(int[] v) {
        int w = seed;
        int y = 102597313;
        int x = Integer.bitCount(w) ^ 0x61d82c1;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] r = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int b = v[i];
            int a = x ^ (y ^ y);
            int d = y - (((a | y) ^ a & 8) + (w ^ w));
            int s = seed;
            int e = a - (w + s ^ d >>> (s & 31));
            w -= w - d - (e + w) * 771;
            x = e + ((e + d) * 375 - (d ^ d)) ^ (s ^ w);
            // This is the only place b is read: when b * w equals x, both w and y are rebuilt, and
            // otherwise only y is.
            if (b * w == x) {
                w += Integer.highestOneBit(x) ^ d ^ d * w;
                y = (w ^ x) - (d - x);
            } else {
                y = d * d ^ ((x | w) ^ x & 0x7d);
            }
            acc += (long) (Integer.rotateLeft(y, 26) ^ w ^ x) << 32 ^ y & 0xFFFFFFFFL;
            r[i] = acc;
        }
        return r;
    }

    /**
     * Maps up to 32 bytes to new bytes keyed by seedIn ^ seed. Each signed input byte enters w
     * through x - b and (x + b) * 913, and the low 8 bits of the final mix become the output byte.
     */
    public byte[] mixBytes(byte[] v, int seedIn) {
        int w = seedIn ^ seed;
        int x = Integer.reverseBytes(w) ^ 0x61d8167;
        int n = v == null ? 0 : Math.min(v.length, 32);
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = v[i];
            int k = 1;
            while (k-- > 0) {
                w -= ((x | x) ^ x & 0x3c4) - (w - seed);
                x -= (w ^ k) - (Integer.lowestOneBit(w) ^ 0x61d8167);
            }
            int d = w + ((seed | x) ^ x & 0x3ca);
            w = (d ^ d - d) + (x - b ^ (x + b) * 913);
            x ^= Integer.rotateLeft(102596967, w & 31) - ((x | w) ^ x & 0x1b2);
            r[i] = (byte) (Integer.rotateLeft(102596967, 16) - x ^ w);
        }
        return r;
    }

    /**
     * Folds up to 16 rows into a packed long, skipping null rows and reading each row's capped
     * cells from right to left. Three inner rounds per cell feed the cell into y while x moves by
     * w - seed.
     */
    public long hashGrid(int[][] m) {
        int w = seed;
        int y = 102596695;
        int x = Integer.bitCount(w) ^ 0x61d8057;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    int b = m[i][c - 1 - j];
                    w -= x - y + Integer.rotateLeft(y, w & 31);
                    int k = 3;
                    // k-- > 0 starting from k = 3 runs three passes.
                    while (k-- > 0) {
                        y += y + b ^ w >> (x & 31);
                        x -= w - seed;
                    }
                    int d = y & 0x399 ^ (y | y);
                    x = x - w * b - ((seed + w) * 193 - Integer.rotateLeft(d, b & 31));
                    y = x - d ^ w + x;
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 23) ^ w ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty pieces that join back to the
     * prefix. Each character's highest set bit is folded into x, so the text steers the cuts.
     */
    public String[] splitForward(String s) {
        int v = seed;
        int x = 0x61d803d ^ Integer.reverseBytes(v);
        String u = s == null ? "" : s;
        int n = Math.min(u.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = u.charAt(i);
            Integer.highestOneBit(seed);
            int z = v + v ^ v - x;
            int y;
            if (z >> (seed & 31) <= x) {
                y = z + v;
            } else {
                v += x;
                y = (x + x) * 631;
            }
            v -= y;
            x += x - z + (Integer.highestOneBit(c) ^ x);
            Integer.reverseBytes(v);
            for (int k = 0; k < 2; k++) {
                x -= x * x;
            }
            cur.append(c);
            // Cuts whenever the lowest bit of the mixed value is clear.
            if (((Integer.rotateLeft(z, 30) ^ v ^ x) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters of s into one int, keyed by seedIn ^ seed. Each character
     * feeds d and then one of three formulas for w, and y accumulates across characters. A null or
     * empty string returns the mix of the starting registers.
     */
    public int hashChars(String s, int seedIn) {
        int w = seedIn ^ seed;
        int y = 102597106;
        int x = Integer.reverse(w) ^ 0x61d81f2;
        String u = s == null ? "" : s;
        int n = Math.min(u.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = u.charAt(i);
            int sh = x & 31;
            int d = x >> sh ^ x * c;
            // Parsed as (x - y) & 3; the values 2 and 3 share default.
            switch (x - y & 3) {
                case 0:
                    w = d + ((Integer.reverse(y) ^ x) - d * c);
                    break;
                case 1:
                    w = d - (Integer.highestOneBit(y) ^ d ^ y - seed);
                    break;
                default:
                    w = d + (((x | c) ^ x & 0xdb) + ((seed | x) ^ x & 0x146));
                    break;
            }
            int k = 1;
            while (k-- > 0) {
                if (Integer.rotateLeft(x, seed & 31) > y) {
                    w -= seed + x - (w ^ c);
                } else {
                    w += x - k + (x + x) * 53;
                }
            }
            y = y - ((c | w) ^ w & 0x280 ^ Integer.rotateRight(w, sh)) + (x ^ w ^ w >> (w & 31));
        }
        return Integer.rotateLeft(y, 16) ^ w ^ x;
    }

    /**
     * Splits the first 64 characters of s, read from the end, into non-empty pieces whose
     * concatenation is the reversed prefix. Characters enter through the rotation by c & 31 and
     * through the update of x.
     */
    public List<String> splitTail(String s) {
        int v = seed;
        int x = 102597131;
        int w = Integer.bitCount(v) ^ 0x61d820b;
        String u = s == null ? "" : s;
        int n = Math.min(u.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = u.charAt(n - 1 - i);
            int h = Integer.highestOneBit(v) ^ v;
            int sh = w & 31;
            int a = x - (v ^ x) + (h + (w << sh));
            int d = a - (w - a - (v >>> (a & 31)));
            for (int k = 0; k < 2; k++) {
                int e = d + w;
                if (e * 101 < 24) {
                    v ^= Integer.reverse(v);
                } else {
                    v += (seed + w) * 625 + e;
                }
            }
            if (w >> (v & 31) == d) {
                w ^= (seed ^ d) + Integer.rotateRight(v, sh);
                d += (d + d) * 723 - (v ^ w);
            } else {
                v ^= Integer.rotateLeft(w, c & 31);
            }
            x = d + (w << (w & 31)) + (v + c + (v << (v & 31)));
            cur.append(c);
            // Mask 5 tests bits 0 and 2: a mixed value of 2 cuts, while 1 and 4 do not.
            if (((Integer.rotateLeft(x, 2) ^ v ^ w) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns count clamped to 0..64 packed longs, with count also XORed into the starting
     * register w. The index i feeds the highest-bit term and the shift or product that sets e.
     */
    public List<Long> expandLongs(int count) {
        int w = seed ^ count;
        int y = 102597090;
        int x = Integer.reverse(w) ^ 0x61d81e2;
        List<Long> l = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            y ^= x >> (y & 31);
            int a = x - ((Integer.highestOneBit(i) ^ y) - ((y | y) ^ y & 0x37a)) - (y + y) * 867;
            int d = w - (w + y) * 207;
            int e;
            // Compares a, shifted right by seed & 31, with y. The first branch shifts a left by i
            // & 31 and the other multiplies d by i, so at i = 0, e is either a itself or 0.
            if (a >> (seed & 31) < y) {
                a += Integer.lowestOneBit(y) ^ d ^ ((seed | d) ^ d & 0x49);
                e = a << (i & 31);
            } else {
                e = d * i;
            }
            w = d - e;
            int k = 1;
            while (k-- > 0) {
                int t = y ^ w;
                y = t - (t << (seed & 31));
            }
            x = a - ((w >>> (seed & 31)) + ((y | y) ^ y & 0x2d3));
            l.add((long) (Integer.rotateLeft(y, 28) + x ^ w) << 32 ^ y & 0xFFFFFFFFL);
        }
        return l;
    }

    /**
     * Scans the first 32 ints and returns the last index whose derived value equals tgt. It
     * returns -1 when none matches or the array is null or empty. The scan never stops early,
     * because m is simply overwritten at each match.
     */
    public int indexOfMatch(int[] v, int tgt) {
        int x = seed ^ tgt;
        int p = 102596766;
        int y = Integer.reverseBytes(x) ^ 0x61d809e;
        int z = v == null ? 0 : Math.min(v.length, 32);
        int m = -1;
        for (int i = 0; i < z; i++) {
            int a = v[i];
            int s = seed;
            y -= p * s + (y - s);
            x ^= y << (x & 31) ^ p + x;
            switch (Integer.rotateRight(x, x & 31) & 3) {
                case 0:
                    p += (Integer.reverseBytes(a) ^ y) - ((x | y) ^ x & 0x2c5);
                    break;
                case 1:
                    y += x >>> (p & 31) ^ (Integer.reverseBytes(y) ^ x);
                    break;
                case 2:
                    y = Integer.bitCount(a) ^ x;
                    break;
                default:
                    x = p * p - (Integer.reverseBytes(p) ^ y);
                    break;
            }
            p ^= p + y;
            // Matches compare the full 32-bit value, and a later match replaces an earlier one.
            if ((Integer.rotateLeft(p, 22) ^ x ^ y) == tgt) m = i;
        }
        return m;
    }

    /**
     * Returns the gcd of |a| + (x & 0xff) + 1 and |b| + (q & 0xff) + 1, XORed with a value built
     * from x, q and t.
     */
    public long gcdLong(int a, int b) {
        int z = a ^ b ^ seed;
        int q = 102596495;
        int y = Integer.reverseBytes(z) ^ 0x61d7f8f;
        int p = 102596495 + z;
        int w = y ^ p * 119 - ((y | y) ^ y & 0x192);
        int x = z - (w - w + p);
        int k = 2;
        while (k-- > 0) {
            // Two passes, with k = 1 and then 0 inside the body; the wrapped square x * x is
            // compared with w.
            q ^= x * x >= w ? Integer.rotateLeft(w, q & 31) : (x | w) ^ x & 0x31a ^ x * k;
        }
        int t = w + (w - q);
        long g = Math.abs((long) a) + (x & 0xff) + 1L;
        // h is at least 1, so the first remainder is well defined. For g = 9 and h = 6 the loop
        // leaves 3.
        long h = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (h != 0L) {
            long rem = g % h;
            g = h;
            h = rem;
        }
        return g ^ (x ^ Integer.rotateLeft(q, 15) + t);
    }

    /**
     * Renames keys, not values. Each entry is copied into a new insertion-ordered map under pfx +
     * key + a hex suffix, with the value turned into a String by String.valueOf. A null map gives
     * an empty result.
     */
    public Map<String, String> prefixMapValues(Map<String, String> m, String pfx) {
        int z = seed;
        int x = 102596452;
        int y = Integer.bitCount(z) ^ 0x61d7f64;
        Map<String, String> r = new LinkedHashMap<>();
        if (m == null) return r;
        String p = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Inside the shift's parentheses, & binds looser than -, so z is shifted left by (y -
            // (...)) & 0x1f.
            y = (z << (y - (Integer.rotateRight(y, seed & 31) - (x ^ y)) & 0x1f)) + ((z | x) ^ z & 0x1e8)
                    - (seed * x ^ (Integer.reverse(z) ^ z));
            int a = x + z - Integer.rotateRight(z, h & 31);
            for (int j = 3; j > 0; j--) {
                y ^= Integer.highestOneBit(z) ^ y;
                z = seed + z - (z - a);
            }
            int b = z | a;
            z ^= (z & 0x3dc ^ b) + (b ^ a & 0x31c);
            x = a ^ ((a + z) * 609 ^ y);
            r.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 5) ^ z ^ y), String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Returns count clamped to 0..64 packed longs. count also seeds w, and the index i enters each
     * step through w * i and w ^ i.
     */
    public List<Long> seriesLongs(int count) {
        int w = seed ^ count;
        int y = 102596466;
        int x = Integer.bitCount(w) ^ 0x61d7f72;
        List<Long> l = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            if ((y + w) * 951 != i) {
                y += w * i + (Integer.reverse(w) ^ x);
                w -= Integer.rotateRight(x, w & 31);
            } else {
                x -= (y | x) ^ y & 0x398;
            }
            int a = y ^ y >> (y & 31);
            w -= a + x;
            y = a - ((a | x) ^ a & 0x266);
            int k = 1;
            while (k-- > 0) {
                y = (y + (w ^ i)) * w - (w + k);
            }
            l.add((long) (Integer.rotateLeft(y, 17) - x ^ w) << 32 ^ y & 0xFFFFFFFFL);
        }
        return l;
    }

    /**
     * Returns the gcd of |a| + (y & 0xff) + 1 and |b| + (z & 0xff) + 1, XORed with a mix of y, z
     * and w. w goes through three wrapping multiply rounds first.
     */
    public long gcdBlend(int a, int b) {
        int y = a ^ b ^ seed;
        int x = Integer.reverse(y) ^ 0x61d7fc3;
        int w = x + (102596547 - (y + y ^ seed + x) + x - (x + y));
        int z = w + y + (w ^ a);
        for (int k = 3; k > 0; k--) {
            // Unless seed * w happens to equal k, w grows by w * z with wrap-around.
            if (seed * w != k) {
                w += w * z;
            } else {
                w ^= Integer.reverseBytes(y);
            }
        }
        long g = Math.abs((long) a) + (y & 0xff) + 1L;
        long h = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (h != 0L) {
            // Remainder steps: for g = 10 and h = 4 the pairs go (4, 2), (2, 0), leaving g = 2.
            long rem = g % h;
            g = h;
            h = rem;
        }
        return g ^ (y ^ Integer.rotateLeft(z, 1) + w);
    }

    /**
     * Returns the last of the first 32 indexes whose derived value equals tgt, or -1. Every
     * element updates the registers, so a match at index i depends on all elements before it.
     */
    public int findMatch(int[] v, int tgt) {
        int x = seed ^ tgt;
        int y = 102596496;
        int w = Integer.reverse(x) ^ 0x61d7f90;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int m = -1;
        for (int i = 0; i < n; i++) {
            int a = v[i];
            int d = w + (x + a);
            int sh = x & 31;
            w = d - ((x << sh) - Integer.rotateLeft(x, d & 31));
            y += ((a | x) ^ x & 0x34f) + x * y;
            int k = 1;
            while (k-- > 0) {
                if (x * x > w) {
                    w = y ^ x;
                } else {
                    y += y - w;
                }
            }
            x -= Integer.rotateLeft(y, sh);
            for (int j = 2; j > 0; j--) {
                // Tests the wrapped square of x; for x = -1, 0 or 1 the square is below 2 and the
                // second formula runs.
                if (x * x >= 2) {
                    x = (Integer.lowestOneBit(w) ^ x) + x * w;
                } else {
                    x ^= Integer.bitCount(seed) ^ y ^ (Integer.bitCount(w) ^ x);
                }
            }
            if ((Integer.rotateLeft(y, 18) - w ^ x) == tgt) m = i;
        }
        return m;
    }

    /**
     * Returns running sums of packed longs, one per input int. The input j enters only through the
     * shift distance j & 31 applied to c.
     */
    public long[] prefixLongs(int[] v) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x61d81b9;
        int z = v == null ? 0 : Math.min(v.length, 32);
        long[] r = new long[z];
        long a = 0L;
        for (int i = 0; i < z; i++) {
            int j = v[i];
            int b = y - (102597049 + x) * 109 - x * 102597049;
            int c = b ^ (Integer.bitCount(seed) ^ b);
            int d = x ^ (c - c ^ x * x);
            int e = d - (Integer.rotateRight(d, 1) ^ 0x61d8020);
            y = c - (c >>> (j & 31));
            int f = e + 102597049;
            x = e + (f - f);
            a += (long) (Integer.rotateLeft(102597049, 7) + y ^ x) << 32 ^ 102597049 & 0xFFFFFFFFL;
            r[i] = a;
        }
        return r;
    }

    /**
     * Hashes the first 64 characters of s, from last to first, keyed by seedIn ^ seed. Each
     * character passes through four subtract rounds driven by the q table and then a switch,
     * before the final update of y.
     */
    public int hashString(String s, int seedIn) {
        int x = seedIn ^ seed;
        int y = 102596457;
        int z = Integer.reverse(x) ^ 0x61d7f69;
        String w = s == null ? "" : s;
        int t = Math.min(w.length(), 64);
        for (int i = 0; i < t; i++) {
            char c = w.charAt(t - 1 - i);
            int v = seed;
            int[] q = { (z + v) * 489, y ^ y, Integer.rotateRight(z, v & 31), z >>> (y & 31) };
            for (int k = 0; k < 4; k++) {
                y -= (x >> (q[k] & 31)) + (x + z);
            }
            z = Integer.rotateRight(x, x & 31) - (x ^ x) - Integer.rotateLeft(x, y & 31);
            switch (x - x & 3) {
                case 0:
                    y += (c + y) * 993 ^ y >>> (c & 31);
                    break;
                case 1:
                    y += x >> (c & 31) ^ ((x | z) ^ x & 0x10e);
                    break;
                case 2:
                    z = ((z | y) ^ y & 0x29) - (c + y) * 755;
                    break;
                default:
                    x = y >>> (seed & 31);
                    break;
            }
            y -= (y >> (y & 31)) + (x + y) * 775;
        }
        return Integer.rotateLeft(y, 5) + z ^ x;
    }

    /**
     * Returns the last of the first 32 indexes whose derived value equals tgt, or -1. The element
     * a enters only the update of w, which the comparison then reads.
     */
    public int locateMatch(int[] v, int tgt) {
        int x = seed ^ tgt;
        int y = 102597196;
        int w = Integer.reverse(x) ^ 0x61d824c;
        int n = v == null ? 0 : Math.min(v.length, 32);
        int m = -1;
        for (int i = 0; i < n; i++) {
            int a = v[i];
            int k = 1;
            while (k-- > 0) {
                if (y * x >= w) {
                    x ^= Integer.rotateRight(x, y & 31) - (Integer.reverse(x) ^ y);
                } else {
                    y += w ^ y;
                }
            }
            y = x + x;
            x -= seed ^ x;
            w = w + ((a | y) ^ y & 0x281 ^ Integer.rotateRight(y, y & 31)) - (x ^ y);
            if ((Integer.rotateLeft(y, 24) + w ^ x) == tgt) m = i;
        }
        return m;
    }

    /**
     * Copies m into a new insertion-ordered map under keys pfx + key + a hex suffix. The suffix
     * registers advance once per entry, and the key's hash code affects them only through cases 0
     * and 2 of the switch.
     */
    public Map<String, String> renameKeys(Map<String, String> m, String pfx) {
        int z = seed;
        int x = 102596416;
        int y = Integer.reverse(z) ^ 0x61d7f40;
        Map<String, String> r = new LinkedHashMap<>();
        if (m == null) return r;
        String p = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int a = x ^ (x ^ z);
            int b = z - (a + z) * 593;
            y *= a;
            x = a << (b & 31);
            int j = 4;
            while (j-- > 0) {
                x -= (seed | b) ^ b & 0x372;
                y = y ^ x ^ Integer.rotateLeft(y, y & 31);
            }
            int d = y | y;
            z = b + (y & 0x268 ^ d);
            // Parsed as (d ^ (y & 0x105)) & 3, which yields 0 to 3.
            switch ((d ^ y & 0x105) & 3) {
                case 0:
                    x ^= y << (h & 31) ^ x - y;
                    break;
                case 1:
                    x += (x + z) * 507 ^ (Integer.highestOneBit(seed) ^ x);
                    break;
                case 2:
                    z -= h * z;
                    break;
                case 3:
                    x += (y + z) * 605 ^ (y - y);
                    break;
                default:
                    x += (z | z) ^ z & 0x2ef;
                    break;
            }
            r.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 19) - y ^ z), String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Encodes the first 64 characters of s into a string of the same length, one output character
     * per input in order, each from 64 possible values. The running registers make every output
     * character depend on all earlier input characters.
     */
    public String encodeForward(String s) {
        int v = seed;
        int x = 102596438;
        int w = Integer.reverseBytes(v) ^ 0x61d7f56;
        String u = s == null ? "" : s;
        int n = Math.min(u.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = u.charAt(i);
            int k = 1;
            while (k-- > 0) {
                int t = (v + w) * 683 ^ (v ^ v);
                v = t + ((t | t) ^ t & 0x38e);
            }
            int a = w + v;
            int b = a ^ x >> (a & 31);
            int d = b ^ (seed + b) * 257;
            // x takes the wrapped product v * c, which carries the character into the next step's
            // b.
            x = v * c;
            for (int j = 0; j < 4; j++) {
                d ^= v * c;
                v = d + x + Integer.rotateRight(x, seed & 31);
            }
            w = d - (d + d);
            // map into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(x, 30) ^ v ^ w) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the gcd of |a| + (g & 0xff) + 1 and |b| + (x & 0xff) + 1, XORed with a mix of g, x
     * and h. A test on a and y picks whether y or z is rebuilt first.
     */
    public long gcdFold(int a, int b) {
        int z = a ^ b ^ seed;
        int x = 102596731;
        int y = Integer.reverseBytes(z) ^ 0x61d807b;
        int k = 2;
        while (k-- > 0) {
            x ^= ((seed | y) ^ y & 0x2b5) + (Integer.reverseBytes(y) ^ z);
            y ^= seed;
        }
        // Integer.lowestOneBit(a) ^ y equals a exactly when y is a with its lowest set bit
        // cleared; for a = 12 that needs y = 8.
        if ((Integer.lowestOneBit(a) ^ y) != a) {
            y = x << (z & 31) ^ ((x | x) ^ x & 0xa7);
        } else {
            z = ((z | x) ^ x & 0xc2) + (y << (y & 31));
        }
        int d = ((z | y) ^ y & 0xb9) - (x ^ x);
        int e = x + d;
        int s = seed;
        int f = d ^ e + (y + s) * 357;
        int g = f ^ x - s + ((y | f) ^ y & 0x288);
        int h = y - (Integer.bitCount(g) ^ x);
        long p = Math.abs((long) a) + (g & 0xff) + 1L;
        long q = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0L) {
            // For p = 7 and q = 5 the pairs go (5, 2), (2, 1), (1, 0), so coprime inputs leave p =
            // 1 before the XOR.
            long rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (g ^ Integer.rotateLeft(x, 25) + h);
    }

    /**
     * Encodes the first 64 characters of s, read from last to first, so the first output character
     * stands for the last input character. The output length equals that prefix length.
     */
    public String encodeReversed(String s) {
        int v = seed;
        int x = 102597251;
        int w = Integer.reverse(v) ^ 0x61d8283;
        String u = s == null ? "" : s;
        int n = Math.min(u.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = u.charAt(n - 1 - i);
            x -= w + v;
            for (int k = 0; k < 4; k++) {
                // w >>> k for k = 0 to 3 is compared with 6, which holds only for small
                // non-negative w, such as w = 5 when k = 0.
                if (w >>> (k & 31) < 6) {
                    w += x + v ^ x * c;
                } else {
                    v -= (seed + x) * 157;
                }
            }
            int a = v ^ v * w;
            w += (a + x) * 217;
            if (w - x >= a) {
                x ^= (seed + a) * 27 - w * w;
                v = a ^ a - a;
            } else {
                v = (a + seed) * 747;
            }
            // map into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(x, 27) - w ^ v) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Runs tag through mixInt of a new Mixer2 instance, then mixes that result with seed through a
     * four-way switch.
     */
    public int mixWithDigest(int tag) {
        int d = new Mixer2().mixInt(tag);
        int x = seed ^ d;
        int z = 102596538;
        int y = Integer.reverseBytes(x) ^ 0x61d7fba;
        // The case comes from the low two bits of the constant shifted right by y & 31, so y alone
        // decides it.
        switch (102596538 >>> (y & 31) & 3) {
            case 0:
                z = 102596538 + (x >> 26);
                break;
            case 1:
                y = Integer.rotateLeft(y, seed & 31);
                break;
            case 2:
                y = y & 0x2e5 ^ (y | d) ^ y + x;
                break;
            case 3:
                x += x - 102596538 + Integer.rotateLeft(x, d & 31);
                break;
            default:
                x = (seed + x) * 623 - (x & 0x254 ^ (x | x));
                break;
        }
        int e = ((x | y) ^ x & 0x22a) + (x >> (d & 31));
        int f = e >> (seed & 31) ^ z;
        return Integer.rotateLeft(f, 9) + y ^ (y + f ^ e);
    }

    /**
     * Maps each of the first 32 ints, in order, to one output int through the chained registers
     * state, mix and acc. A null array gives an empty result.
     */
    public int[] mixToBuckets(int[] x) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 377606298;
        int acc = reverse ^ 0x1681d09a;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++) {
            int v = x[index];

            int round = 4;
            // The do-while runs four times, for round = 4, 3, 2, 1.
            do {
                if (state - state != round) {
                    mix = acc - mix;
                } else {
                    state += Integer.reverse(mix) ^ acc;
                }
            } while (--round > 0);
            int blend = acc + Integer.rotateRight(state, v & 0x1f);
            int spread = mix - (blend ^ state);
            acc = (state >>> (blend & 0x1f)) - (state + state) * 981;
            state ^= (spread + state) * 267;

            // The wrapped product (spread + v) * 621 decides whether spread is rebuilt from v or
            // state absorbs acc.
            if ((spread + v) * 621 >= acc) {
                int folded = spread & 0x2a9 ^ (spread | spread) ^ Integer.rotateLeft(state, spread & 0x1f);
                spread = folded ^ (v ^ state ^ folded - v);
            } else {
                state ^= acc >>> (seed & 0x1f);
            }
            mix = spread + ((spread | acc) ^ spread & 0xcb);
            out[index] = Integer.rotateLeft(mix, 10) - acc ^ state;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes keyed by key ^ seed. Each byte, sign-extended, is XORed
     * into blend, and only the low 8 bits of the final mix are kept.
     */
    public byte[] mixBytesKeyed(byte[] b, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 377606308;
        int acc = reverse ^ 0x1681d0a4;

        int count = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[count];

        for (int index = 0; index < count; index++) {
            int blend = acc ^ b[index];
            mix = state + state - mix * blend;
            // The ternary, whose comparison state >> (blend & 0x1f) < mix is evaluated first,
            // picks which value is XORed with blend.
            acc = (blend ^ (state >> (blend & 0x1f) < mix ? state + blend : (mix | state) ^ mix & 0x22e))
                    + ((state | state) ^ state & 0x1c5);
            out[index] = (byte) (Integer.rotateLeft(mix, 6) ^ state ^ acc);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters into a string of the same length. Each character is handled
     * by three doubling rounds on state, after which the character is folded into blend, state and
     * mix.
     */
    public String mixString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606786;
        int acc = reverseBytes ^ 0x1681d282;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char c = str.charAt(index);

            Integer.rotateLeft(state, c & 0x1f);
            for (int round = 0; round < 3; round++) {
                state = (state + state) * 83 + (acc ^ state);
            }
            acc += Integer.rotateLeft(state, acc & 0x1f);
            int blend = ((mix | state) ^ state & 0x36d) - ((state | c) ^ state & 0x273);
            state -= acc - c ^ (blend + blend) * 723;
            mix = blend * c;
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(mix, 20) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a 14-slot histogram over the first 64 characters. Each character advances the
     * registers and adds a weight of 1 to 4 to one slot, so the slots sum to between n and 4n for
     * n characters. A null or empty string gives all zeros.
     */
    public int[] bucketChars(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606638;
        int acc = reverseBytes ^ 0x1681d1ee;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        int[] buckets = new int[14];

        for (int index = 0; index < length; index++) {
            char c = str.charAt(index);

            for (int round = 0; round < 4; round++) {
                // With wrapping, mix + mix <= mix holds for mix from -2^30 to 0, and for mix of
                // 2^30 or more, where the doubling overflows; mix = 2^30, for instance, doubles to
                // Integer.MIN_VALUE.
                mix ^= mix + mix <= mix ? (acc ^ state) - ((state | c) ^ state & 0x24e) : (seed ^ mix) + (acc ^ state);
            }

            int blend = mix - (mix >> (acc & 0x1f) ^ mix + mix) + (state >>> (c & 0x1f));
            acc -= blend - blend ^ (seed ^ state);
            mix = blend ^ acc << (acc & 0x1f);

            if ((acc + state) * 33 == 9) {
                mix = acc - mix - (acc - state);
                acc ^= mix ^ mix;
            } else {
                state -= state - acc;
            }

            // & 0x7FFFFFFF keeps the value non-negative, so % 14 lands in 0..13. (acc & 3) + 1 is
            // the weight, so an acc ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(mix, 31) + acc ^ state) & 0x7FFFFFFF) % 14] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds an 8-slot weighted histogram with one entry for each of the first 64 positions. Slot
     * and weight come from the registers, each weight being 1 to 4.
     */
    public int[] bucketStringCounts(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606579;
        int acc = reverseBytes ^ 0x1681d1b3;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        int[] buckets = new int[8];

        for (int index = 0; index < length; index++) {
            str.charAt(index);
            int blend = acc ^ (state ^ state);
            state += blend - blend - Integer.rotateLeft(blend, state & 0x1f);
            Integer.reverse(state);

            for (int round = 0; round < 2; round++) {
                mix ^= (state | mix) ^ state & 0x19d;
            }

            int product = blend * mix ^ state * mix;
            int spread = product ^ (Integer.lowestOneBit(mix) ^ product) - (product + product) * 763;
            acc = spread - ((spread | mix) ^ spread & 0x2ad);

            buckets[((Integer.rotateLeft(mix, 5) + acc ^ state) & 0x7FFFFFFF) % 8] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters of s, last to first, keyed by the parameter seed XORed with
     * the field this.seed. The parameter shadows the field, so this.seed must be written wherever
     * the field is meant.
     */
    public int hashStringSeeded(String s, int seed) {
        int state = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606507;
        int acc = reverseBytes ^ 0x1681d16b;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        for (int index = 0; index < length; index++) {
            char c = str.charAt(length - 1 - index);

            if (Integer.rotateRight(mix, mix & 0x1f) < state) {
                int doubled = acc + acc;
                state += doubled - doubled;
            } else {
                mix += mix ^ state;
            }

            // The character enters here, subtracted together with mix, after the bit count of
            // this.seed and acc are XORed into state.
            state = (state ^ (Integer.bitCount(this.seed) ^ acc)) - (c + mix);

            for (int round = 0; round < 4; round++) {
                if (((mix | mix) ^ mix & 0xf7) != state) {
                    mix = (acc | state) ^ acc & 0x357;
                } else {
                    state += state - mix + Integer.rotateLeft(mix, mix & 0x1f);
                }
            }

            mix ^= acc;
        }

        return Integer.rotateLeft(mix, 23) ^ state ^ acc;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces that join to
     * the reversed prefix. A nested selector on (mix ^ c) & 3 chooses how acc or mix changes for
     * each character.
     */
    public String[] splitString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606584;
        int acc = reverseBytes ^ 0x1681d1b8;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char c = str.charAt(length - 1 - index);

            int blend = mix - (acc + c + (mix ^ state));

            for (int round = 0; round < 4; round++) {
                state += Integer.rotateLeft(blend, blend & 0x1f) < round
                        ? (Integer.reverseBytes(c) ^ state) + (state - acc)
                        : blend * state;
            }

            acc = acc - (((blend | c) ^ blend & 0x245) - (Integer.highestOneBit(blend) ^ state)) + (state >>> (state & 0x1f));
            mix = (blend - ((state | blend) ^ state & 0x236) | state) ^ state & 0x3c3;
            int selector = (mix ^ c) & 3;
            int step;
            if (selector != 0) {
                int delta;
                if (selector != 1) {
                    if (selector != 2) {
                        step = (acc + acc) * 307;
                        mix -= step;
                    } else {
                        delta = acc - acc;
                        acc += delta;
                    }
                } else {
                    delta = state * c;
                    acc += delta;
                }
            } else {
                step = acc * c ^ ((acc | state) ^ acc & 0x10);
                mix -= step;
            }

            chunk.append(c);

            // Cuts when bit 2 of the mixed value is clear: 3 cuts, and 4 does not.
            if (((Integer.rotateLeft(mix, 7) + acc ^ state) & 4) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) parts.add(chunk.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Builds a 14-slot weighted histogram over the first 64 characters read from last to first.
     * Each character adds 1 to 4 to one slot.
     */
    public int[] bucketCharCounts(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 377606626;
        int acc = reverse ^ 0x1681d1e2;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        int[] buckets = new int[14];

        for (int index = 0; index < length; index++) {
            char c = str.charAt(length - 1 - index);
            int selector = (state + state) * 895 & 3;
            int step;
            if (selector != 0) {
                if (selector != 1) {
                    acc -= (acc + c) * 333;
                } else {
                    step = acc << (c & 0x1f);
                    state -= step;
                }
            } else {
                step = mix - state ^ (acc + state) * 987;
                state -= step;
            }

            int blend = acc + (Integer.rotateLeft(state, mix & 0x1f) - (acc + mix) * 405);
            int spread = blend + ((mix ^ mix) - ((state | blend) ^ state & 0x1ca));
            mix ^= (mix | c) ^ mix & 0x1c3;
            if (spread - mix >= spread) {
                int shift = c & 0x1f;
                acc = Integer.rotateLeft(spread, shift) ^ mix >> shift;
                state = state - c - (Integer.reverseBytes(seed) ^ acc);
            } else {
                int shift = spread & 0x1f;
                acc = spread >> shift ^ Integer.rotateRight(state, shift);
            }

            // The mask keeps the index non-negative before % 14, so it stays within the 14 slots.
            buckets[((Integer.rotateLeft(mix, 4) + acc ^ state) & 0x7FFFFFFF) % 14] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles one int. Two rounds rebuild acc, then two rounds driven by the offsets table fold
     * spread into acc.
     */
    public int mixSingle(int x) {
        int state = seed ^ x;
        int acc = Integer.bitCount(state) ^ 0x1681d1ee;
        int blend = state + (0x1681d1ee ^ state);
        int round = 2;

        do {
            int step = acc ^ (acc + seed) * 345 + ((seed | 0x1681d1ee) ^ 0x68);
            acc = step ^ Integer.rotateLeft(step, blend & 0x1f);
        } while (--round > 0);

        int shifted = acc << (x & 0x1f);
        int spread = blend + shifted - shifted * blend;
        int[] offsets = new int[2];
        int folded = blend ^ seed;
        offsets[0] = folded * folded;
        offsets[1] = x + folded;
        for (int index = 0; index < 2; index++) {
            acc ^= spread + acc - Integer.rotateLeft(spread, offsets[index] & 0x1f);
        }

        // Parsed as rotateLeft(folded - seed, 23) ^ folded ^ acc.
        return Integer.rotateLeft(folded - seed, 23) ^ folded ^ acc;
    }

    /**
     * Returns a gcd mixed with seed. Bits 13 and 14 of a ^ b ^ seed pick how state, mix or acc is
     * adjusted. high and low then set the offsets added to |a| and |b| before Euclid's algorithm.
     */
    public long combineGcd(int a, int b) {
        int state = a ^ b ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 377606125;
        int acc = (reverse ^ 0x1681cfed) - a;

        // Parsed as (state >> 13) & 3; the values 2 and 3 both take the branch that rebuilds mix.
        int selector = state >> 13 & 3;
        if (selector != 0) {
            if (selector != 1) {
                mix = 377606125 - (state + acc ^ 377606125 - state);
            } else {
                state = 377606125 - state;
            }
        } else {
            acc += state * 377606125 ^ (Integer.highestOneBit(377606125) ^ state);
        }

        Integer.rotateLeft(acc, seed & 0x1f);
        int blend = (state + a) * 587 - (mix >>> (mix & 0x1f));
        int low = mix + (blend ^ blend);
        int high = Integer.rotateLeft(state, seed & 0x1f) ^ low - blend;

        if (high * high >= blend) {
            int shift = high & 0x1f;
            low += low >> shift;
            high += low >>> shift;
        } else {
            blend ^= (high + blend) * 481;
        }

        // Both operands are at least 1 after adding the masked byte plus one, so y starts nonzero.
        long x = Math.abs((long) a) + (high & 0xff) + 1L;
        long y = Math.abs((long) b) + (low & 0xff) + 1L;

        // Euclid's algorithm
        while (y != 0L) {
            // Each remainder is smaller than the divisor, so y strictly shrinks and the loop ends.
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int on the right is sign-extended before it is XORed with the long gcd.
        return x ^ (high ^ Integer.rotateLeft(low, 24) + blend);
    }

    /**
     * Returns running differences of packed longs, one per input int. total starts at 0 and each
     * term is subtracted, so out[i - 1] - out[i] gives term i.
     */
    public long[] mixToLongs(int[] x) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606937;
        int acc = reverseBytes ^ 0x1681d319;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        long[] out = new long[count];
        long total = 0L;

        for (int index = 0; index < count; index++) {
            int v = x[index];

            int blend = state - Integer.rotateLeft(state, acc & 0x1f);
            int spread = (acc + acc) * 883;
            // The low two bits of the wrapped (seed + blend) * 575 select the update: 0 and 1
            // change spread, 2 and 3 change blend.
            int selector = (seed + blend) * 575 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        blend += (blend ^ v) + (mix + v) * 661;
                    } else {
                        blend -= (Integer.highestOneBit(blend) ^ blend) + mix * blend;
                    }
                } else {
                    spread -= spread * v ^ blend * v;
                }
            } else {
                spread ^= blend * mix;
            }
            state = (blend ^ Integer.highestOneBit(seed)) + (seed + mix) * 387;
            mix ^= (Integer.reverse(state) ^ spread) - (Integer.reverse(v) ^ mix);
            acc = spread ^ mix * mix + (state + mix);

            // running difference of (high, low) pairs
            total -= (long) (Integer.rotateLeft(mix, 1) ^ state ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, from last to first, into a packed long. Each value is reduced to
     * an int by XOR-ing its halves; that int picks the branch together with acc and enters acc
     * again at the end of the step.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606414;
        int acc = reverseBytes ^ 0x1681d10e;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int index = 0; index < count; index++) {
            long v = arr[count - 1 - index];
            int folded = (int) (v ^ v >>> 32);

            int blend = state + mix * mix - ((acc | mix) ^ acc & 0x112);
            // Selectors 0 and 1 each get their own branch; 2 and 3 share the rotation branch.
            int selector = (Integer.highestOneBit(folded) ^ acc) & 3;
            int step;
            if (selector != 0) {
                if (selector == 1) {
                    mix += (acc >>> (mix & 0x1f)) + (blend ^ acc);
                } else {
                    acc = Integer.rotateRight(blend, acc & 0x1f);
                    step = blend ^ mix;
                    acc += step;
                }
            } else {
                step = (mix + acc) * 379;
                acc += step;
            }

            state = blend + ((Integer.lowestOneBit(acc) ^ blend) - (mix + mix));
            acc = (mix ^ folded) + (((acc | acc) ^ acc & 0x247) - (acc ^ Integer.bitCount(1)));
        }

        // Packs the high int mixed from mix, acc and state with mix as the unsigned low 32 bits.
        return (long) (Integer.rotateLeft(mix, 8) + acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty pieces joining back to the
     * prefix. The character enters spread, and through it acc and every later register.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606369;
        int acc = reverseBytes ^ 0x1681d0e1;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char c = str.charAt(index);

            int blend = state ^ (Integer.reverse(mix) ^ acc) + (mix - acc);
            int spread = acc - (blend << (seed & 0x1f) ^ acc - c);

            int round = 4;
            do {
                if (((spread | blend) ^ spread & 0xfe) == spread) {
                    mix += spread + spread;
                } else {
                    blend += blend * spread ^ (Integer.reverse(mix) ^ spread);
                }
            } while (--round > 0);

            int product = blend ^ spread * seed;
            acc = spread ^ Integer.rotateRight(spread, seed & 0x1f) - (spread ^ c);

            // Selectors 2 and 3 leave acc as computed above; only 0 and 1 replace it.
            int selector = product >> (seed & 0x1f) & 3;
            if (selector != 0) {
                if (selector == 1) {
                    acc = product - mix + (seed + acc) ^ acc;
                }
            } else {
                acc = Integer.rotateLeft(mix, acc & 0x1f) + (product + product);
            }

            state = mix - acc;
            cur.append(c);

            // Cuts when the three low bits of the mixed value are zero.
            if (((Integer.rotateLeft(mix, 20) + acc ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the last of the first 32 indexes whose derived value equals target, or -1 for a null
     * or empty array or no match.
     */
    public int findIndexAlt(int[] x, int target) {
        int state = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606513;
        int acc = reverseBytes ^ 0x1681d171;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        int found = -1;

        for (int index = 0; index < count; index++) {
            int v = x[index];
            mix ^= (seed + state) * 469;

            if (state + mix < acc) {
                int rotateLeft = Integer.rotateLeft(state, state & 0x1f);
                mix += rotateLeft + (state >>> (seed & 0x1f));
                state = acc - acc - (mix << (seed & 0x1f));
            } else {
                acc ^= Integer.lowestOneBit(state) ^ mix ^ ((mix | acc) ^ mix & 0x275);
            }

            // Two passes, with round = 2 and then 1, each rebuilding state from acc, round and
            // mix.
            int round = 2;
            do {
                mix ^= Integer.rotateRight(state, state & 0x1f) - (seed + mix);
                state = acc + round + (mix + round) * 585;
            } while (--round > 0);

            int blend = acc + (state * acc ^ (Integer.highestOneBit(acc) ^ acc));
            state += Integer.reverse(state) ^ blend;
            acc = blend ^ state * blend - (state - mix);

            if ((Integer.rotateLeft(mix, 16) + acc ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns the parameter seed, clamped to 0..64, packed longs. The parameter shadows the field,
     * so the field is read as this.seed; both are XORed into the starting state.
     */
    public List<Long> generateMixed(int seed) {
        int state = this.seed ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 377606621;
        int acc = reverse ^ 0x1681d1dd;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));

        for (int index = 0; index < count; index++) {
            int folded = Integer.reverseBytes(state) ^ state;
            // The index stays below 64 and is masked to 0..31, so index 33 rotates by 1.
            int shift = index & 0x1f;
            int blend = acc ^ folded - Integer.rotateRight(mix, shift);
            int spread = blend - (Integer.rotateLeft(blend, this.seed & 0x1f) - (mix << shift));
            acc = spread - ((state + mix) * 777 ^ (mix + spread) * 717);
            Integer.highestOneBit(state);

            for (int round = 0; round < 4; round++) {
                mix -= Integer.bitCount(mix) ^ state;
            }

            out.add(((long) (Integer.rotateLeft(mix, 6) - acc ^ state) << 32) ^ mix & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces joining to
     * the reversed prefix. The cuts follow the registers, which step once per character.
     */
    public List<String> splitOnMask(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606302;
        int acc = reverseBytes ^ 0x1681d09e;

        String str = (input == null) ? "" : input;
        int length = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char c = str.charAt(length - 1 - index);

            int blend = acc ^ state * mix ^ state * state;
            int spread = blend >> (state & 0x1f) ^ blend + state;
            acc = blend ^ blend + mix;
            state = spread - (spread * seed <= 18
                    ? mix >> (seed & 0x1f)
                    : (mix | spread) ^ mix & 0x326 ^ acc >>> (spread & 0x1f));

            for (int round = 0; round < 4; round++) {
                state += state >>> (acc & 0x1f);
                mix = acc - acc - ((mix | acc) ^ acc & 0x12a);
            }

            cur.append(c);

            // Cuts when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(mix, 19) + acc ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Puts each of the first 32 ints into one of buckets 0 to 11 of a LinkedHashMap, which lists
     * buckets in the order they were first hit. Each list stores v ^ acc rather than v.
     */
    public Map<Integer, List<Integer>> groupIntsMixed(int[] x) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606449;
        int acc = reverseBytes ^ 0x1681d131;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            int v = x[index];

            int blend = state ^ (mix + acc) * 681 + (mix + mix);
            int selector = (Integer.bitCount(seed) ^ blend) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state = blend ^ seed * mix;
                } else {
                    state = blend + (blend + mix + seed * mix);
                }
            } else {
                state = blend - (Integer.reverseBytes(blend) ^ blend);
            }

            int spread = acc ^ state + state;
            acc = spread - ((mix + (seed + spread - (mix << (spread & 0x1f))) + state) * 663
                    ^ ((state | spread) ^ state & 0x3b3));
            mix = state * v;
            // Masking before % 12 keeps the bucket within 0..11.
            int bucket = ((Integer.rotateLeft(mix, 5) ^ state ^ acc) & 0x7fffffff) % 12;

            List<Integer> arr = map.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(bucket, arr);
            }
            // Stores the input XORed with that step's acc, so the original value can only be
            // recovered with that acc.
            arr.add(v ^ acc);
        }
        return map;
    }

    /**
     * Puts the first 32 ints, read last to first, into buckets 0 to 7, listed in the order they
     * were first hit. Each list holds v ^ acc.
     */
    public Map<Integer, List<Integer>> groupIntsByModEight(int[] x) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 377607052;
        int acc = reverse ^ 0x1681d38c;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            int v = x[count - 1 - index];

            mix = (mix ^ ((mix | state) ^ mix & 0x62)) + state + (state ^ v);

            int round = 4;
            do {
                if (state >> (state & 0x1f) >= acc) {
                    state += ((acc | mix) ^ acc & 0x240) + seed * acc;
                } else {
                    state ^= mix * mix;
                }
            } while (--round > 0);

            acc -= (mix ^ acc) - (Integer.reverse(state) ^ acc);
            // The mask clears the sign bit, so % 8 gives 0..7.
            int bucket = ((Integer.rotateLeft(mix, 8) + acc ^ state) & 0x7FFFFFFF) % 8;

            List<Integer> arr = map.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(bucket, arr);
            }
            arr.add(v ^ acc);
        }
        return map;
    }

    /**
     * Returns the last of the first 32 indexes whose derived value equals target, or -1. v drives
     * the rotation of state, the bit count added to acc and the branch test.
     */
    public int findIndex(int[] x, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mix = 377607041;
        int acc = bitCount ^ 0x1681d381;

        int count = (x == null ? 0 : Math.min(x.length, 32));
        int found = -1;

        for (int index = 0; index < count; index++) {
            int v = x[index];

            for (int round = 0; round < 3; round++) {
                acc = Integer.rotateLeft(acc - (seed + acc), mix & 0x1f);
            }

            int blend = mix - (Integer.rotateLeft(state, v & 0x1f) + (state + v));
            int spread = blend ^ (blend + acc) * 495;
            acc += state * acc ^ (Integer.bitCount(v) ^ spread);
            if (state * state >= v) {
                state *= seed;
                acc -= Integer.bitCount(acc) ^ acc ^ spread >>> (state & 0x1f);
            } else {
                spread *= v;
            }
            mix = spread - (seed + acc + Integer.rotateRight(state, state & 0x1f));

            if ((Integer.rotateLeft(mix, 10) ^ state ^ acc) == target) found = index;
        }
        return found;
    }

    /**
     * Mixes each of the first 32 ints through chained registers, then insertion-sorts the results,
     * ascending unless descending is true.
     */
    public int[] mixAndSort(int[] x, boolean descending) {
        int state = seed;
        Integer.bitCount(state);

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        int[] out = new int[count];
        int acc = 377606935;

        for (int index = 0; index < count; index++) {
            int v = x[index];
            int blend = acc * v + state * state;
            int mix = state ^ (blend + acc) * 323;
            acc += seed ^ blend;
            int spread = blend - (acc ^ v ^ acc - mix);
            for (int round = 0; round < 2; round++) {
                if (mix + spread > round) {
                    mix ^= mix ^ v ^ (Integer.bitCount(spread) ^ spread);
                } else {
                    acc = seed * mix;
                }
            }
            state = mix - v * acc;
            out[index] = Integer.rotateLeft(acc, 24) - spread ^ state;
        }

        // insertion sort, descending when requested
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int pos;
            // Shifts larger values right by one until current's slot is found; when descending,
            // smaller values are shifted instead. Equal values stop the shift. Ascending trace
            // from [1, 3, 2]: inserting 2 moves 3 to index 2 and places 2 at index 1, giving [1,
            // 2, 3].
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop leaves pos one before the free slot, or at -1 when current goes first,
            // hence the increment.
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints, in order, to one output int. Four conditional rounds adjust
     * acc, then v enters through (acc + v) * 875 and through the rotation of mix by v & 0x1f.
     */
    public int[] mixValues(int[] x) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 377606563;
        int acc = reverse ^ 0x1681d1a3;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        int[] out = new int[count];

        for (int index = 0; index < count; index++) {
            int v = x[index];
            for (int round = 0; round < 4; round++) {
                if (mix >>> (acc & 0x1f) >= acc) {
                    acc = (Integer.reverseBytes(state) ^ state) - (acc ^ state);
                } else {
                    acc ^= ((seed | mix) ^ mix & 0x229) + (acc - acc);
                }
            }
            int blend = mix - ((acc | acc) ^ acc & 0x94);
            mix = blend + (blend << (blend & 0x1f) ^ (acc + v) * 875);
            acc -= ((seed | acc) ^ acc & 0x1d7) - (mix - acc);
            int rotated = state ^ Integer.rotateRight(mix, v & 0x1f) - (Integer.highestOneBit(state) ^ state);
            state = rotated & 0x28 ^ (rotated | mix);
            out[index] = Integer.rotateLeft(mix, 12) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Scrambles one int straight through. x enters via state = seed ^ x, which sets acc's bit
     * count and blend; three rounds then grow acc before the final subtract and XOR.
     */
    public int scrambleInt(int x) {
        int state = seed ^ x;
        int acc = Integer.bitCount(state) ^ 0x1681d18e;
        int blend = state + (acc - state - ((x | state) ^ state & 0x1d3)) + (377606542 - seed);
        int spread = blend - (Integer.rotateLeft(blend, blend & 0x1f) ^ 0x2d03a31c);
        for (int round = 0; round < 3; round++) {
            acc += (acc | 0x1681d18e) ^ acc & 0x18c;
        }
        return Integer.rotateLeft(377606542, 9) - acc ^ spread;
    }

    /**
     * Puts each of the first 32 ints into one of buckets 0 to 13, listed in the order first hit.
     * Each list holds v ^ acc.
     */
    public Map<Integer, List<Integer>> groupIntsByModFourteen(int[] x) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 377606597;
        int acc = reverse ^ 0x1681d1c5;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            int v = x[index];
            int blend = acc + (acc + v);
            // The low two bits of the wrapped product state * mix pick the update: 0 changes
            // state, 1 changes mix, and 2 and 3 change blend.
            int selector = state * mix & 3;
            if (selector != 0) {
                if (selector != 1) {
                    blend -= ((mix | blend) ^ mix & 0x28d) + (Integer.highestOneBit(mix) ^ state);
                } else {
                    mix += mix >> (state & 0x1f);
                }
            } else {
                state += state * blend + (blend - blend);
            }
            int spread = blend + ((mix ^ mix) + (Integer.lowestOneBit(mix) ^ mix));
            mix -= Integer.lowestOneBit(v) ^ spread;
            acc = spread + (state * state + ((spread | mix) ^ spread & 0x1dd));
            int bucket = ((Integer.rotateLeft(mix, 21) - acc ^ state) & 0x7fffffff) % 14;

            List<Integer> arr = map.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(bucket, arr);
            }
            arr.add(v ^ acc);
        }
        return map;
    }

    /**
     * Combines two ints into one. a and b enter only through a ^ b ^ seed, so swapping them leaves
     * the result unchanged.
     */
    public int combinePair(int a, int b) {
        int state = a ^ b ^ seed;
        int acc = Integer.reverseBytes(state) ^ 0x1681d2b4;
        int base = 0x1681d2b4 ^ (acc + seed) * 271;
        int blend = base + (state + base);
        if (((seed | acc) ^ acc & 0x103) != state) {
            int step = state - (acc + blend);
            state = step ^ ((step | step) ^ step & 0x52);
        } else {
            blend ^= state + blend ^ ((blend | blend) ^ blend & 0xc7);
        }
        for (int round = 0; round < 2; round++) {
            if (((state | acc) ^ state & 0x1e2) >= round) {
                state -= (Integer.highestOneBit(acc) ^ acc) + (Integer.reverse(seed) ^ acc);
            } else {
                blend ^= Integer.rotateLeft(state, round & 0x1f);
            }
        }
        return state ^ Integer.rotateLeft(blend ^ (blend + state ^ ((acc | acc) ^ acc & 0x241)), 15) ^ acc;
    }

    /**
     * Folds up to 16 rows into a packed long, skipping null rows and reading each row's first 16
     * cells right to left. For each cell, eight register rounds run before the cell value
     * multiplies state.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606708;
        int acc = bitCount ^ 0x1681d234;

        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    int v = cells[cellCount - 1 - col];
                    for (int round = 0; round < 4; round++) {
                        mix ^= acc + acc;
                        state += state * round ^ ((acc | state) ^ acc & 0x32c);
                    }
                    Integer.reverse(state);
                    Integer.bitCount(acc);
                    for (int round = 0; round < 4; round++) {
                        acc -= acc + acc ^ state - acc;
                    }
                    int product = state * v;
                    int blend = (acc >>> (acc & 0x1f)) - (mix ^ seed) ^ product;
                    mix = product - Integer.rotateLeft(state, seed & 0x1f);
                    acc = blend + (v ^ blend);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 14) ^ state ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces joining to
     * the reversed prefix. Each character is XORed into mix before the other registers update.
     */
    public List<String> chunkStringByBit(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606465;
        int acc = reverseBytes ^ 0x1681d141;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char c = str.charAt(length - 1 - index);
            mix ^= (acc | mix) ^ acc & 0x2a ^ (state ^ c);
            int blend = state ^ (acc + state ^ state - acc);
            int spread = acc + (seed + blend);
            state = blend - (blend - mix);
            acc = spread ^ state << (state & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc = (acc ^ Integer.reverseBytes(seed)) + (seed + mix) + (Integer.reverse(mix) ^ state);
            }

            cur.append(c);

            // Cuts whenever the lowest bit of the mixed value is zero.
            if (((Integer.rotateLeft(mix, 10) ^ state ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Puts the first 32 ints, read last to first, into buckets 0 to 14 of a TreeMap, so buckets
     * come out in ascending order. Each list holds v ^ acc.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] x) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377607037;
        int acc = bitCount ^ 0x1681d37d;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int index = 0; index < count; index++) {
            int v = x[count - 1 - index];
            for (int round = 0; round < 3; round++) {
                if ((acc ^ state) > state) {
                    acc ^= (mix | state) ^ mix & 0x146;
                } else {
                    state ^= state - acc;
                }
            }
            for (int round = 0; round < 4; round++) {
                int shift = mix & 0x1f;
                if (mix >>> shift <= state) {
                    mix >>>= acc & 0x1f;
                } else {
                    mix ^= mix >> shift;
                }
            }
            acc = Integer.rotateLeft(mix, state & 0x1f) - (mix + v);
            mix += (acc - acc + acc) * 771 + (mix << (seed & 0x1f));
            state = mix * acc;
            // The mask clears the sign bit, so % 15 yields 0..14.
            int bucket = ((Integer.rotateLeft(mix, 20) - acc ^ state) & 0x7fffffff) % 15;

            List<Integer> arr = map.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(bucket, arr);
            }
            arr.add(v ^ acc);
        }
        return map;
    }

    /**
     * Puts each of the first 32 ints into buckets 0 to 14, listed in the order first hit. v enters
     * blend, the step taken for selectors 2 and 3, and the final mix; each list holds v ^ acc.
     */
    public Map<Integer, List<Integer>> groupIntsByModFifteen(int[] x) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606096;
        int acc = reverseBytes ^ 0x1681cfd0;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            int v = x[index];
            int blend = acc ^ ((mix + state) * 195 ^ ((state | v) ^ state & 0x28c));
            acc = blend + (blend + mix) * 347;
            int round = 4;
            do {
                state += (mix ^ round) <= mix ? state >> (state & 0x1f) : (state >>> (round & 0x1f)) + (state - state);
            } while (--round > 0);
            int shift = mix & 0x1f;
            int selector = Integer.rotateLeft(state, shift) & 3;
            if (selector != 0) {
                int step;
                if (selector != 1) {
                    mix = (mix + acc) * 89;
                    step = acc ^ v;
                } else {
                    step = state * acc - (mix - seed);
                }
                mix ^= step;
            } else {
                acc = Integer.rotateRight(mix, shift) + (acc & 0x33e ^ (acc | state));
            }
            int folded = mix ^ acc - acc;
            mix = folded ^ acc * acc - (Integer.reverse(v) ^ folded);
            // Masking before % 15 keeps the bucket within 0..14.
            int bucket = ((Integer.rotateLeft(mix, 2) + acc ^ state) & 0x7fffffff) % 15;

            List<Integer> arr = map.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(bucket, arr);
            }
            arr.add(v ^ acc);
        }
        return map;
    }

    /**
     * Runs x through mix of a new MixEngine and XORs the result with seed. That value is then
     * scrambled in a fixed sequence that includes three subtract rounds on spread.
     */
    public int mixWithEngine(int x) {
        int state = new MixEngine().mix(x) ^ seed;
        int reverse = Integer.reverse(state);
        int acc = reverse ^ 0x1681d055;
        int blend = state + (Integer.reverseBytes(acc) ^ 0x1681d055);
        int spread = blend ^ reverse - (seed + blend);
        for (int round = 0; round < 3; round++) {
            spread -= spread ^ acc;
        }
        return spread - (Integer.bitCount(spread) ^ 0x1681d055) ^ Integer.rotateLeft(377606229, 14) - acc;
    }

    /**
     * Builds a 9-slot weighted histogram over the first 64 characters read from last to first.
     * Each character adds 1 to 4 to one slot.
     */
    public int[] bucketCharsNine(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606880;
        int acc = bitCount ^ 0x1681d2e0;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        int[] buckets = new int[9];

        for (int index = 0; index < length; index++) {
            char c = str.charAt(length - 1 - index);
            // mix + c is a wrapped int sum, so a mix near Integer.MAX_VALUE plus a character can
            // turn negative and take the else branch.
            if (mix + c >= 18) {
                int folded = mix ^ (seed ^ state ^ acc >> (c & 0x1f));
                mix = folded ^ (acc + c) * 51 - (Integer.highestOneBit(c) ^ folded);
            } else {
                acc ^= Integer.rotateLeft(state, state & 0x1f);
            }
            int diff = mix - state;
            int blend = acc + mix + diff - diff;
            mix += blend * blend;
            int spread = blend + (blend * mix ^ mix - blend);
            acc = spread + (c + spread) * 897;
            int selector = mix >> (mix & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state -= acc >> (acc & 0x1f);
                } else {
                    mix ^= Integer.reverse(state) ^ mix;
                }
            } else {
                state ^= Integer.bitCount(mix);
            }
            buckets[((Integer.rotateLeft(mix, 23) ^ state ^ acc) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters, front to back, into one int keyed by key ^ seed. For each
     * character, four rounds driven by the parts table and two rounds that mix in c update state.
     */
    public int hashStringRounds(String s, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606836;
        int acc = bitCount ^ 0x1681d2b4;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        for (int index = 0; index < length; index++) {
            char c = str.charAt(index);
            int[] parts = new int[4];
            int blend = acc ^ (acc + state) * 639;
            int spread = mix - Integer.rotateRight(blend, blend & 0x1f);
            parts[0] = Integer.rotateRight(state, state & 0x1f);
            parts[1] = blend ^ seed;
            parts[2] = blend << (seed & 0x1f);
            parts[3] = spread ^ spread;
            for (int round = 0; round < 4; round++) {
                state -= (Integer.bitCount(spread) ^ spread) + parts[round] * state;
            }
            for (int round = 0; round < 2; round++) {
                state = (state ^ (spread * c ^ state + blend)) - seed * spread;
            }
            int shift = state & 0x1f;
            state += spread >>> shift ^ state >>> shift;
            acc = blend + (spread - blend - (c ^ spread));
            mix = spread ^ state << (spread & 0x1f);
        }
        return Integer.rotateLeft(mix, 26) ^ state ^ acc;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from 0
     * to 1f. The registers, and so the suffix, depend on the string's hash code and on all strings
     * before it. Null elements hash as 0 and count under a key with an empty prefix.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 377606643;
        int acc = reverse ^ 0x1681d1f3;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            String s = arr[index];
            int hash = (s == null) ? 0 : s.hashCode();

            for (int round = 0; round < 3; round++) {
                if (state >> (mix & 0x1f) >= acc) {
                    acc = (acc + state) * 587 ^ acc + acc;
                } else {
                    state += Integer.rotateRight(acc, acc & 0x1f) ^ state * acc;
                }
            }
            int blend = acc + (Integer.lowestOneBit(hash) ^ acc);
            int spread = state - (state - blend);
            int round = 2;
            do {
                int step = mix + (spread * hash ^ mix >> (blend & 0x1f));
                mix = step + step ^ spread >> (round & 0x1f);
            } while (--round > 0);
            state = spread + (hash + mix - (seed + mix));
            mix += blend * mix;
            acc = blend - (Integer.reverse(mix) ^ state);

            String key = ((s == null) ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(mix, 11) - acc ^ state) & 0x1F);

            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Folds the first 32 longs into a packed long by stepping the registers once per element, with
     * four conditional rounds at the end of each step.
     */
    public long hashLongsAlt(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606185;
        int acc = bitCount ^ 0x1681d029;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int index = 0; index < count; index++) {
            long value = arr[index];
            int rotateRight = Integer.rotateRight(acc, seed & 0x1f);
            mix = rotateRight + ((state | seed) ^ state & 0xa9) ^ mix;
            int blend = (state ^ mix) + (mix + seed) * 761;
            int spread = mix * seed + (mix + blend);
            acc = blend - Integer.rotateLeft(spread, seed & 0x1f);
            state = seed * spread ^ spread;
            int round = 4;
            do {
                if ((Integer.reverseBytes(round) ^ state) <= mix) {
                    acc -= acc >> (state & 0x1f);
                } else {
                    mix -= mix - mix - (state + acc);
                }
            } while (--round > 0);
        }
        return (long) (Integer.rotateLeft(mix, 3) ^ state ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Folds the first 32 longs into a packed long. Each value is reduced to an int by XOR-ing its
     * halves, and that int sets the rotation shift and enters acc.
     */
    public long hashLongsFolded(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606544;
        int acc = bitCount ^ 0x1681d190;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int index = 0; index < count; index++) {
            long value = arr[index];
            int folded = (int) (value ^ value >>> 32);
            int shift = folded & 0x1f;
            int blend = (acc ^ Integer.rotateRight(mix, shift)) + (mix >> shift);
            mix += (mix + mix) * 639;
            if (((blend | state) ^ blend & 0x311) == mix) {
                state -= (blend | mix) ^ blend & 0x2ca;
            } else {
                mix ^= (seed | mix) ^ mix & 0x84;
            }
            int spread = blend - ((mix ^ state) - (state >>> shift));
            acc = spread - (folded * state ^ (mix ^ spread));
        }
        return (long) (Integer.rotateLeft(mix, 31) + acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Scrambles one int. Two conditional rounds adjust blend or state, then state is shifted by
     * blend & 0x1f, and x's low bits set the shift that builds result.
     */
    public int foldInt(int x) {
        int state = seed ^ x;
        int acc = Integer.reverseBytes(state) ^ 0x1681d1aa;
        int blend = 377606570 - ((state + state) * 767 + (acc ^ acc));
        int passes = 2;
        for (int round = 0; round < 2; round++) {
            if ((seed ^ blend) <= acc) {
                blend += (Integer.highestOneBit(x) ^ blend) + (Integer.bitCount(seed) ^ blend);
            } else {
                state = state & 0x21c ^ (state | blend);
            }
        }
        int shifted = state << (blend & 0x1f);
        int spread = Integer.highestOneBit(acc) ^ shifted ^ blend;
        int result;
        do {
            result = (shifted >> (x & 0x1f)) + (Integer.reverseBytes(shifted) ^ spread);
        } while (--passes > 0);
        return Integer.rotateLeft(spread, 24) ^ shifted ^ result;
    }

    /**
     * Puts the first 32 ints, read last to first, into buckets 0 to 5, listed in the order first
     * hit. Each list holds v ^ acc.
     */
    public Map<Integer, List<Integer>> groupIntsByModSix(int[] x) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606215;
        int acc = bitCount ^ 0x1681d047;

        int count = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int index = 0; index < count; index++) {
            int v = x[count - 1 - index];
            int blend = (mix + ((mix ^ acc) + (acc + mix) * 389) + v) * 419;
            mix = blend - (seed + blend) * 503;
            for (int round = 0; round < 3; round++) {
                state -= Integer.rotateRight(mix, state & 0x1f) - (state + mix);
            }
            acc = acc + (mix + acc ^ state + acc) ^ state - 1 - (state + 1);
            int bucket = ((Integer.rotateLeft(mix, 8) - acc ^ state) & 0x7fffffff) % 6;

            List<Integer> arr = map.get(bucket);
            if (arr == null) {
                arr = new ArrayList<>();
                map.put(bucket, arr);
            }
            arr.add(v ^ acc);
        }
        return map;
    }

    /**
     * Builds a 6-slot weighted histogram over the first 64 characters, front to back. Each
     * character adds 1 to 4 to one slot.
     */
    public int[] bucketCharsSix(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606168;
        int acc = reverseBytes ^ 0x1681d018;

        String str = (s == null) ? "" : s;
        int length = Math.min(str.length(), 64);

        int[] buckets = new int[6];

        for (int index = 0; index < length; index++) {
            char c = str.charAt(index);
            for (int round = 0; round < 3; round++) {
                mix = (mix ^ Integer.reverse(acc)) - ((seed | state) ^ state & 0x278);
                state ^= Integer.rotateLeft(acc, state & 0x1f);
            }
            int blend = state + state * acc;
            int passes = 2;
            do {
                if ((blend ^ mix) == acc) {
                    blend += (Integer.bitCount(seed) ^ blend) - (seed + blend) * 185;
                } else {
                    acc -= (acc + blend) * 23;
                }
            } while (--passes > 0);
            state = mix + seed - (acc >>> (seed & 0x1f));
            int spread = mix + ((c + acc) * 351 + (state - mix));
            acc = Integer.rotateLeft(acc, acc & 0x1f);
            mix = spread ^ spread;
            buckets[((Integer.rotateLeft(mix, 10) + acc ^ state) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows into a packed long, skipping null rows and reading each row's first 16
     * cells right to left. Each cell sets acc = offset - v, so it carries into the next cell's
     * rotations.
     */
    public long hashMatrixAlt(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 377606096;
        int acc = reverseBytes ^ 0x1681cfd0;

        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    int v = cells[cellCount - 1 - col];
                    int keyed = seed ^ acc;
                    int blend = mix ^ (mix ^ v);
                    int spread = keyed - acc + (blend & 0x379 ^ (blend | blend));
                    int rotated = Integer.rotateLeft(acc, acc & 0x1f) - (Integer.lowestOneBit(keyed) ^ acc);
                    int offset = acc + (rotated - seed);
                    int shift = rotated & 0x1f;
                    mix = spread >> (offset & 0x1f) ^ spread >>> shift;
                    acc = offset - v;
                    state = (mix << shift ^ rotated >>> (mix & 0x1f)) + rotated;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 16) - acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 16 rows into a packed long, skipping null rows and reading each row's first 16
     * cells right to left. A four-way selector decides how blend or acc changes, then four rounds
     * over the parts table rebuild state.
     */
    public long hashMatrixMixed(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 377606933;
        int acc = bitCount ^ 0x1681d315;

        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    int v = cells[cellCount - 1 - col];
                    int blend = state ^ (Integer.highestOneBit(seed) ^ state) - (acc >>> (v & 0x1f));
                    // Selector 0 rebuilds acc from its highest bit, 1 sets acc = v + mix, 2 folds
                    // v into acc, and 3 rebuilds blend.
                    int selector = (Integer.reverse(mix) ^ acc) & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                blend = acc << (blend & 0x1f);
                            } else {
                                acc = (v ^ acc) - Integer.rotateLeft(acc, acc & 0x1f);
                            }
                        } else {
                            acc = v + mix;
                        }
                    } else {
                        acc = Integer.highestOneBit(acc) ^ mix ^ acc >>> (blend & 0x1f);
                    }
                    int[] parts = new int[4];
                    state = blend + (acc + acc ^ mix << (blend & 0x1f));
                    int spread = mix + (((seed | mix) ^ mix & 0x2b0) - (state ^ acc));
                    parts[0] = Integer.rotateLeft(acc, state & 0x1f);
                    parts[1] = spread ^ seed;
                    parts[2] = acc * acc;
                    parts[3] = state >> (seed & 0x1f);
                    for (int round = 0; round < 4; round++) {
                        state = acc + state - (state & 0x2f0 ^ (parts[round] | state));
                    }
                    mix = spread + (Integer.reverse(spread) ^ state ^ state + acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 27) + acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }
}
