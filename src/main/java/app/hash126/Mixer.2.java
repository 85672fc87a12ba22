package app.hash126;

import app.hash112.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A collection of integer-based mixing/hash functions.
 */
public final class Mixer {
    /**
     * No method writes seed or keeps state between calls, so each result depends only on the
     * arguments and the current seed. Changing seed changes every output.
     */
    public final long salt;

    public int seed = 746129;

    public Mixer() {
        salt = 265003295L;
    }

    /**
     * Mixes up to 64 chars of a string into a printable token of the same length.
     */
    public String mixString(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265003938;
        int mix = reversed ^ 0xfcba3a2;
        // A null string is treated as empty and yields an empty token.
        String str = (s == null ? "" : s);
        // Only the first 64 chars are read, so the token is min(length, 64) chars long, and
        // strings sharing a 64-char prefix give the same token.
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            for (int k = 0; k < 3; k++) {
                h -= acc * h;
            }
            int t = acc - (h >>> (c & 0x1f) ^ ((h | c) ^ h & 0xeb));
            int u = t - Integer.rotateLeft(t, seed & 0x1f);
            mix ^= Integer.rotateRight(u, 0);
            int w = u - (u ^ h);
            acc = w - (c * mix ^ (w + h) * 475);
            // Masking with 0x3f gives 0..63, and adding 32 moves that into the printable range ' '
            // (32) to '_' (95).
            sb.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints into one.
     */
    public int mixPair(int a, int b) {
        // a is also used on its own below, so swapping the arguments can change the result even
        // though this XOR is symmetric.
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xfcba4dc;
        int z = (x >>> (x & 0x1f)) + (x & 0x33f ^ (x | a));
        int w = 265004252 - (Integer.reverse(y) ^ 0xfcba4dc);
        int m;
        if (w << (a & 0x1f) != y) {
            w -= Integer.rotateRight(y, z & 0x1f);
            m = (Integer.bitCount(a) ^ y) - (z - seed) ^ y;
        } else {
            m = ((y + w) * 77 ^ (w ^ y)) + y;
        }
        int rotated = Integer.rotateLeft(m, z & 0x1f);
        int p = z - (rotated - (z - seed));
        int q = m + (m ^ p);
        int t = (q | p) ^ q & 0x20 ^ p;
        // + binds tighter than &, so this is (seed + q) & 3 and sw is always 0 to 3.
        int sw = seed + q & 3;
        switch (sw) {
            case 0: t += (Integer.bitCount(w) ^ w) - (w - t); break;
            case 1: w -= w ^ t; break;
            case 2: q = q * q ^ a + w; break;
            case 3: w ^= (a | t) ^ t & 0x16f; break;
            default: q = (a ^ w) - Integer.rotateLeft(w, t & 0x1f); break;
        }
        // This evaluates as (rotateLeft(w, 21) + q) ^ t, because + binds tighter than ^.
        return Integer.rotateLeft(w, 21) + q ^ t;
    }

    /**
     * Fill an 11-bucket histogram from the chars of a string, read from the end.
     */
    public int[] bucketCounts(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265004143;
        int mix = bits ^ 0xfcba46f;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            // Reads from index n-1 down to 0, which is the end of the first 64 chars, not of the
            // whole string. For a 100-char string the first char read is index 63.
            char c = str.charAt(n - 1 - i);
            h = (h & 0x380 ^ (h | c)) + (acc & 0x384 ^ (acc | h));
            int t = Integer.highestOneBit(c) ^ mix ^ mix << (h & 0x1f);
            acc = Integer.rotateRight(mix, mix & 0x1f) + (t - mix);
            if ((Integer.highestOneBit(seed) ^ mix) == h) {
                acc += (h + h) * 71 - (c ^ mix);
            } else {
                mix ^= h >>> (seed & 0x1f);
            }
            // Clearing the sign bit keeps the remainder in 0..10, since a negative int % 11 would
            // be a negative index. Each step adds 1 to 4, so the bins sum to between n and 4n; 10
            // chars give a total of 10 to 40.
            bins[((Integer.rotateLeft(acc, 10) - mix ^ h) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Compute a 64-bit hash for a small matrix.
     */
    public long hashMatrix(int[][] mat) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265003767;
        int mix = bits ^ 0xfcba2f7;
        // At most 16 rows are read, and null rows are skipped but still count toward the 16.
        int rows = (mat == null ? 0 : Math.min(mat.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                // The column count is taken per row, so ragged rows are handled, and only the
                // first 16 columns of a row are read.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = mat[r][c];
                    int t = acc ^ mix * acc - (Integer.bitCount(h) ^ acc);
                    Integer.rotateRight(mix, seed & 0x1f);
                    for (int k = 0; k < 2; k++) {
                        h = t * t ^ (mix ^ mix);
                    }
                    for (int k = 0; k < 3; k++) {
                        if ((h + mix) * 191 != t) {
                            mix -= (mix + mix) * 337;
                        } else {
                            t += mix * k ^ (t ^ t);
                        }
                    }
                    int u = mix + Integer.rotateLeft(h, mix & 0x1f);
                    acc = t + (t ^ seed);
                    mix = u - (Integer.lowestOneBit(seed) ^ acc);
                }
            }
        }
        // This parses as ((long) x << 32) ^ (acc & 0xffffffffL). The mask stops sign extension:
        // acc = -1 contributes 0x00000000FFFFFFFFL instead of -1L, which would flip every high
        // bit.
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rekey a map: each key gets the prefix and a hex tag, values are kept.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> m, String prefix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 265003525;
        int mix = reversed ^ 0xfcba205;
        // LinkedHashMap keeps the output in m's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, not null.
        if (m == null) return out;
        String pre = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null". Null values get the same treatment when
            // they are stored.
            String k = String.valueOf(e.getKey());
            int rounds = 1;
            // This loop body runs exactly once.
            while (rounds-- > 0) {
                acc -= (h + mix) * 199 - ((mix | seed) ^ mix & 0x351);
                mix += seed * acc + Integer.rotateLeft(mix, mix & 0x1f);
            }
            acc -= Integer.highestOneBit(mix) ^ h;
            int t = mix ^ h - acc;
            int op = t * seed & 3;
            switch (op) {
                case 0: t = t - acc ^ (Integer.reverse(seed) ^ acc); break;
                case 1: acc ^= acc >>> (acc & 0x1f) ^ acc + acc; break;
                default: h += Integer.rotateLeft(acc, seed & 0x1f); break;
            }
            mix = t + (seed ^ acc);
            // The tag is the unsigned hex form of an int, 1 to 8 digits, appended directly after
            // the key. acc, mix and h carry over between entries, so a key's tag depends on the
            // entries iterated before it. If two entries produce the same output key, put keeps
            // the later value and out has fewer entries than m.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 21) - mix ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to 64 chars of a string, read from the end, into a printable token.
     */
    public String hashStringReversed(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265003957;
        int mix = reversed ^ 0xfcba3b5;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are consumed from the end of the first 64 chars, not from the end of the whole
            // string.
            char c = str.charAt(n - 1 - i);
            int t = h + ((h + mix) * 643 + acc * c);
            acc = (acc + acc) * 621;
            int u = mix ^ ((mix | acc) ^ mix & 0x320);
            // The do-while runs its body 4 times.
            int rounds = 4;
            do {
                acc = acc - Integer.rotateRight(t, c & 0x1f) - ((t | u) ^ t & 0x13d);
            } while (--rounds > 0);
            mix = u ^ Integer.rotateLeft(acc, u & 0x1f) - acc * u;
            h = t - (t + mix - t * acc);
            sb.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Count occurrences of strings by computing a token and formatting a key.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0xfcba137;
        // At most 32 elements are read, and a null array gives an empty map.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = (s == null ? 0 : s.hashCode());
            int t = h + (seed + 265003319) * 207;
            int u = t ^ t - t;
            int w = u - ((u | 0xfcba137) ^ u & 0x221 ^ u >> (k & 0x1f));
            int rounds = 4;
            do {
                w = Integer.rotateLeft(k, w - (((k | w) ^ k & 0xca) - ((seed | k) ^ k & 0xf7)) & 0x1f);
            } while (--rounds > 0);
            // h is rebuilt here from code and k alone, so the tag depends only on the string's
            // hashCode and seed, not on its position. Equal strings always land on the same key
            // and their counts add up.
            h = code * k - 265003319 * k;
            // The text is trimmed but the tag comes from the untrimmed hashCode. " a" and "a"
            // therefore share the text yet can get different tags and be counted apart.
            String key0 = (s == null ? "" : s.trim());
            // The tag is 0..31, printed as one or two hex digits. Text "a1" with tag f and text
            // "a" with tag 1f both give "a1f" and are counted together.
            String key = key0 + Integer.toHexString((Integer.rotateLeft(265003319, 16) ^ h ^ k) & 0x1f);
            Integer prev = map.get(key);
            // A new key starts at 1, and each repeat adds 1.
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Rekey a Map<String,String> by hashing keys deterministically and keeping the value.
     */
    public Map<String, String> rehashKeys(Map<String, String> m, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265003565;
        int mix = bits ^ 0xfcba22d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            // t depends on h, mix and acc carried from earlier entries, so the tag depends on
            // iteration order as well as on the key.
            int t = mix + (Integer.rotateRight(h, seed & 0x1f) + (mix >> (acc & 0x1f)));
            if ((Integer.bitCount(seed) ^ t) <= acc) {
                t = t + (h - acc) + (acc + h) * 189;
            } else {
                acc += t >> (code & 0x1f) ^ t * acc;
            }
            acc *= seed;
            switch (Integer.rotateLeft(t, seed & 0x1f) & 3) {
                case 0: h ^= (h >>> (h & 0x1f)) + ((t | h) ^ t & 0x3cc); break;
                case 1: t = Integer.rotateLeft(acc, t & 0x1f); break;
                default: acc = (acc + t) * 175 - Integer.rotateRight(h, h & 0x1f); break;
            }
            mix = t + (Integer.reverse(h) ^ acc);
            // Same key shape as the other rekeying methods: prefix, original key, then 1 to 8 hex
            // digits. Colliding keys keep the later value.
            String mappedKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 10) + mix ^ h);
            out.put(mappedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rolling hash of up to 64 chars, read from the end, into a printable token.
     */
    public String hashStringForward(String s) {
        int h = seed;
        Integer.reverseBytes(h);
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 265003356;
        for (int i = 0; i < n; i++) {
            // Chars are consumed last to first within the first 64 chars, the same as the reversed
            // variants.
            char c = str.charAt(n - 1 - i);
            int rounds = 4;
            int t;
            int shift;
            // The body runs with rounds = 4, 3, 2, 1, and t and shift keep their values from the
            // final pass.
            do {
                t = h ^ acc;
                shift = h & 0x1f;
                acc += (h ^ rounds) + (acc >>> shift);
            } while (--rounds > 0);
            int op = Integer.rotateLeft(acc, seed & 0x1f) & 3;
            switch (op) {
                case 0: h += seed * h; break;
                case 1: t ^= h * t ^ Integer.rotateRight(acc, t & 0x1f); break;
                default: acc -= t - acc ^ Integer.rotateLeft(t, shift); break;
            }
            // reverseBytes moves the char into the top byte. 'A' (0x41) becomes 0x41000000.
            int u = (h << (acc & 0x1f)) + (Integer.reverseBytes(c) ^ t);
            acc = u ^ h >>> (u & 0x1f);
            sb.append((char) (((t - acc ^ t ^ (Integer.rotateLeft(acc, 26) ^ h)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index whose running token equals the query, or -1.
     */
    public int findMatchIndex(int[] arr, int query) {
        // query seeds the state, so the same array can match at different indices for different
        // queries.
        int h = seed ^ query;
        int reversed = Integer.reverse(h);
        int acc = 265003663;
        int mix = reversed ^ 0xfcba28f;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix + (h + seed);
            acc -= t + seed + (t ^ seed);
            int u = h - (acc + seed) * 781 + ((t << (t & 0x1f)) + (t ^ v));
            if ((u ^ acc) == t) {
                acc ^= (seed + acc) * 347;
                h = u ^ (t >>> (v & 0x1f)) - (v + u);
            } else {
                h = (u + v) * 385;
            }
            mix = t ^ h;
            // There is no break, so a later match overwrites idx and the last matching index is
            // returned. The result is -1 when nothing matches or arr is null or empty.
            if ((Integer.rotateLeft(acc, 9) - mix ^ h) == query) idx = i;
        }
        return idx;
    }

    /**
     * Fold longs into an int token and lift to 64-bit output.
     */
    public long hashLongs(long[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265004058;
        int mix = reversed ^ 0xfcba41a;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the high and low halves together. v = 0x0000000100000002L gives f = 3.
            int f = (int) (v ^ v >>> 32);
            int t = mix + (h >> (acc & 0x1f));
            if (acc * t < f) {
                int u = t ^ Integer.rotateLeft(t, h & 0x1f) - Integer.rotateRight(t, seed & 0x1f);
                t = u + ((acc >> (u & 0x1f)) - (acc + f));
            }
            Integer.reverseBytes(f);
            mix = t + (f + t);
            acc = seed * mix;
        }
        // Same 64-bit packing as hashMatrix: the high word is mixed, the low word is acc without
        // sign extension.
        return (long) (Integer.rotateLeft(acc, 22) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Transform ints to new array (different but deterministic content).
     */
    public int[] mixInts(int[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265003832;
        int mix = reversed ^ 0xfcba338;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        // The output length is n, so elements after index 31 are dropped.
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = h & 0x1f;
            acc = Integer.rotateLeft(acc, shift) + (acc >>> (mix & 0x1f));
            for (int s = 0; s < 4; s++) {
                int t = acc | h;
                if ((acc & 0x39a ^ t) == s) {
                    mix -= mix >>> shift;
                } else {
                    acc = acc ^ Integer.lowestOneBit(acc) ^ (t ^ h & 0x222);
                }
            }
            int k = h - ((acc ^ h) - (acc >> (seed & 0x1f))) - (mix + acc);
            h = k - k ^ mix - acc ^ Integer.reverse(seed);
            Integer.rotateRight(h, v & 0x1f);
            for (int s = 0; s < 2; s++) {
                h -= ((seed | mix) ^ mix & 0x398) + ((h | mix) ^ h & 0x159);
            }
            int val = Integer.rotateLeft(acc, 19) + mix ^ h;
            out[i] = val;
        }
        return out;
    }

    /**
     * Scale doubles by bounded factors derived from their bits.
     */
    public double[] mixDoubles(double[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265003990;
        int mix = reversed ^ 0xfcba3d6;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the bit pattern, so values that differ only
            // in their high bits give the same f.
            int f = (int) Double.doubleToLongBits(arr[i]);
            int t = h - ((mix ^ f) + (h >> (acc & 0x1f)));
            Integer.rotateRight(mix, mix & 0x1f);
            int shift = f & 0x1f;
            Integer.rotateLeft(acc, shift);
            for (int s = 0; s < 2; s++) {
                mix += acc * t ^ (Integer.lowestOneBit(seed) ^ mix);
            }
            acc += mix >>> shift;
            int u = mix ^ (acc ^ f);
            mix = u + (u >> (u & 0x1f));
            int prod = acc * mix;
            h = t ^ acc + seed + prod;
            int c = (f ^ h) & 3;
            switch (c) {
                case 0: h += h * acc; break;
                case 1: h += acc >>> (seed & 0x1f); break;
                case 2: mix = prod - (mix << shift); break;
                default: mix = (seed + acc) * 463 - ((h | h) ^ h & 0xab); break;
            }
            // The numerator factor is 1 to 128 and the divisor is at least 1, so |out[i]| <= 128 *
            // |arr[i]|. mix is cast before abs because Math.abs(Integer.MIN_VALUE) stays negative,
            // while as a double it becomes 2147483648.0. NaN stays NaN, infinities stay infinite,
            // and zero stays a zero of the same sign.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 29) - mix ^ h) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Map each int deterministically and return a new array (no sorting).
     */
    public int[] scrambleInts(int[] arr) {
        int h = seed;
        int acc = 0xfcba4de ^ Integer.bitCount(h);
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = (arr[i] ^ acc) + h * h;
            int t = v - Integer.rotateRight(h, v & 0x1f);
            int k = 1;
            // The body runs exactly once, with k = 0.
            while (k-- > 0) {
                t += t << (t & 0x1f);
                acc -= Integer.lowestOneBit(k) ^ t;
            }
            int val = Integer.rotateLeft(t ^ (Integer.bitCount(h) ^ acc ^ seed * acc), 30) + acc ^ h;
            out[i] = val;
        }
        return out;
    }

    /**
     * Produce up to 64 tokens for the given count.
     */
    public List<Long> hashSequence(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int acc = 265003542;
        int mix = bits ^ 0xfcba216;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, and a negative count gives an empty list. The unclamped count
        // still enters h through seed ^ count, so count 64 and count 100 both give 64 tokens but
        // different ones.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // (n - 1 - i) counts down from n-1 to 0.
            int s = mix ^ (n - 1 - i) * h - Integer.rotateRight(acc, mix & 0x1f);
            acc = h + h;
            h = (s + acc) * 967;
            mix = Integer.rotateRight(h, h & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc ^= seed ^ acc ^ mix * h;
            }
            // Same packing: the high word is mixed, the low word is acc masked to avoid sign
            // extension.
            long token = (long) (Integer.rotateLeft(acc, 28) + mix ^ h) << 32 ^ acc & 0xffffffffL;
            out.add(token);
        }
        return out;
    }

    /**
     * Rekey a map: each key gets the prefix and a hex tag, values are kept.
     */
    public Map<String, String> hashMapValues(Map<String, String> m, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265003975;
        int mix = bits ^ 0xfcba3c7;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int shift = mix & 0x1f;
            int t;
            switch (Integer.rotateLeft(mix, shift) & 3) {
                case 0: t = acc - (mix & 0x17b ^ (seed | mix)); break;
                case 1: t = acc ^ (mix >>> (code & 0x1f)) - (mix >>> shift); break;
                default: t = (mix | acc) ^ acc & 0x3c5 ^ acc; break;
            }
            // h is never reassigned in this loop, so mixTag is the same for every entry. acc still
            // carries over, which makes tags depend on entry order.
            int mixTag = (h + h) * 637;
            acc = t - (code ^ mixTag ^ (t ^ code));
            mix = mixTag ^ (Integer.bitCount(seed) ^ h);
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ h ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Single-step mix for an int.
     */
    public int mixValue(int a) {
        // A new IntMixer3 is built on every call.
        int mixed = new IntMixer3().mixTwo(a);
        int v = seed ^ mixed;
        int reversed = Integer.reverseBytes(v);
        int acc = 265003510;
        int h = (reversed ^ 0xfcba1f6) - Integer.rotateLeft(v, seed & 0x1f);
        int bb = 1;
        // The body runs once.
        while (bb-- > 0) {
            if (Integer.rotateRight(acc, acc & 0x1f) == 29) {
                v ^= h - v;
            } else {
                acc -= Integer.rotateLeft(v, v & 0x1f) - Integer.rotateRight(acc, bb & 0x1f);
            }
        }
        int t = v - mixed ^ Integer.rotateRight(acc, v & 0x1f);
        int u = h - (Integer.reverseBytes(h) ^ t);
        return Integer.rotateLeft(t, 18) - u ^ v;
    }

    /**
     * Compute a small 8-bucket histogram from character codes.
     */
    public int[] histogram8(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265003414;
        int mix = reversed ^ 0xfcba196;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] a = new int[8];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            acc ^= acc + acc - ((mix | c) ^ mix & 0x69);
            int t = Integer.highestOneBit(h) ^ acc;
            int u = Integer.rotateRight(mix, seed & 0x1f) ^ t;
            for (int k = 0; k < 4; k++) {
                acc -= acc + c;
                h += seed + u ^ h - k;
            }
            mix = u - (u - u);
            Integer.bitCount(h);
            for (int k = 0; k < 3; k++) {
                mix -= acc - acc ^ (h ^ mix);
            }
            // Clearing the sign bit keeps val % 8 in 0..7. Each char adds 1 to 4 to one bucket.
            int val = (Integer.rotateLeft(acc, 27) + mix ^ h) & 0x7fffffff;
            a[val % 8] += (mix & 3) + 1;
        }
        return a;
    }

    /**
     * Returns the last index whose running token equals the target; else -1.
     */
    public int indexOfHash(int[] arr, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverseBytes(h);
        int acc = 265004240;
        int mix = reversed ^ 0xfcba4d0;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] off = new int[2];
            int shift = acc & 0x1f;
            int t = mix ^ (mix >> shift) - (acc ^ acc);
            off[0] = Integer.rotateRight(t, h & 0x1f);
            off[1] = t >>> (t & 0x1f);
            for (int k = 0; k < 2; k++) {
                h -= off[k] * t + Integer.rotateRight(acc, shift);
            }
            int u = h ^ Integer.rotateLeft(t, shift);
            if (((acc | u) ^ acc & 0x1c2) == u) {
                int w = ((u | seed) ^ u & 0x280) + (u ^ t);
                u = w >>> (seed & 0x1f) ^ (w + w) * 937;
            } else {
                acc += v + u - (seed + t) * 459;
            }
            mix = t - (u + seed) * 417;
            int z = u + Integer.rotateRight(u, seed & 0x1f);
            h = z + (acc ^ z);
            int hv = Integer.rotateLeft(acc, 15) ^ h ^ mix;
            // The last matching index wins, and the result is -1 when nothing matches.
            if (hv == target) idx = i;
        }
        return idx;
    }

    /**
     * Split the reversed string (up to 64 chars) into chunks at hash-chosen points.
     */
    public List<String> splitChunks(String s) {
        Integer.reverseBytes(seed);
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 265003886;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int rot = Integer.rotateRight(acc, acc & 0x1f);
            int t = acc - ((rot ^ c) + (acc + rot) * 647);
            int mask = (rot | rot) ^ rot & 0x24f;
            int rotated = Integer.rotateLeft(t, t & 0x1f);
            int u = rotated - (rot << (seed & 0x1f));
            if (rot - mask <= rot) {
                acc = u ^ (rot + u) * 861;
                mask = mask + acc - (mask << (rot & 0x1f));
            } else {
                acc = u ^ seed + u;
            }
            // Each char is appended before the cut test, so every chunk is non-empty. Joined, the
            // chunks equal the first 64 chars reversed; "abc" yields chunks that concatenate to
            // "cba".
            sb.append((char)c);
            if (((Integer.rotateLeft(acc, 26) ^ mask ^ rot) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail. An empty or null input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Keyed mix of a single int.
     */
    public int mixInt(int a) {
        int h = seed ^ a;
        int bits = Integer.bitCount(h);
        int acc = 265003594;
        int mix = bits ^ 0xfcba24a;
        int t = h + (Integer.highestOneBit(265003594) ^ mix);
        int u = mix ^ (0xfcba24a ^ seed) - seed * mix;
        int shift = u & 0x1f;
        if (265003594 >>> shift <= 4) {
            t ^= t << shift;
            acc = 265003594 + Integer.rotateLeft(u, a & 0x1f);
        } else {
            u -= (u | u) ^ u & 0x124;
        }
        int val = Integer.rotateLeft(acc + (Integer.rotateRight(u, a & 0x1f) - (u + acc) * 365), 29) + u ^ t;
        return val;
    }

    /**
     * Count strings after trimming, keyed with a hex tag.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265004280;
        int mix = bits ^ 0xfcba4f8;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = (s == null ? 0 : s.hashCode());
            int bb = 4;
            // The body runs 4 times, with bb = 3, 2, 1, 0.
            while (bb-- > 0) {
                h = (h ^ Integer.highestOneBit(code)) - mix * mix;
                acc += acc + bb;
            }
            int t = h ^ (h + mix) * 227 - (acc + seed);
            mix -= acc + seed - (t + seed);
            h = t ^ seed * mix - Integer.rotateLeft(t, acc & 0x1f);
            for (int k = 0; k < 4; k++) {
                if (((seed | acc) ^ acc & 0x339) != acc) {
                    mix ^= Integer.lowestOneBit(mix) ^ h;
                } else {
                    acc ^= mix + acc + (h << (acc & 0x1f));
                }
            }
            String key0 = (s == null ? "" : s.trim());
            // The tag is 0..1f. State carries across elements, so identical strings at different
            // positions can get different tags and be counted separately.
            String key = key0 + Integer.toHexString((Integer.rotateLeft(acc, 17) + mix ^ h) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Count trimmed strings keyed with a hex tag.
     */
    public Map<String, Integer> countTrimmedHashes(String[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265003834;
        int mix = bits ^ 0xfcba33a;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = (s == null ? 0 : s.hashCode());
            if (acc - mix > 27) {
                mix -= h + mix;
                h += (acc >>> (h & 0x1f)) - ((h | mix) ^ h & 0x207);
            } else {
                mix += Integer.rotateRight(acc, seed & 0x1f);
            }
            int rot = Integer.rotateRight(acc, mix & 0x1f);
            int zero = mix - mix;
            acc = Integer.rotateLeft(mix, seed & 0x1f) + zero;
            h = h + (rot + zero) + (Integer.reverseBytes(code) ^ acc);
            String key0 = (s == null ? "" : s.trim());
            // As above, the tag is 0..1f and depends on earlier elements, so duplicates are not
            // guaranteed to share a key.
            String key = key0 + Integer.toHexString((Integer.rotateLeft(acc, 22) - mix ^ h) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Compute a 12-bucket histogram whose buckets depend on the string's length.
     */
    public int[] histogram12(String s) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265004113;
        int mix = reversed ^ 0xfcba451;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            mix -= h >>> (seed & 0x1f);
            h ^= Integer.rotateRight(acc, seed & 0x1f) ^ acc - seed;
            acc ^= acc ^ h;
            int cc = 3;
            while (cc-- > 0) {
                h -= Integer.reverse(acc) ^ h;
                acc = mix - h - mix * mix;
            }
            // The char values never enter the state, so two strings with the same length (capped
            // at 64) give identical histograms. Clearing the sign bit keeps the index in 0..11.
            int val = (Integer.rotateLeft(acc, 23) - mix ^ h) & 0x7fffffff;
            buckets[val % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Non-cryptographic scramble of a string yielding a deterministic ASCII token.
     */
    public String scrambleString(String s) {
        int h = seed;
        int acc = Integer.reverseBytes(h) ^ 0xfcba427;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are consumed from the end of the first 64 chars.
            char c = str.charAt(n - 1 - i);
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(265004071, k & 0x1f) < acc) {
                    acc -= (acc + h) * 275 + ((0xfcba427 | c) ^ 0x21);
                } else {
                    acc ^= (0xfcba427 | k) ^ 2 ^ (Integer.lowestOneBit(k) ^ 0xfcba427);
                }
            }
            h = (seed + 265004071) * 423 - Integer.rotateRight(acc, c & 0x1f);
            acc -= Integer.rotateRight(265004071, h & 0x1f);
            int val = Integer.rotateLeft(265004071, 26) - acc ^ h;
            // The result is printable, 32 to 95.
            sb.append((char) ((val & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scramble a double array deterministically with bounded factors.
     */
    public double[] scrambleDoubles(double[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265003947;
        int mix = reversed ^ 0xfcba3ab;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are used.
            int f = (int) Double.doubleToLongBits(arr[i]);
            int t;
            if ((Integer.lowestOneBit(acc) ^ acc) <= mix) {
                int v = acc + (seed ^ h);
                t = v + (mix + v) * 203;
            } else {
                t = acc ^ mix - f + (h - acc);
            }
            acc = t - ((Integer.reverse(mix) ^ h) + (mix - f));
            int u = h + (Integer.reverse(acc) ^ acc ^ seed + acc);
            int d = u - (u + u) * 261 + ((mix + acc) * 613 ^ acc + f);
            int rounds = 4;
            while (rounds-- > 0) {
                acc = d * d;
                mix = (d + acc) * 977;
            }
            h = (d + f) * 649 ^ acc - f;
            double scale = ((Integer.rotateLeft(acc, 19) + mix ^ h) & 0x7f) + 1.0;
            // Same bound as mixDoubles: the scale is 1 to 128 and the divisor is at least 1, so
            // |out[i]| <= 128 * |arr[i]|.
            out[i] = arr[i] * scale / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Single mixing step that blends the operand a and seed with non-linear ops.
     */
    public int mixSingle(int a) {
        int h = a ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 265003919;
        int mix = bits ^ 0xfcba38f;
        int bb = 2;
        // The body runs twice, with bb = 1 and then 0.
        while (bb-- > 0) {
            if (mix + acc != bb) {
                acc = seed + mix - (acc ^ acc);
            } else {
                mix -= (acc + bb) * 903;
            }
        }
        int t = mix + (acc >> (mix & 0x1f));
        int u = acc - (Integer.bitCount(h) ^ t);
        int w = t ^ u + seed;
        return h - (u * u - t * t) ^ Integer.rotateLeft(u - ((seed ^ w) + ((w | u) ^ w & 0x2bc)), 9) - w;
    }

    /**
     * Produce up to 64 tokens for the given count.
     */
    public List<Long> hashRange(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int acc = 265003315;
        int mix = bits ^ 0xfcba133;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, while the raw count still seeds h.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx counts down from n-1 to 0.
            int idx = n - 1 - i;
            for (int k = 0; k < 4; k++) {
                acc -= (h | idx) ^ h & 0x3c8;
                mix -= mix * k - (mix ^ h);
            }
            int alt = mix + ((h | acc) ^ h & 0x3dc);
            int op = (Integer.highestOneBit(acc) ^ alt) & 3;
            if (op == 0) {
                acc -= acc * acc;
            } else if (op == 1) {
                acc -= idx + alt;
            } else {
                alt -= (idx | h) ^ h & 0x2ae ^ h * h;
            }
            mix = alt - (h >> (seed & 0x1f));
            acc += acc << (h & 0x1f) ^ acc >> (acc & 0x1f);
            // Same 64-bit packing with acc masked in the low word.
            long token = (long) (Integer.rotateLeft(acc, 27) - mix ^ h) << 32 ^ acc & 0xffffffffL;
            out.add(token);
        }
        return out;
    }

    /**
     * Compute weighted doubles using only bounded factors.
     */
    public double[] weightDoubles(double[] arr) {
        int bits = Integer.bitCount(seed);
        int acc = 265004123;
        int mix = bits ^ 0xfcba45b;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int f = (int) Double.doubleToLongBits(arr[i]);
            Integer.highestOneBit(seed);
            Integer.bitCount(seed);
            for (int k = 0; k < 4; k++) {}
            int s = acc + acc;
            mix -= s * s + ((s | acc) ^ s & 0x1e3);
            int t = s ^ s - s;
            for (int p = 0; p < 4; p++) {
                if (acc >> (acc & 0x1f) != acc) {
                    mix -= f;
                } else {
                    t ^= (Integer.reverseBytes(seed) ^ acc) + (acc - seed);
                }
            }
            acc ^= Integer.reverse(f) ^ t;
            double scale = ((Integer.rotateLeft(acc, 15) - mix ^ t) & 0x7f) + 1.0;
            // The scale is 1 to 128 over a divisor of at least 1, so |out[i]| <= 128 * |arr[i]|.
            out[i] = arr[i] * scale / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Transform ints into a new array deterministically.
     */
    public int[] transformInts(int[] arr) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265003955;
        int mix = reversed ^ 0xfcba3b3;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix += Integer.rotateLeft(mix, v & 0x1f) + (h + mix) * 563;
            acc = acc - acc * v + (Integer.reverseBytes(v) ^ h ^ (h + v) * 223);
            int merged = mix | v;
            int s = h ^ (mix & 0x1ef ^ merged);
            h = s ^ (s * acc ^ s * seed);
            switch (acc - mix & 3) {
                case 0: mix = h * acc + (acc + acc) * 103; break;
                case 1: acc -= (v | h) ^ h & 0x3e1; break;
                case 2: acc ^= Integer.highestOneBit(seed) ^ acc; break;
                default: h -= (mix & 0x13b ^ merged) + acc * mix; break;
            }
            int val = Integer.rotateLeft(acc, 30) + mix ^ h;
            out[i] = val;
        }
        return out;
    }

    /**
     * Hash longs in reverse order and lift to 64-bit.
     */
    public long hashLongsReverse(long[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265003371;
        int mix = bits ^ 0xfcba16b;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            // Reads from n-1 down, with n capped at 32. For a 40-element array, indices 31..0 are
            // read and 32..39 never are.
            long v = arr[n - 1 - i];
            // Folds the two halves, as in hashLongs.
            int f = (int) (v ^ v >>> 32);
            h ^= Integer.rotateRight(acc, mix & 0x1f);
            int t = mix + (mix ^ f);
            int cc = 1;
            while (cc-- > 0) {
                if (t - t > h) {
                    h -= (t << (acc & 0x1f)) - (h + f);
                } else {
                    acc -= acc ^ acc;
                }
            }
            int[] parts = new int[] { Integer.rotateLeft(h, h & 0x1f), (h | t) ^ h & 0x8c, Integer.rotateLeft(acc, acc & 0x1f), acc - f };
            for (int k = 0; k < 4; k++) acc -= Integer.rotateLeft(h, t & 0x1f) ^ acc - parts[k];
            mix = t + ((Integer.reverseBytes(h) ^ t) - seed * t);
        }
        // Same packing as hashMatrix.
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produce a byte array mix of up to 32 bytes.
     */
    public byte[] mixBytes(byte[] arr, int seedOffset) {
        // seedOffset 0 leaves h equal to seed.
        int h = seedOffset ^ seed;
        int acc = 0xfcba234 ^ Integer.reverse(h);
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int sq = acc * acc;
            // b is sign-extended here, so byte 0xFF enters as -1, not 255.
            h += (seed ^ acc) + ((sq | b) ^ sq & 0x1ac);
            int cc = 3;
            while (cc-- > 0) {
                if ((Integer.reverse(acc) ^ acc) <= h) {
                    h ^= acc - b;
                } else {
                    sq -= seed + sq;
                }
            }
            // >>= is arithmetic, so acc keeps its sign bit.
            acc >>= seed & 0x1f;
            int outv = Integer.rotateLeft(sq + (sq - seed), 30) + acc ^ h;
            // The cast keeps the low 8 bits of outv.
            out[i] = (byte)outv;
        }
        return out;
    }

    /**
     * Split a string (up to 64 chars) into pieces at hash-chosen points.
     */
    public String[] splitTokens(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265004186;
        int mix = bits ^ 0xfcba49a;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = acc - (seed + acc);
            int p = 2;
            do {
                t ^= Integer.reverse(t);
                h ^= h * h;
            } while (--p > 0);
            int sh = c & 0x1f;
            int u = Integer.rotateLeft(mix, sh) - (h >> (h & 0x1f));
            int w = u ^ Integer.rotateLeft(u, sh);
            acc = t - (h + t ^ h - h);
            mix = w - h - (w - w);
            sb.append((char)c);
            // A cut happens when the low bit is 0. Chars are appended first, so pieces are
            // non-empty and join back to the first 64 chars in order. Empty input gives an empty
            // array.
            if (((Integer.rotateLeft(acc, 3) + mix ^ h) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Byte mixing with a derived key to produce a token deterministically.
     */
    public byte[] mixBytesWithKey(byte[] arr, int seedOffset) {
        int h = seedOffset ^ seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 265004119;
        int mix = reversed ^ 0xfcba457;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so 0xFF subtracts -1.
            int t = acc - arr[i];
            h = t - (h + seed) * 879;
            int u = (mix ^ mix * seed) + (seed + h);
            if (acc - h != acc) {
                u += (acc | h) ^ acc & 0x1fa;
                acc = Integer.rotateLeft(h, acc & 0x1f);
            } else {
                acc += u << (u & 0x1f);
            }
            mix = (u & 0x8a ^ (u | h)) + Integer.rotateLeft(acc, h & 0x1f);
            int out0 = Integer.rotateLeft(acc, 21) - mix ^ h;
            // Only the low 8 bits are kept.
            out[i] = (byte)out0;
        }
        return out;
    }

    /**
     * Build a stable char-code histogram (11 buckets).
     */
    public int[] histogramChars(String s) {
        int h = seed;
        int acc = 0xfcba1d4 ^ Integer.reverse(h);
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = acc - (h - c);
            int cc = 4;
            while (cc-- > 0) h += Integer.rotateLeft(h, h & 0x1f);
            int d = h - seed;
            acc = Integer.rotateLeft(t, h & 0x1f) - (c + h);
            // h - d equals seed and d - h equals -seed, so the rotated term is seed ^ -seed, fixed
            // for a given seed; for any odd seed it is -2. Clearing the sign bit keeps val % 11 in
            // 0..10.
            int val = (Integer.rotateLeft(h - d ^ d - h, 23) + acc ^ h) & 0x7fffffff;
            // The weight (acc & 3) + 1 is 1 to 4.
            buckets[val % 11] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mix ints into a new array and sort it, descending when requested.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 265003496;
        int mix = bits ^ 0xfcba1e8;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix ^ (h ^ v) - (h + acc) * 837;
            int u = acc - (t - acc);
            mix = t - ((u | h) ^ u & 0x18d ^ (Integer.reverse(u) ^ u));
            int zero = u ^ u;
            h -= zero;
            acc = zero + (v + zero);
            for (int k = 0; k < 2; k++) {
                acc += (acc ^ acc) + Integer.rotateLeft(mix, h & 0x1f);
                h += mix + k;
            }
            int outv = Integer.rotateLeft(acc, 30) ^ h ^ mix;
            out[i] = outv;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort over at most 32 values, which means at most 32 * 31 / 2 = 496 shifts.
            // It is stable.
            int key = out[i];
            int j = i - 1;
            // The comparisons are strict, so equal values are never moved past each other.
            // Descending order shifts while out[j] < key.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }
}
