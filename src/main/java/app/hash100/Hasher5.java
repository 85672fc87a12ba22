/*
 * Seeded bit-mixing routines that turn ints, int, long, double and byte arrays, strings, string
 * arrays and an int matrix into ints, packed longs, scaled arrays, running sums, chunk lists,
 * histograms, counted keys and grouped maps. Most methods follow one pattern: they derive two or
 * three int registers from the seed field and a fixed constant (by bit reversal, byte reversal or
 * bit count), update those registers once per element in a loop that may run small fixed inner
 * rounds, and read them per element or at the end. The seed field is the only state the methods
 * share; they read it and never assign it, so each result follows the seed at call time. Null
 * arrays and null strings are handled as empty input.
 */
package app.hash100;

import hashing12.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing functions over ints, arrays and strings.
 * Array inputs are capped at 32 elements (16 per dimension for matrices), strings at 64 characters.
 */
public final class Hasher5 {
    /**
     * Starting state read by the methods; it is public and not final, so assigning it changes the
     * output of later calls, and no method here writes it.
     */
    public int seed         = 492686;
    public final long salt  = 550052652L;

    // ── mixString ─────────────────────────────────────────────────────────────
    public int mixString(String s, int n) {
        // The key n enters only through this XOR with seed; the string is then folded in one char
        // per pass.
        int x = n ^ seed;
        int reverse = Integer.reverse(x);
        int y = 550053020;
        int z = reverse ^ 0x20c9249c;
        // A null string becomes empty, which skips the loop, so the result then depends only on n
        // and seed.
        if (s == null) s = "";
        // A 100-char string and its 64-char prefix give the same result, since later chars are
        // never read.
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            // & binds tighter than ^, so x & 0x396 and x & 0x20e are taken before the XORs; t is
            // rebuilt for each char from x, y and z.
            int t = z ^ ((x | z) ^ x & 0x396 ^ ((x | y) ^ x & 0x20e));
            y -= (x | t) ^ x & 0x31f ^ (seed ^ y);
            // Four inner rounds with j = 3 down to 0; the char is used only as c & 0x1f, the shift
            // of t, so 'a' (97) and 'A' (65) both shift by 1 and act alike.
            for (int j = 4; j-- > 0;) {
                x = x - y + (t >> (c & 0x1f));
                t ^= (Integer.bitCount(y) ^ x) + (y ^ j);
            }
            z = t & 0x29 ^ (t | y) ^ (t + y) * 227;
            x -= y * y;
        }
        // + binds tighter than ^, so the result is (rotateLeft(y, 8) + z) ^ x; int overflow wraps
        // silently throughout.
        return Integer.rotateLeft(y, 8) + z ^ x;
    }

    // ── mixDoubles ────────────────────────────────────────────────────────────
    public double[] mixDoubles(double[] arr) {
        // The output keeps the input length up to 32 elements; a null array gives an empty array,
        // not null.
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 550053035;
        int y = reverse ^ 0x20c924ab;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the IEEE 754 encoding feed the mix; for 1.0 and 2.0 those
            // bits are all zero, so both give bits = 0.
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            // Two passes with j = 1 then 0; state is overwritten each pass, so only the value from
            // j = 0 survives into the lines below.
            for (int j = 2; j-- > 0;) {
                x += y + y;
                state = x ^ j;
            }
            // One shift amount drawn from y serves both the unsigned shift of x here and the
            // signed shift of t two lines below.
            int shift = y & 0x1f;
            x = state * y - (x >>> shift);
            int t = state - (x >>> (x & 0x1f));
            y -= t + t - (t >> shift);
            state = t - (bits * t + x * x);
            // Each output is the input times k / (|y| + 1), where k = 1..128 comes from the low
            // seven mix bits; masked value 5 and y = -3 give 6 / 4 = 1.5. Casting y to double
            // before Math.abs keeps Integer.MIN_VALUE positive, and inputs 0, NaN and infinity
            // come out as 0, NaN and infinity of the same sign.
            out[idx] = arr[idx] * (((Integer.rotateLeft(x, 4) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // ── mixInts ───────────────────────────────────────────────────────────────
    public long[] mixInts(int[] arr) {
        // Each out[idx] is the running value of res after idx + 1 elements, so out[k] depends on
        // all elements up to k; a null array gives length 0.
        int reverse = Integer.reverse(seed);
        int x = 550053403;
        int y = reverse ^ 0x20c9261b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long res = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = x ^ y;
            int u = y + t;
            x = (t | seed) ^ t & 0x2f1;
            int w = x | y;
            int m;
            // Signed comparison; & binds before ^, so this compares (x & 0x159) ^ w with x and
            // picks one of two ways to form m.
            if ((x & 0x159 ^ w) < x) {
                x -= x;
                m = t ^ seed + y + u;
            } else {
                m = t + (y & 0x37d ^ w);
            }
            // The element enters the state only here, XORed with m before it is subtracted from y.
            y -= v ^ m;
            // The high 32 bits come from m ^ (rotateLeft(x, 31) + y) and the low 32 from x.
            // Masking with 0xffffffffL stops sign extension: x = -1 gives 0x00000000FFFFFFFF
            // rather than all ones, which would flip the whole high half. The packed value is
            // subtracted from res with wraparound.
            res -= (long) (m ^ Integer.rotateLeft(x, 31) + y) << 32 ^ x & 0xffffffffL;
            out[idx] = res;
        }
        return out;
    }

    // ── mixInt ────────────────────────────────────────────────────────────────
    public int mixInt(int n) {
        // Closed-form mix of n and seed: no input loop, only three fixed rounds on w.
        int x = seed ^ n;
        int y = Integer.reverse(x) ^ 0x20c92661;
        int z = y ^ (seed + y ^ 0xd302789e);
        // Shift counts are masked with 0x1f, the same five-bit range Java applies to int shifts,
        // so each lies in 0..31.
        int t = x + (y * 550053473 + (x >>> (y & 0x1f)))
                - (550053473 + z + Integer.rotateLeft(550053473, n & 0x1f));
        // u depends only on z and is fixed before the loop, so each round below adds the same
        // amount built from u and seed.
        int u = 550053473 + (550053473 >> (z & 0x1f));
        int w = t ^ (Integer.highestOneBit(n) ^ z) - ((n | t) ^ t & 0x3cf) ^ ((z | z) ^ z & 0x36a);
        for (int j = 0; j < 3; j++) {
            int v = w - Integer.rotateLeft(w, u & 0x1f);
            w = v + ((u << (seed & 0x1f)) + seed * u);
        }
        // - binds tighter than ^, so this is (w - (z - w + rotateLeft(w, s))) ^ (rotateLeft(u, 10)
        // - z).
        return w - (z - w + Integer.rotateLeft(w, seed & 0x1f)) ^ Integer.rotateLeft(u, 10) - z;
    }

    // ── mixPair ───────────────────────────────────────────────────────────────
    public int mixPair(int aIn, int bIn) {
        // a and b enter symmetrically here, but aIn is used on its own later in w and y, so
        // mixPair(a, b) and mixPair(b, a) generally differ.
        int x = bIn ^ aIn ^ seed;
        int reverse = Integer.reverse(x);
        int y = 550052668;
        int z = reverse ^ 0x20c9233c;
        int t = z - (((seed | z) ^ z & 0x1e2) + z * 550052668);
        // + binds before ^: w = x ^ (t + aIn).
        int w = x ^ t + aIn;
        for (int j = 4; j > 0; j--) {
            // (w | w) is w, so the tested value is w with the bits of 0x1f4 cleared; w stays fixed
            // in the loop while y changes, so later passes can switch branch.
            if (((w | w) ^ w & 0x1f4) >= y) {
                y = y + aIn - w * aIn;
            } else {
                t ^= Integer.rotateRight(y, t & 0x1f);
            }
        }
        // Rotating by t & 0x1f and then by 27 equals one left rotation by their sum mod 32.
        return Integer.rotateLeft(Integer.rotateLeft(y, t & 0x1f), 27) ^ w ^ t;
    }

    // ── foldString ────────────────────────────────────────────────────────────
    public int foldString(String s, int n) {
        // The start uses bitCount rather than bit reversal, so any n ^ seed with the same number
        // of set bits gives the same z, while x keeps the full value.
        int x = n ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 550053461;
        int z = bitCount ^ 0x20c92655;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            s.charAt(idx);
            // + binds before ^: t = z ^ ((lowestOneBit(seed) ^ y) + 2z).
            int t = z ^ (Integer.lowestOneBit(seed) ^ y) + (z + z);
            x = (x ^ (Integer.reverse(t) ^ x) - (t - y)) + y;
            // Single pass; y is updated first, so the x update already sees the new y.
            for (int j = 0; j < 1; j++) {
                y += x - seed - y * t;
                x -= (x >>> (x & 0x1f)) + y * t;
            }
            z = t ^ y - y;
        }
        // Parsed as (rotateLeft(y, 4) - z) ^ x.
        return Integer.rotateLeft(y, 4) - z ^ x;
    }

    // ── mixBytes ──────────────────────────────────────────────────────────────
    public byte[] mixBytes(byte[] arr, int n) {
        // Output length equals the input length up to 32; a null array gives an empty array.
        int x = n ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 550052922;
        int z = reverseBytes ^ 0x20c9243a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // b is a signed byte in -128..127 and enters the arithmetic as a signed int; b & 0x1f
            // still gives a shift in 0..31, with b = -1 giving 31.
            byte b = arr[idx];
            int t = x - ((y ^ x) + (z ^ seed));
            int u = (t ^ (z + t) * 111 - (seed + y) * 617) - (y + y + (z >> (b & 0x1f)));
            // Signed test on a product that can wrap; the first branch rewrites both x and y, the
            // second only x.
            if ((y + b) * 621 <= 20) {
                x = u ^ (Integer.bitCount(u) ^ y);
                y ^= z << (x & 0x1f);
            } else {
                x = u ^ (u - b ^ (y ^ u));
            }
            // Sign-extending shift by its own low five bits, so a negative z stays negative.
            z >>= z & 0x1f;
            // The cast keeps only the low 8 bits of (rotateLeft(y, 21) + z) ^ x.
            out[idx] = (byte) (Integer.rotateLeft(y, 21) + z ^ x);
        }
        return out;
    }

    // ── foldLongs ─────────────────────────────────────────────────────────────
    public long foldLongs(long[] arr) {
        // A null or empty array skips the loop, and the result then comes from seed alone.
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x20c92607;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = arr[idx];
            int y = x - (x + state);
            // (int) (v ^ v >>> 32) folds both halves of the long into 32 bits, the same fold as
            // Long.hashCode, so changes in the high word still count.
            int z = state ^ (((int) (v ^ v >>> 32) | 0x20c92607) ^ 0x204);
            // Two passes; reverseBytes(j) moves j into the top byte, so j = 1 XORs in 0x01000000
            // and j = 0 adds nothing from j.
            for (int j = 0; j < 2; j++) {
                int rotL = Integer.rotateLeft(y, seed & 0x1f);
                z = Integer.rotateRight(z, 7) + rotL;
                y ^= Integer.reverseBytes(j) ^ 0x20c92607;
            }
            x = y + (Integer.reverse(z) ^ z);
            state = z + ((x | 0x20c92607) ^ x & 0x3aa) + (seed ^ 0x20c92607);
        }
        // << binds before & and & before ^: the high word is rotateLeft(550053383, 8) ^ state ^ x,
        // and the low word is the constant itself, zero-extended.
        return (long) (Integer.rotateLeft(550053383, 8) ^ state ^ x) << 32 ^ 550053383 & 0xffffffffL;
    }

    // ── groupByMix ────────────────────────────────────────────────────────────
    public Map<Integer, List<Integer>> groupByMix(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 550053172;
        int y = bitCount ^ 0x20c92534;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps buckets in the order they are first hit, so map iteration follows
        // the data, not the key value.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Reads the kept elements from last to first: an array of length 40 is visited at
            // index 31 down to 0.
            int v = arr[n - 1 - idx];
            int t = state + (y ^ seed);
            int u;
            // Only the first branch folds v into u; both build u from y and x.
            if ((y ^ seed) == x) {
                u = y + (t + x - x * seed) + (t + v) * 453;
            } else {
                u = y - (x - x ^ (y + y) * 619);
            }
            x ^= Integer.rotateLeft(t, seed & 0x1f);
            y = u ^ Integer.rotateLeft(t, x & 0x1f) + (Integer.reverseBytes(v) ^ u);
            state = t ^ x << (seed & 0x1f);
            // Clearing the sign bit before % 11 keeps keys in 0..10; a combined value of -1
            // becomes 2147483647, and 2147483647 % 11 = 1.
            int bucket = ((Integer.rotateLeft(x, 1) + y ^ state) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Lists hold v ^ y, not the original elements, in visit order.
            list.add(v ^ y);
        }
        return map;
    }

    // ── accumulateLongs ───────────────────────────────────────────────────────
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 550053539;
        int y = reverse ^ 0x20c926a3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long res = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // t is rebuilt for each element from x and y as they stand before this element is
            // mixed in.
            int t = y + (x + y) * 71;
            // v & 0x1f sets the rotation of t; the element also enters x through reverseBytes(v)
            // on the next line.
            int u = t ^ (Integer.lowestOneBit(state) ^ x ^ Integer.rotateLeft(t, v & 0x1f));
            x += Integer.reverseBytes(v) ^ x ^ (seed + state) * 501;
            state += (x + u) * 727;
            y = u - (Integer.highestOneBit(state) ^ x);
            switch ((state ^ state) & 3) {
                case 0: x += v * x; break;
                case 1: x = Integer.rotateLeft(x, x & 0x1f); break;
                default: state += seed * y;
            }
            // Packs (rotateLeft(x, 27) + y) ^ state into the high word and x, without sign
            // extension, into the low word; res is a wrapping running sum, so out holds prefix
            // sums of these packed values.
            res += (long) (Integer.rotateLeft(x, 27) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[idx] = res;
        }
        return out;
    }

    // ── indexOfMatch ──────────────────────────────────────────────────────────
    public int indexOfMatch(int[] arr, int target) {
        // target both seeds x and is the value each step's mix is compared with.
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 550052939;
        int z = bitCount ^ 0x20c9244b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 for a null or empty array or when no step matches.
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = z - (seed + y) * 165;
            for (int j = 2; j > 0; j--) {
                // Each of two passes picks one of two decrements; seed * t can wrap, which only
                // affects which branch runs.
                y -= seed * t > y ? y ^ x ^ (x + t) * 455 : t * y;
            }
            int u = t ^ (t ^ y);
            z = u ^ x ^ u + u;
            for (int j = 0; j < 2; j++) {
                if (y + j != y) {
                    // The element's only use is v & 0x1f as this shift, so elements with equal low
                    // five bits act alike.
                    z = y << (v & 0x1f);
                } else {
                    x = (y ^ y) - seed * z;
                }
            }
            // found is overwritten on each hit, so the index returned is the last match among the
            // first 32 elements.
            if ((Integer.rotateLeft(y, 8) - z ^ x) == target) found = idx;
        }
        return found;
    }

    // ── histogramChars ────────────────────────────────────────────────────────
    public int[] histogramChars(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 550053346;
        int y = reverse ^ 0x20c925e2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // Fourteen bins; each char adds 1..4 to one bin, so the bins sum to between len and 4 *
        // len, such as 2..8 for a two-char string.
        int[] out = new int[14];
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            // Signed product that can wrap; in the equal case y is rebuilt from rotations instead.
            if ((seed + y) * 305 != x) {
                y -= x * x + (x + y) * 235;
            } else {
                y = Integer.rotateLeft(x, y & 0x1f) - Integer.rotateRight(y, x & 0x1f);
            }
            int t = state - (Integer.highestOneBit(y) ^ x);
            // c & 0x1f is the shift here, and c also enters x on the next line, so the whole char
            // value counts.
            state = t - (t << (c & 0x1f));
            x -= c + y;
            // The sign bit is cleared before % 14, so the index stays in 0..13.
            out[((Integer.rotateLeft(x, 4) ^ state ^ y) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return out;
    }

    // ── splitChunks ───────────────────────────────────────────────────────────
    public String[] splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 550052998;
        int y = bitCount ^ 0x20c92486;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cy = new StringBuilder();
        // Each char is appended before the split test, so chunks are never empty and joining them
        // gives back the kept prefix in order.
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            for (int j = 0; j < 2; j++) y -= x * state - (state + state);
            y -= seed + x - (x - c);
            x += x * c ^ y + c;
            state += y;
            cy.append(c);
            // A chunk closes when bits 1 and 2 of the mix are both zero: a mix ending in binary
            // 1001 splits, one ending in 0010 does not.
            if (((Integer.rotateLeft(x, 22) ^ state ^ y) & 6) == 0) {
                parts.add(cy.toString()); cy = new StringBuilder();
            }
        }
        // Keeps a trailing partial chunk; a null or empty string gives a zero-length array.
        if (cy.length() > 0) parts.add(cy.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // ── countHexKeys ──────────────────────────────────────────────────────────
    public Map<String, Integer> countHexKeys(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 550053481;
        int y = reverse ^ 0x20c92669;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String str = arr[idx];
            // A null element hashes as 0 and contributes an empty string part to its key.
            int h = str == null ? 0 : str.hashCode();
            x -= x * y - (state ^ x);
            int t = state + Integer.rotateRight(y, state & 0x1f);
            // Four passes, j = 4 down to 1; y * j >= 6 is a signed test that can wrap.
            for (int j = 4; j > 0; j--) {
                if (y * j >= 6) x ^= (t ^ h) - (y ^ h);
                else y -= t + t - (Integer.bitCount(x) ^ x);
            }
            // Three passes; each either grows t from y and x or rewrites x as 2x - t.
            for (int j = 0; j < 3; j++) {
                if (x + x >= t) t += (y >>> (x & 0x1f)) + (y - x);
                else x += x - t;
            }
            int shift = t & 0x1f;
            state = t ^ (Integer.rotateRight(y, shift) ^ t >> shift);
            // The key is the trimmed string plus the low five mix bits in lowercase hex without
            // padding, "0" to "1f"; " ab " with bits 26 gives "ab1a".
            String kx = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(x, 12) - y ^ state) & 0x1f);
            // Counts each key; LinkedHashMap keeps first-insertion order, and strings that trim to
            // the same text share a key when their bits agree.
            cnt.put(kx, cnt.getOrDefault(kx, 0) + 1);
        }
        return cnt;
    }

    // ── scaleDoubles ──────────────────────────────────────────────────────────
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 550052743;
        int y = bitCount ^ 0x20c92387;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Low 32 bits of the double's encoding, as in mixDoubles.
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            x = (x ^ (Integer.bitCount(y) ^ y ^ state * bits)) - (((bits | state) ^ state & 0x10) - (y ^ state));
            Integer.rotateLeft(state, seed & 0x1f);
            Integer.rotateRight(y, y & 0x1f);
            // Three rounds; ^ binds loosest, so each is state ^= ((state + y) * 23) ^ (state >> (x
            // & 0x1f)).
            for (int j = 0; j < 3; j++) state ^= (state + y) * 23 ^ state >> (x & 0x1f);
            for (int j = 0; j < 1; j++) {
                if ((y ^ y) < x) x -= (Integer.reverse(state) ^ state) + (state + state);
                else y += x + x - (y + x) * 609;
            }
            // (state | state) is state, so y becomes state with the bits of 0x18d cleared.
            y = (state | state) ^ state & 0x18d;
            // Same scaling rule as mixDoubles: input times k / (|y| + 1) with k in 1..128.
            out[idx] = arr[idx] * (((Integer.rotateLeft(x, 27) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // ── mixToString ───────────────────────────────────────────────────────────
    public String mixToString(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 550053370;
        int y = reverse ^ 0x20c925fa;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // One output char per step, up to 64; a null or empty string gives "".
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            s.charAt(len - 1 - idx);
            // The low two bits of (2y) * 353 pick this step's update.
            switch ((y + y) * 353 & 3) {
                case 0: state = state & 0x2b2 ^ (x | state); break;
                case 1: y -= (y + x) * 547 + (x + state); break;
                case 2: break;
                case 3: state -= x + y; break;
                default: Integer.rotateLeft(x, y & 0x1f);
            }
            // A fresh two-slot array per step; vars[0] and vars[1] feed the two passes of the loop
            // below in turn.
            int[] vars = new int[2];
            int t = y >> (seed & 0x1f);
            x = t - Integer.rotateLeft(t, t & 0x1f);
            state += (state >> (seed & 0x1f)) - (state + state);
            vars[0] = (y | state) ^ y & 0x7a;
            vars[1] = seed + x;
            for (int j = 0; j < 2; j++) y += Integer.rotateLeft(state, x & 0x1f) ^ vars[j] * state;
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(x, 3) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // ── digestInt ─────────────────────────────────────────────────────────────
    public int digestInt(int n) {
        int x = seed ^ n;
        // y depends on n ^ seed only through its count of set bits.
        int y = Integer.bitCount(x) ^ 0x20c92530;
        int z = (Integer.lowestOneBit(550053168) ^ y) + (y ^ Integer.reverseBytes(550053168));
        int t = (x ^ z - x) - 550053168 * z;
        int u = 550053168 - (Integer.reverse(t) ^ z);
        int w = t << (seed & 0x1f) ^ (u ^ u);
        // Three passes; w + j != w fails only for j = 0, so the else branch runs at j = 0 and the
        // first branch at j = 1 and 2.
        for (int j = 0; j < 3; j++) {
            if (w + j != w) u -= (seed ^ z) - (z ^ n);
            else z -= Integer.rotateRight(u, seed & 0x1f) ^ ((u | w) ^ u & 0x51);
        }
        // Parsed as rotateLeft(u, 27) ^ w ^ z.
        return Integer.rotateLeft(u, 27) ^ w ^ z;
    }

    // ── groupTreeMap ──────────────────────────────────────────────────────────
    public Map<Integer, List<Integer>> groupTreeMap(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 550053486;
        int y = reverse ^ 0x20c9266e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap iterates bucket keys in ascending order, 0 to 9, unlike the insertion-ordered
        // groupings.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = state - ((x >>> (state & 0x1f)) + (x - y));
            y += seed;
            // The low two bits pick one of four updates to t or y.
            switch ((Integer.reverseBytes(x) ^ y) & 3) {
                case 0: t -= seed + t; break;
                case 1: t = (t | y) ^ y & 8; break;
                case 2: y ^= seed + y ^ y - t; break;
                case 3: y = (Integer.bitCount(v) ^ x) + Integer.rotateRight(x, seed & 0x1f); break;
                default: y ^= (x ^ v) - (y + v);
            }
            int u = x + y;
            x = x ^ Integer.lowestOneBit(x) ^ u;
            // v & 0x1f sets the shift of x; v also enters through bitCount in case 3 and through
            // the stored value.
            state = t - (x << (v & 0x1f)) - seed * y;
            // Sign bit cleared before % 10, so keys stay in 0..9.
            int g = ((Integer.rotateLeft(x, 6) + y ^ state) & 0x7fffffff) % 10;
            List<Integer> list = map.get(g);
            if (list == null) {
                list = new ArrayList<>();
                map.put(g, list);
            }
            // Stored values are v ^ y, kept in input order within each bucket.
            list.add(v ^ y);
        }
        return map;
    }

    // ── findLastMatch ─────────────────────────────────────────────────────────
    public int findLastMatch(int[] arr, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 550052768;
        int z = bitCount ^ 0x20c923a0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = x + (x + z) * 243;
            // Three rounds; each XORs t with 2z and pulls y toward seed through a rotation of z.
            for (int j = 0; j < 3; j++) {
                t ^= z + z;
                y -= Integer.rotateRight(z, t & 0x1f) + (y - seed);
            }
            // The element's only use is v & 0x1f as this shift, so elements with equal low five
            // bits update z alike from the same state.
            z += (z >> (v & 0x1f)) - (t + z);
            y = Integer.rotateRight(y, z & 0x1f);
            x = t + seed * z;
            // Overwritten on each hit, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(y, 10) ^ x ^ z) == target) found = idx;
        }
        return found;
    }

    // ── accumulateLongsAlt ────────────────────────────────────────────────────
    public long[] accumulateLongsAlt(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 550052827;
        int y = bitCount ^ 0x20c923db;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long res = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // Precedence gives t = y - ((y * y) ^ (y >> (state & 0x1f))).
            int t = y - (y * y ^ y >> (state & 0x1f));
            // The element enters here through v ^ t.
            state += (v ^ t) - (Integer.lowestOneBit(t) ^ t);
            y = t + (t * state + (x ^ x));
            x ^= y * state;
            for (int j = 0; j < 1; j++) {
                y += Integer.rotateLeft(y, seed & 0x1f) - (x << (x & 0x1f));
                x ^= y ^ state;
            }
            // Packs rotateLeft(x, 24) ^ state ^ y high and x low without sign extension; out holds
            // the wrapping running sums.
            res += (long) (Integer.rotateLeft(x, 24) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = res;
        }
        return out;
    }

    // ── mixBytesAlt ───────────────────────────────────────────────────────────
    public byte[] mixBytesAlt(byte[] arr, int n) {
        int x = n ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 550053378;
        int z = reverseBytes ^ 0x20c92602;
        int mm = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[mm];
        for (int idx = 0; idx < mm; idx++) {
            byte b = arr[idx];
            // >>> and + bind before the outer +: t = x + ((z >>> s) + (z + y)).
            int t = x + ((z >>> (seed & 0x1f)) + (z + y));
            Integer.rotateLeft(z, b & 0x1f);
            // Three rounds; & and >>> bind before ^: y = (y & 0x361) ^ (y | z) ^ (t >>> (y &
            // 0x1f)).
            for (int j = 0; j < 3; j++) y = y & 0x361 ^ (y | z) ^ t >>> (y & 0x1f);
            x = Integer.rotateRight(t ^ t + z, y & 0x1f);
            // The cast keeps the low 8 bits of rotateLeft(y, 29) ^ x ^ z.
            out[idx] = (byte) (Integer.rotateLeft(y, 29) ^ x ^ z);
        }
        return out;
    }

    // ── countKeysAlt ──────────────────────────────────────────────────────────
    public Map<String, Integer> countKeysAlt(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 550053175;
        int y = reverseBytes ^ 0x20c92537;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String str = arr[idx];
            // A null element hashes as 0 and its key is the bare hex suffix.
            int h = str == null ? 0 : str.hashCode();
            x ^= seed;
            // h & 0x1f is the only use of the string's hash, as the unsigned shift of y.
            int t = state ^ (y >>> (h & 0x1f) ^ x + y);
            y = Integer.rotateRight(x, t & 0x1f);
            state = t + (Integer.lowestOneBit(t) ^ t);
            Integer.reverse(h);
            // x and seed do not change in the loop, so y gains the same rotated x four times.
            for (int j = 0; j < 4; j++) y += Integer.rotateLeft(x, seed & 0x1f);
            // Key is the trimmed string plus the low five mix bits in lowercase hex, "0" to "1f".
            String kk = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(x, 21) - y ^ state) & 0x1f);
            cnt.put(kk, cnt.getOrDefault(kk, 0) + 1);
        }
        return cnt;
    }

    // ── scrambleInt ───────────────────────────────────────────────────────────
    public int scrambleInt(int n) {
        int x = seed ^ n;
        int y = Integer.reverse(x) ^ 0x20c9270f;
        // n enters a second time through its byte-reversed form; shift is reused for both shifts
        // of z below.
        int z = 550053647 + (Integer.reverseBytes(n) ^ x);
        int shift = z & 0x1f;
        int t = x - ((x >>> shift) + ((z | y) ^ z & 0x128));
        // In the equal case t is adjusted; otherwise y is rebuilt from seed, t and y.
        if (y + y != t) {
            int u = (Integer.highestOneBit(seed) ^ t) + (seed + t) ^ y;
            y = u - (u - u);
        } else {
            t -= y - n ^ (t + y) * 215;
        }
        int w = t + ((z >>> shift) + (Integer.highestOneBit(z) ^ y));
        // Parsed as (rotateLeft(z, 16) - y) ^ w.
        return Integer.rotateLeft(z, 16) - y ^ w;
    }

    // ── mixGcd ────────────────────────────────────────────────────────────────
    public long mixGcd(int aIn, int bIn) {
        // aIn and bIn are XORed with seed here, but aIn is also used alone later, so argument
        // order matters.
        int x = aIn ^ bIn ^ seed;
        int reverse = Integer.reverse(x);
        int y = 550053271;
        int z = reverse ^ 0x20c92597;
        int t = x ^ x >> 23;
        int u = (z ^ t) + (z ^ Integer.reverseBytes(z));
        int w = u - (Integer.rotateLeft(u, 23) ^ (0x20c92597 ^ aIn));
        // Signed comparison with a fixed threshold picks whether w and t or y is rewritten.
        if (-861733103 <= w) {
            w = (w << 23) + (550053271 + w);
            t = t & 6 ^ (t | 0x20c92597);
        } else {
            y = 0x20c92597 ^ w << (aIn & 0x1f);
        }
        // The low two bits of y * seed pick one of four adjustments.
        switch (y * seed & 3) {
            case 0: w -= seed * w - (Integer.highestOneBit(y) ^ y); break;
            case 1: t -= seed * t + (t - aIn); break;
            case 2: y -= y; break;
            case 3: t ^= (w + t) * 605; break;
            default: w ^= Integer.rotateRight(y, seed & 0x1f);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // 1..256 makes both operands at least 1, so the loop never divides by zero.
        long p = Math.abs((long) aIn) + (t & 0xff) + 1L;
        long q = Math.abs((long) bIn) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (q != 0L) {
            // For p = 16 and q = 24 the pairs go 16,24 then 24,16 then 16,8 then 8,0, leaving p =
            // 8.
            long r = p % q;
            p = q;
            q = r;
        }
        // Parsed as p ^ (t ^ (rotateLeft(y, 17) + w)); the int is sign-extended, so a negative mix
        // sets all high 32 bits of the gcd.
        return p ^ (t ^ Integer.rotateLeft(y, 17) + w);
    }

    // ── groupReversed ─────────────────────────────────────────────────────────
    public Map<Integer, List<Integer>> groupReversed(int[] arr) {
        int state = seed;
        Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int x = 550053545;
        for (int idx = 0; idx < n; idx++) {
            // Visits the kept elements from last to first.
            int v = arr[n - 1 - idx];
            int t = x ^ seed * x;
            int u = (t | v) ^ t & 7;
            for (int j = 2; j > 0; j--) {
                // u - (u - t - k) reduces to t + k, so u becomes t + (u >> (t & 0x1f)) with
                // wraparound.
                u -= u - t - (u >> (t & 0x1f));
                t -= Integer.bitCount(j) ^ state;
            }
            int w = t + state;
            // The low two bits of w pick the update; the default case handles 3.
            switch (w & 3) {
                case 0: t -= (seed + t) * 905; break;
                case 1: state -= u ^ t; break;
                case 2: t = (t + v) * 661 + w * 327; break;
                default: u -= t - t;
            }
            x = t ^ Integer.rotateRight(state, state & 0x1f);
            // Sign bit cleared before % 3, so keys are 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(x, 20) + u ^ state) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Lists hold v ^ u in visit order, under insertion-ordered keys.
            list.add(v ^ u);
        }
        return map;
    }

    // ── splitWords ────────────────────────────────────────────────────────────
    public List<String> splitWords(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 550053250;
        int y = reverseBytes ^ 0x20c92582;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cy = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            for (int j = 0; j < 2; j++) {
                // Two passes rebuild y from rotated state, x and its reversal, minus (state + j) *
                // 593.
                y = (y ^ Integer.rotateRight(state, seed & 0x1f) + (Integer.highestOneBit(y) ^ x) ^ Integer.reverse(x))
                        - (state + j) * 593;
            }
            Integer.highestOneBit(c);
            for (int j = 3; j > 0; j--) {
                if (seed + x <= x) Integer.highestOneBit(x);
            }
            // c & 0x1f is the rotation of y, so the char enters the state only through its low
            // five bits.
            state = Integer.rotateRight(y, c & 0x1f) + (seed + y);
            int t = x * state ^ Integer.rotateRight(y, state & 0x1f);
            x = t ^ (state + state) * 997 - (t - state);
            cy.append(c);
            // A chunk closes when bit 1 of the mix is zero.
            if (((Integer.rotateLeft(x, 4) + y ^ state) & 2) == 0) {
                parts.add(cy.toString()); cy = new StringBuilder();
            }
        }
        // Keeps a trailing partial chunk; the returned ArrayList is empty for a null or empty
        // string.
        if (cy.length() > 0) parts.add(cy.toString());
        return parts;
    }

    // ── histogramReversed ─────────────────────────────────────────────────────
    public int[] histogramReversed(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 550052813;
        int y = reverse ^ 0x20c923cd;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] out = new int[14];
        for (int idx = 0; idx < len; idx++) {
            // Reads the kept prefix from its last char back to the first.
            char c = s.charAt(len - 1 - idx);
            // Signed product that can wrap; it picks whether x or y absorbs the other.
            if (y * seed > 1) x += (x | y) ^ x & 0x208;
            else y -= (seed | x) ^ x & 0x102;
            int t = x - (y ^ c);
            for (int j = 0; j < 2; j++) {
                // Two rounds; state here holds the previous step's u, or seed at the first step.
                t += state - c;
                y ^= t * state;
            }
            int u = c + y;
            int w = t ^ state ^ u * 93;
            x = w - Integer.rotateRight(w, state & 0x1f);
            // Sign bit cleared before % 14; each step adds 1..4 to one of the 14 bins.
            out[((Integer.rotateLeft(x, 18) ^ u ^ y) & 0x7fffffff) % 14] += (y & 3) + 1;
            // Carries c + y from this char into the next step.
            state = u;
        }
        return out;
    }

    // ── foldMatrix ────────────────────────────────────────────────────────────
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 550052724;
        int y = reverse ^ 0x20c92374;
        // At most 16 rows and 16 entries per row are read; null rows are skipped and empty rows
        // add nothing.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int col = 0; col < m; col++) {
                    // Each row is read from its last kept entry back to index 0, so a row of
                    // length 20 is read at columns 15 down to 0.
                    int t = state + (row[m - 1 - col] + state);
                    state = t - (y - t + (seed ^ y));
                    for (int j = 0; j < 4; j++) state -= state - seed;
                    int shift = state & 0x1f;
                    // One shift amount from state is used for both rotations.
                    int u = Integer.rotateLeft(x, shift) + Integer.rotateLeft(y, shift);
                    // Three passes, j = 3 down to 1, each choosing by a signed compare of x - j
                    // with u.
                    for (int j = 3; j > 0; j--) {
                        if (x - j <= u) state ^= Integer.rotateRight(x, u & 0x1f) - u * u;
                        else state += Integer.rotateRight(u, x & 0x1f) - u * j;
                    }
                    y = (x >> (seed & 0x1f)) + u;
                    x -= (seed + x) * 331 + x * y;
                }
            }
        }
        // Packs (rotateLeft(x, 5) - y) ^ state high and x low without sign extension.
        return (long) (Integer.rotateLeft(x, 5) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    // ── foldLongsReversed ─────────────────────────────────────────────────────
    public long foldLongsReversed(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 550053197;
        int y = reverse ^ 0x20c9254d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            // Visits the kept longs from last to first.
            long v = arr[n - 1 - idx];
            // Folds both halves of the long into one int, as Long.hashCode does.
            int folded = (int) (v ^ v >>> 32);
            int t = x - (state - state + Integer.rotateLeft(x, x & 0x1f));
            int u = (t + seed) * 183;
            switch (((u | u) ^ u & 0x2ff) & 3) {
                case 0: state = Integer.rotateRight(u, folded & 0x1f); break;
                case 1: u ^= u - state; break;
                case 2: state ^= state - seed ^ state - u; break;
                case 3: u -= (state >> (folded & 0x1f)) + u * folded; break;
                default: u += u << (t & 0x1f);
            }
            // >>> binds before ^: x = t + (((folded + state) * 261) ^ (u >>> (u & 0x1f))).
            x = t + ((folded + state) * 261 ^ u >>> (u & 0x1f));
            state ^= x * state;
            y = state * state + u;
        }
        // Packs (rotateLeft(x, 4) - y) ^ state high and x low without sign extension.
        return (long) (Integer.rotateLeft(x, 4) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    // ── hashInt ───────────────────────────────────────────────────────────────
    public int hashInt(int n) {
        int x = seed ^ n;
        Integer.reverse(x);
        // No loop; the result is a closed-form mix of n and seed.
        int y = (x ^ seed) + (x + x);
        int z = 550053639 - x * x - seed;
        int t;
        // Signed product that can wrap; the first branch also multiplies x by seed.
        if ((n + y) * 839 < 10) {
            x *= seed;
            t = y - ((x | z) ^ x & 0x202);
        } else {
            t = y - z;
        }
        // Parsed as (rotateLeft(z, 27) - t) ^ x.
        return Integer.rotateLeft(z, 27) - t ^ x;
    }

    // ── splitTokens ───────────────────────────────────────────────────────────
    public List<String> splitTokens(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 550052783;
        int y = bitCount ^ 0x20c923af;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cy = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            int t = ((y | state) ^ y & 0x162) + (y >> (x & 0x1f));
            // A signed test on state shifted by seed's low five bits picks whether state or t
            // absorbs the char.
            if (state << (seed & 0x1f) >= 1) state ^= t + c;
            else t += t * y + (y >>> (y & 0x1f));
            // c & 0x1f sets the unsigned shift of t.
            state ^= t >>> (c & 0x1f);
            x = Integer.lowestOneBit(state) ^ y;
            y += (y ^ c) - seed * x;
            cy.append(c);
            // A chunk closes when the low two bits of the mix are zero.
            if (((Integer.rotateLeft(x, 4) ^ state ^ y) & 3) == 0) {
                parts.add(cy.toString()); cy = new StringBuilder();
            }
        }
        if (cy.length() > 0) parts.add(cy.toString());
        return parts;
    }

    // ── pairGcd ───────────────────────────────────────────────────────────────
    public long pairGcd(int aIn, int bIn) {
        int x = aIn ^ bIn ^ seed;
        int y = Integer.bitCount(x) ^ 0x20c92363;
        int z = x ^ ((y + y) * 777 ^ (seed ^ 0x20c92363));
        int t = z ^ (Integer.highestOneBit(z) ^ 0x20c92363);
        // Two rounds, each subtracting reverse(t) ^ y from t.
        for (int j = 0; j < 2; j++) t -= Integer.reverse(t) ^ y;
        int shift = t & 0x1f;
        int u = y - Integer.rotateLeft(t, shift);
        int w = 550052707 + (Integer.rotateLeft(t, shift) + Integer.rotateRight(550052707, shift));
        for (int j = 0; j < 2; j++) {
            // Compares the unsigned shift with 24; otherwise t += t >> j, which doubles t at j = 0
            // and adds half of t, rounded toward negative infinity, at j = 1.
            if (t >>> (seed & 0x1f) == 24) u -= u ^ t;
            else t += t >> (j & 0x1f);
        }
        // Both operands are at least 1 after the 1..256 adjustment, and the long widening keeps
        // Integer.MIN_VALUE positive.
        long p = Math.abs((long) aIn) + (t & 0xff) + 1L;
        long q = Math.abs((long) bIn) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        // Parsed as p ^ (t ^ (rotateLeft(w, 13) - u)), with the int sign-extended to long.
        return p ^ (t ^ Integer.rotateLeft(w, 13) - u);
    }

    // ── countHashKeys ─────────────────────────────────────────────────────────
    public Map<String, Integer> countHashKeys(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 550052739;
        int y = reverse ^ 0x20c92383;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String str = arr[idx];
            // A null element hashes as 0; the hash is offset by x, scaled by 613 and added to
            // state with wraparound.
            int t = state + ((str == null ? 0 : str.hashCode()) + x) * 613;
            int u = t - (y * x - (t + y) * 423);
            state = u - (seed ^ x ^ (u ^ y));
            for (int j = 0; j < 1; j++) {
                // If x shifted by state's low five bits equals state, x is XORed with one formula,
                // otherwise with (x + state) * 793.
                x ^= x << (state & 0x1f) == state ? (x + y) * 275 - (state >>> (x & 0x1f)) : (x + state) * 793;
            }
            x -= x * state - (state >>> (y & 0x1f));
            // Key is the trimmed string plus the low five mix bits in lowercase hex, "0" to "1f".
            String kk = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(x, 2) - y ^ state) & 0x1f);
            cnt.put(kk, cnt.getOrDefault(kk, 0) + 1);
        }
        return cnt;
    }

    // ── splitReversed ─────────────────────────────────────────────────────────
    public List<String> splitReversed(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 550053559;
        int y = bitCount ^ 0x20c926b7;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cy = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Chunks are built from the end of the kept prefix backwards, so each chunk holds its
            // chars in reverse and the chunks joined give the reversed prefix; "abc" split after
            // the first step gives ["c", "ba"].
            char c = s.charAt(len - 1 - idx);
            // Three rounds; ^ binds loosest, so each is state = (state + (y + seed)) ^ (y * x).
            for (int j = 3; j > 0; j--) state = state + (y + seed) ^ y * x;
            int t = x ^ (Integer.highestOneBit(seed) ^ state) - (y ^ c);
            int u = state - ((state | state) ^ state & 0x247);
            state = u ^ seed + u;
            x = t + (Integer.highestOneBit(state) ^ y);
            cy.append(c);
            // A chunk closes when bit 1 of the mix is zero.
            if (((Integer.rotateLeft(x, 1) - y ^ state) & 2) == 0) {
                parts.add(cy.toString()); cy = new StringBuilder();
            }
        }
        if (cy.length() > 0) parts.add(cy.toString());
        return parts;
    }

    // ── sortMixed ─────────────────────────────────────────────────────────────
    public int[] sortMixed(int[] arr, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 550052903;
        int y = bitCount ^ 0x20c92427;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // out holds mixed values, not the input elements, so the sorted result orders the mixes.
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = y + (y + x);
            for (int j = 0; j < 3; j++) t = ((seed | x) ^ x & 0x21e) + (Integer.bitCount(state) ^ x);
            x ^= t + x;
            y = t ^ seed * x - ((v | t) ^ t & 0x1c4);
            // A left rotation by 0 returns x unchanged, so this compares x with y.
            if (Integer.rotateLeft(x, 0) != y) y += y * state + (y + y) * 939;
            else x ^= state - (y ^ x);
            // Parsed as (rotateLeft(x, 31) - y) ^ state.
            out[idx] = Integer.rotateLeft(x, 31) - y ^ state;
        }
        // selection sort, descending or ascending
        for (int i = 0; i < n; i++) {
            // Selection sort; [3, 1, 2] ascending swaps 1 to the front giving [1, 3, 2], then 2
            // into place giving [1, 2, 3]. Strict comparisons keep the first of equal extremes,
            // and 32 elements need at most 496 comparisons.
            int best = i;
            for (int k = i + 1; k < n; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) best = k;
            }
            // The swap also runs when best == i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // ── foldStringReversed ────────────────────────────────────────────────────
    public int foldStringReversed(String s, int n) {
        int x = n ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x20c924d2;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // Reads the kept prefix from its last char back to the first.
            char c = s.charAt(len - 1 - idx);
            // Precedence gives y = (550053074 >> (x & 0x1f)) ^ (y ^ ((seed ^ x) - (y << (c &
            // 0x1f)))), so the char enters only through its low five bits.
            y = 550053074 >> (x & 0x1f) ^ (y ^ (seed ^ x) - (y << (c & 0x1f)));
            x += 550053074 - y ^ ((y | 0x20c924d2) ^ y & 0x177);
            // Four passes, each choosing between two rewrites of x by comparing x ^ 0x20c924d2
            // with a fixed value.
            for (int j = 4; j > 0; j--) {
                if ((x ^ 0x20c924d2) == 550053074) x = x & 0x124 ^ (x | 0x20c924d2);
                else x = (x | y) ^ y & 0x13b;
            }
        }
        // Parsed as rotateLeft(550053074, 16) ^ x ^ y.
        return Integer.rotateLeft(550053074, 16) ^ x ^ y;
    }

    // ── findMatch ─────────────────────────────────────────────────────────────
    public int findMatch(int[] arr, int target) {
        int x = seed ^ target;
        int y = Integer.bitCount(x) ^ 0x20c924ee;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // The starting t for each element depends only on x and y.
            int t = 550053102 - (x + ((Integer.reverseBytes(550053102) ^ 0x20c924ee) - (y ^ x)));
            // Two passes, j = 1 then 0; at j = 0 the t * j term drops out.
            for (int j = 2; j-- > 0;) {
                // The element enters through (550053102 + v) * 47, XORed with y shifted by its own
                // low bits.
                t += (550053102 + v) * 47 ^ y >>> (y & 0x1f);
                y -= t * j + (0x20c924ee ^ t);
            }
            // Signed test that can wrap; it picks whether y gains a rotation of itself or t is
            // XORed with a fixed reversal.
            if (seed * y < t) y += Integer.rotateRight(y, t & 0x1f);
            else t ^= Integer.reverse(550053102);
            x = t ^ (y ^ t) + Integer.rotateRight(t, seed & 0x1f);
            y += x ^ x;
            // Overwritten on each hit, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(550053102, 3) - y ^ x) == target) found = idx;
        }
        return found;
    }

    // ── splitReversedTokens ───────────────────────────────────────────────────
    public List<String> splitReversedTokens(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 550053179;
        int y = reverseBytes ^ 0x20c9253b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cy = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            // t starts as x shifted right, unsigned, by its own low five bits.
            int t = x >>> (x & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three passes; y - state != y holds whenever state is nonzero.
                if (y - state != y) t -= Integer.rotateRight(y, state & 0x1f);
                else t += seed * state;
            }
            y += y + seed - ((state | t) ^ state & 0x166);
            x = t - (y + state - (y >> (seed & 0x1f)));
            state = state + y * y ^ y >> (x & 0x1f);
            cy.append(c);
            // A chunk closes when bit 0 of the mix is zero.
            if (((Integer.rotateLeft(x, 10) ^ state ^ y) & 1) == 0) {
                parts.add(cy.toString()); cy = new StringBuilder();
            }
        }
        if (cy.length() > 0) parts.add(cy.toString());
        return parts;
    }

    // ── lastIndexOfMix ────────────────────────────────────────────────────────
    public int lastIndexOfMix(int[] arr, int target) {
        int x = seed ^ target;
        Integer.bitCount(x);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int y = 550053595;
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // x starts as seed ^ target and is rebuilt from t at each step.
            int t = x * y + (x - y);
            Integer.highestOneBit(x);
            // Three rounds, each mixing t and x into y and subtracting seed * y.
            for (int j = 0; j < 3; j++) y += ((t | x) ^ t & 0x23a) - seed * y;
            int shift = y & 0x1f;
            x = Integer.rotateRight(t, shift) - (Integer.bitCount(t) ^ t);
            // The element's only use is v & 0x1f as a shift of x, inside the first branch.
            if ((seed ^ x) >= t) y = y + Integer.rotateLeft(x, shift) - (t + t ^ x >> (v & 0x1f));
            else t -= t >>> (x & 0x1f);
            // Overwritten on each hit, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(y, 11) - t ^ x) == target) found = idx;
        }
        return found;
    }

    // ── splitSegments ─────────────────────────────────────────────────────────
    public List<String> splitSegments(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 550053192;
        int y = reverse ^ 0x20c92548;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cy = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(idx);
            // Precedence gives t = x ^ ((state << (x & 0x1f)) - seed * state).
            int t = x ^ (state << (x & 0x1f)) - seed * state;
            int shift = y & 0x1f;
            int u = state - (Integer.rotateLeft(t, shift) - (t + y) * 753);
            x = (y + y) * 379;
            int w = (u ^ u) + (Integer.reverse(u) ^ x);
            // The low two bits of w ^ x pick the update to w or x.
            switch ((w ^ x) & 3) {
                case 0: w -= x; break;
                case 1: x = Integer.rotateRight(x, seed & 0x1f); break;
                case 2: w -= Integer.reverse(x) ^ y ^ Integer.rotateRight(x, x & 0x1f); break;
                case 3: w = y - seed; w -= (seed + y) * 501; break;
                default: w -= x * y;
            }
            state = w - Integer.rotateRight(x, seed & 0x1f);
            // Signed compare of the byte-reversed state with y; only the first branch folds the
            // char c into state.
            if ((Integer.reverseBytes(state) ^ y) > state) {
                y -= ((y | y) ^ y & 5) - (state >> (x & 0x1f));
                state = (x + c) * 761 ^ (state + c) * 483;
            } else {
                y = ((y | y) ^ y & 0x1d0) + (x >> shift);
            }
            cy.append(c);
            // A chunk closes when the low three bits of the mix are zero.
            if (((Integer.rotateLeft(x, 9) - y ^ state) & 7) == 0) {
                parts.add(cy.toString()); cy = new StringBuilder();
            }
        }
        if (cy.length() > 0) parts.add(cy.toString());
        return parts;
    }

    // ── chainMix ──────────────────────────────────────────────────────────────
    public int chainMix(int n) {
        // A new HashMixer4 is built on each call, and its mixInt(n) result takes the place of n as
        // this method's input.
        int mixed = new HashMixer4().mixInt(n);
        int x = seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 550052696;
        // The rotation distance is x & 0x1f, and the rotated value is (x - mixed) ^ (reverseBytes
        // ^ 0x20c92358).
        int z = x - (Integer.rotateLeft(x - mixed ^ (reverseBytes ^ 0x20c92358), x & 0x1f) - (seed + 550052696))
                + x * 550052696;
        // Four passes; each compares x - seed with the running y.
        for (int j = 4; j > 0; j--) {
            if (x - seed != y) y += y - x;
            else y ^= Integer.reverseBytes(seed) ^ y;
        }
        // Parsed as z ^ (x ^ rotateLeft(y, 21)).
        return z ^ (x ^ Integer.rotateLeft(y, 21));
    }

    // ── splitReversedSegments ─────────────────────────────────────────────────
    public List<String> splitReversedSegments(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 550053045;
        int y = reverseBytes ^ 0x20c924b5;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cy = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reads the kept prefix from its last char back to the first.
            char c = s.charAt(len - 1 - idx);
            // The char enters the state through (x + c) * 381.
            y += (y ^ x) + (x + c) * 381;
            int t = x ^ (x >> (x & 0x1f)) - (Integer.reverseBytes(x) ^ state);
            x = t - ((state | t) ^ state & 0x317);
            // Three passes; each either pulls x toward y by state - y or rebuilds state from its
            // own shifts.
            for (int j = 0; j < 3; j++) {
                if (y + j != state) x -= state - y;
                else state = (state >> (state & 0x1f)) + (state << (x & 0x1f));
            }
            cy.append(c);
            // A chunk closes when the low three bits of the mix are zero.
            if (((Integer.rotateLeft(x, 27) ^ state ^ y) & 7) == 0) {
                parts.add(cy.toString()); cy = new StringBuilder();
            }
        }
        if (cy.length() > 0) parts.add(cy.toString());
        return parts;
    }
}
