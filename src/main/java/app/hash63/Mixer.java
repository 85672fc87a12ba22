/*
 * Provides deterministic mixing functions that turn ints, longs, doubles, strings, int matrices
 * and string maps into scrambled ints and longs, per-element arrays, sorted arrays, bucket maps or
 * renamed map copies, all driven by the public seed field. Every method only reads seed and works
 * on local copies, so calls share no changing state and can run in any order; hashInt also depends
 * on HashMixer3. Array, matrix and string inputs are capped at 16, 32 or 64 items and null counts
 * as empty. Each loop carries running int state from one element to the next. Int overflow wraps
 * silently and shift distances are masked to 0..31.
 */
package app.hash63;

import app.hash50.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixer - deterministische hash- en bit-mixingfuncties op basis van een seed.
 */
public final class Mixer {

    /**
     * Every method starts its mix from this value; it is public and not final, so assigning it
     * changes the results of all later calls on this instance.
     */
    public int seed = 385247;
    /**
     * Fixed once in the constructor, unlike seed, which callers may reassign.
     */
    public final long baseKey;

    /**
     * Only baseKey is set here, so every new instance starts from the same seed field initializer.
     */
    public Mixer() {
        baseKey = 859355279L;
    }

    /** Mixes a single int with the seed. */
    public int mixSingle(int x) {
        // h1 begins as seed XOR input, so the same x gives different results under different
        // seeds.
        int h1 = this.seed ^ x;
        int h2 = 859355817 * x - (Integer.reverse(h1) ^ 0x3338baa9) * h1;
        int s = this.seed;
        // Multiplication binds before XOR, so this is 0x3338baa9 ^ ((859355817 + s) * 783); k
        // depends on the seed alone, not on x.
        int k = 0x3338baa9 ^ (859355817 + s) * 783;
        int z = s * k ^ h2 * h2;
        for (int i = 0; i < 2; i++) {
            // h1 - h1 is always zero, so the branch depends only on whether k is zero; with any
            // nonzero k, both passes add z + k to h1.
            if (h1 - h1 != k) {
                h1 += z + k;
            } else {
                h1 = h1 - k - (k - this.seed);
            }
        }
        // Parses as (rotateLeft(k, 31) + (z + ...)) ^ h1, because + binds tighter than ^; the
        // unsigned shift of k uses h1's low five bits.
        return Integer.rotateLeft(k, 31) + (z + ((k >>> (h1 & 31)) - x * h1)) ^ h1;
    }

    /** Mixes two ints and folds the result with the gcd of two derived values. */
    public long gcdMixLong(int a, int b) {
        // a, b and the seed are folded together first; later steps read a alone, so swapping the
        // arguments can change the result.
        int x = a ^ b ^ this.seed;
        int h1 = Integer.bitCount(x) ^ 0x3338baca;
        int s = this.seed;
        int h2 = x - ((x >>> (a & 31)) - (x - s));
        int h3 = h1 - (859355850 * h1 + ((h1 | 0x3338baca) ^ h1 & 0x45));
        int m1 = 859355850 - ((h2 + 859355850) * 363 - (h3 + s));
        int m2 = m1 + (((h2 | m1) ^ h2 & 0x2e) - h2 * s);
        // The low two bits of the reversed seed XOR m2 pick which of m2 or h2 receives an extra
        // twist.
        switch ((Integer.reverseBytes(s) ^ m2) & 3) {
            case 0:
                m2 -= (h3 | h3) ^ h3 & 0x3d4 ^ (m2 ^ h3);
                break;
            case 1:
                h2 ^= Integer.lowestOneBit(a) ^ h2 ^ h3 + h3;
                break;
            case 2:
                h2 = ((this.seed | m2) ^ m2 & 0x334) - Integer.rotateLeft(m2, m2 & 31);
                break;
            case 3:
                m2 -= h3 * h2;
                break;
            default:
                h3 -= h2 * h3;
        }
        // n runs 4, 3, 2, 1, so highestOneBit(n) takes the values 4, 2, 2, 1 in the comparison.
        for (int n = 4; n > 0; n--) {
            if ((Integer.highestOneBit(n) ^ h3) < h2) {
                h3 += h2 + m2;
            } else {
                h3 += this.seed + h2 ^ h3 * this.seed;
            }
        }
        int mix = h2 ^ (Integer.highestOneBit(h2) ^ h2 ^ h2 - h3);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative:
        // -2147483648 becomes 2147483648. Adding a mixed byte (0..255) plus 1 makes aa at least 1.
        long aa = Math.abs((long) a) + (mix & 0xff) + 1L;
        // bb is likewise at least 1, so the first modulo in the loop below never divides by zero.
        long bb = Math.abs((long) b) + (m2 & 0xff) + 1L;
        // Euclid's algorithm: each step replaces (aa, bb) with (bb, aa % bb) until bb reaches 0,
        // leaving the gcd in aa; for aa = 12, bb = 8 it goes (8, 4) then (4, 0) and yields 4.
        while (bb != 0) {
            long t = aa % bb; aa = bb; bb = t;
        }
        // The int operand is sign-extended when XORed with the long gcd, so a negative mix value
        // also flips the high 32 bits of the result.
        return aa ^ (mix ^ Integer.rotateLeft(m2, 16) - h3);
    }

    /** Hashes an int after scrambling it with {@link HashMixer3}. */
    public int hashInt(int value) {
        // A fresh HashMixer3 is built on every call, and its scrambled value, not the raw
        // argument, feeds every later step.
        final int gv = new HashMixer3().scrambleValue(value);
        int x = Integer.reverse(seed ^ gv) ^ 0x3338b967;
        int m = 0;
        // Two passes with i = 2 then 1; m keeps only the last pass, where Integer.reverse(1) sets
        // just the sign bit, so m ends as x with its top bit flipped.
        for (int i = 2; i > 0; i--) {
            x += 859355495 << (seed & 31) ^ x * gv;
            m = Integer.reverse(i) ^ x;
        }
        int y = (859355495 + x) * 541 - (x - gv);
        int r = m + Integer.rotateLeft(m, m & 31);
        int z = r - ((x + y) * 715 + Integer.rotateLeft(y, r & 31));
        // Parses as (rotateLeft(y, 18) - x) ^ z, since - binds tighter than ^.
        return Integer.rotateLeft(y, 18) - x ^ z;
    }

    /** Produces one mixed value per input element; at most 32 elements are processed. */
    public int[] mixArray(int[] arr) {
        Integer.reverse(this.seed);
        // A null array gives an empty result, and longer arrays are cut to their first 32
        // elements; for example, 40 inputs yield 32 outputs.
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[length];
        // b is carried from one element to the next, so each output continues a chain that starts
        // from this constant and the seed.
        int b = 859356157;
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            int x1 = this.seed + b;
            int tmp = (x1 + x1) * 891;
            for (int k = 0; k < 2; k++) {
                // Whenever (tmp ^ k) > k holds, x1 -= x1 - tmp leaves x1 equal to tmp.
                if ((tmp ^ k) > k) {
                    x1 -= x1 - tmp;
                } else {
                    int t = b | b;
                    tmp = (b & 264 ^ t) + (t ^ b & 378);
                }
            }
            // The new b links this element's mix into the next iteration.
            b = (this.seed ^ x1) - (Integer.highestOneBit(tmp) ^ tmp);
            out[i] = x1 ^ Integer.rotateLeft(b, 27) ^ tmp;
        }
        return out;
    }

    /** Produces one mixed value per input element; at most 32 elements are processed. */
    public int[] mixIntsThird(int[] values) {
        int s = this.seed;
        // x carries from element to element, starting from the bit-reversed seed.
        int x = Integer.reverse(s) ^ 0x3338bb0a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int h = x + this.seed;
            int m = h * 763;
            for (int k = 0; k < 2; k++) {
                // s is never reset between elements, so these two subtractions build on every
                // earlier iteration.
                s -= this.seed ^ s;
            }
            int t = s - h * -1441433906;
            s = t ^ (t >> (this.seed & 31) ^ (m ^ t));
            for (int j = 0; j < 3; j++) {
                // s ^ s is zero, so t2 equals m, and each pass sets m to (seed | 0x3338bb0a) + j;
                // after the loop, m is (seed | 0x3338bb0a) + 2 under wrapping arithmetic.
                int t2 = m - (s ^ s);
                m = t2 + ((this.seed | 0x3338bb0a) - (t2 - j));
            }
            x = m - (Integer.reverseBytes(m) ^ 0x3338bb0a);
            // The rotated constant is the same for every element; only s and x vary the output.
            out[i] = Integer.rotateLeft(859355914, 5) ^ s ^ x;
        }
        return out;
    }

    /** Produces one mixed value per input element; at most 32 elements are processed. */
    public int[] mixIntsAlt(int[] keys) {
        int s = this.seed;
        int h = 859356146;
        // h, s and x are all carried across elements, so each output depends on every element
        // before it.
        int x = Integer.reverseBytes(s) ^ 0x3338bbf2;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = keys[i];
            // >> binds tighter than ^, so h loses seed ^ h ^ (s >> (seed & 31)).
            h -= this.seed ^ h ^ s >> (this.seed & 31);
            // The element's low five bits choose how far s is shifted, which is how v enters the
            // state.
            int t = x - (s >>> (v & 31));
            s += Integer.highestOneBit(v) ^ h;
            x = t ^ (Integer.bitCount(t) ^ h);
            for (int j = 0; j < 3; j++) {
                int sh = s & 31;
                // The branch depends on whether h shifted right by s's low five bits is at least
                // 16; this choice is redone on each of the three passes as s and h change.
                if (h >>> sh >= 16) {
                    s -= x;
                } else {
                    h ^= s * s - (x >>> sh);
                }
            }
            out[i] = Integer.rotateLeft(h, 22) ^ s ^ x;
        }
        return out;
    }

    /** Mixes two ints with the seed into a single int. */
    public int mixPair(int val, int val2) {
        // val and val2 enter only through this XOR, so the result depends on val ^ val2 alone;
        // swapped arguments, or pairs with the same XOR such as (1, 2) and (0, 3), give the same
        // value.
        int h1 = val ^ val2 ^ this.seed;
        int g = Integer.bitCount(h1) ^ 0x3338b9d6;
        // Since h1 - h1 is zero and ^ binds last, v is 0x3338b9d6 ^ (h1 + h1).
        int v = 0x3338b9d6 ^ h1 - h1 + (h1 + h1);
        int w = g + (v - h1 - Integer.rotateRight(h1, g & 31));
        for (int pass = 0; pass < 2; pass++) {
            w += v + h1 ^ (w + v) * 711;
            v += Integer.highestOneBit(this.seed) ^ w;
        }
        int s = this.seed;
        // The product is taken before masking; results 2 and 3 both reach the default branch.
        switch (h1 * s & 3) {
            case 0:
                v = Integer.reverseBytes(h1) ^ h1;
                break;
            case 1:
                v ^= Integer.reverse(s) ^ h1;
                break;
            default:
                w = (w + v) * 503 ^ v + h1;
        }
        // Multiplication first: (w + w) * 571 is XORed with h1 ^ v, and that result is subtracted
        // from h1.
        int wm8 = h1 - (h1 ^ v ^ (w + w) * 571);
        int t = w ^ (Integer.rotateLeft(wm8, this.seed & 31) ^ v + w);
        return wm8 ^ Integer.rotateLeft(v, 9) - t;
    }

    /** Mixes two ints with the seed into a single int. */
    public int combineInts(int first, int last) {
        int s = this.seed;
        // Unlike mixPair, first is read again later on its own, so combineInts(a, b) and
        // combineInts(b, a) can differ.
        int v = last ^ first ^ s;
        int g = Integer.bitCount(v) ^ 0x3338bb90;
        // v's low five bits choose how far the constant is shifted, unsigned, before it is
        // subtracted.
        int al = v - (859356048 >>> (v & 31));
        for (int i = 0; i < 2; i++) {
            // The test is redone on both passes because g changes in the first branch.
            if ((s + g) * 175 >= g) {
                g -= (al ^ first) - (al << 16);
            } else {
                al += (g >>> (g & 31)) - (g + al);
            }
        }
        // The two 859356048 terms cancel, so m equals rotateLeft(g, g & 31) - g.
        int m = 859356048 - (g + 859356048 - Integer.rotateLeft(g, g & 31));
        int r = al - ((g | g) ^ g & 0xd1) ^ ((s | m) ^ m & 0x101);
        // The product's low two bits choose one of four final adjustments to r, g or m.
        switch ((g + m) * 589 & 3) {
            case 0:
                r ^= m ^ g;
                break;
            case 1:
                g += Integer.rotateLeft(r, m & 31);
                break;
            case 2:
                m -= r + m;
                break;
            case 3:
                r = g ^ first;
                break;
            default:
                m += (m >> (first & 31)) + (first ^ g);
        }
        // Parses as rotateLeft(m, 12) ^ r ^ g; all three carry the effects of the switch.
        return Integer.rotateLeft(m, 12) ^ r ^ g;
    }

    /** Mixes two ints and folds the result with the gcd of two derived values. */
    public long gcdMix(int a, int b) {
        // Same start as gcdMixLong: both inputs and the seed are XOR-folded before a is used
        // alone.
        int x = a ^ b ^ this.seed;
        int h1 = Integer.reverseBytes(x) ^ 0x3338bb5e;
        int h2 = 0x3338bb5e ^ Integer.rotateLeft(h1, x & 31);
        // The shift runs before the mask, so when seed & 31 is 2 or more the two low bits are zero
        // and case 0 runs; the default seed 385247 has low bits 31, so it always takes case 0.
        switch (x << (this.seed & 31) & 3) {
            case 0:
                h2 += h1 + h2;
                break;
            case 1:
                h1 -= h1 >>> (h2 & 31);
                break;
            default:
                h1 += (h1 + h2) * 995;
        }
        // Parses as (x - a) ^ (h2 * a).
        int h3 = x - a ^ h2 * a;
        for (int j = 0; j < 2; j++) {
            if (h2 << (h2 & 31) <= h2) {
                // Because & binds before ^ and h2 | h2 is h2, this XOR leaves h2 equal to h2 &
                // 0x12f.
                h2 ^= (h2 | h2) ^ h2 & 0x12f;
            } else {
                h3 -= Integer.rotateLeft(h1, j & 31) ^ (h1 + j) * 309;
            }
        }
        // h2 - h2 is zero, so m simply equals h2.
        int m = h2 ^ h2 - h2;
        int k = h1 ^ ((m | m) ^ m & 0x167 ^ ((this.seed | h3) ^ h3 & 0x38e));
        // Same guard as gcdMixLong: both operands become at least 1 before the Euclid loop, so no
        // division by zero occurs.
        long aa = Math.abs((long) a) + (h3 & 0xff) + 1L;
        long bb = Math.abs((long) b) + (m & 0xff) + 1L;
        while (bb != 0) {
            long t = aa % bb; aa = bb; bb = t;
        }
        // The int part is sign-extended before the XOR with the gcd, as in gcdMixLong.
        return aa ^ (h3 ^ Integer.rotateLeft(m, 5) - k);
    }

    /** Digests up to 32 longs, last to first, into one long. */
    public long digestLongs(long[] arr) {
        int s = this.seed;
        int h2 = 859355652;
        int h1 = Integer.reverseBytes(s) ^ 0x3338ba04;
        // At most 32 longs are read, and null acts as an empty array; with no elements, the result
        // comes from the starting h1, h2 and s alone.
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        for (int j = 0; j < length; j++) {
            // Indices run downward, so for three elements the order is 2, 1, 0 and the last
            // element is mixed first.
            int idx = length - 1 - j;
            long lv = arr[idx];
            // XORs the high and low halves into 32 bits; for example, 0x100000001L folds to 0.
            int h = (int) (lv ^ lv >>> 32);
            int h3 = h2 ^ Integer.rotateLeft(h1, h2 & 31);
            for (int v = 2; v >= 0; v--) {
                s -= h3 + h ^ h1 * h;
                h3 ^= (h3 | v) ^ h3 & 0x61;
            }
            // The first branch runs only when seed * h1 exactly equals the folded element;
            // otherwise h3 is shifted by h1's low bits and added to itself.
            if (this.seed * h1 == h) {
                h1 -= h1 * h3;
                s ^= s * h1;
            } else {
                h3 += h3 << (h1 & 31);
            }
            h1 += Integer.highestOneBit(h) ^ h3;
            int t = h3 + (Integer.bitCount(h1) ^ h3);
            h2 = t + (s - s + (t + t) * 851);
        }
        // Shift binds before & and & before ^, so h2 masked to 32 unsigned bits fills the low half
        // without sign-extending into the high half built from the first expression.
        return (long) (Integer.rotateLeft(h2, 30) + h1 ^ s) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /** Scales each double by a mixed factor; at most 32 elements are processed. */
    public double[] mixDoubles(double[] arr) {
        int s = this.seed;
        int h3 = 859355897;
        int h2 = Integer.reverse(s) ^ 0x3338baf9;
        // Output length is the input length capped at 32; null gives an empty array.
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[length];
        for (int j = 0; j < length; j++) {
            Double.doubleToLongBits(arr[j]);
            // h3 is rebuilt for each element from s, h2 and the seed, then refined by the loops
            // below.
            h3 = s + (Integer.lowestOneBit(h3 ^ Integer.rotateRight(h2, h2 & 31)) ^ h2) ^ this.seed ^ h2 + h2;
            for (int v = 0; v < 2; v++) {
                s = h2 + h3;
                h3 ^= h3 * s + (h2 << (this.seed & 31));
            }
            for (int v4 = 1; v4 >= 0; v4--) {
                // h2 shifted unsigned by the seed's low bits is compared with 7 on each of the two
                // passes, so the branch can switch as h2 changes.
                if (h2 >>> (this.seed & 31) <= 7) {
                    h2 -= h3 + h2 ^ h2 * h2;
                } else {
                    h3 += (s + v4) * 93;
                }
            }
            h2 -= (s >>> (this.seed & 31)) + (s - s);
            // The factor is ((bits & 0x7f) + 1) / (|h2| + 1): the numerator is 1 to 128 and the
            // denominator is at least 1, and casting h2 to double before abs avoids int overflow.
            // For example, masked bits 3 and h2 = -1 give arr[j] * 4 / 2. NaN stays NaN and zero
            // stays zero.
            out[j] = arr[j] * (((Integer.rotateLeft(h3, 12) + h2 ^ s) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /** Scales each double by a mixed factor; at most 32 elements are processed. */
    public double[] scaleDoubles2(double[] arr) {
        int s = this.seed;
        int h = 859355678;
        int w = Integer.reverse(s) ^ 0x3338ba1e;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[length];
        for (int j = 0; j < length; j++) {
            // Only the low 32 bits of the double's bit pattern enter q, along with the carried h
            // and s.
            int q = h ^ ((int) Double.doubleToLongBits(arr[j]) + h) * 879 + (s ^ h);
            Integer.reverse(w);
            for (int v = 0; v < 3; v++) {
                // Each of the three passes rebuilds s from s and q, reading q and the seed.
                s = ((s | q) ^ q & 0x377) + ((this.seed | q) ^ q & 0x18b);
            }
            int sh = q & 31;
            // The comparison uses q rotated by its own low five bits; otherwise w takes q's
            // arithmetic right shift by that amount.
            if (Integer.rotateRight(q, sh) >= 7) {
                s -= (this.seed + w) * 881;
            } else {
                w = q >> sh;
            }
            h = q + w * this.seed + ((w | w) ^ w & 0x145);
            s = s >> (s & 31) ^ this.seed * s;
            w = w + h ^ Integer.rotateLeft(h, s & 31);
            // Same scaling rule as mixDoubles, with w as the divisor term, so the denominator is
            // at least 1.
            out[j] = arr[j] * (((Integer.rotateLeft(h, 14) + w ^ s) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /** Scales each double by a mixed factor; at most 32 elements are processed. */
    public double[] scaleDoubles(double[] arr) {
        int s = this.seed;
        int h = Integer.reverseBytes(s) ^ 0x3338ba8b;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[length];
        for (int j = 0; j < length; j++) {
            // Low 32 bits of the double's bit pattern; they feed s and h, so each output depends
            // on earlier elements too.
            int tmp = (int) Double.doubleToLongBits(arr[j]);
            int h2 = h + ((this.seed | 0x3338ba8b) ^ 0x208);
            s -= h2 + tmp - (Integer.bitCount(s) ^ s);
            h = h2 - ((0x3338ba8b | h2) ^ 0x82);
            for (int v = 0; v < 3; v++) {
                // The three passes alternate updates of s and h, each reading the other's new
                // value.
                s += s - 859355787 + (h - tmp);
                h -= s + s ^ h - 859355787;
            }
            // The numerator uses a constant rotation plus h, masked to 0..127 and then offset by
            // one; the divisor is |h| + 1.
            out[j] = arr[j] * (((Integer.rotateLeft(859355787, 19) + h ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /** Mixes up to 32 ints and selection-sorts the results. */
    public int[] sortInts(int[] arr, boolean descending) {
        int s = this.seed;
        int h2 = 859355906;
        int h1 = Integer.reverseBytes(s) ^ 0x3338bb02;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[length];
        for (int j = 0; j < length; j++) {
            int v2 = arr[j];
            // s and h1 carry across elements, so each mixed value depends on all earlier inputs.
            int t3 = h1 + ((s + v2) * 751 + (s - this.seed));
            h2 -= (t3 ^ t3) + (s ^ h2);
            int t4 = t3 - (t3 + t3) * 539;
            for (int m6 = 0; m6 < 3; m6++) {
                // The test compares h2 rotated by its own low bits with the pass number 0, 1 or 2.
                if (Integer.rotateLeft(h2, h2 & 31) != m6) {
                    h2 += s + t4;
                } else {
                    s = h2 * m6 - (Integer.highestOneBit(m6) ^ t4);
                }
            }
            int t5 = t4 + h2 - ((v2 | s) ^ s & 0x286);
            h1 = t5 - (s * t5 ^ ((this.seed | s) ^ s & 0x3df));
            out[j] = Integer.rotateLeft(h2, 24) ^ s ^ h1;
        }
        // Selection sort over the mixed values: position j receives the smallest remaining value
        // (or largest if descending), e.g. [5, 1, 3] ascending becomes [1, 5, 3], then [1, 3, 5].
        for (int j = 0; j < length; j++) {
            int best = j;
            for (int k = j + 1; k < length; k++) {
                // Strict comparison keeps the first of equal candidates as best.
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int key = out[j];
            out[j] = out[best];
            out[best] = key;
        }
        return out;
    }

    /** Mixes up to 32 ints and insertion-sorts the results. */
    public int[] sortMixed(int[] arr, boolean descending) {
        int s = this.seed;
        int h = 859356053;
        int x = Integer.reverse(s) ^ 0x3338bb95;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[length];
        for (int j = 0; j < length; j++) {
            int kk = arr[j];
            // & binds before ^ and x | x is x, so the added term is x with the 0x326 bits cleared.
            int m = x + ((x | x) ^ x & 0x326);
            // The product of m and the element is compared with the running s to pick which state
            // to disturb.
            if (m * kk >= s) {
                h ^= h - kk;
                m -= (s << (s & 31)) - ((m | s) ^ m & 0x3e5);
            } else {
                s -= (m | s) ^ m & 0x1eb;
            }
            // Runs once with k1 = 0, and Integer.reverseBytes(0) is 0.
            for (int k1 = 0; k1 < 1; k1++) {
                int t = m - (s + s);
                m = t - ((Integer.reverseBytes(s) ^ t) - (Integer.reverseBytes(k1) ^ s));
            }
            h += (s | m) ^ s & 0x68;
            int t6 = (h ^ s) + (m >> (m & 31));
            x = h * s ^ Integer.rotateRight(t6, t6 & 31);
            out[j] = Integer.rotateLeft(h, 24) + x ^ s;
        }
        // Insertion sort: each value shifts larger ones (or smaller ones if descending) right by
        // one, e.g. [3, 1, 2] ascending becomes [1, 3, 2], then [1, 2, 3].
        for (int j = 1; j < length; j++) {
            int key = out[j];
            int k2 = j - 1;
            // Strict comparisons stop at equal values, so ties keep their mixed-order positions.
            for (; k2 >= 0 && (descending ? out[k2] < key : out[k2] > key); k2--) {
                out[k2 + 1] = out[k2];
            }
            out[k2 + 1] = key;
        }
        return out;
    }

    /** Counts up to 64 characters, last to first, into 15 hashed buckets. */
    public int[] charHistogram(String s) {
        int mix = this.seed;
        int s1 = 859355921;
        int v = Integer.reverseBytes(mix) ^ 0x3338bb11;
        // null is treated as an empty string, which yields 15 zero counts.
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count; they are read from the last of those back to the
        // first.
        int length = Math.min(s.length(), 64);
        int buckets = 15;
        int[] h = new int[buckets];
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            // s1 and mix carry from one character to the next, so a bucket choice depends on every
            // character read before it.
            s1 ^= (v | c) ^ v & 0x2ed ^ (s1 + v) * 673;
            int c3 = c + v;
            int x2 = mix + (c3 * 361 + v * mix) + this.seed * v;
            Integer.highestOneBit(v);
            for (int x = 0; x < 3; x++) {
                s1 -= (s1 | x2) ^ s1 & 0x379 ^ (v + s1) * 291;
            }
            mix = x2 ^ (x2 + s1) * 891;
            for (int x = 0; x < 4; x++) {
                int t = (mix + s1) * 863 ^ c3;
                mix = t - (Integer.reverse(t) ^ s1);
            }
            // Clearing the sign bit keeps the % result in 0..14, since Java's % can be negative. v
            // is never reassigned in the loop, so every character adds the same (v & 3) + 1,
            // between 1 and 4; for example, amount 2 and ten characters total 20.
            h[((Integer.rotateLeft(s1, 5) ^ mix ^ v) & 0x7fffffff) % buckets] += (v & 3) + 1;
        }
        return h;
    }

    /** Groups mixed values of up to 32 ints into 5 buckets, ordered by bucket. */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int s = this.seed;
        int h1 = Integer.reverse(s) ^ 0x3338b932;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys in ascending order.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int v2 = arr[i];
            int h2 = h1 - ((0x3338b932 ^ this.seed) - (h1 + h1) * 269);
            int h3 = h2 ^ 859355442 * h2 - s * this.seed;
            // h1 carries across elements, so later bucket choices depend on earlier inputs.
            h1 = this.seed + h3 + (h3 + 859355442) * 901;
            for (int tmp = 0; tmp < 2; tmp++) {
                if ((this.seed ^ h1) <= 859355442) {
                    s -= Integer.rotateLeft(h1, v2 & 31) ^ ((this.seed | s) ^ s & 0x148);
                } else {
                    h1 += (h1 ^ s) - (s - h1);
                }
            }
            int m = s - Integer.rotateRight(h1, s & 31);
            s = m ^ 859355442 + h1 - (m >>> (m & 31));
            for (int v = 0; v < 2; v++) {
                // Subtracting -456654848 is the same as adding 456654848, applied once on each of
                // the two passes.
                h1 -= (Integer.bitCount(v2) ^ h1) - -456654848;
            }
            // Masking the sign bit before % 5 keeps keys in 0..4; without it, -7 % 5 would be -2.
            int bk = ((Integer.rotateLeft(859355442, 4) ^ s ^ h1) & 0x7fffffff) % 5;
            List<Integer> bucket = out.get(bk);
            // Buckets are created on first use, so buckets that receive no value are absent from
            // the map.
            if (bucket == null) { bucket = new ArrayList<Integer>(); out.put(bk, bucket); }
            // Stores the element XOR the running h1, not the element itself; within a bucket,
            // values keep input order.
            bucket.add(v2 ^ h1);
        }
        return out;
    }

    /** Copies the map, suffixing each key with a hex hash and prefixing it with the namespace. */
    public Map<String, String> hashKeys(Map<String, String> map, String namespace) {
        int s = this.seed;
        int h1 = 859355662;
        int v = Integer.bitCount(s) ^ 0x3338ba0e;
        // LinkedHashMap keeps the input map's iteration order; a null map returns this empty map.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        namespace = namespace == null ? "" : namespace;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // A null key becomes the string "null" and is hashed as such.
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            // v ^ v is zero, so h1 just gains s - hc; s and h1 carry between entries, so suffixes
            // depend on iteration order.
            h1 += (v ^ v) + (s - hc);
            int sh = s & 31;
            for (int pass = 0; pass < 3; pass++) {
                h1 -= Integer.rotateLeft(v, sh);
                v ^= (v | h1) ^ v & 0x398;
            }
            int h2 = v ^ v >>> (h1 & 31);
            v = h2 - ((this.seed + s) * 157 - ((h2 | hc) ^ h2 & 5));
            int h3 = s + (Integer.rotateLeft(v, sh) - (Integer.reverseBytes(s) ^ s));
            s = h3 ^ (hc * h3 ^ h1 + h1);
            // toHexString writes the int as unsigned hex without leading zeros, 1 to 8 digits.
            // Entries that produce an identical new key replace earlier ones on put.
            String newKey = namespace + key + Integer.toHexString(Integer.rotateLeft(h1, 17) + v ^ s);
            // A null value is stored as the string "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Generates up to 64 mixed longs. */
    public List<Long> generateLongSequence(int count) {
        // count is XORed into the starting state, so it affects each generated value, not only how
        // many there are.
        int x = seed ^ count;
        int h = 859356105;
        int z = Integer.reverseBytes(x) ^ 0x3338bbc9;
        List<Long> out = new ArrayList<Long>();
        // Clamped to 0..64: -5 gives an empty list and 100 gives 64 values.
        int length = Math.min(64, Math.max(0, count));
        for (int i2 = 0; i2 < length; i2++) {
            int m = h + (h + x) * 863;
            z ^= x ^ m;
            h = ((seed | x) ^ x & 0x30d) - (m + x);
            // - binds before &, so the shift is (length - 1 - i2) & 31; with length 64, the first
            // element shifts by 31.
            int sh = length - 1 - i2 & 31;
            x -= (h >> sh) - (z >> sh);
            for (int j2 = 0; j2 < 3; j2++) {
                if ((Integer.lowestOneBit(x) ^ h) > x) {
                    z ^= Integer.lowestOneBit(x);
                } else {
                    z = (h + x) * 101;
                }
            }
            // High 32 bits come from the mixed expression and low 32 from h, masked so its sign
            // does not spread upward.
            out.add((long) (Integer.rotateLeft(h, 14) + z ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /** Generates up to 64 mixed longs. */
    public List<Long> longSequence(int count) {
        int mix = seed ^ count;
        int mix2 = 859356044;
        int mix1 = Integer.bitCount(mix) ^ 0x3338bb8c;
        List<Long> out = new ArrayList<Long>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            // rev counts down from length - 1 to 0 and sets the rotation applied to mix1 below.
            int rev = length - 1 - i;
            int t = mix1 ^ (mix1 + mix) * 9 - (mix2 ^ mix1);
            mix1 = t - (t + mix2) * 779;
            mix -= Integer.bitCount(seed) ^ mix;
            for (int j = 0; j < 4; j++) {
                // mix1 - mix1 is zero, so u is mix2; four passes add rotations of mix by j = 0..3.
                int u = mix2 + (mix1 - mix1);
                mix2 = u + (Integer.rotateRight(mix, j & 31) ^ u >>> (seed & 31));
            }
            mix2 -= Integer.rotateLeft(mix1, rev & 31);
            // Same packing as generateLongSequence: mixed high half, unsigned mix2 as the low
            // half.
            out.add((long) (Integer.rotateLeft(mix2, 5) + mix1 ^ mix) << 32 ^ mix2 & 0xffffffffL);
        }
        return out;
    }

    /** Digests up to 32 longs into one long. */
    public long digestLongArray(long[] arr) {
        int s = this.seed;
        int h1 = 859355827;
        int x = Integer.reverseBytes(s) ^ 0x3338bab3;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < length; i++) {
            long k = arr[i];
            // s - s is zero, and h1 is assigned nowhere else, so after n elements h1 is 859355827
            // - n * seed; with the default seed and two elements, that is 858585333.
            h1 = h1 - this.seed - (s - s);
            // Only the lowest set bit of the folded element enters, so the elements 4 and 12
            // contribute the same.
            s = (s + x) * 685 - (Integer.lowestOneBit((int) (k ^ k >>> 32)) ^ x);
            x += (x + s) * 269;
            for (int tmp = 3; tmp > 0; tmp--) {
                s = (s ^ this.seed) + x * h1 ^ h1 - tmp;
            }
        }
        // Packs the mixed high half with h1 as unsigned low bits; an empty or null array returns a
        // value built from the starting state.
        return (long) (Integer.rotateLeft(h1, 4) + x ^ s) << 32 ^ h1 & 0xffffffffL;
    }

    /** Returns the last index among the first 32 elements whose running hash equals the value, or -1. */
    public int lastIndexOf(int[] array, int value) {
        // The target value is folded into the starting state as well as used in the final
        // comparison.
        int in = seed ^ value;
        int h = 859355694;
        int k = Integer.reverse(in) ^ 0x3338ba2e;
        int length = array == null ? 0 : Math.min(array.length, 32);
        int result = -1;
        for (int j = 0; j < length; j++) {
            int element = array[j];
            // The two low bits of h, rotated by the seed's low bits, choose which of in or h is
            // disturbed.
            switch (Integer.rotateLeft(h, seed & 31) & 3) {
                case 0:
                    in ^= k + h - in * element;
                    break;
                case 1:
                    h -= k * in;
                    break;
                case 2:
                    h -= (in | element) ^ in & 0x274;
                    break;
                case 3:
                    in += Integer.reverse(element) ^ k;
                    break;
                default:
                    k = (h ^ in) - Integer.rotateRight(k, element & 31);
            }
            int t = h ^ k * element + (h + h) * 189;
            int u = (t ^ (t ^ t)) - (k - in);
            h = u ^ (k + element) * 583 + Integer.rotateRight(u, element & 31);
            // The comparison is against the running hash, not the element; result is overwritten
            // on each match, so the last match wins, and -1 remains when none matches, including
            // for null or empty arrays.
            if ((Integer.rotateLeft(h, 18) ^ in ^ k) == value) {
                result = j;
            }
        }
        return result;
    }

    /** Produces one mixed value per input element; at most 32 elements are processed. */
    public int[] transformInts(int[] values) {
        int s = this.seed;
        int h = 859355923;
        int h1 = Integer.bitCount(s) ^ 0x3338bb13;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int j = 0; j < length; j++) {
            int val = values[j];
            // Four passes either reset h from h1 or update h1, depending on whether h - s is at
            // most 16.
            for (int i2 = 0; i2 < 4; i2++) {
                if (h - s <= 16) {
                    h = h1 >> (h & 31);
                } else {
                    h1 ^= s ^ h1;
                }
            }
            int x = h1 + (h1 + val);
            int t;
            // The first branch runs only when x rotated right by s's low bits equals the element
            // itself.
            if (Integer.rotateRight(x, s & 31) == val) {
                t = x + (Integer.rotateRight(x, h & 31) ^ (h + h) * 927);
                s ^= h + val;
            } else {
                t = h + h - Integer.rotateLeft(s, this.seed & 31);
            }
            s -= h * this.seed ^ ((t | val) ^ t & 0x28b);
            h = t * s + (s - this.seed);
            h1 = t - (Integer.bitCount(val) ^ s);
            // h, h1 and s carry to the next element, so outputs form a chain.
            out[j] = Integer.rotateLeft(h, 14) - h1 ^ s;
        }
        return out;
    }

    /** Produces one mixed value per input element; at most 32 elements are processed. */
    public int[] mixInts(int[] values) {
        int x2 = this.seed;
        int h3 = 859355747;
        int h1 = Integer.bitCount(x2) ^ 0x3338ba63;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int j = 0; j < length; j++) {
            int li = values[j];
            // x2 shifts by its own low bits; with the default seed, whose low five bits are 31 and
            // lowest bit is 1, the first element turns x2 into 0x80000000, and later shifts by
            // zero leave it there.
            x2 <<= x2 & 31;
            h3 -= h1 - h1 + ((h1 | this.seed) ^ h1 & 0x133);
            h1 += Integer.rotateLeft(x2, this.seed & 31) ^ h1 >>> (h3 & 31);
            for (int i2 = 0; i2 < 2; i2++) {
                // Both passes test whether x2 + h1 equals the pass number 0 or 1.
                if (x2 + h1 != i2) {
                    h3 -= (x2 >> (this.seed & 31)) - (h3 - x2);
                } else {
                    h3 *= x2;
                }
            }
            out[j] = Integer.rotateLeft(h3, 14) + h1 ^ x2;
        }
        return out;
    }

    /** Scales each double by a mixed factor; at most 32 elements are processed. */
    public double[] mixDoubleArray(double[] arr) {
        int s = this.seed;
        int h = 859355399;
        int x1 = Integer.reverseBytes(s) ^ 0x3338b907;
        // The output length also bounds the loop; it is the input length capped at 32, or 0 for
        // null.
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int j = 0; j < out.length; j++) {
            int bits = (int) Double.doubleToLongBits(arr[j]);
            int t = h ^ (Integer.highestOneBit(s) ^ s);
            h = t ^ t * x1;
            int sh = x1 & 31;
            // The branch compares h rotated by x1's low bits with the low 32 bits of the element's
            // double pattern.
            if (Integer.rotateRight(h, sh) != bits) {
                s += h - h;
                x1 ^= Integer.rotateRight(h, sh);
            } else {
                h += (s + x1) * 915 ^ (s ^ s);
            }
            x1 += (Integer.bitCount(h) ^ x1) - ((x1 | x1) ^ x1 & 0x2ef);
            // Same scaling rule as the other double methods: a multiplier of 1 to 128 over |x1| +
            // 1.
            out[j] = arr[j] * (((Integer.rotateLeft(h, 6) + x1 ^ s) & 0x7f) + 1.0) / (Math.abs((double) x1) + 1.0);
        }
        return out;
    }

    /** Mixes up to 32 ints and insertion-sorts the results. */
    public int[] sortInsertion(int[] arr, boolean descending) {
        int s = this.seed;
        int h = 859355650;
        int x2 = Integer.bitCount(s) ^ 0x3338ba02;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int b = arr[i];
            // + binds before ^, so t is h ^ ((reverseBytes(seed) ^ x2) + (seed ^ h)).
            int t = h ^ (Integer.reverseBytes(this.seed) ^ x2) + (this.seed ^ h);
            // The element enters only here, through s - b, and x2 carries it into later outputs.
            x2 -= x2 + s ^ s - b;
            Integer.rotateRight(s, b & 31);
            for (int y = 0; y < 2; y++) {
                t -= Integer.lowestOneBit(s) ^ s;
            }
            h = t + (t >>> (s & 31));
            out[i] = Integer.rotateLeft(h, 5) - x2 ^ s;
        }

        // Insertion sort of the mixed values, stepping back while the neighbour is larger (or
        // smaller if descending); [4, 2, 3] ascending becomes [2, 4, 3], then [2, 3, 4].
        for (int idx = 1; idx < length; idx++) {
            final int key = out[idx];
            int j = idx - 1;
            // Stops at an equal value, so ties keep their relative order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Mixes a single int with the seed. */
    public int mixValue(int value) {
        int h1 = seed ^ value;
        int g = (Integer.bitCount(h1) ^ 0x3338bbb1) + h1;
        int h2 = 859356081 + ((h1 | value) ^ h1 & 0xb3 ^ 859356081 - seed);
        // g - g is zero, so the test is ((g + ((0x3338bbb1 | value) ^ 0x2b1)) ^ h1) >= 25.
        if ((g + (((0x3338bbb1 | value) ^ 0x2b1) + (g - g)) ^ h1) >= 25) {
            h2 ^= h1 ^ h2;
        }
        int sh = h1 & 31;
        // Rotation keeps all 32 bits, while the unsigned shift drops the low ones; their
        // difference feeds every switch branch.
        int x5 = Integer.rotateRight(h1, sh) - (h1 >>> sh);
        // The low two bits of (h2 + h2) * 711 choose the branch.
        switch ((h2 + h2) * 711 & 3) {
            case 0:
                h1 -= Integer.rotateRight(x5, sh);
                break;
            case 1:
                h2 ^= (x5 + h2) * 283 - (h1 >>> (h2 & 31));
                break;
            case 2:
                h1 ^= (x5 - h2) ^ (x5 - x5);
                break;
            default:
                h1 ^= (h1 - value) ^ h1 * h2;
        }
        int r = x5 - (((x5 | value) ^ x5 & 0x323) + (h2 - value));
        // Parses as (rotateLeft(h2, 11) + r) ^ h1.
        return Integer.rotateLeft(h2, 11) + r ^ h1;
    }

    /** Produces one mixed value per input element; at most 32 elements are processed. */
    public int[] hashArray(int[] arr) {
        int sa = this.seed;
        int h = Integer.reverseBytes(sa) ^ 0x3338bb19;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[length];
        for (int i2 = 0; i2 < length; i2++) {
            // A fresh two-slot array holds sa + element and seed ^ sa, which are folded into h in
            // that order.
            int[] h1 = new int[2];
            int tmp = arr[i2];
            h1[0] = sa + tmp;
            h1[1] = this.seed ^ sa;
            for (int x = 0; x < 2; x++) {
                h += h + 859355929 ^ (h1[x] + sa) * 39;
            }
            int sh = tmp & 31;
            // The element multiplies the state and its low bits set the unsigned shift of h, so
            // each output depends on earlier elements.
            sa = (sa + (h >> (h & 31))) * tmp + (h >>> sh);
            for (int x = 0; x < 2; x++) {
                // Both passes compare the threshold with sa, which the passes do not change, so
                // both take the same branch.
                h -= 1504544881 <= sa ? Integer.rotateRight(sa, sh) - (this.seed + 859355929) * 443
                        : Integer.rotateLeft(sa, h & 31) + this.seed * sa;
            }
            h -= this.seed * h;
            // The rotated constant is identical for each element; h and sa make the outputs
            // differ.
            out[i2] = Integer.rotateLeft(859355929, 20) + h ^ sa;
        }
        return out;
    }

    /** Copies the map, suffixing each key with a hex hash and prefixing it with the prefix. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int s = this.seed;
        int h1 = 859355976;
        int x1 = Integer.bitCount(s) ^ 0x3338bb48;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the empty LinkedHashMap; entries keep the input's iteration order.
        if (map == null) return out;
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            // x1 and h1 are overwritten on every pass, so after the loop x1 uses the h1 from the
            // second pass and h1 holds the third pass's value.
            for (int k = 0; k < 3; k++) {
                x1 = Integer.lowestOneBit(hc) ^ h1;
                h1 = this.seed * s ^ Integer.rotateRight(s, k & 31);
            }
            // Shift binds before ^, so h2 is (x1 >>> (s & 31)) ^ (s * x1).
            int h2 = x1 >>> (s & 31) ^ s * x1;
            h1 ^= h2 ^ h2 ^ (h2 + hc) * 171;
            x1 = x1 ^ Integer.bitCount(this.seed) ^ (Integer.bitCount(this.seed) ^ h1);
            for (int k = 0; k < 4; k++) {
                x1 ^= (h2 + x1) * 667;
            }
            s = h2 ^ ((hc | h2) ^ h2 & 0x1b4);
            // The hex suffix has no leading zeros; new keys that coincide overwrite earlier
            // entries.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 6) - x1 ^ s);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Groups mixed values of up to 32 ints into 3 buckets, in insertion order. */
    public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
        int x = this.seed;
        int h2 = 859355647;
        int h1 = Integer.reverseBytes(x) ^ 0x3338b9ff;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap orders bucket keys by when each bucket first receives a value.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i2 = 0; i2 < length; i2++) {
            int j = arr[i2];
            for (int tmp = 0; tmp < 3; tmp++) {
                h2 -= Integer.bitCount(h2) ^ x;
            }
            x = (x << (h2 & 31)) + (x + h2);
            h1 -= Integer.highestOneBit(j) ^ h2;
            h2 += h2 >>> (this.seed & 31) ^ h1 << (h1 & 31);
            // Clearing the sign bit before % 3 keeps keys in 0..2.
            int mod = ((Integer.rotateLeft(h2, 26) + h1 ^ x) & 0x7FFFFFFF) % 3;
            List<Integer> bucket = out.get(mod);
            if (bucket == null) { bucket = new ArrayList<Integer>(); out.put(mod, bucket); }
            // Stores the element XOR h1, appended in input order.
            bucket.add(j ^ h1);
        }
        return out;
    }

    /** Digests up to 16 rows of up to 16 ints each into one long; null rows are skipped. */
    public long digestMatrix(int[][] rows) {
        int s = this.seed;
        int h = 859356083;
        int x = Integer.reverse(s) ^ 0x3338bbb3;
        // At most 16 rows, each cut to 16 cells; null rows leave the state untouched, exactly as
        // empty rows do.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int length = Math.min(row.length, 16);
                for (int k = 0; k < length; k++) {
                    // Rows are read forward, but cells within a row are read from the last capped
                    // cell back to the first.
                    int cell = row[length - 1 - k];
                    int t = h >> (s & 31) ^ h >>> (cell & 31);
                    int m;
                    // & binds before ^, so the test is ((s | cell) ^ (s & 0x57)) > h.
                    if (((s | cell) ^ s & 0x57) > h) {
                        h = (h + this.seed) * 233 ^ (cell ^ h);
                        m = (Integer.reverseBytes(t) ^ s) - (s + s) * 97;
                    } else {
                        m = (cell + t) * 95;
                    }
                    int u = s + m;
                    h ^= this.seed + t;
                    s = u + ((Integer.reverse(h) ^ u) - (h << (this.seed & 31)));
                    x = s >>> (h & 31) ^ ((t | s) ^ t & 0x323) ^ t;
                }
            }
        }
        // High half from the mixed expression and low half from h, masked as unsigned.
        return (long) (Integer.rotateLeft(h, 12) + x ^ s) << 32 ^ h & 0xffffffffL;
    }

    /** Mixes a single int with the seed. */
    public int mixInt(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverse(h1) ^ 0x3338b916;
        // Only cases 1 and 3 change state; values 0 and 2 leave h1 and h2 as they are.
        switch ((Integer.reverseBytes(h1) ^ h1) & 3) {
            case 1:
                h1 = (h1 ^ Integer.reverse(h2)) + (h2 << (h1 & 31));
                break;
            case 3:
                h2 += value * 859355414 ^ 859355414 * h2;
                break;
            default:
                break;
        }
        int t = seed ^ h2;
        int u = h2 - (t + h2) * 649;
        // Parses as (rotateLeft(t + (u + t), 21) - u) ^ h1.
        return Integer.rotateLeft(t + (u + t), 21) - u ^ h1;
    }

    /** Splits up to the first 64 characters into chunks at hash-chosen positions. */
    public List<String> splitString(String s) {
        int mix = this.seed;
        Integer.bitCount(mix);
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are split; null or empty input gives an empty list.
        int length = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int h = 859355366;
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            Integer.rotateLeft(mix, h & 31);
            int t = mix >>> (mix & 31);
            int m;
            // The branch compares mix - c with c, so the character decides how h and m are
            // updated.
            if (mix - c >= c) {
                int u = t + mix;
                h += u * 365 - (h ^ t);
                m = u * 281 ^ (Integer.highestOneBit(h) ^ mix);
            } else {
                m = h << (c & 31);
            }
            int k = t - m;
            for (int pass = 0; pass < 4; pass++) {
                h -= (mix + this.seed) * 389;
                k ^= (this.seed | mix) ^ mix & 0x1b0;
            }
            mix ^= k * mix;
            // Each character is appended before the split test, so no chunk is empty and joining
            // the chunks gives back the first 64 characters in order.
            builder = builder.append(c);
            // A chunk closes whenever bit 2 of the combined hash value is zero.
            if (((Integer.rotateLeft(h, 10) ^ mix ^ k) & 4) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Any characters left after the last split form the final chunk.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }
}
