package hashing;

import app.hash29.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines. Every method reads the public seed, so changing it changes all
 * outputs. Array inputs are capped at 32 elements, strings at 64 chars and matrices at 16x16. Null
 * is treated as empty.
 */
public final class BitMixer {

    /**
     * Not final and read repeatedly inside loops, so a change made while a call is running is seen
     * partway through that call.
     */
    public int seed = 179_915;

    public final long baseKey;

    public BitMixer() {
        baseKey = 585869586L;
    }

    public long hashLongs(long[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x22ebacdd;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // Folds the high word into the low one so both halves of each long reach the mix. For
            // example, 0x1_00000002L folds to 3.
            int mixed = (int) (v ^ v >>> 32);
            for (int k = 0; k < 4; k++) {
                if (585870557 + state != state) {
                    acc ^= Integer.lowestOneBit(state);
                } else {
                    state -= state + state;
                }
            }
            int t = (seed | 0x22ebacdd) ^ 0x88;
            int u = Integer.lowestOneBit(state) ^ 0x22ebacdd ^ t;
            acc -= u * acc - acc * mixed;
            state = u ^ ((mixed + u) * 473 ^ (Integer.bitCount(u) ^ u));
        }
        // + binds tighter than ^ and & tighter than ^, so the high word is (rotated constant +
        // acc) ^ state and the low word is the constant masked to 32 bits. The mask stops sign
        // extension from setting the upper 32 bits: -1 & 0xffffffffL is 0x00000000ffffffffL.
        return (long) (Integer.rotateLeft(585870557, 30) + acc ^ state) << 32 ^ 585870557 & 0xffffffffL;
    }

    /**
     * A new IntMixer2 is built on every call, so no mixer state carries over between calls.
     */
    public int scramble(int value) {
        IntMixer2 helper = new IntMixer2();
        int v = helper.mixValue(value);

        int x = seed ^ v;
        int reversed = Integer.reverseBytes(x);
        int k2 = 585869668;
        int r = reversed ^ 0x22eba964;
        int s = r ^ r - x;
        int y = x + (x - v - s * v);
        int z = s | v;
        for (int i = 0; i < 4; i++) {
            int m = y ^ 0x22eba964;
            y = m - m;
        }

        // & 3 keeps mode in 0..3; the default branch handles 3.
        int mode = Integer.rotateRight(y, s & 0x1f) & 3;
        switch (mode) {
            case 0 -> s = Integer.rotateRight(585869668, seed & 0x1f) + (v + 585869668);
            case 1 -> s ^= s * y;
            // Only this branch changes k2; otherwise k2 keeps its initial value for the final
            // rotate.
            case 2 -> k2 = 0x22eba964 ^ (v + 585869668) * 679 + (z ^ s & 0x10);
            default -> s += 585869668 - v ^ y + 585869668;
        }

        int output = (seed | s) ^ s & 0x289 ^ y ^ Integer.rotateLeft(k2, 15) + s;
        return output;
    }

    /**
     * Returns a new sorted array of at most 32 mixed values. The input array is never modified,
     * and null gives an empty array.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int key3 = Integer.bitCount(seed) ^ 0x22ebac80;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int b = (key3 + key3) * 345;
            int shift = key3 & 0x1f;
            int c = key3 >>> shift;
            int d = b ^ key3 * b - Integer.rotateRight(c, shift);
            int e = Integer.rotateLeft(key3, shift) - (d ^ Integer.lowestOneBit(c));
            for (int k = 3; k >= 0; k--) {
                if ((c + k) * 505 > c) {
                    c += (c + v) * 911;
                } else {
                    e *= seed;
                }
            }
            out[i] = Integer.reverseBytes(c) ^ c ^ Integer.rotateLeft(e, 1) ^ key3;
        }

        // selection sort, ascending or descending
        for (int i = 0; i < out.length; i++) {
            int bestIdx = i;
            int j = i + 1;
            while (j < out.length) {
                // Strict comparison keeps the earliest candidate on ties.
                boolean better = descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
                if (better) bestIdx = j;
                j++;
            }
            // When bestIdx == i this swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }

        return out;
    }

    /**
     * Element i holds the wrapping sum of the packed 64-bit words for elements 0..i, so each entry
     * depends on the whole prefix.
     */
    public long[] prefixHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 585869780;
        int mix = bitCount ^ 0x22eba9d4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long combined = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix ^ ((acc | mix) ^ acc & 0x243) - (Integer.reverseBytes(state) ^ mix);
            // & 3 on a negative product still yields 0..3, so the default branch covers 2 and 3.
            int mode = state * acc & 3;
            switch (mode) {
                case 0 -> state ^= t + t;
                case 1 -> acc += state ^ state ^ Integer.rotateLeft(state, state & 0x1f);
                default -> acc -= (seed + t) * 893 - (t ^ state);
            }
            int t3 = ((state | state) ^ state & 0x258) + (state + state);
            acc += (t3 | v) ^ t3 & 0x3d7;
            // acc - v wraps on overflow, so this is not the same test as acc < v + 1.
            if (acc - v < 1) {
                int t4 = t - (t + v) * 283;
                mix = t4 - ((t4 | t3) ^ t4 & 0x9d);
            } else {
                mix = Integer.rotateLeft(t3, t3 & 0x1f) ^ t;
            }
            int hi = t3 - (Integer.highestOneBit(v) ^ acc);
            state = hi - (hi ^ acc);
            combined += (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = combined;
        }
        return out;
    }

    /**
     * a and b are first joined by XOR, but later steps use a alone, so the result depends on
     * argument order.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x22ebab39;
        int w = x - ((y ^ y) + ((seed | 0x22ebab39) ^ 0x31));
        int v = ((0x22ebab39 ^ Integer.rotateRight(585870137, a & 0x1f)) + seed) * 419;

        for (int i = 0; i < 2; i++) {
            int term1 = w * a;
            int k1 = seed;
            w = w + (term1 ^ (y + k1) * 167) - (k1 + v);
        }

        return Integer.rotateRight(y, v & 0x1f) + (w + w) * 791 ^ w ^ Integer.rotateLeft(v, 19) - y;
    }

    public int[] mixArray(int[] values) {
        int q = seed;
        Integer.reverseBytes(q);

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        int r = 585869823;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            if (r * r <= q) {
                Integer.rotateLeft(r, q & 0x1f);
            }
            int t = q * q;
            r -= t - r;
            int t2 = r * v;
            int u = t + ((t ^ q) + t2);
            int mode = (q ^ q) & 3;
            switch (mode) {
                case 0 -> u -= (v + r) * 943 - t2;
                case 1 -> q = Integer.rotateLeft(u, u & 0x1f);
                case 2 -> r += seed + u ^ ((u | seed) ^ u & 0x138);
                default -> q += (v ^ u) - (Integer.bitCount(u) ^ r);
            }
            out[i] = Integer.rotateLeft(r, 17) + u ^ q;
        }
        return out;
    }

    /**
     * Shift and rotate distances are masked to 0..31 explicitly, matching the five bits Java uses
     * for int shifts.
     */
    public int mixValue(int value) {
        int x = seed ^ value;

        int t = 0x22eba997 ^ Integer.bitCount(x);
        int s = (t << (value & 0x1f)) + (x >>> (seed & 0x1f));
        int v = x - (Integer.lowestOneBit(x) ^ s);
        int w = s ^ seed * t;
        int y = t + (w - t + (t - v));
        int z;
        if ((Integer.lowestOneBit(w) ^ y) >= 3) {
            int q = w - (w * v ^ Integer.rotateRight(v, w & 0x1f));
            z = (value | v) ^ v & 0x1bf ^ seed * v ^ q;
        } else {
            z = y + w;
        }

        for (int i = 0; i < 3; i++) {
            if (y + v > z) {
                y += v * v;
            } else {
                v -= (y ^ i) + Integer.rotateLeft(z, v & 0x1f);
            }
        }

        int scrambled = Integer.rotateLeft(z, 13) ^ v ^ y;
        return scrambled;
    }

    public int mixSingle(int value) {
        int x = seed ^ value;
        int bc = Integer.bitCount(x) ^ 0x22eba9fe;
        for (int i = 0; i < 2; i++) {
            x = x + 20273156 ^ bc;
        }
        int y = bc ^ ((0x22eba9fe | x) ^ 0x148) + (bc ^ value);
        int z = 585869822 - ((y | y) ^ y & 0x28f);

        int s1 = x - (x + value);
        int s2 = z - ((value | y) ^ y & 0x35c ^ Integer.rotateRight(z, s1 & 0x1f));
        for (int i = 0; i < 3; i++) {
            if (((y | s2) ^ y & 0x384) < s2) {
                y ^= Integer.rotateLeft(s2, y & 0x1f) - s2 * y;
            } else {
                s1 = s2 + s2 - (s1 ^ y);
            }
        }

        int out = Integer.rotateLeft(s2, 8) ^ s1 ^ y;
        return out;
    }

    /**
     * Returns the last index whose mixed state equals target, or -1. There is no early exit, so a
     * match does not shorten the loop.
     */
    public int findIndexMixed(int[] arr, int target) {
        int i1 = seed ^ target;
        int bitCount = Integer.bitCount(i1);
        int i2 = 585870244;
        int i3 = bitCount ^ 0x22ebaba4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            i1 = ((i1 | i2) ^ i2 & 0x2d6) + i2 * i3;
            for (int k = 0; k < 3; k++) {
                if ((i2 + k) * 651 >= i3) {
                    i2 = Integer.rotateLeft(i1, seed & 0x1f);
                } else {
                    i3 += (i3 >> (i2 & 0x1f)) - (i2 ^ i3);
                }
            }
            i3 -= i1 * i1;
            if ((Integer.rotateLeft(i2, 10) ^ i1 ^ i3) == target) idx = i;
        }
        return idx;
    }

    /**
     * Keys are the trimmed string plus a hex suffix from the running state, so the same text can
     * fall under different keys by position. LinkedHashMap keeps first-seen key order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a3 = seed;
        int reverse = Integer.reverse(a3);
        int a1 = 585870029;
        int a2 = reverse ^ 0x22ebaacd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Null entries hash as 0 and appear as the empty string in the key.
            int hash = s == null ? 0 : s.hashCode();
            a1 -= Integer.rotateRight(a1, hash & 0x1f) + (Integer.highestOneBit(seed) ^ a1);
            a2 = (a2 - (seed + a2) * 559 + a3) * 359 ^ (Integer.bitCount(hash) ^ a1);
            a3 -= a2 + a3 - (a1 - hash);
            for (int k = 0; k < 3; k++) {
                a2 ^= a1 - a3;
            }
            // The key uses the trimmed text, while the hash above used the untrimmed one. So "a"
            // and " a" share key text but advance the state differently.
            String s2 = arr[i] == null ? "" : arr[i].trim();
            // Masking to five bits gives 0..31, so toHexString appends "0" through "1f", which is
            // one or two lowercase digits.
            String key = s2 + Integer.toHexString((Integer.rotateLeft(a1, 14) + a2 ^ a3) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * The running value is subtracted, so out[i] is minus the wrapping sum of the packed words for
     * elements 0..i.
     */
    public long[] cumulativeHashes(int[] values) {
        int a1 = seed;
        int reverse = Integer.reverse(a1);
        int a2 = 585870379;
        int a3 = reverse ^ 0x22ebac2b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long cum = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = a3 + (a3 + a3) * 437;
            a3 = t ^ (Integer.reverseBytes(t) ^ t);
            int u = a1 - (Integer.reverseBytes(a3) ^ a3);
            a1 = u ^ Integer.rotateRight(a3, u & 0x1f) - (a3 ^ v);
            a3 = (a3 ^ Integer.reverseBytes(a1)) + (seed + a1);
            int mode = Integer.rotateRight(a3, v & 0x1f) & 3;
            switch (mode) {
                case 0 -> a3 += (seed | a2) ^ a2 & 0x6a;
                case 1 -> a2 ^= a2 * a2;
                case 2 -> {
                    int w = Integer.reverse(a3) ^ a1;
                    a1 = Integer.rotateRight(a1, a1 & 0x1f) ^ w;
                }
                case 3 -> a1 = Integer.rotateRight(a2, a3 & 0x1f) ^ a3 - seed;
                default -> a3 ^= (v + a3) * 823;
            }
            cum -= (long) (Integer.rotateLeft(a2, 14) + a3 ^ a1) << 32 ^ a2 & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Result has min(length, 64) characters, each in 32..95, because (x & 0x3f) + 32 is at most
     * 95.
     */
    public String mixString(String s) {
        int k1 = seed;
        int bitCount = Integer.bitCount(k1);
        int prev = 585869766;
        int b1 = bitCount ^ 0x22eba9c6;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            str.charAt(i);
            b1 -= prev ^ k1 ^ (Integer.highestOneBit(b1) ^ prev);
            prev = (k1 | k1) ^ k1 & 0x371;
            Integer.rotateRight(b1, k1 & 0x1f);
            for (int k = 0; k < 4; k++) {
                int current = seed;
                prev -= b1 + current - current * b1;
            }
            sb.append((char) (((Integer.rotateLeft(prev, 2) - b1 ^ k1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks the first 64 characters from last to first; characters past index 63 never affect the
     * hash.
     */
    public int hashString(String s, int seedMix) {
        int k1 = seedMix ^ seed;
        int reverseBytes = Integer.reverseBytes(k1);
        int b2 = 585869871;
        int b1 = reverseBytes ^ 0x22ebaa2f;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int block = Integer.rotateRight(b1, b2 & 0x1f);
            int t = b2 - b2 * block;
            int mode = (Integer.highestOneBit(k1) ^ k1) & 3;
            switch (mode) {
                case 0 -> t += Integer.reverse(k1) ^ k1;
                case 1 -> block -= k1 * k1 - (block >>> (block & 0x1f));
                case 2 -> k1 = k1 + k1 ^ Integer.rotateLeft(block, t & 0x1f);
                case 3 -> block ^= (block ^ k1) - k1 * ch;
                default -> block += Integer.bitCount(t) ^ t;
            }
            b2 = (t + ch) * 985;
            b1 = block ^ Integer.rotateRight(b2, b2 & 0x1f);
            if (b1 * b2 > b1) {
                int current = seed;
                b2 -= b2 - current + (current + k1) * 201;
            } else {
                b1 ^= Integer.rotateLeft(k1, b1 & 0x1f) ^ (b2 + b2) * 199;
            }
        }
        return Integer.rotateLeft(b2, 29) - b1 ^ k1;
    }

    public int[] mixEach(int[] values) {
        int a1 = seed;
        int a3 = Integer.bitCount(a1) ^ 0x22eba9c9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int diff = a3 ^ (seed ^ a1);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(a1, seed & 0x1f) >= 585869769) {
                    a1 = a1 - seed ^ 585869769 * diff;
                }
            }
            int u = Integer.reverse(v) ^ a1;
            int shift = a1 & 0x1f;
            a3 = diff - (u ^ Integer.rotateLeft(diff, shift));
            int t;
            if (a1 >> shift == a3) {
                a3 -= a3 + a1;
                t = a1 - (a1 >>> shift);
            } else {
                t = a1 + (0x22eba9c9 ^ a1);
            }
            a1 = t ^ (Integer.highestOneBit(t) ^ t) - (a3 << (seed & 0x1f));
            out[i] = Integer.rotateLeft(585869769, 24) - a3 ^ a1;
        }
        return out;
    }

    /**
     * Eight bins. Each of the first 64 characters, read last to first, adds 1..4 to one bin, so
     * the bin total lies between n and 4n.
     */
    public int[] histogramChars(String s) {
        int m3 = seed;
        int reverse = Integer.reverse(m3);
        int m2 = 585869900;
        int m1 = reverse ^ 0x22ebaa4c;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[8];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int c2 = m1 + (Integer.rotateRight(m2, seed & 0x1f) - ((m2 | m3) ^ m3 & 0x237));
            int current = seed;
            int state = ((c2 + m3) * 861 << (m3 & 0x1f)) + c2 * current;
            m3 -= m3 + c2 > c2 ? m3 - c : state * state - ((c2 | state) ^ c2 & 0x17a);
            m1 = Integer.rotateRight(c2, current & 0x1f) - (state << (state & 0x1f));
            m2 = state + (seed * state - (state ^ m3));

            for (int j = 0; j < 3; j++) {
                m3 += m3 + m3;
            }
            int hash = Integer.rotateLeft(m2, 15) + m1 ^ m3;
            // Clearing the sign bit keeps % non-negative, because a negative hash would give a
            // negative index. For example, -9 & 0x7fffffff is 2147483639, and % 8 is 7.
            int bucket = (hash & 0x7fffffff) % bins.length;
            bins[bucket] += (m1 & 3) + 1;
        }
        return bins;
    }

    /**
     * Chunks come from the first 64 characters taken in reverse, so each chunk reads backwards and
     * joining them gives that prefix reversed. No chunk is empty, and null or empty input gives an
     * empty list.
     */
    public List<String> splitChunks(String s) {
        int k1 = seed;
        int prev = Integer.reverse(k1) ^ 0x22ebaa47;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            k1 ^= Integer.rotateRight(prev, seed & 0x1f);
            for (int k = 3; k > 0; k--) {
                if ((k1 ^ k) == 1) {
                    k1 += prev - k1 ^ 0x45d7548e;
                } else {
                    prev -= (585869895 + prev) * 259;
                }
            }
            int t = prev - (prev + 585869895) * 469;
            prev = t + (t + t) * 507;
            cur.append(c);
            // Bit 2 of the mixed state decides whether a chunk ends after the current character.
            if (((Integer.rotateLeft(585869895, 13) - prev ^ k1) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flush the characters after the last cut; the check keeps an empty chunk out of the list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * TreeMap returns buckets in ascending order and holds only buckets that received a value.
     * Lists hold v ^ b3, using the b3 of that step, not v itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int b1 = seed;
        int bitCount = Integer.bitCount(b1);
        int b2 = 585870051;
        int b3 = bitCount ^ 0x22ebaae3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int h = b1 - (Integer.highestOneBit(seed) ^ b1);
            int t = (b2 ^ b2 + b3) + (Integer.highestOneBit(b3) ^ h);
            b1 = h + ((h + v) * 511 - (t + b3) * 375);
            for (int k = 0; k < 3; k++) {
                t = Integer.lowestOneBit(t) ^ b3 ^ b3 - v;
                b1 += Integer.highestOneBit(b3) ^ b3;
            }
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(b1, seed & 0x1f) < t) {
                    t ^= seed + b3 + (t >> (b3 & 0x1f));
                } else {
                    b1 += b1 * t + (Integer.bitCount(seed) ^ b3);
                }
            }
            b2 = t - ((b3 >>> (v & 0x1f)) - Integer.rotateRight(b3, b3 & 0x1f));
            // Clearing the sign bit before % 8 keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(b2, 3) ^ b1 ^ b3) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ b3);
        }
        return map;
    }

    /**
     * Each output is the input times (1..128) / (|s3| + 1), so |out[i]| <= 128 * |values[i]|. Zero
     * stays zero, and NaN and infinities carry through the multiply.
     */
    public double[] scaleDoubles(double[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int s2 = 585870443;
        int s3 = reverseBytes ^ 0x22ebac6b;
        int n = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mix.
            int low = (int) Double.doubleToLongBits(values[i]);
            int t2 = seed * s3 + (Integer.reverseBytes(low) ^ s2);
            for (int k = 0; k < 4; k++) {
                int t = s3 ^ (s3 + s3) * 299;
                s3 = t + (t + k);
            }
            int shift = low & 0x1f;
            for (int k = 0; k < 3; k++) {
                s2 -= s3 - s2 - (s2 ^ s3);
            }
            s2 = Integer.rotateLeft(t2, s2 & 0x1f);
            int sum = t2 + s2;
            s3 = sum ^ (t2 >> shift) + (sum - sum);
            // s3 is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // instead of staying negative. The +1.0 keeps the divisor at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(s2, 21) + s3 ^ t2) & 0x7f) + 1.0) / (Math.abs((double) s3) + 1.0);
        }
        return out;
    }

    /**
     * Output has min(length, 32) bytes, each the low 8 bits of a mixed int.
     */
    public byte[] mixBytes(byte[] data, int seedMix) {
        int key = seedMix ^ seed;
        int bitCount = Integer.bitCount(key);
        int a2 = 585869742;
        int a1 = bitCount ^ 0x22eba9ae;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // b is sign-extended in int arithmetic, so byte 0xFF enters as -1.
            byte b = data[i];
            int h = a2 + key;
            key += (h + h * 135 | a1) ^ a1 & 0x11d ^ a1 >> (key & 0x1f);
            for (int k = 0; k < 3; k++) {}

            int z = a1 << (seed & 0x1f);
            int w = a1 - (z * a1 ^ (a1 + b) * 439);
            a1 = w ^ (w - w ^ z - w);

            a2 = z ^ Integer.rotateLeft(key, a1 & 0x1f) - (key + a1);
            out[i] = (byte) (Integer.rotateLeft(a2, 23) ^ key ^ a1);
        }
        return out;
    }

    /**
     * Same bucketing scheme as histogramChars, but with five bins and the sign bit cleared before
     * % 5.
     */
    public int[] histogramFive(String s) {
        int m3 = seed;
        int reverseBytes = Integer.reverseBytes(m3);
        int m2 = 585869928;
        int m1 = reverseBytes ^ 0x22ebaa68;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[5];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int z = (Integer.lowestOneBit(m3) ^ m1) + (m3 ^ seed);
            Integer.rotateRight(m1, m2 & 0x1f);
            for (int k = 0; k < 3; k++) {
                m2 += (m2 >> (m1 & 0x1f)) + Integer.rotateRight(z, seed & 0x1f);
            }

            int h = z - (z ^ c);
            m1 = m2 + h;
            m3 = (m1 - m2 ^ c * h) + h;
            int bucket = ((Integer.rotateLeft(m2, 8) ^ m3 ^ m1) & 0x7fffffff) % 5;
            bins[bucket] += (m1 & 3) + 1;
        }
        return bins;
    }

    /**
     * out[i] is the wrapping sum of the packed words for elements 0..i.
     */
    public long[] accumulateHashes(int[] values) {
        int a1 = seed;
        int reverseBytes = Integer.reverseBytes(a1);
        int a2 = 585869797;
        int a3 = reverseBytes ^ 0x22eba9e5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = a3 + a1;
            if (x >= 4) {
                a2 = (Integer.lowestOneBit(a2) ^ a3) + ((a1 | a2) ^ a2 & 0x1da);
                a1 = x;
            } else {
                a2 -= ((seed | a2) ^ a2 & 0x1da) + (a1 + v) * 545;
            }
            for (int k = 0; k < 4; k++) {
                int b0 = a3 + (a1 * a3 + a2 * a1);
                a3 = b0 - (b0 - a1 + (a2 + a2) * 535);
            }
            int h = a3 - (a2 * a2 ^ Integer.rotateLeft(a1, seed & 0x1f));
            int k2 = h - (Integer.reverseBytes(h) ^ h);
            a1 = a1 * a1 ^ a1 - v;
            a3 = k2 - (Integer.reverseBytes(v) ^ a1);
            total += (long) (Integer.rotateLeft(a2, 12) ^ a1 ^ a3) << 32 ^ a2 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Reads the first 64 characters front to back.
     */
    public int hashStringMix(String s, int seedMix) {
        int k1 = seedMix ^ seed;
        int reverseBytes = Integer.reverseBytes(k1);
        int k2 = 585869676;
        int k3 = reverseBytes ^ 0x22eba96c;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int base = k3 ^ k2 - k1;
            int current = seed;
            k2 -= k1 + current - (base ^ k1);
            int shDiff = base ^ base << (current & 0x1f);
            k3 = shDiff - ((shDiff | k2) ^ shDiff & 0x2b2);
            for (int kidx = 0; kidx < 2; kidx++) {
                if (k2 * k1 == k2) {
                    int sh = k1 & 0x1f;
                    k2 += k1 >> sh ^ k2 << sh;
                } else {
                    k1 -= k3 * k3;
                }
            }
            int mode = (k3 ^ k1) & 3;
            switch (mode) {
                case 0 -> k1 -= k2 >>> (ch & 0x1f) ^ ((k3 | k2) ^ k3 & 0x20b);
                // The char widens to int before reverseBytes, so 'A' (0x41) becomes 0x41000000.
                case 1 -> k3 -= Integer.reverseBytes(ch) ^ k3 ^ k2 * k2;
                case 2 -> k1 = k1 - k3 + Integer.rotateRight(k1, seed & 0x1f);
                case 3 -> k3 -= (seed ^ k3) + (k2 ^ k1);
                default -> k1 ^= (seed | k3) ^ k3 & 0x8c;
            }
        }
        int out = Integer.rotateLeft(k2, 12) ^ k1 ^ k3;
        return out;
    }

    /**
     * seedMix both seeds the state and is the match target. Returns the last matching index, or
     * -1.
     */
    public int findIndexAlt(int[] values, int seedMix) {
        int s3 = seed ^ seedMix;
        int reverse = Integer.reverse(s3);
        int s1 = 585870066;
        int s2 = reverse ^ 0x22ebaaf2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateLeft(s3, s2 & 0x1f) <= 30) {
                    s2 += s3 ^ s3 ^ s3 * v;
                } else {
                    s2 ^= Integer.rotateRight(s3, k & 0x1f);
                }
            }

            int w = s1 ^ ((s2 | s2) ^ s2 & 0x78);
            if (w - s3 != s2) {
                int z = w - ((seed + s3) * 963 - (s2 + s3));
                w = z - (s3 >>> (z & 0x1f) ^ s3 - s3);
            } else {
                s3 += seed * s2;
            }

            s1 = w ^ w - v;
            s3 -= (s1 | s3) ^ s1 & 0x234 ^ Integer.rotateRight(s1, s3 & 0x1f);
            if ((Integer.rotateLeft(s1, 26) - s2 ^ s3) == seedMix) {
                found = i;
            }
        }
        return found;
    }

    public long hashLongsFinal(long[] values) {
        int p1 = seed;
        int reverseBytes = Integer.reverseBytes(p1);
        int p2 = 585869642;
        int p3 = reverseBytes ^ 0x22eba94a;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Same high/low fold as in hashLongs, so both halves of each long count.
            int mixed = (int) (v ^ v >>> 32);
            int start = p2 + (p1 + p1) * 409;
            int amt = p1 & 0x1f;
            for (int k = 0; k < 3; k++) {
                start -= (p3 | mixed) ^ p3 & 0x370 ^ ((p3 | p1) ^ p3 & 0x1b8);
                p3 ^= Integer.rotateRight(p3, amt);
            }
            int tmp = start - p3 * start;
            Integer.rotateRight(tmp, amt);
            for (int k = 0; k < 3; k++) {
                p3 ^= ((p1 | p3) ^ p1 & 0x271) + ((seed | p1) ^ p1 & 0x3af);
            }
            p2 = tmp ^ mixed + p3;
        }
        return (long) (Integer.rotateLeft(p2, 10) ^ p1 ^ p3) << 32 ^ p2 & 0xffffffffL;
    }

    /**
     * Fifteen buckets. Each character adds 1..4, and the sign bit is cleared before % so the index
     * stays in 0..14.
     */
    public int[] bucketCounts(String s) {
        int s1 = seed;
        int reverse = Integer.reverse(s1);
        int state = 585870284;
        int s2 = reverse ^ 0x22ebabcc;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int t = s2 ^ s1 * c + (s2 + s2) * 795;
            for (int k = 0; k < 2; k++) {
                if ((t ^ k) > k) {
                    t = (t & 0x10d ^ (t | t)) - (s1 ^ state);
                } else {
                    state ^= seed * s1;
                }
            }

            if (state - s1 < c) {
                state = state - Integer.rotateLeft(s1, c & 0x1f) - ((seed ^ s1) - ((t | t) ^ t & 0x75));
            } else {
                state ^= (seed + s1) * 205 - ((c | state) ^ state & 0x212);
            }

            s1 -= (state + s1) * 245;
            s2 = t ^ (Integer.highestOneBit(state) ^ t ^ t * t);

            int hash = Integer.rotateLeft(state, 23) + s2 ^ s1;
            int bucket = (hash & 0x7fffffff) % buckets.length;
            buckets[bucket] += (s2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Output has min(length, 32) bytes; bytes are sign-extended when mixed.
     */
    public byte[] mixByteArray(byte[] bytes, int seedMix) {
        int s1 = seedMix ^ seed;
        int reverse = Integer.reverse(s1);
        int s2 = 585869663;
        int s3 = reverse ^ 0x22eba95f;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            int base = s3 + ((s1 | s1) ^ s1 & 0x3cf);
            int current = seed;
            int combo = base ^ (base + current) * 499;
            s3 = (combo ^ s1 - s2 - (combo - current)) + (s1 - current - Integer.rotateLeft(s1, current & 0x1f));
            int term = s1 ^ (b + s2) * 687 + (s2 - s3);
            if (s3 >>> (s3 & 0x1f) == s2) {
                s1 = term - ((term | s2) ^ term & 0x11b);
                s2 ^= Integer.bitCount(s2);
            } else {
                s1 = term + (s2 + s2) * 869;
            }
            out[i] = (byte) (Integer.rotateLeft(s2, 4) ^ s1 ^ s3);
        }
        return out;
    }

    /**
     * Running value is subtracted, as in cumulativeHashes.
     */
    public long[] hashIntsWide(int[] values) {
        int s1 = seed;
        int s3 = 0x22eba98b ^ Integer.reverseBytes(s1);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long rev = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = s3 - s1;
            int next = s3 + (base - base);
            int t1 = Integer.reverse(seed);
            int t = t1 ^ next ^ next + v;
            s3 = next + ((next ^ v) - (t - t));
            int t2 = v + s1 ^ s1 - v;
            rev -= (long) (Integer.rotateLeft(t2, 16) ^ s1 ^ s3) << 32 ^ t2 & 0xffffffffL;
            out[i] = rev;
        }
        return out;
    }

    /**
     * Running value is combined by XOR, so out[i] ^ out[i - 1] gives the packed word of step i
     * alone.
     */
    public long[] mixToLongs(int[] values) {
        int s1 = seed;
        int s2 = 0x22ebab5a ^ Integer.reverse(s1);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = (s1 << (v & 0x1f)) + ((s1 | s1) ^ s1 & 0x3d3);
            int mode = (s1 + s1) * 429 & 3;
            switch (mode) {
                case 0 -> s1 ^= seed + s1 - v * s1;
                case 1 -> base = s2 ^ Integer.lowestOneBit(base);
                default -> base ^= (v + s2) * 241;
            }
            int t = base + ((s1 | s2) ^ s1 & 0xf1);
            if ((s1 ^ t) >= s2) {
                t += Integer.lowestOneBit(s1) ^ s1;
                s1 += s1 - s2;
            } else {
                s2 -= Integer.bitCount(s1) ^ t;
            }
            int u = s1 - ((s1 << (t & 0x1f)) - (t ^ s1));
            int current = seed;
            s1 = u - current;
            int state = (Integer.highestOneBit(current) ^ t) - ((s1 | s1) ^ s1 & 0xe0);
            acc ^= (long) (Integer.rotateLeft(state, 5) + s2 ^ s1) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int hashStringSeeded(String s, int seedMix) {
        int k1 = seedMix ^ seed;
        int reverseBytes = Integer.reverseBytes(k1);
        int k2 = 585870456;
        int k3 = reverseBytes ^ 0x22ebac78;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int a = k1 ^ (k3 ^ k1) + (Integer.highestOneBit(c) ^ k3);
            int b = a ^ k2 * c - (Integer.reverse(c) ^ a);
            int shift = k3 & 0x1f;
            k2 ^= Integer.rotateLeft(k3, shift);
            k1 = b ^ (k3 >> shift ^ k2 >> shift);
            if (Integer.rotateRight(k1, k1 & 0x1f) <= c) {
                int t = (k3 >> (k2 & 0x1f)) - (k3 ^ Integer.lowestOneBit(k3));
                k3 = t + c - (t ^ k2) + t;
            } else {
                int current = seed;
                k1 += k2 >>> (current & 0x1f) ^ (k2 + current) * 9;
            }
            int mode = k1 * c & 3;
            switch (mode) {
                case 0 -> k3 -= seed + k1;
                case 1 -> k2 -= k2 + k2;
                case 2 -> k3 ^= Integer.reverse(seed) ^ k2;
                case 3 -> k2 ^= Integer.reverseBytes(k2) ^ k3 ^ (seed + k2) * 431;
                default -> k3 ^= Integer.rotateLeft(k1, c & 0x1f) ^ seed * k2;
            }
        }
        return Integer.rotateLeft(k2, 14) + k3 ^ k1;
    }

    /**
     * Returns the last index whose state matches target, or -1; the scan always covers up to 32
     * elements.
     */
    public int indexOfMixed(int[] arr, int target) {
        int s1 = seed ^ target;
        int s2 = Integer.reverse(s1) ^ 0x22ebac08;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int x = s1 + (Integer.highestOneBit(v) ^ 0x22ebac08);
            int y = s2 - (Integer.rotateLeft(s2, seed & 0x1f) + (585870344 >> (seed & 0x1f)));
            s1 = x - (y ^ x);
            s2 = y ^ s1 + 585870344 - (Integer.reverse(v) ^ s1) ^ v + 585870344 + (0x22ebac08 | s1);
            if ((Integer.rotateLeft(585870344, 24) - s2 ^ s1) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Both operands are at least 1, so Euclid's loop always ends with a result of at least 1.
     */
    public long gcdMixLong(int a, int b) {
        int h = a ^ b ^ seed;
        Integer.reverseBytes(h);
        int c = (0x22ebab76 | h) ^ 0x206 ^ (h + h) * 113;
        int t1 = c * a;
        int t = t1 - (t1 - h ^ h * a);
        for (int k = 0; k < 4; k++) {
            h = (h ^ ((seed | t) ^ t & 3) + (Integer.bitCount(h) ^ h)) * c ^ (c ^ c);
        }
        int out = h ^ c >> (a & 0x1f);
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // With a = Integer.MIN_VALUE this gives 2147483648 plus 1..256.
        long hi = Math.abs((long) a) + (out & 0xff) + 1L;
        long hi2 = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (hi2 != 0L) {
            long tmp = hi % hi2;
            hi = hi2;
            hi2 = tmp;
        }
        return hi ^ (out ^ Integer.rotateLeft(t, 13) ^ c);
    }

    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int c = Integer.bitCount(h) ^ 0x22ebab2f;
        Integer.reverse(585870127);
        // t is zero here, so hi2 below is |b| + 1 and the final rotate of t adds nothing.
        int t = c ^ c;
        for (int k = 2; k >= 0; k--) {
            if (h * h != k) {
                h ^= (t + c) * 465;
            } else {
                c ^= (c + k) * 429;
            }
        }
        int m = h ^ h;
        int out = h + ((seed | m) ^ m & 0x377);
        // Same long widening as gcdMixLong, which keeps Integer.MIN_VALUE positive.
        long hi = Math.abs((long) a) + (out & 0xff) + 1L;
        long hi2 = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (hi2 != 0L) {
            long tmp = hi % hi2;
            hi = hi2;
            hi2 = tmp;
        }
        return hi ^ (out ^ Integer.rotateLeft(t, 4) ^ m);
    }

    /**
     * Reads at most 16 rows and 16 columns per row. Null rows are skipped, and rows may differ in
     * length.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 585869634;
        int mix = reverse ^ 0x22eba942;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int v = rows[r][c];
                    int step = acc + (acc - acc);
                    int t = state - (mix >> (step & 0x1f));
                    mix = (mix + step) * 909 + (t - seed);
                    state = t - Integer.rotateRight(t, t & 0x1f);
                    acc = step + v * mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int mixInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x22eba99a;
        int current = seed;
        int w = x ^ (y ^ current);
        int v = y ^ current * 585869722;
        int t;
        if (Integer.rotateLeft(w, v & 0x1f) == a) {
            t = 8 - (seed + v);
            v ^= t ^ 0x22eba99a;
        } else {
            t = w ^ (w << 26) - (v >> (w & 0x1f));
        }
        int r = a + t - (seed ^ v) ^ t;
        return r ^ Integer.rotateLeft(585869722 - Integer.rotateRight(r, v & 0x1f), 28) - v;
    }

    /**
     * Running value is combined by XOR, as in mixToLongs.
     */
    public long[] chainHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 585870335;
        int mix = bitCount ^ 0x22ebabff;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state ^= (mix ^ acc) - (mix + v) * 847;
            mix -= (acc + state) * 95;
            int t = (state + v) * 695;
            Integer.rotateLeft(state, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                int current = seed;
                t = Integer.rotateRight(state, current & 0x1f) + ((state | current) ^ state & 0x2e9);
            }
            acc = (t ^ Integer.reverse(v)) + ((mix | t) ^ mix & 0x210);
            for (int k = 0; k < 3; k++) {
                mix += Integer.reverse(state) ^ acc ^ mix - acc;
                state += (Integer.highestOneBit(mix) ^ acc) - state * acc;
            }
            total ^= (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Only the first 32 longs count, each folded to 32 bits. Null gives a value from seed alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 585869687;
        int mix = bitCount ^ 0x22eba977;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int t = acc + seed * acc;
            if (mix * state != t) {
                t ^= (t << (t & 0x1f)) + (Integer.bitCount(t) ^ t);
            } else {
                state ^= state ^ state & 0x71;
            }
            state ^= t ^ t ^ mix >> (t & 0x1f);
            acc = t ^ (folded + t) * 563 - (mix + mix);
            mix = (acc ^ state) + (Integer.reverse(state) ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
