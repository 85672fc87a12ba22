package mixing;

import hashing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method is a deterministic function of seed and its arguments. No method writes a field, so
 * repeated calls with the same input give the same result. Inputs are capped: arrays at 32
 * elements, strings at 64 characters, matrices at 16 by 16. Anything past the cap is ignored. All
 * int arithmetic wraps on overflow.
 */
public final class Mixer {

    public final long baseKey;
    /**
     * Every method reads this value on each call. Changing it changes all later outputs.
     */
    public int seed;

    /**
     * Fixed starting values, so two default instances give identical results.
     */
    public Mixer() {
        this.baseKey = 862393202L;
        this.seed = 803017;
    }

    /**
     * Returns one scaled value per input, up to 32. A null input gives an empty array.
     */
    public double[] mixDoubles(double[] in) {
        int state = seed;
        int x = 862393650;
        int y = Integer.reverseBytes(state) ^ 0x33671532;

        final int lim = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];

        for (int i = 0; i < lim; i++) {
            // low 32 bits of the double's representation
            int bits = (int) Double.doubleToLongBits(in[i]);

            int t = y - seed * state;
            Integer.rotateRight(state + (x ^ bits ^ Integer.rotateLeft(state, state & 31)), seed & 31);
            // + and * bind tighter than ^, so this is (t + t) ^ (seed * x). Adding or moving
            // parentheses changes every later output.
            state = t + t ^ seed * x;
            y = t - Integer.rotateRight(x, t & 31);

            // & 3 yields 0..3 even for negative values. For example, -1 & 3 = 3, so the default
            // branch handles selector 3.
            switch ((y ^ x) & 3) {
                case 0: y = (x + x) * 591 ^ (Integer.lowestOneBit(x) ^ x); break;
                case 1: x += (Integer.highestOneBit(seed) ^ x) + x * y; break;
                case 2: x -= y - x; break;
                default: x += ((seed | y) ^ y & 0x3D1) - (x - bits);
            }

            x ^= Integer.reverseBytes(bits);

            // The multiplier is 1..128 because & 0x7F gives 0..127. The divisor is at least 1.
            // Casting y to double before Math.abs matters: for y = Integer.MIN_VALUE an int abs
            // would stay negative. Zero, NaN and infinities keep their value and sign.
            out[i] = in[i] * (((Integer.rotateLeft(x, 12) + y ^ state) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Mixes a single int with the seed. No input is rejected.
     */
    public int mixInt(int v) {
        int x = seed ^ v;

        int h = Integer.reverseBytes(x) ^ 0x3367169A;
        // An arithmetic shift by 26 leaves only the top six bits with the sign, so h >> 26 lies in
        // -32..31.
        int k = 862394010 + (h >> 26);

        int mix = (x ^ (h ^ v)) + (Integer.bitCount(k) ^ h) ^ k - v;

        int m = mix ^ ((h | mix) ^ h & 0x18C);

        int t = h - (k << (v & 31));

        for (int i = 0; i < 4; i++) {
            if (Integer.rotateRight(k, seed & 31) != t) {
                t ^= m + v - (m - t);
            } else {
                k += Integer.reverseBytes(t) ^ t ^ m - i;
            }
        }
        // + binds tighter than ^, so seed + t is added before the XOR chain.
        return Integer.rotateLeft(k ^ k ^ seed + t ^ k, 30) + t ^ m;
    }

    /**
     * Hashes up to 64 characters together with v. A null or empty string returns a value from the
     * initial state alone.
     */
    public int hashStringWithSeed(String s, int v) {
        int x = v ^ seed;
        int hash = 862393741;
        int mix = Integer.reverse(x) ^ 0x3367158D;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // This reads the first n characters from position n - 1 back to 0. For "abc" that is
            // c, b, a. Characters past index 63 are never read.
            char c = s.charAt(n - 1 - i); // reversed traversal
            x = x + ((mix | c) ^ mix & 0xF8) - (mix + hash) * 445;

            switch ((x - seed) & 3) {
                case 0: x ^= Integer.reverseBytes(seed) ^ x; break;
                case 1: hash ^= x + hash + (c + mix) * 117; break;
                case 2: mix += mix << (x & 31); break;
                default: x -= hash - mix;
            }

            // Shift and rotate distances are masked to 0..31, the range Java uses for int shifts
            // anyway.
            hash ^= hash >> (mix & 31);
            Integer.reverseBytes(hash);
            Integer.reverse(mix);

            for (int j = 0; j < 4; j++) {
                mix = (seed ^ hash) - (mix - x);
            }
        }

        // Final rotation and combination
        return Integer.rotateLeft(hash, 10) + mix ^ x;
    }

    /**
     * Returns 12 counters. Each step adds 1..4, so for n steps the total lies between n and 4n. A
     * null string gives all zeros.
     */
    public int[] bucketCountsMod12(String s) {
        int state = seed;
        int x = 862393497;
        int y = Integer.bitCount(state) ^ 0x33671499;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i); // reversed traversal
            int t = (y + y) * 325 - ((y | x) ^ x & 0x307) + (seed ^ x);
            x = (x ^ t) - (Integer.highestOneBit(state) ^ state);
            y = (state + state) * 741 - x * state ^ t;
            for (int j = 3; j >= 0; j--) {
                if (((state | j) ^ state & 0x27C) > state) {
                    state = x + x - (state ^ x);
                } else {
                    state += x * x;
                }
            }

            // Masking the sign bit before % keeps the index in 0..11. For example, -7 % 12 is -7
            // and would overrun the array, while 0xFFFFFFF9 & 0x7FFFFFFF = 2147483641, which gives
            // remainder 1.
            int idx = ((Integer.rotateLeft(x, 22) ^ state ^ y) & 0x7FFFFFFF) % 12;
            buckets[idx] += (y & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns min(64, max(0, v)) longs. v sets both the count and the mixing input.
     */
    public List<Long> generateLongs(int v) {
        int x = seed ^ v;
        int h = 862393944;
        int w = Integer.bitCount(x) ^ 0x33671658;

        List<Long> out = new ArrayList<>();
        // For example, v = 100 gives 64 values and v = -5 gives an empty list.
        int n = Math.min(64, Math.max(0, v));

        for (int i = 0; i < n; i++) {
            int u = w + (x - i);
            x ^= u * h;

            switch ((h * i) & 3) {
                case 0: h >>>= (h & 31); break;
                case 1: h -= ((h >> (seed & 31)) - (h - seed)); break;
                case 2: x ^= ((u + i) * 0x103 + (Integer.highestOneBit(i) ^ u)); break;
                default: h -= (h << (u & 31));
            }

            h -= (h + i) * 0x169;
            w = u + (h + x) * 775;

            // Shift binds tighter than ^ and & tighter than ^, so this is (hi << 32) ^ (h &
            // 0xFFFFFFFFL). The mask stops a negative h from sign-extending: with h = -1 and no
            // mask, every upper bit would be flipped.
            long val = (long) (Integer.rotateLeft(h, 11) ^ x ^ w) << 32 ^ h & 0xFFFFFFFFL;

            out.add(val);
        }

        return out;
    }

    /**
     * Scrambles one int with the seed. Branching only selects between two mixing formulas.
     */
    public int scrambleInt(int v) {
        int w = v ^ seed;
        int h = Integer.bitCount(w) ^ 0x336714A3;
        int a = w + (Integer.reverse(seed) ^ 0x336714A3);

        int mixed;
        if ((Integer.highestOneBit(h) ^ a) >= h) {
            mixed = a + (Integer.rotateRight(a, h & 31) - (seed ^ 0x336714A3));
        } else {
            mixed = a + (-1898717239 + ((0x336714A3 | h) ^ 0xA0));
        }

        int b = 862393507 - ((h >>> 3) - (h >> (mixed & 31)));
        int c = Integer.rotateLeft(h, seed & 31);
        int d = mixed ^ Integer.rotateLeft(b, 12) ^ c;

        return d;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces that, joined in order, reproduce them.
     * A null or empty input gives an empty array.
     */
    public String[] splitOnHashMask7(String s) {
        int state = seed;
        int t = 862393590;
        int h = Integer.reverseBytes(state) ^ 0x336714F6;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int v = ((h | h) ^ h & 0x248) + (t ^ Integer.highestOneBit(t));
            state ^= state << (state & 31) ^ (Integer.reverse(state) ^ h);
            int u = h + ((state | v) ^ state & 0x29E);
            t = (u >>> (state & 31)) + Integer.rotateRight(u, v & 31);
            h = state + u - (u + u) * 663;

            Integer.rotateLeft(t, t & 31);
            for (int j = 0; j < 2; j++) {
                state ^= (state ^ state) + (seed + state) * 437;
            }

            cur.append(c);

            // Split condition taken from the hash state
            int mask = Integer.rotateLeft(t, 18) ^ state ^ h;
            // A piece ends after the current character whenever the low three mask bits are all
            // zero.
            if ((mask & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flushing only non-empty text means no piece is ever empty, since each cut follows an
        // append.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns the derived hash values in sorted order, not the input numbers. Insertion sort is
     * quadratic, but lim is at most 32.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int state = seed;
        int k = 862393719;
        int x = Integer.reverse(state) ^ 0x33671577;

        final int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int v = a[i];
            int t = x ^ k - seed;
            int u = t ^ v;
            switch (u & 3) {
                case 0: k -= (Integer.reverse(t) ^ k) ^ Integer.rotateRight(k, k & 31); break;
                case 1: k -= (Integer.reverse(state) ^ state) ^ (t >> (k & 31)); break;
                default: state = t - k + u;
            }
            x = t + Integer.rotateLeft(k, v & 31);
            k = k + state + (x >>> (state & 31));
            state -= Integer.rotateRight(k, x & 31);
            out[i] = Integer.rotateLeft(k, 3) + x ^ state;
        }

        // insertion sort
        for (int p = 1; p < lim; p++) {
            int t = out[p];
            int q = p - 1;
            // The comparison is strict, so equal values keep their input order. With descending =
            // true, larger values move to the front.
            while (q >= 0 && (descending ? out[q] < t : out[q] > t)) {
                out[q + 1] = out[q];
                q--;
            }
            out[q + 1] = t;
        }

        return out;
    }

    /**
     * Mixes up to 32 bytes with v and the seed. Bytes are signed, -128..127, in every comparison
     * and sum.
     */
    public byte[] transformBytes(byte[] a, int v) {
        int k = v ^ seed;
        int x = 862393691;
        int h = Integer.reverse(k) ^ 0x3367155B;

        final int lim = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[lim];

        for (int i = 0; i < lim; i++) {
            byte b = a[i];

            switch ((k >> (seed & 31)) & 3) {
                case 0: x -= (h | b) ^ h & 0x32; break;
                case 1: k += seed ^ k; break;
                case 2: h = Integer.rotateRight(h, seed & 31); break;
                default: x ^= ((k | k) ^ k & 0x47) + (seed ^ h);
            }

            int t = h - Integer.rotateLeft(k, seed & 31);

            int mask = (x | t) ^ x & 0x14C;
            // b is a signed byte, so a negative mask can still be >= b.
            if (mask >= b) {
                k += (Integer.reverse(t) ^ t) - Integer.rotateLeft((x ^ t) + (t + k) * 0x29B, seed & 31);
            } else {
                t += (Integer.lowestOneBit(t) ^ x) + (k >>> (x & 31));
            }

            x = (k + b) * 777 - (k + t);
            h = t + (b + t + Integer.rotateRight(k, x & 31));

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 25) - h ^ k);
        }

        return out;
    }

    /**
     * Scales each value like mixDoubles, with a different state update. Output length equals the
     * capped input length.
     */
    public double[] foldDoubles(double[] in) {
        int state = seed;
        int x = 862393456;
        int y = Integer.bitCount(state) ^ 0x33671470;

        int lim = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];

        for (int i = 0; i < lim; i++) {
            // Only the low 32 bits of the IEEE pattern are used. For short binary fractions such
            // as 1.0 (0x3FF0000000000000) they are all zero, so the value feeds in nothing here.
            int lo = (int) Double.doubleToLongBits(in[i]);

            int t = x - ((Integer.reverse(lo) ^ y) + (y + state) * 41);
            x = t ^ t - t - (state << (t & 31));
            int u = state ^ (state + lo) * 0x149 - (state >> (lo & 31));
            y = (y + ((x ^ lo) + Integer.rotateLeft(x, y & 31)) ^ Integer.rotateLeft(x, x & 31) + u * 565)
                    - ((seed | u) ^ u & 0x7C);
            state = u - ((u ^ lo) + lo * x);

            out[i] = in[i] * (((Integer.rotateLeft(x, 7) ^ state ^ y) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Counts tokens under a trimmed text plus a 1-2 digit hex suffix in 0..1f. The suffix depends
     * on position and earlier tokens, so one token can be counted under several keys. Insertion
     * order of first sight is kept.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int state = seed;
        int k = 862393626;
        int x = Integer.bitCount(state) ^ 0x3367151A;

        final int lim = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            String t = toks[i];
            int h = (t == null) ? 0 : t.hashCode();

            int a = k ^ (k >> (state & 31) ^ Integer.rotateLeft(x, x & 31));
            int[] parts = new int[3];
            parts[0] = a - seed;
            parts[1] = a ^ state;
            parts[2] = a >> (a & 31);
            for (int j = 0; j < 3; j++) a += parts[j] ^ a;

            int d = x ^ x - h ^ (state ^ state ^ state * state);
            k = a + (Integer.rotateLeft(d, h & 31) + (state + h));
            x = d - (k * state + (h ^ k));

            // & 0x1F limits the suffix to "0".."1f". For example, 26 becomes "1a".
            String key = ((t == null) ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(k, 22) - x ^ state) & 0x1F);
            Integer old = m.get(key);
            // A key seen first gets 1, and each repeat adds 1.
            m.put(key, old == null ? 1 : old + 1);
        }

        return m;
    }

    /**
     * One output per input up to 32. Each output depends on all earlier elements through the
     * carried state.
     */
    public int[] mixIntsSeeded(int[] a) {
        int state = seed;
        int k = 862393644;
        int y = Integer.reverseBytes(state) ^ 0x3367152C;

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int v = a[i];

            int t = k - (Integer.bitCount(seed) ^ k);
            if ((Integer.reverseBytes(v) ^ y) >= y) {
                int u = state ^ (Integer.highestOneBit(state) ^ t);
                state = u + (t + u);
            } else {
                state -= t >> (state & 31) ^ y - t;
            }

            k = t ^ (t + t) * 659 + (state >>> (v & 31));
            int u = (Integer.lowestOneBit(k) ^ y) + (y ^ Integer.reverse(k));
            y = (Integer.reverse(k) ^ u) - ((v ^ k) + (Integer.bitCount(k) ^ state));

            out[i] = Integer.rotateLeft(k, 11) + y ^ state;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into non-empty consecutive pieces.
     */
    public String[] splitOnHashMask4(String s) {
        int state = seed;
        int k = 862394137;
        int h = Integer.reverseBytes(state) ^ 0x33671719;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int x = k - seed * state;

            k = x ^ (Integer.lowestOneBit(x) ^ h);
            state -= (Integer.lowestOneBit(h) ^ k) + ((h | c) ^ h & 0x193);
            Integer.rotateRight(state, h & 31);

            for (int j = 0; j < 4; j++) {
                k -= h - seed;
            }

            for (int j = 0; j < 3; j++) {
                h += state ^ c;
                k = (state + h) * 927;
            }
            h += (state + h) * 927 + Integer.rotateLeft(k, c & 31);

            cur.append(c);

            // split decision depends on the hashed state
            int mask = (Integer.rotateLeft(k, 10) ^ state ^ h) & 4;
            // The mask is either 0 or 4. A cut happens when bit 2 of the mixed value is clear.
            boolean split = (mask == 0);

            if (split) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            chunks.add(cur.toString());   // last piece
        }

        return chunks.toArray(new String[0]);
    }

    /**
     * Same count rule as generateLongs: v clamped to 0..64.
     */
    public List<Long> generateLongsMixed(int v) {
        int lo = seed ^ v;
        int hi = 862393867;
        int k = Integer.reverse(lo) ^ 0x3367160B;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, v));

        for (int i = 0; i < n; i++) {
            lo += seed;

            for (int j = 0; j < 1; j++) {
                int m = hi - (lo - k - (hi - lo));
                // With j = 0 this is m ^ (m + m), because - and + bind before ^.
                hi = m ^ m - j + (m >>> (j & 31));
            }

            int hd = hi - (Integer.highestOneBit(hi) ^ k);
            k ^= lo * lo ^ lo * k;

            int r = Integer.rotateRight(hd, hd & 31);
            int t = hd ^ (r ^ ((lo | seed) ^ lo & 0x2C9));
            int u = t - ((t | seed) ^ t & 0x363);
            hi = u - (((u | k) ^ u & 0x259) - (u + lo));

            // Same packing as generateLongs: high word from the mix, low word is hi without sign
            // extension.
            long val = (long) (Integer.rotateLeft(hi, 11) - k ^ lo) << 32 ^ hi & 0xFFFFFFFFL;
            out.add(val);
        }

        return out;
    }

    /**
     * One output per input up to 32. Null gives an empty array.
     */
    public int[] rehashInts(int[] a) {
        int x = seed;
        Integer.bitCount(x);

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];
        int y = 862393559;

        for (int i = 0; i < lim; i++) {
            int t = a[i];

            int w = (seed + y) * 969;
            int k = x ^ (x + x) * 423 - ((t | x) ^ x & 0x108);

            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateLeft(k, y & 31) == j) {
                    w -= k * w - Integer.rotateRight(w, k & 31);
                } else {
                    y += (y | j) ^ y & 0x13;
                }
            }

            for (int j = 2; j > 0; j--) {
                x = (w + j) * 257 ^ y >> (w & 31);
            }

            out[i] = Integer.rotateLeft(y, 5) ^ x ^ w;
        }

        return out;
    }

    /**
     * One output per input up to 32. The state carries across elements, so order matters.
     */
    public int[] transformInts(int[] a) {
        int x = seed;
        int k = 862393982;
        int y = Integer.reverseBytes(x) ^ 0x3367167E;

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int t = a[i];

            x = x - (y - x ^ ((y | t) ^ y & 0x3CF)) ^ y >> (seed & 31);

            for (int j = 0; j < 1; j++) {
                x -= x + t;
                k += k * j ^ y - k;
            }

            y ^= y - k;
            Integer.bitCount(t);

            for (int j = 0; j < 4; j++) {
                y ^= (x + y) * 433;
            }

            out[i] = Integer.rotateLeft(k, 16) ^ x ^ y;
        }

        return out;
    }

    /**
     * Copies each entry under prefix + key + hex suffix. The state carries from entry to entry, so
     * suffixes depend on the input map's iteration order. A null map gives an empty map.
     */
    public Map<String, String> rekeyMapWithPrefix(Map<String, String> in, String prefix) {
        int state = seed;
        int k = 862393315;
        int x = Integer.reverse(state) ^ 0x336713E3;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        // A null prefix adds nothing before the key.
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int t = k + (x - seed);
            int shift = h & 31;
            int u = state - Integer.rotateLeft(x, shift);
            k = (t * u ^ u * seed) + ((x | x) ^ x & 0x19A);

            switch (((k | h) ^ k & 0x35F) & 3) {
                case 0: u >>= shift;
                break;
                case 1: u ^= (x + k) * 81;
                break;
                case 2: x -= seed + u;
                break;
                default: x += Integer.rotateLeft(x, k & 31) + x * k;
                break;
            }

            state = u - (h + x ^ u - h);

            for (int j = 2; j >= 0; j--) {
                if (k >>> (x & 31) != state) {
                    x += state ^ k;
                } else {
                    x = x + j - x * j;
                }
            }

            // If two entries produce the same new key, the later one replaces the earlier one.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 13) + x ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns 15 counters. Each step adds 1..4. Characters are taken from index n - 1 down to 0.
     */
    public int[] bucketCountsMod15(String s) {
        int x = seed;
        int k = 862393832;
        int y = Integer.reverseBytes(x) ^ 0x336715E8;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i); // reversed

            k += Integer.highestOneBit(c) ^ k;
            for (int j = 0; j < 4; j++) {
                y -= Integer.rotateLeft(x, c & 31);
                x = (x | k) ^ k & 0x5E;
            }

            int t = x ^ (Integer.reverseBytes(k) ^ x);
            x = t - (Integer.reverse(t) ^ t);

            // Clearing the sign bit keeps idx % 15 in 0..14.
            int idx = (Integer.rotateLeft(k, 30) + y ^ x) & 0x7FFFFFFF;
            buckets[idx % 15] += (y & 3) + 1;
        }

        return buckets;
    }

    /**
     * Combines two ints and the seed. Swapping a and b changes the result, because a also feeds k.
     */
    public int foldPair(int a, int b) {
        int x = b ^ a ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x336715C9;
        int k = (x + h) * 183 + (Integer.reverseBytes(a) ^ h);
        int m = Integer.reverse(seed) ^ 0x336715C9 ^ h - seed ^ h;

        Integer.rotateRight(m, m & 31);
        for (int i = 0; i < 3; i++) {
            Integer.lowestOneBit(k);
        }

        if ((Integer.highestOneBit(k) ^ k) <= 0) {
            m += seed ^ k;
        } else {
            Integer.rotateLeft(k, 0);
        }

        return m ^ (k ^ Integer.rotateLeft(Integer.rotateRight(m, m & 31), 8));
    }

    /**
     * Produces one character per input position, up to 64.
     */
    public String scrambleString(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x3367155D;
        int k = 862393693;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            switch (((k + x) * 0xD9) & 3) {
                case 0: x += Integer.bitCount(seed) ^ x; break;
                case 1: k ^= y * k - seed * k; break;
                case 2: x >>>= seed & 31; break;
                default: k += (k | y) ^ (k & 0x3E5) ^ (Integer.bitCount(y) ^ y);
            }

            int a = k + (x * y + (Integer.reverse(y) ^ k));
            int b = a + (x ^ a);
            y ^= x + x + (x - b);
            k = b + ((b + y) * 0x25F ^ y * b) - (Integer.rotateLeft(y, x & 31) ^ (x + y) * 0x3C1);

            // & 0x3F gives 0..63, and +32 maps it to 32..95, the printable range from space to
            // underscore.
            out.append((char) (((Integer.rotateLeft(k, 31) ^ x ^ y) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Pieces are built from the reversed first 64 characters. For "abc", joining the pieces gives
     * "cba".
     */
    public String[] splitOnMask5(String s) {
        int x = seed;
        int k = 862394017;
        int y = Integer.reverse(x) ^ 0x336716A1;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i); // reversed

            y = y - (Integer.rotateRight(x, x & 31)) + (x + x + (x - x));
            x -= (k + k);

            for (int j = 4; j > 0; j--) {
                if ((y - y) < k) {
                    x = Integer.rotateRight(x, x & 31);
                } else {
                    k -= (k + k) * 271;
                }
            }

            cur.append(c);

            // A cut happens only when bits 0 and 2 are both clear.
            int mask = (Integer.rotateLeft(k, 22) - y ^ x) & 5;
            if (mask == 0) {
                pieces.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[0]);
    }

    /**
     * Hashes up to 64 characters in reverse, together with v.
     */
    public int hashStringMixed(String s, int v) {
        int z = v ^ seed;
        int w = Integer.reverseBytes(z) ^ 0x3367165A;
        int q = 862393946;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i); // reversed traversal

            for (int j = 2; j > 0; j--) {
                if (Integer.rotateRight(q, w & 31) != w) {
                    q -= (w + w) * 0x3CD - q * c;
                } else {
                    q ^= w << (q & 31);
                }
            }

            int t = z + seed - (z << (z & 31)) - z * w;
            w += t - seed ^ Integer.rotateLeft(z, c & 31);
            int p = t * w;

            switch (p & 3) {
                case 0: z += seed * w + p; break;
                case 1: z += z ^ w; break;
                default: z *= t;
            }

            q = t - (z ^ c);
        }

        return Integer.rotateLeft(q, 11) + w ^ z;
    }

    /**
     * Compares a running hash of each element with v.
     */
    public int indexOfMatch(int[] a, int v) {
        int w = seed ^ v;
        int y = 862393956;
        int z = Integer.bitCount(w) ^ 0x33671664;

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;

        for (int i = 0; i < lim; i++) {
            int item = a[i];
            w = (w ^ (y - y ^ (seed + w) * 0xCB)) + (y + item);
            int r = Integer.rotateRight(w, z & 31);
            y = y - w - (y + w) * 0x235 - (r - ((z | seed) ^ z & 0xAF)) - z;

            switch ((z * w) & 3) {
                case 0: y = z - seed;
                break;
                case 1: z ^= (z >>> (w & 31)) + seed * y;
                break;
                case 2: z = y - item;
                break;
                default: w -= (w + w) * 0x37D;
            }

            // There is no break, so a later match overwrites an earlier one. The result is the
            // last matching index, or -1 when none match.
            if ((Integer.rotateLeft(y, 29) + z ^ w) == v) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Mixes two ints and the seed in three fixed rounds.
     */
    public int mixPairBits(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x336713B3;
        int z = x ^ y >>> (seed & 31);

        for (int i = 0; i < 3; i++) {
            y -= Integer.rotateLeft(z, a & 31);
            z += 862393267 + i ^ z - seed;
        }

        return (z | z) ^ z & 0x41 ^ z ^ Integer.rotateLeft(862393267 - ((y ^ 0x336713B3) + (seed + z) * 383), 17)
                ^ y;
    }

    /**
     * out[i] is the running total of the first i + 1 terms. The sum wraps on long overflow.
     */
    public long[] accumulateLongs(int[] a) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x33671573;

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[lim];

        long acc = 0L;
        for (int i = 0; i < lim; i++) {
            int v = a[i];

            int t = y + (Integer.rotateLeft(x, seed & 31) - (Integer.reverseBytes(seed) ^ 0x33671573));
            int u = t - ((x + x) * 0x277 + ((0x33671573 | t) ^ 0x62));

            for (int j = 2; j > 0; j--) {
                if ((Integer.highestOneBit(u) ^ x) != 9) {
                    u = 862393715 - seed;
                } else {
                    x = (u | u) ^ u & 0x3C2;
                }
            }

            x = (Integer.bitCount(v) ^ u) + (u + 862393715 - Integer.rotateLeft(862393715, 19));
            y = u + (u - v);

            long term = (long) (Integer.rotateLeft(862393715, 25) ^ x ^ y) << 32 ^ 862393715 & 0xFFFFFFFFL;

            acc -= term;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Like rekeyMapWithPrefix. Later collisions overwrite earlier ones.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> in, String prefix) {
        int x = seed;
        int k = 862393762;
        int y = Integer.reverse(x) ^ 0x336715A2;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());

            int h = k << (y & 31);
            int t = x + ((h + seed) * 711 ^ x + seed);
            x = t + (k - t);
            int r;
            if (h - h > k) {
                x ^= (Integer.highestOneBit(h) ^ k) + (h + k) * 0x47;
                r = Integer.rotateLeft(h, seed & 31);
            } else {
                r = x - seed;
            }

            y = h + r;
            k += (x + y) * 0x5D + ((x | y) ^ x & 0x231);

            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 23) ^ x ^ y),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * One output per input up to 32, with state carried across elements.
     */
    public int[] mixIntsWithShifts(int[] a) {
        int x = seed;
        Integer.reverse(x);

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];
        int k = 862393763;

        for (int i = 0; i < lim; i++) {
            int v = a[i];
            int kShift = k & 31;
            int vShift = v & 31;
            int y = (k >> kShift ^ Integer.rotateRight(x, vShift)) + x + (k - x);
            int t = seed ^ k ^ Integer.rotateLeft(y, vShift);

            switch ((y * v) & 3) {
                case 0: k ^= Integer.rotateLeft(t, t & 31) - (t ^ t);
                    break;
                case 1: y += y >>> kShift ^ (k + t) * 0x3BF;
                    break;
                case 2: k ^= (y ^ k) + (t + v) * 0x2F3;
                    break;
                default: k -= k;
            }

            x = t - (Integer.lowestOneBit(v) ^ k ^ (k + t) * 0x269);

            out[i] = Integer.rotateLeft(k, 14) + y ^ x;
        }

        return out;
    }

    /**
     * Counts trimmed tokens with a hex suffix in 0..1f, as countTokens does.
     */
    public Map<String, Integer> countStringsSeeded(String[] toks) {
        int state = seed;
        int k = 862393981;
        int h = Integer.bitCount(state) ^ 0x3367167D;

        final int lim = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            String t = toks[i];
            int x = (t == null) ? 0 : t.hashCode();

            int d = h + h;
            int m = k + (k + state - d * 657);

            switch ((m * h) & 3) {
                case 0:
                    d = state - seed + (Integer.lowestOneBit(seed) ^ state);
                    m ^= d;
                    break;
                case 1: m = Integer.rotateLeft(m, x & 31);
                    break;
                case 2: h = (h + m) * 7;
                    break;
                default:
                    m ^= state;
                    m ^= d;
            }

            int w = h ^ (h ^ x);
            for (int j = 2; j > 0; j--) {
                if ((Integer.highestOneBit(w) ^ m) == w) {
                    w ^= Integer.reverseBytes(state) ^ w;
                } else {
                    w -= m + m;
                }
            }

            Integer.reverseBytes(seed);
            k = (state + w) * 593 - (state + x) * 331;
            h = w ^ ((x | k) ^ k & 0x1B2 ^ state - w);

            String key = ((t == null) ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(k, 23) - h ^ state) & 0x1F);
            Integer old = mp.get(key);
            mp.put(key, old == null ? 1 : old + 1);
        }

        return mp;
    }

    /**
     * One output byte per input byte up to 32, mixed with v.
     */
    public byte[] mixBytesSeeded(byte[] in, int v) {
        int x = v ^ seed;
        int y2 = 862393437;
        int y1 = Integer.bitCount(x) ^ 0x3367145D;

        final int lim = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[lim];

        for (int i = 0; i < lim; i++) {
            byte b = in[i];

            for (int j = 0; j < 4; j++) {
                if (((y1 | y2) ^ y1 & 0x6E) >= x) {
                    y1 = x * seed - (y1 + seed) * 961;
                } else {
                    y1 = (Integer.bitCount(x) ^ y2) - (y1 + x) * 663;
                }
            }

            int t = Integer.bitCount(x) ^ x;
            y2 += t + ((y2 | seed) ^ y2 & 0x293);
            int mask = x - ((y1 ^ seed) - Integer.rotateLeft(y1, b & 31));
            x = mask ^ ((y2 | mask) ^ y2 & 0x7C);

            out[i] = (byte) (Integer.rotateLeft(y2, 31) + y1 ^ x);
        }

        return out;
    }

    public long foldLongs(long[] a) {
        int x = seed;
        int y = 862393851;
        int k = Integer.reverseBytes(x) ^ 0x336715FB;

        final int lim = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < lim; i++) {
            // Walks the capped prefix from its last element back to the first.
            int j = lim - 1 - i;
            long L = a[j];
            // XOR folds 64 bits to 32. For example, 0x0000000100000002 gives 2 ^ 1 = 3.
            int lo = (int) L ^ (int) (L >>> 32);

            k = (seed ^ y) - ((k | x) ^ x & 0x34C);

            for (int r = 2; r > 0; r--) {
                y -= k ^ x;
            }

            int t = y - (k - y ^ (Integer.lowestOneBit(seed) ^ x));
            x += ((x | k) ^ x & 0x2D6) - (x << (k & 31));
            int u = t - (t - lo - (x + t));
            y = u - (x + u);
        }

        return ((long) (Integer.rotateLeft(y, 24) - k ^ x) << 32) ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 16 rows of up to 16 columns. Rows may differ in length.
     */
    public long hashMatrix(int[][] a) {
        int x = seed;
        int y = 862393598;
        int k = Integer.bitCount(x) ^ 0x336714FE;

        final int rows = (a == null) ? 0 : Math.min(a.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = a[r];
            // Null rows contribute nothing and do not count toward any column limit.
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int hh = a[r][c];

                int t = x - (seed + x - y * k);
                y += Integer.highestOneBit(hh) ^ y;
                x = t ^ y >> (hh & 31);
                Integer.rotateRight(y, y & 31);
                Integer.reverse(seed);

                for (int i = 0; i < 3; i++) {
                    x = y ^ k;
                }
            }
        }

        return ((long) (Integer.rotateLeft(y, 19) ^ x ^ k) << 32) ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Cuts the first 64 characters into non-empty pieces.
     */
    public String[] splitOnParity(String s) {
        int x = seed;
        int y = 0x33671648 ^ Integer.reverse(x);

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.reverseBytes(c);
            int t = y + y;

            for (int k = 3; k > 0; k--) {
                if ((y + x) * 997 != k) {
                    x += t;
                } else {
                    t += (x + t) * 805 ^ ((y | k) ^ y & 0x11D);
                }
            }

            cur.append(c);

            // A cut happens when the low bit of the mixed value is zero.
            int mask = (Integer.rotateLeft(t, 27) + y ^ x) & 1;
            if (mask == 0) {
                pieces.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[0]);
    }

    /**
     * Mixes one int with the seed without loops.
     */
    public int mixScalar(int v) {
        int x = seed ^ v;
        int y = Integer.reverse(x) ^ 0x33671690;

        int k = x - (y >>> (seed & 31));
        int z = 0x33671690 ^ Integer.rotateRight(y, seed & 31) + (y - seed);

        if (Integer.rotateLeft(k, k & 31) > y) {
            int t = k ^ k * k - (Integer.bitCount(v) ^ y);
            k = ((t | t) ^ t & 0x23C) + t;
        } else {
            z += y - z - (k + k);
        }

        int r = k + (Integer.rotateRight(y, z & 31) ^ z + z);

        return Integer.rotateLeft(z, 12) - y ^ r;
    }

    /**
     * Counts trimmed tokens with a hex suffix in 0..1f.
     */
    public Map<String, Integer> countStringsHashed(String[] toks) {
        int h = seed;
        int t = 862393997;
        int m = Integer.bitCount(h) ^ 0x3367168D;

        final int lim = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            String s = toks[i];
            int w = (s == null) ? 0 : s.hashCode();

            m += m * w;
            int d = m + m;
            h -= d * 591;

            int u = t + ((Integer.lowestOneBit(seed) ^ m) + (m + t) * 145);
            int shift = w & 31;

            switch (Integer.rotateLeft(h, shift) & 3) {
                case 0: m += u + u + (u >> (u & 31)); break;
                case 1: u ^= d * 31 - (m >>> (h & 31)); break;
                case 2: u -= (h >>> (u & 31)) + (w + u) * 55; break;
                default: u ^= seed ^ m ^ Integer.rotateRight(u, h & 31);
            }

            Integer.highestOneBit(u);
            t = Integer.rotateLeft(h, shift);

            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 2) ^ h ^ m) & 0x1F);
            Integer old = mp.get(key);
            mp.put(key, old == null ? 1 : old + 1);
        }

        return mp;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces. A cut needs bits 0 and 2 of the mask
     * clear.
     */
    public String[] splitOnMaskList(String s) {
        int x = seed;
        int k = 862393761;
        int y = Integer.reverse(x) ^ 0x336715A1;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int j = 3; j > 0; j--) {
                if (seed * k == y) {
                    y = (y >> (y & 31)) - Integer.rotateLeft(y, k & 31);
                } else {
                    y += (k | k) ^ k & 0x198;
                }
            }

            for (int j = 2; j > 0; j--) {
                if ((x + y) * 137 <= x) {
                    k = (x ^ c) - (x >>> (y & 31));
                } else {
                    y = x ^ k;
                }
            }

            y ^= y;
            int t = (k + y) * 515 ^ (k ^ k);
            x = t ^ Integer.rotateLeft(y, t & 31) + (seed + k) * 147;

            cur.append(c);

            int mask = (Integer.rotateLeft(k, 17) - y ^ x) & 5;
            if (mask == 0) {
                pieces.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[0]);
    }

    /**
     * One output per input up to 32.
     */
    public int[] scrambleInts(int[] a) {
        int k = 862394104;
        int x = Integer.bitCount(seed) ^ 0x336716F8;
        int y = seed;

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int v = a[i];

            for (int j = 4; j > 0; j--) {
                if ((seed + x) <= y) {
                    int t = y + k;
                    y ^= t * 675 + t * 385;
                } else {
                    k ^= y;
                }
            }

            k = y - v;
            x = k - v;
            y = seed ^ x;

            out[i] = (Integer.rotateLeft(k, 22) - x) ^ y;
        }

        return out;
    }

    /**
     * Mixes two ints and the seed. The loop runs once.
     */
    public int combinePair(int a, int b) {
        int t = b ^ a ^ seed;
        int x = Integer.bitCount(t) ^ 0x3367168E;
        int m = 862393998 + (a * x - (seed + t));

        for (int i = 1; i > 0; i--) {
            t ^= t - seed;
            m = m * x ^ ((x | x) ^ x & 0x2D1);
        }

        int d = x - (m - t);
        int r = d - (((t | d) ^ t & 0x362) + (seed + d) * 211);

        return Integer.rotateLeft(m, 20) + r ^ t;
    }

    /**
     * Mixes v after passing it through HashMixer.scramble.
     */
    public int mixViaIntMixer(int v) {
        int t = new HashMixer().scramble(v) ^ seed;
        int x = Integer.reverseBytes(t) ^ 0x336715AC;
        int m = x - 862393772 * x;

        m ^= Integer.rotateRight(862393772, m & 31);

        int s = 4;
        int y;
        // The body runs for s = 4, 3, 2, 1. Each pass replaces y, so y comes from the pass with s
        // = 1.
        do {
            y = Integer.rotateRight(m, t & 31)
                    + (m ^ s ^ Integer.rotateLeft(t, seed & 31));
        } while (--s > 0);

        return t ^ Integer.rotateLeft(y, 27) ^ m;
    }

    /**
     * out[i] is the prefix sum of the mixed terms, with wraparound on overflow.
     */
    public long[] accumulateLongsFromInts(int[] a) {
        int z = seed;
        int x = 862393275;
        int y = Integer.reverseBytes(z) ^ 0x336713BB;

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[lim];

        long acc = 0L;
        for (int i = 0; i < lim; i++) {
            int v = a[i];

            int t = x + (z ^ x);
            int u = t ^ seed * t;
            int w = z - (Integer.rotateLeft(y, z & 31) - Integer.rotateRight(y, v & 31));
            x = u ^ (Integer.lowestOneBit(seed) ^ u);
            z = w - (v + w) * 725;

            long mix = (long) (Integer.rotateLeft(x, 26) + y ^ z) << 32 ^ x & 0xFFFFFFFFL;
            acc += mix;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Output has one character per input position, in reverse order of reading, each in 32..95.
     */
    public String toPrintable(String s) {
        int y = 0x33671682 ^ Integer.reverse(seed);
        int x = seed;
        int z = 862393986;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i); // reversed

            x -= seed * x;
            int t = z - ((Integer.highestOneBit(x) ^ x) - c * x);
            Integer.highestOneBit(y);

            for (int j = 2; j > 0; j--) {
                y -= seed ^ x;
            }

            z = t ^ ((y | t) ^ y & 0x24F);
            int val = (Integer.rotateLeft(z, 15) + y ^ x) & 0x3F;
            out.append((char) (val + 32));
        }

        return out.toString();
    }

    /**
     * Hashes up to 16 by 16 cells. Null rows are skipped.
     */
    public long hashMatrixMix(int[][] a) {
        int z = 862393865;
        int k = seed;
        int y = Integer.bitCount(k) ^ 0x33671609;

        final int rows = (a == null) ? 0 : Math.min(a.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = a[r];
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = a[r][c];

                int t = z - ((z + z) * 703 ^ (k + k) * 39);
                switch ((t - t) & 3) {
                    case 0: y -= (Integer.lowestOneBit(t) ^ t) + (k + t);
                        break;
                    case 1: k -= (y + t) * 993 ^ (Integer.lowestOneBit(t) ^ t);
                        break;
                    case 2: t += (seed ^ t) - (t + y) * 825;
                        break;
                    default: y -= (k + y) * 913 + (Integer.reverse(x) ^ y);
                }

                z = t - (t + y);
                k -= (k >>> (y & 31)) - k * z;
            }
        }

        return ((long) (Integer.rotateLeft(z, 27) - y ^ k) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 64 characters in reverse, together with v.
     */
    public int hashStringMixed2(String s, int v) {
        int y = v ^ seed;
        int x = Integer.reverse(y) ^ 0x3367167A;
        int m = 862393978;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i); // reversed

            int t = y - (x + y + Integer.rotateLeft(x, m & 31));
            int u = t ^ m - m + (m - t);
            int w = m + (Integer.rotateLeft(x, seed & 31) - (Integer.bitCount(m) ^ u));
            int r = w ^ (x - w ^ (Integer.reverse(0) ^ u));
            x -= x + u ^ r << (u & 31);
            y = u + ((r >>> (c & 31)) + r * r);
            m = r + (x + x) * 433;

            for (int j = 2; j >= 0; j--) {
                if (Integer.rotateLeft(m, j & 31) != 7) {
                    m = ((m | y) ^ m & 0x17C) - (m ^ Integer.highestOneBit(c));
                } else {
                    y -= seed ^ x ^ m >> (seed & 31);
                }
            }
        }

        return Integer.rotateLeft(m, 19) ^ y ^ x;
    }

    /**
     * Counts trimmed tokens with a hex suffix in 0..1f.
     */
    public Map<String, Integer> countStringsAlt(String[] toks) {
        int memo = 862393885;
        int memo2 = seed;
        int memo3 = Integer.reverse(memo2) ^ 0x3367161D;

        final int lim = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            String w = toks[i];
            int k = (w == null) ? 0 : w.hashCode();

            int t = memo ^ Integer.rotateLeft(memo, memo3 & 31);
            int u;
            if ((memo2 ^ k) < k) {
                memo3 = (memo3 + seed) * 315;
                u = memo2 & 0x173 ^ (seed | memo2);
            } else {
                t = (memo2 + memo2) * 551;
                u = memo2 ^ Integer.highestOneBit(memo3);
            }

            memo = t + u;
            memo2 = memo + memo3;
            memo3 -= memo3 - k ^ (Integer.lowestOneBit(memo2) ^ memo);

            String key = ((w == null) ? "" : w.trim()) + Integer.toHexString(
                (Integer.rotateLeft(memo, 26) - memo3 ^ memo2) & 0x1F
            );

            Integer old = m.get(key);
            m.put(key, old == null ? 1 : old + 1);
        }

        return m;
    }

    /**
     * Rekeys entries as rekeyMapWithPrefix does. Later collisions overwrite earlier ones.
     */
    public Map<String, String> rekeyMapBits(Map<String, String> in, String prefix) {
        int v = seed;
        int k = 862393221;
        int x = Integer.reverse(v) ^ 0x33671385;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Only the low five bits of the key hash are used, 0..31.
            int h = key.hashCode() & 31;

            int t = k ^ x << h;
            k = t - (t - x - (x + x) * 873);
            x -= Integer.rotateRight(x, k & 31) - Integer.rotateRight(v, h);

            for (int a = 3; a >= 0; --a) {
                int sum = v + x;
                if (sum == x) {
                    v = sum;
                } else {
                    k -= (Integer.reverse(seed) ^ k) - v * a;
                }
            }

            out.put(prefix
                + key
                + Integer.toHexString(Integer.rotateLeft(k, 29) - x ^ v), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns a list rather than an array. A cut happens when bit 1 of the mask is clear.
     */
    public List<String> splitToList(String s) {
        int x = seed;
        int y = 862393716;
        int z = Integer.reverseBytes(x) ^ 0x33671574;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int a;

            if ((x - z) < z) {
                int k = (z << (c & 31)) + ((z | y) ^ y & 0x38E);
                a = k + ((x ^ x) + (y << (k & 31)));
            } else {
                a = z * c;
            }

            y = y - (Integer.rotateRight(a, y & 31) - (Integer.lowestOneBit(c) ^ x)) + (seed + a);
            int t = a ^ x;
            int sel = t & 3;
            if (sel == 0) {
                a ^= t;
            } else if (sel == 1) {
                x = Integer.rotateLeft(x, c & 31);
            } else if (sel == 2) {
                x -= (Integer.reverseBytes(c) ^ y) + Integer.rotateLeft(y, c & 31);
            } else {
                t = x + c + ((y | y) ^ y & 0x13F);
                a ^= t;
            }

            z = a - (((x | x) ^ x & 0x282) + (a + c) * 897);
            cur.append(c);

            int maskK = (Integer.rotateLeft(y, 31) ^ x ^ z) & 2;
            if (maskK == 0) {
                pieces.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces;
    }

    /**
     * One output per input up to 32.
     */
    public int[] mixIntsRounds(int[] a) {
        int k = 862393797;
        int x = Integer.reverseBytes(seed) ^ 0x336715C5;
        int y = seed;

        final int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int t = a[i];
            int w = (y + k) * 915 + (x & 0x3A6 ^ (x | k));

            if ((Integer.reverseBytes(seed) ^ y) <= t) {
                int r = Integer.reverse(t) ^ w;
                w = (r + t) * 891 + (r + y);
            } else {
                k += y ^ k;
            }

            int u = (seed + w) * 893 - k * k ^ w;
            Integer.reverseBytes(t);
            y = ((k | seed) ^ k & 0x30E) + (u - seed);

            for (int j = 2; j >= 0; --j) {
                y += seed + k + (k + u);
                u -= (Integer.bitCount(j) ^ k) - seed * y;
            }

            x = u >>> (y & 31) ^ (t + u) * 325 ^ u;

            out[i] = Integer.rotateLeft(k, 2) ^ y ^ x;
        }

        return out;
    }

    /**
     * Scales each value by a factor of 1..128 over |y| + 1, as mixDoubles does.
     */
    public double[] mixDoublesAlt(double[] in) {
        int k = 862393460;
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x33671474;

        int lim = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];

        for (int i = 0; i < lim; i++) {
            int lo = (int) Double.doubleToLongBits(in[i]);

            int t = k ^ ((k | k) ^ k & 0x382);
            int m;
            if (y * seed > 14) {
                m = x ^ (y + lo) * 0x1E5 - t * seed;
                y ^= y + t - (t >>> (seed & 31));
            } else {
                m = x - (Integer.rotateLeft(t, y & 31) ^ ((t | t) ^ t & 0x267));
            }

            k = t - ((y >>> (m & 31)) + (y >> (seed & 31)));
            x = m - y * k;

            switch ((k << (x & 31)) & 3) {
                case 0: k = (x + x) * 645; break;
                case 1: k = Integer.highestOneBit(y) ^ y; break;
                case 2: x ^= y + k; break;
                default:
                    x -= lo;
                    x ^= Integer.lowestOneBit(k) ^ y;
            }

            // output
            out[i] = in[i]
                    * (((Integer.rotateLeft(k, 20) ^ x ^ y) & 0x7F) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Counts trimmed tokens with a hex suffix in 0..1f.
     */
    public Map<String, Integer> countStringsMixed(String[] toks) {
        int m = seed;
        int t = 862393828;
        int h = Integer.bitCount(m) ^ 0x336715E4;

        final int lim = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            String s = toks[i];
            int q = (s == null) ? 0 : s.hashCode();

            int shift = q & 31;
            t -= t * seed ^ m >>> shift;
            int zero = t ^ t;
            int u = m + (t * t - zero);

            switch ((h * q) & 3) {
                case 0: u -= h >>> shift; break;
                case 1: h = Integer.rotateLeft(h, h & 31) ^ u * u; break;
                case 2: h -= Integer.lowestOneBit(h) ^ h ^ zero; break;
                default: t -= u >> (seed & 31);
            }

            m = u ^ h - seed - (t + h);
            h += q ^ t;

            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 6) ^ m ^ h) & 0x1F);
            Integer old = mp.get(key);
            mp.put(key, old == null ? 1 : old + 1);
        }

        return mp;
    }

    /**
     * Mixes one int with the seed in fixed rounds.
     */
    public int mixScalarRounds(int v) {
        int x = seed ^ v;
        int h = 862393403;
        int p = x - (Integer.bitCount(x) ^ 0x3367143B) + ((seed | x) ^ x & 0x122);
        int q = x ^ 862393403 - x + (p - v);

        for (int i = 4; i > 0; --i) {
            h ^= Integer.rotateLeft(h, i & 31) >= i ? h * v : p - h;
        }

        int r = q - (h * v - ((q | q) ^ q & 0x130));

        for (int i = 0; i < 2; i++) {
            r -= r << (p & 31);
            p = r << (r & 31);
        }

        int t = h - ((v ^ r) + (p << (seed & 31)));
        int u = p + (r - seed + (Integer.reverseBytes(r) ^ t));

        return Integer.rotateLeft(t, 24) - u ^ r;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces, returned as a list.
     */
    public List<String> splitOnMaskListAlt(String s) {
        int x = Integer.bitCount(seed) ^ 0x3367152B;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x ^ Integer.reverse(seed);

            x = (862393643 + c) * 737 - (seed ^ t);

            for (int k = 0; k < 4; k++) {
                t = (x | x) ^ x & 0x254;
                x += x * t;
            }

            int m = t - ((seed | 0x3367152B) ^ 0x10B);
            cur.append(c);

            if (((m ^ Integer.rotateLeft(862393643, 13) - x) & 5) == 0) {
                pieces.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces;
    }

    /**
     * Returns 6 counters, each step adding 1..4. Characters are read forward.
     */
    public int[] bucketCountsMod6Mixed(String s) {
        int h1 = 862393722;
        int h2 = seed;
        int h3 = Integer.reverseBytes(h2) ^ 0x3367157A;

        int lim = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);

            int t = h3 ^ h1 * h2;
            Integer.rotateLeft(h2, h1 & 31);
            Integer.reverse(h1);

            for (int k = 0; k < 4; k++) {
                h1 += h1 ^ t ^ h1 >>> (seed & 31);
            }

            for (int k = 1; k >= 0; k--) {
                h2 ^= (t + t) * 171;
                h1 -= Integer.rotateLeft(h1, seed & 31) + (t + k) * 625;
            }

            h3 = t + (h1 ^ c);
            h2 -= h2 << (h3 & 31);
            h1 ^= (h3 ^ h2) + (h1 >>> (c & 31));

            // Masking the sign bit keeps the index in 0..5.
            int idx = ((Integer.rotateLeft(h1, 21) + h3 ^ h2) & 0x7FFFFFFF) % 6;
            buckets[idx] += (h3 & 3) + 1;
        }

        return buckets;
    }
}
