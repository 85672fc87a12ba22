/*
 * Produces repeatable pseudo-random outputs from the mutable seed field and the given input: lists
 * of longs, running sums, string splits, scrambled text, scaled doubles, 64-bit digests, bucket
 * groupings and counts. Every method copies seed into local int registers next to a fixed start
 * constant. It then walks a capped prefix of its input, folding each element into those registers
 * with wrapping 32-bit arithmetic, and reads its results from them. No method writes seed or any
 * other field, so calls are independent, and the same seed and input always give the same result.
 * Null arrays, strings and maps are treated as empty.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash119.IntegerMixer;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}.
 */
public final class Mixer {
    public final long salt = 29883875L;
    /**
     * Read at the start of every method and in many later steps, so assigning it from outside
     * changes every later result. Wherever it is used as seed & 31, only its low five bits count.
     */
    public int seed = 985179;

    /**
     * Returns min(64, max(0, n)) values: n = 100 gives 64 longs and n = -5 gives an empty list.
     * Because n is also mixed into u, a different n changes every element, not just the length.
     */
    public List<Long> generateLongs(int n) {
        int u = seed ^ n;
        int reversed = Integer.reverse(u);
        int acc = 29884116;
        int k = reversed ^ 0x1c7fed4;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, n));
        for (int i = 0; i < bound; i++) {
            // Parsed as u ^ (u + k).
            int t = u ^ u + k;
            // Runs twice, and each step multiplies after adding, so acc depends on k from earlier
            // iterations.
            for (int p = 0; p < 2; p++)  acc = (acc + k) * 773;
            int sel = (Integer.bitCount(seed) ^ acc) & 3;
            switch (sel) {
                case 0: acc = t * seed ^ (t + seed) * 307; break;
                case 1: k += acc * k - (t ^ Integer.reverseBytes(acc)); break;
                default: k = t ^ i; break;
            }
            u = acc * i;
            acc += acc >> (acc & 31);
            // The high 32 bits come from (rotateLeft(acc, 30) - k) ^ u, and the low 32 bits are
            // acc read as unsigned. Without the 0xFFFFFFFFL mask, a negative acc would sign-extend
            // and overwrite the high half.
            out.add((long) (Integer.rotateLeft(acc, 30) - k ^ u) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Takes at most the first 32 entries. Each out[i] is the sum of the packed values of entries
     * 0..i, so out[1] = v0 + v1, and the long sum may wrap silently.
     */
    public long[] accumulateLongs(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 29884058;
        int t = reversed ^ 0x1c7fe9a;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        long[] out = new long[n];
        long sum = 0L;
        for (int x0 = 0; x0 < n; x0++) {
            int x = data[x0];
            int r = 3;
            // Runs three times, with r = 3, 2, 1. The else branch is the only place in this loop
            // that reassigns state, and it uses the current r.
            do {
                if ((acc & 0x169 ^ (acc | seed)) != t)
                    acc -= state + acc;
                else
                    state = acc * r ^ t * seed;
            } while (--r > 0);
            acc = ((acc | state) ^ acc & 0x2e3) - (acc >> (seed & 31));
            // The input x enters state here through a multiply, so an x of 0 leaves only the
            // subtraction of acc ^ t.
            state -= state * x + (acc ^ t);
            int w = t ^ (acc ^ acc);
            // Counts down k = 2, 1, 0. On each pass it either adds bitCount(x) into acc or updates
            // w, depending on the current state.
            for (int k = 2; k >= 0; k--) {
                if ((state + k) * 135 != state) acc += Integer.bitCount(x) ^ acc;
                else w ^= ((state | state) ^ state & 0x83) - (Integer.bitCount(acc) ^ w);
            }
            t = w - acc * state;
            // Packed the same way as in generateLongs, with rotateLeft(acc, 3), before it is added
            // to the running sum.
            sum += (long) (Integer.rotateLeft(acc, 3) - t ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[x0] = sum;
        }
        return out;
    }

    /**
     * Reads at most the first 64 characters, walking them from last to first. The returned chunks
     * are never empty, and joined together they give that prefix reversed: "abc" yields pieces
     * that concatenate to "cba".
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 29883898;
        int t = bits ^ 0x1c7fdfa;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int sum = t + (state ^ acc);
            int w;
            // When the product differs from 8, acc is remixed and w comes from it; otherwise w is
            // built from sum and the byte-reversed seed.
            if ((state + acc) * 993 != 8) {
                acc ^= (sum + state) * 313;
                w = (acc | c) ^ acc & 0x3c9;
            } else w = sum + ((Integer.reverseBytes(seed) ^ sum) + (sum + acc));
            t = w - (w + c) * 413;
            acc += Integer.reverseBytes(t) ^ acc ^ (Integer.reverse(state) ^ state);
            Integer.reverse(state);
            Integer.lowestOneBit(c);
            Integer.rotateRight(state, seed & 31);
            for (int e = 0; e < 4; e++) t ^= seed * state - Integer.rotateLeft(state, state & 31);
            // The character is appended before the cut test, so a chunk always ends with the
            // character that triggered the cut.
            sb = sb.append(c);
            // A chunk closes when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(acc, 29) - t ^ state) & 6) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the partly built chunk after the last character, so no input character is
        // dropped.
        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Builds a new map in m's iteration order. Each key becomes prefix + key text + a hex suffix
     * from the running mix, and each value is copied as text. A null key or value turns into the
     * string "null", and two entries that produce the same new key keep only the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 29884541;
        int t = reversed ^ 0x1c8007d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The key's hashCode feeds the mix here, so equal key strings still differ by where
            // they sit in the iteration.
            int u = acc - (t << (seed & 31) ^ ((acc | h) ^ acc & 0x1b2));
            state -= (state + seed) * 35;
            if ((u + state) * 863 > h) {
                t -= state << (u & 31);
                u ^= state - state ^ (u ^ t);
            } else state ^= (t | seed) ^ t & 0x15c;
            acc = u + ((state | seed) ^ state & 0x1f7);
            // Integer.toHexString prints the int as unsigned, so the suffix is one to eight
            // lowercase hex digits with no sign.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 20) + t ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array of at most 32 scaled copies. Each result is arr[x] * m / d, where m is
     * in 1..128 and d = |t| + 1 is at least 1; for example m = 128 and t = -3 give arr[x] * 32.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 29884534;
        int t = bits ^ 0x1c80076;
        int lim2 = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[lim2];
        for (int x = 0; x < lim2; x++) {
            // Keeps only the low 32 bits of the double's bit pattern as mixing input.
            int low = (int) Double.doubleToLongBits(arr[x]);
            state -= t - seed;
            int u = t + (acc - t);
            // Selects one of four updates from the low two bits; the default branch is the only
            // one that uses low.
            int sel = (u + u) * 179 & 3;
            switch (sel) {
                case 0: state += Integer.reverseBytes(acc) ^ acc; break;
                case 1: state -= (state ^ state) - ((acc | u) ^ acc & 0x102); break;
                case 2: state += ((state | acc) ^ state & 0xe9) + (u ^ u); break;
                default: acc ^= (Integer.highestOneBit(low) ^ state) + ((acc | state) ^ acc & 0x3be); break;
            }
            int p = state * u;
            t = u - (Integer.rotateLeft(state, low & 31) ^ p);
            acc -= (state + acc) * 507 - seed * t;
            // Casting t to double before Math.abs makes Integer.MIN_VALUE give 2147483648.0 rather
            // than a negative int. NaN and infinite inputs stay NaN or infinite, and zero stays
            // zero.
            out[x] = arr[x] * (((Integer.rotateLeft(acc, 5) - t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * The output has exactly min(length, 64) characters, each in the range 0x20..0x5F, from space
     * to underscore.
     */
    public String scrambleText(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 29884780;
        int t = reversed ^ 0x1c8016c;
        if (input == null) input = "";
        int lim = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int n3 = 0; n3 < lim; n3++) {
            char b = input.charAt(n3);
            int rr = 4;
            // Runs four times, with rr = 4, 3, 2, 1, and mixes the current character b into state
            // on every round.
            do {
                int u = state - (t * b - (state >> (state & 31)));
                state = u + (((u | rr) ^ u & 0x3a9) + (seed + acc) * 625);
            } while (--rr > 0);
            int low = Integer.lowestOneBit(acc) ^ t;
            t ^= state + low;
            acc = low ^ ((t | low) ^ t & 0x186);
            // The low six bits of the mix, in 0..63, are offset by 0x20 to land on a printable
            // ASCII character.
            sb.append((char) (((Integer.rotateLeft(acc, 27) + t ^ state) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces, and returns
     * the modifiable ArrayList itself. A piece closes when bit 0 of the mix is zero.
     */
    public List<String> splitTokens(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int p = 29884074;
        int t = reversed ^ 0x1c7feaa;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            state ^= Integer.rotateLeft(t, t & 31);
            p = state * state - (p + t) * 995;
            int u = t - seed * t;
            t = u - Integer.rotateLeft(u, state & 31);
            if ((state ^ state) <= 19) {
                state += Integer.reverseBytes(state) ^ p;
            } else {
                t += Integer.bitCount(t) ^ state;
            }
            // Shifting p right by seed & 31 before masking takes two bits from a seed-dependent
            // position of p.
            int sel = p >> (seed & 31) & 3;
            switch (sel) {
                // Only this case folds the character ch into t.
                case 0: t = Integer.rotateRight(p, ch & 31) ^ p + ch; break;
                case 1: p = seed ^ p ^ p; break;
                case 2: p = (state + state) * 589 - p * seed; break;
                default: t ^= (state + t) * 499 + ((seed | state) ^ state & 0xf); break;
            }
            sb = sb.append(ch);
            if (((Integer.rotateLeft(p, 2) - t ^ state) & 1) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Splits the reversed first 64 characters, closing a piece when the low three bits of p ^ k ^
     * a fixed rotated constant are all zero. p starts from seed and k from its bit-reversal.
     */
    public String[] splitBlocks(String input) {
        int p = seed;
        int k = Integer.reverse(p) ^ 0x1c7ff5a;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int r = 4;
            // Runs four rounds per character, with r = 4, 3, 2, 1, and c feeds p in the first
            // branch.
            do {
                if ((k ^ k) <= 29884250) p ^= (p ^ 0x1c7ff5a) - (k - c);
                else k += p + p - (p >> (seed & 31));
            } while (--r > 0);
            int q = k - ((Integer.highestOneBit(29884250) ^ 0x1c7ff5a) + (p ^ c));
            p = ((0x1c7ff5a | p) ^ 0x31a) - p * q;
            k = q - ((q + p) * 115 - Integer.rotateRight(29884250, p & 31));
            sb = sb.append(c);
            if (((Integer.rotateLeft(29884250, 27) ^ p ^ k) & 7) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Digests at most 16 rows and 16 columns, reading each row from its last shown column back to
     * its first. Null rows are skipped without changing the registers, so a null or empty matrix
     * returns the digest of the start values.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int t = Integer.reverseBytes(state);
        t = t ^ 0x1c7fec2;
        int p = 29884098;
        int lim = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < lim; i++) {
            if (mat[i] == null) continue;
            int lim3 = Math.min(mat[i].length, 16);
            for (int j = 0; j < lim3; j++) {
                int c = mat[i][lim3 - 1 - j];
                t += Integer.rotateLeft(p, t & 31) ^ p + state;
                int shift = t & 31;
                int u = (p >> shift) + (t >> shift);
                // Parsed as state ^= ((seed | state) ^ (state & 0xc8)) + (state >> shift).
                state ^= ((seed | state) ^ state & 0xc8) + (state >> shift);
                int w = u ^ Integer.rotateRight(u, u & 31) - (state << (seed & 31));
                for (int k = 0; k < 2; k++) {
                    if (w - w == w) {
                        state = (w >>> (seed & 31)) - Integer.rotateRight(t, shift);
                    }
                    else w = state - seed - (w << (state & 31));
                }
                Integer.reverseBytes(seed);
                for (int k = 0; k < 2; k++) {
                    state ^= w - state;
                }
                // The cell value c only enters the digest here, as a shift distance of its low
                // five bits, so cells that agree in those bits act alike.
                p = w ^ (state >> shift) - (state << (c & 31));
            }
        }
        // Packs rotateLeft(p, 8) - t ^ state into the high half and p, as unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(p, 8) - t ^ state) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Scales like scaleDoubles, with the multiplier taken from rotateLeft(p, 15) and the divisor
     * |t| + 1. The branch for each element is chosen from the bit count of the low 32 bits of its
     * bit pattern, mixed with p.
     */
    public double[] weightDoubles(double[] arr) {
        int state = seed;
        int t = Integer.bitCount(state) ^ 0x1c7ff6f;
        int p = 29884271;
        int lim2 = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[lim2];
        for (int i = 0; i < lim2; i++) {
            int sel = (Integer.bitCount((int) Double.doubleToLongBits(arr[i])) ^ p) & 3;
            switch (sel) {
                case 0: t += seed * t ^ ((p | seed) ^ p & 0x21b); break;
                case 1: state ^= (seed + t) * 945; break;
                case 2: p = t - state ^ ((t | t) ^ t & 0x3de); break;
                default: t ^= p * t; break;
            }
            int u = state + (p * state ^ t << (state & 31));
            state = u - (u ^ t);
            int shift = state & 31;
            int v = (state >>> shift) + Integer.rotateRight(p, shift);
            int w = (v + t) * 459 ^ v;
            p = w - (state << (w & 31));
            out[i] = arr[i] * (((Integer.rotateLeft(p, 15) - t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Walks the same 16 by 16 window as hashMatrix, right to left within each row and skipping
     * null rows. The high half is rotateLeft(p, 24) ^ state ^ t and the low half is p as unsigned.
     */
    public long hashGrid(int[][] mat) {
        int state = seed;
        int t = Integer.reverse(state);
        t = t ^ 0x1c7febc;
        int p = 29884092;
        int lim = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < lim; i++) {
            if (mat[i] == null) continue;
            int lim3 = Math.min(mat[i].length, 16);
            for (int j = 0; j < lim3; j++) {
                int c = mat[i][lim3 - 1 - j];
                int d = state - state;
                int u = p + (t * d ^ ((seed | p) ^ p & 0x226));
                int q = d ^ ((d | d) ^ d & 0x12b);
                // The cell value c enters the registers only through v.
                int v = u + (c ^ q ^ ((t | u) ^ t & 0x2b2));
                for (int k = 0; k < 2; k++) {
                    if ((v ^ q) != k) t = t * v ^ q - q;
                    else v ^= (Integer.lowestOneBit(k) ^ t) - (Integer.reverseBytes(k) ^ v);
                }
                int w = t + q;
                p = v - (w * 613 + (t - seed));
                state = q + w;
            }
        }
        return (long) (Integer.rotateLeft(p, 24) ^ state ^ t) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Folds at most the first 32 longs, visiting them from index lim2 - 1 down to 0, into a 64-bit
     * digest packed like the others.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int t = Integer.bitCount(state);
        t = t ^ 0x1c7fe26;
        int p = 29883942;
        int lim2 = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < lim2; i++) {
            long v = arr[lim2 - 1 - i];
            // Folds the two halves together: v = 0x0000000100000002L gives 1 ^ 2 = 3.
            int lov = (int) (v ^ v >>> 32);
            p ^= (Integer.highestOneBit(seed) ^ state) + state * p;
            state ^= Integer.reverseBytes(lov);
            int u = t + (Integer.rotateRight(state, state & 31) - (Integer.reverseBytes(p) ^ state));
            int sel = ((p | p) ^ p & 0x31c) & 3;
            switch (sel) {
                case 0: p -= seed * p ^ Integer.rotateLeft(state, u & 31); break;
                case 1: u ^= u + state; break;
                case 2: state = Integer.rotateRight(u, lov & 31); break;
                default: state -= state - seed; break;
            }
            // Three passes, with r = 2, 1, 0, each replacing p by one of two formulas, so only the
            // last pass's choice survives.
            for (int r = 2; r >= 0; r--) {
                if (((state | r) ^ state & 0x224) > p) {
                    p = (u + lov) * 419;
                }
                else {
                    p = p * state - Integer.rotateRight(p, u & 31);
                }
            }
            int w = u - (state * u + (Integer.reverse(u) ^ p));
            t = w - (w * state ^ (p ^ state));
        }
        return (long) (Integer.rotateLeft(p, 22) - t ^ state) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Reads the first 64 characters in forward order and closes a piece when bit 1 of the mix is
     * zero. Cut points come only from the mix, never from line-break characters.
     */
    public String[] splitLines(String input) {
        int state = seed;
        int t = Integer.reverse(state);
        t = t ^ 0x1c7ff1d;
        int p = 29884189;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int u = state - (state - ch);
            int w = p + (t - p ^ (p + p) * 159) - (u + 1) * 141;
            state = u - ((u | ch) ^ u & 0x39c) + ((t | seed) ^ t & 0x1f2);
            int r;
            // Taken when shifting t left by w & 31 reproduces w; only this branch folds ch into t.
            if (t << (w & 31) == w) {
                t ^= ch;
                r = w + seed * state;
            }
            else r = w ^ (t + t ^ t >> (state & 31));
            p = r + ((r | r) ^ r & 0x175);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(p, 20) - t ^ state) & 2) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Places each of the first 32 keys, stored as k ^ t rather than as the raw key, into bucket
     * 0..3 in a TreeMap that iterates buckets in ascending order. A bucket that gets no element
     * does not appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] keys) {
        int state = seed;
        int t = Integer.reverse(state);
        t = t ^ 0x1c7fec8;
        int p = 29884104;
        int lim = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            int k = keys[i];
            int u = state - ((t ^ seed) + (p - state));
            p = (p ^ k) + Integer.rotateLeft(u, seed & 31);
            state = u - (p - seed);
            int m = 3;
            // Three rounds, with m = 3, 2, 1, each rebuilding t from the top bit of state and from
            // p.
            do {
                t = Integer.highestOneBit(state) ^ p;
                state = (t + m) * 487 - (p >> (state & 31));
            } while (--m > 0);
            // Clearing the sign bit before % 4 keeps the bucket non-negative: a mix of -1 becomes
            // 0x7fffffff, giving bucket 3 rather than -1.
            int bucket = ((Integer.rotateLeft(p, 10) ^ state ^ t) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(k ^ t);
        }
        return map;
    }

    /**
     * Counts the first 32 strings under derived keys, in first-insertion order. A null string
     * hashes as 0 and its base is the empty string.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int p = Integer.reverseBytes(state);
        int t = 29884528;
        p = p ^ 0x1c80070;
        int lim = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = arr[i];
            int key = (s == null ? 0 : s.hashCode());
            if ((state ^ key) >= t) {
                p += t - key;
                state += state - seed;
            } else {
                t -= (p | p) ^ p & 0x36f ^ ((t | key) ^ t & 0x1da);
            }
            int u = (state | state) ^ state & 0x11a;
            t += Integer.reverse(key) ^ state ^ u;
            // Resets state to seed on every element, so only t and p carry history from earlier
            // strings into later ones.
            state -= state - seed;
            for (int mm = 0; mm < 2; mm++) {
                 if ((state ^ state) > state) t -= (state | state) ^ state & 0x3d;
                 else p += (state >> (t & 31)) + Integer.rotateLeft(state, seed & 31);
            }
            p -= t ^ t;
            String bs = arr[i];
            String base = (bs == null ? "" : bs.trim());
            // The suffix is in 0..31 and prints as one or two hex digits, such as 31 becoming
            // "1f".
            int suffix = ((Integer.rotateLeft(t, 23) + p ^ state) & 31);
            String k = base + Integer.toHexString(suffix);
            Integer cur = map.get(k);
            int n = 1;
            // A repeated derived key adds to its count: "a" seen twice with suffix 5 both times
            // stores "a5" with count 2.
            if (cur != null) n += cur;
            map.put(k, n);
        }
        return map;
    }
}
