/*
 * Deterministic, non-cryptographic mixing routines that turn strings, int and double arrays, maps,
 * matrices and int pairs into chunk lists, histograms, bucket maps, scaled arrays, rekeyed maps
 * and 32- or 64-bit values. Each method is self-contained. It seeds a few local int registers from
 * the public seed field, sometimes combined with an argument, and advances them once per processed
 * element with wrapping multiply, rotate, shift and xor steps. It then reads its output off the
 * register state. No method calls another or keeps anything between calls, so a result depends
 * only on the arguments and the seed value at call time. Inputs are clipped to 64 chars, 32
 * elements or 16x16 cells, and null inputs behave like empty ones.
 */
package app.hash43;

import app.hash133.SeededMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mix Hasher.
 *
 * <p>Deterministic "mix hashing / encoding / transformation" routines built around a rotating
 * accumulator and conditional transforms based on simple integer relations.</p>
 *
 * <h2>Length Handling</h2>
 * <ul>
 *   <li><b>Strings</b> are treated as sequences of <code>char</code> and processed up to
 *       <code>Math.min(s.length(), 64)</code> characters.</li>
 *   <li><b>Arrays</b> (<code>int[]</code>, <code>double[]</code>, etc.) are processed up to
 *       <code>Math.min(len, 32)</code> elements (16 rows and 16 columns for matrices).</li>
 *   <li><b>Outputs</b> are sized exactly to the processed length.</li>
 * </ul>
 *
 * <h2>Concurrency</h2>
 * <p>Methods only read instance state and work on per-call locals.</p>
 *
 * <p><i>Note:</i> Maps returned in some methods are {@link java.util.LinkedHashMap} or
 * {@link java.util.TreeMap} depending on the needed ordering semantics.</p>
 *
 * <h2>Security</h2>
 * <p><b>Important:</b> This class is <b>not</b> a cryptographic hash or cipher.</p>
 */
public final class MixHasher7 {

    /** Per-instance seed mixed into every computation. */
    public int seed = 111119;

    /** Fixed base key. */
    public final long baseKey = 996929233L;

    /**
     * Splits a string (read back to front) into chunks using a hash-derived boundary rule.
     *
     * @param s input string, may be null
     * @return list of substring chunks (contiguous, data-dependent boundaries)
     */
    public List<String> splitChunks(String s) {
        // acc, x and y are the rolling state. acc starts at seed and y comes from its popcount, so
        // two instances with equal seeds produce identical chunkings for the same input.
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 996929729;
        int y = bits ^ 0x3b6bf0c1;
        // A null string is treated as empty, which returns an empty list because the loop never
        // runs.
        s = s == null ? "" : s;
        // Only the first 64 characters are considered. For a 100-character input, characters
        // 64..99 are ignored.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the clipped prefix back to front. For "abc", i = 0, 1, 2 reads 'c', 'b', 'a',
            // so the concatenated chunks spell "cba", not the input.
            char ch = s.charAt(n - 1 - i);

            // Java precedence makes this x ^ (((y + acc) * 55) + (x + seed)), because * and + bind
            // tighter than ^. All arithmetic here wraps silently in 32 bits.
            int t = x ^ (y + acc) * 55 + (x + seed);
            x = t - (t + ch) * 267;
            acc = acc + seed * acc - ch;

            for (int k = 0; k < 1; k++) {
                // The right-shift count comes from the character's low five bits. For 'A' (65), 65
                // & 31 = 1, so x is shifted right by one.
                acc = (acc ^ Integer.reverseBytes(x)) - (x >>> (ch & 31));
                x += x + y - (acc + x) * 11;
            }

            // The character is appended before the boundary test. Every emitted chunk is therefore
            // non-empty and ends with the character that triggered the split.
            cur.append(ch);

            // A chunk closes when bit 1 of (rotateLeft(x, 5) - y) ^ acc is clear. The subtraction
            // binds tighter than the xor.
            if (((Integer.rotateLeft(x, 5) - y ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk so characters after the last boundary are kept. The
        // length guard stops an empty string from being added when the last character closed a
        // chunk.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scales each input double by a deterministic factor derived from its low IEEE754 bits and a seeded stream.
     *
     * @param in input array
     * @return output array (same length as processed)
     */
    public double[] scaleDoubles(double[] in) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 996930153;
        int y = rev ^ 0x3b6bf269;
        // A null array gives length 0 and longer arrays are truncated, so the output always has
        // min(length, 32) entries.
        int m = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0
            // (0x3FF0000000000000), 2.0 and 0.5 those bits are all zero, so these inputs feed bits
            // = 0 into the state.
            int bits = (int) Double.doubleToLongBits(in[i]);
            // Three rounds fold acc into x. The rotate distance comes from acc's low five bits.
            for (int k = 0; k < 3; k++) {
                x ^= (acc ^ x) - Integer.rotateRight(x, acc & 31);
            }
            int t = x - (acc + seed - (acc ^ y));
            acc ^= y << (seed & 31) ^ (Integer.bitCount(y) ^ y);
            // This is the only place where the element's bits enter the state, through y.
            // Precedence reads it as y ^= (t + t) ^ ((bits | y) ^ (y & 0x3be)).
            y ^= t + t ^ ((bits | y) ^ y & 0x3be);
            x = Integer.rotateRight(y, seed & 31) - y * acc;
            for (int k = 0; k < 2; k++) {
                y = (acc | x) ^ acc & 0x301;
            }
            // The numerator (mask & 0x7f) + 1 lies in 1..128. The denominator |y| + 1 is computed
            // in double, so y = Integer.MIN_VALUE gives 2147483649 without overflow. Hence
            // |out[i]| <= 128 * |in[i]|, zero stays zero, and NaN or infinite inputs stay NaN or
            // infinite.
            out[i] = in[i] * (((Integer.rotateLeft(x, 15) ^ acc ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Splits a string into chunks and returns the chunk list as a String[].
     *
     * @param s input string
     * @return chunks array
     */
    public String[] splitToArray(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 996929489;
        int y = rev ^ 0x3b6befd1;
        s = s == null ? "" : s;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        // Unlike splitChunks, this reads front to back, so concatenating the returned chunks
        // reproduces the first min(length, 64) characters in order.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Precedence gives x -= ((y + x) * 301) + (acc ^ x).
            x -= (y + x) * 301 + (acc ^ x);
            for (int k = 0; k < 1; k++) {
                // The rotate distance is x's own low five bits. The character enters acc through
                // the (acc + ch) * 921 term.
                acc -= Integer.rotateRight(x, x & 31) + (acc + ch) * 921;
            }
            // Parsed as (acc | x) ^ (acc & 0x331) ^ (x * ch), because & and * bind tighter than ^.
            int t = (acc | x) ^ acc & 0x331 ^ x * ch;
            // Expands to acc = t - seed - acc, since acc - (acc - t + seed + acc) cancels one acc.
            acc -= acc - t + (seed + acc);
            y = t + ((t | acc) ^ t & 0x284);
            for (int k = 0; k < 2; k++) {
                x ^= seed + x ^ (x + ch) * 25;
                // >> is arithmetic, so a negative acc keeps its sign bit when shifted.
                // Integer.lowestOneBit(0) is 0.
                acc -= (acc >> (x & 31)) - (Integer.lowestOneBit(acc) ^ x);
            }
            cur.append(ch);
            // A boundary needs bits 1 and 2 both clear (mask 6), a two-bit test where splitChunks
            // uses one bit.
            if (((Integer.rotateLeft(x, 13) - y ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Copies the list into an exactly sized array. Empty or null input returns a length-0
        // array, never null.
        String[] arr = new String[out.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = out.get(i);
        }
        return arr;
    }

    /**
     * Splits a string using hash bits to decide boundaries and returns the list.
     *
     * @param s input string
     * @return list of chunks
     */
    public List<String> splitByHash(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 996929783;
        int y = bits ^ 0x3b6bf0f7;
        s = s == null ? "" : s;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // y absorbs the character before the branch, so both branches see it.
            y ^= x ^ ch;
            int t;
            // The branch tests a wrapping product. For ch = 1 it is x <= x, always true. For ch =
            // 0 it holds exactly when x >= 0. For larger characters the outcome depends on
            // overflow and sign.
            if (x * ch <= x) {
                x ^= (x | y) ^ x & 0xec;
                // Because (acc | acc) equals acc, the trailing term is acc ^ (acc & 0x8f), which
                // is acc with the bits of 0x8f cleared.
                t = (acc + x) * 641 ^ ((acc | acc) ^ acc & 0x8f);
            } else {
                t = acc - (Integer.rotateLeft(y, x & 31) ^ seed * y);
            }
            x = (x + ch) * 45 - (Integer.rotateLeft(y, t & 31) - (seed + y));
            // highestOneBit keeps only the top set bit of the character, so 'a' (97) contributes
            // 64.
            acc = t - ((y | ch) ^ y & 0x48)
                    + ((Integer.highestOneBit(ch) ^ y) - Integer.rotateRight(x, seed & 31));
            cur.append(ch);
            // Splits when bits 0 and 1 of (rotateLeft(x, 6) + y) ^ acc are both clear.
            if (((Integer.rotateLeft(x, 6) + y ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds a 3-bucket histogram over character hashes.
     *
     * @param s input string
     * @return histogram of size 3
     */
    public int[] bucketCounts3(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 996930076;
        int y = rev ^ 0x3b6bf21c;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);

        // Counters start at zero, so null or empty input returns {0, 0, 0}.
        int[] out = new int[3];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            x -= Integer.rotateRight(acc, seed & 31) - (Integer.bitCount(y) ^ x);

            // The selector is (acc ^ y) & 3, always 0..3, so the default case handles value 3.
            switch ((acc ^ y) & 3) {
                case 0:
                    acc -= (x + ch) * 407 ^ ((acc | y) ^ acc & 0x229);
                    break;
                case 1:
                    // >>> is unsigned, so the added amount is never negative for a shift of 1..31.
                    // A shift of 0 adds acc itself.
                    x += acc >>> (acc & 31);
                    break;
                case 2:
                    x -= (x + ch) * 559;
                    break;
                default:
                    x ^= Integer.rotateLeft(x, seed & 31) + (y >> (acc & 31));
                    break;
            }

            y ^= (x | y) ^ x & 0xf8;
            acc ^= y - acc - (ch + x) * 515;

            // Clearing the sign bit keeps % 3 from giving a negative index. A mixed value of -1
            // becomes 2147483647, and 2147483647 % 3 = 1.
            int idx = ((Integer.rotateLeft(x, 14) + y ^ acc) & 0x7fffffff) % 3;
            // Each character adds 1..4 rather than 1, so the three totals sum to between n and 4n.
            // A 10-character string gives a sum of 10..40.
            out[idx] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Generates a list of long values driven by branches on parity/shift combos.
     *
     * @param count number of outputs (clipped to 0..64)
     * @return list of longs
     */
    public List<Long> longSequence(int count) {
        // count is xored into the starting state, so sequences for different counts need not share
        // a common prefix.
        int a = seed ^ count;
        int rev = Integer.reverse(a);
        int b = 996929288;
        int c = rev ^ 0x3b6bef08;
        List<Long> out = new ArrayList<Long>();
        // The count is clamped to 0..64. A negative count returns an empty list and 100 yields 64
        // values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // * binds tighter than &, so the selector is (a * b) & 3.
            switch (a * b & 3) {
                case 0:
                    c += c >>> (c & 31);
                    break;
                case 1:
                    a = Integer.rotateRight(a, i & 31) + (c - seed);
                    break;
                case 2:
                    c = (c + a) * 507;
                    break;
                case 3:
                    c = a + i - (a >>> (b & 31));
                    break;
                default:
                    a ^= Integer.highestOneBit(a) ^ a ^ (b + a) * 93;
                    break;
            }
            for (int k = 0; k < 2; k++) {
                // In wrapping int arithmetic c - c is always 0, so this test holds exactly when c
                // is 0.
                if (c - c == c) {
                    // Parsed as (a | c) ^ (c & 0x19d) ^ (seed ^ c).
                    a = (a | c) ^ c & 0x19d ^ (seed ^ c);
                } else {
                    a = b - c - (a + seed) * 909;
                }
            }
            int u = a - (Integer.rotateLeft(b, seed & 31) ^ (seed + a) * 691);
            int w = Integer.rotateRight(b, u & 31) - (Integer.bitCount(u) ^ b);
            // Subtracts b rotated by its own low bits. Once b reaches 0 it stays 0, because
            // rotating 0 gives 0.
            b -= Integer.rotateLeft(b, b & 31);
            a = (w ^ i) - (seed + b) ^ w;
            int lo = Integer.rotateLeft(b, 13) + c ^ a;
            // Packs lo into the high word and b into the low word. The 0xFFFFFFFFL mask stops sign
            // extension: b = -1 sets only the low 32 bits and leaves lo's half untouched.
            out.add(((long) lo << 32) ^ (b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Splits a string (read back to front) into chunks and returns the chunk list as a String[].
     *
     * @param s input string
     * @return chunks array
     */
    public String[] splitChunksArray(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 996930111;
        int y = rev ^ 0x3b6bf23f;
        s = s == null ? "" : s;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the clipped prefix back to front, like splitChunks.
            char ch = s.charAt(n - 1 - i);
            int t = x ^ Integer.rotateRight(x, acc & 31);
            // Equivalent to y = 2 * y - seed.
            y += y - seed;
            // Since t ^ (t ^ acc) equals acc, x takes acc's value at this step.
            x = t ^ (t ^ acc);
            acc ^= x ^ y;
            for (int k = 0; k < 3; k++) {
                // The character enters x on each of the three rounds through both the xor and the
                // sum.
                x -= (x ^ ch) + (x + ch);
                acc += Integer.highestOneBit(seed) ^ y;
            }
            cur.append(ch);
            // Splits when bits 0 and 2 of the mixed value are clear (mask 5).
            if (((Integer.rotateLeft(x, 24) + y ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // toArray with an exactly sized array returns that array filled in list order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes a byte array into an output byte array of equal processed length.
     *
     * @param input input bytes
     * @param tag integer tag mixed into the starting state
     * @return output bytes (same processed length)
     */
    public byte[] mixBytes(byte[] input, int tag) {
        // The tag is folded into the starting state, so the same bytes with different tags give
        // different outputs.
        int x = tag ^ seed;
        int rev = Integer.reverse(x);
        int y = 996929397;
        int z = rev ^ 0x3b6bef75;
        // Null input gives an empty result. At most 32 bytes are processed and the output has the
        // same length.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended to int, but & 31 keeps only its low five bits: (byte) -1
            // gives 31 and 0x25 gives 5. These five bits are the only way the input bytes reach
            // the state.
            int shift = input[i] & 31;
            int t = z + (y >> shift);
            int rot = Integer.rotateLeft(t, seed & 31);
            int orMix = x | t;
            // Parsed as y = (y + (y - x)) ^ (rot ^ ((x & 0x1a2) ^ orMix)).
            y = y + (y - x) ^ (rot ^ (x & 0x1a2 ^ orMix));
            x = (Integer.highestOneBit(t) ^ x) - (x & 0x14a ^ orMix);
            // >> is arithmetic, so a negative x stays negative after the shift and takes the else
            // branch.
            if (x >> (x & 31) >= 5) {
                z = t - (Integer.rotateLeft(y, shift) - (Integer.reverseBytes(t) ^ t));
                x = ((z | z) ^ z & 0x10f) + (seed ^ x) ^ x;
            } else {
                // y ^ y is 0, so z becomes t.
                z = y ^ y ^ t;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 25) ^ x ^ z);
        }
        return out;
    }

    /**
     * Computes a running difference of 64-bit mixed values across the int array.
     *
     * @param arr input array
     * @return running long values
     */
    public long[] runningLongSum(int[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 996929605;
        int y = rev ^ 0x3b6bf045;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        // Each step subtracts a packed 64-bit word, so out[i] is the negated total of the first i
        // + 1 words. The long wraps silently on overflow.
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Simplifies to t = -x in wrapping arithmetic.
            int t = acc - (acc + x);
            int rot = Integer.rotateRight(x, y & 31);
            acc = (x ^ t) + t * x;
            int u = rot + ((t | seed) ^ t & 0x285) - ((acc + x) * 367 ^ acc * acc);
            // << discards high bits, so the compared value can change sign. The branch depends on
            // that wrapped value.
            if (x << (acc & 31) <= u) {
                // The input element enters the state only on this branch.
                acc = x ^ v ^ acc;
                x += seed + u;
            } else {
                x += Integer.rotateRight(acc, u & 31);
            }
            y = u + (u + acc);

            int mixed = Integer.rotateLeft(x, 4) - y ^ acc;

            // The mixed value forms the high word and x the zero-extended low word. For example,
            // mixed = 1 and x = -1 give 0x1FFFFFFFFL, so sum becomes -8589934591.
            sum -= ((long) mixed << 32) ^ (x & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Derives a 64-bit mixed result for two ints using a GCD fold ending with rotates.
     *
     * @param a integer A
     * @param b integer B
     * @return 64-bit mixed result
     */
    public long mixGcd(int a, int b) {
        // Both inputs and the seed are folded together first, so swapping a and b gives the same
        // y.
        int y = a ^ b ^ seed;
        int x = Integer.bitCount(y) ^ 0x3b6befe9;

        for (int i = 0; i < 2; i++) {
            // Parsed as ((seed | x) ^ (x & 0x2d9)) > 996929513, a signed comparison.
            if (((seed | x) ^ x & 0x2d9) > 996929513) {
                x ^= y >>> (a & 31) ^ (996929513 + a) * 313;
            } else {
                x -= (Integer.reverseBytes(x) ^ 0x3b6befe9) - (996929513 - x);
            }
        }

        // y ^ y is 0, so m equals x.
        int m = x + (y ^ y);
        int m2 = x * seed + ((seed ^ m) - y * y);

        // The rotation distance comes from m's low five bits.
        int f1 = y ^ Integer.rotateRight(m2, m & 31);

        // Euclid's gcd on the offset absolute values
        long g = Math.abs((long) a) + (f1 & 0xff) + 1L;
        // Both operands are at least 1. Widening to long before Math.abs turns Integer.MIN_VALUE
        // into 2147483648 instead of a negative value, and the low-byte offset adds 1..256.
        long h = Math.abs((long) b) + (m2 & 0xff) + 1L;
        // Euclid's loop ends when the remainder hits 0, leaving the gcd in g. With g = 13 and h =
        // 19, the pairs go (19, 13), (13, 6), (6, 1), (1, 0), giving 1.
        while (h != 0) {
            long t = g % h;
            g = h;
            h = t;
        }
        // The int expression f1 ^ (rotateLeft(m2, 30) + m) is sign-extended before the long xor,
        // so a negative value also flips the upper 32 bits of g.
        return g ^ (f1 ^ Integer.rotateLeft(m2, 30) + m);
    }

    /**
     * Groups elements (read back to front) into an ordered map keyed by a computed bucket in {0,1,2}.
     *
     * @param v input array
     * @return TreeMap bucket to list of masked values
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] v) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 996929856;
        int y = rev ^ 0x3b6bf140;
        // Null input returns an empty map. At most 32 elements are grouped.
        int n = (v == null) ? 0 : Math.min(v.length, 32);

        // The TreeMap iterates buckets in ascending key order. Only buckets that received an
        // element appear.
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Elements are taken last to first, so each bucket's list holds values in reverse
            // input order.
            int val = v[n - 1 - i];
            // (x | x) is x, so this is t = y - (x ^ (x & 0x316)).
            int t = y - ((x | x) ^ x & 0x316);
            x = x - seed - (seed + t) * 627;

            // k runs 2 then 1, and lowestOneBit(k) equals k for both values.
            for (int k = 2; k > 0; k--) {
                if ((Integer.lowestOneBit(k) ^ acc) >= 11) {
                    x ^= (x + seed) * 941 + seed * t;
                } else {
                    acc = (Integer.lowestOneBit(k) ^ t) + x * k;
                }
            }

            Integer.rotateLeft(t, acc & 31);
            Integer.rotateLeft(acc, val & 31);
            for (int k = 0; k < 2; k++) {
                acc -= (seed + t) * 287 - (x + acc) * 309;
            }
            // Equivalent to y = 2 * t - acc.
            y = t - (acc - t);

            int idx = ((Integer.rotateLeft(x, 30) ^ acc ^ y) & 0x7fffffff) % 3; // bucket over {0,1,2}

            // A bucket's list is created on first use and then reused for later elements with the
            // same index.
            List<Integer> list = groups.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(idx, list);
            }
            // The stored value is val ^ y, not val, so equal inputs at different positions
            // generally store different numbers.
            list.add(val ^ y);
        }
        return groups;
    }

    /**
     * Builds a 13-bucket histogram based on character hashing.
     *
     * @param s input string
     * @return histogram of size 13
     */
    public int[] histogramMod13(String s) {
        int acc = seed;
        // Only acc and x carry state here, and x starts from the bit-reversed seed.
        int x = 0x3b6bf1f8 ^ Integer.reverse(acc);
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);

        int[] out = new int[13];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            Integer.rotateRight(x, x & 31);

            for (int k = 0; k < 2; k++) {
                // >> is arithmetic and shifts x by its own low five bits. Precedence gives x ^= (x
                // >> s) ^ ((seed + x) * 285).
                x ^= x >> (x & 31) ^ (seed + x) * 285;
            }

            // d starts as twice acc.
            int d = acc + acc;
            int e = d * ch - Integer.rotateLeft(x, ch & 31);

            // k runs 1 then 0, so d absorbs e + 1 and then e.
            for (int k = 1; k >= 0; k--) {
                acc -= (e + seed) * 689 - ((seed | d) ^ d & 0xa4);
                d += (e + k) * 513;
            }

            x = e - (d - ch - seed * d);

            // Parsed as rotateLeft((ch + d) ^ d, 22) ^ acc ^ x. Masking before % 13 gives an index
            // of 0..12.
            int idx = ((Integer.rotateLeft(ch + d ^ d, 22) ^ acc ^ x) & 0x7fffffff) % 13;
            // Each character adds 1..4, so the 13 counters together sum to between n and 4n.
            out[idx] += (x & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes each double into a new double using a seeded stream.
     *
     * @param in input array
     * @return output array (same processed length)
     */
    public double[] mixDoubles(double[] in) {
        int acc = seed;
        int x = 0x3b6bf0ac ^ Integer.reverse(acc);
        // Null input returns an empty array. Output length is min(length, 32).
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int t = (acc + x) * 985 + acc * acc;
            int u = acc + ((acc ^ x) - (acc + t) * 75);
            int w;
            // The sum x + t wraps, so large positive values can overflow to negatives and take the
            // first branch.
            if (x + t < 20) {
                // t ^ t is 0, so w = x >> (seed & 31).
                w = (t ^ t) + (x >> (seed & 31));
            } else {
                w = u - x;
            }
            for (int k = 0; k < 3; k++) {
                int r = x - Integer.rotateLeft(x, seed & 31);
                x = r - ((Integer.reverseBytes(seed) ^ r) + (t << (r & 31)));
            }
            acc = w ^ ((x + seed) * 925 ^ w + x);
            int mix = t - (x - x + (Integer.reverse(seed) ^ x));
            // The factor bounds match scaleDoubles: 1..128 over |x| + 1. The element's value
            // enters only as the multiplicand, so the factor sequence depends on the seed and
            // position alone.
            out[i] = in[i] * (((Integer.rotateLeft(mix, 11) + x ^ acc) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Splits a string (read back to front) by a rolling mix and uses a low bit to choose boundaries.
     *
     * @param s input string
     * @return list of chunks
     */
    public List<String> splitByParity(String s) {
        int acc = seed;
        // The starting y comes from reverseBytes rather than reverse, unlike most sibling methods.
        int rb = Integer.reverseBytes(acc);
        int x = 996929779;
        int y = rb ^ 0x3b6bf0f3;
        s = s == null ? "" : s;
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // acc - acc is 0. Precedence gives t = ((x + (seed + x) * 451) | acc) ^ (acc & 0x1e2).
            int t = (x + ((seed + x) * 451 - (acc - acc)) | acc) ^ acc & 0x1e2;
            // k runs 2, 1, 0. reverseBytes moves k into the top byte, e.g. reverseBytes(1) =
            // 0x01000000.
            for (int k = 2; k >= 0; k--) {
                y = (y + y) * 537 - (t - seed);
                t = t - acc ^ (Integer.reverseBytes(k) ^ t);
            }
            int u = t - (((t | y) ^ t & 0x196) - Integer.rotateLeft(t, y & 31));
            int w = u + ((acc >>> (seed & 31)) - (u ^ ch));
            // Compares bitCount(acc) ^ y with acc. The first branch also advances y, the second
            // does not.
            if ((Integer.bitCount(acc) ^ y) != acc) {
                x = w ^ ((w | y) ^ w & 0x15c) + (y - y);
                y += (y + y) * 89;
            } else {
                // Both terms use unsigned shifts, so each is non-negative unless the shift count
                // is 0.
                x = (acc >>> (acc & 31)) + (acc >>> (ch & 31));
            }
            cur.append(ch);
            // Splits when bit 1 of rotateLeft(x, 22) ^ acc ^ y is clear.
            if (((Integer.rotateLeft(x, 22) ^ acc ^ y) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds a 16-bucket histogram based on character hashing.
     *
     * @param s input string
     * @return histogram of size 16
     */
    public int[] histogramMod16(String s) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int x = 996929402;
        int y = rb ^ 0x3b6bef7a;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);

        int[] out = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // A fresh three-slot array is built per character to hold the round terms.
            int[] terms = new int[3];
            int t = x - ((x >>> (seed & 31)) + (acc + x));
            int u = y + (t + y);
            // acc is replaced by u squared (wrapping), discarding its previous value.
            acc = u * u;
            terms[0] = seed * u;
            terms[1] = (u + u) * 985;
            terms[2] = acc ^ u;

            for (int k = 0; k < 3; k++) {
                // Each term is byte-reversed before mixing. The shift uses u's low five bits.
                acc ^= t >> (u & 31) ^ (Integer.reverseBytes(terms[k]) ^ t);
            }

            // u ^ (lowestOneBit(ch) ^ u) reduces to lowestOneBit(ch), so y becomes the character's
            // lowest set bit. For 'l' (108) that is 4, and for '\0' it is 0.
            y = u ^ (Integer.lowestOneBit(ch) ^ u);
            x = (Integer.bitCount(seed) ^ acc) - (y >>> (t & 31));

            // With the sign cleared, % 16 equals the low four bits of the mixed value, always
            // 0..15.
            int idx = ((Integer.rotateLeft(x, 30) ^ acc ^ y) & 0x7FFFFFFF) % 16;
            // Since y is the character's lowest set bit, the increment is 2 for odd characters
            // like 'a', 3 for 'b' (lowest bit 2), and 1 for 'd' (lowest bit 4) or '\0'.
            out[idx] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes an int array into a new array using an internal seeded stream.
     *
     * @param in input array
     * @return output array (same processed length)
     */
    public int[] mixIntArray(int[] in) {
        // No accumulator is used here. The seed enters through y's start value and the later seed
        // terms.
        int rev = Integer.reverse(seed);
        int x = 996929399;
        int y = rev ^ 0x3b6bef77;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = (y ^ x) + (x & 0x111 ^ (x | y));
            // The element's low five bits choose the rotation of t. Its full value enters x on the
            // next line.
            int u = t - seed - (t * y - Integer.rotateLeft(t, v & 31));
            x = t ^ ((t | u) ^ t & 0x30 ^ (t ^ v));

            for (int k = 0; k < 3; k++) {
                u -= x - x;
                x += ((x | seed) ^ x & 0x189) - (seed + y) * 137;
            }
            for (int k = 2; k > 0; k--) {
                // Parsed as ((y | u) ^ (y & 0xff)) == k, with k = 2 and then 1.
                if (((y | u) ^ y & 0xff) == k) {
                    u ^= (y + v) * 909 ^ (Integer.lowestOneBit(v) ^ y);
                } else {
                    y += u + x;
                }
            }
            // Parsed as u ^ (rotateLeft(x, 16) + y).
            out[i] = u ^ Integer.rotateLeft(x, 16) + y;
        }
        return out;
    }

    /**
     * Rewrites map keys as tag + key + a hex suffix from a seeded stream; values are kept.
     *
     * @param map input map
     * @param tag tag prefix
     * @return transformed ordered map
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String tag) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 996930038;
        int y = rev ^ 0x3b6bf1f6;
        // The LinkedHashMap keeps the input map's iteration order.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map, never null.
        if (map == null) {
            return out;
        }
        // A null tag is treated as empty, so keys then get no prefix.
        tag = tag == null ? "" : tag;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null".
            String k = String.valueOf(e.getKey());
            // The key text never enters the mixing. The suffix depends only on the seed and the
            // entry's position in iteration order.
            x += (acc + acc) * 971 - Integer.rotateRight(acc, x & 31);
            for (int r = 0; r < 4; r++) {
                y = (x + x) * 131;
                x += (y | y) ^ y & 0x36;
            }
            int t = y + (acc - seed);
            acc ^= (acc >>> (seed & 31)) - (seed ^ x);
            y = t + ((x << (t & 31)) - x * x) + (acc - x);
            // toHexString gives unsigned lowercase hex of 1..8 digits without padding, e.g. 26
            // gives "1a" and -1 gives "ffffffff". If two entries produce the same new key, the
            // later put replaces the value but keeps the first entry's position.
            String newKey = tag + k + Integer.toHexString(Integer.rotateLeft(x, 13) ^ acc ^ y);
            // A null value is stored as the string "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes each element with a seeded stream, then insertion sorts the result.
     *
     * @param in input array
     * @param descending if true sorts descending, else ascending
     * @return sorted new array (same processed length)
     */
    public int[] insertionSort(int[] in, boolean descending) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 996929536;
        int y = rev ^ 0x3b6bf000;
        // Null input returns an empty array. At most 32 elements are mixed and sorted.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];

            // With r = 0, x becomes mix. With r = 1, x becomes mix ^ mix, so x is always 0 after
            // this loop and t below equals y - seed.
            for (int r = 0; r < 2; r++) {
                int mix = x ^ ((seed + x) * 289 ^ y * v);
                x = mix ^ mix * r;
            }
            int t = y - (seed ^ x);
            int u = t ^ acc * t + ((t | acc) ^ t & 0x1a1);
            // When the test holds, x is rebuilt from acc rotated by the element's low bits.
            if ((Integer.lowestOneBit(acc) ^ u) != x) {
                int w = x - (Integer.rotateRight(acc, v & 31) ^ (seed ^ x));
                x = w - (acc - w);
            }
            acc = v + x + (x - u);
            x = Integer.rotateLeft(u, seed & 31);
            y = u + ((acc | acc) ^ acc & 0x54 ^ x >> (x & 31));

            // Parsed as (rotateLeft(x, 22) - y) ^ acc.
            tmp[i] = Integer.rotateLeft(x, 22) - y ^ acc;
        }
        // Insertion sort over the mixed values. The strict comparisons keep equal keys in their
        // original order. With n <= 32, at most 496 shifts occur.
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j = i - 1;
            if (descending) {
                // In descending mode, smaller entries shift right until a value greater than or
                // equal to key is found.
                while (j >= 0 && tmp[j] < key) {
                    tmp[j + 1] = tmp[j];
                    j--;
                }
            } else {
                while (j >= 0 && tmp[j] > key) {
                    tmp[j + 1] = tmp[j];
                    j--;
                }
            }
            // j + 1 is the first slot not holding a value that had to move past key.
            tmp[j + 1] = key;
        }
        // Returns the sorted mixed values, not the input values. The input array is only read.
        return tmp;
    }

    /**
     * Produces a per-double scaled value derived from the low IEEE754 bits and a seeded stream.
     *
     * @param in input array
     * @return output array (same processed length)
     */
    public double[] hashDoubles(double[] in) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 996929988;
        int y = rev ^ 0x3b6bf1c4;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the bit pattern are used. 1.0, 2.0 and 0.5 all give bits =
            // 0.
            int bits = (int) Double.doubleToLongBits(in[i]);

            // Equivalent to y = y * (bits + 1). bits = 0 leaves y unchanged and bits = -1 sets y
            // to 0.
            y += y * bits;
            int t = x - (Integer.lowestOneBit(y) ^ acc);
            x = t - ((Integer.bitCount(t) ^ acc) - (acc ^ bits));

            int shift = x & 31;
            // When shift is 0, the rotation returns x itself, so the else branch runs.
            if (Integer.rotateRight(x, shift) > x) {
                int u = acc + (acc * acc ^ (Integer.highestOneBit(seed) ^ x));
                int w = Integer.bitCount(x) ^ u;
                acc = u ^ (Integer.rotateRight(x, shift) ^ w);
            } else {
                x = (acc + y) * 79 - x * y;
            }

            // The element's bits enter acc through the first term.
            int[] terms = {x - bits, (x | y) ^ x & 0x19f};
            for (int k = 0; k < 2; k++) {
                int term = terms[k];
                acc = acc + term - (acc + term) * 337;
            }

            // Same factor form as scaleDoubles: 1..128 over |y| + 1, computed in double.
            out[i] = in[i] * (((Integer.rotateLeft(x, 5) + y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed strings, each keyed with a hash-derived hex suffix.
     *
     * @param arr input strings
     * @return count map
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 996929788;
        int y = bits ^ 0x3b6bf0fc;
        // Null input returns an empty map. At most 32 strings are counted.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Keys keep the order of their first occurrence.
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes hash 0 and, below, an empty base string.
            int hash = s == null ? 0 : s.hashCode();
            int t = acc ^ (y ^ x);
            for (int k = 0; k < 2; k++) {
                if ((y + k) * 111 > t) {
                    y += y << (x & 31);
                } else {
                    t *= y;
                }
            }
            // Parsed as (x & 0x30) ^ (hash | x), so the string's hash enters x here.
            x = x & 0x30 ^ (hash | x);
            // t + (x - t) equals x in wrapping arithmetic, so acc becomes x.
            acc = t + (x - t);
            // The key is the trimmed text plus a suffix of 0..31 in one or two hex digits, e.g. 5
            // gives "5" and 26 gives "1a". " a" and "a" share base text and merge if their
            // suffixes match. Equal strings at different positions can get different suffixes and
            // be counted separately.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 12) ^ acc ^ y) & 0x1F);
            Integer prev = out.get(key);
            // The first sighting stores 1 and later ones increment the stored count.
            out.put(key, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Hashes an int matrix using nested loops with clipped bounds (16 rows, 16 columns); null rows are skipped.
     *
     * @param mat input matrix or null
     * @return long hash derived from processed values
     */
    public long hashMatrix(int[][] mat) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int x = 996929327;
        int y = bits ^ 0x3b6bef2f;
        // A null matrix or zero rows skips the loops, returning a value computed from the starting
        // registers alone, which is fixed for a given seed.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row.
            if (row != null) {
                // Each row is clipped to 16 independently, so jagged rows are handled.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int val = mat[r][c];
                    int t = x + ((seed | x) ^ x & 0x2e3);
                    x = t + Integer.rotateRight(t, t & 31) - (y - y);
                    int u = acc + ((x + y) * 441 ^ (seed + x) * 287);
                    int w = u + (u - u);
                    // The selector is (bitCount(w) ^ x) & 3, always 0..3, so the default handles
                    // 3.
                    switch ((Integer.bitCount(w) ^ x) & 3) {
                        case 0:
                            x = w - y;
                            break;
                        case 1:
                            y += (y ^ seed) - seed * x;
                            break;
                        case 2:
                            y ^= x - x;
                            break;
                        default:
                            x = x + seed + Integer.rotateRight(y, val & 31);
                            break;
                    }
                    // The cell value enters acc here, and in case 3 through the rotation of y.
                    acc = w + (w - val);
                }
            }
        }
        int tail = Integer.rotateLeft(x, 15) - y ^ acc;
        // tail forms the high word and x the zero-extended low word.
        return (((long) tail) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Mixes two ints with the seed and folds them with Euclid's gcd, producing a long.
     *
     * @param x first input
     * @param y second input
     * @return long derivation
     */
    public long mixPairGcd(int x, int y) {
        int m = x ^ y ^ seed;
        int r = Integer.reverse(m) ^ 0x3b6beef7;
        int shift = m & 31;
        int b;
        // Parsed as (996929271 >> shift) >= r, a signed comparison.
        if (996929271 >> shift >= r) {
            b = (r << (r & 31)) + ((0x3b6beef7 | seed) ^ 0x251);
        } else {
            b = Integer.rotateLeft(996929271, shift) ^ (0x3b6beef7 ^ m);
        }
        int mix = (b | x) ^ b & 0x244;
        for (int k = 0; k < 3; k++) {
            // With shift 0 the two sides are equal and the else branch runs. With a negative b and
            // a nonzero shift, b >>> shift is non-negative and exceeds b.
            if ((b >>> shift) > b) {
                mix ^= b - mix;
            } else {
                mix += (mix + mix) * 625;
            }
        }
        // Parsed as m + (b * m - ((mix | b) ^ (mix & 0x270))).
        int d = m + (b * m - ((mix | b) ^ mix & 0x270));
        int c = d + (b * x + (mix + d) * 129);
        // Both gcd operands are at least 1. The long cast lets Integer.MIN_VALUE become
        // 2147483648, and the masked bytes add 1..256.
        long p = Math.abs((long) x) + (c & 0xFF) + 1L;
        long q = Math.abs((long) y) + (mix & 0xFF) + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        // Parsed as p ^ (c ^ (rotateLeft(mix, 7) + b)). The int side is sign-extended before the
        // long xor.
        return p ^ (c ^ Integer.rotateLeft(mix, 7) + b);
    }

    /**
     * Encodes a string (read back to front) into the printable ASCII range 32..95 using hashing steps.
     *
     * @param s input string
     * @return printable string
     */
    public String mixToPrintable(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 996930003;
        int y = rev ^ 0x3b6bf1d3;
        s = s == null ? "" : s;
        // At most 64 characters are encoded, and the output has exactly that many characters.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The selector is ((x | ch) ^ (x & 0x24f)) & 3, so case 3 covers the last value and
            // the default is never selected.
            switch (((x | ch) ^ x & 0x24f) & 3) {
                case 0:
                    x = x * x + (seed ^ acc);
                    break;
                case 1:
                    x = Integer.rotateLeft(acc, acc & 31) - (y - x);
                    break;
                case 2:
                    x = x + y ^ (Integer.reverseBytes(acc) ^ acc);
                    break;
                case 3:
                    acc += (Integer.reverse(x) ^ acc) - (Integer.highestOneBit(ch) ^ y);
                    break;
                default:
                    acc ^= (Integer.bitCount(ch) ^ x) - (x >> (y & 31));
                    break;
            }
            // The character enters through highestOneBit(ch), so characters with the same top set
            // bit add the same amount here.
            int t = x - ((x ^ seed) + (x + y) * 187)
                    - (Integer.rotateLeft(acc, seed & 31) + (Integer.highestOneBit(ch) ^ acc));
            x = t ^ (y << (seed & 31) ^ (t ^ seed));
            // Six masked bits plus 32 give codes 32..95. 0 maps to ' ' and 63 to '_', so lowercase
            // letters never appear.
            int code = ((Integer.rotateLeft(x, 24) - y ^ acc) & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Rewrites map keys as tag + key + a hex suffix mixed from the key's hash code; values are kept.
     *
     * @param map input map
     * @param tag tag prefix
     * @return transformed ordered map
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String tag) {
        int acc = seed;
        // acc and x are the only state. acc starts at seed.
        int x = Integer.reverse(acc) ^ 0x3b6bf1a0;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        tag = tag == null ? "" : tag;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            Integer.highestOneBit(seed);
            // Each pass assigns the same value from acc and seed, so x after the loop is acc <<
            // (seed & 31).
            for (int r = 0; r < 4; r++) {
                x = acc << (seed & 31);
            }
            for (int r = 0; r < 3; r++) {
                // The key's hash code enters x only when the wrapped seed * acc is less than acc.
                // Otherwise x comes from r and acc.
                if (seed * acc < acc) {
                    x = acc ^ h;
                } else {
                    x = 996929952 * r - Integer.rotateRight(acc, 0);
                }
            }
            // Folds x into acc so the next entry starts from a different state.
            acc = ((acc | 0x3b6bf1a0) ^ 0x20) + (x ^ 0x3b6bf1a0);
            int t = x ^ (x + acc) * 675 - (Integer.lowestOneBit(996929952) ^ 0x3b6bf1a0);
            x = t + Integer.rotateRight(t, t & 31);
            // The suffix is unsigned lowercase hex without padding. Equal new keys replace earlier
            // values but keep the first position.
            String newKey = tag + k + Integer.toHexString(Integer.rotateLeft(996929952, 6) - x ^ acc);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles an int into another int by branch selection, starting from {@link SeededMixer}.
     *
     * @param x input value
     * @return scrambled int
     */
    public int mixWithHelper(int x) {
        // A new SeededMixer is built on every call. Its hashIntRounds result is the only path by
        // which x reaches the output.
        SeededMixer sm = new SeededMixer();
        int t = sm.hashIntRounds(x);
        int m = seed ^ t;
        int b = Integer.bitCount(m) ^ 0x3b6bef1e;
        int d = (b + seed) * 107 + (b & 0xae ^ (b | t));
        int e = 996929310 - t ^ 0x3b6bef1e;
        int r;
        // Parsed as ((d | 1) ^ (d & 0x237)) < e.
        if (((d | 1) ^ d & 0x237) < e) {
            r = e - ((e >>> (seed & 31)) + m * e);
        } else {
            r = e + (m ^ d ^ e - m);
        }
        int v = (m | r) ^ r & 0xdb;
        // Parsed as (rotateLeft(r, 28) + d) ^ v.
        return Integer.rotateLeft(r, 28) + d ^ v;
    }

    /**
     * Finds the index of the last element whose mixed state equals target (or -1).
     *
     * @param arr input array
     * @param target target integer
     * @return index or -1
     */
    public int indexOfMatch(int[] arr, int target) {
        // The target is folded into the starting state, so the same array follows different paths
        // for different targets.
        int m = seed ^ target;
        int rev = Integer.reverse(m);
        int n = 996929599;
        int o = rev ^ 0x3b6bf03f;

        // Null input or an empty array returns -1. Indices 32 and above are never examined.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        int ans = -1;

        for (int i = 0; i < len; i++) {
            n -= (Integer.lowestOneBit(arr[i]) ^ o) - (o << (n & 31));
            int t = (o ^ Integer.rotateLeft(n, m & 31)) + (n * n ^ n >>> (seed & 31));
            // Four rounds couple m and n. Simplified, the second statement sets n = -m.
            for (int k = 0; k < 4; k++) {
                m -= ((n | seed) ^ n & 0xc9) - (t + m);
                n -= n + seed + (m - seed);
            }
            o = t + (n * t ^ Integer.rotateRight(t, n & 31));
            // ans is overwritten on every hit, so the last matching index is returned.
            if ((Integer.rotateLeft(n, 4) + o ^ m) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Returns cumulative mixed values (running difference) per index.
     *
     * @param arr input ints
     * @return cumulative long values
     */
    public long[] cumulativeHash(int[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 996930146;
        int y = rev ^ 0x3b6bf262;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Parsed as acc ^ (y >>> (y & 31)).
            int t = acc ^ y >>> (y & 31);
            y -= (y << (x & 31)) + (Integer.lowestOneBit(t) ^ y);
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(t, x & 31) < 21) {
                    x += Integer.rotateRight(x, v & 31) - (y ^ x);
                } else {
                    x -= seed ^ t;
                }
            }

            // t ^ t - t parses as t ^ (t - t), which is t.
            int u = (t ^ t - t) - (((y | v) ^ y & 0x28b) + (Integer.reverseBytes(y) ^ x));
            // The element v enters acc here and in the (y | v) term above.
            acc = u - ((y >>> (u & 31)) - (v + u));

            int h = Integer.rotateLeft(x, 8) - y ^ acc;
            // Same packing and negated running total as runningLongSum. out[i] is minus the sum of
            // the first i + 1 packed words.
            sum -= ((long) h << 32) ^ (x & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Rewrites map keys as tag + key + a hex suffix mixed from the key's hash code; values are kept.
     *
     * @param map input map
     * @param tag tag prefix
     * @return transformed ordered map
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String tag) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int x = 996929545;
        int y = rev ^ 0x3b6bf009;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        tag = tag == null ? "" : tag;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Only the low five bits of the key's hash are used, as the shift on the x update
            // below.
            int h = k.hashCode();
            for (int i = 0; i < 4; i++) {
                // Parsed as ((x | seed) ^ (x & 0xbc)) > 1. Each of the four rounds updates either
                // x or y.
                if (((x | seed) ^ x & 0xbc) > 1) {
                    x ^= y - acc;
                } else {
                    y ^= acc ^ x;
                }
            }
            // acc is rebuilt from y and seed for every entry.
            acc = y * seed;
            x -= (y << (h & 31)) - (acc + acc) * 139;
            // The suffix is unsigned lowercase hex. A repeated new key replaces the earlier value
            // in place.
            String newKey = tag + k + Integer.toHexString(Integer.rotateLeft(x, 31) + y ^ acc);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles an int with the seed through bit counts, rotations and shifts.
     *
     * @param value input value
     * @return scrambled int
     */
    public int scrambleInt(int value) {
        int m = seed ^ value;
        int b = Integer.bitCount(m) ^ 0x3b6bf1a9;
        // Equals 996929961 * (value + 1) with wrapping, so value = -1 gives c = 0.
        int c = 996929961 + 996929961 * value;
        int d;
        if (b - m != c) {
            d = c - seed + (value ^ b ^ (seed ^ b));
        } else {
            d = m + (((c | m) ^ c & 0xc2) + (seed ^ b));
        }
        // Neither iteration reads c, and d is unchanged, so only the k = 0 pass determines c.
        for (int k = 1; k >= 0; k--) {
            int shift = d & 31;
            if (b >> shift != k) {
                c = Integer.rotateLeft(d, seed & 31);
            } else {
                c = b << shift;
            }
        }
        int e = b + (c >>> (d & 31));
        int f = (e | c) ^ e & 0x1df;
        // Precedence groups this as (f + (rotateLeft(c, e & 31) ^ (f ^ e))) ^ (rotateLeft(c, 11) +
        // e).
        return f + (Integer.rotateLeft(c, e & 31) ^ (f ^ e)) ^ Integer.rotateLeft(c, 11) + e;
    }

    /**
     * Mixes two ints with the seed and folds them with Euclid's gcd, producing a long.
     *
     * @param x first input
     * @param y second input
     * @return long derivation
     */
    public long foldPairGcd(int x, int y) {
        int m = x ^ y ^ seed;
        int b = Integer.bitCount(m) ^ 0x3b6bef6f;
        // Three rounds with k = 3, 2, 1. The test uses only constants and k.
        for (int k = 3; k > 0; k--) {
            if ((996929391 + k) * 845 <= 996929391) {
                m += Integer.reverse(996929391) ^ 0x3b6bef6f;
            } else {
                // Simplifies to b = -m.
                b -= b + m;
            }
        }
        // x's low five bits choose the rotation of the constant.
        int c = m + (Integer.rotateRight(996929391, x & 31) + (996929391 - b));
        for (int k = 0; k < 4; k++) {
            if (((c | c) ^ c & 0x253) >= 996929391) {
                b += Integer.reverseBytes(x) ^ 0x3b6bef6f ^ 996929391 + x;
            } else {
                b = b * 996929391 - (b + c) * 287;
            }
        }
        int d = 0x3b6bef6f ^ ((c | c) ^ c & 0xfd) - 196063054;
        int e = c + Integer.rotateRight(b, c & 31);
        int f = b ^ Integer.rotateLeft(b, seed & 31);
        // Both gcd operands are at least 1, with low-byte offsets of 1..256.
        long p = Math.abs((long) x) + (e & 0xFF) + 1L;
        long q = Math.abs((long) y) + (d & 0xFF) + 1L;
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        // Parsed as p ^ (e ^ (rotateLeft(d, 20) - f)).
        return p ^ (e ^ Integer.rotateLeft(d, 20) - f);
    }

    /**
     * Mixes two ints with the seed into one int.
     *
     * @param x first input
     * @param y second input
     * @return mixed int
     */
    public int mixPair(int x, int y) {
        int m = y ^ x ^ seed;
        Integer.reverseBytes(m);
        int b = 996929533 * m;
        // Parsed as m ^ (m + b).
        int c = m ^ m + b;
        int d = 996929533 - ((c + x) * 603 - (Integer.bitCount(seed) ^ b));
        for (int k = 0; k < 4; k++) {
            // Each round compares the wrapping product d * b with c. On a mismatch b is replaced,
            // which changes the next product.
            int prod = d * b;
            if (prod == c) {
                d ^= (Integer.reverse(x) ^ c) - Integer.rotateRight(b, d & 31);
            } else {
                b = prod - ((c | k) ^ c & 0x31d);
            }
        }
        int e = c - b;
        // Parsed as (rotateLeft(e - (c + e + (lowestOneBit(seed) ^ c)), 8) + b) ^ c.
        return Integer.rotateLeft(e - (c + e + (Integer.lowestOneBit(seed) ^ c)), 8) + b ^ c;
    }

    /**
     * Groups elements into an ordered map keyed by a computed bucket in {0,1,2,3}.
     *
     * @param values input array
     * @return TreeMap bucket to list of masked values
     */
    public Map<Integer, List<Integer>> groupIntoFour(int[] values) {
        int acc = seed;
        int x = Integer.reverse(acc) ^ 0x3b6bf025;
        // Null input returns an empty TreeMap. At most 32 values are grouped, in input order.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = values[i];
            // Only the value's low five bits pick the rotation. The full value enters through the
            // x updates.
            int shift = val & 31;
            int t;
            if (Integer.rotateLeft(acc, shift) < 996929573) {
                t = acc + (Integer.rotateRight(996929573, shift) + ((seed | x) ^ x & 0x125));
                x += x - 996929573 + (x + val) * 33;
            } else {
                t = acc + (Integer.rotateRight(x, shift) ^ 996929573 - x);
            }
            acc = t ^ 0x75ad7892;
            // Simplifies to u = -val.
            int u = x - (x + val);
            x = u + (Integer.rotateRight(u, acc & 31) ^ (acc ^ val));
            // After clearing the sign, % 4 equals the low two bits, so keys are 0..3. Only buckets
            // that receive a value appear.
            int idx = ((Integer.rotateLeft(996929573, 5) - x ^ acc) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(idx, list);
            }
            // Stores val ^ x, so equal inputs at different positions usually store different
            // numbers.
            list.add(val ^ x);
        }
        return groups;
    }

    /**
     * Hashes a string with a key using a rolling, branch-selected mix.
     *
     * @param s input string
     * @param key key mixed with the seed
     * @return hash int
     */
    public int rollingHash(String s, int key) {
        int m = key ^ seed;
        int rev = Integer.reverse(m);
        int b = 996929957;
        int c = rev ^ 0x3b6bf1a5;
        s = s == null ? "" : s;
        // Reads up to 64 characters front to back. An empty or null string returns a value from
        // the starting registers only.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = m - Integer.rotateLeft(b, c & 31);
            b -= c + ch;
            m = t ^ ((c | c) ^ c & 0x2a3);
            // Parsed as ((b + c) * 723) & 3, always 0..3, so the default handles 3.
            switch ((b + c) * 723 & 3) {
                case 0:
                    // m - m is 0, so this is c ^= reverse(m) ^ b.
                    c ^= Integer.reverse(m) ^ b ^ m - m;
                    break;
                // Braces scope the local r to this case.
                case 1: {
                    int r = Integer.reverse(m) ^ b;
                    m += Integer.bitCount(ch) ^ b ^ r;
                    break;
                }
                case 2:
                    c -= (b + b) * 703;
                    break;
                default:
                    c = m + m;
                    break;
            }
            // Parsed as c ^= (bitCount(seed) ^ b) - (c * m).
            c ^= (Integer.bitCount(seed) ^ b) - c * m;
        }
        return Integer.rotateLeft(b, 19) + c ^ m;
    }

    /**
     * Encodes a string into the printable ASCII range 32..95 using hashing steps.
     *
     * @param s input string
     * @return printable string
     */
    public String encodeToPrintable(String s) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int x = 996929798;
        int y = rb ^ 0x3b6bf106;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads front to back, unlike mixToPrintable.
            char ch = s.charAt(i);
            x ^= acc - y;
            int sq = y * y;
            // Parsed as sq ^ (x * sq).
            int t = sq ^ x * sq;
            int u = y - ((ch | x) ^ x & 0x22);
            Integer.lowestOneBit(t);
            for (int k = 0; k < 2; k++) {
                // Each round computes t = 2 * t - x.
                t -= x - t;
            }
            acc = t - (u ^ x);
            y = u * x;
            // Codes fall in 32..95, one output character per input character.
            sb.append((char) (((Integer.rotateLeft(x, 3) - y ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Finds the index of the last element whose mixed state equals target (or -1).
     *
     * @param arr input array
     * @param target target integer
     * @return index or -1
     */
    public int findMatchIndex(int[] arr, int target) {
        int m = seed ^ target;
        int rev = Integer.reverse(m);
        int b = 996929813;
        int c = rev ^ 0x3b6bf115;
        // Null input or an empty array returns -1. At most 32 elements are checked.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = m + c - Integer.rotateRight(m, m & 31) - ((b | b) ^ b & 0x15);
            int u = b - ((Integer.lowestOneBit(seed) ^ c) - Integer.rotateLeft(b, b & 31));
            m = t - u + t;
            // The element enters the state only here, through b.
            b = u ^ v;
            // The last index whose mixed value equals target wins.
            if ((Integer.rotateLeft(b, 29) + c ^ m) == target) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Scrambles each element of an int array with a seeded stream.
     *
     * @param in input array
     * @return output array (same processed length)
     */
    public int[] scrambleInts(int[] in) {
        int acc = seed;
        Integer.reverse(acc);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int x = 996930123;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            Integer.bitCount(x);
            for (int k = 0; k < 3; k++) {
                // Three rounds update acc from its own popcount, x and seed. The element has not
                // entered yet.
                acc -= (Integer.bitCount(acc) ^ x) + (seed ^ acc);
            }
            // The element enters through (v + acc) * 925. x is shifted left by its own low five
            // bits.
            int t = (x << (x & 31)) - (v + acc) * 925 + (x + x);
            for (int k = 4; k > 0; k--) {
                // u = x - (x - seed) is always seed, so after the loop x = seed ^ ((seed | 1) ^
                // (seed & 0x86)), a value depending on seed alone.
                int u = x - (x - seed);
                x = u ^ ((u | k) ^ u & 0x86);
            }
            // Adding t carries the element's influence into x for the next element.
            x += t;
            out[i] = Integer.rotateLeft(x, 2) ^ acc ^ t;
        }
        return out;
    }

    /**
     * Hashes a string with a key, mixing four per-character terms each step.
     *
     * @param s input string
     * @param key key mixed with the seed
     * @return hash int
     */
    public int blockHash(String s, int key) {
        int m = key ^ seed;
        int rb = Integer.reverseBytes(m);
        int b = 996929887;
        int c = rb ^ 0x3b6bf15f;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array holds the per-character terms.
            int[] terms = new int[4];
            char ch = s.charAt(i);
            terms[0] = (b + seed) * 47;
            terms[1] = Integer.rotateLeft(b, seed & 31);
            // c ^ c is 0, so this term is always 0.
            terms[2] = c ^ c;
            terms[3] = (m + ch) * 575;
            // Each iteration overwrites b from terms[k] and the unchanged c, so after the loop b =
            // (terms[3] + c) * 783.
            for (int k = 0; k < 4; k++) {
                b = (terms[k] + c) * 783;
            }
            int d = c >> (c & 31);
            // Parsed as (m >> (seed & 31)) & 3, always 0..3, so the final else handles 3.
            int sel = m >> (seed & 31) & 3;
            if (sel == 0) {
                d -= Integer.rotateRight(m, m & 31) ^ (d + b) * 335;
            } else if (sel == 1) {
                m ^= d - b ^ ((d | ch) ^ d & 0xd0);
            } else if (sel == 2) {
                b -= m * ch;
            } else {
                d -= Integer.rotateRight(b, m & 31) ^ (m - m);
            }
            Integer.rotateRight(b, d & 31);
            // c is rebuilt from m rotated by the character's low five bits.
            c = Integer.rotateLeft(m, ch & 31);
            b = b + (b - ch) - ((m | c) ^ m & 0x21);
        }
        // Parsed as (rotateLeft(b, 2) - c) ^ m.
        return Integer.rotateLeft(b, 2) - c ^ m;
    }
}
