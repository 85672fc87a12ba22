package mixing;

import hashing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each method derives its output only from its arguments and seed using wrapping int arithmetic,
 * so any input gives a defined result. Array inputs are capped at 32 elements, matrices at 16 by
 * 16, strings at 64 chars and generated lists at 64 items. Anything beyond those limits is
 * ignored.
 */
public final class BitMixer {
    /**
     * This field is public and mutable. Every method reads it at call time, so changing it changes
     * all later outputs of this instance.
     */
    public int seed = 631629;
    public final long baseKey;

    /**
     * baseKey is fixed at construction, and seed starts at its field default.
     */
    public BitMixer() {
        baseKey = 780695315L;
    }

    public long hashLongs(long[] values) {
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x2E887AC3;
        // At most 32 elements take part. A null array counts as empty and returns the hash of seed
        // alone.
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // Values are visited from last to first, so reordering the elements changes the hash.
            long v = values[n - 1 - i];
            // A long is folded to an int by XORing its halves. For 0x0000000100000002 that is 1 ^
            // 2 = 3, so longs that differ only by swapping halves fold alike.
            int laneV = (int)(v ^ (v >>> 32));

            int t = h ^ 0x2E887AC3;
            int u = t ^ (t ^ laneV) - t * h;
            h = (u << (seed & 0x1F)) + h * laneV;
            if (((laneV | 0x2E887AC3) ^ 0x241) != 14) {
                mix = u + (780696259 - h);
                h += Integer.rotateRight(h, seed & 0x1F);
            } else {
                mix = u - (Integer.reverseBytes(seed) ^ h);
            }
        }
        // The shift and XOR bind looser than the mask, so the mask applies only to the constant.
        // The high 32 bits carry the folded value. The low 32 bits always equal 780696259, because
        // the shifted high word has zeros below bit 32 and a positive int passes the mask
        // unchanged.
        return (long) (Integer.rotateLeft(780696259, 25) ^ mix ^ h) << 32 ^ 780696259 & 0xFFFFFFFFL;
    }

    public int[] transformInts(int[] values) {
        int mix = seed;
        Integer.bitCount(mix);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int h2 = 780695934;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rotated = Integer.rotateRight(mix, v & 31);
            mix += seed + mix ^ (mix + v) * 813;
            if ((Integer.bitCount(rotated) ^ h2) == 0) {
                mix += (h2 + v) * 557 + v * mix;
            } else {
                h2 -= (Integer.lowestOneBit(seed) ^ h2) + h2;
            }
            h2 += seed + h2;
            out[i] = Integer.rotateLeft(h2, 6) ^ mix ^ rotated;
        }
        return out;
    }

    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int k = Integer.reverse(h) ^ 0x2E8878B5;
        int t = k - (h * x + k * x);
        int rotated = Integer.rotateRight(h, x & 0x1F);
        int u = h + t;
        int w = 780695733 - (rotated ^ u * 725);
        // The selector is the two low bits of u * 563, so it is always 0 to 3.
        switch (u * 563 & 3) {
            case 0: w -= (h >>> (seed & 0x1F)) + (t ^ x); break;
            case 1: w += ((h | h) ^ h & 0x14) - (w - x); break;
            case 2: w -= Integer.rotateRight(t, seed & 0x1F) ^ (t + x) * 839; break;
            case 3: h -= Integer.reverseBytes(t) ^ w ^ u * 797; break;
            default: t = (t + x) * 427 - (seed + w) * 411;
        }
        int[] parts = {t ^ w, Integer.rotateRight(w, w & 0x1F), (h | x) ^ h & 0x223, t - t};
        for (int j = 0; j < 4; j++) {
            t ^= ((h | h) ^ h & 0x1F9) - (Integer.reverse(parts[j]) ^ w);
        }
        return Integer.rotateLeft((x ^ t) + (w - t), 24) ^ h ^ t;
    }

    public int[] sortInts(int[] input, boolean descending) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695979;
        int h2 = bitCount ^ 0x2E8879AB;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.reverseBytes(mix);
            for (int k = 0; k < 4; k++) h2 += (h2 >>> (seed & 31)) + ((h2 | mix) ^ h2 & 0x229);
            mix ^= (Integer.lowestOneBit(h1) ^ h1) - (Integer.highestOneBit(mix) ^ h2);
            int t = h1 ^ h1;
            int u = h1 - (t - t);
            h1 = u ^ (u ^ v);

            switch (h1 + v & 3) {
                case 0: h1 = (h1 >> (v & 31)) + (h2 << (h2 & 31)); break;
                case 1: h1 -= Integer.rotateRight(h2, h2 & 31); break;
                default: mix -= Integer.lowestOneBit(h2) ^ h1;
            }
            h2 ^= v + h2;
            // The sort below orders these mixed values, so the result is a permutation of them,
            // not of the input.
            tmp[i] = Integer.rotateLeft(h1, 17) ^ mix ^ h2;
        }

        // This is a selection sort. Each pass moves the smallest remaining value to slot i, or the
        // largest when descending. The strict comparison keeps the earliest of equal values as the
        // pick. The 32-element cap bounds the quadratic cost.
        for (int i = 0; i < n; i++) {
            int minIdx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (tmp[j] > tmp[minIdx]) : (tmp[j] < tmp[minIdx]);
                if (better) minIdx = j;
            }
            int t = tmp[i]; tmp[i] = tmp[minIdx]; tmp[minIdx] = t;
        }
        return tmp;
    }

    public int[] histogram5(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695776;
        int h2 = reverseBytes ^ 0x2E8878E0;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] out = new int[5];

        for (int i = 0; i < m; i++) {
            s.charAt(i);
            int t = h1 ^ (h1 ^ seed) - mix * h2;
            h1 = t * t - (mix - t);

            int u;
            if (((h1 | seed) ^ h1 & 0x3DC) != mix) {
                u = h2 ^ (h1 ^ h1);
                h1 -= Integer.reverse(h1) ^ u;
            } else {
                u = h2 + ((h1 | mix) ^ h1 & 0x5F);
            }

            h2 = u + (mix ^ Integer.lowestOneBit(mix) ^ mix + h1);
            mix = Integer.lowestOneBit(h2) ^ h1;

            // Clearing the sign bit keeps the remainder non-negative, so the index is always 0 to
            // 4.
            int idx = (Integer.rotateLeft(h1, 17) + h2 ^ mix) & 0x7FFFFFFF;
            // Each character adds 1 to 4, so the five counts sum to between m and 4m.
            out[idx % 5] += (h2 & 3) + 1;
        }
        return out;
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695412;
        int h2 = bitCount ^ 0x2E887774;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            String str = arr[i];
            // A null element counts as hash 0 here and as an empty string in the key.
            int ch = (str == null) ? 0 : str.hashCode();

            int[] parts = new int[4];
            int t = Integer.highestOneBit((h2 + seed) * 139) ^ mix ^ (mix ^ mix);
            parts[0] = (mix | t) ^ mix & 0x219;
            parts[1] = h1 ^ t;
            parts[2] = h1 - h1;
            parts[3] = t + h1;
            for (int j = 0; j < 4; j++) {
                t ^= t + h1 - parts[j] * h1;
            }
            int u = h1 ^ t + mix + (mix - mix);
            h2 = t + (u >> (ch & 31));
            h1 = (u ^ h2) + (ch + mix) * 7;

            String otherStr = arr[i];
            // The suffix is the low five bits in hex, "0" to "1f", so one trimmed string can land
            // under up to 32 keys. The LinkedHashMap keeps keys in first-seen order.
            String key = (otherStr == null ? "" : otherStr.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 29) + h2 ^ mix) & 31);
            Integer count = counts.get(key);
            int total = 1;
            // A missing key starts at 1, and an existing one goes up by one.
            if (count != null) total = 1 + count.intValue();
            counts.put(key, total);
        }
        return counts;
    }

    public long mixLongs(long[] input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695872;
        int h2 = bitCount ^ 0x2E887940;
        int m = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < m; i++) {
            long v = input[i];
            int laneV = (int)(v ^ (v >>> 32));

            int t = h2 ^ h2 * mix + h1 * h1;

            switch (t + h1 & 3) {
                case 0: t += t - t; break;
                case 1: t ^= Integer.rotateLeft(mix, laneV & 31); break;
                case 2: mix += t * t ^ t - laneV; break;
                case 3: h1 += Integer.rotateRight(h1, t & 31); break;
                default: mix = Integer.rotateRight(t, laneV & 31);
            }

            for (int k = 0; k < 4; k++) {
                h1 += (seed | mix) ^ mix & 0x1A4 ^ (mix ^ laneV);
                mix ^= t >> (mix & 31);
            }

            h2 = ((seed | h1) ^ h1 & 0x24E) + ((mix | seed) ^ mix & 0x242);
            h1 = (h2 << (laneV & 31)) - (mix ^ h2);
        }

        // This packs two ints into one long. The folded value fills the high word. Masking h1 with
        // 0xFFFFFFFFL fills the low word without sign extension, so a negative h1 cannot flip the
        // high bits.
        return (long) (Integer.rotateLeft(h1, 11) ^ mix ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    public String mixString(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695452;
        int h2 = bitCount ^ 0x2E88779C;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = h2 + ((Integer.bitCount(mix) ^ h1) - ((seed | h1) ^ h1 & 0xD8));
            h2 = t + ((t | t) ^ t & 0x3BD ^ Integer.rotateRight(h1, mix & 31));

            if ((h1 + mix) * 679 <= h2) {
                Integer.bitCount(h2);
                mix = h1 * h1 ^ (h2 + h2) * 127;
            } else {
                h2 += Integer.highestOneBit(h1) ^ h2;
            }

            int pos = 3;
            while (pos-- > 0) {
                if (Integer.rotateLeft(h2, mix & 31) == mix) {
                    h1 -= mix - seed ^ ((h1 | ch) ^ h1 & 0x3DF);
                } else {
                    h2 = (seed + mix) * 785;
                }
            }

            h1 -= mix + ch + (Integer.reverse(ch) ^ h2);

            // The six low bits plus 32 give a code from 32 to 95. Every output char is printable
            // ASCII, and there is one output char per input char read.
            sb.append((char) (((Integer.rotateLeft(h1, 27) - h2 ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    public Map<Integer, List<Integer>> bucketByRemainder(int[] input) {
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x2E887948;
        int m = (input == null) ? 0 : Math.min(input.length, 32);
        // The TreeMap returns buckets in ascending key order, and only buckets that received a
        // value appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < m; i++) {
            // The input is walked from last to first, so each bucket's list holds values in
            // reverse input order.
            int v = input[m - 1 - i];
            mix -= (h + v) * 975 ^ (Integer.reverse(h) ^ mix);
            int[] parts = {h << (seed & 31), h - h};
            for (int k = 0; k < 2; k++) {
                h ^= parts[k] + h;
            }
            h = h ^ 780695880 >> (mix & 31) ^ mix - 780695880 - (mix + v);

            // The sign is cleared before the remainder, so the bucket is 0 to 7.
            int bucket = ((Integer.rotateLeft(780695880, 5) + h ^ mix) & 0x7FFFFFFF) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) map.put(bucket, list = new ArrayList<>());
            // The list stores v ^ h, not v. Because h changes per element, equal inputs can store
            // different values.
            list.add(Integer.valueOf(v ^ h));
        }
        return map;
    }

    public byte[] scrambleBytes(byte[] input, int seedAlt) {
        // The per-call value is combined with seed, so the same bytes scramble differently for
        // each seedAlt.
        int h1 = seedAlt ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 780695447;
        int h3 = reverse ^ 0x2E887797;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];
            if (h3 * seed > 13) {
                h3 += h1 >> (h3 & 31) ^ (h2 + b) * 723;
            } else {
                h1 = (h1 + h2) * 289 ^ ((seed | h3) ^ h3 & 0x118);
            }
            int t = h3 - (h3 ^ b);
            int u = t - ((h1 >>> (h1 & 31)) - ((t | t) ^ t & 0x36E));
            int shift = b & 31;
            h3 = (u ^ h1) + Integer.rotateRight(h1, shift);
            h1 ^= Integer.rotateLeft(h1, shift);
            h2 ^= (h1 | h3) ^ h1 & 0x64 ^ h3 + h1;
            // The cast keeps only the low 8 bits. The output has as many bytes as the input, up to
            // 32.
            out[i] = (byte) (Integer.rotateLeft(h2, 1) - h3 ^ h1);
        }
        return out;
    }

    public int[] charHistogram(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780696218;
        int h2 = bitCount ^ 0x2E887A9A;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] out = new int[14];

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            h2 ^= (mix >>> (h1 & 31)) - (mix - mix);
            int t = (h1 | h2) ^ h2 & 0x19;
            int u = t - seed;
            int w = Integer.bitCount(t) ^ h2 ^ u;
            h1 = w + Integer.rotateLeft(w, h2 & 31);

            switch (mix * mix & 3) {
                case 0: mix ^= (mix ^ h2) ^ (mix + h2); break;
                case 1: mix ^= (mix - ch) ^ (mix - h2); break;
                case 2: h2 -= Integer.rotateLeft(mix, ch & 31); break;
                default: mix ^= ch + h2;
            }

            int[] parts = {mix ^ mix, h1 ^ h2};
            for (int k = 0; k < 2; k++) {
                mix = (parts[k] + h1) * 541;
            }

            int idx = (Integer.rotateLeft(h1, 9) + h2 ^ mix) & 0x7FFFFFFF;
            // The index is non-negative after the sign mask, so it spans 0 to 13. Each step adds 1
            // to 4.
            out[idx % 14] += (h2 & 3) + 1;
        }
        return out;
    }

    public int lastHitIndex(int[] arr, int target) {
        int h1 = seed ^ target;
        int reverse = Integer.reverse(h1);
        int h2 = 780695493;
        int h3 = reverse ^ 0x2E8877C5;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);

        // The result stays -1 when nothing matches or the input is null or empty. Only the first
        // 32 elements are checked.
        int ans = -1;
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            int t = h3 - (((h2 | v) ^ h2 & 0x27A) + Integer.rotateRight(h1, h1 & 31)) - (Integer.bitCount(h1) ^ h1);
            if (((t | seed) ^ t & 0x309) < t) {
                h2 = (h2 ^ (h2 + h2) * 401) - Integer.rotateLeft(h1, seed & 31);
            } else {
                t += seed + h2 ^ t * t;
            }

            h1 += v;
            int u = (t + t) * 267;
            h2 -= u ^ (h1 + seed) * 975;
            h3 = t ^ (h2 ^ t) + (seed ^ h2);
            int got = Integer.rotateLeft(h2, 9) - h3 ^ h1;

            // A later match overwrites an earlier one, so the last matching index wins.
            if (got == target) ans = i;
        }
        return ans;
    }

    public int lastMatchIndex(int[] input, int target) {
        int reverse = Integer.reverse(seed ^ target);
        int h1 = 780695799;
        int h2 = reverse ^ 0x2E8878F7;
        int m = (input == null) ? 0 : Math.min(input.length, 32);

        int ans = -1;
        for (int i = 0; i < m; i++) {
            int v = input[i];
            int t = (h2 + h2) * 581;
            for (int k = 0; k < 2; k++) t = (h2 + seed) * 649 - (Integer.reverseBytes(seed) ^ h2);
            h1 += Integer.reverse(h2) ^ t ^ t + t;
            int u = (t << (v & 31)) + (v + t) * 767;
            h2 = u - (seed + h1 ^ t - u) - (Integer.rotateRight(t, h1 & 31) - (h1 >>> (seed & 31)));
            int got = Integer.rotateLeft(h1, 23) - h2 ^ t;
            // The last matching index among the first 32 is kept.
            if (got == target) ans = i;
        }
        return ans;
    }

    public List<String> splitTokens(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695871;
        int h2 = reverseBytes ^ 0x2E88793F;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);

            if (mix + seed > mix) {
                h1 -= h2 + h1 + (h2 - ch);
                h2 -= Integer.rotateLeft(mix, seed & 31) ^ (h1 ^ ch);
            } else {
                mix = (h2 | ch) ^ h2 & 0x21F;
            }

            mix += ch;
            h1 += mix >>> (h2 & 31);
            h2 ^= (h2 << (ch & 31)) - seed * h1;

            cur.append((char)ch);

            // A piece ends after the current char when bits 0 and 2 of the mixed value are both
            // clear. Every piece holds at least one char, and joining the pieces in order gives
            // back the first min(length, 64) chars.
            if (((Integer.rotateLeft(h1, 12) ^ mix ^ h2) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The tail is flushed only if it is non-empty, so no empty string is ever added. Null or
        // empty input yields an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public String[] splitWords(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695322;
        int h2 = reverseBytes ^ 0x2E88771A;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            // The first m chars are read from last to first. Each piece and the order of the
            // pieces are therefore reversed, and joined together they spell those chars backwards.
            char ch = s.charAt(m - 1 - i);
            int t = (mix ^ ((h2 | mix) ^ h2 & 0x1E2 ^ (h2 ^ h1))) + h2;
            int shift = h2 & 31;
            h1 += (h1 >>> shift) + Integer.rotateRight(h1, t & 31);
            int u = (t + h2 ^ h2 - h2) - Integer.rotateRight(h2, shift);

            if (h2 >>> shift >= ch) {
                mix = Integer.rotateLeft(u, seed & 31) + (h1 - h1);
                h2 -= mix - h2 - (h1 - h2);
            } else {
                mix = u - ((u >> (u & 31)) + (h2 - u));
            }

            cur.append((char) ch);

            // A cut happens when bits 1 and 2 of the mixed value are both clear. Pieces are never
            // empty.
            if (((Integer.rotateLeft(h1, 17) + h2 ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    public long hashMatrix(int[][] mat) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695620;
        int h2 = reverseBytes ^ 0x2E887844;

        // At most 16 rows and 16 columns per row take part. A null matrix hashes as empty.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            // Null rows are skipped, and ragged rows use their own length.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];
                mix = Integer.rotateRight(h1, v & 31);
                h1 = h2 * seed + (h1 & 0x204 ^ (seed | h1));

                if (v * h2 == mix) {
                    h1 = Integer.rotateRight(h2, h2 & 31);
                    mix ^= mix * mix - h1 * h1;
                } else {
                    h2 += h1 * mix;
                }

                int x = 2;
                while (x-- > 0) {
                    int t = Integer.reverseBytes(seed) ^ h1;
                    mix = (mix ^ Integer.lowestOneBit(seed)) + t;
                    h2 -= (seed + mix) * 583 - (mix + mix);
                }
                h2 += mix ^ mix;
            }
        }

        // The high word is the folded value and the low word is the raw bits of h1. The mask stops
        // h1's sign from spreading into the high word.
        return (long) (Integer.rotateLeft(h1, 23) ^ mix ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h1 = 780695475;
        int h2 = reverse ^ 0x2E8877B3;
        int m = (input == null) ? 0 : Math.min(input.length, 32);
        // The LinkedHashMap orders buckets by first use, not by bucket number.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            int v = input[i];
            int shift = v & 31;
            int t = h2 ^ Integer.rotateLeft(h2, shift);
            h2 = t + (mix + mix) * 309;
            int u = (h1 >>> (mix & 31)) - (t ^ v) - (((seed | h2) ^ h2 & 0x12E) - (h2 + mix));
            int w = h2 ^ mix;
            h1 = u + (w - w);

            int j = 4;
            while (j-- > 0) {
                h2 += Integer.rotateLeft(h1, shift) + (Integer.bitCount(h2) ^ h1);
                h1 -= h1 - h1 ^ Integer.rotateRight(h1, j & 31);
            }

            // The bucket is 0 to 2 because the sign is masked off first.
            int bucket = ((Integer.rotateLeft(h1, 20) ^ mix ^ h2) & 0x7FFFFFFF) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) map.put(bucket, list = new ArrayList<>());
            list.add(Integer.valueOf(v ^ h2));
        }
        return map;
    }

    public int lastIndexWith(int[] input, int key) {
        int h1 = seed ^ key;
        int bitCount = Integer.bitCount(h1);
        int h2 = 780696014;
        int h3 = bitCount ^ 0x2E8879CE;

        int m = (input == null) ? 0 : Math.min(input.length, 32);
        int ans = -1;

        for (int i = 0; i < m; i++) {
            int v = input[i];

            if ((h2 ^ h3) > 9) {
                h2 += Integer.reverse(h2) ^ h1;
            } else {
                h1 ^= seed ^ h1 ^ h2 + h1;
            }
            h1 -= h2 ^ h2 ^ Integer.rotateLeft(h1, h3 & 31);
            int shift = v & 31;
            int t = h2 - (h3 & 0x1A3 ^ (h3 | h1) ^ Integer.rotateLeft(h2, shift));
            h3 = (t + t) * 605 + (h1 << shift);
            int u = t - (h1 * t - Integer.rotateLeft(h3, shift));

            switch ((u ^ u) & 3) {
                case 0: u += (seed + h1) * 385; break;
                case 1: u -= h3 - h3; break;
                case 2: u ^= h1 - u - ((h3 | u) ^ h3 & 0x291); break;
                case 3: h1 = h3 >> (h1 & 31); break;
                default: u += (h3 | u) ^ h3 & 0xE6 ^ u - u;
            }
            h2 = u - (v + u) * 721;

            if ((Integer.rotateLeft(h2, 21) ^ h1 ^ h3) == key) {
                // A later hit replaces an earlier one. -1 means no hit.
                ans = i;
            }
        }
        return ans;
    }

    public int mixInt(int x) {
        Integer.reverse(seed ^ x);
        int h1 = 0x2E8877E7 ^ x;
        for (int i = 0; i < 4; i++) {}
        int h2 = (h1 >> (seed & 31)) - (780695527 << (seed & 31));
        return Integer.rotateLeft(h2 * h2 - Integer.rotateLeft(h1, x & 31), 1) + h1 ^ h2;
    }

    public List<String> splitOnMask(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h1 = 780695876;
        int h2 = reverse ^ 0x2E887944;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            // Chars are read back to front, so the pieces come out reversed.
            char ch = s.charAt(m - 1 - i);
            int t = mix & 0x1CC ^ (seed | mix);
            int u = t ^ h2 * h2 + (h1 >> (t & 31));
            h2 -= u >> (h2 & 31) ^ ((u | ch) ^ u & 0x386);

            int once = 1;
            while (once-- > 0) {
                if (Integer.rotateRight(h1, h1 & 31) == h2) {
                    u ^= Integer.rotateLeft(h1, ch & 31);
                } else {
                    h1 ^= (Integer.reverse(seed) ^ h2) + ((h1 | u) ^ h1 & 0x14);
                }
            }

            int time = 4;
            do {
                int w = h1 ^ (Integer.reverse(u) ^ h1);
                h1 = w - (u - w - (u >> (h2 & 31)));
            } while (--time > 0);

            mix = u ^ h2 - seed + (h2 - ch);

            cur.append((char)ch);
            // A piece closes when the low three bits are all clear.
            if (((Integer.rotateLeft(h1, 23) + h2 ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover chars become a final piece. Empty input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public List<Long> generateLongs(int n) {
        int h1 = seed ^ n;
        int bitCount = Integer.bitCount(h1);
        int h2 = 780696162;
        int h3 = bitCount ^ 0x2E887A62;

        List<Long> longs = new ArrayList<>();
        // The count is clamped to 0 to 64, so zero or negative n gives an empty list.
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            // j counts down from m - 1 to 0 and sets the rotation used for h3.
            int j = m - 1 - i;

            int t = (h1 << (h1 & 31)) + (h1 + h3);
            int u = (t + h3) * 911 ^ h3;
            h2 = seed ^ u ^ h2;

            int rounds = 4;
            do {
                if (seed * t <= 19) {
                    u += t ^ t;
                } else {
                    h2 += u * t;
                }
            } while (--rounds > 0);

            h1 = (h2 + t) * 911 ^ t;
            h3 = Integer.rotateLeft(u, j & 31);

            // Each element puts the fold in its high word and h2's bits, zero-extended by the
            // mask, in its low word.
            longs.add(Long.valueOf((long) (Integer.rotateLeft(h2, 5) - h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL));
        }
        return longs;
    }

    public int[] letterHistogram(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695728;
        int h2 = reverseBytes ^ 0x2E8878B0;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] out = new int[7];

        for (int i = 0; i < m; i++) {
            int[] limbs = new int[2];
            char ch = s.charAt(i);

            int t = h1 << (ch & 31);
            int u = mix + (((mix | ch) ^ mix & 0x36C) + ((mix | mix) ^ mix & 0x240)) + ((seed + h2) * 113 ^ t * h2);
            limbs[0] = h2 - u;
            limbs[1] = u - h2;

            for (int k = 0; k < 2; k++) {
                int w = Integer.reverseBytes(seed) ^ h2;
                u = u + limbs[k] ^ w;
            }

            h1 = t + ((Integer.lowestOneBit(u) ^ u) - (ch + u));
            mix = (u + h2) * 949;

            int idx = (Integer.rotateLeft(h1, 22) - h2 ^ mix) & 0x7FFFFFFF;
            // The sign mask makes the remainder 0 to 6. Each character adds 1 to 4 to one slot.
            out[idx % 7] += (h2 & 3) + 1;
        }
        return out;
    }

    public Map<String, String> hashMapKeysPrefixed(Map<String, String> map, String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695631;
        int h2 = reverseBytes ^ 0x2E88784F;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map. A null prefix is treated as empty.
        if (map == null) return out;
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int key = k.hashCode();

            int t = (h2 ^ mix) + (h1 >>> (mix & 31)) ^ h1;
            int u = mix * key - (t >>> (key & 31));
            h1 = t + (mix - seed + ((mix | key) ^ mix & 0x10B));

            int selectBit = (h1 ^ key) & 3;
            switch (selectBit) {
                case 0: h1 -= ((u | mix) ^ u & 0x249) - (mix + h1); break;
                case 1: u ^= (mix + h1) * 117; break;
                case 2: h1 = Integer.highestOneBit(key) ^ u; break;
                case 3: u += (u ^ h1) + (seed + mix); break;
                default: h1 = (h1 & 0x14E ^ (h1 | mix)) + (mix - seed);
            }

            mix ^= Integer.rotateLeft(u, h1 & 31) + (Integer.reverse(u) ^ mix);

            h2 = u + (h1 + mix + (Integer.lowestOneBit(u) ^ h1));

            // The new key is the prefix, the key and an unsigned hex suffix of 1 to 8 digits. If
            // two entries produce the same key, the later value wins. Order follows the source
            // map's iteration.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(h1, 2) ^ mix ^ h2), String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int h = 0x2E887999 ^ Integer.reverse(mix);
        int k;
        Map<String, String> out = new LinkedHashMap<>();

        if (map == null) return out;
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            k = key.hashCode();

            int rotated = Integer.rotateLeft(mix, mix & 31);

            switch ((Integer.reverse(mix) ^ h) & 3) {
                case 0: mix -= mix >> (seed & 31); break;
                case 1: h *= k; break;
                case 2: rotated = rotated + mix ^ mix >>> (seed & 31); break;
                default: mix += Integer.rotateLeft(rotated, seed & 31);
            }

            mix = mix + (h + h ^ ((rotated | h) ^ rotated & 0x2AC)) - (h << (h & 31));

            int finalV = Integer.rotateLeft(rotated + mix ^ (Integer.bitCount(h) ^ h) ^ rotated, 14) ^ mix ^ h;

            // A null value is stored as the string "null". toHexString prints negative values as 8
            // unsigned hex digits.
            out.put((pref + key) + Integer.toHexString(finalV), String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695884;
        int h2 = reverseBytes ^ 0x2E88794C;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int t = (h2 + mix) * 241 ^ mix - k;

            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(seed) ^ h1) <= h1) {
                    h1 = t >> (k & 31);
                } else {
                    int shift = j & 31;
                    t += Integer.rotateRight(mix, shift) ^ mix >>> shift;
                }
            }

            mix ^= Integer.rotateRight(t, t & 31);
            int u = t ^ ((t + h1) * 567 ^ ((h1 | mix) ^ h1 & 0x1E));

            switch ((mix + k) * 549 & 3) {
                case 0: h1 ^= u - mix ^ u >> (u & 31); break;
                case 1: mix += h1 >> (k & 31) ^ Integer.rotateRight(u, u & 31); break;
                default: mix = u >>> (k & 31);
            }

            h1 ^= (h1 | h1) ^ h1 & 0x1CB;
            h2 = (u + h1) * 475;

            // The suffix has no leading zeros. Key collisions keep the later entry's value.
            out.put((pref + key) + Integer.toHexString(Integer.rotateLeft(h1, 13) - h2 ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public long gcdMix(int x, int y) {
        int k = Integer.reverse(x ^ y ^ seed) ^ 0x2E887763;
        int t = k + 780695395;
        int h1 = 780695395 - (k >> 3) + (t + seed) * 121;
        int h2 = h1 - seed;
        int u = t >>> (seed & 31);
        for (int i = 0; i < 3; i++) {
            h2 += Integer.rotateLeft(h2, h2 & 31) + ((h1 | u) ^ h1 & 0x133);
        }
        int w = u ^ Integer.rotateRight(h1, seed & 31) + (h2 ^ h2);

        // Euclid's algorithm on the two adjusted operands
        long a = Math.abs((long) x) + (w & 255) + 1L;
        // Both operands are at least 1 and at most their absolute value plus 256. Widening to long
        // before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of leaving it negative.
        long b = Math.abs((long) y) + (h1 & 255) + 1L;
        // Each pass turns (a, b) into (b, a mod b). Because b starts at 1 or more, the first
        // modulus never divides by zero, and the loop ends once the divisor reaches 0. For
        // example, a = 12 and b = 18 give 12 mod 18 = 12, then 18 mod 12 = 6, then 12 mod 6 = 0,
        // so the gcd is 6, which is returned XORed with a mask.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(h1, 21) - h2);
            }
            b = prev % a;
        }
    }

    public long combineGcd(int x, int y) {
        int h1 = x ^ y ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x2E887797;
        int d = h2 - (h1 + x - (780695447 + h2) * 529);
        int t = h1 ^ d - seed - (d >> 23);
        int k = 0x2E887797 ^ (t + d) * 837;

        if (((t | t) ^ t & 0x2D5) <= k) {
            d ^= (k ^ d) - (k - k);
        } else {
            t ^= (k | k) ^ k & 0x2FB;
        }

        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the added 1 to 256 keeps
        // both operands non-zero.
        long a = Math.abs((long) x) + (t & 255) + 1L;
        long b = Math.abs((long) y) + (k & 255) + 1L;

        // This is Euclid's loop: the value held when the divisor hits 0 is the gcd of the two
        // adjusted operands. The mask is XORed onto that gcd.
        while (true) {
            long g = a;
            a = b;
            if (a == 0L) {
                return g ^ (t ^ Integer.rotateLeft(k, 5) - d);
            }
            b = g % a;
        }
    }

    public int mixWithHelper(int a) {
        // A new HashMixer is made on every call. The result depends on its scrambleInt as well as
        // on seed.
        int h1 = new HashMixer().scrambleInt(a) ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 780695759;
        int k = reverseBytes ^ 0x2E8878CF;
        int h1x = k ^ (k + h1) * 967;

        int rounds = 2;
        while (rounds-- > 0) {
            h2 += h2 * h2;
            h1x -= Integer.reverseBytes(h1) ^ h1 ^ Integer.rotateLeft(h1x, h1x & 31);
        }
        int u = (h1 ^ h1x) - (h2 - seed);

        return h1 ^ (h1x ^ u) ^ Integer.rotateLeft(u, 15) ^ h1x;
    }

    public double[] transformDoublesAlt(double[] input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695935;
        int h2 = bitCount ^ 0x2E88797F;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            h2 -= Integer.rotateLeft(mix, seed & 31) + (Integer.reverseBytes(mix) ^ h1);
            mix -= (seed | mix) ^ mix & 0x1A2 ^ h2 + seed;

            int once = 1;
            while (once-- > 0) {
                if ((h2 + mix) * 333 >= h2) {
                    h1 ^= (mix + mix) * 645;
                } else {
                    mix -= h1 << (h2 & 31);
                }
            }
            h1 = (seed + mix) * 163;
            // The multiplier is 1 to 128 and the divisor is at least 1, so there is no division by
            // zero. Casting h2 to double before Math.abs keeps Integer.MIN_VALUE positive. NaN and
            // infinities pass through, zero keeps its sign, and very large inputs can overflow to
            // infinity.
            out[i] = input[i] * (((Integer.rotateLeft(h1, 16) - h2 ^ mix) & 127) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public int[] histogram14Alt(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695646;
        int h2 = bitCount ^ 0x2E88785E;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] out = new int[14];

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            h1 += mix ^ h2;
            mix += h1 - seed - (h1 + seed);

            int t = (h1 << (h1 & 31)) + Integer.rotateRight(h2 ^ ((h2 | h1) ^ h2 & 0x106), seed & 31);
            h2 = (t | mix) ^ t & 0x2C7 ^ Integer.rotateLeft(h1, ch & 31) ^ t;

            int timeLeft = 2;
            while (timeLeft-- > 0) {
                if (h1 + seed >= timeLeft) {
                    h2 += h1 << (seed & 31);
                } else {
                    h1 -= (h2 ^ h1) - ((mix | h2) ^ mix & 0x2EA);
                }
            }

            int idx = Integer.rotateLeft(h1, 5) ^ mix ^ h2;
            // The sign is cleared before the remainder, so the slot is 0 to 13.
            out[(idx & 0x7FFFFFFF) % 14] += (h2 & 3) + 1;
        }
        return out;
    }

    public String mixStringAlt(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h1 = 780696279;
        int h2 = reverse ^ 0x2E887AD7;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int t = h2 ^ mix * ch + ((h1 | mix) ^ mix & 0x15D);
            int u = seed * mix ^ (Integer.lowestOneBit(ch) ^ t);
            h2 = t - u * mix;
            h1 = u - (mix ^ h2 ^ (mix ^ mix));

            for (int k = 0; k < 3; k++) {
                mix += (seed ^ mix) - (Integer.bitCount(h1) ^ mix);
            }
            mix = mix * h2 ^ (Integer.lowestOneBit(mix) ^ h2);

            // Codes fall in 32 to 95. Input is read back to front, but the output is built front
            // to back.
            sb.append((char) (((Integer.rotateLeft(h1, 28) + h2 ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    public String[] splitWordsAlt(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695660;
        int h2 = reverseBytes ^ 0x2E88786C;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            // The string is read from its last kept char to its first.
            char ch = s.charAt(m - 1 - i);
            int t = mix - (Integer.reverseBytes(h2) ^ h1);
            int shift = ((h1 | ch) ^ h1 & 0x1B3) + (h1 + h1) * 997;
            int w = shift - (shift >> (ch & 31));

            int time = 4;
            do {
                if (Integer.rotateRight(t, seed & 31) >= 28) {
                    h2 += (w + w) * 875;
                } else {
                    w -= ((h2 | time) ^ h2 & 0x1A4) - (t - time);
                }
            } while (--time > 0);

            int sel = ((t | ch) ^ t & 0x3B) & 3;
            if (sel == 0) {
                h2 = Integer.rotateLeft(h2, t & 31) ^ h2;
            } else if (sel == 1) {
                h2 -= h2 + t + (t - ch);
            }

            mix = h2 * ch;
            h1 = w - Integer.rotateLeft(mix, seed & 31);
            cur.append((char)ch);

            // A cut happens whenever bit 2 of the mixed value is clear.
            if ((4 & (Integer.rotateLeft(h1, 21) + h2 ^ mix)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Only a non-empty tail is added, so the array never holds an empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    public int[] histogram9(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780696178;
        int h2 = bitCount ^ 0x2E887A72;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] out = new int[9];

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int t = mix ^ h1;
            h1 >>>= ch & 31;

            h2 = h2 ^ Integer.rotateLeft(h1, h2 & 31) - Integer.rotateLeft(h1, h1 & 31) ^ t + t;

            for (int qq = 0; qq < 3; qq++) {
                h1 ^= Integer.lowestOneBit(h1) ^ h2;
            }

            mix = t ^ h2 - t + h1 * h1;

            int idx = (Integer.rotateLeft(h1, 16) - h2 ^ mix) & 0x7FFFFFFF;
            // The index lies in 0 to 8. The total of all slots is between m and 4m.
            out[idx % 9] += (h2 & 3) + 1;
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByHash(int[] input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780696275;
        int h2 = reverseBytes ^ 0x2E887AD3;
        int m = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            int v = input[i];

            switch ((Integer.reverse(h1) ^ h1) & 3) {
                case 0: mix += ((seed | h2) ^ h2 & 0xD3) - Integer.rotateRight(h1, h2 & 31); break;
                case 1: mix ^= mix + mix; break;
                default: h1 = (mix | h2) ^ mix & 0x1E2;
            }

            int shift = v & 31;
            int t = (h2 << shift == 30
                    ? h1 - (h2 + h1) * 183 - (Integer.rotateRight(h2, shift) ^ mix + h2)
                    : h1 ^ (Integer.rotateRight(h1, h2 & 31) ^ (Integer.highestOneBit(v) ^ mix))) ^ (h2 ^ mix) - (mix - h2);

            int u = h2 + mix;
            h1 = t - ((t + v) * 559 ^ u);
            mix = u - (mix + h1) * 91;

            int sel = (Integer.rotateLeft(h1, 22) + h2 ^ mix) & 0x7FFFFFFF;
            // sel is non-negative, so the bucket is 0 to 6.
            int bucket = sel % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                map.put(bucket, list = new ArrayList<>());
            }
            // Stored values are v ^ h2, in input order within each bucket.
            list.add(Integer.valueOf(v ^ h2));
        }
        return map;
    }

    public int findLastIndex(int[] values, int target) {
        int h2 = seed ^ target;
        int reverse = Integer.reverse(h2);
        int h1 = 780695683;
        int h3 = reverse ^ 0x2E887883;
        int m = (values == null) ? 0 : Math.min(values.length, 32);

        int ans = -1;
        for (int i = 0; i < m; i++) {
            int v = values[i];
            int rounds = 2;
            while (rounds-- > 0) {
                h1 = h1 + (h1 - h2) ^ (seed ^ h3 ^ h2 * seed);
            }
            int t = h2 - (h2 - h3 ^ h2 >>> (v & 31));
            h1 = h1 - (h1 + h1) * 573 + (t * seed - (v ^ t));
            h2 = t - ((t ^ seed) - (h1 ^ h3));
            // The last index whose derived value equals target wins. Otherwise the result is -1.
            if ((Integer.rotateLeft(h1, 15) ^ h2 ^ h3) == target) ans = i;
        }
        return ans;
    }

    public double[] transformDoubles(double[] input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695738;
        int h2 = reverseBytes ^ 0x2E8878BA;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mixing.
            int bits = (int) Double.doubleToLongBits(input[i]);
            mix = mix + (mix + mix) ^ ((seed + h1) * 573 ^ h2 - seed);
            int t = h2 - (h2 * bits - Integer.rotateLeft(mix, h2 & 31));
            if (h1 + h1 == 2) {
                h1 -= (t + mix) * 265 - Integer.rotateLeft(h1, t & 31);
            } else {
                t -= mix - h1;
            }
            h2 = t + (seed * t ^ h1 >>> (mix & 31));
            if (mix + h1 == mix) {
                mix -= bits ^ mix;
                h1 += (mix | h2) ^ mix & 0x397 ^ (h1 + h1) * 151;
            } else {
                h1 = h1 ^ h2 ^ (Integer.lowestOneBit(bits) ^ h2);
            }
            // The scale factor is between 1 and 128, divided by |h2| + 1 with h2 widened first. A
            // zero input stays zero.
            out[i] = input[i] * (((Integer.rotateLeft(h1, 27) - h2 ^ mix) & 127) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public int[] sortIntsInsertion(int[] input, boolean descending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h1 = 780696041;
        int h2 = reverse ^ 0x2E8879E9;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            switch ((Integer.lowestOneBit(h2) ^ mix) & 3) {
                case 0: h1 -= mix - seed; break;
                case 1: mix -= Integer.highestOneBit(v) ^ mix; break;
                default: h2 ^= h1 + h2;
            }
            mix ^= mix ^ h2;
            h2 += h2 * h2;
            h1 = h2 + v + (h1 + v) * 497;
            Integer.bitCount(v);
            for (int k = 0; k < 2; k++) {
                h1 -= (h1 + h2) * 809 ^ Integer.rotateLeft(h2, mix & 31);
            }
            // The output is these mixed values in sorted order, not the input values.
            tmp[i] = Integer.rotateLeft(h1, 25) - h2 ^ mix;
        }

        // This is an insertion sort. The strict comparison stops shifting at an equal value, so
        // equal values keep their relative order. With descending set, larger values move to the
        // front.
        for (int i = 1; i < n; i++) {
            int cur = tmp[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? tmp[j] < cur : tmp[j] > cur); j--) {
                tmp[j + 1] = tmp[j];
            }
            tmp[j + 1] = cur;
        }
        return tmp;
    }

    public long hashMatrixReversed(int[][] mat) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695708;
        int h2 = bitCount ^ 0x2E88789C;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row's first 16 cells are walked from right to left.
                int v = mat[r][cols - 1 - c];
                int rotated = Integer.rotateRight(mix, v & 31);
                int shift = h2 & 31;
                int t = h1 ^ rotated + (h1 >>> shift);
                int u = mix + ((h2 ^ mix) - (mix + h2));
                int w = t & 0x2B1 ^ (t | u);
                mix = u ^ seed ^ w + 1;
                h1 = w + (v + h2);

                switch (mix - mix & 3) {
                    case 0: h1 = h2 << (h1 & 31) ^ (h1 + mix) * 117; break;
                    case 1: h2 = h1 >> shift ^ ((mix | h1) ^ mix & 0x48); break;
                    case 2: h2 = h2 & 0x202 ^ (h2 | h2) ^ h2 * mix; break;
                    case 3: mix += seed * h2; break;
                    default: h2 += Integer.bitCount(mix) ^ h2;
                }
            }
        }

        // The high word holds the fold of h1, h2 and mix, and the low word holds h1's bits
        // zero-extended by the mask.
        return (long) (Integer.rotateLeft(h1, 6) - h2 ^ mix) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    public int[] histogram12(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695866;
        int h2 = bitCount ^ 0x2E88793A;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] out = new int[12];

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int shift = ch & 31;
            Integer.bitCount(h2);
            for (int k = 0; k < 3; k++) {
                h2 += (h2 + seed) * 305 - (seed + h1) * 857;
            }
            for (int k = 0; k < 2; k++) {
                h2 = mix ^ mix;
                mix ^= h2 >>> (h1 & 31) ^ (mix ^ h2);
            }
            int rotated = Integer.rotateRight(h2, h2 & 31);
            h1 = ((Integer.highestOneBit(mix) ^ rotated ^ rotated) + ch) * 937;
            mix = (seed + h1) * 605 + (h1 >>> shift);

            int idx = (Integer.rotateLeft(h1, 31) ^ mix ^ h2) & 0x7FFFFFFF;
            // The slot is 0 to 11, and each character adds 1 to 4.
            out[idx % 12] += (h2 & 3) + 1;
        }
        return out;
    }

    public Map<String, String> hashMapKeysByBitCount(Map<String, String> map, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695742;
        int h2 = bitCount ^ 0x2E8878BE;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            mix = (h1 + mix) * 871 + (mix & 0x94 ^ (mix | mix));
            h1 = (h1 - h2 * h1) * seed + ((mix | mix) ^ mix & 0x333);

            int rounds = 3;
            do {
                if (((mix | h1) ^ mix & 0x3CD) <= h1) {
                    h1 += seed ^ h2;
                } else {
                    h1 ^= Integer.highestOneBit(h1) ^ mix;
                }
            } while (--rounds > 0);

            h2 = Integer.rotateLeft(h1, h1 & 31) ^ (Integer.highestOneBit(h1) ^ h1) ^ h2;
            for (int j = 0; j < 2; j++) {
                h2 = (h2 ^ h2) - h2 * k;
                mix -= h2 + h2;
            }

            // Entries are processed in the source map's iteration order, and that order carries
            // into the output.
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(h1, 8) ^ mix ^ h2), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int foldInt(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverse(h1) ^ 0x2E887A43;
        int t = h1 - (seed ^ h1);
        int w = 780696131 - (t - t);
        int u = t ^ t + t;
        int shift = u & 31;

        switch (Integer.rotateRight(w, shift) & 3) {
            case 0: w = w & 0x298 ^ (w | u) ^ (Integer.highestOneBit(h2) ^ w); break;
            case 1: w ^= u + h2; break;
            case 2: h2 += seed * w; break;
            case 3: w -= u * w - ((u | x) ^ u & 0xB2); break;
            default: h2 -= h2 >> shift;
        }

        int k = u ^ (u + seed) * 603;
        int acc = w + (x + k + (seed ^ h2));
        int rounds = 4;
        while (rounds-- > 0) {
            if (Integer.rotateRight(acc, h2 & 31) > rounds) {
                acc -= h2 + k;
            } else {
                acc = (seed + acc) * 687 - (acc & 0x25E ^ (acc | k));
            }
        }
        return Integer.rotateLeft(acc, 6) + h2 ^ k;
    }

    public long gcdFold(int x, int y) {
        int h = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int h1 = 780695833;
        int t = (reverseBytes ^ 0x2E887919) + ((h + x) * 647 + (h + h) * 893);
        int u = h ^ (Integer.reverseBytes(t) ^ t);

        int rounds = 3;
        while (rounds-- > 0) {
            h1 ^= seed * u ^ ((u | h1) ^ u & 0x347);
            u = u & 0xA5 ^ (u | rounds) ^ (u + rounds) * 245;
        }

        int w = t - (h1 - u);
        int passes = 2;
        do {
            if ((seed ^ h1) == 24) {
                w += (h1 + x) * 667 ^ w - h1;
            } else {
                u ^= Integer.reverseBytes(h1) ^ h1;
            }
        } while (--passes > 0);

        // Euclid's algorithm on the two adjusted operands
        long a = Math.abs((long) x) + (u & 255) + 1L;
        // Both operands lie between 1 and their absolute value plus 256, so the first modulus has
        // a non-zero divisor.
        long b = Math.abs((long) y) + (h1 & 255) + 1L;
        // The loop ends when the divisor reaches 0. The returned value is the gcd XORed with the
        // fold of u, h1 and w.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(h1, 21) + w);
            }
            b = prev % a;
        }
    }

    public int hashString(String s, int key) {
        // The key and seed are merged, so both change the result.
        int h1 = key ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 780695749;
        int h3 = reverse ^ 0x2E8878C5;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = h2 ^ (h1 + h2) * 143;
            int rounds = 4;
            while (rounds-- > 0) {
                h1 -= h1 * ch;
                t ^= h3 + seed - (seed + t) * 941;
            }
            int u = t ^ h1 - h1 + (t << (31 & seed));
            Integer.rotateLeft(u, u & 31);
            for (int k = 0; k < 2; k++) {
                h1 ^= (u + h3) * 575 ^ (Integer.reverseBytes(h1) ^ u);
            }
            h2 = u - (h3 - h3) ^ Integer.lowestOneBit(h3) ^ (Integer.highestOneBit(h3) ^ h1);
        }
        return Integer.rotateLeft(h2, 31) ^ h1 ^ h3;
    }

    public List<Long> generateLongSeries(int n) {
        int h1 = seed ^ n;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 780696255;
        int h3 = reverseBytes ^ 0x2E887ABF;

        List<Long> longs = new ArrayList<>();
        // The result holds between 0 and 64 elements, and negative n yields none.
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            int t = h1 + (h2 + h3 - (seed ^ h2));
            Integer.reverse(t);
            for (int k = 0; k < 2; k++) {
                h3 += (h2 | h2) ^ h2 & 0x2AC;
            }
            int u = h3 ^ h3 << (t & 31);
            h3 = u + ((h2 + u) * 799 ^ Integer.rotateRight(u, seed & 31));
            h2 ^= Integer.lowestOneBit(seed);

            int rounds = 2;
            while (rounds-- > 0) {
                if ((seed + t) * 241 > h3) {
                    t ^= h2 * t;
                } else {
                    t -= (t + h2) * 845 ^ t - t;
                }
            }
            h1 = t ^ h2 + h2;
            // The high word is the fold of h2, h3 and h1, and the low word is h2's bits without
            // sign extension.
            longs.add(Long.valueOf((long) (Integer.rotateLeft(h2, 25) + h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL));
        }
        return longs;
    }

    public long gcdBlend(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.bitCount(h) ^ 0x2E8877EA;
        int w = 780695530 + (k + 780695530) * 939;

        int rounds = 3;
        while (rounds-- > 0) {
            h = (w + k) * 737 ^ Integer.rotateRight(w, k & 31);
            k -= k + k - (seed ^ h);
        }
        int t = k ^ k + k;
        int u = t + (t << (h & 31));

        // Euclid's algorithm on the two adjusted operands
        long a = Math.abs((long) x) + (h & 255) + 1L;
        // Both operands are at least 1, and the long widening keeps Integer.MIN_VALUE from staying
        // negative.
        long b = Math.abs((long) y) + (w & 255) + 1L;
        // The loop ends when the divisor reaches 0. The gcd is XORed with a mask built from h, w
        // and u.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(w, 20) ^ u);
            }
            b = prev % a;
        }
    }

    public Map<String, Integer> countStringsAlt(String[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h1 = 780696236;
        int h2 = reverse ^ 0x2E887AAC;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            String str = arr[i];
            if (str != null) {
                str.hashCode();
            }
            int t = h1 ^ (Integer.bitCount(mix) ^ h2);
            Integer.rotateLeft(h2, seed & 31);
            for (int k = 0; k < 3; k++) {
                h2 -= (t + h2) * 693;
            }
            h2 += (t ^ mix) - (t + mix);
            int u = t + ((h2 ^ mix) + seed * t);
            int shift = mix & 31;
            int rotated = Integer.rotateRight(h2, shift);
            h1 = u - (Integer.rotateLeft(mix, shift) ^ rotated) + (mix + h2) * 879;

            String otherStr = arr[i];
            // Null becomes an empty string before trimming. The hex suffix is "0" to "1f".
            String key = (otherStr == null ? "" : otherStr.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 24) ^ mix ^ h2) & 31);
            Integer count = counts.get(key);
            int total = 1;
            if (count != null) total = 1 + count.intValue();
            counts.put(key, total);
        }
        return counts;
    }

    public long gcdScramble(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x2E8879D1;

        int rounds = 2;
        while (rounds-- > 0) {
            h ^= (h + 780696017) * 851 > h ? 780696017 * x : (k + k) * 981 + (k - rounds);
        }

        int t = h ^ ((0x2E8879D1 | h) ^ 0x11) - (780696017 - h);
        int u = k - (t - t + k * 780696017) ^ ((seed | t) ^ t & 0x317) - Integer.rotateRight(780696017, x & 31);
        int w = t ^ ((u | u) ^ u & 0x263) + (780696017 + x) * 901;

        // Euclid's algorithm on the two adjusted operands
        long a = Math.abs((long) x) + (w & 255) + 1L;
        // The second operand always adds a fixed 210 to |y|, so it is never below 210. The first
        // still varies through w.
        long b = Math.abs((long) y) + 209 + 1L;
        // Since b starts at 210 or more, the first modulus is defined. The gcd comes back XORed
        // with a mask.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(780696017, 8) - u);
            }
            b = prev % a;
        }
    }

    public int reduceInt(int x) {
        int h1 = seed ^ x;
        int k = Integer.reverse(h1) ^ 0x2E887ACD;
        int t = k + (k + 780696269 - (k - x)) - (780696269 * h1 + 780696269 * seed);

        switch ((h1 + h1) * 165 & 3) {
            case 0: h1 -= 780696269 * t; break;
            case 1: t = h1 ^ 0x2E887ACD; break;
            case 2: h1 -= t >>> (seed & 31) ^ (0x2E887ACD ^ t); break;
            case 3: t = t + seed ^ t * h1; break;
            default: h1 = h1 - seed ^ seed * t;
        }
        return Integer.rotateLeft(1622673449, 19) - t ^ h1;
    }

    public int hashStringRotating(String s, int key) {
        // key and seed together set the starting state.
        int h1 = key ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 780696202;
        int h3 = bitCount ^ 0x2E887A8A;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        for (int i = 0; i < m; i++) {
            s.charAt(i);
            h1 -= h1 << (seed & 31);
            h3 = h1 + h1;
            int t = h2 - (h1 - h1);
            h2 = t - (t - h3);
            for (int k = 0; k < 4; k++) {
                h2 = Integer.rotateRight(h2, h1 & 31);
            }
        }
        return Integer.rotateLeft(h2, 1) - h3 ^ h1;
    }

    public long hashLongsReversed(long[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780696190;
        int h2 = reverseBytes ^ 0x2E887A7E;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // The array is walked from its last element to its first.
            long v = values[n - 1 - i];
            // Each long becomes one int from the XOR of its two halves, for example
            // 0x0000000500000003 gives 6.
            int laneV = (int)(v ^ (v >>> 32));

            switch ((h2 + h2) * 941 & 3) {
                case 0: h2 -= (Integer.reverseBytes(laneV) ^ h1) - Integer.rotateRight(mix, h2 & 31); break;
                case 1: h2 ^= laneV; break;
                case 2: h2 = (h2 + seed) * 727; break;
                default: mix -= h1 * laneV - ((mix | h1) ^ mix & 0x276);
            }

            int t = h2 - (h1 + laneV) * 603;
            int u = t + (t >>> (seed & 31));
            int w = h1 ^ mix;
            h2 = u ^ u - mix - ((mix | mix) ^ mix & 0x34A);
            int d = mix - ((w ^ h2) - Integer.rotateRight(mix, mix & 31));
            mix = d ^ seed * d + (Integer.reverseBytes(h2) ^ w);
            h1 = w ^ mix >>> (laneV & 31);
        }
        // The high word holds the fold and the low word holds h1 zero-extended, as in the other
        // long-returning hashes.
        return (long) (Integer.rotateLeft(h1, 25) + h2 ^ mix) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    public List<Long> generateLongsReversed(int n) {
        int h1 = seed ^ n;
        int h2 = Integer.reverseBytes(h1) ^ 0x2E8879EB;

        List<Long> longs = new ArrayList<>();
        // The count is clamped to 0 to 64.
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            int j = m - 1 - i;

            int once = 1;
            while (once-- > 0) {
                h2 += Integer.rotateLeft(h2, h2 & 31);
                h1 = (h1 ^ h2) + Integer.rotateRight(h1, seed & 31);
            }

            int t = h2 + (h1 >> (h1 & 31));
            int u = (seed ^ 0x2E8879EB) - h1 * h1;
            int w = Integer.reverse(j) ^ t;
            int p = t - (w + t * seed);
            int q = u - (Integer.rotateLeft(p, seed & 31) + (u + p));
            h1 = (q & 0x3B ^ q ^ 0x43CF5800) + q;
            h2 = p + ((h1 | p) ^ h1 & 0x159);

            // The mask applies only to the constant, so every element has 780696043 in its low 32
            // bits. Only the high word varies, through h1 and h2.
            longs.add(Long.valueOf((long) (Integer.rotateLeft(780696043, 13) ^ h1 ^ h2) << 32 ^ 780696043 & 0xFFFFFFFFL));
        }
        return longs;
    }

    public String scrambleString(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695473;
        int h2 = reverseBytes ^ 0x2E8877B1;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = Integer.rotateLeft(mix, mix & 31) ^ (h2 ^ h2);
            int u = t + ((h2 ^ t) + (Integer.reverse(h1) ^ h1));

            switch (Integer.rotateRight(u, h2 & 31) & 3) {
                case 0: h1 ^= (seed | h2) ^ h2 & 0x373 ^ (h2 + ch) * 107; break;
                case 1: u ^= h2 >>> (h1 & 31) ^ u - h1; break;
                default: h2 += (h1 | ch) ^ h1 & 0x68;
            }

            int sq = h1 * h1;
            int w = h2 ^ sq;
            mix = u ^ (ch + u ^ w - w);

            int rounds = 4;
            do {
                if (((seed | mix) ^ mix & 0x321) <= w) {
                    w ^= (h1 + h1) * 617 - (w ^ w);
                } else {
                    w = mix >> (rounds & 31);
                }
            } while (--rounds > 0);

            h2 = w - sq;
            // The output char is always in 32 to 95, one per input char, up to 64.
            sb.append((char) (((Integer.rotateLeft(h1, 13) ^ mix ^ h2) & 0x3F) + 32));
        }
        return sb.toString();
    }

    public int twistInt(int x) {
        int h1 = seed ^ x;
        int bitCount = Integer.bitCount(h1);
        int h2 = 780696145;
        int h3 = bitCount ^ 0x2E887A51;

        switch (Integer.rotateRight(h3, x & 31) & 3) {
            case 0: h2 = 780696145 - (((0x2E887A51 | x) ^ 0x51) - Integer.rotateRight(780696145, seed & 31)); break;
            case 1: h3 *= h3; break;
            default: h1 ^= Integer.lowestOneBit(x) ^ 0x2E887A51 ^ ((h3 | h3) ^ h3 & 0xCA);
        }

        int t = h1 ^ h1 + h2 - (h3 << (h2 & 31));
        int u = h3 - x ^ t + h2 ^ h3;
        int w = seed ^ h2 ^ h2;
        for (int k = 0; k < 2; k++) {
            w = seed + w - (w ^ w);
        }
        return t ^ Integer.rotateLeft(w, 21) + u;
    }

    public List<Long> generateLongChain(int n) {
        int h1 = seed ^ n;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 780695508;
        int h3 = reverseBytes ^ 0x2E8877D4;

        List<Long> longs = new ArrayList<>();
        // The length is min(64, max(0, n)).
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            int t = h1 + ((h1 ^ h2) + (h2 ^ Integer.reverse(h1)));
            if (h3 * h3 >= h3) {
                h3 = t - h3;
            } else {
                t -= t * h3;
            }
            h2 = h3 + seed;
            h1 = t + (Integer.reverse(seed) ^ h2 ^ t >>> (h2 & 31));
            // The high word is the fold of h2, h3 and h1, and the low word is h2 zero-extended.
            longs.add(Long.valueOf((long) (Integer.rotateLeft(h2, 7) + h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL));
        }
        return longs;
    }
}
