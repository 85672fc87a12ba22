/*
 * Deterministic integer mixers that turn ints, longs, bytes, strings, arrays, matrices and string
 * maps into scrambled values, chunk lists, bucket counts, tallies and match indices, all keyed by
 * the public seed field. Each method builds its own local state words (mostly a, b and c) from
 * seed, a fixed constant and sometimes a salt, nonce or argument. It then walks its input forward
 * or backward, updating that state per element through a selector branch and emitting something
 * derived from the state. Array inputs are cut to 32 elements (matrices to 16 by 16), strings to
 * 64 characters, and null arrays, strings and maps are treated as empty. None of the methods
 * writes a field of this class, so one method's results never feed another's; the five
 * long-returning mixPair methods end with a Euclidean gcd of shifted operands XORed with mixed
 * words.
 */
package app.hash106;

import app.hash100.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
    /**
     * The methods read this on every call and none of them assigns it, so setting it changes the
     * output of every later call on this instance.
     */
    public int seed = 133954;
    public final long baseKey;

    public HashMixer3() {
        baseKey = 924354156L;
    }

    /**
     * Builds a list of n longs, where n is count clamped to 0..64, so count -5 gives an empty list
     * and 100 gives 64 entries.
     */
    public List<Long> mixLongs(int count) {
        int a = this.seed ^ count;
        int b = 0x371888e6 ^ Integer.bitCount(a);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // j runs from n-1 down to 0 while i counts up, so on the last pass j is 0.
            int j = (n - 1) - i;
            Integer.reverseBytes(b);
            int c = 2;
            int d;
            // The body runs twice (c is 2, then 1) and overwrites d each time, so the d that
            // survives is b + 1 - (seed + a).
            do {
                d = b + c - (this.seed + a);
            } while (--c > 0);
            int e = Integer.bitCount(d) ^ a ^ d;
            // The mask keeps sel in 0..3; e is altered only when sel is 1.
            int sel = ((a + b) * 971) & 3;
            if (sel == 0) {
                Integer.rotateRight(b, j & 0x1f);
            } else if (sel == 1) {
                e -= a - b;
            } else if (sel != 2) {
                Integer.lowestOneBit(a);
            }
            Integer.reverse(j);
            // (e - e) is zero, so a becomes j * e; on the final pass j is 0 and a is 0, so the
            // last entry's high word is just rotateLeft(e, 31) ^ b.
            a = j * e - (e - e);
            // Shift binds tighter than ^ and & binds tighter than ^, so the high 32 bits come from
            // the mixed int and the low 32 bits are e read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(e, 31) ^ a ^ b) << 32 ^ e & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes a and b into t, u and w, then returns the gcd of two operands shifted up from |a| and
     * |b|, XORed with a blend of those words.
     */
    public long mixPairGcd(int a, int b) {
        int t = a ^ b ^ this.seed;
        int u = Integer.reverse(t) ^ 0x371888ad;
        int v = t - a - ((0x371888ad | t) ^ 1);
        int w = (v - ((v | u) ^ v & 0x242) + t) * 893;
        int c = 2;
        // Runs two rounds because c counts 2 then 1; each round updates either t or u depending on
        // how t - u compares with u.
        do {
            if ((t - u) >= u) {
                t ^= w * a ^ (Integer.reverse(u) ^ w);
            } else {
                u = (t | w) ^ t & 0x30c;
            }
        } while (--c > 0);
        // k is a rotation amount in 0..31, and s picks one of four adjustments from the rotated u.
        int k = w & 0x1f;
        int s = Integer.rotateRight(u, k) & 3;
        if (s == 0) {
            u += this.seed * t;
        } else if (s == 1) {
            t -= Integer.rotateRight(w, k);
        } else if (s == 2) {
            w = t + this.seed;
        } else {
            u = t - a;
        }
        // The cast to long before Math.abs matters: for a = Integer.MIN_VALUE it gives 2147483648
        // instead of overflowing, and adding at least 1 keeps both operands at 1 or more so the
        // gcd loop always ends.
        long aa = Math.abs((long) a) + (t & 0xff) + 1L;
        long bb = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclidean gcd of the adjusted operands
        while (true) {
            // Worked case aa = 12, bb = 8: g = 12, aa = 8, bb = 4; then g = 8, aa = 4, bb = 0;
            // then g = 4, aa = 0, so the gcd 4 is XORed with the mixed int, which is sign-extended
            // to long first.
            long g = aa;
            aa = bb;
            if (aa == 0L) {
                return g ^ (t ^ Integer.rotateLeft(w, 7) ^ u);
            }
            bb = g % aa;
        }
    }

    /**
     * Returns running totals: out[i] is the wrapped long sum of the per-element values for
     * elements 0 through i, so per-element values p0, p1 give [p0, p0 + p1].
     */
    public long[] cumulativeMix(int[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x37188817;
        int c = 924354583;
        int n;
        if (values == null) {
            n = 0;
        } else {
            // Elements past index 31 are ignored and a null array gives an empty result.
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // sel depends only on b and seed, and b changes only when sel is 3, so the same branch
            // repeats until that case fires.
            int sel = Integer.rotateRight(b, this.seed & 0x1f) & 3;
            if (sel == 0) {
                a = a & 0x352 ^ (this.seed | a);
                a ^= Integer.reverseBytes(c) ^ c;
            } else if (sel == 1) {
                a = c ^ v;
            } else if (sel == 2) {
                a ^= c - b ^ c - this.seed;
            } else if (sel == 3) {
                b = c ^ v;
            } else {
                b += Integer.rotateLeft(b, b & 0x1f);
            }
            a += c + a;
            Integer.rotateRight(a, b & 0x1f);
            c = this.seed + a;
            // As in mixLongs, the high word is the mixed int and the low word is c as unsigned;
            // total overflows by wrapping.
            total += (long) (Integer.rotateLeft(c, 13) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Same gcd scheme as mixPairGcd, but the second operand is shifted by a fixed 55 instead of a
     * mixed byte.
     */
    public long mixPairHash(int a, int b) {
        int h = a ^ b ^ this.seed;
        int f = Integer.reverse(h) ^ 0x37188827 ^ (924354599 + h ^ (h ^ 0x37188827));
        int k = a & 0x1f;
        Integer.rotateLeft(f, k);
        // The loop sets f to the same constant each time, so g depends only on k, the low five
        // bits of a.
        for (int i = 0; i < 2; i++) {
            f = 1253975148;
        }
        int g = f * -1520496074 ^ Integer.rotateLeft(f, k);
        long xa = Math.abs((long) a) + (h & 0xff) + 1L;
        // xb is at least 55, so the gcd loop never sees a zero operand.
        long xb = Math.abs((long) b) + 54 + 1L;
        // Euclidean gcd of the adjusted operands
        while (true) {
            long xg = xa;
            xa = xb;
            if (xa == 0L) {
                return xg ^ (h ^ Integer.rotateLeft(-1520496074, 18) ^ g);
            }
            xb = xg % xa;
        }
    }

    /**
     * Produces up to 32 mixed ints and returns them sorted; the output holds the mixed values, not
     * the input values, and v enters only through the else branch that updates c.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x371886e0;
        int c = 924354272;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = b & 0x1f;
            c += Integer.rotateRight(a, k);
            // k is 0..31, so this compares b shifted arithmetically by its own low five bits
            // against b itself.
            if ((b >> k) < b) {
                int t = b - Integer.rotateLeft(c, this.seed & 0x1f);
                b = t + (t + a + (c ^ c));
            } else {
                c ^= c - v ^ Integer.rotateRight(b, a & 0x1f);
            }
            int r = Integer.reverseBytes(this.seed) ^ b;
            int u = b + (r - c * this.seed);
            b = (u ^ u - a + ((c | u) ^ c & 0x381)) + ((a >> (this.seed & 0x1f)) - (a + c) * 287);
            out[i] = Integer.rotateLeft(c, 4) - b ^ a;
        }
        // insertion sort, order chosen by the flag
        for (int x = 1; x < n; x++) {
            int key = out[x];
            int y = x - 1;
            // For ascending order larger entries shift right past key; [5, 2, 9] becomes [5, 5, 9]
            // then [2, 5, 9] when key 2 lands at index 0, and 9 then moves nowhere.
            while (y >= 0 && (descending ? (out[y] < key) : (out[y] > key))) {
                out[y + 1] = out[y];
                y--;
            }
            out[y + 1] = key;
        }
        return out;
    }

    /**
     * Same gcd scheme as mixPairGcd, with x and y supplying the low-byte offsets of the two
     * operands.
     */
    public long mixPairRatio(int a, int b) {
        int u = a ^ b ^ this.seed;
        int v = Integer.reverse(u) ^ 0x371888ed;
        int w = u - (v + u);
        Integer.lowestOneBit(924354797);
        // Four rounds subtract from v; w and seed are fixed inside the loop, so the same amount
        // comes off each round.
        for (int i = 0; i < 4; i++) {
            v -= (this.seed | w) ^ w & 0x2b9;
        }
        int x = w + ((w | this.seed) ^ w & 0x3de) ^ (this.seed + v ^ 924354797 + a);
        int y = 924354797 + (((v | 0x371888ed) ^ v & 0x2ab) + Integer.rotateRight(924354797, 13)) ^ x - this.seed;
        // Both operands are at least 1 and at most 2147483648 + 256, so the long arithmetic cannot
        // overflow.
        long xa = Math.abs((long) a) + (x & 0xff) + 1L;
        long xb = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclidean gcd of the adjusted operands
        while (true) {
            long g = xa;
            xa = xb;
            if (xa == 0L) {
                return g ^ (x ^ Integer.rotateLeft(y, 16) + v);
            }
            xb = g % xa;
        }
    }

    /**
     * Maps each of up to 32 ints to a mixed int, carrying a, b and c from element to element so
     * each output depends on the earlier ones.
     */
    public int[] mixIntArray(int[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x37188716;
        int c = 924354326;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            c = (Integer.bitCount(a) ^ a) + (c + a);
            // Three rounds fold b and the highest set bit of c back into c.
            for (int j = 0; j < 3; j++) {
                int t = c ^ (b >> (b & 0x1f)) + (Integer.highestOneBit(c) ^ c);
                c = t - (b ^ t);
            }
            int d = a + (Integer.highestOneBit(c) ^ c ^ b * v);
            // b ^= 2b mixes b with itself shifted left by one before the branch test.
            b ^= b + b;
            int k = v & 0x1f;
            int e;
            // k comes from v; for v = 31 or v = -1 (since -1 & 0x1f is 31), b >>> 31 is 0 or 1, so
            // the else branch is taken.
            if ((b >>> k) >= 9) {
                e = d + (Integer.reverse(d) ^ c);
                b ^= Integer.rotateRight(e, this.seed & 0x1f) + Integer.rotateLeft(e, k);
            } else {
                e = d - (v + b ^ c * c);
            }
            a = e - Integer.rotateLeft(c, this.seed & 0x1f);
            out[i] = Integer.rotateLeft(c, 8) - b ^ a;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 12 counters; each character adds 1 to 4 to one counter,
     * so the counters sum to between n and 4n.
     */
    public int[] hashToBuckets(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x371888cf;
        int c = 924354767;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            c = c & 0x136 ^ (c | ch);
            b = Integer.rotateRight(b, b & 0x1f);
            // r is 0..3; the values 2 and 3 both take the last branch.
            int r = (ch ^ c) & 3;
            if (r == 0) {
                b += a >>> (this.seed & 0x1f);
            } else if (r == 1) {
                b += c ^ a ^ a + c;
            } else {
                c += Integer.lowestOneBit(this.seed) ^ a;
            }
            a = a ^ (this.seed + c) * 455 ^ (c ^ b);
            // Clearing the sign bit keeps the remainder non-negative: a raw value of -5 becomes
            // 2147483643, which leaves 3 modulo 12 instead of Java's -5.
            int idx = (Integer.rotateLeft(c, 7) + b ^ a) & 0x7fffffff;
            idx = idx % 12;
            buckets[idx] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks whose boundaries come from the mixed
     * state; joining the chunks gives back those characters in order.
     */
    public String[] splitChunks(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x37188670;
        int c = 924354160;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int d = c - (Integer.rotateLeft(c, this.seed & 0x1f) - (Integer.reverseBytes(ch) ^ a));
            a += d + ch + (this.seed + b);
            // b ^= b sets b to 0, so only the first of the four rounds sees the incoming b, and b
            // is 0 when it is rebuilt below.
            for (int k = 0; k < 4; k++) {
                a -= d - this.seed + (b + a) * 15;
                b ^= b;
            }
            c = d + ((this.seed + a) * 699 ^ a + ch);
            b += (b ^ c) - (a - c);
            cur = cur.append(ch);
            // A chunk closes after the current character whenever the low two bits of the mix are
            // zero, so that character ends the chunk.
            if (((Integer.rotateLeft(c, 6) ^ a ^ b) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the unfinished tail; for an empty or null input nothing is added and the result is
        // an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Tallies up to 32 strings under keys made of the trimmed string plus a state-derived hex
     * suffix, in first-seen order because of the LinkedHashMap.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x371889f8;
        int c = 924355064;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            // A null element counts as hash 0 here and as an empty string in the key below.
            int h = v == null ? 0 : v.hashCode();
            int d;
            if ((Integer.highestOneBit(b) ^ a) > b) {
                a = a * c + ((c | h) ^ c & 0x35f);
                d = c - (this.seed + a);
            } else {
                d = c ^ a + a;
            }
            int e = b - h;
            a = (a - e ^ ((b | h) ^ b & 0x3b7)) - ((b + b) * 727 + (b >>> (h & 0x1f)));
            c = d + (d + this.seed ^ e);
            b = Integer.highestOneBit(this.seed) ^ c;
            // The masked suffix is 0..31, printed as hex "0" through "1f"; "  x " with suffix 0x1a
            // becomes "x1a", and equal strings can get different suffixes because the state moves
            // on.
            String base = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 19) + b ^ a) & 0x1f);
            Integer prev = counts.get(base);
            int next = 1;
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            // A repeated key increments its count; a new key starts at 1.
            counts.put(base, Integer.valueOf(next));
        }
        return counts;
    }

    /**
     * Maps up to 32 bytes to mixed bytes, with salt folded into the starting state so different
     * salts give different streams.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int a = salt ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x371886ec;
        int c = 924354284;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int t = a + (b ^ c);
            a = t - (Integer.highestOneBit(this.seed) ^ t);
            int r = (b ^ a) & 3;
            if (r == 0) {
                c += Integer.highestOneBit(c) ^ c;
            } else if (r == 1) {
                a += c + a;
            } else if (r == 2) {
                // Only this branch reads the input byte v, multiplying it into b.
                b -= v * b;
            } else {
                b ^= c ^ a;
            }
            b ^= b << (a & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 28) ^ a ^ b);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over four counters, each character adding 1 to 4 to one of
     * them.
     */
    public int[] hashToQuads(String input) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x3718885b;
        int c = 924354651;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] quads = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int k = c & 0x1f;
            b -= (b ^ b) - Integer.rotateRight(c, k);
            int r = b - b & 3;
            if (r == 0) {
                b ^= c << k;
            } else if (r == 1) {
                b -= (c + c) * 411 ^ ((c | b) ^ c & 0xee);
            } else if (r == 2) {
                b += a - ch + ((b | c) ^ b & 0x114);
            } else if (r == 3) {
                b -= Integer.rotateLeft(c, ch & 0x1f) + (Integer.bitCount(ch) ^ a);
            } else {
                a ^= Integer.lowestOneBit(ch) ^ a ^ ((a | a) ^ a & 0x80);
            }
            c -= b >> (ch & 0x1f);
            a -= Integer.rotateLeft(b, b & 0x1f);
            // Clearing the sign bit before % 4 keeps idx in 0..3.
            int idx = ((Integer.rotateLeft(c, 31) ^ a ^ b) & 0x7fffffff) % 4;
            quads[idx] += (b & 3) + 1;
        }
        return quads;
    }

    /**
     * Reads the first 64 characters from last to first and splits that reversed text into chunks,
     * returned as a mutable list.
     */
    public List<String> splitReversed(String input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x37188735;
        int c = 924354357;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For "abcdef" the first character read is 'f'; for longer strings the reversal covers
            // only the first 64 characters.
            char ch = input.charAt((n - 1) - i);
            b -= this.seed * b;
            int k = ch & 0x1f;
            int d = c - (c << k);
            int pick = a >> k & 3;
            if (pick == 0) {
                a = b ^ ch;
            } else if (pick == 1) {
                b = Integer.rotateRight(b, b & 0x1f) + b * a;
            } else {
                b ^= (a << (a & 0x1f)) + (a + ch);
            }
            c = d - (d ^ ch);
            cur = cur.append(ch);
            // Only bit 1 of the mix decides a boundary, so a chunk closes when that bit is clear.
            if (((Integer.rotateLeft(c, 18) - b ^ a) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Produces one printable character per input character, up to 64, whose values depend on the
     * position and the input.
     */
    public String mixString(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x37188a33;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int d = b ^ b - 924355123;
            // a is recomputed from constants and seed at each character, so state passes between
            // characters only through b.
            for (int k = 0; k < 3; k++) {
                a = (924355123 << (this.seed & 0x1f)) - (Integer.bitCount(924355123) ^ 0x37188a33);
            }
            b = d + ((ch | d) ^ d & 5 ^ (a ^ a));
            a -= 0x37188a33 ^ b ^ (Integer.reverseBytes(this.seed) ^ b);
            int ival = (Integer.rotateLeft(924355123, 31) ^ a ^ b) & 0x3f;
            // The masked value is 0..63, so after adding 32 each output char lies between ' ' (32)
            // and '_' (95).
            ival += 32;
            sb.append((char) ival);
        }
        return sb.toString();
    }

    /**
     * Returns an array of up to 32 mixed ints with the same length as the input, built from a, b
     * and c carried across positions.
     */
    public int[] scrambleInts(int[] values) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x37188898;
        int c = 924354712;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = (a * c) & 3;
            if (r == 0) {
                a ^= a - c;
            } else if (r == 1) {
                c ^= (Integer.highestOneBit(b) ^ b) + (c ^ a);
            } else {
                c -= (b + c) * 123 - (c + a);
            }
            b ^= (this.seed + c) * 637;
            a = (a >>> (a & 0x1f)) - (c ^ Integer.reverseBytes(b));
            c = a ^ b;
            out[i] = Integer.rotateLeft(c, 5) ^ a ^ b;
        }
        return out;
    }

    /**
     * Mixes one int with seed in a single pass of shifts, rotations and multiplications; the
     * branch compares a fixed value against c.
     */
    public int mixInt(int value) {
        int a = this.seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x37188a30;
        int c = b ^ b - this.seed;
        int d;
        if ((Integer.lowestOneBit(924355120) ^ 0x37188a30) > c) {
            d = a - ((Integer.lowestOneBit(a) ^ 0x37188a30) - (a - a)) + (this.seed ^ 0x37188a30);
        } else {
            d = a ^ Integer.rotateRight(c, this.seed & 0x1f) + (Integer.reverseBytes(c) ^ c);
        }
        int e = d - ((value | d) ^ d & 0x139);
        int f = c + (0x37188a30 ^ e);
        int g = Integer.reverse(this.seed) ^ f ^ 0x37188a30;
        int h = f - ((f + g) * 453 - ((e | this.seed) ^ e & 0x10e));
        return Integer.rotateLeft(g, 10) ^ e + (h >> (this.seed & 0x1f)) ^ h;
    }

    /**
     * Like mixInt, but the value first goes through Scrambler.scramble, whose result is XORed with
     * seed before mixing.
     */
    public int mixIntViaHelper(int value) {
        // A new Scrambler is created on each call; the rest of this method depends only on what
        // scramble returns and on seed.
        int a = new Scrambler().scramble(value) ^ seed;
        int b = Integer.reverse(a) ^ 0x37188879;
        int c = 924354681 + (Integer.highestOneBit(b) ^ 0x37188879);
        int d = (b ^ a) + (a + this.seed);
        int e = d - ((c >> (c & 0x1f)) + ((c | d) ^ c & 0x195));
        // Three multiply-add rounds feed b into e.
        for (int k = 0; k < 3; k++) {
            e += (b + e) * 149;
        }
        int f = Integer.bitCount(b) ^ b;
        return e ^ Integer.rotateLeft(c, 22) - f;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over four counters, each character
     * adding 1 to 4 to one of them.
     */
    public int[] bucketReversed(String input) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x3718884e;
        int c = 924354638;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt((n - 1) - i);
            if (c * a == b) {
                int d = (b + b) * 905;
                c = d - Integer.rotateLeft(d, this.seed & 0x1f);
            } else {
                int d = b ^ c;
                b += d + d;
            }
            int g = a ^ b + b;
            b -= Integer.rotateLeft(g, c & 0x1f) + (Integer.highestOneBit(ch) ^ g);
            int j = 3;
            // Three rounds (j is 3, 2, 1) pick between updating b and g by comparing g * c with c.
            do {
                if (g * c <= c) {
                    b ^= Integer.reverse(c) ^ c ^ this.seed * b;
                } else {
                    g = (this.seed + b) * 81 - (Integer.lowestOneBit(g) ^ c);
                }
                j--;
            } while (j > 0);
            c ^= b * g + (this.seed ^ b);
            a = g - (Integer.reverseBytes(b) ^ b);
            // Clearing the sign bit keeps idx non-negative before % 4.
            int idx = (Integer.rotateLeft(c, 5) ^ a ^ b) & 0x7fffffff;
            idx = idx % 4;
            buckets[idx] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies each entry of the input map under a new key of prefix + key + hex mix, keeping the
     * input's iteration order.
     */
    public Map<String, String> rehashKeys(Map<String, String> input, String prefix) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x371887f0;
        int c = 924354544;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map rather than null.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is handled the same way
            // below.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode() * c;
            int d = Integer.rotateLeft(a, (b ^ ((b + c) * 337 ^ h)) & 0x1f) - (Integer.lowestOneBit(c) ^ a);
            int g = c + a;
            int f = d + (g * 231 - (d ^ d));
            int pick = (c ^ a) & 3;
            if (pick == 0) {
                c = h + g;
            } else if (pick == 1) {
                a -= c * a - (f ^ a);
            } else if (pick == 2) {
                f += this.seed ^ c ^ a >> (this.seed & 0x1f);
            } else if (pick == 3) {
                a += Integer.bitCount(a) ^ c;
            } else {
                c += (f + a) * 551 + ((f | a) ^ f & 0x2f6);
            }
            c = (c + a) * 63;
            b = f + (f + c) * 555;
            String base = prefix + k;
            // Integer.toHexString prints a negative mix as eight hex digits, so -1 gives
            // "ffffffff".
            base = base + Integer.toHexString(Integer.rotateLeft(c, 23) ^ a ^ b);
            // If two entries produce the same key, the later value replaces the earlier one at the
            // earlier position.
            out.put(base, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 ints and returns the index of the last position whose mix equals nonce, or -1
     * if none does.
     */
    public int findMatchIndex(int[] key, int nonce) {
        int a = this.seed ^ nonce;
        int b = Integer.bitCount(a) ^ 0x37188700;
        int c = 924354304;
        int n = key == null ? 0 : Math.min(key.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int k = key[i];
            int r = (c ^ c) & 3;
            if (r == 0) {
                b ^= ((a | this.seed) ^ a & 0x256) + this.seed * a;
            } else if (r == 1) {
                b += Integer.rotateLeft(b, b & 0x1f) ^ Integer.rotateLeft(b, k & 0x1f);
            } else if (r == 2) {
                a = Integer.rotateRight(b, c & 0x1f);
            } else {
                c = ((c | a) ^ a & 0x11f) + (c + b);
            }
            int d = b ^ b << (a & 0x1f) ^ Integer.rotateLeft(c, k & 0x1f);
            a = a + c - (Integer.bitCount(k) ^ c);
            for (int l = 0; l < 4; l++) {
                c += d - a;
            }
            c = c - k + (Integer.lowestOneBit(this.seed) ^ d);
            b = d ^ (Integer.bitCount(d) ^ c) - (d + a);
            // The loop keeps going after a hit, so matches at 2 and 5 give 5.
            if ((Integer.rotateLeft(c, 9) - b ^ a) == nonce) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long; rows may differ in length and
     * entries beyond 16 are ignored.
     */
    public long hashMatrix(int[][] m) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x371886e9;
        int c = 924354281;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            // Null rows are skipped without touching the state, and a null or empty matrix returns
            // the long built from the starting words.
            if (row == null) {
                continue;
            }
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                int v = m[i][j];
                for (int t2 = 0; t2 < 2; t2++) {
                    // Two rounds mix c and v into a, with seed XORed in after each.
                    a = a + ((c + a) * 543 - (c + v) * 987) ^ this.seed;
                }
                int d = a + a - ((b | v) ^ b & 0x61);
                int e = d + ((c ^ v) + (Integer.reverseBytes(this.seed) ^ d));
                int k = e & 0x1f;
                b ^= Integer.rotateLeft(e, k) ^ (b + b) * 795;
                int pick = e * b & 3;
                if (pick == 0) {
                    c += Integer.rotateLeft(e, k);
                } else if (pick == 1) {
                    b = Integer.rotateLeft(b, v & 0x1f);
                } else if (pick == 2) {
                    e -= (this.seed + e) * 533 - ((e | e) ^ e & 0x156);
                } else {
                    b ^= this.seed * b - (e >> (c & 0x1f));
                }
                a = e + (Integer.highestOneBit(b) ^ b);
            }
        }
        // The high word is rotateLeft(c, 10) ^ a ^ b and the low word is c as unsigned.
        return (long) (Integer.rotateLeft(c, 10) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Same chunking as splitChunks but with a different mix and boundary test, returned as an
     * array.
     */
    public String[] chunkByMask(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x37188780;
        int c = 924354432;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int d = c ^ (b + c) * 155;
            int t3 = 3;
            // Three rounds (t3 is 3, 2, 1) recompute d from b and a and fold it into a.
            do {
                d = ((b | this.seed) ^ b & 0x1c1) - (b + a);
                a ^= this.seed * d;
                t3--;
            } while (t3 > 0);
            int e = (b & 0x243 ^ (b | ch)) + ((d ^ d) + (d >>> (ch & 0x1f)));
            c = (a >> (d & 0x1f)) + (a - e);
            b = e + Integer.rotateLeft(e, e & 0x1f);
            cur = cur.append(ch);
            // Mask 6 tests bits 1 and 2 together, so a chunk closes only when both are clear.
            if (((Integer.rotateLeft(c, 7) - b ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Same gcd scheme as mixPairGcd, with x and y built from a chain of mixes of a, b and seed.
     */
    public long mixPairChain(int a, int b) {
        int u = Integer.reverseBytes(a ^ b ^ this.seed) ^ 0x371887ae;
        int c = 924354478 + u;
        int d = 924354478 - (Integer.reverse(924354478) ^ c ^ c * u);
        int e = u - (u * u ^ ((d | d) ^ d & 0x35));
        int f = e + (e - c ^ e << (d & 0x1f));
        int x = ((d | c) ^ c & 0x1ce) - (f >> (this.seed & 0x1f)) ^ c;
        int y = x << (a & 0x1f);
        int k = 2;
        // The post-decrement runs the body with k = 1 and then k = 0, so y adds (y + 1) * 311 and
        // then y * 311.
        while (k-- > 0) {
            x -= x ^ y;
            y ^= (y << (x & 0x1f)) + (y + k) * 311;
        }
        // Both operands are at least 1, which keeps the modulo in the loop below away from zero.
        long aa = Math.abs((long) a) + (x & 0xff) + 1L;
        long bb = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclidean gcd of the adjusted operands
        while (true) {
            long g = aa;
            aa = bb;
            if (aa == 0L) {
                return g ^ (x ^ Integer.rotateLeft(y, 7) - f);
            }
            bb = g % aa;
        }
    }

    /**
     * Like mixString, maps each of up to 64 characters to one char from ' ' to '_', with a, b and
     * c carried between characters.
     */
    public String scrambleString(String input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x3718875c;
        int c = 924354396;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            for (int t4 = 0; t4 < 2; t4++) {
                b = (b >> (c & 0x1f)) - (b + a) * 897;
            }
            a ^= a + a;
            int d = c ^ b * a;
            b = b * this.seed + Integer.rotateLeft(a, ch & 0x1f);
            c = d - ((ch | b) ^ b & 0x321);
            int ival = (Integer.rotateLeft(c, 28) + b ^ a) & 0x3f;
            // The masked value is 0..63, so the output char is 32..95.
            ival += 32;
            sb.append((char) ival);
        }
        return sb.toString();
    }

    /**
     * Tallies up to 32 strings like countOccurrences, but with a different mix for the suffix, so
     * the same input gives different keys.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x371886a6;
        int c = 924354214;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            int h = v == null ? 0 : v.hashCode();
            int d = (Integer.lowestOneBit(b) ^ c) - (c ^ Integer.reverseBytes(this.seed));
            int e = (d >> (d & 0x1f)) - (b + h);
            for (int j = 0; j < 3; j++) {
                a -= (d | h) ^ d & 0x67;
                d ^= (e << (e & 0x1f)) + (e + e);
            }
            b = (a + e) * 675 - ((d | a) ^ d & 0x14e) + e;
            a -= b - h;
            c = d - Integer.rotateLeft(a, b & 0x1f);
            // The trimmed string, or "" for null, gets a hex suffix from "0" to "1f".
            String base = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 12) ^ a ^ b) & 0x1f);
            Integer prev = counts.get(base);
            int next = 1;
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            counts.put(base, Integer.valueOf(next));
        }
        return counts;
    }

    /**
     * Maps up to 32 bytes to mixed bytes, with salt folded into the starting state.
     */
    public byte[] shuffleBytes(byte[] data, int salt) {
        int a = salt ^ this.seed;
        int b = 0x37188694 ^ Integer.reverseBytes(a);
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // data[i] is a signed byte, so (byte) 0xff enters as -1 before adding a and
            // multiplying by 99.
            int k = (data[i] + a) * 99;
            int j = 4;
            // Four rounds (j is 4, 3, 2, 1) update a depending on whether a + k is below j.
            do {
                if (a + k < j) {
                    a = b ^ b;
                } else {
                    a -= a - b - (k >>> (k & 0x1f));
                }
            } while (--j > 0);
            b -= b - b;
            int d = k - this.seed + (Integer.bitCount(this.seed) ^ a);
            // a - (a - b) is exactly b in two's complement, so a leaves this step equal to b.
            a -= a - b;
            out[i] = (byte) (Integer.rotateLeft(d, 17) - b ^ a);
        }
        return out;
    }

    /**
     * Like rehashKeys, copies entries under prefix + key + hex mix in input order, with a
     * different mix.
     */
    public Map<String, String> rehashEntries(Map<String, String> input, String prefix) {
        int a = this.seed;
        int b = 0x3718872e ^ Integer.bitCount(a);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map, and a null prefix becomes "".
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // Null keys become "null" here, and null values become "null" below.
            String k = String.valueOf(e.getKey());
            int h1 = k.hashCode();
            int b2 = b + (b ^ b);
            int k2 = Integer.rotateRight(a, this.seed & 0x1f) - (a - h1);
            int a2 = a + (Integer.reverse(this.seed) ^ b2);
            int pick = Integer.rotateRight(b2, k2 & 0x1f) & 3;
            if (pick == 0) {
                b2 ^= a2 >>> (b2 & 0x1f);
            } else if (pick == 1) {
                k2 = b2 * b2 + (this.seed ^ b2);
            } else {
                k2 = a2 - k2 ^ k2 >> (a2 & 0x1f);
            }
            b = b2 ^ (k2 - h1 ^ k2 >>> (b2 & 0x1f));
            a = a2 + (a2 >>> (b & 0x1f));
            int mix = Integer.rotateLeft(k2, 19) + b ^ a;
            String key2 = prefix + k + Integer.toHexString(mix);
            // Duplicate generated keys keep only the last value.
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index of up to 32 positions whose mix equals nonce, or -1; later matches
     * overwrite earlier ones.
     */
    public int searchIndex(int[] key, int nonce) {
        int a = seed ^ nonce;
        int b = Integer.reverseBytes(a) ^ 0x37188733;
        int c = 924354355;
        int n = key == null ? 0 : Math.min(key.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int k = key[i];
            int k1 = a & 0x1f;
            b -= b >>> k1 ^ a >>> k1;
            int d = a - ((Integer.reverse(c) ^ c) - (Integer.lowestOneBit(k) ^ c));
            a = d - (d - c + seed * d);
            // Four rounds mix b and the highest set bits of b and c into c.
            for (int l = 0; l < 4; l++) {
                int x = c + (Integer.highestOneBit(c) ^ b);
                c = (Integer.highestOneBit(b) ^ b) - (x + b);
            }
            if ((Integer.rotateLeft(c, 21) + b ^ a) == nonce) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Groups up to 32 ints, read from last to first, into at most five buckets keyed 0..4, in
     * ascending key order because of the TreeMap.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] key) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x371889d5;
        int c = 924355029;
        int n;
        if (key == null) {
            n = 0;
        } else {
            n = Math.min(key.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = key[(n - 1) - i];
            int d = a ^ this.seed + b;
            Integer.highestOneBit(d);
            Integer.rotateLeft(b, this.seed & 0x1f);
            for (int steps = 0; steps < 2; steps++) {
                c = d * b;
            }
            int e = d ^ Integer.rotateRight(c, this.seed & 0x1f) - (b ^ c);
            a = e - e + Integer.rotateLeft(b, v & 0x1f);
            // Clearing the sign bit keeps grp in 0..4, and a bucket list appears only once an
            // element lands in it.
            int grp = ((Integer.rotateLeft(c, 9) - b ^ a) & 0x7fffffff) % 5;
            List<Integer> bucket = groups.get(Integer.valueOf(grp));
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(Integer.valueOf(grp), bucket);
            }
            // b is not reassigned in this loop, so each stored value is v XOR the same b, and
            // XORing with that b gives v back; for key [1, 2, 3] the elements are placed in the
            // order 3, 2, 1.
            bucket.add(Integer.valueOf(v ^ b));
        }
        return groups;
    }

    /**
     * Maps up to 32 bytes to mixed bytes, salt and seed setting the starting state.
     */
    public byte[] mixBytesWithSeed(byte[] data, int salt) {
        int a = salt ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x37188824;
        int c = 924354596;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int j = 2;
            // Two rounds (j is 2, then 1) update b, or c when b - j equals a.
            do {
                if (b - j != a) {
                    b ^= (this.seed ^ a) - (Integer.bitCount(a) ^ a);
                } else {
                    c -= b + a - Integer.rotateRight(c, b & 0x1f);
                }
                j--;
            } while (j > 0);
            int r = Integer.rotateLeft(a, c & 0x1f);
            // v & 0x1f sets the rotation, and a negative byte still gives 0..31, for example -1
            // gives 31.
            a = a + this.seed + Integer.rotateRight(b, v & 0x1f);
            c = r + b * this.seed + (a << (a & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(c, 2) - b ^ a);
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int through a branch on v and three rounds over e and g.
     */
    public int mixIntPair(int a, int b) {
        int u = b ^ a ^ this.seed;
        int v = Integer.bitCount(u) ^ 0x371887d0;
        int w = 924354512;
        int x;
        if ((v - this.seed) <= v) {
            w = 924354512 + v - (Integer.lowestOneBit(u) ^ v);
            x = (w + u) * 245;
        } else {
            x = (v + a) * 919;
        }
        int d = w - x;
        int e = u + (Integer.rotateRight(u, v & 0x1f) ^ d - a);
        int f = d - (e - a);
        int k = f & 0x1f;
        int g = v ^ (v << k) - (Integer.highestOneBit(a) ^ v);
        int i = 3;
        // Three rounds with i at 3, 2, 1 compare f, with its lowest set bit cleared, against i.
        do {
            if ((Integer.lowestOneBit(f) ^ f) <= i) {
                e = (e + f) * 215 + (f << (a & 0x1f));
            } else {
                g += f >> k;
            }
        } while (--i > 0);
        return Integer.rotateLeft(f, 5) ^ e ^ g;
    }

    /**
     * Same gcd scheme as mixPairGcd, with h and y giving the low-byte offsets and x mixed into the
     * result.
     */
    public long mixPairFold(int a, int b) {
        int h = a ^ b ^ this.seed;
        int v = Integer.reverse(h) ^ 0x3718869e;
        int w = 924354206 - ((924354206 << (v & 0x1f)) - h * h);
        int k = w & 0x1f;
        int x = Integer.rotateLeft(v, k) ^ h + v;
        // Subtraction binds tighter than &, so s is (w - seed) & 3 and lies in 0..3.
        int s = w - this.seed & 3;
        if (s == 0) {
            x -= w ^ a;
        } else if (s == 1) {
            w -= Integer.rotateRight(w, k);
        } else if (s == 2) {
            x += this.seed + w ^ ((w | x) ^ w & 0x20b);
        } else if (s == 3) {
            h = Integer.bitCount(a) ^ x;
        } else {
            x += (h + w) * 961;
        }
        // Three rounds with i = 0, 1, 2 either multiply x by h or rebuild x from h and w.
        for (int i = 0; i < 3; i++) {
            if ((h ^ i) >= w) {
                x ^= x * h;
            } else {
                x = (Integer.reverse(i) ^ h) + (Integer.highestOneBit(h) ^ w);
            }
        }
        int y = w + (h * a ^ ((this.seed | h) ^ h & 0xf7));
        // Both operands are at least 1, so the gcd loop terminates.
        long aa = Math.abs((long) a) + (h & 0xff) + 1L;
        long bb = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclidean gcd of the adjusted operands
        while (true) {
            long g = aa;
            aa = bb;
            if (aa == 0L) {
                return g ^ (h ^ Integer.rotateLeft(y, 18) - x);
            }
            bb = g % aa;
        }
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long built from the final k, a and
     * b.
     */
    public long foldLongs(long[] values) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x37188856;
        int k = 924354646;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long v = values[(n - 1) - i];
            // XORs the two 32-bit halves, so 0x0000000100000002L gives h = 3.
            int h = (int) (v ^ (v >>> 32));
            // The low two bits of 0x218 are zero, so this reduces to k & 3; the starting k,
            // 924354646, gives 2 and the first element takes the rotate branch.
            int sel = ((k | k) ^ k & 0x218) & 3;
            if (sel == 0) {
                k += (a ^ h) - (a - h);
            } else if (sel == 1) {
                a -= Integer.rotateRight(k, h & 0x1f);
            } else {
                k = Integer.rotateRight(k, this.seed & 0x1f);
            }
            k ^= Integer.reverseBytes(h) ^ b;
            int d = b - (a + b) * 793;
            b = d ^ (this.seed ^ d);
            a = (h + k) * 755;
        }
        // High word rotateLeft(k, 1) - b ^ a, low word k as unsigned.
        return (long) (Integer.rotateLeft(k, 1) - b ^ a) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Mixes one int with seed; the branch below ends up depending on seed alone.
     */
    public int mixSeedInt(int value) {
        int a = this.seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x371889ab;
        int c = 924354987;
        // a ^ value is seed, since a was seed ^ value, so with the default seed 133954 the test
        // fails and c is set in the else branch.
        if ((a ^ value) >= 924354987) {
            a = (a - (924354987 - b - (this.seed ^ 0x371889ab))) * b ^ (Integer.reverse(b) ^ b);
        } else {
            c = 924354987 - (a ^ 0x371889ab);
        }
        int d = b - (c + a) * 501;
        int r = Integer.rotateLeft(c, value & 0x1f);
        int e = a ^ a - this.seed;
        return Integer.rotateLeft((value + r) * 389 ^ r, 2) - d ^ e;
    }
}
