/*
 * Turns ints, longs, doubles, bytes, strings, arrays, matrices and string maps into deterministic
 * mixed outputs whose values depend on the input and the current seed field. Each public method
 * copies seed into local state, steps that state once per element with shifts, rotations,
 * multiplies and XORs, and derives each output from the stepped state. No method here assigns seed
 * or salt, so calls share only those fields and give the same result for the same seed and input,
 * whatever their order. Input is capped: arrays at 32 elements, strings and generated lists at 64,
 * matrices at 16 by 16.
 */
package app.hash146;

import app.hash4.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by a mutable seed.
 */
public final class MixingHasher {

    /**
     * Read by every method as the starting key, so changing it changes every later result; it is
     * public and not final, and callers may reassign it between calls.
     */
    public int seed = 962823;
    public final long salt = 691833442L;

    /**
     * Produces a list of packed longs whose length is n clamped to 0..64; u, v and hash carry over
     * between iterations, so element i depends on all earlier steps as well as on seed and n.
     */
    public List<Long> mixToLongList(int n) {
        int u = seed ^ n;
        int v = Integer.reverseBytes(u) ^ 0x293c8bc8;
        int hash = 691833800;
        // Clamps the count: n = 100 gives 64 entries, n = -5 gives none, and n = 0 gives an empty
        // list.
        int len = Math.min(64, Math.max(0, n));
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            int step = v + (v >>> (v & 31) ^ (u + u) * 267);
            for (int r = 0; r < 4; r++) {
                hash -= step - seed;
                u ^= (step + hash) * 513;
            }
            v = (step ^ seed) + (u ^ hash);
            hash ^= v >>> (seed & 31);
            // Shift binds tighter than & and & tighter than ^, so this is ((long) X << 32) ^ (hash
            // & 0xFFFFFFFFL): the upper word holds X and the lower word holds hash as unsigned.
            // For example X = 1 and hash = -1 give 0x00000001FFFFFFFF, and the mask stops the sign
            // of hash from filling the upper word.
            out.add((long) (Integer.rotateLeft(hash, 4) - v ^ u) << 32 ^ hash & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Scans at most the first 32 elements, deriving a value from the running state and each
     * element, and returns the index of the last element whose value equals query, or -1 when none
     * does or data is null or empty.
     */
    public int indexOfMatch(int[] data, int query) {
        int w = seed ^ query;
        int acc = 691833640;
        int idx = Integer.bitCount(w) ^ 0x293c8b28;
        // Java uses only the low five bits of an int shift count, so the & 31 masks used
        // throughout keep rotate and shift distances in 0..31.
        int m = (data == null) ? 0 : Math.min(data.length, 32);
        int ri = -1;
        for (int cnt = 0; cnt < m; cnt++) {
            int t = data[cnt];
            w += idx + idx;
            int s = 4;
            do {
                if (Integer.rotateLeft(acc, s & 31) <= w) {
                    acc += w * acc;
                } else {
                    acc += acc + seed + (Integer.reverseBytes(seed) ^ acc);
                }
            } while (--s > 0);
            int mixed = idx - (acc ^ Integer.highestOneBit(w));
            int rotated = Integer.rotateLeft(w, w & 31);
            idx = mixed - rotated;
            acc = (rotated ^ Integer.bitCount(seed)) + (idx + w) * 831;
            for (int s2 = 0; s2 < 2; s2++) {
                idx = ((acc << (idx & 31)) + (acc + t) + s2) * 791;
            }
            // Later matches overwrite ri, so the result is the highest matching index, not the
            // first.
            if ((Integer.rotateLeft(acc, 11) + idx ^ w) == query) ri = cnt;
        }
        return ri;
    }

    /**
     * Returns a string with one output char per input char, for at most 64 chars; null is treated
     * as the empty string and yields "".
     */
    public String scrambleString(String in) {
        int a = seed;
        int k = Integer.reverse(a) ^ 0x293c8af8;
        int c = 691833592;
        if (in == null) in = "";
        int len = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; j++) {
            in.charAt(j);
            c -= k + a ^ Integer.rotateRight(c, c & 31);
            k ^= seed * k;
            int t = a - (((a | a) ^ a & 0x1bd) + (Integer.bitCount(k) ^ k));
            a = t - ((t >>> (seed & 31)) - (k + c)) + ((c & 0x72 ^ c) - ((seed | c) ^ c & 0x1c4));
            // Masking with 63 and adding 32 maps every step into codes 32..95, the printable ASCII
            // run from space to underscore: 0 gives ' ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(c, 29) + k ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Pure function of pick, side and seed; a two-round loop updates mix, and the returned value
     * combines shifted, noise, merged and pick.
     */
    public int combineKeys(int pick, int side) {
        int noise = side ^ pick ^ seed;
        int mix = Integer.reverseBytes(noise) ^ 0x293c8a79;
        for (int w = 0; w < 2; w++) {
            int t = mix - (Integer.rotateRight(noise, mix & 31) - noise * noise);
            mix = t + ((noise >>> (t & 31)) - (691833465 - t));
        }
        int shifted;
        int r = 2;
        do {
            shifted = noise << (noise & 31);
        } while (--r > 0);
        int merged = -1575689204 + shifted;
        return Integer.rotateLeft(691833465 + shifted, 13) ^ noise ^ merged + ((pick | merged) ^ merged & 0x1cb);
    }

    /**
     * Groups up to the first 32 elements into buckets 0..10 by a per-step mixed key; each stored
     * value is the element XORed with the state c, not the element itself.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] data) {
        int a = seed;
        int b = 691834403;
        int c = Integer.reverse(a) ^ 0x293c8e23;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix from its end: with five elements, i = 0 reads data[4] and i
            // = 4 reads data[0].
            int t = data[n - 1 - i];
            int k = 1;
            while (k > 0) {
                b -= a * b;
                c -= (seed + c) * 619;
                k--;
            }
            int x = c ^ ((b | a) ^ b & 0x1d2);
            int y = a + Integer.rotateLeft(b, a & 31);
            Integer.bitCount(x);
            Integer.reverseBytes(seed);
            for (int w = 0; w < 4; w++) {
                x += y + y + ((x | x) ^ x & 0x4e);
            }
            a = y ^ x << (y & 31);
            c = (x + a) * 45 ^ (x ^ x);
            // Clearing the sign bit keeps the remainder in 0..10; for example -1 & 0x7FFFFFFF is
            // 2147483647, and 2147483647 % 11 is 1.
            int bk = ((Integer.rotateLeft(b, 4) ^ a ^ c) & 0x7FFFFFFF) % 11;
            // Each bucket list is created when its key first appears, so the LinkedHashMap
            // iterates keys in first-seen order and holds no empty lists.
            List<Integer> lst = out.get(bk);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bk, lst);
            }
            lst.add(t ^ c);
        }
        return out;
    }

    /**
     * Returns a new array the length of the capped input; each value is multiplied by a factor in
     * 1..128 and divided by |c| + 1, with a, b and c carried from element to element.
     */
    public double[] scaleDoubles(double[] xs) {
        int a = seed;
        int b = 691834101;
        int c = Integer.bitCount(a) ^ 0x293c8cf5;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The narrowing cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0
            // those bits are all zero.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            Integer.highestOneBit(b);
            for (int w = 0; w < 3; w++) {
                b ^= seed * b;
            }
            // The selector is masked to 0..3, so the chosen case depends on the low two bits of
            // bitCount(c) ^ a.
            switch ((Integer.bitCount(c) ^ a) & 3) {
                case 0:
                    b ^= (a + a) * 571;
                    break;
                case 1:
                    c += (bits | b) ^ b & 0x341;
                    break;
                case 2:
                    c *= a;
                    break;
                case 3:
                    c ^= (b << (a & 31)) + (c + c);
                    break;
                default:
                    a ^= c - bits + (a + b);
                    break;
            }
            c = c - (Integer.lowestOneBit(b) ^ c) - (Integer.rotateRight(a, b & 31) ^ seed * a);
            a ^= Integer.bitCount(c);
            // Widening c to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and the + 1.0 keeps the divisor at least 1; an input of
            // 0.0 stays 0.0 and NaN stays NaN.
            out[i] = xs[i] * (((Integer.rotateLeft(b, 20) + c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Counts how often each derived key occurs among the first 32 names, where a key is the
     * trimmed name followed by a hex suffix taken from the running state.
     */
    public Map<String, Integer> countHashes(String[] names) {
        int a = seed;
        int b = 691833985;
        int c = Integer.bitCount(a) ^ 0x293c8c81;
        int n = (names == null) ? 0 : Math.min(names.length, 32);
        Map<String, Integer> hist = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = names[i];
            // A null name contributes hash 0 and, below, the empty string as its prefix, so null
            // entries are counted rather than skipped.
            int h0 = (s0 == null) ? 0 : s0.hashCode();
            int q = 3;
            while (q-- > 0) {
                if ((a ^ q) == q) {
                    c -= (seed ^ c) + (a << (h0 & 31));
                } else {
                    c = Integer.rotateLeft(c, seed & 31) + (a + seed) * 431;
                }
            }
            int d = c - (Integer.reverseBytes(a) ^ a ^ ((b | c) ^ b & 0x50));
            int e = a + (a * d + (a + seed) * 575);
            c = d - (((h0 | e) ^ e & 0x35c) - b * b);
            b = c * seed;
            a = e - e * e;
            String trimmed = s0 == null ? "" : s0.trim();
            // The suffix value is masked to 0..31, so Integer.toHexString gives one or two digits,
            // "0" through "1f"; for example "ab " with value 5 becomes the key "ab5".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(b, 28) - c ^ a) & 31);
            Integer prev = hist.get(key);
            // The first occurrence of a key stores 1 and each repeat adds one, so the map's values
            // sum to the number of names processed.
            int nv = (prev == null) ? 1 : prev + 1;
            hist.put(key, nv);
        }
        return hist;
    }

    /**
     * Pure function of x and seed; two rounds of the while loop pick between two updates of b,
     * then a chain of derived values feeds the returned mix.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x293c8cc5;
        int w = 2;
        while (w-- > 0) {
            b ^= b * 691834053 < a ? Integer.reverseBytes(x) ^ 0x293c8cc5 : Integer.rotateLeft(b, w & 31);
        }
        int c = b + (a + b) * 139;
        int d = c - seed * c;
        int e = Integer.reverseBytes(a) ^ d ^ d - x;
        int f = seed * d - d;
        int rotated = Integer.rotateRight(f, e & 31);
        return x * f + (d - f) ^ (Integer.rotateLeft(e, 27) ^ rotated);
    }

    /**
     * Copies every entry of m into a new insertion-ordered map whose keys are prefix plus key plus
     * a hex suffix from the running state; values are passed through String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int a = seed;
        int b = 691834217;
        int c = Integer.reverse(a) ^ 0x293c8d69;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, and a null prefix acts as "".
        if (m == null) return out;
        String pp = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so k.hashCode() below never sees null;
            // a null value likewise becomes "null" when stored.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            switch (a - seed & 3) {
                case 0:
                    c += (b ^ b) + (b - c);
                    break;
                case 1:
                    Integer.bitCount(seed);
                    break;
                default:
                    c += (c + c) + (b - b);
                    break;
            }
            Integer.highestOneBit(b);
            Integer.highestOneBit(b);
            Integer.reverseBytes(b);
            Integer.highestOneBit(c);
            for (int w = 0; w < 3; w++) {
                b += (b | c) ^ b & 0x339;
            }
            a = b - kh ^ c >>> (kh & 31);
            // Integer.toHexString treats its argument as unsigned, so a negative suffix gives
            // eight digits, for example -1 becomes "ffffffff".
            String nk = pp + k + Integer.toHexString(Integer.rotateLeft(b, 26) ^ a ^ c);
            // If two generated keys coincide, the later entry replaces the earlier value and the
            // output has fewer entries than m.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 64) chars, each taken from the running x, a and b mapped into the
     * printable range 32..95; null becomes "".
     */
    public String mixString(String s) {
        int a = seed;
        int x = 691834283;
        int b = Integer.bitCount(a) ^ 0x293c8dab;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int[] sh = new int[3];
            int t = x ^ (x + x) * 123;
            x = t ^ t + b;
            sh[0] = (b + b) * 39;
            sh[1] = Integer.rotateRight(x, x & 31);
            sh[2] = (x + b) * 55;
            for (int w = 0; w < 3; w++) {
                b += Integer.rotateRight(x, sh[w] & 31);
            }
            a -= a - seed;
            sb.append((char) (((Integer.rotateLeft(x, 30) ^ a ^ b) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 ints to a new array of the same capped length; a and b carry over, so out[i]
     * depends on xs[0] through xs[i].
     */
    public int[] mixInts(int[] xs) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x293c8cad;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int c = b - (((0x293c8cad | b) ^ 9) + (691834029 + b) * 995);
            int t = a ^ 691834029 - c;
            int w = c ^ ((seed + t) * 107 ^ c + v);
            a = t - (t * t ^ 691834029 >>> (v & 31));
            Integer.reverseBytes(a);
            for (int j = 0; j < 3; j++) {
                w -= Integer.rotateLeft(w, 13) ^ (Integer.reverse(691834029) ^ a);
            }
            b = w ^ (v * a ^ Integer.rotateLeft(a, seed & 31));
            // The XOR with a fixed rotated constant is the same for every element, so differences
            // between outputs come from a and b.
            out[i] = Integer.rotateLeft(691834029, 13) ^ a ^ b;
        }
        return out;
    }

    /**
     * Pure function of x and seed; a four-round loop builds d, then c, e and f are combined into
     * the return value.
     */
    public int hashInt(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x293c8ddf;
        int c = a + (Integer.rotateRight(691834335, b & 31) + (Integer.lowestOneBit(691834335) ^ a));
        int d = b ^ b + b;
        int w = 4;
        while (w-- > 0) {
            int t = d + (0x293c8ddf ^ d ^ Integer.rotateLeft(691834335, c & 31));
            d = t + (t ^ 0x293c8ddf);
        }
        int e = (d + 691834335) * 667;
        int f = c + x;
        Integer.reverse(seed);
        for (int j = 0; j < 3; j++) {
            f = c * e;
        }
        return Integer.rotateLeft(f, 30) - e ^ c + (x ^ e);
    }

    /**
     * Splits the first 64 chars into chunks, reading them from the end, and cuts a chunk whenever
     * the low two bits of a state-derived value are zero.
     */
    public List<String> splitChunks(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x293c8a79;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are appended in reverse, so joining the returned chunks gives the reversed
            // prefix: "abc" with no cuts yields ["cba"].
            char ch = s.charAt(n - 1 - i);
            int c = b + (a + b);
            int d = Integer.lowestOneBit(691833465) ^ c;
            a = d ^ ((c | seed) ^ c & 0x14b);
            int e = c ^ (a ^ 0x293c8a79);
            b = e & 0x24b ^ (seed | e) ^ 0x772d1e3a;
            cur.append(ch);
            // Each char is appended before this test, so no chunk is ever empty.
            if (((Integer.rotateLeft(691833465, 29) - b ^ a) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the last partial chunk; an empty or null input never enters the loop and returns
        // an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds n clamped to 0..64 packed longs, with the loop index i folded into a and b on each
     * step.
     */
    public List<Long> mixLongsAlt(int n) {
        int a = seed ^ n;
        int b = 691834383;
        int h = Integer.bitCount(a) ^ 0x293c8e0f;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            a -= (a | i) ^ a & 0x3a;
            int sh = h & 31;
            for (int w = 0; w < 2; w++) {
                a += (a << sh) + b * a;
            }
            int c = b ^ ((b | i) ^ b & 0x9A);
            int d = c ^ c * i;
            b = d - Integer.rotateLeft(d, sh) + ((seed + h) * 797 - (a - a));
            for (int q = 0; q < 3; q++) {
                if (a >>> (q & 31) == q) {
                    b ^= (h + a) * 981;
                } else {
                    b += seed * a;
                }
            }
            // Upper word holds rotateLeft(b, 8) ^ a ^ h and lower word holds b as unsigned, as in
            // the other list builders.
            out.add((long) (Integer.rotateLeft(b, 8) ^ a ^ h) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into chunks in their original order, cutting after a char whenever
     * bit 2 of a state-derived value is clear; joining the array gives back that prefix.
     */
    public String[] splitToArray(String s) {
        int a = seed;
        int c = 691833684;
        int b = Integer.reverseBytes(a) ^ 0x293c8b54;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int k = b & 31;
            switch (b >> k & 3) {
                case 0:
                    a += b - c - a * c;
                    break;
                case 1:
                    c = b + ch;
                    break;
                case 2:
                    a -= seed ^ a;
                    break;
                default:
                    c ^= Integer.rotateLeft(a, k) ^ (b ^ a);
                    break;
            }
            for (int w = 0; w < 4; w++) {
                if (a - w >= a) {
                    b -= c ^ b ^ (b ^ a);
                } else {
                    a += seed + a;
                }
            }
            b -= c * a ^ ((a | c) ^ a & 0x7D);
            int t = a ^ b * c;
            a = t + (t >>> (b & 31));
            c ^= Integer.rotateLeft(b, c & 31);
            cur.append(ch);
            // Mask 4 tests a single bit, so a cut follows a char when that bit is 0.
            if (((Integer.rotateLeft(c, 21) + b ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // A null or empty input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals query, or -1
     * when none matches or data is null.
     */
    public int findIndex(int[] data, int query) {
        int w = seed ^ query;
        int hh = 691833673;
        int b = Integer.reverse(w) ^ 0x293c8b49;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int ri = -1;
        for (int i = 0; i < n; i++) {
            int t = data[i];
            Integer.reverse(t);
            Integer.reverseBytes(w);
            for (int q = 0; q < 4; q++) {
                b += seed + w;
            }
            int c = hh + ((Integer.reverse(hh) ^ b) + (hh >> (b & 31)));
            for (int z = 0; z < 4; z++) {
                if (Integer.rotateRight(b, seed & 31) <= 27) {
                    b += (seed + b) * 977;
                } else {
                    c += (Integer.reverseBytes(w) ^ b) + Integer.rotateRight(c, seed & 31);
                }
            }
            int sq = c * c;
            b = b + b + (w - sq);
            hh = sq + ((w >>> (t & 31)) + sq * b);
            // Only equality with query is tested, and later matches replace earlier ones.
            if ((Integer.rotateLeft(hh, 2) + b ^ w) == query) ri = i;
        }
        return ri;
    }

    /**
     * Returns one byte per input byte, for at most 32, with a2 keyed by secret XOR seed and a2 and
     * hh carried between bytes.
     */
    public byte[] mixBytes(byte[] data, int secret) {
        int a2 = secret ^ seed;
        Integer.bitCount(a2);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int hh = 691834386;
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            Integer.lowestOneBit(seed);
            int mix = a2 ^ hh;
            int s = 4;
            do {
                a2 -= (seed | a2) ^ a2 & 0x9A;
                mix ^= mix << (s & 31) ^ a2 - hh;
            } while (--s > 0);
            // A byte is sign-extended to int, so v & 31 takes its low five bits: byte -1 gives a
            // rotation of 31.
            hh -= Integer.rotateRight(mix, v & 31);
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(hh, 30) ^ a2 ^ mix);
        }
        return out;
    }

    /**
     * Same shape as scaleDoubles: each of up to 32 values is multiplied by a factor in 1..128 and
     * divided by |c| + 1 taken from the carried state.
     */
    public double[] mixDoubles(double[] xs) {
        int a = seed;
        int b = 691833956;
        int c = Integer.reverse(a) ^ 0x293c8c64;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int t = c ^ a ^ a + a;
            c = t ^ ((t | b) ^ t & 0x3A8);
            for (int w = 0; w < 4; w++) {
                if (Integer.rotateRight(b, seed & 31) <= c) {
                    a ^= (seed ^ c) - (b + bits) * 137;
                } else {
                    b ^= c - c ^ (b ^ c);
                }
            }
            b ^= (b ^ c) + (Integer.reverse(c) ^ a);
            a ^= (seed + c) * 617 ^ (b ^ seed);
            int k = 4;
            do {
                a += Integer.rotateLeft(c, a & 31);
                b ^= (Integer.reverseBytes(seed) ^ b) + (b << (b & 31));
            } while (--k > 0);
            // Casting c to double before Math.abs keeps Integer.MIN_VALUE from staying negative,
            // so the divisor is at least 1.
            out[i] = xs[i] * (((Integer.rotateLeft(b, 11) ^ a ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, read from the last one back, into a single packed long; null
     * or empty input returns a value built from the initial state alone.
     */
    public long foldLongs(long[] xs) {
        int a = seed;
        int h = 691834074;
        int c = Integer.bitCount(a) ^ 0x293c8cda;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];
            // XORs the high half into the low half before narrowing, the same fold Long.hashCode
            // uses, so both halves of v can affect x.
            int x = (int) (v ^ v >>> 32);
            int k = 2;
            while (k-- > 0) {
                int t = c ^ (a ^ a) + Integer.rotateRight(h, a & 31);
                c = t ^ (t + k) * 569 + (a + h);
            }
            int d = Integer.reverseBytes(c) ^ c;
            int e = d ^ c + seed;
            int f = c * e;
            int sum = f + (f + seed);
            int r = sum ^ (Integer.bitCount(seed) ^ sum) - (e + sum);
            if ((r ^ r) > 16) {
                h = (e ^ ((e | a) ^ e & 0x30A)) + r;
            } else {
                h = (e | x) ^ e & 0x90 ^ e;
            }
            c = h ^ h;
        }
        // Packs rotateLeft(h, 12) - c ^ a into the upper word and h, masked as unsigned, into the
        // lower word.
        return (long) (Integer.rotateLeft(h, 12) - c ^ a) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Copies m into a new insertion-ordered map keyed by tag plus key plus a hex suffix from the
     * running state; a null map gives an empty result and a null tag acts as "".
     */
    public Map<String, String> tagEntries(Map<String, String> m, String tag) {
        int a = seed;
        int b = 691833555;
        int c = Integer.reverse(a) ^ 0x293c8ad3;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // A null key becomes the string "null" before hashing and before it is joined into the
            // new key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            if ((a + a) * 623 > a) {
                a -= a << (b & 31) ^ c * c;
            } else {
                c -= Integer.lowestOneBit(c) ^ b;
            }
            b += ((a | a) ^ a & 0x325) + (seed + a);
            c = Integer.rotateRight(c, h & 31);
            int j = 1;
            while (j-- > 0) {
                if ((a + j) * 525 < c) {
                    a = seed ^ b;
                } else {
                    b ^= (a | b) ^ a & 0xBA;
                }
            }
            a -= Integer.rotateLeft(a, b & 31);
            // Key collisions after suffixing keep only the value of the later entry.
            String t = pre + k + Integer.toHexString(Integer.rotateLeft(b, 26) + c ^ a);
            out.put(t, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one mixed int per input, for at most 32, and returns those mixed values sorted
     * ascending or, when descending is true, descending; the inputs themselves are not returned.
     */
    public int[] sortInts(int[] vals, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x293c8d84;
        int c = 691834244;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int x = c + (b + b);
            int y = a - (x ^ b);
            int z = 3;
            while (z-- > 0) {
                y += x - seed;
                b += (seed | x) ^ x & 0x2C5;
            }
            c = x - (b + v ^ x * y);
            a = y ^ y >> (v & 31);
            int k = 3;
            do {
                int t = b ^ (Integer.highestOneBit(v) ^ a ^ b >> (c & 31));
                b = t - ((c + seed) * 513 - (seed + c) * 29);
            } while (--k > 0);
            // Each output depends on the element and on state carried from earlier elements, so
            // reordering the input can change every later value.
            out[i] = Integer.rotateLeft(c, 6) - b ^ a;
        }
        // Selection sort: each pass finds the extreme value in out[p..n-1] and swaps it into p.
        // With [3, 1, 2] ascending, pass 0 picks 1 giving [1, 3, 2], then pass 1 picks 2 giving
        // [1, 2, 3]; at most 32 elements keeps this to 496 comparisons.
        int p = 0;
        while (p < n - 1) {
            int best = p;
            int q = p + 1;
            while (q < n) {
                // The strict comparison keeps the earliest of equal values as best.
                boolean pick = descending ? out[q] > out[best] : out[q] < out[best];
                if (pick) best = q;
                q++;
            }
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
            p++;
        }
        return out;
    }

    /**
     * Passes x through a new HashMixer11's mixValue, then mixes that result with seed through two
     * loops into the returned int.
     */
    public int mixViaHelper(int x) {
        int[] sh = new int[3];
        HashMixer11 m = new HashMixer11();
        // The helper's result is the only use of x, so equal helper outputs give equal results
        // here.
        int helped = m.mixValue(x);
        int a2 = seed ^ helped;
        int c = 691833596;
        int b = Integer.bitCount(a2) ^ 0x293c8afc;
        sh[0] = a2 >>> (seed & 31);
        sh[1] = (helped + b) * 879;
        sh[2] = a2 << 28;
        for (int i = 0; i < 3; i++) {
            a2 += Integer.rotateRight(a2, sh[i] & 31) + (691833596 - b);
        }
        for (int i = 0; i < 4; i++) {
            b *= c;
            c -= c >>> (a2 & 31) ^ (Integer.reverseBytes(b) ^ a2);
        }
        return Integer.rotateLeft((a2 + a2) * 613 ^ a2 - a2, 9) - (b - ((a2 << (c & 31)) + (c - c))) ^ a2;
    }

    public long gcdOfAbs(int a, int b) {
        int c2 = a ^ b ^ seed;
        int c = 691834337;
        int h = Integer.bitCount(c2) ^ 0x293c8de1;
        int k = c2 & 31;
        int shifted = h << k;
        switch (shifted & 3) {
            case 0:
                c2 += 691834337;
                break;
            case 1:
                h ^= shifted - Integer.rotateLeft(691834337, seed & 31);
                break;
            case 2:
                h ^= Integer.bitCount(h) ^ 0x293c8de1;
                break;
            case 3:
                c = 691834337 - ((seed ^ h) + c2 * a);
                break;
            default:
                h += c2 >> k;
                break;
        }
        Integer.highestOneBit(c2);
        int hi = (h >>> (c & 31)) + (h >>> (h & 31));
        int mid = c - ((Integer.bitCount(c) ^ c) + Integer.rotateRight(c, hi & 31));
        int lo = h - (Integer.reverse(mid) ^ h ^ (mid ^ hi));
        // Widening to long before Math.abs means Integer.MIN_VALUE gives 2147483648 rather than
        // staying negative, and adding 1 plus a value in 0..255 makes u and v at least 1, so the
        // loop below starts with v nonzero.
        long u = Math.abs((long) a) + (hi & 0xFF) + 1L;
        // Largest possible v is 2147483648 + 255 + 1, well within long range.
        long v = Math.abs((long) b) + (mid & 0xFF) + 1L;
        // Euclid's algorithm on the offset magnitudes
        while (v != 0) {
            // Example: u = 12 and v = 18 go to (18, 12), then (12, 6), then (6, 0), leaving u = 6.
            long r = u % v;
            u = v;
            v = r;
        }
        // The gcd in u is XORed with a mixed int, widened with sign extension, so the result
        // equals the gcd only when that mixed int is zero.
        return u ^ (hi ^ Integer.rotateLeft(mid, 10) + lo);
    }

    /**
     * Builds n clamped to 0..64 packed longs, feeding a counter that runs downward into the state.
     */
    public List<Long> mixLongsThird(int n) {
        int a = seed ^ n;
        int h = 691833617;
        int b = Integer.bitCount(a) ^ 0x293c8b11;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // idx counts down: with len = 3 the loop sees 2, 1, 0.
            int idx = len - 1 - i;
            for (int j = 0; j < 4; j++) {
                if ((b ^ a) == a) {
                    b ^= h * idx - (b + a) * 297;
                } else {
                    a += Integer.rotateLeft(a, h & 31);
                }
            }
            int c = b ^ h - h + (b + h) * 937;
            h += idx ^ a;
            int k = a & 31;
            int d = c - ((c >>> k) - (Integer.highestOneBit(a) ^ h));
            int e = d ^ ((a | a) ^ a & 0x2DC ^ (seed + d) * 947);
            int f = a - (Integer.rotateLeft(a, k) ^ seed + a);
            b = e ^ (Integer.reverse(h) ^ f);
            a = f + (((b | h) ^ b & 0x138) + f * h);
            out.add((long) (Integer.rotateLeft(h, 19) ^ a ^ b) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps up to 32 ints into a new array of the same capped length, carrying a, b and h between
     * elements so each output also reflects earlier inputs.
     */
    public int[] mixArray(int[] xs) {
        int a = seed;
        int h = 691833860;
        int b = Integer.reverse(a) ^ 0x293c8c04;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int c = h + (b + v + ((h | a) ^ h & 0x14));
            int k = 2;
            do {
                if (b * seed <= b) {
                    a = c * v - (seed + b);
                } else {
                    a ^= seed ^ b ^ (Integer.lowestOneBit(k) ^ b);
                }
            } while (--k > 0);
            for (int j = 0; j < 2; j++) {
                a -= Integer.rotateLeft(a, seed & 31);
                c ^= Integer.reverse(j) ^ b;
            }
            h = c ^ (a ^ Integer.reverse(a));
            a = (h + h) * 449 + ((h | h) ^ h & 0xa7);
            out[i] = Integer.rotateLeft(h, 23) - b ^ a;
        }
        return out;
    }

    /**
     * Builds n clamped to 0..64 packed longs; each step takes one of two updates depending on b -
     * seed > a, and idx runs from len - 1 down to 0.
     */
    public List<Long> mixLongsSecond(int n) {
        int a = seed ^ n;
        int h = 691834425;
        int b = Integer.reverse(a) ^ 0x293c8e39;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            a -= (b | a) ^ b & 0x32F;
            if (b - seed > a) {
                a *= b;
                b -= a - idx;
            } else {
                h ^= a * seed + (h - seed);
            }
            int sum = h + a;
            b = b ^ idx * h ^ Integer.highestOneBit(a) ^ sum;
            // Upper word holds rotateLeft(h, 13) - b ^ a, lower word holds h as unsigned.
            out.add((long) (Integer.rotateLeft(h, 13) - b ^ a) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, for at most 32, keyed by k XOR seed; the sign-extended byte
     * value picks one of two ways to seed x.
     */
    public byte[] mixBytesKeyed(byte[] data, int k) {
        int a2 = k ^ seed;
        int c = Integer.bitCount(a2) ^ 0x293c8e0d;
        int h = 691834381;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int x;
            if ((Integer.bitCount(v) ^ a2) >= h) {
                int t = c ^ (c ^ v) + a2 * h;
                x = t ^ (Integer.highestOneBit(seed) ^ a2 ^ t - h);
            } else {
                x = Integer.rotateRight(c, c & 31);
            }
            int y = a2 - (a2 - a2);
            h = h + (v ^ h) + (x - x);
            for (int j = 0; j < 3; j++) {
                int t = x ^ ((x | h) ^ x & 0x227 ^ ((x | y) ^ x & 0xBA));
                x = t + (t ^ h ^ (Integer.reverseBytes(t) ^ t));
            }
            a2 = y ^ (h + h) * 779;
            c = seed * h;
            // Narrowing keeps only the low byte of the final mix.
            out[i] = (byte) (Integer.rotateLeft(h, 11) - c ^ a2);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read from the end, into pieces, cutting after a char when bits 0
     * and 2 of a state-derived value are both clear.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int b = 691833832;
        int h = Integer.bitCount(a) ^ 0x293c8be8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int c = a - (a + h - (a << (b & 31)));
            int d = b - (c + ch ^ (Integer.bitCount(c) ^ c));
            b = d + (h ^ d);
            if (c - 1 <= b) {
                c += c + h + ((c | h) ^ c & 0x1DD);
            } else {
                b ^= Integer.rotateLeft(c, seed & 31) + (seed + c) * 949;
            }
            a = c ^ c >>> (c & 31) ^ ch;
            cur.append(ch);
            // Mask 5 covers two bits, so a cut needs both to be zero; joining the pieces gives the
            // reversed prefix.
            if (((Integer.rotateLeft(b, 13) + h ^ a) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds at most 16 rows by 16 columns of the matrix into one packed long, carrying a, h and h2
     * across every cell.
     */
    public long foldMatrix(int[][] m) {
        int a = seed;
        int h2 = 691834133;
        int h = Integer.reverseBytes(a) ^ 0x293c8d15;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped without changing state, and rows may differ in length since
            // each is capped on its own.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each row is read right to left: with cols = 3, j = 0 reads column 2.
                    int q = m[i][cols - 1 - j];
                    for (int k = 0; k < 2; k++) {
                        if ((h2 ^ a) == h2) {
                            a ^= (h + h) * 953 - seed * h2;
                        } else {
                            a += (a | h) ^ a & 0xF9 ^ Integer.rotateLeft(h2, h2 & 31);
                        }
                    }
                    h2 += a - h2;
                    h ^= h2 << (a & 31);
                    for (int u = 0; u < 4; u++) {
                        h = h2 + a;
                    }
                    a += h2 * h2 - (q ^ h2);
                }
            }
        }
        // Upper word holds rotateLeft(h2, 11) - h ^ a, lower word holds h2 as unsigned.
        return (long) (Integer.rotateLeft(h2, 11) - h ^ a) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Returns 12 counters: each of the first 64 chars, read from the end, adds 1..4 to one counter
     * picked from the running state.
     */
    public int[] histogramBuckets(String s) {
        int a = seed;
        int h = 691834158;
        int b = Integer.bitCount(a) ^ 0x293c8d2e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int buckets = 12;
        int[] out = new int[buckets];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int c = h + (a * h ^ b + seed) ^ (seed + b) * 621;
            b = b - ch ^ a + b;
            for (int j = 0; j < 2; j++) {
                a ^= (seed + a) * 637;
            }
            a -= c * c;
            int q = 3;
            do {
                a ^= (b + b) * 285 > q ? (b | c) ^ b & 0x7D : c + c;
            } while (--q > 0);
            h = c + (c - ch);
            // The sign bit is cleared before % buckets so the index is in 0..11, and (b & 3) + 1
            // makes the weight 1 to 4; a string of n chars therefore adds between n and 4n in
            // total, and "" leaves every counter 0.
            out[((Integer.rotateLeft(h, 2) ^ a ^ b) & 0x7FFFFFFF) % buckets] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Returns one printable char in 32..95 per input char, for at most 64, reading the input from
     * its end and feeding each char into the carried state.
     */
    public String mixChars(String s) {
        int a = seed;
        int h = 691834054;
        int b = Integer.reverseBytes(a) ^ 0x293c8cc6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int c = h ^ (Integer.rotateLeft(a, seed & 31) ^ (a + seed) * 145);
            int d = a + (a + ch ^ (a ^ c));
            int e = b - d;
            int sh = c & 31;
            Integer.rotateLeft(e, sh);
            int sh2 = d & 31;
            Integer.rotateRight(e, sh2);
            for (int j = 0; j < 3; j++) {
                e = d ^ c;
            }
            a = d - (e << sh2);
            int f = e ^ Integer.rotateLeft(c, sh) + (e >> sh);
            h = c ^ (a >>> (a & 31)) - (c >>> (seed & 31));
            b = f ^ ((a | a) ^ a & 0x34F) - (ch + f) * 585;
            // Output position i comes from input position n - 1 - i, so output order is reversed
            // relative to the input.
            sb.append((char) (((Integer.rotateLeft(h, 16) - b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Pure function of x, y and seed, with one of two updates chosen by the sign of seed + r.
     */
    public int combineTwo(int x, int y) {
        int c = y ^ x ^ seed;
        int r = Integer.bitCount(c) ^ 0x293c8c47;
        int h = 691833927 + (Integer.rotateLeft(691833927, seed & 31) - Integer.rotateLeft(691833927, seed & 31))
                ^ (r ^ x);
        int d = c + (h - r - (h >>> (x & 31)));
        int e = (d | h) ^ d & 0x327;
        if (seed + r >= 0) {
            e ^= Integer.reverse(e) ^ h;
        } else {
            h = r ^ e ^ (Integer.lowestOneBit(e) ^ h);
        }
        // Addition binds tighter than ^, so this is (e + r) ^ (rotateLeft(h, 3) + r).
        return e + r ^ Integer.rotateLeft(h, 3) + r;
    }

    /**
     * Pure function of x and seed; two rounds trade updates between a and h, then four more rounds
     * update b or d before the final combine.
     */
    public int mixOnce(int x) {
        int a = seed ^ x;
        int h = Integer.reverseBytes(a) ^ 0x293c8e44;
        for (int p = 0; p < 2; p++) {
            a -= h ^ 0x293c8e44;
            h ^= seed ^ a;
        }
        int c = 691834436 + (h - x);
        int b = h + ((c + h) * 577 ^ seed + h);
        int d = c - (Integer.bitCount(x) ^ b);
        int q = 4;
        do {
            if (a - a < b) {
                b = (b + a) * 889 ^ (Integer.reverse(seed) ^ a);
            } else {
                d = d * b ^ (a ^ d);
            }
        } while (--q > 0);
        int e = b + (Integer.reverse(d) ^ a);
        return Integer.rotateLeft(d, 4) ^ a ^ e;
    }

    /**
     * Returns the index of the last of at most 32 elements whose derived value equals query, or
     * -1; only elements with prev + v >= 17 feed v into c.
     */
    public int indexOfHash(int[] xs, int query) {
        int c = seed ^ query;
        Integer.reverseBytes(c);
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int prev = 691834144;
        int ri = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            Integer.rotateLeft(prev, prev & 31);
            int t = prev ^ seed;
            prev ^= t >> (c & 31);
            if (prev + v >= 17) {
                t += (prev >>> (v & 31)) + (c ^ v);
                c = v * t;
            } else {
                prev ^= (prev + seed) * 523 - (prev << (seed & 31));
            }
            // Later matches overwrite ri, so the highest matching index wins.
            if ((Integer.rotateLeft(prev, 30) + t ^ c) == query) ri = i;
        }
        return ri;
    }

    /**
     * Builds n clamped to 0..64 packed longs from a counter that runs downward and the carried a,
     * c and h.
     */
    public List<Long> mixLongsFourth(int n) {
        int a = seed ^ n;
        int c = Integer.reverseBytes(a) ^ 0x293c8ac7;
        int h = 691833543;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            int d = c + (c - idx + (h + a) * 223);
            Integer.highestOneBit(seed);
            Integer.rotateLeft(h, d & 31);
            for (int k = 0; k < 3; k++) {
                a ^= (a + h) * 343 + (a - seed);
            }
            c = d + d * idx;
            h = h - (c + c) * 581 + ((seed | c) ^ c & 0xC1) - (c * a - (idx + c));
            out.add((long) (Integer.rotateLeft(h, 30) + c ^ a) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Copies m into a new insertion-ordered map with keys of prefix plus key plus a hex suffix;
     * null m gives an empty map and null prefix acts as "".
     */
    public Map<String, String> prefixValues(Map<String, String> m, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x293c8ca8;
        int h = 691834024;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int w = h ^ b - b;
            int sh = a & 31;
            b += Integer.rotateRight(b, sh);
            for (int z = 0; z < 3; z++) {
                b = w >> (seed & 31);
                w >>= sh;
            }
            a = a + (a << (kh & 31)) - seed ^ w + b;
            h = b >>> (b & 31) ^ (kh + a) * 193;
            // Values go through String.valueOf, so a null value is stored as "null"; generated key
            // collisions keep the later value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 24) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns, for up to 32 ints, the running XOR of a packed long per step, so out[i] is the XOR
     * of the packed values for elements 0 through i.
     */
    public long[] cumulativeLongs(int[] xs) {
        int a = seed;
        int b = 691833710;
        int h = Integer.reverse(a) ^ 0x293c8b6e;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        // Starts at zero so the first output is just the first packed value.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            h = (h ^ (Integer.highestOneBit(xs[i]) ^ a)) + Integer.rotateRight(b, seed & 31);
            for (int k = 0; k < 3; k++) {
                b = (b ^ Integer.reverseBytes(b)) + (a - seed);
            }
            int t = b + a * b;
            b = t ^ (t + h) * 591;
            a -= a;
            // Packs rotateLeft(b, 14) + h ^ a into the upper word and b as unsigned into the lower
            // word before folding it into acc.
            acc ^= (long) (Integer.rotateLeft(b, 14) + h ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }
}
