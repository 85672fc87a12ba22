/*
 * Deterministic integer mixers that turn arrays, strings, maps, grids and single ints into hashes,
 * match indices, byte or double arrays, bucket tallies, rekeyed maps, chunk lists and sorted
 * arrays. Each public method stands alone: it starts local state h, x and acc from the seed field
 * and fixed constants, folds in its input one element or character at a time, and derives its
 * output from that state. Collection inputs are read only up to a fixed prefix, and null arrays,
 * strings and maps are treated as empty. No method writes a field, so calls may come in any order,
 * but each result depends on seed at the moment of the call.
 */
package app.hash133;

import app.hash76.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Each routine reads
 * only a bounded prefix of its input (32 elements, 64 characters or a 16x16 grid).
 */
public final class HashMixer {
    /**
     * Public and mutable, and every method reads it, both as starting state and inside loops,
     * often as a shift or rotation distance through seed & 0x1f. With the default 189023 that mask
     * gives 31, because 189023 is 5906 * 32 + 31.
     */
    public int seed = 189023;
    public final long salt = 402922382L;

    /**
     * Keys the mix with seed ^ target, folds the first 32 elements into the state one by one, and
     * reports the position whose derived value equals target. The result is -1 when no position
     * matches, including for a null or empty array.
     */
    public int findIndex(int[] arr, int target) {
        int h = seed ^ target;
        int x = 402922620;
        int acc = Integer.bitCount(h) ^ 0x18041c7c;
        // A null array scans nothing and leaves idx at -1; arrays longer than 32 have their tail
        // ignored.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Each element enters only through x - v, but t also depends on acc, h and x from
            // earlier steps, so the test for element i depends on every element before it.
            int t = (Integer.reverseBytes(acc) ^ h) + (x - v);
            // With the default seed the shift distance is 31, so t >> 31 is 0 for non-negative t
            // and -1 for negative t.
            int w = x + (h + h - (t >> (seed & 0x1f)));
            Integer.rotateRight(t, t & 0x1f);
            for (int k = 0; k < 2; k++) {
                w ^= (w + t) * 81;
            }
            int u = h - t;
            x = w - w ^ u;
            acc = t + (u ^ (t + h) * 557);
            // There is no break, so a later match overwrites idx: matches at positions 3 and 9
            // return 9.
            if ((Integer.rotateLeft(x, 19) ^ h ^ acc) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes at most the top-left 16 by 16 block of m into one long, visiting rows in order and
     * each row's cells left to right.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int x = 402922996;
        int acc = Integer.bitCount(h) ^ 0x18041df4;
        // Rows past 16 are ignored and a null m hashes as empty, so the result comes only from the
        // starting state.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null row is skipped without touching the state, so a null row and a missing row
            // contribute the same; ragged rows use their own length, capped at 16.
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = x + x * seed - ((h | acc) ^ h & 0x6f) - (h >> (acc & 0x1f));
                // The branch depends on the state built from earlier cells, so the same cell value
                // can update h on one visit and t on another.
                if ((t ^ 1) <= h) {
                    h += (seed + h) * 855 - (Integer.lowestOneBit(h) ^ acc);
                } else {
                    t ^= seed + acc;
                }
                int y = t - (acc * h - ((t | v) ^ t & 0xdc));
                for (int k = 0; k < 2; k++) {
                    // Two rounds fold the cell value v into h through y * v; a zero cell adds only
                    // seed * acc here.
                    h -= y * v + seed * acc;
                    y ^= Integer.rotateLeft(y, h & 0x1f);
                }
                x = y ^ (seed ^ y) - (h >>> (y & 0x1f));
            }
        }
        // Shift binds tighter than xor and & tighter than xor, so the long is (high << 32) ^ (x &
        // 0xffffffffL). The mask stops sign extension: for x = -1 the low part is 0xffffffffL
        // rather than -1L, which would otherwise flip every high bit.
        return (long) (Integer.rotateLeft(x, 24) + acc ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Tallies the first 64 characters into six weighted buckets, reading them from index m - 1
     * down to 0.
     */
    public int[] bucketCounts(String s) {
        int h = seed;
        int x = 402922468;
        int acc = Integer.reverse(h) ^ 0x18041be4;
        String str = (s == null) ? "" : s;
        int m = Math.min(str.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < m; i++) {
            // For a 100-character string this visits indices 63 down to 0, so characters past
            // index 63 never count.
            char ch = str.charAt(m - 1 - i);
            int u = h - (Integer.rotateLeft(h, h & 0x1f) - (acc - acc)) + (seed ^ x ^ ch);
            acc -= x >>> (u & 0x1f);
            for (int k = 0; k < 2; k++) {
                u += (seed + acc) * 411;
                acc -= (Integer.lowestOneBit(k) ^ x) - ((acc | acc) ^ acc & 0x20c);
            }
            x = Integer.rotateRight(acc, seed & 0x1f) + (acc << (u & 0x1f));
            h = ((seed | x) ^ x & 0x17e) + (acc >> (x & 0x1f));
            // Clearing the sign bit keeps the remainder in 0..5. Without it, a mixed value of -7
            // would give -7 % 6 = -1 and fail the array index; with it, -7 & 0x7fffffff =
            // 2147483641, and 2147483641 % 6 = 1.
            int b = ((Integer.rotateLeft(x, 27) + acc ^ h) & 0x7fffffff) % buckets.length;
            // Each character adds between 1 and 4, so the bucket sum lies between m and 4m; a null
            // or empty string returns six zeros.
            buckets[b] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a short hex tag from
     * the running mix, and returns the counts in order of first appearance.
     */
    public Map<String,Integer> countStrings(String[] arr) {
        int h = seed;
        int x = 402922965;
        int acc = Integer.bitCount(h) ^ 0x18041dd5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element contributes hash 0 here and the empty base string at the key step, so
            // it is counted beside "" and whitespace-only strings whenever their tags agree.
            int k = (arr[i] == null) ? 0 : arr[i].hashCode();
            h = h + x * seed ^ Integer.rotateRight(acc, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                if (((x | x) ^ x & 0x1d0) > h) {
                    x += Integer.rotateLeft(h, x & 0x1f) ^ h - x;
                } else {
                    x ^= h - j;
                }
            }
            int t = Integer.bitCount(acc) ^ h;
            acc = t + ((x + k) * 501 - (t - k));
            for (int j = 3; j >= 0; j--) {
                acc += Integer.reverseBytes(x) ^ x;
                x += (Integer.reverseBytes(x) ^ h) + (Integer.highestOneBit(j) ^ h);
            }
            String s = arr[i];
            // The tag is the mix masked to five bits, so toHexString gives "0" to "1f", appended
            // with no separator. Because the tag depends on all earlier elements, equal strings at
            // different positions can get different keys, and different strings can meet: "a" with
            // tag "1b" and "a1" with tag "b" both give "a1b".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 13) - acc ^ h) & 0x1f);
            Integer prev = map.get(key);
            // The first sighting stores 1 and each repeat adds one; the LinkedHashMap keeps each
            // key where it was first inserted.
            int cnt = (prev == null) ? 1 : (prev + 1);
            map.put(key, cnt);
        }
        return map;
    }

    /**
     * Produces min(length, 32) bytes. The value shift is xored into the starting state, so
     * different shift values start different output streams over the same input.
     */
    public byte[] scrambleBytes(byte[] in, int shift) {
        int h = shift ^ seed;
        int acc = Integer.reverse(h) ^ 0x18041d17;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // The same five-bit amount s is used for both shifts in the next line, so both follow
            // the current acc.
            int s = acc & 0x1f;
            int mix = ((h ^ (acc >> s) + Integer.rotateRight(h, b & 0x1f)) >> s) + 402922756;
            if (402922775 + b < b) {
                mix += 402922775 - mix;
                acc ^= (Integer.reverseBytes(402922775) ^ mix) + (b ^ mix);
            } else {
                acc ^= acc ^ 0x18041d17;
            }
            h = mix ^ (seed + 402922775 ^ 0x9f85c4ca);
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(402922775, 15) + acc ^ h);
        }
        return out;
    }

    /**
     * Copies map into a new insertion-ordered map whose keys are prefix + original key + a hex tag
     * from the running mix; values are copied as strings.
     */
    public Map<String,String> prefixKeys(Map<String,String> map, String prefix) {
        int h = seed;
        int x = 402922403;
        int acc = Integer.reverse(h) ^ 0x18041ba3;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map returns an empty map, not null; a null prefix acts as the empty string.
        if (map == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the value copy at the put does the
            // same for null values.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            acc = (x << (seed & 0x1f)) - (acc + x) * 475;
            h += acc >>> (hk & 0x1f) ^ (Integer.reverse(acc) ^ x);
            // The comparison mixes the key's hash into the choice of branch, so the state path
            // depends on the key text as well as on entry order.
            if ((acc ^ hk) < h) {
                acc -= acc;
                h -= acc - x - (x + h) * 895;
            } else {
                x = (x ^ Integer.lowestOneBit(x)) + (h + acc);
            }
            x -= h - x ^ (h + acc) * 759;
            // toHexString prints the int as unsigned, 1 to 8 lowercase digits: -1 gives
            // "ffffffff". If two entries build the same new key, the later put replaces the
            // earlier value and the result has fewer entries than the input.
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(x, 12) ^ h ^ acc);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most a 16 by 16 block of grid into a long, with the same row and column limits and
     * null-row skipping as hashMatrix.
     */
    public long hashGrid(int[][] grid) {
        int h = seed;
        int x = 402922395;
        int acc = Integer.reverseBytes(h) ^ 0x18041b9b;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // The cell value enters only as the rotation distance grid[i][j] & 0x1f, so cells
                // holding 3 and 35 change the state in the same way.
                int t = x ^ (Integer.rotateRight(h, grid[i][j] & 0x1f) ^ h + h);
                Integer.rotateRight(h, h & 0x1f);
                // Three rounds fold h and a rotation of acc into t before t becomes the new x.
                for (int q = 0; q < 3; q++) {
                    t += (t ^ h) + Integer.rotateRight(acc, acc & 0x1f);
                }
                x = t + (Integer.highestOneBit(h) ^ t);
                h = acc - h - (x - seed);
            }
        }
        // Packed like hashMatrix: high half from rotateLeft(x, 22) ^ h ^ acc, low half the
        // unsigned bits of x.
        return (long) (Integer.rotateLeft(x, 22) ^ h ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes at most a 16 by 16 block, like hashMatrix, but walks each row from its last column
     * back to its first.
     */
    public long hashRows(int[][] grid) {
        int h = seed;
        int x = 402923074;
        int acc = Integer.bitCount(h) ^ 0x18041e42;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // For a row of length 3 this reads columns 2, 1 and 0 in that order; for a row
                // longer than 16 it reads columns 15 down to 0.
                int v = grid[i][cols - 1 - j];
                int t = acc ^ (acc ^ seed);
                acc = t - (h << (t & 0x1f));
                h = ((seed | h) ^ h & 0x279 ^ acc >>> (x & 0x1f)) + h;
                int u = x - (Integer.rotateRight(h, h & 0x1f) ^ x - h);
                int w = u + ((u | u) ^ u & 0x69 ^ (u ^ seed));
                // The branch sets x from w on one path and from seed and acc on the other, so the
                // choice decides whether the earlier x carries into this step.
                if ((h ^ w) < w) {
                    x = w + (h - h ^ Integer.rotateRight(w, w & 0x1f));
                    acc = (acc + h) * 107 ^ acc;
                } else {
                    x = (seed + acc) * 367;
                }
                for (int q = 0; q < 4; q++) {
                    if (x - x < 30) {
                        // The cell value v enters x only here, through h - v, repeated over the
                        // four rounds.
                        x -= h - v;
                    } else {
                        x += Integer.rotateRight(h, x & 0x1f) - (h ^ h);
                    }
                }
            }
        }
        // Packed as in hashMatrix, with rotateLeft(x, 10) + acc, xored with h, in the high half.
        return (long) (Integer.rotateLeft(x, 10) + acc ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Groups the first 32 values into buckets numbered 0 to 10; only buckets that receive a value
     * appear, in order of first use.
     */
    public Map<Integer,List<Integer>> bucketByHash(int[] arr) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x18041c47;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // c is rebuilt for each element from acc and the lowest set bit of h; the element
            // value itself takes no part in the mix.
            int c = acc + 894933937 ^ Integer.lowestOneBit(h);
            for (int q = 0; q < 4; q++) {
                if (h * h < h) {
                    h += Integer.reverse(402922567) ^ c;
                } else {
                    h ^= (Integer.bitCount(seed) ^ 0x18041c47) + ((c | q) ^ c & 0x143);
                }
            }
            acc = c ^ ((h + 402922567) * 491 ^ (h ^ 0x18041c47));
            // The sign mask keeps the bucket in 0..10, as in bucketCounts.
            int b = ((Integer.rotateLeft(402922567, 27) ^ h ^ acc) & 0x7fffffff) % 11;
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            // The list stores v ^ acc, not v, so recovering an element needs the acc of its own
            // step; equal inputs at different positions are usually stored as different numbers.
            list.add(v ^ acc);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters, visited last to first, under the combined key seedLocal ^
     * seed.
     */
    public int hashString(String s, int seedLocal) {
        int h = seedLocal ^ seed;
        int x = 402922950;
        int acc = Integer.reverse(h) ^ 0x18041dc6;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = x + (seed + x);
            // Each round either grows t from rotations of h and t or pulls seed * t out of acc,
            // picked by comparing acc + seed with t.
            for (int q = 0; q < 3; q++) {
                if (acc + seed > t) {
                    t += Integer.rotateRight(h, t & 0x1f) ^ Integer.rotateLeft(t, h & 0x1f);
                } else {
                    acc -= seed * t;
                }
            }
            x = Integer.rotateRight(t, seed & 0x1f);
            // A char widens to an int with zero high bits, so Integer.reverse moves its bits into
            // the top half: 'A' (0x41) becomes 0x82000000.
            acc ^= Integer.reverse(ch) ^ x ^ x * x;
        }
        return Integer.rotateLeft(x, 7) ^ h ^ acc;
    }

    /**
     * Produces a list of packed longs whose length is count clamped to 0..64.
     */
    public List<Long> generateLongs(int count) {
        // The raw count seeds the state before clamping, so counts 5 and 6 start from different
        // states and the shorter list need not be a prefix of the longer one.
        int h = seed ^ count;
        int x = 402922970;
        int acc = Integer.reverse(h) ^ 0x18041dda;
        List<Long> out = new ArrayList<>();
        // A count of 100 yields 64 values, and a count of -5 yields an empty list.
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {
            x += h;
            int t = acc ^ (seed ^ acc) + (Integer.lowestOneBit(acc) ^ x) ^ h - i;
            h += Integer.reverseBytes(seed) ^ x ^ Integer.rotateLeft(x, seed & 0x1f);
            acc = t - (h + x - (t ^ i));
            if (x + acc >= acc) {
                h = (h + h) * 787 ^ ((x | i) ^ x & 0x260);
                x ^= ((x | acc) ^ x & 0x112) + ((acc | h) ^ acc & 0x1a3);
            } else {
                acc ^= (seed ^ h) + (x - x);
            }
            // Each element is packed like hashMatrix, with rotateLeft(x, 28) ^ h ^ acc as the high
            // half.
            out.add((long) (Integer.rotateLeft(x, 28) ^ h ^ acc) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks whose boundaries come from the mix;
     * joining the chunks gives back those characters in order.
     */
    public List<String> splitChunks(String s) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x18041f3c;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh two-slot array per character holds the two values folded into h below.
            int[] parts = new int[2];
            char ch = str.charAt(i);
            int t = acc ^ h + acc;
            int u = t - t * h;
            h = ((0x18041f3c | ch) ^ 0x114) + (h & 0x69 ^ (h | h));
            int w = u + ((u + u) * 595 + h * ch);
            parts[0] = Integer.rotateLeft(w, 28);
            parts[1] = h >>> 28;
            for (int k = 0; k < 2; k++) {
                h ^= (parts[k] + 402923324) * 131;
            }
            acc = w + w - (402923324 + ch) * 155;
            cur.append(ch);
            // The chunk closes after the current character when the low three bits are zero, so a
            // boundary can follow any character, including the first.
            if (((Integer.rotateLeft(402923324, 1) - acc ^ h) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The remainder is flushed only if non-empty, so no chunk is empty and a null or empty
        // string yields an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Rebuilds in as an insertion-ordered map keyed lead + original key + a hex tag from the
     * running mix, with values copied as strings.
     */
    public Map<String,String> rehashEntries(Map<String,String> in, String lead) {
        int h = seed;
        int x = 402922392;
        int acc = Integer.reverseBytes(h) ^ 0x18041b98;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null lead acts as the empty string.
        if (in == null) return out;
        String pre = (lead == null) ? "" : lead;
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = acc - ((x + acc) * 585 - (x ^ x));
            // Two state bits pick one of four updates; the default branch covers the value 3.
            switch ((x ^ t) & 3) {
                case 0:
                    t -= (x + t) * 215;
                    break;
                case 1:
                    x = h >>> (h & 0x1f);
                    break;
                case 2:
                    // Only this branch folds the key hash hk directly into h; on the other
                    // branches the key still reaches the state through the shift amount below.
                    h += t - hk ^ t + h;
                    break;
                default:
                    t = Integer.rotateRight(t, x & 0x1f);
                    t -= x ^ h;
                    break;
            }
            int u = t + (x ^ x);
            x ^= (u + u) * 153;
            // The key's hash supplies the shift amount, so keys whose hashes share the low five
            // bits shift by the same amount.
            int s = hk & 0x1f;
            acc = u + (x << s) + (h >>> s);
            // Tags print unsigned as in prefixKeys, and a repeated new key keeps only the later
            // value.
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(x, 7) + acc ^ h);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most a 16 by 16 block of grid into a long, visiting cells row by row and left to
     * right, with null rows skipped as in hashMatrix.
     */
    public long hashPairs(int[][] grid) {
        int h = seed;
        int x = 402922405;
        int acc = Integer.reverseBytes(h) ^ 0x18041ba5;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int[] parts = new int[3];
                int v = grid[i][j];
                int t = x + (x - x ^ ((x | acc) ^ x & 0x380));
                int rot = Integer.rotateLeft(h, seed & 0x1f);
                int u = acc + (Integer.rotateRight(t, t & 0x1f) ^ rot);
                int m = seed ^ h;
                int s = h & 0x1f;
                // Shift binds tighter than xor, so this is m ^ (u << s).
                x = m ^ u << s;
                int w = u - (x >>> (u & 0x1f));
                // The cell value enters through its bit-reversal xored with h, and again through v
                // ^ x when acc is rebuilt.
                parts[0] = Integer.reverse(v) ^ h;
                parts[1] = w - x;
                parts[2] = w - w;
                // Each round adds one part and doubles x, minus a rotation of h by the same
                // five-bit s taken from h.
                for (int q = 0; q < 3; q++) {
                    x += parts[q] + x - Integer.rotateLeft(h, s);
                }
                acc = w ^ ((h | h) ^ h & 0x212) + (v ^ x);
            }
        }
        // Packed as in hashMatrix, with rotateLeft(x, 8) + acc, xored with h, in the high half.
        return (long) (Integer.rotateLeft(x, 8) + acc ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Rescales each of the first 32 doubles by a factor of 1 to 128 divided by |acc| + 1, where
     * acc is driven by the low 32 bits of each value's IEEE 754 bit pattern.
     */
    public double[] scaleDoubles(double[] in) {
        int h = seed;
        int x = 402922752;
        int acc = Integer.reverseBytes(h) ^ 0x18041d00;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the pattern, so 1.0 and 2.0 both give
            // lower = 0 and differ in the mix only through the earlier state.
            int lower = (int) Double.doubleToLongBits(in[i]);
            acc = (h ^ lower) + (acc - seed);
            int t = x ^ lower;
            int p;
            int q;
            // Both branches compute p and q from the current t, h and acc; the test only picks
            // which formulas are used.
            if (seed + h != acc) {
                p = Integer.reverse(t) ^ h;
                q = h * acc;
            } else {
                p = (h | acc) ^ h & 0x216;
                q = Integer.lowestOneBit(t) ^ t;
            }
            int u = t - (p - q);
            int[] parts = new int[2];
            int w = h ^ (u >> (acc & 0x1f) ^ seed * h);
            int z = w + u;
            parts[0] = z * 515;
            parts[1] = acc ^ u;
            for (int k = 0; k < 2; k++) {
                acc += Integer.bitCount(parts[k]) ^ u;
            }
            h = w ^ (z * 979 ^ Integer.rotateLeft(acc, acc & 0x1f));
            x = Integer.rotateLeft(acc, h & 0x1f) + (lower + acc) * 839 ^ u;
            // Casting acc to double before Math.abs keeps the denominator at least 1: for
            // Integer.MIN_VALUE it is 2147483649.0, where an int abs would stay negative. With a
            // positive factor the output keeps the input's sign, 0 stays 0 and NaN stays NaN;
            // input 2.0 with factor 6 and acc -3 gives 12.0 / 4.0 = 3.0.
            out[i] = in[i] * (((Integer.rotateLeft(x, 26) ^ h ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters, visited last to first, into 15 weighted buckets.
     */
    public int[] bucketChars(String s) {
        int h = seed;
        int x = 402922835;
        int acc = Integer.bitCount(h) ^ 0x18041d53;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = x ^ (seed ^ acc ^ Integer.rotateRight(x, x & 0x1f));
            int u;
            if ((Integer.lowestOneBit(acc) ^ acc) > h) {
                int w = acc + Integer.rotateLeft(acc, h & 0x1f);
                u = w - (t + w);
            } else {
                u = t * t;
            }
            x = (u & 0x64 ^ (u | seed)) + (h - seed);
            h = x ^ x;
            int mix = Integer.lowestOneBit(ch) ^ h;
            // The character's low five bits become the rotation distance that picks the switch
            // branch.
            int shift = ch & 0x1f;
            switch (Integer.rotateRight(x, shift) & 3) {
                case 0:
                    mix -= h ^ x;
                    break;
                case 1:
                    h += h - x;
                    break;
                case 2:
                    x ^= mix;
                    break;
                case 3:
                    x ^= x * h;
                    break;
                default:
                    mix ^= x << shift ^ x + mix;
                    break;
            }
            acc = mix ^ Integer.rotateRight(mix, mix & 0x1f);
            // The sign mask keeps the index in 0..14; each character adds 1 to 4 to its bucket.
            int idx = ((Integer.rotateLeft(x, 25) + acc ^ h) & 0x7fffffff) % buckets.length;
            buckets[idx] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one mixed value per input element, at most 32, and sorts those derived values; the
     * input values themselves are not returned.
     */
    public int[] insertionSortInts(int[] arr, boolean asc) {
        int h = seed;
        int x = 402923108;
        int acc = Integer.reverseBytes(h) ^ 0x18041e64;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Each value's low five bits become the shift amount used for h here and the rotation
            // of w below.
            int s = v & 0x1f;
            int t = acc + (h >> s);
            int u = h - ((h | v) ^ h & 0x8f);
            acc = t ^ (u ^ t) + (x ^ t);
            h = u + (v * x ^ (seed + acc) * 579);
            int w = x - (Integer.rotateLeft(h, x & 0x1f) - (x + x) * 717);
            int z = w - (seed + h - Integer.rotateRight(w, s));
            x = z ^ (h * acc ^ (z + z) * 7);
            out[i] = Integer.rotateLeft(x, 14) ^ h ^ acc;
        }
        // Insertion sort that moves an element right while it is smaller than key, so asc true
        // puts the largest first. For derived values [3, 1, 2]: key 1 stays, then key 2 moves 1
        // right, giving [3, 2, 1]. asc false gives smallest first.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The ternary checks j >= 0 before reading out[j]; strict comparisons leave equal
            // values in their original order.
            while (j >= 0 ? (asc ? (out[j] < key) : (out[j] > key)) : false) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 32 longs, visited last to first, into a packed long.
     */
    public long hashLongs(long[] arr) {
        int h = seed;
        int x = 402923316;
        int acc = Integer.reverseBytes(h) ^ 0x18041f34;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[n - 1 - i];
            // Folds the high half onto the low half: 0x0000000100000002L gives 2 ^ 1 = 3, so longs
            // whose halves xor to the same int enter the mix identically.
            int folded = (int) (l ^ l >>> 32);
            int t = h - Integer.rotateRight(h, h & 0x1f);
            int u = x + ((x >> (seed & 0x1f)) - (seed ^ acc));
            h = t ^ ((acc | t) ^ acc & 0x352);
            for (int j = 2; j >= 0; j--) {
                int s = u & 0x1f;
                // The test compares acc shifted by the five bits of u against the round counter j,
                // so the branch can change between rounds.
                if (acc << s > j) {
                    u -= (h + u) * 821;
                } else {
                    u = h << s;
                }
            }
            int w = u + (folded + acc);
            x = w + ((w + acc) * 259 - (Integer.reverse(acc) ^ h));
        }
        // Packed as in hashMatrix, with rotateLeft(x, 21) + acc, xored with h, in the high half.
        return (long) (Integer.rotateLeft(x, 21) + acc ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes a single int in one pass: a two-bit switch picks one adjustment of h, x or acc, then
     * three derived words are combined.
     */
    public int mixInt(int value) {
        int h = seed ^ value;
        int x = 402923256;
        int acc = Integer.reverse(h) ^ 0x18041ef8;
        // Subtraction binds tighter than &, so the selector is (402923256 - h) & 3, one of 0 to 3.
        switch (402923256 - h & 3) {
            case 0:
                h ^= Integer.rotateLeft(h, h & 0x1f) + (402923256 + acc) * 947;
                break;
            case 1:
                x = h - h;
                break;
            case 2:
                h ^= 402923256 + acc ^ Integer.rotateRight(h, acc & 0x1f);
                break;
            case 3:
                acc ^= acc >>> (seed & 0x1f) ^ (Integer.reverse(acc) ^ acc);
                break;
            default:
                x = 402923256 - (h - 402923256);
                break;
        }
        int t = acc ^ ((acc | value) ^ acc & 0x149);
        int u = (value | x) ^ x & 0x161 ^ ((x | x) ^ x & 0xbc) ^ x;
        int w = t - (Integer.rotateRight(t, t & 0x1f) ^ Integer.rotateLeft(t, seed & 0x1f)) + (h - u);
        // value reaches the result through h, through t and u, and through w.
        return Integer.rotateLeft(u, 31) ^ h ^ w;
    }


    /**
     * Produces a list of packed longs whose length is count clamped to 0..64, with the raw count
     * seeding h as in generateLongs.
     */
    public List<Long> generateLongSeq(int count) {
        int h = seed ^ count;
        int x = 402922833;
        int acc = Integer.bitCount(h) ^ 0x18041d51;

        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {
            // The seed-masked shift of x and the doubled h carry state from one element to the
            // next, so each value depends on all earlier steps.
            int t = h + ((h + h) * 913 + (x << (seed & 0x1f)));
            int u = x ^ t - acc - (Integer.reverse(t) ^ acc);
            int w = t ^ ((seed | u) ^ u & 0x31e);

            switch (w - w & 3) {
                case 0:
                    u ^= w + w - (u >>> (acc & 0x1f));
                    break;
                case 1:
                    acc ^= Integer.rotateLeft(w, u & 0x1f) ^ (seed ^ w);
                    break;
                default:
                    w += (Integer.reverseBytes(u) ^ acc) + Integer.rotateRight(u, u & 0x1f);
                    break;
            }

            h = w - (acc >> (acc & 0x1f));
            x = u - ((h ^ i) - (Integer.highestOneBit(seed) ^ acc));

            // Packed as in hashMatrix, with rotateLeft(x, 1) - acc, xored with key state h, in the
            // high half.
            long packed = (long) (Integer.rotateLeft(x, 1) - acc ^ h) << 32 ^ x & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }


    /**
     * Like findIndex: folds the first 32 elements into a state keyed by seed ^ value and returns
     * the last position whose derived value equals value, or -1.
     */
    public int searchIndex(int[] arr, int value) {
        int key = seed ^ value;
        int x = 402922800;
        int acc = Integer.reverseBytes(key) ^ 0x18041d30;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            // A fresh three-slot array per element holds the values folded into key in the loop
            // below.
            int[] parts = new int[3];
            int elem = arr[i];

            int t = x ^ (key + x ^ ((acc | key) ^ acc & 0x192));
            // The element enters through its highest set bit here and through its low five bits as
            // a shift amount on the next line.
            int u = t ^ (Integer.highestOneBit(elem) ^ t) + Integer.rotateRight(acc, key & 0x1f);
            key -= Integer.lowestOneBit(u) ^ u;

            int mix = u + (u >>> (elem & 0x1f));
            parts[0] = acc - key;
            parts[1] = (seed | mix) ^ mix & 0x1c7;
            parts[2] = (mix | elem) ^ mix & 0x31;

            for (int j = 0; j < 3; j++) {
                key = key + acc - (Integer.highestOneBit(parts[j]) ^ acc);
            }

            x = mix - (elem + mix) * 345;

            // runs once, with j == 0
            for (int j = 0; j >= 0; j--) {
                acc += x ^ key;
                x += key - j;
            }

            // No break, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(x, 2) + acc ^ key) == value) idx = i;
        }

        return idx;
    }


    /**
     * Runs Euclid's algorithm on two positive numbers built from a, b and the mix, then xors the
     * gcd with mixed words.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int x = 402922455;
        int acc = Integer.bitCount(h) ^ 0x18041bd7;

        Integer.rotateRight(acc, acc & 0x1f);
        for (int i = 0; i < 4; i++) {
            x -= acc << (x & 0x1f);
        }
        for (int i = 2; i > 0; i--) {
            acc = acc - Integer.rotateRight(h, acc & 0x1f) + (seed ^ h);
        }

        int t = acc - (h + x ^ acc + x);
        int u = t - (t << (a & 0x1f));
        int w = seed ^ x ^ x + seed ^ Integer.rotateLeft(u, u & 0x1f);

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648; adding a
        // low byte and 1 makes p and q both at least 1, so the loop always runs and never divides
        // by zero.
        long p = Math.abs((long) a) + (w & 0xff) + 1L;
        long q = Math.abs((long) b) + (x & 0xff) + 1L;

        // For p = 12 and q = 8 the pairs go (12, 8), (8, 4), (4, 0), leaving p = 4.
        while (q != 0) {
            long tmp = p;
            p = q;
            q = tmp % q;
        }

        // The int expression widens to long with sign extension, so a negative value flips the
        // high 32 bits of the gcd.
        return p ^ (w ^ Integer.rotateLeft(x, 2) ^ u);
    }


    /**
     * Produces min(length, 32) bytes from data under the combined key key ^ seed.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int h = key ^ seed;
        int x = 402922442;
        int acc = Integer.reverse(h) ^ 0x18041bca;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int b = data[i];

            for (int j = 2; j > 0; j--) {
                // Each of the two rounds picks its branch from the current h, so they can take
                // different paths.
                if ((Integer.bitCount(h) ^ h) <= 27) {
                    acc -= acc + acc;
                } else {
                    h ^= (Integer.lowestOneBit(h) ^ acc) + (seed + acc) * 377;
                }
            }

            x += x * seed;
            int s = x & 0x1f;
            h += (x | h) ^ x & 0x100 ^ x << s;
            acc -= ((seed | acc) ^ acc & 0x166) + (h >>> (h & 0x1f));

            if ((x + h) * 53 == 0) {
                h ^= (b | acc) ^ acc & 0x390 ^ Integer.rotateLeft(x, s);
            } else {
                acc -= ((h | h) ^ h & 0x157) - (Integer.bitCount(acc) ^ acc);
            }

            // The cast keeps the low 8 bits of (rotateLeft(x, 12) - acc) ^ h.
            out[i] = (byte) (Integer.rotateLeft(x, 12) - acc ^ h);
        }
        return out;
    }


    /**
     * Produces min(length, 32) bytes; h starts from key ^ seed while acc starts from a fixed
     * constant for every call.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h = key ^ seed;
        Integer.reverseBytes(h);

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        int acc = 402922601;

        for (int i = 0; i < n; i++) {
            int b = data[i];

            int t = (acc + acc) * 413;
            // u is built from acc and h as they stand before the current byte; the byte enters
            // first in the rounds below.
            int u = acc - (acc << (t & 0x1f)) + (((h | h) ^ h & 0x30b) + (Integer.reverseBytes(t) ^ h));

            for (int j = 2; j > 0; j--) {
                // When the test holds, the byte b is folded into h; otherwise t is rebuilt from h
                // and b waits for the acc update.
                if ((h + u) * 95 > u) {
                    h ^= h - b ^ (Integer.reverseBytes(h) ^ u);
                } else {
                    t = (h + h) * 773;
                }
            }

            acc = u + ((Integer.reverseBytes(b) ^ t) - ((t | h) ^ t & 0x1a9));

            // The cast keeps the low 8 bits of (rotateLeft(acc, 6) + t) ^ h.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) + t ^ h);
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the last position whose derived value equals target,
     * or -1; acc is derived once from seed ^ target.
     */
    public int locateIndex(int[] data, int target) {
        int x = 402923102;
        int acc = Integer.reverseBytes(seed ^ target) ^ 0x18041e5e;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = x + acc;
            int u = t - t;
            // The element v enters x through (v | acc), so bits already set in acc hide the same
            // bits of v.
            x = x - (u >> (u & 0x1f)) ^ ((v | acc) ^ acc & 0x2df ^ u * u);
            for (int j = 2; j > 0; j--) {
                if (acc + x != j) {
                    x ^= x - acc;
                } else {
                    u -= Integer.rotateRight(acc, x & 0x1f) + (u + j) * 59;
                }
            }

            // No break, so the last match wins, as in findIndex.
            if ((Integer.rotateLeft(x, 14) + acc ^ u) == target) idx = i;
        }
        return idx;
    }


    /**
     * Derives one mixed value per input element, at most 32, then selection-sorts those derived
     * values.
     */
    public int[] selectionSortInts(int[] arr, boolean asc) {
        int h = seed;
        int x = 402923251;
        int acc = Integer.reverseBytes(h) ^ 0x18041ef3;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = acc - (seed + x);
            for (int j = 3; j > 0; j--) {
                // The rotation test compares t with itself rotated by x's five bits; values like 0
                // and -1 equal all their rotations and take the second branch.
                if (Integer.rotateRight(t, x & 0x1f) != t) {
                    t ^= t ^ v;
                } else {
                    t -= t + t;
                }
            }

            acc = t - ((t >> (h & 0x1f)) + Integer.rotateLeft(t, t & 0x1f));
            h = x - acc - (Integer.lowestOneBit(h) ^ acc);
            int u = x - (h - v + (x ^ h));
            x = u ^ (seed + u) * 31;

            res[i] = Integer.rotateLeft(x, 2) + acc ^ h;
        }

        // Each pass swaps the extreme of the rest into place; with asc true it picks the largest,
        // so [1, 3, 2] becomes [3, 1, 2] and then [3, 2, 1]. Unlike insertionSortInts this swap is
        // not stable, which is invisible for plain ints.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? (res[j] > res[best]) : (res[j] < res[best])) best = j;
            }
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }


    /**
     * Mixes one int without loops: a threshold branch and a two-bit switch pick which of x, w and
     * y are adjusted before they are combined.
     */
    public int mixSeed(int value) {
        int h = seed ^ value;
        int x = 402922513;
        int acc = Integer.reverse(h) ^ 0x18041c11;

        int t = acc - 402922513 * acc;
        int u = (h ^ Integer.highestOneBit(402922513)) + 402922496;

        int w;
        // Only this branch reassigns x from value, so on the other path x keeps its starting
        // constant until the switch.
        if (u + seed <= 20) {
            x = 0x18041c11 ^ 805845026 - (402922513 + value);
            w = u + (seed + t) * 721;
        } else {
            w = u + value ^ ((0x18041c11 | t) ^ 0x11);
        }

        int y = (x ^ x) - Integer.rotateLeft(t, value & 0x1f);
        switch (w + w & 3) {
            case 0:
                x -= y >> (w & 0x1f) ^ (Integer.reverse(seed) ^ x);
                break;
            case 1:
                w -= value ^ x ^ y * y;
                break;
            default:
                y -= seed ^ x ^ (w ^ x);
                break;
        }
        int z = w - ((y | w) ^ y & 0x19d ^ (y ^ y));
        // The result rotates a combination of x and z by 15 bits and xors in z and y.
        return Integer.rotateLeft(x - (Integer.bitCount(x) ^ z ^ Integer.rotateRight(x, seed & 0x1f)), 15) ^ z ^ y;
    }

    /**
     * Replaces each of the first 64 characters with a computed one, so the result has exactly
     * min(length, 64) characters, none copied from the input.
     */
    public String toPrintable(String s) {
        int h = seed;
        int x = 402922951;
        int acc = Integer.reverse(h) ^ 0x18041dc7;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Each character enters x through (h + ch) * 109, then four more rounds fold ch in
            // again with t.
            x -= (h + ch) * 109 - ((h | x) ^ h & 0x3cc);
            int t = Integer.rotateRight(acc, seed & 0x1f) + (h + (h >> (h & 0x1f)) + acc);
            for (int j = 4; j > 0; j--) {
                int u = x - (x - ch ^ (seed ^ t));
                x = u ^ (u + acc) * 173 + (Integer.reverseBytes(j) ^ t);
            }
            h = x - ch - (acc >> (seed & 0x1f)) ^ t;
            // Only branch 1 changes h, subtracting a rotation of acc xored with r.
            switch ((seed ^ h) & 3) {
                case 0:
                    break;
                case 1:
                    int r = Integer.reverse(acc) ^ x;
                    h -= Integer.rotateRight(acc, x & 0x1f) ^ r;
                    break;
                default:
                    Integer.lowestOneBit(acc);
                    break;
            }
            // acc for the next character is the xor of this step's h and x.
            acc = h ^ x;

            // maps each character into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(x, 2) + acc ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into chunks while reading them last to first, so each chunk
     * holds reversed text and joining the chunks gives the reversed prefix: "abc" joins back as
     * "cba".
     */
    public List<String> chunkByHash(String s) {
        int h = seed;
        int x = 402922539;
        int acc = Integer.reverseBytes(h) ^ 0x18041c2b;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            x = x * h + (h * h + (Integer.reverse(h) ^ acc)) ^ (seed + h) * 563;
            h = h - x + (x + ch) * 331;
            // The character's low five bits set the rotation that picks the branch.
            switch (Integer.rotateLeft(h, ch & 0x1f) & 3) {
                case 0:
                    x ^= h;
                    break;
                case 1:
                    h += acc;
                    break;
                default:
                    x ^= x ^ ch ^ (acc ^ h);
                    break;
            }
            cur.append(ch);
            // A chunk closes when the low three bits are zero; the remainder is flushed below only
            // if non-empty.
            if (((Integer.rotateLeft(x, 29) - acc ^ h) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Rebuilds in as an insertion-ordered map keyed prefix + original key + a hex tag, using only
     * h and x as state; values are copied as strings.
     */
    public Map<String,String> rekeyEntries(Map<String,String> in, String prefix) {
        int h = seed;
        Integer.reverse(h);
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        int x = 402922891;
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // Shifting x left by the key hash's low five bits and comparing with x lets the key
            // decide whether x is adjusted first.
            if (x << (hk & 0x1f) >= x) {
                x -= (seed | x) ^ x & 0xbc;
            }
            x -= (x + h) * 481;
            int t = Integer.bitCount(hk) ^ h;
            int u = t ^ (Integer.bitCount(t) ^ t) - ((hk | x) ^ x & 0xff);
            h ^= (x + h) * 647;
            int w = u + (Integer.reverseBytes(h) ^ u ^ h >> (x & 0x1f));
            // Tags print unsigned as in prefixKeys; a repeated new key keeps only the later value.
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(x, 13) - w ^ h);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int through fixed rounds: three rounds on h or acc, then four rounds on x driven
     * by u.
     */
    public int mixValue(int value) {
        int h = seed ^ value;
        int x = 402922412;
        int acc = Integer.reverse(h) ^ 0x18041bac;
        for (int j = 3; j > 0; j--) {
            // The test reads only seed and a constant, so all three rounds take the same branch
            // for a given seed.
            if ((0x18041bac ^ seed) > 13) {
                acc ^= Integer.rotateRight(h, 12) ^ (Integer.lowestOneBit(value) ^ 0x18041bac);
            } else {
                h += Integer.bitCount(seed) ^ 0x18041bac;
            }
        }
        int t = h ^ acc * value;
        int u = (0x18041bac ^ t) + (Integer.reverse(t) ^ t) - seed - (t + t) * 479;
        for (int j = 0; j < 4; j++) {
            if (u >>> (j & 0x1f) < j) {
                x = seed + u;
            } else {
                x -= (u | j) ^ u & 0x205;
            }
        }
        // Subtraction binds tighter than xor, so this returns t ^ (rotateLeft(x, 24) - u).
        return t ^ Integer.rotateLeft(x, 24) - u;
    }

    /**
     * Like scaleDoubles: rescales the first 32 doubles by a factor of 1 to 128 divided by |w| + 1,
     * with state driven by the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int h = seed;
        Integer.bitCount(h);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int x = 402923219;
        for (int i = 0; i < n; i++) {
            int lower = (int) Double.doubleToLongBits(in[i]);
            int t = x ^ h;
            int u = h * h + (Integer.bitCount(h) ^ t);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(x, seed & 0x1f) >= x) {
                    u = x + t;
                } else {
                    u = t + t + (x - t);
                }
            }
            x -= (x + x) * 589 + (t - u);
            // Bits of the reversed low word, xored with t, pick one of four updates to u.
            switch ((Integer.reverse(lower) ^ t) & 3) {
                case 0:
                    u += (u + lower) * 751 - (Integer.bitCount(x) ^ x);
                    break;
                case 1:
                    u ^= (x >> (x & 0x1f)) + (seed + u) * 313;
                    break;
                case 2:
                    u += t - seed + (x >>> (t & 0x1f));
                    break;
                case 3:
                    u -= Integer.reverseBytes(t) ^ u;
                    break;
                default:
                    t ^= t + u + ((u | t) ^ u & 0xaa);
                    break;
            }
            h = (Integer.lowestOneBit(lower) ^ u ^ (t + u) * 705) + u;
            int w = t ^ h ^ (x ^ t) ^ t;
            // Casting w to double before abs keeps the denominator at least 1, so signs, zeros and
            // NaN behave as in scaleDoubles.
            out[i] = in[i] * (((Integer.rotateLeft(x, 29) + w ^ h) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order under the combined key key ^ seed.
     */
    public int hashChars(String s, int key) {
        int h = key ^ seed;
        int x = 402923292;
        int acc = Integer.reverseBytes(h) ^ 0x18041f1c;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            acc -= (x | ch) ^ x & 0x3af;
            // Two bits of x ^ h pick an update of acc; branch 1 leaves the state as it is.
            switch ((x ^ h) & 3) {
                case 0:
                    acc ^= ((h | h) ^ h & 0x36f) + (h + h);
                    break;
                case 1:
                    break;
                case 2:
                    acc -= h;
                    break;
                case 3:
                    acc -= acc ^ acc ^ (seed ^ acc);
                    break;
                default:
                    h += Integer.rotateRight(acc, x & 0x1f) - (acc << (seed & 0x1f));
                    break;
            }
            // The character enters x through (ch | acc), so bits already set in acc hide the same
            // bits of ch.
            x = (h + acc) * 693 ^ ((ch | acc) ^ acc & 0x357 ^ (Integer.lowestOneBit(acc) ^ h));
        }
        // Addition binds tighter than xor, so this is (rotateLeft(x, 21) + acc) ^ h.
        return Integer.rotateLeft(x, 21) + acc ^ h;
    }

    /**
     * Hashes the first 64 characters, visited last to first, under key ^ seed.
     */
    public int hashCharsReversed(String s, int key) {
        int h = key ^ seed;
        int x = 402922897;
        int acc = Integer.reverse(h) ^ 0x18041d91;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            // The character enters only as the rotation distance ch & 0x1f, so 'a' (0x61) and 'A'
            // (0x41) both give 1 and mix identically.
            int t = h + Integer.rotateRight(acc, str.charAt(n - 1 - i) & 0x1f);
            int u = Integer.bitCount(acc) ^ t;
            acc -= u ^ ((x | seed) ^ x & 0x28a);
            h = t + (acc - x);
            // The test decides whether h is rebuilt from acc * x or x is adjusted from acc
            // instead.
            if (seed + h != x) {
                h = acc * x - (h + acc);
            } else {
                x ^= (acc | acc) ^ acc & 0x3d9;
            }
        }
        // Subtraction binds tighter than xor, so this is (rotateLeft(x, 6) - acc) ^ h.
        return Integer.rotateLeft(x, 6) - acc ^ h;
    }

    /**
     * Splits the first 64 characters in order into chunks, closing one when the low three bits of
     * the mix are zero; joining them gives back those characters.
     */
    public List<String> splitByMask(String s) {
        int h = seed;
        int x = 402923182;
        int acc = Integer.bitCount(h) ^ 0x18041eae;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Each character enters x here, together with seed + acc from the previous step.
            x ^= (x ^ ch) + (seed + acc);
            for (int j = 2; j >= 0; j--) {
                if (((acc | h) ^ acc & 0x178) <= acc) {
                    h -= (x + h) * 625 ^ (h ^ x);
                } else {
                    h ^= h - j;
                }
            }
            h = acc - acc;
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateRight(x, seed & 0x1f) < acc) {
                    x -= (h | h) ^ h & 0x304;
                } else {
                    h -= acc - x + (Integer.bitCount(j) ^ h);
                }
            }
            acc = (h + h) * 659;
            cur.append(ch);
            // The remainder after the last boundary is flushed below only if non-empty, so no
            // chunk is empty.
            if (((Integer.rotateLeft(x, 24) ^ h ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps the first 32 ints to as many mixed ints using running state, so out[i] depends on in[0]
     * through in[i] and reordering the input changes later outputs.
     */
    public int[] mixIntArray(int[] in) {
        int h = seed;
        int acc = 0x18041c27 ^ Integer.reverseBytes(h);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            acc = (acc | h) ^ h & 0x120;
            // The element's low five bits are the shift used for acc and the rotation used for h
            // below.
            int s = v & 0x1f;
            Integer.rotateRight(h, s);
            int t = (acc | h + h + (Integer.lowestOneBit(v) ^ acc)) ^ acc & 0x1e1;
            h += (seed + acc) * 903 + (acc >> s);
            for (int j = 0; j < 3; j++) {
                // Each round either rotates h by s or pulls (t + t) * 565 out of acc, picked by
                // comparing with the current h.
                if ((Integer.reverse(j) ^ t) >= h) {
                    h = Integer.rotateRight(h, s);
                } else {
                    acc -= (t + t) * 565 + (h ^ h);
                }
            }
            // Addition binds tighter than xor, so each output is (rotateLeft(t, 20) + acc) ^ h.
            out[i] = Integer.rotateLeft(t, 20) + acc ^ h;
        }
        return out;
    }

    /**
     * Mixes one int: value enters through acc and again through u.
     */
    public int mixIntSingle(int value) {
        int x = 402922670;
        int acc = Integer.reverse(seed ^ value) ^ 0x18041cae;
        int rounds = 2;
        int current;
        int t;
        do {
            current = seed;
            t = (acc + current) * 759;
        } while (--rounds > 0);
        int u = value + t ^ t;
        Integer.rotateRight(u, current & 0x1f);
        for (int j = 0; j < 2; j++) {
            x -= acc ^ x;
        }
        // Combines u, a rotation of x and the acc terms; minus binds tighter than xor in both
        // groups.
        return u ^ Integer.rotateLeft(x, 22) ^ (acc ^ u - acc) - ((x | x) ^ x & 0x1e0);
    }

    /**
     * Derives one mixed value per input element, at most 32, then selection-sorts them with the
     * same direction as selectionSortInts.
     */
    public int[] selectionSortIntsAlt(int[] arr, boolean asc) {
        int h = seed;
        int x = 402922567;
        int acc = Integer.reverseBytes(h) ^ 0x18041c47;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 4; j > 0; j--) {
                if ((Integer.highestOneBit(acc) ^ acc) <= acc) {
                    // When the test holds, the element v is folded into h through x ^ v; the other
                    // branch leaves h as it is.
                    h = h * x ^ (x ^ v);
                } else {
                    h -= x - x;
                }
            }
            // Two bits of reverseBytes(seed) ^ acc pick one of four updates; only branch 3 uses v
            // directly.
            switch ((Integer.reverseBytes(seed) ^ acc) & 3) {
                case 0:
                    acc += (h | x) ^ h & 0x54;
                    break;
                case 1:
                    h ^= Integer.rotateRight(h, acc & 0x1f);
                    break;
                case 2:
                    h += (h + x) * 61 - (x << (seed & 0x1f));
                    break;
                case 3:
                    h -= (v + x) * 261 ^ (seed ^ acc);
                    break;
                default:
                    h ^= Integer.rotateRight(acc, x & 0x1f) + ((h | x) ^ h & 0x219);
                    break;
            }
            int t = acc + (acc + acc) * 575;
            x = x - (seed + h - (Integer.reverse(x) ^ t)) - h * h;
            h = t - seed ^ ((x | t) ^ x & 0x3cb);
            acc = t - ((Integer.reverseBytes(x) ^ x) - (t + h) * 915);
            res[i] = Integer.rotateLeft(x, 8) - acc ^ h;
        }
        // Picks the largest remaining value when asc is true, so the result runs largest first.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? (res[j] > res[best]) : (res[j] < res[best])) best = j;
            }
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /**
     * Hashes at most a 16 by 16 block, walking each row from its last column to its first, as
     * hashRows does.
     */
    public long hashRowsReverse(int[][] grid) {
        int h = seed;
        int x = 402923306;
        int acc = Integer.reverseBytes(h) ^ 0x18041f2a;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                int t = h & 0x1d2 ^ (x | h) ^ (h + x) * 765;
                h = t ^ seed;
                // Two bits of t mixed with 0x10b pick one of four updates to acc or t.
                switch (((t | t) ^ t & 0x10b) & 3) {
                    case 0:
                        acc += (seed + acc) * 67 + ((h | t) ^ h & 0x3c9);
                        break;
                    case 1:
                        t ^= Integer.bitCount(seed) ^ t ^ h >>> (h & 0x1f);
                        break;
                    case 2:
                        t = h >> (h & 0x1f);
                        break;
                    case 3:
                        acc ^= t ^ h ^ (Integer.highestOneBit(acc) ^ acc);
                        break;
                    default:
                        t += (h + acc) * 157;
                        break;
                }
                // The cell enters x through (v | acc), so bits already set in acc hide the same
                // bits of the cell.
                x = ((t | acc) ^ t & 0x182) - ((v | acc) ^ acc & 0x326) ^ t;
            }
        }
        // Packed as in hashMatrix, with rotateLeft(x, 4) - acc, xored with h, in the high half.
        return (long) (Integer.rotateLeft(x, 4) - acc ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Rebuilds in as an insertion-ordered map keyed prefix + original key + a hex tag; the tag
     * depends on entry order but not on the key text, and values are copied as strings.
     */
    public Map<String,String> rekeyMapShifted(Map<String,String> in, String prefix) {
        int h = seed;
        int x = 402922979;
        int acc = Integer.reverseBytes(h) ^ 0x18041de3;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = (h ^ (acc + h) * 519 + ((acc | x) ^ acc & 0x18c)) - ((acc + acc) * 169 ^ x << (x & 0x1f));
            // The gap x - acc decides whether x and acc are both updated or only t.
            if (x - acc > 30) {
                x += acc + seed + (acc + x);
                acc -= (acc ^ t) - (Integer.highestOneBit(seed) ^ acc);
            } else {
                t += (acc ^ acc) + (Integer.reverse(x) ^ x);
            }
            for (int j = 0; j < 3; j++) {
                x -= Integer.highestOneBit(t) ^ x;
            }
            int s = t & 0x1f;
            // acc is rotated by t's low five bits, so its bit layout shifts each entry.
            acc = Integer.rotateLeft(acc, s);
            h = t - (x + x - (x >> s)) ^ acc >> (acc & 0x1f);
            // Tags print unsigned as in prefixKeys; a repeated new key keeps only the later value.
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(x, 26) ^ h ^ acc);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a new Mixer2 on every call and feeds its mixInt(value) result, xored with seed, into
     * the rounds below; inputs that Mixer2.mixInt maps to the same int give the same result here.
     */
    public int mixWithHelper(int value) {
        Mixer2 m = new Mixer2();
        int h = m.mixInt(value) ^ seed;
        int acc = Integer.reverseBytes(h) ^ 0x18041dce;
        int t = acc - acc * h;
        int u = 402922958 - (((t | t) ^ t & 0x304) - (t - 402922958));
        int w = h ^ (Integer.reverse(seed) ^ t) + (u << (seed & 0x1f));
        // Four rounds update either u or w, picked by comparing t * u with u.
        for (int j = 0; j < 4; j++) {
            if (t * u <= u) {
                u ^= (u + t) * 817;
            } else {
                w ^= Integer.reverse(t) ^ u;
            }
        }
        int z = w + Integer.rotateRight(u, seed & 0x1f);
        // Four rounds on z and u, counting j from 3 down to 0; j itself does not enter the
        // arithmetic.
        for (int j = 3; j >= 0; j--) {
            if (u * z <= u) {
                u += (z >> (u & 0x1f)) - (seed + u) * 607;
            } else {
                z -= (t + t) * 123;
            }
        }
        return z - (t - u - t * t) ^ Integer.rotateLeft(u, 7) ^ t;
    }

    /**
     * first and second are used only as first ^ second, so swapped arguments give equal results,
     * as do any pairs with the same xor: (1, 2) and (0, 3) both give 3.
     */
    public int mixPair(int first, int second) {
        int h = first ^ second ^ seed;
        int acc = Integer.reverse(h) ^ 0x18041e64;
        int t = 402923108 + (Integer.rotateRight(acc, seed & 0x1f) - (seed + acc) * 967);
        // Integer.reverse(0) is 0, so this compares t itself with 26.
        if ((Integer.reverse(0) ^ t) <= 26) {
            h -= t * acc;
        } else {
            acc = acc * h - Integer.rotateRight(t, seed & 0x1f);
        }
        int u = h - ((Integer.bitCount(t) ^ acc) - (t >>> (acc & 0x1f)));
        int w = t ^ (t - u ^ (t + u) * 683);
        // The product acc * u picks whether acc and u are mixed with w or w is adjusted instead.
        if (acc * u != 1) {
            acc -= (Integer.reverseBytes(w) ^ acc) - Integer.rotateLeft(u, u & 0x1f);
            u ^= w * acc;
        } else {
            w -= (seed ^ acc) - (Integer.reverseBytes(u) ^ acc);
        }
        return u ^ Integer.rotateLeft(w, 1) ^ acc;
    }

    /**
     * Hashes at most a 16 by 16 block in row order, left to right, with null rows skipped as in
     * hashMatrix.
     */
    public long hashMatrixAlt(int[][] m) {
        int h = seed;
        int x = 402922421;
        int acc = Integer.bitCount(h) ^ 0x18041bb5;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                h ^= seed * x - (Integer.reverse(acc) ^ x);
                // The cell enters x through (v | h), so bits already set in h hide the same bits
                // of the cell.
                x ^= acc * x + ((v | h) ^ h & 0x127);
                int t = (acc | h) ^ h & 0x190;
                if (((t | t) ^ t & 0x72) < h) {
                    t += seed + x + ((h | h) ^ h & 0x1ca);
                } else {
                    h ^= h + h;
                }
                acc = t - ((h ^ x) + Integer.rotateLeft(t, seed & 0x1f));
            }
        }
        // Packed as in hashMatrix, with rotateLeft(x, 16) + acc, xored with h, in the high half.
        return (long) (Integer.rotateLeft(x, 16) + acc ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Derives one mixed value per input element, at most 32, then insertion-sorts them with the
     * same direction as insertionSortInts.
     */
    public int[] insertionSortIntsAlt(int[] arr, boolean asc) {
        int h = seed;
        int x = 402923268;
        int acc = Integer.bitCount(h) ^ 0x18041f04;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 4; j++) {
                h = (Integer.reverse(acc) ^ x) + x * acc;
            }
            acc ^= Integer.rotateLeft(acc, h & 0x1f);
            int t = h ^ (Integer.bitCount(h) ^ x ^ h - x);
            // The element enters only through v * t, so a zero element gives u = x.
            int u = x + v * t;
            h = t + ((t | acc) ^ t & 0x2d2);
            x = u ^ (Integer.lowestOneBit(seed) ^ u) - ((seed | h) ^ h & 0x31);
            out[i] = Integer.rotateLeft(x, 31) - acc ^ h;
        }
        // Moves smaller values right, so asc true gives largest first; equal values keep their
        // order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 ? (asc ? (out[j] < key) : (out[j] > key)) : false) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets numbered 0 to 14, created on first use, storing v ^
     * acc as in bucketByHash.
     */
    public Map<Integer,List<Integer>> bucketByMix(int[] arr) {
        int h = seed;
        int x = 402922857;
        int acc = Integer.reverseBytes(h) ^ 0x18041d69;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The element is both a shift amount, through its low five bits, and a multiplier of
            // h.
            h -= (h >>> (v & 0x1f)) + h * v;
            if (x * v > acc) {
                acc += x - x;
                h ^= (h >>> (seed & 0x1f)) - (x ^ acc);
            } else {
                acc *= seed;
            }
            int t = x - ((x + v) * 279 ^ x >>> (x & 0x1f));
            int u = t - ((t | v) ^ t & 0x283);
            x = u ^ acc + u - (u - h);
            // The sign mask keeps the bucket in 0..14.
            int b = ((Integer.rotateLeft(x, 9) - acc ^ h) & 0x7fffffff) % 15;
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            list.add(v ^ acc);
        }
        return map;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag of 0 to 1f, with the same
     * keying rules and collisions as countStrings.
     */
    public Map<String,Integer> countStringsTrimmed(String[] arr) {
        int h = seed;
        int acc = Integer.reverseBytes(h) ^ 0x18041e49;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int k = (arr[i] == null) ? 0 : arr[i].hashCode();
            int t = acc ^ (Integer.lowestOneBit(seed) ^ acc);
            h += Integer.rotateLeft(t, h & 0x1f);
            acc = t + (Integer.rotateLeft(402923081, seed & 0x1f) + (seed ^ t));
            for (int j = 0; j < 3; j++) {
                // The element's hash k is folded into acc in each of three rounds, and h feeds in
                // through h >> 9.
                int u = acc + acc ^ ((0x18041e49 | k) ^ 0x41);
                acc = u + (h >> 9 ^ Integer.rotateRight(402923081, u & 0x1f));
            }

            String s = arr[i];
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(402923081, 3) ^ h ^ acc) & 0x1f);
            Integer prev = map.get(key);
            int cnt = (prev == null) ? 1 : (prev + 1);
            map.put(key, cnt);
        }
        return map;
    }

    /**
     * Splits the first 64 characters in order into chunks and returns them as an array; joining
     * the chunks gives back those characters.
     */
    public String[] splitToArray(String s) {
        int h = seed;
        int x = 402923232;
        int acc = Integer.bitCount(h) ^ 0x18041ee0;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            x += Integer.rotateLeft(x, x & 0x1f) + (acc ^ ch);
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverse(seed) ^ x) != x) {
                    h += (x | x) ^ x & 0x2d2;
                } else {
                    h ^= x ^ x;
                }
            }
            int t = acc ^ (acc ^ h) - ((seed | h) ^ h & 0x1d5);
            acc = (Integer.highestOneBit(t) ^ h) - (t + h) * 69;
            h = (h ^ (x ^ seed) + (h - seed)) - ((seed + x) * 817 ^ (acc ^ acc));
            Integer.bitCount(acc);
            for (int j = 0; j < 4; j++) {
                int shift = acc & 0x1f;
                acc ^= (acc >> shift) + Integer.rotateLeft(acc, shift);
            }
            cur.append(ch);
            // Only bit 1 is tested, so a boundary follows a character whenever that bit is clear,
            // giving more chunks than the three-bit test in splitChunks.
            if (((Integer.rotateLeft(x, 22) + acc ^ h) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // An array of exactly out.size() is filled in place and returned; a null or empty string
        // returns an empty array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups the first 32 values, visited last to first, into buckets numbered 0 to 7, storing v ^
     * acc as in bucketByHash.
     */
    public Map<Integer,List<Integer>> bucketReversed(int[] arr) {
        int h = seed;
        int x = 402923038;
        int acc = Integer.reverseBytes(h) ^ 0x18041e1e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            for (int j = 0; j < 3; j++) {
                int p = x * h;
                x ^= p - p;
            }
            int t = acc - ((acc ^ h) - (x ^ x));
            int u;
            // This branch rotates h by the element's low five bits; the other folds the element
            // into u through (x + v) * 399.
            if ((t ^ h) <= h) {
                u = x ^ ((h | x) ^ h & 0xb9);
                h = Integer.rotateRight(h, v & 0x1f) ^ ((seed | t) ^ t & 0x2cc);
            } else {
                u = (x + v) * 399;
            }
            x = u - ((t + h) * 739 + (u >>> (t & 0x1f)));
            acc = t - (h + x);
            // The sign mask keeps the bucket in 0..7.
            int b = ((Integer.rotateLeft(x, 22) + acc ^ h) & 0x7fffffff) % 8;
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            list.add(v ^ acc);
        }
        return map;
    }

    /**
     * Builds running totals: each of the first 32 elements contributes one packed long that is
     * subtracted from the total, and out[i] holds the total after i + 1 elements.
     */
    public long[] cumulativeLongs(int[] arr) {
        int h = seed;
        Integer.bitCount(h);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int x = 402922801;
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h ^ h ^ (h ^ x);
            for (int j = 4; j > 0; j--) {
                // Each of the four rounds picks its branch from the current x and h, so the rounds
                // can take different paths.
                if (x + h <= t) {
                    t -= ((h | h) ^ h & 0x100) + Integer.rotateLeft(x, h & 0x1f);
                } else {
                    x ^= ((seed | x) ^ x & 0x76) - Integer.rotateLeft(x, x & 0x1f);
                }
            }
            x ^= h * h + (seed + x) * 401;
            h = Integer.rotateRight(h, v & 0x1f) - (h + x);
            // Long arithmetic wraps silently on overflow; out[0] is the negation of the first
            // packed value, packed as in hashMatrix.
            total -= (long) (Integer.rotateLeft(x, 14) + t ^ h) << 32 ^ x & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Tallies the first 64 characters in order into 15 weighted counters.
     */
    public int[] histogramChars(String s) {
        int h = seed;
        int x = 402922423;
        int acc = Integer.reverse(h) ^ 0x18041bb7;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] cnt = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t;
            // x >>> (seed & 0x1f) is unsigned, so with the default shift of 31 it is 0 or 1 and
            // the first branch is taken.
            if (x >>> (seed & 0x1f) <= 20) {
                int u = acc + ((x + ch) * 185 + ((h | seed) ^ h & 0x21c));
                t = u ^ (u >> (h & 0x1f)) + (h - h);
            } else {
                t = acc ^ h ^ x + acc;
            }
            x -= Integer.rotateLeft(x, seed & 0x1f) - (x + ch);
            Integer.reverseBytes(t);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 3; j++) {
                h -= seed ^ h;
            }
            int w = t - (h - ch);
            h ^= (ch + w) * 27 ^ w - x;
            acc = w ^ (h * x ^ x >>> (w & 0x1f));
            // The sign mask keeps the index in 0..14; each character adds 1 to 4 to its counter.
            int idx = ((Integer.rotateLeft(x, 29) - acc ^ h) & 0x7fffffff) % cnt.length;
            cnt[idx] += (acc & 3) + 1;
        }
        return cnt;
    }

}
