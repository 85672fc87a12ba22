/*
 * Each public method turns its input (an array of longs, doubles or ints, a string, or one or two
 * ints) into a result through a chain of integer updates started from the seed field. Methods
 * share only seed, which they read and never write, so calls may happen in any order and equal
 * seed and input give equal output. Array inputs are cut to their first 32 elements, strings to
 * their first 64 characters, and null counts as empty. Two methods sort their mixed values before
 * returning them.
 */
package app.hash89;

import app.hash31.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, string and array mixing routines driven by a seed.
 * Inputs are capped at 32 array elements or 64 characters.
 */
public final class Mixer {

    /**
     * Public and mutable; every method reads it at call time, so changing it changes all later
     * results.
     */
    public int seed = 776204;

    /**
     * Folds each long to 32 bits and feeds it through three running ints; the high 32 bits of the
     * result mix all three, the low 32 bits hold the final h. With null or empty input the loop is
     * skipped and only seed decides the result.
     */
    public long foldLongs(long[] xs) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110500131;
        int acc = rev ^ 0x6961923;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = xs[i];
            // XOR of the high and low halves; e.g. x = 0x0000000100000002 gives w = 3.
            int w = (int) (x ^ x >>> 32);

            // Parsed as (acc - h) & 3, so sel lies in 0 to 3 and only 2 or 3 change acc here.
            int sel = acc - h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += h + acc + (c + seed) * 259;
                }
            } else {
                Integer.highestOneBit(acc);
            }
            acc += Integer.lowestOneBit(w) ^ h;

            // & binds before ^, so this is (acc | h) ^ (acc & 0x28) ^ the rotated acc.
            c = (acc | h) ^ acc & 0x28 ^ Integer.rotateLeft(acc, acc & 0x1f);
            h = Integer.rotateLeft(acc, c & 0x1f);
        }

        // Parsed as (X << 32) ^ (h & 0xffffffffL); the mask stops h's sign bits from reaching the
        // high half.
        return (long) (Integer.rotateLeft(h, 19) ^ c ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Multiplies each element by a positive factor, a numerator from 1 to 128 over |acc| + 1; only
     * the low 32 bits of each double's bit pattern enter the state.
     */
    public double[] scaleDoubles(double[] arr) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499585;
        int acc = bits ^ 0x6961701;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] scaled = new double[n];
        for (int i = 0; i < n; i++) {
            int w = (int) Double.doubleToLongBits(arr[i]);
            int u = acc + ((c | h) ^ c & 0x39 ^ c - acc);
            int k = 4;
            do {
                // c ^ c is zero, so each pass adds (h | u) ^ (h & 0x4d) to c.
                c += c ^ c ^ ((h | u) ^ h & 0x4d);
                u ^= h + h + (u - k);
            } while (--k > 0);
            for (int t = 0; t < 4; t++) {
                h ^= (seed + c) * 243;
            }
            acc = seed + h + (c - w);
            // Converting acc to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE; NaN or infinite elements stay NaN or infinite.
            scaled[i] = arr[i] * (((Integer.rotateLeft(h, 26) + acc ^ c) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return scaled;
    }

    /**
     * a and b enter only through a ^ b, so swapping them, or any pair with the same XOR, gives the
     * same result.
     */
    public int mixPair(int a, int b) {
        int c = a ^ b ^ seed;
        int acc = Integer.bitCount(c) ^ 0x6961966;
        Integer.rotateRight(acc, 6);
        for (int i = 0; i < 2; i++) {
            // Adds the same seed-based amount twice; overflow wraps silently.
            acc += 110500198 - seed;
        }
        int s = seed;
        int d = c - (acc - s);
        int u = acc + d + acc * s;
        int v = d - (u + s) * 5;
        int w = acc ^ Integer.bitCount(s);
        return v ^ (v + w) * 231 ^ Integer.rotateLeft(u, 30) - w;
    }

    /**
     * Always returns 13 buckets; each character adds a weight of 1 to 4, from the low two bits of
     * d, to one bucket, so null or empty input gives all zeros.
     */
    public int[] histogram(String s) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int h = 110499402;
        int d = rev ^ 0x696164a;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int buckets = 13;
        int[] hist = new int[buckets];
        for (int i = 0; i < n; i++) {
            // With a string longer than 64, only its first 64 characters are read.
            char ch = str.charAt(n - 1 - i); // from end to beginning
            for (int t = 3; t > 0; t--) {
                int r = t - 1;
                // seed * c ^ c - c parses as (seed * c) ^ 0, so this is c ^= seed * c.
                c ^= seed * c ^ c - c;
                h += ((h | r) ^ h & 0x66) - (c << (h & 0x1f));
            }
            d -= (h + h) * 913 - Integer.rotateRight(c, h & 0x1f);
            for (int t = 0; t < 2; t++) {
                if ((c + c) * 269 <= h) {
                    h ^= (d | c) ^ d & 0x10;
                } else {
                    h = Integer.rotateLeft(d, seed & 0x1f) + (seed + c);
                }
            }
            h += c + h + c * h;
            c = (Integer.bitCount(d) ^ h) + ch * d;
            // Clearing the sign bit keeps the modulo in 0 to 12; e.g. index 40 lands in bucket 1.
            int index = (Integer.rotateLeft(h, 21) ^ c ^ d) & 0x7fffffff;
            hist[index % buckets] += (d & 3) + 1;
        }
        return hist;
    }

    public int mixInt(int x) {
        int c = x ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x69618f3;
        Integer.bitCount(110500083);
        for (int i = 0; i < 3; i++) {
            c += Integer.rotateLeft(d, seed & 0x1f) + (Integer.lowestOneBit(d) ^ c);
        }
        int u = d ^ (c ^ 0x69618f3) - Integer.rotateLeft(c, seed & 0x1f);
        int s = seed;
        // + binds before ^, so c is added to the parenthesised shift term before the XOR with the
        // seed-only tail.
        return c + (c >>> (s & 0x1f) ^ (c + c) * 619)
                ^ Integer.rotateLeft(110500083, 29) - (u - (u ^ s) - (((0x69618f3 | s) ^ 0x31) - 110500083 * s));
    }

    /**
     * Sorts the mixed values, not the inputs; only strictly larger or smaller items move, so ties
     * keep their order.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110499977;
        int accum = rev ^ 0x6961889;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // The low five bits give a distance from 0 to 31; e.g. value 37 gives 5.
            int shift = value & 0x1f;
            h += (h << shift) + ((seed | accum) ^ accum & 0x230);
            accum ^= accum - c;
            c = (c ^ Integer.highestOneBit(accum)) + (Integer.lowestOneBit(value) ^ h);
            int sel = (seed ^ accum) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = (h ^ c) + (h + accum) * 821;
                } else {
                    c += (h + c) * 819;
                }
            } else {
                // c ^ c is zero, so accum becomes minus c rotated right by shift.
                accum = (c ^ c) - Integer.rotateRight(c, shift);
            }
            for (int t = 0; t < 2; t++) {
                accum += h - seed + ((c | h) ^ c & 0x31d);
                h += c + h;
            }
            out[i] = Integer.rotateLeft(h, 20) + accum ^ c;
        }
        // insertion sort; descending order when the flag is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Ascending with out = {5, 2} at i = 1: 5 > 2 moves right, j reaches -1, and 2 goes to
            // index 0.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * State carries across elements, so each output depends on seed and every earlier element.
     */
    public int[] mixInts(int[] xs) {
        int c = seed;
        int rev = Integer.reverse(c);
        int h = 110499500;
        int accum = rev ^ 0x69616ac;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = xs[i];
            h ^= accum * c;
            int sel = Integer.rotateLeft(accum, item & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            accum -= accum + item;
                        } else {
                            h -= Integer.bitCount(c) ^ c ^ ((c | c) ^ c & 0x132);
                        }
                    } else {
                        h -= accum + c;
                    }
                } else {
                    c += (seed ^ accum) - (accum ^ item);
                }
            } else {
                accum += (accum >>> (h & 0x1f)) - (accum << (accum & 0x1f));
            }
            // h ^ h is zero, so the last term is h ^ item.
            int u = accum - ((accum | h) ^ accum & 0x47) + ((h ^ item) - (h ^ h));
            Integer.rotateLeft(u, seed & 0x1f);
            for (int t = 0; t < 3; t++) {
                c += u - c ^ Integer.rotateRight(h, h & 0x1f);
            }
            accum = u ^ ((item | c) ^ c & 0x33d ^ (c ^ u));
            int s = seed;
            c ^= h * s + Integer.rotateLeft(h, s & 0x1f);
            // Evaluated as (rotateLeft(h, 7) - accum) ^ c, since - binds before ^.
            out[i] = Integer.rotateLeft(h, 7) - accum ^ c;
        }
        return out;
    }

    /**
     * Each pass finds the smallest, or largest, of the unsorted tail and swaps it into place, at
     * most n swaps.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int c = seed;
        int bits = Integer.bitCount(c);
        int h = 110499837;
        int d = bits ^ 0x69617fd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int item = arr[i];
            d += d * d ^ (seed + h) * 329;
            for (int t = 2; t > 0; t--) {
                int r = t - 1;
                // r is 1 then 0, so the signed threshold drops from 1 to 0 on the second pass.
                if ((Integer.highestOneBit(d) ^ h) > r) {
                    int rot = Integer.rotateRight(d, c & 0x1f);
                    c = Integer.rotateRight(c, h & 0x1f) + rot;
                } else {
                    h += h;
                }
            }
            int s = seed;
            int u = (c | s) ^ c & 0x27a;
            int v = u + ((item ^ u) - (s + u) * 461);
            h = v * v ^ v;
            out[i] = Integer.rotateLeft(h, 22) + d ^ c;
        }
        // selection sort; descending order when the flag is set
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first index among equal extremes.
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            // When idx equals i the swap changes nothing.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }
}
