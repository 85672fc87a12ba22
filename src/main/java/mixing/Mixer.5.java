/*
 * Provides deterministic integer mixing routines that turn ints, strings, byte, int, long and
 * double arrays, and string maps into hashes, scrambled copies, running sums, bucket counts, chunk
 * splits, sorted arrays and match indexes. Each method starts from the instance field seed, a
 * method-specific constant and its arguments, then passes a few local int registers through a
 * per-element loop of rotations, shifts, bit and byte reversal and wrapping arithmetic. No method
 * writes back to the object, so a result depends only on the arguments and the current seed, and
 * calls may come in any order. Inputs are capped, usually at 32 array elements or 64 characters,
 * and null inputs are treated as empty.
 */
package mixing;

import app.hash31.SeedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
    public final long salt;
    /**
     * Public and mutable. Every method reads it, often several times per step, so assigning a new
     * value changes all later results. Two instances left at the default produce identical outputs
     * for identical arguments.
     */
    public int seed = 382934;

    public Mixer() {
        this.salt = 958906156L;
    }

    /**
     * Builds a new LinkedHashMap that keeps the input's iteration order. Each key becomes prefix +
     * original key + hex suffix, and the value is copied as a string. A null map gives an empty
     * map, and a null prefix is treated as no prefix.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String p) {
        int state = this.seed;
        int h0 = Integer.bitCount(state);
        int acc = 958906404;
        int mix = h0 ^ 0x3927c024;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys still get a
            // suffix and an output entry.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int rounds = 3;
            do {
                // Because mix ^ mix is 0, the first branch runs while acc is non-negative, and the
                // else branch runs only when acc is negative.
                if ((mix ^ mix) <= acc) {
                    acc += (state + state) * 931 - (acc >>> (mix & 31));
                } else {
                    mix -= mix * mix;
                }
            } while (--rounds > 0);
            int base = this.seed;
            // state, acc and mix carry over from one entry to the next. An entry's suffix
            // therefore depends on every earlier entry, and reordering the input map changes the
            // suffixes.
            state = (state & 0x25f ^ (state | acc) ^ mix >>> (acc & 31)) + (acc >> (base & 31));
            // The case is chosen from the low two bits of mix ^ kh. For example, bits ending in
            // binary 10 select case 2, and 11 falls through to default.
            switch (3 & (mix ^ kh)) {
                case 0 -> mix ^= (acc | base) ^ acc & 0x3be;
                case 1 -> state -= mix ^ state ^ base + mix;
                case 2 -> mix -= acc * mix;
                default -> state ^= mix - base - (acc - mix);
            }
            mix -= kh * state;
            // toHexString prints the value as unsigned lowercase hex without padding, so 10 gives
            // "a" and -1 gives "ffffffff". Suffix length varies from 1 to 8 characters.
            String hv = Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state);
            String v = String.valueOf(e.getValue());
            // put overwrites the earlier value if two entries build the same key, so the result
            // can hold fewer entries than the input.
            out.put(pre + key + hv, v);
        }
        return out;
    }

    /**
     * The output has min(b.length, 32) bytes, and a null array gives an empty one. Every output
     * byte depends on its input byte and, through mix, acc and carry, on all earlier bytes.
     */
    public byte[] mixBytes(byte[] b, int p) {
        int mix = p ^ seed;
        int h = Integer.reverseBytes(mix);
        int acc = 958906826;
        int carry = h ^ 0x3927c1ca;
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended when it joins int arithmetic, so 0xFF enters as -1.
            byte v = b[i];
            int t = mix ^ (acc >>> (mix & 31) ^ (mix ^ carry));
            int u = (carry ^ v) - (carry << (carry & 31));
            int w = t + ((Integer.reverseBytes(t) ^ u) + u * acc);
            for (int k = 0; k < 2; k++) {
                w = (w ^ (acc + seed) * 725) - ((seed ^ acc) - ((u | u) ^ u & 0x2ed));
            }
            mix = w ^ (w + w) * 459;
            carry = u ^ (acc + seed) * 621 - (mix ^ u);
            // (mix + v) * 953 is taken modulo 4 by the mask, which selects one of four updates to
            // carry, mix or acc.
            switch ((mix + v) * 953 & 3) {
                case 0 -> carry = mix - acc ^ carry;
                case 1 -> mix = (carry >> (seed & 31)) - Integer.rotateRight(carry, v & 31);
                case 2 -> carry = Integer.rotateRight(acc, mix & 31) - (Integer.lowestOneBit(acc) ^ mix) ^ carry;
                default -> acc -= (carry | v) ^ carry & 0x13d;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ mix ^ carry);
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) characters from the last toward the first. It appends each
     * one to the current chunk and closes the chunk when bit 2 of the mixed value is clear.
     * Concatenating the returned chunks gives that prefix reversed, so "abc" yields pieces that
     * join to "cba".
     */
    public String[] splitChunks(String t) {
        int state = seed;
        int h1 = Integer.bitCount(state);
        int acc = 958906455;
        int mix = h1 ^ 0x3927c057;
        String text = t == null ? "" : t;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh terms array is made each step; terms[3] = u - u is always 0.
            int[] terms = new int[4];
            char c = text.charAt(n - 1 - i);
            int step = acc ^ ((state | c) ^ state & 0x2f7) - (acc ^ state);
            int u = step - (mix + step) * 543;
            terms[0] = state * state;
            terms[1] = Integer.bitCount(mix) ^ state;
            terms[2] = mix * state;
            terms[3] = u - u;
            for (int k = 0; k < 4; k++) {
                mix += terms[k] + state;
            }
            mix ^= Integer.rotateRight(u, mix & 31);
            // If the test holds, state ^= state ^ u simply sets state to u.
            if (((this.seed | state) ^ state & 0x23a) == u) {
                u -= Integer.highestOneBit(c) ^ u;
                state ^= state ^ u;
            } else {
                mix ^= state >> (state & 31);
            }
            acc = u + mix;
            sb.append(c);
            // A chunk closes whenever bit 2 is 0. The character just appended stays in the closed
            // chunk, so every chunk has at least one character.
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept. No empty strings appear, and empty or null text
        // gives a zero-length array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Builds min(a.length, 32) values from the mixing registers; each input element feeds in
     * through t. It then sorts them in place, so the result is ordered but holds derived values,
     * not the input numbers.
     */
    public int[] sortInts(int[] a, boolean pos) {
        int state = seed;
        int h1 = Integer.reverse(state);
        int acc = 958906725;
        int mix = h1 ^ 0x3927c165;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int t = acc + (this.seed ^ mix);
            int u = mix + ((mix << (state & 31)) - (Integer.reverse(mix) ^ t));
            state -= u ^ t;
            // When the test holds, v is folded into t, and t then feeds acc and mix for this and
            // later elements.
            if ((t + t) * 623 != 10) {
                t ^= u + v + (v ^ u);
            } else {
                state ^= t - (state ^ state);
            }
            mix = u ^ this.seed + t;
            acc = t - ((t | state) ^ t & 0x3d ^ (t ^ t));
            out[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        // selection sort: descending when pos is true, ascending otherwise
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison leaves ties on the earlier index. Ascending [3, 1, 2]
                // becomes [1, 3, 2] after the first pass and [1, 2, 3] after the second.
                if ((pos ? out[j] > out[best] : out[j] < out[best])) best = j;
            }
            // The swap runs even when best == i, which leaves the array unchanged for that
            // position.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns min(src.length, 32) scrambled bytes, or an empty array for null. The byte value
     * controls a shift distance as well as the arithmetic.
     */
    public byte[] scrambleBytes(byte[] src, int p) {
        int mix = p ^ seed;
        int h1 = Integer.bitCount(mix);
        int acc = 958906948;
        int carry = h1 ^ 0x3927c244;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = src[i];
            // v & 31 stays in 0..31 for negative bytes too, so -1 shifts carry by 31.
            int t = acc ^ mix - acc - (carry << (v & 31));
            int u = carry ^ t - seed + ((mix | mix) ^ mix & 0x3d5);
            switch ((u + u) * 781 & 3) {
                case 0: mix -= t * v + t * mix; break;
                case 1: u ^= Integer.rotateLeft(mix, seed & 31) - (t + u) * 73; break;
                default: t += (mix + mix) * 91; break;
            }
            Integer.rotateRight(mix, u & 31);
            for (int k = 0; k < 4; k++) {
                mix -= (mix >> (31 & this.seed)) - (mix - u);
            }
            carry = u + (this.seed + mix) * 145;
            mix -= t - v;
            acc = t - (t - mix + v * t);
            // The low 8 bits of (rotateLeft(acc, 31) - carry) ^ mix become the output byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 31) - carry ^ mix);
        }
        return out;
    }

    /**
     * Reads up to the first 32 longs from last to first. Each long is folded to an int by xoring
     * its halves, so 0x0000000100000002 folds to 3.
     */
    public long foldLongs(long[] z) {
        int state = seed;
        int h1 = Integer.bitCount(state);
        int acc = 958906491;
        int mix = h1 ^ 0x3927c07b;
        int len = z == null ? 0 : Math.min(z.length, 32);
        for (int i = 0; i < len; i++) {
            long m = z[len - 1 - i];
            int folded = (int) (m ^ m >>> 32);
            int k = 3;
            int w;
            do {
                // acc -= acc * folded leaves acc * (1 - folded), so folded = 1 sets acc to 0.
                acc -= acc * folded;
                w = (state + k) * 969 - ((state | acc) ^ state & 0xf2);
            } while (--k > 0);
            mix = Integer.bitCount(w) ^ w ^ w;
            state ^= Integer.rotateRight(mix, acc & 31);
        }
        // With a null or empty array the result comes only from the starting registers.
        long res = (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
        return res;
    }

    /**
     * Mixes u, v and seed. u also sets the rotation of the starting constant and scales d in the
     * result.
     */
    public int mixPair(int u, int v) {
        int mix = v ^ u ^ seed;
        int h0 = Integer.reverse(mix) ^ 0x3927c162;
        int rot = Integer.rotateRight(h0, seed & 31);
        int k = Integer.rotateRight(958906722, u & 31) ^ rot;
        for (int r = 2; r-- > 0;) {
            // mix + h0 == mix holds only when h0 is 0.
            if (mix + h0 == mix) {
                k ^= Integer.rotateRight(h0, mix & 31);
            } else {
                mix -= (mix | k) ^ mix & 0x321;
            }
        }
        int d = mix - (mix + u);
        // Evaluated as h0 ^ ((k + h0) * 499 + u * d) ^ (d ^ rotateLeft(k, 29)).
        return h0 ^ (k + h0) * 499 + u * d ^ (d ^ Integer.rotateLeft(k, 29));
    }

    /**
     * Maps up to 32 ints to the same number of ints. Each output depends on the element's lowest
     * set bit and on registers carried from earlier elements.
     */
    public int[] transformInts(int[] b) {
        int state = seed;
        int acc = 0x3927bf5b ^ Integer.reverse(state);
        int len = b == null ? 0 : Math.min(b.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = b[i];
            int rounds = 4;
            int m;
            do {
                int d = state - this.seed;
                m = d ^ (Integer.reverse(state) ^ d) - state * state;
            } while (--rounds > 0);
            switch (state + m & 3) {
                case 0: break;
                case 1: m = acc >>> (v & 31) ^ Integer.rotateLeft(m, acc & 31); break;
                case 2: m -= (m | acc) ^ m & 0x65; break;
                case 3: break;
                default: Integer.highestOneBit(acc);
            }
            int rot = Integer.rotateRight(m, acc & 31);
            int base = this.seed;
            // Evaluated as rot + ((m & 0x39b) ^ (m | base)).
            int k = rot + (m & 0x39b ^ (m | base));
            int w = k - ((k ^ k) + (base + k));
            state = Integer.lowestOneBit(v) ^ w;
            acc -= (w | state) ^ w & 0x1af;
            // Evaluated as (rotateLeft(w, 19) + acc) ^ state.
            out[i] = Integer.rotateLeft(w, 19) + acc ^ state;
        }
        return out;
    }

    /**
     * Mixes r with seed in straight-line code; a single comparison chooses how k is formed.
     */
    public int mixValue(int r) {
        int mix = r ^ seed;
        int h1 = Integer.reverseBytes(mix) ^ 0x3927c1ef;
        int base = 958906863 - Integer.rotateLeft(h1, seed & 31);
        int k;
        if ((Integer.reverse(h1) ^ mix) <= 12) {
            k = base & 0x3d1 ^ (base | mix) ^ base * h1;
            h1 ^= (mix | mix) ^ mix & 0x15b;
        } else {
            k = base - (base ^ h1);
        }
        int w = k - (((mix | mix) ^ mix & 0x1a7) + (k + k) * 297);
        int sq = mix ^ h1 * h1;
        int d = h1 - (sq - seed);
        // The three parts are xored, so their order does not affect the result.
        return sq ^ Integer.rotateLeft(w, 10) ^ d;
    }

    /**
     * Scales each of the first 32 doubles by a factor of (1..128) / (|acc| + 1). NaN and infinite
     * inputs stay NaN or infinite, and zero stays zero.
     */
    public double[] scaleDoubles(double[] d) {
        int state = seed;
        int acc = 0x3927c13a ^ Integer.reverse(state);
        int len = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long bits to int keeps only the low 32 bits of the double's encoding.
            int t = (int) Double.doubleToLongBits(d[i]);
            acc ^= Integer.bitCount(acc);
            int m = (state + t) * 377 - ((t | acc) ^ acc & 0x97);
            for (int j = 0; j < 2; j++) {
                m ^= Integer.rotateLeft(m, this.seed & 31);
            }
            int base = this.seed;
            int k = (acc + base) * 421;
            // acc is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648 and the
            // divisor is always at least 1.
            out[i] = d[i] * (((Integer.rotateLeft((k ^ (state + k) * 295) + ((acc >> (base & 31)) + (base ^ acc)), 2) + acc ^ state)
                    & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }
}
