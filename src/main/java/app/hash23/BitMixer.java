/*
 * Deterministic integer-mixing routines over strings, ints, longs, doubles, byte arrays and string
 * maps, all driven by the seed field. Each method sets up a few local int registers from seed, its
 * arguments and a fixed constant. It updates them once per input element and builds each output
 * from the registers at that moment. Array inputs are capped at 32 elements and strings and
 * sequences at 64, and a null array, string or map is treated as empty. No method writes to a
 * field, so calls share only seed and may be made in any order.
 */
package app.hash23;

import app.hash139.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Simple bit mixer with helpers for strings, longs and bytes.
 */
public final class BitMixer {

    /**
     * seed is public and mutable, and every method reads it on each call, so changing it changes
     * all later results. Each method's own registers are rebuilt from scratch per call.
     */
    public int seed = 183393;
    /**
     * Set once by the constructor; being final, it cannot change afterwards.
     */
    public final long key;

    public BitMixer() {
        key = 628977490L;
    }

    /**
     * The result has one packed long per step. n is clamped to 0..64, so n = 100 gives 64 entries
     * and n = -5 or 0 gives an empty list. n also seeds a through seed ^ n, so different n give
     * different sequences, not just longer ones.
     */
    public List<Long> longSequence(int n) {
        int a = seed ^ n;
        int b = Integer.reverse(a);
        int c = 0x257d7205;
        int d = b ^ c;

        List<Long> seq = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            // Java precedence: minus binds before ^, and & before ^, so this is a ^ ((((d | c) ^
            // (d & 0x2ab)) - rotateLeft(a, seed & 31)).
            int t = a ^ ((d | c) ^ d & 0x2ab) - Integer.rotateLeft(a, seed & 31);
            c += d << (c & 31);
            a = t ^ t - c - (c + i);

            // >>> binds before &, so op is the low two bits of c shifted right by i mod 32, always
            // 0..3. Values 2 and 3 both fall to the default branch.
            int op = c >>> (i & 31) & 3;
            switch (op) {
                // Simplifies to d = i ^ (a - d), because d ^ (d ^ i ^ (a - d)) cancels the leading
                // d.
                case 0: d ^= d ^ i ^ a - d; break;
                case 1: c += d - a ^ Integer.rotateRight(d, seed & 31); break;
                // d ^ d is 0, so this is d -= 2 * d and d becomes -d, with int wraparound leaving
                // Integer.MIN_VALUE unchanged.
                default: d -= d + d ^ (d ^ d);
            }

            // Shift and & both bind tighter than ^, so the value is ((long) X << 32) ^ (c &
            // 0xffffffffL), with X = (rotateLeft(c, 2) - d) ^ a. The shifted part has zero low
            // bits, so the high word is X and the low word is c read unsigned. For example, X = 1
            // and c = -1 give 0x00000001FFFFFFFF. The mask stops c's sign extension from flipping
            // the high word.
            long longVal = (long) (Integer.rotateLeft(c, 2) - d ^ a) << 32 ^ c & 0xffffffffL;
            seq.add(longVal);
        }
        return seq;
    }

    /**
     * Hashes at most the first 64 chars of s together with r and seed. A null s hashes like the
     * empty string, which returns a value built from the initial registers alone.
     */
    public int hashString(String s, int r) {
        int a = r ^ seed;
        int b = Integer.reverse(a);
        int c = 0x257d72fc;
        int d = b ^ c;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Reading at n - 1 - i with n = min(length, 64) walks the prefix backwards. A 70-char
            // string uses chars 63 down to 0, and its last six chars never affect the result.
            char ch = s.charAt(n - 1 - i);
            int t = a - (a + ch + (a + c) * 773);
            d += (t >>> (c & 31)) + (c + d);
            a = t - (Integer.rotateLeft(t, ch & 31) - d * ch);

            int m = Integer.rotateRight(a, d & 31);

            // Runs four times with j = 4, 3, 2, 1. The else branch runs only when seed + m equals
            // the current j, and it sets d to -rotateLeft(d, j), since d ^ d is 0.
            for (int j = 4; j > 0; j--) {
                if (seed + m != j) {
                    d -= a - ch;
                } else {
                    d = (d ^ d) - Integer.rotateLeft(d, j & 31);
                }
            }

            c = m + (m + d ^ (d + d) * 741);
        }

        // + binds tighter than ^, so this is (rotateLeft(c, 24) + d) ^ a.
        return Integer.rotateLeft(c, 24) + d ^ a;
    }

    /**
     * The output has the same length as data, up to 32. A null data gives a zero-length array.
     */
    public byte[] scrambleBytes(byte[] data, int r) {
        int a = r ^ seed;
        int b = Integer.reverseBytes(a);
        int c = 0x257d709e;
        int d = b ^ c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte t = data[i];
            int k = d >>> (c & 31);
            int l = seed;

            int m = a ^ k >>> (l & 31);
            d *= k;
            c = k + ((l ^ k) - (m - d));
            a = m ^ m + c;
            Integer.reverse(d);

            // Applying d = c - d twice restores d, because c - (c - d) = d and c does not change
            // inside the loop.
            for (int j = 0; j < 2; j++) {
                d = c - d;
            }

            // The (byte) cast keeps only the low eight bits, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(c, 23) + d ^ a);
        }

        return out;
    }

    /**
     * Scales each of up to 32 values by a positive factor taken from the registers. A null array
     * gives an empty result.
     */
    public double[] scrambleDoubles(double[] arr) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 0x257d7169;
        int d = b ^ c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            if (Integer.rotateLeft(c, seed & 31) > 6) d ^= a + d;

            Integer.rotateLeft(d, a & 31);
            int j = 1;
            while (j-- > 0) {
                Integer.reverseBytes(j);
            }

            int m = d + (a ^ d);
            c = ((Integer.lowestOneBit(m) ^ a) + this.seed) * 431 + (a >>> (m & 31));
            d = m + ((m | c) ^ m & 0x36a);

            // The multiplier ((X & 0x7f) + 1.0) lies in 1..128 and the divisor |d| + 1 is at least
            // 1. So each element keeps its sign, 0.0 and -0.0 stay as they are, and NaN stays NaN.
            // Casting d to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) is still negative. For example, X & 0x7f = 3 and d = -1
            // give arr[i] * 4.0 / 2.0.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 22) - d ^ a) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }

        return out;
    }

    /**
     * Reads the first 64 chars front to back, unlike hashString's backward walk. Each char selects
     * one of four update branches.
     */
    public int mixString(String s, int r) {
        int a = r ^ seed;
        int b = Integer.bitCount(a);
        int c = 0x257d7230;
        int d = b ^ c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = a + (a + d);
            int u = c - ((Integer.reverseBytes(d) ^ c) + (t ^ c));
            // & binds looser than -, so v is (u - ch) & 3, a value in 0..3 that matches the four
            // cases.
            int v = u - ch & 3;
            switch (v) {
                case 0: u -= t >> (ch & 31); break;
                case 1: d -= (t + ch) * 161 ^ (Integer.lowestOneBit(d) ^ d); break;
                case 2: t = u >>> (ch & 31); break;
                default: u = (seed + d) * 261 - u * u;
            }
            Integer.reverseBytes(d);
            // Three rounds of rotate-and-add on u. The rotation distance seed & 31 is fixed for
            // the whole call.
            for (int i2 = 0; i2 < 3; i2++) {
                u = Integer.rotateRight(u, seed & 31) + (u ^ t);
            }
            a = t - (t * ch - (u >> (ch & 31)));
            c = u - (d << (d & 31));
            d = (d + a) * 531;
        }
        // (rotateLeft(c, 4) + d) ^ a; the + is evaluated before the ^.
        return Integer.rotateLeft(c, 4) + d ^ a;
    }

    /**
     * Builds up to 32 register-derived values and returns them ordered by the insertion pass
     * below. The returned array holds these derived values rather than the inputs. A null array
     * gives an empty result.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int seedCopy = seed;
        int t = Integer.reverseBytes(seedCopy);
        int c = 0x257d725f;
        int d = t ^ c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            c = (d + seedCopy) * 457 ^ (seed ^ seedCopy) ^ c;
            Integer.reverseBytes(c);
            // Subtracts seedCopy * 4, * 3, * 2 and * 1, which is 10 * seedCopy in total, with int
            // wraparound.
            for (int j = 4; j > 0; j--) {
                c -= seedCopy * j;
            }
            d = seed ^ c;
            out[i] = Integer.rotateLeft(c, 22) ^ seedCopy ^ d;
        }
        // small stable insertion sort
        for (int k = 1; k < n; k++) {
            // Insertion sort: earlier entries shift right while the comparison holds, then tmp
            // drops into the gap. Comparisons are strict, so equal entries never pass each other
            // and keep their order. With n of 0 or 1 the outer loop does not run.
            int tmp = out[k];
            int jIndex = k - 1;
            while (jIndex >= 0 && (ascending ? out[jIndex] < tmp : out[jIndex] > tmp)) {
                out[jIndex + 1] = out[jIndex];
                jIndex--;
            }
            // jIndex + 1 is the gap left by the last shift, or k itself when nothing moved.
            out[jIndex + 1] = tmp;
        }
        return out;
    }

    /**
     * Walks the first 64 chars backwards and appends each to a buffer, closing a chunk whenever
     * bit 2 of thr is 0. Joining the chunks gives the reversed prefix. No chunk is empty, because
     * a flush always follows an append. For example, "abc" is read as c, b, a, and a flush after b
     * only yields ["cb", "a"].
     */
    public List<String> splitChunks(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 0x257d7006;
        int d = b ^ c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = a ^ (c ^ a) + (d - a);
            int u = c + ((t | d) ^ t & 0x241);
            a = t - t * d;
            if (a + a <= 18) {
                u = u - (a - a) ^ (Integer.lowestOneBit(ch) ^ d);
            } else {
                d += (d + u) * 327;
            }
            c = (u + a) * 551 ^ Integer.rotateRight(u, ch & 31);
            buf.append(ch);
            // (rotateLeft(c, 3) + d) ^ a; only bit 2 of it decides the split.
            int thr = Integer.rotateLeft(c, 3) + d ^ a;
            if ((thr & 4) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Adds the trailing chars that no split closed. This is skipped when the last step already
        // flushed, so no empty string is added. A null or empty input returns an empty list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Folds up to 32 longs, first to last, into the registers and packs the final state like
     * longSequence. A null or empty array returns the packed initial state.
     */
    public long hashLongs(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 0x257d71fd;
        int d = b ^ c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the 64-bit value into 32 bits by xoring its halves, so 0x0000000100000002L
            // gives 3.
            int t = (int) (v ^ (v >>> 32));
            d -= Integer.rotateRight(d, this.seed & 31);
            int u = c - ((c | d) ^ c & 0xc6);
            if (Integer.rotateLeft(d, d & 31) != a) {
                u -= d - a;
            } else {
                a -= (seed ^ d) + d;
            }
            // >> is an arithmetic shift, so a negative u shifts in ones. The distance comes from
            // the folded input t.
            a ^= u >> (t & 31);
            c = u + ((u + u) * 793 + (d ^ u));
        }
        // Same packing as longSequence, with X = (rotateLeft(c, 19) - d) ^ a.
        return (long) (Integer.rotateLeft(c, 19) - d ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to the same number of outputs. Because c carries over between steps, each
     * output depends on all earlier inputs.
     */
    public int[] scrambleInts(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 0x257d7140;
        int d = b ^ c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            d -= (d + c) * 687;
            a -= seed + d;
            for (int j = 3; j > 0; j--) {
                // (d | d) is d, so the left side is d with the bits of 0xe4 cleared. It is
                // compared against j = 3, 2, 1.
                if (((d | d) ^ d & 0xe4) >= j) {
                    c = Integer.rotateLeft(c, c & 31);
                } else {
                    d ^= a + c;
                }
            }
            // v enters the state only here, through (v | d) ^ (d & 0x32d).
            c ^= ((v | d) ^ d & 0x32d) - (c - seed);
            out[i] = Integer.rotateLeft(c, 8) ^ a ^ d;
        }
        return out;
    }

    /**
     * Each step packs the registers like longSequence and subtracts that from prev. So out[i] is
     * the negated sum of the first i + 1 packed values, wrapping modulo 2^64.
     */
    public long[] deriveLongs(int[] seeds) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 0x257d7205;
        int d = b ^ c;
        int n = seeds == null ? 0 : Math.min(seeds.length, 32);
        long[] out = new long[n];
        long prev = 0L;
        for (int i = 0; i < n; i++) {
            int v = seeds[i];
            a ^= ((d | a) ^ d & 0xad) + ((d | d) ^ d & 0x320);
            // t starts at 1 and the post-decrement test passes once, so the body runs exactly
            // once.
            for (int t = 1; t-- > 0;) {
                if (c - c >= 19) {
                    c -= (d + seed) * 159 + (seed + d) * 831;
                } else {
                    d += Integer.lowestOneBit(a) ^ a;
                }
            }
            d += a - this.seed + (c - c);
            // Integer.highestOneBit keeps only v's top set bit: 12 gives 8, 0 gives 0, and any
            // negative v gives Integer.MIN_VALUE.
            int u = (Integer.highestOneBit(v) ^ a) - Integer.rotateLeft(a, d & 31);
            c = u + (d ^ u);
            prev -= (long) (Integer.rotateLeft(c, 25) ^ a ^ d) << 32 ^ c & 0xffffffffL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Like hashLongs, but visits the array from the last element to the first, so reversing the
     * input generally changes the result.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 0x257d71ce;
        int d = b ^ c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Same 64-to-32 half fold as in hashLongs.
            int t = (int) (v ^ (v >>> 32));
            int u = d - (c + t);
            d = u ^ u;
            int w = c + ((Integer.highestOneBit(this.seed) ^ a) + (c << (31 & this.seed)));
            for (int j = 0; j < 1; j++) {
                w ^= Integer.rotateRight(d, t & 31);
                a ^= (this.seed | a) ^ a & 0x75;
            }
            int x = a >> (t & 31) ^ Integer.rotateLeft(d, w & 31);
            Integer.bitCount(d);
            a = x * d;
            c = (x | d) ^ d & 0x13b ^ (Integer.reverse(a) ^ d);
        }
        // Same packing as longSequence, with X = (rotateLeft(c, 31) - d) ^ a.
        return (long) (Integer.rotateLeft(c, 31) - d ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Scans the first 32 entries and recomputes a candidate after each one, recording i whenever
     * it equals target. Later matches overwrite idx, so the last matching position wins. -1 means
     * no match, an empty list or a null list.
     */
    public int findIndex(int[] list, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a);
        int c = 0x257d6fc3;
        int d = b ^ c;
        int n = list == null ? 0 : Math.min(list.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int item = list[i];
            // A rotation distance in 0..31 taken from the item's low five bits.
            int t = item & 0x1f;
            int r = Integer.rotateRight(a, t);
            int s = a & 31;
            c = c + (r ^ a >>> s) - Integer.rotateLeft(d, s);
            // k takes the values 0 and 1. Integer.reverse(0) is 0 and Integer.reverse(1) is
            // Integer.MIN_VALUE, so the second pass flips c's top bit before subtracting c * d.
            for (int k = 0; k < 2; k++) {
                a = c - seed - Integer.rotateLeft(d, t);
                c = (Integer.reverse(k) ^ c) - c * d;
            }
            d = (c << (seed & 31)) + (a >>> (seed & 31));
            int m = a ^ ((a + d) * 93 ^ a * item);
            a = (m + m) * 855 ^ ((item | d) ^ d & 0x3d5);
            // (rotateLeft(c, 18) + d) ^ a, compared directly against target.
            int candidate = Integer.rotateLeft(c, 18) + d ^ a;
            if (candidate == target) idx = i;
        }
        return idx;
    }

    /**
     * Walks the array from last to first. Each step runs four rounds on t and one conditional
     * update on c, and the final state is packed like longSequence.
     */
    public long checksumLongs(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 0x257d71c7;
        int d = b ^ c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int t = a - ((seed | a) ^ a & 0x1d3);
            Integer.rotateLeft(d, t & 31);
            for (int j = 0; j < 4; j++) {
                // Four rounds; (t + t) * 23 equals 46 * t with wraparound.
                t -= Integer.reverse(d) ^ c ^ (t + t) * 23;
            }
            for (int j = 0; j < 1; j++) {
                if (d + seed >= d) {
                    c += (c + t) * 983 ^ (Integer.lowestOneBit(c) ^ t);
                } else {
                    c -= seed + t;
                }
            }
            d ^= t + t - (d >> (seed & 31));
            a = d * seed;
            c = (d + d) * 701;
        }
        // Same packing, with X = (rotateLeft(c, 28) - d) ^ a.
        return (long) (Integer.rotateLeft(c, 28) - d ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes one int with seed in a fixed number of steps. x enters through a, the shift distance d
     * = x & 0x1f and the g term.
     */
    public int mixInt(int x) {
        int arr[] = new int[2];
        int a = seed ^ x;
        int c = 0x257d7183 ^ Integer.reverseBytes(a);
        int d = x & 0x1f;
        int t = (a >> d) + (a - c);
        arr[0] = Integer.rotateRight(a, t & 31);
        arr[1] = Integer.rotateRight(c, this.seed & 31);
        for (int i = 0; i < arr.length; i++) {
            t -= Integer.lowestOneBit(arr[i]) ^ t ^ this.seed * t;
        }
        // Three rounds. a is constant here, so c is xored with 2 * a each round, and t adds c's
        // current value before each xor.
        for (int i = 0; i < 3; i++) {
            t += c;
            c ^= a + a;
        }
        int f = c + (((c | c) ^ c & 0x3a1) + Integer.rotateRight(a, d));
        int g = a + ((Integer.lowestOneBit(f) ^ t) - (x + t) * 751);
        // All three terms are joined by ^, so their order does not matter.
        return Integer.rotateLeft(t, 8) ^ g ^ f;
    }

    /**
     * Four rounds per input fold v into a and d. The derived values are then insertion-sorted
     * exactly as in sortInts. A null array gives an empty result.
     */
    public int[] sortIntsCopy(int[] arr, boolean asc) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 0x257d72d7;
        int d = b ^ c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 4; j++) {
                a ^= a - v;
                d ^= d + a - (c >> (d & 31));
            }
            int m = c ^ Integer.rotateRight(a, a & 31) - Integer.rotateLeft(a, c & 31);
            int k = m - ((Integer.highestOneBit(this.seed) ^ a) - (m >>> (d & 31)));
            c = k + ((a + k) * 433 ^ k - v);
            d = d + v - Integer.rotateRight(a, c & 31);
            // (rotateLeft(c, 7) - d) ^ a; minus binds before ^.
            out[i] = Integer.rotateLeft(c, 7) - d ^ a;
        }
        // small insertion sort
        for (int k = 1; k < n; k++) {
            // Same stable insertion sort as in sortInts.
            int tmp = out[k];
            int jIndex = k - 1;
            while (jIndex >= 0 && (asc ? out[jIndex] < tmp : out[jIndex] > tmp)) {
                out[jIndex + 1] = out[jIndex];
                jIndex--;
            }
            out[jIndex + 1] = tmp;
        }
        return out;
    }

    /**
     * Chunks like splitChunks, walking the first 64 chars backwards, but splits when bit 0 of the
     * register value is 0 and returns an array. No token is empty.
     */
    public String[] splitTokens(String s) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 0x257d7226;
        int d = b ^ c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder w = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a -= Integer.rotateLeft(a, ch & 31) ^ c * d;
            int t = d + (d + ch);
            int u = c + ((Integer.lowestOneBit(ch) ^ t) + ((seed | c) ^ c & 0x9a));
            d = t + ((u ^ u) + (a + t));
            for (int j = 0; j < 1; j++) {
                // The enclosing loop runs once, so exactly one of these two updates happens per
                // char.
                if ((d ^ a) > a) {
                    a -= (u ^ d) - u * d;
                } else {
                    a ^= (d | u) ^ d & 0x56;
                }
            }
            c = u ^ u + u;
            w.append(ch);
            int bit = (Integer.rotateLeft(c, 4) ^ a ^ d) & 1;
            if (bit == 0) {
                out.add(w.toString());
                w.setLength(0);
            }
        }
        if (w.length() > 0) out.add(w.toString());
        // Passing an array of exactly out.size() lets toArray fill and return that same array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs one round per char, up to 64, starting from r ^ seed. It returns a value from the final
     * registers.
     */
    public int hashWithSeed(String s, int r) {
        int a = r ^ seed;
        int b = Integer.bitCount(a);
        int c = 0x257d7178;
        int d = b ^ c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = a + seed;
            a ^= (c + seed) * 497;
            c -= t - seed;
            for (int j = 2; j >= 0; j--) {
                // c ^ j equals c only when j is 0. So with j = 2, 1, 0, the first two passes take
                // the else branch and the last pass takes this one.
                if ((c ^ j) == c) {
                    a = seed * t + (t + c) * 793;
                } else {
                    a ^= a >> (seed & 31) ^ (Integer.reverse(t) ^ a);
                }
            }
            d = seed ^ c ^ t;
        }
        // (rotateLeft(c, 10) - d) ^ a.
        return Integer.rotateLeft(c, 10) - d ^ a;
    }

    /**
     * out[i] is the running sum of the packed values of steps 0..i, wrapping on long overflow. A
     * null array gives an empty result.
     */
    public long[] accumulateLongs(int[] nums) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 0x257d6f62;
        int d = b ^ c;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // Four rounds in which a is recomputed from c and the counter t. c does not change
            // inside this loop.
            for (int t = 0; t < 4; t++) {
                int m = a - (Integer.reverseBytes(c) ^ c);
                a = (Integer.highestOneBit(this.seed) ^ c) - (m ^ t);
            }
            int u = d ^ (Integer.lowestOneBit(a) ^ c);
            // The first term is ((c + (v ^ u)) | u) ^ (u & 0x58), because + binds before | and &
            // before ^. This is the only place v enters.
            c = ((c + (v ^ u) | u) ^ u & 0x58) - ((u | u) ^ u & 0xbb);
            d = u + (seed + c) * 949;
            // Same packing as longSequence, with X = (rotateLeft(c, 25) - d) ^ a.
            acc += (long) (Integer.rotateLeft(c, 25) - d ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes r with seed in a fixed number of steps and returns one int.
     */
    public int mixSeed(int r) {
        int arr[] = new int[2];
        int a = r ^ seed;
        Integer.reverse(a);
        int c = Integer.reverseBytes(seed) ^ a;
        int d = c ^ (628977632 + c) * 215 + c * a;
        arr[0] = Integer.rotateLeft(d, 0);
        arr[1] = seed ^ d;
        // a is overwritten on each pass, so after the loop a = (arr[1] + 628977632) * 9, where
        // arr[1] is seed ^ d.
        for (int i = 0; i < arr.length; i++) {
            a = (arr[i] + 628977632) * 9;
        }
        // - binds before ^, so t = 0x257d6fe0 ^ (a - seed).
        int t = 0x257d6fe0 ^ a - seed;
        // i runs 1 then 0, so the a term is rotated right by 1 and then by 0.
        for (int i = 1; i >= 0; i--) {
            d = Integer.rotateRight(d, t & 31) + Integer.rotateRight(a, i & 31);
        }
        // a ^ (rotateLeft(t, 9) - d).
        return a ^ Integer.rotateLeft(t, 9) - d;
    }

    /**
     * Running difference like deriveLongs. Here m, not c, supplies the low word of each packed
     * value.
     */
    public long[] deriveHashes(int[] nums) {
        int a = seed;
        int c = 0x257d72af ^ Integer.reverseBytes(a);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long p = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = (Integer.bitCount(a) ^ a) + a * a;
            for (int j = 4; j > 0; j--) {
                if (a + seed <= j) {
                    t -= t ^ c;
                } else {
                    c -= t ^ c;
                }
            }
            int m = (c + seed) * 673;
            c -= (a + a) * 381 + (Integer.reverseBytes(seed) ^ a);
            // ((long) (rotateLeft(m, 31) ^ a ^ c) << 32) ^ (m & 0xffffffffL), subtracted from the
            // running p.
            p -= (long) (Integer.rotateLeft(m, 31) ^ a ^ c) << 32 ^ m & 0xffffffffL;
            out[i] = p;
        }
        return out;
    }

    /**
     * Sorts up to 32 transformed inputs into buckets 0..9. The TreeMap iterates buckets in
     * ascending order, and only buckets that received a value appear. Each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 0x257d6fe6;
        int d = b ^ c;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int op = (Integer.bitCount(c) ^ d) & 3;
            int m;
            switch (op) {
                case 0: m = a - d * v; break;
                case 1: m = a + (a + a) * 3; break;
                default: m = Integer.bitCount(v) ^ c;
            }
            c = d * d - (d + v);
            int s = v & 0x1f;
            // & 0x1f binds after the subtractions, so the shift distance is the whole difference
            // masked to 0..31.
            a = c * d - (d >>> (m - ((c << s) - (Integer.reverseBytes(m) ^ d))
                    - ((d >> s) + (Integer.reverse(v) ^ c)) & 0x1f));
            if (Integer.rotateLeft(c, seed & 31) > d) d = c - ((a ^ c) + (seed ^ c) ^ d) ^ (c + v) * 55;
            else a = a >>> s ^ a;
            // Masking with Integer.MAX_VALUE clears the sign bit, so % 10 yields 0..9; for
            // example, 1234 goes to bucket 4. Without the mask a negative remainder could occur.
            int bucket = (Integer.rotateLeft(c, 1) + d ^ a) & Integer.MAX_VALUE;
            bucket = bucket % 10;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(bucket, lst); }
            // Stores v ^ d, using d as updated on this step, rather than v itself.
            lst.add(v ^ d);
        }
        return buckets;
    }

    /**
     * Combines a and b with seed. a also appears alone in several terms, so swapping the arguments
     * generally changes the result.
     */
    public int mixPair(int a, int b) {
        int c = b ^ a ^ seed;
        int k = Integer.reverse(c) ^ 0x257d6f74;
        Integer.rotateLeft(628977524, seed & 31);
        int t = (k + a) * 937;
        for (int i = 0; i < 4; i++) {
            // t -= t - c leaves t equal to c. After the first pass t stays c, while k keeps
            // changing through the four passes.
            t -= t - c;
            k = Integer.lowestOneBit(k) ^ t;
        }
        int m = c * t ^ (seed ^ k);
        int u = a * k ^ Integer.rotateRight(k, m & 31) ^ m;
        int w = k + (u - seed ^ Integer.rotateLeft(u, t & 31));
        // + binds before ^, so this is u ^ (rotateLeft(t, 18) + w).
        return u ^ Integer.rotateLeft(t, 18) + w;
    }

    /**
     * Same last-match rule as findIndex: -1 for no match, an empty list or a null list.
     */
    public int findIndexHashed(int[] nums, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a);
        int c = 0x257d6f71;
        int d = b ^ c;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int m = Integer.reverseBytes(a) ^ c;
            for (int t = 0; t < 4; t++) {
                // This makes c equal to -c - 2 * d each round. The shift distance m & 31 stays
                // fixed for the element.
                c -= c + c + (d + d);
                int s = m & 31;
                d -= (c >>> s) - Integer.rotateLeft(m, s);
            }
            int w = Integer.lowestOneBit(c) ^ m;
            a = m + (w - v);
            Integer.rotateLeft(w, seed & 31);
            c = (seed + d) * 207;
            Integer.reverseBytes(d);
            Integer.bitCount(a);
            for (int t = 0; t < 3; t++) {
                d += (c + d) * 69 + (Integer.reverseBytes(c) ^ a);
            }
            // Only ^ joins these terms; a match with target records i.
            int expr = Integer.rotateLeft(c, 26) ^ a ^ d;
            if (expr == target) res = i;
        }
        return res;
    }

    /**
     * First passes r through HashMixer5.scramble. Its result seeds b = seed ^ a, and the rest of
     * the mixing is local.
     */
    public int scrambleWith(int r) {
        int a = new HashMixer5().scramble(r);
        int b = seed ^ a;
        int c = 0x257d6f62 ^ Integer.bitCount(b);
        int d = Integer.reverse(c) ^ b;
        int t = d - a ^ Integer.rotateLeft(d, b & 31) ^ c;
        for (int i = 0; i < 2; i++) {
            // t is fixed in this loop, so d is shifted right (unsigned) by t & 31 twice. With t &
            // 31 = 20, any d becomes 0.
            d >>>= t & 31;
            b = d * d ^ (t ^ i);
        }
        int u = d + ((b + d) * 989 ^ (b ^ seed));
        // Parsed as (b - (rotateRight(t, seed & 31) ^ (t + u))) ^ (rotateLeft(u, 7) - t).
        return b - (Integer.rotateRight(t, seed & 31) ^ t + u) ^ Integer.rotateLeft(u, 7) - t;
    }

    /**
     * Copies entries into a new LinkedHashMap in the source's iteration order. Each key is renamed
     * to prefix + key + a hex suffix built from the key's hashCode and registers carried from
     * earlier entries. A null map gives an empty result and a null prefix becomes "". Keys and
     * values pass through String.valueOf, so null becomes "null". If two new keys coincide, the
     * later entry replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> keys, String p) {
        int a = seed; int c = Integer.bitCount(a) ^ 0x257d6fa6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (keys == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : keys.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // * binds before &, so op is the product's low two bits, 0..3. Values 2 and 3 share
            // the default branch.
            int op = a * 628977574 & 3;
            switch (op) {
                case 0:
                    a = a + h ^ c + h;
                    break;
                case 1:
                    c = Integer.rotateRight(628977574, h & 31);
                    break;
                default:
                    c -= (628977574 + h) * 859;
            }
            c += (c | a) ^ c & 0x19e;
            int t = a ^ (a + c) * 235;
            for (int j = 0; j < 2; j++) {
                c += Integer.bitCount(628977574) ^ t;
            }
            a = (t ^ c) + (h + 628977574);
            // Integer.toHexString renders the int as unsigned lowercase hex without leading zeros:
            // 255 gives "ff" and -1 gives "ffffffff". So the suffix is 1 to 8 chars.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(628977574, 8) ^ a ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes s and o with seed. e chooses one of three adjustments before the final combine.
     */
    public int mixTwo(int s, int o) {
        int a = o ^ s ^ seed;
        int b = Integer.reverseBytes(a);
        int c = 628978044;
        int d = b ^ 0x257d717c;
        // e is 0..3. Values 0 and 1 have their own branches, and 2 and 3 share the last one.
        int e = ((0x257d717c | a) ^ 0x168) & 3;

        if (e == 0) a += (628978044 << (s & 31)) - (628978044 >> (seed & 31));
        else if (e == 1) d ^= d * d;
        else a += 1257956088;

        int[] arr = {628978044 << (seed & 31), Integer.rotateLeft(a, d & 31)};
        // c is overwritten on each pass, so it ends as arr[1] + a.
        for (int i = 0; i < 2; i++) { c = arr[i] + a; }

        int f = a - ((d >> (c & 31)) - (Integer.reverseBytes(s) ^ a));
        int g = c + f * f;
        int h = d - ((Integer.bitCount(d) ^ f) + (g ^ d));
        // (rotateLeft(g, 2) + h) ^ f.
        return Integer.rotateLeft(g, 2) + h ^ f;
    }

    /**
     * Builds up to 32 register-derived values, then insertion-sorts them starting at index p = 1.
     */
    public int[] sortWithHash(int[] arr, boolean asc) {
        int a = seed; int b = Integer.reverse(a); int c = 0x257d72a7; int d = b ^ c;
        int n = arr == null ? 0 : Math.min(arr.length, 32); int[] out = new int[n]; int p = 1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a ^= c ^ seed;
            int m = d - (c + a ^ ((a | seed) ^ a & 0x6d));
            c += m + seed;
            // op = ((c | v) ^ (c & 0xc2)) & 3, which selects one of four cases.
            int op = ((c | v) ^ c & 0xc2) & 3;
            switch (op) {
                case 0: m = m * m + (a ^ c); break;
                case 1: c ^= (m | m) ^ m & 0x116 ^ Integer.rotateRight(a, v & 31); break;
                case 2: a += (m >> (c & 31)) - (c + c) * 71; break;
                default: a ^= m ^ seed;
            }
            // Compares the wrapped product c * v with v. For v = 0 this is 0 < 0, so the else
            // branch runs.
            if (c * v < v) {
                d = m - m * a;
                a ^= (a >>> (a & 31)) + ((v | c) ^ c & 0x15d);
            } else {
                d = m ^ (a ^ m);
            }
            out[i] = Integer.rotateLeft(c, 25) - d ^ a;
        }
        // Index 0 forms the initial sorted run. As in sortInts, strict comparisons keep equal
        // entries in order.
        for (int k = p; k < n; k++) {
            int tmp = out[k]; int jIndex = k - 1;
            while (jIndex >= 0 && (asc ? out[jIndex] < tmp : out[jIndex] > tmp)) { out[jIndex + 1] = out[jIndex]; jIndex--; }
            out[jIndex + 1] = tmp;
        }
        return out;
    }

    /**
     * Builds up to 32 derived values, then orders them with a selection sort. A null array gives
     * an empty result.
     */
    public int[] selectionSort(int[] values, boolean ascending) {
        int a = seed;
        int c = 0x257d70a8 ^ Integer.reverseBytes(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = a ^ Integer.rotateRight(c, seed & 31);
            int y = Integer.reverse(seed) ^ x;
            int op = (x ^ c) & 3;
            int m;
            switch (op) {
                case 0: m = x ^ ((c | v) ^ c & 0x137); break;
                case 1: m = x ^ ((seed + x) * 715 + (Integer.reverseBytes(v) ^ y)); break;
                default: m = (y + v) * 933;
            }
            a = m & 0xd3 ^ (m | m);
            out[i] = Integer.rotateLeft(y + ((v | y) ^ y & 0x112), 13) - c ^ a;
        }
        // selection sort on out[]
        for (int i = 0; i < n; i++) {
            // For each i, finds the extreme entry among i..n-1 under the comparison and swaps it
            // into place. The strict test keeps the first of equal extremes, but the swap can move
            // equal entries past one another, so this sort is not stable.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (ascending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Same last-match rule as findIndex: -1 for no match or a null list.
     */
    public int findLastIndex(int[] list, int target) {
        int a = seed ^ target; int b = Integer.reverse(a); int c = 0x257d7222; int d = b ^ c;
        int n = list == null ? 0 : Math.min(list.length, 32); int out = -1;
        for (int i = 0; i < n; i++) {
            int v = list[i];
            int m = a - Integer.rotateRight(d, v & 31);
            int w = d + (seed + c - ((c | v) ^ c & 0x18a));
            a = m - (c + v) * 27;
            int k = 4;
            // Four passes, with k = 3, 2, 1, 0 inside the body. Each pass xors c with a * v when a
            // - k >= 9, and otherwise with (w + w) * 285.
            while (k-- > 0) { c ^= a - k >= 9 ? a * v : (w + w) * 285; }
            d = w ^ ((a + c) * 469 ^ ((seed | c) ^ c & 0x1bf));
            // (rotateLeft(c, 4) - d) ^ a, compared against target.
            int candidate = Integer.rotateLeft(c, 4) - d ^ a;
            if (candidate == target) out = i;
        }
        return out;
    }

    /**
     * Scales like scrambleDoubles, but also mixes in the low 32 bits of each value's IEEE bit
     * pattern.
     */
    public double[] scrambleDoubleValues(double[] values) {
        int a = seed;
        int x = Integer.bitCount(a);
        int c = 0x257d706a;
        int d = x ^ c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the bit pattern. For 1.0, whose bits
            // are 0x3FF0000000000000, t is 0.
            int t = (int) Double.doubleToLongBits(values[i]);
            int m = c + (t ^ d ^ c >>> (d & 31)) + (d * d - (a + (seed ^ c ^ c << (seed & 31)) ^ d));
            a = d + m;
            c = a - m;
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(d, a & 31) > j) d ^= d + a - (c << (seed & 31));
                else a -= c * c;
            }
            // Same scaling as scrambleDoubles: a factor of 1..128 over a divisor of at least 1, so
            // each element keeps its sign.
            out[i] = values[i] * (((Integer.rotateLeft(c, 3) - d ^ a) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * n is clamped to 0..64 as in longSequence and also seeds a. k counts down from lim - 1 to 0.
     */
    public List<Long> seededSequence(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a);
        int c = 0x257d7068;
        int d = b ^ c;
        List<Long> seq = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int k = lim - 1 - i;
            a ^= Integer.rotateLeft(a, k & 31);
            d = k + c - (d << (d & 31));
            c += a ^ d;
            for (int j = 0; j < 4; j++) d = (d + c) * 191 ^ (a + c) * 593 ^ seed;
            Integer.lowestOneBit(a);
            for (int j = 0; j < 4; j++) c = d ^ d;
            // Same packing as longSequence, with X = rotateLeft(c, 8) ^ a ^ d.
            seq.add((long) (Integer.rotateLeft(c, 8) ^ a ^ d) << 32 ^ c & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Derives two positive longs from x, y and the registers, reduces them to their greatest
     * common divisor, and xors that with register bits.
     */
    public long gcdHash(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x257d7082;
        int e;
        if (a >>> (seed & 31) != 18) e = 628977794 - b;
        else e = b + ((seed | b) ^ b & 0xc7);
        int f = e + x;
        int g = 628977794 - (f * 289 - f);
        int h = e + e * g;
        for (int i = 0; i < 2; i++) {
            g += Integer.rotateLeft(h, g & 31) >= h ? (h + a) * 313 ^ g * x : (seed + a) * 557;
        }
        int k = g ^ seed + g + (Integer.bitCount(x) ^ g);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (a & 0xff) + 1 makes p at least 1. The same holds for q, so the loop below ends.
        long p = Math.abs((long) x) + (a & 0xff) + 1L;
        long q = Math.abs((long) y) + (k & 0xff) + 1L;
        // Euclid's algorithm
        long r;
        // The remainder loop leaves the gcd in p. For example, p = 12 and q = 18 go to (18, 12),
        // then (12, 6), then (6, 0), giving p = 6.
        while (q != 0) { r = p % q; p = q; q = r; }
        // The int on the right is sign-extended to long before the xor, so a negative value sets
        // all 32 high bits of the result.
        return p ^ (a ^ Integer.rotateLeft(k, 31) ^ h);
    }

    /**
     * Produces one output per input, up to 32. A null array gives an empty result.
     */
    public int[] mapInts(int[] inp) {
        int a = seed; int b = Integer.reverse(a); int c = 0x257d701c; int d = b ^ c;
        int n = inp == null ? 0 : Math.min(inp.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = inp[i];
            d ^= a >>> (d & 31);
            for (int j = 3; j > 0; j--) {
                // (a + a) * 661 is tested against j = 3, 2, 1. On each miss, a advances by
                // rotateRight(c, seed & 31).
                if ((a + a) * 661 == j) d = d * d - d * v;
                else a += Integer.rotateRight(c, seed & 31);
            }
            Integer.rotateRight(d, a & 31);
            Integer.reverseBytes(v);
            for (int j = 0; j < 4; j++) {
                // a does not change inside this loop, so c ends as (a + a) * 195.
                c = (a + a) * 195;
            }
            int m = d + d;
            int k = c - (v * a + m);
            c = k + (Integer.rotateLeft(d, k & 31) + m * 9);
            // (rotateLeft(c, 8) + d) ^ a.
            out[i] = Integer.rotateLeft(c, 8) + d ^ a;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first. Each step ends with a four-way switch on (a ^ seed) &
     * 3, and the final state is packed like longSequence.
     */
    public long foldLongsXor(long[] arr) {
        int a = seed; int b = Integer.reverse(a); int c = 0x257d7261; int d = b ^ c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Same 64-to-32 half fold as in hashLongs.
            int t = (int) (v ^ (v >>> 32));
            int s = c & 31;
            int m = d * a ^ Integer.rotateLeft(a, s);
            c ^= Integer.rotateRight(a, s) + ((c | m) ^ c & 0x6e);
            a = (a + m) * 81 ^ a;
            for (int j = 2; j > 0; j--) {
                // >> binds before <=, so (m >> j) is compared with m for j = 2, then 1.
                if (m >> (j & 31) <= m) m -= c * m + (c + t);
                else c ^= (seed | c) ^ c & 0x155;
            }
            int sh = a & 31;
            d = m ^ a - seed - (c >> sh);
            switch ((a ^ seed) & 3) {
                case 0: d -= Integer.rotateLeft(a, seed & 31); break;
                case 1: c = (a | a) ^ a & 0x1d; break;
                case 2: a = d >>> sh ^ a; break;
                case 3: d = c ^ t; break;
                default: a += d + c + (Integer.bitCount(t) ^ a);
            }
        }
        // Same packing, with X = rotateLeft(c, 8) ^ a ^ d.
        return (long) (Integer.rotateLeft(c, 8) ^ a ^ d) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Same last-match rule as findIndex: -1 for no match or a null array.
     */
    public int findIndexAlt(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a);
        int c = 0x257d71f9;
        int d = b ^ c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int j = 4;
            // Four passes, with j = 3, 2, 1, 0 inside the body.
            while (j-- > 0) {
                d -= (a + v) * 335 + (c + d) * 125;
                c -= Integer.rotateRight(c, j & 31) + (a + j);
            }
            int m = a - (a + seed) * 497;
            a = m ^ m + seed;
            int w = c + (a * a ^ c * d);
            // >>> binds before <, so d shifted right unsigned by w & 31 is compared with 6.
            if (d >>> (w & 31) < 6) {
                d ^= Integer.lowestOneBit(v) ^ a ^ (a + d) * 885;
                c = w - (((d | seed) ^ d & 0x2ae) - ((seed | d) ^ d & 0x1bd));
            } else {
                c = Integer.rotateRight(a, seed & 31);
            }
            // (rotateLeft(c, 19) - d) ^ a.
            int expr = Integer.rotateLeft(c, 19) - d ^ a;
            if (expr == target) idx = i;
        }
        return idx;
    }

    /**
     * Builds up to 32 derived values, then applies the same selection sort as selectionSort.
     */
    public int[] sortSelect(int[] nums, boolean asc2) {
        int a = seed; int b = Integer.reverse(a); int c = 0x257d7252; int d = b ^ c;
        int n = nums == null ? 0 : Math.min(nums.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            c ^= (d | v) ^ d & 0x21f;
            // a ^= a ^ c leaves a equal to c.
            a ^= a ^ c;
            for (int j = 0; j < 2; j++) {
                // a does not change here, so two passes of c = a - c return c to its value before
                // the loop, and d ends as seed ^ a.
                c = a - c;
                d = seed ^ a;
            }
            for (int j = 0; j < 2; j++) a += c + d;
            d += (d + a) * 163 + (Integer.lowestOneBit(v) ^ a);
            out[i] = Integer.rotateLeft(c, 12) - d ^ a;
        }
        // selection sort on out[]
        for (int i = 0; i < n; i++) {
            // Same unstable selection pass as in selectionSort.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (asc2 ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of outputs, carrying the registers across elements.
     */
    public int[] rotateInts(int[] vals) {
        int a = seed; int b = Integer.reverse(a); int c = 0x257d70c6; int d = b ^ c;
        int n = vals == null ? 0 : Math.min(vals.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            a ^= ((c | a) ^ c & 0x38f) - (c << (seed & 31));
            // Tests whether (a | seed) ^ (a & 0x24a) differs from 1.
            if (((a | seed) ^ a & 0x24a) != 1) {
                Integer.highestOneBit(a);
                a = seed ^ c ^ (d ^ c);
            } else {
                d -= (a ^ c) + (Integer.highestOneBit(c) ^ d);
            }
            int m = c ^ a - v - ((c | a) ^ c & 0x275);
            // The input's low five bits give the rotation used for w and then for d.
            int s = v & 31;
            int w = d - ((d | a) ^ d & 0xeb ^ Integer.rotateRight(a, s));
            for (int j = 0; j < 2; j++) {
                w = (w ^ (m >>> (a & 31) ^ m - v)) - Integer.rotateRight(a, seed & 31);
            }
            d = Integer.rotateRight(w, s);
            c = m ^ v + d;
            // (rotateLeft(c, 19) - d) ^ a.
            out[i] = Integer.rotateLeft(c, 19) - d ^ a;
        }
        return out;
    }

    /**
     * Works like prefixKeys, with the same null handling, but computes the suffix without looking
     * at the key. c and d evolve per entry from seed alone, so the suffix depends only on seed and
     * the entry's position.
     */
    public Map<String, String> prefixValues(Map<String, String> map, String prefix) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 0x257d6f7c;
        int d = b ^ c;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (map == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> ent : map.entrySet()) {
            String k = String.valueOf(ent.getKey());
            for (int i = 0; i < 4; i++) { d = seed + c - (d & 0x11 ^ (d | d)); }
            d += ((c | d) ^ c & 0x2aa) - ((c | c) ^ c & 0x2b3);
            c = c + ((d >>> (a & 31)) + (c + a) * 163) - (seed + a) * 473;
            // Unsigned lowercase hex of 1 to 8 chars, as in prefixKeys.
            String hv = Integer.toHexString(Integer.rotateLeft(c, 23) - d ^ a);
            res.put(prefix + k + hv, String.valueOf(ent.getValue()));
        }
        return res;
    }

}
