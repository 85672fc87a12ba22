/*
 * Mixes ints, longs, doubles, bytes, strings and maps into scrambled outputs. Each method seeds
 * its own local registers from the public state field, fixed constants and its arguments. No
 * method writes state or any other field, so apart from hashInt (which also relies on MixHasher3)
 * the same arguments with the same state give the same result. Per-element methods walk at most 32
 * array elements or 64 characters and carry their registers from one element to the next, so each
 * output depends on all earlier inputs. Some results then go through a selection sort, a
 * last-match search, or a count into a LinkedHashMap or TreeMap.
 */
package app.hash110;

import hashing20.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Array inputs are capped at 32 elements
 * and string inputs at 64 characters.
 */
public final class IntMixer {
    /**
     * Public and mutable. Every method reads it, often several times per call, and none writes it,
     * so a caller that changes it between calls changes every later output.
     */
    public int state = 156343;
    public final long salt;

    public IntMixer() {
        salt = 968649620L;
    }

    /**
     * left and right meet only once, as left ^ right, and later steps use only z, bits and state.
     * So mixPair(a, b) always equals mixPair(b, a).
     */
    public int mixPair(int left, int right) {
        int z = left ^ right ^ state;
        int bits = Integer.bitCount(z);
        int t1 = bits ^ 0x39bc6ed2;
        int x = z - t1;
        // t1 is a bit count of 0..32 XOR a positive constant, so it is always positive. This test
        // is therefore true unless x - t1 wraps below Integer.MIN_VALUE.
        if (x - t1 < x) {
            // + binds tighter than ^, so this is (t1 + 968650450) ^ bits.
            t1 = t1 + 968650450 ^ bits;
        } else {
            // & binds tighter than ^, so the tail reads (state | t1) ^ (t1 & 0x276).
            x ^= t1 + 1 + ((state | t1) ^ t1 & 0x276);
        }
        int z1 = 968650450 - (x + x - 1937300900);
        // + and - bind tighter than ^, so the result is (x + (z1 >>> s)) ^ (rotateLeft(z1, 13) -
        // t1), with s in 0..31.
        return x + (z1 >>> (t1 & 0x1f)) ^ Integer.rotateLeft(z1, 13) - t1;
    }

    /**
     * Unlike mixPair, left enters again through the rotation amount and the final XOR, so the two
     * arguments play different roles.
     */
    public int scramblePair(int left, int right) {
        int z = right ^ left ^ state;
        int t1 = Integer.bitCount(z) ^ 0x39bc6d88;
        int x = z + Integer.rotateLeft(t1, left & 0x1f) + ((0x39bc6d88 | t1) ^ 0x88);
        // Two rounds, each subtracting the offset and feeding x back through an unsigned shift
        // whose amount is the low five bits of v.
        for (int i = 0; i < 2; i++) {
            int v = x - (968650120 + t1);
            x = v ^ v + 968650120 + (t1 >>> (v & 0x1f));
        }
        int t2 = t1 + Integer.rotateLeft(x, 8);
        int rot;
        // Integer.reverse mirrors all 32 bits. A result of 20 or more takes the rotate path;
        // negative results and 0..19 take the additive one.
        if ((Integer.reverse(x) ^ t2) >= 20) {
            t2 += Integer.rotateRight(968650120, x & 0x1f) ^ x >>> (state & 0x1f);
            rot = Integer.rotateRight(x, 8);
        } else {
            rot = (t2 >> 8) + (968650120 + x);
        }
        // lowestOneBit(t2) ^ t2 clears the lowest set bit. For example, t2 = 12 (binary 1100)
        // gives 8.
        int w = t2 - (968650120 + rot) + (Integer.lowestOneBit(t2) ^ t2);
        return left ^ t2 ^ x << (w & 0x1f) ^ x ^ Integer.rotateLeft(w, 6) ^ t2;
    }

    /**
     * Scales each of the first 32 values by a factor taken from a running mix of the values' bits.
     * A null array gives an empty array.
     */
    public double[] scaleDoubles(double[] in) {
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int a2 = 968650352;
        int a1 = swapped ^ 0x39bc6e70;
        double[] out = new double[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so the sign and
            // exponent do not enter the mix. For example, 1.0 contributes 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int v1 = a2 + (state ^ a1);
            a1 ^= (st | bits) ^ st & 0x3c4;
            st += v1 * bits - (bits + st);
            int v2 = v1 & 0x116 ^ (v1 | a1);
            a2 = Integer.rotateRight(v2, v2 & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Neither state nor st changes inside this loop, so the same branch runs in all
                // three rounds. The branch can still differ from one element to the next as st
                // moves.
                if ((state ^ st) < st) {
                    a1 -= a1 + st;
                } else {
                    a2 += Integer.rotateRight(a2, a2 & 0x1f);
                }
            }
            // The multiplier is 1..128 (seven masked bits plus one). The int is widened to double
            // before Math.abs, so Integer.MIN_VALUE stays positive and the divisor is at least 1.
            // Zero inputs stay zero, and NaN and infinities follow IEEE arithmetic.
            out[i] = in[i] * (((Integer.rotateLeft(a2, 27) + a1 ^ st) & 0x7f) + 1.0) / (Math.abs((double) a1) + 1.0);
        }
        return out;
    }

    /**
     * A new MixHasher3 is built on every call, and its mixSingle result is the only way the input
     * enters the mix.
     */
    public int hashInt(int in) {
        int hashed = new MixHasher3().mixSingle(in);
        int x = state ^ hashed;
        int t2 = Integer.reverseBytes(x) ^ 0x39bc6edb;
        int t1 = (968650459 + x) * 319 - Integer.rotateLeft(t2, state & 0x1f);
        int w = (x << (t2 & 0x1f)) - (x + t1) * 559;
        // (lowestOneBit(w) ^ t1) & 3 is always 0..3, so the three numbered cases plus default
        // cover every value, with default taking 3.
        switch ((Integer.lowestOneBit(w) ^ t1) & 3) {
            case 0:
                t2 -= t1 >> (t1 & 0x1f);
                break;
            case 1:
                t2 -= (t1 + t1) * 741;
                break;
            case 2:
                // Shift binds tighter than ^, and - tighter than both, giving t1 ^= (t1 << s) ^
                // (t2 - w).
                t1 ^= t1 << (state & 0x1f) ^ t2 - w;
                break;
            default:
                w = Integer.rotateRight(t1, hashed & 0x1f) - state * t1;
                break;
        }
        // Reads as (hashed | t1) ^ (t1 & 0x151). The square t2 * t2 wraps on overflow like every
        // int product here.
        int u = t1 - ((hashed | t1) ^ t1 & 0x151) + (t2 * t2 + (t2 - w));
        int v = state * w ^ t2;
        return w ^ Integer.rotateLeft(u, 12) - v;
    }

    /**
     * Counts keys made of each trimmed string plus a one- or two-digit hex suffix (0 to 1f). A
     * null element counts as "" and a null array gives an empty map. The suffix comes only from a
     * and b, which follow state and position but never the string's text, so equal strings at
     * different positions can get different keys.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x39bc6c70;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            if (s != null) {
                s.hashCode();
            }
            int cur = state;
            int y = a - (968649840 >>> (cur & 0x1f));
            int z = y ^ (cur * 968649840 ^ (b ^ y));
            int c = b + Integer.rotateRight(z, z & 0x1f);
            a = z - (state + z);
            for (int j = 0; j < 3; j++) {
                c = (a + a) * 749;
                a ^= 0x39bc6c00;
            }
            b = c + 968649840 * a;
            String key = (in[i] == null ? "" : in[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(968649840, 4) + b ^ a) & 0x1f);
            Integer prev = map.get(key);
            // A repeated key only raises its count; LinkedHashMap keeps it where it was first
            // inserted.
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Copies each entry, in the input's iteration order, under pfx + key + a hex suffix. A null
     * map gives an empty map and a null pfx counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pfx) {
        int a = state;
        int bits = Integer.bitCount(a);
        int q = 968650504;
        int b = bits ^ 0x39bc6f08;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null" instead of throwing, and values are
            // treated the same way below.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            Integer.rotateRight(q, (b + q ^ (Integer.reverse(state) ^ b)) & 0x1f);
            a ^= Integer.lowestOneBit(state) ^ q;
            // The key's hashCode enters b here, so the suffix depends on the key text and, through
            // a, b and q, on every earlier entry.
            b = (a + q) * 307 ^ hash * q;
            switch (q - q & 3) {
                case 0:
                    q += a + b;
                    break;
                case 1:
                    q -= b * q ^ (q ^ b);
                    break;
                default:
                    b ^= a - b + (Integer.reverse(b) ^ q);
                    break;
            }
            String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(q, 14) + b ^ a);
            // If two entries produce the same new key, the later value replaces the earlier one
            // but keeps the earlier position.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads up to 64 characters from last to first and adds a weight of 1..4 into one of 12
     * buckets per character. The counts therefore sum to between n and 4n, and null or "" gives
     * twelve zeros.
     */
    public int[] charBuckets(String s) {
        int st = state;
        int rev = Integer.reverse(st);
        int q = 968650406;
        int b = rev ^ 0x39bc6ea6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            // Reads backwards within the capped prefix. For a 70-character string n is 64, so
            // indexes 63 down to 0 are read.
            char c = s.charAt(n - 1 - i);
            int z = b ^ q * b + Integer.rotateLeft(b, q & 0x1f);
            int twice = q + q;
            int w;
            // The doubling can wrap. For example, q = 2^30 doubles to Integer.MIN_VALUE and takes
            // the else branch.
            if (twice >= 4) {
                w = q - (Integer.lowestOneBit(state) ^ q ^ state + z);
                st *= z;
            } else {
                w = q + (twice * 467 ^ q << (c & 0x1f));
            }
            int u = st - (w + st);
            int twist = 2;
            // Runs twice, and both z and w absorb the character through v on each pass.
            do {
                int v = w + c;
                int cur = state;
                z ^= v + (u + cur);
                w ^= (w ^ w) + Integer.rotateLeft(u, cur & 0x1f);
            } while (--twist > 0);
            int cur = state;
            st = u - (z + cur) * 773;
            q = w - Integer.rotateRight(w, cur & 0x1f);
            b = z ^ (Integer.reverse(z) ^ q);
            // Masking with Integer.MAX_VALUE clears the sign bit so % 12 gives 0..11. The weight
            // (b & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(q, 24) ^ st ^ b) & Integer.MAX_VALUE) % buckets.length] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same key scheme as countStrings, but each string's hashCode (0 for null) feeds the
     * registers. The suffix thus depends on the text and on all earlier elements.
     */
    public Map<String, Integer> histogramStrings(String[] in) {
        int z = state;
        int swapped = Integer.reverseBytes(z);
        int a = 968650103;
        int b = swapped ^ 0x39bc6d77;
        Map<String, Integer> map = new LinkedHashMap<>();
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            int v = in[i] == null ? 0 : in[i].hashCode();
            int k = 3;
            do {
                // The ternary binds last. It compares (z >> (z & 0x1f)) with k, then subtracts
                // either a * z + (z >>> s) or b >> k, for k = 3, 2, 1.
                b -= z >> (z & 0x1f) <= k ? a * z + (z >>> (state & 0x1f)) : b >> (k & 0x1f);
            } while (--k > 0);
            a -= (b ^ z) - Integer.rotateLeft(a, v & 0x1f);
            // z ^ (lowestOneBit(v) ^ z) cancels z, leaving lowestOneBit(v) ^ (b - state).
            z = z ^ (Integer.lowestOneBit(v) ^ z) ^ b - state;
            for (int j = 0; j < 3; j++) {
                a -= (a + b) * 29;
            }
            b ^= state + z;
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(a, 4) + b ^ z) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Shaped like prefixKeys, but the key text never enters the registers, so each suffix depends
     * only on state and the entry's position.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String pfx) {
        int z = state;
        Integer.reverseBytes(z);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pfx == null) pfx = "";
        int a = 968649750;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int c = Integer.rotateLeft(a, z & 0x1f);
            int b = z + ((Integer.reverseBytes(a) ^ z) - Integer.rotateRight(z, a & 0x1f));
            for (int k = 2; k >= 0; k--) {
                // Compares a wrapped product with a; the else branch folds b, the counter k and c
                // into a.
                if ((c + a) * 663 == a) {
                    b = a - b;
                } else {
                    a ^= b + k + ((b | c) ^ b & 0xbc);
                }
            }
            // z carries into the next entry, so each suffix depends on every earlier entry.
            z = b - (a * c ^ ((b | b) ^ b & 0x32e));
            // toHexString prints the int as unsigned, so the suffix is one to eight digits and
            // negative values always give eight.
            String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(a, 13) + c ^ z);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The output has min(length, 32) bytes and a null input gives an empty array. seed ^ state
     * starts register b.
     */
    public byte[] mixBytes(byte[] in, int seed) {
        int b = seed ^ state;
        int bits = Integer.bitCount(b);
        int a = 968649933;
        int c = bits ^ 0x39bc6ccd;
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Bytes are signed, so 0xFF widens to -1 in the arithmetic below.
            byte v = in[i];
            for (int j = 0; j < 3; j++) {
                // True only when adding j wraps past Integer.MAX_VALUE, which needs j > 0 and a
                // near the top of the range.
                if (a + j < a) {
                    b = c * v ^ a + v;
                } else {
                    b += (state ^ a) - (b ^ j);
                }
            }
            int twice = a + a;
            int w = c - (((v | b) ^ b & 0x262) + twice * 211);
            int u = a ^ twice * 529;
            a = u + (((u | b) ^ u & 0x2b5) + (w - w));
            c = a + a - (b + b);
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 6) ^ b ^ c);
        }
        return out;
    }

    /**
     * Replaces each of the first 32 elements with a mixed value and then sorts those mixed values.
     * The returned array holds the mixes, not the input.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int st = state;
        int swapped = Integer.reverseBytes(st);
        int x = 968650079;
        int z = swapped ^ 0x39bc6d5f;
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int e = in[i];
            // (x | x) is x, so the first term is x with the bits of 0x357 cleared, plus x * st.
            int teza = ((x | x) ^ x & 0x357) + x * st;
            for (int j = 2; j >= 0; j--) {
                int u = z ^ st;
                if (u > j) {
                    teza -= ((teza | z) ^ teza & 0x2dc) + u;
                } else {
                    teza ^= teza + z;
                }
            }
            st = (st ^ (Integer.rotateLeft(z, teza & 0x1f) ^ z * st)) - teza * teza;
            int w = z * z - Integer.rotateLeft(st, state & 0x1f);
            x = w ^ (w + e) * 907;
            // Selects on the low two bits of (z | x) ^ (z & 0x114); values 2 and 3 both go to
            // default.
            switch (3 & ((z | x) ^ z & 0x114)) {
                case 0:
                    z -= x << (st & 0x1f);
                    break;
                case 1:
                    st += Integer.reverseBytes(e) ^ st;
                    break;
                default:
                    x -= z ^ x;
                    break;
            }
            out[i] = Integer.rotateLeft(x, 29) + z ^ st;
        }
        // Selection sort: each pass finds the smallest (or, when descending, the largest)
        // remaining value and swaps it into place. For [3, 1, 2] ascending, pass 0 gives [1, 3, 2]
        // and pass 1 gives [1, 2, 3]. Equal values need not keep their order.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose running mix equals target, or -1. There is
     * no early exit, so every element still advances the registers and later matches overwrite
     * earlier ones.
     */
    public int indexOfMixed(int[] in, int target) {
        int a = state ^ target;
        int bits = Integer.bitCount(a);
        int b = 968649732;
        int z = bits ^ 0x39bc6c04;
        int idx = -1;
        for (int i = 0, n = in == null ? 0 : Math.min(in.length, 32); i < n; i++) {
            int v = in[i];
            z -= z ^ a;
            int w = a ^ a * b;
            if ((Integer.bitCount(v) ^ z) != w) {
                b ^= (b + v) * 241;
                z += (w + v) * 865 ^ state * z;
            } else {
                b = b & 0x200 ^ (b | w) ^ b >> (b & 0x1f);
            }
            // A single round with k = 0. The test reduces to z ^ (z & 0x332) >= 0, which holds
            // exactly when z is non-negative, because the mask leaves the sign bit alone.
            for (int k = 0; k < 1; k++) {
                if (((z | k) ^ z & 0x332) >= k) {
                    z = z - w + (state + b);
                } else {
                    z ^= w;
                }
            }
            a = ((w | b) ^ b & 0x94) - (Integer.reverseBytes(v) ^ z);
            if ((Integer.rotateLeft(b, 18) - z ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Gives the same output shape as mixBytes. x = seed ^ state is never reassigned in the loop.
     */
    public byte[] scrambleBytes(byte[] in, int seed) {
        int x = seed ^ state;
        int swapped = Integer.reverseBytes(x);
        int a = 968649871;
        int z = swapped ^ 0x39bc6c8f;
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = in[i];
            // Reads as z ^ ((x ^ a) - (x + z)).
            int t = z ^ (x ^ a) - (x + z);
            a ^= (t | a) ^ t & 0x21e;
            Integer.rotateLeft(x, x & 0x1f);
            Integer.reverseBytes(a);
            for (int j = 0; j < 3; j++) {
                a += (Integer.reverseBytes(state) ^ x) - (t >> (a & 0x1f));
            }
            z = t ^ (t + x) * 707;
            // Reads as (rotateLeft(a, 21) - z) ^ x, cast down to its low byte.
            out[i] = (byte) (Integer.rotateLeft(a, 21) - z ^ x);
        }
        return out;
    }

    /**
     * Each output is the running XOR of every contribution so far, so out[i] depends on elements
     * 0..i. A null array gives an empty array.
     */
    public long[] cumulativeLongs(int[] in) {
        int a = state;
        Integer.bitCount(a);
        long[] out = new long[in == null ? 0 : Math.min(in.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            Integer.reverseBytes(v);
            int t = (0x39bc6c82 | a) ^ 2;
            int u = v * 968649858 ^ (Integer.reverseBytes(t) ^ t) ^ t;
            int cur = state;
            a += 968649858 * cur - (u + 968649858) * 803;
            // Shift binds tighter than ^, so the int expression is sign-extended, moved into the
            // high 32 bits, and XORed with the masked constant in the low 32 bits.
            acc ^= 968649858 & 0xffffffffL
                    ^ (long) (a ^ Integer.rotateLeft(968649858, 12) - (u - ((cur | a) ^ a & 0x162))) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * The start depends only on a ^ b, but a enters again through lowestOneBit(a) and the final a
     * + t.
     */
    public int combineInts(int a, int b) {
        int z = b ^ a ^ state;
        int y = Integer.reverse(z) ^ 0x39bc6d3b;
        int x = 968650043 - z + y * y;
        // Compares a wrapped product; it holds, for example, when x is 1.
        if (x * 968650043 == 968650043) {
            x += y - state;
        } else {
            y -= y << (x & 0x1f);
        }
        int w = Integer.bitCount(x) ^ y;
        int t = 0x39bc6d3b ^ Integer.lowestOneBit(a) ^ w;
        int k = 3;
        // Three rounds, k = 3, 2, 1; in the else branch y >>> k shifts by 3, then 2, then 1.
        do {
            if (x * t < t) {
                t ^= Integer.lowestOneBit(t) ^ x;
            } else {
                x ^= (x ^ x) + (y >>> (k & 0x1f));
            }
        } while (--k > 0);
        // Reads as (rotateLeft(t, 7) - y) ^ (x - (a + t)).
        return Integer.rotateLeft(t, 7) - y ^ x - (a + t);
    }

    /**
     * Returns one character per input character, up to 64. Each output character is six masked
     * bits plus 32, so it lies in ' ' (32) to '_' (95); null gives "".
     */
    public String scrambleText(String in) {
        int a = state;
        int rev = Integer.reverse(a);
        int x = 968649675;
        int y = rev ^ 0x39bc6bcb;
        StringBuilder sb = new StringBuilder();
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++) {
            in.charAt(n - 1 - i);
            int q;
            // The bit count is at most 32 and cannot clear x's higher bits, so this holds exactly
            // when x < 16, including every negative x.
            if ((Integer.bitCount(x) ^ x) < 16) {
                q = y - (Integer.highestOneBit(y) ^ y);
            } else {
                int cur = state;
                q = x + cur - (Integer.lowestOneBit(cur) ^ x);
            }
            int w = x + (q - x + (q ^ x));
            int u = w + (Integer.reverseBytes(state) ^ w);
            int cur = state;
            x = u + (u + cur) * 371;
            y = q - cur ^ x + a;
            sb.append((char) (((Integer.rotateLeft(x, 29) - y ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each widened to long and raised by an offset of
     * 1..256 from the mix. The resulting gcd is then XORed with a mixed int.
     */
    public long mixGcd(int a, int b) {
        int z = a ^ b ^ state;
        int q = Integer.reverseBytes(z) ^ 0x39bc6e39;
        int c = 0x39bc6e39 ^ (q ^ q);
        int x = c - (z + c);
        int u = z - ((q + z) * 691 + (q << (q & 0x1f)));
        int v = q - ((u | u) ^ u & 0x36b);
        for (int k = 0; k < 3; k++) {
            if (v * v <= k) {
                x = ((v | x) ^ v & 0x1d8) + (x & 0x27b ^ (x | x));
            } else {
                u -= v - u + ((state | u) ^ u & 0x17d);
            }
        }
        int t = u + (state * v + (x >> (a & 0x1f)));
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes both
        // operands at least 1, so the modulo never divides by zero.
        long ga = Math.abs((long) a) + (t & 0xff) + 1L;
        long gb = Math.abs((long) b) + (x & 0xff) + 1L;
        // Example with both offsets at 1 and a = 4, b = 6: (5, 7) → (7, 5) → (5, 2) → (2, 1) → (1,
        // 0). Then prev = 1 is the gcd.
        while (true) {
            long prev = ga;
            ga = gb;
            if (ga == 0L) {
                // The int term is sign-extended to long, so a negative term sets the high 32 bits
                // of the result.
                return prev ^ (t ^ Integer.rotateLeft(x, 2) + v);
            }
            gb = prev % ga;
        }
    }

    /**
     * Uses the same factor shape as scaleDoubles: the multiplier is 1..128 and the divisor is |y|
     * + 1, which is never below 1.
     */
    public double[] warpDoubles(double[] in) {
        int x = state;
        int bits = Integer.bitCount(x);
        int z = 968650504;
        int y = bits ^ 0x39bc6f08;
        double[] out = new double[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            // Reads as z - (((z | v) ^ (z & 0x350)) + (state + x) * 283).
            int w = z - (((z | v) ^ z & 0x350) + (state + x) * 283);
            int u = (y | x) ^ x & 5;
            x -= Integer.lowestOneBit(0) ^ x;
            int shift = v & 0x1f;
            z = w + (Integer.rotateRight(x, shift) ^ state + w);
            y = u ^ u + z + Integer.rotateLeft(x, shift);
            int k = 2;
            do {
                if (x + x <= 13) {
                    x -= (x | x) ^ x & 0x270;
                } else {
                    x = (x >> (x & 0x1f)) + Integer.rotateRight(z, state & 0x1f);
                }
            } while (--k > 0);
            out[i] = in[i] * (((Integer.rotateLeft(z, 1) - y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same key scheme as countStrings, and here too the suffix ignores the text. x += x +
     * x triples x each round, so x grows ninefold (with wraparound) per element.
     */
    public Map<String, Integer> tallyStrings(String[] in) {
        int a = state;
        int swapped = Integer.reverseBytes(a);
        int x = 968650400;
        int b = swapped ^ 0x39bc6ea0;
        Map<String, Integer> map = new LinkedHashMap<>();
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            String s = in[i];
            if (s != null) {
                s.hashCode();
            }
            int z = ((x | b) ^ x & 0x13c) - (a ^ b);
            b += z - z;
            for (int k = 0; k < 2; k++) {
                z = (state + x) * 755;
                x += x + x;
            }
            a = b << (b & 0x1f) ^ z * x ^ z;
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 6) ^ a ^ b) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Returns the last matching index among the first 32 elements, or -1. All elements are
     * processed even after a match.
     */
    public int findIndex(int[] in, int target) {
        int x = state ^ target;
        int rev = Integer.reverse(x);
        int a = 968650135;
        int z = rev ^ 0x39bc6d97;
        int idx = -1;
        for (int i = 0, n = in == null ? 0 : Math.min(in.length, 32); i < n; i++) {
            int e = in[i];
            int sum = z + a;
            int t = sum + sum ^ a;
            int w = (x | e) ^ x & 0x273 ^ x + t;
            z = ((x | w) ^ w & 0x392) + w;
            // The unsigned shift makes x non-negative unless the shift amount is 0, in which case
            // x equals t.
            x = t >>> (z & 0x1f);
            int u = t - ((x | x) ^ x & 0xfa);
            a = u ^ ((u | e) ^ u & 0x23d) + Integer.rotateRight(u, e & 0x1f);
            if ((Integer.rotateLeft(a, 22) + z ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, closing one whenever the mixed
     * value's low bit is 0. The chunks joined back together give that prefix. No chunk is empty,
     * so null or "" gives an empty list.
     */
    public List<String> splitChunks(String in) {
        int a = state;
        int rev = Integer.reverse(a);
        int b = 968649697;
        int y = rev ^ 0x39bc6be1;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            int z = b - state;
            int zero = a - a;
            int q = b + (z + zero) ^ ((y | ch) ^ y & 0x370 ^ zero);
            for (int k = 0; k < 1; k++) {
                // With k = 0 this is (state ^ a) <= 0.
                if ((state ^ a) <= k) {
                    q -= Integer.reverseBytes(a) ^ y;
                } else {
                    q ^= (y >> (q & 0x1f)) + (a + q) * 967;
                }
            }
            a += Integer.rotateRight(y, state & 0x1f) ^ (Integer.highestOneBit(ch) ^ q);
            // q - (q - a) equals a even with wraparound, so b takes the updated a.
            b = q - (q - a);
            cur = cur.append(ch);
            // The flush comes after the append, so the current character ends the chunk being
            // closed.
            if (((Integer.rotateLeft(b, 26) + y ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no flush closed.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * z += z * a multiplies z by (1 + a) twice, so a shapes the result beyond the opening XOR.
     */
    public int mixWide(int a, int b) {
        int c = b ^ a ^ state;
        int y = Integer.bitCount(c) ^ 0x39bc6f75;
        int x = c + (Integer.rotateLeft(y, c & 0x1f) ^ 968650613 * c);
        int z = 968650613 - 968650613 * y;
        int t = 2;
        do {
            z += z * a;
            y -= (y + t) * 569;
        } while (--t > 0);
        int u = Integer.rotateRight(z, y & 0x1f) + ((state | x) ^ x & 0x5b) ^ z;
        for (int k = 0; k < 2; k++) {
            int v = x ^ ((state | y) ^ y & 0xe6);
            x = v - ((y >> (v & 0x1f)) + (Integer.reverse(u) ^ v));
        }
        return Integer.rotateLeft(u, 5) + y ^ x;
    }

    /**
     * Last-match search like indexOfMixed. a is rebuilt from x on every element.
     */
    public int searchIndex(int[] in, int target) {
        int a = state ^ target;
        int bits = Integer.bitCount(a);
        int b = 968649752;
        int z = bits ^ 0x39bc6c18;
        int idx = -1;
        for (int i = 0, n = in == null ? 0 : Math.min(in.length, 32); i < n; i++) {
            int e = in[i];
            z -= b ^ a;
            int w = a ^ (Integer.reverseBytes(b) ^ a);
            b ^= (Integer.highestOneBit(b) ^ b) - (b ^ e);
            int x = w ^ w - e;
            // With a zero rotation amount this compares b itself with x.
            if (Integer.rotateLeft(b, state & 0x1f) == x) {
                z = Integer.rotateRight(x, z & 0x1f);
                a = x - (z - b - (Integer.bitCount(x) ^ x));
            } else {
                a = (x ^ b) + (z + z);
            }
            if ((Integer.rotateLeft(b, 5) + z ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Reads up to 64 characters from last to first and returns one character per input character,
     * each in ' ' to '_'.
     */
    public String mixText(String in) {
        int a = state;
        int bits = Integer.bitCount(a);
        int x = 968649840;
        int b = bits ^ 0x39bc6c70;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            b += Integer.rotateRight(a, x & 0x1f) - a * x;
            int cur = state;
            int z = x - ((b + cur) * 207 + (Integer.reverseBytes(cur) ^ a));
            int w = z + (state ^ z ^ (z ^ b));
            a ^= a + ch - (w + b) * 681;
            // reverseBytes moves the widened char into the high byte. For example, 'A' (0x41)
            // becomes 0x41000000.
            x = w - (Integer.reverseBytes(ch) ^ w);
            int now = state;
            // Computed as (b >> s) & 3, always 0..3, so one of the four numbered cases runs.
            switch (b >> (now & 0x1f) & 3) {
                case 0:
                    a -= Integer.rotateLeft(a, ch & 0x1f);
                    break;
                case 1:
                    x = a - now;
                    break;
                case 2:
                    x = a + b + (x + ch) * 859;
                    break;
                case 3:
                    b += (ch + a) * 55 - now * x;
                    break;
                default:
                    b ^= x ^ b ^ a - x;
                    break;
            }
            for (int k = 0; k < 4; k++) {
                // When state's low five bits are 0 the rotation equals b, so the first branch runs
                // in all four rounds.
                if (Integer.rotateRight(b, state & 0x1f) <= b) {
                    a ^= b - a;
                } else {
                    a += Integer.rotateRight(b, b & 0x1f);
                }
            }
            sb.append((char) (((Integer.rotateLeft(x, 16) - b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Four rounds fold z into x while z is rewound by state and y.
     */
    public int mixTriple(int a, int b) {
        int z = b ^ a ^ state;
        int swapped = Integer.reverseBytes(z);
        int x = 968649711;
        int y = swapped ^ 0x39bc6bef;
        for (int i = 0; i < 4; i++) {
            x ^= z;
            z -= (state + z) * 139 - ((y | z) ^ y & 0x75);
        }
        int w = x + (z >>> (x & 0x1f) ^ x >>> (state & 0x1f));
        int u = w - w * z;
        int v = w >>> (w & 0x1f) ^ (u ^ u);
        int t = v ^ u + v;
        int r = z ^ ((z | z) ^ z & 0x2c8 ^ (Integer.reverse(u) ^ t));
        // Reads as r ^ (rotateLeft(u, 3) + (a * u - (r - t))).
        return r ^ Integer.rotateLeft(u, 3) + (a * u - (r - t));
    }

    /**
     * Folds up to 32 longs into one. Each value shrinks to its high half XOR its low half, so
     * 0x0000000100000001L contributes 0. A null or empty array gives a result from state alone.
     */
    public long foldLongs(long[] in) {
        int z = state;
        int swapped = Integer.reverseBytes(z);
        int t = 968649712;
        int x = swapped ^ 0x39bc6bf0;
        for (int idx = 0, n = in == null ? 0 : Math.min(in.length, 32); idx < n; idx++) {
            long v = in[idx];
            int vv = (int) (v ^ v >>> 32);
            int xx = x * state;
            for (int k = 0; k < 2; k++) {
                // The left side is the bit count XOR xx, compared with xx itself.
                if ((Integer.bitCount(xx) ^ xx) >= xx) {
                    xx ^= ((xx | vv) ^ xx & 0x363) - (t + z) * 239;
                } else {
                    z = z * z ^ xx - t;
                }
            }
            int cur;
            int w = 2;
            do {
                int u = z + vv - (z + z) ^ t;
                cur = state;
                t = xx + cur ^ u >>> (xx & 0x1f) ^ u;
            } while (--w > 0);
            int u = xx + (((t | vv) ^ t & 0x334) - (xx - cur));
            z = t + t + Integer.rotateLeft(u, cur & 0x1f);
            x = u ^ vv;
        }
        // Shift binds before ^ and & before ^, so the high word is the mix and the low word is t
        // read as unsigned.
        return (long) (Integer.rotateLeft(t, 16) ^ z ^ x) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Each output depends on its element and on all earlier ones through l, x and z.
     */
    public int[] runningMix(int[] in) {
        int z = state;
        int rev = Integer.reverse(z);
        int l = 968649777;
        int x = rev ^ 0x39bc6c31;
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int e = in[i];
            int cur = state;
            l = (l ^ (l ^ cur) - (x >> (l & 0x1f))) + (x ^ z ^ ((x | x) ^ x & 0x270));
            int w = z + (z - cur ^ (Integer.highestOneBit(z) ^ l));
            // l ^ l cancels, so x becomes e + w.
            x = l ^ l ^ e + w;
            z = w - (Integer.reverse(l) ^ x);
            out[i] = Integer.rotateLeft(l, 14) + x ^ z;
        }
        return out;
    }

    /**
     * a enters again as the shift amount on z, and b only through the opening XOR.
     */
    public int mixSeeded(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.bitCount(x) ^ 0x39bc6cc8;
        int z = x ^ ((x | 0x39bc6cc8) ^ x & 0x1ca ^ 968649928 + y);
        int st = state;
        int u = y + (st ^ 0x39bc6cc8 ^ y - st);
        int w = 968649928 + (z - z);
        int t = (u << (w & 0x1f)) + (z << (a & 0x1f));
        int v = t + w * t;
        for (int i = 0; i < 4; i++) {
            // Four rounds; the comparison u + u <= w picks between the two arms of the ternary.
            w = u + u <= w ? (v + u) * 877 ^ w >>> (u & 0x1f) : (v >> (v & 0x1f)) + (u ^ u) ^ w;
        }
        return Integer.rotateLeft(w, 30) + u ^ v;
    }

    /**
     * Emits min(64, max(0, seed)) longs, so a zero or negative seed gives an empty list and seed 5
     * gives five. seed is also XORed into the starting register a.
     */
    public List<Long> generateLongs(int seed) {
        int a = state ^ seed;
        int rev = Integer.reverse(a);
        int c = 968649680;
        int d = rev ^ 0x39bc6bd0;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            c += ((a | d) ^ a & 0x201) + ((d | i) ^ d & 0x2e7);
            int st = state;
            a = (a + d) * 785 ^ a - st;
            int w = d + (a >>> (st & 0x1f) ^ a >> (d & 0x1f));
            for (int k = 0; k < 2; k++) {
                if (((a | k) ^ a & 0x10c) > c) {
                    c ^= Integer.reverse(state) ^ a;
                } else {
                    a = a * w + w * c;
                }
            }
            d = w + ((state + w) * 85 - w * a) + (c - a - (c + a));
            // The high word is the mix and the low word is c read as unsigned, since shift and &
            // bind before ^.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 5) + d ^ a) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    public int shuffleBits(int in) {
        int q = state ^ in;
        int y = Integer.reverseBytes(q) ^ 0x39bc6dd6;
        int x = 0x39bc6dd6 ^ (968650198 + y ^ (0x39bc6dd6 ^ in));
        int a = state;
        int w = y + (q + a) * 853;
        // Computed as (x << s) & 3. Any shift of 2 or more clears both low bits and gives mode 0,
        // and a shift of 1 gives 0 or 2.
        int mode = x << (w & 0x1f) & 3;
        switch (mode) {
            case 0:
                q -= (w + q) * 617;
                break;
            case 1:
                Integer.highestOneBit(a);
                break;
            case 2:
                x ^= q ^ q;
                break;
            case 3:
                x -= x * w - (Integer.bitCount(w) ^ x);
                break;
            default:
                x ^= Integer.rotateLeft(q, in & 0x1f);
                break;
        }
        // Signed shift, so a negative x stays negative.
        int v = x >> (state & 0x1f);
        return q ^ Integer.rotateLeft(v + q + (v << (x & 0x1f)) ^ x, 13) + v;
    }

    public int mixValue(int value) {
        int a = state ^ value;
        int y = Integer.bitCount(a) ^ 0x39bc6ea2;
        int st = state;
        int c = 968650402 + value;
        int b = y ^ 968650402 + st - c;
        int u = a + (b >>> (b & 0x1f)) + (c * 787 + (b ^ st));
        int t = u - (((0x39bc6ea2 | value) ^ 0x20) - (u + u) * 385);
        int x = 0x39bc6ea2 ^ Integer.rotateRight(t, st & 0x1f);
        // Without overflow this is true exactly when b <= 0; wraparound can flip it.
        if (t + b <= t) {
            t += (x + t) * 45;
            b -= x + b;
        } else {
            x += (x ^ x) - (t << (x & 0x1f));
        }
        int v = b + ((value ^ t) - (b << (b & 0x1f)));
        return Integer.rotateLeft(x, 1) ^ t ^ v;
    }

    /**
     * Groups the first 32 values under keys 0..11 in a TreeMap, so iteration runs in ascending key
     * order and only keys that received values appear. Each list keeps input order but stores v ^
     * y rather than v.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int a = state;
        int rev = Integer.reverse(a);
        int z = 968650444;
        int y = rev ^ 0x39bc6ecc;
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int x = a + (state ^ a);
            for (int d = 2; d >= 0; d--) {
                z -= (state | y) ^ y & 0x1ba;
                y ^= x >>> (d & 0x1f);
            }
            a = x ^ ((x + z) * 723 ^ z + z);
            int k = z - (a >> (z & 0x1f) ^ z * z);
            int cur = state;
            z = k + (k ^ cur ^ y >>> (y & 0x1f)) + (a << (cur & 0x1f) ^ a - v);
            // Clearing the sign bit keeps % 12 in 0..11.
            int h = ((Integer.rotateLeft(z, 9) - y ^ a) & 0x7fffffff) % 12;
            List<Integer> list = map.get(h);
            // A key's list is created the first time that key is hit.
            if (list == null) {
                list = new ArrayList<>();
                map.put(h, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    public int[] sortWithMix(int[] in, boolean descending) {
        int a = state;
        int bits = Integer.bitCount(a);
        int z = 968650146;
        int h = bits ^ 0x39bc6da2;
        int[] out = new int[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int p = in[i];
            switch ((a ^ a) & 3) {
                case 0:
                    a -= Integer.rotateLeft(a, a & 0x1f) ^ z >>> (h & 0x1f);
                    break;
                case 1:
                    a = Integer.rotateRight(z, a & 0x1f) ^ h << (p & 0x1f);
                    break;
                case 2:
                    h -= Integer.reverse(state) ^ z ^ (Integer.bitCount(z) ^ h);
                    break;
                case 3:
                    z += z << (h & 0x1f) ^ ((z | h) ^ z & 0x388);
                    break;
                default:
                    a = (h | z) ^ h & 0x5f;
                    break;
            }
            // Rotating a by p's low five bits makes the element itself shape t.
            int t = a - Integer.rotateLeft(a, p & 0x1f);
            for (int k = 0; k < 3; k++) {
                int cur = state;
                z = t - cur ^ ((h | cur) ^ h & 0xe4);
                t -= (z | z) ^ z & 0x2ed ^ (t + t) * 647;
            }
            int w = h ^ (t ^ p) + h * h;
            a = t + (p + t) * 931;
            h = w ^ z << (w & 0x1f);
            out[i] = Integer.rotateLeft(z, 29) ^ a ^ h;
        }
        // The same selection sort as sortInts, applied to the mixed values rather than the input.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int p = out[i];
            out[i] = out[best];
            out[best] = p;
        }
        return out;
    }

    /**
     * Reads up to 64 characters from last to first and adds weights of 1..4 into four counters, so
     * the counts sum to between n and 4n.
     */
    public int[] bucketCounts(String in) {
        int a = state;
        int swapped = Integer.reverseBytes(a);
        int x = 968649945;
        int h = swapped ^ 0x39bc6cd9;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            int z = x - (Integer.reverse(x) ^ x);
            int w = a + (z << (ch & 0x1f));
            a = w ^ w - state;
            // Compares a wrapped product with the character's code.
            if (z * h == ch) {
                x = z - ch * a;
                h -= (Integer.highestOneBit(h) ^ h) - h * a;
            } else {
                x = z ^ z - a;
            }
            // The sign bit is masked off so % 4 gives 0..3; the weight is (h & 3) + 1.
            counts[((Integer.rotateLeft(x, 7) + h ^ a) & 0x7fffffff) % 4] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * (z - a) & 3 picks the case; 2 and 3 share default.
     */
    public int obtaLix(int in) {
        int a = state ^ in;
        int z = Integer.bitCount(a) ^ 0x39bc6c10;
        int c;
        switch (z - a & 3) {
            case 0:
                c = 0x39bc6c10 ^ (968649744 + z);
                break;
            case 1:
                c = 968649744 + ((Integer.reverseBytes(z) ^ z) - (z + in) * 147);
                break;
            default:
                c = 0x39bc6c10 ^ ((Integer.highestOneBit(in) ^ 0x39bc6c10) + (0x39bc6c10 ^ in));
                break;
        }
        int v = (Integer.reverse(in) ^ c) + c * a;
        int u = z - ((z | z) ^ z & 0x1f1 ^ (a ^ a));
        int w = v ^ a;
        int k = Integer.lowestOneBit(in) ^ w ^ w + a;
        int t = 3;
        do {
            // Signed comparison, so any rotation that lands negative also counts as below 7.
            if (Integer.rotateRight(k, u & 0x1f) < 7) {
                u ^= a ^ u;
            } else {
                k += k - u;
            }
        } while (--t > 0);
        // Reads as rotateLeft(k, 15) ^ a ^ (u + (u + u) * 701).
        return Integer.rotateLeft(k, 15) ^ a ^ u + (u + u) * 701;
    }
}
