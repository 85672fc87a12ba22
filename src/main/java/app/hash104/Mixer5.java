/*
 * Mixes the public seed with its inputs to produce deterministic hashes, splits, bucket counts,
 * re-keyed maps and scrambled arrays. Each method starts three local ints from seed (and from an
 * argument where one is given) plus a fixed constant, advances them once per input element with
 * wrapping adds, multiplies, XORs, shifts and rotations, and derives each output from the state at
 * that point or at the end. Inputs are capped before use at 32 array elements, 64 characters, 16
 * rows of 16 columns and 64 generated values, while maps are read in full, and null input is
 * treated as empty. Long results put a mixed int in the upper 32 bits and the final state as an
 * unsigned value in the lower 32. Nothing is stored between calls: seed, which every method reads
 * and none assigns, is the only shared state, so changing it changes the results.
 */
package app.hash104;

import app.hash107.HashMixer3;
import java.util.ArrayList;
import java.util.List;

public final class Mixer5 {
    public final long stamp = 0x22E64D6AL;
    /**
     * Starting value for all of the mixing state below; no code in this class assigns it, so a
     * caller who changes it between calls changes every later output.
     */
    public int seed = 0x0009744E;

    /**
     * Breaks the first 64 characters of s, read back to front, into consecutive pieces, closing a
     * piece after any character whose mixed value h has its two low bits clear. Joining the pieces
     * gives that prefix reversed, so for "abc" a result could be ["cb","a"]. Null or empty input
     * gives an empty list, and no piece is empty.
     */
    public List<String> splitOnMask(final String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22E650FF;
        int c = 0x22E650FF;
        String safe = s == null ? "" : s;
        // Only the first 64 characters take part: for a 70-character string, index 63 is read
        // first and index 0 last, and indices 64 to 69 never appear.
        final int len = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int t = a + ((b + a) * 501 - (b ^ b));
            int k = 4;
            // Runs four rounds, with k at 3, 2, 1 and 0 inside the body because of the
            // post-decrement; in the last round u * k adds nothing.
            while (k-- > 0) {
                int u = c + ((c | t) ^ c & 0x000003DB);
                c = (u ^ Integer.lowestOneBit(seed)) + u * k;
            }
            a = t ^ ((t + b) * 973 ^ (c ^ b));
            b += Integer.bitCount(a) ^ a;
            c ^= Integer.lowestOneBit(ch) ^ c;
            int[] deltas = new int[]{Integer.lowestOneBit(ch) ^ c, a - a};
            for (int j = 0; j < deltas.length; j++) {
                a += a >>> (deltas[j] & 31);
            }
            sb.append(ch);
            int h = Integer.rotateLeft(c, 12) - b ^ a;
            // The test looks only at h's two low bits, so a piece ends exactly when h mod 4 is 0.
            if ((h & 3) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the characters after the last boundary. It is skipped when the final character
        // already closed a piece, which keeps empty strings out of the list.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Returns one byte for each of the first 32 positions, taken from the low 8 bits of a state
     * that starts from mask and seed and is carried forward from position to position. Null data
     * gives an empty array.
     */
    public byte[] mixBytes(final byte[] data, final int mask) {
        int a = mask ^ seed;
        int b = Integer.reverse(a) ^ 0x22E64E32;
        int c = 0x22E64E32;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int d = a ^ ((a | b) ^ (a & 0x00000299));
            int j = 3;
            while (j-- > 0) {
                // With a shift of 1 to 31, the unsigned shift turns a negative d into a positive
                // value that can pass the > 7 test. With a shift of 0, d is compared unchanged, so
                // a negative d takes the else branch.
                if ((d >>> (c & 31)) > 7) {
                    b -= d + b;
                } else {
                    c = (b + b) * 261;
                }
            }
            a = d ^ ((d ^ c) + (c ^ b));
            b ^= seed ^ ((a | b) ^ (a & 0x0000011A));
            // The cast keeps only the low 8 bits; for example, 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(c, 7) - b ^ a);
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the index of the last one whose mixed value equals
     * target, or -1 when none does or arr is null. The loop never stops early, so a later match
     * overwrites an earlier one.
     */
    public int findIndexMixed(final int[] arr, final int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x22E6512A;
        int c = 0x22E6512A;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateLeft(a, c & 31);
            Integer.lowestOneBit(c);
            Integer.reverseBytes(b);
            for (int j = 0; j < 4; j++) {
                // Four rounds of squaring plus a seed-and-b term. Multiplication wraps modulo
                // 2^32, so large values overflow silently instead of failing.
                a = a * a + (seed + b) * 991;
            }
            int t = c ^ b + v;
            c = t - v + Integer.rotateLeft(t, v & 31);
            a ^= ((v | b) ^ (b & 0x0000004E)) - (b >>> (c & 31));
            // The match tests the mixed state rather than v, so an element equal to target is not
            // reported for that reason alone.
            if ((Integer.rotateLeft(c, 30) ^ a ^ b) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns min(64, count) longs, or none when count is zero or negative. Each long comes from
     * the state after one more round, so item i depends on every earlier round and, through the
     * starting a, on count.
     */
    public List<Long> expandLongs(final int count) {
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0x22E64F13;
        int c = 0x22E64F13;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            if (Integer.rotateLeft(b, 0) == c) {
                Integer.reverse(i);
            }
            int t = Integer.highestOneBit(seed) ^ a;
            a ^= (a + i) * 145 - (a + b) * 631;
            c = t ^ (Integer.lowestOneBit(seed) ^ b);
            b -= c ^ c;
            Integer.reverse(b);
            for (int j = 0; j < 4; j++) {
                c ^= Integer.reverseBytes(seed) ^ b;
            }
            // high holds the mixed int in the top 32 bits with zeros below it. low masks c to its
            // unsigned 32 bits, so a c of -1 contributes 0x00000000FFFFFFFF rather than all ones,
            // and the XOR simply places c in the lower half.
            long high = (long) (Integer.rotateLeft(c, 26) - b ^ a) << 32;
            long low = c & 0xFFFFFFFFL;
            out.add(Long.valueOf(high ^ low));
        }
        return out;
    }

    /**
     * Walks the first 32 elements from the last toward the first and files v ^ b, not v, under a
     * bucket from 0 to 11. The LinkedHashMap keeps buckets in the order they are first hit and
     * each list in visiting order. Null or empty input gives an empty map.
     */
    public java.util.Map<Integer, List<Integer>> groupByBucket(final int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22E64F43;
        int c = 0x22E64F43;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, List<Integer>> map = new java.util.LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            if (b - a == v) {
                b += b ^ v ^ a * a;
                a = b + c - Integer.rotateRight(a, b & 31);
            } else {
                c += b + c - (Integer.reverse(v) ^ c);
            }
            b = Integer.rotateLeft(b, seed & 31) ^ ((b | seed) ^ (b & 0x00000032));
            int r = (b ^ seed) & 3;
            // r is 0 to 3, so default covers both 2 and 3.
            switch (r) {
                case 0: {
                    c -= b + b;
                    break;
                }
                case 1: {
                    a = (b + seed) * 313;
                    break;
                }
                default: {
                    b ^= a * b;
                    break;
                }
            }
            int t = a + ((seed | b) ^ (b & 0x000003C3) ^ c * b) + (c + v);
            a = t ^ ((t + t) * 97 ^ c * t);
            int k = Integer.rotateLeft(c, 29) - b ^ a;
            // Clearing the sign bit keeps the remainder non-negative: k = -5 becomes 2147483643,
            // and 2147483643 % 12 is 3.
            int bucket = (k & 0x7FFFFFFF) % 12;
            // Creates a bucket's list on its first hit so that later hits on the same bucket
            // append to it.
            List<Integer> list = map.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(v ^ b));
        }
        return map;
    }

    /**
     * Counts the first 32 strings after trimming, each tagged with a hex suffix from 0 to 1f that
     * the running state selects. Identical strings can therefore land under different keys, and a
     * count grows only when both the string and the suffix match. Null elements count as empty
     * strings, and keys keep first-seen order.
     */
    public java.util.Map<String, Integer> countStrings(final String[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22E650CE;
        int c = 0x22E650CE;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element adds a hash of 0 to the state.
            int sc = (s == null) ? 0 : s.hashCode();
            int d = a - c;
            a -= d + (b + seed);
            switch (Integer.rotateRight(a, seed & 31) & 3) {
                case 0: {
                    a += Integer.rotateLeft(a, b & 31);
                    break;
                }
                case 1: {
                    b ^= ((b | c) ^ (b & 0x00000053)) + Integer.rotateRight(a, seed & 31);
                    break;
                }
                case 2: {
                    a -= b >>> (c & 31);
                    break;
                }
                case 3: {
                    b += c - sc;
                    break;
                }
                default: {
                    c += (seed | c) ^ (c & 0x000000AC);
                    break;
                }
            }
            // The shift count comes from the string's hash, so the string's content steers b here.
            b -= b << (sc & 31);
            c -= c;
            // The 5-bit mask keeps the suffix in 0..31, printed without padding: 5 gives "5" and
            // 26 gives "1a". A string that ends in hex digits can share a key with another one,
            // since "a" with suffix 1a and "a1" with suffix a both give "a1a".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 9) + b ^ a) & 31);
            Integer cur = counts.get(key);
            // A missing key starts at 1, and a present one is incremented and put again, which in
            // a LinkedHashMap keeps its original position.
            int next = (cur == null) ? 1 : cur.intValue() + 1;
            counts.put(key, Integer.valueOf(next));
        }
        return counts;
    }

    /**
     * Copies m into a new insertion-ordered map whose keys are prefix + key + a hex suffix of the
     * full 32-bit mixed value. The state carries from one entry to the next, so a key's suffix
     * depends on the entries before it in m's iteration order. A null m gives an empty map, and a
     * null prefix counts as empty.
     */
    public java.util.Map<String, String> rekeyMap(final java.util.Map<String, String> m, final String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22E65102;
        int c = 0x22E65102;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (java.util.Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode on the next line
            // is called on a real string.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int d = b - (c + b) * 477;
            int t = d + ((c + a) * 529 ^ (d ^ kh));
            Integer.rotateLeft(t, kh & 31);
            Integer.reverseBytes(kh);
            for (int j = 0; j < 4; j++) {
                a += a - seed;
            }
            int u = t - a * kh;
            b = u - (Integer.reverse(kh) ^ u);
            c -= Integer.lowestOneBit(a) ^ c;
            if (b - seed > c) {
                a += (kh | c) ^ (c & 0x00000156) ^ (Integer.reverseBytes(kh) ^ c);
                c = c * seed - (Integer.lowestOneBit(b) ^ b);
            } else {
                a = c >> (b & 31);
            }
            // toHexString prints the value unsigned with no leading zeros, so the suffix has 1 to
            // 8 digits and -1 prints as ffffffff. If two entries produce the same new key, the
            // later put replaces the earlier value.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(c, 22) - b ^ a);
            // Values are stored as text as well, and a null value becomes "null".
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to a mixed value, then returns those values sorted
     * ascending, or descending when reverse is set. It is the mixed outputs that are sorted, not
     * the inputs.
     */
    public int[] sortInts(final int[] arr, final boolean reverse) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22E64F7D;
        int c = 0x22E64F7D;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a ^= c + a + (b - b);
            int t = b ^ a * v;
            int u;
            if (a + c == c) {
                int w = t - (c - a);
                u = w - c * w;
            } else {
                u = t + (Integer.reverse(v) ^ a);
            }
            b = u - 1574160362;
            out[i] = Integer.rotateLeft(c, 9) ^ a ^ b;
        }
        // Insertion sort: each key moves left past elements that compare strictly greater, or
        // strictly smaller when reverse is set, so equal values keep their order. Ascending on
        // [3,1,2], key 1 shifts 3 to give [1,3,2], then key 2 shifts 3 and stops at 1, giving
        // [1,2,3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (true) {
                if (j >= 0) {
                    boolean cmp = reverse ? (out[j] < key) : (out[j] > key);
                    if (!cmp) {
                        break;
                    }
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            // j + 1 is the slot just right of the first element that did not shift, or 0 when the
            // key passed every element before it.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one long. Each row is read from its last
     * capped column back to its first, and null rows are skipped. The state carries across rows,
     * so swapping two rows changes the result, and a null or empty grid returns the packing of the
     * starting state.
     */
    public long hashNestedCapped(final int[][] grid) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22E64D6F;
        int c = 0x22E64D6F;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            // Columns past 16 are ignored, so for a long row cols - 1 - i walks from index 15 down
            // to 0.
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = grid[r][cols - 1 - i];
                int t = a + (Integer.rotateLeft(a, v & 31) ^ a + c);
                int shift = b & 31;
                c = c + (b >>> shift ^ b >>> (t & 31)) ^ t << shift;
                a = t - ((c >>> (c & 31)) - ((t | v) ^ (t & 0x0000020F)));
                // sw is 0 to 3, and default handles 2 and 3.
                int sw = (b - a) & 3;
                switch (sw) {
                    case 0: {
                        a *= c;
                        a -= (v | b) ^ (b & 0x000000DA);
                        break;
                    }
                    case 1: {
                        a -= (v | c) ^ (c & 0x00000117);
                        break;
                    }
                    default: {
                        c -= (b + b) * 367 + (b - v);
                        break;
                    }
                }
            }
        }
        // Packs the same way as the other long results: the mixed int in the top half and the
        // unsigned c in the bottom half.
        long high = (long) (Integer.rotateLeft(c, 23) ^ b ^ a) << 32;
        long low = c & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Produces one output for each of the first 32 elements, each from the state after that
     * element has been absorbed, so out[i] depends on arr[0] through arr[i].
     */
    public int[] scrambleInts(final int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22E64D88;
        int c = 0x22E64D88;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (b ^ v) - (c + v) * 449;
            b -= Integer.rotateRight(a, t & 31);
            a = (b >> (seed & 31)) ^ (b * seed);
            c = t + (a - t + ((a | a) ^ (a & 0x000000BD)));
            for (int k = 0; k < 4; k++) {
                c = b >> (b & 31);
                a += Integer.bitCount(k) ^ c;
            }
            out[i] = (Integer.rotateLeft(c, 11) ^ a ^ b);
        }
        return out;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor from 1 to 128 and divided by |b|
     * + 1, with both taken from the state after that element. For example, 2.0 with a masked value
     * of 3 and b = -1 gives 2.0 * 4 / 2 = 4.0, while zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(final double[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22E64F77;
        int c = 0x22E64F77;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values that differ
            // only in their high bits feed the same bits into the state.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            b += (b >> (c & 31)) - ((c | a) ^ (c & 0x000000A4));
            int t = c + (Integer.highestOneBit(bits) ^ b);
            for (int k = 0; k < 3; k++) {
                b -= Integer.rotateLeft(b, t & 31);
                t += (seed + a) * 515 + (Integer.highestOneBit(a) ^ b);
            }
            int u = t - (Integer.reverseBytes(b) ^ t ^ b * a) + (b + a);
            c = u ^ ((a | u) ^ (a & 0x000000DE));
            int x;
            int y;
            if (c * a == b) {
                x = a ^ b * c;
                y = c >> (c & 31) ^ b + c;
            } else {
                x = a & 0x00000275 ^ (a | seed);
                y = seed ^ c;
            }
            a = x + y;
            // Taking Math.abs of b as a double avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and the divisor is at least 1, so there is no division
            // by zero.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 19) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, count) longs, or none when count is zero or negative. Each long packs a
     * mixed int over the unsigned acc, and k counts down from t - 1 to 0 to set how far w is
     * shifted.
     */
    public List<Long> derivePairs(final int count) {
        int a = count ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x22E6513C;
        int acc = 0x22E6513C;
        List<Long> out = new ArrayList<Long>();
        int t = Math.min(64, Math.max(0, count));
        for (int i = 0; i < t; i++) {
            int k = (t - 1) - i;
            acc ^= ((acc | acc) ^ (acc & 0x0000000A)) + (Integer.reverse(seed) ^ a);
            int u = Integer.reverseBytes(b) ^ acc;
            int w = u + acc * seed;
            b = w - (w >>> (k & 31));
            int m = Integer.rotateRight(acc, seed & 31) & 3;
            switch (m) {
                case 0: {
                    a ^= seed + b ^ ((b | a) ^ (b & 0x00000014));
                    break;
                }
                case 1: {
                    acc ^= b ^ acc;
                    break;
                }
                case 2: {
                    a += b * b + (k ^ a);
                    break;
                }
                case 3: {
                    a = a & 0x000001BD ^ (a | b);
                    break;
                }
                default: {
                    b -= a - seed ^ ((acc | acc) ^ (acc & 0x000000F5));
                    break;
                }
            }
            long high = (long) (Integer.rotateLeft(acc, 9) - b ^ a) << 32;
            long low = acc & 0xFFFFFFFFL;
            out.add(Long.valueOf(high ^ low));
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s, front to back, into one int starting from variant and seed.
     * Null acts as the empty string, which returns the mix of the starting state alone.
     */
    public int hashString(final String s, final int variant) {
        int a = variant ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x22E64E93;
        int c = 0x22E64E93;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            a ^= Integer.bitCount(c) ^ c;
            int t = (Integer.rotateLeft(c, seed & 31) - Integer.rotateRight(b, c & 31) + b) * 191;
            int u = t ^ (a + seed) * 743;
            if (b + ch == u) {
                a = a * ch ^ b * u;
                c = seed * b + (a - u);
            } else {
                c = Integer.rotateLeft(b, b & 31) - (u << (a & 31));
            }
        }
        return (Integer.rotateLeft(c, 29) + b ^ a);
    }

    /**
     * Follows the same contract as rekeyMap with a different mix: the key becomes prefix +
     * String.valueOf(key) + an unpadded hex suffix, values pass through String.valueOf, order
     * follows m's iteration, and state carries across entries.
     */
    public java.util.Map<String, String> rekeyMapHashed(final java.util.Map<String, String> m, final String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22E64E8D;
        int c = 0x22E64E8D;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (java.util.Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            a ^= Integer.reverse(a) ^ b;
            int shift = c & 31;
            int t;
            // The rotated value is compared as a signed int, so any rotation that leaves the top
            // bit set is negative and takes the else branch.
            if (Integer.rotateRight(b, shift) > 21) {
                t = c + ((b >> shift) - Integer.rotateRight(b, kh & 31));
                b -= seed + b;
            } else {
                t = c + (b << (seed & 31) ^ b << (b & 31));
            }
            c = t * b ^ a >>> (seed & 31);
            for (int j = 0; j < 2; j++) {
                c ^= Integer.reverseBytes(b) ^ c;
            }
            b = Integer.rotateLeft(a, c & 31);
            // The suffix is the unsigned hex of the full mixed int, 1 to 8 digits long, and
            // duplicate new keys keep the last value.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(c, 2) - b ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the same way as splitOnMask, reading the first 64 characters back to front and
     * closing a piece when the two low bits of h are clear, but returns an array.
     */
    public String[] splitToArray(final String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22E64EB9;
        int c = 0x22E64EB9;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int t = (b >> (a & 31)) - (a ^ b);
            int u = (Integer.bitCount(b) ^ b) + (t >> (t & 31)) ^ c;
            Integer.rotateLeft(t, u & 31);
            int k = 4;
            while (k-- > 0) {
                u -= ((t | b) ^ (t & 0x00000133)) + (Integer.lowestOneBit(b) ^ t);
            }
            if (u * t >= 2) {
                Integer.reverseBytes(ch);
            } else {
                Integer.rotateLeft(t, u & 31);
            }
            a = seed * b;
            c = (b + a) * 709;
            sb.append(ch);
            int h = (Integer.rotateLeft(c, 19) + b ^ a) & 3;
            if (h == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Passing an array of the right size lets toArray fill it directly, and an empty list
        // gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads the first 64 chars over 9 buckets. Each char adds a weight of 1 to 4, which is b's
     * two low bits plus one, to a single bucket, so the counts sum to between len and 4 * len; for
     * three chars that is 3 to 12.
     */
    public int[] bucketCounts(final String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22E6502B;
        int c = 0x22E6502B;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            a -= (Integer.bitCount(b) ^ a) + (b + a);
            int t = b - c * b;
            // The char enters here by choosing the case; the & 3 gives 0 to 3, and default takes 2
            // and 3.
            switch (((ch | a) ^ (a & 0x000003CF)) & 3) {
                case 0: {
                    c = seed + t;
                    break;
                }
                case 1: {
                    t ^= t - seed;
                    break;
                }
                default: {
                    t += Integer.lowestOneBit(a) ^ t;
                    break;
                }
            }
            b = t ^ (t << (seed & 31)) + (Integer.reverse(a) ^ t);
            // Clearing the sign bit keeps k % 9 in 0..8, a valid index.
            int k = (Integer.rotateLeft(c, 27) + b ^ a) & 0x7FFFFFFF;
            counts[k % 9] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read back to front, closing a piece after each char whose
     * mixed value hh is even. As in the other splitters, pieces are never empty and together spell
     * the reversed prefix.
     */
    public List<String> splitOnParity(final String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x22E650A6;
        int c = 0x22E650A6;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int t = c - (seed + c);
            int u = t - (t - b);
            for (int k = 0; k < 3; k++) {
                u ^= Integer.rotateRight(u, a & 31) ^ b + b;
            }
            int w = b - ((b | seed) ^ (b & 0x0000023B));
            c = u - (u * w + (Integer.reverseBytes(seed) ^ w));
            b = w - w;
            sb.append(ch);
            int hh = (Integer.rotateLeft(c, 31) - b ^ a) & 1;
            if (hh == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Splits like splitToArray, but a piece closes only when the mixed value is a multiple of 8,
     * and the current char feeds the state through a and b.
     */
    public String[] splitToArrayMasked(final String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22E65079;
        int c = 0x22E65079;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int t = b - (a - c);
            int u = c ^ (Integer.reverseBytes(t) ^ a);
            int w;
            if ((a ^ u) >= a) {
                a = (a & 0x00000120) ^ (a | ch) ^ (Integer.lowestOneBit(seed) ^ u);
                w = u ^ (t ^ u);
            } else {
                w = u * seed;
            }
            b = t - (t * seed ^ (t + t) * 853);
            c = w ^ (b + w) * 499;
            switch ((b - c) & 3) {
                case 0: {
                    c ^= c - seed;
                    break;
                }
                case 1: {
                    b = Integer.rotateRight(c, ch & 31) ^ (a - c);
                    break;
                }
                default: {
                    a = Integer.highestOneBit(b) ^ c;
                    break;
                }
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 22) - b ^ a) & 7) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes the first 32 elements into values, sorts them ascending with Arrays.sort and, when
     * descending is set, reverses the sorted array in place.
     */
    public int[] sortIntsCopy(final int[] arr, final boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22E64EAA;
        int c = 0x22E64EAA;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = a ^ c * a;
            c ^= d * seed;
            a = (c + d) * 23 - d * v;
            int sel = (c + a) * 121;
            switch (sel & 3) {
                case 0: {
                    b += a - seed ^ (b >> (c & 31));
                    break;
                }
                case 1: {
                    a = Integer.rotateLeft(b, a & 31) ^ a;
                    break;
                }
                case 2: {
                    c = Integer.rotateLeft(b, seed & 31);
                    break;
                }
                default: {
                    a = b - b;
                    break;
                }
            }
            out[i] = (Integer.rotateLeft(c, 11) + b ^ a);
        }
        java.util.Arrays.sort(out);
        if (descending) {
            // Swaps from both ends toward the middle: for length 5 it swaps positions 0 and 4,
            // then 1 and 3, and leaves 2, while lengths 0 and 1 skip the loop.
            for (int i = 0, j = out.length - 1; i < j; i++, j--) {
                int t = out[i];
                out[i] = out[j];
                out[j] = t;
            }
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s, front to back, starting from seedVal XOR seed. Each char
     * feeds t, and the case chosen from c decides whether t, b or only c and seed carry into a.
     */
    public int hashWithSeed(final String s, final int seedVal) {
        int a = seedVal ^ seed;
        int b = Integer.bitCount(a) ^ 0x22E64E2B;
        int c = 0x22E64E2B;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = a ^ ((a + ch) * 569 ^ a * ch);
            int u = b + (((c | c) ^ (c & 0x000002C3)) - (b + c) * 555);
            int w = u ^ u - seed;
            c += c >> (c & 31) ^ w >>> (w & 31);
            b = w - (w >>> (c & 31));
            // Any left shift of 2 or more clears both low bits and makes sel 0. With seed at its
            // initial value, seed & 31 is 14, so sel stays 0 until seed changes.
            int sel = (c << (seed & 31)) & 3;
            switch (sel) {
                case 0: {
                    a = t ^ t + c;
                    break;
                }
                case 1: {
                    a = (seed + c) * 467;
                    break;
                }
                case 2: {
                    a = t ^ seed * b;
                    break;
                }
                default: {
                    a = (seed + t) * 81 + (t + ch);
                    break;
                }
            }
        }
        return (Integer.rotateLeft(c, 18) + b ^ a);
    }

    /**
     * Returns one int for each of the first 32 positions, taken from a state that is carried
     * forward from position to position.
     */
    public int[] transformInts(final int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22E64E5B;
        int c = 0x22E64E5B;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            c ^= (a & 0x00000032) ^ (a | c);
            int t = seed + c ^ b * c ^ b;
            b = (t + t) * 843;
            a = (c + t) * 621;
            int k = 3;
            while (k-- > 0) {
                // k is 2, 1 and 0 inside the loop, and highestOneBit(k) equals k for these values,
                // so the test holds exactly when a is 0.
                if ((Integer.highestOneBit(k) ^ a) == k) {
                    int shift = a & 31;
                    b += Integer.rotateLeft(a, shift) + (a << shift);
                } else {
                    a += (a | k) ^ (a & 0x0000033A);
                }
            }
            out[i] = (Integer.rotateLeft(c, 5) - b ^ a);
        }
        return out;
    }

    /**
     * Counts the first 32 trimmed strings under keys made of the string plus a hex suffix from 0
     * to 1f, in the same way as countStrings.
     */
    public java.util.Map<String, Integer> countTokens(final String[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22E64DD7;
        int c = 0x22E64DD7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = c + (b * c ^ Integer.rotateRight(a, c & 31));
            int k = 4;
            while (k-- > 0) {
                if (Integer.rotateRight(a, b & 31) < 30) {
                    t += t ^ t;
                } else {
                    t -= (Integer.lowestOneBit(seed) ^ t);
                }
            }
            b = Integer.rotateLeft(t, seed & 31) + (b + t + b * t);
            c = t + (b + t + t * b);
            // A null element becomes an empty string, and the 5-bit suffix is printed unpadded, so
            // "x" with suffix 3 gives "x3".
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 13) + b ^ a) & 31);
            Integer cur = counts.get(key);
            int next = (cur == null) ? 1 : cur.intValue() + 1;
            counts.put(key, Integer.valueOf(next));
        }
        return counts;
    }

    /**
     * Offsets |x| and |y| by 1 to 256 from the mixing state, runs Euclid's algorithm on the two
     * results and XORs their gcd with a final mix.
     */
    public long gcdMixed(final int x, final int y) {
        int a = x ^ y ^ seed;
        int b = 0x22E650DB ^ Integer.bitCount(a);
        int c = seed * b;
        int k = 4;
        do {
            if (((a | k) ^ (a & 0x00000085)) == a) {
                b ^= (c + b) * 77;
            } else {
                c = Integer.rotateLeft(c, a & 31) ^ b * a;
            }
        } while (--k > 0);
        Integer.lowestOneBit(x);
        for (int j = 0; j < 4; j++) {
            a = a * c + (b + c);
        }
        int t = b - x + (a - c);
        int u = t + ((Integer.bitCount(c) ^ t) - t * c);
        // Widening to long before Math.abs keeps x = Integer.MIN_VALUE positive at 2147483648.
        // Adding (u & 0xFF) + 1 makes p at least 1, and q likewise, so the first modulo never
        // divides by zero.
        long p = Math.abs((long) x) + (u & 0xFF) + 1L;
        long q = Math.abs((long) y) + (c & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            // The loop ends once the remainder reaches 0, and prev then holds the gcd. For p = 12
            // and q = 8 the remainders are 4 and then 0, so 4 is returned mixed with the final
            // state.
            if (p == 0L) {
                return prev ^ (Integer.rotateLeft(c, 9) - b ^ u);
            }
            q = prev % p;
        }
    }

    /**
     * Maps one int to another without looping over input. A branch picked by (0x22E64E66 - x) & 3
     * adjusts a or c, then three fixed parts fold into c before the final rotation.
     */
    public int scrambleInt(final int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x22E64E66;
        int c = 0x22E64E66;
        // sel is 0 to 3, and values 2 and 3 share the final else.
        int sel = (0x22E64E66 - x) & 3;
        if (sel == 0) {
            a -= b * a;
        } else if (sel == 1) {
            int shift = x & 31;
            c = Integer.rotateRight(a, shift) - (0x22E64E66 >> shift);
        } else {
            a -= (a ^ 0x22E64E66) - Integer.rotateLeft(a, seed & 31);
        }
        int[] parts = new int[3];
        int t = a + (x ^ a ^ (a ^ b));
        int u = t + (Integer.rotateRight(b, c & 31) - (t + t));
        parts[0] = c + u;
        parts[1] = (b | seed) ^ (b & 0x00000077);
        parts[2] = seed * b;
        for (int j = 0; j < 3; j++) {
            c -= (parts[j] | b) ^ (b & 0x000002DB);
        }
        // Shifts bind tighter than ^, and - binds tighter than ^, so the result is
        // (rotateLeft(...) - b) ^ u, with b << (c & 31) taken as a single term inside.
        return Integer.rotateLeft(Integer.highestOneBit(u) ^ u ^ b << (c & 31) ^ ((u | u) ^ (u & 0x00000024)), 1) - b ^ u;
    }

    /**
     * Works byte for byte over the first 32 bytes. The input byte sets the rotation in the inner
     * loop through v & 31, where a negative byte such as -1 gives 31, and the output is the low 8
     * bits of the final mix.
     */
    public byte[] mixBytesAlt(final byte[] data, final int mask) {
        int a = mask ^ seed;
        int b = Integer.reverse(a) ^ 0x22E64F01;
        int c = 0x22E64F01;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            if (c >> (seed & 31) >= a) {
                c += Integer.rotateRight(b, seed & 31) ^ ((a | c) ^ (a & 0x0000030B));
                a ^= seed * b;
            } else {
                c ^= c + c + (b - a);
            }
            int t = b - ((a | c) ^ (a & 0x0000029D) ^ c * c);
            int u = t - (Integer.reverseBytes(t) ^ a);
            a ^= c >> (seed & 31);
            b = u + (Integer.highestOneBit(a) ^ u);
            for (int j = 0; j < 2; j++) {
                a += Integer.rotateLeft(b, v & 31);
                c -= c * j + (c + c) * 225;
            }
            out[i] = (byte) (Integer.rotateLeft(c, 2) ^ a ^ b);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1 when there is none.
     */
    public int findIndexAlt(final int[] arr, final int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x22E65137;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Subtraction binds tighter than ^, so t is b ^ (0x22E65137 - seed).
            int t = b ^ 0x22E65137 - seed;
            int shift = v & 31;
            int u = t + (Integer.rotateRight(0x22E65137, shift) + 1594974434);
            // The case is chosen from a rotated by u & 31, and a value of 3 goes to default.
            switch (Integer.rotateLeft(a, u & 31) & 3) {
                case 0: {
                    a += 0x22E65137 - seed;
                    break;
                }
                case 1: {
                    a = (seed ^ a) - (a + v) * 247;
                    break;
                }
                case 2: {
                    a ^= u - v;
                    break;
                }
                default: {
                    a -= 0x22E65137 >> shift;
                    break;
                }
            }
            int w = u * seed;
            int z = w - Integer.rotateRight(w, seed & 31);
            b = z - (seed + z);
            if ((Integer.rotateLeft(0x22E65137, 27) - b ^ a) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Runs one mixing round per character position of the first 64, so the result depends on
     * variant, seed and the capped length. Strings of equal length give the same value, and
     * strings of 64 chars or more all share one value.
     */
    public int hashLength(final String s, final int variant) {
        int a = variant ^ seed;
        int b = Integer.bitCount(a) ^ 0x22E64E27;
        int c = 0x22E64E27;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            int t = b + (a + a) * 837;
            int u = t >>> (a & 31) ^ (a + t) * 849;
            for (int j = 0; j < 2; j++) {
                // c * c wraps and can be negative, and the comparison with u is signed.
                if (c * c > u) {
                    c -= (seed + u) * 809;
                } else {
                    u ^= a * u;
                }
            }
            int[] parts = new int[4];
            a = a + c + (u + c) * 19;
            b = u - ((u + seed) * 77 + Integer.rotateRight(u, seed & 31));
            parts[0] = (a | c) ^ (a & 0x00000213);
            parts[1] = b + a;
            parts[2] = Integer.rotateLeft(c, seed & 31);
            parts[3] = c - seed;
            for (int j = 0; j < 4; j++) {
                c = (b >>> (parts[j] & 31)) - (b << (seed & 31));
            }
        }
        return Integer.rotateLeft(c, 7) - b ^ a;
    }

    /**
     * Passes x through a new HashMixer3 and mixes the result with seed. The branch on (seed ^ b) <
     * b picks between resetting a to 2 and rebuilding c from b.
     */
    public int mixExternal(final int x) {
        int pre = new HashMixer3().mix(x);
        int a = seed ^ pre;
        int c = 0x22E650FC;
        int b = 0x22E650FC - (Integer.reverse(a) ^ 0x22E650FC ^ a >>> (pre & 31)) ^ (0x22E650FC + a) * 767;
        int k = 2;
        if ((seed ^ b) < b) {
            b ^= (a | 0x22E650FC) ^ 0x000000D0;
            a = 2;
        } else {
            c = 0x22E650FC - (0x22E650FC - b - b * b);
        }
        // The body runs twice: --k leaves 1 after the first pass, which continues, and 0 after the
        // second, which stops.
        do {
            a += c >> (c & 31);
            c = (b | b) ^ (b & 0x00000121);
        } while (--k > 0);
        int t = a - (c - b ^ a >> (b & 31));
        return Integer.rotateLeft((pre | t) ^ (t & 0x0000010D), 22) + b ^ t;
    }

    /**
     * Traverses the grid like hashNestedCapped, with 16 rows and up to 16 columns each read right
     * to left and null rows skipped, but uses a different per-value mix; v enters through the b
     * update at the end of each step.
     */
    public long hashNested(final int[][] grid) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22E64E6B;
        int c = 0x22E64E6B;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = grid[r][cols - 1 - i];
                int t = c ^ c;
                int u = c ^ (t ^ t);
                int[] parts = new int[]{Integer.rotateLeft(b, seed & 31), b + a};
                for (int j = 0; j < 2; j++) {
                    a += parts[j] ^ u;
                }
                // By precedence, w is ((((a*b - X) + a) ^ a) | b) ^ (b & 0x2DD), where X is (b |
                // a) ^ (b & 0x207).
                int w = (a * b - ((b | a) ^ b & 0x00000207) + a ^ a | b) ^ b & 0x000002DD;
                c = w + (Integer.reverseBytes(a) ^ w);
                b += v + a ^ ((a | c) ^ (a & 0x0000015A));
            }
        }
        long high = (long) (Integer.rotateLeft(c, 31) + b ^ a) << 32;
        long low = c & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Maps one int to another: three rounds build c from x and seed, then a signed comparison of a
     * d-derived value against x decides how e is formed.
     */
    public int foldInt(final int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x22E64DF7;
        int c = 0x22E64DF7;
        for (int k = 0; k < 3; k++) {
            int t = c ^ b - a - (a >>> (a & 31));
            c = t ^ ((t | a) ^ (t & 0x00000382));
        }
        // Addition binds tighter than ^, so d is a ^ (seed + a).
        int d = a ^ seed + a;
        int e;
        if (((d | b) ^ (d & 0x000000DB)) <= x) {
            c += d;
            e = b - ((d + d) * 477 + ((c | c) ^ (c & 0x00000088)));
        } else {
            e = b + (b + b) * 749;
        }
        int t = ((c | d) ^ (c & 0x000003BE)) - (d ^ e) ^ e;
        return t ^ (d ^ Integer.rotateLeft(d * d ^ d + t ^ c, 3));
    }

    /**
     * Produces min(64, count) longs, or none when count is zero or negative. k runs from limit - 1
     * down to 0, and its bit-reversal feeds a.
     */
    public List<Long> expandLongsAlt(final int count) {
        int a = seed ^ count;
        int b = Integer.bitCount(a) ^ 0x22E65034;
        int c = 0x22E65034;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int k = limit - 1 - i;
            c += c ^ a ^ c * c;
            int t = a - (seed + b);
            for (int j = 0; j < 2; j++) {
                c = (t + t) * 953;
            }
            a = t ^ (Integer.reverse(k) ^ b) + (Integer.reverseBytes(t) ^ b);
            switch ((b - a) & 3) {
                case 0: {
                    c ^= c + c;
                    break;
                }
                case 1: {
                    b -= (k | b) ^ (b & 0x000003E0);
                    break;
                }
                case 2: {
                    c -= ((b | c) ^ (b & 0x00000146)) - (b >>> (c & 31));
                    break;
                }
                case 3: {
                    b += (Integer.highestOneBit(b) ^ c) + ((seed | a) ^ (a & 0x000001D0));
                    break;
                }
                default: {
                    c -= Integer.rotateLeft(a, c & 31);
                    break;
                }
            }
            long high = (long) (Integer.rotateLeft(c, 4) ^ a ^ b) << 32;
            long low = c & 0xFFFFFFFFL;
            out.add(Long.valueOf(high ^ low));
        }
        return out;
    }

    /**
     * Returns a string of the same length as the first 64 chars of s, with each position holding a
     * char chosen by the state; which char appears depends on seed and the position, not on the
     * input char.
     */
    public String maskString(final String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22E64FBE;
        int c = 0x22E64FBE;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            text.charAt(i);
            c -= c + c + ((b | a) ^ (b & 0x0000034A));
            for (int j = 0; j < 2; j++) {
                a = (a & 0x00000353) ^ (a | a) ^ (seed ^ b);
            }
            int t = a + ((c >>> (c & 31)) + b * a);
            a = t - Integer.rotateLeft(t, t & 31);
            // & 0x3F gives 0 to 63, and + 32 moves that into 32 to 95: 0 becomes a space, 33
            // becomes 'A' and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(c, 15) - b ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |b| + 1, the same formula
     * as scaleDoubles with a different mix.
     */
    public double[] scaleDoublesAlt(final double[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22E64F37;
        int c = 0x22E64F37;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = b - (c + seed) * 923;
            b = t - (t + t - (Integer.highestOneBit(seed) ^ c));
            // The equality holds when a is 1, or when bits is 0 as for 0.0 and -0.0, whose low 32
            // bits are all zero, among other wrap-around cases.
            if (a * bits != bits) {
                c += b ^ c;
                b += Integer.rotateRight(b, bits & 31);
            } else {
                a = Integer.bitCount(b) ^ c;
            }
            // k starts at 1, so the body runs once, with k at 0 inside it.
            int k = 1;
            while (k-- > 0) {
                if (b >>> (a & 31) < 6) {
                    b ^= (a | bits) ^ (a & 0x00000107);
                } else {
                    b -= seed * a ^ a - k;
                }
            }
            a -= (a + a) * 593 - b * c;
            out[i] = arr[i] * (((Integer.rotateLeft(c, 5) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s, back to front, into one int starting from variant and seed;
     * each char feeds both u and b.
     */
    public int hashStringReverse(final String s, final int variant) {
        int a = variant ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x22E65061;
        int c = 0x22E65061;
        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = b - (Integer.highestOneBit(seed) ^ b);
            int u = t - ((a ^ (c + ch) * 315 ^ Integer.reverse(ch)) - (seed + t));
            a = u + c;
            Integer.rotateRight(u, c & 31);
            Integer.rotateLeft(c, ch & 31);
            for (int j = 0; j < 4; j++) {
                c -= seed ^ c;
            }
            b = u - (ch * c ^ (u ^ a));
        }
        return Integer.rotateLeft(c, 11) ^ a ^ b;
    }

    /**
     * Uses the same capped, right-to-left grid traversal as hashNested, with v feeding the
     * rotation of c and the sums u and w.
     */
    public long hashRowsWide(final int[][] grid) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22E64F0D;
        int c = 0x22E64F0D;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int n = Math.min(row.length, 16);
            for (int i = 0; i < n; i++) {
                int v = grid[r][n - 1 - i];
                int t = Integer.rotateRight(c, v & 31);
                // When the test holds, t becomes 0 and a is left unchanged; otherwise a absorbs t
                // and c.
                if (((c | seed) ^ (c & 0x00000353)) == t) {
                    t = a ^ a;
                } else {
                    a ^= (t + c) * 881 - (c - a);
                }
                // The four step values are fixed before the loop, so changes to t inside the loop
                // do not feed back into them.
                int[] steps = new int[]{(c + a) * 643, t - c, c * a, c - seed};
                for (int j = 0; j < 4; j++) {
                    t ^= (steps[j] + c) * 481 ^ (a + a) * 823;
                }
                int u = t + v;
                c = u * 35;
                int w = (c | v) ^ (c & 0x0000026C);
                a = w + (w - v);
                b = c - c - u * 963;
            }
        }
        long high = (long) (Integer.rotateLeft(c, 24) - b ^ a) << 32;
        long low = c & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Counts the first 32 trimmed strings with a 0 to 1f hex suffix, as countStrings does; each
     * string's hash steers the shifts and the OR mix.
     */
    public java.util.Map<String, Integer> countTokensHashed(final String[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x22E64D9E;
        int c = 0x22E64D9E;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int sc = (s == null) ? 0 : s.hashCode();
            for (int k = 0; k < 2; k++) {
                b -= (a | sc) ^ (a & 0x00000342);
                c += Integer.rotateRight(c, c & 31);
            }
            int t;
            if ((b ^ c) == a) {
                a ^= (a + a) * 837;
                t = Integer.rotateRight(a, sc & 31) + (Integer.lowestOneBit(b) ^ c);
            } else {
                t = b << (seed & 31);
            }
            c += t;
            a += c << (sc & 31) ^ seed + b;
            int u = b + (Integer.rotateLeft(a, b & 31) + (a + c) * 315);
            b = u - u * a;
            // A null element becomes an empty string, and the suffix is unpadded hex of a value
            // from 0 to 31.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 21) - b ^ a) & 31);
            Integer cur = counts.get(key);
            int next = (cur == null) ? 1 : cur.intValue() + 1;
            counts.put(key, Integer.valueOf(next));
        }
        return counts;
    }

    /**
     * Folds the first 32 longs into one long; each value selects a branch and a shift through its
     * folded 32-bit form.
     */
    public long hashLongs(final long[] vals) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22E65033;
        int c = 0x22E65033;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            // XORs the two halves of the long together, so 0x0000000100000002 gives 1 ^ 2 = 3, and
            // a value with its halves swapped folds to the same int.
            int vi = (int) (v ^ (v >>> 32));
            int t = c + a * b;
            int shift = vi & 31;
            // The rotated value is compared as a signed int, so a set top bit makes it negative
            // and it passes the < 17 test.
            if (Integer.rotateLeft(t, shift) < 17) {
                t += Integer.rotateLeft(a, b & 31);
                b += (Integer.reverse(seed) ^ t) - (Integer.lowestOneBit(t) ^ a);
            } else {
                a -= (b ^ t) - vi * t;
            }
            int[] deltas = new int[2];
            b -= Integer.bitCount(a) ^ t ^ a << (a & 31);
            int u = t - ((b >>> (b & 31)) - (Integer.highestOneBit(seed) ^ b));
            c = (u & 0x000000B5) ^ (u | b);
            deltas[0] = (seed | c) ^ (c & 0x0000018A);
            deltas[1] = c >>> shift;
            for (int j = 0; j < deltas.length; j++) {
                c = (c & 0x000002CB) ^ (deltas[j] | c);
            }
        }
        long high = (long) (Integer.rotateLeft(c, 12) - b ^ a) << 32;
        long low = c & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Works like bucketCounts with three buckets: each of the first 64 chars adds 1 to 4 to one
     * bucket, so the counts sum to between len and 4 * len.
     */
    public int[] bucketCountsMod3(final String s) {
        int b = Integer.reverse(seed) ^ 0x22E650A8;
        int c = 0x22E650A8;
        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            b = (c + c) * 241 + (b + seed) * 67;
            int t = c - (c - c);
            int v = t * b - (b >>> (b & 31));
            if (t + ch != v) {
                c = (t & 0x00000167) ^ (ch | t);
                b -= c - seed ^ c * v;
            } else {
                c = (t & 0x0000001F) ^ (t | seed);
            }
            int k = (v ^ Integer.rotateLeft(c, 16) ^ b) & 0x7FFFFFFF;
            // k is non-negative, so k % 3 is 0, 1 or 2.
            counts[k % 3] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Visits cells in the same capped grid order as the other grid hashes and advances the state
     * once per visited cell before packing it into a long.
     */
    public long hashRowsSimple(final int[][] grid) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22E65018;
        int c = 0x22E65018;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int n = Math.min(row.length, 16);
            for (int i = 0; i < n; i++) {
                int v = grid[r][n - 1 - i];
                int[] x = new int[4];
                // By precedence this subtracts (c - seed) + ((c | b) ^ 0x10) from b.
                b -= c - seed + ((c | b) ^ 0x00000010);
                a = a + c * a ^ c + b;
                x[0] = b << (b & 31);
                x[1] = b + b;
                x[2] = seed ^ b;
                x[3] = b * c;
                for (int j = 0; j < 4; j++) {
                    b += Integer.reverseBytes(x[j]) ^ b;
                }
            }
        }
        long high = (long) (Integer.rotateLeft(c, 25) ^ a ^ b) << 32;
        long low = c & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Produces one int for each of the first 32 elements; v enters through the c update on the
     * else branch and through v ^ a in u.
     */
    public int[] transformIntsAlt(final int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x22E65050;
        int c = 0x22E65050;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            if (((a | seed) ^ (a & 0x000002A6)) < c) {
                c -= Integer.highestOneBit(seed) ^ c;
                a -= Integer.rotateRight(b, c & 31);
            } else {
                c += (seed ^ c) + b * v;
            }
            int t;
            // Cases 0 and 1 are handled directly, 2 and 3 take default, and every path sets t
            // before it is used.
            switch ((c + b) & 3) {
                case 0: {
                    t = b ^ (b + a + (seed + a));
                    break;
                }
                case 1: {
                    b = seed | a;
                    t = b ^ (a & 0x00000141);
                    break;
                }
                default: {
                    t = b - ((seed | a) ^ (a & 0x00000294));
                    break;
                }
            }
            int sel = c & 31;
            int u = t + (((c | a) ^ (c & 0x0000027B)) + Integer.rotateLeft(t, sel)) - (v ^ a);
            b = u ^ (u + u) * 557 - (u >> sel);
            out[i] = (Integer.rotateLeft(c, 25) ^ a ^ b);
        }
        return out;
    }

    /**
     * Mixes a single int without any input loop, so the result depends only on x and seed.
     */
    public int mixValue(final int x) {
        int a = x ^ seed;
        int b = 0x22E64FCB ^ Integer.reverseBytes(a);
        int c = -2137477690 + (Integer.bitCount(seed) ^ a);
        int d = seed + a + (c + a) * 925;
        int e = d ^ (d - b ^ d >>> (b & 31));
        int t = e - (a + e + (b ^ b));
        int k = 2;
        // The body runs twice, with k at 1 and then 0 inside it, and a - t == a holds exactly when
        // t is 0.
        while (k-- > 0) {
            if (a - t == a) {
                t += a;
            } else {
                t = b - k;
            }
        }
        for (int j = 0; j < 2; j++) {
            b = (seed ^ b) - (b >>> (a & 31));
        }
        // Addition binds tighter than ^, so the result is (a + (a ^ t)) ^ (rotateLeft(t, 7) + b).
        return a + (a ^ t) ^ Integer.rotateLeft(t, 7) + b;
    }
}
