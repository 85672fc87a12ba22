/*
 * Computes deterministic scrambles of ints, longs, doubles, bytes, strings and maps from the
 * public seed field and from local state that each method builds fresh on every call. Every method
 * stands alone: it copies seed and a few starting values into locals, runs one mixing step per
 * element over a bounded prefix of its input, and derives each output from the state as it
 * changes. No method writes a field, so calls can come in any order and repeat with equal results
 * while seed stays the same; mixWithScrambler also depends on HashMixer4.mixIntRounds. The string
 * splitters, sorters, running accumulators and gcd variants each share one pattern, which the
 * comments below describe.
 */
package app.hash121;

import app.hash11.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines driven by a fixed seed. Array inputs are capped at
 * 32 elements and strings at 64 characters.
 */
public final class ChecksumEngine {
    /**
     * Public and mutable. Every method reads it afresh at each use and none assigns it, so
     * reassigning it between calls changes the result of every method, and leaving it alone makes
     * every call repeatable.
     */
    public int seed = 986524;
    public final long salt;

    public ChecksumEngine() {
        salt = 360849883L;
    }

    /**
     * Breaks the first 64 characters into pieces, reading them from last to first, so the pieces
     * in list order join to the reversed prefix; for "abc" the characters are visited as 'c', 'b',
     * 'a'. Null is treated as empty and gives an empty list, and no piece is ever empty because a
     * piece is only closed right after a character is appended.
     */
    public List<String> splitChunks(String input) {
        int n = seed;
        Integer.reverseBytes(n);
        String s = (input == null) ? "" : input;
        int keep = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int g = 360849985;
        for (int i = 0; i < keep; i++) {
            char ch = s.charAt(keep - 1 - i);
            // n, g and the derived m carry over from one character to the next, so where a cut
            // falls depends on every character visited before it, not only on the current one.
            int mixed = ((n | ch) ^ n & 0x154) + (g << (g & 0x1f));
            int t = n - mixed ^ mixed * ch ^ n ^ (n ^ n);
            int u = t + (mixed - seed ^ ((n | t) ^ n & 0x7c));
            g = mixed - (Integer.rotateLeft(mixed, ch & 0x1f) ^ Integer.rotateLeft(mixed, mixed & 0x1f));
            int base = seed;
            int m = u + (n - base - base * g);
            Integer.rotateLeft(n, n & 0x1f);
            for (int k = 0; k < 3; k++) {
                n -= (seed + m) * 391 - (m >> (m & 0x1f));
            }
            buf.append(ch);
            // A cut happens when the low two bits of the combined state are both zero; the piece
            // ending with ch is stored and the buffer is cleared so the next character starts a
            // new piece.
            if (((m ^ (Integer.rotateLeft(g, 10) ^ n)) & 3) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Flushes the trailing characters that never met a cut, so every visited character ends up
        // in exactly one piece.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Scans at most the first 32 elements and overwrites found on every hit, so the result is the
     * last position whose derived value equals x, or -1 when nothing matches or arr is null or
     * empty.
     */
    public int findFirstMatch(int[] arr, int x) {
        int v = seed ^ x;
        int w = 0x15822346 ^ Integer.reverse(v);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // parts is rebuilt for every element, and below the lowest set bit of each entry,
            // xored with v, is added into p; Integer.lowestOneBit of a zero entry is 0, so such an
            // entry adds just v.
            int[] parts = new int[4];
            int shifted = v >>> (v & 0x1f);
            int folded = Integer.reverse(shifted) ^ shifted;
            int base = seed;
            w += folded ^ w * base;
            int p = shifted - (base + v);
            parts[0] = (w + p) * 259;
            parts[1] = (w | w) ^ w & 0x3c8;
            parts[2] = Integer.bitCount(w) ^ p;
            parts[3] = (p + v) * 775;
            for (int k = 0; k < 4; k++) {
                p += Integer.lowestOneBit(parts[k]) ^ v;
            }
            int current = seed;
            v -= ((w | current) ^ w & 0x45) + (v << (current & 0x1f));
            // Multiplication binds before & 3, so the low two bits of (p + current) * 779 pick a
            // branch in 0..3, and the default handles 3.
            switch ((p + current) * 779 & 3) {
                case 0: {
                    int sum = p + v;
                    w -= sum * 649 + sum;
                    break;
                }
                case 1: w -= (w ^ p) + (p ^ v); break;
                case 2: p = (Integer.lowestOneBit(v) ^ v) - (v >> (p & 0x1f)); break;
                default: p += (current + v) * 557 - (p + v) * 787;
            }
            // Rotation is evaluated first and the xors then run left to right; a match records i
            // and the scan goes on.
            if ((Integer.rotateLeft(p, 15) ^ v ^ w) == x) found = i;
        }
        return found;
    }

    /**
     * Produces min(64, max(0, count)) longs: a count of -5 gives an empty list and 100 gives 64.
     * count is also xored into the starting n and sets rem = limit - 1 - j, so the list for one
     * count need not be a prefix of the list for a larger count.
     */
    public List<Long> makeLongList(int count) {
        int n = seed ^ count;
        int reverse = Integer.reverse(n);
        int t = 360850141;
        int mask = reverse ^ 0x158222dd;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int j = 0; j < limit; j++) {
            int rem = limit - 1 - j;
            for (int r = 0; r < 2; r++) {
                t = t - (n - n) - (Integer.bitCount(mask) ^ n ^ n >> (mask & 0x1f));
            }
            int base = seed;
            n += ((t | rem) ^ t & 0x1f5) + t * base;
            mask = n - rem;
            t -= Integer.highestOneBit(base) ^ mask ^ (Integer.reverse(t) ^ t);
            // Packs two 32-bit words. The shift binds before ^, so the high word is rotateLeft(t,
            // 20) - mask ^ n and the low word is t masked to its unsigned 32 bits; t = -1 adds
            // 0xffffffffL and does not sign-extend over the high word.
            out.add((long) (Integer.rotateLeft(t, 20) - mask ^ n) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to exactly one output character, so the result is as
     * long as that prefix, and null gives an empty string. Each output character depends on the
     * current character and, through a, b and c, on every earlier one.
     */
    public String scrambleText(String text) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 360850434;
        int c = bitCount ^ 0x15822402;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            a = b + b - (Integer.reverse(a) ^ c);
            // ch enters the state only here, through (ch | a). b then feeds the inner rounds, so
            // changing one character alters its own output position and every later one.
            b = (b ^ Integer.rotateLeft(b, c & 0x1f) + (Integer.lowestOneBit(seed) ^ c))
                    + ((ch | a) ^ a & 0x50 ^ ((c | c) ^ c & 0x10e));
            // Three rounds with r = 2, 1, 0 grow b from its own rotation and a - c, and lower c by
            // a rotated right by r.
            for (int r = 2; r >= 0; r--) {
                b += Integer.rotateLeft(b, c & 0x1f) + (a - c);
                c -= Integer.rotateRight(a, r & 0x1f);
            }
            // Masking with 0x3f gives 0..63 and adding 32 puts the result in printable ASCII
            // 32..95: 0 becomes a space and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(b, 15) - c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the derived values sorted, not the input values. Each of the first 32 inputs is
     * mixed into tmp[i], and tmp is then insertion-sorted. The input array is only read, and null
     * gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 360850809;
        int z = bitCount ^ 0x15822579;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int base = seed;
            // v reaches the state through t and then z, and z carries into the next element, so
            // each tmp entry depends on every earlier input as well as its own.
            int t = z - ((y + v) * 469 + ((z | base) ^ z & 0x9c));
            z = t + (v * t + (base + t) * 547);
            int u = y + ((x | x) ^ x & 0x27b);
            for (int k = 0; k < 4; k++) {
                // u stays fixed for these four passes, but the test reads z, which the else branch
                // changes, so the branch taken can differ from one pass to the next.
                if (z >> (u & 0x1f) > u) {
                    x = (Integer.lowestOneBit(u) ^ x) + (x - x);
                } else {
                    z ^= x - seed;
                }
            }
            y = u + seed;
            for (int k = 0; k < 3; k++) {
                x += (z + x) * 731 - (x ^ y);
                z -= (y | y) ^ y & 0x3c1;
            }
            tmp[i] = Integer.rotateLeft(y, 2) ^ x ^ z;
        }
        // Stable insertion sort: entries shift right only while they compare strictly past key, so
        // equal values keep their order. With descending false and tmp = {5, 3}, key 3 moves 5
        // right and gives {3, 5}; descending true uses < instead and gives {5, 3}.
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (tmp[j] < key) : (tmp[j] > key))) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /**
     * Scales each of the first 32 values by k / d, where k = (masked state) + 1 lies in 1..128 and
     * d = |y| + 1 is at least 1. The factor comes only from seed-driven state, so for example an
     * input of 2.0 with k = 4 and y = -3 gives 2.0 * 4 / 4 = 2.0.
     */
    public double[] scaleDoubles(double[] input) {
        int z = seed;
        int reverseBytes = Integer.reverseBytes(z);
        int x = 360850029;
        int y = reverseBytes ^ 0x1582226d;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] outs = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int t = y ^ ((z | z) ^ z & 0x18);
            int u = x + (x * x - (t ^ z));
            int w = u ^ ((u | u) ^ u & 0x344);
            for (int k = 0; k < 4; k++) {
                w ^= Integer.highestOneBit(z) ^ t;
                // seed & 0x1f fixes the shift for the whole call, and z is rebuilt from w on each
                // pass, so only the last pass's w decides the z carried on.
                z = w >> (seed & 0x1f);
            }
            y = t - (z + w);
            for (int k = 1; k >= 0; k--) {
                y ^= y >> (y & 0x1f);
                w ^= z * k;
            }
            x = w - ((y ^ z) - (z >> (seed & 0x1f)));
            // y is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative number. Because the factor is finite and positive, NaN, zero
            // and infinite inputs stay NaN, zero and infinite, and keep their sign.
            outs[i] = input[i] * (((Integer.rotateLeft(x, 19) - y ^ z) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return outs;
    }

    /**
     * Builds a new map in insertion order whose keys are prefix + original key + a hex suffix from
     * the running state. The state moves once per entry in the input map's iteration order, so the
     * same entries iterated in another order get different suffixes. Null input returns an empty
     * map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int ns = seed;
        int bitCount = Integer.bitCount(ns);
        int k = 360850456;
        int w = bitCount ^ 0x15822418;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // joined like any other key; a null value is stored as "null" in the same way.
            String key = String.valueOf(entry.getKey());
            int hh = key.hashCode();
            int t = (ns ^ (seed + w) * 697) - (Integer.reverse(hh) ^ k);
            int u = w - (k + k) * 631;
            k = (k | t) ^ t & 0xec ^ u + k;
            w = u + ((seed | t) ^ t & 0x151);
            ns = t ^ w - hh;
            // Integer.toHexString reads the int as unsigned and drops leading zeros, giving 1 to 8
            // hex digits; -1 gives "ffffffff". If two built keys are equal, the later put replaces
            // the value but the key keeps its first position.
            String nk = p + key + Integer.toHexString(Integer.rotateLeft(k, 4) - w ^ ns);
            result.put(nk, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the reversed 64-character prefix the same way splitChunks does, but with its own
     * state. A cut happens when bits 0 and 2 of the combined value (mask 5) are both zero.
     */
    public List<String> splitByHash(String input) {
        int g = seed;
        int bitCount = Integer.bitCount(g);
        int acc = 360850765;
        int v = bitCount ^ 0x1582254d;
        String txt = (input == null) ? "" : input;
        int limit = Math.min(txt.length(), 64);
        List<String> outs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // parts holds four shifted or rotated views of acc and t, and each one adds its lowest
            // set bit, xored with t, into acc.
            int[] parts = new int[4];
            char ch = txt.charAt(limit - 1 - i);
            int t = g ^ Integer.rotateRight(acc, g & 0x1f);
            // Only the low five bits of the character choose the shift, so characters 32 apart
            // share it: 'A' (65) and 'a' (97) both give 1.
            int shift = ch & 0x1f;
            parts[0] = acc << shift;
            parts[1] = Integer.rotateLeft(t, acc & 0x1f);
            parts[2] = v + acc;
            parts[3] = Integer.rotateRight(t, shift);
            for (int k = 0; k < 4; k++) {
                acc += Integer.lowestOneBit(parts[k]) ^ t;
            }
            int u = acc - (acc - ch);
            acc = u - ((Integer.bitCount(t) ^ t) + (u << shift));
            for (int k = 1; k >= 0; k--) {
                int w = v ^ v * t;
                v = w - (Integer.rotateRight(w, t & 0x1f) ^ ((acc | k) ^ acc & 0x4b));
            }
            v ^= t ^ t;
            // t is xored in twice and cancels, so g ends up equal to Integer.reverse(ch), and the
            // next character's t is built from the bits of the current character.
            g = t ^ (Integer.reverse(ch) ^ t);
            sb.append(ch);
            // Cut test: bits 0 and 2 of rotateLeft(acc, 16) ^ g ^ v must both be zero for the
            // current piece to close.
            if (((Integer.rotateLeft(acc, 16) ^ g ^ v) & 5) == 0) {
                outs.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) outs.add(sb.toString());
        return outs;
    }

    /**
     * Pure function of x and seed: the same pair always gives the same int.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x15822429;
        int t = 360850473 - (a - x ^ b + b);
        // + binds before & 3, so the low two bits of b + t choose case 0, case 1, or the default
        // for 2 and 3.
        switch (b + t & 3) {
            case 0: t = Integer.rotateRight(b, a & 0x1f) + (a + b) * 709; break;
            case 1: b -= a << (a & 0x1f); break;
            default: b = (t | a) ^ t & 0x1e9;
        }
        int u = t ^ b - x;
        int p = u - ((b + a) * 509 + (u - a));
        int q = b - (p - a);
        // Parses as (a | q) ^ (a & 0x3bc), compared signed with 11, so any result with the sign
        // bit set takes the else branch, which rebuilds a from seed and p.
        if (((a | q) ^ a & 0x3bc) > 11) {
            int r = q ^ (seed + q) * 833 + p * a;
            q = r ^ (Integer.rotateLeft(r, p & 0x1f) ^ p * x);
        } else {
            a = seed * p;
        }
        int m = a - (x * p + (Integer.reverseBytes(p) ^ a));
        // Rotation first; + binds before ^, so the result is (rotateLeft(p, 11) + q) ^ m.
        return Integer.rotateLeft(p, 11) + q ^ m;
    }

    /**
     * Returns the greatest common divisor of two positive operands derived from p and q, xored
     * with a mixed int. The mixing supplies offsets of 1..256 that keep both operands nonzero.
     */
    public long gcdHash(int p, int q) {
        int a = p ^ q ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 360850757;
        int b = reverseBytes ^ 0x15822545;
        int t = b ^ b + a;
        int r = Integer.rotateLeft(a, seed & 0x1f) + (t ^ t);
        int shift = r & 0x1f;
        int m;
        // Compares the constant shifted right, unsigned, by r's low five bits against r itself; in
        // the else branch m comes straight from r.
        if (360850757 >>> shift != r) {
            int u = a + (Integer.rotateRight(a, shift) + (r << shift));
            m = u - ((r + p) * 793 ^ r << (u & 0x1f));
        } else {
            m = r - 360850757;
        }
        // Three passes with k = 2, 1, 0. Depending on a signed comparison with r, each pass either
        // folds the bit-reversed c into m or folds m and r into c.
        for (int k = 2; k >= 0; k--) {
            if (((r | m) ^ r & 0x30f) > r) {
                m ^= Integer.reverse(c) ^ c;
            } else {
                c ^= m * r - ((r | k) ^ r & 0x1ab);
            }
        }
        // Widening to long before Math.abs avoids overflow, so p = Integer.MIN_VALUE gives
        // 2147483648. Adding (m & 0xff) + 1 makes each operand at least 1, so the loop below
        // starts with q1 nonzero and ends with p1 at least 1.
        long p1 = Math.abs((long) p) + (m & 0xff) + 1L;
        long q1 = Math.abs((long) q) + (c & 0xff) + 1L;
        // Euclid's algorithm: from p1 = 12 and q1 = 8 the pairs become (8, 4) and then (4, 0),
        // leaving 4.
        while (q1 != 0) {
            long rem = p1 % q1;
            p1 = q1;
            q1 = rem;
        }
        // The right side is the int m ^ (rotateLeft(c, 9) - r). It is sign-extended to long before
        // the xor, so a negative value flips all 32 upper bits of the gcd.
        return p1 ^ (m ^ Integer.rotateLeft(c, 9) - r);
    }

    /**
     * outs[i] is the running sum of the first i + 1 packed values; long addition wraps on overflow
     * without error, and null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] input) {
        int s = seed;
        int p = 0x15822337 ^ Integer.reverse(s);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] outs = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int mix = p - input[i];
            // s is never reassigned inside the loop, so this shift is the same for every element,
            // and only p, mix and acc change from one element to the next.
            int shift = s & 0x1f;
            mix -= Integer.rotateLeft(mix, shift) + Integer.rotateRight(mix, shift);
            mix += Integer.rotateRight(p, mix & 0x1f);
            for (int k = 0; k < 1; k++) {
                p = p + (Integer.rotateRight(p, p & 0x1f) ^ Integer.rotateLeft(s, shift)) + s;
            }
            int folded = (mix ^ (s >>> shift ^ s + s)) + (Integer.bitCount(p) ^ s);
            // The high word is rotateLeft(folded, 20) ^ s ^ p and the low word is folded as an
            // unsigned value. The total grows by addition, so a carry out of the low word can
            // change the high word.
            acc += (long) (Integer.rotateLeft(folded, 20) ^ s ^ p) << 32 ^ folded & 0xffffffffL;
            outs[i] = acc;
        }
        return outs;
    }

    /**
     * Pure function of x and seed; the low five bits of x set the shift used in both rotations
     * below.
     */
    public int foldInt(int x) {
        int k = seed ^ x;
        int reverse = Integer.reverse(k);
        int z = 360850847;
        int t = reverse ^ 0x1582259f;
        int u = t - seed;
        int shift = x & 0x1f;
        int v = u - (t >> shift);
        int w = k - Integer.rotateLeft(v, shift);
        for (int i = 0; i < 2; i++) {
            // Two passes. While w, shifted arithmetically by seed's low bits, stays at or below
            // the constant, w is rebuilt from v and a rotation of v; otherwise v is tripled, which
            // changes the next pass's update of w.
            if (w >> (seed & 0x1f) <= 360850847) {
                w += v - w + Integer.rotateLeft(v, shift);
            } else {
                v += v + v;
            }
        }
        switch (v - v & 3) {
            case 0: z = x + 721701694; break;
            case 1: v -= Integer.bitCount(w) ^ w; break;
            case 2: z = 360850847 - ((seed | 0x1582259f) ^ 0x112); break;
            default: v += Integer.reverse(seed) ^ w;
        }
        return v ^ w ^ v ^ (w ^ Integer.rotateLeft(z, 12));
    }

    /**
     * Pure function of a, b and seed. a and b first meet by xor, so swapping them leaves x the
     * same, but a alone also sets the shift and the branch.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverse(x);
        int shift = a & 0x1f;
        int y = x ^ x << shift;
        int w = 360850745;
        int z = ((0x15822539 | y) ^ 0x110) - Integer.rotateRight(y, shift);
        // + binds before & 3, giving 0..3; case 0 leaves z and w unchanged, and only case 2
        // rewrites w.
        switch (z + a & 3) {
            case 0: break;
            case 1: z = 360850745 + y ^ 360850745 << (z & 0x1f); break;
            case 2: w = 0x15822539 ^ ((seed | z) ^ z & 0x6e); break;
            case 3: z += y - seed; break;
            default: z -= (Integer.reverse(a) ^ 0x15822539) - (Integer.reverseBytes(360850745) ^ y);
        }
        int m = z - (Integer.highestOneBit(seed) ^ y ^ y - z);
        // Parses as (rotateLeft(w, 17) + m) ^ y, since + binds before ^.
        return Integer.rotateLeft(w, 17) + m ^ y;
    }

    /**
     * Splits the reversed 64-character prefix like the other splitters but returns an array; a cut
     * happens when bits 0 and 2 of rotateLeft(acc, 10) ^ y ^ z are zero. Null or empty input gives
     * a zero-length array.
     */
    public String[] splitWords(String input) {
        int y = seed;
        int reverse = Integer.reverse(y);
        int acc = 360850786;
        int z = reverse ^ 0x15822562;
        String txt = (input == null) ? "" : input;
        int limit = Math.min(txt.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = txt.charAt(limit - 1 - i);
            int t = z + ((Integer.bitCount(y) ^ z) - z * y);
            int base = seed;
            int u = t - (t << (base & 0x1f));
            int shift = ch & 0x1f;
            int v = acc - (t ^ 1) + (base * u + Integer.rotateRight(y, shift));
            // Compares y - ch with u: the first branch rewrites y and the second rewrites u, and
            // both values then feed the updates of y, z and acc below.
            if (y - ch != u) {
                y = (y ^ (u + u) * 901 - (y >>> shift)) + (u - u);
            } else {
                u = (u & 0x104 ^ (u | v)) + (u + v) * 693;
            }
            y ^= Integer.rotateRight(u, y & 0x1f) - (Integer.bitCount(ch) ^ u);
            z = u ^ (seed ^ y);
            // acc takes ch directly, so the cut test for this character depends on it.
            acc = v + (y * y ^ y + ch);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 10) ^ y ^ z) & 5) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // toArray fills the array of exactly matching size and returns it in list order.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns eight counters. Each of the first 64 characters, visited from last to first, adds a
     * weight of 1 to 4 to one bin, so for a 10-character input the bins add up to between 10 and
     * 40. Null or empty input leaves all bins at zero.
     */
    public int[] bucketCounts(String input) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int k = 360850140;
        int q = reverse ^ 0x158222dc;
        String txt = (input == null) ? "" : input;
        int limit = Math.min(txt.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < limit; i++) {
            char ch = txt.charAt(limit - 1 - i);
            // Four rounds move q and k from h before the character is mixed in, so equal
            // characters need not fall into the same bin as the state moves on.
            for (int m = 0; m < 4; m++) {
                int base = seed;
                q -= h - base;
                k += (h << (base & 0x1f)) - Integer.rotateRight(k, q & 0x1f);
            }
            int t = k + q * h;
            q = q + (q >> (ch & 0x1f)) + (Integer.bitCount(h) ^ h);
            k = (t + q ^ Integer.rotateRight(h, h & 0x1f)) - ch;
            h ^= (ch | q) ^ q & 0x333;
            // Clearing the sign bit with 0x7fffffff keeps the remainder non-negative: -1 becomes
            // 2147483647 and lands in bin 7. The weight added is (q & 3) + 1.
            bins[((Integer.rotateLeft(k, 27) - q ^ h) & 0x7fffffff) % 8] += (q & 3) + 1;
        }
        return bins;
    }

    /**
     * Gives the same output shape as scaleDoubles, multiplying each of the first 32 values by
     * 1..128 and dividing by |z| + 1, but here the bits of each input also feed the state.
     */
    public double[] transformDoubles(double[] input) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 360850390;
        int z = bitCount ^ 0x158223d6;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] outs = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0, whose bits
            // are 0x3FF0000000000000, m is 0, so the sign and exponent never reach m.
            int m = (int) Double.doubleToLongBits(input[i]);
            // The highest set bit of m xored with z picks the branch: 0 and 1 leave y alone, 2
            // rebuilds y from z, x and m, and 3 goes to the default.
            switch ((Integer.highestOneBit(m) ^ z) & 3) {
                case 0:
                case 1:
                    break;
                case 2:
                    y = z + x + (z & 0x378 ^ (z | m));
                    break;
                default:
                    y -= x - y + (x - x);
            }
            int base = seed;
            y -= (y << (base & 0x1f)) - y * base;
            z = y * y ^ ((y | base) ^ y & 0x3ce);
            x -= base ^ y ^ z - m;
            // The divisor uses the new z, converted to double before Math.abs, so it is at least 1
            // even when z is Integer.MIN_VALUE.
            outs[i] = input[i] * (((Integer.rotateLeft(y, 15) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return outs;
    }

    /**
     * Emits min(64, max(0, count)) longs. count is also xored into the starting v, so longList(3)
     * need not be a prefix of longList(4).
     */
    public List<Long> longList(int count) {
        int v = seed ^ count;
        int w = 0x15822414 ^ Integer.reverseBytes(v);
        List<Long> outs = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = (Integer.bitCount(seed) ^ v) + Integer.rotateRight(v, seed & 0x1f);
            int u = v - (v ^ t);
            int m = w ^ (Integer.lowestOneBit(u) ^ u);
            int base = seed;
            v = u + ((m | base) ^ m & 0x56);
            // In wrapping 32-bit arithmetic t * t equals 1 only for t = 1, -1, 2147483647 and
            // -2147483647; every other t takes the else branch.
            if (t * t == 1) {
                w = m + (v + i);
            } else {
                w = m ^ m + v + (t ^ v);
            }
            int[] parts = new int[4];
            int p = w + w;
            int joined = w | v;
            parts[0] = w & 0x1ae ^ joined;
            parts[1] = p - base;
            parts[2] = Integer.bitCount(w) ^ v;
            parts[3] = joined ^ v & 0x13b;
            // Each of the four parts folds into v along with its lowest set bit xored with w. v
            // feeds its own update, so the order of the parts affects the result.
            for (int k = 0; k < 4; k++) {
                int part = parts[k];
                v ^= v + part + (Integer.lowestOneBit(part) ^ w);
            }
            // The high word is rotateLeft(p, 2) - w ^ v and the low word is the unsigned bits of p
            // = w + w.
            outs.add((long) (Integer.rotateLeft(p, 2) - w ^ v) << 32 ^ p & 0xffffffffL);
        }
        return outs;
    }

    /**
     * outs[i] is the wrapping running sum of the first i + 1 packed values; null input gives an
     * empty array.
     */
    public long[] accumulateLongs(int[] input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 360850282;
        int b = reverse ^ 0x1582236a;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] outs = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = c ^ (c >> (a & 0x1f) ^ (Integer.bitCount(seed) ^ c));
            int u = a + Integer.rotateLeft(b, seed & 0x1f);
            int sum = u + b;
            c = t + (sum ^ sum);
            // The shift is arithmetic, so a negative b stays negative and always passes the < 24
            // test; otherwise c is reset to zero.
            if (b >> (u & 0x1f) < 24) {
                u = u & 0x276 ^ (u | u);
            } else {
                c = b - b;
            }
            b = b + v - ((c | v) ^ c & 0x29a);
            // Only when the shifted b differs from u is b reduced by v and c rescaled; otherwise u
            // takes in a rotation of itself.
            if (b >> (c & 0x1f) != u) {
                b -= v + b + Integer.rotateRight(c, u & 0x1f);
                c ^= (c + c) * 403;
            } else {
                u ^= Integer.rotateRight(u, b & 0x1f) + (c + b);
            }
            a = u + (c - b);
            // The high word is rotateLeft(c, 13) - b ^ a and the low word is the unsigned bits of
            // c, added into acc.
            acc += (long) (Integer.rotateLeft(c, 13) - b ^ a) << 32 ^ c & 0xffffffffL;
            outs[i] = acc;
        }
        return outs;
    }

    /**
     * Splits the reversed 64-character prefix into an array, closing a piece when bit 1 of the
     * combined value is zero.
     */
    public String[] splitTokens(String input) {
        int p = seed;
        int q = Integer.bitCount(p) ^ 0x158224bb;
        String f = (input == null) ? "" : input;
        int limit = Math.min(f.length(), 64);
        List<String> items = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = f.charAt(limit - 1 - i);
            // The selector (code * 49) & 3 depends only on the current character, so a given
            // character always takes the same branch. Case 3 is the only place p changes.
            int code = 360850619 + ch;
            switch (code * 49 & 3) {
                case 0: q ^= (Integer.reverse(ch) ^ p) - p * p; break;
                case 1: q = Integer.rotateLeft(q, ch & 0x1f) + code * 389; break;
                case 2: q = 360850619 >> (q & 0x1f); break;
                case 3: p += 360850619 - seed; break;
                default: q ^= 360850619 - q;
            }
            for (int t = 0; t < 3; t++) {
                // Three rounds each add (constant << (p & 0x1f)) ^ (p + constant) to q; shift and
                // + both bind before ^.
                q += 360850619 << (p & 0x1f) ^ p + 360850619;
            }
            q = (q - (p - p) ^ 360850619 - ch) + (p + ch);
            sb.append(ch);
            // The rotated constant is the same on every character, so the cut depends on bit 1 of
            // p ^ q after that fixed value is xored in.
            if (((Integer.rotateLeft(360850619, 24) ^ p ^ q) & 2) == 0) {
                items.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) items.add(sb.toString());
        return items.toArray(new String[items.size()]);
    }

    /**
     * First runs x through mixIntRounds on a fresh HashMixer4, then applies its own seed-driven
     * mixing, so every later step sees x only in that already-mixed form.
     */
    public int mixWithScrambler(int x) {
        HashMixer4 m = new HashMixer4();
        x = m.mixIntRounds(x);
        int z = seed ^ x;
        int y = Integer.bitCount(z) ^ 0x158224d3;
        int w = x & 0x1f;
        z = z ^ y >> w;
        int u = 360850643 + ((z >> w) - seed * y);
        int p = y + u * z;
        // Four rounds of feedback into z; u and p stay fixed during the loop and set the rotation
        // and offsets.
        for (int i = 0; i < 4; i++) {
            z = z - (Integer.rotateLeft(z, u & 0x1f) + (Integer.bitCount(p) ^ z))
                    ^ seed * p - (Integer.reverse(u) ^ p);
        }
        int q = u + (((p | x) ^ p & 0x397) - (seed + z));
        int r = z - (p ^ p);
        // The branch is the low two bits of p rotated right by r's low five bits. Cases 0, 1 and 2
        // change p and case 3 changes q.
        switch (Integer.rotateRight(p, r & 0x1f) & 3) {
            case 0: p ^= p * q; break;
            case 1: p -= (r + q) * 93; break;
            case 2: p += r + r + (p - x); break;
            case 3: q -= (x + r) * 255; break;
            default: q ^= seed * r;
        }
        // Parses as (rotateLeft(q, 20) + p) ^ r.
        return Integer.rotateLeft(q, 20) + p ^ r;
    }

    /**
     * Mirrors the summing accumulators but subtracts each packed value, so outs[i] is minus the
     * sum of the first i + 1 values, wrapping modulo 2^64.
     */
    public long[] subtractiveLongs(int[] input) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 360849934;
        int b = bitCount ^ 0x1582220e;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] outs = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = c + (b ^ c);
            b -= (seed + t) * 887;
            for (int k = 0; k < 3; k++) {
                // Neither a nor t changes inside this loop, so all three rounds take the same
                // branch, each adjusting b from its current value.
                if (a + a > t) {
                    b -= Integer.rotateLeft(a, seed & 0x1f) - ((seed | t) ^ t & 0x211);
                } else {
                    b += (Integer.reverseBytes(a) ^ b) + (t + t) * 535;
                }
            }
            c = (t >>> (seed & 0x1f)) + (Integer.lowestOneBit(a) ^ b);
            int u = a ^ b + a - ((c | b) ^ c & 0x34b);
            // The element v enters only here, through a, which then shapes the next element's
            // branch test and rotation.
            a = u + ((v ^ u) - seed * b);
            acc -= (long) (Integer.rotateLeft(c, 23) - b ^ a) << 32 ^ c & 0xffffffffL;
            outs[i] = acc;
        }
        return outs;
    }

    /**
     * Returns min(length, 32) bytes. Each output byte is the low 8 bits of an int built from the
     * state, and the input byte reaches it only through the comparison and the update of s.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int z = key ^ seed;
        int reverseBytes = Integer.reverseBytes(z);
        int s = 360850664;
        int t = reverseBytes ^ 0x158224e8;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] outs = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // b is sign-extended for the comparison, so the byte 0x80 compares as -128.
            if ((z ^ s) != b) {
                s = s + ((s + s) * 403 - z * b) - (b + z) * 889;
            } else {
                t = (t | s) ^ s & 0x15d;
            }
            int mixed = Integer.bitCount(t - (z << (z & 0x1f))) ^ s;
            t = mixed + (mixed + z - (z >> (seed & 0x1f)));
            s = (s ^ s - z) - (t + t) * 845;
            // The (byte) cast keeps the low 8 bits of (rotateLeft(s, 26) - t) ^ z.
            outs[i] = (byte) (Integer.rotateLeft(s, 26) - t ^ z);
        }
        return outs;
    }

    /**
     * Returns min(length, 32) ints from state that changes only when an element passes the
     * wraparound test below; null input gives an empty array.
     */
    public int[] shiftInts(int[] input) {
        int bitCount = Integer.bitCount(seed);
        int z = 360850753;
        int y = bitCount ^ 0x15822541;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] outs = new int[n];
        for (int i = 0; i < n; i++) {
            // In two's complement, when no overflow occurs this is true exactly for negative
            // elements: y = 10 and input -3 give 7 < 10. If the sum wraps, the result flips; for
            // example, a large positive element can push the sum past Integer.MAX_VALUE.
            if (input[i] + y < y) {
                z -= Integer.rotateLeft(z, seed & 0x1f);
                y -= (seed + y) * 435;
            }
            Integer.rotateRight(y, seed & 0x1f);
            int shifted = z << (seed & 0x1f);
            // Shifts and the subtraction bind before ^, so the output is shifted ^ (shifted << (z
            // & 0x1f)) ^ (rotateLeft(z, 9) - y).
            outs[i] = shifted ^ shifted << (z & 0x1f) ^ Integer.rotateLeft(z, 9) - y;
        }
        return outs;
    }

    /**
     * Returns a TreeMap from bucket 0, 1 or 2 to the transformed values v ^ s, in input order.
     * Keys iterate in ascending order, and a bucket that receives nothing is absent. Null input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] input) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int t = 360849933;
        int s = bitCount ^ 0x1582220d;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int u = t - (s + v) * 835;
            z += (u ^ v) - (s << (s & 0x1f));
            // Two rounds with k = 2 and 1 grow z and u together; u * u wraps on overflow.
            for (int k = 2; k > 0; k--) {
                z += u * z ^ Integer.rotateRight(s, u & 0x1f);
                u += (s + k) * 381 + u * u;
            }
            t = u + (s + u ^ Integer.rotateLeft(z, z & 0x1f));
            for (int k = 0; k < 2; k++) {
                z -= (Integer.bitCount(z) ^ s) - s * t;
                s = z + z;
            }
            // Clearing the sign bit keeps the remainder in 0..2.
            int bucket = ((Integer.rotateLeft(t, 12) - s ^ z) & 0x7fffffff) % 3;
            List<Integer> g = m.get(bucket);
            if (g == null) {
                g = new ArrayList<>();
                m.put(bucket, g);
            }
            // Stores v ^ s, not v; s is recomputed for every element, so equal inputs can be
            // stored as different values.
            g.add(v ^ s);
        }
        return m;
    }

    /**
     * Scans the first 32 elements and returns the last index whose derived value equals x, or -1.
     * Only each element's low five bits reach the state, as a shift distance.
     */
    public int findLastMatch(int[] arr, int x) {
        int v = seed ^ x;
        int reverse = Integer.reverse(v);
        int s = 360850504;
        int w = reverse ^ 0x15822448;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int shift = arr[i] & 0x1f;
            v ^= w >>> shift;
            s = Integer.rotateLeft(v, seed & 0x1f) ^ s;
            w = (v + s) * 459 ^ (Integer.bitCount(seed) ^ v);
            // Signed comparison: when w ^ s is at most v, s is rebuilt from two rotations of v;
            // otherwise w is doubled and scaled.
            if ((w ^ s) <= v) {
                s = v ^ v ^ (Integer.rotateLeft(v, shift) ^ Integer.rotateRight(v, seed & 0x1f));
            } else {
                w = (w + w) * 995;
            }
            // Two shifted copies of v, one by w's low bits and one by the element's shift, fold
            // into v in that order.
            int[] parts = {v << (w & 0x1f), v << shift};
            for (int k = 0; k < 2; k++) {
                v ^= seed + s ^ parts[k] + v;
            }
            if ((Integer.rotateLeft(s, 16) ^ v ^ w) == x) found = i;
        }
        return found;
    }

    /**
     * Works like prefixKeys but with its own state. Each key's hash reaches the state only as a
     * rotation distance, so keys whose hashCode share the low five bits move the state in the same
     * way.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int p = seed;
        int bitCount = Integer.bitCount(p);
        int z = 360850110;
        int q = bitCount ^ 0x158222be;
        Map<String, String> res = new LinkedHashMap<>();
        if (input == null) return res;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = z + q * z;
            z = t ^ ((seed | t) ^ t & 0x22e);
            // Signed test of bitCount(p) ^ q against p; the first branch folds seed + z into q.
            if ((Integer.bitCount(p) ^ q) <= p) {
                q ^= seed + z;
            } else {
                z -= z ^ z;
            }
            p += Integer.rotateLeft(q, kh & 0x1f) - Integer.rotateLeft(q, seed & 0x1f);
            // The suffix is the unsigned hex form of rotateLeft(z, 14) - q ^ p; equal built keys
            // overwrite earlier values in place.
            String outKey = pre + k + Integer.toHexString(Integer.rotateLeft(z, 14) - q ^ p);
            res.put(outKey, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Visits the first 32 elements from last to first and files v ^ t under bucket 0, 1 or 2 in a
     * TreeMap, so within each bucket values appear in that reversed order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int s = 360850333;
        int t = bitCount ^ 0x1582239d;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            // Integer.reverseBytes(seed) is zero only when seed is zero, so for any other seed the
            // xor always differs from t and the first branch runs.
            if ((Integer.reverseBytes(seed) ^ t) != t) {
                t = t + z + (z ^ t);
                s -= t >> (s & 0x1f);
            } else {
                z = t ^ s;
            }
            for (int k = 0; k < 1; k++) {
                // In wrapping arithmetic t + s equals s exactly when t is zero.
                if (t + s == s) {
                    s -= t - v - (t ^ v);
                } else {
                    int shift = s & 0x1f;
                    int rotated = Integer.rotateRight(z, shift);
                    t ^= Integer.rotateLeft(s, shift) ^ rotated;
                }
            }
            t = (z << (v & 0x1f)) - (Integer.highestOneBit(v) ^ s) - seed * s;
            s += z + z;
            // Clearing the sign bit keeps the bucket in 0..2.
            int b = ((Integer.rotateLeft(s, 24) + t ^ z) & 0x7fffffff) % 3;
            List<Integer> g = map.get(b);
            if (g == null) {
                g = new ArrayList<>();
                map.put(b, g);
            }
            g.add(v ^ t);
        }
        return map;
    }

    /**
     * Pure function of x and seed.
     */
    public int mixSeed(int x) {
        int y = seed ^ x;
        int z = 360850377 - (360850377 + x - ((Integer.reverseBytes(y) ^ 0x158223c9) - y));
        int t = y - ((y | x) ^ y & 0xba);
        int u = t + x * t;
        int v = u + ((z | u) ^ z & 0x283);
        int w = z << (z & 0x1f);
        for (int k = 0; k < 3; k++) {
            // Three passes: while the bit-reversed v xor w differs from z, w is stirred with z and
            // a self-rotation; otherwise v is tripled.
            if ((Integer.reverse(v) ^ w) != z) {
                w ^= (w + z) * 595 + Integer.rotateRight(w, w & 0x1f);
            } else {
                v ^= v + v;
            }
        }
        // Xor is associative, so the result is w ^ v ^ rotateLeft(z, 12).
        return w ^ (v ^ Integer.rotateLeft(z, 12));
    }

    /**
     * Returns min(length, 32) bytes. z is rebuilt from v on every byte, so key shapes only the
     * starting z and t.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int z = key ^ seed;
        int reverseBytes = Integer.reverseBytes(z);
        int s = 360850078;
        int t = reverseBytes ^ 0x1582229e;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] outs = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // The signed byte value enters s here, and multiplying by 73 wraps in 32 bits.
            s += (s + b) * 73;
            int base = seed;
            int u = z - ((t ^ base) - (Integer.highestOneBit(base) ^ s));
            int shift = t & 0x1f;
            // The low two bits of s rotated by t's low bits choose the branch: 0 grows t, 1
            // changes u, and 2 and 3 reset s.
            switch (Integer.rotateLeft(s, shift) & 3) {
                case 0: t += t ^ s; break;
                case 1: u ^= (t | s) ^ t & 0x12b; break;
                default: s = t >> shift;
            }
            int v = u - Integer.rotateLeft(u, seed & 0x1f);
            // Four passes with k = 3, 2, 1, 0, where Integer.lowestOneBit(k) is 1, 2, 1, 0; each
            // pass either grows v by the byte-dependent term or trims t.
            for (int k = 3; k >= 0; k--) {
                if ((Integer.lowestOneBit(k) ^ s) != v) {
                    v += t + t ^ s - b;
                } else {
                    t -= (t | v) ^ t & 0x36;
                }
            }
            z = (v + seed) * 119;
            t += Integer.bitCount(t) ^ t ^ (s + z) * 183;
            outs[i] = (byte) (Integer.rotateLeft(s, 26) ^ z ^ t);
        }
        return outs;
    }

    /**
     * count sets both the length, min(64, max(0, count)), and the starting p, while r counts down
     * from lim - 1 to 0.
     */
    public List<Long> longSequence(int count) {
        int p = seed ^ count;
        int reverseBytes = Integer.reverseBytes(p);
        int s = 360850061;
        int q = reverseBytes ^ 0x1582228d;
        List<Long> res = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int i = 0; i < lim; i++) {
            int r = lim - 1 - i;
            int shift = s & 0x1f;
            int t = p - ((p + r) * 227 + Integer.rotateRight(s, shift));
            p = t - (Integer.rotateLeft(s, t & 0x1f) + (Integer.reverseBytes(r) ^ t));
            int u = s - (q >>> shift ^ (p ^ q));
            // Parses as ((p | u) ^ (p & 0x309)) & 3: 0 and 1 adjust p or u, and 2 and 3 update q
            // in the default.
            switch (((p | u) ^ p & 0x309) & 3) {
                case 0: p -= (r | p) ^ p & 0x26 ^ (seed ^ q);
                    break;
                case 1: u -= (r | p) ^ p & 0x116;
                    break;
                default: q += Integer.reverse(p) ^ p ^ (Integer.bitCount(q) ^ u);
            }
            s = (Integer.reverseBytes(u) ^ p) - (seed ^ p);
            long top = (long) (Integer.rotateLeft(s, 2) ^ p ^ q) << 32;
            // The high word is rotateLeft(s, 2) ^ p ^ q and the low word is s as unsigned;
            // 0xffff_ffffL is the same mask as 0xffffffffL.
            res.add(top ^ s & 0xffff_ffffL);
        }
        return res;
    }

    /**
     * Unlike the summing accumulators, acc is combined with ^=, so outs[i] is the xor of the first
     * i + 1 packed values.
     */
    public long[] accumulateHashes(int[] input) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 360850502;
        int b = bitCount ^ 0x15822446;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] outs = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The low two bits of (c + a) * 953 pick one of four updates of a or b, each using the
            // element v except the default.
            switch ((c + a) * 953 & 3) {
                case 0: a ^= b + v ^ seed + b;
                    break;
                case 1: a += c >> (c & 0x1f) ^ c * v;
                    break;
                case 2: b += b + b - (b + v) * 995;
                    break;
                default: a ^= c * b;
            }
            // Each pass recomputes a from c, v and seed, while b takes in three increments.
            for (int j = 0; j < 3; j++) {
                a = ((c | v) ^ c & 0x1be) + (seed ^ c);
                b += (c | b) ^ c & 0x166;
            }
            int base = seed;
            a -= (a + base) * 225 - ((b | a) ^ b & 0x2a4);
            int t = b - (((a | base) ^ a & 0x2e7) + (c + c) * 455);
            c ^= ((base | a) ^ a & 0x167) - Integer.rotateRight(t, v & 0x1f);
            b = t - (a * c + (Integer.highestOneBit(t) ^ c));
            // The high word is rotateLeft(c, 15) + b ^ a and the low word is c as unsigned, xored
            // into acc.
            acc ^= (long) (Integer.rotateLeft(c, 15) + b ^ a) << 32 ^ c & 0xffff_ffffL;
            outs[i] = acc;
        }
        return outs;
    }

    /**
     * Counts items by a built key: the trimmed text plus one or two hex digits from the state
     * masked to 0..31. Equal items can get different suffixes and are then counted apart. Keys
     * keep first-seen order, null items count under "" plus a suffix, and at most 32 items are
     * read.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 360850301;
        int b = reverse ^ 0x1582237d;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item counts as hash 0, so a is shifted by 0.
            c ^= a >> ((s == null ? 0 : s.hashCode()) & 0x1f);
            Integer.rotateRight(b, seed & 0x1f);
            b = (a + a) * 219;
            // a << (a & 0x1f) is compared signed with c; only the first branch also folds c into
            // itself.
            if (a << (a & 0x1f) <= c) {
                a += seed ^ c;
                c += c >> (a & 0x1f);
            } else {
                a -= (c + c) * 969;
            }
            String key = ((items[i] == null) ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 14) - b ^ a) & 0x1f);
            Integer prev = m.get(key);
            // A new key starts at 1, and each later hit adds 1 to the stored count.
            m.put(key, prev == null ? 1 : 1 + prev);
        }
        return m;
    }

    /**
     * Splits the reversed 64-character prefix into an array, closing a piece only when the three
     * low bits of the combined value are all zero.
     */
    public String[] splitSegments(String input) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 360849909;
        int v = reverseBytes ^ 0x158221f5;
        String t = (input == null) ? "" : input;
        int lim = Math.min(t.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char r = t.charAt(lim - 1 - i);
            int slen = 4;
            // The do-while runs exactly four times with slen = 4, 3, 2, 1; the pre-decrement ends
            // it when slen reaches 0.
            do {
                int flip = v ^ v * x;
                v = (flip ^ slen) + (Integer.bitCount(flip) ^ flip);
            } while (--slen > 0);
            int sq = x ^ x * x;
            int add = sq + (v * y + (v + sq));
            int base = seed;
            // When no overflow occurs this holds only for a zero or negative seed; wrapping can
            // flip it.
            if (y - base >= y) {
                x = add ^ (add ^ r);
                v = v << (x & 0x1f) ^ x + x;
            } else {
                x = add ^ add - add;
            }
            int w = v - ((v + r) * 619 + ((y | base) ^ y & 0x97));
            v = w ^ (w ^ r) - (base ^ w);
            y = (y + x) * 303;
            sb.append(r);
            // The cut test needs rotateLeft(x, 9) ^ y ^ v to have its low three bits clear.
            if (((Integer.rotateLeft(x, 9) ^ y ^ v) & 7) == 0) {
                segs.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) segs.add(sb.toString());
        return segs.toArray(new String[segs.size()]);
    }

    /**
     * Follows the gcdHash pattern: |a| + (v & 0xff) + 1 and |b| + (r & 0xff) + 1 run through
     * Euclid, and the gcd is xored with a mixed int sign-extended to long.
     */
    public long gcdHashPair(int a, int b) {
        int x = a ^ b ^ seed;
        int bitCount = Integer.bitCount(x);
        int z = 360850531;
        int y = bitCount ^ 0x15822463;
        int rotated = Integer.rotateLeft(y, seed & 0x1f);
        int base = seed;
        int t = rotated + (x + base);
        int u = t + ((Integer.highestOneBit(base) ^ t) - bitCount);
        // Selector from u plus the constant, masked to 0..3: 0 and 1 leave u and z alone, 2
        // rebuilds z, and 3 scales u.
        switch (u + 360850531 & 3) {
            case 0:
            case 1:
                break;
            case 2: z = 0x15822463 ^ Integer.rotateRight(y, u & 0x1f); break;
            case 3: u += 360850531 * u - (u - u); break;
            default: u ^= Integer.reverse(360850531);
        }
        int v = u + (z + a) * 459;
        Integer.rotateRight(v, seed & 0x1f);
        int k = 4;
        int w;
        // Four passes with k = 4, 3, 2, 1. z takes in a four times, and w ends as v - 1 from the
        // last pass.
        do {
            z += z ^ a;
            w = v - k;
        } while (--k > 0);
        int r = z + ((w | z) ^ w & 0x298);
        long p = Math.abs((long) a) + (v & 0xff) + 1L;
        long q = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm: from p = 9 and q = 6 the pairs become (6, 3) and then (3, 0),
        // leaving 3.
        while (q != 0) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (Integer.rotateLeft(r, 1) - w ^ v);
    }

    /**
     * Unlike the other splitters it walks the first 64 characters forward, so the pieces join back
     * to the prefix in its original order. The characters only get appended and never enter the
     * state, so where cuts fall depends only on seed and position.
     */
    public String[] splitRuns(String input) {
        int p = seed;
        int bitCount = Integer.bitCount(p);
        int s = 360850105;
        int q = bitCount ^ 0x158222b9;
        String t = (input == null) ? "" : input;
        int lim = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = t.charAt(i);
            // st is rebuilt from seed and the current p for each character before four self-mixing
            // rounds with s.
            int st = seed * p - (p ^ Integer.reverse(p));
            for (int j = 0; j < 4; j++) {
                st ^= s ^ st ^ st * s;
            }
            int u = s + (q ^ s);
            p = (u + st) * 915 ^ st;
            q ^= p * q;
            s = u + ((Integer.bitCount(seed) ^ u) - (p >>> (p & 0x1f)));
            run.append(c);
            // A piece closes when bits 1 and 2 of (rotateLeft(s, 4) - q) ^ p are both zero.
            if (((Integer.rotateLeft(s, 4) - q ^ p) & 6) == 0) {
                parts.add(run.toString());
                run.setLength(0);
            }
        }
        if (run.length() > 0) parts.add(run.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scans the first 32 elements and returns the last index whose derived value equals x, or -1
     * when none matches or arr is null or empty.
     */
    public int locateValue(int[] arr, int x) {
        int v = seed ^ x;
        int bitCount = Integer.bitCount(v);
        int s = 360850564;
        int w = bitCount ^ 0x15822484;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int t = arr[i];
            int u = s + (v >>> (w & 0x1f) ^ v * v);
            w ^= ((u | u) ^ u & 0x13a) - (u + v) * 153;
            for (int k = 0; k < 1; k++) {
                // Single pass with k = 0, so a non-positive value of (v | u) ^ (v & 0x224) takes
                // the else branch.
                if (((v | u) ^ v & 0x224) > k) {
                    int base = seed;
                    v ^= u - base - (base + v);
                } else {
                    w ^= w ^ v;
                }
            }
            s = u ^ seed * w;
            // Parses as (rotateLeft(s, 20) + w) ^ v, compared with x.
            if ((Integer.rotateLeft(s, 20) + w ^ v) == x) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs into one 64-bit result; null or empty input returns the packed starting
     * state.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 360849978;
        int z = bitCount ^ 0x1582223a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Xors the high half into the low half: 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t = y ^ (z + folded) * 109 - (z + y);
            int u = z + ((x >> (folded & 0x1f)) + (Integer.reverse(t) ^ t));
            x ^= (t >>> (seed & 0x1f)) - Integer.rotateLeft(t, u & 0x1f);
            z = u + (x - x + (Integer.reverse(u) ^ x));
            switch (t + t & 3) {
                case 0: x -= ((x | z) ^ x & 0x2c3) + folded * t; break;
                case 1: z += x >>> (seed & 0x1f); break;
                case 2: x -= Integer.highestOneBit(t) ^ t ^ ((z | t) ^ z & 0x2ad); break;
                default: x ^= Integer.lowestOneBit(folded) ^ t;
            }
            y = t - Integer.rotateRight(z, seed & 0x1f);
        }
        // The high word is rotateLeft(y, 16) - z ^ x and the low word is y as unsigned.
        return (long) (Integer.rotateLeft(y, 16) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Pure function of x and seed.
     */
    public int mixIntBits(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x15822200;
        int c = (0x15822200 | b) ^ 0x200;
        for (int i = 0; i < 4; i++) {
            // Four rounds subtract from b its own rotation plus c shifted right, unsigned, by a's
            // low five bits; a and c stay fixed.
            b -= Integer.rotateLeft(b, b & 0x1f) + (c >>> (a & 0x1f));
        }
        int t = b >> (x & 0x1f) ^ a;
        int u = (c | t) ^ c & 0xf6;
        int base = seed;
        int w = u ^ u * base + (Integer.lowestOneBit(base) ^ u);
        // Parses as t ^ (rotateLeft(c, 29) + w), since + binds before ^.
        return t ^ Integer.rotateLeft(c, 29) + w;
    }

    /**
     * Multiplies each of the first 32 values by 1..128 and divides by |t| + 1, with the low 32
     * bits of each value's bit pattern feeding the state.
     */
    public double[] scaleDoubleValues(double[] input) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int z = 360850516;
        int t = reverse ^ 0x15822454;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] outs = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern, which hold low mantissa
            // bits.
            int h = (int) Double.doubleToLongBits(input[i]);
            for (int k = 0; k < 4; k++) {
                if (t - t <= 23) {
                    s -= t - s - z * s;
                } else {
                    int base = seed;
                    z -= base * z ^ z >>> (base & 0x1f);
                }
            }
            Integer.rotateLeft(z, z & 0x1f);
            int g = t >>> (t & 0x1f);
            for (int k = 0; k < 2; k++) {
                int w;
                if ((g ^ g) == 23) {
                    w = seed + t;
                } else {
                    t -= k;
                    w = seed * g;
                }
                t -= w;
            }
            int m = g ^ (Integer.reverse(h) ^ s);
            z = m + m * m - (t - h);
            // t is converted to double before Math.abs, so the divisor stays at least 1 even for
            // Integer.MIN_VALUE.
            outs[i] = input[i] * (((Integer.rotateLeft(z, 13) - t ^ s) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return outs;
    }

    /**
     * Returns the derived values of the first 32 inputs, insertion-sorted, and leaves the input
     * array as it was; null gives an empty array.
     */
    public int[] sortIntsMixed(int[] input, boolean descending) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int t = 360850166;
        int b = reverse ^ 0x158222f6;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int z = input[i];
            // Shift binds before ^, so h = a ^ (b << (t & 0x1f)).
            int h = a ^ b << (t & 0x1f);
            for (int j = 0; j < 1; j++) {
                if (h + h != b) {
                    t += h - t - (t + h) * 181;
                } else {
                    b *= h;
                }
            }
            b ^= Integer.lowestOneBit(z) ^ h;
            switch ((seed + h) * 163 & 3) {
                case 0: {
                    t ^= (Integer.reverse(h) ^ h) + (b - h);
                    break;
                }
                case 1: {
                    b ^= h - b + ((b | z) ^ b & 0xd3);
                    break;
                }
                case 2: {
                    t -= (b ^ z) - (t + h);
                    break;
                }
                default: {
                    b ^= t * h - ((h | h) ^ h & 0x369);
                }
            }
            a = h + (t ^ z ^ b >>> (h & 0x1f)) ^ seed + t;
            out[i] = Integer.rotateLeft(t, 4) + b ^ a;
        }
        // Stable insertion sort as in sortInts; descending flips the comparison to <.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals x, or -1.
     */
    public int locateIndex(int[] arr, int x) {
        int a = seed ^ x;
        int reverse = Integer.reverse(a);
        int c = 360850102;
        int b = reverse ^ 0x158222b6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int t = arr[i];
            int u;
            // c - c is zero, so the first branch runs whenever b is non-negative.
            if (c - c <= b) {
                b ^= seed * a + (Integer.bitCount(b) ^ c);
                u = a ^ b + c;
            } else {
                int base = seed;
                u = a - (b * base + (Integer.lowestOneBit(base) ^ c));
            }
            int m = c ^ Integer.rotateLeft(b, c & 0x1f) - (seed + u) * 119;
            int r = m + (m + b) * 591;
            c = r ^ Integer.lowestOneBit(r);
            // The element t enters only through t * b here, and a carries it into the next
            // element.
            a = u ^ t * b - (seed + u);
            if ((Integer.rotateLeft(c, 28) - b ^ a) == x) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes each of the first 32 inputs into out, then sorts out with the same stable insertion
     * sort; the input array is only read.
     */
    public int[] sortMixedValues(int[] input, boolean descending) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 360850668;
        int z = bitCount ^ 0x158224ec;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = y - (Integer.rotateLeft(z, v & 0x1f) + y * z) + ((x | v) ^ x & 0x31d);
            z -= (t | x) ^ t & 0x285;
            // The byte-reversed v xor x, compared signed with 22, chooses which formula rebuilds
            // y.
            if ((Integer.reverseBytes(v) ^ x) >= 22) {
                int u = t - (Integer.rotateRight(t, seed & 0x1f) ^ x * x);
                y = u - (u * u + (v + u));
            } else {
                y = t ^ ((z | t) ^ z & 0x235) + (Integer.lowestOneBit(seed) ^ t);
            }
            out[i] = Integer.rotateLeft(y, 14) ^ x ^ z;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts entries right while they compare strictly past key, so equal values keep
            // their order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reduces at most 16 rows and 16 columns per row to one long; null rows are skipped, and each
     * visited cell moves x, y and z forward once.
     */
    public long hashMatrix(int[][] rows) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 360850245;
        int z = reverseBytes ^ 0x15822345;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Columns are taken from cols - 1 down to 0, so a 20-column row is visited at
                    // columns 15 down to 0.
                    int cell = rows[i][cols - 1 - j];
                    int t = y ^ (x - x ^ Integer.rotateLeft(y, y & 0x1f));
                    z = x - z;
                    x ^= (x | x) ^ x & 0xdf ^ t * t;
                    // When no overflow occurs this holds when t is zero or negative; a wrapping
                    // sum can flip it.
                    if (z + t <= z) {
                        int u = x + (x - t);
                        x = u - (t + u) * 157;
                    } else {
                        t -= (Integer.lowestOneBit(t) ^ z) + Integer.rotateRight(z, x & 0x1f);
                    }
                    y = t + Integer.rotateRight(z, t & 0x1f);
                }
            }
        }
        // The high word is rotateLeft(y, 1) + z ^ x and the low word is y as unsigned.
        return (long) (Integer.rotateLeft(y, 1) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * outs[i] is the wrapping running sum of the first i + 1 packed values; null input gives an
     * empty array.
     */
    public long[] runningHashes(int[] input) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 360849940;
        int z = reverseBytes ^ 0x15822214;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] outs = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.rotateLeft(y, x & 0x1f);
            x = (y | y) ^ y & 0x386;
            int t = Integer.rotateLeft(y, y & 0x1f) + (y >> (z & 0x1f));
            int base = seed;
            // t shifted by seed's low five bits is compared signed with z; v enters both branches
            // as a shift distance.
            if (t << (base & 0x1f) >= z) {
                t += base + z;
                z += t << (v & 0x1f);
            } else {
                x -= (x << (v & 0x1f)) + (base + z);
            }
            z += x + z - (x >> (x & 0x1f));
            // v also enters here directly through (v + z) * 341, so y depends on the full element
            // value.
            y = t ^ (v + z) * 341;
            // The high word is rotateLeft(y, 6) ^ x ^ z and the low word is y as unsigned.
            acc += (long) (Integer.rotateLeft(y, 6) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            outs[i] = acc;
        }
        return outs;
    }

    /**
     * Works like prefixKeys with its own state; each key's full hash enters through t and as a
     * shift distance for x.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 360850723;
        int z = reverseBytes ^ 0x15822523;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int k = 0; k < 2; k++) {
                // Two passes: while y rotated by z's low bits differs from x, y subtracts its own
                // rotation; otherwise x takes in its byte-reversed form.
                if (Integer.rotateLeft(y, z & 0x1f) != x) {
                    y -= Integer.rotateLeft(y, y & 0x1f);
                } else {
                    x += Integer.reverseBytes(x) ^ y;
                }
            }
            for (int k = 0; k < 3; k++) {
                y += y ^ x ^ Integer.rotateRight(z, x & 0x1f);
                x -= seed * x;
            }
            int t = z ^ (y - z ^ z - hash);
            z = t + (y - x ^ (t + t) * 857);
            x += (Integer.reverseBytes(y) ^ y) + (y << (hash & 0x1f));
            // The suffix is the unsigned hex of rotateLeft(y, 14) ^ x ^ z; an equal built key
            // replaces the earlier value but keeps its place.
            result.put(p + key + Integer.toHexString(Integer.rotateLeft(y, 14) ^ x ^ z),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same gcd pattern, with operands |a| + (u & 0xff) + 1 and |b| + (r & 0xff) + 1, both at least
     * 1.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x158222d7 ^ Integer.reverse(x);
        // The signed, wrapping test on (x + 1) * 201 picks one of two offsets of x, which is then
        // xored with y.
        int t = (((x + 1) * 201 <= 1 ? x - (Integer.highestOneBit(a) ^ x) : x + 132430568) ^ y)
                - (Integer.reverse(y) ^ y);
        int u = t ^ ((seed | y) ^ y & 0x4b) - (t + y);
        int w = ((y | y) ^ y & 0x31c) + (u >> (a & 0x1f));
        int r = w ^ (w ^ u ^ (Integer.reverse(a) ^ y));
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, so both operands are
        // positive.
        long p = Math.abs((long) a) + (u & 0xff) + 1L;
        long q = Math.abs((long) b) + (r & 0xff) + 1L;
        while (q != 0) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        return p ^ (u ^ Integer.rotateLeft(r, 14) - y);
    }

    /**
     * Hashes the first 64 characters in forward order under seedOverride ^ seed, so seedOverride =
     * 0 hashes under seed alone; null or empty input returns the value of the starting state.
     */
    public int hashStringWithSeed(String input, int seedOverride) {
        int y = seedOverride ^ seed;
        int bitCount = Integer.bitCount(y);
        int t = 360850877;
        int z = bitCount ^ 0x158225bd;
        String txt = (input == null) ? "" : input;
        int lim = Math.min(txt.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = txt.charAt(i);
            // z restarts at zero for each character before the inner rounds.
            z = t ^ t;
            for (int j = 0; j < 4; j++) {
                int doubled = y + y;
                // doubled * 885 wraps and is compared signed with t: the first branch mixes ch
                // into y, and the second grows z.
                if (doubled * 885 > t) {
                    y ^= (z + ch) * 745 - (z ^ ch);
                } else {
                    z += y * t - doubled;
                }
            }
            t ^= z + z - (y >>> (y & 0x1f));
            // Four rounds rotate y by the character's low five bits and xor in its own shift by z.
            for (int j = 0; j < 4; j++) {
                int r = y ^ Integer.rotateRight(y, ch & 0x1f);
                y = r ^ r >> (z & 0x1f);
            }
        }
        return Integer.rotateLeft(t, 26) - z ^ y;
    }

    /**
     * Folds up to 32 longs into one long. Each value reaches the state only as the low five bits
     * of value ^ (value >>> 32), used as a shift.
     */
    public long reduceLongs(long[] values) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 360850609;
        int z = reverse ^ 0x158224b1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int t = Integer.reverse(x) ^ y;
            // The fold of 0x0000000100000002 is 3, so the shift is 3.
            int shift = (int) (value ^ value >>> 32) & 0x1f;
            z ^= t ^ x >>> shift;
            int u = x - (Integer.rotateLeft(x, shift) + (z ^ x));
            int base = seed;
            y -= (u + base) * 665;
            int w;
            // When no overflow occurs this holds when u is negative; that branch also rescales z.
            if (u + z < z) {
                w = u - ((u | y) ^ u & 0x300);
                z ^= (z + base) * 897;
            } else {
                w = u ^ y * z + (z + y) * 775;
            }
            x = w + Integer.rotateLeft(z, base & 0x1f);
        }
        // The high word is rotateLeft(y, 26) - z ^ x and the low word is y as unsigned.
        return (long) (Integer.rotateLeft(y, 26) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Counts items by trimmed text plus a hex suffix in 0..1f, like countOccurrences but with its
     * own state; keys keep first-seen order, and a null item counts under "" plus its suffix.
     */
    public Map<String, Integer> tallyKeys(String[] items) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 360850552;
        int z = reverseBytes ^ 0x15822478;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hash = (s == null) ? 0 : s.hashCode();
            for (int k = 0; k < 3; k++) {
                int shift = z & 0x1f;
                // z >>> shift is never negative and is compared signed with x; the first branch
                // sets z equal to x.
                if (z >>> shift >= x) {
                    z -= z - x;
                } else {
                    int t = (seed | x) ^ x & 0x245;
                    y ^= Integer.rotateLeft(y, shift) ^ t;
                }
            }
            z += (x + x) * 287 ^ Integer.rotateLeft(x, y & 0x1f);
            int base = seed;
            int u = y + ((z << (base & 0x1f)) + (y + x) * 927);
            int joined = z | hash;
            // Parses as ((z & 0x383) ^ joined) & 3: 0 changes z, 1 changes x, and 2 and 3 change
            // u.
            switch (3 & (z & 0x383 ^ joined)) {
                case 0: z -= (z & 0x223 ^ joined) + hash * x; break;
                case 1: x ^= Integer.highestOneBit(u) ^ x ^ base * u; break;
                default: u ^= z * x ^ ((u | u) ^ u & 0x8c);
            }
            y = u ^ u - z + (x + z) * 505;
            String key = ((items[i] == null) ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 21) ^ x ^ z) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : 1 + prev);
        }
        return m;
    }

    /**
     * Pure function of x and seed.
     */
    public int scrambleInt(int x) {
        int v = seed ^ x;
        int reverseBytes = Integer.reverseBytes(v);
        int s = 360850600;
        int t = reverseBytes ^ 0x158224a8;
        // The loop body runs once, with k = 0.
        for (int k = 0; k < 1; k++) {
            int base = seed;
            int u = 360850600 - base ^ 360850600 + base;
            t = u ^ (Integer.rotateRight(u, k & 0x1f) ^ 360850600 << (seed & 0x1f));
        }
        // (v + t) * 785 wraps and is compared signed with v; the else branch sets v to zero.
        if ((v + t) * 785 < v) {
            int u = 360850600 + (v << 8);
            s = u ^ ((x | t) ^ t & 0x298 ^ u >>> (x & 0x1f));
        } else {
            v = t - t;
        }
        int w = Integer.rotateLeft(v, t & 0x1f) - (seed + s) * 135;
        int r = s + (s - w);
        // + binds before ^ and the shift before ^, so the result is w ^ ((w + w) * 25 ^ (w << (w &
        // 0x1f))) ^ (rotateLeft(r, 22) + (w >>> (r & 0x1f))).
        return w ^ ((w + w) * 25 ^ w << (w & 0x1f)) ^ Integer.rotateLeft(r, 22) + (w >>> (r & 0x1f));
    }
}
