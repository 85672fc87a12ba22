/*
 * Provides seed-driven mixing routines that turn ints, int arrays, doubles, bytes, strings, grids
 * and maps into scrambled values, buckets, chunks or running totals. Every method starts from the
 * public field seed plus fixed starting constants and keeps its working state in local variables,
 * so calls do not affect one another and order matters only if seed is changed between them.
 * Inputs are bounded before any work starts: null becomes empty, arrays are cut to 32 elements,
 * strings to 64 characters, grids to 16 rows by 16 columns, and requested lengths to 0..64. All
 * arithmetic is 32-bit Java int math that wraps silently on overflow.
 */
package app.hash13;

import app.hash13.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines; every result depends on {@link #seed}.
 */
public final class IntMixer {
    /**
     * Read afresh by every method, and by most of them again inside each loop step, so assigning a
     * new seed changes the result of every later call; nothing else in the class writes it.
     */
    public int seed = 803778;
    /**
     * Fixed once by the constructor and final afterwards; none of the routines here take it as an
     * input.
     */
    public final long baseKey;

    public IntMixer() {
        baseKey = 435195012L;
    }

    /**
     * Produces one output per input element for at most the first 32 elements; a null input gives
     * an empty array. The state a, b, c carries from element to element, and c absorbs the current
     * input through c = b + x, so each output depends on the current element and on every earlier
     * one. Changing one element therefore changes every later output too.
     */
    public int[] mixInts(int[] input) {
        int a = seed;
        int b = 435195373;
        int c = Integer.reverse(a) ^ 0x19f08ded;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int step = (b << (a & 31)) - (c + a);
            b = (a ^ b) + b * step;
            a = (seed + step) * 453;
            // The selector rotates step by the input's low five bits and keeps two bits: 0 leaves
            // the state alone, 1 folds extra terms into a, and the default branch covers selectors
            // 2 and 3 by adding to b.
            switch (Integer.rotateRight(step, x & 31) & 3) {
                case 0: break;
                case 1: a += b * step - (step ^ Integer.reverseBytes(a)); break;
                default: b += Integer.rotateRight(step, b & 31); break;
            }
            c = b + x;
            // Java binds + tighter than ^, so this is (rotateLeft(b, 10) + c) ^ a.
            out[i] = Integer.rotateLeft(b, 10) + c ^ a;
        }
        return out;
    }

    /**
     * The bucket is not value % 10 but a remainder of mixed state, and the list stores value ^ c
     * rather than the raw value, so callers cannot recover the inputs from the map without the
     * same seed and sequence.
     */
    public Map<Integer, List<Integer>> groupByModTen(int[] values) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x19f08f12;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Elements are read from last to first within the first 32, so for an array of length
            // 40 the first one read is values[31].
            int value = values[count - 1 - idx];
            int[] terms = {0, c - ((c | a) ^ c & 0x115) ^ Integer.reverse(a), (435195666 + a) * 959};
            for (int t = 0; t < 3; t++) {
                int term = terms[t];
            }
            int shift = a & 31;
            // Subtraction binds tighter than ^, so the value and the shifted a are subtracted
            // first and the rotated constant is XORed onto that difference.
            int h = 435195666 - value - (a >> shift) ^ Integer.rotateLeft(435195666, shift);
            c = (Integer.lowestOneBit(h) ^ h) - (h + 435195666);
            a -= (seed + 435195666) * 459;
            // Masking with 0x7fffffff clears the sign bit so the remainder is 0..9; e.g. a mixed
            // value of -7 becomes 2147483641, giving bucket 1, whereas -7 % 10 would be -7.
            int bucket = ((Integer.rotateLeft(435195666, 5) + c ^ a) & 0x7fffffff) % 10;
            // computeIfAbsent creates a bucket's list on first use; the TreeMap returns only
            // buckets that received elements, in ascending key order.
            groups.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ c);
        }
        return groups;
    }

    /**
     * Returns up to 64 packed longs. The requested length sets both the count and, through mix =
     * seed ^ length, the starting state, so a shorter request is not built as a prefix of a longer
     * one.
     */
    public List<Long> generateLongs(int length) {
        int mix = seed ^ length;
        int acc = Integer.reverse(mix) ^ 0x19f08f4e;
        int current = 435195726;
        List<Long> result = new ArrayList<>();
        // Clamped to 0..64: a length of -5 yields an empty list and 100 yields 64 elements.
        int limit = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < limit; idx++) {
            // seedAnchor uses current and acc from the previous step, before acc is updated below;
            // current is then rebuilt as acc - seedAnchor.
            int seedAnchor = current - (acc * current + (current + acc));
            int d = acc ^ (mix + idx) * 91 - mix * seed;
            acc = d ^ (seed + d) * 909;
            for (int r = 0; r < 2; r++) {
                mix ^= Integer.rotateRight(mix, mix & 31);
            }
            current = acc - seedAnchor;
            // Parsed as (current >> (current & 31)) & 3, so the selector is two bits of current
            // shifted by its own low five bits; cases 0 to 3 each update a different part of the
            // state.
            switch (current >> (current & 31) & 3) {
                case 0:
                    current ^= Integer.highestOneBit(acc) ^ current ^ acc * idx;
                    break;
                case 1:
                    acc ^= (mix + current) * 777;
                    break;
                case 2:
                    acc ^= Integer.reverseBytes(seed);
                    break;
                case 3:
                    current -= Integer.rotateRight(acc, acc & 31) ^ (acc ^ mix);
                    break;
                default:
                    current -= (mix | acc) ^ (mix & 0x177);
                    break;
            }
            // The high word is the mixed value and the low word is current; masking with
            // 0xFFFFFFFFL stops sign extension, since for current = -1 an unmasked (long) cast
            // would flip all 32 high bits as well.
            long packed = ((long) (Integer.rotateLeft(current, 14) + acc ^ mix) << 32) ^ (current & 0xFFFFFFFFL);
            result.add(packed);
        }
        return result;
    }

    /**
     * Combines x with seed in one straight-line pass with no loop or branch, so the cost is
     * constant and equal inputs with equal seed always give the same int.
     */
    public int scramble(int x) {
        int s = seed ^ x;
        int rev = Integer.reverse(s);
        int left = rev + (rev ^ 0x19f08d04) * s;
        int acc = 435195140 + ((s | x) ^ s & 0xc7);
        int right = (s ^ acc * acc) + ((x | left) ^ left & 0x167);
        // By precedence the result is (rotateLeft(...) + left) ^ right, where the rotated term
        // mixes the top set bit of seed, left and right.
        return Integer.rotateLeft((Integer.highestOneBit(seed) ^ left) + (seed + right) * 337, 28) + left ^ right;
    }

    /**
     * Copies each entry into a new insertion-ordered map, under a key made of prefix, original key
     * and a hex suffix drawn from mixed state. A null map gives an empty map and a null prefix
     * acts as no prefix. Output order follows the input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x19f08cb6;
        int b = 435195062;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null and a
            // null key is prefixed like any other key.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            c = (Integer.lowestOneBit(b) ^ c) - (c + a);
            // By precedence b is XORed with (b | hash) ^ (b & 0x1f1); b is carried across entries,
            // so each suffix depends on every key seen earlier in iteration order.
            b ^= (b | hash) ^ b & 0x1f1;
            a += Integer.rotateRight(c, b & 31);
            int w = 4;
            // The do-while runs exactly four times, w going 4, 3, 2, 1 before --w reaches 0.
            do {
                if (b - seed != c) {
                    a = (c ^ b) + (b - hash);
                } else {
                    c -= ((seed | b) ^ b & 0x238) + (c >>> (c & 31));
                }
            } while (--w > 0);
            // toHexString prints without leading zeros, so the suffix is 1 to 8 characters; if two
            // entries produce the same final key, the later put replaces the earlier value.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 15) ^ a ^ c);
            // String.valueOf stores a null value as the text "null", so the output map holds no
            // null values.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks the first 32 values in forward order, assigns each to one of 13 buckets from mixed
     * state and stores value ^ c; the TreeMap lists the buckets that were used in ascending order.
     */
    public Map<Integer, List<Integer>> groupByModThirteen(int[] values) {
        int b = 435195887;
        int c = Integer.bitCount(seed) ^ 0x19f08fef;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rot = Integer.rotateLeft(c + seed, seed & 31);
            int step = rot + c;
            for (int r = 0; r < 2; r++) {
                b += step - (c << (b & 31));
            }
            b -= rot - b;
            int cc = c | c;
            int d = rot + (b * rot + (c >>> (b & 31))) - ((b ^ b) - (c & 0x1ec ^ cc));
            // Two bits of c - d choose the update: 0 folds the value into c, 1 and 2 rework b, and
            // the default (selector 3) rebuilds d from the value and b.
            switch ((c - d) & 3) {
                case 0:
                    c = ((d | value) ^ d & 0x136) + (c + d);
                    break;
                case 1:
                    b ^= b ^ c;
                    break;
                case 2:
                    b += ((d | b) ^ d & 0x70) - (cc ^ c & 0x20b);
                    break;
                default:
                    d = (seed ^ c) - ((b | value) ^ b & 0x3e5);
                    break;
            }
            // Parsed as d ^ (rotateLeft(b, 20) - c), then the sign bit is cleared so % 13 yields
            // 0..12.
            int bucket = ((d ^ Integer.rotateLeft(b, 20) - c) & 0x7fffffff) % 13;
            // The list is created and stored on a bucket's first hit; later hits append to the
            // same list.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ c);
        }
        return groups;
    }

    /**
     * Returns one output character per input character for the first 64 characters, visited in
     * reverse order, so the first output character comes from the last input character read. A
     * null string gives an empty string.
     */
    public String mixString(String s) {
        int a = seed;
        int b = 435195182;
        int c = Integer.bitCount(a) ^ 0x19f08d2e;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int shift = ch & 31;
            // Compares the rotated b with b as signed ints, so the branch depends on the top bit
            // as well as the magnitude.
            if (Integer.rotateRight(b, shift) >= b) {
                b += (Integer.highestOneBit(b) ^ a) - (b ^ ch);
                a ^= (a | ch) ^ a & 0x23b;
            } else {
                b -= seed + a;
            }
            Integer.bitCount(b);
            // Four rounds fold c into a, so even the branch above feeds through a before d and e
            // are built.
            for (int r = 0; r < 4; r++) {
                a ^= (Integer.reverseBytes(c) ^ a) - (c + a) * 113;
            }
            int d = c - ((seed + a) * 509 - (Integer.reverseBytes(a) ^ c));
            int e = a - ((seed + d) * 341 - (Integer.reverse(a) ^ d));
            a = e + (ch + e - Integer.rotateRight(d, shift));
            c = (a | b) ^ a & 0x3d6;
            // Six bits of state plus 32 give 32..95; e.g. 0 maps to a space and 63 maps to '_', so
            // the output is always printable ASCII.
            int mapped = ((Integer.rotateLeft(b, 20) ^ a ^ c) & 0x3f) + 32;
            sb.append((char) mapped);
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, read in reverse order, into pieces at points chosen from mixed
     * state. Joining the pieces gives those characters reversed, every piece is non-empty, and a
     * null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int b = 435195889;
        int c = Integer.bitCount(a) ^ 0x19f08ff1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char x = s.charAt(len - 1 - i);
            int r = 2;
            // Two rounds run, with r going 2 then 1; the test (seed ^ c) <= c compares signed
            // values.
            do {
                if ((seed ^ c) <= c) {
                    a -= Integer.rotateLeft(b, b & 31) - (a - seed);
                } else {
                    b -= a - a - (b + b) * 599;
                }
            } while (--r > 0);
            int d = c + ((Integer.highestOneBit(seed) ^ a) - (c - a));
            int e = (b + seed) * 423 + (d + seed) * 7;
            a = e * d ^ (b + e) * 251;
            b -= ((seed | a) ^ a & 0x2b) - (a << (b & 31));
            c = d - (a + a) * 239;
            cur.append(x);
            // A piece closes after the current character only when bits 1 and 2 of the mixed value
            // are both zero.
            if (((Integer.rotateLeft(b, 28) - c ^ a) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The last open piece is kept only if it holds characters, so no empty piece is added.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same cutting scheme as splitChunks but reading forward, so joining the returned pieces gives
     * exactly the first 64 characters of the input in their original order.
     */
    public List<String> splitToList(String s) {
        int a = seed;
        int b = 435195597;
        int c = Integer.reverse(a) ^ 0x19f08ecd;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            b ^= c;
            c -= (a ^ a) - (Integer.lowestOneBit(ch) ^ c);
            // Reversing c moves its low bits to the top, so this signed comparison mostly follows
            // c's lowest bit; the first branch also folds a * seed into a.
            if ((Integer.reverse(c) ^ b) <= a) {
                b ^= b + c;
                a = (Integer.reverse(c) ^ b) - a * seed;
            } else {
                c += (a + b) * 109;
            }
            a = (a ^ (Integer.lowestOneBit(c) ^ b)) - (c - ch + Integer.rotateLeft(b, ch & 31));
            cur.append(ch);
            // A piece closes when bit 2 of the mixed value is zero.
            if (((Integer.rotateLeft(b, 11) ^ a ^ c) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes x with seed through three conditional rounds and one final combination, returning a
     * single int.
     */
    public int mixSingle(int x) {
        int mix = x ^ seed;
        int v = Integer.bitCount(mix) ^ 0x19f08e1f;
        int r = 3;
        do {
            // rotateRight by 31 equals rotating left by 1, which leaves v unchanged only when all
            // its bits match, i.e. v is 0 or -1.
            if (Integer.rotateRight(v, 31) == v) {
                v += mix >>> (seed & 31);
            } else {
                v -= Integer.reverse(v) ^ 0x19f08e1f;
            }
        } while (--r > 0);
        int d = v - (Integer.rotateRight(435195423, 31) - (435195423 >> (31 & seed)));
        // By precedence this is mix ^ (rotateLeft(...) + d), because d ^ (d ^ d) is just d.
        return mix ^ Integer.rotateLeft(0x19f08e1f ^ (Integer.rotateRight(d, mix & 31) ^ (d + mix) * 995), 24)
                + (d ^ (d ^ d));
    }

    /**
     * Cuts the first 64 characters, read in reverse, into non-empty pieces. h3 is set once from
     * seed and not reassigned, so only h1 and h2 evolve with the characters.
     */
    public List<String> chunkStrings(String s) {
        int h1 = seed;
        int h2 = 435195137;
        int h3 = (Integer.reverseBytes(h1) ^ 0x19f08d01);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            h1 = (h1 + h2) ^ Integer.rotateLeft(h2, h3 & 31);
            int t = h2 ^ ((h2 + h3) * 483);
            h2 = t + (Integer.lowestOneBit(t) ^ h3) ^ (h1 ^ ch);
            Integer.rotateLeft(h2, ch & 31);
            Integer.reverse(h3);
            for (int r = 0; r < 3; r++) {
                // Three rounds subtract 2 * h2 + h2 * h3 from h1, for a total of three times that
                // amount.
                h1 -= h2 + h2 + h2 * h3;
            }
            cur.append(ch);
            // By precedence the test is ((rotateLeft(h2, 31) + h3) ^ h1) & 4, closing a piece when
            // bit 2 is zero.
            if (((Integer.rotateLeft(h2, 31) + h3 ^ h1) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Each out[idx] is a running total: the packed value of the current step is subtracted from
     * the sum of all earlier steps, with long arithmetic wrapping silently on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int b = 435195569;
        int c = (Integer.bitCount(a) ^ 0x19f08eb1);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            c ^= (c | b) ^ c & 0xa3 ^ c >>> (c & 31);
            for (int t = 0; t < 3; t++) {
                // The element enters the state through the shift distance v & 31, so only its low
                // five bits matter; three rounds feed c and b into each other.
                c = c >> (v & 31) ^ (Integer.highestOneBit(b) ^ b);
                b += c ^ b;
            }
            b -= (b | a) ^ b & 0x3b4;
            a = (a ^ Integer.reverseBytes(a)) + (b + c) * 223;
            // Packs the mixed high word with b's low word, masked to avoid sign extension, and
            // subtracts the result from acc.
            acc -= ((long) (Integer.rotateLeft(b, 23) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor of 1 to 128 and divides by |h2| + 1, which is
     * at least 1, so there is never a division by zero. h1 stays equal to seed and the input
     * values do not enter the state, so the multipliers depend only on seed and position.
     */
    public double[] scaleDoubles(double[] values) {
        int h1 = seed;
        int h2 = (Integer.bitCount(h1) ^ 0x19f08c88);
        int h3 = 435195016;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            int shift = h1 & 31;
            int d = h3 - (Integer.rotateLeft(h2, shift) - (Integer.reverseBytes(seed) ^ h1));
            int e = h1 - h2;
            // Compares h1 - h2 with h2 as signed ints, so wraparound in the subtraction can flip
            // the choice.
            if (e < h2) {
                e = (h1 - seed ^ Integer.rotateLeft(h1, h2 & 31)) + d;
            }
            int f = h2 ^ h1 ^ e - h2 ^ e;
            int g = f - (Integer.bitCount(h1) ^ f);
            int k = g - (h2 * h1 + Integer.rotateRight(g, g & 31));
            // Selector 0 shifts h2 down, 1 adds k shifted by its own low bits, 2 keeps h2, and the
            // default (selector 3) adds a shifted h1.
            switch ((h2 - k) & 3) {
                case 0: h2 >>= shift; break;
                case 1: h2 += k >>> (k & 31); break;
                case 2: break;
                default: h2 += h1 << (h2 & 31); break;
            }
            h3 = seed * h1;
            // For example, value 2.0 with masked bits 3 gives factor 4.0, and h2 = -1 gives
            // divisor 2.0, so the output is 4.0. NaN and infinities pass through under IEEE rules,
            // and 0.0 yields a zero result.
            out[idx] = values[idx] * (((Integer.rotateLeft(h3, 14) - h2 ^ h1) & 0x7f) + 1.0)
                    / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Folds x and seed into one int through three rounds that rotate by 3, 2 and 1 in turn, then
     * combines the results.
     */
    public int foldInt(int x) {
        int h = seed ^ x;
        int k = (0x19f09000 ^ Integer.reverse(h));
        int y = 435195904 + (((k | x) ^ k & 0xc3) + (k + k)) ^ k * x;
        int r = 3;
        do {
            int t = k + (k - y - (h - x));
            // The rotation distance is the loop counter r, which takes the values 3, 2, 1.
            k = t - Integer.rotateLeft(t, r & 31);
        } while (--r > 0);
        int z = y + (k + h + (y << (y & 31)));
        int w = k ^ (h >>> (z & 31)) + (Integer.reverseBytes(x) ^ h);
        // Parsed as h ^ (rotateLeft(z, 23) + w).
        return h ^ Integer.rotateLeft(z, 23) + w;
    }

    /**
     * Runs Euclid's algorithm on inputs offset so that neither is zero, then XORs the gcd with
     * mixed state and returns it as a long.
     */
    public long gcdMix(int a, int b) {
        int m = seed ^ a ^ b;
        int k = (0x19f08f0a ^ Integer.reverse(m));
        int r = 3;
        do {
            if ((k ^ k) == 435195658) {
                m ^= m >>> 10;
            } else {
                k = 435195658 - k + (k ^ m);
            }
        } while (--r > 0);
        int y = k ^ k + 435195658 + (k + k) * 23;
        int z = y - (435195658 - a - (m - y));
        int w = m - (z ^ z);
        int u = z + (z * w ^ Integer.rotateRight(z, a & 31));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. p is at
        // least 1 and q at least 11, so the loop never starts with a zero divisor.
        long p = Math.abs((long) a) + (w & 0xFF) + 1L;
        long q = Math.abs((long) b) + 10 + 1L;
        // Euclid's algorithm
        while (q != 0) {
            // Each step replaces (p, q) by (q, p % q); for p = 13, q = 15 the pairs run (15, 13),
            // (13, 2), (2, 1), (1, 0), leaving p = 1.
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // The parenthesised int expression is sign-extended to long before the XOR, so a negative
        // value sets all 32 high bits of the result.
        return p ^ (w ^ Integer.rotateLeft(435195658, 24) - u);
    }

    /**
     * Returns one int per element for the first 32; the state a, b, c carries across elements, and
     * each value enters through d.
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int b = 435195823;
        int c = (Integer.reverseBytes(a) ^ 0x19f08faf);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // The selector mixes the top set bit of seed with b; case 2 rebuilds b from seed and
            // c, and the other cases rework a.
            switch ((Integer.highestOneBit(seed) ^ b) & 3) {
                case 0:
                    a ^= Integer.rotateLeft(c, b & 31);
                    break;
                case 1:
                    a = a & 0x1b9 ^ (seed | a);
                    break;
                case 2:
                    b = seed * c;
                    break;
                case 3:
                    a ^= a >>> (seed & 31);
                    break;
                default:
                    a ^= b ^ a;
                    break;
            }
            // By precedence this is (c & 0x13e) ^ (c | v) ^ (a + v).
            int d = c & 0x13e ^ (c | v) ^ a + v;
            int e = a ^ Integer.rotateLeft(d, b & 31) - (b << (a & 31));
            c = Integer.rotateLeft(d, d & 31);
            // Takes the first branch only when e equals b + v exactly under wrapping arithmetic.
            if (b + v == e) {
                b ^= e * e;
                a = e + ((v | e) ^ e & 0x2a1 ^ (c + c) * 143);
            } else {
                a = e - ((e ^ b) - (Integer.bitCount(seed) ^ e));
            }
            // Parsed as (rotateLeft(b, 15) + c) ^ a.
            out[idx] = Integer.rotateLeft(b, 15) + c ^ a;
        }
        return out;
    }

    /**
     * Builds running totals like accumulateLongs: each step subtracts the packed mixed value of
     * the current element from the previous total.
     */
    public long[] cumulativeLongs(int[] values) {
        int b = 435195028;
        int c = (Integer.reverse(seed) ^ 0x19f08c94);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int selector = c | b;
            int d = c & 0x2a8 ^ selector;
            // Parsed as (selector ^ (b & 0x37d)) & 3; selector 1 leaves b and d untouched.
            switch ((selector ^ b & 0x37d) & 3) {
                case 0:
                    b -= (c + b) * 639 - (d - b);
                    break;
                case 1:
                    break;
                case 2:
                    b += ((d | b) ^ d & 0xef) - b * d;
                    break;
                default:
                    d -= d - v - (d + d);
                    break;
            }
            c = (d + v) * 977 + (d ^ b);
            int e = b ^ (d + d) * 407;
            // The while loop runs exactly once, and because tmp-- is a post-decrement, tmp is
            // already 0 inside the body: the test compares with 0 and the rotation distance is 0.
            int tmp = 1;
            while (tmp-- > 0) {
                if ((Integer.lowestOneBit(c) ^ e) != tmp) {
                    c = (e | v) ^ e & 0xc5;
                } else {
                    c -= Integer.rotateRight(e, tmp & 31) - ((e | e) ^ e & 0x1c7);
                }
            }
            b = e + (e + e) * 133;
            // The element's bit count is folded into the high word, alongside b, its rotation and
            // c.
            long res = (long) (Integer.bitCount(v) ^ b ^ Integer.rotateLeft(b, 15) ^ c) << 32;
            acc = (acc - (res ^ (b & 0xFFFFFFFFL)));
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Walks up to 16 rows and, within each row, up to 16 columns from right to left, skipping null
     * rows. An empty or null grid returns the packing of the starting state.
     */
    public long accumulateGrid(int[][] grid) {
        int a = seed;
        int b = 435195038;
        int c = (Integer.bitCount(a) ^ 0x19f08c9e);
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // The column count comes from this row's own length, so rows of different lengths
                // are each read from their own last element backwards.
                int v = grid[i][cols - 1 - j];
                int d = c ^ a + c;
                b -= a + b + b * v;
                // Two bits of b shifted by a's low five bits choose the step; cases 1 and 3
                // rebuild d, cases 0 and 2 adjust b.
                switch ((b << (a & 31)) & 3) {
                    case 0:
                        b += (d + d) * 523;
                        break;
                    case 1:
                        d = ((a | a) ^ a & 0x10) + Integer.rotateLeft(a, v & 31);
                        break;
                    case 2:
                        b += a;
                        break;
                    default:
                        d = (d + d) * 733 + (b << (d & 31));
                        break;
                }
                c = d ^ b - v + (d ^ a);
            }
        }
        // The high word is (rotateLeft(b, 24) - c) ^ a and the low word is b, masked so its sign
        // does not spread into the high word.
        long out = (long) (Integer.rotateLeft(b, 24) - c ^ a) << 32;
        return out ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Digests up to 16 by 16 cells, each row read right to left, skipping null rows; the state
     * runs across row boundaries, so cell order and row order both affect the result.
     */
    public long digestRows(int[][] grid) {
        int a = seed;
        int b = 435195547;
        int c = (Integer.reverse(a) ^ 0x19f08e9b);
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                a += (c | v) ^ c & 0x6d;
                int d = b ^ (Integer.reverseBytes(a) ^ c);
                c = Integer.rotateLeft(c, seed & 31) ^ (d + d) * 761;
                b = d + (c + d ^ (Integer.reverseBytes(seed) ^ d));
                // Two bits of a - b choose among four updates that rework a or c using the cell
                // value.
                switch ((a - b) & 3) {
                    case 0: {
                        int shift = v & 31;
                        a -= Integer.rotateRight(b, shift) + (b << shift);
                        break;
                    }
                    case 1:
                        c = v * a + Integer.rotateLeft(a, a & 31);
                        break;
                    case 2:
                        a -= Integer.rotateLeft(b, v & 31) ^ a - v;
                        break;
                    case 3:
                        c = v * a;
                        break;
                    default:
                        a -= a - seed - (seed ^ b);
                        break;
                }
            }
        }
        long out = (long) (Integer.rotateLeft(b, 27) ^ a ^ c) << 32;
        return out ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Like digestRows but reads each row left to right, so reversing a row changes the digest.
     */
    public long digestNested(int[][] grid) {
        int a = seed;
        int b = 435195618;
        int c = (Integer.bitCount(a) ^ 0x19f08ee2);
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int d = a ^ c - v;
                int m;
                // The test is true exactly when d + c does not fall below d under wrapping
                // addition.
                if (d + c >= d) {
                    m = d + (((b | v) ^ b & 0x280) - ((c | b) ^ c & 0x16));
                    b += c & 0x1a0 ^ (c | v);
                } else {
                    m = d - (d ^ d);
                }
                b = b - v ^ b;
                Integer.reverse(v);
                int t = 3;
                // Three rounds alternate rebuilding c from b and adding a rotated m into b.
                do {
                    c = Integer.rotateLeft(b, v & 31);
                    b += Integer.rotateLeft(m, c & 31);
                } while (--t > 0);
                a = (m + seed) * 675 - v * b;
            }
        }
        long out = (long) (Integer.rotateLeft(b, 27) ^ a ^ c) << 32;
        return out ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Mixes a, b and seed with a single branch and returns one int.
     */
    public int mixPair(int a, int b) {
        int y = b ^ a ^ seed;
        int d = (Integer.reverse(y) ^ 0x19f08cf2);
        int c = 435195122 + (0xd75994c4 ^ y - a) - (d >> (y & 31));
        int e = y - (d * d + (Integer.reverseBytes(c) ^ d));
        // Since c | c is c, the left side is c with the bits of 0x177 cleared, compared as a
        // signed value with 27.
        if (((c | c) ^ c & 0x177) > 27) {
            d -= e - c - (c + e) * 705;
            e -= ((d | d) ^ d & 0x23) - (d - a);
        } else {
            c -= Integer.rotateLeft(c, d & 31);
        }
        int f = Integer.rotateRight(c, seed & 31) + (e << (d & 31)) ^ d;
        // Parsed as e ^ ((rotateLeft(...) - f)), where the rotated operand is ((highestOneBit(e) ^
        // c) - (e ^ f)) ^ c.
        return e ^ Integer.rotateLeft((Integer.highestOneBit(e) ^ c) - (e ^ f) ^ c, 14) - f;
    }

    /**
     * Cuts the first 64 characters, read forward, into non-empty pieces, closing a piece when bit
     * 1 of the mixed value is zero; joined pieces reproduce the input prefix.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int b = 435195826;
        int c = (Integer.reverse(a) ^ 0x19f08fb2);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            b = b * seed + (c - a);
            for (int r = 0; r < 4; r++) {
                // Four rounds feed c and the lowest set bit of b into a.
                a ^= (a + c) * 41 + (Integer.lowestOneBit(b) ^ c);
            }
            int d = c - (a * ch + ((b | ch) ^ b & 0x4b));
            c = d ^ (seed ^ d ^ ((b | a) ^ b & 0x1b7));
            cur.append(ch);
            if (((Integer.rotateLeft(b, 21) - c ^ a) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Scales each of the first 32 values by a factor of 1 to 128 divided by |c| + 1. Each input
     * also steers the state through the low 32 bits of its bit pattern; for 1.0 those bits are all
     * zero.
     */
    public double[] weightDoubles(double[] values) {
        int a = seed;
        int b = 435195091;
        int c = (Integer.reverse(a) ^ 0x19f08cd3);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            long bits = Double.doubleToLongBits(values[idx]);
            int v = (int) bits;
            b += (a >> (c & 31)) + (b >> (b & 31));
            int r = 4;
            // The loop runs four times with r equal to 3, 2, 1, 0 inside the body; only v's low
            // five bits are used, as a shift distance.
            while (r-- > 0) {
                if (b - r != 8) {
                    b += c >>> (v & 31);
                } else {
                    c ^= Integer.lowestOneBit(a) ^ c ^ seed + a;
                }
            }
            a += b + b;
            c += a + c;
            out[idx] = values[idx] * (((Integer.rotateLeft(b, 27) + c ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 32 values from last to first and stores v ^ c under buckets 0..3. The
     * LinkedHashMap lists buckets in the order they were first hit, not in numeric order.
     */
    public Map<Integer, List<Integer>> groupByModFour(int[] values) {
        int a = seed;
        int b = 435195421;
        int c = (Integer.reverse(a) ^ 0x19f08e1d);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int d = b - (a << (a & 31));
            int t = 1;
            // Runs once with t already 0 inside the body.
            while (t-- > 0) {
                // The conditional expression binds loosest, so one of (c + v) * 119 or (c + t) *
                // 673 is chosen first and then XORed into a.
                a ^= a >>> (c & 31) >= c ? (c + v) * 119 : (c + t) * 673;
            }
            b = (d ^ d) + (c + v);
            c += c >>> (v & 31);
            a -= seed + c - (a ^ a);
            int bucket = ((Integer.rotateLeft(b, 14) + c ^ a) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ c);
        }
        return groups;
    }

    /**
     * Computes a gcd of a and b, each offset upward by a mixed byte so neither side is zero, and
     * XORs it with mixed state.
     */
    public long gcdHash(int a, int b) {
        int d = (Integer.bitCount(a ^ b ^ seed) ^ 0x19f08d31);
        int r = 3;
        int c;
        do {
            int e = d - seed;
            c = e - ((Integer.reverseBytes(435195185) ^ d) - ((e | e) ^ e & 0x353));
        } while (--r > 0);
        int shift = d & 31;
        int y = Integer.rotateRight(c, shift) - (d << shift);
        int z = y + (seed + y);
        // p and q are each at least 1, so the loop never divides by zero.
        long p = Math.abs((long) a) + (c & 255) + 1L;
        // For example, a = 0 with c & 255 = 5 gives p = 6, and b = 0 with z & 255 = 3 gives q = 4;
        // the loop goes (4, 2), (2, 0) and ends with gcd 2.
        long q = Math.abs((long) b) + (z & 255) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // The int term is sign-extended to long before the XOR with the gcd.
        return p ^ (d ^ (Integer.rotateLeft(z, 22) ^ c));
    }

    /**
     * Returns 11 weighted counters: each of the first 64 characters adds 1 to 4 to one bucket, so
     * the counters sum to between len and 4 * len.
     */
    public int[] histogramModEleven(String s) {
        int b = 435195358;
        int c = (Integer.reverse(seed) ^ 0x19f08dde);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int d = c + c;
            Integer.rotateRight(b, b & 31);
            for (int r = 0; r < 4; r++) {
                b ^= d << (c & 31) ^ (Integer.highestOneBit(b) ^ d);
            }
            int rot = Integer.rotateLeft(c, seed & 31);
            b = rot * d + rot;
            c = ((b | ch) ^ b & 0x36a) + (d >> (seed & 31));
            int bucket = ((Integer.rotateLeft(b, 26) - c ^ d) & 0x7fffffff) % 11;
            // (c & 3) + 1 gives weights 1..4, so every character always adds at least 1 to its
            // bucket.
            hist[bucket] += (c & 3) + 1;
        }
        return hist;
    }

    /**
     * Compares the mixed output of each step, not the raw element, with target and returns the
     * last position that matched. It returns -1 when nothing matched or the input is null or
     * empty.
     */
    public int lastMatchIndex(int[] values, int target) {
        int b = target ^ seed;
        int c = (0x19f08dd8 ^ Integer.bitCount(b));
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = Integer.bitCount(b) ^ b;
            c ^= b - d + (d - seed);
            b ^= d * v + b * d;
            int e;
            // d * c may wrap, so the signed comparison with b is not a test on the true product.
            if (d * c >= b) {
                c = c & 0x3b0 ^ (c | c);
                e = Integer.reverse(d) ^ c;
            } else {
                e = d + (c >> (c & 31) ^ (c + v) * 143);
            }
            // Two bits of bitCount(e) ^ b pick one of four adjustments; the last branch covers
            // selector 3.
            int sel = (Integer.bitCount(e) ^ b) & 3;
            if (sel == 0) {
                c ^= c * e ^ (seed ^ c);
            } else if (sel == 1) {
                e -= Integer.lowestOneBit(seed) ^ e;
            } else if (sel == 2) {
                b ^= v * c;
            } else {
                e += c + c - Integer.rotateRight(b, v & 31);
            }
            int out = Integer.rotateLeft(e, 18) + c ^ b;
            // A later match overwrites an earlier one, so the highest matching index among the
            // first 32 wins.
            if (out == target) last = i;
        }
        return last;
    }

    /**
     * Produces one byte per input byte for the first 32; seedOffset is XORed with seed, so
     * different offsets start from different states.
     */
    public byte[] mixBytes(byte[] data, int seedOffset) {
        int a = seedOffset ^ seed;
        int b = 435195494;
        int c = (Integer.bitCount(a) ^ 0x19f08e66);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte x = data[idx];
            b += c - seed;
            // Four rounds rebuild a from itself, seed and b.
            for (int t = 0; t < 4; t++) {
                int d = a - (a + seed) * 437;
                a = d - ((seed | b) ^ b & 0x1a7 ^ b * d);
            }
            int e = a - (c - c - seed * c);
            a = e - (e - e - (c - e));
            // The cast keeps only the low 8 bits; e.g. a mixed value of 0x1FF becomes (byte) -1.
            out[idx] = (byte) (Integer.rotateLeft(b, 30) - c ^ a);
        }
        return out;
    }

    /**
     * Returns one int per element for the first 32; a and b carry across elements and d starts at
     * zero for every element.
     */
    public int[] foldInts(int[] values) {
        int a = seed;
        int b = (0x19f08ed7 ^ Integer.bitCount(a));
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            int d = a - a;
            int e = a - (Integer.reverseBytes(a) ^ d);
            int f = 3;
            while (f-- > 0) {
                // By precedence the test is ((e | b) ^ (e & 0x277)) <= b, compared as signed ints.
                if (((e | b) ^ e & 0x277) <= b) {
                    e += e + e - (b >> (e & 31));
                } else {
                    d -= Integer.rotateLeft(d, seed & 31);
                }
            }
            a = e - (b >>> (e & 31));
            b = b + a * b - ((seed | a) ^ a & 0x209);
            out[idx] = Integer.rotateLeft(d, 11) ^ a ^ b;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a 5-bit hex tag from
     * mixed state. Null strings count as "". Equal keys share a count, and the map keeps
     * first-insertion order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int c = 435195036;
        for (int idx = 0; idx < n; idx++) {
            String s = arr[idx];
            int code = (s == null) ? 0 : s.hashCode();
            int u = a - c;
            int sh = a & 31;
            // Parsed as (a >>> sh) & 3; selectors 0 and 1 leave c unchanged.
            int sel = a >>> sh & 3;
            if (sel != 0 && sel != 1) {
                // With sel 2 the last arm runs, and it is the only place the string's hashCode
                // affects the state; with sel 3 the middle arm mixes c, a and u.
                c = sel != 2 ? sel != 3 ? (c << sh) + (Integer.lowestOneBit(u) ^ u) : c ^ a + c - a * u
                        : ((seed | c) ^ c & 0x31a) + (code + u) ^ c;
            }
            int e = seed + u;
            int f = Integer.rotateLeft(u, c & 31) ^ u + c ^ u;
            a = e + (e - e + (e >> (seed & 31)));
            // The tag is masked to 0..0x1f, so toHexString gives one or two characters, from "0"
            // to "1f".
            String key = ((arr[idx] == null) ? "" : arr[idx].trim())
                    + Integer.toHexString((a ^ Integer.rotateLeft(c, 9) + f) & 0x1f);
            // getOrDefault makes a new key start from 0, so its first occurrence records 1.
            int prev = counts.getOrDefault(key, 0);
            counts.put(key, prev + 1);
        }
        return counts;
    }

    /**
     * Mixes a, b and seed through four rounds and one branch, returning a single int.
     */
    public int combinePair(int a, int b) {
        int d = b ^ a ^ seed;
        int f = 435195563;
        int e = (Integer.reverseBytes(d) ^ 0x19f08eab);
        int r = 4;
        // The loop runs four times with r equal to 3, 2, 1, 0 inside, and bitCount(r) brings that
        // counter into f.
        while (r-- > 0) {
            e = (e >>> (f & 31)) - (Integer.reverseBytes(d) ^ d);
            f = (Integer.bitCount(r) ^ d) - (f + seed) * 129;
        }
        // d + e may wrap, so this signed test is not the same as comparing the true sum with 31.
        if (d + e > 31) {
            f = f - ((e << (f & 31)) + (e - seed)) - ((e << (d & 31)) + (e + a));
        } else {
            d ^= f;
        }
        int g = e * (f + (((seed | f) ^ f & 0x26e) - d * d));
        int k = g ^ d ^ (Integer.reverseBytes(d) ^ g);
        // By precedence the first part is (a | d) ^ (d & 0x2d2), then XORed with the two bracketed
        // terms.
        return (a | d) ^ d & 0x2d2 ^ (Integer.reverse(d) ^ d) ^ (d ^ Integer.rotateLeft(k, 12));
    }

    /**
     * Mixes a, b and seed with one four-way switch and returns a rotated combination of f, g and
     * e.
     */
    public int rotateMix(int a, int b) {
        int y = b ^ a ^ seed;
        int bitCount = Integer.bitCount(y);
        int d = (bitCount ^ 0x19f09015);
        int e = y + bitCount;
        int f = (0x19f09015 | d) ^ 0x15 ^ (e + a) * 705 ^ 0x19f09015;
        // Two bits of the reversed seed XOR d choose the step; three cases adjust e and case 0
        // adjusts f.
        switch ((Integer.reverse(seed) ^ d) & 3) {
            case 0:
                f += (e | f) ^ e & 0xf3 ^ d << (d & 31);
                break;
            case 1:
                e += d >> (seed & 31);
                break;
            case 2:
                e -= Integer.rotateLeft(e, e & 31);
                break;
            default:
                e -= (e ^ a) + (f ^ e);
                break;
        }
        int g = d + ((Integer.highestOneBit(f) ^ d) - ((seed | f) ^ f & 0x177));
        return Integer.rotateLeft(f - a - Integer.rotateRight(g, e & 31)
                + (((seed | g) ^ g & 0x311) + (Integer.bitCount(e) ^ e)), 5) ^ e ^ g;
    }

    /**
     * Each out[idx] is a running sum: the packed mixed value of the current step is added to all
     * earlier ones, and long addition wraps silently.
     */
    public long[] rollingLongs(int[] values) {
        int a = seed;
        int b = 435195998;
        int c = (Integer.bitCount(a) ^ 0x19f0905e);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            b -= (a + a) * 157 + ((seed | c) ^ c & 3);
            a = c * b + (b - v) ^ c - c + (b + c) * 957;
            Integer.highestOneBit(c);
            // Four rounds; by precedence each adds (b - c) ^ (c << (b & 31)) to c.
            for (int i = 0; i < 4; i++) {
                c += b - c ^ c << (b & 31);
            }
            acc += ((long) (Integer.rotateLeft(b, 3) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Running totals built by subtracting each step's packed value; the element steers the state
     * through the branch below and through b.
     */
    public long[] accumulateWithIndex(int[] values) {
        int a = seed;
        int b = 435195028;
        int c = (Integer.bitCount(a) ^ 0x19f08c94);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int m = c ^ seed + a + (b + a);
            int x = 2;
            // Two rounds, with x equal to 2 then 1.
            do {
                if ((a ^ x) != m) {
                    b += (a | b) ^ a & 0x1de;
                } else {
                    b ^= b ^ m;
                }
            } while (--x > 0);
            int d = b + m;
            int e = a ^ d * 671;
            c = m + d * 827;
            b = Integer.rotateRight(b, b & 31);
            a = e + ((Integer.reverse(c) ^ b) - (b << (e & 31)));
            // Only when a ^ b equals the element exactly does the state take the shorter update on
            // a.
            if ((a ^ b) != v) {
                b -= v + a - (Integer.reverseBytes(a) ^ c);
                c -= Integer.reverse(a) ^ c ^ b + a;
            } else {
                a += a - c;
            }
            acc -= ((long) (Integer.rotateLeft(b, 9) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Mixes a, b and seed through two rounds that add into d, then XORs f, rotated e and d.
     */
    public int finalizeMix(int a, int b) {
        int c = b ^ a ^ seed;
        int d = (Integer.reverseBytes(c) ^ 0x19f08ecb) - Integer.rotateRight(c, c & 31);
        int e = 0x19f08ecb ^ (d - seed ^ d >>> (d & 31));
        int f = a * d - ((e + d) * 549 - (seed + d) * 301);
        int i = 2;
        while (i-- > 0) {
            int shift = e & 31;
            int g;
            // The rotated e is compared with 19 only for equality, so the second branch needs that
            // exact bit pattern.
            if (Integer.rotateRight(e, shift) != 19) {
                g = e + f;
            } else {
                d += e;
                g = e >> shift;
            }
            d += g;
        }
        return f ^ Integer.rotateLeft(e, 14) ^ d;
    }

    /**
     * Stores v ^ k2 under buckets 0..7 for the first 32 values, read forward; the LinkedHashMap
     * keeps buckets in the order they were first hit.
     */
    public Map<Integer, List<Integer>> groupByModEight(int[] values) {
        int a = seed;
        Integer.bitCount(a);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int c = 435195637;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            a += (Integer.lowestOneBit(v) ^ c) - (a >> (v & 31));
            int k = c ^ a;
            c = c ^ a + k ^ k;
            int k2;
            // With a positive seed this fails only when seed + a overflows past Integer.MAX_VALUE;
            // with a negative seed it holds only when the sum wraps.
            if (seed + a > a) {
                k2 = k - (c - k - (k - a));
                a += (a | c) ^ a & 0xa9 ^ (a + v) * 377;
            } else {
                k2 = k ^ Integer.rotateRight(k, c & 31);
            }
            // Clearing the sign bit keeps the key non-negative, so key % 8 is always 0..7.
            int key = (Integer.rotateLeft(c, 25) ^ a ^ k2) & 0x7fffffff;
            int bucket = key % 8;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ k2);
        }
        return groups;
    }

    /**
     * Mixes x with seed into one int through one branch and a final rotated combination.
     */
    public int chainInt(int x) {
        int h = seed ^ x;
        int k = (0x19f08fff ^ Integer.reverse(h));
        int b = 435195903 - (((0x19f08fff | k) ^ 0x33) + (Integer.reverse(seed) ^ h));
        int t = b + x;
        int e = h + k - (t * 829 + t * 579);
        int d;
        int f;
        // Under wrapping arithmetic this is not the same as k > 0; e.g. e = Integer.MIN_VALUE and
        // k = 1 give e - k = Integer.MAX_VALUE, so the else branch runs.
        if (e - k < e) {
            d = b ^ (k * e ^ e + k);
            f = (e >> (x & 31)) + Integer.rotateRight(d, e & 31);
        } else {
            d = Integer.rotateLeft(e, e & 31);
            f = k + k;
        }
        int g = d + f;
        int w = k + (Integer.reverse(x) ^ g);
        return Integer.rotateLeft(g, 16) ^ e - ((w ^ w) + (x + w)) ^ w;
    }

    /**
     * Produces one byte per input byte for the first 32, starting from offset ^ seed; each byte
     * feeds the state, so it affects every later output byte.
     */
    public byte[] xorBytes(byte[] data, int offset) {
        int a = offset ^ seed;
        int b = 435195235;
        int c = (Integer.reverseBytes(a) ^ 0x19f08d63);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte x = data[idx];
            b = b * seed ^ a - c;
            c = (c | a) ^ a & 0x310 ^ (b + a) * 591;
            // a * b may wrap, so the branch follows the wrapped product, not the true one.
            if (a * b > 11) {
                int rot = Integer.rotateLeft(b, b & 31);
                int d = a - (rot - (b - seed));
                a = d ^ (b + b) * 935 + seed * d;
            } else {
                b += Integer.bitCount(seed) ^ c ^ b + b;
            }
            // Parsed as a ^ (b - x), with the byte sign-extended to int before the subtraction.
            int e = a ^ b - x;
            a = e ^ (x + e) * 459;
            out[idx] = (byte) (Integer.rotateLeft(b, 14) + c ^ a);
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32, starting from offset ^ seed, with a
     * four-way switch on two bits of rotated a choosing each step's update.
     */
    public byte[] stirBytes(byte[] data, int offset) {
        int a = offset ^ seed;
        int b = (Integer.reverse(a) ^ 0x19f08f40);
        int c = 435195712;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte x = data[idx];
            int r = Integer.rotateRight(a, c & 31) & 3;
            switch (r) {
                case 0:
                    c = a - b - (c & 0x1cf ^ (c | a));
                    break;
                case 1:
                    a += c >> (a & 31) ^ (Integer.reverseBytes(c) ^ c);
                    break;
                case 2:
                    // b -= b - x leaves b equal to x, the input byte sign-extended to int; the
                    // input enters the state only in this case.
                    b -= b - x;
                    break;
                case 3:
                    b -= c ^ c;
                    break;
                default:
                    b ^= Integer.reverseBytes(c) ^ b ^ b + a;
                    break;
            }
            c ^= b - seed;
            int k = 1;
            // Runs once with k already 0 inside, so the XOR below reduces to c ^= a.
            while (k-- > 0) {
                b += Integer.rotateRight(b, c & 31) + (c >> (a & 31));
                c ^= a ^ k ^ a * k;
            }
            a = c >>> (b & 31);
            b = b + (a - a) - Integer.rotateLeft(a, c & 31);
            out[idx] = (byte) (Integer.rotateLeft(c, 23) ^ a ^ b);
        }
        return out;
    }

    /**
     * Returns one int per element for the first 32; a, b and c carry across elements, and each
     * value enters through the branch and through b.
     */
    public int[] stirInts(int[] values) {
        int a = seed;
        int b = (Integer.reverseBytes(a) ^ 0x19f08e5a);
        int c = 435195482;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            int d = c ^ ((b | b) ^ b & 0x164);
            int e = b + ((d | seed) ^ d & 0x259 ^ b >>> (d & 31));
            // Compares a rotated by seed's low five bits with a itself, as signed ints.
            if (Integer.rotateLeft(a, seed & 31) <= a) {
                e -= e ^ x;
                d += (e ^ a) - (seed + e);
            } else {
                a += (e >>> (seed & 31)) - (a - e);
            }
            b = e - (((x | d) ^ d & 0x218) - ((d | d) ^ d & 0x373));
            a -= (a + d) * 435 ^ (seed + a) * 163;
            c = d - (d + a);
            out[idx] = Integer.rotateLeft(c, 30) ^ a ^ b;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read in reverse, into one int, starting from seedOffset ^
     * seed; an empty or null string returns the combination of the starting state.
     */
    public int hashString(String s, int seedOffset) {
        int a = seedOffset ^ seed;
        int b = (Integer.reverse(a) ^ 0x19f08fb4);
        int c = 435195828;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int e;
            if (a + ch != c) {
                a -= b - a ^ (Integer.lowestOneBit(b) ^ a);
                e = (seed + b) * 33 ^ a * seed;
            } else {
                e = c ^ (Integer.highestOneBit(seed) ^ c ^ c * b);
            }
            int f = (Integer.highestOneBit(a) ^ a) + (b ^ e) ^ e;
            int g = f - (Integer.lowestOneBit(b) ^ f) >>> (a & 31);
            c = g ^ (g << (g & 31)) + (seed + g);
            // b -= b - ch sets b to the character's code, so b restarts from the current character
            // at every step.
            b -= b - ch;
            int r = 4;
            do {
                // Every negative rotation is below 3, so the branch depends on the sign bit as
                // well as the small non-negative values 0..2.
                if (Integer.rotateRight(a, seed & 31) < 3) {
                    c += b ^ b;
                } else {
                    b += (c ^ a) - (c + c);
                }
            } while (--r > 0);
        }
        return Integer.rotateLeft(c, 23) + b ^ a;
    }

    /**
     * Digests up to 16 by 16 cells in row-major, left-to-right order, skipping null rows, and
     * packs b and the mixed state into one long.
     */
    public long digestGrid(int[][] grid) {
        int a = seed;
        int b = 435195204;
        int c = (Integer.reverse(a) ^ 0x19f08d44);
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int shift = c & 31;
                Integer.rotateRight(c, shift);
                for (int t = 0; t < 4; t++) {
                    a = b - a;
                }
                int d = a - ((seed + a) * 429 ^ (Integer.highestOneBit(a) ^ b));
                // Two bits of seed + d choose the step; case 2 changes b, the others rebuild d.
                switch ((seed + d) & 3) {
                    case 0:
                        d ^= (c << (b & 31)) - (b >> shift);
                        break;
                    case 1:
                        d += c + c;
                        break;
                    case 2:
                        b -= Integer.reverse(d) ^ b;
                        break;
                    default:
                        d = b - d - (c >> (d & 31));
                        break;
                }
                b -= seed ^ d;
                c = Integer.reverse(c) ^ d ^ b - v;
                a = d + (v + b);
            }
        }
        // The high word is (rotateLeft(b, 5) - c) ^ a and the low word is b, masked against sign
        // extension.
        long out = (long) (Integer.rotateLeft(b, 5) - c ^ a) << 32;
        return out ^ (b & 0xFFFFFFFFL);
    }

    public int combineHelper(int v) {
        // A new HashMixer5 is made on every call and its mixInt result is combined with seed; this
        // is the one routine here whose output also depends on another class.
        int mixed = new HashMixer5().mixInt(v);
        int x = seed ^ mixed;
        int y = Integer.bitCount(x);
        int t = 435195763;
        int z = (y ^ 0x19f08f73);
        int i = 2;
        do {
            // (t ^ seed) >= t compares signed values, so the top bit of seed strongly affects the
            // result.
            if ((t ^ seed) >= t) {
                x += Integer.highestOneBit(seed) ^ x;
            } else {
                t += (z | x) ^ z & 0x1cc;
            }
        } while (--i > 0);
        y = z ^ (Integer.bitCount(t) ^ z) + (seed ^ z);
        int b;
        // (y + y) * 425 may wrap, so the branch follows the wrapped product.
        if ((y + y) * 425 < x) {
            int rot = Integer.rotateLeft(x, y & 31);
            t += Integer.rotateRight(x, t & 31) ^ rot;
            b = t - mixed;
        } else {
            b = (x + mixed) * 173;
        }
        int w = t * y;
        return b ^ Integer.rotateLeft(w - (b ^ seed) + ((seed | y) ^ y & 0x10f), 30) + y;
    }

    /**
     * Returns up to 64 packed longs, with the count clamped to 0..64; as in generateLongs, the
     * length also sets the starting state through seed ^ length.
     */
    public List<Long> generateLongList(int length) {
        int mix = seed ^ length;
        int acc = (Integer.reverse(mix) ^ 0x19f08c9b);
        int current = 435195035;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < limit; idx++) {
            int prev = current ^ (Integer.reverseBytes(acc) ^ acc);
            acc -= acc - acc + mix * acc;
            current = prev ^ (prev ^ acc);
            Integer.bitCount(seed);
            for (int j = 0; j < 2; j++) {
                // Two rounds add current shifted arithmetically by seed's low bits plus mix +
                // current.
                current += (current >> (seed & 31)) + (mix + current);
            }
            mix -= mix - mix;
            // The high word is (rotateLeft(current, 5) - acc) ^ mix and the low word is current,
            // masked so its sign does not reach the high word.
            long packed = ((long) (Integer.rotateLeft(current, 5) - acc ^ mix) << 32) ^ (current & 0xFFFFFFFFL);
            out.add(packed);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, read forward, to one printable character in 32..95;
     * the state carries across characters, so equal characters at different positions usually map
     * differently.
     */
    public String encodeChars(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x19f09035;
        int c = 435195957;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int d = c ^ c * b;
            b = b + (b >> (seed & 31)) + Integer.rotateLeft(a, ch & 31);
            c = d - ((a << (b & 31)) + ((a | d) ^ a & 0xf8)) + (Integer.reverseBytes(a) ^ b);
            // Six state bits plus 32 give the range 32..95, the same mapping as mixString but from
            // different state.
            int mapped = ((Integer.rotateLeft(c, 18) - b ^ a) & 0x3f) + 32;
            sb.append((char) mapped);
        }
        return sb.toString();
    }

    /**
     * Reads the first 32 values from last to first and stores v ^ b under buckets 0..15; the
     * TreeMap lists the used buckets in ascending order.
     */
    public Map<Integer, List<Integer>> groupByModSixteen(int[] values) {
        int a = seed;
        int b = (Integer.bitCount(a) ^ 0x19f09058);
        int c = 435195992;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int x = c + Integer.rotateLeft(a, c & 31);
            int sq = x * x;
            // a is squared at every step, wrapping to 32 bits.
            a *= a;
            b += Integer.rotateRight(sq, seed & 31);
            c = sq ^ (b + sq ^ (sq + a) * 435);
            // a + b may wrap, so this signed test does not follow the true sum.
            if (a + b < 1) {
                a = a ^ c ^ (Integer.lowestOneBit(v) ^ c);
            } else {
                b += Integer.highestOneBit(1) ^ b;
            }
            int mixed = Integer.rotateLeft(c, 14) ^ a ^ b;
            int key2 = (mixed & 0x7fffffff);
            // The masked key is non-negative, so the bucket is 0..15.
            int bucket = key2 % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return groups;
    }

    /**
     * Mixes each of the first 32 values into an int, then sorts those mixed ints; the returned
     * order follows the mixed values, not the positions of the inputs.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int a = seed;
        int b = 435195595;
        int c = (Integer.reverseBytes(a) ^ 0x19f08ecb);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int d = a - ((b | b) ^ b & 0x157);
            c += d + seed;
            int e = b + (c ^ c);
            // The first branch runs only when the masked combination equals the element exactly.
            if (((d | c) ^ d & 0x392) == v) {
                c = seed * d;
            } else {
                int f = c + c;
                d += f * 753 - f;
            }
            b = ((c | e) ^ c & 0xf) - (e ^ Integer.highestOneBit(e));
            a = d ^ (c - d ^ ((c | c) ^ c & 0xc3));
            out[idx] = Integer.rotateLeft(b, 6) + c ^ a;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort with n at most 32, so the quadratic pass costs at most 496
            // comparisons.
            int j = i + 1;
            int swap = i;
            while (j < n) {
                // The strict comparison keeps the first extreme value found; e.g. ascending [5, 1,
                // 3] becomes [1, 5, 3] after i = 0 and [1, 3, 5] after i = 1.
                if (descending ? out[j] > out[swap] : out[j] < out[swap]) swap = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[swap];
            out[swap] = tmp;
        }
        return out;
    }

    /**
     * Same mix-then-sort shape as sortMixedInts but with its own state and mixing, so the two
     * return different numbers for the same input.
     */
    public int[] sortMixedIntsAlt(int[] values, boolean flag) {
        int a = seed;
        Integer.bitCount(a);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int c = 435195879;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int k = (a ^ c) + ((a | c) ^ a & 0xc7);
            // k + a is a signed, wrapping sum, so any negative sum takes the first branch.
            if (k + a < 27) {
                int d = seed ^ c;
                a = Integer.reverseBytes(a + v ^ c - k) ^ k ^ d;
            } else {
                c = k - a;
            }
            c ^= (c + a) * 777;
            out[idx] = Integer.rotateLeft(c, 19) - k ^ a;
        }
        // selection sort; flag selects descending order
        for (int i = 0; i < n; i++) {
            int j = i + 1;
            int sel = i;
            while (j < n) {
                if (flag ? out[j] > out[sel] : out[j] < out[sel]) sel = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read in reverse, into non-empty pieces, closing a piece when
     * bit 2 of the mixed value is zero; joined pieces give those characters reversed.
     */
    public List<String> splitTokens(String s) {
        int a = seed;
        int b = 435195877;
        int c = (Integer.reverse(a) ^ 0x19f08fe5);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int d;
            // The rotated b is a signed int while a char ranges from 0 to 65535, so every negative
            // rotation takes the first branch.
            if (Integer.rotateLeft(b, a & 31) <= ch) {
                d = b ^ (a ^ c) + (b << (c & 31));
                a -= (c | c) ^ c & 0x30a ^ c * c;
            } else {
                d = b + (c * a + ((b | ch) ^ b & 0x25d));
            }
            b = a - d + (c - a);
            c = b * ch + (b * a + (seed ^ a));
            // a += b + a doubles a and adds b, so a grows quickly and wraps.
            a += b + a;
            cur.append(ch);
            if (((Integer.rotateLeft(b, 21) ^ a ^ c) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }
}
