/*
 * Turns ints, longs, doubles, strings, arrays, matrices and maps into hash values, derived number
 * sequences, sorted or bucketed arrays, histograms, split strings and rekeyed maps. Each public
 * method builds local state from the seed field, often XORed with an argument. It then folds input
 * elements into that state one at a time, using wrapping 32-bit arithmetic, rotations, byte and
 * bit reversals and bit counts. The methods never call each other and need no call order; seed is
 * the only instance field any of them reads, and none of them assigns it. Arrays are capped at 32
 * elements, matrices at 16 by 16, strings at 64 characters and generated lists at 64 entries, and
 * null inputs are handled as empty.
 */
package app.hash39;

import app.hash145.MixHash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines that fold their inputs together with a mutable seed.
 */
public final class HashMixer9 {
    /**
     * Set once by the no-argument constructor and final afterwards.
     */
    public final long baseKey;
    /**
     * Read at call time by every method here and never assigned by any of them, so changing it
     * between calls changes later results but leaves earlier outputs as they were.
     */
    public int seed = 668267;

    public HashMixer9() {
        baseKey = 94681860L;
    }

    /**
     * Hashes one int against seed with no loop over input; every intermediate wraps modulo 2^32,
     * so overflow is part of the mixing rather than an error.
     */
    public int mix(int value) {
        int v = seed ^ value;
        int bitCount = Integer.bitCount(v);
        int b = 94682754;
        int h = bitCount ^ 0x5a4be82 ^ Integer.rotateRight(v, seed & 31);
        int a = v - h * 94682754;
        Integer.rotateRight(a, value & 31);
        Integer.reverse(a);
        for (int i = 0; i < 3; i++) {
            // a and h do not change inside this loop, so after three rounds b equals its start
            // plus three times the same term.
            b += (seed + a) * 771 ^ Integer.rotateRight(h, a & 31);
        }
        int c = b + b * b;
        int d = a * c ^ (Integer.reverseBytes(c) ^ h);
        // e is fixed here, before the switch, so the switch's later changes to c and h do not
        // reach e.
        int e = (c ^ h) - (d >>> (d & 31));
        // Multiplication binds tighter than &, so the low two bits of c*value choose the case; for
        // example c=3 and value=5 give 15 & 3 = 3.
        switch (c * value & 3) {
            case 0:
                c += value ^ c ^ c * c;
                break;
            case 1:
                c ^= c + c;
                break;
            case 2:
                c += h * h;
                break;
            case 3:
                h -= (h - value) - (e ^ c);
                break;
            default:
                h -= seed * c - (Integer.bitCount(e) ^ e);
                break;
        }
        return Integer.rotateLeft(c, 31) ^ e ^ h;
    }

    /**
     * Computes one value per input element from a running state (k, z, h), then insertion-sorts
     * those values. The returned array holds the derived values, not the inputs. Its length is
     * min(values.length, 32) and it is empty for null.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int z = 94682595;
        int h = reverseBytes ^ 0x5a4bde3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = values[i];
            h ^= k + a + ((z | k) ^ z & 0x5b);
            int t = k + (seed + k);
            z ^= z - a ^ Integer.rotateLeft(h, h & 31);
            k = t + Integer.rotateLeft(t, seed & 31);
            // The post-decrement test runs the body for r=2 and r=1, so twice per element.
            for (int r = 2; r-- > 0; ) {
                k += h - z;
                h = (z + z) * 303 ^ seed * z;
            }
            // Addition binds tighter than XOR, so this is (rotateLeft(z,3) + h) ^ k.
            out[i] = Integer.rotateLeft(z, 3) + h ^ k;
        }
        // Insertion sort over out. Ascending example: [5,2,9] at i=1 moves 5 right and puts 2 at
        // index 0, giving [2,5,9]; at i=2 nothing shifts.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal values keep their relative
            // order; descending flips the test so larger values move left.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in array order, into three ints (k, l, m) and packs two of them into
     * one long; null or empty input returns the packing of the starting state.
     */
    public long hashLongs(long[] arr) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int l = 94682678;
        int m = reverseBytes ^ 0x5a4be36;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[i];
            // Folds the high half into the low half, e.g. 0x0000000100000002L becomes 1 ^ 2 = 3.
            int k1 = (int) (val ^ val >>> 32);
            Integer.lowestOneBit(k1);
            for (int r = 0; r < 4; r++) {
                m = k ^ l;
            }
            // Addition binds tighter than XOR, so t = k ^ ((l ^ k1) + rotateRight(m, m & 31)).
            int t = k ^ (l ^ k1) + Integer.rotateRight(m, m & 31);
            m += Integer.lowestOneBit(seed) ^ l;
            int s = seed;
            int u;
            // The branch depends on wrapped subtraction, so for extreme t and s it may differ from
            // the plain comparison t <= k1 + s.
            if (t - s <= k1) {
                u = Integer.bitCount(t) ^ m ^ Integer.rotateLeft(m, m & 31);
                l += u + u ^ m - m;
            } else {
                u = m + s;
            }
            // u - (u - u) equals u and mixed ^ mixed is 0, so k carries u into the next element.
            int mixed = u - (u - u);
            k = mixed - (mixed ^ mixed);
        }
        // Shifts bind tighter than ^ and & binds tighter than ^, so the high 32 bits come from the
        // mixed expression and the low 32 bits are l; e.g. -1 and 5 give 0xFFFFFFFF00000005L.
        return (long) (Integer.rotateLeft(l, 8) ^ k ^ m) << 32 ^ l & 0xffffffffL;
    }

    /**
     * Scatters up to 32 ints into at most nine buckets keyed 0..8 in a TreeMap, so keys iterate in
     * ascending order; buckets exist only for keys actually hit.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int w = seed;
        Integer.reverse(w);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int h2 = 94682058;
        for (int i = 0; i < n; i++) {
            // Elements are taken from last to first, so each bucket lists values in reverse array
            // order.
            int a = arr[n - 1 - i];
            int p = w * w + Integer.rotateRight(w, w & 31) - (w >>> (seed & 31));
            int q = p + (Integer.rotateRight(w, p & 31) - (w - p));
            w = ((Integer.reverseBytes(q) ^ q) + q) * 727 ^ Integer.rotateLeft(q, a & 31);
            for (int j = 4; j-- > 0; ) {
                q -= Integer.rotateLeft(w, w & 31);
                h2 -= seed + h2;
            }
            // Clearing the sign bit keeps % 9 non-negative; for example -1 masks to 2147483647,
            // which leaves remainder 1.
            int key = ((Integer.rotateLeft(h2, 8) - q ^ w) & 0x7fffffff) % 9;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            // The bucket gets the input XORed with the running q, not the raw input.
            bucket.add(a ^ q);
        }
        return out;
    }

    /**
     * Hashes one int through a four-entry table: two entries depend on value, one on seed and
     * value, and one is fixed. There is no loop over input length.
     */
    public int scramble(int value) {
        int[] t = new int[4];
        int a = Integer.bitCount(seed ^ value) ^ 0x5a4be80;
        int b = (94682752 + value) * 859 + (Integer.bitCount(94682752) ^ 0x5a4be80);
        int c = a - (a - value);
        t[0] = b - value;
        t[1] = (b + b) * 835;
        t[2] = 189365504;
        t[3] = seed ^ c;
        // highestOneBit keeps only the top set bit of each entry, giving 0 for 0 and
        // Integer.MIN_VALUE for any negative entry.
        for (int r = 0; r < 4; r++) {
            b -= Integer.highestOneBit(t[r]) ^ c;
        }
        for (int r = 0; r < 2; r++) {
            b = (94682752 + c ^ 0xa1c24000) + (Integer.rotateLeft(c, value & 31) + (b & 0x2f4 ^ (b | c)));
        }
        int out = c ^ 94682752 * b + (Integer.reverse(value) ^ b);
        // Addition binds tighter than XOR, so the result is b ^ (rotateLeft(94682752, 21) + out).
        return b ^ Integer.rotateLeft(94682752, 21) + out;
    }

    /**
     * Produces min(max(n, 0), 64) longs from a state seeded by seed ^ n, so n <= 0 yields an empty
     * list and n > 64 yields 64 entries.
     */
    public List<Long> buildLongSequence(int n) {
        int v = seed ^ n;
        int bitCount = Integer.bitCount(v);
        int s = 94682535;
        int w = bitCount ^ 0x5a4bda7;
        List<Long> out = new ArrayList<>();
        int iters = Math.min(64, Math.max(0, n));
        for (int i = 0; i < iters; i++) {
            int t = s - ((v + w) * 249 ^ (v + v) * 371);
            // The weight counts down to zero; with iters=3 the weights are 2, 1 and 0, so the
            // final step adds nothing to w.
            w += (iters - 1 - i) * t;
            v = Integer.rotateRight(t, t & 31);
            s = t ^ (Integer.rotateRight(t, v & 31) ^ ((t | t) ^ t & 0x20f));
            // Runs three rounds, r = 2, 1, 0.
            for (int r = 3; r-- > 0; ) {
                w += ((w | seed) ^ w & 0x32f) + (s >>> (w & 31));
                v -= Integer.rotateLeft(s, seed & 31);
            }
            // The high 32 bits hold the combined expression and the low 32 bits hold s.
            out.add((long) (Integer.rotateLeft(s, 15) - w ^ v) << 32 ^ s & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds an 8-bin histogram from up to 64 characters read from the end backwards. Each
     * character adds 1 to 4 to one bin, so the bin total is not the character count.
     */
    public int[] histogramChars(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 94682376;
        int h = bitCount ^ 0x5a4bd08;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            for (int r = 3; r-- > 0; ) {
                // h * mix wraps, so which branch runs depends on the wrapped product.
                if (h * mix >= mix) {
                    mix -= Integer.reverse(acc) ^ acc ^ mix - mix;
                } else {
                    mix = Integer.rotateLeft(mix, h & 31) ^ (h ^ acc);
                }
            }
            mix ^= (seed ^ acc) + (acc >>> (c & 31));
            int m = acc + (Integer.rotateLeft(mix, acc & 31) + (h + h));
            for (int r = 3; r-- > 0; ) {
                m = m - m * m ^ (h + r) * 373;
            }
            acc = m + (Integer.reverseBytes(seed) ^ m);
            // The mask keeps the index in 0..7, e.g. a masked value of 13 lands in bin 5; the
            // increment (h & 3) + 1 is between 1 and 4.
            bins[((Integer.rotateLeft(acc, 2) ^ mix ^ h) & 0x7fffffff) % 8] += (h & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns a string as long as the first min(length, 64) characters of s, with one character
     * emitted per position from the evolving state v, t and h.
     */
    public String scrambleString(String s) {
        int v = seed;
        int bitCount = Integer.bitCount(v);
        int t = 94682390;
        int h = bitCount ^ 0x5a4bd16;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            int p = (t + h) * 953;
            int q = p + h;
            for (int r = 0; r < 2; r++) {
                v ^= seed + v ^ q;
            }
            t = p ^ Integer.rotateLeft(h, v & 31) ^ ((seed + v) * 761 ^ h - v);
            // Six bits plus 32 keeps every output character between 32 and 95, i.e. from space to
            // underscore.
            sb.append((char) (((Integer.rotateLeft(t, 16) - h ^ v) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index i whose derived state value equals target, or -1 if none matches or
     * arr is null. The comparison uses the running state, not arr[i] itself.
     */
    public int findLastMatch(int[] arr, int target) {
        int v = seed ^ target;
        int h = Integer.reverse(v) ^ 0x5a4be30;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Rotating left by 16 then masking with 3 selects bits 16 and 17 of v as the case.
            switch (Integer.rotateLeft(v, 16) & 3) {
                case 0:
                    h += v * 94682672;
                    break;
                case 1:
                    h -= (94682672 + v) * 193;
                    break;
                case 2:
                    v += Integer.reverse(h) ^ h ^ Integer.rotateRight(v, x & 31);
                    break;
                default:
                    h -= ((h | 0x5a4be30) ^ h & 0x218) - (seed + 94682672);
                    break;
            }
            if (Integer.rotateLeft(94682672, h & 31) >= v) {
                v -= (0x5a4be30 | x) ^ 0x210 ^ v + x;
            } else {
                h *= seed;
            }
            int w = v - (v - x);
            h -= (w | x) ^ w & 0x13a;
            v = w ^ (x + h) * 419;
            // idx is overwritten on every match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(94682672, 7) ^ v ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Rescales up to 32 doubles. Each is multiplied by a factor between 1 and 128 and divided by
     * |h| + 1, where the factor and h come from state that mixes in the low 32 bits of each
     * value's IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] arr) {
        int w = seed;
        int reverseBytes = Integer.reverseBytes(w);
        int m = 94682437;
        int h = reverseBytes ^ 0x5a4bd45;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The narrowing cast keeps only the low 32 bits of the 64-bit pattern.
            int dbits = (int) Double.doubleToLongBits(arr[i]);
            int t = w - (m >>> (w & 31));
            switch (t * t & 3) {
                case 0:
                    w = t ^ (Integer.reverse(dbits) ^ h) - (dbits ^ m);
                    break;
                case 1:
                    w = t + t * h;
                    break;
                default:
                    w = t ^ (Integer.highestOneBit(dbits) ^ t);
                    break;
            }
            m += m - m ^ ((seed | w) ^ w & 0x60);
            for (int r = 2; r-- > 0; ) {
                if (w * h != m) {
                    w += m >> (seed & 31);
                } else {
                    m -= ((h | h) ^ h & 0x33d) + Integer.rotateRight(w, seed & 31);
                }
            }
            int d = m - w;
            int e = (seed + d) * 635;
            h = Integer.rotateLeft(d, m & 31) ^ e;
            // h is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 without
            // overflow. The divisor is at least 1 and the factor is positive, so the sign of
            // arr[i] is kept and 0.0 stays 0.0, while NaN and infinities pass through.
            out[i] = arr[i] * (((Integer.rotateLeft(m, 13) + h ^ w) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Generates up to 64 longs, as many as n clamped to 0..64, from state seeded by seed ^ n.
     */
    public List<Long> generateLongs(int n) {
        int w = seed ^ n;
        int h = Integer.reverseBytes(w) ^ 0x5a4bc04;
        List<Long> out = new ArrayList<>();
        int iters = Math.min(64, Math.max(0, n));
        for (int i = 0; i < iters; i++) {
            // The shift binds tighter than &, so the case is (w << (w & 31)) & 3; for example w =
            // 1 gives 2 & 3 = 2.
            switch (w << (w & 31) & 3) {
                case 0:
                    w -= h - 94682116 - (w + i);
                    break;
                case 1:
                    h = h ^ Integer.highestOneBit(w) ^ ((h | w) ^ h & 0xcb);
                    break;
                case 2:
                    h = 94682116 << (h & 31);
                    break;
                case 3:
                    w += (h + i) * 555;
                    break;
                default:
                    w ^= w - i + (seed + h) * 809;
                    break;
            }
            int p = h ^ 0x5a4bc04;
            int z = Integer.reverseBytes(w) ^ 0x5a4bc04 ^ p ^ ((h | h) ^ h & 0x1de) + h * i;
            w = z - seed + (z + seed) * 887;
            // The low 32 bits come from a fixed constant, so only the high half changes between
            // entries.
            out.add((long) (Integer.rotateLeft(94682116, 30) + h ^ w) << 32 ^ 94682116 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s in order, starting from initial ^ seed; null hashes like
     * the empty string and returns the packing of the starting state.
     */
    public int hashString(String s, int initial) {
        int w = initial ^ seed;
        int reverseBytes = Integer.reverseBytes(w);
        int m = 94681924;
        int h = reverseBytes ^ 0x5a4bb44;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = (h >>> (m & 31)) - (h & 0x1a0 ^ (seed | h));
            // t + t wraps, so large positive t can double to a negative value and take the first
            // branch.
            if (t + t < 19) {
                int shift = t & 31;
                m = Integer.rotateLeft(t, shift) + (t << shift);
                t += w - c;
            } else {
                w = t + c;
            }
            int u = t - (seed + t ^ (Integer.reverseBytes(w) ^ m));
            int wShift = w & 31;
            // w & 31 serves both as the rotation distance here and as the rotation in case 2.
            switch (Integer.rotateLeft(m, wShift) & 3) {
                case 0:
                    m += (c + m) * 163;
                    break;
                case 1:
                    u = u + w - (w << (c & 31));
                    break;
                case 2:
                    w = Integer.rotateRight(u, wShift) - (u - seed);
                    break;
                default:
                    u ^= (w >> (u & 31)) + w * u;
                    break;
            }
            h = (m >> (m & 31)) + u;
        }
        return Integer.rotateLeft(m, 28) ^ w ^ h;
    }

    /**
     * Generates min(max(n,0), 64) longs from state seeded by seed ^ n. z is rotated by seed and
     * bumped by a count-down weight plus h on each step.
     */
    public List<Long> buildLongs(int n) {
        int w = seed ^ n;
        int reverse = Integer.reverse(w);
        int z = 94681988;
        int h = reverse ^ 0x5a4bb84;
        List<Long> out = new ArrayList<>();
        int iters = Math.min(64, Math.max(0, n));
        for (int i = 0; i < iters; i++) {
            int t = w + (w + w) * 619;
            w = t ^ h << (t & 31);
            z = Integer.rotateLeft(z, seed & 31) + (iters - 1 - i + h);
            for (int r = 0; r < 4; r++) {
                // The subtrahends depend only on seed, h and z, which stay fixed in this loop, so
                // w drops by the same amount four times.
                w = w - (Integer.lowestOneBit(seed) ^ h) - (Integer.bitCount(h) ^ z);
            }
            out.add((long) (Integer.rotateLeft(z, 20) - h ^ w) << 32 ^ z & 0xffffffffL);
        }
        return out;
    }

    /**
     * Copies a into a new LinkedHashMap in a's iteration order. Each key becomes prefix + key + a
     * hex suffix taken from state that also carries over from earlier entries, so the same key can
     * get a different suffix at a different position.
     */
    public Map<String, String> rekeyMap(Map<String, String> a, String prefix) {
        int u = seed;
        int reverse = Integer.reverse(u);
        int j = 94682649;
        int v = reverse ^ 0x5a4be19;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (a == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : a.entrySet()) {
            // String.valueOf turns a null key into "null", and likewise for null values.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int o = j | v;
            int p = u ^ (j & 0x2ad ^ o) - (o ^ v & 0x311);
            int q = j ^ (Integer.reverse(h) ^ p);
            for (int r = 0; r < 4; r++) {
                if (q << (v & 31) <= 30) {
                    q += ((p | q) ^ p & 0x2de) - (p >>> (p & 31));
                } else {
                    p += q * v - ((v | p) ^ v & 0x43);
                }
            }
            u = p - (q + seed ^ (p + v) * 433);
            int w;
            int rounds = 4;
            // Runs four rounds; only the last round's w survives, while v changes in every round.
            do {
                w = (v + h) * 585 ^ Integer.rotateLeft(u, h & 31);
                v ^= v * seed;
            } while (--rounds > 0);
            j = w - ((v | v) ^ v & 0x3cd ^ (Integer.reverse(seed) ^ w));
            // If two entries produce the same new key, put keeps the later value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(j, 30) + v ^ u), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters with seedIn ^ seed as the start; empty or null s returns a result
     * from the initial t and v.
     */
    public int hashWithSeed(String s, int seedIn) {
        int v = seedIn ^ seed;
        int t = Integer.reverseBytes(v) ^ 0x5a4bed3;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int p = (v ^ (t << 19 ^ t + 94682835)) + (94682689 + ((0x5a4bed3 | str.charAt(i)) ^ 0xd1));
            int q = 0x5a4bed3 ^ p;
            if (q == -1156653910) {
                int w = p + (0 - ((p | seed) ^ p & 0xa7));
                v = w + (Integer.rotateRight(-1156653910, seed & 31) - (94682835 - w));
            } else {
                v = p ^ (q ^ (p ^ 0xbb0edcaa));
            }
            // t is reset to the same constant after every character, so from the second character
            // on, p sees a fixed t.
            t = -1156653910;
        }
        return Integer.rotateLeft(94682835, 1) - t ^ v;
    }

    /**
     * Returns the last index whose derived value, rotateLeft(b,11) + c, XORed with x, equals
     * target, or -1; arr[i] feeds the state but is not compared directly.
     */
    public int findMatch(int[] arr, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int b = 94682010;
        int c = bitCount ^ 0x5a4bb9a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            b += seed * x;
            x += b + a - Integer.rotateLeft(c, x & 31);
            c = b >>> (c & 31) ^ x * a;
            // x - a wraps, so for large magnitudes this is not the same as x >= 2a.
            if (x - a >= a) {
                b = Integer.rotateLeft(x, c & 31);
            } else {
                x = (c + c) * 861 ^ (b ^ b);
            }
            int shift = c & 31;
            // Unsigned shift binds tighter than &, so the case is (x >>> (c & 31)) & 3.
            switch (x >>> shift & 3) {
                case 0:
                    x += (b | c) ^ b & 0x31c;
                    break;
                case 1:
                    b ^= (b >>> (b & 31)) - (b >> (a & 31));
                    break;
                case 2:
                    c ^= c * b + (c >> (a & 31));
                    break;
                case 3:
                    b ^= seed;
                    break;
                default:
                    b = c << shift;
                    break;
            }
            if ((Integer.rotateLeft(b, 11) + c ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 64 characters in order into z, acc and mix, starting from initial ^ seed; the
     * result is rotateLeft(acc,2) ^ z ^ mix.
     */
    public int foldString(String s, int initial) {
        int z = initial ^ seed;
        int bitCount = Integer.bitCount(z);
        int acc = 94682552;
        int mix = bitCount ^ 0x5a4bdb8;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int w = z + (z - mix ^ Integer.rotateLeft(z, mix & 31));
            int t = w - ((mix ^ (acc + c) * 589 + (w ^ c)) + seed);
            z = t + (acc << (t & 31));
            for (int r = 0; r < 3; r++) {
                // The rotation distance comes from the character, so equal characters rotate acc
                // equally but still mix in a different z each time.
                acc = Integer.rotateLeft(acc, c & 31) - (Integer.reverse(acc) ^ z);
            }
            mix = z * c;
        }
        return Integer.rotateLeft(acc, 2) ^ z ^ mix;
    }

    /**
     * Same shape as rekeyMap: a LinkedHashMap in input order whose keys get a hex suffix from
     * state carried across entries; null map gives empty output, and a null prefix is treated as
     * empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int w = seed;
        int reverseBytes = Integer.reverseBytes(w);
        int mix = 94681947;
        int h = reverseBytes ^ 0x5a4bb5b;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // The post-decrement test passes once (1 > 0) and then fails (0 > 0), so the body runs
            // exactly once.
            for (int r = 1; r-- > 0; ) {
                mix -= mix + h;
                w ^= mix + mix;
            }
            w = w - (h + mix) * 609 - (mix - mix);
            Integer.rotateLeft(h, w & 31);
            Integer.lowestOneBit(h);
            for (int r = 0; r < 4; r++) {
                h += seed * w - ((w | mix) ^ w & 0x10);
            }
            mix -= Integer.lowestOneBit(kh) ^ w;
            h -= (mix | w) ^ mix & 0x65;
            // The suffix depends on the key's hashCode and on all earlier entries through mix, w
            // and h.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(mix, 28) ^ w ^ h);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to one output in the same position, with no sorting; each
     * output depends on all earlier inputs through a, m and h.
     */
    public int[] transformInts(int[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int m = 94682027;
        int h = reverse ^ 0x5a4bbab;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = (m << (a & 31)) + h * a;
            m = t - (Integer.reverse(t) ^ t) - Integer.rotateRight(a, seed & 31);
            a ^= a - x;
            for (int r = 2; r-- > 0; ) {
                // Under wrapping arithmetic this holds when h is negative and m - h does not
                // overflow; e.g. m=5, h=-1 gives 6 > 5, while h=1 gives 4 > 5, which is false.
                if (m - h > m) {
                    m = Integer.rotateLeft(h, a & 31) + (m + m);
                } else {
                    h += a + m + seed * a;
                }
            }
            out[i] = Integer.rotateLeft(m, 27) - h ^ a;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s into consecutive chunks. Joining the chunks in order
     * gives back those characters, and every chunk is non-empty because the current character is
     * appended before the cut test.
     */
    public List<String> splitChunks(String s) {
        int v = seed;
        int reverseBytes = Integer.reverseBytes(v);
        int key = 94682182;
        int mix = reverseBytes ^ 0x5a4bc46;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            v ^= key * key;
            int t = mix - mix;
            key = (v + t) * 789;
            mix = t - (key ^ v);
            b = b.append(c);
            // A chunk closes when bits 1 and 2 of the expression are both clear.
            if (((Integer.rotateLeft(key, 5) - mix ^ v) & 6) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; an empty input yields an empty list.
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Combines two ints with seed in a fixed number of steps. Swapping a and b changes the result,
     * because a is used apart from the XOR.
     */
    public int combine(int a, int b) {
        int w = b ^ a ^ seed;
        int h = 0x5a4bb25 ^ Integer.reverseBytes(w);
        int z = h + (h + a);
        int p = Integer.rotateLeft(z, w & 31) + w * a;
        int q = p + (z ^ w ^ Integer.rotateLeft(p, z & 31));
        Integer.lowestOneBit(a);
        for (int r = 0; r < 3; r++) {
            // Three rounds of subtracting w leave z reduced by 3w, modulo 2^32.
            z -= w;
        }
        return Integer.rotateLeft(q, 10) - z ^ w;
    }

    /**
     * Hashes one int. The case is chosen by the low two bits of (94682856 + v) * 755, where v =
     * seed ^ value.
     */
    public int mixOnce(int value) {
        int v = seed ^ value;
        int reverse = Integer.reverse(v);
        int z = 94682856;
        int h = reverse ^ 0x5a4bee8;
        int w = Integer.rotateLeft(v, value & 31) - h * h;
        switch ((94682856 + v) * 755 & 3) {
            case 0:
                v = (v + w) * 325 + 189365712;
                break;
            case 1:
                w -= Integer.reverseBytes(value) ^ v;
                break;
            case 2:
                v ^= Integer.bitCount(v) ^ v ^ v - v;
                break;
            case 3:
                z = 94682856 + (w + value);
                break;
            default:
                v -= Integer.highestOneBit(w) ^ w;
                break;
        }
        int t = v - (value + w) * 677;
        // Subtraction binds tighter than XOR, so the rotated argument is z - ((z - v) ^ (z ^ w)).
        return Integer.rotateLeft(z - (z - v ^ (z ^ w)), 3) + w ^ t;
    }

    /**
     * Like sortInts, derives one value per input and sorts them, here by selection sort; the
     * output holds the derived values, not the inputs.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 94682087;
        int b = reverse ^ 0x5a4bbe7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int r = 0; r < 2; r++) {
                a -= b - a;
            }
            int t = c + (a - b);
            c = t & 0x3d7 ^ (t | b);
            for (int r = 0; r < 2; r++) {
                a += seed * c;
                b -= (Integer.reverseBytes(a) ^ b) - (seed + c) * 131;
            }
            a += (seed + a) * 465;
            out[i] = Integer.rotateLeft(c, 3) - b ^ a;
        }
        // Selection sort: [3,1,2] ascending swaps 3 and 1 to give [1,3,2], then 3 and 2 to give
        // [1,2,3]. The long-range swaps can reorder equal values.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, or -1; arr[i] enters only through
     * its byte-reversed form.
     */
    public int findIndexOf(int[] arr, int target) {
        int v = seed ^ target;
        int bitCount = Integer.bitCount(v);
        int b = 94682178;
        int m = bitCount ^ 0x5a4bc42;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int k = b - ((b | b) ^ b & 0x306);
            // Two rounds fold the byte-reversed element into v.
            for (int r = 0; r < 2; r++) {
                int t = v - (Integer.reverseBytes(x) ^ v);
                v = t + (Integer.rotateLeft(t, seed & 31) - (k - seed));
            }
            b = k - (m ^ m);
            v = v + m - seed * m;
            if ((Integer.rotateLeft(b, 27) - m ^ v) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 32 longs from last to first, each reduced to an int by XORing its halves, and
     * packs h (low 32 bits) under a mixed high half.
     */
    public long foldLongs(long[] a) {
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int h = 94682650;
        int w = reverse ^ 0x5a4be1a;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            // A fresh two-entry buffer is made per element and consumed in order by the loop
            // below.
            int[] tmp = new int[2];
            long val = a[n - 1 - i];
            int k = (int) (val ^ (val >>> 32));
            tmp[0] = Integer.highestOneBit(h) ^ h;
            tmp[1] = (a0 + k) * 239;
            for (int r = 0; r < 2; r++) {
                w ^= tmp[r] + w + (a0 >>> (h & 31));
            }
            w += (a0 + h) * 905;
            int shift = k & 31;
            int m;
            // The arithmetic shift keeps the sign, so a negative w compares as negative here.
            if (w >> shift <= h) {
                m = a0 + (Integer.bitCount(seed) ^ h);
                w -= (h + m) * 257;
            } else {
                int mask = (seed | w) ^ w & 0x22f;
                m = (a0 ^ Integer.highestOneBit(h)) + mask;
            }
            int x = m - m - ((h | w) ^ h & 0x1c7);
            a0 = x - ((h >> shift) - (x + k));
            h -= h + h - (k ^ a0);
        }
        return (long) (Integer.rotateLeft(h, 25) - w ^ a0) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs from last to first. seedCopy stays fixed throughout, so each element
     * reaches the result through h1 and a1.
     */
    public long reduceLongs(long[] a) {
        int seedCopy = seed;
        int bitCount = Integer.bitCount(seedCopy);
        int a1 = 94682844;
        int h1 = bitCount ^ 0x5a4bedc;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long k = a[n - 1 - i];
            int ka = (int) (k ^ (k >>> 32));
            int p = a1 - h1;
            int q = p - (a1 - p);
            // The shift comes from seed alone, so every element uses the same rotation distance.
            int shift = seedCopy & 31;
            int b = Integer.rotateLeft(seedCopy, shift);
            for (int r = 2; r-- > 0; ) {
                int t = b ^ (Integer.highestOneBit(q) ^ seedCopy) - ((seedCopy | q) ^ seedCopy & 0x80);
                b = t - (seedCopy - t);
            }
            h1 = seed * seedCopy ^ (ka + seedCopy) * 313;
            a1 = b + ((h1 ^ b) + Integer.rotateRight(b, shift));
        }
        return (long) (Integer.rotateLeft(a1, 14) - h1 ^ seedCopy) << 32 ^ a1 & 0xffffffffL;
    }

    /**
     * Computes the greatest common divisor of |a| + (q & 0xFF) + 1 and |b| + (m & 0xFF) + 1, then
     * XORs it with an int mix. Widening a to long first makes |Integer.MIN_VALUE| fit as
     * 2147483648.
     */
    public long gcdHash(int a, int b) {
        int v = a ^ b ^ seed;
        int h = 0x5a4bcbc ^ Integer.reverseBytes(v);
        int m = v ^ a;
        for (int i = 4; i-- > 0; ) {
            int t = (v << (m & 31)) - (m - v);
            m = t - (t >> (seed & 31));
        }
        int p = h ^ (seed ^ m ^ Integer.rotateLeft(h, v & 31));
        int q = v + (m + a - (v + v) * 685);
        int w = p - ((p ^ m) + (m ^ q));
        long x = Math.abs((long) a) + (q & 0xFF) + 1L;
        long y = Math.abs((long) b) + (m & 0xFF) + 1L;
        // Both operands are at least 1, so Euclid's loop ends with x >= 1; e.g. 12 and 18 pass
        // through (18,12) and (12,6) to finish at 6.
        while (y != 0) {
            long t = x;
            x = y;
            y = t % y;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value sets all
        // 32 high bits.
        return x ^ (q ^ Integer.rotateLeft(m, 15) - w);
    }

    /**
     * Mixes two ints with seed; the case comes from the low two bits of h1 + seed, and h1 depends
     * only on the bit count of a ^ b ^ seed.
     */
    public int mixPair(int a, int b) {
        int v = a ^ b ^ seed;
        int h1 = Integer.bitCount(v) ^ 0x5a4be48;
        int h2 = Integer.reverse(h1) ^ 0x5a4be48;
        int shift = v & 31;
        int t = 94682696 + (h2 - Integer.rotateRight(v, shift));
        int k = t + (t >> (t & 31));
        switch (h1 + seed & 3) {
            case 0:
                v = (v >>> shift) + (h1 - v);
                break;
            case 1:
                v -= (h1 >> (k & 31)) + Integer.rotateLeft(v, h1 & 31);
                break;
            case 2:
                k += h1 >> (h1 & 31);
                break;
            case 3:
                v += (seed | h1) ^ h1 & 0x279;
                break;
            default:
                v ^= (h1 | v) ^ h1 & 0x1d9;
                break;
        }
        int m = v - (seed + k) * 581;
        int d = h1 - k;
        int e = d ^ (m ^ d);
        // Four rounds multiply by seed, so seed = 0 leaves k as 0 after the first round.
        for (int i = 0; i < 4; i++) {
            k = (k ^ m - e) * seed;
        }
        return m ^ Integer.rotateLeft(k, 27) ^ e;
    }

    /**
     * Like splitChunks but closes a token whenever the mixed expression is even. Concatenating the
     * tokens gives back the first 64 characters, and an empty input yields an empty list.
     */
    public List<String> splitTokens(String s) {
        int w = seed;
        int h = Integer.reverseBytes(w) ^ 0x5a4bb99;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int p = h + (h + 94682009 + (94682009 - c));
            int q = w - (w - p ^ p >> (c & 31));
            // The rotation distance comes from q, so which branch runs depends on both the
            // character and the prior state.
            if (Integer.rotateRight(94682009, q & 31) != 29) {
                w = q + (seed ^ 0x5a4bb99);
            } else {
                w = q ^ (p ^ p) + (seed + 94682009) * 133;
            }
            h = p + w * 94682009;
            b = b.append(c);
            if (((Integer.rotateLeft(94682009, 26) - h ^ w) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Returns the last index whose derived value, rotateLeft(h,19) ^ x ^ m, equals target, or -1.
     */
    public int findLastIndex(int[] a, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int h = 94682557;
        int m = reverse ^ 0x5a4bdbd;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int s = a[i];
            switch ((x ^ h) & 3) {
                case 0:
                    h ^= Integer.rotateLeft(x, m & 31) + (seed + x) * 513;
                    break;
                case 1:
                    x = (x ^ Integer.highestOneBit(h)) + (h - s);
                    break;
                default:
                    h = Integer.rotateRight(h, h & 31) ^ (Integer.bitCount(x) ^ x);
                    break;
            }
            // Shifts bind tighter than ^ and - binds tighter than both, so p = (x - m) ^ (h << (s
            // & 31)).
            int p = x - m ^ h << (s & 31);
            int q = h + h * h;
            int d = m - q;
            int e = q ^ Integer.reverse(p) ^ d;
            h = e ^ (p ^ e);
            x = p ^ h + p;
            if ((Integer.rotateLeft(h, 19) ^ x ^ m) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes one int in two rounds, each comparing reverse(seed) ^ h with t to choose between a
     * shift-based and an additive update of t.
     */
    public int mixBits(int value) {
        int h = value ^ seed;
        Integer.reverseBytes(h);
        int t = 94682055;
        for (int i = 0; i < 2; i++) {
            if ((Integer.reverse(seed) ^ h) > t) {
                t ^= h - h - (t << (t & 31));
            } else {
                t += h + h;
            }
        }
        // h - h is 0, so the trailing XOR leaves the rotated term unchanged.
        return h ^ Integer.rotateLeft(t ^ (Integer.bitCount(h) ^ t) + h, 6) ^ h - h;
    }

    /**
     * Folds up to 32 longs from last to first and packs h1 (low 32 bits) under a mix of h1, h2 and
     * m.
     */
    public long mixLongs(long[] a) {
        int h2 = seed;
        int reverse = Integer.reverse(h2);
        int h1 = 94682065;
        int m = reverse ^ 0x5a4bbd1;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long val = a[n - 1 - i];
            int k = (int) (val ^ (val >>> 32));
            h1 = m - h2 + (h1 - k) + h1;
            m ^= Integer.rotateRight(h2, m & 31);
            h2 ^= (h2 + k) * 199;
            int r = 4;
            // The do-while runs four times with r = 4, 3, 2, 1, and r serves as the multiplier in
            // the else branch.
            do {
                if (h1 * seed > h1) {
                    h2 += (m ^ h1) + seed * m;
                } else {
                    h2 += h2 * r;
                }
            } while (--r > 0);
            switch (h1 * k & 3) {
                case 0: h2 += (Integer.highestOneBit(h2) ^ m) - Integer.rotateRight(m, seed & 31); break;
                case 1: h1 += h1 * h2; break;
                case 2: h1 = (h1 + h1) * 183 ^ m - k ^ h1; break;
                default: m = Integer.reverse(m) ^ h1 ^ m; break;
            }
        }
        return (long) (Integer.rotateLeft(h1, 15) ^ h2 ^ m) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns each; rows may differ in length, and null rows are
     * skipped without changing state.
     */
    public long hashMatrix(int[][] m) {
        int out = seed;
        int reverseBytes = Integer.reverseBytes(out);
        int h1 = 94681926;
        int h = reverseBytes ^ 0x5a4bb46;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each cell passes through t, h and h1 before reaching out, so the order of cells
                // matters.
                int x = m[i][j];
                int t = out + (out >> (h & 31));
                h ^= h * t ^ (t ^ h);
                h1 = (h1 ^ (Integer.reverse(seed) ^ h)) + ((h | t) ^ h & 0x299);
                for (int r = 0; r < 3; r++) {
                    h += h1 * h;
                }
                for (int r = 1; r-- > 0; ) {
                    h1 = h1 + t + Integer.rotateLeft(t, h1 & 31) - (t - seed);
                }
                out = t ^ (x + h ^ (h + t) * 199);
            }
        }
        return (long) (Integer.rotateLeft(h1, 17) - h ^ out) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Third key-prefixing variant: output keeps input order, and each suffix depends on the key's
     * hashCode and the state carried from earlier entries; null map gives empty output.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> m, String p) {
        int w = seed;
        int bitCount = Integer.bitCount(w);
        int h = 94682568;
        int mix = bitCount ^ 0x5a4bdc8;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pref = p == null ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = mix - (seed + mix) * 483;
            int u = t ^ h + t;
            for (int r = 0; r < 3; r++) {
                // With r at 0, 1 and 2, u decides the branch; u of 9 or less takes the first
                // branch in all three rounds, barring overflow.
                if (u + r < 12) {
                    w += h << (kh & 31);
                } else {
                    h -= h >> (h & 31) ^ (h ^ w);
                }
            }
            mix = (u ^ w) + (w << (h & 31));
            w = (w ^ h * h - (w + w) * 621) * kh;
            String key = pref + k + Integer.toHexString(Integer.rotateLeft(h, 16) + mix ^ w);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index whose derived value, rotateLeft(h,19) ^ v ^ u, equals target, or -1.
     */
    public int findLastOccurrence(int[] arr, int target) {
        int v = seed ^ target;
        int reverse = Integer.reverse(v);
        int h = 94682345;
        int u = reverse ^ 0x5a4bce9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            h = Integer.rotateRight(h, x & 31) ^ (h ^ x);
            int m = v + v;
            // The low two bits of the wrapped product h * x choose the case.
            switch (h * x & 3) {
                case 0: m -= x * u - ((h | u) ^ h & 0x27b); break;
                case 1: h -= m - m + ((seed | m) ^ m & 0x18a); break;
                case 2: h ^= h - seed ^ ((u | h) ^ u & 0x12); break;
                case 3: u = (u + u) * 479; break;
                default: m += h >> (u & 31); break;
            }
            u -= seed * m;
            v = m * m + (Integer.reverse(u) ^ m);
            if ((Integer.rotateLeft(h, 19) ^ v ^ u) == target) idx = i;
        }
        return idx;
    }

    /**
     * Runs value through the mixSingle of a new MixHash created on each call, then mixes that
     * result with seed.
     */
    public int mixViaHelper(int value) {
        int mixed = new MixHash().mixSingle(value);
        int v = seed ^ mixed;
        int w = Integer.bitCount(v) ^ 0x5a4bd20;
        int x = (0x5a4bd20 ^ 94682400 - w - (w + w)) - (w - v);
        int p = v ^ x * x;
        int rot = Integer.rotateRight(p, p & 31);
        int shift = x & 31;
        int y = p ^ rot + (p >> shift);
        // & binds tighter than ^, so the selector is ((mixed | x) ^ (x & 0xff)) & 3.
        switch (((mixed | x) ^ x & 0xff) & 3) {
            case 0: w -= Integer.highestOneBit(x) ^ w; break;
            case 1: x -= x >> shift; break;
            case 2: x ^= Integer.lowestOneBit(seed) ^ x ^ x - x; break;
            case 3: y ^= x >> (seed & 31); break;
            default: y -= (seed | x) ^ x & 0x39f; break;
        }
        return Integer.rotateLeft(x, 9) - w ^ y;
    }

    /**
     * Builds a 3-bin histogram over up to 64 characters; each character adds 1 to 4 to one bin,
     * chosen by the masked value modulo 3.
     */
    public int[] histogramTokens(String s) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int h = 94682787;
        int w = bitCount ^ 0x5a4bea3;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            switch (((key | h) ^ key & 0x1f6) & 3) {
                case 0: h = h ^ c ^ Integer.rotateLeft(h, key & 31); break;
                case 1: h -= key ^ c ^ w >>> (h & 31); break;
                case 2: h -= (key + c) * 491 ^ ((w | c) ^ w & 0xa3); break;
                case 3: h -= w ^ w; break;
                default: w ^= Integer.rotateRight(h, w & 31) - (key - w); break;
            }
            // A fresh three-entry buffer feeds the three rounds below in order.
            int[] tmp = new int[3];
            int p = h - (key - c + (key - w));
            int q = seed * key;
            int shift = c & 31;
            int t = p - (q + Integer.rotateRight(p, shift));
            h = t - (((key | t) ^ key & 0xc7) - (key >> shift));
            tmp[0] = Integer.highestOneBit(seed) ^ h;
            tmp[1] = key - seed;
            tmp[2] = Integer.rotateLeft(w, shift);
            for (int r = 0; r < 3; r++) {
                key ^= Integer.rotateLeft(key, seed & 31) - tmp[r] * key;
            }
            // key & 31 sets the shift, so a key that is a multiple of 32 subtracts itself and
            // becomes 0.
            key -= key << (key & 31);
            // Masking then % 3 gives 0..2; e.g. a masked value of 7 lands in bin 1.
            out[((Integer.rotateLeft(h, 9) - w ^ key) & 0x7fffffff) % 3] += (w & 3) + 1;
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles like scaleDoubles, by a factor from 1 to 128 over |h1| + 1, which
     * keeps the sign of each element and leaves zeros at zero.
     */
    public double[] weightDoubles(double[] arr) {
        int h = seed;
        int reverse = Integer.reverse(h);
        int m = 94682201;
        int h1 = reverse ^ 0x5a4bc59;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each value's bit pattern enter the state.
            int b = (int) Double.doubleToLongBits(arr[i]);
            for (int r = 2; r-- > 0; ) {
                if ((h1 + r) * 947 >= h1) {
                    h = h - h ^ Integer.rotateLeft(h1, h1 & 31);
                } else {
                    m += Integer.reverseBytes(h) ^ h1;
                }
            }
            h1 ^= h1 * m;
            int h2 = h + (Integer.reverse(b) ^ m);
            h = (h1 + h2) * 843 + (h2 + h2) * 291 - (h1 + m);
            out[i] = arr[i] * (((Integer.rotateLeft(m, 25) + h1 ^ h) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Like gcdHash: computes the gcd of |a| + (k & 0xff) + 1 and |b| + (h2 & 0xff) + 1 and XORs it
     * with a sign-extended int mix.
     */
    public long hashPair(int a, int b) {
        int v = a ^ b ^ seed;
        int reverse = Integer.reverse(v);
        int h2 = 94682694;
        int h1 = reverse ^ 0x5a4be46 ^ (v << 6) + Integer.rotateLeft(v, a & 31);
        switch (v * h1 & 3) {
            case 0: h1 ^= v + v; break;
            case 1: h2 = 94682694 * h1 ^ (Integer.highestOneBit(a) ^ h1); break;
            default: v += Integer.rotateRight(v, 6); break;
        }
        int c = h1 + (Integer.rotateRight(v, seed & 31) ^ v >>> (seed & 31));
        // The body runs for i = 3, 2, 1, 0, and h2 - i == h2 only when i is 0, so only the last
        // round takes the first branch.
        for (int i = 4; i-- > 0; ) {
            if (h2 - i == h2) {
                h2 += (seed | v) ^ v & 0x80;
            } else {
                c += h2 * v - (c - h2);
            }
        }
        int k = v + (Integer.bitCount(v) ^ h2);
        long x = Math.abs((long) a) + (k & 0xff) + 1L;
        long y = Math.abs((long) b) + (h2 & 0xff) + 1L;
        while (y != 0) {
            long t = x;
            x = y;
            y = t % y;
        }
        return x ^ (k ^ Integer.rotateLeft(h2, 12) - c);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix of 0..1f.
     * The suffix depends on state carried from earlier elements, so equal strings may be counted
     * under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 94682191;
        int m = reverse ^ 0x5a4bc4f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and contributes "" to its key.
            int kh = arr[i] == null ? 0 : arr[i].hashCode();
            int t = m - ((h ^ kh) + Integer.rotateRight(m, m & 31));
            h = ((h | a) ^ h & 0x2b5) + (Integer.highestOneBit(seed) ^ t);
            a -= (t ^ a) + (h + t) * 617;
            int u = t ^ (Integer.reverseBytes(t) ^ a);
            m = u + (kh ^ u);
            // The suffix is masked to five bits, so it is one or two hex digits, e.g. 26 becomes
            // "1a".
            String key = (arr[i] == null ? "" : arr[i].trim()) +
                Integer.toHexString((Integer.rotateLeft(h, 16) - m ^ a) & 31);
            Integer prev = out.get(key);
            // The first occurrence stores 1, and later identical keys increment it; LinkedHashMap
            // keeps first-seen order.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }
}
