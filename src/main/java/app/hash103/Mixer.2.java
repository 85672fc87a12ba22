package app.hash103;

import app.hash69.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer-mixing helpers driven by {@link #seed}.
 */
public final class Mixer {
    /**
     * Every method reads this field on each call, so changing it between calls changes every later
     * result.
     */
    public int seed = 609689;
    public final long key = 794944634L;

    /**
     * Returns min(max(count, 0), 64) values. Count also seeds the state, so the list for count 4
     * need not start with the list for count 3.
     */
    public List<Long> mixToLongList(int count) {
        int x = seed ^ count, y = Integer.reverse(x) ^ 0x2F61E5AE;
        List<Long> result = new ArrayList<>();
        // Clamps the length to 0..64: a negative count gives an empty list, and count 100 gives 64
        // entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // 794944942 leaves remainder 2 mod 4, so phase runs 0, 2, 0, 2 as i counts up.
            int phase = (794944942 * i) & 3;
            switch (phase) {
                case 0:
                    x -= y << (seed & 31);
                    break;
                case 1:
                    x += (seed + y) * 123;
                    break;
                case 2:
                    y ^= x * x + (794944942 + x) * 871;
                    break;
                case 3:
                    y ^= 794944942 * x;
                    break;
                default:
                    x = y ^ y ^ ((y | i) ^ y & 0x2E1);
                    break;
            }
            int mixed = x * 794944942;
            y = (y ^ (seed ^ 0x2F61E5AE) + mixed) - (x + x ^ Integer.rotateRight(x, i & 31));
            x ^= mixed ^ x - y;
            // Because & binds tighter than ^, the low 32 bits of every element are the constant
            // 794944942, and only the high word carries state.
            result.add((long) (Integer.rotateLeft(794944942, 15) + y ^ x) << 32
                       ^ 794944942 & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Folds at most the first 32 values. A null or empty array returns a value that depends only
     * on seed.
     */
    public long mixLongs(long[] values) {
        int x = seed;
        int y = 794945258;
        int z = Integer.bitCount(x) ^ 0x2F61E6EA;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // XORing the two halves squeezes each long into an int, so 0x0000000100000001L folds
            // to 0, the same as 0L.
            int v = (int) (value ^ value >>> 32);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 2; j++) {
                x = x * seed - Integer.rotateRight(x, seed & 31);
            }
            for (int j = 0; j < 4; j++) {
                y ^= z >> (x & 31) ^ seed + z;
                x ^= y + z;
            }
            z = (z ^ z - v + (x - seed)) + (Integer.rotateRight(x, y & 31) ^ (y ^ y));
            y -= y - z + (z ^ x);
        }
        // The high word is rotateLeft(y, 26) + z ^ x. Masking y with 0xFFFFFFFFL keeps a negative
        // y from sign-extending into the high word.
        return (long) (Integer.rotateLeft(y, 26) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Returns a new LinkedHashMap in the input map's iteration order. A null map gives an empty
     * result.
     */
    public Map<String, String> mixMapEntries(Map<String, String> map, String prefix) {
        int x = seed;
        int y = 794945629;
        int z = Integer.bitCount(x) ^ 0x2F61E85D;
        Map<String, String> mixed = new LinkedHashMap<>();
        if (map == null) return mixed;
        // A null prefix becomes "", so output keys are then the key plus the hex suffix only.
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(entry.getKey());
            // State carries from one entry to the next, so an entry's suffix depends on every
            // entry before it in iteration order.
            y = y - (x - z) ^ (Integer.reverseBytes(seed) ^ x);
            int j = 3;
            // Runs three times, for j = 3, 2, 1.
            do {
                y = Integer.rotateRight(y ^ z >>> (x & 31), z & 31);
            } while (--j > 0);
            x ^= Integer.rotateRight(y, y & 31) + (z + x) * 437;
            // toHexString prints the unsigned value in lowercase without leading zeros, from "0"
            // up to "ffffffff" for -1.
            String hex = Integer.toHexString(Integer.rotateLeft(y, 1) - z ^ x);
            // put replaces an earlier entry whose combined key comes out the same, keeping the
            // later value.
            mixed.put(prefix + key + hex, String.valueOf(entry.getValue()));
        }
        return mixed;
    }

    /**
     * Counts over the first 64 chars into six buckets. A null or empty input returns all zeros.
     */
    public int[] hashCharsToBuckets(String input) {
        int x = seed;
        int y = 794944820;
        int z = Integer.reverseBytes(x) ^ 0x2F61E534;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            switch ((x ^ c) & 3) {
                case 0:
                    x ^= (seed | x) ^ x & 0xA0;
                    break;
                case 1:
                    y *= z;
                    break;
                case 2:
                    z ^= y + c;
                    break;
                case 3:
                    y ^= x >>> (z & 31) ^ (y ^ z);
                    break;
                default:
                    y ^= Integer.reverseBytes(z);
                    break;
            }
            y -= (y | seed) ^ y & 726;
            int t = z ^ y * z;
            int u = t + (t ^ c ^ x * x);
            z = u - ((seed | x) ^ x & 0x17B ^ (Integer.reverse(x) ^ u));
            for (int j = 0; j < 3; j++) {
                y += Integer.rotateRight(x, x & 31) - (x >> (seed & 31));
            }
            x -= (c | x) ^ x & 0x38A ^ Integer.rotateLeft(y, z & 31);
            // Clearing the sign bit keeps hash % 6 in 0..5.
            int hash = (Integer.rotateLeft(y, 25) - z ^ x) & 0x7FFFFFFF;
            // Each char adds 1 to 4, so for "abc" the bucket total lies between 3 and 12.
            buckets[hash % 6] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks the first 64 chars from last to first, so "abc" is consumed as c, b, a.
     */
    public int hashPrefixInt(String input, int value) {
        int x = value ^ seed, y = Integer.bitCount(x) ^ 0x2F61E5D2;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            int j = 4;
            // Four rounds per char, with j - 1 taking 3, 2, 1, 0.
            do {
                if (y - x == 15) {
                    y = y * y ^ (x ^ x);
                } else y += ((y | x) ^ y & 164) - (x ^ (j - 1));
            } while (--j > 0);
            int t = y + (c ^ y);
            y = t + (seed + t);
            x ^= 0x0A509DD4;
        }
        return Integer.rotateLeft(794944978, 21) - y ^ x;
    }

    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed, y = Integer.bitCount(x) ^ 0x2F61E5CC;
        int t = x ^ y * x - ((x | a) ^ x & 376);
        int u = y + (794944972 - t);
        int v = (u & 0x104 ^ (u | t)) - ((0x2F61E5CC | a) ^ 64);
        int w = 0x2F61E5CC ^ (t + t) * 363;
        switch ((v + v) * 403 & 3) {
            case 0:
                v += Integer.rotateRight(v, v & 31);
                break;
            case 1:
                w -= (w + t) * 471 - (t >>> (seed & 31));
                break;
            case 2:
                v ^= t - seed;
                break;
            case 3:
                t += (t + v) * 945 + Integer.rotateLeft(w, seed & 31);
                break;
        }
        int r = v - a * t;
        return Integer.rotateLeft(w, 9) - r ^ t;
    }

    /**
     * Uses the same reverse walk as hashPrefixInt over at most 64 chars.
     */
    public int foldStringWithSeed(String input, int value) {
        int x = value ^ seed;
        int y = 794945074;
        int z = Integer.bitCount(x) ^ 0x2F61E632;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(limit - 1 - i);
            z = z & 664 ^ (z | x);
            y ^= (y + x) * 585;
            int p = x - Integer.rotateLeft(z, z & 31);
            int j = 3;
            do {
                // j - 1 is 2, 1, 0, so on the last round the test is 0 >= p.
                if (y * (j - 1) >= p) y += p ^ c;
                else z += (y + z) * 967 + (seed + p) * 975;
            } while (--j > 0);
            int t = p - ((z >> (z & 31)) + (y >> (c & 31)));
            x = t ^ (c * z ^ seed * t);
        }
        return Integer.rotateLeft(y, 7) + z ^ x;
    }

    /**
     * Counts at most the first 32 strings. Keys are the trimmed string plus a hex suffix. A null
     * string counts with hash 0 and base "".
     */
    public Map<String, Integer> countStringHashes(String[] strings) {
        int x = seed;
        int y = 794944811;
        int z = Integer.bitCount(x) ^ 0x2F61E52B;
        int count = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = strings[i];
            int hc = (str == null) ? 0 : str.hashCode();
            int shift = hc & 31;
            int t = x + (z + x ^ Integer.rotateLeft(x, shift));
            int u = t ^ (hc * t ^ Integer.rotateLeft(z, z & 31));
            int k;
            // Wrapped int arithmetic decides this, not the sign of u alone. A positive u that
            // makes y + u overflow takes the else branch.
            if (y + u >= y) {
                int rotated = Integer.rotateRight(z, shift);
                k = rotated ^ Integer.lowestOneBit(rotated);
            } else {
                y = y & 0x164 ^ (y | y);
                k = u - z;
            }
            int w = k ^ y;
            z = Integer.rotateRight(u, w & 31);
            x = u ^ (Integer.reverse(w) ^ z);
            y = w + (((x | w) ^ x & 0x2DA) + (z ^ x));
            String baseKey = (str == null) ? "" : str.trim();
            // The & 31 limits the suffix to "0".."1f". So "a" with suffix "1f" and "a1" with
            // suffix "f" both land on key "a1f".
            String hex = Integer.toHexString((Integer.rotateLeft(y, 21) - z ^ x) & 31);
            String key = baseKey + hex;
            Integer m = counts.get(key);
            // A repeated key keeps its first insertion position and only raises the count.
            counts.put(key, (m == null) ? 1 : m + 1);
        }
        return counts;
    }

    /**
     * Same contract as mixMapEntries: a null map gives an empty result, a null prefix becomes "",
     * and later colliding keys overwrite earlier ones.
     */
    public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
        int x = seed;
        int y = 794945101;
        int z = 0x2F61E64D ^ Integer.reverse(x);
        Map<String, String> mixed = new LinkedHashMap<>();
        if (map == null) return mixed;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey()), hex;
            int h = key.hashCode();
            int t;
            // The branch test uses wrapped subtraction, so y - x can overflow before the
            // comparison.
            if (y - x <= z) {
                int shift = x & 31;
                int u = Integer.rotateRight(z, shift) + (z << shift);
                t = u - Integer.rotateLeft(u, y & 31);
            } else {
                t = x ^ ((x | z) ^ x & 960);
            }
            y = t ^ z ^ (t ^ t);
            x = z - y - (seed + y) * 995 - ((y | h) ^ y & 0x1CD);
            y += (x >> (x & 31)) + Integer.rotateRight(x, h & 31);
            x = (x + y) * 269 ^ z + x;
            hex = Integer.toHexString(Integer.rotateLeft(y, 17) - z ^ x);
            mixed.put(prefix + key + hex, String.valueOf(entry.getValue()));
        }
        return mixed;
    }

    /**
     * Uses thirteen buckets over at most 64 chars, and each char adds 1 to 4 to one bucket.
     */
    public int[] histogramByHash(String input) {
        int x = seed;
        int y = 794945315;
        int z = Integer.reverse(x) ^ 0x2F61E723;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int shift = y & 31;
            int t = x + (y + x - (z >> shift));
            if (((t | y) ^ t & 187) <= 24) {
                t = Integer.highestOneBit(c) ^ y;
            } else {
                y += Integer.rotateLeft(y, shift);
            }
            int u = y + (t >>> (z & 31) ^ (y ^ t));
            int w = t + seed * u;
            y = Integer.reverseBytes(u) ^ w;
            x = (w + z) * 461;
            // Masking before % 13 keeps k in 0..12.
            int k = ((Integer.rotateLeft(y, 24) + z ^ x) & 0x7FFFFFFF) % 13;

            buckets[k] += ((z & 3) + 1);
        }
        return buckets;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces. Joining the result gives back that prefix,
     * no piece is empty, and a null or empty input yields an empty array.
     */
    public String[] splitByMask(String s) {
        int x = seed, y = Integer.bitCount(x) ^ 0x2F61E486;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = y - (x + x) * 281;
            x = x ^ (Integer.lowestOneBit(794944646) ^ t) - 794944646 * x ^ 0xBD8792;
            if (Integer.rotateRight(x, 6) >= 15) x += t + t;
            else x -= t + x;
            y = t - (t + t) * 651;
            sb.append((char) c);
            // A cut falls after the current char whenever the low three bits are zero.
            if (((Integer.rotateLeft(794944646, 20) ^ x ^ y) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail that ended without a cut.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same contract as splitByMask, with its own state.
     */
    public String[] splitByLowBits(String s) {
        if (s == null) s = "";
        int n = Math.min(s.length(), 64), s1 = seed, s2 = Integer.reverseBytes(s1) ^ 0x2F61E5E0;
        int s3 = 794944992;
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The shift is seed & 31. When that is 0, s3 >> 0 equals s3 and the else branch is
            // taken every time.
            if (s3 >> (seed & 31) != s3) {
                s2 = (Integer.lowestOneBit(s3) ^ s3) + (s3 + c);
            } else {
                s2 ^= s2;
            }
            int t = s2 ^ s2 + s3;
            s1 -= Integer.rotateRight(s1, s1 & 31);
            s3 = s3 - (Integer.rotateRight(s3, s1 & 31) + (s3 + t) * 449) - (t - seed);
            s2 = t * s3;
            sb.append((char) c);
            if (((Integer.rotateLeft(s3, 26) ^ s1 ^ s2) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads the first 64 chars from the end, so the pieces hold reversed text: "abc" comes back as
     * pieces that join to "cba".
     */
    public String[] splitByHashBoundary(String s) {
        int x = seed;
        int y = 794945482;
        int z = Integer.bitCount(x) ^ 0x2F61E7CA;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = y ^ seed * x;
            int u = x ^ (x + z) * 987;
            int w = u + ((u + u) * 693 ^ (Integer.highestOneBit(c) ^ z));
            int v;
            if (((z | w) ^ z & 288) != t) {
                v = w - w ^ (Integer.lowestOneBit(t) ^ t);
                Integer.rotateRight(t, v & 31);
            } else {
                v = w - (z + w + (t + c));
            }
            y = v + z;
            x = v - (Integer.rotateRight(v, seed & 31) ^ ((y | y) ^ y & 572));
            sb.append((char) c);
            // Only the lowest bit decides a cut here.
            if (((Integer.rotateLeft(y, 24) - z ^ x) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * The result holds values mixed from the first 32 inputs, not the inputs themselves, sorted
     * ascending or descending by desc. The input array is not changed.
     */
    public int[] sortInts(int[] ints, boolean desc) {
        int s1 = seed, s2 = Integer.reverseBytes(s1) ^ 0x2F61E48C;
        int s3 = 794944652;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            s2 += (s1 ^ s3) + (s3 + v) * 363;
            int t = s3 - (s3 * s3 ^ (Integer.bitCount(s3) ^ s3));
            int u = t + (Integer.reverseBytes(seed) ^ s2 ^ ((s2 | t) ^ s2 & 0x23D));
            if (seed + u > v) s1 = s1 - Integer.rotateLeft(s2, v & 31) + (Integer.bitCount(u) ^ u);
            else s2 -= s1 - u;
            s3 = u + (s2 + v + Integer.rotateRight(s1, s2 & 31));
            s1 ^= s1 + s1 + (s2 + s1) * 779;
            switch ((s2 * s3) & 3) {
                case 0:
                    s2 -= v * s3;
                    break;
                case 1:
                    s3 = s3 - s1 + ((s1 | s2) ^ s1 & 0x3B1);
                    break;
                case 2:
                    s1 += Integer.rotateLeft(s1, s1 & 31);
                    break;
                case 3:
                    s2 = Integer.rotateLeft(s2, s3 & 31);
                    break;
                default:
                    s1 = (Integer.bitCount(s1) ^ s1) + s1 * v;
                    break;
            }
            sorted[i] = Integer.rotateLeft(s3, 8) ^ s1 ^ s2;
        }
        // This is an insertion sort. The strict comparison stops at equal values, so the sort is
        // stable, and the inner loop does nothing on already-ordered data.
        for (int i = 1; i < n; i++) {
            int key = sorted[i], j = i - 1;
            while (j >= 0 && (desc ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Mixes at most 16 rows by 16 columns. Null rows are skipped, ragged rows are accepted, and a
     * null matrix returns a value from seed alone.
     */
    public long hashIntRows(int[][] matrix) {
        int x = seed;
        int y = 794944793;
        int z = Integer.reverse(x) ^ 0x2F61E519;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][c];
                int t = z ^ x - y + (z - z);
                int u = t - ((Integer.lowestOneBit(y) ^ t) + (t ^ y));
                if (y - seed < value) {
                    y ^= x ^ y;
                    u += value + x;
                } else {
                    x -= seed * x - (y ^ x);
                }
                for (int i = 0; i < 2; i++) {
                    y = y & 0x52 ^ (y | x);
                    x -= y - x - (x + y) * 773;
                }
                z = u + (x + y) * 711;
            }
        }
        // Same packing as mixLongs: the low word is masked y, so its sign never reaches the high
        // word.
        return (long) (Integer.rotateLeft(y, 31) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Same 16 by 16 bound and null-row skipping as hashIntRows.
     */
    public long foldIntMatrix(int[][] m) {
        int x = seed;
        int y = 794944943;
        int z = Integer.bitCount(x) ^ 0x2F61E5AF;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c], k = y + (x >>> (y & 31));
                int u = seed + k + ((x + (k - x ^ x - k) | z) ^ z & 0xF1);
                // k ^ highestOneBit(k) clears k's top set bit, so the test compares the remaining
                // bits with 7.
                z ^= (Integer.highestOneBit(k) ^ k) != 7 ? Integer.rotateLeft(k, v & 31) : (seed + u) * 773;
                switch ((Integer.reverseBytes(u) ^ k) & 3) {
                    case 0:
                        z = k - k ^ z;
                        break;
                    case 1:
                        z += k - u ^ (u + k) * 81;
                        break;
                    case 2:
                        u -= v + u;
                        break;
                    case 3:
                        z += (u >>> (seed & 31)) + (Integer.reverse(seed) ^ u);
                        break;
                    default:
                        z += u >>> (k & 31);
                        break;
                }
                y = k + (seed * k - Integer.rotateLeft(k, u & 31));
                int w = y | z;
                x = u + ((y & 0x12C ^ w) - (w ^ z & 0x4A));
            }
        }
        return (long) (Integer.rotateLeft(y, 4) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Walks the first 64 chars forward, and each char is followed by four inner rounds.
     */
    public int hashStringWithSeed(String input, int value) {
        int x = value ^ seed;
        int y = 794945203;
        int z = Integer.reverse(x) ^ 0x2F61E6B3;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int t = x - x ^ Integer.rotateLeft(y, seed & 31);
            y = (y ^ z * c) - (c ^ t);
            x = t * y - (t ^ y);
            int k = 4;
            do {
                x ^= z - y;
                y += Integer.rotateLeft(z, seed & 31) ^ y >>> (seed & 31);
            } while (--k > 0);
            int u = y | z;
            if ((y & 0xE3 ^ u) != y) {
                x ^= z >>> (y & 31);
                y -= u ^ y & 0x45;
            } else {
                z += z >>> (seed & 31) ^ z + z;
            }
        }
        return Integer.rotateLeft(y, 28) + z ^ x;
    }

    /**
     * Takes at most the first 32 values, last first, into buckets 0..3. TreeMap lists buckets in
     * ascending order and holds only buckets that received a value.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int x = seed;
        int y = 794945179;
        int z = Integer.reverseBytes(x) ^ 0x2F61E69B;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            int[] mix = new int[]{
                    (x | x) ^ x & 0x102,
                    Integer.rotateRight(x, x & 31),
                    x * v
            };
            for (int j = 0; j < 3; j++) y ^= (mix[j] + y) * 887 + (z >>> (seed & 31));
            int t = x + x;
            int u = t - (y - v - (x << (t & 31)));
            int w = x + (u * y - u * seed);
            int q = u + (w - y != 30 ? (w + (y - u)) * y : u ^ y);
            x = q - q;
            z = q - (q << (x & 31) ^ x >>> (seed & 31));
            // Masking first keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(y, 25) + z ^ x) & 0x7FFFFFFF) % 4;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(bucket, group);
            }
            // Stores v ^ z rather than v. Within a group, entries follow reverse input order.
            group.add(v ^ z);
        }
        return groups;
    }

    /**
     * Like sortInts, this returns mixed values from the first 32 inputs. A selection sort orders
     * them ascending unless desc is set.
     */
    public int[] sortIntsSelection(int[] ints, boolean desc) {
        int x = seed, j = Integer.reverseBytes(x) ^ 0x2F61E69C;
        int y = 794945180;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            x += (y - 1 == x) ? y >> (seed & 31) ^ (Integer.lowestOneBit(v) ^ j)
                    : (Integer.highestOneBit(y) ^ j) - (seed + x) * 561;
            y = (y * x ^ (x ^ seed)) - (x - seed);
            j -= (j + y) * 837;
            if (j * y <= y) {
                x += (y << (j & 31)) - (x >>> (y & 31));
                y = Integer.rotateRight(j, v & 31) + (y & 0x321 ^ (y | j));
            } else {
                j = x ^ v;
            }
            out[i] = Integer.rotateLeft(y, 7) - j ^ x;
        }
        for (int i = 0; i < n; i++) {
            int k = i;
            for (int p = i + 1; p < n; p++) {
                if (desc ? out[p] > out[k] : out[p] < out[k]) k = p;
            }
            // Swaps only when a better element was found.
            if (k != i) {
                int tmp = out[i];
                out[i] = out[k];
                out[k] = tmp;
            }
        }
        return out;
    }


    public long hashIntMatrix(int[][] m) {
        int x = seed;
        int y = 794945321;
        int z = Integer.reverseBytes(x) ^ 0x2F61E729;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int k = m[r][c], shifted = y + (x << (z & 31));
                if (((x | seed) ^ x & 750) >= k) {
                    int u = z + ((shifted ^ z) + (x << (k & 31)));
                    z = u ^ u - seed + (u + u) * 383;
                } else {
                    int shift = x & 31;
                    x = Integer.rotateLeft(x, shift) ^ z >>> shift;
                }
                x ^= Integer.rotateLeft(shifted, k & 31);
                int w = shifted ^ Integer.rotateRight(z, seed & 31);
                y = (w & 105 ^ (w | z)) + (k + w);
            }
        }
        return (long) (Integer.rotateLeft(y, 10) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * a and b enter symmetrically through a ^ b, but a alone sets the final rotation, so swapping
     * them can change the result.
     */
    public int mixTwoInts(int a, int b) {
        int x = b ^ a ^ seed, y = Integer.reverse(x) ^ 0x2F61E673;
        int shift = y & 31;
        int t = x ^ ((0x2F61E673 | x) ^ 113 ^ y >>> shift);
        int u = y - (t + (Integer.rotateLeft(t, 19) ^ Integer.rotateLeft(t, t & 31)))
                + (794945139 - (Integer.rotateRight(y, shift) == 17 ? 794945139 - y ^ (seed ^ y) : y - seed) + y);
        return Integer.rotateRight(u, a & 31) ^ u >> (u & 31)
                ^ Integer.rotateLeft(u, 7) - (y ^ (y + u) * 157);
    }

    /**
     * Mixes a and b, then XORs in the gcd of two offsets derived from them.
     */
    public long pairHashLong(int a, int b) {
        int x = a ^ b ^ seed, y = Integer.reverse(x) ^ 0x2F61E82D;
        int j = 4;
        do {
            if (y - x < x) {
                y += (x << 13) - (794945581 << (x & 31));
            } else {
                x -= (seed | y) ^ y & 986;
            }
        } while (--j > 0);
        int t = 794945581 + (y + y ^ (Integer.lowestOneBit(a) ^ y));
        int[] parts = {x - y, y >>> (x & 31)};
        for (int k = 0; k < 2; k++) {
            y = (parts[k] | x) ^ x & 0x1A5;
        }
        int u = y - x * x;
        int w = t ^ (t ^ a ^ (seed ^ u));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // 1 plus a low byte makes A and B at least 1, so the loop starts with B nonzero.
        long A = Math.abs((long) a) + (x & 0xFF) + 1L;
        long B = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm
        while (B != 0) {
            long rem = A % B;
            A = B;
            B = rem;
        }
        // The int term is sign-extended to long, so a negative mix sets all of the high 32 bits.
        return A ^ (x ^ Integer.rotateLeft(w, 23) + u);
    }

    /**
     * A new HashMixer5 is built on each call, and its hash of value feeds everything after.
     */
    public int scrambleInt(int value) {
        int hashed = new HashMixer5().hash(value);
        int x = seed ^ hashed, y = Integer.reverseBytes(x) ^ 0x2F61E6E7;
        int shift = hashed & 31;
        Integer.rotateRight(y, shift);
        for (int j = 0; j < 2; j++) {
            y = 794945255 >>> (y & 31);
        }
        Integer.rotateRight(x, seed & 31);
        for (int j = 0; j < 2; j++) {
            Integer.lowestOneBit(x);
        }
        // shift comes from the low five bits of hashed, so y << shift drops up to 31 high bits
        // before the rotate.
        return Integer.rotateLeft(y << shift, 8) ^ x ^ y;
    }

    /**
     * The output has one char per input char, up to 64. Each lies in ' '..'_' (32..95), because &
     * 63 picks 0..63 before 32 is added.
     */
    public String scrambleText(String input) {
        int x = seed;
        int y = 794945299;
        int z = Integer.reverseBytes(x) ^ 0x2F61E713;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int t = x - seed - (y ^ y);
            int u = t + (t - x ^ Integer.rotateRight(z, c & 31));
            z = (x ^ u) - (z + seed) * 285;
            for (int j = 0; j < 2; j++) {
                // For j = 0 the test is false. For j = 1 it is true unless z is Integer.MAX_VALUE,
                // where z + 1 wraps.
                if (z + j > z) z -= z - u;
                else
                    z += (Integer.reverse(seed) ^ z) - (x ^ j);
            }
            y = u + (c + x);
            x -= (seed | y) ^ y & 214;
            sb.append((char) (32
                               + (((Integer.rotateLeft(y, 4) - z ^ x) & 63)))
            );
        }
        return sb.toString();
    }


    /**
     * Same output shape as scrambleText: min(length, 64) chars, each in 32..95.
     */
    public String scrambleString(String s) {
        int x = seed;
        int y = 794944993;
        int z = Integer.reverse(x) ^ 0x2F61E5E1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int t = x + (y - s.charAt(i));
            switch ((z ^ z) & 3) {
                case 0:
                    t -= y - seed ^ y * z;
                    break;
                case 1:
                    Integer.rotateLeft(z, y & 31);
                    break;
                case 2:
                    z += (seed + z) * 209;
                    break;
                case 3:
                    z ^= y - seed;
                    break;
            }
            int u = z + t;
            y = u * 743 - u;
            x = t ^ y;
            z += x >>> (seed & 31);
            for (int j = 0; j < 3; j++) {
                if (y + z <= y) {
                    y -= Integer.rotateRight(x, z & 31) ^ seed * z;
                } else {
                    z = seed * y;
                }
            }
            sb.append((char) (32
                    + (
                                      ((Integer.rotateLeft(y, 21) + z ^ x) & 63)
                              )
            ));
        }
        return sb.toString();
    }

    /**
     * Returns a List rather than an array. It reads the first 64 chars from the end, so the joined
     * pieces spell that prefix reversed.
     */
    public List<String> splitByHash(String s) {
        int x = seed;
        int y = 794945566;
        int z = Integer.bitCount(x) ^ 0x2F61E81E;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = z & 31;
            y ^= Integer.rotateRight(y, shift) + (x >>> shift);
            Integer.rotateRight(x, seed & 31);
            z = (x + y) * 311;
            for (int j = 0; j < 3; j++) {
                x = x - y + (x >> (y & 31));
            }
            int t = z * c;
            if (t < y) {
                x = Integer.reverse(z) ^ z;
                y ^= t;
            } else {
                // c widens to int, so reverseBytes moves it into the top byte: 'A' (0x41) becomes
                // 0x41000000.
                z ^= (Integer.reverseBytes(c) ^ y) + Integer.rotateRight(x, c & 31);
            }
            sb.append((char) c);
            // The low two bits decide a cut.
            if (((Integer.rotateLeft(y, 2) ^ x ^ z) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals needle, or -1 if none
     * does. It does not look for needle among the raw values.
     */
    public int findMatchIndex(int[] values, int needle) {
        int x = seed ^ needle;
        int y = 794945372;
        int z = Integer.reverseBytes(x) ^ 0x2F61E75C;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int j = 4;
            do {
                if (Integer.rotateLeft(y, j & 31) != z) {
                    z -= Integer.rotateRight(y, seed & 31) + Integer.rotateLeft(y, x & 31);
                } else {
                    y -= z - y;
                }
            } while (--j > 0);
            int shift = x & 31;
            y -= y + x ^ Integer.rotateLeft(z, shift);
            z += y ^ v;
            switch (y - v & 3) {
                case 0:
                    y += y * y;
                    break;
                case 1:
                    y -= Integer.rotateRight(y, shift) ^ (Integer.highestOneBit(z) ^ y);
                    break;
                case 2:
                    z ^= x - z;
                    break;
                case 3:
                    z = z + y ^ (seed + z) * 571;
                    break;
                default:
                    x -= z >>> (z & 31) ^ (z ^ v);
                    break;
            }
            int product = v * x;
            x = x ^ Integer.reverseBytes(x) ^ product;
            // There is no break, so a later hit overwrites an earlier one.
            if ((Integer.rotateLeft(y, 14) - z ^ x) == needle) match = i;
        }
        return match;
    }

    /**
     * Same contract as mixMapEntries, and x and y carry across entries.
     */
    public Map<String, String> tagMapEntries(Map<String, String> map, String prefix) {
        int x = seed;
        Integer.reverse(x);
        Map<String, String> mixed = new LinkedHashMap<>();
        if (map == null) return mixed;
        if (prefix == null) prefix = "";
        int y = 794945156;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int z = x - x ^ (x ^ y);
            for (int j = 0; j < 4; j++) {
                y ^= (Integer.reverse(z) ^ y) + (y >>> (x & 31));
                x -= y * x;
            }
            int w = x - Integer.rotateLeft(y, seed & 31);
            for (int j = 0; j < 2; j++) {
                w ^= (seed + z) * 15;
            }
            x = w * w + ((z | y) ^ z & 0x72);
            String hex = Integer.toHexString(Integer.rotateLeft(y, 14) + z ^ x);
            mixed.put(prefix + key + hex, String.valueOf(entry.getValue()));
        }
        return mixed;
    }

    public Map<String, Integer> countTaggedStrings(String[] strings) {
        int x = seed;
        int y = 794945055;
        int z = Integer.reverse(x) ^ 0x2F61E61F;
        int count = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = strings[i];
            int hc = (str == null) ? 0 : str.hashCode();
            int t = y ^ z * z + (z + hc);
            int[] shifts = {z + z, Integer.highestOneBit(hc) ^ x};
            for (int j = 0; j < 2; j++) {
                // This is an arithmetic shift, so a negative z stays negative.
                z >>= shifts[j] & 31;
            }
            // lowestOneBit(1) is 1, and 1 ^ z > z holds exactly when z is even.
            if ((Integer.lowestOneBit(1) ^ z) > z) {
                x -= t;
            } else {
                z ^= (seed + z) * 519;
            }
            int u = x ^ t + z;
            z += (t ^ Integer.reverse(t)) + (z + z);
            y = u * hc;
            x = y - seed + (hc ^ z);
            String baseKey = (str == null) ? "" : str.trim();
            String key = baseKey + Integer.toHexString((Integer.rotateLeft(y, 24) - z ^ x) & 31);
            Integer m = counts.get(key);
            counts.put(key, (m == null) ? 1 : m + 1);
        }
        return counts;
    }

    /**
     * Same gcd step as pairHashLong, with different offsets.
     */
    public long pairGcdHash(int a, int b) {
        int x = a ^ b ^ seed, y = Integer.reverse(x) ^ 0x2F61E72A;
        for (int j = 0; j < 2; j++) {
            x ^= x - a + (Integer.highestOneBit(seed) ^ x);
            y += y << 10;
        }
        int t = y + ((seed | 0x2F61E72A) ^ 8);
        int u = 794945322 - (Integer.rotateRight(794945322, t & 31) - (t - a));
        int w = x + ((u | a) ^ u & 0x2DD);

        // Same widening and +1 as in pairHashLong, so A and B start positive even for
        // Integer.MIN_VALUE.
        long A = Math.abs((long) a) + (w & 0xFF) + 1L;
        long B = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm
        while (B != 0) {
            long rem = A % B;
            A = B;
            B = rem;
        }
        return A ^ (w ^ Integer.rotateLeft(u, 15) + t);
    }

    public int foldInt(int value) {
        int x = seed ^ value;
        int y = 794945384;
        int z = Integer.reverseBytes(x) ^ 0x2F61E768;
        int j = 4;
        do {
            z = (z + y) * 803;
            y ^= (y + z) * 573 + (y >>> (x & 31));
        } while (--j > 0);
        int t = x + ((z | y) ^ z & 0x35A);
        int u;
        if (((seed | z) ^ z & 0x139) <= 29) {
            u = z ^ z >>> (y & 31);
            t += value;
        } else {
            u = z - (t ^ z);
        }
        // The product wraps, and value 0 makes it 0.
        int product = value * u;
        int w = u - ((t ^ t) + (u >>> (product & 31)));
        return Integer.rotateLeft(product, 22) ^ t ^ w;
    }

    /**
     * Reads at most the first 32 longs, each folded to an int by XORing its halves.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x2F61E489;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int v = (int) (value ^ value >>> 32);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                y -= 794944649 * y + y * y;
            }
            int t = x - (y + y);
            y += Integer.rotateLeft(y, 9) - (v ^ 0x2F61E489);
            x = t - ((seed + 794944649) * 157 ^ 794944649 + seed);
        }
        // & binds before ^, so the low word is always 794944649 and only the high word depends on
        // the input.
        return (long) (Integer.rotateLeft(794944649, 27) + y ^ x) << 32 ^ 794944649 & 0xFFFFFFFFL;
    }

    /**
     * Within each row, only the first 16 columns are read, right to left: a 20-column row is read
     * from index 15 down to 0.
     */
    public long foldIntRowsReversed(int[][] m) {
        int x = seed;
        int y = 794945111;
        int z = Integer.reverse(x) ^ 0x2F61E657;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = m[r][cols - 1 - c];
                int t = (z + y) * 15 ^ Integer.rotateRight(y, seed & 31);
                x -= y + x - (y >>> (seed & 31));
                int w = y | y;
                z = t + (y & 0x17D ^ w);
                if ((w ^ y & 0x27B) <= 18) {
                    y -= x ^ z;
                } else {
                    x -= (x | y) ^ x & 0x88;
                }
                y -= Integer.rotateLeft(y, y & 31);
            }
        }
        return (long) (Integer.rotateLeft(y, 19) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    public long mixLongsReversed(long[] values) {
        int x = seed;
        int y = 794944871;
        int z = Integer.reverseBytes(x) ^ 0x2F61E567;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            int t = x - (x ^ y);
            int u;
            if ((Integer.lowestOneBit(seed) ^ z) > y) {
                u = t - ((Integer.reverseBytes(z) ^ t) + (y - z));
            } else {
                u = t ^ (Integer.bitCount(t) ^ t);
            }
            int w = z + u;
            int q = y - w * 341 ^ u * u ^ ((seed | u) ^ u & 0x13 ^ u * z);
            y = ((q | z) ^ z & 0x296) + (q ^ q);
            x = u - w * 773;
        }
        // Same packing as mixLongs, with masked y in the low word.
        return (long) (Integer.rotateLeft(y, 27) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }
}
