/*
 * Deterministic mixing routines that turn ints, longs, doubles, strings, arrays and maps into
 * scrambled results, all keyed by the seed field. Each method stands alone: it starts a few int
 * registers from seed, a fixed constant and often the call's own key, folds each input element
 * into them in turn, and builds the output from a final rotate-and-combine step, so each output
 * depends on every element before it. Inputs are capped (32 array elements, 64 chars, 16 by 16
 * grid cells), and null inputs are treated as empty. No shown method writes seed, so equal inputs
 * give equal results while seed stays the same, apart from whatever HashEngine returns.
 */
package app.hash5;

import app.hash16.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances share no static state, so several instances with different seeds can be used side by
 * side without affecting each other.
 */
public final class MixHasher2 {
    /**
     * Assigned once in the constructor and final after that.
     */
    public final long baseKey;
    /**
     * Every method below reads this value, so changing it between calls changes every result.
     * Since the field is public and not final, callers that need repeatable output must leave it
     * unchanged.
     */
    public int seed = 259444;

    public MixHasher2() {
        baseKey = 373942776L;
    }

    /**
     * Walks at most the first 32 elements, evolving v, g and w from seed ^ key and from each
     * element, and returns the last index whose derived value equals key. It returns -1 when
     * nothing matches or when data is null or empty. The state carries from one element to the
     * next, so the value tested at index i depends on every earlier element, and reordering or
     * inserting elements changes which index matches.
     */
    public int findIndex(int[] data, int key) {
        // key enters here as well as in the final comparison, so the same data can match for one
        // key and not for another.
        int v = seed ^ key;
        int reversed = Integer.reverseBytes(v);
        int g = 373942816;
        int w = reversed ^ 0x1649ea20;
        // A 40-element array is scanned only up to index 31. A null array counts as length 0, so
        // the loop is skipped and -1 is returned.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int rounds = 2;
            do {
                // Addition binds tighter than XOR, so this adds seed ^ v ^ (2 * w) to v.
                v += seed ^ v ^ w + w;
                g ^= (g + g) * 47 + Integer.rotateLeft(w, w & 0x1f);
            } while (--rounds > 0);
            int p = g ^ g + g;
            g = p + (p - seed - w * w);
            w += Integer.rotateRight(v, x & 0x1f);
            v ^= v - w + x * w;
            // A later match overwrites last, which is why the last matching index is returned
            // rather than the first.
            if ((Integer.rotateLeft(g, 17) ^ v ^ w) == key) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Reads the first 64 chars in reverse order, from index len-1 down to 0, and scatters weights
     * into 10 bins. Characters beyond index 63 are ignored, and null or empty input returns ten
     * zeros. Each char adds between 1 and 4 to exactly one bin, so the bin total lies between len
     * and 4 * len.
     */
    public int[] histogram(String s) {
        int acc = seed;
        Integer.bitCount(acc);
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[10];
        int g = 373942905;
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks backwards over the capped prefix. For the string "abc" the chars
            // are read as c, b, a, so reversing the string changes the bins.
            char c = str.charAt(len - 1 - i);
            int u = g ^ g ^ Integer.rotateRight(g, g & 0x1f);
            int v = g - (u + g);
            Integer.highestOneBit(seed);
            for (int r = 0; r < 4; r++) {
                u ^= u - v;
            }
            g = v - (v - acc);
            for (int r = 0; r < 4; r++) {
                acc += u - c;
                g = (g + u) * 491 ^ acc * g;
            }
            // Clearing the sign bit before % 10 keeps the index in 0..9 even when the mix is
            // negative. For example, -7 is 0xFFFFFFF9, which masks to 2147483641 and lands in bin
            // 1. The weight (u & 3) + 1 is always in 1..4.
            bins[((Integer.rotateLeft(g, 25) ^ acc ^ u) & 0x7fffffff) % 10] += (u & 3) + 1;
        }
        return bins;
    }

    /**
     * Scans up to 32 elements from the back, starting at data[n-1], puts each one in one of five
     * buckets 0..4, and stores x ^ w instead of x. The lists therefore hold transformed values in
     * reverse input order. The TreeMap returns buckets in ascending key order and contains only
     * buckets that received at least one element. Null or empty data yields an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int g = 373943122;
        int w = reversed ^ 0x1649eb52;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            int u = g - (((w | g) ^ w & 0x2ac) + (Integer.lowestOneBit(acc) ^ g));
            int v = acc - ((u | acc) ^ u & 0x392);
            w -= (seed + w) * 23 ^ v * seed;
            g = v - x - (u + w) * 801;
            acc = v - (w - x);
            for (int r = 0; r < 1; r++) {
                w += g * g;
                g ^= Integer.rotateRight(w, acc & 0x1f) - g * acc;
            }
            // Masking before % 5 keeps the bucket in 0..4. For example, a masked mix of 12 gives
            // bucket 2.
            int bucket = ((Integer.rotateLeft(g, 4) - w ^ acc) & 0x7fffffff) % 5;
            // The list is created the first time a bucket appears and reused after that, so each
            // bucket key maps to exactly one list.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The w used here is the value after this element's updates, so recovering x means
            // replaying the whole state from the last element onward.
            list.add(x ^ w);
        }
        return map;
    }

    /**
     * Combines two ints and seed into one int without looping over data. a and b mostly enter
     * through a ^ b ^ seed, but the rotation amount sh comes from the low five bits of a alone, so
     * mixPair(a, b) and mixPair(b, a) can differ.
     */
    public int mixPair(int a, int b) {
        int g = b ^ a ^ seed;
        int h = Integer.bitCount(g) ^ 0x1649eb09;
        int k = 0x1649eb09 ^ g - h;
        int sh = a & 0x1f;
        for (int r = 0; r < 4; r++) {
            h ^= Integer.rotateRight(g, k & 0x1f) ^ seed + k;
        }
        // Each of the three rounds adds g rotated by the fixed amount sh to h and then changes g,
        // so the later rounds see a different g.
        for (int r = 0; r < 3; r++) {
            h += Integer.rotateLeft(g, sh);
            g -= (g + seed) * 561 - (seed + g) * 143;
        }
        int t = (k | k) ^ k & 0x2ed ^ (Integer.reverseBytes(h) ^ k) ^ k;
        int u = h ^ (seed ^ h);
        // The result combines t rotated by 13, the final g and u, so every earlier step reaches
        // the output.
        return Integer.rotateLeft(t, 13) ^ g ^ u;
    }

    /**
     * Counts up to 32 tokens. Each key is the trimmed token plus a hex tag of one or two digits (0
     * to 1f) taken from the running state, so equal tokens at different positions can land under
     * different keys. The counts always sum to n. Null tokens count as the empty string but still
     * advance the state, with hash 0. LinkedHashMap keeps the keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int g = 373943034;
        int w = reversed ^ 0x1649eafa;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int h = s == null ? 0 : s.hashCode();
            // g - acc uses wrapping subtraction, so the branch follows the signed wrapped
            // difference rather than the true distance.
            if (g - acc > 20) {
                acc += Integer.rotateRight(w, g & 0x1f) ^ ((g | acc) ^ g & 0x35b);
            } else {
                acc ^= Integer.rotateRight(g, seed & 0x1f) + (Integer.reverseBytes(1) ^ g);
            }
            if ((g ^ Integer.reverseBytes(seed)) >= acc) {
                Integer.lowestOneBit(acc);
            }
            int t = acc ^ h;
            int u = t + (h * w + Integer.rotateRight(w, t & 0x1f));
            g = u - (Integer.rotateRight(w, u & 0x1f) + w * acc);
            // Masking with 0x1f limits the tag to 0..31, so toHexString yields "0" to "1f". For
            // example, the token " ab " with tag 26 becomes the key "ab1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(g, 11) ^ acc ^ w) & 0x1f);
            Integer c = freq.get(key);
            // A key seen for the first time is stored with 1. A repeated key has its stored count
            // increased by one.
            freq.put(key, c == null ? 1 : c + 1);
        }
        return freq;
    }

    /**
     * Same contract as findIndex with a different update rule: it returns the last index among the
     * first 32 elements whose mixed value equals key, or -1. At each step the update branches on
     * two bits of bitCount(w) ^ g, so the path taken differs from element to element.
     */
    public int findLastIndex(int[] data, int key) {
        int v = seed ^ key;
        int reversed = Integer.reverse(v);
        int g = 373943411;
        int w = reversed ^ 0x1649ec73;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int sh = v & 0x1f;
            // v << sh uses the low five bits of v as the shift amount, so the shifted term changes
            // with v itself.
            g += (v << sh) - (Integer.reverse(seed) ^ v);
            // Masking with 3 picks one of four update rules from the low two bits.
            int sel = (Integer.bitCount(w) ^ g) & 3;
            if (sel == 0) {
                g ^= g + v + Integer.rotateLeft(g, seed & 0x1f);
            } else if (sel == 1) {
                w += g * v;
            } else if (sel == 2) {
                w -= w + g + (g << (seed & 0x1f));
            } else if (sel == 3) {
                g ^= v - w;
            } else {
                w ^= (x ^ v) + (g - seed);
            }
            // The shift binds before the comparison, so this compares w shifted by the low five
            // bits of g with g.
            if (w << (g & 0x1f) != g) {
                int t = v ^ ((g + g) * 201 ^ Integer.rotateRight(w, seed & 0x1f));
                v = t - t ^ Integer.rotateLeft(t, w & 0x1f);
            } else {
                w -= (g | g) ^ g & 0x56 ^ Integer.rotateLeft(g, sh);
            }
            v ^= v ^ g;
            w -= (seed + v) * 901;
            // The match is tested after this element's updates, and each match overwrites last.
            if ((Integer.rotateLeft(g, 29) + w ^ v) == key) last = i;
        }
        return last;
    }

    /**
     * Maps one int to another through fixed XOR, bit-reverse and rotate steps, followed by a
     * switch on the low two bits of a mixed value. v enters at the start, in every loop round
     * through reverseBytes(v), and again at the end, so a change to any byte of v reaches the
     * result.
     */
    public int scramble(int v) {
        int mixed = seed ^ v;
        int b = Integer.reverse(mixed) ^ 0x1649eada;
        int sum = b + v;
        int g = (mixed ^ sum) - (Integer.bitCount(373943002) ^ 0x1649eada ^ (seed ^ b));
        // Each round XORs g with the same reverseBytes(v) term and folds in a constant, so v is
        // mixed in three times.
        for (int i = 0; i < 3; i++) {
            int t = g ^ (Integer.reverseBytes(v) ^ 0x1649eada);
            g = t ^ ((t | 0x1649eada) ^ t & 0x358);
        }
        int h = g + Integer.rotateLeft(g, seed & 0x1f);
        // Masking with 3 chooses case 0, 1, 2 or 3. Case 1 leaves h and b unchanged, and case 2
        // replaces b with sum, which is b + v computed before the loop.
        switch (((h | seed) ^ h & 0x176) & 3) {
            case 0:
                h ^= (373943002 + seed) * 677 ^ (h ^ h);
                break;
            case 1:
                break;
            case 2:
                b = sum;
                break;
            case 3:
                b += Integer.rotateRight(b, b & 0x1f) ^ b - v;
                break;
            default:
                b -= h >>> 26;
        }
        int d = b - b;
        int z = h + (v ^ d);
        return Integer.rotateLeft(d, 5) ^ z ^ b;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes. Longer inputs are truncated,
     * and null gives an empty array. Each byte comes from the evolving state after folding in that
     * input byte and key, not from a plain XOR, so changing one input byte also changes every
     * later output byte.
     */
    public byte[] xorBytes(byte[] b, int key) {
        int a = key ^ seed;
        int pop = Integer.bitCount(a);
        int g = 373943268;
        int h = pop ^ 0x1649ebe4;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = b[i];
            Integer.rotateRight(g, g & 0x1f);
            for (int j = 0; j < 2; j++) {
                g = (h ^ a) - (g & 0x262 ^ (seed | g));
            }
            int s = h * g;
            // s is the wrapped product h * g, so any negative product takes the first branch.
            if (s < 11) {
                g ^= a - g + ((a | h) ^ a & 0x11d);
                h = (h & 0x341 ^ (h | g)) + (a >>> (seed & 0x1f));
            } else {
                // The input byte is sign-extended before the multiply, so the bytes 0x80 to 0xFF
                // act as -128 to -1.
                a = a * x ^ s;
            }
            h += Integer.rotateRight(g, x & 0x1f) + Integer.rotateLeft(g, a & 0x1f);
            int d = a - h;
            a *= d;
            int e = x + h;
            g = d ^ e * 465 - e * 15;
            // The cast to byte keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(g, 18) + h ^ a);
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of two values derived from a and b, then XORs a mixed
     * int into it. ua and ub are |a| and |b|, each raised by 1 to 256 taken from the low byte of
     * the state, so neither is zero and the Euclid loop always ends with x of at least 1.
     */
    public long gcd(int a, int b) {
        int g = a ^ b ^ seed;
        int s = Integer.reverseBytes(g) ^ 0x1649ea33;
        int h = Integer.highestOneBit(seed) ^ s;
        int sh = g & 0x1f;
        int p = 373942835 + (h ^ g << sh);
        int t = p - ((g ^ p) - Integer.rotateLeft(g, p & 0x1f));
        // The multiply and the mask pick one of four tweaks to t or s based on t + a.
        switch ((t + a) * 543 & 3) {
            case 0:
                t = g + t - (t ^ g);
                break;
            case 1:
                s = Integer.rotateRight(s, sh);
                break;
            case 2:
                s = Integer.bitCount(s) ^ t;
                break;
            case 3:
                t ^= t * s;
                break;
            default:
                t += (s + a) * 687 - ((g | s) ^ g & 0x262);
        }
        int q;
        // This holds exactly when a is 0, because a ^ s equals s only for a zero a. In that case t
        // becomes 2 * t, and q reduces to lowestOneBit(0) ^ g, which is g.
        if ((a ^ s) == s) {
            t += t + a;
            q = t * a + (Integer.lowestOneBit(a) ^ g);
        } else {
            q = (s + t) * 791;
        }
        int m = t ^ q;
        int e = m - (m * m ^ ((g | seed) ^ g & 0xc1));
        int f = e - g;
        int r = s ^ ((s + a) * 75 ^ seed + f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: -2147483648 becomes
        // 2147483648 instead of staying negative. Adding (f & 0xff) + 1 adds 1 to 256, so ua is at
        // least 1.
        long ua = Math.abs((long) a) + (f & 0xff) + 1L;
        long ub = Math.abs((long) b) + (e & 0xff) + 1L;
        long x = ua, y = ub;
        // Euclid's algorithm on positive longs. For ua = 12 and ub = 18: (12,18) becomes (18,12),
        // then (12,6), then (6,0), which returns 6. If ua is smaller, the first pass simply swaps
        // the two values.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int expression is f ^ (rotateLeft(e, 9) + r). It is sign-extended to long before the
        // XOR, so a negative mix sets all upper 32 bits of the result.
        return x ^ (f ^ Integer.rotateLeft(e, 9) + r);
    }

    /**
     * Scales each of the first 32 doubles by a positive factor built from the state and the low 32
     * bits of its IEEE bit pattern. The factor is (k + 1) / (|b| + 1) with k in 0..127, so results
     * keep the sign of the input, zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleValues(double[] vals) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int g = 373943205;
        int b = reversed ^ 0x1649eba5;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the long bit pattern. For 1.0, which is
            // 0x3FF0000000000000, these bits are 0, so doubles that differ only in their high word
            // give the same bits here.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int u = g + (acc + g + (acc + acc) * 965);
            int v = u - (u ^ acc);
            // Four rounds double b and add seed, then fold b into v. The wrapping multiplies mean
            // v and b have spread over all bits by the time of the branch.
            for (int k = 0; k < 4; k++) {
                b += seed + b;
                v += b * v ^ ((b | v) ^ b & 0x36b);
            }
            int p = v ^ b * v + b * b;
            int m = b + b & 3;
            if (m == 0) {
                acc += (p >> (bits & 0x1f)) + Integer.rotateLeft(acc, seed & 0x1f);
            } else if (m == 1) {
                p += ((seed | p) ^ p & 0x3d1) - (acc ^ p);
            } else if (m == 2) {
                b ^= (bits + acc) * 137;
            } else {
                b += (acc | p) ^ acc & 0x162;
            }
            g = p - (Integer.reverseBytes(seed) ^ acc);
            b += Integer.bitCount(b) ^ acc;
            // Casting b to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). For example, with b = -3 and a masked value of 9 the
            // factor is 10 / 4 = 2.5, so an input of 2.0 becomes 5.0.
            out[i] = vals[i] * (((Integer.rotateLeft(g, 25) + b ^ acc) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Another variant of the key search: it returns the last index among the first 32 elements
     * whose state value equals key, or -1. Each element drives two fixed rounds and then a
     * four-step inner loop that branches on the current v and w.
     */
    public int findMatch(int[] data, int key) {
        int v = seed ^ key;
        int reversed = Integer.reverse(v);
        int g = 373942979;
        int w = reversed ^ 0x1649eac3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            for (int k = 0; k < 2; k++) {
                v -= (g + w) * 525 - ((g | g) ^ g & 0x8c);
                g ^= seed * w;
            }
            int t = (v ^ g) + (w + g);
            w ^= t;
            int u = w - t ^ ((g | w) ^ g & 0x1e3);
            // The shift amount comes from the low five bits of x, so elements that differ only
            // above bit 4 still differ here through the g ^ x term.
            v = u - (u >>> (x & 0x1f) ^ (g ^ x));
            int r = 4;
            do {
                // The test shifts v by the low five bits of w, so v = 0 always takes the else
                // branch, which updates w and leaves v at zero.
                if (v << (w & 0x1f) > 3) {
                    v = v * x + (v ^ v);
                } else {
                    w = v - r + (w & 0x374 ^ (w | g));
                }
            } while (--r > 0);
            if ((Integer.rotateLeft(g, 22) ^ v ^ w) == key) last = i;
        }
        return last;
    }

    /**
     * Maps each of the first 32 values to a mixed int and then sorts those mixed ints, not the
     * inputs. The result is ordered ascending, or descending when requested, by signed int
     * comparison.
     */
    public int[] sortOrdered(int[] data, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int g = 373943538;
        int b = reversed ^ 0x1649ecf2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            b ^= ((g ^ g + b - (acc - g)) + acc) * 455;
            g = acc + acc;
            // The shift binds before the mask, so v is the low two bits of the shifted acc. Any
            // shift of 2 or more makes v zero.
            int v = acc << (b & 0x1f) & 3;
            if (v == 0) {
                g -= (acc + g) * 209 - (g + b);
            } else if (v == 1) {
                acc += (acc | b) ^ acc & 0x21c;
            } else if (v == 2) {
                g += Integer.rotateLeft(acc, g & 0x1f) ^ (Integer.lowestOneBit(acc) ^ acc);
            } else {
                acc -= (x ^ b) + ((g | g) ^ g & 0x144);
            }
            // Both g and b are added into acc after the branch, so the next element's branch
            // depends on this one's update.
            acc += g + b;
            out[i] = Integer.rotateLeft(g, 22) - b ^ acc;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // m tracks the extreme value seen so far, and the strict comparison keeps the earliest
            // index on ties. For ascending {3, 1, 2}, pass 0 picks 1 and gives {1, 3, 2}, and pass
            // 1 picks 2 and gives {1, 2, 3}. With n capped at 32, there are at most 496
            // comparisons.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if ((descending ? (out[j] > out[m]) : (out[j] < out[m]))) m = j;
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Folds a, b and seed into one int. a and b mostly enter through a ^ b ^ seed, but a also
     * appears in the first e branch, so combine(a, b) and combine(b, a) can differ.
     */
    public int combine(int a, int b) {
        int g = b ^ a ^ seed;
        int pop = Integer.bitCount(g);
        int k = 373942790;
        int h = pop ^ 0x1649ea06;
        // The loop runs for i = 2, 1 and 0. At i = 0 the test is 0 < k, which depends only on the
        // current sign of k.
        for (int i = 2; i >= 0; i--) {
            if (g * i < k) {
                h ^= (k + g) * 263 + (h >> (h & 0x1f));
            } else {
                k -= (h | g) ^ h & 0x379;
            }
        }
        int p = k - g * h;
        int q = p ^ g * p;
        int e;
        // With a positive seed this fails only when q + seed overflows past Integer.MAX_VALUE, for
        // example q = 2147483647. A negative seed reverses this, and a seed of 0 always takes the
        // first branch.
        if (q + seed >= q) {
            e = q - h * a;
            h = (g + e) * 523 ^ (a ^ g);
        } else {
            e = q + ((h | h) ^ h & 0x148);
        }
        int f = e - (g - seed ^ ((g | g) ^ g & 0x23b));
        int t = g + Integer.rotateLeft(h, h & 0x1f);
        return Integer.rotateLeft(f, 4) ^ t ^ h;
    }

    /**
     * Folds up to 32 longs, last element first, into one long. The low 32 bits are the final g and
     * the high 32 bits are rotateLeft(g, 12) ^ acc ^ w. Each long enters only through lo, its two
     * halves XORed together, so longs with the same folded half give the same result.
     */
    public long foldLongs(long[] data) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int g = 373943016;
        int w = reversed ^ 0x1649eae8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long x = data[n - 1 - i];
            // The unsigned shift binds before the XOR, so this XORs the upper half onto the lower
            // half. For example, 0x0000000100000002 folds to 3.
            int lo = (int) (x ^ x >>> 32);
            int t = w - Integer.rotateRight(w, acc & 0x1f);
            // j runs 1 then 0, so highestOneBit(j) is 1 and then 0, and each pass tests a slightly
            // different value against 7.
            for (int j = 1; j >= 0; j--) {
                if ((Integer.highestOneBit(j) ^ acc) > 7) {
                    g ^= g - g;
                } else {
                    g += t * acc ^ t + g;
                }
            }
            int k = 3;
            do {
                g -= acc >>> (g & 0x1f);
                acc -= (acc | g) ^ acc & 0x74 ^ g * acc;
            } while (--k > 0);
            int p = (g + g) * 175 - (g + seed);
            acc = p ^ ((seed | t) ^ t & 0x2dc ^ (lo + p) * 867);
            int q = t + (g - t);
            w = q - (acc + q) * 909;
        }
        // Masking g with 0xffffffffL stops its sign from filling the upper half. A high part of -1
        // with g = 5 packs to 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(g, 12) ^ acc ^ w) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one output at the same position. The state carries from
     * element to element, so out[i] depends on values[0] through values[i]. Null input gives an
     * empty array.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int pop = Integer.bitCount(acc);
        int g = 373943441;
        int b = pop ^ 0x1649ec91;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b = (b + g) * 593;
            int h;
            // b * acc wraps on overflow, so the branch follows the signed wrapped product.
            if (b * acc <= g) {
                h = g + Integer.rotateRight(acc, acc & 0x1f);
                acc -= v + h ^ (Integer.reverse(h) ^ h);
            } else {
                h = acc * v;
            }
            // The mask binds before the XOR, so this mixes seed | b with the low bits of b picked
            // out by 0x1b0.
            acc ^= (seed | b) ^ b & 0x1b0;
            g = h - (acc >>> (h & 0x1f) ^ h - h);
            out[i] = Integer.rotateLeft(g, 28) - b ^ acc;
        }
        return out;
    }

    /**
     * Mixes x and y into one int. Both enter through x ^ y ^ seed, and x enters again through q
     * and the shift by x & 0x1f, so swapping the arguments can change the result.
     */
    public int mixTwo(int x, int y) {
        int a = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(a);
        int h = 373943530;
        int g = (reversed ^ 0x1649ecea) + (a ^ a);
        for (int i = 0; i < 4; i++) {
            // The comparison is against the loop counter 0..3, so the first branch runs only when
            // reverseBytes(a) ^ h is at most i, counting negative values.
            if ((Integer.reverseBytes(a) ^ h) <= i) {
                h = Integer.rotateRight(g, seed & 0x1f);
            } else {
                a ^= (seed | a) ^ a & 0x2e1;
            }
        }
        int p = a - (a + a) * 35;
        int q = g ^ (g ^ x);
        int r;
        // q + x uses wrapped addition, so a sum that overflows becomes negative and takes the
        // first branch.
        if (q + x < 11) {
            h = (h + seed) * 113;
            r = p - (q >>> (x & 0x1f));
        } else {
            r = (q + q) * 819 ^ Integer.rotateRight(h, p & 0x1f);
        }
        return Integer.rotateLeft(h, 9) ^ r ^ q;
    }

    /**
     * Returns min(64, max(0, length)) longs, so a negative length gives an empty list and lengths
     * over 64 are capped. length still enters the state through seed ^ length, so
     * buildSequence(100) and buildSequence(64) both return 64 entries but with different values.
     * Each entry packs rotateLeft(g, 10) ^ acc ^ b into the high half and g into the low half.
     */
    public List<Long> buildSequence(int length) {
        int acc = seed ^ length;
        int reversed = Integer.reverse(acc);
        int g = 373943379;
        int b = reversed ^ 0x1649ec53;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int rot = Integer.rotateRight(g, seed & 0x1f);
            // n - 1 - i counts down from n-1 to 0, so each entry also depends on how many entries
            // remain.
            acc = (acc ^ rot + (b >> (seed & 0x1f))) + ((g >> (b & 0x1f)) - (n - 1 - i ^ b));
            int t = acc + seed + (b ^ seed);
            b -= b - b + (b ^ seed);
            // The comparison is signed, and the rotation amount comes from t, so the branch can
            // change even when acc stays the same.
            if (Integer.rotateRight(acc, t & 0x1f) >= b) {
                b ^= (t ^ seed) - (seed + acc) * 231;
                g = b + b;
            } else {
                g = t ^ (b << (seed & 0x1f)) - (b >> (acc & 0x1f));
            }
            // Masking g with 0xffffffffL keeps it in the low half without sign-filling the high
            // half.
            list.add((long) (Integer.rotateLeft(g, 10) ^ acc ^ b) << 32 ^ g & 0xffffffffL);
        }
        return list;
    }

    /**
     * Walks the grid row by row, up to 16 rows and 16 columns per row, skipping null rows, and
     * folds each cell into acc, g and w. Ragged rows work because each row's own length is used.
     * The packed result has g in its low 32 bits.
     */
    public long foldGrid(int[][] m) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int g = 373943388;
        int w = reversed ^ 0x1649ec5c;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row adds nothing and leaves the state unchanged, so inserting a null row
            // gives the same result as leaving it out.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // A new four-element array for each cell holds the intermediate terms. Each term
                // is XORed with t and added to acc in index order.
                int[] parts = new int[4];
                int x = m[i][j];
                int t = w ^ acc + x + (acc - seed);
                g = acc - seed + g * t;
                parts[0] = (g + x) * 939;
                parts[1] = t ^ x;
                parts[2] = g >> (t & 0x1f);
                parts[3] = acc ^ t;
                for (int p = 0; p < 4; p++) {
                    acc += parts[p] ^ t;
                }
                w = t ^ Integer.rotateLeft(acc, x & 0x1f);
                // acc - (acc + acc) leaves -acc. For example, 5 becomes -5, and 0 and
                // Integer.MIN_VALUE stay as they are.
                acc -= acc + acc;
                int r = 3;
                // Three rounds with r = 3, 2 and 1. Each adds acc to itself together with a
                // shifted copy, so acc roughly doubles per round, wrapping on overflow.
                do {
                    acc = acc + (seed + acc - (acc >> (g & 0x1f))) + (Integer.highestOneBit(w) ^ g ^ w - r);
                } while (--r > 0);
            }
        }
        return (long) (Integer.rotateLeft(g, 15) - w ^ acc) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Produces one int per position, for up to 32 positions, from state that advances once per
     * position through g, b and acc. The output has the same length as the capped input, and null
     * gives an empty array.
     */
    public int[] shuffleInts(int[] values) {
        int acc = seed;
        int pop = Integer.bitCount(acc);
        int g = 373943293;
        int b = pop ^ 0x1649ebfd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The test compares the bit-reversed seed XOR b against 6 as signed ints, so a
            // negative value always takes the else branch.
            if ((Integer.reverse(seed) ^ b) > 6) {
                g ^= acc ^ acc;
            } else {
                b ^= Integer.rotateLeft(g, b & 0x1f);
            }
            acc = Integer.reverse(g) ^ g;
            int sh = b & 0x1f;
            // g shifted left by the low five bits of b is XORed back into g. A shift of 0 clears
            // g, because g ^ g is 0.
            g ^= g << sh;
            b = Integer.rotateRight(b, sh) - (g >>> (g & 0x1f));
            out[i] = Integer.rotateLeft(g, 7) ^ acc ^ b;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to an output at the same position. Each step mixes in the
     * bit-reversed input and branches on two bits of g, and the state carries forward.
     */
    public int[] rotateInts(int[] values) {
        int acc = seed;
        Integer.bitCount(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int g = 373942843;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int h = Integer.reverse(v) ^ acc;
            // The shift binds before the mask. With the initial seed of 259444, seed & 0x1f is 20,
            // so the case comes from bits 20 and 21 of g.
            switch (g >> (seed & 0x1f) & 3) {
                case 0:
                    acc -= v * g + acc * acc;
                    break;
                case 1:
                    g -= h ^ seed;
                    break;
                case 2:
                    h -= h + acc - (Integer.reverse(g) ^ g);
                    break;
                case 3:
                    g += (g | g) ^ g & 0x300;
                    break;
                default:
                    g ^= Integer.highestOneBit(seed) ^ acc;
            }
            // The rotation amount comes from g after the switch, so the case taken also changes
            // how acc is rotated.
            acc = Integer.rotateRight(acc, g & 0x1f);
            g -= Integer.rotateRight(g, seed & 0x1f);
            out[i] = Integer.rotateLeft(g, 1) - h ^ acc;
        }
        return out;
    }

    /**
     * Maps one int to another in four rounds. Each round either subtracts two opposite rotations
     * of h from g, or folds z into h, depending on whether g's lowest set bit XOR h equals g.
     */
    public int reduceValue(int v) {
        int a = Integer.reverseBytes(seed ^ v) ^ 0x1649ec30;
        int g = v + 373943344 ^ a + v;
        int z = 373943344 + ((g ^ g) + (seed + 373943344) * 513);
        int h = a ^ (a + g) * 747;
        for (int idx = 0; idx < 4; idx++) {
            // When g is 0, lowestOneBit(g) is 0, so the test reduces to h == 0.
            if ((Integer.lowestOneBit(g) ^ h) == g) {
                int n = g & 0x1f;
                g -= Integer.rotateLeft(h, n) + Integer.rotateRight(h, n);
            } else {
                h ^= z - h;
            }
        }
        // The rotation amount is taken from h itself, so h and r change together.
        int r = h - Integer.rotateRight(h, h & 0x1f);
        return g ^ Integer.rotateLeft(z, 8) ^ r;
    }

    /**
     * Maps the first 32 values through the running state and then sorts the mapped ints, using the
     * same selection sort and tie rule as sortOrdered. The output is a permutation of the mapped
     * values, not of the inputs.
     */
    public int[] sortPermuted(int[] values, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int g = 373943382;
        int b = reversed ^ 0x1649ec56;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // lowestOneBit(seed) is a single bit, or 0 for a zero seed, so it flips at most one
            // bit of g before the low two bits choose the case.
            switch ((Integer.lowestOneBit(seed) ^ g) & 3) {
                case 0:
                    b += Integer.rotateRight(g, g & 0x1f) - (Integer.lowestOneBit(v) ^ acc);
                    break;
                case 1:
                    b -= Integer.lowestOneBit(b) ^ b;
                    break;
                case 2:
                    acc ^= Integer.highestOneBit(acc) ^ acc;
                    break;
                case 3:
                    g ^= acc + acc;
                    break;
                default:
                    acc = Integer.rotateLeft(acc, seed & 0x1f);
                    break;
            }
            for (int k = 0; k < 4; k++) {
                // Four rounds, each comparing acc rotated by its own low five bits with b as
                // signed ints, either change b or fold b + acc into g.
                if (Integer.rotateRight(acc, acc & 0x1f) > b) {
                    b ^= (seed ^ b) - ((g | v) ^ g & 0x24f);
                } else {
                    g ^= (b + acc) * 547;
                }
            }
            int t = b ^ g - b;
            int q = t + (t + acc) * 135;
            g += g * q;
            acc -= q - v;
            b = q + seed - Integer.rotateRight(acc, g & 0x1f);
            out[i] = Integer.rotateLeft(g, 9) + b ^ acc;
        }

        // Selection sort on out: each pass moves the smallest remaining value, or the largest when
        // descending, into position i.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if ((descending ? (out[j] > out[m]) : (out[j] < out[m]))) m = j;
            }
            int t = out[i]; out[i] = out[m]; out[m] = t;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by ((k + 1) / (|b| + 1)) with k in 0..127, so the sign
     * of each input is kept. Zero stays zero, and NaN and infinities pass through as NaN and
     * infinities.
     */
    public double[] weighDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int g = 373942847;
        int b = reversed ^ 0x1649ea3f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE pattern reach the state, and only through the shift
            // in the first branch below.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rot = Integer.rotateLeft(acc - ((seed + acc) * 467 ^ (b + acc) * 605), b & 0x1f);
            int t = b - g ^ g + rot;
            // The product wraps, so the test is on the signed wrapped value of (rot + g) * 351
            // against rot.
            if ((rot + g) * 351 < rot) {
                g ^= g >>> (bits & 0x1f) ^ (seed + g) * 273;
            } else {
                rot += g * t;
            }
            acc = rot - g * rot;
            if ((acc ^ g) >= g) {
                g += t - acc;
                b = t + ((t + acc) * 851 - Integer.rotateRight(acc, g & 0x1f));
            } else {
                b = t ^ t + g;
            }
            // The numerator is 1 to 128 and the denominator is at least 1. For example, b = 0 and
            // a masked value of 127 multiply the input by 128.
            out[i] = values[i] * (((Integer.rotateLeft(g, 29) + b ^ acc) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to one int with a single branch on a wrapped product. a enters through seed ^ a
     * and again as the shift amount in the first branch.
     */
    public int foldValue(int a) {
        int v = seed ^ a;
        int g = Integer.reverseBytes(v) ^ 0x1649ea9c;
        int sum = g + v;
        int t = 373942940 * g - (g - g + sum);
        int u;
        // sum * 45 wraps on overflow, so large sums can compare as negative and take the else
        // branch.
        if (sum * 45 > t) {
            g = Integer.rotateLeft(t, v & 0x1f);
            u = t >>> (a & 0x1f);
        } else {
            u = t + v;
        }
        int d = g - u;
        int k = d + t - (d + v) ^ d;
        // The rotation of t by its own low five bits and the fixed rotation by 21 both reach the
        // result, so every bit of t can affect it.
        return v - ((seed | k) ^ k & 0x4d ^ Integer.rotateLeft(t, t & 0x1f)) ^ Integer.rotateLeft(t, 21) + k;
    }

    /**
     * Folds up to 32 longs, last element first. Each contributes hi, its upper half XORed with its
     * lower half, through three derived terms. The result packs rotateLeft(g, 18) + b ^ acc into
     * the high half and g into the low half.
     */
    public long mixLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int g = 373943270;
        int b = reversed ^ 0x1649ebe6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int[] q = new int[3];
            long v = values[n - 1 - i];
            // For example, 0xFFFFFFFF00000000 folds to 0xFFFFFFFF, which is -1 as an int.
            int hi = (int) (v ^ v >>> 32);
            q[0] = b << (hi & 0x1f);
            q[1] = (g | hi) ^ g & 0x236;
            q[2] = (b + acc) * 457;
            for (int k = 0; k < 3; k++) {
                int u = q[k];
                g ^= (acc + u) * 901 + ((u | b) ^ b & 0xbb);
            }
            int t = acc - b * seed;
            b ^= t << (seed & 0x1f);
            // Usually true. The else branch runs only when g rotated by the low five bits of t
            // equals hi exactly.
            if (Integer.rotateLeft(g, t & 0x1f) != hi) {
                g = g + (g - b) + ((Integer.reverseBytes(hi) ^ b) - ((seed | b) ^ b & 0x94));
            } else {
                b -= hi * t ^ (Integer.bitCount(seed) ^ g);
            }
            acc = t ^ ((b + b) * 207 ^ (seed + g) * 229);
        }
        return (long) (Integer.rotateLeft(g, 18) + b ^ acc) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Puts up to 32 elements, in input order, into nine buckets 0..8 and stores x ^ b for each.
     * LinkedHashMap keeps the buckets in the order they were first hit. Null or empty data gives
     * an empty map.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] data) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int g = 373943535;
        int b = reversed ^ 0x1649ecef;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = b - b;
            int u = t - (g - t - (g + g));
            int sq = g * g;
            for (int k = 0; k < 2; k++) {
                u = Integer.rotateLeft(u, seed & 0x1f) + ((seed | acc) ^ acc & 0x30d);
            }
            b = u + (acc + x + (g >>> (g & 0x1f)));
            g ^= sq + (seed + b);
            // Masking clears the sign so that % 9 gives 0..8. For example, a masked mix of 20 goes
            // to bucket 2.
            int bucket = ((Integer.rotateLeft(g, 3) - b ^ acc) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            list.add(x ^ b);
        }
        return map;
    }

    /**
     * Produces one printable char per input char, in input order, for the first 64 chars, so the
     * output length is min(length, 64). Each output char depends on its input char and on every
     * char before it.
     */
    public String mixString(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int g = 373942913;
        int b = reversed ^ 0x1649ea81;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = g + ((b + c) * 257 ^ (acc ^ c));
            b ^= (seed ^ t) - (b << (acc & 0x1f));
            g = t - (Integer.rotateRight(t, c & 0x1f) ^ (b + b) * 897);
            for (int k = 0; k < 4; k++) {
                b += (seed + acc) * 249 - (acc + acc);
            }
            // Masking with 0x3f gives 0..63, and adding 32 maps that to 32..95, the ASCII range
            // from space to underscore. For example, 33 becomes 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(g, 17) + b ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Puts up to 32 elements, last first, into 16 slots 0..15 and stores x ^ b for each. The
     * TreeMap returns the slots in ascending order. Null or empty data gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHashSlot(int[] data) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int g = 373943663;
        int b = reversed ^ 0x1649ed6f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            // x is folded into b before the two rounds, so b carries it through the rest of the
            // step.
            b ^= g + x;
            int r = 2;
            do {
                b += (Integer.reverse(g) ^ b) + (b >> (g & 0x1f));
                g ^= g ^ b;
            } while (--r > 0);
            g += g ^ x;
            acc += Integer.rotateRight(b, g & 0x1f);
            // Masking then % 16 keeps the slot in 0..15. For example, a masked mix of 35 goes to
            // slot 3.
            int bucket = ((Integer.rotateLeft(g, 11) + b ^ acc) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            list.add(x ^ b);
        }
        return map;
    }

    /**
     * Like gcd: a greatest common divisor of |a| and |b|, each raised by 1 to 256 from the low
     * byte of t or v, XORed with a sign-extended mix of t, v and h. Both operands are at least 1,
     * so the loop ends and x is at least 1.
     */
    public long gcdPair(int a, int b) {
        int g = a ^ b ^ seed;
        int h = 0x1649eaec ^ Integer.bitCount(g);
        int t = g - h * a ^ h + a;
        int u = h | t;
        int v = (h & 0x27 ^ u) - (t >> (t & 0x1f));
        // Masking the wrapped product v * t with 3 picks one of four tweaks to h, v or t.
        switch (v * t & 3) {
            case 0:
                h = (h + v) * 359;
                break;
            case 1:
                v += v - a;
                break;
            case 2:
                t = (Integer.lowestOneBit(t) ^ v) + (u ^ h & 0x340);
                break;
            case 3:
                h ^= v ^ a ^ h * v;
                break;
            default:
                t -= Integer.highestOneBit(h) ^ h;
        }
        // The three terms are read in order, each added to t, multiplied by 557 and XORed into v.
        int[] parts = {(seed + h) * 103, Integer.rotateRight(v, v & 0x1f), seed * h};
        for (int k = 0; k < 3; k++) {
            v ^= (parts[k] + t) * 557;
        }
        // Math.abs on the long-widened value keeps Integer.MIN_VALUE positive, so ua and ub stay
        // positive.
        long ua = Math.abs((long) a) + (t & 0xff) + 1L;
        long ub = Math.abs((long) b) + (v & 0xff) + 1L;
        long x = ua, y = ub;
        while (y != 0) { long tmp = x % y; x = y; y = tmp; }
        return x ^ (t ^ Integer.rotateLeft(v, 6) ^ h);
    }

    /**
     * Copies each entry of in into a new insertion-ordered map under pre + key + a hex tag of the
     * running state. A null key or value becomes "null", a null in returns an empty map, and a
     * null prefix means no prefix. The tag is the full 32-bit value in unsigned hex, 1 to 8
     * digits, so -1 gives "ffffffff". If two entries produce the same key, the later value
     * replaces the earlier one and the key keeps its first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int g = 373942918;
        int w = reversed ^ 0x1649ea86;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        // The tags follow the input map's iteration order, so the same entries in a different
        // order get different tags.
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The key's hashCode enters here, so entries with equal hash codes still get different
            // tags through the evolving state.
            w = (w + ((g | acc) ^ g & 0x29a ^ (acc + h) * 955) + acc) * 307 ^ (seed ^ acc);
            int t = acc ^ (g + w) * 149;
            int q = t + (Integer.reverse(t) ^ t);
            int d;
            // The comparison is signed, and the rotation amount comes from seed, so the branch
            // depends on both the state and the key's hash.
            if (Integer.rotateLeft(q, seed & 0x1f) > h) {
                int sh = q & 0x1f;
                w ^= Integer.rotateLeft(g, sh) - (w >> sh);
                d = Integer.highestOneBit(g) ^ w;
            } else {
                d = Integer.rotateLeft(g, seed & 0x1f);
            }
            g -= d;
            acc = q - (q + w);
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(g, 26) ^ acc ^ w);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. n also seeds acc, so n = 80 and n = 64 give 64
     * entries each with different values. Each entry packs rotateLeft(g, 8) - b ^ acc high and g
     * low.
     */
    public List<Long> buildTrail(int n) {
        int acc = seed ^ n;
        int reversed = Integer.reverseBytes(acc);
        int g = 373943644;
        int b = reversed ^ 0x1649ed5c;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int[] parts = new int[3];
            // The shift amount is the low five bits of acc. A shift of 0 doubles b, and larger
            // shifts add a left-shifted copy of b.
            b += b << (acc & 0x1f);
            acc = (Integer.reverseBytes(g) ^ g) - b;
            parts[0] = b - b;
            parts[1] = (acc | g) ^ acc & 0x201;
            parts[2] = g - b;
            // The three parts are applied in index order, each XORed with b and added to seed + b
            // before being XORed into g.
            for (int k = 0; k < 3; k++) {
                g ^= seed + b + (parts[k] ^ b);
            }
            out.add((long) (Integer.rotateLeft(g, 8) - b ^ acc) << 32 ^ g & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under the key of the trimmed token plus a hex tag 0 to 1f taken from
     * the state after that token. Null tokens count as "" with hash 0. The counts sum to n, and
     * the keys stay in first-seen order.
     */
    public Map<String, Integer> countHashes(String[] tokens) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int g = 373943177;
        int b = reversed ^ 0x1649eb89;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int h = s == null ? 0 : s.hashCode();
            // The shift binds before the mask, so op is the low two bits of the shifted b. Any
            // shift of 2 or more gives 0.
            int op = b << (acc & 0x1f) & 3;
            if (op == 0) {
                g = (g + h) * 211 + (b - h);
            } else if (op == 1) {
                acc -= b * g ^ acc + b;
            } else if (op == 2) {
                b -= (Integer.lowestOneBit(seed) ^ acc) - (acc + acc);
            } else if (op == 3) {
                b = (g << (g & 0x1f)) + (b ^ g);
            } else {
                acc -= (seed | b) ^ b & 0x358;
            }
            int t = acc ^ (seed + acc) * 685;
            acc = t + (Integer.reverse(t) ^ g);
            g += (b + b) * 773 ^ (Integer.reverse(b) ^ b);
            // The tag is limited to 0..31, so it adds one or two hex digits. For example, "x" with
            // tag 5 becomes "x5".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(g, 1) ^ acc ^ b) & 0x1f);
            Integer c = freq.get(key);
            freq.put(key, c == null ? 1 : c + 1);
        }
        return freq;
    }

    /**
     * Maps the first 32 values through the running state and sorts the mapped ints with the same
     * selection sort and tie rule as sortOrdered. Null data gives an empty array.
     */
    public int[] sortScrambled(int[] data, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int g = 373943357;
        int b = reversed ^ 0x1649ec3d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // The unsigned shift by the low five bits of seed means acc is read as a non-negative
            // value whenever that shift is not zero.
            int h = (acc >>> (seed & 0x1f)) - (seed + b);
            b = Integer.rotateRight(h, b & 0x1f);
            acc = b - h + (b + v) * 535;
            g -= b - v;
            for (int t = 0; t < 2; t++) {
                g ^= Integer.rotateRight(b, acc & 0x1f);
            }
            for (int t = 0; t < 4; t++) {
                if (g + seed > b) {
                    // b shifted left by its own low five bits; a shift of 0 leaves b unchanged.
                    b <<= b & 0x1f;
                } else {
                    acc ^= acc - seed;
                }
            }
            out[i] = Integer.rotateLeft(g, 11) + b ^ acc;
        }
        // Selection sort by signed value: each pass swaps the smallest remaining value into
        // position i, or the largest when descending.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if ((descending ? (out[j] > out[m]) : (out[j] < out[m]))) m = j;
            }
            int t = out[i]; out[i] = out[m]; out[m] = t;
        }
        return out;
    }

    /**
     * Maps one int to one int in two rounds of branching updates, followed by a switch on the low
     * two bits of s shifted by t. v enters through seed ^ v and again through bitCount(v).
     */
    public int mixSingle(int v) {
        int a1 = seed ^ v;
        int reversed = Integer.reverse(a1);
        int g = 373943461;
        int w = reversed ^ 0x1649eca5;
        int t = w + (Integer.rotateRight(w, seed & 0x1f) - a1 * 373943461);
        int s = a1 - (seed + a1);
        int r = 2;
        do {
            if ((t ^ g) < g) {
                g ^= Integer.rotateRight(s, t & 0x1f) ^ s >> (g & 0x1f);
            } else {
                t ^= t + t;
            }
        } while (--r > 0);
        int sh = t & 0x1f;
        // The shift binds before the mask, so any shift of 2 or more makes the selector 0 and
        // picks case 0.
        switch (s << sh & 3) {
            case 0: s = (seed | t) ^ t & 0x245 ^ g - t; break;
            case 1: g += Integer.highestOneBit(t) ^ t; break;
            case 2: g ^= g >>> (seed & 0x1f); break;
            case 3: s -= (s | g) ^ s & 0x1c0; break;
            default: t = Integer.rotateRight(t, sh); break;
        }
        // The masks bind before the XORs, so this mixes t | s with the masked bits of t and the
        // bitCount term.
        int z = t - (((t | s) ^ t & 0x33d) - (Integer.bitCount(v) ^ t));
        return Integer.rotateLeft(g, 21) ^ s ^ z;
    }

    /**
     * Maps each of the first 32 ints to an output at the same position. A switch, a three-step
     * loop that branches on t against 25, and a final fold carry the state forward.
     */
    public int[] rotateValues(int[] values) {
        int acc = seed;
        int pop = Integer.bitCount(acc);
        int g = 373943546;
        int b = pop ^ 0x1649ecfa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch (b - b & 3) {
                case 0: acc ^= seed; acc -= b ^ g; break;
                case 1: b += acc >>> (acc & 0x1f); break;
                case 2: acc -= ((b | v) ^ b & 0x1d4) - (acc >>> (seed & 0x1f)); break;
                case 3: acc -= g * v; break;
                default: g = b + b; break;
            }
            b -= Integer.rotateLeft(b, acc & 0x1f) - (b - g);
            int w = acc & 0xfd ^ (acc | g);
            int t = w ^ Integer.rotateRight(w, w & 0x1f) + Integer.rotateLeft(w, v & 0x1f);
            // k runs 2, 1 and 0. lowestOneBit(k) is 2, 1 and then 0, so each pass tests a slightly
            // different value against 25.
            for (int k = 2; k >= 0; k--) {
                if ((Integer.lowestOneBit(k) ^ t) < 25) {
                    g -= (g | v) ^ g & 0x1d7;
                } else {
                    b += seed + g - (g + k) * 241;
                }
            }
            acc = t - (seed + b);
            out[i] = Integer.rotateLeft(g, 23) + b ^ acc;
        }
        return out;
    }

    /**
     * Keeps a running long total. For each of the first 32 ints it subtracts a packed value, with
     * rotateLeft(q, 31) ^ acc ^ g high and q low, and records the total. out[i] is the sum after i
     * + 1 steps, and subtraction wraps in two's complement.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int g = 0x1649ea62 ^ Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int ored = acc | acc;
            int p = acc & 0x1dc ^ ored;
            int k = 4;
            // Four rounds, counting k down from 4 to 1. Each subtracts acc * v from g unless
            // adding g leaves acc unchanged, which happens only when g is 0.
            do {
                if (acc + g != acc) {
                    g -= acc * v;
                } else {
                    g += p - acc ^ (acc + k) * 129;
                }
            } while (--k > 0);
            int q = p - (acc & 0x5f ^ ored);
            g = g + (g << (acc & 0x1f)) ^ q - q;
            // The shift binds before the XOR, and q is masked to its unsigned 32 bits so its sign
            // does not touch the high half. carry starts at 0, so out[0] is the negated first
            // packed value.
            carry -= (long) (Integer.rotateLeft(q, 31) ^ acc ^ g) << 32 ^ q & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Mixes two ints through a ^ b ^ seed. a enters again as a rotation amount in case 2, so the
     * argument order can matter.
     */
    public int blendPair(int a, int b) {
        int g = b ^ a ^ seed;
        int reversed = Integer.reverse(g);
        int r = 373943134;
        int h = reversed - (373943134 >> (seed & 0x1f)) ^ (reversed ^ 0x1649eb5e);
        int t = g - (g + h);
        int x = Integer.highestOneBit(h) ^ t;
        int u = Integer.highestOneBit(t) ^ h ^ x ^ seed * h + (h + h) * 767;
        for (int i = 0; i < 3; i++) {
            // h + h wraps, so a large positive h can double to a negative value and take the else
            // branch.
            if (h + h > 18) {
                h = (h + 373943134) * 677;
            } else {
                u -= (u + u) * 67 + seed * 373943134;
            }
        }
        // The mask gives 0..3. Value 3 has no case label and takes default.
        switch (3 & (h + u) * 935) {
            case 0:
                h += Integer.rotateLeft(373943134, 30) ^ Integer.rotateLeft(h, seed & 0x1f);
                break;
            case 1:
                r = u >>> (h & 0x1f);
                break;
            case 2:
                u += Integer.rotateLeft(h, a & 0x1f);
                break;
            default:
                u = u & 0x12f ^ (u | 0x1649eb5e);
        }
        return Integer.rotateLeft(r, 6) + h ^ u;
    }

    /**
     * Passes val through HashEngine.mix on a new engine and then mixes the result with seed.
     * val affects the output only through that result, so two inputs that mix maps to the same
     * int give the same output.
     */
    public int scrambleWithScrambler(int val) {
        int h = new HashEngine().mix(val);
        int acc = seed ^ h;
        int g = Integer.bitCount(acc) ^ 0x1649ed9a;
        // Each of the four rounds rotates g by its own low five bits, so the amount changes from
        // round to round.
        for (int i = 0; i < 4; i++) {
            g = Integer.rotateRight(g, g & 0x1f);
        }
        int t = 373943706 + (Integer.rotateLeft(g, 26) - (Integer.highestOneBit(h) ^ g));
        int u = acc + (t + t - (acc >>> (seed & 0x1f))) - (g ^ seed) - g * h;
        int w = u + (u ^ seed);
        // The mask gives 0..3. Values 0 and 1 have their own cases, and 2 and 3 both take default.
        switch ((w ^ g) & 3) {
            case 0:
                w -= t;
                break;
            case 1:
                w -= (g + w) * 247 + (h + t);
                break;
            default:
                g = (g + g) * 875 - (w ^ t);
        }
        return Integer.rotateLeft(t, 5) ^ w ^ g;
    }

    /**
     * Puts up to 32 elements, last first, into three buckets 0..2 and stores x ^ b for each.
     * LinkedHashMap keeps the buckets in the order they were first hit. Null or empty data gives
     * an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] data) {
        int acc = seed;
        int pop = Integer.bitCount(acc);
        int g = 373943265;
        int b = pop ^ 0x1649ebe1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            int rot = Integer.rotateRight(g, g & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc += b >> (rot & 0x1f);
            }
            // b * x wraps, so the branch follows the signed wrapped product against acc.
            if (b * x >= acc) {
                int t = acc + (rot * rot - ((rot | b) ^ rot & 0x171));
                acc = t ^ ((b | t) ^ b & 0x3b5) + ((b | x) ^ b & 0xac);
            } else {
                rot += ((rot | x) ^ rot & 0x233) - (rot - rot);
            }
            b = (rot >> (b & 0x1f)) + (Integer.rotateRight(acc, seed & 0x1f) - (rot + acc) * 767);
            g = rot - (rot ^ acc);
            // Masking then % 3 keeps the bucket in 0..2. For example, a masked mix of 8 goes to
            // bucket 2.
            int bucket = ((Integer.rotateLeft(g, 14) + b ^ acc) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            list.add(x ^ b);
        }
        return map;
    }

    /**
     * Reads the first 64 chars in reverse order and adds a weight of 1 to 4, namely (g & 3) + 1,
     * to one of 14 bins per char. Null or empty input gives fourteen zeros.
     */
    public int[] histogramSeeded(String s) {
        int reversed = Integer.reverse(seed);
        int h = 373943690;
        int g = reversed ^ 0x1649ed8a;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int t = h * c;
            int u = (Integer.lowestOneBit(seed) ^ g) - (g + t) * 951;
            g -= (t ^ g) + (g + c) * 263;
            int d = g + g;
            // d is even, so d * 355 is even too, and the selector depends on bit 1 of that
            // product.
            switch (d * 355 & 3) {
                case 0:
                    u *= t;
                    break;
                case 1:
                    u ^= d * 985 ^ g * u;
                    break;
                case 2:
                    u += t - g;
                    break;
                case 3:
                    u ^= u - seed - (t ^ g);
                    break;
                default:
                    t += u + g;
            }
            // u - seed wraps, so the branch follows the signed wrapped difference against 30.
            if (u - seed <= 30) {
                int p = t - Integer.rotateRight(u, u & 0x1f);
                t = p ^ c + p;
            } else {
                g += c * u;
            }
            h = t - seed ^ u;
            // Masking then % 14 gives a bin in 0..13. For example, a masked mix of 29 goes to bin
            // 1.
            bins[((t ^ Integer.rotateLeft(h, 2) ^ g) & 0x7fffffff) % 14] += (g & 3) + 1;
        }
        return bins;
    }

    /**
     * Scales each of the first 32 doubles by ((k + 1) / (|b| + 1)) with k in 0..127. The sign is
     * kept, zero stays zero, and NaN and infinities pass through as NaN and infinities.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int pop = Integer.bitCount(acc);
        int g = 373943702;
        int b = pop ^ 0x1649ed96;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int bits = (int) Double.doubleToLongBits(values[i]);
            b ^= b * g;
            parts[0] = b - b;
            parts[1] = (b + bits) * 979;
            parts[2] = seed * g;
            for (int i2 = 0; i2 < 3; i2++) {
                g *= parts[i2];
            }
            Integer.rotateLeft(g, g & 0x1f);
            g = acc + acc;
            // The branch compares acc ^ bits with acc as signed ints, so flipping the sign bit
            // through bits decides it.
            if ((acc ^ bits) >= acc) {
                g = (g - (Integer.reverse(b) ^ b) ^ Integer.bitCount(acc)) + ((bits | b) ^ b & 0xc);
            } else {
                acc = seed + g - ((bits | b) ^ b & 0x200);
            }
            out[i] = values[i] * (((Integer.rotateLeft(g, 12) + b ^ acc) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 32 values through the running state and sorts the mapped ints with the same
     * selection sort and tie rule as sortOrdered.
     */
    public int[] sortMixed(int[] vals, boolean descending) {
        int acc = seed;
        int pop = Integer.bitCount(acc);
        int g = 373943038;
        int b = pop ^ 0x1649eafe;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            for (int k = 0; k < 4; k++) {
                // Shift amounts come from the low five bits of v, so inputs that differ only above
                // bit 4 change g through the later steps rather than here.
                g -= b << (v & 0x1f);
                b ^= seed + g;
            }
            int u = b + (g << (v & 0x1f));
            int t = acc - (acc - u - u * acc);
            int r = 3;
            do {
                // The shift binds before the comparison, so u shifted right by seed's low five
                // bits is compared with t.
                if (u >> (seed & 0x1f) == t) {
                    t ^= Integer.reverseBytes(g) ^ t;
                } else {
                    u = ((g | seed) ^ g & 0x1a1) - Integer.rotateRight(g, seed & 0x1f);
                }
            } while (--r > 0);
            b = u - (u >>> (g & 0x1f));
            acc = t - (b << (t & 0x1f));
            out[i] = Integer.rotateLeft(g, 24) - b ^ acc;
        }
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if ((descending ? (out[j] > out[m]) : (out[j] < out[m]))) m = j;
            }
            int tv = out[i]; out[i] = out[m]; out[m] = tv;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive chunks, with boundaries taken from the state
     * after each char. Joining the chunks gives back the first 64 chars, no chunk is empty, and
     * null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int acc = seed;
        int pop = Integer.bitCount(acc);
        int g = 373942817;
        int b = pop ^ 0x1649ea21;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int sh = c & 0x1f;
            g = (g - Integer.rotateRight(b, sh)) * c ^ b + acc;
            int k = 3;
            do {
                // The mask binds before the XOR, so the left side is acc ^ (acc & 0xfd), which
                // clears bits 0 and 2 to 7. It equals acc only when those bits are already zero.
                if (((acc | acc) ^ acc & 0xfd) == acc) {
                    acc = Integer.rotateRight(b, sh) + Integer.rotateRight(b, seed & 0x1f);
                } else {
                    g -= b ^ g;
                }
            } while (--k > 0);
            int t = acc + ((acc + acc) * 799 + Integer.rotateRight(g, g & 0x1f));
            b += Integer.reverseBytes(t) ^ b;
            int p;
            // t * b wraps, so the branch follows the signed wrapped product against 29.
            if (t * b > 29) {
                int q = t ^ ((t | g) ^ t & 0x148);
                p = q ^ (g + c) * 275 + (b + q) * 635;
            } else {
                p = t + (g + c);
            }
            acc = p - (seed * b + (p ^ c));
            // The char is appended before the boundary test, so every chunk ends with the char
            // that closed it and none is empty.
            cur.append(c);
            // a chunk ends wherever bit 1 of the mixed state is clear
            if (((Integer.rotateLeft(g, 10) - b ^ acc) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the tail when the last char did not end a chunk. Without it, trailing text would
        // be dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps the first 32 values through the running state and sorts the mapped ints with the same
     * selection sort and tie rule as sortOrdered.
     */
    public int[] sortHashed(int[] data, boolean descending) {
        int reversed = Integer.reverse(seed);
        int g = 373942789;
        int b = reversed ^ 0x1649ea05;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = g - v + (b >>> (v & 0x1f));
            g ^= t + v + v * t;
            int u = g + g ^ t;
            for (int k = 0; k < 4; k++) {
                // At k = 0 the product is 0, so the first pass takes the first branch unless b is
                // 0.
                if (u * k != b) {
                    g -= (u ^ b) + Integer.rotateLeft(b, u & 0x1f);
                } else {
                    b ^= g + k ^ (Integer.bitCount(b) ^ g);
                }
            }
            // Subtraction binds before XOR, so this is u ^ (rotateLeft(g, 31) - b).
            out[i] = u ^ Integer.rotateLeft(g, 31) - b;
        }
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if ((descending ? (out[j] > out[m]) : (out[j] < out[m]))) m = j;
            }
            int t = out[i]; out[i] = out[m]; out[m] = t;
        }
        return out;
    }

    /**
     * Produces one printable char, 32..95, for each of the first 64 chars, read in reverse order.
     * The first output char therefore comes from the last char of the capped prefix.
     */
    public String scrambleString(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int g = 373943414;
        int b = reversed ^ 0x1649ec76;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            g -= b >>> (b & 0x1f);
            for (int k = 2; k >= 0; k--) {
                // reverseBytes(k) for k = 2, 1 and 0 moves each small value into the top byte, so
                // the test compares that with b XOR the byte.
                if ((Integer.reverseBytes(k) ^ b) != k) {
                    b += g ^ g;
                } else {
                    acc = seed + g;
                }
            }
            b = acc - b;
            acc = (b + b) * 525;
            // g * c wraps, so the branch follows the signed wrapped product against b.
            if (g * c > b) {
                g -= acc - seed + (acc + g);
                acc -= Integer.rotateLeft(acc, g & 0x1f);
            } else {
                b -= (c ^ b) + (g ^ acc);
            }
            sb.append((char) (((Integer.rotateLeft(g, 18) - b ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like prefixKeys: copies each entry under pre + key + the unsigned hex of a 32-bit mix, with
     * null in giving an empty map and null keys or values becoming "null". When keys collide, the
     * later value wins and the earlier position is kept.
     */
    public Map<String, String> prefixEntries(Map<String, String> in, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int g = 373943492;
        int b = reversed ^ 0x1649ecc4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = b ^ ((b | acc) ^ b & 0x2df);
            int u = g - ((seed | t) ^ t & 0x1e0 ^ Integer.rotateLeft(t, g & 0x1f));
            // The key's hashCode decides this branch. Only an exact match of u ^ t against the
            // hash takes the else branch.
            if ((u ^ t) != h) {
                int p = t ^ (t + t) * 821;
                t = p ^ p * h;
            } else {
                acc += acc - seed;
            }
            acc -= Integer.rotateRight(t, t & 0x1f);
            g = (u & 0x27c ^ (u | h)) + (Integer.bitCount(t) ^ u);
            for (int r = 0; r < 1; r++) {
                acc ^= acc - acc;
                t -= (acc + r) * 89;
            }
            b = t ^ (t - h ^ Integer.rotateRight(g, g & 0x1f));
            // Addition binds before XOR, so the tag is (rotateLeft(g, 23) + b) ^ acc, written as 1
            // to 8 hex digits.
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(g, 23) + b ^ acc);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 chars, in order, starting from seed2 ^ seed, so the same text with a
     * different seed2 gives a different hash. Null or empty text returns a value built from the
     * start state alone.
     */
    public int hashText(String s, int seed2) {
        int acc = seed2 ^ seed;
        int reversed = Integer.reverse(acc);
        int g = 373943488;
        int b = reversed ^ 0x1649ecc0;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = g ^ ((g | b) ^ g & 0x27e);
            // t + b wraps, so the branch follows the signed wrapped sum against acc.
            if (t + b >= acc) {
                int p = b - (acc - seed);
                b = p - acc + (p >> (c & 0x1f));
            } else {
                t = Integer.lowestOneBit(seed) ^ acc;
            }
            // The shift binds tighter than the XORs, so the unsigned shift amount is the low five
            // bits of b ^ (b + t ^ (b << (acc & 0x1f))).
            g = t + ((acc >>> ((b ^ (b + t ^ b << (acc & 0x1f))) & 0x1f)) - t * t);
            b = acc - acc;
        }
        return Integer.rotateLeft(g, 15) ^ acc ^ b;
    }

    /**
     * Counts up to 32 tokens under the key of the trimmed token plus a hex tag 0 to 1f from the
     * running state. Null tokens count as "". The counts sum to n, and the keys stay in first-seen
     * order.
     */
    public Map<String, Integer> countKeys(String[] tokens) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int g = 373942884;
        int b = reversed ^ 0x1649ea64;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            if (s != null) {
                s.hashCode();
            }
            acc += ((b | g) ^ b & 0x360) - (seed + g) * 475;
            for (int i2 = 0; i2 < 1; i2++) {
                b = b + ((g >>> (acc & 0x1f)) + (g + b)) ^ g >> (g & 0x1f);
            }
            // The arithmetic shift keeps g's sign, so a negative g shifted by any amount stays
            // negative and compares below any non-negative acc.
            if (g >> (acc & 0x1f) >= acc) {
                acc ^= (g | acc) ^ g & 0x164;
                b += ((b | acc) ^ b & 0x14) + (g >> (seed & 0x1f));
            } else {
                g = g * seed ^ (Integer.reverse(seed) ^ acc);
            }
            int t = g + (g - b + (g + acc) * 253);
            g = t - t * acc;
            // Addition binds before XOR, and the mask keeps the tag in 0..31, so it adds one or
            // two hex digits.
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(g, 26) + b ^ acc) & 0x1f);
            Integer c = freq.get(k);
            freq.put(k, c == null ? 1 : c + 1);
        }
        return freq;
    }

    /**
     * Walks up to 16 rows and, within each non-null row, up to 16 cells from the right end
     * leftward (m[i][cols-1-j]). It returns rotateLeft(g, 1) ^ acc ^ b packed high and g low.
     */
    public long digestGrid(int[][] m) {
        int acc = seed;
        int pop = Integer.bitCount(acc);
        int g = 373943573;
        int b = pop ^ 0x1649ed15;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read right to left within each row, but rows are still read top to
                // bottom.
                int x = m[i][cols - 1 - j];
                int y = acc + g;
                int t = b + ((y ^ seed) + Integer.rotateRight(b, seed & 0x1f));
                // g changes only by XOR with seed, so after an even number of cells it is back at
                // its starting value.
                g ^= seed;
                acc = y - (y - y);
                b = g - t;
                // This holds when x's low five bits are 0, or when acc is 0 or -1, which an
                // arithmetic shift leaves unchanged. For acc = 8 and x = 1 it fails, because 4 is
                // not 8.
                if (acc >> (x & 0x1f) == acc) {
                    b = (x + acc) * 367;
                } else {
                    acc = b << (g & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(g, 1) ^ acc ^ b) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 elements whose state value equals key, or -1. The
     * state starts from seed ^ key and folds each element in through a branch on b shifted by seed
     * compared with the element.
     */
    public int searchIndex(int[] data, int key) {
        int acc = seed ^ key;
        int pop = Integer.bitCount(acc);
        int g = 373942977;
        int b = pop ^ 0x1649eac1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            // The XOR with g cancels out, leaving lowestOneBit(x). For x = 12 that is 4, and for x
            // = 0 it is 0.
            int t = g ^ (Integer.lowestOneBit(x) ^ g);
            int u;
            if (b >> (seed & 0x1f) < x) {
                b = Integer.rotateRight(b, b & 0x1f);
                u = (t >> (acc & 0x1f)) + (acc - seed);
            } else {
                t = Integer.rotateRight(b, seed & 0x1f);
                u = Integer.bitCount(acc) ^ acc;
            }
            int d = t ^ u;
            int r = 3;
            // Three rounds, with r counting 3, 2 and 1, each feed d into b and acc, so one element
            // moves the state several times.
            do {
                b ^= Integer.rotateLeft(d, seed & 0x1f) - (acc - b);
                acc -= d - seed;
            } while (--r > 0);
            int w = d + ((b | x) ^ b & 0x28f);
            b = b - ((b | w) ^ b & 0x157) ^ Integer.rotateRight(acc, x & 0x1f);
            g = w - (seed + acc + w * b);
            if ((Integer.rotateLeft(g, 16) ^ acc ^ b) == key) last = i;
        }
        return last;
    }

    /**
     * Hashes the first 64 chars, read in reverse order, starting from seed2 ^ seed. It returns
     * rotateLeft(g, 31) - b, XORed with acc.
     */
    public int mixText(String s, int seed2) {
        int acc = seed2 ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int g = 373942808;
        int b = reversed ^ 0x1649ea18;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int t = b ^ (Integer.bitCount(acc) ^ b);
            int p = (t + acc) * 855;
            b = t ^ (acc ^ t) + Integer.rotateRight(t, 0x1f & seed) ^ ((p | c) ^ p & 0x284);
            int z;
            // p << (p & 0x1f) shifts p by its own low five bits and compares the result with the
            // char's code as signed ints, so a negative shifted value takes the else branch.
            if (p << (p & 0x1f) > c) {
                z = Integer.reverse(seed) ^ acc ^ b - seed;
                acc ^= (acc | b) ^ acc & 0x373;
            } else {
                z = acc + p ^ p;
            }
            g = z & 0xfd ^ (z | b);
        }
        return Integer.rotateLeft(g, 31) - b ^ acc;
    }

    /**
     * Produces one printable char, 32..95, for each of the first 64 chars, read in reverse order,
     * so the output is as long as the capped input.
     */
    public String encodeText(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int g = 373943098;
        int b = reversed ^ 0x1649eb3a;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int t = acc - (g * b + ((b | b) ^ b & 0x28d));
            acc = t - (t - b - ((t | c) ^ t & 0x248));
            int k = 4;
            // Four rounds, with k counting 4 to 1, each compare a masked mix of g and k with acc
            // and update either b or g.
            do {
                if (((g | k) ^ g & 0xe7) < acc) {
                    b -= (g ^ g) - (Integer.lowestOneBit(b) ^ g);
                } else {
                    g += g - g + (seed + g) * 945;
                }
            } while (--k > 0);
            // The char enters three times: XORed in directly, as a shift amount on acc, and
            // through its lowest set bit.
            int p = (b ^ c ^ acc << (c & 0x1f)) - (Integer.lowestOneBit(c) ^ acc);
            b = p + ((Integer.bitCount(g) ^ p) + (g + g) * 463);
            sb.append((char) (((Integer.rotateLeft(g, 14) ^ acc ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one printable char, 32..95, for each of the first 64 chars, in input order. Each
     * char enters through (b + c) * 647 and a rotation of b by its low five bits.
     */
    public String encodeChunks(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int g = 373943354;
        int b = reversed ^ 0x1649ec3a;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = acc - (b * acc - (g - g)) ^ ((g | seed) ^ g & 0x1e7);
            Integer.reverse(seed);
            for (int j = 0; j < 3; j++) {
                // The unsigned shift binds before the XOR, so each round XORs b with g and with t
                // shifted right by the low five bits of g.
                b = b ^ g ^ t >>> (g & 0x1f);
            }
            int p = g & 0x1aa ^ (seed | g);
            acc = t ^ (b + c) * 647 - Integer.rotateRight(b, c & 0x1f);
            int sh = acc & 0x1f;
            g = p - (acc >>> sh ^ acc * acc);
            int k = 3;
            do {
                // Two rounds, with k counting 3 and 2, reuse the same shift amount sh, taken from
                // acc after this char.
                g = g + (Integer.rotateLeft(b, sh) ^ g >>> sh) ^ b + b - Integer.rotateRight(acc, sh);
            } while (--k > 0);
            sb.append((char) (((Integer.rotateLeft(g, 7) ^ acc ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 elements whose state value equals key, or -1. Each
     * element affects the state only through the comparison b - acc <= data[i], so elements that
     * fall on the same side of that threshold have the same effect.
     */
    public int probeIndex(int[] data, int key) {
        int acc = seed ^ key;
        int reversed = Integer.reverseBytes(acc);
        int g = 373943064;
        int b = reversed ^ 0x1649eb18;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            // b - acc wraps, so the threshold itself can be negative after overflow.
            if (b - acc <= data[i]) g += (acc + g) * 939;
            int t = (g + b) * 969 - Integer.rotateRight(g, g & 0x1f);
            g -= b * g ^ ((g | b) ^ g & 0x364);
            acc = t - (b * t - (Integer.reverse(seed) ^ b));
            Integer.reverseBytes(seed);
            for (int k = 0; k < 4; k++) {
                g += b + g ^ Integer.rotateRight(g, acc & 0x1f);
            }
            // Subtraction binds before XOR, so the tested value is (rotateLeft(g, 12) - b) ^ acc.
            if ((Integer.rotateLeft(g, 12) - b ^ acc) == key) last = i;
        }
        return last;
    }

    /**
     * Puts up to 32 elements, last first, into eleven buckets 0..10 and stores x ^ b for each. The
     * TreeMap returns the buckets in ascending order. Null or empty data gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] data) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int g = 373943715;
        int b = reversed ^ 0x1649eda3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buffer = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            for (int k = 0; k < 3; k++) {
                b = g + g - (acc ^ g);
            }
            g = g - (g - b + (acc ^ b)) - (seed + b);
            acc -= Integer.reverse(g) ^ g;
            // Masking then % 11 keeps the bucket in 0..10. For example, a masked mix of 25 goes to
            // bucket 3.
            int bucket = ((Integer.rotateLeft(g, 23) ^ acc ^ b) & 0x7fffffff) % 11;
            List<Integer> list = buffer.get(bucket);
            if (list == null) { list = new ArrayList<>(); buffer.put(bucket, list); }
            list.add(x ^ b);
        }
        return buffer;
    }

    /**
     * Starts from salt ^ seed and runs three inner rounds plus a fold for each position in the
     * first 64 chars. It returns rotateLeft(g, 2) + b, XORed with acc.
     */
    public int hashWithSeed(String s, int salt) {
        int acc = salt ^ seed;
        int reversed = Integer.reverse(acc);
        int g = 373943440;
        int b = reversed ^ 0x1649ec90;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            str.charAt(len - 1 - i);
            int k = 3;
            do {
                // Subtraction binds before XOR, so this sets acc to (acc - acc) ^ (reverseBytes(g)
                // ^ g), which is reverseBytes(g) ^ g.
                acc = acc - acc ^ (Integer.reverseBytes(g) ^ g);
                g = acc - g ^ (g + g) * 917;
            } while (--k > 0);
            int t = b & 0x2d2 ^ (b | g) ^ (Integer.reverse(acc) ^ g);
            int p = t ^ (t + seed ^ g * t);
            b = p - (seed + g ^ ((acc | p) ^ acc & 0x23e));
            // g shifted right, unsigned, by the low five bits of b is added back to g, so the high
            // bits of g feed into its low bits for the next position.
            g += g >>> (b & 0x1f);
        }
        return Integer.rotateLeft(g, 2) + b ^ acc;
    }
}
