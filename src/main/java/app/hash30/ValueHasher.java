/*
 * Deterministic scramblers, sorters, searchers, bucketers, histograms and splitters over ints,
 * bytes, doubles, strings and int matrices, all keyed by the mutable seed field. Each method
 * builds its own local registers h1, h2 and h3 from seed and fixed constants, folds its input into
 * them in order, and emits either one value per element or one final value. No method writes seed
 * or salt, so nothing passes between calls, and equal inputs give equal results until seed
 * changes; mixWithHelper also depends on what HashMixer7 returns. A null input counts as empty,
 * one-dimensional arrays are read up to 32 elements, strings up to 64 characters and matrices up
 * to 16 by 16.
 */
package app.hash30;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash12.HashMixer7;

/**
 * Deterministic mixing and hashing routines keyed by {@link #seed}.
 * Array inputs are capped at 32 elements and string inputs at 64 characters.
 */
public final class ValueHasher {
    /**
     * Every method reads this as its starting key, and many read it again inside their loops.
     * Because it is public and mutable, assigning it between calls changes all later outputs.
     */
    public int seed = 777695;
    /**
     * The constructor sets this once to a constant. hashStringWithSeed declares a parameter with
     * the same name, so inside that method the name refers to the parameter and not to this field.
     */
    public final long salt;

    public ValueHasher() {
        salt = 859471583L;
    }

    /**
     * Returns running values rather than independent ones. Each element updates h1 to h3, a long
     * is packed from them and subtracted from acc, and out[i] holds acc after element i, so each
     * output also carries the effect of all earlier elements. A null or empty array gives an empty
     * result.
     */
    public long[] hashToLongs(int[] a) {
        int h3 = seed;
        int h1 = Integer.reverse(h3) ^ 0x333A8155;
        int h2 = 859472213;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int u = h1 + (Integer.highestOneBit(seed) ^ h2);
            int v = h3 + (u - h2 + (h3 >>> (h3 & 31)));
            h3 = v + (v + u) * 293;
            u = u + Integer.rotateLeft(h2, seed & 31);
            int t = h2 ^ x * u;
            h2 = t + ((u + t) * 453 + (t ^ t));
            h1 = h3 - h2 ^ (seed + h3) * 529;
            // The cast int shifted left fills the upper word and leaves the lower word zero, and
            // the XOR places h2 there as an unsigned 32-bit value. An upper int of -1 and an h2 of
            // 5 pack to 0xFFFFFFFF00000005. Long subtraction wraps silently on overflow.
            acc -= (long) (Integer.rotateLeft(h2, 25) + h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds a and b together only through b ^ a ^ seed. After that, a is used again on its own in
     * several steps and b is not.
     */
    public int mixPair(int a, int b) {
        int t1 = b ^ a ^ seed;
        int h1 = Integer.reverse(t1) ^ 0x333A8138;
        int h2 = 859472184;
        int s = t1 + (859472184 >> (seed & 31));
        int k;
        // The test fails only when 2 * a wraps to the literal, which happens for a equal to
        // 429736092 or -1717747556. Every other a takes the first branch, which also replaces h2.
        if (859472184 - a != a) {
            k = h1 + (s + a + (seed + s));
            h2 = 0x333A8138 ^ (s ^ a);
        } else {
            k = h1 ^ Integer.rotateLeft(h1, a & 31);
        }
        int mix = (k ^ Integer.reverse(k) ^ (h2 ^ a)) + (s - h2 ^ s * s);
        return Integer.rotateLeft(h2 - ((a | h2) ^ h2 & 0x2B), 24) + (mix & 0x1D4 ^ (mix | a) ^ h2 + s) ^ s;
    }

    /**
     * Maps one int through seed ^ v. v also enters directly through reverseBytes and reverse, and
     * a shifted copy of h1 selects one of two ways to form r.
     */
    public int scrambleInt(int v) {
        int x = seed ^ v;
        int h1 = Integer.bitCount(x) ^ 0x333A8058;
        int h2 = 859471960;
        int y = x + x * h1;
        Integer.rotateRight(h1, seed & 31);
        Integer.reverse(h1);
        // h1 does not change inside this loop, so all three passes add the same amount to h2.
        for (int i = 0; i < 3; i++) {
            h2 += (h1 | h1) ^ h1 & 0x13D;
        }
        int h3 = (h2 ^ seed) + (Integer.reverseBytes(v) ^ h1) + ((Integer.reverse(y) ^ y) + ((y | y) ^ y & 0x10A));
        int r;
        // With a shift of zero the left side is h1 itself, which may be negative and then passes.
        // With any other shift the unsigned result is non-negative and passes only when it is 0 to
        // 13. The first branch also rewrites h1 before the final rotate.
        if (h1 >>> (y & 31) < 14) {
            h1 = y & 0xB ^ (v | y);
            r = seed + y;
        } else {
            r = Integer.reverse(v) ^ h1 ^ (Integer.reverse(y) ^ y) ^ h3;
        }
        return Integer.rotateLeft(r, 23) - h1 ^ y;
    }

    /**
     * The output holds derived values, sorted, and never the input values themselves. Only a[i] &
     * 31 feeds the state, so the result depends only on seed, the element count and the low five
     * bits of each element: [1, 33] and [33, 1] give the same output.
     */
    public int[] sortInts(int[] a, boolean asc) {
        int h1 = seed;
        int h2 = 859471949;
        int h3 = Integer.reverseBytes(h1) ^ 0x333A804D;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; i++) {
            int r = a[i] & 31;
            h3 += Integer.rotateLeft(h2, r) ^ h3 * h2;
            int[] t = {h1 + h2, Integer.reverse(h1) ^ h2, h1 * h1};
            for (int k = 0; k < 3; k++) {
                h1 ^= (t[k] + h3) * 455;
            }
            h2 = (h2 ^ (h1 + h1) * 445 + (h3 >> (h2 & 31))) - Integer.rotateRight(h3, r);
            b[i] = Integer.rotateLeft(h2, 7) ^ h1 ^ h3;
        }
        // Insertion sort; a true flag orders from largest to smallest.
        for (int i = 1; i < n; i++) {
            int key = b[i];
            int j = i - 1;
            while (j >= 0 && (asc ? b[j] < key : b[j] > key)) {
                b[j + 1] = b[j];
                j--;
            }
            // j + 1 is the slot freed by the shifts above, or 0 when key outranks every earlier
            // element.
            b[j + 1] = key;
        }
        return b;
    }

    /**
     * Emits one byte per input byte from a chain whose state carries from position to position. k
     * is used only to start x.
     */
    public byte[] transformBytes(byte[] a, int k) {
        int x = k ^ seed;
        int h1 = Integer.bitCount(x) ^ 0x333A801C;
        int h2 = 859471900;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            x ^= (h2 + x) * 49 + (seed + x);
            // b is sign-extended when it is widened, so the byte 0xFF enters this arithmetic as -1
            // and not as 255.
            int t = h1 - (h2 + b) * 45;
            int u = t + ((b ^ t) - (t >>> (t & 31)));
            h2 ^= Integer.rotateRight(x, h2 & 31);
            h1 = u + (u - x);
            // The body runs once with j = 1, so h1 is rotated by zero before it is XORed into h2.
            for (int j = 1; j > 0; j--) {
                x ^= seed;
                h2 ^= Integer.rotateRight(h1, (j - 1) & 31);
            }
            // Four passes with j = 4, 3, 2 and 1. The else branch changes h2, and the test reads
            // h2, so later passes can take the other branch.
            for (int j = 4; j > 0; j--) {
                if (seed * h2 >= h1) {
                    x += h1 ^ h1;
                } else {
                    h2 += x * j;
                }
            }
            // The cast keeps only the low 8 bits of the int, so out[i] can be negative.
            out[i] = (byte) (Integer.rotateLeft(h2, 30) - h1 ^ x);
        }
        return out;
    }

    /**
     * Works like transformBytes but with a different chain. Each input byte reaches later
     * positions through h2, which is reset to x - b, and through h1.
     */
    public byte[] mixBytes(byte[] a, int k) {
        int x = k ^ seed;
        int h1 = Integer.bitCount(x) ^ 0x333A8092;
        int h2 = 859472018;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = a[i];
            // x is rebuilt from h2, and the previous x only chooses the shift amount through its
            // low five bits.
            x = h2 << (x & 31);
            int t = h2 - (h1 - h1 - (x + h2));
            int u;
            // 155 is odd, so it has an inverse modulo 2^32 and exactly one int x makes the product
            // 13. Every other x takes the second branch.
            if (x * 155 == 13) {
                u = (t + b) * 371;
            } else {
                u = h1 ^ (seed ^ x);
            }
            int v = t * seed + (u - x) + seed;
            int w = v + (v << (x & 31));
            h1 = u - (u - w - ((w | x) ^ x & 0x23D));
            // b is sign-extended here, so a byte of -1 sets h2 to x + 1.
            h2 = x - b;
            out[i] = (byte) (Integer.rotateLeft(h2, 23) + h1 ^ x);
        }
        return out;
    }

    /**
     * Derives one value per element and orders those values with a selection sort. x reaches the
     * state only through its low five bits and through its highest set bit.
     */
    public int[] selectSortInts(int[] a, boolean asc) {
        int h1 = seed;
        int h2 = 859472429;
        int h3 = Integer.bitCount(h1) ^ 0x333A822D;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            // The body reads h2, h3 and x and changes none of them, so all three passes store the
            // same value into h1.
            for (int j = 3; j > 0; j--) {
                int t = h2 << (x & 31);
                h1 = t + ((t | h3) ^ t & 0x37C);
            }
            int u = h1 + (h3 >>> (h3 & 31));
            h3 = h3 - h2 ^ ((u | h3) ^ u & 0x29C);
            h2 = h2 - (Integer.highestOneBit(h2) ^ h2) + (h3 >> (h3 & 31));
            int rot = Integer.rotateRight(h2, seed & 31);
            h1 = u - (Integer.highestOneBit(x) ^ u ^ rot);
            out[i] = Integer.rotateLeft(h2, 20) - h3 ^ h1;
        }
        // Selection sort; a true flag orders from largest to smallest.
        for (int i = 0; i < n - 1; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // With asc true this finds the largest remaining value, which the swap below moves
                // into slot i. When m stays i, the swap leaves the array unchanged.
                if (asc ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    // Counts trimmed strings, each tagged with a hex suffix derived from the running state.
    public Map<String, Integer> countStrings(String[] a) {
        // The LinkedHashMap keeps keys in the order they are first seen. A null element, the empty
        // string and an all-whitespace string all produce an empty text part before the suffix.
        int h1 = seed;
        int h2 = 859471845;
        int h3 = Integer.reverseBytes(h1) ^ 0x333A7FE5;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            // A null element feeds hash 0, the same as the empty string, whose String.hashCode is
            // 0.
            int code = s == null ? 0 : s.hashCode();
            h1 += Integer.rotateRight(h3, h3 & 31) - (Integer.lowestOneBit(h3) ^ h2);
            int t;
            if ((Integer.reverseBytes(code) ^ h1) < h3) {
                h1 ^= (h3 + h1) * 551 + code * h1;
                t = h3 ^ (h1 ^ h1);
            } else {
                t = h3 + seed * h1;
            }
            h2 ^= (t + t) * 707;
            int u = t + (t + h2) * 967;
            h3 = u + (h1 >> (u & 31) ^ (h1 ^ h1));
            // The suffix is a value from 0 to 31 in lowercase hex with no padding, so it is one or
            // two characters long. No separator is added, so "a1" with suffix f and "a" with
            // suffix 1f both become "a1f" and share one count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 10) - h3 ^ h1) & 0x1F);
            // getOrDefault starts an unseen key at 0, so its first occurrence stores 1.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Spreads up to 64 characters over 7 buckets and adds a weight of 1 to 4 per character, so the
     * bucket total lies between n and 4n.
     */
    public int[] charBucketHistogram(String s) {
        int h1 = seed;
        int h2 = 859472487;
        int h3 = Integer.reverseBytes(h1) ^ 0x333A8267;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h3 - seed ^ h2;
            h2 = t + ((h1 ^ c) + ((t | seed) ^ t & 0x298));
            int x = h2 >> (h2 & 31);
            for (int k = 0; k < 3; k++) {
                x = (h1 + h1) * 127;
                h2 -= x >>> (h2 & 31) ^ h1 << (h1 & 31);
            }
            int u = h1 + h2;
            int mix = x ^ u + u * 467;
            // The mask gives 0 to 3, so one of the four numbered cases runs. Cases 1 and 3 change
            // only mix, and cases 0 and 2 change only h1.
            switch (((h1 | h2) ^ h1 & 0xEA) & 3) {
                case 0 -> h1 = mix << (h1 & 31);
                case 1 -> mix -= h1 - h2;
                case 2 -> h1 ^= h1 + h1;
                case 3 -> mix += mix ^ h1;
                default -> h1 -= seed + h2 + (Integer.reverseBytes(h1) ^ h2);
            }
            h3 = mix + (mix * h2 + mix * mix);
            // Clearing the sign bit keeps the index between 0 and 6, because % of a negative int
            // is negative in Java. A mixed value of -8 masks to 2147483640, which leaves remainder
            // 1.
            buckets[((Integer.rotateLeft(h2, 28) + h3 ^ h1) & 0x7FFFFFFF) % 7] += (h3 & 3) + 1;
        }
        return buckets;
    }

    // Counts trimmed strings, each tagged with a hex suffix derived from the running state.
    public Map<String, Integer> countHexTokens(String[] a) {
        // Uses the same key format and counting as countStrings (trimmed text, null as empty, hex
        // suffix from 0 to 31) with its own start constants and mixing.
        int h1 = seed;
        int h2 = 859471846;
        int h3 = Integer.reverseBytes(h1) ^ 0x333A7FE6;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            int code = (s == null) ? 0 : s.hashCode();
            int t = h2 + h1 * code;
            h2 = t + (h1 + t);
            int shift = h1 & 31;
            // The rotate amount comes from h1 as it was before any case runs. Masking with 3
            // selects one of the four numbered cases.
            switch (Integer.rotateRight(h2, shift) & 3) {
                case 0 -> h1 -= Integer.rotateRight(h2, h2 & 31);
                case 1 -> h3 ^= (h1 ^ code) + (h1 << (seed & 31));
                case 2 -> h2 ^= Integer.reverse(h3) ^ h2;
                case 3 -> {
                    h3 = h2 * h1;
                    h3 ^= h1 + h1;
                }
                default -> {
                    h1 = h3 ^ h3;
                    h1 -= Integer.rotateLeft(h2, shift);
                }
            }
            // (h1 ^ h1) is zero, so after this line h1 depends only on h3 and the low five bits of
            // code.
            h1 = (h1 ^ h1) + (h3 >> (code & 31));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 18) ^ h1 ^ h3) & 0x1F);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    public double[] scaleDoubles(double[] a) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x333A8181;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = a[i];
            int bits = (int) Double.doubleToLongBits(d);
            for (int k = 1; k >= 0; k--) {
                if (h2 << (k & 31) >= k) {
                    h1 = (h1 >> (31 & seed)) + (h1 >> (bits & 31));
                } else {
                    h2 ^= (h1 + h1) * 453 ^ Integer.rotateRight(h2, 1);
                }
            }
            int t = h1 ^ (Integer.reverse(seed) ^ h1);
            h1 = t - (h2 >>> (t & 31));
            h2 ^= 859472257 - h2 + (h2 ^ 0x333A8181);
            Integer.rotateRight(h1, seed & 31);
            for (int k = 0; k < 4; k++) {
                h1 = h2 >>> (h1 & 31);
            }
            out[i] = d * (((Integer.rotateLeft(859472257, 31) ^ h1 ^ h2) & 0x7F) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public int mixWithShifts(int v) {
        int x = seed ^ v;
        Integer.reverseBytes(x);
        int h3 = Integer.reverseBytes(v) ^ x;
        int h2 = 859472536;
        if (((x | h3) ^ x & 0x195) > h3) {
            h2 = 0x333A8298 ^ (x ^ x) + (0x333A8298 ^ h3);
            h3 ^= Integer.reverseBytes(v) ^ h2;
        } else {
            x ^= h3 >> (h3 & 31);
        }
        int t = h3 + (x - v);
        int mix = Integer.reverseBytes(t) ^ x ^ x >> (x & 31) ^ h2;
        int h1 = (mix << (mix & 31)) - (t + mix);
        int out = mix + ((Integer.bitCount(v) ^ mix) + (x - h1));
        for (int k = 0; k < 3; k++) {
            if (x * k < k) {
                out += out - x;
            } else {
                h1 += seed ^ h1 ^ h1 >> (seed & 31);
            }
        }
        return Integer.rotateLeft(out, 17) - h1 ^ x;
    }

    // Counts trimmed strings, each tagged with a hex suffix derived from the running state.
    public Map<String, Integer> countTokenHashes(String[] a) {
        // Uses the same key format as countStrings. Each element's hash enters twice: through
        // t[1], and later through its bit count in w.
        int h1 = seed;
        int h2 = 859472343;
        int h3 = Integer.bitCount(h1) ^ 0x333A81D7;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            int code = (s == null) ? 0 : s.hashCode();
            // The array is rebuilt for each element. Its entries reach h3 only through
            // Integer.bitCount, so only how many bits each entry has set matters.
            int[] t = new int[4];
            int shift = h1 & 31;
            h3 += Integer.rotateLeft(h1, shift) + (h2 >> (seed & 31));
            t[0] = h3 ^ h3;
            t[1] = (h3 | code) ^ h3 & 0x2E8;
            t[2] = Integer.lowestOneBit(h3) ^ h2;
            t[3] = seed * h3;
            for (int k = 0; k < 4; k++) {
                h3 ^= Integer.bitCount(t[k]) ^ h2;
            }
            int u = h2 + ((h3 ^ h2) - Integer.rotateLeft(h1, shift));
            int w = u ^ (Integer.bitCount(code) ^ u);
            h2 = w - ((w ^ h1) + (seed + w));
            // Two passes, first with k = 1 and then with k = 0. The first branch changes h3 and
            // the test reads h3, so the two passes can take different branches.
            for (int k = 1; k >= 0; k--) {
                if (h1 * h3 >= k) {
                    h3 += (h3 | h3) ^ h3 & 0x188;
                } else {
                    h3 -= (Integer.bitCount(seed) ^ h2) - ((seed | h2) ^ h2 & 0x1AF);
                }
            }
            String key = ((s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h2, 31) ^ h1 ^ h3) & 0x1F));
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    // Rolling long accumulator with per-index mixing
    public long[] hashToLongsRolling(int[] a) {
        // Like hashToLongs, this subtracts each packed long from acc and stores the running value.
        // x enters only as a shift amount through its low five bits and through x | h3.
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x333A7F8A;
        int h3 = 859471754;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            // Runs once with k = 1.
            for (int k = 1; k > 0; k--) {
                h3 += h1;
                h1 += h2 - h3 ^ (seed ^ h2);
            }
            int t = h2 + (seed + h2) * 565;
            int u = h1 + (h1 * t - (Integer.highestOneBit(h1) ^ h3));
            int shift = x & 31;
            h1 = u - ((h3 >>> shift) - ((x | h3) ^ h3 & 0x132));
            int w = t - ((h1 ^ t) - (h1 - t));
            // Four passes. w and h3 do not change inside the loop, so every pass takes the same
            // branch and that update is applied four times.
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverse(h3) ^ w) >= w) {
                    h1 += Integer.rotateRight(h1, shift);
                } else {
                    h1 -= Integer.bitCount(w) ^ h3 ^ (h1 ^ h1);
                }
            }
            h2 = w ^ (h3 - h1 ^ h1 >>> (w & 31));
            acc -= (long) (Integer.rotateLeft(h3, 15) ^ h1 ^ h2) << 32 ^ h3 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first n characters from last to first and adds weights of 1 to 4 into 14 buckets.
     * A string longer than 64 contributes only its first 64 characters, in reverse.
     */
    public int[] charHistogram14(String s) {
        int h1 = seed;
        int h2 = 859472148;
        int h3 = Integer.reverseBytes(h1) ^ 0x333A8114;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - i - 1);
            h2 -= (h1 << (seed & 31)) + (Integer.reverseBytes(seed) ^ h2);
            h1 += (seed ^ h3) + (c + h2);
            h3 -= Integer.rotateLeft(h3, h2 & 31) ^ h2 - h2;
            // Runs once with k = 1, so j is 0 and the test checks whether h3 differs from h2.
            for (int k = 1; k > 0; k--) {
                int j = k - 1;
                if ((h3 ^ h2) != j) {
                    h2 += h1 << (seed & 31);
                } else {
                    h1 -= Integer.reverseBytes(j) ^ h3;
                }
            }

            // The sign bit is cleared so the index stays between 0 and 13.
            buckets[((Integer.rotateLeft(h2, 25) ^ h1 ^ h3) & 0x7FFFFFFF) % 14] += (h3 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows, and up to 16 columns per row, into one packed long. Each row is read
     * from its last kept column back to column 0, and rows may have different lengths.
     */
    public long hashMatrix(int[][] m) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x333A8253;
        int h3 = 859472467;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            // Skipping leaves the state unchanged, so a null row has the same effect as an empty
            // row.
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                // Two passes. The second pass tests the h2 written by the first.
                for (int k = 2; k > 0; k--) {
                    if ((h2 & 0x372 ^ (h2 | seed)) < h2) {
                        h2 = Integer.rotateRight(h1, seed & 31) - (h1 + h3);
                    } else {
                        h2 = (h2 >>> (seed & 31)) + h1 * h3;
                    }
                }
                int t = h1 + (Integer.highestOneBit(h3) ^ h1);
                h3 += ((t | h3) ^ t & 0x16) + (h2 - v);
                h2 += (t + h2) * 747;
                int p = h3 * h2;
                // p & 3 picks one of the four cases. Case 2 changes t, which the h1 update below
                // reads, and the other cases change h2.
                switch (p & 3) {
                    case 0 -> h2 -= ((seed | t) ^ t & 0x1C) - (t ^ h3);
                    case 1 -> h2 += h2 * t ^ t - seed;
                    case 2 -> t -= p - (h3 - v);
                    default -> h2 ^= h3 + h2 - (h3 - v);
                }
                h1 = t ^ (h2 ^ v) - ((h2 | h3) ^ h2 & 0x1DF);
            }
        }
        // A null or empty matrix returns the packing of the starting state alone.
        return (long) (Integer.rotateLeft(h3, 31) ^ h1 ^ h2) << 32 ^ h3 & 0xFFFFFFFFL;
    }

    /**
     * Produces min(64, max(0, count)) packed longs without any input data, so a negative count
     * gives an empty list. count also enters the start through seed ^ count, so different counts
     * start from different states.
     */
    public List<Long> generateLongs(int count) {
        int h1 = seed ^ count;
        int h2 = Integer.bitCount(h1) ^ 0x333A80F0;
        int h3 = 859472112;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = h2 ^ h1 - seed;
            int u = h1 ^ t;
            h3 += Integer.rotateLeft(h3, seed & 31) ^ ((u | h3) ^ u & 0xBE);
            // Four passes that alternate between updating h3 and updating u, each using the
            // other's latest value.
            for (int k = 4; k > 0; k--) {
                h3 ^= u - t;
                u ^= h3 >> (h3 & 31);
            }
            h1 = u + (t - seed);
            h2 = t - (Integer.reverse(seed) ^ h1);
            // Packed like the array hashers: the upper word comes from the rotate and XORs, and
            // the lower word is h3 as an unsigned value.
            out.add((long) (Integer.rotateLeft(h3, 5) ^ h1 ^ h2) << 32 ^ h3 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Groups the values v ^ h3, not the inputs, into lists keyed by buckets 0 to 8. The
     * LinkedHashMap keeps buckets in the order they are first hit, each list keeps input order,
     * and a bucket appears only once it receives a value.
     */
    public Map<Integer, List<Integer>> bucketByModulo9(int[] a) {
        int h1 = seed;
        int h2 = 859472518;
        int h3 = Integer.reverse(h1) ^ 0x333A8286;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // >> binds tighter than &, so the selector is (h1 >> (h2 & 31)) & 3, a value from 0 to
            // 3.
            switch (h1 >> (h2 & 31) & 3) {
                case 0 -> h3 -= Integer.rotateRight(h1, h3 & 31);
                case 1 -> h2 = h2 & 0x227 ^ (h2 | h2);
                case 2 -> h2 ^= h2 - seed - (h3 >> (h1 & 31));
                case 3 -> h2 += h1 - seed - (h1 - v);
                default -> h2 = (h3 ^ h2) - Integer.rotateRight(h2, v & 31);
            }
            h1 = Integer.rotateLeft(h2, v & 31) ^ h2 * v;
            int t = h2 - (h2 ^ h3);
            int u = t - (t + seed);
            h2 = u - (Integer.bitCount(seed) ^ u ^ (u + u) * 773) ^ Integer.rotateLeft(h1, seed & 31) + (seed + h1);
            // 205 is odd, so exactly one value of h3 + h1 makes the product 13. Every other sum
            // applies the rotate update.
            if ((h3 + h1) * 205 != 13) {
                h2 ^= Integer.rotateRight(h2, h3 & 31) - seed * h1;
            } else {
                h1 -= h2 + h2;
            }
            int b = ((Integer.rotateLeft(h2, 20) ^ h1 ^ h3) & 0x7FFFFFFF) % 9;
            // computeIfAbsent creates the list on a bucket's first value and returns the existing
            // list after that.
            m.computeIfAbsent(b, k -> new ArrayList<>()).add(v ^ h3);
        }
        return m;
    }

    /**
     * a and b are joined only through b ^ a ^ seed. After that, a is used again on its own in h3
     * and as the shift amount, and b is not.
     */
    public int mixPairAlt(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x333A8050;
        int h3 = h2 + (Integer.reverse(h2) ^ h2 ^ h2 + a);
        int h4 = h1 * h1 ^ (h3 + h3) * 805 ^ 0x333A8050;
        int shift = a & 31;
        int v2 = h3 >>> shift;
        int mix = h3 ^ h4 * v2;
        // Multiplication binds before &, so the low two bits of mix * v2 choose the case.
        switch (mix * v2 & 3) {
            case 0 -> mix = h4 >> (mix & 31);
            case 1 -> h4 -= mix >>> shift;
            case 2 -> mix ^= Integer.reverseBytes(v2) ^ mix;
            default -> h4 = h4 * mix + (seed + mix);
        }

        return Integer.rotateLeft(h4, 3) + mix ^ v2;
    }

    /**
     * Works like bucketByModulo9 with four buckets, but the TreeMap returns buckets in ascending
     * key order whatever order they were filled in. The stored values are v ^ h2.
     */
    public Map<Integer, List<Integer>> bucketByModulo4Sorted(int[] a) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x333A8182;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int s = h2 & 31;
            h1 ^= (h2 >>> s) - (h2 - seed);
            // This is a signed comparison against the element itself, so for negative v the first
            // branch runs only if the left side is also negative and no larger.
            if (((0x333A8182 | h1) ^ 0x82) <= v) {
                int d = h2 - (859472258 >>> s);
                h2 = d - d * h1;
            } else {
                h1 -= 859472258 - v + ((0x333A8182 | v) ^ 0x100);
            }
            int t = h2 + (h2 - h1);
            switch ((Integer.bitCount(t) ^ 0x333A8182) & 3) {
                case 0 -> h1 -= t + 859472258;
                case 1 -> t -= (t | t) ^ t & 0x14;
                case 2 -> t = 0x333A8182 ^ v;
                default -> h1 ^= Integer.reverseBytes(t) ^ t;
            }
            int u = t ^ 859472258 + h1 + (Integer.bitCount(859472258) ^ t);
            h2 = u & 0x64 ^ (u | h1) ^ 859472258 + u;
            // After the sign bit is cleared, the bucket is 0 to 3.
            int b = ((Integer.rotateLeft(859472258, 5) - h2 ^ h1) & 0x7FFFFFFF) % 4;
            m.computeIfAbsent(b, k -> new ArrayList<>()).add(v ^ h2);
        }
        return m;
    }

    /**
     * Checks each of up to 32 positions and overwrites idx on every match, so the last matching
     * position is returned. It returns -1 when nothing matches or the array is null or empty.
     * target also starts h1, so searching for a different target runs a different chain.
     */
    public int findLastIndex(int[] a, int target) {
        int h1 = seed ^ target;
        int h2 = 859471711;
        int h3 = Integer.bitCount(h1) ^ 0x333A7F5F;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h2 - h3 ^ h1 * seed;
            h1 -= Integer.rotateLeft(t, seed & 31);
            h2 = t ^ (h3 << (seed & 31)) + Integer.rotateRight(t, h1 & 31);
            for (int k = 0; k < 3; k++) {
                // Three passes with k = 0, 1 and 2. The first branch needs h3 rotated by k to
                // equal k; otherwise h2 absorbs bits of h3.
                if (Integer.rotateLeft(h3, k & 31) == k) {
                    h3 ^= h3 - seed;
                } else {
                    h2 ^= (h3 | h2) ^ h3 & 0x3C9;
                }
            }

            int out = Integer.rotateLeft(h2, 19) + h3 ^ h1;
            if (out == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns running values as the other long hashers do, but adds each packed value to acc
     * instead of subtracting it. Long addition wraps on overflow.
     */
    public long[] hashToLongsAccumulating(int[] a) {
        int h1 = seed;
        int h2 = 859471614;
        int h3 = Integer.reverseBytes(h1) ^ 0x333A7EFE;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            h2 += ((h1 | v) ^ h1 & 0x85) + ((seed | h2) ^ h2 & 0x1DA);
            int shift = v & 31;
            int t = h3 + ((h1 >> shift) + Integer.rotateLeft(h1, shift));
            Integer.rotateRight(h2, seed & 31);
            // t and seed stay fixed, and each of the four passes rebuilds h2 from its own previous
            // value.
            for (int k = 0; k < 4; k++) {
                h2 = ((t | h2) ^ t & 0x325) - (h2 - seed);
            }
            h3 = t - (seed + h2);
            // Two passes. Each updates h2 first and then updates h1 from that new h2.
            for (int k = 0; k < 2; k++) {
                h2 -= (h3 + h3) * 125;
                h1 += (h2 >> (h1 & 31)) - (seed + h3);
            }
            acc += (long) (Integer.rotateLeft(h2, 3) ^ h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one character per input character, up to 64. Each character lies in the range 32 to
     * 95 because a six-bit value is added to 32: value 0 becomes a space and value 63 becomes an
     * underscore. An output character never depends on the characters that follow it.
     */
    public String scrambleString(String s) {
        int h1 = seed;
        int h2 = 859472517;
        int h3 = Integer.reverse(h1) ^ 0x333A8285;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h1 ^= (Integer.highestOneBit(h1) ^ h3) + (seed + h1);
            int t = (h2 ^ Integer.reverse(h3)) - h3 * h3;
            // This is the only line that reads c. c is ORed into t, so any bit already set in t
            // hides the matching bit of c.
            h2 = t & 0x3B8 ^ (c | t);
            for (int k = 4; k > 0; k--) {
                h2 = (h2 - seed ^ Integer.rotateLeft(h3, h3 & 31)) - ((seed | h3) ^ h3 & 0x14B);
            }
            out.append((char) (((Integer.rotateLeft(h2, 25) - h3 ^ h1) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Another running-sum hasher. Here h3 starts as seed and h1 starts from seed's bit count.
     */
    public long[] hashToLongsShifted(int[] a) {
        int h3 = seed;
        int h2 = 859472436;
        int h1 = Integer.bitCount(h3) ^ 0x333A8234;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            h2 += Integer.lowestOneBit(h1) ^ h2;
            h1 = h1 + Integer.rotateRight(h2, h3 & 31) - (seed ^ h2) ^ v;
            for (int k = 2; k > 0; k--) {
                h2 = h1 - h2;
                h3 -= Integer.rotateRight(h2, k & 31) - h2 * k;
            }
            // Four passes. Whenever h2 + h2 differs from the pass index, h2 is shifted right
            // unsigned by seed's low five bits, so with a shift of 8 or more, four such shifts
            // clear it.
            for (int k = 0; k < 4; k++) {
                if (h2 + h2 != k) {
                    h2 >>>= seed & 31;
                } else {
                    h3 = h3 ^ h2 ^ Integer.rotateLeft(h2, h3 & 31);
                }
            }
            acc += (long) (Integer.rotateLeft(h2, 1) + h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Starts from HashMixer7.mixValue on a new instance created for each call. value reaches the
     * rest of the method only through that result.
     */
    public int mixWithHelper(int value) {
        int h1 = new HashMixer7().mixValue(value);
        int h = seed ^ h1;
        int h3 = Integer.reverseBytes(h) ^ 0x333A7FEE;
        int h4 = 0x333A7FEE;
        int mix = Integer.rotateLeft(h3, h & 31) ^ Integer.rotateLeft(h4, h3 & 31);
        // Three passes with k = 3, 2 and 1. The first branch grows h3 from mix and h1, and the
        // second shifts h3 right arithmetically by seed's low five bits.
        for (int k = 3; k > 0; k--) {
            if ((Integer.reverseBytes(k) ^ h3) > h3) {
                h3 += (mix | h1) ^ mix & 0x13E;
            } else {
                h3 >>= seed & 31;
            }
        }
        int s = mix - Integer.rotateLeft(mix, 14);
        int[] t = new int[3];
        t[0] = (s + h3) * 11;
        t[1] = h3 ^ h3;
        t[2] = Integer.rotateLeft(s, s & 31);
        for (int i = 0; i < 3; i++) {
            // Precedence makes this (s + seed) ^ (h4 - t[i]), applied once for each of the three
            // entries.
            s = s + seed ^ h4 - t[i];
        }
        int rot = Integer.rotateRight(s, h1 & 31);
        int p = rot - h4 ^ (Integer.reverseBytes(h1) ^ h3);
        return rot ^ Integer.rotateLeft(p, 14) - ((h1 + p) * 605 ^ h3);
    }

    /**
     * Emits one derived int per element while the state carries across elements. v enters the
     * state only when the switch takes case 0, through v | h2.
     */
    public int[] mixIntArray(int[] a) {
        int h3 = seed;
        int h2 = Integer.bitCount(h3) ^ 0x333A7FA8;
        int h1 = 859471784;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h3 - ((Integer.highestOneBit(h2) ^ h1) + (h3 - h1));
            switch ((t ^ h2) & 3) {
                case 0 -> h2 -= (v | h2) ^ h2 & 0x2AF;
                case 1 -> h2 += h1 - h1 + (t - seed);
                case 2 -> h2 ^= Integer.rotateRight(h1, t & 31) - (t >>> (h2 & 31));
                default -> t -= (Integer.reverse(h2) ^ h2) - seed * h1;
            }
            // Four passes with k = 4 down to 1. The test compares a value built from h1 and h2
            // with the pass number, and the else branch changes only t.
            for (int k = 4; k > 0; k--) {
                if (((h1 | h2) ^ h1 & 0x193) == k) {
                    h1 ^= h1 + t - t * h1;
                } else {
                    int u = t | h1;
                    t ^= (t & 0x7F ^ u) - (u ^ t & 0x1F3);
                }
            }
            Integer.lowestOneBit(seed);
            h3 = Integer.reverse(seed) ^ h2;
            h2 = Integer.highestOneBit(h2) ^ h1;
            out[i] = Integer.rotateLeft(h1, 17) ^ h3 ^ h2;
        }
        return out;
    }

    /**
     * Cuts the first n characters into consecutive pieces: each character is appended to the
     * current piece, which closes when the derived key has bits 0 and 2 both clear. Every piece is
     * non-empty, joining the pieces gives back the scanned prefix, and a null or empty string
     * gives an empty list.
     */
    public List<String> splitOnMaskOdd(String s) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x333A8005;
        int h3 = 859471877;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h2 += Integer.reverseBytes(h2) ^ h3;
            for (int k = 0; k < 2; k++) {
                h3 = h3 ^ h2 ^ (h2 ^ h1);
            }
            int shift = h2 & 31;
            h1 = h1 - (Integer.rotateRight(h3, shift) + Integer.rotateRight(h3, shift)) - seed * h3;
            cur.append(c);
            int key = Integer.rotateLeft(h3, 28) - h2 ^ h1;
            // key & 5 tests bits 0 and 2. A key of 10 (binary 1010) has both bits clear, so the
            // current piece closes.
            if ((key & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Keeps a tail that no cut closed. The length check avoids adding an empty piece after a
        // cut on the last character.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Follows the same piece rules as splitOnMaskOdd, but a piece closes when bit 1 of the key is
     * clear. Each character's low five bits serve as rotate and shift amounts.
     */
    public List<String> splitOnMaskTwo(String s) {
        int h3 = seed;
        int h2 = 859471954;
        int h1 = Integer.bitCount(h3) ^ 0x333A8052;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Four passes with k = 3 down to 0. The test reads seed * h3, which these passes do
            // not change, so the branch can switch only as k falls.
            for (int k = 3; k >= 0; k--) {
                if (seed * h3 > k) {
                    h2 -= Integer.rotateLeft(h3, c & 31);
                } else {
                    h2 = h3 - h2 + (h1 + k);
                }
            }
            int t = (h1 | h1) ^ h1 & 0x14B ^ h1;
            h1 = t - ((t | seed) ^ t & 0x325);
            int u = h2 >>> (c & 31);
            h2 += h1 * h2;
            h3 = (Integer.lowestOneBit(seed) ^ u) + u;
            cur.append(c);
            int key = Integer.rotateLeft(h2, 17) + h1 ^ h3;
            // This holds for a key of 5 (binary 101) and fails for a key of 6 (binary 110).
            if ((key & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Follows the same piece rules and closes a piece when bit 1 is clear. c is only appended, so
     * where the cuts fall depends on seed and position, not on the text.
     */
    public List<String> splitOnMaskThree(String s) {
        int h3 = seed;
        int h2 = 859471808;
        int h1 = Integer.reverseBytes(h3) ^ 0x333A7FC0;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int k = 0; k < 4; k++) {
                h1 = h1 - ((h3 | h2) ^ h3 & 0x2AB ^ h2 - seed) ^ (Integer.highestOneBit(h3) ^ h3);
            }

            int t = h2 + ((h2 << (h2 & 31)) + (Integer.bitCount(h1) ^ h3));
            int u = h3 + t * h1;
            h1 ^= u * t;
            h3 = t >>> (u & 31);
            h2 = t - (h3 - seed);
            Integer.rotateLeft(h1, h1 & 31);
            Integer.rotateLeft(h1, h2 & 31);

            // The four passes lower h2 by four times seed in total.
            for (int k = 0; k < 4; k++) {
                h2 -= seed;
            }

            cur.append(c);
            int key = Integer.rotateLeft(h2, 9) ^ h3 ^ h1;
            if ((key & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Reads the first n characters from last to first, so joining the returned pieces gives that
     * prefix reversed. A piece closes when the key's lowest bit is clear, and c never affects
     * where cuts fall.
     */
    public String[] splitOnMaskOne(String s) {
        int h3 = seed;
        int h1 = Integer.bitCount(h3) ^ 0x333A80C2;
        int h2 = 859472066;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int m = h3 * h3 & 3;
            switch (m) {
                case 0 -> h1 ^= (h1 + h2) * 95;
                case 1 -> h3 += h2 ^ h2;
                default -> h1 = h1 - seed - (h1 ^ Integer.highestOneBit(seed));
            }

            int t = h3 - Integer.rotateRight(h3, seed & 31);
            h2 -= Integer.highestOneBit(h1) ^ h2;

            // Three passes, each rotating h2, which does not change, by the low five bits of the
            // latest h1.
            for (int k = 3; k > 0; k--) {
                h1 = Integer.rotateLeft(h2, h1 & 31);
            }

            h3 = t - (seed + h1) * 259;
            cur.append(c);
            int key = Integer.rotateLeft(h2, 19) ^ h3 ^ h1;
            if ((key & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes one int. x enters through seed ^ x, through t2 - x, and through reverseBytes.
     */
    public int mixSingle(int x) {
        int t2 = seed ^ x;
        int h1 = Integer.reverse(t2) ^ 0x333A7EF6;
        int n = 1;
        // Runs exactly once: n is 1 at the first test and 0 at the second.
        while (n-- > 0) {
            h1 -= (0x333A7EF6 ^ h1) + ((h1 | seed) ^ h1 & 0x50);
            t2 -= seed;
        }
        int h2 = h1 - (Integer.rotateRight(t2, 22) - (t2 - x));
        int mix = Integer.reverseBytes(x) ^ h2;
        int hb = Integer.highestOneBit(t2) ^ h2;
        int h3 = h2 ^ ((hb + mix) * 187 ^ hb - mix);
        int part = (Integer.reverseBytes(h3) ^ hb) & 3;
        // The mask picks one of the four numbered cases. Cases 0 and 1 change mix, and cases 2 and
        // 3 change h3.
        switch (part) {
            case 0 -> mix ^= seed ^ mix;
            case 1 -> mix ^= h3 >> (seed & 31);
            case 2 -> h3 -= (mix >>> (seed & 31)) - (hb + h3);
            case 3 -> h3 += Integer.lowestOneBit(seed) ^ h3 ^ ((seed | hb) ^ hb & 0x383);
            default -> h3 ^= (seed | mix) ^ mix & 0x38E;
        }
        return Integer.rotateLeft(mix - (seed + h3), 27) ^ hb ^ h3;
    }

    /**
     * Overwrites pos on every match, so the returned index is the last matching position, or -1
     * when there is none. target also starts h1.
     */
    public int findFirstIndex(int[] a, int target) {
        int h1 = seed ^ target;
        int h2 = 859472432;
        int h3 = Integer.bitCount(h1) ^ 0x333A8230;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h2 - ((h2 + v) * 693 + (h3 - v));
            int w = t ^ t;
            int u = h1 ^ h1 + v;
            for (int k = 2; k > 0; k--) {
                if (h3 - w <= w) {
                    u -= (h3 + v) * 465;
                } else {
                    h3 += Integer.rotateLeft(h3, h3 & 31);
                }
            }
            h2 = w ^ v + u - (Integer.highestOneBit(w) ^ w);
            h1 = u + seed * h2;
            int out = Integer.rotateLeft(h2, 13) - h3 ^ h1;
            if (out == target) pos = i;
        }
        return pos;
    }

    /**
     * Folds a and b only through a ^ b ^ seed.
     */
    public int mixTriple(int a, int b) {
        int t1 = a ^ b ^ seed;
        int h2 = Integer.reverse(t1) ^ 0x333A7FEE;
        int s = 859471854 - (h2 >>> 14);
        for (int k = 0; k < 3; k++) {
            // s and seed do not change inside the loop, so all three passes take the same branch:
            // either t1 is set three times to the same (seed + h2) * 529, or h2 is multiplied by
            // the unchanged t1 three times.
            if ((s ^ seed) != 28) {
                t1 = (seed + h2) * 529;
            } else {
                h2 *= t1;
            }
        }
        // This works out to s - 2 * h2.
        int d = s + (h2 - h2 - (h2 + h2));
        return t1 - seed ^ (Integer.highestOneBit(d) ^ d) ^ Integer.rotateLeft(d, 13) ^ h2;
    }

    /**
     * Returns the last index whose derived key equals targetKey, or -1. targetKey also starts h1
     * and h3.
     */
    public int findIndexOfHash(int[] a, int targetKey) {
        int h1 = seed ^ targetKey;
        int h2 = 859471661;
        int h3 = Integer.bitCount(h1) ^ 0x333A7F2D;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int k = 4;
            // Runs four times, with k = 4, 3, 2 and 1, and stops when the decrement reaches zero.
            do {
                if (h2 + k >= h3) {
                    h1 = h2 + h2 + ((h3 | h2) ^ h3 & 0x8C);
                } else {
                    h3 -= (h1 + k) * 883 + (h2 >>> (k & 31));
                }
            } while (--k != 0);

            int x = h2 + ((Integer.reverseBytes(h3) ^ h3) + (h3 - h1)) ^ (v + h3) * 729 ^ h3 * h1;
            // (x & 0x163) ^ x clears the bits of 0x163 in x.
            h2 = x & 0x163 ^ (x | x);

            if ((Integer.rotateLeft(h2, 11) - h3 ^ h1) == targetKey) idx = i;
        }
        return idx;
    }

    /**
     * Same contract as sortInts: derived values sorted by insertion. Here the whole element v
     * feeds the state, as an additive term and through its low five bits as a rotate and shift
     * amount.
     */
    public int[] sortIntsAlt(int[] a, boolean asc) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0x333A81AC;
        int h3 = 859472300;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];

            int t = h2 ^ ((h2 + h2) * 123 ^ h2 << (seed & 31));
            int shift = v & 31;
            h2 = t + ((t + v) * 145 - Integer.rotateRight(t, shift));

            int u = h3 - (v + h3) * 171;

            // h1 stays equal to seed for the whole call, so s is the same in both passes and in
            // every element.
            for (int k = 0; k < 2; k++) {
                int s = h1 & 31;
                u ^= (h2 >>> s) + (h2 << shift);
                h2 ^= u << s;
            }
            h3 = u + ((u | h2) ^ u & 0x2AD);
            out[i] = Integer.rotateLeft(h3, 23) + h2 ^ h1;
        }
        // Insertion sort; a true flag orders from largest to smallest.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index whose derived key equals targetKey, or -1. targetKey also starts h1
     * and h3.
     */
    public int findLastHashIndex(int[] a, int targetKey) {
        int h1 = seed ^ targetKey;
        int h2 = 859472326;
        int h3 = Integer.reverseBytes(h1) ^ 0x333A81C6;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            h2 -= (h2 + seed) * 463;
            int t = h1 - ((h2 | h3) ^ h2 & 0x89);
            int u = h3 + (Integer.bitCount(seed) ^ h3);
            // Four passes. The first branch changes t and the second multiplies u by h2, and the
            // test is recomputed each pass from those changed values.
            for (int k = 0; k < 4; k++) {
                if (((t | u) ^ t & 0x6D) != u) {
                    t -= Integer.rotateRight(h2, u & 31) ^ seed + t;
                } else {
                    u *= h2;
                }
            }
            h1 = t + (Integer.reverse(t) ^ t);
            h3 = u - ((v | u) ^ u & 0x194);

            int x = Integer.rotateLeft(h2, 19) - h3 ^ h1;
            if (x == targetKey) idx = i;
        }
        return idx;
    }

    /**
     * Mixes one int. x enters through seed ^ x, directly through h2, and as the rotate amount of
     * h3.
     */
    public int mixFinal(int x) {
        int t2 = seed ^ x;
        int h2 = 859471702;
        int h3 = Integer.bitCount(t2) ^ 0x333A7F56;
        int h1 = t2 ^ h3 + h3;
        int i = 3;
        // h2 ^= h2 ^ x sets h2 to x. With i = 3, 2 and 1, h3 is XORed with 2 ^ x, 2 ^ x and 1 ^ x,
        // so it ends as its start value ^ 1 ^ x.
        do {
            h2 ^= h2 ^ x;
            h3 ^= Integer.highestOneBit(i) ^ h2;
        } while (--i != 0);
        Integer.reverse(seed);
        for (i = 0; i < 4; i++) {
            h1 ^= h3 >> (31 & seed);
        }
        int mix = h1 + (h3 >> (h2 & 31));
        int p = h2 + Integer.rotateLeft(h3, x & 31);
        int q = seed ^ p;
        return mix ^ Integer.rotateLeft((p + mix) * 117 ^ p, 31) + q;
    }

    /**
     * Groups the values v ^ h1, with h1 as updated by that element, into buckets 0 to 7, kept in
     * the order they are first hit.
     */
    public Map<Integer, List<Integer>> bucketByModulo8(int[] a) {
        int h3 = seed;
        int h2 = 859472092;
        int h1 = Integer.reverseBytes(h3) ^ 0x333A80DC;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // This is a signed comparison, so any negative h1 ^ v takes the second branch.
            if ((h1 ^ v) > 15) {
                h1 ^= h1 >>> (h3 & 31);
                h2 += Integer.bitCount(seed) ^ h1 ^ (h1 + h1) * 903;
            } else {
                h3 ^= Integer.reverse(h2) ^ h3;
            }
            h1 += h2 << (h3 & 31);
            int t = h2 + (h1 >> (seed & 31));
            int u = h1 ^ h3;
            h2 = t + u;
            // Two passes, with k = 1 and then 0. h3 and seed stay fixed, so the rotate can equal k
            // in at most one pass.
            for (int k = 1; k >= 0; k--) {
                if (Integer.rotateLeft(h3, seed & 31) == k) {
                    h2 = Integer.rotateRight(h2, h1 & 31);
                } else {
                    h2 ^= seed * h3;
                }
            }
            h3 = u - ((h3 | h1) ^ h1 & 0x129);

            int bkt = ((Integer.rotateLeft(h2, 31) ^ h3 ^ h1) & 0x7FFFFFFF) % 8;
            m.computeIfAbsent(bkt, k -> new ArrayList<>()).add(v ^ h1);
        }
        return m;
    }

    /**
     * Only the low five bits of each character reach the state, so 'A' (65) and 'a' (97), which
     * both give 1, have the same effect. Weights of 1 to 4 go into 11 buckets.
     */
    public int[] charHistogram11(String s) {
        int h3 = Integer.reverseBytes(seed) ^ 0x333A7FCB;
        int h2 = 859471819;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < n; i++) {
            int r = s.charAt(i) & 31;
            int x = h3 >> r;
            h3 += (h2 ^ h3) + Integer.rotateLeft(x, r);
            // Three passes with k = 2, 1 and 0. The first branch overwrites h2 from h3, and the
            // second grows h3.
            for (int k = 2; k >= 0; k--) {
                if (h2 + h3 != 3) {
                    h2 = h3 >> (x & 31);
                } else {
                    h3 = h3 + x + h2 * k;
                }
            }
            int t = (h2 | x) ^ x & 0x3C7 ^ Integer.rotateRight(h3, x & 31);
            h2 = t ^ ((x | seed) ^ x & 0x34E) + ((seed | h3) ^ h3 & 0x187);
            buckets[((Integer.rotateLeft(h2, 22) + h3 ^ x) & 0x7FFFFFFF) % 11] += (h3 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 64 characters into one int. The salt parameter, not the field, is combined with
     * seed to start h1, and each character is XORed into h1 before that step's mixing. A null or
     * empty string returns a value built from the starting state alone.
     */
    public int hashStringWithSeed(String s, int salt) {
        int h1 = salt ^ seed;
        int h2 = 859472309;
        int h3 = Integer.reverseBytes(h1) ^ 0x333A81B5;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            h1 ^= s.charAt(i);
            h1 = h1 + (Integer.rotateLeft(h1, seed & 31) - h3 * h3) - (seed ^ h2);
            h3 = h3 + h1 ^ h2 + h1;
            for (int k = 0; k < 2; k++) {
                h3 ^= h2 - h3;
            }
            h2 = (h2 + h3) * 265;
            int x = 3;
            // Runs with x = 3, 2 and 1, alternating an h2 update with an h1 update that uses the
            // new h2 and h3 rotated by x.
            do {
                h2 -= (h1 ^ h2) + (h1 << (h1 & 31));
                h1 += (seed | h2) ^ h2 & 0x2B2 ^ Integer.rotateRight(h3, x & 31);
            } while (--x > 0);
        }
        return Integer.rotateLeft(h2, 19) ^ h1 ^ h3;
    }
}
