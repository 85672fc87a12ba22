package app.hash41;

import app.hash35.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class Mixer {
    /**
     * Every method mixes seed into its result, so changing this public field changes all outputs.
     * Methods read it at several points, so a change made during a call can affect that call. With
     * the default value, seed & 0x1F is 28 (274172 = 32 * 8567 + 28). All arithmetic is int and
     * wraps silently. Inputs are capped at 64 characters, 32 array elements or 16 x 16 matrix
     * cells, and null is treated as empty. Precedence matters throughout: + and - bind tighter
     * than &, & tighter than ^, and ^ tighter than |. So (h | seed) ^ h & 0x2CC means (h | seed) ^
     * (h & 0x2CC), and rotateLeft(h, 22) - mix ^ k means (rotateLeft(h, 22) - mix) ^ k. Java
     * already reduces int shift distances to 0..31, so the & 0x1F masks only state that range.
     */
    public int seed = 274172;
    public final long salt;

    public Mixer() {
        salt = 643676160L;
    }

    /**
     * Only key, seed and the first 64 characters matter, read from last to first. Strings that
     * share their first 64 characters hash equal, and null hashes like "".
     */
    public int hashStringKeyed(String input, int key) {
        int k = key ^ seed;
        int h = 643677018;
        int mix = Integer.reverseBytes(k) ^ 0x265DBB5A;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int[] parts = new int[2];
            h -= (h | seed) ^ h & 0x2CC;
            parts[0] = (seed | k) ^ k & 0xE7;
            parts[1] = Integer.rotateRight(h, k & 0x1F);
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
            }
            int t = c + k;
            mix = t - (((t | k) ^ t & 0x98) + (Integer.highestOneBit(k) ^ k));
            for (int j = 0; j < 3; j++) {
                int p;
                int q;
                if (k - j > 10) {
                    p = Integer.highestOneBit(h) ^ h;
                    q = k << (mix & 0x1F);
                } else {
                    p = (k | j) ^ k & 0x2D5;
                    q = seed ^ h;
                }
                h ^= p - q;
            }
        }
        return Integer.rotateLeft(h, 22) - mix ^ k;
    }

    /**
     * Characters are visited from last to first and appended in that order. Joining the chunks
     * therefore gives the reverse of the first 64 characters: "abc" may split as ["cb", "a"] but
     * always joins to "cba". No chunk is empty, because a chunk closes only right after an append
     * and the tail is added only when non-empty. Null or empty input gives an empty list. charAt
     * works on UTF-16 code units, so a surrogate pair can be split across chunks and reversed.
     */
    public List<String> splitIntoChunks(String input) {
        int acc = seed;
        int h = 643676796;
        int mix = Integer.bitCount(acc) ^ 0x265DBA7C;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h + (acc + mix ^ Integer.rotateRight(mix, seed & 0x1F));
            int u = mix ^ acc * t;
            h = t ^ t - seed + Integer.rotateRight(acc, seed & 0x1F);
            int b = u ^ (h - u ^ acc - c);
            switch ((b ^ b) & 3) {
                case 0:
                    acc += Integer.rotateRight(b, seed & 0x1F);
                    break;
                case 1:
                    b += h * h;
                    break;
                case 2:
                    acc -= (b + b) * 9 + ((b | b) ^ b & 0x1BC);
                    break;
                case 3:
                    b -= Integer.rotateRight(acc, c & 0x1F) ^ (b ^ acc);
                    break;
                default:
                    h = (acc | b) ^ acc & 0x3DF;
                    break;
            }
            mix = b - (h + acc);
            cur.append(c);
            // A boundary comes from one bit of the mixed state, not from any delimiter. Chunk
            // lengths therefore depend on seed and on every character seen so far.
            if (((Integer.rotateLeft(h, 5) - mix ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * At most 16 rows and 16 columns per row are read, and jagged rows are accepted. A null or
     * empty row leaves the state unchanged, so {r1, null, r2} hashes like {r1, r2}. A null matrix
     * returns the packed initial state.
     */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int h = 643676413;
        int mix = Integer.bitCount(acc) ^ 0x265DB8FD;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                if ((mix ^ seed) > h) {
                    mix += (acc + h) * 177;
                    h -= acc * seed - (acc - mix);
                } else {
                    acc = (mix | seed) ^ mix & 0x186;
                }
                mix = seed + acc - (mix + mix) * 881;
                int t = acc ^ (Integer.bitCount(h) ^ h);
                h ^= mix ^ t ^ t - mix;
                for (int k = 0; k < 3; k++) {
                    t ^= h + t;
                    mix += t - t;
                }
                acc = t + (v ^ t ^ Integer.rotateLeft(mix, seed & 0x1F));
            }
        }
        // Packs two 32-bit words into one long. Shift binds tighter than ^ and & binds tighter
        // than ^, so this reads (X << 32) ^ (h & 0xFFFFFFFFL): the high half is the rotated term
        // and the low half is h. The mask stops sign extension. With h = -1 the low term is
        // 0x00000000FFFFFFFF, but an unmasked (long) -1 would invert every high bit. The other
        // methods that return a packed long rely on the same rule.
        return (long) (Integer.rotateLeft(h, 21) - mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * The values sorted are the mixed words built in the first loop. The result has min(length,
     * 32) entries, and the input array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int h = Integer.bitCount(acc) ^ 0x265DB989;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = 643676553 - acc;
            for (int k = 0; k < 4; k++) {
                h >>= seed & 0x1F;
            }
            int u = h - (t ^ seed * h) ^ Integer.highestOneBit(643676553);
            acc -= ((acc | 0x265DB989) ^ acc & 0x191) - ((acc | u) ^ acc & 0x139);
            h = u + ((acc | u) ^ acc & 0x372);
            out[i] = Integer.rotateLeft(643676553, 4) - h ^ acc;
        }
        // Selection sort. For n = 32 it makes at most 32 * 31 / 2 = 496 comparisons. The strict
        // comparison keeps the earliest of equal candidates, and the swap when best == i is
        // harmless.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (cond) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * out[i] is the running total after i + 1 elements and depends only on seed and arr[0..i].
     * Appending elements never changes earlier entries. The long subtraction wraps on overflow.
     */
    public long[] cumulativeHashes(int[] arr) {
        int acc = seed;
        int h = 643676296;
        int mix = Integer.reverse(acc) ^ 0x265DB888;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            h ^= (acc ^ seed) + (acc ^ mix);
            int p = mix + (seed * mix + ((acc | h) ^ acc & 0x2F2));
            int q = acc - ((acc + h) * 815 + (Integer.bitCount(h) ^ h));
            int t = h + x;
            switch (t & 3) {
                case 0:
                    p += p * q;
                    break;
                case 1:
                    q ^= Integer.rotateLeft(h, x & 0x1F);
                    break;
                case 2:
                    h = h + q ^ t * 107;
                    break;
                case 3:
                    q = (p >> (h & 0x1F)) + (h >> (p & 0x1F));
                    break;
                default:
                    p += Integer.rotateLeft(q, p & 0x1F);
                    break;
            }
            mix = p ^ seed;
            for (int k = 0; k < 3; k++) {
                h -= Integer.highestOneBit(mix) ^ q;
                q ^= q * h - (q << (q & 0x1F));
            }
            acc = q - Integer.rotateRight(q, h & 0x1F);
            total -= (long) (Integer.rotateLeft(h, 2) ^ acc ^ mix) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Same chunk rules as splitIntoChunks: reversed visit order, no empty chunks, and an empty
     * array for null or empty input.
     */
    public String[] splitChunksArray(String input) {
        int acc = seed;
        int h = 643676822;
        int mix = Integer.reverse(acc) ^ 0x265DBA96;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = mix ^ h + c;
            int u = t ^ (t + h) * 323;
            mix = u + (u + u);
            acc -= h - seed;
            for (int k = 0; k < 3; k++) {
                acc += (h + acc) * 797;
                h += mix + acc ^ Integer.rotateRight(mix, acc & 0x1F);
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 9) - mix ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Only the first 16 columns of a row are read, from right to left. For a row of length 20 the
     * indices go 15 down to 0, and columns 16 to 19 never affect the result.
     */
    public long hashMatrixReverse(int[][] m) {
        int acc = seed;
        int h = 643676930;
        int mix = Integer.reverse(acc) ^ 0x265DBB02;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                // The body runs exactly once, with k = 0.
                for (int k = 0; k >= 0; k--) {
                    if (h - k != acc) {
                        acc += Integer.rotateLeft(h, acc & 0x1F) + (acc - acc);
                    } else {
                        mix += mix >>> (k & 0x1F);
                    }
                }
                int t = h + ((mix + mix) * 987 + (h - seed));
                int u = Integer.rotateRight(acc, mix & 0x1F) + (t - acc);
                h = t ^ t - u - (t - mix);
                acc = u - ((u | u) ^ u & 0xE0 ^ (Integer.lowestOneBit(u) ^ h));
            }
        }
        return (long) (Integer.rotateLeft(h, 8) - mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Depends only on x and seed; there is no other state.
     */
    public int mixInt(int x) {
        int k = seed ^ x;
        int r = Integer.reverse(k) ^ 0x265DBAF6;
        int p = r ^ r - r + x * 643676918;
        int q = k - (k - p - (k << (seed & 0x1F)));
        int h = 643676918 + ((q ^ q) + (p + q));
        for (int j = 3; j > 0; j--) {
            if (p + p < p) {
                p += (Integer.reverseBytes(seed) ^ h) + (q ^ p);
            } else {
                q <<= j & 0x1F;
            }
        }
        return q ^ Integer.rotateLeft(h, 3) + p;
    }

    /**
     * Returns the last index i < 32 whose mixed word equals needle, or -1. The test compares the
     * derived word with needle, not haystack[i], and a later hit overwrites an earlier one. The
     * state carries from element to element, so a match at i depends on all earlier elements.
     */
    public int findIndexOfMatch(int[] haystack, int needle) {
        int target = seed ^ needle;
        int h = 643676555;
        int mix = Integer.reverse(target) ^ 0x265DB98B;
        int count = haystack == null ? 0 : Math.min(haystack.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int v = haystack[i];
            int shift = v & 0x1F;
            int p = mix - (target << shift);
            int q = h - (target * p + (target >> (seed & 0x1F)));
            for (int k = 0; k < 4; k++) {
                p += q >> shift;
                target = (p + p) * 423;
            }
            mix = p ^ target >> (p & 0x1F);
            int w = q + (Integer.highestOneBit(mix) ^ mix);
            switch (target - seed & 3) {
                case 0:
                    w ^= v * mix;
                    break;
                case 1:
                    mix *= mix;
                    break;
                default:
                    mix -= ((target | w) ^ target & 0x267) + ((mix | target) ^ mix & 0x101);
                    break;
            }
            h = w + ((mix >>> (target & 0x1F)) + Integer.rotateLeft(w, w & 0x1F));
            if ((Integer.rotateLeft(h, 13) - mix ^ target) == needle) result = i;
        }
        return result;
    }

    /**
     * Elements are visited from last to first, so within a bucket the values appear in reverse
     * array order. Stored values are v ^ mix, not v. The TreeMap keys lie in 0..3, appear only
     * when hit, and iterate in ascending order. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int acc = seed;
        int h = 643676991;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBB3F;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int shift = mix & 0x1F;
            Integer.rotateRight(h, shift);
            for (int k = 0; k < 3; k++) {
                acc ^= Integer.rotateRight(h, acc & 0x1F) ^ seed * mix;
            }
            for (int k = 3; k >= 0; k--) {
                if (acc >> shift <= k) {
                    acc += mix - seed;
                } else {
                    acc ^= Integer.rotateRight(mix, shift) + (acc << (k & 0x1F));
                }
            }
            int t = mix + (mix ^ h);
            int u = t + ((acc ^ t) + (Integer.reverse(t) ^ acc));
            mix = u & 0xE9 ^ (u | v);
            acc ^= Integer.lowestOneBit(acc) ^ h ^ acc + v;
            h -= h - acc;
            // The sign bit is cleared before % so the bucket stays in 0..3. Java's % takes the
            // sign of the dividend, so -7 % 4 is -3, while (-7 & 0x7FFFFFFF) % 4 is 2147483641 % 4
            // = 1.
            int bucket = ((Integer.rotateLeft(h, 11) - mix ^ acc) & 0x7FFFFFFF) % 4;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }
            lst.add(v ^ mix);
        }
        return map;
    }

    /**
     * Keys lie in 0..9 in ascending order, and values are stored as v ^ mix in array order.
     */
    public Map<Integer, List<Integer>> bucketByHashMod10(int[] arr) {
        int acc = seed;
        int h = 643676661;
        int mix = Integer.bitCount(acc) ^ 0x265DB9F5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = arr[i];
            int shift = acc & 0x1F;
            h = h + (Integer.rotateRight(mix, shift) + (mix - seed))
                    - (Integer.rotateLeft(acc, v & 0x1F) + Integer.rotateLeft(mix, shift));
            mix += Integer.rotateRight(acc, mix & 0x1F) - (h >> shift);
            parts[0] = mix - h;
            parts[1] = (acc | h) ^ acc & 0x1BE;
            parts[2] = (acc | seed) ^ acc & 0x2E9;
            parts[3] = seed * mix;
            for (int k = 0; k < 4; k++) {
                mix += h << (parts[k] & 0x1F);
            }
            int bucket = ((Integer.rotateLeft(h, 21) - mix ^ acc) & 0x7FFFFFFF) % 10;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }
            lst.add(v ^ mix);
        }
        return map;
    }

    /**
     * Characters are visited last to first, so the words join to the reverse of the first 64
     * characters. No word is empty.
     */
    public String[] splitWords(String input) {
        int acc = seed;
        int h = 643676739;
        int mix = Integer.bitCount(acc) ^ 0x265DBA43;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                mix ^= (Integer.highestOneBit(seed) ^ h) + (Integer.reverseBytes(c) ^ mix);
                h ^= acc - seed - ((seed | h) ^ h & 0x317);
            }
            int t = mix + ((acc ^ acc) + mix * seed);
            h += (t + c) * 705;
            mix = t + ((acc + acc) * 3 - seed * acc);
            cur.append(c);
            if (((Integer.rotateLeft(h, 5) - mix ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Characters are visited last to first, so the chunks join to the reverse of the first 64
     * characters. No chunk is empty.
     */
    public String[] splitQuads(String input) {
        int acc = seed;
        int h = 643677032;
        int mix = Integer.bitCount(acc) ^ 0x265DBB68;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            switch (acc >>> (mix & 0x1F) & 3) {
                case 0:
                    h = mix >> (seed & 0x1F);
                    break;
                case 1:
                    acc = (h >>> (c & 0x1F)) - (Integer.highestOneBit(mix) ^ mix);
                    break;
                case 2:
                    mix = (mix + acc) * 795 + (acc ^ mix);
                    break;
                default:
                    mix -= h - seed ^ (Integer.reverseBytes(mix) ^ h);
                    break;
            }
            int[] parts = new int[2];
            int t = h + ((Integer.highestOneBit(c) ^ h) + (h + h));
            parts[0] = acc - t;
            parts[1] = (acc + acc) * 931;
            for (int k = 0; k < 2; k++) {
                mix += seed + acc ^ (parts[k] ^ mix);
            }
            h = t + acc * t;
            mix += acc ^ acc;
            acc ^= (mix + mix) * 775;
            cur.append(c);
            if (((Integer.rotateLeft(h, 10) + mix ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the highest index among the first 32 whose mixed word equals needle, or -1.
     */
    public int lastIndexOfMatch(int[] arr, int needle) {
        int target = seed ^ needle;
        Integer.reverse(target);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        int h = 643676916;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = h - (h ^ v);
            int u = (seed + t) * 851;
            for (int k = 0; k < 2; k++) {
                int w = t * u;
                target = w - t + ((w | u) ^ w & 0x1CD);
            }
            int q;
            if (Integer.rotateLeft(target, t & 0x1F) <= 12) {
                q = u + Integer.rotateRight(t, v & 0x1F);
                target = (target + target) * 977;
            } else {
                q = u - ((seed | t) ^ t & 0x3D4);
            }
            h = t - (t - v ^ (t ^ q));
            if ((Integer.rotateLeft(h, 8) ^ target ^ q) == needle) last = i;
        }
        return last;
    }

    /**
     * Each long is folded to 32 bits by XOR-ing its halves: 0x0000000100000002L folds to 3, and so
     * does 0x0000000200000001L. Values whose folds match feed the state identically.
     */
    public long hashLongs(long[] arr) {
        int acc = seed;
        int h = 643676891;
        int mix = Integer.reverse(acc) ^ 0x265DBADB;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            int t = acc ^ (seed ^ acc) + (h + mix);
            h += (t + folded) * 279;
            int u = t + (mix - mix);
            for (int k = 0; k < 3; k++) {
                h -= seed * mix ^ (Integer.lowestOneBit(folded) ^ h);
                u -= ((seed | u) ^ u & 0x1E0) + h * h;
            }
            switch ((Integer.reverseBytes(u) ^ u) & 3) {
                case 0:
                    mix ^= mix >>> (h & 0x1F);
                    break;
                case 1:
                    h -= (Integer.highestOneBit(folded) ^ u) + (h - h);
                    break;
                case 2:
                    u -= (Integer.bitCount(u) ^ h) - u * h;
                    break;
                case 3:
                    u = Integer.reverse(u) ^ mix;
                    break;
                default:
                    u ^= h + h;
                    break;
            }
            acc = u - ((Integer.reverseBytes(h) ^ u) + (mix ^ h));
        }
        return (long) (Integer.rotateLeft(h, 17) + mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * A new MixHasher2 is built on every call. The result depends on its mixInt(x) output as well
     * as on seed.
     */
    public int mixViaExternal(int x) {
        MixHasher2 mh = new MixHasher2();
        int ext = mh.mixInt(x);
        int k = seed ^ ext;
        int h = 643677055;
        int mix = Integer.reverse(k) ^ 0x265DBB7F;
        // The body runs exactly once.
        for (int i = 0; i < 1; i++) {
            mix += mix << (seed & 0x1F);
            h += mix - k - (k + h);
        }
        int t = (h ^ (seed ^ h ^ h - ext)) + (k - k);
        int g;
        if (k * k <= 10) {
            int u = t + (t ^ ext ^ (t ^ t));
            g = u ^ (Integer.bitCount(k) ^ mix) + (ext ^ u);
        } else {
            g = Integer.rotateLeft(mix, ext & 0x1F);
        }
        int w = (k ^ (mix * g ^ k + k)) - ((g | mix) ^ g & 0x35B);
        return Integer.rotateLeft(g ^ mix - g, 15) - mix ^ w;
    }

    /**
     * Each element's factor comes from state that depends only on seed and the element's position,
     * so a given position always scales by the same amount. The output length is min(length, 32),
     * and the input array is only read.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = seed;
        int h = 643676830;
        int mix = Integer.bitCount(acc) ^ 0x265DBA9E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            h -= mix ^ acc;
            Integer.reverseBytes(h);
            Integer.highestOneBit(seed);
            mix = Integer.lowestOneBit(acc) ^ h;
            for (int j = 0; j < 2; j++) {
                mix = mix + (h - seed) + (Integer.rotateLeft(acc, seed & 0x1F) + (acc + j) * 133);
            }
            // The multiplier ((x & 0x7F) + 1) lies in 1..128. The divisor is at least 1, so there
            // is never a division by zero. mix is widened to double before Math.abs because
            // Math.abs(Integer.MIN_VALUE) stays negative as an int; as a double it gives
            // 2147483648.0 + 1. NaN and infinities pass through, and a zero keeps its sign.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 19) ^ acc ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Each visited character adds 1..4 to a bin, so the 11 bins sum to between n and 4n (at most
     * 256). Empty input leaves all bins zero.
     */
    public int[] bucketMod11(String input) {
        int acc = seed;
        int h = 643677034;
        int mix = Integer.bitCount(acc) ^ 0x265DBB6A;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            switch (acc >> (seed & 0x1F) & 3) {
                case 0: {
                    int shift = h & 0x1F;
                    mix ^= (h >> shift) - (acc << shift);
                    break;
                }
                case 1:
                    mix -= acc;
                    break;
                case 2:
                    mix = (mix >> (acc & 0x1F)) - (mix - mix);
                    break;
                default:
                    h -= (mix | mix) ^ mix & 0x9E;
                    break;
            }
            int t = mix + acc;
            h = h + t * 685 + (acc - acc);
            int u = acc ^ t;
            for (int k = 0; k < 2; k++) {
                mix -= u ^ mix;
            }
            acc = u ^ (h ^ u ^ h - h);
            // The index is built like the TreeMap bucket keys: the sign bit is cleared so % 11
            // stays in 0..10.
            out[((Integer.rotateLeft(h, 1) - mix ^ acc) & 0x7FFFFFFF) % 11] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Each row is read from right to left within its first 16 columns. Null rows are skipped
     * without changing the state.
     */
    public long hashMatrixMixed(int[][] m) {
        int acc = seed;
        int h = 643676700;
        int mix = Integer.bitCount(acc) ^ 0x265DBA1C;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                for (int k = 0; k < 2; k++) {
                    if ((acc ^ acc) > mix) {
                        mix ^= mix * mix;
                    } else {
                        h -= h - mix;
                    }
                }
                int t = h + (mix - mix);
                mix = (mix + t) * 631;
                acc += Integer.bitCount(v) ^ t ^ mix - seed;
                for (int k = 2; k >= 0; k--) {
                    int u = t ^ (acc + t) * 965;
                    t = u - (Integer.rotateRight(u, u & 0x1F) + (u - k));
                }
                h = Integer.rotateLeft(t, acc & 0x1F) ^ mix << (t & 0x1F);
            }
        }
        return (long) (Integer.rotateLeft(h, 23) + mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Characters are visited last to first, so the tokens join to the reverse of the first 64
     * characters. No token is empty.
     */
    public List<String> splitTokens(String input) {
        int acc = seed;
        int h = 643676721;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBA31;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc ^ seed ^ ((acc | h) ^ acc & 0x2B0);
            switch ((t + seed) * 867 & 3) {
                case 0:
                    mix -= seed * mix - ((mix | h) ^ mix & 0x227);
                    break;
                case 1:
                case 2:
                    break;
                default:
                    mix = t + c ^ (h & 0x1B0 ^ (h | seed)) ^ mix;
                    break;
            }
            h = (mix ^ mix) + Integer.rotateRight(mix, c & 0x1F);
            acc = mix ^ h;
            cur.append(c);
            if (((Integer.rotateLeft(h, 22) - mix ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Each row is read from right to left within its first 16 columns. Null rows are skipped
     * without changing the state.
     */
    public long hashMatrixAlt(int[][] m) {
        int acc = seed;
        int h = 643677050;
        int mix = Integer.bitCount(acc) ^ 0x265DBB7A;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                acc = Integer.rotateRight(mix, mix & 0x1F);
                int p = mix + (h >> (h & 0x1F));
                int q = h ^ acc + h;
                int t;
                if ((acc ^ v) >= v) {
                    acc = Integer.rotateLeft(acc, acc & 0x1F);
                    t = p + q ^ acc - acc;
                } else {
                    t = (Integer.reverseBytes(p) ^ acc) + (p ^ p);
                }
                int u = t ^ q;
                for (int k = 0; k < 4; k++) {
                    p -= (u | seed) ^ u & 0x24D;
                    acc ^= ((seed | p) ^ p & 0x14) - ((acc | acc) ^ acc & 0xC6);
                }
                mix = p + ((Integer.bitCount(acc) ^ acc) - (u + acc) * 757);
                h = (acc >>> (mix & 0x1F)) + (u ^ Integer.reverse(mix));
            }
        }
        return (long) (Integer.rotateLeft(h, 10) + mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Depends only on x and seed.
     */
    public int mixValue(int x) {
        int k = seed ^ x;
        int r = Integer.reverseBytes(k) ^ 0x265DBA19;
        int h = 643676697 + ((r | k) ^ r & 0x319);
        switch (h - r & 3) {
            case 0:
                r ^= (h + r) * 633;
                break;
            case 1:
                h ^= (k | x) ^ k & 0x12D;
                break;
            case 2:
                h += h << (seed & 0x1F);
                break;
            default:
                k ^= Integer.reverse(seed) ^ r;
                break;
        }
        int p = k + Integer.rotateLeft(k, seed & 0x1F);
        int q = h + (p << (p & 0x1F));
        for (int j = 0; j < 2; j++) {
            int t = q ^ ((q | seed) ^ q & 0x224);
            q = t - (t - r - (seed + r));
        }
        return p ^ Integer.rotateLeft(q, 10) - x * p;
    }

    /**
     * a and b meet in k through XOR, but a alone also drives shift and the switch, so swapping the
     * arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        int r = Integer.reverseBytes(k) ^ 0x265DB8E7;
        int h = 643676391 - (Integer.rotateRight(k, seed & 0x1F) ^ 643676391 * r);
        int shift = a & 0x1F;
        int p = k - (r + seed - (seed + h)) - Integer.rotateRight(r, shift);
        switch ((a ^ h) & 3) {
            case 0:
                h ^= p + p - r * h;
                break;
            case 1:
                p ^= p << (seed & 0x1F) ^ (r ^ seed);
                break;
            case 2:
                p -= Integer.rotateRight(r, r & 0x1F) - (p + r) * 565;
                break;
            default:
                h = (p >>> (seed & 0x1F)) - Integer.rotateLeft(r, shift);
                break;
        }
        int q = p + seed * p;
        if (((q | r) ^ q & 0x348) <= 0) {
            r ^= (Integer.reverse(h) ^ r) - ((seed | h) ^ h & 0x28F);
        } else {
            q = Integer.rotateLeft(q, 0);
        }
        return Integer.rotateLeft(h, 20) - r ^ q;
    }

    /**
     * count is clamped to 0..64, so a negative count gives an empty list. count also enters k, so
     * the list for count 3 is not guaranteed to match the first three entries for count 4.
     */
    public List<Long> generateLongs(int count) {
        int k = seed ^ count;
        int h = 643676878;
        int mix = Integer.reverse(k) ^ 0x265DBACE;
        List<Long> out = new ArrayList<Long>();
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int back = c - 1 - i;
            k += Integer.reverseBytes(seed) ^ k;
            for (int j = 0; j < 4; j++) {
                if ((mix ^ mix) == 16) {
                    h = (k | mix) ^ k & 0x148;
                } else {
                    mix -= k * mix;
                }
            }
            int t = h ^ mix - seed;
            for (int j = 0; j < 4; j++) {
                if (k * j != t) {
                    t += (k ^ mix) + (t >> (back & 0x1F));
                } else {
                    t = t & 0x10C ^ (t | mix) ^ seed + mix;
                }
            }
            h = t + (k * k ^ k * t);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 22) ^ k ^ mix) << 32 ^ h & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed words for elements 0..i. As with cumulativeHashes, earlier
     * entries do not depend on later elements.
     */
    public long[] cumulativeXor(int[] arr) {
        int acc = seed;
        int h = 643677051;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBB7B;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = acc ^ (mix << (seed & 0x1F) ^ (mix ^ acc));
            int q = (h + seed) * 27 + (v ^ p);
            for (int k = 0; k < 4; k++) {
                p += Integer.rotateLeft(mix, mix & 0x1F) - (q - mix);
                mix ^= Integer.reverseBytes(seed) ^ q;
            }
            h = mix >>> (seed & 0x1F);
            acc = p ^ mix;
            total ^= (long) (Integer.rotateLeft(h, 9) + mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Each key is the trimmed string plus a hex suffix in "0".."1f", taken from the running state.
     * Equal strings at different positions can therefore land under different keys. Because the
     * suffix has one or two digits, "a" + "1f" and "a1" + "f" both give "a1f" and share a count. A
     * null element counts as "". LinkedHashMap keeps keys in first-seen order, and every count is
     * at least 1.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int h = 643676871;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBAC7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            int t = h + mix * mix;
            int u = acc >> (hash & 0x1F);
            for (int k = 0; k < 4; k++) {
                if ((u + seed) * 655 != t) {
                    acc += (u + u) * 227;
                } else {
                    u += acc;
                }
            }
            h = t ^ ((t | seed) ^ t & 0x29D);
            acc -= (Integer.lowestOneBit(u) ^ h) - (u + h);
            mix = h - acc;
            StringBuilder sk = new StringBuilder();
            sk.append(arr[i] == null ? "" : arr[i].trim());
            sk.append(Integer.toHexString((Integer.rotateLeft(h, 22) ^ acc ^ mix) & 0x1F));
            String key = sk.toString();
            Integer prev = map.get(key);
            map.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return map;
    }

    /**
     * Depends only on a, b and seed.
     */
    public int combine(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.bitCount(h);
        for (int i = 0; i < 3; i++) {
            h -= 643676334 << (h & 0x1F);
        }
        int p = (seed + h) * 543 ^ 0x265DB88C;
        int q = h - (Integer.rotateLeft(h, a & 0x1F) ^ 0x265DB884);
        int t = Integer.highestOneBit(643676334) ^ q;
        int mix = t - (q + seed) * 657;
        int w = p - mix * mix;
        if (q + a > a) {
            int u = a * w ^ q;
            q = Integer.highestOneBit(mix) ^ u ^ u;
        } else {
            mix += Integer.reverse(seed) ^ w;
        }
        return Integer.rotateLeft(mix, 9) + w ^ q;
    }

    /**
     * Same scheme as bucketMod11 with 8 bins in character order. The bins sum to between n and 4n.
     */
    public int[] histogram8(String input) {
        int acc = seed;
        int h = 643676381;
        int mix = Integer.reverse(acc) ^ 0x265DB8DD;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            mix -= (Integer.bitCount(acc) ^ mix) + (mix + acc);
            acc += (mix + acc) * 413 + (mix - acc);
            int t;
            if (mix + acc < mix) {
                t = h + (mix + c) * 867;
                mix += Integer.rotateRight(mix, c & 0x1F) - (Integer.highestOneBit(seed) ^ mix);
            } else {
                t = h + mix * acc;
            }
            h = Integer.rotateRight(mix, t & 0x1F) - Integer.rotateLeft(mix, seed & 0x1F);
            int u = h + mix;
            for (int k = 0; k < 4; k++) {
                acc -= u * 637;
            }
            out[((Integer.rotateLeft(h, 25) - mix ^ acc) & 0x7FFFFFFF) % 8] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Keys lie in 0..13 in ascending order, and values are stored as v ^ mix in array order.
     */
    public Map<Integer, List<Integer>> bucketMod14(int[] arr) {
        int acc = seed;
        int h = 643676870;
        int mix = Integer.reverse(acc) ^ 0x265DBAC6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix -= ((h | h) ^ h & 0x31) - Integer.rotateRight(mix, acc & 0x1F);
            int t = mix ^ mix;
            acc = t + (t * mix ^ (mix + h) * 93);
            for (int k = 0; k < 2; k++) {
                int u;
                if (acc * acc <= h) {
                    mix += acc;
                    u = acc ^ h;
                } else {
                    u = seed * mix ^ (h + acc) * 735;
                }
                mix += u;
            }
            h = mix - seed ^ ((mix | acc) ^ mix & 0x112);
            int bucket = ((Integer.rotateLeft(h, 2) - mix ^ acc) & 0x7FFFFFFF) % 14;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }
            lst.add(v ^ mix);
        }
        return map;
    }

    /**
     * Characters are visited last to first, so the chunks join to the reverse of the first 64
     * characters. A boundary needs three state bits to be zero.
     */
    public String[] splitOctets(String input) {
        int acc = seed;
        int h = 643676791;
        int mix = Integer.reverse(acc) ^ 0x265DBA77;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char c = s.charAt(idx);
            // With the default seed this shifts by 28 bits, since 274172 & 0x1F = 28.
            h <<= seed & 0x1F;
            int t = (mix ^ seed + h) + (acc ^ h);
            mix = t ^ t * acc;
            acc += mix << (c & 0x1F);
            for (int k = 2; k >= 0; k--) {
                acc = Integer.rotateLeft(acc, seed & 0x1F);
                h = Integer.reverseBytes(k) ^ acc;
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 28) + mix ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Entries are processed in the input map's iteration order, and the state carries across
     * entries, so each suffix depends on all earlier entries. String.valueOf turns a null key or
     * value into "null". The new key is prefix + key + hex suffix. toHexString prints no leading
     * zeros and prints negatives as 8 two's-complement digits, so the suffix is 1 to 8 digits. If
     * two entries yield the same key, the later value replaces the earlier one and the key keeps
     * its first position. The input map is only read. Null input gives an empty map, and a null
     * prefix adds nothing.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int h = 0x265DB8E3 ^ Integer.bitCount(acc);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String lead = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = h ^ acc ^ h * h;
            int shift = t & 0x1F;
            int keyShift = hash & 0x1F;
            h -= (h >> shift) + Integer.rotateLeft(h, keyShift);
            switch (t >>> shift & 3) {
                case 0:
                    Integer.reverseBytes(h);
                    break;
                case 1:
                    Integer.rotateRight(t, seed & 0x1F);
                    break;
                case 2:
                case 3:
                    break;
                default:
                    h = Integer.rotateLeft(h, keyShift);
                    break;
            }
            int u = (hash + acc) * 349 ^ ((acc | h) ^ acc & 0xA);
            for (int ii = 0; ii < 2; ii++) {
                int w = h ^ u >>> (h & 0x1F);
                h = w + (w + acc ^ ((acc | w) ^ acc & 0xBC));
            }
            String val = String.valueOf(e.getValue());
            StringBuilder sb = new StringBuilder();
            sb.append(lead);
            sb.append(k);
            sb.append(Integer.toHexString(Integer.rotateLeft(u ^ h, 12) + h ^ acc));
            out.put(sb.toString(), val);
        }
        return out;
    }

    /**
     * Same key layout as prefixKeys, but the suffix comes only from seed and the entry's position,
     * never from the key or value text.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
        int acc = seed;
        int h = 643676818;
        int mix = Integer.bitCount(acc) ^ 0x265DBA92;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String lead = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = acc ^ (h ^ acc ^ mix * acc);
            for (int j = 0; j < 2; j++) {
                if (h - h != h) {
                    t -= h << (t & 0x1F);
                } else {
                    h += mix ^ h;
                }
            }
            int u = mix + (t ^ t);
            mix = ((u | t) ^ t & 0x64) + (seed + u);
            h = Integer.rotateLeft(mix, t & 0x1F);
            acc = t + ((h >>> (seed & 0x1F)) - (t >>> (seed & 0x1F)));
            String val = String.valueOf(e.getValue());
            StringBuilder sb = new StringBuilder();
            sb.append(lead);
            sb.append(k);
            sb.append(Integer.toHexString(Integer.rotateLeft(h, 28) ^ acc ^ mix));
            out.put(sb.toString(), val);
        }
        return out;
    }

    /**
     * Only key, seed and the first 64 characters matter, read from first to last. Null hashes like
     * "".
     */
    public int hashStringSeeded(String input, int key) {
        int k = key ^ seed;
        int h = 643676180;
        int mix = Integer.bitCount(k) ^ 0x265DB814;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            if (h - c > c) {
                mix += k - c - (mix ^ mix);
                k ^= seed + k;
            } else {
                h += Integer.bitCount(h) ^ h;
            }
            int t = k + (k ^ h);
            k = t + (t * h + mix * c);
            h += k + c - Integer.rotateLeft(h, c & 0x1F);
            for (int j = 0; j < 4; j++) {
                int u = h ^ (mix - seed ^ ((k | seed) ^ k & 0x2BD));
                h = u ^ (Integer.reverseBytes(u) ^ u) - (k << (j & 0x1F));
            }
        }
        return Integer.rotateLeft(h, 10) ^ k ^ mix;
    }

    /**
     * Later hits overwrite found, so this returns the highest matching index among the first 32,
     * or -1.
     */
    public int findFirstMatch(int[] arr, int needle) {
        int target = seed ^ needle;
        int h = 643677026;
        int mix = Integer.reverse(target) ^ 0x265DBB62;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverseBytes(h) ^ mix) <= mix) {
                    mix ^= (h | h) ^ h & 0x94 ^ (Integer.reverseBytes(seed) ^ h);
                } else {
                    target -= seed + target;
                }
            }
            int t = (seed + mix) * 279;
            int u = Integer.bitCount(h) ^ mix ^ t;
            target -= u - target;
            h = u + (mix + mix) * 553;
            if ((Integer.rotateLeft(h, 9) - mix ^ target) == needle) { found = i; }
        }
        return found;
    }

    /**
     * Returns the highest index among the first 32 whose mixed word equals needle, or -1.
     */
    public int findLastMatch(int[] arr, int needle) {
        int target = seed ^ needle;
        int h = 643676907;
        int mix = Integer.reverse(target) ^ 0x265DBAEB;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = mix - ((Integer.reverseBytes(seed) ^ target) - Integer.rotateRight(mix, h & 0x1F));
            mix = t + ((target | t) ^ target & 0x1E5);
            for (int j = 0; j < 3; j++) {
                mix += target - h;
                h += mix ^ h;
            }
            h -= Integer.rotateRight(target, seed & 0x1F);
            if ((Integer.rotateLeft(h, 9) + mix ^ target) == needle) { found = i; }
        }
        return found;
    }

    /**
     * The output length is min(length, 32). Each input byte is sign-extended when mixed in, so
     * 0x80 contributes -128. The cast keeps only the low 8 bits of the word.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int k = key ^ seed;
        int h = 643676170;
        int mix = Integer.reverseBytes(k) ^ 0x265DB80A;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = h - ((k | k) ^ k & 0x2C3 ^ mix >> (k & 0x1F)) ^ (Integer.highestOneBit(mix) ^ mix);
            int u = mix ^ ((t | b) ^ t & 0xA3);
            for (int j = 0; j < 3; j++) {
                u = Integer.reverse(j) ^ k;
            }
            mix = u ^ u - b;
            h = t + (mix - k - (b + mix) * 491);
            out[i] = (byte) (Integer.rotateLeft(h, 28) ^ k ^ mix);
        }
        return out;
    }

    /**
     * Characters are read from first to last, so joining the chunks gives the first 64 characters
     * unchanged. No chunk is empty, and null or empty input gives an empty array.
     */
    public String[] splitByMask(String input) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x265DBBB8;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = Integer.highestOneBit(acc - (643677112 - h - (643677112 - seed))) ^ h;
            // c is promoted to an int in 0..65535 for the comparison.
            if ((t ^ seed) == c) {
                t = t * seed + (h << (seed & 0x1F));
                h -= h ^ 0x265DBBB8;
            } else {
                h ^= 643677112 * t ^ ((h | t) ^ h & 0x390);
            }
            acc = t ^ t;
            cur.append(c);
            if (((Integer.rotateLeft(643677112, 5) - h ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Only key, seed and the first 64 characters matter, read from last to first. Null hashes like
     * "".
     */
    public int hashStringWithSeed(String input, int key) {
        int k = key ^ seed;
        int h = 643676963;
        int mix = Integer.reverseBytes(k) ^ 0x265DBB23;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (h ^ h - k + (seed + mix)) * k;
            // The body runs exactly once, with j = 0.
            for (int j = 0; j >= 0; j--) {
                if (Integer.rotateLeft(t, j & 0x1F) >= k) {
                    mix ^= mix - seed ^ ((mix | seed) ^ mix & 0x33D);
                } else {
                    k -= (t | t) ^ t & 0x16F;
                }
            }
            if (mix >>> (c & 0x1F) >= k) {
                mix += t * k;
                k = (k + k) * 27;
            } else {
                t += seed ^ t;
            }
            k = k & 0x218 ^ (t | k) ^ mix << (mix & 0x1F);
            h = Integer.rotateRight(k, k & 0x1F);
        }
        return Integer.rotateLeft(h, 10) ^ k ^ mix;
    }

    /**
     * Each row is read from right to left within its first 16 columns. Null rows are skipped
     * without changing the state.
     */
    public long hashMatrixFour(int[][] m) {
        int acc = seed;
        int h = 643676712;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBA28;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                mix = (mix + h) * 155 + acc * h;
                int t = h + (mix - h + h * h);
                for (int k = 0; k < 4; k++) {
                    int u = t ^ acc >> (acc & 0x1F);
                    t = (u + acc) * 585 ^ u << (u & 0x1F);
                }
                int w = acc ^ acc - t;
                acc = w & 0xF5 ^ (w | w) ^ mix + t;
                Integer.rotateLeft(mix, seed & 0x1F);
                Integer.reverseBytes(seed);
                for (int k = 0; k < 3; k++) {
                    t >>= mix & 0x1F;
                }
                h = Integer.rotateRight(t, acc & 0x1F) ^ (acc + t) * 29;
            }
        }
        return (long) (Integer.rotateLeft(h, 2) ^ acc ^ mix) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Only key, seed and the first 64 characters matter, read from last to first. Null hashes like
     * "".
     */
    public int hashStringFolded(String input, int key) {
        int k = key ^ seed;
        int h = 643676352;
        int mix = Integer.reverseBytes(k) ^ 0x265DB8C0;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            k = k + Integer.rotateLeft(k, h & 0x1F) ^ (seed + mix ^ mix << (c & 0x1F));
            h -= Integer.lowestOneBit(k) ^ mix;
            for (int j = 0; j < 2; j++) {
                k += k - c;
                h -= (h | j) ^ h & 0x312 ^ h + h;
            }
            mix -= h + k ^ ((k | h) ^ k & 0x261);
        }
        return Integer.rotateLeft(h, 8) ^ k ^ mix;
    }

    /**
     * The table has 14 bins, and the index uses % 14 to match its length. The bins sum to between
     * n and 4n.
     */
    public int[] bucketMod7(String input) {
        int h = 643676487;
        int mix = Integer.reverseBytes(seed) ^ 0x265DB947;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[7 * 2];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = mix + mix;
            int p = (t * 893 - Integer.rotateRight(h, c & 0x1F)) * mix + (h - h);
            int q = t * 737;
            h = p - (q - p ^ p * p);
            if ((mix + q) * 357 >= c) {
                mix = mix + seed - Integer.rotateRight(h, q & 0x1F);
                q = (q << (h & 0x1F)) + (mix - seed);
            } else {
                h -= (Integer.bitCount(q) ^ q) + (q << (mix & 0x1F));
            }
            out[((Integer.rotateLeft(h, 2) + mix ^ q) & 0x7FFFFFFF) % 14] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Depends only on v and seed.
     */
    public int mixSingle(int v) {
        int[] parts = new int[3];
        int h = seed ^ v;
        int r = 0x265DBB9A ^ Integer.reverse(h);
        int muA = h + v + ((h | v) ^ h & 0x20C) + (h >> (h & 0x1F));
        int muB = h * v - r * muA;
        int muC = muA + muB * muA;
        parts[0] = v + muC;
        parts[1] = Integer.highestOneBit(muC) ^ muB;
        parts[2] = h + muB;
        for (int i = 0; i < 3; i++) {
            h += Integer.rotateRight(muC, h & 0x1F) + (muB - parts[i]);
        }
        return Integer.rotateLeft(muC, 8) ^ h ^ muB;
    }

    /**
     * Emits one character per input character, at most 64. Each character is ((x & 0x3F) + 32), so
     * it falls in ' ' (32) to '_' (95): low bits 0 give ' ' and 0x3F gives '_'.
     */
    public String transformString(String s) {
        int acc = seed;
        int h = 643676344;
        int mix = Integer.reverse(acc) ^ 0x265DB8B8;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            h ^= h >> (acc & 0x1F);
            int t = (acc + h) * 181;
            acc = t + (t * c ^ mix + t) ^ (mix >>> (h & 0x1F)) + (Integer.lowestOneBit(c) ^ mix);
            if ((Integer.lowestOneBit(h) ^ h) < acc) {
                mix = mix - (h - c) ^ (h + h) * 177;
            } else {
                acc -= mix - c ^ mix + h;
            }
            sb.append((char) (((Integer.rotateLeft(h, 16) ^ acc ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * The output length is min(length, 32), with the same factor ranges as scaleDoubles.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int acc = seed;
        int h = 643677070;
        int mix = Integer.bitCount(acc) ^ 0x265DBB8E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so the factor can vary with
            // the exact value, including between 0.0 and -0.0.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int t = mix ^ (h + h) * 189;
            int u;
            if (((h | seed) ^ h & 0x2FC) <= h) {
                h += acc + t;
                u = t ^ acc + acc;
            } else {
                u = t + ((h | acc) ^ h & 0x3C9);
            }
            mix = u - (acc >>> (lo & 0x1F));
            h ^= mix ^ acc;
            acc ^= acc * acc - Integer.rotateRight(mix, seed & 0x1F);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 18) + mix ^ acc) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Keys lie in 0..6 in ascending order, and values are stored as v ^ mix in array order.
     */
    public Map<Integer, List<Integer>> bucketMod7Map(int[] arr) {
        int acc = seed;
        int h = 643676815;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBA8F;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            switch ((mix + v) * 831 & 3) {
                case 0:
                    mix -= Integer.rotateLeft(acc, acc & 0x1F) - acc * h;
                    break;
                case 1:
                    acc ^= acc + acc;
                    break;
                case 2:
                    acc += (mix + mix) * 885 - (Integer.reverseBytes(acc) ^ mix);
                    break;
                case 3:
                    acc -= (Integer.highestOneBit(seed) ^ acc) - (mix >>> (acc & 0x1F));
                    break;
                default:
                    acc -= (acc + mix) * 165;
                    break;
            }
            int t = mix + ((mix + v) * 265 - (h + h));
            acc ^= acc ^ acc;
            int u = h + (Integer.lowestOneBit(v) ^ acc);
            mix = t ^ (t + acc ^ seed * u);
            for (int k = 0; k < 2; k++) {
                u ^= acc * acc;
                mix -= u + mix - Integer.rotateLeft(mix, u & 0x1F);
            }
            h = u - (u ^ acc);
            int bucket = ((Integer.rotateLeft(h, 31) - mix ^ acc) & 0x7FFFFFFF) % 7;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                m.put(bucket, lst);
            }
            lst.add(v ^ mix);
        }
        return m;
    }

    /**
     * Only base, seed and the first 64 characters matter, read from first to last. Null folds like
     * "".
     */
    public int foldString(String input, int base) {
        int k = base ^ seed;
        int h = 643677057;
        int mix = Integer.reverse(k) ^ 0x265DBB81;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix ^ k;
            mix -= seed ^ mix;
            for (int j = 0; j < 4; j++) {
                k -= (mix >>> (k & 0x1F)) - (Integer.reverseBytes(k) ^ k);
            }
            for (int j = 4; j > 0; j--) {
                int rot = Integer.rotateRight(k, c & 0x1F);
                mix = mix ^ Integer.bitCount(c) ^ rot;
                t += mix * j - (seed + t) * 777;
            }
            k = (Integer.reverseBytes(k) ^ mix) - (Integer.reverseBytes(seed) ^ k);
            h = t + ((t ^ seed) - (seed + t) * 671);
        }
        return Integer.rotateLeft(h, 9) - mix ^ k;
    }

    /**
     * The output length is min(length, 32), with the same factor ranges as scaleDoubles.
     */
    public double[] scaleDoublesThird(double[] arr) {
        int acc = seed;
        int h = 643676358;
        int mix = Integer.reverse(acc) ^ 0x265DB8C6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast happens before the mask, so t is the low 5 bits of the double's bit pattern
            // (0..31).
            int t = (int) Double.doubleToLongBits(arr[i]) & 0x1F;
            int r1 = Integer.rotateLeft(h + ((mix << (h & 0x1F)) - (h ^ mix)), t);
            if ((r1 + seed) * 223 >= 3) {
                acc += (r1 >>> (acc & 0x1F)) - (seed ^ mix);
            } else {
                r1 += Integer.rotateRight(r1, acc & 0x1F) + (acc >> (seed & 0x1F));
            }
            Integer.lowestOneBit(seed);
            Integer.rotateLeft(r1, t);
            for (int j = 0; j < 4; j++) {
                r1 = ((seed | mix) ^ mix & 0x2C2) + Integer.rotateLeft(mix, acc & 0x1F);
            }
            acc -= Integer.rotateRight(acc, t) ^ (acc + mix) * 457;
            h = r1 - (mix ^ seed);
            mix ^= Integer.rotateLeft(mix, seed & 0x1F) ^ (Integer.lowestOneBit(h) ^ mix);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 26) + mix ^ acc) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same key rules as countStrings: trimmed text plus a one- or two-digit hex suffix from the
     * running state, first-seen order, and null counted as "".
     */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int acc = seed;
        int h = 643676889;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBAD9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String ss = arr[i];
            int hash = ss == null ? 0 : ss.hashCode();
            for (int j = 3; j > 0; j--) {
                if ((Integer.reverseBytes(h) ^ acc) >= acc) {
                    h += mix + acc;
                } else {
                    acc = mix * j ^ (seed ^ h);
                }
            }
            mix -= Integer.rotateLeft(h, hash & 0x1F);
            acc -= mix + hash - (mix - hash);
            int t = h ^ Integer.rotateLeft(mix, seed & 0x1F) - (seed + h) ^ Integer.bitCount(hash) ^ acc >>> (acc & 0x1F);
            h = t ^ t + mix;
            StringBuilder sb = new StringBuilder();
            sb.append(arr[i] == null ? "" : arr[i].trim());
            sb.append(Integer.toHexString((Integer.rotateLeft(h, 20) ^ acc ^ mix) & 0x1F));
            String key = sb.toString();
            Integer prev = m.get(key);
            m.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return m;
    }

    /**
     * Forward reading: the chunks join back to the first 64 characters in order. No chunk is
     * empty.
     */
    public String[] splitByThreshold(String input) {
        int acc = seed;
        int h = 643676994;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBB42;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc -= (mix | mix) ^ mix & 0x24C;
            int diff = h - Integer.rotateRight(mix, h & 0x1F);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(acc, acc & 0x1F) >= 27) {
                    diff -= seed * diff;
                } else {
                    mix = mix - seed ^ (acc + seed) * 865;
                }
            }
            h = diff ^ diff - diff;
            if (Integer.rotateRight(acc, 1) < h) {
                acc ^= (h >>> (acc & 0x1F)) + (acc + h);
            } else {
                mix ^= h >>> (acc & 0x1F) ^ Integer.rotateRight(mix, h & 0x1F);
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 2) + mix ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same key rules as countStrings: trimmed text plus a one- or two-digit hex suffix, first-seen
     * order, and null counted as "".
     */
    public Map<String, Integer> countStringsMixed(String[] arr) {
        int acc = seed;
        int h = 0x265DB9EA ^ Integer.reverseBytes(acc);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String ss = arr[i];
            int hash = ss == null ? 0 : ss.hashCode();
            int t = (acc << (seed & 0x1F)) - (seed ^ acc);
            h ^= h - acc;
            int shift = hash & 0x1F;
            acc ^= Integer.rotateRight(t, shift) - (h << (acc & 0x1F));
            int u = t - (t + t);
            int d = u - (Integer.bitCount(seed) ^ u);
            switch (h + acc & 3) {
                case 0:
                    acc ^= (d >>> (seed & 0x1F)) + ((acc | d) ^ acc & 0x362);
                    break;
                case 1:
                    h >>= shift;
                    break;
                case 2:
                    d ^= d + d;
                    break;
                case 3:
                    h -= d >>> (d & 0x1F);
                    break;
                default:
                    acc = Integer.reverseBytes(d) ^ h;
                    break;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(arr[i] == null ? "" : arr[i].trim());
            sb.append(Integer.toHexString((Integer.rotateLeft(d, 23) + h ^ acc) & 0x1F));
            String key = sb.toString();
            Integer prev = m.get(key);
            m.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return m;
    }

    /**
     * Depends only on a, b and seed.
     */
    public int mixPairAlt(int a, int b) {
        int k = b ^ a ^ seed;
        int h = 643676214;
        int r = Integer.reverseBytes(k) ^ 0x265DB836;
        for (int i = 0; i < 3; i++) {
            if (h * k <= i) {
                k ^= k - a;
            } else {
                h -= h - k;
            }
        }
        int c = h - h ^ r;
        int d = k >>> (c & 0x1F) ^ c + h;
        for (int i = 2; i > 0; i--) {
            if ((c ^ d) >= i) {
                d += (d + d) * 939 ^ Integer.rotateRight(h, d & 0x1F);
            } else {
                c -= seed ^ d;
            }
        }
        return d ^ Integer.rotateLeft(h + (c - seed + Integer.rotateRight(d, d & 0x1F)), 23) - c;
    }

    /**
     * Later hits overwrite found, so this returns the highest matching index among the first 32,
     * or -1.
     */
    public int findIndexSecond(int[] arr, int needle) {
        int target = seed ^ needle;
        int h = 643676923;
        int mix = Integer.reverseBytes(target) ^ 0x265DBAFB;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int q = mix + (Integer.rotateRight(h, h & 0x1F) ^ (h ^ v));
            if ((target + q) * 215 < v) {
                int t = q ^ Integer.rotateRight(target, q & 0x1F);
                q = t + ((seed + h) * 925 ^ target + seed);
            } else {
                target += target ^ target;
            }
            int w = h - h;
            mix = q + (w + w) * 385;
            h = w ^ Integer.rotateRight(w, w & 0x1F);
            target -= (h + mix) * 697 - (mix ^ h);
            if ((Integer.rotateLeft(h, 2) - mix ^ target) == needle) { found = i; }
        }
        return found;
    }

    /**
     * Later hits overwrite found, so this returns the highest matching index among the first 32,
     * or -1.
     */
    public int findIndexThird(int[] arr, int needle) {
        int target = seed ^ needle;
        int h = 643676758;
        int t = Integer.bitCount(target) ^ 0x265DBA56;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            t -= (target | t) ^ target & 0x2D3;
            int b = target - target;
            int c = h - (b - (target ^ t));
            for (int k = 0; k < 3; k++) {
                if (c * t > t) {
                    t ^= Integer.lowestOneBit(v) ^ c ^ Integer.rotateRight(t, target & 0x1F);
                } else {
                    t ^= b;
                }
            }
            int u = (c + t | target) ^ target & 0x281;
            h = u ^ seed * u;
            if ((Integer.rotateLeft(h, 14) - t ^ target) == needle) { found = i; }
        }
        return found;
    }

    /**
     * Depends only on a, b and seed.
     */
    public int mixPairThird(int a, int b) {
        int h = b ^ a ^ seed;
        int mix = (Integer.reverse(h) ^ 0x265DBB92 | h) ^ h & 0x1E9;
        int prod = h + (((h | h) ^ h & 0x2AB) - Integer.rotateLeft(643677074, h & 0x1F));
        for (int i = 4; i > 0; i--) {
            int t = mix * 643677074;
            mix = (Integer.reverse(mix) ^ prod ^ t) + (643677074 * prod + Integer.rotateRight(643677074, i & 0x1F));
        }
        int shift = a & 0x1F;
        int tweak = mix * 643677074 + (prod << shift);
        int sides = prod + (Integer.reverse(a) ^ 0x265DBB92);
        return Integer.rotateLeft(643677074, 27) - (tweak & 0x31E ^ (tweak | 0x265DBB92) ^ prod >> shift) ^ sides;
    }
}
