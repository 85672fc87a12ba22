/*
 * Turns ints, longs, doubles, strings, int arrays, int matrices and string maps into scrambled
 * outputs derived from the public seed field. Every method reads seed and none writes it, so the
 * same seed and input always give the same result, and assigning a new seed changes every later
 * output. Each method starts its own local state words from seed and fixed constants. It then
 * walks a bounded part of its input (32 array elements, 64 characters or list entries, 16 by 16
 * matrix cells, or every map entry) and updates those words once per element. Null arrays, strings
 * and maps are treated as empty, and mixWithHelper first passes its input through
 * HashMixer5.mixTriple.
 */
package app.hash16;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash107.HashMixer5;

/**
 * Deterministic integer mixing routines over bounded inputs.
 */
public final class HashMixer4 {
    /**
     * Starting point for every method's mixing; it is public and mutable, so changing it between
     * calls changes all later results, and no method in this class assigns it.
     */
    public int seed = 798941;

    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public HashMixer4() {
        salt = 836869728L;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, one per round. The raw count, not the clamped
     * one, is xored into the starting state, so count 100 and count 64 both give 64 entries but
     * different values.
     */
    public List<Long> mixLongs(int count) {
        int state = seed ^ count;
        Integer.reverse(state);
        List<Long> out = new ArrayList<>();

        // Clamps the round count: count -5 gives limit 0 and an empty list, and count 200 gives
        // 64.
        int limit = Math.min(64, Math.max(0, count));
        int acc = 836870011;
        for (int i = 0; i < limit; i++) {
            // v counts down, so for limit 3 the rounds see v = 2, 1, 0.
            int v = limit - 1 - i;
            // Masking with 0x1f keeps the shift distance in 0..31; Java masks int shift distances
            // the same way, so this only makes the range explicit.
            int k = acc >>> (seed & 0x1f);
            int sq = k * k;
            for (int r = 0; r < 4; r++) {
                acc = sq;
            }
            int step;
            // The product wraps at 32 bits, so which branch runs depends on overflow and not only
            // on the signs of acc and state.
            if (acc * state < acc) {
                acc = acc & 0xd3 ^ (acc | k) ^ (k ^ v);
                step = (k + state) * 551 - (state << (v & 0x1f));
            } else {
                step = seed + state + (Integer.bitCount(k) ^ state);
            }
            int sum = state + step;
            // + and - bind tighter than ^, so this reads ((sum - v) + (bitCount(k) ^ sum)) ^ k.
            int mix = sum - v + (Integer.bitCount(k) ^ sum) ^ k;
            state = sum ^ seed + acc;
            acc += Integer.rotateLeft(acc, acc & 0x1f) ^ (mix ^ acc);
            // The high 32 bits come from the shifted expression. & binds tighter than ^, and the
            // 0xffffffffL mask zero-extends acc, so acc = -1 adds 0x00000000FFFFFFFF to the low
            // word instead of sign-extending and flipping the high word.
            out.add(Long.valueOf((long) (state ^ Integer.rotateLeft(acc, 4) - mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes the first 32 or fewer elements into new values and returns them sorted, ascending
     * unless descending is true. The input array is only read, and null gives an empty array.
     */
    public int[] sortInts(int[] x, boolean descending) {
        int mix = seed;
        int h = 836870076;
        int k = Integer.reverse(mix) ^ 0x31e19fbc;
        // Longer arrays are truncated, so a 40-element input yields a 32-element result.
        int n = (x == null) ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = x[i];
            for (int r = 1; r-- > 0; ) {
                mix = Integer.rotateLeft(h, k & 0x1f);
                k ^= k >>> (seed & 0x1f);
            }
            // - binds tighter than &, so this is (k - mix) & 3, a value in 0..3, and both 2 and 3
            // fall to default.
            switch (k - mix & 3) {
                case 0:
                    h = k << (h & 0x1f);
                    break;
                case 1:
                    mix = h + k ^ Integer.rotateLeft(h, seed & 0x1f);
                    break;
                default:
                    k = mix * h + (mix >>> (v & 0x1f));
            }
            k += h ^ mix;
            int shift = mix & 0x1f;
            int t = h + (mix << (v & 0x1f) ^ Integer.rotateLeft(mix, shift));
            h = t + ((k ^ seed) + Integer.rotateLeft(k, seed & 0x1f)) + ((k ^ k) + (mix << shift));
            // h, k and mix carry over from position to position, so the same element value at a
            // different index generally gives a different output.
            out[i] = Integer.rotateLeft(h, 8) - k ^ mix;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparisons are strict, so shifting stops at an equal key and equal values keep
            // their order. For [3, 1, 2] ascending, the passes give [1, 3, 2] and then [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the last element left in place, or index 0 when every
            // earlier element shifted right.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, with the state seeded by key ^ seed.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int s = key ^ seed;
        int h = 0x31e19fc0 ^ Integer.reverse(s);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            for (int k = 4; k-- > 0; ) {
                s -= (s ^ s);
                h += ((h ^ s) - (Integer.reverse(s) ^ s));
            }
            // Four derived words that the following loop folds into mix.
            int[] parts = new int[4];
            int mix = s * h;
            parts[0] = h * seed;
            parts[1] = mix >> (seed & 0x1f);
            parts[2] = (seed + s) * 155;
            parts[3] = s << (h & 0x1f);
            for (int c = 0; c < 4; c++) {
                mix = (h ^ s) + (Integer.reverse(parts[c]) ^ h);
            }
            // The byte cast keeps only the low 8 bits, so an int of 0x1FF becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(mix, 3) - h ^ s);
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap under a key built from the prefix, the original
     * key and a hex tag, in the input's iteration order. Values go through String.valueOf, so a
     * null value becomes the text "null". mix accumulates from entry to entry, so a key's tag also
     * depends on the entries before it.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x31e19ef9;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result rather than an exception.
        if (in == null) {
            return out;
        }
        // A null prefix is treated as empty.
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode on the next line always has
            // a string to work on.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            int c0 = mix + (h + kh);
            int c1 = h - kh * 836869881;
            for (int j = 0; j < 2; j++) {
                c1 = Integer.rotateLeft(836869881, seed & 0x1f);
            }
            int t = (836869881 >> (c1 & 0x1f)) - (0x31e19ef9 ^ seed);
            mix = c0 + (t ^ t);
            h = t - ((seed | 0x31e19ef9) ^ 0xa0);

            // Integer.toHexString prints the tag as unsigned hex without leading zeros, 1 to 8
            // characters, so -1 gives ffffffff. If two built keys are equal, the later value
            // replaces the earlier one and the key keeps its first position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(836869881, 29) - h ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from seed and count alone, with count xored
     * into the starting k.
     */
    public List<Long> expandLongs(int count) {
        int k = seed ^ count;
        int h = 836870576;
        int t = Integer.bitCount(k) ^ 0x31e1a1b0;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int v = limit - 1 - i;

            // & binds tighter than ^, so h & 0x15d and k & 0x239 are taken before the xors.
            k -= ((h | k) ^ h & 0x15d) - ((k | seed) ^ k & 0x239);

            h = (h >> (v & 0x1f)) - (h >> (k & 0x1f));

            // (t + h) & 3 picks the case, and values 2 and 3 leave k unchanged for this round.
            switch (t + h & 3) {
                case 0:
                    k += Integer.rotateRight(t, seed & 0x1f) ^ (seed + h) * 855;
                    break;
                case 1:
                    k ^= (k ^ h) - (h >>> (h & 0x1f));
                    break;
                default:
                    break;
            }
            t = (seed + h) * 229 ^ (v ^ k);

            // As in mixLongs, the cast comes before the shift so the full word reaches the high
            // half, and the mask keeps h from sign-extending into it.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 20) + t ^ k) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals needle, or -1. The test
     * compares needle with a value built from the element, the running state and needle itself,
     * not with the element.
     */
    public int findIndex(int[] haystack, int needle) {
        int k = seed ^ needle;
        int t2 = 836870292;
        int h = Integer.bitCount(k) ^ 0x31e1a094;

        int n = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        // found is overwritten on every match, so a later match wins.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = haystack[i];
            for (int c = 0; c < 4; c++) {
                int rot;
                int sub;
                if (h - seed != k) {
                    rot = Integer.rotateLeft(h, seed & 0x1f);
                    sub = k - v;
                } else {
                    rot = Integer.rotateLeft(k, k & 0x1f);
                    sub = (h + t2) * 513;
                }
                k += rot - sub;
            }
            // Runs once with j = 0. h >>> 0 equals h, so the test is false and the else branch
            // updates k.
            for (int j = 1; j-- > 0; ) {
                if (h >>> (j & 0x1f) < h) {
                    h ^= k + h + (t2 ^ t2);
                } else {
                    k ^= (seed + h) * 909;
                }
            }
            t2 -= h + v;

            k = (k ^ k + t2 + (t2 + h) * 677) * h + (v ^ t2);
            // rotateLeft by 1 moves bit 31 to bit 0, so 0x80000001 becomes 0x00000003.
            if ((Integer.rotateLeft(t2, 1) ^ k ^ h) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps the first 64 characters, or fewer, to the same number of output characters, each in the
     * printable range from ' ' (32) to '_' (95).
     */
    public String hashString(String s) {
        int h = seed;
        int k = 0x31e19f50 ^ Integer.reverse(h);

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = str.charAt(i) ^ k;
            // Runs with j = 1 and then j = 0; on the second pass c * 0 is zero, so c is left as it
            // was.
            for (int j = 2; j-- > 0; ) {
                k = (h | h) ^ h & 0x24a ^ h >>> (seed & 0x1f);
                c ^= c * j;
            }
            k += h;
            int t = c + ((h | k) ^ h & 0x36e ^ Integer.rotateLeft(k, seed & 0x1f));
            h -= Integer.highestOneBit(t) ^ k;
            // & 0x3f keeps 0..63 and adding 32 lifts it to 32..95, so a masked value of 33 becomes
            // 'A'.
            sb.append((char) (((Integer.rotateLeft(t, 12) ^ h ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps one int to one int in a fixed number of steps; no loop length depends on the input.
     */
    public int mixInt(int v) {
        int x = v ^ seed;
        int h = Integer.bitCount(x) ^ 0x31e19fc8;
        int base = x - (836870088 - seed);
        int k = 0x31e19fc8 ^ (Integer.rotateRight(836870088, seed & 0x1f) ^ (0x31e19fc8 ^ base));
        int t = h - (h + k - (h - base));
        int i = 2;
        // Runs exactly twice, with i = 2 and then i = 1, because --i reaches 0 after the second
        // pass.
        do {
            k = k & 0x215 ^ (k | v) ^ (Integer.reverse(i) ^ t) - Integer.rotateRight(base, t & 0x1f);
        } while (--i > 0);
        int acc = k - (t >>> (v & 0x1f) ^ base + t);
        Integer.rotateLeft(acc, base & 0x1f);
        // acc ^ acc is zero, so each of the four passes sets acc to 2 * acc + t modulo 2^32. With
        // acc = 1 and t = 0, the passes give 2, 4, 8, 16.
        for (int j = 0; j < 4; j++) {
            acc += acc + t - (acc ^ acc);
        }
        return Integer.rotateLeft(acc, 3) + t ^ base;
    }

    /**
     * Groups the first 32 elements into at most five buckets keyed 0..4, in first-seen order. Each
     * stored value is the element xored with the running h, not the element itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] x) {
        int k = seed;
        int c1 = 836870250;
        int h = Integer.reverseBytes(k) ^ 0x31e1a06a;

        int n = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = x[i];
            int c0 = k ^ Integer.rotateRight(k, h & 0x1f) + (h - v);
            for (int j = 0; j < 2; j++) {
                // h - h is zero, so this tests whether c0 is positive.
                if (h - h < c0) {
                    c1 -= Integer.lowestOneBit(c1) ^ h;
                } else {
                    c0 += c0 ^ c1;
                }
            }
            c1 ^= c0 << (c1 & 0x1f);
            k = c0 + (h + h - h * c0);
            int q = 3;
            // Runs three times, with q = 3, 2, 1.
            do {
                if (((seed | k) ^ k & 0x293) > 10) {
                    c1 -= c1 * h;
                } else {
                    k += h - c1;
                }
            } while (--q > 0);
            // Clearing the sign bit before % keeps the bucket non-negative; Integer.MIN_VALUE
            // masks to 0 and lands in bucket 0.
            int bucket = ((Integer.rotateLeft(c1, 27) ^ k ^ h) & 0x7fffffff) % 5;
            // Lists are created on first use, so every key in the result maps to a non-empty list.
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ h));
        }
        return m;
    }

    /**
     * Builds one derived value for each of the first 32 positions and returns them ordered by
     * selection sort; null gives an empty array.
     */
    public int[] selectionSort(int[] x, boolean descending) {
        int h = Integer.bitCount(seed) ^ 0x31e19ef7;
        int n = (x == null) ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = x[i];
            int s = Integer.rotateLeft(h, h & 0x1f);
            int r = s - ((seed | s) ^ s & 0x2b8);
            h ^= 836869879 + r;
            for (int j = 0; j < 3; j++) {
                r -= (seed + r) * 781;
            }
            out[i] = r ^ Integer.rotateLeft(836869879, 27) + h;
        }
        // Each pass finds the smallest (or, when descending, the largest) value from i onward and
        // swaps it into position i.
        int i = 0;
        while (i < n) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal extremes.
                if (descending ? (out[j] > out[idx]) : (out[j] < out[idx])) {
                    idx = j;
                }
            }
            // When idx equals i, the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. A null or empty array returns a value built only
     * from the starting state.
     */
    public long foldLongs(long[] data) {
        int h = seed;
        int k = 836870127;
        int s = Integer.reverseBytes(h) ^ 0x31e19fef;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads in reverse, so for n = 3 the order is data[2], data[1], data[0]; only the
            // first 32 elements take part.
            long value = data[n - 1 - i];
            // Xoring the high half onto the low half lets all 64 bits count, so
            // 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int t = k - Integer.rotateRight(k, seed & 0x1f);
            k = t - (h + ((Integer.reverse(t) ^ t) + Integer.rotateRight(h, s & 0x1f)) ^ Integer.lowestOneBit(t));
            h = k * s ^ (s + folded) * 103;
            int r = 4;
            do {
                if ((k ^ h) == 22) {
                    k -= (Integer.lowestOneBit(k) ^ h) - (s ^ folded);
                } else {
                    s -= (seed | h) ^ h & 0x1c1;
                }
            } while (--r > 0);
        }
        // k fills the low 32 bits, zero-extended by the mask, and the rotated mix fills the high
        // 32.
        return (long) (Integer.rotateLeft(k, 3) ^ h ^ s) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from seed and count, with no input array.
     */
    public List<Long> chainLongs(int count) {
        int k = seed ^ count;
        int t = 836870376;
        int h = Integer.reverseBytes(k) ^ 0x31e1a0e8;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // k2 counts 2, 1, 0, so the inner loop runs three times with shift distances 2, 1, 0.
            for (int k2 = 3; k2-- > 0; ) {
                if (h + h > 31) {
                    h += (seed + h) * 527;
                } else {
                    t += (k << (k2 & 0x1f)) + h * k;
                }
            }
            t += h ^ k;
            // * binds tighter than <<, which binds tighter than ^, so this is ((h + k) * 141) ^ (k
            // << (t & 0x1f)).
            int mix = (h + k) * 141 ^ k << (t & 0x1f);
            h = mix ^ (mix + k) * 977 - seed * mix;

            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 9) + h ^ k) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the negated packed values of rounds 0 through
     * i, one entry for each of the first 32 elements.
     */
    public long[] accumulateLongs(int[] x) {
        int k = seed;
        int h = 836870412;
        int t = Integer.reverse(k) ^ 0x31e1a10c;

        int n = (x == null) ? 0 : Math.min(x.length, 32);
        long[] out = new long[n];
        // A long accumulator, so it wraps modulo 2^64 on overflow.
        long prefix = 0L;
        for (int i = 0; i < n; i++) {
            int v = x[i];

            // One pass with j = 0; k - h >= 0 tests the wrapped 32-bit difference.
            for (int j = 1; j-- > 0; ) {
                if (k - h >= j) {
                    t ^= h * k + Integer.rotateRight(k, h & 0x1f);
                } else {
                    h += t ^ t;
                }
            }
            for (int q = 0; q < 2; q++) {
                t += h + seed - (Integer.lowestOneBit(seed) ^ k);
            }
            h = k - v;
            int c = v + h;
            k = k - c * 719 ^ c;
            // The long cast comes before << 32; an int shifted by 32 would come back unchanged,
            // because the distance is masked to 0.
            prefix -= (long) (Integer.rotateLeft(h, 22) - t ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = prefix;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying h and k from one position to the
     * next.
     */
    public int[] mixInts(int[] x) {
        int h = 836869796;
        int k = Integer.bitCount(seed) ^ 0x31e19ea4;

        int n = (x == null) ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = x[i];
            int t = k ^ Integer.highestOneBit(seed);
            int mix = t - (t >>> (seed & 0x1f));
            int bits = Integer.bitCount(h) ^ mix;
            int step;
            // >> is an arithmetic shift, so a negative bits stays negative whatever the distance.
            if (bits >> (bits & 0x1f) != h) {
                h += bits - mix ^ bits - h;
                step = mix ^ (mix << (h & 0x1f)) + v * mix;
            } else {
                step = mix ^ (seed ^ h) + (Integer.reverseBytes(bits) ^ bits);
            }
            k = (h >> (h & 0x1f)) - (step + step);
            int r = bits + (Integer.rotateLeft(h, k & 0x1f) - (h + bits));
            out[i] = Integer.rotateLeft(h, 1) - k ^ r;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 divided by |k| + 1. Each output
     * therefore keeps its sign and is at most 128 times the input's magnitude; zero stays zero,
     * and NaN and infinities stay as they are.
     */
    public double[] scaleDoubles(double[] d) {
        int h = seed;
        int k = 0x31e1a110 ^ Integer.reverseBytes(h);
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0, whose
            // pattern is 0x3FF0000000000000, that is 0.
            int bits = (int) Double.doubleToLongBits(d[i]);
            int diff = h - seed;
            k ^= k + bits;
            int r = 4;
            // Four passes, with r going from 4 down to 1.
            do {
                h += (diff + diff) * 291 ^ h + k;
                k += (k + k) * 921 - (h + diff) * 77;
            } while (--r > 0);
            int t = (bits | k) ^ k & 0x126 ^ (Integer.highestOneBit(h) ^ h);
            for (int j = 0; j < 3; j++) {
                k ^= (Integer.bitCount(j) ^ h) < j ? Integer.highestOneBit(seed) ^ t : k ^ t;
            }
            // Converting k to double before Math.abs avoids int overflow, so for Integer.MIN_VALUE
            // the divisor is 2147483649.0 and not a negative number.
            out[i] = d[i] * (((Integer.rotateLeft(t, 13) + k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters, or fewer, from last to first and emits one character in
     * 32..95 for each; "ab" is processed as 'b' and then 'a'.
     */
    public String hashStringReversed(String s) {
        int mix = seed;
        int h = 836870682;
        int k = Integer.reverse(mix) ^ 0x31e1a21a;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = h + ((h ^ h) - (mix >> (c & 0x1f)));
            int u = mix ^ ((t | mix) ^ t & 0x2b8) - (k + c);
            if ((t + seed) * 645 >= u) {
                k = (k - (((k | u) ^ k & 0x1a0) - t * seed) << (seed & 0x1f)) + (t ^ u);
            } else {
                u ^= u >> (u & 0x1f);
            }
            h = t ^ seed * t + ((u | c) ^ u & 0x92);
            k ^= u - k ^ (h + k) * 617;
            int either = h | k;
            mix = u + (h & 0x81 ^ either);
            // The masked value 0..3 picks one of four different updates, with default handling 3.
            switch ((Integer.highestOneBit(c) ^ k) & 3) {
                case 0:
                    k ^= (mix >> (k & 0x1f)) + (h + h) * 689;
                    break;
                case 1:
                    k -= k & 0x15f ^ either;
                    break;
                case 2:
                    k ^= Integer.bitCount(seed) ^ h;
                    break;
                default:
                    h ^= seed * mix;
                    break;
            }
            sb.append((char) (((Integer.rotateLeft(h, 26) ^ mix ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies the entries under keys built from the prefix, the original key and a hex tag, in
     * input order. h, k and mix carry over between entries, and a later key equal to an earlier
     * built key replaces that entry's value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> in, String prefix) {
        int mix = seed;
        int h = 836869766;
        int k = Integer.reverseBytes(mix) ^ 0x31e19e86;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Two passes, with j = 1 and then j = 0.
            for (int j = 2; j-- > 0; ) {
                k += Integer.rotateLeft(k, k & 0x1f);
                h ^= (mix ^ h) - (mix ^ j);
            }
            int[] parts = new int[4];
            mix = mix - (k + h) + (k ^ seed);
            parts[0] = mix + mix;
            parts[1] = Integer.highestOneBit(seed) ^ k;
            parts[2] = h ^ k;
            parts[3] = h - mix;
            for (int j = 0; j < 4; j++) {
                k += mix - h + (parts[j] + mix);
            }
            h ^= (mix >>> (seed & 0x1f)) + (mix - h);
            // The tag is unsigned hex of 1 to 8 digits; values are copied through String.valueOf.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 4) + k ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, in the same order as the input.
     */
    public int[] mixIntsReversed(int[] x) {
        int h = 836869911;
        int k = Integer.reverseBytes(seed) ^ 0x31e19f17;

        int n = (x == null) ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = x[i];
            Integer.highestOneBit(v);
            int t = h + Integer.rotateLeft(k, v & 0x1f);
            int prod;
            int j = 4;
            // t -= t - seed sets t to seed on every pass, so after the loop t equals seed and prod
            // equals seed * seed, both wrapped to 32 bits.
            do {
                t -= t - seed;
                prod = t * seed;
            } while (--j > 0);
            h = t ^ (prod ^ seed);
            out[i] = Integer.rotateLeft(h, 7) ^ prod ^ k;
        }
        return out;
    }

    /**
     * Builds offsets x and y from both arguments and seed, then takes the greatest common divisor
     * of two positive longs made from first and second and xors in the mixed state.
     */
    public long combineLongs(int first, int second) {
        int h = first ^ second ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x31e1a112;
        int t = 0x31e1a112 ^ h ^ ((h | h) ^ h & 0x109);

        // (h - k) & 3 selects one of four updates.
        switch (h - k & 3) {
            case 0:
                k += seed * k;
                break;
            case 1:
                k -= t * first - (k - k);
                break;
            case 2:
                h ^= t - seed;
                break;
            default:
                h ^= Integer.bitCount(first);
                break;
        }

        int x = h - t * t;
        int y = t - (x + first);
        for (int i = 3; i-- > 0; ) {
            if (y + y == k) {
                k ^= y ^ k ^ y + k;
            } else {
                k += Integer.bitCount(seed) ^ k;
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (x & 0xff) + 1 makes left at least 1.
        long left = Math.abs((long) first) + (x & 0xff) + 1L;
        long right = Math.abs((long) second) + (y & 0xff) + 1L;
        // greatest common divisor of both values
        while (right != 0L) {
            // Euclid's steps: starting from left 12 and right 18, the pairs become (18, 12), (12,
            // 6) and (6, 0), leaving left = 6. right starts at 1 or more, so the result is at
            // least 1.
            long tmp = left % right;
            left = right;
            right = tmp;
        }
        // The int expression is sign-extended to long before the xor, so a negative value flips
        // all 32 high bits of the divisor.
        return left ^ (x ^ Integer.rotateLeft(y, 30) ^ k);
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one packed long, row by row. Null rows are
     * skipped, and rows may have different lengths.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int k = 836870144;
        int t = Integer.reverse(h) ^ 0x31e1a000;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                // The rotation distance comes from the cell value, so which case runs depends on v
                // as well as on t.
                switch (Integer.rotateLeft(t, v & 0x1f) & 3) {
                    case 0:
                        k = seed + k - (k ^ h);
                        break;
                    case 1:
                        k = (h + k) * 477 - (Integer.lowestOneBit(k) ^ t);
                        break;
                    case 2:
                        h += Integer.reverseBytes(seed) ^ h ^ ((h | t) ^ h & 0x2a9);
                        break;
                    default:
                        t ^= Integer.rotateRight(k, k & 0x1f) - (t + t) * 97;
                        break;
                }
                if (t >> (h & 0x1f) <= t) {
                    h += v + h + (t + t);
                    k = (t ^ h) - t * h;
                } else {
                    t += h << (seed & 0x1f);
                }

                int q = h - (Integer.bitCount(k) ^ t);
                h = q ^ (k << (t & 0x1f) ^ (q ^ q)) ^ t ^ (k ^ k);
            }
        }
        // k fills the low word, zero-extended by the mask, and the rotated mix of k, t and h fills
        // the high word.
        return (long) (Integer.rotateLeft(k, 25) - t ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals needle, or -1 when none
     * does; needle also seeds h.
     */
    public int lastIndexOfHash(int[] haystack, int needle) {
        int h = seed ^ needle;
        int k = 836870344;
        int t = Integer.reverseBytes(h) ^ 0x31e1a0c8;

        int n = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = haystack[i];

            int r = t ^ (h + h ^ (Integer.highestOneBit(h) ^ t));
            h = h * seed ^ (r ^ seed);
            int u;
            if ((r ^ k) <= r) {
                r -= h >> (seed & 0x1f);
                u = k + ((r + k) * 213 + (seed + h));
            } else {
                u = k - (Integer.rotateRight(h, r & 0x1f) - (Integer.bitCount(v) ^ k));
            }
            t = r ^ u + r;
            k = Integer.bitCount(t) ^ h;
            if ((Integer.rotateLeft(k, 24) - t ^ h) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Reads the first 64 characters, or fewer, from last to first and cuts them into chunks
     * wherever the mixed test fires. Joined together, the chunks give that prefix reversed, and no
     * chunk is empty.
     */
    public String[] splitWords(String s) {
        int h = seed;
        int t = 836870630;
        int k = Integer.reverse(h) ^ 0x31e1a1e6;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int r = h - (((t | h) ^ t & 0x15e) + t * c);
            int u = k - (t * seed ^ t >>> (c & 0x1f));
            k = u ^ seed + t + (Integer.lowestOneBit(u) ^ u);
            if (r * t != c) {
                int w = t ^ t >> (k & 0x1f);
                t = w + (w >> (seed & 0x1f));
            } else {
                int w = r ^ c;
                k ^= w - w;
            }
            for (int j = 1; j-- > 0; ) {
                int shift = k & 0x1f;
                r = Integer.rotateRight((r + k) * 125, shift) ^ Integer.rotateLeft(t, shift);
            }
            h = r ^ ((r | t) ^ r & 0x285) - seed * r;
            sb.append(c);

            // & 5 tests bits 0 and 2, so a chunk ends after this character only when both bits are
            // clear.
            if (((Integer.rotateLeft(t, 19) + k ^ h) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the last partial chunk; an empty input gives an empty array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces min(64, max(0, count)) packed longs from seed and count.
     */
    public List<Long> chainLongsAlt(int count) {
        int k = seed ^ count;
        int t = 836870198;
        int h = Integer.reverse(k) ^ 0x31e1a036;

        List<Long> out = new ArrayList<>();
        final int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            h = (k >>> (h & 0x1f)) - (h + h) * 739;
            k = (t + k) * 271;
            // Four passes that each rebuild k from h and seed alone.
            for (int j = 4; j-- > 0; ) {
                k = (h >>> (h & 0x1f)) + seed * h;
            }
            int mix = h + k;
            t = mix - mix;

            // t is zero at this point, so the low 32 bits of each packed long are zero.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 12) + h ^ k) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same bounds as scaleDoubles: a factor of 1..128 over |k| + 1, so the sign is kept and the
     * magnitude grows at most 128 times.
     */
    public double[] scaleDoublesAlt(double[] d) {
        int h = seed;
        int k = Integer.bitCount(h) ^ 0x31e19f8f;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(d[i]);
            h += h ^ k;
            Integer.reverse(bits);
            for (int j = 0; j < 3; j++) {
                h -= 836870031 + k;
            }
            // - binds tighter than ^, so this is k ^ (rotateLeft(k, h & 0x1f) - 836870031 * k) ^
            // (836870031 - seed).
            k = k ^ Integer.rotateLeft(k, h & 0x1f) - 836870031 * k ^ 836870031 - seed;
            out[i] = d[i] * (((Integer.rotateLeft(836870031, 6) ^ h ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Builds a derived value for each of the first 32 positions and orders them by selection sort;
     * on the last outer pass the element is swapped with itself.
     */
    public int[] selectionSortAlt(int[] x, boolean descending) {
        int t = 836870206;
        int k = Integer.bitCount(seed) ^ 0x31e1a03e;
        int n = (x == null) ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = x[i];

            int h = k ^ (seed * k ^ k + seed);
            int d = t - v - (t + v);
            t = d - (d << (seed & 0x1f) ^ (Integer.lowestOneBit(d) ^ d));
            for (int j = 0; j < 2; j++) {
                h ^= h >> (t & 0x1f);
            }
            k = h ^ (t + seed) * 375;

            out[i] = Integer.rotateLeft(t, 28) ^ seed ^ k;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[idx]) : (out[j] < out[idx])) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying h, k and t2 from one position to
     * the next.
     */
    public int[] mixIntsAlt(int[] x) {
        int t2 = seed;
        int k = 836870024;
        int h = Integer.reverse(t2) ^ 0x31e19f88;

        int n = (x == null) ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int d = x[i];

            if ((h + k) * 573 >= h) {
                k ^= Integer.highestOneBit(d) ^ t2 ^ (t2 + t2) * 621;
                h -= ((t2 | h) ^ t2 & 0x381) + Integer.rotateLeft(t2, d & 0x1f);
            } else {
                h = ((t2 | k) ^ t2 & 0x112) + (h + t2) * 331;
            }

            int s = k + (Integer.rotateRight(t2, k & 0x1f) + h * k);
            // & binds tighter than ^, giving (s | d) ^ (s & 0x59).
            t2 = (s | d) ^ s & 0x59;
            k = s + (Integer.reverse(s) ^ h);
            out[i] = Integer.rotateLeft(k, 19) - h ^ t2;
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, with the state seeded by key ^ seed.
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int s = key ^ seed;
        int h = 836870452;
        int t = Integer.bitCount(s) ^ 0x31e1a134;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            Integer.bitCount(t);
            Integer.reverseBytes(t);
            for (int j = 0; j < 2; j++) {
                h -= (Integer.highestOneBit(h) ^ h) - (t >> (t & 0x1f));
            }
            s -= Integer.rotateLeft(h, h & 0x1f);
            // The byte v is sign-extended when | is applied, so byte -1 acts as 0xFFFFFFFF in t |
            // v.
            int m0 = t + ((t | v) ^ t & 0x8b);

            switch (((h | seed) ^ h & 0x14) & 3) {
                case 0:
                    s = m0 << (seed & 0x1f);
                    break;
                case 1:
                    m0 ^= (s ^ h) - (Integer.lowestOneBit(s) ^ s);
                    break;
                case 2:
                    h ^= s + h;
                    break;
                default:
                    h += m0 << (m0 & 0x1f);
                    break;
            }
            // >>>= shifts zeros in, so any shift of 1 or more leaves h non-negative.
            h >>>= s & 0x1f;
            t = (m0 ^ Integer.rotateLeft(m0, seed & 0x1f)) - ((v | h) ^ h & 0x69);

            out[i] = (byte) (Integer.rotateLeft(h, 6) ^ s ^ t);
        }
        return out;
    }

    /**
     * Passes v through mixTriple on a new HashMixer5 created for each call, then mixes that result
     * with seed in three fixed rounds.
     */
    public int mixWithHelper(int v) {
        int base = new HashMixer5().mixTriple(v);

        int k = seed ^ base;
        int h = Integer.reverseBytes(k) ^ 0x31e19e8b;
        int t = 836869771 - ((Integer.lowestOneBit(h) ^ 0x31e19e8b) - (Integer.reverse(base) ^ h));

        // Three rounds, with i = 2, 1, 0.
        for (int i = 3; i-- > 0; ) {
            h -= t + k;
            k = (k >>> (seed & 0x1f)) + (h + t);
        }
        int u = k + Integer.rotateRight(t, base & 0x1f);
        int w = u + (Integer.rotateRight(h, u & 0x1f) - (u + h) * 123);
        return Integer.rotateLeft(t - (h + h), 26) + h ^ w;
    }

    /**
     * Chunks the first 64 characters, or fewer, read from last to first, in the same way as
     * splitWords, with a boundary test on the low three bits.
     */
    public String[] splitByMask(String s) {
        Integer.reverse(seed);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h = 836870573;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int c1 = h - (Integer.highestOneBit(seed) ^ h);
            int current;
            int j = 4;
            do {
                // After the loop, current is simply seed.
                current = seed;
            } while (--j > 0);
            int[] parts = new int[3];
            int c2 = c1 + current + (c1 << (c1 & 0x1f));
            h = c1 + (current ^ c2);
            parts[0] = Integer.bitCount(c) ^ c2;
            parts[1] = h >> (c2 & 0x1f);
            parts[2] = (seed + h) * 553;
            for (int q = 0; q < 3; q++) {
                c2 = (c2 << (h & 0x1f)) + parts[q] * seed;
            }
            int mix = c2 - (seed + seed - (seed ^ seed));

            sb.append(c);
            // == 0 after & 7 holds for one in eight patterns of the low three bits.
            if (((Integer.rotateLeft(h, 20) - mix ^ seed) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public int[] mixIntsTwo(int[] x) {
        int k = seed;
        int t = 836870214;
        int h = Integer.bitCount(k) ^ 0x31e1a046;

        int n = (x == null) ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = x[i];

            int c0 = t - ((h + seed) * 615 + (t + k));
            int c1 = k ^ seed + c0 + (c0 + h);
            // This is ((c0 + v) * 367) & 3, and both 2 and 3 go to default.
            switch ((c0 + v) * 367 & 3) {
                case 0:
                    h = ((h | c1) ^ c1 & 0x392) - Integer.rotateLeft(c1, v & 0x1f);
                    break;
                case 1:
                    c0 += (c1 + c1) * 523;
                    break;
                default:
                    h ^= h * v;
                    break;
            }

            int tot = h + c0;
            h += tot + (c0 - seed);
            int c2;
            if (((h | c0) ^ h & 0x13b) >= v) {
                c2 = c0 ^ ((h | c1) ^ h & 0xb0);
                c1 ^= c1 << (c2 & 0x1f);
            } else {
                c2 = c0 ^ (Integer.bitCount(seed) ^ c1);
            }
            k = c1 + (c1 ^ c2);
            t = c2 ^ ((c2 | h) ^ c2 & 0xf3);
            out[i] = Integer.rotateLeft(t, 18) + h ^ k;
        }
        return out;
    }

    /**
     * Copies the entries under keys built from the prefix, the original key and a hex tag, in
     * input order, with h, k and t carried between entries.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> in, String prefix) {
        int k = seed;
        int t = 836870246;
        int h = Integer.bitCount(k) ^ 0x31e1a066;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());

            int c0 = h - (h ^ seed ^ k + t);
            k -= Integer.rotateLeft(c0, seed & 0x1f);
            int c1 = t ^ Integer.rotateRight(c0, seed & 0x1f) + (seed + k) * 599;
            // Three passes, each rebuilding c1 from a fresh c2.
            for (int j = 0; j < 3; j++) {
                int c2 = c1 - (c1 * k - c0 * k);
                c1 = c2 ^ seed * c2;
            }
            h = c0 + (c1 << (k & 0x1f));
            t = c1 ^ (h + h) * 669 + ((h | h) ^ h & 0x154);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(t, 21) - h ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like groupByBucket, but with fifteen buckets 0..14 held in a TreeMap, so keys iterate in
     * ascending numeric order whatever order they first appear in. The stored values are v ^ t.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] x) {
        int h = 836870578;
        int t = Integer.reverseBytes(seed) ^ 0x31e1a1b2;

        int n = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = x[i];
            int c0 = Integer.rotateRight(h, h & 0x1f);
            h = Integer.rotateLeft(c0, (h ^ (h << (v & 0x1f) ^ c0 + c0)) & 0x1f) ^ (c0 ^ t);
            t = (t + c0) * 765 - (c0 & 0x355 ^ (c0 | h));
            // Clearing the sign bit before % 15 keeps the bucket in 0..14.
            int bucket = (((h ^ t) - (h >>> (seed & 0x1f)) ^ Integer.rotateLeft(h, 21) + t) & 0x7fffffff) % 15;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ t));
        }
        return m;
    }

    /**
     * Cuts the first 64 characters, or fewer, in their original order, into chunks. Joining the
     * list gives that prefix back, and a null or empty input gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int h = seed;
        int t = 836870454;
        int k = Integer.bitCount(h) ^ 0x31e1a136;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            int r = h - (Integer.reverse(h) ^ h) - (Integer.reverse(k) ^ t);
            if (r * 609 >= r) {
                t += (k ^ k) - (Integer.lowestOneBit(seed) ^ t);
            } else {
                r -= t << (seed & 0x1f);
            }

            t -= t << (seed & 0x1f);
            h = r ^ t - k + (t + t) * 167;

            sb.append(c);
            // & 2 tests only bit 1, so a chunk ends after this character whenever that bit is
            // clear.
            if (((Integer.rotateLeft(t, 29) - k ^ h) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Copies the entries under keys built from the prefix, the original key and a hex tag, in
     * input order, with values passed through String.valueOf.
     */
    public Map<String, String> prefixMap(Map<String, String> in, String prefix) {
        int h = seed;
        int t = 836870296;
        int k = Integer.reverse(h) ^ 0x31e1a098;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            // String.hashCode is the only part of the key that enters the mixing; the key text
            // itself is appended unchanged.
            int kh = key.hashCode();

            if (t - h < h) {
                h -= t ^ k ^ Integer.rotateLeft(t, h & 0x1f);
                k ^= t * kh;
            } else {
                t += t >>> (k & 0x1f);
            }
            // Two passes, with r = 2 and then r = 1.
            int r = 2;
            do {
                if (((h | k) ^ h & 0x2f4) < t) {
                    h -= (k | kh) ^ k & 0x3a7;
                } else {
                    k ^= Integer.lowestOneBit(k) ^ k;
                }
            } while (--r > 0);
            int code = (k + (seed ^ t) + kh) * 565;
            h += (t | h) ^ t & 0x109 ^ ((h | h) ^ h & 0x47);
            k = code - h * t;

            out.put(p + key + Integer.toHexString(Integer.rotateLeft(t, 19) + k ^ h),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes v with seed in a fixed number of steps; v enters only through the rotation distance
     * and through v | k.
     */
    public int mixSeed(int v) {
        Integer.reverse(seed ^ v);
        int t = 836870643;
        int k = 836870643 >>> (seed & 0x1f);
        int h = seed ^ k - 836870643;
        // h and k do not depend on v, so the branch depends only on seed and v & 0x1f.
        if (Integer.rotateRight(h, v & 0x1f) >= k) {
            int tot = 836870643 + (h + seed);
            t = tot + (Integer.rotateRight(k, seed & 0x1f) ^ (h ^ tot));
        } else {
            k = Integer.rotateRight(836870643, seed & 0x1f);
        }

        int t3 = h - ((v | k) ^ k & 0x15d);
        return t - seed ^ t3 - t ^ (Integer.rotateLeft(t, 2) ^ t + seed);
    }

    /**
     * Combines x with seed and m, the fixed bit count of a constant; the branch compares k shifted
     * right by x & 0x1f with h.
     */
    public int combineBits(int x) {
        int h = seed ^ x;
        int k = Integer.bitCount(h) ^ 0x31e19ed7;
        int m = Integer.bitCount(836869847);
        int shift = x & 0x1f;
        int r;
        if (k >>> shift < h) {
            r = ((x | m) ^ m & 0x50) - (Integer.bitCount(seed) ^ h) ^ h;
            k ^= k + m;
        } else {
            r = h - ((seed | m) ^ m & 0xe1 ^ (Integer.reverse(m) ^ m));
        }
        int t = (k >> shift) - (k - m) ^ k;
        int u = t + ((t | t) ^ t & 0x3c7);
        return r ^ Integer.rotateLeft(m, 8) + u;
    }

    public double[] scaleDoublesMixed(double[] d) {
        int h = seed;
        int k = 836869819;
        int t = Integer.bitCount(h) ^ 0x31e19ebb;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(d[i]);
            h -= (Integer.highestOneBit(seed) ^ k) - Integer.rotateLeft(k, k & 0x1f);
            k = k + h ^ Integer.rotateRight(t, bits & 0x1f);
            for (int j = 1; j-- > 0; ) {
                if (k - j >= j) {
                    k = t - k + (h >>> (h & 0x1f));
                } else {
                    k -= (h | j) ^ h & 0x16b;
                }
            }
            t = t ^ t - seed - (Integer.highestOneBit(bits) ^ k) ^ h - seed + ((h | h) ^ h & 0x167);
            out[i] = d[i] * (((Integer.rotateLeft(k, 24) + t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Mixes v with seed; x = seed ^ v drives both the starting h and the final rotation.
     */
    public int mixBits(int v) {
        int x = seed ^ v;
        int h = Integer.reverse(x) ^ 0x31e1a13e;
        int t = 836870462 + (Integer.highestOneBit(v) ^ 0x31e1a13e);
        int shift = h & 0x1f;
        // Only case 1 changes h; case 0 and the default leave it as computed above.
        switch (Integer.rotateRight(t, shift) & 3) {
            case 0:
                Integer.rotateRight(h, shift);
                break;
            case 1:
                h += Integer.rotateRight(t, t & 0x1f) + (Integer.reverse(x) ^ h);
                break;
            default:
                break;
        }
        return Integer.rotateLeft(x - x + v * x, 30) + h ^ x;
    }

    /**
     * Counts tokens made from each of the first 32 values: the trimmed value, or empty for null,
     * followed by a one- or two-digit hex tag. Equal tokens share one counter, and the map keeps
     * first-seen order.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int h = seed;
        int k = Integer.bitCount(h) ^ 0x31e1a0d6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            int t = k >> (h & 0x1f);
            int u = h ^ Integer.bitCount(seed) ^ t;
            h = u + (u + seed);
            k = (seed | h) ^ h & 0x1c5;
            for (int j = 0; j < 3; j++) {
                k -= h - k;
            }
            // & 0x1f limits the tag to 0..31, so "a" becomes one of "a0" through "a1f".
            String token = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(836870358, 18) - k ^ h) & 0x1f);
            // Every pass adds exactly one to some counter, so the counts add up to the number of
            // values read, at most 32.
            Integer count = counts.get(token);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(token, total);
        }
        return counts;
    }

    /**
     * Same scaling bounds as scaleDoubles: a factor of 1..128 over |k| + 1, so the sign is kept.
     */
    public double[] scaleDoublesShifted(double[] d) {
        int h = seed;
        int k = 0x31e1a159 ^ Integer.reverseBytes(h);
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(d[i]);
            int t = (k + bits) * 73;
            if (h + seed != 15) {
                k += h - k + (k >> (seed & 0x1f));
                t += (seed ^ k) - (h + h);
            } else {
                Integer.bitCount(seed);
            }
            for (int j = 4; j-- > 0; ) {
                // k - k is zero, so this branch runs only when k is negative.
                if (k - k > k) {
                    t ^= t - j;
                }
            }
            h = seed + k + (t - seed);
            k = (Integer.lowestOneBit(k) ^ t) + ((bits | h) ^ h & 0x22b);
            out[i] = d[i] * (((Integer.rotateLeft(t, 22) + k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is out[i - 1] plus the packed long of round i, wrapping on long
     * overflow, for each of the first 32 elements.
     */
    public long[] accumulateLongsAlt(int[] x) {
        int h = seed;
        int k = 836869953;
        int t = Integer.reverse(h) ^ 0x31e19f41;

        int n = (x == null) ? 0 : Math.min(x.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = x[i];
            int c = t + (Integer.highestOneBit(seed) ^ h ^ h + v);
            int r = 3;
            // Three passes of the same update, with c and k unchanged inside the loop.
            do {
                h = h - (c - k) - (Integer.rotateLeft(c, c & 0x1f) + Integer.rotateRight(c, k & 0x1f));
            } while (--r > 0);
            k = h - c + (seed + c) * 369 ^ v;
            t = c - ((c << (k & 0x1f)) + (h - v));
            total += (long) (Integer.rotateLeft(k, 28) ^ h ^ t) << 32 ^ k & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }
}
