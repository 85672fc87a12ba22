/*
 * Provides independent, deterministic bit-mixing routines that turn strings, int, long, double and
 * byte arrays, string maps and int matrices into hashes, transformed arrays, match indexes, bucket
 * weights, split pieces or re-keyed maps. Each routine starts from the seed field, XORed with a
 * caller key or target where there is one, plus fixed constants. It then updates a few local int
 * state words once per input element, using rotations, bit and byte reversals, shifts and
 * multiplications that wrap on overflow. No routine writes seed or keeps state between calls, so
 * calls may come in any order. Strings are capped at 64 chars, arrays at 32 elements and matrices
 * at 16 by 16, and null inputs behave as empty.
 */
package app.hash61;

import app.hash24.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Hasher3 {

    /**
     * Each method below reads this value and none of them writes it. Because it is public and
     * mutable, assigning it changes the output of every later call, so results made under one seed
     * do not match results made under another.
     */
    public int seed = 736899;
    public final long baseKey;

    public Hasher3() {
        this.baseKey = 216201707L;
    }

    /**
     * Hashes up to the first 64 chars of input under key, and null hashes like the empty string.
     * Chars are fed last to first. Each one passes through four rounds that either subtract a
     * shifted copy of h from key2 or fold key2 into mix, depending on a signed comparison, so the
     * order of chars changes the result.
     */
    public int hashString(String input, int key) {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int key2 = 216202126;
        int mix = bits ^ 0xce2fb8e;
        if (input == null) { input = ""; }
        // Caps the work at 64 chars, so a 100-char string hashes the same as its first 64 chars.
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads from the end of the capped prefix: with n = 3, i = 0 reads index 2 and i = 2
            // reads index 0.
            int ch = (int) input.charAt(n - 1 - i);
            h ^= key2 + key2;
            int a1 = key2 ^ ((key2 | seed) ^ key2 & 0x8b) - (Integer.reverseBytes(seed) ^ key2);
            key2 = a1 + (Integer.lowestOneBit(ch) ^ a1 ^ a1 << (mix & 0x1f));
            for (int j = 4; j > 0; j--) {
                int k2 = j - 1;
                // The comparison is signed and k2 runs 3, 2, 1, 0, so a negative XOR result always
                // takes the else branch.
                if ((Integer.reverseBytes(k2) ^ h) > k2) {
                    key2 -= h >>> (key2 & 0x1f);
                } else {
                    mix += mix - mix - (key2 ^ mix);
                }
            }
        }
        // Java precedence groups this as (rotateLeft(key2, 12) - mix) ^ h.
        return Integer.rotateLeft(key2, 12) - mix ^ h;
    }

    /**
     * Scrambles v through a Hasher from app.hash24, then mixes that result with seed in two loops.
     * The first runs three rounds that either reduce k or rotate h. The second runs four rounds
     * that either rotate s right or subtract from it. The result depends only on v, seed and what
     * Hasher.scramble returns.
     */
    public int mixInt(int v) {
        // A new Hasher is built on every call and is not kept after it.
        Hasher ha = new Hasher();
        int a = ha.scramble(v);
        int m = seed ^ a;
        int h = Integer.reverseBytes(m) ^ 0xce2fb0c;
        int k = m + (52783 - (m + a) * 655);
        for (int r = 3; r > 0; r--) {
            int rr = r - 1;
            // This is a signed comparison with the constant, and rotating by k & 0x1f can move the
            // sign bit, which then decides the branch.
            if (Integer.rotateLeft(k, k & 0x1f) < 216201996) {
                k -= (h + a) * 529 - 216201996 * h;
            } else {
                // rr counts 2, 1, 0, so in the last round the added term is zero and only the
                // rotation applies.
                h = Integer.rotateLeft(h, 12) + 216201996 * rr;
            }
        }
        int x = h ^ ((0xce2fb0c | a) ^ 0x30c ^ seed * k);
        int s = x + k - Integer.rotateRight(k, x & 0x1f);
        int u = k ^ ((k | 0xce2fb0c) ^ k & 0x28f) - (216201996 + k);
        int bc = u - a ^ u;
        for (int i = 4; i > 0; i--) {
            int m6 = s | seed;
            int x26 = s & 0x2d0;
            if ((m6 ^ x26) < s) {
                s = Integer.rotateRight(s, s & 0x1f);
            } else {
                s = s - (Integer.reverse(seed) ^ bc);
            }
        }
        // Precedence groups this as bc ^ (rotateLeft(216201996, 5) - s).
        return bc ^ Integer.rotateLeft(216201996, 5) - s;
    }

    /**
     * Mixes one int with seed, without looping over any input. k is v ^ seed and m is k's low five
     * bits. Because the constant is positive and below 2^31, 216202450 >> m ranges from the full
     * constant at m = 0 down to 0 at m = 31.
     */
    public int scrambleInt(int v) {
        int k  = v ^ this.seed;
        int hr = Integer.reverse(k) ^ 0xce2fcd2;
        int m  = k & 0x1f;
        int s  = 216202450 >> m;
        // Parsed as (hr * k) ^ (k + s), because * binds tighter than + and + binds tighter than ^.
        int xh = hr * k ^ k + s;
        for (int r = 4; r > 0; r--) {
            int cb = Integer.reverse(xh) ^ k;
            xh = cb ^ (Integer.highestOneBit(cb) ^ k);
        }
        xh = xh ^ (xh ^ s ^ k * s);
        int rrs = Integer.rotateRight(k, m);
        int rot = rrs + Integer.rotateRight(xh, s & 0x1f);
        return k ^ Integer.rotateLeft(rot, 16) ^ xh;
    }

    /**
     * Returns a new insertion-ordered map. Each key is salt + original key + a hex digest, and
     * each value is the original value as a string. A digest depends on the key's hashCode and on
     * h1, h2 and n carried over from earlier entries, so the same key gets a different suffix at a
     * different position in iteration order. A null map gives an empty map, and a null salt is
     * treated as empty.
     */
    public Map<String, String> hashMapEntries(Map<String, String> dict, String salt) {
        int h1 = seed;
        int bits = Integer.bitCount(h1);
        int n = 216202412;
        int h2 = bits ^ 0xce2fcac;
        Map<String, String> result = new LinkedHashMap<>();
        if (dict == null) { return result; }
        if (salt == null) { salt = ""; }
        for (Map.Entry<String, String> e : dict.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the hashCode call below
            // always has a string to work on.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int sum = h1 + n * h;
            int a = sum + ((h2 | sum) ^ h2 & 0x1b1);
            n ^= a * h2;
            if (Integer.rotateRight(a, seed & 0x1f) <= a) {
                h1 = n >> (n & 0x1f);
            } else {
                h1 = n + h;
            }
            // This loop body runs exactly once, since m starts at 1 and stops at 0.
            for (int m = 1; m > 0; m--) {
                int r = Integer.rotateLeft(h1, h2 & 0x1f);
                int mix = (r | seed) ^ r & 0x259;
                n = r + (mix + (seed + h1));
            }
            // h2 folds in every key hash seen so far and is multiplied by 149 at each step,
            // wrapping on overflow.
            h2 = (h2 + h) * 149;
            int dig = Integer.rotateLeft(n, 3) + h2 ^ h1;
            // Integer.toHexString prints the unsigned form without leading zeros, so the suffix
            // has 1 to 8 hex digits: -1 gives ffffffff and 10 gives a. If two entries build the
            // same key, the later put replaces the earlier value and the result has fewer entries
            // than dict.
            result.put(salt + k + Integer.toHexString(dig), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to the first 64 chars of input, front to back, under key. Each char either updates
     * acc and k through the guarded branch, or adds a left-shifted copy of h to h. All three state
     * words are then refolded, so each char affects h, acc and k for the rest of the string.
     */
    public int mixString(String input, int key) {
        int h  = key ^ this.seed;
        int hr = Integer.reverseBytes(h);
        int acc = 216202559;
        int k  = hr ^ 0xce2fd3f;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            int x = (int) input.charAt(i);
            // The product wraps on overflow, so the comparison with k acts on the wrapped bits
            // rather than on true magnitudes.
            if ((acc + x) * 349 < k) {
                int t = x + k;
                acc -= t * 405;
                k ^= (Integer.reverseBytes(acc) ^ k) + t * 555;
            } else {
                h += h << (h & 0x1f);
            }
            int cx = h + (h - h);
            acc -= acc - cx ^ Integer.rotateLeft(cx, k & 0x1f);
            h = cx + (k - seed);
            k = acc + h;
        }
        // Precedence groups this as (rotateLeft(acc, 23) + k) ^ h.
        return Integer.rotateLeft(acc, 23) + k ^ h;
    }

    /**
     * Maps up to the first 32 ints to an array of the same capped length, and a null array gives
     * an empty one. m, k and mr carry from one element to the next, so out[i] depends on
     * values[0..i] and not on later elements. For example, changing values[2] leaves out[0] and
     * out[1] unchanged.
     */
    public int[] transformInts(int[] values) {
        int m  = this.seed;
        int hr = Integer.bitCount(m);
        int k  = 216202661;
        int mr = hr ^ 0xce2fda5;
        // For a 40-element input len is 32 and the last 8 values are ignored.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 4; j > 0; j--) {
                if ((k + mr) * 615 <= mr) {
                    mr = mr + mr ^ m + m;
                } else {
                    mr += ((mr | m) ^ mr & 0xa8) + (Integer.reverseBytes(mr) ^ k);
                }
            }
            int jd = k - (mr ^ mr);
            int jm = (jd | jd) ^ jd & 0x289;
            // jm is jd with the bits of 0x289 cleared. 6 shares no bits with 0x289, so jd = 7 (6
            // plus bit 0) also gives jm = 6 and takes this branch.
            if (jm == 6) {
                mr = (Integer.lowestOneBit(mr) ^ jd) - (m ^ v);
            } else {
                m = (mr >>> (jd & 0x1f)) ^ (jd + this.seed) * 693;
            }
            int mx = (m + v) * 149 + v * mr;
            k = mx >>> (mr & 0x1f) ^ mx - this.seed;
            m ^= Integer.rotateLeft(mr, this.seed & 0x1f);
            // Precedence groups this as (rotateLeft(k, 31) + mr) ^ m.
            out[i] = Integer.rotateLeft(k, 31) + mr ^ m;
        }
        return out;
    }

    /**
     * Produces one int per input, for up to 32 inputs, carrying k, m and mr across elements. Each
     * step shifts mr by the low five bits of k, runs four additions into k, and then either resets
     * k from seed and mx or subtracts from mr.
     */
    public int[] scrambleInts(int[] values) {
        int m  = this.seed;
        int hr = Integer.bitCount(m);
        int k  = 216202358;
        int mr = hr ^ 0xce2fc76;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int c = k & 0x1f;
            // The left shift drops high bits, and when c is 0 ms equals mr.
            int ms = mr << c;
            int mn = m ^ m - v + (k + m);
            int mx = mn + (mn + ms - Integer.rotateRight(k, c));
            Integer.lowestOneBit(this.seed);
            for (int j = 0; j < 4; j++) { k += (ms ^ mx) - (ms << (this.seed & 0x1f)); }
            mr = ms ^ (Integer.bitCount(v) ^ mx);
            // mr * k wraps on overflow, so the test is made on the wrapped product.
            if (mr * k < mr) {
                k = this.seed ^ mx;
            } else {
                // Integer.highestOneBit(1) is 1, so this also subtracts (1 ^ k).
                mr -= (mx >>> (this.seed & 0x1f)) + (Integer.highestOneBit(1) ^ k);
            }
            m = mx + Integer.rotateRight(mx, this.seed & 0x1f);
            out[i] = Integer.rotateLeft(k, 22) - mr ^ m;
        }
        return out;
    }

    /**
     * Searches the first 32 values for a position whose mixed state equals target. It returns the
     * last such index, or -1 when none matches or values is null or empty. The state at position i
     * depends on target, seed and all values up to i, so values[i] == target does not by itself
     * make i a match.
     */
    public int findMatchIndex(int[] values, int target) {
        int mr = this.seed ^ target;
        Integer.bitCount(mr);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        int cy = 216201865;
        for (int i = 0; i < len; i++) {
            int v  = values[i];
            int jy = (mr + v) * 553;
            // A single pass: s is 1 and then the loop stops.
            for (int s = 1; s > 0; s--) {
                jy -= cy >> (v & 0x1f);
                cy += (jy + mr) * 305 - this.seed * cy;
            }
            mr ^= v ^ jy ^ cy - jy;
            int my = jy - (Integer.bitCount(jy) ^ mr);
            int ca3 = my + ((my ^ mr) + (cy ^ mr));
            int apg = Integer.lowestOneBit(mr) ^ ca3;
            if (apg <= mr) {
                // (mr | mr) ^ mr & 0x5e is mr with the 0x5e bits cleared, so subtracting it leaves
                // mr & 0x5e.
                mr -= (mr | mr) ^ mr & 0x5e;
                cy += (ca3 + mr) * 757 - (this.seed + ca3);
            } else {
                cy = cy * mr ^ mr << (mr & 0x1f);
            }
            int zr = Integer.rotateLeft(cy, 31) ^ mr;
            // There is no break, so a later match overwrites an earlier one and the loop always
            // runs to len.
            if ((zr ^ ca3) == target) { result = i; }
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 values whose mixed state equals target, or -1.
     * Each element runs two refinement rounds on cs and four rounds on jy and q before the check.
     */
    public int findIndexOf(int[] values, int target) {
        int m = this.seed ^ target;
        int p = Integer.bitCount(m);
        int jy = 216202246;
        int q = p ^ 0xce2fc06;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v  = values[i];
            // Because jy - jy is zero, cs starts as m ^ (q * v).
            int cs = m ^ q * v - (jy - jy);
            for (int j = 0; j < 2; j++) {
                cs = cs + (Integer.reverseBytes(v) ^ cs ^ q * jy)
                        - (((jy | q) ^ jy & 0x265) - (Integer.bitCount(q) ^ q));
            }
            m = cs + (jy + cs) * 815;
            for (int j = 4; j > 0; j--) {
                jy -= (jy + q) * 957;
                q -= (m | m) ^ m & 0x106;
            }
            // Adding m - jy sets jy to m.
            jy += m - jy;
            // Precedence groups this as (rotateLeft(jy, 31) - q) ^ m. Repeated hits keep
            // overwriting result.
            if ((Integer.rotateLeft(jy, 31) - q ^ m) == target) { result = i; }
        }
        return result;
    }

    /**
     * Spreads up to the first 64 chars over 12 buckets and returns the bucket weights, and null or
     * empty input gives twelve zeros. Each char picks a bucket from the evolving key1 and key2. h2
     * is not changed in the loop, so every char adds the same weight, (h2 & 3) + 1, which is 1 to
     * 4, and the bucket total is n times that weight.
     */
    public int[] countCharBuckets(String input) {
        int key1 = this.seed;
        int h1   = Integer.bitCount(key1);
        int key2 = 216201882;
        int h2   = h1 ^ 0xce2fa9a;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            int ch = (int) input.charAt(i);
            // h2 is fixed for the whole call, so every char takes the same branch here.
            if (Integer.rotateRight(h2, h2 & 0x1f) >= h2) {
                key1 += (key2 >> (this.seed & 0x1f)) - Integer.rotateLeft(key1, key1 & 0x1f);
            } else {
                key2 = Integer.rotateRight(key1, key2 & 0x1f);
            }
            int mo = this.seed | key1;
            int ex = key1 & 0x338;
            int jo = key1 + key1 - (ch ^ key1);
            key2 = key2 - (mo ^ ex) - jo;
            key1 ^= key1 * h2;
            // Clearing the sign bit keeps the remainder in 0..11. A mixed value of -13 masks to
            // 2147483635, which lands in bucket 7.
            int k = ((Integer.rotateLeft(key2, 1) ^ key1 ^ h2) & Integer.MAX_VALUE) % 12;
            buckets[k] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a new insertion-ordered map keyed by prefix + original key + a hex digest, with
     * values converted by String.valueOf. A null map gives an empty map, and a null prefix is
     * treated as empty. h1, h2 and m roll forward across entries, so each digest depends on the
     * keys before it as well as on its own.
     */
    public Map<String, String> mixMapEntries(Map<String, String> data, String prefix) {
        int h1 = this.seed;
        int rev = Integer.reverse(h1);
        int m = 216202626;
        int h2 = rev ^ 0xce2fd82;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int H = k.hashCode();
            h2 ^= h2 + H - (m >> (this.seed & 0x1f));
            h1 ^= h2 ^ H;
            for (int r = 4; r > 0; r--) {
                int rr = r - 1;
                // rr runs 3, 2, 1, 0. The test is signed, and h1 - rr wraps when h1 is near
                // Integer.MIN_VALUE.
                if (h1 - rr < rr) {
                    h1 ^= Integer.rotateRight(m, this.seed & 0x1f);
                } else {
                    m = (m ^ h2) + (h2 - h2);
                }
            }
            int b = Integer.bitCount(H) ^ h2;
            // (b | b) ^ b & 0x66 is b with the 0x66 bits cleared. The shift distance is the key
            // hash's low five bits.
            m = b + (b << (H & 0x1f) ^ ((b | b) ^ b & 0x66));
            int dig = Integer.rotateLeft(m, 3) ^ h1 ^ h2;
            // If two entries build the same key string, the later value replaces the earlier one.
            out.put(prefix + k + Integer.toHexString(dig), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns scaled copies of up to 32 values. Each d is multiplied by a factor from 1 to 128 and
     * divided by |h1| + 1, so the sign of each input is kept, zero stays zero and NaN stays NaN.
     * The state words take in only the low 32 bits of each double's bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int hr2 = this.seed;
        int bits = Integer.bitCount(hr2);
        int h2  = 216202096;
        int h1  = bits ^ 0xce2fb70;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double d = values[i];
            // Keeps only the low 32 bits of the IEEE bit pattern. For 1.0 those bits are all zero,
            // so bd is 0.
            int bd = (int) Double.doubleToLongBits(d);
            h1 += hr2 << (hr2 & 0x1f);
            // (h2 - h1) & 3 selects one of the four cases, 0 to 3.
            switch (h2 - h1 & 3) {
                case 0: hr2 ^= bd * hr2; break;
                case 1: hr2 -= h2 * hr2; break;
                case 2: hr2 += Integer.rotateLeft(h2, this.seed & 0x1f) ^ (Integer.bitCount(h2) ^ hr2); break;
                case 3: hr2 += h2 - bd - ((this.seed | h2) ^ h2 & 0x3a7); break;
                default: h1 += Integer.reverse(h2) ^ hr2 ^ Integer.rotateRight(hr2, this.seed & 0x1f);
            }
            h2 += this.seed * h2 + (h2 - h2);
            hr2 ^= (h2 - h2);
            // The & 0x7f mask gives 0..127, so the factor is 1.0 to 128.0. Casting h1 to double
            // before Math.abs keeps Integer.MIN_VALUE positive, giving a divisor of 2147483649.0.
            out[i] = d * (((Integer.rotateLeft(h2, 26) + h1 ^ hr2) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to the first 64 chars, read last to first, over 8 buckets, and null or empty
     * input gives eight zeros. Each char adds a weight of 1 to 4 taken from mix's low two bits.
     * Unlike in countCharBuckets, this weight can differ per char because mix changes at every
     * step.
     */
    public int[] bucketCharCounts(String input) {
        int h1 = this.seed;
        int bits = Integer.bitCount(h1);
        int h2 = 216201936;
        int mix = bits ^ 0xce2fad0;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            int ch = (int) input.charAt(n - 1 - i);
            h1 ^= h2 - mix;
            int por = Integer.reverseBytes(h2) ^ h1;
            if (por > 1) {
                h2 ^= h2 + h1;
            } else {
                mix += (h1 ^ h2) + ((this.seed | mix) ^ mix & 0x368);
            }
            int ai = mix & 0x1f;
            mix = mix - ((mix >>> ai) + Integer.rotateRight(mix, ai)) - h1 * h2;
            h2 ^= (h1 ^ ch) + (ch + h1) * 45;
            // The shifted value masked with 3 is 0 to 3, selecting one of four state updates, and
            // 3 takes the default.
            int s = (h2 >> (h1 & 0x1f)) & 3;
            switch (s) {
                case 0: h1 -= (Integer.reverseBytes(mix) ^ mix) + (this.seed + h1); break;
                case 1: h2 ^= (mix + h1) * 379; break;
                case 2: mix -= mix >>> (mix & 0x1f); break;
                default: h2 = this.seed * h1;
            }
            // Masking the sign bit keeps the index in 0..7. A mixed value of -13 masks to
            // 2147483635 and lands in bucket 3.
            buckets[((Integer.rotateLeft(h2, 21) ^ h1 ^ mix) & Integer.MAX_VALUE) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 values whose mixed state equals target, or -1.
     * target also enters the starting state through seed ^ target, so the same array can match
     * different positions for different targets.
     */
    public int searchIndex(int[] values, int target) {
        int it   = this.seed ^ target;
        int bits = Integer.bitCount(it);
        int acc  = 216201736;
        int h1   = bits ^ 0xce2fa08;
        int len  = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int df2 = (acc ^ (this.seed ^ h1) + (Integer.lowestOneBit(h1) ^ it)) + it * v;
            // Two rounds in which df2 and it stay fixed and only h1 changes.
            for (int m = 2; m > 0; m--) {
                h1 = h1 - (df2 >>> (it & 0x1f)) - (Integer.lowestOneBit(this.seed) ^ df2);
            }
            int ov = df2 - h1 * h1;
            // 0x3bc has both low bits clear, so hv equals (it | v) & 3. For example, it ending in
            // binary 01 and v ending in 10 give 3, and the default branch runs.
            int hv = ((it | v) ^ it & 0x3bc) & 3;
            switch (hv) {
                // it ^= X ^ it sets it to X, here the highest one bit of seed, which is 524288 for
                // seed 736899.
                case 0: it ^= Integer.highestOneBit(this.seed) ^ it; break;
                case 1: h1 = h1 * it + Integer.rotateRight(ov, v & 0x1f); break;
                case 2: ov += it >> (v & 0x1f); break;
                default: it += it - this.seed;
            }
            acc = ov ^ it >> (v & 0x1f);
            if ((Integer.rotateLeft(acc, 30) ^ it ^ h1) == target) { result = i; }
        }
        return result;
    }

    /**
     * Combines a and b into a long. Integer mixing of a, b and seed produces h1, cx2 and ap. The
     * gcd of two positive longs built from |a| and |b| is then XORed with an int mixed from those
     * values.
     */
    public long mixPair(int a, int b) {
        int key = a ^ b ^ this.seed;
        int hr = Integer.reverse(key);
        int h1 = 216201994;
        int h2 = hr ^ 0xce2fb0a;
        for (int i = 3; i > 0; i--) {
            int t = h2 ^ (h2 ^ h2 ^ h2 * a);
            h2 = t - this.seed * t;
        }
        int am = 216201994 * a;
        int cx2 = key + am - am;
        // Precedence groups this as 3 & ((cx2 + h2) * 43), which is 0 to 3.
        int g = 3 & (cx2 + h2) * 43;
        switch (g) {
            case 0: h1 = 216201994 + this.seed * h2; break;
            case 1: h1 = Integer.rotateLeft(216201994, h2 & 0x1f) ^ 0x338be; break;
            case 2: h1 = 216201994 - cx2 * h2; break;
            default: cx2 ^= (Integer.reverse(this.seed) ^ h2) + (216201994 >> (this.seed & 0x1f));
        }
        int ap = h2 - (h1 * cx2 ^ (h1 + cx2) * 799);
        // Casting to long before Math.abs avoids int overflow at Integer.MIN_VALUE. Adding at
        // least 1 makes both operands positive, so the loop below never divides by zero.
        long g1 = Math.abs((long) a) + (cx2 & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (h1 & 0xff) + 1L;
        // Euclid's algorithm. For g1 = 12 and g2 = 18 it steps through (18, 12), (12, 6) and (6,
        // 0), leaving 6 in g1.
        while (g2 != 0) { long t = g1; g1 = g2; g2 = t % g2; }
        // Precedence groups this as g1 ^ (cx2 ^ (rotateLeft(h1, 28) - ap)). The int is
        // sign-extended, so a negative value flips all 32 high bits of the gcd.
        return g1 ^ (cx2 ^ Integer.rotateLeft(h1, 28) - ap);
    }

    /**
     * Produces running totals. out[i] is acc after subtracting one packed 64-bit value for each of
     * the first i + 1 elements, so each entry depends on all earlier ones. A null or empty input
     * gives an empty array.
     */
    public long[] toLongHashes(int[] values) {
        int m  = this.seed;
        int hr = Integer.reverse(m);
        int k  = 216202453;
        int mr = hr ^ 0xce2fcd5;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v   = values[i];
            int sum = mr + v;
            int k2  = k + (k - v - sum);
            k = k2 + (m ^ k2 ^ sum * 985);
            for (int s = 3; s > 0; s--) {
                // s runs 3, 2, 1 and also serves as the rotation distance.
                if (Integer.rotateLeft(mr, s & 0x1f) <= 23) {
                    mr = k - this.seed;
                } else {
                    k ^= Integer.reverseBytes(mr) ^ mr;
                }
            }
            for (int n = 0; n < 4; n++) {
                if (this.seed * k >= mr) {
                    k -= m + k;
                } else {
                    // n stays below 4, so n & 0x1f is just n.
                    m -= k << (n & 0x1f);
                }
            }
            mr = (v + m) * 917;
            m = m - ((this.seed + m) * 603 + (Integer.reverseBytes(m) ^ k)) + (k >>> (this.seed & 0x1f));
            // The packed value has the mixed int in the high 32 bits and k's bits, read unsigned,
            // in the low 32. A high word of 1 with k = -1 packs to 0x00000001FFFFFFFF. The
            // subtraction wraps on long overflow.
            acc -= (long) (Integer.rotateLeft(k, 29) ^ m ^ mr) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 64 chars, front to back, under key. Each char first runs four rounds that
     * update mn or z, and then its code is folded into mn and z.
     */
    public int hashChars(String input, int key) {
        int h  = key ^ this.seed;
        int hr = Integer.reverseBytes(h);
        int z  = 216202297;
        int mn = hr ^ 0xce2fc39;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            int x = (int) input.charAt(i);
            for (int s = 0; s < 4; s++) {
                // This is a signed test, so any negative z + h, including a wrapped sum, also
                // takes the first branch.
                if ((z + h) <= 31) {
                    mn ^= z * h;
                } else {
                    z += Integer.rotateLeft(mn, s & 0x1f) + (h >> (mn & 0x1f));
                }
            }
            mn -= z * x - (mn + h);
            int m = z + (h + mn) * 837 + ((h | mn) ^ h & 0x2e3 ^ mn - this.seed);
            // The lowest one bit of a char is 0 only for char 0.
            int jx = Integer.lowestOneBit(x);
            int k6 = m & 0x13b;
            z = m - ((jx ^ m) - ((this.seed | m) ^ k6));
        }
        return Integer.rotateLeft(z, 23) ^ h ^ mn;
    }

    /**
     * Splits the first 64 chars of input, read from the end, into consecutive non-empty pieces.
     * After each char, one mixed bit decides whether to close the current piece. Chars are
     * appended in reverse order, so joining the pieces gives the capped prefix reversed: for "abc"
     * they join to "cba". Null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int k = this.seed;
        Integer.reverseBytes(k);
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = (int) input.charAt(n - 1 - i);
            int m = (this.seed + k) * 477;
            for (int j = 0; j < 3; j++) {
                Integer.reverse(this.seed);
                m ^= m * k;
            }
            int mx = (k | ch) ^ k & 0x1a6 ^ k + m;
            int t = k + Integer.rotateRight(mx, m & 0x1f);
            k = t + (m + t) * 569;
            int mk = m - (Integer.bitCount(mx) ^ mx);
            buf.append((char) ch);
            // Tests only bit 2 of the mixed value, and when it is clear the buffer becomes a
            // token.
            if ((4 & (Integer.rotateLeft(mk, 4) - mx ^ k)) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Adds the trailing chars that were not followed by a split.
        if (buf.length() > 0) { tokens.add(buf.toString()); }
        return tokens.toArray(new String[0]);
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes under key. m, mb and c carry across
     * positions, so out[i] depends on data[0..i].
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int m  = key ^ this.seed;
        int hr = Integer.reverse(m);
        int mb = 0xce2fc1b ^ hr;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Widening sign-extends: byte -1 becomes int -1, while 0x7f stays 127.
            int b = (int) data[i];
            int c = ((m + this.seed) * 237 ^ ((mb | m) ^ mb & 0x371)) + (mb - b);
            mb = (mb >> (b & 0x1f)) - (c >> (this.seed & 0x1f));
            // c - c is 0, so this branch runs only when c <= 0.
            if (c - c >= c) {
                int t = c + (mb - c ^ ((mb | m) ^ mb & 0x14e));
                c = t + (t << (t & 0x1f));
            } else {
                m -= mb - c - ((m | mb) ^ m & 0x1d);
            }
            for (int s = 2; s > 0; s--) {
                if (mb - m >= m) {
                    m ^= (Integer.lowestOneBit(this.seed) ^ mb) - (m + c) * 737;
                } else {
                    c += (mb ^ s) - Integer.rotateLeft(c, mb & 0x1f);
                }
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 18) ^ m ^ mb);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed state equals target, or -1.
     * Four rounds per element advance m and mb before v is folded into jt, mo, m and mb.
     */
    public int locateValue(int[] values, int target) {
        int m  = this.seed ^ target;
        int bits = Integer.bitCount(m);
        int mb = 216201937;
        int mo = bits ^ 0xce2fad1;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 4; j > 0; j--) {
                m += Integer.rotateLeft(m, mb & 0x1f);
                // This term is mo with the 0x1be bits cleared. mo does not change inside this
                // loop, so each round subtracts the same amount.
                mb -= (mo | mo) ^ mo & 0x1be;
            }
            int jt = mo ^ (Integer.reverse(v) ^ mo ^ mb - mo);
            mo = (jt ^ jt - m) + (mb + v) * 671;
            m ^= (Integer.reverse(m) ^ m) - (v + m);
            mb ^= (Integer.reverse(mb) ^ mb) - (m >> (mo & 0x1f));
            if ((Integer.rotateLeft(mb, 13) ^ m ^ mo) == target) { result = i; }
        }
        return result;
    }

    /**
     * Splits the first 64 chars, read last to first, into a list of non-empty pieces whose
     * concatenation is the reversed prefix. Bit 1 of a mix of h1, h2 and state decides each split.
     * Null input is treated as empty and gives an empty list.
     */
    public List<String> splitTokens(String input) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int h1 = 216202521;
        int h2 = rev ^ 0xce2fd19;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = (int) input.charAt(n - 1 - i);
            int t = state + ((Integer.bitCount(h2) ^ state) - Integer.rotateRight(h1, h2 & 0x1f));
            // h1 ^= h1 ^ ch sets h1 to the current char code.
            h1 ^= h1 ^ ch;
            int u = t ^ this.seed * t + (Integer.bitCount(h1) ^ h1);
            state = u + (this.seed ^ u ^ (Integer.bitCount(h2) ^ u));
            for (int s = 3; s > 0; s--) {
                h2 = h2 + (Integer.rotateRight(h1, this.seed & 0x1f) ^ (Integer.lowestOneBit(ch) ^ h1))
                        + (state << (this.seed & 0x1f));
            }
            h2 += h1 - h2;
            buf.append((char) ch);
            // Precedence groups this as ((rotateLeft(h1, 15) + h2) ^ state) & 2.
            if (((Integer.rotateLeft(h1, 15) + h2 ^ state) & 2) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) { tokens.add(buf.toString()); }
        return tokens;
    }

    /**
     * Groups up to 32 values into buckets 0 to 10 and returns the buckets in order of first use.
     * Each stored number is v ^ h2 for the h2 at that step, not v itself. Null or empty input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int key1 = this.seed;
        int h1   = Integer.reverseBytes(key1);
        int key2 = 216202232;
        int h2   = h1 ^ 0xce2fbf8;
        int len  = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = key1 ^ (h2 + key1) * 677;
            key1 = t ^ this.seed + key2 + (Integer.reverseBytes(v) ^ t);
            int s = key1 * key1 & 3;
            switch (s) {
                case 0: key1 = h2 ^ v; break;
                case 1: key2 += key2 ^ v; break;
                case 2: h2 = h2 & 0x23c ^ (h2 | v); break;
                default: h2 += ((h2 | key1) ^ h2 & 0x14b) + key2 * v;
            }
            h2 -= Integer.highestOneBit(key2) ^ key1;
            // Masking the sign bit keeps the index in 0..10. For example, a masked value of 25
            // goes to bucket 3.
            int bi = ((Integer.rotateLeft(key2, 23) ^ key1 ^ h2) & 0x7fffffff) % 11;
            List<Integer> bg = groups.get(bi);
            // The list is created on a bucket's first hit, so the map's order follows first use.
            if (bg == null) { bg = new ArrayList<>(); groups.put(bi, bg); }
            bg.add(v ^ h2);
        }
        return groups;
    }

    /**
     * Counts up to the first 32 strings under keys made of the trimmed string plus a hex suffix
     * from 0 to 1f, and a null element counts as the empty string. The suffix depends on state
     * carried from earlier elements, so equal strings at different positions can land under
     * different keys. Different strings can also share one key: "a" with suffix 1f and "a1" with
     * suffix f both give "a1f".
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int key1 = this.seed;
        int hr = Integer.reverse(key1);
        int mix = 216201718;
        int key2 = hr ^ 0xce2f9f6;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int k;
            // A null element hashes as 0 here. Precedence groups the test as ((hash | key2) ^
            // (key2 & 0x1b6)) <= 30.
            if ((((s == null ? 0 : s.hashCode()) | key2) ^ key2 & 0x1b6) <= 30) {
                int t = Integer.bitCount(key1) ^ mix;
                k = t + (((mix | mix) ^ mix & 0x24e) + (Integer.reverseBytes(t) ^ t));
            } else {
                k = key1 ^ Integer.rotateLeft(mix, key2 & 0x1f) - (this.seed + key2);
            }
            int t2 = (mix + key2) * 631;
            key2 += Integer.rotateLeft(key2, key2 & 0x1f);
            mix = t2 + Integer.rotateRight(key2, k & 0x1f);
            key1 = k + mix * k;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 30) - key2 ^ key1) & 0x1f);
            // An absent key counts from 0, so its first occurrence stores 1.
            counts.put(key, (counts.get(key) == null ? 0 : counts.get(key)) + 1);
        }
        return counts;
    }

    /**
     * Maps up to 32 ints to an array of the same length, carrying m, k and mo forward, so out[i]
     * depends on values[0..i]. The low five bits of each value set the shift distance used for
     * both m >> sh and m << sh.
     */
    public int[] transformArray(int[] values) {
        int m  = this.seed;
        int hr = Integer.reverseBytes(m);
        int k  = 216202418;
        int mo = hr ^ 0xce2fcb2;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int sh = v & 0x1f;
            k += (m >> sh) - (Integer.reverse(k) ^ k);
            int t = m + (Integer.rotateLeft(m, this.seed & 0x1f) - (m - k));
            int u = mo - (Integer.highestOneBit(this.seed) ^ t);
            m = t - (Integer.rotateLeft(k, k & 0x1f) - ((u | v) ^ u & 0x1c4));
            int ms = m << sh;
            mo = u + ((v + m) * 257 - ms);
            if (k >>> (m & 0x1f) <= m) {
                int js = k - (ms + (mo + m));
                k = js - (this.seed + mo ^ m + js);
            } else {
                mo = (mo | k) ^ k & 0x330;
            }
            for (int j = 0; j < 2; j++) {
                int r = k & 0x1f;
                k ^= Integer.rotateRight(m, r) - Integer.rotateRight(m, r);
            }
            // Precedence groups this as (rotateLeft(k, 6) - mo) ^ m.
            out[i] = Integer.rotateLeft(k, 6) - mo ^ m;
        }
        return out;
    }

    /**
     * Combines a and b into a long. Three rounds settle key1 and h1, and h2 is derived from them.
     * The gcd of |a| plus an offset and |b| + 174 is then XORed with h2 and a shifted constant.
     */
    public long mixLong(int a, int b) {
        int key1 = a ^ b ^ seed;
        int h1 = Integer.reverse(key1) ^ 0xce2fdad;
        for (int r = 3; r > 0; r--) {
            int rr = r - 1;
            if (((key1 | rr) ^ key1 & 0x163) < key1) {
                // key1 ^= key1 ^ h1 sets key1 to h1.
                key1 ^= key1 ^ h1;
            } else {
                h1 ^= ((h1 | rr) ^ h1 & 0x30) - Integer.rotateLeft(key1, seed & 0x1f);
            }
        }
        int t = key1 - (Integer.lowestOneBit(a) ^ 0xce2fdad ^ (h1 ^ h1));
        int h2 = Integer.rotateLeft(216202669, t & 0x1f) ^ (t ^ h1) ^ h1;
        int sh = 216202669 >> (a & 0x1f);
        long gm = Math.abs((long) a) + (sh & 0xff) + 1L;
        // For b = 0 this is 174. Casting before Math.abs keeps Integer.MIN_VALUE positive.
        long gr = Math.abs((long) b) + 173 + 1L;
        while (gr != 0) {
            long tmp = gm;
            gm = gr;
            gr = tmp % gr;
        }
        // The int expression is sign-extended when it is XORed into the long gcd.
        return gm ^ (h2 ^ (sh ^ Integer.rotateLeft(216202669, 19)));
    }

    /**
     * Returns running XOR totals: out[i] is acc after XOR-ing one packed 64-bit value per element.
     * Because of this, out[i] ^ out[i - 1] recovers element i's packed value.
     */
    public long[] toLongArray(int[] values) {
        int m  = this.seed;
        int mr = 0xce2faab ^ Integer.reverse(m);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t;
            int j = 4;
            // j runs 4, 3, 2, 1 and serves as the rotation distance.
            do {
                int u = (m | v) ^ m & 0x265;
                t = u - (Integer.rotateLeft(u, j & 0x1f) ^ ((this.seed | m) ^ m & 0x3a7));
            } while (--j > 0);
            // The mask gives 0 to 3, choosing one of the four cases.
            int g = (Integer.lowestOneBit(m) ^ m) & 3;
            switch (g) {
                case 0: t += (this.seed + m) * 711 + Integer.rotateLeft(mr, v & 0x1f); break;
                case 1: mr -= (Integer.lowestOneBit(this.seed) ^ t) + Integer.rotateRight(m, mr & 0x1f); break;
                case 2: t ^= (t + mr) * 181; break;
                case 3: t += v + mr; break;
                default: mr = mr & 0x11 ^ (mr | t);
            }
            m = (m ^ (mr + t) * 135) - (((this.seed | mr) ^ mr & 0x27d) - t * mr);
            // The high 32 bits hold the mixed int and the low 32 hold t read unsigned.
            acc ^= (long) (Integer.rotateLeft(t, 22) + mr ^ m) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, key)) longs, so key both seeds the state and sets the count. key = 5
     * gives five items, key <= 0 gives an empty list, and key = 1000 gives sixty-four.
     */
    public List<Long> generateSequence(int key) {
        int hr = this.seed ^ key;
        int rev = Integer.reverse(hr);
        int difKey = 216201837;
        int k8 = rev ^ 0xce2fa6d;
        List<Long> items = new ArrayList<>();
        int len = Math.min(64, Math.max(0, key));
        for (int i = 0; i < len; i++) {
            // Only the low five bits of each entry are used as a shift distance.
            int[] shifts = {hr >>> (difKey & 0x1f), (hr + hr) * 907};
            for (int j = 0; j < 2; j++) {
                hr -= hr << (shifts[j] & 0x1f) ^ (difKey + k8) * 557;
            }
            int sh = k8 & 0x1f;
            if (Integer.rotateLeft(k8, sh) >= hr) {
                int t = difKey ^ Integer.rotateRight(k8, sh);
                k8 += t - t ^ (Integer.bitCount(i) ^ t);
            } else {
                hr -= (k8 | k8) ^ k8 & 0x26c;
            }
            int u = Integer.bitCount(k8) ^ hr;
            difKey = u + ((u + hr) * 993 ^ (Integer.highestOneBit(i) ^ u));
            // Packs the mixed int into the high word and difKey, read unsigned, into the low word.
            items.add((long) (Integer.rotateLeft(difKey, 21) - k8 ^ hr) << 32 ^ difKey & 0xffffffffL);
        }
        return items;
    }

    /**
     * Folds up to 32 longs into one packed long. acc, m and mr advance once per element and are
     * packed at the end, with the mixed int high and acc low. A null or empty array returns the
     * packing of the starting state.
     */
    public long foldLongs(long[] values) {
        int m  = this.seed;
        int mr = 0xce2fadb ^ Integer.reverse(m);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int acc = 216201947;
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int k = 2;
            // k-- > 0 runs the body twice, with k equal to 1 and then 0 inside.
            while (k-- > 0) {
                if (((mr | seed) ^ mr & 0x299) != k) {
                    mr = acc - m;
                } else {
                    m += (seed + acc) * 901;
                }
            }
            m -= (acc + acc) * 889;
            acc = m + m - (acc - m);
            mr -= m << (acc & 0x1f) ^ acc * acc;
        }
        // Precedence groups this as ((long) mixed << 32) ^ (acc & 0xffffffffL).
        return (long) (Integer.rotateLeft(acc, 11) ^ m ^ mr) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Keeps running totals in the same way as toLongHashes: acc is reduced by one packed value per
     * element and stored after each step.
     */
    public long[] deriveLongs(int[] values) {
        int m  = this.seed;
        int bits = Integer.bitCount(m);
        int m2 = 216201825;
        int mr = bits ^ 0xce2fa61;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int jm = m2 ^ m + mr + m * seed;
            int t = jm ^ m * jm;
            m2 = t + (m - seed - (Integer.lowestOneBit(seed) ^ t));
            int cy = mr ^ m + m - (m >>> (m & 0x1f));
            // m2 - m2 is 0, so the first branch runs whenever m is nonzero.
            if (m2 - m2 != m) {
                mr = (m2 << (v & 0x1f)) + Integer.rotateRight(m2, cy & 0x1f);
            } else {
                mr = Integer.rotateLeft(m2, 1) + (seed + m);
            }
            // The low word is m2 read unsigned, and the subtraction wraps on long overflow.
            acc -= (long) (Integer.rotateLeft(m2, 3) ^ m ^ mr) << 32 ^ m2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed state equals target, or -1.
     */
    public int indexOfHash(int[] values, int target) {
        int key1 = this.seed ^ target;
        int h1 = 0xce2fad5 ^ Integer.bitCount(key1);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int dx = key1 + h1;
            int t = key1 ^ (dx * key1 ^ dx * dx);
            h1 -= t * v;
            key1 = t + (t - v ^ (this.seed + h1) * 371);
            // Four rounds alternately fold key1 into h1 and h1 back into key1.
            for (int s = 4; s > 0; s--) {
                h1 ^= key1 + dx ^ key1 >>> (key1 & 0x1f);
                key1 -= h1 + h1 + (h1 >>> (h1 & 0x1f));
            }
            if ((Integer.rotateLeft(dx, 26) + h1 ^ key1) == target) { result = i; }
        }
        return result;
    }

    /**
     * Splits the first 64 chars, in reading order, into non-empty chunks whose concatenation
     * equals that prefix, and null or empty input gives an empty list. A chunk closes when bits 1
     * and 2 of a mix of key2, h2 and key1 are both zero. Chars are handled one UTF-16 unit at a
     * time, so a surrogate pair can be split across chunks.
     */
    public List<String> chunkString(String input) {
        int key1 = this.seed;
        int h1   = Integer.reverseBytes(key1);
        int key2 = 216202557;
        int h2   = h1 ^ 0xce2fd3d;
        if (input == null) { input = ""; }
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = (int) input.charAt(i);
            int rr = key2 >>> (this.seed & 0x1f);
            for (int r = 2; r > 0; r--) {
                h2 -= Integer.rotateRight(rr, ch & 0x1f);
                rr = ((rr | h2) ^ h2 & 0x28b) + (key1 + h2) * 409;
            }
            h2 -= (h2 + this.seed) * 131;
            int mn = rr - (h2 >> (this.seed & 0x1f));
            // (h2 - ch) & 3 picks one of the four updates.
            switch ((h2 - ch) & 3) {
                case 0: key1 += key1 << (key1 & 0x1f); break;
                case 1: mn -= key1 >>> (mn & 0x1f); break;
                case 2: h2 += (h2 | key1) ^ h2 & 0x362; break;
                case 3: mn ^= (this.seed + key1) * 337 + ((mn | ch) ^ mn & 0x2f5); break;
                default: mn = key1 - h2;
            }
            key2 = mn + h2 * ch;
            buf.append((char) ch);
            // & 6 tests bits 1 and 2, and both must be clear for a split.
            if (((Integer.rotateLeft(key2, 10) - h2 ^ key1) & 6) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) { chunks.add(buf.toString()); }
        return chunks;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes under key. k, mo and m carry across
     * positions, so out[i] depends on data[0..i].
     */
    public byte[] mixBytes(byte[] data, int key) {
        int m  = key ^ this.seed;
        int bc = Integer.bitCount(m);
        int k  = 216201864;
        int mo = bc ^ 0xce2fa88;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Widening sign-extends, so negative bytes become negative ints.
            int b = (int) data[i];
            for (int j = 0; j < 2; j++) {
                // The product wraps, and this branch runs only when it equals 0 in the first round
                // or 1 in the second.
                if ((k + mo) * 455 == j) {
                    k += Integer.rotateRight(mo, m & 0x1f) - (Integer.reverse(mo) ^ m);
                } else {
                    k -= Integer.rotateRight(mo, j & 0x1f) + k * mo;
                }
            }
            int sq = k * k;
            int j1 = k + mo * b;
            mo ^= mo * sq - Integer.rotateRight(j1, mo & 0x1f);
            k = j1 - (sq - sq);
            m = sq ^ (Integer.highestOneBit(b) ^ mo ^ sq * sq);
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(k, 26) + mo ^ m);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one packed long. Null rows are skipped, and
     * each row is read right to left within its capped length. For a row of 20 cells len is 16, so
     * cells 15 down to 0 are used and cells 16 to 19 are ignored.
     */
    public long foldMatrix(int[][] matrix) {
        int m  = this.seed;
        int hr = Integer.reverseBytes(m);
        int k  = 216201896;
        int mr = hr ^ 0xce2faa8;
        int ln = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < ln; r++) {
            if (matrix[r] == null) { continue; }
            int len = Math.min(matrix[r].length, 16);
            for (int c = 0; c < len; c++) {
                int cell = matrix[r][len - 1 - c];
                for (int j = 0; j < 4; j++) {
                    // m - m is 0, so this branch runs only while k is 0.
                    if (m - m == k) {
                        m = m + cell - mr * cell;
                    } else {
                        mr += (k + k) * 615 ^ ((this.seed | k) ^ k & 0x16a);
                    }
                }
                int yu = k - (mr + mr ^ ((k | m) ^ k & 0x1d5));
                int t = Integer.rotateRight(m, yu & 0x1f) - (m >>> (m & 0x1f));
                k = (m ^ m) + (Integer.bitCount(yu) ^ m);
                // ck is 0 to 3, choosing one of the four updates.
                int ck = (m + k) * 271 & 3;
                switch (ck) {
                    case 0: t = (t ^ cell) - (t + cell) * 333; break;
                    case 1: k = Integer.lowestOneBit(k) ^ t; break;
                    case 2: k = Integer.lowestOneBit(this.seed) ^ t ^ (this.seed ^ m) ^ k; break;
                    case 3: t -= k * k; break;
                    default: m -= Integer.highestOneBit(m) ^ k;
                }
                mr = (t - ((m | cell) ^ m & 0x258) + cell) * 907 - Integer.rotateLeft(m, m & 0x1f);
            }
        }
        // Packs the mixed int into the high word and k, read unsigned, into the low word.
        return (long) (Integer.rotateLeft(k, 30) + mr ^ m) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Returns a new insertion-ordered map keyed by chunk + original key + a hex digest, with
     * values converted by String.valueOf. A null map gives an empty map, and a null chunk is
     * treated as empty. u1 carries across entries, while u2 stays fixed after setup.
     */
    public Map<String, String> digestMapEntries(Map<String, String> blocks, String chunk) {
        int u1 = this.seed;
        int u2 = Integer.bitCount(u1) ^ 0xce2fa83;
        Map<String, String> out = new LinkedHashMap<>();
        if (blocks == null) { return out; }
        if (chunk == null) { chunk = ""; }
        for (Map.Entry<String, String> e : blocks.entrySet()) {
            String k = String.valueOf(e.getKey());
            int H = k.hashCode();
            int u = Integer.rotateLeft(u2, this.seed & 0x1f);
            for (int b = 2; b > 0; b--) {
                // u2 is fixed, so each round adds the same amount to u1.
                u1 += (u2 | u2) ^ u2 & 0x153;
                u = u * u2 - (u ^ u1);
            }
            u = (H ^ u2) + Integer.rotateLeft(u1, u1 & 0x1f) ^ u;
            u1 = u1 ^ (u2 + u2) * 119;
            int d = Integer.rotateLeft(u, 26) + u2 ^ u1;
            // The hex suffix has 1 to 8 digits, and a repeated built key keeps only the later
            // value.
            out.put(chunk + k + Integer.toHexString(d), String.valueOf(e.getValue()));
        }
        return out;
    }
}
