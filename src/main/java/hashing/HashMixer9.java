/*
 * Deterministic 32-bit mixing routines turn long, int, double and byte arrays, strings, string
 * maps and plain ints into hashes, derived arrays, sorted outputs, bucket counts, token splits and
 * keyed counts. Each method seeds local registers h, k and m from the shared state field,
 * sometimes XORed with a seed or value argument. It then walks a capped prefix of its input (32
 * elements, 64 characters, or 16 by 16 for matrices), updates the registers per element with
 * wrapping int arithmetic, and combines them into the result. No method writes state, so the order
 * of calls never matters, but changing state changes every later result.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash114.IntScrambler;

/**
 * Deterministic mixing functions driven by {@link #state}.
 */
public final class HashMixer9 {

    /**
     * Shared seed read by every method below; it is public and mutable, so assigning it alters the
     * output of all later calls.
     */
    public int state = 955039;
    public final long salt;

    public HashMixer9() {
        salt = 470077303L;
    }

    public long hashLongArray(long[] values) {
        int h = state;
        int k = 470077822;
        int m = Integer.reverse(h) ^ 0x1C04D17E;
        // A null array gives n = 0, so the result comes from the starting registers alone; only
        // the first 32 elements are ever read.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are visited last to first within the capped prefix; for n = 3 the order is
            // index 2, 1, 0.
            long raw = values[n - 1 - i];
            // XOR-folds the high and low words into one int; raw 0x0000000100000002 folds to 1 ^ 2
            // = 3.
            int folded = (int) (raw ^ (raw >>> 32));
            for (int r = 0; r < 4; r++) {
                // h is fixed during the four rounds, so every round rotates k by the same h & 31
                // bits; only k and m change between rounds.
                if (Integer.rotateLeft(k, h & 31) <= m) {
                    m ^= k + m;
                } else {
                    // k - (k + m) wraps to -m, so this branch sets k to the negation of m.
                    k -= k + m;
                }
            }
            // & binds tighter than ^, so this is (h | k) ^ (h & 0x20a), minus k ^ m.
            k += ((h | k) ^ h & 0x20a) - (k ^ m);
            m += k >> (k & 31);
            h -= m * m - folded * m;
        }
        // Because << binds tighter than ^ and ^ tighter than nothing here but &, the upper 32 bits
        // are the combined word and the lower 32 bits are k read as unsigned; the same packing
        // closes the other long-returning hashes.
        return (long) (Integer.rotateLeft(k, 6) ^ h ^ m) << 32 ^ k & 0xffffffffL;
    }

    public long foldLongArray(long[] values) {
        int h = state;
        int k = 470077895;
        int m = Integer.reverse(h) ^ 0x1C04D1C7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ (v >>> 32));
            // lowestOneBit of the default state 955039, which is odd, is 1.
            int t = k - (Integer.lowestOneBit(state) ^ m);
            Integer.reverse(t);
            for (int j = 0; j < 3; j++) {
                // Parsed as (m + m) ^ (m >>> (m & 31)); m does not change inside the loop, so
                // three XORs with the same value act like one.
                t ^= m + m ^ m >>> (m & 31);
            }
            k = t + (Integer.reverse(folded) ^ m);
            m -= h - folded;
            // h - (k + h) wraps to -k.
            h -= k + h;
            // Clearing the lowest set bit of m and keeping two bits picks the case: m = 6 (110)
            // gives 4 & 3 = 0, m = 7 (111) gives 6 & 3 = 2.
            int mod = (Integer.lowestOneBit(m) ^ m) & 3;
            switch (mod) {
                case 0: m ^= Integer.lowestOneBit(h); break;
                case 1: k ^= folded + k ^ h - state; break;
                case 2: m = m ^ Integer.lowestOneBit(k) ^ m >>> (k & 31); break;
                case 3: k = m ^ m; break;
                default:
                    m ^= Integer.reverseBytes(h) ^ m ^ Integer.rotateRight(k, h & 31);
                    break;
            }
        }
        // The upper word is (rotateLeft(k, 23) + m) ^ h, since + binds tighter than ^.
        return (long) (Integer.rotateLeft(k, 23) + m ^ h) << 32 ^ k & 0xffffffffL;
    }

    public int[] charHistogram(String text) {
        int h = state;
        int k = 470077767;
        int m = Integer.bitCount(h) ^ 0x1C04D147;
        // null text is treated as empty, which leaves all six buckets at zero.
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Expands to m - (85m + c), which is -84m - c with wrapping.
            int mix = m - ((m + m) * 43 - (m - c));
            // Multiplication binds tighter than &, so the phase is (h * k) & 3 and always lies in
            // 0..3.
            int phase = h * k & 3;
            switch (phase) {
                case 0:
                    mix = (mix + mix) * 451;
                    // With the default state the shift is 955039 & 31 = 31, so this XORs in only
                    // the sign bit of h as 0 or 1.
                    mix ^= h >>> (state & 31);
                    break;
                case 1: k -= Integer.rotateLeft(h, c & 31); break;
                case 2: mix -= (h + c) * 853; break;
                default: mix ^= (k + k) * 289; break;
            }
            for (int r = 0; r < 3; r++) {
                h = (h ^ mix) - k * k;
                mix = (Integer.bitCount(h) ^ h) - (Integer.lowestOneBit(mix) ^ h);
            }
            Integer.reverse(h);
            m = k - c ^ (c + k) * 867;
            // Masking off the sign bit keeps the % 6 index in 0..5, since Java % on a negative int
            // is negative; each character adds (m & 3) + 1, from 1 to 4, so the bucket total lies
            // between n and 4n.
            buckets[((Integer.rotateLeft(k, 1) - m ^ h) & 0x7fffffff) % 6] += (m & 3) + 1;
        }
        return buckets;
    }

    public double[] scaleDoubles(double[] values) {
        int h = state;
        int k = 470077725;
        int m = Integer.reverse(h) ^ 0x1C04D11D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern; for 1.0 (0x3FF0000000000000)
            // this is 0.
            int t = (int) Double.doubleToLongBits(values[i]);
            int phase = h * k & 3;
            switch (phase) {
                // (h | h) is h, and h ^ (h & C) clears the bits of C, so this adds h & ~0x156 to
                // h; the same x ^ (x & C) pattern recurs throughout the class.
                case 0: h += (h | h) ^ h & 0x156; break;
                case 1: k += Integer.rotateRight(h, m & 31); break;
                case 2: k ^= (h ^ m) - (k >> (state & 31)); break;
                default: m = (m + h) * 323 + (Integer.reverseBytes(state) ^ h); break;
            }
            int u = h ^ (state + h) * 681 - (m - h);
            int w = k + (Integer.lowestOneBit(k) ^ m);
            int d;
            // Under wrapping subtraction u - t equals u only when t is 0, so doubles with zero low
            // mantissa bits, such as 0.0, 1.0 and 2.0, take this branch.
            if (u - t == u) {
                d = w + m;
                Integer.rotateLeft(m, t & 31);
            } else {
                d = state + u + Integer.rotateRight(u, t & 31);
            }
            // Equals d * (2^s + 1) with wrapping, where s = m & 31.
            h = (d << (m & 31)) + d;
            k = state * h;
            // The multiplier lies in 1..128 and the divisor is at least 1, so each output keeps
            // the sign of its input, 0.0 stays 0.0 and NaN stays NaN; casting m to double before
            // Math.abs makes Integer.MIN_VALUE give 2147483648.0 instead of a negative value.
            out[i] = values[i] * (((Integer.rotateLeft(k, 22) + m ^ h) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    public byte[] mixBytes(byte[] input, int seed) {
        // The seed is XORed into state, so the same input with different seeds gives different
        // bytes; the output length is always min(length, 32).
        int k = seed ^ state;
        int h = 470077750;
        int m = Integer.reverse(k) ^ 0x1C04D136;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int shift = m & 31;
            int w = h - (k >>> shift ^ k * k);
            Integer.lowestOneBit(m);
            Integer.rotateRight(w, k & 31);
            for (int j = 0; j < 3; j++) {
                // k changes each round, so every round rotates by a new amount taken from its own
                // low five bits.
                k -= Integer.rotateRight(k, k & 31);
            }
            // Parsed as (m * k) ^ ((state | m) ^ (m & 0x158)).
            k += m * k ^ ((state | m) ^ m & 0x158);
            m = Integer.rotateRight(w, shift) ^ w * k + (k - w);
            h = w ^ Integer.rotateLeft(m, k & 31);
            // The cast keeps only the low 8 bits of (rotateLeft(h, 6) - m) ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 6) - m ^ k);
        }
        return out;
    }

    public double[] transformDoubles(double[] values) {
        int h = state;
        int k = 470077446;
        int m = Integer.reverse(h) ^ 0x1C04D006;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int t = (int) Double.doubleToLongBits(values[i]);
            int base = state;
            int u = k + (m * base ^ k - m) - m;
            int phase = m - m & 3;
            switch (phase) {
                // Parsed as (h << (u & 31)) ^ (m * m).
                case 0: h = h << (u & 31) ^ m * m; break;
                case 1: u -= (m | h) ^ m & 0x3bf; break;
                case 2: m = (t + h) * 609; break;
                case 3: m = h - base ^ h * u; break;
                default:
                    u = m ^ h;
                    u -= h ^ h;
                    break;
            }
            m ^= base + h;
            k = u - ((u | m) ^ u & 0xc7);
            // Same scaling as scaleDoubles: a factor of 1..128 over |m| + 1, so signs, zeros and
            // NaN carry through unchanged.
            out[i] = values[i] * (((Integer.rotateLeft(k, 7) + m ^ h) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    public byte[] mixBytesWithKey(byte[] input, int seed) {
        int k = seed ^ state;
        int h = 470078079;
        int m = Integer.reverseBytes(k) ^ 0x1C04D27F;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            for (int j = 0; j < 2; j++) {
                // The product wraps, so the branch depends on the signed 32-bit result rather than
                // the true product.
                if (k * h <= h) {
                    m -= k - m - (m << (k & 31));
                } else {
                    k ^= Integer.reverseBytes(state) ^ m ^ (h + j) * 197;
                }
            }
            // The byte widens with sign extension before bitCount, so (byte) -1 counts 32 bits
            // while (byte) 0x7F counts 7.
            k ^= Integer.bitCount(b) ^ m;
            m ^= state + k;
            // The shift uses only k & 31, so any k gives a shift of 0..31.
            h = (m << (k & 31)) - (k + k);
            out[i] = (byte) (Integer.rotateLeft(h, 2) - m ^ k);
        }
        return out;
    }

    public int hashString(String text, int seed) {
        int k = seed ^ state;
        int h = 470078219;
        int m = Integer.bitCount(k) ^ 0x1C04D30B;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // XOR with a rotation of itself; a rotation by 0 turns h into 0.
            h ^= Integer.rotateRight(h, m & 31);
            int t;
            // Parsed as ((m | h) ^ (m & 0x60)) <= h, a signed comparison.
            if (((m | h) ^ m & 0x60) <= h) {
                t = (k + h) * 939;
                h ^= Integer.rotateRight(m, c & 31) + (t + h);
            } else {
                t = k - (m * h ^ m - h);
            }
            Integer.rotateRight(h, c & 31);
            for (int j = 0; j < 3; j++) {
                // state + t does not change inside the loop, so three XORs equal one.
                h ^= state + t;
            }
            // h ^ h is 0, so this is t ^ -((m | h) ^ (m & 0x334)).
            k = t ^ (h ^ h) - ((m | h) ^ m & 0x334);
            // Multiplies m by 242 each step with wrapping, whatever the character is.
            m = (m + m) * 121;
        }
        // Parsed as (rotateLeft(h, 23) + m) ^ k.
        return Integer.rotateLeft(h, 23) + m ^ k;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int h = state;
        int k = 470077628;
        int m = Integer.reverse(h) ^ 0x1C04D0BC;
        // LinkedHashMap keeps the input's iteration order in the result.
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String pre = prefix == null ? "" : prefix;
        for (var e : input.entrySet()) {
            // String.valueOf turns a null key into "null"; null values become "null" the same way
            // when stored.
            String key = String.valueOf(e.getKey());
            int t = k + h;
            switch (t & 3) {
                case 0: k = (k + m) * 855; break;
                case 1: m += k ^ h; break;
                default: m ^= t * 729 - (m >>> (k & 31)); break;
            }
            // Parsed as k ^ (state + m).
            int u = k ^ state + m;
            for (int left = 1; left > 0; left--) {
                int j = left - 1;
                h ^= h >> (h & 31);
                // The loop runs once with j = 0, so m ^= u ^ m leaves m equal to u.
                m ^= (u ^ m) + m * j;
            }
            int shifted = h >> (m & 31);
            // Equals shifted * -873 with wrapping, since shifted - 874 * shifted = -873 * shifted.
            k = shifted - (shifted + shifted) * 437;
            // toHexString prints negative ints as eight unsigned hex digits, so the suffix has 1
            // to 8 characters; key "a" with suffix "1f" and key "a1" with suffix "f" give the same
            // token, and the later entry replaces the earlier one.
            String token = pre + key + Integer.toHexString(Integer.rotateLeft(k, 21) + m ^ h);
            result.put(token, String.valueOf(e.getValue()));
        }
        return result;
    }

    public int hashInt(int value) {
        int h = value ^ state;
        int m = Integer.reverse(h) ^ 0x1C04D005;
        int rotated = Integer.rotateLeft(m, h & 31);
        int base = state;
        int k = rotated ^ (470077445 + base) * 303;
        // Wraps to -base, since the two large constants cancel.
        int d = 470077445 - (base + 470077445);
        int p = m + k * m;
        // d ^ d is 0, so q equals d.
        int q = d - (d ^ d);
        // Parsed as q ^ ((k + q) * 809 + (k ^ q)) ^ lowestOneBit(k).
        int w = q ^ (k + q) * 809 + (k ^ q) ^ Integer.lowestOneBit(k);
        for (int i = 0; i < 3; i++) {
            // w and p never change on the true branch, so once k = w + p is set, repeating it
            // changes nothing; w shrinks by k * i only when the wrapped 2p falls below i.
            if (p + p >= i) {
                k = w + p;
            } else {
                w -= k * i;
            }
        }
        // Parsed as k ^ (rotateLeft(w, 3) - p).
        return k ^ Integer.rotateLeft(w, 3) - p;
    }

    public Map<String, Integer> countStrings(String[] tokens) {
        int h = state;
        int k = 470077825;
        int m = Integer.reverseBytes(h) ^ 0x1C04D181;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // A null token hashes as 0 and is counted under an empty base string.
            int hh = token == null ? 0 : token.hashCode();
            int t = k + (m + h) * 393;
            // (t ^ h) != h holds exactly when t is nonzero.
            if ((t ^ h) != h) {
                h += state * h + (t - hh);
                m += t ^ h;
            } else {
                m ^= (m | h) ^ m & 0x2ff;
            }
            int base = state;
            k = h - base + (m >> (m & 31));
            int u = k - h ^ (Integer.reverse(base) ^ m);
            h = u + (Integer.lowestOneBit(u) ^ m);
            // The suffix is the hex of a value in 0..31, "0" to "1f"; equal trimmed tokens can
            // still get different suffixes, because the registers carry over from earlier tokens.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 14) - m ^ h) & 31);
            // merge starts each new key at 1 and adds 1 for each repeat; keys keep the order of
            // their first appearance.
            freq.merge(key, 1, Integer::sum);
        }
        return freq;
    }

    public int mixValue(int value) {
        // A new scrambler is made on every call, and its result replaces value for all later
        // steps, so the output depends on value only through that result.
        int seeded = new IntScrambler().scramble(value);
        int h = state ^ seeded;
        int m = Integer.bitCount(h) ^ 0x1C04D2B7;
        int k = 0x1C04D2B7 ^ seeded;
        int base = state;
        int p = m ^ k - base;
        int q = p + k;
        // 485 leaves a remainder of 1 when divided by 4, so (q * 485) & 3 equals q & 3.
        switch (q * 485 & 3) {
            case 0: k ^= Integer.reverse(base) ^ h; break;
            case 1: h -= k - base ^ k * k; break;
            case 2: k = h - base - (h >>> (base & 31)); break;
            case 3: k = q; break;
            default: k -= Integer.reverse(seeded) ^ p; break;
        }
        int acc = Integer.lowestOneBit(p) ^ h ^ (k ^ state);
        int w = p + ((h + h) * 389 - (p - h));
        for (int i = 0; i < 4; i++) {
            acc -= (state ^ w) - (w >> (h & 31));
            // Adds acc & ~0x2c6 and h & ~0x2cc to h, since (x | x) ^ x & C clears C's bits from x.
            h ^= ((acc | acc) ^ acc & 0x2c6) + ((h | h) ^ h & 0x2cc);
        }
        return Integer.rotateLeft(acc, 27) - w ^ h;
    }

    public Map<String, Integer> countKeyedStrings(String[] tokens) {
        int h = state;
        int k = 470078082;
        int m = Integer.reverse(h) ^ 0x1C04D282;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int hh = token == null ? 0 : token.hashCode();
            int c = m ^ ((k | m) ^ k & 0x313);
            int d = h + hh + (k ^ c);
            for (int j = 0; j < 4; j++) {
                // (h & 0x164) ^ h clears those bits, which leaves h & ~0x164; repeating it four
                // times changes nothing more.
                h = h & 0x164 ^ (h | h);
                // h ^ h is 0, so c is XORed with -(reverseBytes(d) ^ c).
                c ^= (h ^ h) - (Integer.reverseBytes(d) ^ c);
            }
            for (int j = 0; j < 4; j++) {
                h ^= c + h;
            }
            m = Integer.rotateLeft(d, hh & 31) - (state + d) * 483;
            k = d + (hh + h);
            // Same key form as countStrings: the trimmed token plus a hex suffix of 0..31.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 25) - m ^ h) & 31);
            freq.merge(key, 1, Integer::sum);
        }
        return freq;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int h = state;
        int k = 470077820;
        int m = Integer.reverseBytes(h) ^ 0x1C04D17C;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The capped prefix is read last to first.
            int v = input[n - 1 - i];
            int q = h + (k * h - (m >> (state & 31)));
            for (int j = 0; j < 2; j++) {
                m += Integer.rotateRight(q, k & 31) - (k + m);
            }
            int w = k ^ ((k | v) ^ k & 0x304);
            k = w - (Integer.lowestOneBit(w) ^ q);
            for (int j = 0; j < 3; j++) {
                // True when k rotated by state & 31 is positive; with the default state this is a
                // rotation by 31.
                if (Integer.rotateRight(k, state & 31) >= 1) {
                    k += state * m;
                } else {
                    q = Integer.rotateRight(k, m & 31);
                }
            }
            // q - (q & ~0x355) equals q & 0x355, because those two parts of q share no bits; for q
            // = 0xFFF this gives 0x355.
            h = q - ((q | q) ^ q & 0x355);
            // Clearing the sign bit keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(k, 5) + m ^ h) & 0x7fffffff) % 10;
            // Each list stores v ^ m rather than v, and buckets appear in the order they were
            // first filled.
            groups.computeIfAbsent(bucket, x -> new ArrayList<>()).add(v ^ m);
        }
        return groups;
    }

    public int mixInt(int value) {
        int h = state ^ value;
        int m = Integer.reverseBytes(h) ^ 0x1C04D08A;
        int k = 470077578;
        int p = h * k;
        // p * p wraps, so the test compares the low 32 bits of the square with m.
        if (p * p != m) {
            m = Integer.rotateLeft(p, m & 31);
            p ^= m - p;
        } else {
            k = 470077578 - ((value | p) ^ p & 0x177);
        }
        h = p - (k - m);
        return Integer.rotateLeft(k ^ h, 19) - m ^ h;
    }

    public List<String> splitString(String text) {
        int h = state;
        Integer.bitCount(h);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int k = 470077456;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int base = state;
            // Parsed as h + ((k >>> (k & 31)) ^ (k ^ c)) + ((k ^ base) + 90k).
            h = h + (k >>> (k & 31) ^ (k ^ c)) + ((k ^ base) + (k + k) * 45);
            int w = h >> (c & 31);
            if ((Integer.lowestOneBit(base) ^ k) <= h) {
                k = (k ^ (Integer.bitCount(state) ^ k ^ ((w | w) ^ w & 0x2f))) - (h - w);
            } else {
                h -= (state | w) ^ w & 0x3b3;
            }
            int t = (h ^ c) - (w ^ k) ^ w;
            // The character is appended before the split test, so no token is empty and, joined in
            // order, the tokens rebuild the first 64 characters.
            cur.append(c);
            // A token closes whenever bit 2 of the mixed value is 0.
            if (((Integer.rotateLeft(k, 20) + t ^ h) & 4) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last partial token; empty or null text yields an empty list.
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    public int[] sortInts(int[] input, boolean descending) {
        int h = state;
        int k = 470077736;
        int m = Integer.reverseBytes(h) ^ 0x1C04D128;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = k ^ (Integer.bitCount(v) ^ h);
            int base = state;
            int w = (h ^ base) + (v + m) * 665;
            k = t - (t * base ^ (base + t) * 475);
            // Runs once with j = 0, and lowestOneBit(0) is 0, so the else branch makes m -= w.
            for (int left = 1; left > 0; left--) {
                int j = left - 1;
                if (((state | k) ^ k & 0x16d) < 17) {
                    k -= (m >>> (m & 31)) + (w >>> (w & 31));
                } else {
                    m -= Integer.lowestOneBit(j) ^ w;
                }
            }
            int base2 = state;
            int u = w + k * base2;
            h = u - (Integer.highestOneBit(base2) ^ u);
            // out[i] is a derived value, not the input element; only these derived values are
            // sorted below.
            out[i] = Integer.rotateLeft(k, 19) - m ^ h;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Ascending order moves the smallest remaining value to position i and descending
                // the largest; equal ints are indistinguishable, so instability is invisible.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, where it leaves the array unchanged.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    public long hashMatrix(int[][] matrix) {
        int h = state;
        int k = 470077719;
        int m = Integer.reverseBytes(h) ^ 0x1C04D117;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped and rows may differ in length; each row contributes at most 16
            // values, read right to left.
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                int base = state;
                m += (m | base) ^ m & 0x47;
                int p = k * v;
                // Parsed as p ^ ((p & ~0x19d) + (m - v)).
                h = p ^ ((p | p) ^ p & 0x19d) + (m - v);
                // h - h is 0, so this is k -= k ^ base.
                k -= k ^ base ^ h - h;
                if ((k + h) * 113 <= 29) {
                    h += k ^ base;
                    m += ((m | base) ^ m & 0x321) - ((base | k) ^ k & 0x96);
                } else {
                    // Parsed as k ^ (k + k), a wrapping doubling XORed into k.
                    k ^= k + k;
                }
            }
        }
        return (long) (Integer.rotateLeft(k, 1) - m ^ h) << 32 ^ k & 0xffffffffL;
    }

    public int lastMatchIndex(int[] input, int needle) {
        // k starts from needle, so each needle drives its own register sequence.
        int k = state ^ needle;
        int h = 470078212;
        int m = Integer.reverse(k) ^ 0x1C04D304;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = m ^ Integer.rotateLeft(m, h & 31);
            int w = (t | t) ^ t & 0x17d ^ (t + t) * 597;
            if (w - t < k) {
                t = k >> (v & 31) ^ w * w;
            } else {
                k += k - w;
            }
            for (int j = 0; j < 2; j++) {
                k += w - t + (k + w) * 187;
                t = w ^ k;
            }
            h = w ^ (k ^ k) + (v + k) * 459;
            // k - k is 0, so m is always reset to 0 here and the test below reduces to
            // rotateLeft(h, 6) ^ k.
            m = k - k;
            if ((Integer.rotateLeft(h, 6) + m ^ k) == needle) {
                // A later match overwrites an earlier one, so the largest matching index within
                // the first 32 is returned, or -1 when none match or the array is null or empty.
                result = i;
            }
        }
        return result;
    }

    public Map<String, Integer> countPrefixedStrings(String[] tokens) {
        int h = state;
        int k = 470077504;
        int m = Integer.reverse(h) ^ 0x1C04D040;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int hh = token == null ? 0 : token.hashCode();
            k += Integer.rotateRight(m, h & 31);
            int t = k - (m + (h - k - (h + h))) - (h ^ h);
            // With the default state this shifts t left by 31, which keeps only its lowest bit,
            // moved into the sign position.
            int u = t - (t << (state & 31));
            int j = 2;
            do {
                if ((k + k) * 625 <= 29) {
                    k ^= Integer.rotateLeft(k, state & 31) + (k ^ hh);
                } else {
                    h -= (k >>> (state & 31)) - ((k | j) ^ k & 0x3e);
                }
            } while (--j > 0);
            m = u - h * h;
            // Same token-plus-hex-suffix key form as the other counting methods.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 21) - m ^ h) & 31);
            freq.merge(key, 1, Integer::sum);
        }
        return freq;
    }

    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ state;
        int m = 0x1C04D13A ^ Integer.reverseBytes(h);
        Integer.rotateRight(m, a & 31);
        int base = state;
        int k = (h + base) * 545 + ((h ^ m) + (base ^ h));
        int p = h + (k + a) * 405;
        int q = m - m * m;
        for (int j = 0; j < 2; j++) {
            int t = q + q;
            if (t != j) {
                // Parsed as lowestOneBit(j) ^ p ^ (state + p); for j = 0 or 1 the first term is j
                // itself.
                t = Integer.lowestOneBit(j) ^ p ^ state + p;
            }
            k ^= t;
        }
        int left = 3;
        do {
            k ^= ((p | a) ^ p & 0x2f8) + (q + k) * 425;
            p = p + k + (Integer.reverseBytes(state) ^ p);
        } while (--left > 0);
        // Parsed as (rotateLeft(k, 18) + q) ^ p.
        return Integer.rotateLeft(k, 18) + q ^ p;
    }

    public long gcdHash(int a, int b) {
        int h = a ^ b ^ state;
        int m = 0x1C04D2FE ^ Integer.bitCount(h);
        for (int j = 0; j < 4; j++) {
        }
        int k = ((h | a) ^ h & 0x278) + m * h;
        int left = 3;
        int shift;
        do {
            shift = m & 31;
            // m does not change in this loop, so all three rounds take the same branch; h = -k is
            // idempotent and the else branch adds the same amount each time.
            if (Integer.rotateLeft(m, shift) >= 1) {
                h -= k + h;
            } else {
                k += Integer.highestOneBit(h) ^ m;
            }
        } while (--left > 0);
        int t = k - (h ^ a);
        // shift holds m & 31 from the loop above.
        int p = t ^ (m >>> shift) - (m ^ t);
        // Taking abs on a long handles Integer.MIN_VALUE, giving 2147483648, and adding at least 1
        // makes both operands positive, so Euclid's loop ends.
        long ga = Math.abs((long) a) + (h & 0xff) + 1L;
        long gb = Math.abs((long) b) + (p & 0xff) + 1L;
        while (gb != 0) {
            long tmp = ga;
            ga = gb;
            // Euclid's remainder step: for ga = 6 and gb = 10 the pairs go (10, 6), (6, 4), (4,
            // 2), (2, 0), leaving 2.
            gb = tmp % gb;
        }
        // The int expression h ^ (rotateLeft(p, 31) - m) is sign-extended to long before the XOR,
        // so a negative value sets all upper 32 bits of the result.
        return ga ^ (h ^ Integer.rotateLeft(p, 31) - m);
    }

    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int h = state;
        int k = 470077832;
        int m = Integer.reverseBytes(h) ^ 0x1C04D188;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String pre = prefix == null ? "" : prefix;
        for (var e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // Parsed as m += (m - h) ^ ((k + m) * 921).
            m += m - h ^ (k + m) * 921;
            int t = k ^ (m + m) * 377;
            k = t + (t + kh);
            int base = state;
            // Multiplication binds tighter than &, so the case is (h * base) & 3; case 1 zeroes m
            // and case 3 zeroes h.
            switch (h * base & 3) {
                case 0: m ^= (h | m) ^ h & 0x13e; break;
                case 1: m = h - h; break;
                case 2: m += base + h ^ h >>> (kh & 31); break;
                case 3: h = k - k; break;
                default: m ^= (m | k) ^ m & 0xd9; break;
            }
            Integer.rotateRight(h, kh & 31);
            for (int j = 0; j < 3; j++) {
                // Each round multiplies in k again: h becomes h + 143(h + k), wrapping.
                h += (h + k) * 143;
            }
            // Tokens can collide as in prefixMapKeys, and a colliding later entry replaces the
            // earlier one.
            String token = pre + key + Integer.toHexString(Integer.rotateLeft(k, 2) + m ^ h);
            result.put(token, String.valueOf(e.getValue()));
        }
        return result;
    }

    public int[] scrambleInts(int[] input) {
        int h = state;
        int k = 470077733;
        int m = Integer.bitCount(h) ^ 0x1C04D125;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = 3;
            do {
                // The product wraps, so a large positive k can still fail the test.
                if ((k + k) * 619 >= 25) {
                    k -= k - v + Integer.rotateRight(m, v & 31);
                } else {
                    h = Integer.rotateRight(k, k & 31) - ((m | m) ^ m & 0x33c);
                }
            } while (--t > 0);
            int p = h - h * h;
            // q is always 0, so it drops out of every later use.
            int q = m - m;
            // Parsed as p ^ (p + q + (highestOneBit(state) ^ k)); for the default state
            // highestOneBit is 524288.
            h = p ^ p + q + (Integer.highestOneBit(state) ^ k);
            if ((Integer.reverse(v) ^ k) <= k) {
                int w = k ^ (h + k) * 85 + (q + h) * 125;
                // Both added terms are 0, so k simply becomes w.
                k = w ^ (q ^ q) + (w - w);
            } else {
                h -= Integer.rotateRight(k, k & 31) - Integer.rotateLeft(k, v & 31);
            }
            m = k - q;
            out[i] = Integer.rotateLeft(k, 16) + m ^ h;
        }
        return out;
    }

    public byte[] keyBytes(byte[] input, int seed) {
        int k = seed ^ state;
        int h = 470078128;
        int m = Integer.bitCount(k) ^ 0x1C04D2B0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            for (int j = 0; j < 3; j++) {
                h -= h ^ m;
            }
            for (int left = 4; left > 0; left--) {
                int j = left - 1;
                // m - m is 0, so this tests whether m is zero or negative.
                if (m - m >= m) {
                    k ^= (m | b) ^ m & 0x3b6;
                } else {
                    m -= (Integer.lowestOneBit(j) ^ k) - (h + h);
                }
            }
            m -= Integer.bitCount(state) ^ m;
            int t = Integer.bitCount(k) ^ h ^ ((h | k) ^ h & 0x2dd);
            int base = state;
            // Wrapping multiply by state; with an even state the low bits of h fill with zeros
            // over repeated steps.
            h *= base;
            k = t ^ (base + t) * 381;
            // Only the low 8 bits of (rotateLeft(h, 27) - m) ^ k are kept.
            out[i] = (byte) (Integer.rotateLeft(h, 27) - m ^ k);
        }
        return out;
    }

    public long foldLongsAlt(long[] values) {
        int h = state;
        int k = 470078258;
        int m = Integer.bitCount(h) ^ 0x1C04D332;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            int lo = (int) (raw ^ (raw >>> 32));
            int g = k + m * k;
            for (int j = 0; j < 3; j++) {
                if (((g | m) ^ g & 0x298) != m) {
                    h -= state * m;
                } else {
                    g -= m >> (state & 31) ^ m << (j & 31);
                }
            }
            int shift = lo & 31;
            // Parsed as ((m + m) * 271) ^ (m << shift).
            m = (m + m) * 271 ^ m << shift;
            // Any shift of 2 or more leaves the two low bits zero; the default state shifts by 31,
            // so case 0 runs unless state changes.
            switch (m << (state & 31) & 3) {
                case 0: h ^= (h + h) * 843; break;
                case 1: m -= Integer.lowestOneBit(g) ^ m ^ (Integer.highestOneBit(lo) ^ h); break;
                case 2: g += g ^ h ^ ((m | g) ^ m & 0x1d9); break;
                case 3: m += (g | h) ^ g & 0x6e; break;
                default: m += m * g - Integer.rotateLeft(g, shift); break;
            }
            // Parsed as g ^ ((m + h) ^ (h << (m & 31))).
            k = g ^ (m + h ^ h << (m & 31));
        }
        return (long) (Integer.rotateLeft(k, 1) - m ^ h) << 32 ^ k & 0xffffffffL;
    }

    public int mixIntPairAlt(int a, int b) {
        int h = Integer.reverse(b ^ a ^ state) ^ 0x1C04D1C6;
        int shift = a & 31;
        int k = h << shift;
        int m = Integer.highestOneBit(state) ^ k ^ ((k | a) ^ k & 0x2a);
        int base = state;
        int p = k * base + (k >> (base & 31)) + k;
        Integer.rotateLeft(m, shift);
        for (int j = 0; j < 2; j++) {
            k -= k - k;
        }
        // The case uses the low two bits of m rotated by state & 31.
        switch (Integer.rotateLeft(m, state & 31) & 3) {
            case 0: m -= Integer.lowestOneBit(a) ^ m; break;
            case 1: p = ((a | m) ^ m & 0x17f) - p * k; break;
            default: m ^= k - k - (m >>> (m & 31)); break;
        }
        // Parsed as (rotateLeft(k, 16) + m) ^ p.
        return Integer.rotateLeft(k, 16) + m ^ p;
    }

    public String scrambleString(String text) {
        int h = state;
        int k = 470078055;
        int m = Integer.reverse(h) ^ 0x1C04D267;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken last to first, so output position 0 comes from input character
            // n - 1.
            char c = s.charAt(n - 1 - i);
            int t = (h ^ Integer.bitCount(h)) + (m + c);
            int w = (t | t) ^ t & 0x61;
            for (int left = 4; left > 0; left--) {
                int j = left - 1;
                // The whole ternary is XORed into w, and the condition tests whether ((t | j) ^ (t
                // & 0x1d3)) differs from t for j = 3 down to 0.
                w ^= ((t | j) ^ t & 0x1d3) != t ? (state + k) * 57 : (state | k) ^ k & 0x2e9;
            }
            m = w - (k - w ^ t - w);
            // + binds tighter than >>, so the whole sum is shifted right by m & 31.
            h = t + (m - k ^ ((t | m) ^ t & 0x1e0)) >> (m & 31);
            if ((Integer.bitCount(h) ^ k) > m) {
                h += c + m;
                k += Integer.rotateRight(k, h & 31);
            } else {
                m ^= k >>> (state & 31);
            }
            // Six bits plus 32 give chars from 32 (space) to 95 (underscore), so the output is
            // printable ASCII with one char per input char.
            out.append((char) (((Integer.rotateLeft(k, 27) ^ h ^ m) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int[] insertionSortInts(int[] input, boolean descending) {
        int h = state;
        int k = 470078145;
        int m = Integer.reverseBytes(h) ^ 0x1C04D2C1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // k ^ k cancels, so k becomes reverseBytes(v).
            k ^= Integer.reverseBytes(v) ^ k;
            int p = h ^ k + k + (m ^ v);
            int base = state;
            int q = p - (m - base + (p + k));
            int w = m - (k - base ^ m * k);
            if ((Integer.reverseBytes(q) ^ k) >= v) {
                h = w - k - ((k | k) ^ k & 0x40);
                w = Integer.rotateLeft(w, h & 31);
            } else {
                h = q - ((v ^ k) + (w + q));
            }
            m = w ^ k - w + (w << (k & 31));
            out[i] = Integer.rotateLeft(k, 11) + m ^ h;
        }
        for (int i = 1; i < n; i++) {
            int t = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal elements keep their order.
            while (j >= 0 && (descending ? out[j] < t : out[j] > t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }
        return out;
    }

    public int[] selectionSortInts(int[] input, boolean descending) {
        int k = 470077758;
        int m = Integer.reverseBytes(state) ^ 0x1C04D13E;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Parsed as m ^= (k + m).
            m ^= k + m;
            int t = Integer.bitCount(k) ^ m;
            int base = state;
            int p = t + (m - base);
            int q = k + k * k;
            int w = ((base | q) ^ q & 0x1dc) - (p + p);
            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(w) ^ m) != w) {
                    int shift = m & 31;
                    m += Integer.rotateRight(q, shift) + Integer.rotateRight(m, shift);
                } else {
                    m ^= (w | w) ^ w & 0x372;
                }
            }
            for (int j = 0; j < 3; j++) {
                q -= Integer.reverse(m) ^ q ^ Integer.rotateLeft(m, q & 31);
                w = w - state - (w + q);
            }
            k = q ^ Integer.rotateRight(q, q & 31);
            // Parsed as rotateLeft(k, 8) ^ w ^ m; these derived values, not the inputs, are sorted
            // below.
            out[i] = Integer.rotateLeft(k, 8) ^ w ^ m;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    public List<String> splitOnMarks(String text) {
        int h = state;
        int k = 470077706;
        int m = Integer.reverse(h) ^ 0x1C04D10A;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The first 64 characters are read last to first, so the tokens hold that prefix
            // reversed.
            char c = s.charAt(n - 1 - i);
            m += Integer.reverseBytes(k) ^ m ^ h * m;
            int t;
            if (h + c <= c) {
                k -= (state ^ k) - (h ^ m);
                t = m * c - (m + k) * 13;
            } else {
                t = state + m ^ k << (c & 31);
            }
            int w = k + t + ((h | h) ^ h & 0xd9);
            int p = h ^ m << (m & 31);
            int q = state * p;
            h = p ^ (w ^ Integer.reverseBytes(w) ^ q);
            k = Integer.lowestOneBit(state) ^ h;
            cur.append(c);
            // A token closes only when bits 0 and 2 of the mixed value are both 0.
            if (((Integer.rotateLeft(k, 7) ^ h ^ m) & 5) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    public int[] charTallies(String text) {
        int h = state;
        int k = 470077642;
        int m = Integer.bitCount(h) ^ 0x1C04D0CA;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] tallies = new int[3];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            h ^= (h + h) * 943 - h * m;
            k += Integer.lowestOneBit(state) ^ m;
            if (k - m != h) {
                h -= (k + h) * 117 - (h + m);
            } else {
                k += (m + 1) * 875 ^ (k + m) * 809;
            }
            m ^= (state | k) ^ k & 0xa0;
            // Same bucketing as charHistogram with three tallies: each character adds 1 to 4, so
            // the total lies between n and 4n.
            tallies[((Integer.rotateLeft(k, 21) ^ h ^ m) & 0x7fffffff) % 3] += (m & 3) + 1;
        }
        return tallies;
    }

    public int[] mixInts(int[] input) {
        int h = state;
        int k = 470077665;
        int m = Integer.reverse(h) ^ 0x1C04D0E1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = m ^ m >>> (v & 31);
            for (int left = 3; left > 0; left--) {
                int j = left - 1;
                // h does not change in this loop, so the test depends only on the countdown value
                // j.
                if (Integer.rotateLeft(h, t & 31) != j) {
                    k = Integer.reverse(h) ^ t ^ h + h;
                } else {
                    t += h + t ^ (h + k) * 307;
                }
            }
            // k + k wraps, so an odd v never matches.
            if (k + k == v) {
                t ^= Integer.reverseBytes(h) ^ t;
            } else {
                k = Integer.rotateLeft(h, k & 31) + ((state | k) ^ k & 0x224) ^ k;
            }
            m = t ^ state;
            // Arithmetic shift: a negative m keeps h negative.
            h = m >> (k & 31);
            out[i] = Integer.rotateLeft(k, 12) + m ^ h;
        }
        return out;
    }

    public long[] prefixSums(int[] input) {
        int h = state;
        int k = 470078217;
        int m = Integer.bitCount(h) ^ 0x1C04D309;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            k = k ^ m - state ^ m * m;
            h -= (v + h) * 243;
            m += Integer.rotateLeft(h, k & 31);
            if (k > 0) {
                k -= (m | k) ^ m & 0xe5;
            } else {
                h -= k * m + k * 171;
            }
            // Each term packs ((rotateLeft(k, 12) - m) ^ h) into the upper word and unsigned k
            // into the lower; sum wraps on long overflow, and out[i] holds the total of terms
            // 0..i.
            sum += (long) (Integer.rotateLeft(k, 12) - m ^ h) << 32 ^ k & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    public long hashLongPairs(long[] values) {
        int h = state;
        int k = 470078271;
        int m = Integer.bitCount(h) ^ 0x1C04D33F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            int lo = (int) (raw ^ (raw >>> 32));
            int t = (k ^ lo) + (h + k);
            Integer.rotateRight(m, m & 31);
            for (int j = 0; j < 2; j++) {
                // Neither operand changes inside the loop, so both rounds assign the same value.
                m = Integer.lowestOneBit(state) ^ k ^ ((state | t) ^ t & 0x1c0);
            }
            for (int j = 0; j < 1; j++) {
                t += t ^ k ^ t * lo;
                m ^= (t | m) ^ t & 0x242;
            }
            h = ((m | k) ^ m & 0x216) + (m - k);
            m -= (state | h) ^ h & 0x343;
            // Parsed as k ^= (reverse(k) ^ h) - (k + m).
            k ^= (Integer.reverse(k) ^ h) - (k + m);
        }
        return (long) (Integer.rotateLeft(k, 6) - m ^ h) << 32 ^ k & 0xffffffffL;
    }
}
