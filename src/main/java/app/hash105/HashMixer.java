/*
 * Computes seed-dependent scrambles: ints, longs, strings, byte and double arrays and int matrices
 * are mixed into digests, derived arrays, bucket counts, groups, split pieces and sorted results.
 * Each method builds its own working words (mostly a, b and c) from seed and a per-method
 * constant. It caps its input at 32 elements, 64 chars or 16x16 cells, advances those words once
 * per element with wrapping int arithmetic, and reads its output from bits of the final or running
 * state. Every method reads seed and none writes it, so no state carries over between calls and
 * call order does not matter. Changing seed between calls changes later results. mixWithChecksum
 * first passes its argument through HashMixer9.
 */
package app.hash105;

import app.hash103.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {

    /**
     * Every method reads this at call time, so assigning it between calls changes all later
     * outputs; no method in this class assigns it.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values mean two new instances return identical results for identical inputs
     * until seed is reassigned.
     */
    public HashMixer() {
        this.seed = 826222;
        this.salt = 493971765L;
    }

    // Folds up to 32 longs into a single long.
    public long digestLongs(long[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1d716a8b;
        int c = 0x1D716A8B;

        // Null yields n = 0, so the loop is skipped and the digest comes from the starting state
        // alone; only indices 0 to 31 of a longer array are read.
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];
            // Folds the two 32-bit halves together so both affect the state; for v =
            // 0x0000000100000002 the halves 1 and 2 give x = 3.
            int x = (int) (v ^ (v >>> 32));

            // The subtracted rotation depends only on b, which this loop does not change, so c
            // drops by the same amount four times.
            for (int k = 0; k < 4; k++) {
                c = c - Integer.rotateRight(b, (b & 31));
            }
            int t = b ^ (Integer.reverse(c) ^ a);
            // & binds tighter than ^, so this is a - ((c | t) ^ (c & 0x2ef)); the same reading
            // holds for the masked terms throughout the class.
            int u = a - ((c | t) ^ c & 0x2ef);
            // The first branch folds x into u here as well as below; in the else branch t ^ (seed
            // ^ t) reduces to seed.
            if ((u ^ seed) == c) {
                b = t + (c >> (t & 31));
                u += ((c | x) ^ c & 0x1cf) + seed * b;
            } else {
                b = t ^ (seed ^ t);
            }
            // x enters the state here on every element, and through a it reaches t and u of the
            // next element.
            a = u - (x + u + Integer.rotateLeft(u, u & 31))
                    - (Integer.rotateLeft(b, b & 31) ^ Integer.rotateRight(b, c & 31));
            // delta is taken from c before the update, so the new c combines the old c, its bit
            // reversal and old c minus seed.
            int delta = c - seed;
            c = c ^ Integer.reverse(c) ^ delta;
        }

        // Subtraction is applied before ^, so major = (rotl(c, 1) - b) ^ a.
        int major = Integer.rotateLeft(c, 1) - b ^ a;
        int minor = c;
        // Masking minor to an unsigned 32-bit value stops sign extension from flipping the high
        // half: c = -1 contributes 0x00000000FFFFFFFF and leaves major's bits intact.
        return ((long) major << 32) ^ (minor & 0xFFFFFFFFL);
    }

    // Cuts the first 64 characters into chunks wherever the mixed state allows it.
    public String[] splitChunks(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D716B57;
        int c = 0x1d716b57;

        // Null is read as empty and gives an empty array; characters past index 63 are dropped.
        if (text == null) text = "";
        int m = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char z = text.charAt(i);

            // The char enters only as a shift distance here; for example 'A' (65) shifts by 65 &
            // 31 = 1.
            b = b - (a >>> (z & 31));
            c = c - ((a + b) * 559 - (c + c));

            // Each pass overwrites b with a * k because a - a cancels, so after the loop b = 3a
            // from the final pass.
            for (int k = 0; k < 4; k++) {
                Integer.highestOneBit(a);
                b = a - a + (a * k);
            }

            c = c + ((c - z) - ((b & 651) ^ (b | a)));
            b = c - a;
            // Each char is appended before the cut test, so every part holds at least one char and
            // the parts joined in order give back the first m chars.
            token.append(z);
            // A cut happens when bits 1 and 2 of the mixed word are both clear, that is when its
            // low three bits are 000 or 001.
            if ((((Integer.rotateLeft(c, 31) ^ a) ^ b) & 6) == 0) {
                parts.add(token.toString());
                token = new StringBuilder();
            }
        }
        // Keeps the chars after the last cut; this is skipped when the final char itself caused a
        // cut, so no empty string is added.
        if (token.length() > 0) parts.add(token.toString());
        return parts.toArray(new String[0]);
    }

    // Tallies the text (read backwards) into 13 buckets.
    public int[] hashBucketCounts13(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D7169FA;
        int c = 0x1d7169fa;

        if (text == null) text = "";
        int m = Math.min(text.length(), 64);

        // Thirteen counters, indexed 0 to 12 by the modulo below.
        int[] buckets = new int[13];

        for (int i = 0; i < m; i++) {
            text.charAt(m - 1 - i);
            int t = c ^ (c ^ c) - (c >>> (c & 31));
            a ^= seed ^ b;
            int j = 2;
            do {
                // The do-while runs twice, with j = 2 and then j = 1, and each pass uses the a and
                // b left by the previous one.
                a += (b + b) * 673 - (b + a);
                b += a * b;
            } while (--j > 0);
            b = seed ^ a;
            for (int k = 0; k < 3; k++) {
                // Each of the three passes picks its branch by comparing (t + a) * 173, which can
                // wrap, with b as signed ints.
                t += (t + a) * 173 > b ? t >>> (seed & 31) : ((t | t) ^ t & 0x248) + (seed + b);
            }
            c = t - (a >> (b & 31) ^ (a + b) * 985);

            int mixed = Integer.rotateLeft(c, 2) ^ a ^ b;
            // Clearing the sign bit keeps the index in 0..12, where % on a negative value would
            // return a negative remainder; mixed = -1 becomes 2147483647 and lands in bucket 10.
            int idx = (mixed & Integer.MAX_VALUE) % 13;
            // Each char adds between 1 and 4, so the counts sum to between m and 4m.
            buckets[idx] += 1 + (b & 3);
        }
        return buckets;
    }

    // Scales each value by a factor derived from the mixed state.
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D716960;
        int c = 0x1d716960;

        // The output length equals n, so null or empty input gives an empty array and at most 32
        // values are scaled.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int t = b - (Integer.reverse(c) ^ b);
            // The two rounds run in sequence, so the second round shifts by bits of the c produced
            // by the first.
            for (int k = 0; k < 2; k++) {
                int u = c ^ a >>> (c & 31);
                c = u - (t + u) * 197;
            }
            c += Integer.reverseBytes(c) ^ a;
            a -= c * t;

            if ((Integer.bitCount(a) ^ a) == c) {
                b = Integer.rotateRight(t + (t - seed - (t + c) * 895), seed & 31);
            } else {
                b = t - (seed + t);
            }

            // Masking with 127 and adding 1 keeps the factor in 1..128; a mixed value of 133 gives
            // (133 & 127) + 1 = 6.
            double scale = ((Integer.rotateLeft(c, 23) + b ^ a) & 127) + 1.0;
            // The divisor is at least 1, and taking abs after widening to double turns b =
            // Integer.MIN_VALUE into 2147483648.0. NaN stays NaN, infinities keep their sign and
            // zero stays zero.
            out[i] = values[i] * scale / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // Mixes two ints, then XORs the gcd of two derived values with the mix.
    public long gcdMix(int x, int y) {
        // x and y enter the starting word only as x ^ y, but both are also read separately below:
        // x sets a shift distance and each one seeds a gcd operand.
        int a = (x ^ y) ^ seed;
        int b = Integer.reverse(a) ^ 0x1D716B37;
        // Addition and multiplication are applied before ^, so c = C + (((seed + C) * 887) ^ (a -
        // b)), with C the constant.
        int c = 0x1d716b37 + ((seed + 0x1d716b37) * 887 ^ a - b);
        int shift = b & 31;
        int left = (c >>> shift) + (b >> shift);
        int right = a ^ ((a | b) ^ a & 0x2d7);

        // left * b can wrap, and the first branch runs only when the wrapped product equals right
        // exactly.
        if (left * b == right) {
            b >>>= x & 31;
            left = right >>> (left & 31);
        } else {
            right += (b << (right & 31)) + (b - left);
        }

        // Parsed as left ^ ((right - left) - (bitCount(b) ^ left)), because - binds tighter than
        // ^.
        int tail = left ^ right - left - (Integer.bitCount(b) ^ left);

        // Widening to long before Math.abs turns x = Integer.MIN_VALUE into 2147483648 rather than
        // a negative value. The + 1 keeps both operands at least 1, so the loop starts with n
        // nonzero and ends with m >= 1.
        long m = Math.abs((long) x) + (right & 255) + 1;
        long n = Math.abs((long) y) + (tail & 255) + 1;
        // This is Euclid's algorithm. With m = 12 and n = 18 the pairs go (18, 12), (12, 6), (6,
        // 0), leaving the gcd m = 6.
        while (n != 0) {
            long tmp = m;
            m = n;
            n = tmp % n;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets all high 32
        // bits of the result.
        return m ^ (right ^ Integer.rotateLeft(tail, 24) ^ b);
    }

    // Tallies the text into 10 buckets.
    public int[] hashBucketCounts10(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D716C37;
        int c = 0x1d716c37;

        if (text == null) text = "";
        int m = Math.min(text.length(), 64);

        int[] buckets = new int[10];

        for (int i = 0; i < m; i++) {
            char z = text.charAt(i);
            Integer.rotateLeft(c, a & 31);
            Integer.rotateRight(c, z & 31);
            for (int k = 0; k < 3; k++) {
                // Each pass subtracts (a + a) * 603 + 0 = 1206a, leaving a = -1205a with wrapping,
                // so three passes multiply a by (-1205) cubed.
                a -= (a + a) * 603 + (a - a);
            }
            int t = a * seed;
            // Parsed as (b | t) ^ (b & 0xed).
            a = (b | t) ^ b & 0xed;
            for (int k = 0; k < 4; k++) {
                // The branch is re-tested on each of the four passes, but only b changes inside
                // the loop.
                if ((a ^ b) == 29) {
                    b = (b + t) * 593 - (a << (t & 31));
                } else {
                    b ^= (a + t) * 449 + Integer.rotateLeft(t, a & 31);
                }
            }

            // t ^ t is 0, so c = t ^ rotl(a, seed & 31).
            c = t ^ Integer.rotateLeft(a, seed & 31) - (t ^ t);

            int mixed = Integer.rotateLeft(c, 19) - b ^ a;
            // The sign bit is cleared before % 10, so the bucket is always in 0..9.
            int idx = (mixed & Integer.MAX_VALUE) % 10;
            buckets[idx] += 1 + (b & 3);
        }
        return buckets;
    }

    // Splits the text, read backwards, into tokens.
    public List<String> splitTokens(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D71694D;
        int c = 0x1d71694d;

        if (text == null) text = "";
        int m = Math.min(text.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            // The capped prefix is read from its end, so joining the tokens gives the first m
            // chars reversed; for "abc" the join is "cba".
            char z = text.charAt(m - 1 - i);

            // The do-while runs with k = 4, 3, 2 and 1, and each pass tests the c left by the
            // previous one.
            int k = 4;
            do {
                if (c - k <= k) {
                    c += (b + b) * 335;
                } else {
                    a ^= (Integer.reverseBytes(a) ^ b) - (Integer.highestOneBit(k) ^ c);
                }
            } while (--k > 0);
            // b - b * b wraps on overflow like the rest of the state arithmetic.
            b -= b * b;

            if ((Integer.reverse(c) ^ c) != a) {
                c = c + (Integer.highestOneBit(c) ^ b) ^ a + z;
            } else {
                a ^= a + z ^ ((a | z) ^ a & 0x2bd);
            }
            a -= a ^ b;
            c ^= a * b;

            cur.append(z);
            int mixed = Integer.rotateLeft(c, 5) - b ^ a;

            // A cut happens when the low two bits of the mixed word are both zero.
            if ((mixed & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the final partial token, so no char of the capped prefix is dropped and no empty
        // token appears.
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    // Splits the text into segments.
    public List<String> splitSegments(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D716964;
        int c = 0x1d716964;

        if (text == null) text = "";
        int m = Math.min(text.length(), 64);

        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char z = text.charAt(i);

            // Parsed as a + (((a | a) ^ (a & 0x2fa)) ^ (a * seed)), because & and * bind before ^.
            int t = a + ((a | a) ^ a & 0x2fa ^ a * seed);
            int u = c ^ b + c;
            // t - (t - seed) equals seed even when the subtraction wraps, so a is reset to seed
            // for every char.
            a = t - (t - seed);

            // highestOneBit(u) ^ u clears the top set bit of u before the signed comparison with
            // b.
            if ((Integer.highestOneBit(u) ^ u) < b) {
                b -= (Integer.lowestOneBit(u) ^ b) + Integer.rotateRight(b, b & 31);
            }

            c = (b >>> (b & 31)) - Integer.rotateRight(a, seed & 31);

            cur.append(z);
            int mixed = Integer.rotateLeft(c, 23) - b ^ a;

            // A cut happens only when the low three bits of the mixed word are all zero.
            if ((mixed & 7) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) segs.add(cur.toString());
        return segs;
    }

    // Mixes two ints into one.
    public int mixPair(int x, int y) {
        int a = y ^ x ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1D716B86;

        // The do-while runs with rounds = 2 and then 1. With K = a + x + (0x1d716b86 + x), b ends
        // as 2(b + K) + K, wrapping.
        int rounds = 2;
        do {
            b = (b + (a + x + (0x1d716b86 + x))) * rounds;
        } while (--rounds > 0);

        // - binds tighter than ^, so c = C ^ (C - seed), which depends only on seed.
        int c = 0x1D716B86 ^ 0x1d716b86 - seed;
        // Shifts bind tighter than ^, so this is a - ((c << (a & 31)) ^ (a >> (x & 31))).
        int lower = a - (c << (a & 31) ^ a >> (x & 31));
        int upper = b ^ (b ^ x ^ c << (lower & 31));
        // The subtraction and product are done first, then the XORs run left to right: (rotl(...,
        // 27) ^ lower) ^ (upper - (x + upper) * 149).
        return Integer.rotateLeft(c + (Integer.rotateRight(upper, c & 31) - (lower - seed)), 27)
                ^ lower ^ upper - (x + upper) * 149;
    }

    // Produces up to 64 longs derived from n.
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 0x1D716C3B;
        int c = 0x1d716c3b;
        List<Long> out = new ArrayList<>();
        // Clamps n into 0..64: a negative n gives an empty list and n = 100 gives 64 entries. n
        // also enters a, so different n start from different states.
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // t counts down from m - 1 to 0 and supplies the shift distances used in the switch
            // and after it.
            int t = m - 1 - i;
            // A fresh holder for four derived words, each folded into x after being multiplied by
            // b.
            int[] tmp = new int[4];
            int u = a ^ ((b | a) ^ b & 0xe3) + (a + c) * 485;
            int v = (u >>> (u & 31)) - (seed + b);
            int x = v ^ ((b | v) ^ b & 0x193);
            tmp[0] = Integer.rotateRight(c, x & 31);
            tmp[1] = b ^ x;
            tmp[2] = Integer.bitCount(x) ^ x;
            tmp[3] = (seed + b) * 669;
            for (int k = 0; k < 4; k++) {
                x ^= tmp[k] * b;
            }
            a = x - (x + c ^ c + c);

            // The rotated value masked with 3 is 0..3, so the default arm handles the value 3.
            switch (Integer.rotateLeft(a, seed & 31) & 3) {
                case 0:
                    b += a >> (t & 31);
                    break;
                case 1:
                    b = (a ^ b) - b * c;
                    break;
                case 2:
                    c ^= seed ^ a;
                    break;
                default:
                    a = a * c ^ c >>> (t & 31);
                    break;
            }
            b ^= c >>> (t & 31);
            // Packs (rotl(c, 3) - b) ^ a into the high half and the unsigned c into the low half.
            long pair = ((long) (Integer.rotateLeft(c, 3) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out.add(pair);
        }
        return out;
    }

    // Maps each character to a printable character between ' ' and '_'.
    public String transformString(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D716A43;
        int c = 0x1d716a43;

        if (text == null) text = "";
        // The output has exactly min(length, 64) chars, and null gives "".
        int m = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char z = text.charAt(i);
            c ^= Integer.lowestOneBit(a) ^ a;
            if (((c | a) ^ c & 0x102) < c) {
                int u = (b | c) ^ b & 0xde;
                // The char enters c both as a rotation distance and through (u + z) * 931.
                c = u ^ (Integer.rotateLeft(u, z & 31) ^ (u + z) * 931);
            } else {
                b = (a + b) * 859;
            }
            int[] parts = new int[2];
            // Parsed as ((seed + b) * 573) ^ (b << (z & 31)), because shifts and products bind
            // before ^.
            int t = (seed + b) * 573 ^ b << (z & 31);
            // t ^ t is 0, so a = t + b * b.
            a = t + ((t ^ t) + b * b);
            parts[0] = b - a;
            parts[1] = c - z;
            // Two passes XOR b with a - parts[0] and then with a - parts[1].
            for (int k = 0; k < 2; k++) {
                b ^= a - parts[k];
            }

            // & 63 gives 0..63 and + 32 maps it to code points 32..95, so 33 becomes 'A' (65).
            sb.append((char) (((Integer.rotateLeft(c, 9) - b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    // Tallies the text into 13 buckets.
    public int[] countBuckets13(String text) {
        int a = seed;
        int b = (Integer.bitCount(a) ^ 0x1D716997);
        int c = 0x1d716997;

        if (text == null) text = "";
        int m = Math.min(text.length(), 64);

        int[] buckets = new int[13];

        for (int i = 0; i < m; i++) {
            char z = text.charAt(i);

            int t;
            // The shifted b is compared as a signed int, so a negative result also takes the first
            // branch.
            if ((b >>> (seed & 31)) < 15) {
                // b - b is 0, so t = a ^ reverseBytes(b).
                t = a ^ Integer.reverseBytes(b) ^ b - b;
            } else {
                t = c;
            }

            // The char enters here as (z | b) ^ (b & 0x2b9); c - c adds nothing.
            int u = c + ((z | b) ^ b & 0x2b9 ^ c - c);
            b -= b * u;
            // t - (t + seed) equals -seed after wrapping, so a is -seed after every char.
            a = t - (t + seed);
            c = u ^ b >>> (seed & 31);

            int hash = Integer.rotateLeft(c, 10) + b ^ a;
            // Clearing the sign bit keeps the bucket in 0..12.
            int idx = (hash & Integer.MAX_VALUE) % 13;

            buckets[idx] += 1 + (b & 3);
        }
        return buckets;
    }

    // Running digest of an int array; each slot holds the accumulated value.
    public long[] digestInts(int[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1D716C10;
        int c = 0x1d716c10;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];

        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            Integer.rotateLeft(b, a & 31);
            for (int k = 0; k < 4; k++) {
                a ^= b - b;
            }

            // Reversing the bits of v moves its low bits into the high positions before they are
            // mixed with a.
            int t = Integer.reverse(v) ^ a;
            int u = a ^ t + b * seed;
            // Parsed as c ^= (u | v) ^ (u & 7).
            c ^= (u | v) ^ u & 7;
            a = u ^ (c ^ seed);
            b = a - v + Integer.rotateRight(a, seed & 31);

            // acc is XOR-accumulated, so out[0] holds the first step's word and out[1] holds that
            // word XOR the second.
            acc ^= (c & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(c, 31) ^ a ^ b) << 32);
            out[i] = acc;
        }

        return out;
    }

    // Folds a long array, last element first, into a single long.
    public long foldLongs(long[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D716C34;
        int c = 0x1d716c34;

        // The first 32 elements are read from index n - 1 down to 0; a 40-element array is read at
        // indices 31 down to 0.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int x = (int) (v ^ (v >>> 32));

            c += (b >>> (x & 31)) + (seed + b);
            // The three passes rotate c by k = 0, 1 and 2 and compare it with k as signed ints.
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(c, k & 31) > k) {
                    a += Integer.lowestOneBit(seed) ^ b;
                } else {
                    c ^= c >>> (b & 31);
                }
            }
            int t;
            // b * a can wrap before the signed comparison with c.
            if (b * a > c) {
                t = (c | a) ^ c & 0x2db;
                a -= Integer.rotateRight(a, seed & 31);
            } else {
                t = b + (a ^ c);
            }
            b = t + ((a << (c & 31)) - (x ^ c));
            // highestOneBit(b) ^ b clears the top set bit of b before it is subtracted from a.
            a -= Integer.highestOneBit(b) ^ b;
        }
        int major = Integer.rotateLeft(c, 16) ^ a ^ b;
        int minor = c;
        return ((long) major << 32) ^ (minor & 0xFFFFFFFFL);
    }

    // Running digest of an int array; each slot holds the accumulated value.
    public long[] hashInts(int[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D716B1C;
        int c = 0x1d716b1c;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Parsed as c += (a * a) ^ (highestOneBit(v) ^ c), so only the top set bit of v
            // reaches c here.
            c += a * a ^ (Integer.highestOneBit(v) ^ c);
            Integer.reverseBytes(v);
            for (int k = 0; k < 4; k++) {
                a ^= c * a ^ ((seed | a) ^ a & 0x278);
            }
            // The two passes subtract a ^ 0 and then a ^ 1 from b, each after adding b ^ c to c.
            for (int k = 0; k < 2; k++) {
                c += b ^ c;
                b -= a ^ k;
            }
            int t = a - (Integer.reverse(a) ^ c ^ (Integer.lowestOneBit(b) ^ a));
            // t - t * t wraps on overflow.
            a = t - t * t;

            // Each element's word is XORed into acc, and out[i] holds acc after i + 1 elements.
            acc ^= ((long) (Integer.rotateLeft(c, 12) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    // Mixes n after scrambling it with HashMixer9.
    public int mixWithChecksum(int n) {
        // A new HashMixer9 is created on every call, and its scrambleInt result m takes the place
        // of n in every later step.
        HashMixer9 h9 = new HashMixer9();
        int m = h9.scrambleInt(n);
        int a = seed ^ m;
        int b = Integer.reverse(a) ^ 0x1D716AC5;
        int c = a ^ (b + seed) * 267 - (b - seed) ^ (Integer.reverse(b) ^ 0x1D716AC5)
                + Integer.rotateRight(b, m & 31);
        int spread = b - (((c | b) ^ c & 0x221) + (0x1d716ac5 << (seed & 31)));

        // The do-while runs four times. Each pass sets c = 2c + step, and step keeps its value
        // from the fourth pass.
        int r = 4;
        int step;
        do {
            step = c + spread - (c + m) * 161;
            c += step + c;
        } while (--r > 0);

        // Parsed as (rotl(step, 10) + spread) ^ c.
        return Integer.rotateLeft(step, 10) + spread ^ c;
    }

    // Groups the numbers, last first, into up to 10 buckets.
    public Map<Integer, List<Integer>> groupByModulo10(int[] numbers) {
        int a = seed;
        Integer.reverse(a);

        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        // LinkedHashMap keeps buckets in the order they were first used, and only used buckets
        // appear, so there are 0 to 10 keys.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int c = 0x1d7169ca;
        for (int i = 0; i < n; i++) {
            // The capped prefix is read from its last element backwards.
            int v = numbers[n - 1 - i];

            int x = a * a;
            // When seed & 31 is 2 or more, the shift leaves the low two bits zero and case 0 runs.
            switch ((a << (seed & 31)) & 3) {
                case 0:
                    x -= (x + v) * 561 ^ (Integer.reverseBytes(c) ^ a);
                    break;
                case 1:
                    c -= Integer.rotateLeft(x, c & 31);
                    break;
                case 2:
                    c = (x + v) * 485;
                    break;
                case 3:
                    a ^= (x ^ v) - (x - c);
                    break;
                default:
                    a += (x + c) * 403;
                    break;
            }
            int t = c - (Integer.rotateRight(x, a & 31) - (Integer.lowestOneBit(x) ^ c));
            c = t ^ a + t + (t >>> (x & 31));

            // The sign bit is cleared before % 10, so the key is 0..9.
            int bucket = ((Integer.rotateLeft(c, 31) ^ a ^ x) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored value is v ^ x, not v; repeated inputs each add their own entry.
            list.add(v ^ x);
        }
        return map;
    }

    // Hashes the text length together with a key.
    public int hashStringWithKey(String text, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x1D716CFD;
        int c = 0x1d716cfd;

        if (text == null) text = "";
        int m = Math.min(text.length(), 64);

        for (int i = 0; i < m; i++) {
            text.charAt(i);
            // Parsed as c += ((a ^ rotr(b, c & 31)) + seed) * 347.
            c += ((a ^ Integer.rotateRight(b, c & 31)) + seed) * 347;
            int shift = c & 31;
            a = c + b ^ Integer.rotateLeft(c, shift);
            b ^= Integer.rotateRight(a, shift) + a * a;
            // The inner loop runs once, and rounds is already 0 at the assignment. So rotl(b, 0)
            // is b, and a becomes rotr(c, seed & 31) ^ b, replacing the a set two lines up once b
            // has used it.
            int rounds = 1;
            while (rounds > 0) {
                rounds--;
                a = Integer.rotateRight(c, seed & 31) ^ Integer.rotateLeft(b, rounds & 31);
            }
        }
        // Parsed as (rotl(c, 4) + b) ^ a.
        return Integer.rotateLeft(c, 4) + b ^ a;
    }

    // Counts trimmed tokens, each tagged with a hex suffix from the mixed state.
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D716AA0;
        int c = 0x1d716aa0;

        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // A null token hashes as 0 and contributes "" as the text part of its key.
            int hash = token == null ? 0 : token.hashCode();
            b ^= Integer.reverse(a);
            int t = a ^ ((b | c) ^ b & 0x1b8);
            int rounds = 4;
            // Four rounds, each feeding the new t into c and that c into the next t.
            do {
                t = (t ^ c) + (b - hash);
                c = (seed | t) ^ t & 0x1e5;
            } while (--rounds > 0);
            a = t - (c ^ t);

            // The suffix is 0..31 in lowercase hex, so one or two digits. " x" and "x" share the
            // text "x" but are counted together only if their suffixes also match.
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 26) + b ^ a) & 31);
            Integer cur = map.get(key);
            // The first occurrence stores 1 and each repeat of the same key adds 1.
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    // Tallies the text into 15 buckets.
    public int[] hashBucketCounts15(String text) {
        int a = seed;
        int b = (Integer.bitCount(a) ^ 0x1D716BBE);
        int c = 0x1d716bbe;

        if (text == null) text = "";
        int m = Math.min(text.length(), 64);

        int[] buckets = new int[15];

        for (int i = 0; i < m; i++) {
            char z = text.charAt(i);

            c ^= (c ^ a) - b * a;
            // highestOneBit(z) keeps only the char's top set bit; for 'a' (97) it is 64.
            b = b - seed - (a ^ Integer.highestOneBit(z));
            // (c | c) is c, so a = c ^ (c & 0x38e), which is c with the 0x38e bits cleared.
            a = (c | c) ^ c & 0x38e;
            int rounds = 4;
            while (rounds > 0) {
                rounds--;
                // rounds is already decremented here, so (a + a) * 363 is compared with 3, 2, 1
                // and 0 over the four passes.
                b -= (a + a) * 363 == rounds ? c - z : a - c;
            }

            for (int k = 0; k < 3; k++) {
                // Each pass shifts b by its own current low five bits before subtracting.
                b -= b >> (b & 31);
            }
            int mixed = Integer.rotateLeft(c, 31) - b ^ a;
            // Clearing the sign bit keeps the bucket in 0..14.
            int idx = ((mixed & Integer.MAX_VALUE) % 15);
            buckets[idx] += 1 + (b & 3);
        }
        return buckets;
    }

    // Digests up to 16x16 cells of a matrix into a long.
    public long digestMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1D716A10;
        int c = 0x1d716a10;

        // A null matrix gives zero rows. At most 16 rows and 16 cells of each row are visited,
        // null rows are skipped and rows may differ in length.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];

                // The state advances once per visited cell, so the row count and row lengths set
                // how many steps run.
                int t = (c >> (b & 31)) - (c + b) * 841;
                b += b * b + (b + t);
                c = ((b | t) ^ b & 0x105 ^ (seed + a) * 187) + t;
                Integer.highestOneBit(a);
                for (int k = 0; k < 4; k++) {
                    a += (seed | b) ^ b & 0x98;
                }
            }
        }
        // Packs (rotl(c, 15) - b) ^ a high and the unsigned c low.
        int major = Integer.rotateLeft(c, 15) - b ^ a;
        int minor = c;
        return ((long) major << 32) ^ (minor & 0xFFFFFFFFL);
    }

    // Scales each value by a factor derived from its low bits and the mixed state.
    public double[] scaleDoublesBits(double[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D716A2F;
        int c = 0x1d716a2f;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // doubleToLongBits maps every NaN to one bit pattern, and the int cast keeps only the
            // low 32 bits. Values that differ only in their high half, such as 1.0 and 2.0 whose
            // low halves are both 0, give the same v.
            long bits = Double.doubleToLongBits(values[i]);
            int v = (int) bits;
            int shift = c & 31;
            int t = b + (c >> shift ^ (b ^ b));
            int u = t ^ Integer.rotateRight(t, shift) - (c ^ a);
            int w = a - (Integer.rotateLeft(c, shift) - (Integer.lowestOneBit(seed) ^ c));
            c += ((c | u) ^ c & 0x34a) + (c + c);
            // v enters the state only here, added to w and multiplied by 447.
            a = (w + v) * 447;
            // The unsigned shift result is compared with a as signed ints.
            if (a >>> (a & 31) <= a) {
                b = u - (u + c);
            } else {
                b = (a << (u & 31)) - c;
            }

            // The factor is in 1..128.
            double factor = ((Integer.rotateLeft(c, 19) + b ^ a) & 127) + 1.0;
            out[i] = values[i] * factor / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // Scales each value by a factor derived from its low bits and the mixed state.
    public double[] scaleDoublesSimple(double[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D716BA2;
        int c = 0x1d716ba2;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            // Like scaleDoublesBits, only the low 32 bits of each value's IEEE pattern reach the
            // state.
            c += b - v;
            int t = b - (a + a);
            // c * a can wrap before it is compared with t.
            if (c * a == t) {
                a += Integer.rotateRight(t, t & 31) + (v + t) * 685;
            } else {
                // lowestOneBit(c) ^ c clears the lowest set bit of c; c = 12 (binary 1100) gives
                // 8.
                a = Integer.lowestOneBit(c) ^ c;
            }
            // Parsed as (t ^ (c + seed)) + seed.
            b = (t ^ c + seed) + seed;

            double factor = ((Integer.rotateLeft(c, 25) + b ^ a) & 127) + 1.0;
            out[i] = values[i] * factor / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Mixes n with seed into one int. x does not change between passes, so only the final pass
     * with rounds = 1 counts: last = (2x) * 57 - x = 113x, wrapping.
     */
    public int mixInt(int n) {
        int a = (seed ^ n);
        int b = Integer.bitCount(a) ^ 0x1D716CB9;
        // Parsed as a - (rotl(a, a & 31) - (reverseBytes(C) ^ C)), where the last term depends
        // only on the constant C.
        int c = a - (Integer.rotateLeft(a, a & 31) - (Integer.reverseBytes(0x1d716cb9) ^ 0x1D716CB9));
        int step = (0x1d716cb9 + b) * 255;
        int upper = step + (b + step ^ c + step);
        // Parsed as c ^ ((bitCount(seed) ^ c) - (b ^ highestOneBit(n))).
        int lower = c ^ (Integer.bitCount(seed) ^ c) - (b ^ Integer.highestOneBit(n));

        int rounds = 4;
        int last;
        do {
            int x = lower ^ n;
            last = (x + x) * 57 - x * rounds;
        } while (--rounds > 0);

        // Parsed as (rotl(upper, 4) + last) ^ lower.
        return Integer.rotateLeft(upper, 4) + last ^ lower;
    }

    // Splits the text into pieces wherever the mixed state has an even low bit.
    public List<String> splitByParity(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D716ACD;
        int c = 0x1d716acd;

        if (text == null) text = "";
        int m = Math.min(text.length(), 64);

        List<String> lst = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char z = text.charAt(i);
            int shift = a & 31;
            int t = c + Integer.rotateRight(c, shift);
            int u = b ^ b << shift;
            // (t + t) * 597 + t gives c = 1195t, wrapping.
            c = t + (t + t) * 597;
            for (int k = 0; k < 4; k++) {
                // Four passes, each rotating a by its own low five bits.
                a += (a + u) * 845 - Integer.rotateLeft(a, a & 31);
            }
            int r = 4;
            // Four passes. The branch is re-tested each time because c changes inside the loop.
            do {
                if ((a + a) * 159 <= c) {
                    c += Integer.bitCount(seed) ^ u;
                } else {
                    c ^= Integer.rotateRight(c, u & 31);
                }
            } while (--r > 0);
            // This is the only step where the char enters the state.
            b = a ^ z;

            cur.append(z);
            int h = Integer.rotateLeft(c, 16) ^ a ^ b;
            // A cut happens when the lowest bit of h is 0.
            if ((h & 1) == 0) {
                lst.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) lst.add(cur.toString());
        return lst;
    }

    // Splits the text wherever bit 2 of the mixed state is clear.
    public String[] splitOnMask(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1D716999;
        int c = 0x1d716999;

        if (text == null) text = "";
        int m = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char z = text.charAt(i);

            // a ^ z is compared as a signed int, so negative values also take the first branch.
            if ((a ^ z) < 8) {
                int u = c ^ (b + b) * 545;
                c = u + (a ^ u);
            } else {
                b ^= (a + c) * 245 ^ b * b;
            }
            int t = c + ((Integer.highestOneBit(b) ^ b) - (Integer.reverse(seed) ^ b));
            // bitCount(z) counts the char's set bits; 'A' (65, binary 1000001) gives 2.
            a = Integer.rotateRight(a, a & 31) + (Integer.bitCount(z) ^ t);
            // Parsed as t ^ ((b + b) * 815 - (t + z) * 125).
            c = t ^ (b + b) * 815 - (t + z) * 125;

            cur.append(z);
            int h = Integer.rotateLeft(c, 11) - b ^ a;

            // A cut happens when bit 2 (value 4) of h is clear.
            if ((h & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    // Returns the index of the last element whose mixed value equals key, or -1.
    public int indexOfMatch(int[] data, int key) {
        // key enters b only through the number of set bits in seed ^ key (0..32), but it is
        // compared in full below.
        int b = Integer.bitCount(seed ^ key) ^ 0x1D716B7A;
        int c = 0x1d716b7a;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = seed + b;
            int r = 3;
            // dx is 3 * (seed + b) and stays fixed for the three rounds.
            int dx = t * 3;
            do {
                int u = c ^ dx;
                c = u + (Integer.rotateLeft(u, u & 31) + Integer.rotateLeft(dx, seed & 31));
            } while (--r > 0);
            c -= dx + b;
            // Parsed as ((v + b) ^ dx) ^ (rotl(c, 8) - b). Each match overwrites res, so the
            // highest matching index wins, and null or empty data returns -1.
            if ((v + b ^ dx ^ Integer.rotateLeft(c, 8) - b) == key) res = i;
        }
        return res;
    }

    // Mixes two ints, then XORs the gcd of two derived values with the mix.
    public long pairDigest(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1D716BD3;
        int c = 0x1d716bd3 - (seed + b - (0x1d716bd3 - x));
        int shift = a & 31;
        int rounds = 3;
        // The masked value is 0..3, so one of the four numbered cases always runs.
        switch (Integer.rotateLeft(a, shift) & 3) {
            case 0:
                b += (b + x) * 831;
                break;
            case 1:
                a -= (c << (x & 31)) - ((b | x) ^ b & 0x296);
                break;
            case 2:
                b = seed ^ a;
                break;
            case 3:
                c -= Integer.rotateRight(a, shift) + (Integer.reverseBytes(seed) ^ b);
                break;
            default:
                c += a - seed;
                break;
        }
        int spread = b + (c - a);
        // Three rounds, each using the a left by the previous one.
        do {
            int t = a - (Integer.bitCount(x) ^ a ^ c << (c & 31));
            a = t - (c + spread - Integer.rotateLeft(t, spread & 31));
        } while (--rounds > 0);
        int sum = a + spread;

        // Both operands are at least 1, so the gcd loop starts with n nonzero and returns m >= 1.
        long m = Math.abs((long) x) + (a & 255) + 1;
        long n = Math.abs((long) y) + (sum & 255) + 1;
        while (n != 0) {
            long tmp = m;
            m = n;
            n = tmp % n;
        }
        // Parsed as m ^ (a ^ (rotl(sum, 15) - spread)), with the int sign-extended to long.
        return m ^ (a ^ Integer.rotateLeft(sum, 15) - spread);
    }

    // Derives one byte per input byte from the key and the mixed state.
    public byte[] xorBytes(byte[] data, int key) {
        int a = (key ^ seed);
        int b = Integer.reverseBytes(a) ^ 0x1D716AC6;
        int c = 0x1d716ac6;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            b -= b ^ c;
            int t = a - ((seed | c) ^ c & 0x138);
            int u = t - Integer.rotateLeft(b, t & 31);
            // Parsed as u + ((b - v) ^ (u << (c & 31))); v is a signed byte in -128..127.
            a = u + (b - v ^ u << (c & 31));
            c += Integer.reverseBytes(c) ^ c;
            // lowestOneBit(a) ^ a clears the lowest set bit of a. The masked value is 0..3, and 2
            // and 3 both go to the default arm.
            int switchVar = (Integer.lowestOneBit(a) ^ a) & 3;
            switch (switchVar) {
                case 0:
                    c = Integer.bitCount(c) ^ a;
                    break;
                case 1:
                    c = c ^ a ^ b - c;
                    break;

                default:
                    a += (a + b) * 749 + Integer.rotateLeft(b, v & 31);
                    break;
            }
            int mixed = Integer.rotateLeft(c, 26) ^ a ^ b;
            // The cast keeps only the low 8 bits of mixed.
            out[i] = (byte) (mixed);
        }
        return out;
    }

    // Produces one mixed int per input slot; the input values themselves are not used.
    public int[] mixArray(int[] data) {
        int b = Integer.reverse(seed) ^ 0x1D716C97;
        int c = 0x1d716c97;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = seed ^ b;
            int rr = 4;
            // Four passes. Each subtracts seed ^ b from b and folds b * c - t * t into t.
            do {
                b -= seed ^ b;
                t ^= b * c - t * t;
            } while (--rr > 0);
            c = Integer.rotateLeft(t, t & 31);
            int u = t + (Integer.reverse(c) ^ c);
            int reps = 3;
            while (reps > 0) {
                reps--;
                // reps is already decremented, so the else arm adds b + 2, b + 1 and b + 0 over
                // the three passes.
                b -= u + u > c ? (Integer.bitCount(seed) ^ b) - (Integer.highestOneBit(b) ^ u) : b + reps;
            }
            int mixed = u ^ Integer.rotateLeft(c, 15) ^ b;
            out[i] = mixed;
        }
        return out;
    }

    /**
     * Mixes n with seed into one int. a & 31 sets one shift, and b & 31 fixes the shift inside the
     * three rounds on c.
     */
    public int mixSingle(int n) {
        int a = n ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1D716C19;
        int shift = a & 31;
        int c = 0x1d716c19 - Integer.rotateRight(a, shift);

        // b is not changed in this loop, so each of the three rounds uses the same shift sh.
        for (int k = 0; k < 3; k++) {
            int sh = b & 31;
            int t = c + (c >>> sh);
            c = t - ((t >> sh) + (b + t) * 317);
        }
        int lower = c - ((Integer.highestOneBit(seed) ^ a) + (seed + b));
        int upper = b - (Integer.reverseBytes(b) ^ b);
        // Parsed as lower - ((lower >>> shift) ^ rotr(lower, seed & 31)).
        int folded = lower - (lower >>> shift ^ Integer.rotateRight(lower, seed & 31));
        // Parsed as a ^ (rotl(..., 27) + upper), because + binds tighter than ^.
        return a ^ Integer.rotateLeft(folded ^ folded + a - (upper >> (seed & 31)), 27) + upper;
    }

    // Tallies the text into 10 buckets.
    public int[] tallyBuckets10(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D716C64;
        int c = 0x1d716c64;

        if (text == null) text = "";
        int m = Math.min(text.length(), 64);

        int[] buckets = new int[10];

        for (int i = 0; i < m; i++) {
            char z = text.charAt(i);

            // Parsed as ((b & 0x1b6) ^ (b | b)) ^ (a + b).
            int t = b & 0x1b6 ^ (b | b) ^ a + b;
            int u = c ^ Integer.reverse(c);
            c = Integer.rotateRight(u, seed & 31) ^ u * seed;
            // Two passes with k = 0 and 1; each takes its shift from the c left by the previous
            // one.
            for (int k = 0; k < 2; k++) {
                int shift = c & 31;
                a -= t * t + Integer.rotateLeft(t, shift);
                c ^= Integer.rotateRight(c, shift) - ((c | k) ^ c & 0x16d);
            }
            int r = 3;
            // Three passes. c is fixed here, so once (c ^ a) > 14 sets a to (seed + c) * 95, later
            // passes compare that new a.
            do {
                if ((c ^ a) > 14) {
                    a = (seed + c) * 95;
                }
            } while (--r > 0);

            // The char enters through (z + a) * 759.
            int w = Integer.rotateRight(c, a & 31) - (z + a) * 759;
            b = w - (seed + w) * 315;

            int rotated = Integer.rotateLeft(c, 1);
            int mixed = (rotated + b) ^ a;
            // Clearing the sign bit keeps the bucket in 0..9.
            int idx = (mixed & Integer.MAX_VALUE) % 10;
            buckets[idx] += 1 + (b & 3);
        }
        return buckets;
    }

    // Groups the numbers into up to 14 sorted buckets.
    public Map<Integer, List<Integer>> groupByModulo14(int[] numbers) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D716C4E;
        int c = 0x1d716c4e;

        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);

        // TreeMap iterates keys in ascending order, from 0 up to 13, and only used buckets appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = numbers[i];

            int t = b - (a - c ^ b - seed);
            int u = Integer.rotateRight(t, a & 31) ^ ((a | seed) ^ a & 0x61) ^ c;
            // The low five bits of v set the rotation of a here and of c in the loop below.
            int shift = v & 31;
            a = Integer.rotateLeft(u, shift);
            c = t << (u & 31);
            b = t - ((c + v) * 187 + (c + c));

            for (int k = 0; k < 4; k++) {
                // Four passes, each reading the a, b and c left by the previous one.
                c = c - (Integer.rotateRight(a, b & 31) + Integer.rotateLeft(c, shift))
                        - ((Integer.lowestOneBit(seed) ^ a) - (a >> (a & 31)));
            }

            int idx = ((Integer.rotateLeft(c, 12) - b ^ a) & 0x7fffffff) % 14;
            List<Integer> listN = groups.get(idx);
            if (listN == null) {
                listN = new ArrayList<>();
                groups.put(idx, listN);
            }
            // The stored value is v ^ b, not v itself.
            listN.add(v ^ b);
        }
        return groups;
    }

    // Transforms each int through the mixed state.
    public int[] transformInts(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D716AF9;
        int c = 0x1d716af9;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int r = 2;
            // Two passes. The test does not read c, so both passes take the same branch unless the
            // else arm changed a.
            do {
                if (((b | seed) ^ b & 0x385) != a) {
                    c ^= a - v;
                } else {
                    a -= seed;
                }
            } while (--r > 0);
            int t = b ^ b - v + (Integer.bitCount(c) ^ b);
            int reps = 2;
            while (reps > 0) {
                reps--;
                // The two passes see reps = 1 and then 0. With 0, t * 0 != 0 is false, so the
                // second pass always uses a * a ^ c * c.
                c ^= t * reps != reps ? (t ^ v) - (t + v) : a * a ^ c * c;
            }
            c -= t ^ a;
            b = a + v;
            a += Integer.lowestOneBit(v) ^ c;
            // The output word is rotl(c, 30) ^ a ^ b, with b = a + v from two lines up.
            out[i] = Integer.rotateLeft(c, 30) ^ a ^ b;
        }
        return out;
    }

    // Splits the text into pieces.
    public List<String> splitPieces(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D716AF8;
        int c = 0x1d716af8;

        if (text == null) text = "";
        int m = Math.min(text.length(), 64);

        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char z = text.charAt(i);
            for (int k = 0; k < 3; k++) {
                // Three passes, with k shifting the multiplier term (b + k) * 933.
                a = a + ((a + b) * 415 + seed * c) ^ (b + k) * 933;
            }
            int[] parts = new int[3];
            a ^= seed * a;
            // Reversing the char moves its bits into the top half; 'A' (bits 0 and 6) lands on
            // bits 31 and 25.
            int t = Integer.reverse(z) ^ a;
            b = b + (c + seed) * 595 ^ Integer.highestOneBit(a) ^ t;
            c -= b - a;
            parts[0] = c << (a & 31);
            parts[1] = (b | c) ^ b & 0xf;
            parts[2] = a + c;
            // Adds the three derived parts to a in order.
            for (int k = 0; k < 3; k++) {
                a += parts[k];
            }

            cur.append(z);
            // A cut happens when the low two bits of the mixed word are both zero.
            if (((Integer.rotateLeft(c, 8) - b ^ a) & 3) == 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces;
    }

    // Digests up to 16x16 cells of a matrix, each row read backwards, into a long.
    public long digestMatrixReverse(int[][] matrix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1D7169B7;
        int c = 0x1d7169b7;

        // A null matrix gives zero rows; null rows are skipped and at most 16 rows of at most 16
        // cells are visited.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j reads the first min(length, 16) cells from last to first, so a
                // 20-cell row is read at indices 15 down to 0.
                int v = matrix[i][cols - 1 - j];

                int t = c + (c ^ b);
                a -= Integer.rotateLeft(t, b & 31) - (a + t);
                Integer.reverse(seed);
                int shift = t & 31;
                // Four passes doubling a and subtracting b and rotl(b, shift), with shift fixed
                // from t.
                for (int k = 0; k < 4; k++) {
                    a += a - b - Integer.rotateLeft(b, shift);
                }
                c = (a << (seed & 31)) - (t + b) * 491;
                b ^= (b | a) ^ b & 0x80;
            }
        }
        int major = Integer.rotateLeft(c, 14) - b ^ a;
        int minor = c;
        return ((long) major << 32) ^ (minor & 0xFFFFFFFFL);
    }

    // Splits the text into runs.
    public List<String> splitRuns(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1D7169C3;
        int c = 0x1d7169c3;

        if (text == null) text = "";
        int m = Math.min(text.length(), 64);

        List<String> runs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char z = text.charAt(i);
            // Parsed as b + (((b | seed) ^ (b & 0xfb)) + (c - z)); the char enters here.
            int t = b + (((b | seed) ^ b & 0xfb) + (c - z));
            int u = c + (seed * t ^ c >> (c & 31));
            Integer.rotateLeft(a, a & 31);
            for (int k = 0; k < 2; k++) {
                // Two passes, each with a += t * a + (t + a) * 451, wrapping.
                a += t * a + (t + a) * 451;
            }
            b = Integer.rotateRight(a, seed & 31);
            c = u - (Integer.bitCount(z) ^ u);

            cur.append(z);
            // A cut happens when the low three bits of the mixed word are all zero.
            if (((Integer.rotateLeft(c, 25) - b ^ a) & 7) == 0) {
                runs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) runs.add(cur.toString());
        return runs;
    }

    // Mixes two ints, then XORs the gcd of two derived values with the mix.
    public long gcdBlend(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 0x1D716A6E ^ Integer.reverse(a);
        int spread = a - (Integer.reverse(b) ^ a ^ (b ^ a));
        int mask = b - seed ^ ((b | seed) ^ b & 0x147);
        int base;
        if (spread * x <= b) {
            // b ^ b is 0, so base = 0 here, and below mixed = 0 ^ (rotl(0, 0) - (b << ...)), which
            // is -(b << (mask & 31)).
            base = b ^ b;
            b = Integer.bitCount(b) ^ mask;
        } else {
            base = spread + (b + x) * 423;
        }
        int mixed = base ^ Integer.rotateLeft(base, base & 31) - (b << (mask & 31));

        // Both gcd operands are at least 1, as in the other gcd methods.
        long m = Math.abs((long) x) + (mixed & 255) + 1;
        long n = Math.abs((long) y) + (mask & 255) + 1;
        while (n != 0) {
            long tmp = m;
            m = n;
            n = tmp % n;
        }
        // The int part is sign-extended before it is XORed with the gcd.
        return m ^ (mixed ^ Integer.rotateLeft(mask, 15) ^ b);
    }

    // Copies the map, prefixing each key and tagging it with a hex suffix.
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int b = Integer.bitCount(this.seed) ^ 0x1D716B9A;
        int c = 0x1d716b9a;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives a new empty map.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = b + (b + hash + (b ^ c));
            int u = t ^ seed;
            if (t * c != hash) {
                // u + (t - u) equals t after wrapping.
                int w = u + (t - u);
                u = w + ((t | w) ^ w & 0x3c ^ Integer.rotateRight(w, seed & 31));
            } else {
                c ^= t >>> (c & 31) ^ t + t;
            }
            b = u >> (u & 31);
            c -= (Integer.bitCount(c) ^ b) - ((hash | b) ^ b & 0x398);
            // The new key is prefix + key + the full int in lowercase hex (1 to 8 digits). put
            // replaces earlier entries with the same key, null values become "null", and the
            // result follows the input map's iteration order.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 11) ^ u ^ b),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Returns the index of the last element whose mixed value equals key, or -1.
    public int lastMatchIndex(int[] data, int key) {
        int b = Integer.reverse(seed ^ key) ^ 0x1D716A33;
        int c = 0x1d716a33;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            // The element's low five bits are the shift distance.
            int t = c >>> (data[i] & 31);
            int u = ((c | b) ^ c & 0x1a5) + t;
            int w = c - (t ^ c * b);
            for (int k = 0; k < 3; k++) {
                // Three passes, each reading the w left by the previous one.
                w ^= w - b + ((w | w) ^ w & 0x110);
            }
            c = w ^ Integer.rotateLeft(u, u & 31);
            // A later match overwrites res, so the highest matching index wins; -1 means no match
            // or empty input.
            if ((Integer.rotateLeft(c, 11) ^ u ^ b) == key) res = i;
        }
        return res;
    }

    // Mixes two ints, then XORs the gcd of two derived values with the mix.
    public long gcdFold(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1D716A67;
        int c = 0x1d716a67;
        int t = a - (0x1d716a67 >>> (x & 31));
        // b ^ x and x are compared as signed ints.
        if ((b ^ x) < x) {
            t -= 0x1D716A67 ^ x;
            b = (b + t) * 985;
        } else {
            c = 0x1d716a67 - ((b | b) ^ b & 0x72 ^ Integer.rotateLeft(b, t & 31));
        }
        int u = ((c | t) ^ c & 0x188) + (t + t) * 605;
        int w = b - ((t | x) ^ t & 0x2a7) - ((Integer.highestOneBit(u) ^ c) - (c << (c & 31)));
        int z = c - ((c + c) * 51 - (w << (seed & 31)));
        int rounds = 1;
        // The loop runs once, and rounds is already 0 inside it.
        while (rounds > 0) {
            rounds--;
            if (((u | z) ^ u & 0xe8) != u) {
                z = Integer.rotateLeft(z, w & 31);
            } else {
                w -= (Integer.reverseBytes(u) ^ z) - (z ^ rounds);
            }
        }

        // Both operands are at least 1, so the gcd is at least 1.
        long m = Math.abs((long) x) + (u & 255) + 1;
        long n = Math.abs((long) y) + (z & 255) + 1;
        while (n != 0) {
            long tmp = m;
            m = n;
            n = tmp % n;
        }
        // The int part is sign-extended to long before the XOR.
        return m ^ (Integer.rotateLeft(z, 8) ^ u ^ w);
    }

    // Derives one byte per input byte from the key and the mixed state.
    public byte[] scrambleBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1D716BEC;
        int c = 0x1d716bec;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int t = a ^ b >>> (a & 31);
            // v is a signed byte, so it contributes -128..127.
            c -= v ^ t;
            a = t ^ c * b + (Integer.bitCount(c) ^ t);
            Integer.rotateLeft(b, a & 31);
            // c ^ c is 0, so b is 0 after every byte, and the next byte's t reduces to a.
            b = c ^ c;
            // Parsed as (rotl(c, 5) + b) ^ a, and the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 5) + b ^ a);
        }
        return out;
    }

    // Produces up to 64 longs derived from n.
    public List<Long> sequenceLongs(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 0x1D716AAF;
        int c = 0x1d716aaf;
        List<Long> out = new ArrayList<>();
        // Clamps n into 0..64, as in generateLongs.
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int t = m - 1 - i;
            a ^= b ^ c;
            int u = c | t;
            // Parsed as ((c & 0x20b) ^ u) & 3, which is always 0..3.
            switch ((c & 0x20b ^ u) & 3) {
                case 0:
                    b ^= Integer.rotateRight(c, c & 31);
                    break;
                case 1:
                    a += c + a - (a ^ b);
                    break;
                case 2:
                    c += (c ^ c) + (u ^ c & 0x38f);
                    break;
                case 3:
                    a ^= c - b;
                    break;
                default:
                    b += t + b ^ b - a;
                    break;
            }
            // b + (c - b) equals c after wrapping.
            int w = b + (c - b);
            c ^= Integer.lowestOneBit(c) ^ w ^ ((w | a) ^ w & 0x109);
            b = w - (c + a);
            // Packs rotl(c, 5) ^ a ^ b high and the unsigned c low.
            out.add(((long) (Integer.rotateLeft(c, 5) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    // Combines two ints into one.
    public int combinePair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1D716A97;
        // Parsed as b ^ ((b + x) - (C >> (b & 31))).
        int c = b ^ b + x - (0x1d716a97 >> (b & 31));
        for (int k = 0; k < 2; k++) {
            // Two passes, so a ends as a + 2(c - seed), wrapping.
            a += c - seed;
        }
        int t = c + (Integer.reverseBytes(c) ^ c);
        // Parsed as (rotl(C, 24) + t) ^ (a - (C - x)).
        return Integer.rotateLeft(0x1d716a97, 24) + t ^ a - (0x1d716a97 - x);
    }

    // Derives one byte per input byte from the key and the mixed state.
    public byte[] encodeBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x1D716AA3;
        int c = 0x1d716aa3;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int t = (Integer.reverseBytes(a) ^ a) - (b & 0x205 ^ (v | b));
            // Both shifts use seed & 31, so each byte's u combines t with copies of itself moved
            // by the same distance.
            int u = t >>> (seed & 31) ^ t << (seed & 31) ^ t;
            int w;
            // seed + c can wrap before the comparison with a.
            if (seed + c > a) {
                w = a * a ^ u;
            } else {
                w = a * a + u;
            }
            c = c + ((w + c) * 303 + Integer.rotateRight(c, c & 31)) + Integer.rotateLeft(w, a & 31);
            a ^= (w | c) ^ w & 0x379;
            int shift = w & 31;
            b = w - (Integer.rotateLeft(a, shift) - (c >> shift));
            // Parsed as (rotl(c, 27) + b) ^ a, and the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 27) + b ^ a);
        }
        return out;
    }

    // Mixes two ints, then XORs the gcd of two derived values with the mix.
    public long gcdCombine(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x1D716B8D;
        int c = 0x1d716b8d;
        int rounds = 1;
        // The loop runs once with rounds = 0 inside, so b - rounds is b.
        while (rounds > 0) {
            rounds--;
            b += (c ^ b) - (b - c);
            c = (a >>> (a & 31)) + (b - rounds);
        }
        // Parsed as (b + b) ^ b.
        int t = b + b ^ b;
        int u = c - x;
        int w = t + (Integer.lowestOneBit(seed) ^ t);
        int z = u ^ ((seed | c) ^ c & 0x2e9 ^ u * u);

        // Both operands are at least 1, so the gcd loop ends with m >= 1.
        long m = Math.abs((long) x) + (z & 255) + 1;
        long n = Math.abs((long) y) + (c & 255) + 1;
        while (n != 0) {
            long tmp = m;
            m = n;
            n = tmp % n;
        }
        // The int part is sign-extended to long before the XOR.
        return m ^ (w ^ (z ^ Integer.rotateLeft(c, 7)));
    }

    // Mixes each int, then insertion-sorts the results.
    public int[] sortMixed(int[] data, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1D716B58;
        int c = 0x1d716b58;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = b - a;
            if (t + seed <= b) {
                t = b - seed;
            } else {
                c ^= (seed | b) ^ b & 0x226;
            }
            // The product with v wraps, and v = 0 sets b to 0.
            b = (b ^ c ^ (Integer.lowestOneBit(c) ^ b)) * v;
            c ^= (v ^ b) - (t + t);
            a = t ^ t * t;
            out[i] = Integer.rotateLeft(c, 10) ^ a ^ b;
        }

        // Insertion sort on the mixed values, not the inputs. Strict comparisons leave equal
        // values where they are, so the sort is stable and needs at most n(n-1)/2 moves for n <=
        // 32.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Ascending moves an entry right while it is greater than key, and descending while it
            // is smaller; for [5, 3] ascending, key 3 moves 5 right and gives [3, 5].
            while (j >= 0 && ((descending) ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Running digest of an int array; each slot holds the accumulated value.
    public long[] digestRunning(int[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1D716A64;
        int c = 0x1d716a64;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = c ^ b >> (seed & 31);
            int rounds = 3;
            // The masked value is 0..3, and 2 and 3 both take the default arm, which replaces t.
            switch ((t + seed) * 849 & 3) {
                case 0:
                    b ^= Integer.lowestOneBit(a) ^ a;
                    break;
                case 1:
                    a += (b + v) * 105;
                    break;
                default:
                    t = a + seed - seed * a;
                    break;
            }
            c = t - (a * a ^ (Integer.bitCount(b) ^ b));
            a = b >> (c & 31) ^ (c ^ v);
            // Three passes with rounds 2, 1 and 0 inside; highestOneBit(0) is 0.
            while (rounds > 0) {
                rounds--;
                a = Integer.rotateLeft(b, v & 31) - c * c ^ (Integer.highestOneBit(rounds) ^ c);
            }

            // The word is subtracted from acc rather than XORed, and the long subtraction wraps.
            acc -= ((long) (Integer.rotateLeft(c, 5) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    // Mixes each int, then selection-sorts the results.
    public int[] selectionSort(int[] data, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1D71698D;
        int c = 0x1d71698d;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // The low five bits of v set how far c is shifted left.
            a = Integer.rotateRight(c, a & 31) + (c << (v & 31));
            Integer.reverseBytes(a);
            Integer.highestOneBit(v);
            Integer.reverseBytes(a);
            for (int k = 0; k < 4; k++) {
                b -= c * c;
            }
            for (int k = 0; k < 4; k++) {
                int t = c + k;
                // t = c + k can wrap, so the test may fail when c is near Integer.MAX_VALUE.
                if (t >= k) {
                    c += a * b;
                } else {
                    c -= t ^ c >> (a & 31);
                }
            }
            int u = b ^ (seed ^ a) + (c + b);
            c = u + a;
            b = u + ((a | a) ^ a & 0x254);
            int mixed = Integer.rotateLeft(c, 28) + b ^ a;
            out[i] = mixed;
        }

        // Each pass finds the extreme of the unsorted tail and swaps it into slot i. The strict
        // comparison keeps the earliest of equal values, and when best equals i the swap changes
        // nothing.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }
}
