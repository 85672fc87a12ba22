/*
 * Derives deterministic pseudo-random values from the mutable seed field and caller inputs: it
 * buckets ints, generates longs, transforms bytes and doubles, and mixes single ints, pairs,
 * strings and a gcd. No method calls another, and each builds its own local state from seed and
 * constants, so calls can come in any order and give the same result for the same seed and
 * arguments. Inputs are capped before any loop, and a null array or string gives an empty result
 * or is read as empty.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer, string and collection mixing routines. Every input is capped
 * (32 array entries, 16x16 grid cells, 64 characters) before it is mixed.
 */
public final class HashMixer8 {
    /**
     * Every method reads this field, some of them several times per call, so changing it changes
     * every result that follows.
     */
    public int seed = 927000;

    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int state = seed;
        int v0 = 0x27a30a9 ^ Integer.reverse(state);
        // A null array gives an empty map, and only the first 32 entries are read.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sum = state + v;
            int t = (v0 + seed) * 845;
            // t ^ t is always zero, so the first branch runs whenever state is nonzero.
            if ((t ^ t) != state) {
                t -= sum - (Integer.bitCount(seed) ^ v0);
                state -= t ^ v ^ (seed + v0) * 791;
            } else {
                v0 -= ((t | t) ^ t & 0xd0) - (v0 + v0) * 223;
            }
            int u = t + Integer.rotateLeft(v0, state & 0x1f);
            v0 += v0 - u;
            // one of 14 buckets
            int bucket = ((Integer.rotateLeft(u, 24) ^ state ^ v0) & 0x7fffffff) % 14;
            // The LinkedHashMap keeps buckets in the order each one first gets a value, and each
            // list keeps input order; the stored value is v ^ v0, not the raw element.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ v0);
        }
        return buckets;
    }

    public List<Long> generateLongs(int seedSalt) {
        int v0 = seed ^ seedSalt;
        int rev = Integer.reverse(v0);
        int v1 = 41562345;
        int v2 = rev ^ 0x27a30e9;
        List<Long> out = new ArrayList<>();
        // Clamps seedSalt to 0..64, so a negative salt gives an empty list and 100 gives 64 longs.
        int n = Math.min(64, Math.max(0, seedSalt));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 2; k++) {
                v0 = seed * v2;
            }
            int t = v0 + Integer.rotateRight(v2, v1 & 0x1f);
            v0 = t ^ Integer.rotateRight(v2, v2 & 0x1f) + (Integer.lowestOneBit(seed) ^ t);
            v1 = v2 + v0;
            // Shift binds tighter than ^ and & tighter than ^, so the high word is the mixed int
            // shifted up and the low word is v1 masked. The mask stops a negative v1 such as -1
            // from sign-extending into the high word.
            out.add((long) (Integer.rotateLeft(v1, 30) ^ v0 ^ v2) << 32 ^ v1 & 0xffffffffL);
        }
        return out;
    }

    public byte[] transformBytes(byte[] data, int key) {
        int v0 = key ^ seed;
        int bits = Integer.bitCount(v0);
        int v1 = 41561674;
        int v2 = bits ^ 0x27a2e4a;
        // The output length is min(length, 32), and a null array gives an empty one.
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int t = seed ^ v1 * v2 + (v1 + v0);
            int u;
            if (v0 * b <= b) {
                u = t - (Integer.bitCount(v0) ^ v2) - b * v2;
            } else {
                u = t ^ (v2 << (t & 0x1f)) + (b + v2) * 73;
            }
            int s = u ^ (Integer.reverseBytes(v0) ^ u);
            for (int j = 0; j < 2; j++) {
                v2 -= seed + s;
                s -= (v0 >> (v2 & 0x1f)) + (Integer.lowestOneBit(s) ^ s);
            }
            v2 ^= v0 << (seed & 0x1f) ^ s >>> (s & 0x1f);
            // v1 and v2 carry over to the next index, so each output byte depends on the bytes
            // before it.
            v1 = s ^ v0 + seed + (v2 >>> (seed & 0x1f));
            // The cast keeps only the low 8 bits of (rotateLeft(v1, 19) - v2) ^ v0.
            out[i] = (byte) (Integer.rotateLeft(v1, 19) - v2 ^ v0);
        }
        return out;
    }

    public int mixInt(int input) {
        int v0 = seed ^ input;
        int bits = Integer.bitCount(v0);
        int v1 = bits ^ 0x27a2f4f;
        // mode depends only on constants, so every call takes the same branch.
        int mode = (Integer.reverseBytes(41561935) ^ 0x27a2f4f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                v0 = (v0 + 41561935) * 411 ^ (Integer.highestOneBit(41561935) ^ 0x27a2f4f);
            } else {
                v0 -= v0 - input + bits;
            }
        } else {
            v1 = -1054540442;
        }
        int[] parts = new int[4];
        int t = 41561935 + Integer.rotateLeft(v1, seed & 0x1f);
        int u = (t >> (t & 0x1f)) - (v0 - v0);
        int w = v0 + (Integer.rotateRight(v1, input & 0x1f) ^ (v0 + input) * 13);
        int shift = w & 0x1f;
        int r = v1 ^ Integer.rotateLeft(u, shift);
        parts[0] = u >>> shift;
        parts[1] = r ^ w;
        parts[2] = (r | w) ^ r & 0xbb;
        parts[3] = input + w;
        // Each part's low 5 bits set the shift for one subtraction from r, applied in order 0 to
        // 3.
        for (int j = 0; j < 4; j++) {
            r -= (r >> (parts[j] & 0x1f)) + (Integer.reverseBytes(w) ^ w);
        }
        return Integer.rotateLeft(u, 28) ^ w ^ r;
    }

    public long gcdMix(int left, int right) {
        int v0 = left ^ right ^ seed;
        int bits = Integer.bitCount(v0);
        int v1 = 41562390;
        int v2 = bits ^ 0x27a3116;
        int t = v2 - v0;
        // The low two bits of t pick a branch, with 2 and 3 sharing the first one.
        int mode = t & 3;
        if (mode != 0) {
            if (mode != 1) {
                v1 = 0x27a3116 ^ t - (0x27a3116 ^ left);
            } else {
                v2 += 41562390 + v2;
            }
        } else {
            v2 = v2 * left + Integer.rotateRight(41562390, 22);
        }
        int u = v2 >>> (v1 & 0x1f);
        int sq = v1 * v1;
        int p = v2 + seed * v1;
        int q = (u ^ v2 * seed + sq) - sq;
        int r = q + (v1 - q);
        int w = p - ((v1 ^ p) + (p + p));
        int mixed = r + ((w | r) ^ w & 0x11c);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // to 256 makes both operands at least 1, so the gcd is at least 1 and the loop ends.
        long x = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) right) + (v1 & 0xff) + 1L;
        // Euclid's algorithm on the two offset operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev holds the gcd here. For x=12 and y=18 the pairs go (18,12), (12,6), (6,0),
                // so 6 is returned XORed with the int mix, which is sign-extended to long.
                return prev ^ (mixed ^ Integer.rotateLeft(v1, 1) ^ w);
            }
            y = prev % x;
        }
    }

    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int v0 = 41561809;
        int v1 = rb ^ 0x27a2ed1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are used.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = Integer.rotateRight(v1, v0 & 0x1f) ^ ((state | v1) ^ state & 0x3ce) ^ v1 * bits
                    ^ (state ^ bits ^ (Integer.bitCount(seed) ^ v1));
            int u = state ^ t + t;
            state = u - (v1 + u + Integer.rotateLeft(t, u & 0x1f));
            v1 = (v1 ^ bits) + (t >> (seed & 0x1f));
            v0 = t + (v1 * v1 + (Integer.bitCount(bits) ^ v1));
            // The factor is 1 to 128 and the divisor is at least 1, so a division by zero cannot
            // occur. NaN stays NaN and an infinite input stays infinite.
            out[i] = values[i] * (((Integer.rotateLeft(v0, 30) ^ state ^ v1) & 0x7f) + 1.0) / (Math.abs((double) v1) + 1.0);
        }
        return out;
    }

    public int hashStringSeeded(String text, int salt) {
        int v0 = salt ^ seed;
        int rb = Integer.reverseBytes(v0);
        int v1 = 41562274;
        int v2 = rb ^ 0x27a30a2;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // Only the first 64 characters are read, last to first, so "abc" is visited as c, b,
            // a.
            char ch = text.charAt(n - 1 - i);
            v1 += v0 * v1 - (v0 + v2) * 145;
            for (int k = 0; k < 3; k++) {
                v2 -= v1 ^ ch;
                v1 -= Integer.bitCount(v1) ^ v1;
            }
            v0 ^= v0 - seed;
            v2 ^= (v2 ^ v2) + (v1 + v1) * 191;
        }
        return Integer.rotateLeft(v1, 8) - v2 ^ v0;
    }

    public int mixPairAlt(int a, int b) {
        int v0 = b ^ a ^ seed;
        int rb = Integer.reverseBytes(v0);
        int v1 = 41562137;
        int start = rb ^ 0x27a3019 ^ v0 + a;
        // When the low 5 bits of a are zero, as with a = 32, the shift is 0 and t becomes 0.
        int t = start ^ start >>> (a & 0x1f);
        for (int i = 0; i < 2; i++) {
            v1 ^= Integer.reverse(v0) ^ t;
            v0 ^= t * t + (v1 - v1);
        }
        int val = v0 - ((a ^ v1) - Integer.rotateLeft(v1, t & 0x1f));
        int tmp = val - ((seed + val) * 61 - (val ^ v1));
        return Integer.rotateLeft(v1, 18) ^ tmp ^ t;
    }
}
