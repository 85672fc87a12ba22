/*
 * Computes seeded, deterministic hashes, encodings, bucket counts, splits and groupings over ints,
 * longs, doubles, strings, arrays, matrices and maps. Each public method is independent: it seeds
 * local state from the public seed field, and often from its own arguments. It then walks its
 * input while folding each element into that state, and derives its result from the final or
 * per-step state. No method writes the fields, so calls can run in any order and the same seed and
 * input give the same result. Null inputs act as empty, and inputs are capped at 32 array
 * elements, 64 characters, or 16 by 16 matrix cells.
 */
package app.hash75;

import app.hash92.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Alternate hashing and encoding helpers using rotations, xorshift-like steps,
 * and small per-element accumulators for arrays, collections, strings, and
 * numeric inputs.
 *
 * The seed affects most generated values and participates directly in control flow.
 */
public final class MixHasher3 {
    /**
     * Read by the methods on each call, sometimes several times inside one loop, and never
     * assigned by this class after construction. Because it is public and mutable, changing it
     * between calls changes every later result.
     */
    public int seed;
    public final long baseKey;

    /*
     * Uses a fixed default seed.
     */
    public MixHasher3() {
        // Every instance built with this constructor starts from the same seed, so two fresh
        // instances give identical outputs for identical inputs.
        this.seed = 497079;
        this.baseKey = 576688604L;
    }

    /*
     * Hashes up to 32 values, then selection-sorts the hashes
     * (largest first when asc is true, smallest first otherwise).
     */
    public int[] sortHashes(int[] arr, boolean asc) {
        int h0 = this.seed;
        int reversed = Integer.reverse(h0);
        int h1 = 576688834;
        int h2 = reversed ^ 0x225f92c2;
        int limit;
        // A null array gives a zero-length result rather than null, and only the first 32 elements
        // are hashed, so the output length is min(length, 32).
        if (arr == null) {
            limit = 0;
        } else {
            limit = Math.min(arr.length, 32);
        }
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            // Additive operators bind tighter than xor, so this is (h0 - h1) ^ (h2 + h2); adding
            // parentheses elsewhere would change every hash.
            h0 = h0 - h1 ^ h2 + h2;
            int k2 = h0 - h2 + (h1 ^ Integer.lowestOneBit(v));
            int r = Integer.rotateLeft(h0, v & 0x1f);
            int rounds = 3;
            // Only the low two bits of the rotated state pick the branch, and values 2 and 3 both
            // take the default arm.
            switch (r & 3) {
                case 0:
                    h0 = (k2 >> (k2 & 0x1f)) - (h0 ^ Integer.highestOneBit(h2));
                    break;
                case 1:
                    h0 += k2 >>> (k2 & 0x1f);
                    break;
                default:
                    k2 = (k2 + v) * 355 ^ ((h2 | h0) ^ h2 & 0x238);
                    break;
            }

            h2 += h2 ^ v;
            h1 = k2 - (k2 * k2 + (Integer.lowestOneBit(v) ^ h2));

            // Runs exactly three times (rounds 3, 2, 1); rounds also enters the comparison, so
            // changing the count changes the branch pattern.
            do {
                if (((h0 | rounds) ^ h0 & 0x34e) >= h0) {
                    h2 ^= h0 + h0 + h1 * h2;
                } else {
                    h1 = (Integer.bitCount(h1) ^ h2) + ((h2 | h2) ^ h2 & 0x3a5) ^ h1;
                }
            } while (--rounds > 0);

            // State carries across iterations, so each element's hash depends on every earlier
            // element and on its own position.
            out[i] = Integer.rotateLeft(h1, 25) ^ h0 ^ h2;
        }

        // Selection sort over the finished hashes. Each pass scans i+1..limit-1 for the extreme
        // value and swaps it into slot i, and the strict comparison keeps the earlier index on
        // ties. Example with asc true and hashes [3, 9, 5]: pass 0 picks 9 giving [9, 3, 5], and
        // pass 1 picks 5 giving [9, 5, 3].
        for (int i = 0; i < limit; i++) {
            int k2 = i + 1;
            int k3 = i;
            while (k2 < limit) {
                if (asc ? (out[k2] > out[k3]) : (out[k2] < out[k3])) {
                    k3 = k2;
                }
                k2++;
            }
            int k4 = out[i];
            out[i] = out[k3];
            out[k3] = k4;
        }

        return out;
    }

    /*
     * Produces one printable character per input position (up to 64);
     * the output depends only on the length, not on the characters.
     */
    public String digestString(String s) {
        int h0 = this.seed;
        int reversed = Integer.reverse(h0);
        int h1 = 576689250;
        int h2 = reversed ^ 0x225f9462;
        // Null is treated as an empty string, which yields an empty result.
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        // Exactly one character is appended per iteration, so the result length equals min(length,
        // 64).
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            h2 += (h2 << (h1 & 0x1f)) + (h1 + h0) * 861;
            int current = this.seed;
            if ((h0 ^ current) >= h1) {
                h1 ^= Integer.rotateLeft(h1, current & 0x1f);
                h2 <<= h2 & 0x1f;
            } else {
                h0 -= (h2 + h1) * 331;
            }
            int shift = h2 & 0x1f;
            int t = h1 - (Integer.rotateLeft(h2, shift) ^ h2 >> shift);
            h1 = Integer.rotateLeft(h2, h0 & 0x1f) - (t << (t & 0x1f));
            h0 -= h2 >>> shift ^ (this.seed ^ h0);
            // Masking to six bits then adding 32 keeps every output code in 32..95; for example,
            // low bits 0x21 give code 33. The rotate plus h2 is computed before the xor with h0.
            sb.append((char) (((Integer.rotateLeft(h1, 27) + h2 ^ h0) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /*
     * Mixes the pair, then combines the mix with a gcd of the adjusted inputs.
     */
    public long gcdLong(int a, int b) {
        int h0 = a ^ b ^ this.seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x225f926d;
        int i = 4;
        // Four passes with the counter only controlling repetition; h0 is not changed inside the
        // loop.
        do {
            int t = h1 - ((h0 | h0) ^ h0 & 0x10c);
            h1 = t + (t - t);
        } while (--i > 0);

        int h2 = h0 ^ h1 + h1 ^ ((this.seed | h1) ^ h1 & 0x2a8 ^ 0xc6fb8ebe);
        int h3 = h1 - (Integer.reverse(h1) ^ h1);
        int current = this.seed;
        // The left side is (h2 | current) ^ (h2 & 0x274), compared as signed ints, so a negative
        // mix can flip which branch runs.
        if (((h2 | current) ^ h2 & 0x274) < h3) {
            h3 = h3 - (h3 + 576688749 - (576688749 - current)) - (h2 - a);
        } else {
            h2 -= 576688749 * h2;
        }

        // The values are widened to long before Math.abs, so a = Integer.MIN_VALUE gives
        // 2147483648 without overflow. Both operands are at least 1, so Euclid's loop ends with x
        // holding their gcd. Example: a = 4 with h2 & 0xff = 1 gives x = 6, and b = 2 gives y =
        // 113, so the gcd is 1.
        long x = Math.abs((long) a) + (h2 & 0xff) + 1L;
        long y = Math.abs((long) b) + 109 + 1L;
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }

        // The int mix is sign-extended to long before the xor, so a negative mix sets all upper 32
        // bits of the result. Precedence makes it h2 ^ (rotated constant - h3).
        return x ^ (h2 ^ Integer.rotateLeft(576688749, 14) - h3);
    }

    /*
     * String hash with suffix and inverse traversal.
     */
    public int hashString(String s, int suffix) {
        // The suffix is folded into the seed once, so the same text with different suffixes starts
        // from different state.
        int seedMix = suffix ^ this.seed;
        int bits = Integer.bitCount(seedMix);
        int h0 = 576689569;
        int h1 = bits ^ 0x225f95a1;

        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            // Walks the first min(length, 64) characters backwards; for a 70-character string it
            // reads indices 63 down to 0 and ignores the last six.
            char c = text.charAt(limit - 1 - i);
            Integer.bitCount(h1);
            h0 = this.seed * seedMix ^ ((seedMix | h1) ^ seedMix & 0x147);
            for (int j = 0; j < 3; j++) {
                seedMix = seedMix ^ h1 ^ (h0 ^ seedMix);
                h0 ^= h0 - h0 - (h1 - h1);
            }
            int t = h1 ^ h0 << (h0 & 0x1f);
            for (int k = 0; k < 4; k++) {
                h0 -= (t + seedMix) * 249 + (t - this.seed);
            }
            seedMix -= t + h0;
            // The character enters the state only here, through h1, so it affects the following
            // iterations and the final h1.
            h1 = t - c - (seedMix - t);
        }

        // Evaluated as (rotateLeft(h0, 24) + h1) ^ seedMix.
        return Integer.rotateLeft(h0, 24) + h1 ^ seedMix;
    }

    /*
     * Long array hash with inverse traversal.
     */
    public long hashLongs(long[] arr) {
        int h0 = this.seed;
        int reversed = Integer.reverse(h0);
        int h1 = 576688989;
        int h2 = reversed ^ 0x225f935d;
        int limit;
        if (arr == null) {
            limit = 0;
        } else {
            limit = Math.min(arr.length, 32);
        }

        for (int i = 0; i < limit; i++) {
            long v = arr[limit - 1 - i];
            // Folds the 64-bit value into 32 bits by xoring its high half into its low half;
            // 0x0000000100000002 becomes 3.
            int vHi = (int) (v ^ v >>> 32);

            h1 = h1 + (h0 + vHi) * 913 ^ h2 - this.seed;
            // Four passes with j = 3..0; the signed comparison against j decides each time whether
            // h1 or h2 is updated.
            for (int j = 3; j >= 0; j--) {
                if (Integer.rotateRight(h2, h0 & 0x1f) < j) {
                    h1 = (h1 | h0) ^ h0 & 0x348;
                } else {
                    h2 ^= (h0 | h2) ^ h0 & 0x32a ^ (Integer.highestOneBit(h1) ^ h1);
                }
            }

            int t = h2 + (h1 >>> (h2 & 0x1f));
            h2 = t ^ (Integer.rotateRight(t, vHi & 0x1f) ^ t + h0);
            for (int j = 0; j < 2; j++) {
                int k = Integer.highestOneBit(h1) ^ h1;
                int current = this.seed;
                int m = k + (h2 + current) * 735;
                h0 = m - (current ^ m);
            }
        }

        // Shift binds tighter than xor and xor tighter than the mask, so the high 32 bits hold the
        // mix and the low 32 bits hold h1 as unsigned. Example: mix 1 and h1 = -1 give
        // 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h1, 7) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /*
     * Counts characters into five buckets, traversing from the end.
     */
    public int[] bucketCounts(String s) {
        int h0 = this.seed;
        Integer.reverse(h0);
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);

        // Counters start at zero, so empty or null text returns five zeros.
        int[] out = new int[5];

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int h1 = Integer.highestOneBit(c) ^ h0 ^ h0 << (this.seed & 0x1f);
            if ((0x225f9447 ^ c) == h1) {
                h0 = h0 - ((h0 + h0) * 179 ^ h1 + h0) - ((c | 0x225f9447) ^ 0x43);
            } else {
                h1 *= h1;
            }
            h0 -= Integer.rotateRight(h0, 7);
            // Clearing the sign bit before % 5 keeps the index in 0..4; for example, 0x80000007
            // masks to 7, giving bucket 2. Each character adds 1 to 4, so the counts sum to
            // between limit and 4 * limit.
            out[((Integer.rotateLeft(576689223, 14) ^ h0 ^ h1) & 0x7fffffff) % 5] += (h1 & 3) + 1;
        }

        return out;
    }

    /*
     * Integer mix with branch driven by state.
     */
    public int mixInts(int a, int b) {
        int h0 = b ^ a ^ this.seed;
        int bits = Integer.bitCount(h0);
        int h1 = 576689149;
        int h4 = bits ^ 0x225f93fd;

        // Parsed as ((h0 | h4) ^ (h0 & 0x3c4)) & 3; the low two bits pick one of the numbered
        // cases.
        switch (((h0 | h4) ^ h0 & 0x3c4) & 3) {
            case 0:
                h1 = 576689149 + ((h0 | 0x225f93fd) ^ h0 & 0x341);
                break;
            case 1:
                h4 ^= bits;
                break;
            case 2:
                h0 += h0 + h0 + (576689149 >>> (a & 0x1f));
                break;
            case 3:
                h1 = 576689149 - ((h4 | a) ^ h4 & 0x1cc ^ this.seed * 576689149);
                break;
            default:
                int current = this.seed;
                h0 -= h4 - current + ((current | h0) ^ h0 & 0x3dc);
        }

        // Four rounds; each compares a derived h1 value with h0 as signed ints and updates either
        // h1 or h4, never both.
        for (int j = 0; j < 4; j++) {
            if (((h1 | h1) ^ h1 & 0x298) > h0) {
                h1 -= (h0 + h0) * 445 + (h1 - h0);
            } else {
                h4 -= (this.seed + h1) * 835;
            }
        }

        int t = h0 ^ Integer.rotateLeft(h4, h0 & 0x1f) - (Integer.highestOneBit(a) ^ h4);
        int u = h1 - (h1 << (t & 0x1f));
        int w = t ^ u ^ u;
        // Argument a enters again here through its bit-reversal, so swapping a and b can change
        // the result even though the initial xor is symmetric.
        return (Integer.reverse(a) ^ w) - (h4 + this.seed) ^ (Integer.rotateLeft(w, 11) ^ w - w + (t + h4) * 881);
    }

    /*
     * Byte mix with per-item accumulators.
     */
    public byte[] mixBytes(byte[] buf, int seedAdjust) {
        int h1 = seedAdjust ^ this.seed;
        Integer.reverse(h1);
        int limit;
        // A null buffer yields a zero-length array; longer buffers are cut to their first 32
        // bytes.
        if (buf == null) {
            limit = 0;
        } else {
            limit = Math.min(buf.length, 32);
        }
        byte[] out = new byte[limit];

        int h0 = 576689428;

        for (int i = 0; i < limit; i++) {
            byte b = buf[i];
            // The byte is sign-extended, so values 0x80..0xFF enter the arithmetic as -128..-1.
            int t = h0 - (h1 + b) * 29;
            h0 = t + ((b + t) * 625 ^ Integer.rotateRight(t, this.seed & 0x1f));

            int m = (h1 | h1) ^ h1 & 0x2d3;
            // Three passes; the equality test against h1 squared decides whether h1 or h0 changes
            // on each pass.
            for (int j = 0; j < 3; j++) {
                if (h1 * h1 == h0) {
                    h1 -= h1;
                } else {
                    h0 = Integer.rotateLeft(m, m & 0x1f) - (h0 ^ m);
                }
            }

            if (m - 1 < h0) {
                h1 -= h1 * m + (m ^ m);
            } else {
                h0 = Integer.rotateRight(m, this.seed & 0x1f);
            }
            // The cast keeps only the low 8 bits of h1 ^ (rotateLeft(h0, 4) - m).
            out[i] = (byte) (h1 ^ Integer.rotateLeft(h0, 4) - m);
        }

        return out;
    }

    /*
     * Bucket count for four buckets.
     */
    public int[] hashBuckets4(String text) {
        int h0 = this.seed;
        int swapped = Integer.reverseBytes(h0);
        int h1 = 576689326;
        int h2 = swapped ^ 0x225f94ae;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] out = new int[4];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // The character is mixed in twice, once multiplied by h1 and once added to h0, before
            // the inner loop runs.
            int t = h2 ^ (h1 * c ^ (h0 + c) * 695);

            int j = 4;
            do {
                // The ternary binds below xor-assign, so h0 is xored with one of the two arms. The
                // arm is chosen by whether h0 shifted right by j (4 down to 1) is below h0; for
                // negative h0 the unsigned shift makes the left side positive.
                h0 ^= h0 >>> (j & 0x1f) < h0
                        ? Integer.reverseBytes(t) ^ h0
                        : h0 - h1;
            } while (--j > 0);

            int rot = Integer.rotateLeft(h1, c & 0x1f);
            int shift = h0 & 0x1f;
            h2 = t + (h1 << shift ^ rot);
            h1 = h0 >> shift;
            // The sign bit is cleared before % 4, so the index is 0..3, and each character adds 1
            // to 4 to one bucket.
            out[((Integer.rotateLeft(h1, 2) ^ h0 ^ h2) & 0x7fffffff) % 4] += (h2 & 3) + 1;
        }

        return out;
    }

    /*
     * Mixes the pair, then combines the mix with a gcd of the adjusted inputs.
     */
    public long gcdMixed(int a, int b) {
        int input = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(input);
        int h1 = swapped ^ 0x225f956e;
        int h2 = 576689518 - swapped;
        int h3 = h1 + (Integer.reverseBytes(this.seed) ^ h1);
        int h4;

        // The product can overflow and is compared as a signed int, so the branch taken depends on
        // the wrapped value.
        if ((h3 + h3) * 125 > h2) {
            h3 = (input + h2) * 655 - (h3 >> (h3 & 0x1f));
            h4 = h2 + (h2 - h3 + Integer.rotateLeft(h3, this.seed & 0x1f));
        } else {
            h4 = h2 ^ input * input;
        }

        int h5 = h3 >> (a & 0x1f);
        int current = this.seed;

        // Subtraction binds tighter than the mask, so the case is chosen from the low two bits of
        // (h5 - seed).
        switch (h5 - current & 3) {
            case 0:
                h3 = (h3 + a) * 175;
                break;
            case 1:
                h3 += Integer.rotateRight(h4, h4 & 0x1f);
                break;
            case 2:
                h5 ^= h5 - current - (h5 ^ h4);
                break;
            default:
                h3 -= h4 >>> (h5 & 0x1f);
        }

        // Both gcd operands get a mix-derived offset of 1..256 added to their absolute values, so
        // the gcd varies with the seed as well as with a and b.
        long x = Math.abs((long) a) + (h5 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h4 & 0xff) + 1L;
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }

        // The int expression h5 ^ (rotateLeft(h4, 10) - h3) is sign-extended before being xored
        // with the gcd.
        return x ^ (h5 ^ Integer.rotateLeft(h4, 10) - h3);
    }

    /*
     * Long array hash in forward order.
     */
    public long hashLongArray(long[] arr) {
        int h1 = this.seed;
        int bits = Integer.bitCount(h1);
        int h2 = 576689542;
        int h3 = bits ^ 0x225f9586;
        // Same cap as the other array methods: null gives 0 and longer arrays stop after 32
        // elements.
        int limit = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < limit; i++) {
            long v = arr[i];
            int current = this.seed;
            int t = h1 ^ h3 + current - Integer.rotateRight(h1, current & 0x1f);
            int u = t ^ Integer.rotateRight(t, this.seed & 0x1f);
            // The long is folded to 32 bits by xoring its halves before it is subtracted from h2.
            h1 = u ^ h2 - (int) (v ^ v >>> 32) + (u >>> (h3 & 0x1f));

            int j = 3;
            do {
                // Runs twice (j = 3, 2). Only when h1 ^ j equals h3 exactly does h1 get shifted
                // and xored instead of h2 growing.
                if ((h1 ^ j) != h3) {
                    h2 += h3 * h1;
                } else {
                    int k = Integer.highestOneBit(h2) ^ h2;
                    h1 = h1 << (this.seed & 0x1f) ^ k;
                }
            } while (--j > 0);
        }

        // Packs the final rotate/xor mix into the high word and h2, unsigned, into the low word.
        return (long) (Integer.rotateLeft(h2, 16) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
    }

    /*
     * Pair mix.
     */
    public int mixPair(int a, int b) {
        int h0 = b ^ a ^ this.seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x66e0bd61;
        int h2 = 576689375 + (h0 + h1) * 935;
        int h3 = h0 + Integer.rotateLeft(h0, this.seed & 0x1f) - (h2 + a - Integer.rotateRight(h2, a & 0x1f));
        int zero = h2 ^ h2;
        int h4 = h1 ^ h1 - a + zero;

        // The first branch runs only when h4 - a is exactly 14; all other inputs take the second.
        if (h4 - a == 14) {
            h2 = h3 - h4 + (Integer.bitCount(h2) ^ h2);
            h4 += this.seed * h3;
        } else {
            h3 += h4 * h2 - zero;
        }

        // Evaluated as (rotateLeft(h2, 25) - h4) ^ h3.
        return Integer.rotateLeft(h2, 25) - h4 ^ h3;
    }

    /*
     * Pair mix with constants.
     */
    public int mixPairAlt(int a, int b) {
        int h0 = b ^ a ^ this.seed;
        int h1 = Integer.reverse(h0) ^ 0x225f936a;
        int h2 = h0 + (h1 >>> (h0 & 0x1f));
        int h3 = 576689002 - (Integer.rotateRight(h1, h2 & 0x1f) ^ h2 + 576689002);
        int j = 4;
        int h4;

        do {
            int shift = h3 & 0x1f;
            // The two arithmetic shifts keep the sign. For example, h3 = -8 gives shift 24, and -8
            // >> 24 >> 24 is -1, while a positive h3 with a large shift quickly goes to 0.
            h4 = h2 - j + (h3 >> shift >> shift);
        } while (--j > 0);

        // The inner expression is rotated by 5, then h4 is added and h2 xored, in that order.
        return Integer.rotateLeft(h3 + (((h4 | h4) ^ h4 & 0x177) - (a + h3)), 5) + h4 ^ h2;
    }

    /*
     * Splits the reversed text (up to 64 chars) into chunks at hash-chosen points.
     */
    public List<String> splitByHash(String text) {
        int h0 = this.seed;
        int reversed = Integer.reverse(h0);
        int h1 = 576689346;
        int h2 = reversed ^ 0x225f94c2;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        // Characters are taken last-to-first, so chunks hold reversed text; for "abc" the chunks
        // concatenate to "cba".
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            h1 *= h1;
            int t = h0 + c;
            int u = h0 ^ h1;
            int w = h2 + (h2 * h2 ^ t) - u;
            int h4 = w + ((w | h1) ^ w & 0x33e);
            for (int j = 0; j < 2; j++) {
                h4 ^= (this.seed ^ h4) - u;
            }
            h2 = h4 ^ h0 - this.seed + t * 841;

            cur.append(c);
            // A chunk ends after the current character whenever bit 1 of the mix is clear. Because
            // the character is appended first, every emitted chunk has at least one character.
            boolean boundary = ((Integer.rotateLeft(h1, 17) ^ h0 ^ h2) & 2) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk. Empty or null text returns an empty list, and the
        // chunks always concatenate to the reversed, capped text.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /*
     * Running xor of per-item hashes.
     */
    public long[] cumulativeLongs(int[] arr) {
        int h0 = this.seed;
        int bits = Integer.bitCount(h0);
        int h1 = 576689011;
        int h2 = bits ^ 0x225f9373;

        int limit;
        if (arr == null) {
            limit = 0;
        } else {
            limit = Math.min(arr.length, 32);
        }

        long[] out = new long[limit];
        // Running xor starts at zero, so out[0] is the first item's value. out[i] ^ out[i - 1]
        // recovers item i's own 64-bit value.
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            h0 = (h0 + h1) * 289 ^ Integer.highestOneBit(v);

            // Runs once with j = 0, so the test is whether h2 shifted left by its low five bits is
            // non-negative.
            for (int j = 0; j < 1; j++) {
                int shift = h2 & 0x1f;
                if (h2 << shift >= j) {
                    h2 ^= (h2 + v) * 183;
                } else {
                    h0 -= h0 << shift;
                }
            }
            h2 = Integer.rotateRight(h2, h0 & 0x1f);
            h1 ^= Integer.reverse(h0) ^ h2;
            // High word from the mix and low word from h1 unsigned, folded into the running xor.
            acc ^= (long) (Integer.rotateLeft(h1, 26) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /*
     * Returns the last position whose state hash equals the key, or -1.
     */
    public int indexOfMatch(int[] arr, int key) {
        int h0 = this.seed ^ key;
        int h1 = 0x225f951b ^ Integer.reverse(h0);

        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 when the array is null, empty, or has no matching position.
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int rot = Integer.rotateLeft(h0, this.seed & 0x1f);
            int h4 = rot ^ this.seed + rot;
            for (int j = 1; j >= 0; j--) {
                h4 -= Integer.rotateLeft(h0, h0 & 0x1f) - (h0 - this.seed);
                h0 += Integer.lowestOneBit(j) ^ h4;
            }

            int t = h0 * h0 - (h4 ^ Integer.reverseBytes(this.seed));
            int zero = h0 - h0;
            Integer.bitCount(h1);
            for (int j = 0; j < 3; j++) {
                h1 = h1 ^ this.seed ^ h1 * h1;
            }

            // Every matching position overwrites found, so the last match among the first 32 wins.
            // The key both seeds the state and is the comparison target.
            if ((Integer.rotateLeft(t ^ t - t - zero, 9) - h1 ^ h0) == key) {
                found = i;
            }
        }

        return found;
    }

    /*
     * Matrix hash with inverse traversal of each row.
     */
    public long hashMatrix(int[][] matrix) {
        int h0 = this.seed;
        int bits = Integer.bitCount(h0);
        int h1 = 576688882;
        int h2 = bits ^ 0x225f92f2;
        // At most 16 rows, and at most 16 columns per row; null rows are skipped without touching
        // the state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads the first cols entries of the row backwards; a 20-entry row is read at
                    // indices 15 down to 0.
                    int v = matrix[r][cols - 1 - c];
                    int m = h0 & 0x151 ^ (h0 | h0) ^ ((h2 | h0) ^ h2 & 0x1d6);
                    int t = h2 + v;
                    int u = h1 + ((h2 >> (v & 0x1f)) - t);
                    int w = h2 ^ t * 365;
                    // The comparison is signed, so negative cell values usually send control to
                    // the second branch.
                    if ((w ^ m) <= v) {
                        int doubled = w - ((w ^ w) - (w + w));
                        w = doubled + ((Integer.reverse(v) ^ m) - (doubled - m));
                    } else {
                        u = u - v + Integer.rotateLeft(w, w & 0x1f);
                    }
                    int mixed = u + (((u | m) ^ u & 0x359) - (w + u));
                    h1 = mixed + ((Integer.highestOneBit(mixed) ^ mixed) - (w + w));
                    h0 = m ^ this.seed + m;
                    h2 = w - (Integer.rotateRight(w, w & 0x1f) + (v + w) * 665);
                }
            }
        }

        // Same packing as the other long hashes: the high word comes from the mix and the low word
        // is h1.
        return (long) (Integer.rotateLeft(h1, 24) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /*
     * Groups masked values into 13 hash buckets, kept in insertion order.
     */
    public Map<Integer, List<Integer>> splitMapByHash(int[] values) {
        int h0 = this.seed;
        int swapped = Integer.reverseBytes(h0);
        int h1 = 576689318;
        int h2 = swapped ^ 0x225f94a6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap, so bucket keys come out in the order their first value arrived, not in
        // numeric order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = h0 + ((h1 >>> (v & 0x1f)) + (h0 ^ v));
            Integer.reverseBytes(h1);
            for (int j = 0; j < 4; j++) {
                h1 -= Integer.rotateRight(t, t & 0x1f);
            }
            h1 ^= (t ^ v) + (h2 - h2);
            int u = t ^ ((h2 | h1) ^ h2 & 0x168);
            h0 = u + (u + h1);
            // Clearing the sign bit before % 13 keeps bucket numbers in 0..12.
            int bucket = ((Integer.rotateLeft(h1, 6) - h2 ^ h0) & 0x7fffffff) % 13;

            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            // h2 is not reassigned in this loop, so every stored value is v xored with the same
            // seed-derived mask, and xoring a stored value with that mask gives back the input.
            bucketList.add(Integer.valueOf(v ^ h2));
        }

        return buckets;
    }

    /*
     * Mixes the pair, then combines the mix with a gcd of the adjusted inputs.
     */
    public long mixLongPair(int a, int b) {
        int h0 = a ^ b ^ this.seed;
        int h1 = h0 + (Integer.rotateRight((Integer.reverse(h0) ^ 0x225f9563) + (h0 * h0 ^ (h0 + 576689507) * 585),
                h0 & 0x1f) ^ h0 >>> (a & 0x1f));
        // h3 starts as a multiple of h1 and is then stirred four times by the loop with a.
        int h3 = h1 - h1 + 576689507 * h1;
        for (int i = 0; i < 4; i++) {
            int t = h3 ^ (h3 + a) * 597;
            h3 = t - (h1 + t) * 353;
        }
        long x = Math.abs((long) a) + (h1 & 0xff) + 1L;
        // The second gcd operand is |b| + 100; for example, b = -20 gives 120, and b = 0 gives
        // 100.
        long y = Math.abs((long) b) + 99 + 1L;
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The gcd is xored with h1, a rotated constant and h3, all sign-extended from int.
        return x ^ (h1 ^ Integer.rotateLeft(576689507, 15) ^ h3);
    }

    /*
     * Groups masked values into 16 hash buckets, sorted by bucket.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] values) {
        int h0 = this.seed;
        int bits = Integer.bitCount(h0);
        int h1 = 576688862;
        int h2 = bits ^ 0x225f92de;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }

        // A TreeMap, so iterating the result visits buckets in ascending numeric order (0..15),
        // unlike the insertion-ordered variant.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < limit; i++) {
            // Walks the capped prefix from its end, so element order affects bucket choice through
            // the running state.
            int v = values[limit - 1 - i];

            h2 -= (this.seed | h0) ^ h0 & 0x358 ^ (h0 + v) * 629;
            int t = h0 - h1;
            int u = t ^ (h2 ^ t);

            for (int j = 0; j < 2; j++) {
                h2 -= u << (h2 & 0x1f);
            }

            h1 = u - (h2 << (h2 & 0x1f));
            h0 ^= h2 + v;
            // Bucket is 0..15 after the sign bit is cleared.
            int bucket = ((Integer.rotateLeft(h1, 29) - h2 ^ h0) & 0x7fffffff) % 16;

            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            // h2 changes for every element, so the stored value v ^ h2 cannot be undone with one
            // shared mask.
            bucketList.add(Integer.valueOf(v ^ h2));
        }

        return buckets;
    }

    /*
     * Returns the last position whose state hash equals the key, or -1.
     */
    public int lastMatchIndex(int[] arr, int key) {
        int h0 = this.seed ^ key;
        int bits = Integer.bitCount(h0);
        int h1 = 576689504;
        int h2 = bits ^ 0x225f9560;

        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];

            // Two candidates derived from h1 and h2; the loop below feeds them into h0 in turn.
            int[] ints = {h1 << (this.seed & 0x1f), (h2 | h2) ^ h2 & 0x12c};
            for (int j = 0; j < 2; j++) {
                h0 = (ints[j] | h2) ^ h2 & 0x324;
            }

            h2 = h2 + (h1 * h1 - (h1 + h2)) ^ h0;
            h1 = Integer.rotateLeft(h0, h1 & 0x1f);
            h0 = h2 - this.seed - (h2 + h1) * 127;

            // The last index whose state matches the key is kept; the result is -1 if none match
            // or the input is null.
            if ((Integer.rotateLeft(h1, 31) + h2 ^ h0) == key) {
                found = i;
            }
        }

        return found;
    }

    /*
     * Mixes the pair, then combines the mix with a gcd of the adjusted inputs.
     */
    public long gcdHashed(int a, int b) {
        int h0 = a ^ b ^ this.seed;
        int h2 = Integer.reverse(h0) ^ 0x225f951e;
        int shift = a & 0x1f;
        int h1 = h0 - ((h0 >>> shift) - h2 * 576689438);
        int h3 = h1 - (h1 - h1 ^ (Integer.reverseBytes(h2) ^ 0x225f951e));
        int j = 3;

        do {
            // Three passes (j = 3, 2, 1); only an exact equality with the constant takes the first
            // branch.
            if (((h3 | j) ^ h3 & 0xb1) == 576689438) {
                h2 -= h2 + h3;
            } else {
                h3 ^= h2 - this.seed - (Integer.reverse(h3) ^ h3);
            }
        } while (--j > 0);

        int h4 = h2 - (Integer.rotateLeft(576689438, 30) - (h2 + 576689438));
        int h5;
        // Signed comparison of h3 - h4, which may have wrapped, chooses how h5 is formed.
        if (h3 - h4 >= 576689438) {
            int t = h3 ^ ((h4 | 0x225f951e) ^ h4 & 0x1f4) - (h3 >> (this.seed & 0x1f));
            h5 = t ^ t >> shift;
        } else {
            h5 = h3 + h4;
        }
        int h6 = 0x225f951e ^ this.seed * h4;

        // Offsets from h5 and h6 lie in 1..256, so both operands are positive and the loop
        // terminates.
        long x = Math.abs((long) a) + (h5 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h6 & 0xff) + 1L;
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }

        return x ^ (h5 ^ Integer.rotateLeft(h6, 27) + h4);
    }

    /*
     * Splits the text (up to 64 chars) into chunks at hash-chosen points.
     */
    public String[] splitWords(String text) {
        int h0 = this.seed;
        int bits = Integer.bitCount(h0);
        int h4 = 576689599;
        int h3 = bits ^ 0x225f95bf;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder tok = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Unlike the reversed splitters, this walks the text forwards, so chunks keep the
            // original character order.
            char c = s.charAt(i);
            h0 *= this.seed;
            int h1 = h3 - (h3 - h0);
            Integer.highestOneBit(h4);
            int shift = h1 & 0x1f;
            Integer.rotateLeft(h1, h0 & 0x1f);
            for (int j = 0; j < 4; j++) {
                h0 = h4 * h0 - ((h0 | h1) ^ h1 & 0x355);
            }

            h4 += h1 >> (c & 0x1f);
            h3 = h1 + (h1 << shift);

            for (int k = 2; k >= 0; k--) {
                int t = h0 * h4;
                h0 = t ^ (t + k) * 85;
            }

            tok.append(c);
            // A boundary falls after any character where bit 2 of the mix is clear; each chunk
            // therefore has at least one character.
            boolean boundary = ((Integer.rotateLeft(h4, 13) ^ h0 ^ h3) & 4) == 0;
            if (boundary) {
                tokens.add(tok.toString());
                tok = new StringBuilder();
            }
        }

        if (tok.length() > 0) {
            tokens.add(tok.toString());
        }

        // Converted to an array of exactly the token count; empty or null text gives a zero-length
        // array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /*
     * Splits the reversed text (up to 64 chars) into chunks at hash-chosen points.
     */
    public List<String> splitBySeparator(String text) {
        int swapped = Integer.reverseBytes(this.seed);
        int h0 = 576689025;
        int h1 = swapped ^ 0x225f9381;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Characters are read last-to-first, so the chunks are pieces of the reversed text.
            char c = s.charAt(limit - 1 - i);
            Integer.lowestOneBit(this.seed);
            int rot = Integer.rotateRight(h1, h1 & 0x1f);
            int current = this.seed;
            int h2 = rot - (h0 - current);
            h1 -= current ^ h0 ^ h0 + h1;
            h0 -= (h1 + h0) * 271;
            for (int h3 = 3; h3 >= 0; h3--) {
                h1 += (h1 + c) * 405;
                h2 ^= h0 * h3 ^ h0 - this.seed;
            }

            cur.append(c);
            // A boundary needs the low three bits to be zero, which on average gives longer chunks
            // than the single-bit tests of the other splitters.
            boolean boundary = ((Integer.rotateLeft(h0, 12) ^ h2 + (h2 + h0) * 141 ^ h1) & 7) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /*
     * Double scaling with bit manipulation.
     */
    public double[] scaleDoubles(double[] arr) {
        int h0 = this.seed;
        int swapped = Integer.reverseBytes(h0);
        int h1 = 576689490;
        int h2 = swapped ^ 0x225f9552;
        int limit;
        if (arr == null) {
            limit = 0;
        } else {
            limit = Math.min(arr.length, 32);
        }
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Keeps only the low 32 bits of the double's IEEE bit pattern, so values differing
            // only in the high bits (sign, exponent, top of mantissa) feed the same integer.
            int dBits = (int) Double.doubleToLongBits(arr[i]);
            h1 += h1 + h1 - h1 * h2;
            h0 += h1 - dBits;

            // One pass with k = 0, so the rotate by zero is compared against h0 itself.
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateRight(h0, k & 0x1f) == h0) {
                    h1 ^= (this.seed ^ h1) + h2 * h1;
                } else {
                    h0 ^= h2 ^ h1;
                }
            }

            h2 += h0 >> (h0 & 0x1f);
            // The multiplier is 1..128 and the divisor is |h2| + 1 (at least 1), so there is no
            // division by zero. Example: input 2.0, low bits 3 and h2 = -7 give 2.0 * 4 / 8 = 1.0.
            // NaN and infinities pass through the scaling.
            out[i] = arr[i] * (((Integer.rotateLeft(h1, 15) ^ h0 ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }

        return out;
    }

    /*
     * Single item hash.
     */
    public int mixSingle(int input) {
        // Four values derived from the same input; the loop below folds each into h0 in index
        // order.
        int[] ints = new int[4];
        int h0 = this.seed ^ input;
        int h1 = Integer.reverseBytes(h0) ^ 0x225f9549;
        int h2 = (576689481 + h0) * 597 + Integer.rotateLeft(h0, this.seed & 0x1f);

        ints[0] = h1 + h1;
        ints[1] = h2 + h2;
        ints[2] = Integer.rotateLeft(h0, h2 & 0x1f);
        ints[3] = (h1 | h2) ^ h1 & 0x3ab;
        for (int k = 0; k < 4; k++) {
            h0 = h0 * h1 ^ (ints[k] ^ h1);
        }

        int h3 = h0 ^ ((h0 | h2) ^ h0 & 0x19c);
        int current = this.seed;
        int h4 = h2 * current;

        // The low two bits of h3 * h1 choose the case; 2 and 3 share the default arm.
        switch (h3 * h1 & 3) {
            case 0:
                h1 ^= h4 - h1 + Integer.rotateRight(h1, current & 0x1f);
                break;
            case 1:
                h3 ^= h1 ^ h3;
                break;
            default:
                h1 ^= h1 - current + (input + h4);
        }

        // The rotation amount comes from h3, which the switch may have just changed.
        int t = h1 - Integer.rotateRight(h1, h3 & 0x1f);
        return Integer.rotateLeft(h4, 3) - t ^ h3;
    }

    /*
     * Pair mix.
     */
    public int mixSecond(int a, int b) {
        int h0 = b ^ a ^ this.seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x225f9215;
        int h2 = h0 ^ Integer.reverseBytes(this.seed) ^ 0x112;
        int current = this.seed;
        int h3 = h1 + (((h2 | 0x225f9215) ^ h2 & 0x2ba) - (h2 + current));
        Integer.reverse(current);
        Integer.rotateRight(576688661, a & 0x1f);
        int t = h3 ^ a;
        // Argument a is used several more times below, so the result is not symmetric in a and b.
        int h4 = t - (h3 + t) * 945;
        int h5 = 576688661 + (h3 + a + (Integer.reverse(a) ^ h4));
        Integer.rotateLeft(h3, h5 & 0x1f);

        for (int k = 0; k < 4; k++) {
            // Four rounds of multiply-and-xor on h5, using h4, which stays fixed during the loop.
            h5 += (h4 + h5) * 513 ^ h5 * h4;
        }

        // Evaluated as (rotateLeft(h5, 27) + h3) ^ h4.
        return Integer.rotateLeft(h5, 27) + h3 ^ h4;
    }

    /*
     * Running difference of per-item hashes.
     */
    public long[] cumulativeHashes(int[] values) {
        int h0 = this.seed;
        int reversed = Integer.reverse(h0);
        int h1 = 576689006;
        int h2 = reversed ^ 0x225f936e;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        // Running difference starts at zero, so out[0] is the negated first value, and out[i - 1]
        // - out[i] (wrapping mod 2^64) recovers item i's value.
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int v = values[i];

            int t = h1 ^ h1 << (h2 & 0x1f);
            int u = (h2 << (t & 0x1f)) + (Integer.reverse(t) ^ h0);
            int w = u + (v + u) * 381;
            h1 = t + (t ^ w);
            for (int j = 0; j < 3; j++) {
                // Three updates of h0, each using the current h0, h1 and the element-derived w.
                h0 += h0 + w - (h1 + h0) * 797;
            }

            // h2 is rebuilt from the seed's bit count and h0, dropping its previous value.
            h2 = Integer.bitCount(this.seed) ^ h0;
            acc -= (long) (Integer.rotateLeft(h1, 10) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /*
     * Value hash.
     */
    public int mixValue(int input) {
        int h0 = this.seed ^ input;
        int h1 = Integer.reverse(h0) ^ 0x225f9519;
        int h2 = 576689433 - input * h0;
        int h3 = h2 - h1 ^ h0;
        int h4 = h3 ^ h2;
        int h5 = h2 - (h3 + h3);
        int h6;

        // highestOneBit(h5) ^ h5 clears the top set bit of h5; for example, 0x30 becomes 0x10, and
        // for negative h5 the result is non-negative.
        if ((Integer.highestOneBit(h5) ^ h5) <= 24) {
            h4 += h3 - h3;
            h6 = h5 * h3;
        } else {
            h6 = h4 - h5 + (h3 ^ h5);
        }

        int h7 = h4 + h6;
        switch ((h5 ^ h5) & 3) {
            case 0:
                h7 ^= Integer.rotateRight(h7, this.seed & 0x1f) - (h3 - h7);
                break;
            case 1:
                h5 += (this.seed | h5) ^ h5 & 0x1bb;
                break;
            case 2:
                int current = this.seed;
                h3 = h3 << (current & 0x1f) ^ h5 + current;
                break;
            default:
                h3 ^= this.seed + h5;
        }

        // Evaluated as h3 ^ (rotateLeft(h5, 31) - h7).
        return h3 ^ Integer.rotateLeft(h5, 31) - h7;
    }

    /*
     * Matrix hash in forward order.
     */
    public long hashMatrixRows(int[][] matrix) {
        int h0 = this.seed;
        int swapped = Integer.reverseBytes(h0);
        int h2 = 576689574;
        int h1 = swapped ^ 0x225f95a6;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Unlike hashMatrix, each row is read front to back, still capped at 16 rows
                    // and 16 columns.
                    int v = matrix[r][c];
                    int h4 = Integer.lowestOneBit(h1) ^ h1;
                    h2 += ((h2 | h1) ^ h2 & 0x303) + (Integer.bitCount(h2) ^ h2);
                    h1 -= h4 << (h2 & 0x1f);

                    int current = this.seed;
                    int h5 = h4 - (h2 - current);
                    // The low two bits of h1 ^ h2 choose the case; 2 and 3 share the default arm.
                    switch ((h1 ^ h2) & 3) {
                        case 0:
                            h1 ^= current * h1;
                            break;
                        case 1:
                            h5 -= Integer.reverse(current) ^ h1;
                            break;
                        default:
                            h2 = h2 + h5 ^ (h5 + h1) * 465;
                    }

                    int hh6;
                    // The cell value affects the state only when this signed comparison sends
                    // control to the first branch.
                    if (h5 * h2 < h1) {
                        h2 = (h2 + h5) * 659 ^ (Integer.reverseBytes(this.seed) ^ h1);
                        hh6 = v + h5 ^ h5;
                    } else {
                        hh6 = Integer.rotateLeft(h1, h2 & 0x1f) - ((h1 | h5) ^ h1 & 0x39b) + h5;
                    }

                    h0 = hh6 + (h1 - h2 ^ h2 >>> (h1 & 0x1f));
                }
            }
        }

        // Packs the mix into the high word and h2, unsigned, into the low word.
        return (long) (Integer.rotateLeft(h2, 8) + h1 ^ h0) << 32 ^ h2 & 0xffffffffL;
    }

    /*
     * Encodes the reversed text (up to 64 chars) as printable characters.
     */
    public String encodeString(String s) {
        int h0 = this.seed;
        int h1 = 0x225f9220 ^ Integer.bitCount(h0);
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads the capped text backwards and emits one character per input character, so the
            // output length is min(length, 64).
            char c = text.charAt(limit - 1 - i);
            int m = (this.seed | h1) ^ h1 & 0x248;
            h0 -= Integer.reverseBytes(h1) ^ h1;

            for (int j = 0; j < 1; j++) {
                h0 -= (h0 | m) ^ h0 & 0xb9 ^ ((h1 | h1) ^ h1 & 0x30f);
                h1 -= Integer.rotateRight(h0, j & 0x1f);
            }

            // The character enters through (c + m) * 927 and is xored into h1, which then feeds
            // the next character's m.
            h1 = h1 ^ (h0 ^ h1) ^ ((c + m) * 927 ^ ((m | m) ^ m & 0x1e4));
            // Six low bits plus 32 give codes 32..95, the same range as digestString.
            sb.append((char) (((Integer.rotateLeft(m, 15) ^ h0 ^ h1) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /*
     * Returns the last position whose state hash equals the key, or -1.
     */
    public int findIndex(int[] arr, int key) {
        int input = this.seed ^ key;
        int reversed = Integer.reverse(input);
        int h0 = 576689132;
        int h1 = reversed ^ 0x225f93ec;

        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];

            // The doubled h0 can wrap, and the signed comparison then decides which of h0 or h1 is
            // reseeded.
            if (h0 + h0 < h1) {
                input ^= Integer.lowestOneBit(this.seed);
                h1 = input + input - (h0 >> (h0 & 0x1f));
            } else {
                h0 = (h0 >> (v & 0x1f)) + (h1 + v) * 795;
            }
            int current = this.seed;
            h0 -= (h0 >>> (current & 0x1f)) - current * h1;
            input ^= input + h0 - (h1 >> (h0 & 0x1f));
            h1 += h1 + v + (h1 + h1);
            for (int j = 0; j < 2; j++) {
                // Runs twice; h0 shrinks by itself plus v unless the rotated h1 exactly equals
                // input.
                if (Integer.rotateLeft(h1, this.seed & 0x1f) != input) {
                    h0 -= h0 + v;
                } else {
                    h1 -= (this.seed + h0) * 943;
                }
            }

            // Later matches overwrite earlier ones; -1 means no position matched.
            if ((Integer.rotateLeft(h0, 12) - h1 ^ input) == key) {
                found = i;
            }
        }

        return found;
    }

    /*
     * Counts trimmed strings tagged with a hash-derived hex suffix.
     */
    public Map<String, Integer> countTagged(String[] values) {
        int h0 = this.seed;
        int h1 = Integer.bitCount(h0) ^ 0x225f91e4;
        // A LinkedHashMap, so keys appear in the order first seen. At most the first 32 entries
        // are counted.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String value = values[i];
            int hash;
            // A null entry hashes as 0 and its text part becomes the empty string, so only the tag
            // remains in its key.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int t = h0 - h0 * 576688612 + (Integer.rotateLeft(576688612, hash & 0x1f) + ((this.seed | h1) ^ h1 & 0xe9));
            int j = 4;
            do {
                if (576688612 * j >= t) {
                    t = (0x225f91e4 ^ hash) + (h1 ^ 0x225f91e4);
                } else {
                    t -= Integer.reverseBytes(t) ^ h1;
                }
            } while (--j > 0);
            h1 = t * 576688612;
            h0 = (t + 576688612) * 311 + (576688612 + h1);

            String entry = values[i];
            // The hash uses the untrimmed string, but the key uses the trimmed one plus one or two
            // hex digits (0..1f). For example, "ab" with tag 0x1a becomes "ab1a", so " ab" and
            // "ab" may receive different tags.
            String key = (entry == null ? "" : entry.trim())
                    + Integer.toHexString((Integer.rotateLeft(576688612, 18) + h1 ^ h0) & 0x1f);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            // A key produced more than once is counted up instead of added again; counts start at
            // 1.
            counts.put(key, next);
        }

        return counts;
    }

    /*
     * Mixes the result of another hasher with this seed.
     */
    public int mixWithHelper(int input) {
        // A fresh helper is built on every call, and its int result is the only input this method
        // mixes with the seed.
        int h0 = new MixHasher5().mixInt(input);
        int h1 = this.seed ^ h0;
        Integer.reverse(h1);
        int h2 = Integer.highestOneBit(h1) ^ 0x225f930d;
        int shift = h0 & 0x1f;
        int h3;
        // The first branch runs only when the rotated constant equals the helper's result exactly.
        if (Integer.rotateRight(576688909, shift) == h0) {
            h1 ^= h1 >>> shift;
            h3 = 576688909 - (this.seed + 576688909) * 469;
        } else {
            h3 = 0x225f930d ^ (Integer.reverseBytes(h0) ^ 0x225f930d ^ (h1 + 576688909) * 143);
        }
        int h4 = h1 + (h3 - this.seed) - Integer.rotateLeft(h3, h3 & 0x1f);
        // Evaluated as (rotateLeft(h3, 5) - h2) ^ (h4 + (((h3 | h4) ^ (h3 & 0x88)) ^ (h4 * h3))).
        return Integer.rotateLeft(h3, 5) - h2 ^ h4 + ((h3 | h4) ^ h3 & 0x88 ^ h4 * h3);
    }

    /*
     * Pair mix with nested rotation.
     */
    public int mixPairRotated(int a, int b) {
        int h0 = a ^ b ^ this.seed;
        int h1 = Integer.reverse(h0) ^ 0x225f9231;
        int h2 = h1 - ((h0 << (h0 & 0x1f)) + ((h1 | h0) ^ h1 & 0x1b5));
        int h3;
        // The square can overflow and is compared as a signed int, so large or negative h2 may
        // still take the first branch.
        if (h2 * h2 < 576688689) {
            h0 -= Integer.rotateLeft(576688689, this.seed & 0x1f);
            h3 = h2;
        } else {
            h3 = 576688689 - (4399 - (Integer.highestOneBit(576688689) ^ 0x225f9231));
        }
        // The inner rotation amount is masked to 0..31 before use; the outer rotate by 5 is then
        // added to h2 and xored with h0.
        return h0 ^ Integer.rotateLeft(Integer.rotateLeft(h2, h3 - (h2 + h0) * 279 & 0x1f), 5) + h2;
    }

    /*
     * Returns the last position whose state hash equals the key, or -1.
     */
    public int searchIndex(int[] arr, int key) {
        int h0 = this.seed ^ key;
        int swapped = Integer.reverseBytes(h0);
        int h1 = 576688987;
        int h2 = swapped ^ 0x225f935b;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int shift = h2 & 0x1f;
            // Parsed as h0 -= (h0 + h1) ^ (h1 >>> shift), where shift is taken from h2 before h2
            // is updated below.
            h0 -= h0 + h1 ^ h1 >>> shift;
            Integer.bitCount(h2);
            Integer.lowestOneBit(h2);
            for (int j = 0; j < 4; j++) {
                h1 = (h0 >> (h0 & 0x1f)) - Integer.rotateRight(h0, shift);
            }
            h1 += (Integer.bitCount(h2) ^ h0) + (h0 ^ h1);
            // The element enters the state only here, subtracted from h1 when building the new h2.
            h2 = (h2 ^ h1 << (h0 & 0x1f)) + (h1 - v);
            // The last matching index is kept; a null array or no match leaves -1.
            if ((Integer.rotateLeft(h1, 1) ^ h0 ^ h2) == key) {
                found = i;
            }
        }

        return found;
    }

    /*
     * Counts characters into nine buckets, traversing from the end.
     */
    public int[] bucketCounts9(String str) {
        int h0 = this.seed;
        int reversed = Integer.reverse(h0);
        int h1 = 576689554;
        int h2 = reversed ^ 0x225f9592;
        String s = (str == null) ? "" : str;
        int limit = Math.min(s.length(), 64);
        // Nine counters, all zero for empty or null text.
        int[] counts = new int[9];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            // The product may overflow; the first branch runs only when the signed result is at
            // most 6.
            if ((h2 + h1) * 67 <= 6) {
                int t = h0 ^ (h1 ^ h1) - (this.seed ^ h2);
                h0 = t - (t >> (t & 0x1f));
            } else {
                h2 -= h2 - c ^ h0 << (h1 & 0x1f);
            }

            for (int j = 0; j < 2; j++) {
                h2 ^= (this.seed ^ h1) + (Integer.bitCount(h0) ^ h2);
            }
            h1 = h2 + h0;

            // The index is 0..8 after the sign bit is cleared; each character adds 1 to 4.
            counts[((Integer.rotateLeft(h1, 21) + h2 ^ h0) & 0x7fffffff) % 9] += (h2 & 3) + 1;
        }

        return counts;
    }

    /*
     * Single value mix.
     */
    public int mixTail(int a) {
        int h0 = this.seed ^ a;
        int swapped = Integer.reverseBytes(h0);
        int h1 = 576689589;
        int h2 = swapped ^ 0x225f95b5;

        // Clearing the top set bit makes the value non-negative; for example, h0 = 0x30 gives
        // 0x10. The result is then compared against the constant.
        if ((Integer.highestOneBit(h0) ^ h0) > 576689589) {
            h2 = Integer.lowestOneBit(this.seed) ^ h0;
            h0 -= h0 - a ^ h0 * a;
        } else {
            h1 = 0x225f95b5 ^ (Integer.bitCount(this.seed) ^ h2 ^ h2 + h0);
        }

        int h3 = h1 >>> (h1 & 0x1f);
        int h4 = h2 * h0 - (h0 ^ h1) + (h0 >> (this.seed & 0x1f));

        // The rotated sum is xored with h0 and h4 after the rotate by 11.
        return Integer.rotateLeft(h3 + ((h4 + h4) * 725 - (Integer.reverseBytes(h0) ^ h3)), 11) ^ h0 ^ h4;
    }

    /*
     * Copies the map, prefixing each key and appending a hash-derived hex tag.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> mp, String prefix) {
        int reversed = Integer.reverse(this.seed);
        int h0 = 576689303;
        int h1 = reversed ^ 0x225f9497;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map; a null prefix acts as empty.
        if (mp == null) {
            return out;
        }

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : mp.entrySet()) {
            // String.valueOf turns a null key into "null", so it is hashed and prefixed like any
            // other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int shift = h0 & 0x1f;
            int h5 = Integer.rotateLeft(h0, shift) + Integer.rotateLeft(h1, kh & 0x1f);

            // The low two bits of (h5 + kh) * 385 choose how h0 or h1 is updated for this entry.
            switch ((h5 + kh) * 385 & 3) {
                case 0:
                    h1 -= this.seed + h5;
                    break;
                case 1:
                    h0 = (h1 << shift) + (Integer.lowestOneBit(h1) ^ h5);
                    break;
                case 2:
                    h0 -= h0 * h0 ^ (h1 ^ h1);
                    break;
                default:
                    h0 = (h5 << (h5 & 0x1f)) + (h1 << shift);
            }

            for (int j = 0; j < 1; j++) {
                h0 ^= h1 << (h0 & 0x1f) >= 21 ? h1 * h0 : h5 >>> (h5 & 0x1f);
            }

            h1 += Integer.reverse(kh) ^ h5 ^ Integer.rotateLeft(h1, this.seed & 0x1f);
            h0 ^= ((h0 | h5) ^ h0 & 0x1de) + (h5 - h5);

            // The tag is the unsigned hex of a 32-bit mix, so it is 1 to 8 characters. Two entries
            // that produce the same key leave only the later value in the output.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(h0, 8) ^ h5 ^ h1);
            // Null values become "null"; entries come out in the source map's iteration order.
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /*
     * Copies the map, prefixing each key and appending a hash-derived hex tag.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> mp, String prefix) {
        int h0 = this.seed;
        int h1 = Integer.reverse(h0) ^ 0x225f9486;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (mp == null) {
            return out;
        }

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : mp.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Three passes; the first branch runs only when the masked form of h1 is at most 5 as
            // a signed int.
            for (int i = 0; i < 3; i++) {
                if (((h1 | h1) ^ h1 & 0x173) <= 5) {
                    h1 = Integer.bitCount(h1) ^ h0 ^ (h1 + 576689286) * 325;
                } else {
                    h0 -= 576689286 * h1 ^ Integer.rotateLeft(576689286, this.seed & 0x1f);
                }
            }
            h1 -= 576689286 - h0 ^ (h1 ^ h1);
            int current = this.seed;
            h0 = h0 + (576689286 + h0 - (576689286 + current)) ^ h1 - current;
            Integer.rotateRight(576689286, kh & 0x1f);

            for (int i = 0; i < 4; i++) {
                h0 ^= -791494812 - ((this.seed | h1) ^ h1 & 0x144);
            }

            // The tag depends only on the running state, which advances once per entry, so the
            // same key gets different tags at different positions.
            String tag = Integer.toHexString(Integer.rotateLeft(576689286, 13) - h1 ^ h0);

            out.put(p + k + tag, String.valueOf(e.getValue()));
        }

        return out;
    }

    /*
     * Mixes the pair, then combines the mix with a gcd of the adjusted inputs.
     */
    public long gcdMixedPair(int a, int b) {
        int h3 = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(h3);
        int h1 = 576689285;
        int h4 = swapped ^ 0x225f9485;

        for (int i = 0; i < 3; i++) {
            // Three passes; the signed test of h1 ^ h3 against h1 picks whether h1 or h3 changes.
            if ((h1 ^ h3) > h1) {
                h1 += Integer.rotateRight(h1, h4 & 0x1f) ^ ((h4 | h4) ^ h4 & 0x18f);
            } else {
                h3 ^= h3 << (h4 & 0x1f);
            }
        }

        int local = h1 - (this.seed + h4) * 567;
        Integer.rotateLeft(h3, local & 0x1f);
        int h6 = (local + h4) * 557 + (Integer.lowestOneBit(this.seed) ^ local);
        int h7 = local - (this.seed + h4);
        int h8 = h6 ^ Integer.rotateRight(h4, h4 & 0x1f);

        // The low two bits of highestOneBit(a) ^ h4 select the case, and 2 and 3 share the default
        // arm.
        switch ((Integer.highestOneBit(a) ^ h4) & 3) {
            case 0:
                h8 ^= (h7 + a) * 769 + (h4 ^ a);
                break;
            case 1:
                h4 += h4 + a ^ ((this.seed | h8) ^ h8 & 0x129);
                break;
            default:
                h7 = Integer.rotateLeft(h4, h7 & 0x1f);
        }

        // Both operands are at least 1 after the 1..256 offsets, so Euclid's loop ends with their
        // gcd.
        long x = Math.abs((long) a) + (h8 & 0xff) + 1L;
        long y = Math.abs((long) b) + (h7 & 0xff) + 1L;
        while (y != 0L) {
            long temp = x % y;
            x = y;
            y = temp;
        }

        return x ^ (h8 ^ Integer.rotateLeft(h7, 9) - h4);
    }

    /*
     * Running xor of per-item hashes.
     */
    public long[] cumulativeMix(int[] arr) {
        int h0 = this.seed;
        int reversed = Integer.reverse(h0);
        int h1 = 576689452;
        int h2 = reversed ^ 0x225f952c;
        int limit;
        if (arr == null) {
            limit = 0;
        } else {
            limit = Math.min(arr.length, 32);
        }
        long[] out = new long[limit];
        long res = 0L;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                // Two updates, each doubling h0 and adding the seed.
                h0 += this.seed + h0;
            }
            int t = h2 ^ (h2 & 0x308 ^ (h2 | v) ^ ((h2 | h0) ^ h2 & 0x223));
            h0 = h0 + (h1 + h1) * 599 - Integer.rotateRight(h1, this.seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                if (t * h0 <= h1) {
                    t += ((h0 | h1) ^ h0 & 0x26d) - (Integer.bitCount(v) ^ t);
                } else {
                    h1 += h1;
                }
            }
            h1 = t >>> (h0 & 0x1f);
            h2 = t ^ Integer.rotateLeft(t, v & 0x1f) + ((h0 | h0) ^ h0 & 0x328);
            // The running xor, so out[i] ^ out[i - 1] gives item i's own 64-bit value.
            res ^= (long) (Integer.rotateLeft(h1, 26) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = res;
        }

        return out;
    }

    /*
     * Running difference of per-item hashes.
     */
    public long[] cumulativeDiff(int[] arr) {
        int h0 = this.seed;
        Integer.bitCount(h0);
        int limit;
        if (arr == null) {
            limit = 0;
        } else {
            limit = Math.min(arr.length, 32);
        }
        long[] out = new long[limit];
        int h1 = 576689256;
        long acc = 0L;

        for (int j = 0; j < limit; j++) {
            int v = arr[j];
            int current = this.seed;
            // Parsed as h1 ^ current ^ ((h1 | current) ^ (h1 & 0xcc)).
            int t = h1 ^ current ^ ((h1 | current) ^ h1 & 0xcc);
            h0 -= h1 >>> (current & 0x1f);
            h1 = h1 + h0 ^ (Integer.reverseBytes(h0) ^ t);
            // An arithmetic shift, so a negative t stays negative and usually passes the signed
            // test.
            if (t >> (h1 & 0x1f) < h1) {
                h0 ^= Integer.lowestOneBit(h1);
                h1 ^= h1 + h0;
            } else {
                t += h0 - v - h0 * h0;
            }

            // Subtracted into the running total, so consecutive outputs differ by item i's value,
            // modulo 2^64.
            acc -= (long) (Integer.rotateLeft(h1, 14) + t ^ h0) << 32 ^ h1 & 0xffffffffL;
            out[j] = acc;
        }

        return out;
    }

    /*
     * Long array hash with inverse traversal and alternate constants.
     */
    public long hashLongsAlt(long[] arr) {
        int h0 = this.seed;
        int reversed = Integer.reverse(h0);
        int h1 = 576688734;
        int h2 = reversed ^ 0x225f925e;
        int limit;
        if (arr == null) {
            limit = 0;
        } else {
            limit = Math.min(arr.length, 32);
        }

        for (int i = 0; i < limit; i++) {
            // Walks the first 32 elements backwards, folding each 64-bit value to 32 bits before
            // mixing.
            long v = arr[limit - 1 - i];
            int vHi = (int) (v ^ v >>> 32);

            int t = h1 - (h2 + h1 - ((h2 | h2) ^ h2 & 0xa));
            h1 = t ^ (Integer.rotateRight(h2, t & 0x1f) ^ ((t | t) ^ t & 0x330));
            int u = h2 - (h0 + vHi) * 831;
            h2 = (u ^ (u * u ^ this.seed * h1)) + (h0 - vHi);

            for (int j = 0; j < 2; j++) {
                // Two passes that xor h2 with the seed-based term and the square of h1.
                h2 = h2 ^ (this.seed ^ h2) ^ h1 * h1;
            }
        }

        // The high word comes from the final mix and the low word from h1 as unsigned.
        return (long) (Integer.rotateLeft(h1, 2) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

}
