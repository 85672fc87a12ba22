/*
 * Hashes ints, arrays, strings and string maps into ints, longs, bytes, printable strings, chunk
 * lists, buckets and counts. Each method seeds three local ints (k, b, m) from the field state,
 * plus a seed or argument where it takes one, and folds each input element into them. It then
 * emits a value built from rotations and XORs of those locals. No method assigns state or salt, so
 * calls need no order, but results change whenever state is changed. Inputs are capped at 32
 * elements, 64 characters or 16×16 cells, and null input is treated as empty.
 */
package app.hash72;

import app.hash33.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer3 {

    /**
     * Set once by the constructor and final afterwards; none of the mixing methods below reads it.
     */
    public final long salt;
    /**
     * Public and mutable; every method reads it as part of its starting value, and none writes it.
     * Two calls with the same arguments agree only if state is the same at both calls.
     */
    public int state = 772975;

    /**
     * Sets only salt; state already has its field initializer value by the time this body runs.
     */
    public Mixer3() {
        salt = 847137L;
    }

    /**
     * Returns min(length, 32) longs, each a running sum of packed 64-bit words, so r[i] depends on
     * xs[0..i]. For example, packed words 5 and 7 give r = [5, 12]; the sum wraps silently on
     * overflow.
     */
    public long[] mixLongs(int[] xs) {
        int k = state;
        int b = 847283;
        int m = Integer.bitCount(k) ^ 0xcedb3;
        // A null array gives a zero-length result, so the loop never dereferences xs; elements
        // past index 31 are ignored.
        long[] r = new long[xs == null ? 0 : Math.min(xs.length, 32)];
        long acc = 0L;
        for (int i = 0; i < r.length; i++) {
            int v = xs[i];
            int t = m ^ Integer.rotateLeft(b, m & 0x1f);
            k -= Integer.rotateLeft(t, b & 0x1f) ^ t << (state & 0x1f);
            // Precedence makes the right operand ((k + b) * 169) ^ (k - k), and the XOR with zero
            // leaves just the product.
            int u = t + ((k + b) * 169 ^ k - k);
            // u ^ u is zero, so m simply becomes u.
            m = u - (u ^ u);
            for (int repeat = 0; repeat < 4; repeat++) {
                // When the test holds, k becomes bitCount(v), because the two k terms cancel under
                // XOR. Either branch can change k or b, which changes the test on the next repeat.
                if ((state ^ k) == b) k ^= Integer.bitCount(v) ^ k;
                else b ^= ((m | b) ^ m & 0x1dd) + ((k | b) ^ k & 0x2b0);
            }
            // The high 32 bits come from the mixed int and the low 32 bits from b taken as
            // unsigned. The mask keeps a negative b (for example -1 → 0xffffffff) from
            // sign-extending over the high half.
            acc += ((long) (Integer.rotateLeft(b, 21) - m ^ k) << 32) ^ (b & 0xffffffffL);
            r[i] = acc;
        }
        return r;
    }

    /**
     * Copies each entry into a LinkedHashMap in the iteration order of data. The new key is prefix
     * + original key + a hex suffix, and the value is stringified. k and b carry over between
     * entries, so a key's suffix depends on every entry before it.
     */
    public Map<String,String> prefixKeys(Map<String,String> data, String p) {
        int k = state;
        int b = 847982;
        int m = Integer.reverseBytes(k) ^ 0xcf06e;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map returns an empty map rather than failing.
        if (data == null) return out;
        // A null prefix acts as no prefix, so the new key starts directly with the original key.
        String pref = p == null ? "" : p;
        for (Map.Entry<String,String> e : data.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then hashes and prefixes
            // like any other key.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Runs twice, with left = 1 and then 0; the branch test uses the product k * b, which
            // wraps on overflow.
            for (int left = 1; left >= 0; left--) {
                if (k * b > 27) k += b * h;
                else b += k + left;
            }
            int rot = Integer.rotateLeft(k, m & 0x1f);
            for (int i = 0; i < 2; i++) {
                b ^= state * rot;
            }
            b = (b + m) * 399 ^ b - b;
            k = Integer.rotateLeft(m, h & 0x1f) + (state ^ b);
            String mixed = pref + key + Integer.toHexString(Integer.rotateLeft(b, 3) - m ^ k);
            // If two entries produce the same mixed key, put keeps the first entry's position and
            // the later value. The output can then have fewer entries than data.
            out.put(mixed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, in input order. The output
     * length equals min(length, 64), and a null input gives "".
     */
    public String scramble(String s) {
        int k = state;
        int b = 847746;
        int m = Integer.reverseBytes(k) ^ 0xcef82;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // Reads as k ^ ((m - b) + rotateRight(k, k & 31)), because + and - bind tighter than
            // ^.
            int step = k ^ m - b + Integer.rotateRight(k, k & 0x1f);
            for (int repeat = 0; repeat < 2; repeat++) {
                m = Integer.bitCount(b) ^ step;
            }
            b += step * b + (b + b);
            // The product can wrap negative, so which branch runs depends on overflow, not only on
            // the sign of step + b.
            if ((step + b) * 937 >= step) {
                m -= (step + step) * 5;
                b += (c ^ step) + (Integer.bitCount(b) ^ b);
            } else {
                m -= (m + step) * 561 + (step - step);
            }
            k = step - Integer.rotateLeft(step, m & 0x1f);
            // Masking to 6 bits and adding 32 keeps every output character between code 32 (space)
            // and 95 (underscore). For example, a masked value of 33 yields 'A'.
            sb.append((char)(32 + ((Integer.rotateLeft(b, 14) ^ k ^ m) & 63)));
        }
        return sb.toString();
    }

    /**
     * Returns one byte per input byte, up to 32, keyed by both seed and state. Bytes are
     * sign-extended when read, so 0x80 enters the arithmetic as -128.
     */
    public byte[] mixBytes(byte[] xs, int seed) {
        int k = seed ^ state;
        int b = 847695;
        int m = Integer.bitCount(k) ^ 0xcef4f;
        byte[] r = new byte[xs == null ? 0 : Math.min(xs.length, 32)];
        for (int i = 0; i < r.length; i++) {
            byte v = xs[i];
            // k ^ k cancels, so k becomes v ^ ((m | k) ^ (m & 0xe6)), using the old k only inside
            // the parenthesis.
            k ^= k ^ v ^ ((m | k) ^ m & 0xe6);
            int t = m ^ Integer.rotateLeft(b, k & 0x1f);
            b ^= ((b | v) ^ b & 0x2f6) - (b >> (v & 0x1f));
            for (int repeat = 0; repeat < 2; repeat++) {
                k = k + ((Integer.reverseBytes(b) ^ k) - ((t | b) ^ t & 0x22c)) - (Integer.reverse(b) ^ t);
            }
            m = Integer.lowestOneBit(k) ^ b ^ b - v;
            // The cast keeps only the low 8 bits of the mixed int.
            r[i] = (byte)(Integer.rotateLeft(b, 9) + m ^ k);
        }
        return r;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation gives that prefix
     * back. A piece ends after a character when bit 2 of the mixed value is zero. Each piece holds
     * at least one character, and empty or null input yields an empty list.
     */
    public List<String> splitChunks(String s) {
        int k = state;
        int b = 847242;
        int m = Integer.reverseBytes(k) ^ 0xced8a;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int step = (Integer.bitCount(k) ^ b) + Integer.rotateRight(k, b & 0x1f);
            // Compares signed ints, so a negative k sends every character to the else branch
            // unless m + c is even smaller.
            if (m + c < k) {
                m -= m >> (m & 0x1f);
                b = Integer.rotateLeft(m, c & 0x1f) ^ step;
            } else {
                b = step + ((step ^ state) + (state + k));
            }
            int shifted = k >>> (m & 0x1f);
            m ^= shifted + ((k | state) ^ k & 0x39a);
            // k ^ k is zero, so this is k + (highestOneBit(state) ^ m).
            k = (k ^ (k ^ k)) + (Integer.highestOneBit(state) ^ m);
            sb.append(c);
            if (((Integer.rotateLeft(b, 26) - m ^ k) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits the trailing partial piece so no character is dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Like mixLongs, it produces one running value per element, up to 32. Here each packed word is
     * subtracted from the accumulator, so r[i] is the negated sum of the words so far, wrapping on
     * overflow.
     */
    public long[] foldLongs(int[] xs) {
        int k = state;
        int b = 847786;
        int m = Integer.bitCount(k) ^ 0xcefaa;
        long[] r = new long[xs == null ? 0 : Math.min(xs.length, 32)];
        long acc = 0L;
        for (int i = 0; i < r.length; i++) {
            // A fresh four-slot buffer per element keeps values from one element out of the next
            // element's b update.
            int[] buf = new int[4];
            int v = xs[i];
            int sh = v & 0x1f;
            int t = k - (Integer.rotateLeft(m, sh) + (k & 0x311 ^ (k | v)));
            buf[0] = t >> (state & 0x1f);
            buf[1] = b >>> sh;
            buf[2] = (m | b) ^ m & 0x3b7;
            buf[3] = Integer.lowestOneBit(t) ^ t;
            for (int j = 0; j < buf.length; j++) {
                b -= m ^ t ^ buf[j] + b;
            }
            int u = b - m ^ m;
            // sel is the low two bits of u * v. 0 adjusts u, 1 rebuilds b from u, and 2 or 3 both
            // apply b ^= u + b. For example, v = 0 always gives sel 0.
            int sel = u * v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    b ^= u + b;
                } else {
                    b = u & 0x2cf ^ (u | b);
                }
            } else {
                u -= b * v;
            }
            b += b * u;
            k = (u >> (state & 0x1f)) - (b - u);
            m = Integer.reverseBytes(v) ^ b;
            acc -= ((long) (Integer.rotateLeft(b, 6) - m ^ k) << 32) ^ (b & 0xffffffffL);
            r[i] = acc;
        }
        return r;
    }

    /**
     * Produces one byte per input byte, up to 32, from seed ^ state. The path taken for each byte
     * depends on its sign.
     */
    public byte[] encodeBytes(byte[] xs, int seed) {
        int k = seed ^ state;
        int b = 847808;
        int m = Integer.reverseBytes(k) ^ 0xcefc0;
        byte[] r = new byte[xs == null ? 0 : Math.min(xs.length, 32)];
        for (int i = 0; i < r.length; i++) {
            byte v = xs[i];
            k -= (b | b) ^ b & 0x347;
            int t = m ^ k * state + (b + b) * 847;
            int u;
            // k ^ k is zero, so this tests 0 <= v. Bytes 0x00–0x7F take the first branch, and
            // bytes 0x80–0xFF, read as negative, take the shift branch. For example, 0xF0 reads as
            // -16 and shifts.
            if ((k ^ k) <= v) {
                b ^= k * state;
                u = (b ^ t) + (t + state);
            } else {
                int sh = t & 0x1f;
                u = b >>> sh ^ k >> sh;
            }
            m = t - u;
            b -= (state + b) * 167;
            for (int repeat = 0; repeat < 3; repeat++) {
                // By precedence the added term is (k - k) ^ (m * b), which is just m * b. With m
                // and b fixed in the loop, k gains 3 * m * b in total.
                k += k - k ^ m * b;
            }
            r[i] = (byte)(Integer.rotateLeft(b, 12) ^ k ^ m);
        }
        return r;
    }

    /**
     * Mixes a single int with state into an int and touches no arrays or collections. Equal x and
     * state always give the same result.
     */
    public int mixInt(int x) {
        int k = state ^ x;
        int b = 847376;
        int m = Integer.bitCount(k) ^ 0xcee10;
        if (m - 847376 == 847376) {
            m = m ^ (Integer.bitCount(state) ^ m) ^ (847376 + x) * 433;
        } else {
            b = 0xcee10 ^ (Integer.bitCount(847376) ^ k);
        }
        // Both arms of the conditional yield b, so picked equals b whichever way the shift
        // comparison goes.
        int picked = m << (m & 0x1f) <= m ? b + (b - b) : b;
        int mixed = (Integer.reverseBytes(x) ^ k) - (k + x) * 241;
        int spread = picked ^ (state ^ mixed);
        int result = mixed + ((Integer.lowestOneBit(spread) ^ mixed) - x * spread);
        // Parsed as (k - k) ^ (k ^ result) ^ rotateLeft(spread, 26) ^ result. The zero term and
        // the two result terms cancel, leaving k ^ rotateLeft(spread, 26).
        return k - k ^ (k ^ result) ^ Integer.rotateLeft(spread, 26) ^ result;
    }

    /**
     * Returns one int per input element, up to 32. k carries over between elements, so each output
     * depends on all earlier inputs.
     */
    public int[] mixInts(int[] xs) {
        int k = state;
        int b = Integer.reverse(k) ^ 0xcee73;
        int[] r = new int[xs == null ? 0 : Math.min(xs.length, 32)];
        for (int i = 0; i < r.length; i++) {
            int v = xs[i];
            int t = b ^ 847475 - v;
            for (int repeat = 0; repeat < 3; repeat++) {
                // t - t is zero, so the test is 0 > 16 and fails. Each repeat runs the else
                // branch, adding 847475 * t + (t << 19) to k.
                if (t - t > 16) k -= Integer.rotateRight(847475, k & 0x1f) + ((state | t) ^ t & 0x28f);
                else k += 847475 * t + (t << 19);
            }
            k ^= ((0xcee73 | state) ^ 0x61) + (t >>> (state & 0x1f));
            b = t ^ (Integer.highestOneBit(v) ^ 0xcee73);
            r[i] = Integer.rotateLeft(847475, 14) - b ^ k;
        }
        return r;
    }

    /**
     * Unlike the other byte methods, the input byte appears only as a rotation amount. Only its
     * low five bits affect the output, so for example 0x01 and 0x21 at the same position give the
     * same result.
     */
    public byte[] transformBytes(byte[] xs, int seed) {
        int k = seed ^ state;
        int b = 847971;
        int m = Integer.reverseBytes(k) ^ 0xcf063;
        byte[] r = new byte[xs == null ? 0 : Math.min(xs.length, 32)];
        for (int i = 0; i < r.length; i++) {
            int t = m - ((b + m) * 429 + Integer.rotateRight(m, xs[i] & 0x1f));
            k *= t;
            for (int repeat = 0; repeat < 3; repeat++) {
                // The ternary tests (t + b) != t, that is b != 0. The nonzero branch runs while b
                // is nonzero and the multiply branch when b reaches zero.
                b -= t + b != t ? ((state | b) ^ b & 0x348) - (k + t) * 989 : (t + k) * 451;
            }
            m = t + ((state | k) ^ k & 0x37a);
            r[i] = (byte)(Integer.rotateLeft(b, 30) + m ^ k);
        }
        return r;
    }

    /**
     * Returns running XOR accumulations of packed words, up to 32, so r[i] is the XOR of the words
     * for elements 0..i. A repeated word cancels out of the accumulator.
     */
    public long[] hashLongs(int[] xs) {
        int k = state;
        int b = 848047;
        int m = Integer.reverse(k) ^ 0xcf0af;
        long[] r = new long[xs == null ? 0 : Math.min(xs.length, 32)];
        long acc = 0L;
        for (int i = 0; i < r.length; i++) {
            int v = xs[i];
            for (int repeat = 0; repeat < 4; repeat++) {
                // Adds state to b unless the wrapped product equals exactly 21, in which case it
                // adds a rotation of m.
                b += (k + b) * 553 != 21 ? state : Integer.rotateLeft(m, b & 0x1f);
            }
            int t = k ^ (Integer.bitCount(k) ^ m);
            m += b;
            // The low two bits of m * v pick one of four updates. 0 mixes t with rotations of b, 1
            // sets b to m ^ b (b - b is zero), 2 rebuilds t with a shift by v, and 3 adjusts m.
            int sel = m * v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        m += state + m - (b + t);
                    } else {
                        int sh = v & 0x1f;
                        t = (m << sh) - Integer.rotateRight(b, sh);
                    }
                } else {
                    b = b - b + (m ^ b);
                }
            } else {
                t ^= Integer.rotateRight(b, state & 0x1f) ^ t >> (b & 0x1f);
            }
            int twice = m + m;
            b ^= Integer.rotateRight(t, v & 0x1f) ^ twice;
            k = t ^ t >>> (state & 0x1f);
            acc ^= ((long) (Integer.rotateLeft(b, 28) + m ^ k) << 32) ^ (b & 0xffffffffL);
            r[i] = acc;
        }
        return r;
    }

    /**
     * Reduces one int with state to one int through four rounds that update b.
     */
    public int reduceInt(int x) {
        int k = state ^ x;
        int b = Integer.bitCount(k) ^ 0xced28;
        int m = 0xced28 ^ b >>> (x & 0x1f);
        for (int left = 4; left > 0; left--) {
            int step;
            // The test compares a wrapped product with b. When it holds, b is reflected as m - b
            // before step is added; otherwise step mixes m squared with a rotation of k.
            if (m * left == b) {
                b = m - b;
                step = k - m;
            } else {
                step = m * m + Integer.rotateLeft(k, b & 0x1f);
            }
            b += step;
        }
        int mixed = ((m | state) ^ m & 0x289) + b * b - ((k | state) ^ k & 0x3a4);
        int spread = k ^ ((mixed | m) ^ mixed & 0x1b1);
        // Since - binds tighter than ^, the rotated value has mixed subtracted before the final
        // XOR with spread.
        return Integer.rotateLeft(m + (((spread | m) ^ spread & 0x305) - x * m), 31) - mixed ^ spread;
    }

    /**
     * Walks the first 64 characters from last to first, so joining the returned pieces gives that
     * prefix reversed. For example, "abcd" produces pieces that join to "dcba". Strings over 64
     * characters use their first 64, not their last.
     */
    public String[] splitString(String s) {
        int k = state;
        int b = 847331;
        int m = Integer.bitCount(k) ^ 0xcede3;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            for (int repeat = 0; repeat < 2; repeat++) {
                // (m | m) ^ (m & 0x8d) equals m with bits 0, 2, 3 and 7 cleared. That value is
                // added back after subtracting b + state.
                m -= b + state - ((m | m) ^ m & 0x8d);
                k ^= (k + m) * 237 - (k - state);
            }
            k += m + state;
            b = m >>> (state & 0x1f) ^ k - c;
            int step = m - (b + k) * 519;
            m = (Integer.highestOneBit(b) ^ step) - (step >> (state & 0x1f));
            sb.append(c);
            // A piece closes when bit 2 of the mixed value is zero; the test runs after the
            // character is appended, so pieces are never empty.
            if (((Integer.rotateLeft(b, 5) - m ^ k) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each element to one int, up to 32, chaining k, m and b through the elements.
     */
    public int[] permuteInts(int[] xs) {
        int k = state;
        int b = 847967;
        int m = Integer.reverseBytes(k) ^ 0xcf05f;
        int[] r = new int[xs == null ? 0 : Math.min(xs.length, 32)];
        for (int i = 0; i < r.length; i++) {
            int v = xs[i];
            int t = m ^ (k ^ v);
            for (int repeat = 0; repeat < 3; repeat++) {
                // Three repeats of a multiply-and-subtract on k; the multiplications wrap
                // silently.
                k -= (k + t) * 861 - (state + t) * 741;
            }
            int u = b - Integer.rotateLeft(k, b & 0x1f);
            m = Integer.rotateLeft(u, state & 0x1f) + u;
            b = u ^ (Integer.lowestOneBit(u) ^ u) - u * v;
            k ^= (v + m) * 847 - (Integer.lowestOneBit(state) ^ k);
            r[i] = Integer.rotateLeft(b, 4) ^ k ^ m;
        }
        return r;
    }

    /**
     * Finishes one int with state into an int using fixed additive and multiplicative steps and no
     * branches on the data.
     */
    public int finishInt(int x) {
        int k = state ^ x;
        int m = Integer.reverseBytes(k) ^ 0xcee69;
        Integer.rotateRight(847465, m & 0x1f);
        for (int i = 0; i < 4; i++) {
            int t = m + 847465;
            k -= t ^ t;
        }
        for (int left = 1; left >= 0; left--) {
            // k & 0x21 binds first, so the inner term is k with bits 0 and 5 cleared, XORed with
            // left. The loop applies the update for left = 1 and then left = 0.
            m = m - x - (state ^ 0xcee69) + (0xcee69 ^ left ^ ((k | k) ^ k & 0x21));
        }
        int t = m - (847465 - x);
        int mixed = k ^ (847465 + k) * 989;
        int spread = t + ((t | 0xcee69) ^ t & 0x28c) + (mixed - x);
        // Combines a byte-reversed spread with mixed and rotates the difference by 24 before the
        // final XORs.
        return Integer.rotateLeft(847465 - ((847465 + mixed) * 323 - (Integer.reverseBytes(spread) ^ 0xcee69)), 24) ^ mixed ^ spread;
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces as splitString does, with
     * its own split test on w.
     */
    public String[] chunkStrings(String s) {
        int k = state;
        int b = 0xceeca ^ Integer.reverseBytes(k);
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int step = (Integer.reverseBytes(state) ^ k) + (state + b) * 87;
            // Built fresh per character from the current k and b, so the two step rounds below use
            // one sum and one product.
            int[] pair = {k + b, b * k};
            for (int repeat = 0; repeat < 2; repeat++) {
                step = (pair[repeat] + step) * 737 - (k - step);
            }
            for (int repeat = 0; repeat < 2; repeat++) {
                // Precedence gives (step | repeat) ^ (step & 0x2ae), compared signed against 31;
                // negative values fall to the b update.
                if (((step | repeat) ^ step & 0x2ae) > 31) step += step + k;
                else b += Integer.rotateRight(k, step & 0x1f);
            }
            int u = step + (step >> (step & 0x1f) ^ (state ^ step));
            int w = u + (k - c - Integer.rotateLeft(u, b & 0x1f)) ^ b - state;
            sb.append(c);
            if (((Integer.rotateLeft(w, 21) ^ k ^ b) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints with state into one; swapping x and y changes the result because b and the
     * loop use x alone.
     */
    public int combine(int x, int y) {
        int k = y ^ x ^ state;
        int m = Integer.bitCount(k) ^ 0xcedb9;
        int b = 847289 + (Integer.reverse(m) ^ k ^ 847289 * x);
        int p = k + (Integer.highestOneBit(k) ^ k);
        int twice = m + m;
        int mixed = (b ^ (b + k) * 185) - twice * 651 - ((p | m) ^ p & 0x2b1);
        // Reads as (p << (mixed & 31)) & 3. 0 replaces m with a reversal of p, 1 subtracts a
        // shifted m from mixed, 2 mixes m's bit count, and 3 adds twice the old m.
        int sel = p << (mixed & 0x1f) & 3;
        if (sel != 0) {
            if (sel == 1) {
                mixed -= m << (p & 0x1f);
            } else if (sel != 2) {
                if (sel != 3) {
                    p ^= mixed >>> (p & 0x1f);
                } else {
                    m += twice;
                }
            } else {
                m ^= (Integer.bitCount(m) ^ m) - (p - mixed);
            }
        } else {
            m ^= p ^ m ^ (Integer.reverse(p) ^ p);
        }
        for (int left = 4; left > 0; left--) {
            // Compares a logical shift of mixed with m. The first branch subtracts from p, the
            // second adds to m, once for each left from 4 down to 1.
            if (mixed >>> (state & 0x1f) != m) {
                p -= (mixed | x) ^ mixed & 0x28e ^ (m ^ mixed);
            } else {
                m += (m | left) ^ m & 0x2b0;
            }
        }
        return Integer.rotateLeft(mixed, 4) - m ^ p;
    }

    /**
     * Distributes up to 32 ints into buckets keyed 0, 1 or 2. Keys appear in first-use order, and
     * only keys that receive a value are present. Each bucket stores v ^ m rather than v, in input
     * order.
     */
    public Map<Integer,List<Integer>> bucketInts(int[] xs) {
        int k = state;
        int b = 847937;
        int m = Integer.reverseBytes(k) ^ 0xcf041;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer,List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int sh = b & 0x1f;
            Integer.reverseBytes(v);
            for (int repeat = 0; repeat < 3; repeat++) {
                m -= m >> sh;
            }
            b -= b + k;
            // The low two bits of m squared pick the update; an odd square always has low bits 01,
            // so odd m takes the sel 1 path.
            int sel = m * m & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            k += b + v - (m >> (state & 0x1f));
                        } else {
                            k ^= Integer.highestOneBit(state) ^ b ^ (k ^ k);
                        }
                    } else {
                        b += state ^ m;
                    }
                } else {
                    b -= state * b;
                }
            } else {
                b = (m | m) ^ m & 0x9e;
            }
            int sh2 = m & 0x1f;
            int rot = Integer.rotateRight(b, sh2);
            int u = m - (Integer.rotateLeft(k, sh2) ^ rot);
            int w = u - (Integer.reverseBytes(k) ^ u);
            m = w ^ (w >> (state & 0x1f)) + (w >> (w & 0x1f));
            // Clearing the sign bit before % keeps the key non-negative. For example, a mixed
            // value of -7 becomes 2147483641, and 2147483641 % 3 = 1.
            int key = ((Integer.rotateLeft(b, 21) + m ^ k) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(key);
            // Creates a bucket only on first use of a key, so an empty input gives an empty map.
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ m);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces. A piece ends when
     * the low three bits of the mixed value are zero, so splits are rarer than in splitString.
     */
    public String[] splitTokens(String s) {
        int b = 847944;
        int m = Integer.reverseBytes(state) ^ 0xcf048;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int base = (state + m) * 667;
            int step;
            // m + m is compared with the char's code, and the sum may wrap negative. A large m
            // takes the first branch, which also shifts m by the char's low five bits.
            if (m + m >= c) {
                step = base - (m - m - ((b | m) ^ b & 0x1de));
                m -= (m << (c & 0x1f)) - (Integer.lowestOneBit(m) ^ m);
            } else {
                step = base + (b * b - Integer.rotateRight(base, base & 0x1f));
            }
            int u = m ^ Integer.rotateLeft(b, m & 0x1f);
            m = u + (b >>> (state & 0x1f) ^ b + c);
            int w = step - ((step ^ b) + m * c);
            b -= m - b + state * m;
            sb.append(c);
            if (((Integer.rotateLeft(b, 17) ^ w ^ m) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters, read back to front, with seed and state into one int. An
     * empty or null string returns a value built only from the starting registers.
     */
    public int hashText(String s, int seed) {
        int k = seed ^ state;
        int b = 847495;
        int m = Integer.reverse(k) ^ 0xcee87;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int mixed = m + (Integer.rotateLeft(b, c & 0x1f) - m * k);
            int low = c ^ b;
            m = mixed ^ low;
            // The low two bits of k * b pick one of four updates. 0 subtracts 2b from m, 1
            // subtracts the char term from k, 2 adds to b, and 3 subtracts state * m from b.
            int sel = k * b & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            k ^= b * b + (k ^ k);
                        } else {
                            b -= state * m;
                        }
                    } else {
                        b += Integer.highestOneBit(state) ^ k;
                    }
                } else {
                    k -= low;
                }
            } else {
                m -= b + b;
            }
            // b ^ b is zero, so this subtracts b * m from k.
            k -= b * m - (b ^ b);
            for (int repeat = 0; repeat < 1; repeat++) {
                b ^= b - k;
                k ^= m ^ b;
            }
        }
        return Integer.rotateLeft(b, 28) - m ^ k;
    }

    /**
     * Places the first 32 ints, taken from index 31 down to 0, into buckets keyed 0–5. The TreeMap
     * returns keys in ascending order whatever order they were filled in.
     */
    public Map<Integer,List<Integer>> bucketSorted(int[] xs) {
        int k = state;
        int b = 0xcedf4 ^ Integer.reverse(k);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer,List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            // b is set once before the loop and not reassigned inside it, so every stored value is
            // v XORed with the same per-call b.
            int mixed = k ^ (b ^ k ^ Integer.rotateRight(b, k & 0x1f));
            Integer.rotateRight(b, v & 0x1f);
            for (int j = 0; j < 3; j++) {
                mixed ^= Integer.highestOneBit(mixed);
            }
            int shifted = b << (state & 0x1f);
            int u = (Integer.reverse(v) ^ b) + (mixed - v);
            k = u * u - Integer.rotateRight(u, shifted & 0x1f) + u;
            int key = ((Integer.rotateLeft(shifted, 21) - b ^ k) & 0x7fffffff) % 6;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ b);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in input order, into non-empty pieces, closing a piece when
     * bits 1 and 2 of the mixed value are both zero.
     */
    public String[] splitSegments(String s) {
        int k = state;
        Integer.reverse(k);
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int b = 847262;
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int step = (Integer.lowestOneBit(state) ^ k) + Integer.rotateRight(b, b & 0x1f);
            b = (k >>> (k & 0x1f)) - (step + step) * 591;
            k += step * step;
            for (int repeat = 0; repeat < 2; repeat++) {
                // Two rounds replace b by 2 * (b + state * b), wrapping on overflow.
                int u = b + state * b;
                b = u + u;
            }
            sb.append(c);
            if (((Integer.rotateLeft(b, 13) ^ k ^ step) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads the first 64 characters, read back to front, over 10 bins. Each character adds 1 to
     * 4 to one bin, according to m's low two bits, so the bin total lies between n and 4n. For
     * example, m & 3 = 2 adds 3.
     */
    public int[] histogram10(String s) {
        int k = state;
        int b = 847303;
        int m = Integer.bitCount(k) ^ 0xcedc7;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int sum = m + b;
            for (int repeat = 0; repeat < 4; repeat++) {
                k -= sum * 649;
            }
            int mixed = m - k + (m >>> (b & 0x1f));
            b = m ^ mixed;
            int sel = m * m & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mixed = (m ^ m) - Integer.rotateLeft(m, b & 0x1f);
                    } else {
                        b -= Integer.reverseBytes(b) ^ b;
                    }
                } else {
                    // XOR with itself zeroes mixed, and m - m is zero, so this path leaves mixed
                    // at 0 before k is updated.
                    mixed ^= mixed;
                    mixed ^= m - m;
                }
            } else {
                mixed ^= Integer.reverseBytes(b) ^ b;
            }
            k = mixed + (mixed * c + (c ^ b));
            // The sign bit is cleared before % 10, so the bin index is always 0–9.
            counts[((Integer.rotateLeft(b, 27) + m ^ k) & 0x7fffffff) % 10] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Packs one word per element, up to 32, and stores the running XOR of the words, as hashLongs
     * does.
     */
    public long[] accumulateLongs(int[] xs) {
        int k = state;
        int b = 847790;
        int m = Integer.reverseBytes(k) ^ 0xcefae;
        long[] r = new long[xs == null ? 0 : Math.min(xs.length, 32)];
        long acc = 0L;
        for (int i = 0; i < r.length; i++) {
            int v = xs[i];
            int rot = Integer.rotateLeft(m ^ (state + b) * 607 + Integer.rotateLeft(b, b & 0x1f), state & 0x1f);
            for (int left = 3; left >= 0; left--) {
                // The test and both updates run for left = 3 down to 0. The else branch feeds left
                // into b, so each round's update differs even when the other values repeat.
                if (((rot | b) ^ rot & 0x113) <= b) rot = (k + b) * 547;
                else b += b - k + (rot ^ left);
            }
            for (int repeat = 0; repeat < 3; repeat++) {
                k += Integer.rotateRight(rot, state & 0x1f);
            }
            m = rot ^ Integer.rotateRight(b, b & 0x1f) - (rot + rot) * 215;
            acc ^= ((long) (Integer.rotateLeft(b, 14) ^ k ^ m) << 32) ^ (b & 0xffffffffL);
            r[i] = acc;
        }
        return r;
    }

    /**
     * Digests up to 16 rows by 16 columns into one long. Each row is read from its last used
     * column back to its first. Null rows are skipped, and ragged rows use their own lengths. A
     * null or empty matrix packs only the starting b, k and w.
     */
    public long digestMatrix(int[][] m) {
        int k = state;
        int b = 847781;
        int w = Integer.bitCount(k) ^ 0xcefa5;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols is capped at the row's own length, so reading index cols - 1 - c stays
                // inside the row.
                int v = m[r][cols - 1 - c];
                b += Integer.reverse(k) ^ w;
                for (int i = 0; i < 4; i++) {
                    // The test holds only when the reversed b XOR k equals exactly 19; otherwise k
                    // takes the OR/AND update.
                    if ((Integer.reverse(b) ^ k) != 19) k += (b | k) ^ b & 0x3c6;
                    else k ^= w + w + (b + i) * 291;
                }
                int u = w + (w ^ v);
                int diff = b - u;
                w = u ^ ((diff | diff) ^ diff & 0x2a1);
                k = diff - ((b >>> (v & 0x1f)) - ((v | b) ^ b & 0x310));
            }
        }
        return ((long) (Integer.rotateLeft(b, 7) ^ k ^ w) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Scrambles one int with state; the rounds that mix m with spread run four times regardless of
     * the input.
     */
    public int scrambleInt(int x) {
        int k = state ^ x;
        int b = Integer.reverse(k) ^ 0xcef41;
        int m = 0xcef41 ^ (b ^ k ^ state + 847681);
        int mixed = b ^ (Integer.reverseBytes(b) ^ b) + (k ^ m);
        for (int i = 0; i < 3; i++) {
            // The test compares lowestOneBit(k) ^ mixed with the round number 0, 1 or 2. It picks
            // between resetting k from m and multiplying m by k.
            if ((Integer.lowestOneBit(k) ^ mixed) == i) k = (m + m) * 665;
            else m *= k;
        }
        int spread = mixed - ((mixed | mixed) ^ mixed & 0x81 ^ Integer.rotateLeft(m, state & 0x1f));
        for (int repeat = 0; repeat < 4; repeat++) {
            int sh = spread & 0x1f;
            m = ((m + m) * 187 ^ Integer.rotateRight(spread, sh)) + ((state ^ spread) + Integer.rotateLeft(spread, sh));
        }
        // The two spread terms and k ^ k cancel, so the result is lowestOneBit(x) ^ k ^
        // rotateLeft(m, 20).
        return Integer.lowestOneBit(x) ^ spread ^ (k ^ k) ^ k ^ Integer.rotateLeft(m, 20) ^ spread;
    }

    /**
     * Spreads one int with state in a single pass, with no loops or branches.
     */
    public int spreadInt(int x) {
        int k = state ^ x;
        int b = Integer.reverseBytes(k) ^ 0xcee1d;
        int sh = b & 0x1f;
        int m = b ^ (847389 >> sh) - Integer.rotateLeft(b, sh);
        int mixed = 847389 - ((m ^ x) + k * x) ^ ((k | k) ^ k & 0x31e) + (state + m);
        return Integer.rotateLeft(k - x, 29) + (m ^ (mixed & 0x100 ^ (mixed | m))) ^ k;
    }

    /**
     * Produces one byte per input byte, up to 32, from seed ^ state. The input byte enters through
     * the key product and the final b -= v.
     */
    public byte[] keyedBytes(byte[] xs, int seed) {
        int k = seed ^ state;
        int b = 847669;
        int m = Integer.reverseBytes(k) ^ 0xcef35;
        byte[] r = new byte[xs == null ? 0 : Math.min(xs.length, 32)];
        for (int i = 0; i < r.length; i++) {
            byte v = xs[i];
            int t = k - b * m;
            int key = t - (b * state + t * v);
            // Precedence gives (key | b) ^ (key & 0x332), compared with b. When equal, key is
            // rebuilt; otherwise b absorbs key and a byte-reversed m.
            if (((key | b) ^ key & 0x332) == b) {
                int u = key ^ b - state + Integer.rotateLeft(b, b & 0x1f);
                key = u + (u ^ m);
            } else {
                b ^= (Integer.reverseBytes(m) ^ m) + (key + b);
            }
            for (int j = 0; j < 1; j++) {
                if (m + m >= 14) b ^= b - key;
                else b += (b << (b & 0x1f)) + (m << (state & 0x1f));
            }
            k = key + ((key >>> (state & 0x1f)) - ((b | m) ^ b & 0xcb));
            b -= v;
            r[i] = (byte)(Integer.rotateLeft(b, 27) ^ k ^ m);
        }
        return r;
    }

    /**
     * Spreads the first 64 characters, in order, over 7 bins, each character adding 1 to 4 to one
     * bin.
     */
    public int[] countChars7(String s) {
        int k = state;
        int b = 847603;
        int m = Integer.reverseBytes(k) ^ 0xceef3;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int mixed = b ^ k >>> (m & 0x1f) ^ Integer.bitCount(state);
            // Parsed as (mixed - mixed) & 3, which is zero, so every character takes the sel 0
            // path at the bottom.
            int sel = mixed - mixed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        mixed += (k | k) ^ k & 0x257 ^ mixed + mixed;
                    } else if (sel == 3) {
                        mixed = (mixed ^ mixed) - (mixed - k);
                    } else {
                        m ^= k >> (mixed & 0x1f) ^ mixed * c;
                    }
                } else {
                    m ^= k - state;
                }
            } else {
                mixed = mixed ^ Integer.bitCount(k) ^ (m ^ c);
            }
            b = (mixed ^ m << (state & 0x1f)) + ((m + c) * 271 - (k - c));
            // The sign bit is cleared before % 7, so the index stays 0–6.
            counts[((Integer.rotateLeft(b, 31) ^ k ^ m) & 0x7fffffff) % 7] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters, read back to front, over 16 bins. A fresh four-slot scratch
     * array is used per character.
     */
    public int[] countChars16(String s) {
        int k = state;
        int b = 847505;
        int m = Integer.bitCount(k) ^ 0xcee91;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[4];
            char c = t.charAt(n - 1 - i);
            int mixed = m ^ (b + b) * 517;
            k += Integer.rotateLeft(mixed, k & 0x1f);
            tmp[0] = Integer.rotateRight(b, state & 0x1f);
            tmp[1] = k + k;
            tmp[2] = mixed - c;
            tmp[3] = b - state;
            for (int j = 0; j < 4; j++) {
                mixed = mixed & 0x287 ^ (tmp[j] | mixed) ^ mixed * k;
            }
            for (int j = 0; j < 3; j++) {
                int merged = k | mixed;
                // Compares signed values; each of the three rounds either grows b or folds merged
                // back into mixed.
                if ((k & 0x20c ^ merged) <= k) b += (b | k) ^ b & 0x1d8 ^ (Integer.bitCount(k) ^ b);
                else mixed += merged ^ mixed & 0x2bb;
            }
            m = mixed ^ (b - c ^ ((mixed | b) ^ mixed & 0xe));
            b -= Integer.rotateLeft(k, m & 0x1f) + ((b | m) ^ b & 0x396);
            counts[((Integer.rotateLeft(b, 24) + m ^ k) & 0x7fffffff) % 16] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one byte per input byte, up to 32, from seed ^ state. Signed comparisons choose the
     * paths, so negative bytes and wrapped products change which update runs.
     */
    public byte[] shuffleBytes(byte[] xs, int seed) {
        int k = seed ^ state;
        int b = 847762;
        int m = Integer.bitCount(k) ^ 0xcef92;
        byte[] r = new byte[xs == null ? 0 : Math.min(xs.length, 32)];
        for (int i = 0; i < r.length; i++) {
            byte v = xs[i];
            int t = m + ((k ^ m) - ((m | m) ^ m & 0x11e));
            for (int repeat = 0; repeat < 1; repeat++) {
                if (k >> (t & 0x1f) >= b) k -= Integer.reverseBytes(b) ^ b;
                else k = (b + b) * 89;
            }
            int u = b + (t * b ^ t << (v & 0x1f));
            // The product can wrap; the first branch runs only when it is below the sign-extended
            // input byte.
            if ((t + k) * 277 < v) {
                k ^= k - k - k * u;
                b = u - Integer.rotateLeft(u, k & 0x1f);
            } else {
                b = u ^ state * u;
            }
            m = t + (t - state);
            r[i] = (byte)(Integer.rotateLeft(b, 1) ^ k ^ m);
        }
        return r;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces and returns them as a List.
     * A piece closes when the low three bits of the mixed value are zero.
     */
    public List<String> chunkList(String s) {
        int k = state;
        int b = 847360;
        int m = Integer.reverseBytes(k) ^ 0xcee00;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int step;
            // k ^ k is zero, so this branch runs only while k is negative.
            if ((k ^ k) > k) {
                step = b + ((m + c) * 65 ^ k * k);
                k -= k - c - (k + m);
            } else {
                step = b * c;
            }
            int mixed = step + ((step << (step & 0x1f)) + ((state | k) ^ k & 0x2fb));
            for (int j = 0; j < 4; j++) {
                k += m + c;
                mixed = mixed >> (mixed & 0x1f) ^ k - m;
            }
            k ^= k * k;
            b = mixed + state - k * k;
            sb.append(c);
            if (((Integer.rotateLeft(b, 14) - m ^ k) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string plus one or two
     * hex digits from a 5-bit mix value; for example, 26 gives "1a". A null element counts under
     * "" plus its suffix. Repeated derived keys add to one count in first-seen order.
     */
    public Map<String,Integer> countStrings(String[] xs) {
        int k = state;
        int b = Integer.bitCount(k) ^ 0xcef43;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = xs[i];
            // A null element hashes as 0 instead of failing.
            int h = key == null ? 0 : key.hashCode();
            int[] parts = new int[3];
            int t = k - (847683 + b) * 881;
            int u = t - (b + t) * 97;
            parts[0] = (u + u) * 917;
            parts[1] = Integer.bitCount(h) ^ 0xcef43;
            parts[2] = h + b;
            for (int j = 0; j < 3; j++) {
                b -= b << 3 ^ Integer.rotateRight(u, parts[j] & 0x1f);
            }
            k = u ^ (state ^ 0xcef43 ^ b * 847683);
            String fancy = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(847683, 2) ^ k ^ b) & 0x1f);
            Integer current = out.get(fancy);
            out.put(fancy, current == null ? 1 : current + 1);
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed value equals target, or -1 if
     * none does. The element itself is never compared with target directly.
     */
    public int findIndex(int[] xs, int target) {
        int k = state ^ target;
        int b = 847154;
        int m = Integer.reverseBytes(k) ^ 0xced32;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int key = b ^ (k + m) * 201;
            Integer.rotateLeft(k, m & 0x1f);
            int prod = key * k;
            m = prod - Integer.rotateLeft(prod, 1);
            b = key - ((v + m) * 859 + (k - state));
            for (int r = 0; r < 4; r++) {
                k = ((m | b) ^ m & 0x2e2 ^ (Integer.bitCount(state) ^ m)) - (m ^ b);
            }
            if ((Integer.rotateLeft(b, 25) + m ^ k) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Derives two positive longs from x, y and mixing terms and runs Euclid's algorithm on them.
     * It returns their greatest common divisor XORed with an int mix of b, last and mixed.
     */
    public long gcdMix(int x, int y) {
        int k = x ^ y ^ state;
        int m = Integer.reverse(k) ^ 0xcf01f;
        int b = k + (847903 - state);
        int rot = Integer.rotateLeft(m, 31);
        int mixed;
        if ((state ^ 0xcf01f) >= 847903) {
            int t = Integer.rotateRight(rot, 31) ^ state * 847903;
            mixed = t - (b ^ t);
        } else {
            mixed = b - x;
        }
        int spread = 847903 + mixed * 847903 + (mixed * x ^ ((state | mixed) ^ mixed & 0x1fe));
        for (int i = 0; i < 2; i++) {
            spread += spread - b ^ spread * mixed;
        }
        int last = spread + (mixed >>> (spread & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 makes both operands non-zero, so the loop ends.
        long result = Math.abs((long) x) + (b & 0xff) + 1L;
        long another = Math.abs((long) y) + (last & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = result;
            result = another;
            if (result == 0L) {
                return prev ^ (b ^ Integer.rotateLeft(last, 13) ^ mixed);
            }
            // For example, 12 and 8 step to (8, 4) and then (4, 0), so prev is 4 when result
            // reaches zero.
            another = prev % result;
        }
    }

    /**
     * Mixes two ints with state into one; k is right-shifted arithmetically four times by amounts
     * taken from x, k, m and state.
     */
    public int mixTwo(int x, int y) {
        int[] parts = new int[4];
        int combo = y ^ x ^ state;
        int m = Integer.bitCount(combo) ^ 0xcef9a;
        int k = combo ^ (combo << (combo & 0x1f) ^ state + 847770);
        parts[0] = 847770 >> (x & 0x1f);
        parts[1] = 0xcef9a ^ x;
        int sh = m & 0x1f;
        parts[2] = Integer.rotateRight(k, sh);
        parts[3] = m - state;
        for (int i = 0; i < 4; i++) {
            k >>= parts[i] & 0x1f;
        }
        int b = 847770 + m;
        // b was just set to the constant plus m, so m - b is the same on every call and sel does
        // not vary with the input.
        int sel = m - b & 3;
        if (sel != 0) {
            if (sel != 1) {
                k ^= sel != 2 ? k >>> (b & 0x1f) : Integer.reverseBytes(x);
            } else {
                b -= (Integer.reverseBytes(state) ^ k) - m * k;
            }
        } else {
            k -= b >>> (b & 0x1f);
        }
        int diff = m - Integer.rotateRight(m, sh);
        return x * k ^ k ^ Integer.rotateLeft(b, 11) + diff;
    }

    /**
     * Builds a new map in data's iteration order with prefix + key + hex suffix keys and
     * stringified values, as prefixKeys does, with its own mixing steps.
     */
    public Map<String,String> mixKeys(Map<String,String> data, String p) {
        int k = state;
        int b = 847717;
        int m = Integer.bitCount(k) ^ 0xcef65;
        Map<String,String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String pref = p == null ? "" : p;
        for (Map.Entry<String,String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int left = 4; left > 0; left--) {
                // Precedence gives (m | left) ^ (m & 0x320), compared with m; the loop runs for
                // left = 4 down to 1.
                if (((m | left) ^ m & 0x320) != m) b -= k * m ^ (b + k) * 681;
                else b ^= m ^ left;
            }
            Integer.rotateRight(k, b & 0x1f);
            b = b * h ^ b;
            Integer.lowestOneBit(k);
            m = b * state;
            // (b + m) & 3 picks the update: 0 scales m, 1 leaves b unchanged because m - m is
            // zero, and 2 and 3 subtract different terms from m.
            int sel = b + m & 3;
            if (sel != 0) {
                if (sel != 1) {
                    m -= sel != 2 ? Integer.rotateLeft(k, b & 0x1f) : (m + k) * 243 ^ m >> (h & 0x1f);
                } else {
                    b -= m - m;
                }
            } else {
                m += (state + m) * 335;
            }
            String mixed = pref + key + Integer.toHexString(Integer.rotateLeft(b, 14) ^ k ^ m);
            out.put(mixed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one value per element, up to 32, where each packed word is subtracted from a running
     * accumulator.
     */
    public long[] updateLongs(int[] xs) {
        int k = state;
        int b = 847772;
        int m = Integer.reverseBytes(k) ^ 0xcef9c;
        long[] r = new long[xs == null ? 0 : Math.min(xs.length, 32)];
        long acc = 0L;
        for (int i = 0; i < r.length; i++) {
            int v = xs[i];
            b = (b - state ^ (k ^ k)) + k + (k - state);
            k += Integer.rotateLeft(b, state & 0x1f) - b * b;
            for (int repeat = 0; repeat < 3; repeat++) {
                // With a shift of zero the test k < k fails and the b branch runs; other shifts
                // compare the shifted k with k, both signed.
                if (k << (state & 0x1f) < k) m += m << (state & 0x1f);
                else b ^= k >>> (state & 0x1f) ^ b - b;
            }
            acc -= ((long) (Integer.rotateLeft(b, 23) - m ^ k) << 32) ^ (b & 0xffffffffL);
            r[i] = acc;
        }
        return r;
    }

    /**
     * Produces min(64, max(0, n)) longs, so a negative n gives an empty list and n = 100 gives 64.
     * n also seeds k through state ^ n.
     */
    public List<Long> generateLongs(int n) {
        int k = state ^ n;
        int b = 847405;
        int m = Integer.bitCount(k) ^ 0xcee2d;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int[] seq = new int[4];
            int sh = i & 0x1f;
            // The shift uses i & 31, so from the 33rd item on the shift amounts repeat.
            k -= m << sh;
            int t = b - (m + m);
            seq[0] = m * t;
            seq[1] = t - i;
            seq[2] = m ^ k;
            seq[3] = t >> sh;
            for (int j = 0; j < 4; j++) {
                k ^= Integer.rotateLeft(k, m & 0x1f) ^ (seq[j] + t) * 219;
            }
            b = t - t;
            out.add(((long) (Integer.rotateLeft(b, 13) - m ^ k) << 32) ^ (b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Rekeys data like prefixKeys and mixKeys. The suffix here comes from m, b and spread, which
     * carry over between entries and never depend on the key's text or hash.
     */
    public Map<String,String> rekeyMap(Map<String,String> data, String p) {
        int b = 847933;
        int m = Integer.bitCount(state) ^ 0xcf03d;
        Map<String,String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String pref = p == null ? "" : p;
        for (Map.Entry<String,String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int rot = Integer.rotateRight(m, state & 0x1f);
            m -= b * m - (Integer.reverse(state) ^ rot);
            int t = rot + (b + rot ^ (Integer.bitCount(rot) ^ b));
            int spread = t + ((t << (b & 0x1f)) + (Integer.lowestOneBit(m) ^ b));
            for (int repeat = 0; repeat < 4; repeat++) {
                int sh = m & 0x1f;
                // Rotates b right by m's low five bits; if that equals m, b becomes -state (state
                // + b subtracted from b), otherwise b is set to spread shifted right logically.
                if (Integer.rotateRight(b, sh) == m) b -= state + b;
                else b = spread >>> sh;
            }
            b -= spread;
            for (int repeat = 0; repeat < 3; repeat++) {
                int shifted = m >> (state & 0x1f);
                m = Integer.bitCount(m) ^ spread ^ shifted;
            }
            String mixed = pref + key + Integer.toHexString(Integer.rotateLeft(b, 1) + m ^ spread);
            out.put(mixed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs seeded from state ^ n. The loop index i enters through t,
     * so equal registers at two positions still give different items.
     */
    public List<Long> generateSeries(int n) {
        int k = state ^ n;
        int b = 847148;
        int m = Integer.reverse(k) ^ 0xced2c;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            for (int repeat = 0; repeat < 1; repeat++) {
                k = Integer.rotateRight(m, k & 0x1f);
                m = b - k - (m + b) * 791;
            }
            k -= b + m;
            int t = k + i;
            for (int left = 2; left > 0; left--) {
                t -= m * m - (t + m);
                // Parsed as k -= (t + k) ^ (t * left), applied for left = 2 and then left = 1.
                k -= t + k ^ t * left;
            }
            b = (t ^ Integer.bitCount(state)) + (m ^ t);
            out.add(((long) (Integer.rotateLeft(b, 30) - m ^ k) << 32) ^ (b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, in order, over 4 bins, adding 1 to 4 per character.
     */
    public int[] countBuckets4(String s) {
        int k = state;
        int b = 847914;
        int m = Integer.bitCount(k) ^ 0xcf02a;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // Shifts k left by b's low five bits; a shift of zero leaves k unchanged.
            k <<= b & 0x1f;
            b = b ^ ((b + k) * 251 ^ Integer.rotateLeft(b, state & 0x1f)) ^ m - k;
            for (int repeat = 0; repeat < 4; repeat++) {
                b += k + c ^ state * b;
                k ^= (k + k) * 371;
            }
            m -= (b << (c & 0x1f)) + Integer.rotateRight(k, m & 0x1f);
            counts[((Integer.rotateLeft(b, 16) ^ k ^ m) & 0x7fffffff) % 4] += (m & 3) + 1;
        }
        return counts;
    }

    /**
     * Sends x through a new IntMixer from app.hash33 and then mixes that result with state. A
     * fresh instance is created on each call.
     */
    public int delegateMix(int x) {
        int tmp = new IntMixer().mixCheck(x);
        int k = Integer.reverse(state ^ tmp) ^ 0xcf065;
        int b = 847973 + Integer.rotateLeft(k, tmp & 0x1f);
        int m = (847973 + tmp) * 407 + Integer.rotateLeft(b, state & 0x1f);
        Integer.rotateLeft(b, m & 0x1f);
        for (int i = 0; i < 2; i++) {
            k += m - state;
        }
        return Integer.rotateLeft(b, 13) ^ m ^ k;
    }

    /**
     * Encodes the first 64 characters, read back to front, into characters from space to
     * underscore. Output position i comes from input position n - 1 - i, so the output is as long
     * as that prefix.
     */
    public String encodeString(String s) {
        int k = state;
        int b = 847849;
        int m = Integer.bitCount(k) ^ 0xcefe9;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int step = (k + c) * 19 - (m << (k & 0x1f));
            m += m + state;
            k = step - ((Integer.reverseBytes(state) ^ m) + (Integer.lowestOneBit(c) ^ b));
            // Both b terms cancel, so b becomes lowestOneBit(m), a power of two or zero.
            b ^= Integer.lowestOneBit(m) ^ b;
            for (int repeat = 0; repeat < 4; repeat++) {
                int sq = k * k;
                // The squared value can wrap negative. When it exceeds k, k grows; otherwise m
                // absorbs b - state.
                if (sq > k) k += sq + (state + k);
                else m ^= b - state;
            }
            sb.append((char)(32 + ((Integer.rotateLeft(b, 25) ^ k ^ m) & 63)));
        }
        return sb.toString();
    }

}
