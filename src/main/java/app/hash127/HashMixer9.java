/*
 * Deterministic integer mixing over ints, longs, strings, byte and double arrays, int matrices and
 * string maps, with every result keyed by the public seed field. Each method mixes seed with its
 * own starting constants into local state words (usually a, b and c), updates them once per input
 * element, and builds each output from them. No method writes a field, so a result depends only on
 * seed and the arguments, and calls can come in any order. Most array and string inputs are capped
 * (32 elements, 64 characters, 16 by 16 matrix cells, 64 sequence items), and null arrays, strings
 * and maps act as empty.
 */
package app.hash127;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines keyed by {@link #seed}.
 */
public final class HashMixer9 {
    /**
     * Every method reads this as its starting key. It is public and non-final, so assigning it
     * changes all later results from this instance; the methods themselves never write it.
     */
    public int seed = 454630;
    /**
     * Final, so it keeps the value the constructor gives it for the life of the instance.
     */
    public final long baseKey;

    /**
     * Leaves seed at its field initializer and fixes baseKey; nothing else has to be set up before
     * any method is called.
     */
    public HashMixer9() {
        baseKey = 745000397L;
    }

    /**
     * Puts up to the first 32 values into buckets 0 to 14, visiting them from the last of those to
     * the first. The TreeMap iterates in ascending bucket order, and only buckets that received a
     * value appear. Each stored entry is the input XORed with the b in effect at that step, not
     * the input itself. Null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2c67ce3a;
        int c = 745000506;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Index (n - 1) - i walks backwards: with n = 3, i = 0, 1, 2 reads values[2],
            // values[1], values[0].
            int x = values[(n - 1) - i];
            // The low five bits give a shift and rotate distance in 0..31, which is the range Java
            // uses for int shifts.
            int sa = a & 31;
            b = (b >>> sa) ^ (b - x);
            c -= (seed + c) * 99;
            int mix = a + ((c ^ x) + Integer.rotateRight(a, sa));
            // b + c wraps on overflow, so two large positive values can sum to a negative number
            // and take the first branch.
            if (b + c <= 30) {
                a = (mix & 0x27f) ^ (mix | b) ^ Integer.rotateRight(c, c & 31);
            } else {
                a = (b >> (c & 31)) ^ c;
            }
            // Masking with 0x7FFFFFFF clears the sign bit, so % 15 is never negative. For example,
            // a mixed value of -1 becomes 2147483647, and 2147483647 % 15 = 7.
            int bucket = (((Integer.rotateLeft(c, 11) - b) ^ a) & 0x7FFFFFFF) % 15;
            List<Integer> l = m.get(bucket);
            // A list is created the first time a bucket is hit, so every list in the map holds at
            // least one value.
            if (l == null) {
                l = new ArrayList<Integer>();
                m.put(bucket, l);
            }
            l.add(x ^ b);
        }
        return m;
    }

    /**
     * Turns the first 64 characters, read from last to first, into a string of the same length.
     * Every output character lies in 32 to 95 (space through underscore). Each output character
     * depends on all characters read before it, through a, b and c. Null and empty input both give
     * an empty string.
     */
    public String mixString(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2c67cf2f;
        int c = 745000751;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt((n - 1) - i);
            // t is 3 * b, computed with wrapping int arithmetic.
            int t = b + (b + b);
            // Two passes; each pass compares t with a rotation of itself and then either grows t
            // or scales c.
            for (int j = 0; j < 2; j++) {
                if (t < Integer.rotateRight(t, t & 31)) {
                    t += (seed | a) ^ (a & 0x316);
                } else {
                    c -= c * t;
                }
            }
            c += ((t | c) ^ (t & 0x1c9)) - (t - c);
            b = t ^ Integer.lowestOneBit(a) ^ (a + t) ^ ch;
            a = Integer.rotateLeft(a, c & 31);
            // & 63 keeps 0..63, and the + 32 at the append shifts that range. For example, out = 0
            // gives ' ' and out = 63 gives '_'.
            int out = ((Integer.rotateLeft(c, 29) - b) ^ a) & 63;
            sb.append((char) (out + 32));
        }
        return sb.toString();
    }

    /**
     * Has the same output shape as mixString: one character in 32..95 for each of the first 64
     * input characters, read last to first. The mixing differs and uses each character's bit
     * count.
     */
    public String mixStringBits(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2c67d1a7;
        int c = 745001383;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt((n - 1) - i);
            a -= c ^ Integer.bitCount(ch) ^ (b >> (a & 31));
            int sh = a & 31;
            int t = (b ^ ch) - Integer.rotateRight(b, sh);
            for (int j = 0; j < 2; j++) {
                b = (b >>> (ch & 31)) - (t * t);
                // The factor 1 - j is 1 on the first pass and 0 on the second, so the b term only
                // counts once.
                t ^= (b >> sh) + b * (1 - j);
            }
            c = (t - b) ^ ((b + a) * 837);
            b -= (ch | c) ^ (c & 0x238) ^ (a - ch);
            // Four passes. Under wrapping arithmetic, a - (c ^ c) leaves a as it is, and a + (c -
            // a) equals c. The rotation test therefore chooses between keeping a and setting it to
            // c.
            for (int k = 0; k < 4; k++) {
                a = (Integer.rotateRight(b, c & 31) == c) ? a - (c ^ c) : a + (c - a);
            }
            int outc = ((Integer.rotateLeft(c, 3) + b) ^ a) & 63;
            sb.append((char) (outc + 32));
        }
        return sb.toString();
    }

    /**
     * Folds the first 64 characters, last to first, into one int. The salt enters only through the
     * starting a = salt ^ seed, but seed is read again inside the loop, so changing salt and seed
     * together does not keep the result the same. Null and empty strings both return the value
     * made from the initial state alone.
     */
    public int digestString(String s, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2c67d08e;
        int c = 745001102;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = x.charAt((n - 1) - i);
            a = a - ((c >>> (c & 31)) ^ ((c + ch) * 253)) - (c + c + ((c | b) ^ (c & 0x25b)))
                    - ((c | ch) ^ (c & 0x2b1));
            int t = b + (c * b - (b - c));
            // t * a equals t when t is 0, when a is 1, or when t * (a - 1) wraps to 0 (for example
            // t = 2^31 with an odd a). Those cases take the else branch; all others replace t and
            // remix c.
            if (t * a != t) {
                t = a + ch;
                c ^= (Integer.reverseBytes(c) ^ t) + (seed + a);
            } else {
                a ^= (a >> (seed & 31)) ^ (Integer.reverseBytes(a) ^ c);
            }
            b = t ^ ((t + c) * 409 - c * a);
        }
        // The result combines all three state words, so a change in any one of them changes the
        // output.
        return (Integer.rotateLeft(c, 21) - b) ^ a;
    }

    /**
     * Groups up to the first 32 values, last to first, into buckets 0 to 7. Because the map is a
     * LinkedHashMap, buckets iterate in the order they were first hit, not in numeric order. As in
     * the other grouping methods, the lists hold x ^ b.
     */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2c67d158;
        int c = 745001304;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[(n - 1) - i];
            int t = a + b;
            // The low two bits of t choose an update; values 2 and 3 share the last branch.
            if ((t & 3) == 0) {
                a -= t * 489;
            } else if ((t & 3) == 1) {
                c ^= (Integer.reverseBytes(c) ^ c) - (seed ^ c);
            } else {
                b -= ((a | b) ^ (a & 0x1d6)) + ((b | b) ^ (b & 0x387));
            }
            a = (a + c * b) ^ ((b >>> (b & 31)) - (c + b));
            c ^= ((a + x) * 269) ^ ((a | a) ^ (a & 0x360));
            // Two rounds, each folding x into a before b takes bits from both a and c.
            for (int r = 0; r < 2; r++) {
                a += (a + x) * 917;
                b += (a >>> (b & 31)) ^ (c >> (seed & 31));
            }
            // After the sign bit is cleared, % 8 equals the low three bits of the value, giving
            // buckets 0 to 7.
            int bucket = (((Integer.rotateLeft(c, 11) + b) ^ a) & 0x7FFFFFFF) % 8;
            List<Integer> l = m.get(bucket);
            if (l == null) {
                l = new ArrayList<Integer>();
                m.put(bucket, l);
            }
            l.add(x ^ b);
        }
        return m;
    }

    /**
     * Returns min(64, max(0, len)) longs: a negative len gives an empty list, and a len above 64
     * gives 64 longs. len is also XORed into the starting a, so it changes the values, not just
     * the count.
     */
    public List<Long> seqLongs(int len) {
        int a = seed ^ len;
        int b = Integer.reverseBytes(a) ^ 0x2c67cfdb;
        int c = 745000923;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            // k counts down from n - 1 to 0, so the last element is built with k = 0.
            int k = n - 1 - i;
            int t = c + a;
            if (t != c) {
                a += (a | a) ^ (a & 0x266);
            } else {
                c = ((b | b) ^ (b & 0x2bf)) + t * 627;
            }
            int u = c + (a + k);
            a += b ^ k;
            c = u - (u - b + (Integer.lowestOneBit(b) ^ u));
            b += (b << (c & 31)) - ((seed | a) ^ (a & 0x321));
            // Runs exactly once.
            for (int j = 0; j < 1; j++) {
                a = a + (a + k + (c ^ a)) + ((c | b) ^ (c & 0x20a));
            }
            // The mixed int fills the high 32 bits and c fills the low 32. The 0xFFFFFFFFL mask
            // stops sign extension, so c = -1 contributes 0x00000000FFFFFFFF rather than all ones.
            long val = ((long) (Integer.rotateLeft(c, 31) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * Builds a running chain over up to 32 values read in order. out[i] is the negated 64-bit
     * wrapping sum of the packed longs for elements 0 through i, so each entry depends on every
     * earlier input.
     */
    public long[] chainLongs(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2c67d07d;
        int c = 745001085;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            b -= a - x;
            int t = c + ((b + a) * 149 + (Integer.lowestOneBit(b) ^ c));
            a += (x + b) * 971 - (Integer.reverse(t) ^ a);
            int dbl = b + b;
            int u = t ^ dbl * 373;
            c = u ^ (Integer.bitCount(seed) ^ u);
            // The three terms are subtracted from a in turn, each XORed with the current b.
            int[] r = {b ^ b, c >> (seed & 31), dbl};
            for (int k = 0; k < 3; k++) {
                a -= r[k] ^ b;
            }
            long cc = (long) (Integer.rotateLeft(c, 2) ^ a ^ b) << 32;
            // Because the accumulator subtracts, out[0] is the negation of the first element's
            // packed long.
            acc -= (cc ^ (c & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to the first 32 strings, in order, by a key made of the trimmed string plus a hex
     * suffix of one or two digits ("0" to "1f"). Null entries use an empty prefix. The
     * LinkedHashMap keeps keys in first-seen order, and a repeated key increments its count.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2c67ceb7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null string hashes as 0, the same as an empty string, so the two differ only by
            // the state they meet.
            int h = s == null ? 0 : s.hashCode();
            int base = seed;
            int t = c + a * base;
            c = t ^ ((t + t) * 233 + t * 745000631);
            a -= a >> (h & 31);
            // * binds tighter than &, so mode is ((c + a) * 407) & 3; modes 2 and 3 share the last
            // branch.
            int mode = (c + a) * 407 & 3;
            if (mode == 0) {
                a ^= a - base + (h ^ 0x2c67ceb7);
            } else if (mode == 1) {
                c = Integer.reverseBytes(base) ^ 0x2c67ceb7;
            } else {
                c = h + 745000631 + Integer.rotateLeft(a, c & 31);
            }
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString(((Integer.rotateLeft(745000631, 3) + c) ^ a) & 0x1F);
            Integer prev = m.get(key);
            // Different inputs can build the same key; "a" with suffix "11" and "a1" with suffix
            // "1" both give "a11", and their counts merge.
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * res[i] is the XOR of the packed longs of elements 0 through i, so res[i] ^ res[i - 1]
     * recovers element i's own long. At most 32 values are read, in order.
     */
    public long[] hashIntsToLongs(int[] values) {
        int a = seed;
        int c = 0x2c67cdd3 ^ Integer.bitCount(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = (a | c) ^ (a & 0xbe);
            int u = t + (t - c);
            // Two rounds; c advances by a rotation of a whose distance is set by seed alone.
            for (int r = 0; r < 2; r++) {
                u -= a + c;
                c += Integer.rotateLeft(a, seed & 31);
            }
            // Three derived terms, folded one at a time into a by the next loop.
            int[] parts = {(c + u) * 497, (u | x) ^ (u & 0x2f0), (seed + u) * 731};
            for (int k = 0; k < 3; k++) {
                a += c * u - ((a | parts[k]) ^ (a & 0x1c5));
            }
            int v = u ^ u ^ (a - x) ^ u;
            a += a * c - (c - seed);
            int w = v - Integer.rotateLeft(c, x & 31);
            // Packs w's rotation with a and c into the high half and w unsigned into the low half,
            // then XORs the result into the running sum.
            sum ^= ((long) (Integer.rotateLeft(w, 28) ^ a ^ c) << 32) ^ (w & 0xFFFFFFFFL);
            res[i] = sum;
        }
        return res;
    }

    /**
     * The length rule is the same as seqLongs: 0 to 64 longs, with len also XORed into the
     * starting a.
     */
    public List<Long> generateLongs(int len) {
        int a = seed ^ len;
        int b = Integer.bitCount(a) ^ 0x2c67ce7d;
        int c = 745000573;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int t = c + (c - i - (seed + a) * 185);
            int u;
            if ((b << (t & 31)) == a) {
                u = t - b;
            } else {
                u = a - ((t + t) * 165 - (b >>> (a & 31)));
            }
            c = t ^ ((u + u) * 535);
            int k = 4;
            // Starting at 4, k-- > 0 runs the body four times and leaves k at -1.
            while (k-- > 0) {
                u = seed ^ b;
                b += c - c;
            }
            // The shift uses i & 31, so elements 32 and up reuse the shift distances of elements 0
            // and up.
            a = b - u + (u << (i & 31));
            long val = ((long) ((Integer.rotateLeft(c, 24) - b) ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * Maps one int to another without iterating over any input: two fixed-length phases update a
     * and t, then a final combine.
     */
    public int mixInt(int v) {
        int a = seed ^ v;
        int b = 0x2c67d02c ^ Integer.reverseBytes(a);
        int c = (b << (b & 31)) + (a + v);
        int k = 4;
        // The do-while runs with k = 4, 3, 2, 1. Because the comparison is against k, the
        // threshold drops on each pass.
        do {
            if (((c | c) ^ (c & 0x26)) >= k) {
                a ^= c + a;
            } else {
                a -= a + c;
            }
        } while (--k > 0);
        int t = c + ((a >> (a & 31)) + (a + v));
        k = 2;
        // Runs twice; the else branch is taken only when reverseBytes(b) ^ b equals 10.
        while (k-- > 0) {
            if ((Integer.reverseBytes(b) ^ b) != 10) {
                t ^= (b - t) ^ Integer.rotateRight(a, v & 31);
            } else {
                b -= (a + b) * 523;
            }
        }
        // t enters rotated by 22 bits and XORed with a and b.
        return Integer.rotateLeft(t, 22) ^ a ^ b;
    }

    /**
     * Tallies the first 64 characters, last to first, into 10 buckets. Each character adds 1 to 4
     * to a single bucket, so the counts sum to between n and 4n; for example, "abc" sums to 3 to
     * 12. Null or empty input gives ten zeros.
     */
    public int[] countCharBuckets(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2c67ce0d;
        int c = 745000461;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = x.charAt((n - 1) - i);
            int t = a + (b + a) * 853;
            // + binds tighter than &, so r is (b + t) & 3, a value in 0..3.
            int r = b + t & 3;
            switch (r) {
                case 0:
                    b = b + b - (b ^ Integer.highestOneBit(b));
                    break;
                case 1:
                    t ^= c << (t & 31);
                    break;
                case 2:
                    b = (c | c) ^ (c & 0x1b5);
                    break;
                default:
                    c += r != 3 ? seed * t - (c ^ t) : (t << (t & 31)) ^ ((b | ch) ^ (b & 0x52));
            }
            a = (t ^ c ^ (c - ch)) + seed * c;
            b ^= b - ch + (c >>> (ch & 31));
            // % 10 on the sign-cleared value gives 0..9, matching the ten-slot array.
            int index = (((Integer.rotateLeft(c, 24) + b) ^ a) & 0x7FFFFFFF) % 10;
            // The weight (b & 3) + 1 lies between 1 and 4.
            buckets[index] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * out[i] is the running XOR of the packed longs for elements 0 through i. At most 32 values
     * are read, in order.
     */
    public long[] cumulativeLongs(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2c67d03c;
        int c = 745001020;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long run = 0;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = c * b ^ x;
            a += (b >>> (b & 31)) - t;
            c = t - ((seed | t) ^ (t & 0xb5) ^ (b << (t & 31)));
            int d;
            // Which branch runs decides whether d comes from shifting a or from a linear mix of c
            // and b; d then moves b.
            if ((Integer.lowestOneBit(a) ^ c) < 9) {
                a -= c ^ b;
                d = a << (c & 31);
            } else {
                d = c - b + (b + b) * 5;
            }
            b += d;
            // The mixed int is cast to long before the shift so it lands in the high 32 bits; lo
            // keeps c unsigned so it does not spill into them.
            long hi = ((long) ((Integer.rotateLeft(c, 26) - b) ^ a)) << 32;
            long lo = c & 0xFFFFFFFFL;
            run ^= (hi ^ lo);
            out[i] = run;
        }
        return out;
    }

    /**
     * First mixes up to 32 values, in order, into arr, then selection-sorts that array. The result
     * holds the sorted mixed values, not the inputs, and its length is min(values.length, 32).
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2c67cde9;
        int c = 745000425;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = (c & 0xc3) ^ (c | c) ^ (c ^ c);
            b -= (t ^ x) + (b + b) * 211;
            c = t ^ ((b + b) * 515 - (t + a) * 673);
            int k = 3;
            do {
                if ((seed ^ a) < b) {
                    a ^= x;
                } else {
                    c -= a >> (b & 31);
                }
            } while (--k > 0);
            arr[i] = (Integer.rotateLeft(c, 16) + b) ^ a;
        }
        // For each position i, the inner loop finds the index of the extreme remaining element and
        // swaps it into place. When best stays equal to i, the swap changes nothing.
        for (int i = 0; i < arr.length; i++) {
            int best = i;
            for (int j = i + 1; j < arr.length; j++) {
                // With ascending true each pass moves the smallest remaining value to position i,
                // so the result is non-decreasing. With false it is non-increasing. At most 32
                // elements means at most 496 comparisons.
                boolean cond = ascending ? (arr[j] < arr[best]) : (arr[j] > arr[best]);
                if (cond) {
                    best = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Folds up to 32 longs, read last to first, into one long. Null or empty input returns the
     * packed initial state.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2c67cf65;
        int c = 745000805;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[(n - 1) - i];
            // Each long is reduced to an int by XORing its two halves. For example,
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int x = (int) (v ^ (v >>> 32));
            int k = 2;
            // Two passes; the second sets b from the c that was already XORed with the first b.
            while (k-- > 0) {
                b = c - x;
                c ^= b;
            }
            // The low two bits of a rotation of b choose the case; values 2 and 3 share the
            // default.
            switch (Integer.rotateRight(b, a & 31) & 3) {
                case 0:
                    int rot = Integer.rotateLeft(c, x & 31);
                    c = c ^ Integer.lowestOneBit(a) ^ rot;
                    break;
                case 1:
                    b = c - a;
                    break;
                default:
                    a -= Integer.rotateLeft(a, c & 31) - seed * a;
            }
            b ^= (c & 0x272) ^ (c | c);
            int t = seed * b + (b + b);
            int u = t + (t - t);
            c = u ^ (u - x);
        }
        // Packed the same way as the other long results: a mixed int in the high half and c
        // unsigned in the low half.
        return ((long) ((Integer.rotateLeft(c, 18) - b) ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Uses the same key scheme as countHexKeys (trimmed string plus 0..31 in hex, with null as an
     * empty prefix) but a different mixing. Counts are kept in first-seen key order over up to 32
     * entries.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2c67ce37;
        int c = 745000503;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int base = seed;
            int t = (a ^ base) - (b >> (c & 31));
            c ^= b - base - (b ^ h);
            int k = 4;
            // Four passes, each either growing t or subtracting t squared from c.
            do {
                if ((Integer.highestOneBit(seed) ^ c) != b) {
                    t += t * c - ((b | b) ^ (b & 0x349));
                } else {
                    c -= t * t;
                }
            } while (--k > 0);
            int d = c - b;
            int e = d ^ (d * d ^ c * t);
            a = t ^ (((c | e) ^ (c & 0x3e4)) + (c - seed));
            // Whether c ^ seed is less than e decides if b is rebuilt from a squared or simply set
            // to e ^ h.
            if ((c ^ seed) < e) {
                b = a * a + (e - (((h + a) * 73) ^ (a - e)) + c);
            } else {
                b = e ^ h;
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(((Integer.rotateLeft(c, 17) + b) ^ a) & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. The new key is
     * prefix + original key + the unsigned hex of a mixed int (1 to 8 digits), and the value is
     * passed through String.valueOf. A null map returns an empty map and a null prefix acts as
     * empty. State carries from entry to entry, so a key's suffix depends on every entry before
     * it, and if two entries build the same new key, only the later value is kept.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2c67d095;
        int c = 745001109;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // emitted.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            b -= Integer.reverse(c) ^ b ^ (a + c);
            int t = a ^ ((a ^ b) - (a ^ c));
            int u = c - ((b * kh) ^ Integer.rotateLeft(t, seed & 31));
            int r = 3;
            // r runs 3, 2, 1, so highestOneBit(r) is 2, 2, 1 across the three passes.
            do {
                if ((Integer.highestOneBit(r) ^ u) != 19) {
                    b += (b | kh) ^ (b & 0x228);
                } else {
                    u += (b << (t & 31)) + ((seed | b) ^ (b & 0x111));
                }
            } while (--r > 0);
            if ((u ^ kh) < b) {
                u = (t + b) * 285 - Integer.rotateLeft(t, u & 31);
                a = t ^ (u >> (b & 31));
            } else {
                a = t - (u - t);
            }
            int base = seed;
            int w = u + (u - base + (a - b));
            c = w ^ ((kh ^ w) - (base ^ b));
            // toHexString prints the int as unsigned: -1 becomes "ffffffff" and 0 becomes "0".
            String outKey = p + k + Integer.toHexString((Integer.rotateLeft(c, 16) + b) ^ a);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128, then divides by |b| + 1, which is
     * at least 1. Both numbers are positive, so the sign is kept, including -0.0, and NaN and the
     * infinities pass through as NaN and infinities.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2c67d05c;
        int c = 745001052;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // x takes the low 32 bits of the bit pattern. doubleToLongBits gives every NaN the
            // same pattern, so all NaN inputs drive the state the same way.
            long bits = Double.doubleToLongBits(values[i]);
            int x = (int) bits;
            int t = b - c * b;
            b = t ^ (Integer.reverse(a) ^ t);
            int u = c + (a + x - (c >> (c & 31)));
            a -= (u | x) ^ (u & 0x1f4);
            c = u + (u + u + Integer.rotateLeft(a, x & 31));
            double v = values[i];
            // The cast to double comes before Math.abs, so b = Integer.MIN_VALUE gives
            // 2147483648.0 rather than staying negative.
            out[i] = v * (((Integer.rotateLeft(c, 8) ^ a ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Like digestString, folds the first 64 characters, last to first, into one int, starting from
     * a = salt ^ seed. Null and empty input return the value made from the initial state alone.
     */
    public int hashStringSalted(String s, int salt) {
        int a = salt ^ seed;
        int b = Integer.bitCount(a) ^ 0x2c67d029;
        int c = 745001001;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = x.charAt((n - 1) - i);
            b += c + ch;
            int k = 4;
            // Inside the body k takes the values 3, 2, 1, 0, and the else branch mixes them into
            // a.
            while (k-- > 0) {
                if (((b | a) ^ (b & 0x1b4)) != a) {
                    c = c - ch - Integer.rotateLeft(b, seed & 31);
                } else {
                    a ^= b - k;
                }
            }
            int rot = Integer.rotateLeft(b, a & 31);
            int base = seed;
            int t = a ^ (rot ^ ((a | base) ^ (a & 0x3c0)));
            int u = t - (((b | base) ^ (b & 0x390)) - (b ^ t));
            // The shift distance is ch & 31, so characters 32 apart shift c by the same amount.
            a = u - ((c << (ch & 31)) - (base + u) * 853);
        }
        int out = Integer.rotateLeft(c, 27) - b;
        return out ^ a;
    }

    /**
     * Mixes p, q and seed into t, c and w, then XORs the greatest common divisor of two offset
     * magnitudes with a final mix of those words.
     */
    public long gcdHash(int p, int q) {
        int a = p ^ q ^ seed;
        int b = Integer.bitCount(a) ^ 0x2c67cf2f;
        int c = 745000751;
        int t = a - (b - 745000751 - (b >>> (a & 31)));
        int u = b ^ ((t + b) * 433 + Integer.rotateRight(745000751, seed & 31));
        // Four passes, each choosing its update by whether shifting t by c's low bits leaves t
        // unchanged.
        for (int i = 0; i < 4; i++) {
            if ((t >> (c & 31)) != t) {
                c -= Integer.bitCount(seed) ^ c;
            } else {
                c += t - seed - ((seed | t) ^ (t & 0x1e5));
            }
        }
        int w = (u ^ ((u >>> (p & 31)) - (t - seed))) - ((t ^ t) + (c >>> (t & 31)));
        int k = 3;
        do {
            if (c + seed != w) {
                w += seed + t + (Integer.highestOneBit(c) ^ w);
            } else {
                t -= Integer.rotateLeft(c, seed & 31);
            }
        } while (--k > 0);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
        // makes both operands at least 1, so the loop starts with a non-zero divisor.
        long c1 = Math.abs((long) p) + (t & 0xFF) + 1L;
        long d1 = Math.abs((long) q) + (c & 0xFF) + 1L;
        // Euclid's algorithm. With c1 = 12 and d1 = 18, the pair goes (18, 12), (12, 6), (6, 0),
        // leaving c1 = 6.
        while (d1 != 0) {
            long temp = c1;
            c1 = d1;
            d1 = temp % d1;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all 32 high bits of the gcd.
        return c1 ^ (t ^ Integer.rotateLeft(c, 1) ^ w);
    }

    /**
     * Hashes at most the first 16 rows, and the first 16 columns of each row, into one long. Null
     * rows are skipped, ragged rows use their own length, and each row is read right to left.
     */
    public long hashMatrix(int[][] mat) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2c67cf17;
        int c = 745000727;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // mat[i] is the same array as row; (cols - 1) - j walks down from the last kept
                // column.
                int x = mat[i][(cols - 1) - j];
                int k = 4;
                while (k-- > 0) {
                    int base = seed;
                    int t = c + ((a ^ x) + (a + base) * 119);
                    c = (t ^ base) + ((t | a) ^ (t & 0xea));
                }
                int u = c + b;
                c = (u ^ (a + u)) + ((b ^ x) - (x + b));
                int kd = 2;
                // The do-while runs with kd = 2 and then kd = 1, so b is added once doubled and
                // once plain.
                do {
                    c = (c - (a - b) + a) * 903 + b * kd;
                } while (--kd > 0);
                a -= (seed ^ c) + c * a;
            }
        }
        return ((long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Scrambles one int in a single pass: one comparison chooses how t is set (and, in the first
     * branch, also updates a), followed by a fixed combine.
     */
    public int scrambleInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x2c67ced9;
        int z = b - (22 - ((b | 0x2c67ced9) ^ (b & 0x3b9)));
        int c = 0x2c67ced9 ^ (a >>> (seed & 31));
        int t;
        // The comparison is signed, so a rotation that sets the top bit always compares below a
        // non-negative x.
        if (Integer.rotateLeft(c, a & 31) < x) {
            a += (z + seed) * 347 - seed * c;
            t = z - (z >>> (x & 31));
        } else {
            t = ((z + c) * 383) ^ ((z | z) ^ (z & 0x2fd));
        }
        int u = t ^ (Integer.highestOneBit(seed) ^ c) ^ ((Integer.bitCount(c) ^ a) - (Integer.bitCount(x) ^ c));
        return a ^ (Integer.rotateLeft(c, 26) - u);
    }

    /**
     * Splits the first 64 characters, in order, into consecutive chunks. A chunk ends after a
     * character whenever bits 1 and 2 of the mixed value are both 0. Joining the chunks gives
     * those characters back, no chunk is empty, and null or empty input gives a zero-length array.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2c67ce78;
        int c = 745000568;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            if ((b + ch) * 217 <= ch) {
                a = c << (b & 31);
                c += b - a;
            } else {
                b -= ((c + ch) * 253) ^ (a << (a & 31));
            }
            a = a - c - (a - b);
            int t = b ^ (b + c - (a ^ a));
            // Three rounds of XOR with a self-shift, where the shift distance comes from t's own
            // low five bits.
            for (int j = 0; j < 3; j++) {
                t ^= t << (t & 31);
            }
            int u = c - Integer.rotateLeft(t, ch & 31);
            c = u + ((t | u) ^ (t & 0x356));
            b = t + (a + a);
            cur.append(ch);
            int mask = ((Integer.rotateLeft(c, 4) + b) ^ a) & 0x6;
            if (mask == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the tail when the last character did not close a chunk.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Tallies the first 64 characters, last to first, into 8 buckets. Each character adds 1 to 4,
     * so the counts sum to between n and 4n. Null or empty input gives eight zeros.
     */
    public int[] countCharHashes(String s) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x2c67cffb;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = x.charAt((n - 1) - i);
            int k = 3;
            // Three passes; each sets c from a and seed, then a from that c.
            while (k-- > 0) {
                c = 0 - a * seed;
                a = (c + c) * 545 + (c ^ 0x2c67cffb);
            }
            int t = a - (c ^ ch ^ Integer.rotateLeft(c, seed & 31));
            Integer.rotateRight(745000955, t & 31);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 3; j++) {
                c ^= (Integer.bitCount(seed) ^ t) + (c + c) * 833;
            }
            a = t ^ 745000955 * c;
            c ^= (ch | a) ^ (a & 0x2d5);
            // The sign bit is cleared before % 8, giving an index from 0 to 7.
            int idx = ((Integer.rotateLeft(745000955, 2) ^ a ^ c) & 0x7FFFFFFF) % 8;
            buckets[idx] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into chunks in reverse order, so joining the chunks gives
     * those characters reversed. A chunk closes after a character whenever bits 0 and 2 of the
     * mixed value are both 0, and any remainder becomes the last chunk.
     */
    public String[] chunkString(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2c67cea5;
        int c = 745000613;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt((n - 1) - i);
            int t = (c + (Integer.rotateRight(a, seed & 31) + (a >> (ch & 31)))) ^ seed;
            a = b - b - Integer.rotateLeft(a, a & 31);
            Integer.reverse(t);
            int k = 3;
            // The do-while runs three times, with k = 3, 2, 1.
            do {
                b -= Integer.lowestOneBit(ch) ^ b;
                c = (seed + a) * 837;
            } while (--k > 0);
            b = (b + ch) * 543;
            cur.append(ch);
            int mask = ((Integer.rotateLeft(c, 18) - b) ^ a) & 0x5;
            if (mask == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Has the same shape as prefixMapKeys, but the given string is placed in front of the key and
     * the mixing differs. A null map returns an empty map, a null suffix acts as empty, and later
     * duplicates of a built key overwrite earlier ones.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String suffix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2c67ceaf;
        int c = 745000623;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String suf = suffix == null ? "" : suffix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = b - (((a & 0x137) ^ (a | kh)) - b * b);
            a = c ^ kh;
            int u = t + (kh + a) * 583;
            int w = u ^ ((a * u) ^ (u - seed));
            b = w + w;
            // + binds tighter than &, so the selector is (b + a) & 3, and each of its four values
            // has a case.
            switch (b + a & 3) {
                case 0:
                    a += Integer.rotateRight(b, c & 31);
                    break;
                case 1:
                    c ^= c << (a & 31);
                    break;
                case 2:
                    b -= (b - c) ^ (c * a);
                    break;
                default:
                    c -= b ^ c;
            }
            int outcode = (Integer.rotateLeft(c, 11) - b) ^ a;
            // The new key is suf, then the key text, then the unsigned hex of outcode; the value
            // is passed through String.valueOf.
            out.put(suf + k + Integer.toHexString(outcode), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 values, in order, to the same number of ints. Each output depends on its input
     * and on every earlier one through the carried a, b and c.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2c67d139;
        int c = 745001273;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = b + (((b | b) ^ (b & 0x1df)) - b * a);
            // Four rounds; each remixes a from c and t, then squares t into itself through seed.
            for (int k = 0; k < 4; k++) {
                a = a ^ Integer.reverse(c) ^ ((t + c) * 207);
                t ^= t * seed - (seed + t);
            }
            b = t ^ (c * seed);
            c ^= a - seed + (a >>> (x & 31));
            a = a + (((seed + c) * 251) ^ (b * b)) - (Integer.reverseBytes(x) ^ b);
            out[i] = (Integer.rotateLeft(c, 9) + b) ^ a;
        }
        return out;
    }

    /**
     * Groups up to the first 32 values, in order, into buckets 0 to 7, with the TreeMap iterating
     * buckets in ascending order. Each list holds x ^ b and is non-empty.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2c67d011;
        int c = 745000977;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = a - ((c | b) ^ (c & 0x65));
            // When the test passes, c is shifted right arithmetically by b's low bits before b is
            // updated from it.
            if ((Integer.highestOneBit(b) ^ c) >= 31) {
                c >>= b & 31;
                b -= (t >>> (x & 31)) + (c ^ b);
            } else {
                t <<= b & 31;
            }
            b -= (Integer.highestOneBit(x) ^ t) + Integer.rotateRight(t, b & 31);
            int base = seed;
            int u = t ^ ((c + b) * 721 + (c >>> (base & 31)));
            a = u + ((b >>> (u & 31)) + Integer.rotateRight(u, 31 & base));
            int w = a + c;
            int mode = w & 3;
            if (mode == 0) {
                a -= w ^ Integer.rotateLeft(c, c & 31);
            } else if (mode == 1) {
                int r = Integer.reverseBytes(c) ^ b;
                b = ((b + seed) * 957) ^ r;
            } else {
                b ^= ((b | c) ^ (b & 0x13f)) ^ ((seed | a) ^ (a & 0x35f));
            }
            int bucket = (((Integer.rotateLeft(c, 24) + b) ^ a) & 0x7FFFFFFF) % 8;
            List<Integer> l = m.get(bucket);
            if (l == null) {
                l = new ArrayList<Integer>();
                m.put(bucket, l);
            }
            l.add(x ^ b);
        }
        return m;
    }

    /**
     * out[i] is the negated 64-bit wrapping sum of the packed longs for elements 0 through i, over
     * up to 32 values read in order.
     */
    public long[] foldLongs(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2c67cf0c;
        int c = 745000716;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long hold = 0;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = (a - b) ^ ((b | x) ^ (b & 0x3c6));
            // off is reused below both as a shift for a and as a shift for b.
            int off = x & 31;
            b = t - ((a ^ t) + (a >>> off));
            int u = a + (((b | c) ^ (b & 0x20b)) - c * a);
            c ^= (Integer.reverseBytes(x) ^ u) + ((u & 0x307) ^ (seed | u));
            int w = Integer.bitCount(b) ^ c;
            if (((c | b) ^ (c & 0x2b1)) == w) {
                b += x + b + (b - c);
                a = w - Integer.rotateLeft(w, w & 31);
            } else {
                a = w + ((b << off) + (seed ^ b));
            }
            hold -= ((long) (Integer.rotateLeft(c, 28) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = hold;
        }
        return out;
    }

    /**
     * Maps up to 32 values, in order, to ints. a advances by (3a + seed) * 883 every step whatever
     * x is, so x reaches the output only through b and c.
     */
    public int[] mapInts(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2c67ce7f;
        int c = 745000575;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = c - (((b | x) ^ (b & 0x1b1)) - (Integer.reverseBytes(c) ^ c));
            int u = t ^ ((t >> (t & 31)) + ((x | t) ^ (t & 0x21a)));
            // The comparison between reverseBytes(seed) ^ u and u chooses between deriving c from
            // u and deriving it from a and b.
            if ((Integer.reverseBytes(seed) ^ u) <= u) {
                int sb = b & 31;
                c = u ^ (u >>> sb);
                b -= Integer.rotateLeft(c, c & 31) + Integer.rotateRight(b, sb);
            } else {
                c = a + b + Integer.rotateLeft(a, u & 31);
            }
            a = (a + (a + a) + seed) * 883;
            out[i] = (Integer.rotateLeft(c, 24) + b) ^ a;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, len)) longs whose low 32 bits each hold 745001180 as an unsigned
     * value. The high half changes with i and a, and a itself changes only in the branch where it
     * equals that constant.
     */
    public List<Long> listConstantLongs(int len) {
        int a = seed ^ len;
        Integer.reverseBytes(a);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            if (745001180 == a) {
                a += (a * a) ^ ((745001180 + a) * 225);
            } else {
                Integer.rotateLeft(745001180, a & 31);
            }
            int t = (a + i) * 309;
            // u XORs t with a rotation of t whose distance is t's own low five bits.
            int u = t ^ Integer.rotateLeft(t, t & 31);
            long val = ((long) (a ^ (Integer.rotateLeft(745001180, 30) - u)) << 32) ^ (745001180 & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, len)) longs, with len XORed into the starting a, as in seqLongs.
     */
    public List<Long> seqLongsAlt(int len) {
        int a = seed ^ len;
        int b = Integer.reverseBytes(a) ^ 0x2c67d1a2;
        int c = 745001378;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int t = a + Integer.rotateRight(a, seed & 31);
            // The low two bits of highestOneBit(b) ^ t choose the case; values 2 and 3 share the
            // default.
            int mode = (Integer.highestOneBit(b) ^ t) & 3;
            switch (mode) {
                case 0:
                    c -= t + i;
                    break;
                case 1:
                    t = ((t + t) * 553) ^ (t * i);
                    break;
                default:
                    b = c ^ c;
            }
            b = (b ^ (b - seed)) + (c - t);
            a = ((c - (b * c + (b ^ t))) ^ b) - (t >>> (b & 31));
            // c becomes b shifted left by a's low five bits, so c has at least that many trailing
            // zero bits.
            c = b << (a & 31);
            long val = ((long) ((Integer.rotateLeft(c, 9) + b) ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * out[i] is the 64-bit wrapping sum of the packed longs for elements 0 through i, over up to
     * 32 values read in order.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2c67d07f;
        int c = 745001087;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long hold = 0;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Four rounds that grow b from c and fold b's lowest set bit into a.
            for (int j = 0; j < 4; j++) {
                b -= c - b;
                a += Integer.lowestOneBit(b) ^ a;
            }
            if ((b + c) * 643 != b) {
                b = a >>> (c & 31);
                c = a >> (x & 31);
            } else {
                a += b - c + Integer.rotateRight(c, b & 31);
            }
            int t = a + (a + c);
            int u = Integer.reverseBytes(seed) ^ t;
            int base = seed;
            int w = c + (u + (t + base));
            a = t - Integer.rotateRight(b, base & 31);
            c = w + (Integer.rotateRight(w, a & 31) ^ ((b | a) ^ (b & 0x204)));
            hold += ((long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = hold;
        }
        return out;
    }

    /**
     * Mixes up to 32 values, in order, into arr, then insertion-sorts that array. The result holds
     * the sorted mixed values, not the inputs.
     */
    public int[] sortIntsOrdered(int[] values, boolean ascending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2c67d16a;
        int c = 745001322;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int k = 0; k < 1; k++) {
                if ((Integer.bitCount(a) ^ c) <= b) {
                    b += (b | c) ^ (b & 0x1bb);
                } else {
                    int r = seed ^ c;
                    c = (c ^ Integer.reverseBytes(c)) + r;
                }
            }
            a -= x + b - Integer.rotateRight(b, a & 31);
            b += (c + seed) * 453 - (b - b);
            Integer.reverse(a);
            c = b + a;
            arr[i] = (Integer.rotateLeft(c, 15) + b) ^ a;
        }
        // Each key is taken out, larger (or smaller) neighbours shift right, and the key drops
        // into the freed slot at j + 1.
        for (int i = 1; i < arr.length; i++) {
            int key = arr[i];
            int j = i - 1;
            // With ascending true, elements larger than key shift right, so smaller values come
            // first and the array ends non-decreasing. False gives non-increasing order. An equal
            // element stops the shift.
            while (j >= 0 && (ascending ? arr[j] > key : arr[j] < key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Mixes p, q and seed into b and c, takes the gcd of the offset magnitudes of p and q, and
     * XORs a sign-extended final int into it, as gcdHash does.
     */
    public long mixPair(int p, int q) {
        int b = Integer.bitCount(p ^ q ^ seed) ^ 0x2c67d0fe;
        if (Integer.rotateLeft(b, seed & 31) != p) {
            b += 745001214 * b;
        } else {
            Integer.rotateRight(745001214, p & 31);
        }
        int c = (Integer.highestOneBit(p) ^ b) - (b + b) * 301;
        Integer.highestOneBit(seed);
        int t = c - c - (c ^ c);
        // Both operands are at least 1, and the long cast keeps Math.abs of Integer.MIN_VALUE
        // positive, so the loop starts with a non-zero divisor.
        long c1 = Math.abs((long) p) + (t & 0xFF) + 1L;
        long d1 = Math.abs((long) q) + (c & 0xFF) + 1L;
        while (d1 != 0) {
            long temp = c1;
            c1 = d1;
            d1 = temp % d1;
        }
        return c1 ^ (t ^ (Integer.rotateLeft(c, 24) + b));
    }

    /**
     * out[i] is the 64-bit wrapping sum of the packed longs for elements 0 through i, over up to
     * 32 values read in order.
     */
    public long[] hashIntsCumulative(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2c67ce00;
        int c = 745000448;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long run = 0;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // The low two bits of bitCount(seed) ^ b choose the case; values 2 and 3 share the
            // default.
            switch ((Integer.bitCount(seed) ^ b) & 3) {
                case 0:
                    b += b + c + Integer.rotateLeft(b, x & 31);
                    break;
                case 1:
                    a -= (c | b) ^ (c & 0x20c) ^ (seed * b);
                    break;
                default:
                    b ^= Integer.rotateLeft(c, c & 31);
            }
            int t = b + ((c - x) ^ (b - x)) - (Integer.reverseBytes(x) ^ a);
            int base = seed;
            c += a * base;
            b = t - (c - base);
            a = (b | x) ^ (b & 0x2b);
            run += ((long) ((Integer.rotateLeft(c, 10) + b) ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = run;
        }
        return out;
    }

    /**
     * Hashes at most 16 rows by 16 columns into one long, skipping null rows. Unlike hashMatrix,
     * each row is read left to right.
     */
    public long hashMatrixAlt(int[][] mat) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2c67ce8f;
        int c = 745000591;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            int j = 0;
            while (j < cols) {
                int x = mat[i][j];
                int t = Integer.reverseBytes(c) ^ b;
                int u = Integer.rotateLeft(b, b & 31) ^ t;
                b = (u & 0x170) ^ (u | u);
                // * binds tighter than &, so the selector is ((c + b) * 923) & 3, and all four
                // values have a case.
                switch ((c + b) * 923 & 3) {
                    case 0:
                        c -= (Integer.highestOneBit(seed) ^ b) + ((seed | a) ^ (a & 0x2d4));
                        break;
                    case 1:
                        b += x ^ a ^ (b >>> (b & 31));
                        break;
                    case 2:
                        b = b ^ c ^ ((b | c) ^ (b & 0x1ba));
                        break;
                    default:
                        b -= (Integer.bitCount(x) ^ a) + (Integer.reverseBytes(a) ^ c);
                }
                c += (seed | b) ^ (b & 0x170) ^ x;
                j++;
            }
        }
        return ((long) ((Integer.rotateLeft(c, 5) - b) ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Creates a new app.hash108.Hasher2 on every call and passes v through its mixInt. That result
     * is then mixed with seed, so the output also depends on what Hasher2.mixInt returns.
     */
    public int mixViaK(int v) {
        int base = new app.hash108.Hasher2().mixInt(v);
        int t = seed ^ base;
        int u = Integer.reverseBytes(t) ^ 0x2c67cffa;
        int m = t - t & 3;
        switch (m) {
            case 0:
                t = seed + u;
                break;
            case 1:
                u >>= 26;
                break;
            case 2:
                u += ((seed | u) ^ (u & 0x2c2)) - (t << (t & 31));
                break;
            default:
                t += u ^ u ^ (745000954 - base);
        }
        // The product wraps in 32 bits.
        int pow = t * u;
        int s = seed;
        int acc = u - (pow + (745000954 >> (s & 31)));
        return Integer.rotateLeft(745000954, 19) ^ ((t * t) ^ (t ^ 0x2c67cffa)) ^ (acc + ((acc - base) ^ (0x2c67cffa ^ s)));
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, starting from a = salt ^ seed. Null
     * input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2c67cfb6;
        int c = 745000886;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            b += a * b + ((c | b) ^ (c & 0x22e));
            // v is sign-extended, so byte 0xFF enters as int -1 and flips every bit of a ^ c, not
            // just the low eight.
            int t = a ^ (v ^ c);
            for (int k = 0; k < 4; k++) {
                if ((b ^ t) < 9) {
                    c = c * c - b * b;
                } else {
                    c += b << (b & 31);
                }
            }
            int u = t - ((b ^ t) - c * t);
            c ^= b ^ c;
            a = u ^ (((u + b) * 367) ^ ((u | c) ^ (u & 0x3a7)));
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) ((Integer.rotateLeft(c, 19) - b) ^ a);
        }
        return out;
    }

    /**
     * Maps up to 32 values, in order, to ints. Each output depends on its input and, through a, b
     * and c, on every earlier input.
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2c67ce9c;
        int c = 745000604;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            if ((Integer.bitCount(seed) ^ c) <= 13) {
                a = Integer.reverseBytes(c) ^ b;
                c -= (b >> (c & 31)) + (b - seed);
            } else {
                b = (b & 0xca) ^ (seed | b);
            }
            c = ((c * b) ^ (Integer.reverseBytes(b) ^ b)) - a * a;
            // mode is taken from c shifted right, unsigned, by its own low five bits; modes 2 and
            // 3 share the last branch.
            int mode = (c >>> (c & 31)) & 3;
            int t;
            if (mode == 0) {
                t = a + (c ^ a);
            } else if (mode == 1) {
                t = a + ((b - b) ^ (a + b));
            } else {
                t = a ^ (Integer.reverse(c) ^ a);
            }
            a = (t ^ (b ^ x ^ (b - c))) + (b >> (x & 31));
            out[i] = (Integer.rotateLeft(c, 27) + b) ^ a;
        }
        return out;
    }
}
