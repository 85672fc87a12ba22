/*
 * Deterministic mixing routines that start from local state taken from the public seed field and,
 * in some methods, from an argument. Each one folds up to 32 array elements, up to 64 characters
 * or a 16 by 16 grid through per-element integer updates. It then turns the final or running state
 * into ints, longs, arrays, lists, maps or strings. No method writes seed or any other field, so
 * calls do not affect one another and may run in any order, but reassigning seed changes every
 * later result. Null arrays, strings and maps count as empty, input past the cap is ignored, and
 * all int arithmetic wraps on overflow. Packed longs hold a mixed word in the high 32 bits and an
 * unsigned word in the low 32 bits.
 */
package app.hash75;

import app.hash145.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing helpers: hashing, collection and transformation functions
 * over primitives, arrays, strings and maps.
 */
public final class MixHasher8 {

    /**
     * Read by every method as the starting point of its state; being public and non-final, any
     * reassignment changes all subsequent outputs of this instance.
     */
    public int seed = 901962;
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed comes from its field initializer, so every new instance
     * starts with the same seed and gives identical results until seed is changed.
     */
    public MixHasher8() {
        baseKey = 677457095L;
    }

    /** Mix an array of longs (read back to front, at most 32) into a single long. */
    public long mixLongs(long[] vals) {
        // State starts from seed and its byte-reversed form, so the result depends on seed even
        // for a null or empty array.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x28612eeb;
        // Only the first 32 elements count; with n capped, index n - 1 - i walks them from n - 1
        // down to 0, e.g. n = 3 reads vals[2], vals[1], vals[0].
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[n - 1 - i];
            // Folds the long into an int by xoring its halves, e.g. 0x0000000500000003 becomes 5 ^
            // 3 = 6, so longs that differ only by swapped halves fold alike.
            int  x = (int)(v ^ (v >>> 32));
            // Only the low five bits of x pick the rotation, so distances run 0 to 31; x = 37
            // rotates by 5.
            b = b + Integer.rotateRight(a, x & 0x1F) + ((x | 0x28612eeb) ^ 0x62);
            a ^= b - seed - (b ^ a);
            for (int k = 0; k < 2; k++) {
                if ((0x28612eeb ^ b) != a) {
                    b = (a + 677457643) * 251;
                } else {
                    a ^= a + a;
                }
            }
            // Runs exactly once with t = 0: the test t-- > 0 sees 1, and t is already 0 inside the
            // body.
            for (int t = 1; t-- > 0;) {
                a = (a ^ 677457643 >> (b & 0x1F)) + ((0x28612eeb ^ t) - (677457643 >> (seed & 0x1F)));
            }
        }
        // Shift binds tighter than & and & tighter than ^, so this is (high << 32) ^ (constant &
        // 0xFFFFFFFFL); the low half is the same for every input and only the high half, (rotated
        // constant - b) ^ a, carries the state.
        return (long)(Integer.rotateLeft(677457643, 7) - b ^ a) << 32 ^ 677457643 & 0xFFFFFFFFL;
    }

    /** Digest a string (at most 64 chars) into printable characters. */
    public String digestString(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x28612e79;
        String txt = (s == null) ? "" : s;
        // Characters past index 63 are ignored, and a null string counts as empty, which gives an
        // empty result.
        int n = Math.min(txt.length(), 64);
        int c = 677457529;
        StringBuilder sb = new StringBuilder();
        // Produces exactly one output character per input character, so the digest length equals
        // min(length, 64).
        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);
            int m = b + (c + seed) * 597;
            c -= ((m | seed) ^ m & 0x208) + (seed + m);
            b = m ^ Integer.rotateLeft(a, c & 0x1F);
            for (int k = 0; k < 3; k++) {
                a -= c * seed;
                c -= (a ^ a) - (seed + b);
            }
            // Masking to six bits gives 0 to 63, and adding 0x20 moves that into 0x20..0x5F, the
            // printable ASCII span from space to underscore; a masked value of 1 yields '!'.
            sb.append((char)(((Integer.rotateLeft(c, 14) + b ^ a) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /** Prefix keys and append a hex suffix derived from mixed values. */
    public Map<String,String> prefixKeys(Map<String,String> in, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x28612d40;
        int c = 677457216;
        // LinkedHashMap keeps the input's iteration order; when in is null an empty map is
        // returned, not null.
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null"
            // instead of throwing.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int d = a ^ seed;
            // The two low bits of b ^ h choose one of four updates, with default taking 3; for b ^
            // h = 6 the selector is 2 and case 2 runs.
            switch ((b ^ h) & 0x3) {
                case 0: c -= (d + d) * 433; break;
                case 1: b += (b + c) * 107 - (d << (c & 0x1F)); break;
                case 2: d -= (d >>> (h & 0x1F)) - (c >>> (seed & 0x1F)); break;
                default: c -= Integer.highestOneBit(b) ^ c; break;
            }
            c -= (d + b) * 371;
            a = (h ^ d) - (d - b);
            // a * b wraps on overflow, so large factors can turn negative and take the first
            // branch.
            if (a * b <= b) {
                c += b ^ a;
                a += Integer.rotateLeft(a, seed & 0x1F) ^ ((seed | c) ^ c & 0x35);
            } else {
                b += b ^ b;
            }
            // toHexString prints the unsigned value in lowercase without leading zeros, so the
            // suffix has one to eight characters; 255 becomes "ff".
            String suffix = Integer.toHexString(Integer.rotateLeft(c, 23) ^ a ^ b);
            // If two entries produce the same combined key, the later value replaces the earlier
            // one and keeps the first one's position.
            out.put(pre + k + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Pairwise mix of two ints. */
    public int mixPair(int x, int y) {
        // x and y enter symmetrically here, but later steps use x alone, so swapping the arguments
        // can change the result.
        int a = (x ^ y ^ seed);
        int b = Integer.reverse(a) ^ 0x2861309e;
        int d = 677458078;
        // Since & binds tighter than ^, the selector is ((a | x) ^ (a & 0x156)) & 3; values 2 and
        // 3 both go to default.
        switch (((a | x) ^ a & 0x156) & 0x3) {
            case 0: b = (b + x) * 719 - (seed + a) * 517; break;
            case 1: d = 0x2861309e ^ (b >>> (x & 0x1F)) + (677458078 << (a & 0x1F)); break;
            default: d = 677458078 + seed * a; break;
        }
        int g = d + (Integer.bitCount(x) ^ a);
        for (int i = 0; i < 2; i++) {
            b ^= Integer.rotateLeft(b, b & 0x1F);
            g += (g | g) ^ g & 0x10D;
        }
        int e = b + Integer.rotateLeft(a, x & 0x1F);
        int f = ((g + b) * 723 - (a ^ x)) * e;
        // Evaluates as (rotated sum + e) ^ a, because + binds tighter than ^.
        return Integer.rotateLeft(f + ((Integer.bitCount(e) ^ f) + a * f), 23) + e ^ a;
    }

    /** Count tokens under keys made of the trimmed token and a mixed hex digit. */
    public Map<String,Integer> countTokens(String[] tokens) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x28612f2a;
        int c = 677457706;
        // At most the first 32 tokens are counted; a null array gives an empty map.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes as 0, and its key part below is the empty string.
            int h = (t == null) ? 0 : t.hashCode();
            int d;
            // Shift precedes comparison, so this tests (c << (b & 0x1F)) < 2, which holds for any
            // shifted value that is negative or below two.
            if (c << (b & 0x1F) < 2) {
                a -= c >>> (seed & 0x1F);
                d = Integer.reverse(c) ^ a;
            } else {
                d = (b ^ h) + ((seed | c) ^ c & 0xE1) + c;
            }
            int e = d + d ^ a + d;
            for (int k = 0; k < 2; k++) {
                a = e * seed - (a + d) * 391;
                d = (a >> (d & 0x1F)) + (Integer.highestOneBit(seed) ^ e);
            }
            c = (d + h) * 317 - (Integer.lowestOneBit(a) ^ e);
            b = e + (seed * e - (a >>> (c & 0x1F)));
            String prefix = (tokens[i] == null) ? "" : tokens[i].trim();
            // The mask keeps 0 to 31, so the appended hex is one or two characters, "0" to "1f";
            // token "ab " with a value of 26 gives key "ab1a". Distinct tokens can meet: "a1" plus
            // "f" and "a" plus "1f" both give "a1f".
            String bucket = prefix + Integer.toHexString((Integer.rotateLeft(c, 7) - b ^ a) & 0x1F);
            Integer prev = m.get(bucket);
            // A count starts at 1 on the first hit and rises by 1 on each later hit; keys stay in
            // first-seen order.
            m.put(bucket, (prev == null) ? 1 : (prev + 1));
        }
        return m;
    }

    /** Split values (read back to front) into five buckets by computed key. */
    public Map<Integer,List<Integer>> bucketByHash(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x28612edc;
        int c = 677457628;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys in ascending order, and only buckets that receive a value
        // appear.
        Map<Integer,List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = a - (c * a + (c - a));
            // Parsed as (b + t) ^ (seed + b), since + binds tighter than ^.
            b = b + t ^ seed + b;
            int u = c - (c + b + (Integer.reverse(b) ^ c));
            c = u + (u - b);
            a = t + (seed * c - (t + t) * 789);
            if ((c ^ a) >= c) { int w = Integer.lowestOneBit(c) ^ b; c = w - (w + b) * 127; }
            else { a -= (a >>> (b & 0x1F)) - (Integer.reverseBytes(b) ^ a); }
            for (int k = 0; k < 4; k++) { c += Integer.rotateLeft(a, c & 0x1F); b += c ^ a; }
            // Clearing the sign bit keeps the key non-negative, so the remainder below lies in 0
            // to 4; a masked value of 17 lands in bucket 2.
            int key = (Integer.rotateLeft(c, 10) ^ a ^ b) & 0x7FFF_FFFF;
            int groups = 5;
            key %= groups;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) { bucket = new ArrayList<Integer>(); buckets.put(key, bucket); }
            // The list stores v xored with the current b, not v itself.
            bucket.add(v ^ b);
        }
        return buckets;
    }

    /** Simple two-input mix. */
    public int mixTwo(int p, int q) {
        int a = (p ^ q ^ seed);
        int b = Integer.bitCount(a) ^ 0x2861303b;
        int c = a + ((0x2861303b | b) ^ 0x10 ^ (Integer.lowestOneBit(a) ^ b));
        int d = 677457979 + c * 677457979;
        Integer.lowestOneBit(b);
        for (int i = 0; i < 2; i++) d ^= b - c;
        int e = c - (b * c + (d << (d & 0x1F)));
        // Evaluates as (rotateLeft(d, 16) + b) ^ (e + ((p ^ b) - (e + d)) + (d - b)), because +
        // binds tighter than ^.
        return Integer.rotateLeft(d, 16) + b ^ e + ((p ^ b) - (e + d)) + (d - b);
    }

    /** Mix a value first passed through {@link HashMixer2}. */
    public int mixWithSource(int in) {
        // A new HashMixer2 is created on each call, and its mixValue result, not the raw input,
        // feeds every later step together with this instance's seed.
        int a = new HashMixer2().mixValue(in);
        int b = (seed ^ a);
        Integer.reverse(b);
        int d = (677457670 + b) * 927;
        int c = d * a;
        if ((Integer.lowestOneBit(d) ^ b) >= a) {
            int e = c ^ (seed * c ^ c >>> (a & 0x1F));
            c = e - (a ^ e);
        } else {
            b += d - a;
        }
        return Integer.rotateLeft(d, 19) ^ b ^ c;
    }

    /** Scale each double (at most 32) by factors derived from its bits and mixed state. */
    public double[] transformDoubles(double[] vals) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x28612d0b;
        int c = 677457163;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the state, so values that
            // differ only in sign, exponent or upper mantissa bits give the same f.
            long bits = Double.doubleToLongBits(vals[i]);
            int f = (int)(bits);
            // Built fresh for each element from the state before this step changes it.
            int[] st = new int[]{ c + b, c >> (c & 0x1F), (a + c) * 331 };
            for (int k = 0; k < 3; k++) {
                c += (st[k] + b) * 691;
            }
            c = c - b * f;
            b = (a ^ c) ^ (c ^ c);
            a = a - Integer.rotateLeft(a, f & 0x1F);
            // The multiplier is 1 to 128 and the divisor is at least 1; casting b to double before
            // Math.abs keeps Integer.MIN_VALUE from staying negative. Both factors are positive,
            // so signs, zeros, infinities and NaN carry through; e.g. 2.0 with a masked value of 3
            // and b = -7 gives 2 * 4 / 8 = 1.0.
            out[i] = vals[i] * (((Integer.rotateLeft(c, 7) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Mix the values, then selection-sort them, largest first when descending is set. */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x28612ee3;
        int c = 677457635;
        // Only the first 32 values are used; the returned array holds their mixed forms, not the
        // inputs, and a null array gives an empty one.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] buf = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            c ^= Integer.rotateRight(a, c & 0x1F);
            int t = b + ((c << (c & 0x1F)) - (a + val));
            a = (c + val) * 21 + Integer.rotateRight(a, t & 0x1F);
            b = Integer.lowestOneBit(t) ^ t;
            for (int k = 0; k < 3; k++) {
                if ((Integer.highestOneBit(a) ^ a) < b) b -= (a ^ b) - ((a | c) ^ a & 0x12B);
                else b = (b + seed) * 217;
            }
            for (int k = 0; k < 1 + 1; k++) {
                if ((c >> (seed & 0x1F)) > b) b += (a ^ a) + (b - val);
                else a += Integer.rotateRight(c, a & 0x1F) ^ a - seed;
            }
            // Parsed as (rotateLeft(c, 9) + b) ^ a; the state carries over, so each entry also
            // depends on all earlier inputs.
            buf[i] = Integer.rotateLeft(c, 9) + b ^ a;
        }
        // Selection sort, quadratic but over at most 32 entries: each pass finds the smallest, or
        // the largest when descending, remaining entry and swaps it into position i; for [5, 2, 9]
        // ascending the first pass moves 2 to the front.
        for (int i = 0; i < n; i++) {
            int best = i;
            // Strict comparisons keep the earliest of equal entries as best, so a tie leaves
            // position i to swap with itself.
            for (int j = i + 1; j < n; j++) { if (descending) { if (buf[j] > buf[best]) best = j; } else { if (buf[j] < buf[best]) best = j; } }
            int swap = buf[i]; buf[i] = buf[best]; buf[best] = swap;
        }
        return buf;
    }

    /** Derive a chain of xor-accumulated longs, one per input int. */
    public long[] toLongsChained(int[] ints) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x28612d82;
        int c = 677457282;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = ints[i];
            if (((c | a) ^ (c & 0x2E5)) >= c) a ^= ((seed + c) * 21);
            else b -= ((a + 1) ^ (seed * c));
            if (c * c < b) { b += (b * b ^ Integer.rotateRight(b, c & 0x1F)); c -= (((c | a) ^ (c & 0x34A)) - ((b | a) ^ (b & 0x2CE))); }
            else { a -= Integer.rotateRight(b, seed & 0x1F); }
            c = c - (b - b + (b >>> (a & 0x1F)));
            a = (c | b) ^ (c & 0x27F);
            b = b ^ ((Integer.bitCount(c) ^ a) - (c * c));
            c = c << (c & 0x1F);
            // Each packed value is xored into acc, so out[i] is the xor of all packed values up to
            // i, and out[0] is the first one alone.
            acc ^= ((long)( (a ^ b ^ Integer.rotateLeft(c, 4)) ) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /** Produce bytes from the input (at most 32) via xor and rotation steps. */
    public byte[] mixBytes(byte[] input, int offset) {
        // offset enters only here, xored with seed, so it shifts the starting state for every
        // byte.
        int a = (offset ^ seed);
        int b = Integer.reverse(a) ^ 0x28612dfa;
        int c = 677457402;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so inputs 0x80 to 0xFF enter the arithmetic as -128 to -1.
            byte val = input[i];
            int m = c ^ (c - b);
            for (int k = 0; k < 1; k++) {
                if ((seed ^ b) >= m) { b += (a + b) * 85; }
                else {
                    m = (m - (a * m + (b >> (m & 0x1F))));
                }
            }
            a = a - ((a + a) * 205 - ((b ^ b)));
            for (int k = 0; k < 2; k++) {
                m = m + Integer.rotateRight(m, m & 0x1F);
                a += a * a ^ (Integer.reverseBytes(a) ^ a);
            }
            c = m + (((a | val) ^ (a & 0x352)) + (b - val));
            // The cast keeps only the low eight bits of the mixed int; the output length is
            // min(input length, 32).
            out[i] = (byte)(Integer.rotateLeft(c, 30) ^ a ^ b);
        }
        return out;
    }

    /** Map keys into a new map keyed by prefix, key and a mixed hex suffix. */
    public Map<String,String> rekeyMap(Map<String,String> src, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x28612d33;
        int c = 677457203;
        Map<String,String> out = new LinkedHashMap<>();
        // A null src gives an empty map; otherwise source iteration order is kept, and null keys
        // or values become "null".
        if (src == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int d = a + ((Integer.reverse(c) ^ a) - (b - a));
            for (int i = 0; i < 2; i++) d += (b + d) * 289 - ((d | d) ^ d & 0x3A8);
            int f = c + b * d - (b >> (d & 0x1F));
            int g = d - (d - h) + (f << (seed & 0x1F));
            a = g + ((Integer.reverse(f) ^ g) - (b >>> (b & 0x1F)));
            c = f - (Integer.highestOneBit(h) ^ b);
            // Only a and c change between entries, and both carry over, so each tail depends on
            // every earlier key as well as this one.
            String tail = Integer.toHexString(Integer.rotateLeft(c, 14) + b ^ a);
            out.put(pre + k + tail, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Split a string (at most 64 chars) into chunks at positions chosen by mixed state. */
    public String[] splitChunks(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x28612e2a;
        int c = 677457450;
        String s = (input == null) ? "" : input;
        // Characters past index 63 are neither mixed nor returned; null or empty input yields an
        // empty array.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int m = c - (a + a) * 671;
            int t = a ^ (b ^ b);
            b -= (Integer.highestOneBit(m) ^ m);
            c = m + (t >>> (m & 0x1F));
            // Clearing c's highest set bit and taking two low bits picks the case; values 2 and 3
            // share default, and the character feeds case 1 and default.
            switch ((Integer.highestOneBit(c) ^ c) & 0x3) {
                case 0: b -= t * b ^ (b ^ t); break;
                case 1: t -= Integer.reverse(seed) ^ t ^ b + ch; break;
                default: c ^= b - b ^ t << (ch & 0x1F); break;
            }
            a = t + (t + c - (seed ^ c));
            for (int k = 0; k < 2; k++) {
                if (((c | c) ^ (c & 0x143)) != 0x1B) c += b + c;
                else c -= b >>> (c & 0x1F) ^ seed + b;
            }
            // The character is appended before the split test, so no part is empty and joining the
            // parts gives back the scanned prefix.
            cur.append(ch);
            // Splits when bits 1 and 2 of the mixed value are both clear; 9 (binary 1001) splits,
            // 2 does not.
            if (((Integer.rotateLeft(c, 17) + b ^ a) & 0x6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds any tail that ended without a split; if the last character triggered one, cur is
        // empty and nothing is added.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** Mix a single int. */
    public int mixInt(int v) {
        int a = seed ^ v;
        int b = Integer.reverse(a) ^ 0x28612f42;
        for (int i = 0; i < 2; i++) {
            b -= seed * a;
            a ^= b - a - (677457730 - b);
        }
        // Parsed as ((v + b) * 29) ^ (constant << (b & 0x1F)) ^ a, since shift binds tighter than
        // ^.
        int d = (v + b) * 29 ^ 677457730 << (b & 0x1F) ^ a;
        int e = d + b + (b - d);
        int c = b + (b << (e & 0x1F));
        return Integer.rotateLeft(677457730, 11) ^ e - ((677457730 >>> (c & 0x1F)) + (c + 677457730)) ^ c;
    }

    /** Build a running sum of mixed longs, one per input int. */
    public long[] foldIntsToLongs(int[] ints) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x28612f19;
        int c = 677457689;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long accc = 0L;
        for (int i = 0; i < n; i++) {
            int val = ints[i];
            int t = b + ((a + c) * 511 - Integer.rotateLeft(c, c & 0x1F));
            for (int k = 0; k < 3; k++) {
                // a * k > k is false when k is 0, so the first round always takes the else branch.
                if (a * k > k) c += c - t + (t ^ a);
                else a -= seed * a;
            }
            b = t ^ a * t;
            for (int k = 0; k < 3; k++) a ^= b & 0x1F2 ^ (b | b) ^ c + c;
            a = a & 0x3D5 ^ (a | b);
            // accc grows by wrapping addition, not xor, so out[i] is the running sum of the packed
            // values up to i.
            accc += (long)(Integer.rotateLeft(c, 12) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = accc;
        }
        return out;
    }

    /** Hash ints into a running sum of longs. */
    public long[] hashIntsToLongs(int[] arr) {
        int b = Integer.bitCount(seed) ^ 0x28612e29;
        int c = 677457449;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long accc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 4; k-- > 0;) {
                if (b << (c & 0x1F) <= k) {
                    Integer.reverseBytes(c);
                    Integer.rotateLeft(c, b & 0x1F);
                }
            }
            int t = (c ^ seed) - (c + b) * 241;
            // The element multiplies the new c, so a zero element makes c 0; the term then added
            // has low word 0 and high word (-2 * seed) ^ b.
            c = (t - ((t + seed) * 27 ^ b << (t & 0x1F))) * v;
            accc += (long)(c - seed - (seed + c) ^ Integer.rotateLeft(c, 18) + b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = accc;
        }
        return out;
    }

    /** Compute a mixed long from an array of longs. */
    public long foldLongsToLong(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x28612f17;
        int c = 677457687;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Same half-folding as mixLongs: 0x0000000500000003 folds to 6.
            int vi = (int)(v ^ (v >>> 32));
            int d = a ^ (Integer.bitCount(a) ^ a);
            b += d >>> (vi & 0x1F) ^ c << (b & 0x1F);
            int e = b * b + (d << (seed & 0x1F));
            int f = e + e + (seed + b) ^ e;
            // The body sees k = 1 and then k = 0, so highestOneBit(k) gives 1 and then 0.
            for (int k = 2; k-- > 0;) {
                b += (f | b) ^ f & 0x29 ^ (c + vi) * 765;
                c ^= Integer.highestOneBit(k) ^ b ^ ((c | f) ^ c & 0x189);
            }
            a = f ^ (Integer.highestOneBit(vi) ^ b);
        }
        // With a null or empty array, the loop is skipped and the packed value comes from the
        // seed-derived start alone.
        return (long)(Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /** Mix a single int value. */
    public int mixValue(int v) {
        int a = seed ^ v;
        int b = Integer.reverseBytes(a) ^ 0x2861304e;
        int c = 0x2861304e ^ (677457998 + seed) * 909 + (b + a);
        int d = a ^ (b + c) * 241 + (Integer.highestOneBit(seed) ^ b);
        int e = b ^ (Integer.reverseBytes(b) ^ c);
        int f;
        // (d ^ e) != e holds exactly when d is non-zero, so the else branch runs only for d == 0.
        if ((d ^ e) != e) {
            c += (c + d) * 475;
            f = Integer.rotateRight(d, c & 0x1F) + (e ^ Integer.reverseBytes(c));
        } else {
            f = e - e * c;
        }
        int g = f + (Integer.rotateLeft(d, d & 0x1F) ^ (d ^ c));
        // The rotated c minus the bracketed sum is computed first, since - binds tighter than ^,
        // and then xored with d; g is shifted by v's low five bits.
        return d ^ Integer.rotateLeft(c, 31) - ((g << (v & 0x1F)) + ((g | d) ^ d & 0x70));
    }

    /** Produce a mixed long from a 2D int array (at most 16 x 16, rows read back to front). */
    public long hash2D(int[][] grid) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x28612e9c;
        int c = 677457564;
        // Up to 16 rows are read, a null row is skipped, and each row gives its first up to 16
        // entries, read from the last of them back to the first.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = row[cols - 1 - j];
                int t = c ^ ((val | a) ^ a & 0x355);
                c = t ^ (Integer.rotateLeft(b, t & 0x1F) ^ Integer.rotateLeft(b, b & 0x1F));
                int d = (a - (b + a - (Integer.lowestOneBit(a) ^ c)) | c) ^ c & 0x249;
                for (int k = 0; k < 3; k++) d = d - (b >>> (d & 0x1F)) - seed;
                a = (d ^ Integer.reverseBytes(d)) + (c >>> (c & 0x1F));
            }
        }
        // A null or empty grid, or one made only of null rows, returns the packed seed-derived
        // starting state.
        return (long)(Integer.rotateLeft(c, 14) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /** Generate a pseudorandom sequence of at most 64 longs. */
    public List<Long> generateLongs(int count) {
        // count seeds a as well as fixing the length, so a longer request need not begin with the
        // values of a shorter one.
        int a = (seed ^ count);
        int b = Integer.reverse(a) ^ 0x28612e66;
        int c = 677457510;
        List<Long> list = new ArrayList<>();
        // Negative counts give an empty list, and counts above 64 are cut to 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // r is i reduced to 0..31 and serves as a rotation distance; i = 40 gives 8.
            int r = i & 0x1F;
            switch (Integer.rotateRight(c, r) & 0x3) {
                case 0: { a = (c + c) * 83; break; }
                case 1: { a += a; break; }
                case 2: { c = Integer.rotateRight(c, a & 0x1F); break; }
                case 3: { c = c + a + (Integer.highestOneBit(i) ^ b); break; }
                default: { b += Integer.rotateLeft(c, b & 0x1F) ^ a + i; break; }
            }
            int d = c | b;
            int e = (a + c) * 575 + (c & 0x1C8 ^ d);
            int f = b ^ (d ^ b & 0x33E) + (c ^ e);
            int g = e + e - (f + i);
            int h = e + Integer.rotateRight(g, r);
            b = f - (seed + g);
            a = h - (g >> (g & 0x1F));
            c = g ^ b + a;
            list.add((long)(Integer.rotateLeft(c, 8) + b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return list;
    }

    /** Return the last index whose mixed value equals val, or -1. */
    public int indexOfMatch(int[] arr, int val) {
        // The searched value also seeds a, so the mixed values compared depend on what is searched
        // for.
        int a = (seed ^ val);
        int b = Integer.reverse(a) ^ 0x28612dd8;
        int c = 677457368;
        // Only indices 0 to 31 are searched; null or empty input returns -1.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            c ^= b - c - ((seed | c) ^ c & 0x3A2);
            a = a ^ c - a ^ (b ^ v ^ (c ^ c));
            Integer.reverse(a);
            int t = 0;
            for (int k = 0; k < 2; k++) {
                t = (a + a) * 223;
                c ^= (c >>> (a & 0x1F)) + (seed ^ a);
            }
            b = t + v * t;
            for (int k = 0; k < 4; k++) {
                b -= Integer.rotateLeft(a, seed & 0x1F) + (Integer.lowestOneBit(seed) ^ c);
                c += ((a | a) ^ a & 0x21F) + (c - a);
            }
            // A later match overwrites idx, so the highest matching index wins; the scan always
            // covers all n elements.
            if ((Integer.rotateLeft(c, 1) + b ^ a) == val) idx = i;
        }
        return idx;
    }

    /** Combine a string (at most 64 chars) and a seed into an int. */
    public int hashStringSeeded(String s, int sd) {
        // Only sd ^ seed sets the start, while seed alone is used inside the loop.
        int a = (sd ^ seed);
        int b = Integer.reverse(a) ^ 0x28612fa5;
        int c = 677457829;
        String txt = (s == null) ? "" : s;
        int n = Math.min(txt.length(), 64);
        for (int i = 0; i < n; i++) 
        {
            char ch = txt.charAt(i);
            Integer.rotateRight(c, (b ^ ((b | c) ^ b & 0x23D)) & 0x1F);
            // Rotates by the character's low five bits; 'A' (65) rotates by 1.
            int e = Integer.rotateRight(c, ch & 0x1F);
            for (int k = 3; k > 0; k--) {
                a -= ((c | k) ^ c & 0xED) <= k ? a - seed ^ ((a | e) ^ a & 0x1C)
                        : Integer.rotateRight(a, k & 0x1F) - (a + k) * 621;
            }
            c = e + seed;
            b = (seed + a) * 253 + (e - e) + e;
        }
        // A null or empty string returns the mix of the starting state alone.
        return (Integer.rotateLeft(c, 26) + b ^ a);
    }

    /** Mix a byte array (at most 32 bytes) with nonlinear steps. */
    public byte[] mixBytesAlt(byte[] in, int key) {
        // key xored with seed and byte-reversed is the only input to the starting state besides a
        // fixed b.
        int a = Integer.reverseBytes(key ^ seed) ^ 0x28612cd3;
        int b = 677457107;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) 
        {
            // A fresh three-element array per byte, filled from the state and the current byte and
            // then folded into b.
            int d[] = new int[3];
            byte v = in[i];
            int e = (seed | b) ^ b & 0xFB;
            int c = e ^ a + e;
            int f = c + a;
            b = c - v - Integer.rotateLeft(a, f * 505 - (b >>> (c & 0x1F)) & 0x1F);
            d[0] = Integer.rotateLeft(a, v & 0x1F);
            d[1] = (v | c) ^ c & 0x9B;
            d[2] = f * 225;
            for (int k = 0; k < 3; k++) {
                b ^= a + b + (d[k] + c);
            }
            a -= ((a | c) ^ a & 0x10) + b * seed;
            switch (a + a & 3) {
                case 0: { b += Integer.lowestOneBit(c) ^ c; break; }
                case 1: { c += b; break; }
                case 2: { c = a ^ b; break; }
                case 3: { a += (b | a) ^ b & 0x13E ^ c + a; break; }
                default:  c -= Integer.reverse(seed) ^ a;
            }
            // Only the low eight bits of (rotateLeft(b, 11) - a) ^ c are kept.
            out[i] = (byte) (Integer.rotateLeft(b, 11) - a ^ c);
        }
        return out;
    }

    /** Fold an array of longs into a single mixed long. */
    public long mixLongSequence(long[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x28612dfd;
        int c = 677457405;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int vi = (int)(v ^ (v >>> 32));
            a = (Integer.reverse(b) ^ a) + a;
            for (int k = 2; k > 0; k--) 
            {
                // The product wraps on overflow, so this comparison can flip for large a.
                if ( ( (a + a) * 181) <= a) {
                    b += seed * c - (b ^ vi);
                } else {
                    c -= ((c ^ b) - (Integer.highestOneBit(k) ^ a));
                }
            }
            b = b - Integer.rotateLeft(a, c & 0x1F);
            if (((b | c) ^ b & 0x249) > a) b = a >>> (a & 0x1F) ^ b ^ a - seed;
            else c += (vi + b) * 635;
            c = c - (a + c) * 751;
        }
        // A null or empty array returns the packed starting state.
        return (long)(Integer.rotateLeft(c, 7) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /** Scale each double (at most 32) by factors derived from mixed state. */
    public double[] scaleDoubles(double[] vals) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2861302f;
        int c = 677457967;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int st[] = new int[3];
            long bits = Double.doubleToLongBits(vals[i]);
            // As in transformDoubles, only the low 32 bits of the bit pattern are used.
            int di = (int)(bits);
            int t = c ^ (a << (seed & 0x1F)) + (b ^ c);
            int u = t - (t + a) * 211;
            c = u ^ (Integer.bitCount(a) ^ u) + (b >>> (b & 0x1F));
            b = (Integer.reverse(seed) ^ a);
            st[0] = (a * di);
            st[1] = ((c + b) * 881);
            st[2] = (a << (b & 0x1F));
            for (int k = 0; k < 3; k++) b ^= (a + st[k]) * 137 - (a >>> (st[k] & 0x1F));
            // Multiplier 1 to 128 over a divisor of |b| + 1 computed in double, so each output
            // keeps its input's sign and zero maps to zero.
            out[i] = vals[i] * (((Integer.rotateLeft(c, 21) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Mixed long whose state advances once per element; element values are not used. */
    public long foldLongs(long[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x28612df1;
        int c = 677457393;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            c ^= (Integer.highestOneBit(c) ^ b) - (a - c);
            a += (c + c) * 479 - (b ^ a);
            b = (b + seed) * 901 ^ ((a | seed) ^ a & 0x1AA);
            for (int k = 2; k-- > 0;) {
                if (Integer.rotateLeft(c, b & 0x1F) != c) {
                    c -= b ^ b;
                } else {
                    c ^= (c ^ b) + (Integer.highestOneBit(k) ^ b);
                }
            }
        }
        // Only seed and the capped count min(length, 32) decide this result, so arrays of equal
        // length give equal values.
        return (long)(Integer.rotateLeft(c, 9) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /** Combine two ints. */
    public int combinePair(int x, int y) {
        // x and y start symmetrically in a, but x alone later sets the rotation distance, so
        // swapping them can change the result.
        int a = (x ^ y ^ seed);
        int b = Integer.bitCount(a) ^ 0x28612eff;
        int e = 677457663 + (Integer.bitCount(seed) ^ a);
        int c = (b + a) * 981 + (e << (e & 0x1F));
        for (int k = 4; k > 0; k--) {
            if ((Integer.reverseBytes(c) ^ b) > k) {
                int r = x & 0x1F;
                // r is x reduced to 0..31 (x = 33 gives 1); the right-hand shift is arithmetic, so
                // a negative c fills with ones.
                b += Integer.rotateLeft(c, r) ^ c >> r;
            } else {
                a += c << (k & 0x1F);
            }
        }
        int f = a + ((Integer.highestOneBit(a) ^ c) + (b ^ c));
        return Integer.rotateLeft(c + (Integer.reverseBytes(b) ^ b), 6) - b ^ f;
    }

    /** Drop mixed values (read back to front) into seven buckets by modulo. */
    public Map<Integer,List<Integer>> bucketBySeven(int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x28612ea2;
        int c = 677457570;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> mm = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            b ^= Integer.rotateLeft(a, seed & 0x1F) - ((c | a) ^ c & 0x51);
            int t = a + (b >> (a & 0x1F));
            int u = c - (t + v) * 397;
            if ((Integer.reverseBytes(u) ^ t) < t) {
                c = u ^ (Integer.lowestOneBit(b) ^ u);
                b += Integer.rotateLeft(t, seed & 0x1F);
            } else {
               c = u ^ (b ^ t);
            }
            a = t + ((t ^ v) + b * t);
            // Clearing the sign bit keeps the key non-negative, so the remainder is 0 to 6; 23
            // lands in bucket 2.
            int key = (Integer.rotateLeft(c, 11) ^ a ^ b) & 0x7FFF_FFFF;
            int groups = 7;
            key %= groups;
            List<Integer> lst = mm.get(key);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                mm.put(key, lst);
            }
            // Stores v ^ b rather than v; TreeMap orders the buckets by key.
            lst.add(v ^ b);
        }
        return mm;
    }

    /** Convert ints (at most 32) to transformed ints using small mixing loops. */
    public int[] transformInts(int[] arr) {
        // Only a carries state between elements; b and c are rebuilt for each value.
        int a = Integer.reverse(seed) ^ 0x28612e0d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.reverse(a);
            int b = (a ^ a) - (a - seed);
            for (int k = 0; k < 2; k++) b ^= a;
            int c = b + b;
            a -= c - v;
            for (int k = 0; k < 4; k++) {
                // Shift precedes comparison, so this tests (a << (c & 0x1F)) >= 11.
                if (a << (c & 0x1F) >= 11) b ^= (Integer.reverseBytes(b) ^ a) - (b ^ c);
                else c ^= (a + c) * 147;
            }
            // Parsed as (rotateLeft(c, 10) - a) ^ (b + (b * c - ((b | b) ^ (b & 0x21E)))).
            out[i] = Integer.rotateLeft(c, 10) - a ^ b + (b * c - ((b | b) ^ b & 0x21E));
        }
        return out;
    }

    /** Generate a list of at most 64 mixed longs. */
    public List<Long> generateLongList(int count) {
        int a = (seed ^ count);
        int b = Integer.reverse(a) ^ 0x28613082;
        int c = 677458050;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // ss counts down from n - 1 to 0 and enters a through the bit mix below.
            int ss = n - 1 - i;
            // Without braces, the body is the single if-else that follows, run three times.
            for (int k = 0; k < 3; k++) 
                if ((c + a) * 125 == b)
                    c -= Integer.rotateRight(a, seed & 0x1F);
                else a -= b - b;
            // Runs once with k = 0.
            for (int k = 1; k-- > 0;)
                if (b - seed != k) {
                    a -= a - c;
                }
                else {
                    b -= a * k + ((b | b) ^ b & 0x322);
                }
            c = Integer.rotateRight(c, a & 0x1F);
            a = (a + seed) * 129 ^ b * c ^ ((ss | b) ^ b & 0x18C);
            long l = (long)(Integer.rotateLeft(c, 31) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            res.add(l);
        }
        return res;
    }

    /** Histogram of characters (at most 64) spread over nine mixed buckets. */
    public int[] charHistogram(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x28612ef1;
        int c = 677457649;
        String txt = (s == null) ? "" : s;
        int n = Math.min(txt.length(), 64);
        // All nine counters are returned even when zero; a null or empty string leaves them all at
        // 0.
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);
            int t = b + (c ^ c);
            // c - a wraps on overflow, so the branch follows the wrapped difference.
            if (c - a >= 25) {
                c ^= seed * c - Integer.rotateRight(t, a & 0x1F);
                t = a & 0x17D ^ (a | ch);
            }
            else c = a - a + (a & 0x223 ^ (a | ch));
            a = (t + ch) * 863;
            int u = t ^ (Integer.rotateLeft(t, ch & 0x1F) ^ c >> (a & 0x1F));
            b = u + ((seed + u) * 837 ^ a - seed);
            // Clearing the sign bit keeps idx non-negative, so idx % 9 is 0 to 8; 20 goes to
            // bucket 2.
            int idx = (Integer.rotateLeft(c, 8) ^ a ^ b) & 0x7FFFFFFF;
            int m = 9;
            idx %= m;
            // Each character adds 1 to 4 by the low two bits of b, so the counters sum to between
            // n and 4n; b & 3 = 2 adds 3.
            buckets[idx] += ((b & 3) + (1));
        }
        return buckets;
    }

}
