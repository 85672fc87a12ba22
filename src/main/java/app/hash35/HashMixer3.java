/*
 * Derives keyed, repeatable digests, scrambled copies, weighted bucket histograms, string splits
 * and renamed maps from small inputs. Every method starts a few local int state words from the
 * seed field, sometimes combined with an argument or salt. Each collection method walks its input
 * once in a fixed order, updating those words per element, and builds its result from them. Arrays
 * are capped at 32 elements, matrices at 16 by 16 and strings at 64 characters, while maps are
 * walked in full; a null collection or string is treated as empty. The methods share only seed,
 * which none of them writes, so calls can come in any order.
 */
package app.hash35;

import hashing18.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyed mixing routines over ints, longs, doubles, bytes, strings and maps; {@link #seed} keys every method.
 */
public final class HashMixer3 {
    public final long key = 842352030L;
    /**
     * Every method reads it at call time and none assigns it, so changing it between calls changes
     * every result for the same input; in hashStringSeeded a parameter of the same name shadows it
     * and the field is reached as this.seed.
     */
    public int seed = 862664;

    /**
     * Returns one long per element of xs, up to 32, where chain[i] is the XOR of the per-element
     * words for indexes 0 through i, so each entry depends on every earlier element; a null xs
     * gives an empty array.
     */
    public long[] chainHashes(int[] xs) {
        int h1 = seed;
        int bitCount = Integer.bitCount(h1);
        int x = 842352792;
        int h2 = bitCount ^ 0x32354898;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        long[] chain = new long[count];
        long chainAcc = 0L;
        for (int i = 0; i < count; i++) {
            int xi = xs[i];
            // Two fixed passes; each either folds seed and h1 into x or resets h2, depending on
            // whether h1 ^ x currently differs from h2.
            for (int lim = 2; lim > 0; --lim) {
                if ((h1 ^ x) != h2) {
                    x ^= seed ^ h1;
                } else {
                    h2 = (seed | h1) ^ h1 & 0x4A;
                }
            }
            int t = (x | h2) ^ x & 0x28E ^ x - xi ^ h2;
            int u = (t + xi) * 867;
            int w = t ^ (Integer.lowestOneBit(u) ^ u);
            x += x + u ^ (w + w) * 697;
            // u - seed equals u exactly when seed is zero, so any nonzero seed takes the else
            // branch.
            if (u - seed == u) {
                h2 = w + Integer.rotateRight(x, w & 31) ^ ((x | u) ^ x & 0x307);
            } else {
                h2 = w + xi * u;
            }
            h1 = u + (h2 ^ x ^ u + u);
            // Shift binds tighter than ^ and & tighter than ^, so the rotated word goes into the
            // high 32 bits and x into the low 32; masking x with 0xFFFFFFFFL stops sign extension
            // from spilling a negative x into the high half.
            chainAcc ^= (long) (Integer.rotateLeft(x, 10) ^ h1 ^ h2) << 32 ^ x & 0xFFFFFFFFL;
            chain[i] = chainAcc;
        }
        return chain;
    }

    /**
     * Returns an 11-bucket histogram of weighted hits from the first 64 characters of s, read from
     * the last of them back to the first; a null or empty s yields all zeros. Each character adds
     * 1 to 4 to one bucket, so the bucket total lies between len and 4 * len.
     */
    public int[] bucketizeChars(String s) {
        int h1 = seed;
        Integer.reverse(h1);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[11];
        int h2 = 842352124;
        for (int i = 0; i < len; ++i) {
            // Reading index len - 1 - i walks the capped prefix backwards, and characters past
            // index 63 are never read.
            int c = s.charAt(len - 1 - i);
            int x = Integer.highestOneBit(h1) ^ h2;
            int y = h1 ^ (Integer.highestOneBit(x) ^ x);
            for (int lim = 3; lim > 0; --lim) {
                x ^= (y + h2) * 773;
                h2 -= x + y;
            }
            // Only the low five bits of the character set the rotation, so 'A' (65) and 'a' (97),
            // which agree mod 32, rotate alike here.
            h2 = Integer.rotateRight(x, c & 31);
            h1 = h2 ^ x;
            // Clearing the sign bit keeps the following % 11 from producing a negative index; for
            // example a mixed value of -5 becomes 2147483643, which lands in bucket 8.
            int idx = ((Integer.rotateLeft(h2, 9) + x) ^ h1) & 0x7FFFFFFF;
            // x & 3 is 0 to 3, so each character adds a weight of 1 to 4 rather than a plain count
            // of one.
            counts[idx % 11] += ((x & 3) + 1);
        }
        return counts;
    }

    /**
     * Produces an array the same length as the capped input, where dst[i] depends on xs[i] and,
     * through h1 and h2 carried across iterations, on every earlier element; a null xs gives an
     * empty array.
     */
    public int[] scrambleInts(int[] xs) {
        int h1 = seed;
        int p = Integer.reverseBytes(h1);
        int h2 = 842352222;
        int x = p ^ 0x3235465E;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        int[] dst = new int[count];
        for (int i = 0; i < count; i++) {
            int xi = xs[i];
            int t = h1 - (h2 ^ x);
            h2 -= x - h2;
            for (int lim = 0; lim < 3; ++lim) {
                t ^= (h2 ^ h2) + (h2 ^ xi);
                h2 += h2 ^ lim;
            }
            // h1 carries this element's mix into the next iteration's t, which is what links each
            // output to the elements before it.
            h1 = t + (this.seed ^ h2);
            dst[i] = Integer.rotateLeft(h2, 14) - x ^ h1;
        }
        return dst;
    }

    /**
     * Maps one int to another in a fixed number of steps: k is combined with seed, run through
     * three accumulator rounds, then folded with the byte-reversed seed into the return value.
     */
    public int mixInt(int k) {
        int m = seed ^ k;
        int bitCount = Integer.bitCount(m);
        int h = 842352399;
        int b = bitCount ^ 0x3235470F;
        int acc = b ^ (m - b ^ (842352399 + m) * 757);
        for (int lim = 0; lim < 3; ++lim) {
            // The rotation amount m & 31 comes from the keyed input itself, so different k values
            // rotate by different amounts.
            h = h - k + Integer.rotateRight(m, m & 31);
            acc = (acc + h) * 793 + (acc + acc);
        }
        int r = Integer.reverseBytes(seed) ^ h;
        int mix = (acc & 0x97 ^ (acc | seed)) + ((seed | r) ^ r & 0x129 ^ Integer.rotateRight(h, h & 31));
        return r ^ Integer.rotateLeft(h, 23) - mix;
    }

    /**
     * Cuts the first 64 characters of s, taken in reverse order, into consecutive pieces; every
     * character goes into exactly one piece, so joining the pieces gives that reversed prefix. A
     * null or empty s gives an empty array.
     */
    public String[] splitTokens(String s) {
        int h1 = seed;
        int r = Integer.reverse(h1);
        int h2 = 842352142;
        int x = r ^ 0x3235460E;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; ++i) {
            int c = s.charAt(lim - 1 - i);
            h1 ^= h2 - x + (Integer.highestOneBit(x) ^ h1);
            // Only the two low bits of h2 ^ c pick a branch; values 2 and 3 match no case and
            // change no state.
            switch (((h2 ^ c) & 3)) {
                case 0:
                    h1 += (this.seed + x) * 991;
                    break;
                case 1:
                    x -= x << (h1 & 31);
                    break;
            }
            int rl = Integer.rotateLeft(h1, x & 31);
            h2 = rl ^ (Integer.highestOneBit(rl) ^ x);
            cur.append((char) c);
            // & 6 keeps bits 1 and 2, so v is 0, 2, 4 or 6, and a piece closes after the current
            // character only when both bits are clear.
            int v = (((Integer.rotateLeft(h2, 10) + x) ^ h1) & 6);
            if (v == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece no boundary closed; the length check keeps an empty string
        // out of the result.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups up to 32 elements into buckets 0 to 6 and returns a TreeMap, so iteration runs in
     * ascending bucket order and only buckets that received an element appear. Lists keep input
     * order, but each stored value is xi ^ x using that step's x, not the raw element.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int h1 = seed;
        int p = Integer.reverseBytes(h1);
        int h2 = 842352717;
        int x = p ^ 0x3235484D;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int xi = xs[i];
            int t = h1 ^ (((h1 + x) * 921) + (h1 * h2));
            for (int lim = 2; lim > 0; --lim) {
                // x + seed wraps on overflow, so this test depends both on the sign of seed and on
                // whether the sum overflows.
                x ^= x + seed < x ? h2 + t : t << (seed & 31);
            }
            h2 = ((seed + h2) * 319 != x)
                ? (h2 ^ (Integer.rotateRight(h2, xi & 31) + ((t & 0x2D1) ^ (t | h2))))
                : (Integer.rotateLeft(h2, x & 31) ^ (h2 - seed) ^ h2);
            h1 = Integer.rotateRight(h2, (h2 << (x & 31)) & 31) ^ (h2 >>> (xi & 31));
            // Clearing the sign bit before % 7 keeps the bucket key in 0 to 6; a negative mixed
            // value would otherwise give a negative key.
            int bucket = ((Integer.rotateLeft(h2, 19) - x) ^ h1) & 0x7FFFFFFF;
            bucket %= 7;
            // Each bucket's list is created the first time that bucket is hit, so no empty lists
            // are stored.
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(xi ^ x);
        }
        return m;
    }

    /**
     * Counts derived keys for up to 32 strings: each key is the trimmed string, with null read as
     * empty, followed by a hex tag from the running state. The tag comes from state that advances
     * per position, so equal strings at different positions can get different keys; equal keys are
     * counted together in a LinkedHashMap ordered by first appearance.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h1 = seed;
        int x = Integer.reverse(h1) ^ 0x32354954;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < lim; ++i) {
            String str = arr[i];
            if (str != null) {
                str.hashCode();
            }
            int t = h1 ^ Integer.rotateRight(x, 20);
            h1 = t ^ (x << (x & 31)) + (t + t) * 909;
            x ^= (x ^ 0x32354954) + (h1 + h1);
            // Four rounds, each XORing or adding a function of x into h1 depending on whether x
            // shifted by its own low five bits equals h1.
            for (int k = 0; k < 4; ++k) {
                if (x << (x & 31) != h1) {
                    h1 ^= x - 842352980;
                } else {
                    h1 += x * 842352980;
                }
            }
            str = arr[i];
            str = (str == null) ? "" : str.trim();
            // & 31 limits the tag to 0 to 31, so Integer.toHexString yields "0" to "f" or "10" to
            // "1f"; for example " ab " with tag value 26 becomes "ab1a".
            final String key = str + Integer.toHexString((Integer.rotateLeft(842352980, 30) ^ h1 ^ x) & 31);
            Integer cur = m.get(key);
            // A null lookup means first sighting and stores 1; otherwise the count rises by one
            // and the key keeps its original insertion position.
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Scales each of up to 32 doubles by a factor from its bits and the running state: d times a
     * weight of 1 to 128, divided by |p| + 1. Both factors are positive and finite, so the sign of
     * d is kept, zero stays zero, and NaN or infinite inputs stay NaN or infinite under double
     * arithmetic.
     */
    public double[] scaleDoubles(double[] arr) {
        int h1 = seed;
        int b = Integer.reverseBytes(h1);
        int h2 = 842352280;
        int p = b ^ 0x32354698;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] dst = new double[count];
        for (int i = 0; i < count; i++) {
            double d = arr[i];
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in their high word, such as 1.0 and 2.0, feed the same b1.
            int b1 = (int) Double.doubleToLongBits(d);
            p = (p ^ (Integer.highestOneBit(p) ^ h1) - (p + b1) * 701) - (seed + h1 ^ h1 + h1);
            int t;
            // The zero-filled shift is never negative, so the test holds whenever h1 is negative,
            // when h2 & 31 is 0, or when h1 is 0; for other positive h1 the shift makes it smaller
            // and the else branch runs.
            if (h1 >>> (h2 & 31) >= h1) {
                t = h2 - (h2 ^ p);
                h1 = (p + t) * 121 ^ t + t;
            } else {
                t = h2 - (Integer.lowestOneBit(p) ^ h1);
            }
            h2 = t & 0x368 ^ (b1 | t) ^ p - p;
            for (int lim = 0; lim < 4; ++lim) {
                if (h1 * p < h1) {
                    p = (h1 >>> (p & 31)) + (Integer.bitCount(h1) ^ h2);
                } else {
                    h1 -= p - seed - (h2 ^ lim);
                }
            }
            Integer.rotateLeft(h2, h1 & 31);
            h1 = h2 << (p & 31);
            // Casting p to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), so the divisor lies between 1 and 2147483649; for
            // example d = 2.0 with a weight byte of 127 and p = 0 gives 2.0 * 128 / 1 = 256.0.
            dst[i] = d * (((Integer.rotateLeft(h2, 1) ^ h1 ^ p) & 127) + 1.0) / (Math.abs((double) p) + 1.0);
        }
        return dst;
    }

    /**
     * Folds up to 32 longs, first to last, into one long; each value enters as the XOR of its two
     * 32-bit halves, and a null or empty array returns a value set by seed alone.
     */
    public long foldLongs(long[] arr) {
        int h1 = seed;
        int p = Integer.reverseBytes(h1);
        int h2 = 842352867;
        int x = p ^ 0x323548E3;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < lim; ++i) {
            long v = arr[i];
            // Values whose halves are equal cancel: (1L << 32) | 1 folds to 0, the same as 0L.
            int b1 = (int) (v ^ (v >>> 32));
            int t = (h2 ^ b1) - Integer.rotateLeft(h2, b1 & 31);
            x = (x ^ ((x | h2) ^ x & 0x55)) + t * h1;
            int u = h1 - (h1 + h1) * 87;
            h2 = x - seed ^ t;
            h1 = u - (u + u);
        }
        // The high word is the rotated h2 XOR h1 XOR x and the low word is h2; the mask keeps a
        // negative h2 from setting the high bits through sign extension.
        return ((long) (Integer.rotateLeft(h2, 25) ^ h1 ^ x) << 32)
            ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Maps each of up to 32 bytes to one output byte using state started from salt ^ seed, so the
     * same bytes under another salt give another array; a null arr gives an empty array.
     */
    public byte[] transformBytes(byte[] arr, int salt) {
        int p = salt ^ seed;
        int r = Integer.reverse(p);
        int h2 = 842352830;
        int q = r ^ 0x323548BE;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] dst = new byte[lim];
        for (int i = 0; i < lim; ++i) {
            byte v = arr[i];
            int t = q ^ h2 ^ p * v;
            for (int lim2 = 0; lim2 < 2; ++lim2) {
                p -= p - p;
            }
            // v is a signed byte, but v & 31 is still 0 to 31 (for example -1 & 31 is 31), so
            // negative bytes give a valid shift count.
            h2 = p << (v & 31);
            int u = t - ((h2 ^ p) - (h2 << (seed & 31)));
            q = u - (p + h2 + h2 * u) - ((p + seed) * 251 - (p << (p & 31)));
            p -= Integer.bitCount(seed) ^ h2;
            // The byte cast keeps only the low 8 bits of the mixed word.
            dst[i] = (byte) (Integer.rotateLeft(h2, 11) ^ p ^ q);
        }
        return dst;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1 if
     * none does or arr is null. The comparison uses a value mixed from the element, seed and
     * target, so an element equal to target is not by itself a match.
     */
    public int findIndex(int[] arr, int target) {
        int p = seed ^ target;
        int r = Integer.reverse(p);
        int h2 = 842352489;
        int q = r ^ 0x32354769;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < lim; ++i) {
            int v = arr[i];
            switch ((q ^ q) & 3) {
                case 0:
                    h2 = q ^ v;
                    break;
                case 1:
                    p -= (p << (h2 & 31)) + (p >>> (q & 31));
                    break;
                case 2:
                    h2 ^= (h2 ^ h2) + (h2 + p) * 875;
                    break;
                default:
                    p -= (h2 >> (v & 31)) + ((h2 | q) ^ h2 & 0x259);
                    break;
            }
            // q's rotation uses p as the switch left it, so the order of these steps decides every
            // later value.
            q = Integer.rotateRight(q, p & 31);
            int t = p - (h2 * q + (p ^ v));
            int u = (q | v) ^ q & 0x219 ^ q - v;
            h2 = u + ((t & 0x154 ^ (seed | t)) - ((u | q) ^ u & 0x189));
            p = Integer.rotateRight(q, v & 31);
            if ((Integer.rotateLeft(h2, 29) ^ p ^ q) == target) {
                // idx is overwritten on each match and the loop never stops early, so the last
                // matching index wins.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Splits the first 64 characters of s, in original order, into pieces returned as a List;
     * joining them reproduces that prefix. A piece closes after a character whose mixed value has
     * its low bit clear.
     */
    public List<String> chunkString(String s) {
        int h1 = seed;
        int b = Integer.bitCount(h1);
        int x = 842352273;
        int h2 = b ^ 0x32354691;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; ++i) {
            char c = s.charAt(i);
            // shift is taken once so that rotating x and shifting h1 left use the same count.
            int shift = h1 & 31;
            int t = h1 + (Integer.rotateLeft(x, shift) - (h1 << shift));
            h2 += (h2 + x) * 847;
            for (int iter = 4; iter > 0; --iter) {
                x = seed + h2;
            }
            h1 = t ^ h2 ^ ((h2 | h2) ^ h2 & 0x16F);
            x -= h1;
            cur.append(c);
            if (((Integer.rotateLeft(x, 8) ^ h1 ^ h2) & 1) == 0) {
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
     * Returns one printable character per input character for the first 64 characters of s, built
     * from the last of them back to the first, so output position 0 corresponds to input index len
     * - 1.
     */
    public String mixString(String s) {
        int h1 = seed;
        int p = Integer.bitCount(h1);
        int h2 = 842352347;
        int x = p ^ 0x323546DB;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; ++i) {
            int c = s.charAt(lim - 1 - i);
            for (int k = 0; k < 2; ++k) {
                // x * x and h2 * h2 overflow freely, so these comparisons run on wrapped products
                // and can go either way for large values.
                if (x * x > h2) {
                    h2 ^= h2 * h2;
                } else {
                    x -= Integer.rotateRight(h1, k & 31) ^ (h2 ^ k);
                }
            }
            int t = x - ((Integer.reverseBytes(h2) ^ h1) - (seed + h1));
            if (h2 + h2 <= 1) {
                h2 = Integer.lowestOneBit(c) ^ t ^ (Integer.lowestOneBit(c) ^ h1);
            } else {
                h1 = Integer.rotateRight(h2, h1 & 31);
            }
            int u = t ^ (t + t) * 633 - (t ^ t);
            h1 ^= (c + h2) * 731;
            x = u + (h1 * u - (h2 + h1));
            // & 63 gives 0 to 63 and adding 32 moves it to 32 to 95, the ASCII run from space to
            // underscore; 0 becomes ' ' and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(h2, 14) ^ h1 ^ x) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one int per element of up to 32, in input order; each output depends on its element
     * through h1 and on earlier elements through h2 and x, which carry over.
     */
    public int[] mixInts(int[] arr) {
        int h1 = seed;
        int p = Integer.bitCount(h1);
        int h2 = 842352835;
        int x = p ^ 0x323548C3;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] dst = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            if (h2 * 677 < h2) {
                Integer.reverseBytes(h2);
            } else {
                Integer.rotateRight(h1, h1 & 31);
            }
            h1 = x + v;
            h2 += Integer.highestOneBit(this.seed) ^ h2;
            int r = Integer.reverse(h2) ^ x;
            int shift = h2 & 31;
            // The unsigned shift binds tighter than ^, so this is r ^ (h1 >>> shift).
            int t = x - (r ^ h1 >>> shift);
            // t + t can overflow, so the branch follows wrapped arithmetic.
            if (t + t < h2) {
                h1 = h1 + (Integer.highestOneBit(h2) ^ t ^ (Integer.lowestOneBit(t) ^ t)) + (Integer.reverse(v) ^ h2);
            } else {
                h2 += Integer.rotateLeft(t, shift);
            }
            x = t ^ ((this.seed | t) ^ t & 0xD7);
            dst[i] = Integer.rotateLeft(h2, 21) ^ h1 ^ x;
        }
        return dst;
    }

    /**
     * Counts keys built as in countStrings, but the mixing also takes String.hashCode of each raw,
     * untrimmed entry, with null read as hash 0; keys stay trimmed text plus a tag from "0" to
     * "1f", in first-appearance order.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int h1 = seed;
        int r = Integer.reverse(h1);
        int b = 842352595;
        int t = r ^ 0x323547D3;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < lim; ++i) {
            String str = arr[i];
            // Hashing happens before trimming, so "a" and " a" feed different hashes into the
            // state even though both keys begin with "a".
            int hh = (str == null) ? 0 : str.hashCode();
            h1 -= b * t + (Integer.lowestOneBit(hh) ^ t);
            int u = b + Integer.rotateRight(b, b & 31);
            t += (h1 | u) ^ h1 & 0x298;
            b = u + (u + u);
            // (b ^ t) != t holds whenever b is nonzero, so the else branch runs only when b is 0.
            if ((b ^ t) != t) {
                int w = h1 + Integer.rotateLeft(h1, hh & 31);
                h1 = w - (hh * w ^ ((seed | w) ^ w & 0x9B));
            } else {
                t += (b + t) * 491 + (hh + t) * 157;
            }
            str = arr[i];
            str = (str == null) ? "" : str.trim();
            final String key = str + Integer.toHexString((Integer.rotateLeft(b, 30) + t ^ h1) & 31);
            Integer cur = m.get(key);
            m.put(key, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Splits the first 64 characters, taken last to first, into pieces that join back to that
     * reversed prefix; a boundary follows each character whose mixed value has bit 2 clear.
     */
    public String[] splitSegments(String s) {
        int h1 = seed;
        int r = Integer.reverse(h1);
        int h2 = 842353016;
        int x = r ^ 0x32354978;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            int val = s.charAt(len - 1 - i);
            int p = h1 - x - h1 * h2;
            switch (((h1 - h1) & 3)) {
                case 0:
                    h1 -= (p ^ h2) + (p + h2) * 355;
                    break;
                case 1:
                    p += h1 - p + (h1 - seed);
                    break;
                default:
                    h2 = (h1 << (h1 & 31)) - (h1 >>> (seed & 31));
                    break;
            }
            // - and + bind tighter than ^, so this is p + ((h1 - val) ^ (h2 + h1)).
            x = p + (h1 - val ^ h2 + h1);
            h2 += h2 ^ x ^ x + x;
            cur.append((char) val);
            int v = Integer.rotateLeft(h2, 14);
            if ((((v ^ h1) ^ x) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters in original order; a piece closes when the mixed value's two
     * low bits are both clear, and the leftover piece is flushed after the loop.
     */
    public String[] splitChunks(String s) {
        int h1 = seed;
        int r = Integer.reverse(h1);
        int h2 = 842352469;
        int t = r ^ 0x32354755;
        if (s == null) {
            s = "";
        }
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; ++i) {
            int c = s.charAt(i);
            int u = h1 + (h2 + h2) * 217;
            h1 = u + ((h2 + u) * 895 ^ (t ^ c));
            // Value 0 feeds h1 back into itself, 1 shifts h1 into t by the character's low five
            // bits, and 2 or 3 rebuild t from h1 and seed.
            switch ((h1 - c) & 3) {
                case 0:
                    h1 -= Integer.rotateLeft(h1, h1 & 31) - this.seed * t;
                    break;
                case 1:
                    t ^= h1 << (c & 31);
                    break;
                default:
                    t = (h1 + h1) * 153 - (t ^ seed);
                    break;
            }
            h2 = h1 << (h2 & 31);
            for (int k = 0; k < 4; ++k) {
                // Four rounds rotating h2 by its own low bits, so each round's amount depends on
                // the previous round's result.
                h2 = Integer.rotateLeft(h2, h2 & 31) ^ ((h2 | t) ^ h2 & 0x2BB);
            }
            sb.append((char) c);
            if ((((Integer.rotateLeft(h2, 23) + t) ^ h1) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a 7-bucket weighted histogram of the first 64 characters, read last to first; each
     * character adds (p & 3) + 1, so 1 to 4, to the bucket given by the masked mix mod 7.
     */
    public int[] bucketCounts7(String s) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1);
        int x = 842352451;
        int p = h2 ^ 0x32354743;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < len; ++i) {
            int c = s.charAt(len - 1 - i);
            for (int iter = 3; iter > 0; --iter) {
                // x - h1 wraps, so the comparison with p follows two's complement arithmetic
                // rather than the true difference.
                if (x - h1 >= p) {
                    x = p >> (c & 31) ^ Integer.rotateRight(p, h1 & 31);
                } else {
                    h1 ^= Integer.rotateLeft(p, p & 31);
                }
            }
            p = (h1 | c) ^ h1 & 0x10D;
            int t = h1 ^ x + p;
            x = t * p;
            int u = t ^ (p ^ p);
            h1 = u ^ (c + p) * 53 + Integer.rotateRight(p, u & 31);
            int idx = ((Integer.rotateLeft(x, 18) ^ h1) ^ p) & 0x7FFFFFFF;
            counts[idx % 7] += ((p & 3) + 1);
        }
        return counts;
    }

    /**
     * Builds a 15-bucket weighted histogram of the first 64 characters, read from index len - 1
     * down; each character adds (h2 & 3) + 1 to the bucket given by the masked mix mod 15.
     */
    public int[] hashBuckets(String s) {
        int h1 = seed;
        int b = Integer.bitCount(h1);
        int x = 842352962;
        int h2 = b ^ 0x32354942;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; ++i) {
            int c = s.charAt(len - 1 - i);
            h1 -= Integer.rotateRight(h1, h2 & 31);
            for (int lim = 3; lim > 0; --lim) {
                if ((h1 + lim) * 849 >= h1) {
                    h1 ^= h1 + c ^ h2 + x;
                } else {
                    x -= x - h2;
                }
            }
            // + and - bind tighter than ^, so this is one sum ending in (h2 - this.seed), XORed
            // with h2 + h1 + rotateLeft(h1, c & 31).
            x = ((h2 | h2) ^ h2 & 0xE3) + (h1 - h2) - h2 + (h2 - this.seed) ^ h2 + h1 + Integer.rotateLeft(h1, c & 31);
            h2 -= (c ^ h1) + (Integer.reverse(h2) ^ h1);
            int idx = ((Integer.rotateLeft(x, 22) ^ h1) ^ h2) & 0x7FFFFFFF;
            buckets[idx % 15] += ((h2 & 3) + 1);
        }
        return buckets;
    }

    /**
     * First replaces k with HashMixer12.scrambleInt(k), using a new instance on every call, then
     * mixes that result with seed.
     */
    public int remixInt(int k) {
        k = new HashMixer12().scrambleInt(k);
        int t = seed ^ k;
        int m = Integer.bitCount(t) ^ 0x323545B2 ^ (Integer.reverseBytes(t) ^ t);
        int acc = t + (842352050 + k + (t >> (seed & 31)));
        int h = 3213;
        for (int c = 1; c > 0; --c) {
            int rest = c - 1;
            if (h + rest == rest) {
                acc += acc ^ h;
            } else {
                h -= h << (acc & 31);
            }
        }
        // + binds tighter than ^, so this returns (rotateLeft(h, 19) + m) ^ acc.
        return Integer.rotateLeft(h, 19) + m ^ acc;
    }

    /**
     * Multiplies each of up to 32 doubles by a weight of 1 to 128 and divides by |p| + 1; the
     * state starts at seed and advances once per element, so dst[i] is arr[i] times a factor set
     * by seed and i.
     */
    public double[] weightDoubles(double[] arr) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1);
        int x = 842352635;
        int p = h2 ^ 0x323547FB;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        double[] dst = new double[lim];
        for (int i = 0; i < lim; ++i) {
            double d = arr[i];
            Double.doubleToLongBits(d);
            int t = h1 * p ^ (seed + p) * 775;
            x = x + (x - x) + (t + p - (t << 1)) ^ (Integer.rotateLeft(t, t & 31) ^ p * p);
            int u = t - (x - seed);
            p -= p - seed;
            h1 = u ^ (seed ^ x) - (x + u) * 95;
            // The divisor is formed in double, so it stays between 1 and 2147483649 for every int
            // p.
            dst[i] = d * (((Integer.rotateLeft(x, 20) ^ h1 ^ p) & 127) + 1.0) / (Math.abs((double) p) + 1.0);
        }
        return dst;
    }

    /**
     * Folds up to the first 32 longs in reverse, from arr[lim - 1] back to arr[0], into one long;
     * each value contributes the XOR of its two halves through b1.
     */
    public long foldLongsReverse(long[] arr) {
        int h1 = seed;
        int p = Integer.reverse(h1);
        int x = 842352136;
        int h2 = p ^ 0x32354608;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < lim; ++i) {
            long v = arr[lim - 1 - i];
            int b1 = (int) (v ^ (v >>> 32));
            int t = h2 + (h2 >>> (x & 31) ^ (Integer.reverseBytes(h1) ^ x));
            int u = t - t * x;
            x ^= (h1 + u) * 521;
            int w = u - (Integer.rotateRight(u, u & 31) ^ x * x);
            // h1 - b1 wraps, so the test against 22 runs on the wrapped difference.
            if ((h1 - b1) < 22) {
                h2 = w + ((w | w) ^ (w & 0x220));
                x -= (h1 | h1) ^ (h1 & 0x208);
            } else {
                h2 = w - ((b1 | x) ^ (x & 0x1B2) ^ (Integer.rotateLeft(x, seed & 31)));
            }
        }
        // Precedence gives (rotateLeft(x, 24) - h2) ^ h1 for the high word, and the masked x fills
        // the low word.
        return ((long) (Integer.rotateLeft(x, 24) - h2 ^ h1)) << 32 ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Returns a prefix-XOR chain: chain[i] XORs together the 64-bit words of elements 0 to i, with
     * the rotated mix in the high half and x in the low half.
     */
    public long[] rollingLongs(int[] xs) {
        int h1 = seed;
        int p = Integer.reverseBytes(h1);
        int x = 842352449;
        int h2 = p ^ 0x32354741;
        int count = xs == null ? 0 : Math.min(xs.length, 32);
        long[] chain = new long[count];
        long chainAcc = 0L;
        for (int i = 0; i < count; i++) {
            int xi = xs[i];
            x = x & 0x301 ^ (this.seed | x);
            for (int lim = 0; lim < 4; ++lim) {
                h1 ^= Integer.highestOneBit(h1) ^ x;
            }
            // xi enters here both as an addend before the multiply and as an unsigned shift count,
            // and later steps see it only through h2.
            h2 = h1 + ((h2 + xi) * 825 + (h2 >>> (xi & 31))) ^ Integer.highestOneBit(x) ^ h2;
            for (int iter = 2; iter > 0; --iter) {
                int u = h2 | h2;
                h1 = (h2 & 0xC2 ^ u) - (u ^ h2 & 0x171);
                h2 += this.seed * x + (h1 - x);
            }
            chainAcc ^= ((long) (Integer.rotateLeft(x, 17) ^ h1 ^ h2) << 32);
            chainAcc ^= (x & 0xFFFFFFFFL);
            chain[i] = chainAcc;
        }
        return chain;
    }

    /**
     * Hashes up to 16 rows and 16 columns of a possibly jagged matrix in row-major order into one
     * long; null rows are skipped without touching the state, and a null matrix returns a value
     * set by seed alone.
     */
    public long hashMatrix(int[][] mat) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1);
        int x = 842352324;
        int p = h2 ^ 0x323546C4;
        int r = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; ++i) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            // Each row is capped on its own length, so short rows contribute fewer cells.
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; ++j) {
                int v = mat[i][j];
                for (int k = 0; k < 4; ++k) {
                    if ((this.seed * p) <= 18) {
                        x -= x - h1 - (h1 >>> (v & 31));
                    } else {
                        x = (Integer.highestOneBit(k) ^ p) + (x >>> (x & 31));
                    }
                }
                int t;
                int rounds = 4;
                // The do-while runs its body four times (rounds goes 3, 2, 1, then 0 ends it) and
                // guarantees t is assigned before it is read below.
                do {
                    t = (this.seed + h1) * 85 ^ (Integer.highestOneBit(h1) ^ x);
                    x += Integer.reverse(h1) ^ t;
                } while (--rounds > 0);
                int u = h1 + ((this.seed + x) * 867 + (Integer.reverse(x) ^ h1));
                p = t - (v ^ t ^ (x + t) * 851);
                h1 = u + u;
            }
        }
        return ((long) (Integer.rotateLeft(x, 18) - p ^ h1)) << 32 ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Steps through up to the first 32 positions from last to first, updating x, h1 and p once per
     * step, then packs them into one long with x in the low word.
     */
    public long mixLongsBackward(long[] arr) {
        int h1 = seed;
        int r = Integer.reverseBytes(h1);
        int x = 842352586;
        int p = r ^ 0x323547CA;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < lim; ++i) {
            long v = arr[lim - 1 - i];
            for (int k = 0; k < 2; k++) {
                // p * seed wraps, so the threshold test runs on the overflowed product.
                if ((p * seed) >= 11) {
                    x -= seed ^ p;
                } else {
                    x ^= p >>> (k & 31);
                }
            }
            int m = p ^ seed + h1;
            for (int rest = 1; rest >= 0; --rest) {
                if ((x + rest) <= 12) {
                    m ^= x + m ^ seed + m;
                } else {
                    x += (x + h1) * 625;
                }
            }
            p = (m + h1) * 915 + Integer.rotateLeft(h1, x & 31) - (h1 * h1 ^ (x + x) * 75);
            h1 += p ^ p;
        }
        return ((long) (Integer.rotateLeft(x, 28) ^ h1 ^ p)) << 32
            ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Maps one int to another: k ^ seed starts h1, a single round mixes in the bit-reversed k, and
     * the result combines h2, h1 and x.
     */
    public int hashInt(int k) {
        int h1 = seed ^ k;
        int r = Integer.reverse(h1);
        int h2 = 842352291;
        int x = r ^ 0x323546A3;
        for (int c = 1; c > 0; --c) {
            int rest = c - 1;
            h2 += Integer.reverse(k) ^ h2;
            h1 ^= (Integer.bitCount(rest) ^ h2) - (h1 + h2);
        }
        int r3 = h2 - (Integer.lowestOneBit(h1) ^ h1);
        // + binds tighter than ^ and x ^ x cancels, so m equals x + x.
        int m = x ^ x ^ x + x;
        // Precedence gives m ^ rotateLeft(r3, 25) ^ (x - (m >> (m & 31))), where the arithmetic
        // shift keeps m's sign.
        return m ^ Integer.rotateLeft(r3, 25) ^ x - (m >> (m & 31));
    }

    /**
     * Produces one byte per input byte, up to 32, from state started at salt ^ seed; each step
     * feeds three derived words into x in a fixed order before the byte is taken from x, h1 and q.
     */
    public byte[] scrambleBytes(byte[] arr, int salt) {
        int h1 = salt ^ seed;
        int r = Integer.reverse(h1);
        int x = 842352770;
        int q = r ^ 0x32354882;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] dst = new byte[lim];
        for (int i = 0; i < lim; ++i) {
            byte v = arr[i];
            // A fresh three-slot array per element holds the words applied to x; each update uses
            // the x left by the previous one, so reordering them changes the output.
            int[] steps = new int[3];
            int t = h1 - (Integer.highestOneBit(h1) ^ x ^ Integer.rotateLeft(h1, seed & 31));
            steps[0] = Integer.reverse(q) ^ x;
            steps[1] = x ^ x;
            steps[2] = (x | t) ^ x & 0xDF;
            for (int k = 0; k < 3; ++k) {
                int step = steps[k];
                x += (x + step) * 603 - (step + x);
            }
            int u = q - (((x | t) ^ x & 0x1D9) - Integer.rotateRight(t, q & 31));
            q = u - (Integer.rotateRight(u, x & 31) ^ t * x);
            int m;
            int n;
            // Both branches form m and n from t, q, x and seed, and h1 then becomes t + (m ^ n).
            if (((t | t) ^ t & 0x3A2) > t) {
                t += t + t - (q >>> (q & 31));
                m = t - seed;
                n = (x + x) * 131;
            } else {
                m = (t | q) ^ t & 0x2EF;
                n = Integer.rotateRight(t, seed & 31);
            }
            h1 = t + (m ^ n);
            dst[i] = (byte) (Integer.rotateLeft(x, 4) ^ h1 ^ q);
        }
        return dst;
    }

    /**
     * Maps the first 64 characters of s, last to first, to characters in 32 to 95; each output
     * also depends on every earlier-processed character through h1, h2 and p.
     */
    public String mixText(String s) {
        int h1 = seed;
        int p = Integer.reverse(h1);
        int h2 = 842352903;
        p ^= 0x32354907;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            int c = s.charAt(len - 1 - i);
            int b = (h1 + c) * 755 ^ Integer.rotateRight(h1, this.seed & 31) ^ h2;
            h1 = p * this.seed;
            int t = b - (b - this.seed + (p ^ h1 - b) * this.seed);
            p = (Integer.highestOneBit(h1) ^ t) - (this.seed + h1) * 587;
            h2 = t ^ c;
            sb.append((char) (((Integer.rotateLeft(h2, 17) ^ h1 ^ p) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order, renaming each key to prefix + key
     * + a hex tag of the running state; values pass through String.valueOf, so a null value
     * becomes "null". A null m gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0x3235475B;
        int px = 842352475;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below always has a
            // string to work on.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int iter = 2; iter > 0; --iter) {
                if ((h1 + h2) < h1) {
                    h2 = px ^ h;
                } else {
                    h2 += Integer.reverse(h1) ^ px;
                }
            }
            int t = px - (h1 - seed ^ ((h2 | seed) ^ h2 & 0x2A3));
            int u = h1 ^ (seed + h2) * 433 - (Integer.bitCount(h1) ^ h2);
            int w = t - ((t << (h & 31)) - (h2 >> (seed & 31)));
            h1 = u - (w << (w & 31));
            Integer.rotateLeft(h2, seed & 31);
            for (int k2 = 0; k2 < 4; ++k2) {
                h2 ^= (h1 | h1) ^ h1 & 0xFB ^ h2 - seed;
            }
            px = w - ((h1 ^ h2) + (w + w) * 521);
            // If two renamed keys coincide, the later value replaces the earlier one and the key
            // keeps its first position, so the output can hold fewer entries than m.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(px, 18) ^ h1 ^ h2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints into one: both start symmetrically through b ^ a ^ seed, but a enters
     * again on its own in u and w, while b enters only through h1.
     */
    public int combineInts(int a, int b) {
        int h1 = b ^ a ^ seed;
        int r = Integer.reverse(h1);
        int x = 842352354;
        int h2 = r ^ 0x323546E2;
        int m = h1 - ((h2 | h2) ^ h2 & 0x31E);
        // Four rounds that either rotate x into h2 or subtract seed ^ m from x, depending on
        // whether lowestOneBit(h2) ^ x differs from m.
        for (int i = 4; i > 0; --i) {
            if ((Integer.lowestOneBit(h2) ^ x) != m) {
                h2 += Integer.rotateRight(x, m & 31);
            } else {
                x -= this.seed ^ m;
            }
        }
        int t = h2 + (x + h2);
        int u = (x + a) * 399;
        int w = m + (t - a);
        // Precedence gives (rotateLeft(u, 27) - t) ^ (w - ((seed | u) ^ (u & 0x1E6) ^ (w +
        // seed))).
        return Integer.rotateLeft(u, 27) - t ^ w - ((seed | u) ^ u & 0x1E6 ^ w + seed);
    }

    /**
     * Builds an 8-bucket weighted histogram of the first 64 characters in original order; each
     * character adds (x & 3) + 1 to the masked mix mod 8.
     */
    public int[] bucketCounts8(String s) {
        int h1 = seed;
        int p = Integer.bitCount(h1);
        int h2 = 842352374;
        int x = p ^ 0x323546F6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] dst = new int[8];
        for (int i = 0; i < len; ++i) {
            int c = s.charAt(i);
            for (int k = 4; k > 0; --k) {
                if (h2 * h2 > x) {
                    h1 = h1 - this.seed ^ x - c;
                } else {
                    h1 = h1 ^ k ^ h2 * h1;
                }
            }
            int t = x + (Integer.reverse(h2) ^ x);
            int u = h1 - (h1 - c);
            h1 = u - h2 * u;
            h2 = t >> (this.seed & 31);
            x = Integer.rotateLeft(h1, t & 31) + ((h1 | h1) ^ h1 & 0x2F9);
            int idx = ((Integer.rotateLeft(h2, 2) - x) ^ h1) & 0x7FFFFFFF;
            dst[idx % 8] += ((x & 3) + 1);
        }
        return dst;
    }

    /**
     * Hashes the first 64 characters of str, last to first, under the argument seed combined with
     * the field; the parameter shadows the field, so only the first line reads the argument and
     * every later use names this.seed.
     */
    public int hashStringSeeded(String str, int seed) {
        int h1 = seed ^ this.seed;
        int r = Integer.reverseBytes(h1);
        int h2 = 842352109;
        int x = r ^ 0x323545ED;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; ++i) {
            int c = str.charAt(len - 1 - i);
            int t = h2 - ((h1 ^ x) - ((x | h1) ^ x & 0x343));
            int u = h1 + (h1 ^ this.seed);
            h1 = u - (this.seed + u + ((u | x) ^ u & 0x2DE));
            int shift = t & 31;
            Integer.rotateRight(t, shift);
            for (int k = 0; k < 2; ++k) {
                h1 += this.seed * t - (h1 + x);
            }
            x ^= Integer.rotateLeft(x, x & 31);
            // mod is 0 to 3, chosen by the character's lowest set bit and h1, and each value picks
            // one update to t or x.
            int mod = (Integer.lowestOneBit(c) ^ h1) & 3;
            switch (mod) {
                case 0:
                    t += ((this.seed | t) ^ t & 0x25B) - Integer.rotateRight(x, shift);
                    break;
                case 1:
                    x ^= h1 ^ x;
                    break;
                case 2:
                    x -= (t ^ x) + ((t | t) ^ t & 0xBC);
                    break;
                case 3:
                    t ^= ((t | t) ^ t & 0x1B3) + (this.seed ^ h1);
                    break;
                default:
                    x -= h1 >>> shift;
                    break;
            }
            h2 = t - (c + t);
        }
        return (Integer.rotateLeft(h2, 1) - x ^ h1);
    }

    /**
     * Copies m in iteration order into a LinkedHashMap keyed by prefix + key + a hex tag built
     * from h1, q and the key's hashCode; values pass through String.valueOf and colliding renamed
     * keys overwrite earlier values.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
        int h1 = seed;
        int q = 0x323546B6 ^ Integer.reverseBytes(h1);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int hh = h1 + hk - (Integer.reverse(this.seed) ^ q);
            h1 = h1 - (q + h1) + (q + q) * 827;
            // The test is signed, so any h1 ^ q with the sign bit set takes the else branch.
            if ((h1 ^ q) >= 19) {
                hh = h1 << (hk & 31);
                h1 += h1 - hk;
            } else {
                q += hh ^ hh;
            }
            final String key = pre + k + Integer.toHexString(Integer.rotateLeft(hh, 22) + q ^ h1);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines a and b into one long: mixes them with seed, then XORs the greatest common divisor
     * of two offsets of |a| and |b| with a final int mix.
     */
    public long pairHash(int a, int b) {
        int h1 = a ^ b ^ seed;
        int q = Integer.reverseBytes(h1) ^ 0x323547E6;
        for (int k = 4; k > 0; --k) {
            int step = q + Integer.rotateRight(842352614, this.seed & 31);
            q = step + Integer.rotateRight(step, h1 & 31);
        }
        int m = h1 ^ ((q | h1) ^ q & 0x72);
        int r = m + ((q + a) * 63 - m * seed);
        int s = 842352614 - r * r;
        int t = r - (q << (a & 31));
        int u = (Integer.highestOneBit(seed) ^ t) + (q ^ Integer.highestOneBit(q));
        if (((s | s) ^ s & 0x247) != 7) {
            t = Integer.lowestOneBit(t) ^ s ^ t - s;
            s -= this.seed * u;
        } else {
            u = s * t + (u >> (t & 31));
        }
        // Widening before Math.abs keeps Integer.MIN_VALUE at 2147483648, and adding at least 1
        // makes both operands positive, so Euclid ends with v1 >= 1; for example a = 4, b = 6 with
        // low bytes 1 and 3 gives v1 = 6, v2 = 10 and a divisor of 2.
        long v1 = Math.abs((long) a) + (t & 0xFF) + 1L;
        long v2 = Math.abs((long) b) + (s & 0xFF) + 1L;
        // Euclid's algorithm: v1 ends as the greatest common divisor
        while (v2 != 0) {
            long tt = v1;
            v1 = v2;
            v2 = tt % v2;
        }
        // The right-hand int, t ^ (rotateLeft(s, 2) + u), is sign-extended to long, so a negative
        // value also flips all 32 high bits of v1.
        return v1 ^ (t ^ Integer.rotateLeft(s, 2) + u);
    }

    /**
     * Mixes each of up to 32 elements into out[i], then sorts out in place, ascending or, when
     * desc is true, descending; the sorted values are the mixes, not the inputs.
     */
    public int[] insertionSort(int[] arr, boolean desc) {
        int h1 = seed;
        int rev = Integer.reverseBytes(h1);
        int p = 842352181;
        int swap = rev ^ 0x32354635;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; ++i) {
            int v = arr[i];
            swap = (swap + swap) * 133;
            int x = h1 - (((p | p) ^ p & 0x28D) - Integer.rotateRight(swap, v & 31));
            // - binds tighter than &, so r is (swap - p) & 3, always 0 to 3 and covered by the
            // four branches.
            int r = swap - p & 3;
            if (r == 0) {
                p -= ((p | x) ^ p & 0x2A7) + (p - v);
            } else if (r == 1) {
                swap -= swap ^ v;
            } else if (r == 2) {
                p -= (x | swap) ^ x & 0x1A8;
            } else {
                swap = (swap + x) * 373 ^ (p ^ v);
            }
            p -= (this.seed + p) * 165;
            h1 = x ^ (v + p) * 961;
            out[i] = Integer.rotateLeft(p, 25) - swap ^ h1;
        }
        // Insertion sort with a strict comparison, so equal values keep their relative order; for
        // [3, 1, 2] ascending, 1 shifts 3 right to give [1, 3, 2], then 2 shifts 3 to give [1, 2,
        // 3].
        for (int j = 1; j < count; ++j) {
            int key = out[j];
            int k = j - 1;
            while (k >= 0) {
                if (desc ? out[k] < key : out[k] > key) {
                    // out[k--] reads slot k before decrementing, so the element moves one slot
                    // right and the scan continues leftward.
                    out[k + 1] = out[k--];
                } else {
                    break;
                }
            }
            // k + 1 is the first slot whose left neighbour need not move, or 0 when the scan ran
            // off the front.
            out[k + 1] = key;
        }
        return out;
    }

    /**
     * Renames keys like rekeyMap: output keeps m's iteration order, keys are prefix + key + hex
     * tag, values pass through String.valueOf, and a null m yields an empty map.
     */
    public Map<String, String> rekeyWithHash(Map<String, String> m, String prefix) {
        int h1 = seed;
        int p = Integer.reverseBytes(h1);
        int h2 = 842353006;
        int b0 = p ^ 0x3235496E;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // rot is reused for both rotations of b0, so the key's hashCode sets how far b0 turns
            // each time.
            int rot = hk & 31;
            int t = b0 + Integer.rotateLeft(b0, rot);
            b0 = t + (Integer.rotateRight(t, h2 & 31) - h2 * t);
            for (int j = 2; j > 0; --j) {
                if (h2 * seed > h2) {
                    h2 -= h1 + h2 ^ ((b0 | b0) ^ b0 & 0xA9);
                } else {
                    b0 -= (h2 << (seed & 31)) - (Integer.reverse(b0) ^ h1);
                }
            }
            int bb0 = h1 + ((b0 >>> (h2 & 31)) + Integer.rotateLeft(b0, rot));
            h2 -= bb0 - h2 + ((b0 | h2) ^ b0 & 0x42);
            for (int lim = 0; lim < 4; ++lim) {
                // Four additive rounds whose rotation amount is the low five bits of the h2 left
                // by the previous round.
                h2 += Integer.rotateLeft(bb0, h2 & 31) + (b0 + b0);
            }
            h1 = bb0 - (Integer.reverse(hk) ^ bb0);
            final String key = pre + k + Integer.toHexString(Integer.rotateLeft(h2, 24) - b0 ^ h1);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, from last to first, into one long; each value enters as b1,
     * the XOR of its halves, multiplied into p.
     */
    public long foldLongsSeeded(long[] arr) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1);
        int p = 842353000;
        int b0 = h2 ^ 0x32354968;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < lim; ++i) {
            long v = arr[lim - 1 - i];
            int b1 = (int) (v ^ (v >>> 32));
            int m = h1 ^ p + b0 + (h1 + h1) * 901;
            for (int k = 0; k < 2; ++k) {
                m += (this.seed + m) * 555;
            }
            p = b0 ^ m ^ b1 * m;
            int u = m + (b0 >>> (b0 & 31));
            h1 = u - (Integer.rotateLeft(p, this.seed & 31) - ((this.seed | u) ^ u & 0x297));
        }
        // The high word is (rotateLeft(p, 29) + b0) ^ h1 and the masked p forms the low word.
        return ((long) (Integer.rotateLeft(p, 29) + b0 ^ h1)) << 32 ^ (p & 0xFFFFFFFFL);
    }

    /**
     * Produces one int per element of up to 32, in input order; x and h1 carry from one element to
     * the next, so out[i] depends on every earlier element.
     */
    public int[] mixIntsSeeded(int[] arr) {
        int h1 = seed;
        int x = Integer.bitCount(h1) ^ 0x32354854;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; ++k) {
                x = x - this.seed - (h1 << (x & 31));
            }
            int d = h1 - (842352724 + x + (h1 - h1));
            int e = (Integer.bitCount(d) ^ x) + (x ^ 0x32354854);
            h1 = d + (d + v) * 11;
            // v enters both as a signed shift count for h1 and as an addend before the multiply by
            // 63.
            x = Integer.rotateLeft(842352724, this.seed & 31) + (e - ((h1 >> (v & 31)) - (e ^ this.seed)) + v) * 63;
            out[i] = Integer.rotateLeft(842352724, 24) - x ^ h1;
        }
        return out;
    }

    /**
     * Maps the first 64 characters of s, last to first, to one character each in 32 to 95, built
     * from x, b0 and h1.
     */
    public String scrambleText(String s) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1);
        int x = 842352861;
        int b0 = h2 ^ 0x323548DD;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            int c = s.charAt(len - 1 - i);
            x += (h1 + x) * 407;
            b0 -= b0;
            int t = Integer.bitCount(this.seed) ^ b0;
            int sh = b0 & 31;
            int u = h1 ^ t - Integer.rotateLeft(h1, sh);
            int cs = c & 31;
            int w = u + (b0 << cs);
            h1 = w - ((Integer.reverseBytes(b0) ^ x) + (b0 ^ w));
            switch (Integer.rotateLeft(b0, cs) & 3) {
                case 0:
                    b0 -= Integer.rotateRight(b0, sh);
                    break;
                case 1:
                    h1 = (h1 ^ b0) + (this.seed + b0);
                    break;
                default:
                    b0 += (b0 + b0) * 781 - (c ^ x);
                    break;
            }
            sb.append((char) (((Integer.rotateLeft(x, 2) - b0 ^ h1) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a chain of up to 32 longs in which each entry adds the current element's word to the
     * running total instead of XORing it, with long overflow wrapping.
     */
    public long[] rollingLongsSeeded(int[] arr) {
        int x = Integer.bitCount(seed) ^ 0x3235488D;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] chain = new long[count];
        long chainAcc = 0L;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int u = 842352781 - seed + (x >>> (v & 31));
            int w = u + u;
            int branch = Integer.rotateLeft(w, 13) & 3;
            if (branch == 0) {
                u += Integer.rotateLeft(842352781, 13) + (Integer.bitCount(seed) ^ u);
            } else if (branch == 1) {
                w = Integer.rotateLeft(u, seed & 31);
            } else {
                u ^= Integer.rotateLeft(w, 13) + (w - seed);
            }
            x = v ^ 0x3235488D ^ u + (842352781 + v) * 353;
            Integer.rotateLeft(w, x & 31);
            for (int j = 0; j < 4; ++j) {
                x = Integer.lowestOneBit(x) ^ w;
            }
            // Precedence makes this ((long) (w ^ (rotateLeft(842352781, 4) + x)) << 32) ^
            // (842352781 & 0xFFFFFFFFL), so the low word added each step is the same constant.
            chainAcc += (long) (w ^ Integer.rotateLeft(842352781, 4) + x) << 32 ^ 842352781 & 0xFFFFFFFFL;
            chain[i] = chainAcc;
        }
        return chain;
    }

    /**
     * Produces one byte per input byte, up to 32, from state started at salt ^ seed; each step
     * picks one of four updates from the low two bits of (x + x) * 431.
     */
    public byte[] scrambleBytesSeeded(byte[] arr, int salt) {
        int h1 = salt ^ seed;
        int r = Integer.reverse(h1);
        int base = 842352394;
        int x = r ^ 0x3235470A;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = arr[i];
            int t = base ^ x >>> (v & 31);
            int h2 = Integer.bitCount(seed) ^ t;
            x = Integer.rotateRight(t, x & 31) ^ h2;
            switch ((x + x) * 431 & 3) {
                case 0:
                    // v is a signed byte, so bytes 0x80 to 0xFF multiply as -128 to -1.
                    h1 -= h1 * v;
                    break;
                case 1:
                    x ^= (x << (h1 & 31)) + (Integer.reverseBytes(v) ^ t);
                    break;
                case 2:
                    h1 += t + x ^ t - v;
                    break;
                case 3:
                    t ^= this.seed * t + x * x;
                    break;
                default:
                    h1 <<= t & 31;
                    break;
            }
            base = t + (x - v - this.seed * x);
            h1 ^= ((base | x) ^ base & 0x2C6) + (h1 - base);
            out[i] = (byte) (Integer.rotateLeft(base, 10) - x ^ h1);
        }
        return out;
    }

    /**
     * Derives x, t, u and d from k ^ seed, runs two conditional rounds on h2, and returns h2 ^
     * rotateLeft(d, 19) ^ x.
     */
    public int finalizeInt(int k) {
        int h1 = k ^ seed;
        int x = Integer.reverseBytes(h1) ^ 0x323548F2;
        int t = h1 + ((Integer.bitCount(seed) ^ h1) + 842352882 * h1);
        int u = 842352882 + t;
        int h2 = t + (t - u + (Integer.reverse(seed) ^ u));
        int d = u + h2 - (x >> (u & 31));
        // rest takes 1 then 0; on the second pass h2 * rest is 0, so the test becomes 0 < d.
        for (int rest = 1; rest >= 0; --rest) {
            if (h2 * rest < d) {
                h2 -= x + h2;
            } else {
                h2 = h2 * this.seed ^ ((x | d) ^ x & 0x10B);
            }
        }
        return h2 ^ Integer.rotateLeft(d, 19) ^ x;
    }

    /**
     * Splits the first 64 characters in original order into pieces; a boundary follows each
     * character whose mixed value has bit 2 clear, and any leftover piece is appended at the end.
     */
    public String[] splitOnMarks(String s) {
        int h1 = seed;
        int p = Integer.reverse(h1);
        int h2 = 842352354;
        int m = p ^ 0x323546E2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            int[] steps = new int[3];
            int c = s.charAt(i);
            h2 = (h2 + (Integer.lowestOneBit(this.seed) ^ m) + c) * 341;
            steps[0] = h1 ^ h1;
            steps[1] = Integer.bitCount(m) ^ h1;
            steps[2] = (h2 | c) ^ h2 & 0x1A1;
            for (int k = 0; k < 3; ++k) {
                h2 = steps[k] * h1 + (Integer.highestOneBit(h1) ^ m);
            }
            m += Integer.reverse(c) ^ h2 ^ (h1 ^ m);
            for (int k = 1; k > 0; --k) {
                h1 ^= Integer.reverseBytes(c) ^ h1;
                m -= this.seed;
            }
            sb.append((char) c);
            if ((((Integer.rotateLeft(h2, 19) + m) ^ h1) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes each of up to 32 elements into out[i] and returns them in input order with no
     * reordering step; x, b0 and h1 carry from one element to the next.
     */
    public int[] mixAndSort(int[] arr) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1);
        int x = 842352687;
        int b0 = h2 ^ 0x3235482F;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; ++i) {
            int v = arr[i];
            int t = b0 - ((x | v) ^ x & 0x114);
            for (int iter = 1; iter > 0; --iter) {
                if ((seed + t) * 541 != t) {
                    x += x - t;
                } else {
                    h1 = t - x + ((t | t) ^ t & 0x397);
                }
            }
            b0 = seed + x;
            for (int k = 0; k < 2; ++k) {
                h1 += b0 ^ h1;
            }
            x = x ^ (x + v) * 31 ^ ((v | h1) ^ h1 & 0x22B);
            // Precedence gives (rotateLeft(x, 4) + b0) ^ h1.
            out[i] = Integer.rotateLeft(x, 4) + b0 ^ h1;
        }
        return out;
    }
}
