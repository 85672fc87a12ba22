/*
 * Turns arrays, strings, int matrices, maps and single ints into mixed values: packed longs, int
 * or byte arrays, sorted hash arrays, bucket maps, chunk lists, printable strings or match
 * indices. Each method keeps its own few int accumulators, starts them from the seed field and a
 * per-method constant, and runs every input element through rounds of add, xor, shift, rotate and
 * multiply that wrap silently on overflow. The output comes from a final rotate-and-combine of
 * those accumulators. Most inputs are capped at 32 array elements, 64 characters or 16 by 16
 * matrix cells, and null inputs count as empty. The class keeps no state between calls besides
 * seed.
 */
package app.hash36;

import app.hash84.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ScrambleHasher {
    public final long salt = 721_529_811L;

    /**
     * Mutable starting value that every routine folds into its accumulators, so changing it
     * between calls changes later outputs, and two instances with different seeds can hash the
     * same input differently.
     */
    public int seed = 167_836;

    /**
     * Hashes the first 32 elements into one int each, then insertion-sorts those hashes in place;
     * a null array yields an empty array. a, b and c carry over from element to element, so each
     * output also depends on the elements before it.
     */
    public int[] hashIntArray(int[] data, boolean increase) {
        int a = seed; int b = 721530461; int c = Integer.reverse(a) ^ 0x2b01ae5d;
        // The cap bounds the work: a 40-element input yields 32 outputs, and the last 8 elements
        // never enter the mix.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            // Because & binds tighter than ^, (c | a) ^ c & 0xc2 means (c | a) ^ (c & 0xc2); the
            // similar masks elsewhere in the class parse the same way.
            int t = b - (b * a - ((c | a) ^ c & 0xc2)) + (a - a);
            b = t - (t * c - a * x);
            // The branch chooses one of two update rules from the current b, so the path taken
            // depends on the elements already mixed.
            if ((Integer.bitCount(b) ^ b) < 3) {
                int u = b - (b - a + (a ^ c));
                b = u + (seed + a ^ (Integer.reverse(u) ^ c));
            } else {
                a ^= (b ^ b) - ((x | a) ^ a & 0x29b);
            }
            a = (a & 0x30d ^ (seed | a)) + (a ^ seed);
            // Each of the four rounds rotates b by seed's low five bits; for seed 167836 that
            // distance is 167836 & 31 = 28.
            for (int k = 0; k < 4; k++) { b = Integer.rotateRight(b, seed & 0x1f); c -= c * seed + (Integer.lowestOneBit(seed) ^ a); }
            // Parsed as (rotateLeft(b, 27) + c) ^ a, because + binds tighter than ^.
            out[i] = Integer.rotateLeft(b, 27) + c ^ a;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            // With increase true, elements smaller than key shift right, so larger hashes end up
            // first; false gives smallest first. Example: [3, 9, 5] with increase true becomes [9,
            // 5, 3]. The strict comparison leaves equal values in place.
            while (j >= 0 && (increase ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length is
     * min(length, 64); null gives an empty string.
     */
    public String hashString(String text) {
        int a = seed; int b = 721529980; int c = Integer.reverseBytes(a) ^ 0x2b01ac7c;
        String s = (text == null) ? "" : text; int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            b ^= Integer.rotateRight(b, b & 0x1f) ^ (a ^ ch);
            // Two inner rounds tie a and b to c before the character is folded in again below.
            for (int k = 0; k < 2; k++) {
                b -= Integer.rotateRight(a, c & 0x1f) + (a + seed) * 699;
                a ^= c - seed - (b + b) * 649;
            }
            int t = a ^ (Integer.bitCount(a) ^ a ^ Integer.rotateLeft(a, b & 0x1f));
            a = t ^ c - c + ((ch | t) ^ t & 0x387);
            // Masking with 0x3f keeps six bits (0 to 63), and adding 32 lifts them to 32 to 95,
            // from space through underscore; a masked value of 33 becomes 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(b, 27) ^ a ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }
    /**
     * Builds one hash per element of the first 32, or none for a null array, and orders the hashes
     * with a selection sort.
     */
    public int[] selectionSortHashedInts(int[] data, boolean increase) {
        int a = seed; int b = 721530607; int c = Integer.bitCount(a) ^ 0x2b01aeef;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            // Parsed as ((a | x) ^ (a & 0x21d)) <= b, a signed comparison, so a negative left side
            // takes the first branch whenever b is non-negative.
            if (((a | x) ^ a & 0x21d) <= b) {
                c -= (b >> (seed & 0x1f)) - (a + c) * 141;
                b ^= c ^ x;
            } else {
                c = a ^ b;
            }
            b = b + (c ^ b) - ((a & 0x3bf ^ (seed | a)) - (x + c) * 815);
            // c ^ c is zero, so a is 0 when the output is formed and when the next element starts.
            a = c ^ c;
            out[i] = Integer.rotateLeft(b, 13) + c ^ a;
        }
        // selection sort
        for (int i = 0; i < n - 1; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // When increase is true the larger value wins, so position i receives the maximum
                // of the rest and the result is largest first; false gives smallest first.
                if (increase ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long. A null matrix or null rows contribute
     * nothing, and ragged rows are handled because each row's own length is used.
     */
    public long hashIntMatrix(int[][] matrix) {
        int a = seed; int b = 721530326; int c = Integer.reverseBytes(a) ^ 0x2b01add6;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row back to front: j = 0 takes the last of the first cols cells, so
                // row [1, 2, 3] is visited as 3, 2, 1.
                int x = matrix[i][cols - 1 - j];
                b ^= a - a - b * c;
                // Parsed as (c << shift) & 3, with 2 and 3 both going to default. For seed 167836
                // the shift is 28, so the low two bits are always zero and case 0 runs.
                switch (c << (seed & 0x1f) & 3) {
                    case 0 -> c ^= Integer.reverseBytes(seed) ^ c ^ (c + x) * 537;
                    case 1 -> c ^= seed * c ^ c * seed;
                    default -> b = c << (c & 0x1f);
                }
                for (int k = 2; k > 0; k--) {
                    if ((a ^ c) < a) {
                        b = a - seed;
                    } else {
                        c -= b - k ^ (Integer.reverse(b) ^ a);
                    }
                }
                c ^= c + b;
                int t = a + (x + c) * 23;
                int u = t + (c + b - (c + t));
                a = u ^ ((u | c) ^ u & 0x21d);
            }
        }
        // Packs the result: the upper 32 bits are rotateLeft(b, 29) ^ a ^ c and the lower 32 are b
        // read as unsigned, since << and & bind tighter than ^. An upper value of -1 with b = 1
        // gives 0xFFFFFFFF00000001.
        return (long) (Integer.rotateLeft(b, 29) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }
    /**
     * Uses the same traversal, caps and null handling as hashIntMatrix with a simpler update: a
     * gains seed at every cell, and c is rebuilt from a and b.
     */
    public long hashIntMatrixAlt(int[][] matrix) {
        int a = seed; int b = 721530763; int c = Integer.bitCount(a) ^ 0x2b01af8b;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][cols - 1 - j];
                Integer.rotateRight(c + (b + b), b & 0x1f);
                a += seed;
                c = Integer.reverse(a) ^ b;
                for (int k = 0; k < 2; k++) {
                    a += c << (seed & 0x1f) ^ (Integer.lowestOneBit(c) ^ a);
                    b += b - a + (b + c) * 569;
                }
            }
        }
        // Same packing as hashIntMatrix, with a rotation of 9 instead of 29.
        return (long) (Integer.rotateLeft(b, 9) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * k is the same whichever order the two ints arrive in, but e uses Integer.reverse(first), so
     * swapping the arguments can change the result.
     */
    public int mixTwoInts(int first, int second) {
        int k = second ^ first ^ seed; int a = 721530000; int b = Integer.bitCount(k) ^ 0x2b01ac90;
        // b ^ b is zero, so each round just adds 721530000 rotated right by 0, 1 and 2 bits.
        for (int i = 0; i < 3; i++) { b = b - (b ^ b) + Integer.rotateRight(721530000, i & 0x1f); }
        for (int i = 0; i < 3; i++) { a ^= Integer.rotateRight(k, k & 0x1f) - Integer.rotateRight(a, b & 0x1f); }
        // Parsed as b ^ (a + k).
        int d = b ^ a + k;
        int e = a - ((Integer.reverse(first) ^ d) - Integer.rotateRight(d, seed & 0x1f));
        // Parsed as rotateLeft(e, 26) ^ k ^ (d - (k + e)), because - binds tighter than ^.
        return Integer.rotateLeft(e, 26) ^ k ^ d - (k + e);
    }

    /**
     * Runs one round of mixing per element of the first 32 and returns the last index whose round
     * value equals target. It returns -1 when nothing matches or the array is null or empty.
     */
    public int searchHashIndex(int[] data, int target) {
        // target enters the starting state through b, so the same array can produce different
        // round values for different targets.
        int a = 721530368; int b = Integer.reverse(seed ^ target) ^ 0x2b01ae00;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = data[i]; int q = b - seed + (a + a);
            // A fresh two-slot array per element holds the two multiples of a + b that the next
            // loop subtracts from a.
            int[] steps = new int[2];
            int sum = b + a;
            steps[0] = sum * 541;
            steps[1] = sum * 85;
            for (int k = 0; k < 2; k++) { a -= (steps[k] | q) ^ q & 0x23d; }
            int r = q - (b + a);
            // Compares b with its one-bit left rotation as signed ints; b = 1 rotates to 2, which
            // is not smaller, so the else branch runs.
            if (Integer.rotateLeft(b, 1) < b) {
                a += a ^ a;
            } else {
                a = (b + 1) * 919 ^ (seed ^ b);
            }
            // Parsed as r ^ (rotateLeft(a, 24) - b); found is overwritten on every match, so the
            // last matching index wins.
            if ((r ^ Integer.rotateLeft(a, 24) - b) == target) found = i;
        }
        return found;
    }

    /**
     * Passes value through mixIntAlt on a freshly created HashMixer3, then mixes the result with
     * seed in straight-line code with one branch.
     */
    public int scrambleInt(int value) {
        HashMixer3 mx = new HashMixer3();
        int v = mx.mixIntAlt(value);
        int a = seed ^ v;
        int b = 721530306;
        int c = (Integer.reverseBytes(a) ^ 0x2b01adc2) - (721530306 + a - 721530306 * a);
        int d = c + (a * c + (a ^ 0x2b01adc2));
        // a - d may wrap, and the signed comparison with the constant decides whether b is rebuilt
        // from d or d gains a shifted constant; shift distances use only a's low five bits.
        if (a - d >= 721530306) {
            b = 721530306 - ((seed ^ d) - ((v | d) ^ d & 0xc2)) + (Integer.reverseBytes(d) ^ a);
        } else {
            d += 721530306 << (a & 0x1f);
        }
        // Parsed as ((a ^ b) - (d >>> (a & 0x1f))) ^ a ^ rotateLeft(b, 24) ^ d; the unsigned shift
        // fills with zeros instead of copies of d's sign bit.
        return (a ^ b) - (d >>> (a & 0x1f)) ^ a ^ Integer.rotateLeft(b, 24) ^ d;
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key namespace + original key + hex
     * suffix. A null map yields an empty map, a null namespace acts as empty, and no element cap
     * applies.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String namespace) {
        int a = seed; int b = 721530720; int c = Integer.reverseBytes(a) ^ 0x2b01af60;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) return output;
        String ns = namespace == null ? "" : namespace;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text null before hashCode is called; values
            // get the same treatment on output.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // State carries across entries, so a key's suffix depends on the entries iterated
            // before it, and a different iteration order can produce different keys.
            for (int j = 0; j < 3; j++) {
                b += (seed + a) * 539;
                a ^= Integer.reverseBytes(c) ^ a;
            }
            a = (a ^ (b + h) * 773) - ((seed | c) ^ c & 0x54);
            int t = b + (Integer.bitCount(h) ^ a);
            b = t ^ seed + a + (t + a);
            for (int k = 1; k >= 0; k--) {
                if (b * c >= k) {
                    b ^= (c ^ seed) - Integer.rotateLeft(a, seed & 0x1f);
                } else {
                    a += (c ^ c) - ((seed | b) ^ b & 0x3a9);
                }
            }
            // toHexString prints the int as unsigned hex without leading zeros, one to eight
            // digits: -1 gives ffffffff and 255 gives ff.
            String rk = ns + key + Integer.toHexString(Integer.rotateLeft(b, 12) - c ^ a);
            // put replaces an earlier entry whose rewritten key came out the same, so the output
            // can hold fewer entries than the input.
            output.put(rk, String.valueOf(e.getValue()));
        }
        return output;
    }

    /**
     * Uses the same row traversal as hashIntMatrix: 16 by 16 cap, null rows skipped, columns read
     * back to front.
     */
    public long hashMatrixRows(int[][] matrix) {
        int a = seed; int b = 721529983; int c = Integer.reverseBytes(a) ^ 0x2b01ac7f;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][cols - 1 - j];
                int t = a + x;
                a = a + Integer.rotateRight(a, x & 0x1f) - (Integer.reverseBytes(t) ^ c);
                // b is rebuilt here from a and t for every cell before the branch loop adjusts it.
                b = (a + t) * 953 ^ t;
                for (int k = 0; k < 2; k++) {
                    // b * c may overflow; the test compares the wrapped product with c.
                    if (b * c <= c) {
                        c = a - c ^ b + a;
                    } else {
                        b += ((b | a) ^ b & 0x168) - (c - c);
                    }
                }
                int d = c + c;
                c = d - d;
            }
        }
        // Packs (rotateLeft(b, 9) - c) ^ a into the upper half and unsigned b into the lower half.
        return (long) (Integer.rotateLeft(b, 9) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item plus a hex tag. A null array
     * yields an empty map, and null items count as empty strings with hash 0.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int a = seed; int b = 721530700; int c = Integer.reverseBytes(a) ^ 0x2b01af4c;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i]; int h = (s == null) ? 0 : s.hashCode();
            int d = b + ((Integer.bitCount(h) ^ a) + Integer.rotateLeft(a, seed & 0x1f));
            for (int k = 0; k < 3; k++) {
                // d * a wraps on overflow; a is rebuilt from c only when the product is exactly
                // 27, and otherwise a absorbs c and h.
                if (d * a != 27) {
                    a ^= (c | h) ^ c & 0x2a;
                } else {
                    a = Integer.rotateRight(c, c & 0x1f);
                }
            }
            Integer.highestOneBit(seed);
            for (int k = 0; k < 3; k++) { d += a * a ^ (c ^ a); }
            b = d + (d * a - (a << (seed & 0x1f)));
            a += (b | a) ^ b & 0x394;
            // & 0x1f limits the tag to 0 to 31, printed as 0 through 1f; item " x " with tag 10
            // becomes "xa". Trimming applies only to the key, so items that differ only in outer
            // spaces can share a key when their tags match.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 7) + c ^ a) & 0x1f);
            // getOrDefault starts a new key at 0 before adding 1, and the LinkedHashMap keeps keys
            // in order of first occurrence.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, cutting after a character whenever
     * the running mix has bits 0 and 2 clear. Joining the pieces gives that prefix back, and null
     * or empty text gives an empty array.
     */
    public String[] splitHashedChunks(String text) {
        int a = seed; int b = 721530643; int c = Integer.reverse(a) ^ 0x2b01af13;
        String s = (text == null) ? "" : text; int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int d = c ^ b - b;
            for (int k = 0; k < 2; k++) {
                b -= d ^ b;
                a -= d + a + (a >> (a & 0x1f));
            }
            a = a - b ^ a >> (ch & 0x1f);
            b = b & 0x23c ^ (b | b) ^ b * b;
            // (d * d) & 3 is the square mod 4: 0 for even d and 1 for odd d, so even d runs case 0
            // and odd d runs case 1.
            switch (d * d & 3) {
                case 0 -> b -= seed * a;
                case 1 -> a -= b - d + (Integer.highestOneBit(d) ^ b);
                case 2 -> a ^= b - a;
                default -> b -= d - d - (a - a);
            }
            c = d ^ d * a;
            cur.append(ch);
            // & 5 keeps bits 0 and 2, so sep is 0, 1, 4 or 5, and a cut happens only at 0.
            int sep = (Integer.rotateLeft(b, 17) ^ a ^ c) & 5;
            // A new builder replaces the old one, and each added chunk holds at least the
            // character just appended, so no chunk is empty.
            if (sep == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Adds the trailing piece that ended without a cut.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Folds the first 32 longs, visited last to first, into one packed long.
     */
    public long hashLongs(long[] values) {
        int a = seed; int b = 721530786; int c = Integer.bitCount(a) ^ 0x2b01afa2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Indexing from n - 1 down keeps the first 32 entries under the cap while processing
            // them in reverse.
            long val = values[n - 1 - i];
            // Folds the long to 32 bits by xoring its halves; 0x0000000100000002 gives 3.
            int mixed = (int) (val ^ (val >>> 32));
            a -= a - a;
            c = (c ^ b << (b & 0x1f)) - ((seed ^ a) + ((a | a) ^ a & 0x13c));
            // (a * b) & 3 chooses the update, and case 1 is the only one that folds the element's
            // bits into b.
            switch (a * b & 3) {
                case 0: a -= b - a ^ b >> (a & 0x1f); break;
                case 1: b ^= mixed * a; break;
                case 2: b -= c * a; break;
                default: c -= a >>> (a & 0x1f); break;
            }
        }
        // Same packing with a rotation of 5, minus c before the xor with a.
        return (long) (Integer.rotateLeft(b, 5) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Sorts the first 32 values, visited last to first, into up to four buckets keyed 0 to 3. Each
     * bucket stores the value xored with the current c, not the value itself.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int a = seed; int b = 721530293; int c = Integer.reverse(a) ^ 0x2b01adb5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            int t = a + Integer.rotateLeft(c, b & 0x1f);
            a = t - t * b;
            for (int k = 0; k < 2; k++) {
                a += b + x - Integer.rotateLeft(a, a & 0x1f);
                b ^= Integer.bitCount(b) ^ a;
            }
            c = Integer.rotateRight(b, seed & 0x1f);
            // Clearing the sign bit before % 4 keeps the key in 0 to 3; -5 & 0x7fffffff is
            // 2147483643, which gives 3.
            int y = ((Integer.rotateLeft(b, 12) ^ a ^ c) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(y);
            // Buckets are created on first use, so keys that no value reached are absent, and the
            // map lists buckets in the order they were first used.
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(y, bucket); }
            // Storing x ^ c means getting the original back needs that element's c.
            bucket.add(x ^ c);
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs, in forward order, into one packed long.
     */
    public long hashLongArray(long[] data) {
        int a = seed; int b = 721530644; int c = Integer.bitCount(a) ^ 0x2b01af14;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long val = data[i];
            // Holds the xor of the value's two 32-bit halves.
            int high = (int) (val ^ (val >>> 32));
            int t = Integer.highestOneBit(high) ^ a;
            a ^= t + (a ^ seed);
            b += seed * c - ((a | a) ^ a & 0xfe);
            c ^= (c + a) * 825;
            // shift is taken before the rotation loop, so case 0 rotates by c's low five bits as
            // they stand here.
            int shift = c & 0x1f;
            for (int k = 0; k < 4; k++) { a -= Integer.rotateLeft(b, seed & 0x1f); }
            // (a ^ c) & 3: values 0 and 1 have their own cases, and 2 and 3 share the default.
            switch ((a ^ c) & 3) {
                case 0: c ^= Integer.rotateRight(a, shift) + (a + a) * 85; break;
                case 1: a -= a - c; break;
                default: b ^= (high | b) ^ b & 0x2fb; break;
            }
        }
        // Same packing with a rotation of 29, minus c before the xor with a.
        return (long) (Integer.rotateLeft(b, 29) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes one int with seed in straight-line code and a short loop.
     */
    public int mixSingleInt(int x) {
        int a = seed ^ x; int b = Integer.reverseBytes(a) ^ 0x2b01ad9c; int c = 0x2b01ad9c ^ a + 721530268 - ((0x2b01ad9c | b) ^ 0x194);
        int d = b - (((a | seed) ^ a & 0x2da) + (seed + b));
        int e = Integer.rotateLeft(c, x & 0x1f) - (Integer.reverse(c) ^ a) ^ c;
        Integer.rotateRight(e, seed & 0x1f);
        // Each pass computes the same value from e and d, so a ends as (e | d) ^ (e & 0x254).
        for (int i = 0; i < 2; i++) a = (e | d) ^ e & 0x254;
        // Parsed as rotateLeft(e, 14) ^ a ^ d.
        return Integer.rotateLeft(e, 14) ^ a ^ d;
    }

    /**
     * Produces one output byte per input byte, for the first 32, keyed by both key and seed; null
     * data yields an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int a = key ^ seed; int b = 721530735; int c = Integer.bitCount(a) ^ 0x2b01af6f;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = data[i];
            b ^= Integer.rotateLeft(b, seed & 0x1f);
            int d = a - (seed * c - (b - a));
            // Rotating d by its own low five bits picks which accumulator changes; case 3 is the
            // only case that folds in the byte's bits.
            switch (Integer.rotateRight(d, d & 0x1f) & 3) {
                case 0 -> b ^= b + c;
                case 1 -> c = d - c;
                case 2 -> c = (b | d) ^ b & 0x20f;
                case 3 -> c += Integer.rotateRight(d, x & 0x1f) + (Integer.bitCount(x) ^ c);
                default -> b += b ^ c ^ b << (b & 0x1f);
            }
            for (int k = 0; k < 4; k++) {
                // The left side is (d | k) ^ (d & 0x125), compared signed with c; each round
                // either adds a rotation of c to b or scrambles d.
                if (((d | k) ^ d & 0x125) <= c) {
                    b += Integer.rotateRight(c, x & 0x1f);
                } else {
                    d ^= ((b | c) ^ b & 0x2d9) + (d << (b & 0x1f));
                }
            }
            c ^= Integer.rotateLeft(d, b & 0x1f) + (c + seed) * 779;
            a = d + (b - seed);
            // The cast keeps only the low 8 bits of (rotateLeft(b, 16) + c) ^ a; 0x1FF becomes
            // (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(b, 16) + c ^ a);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so zero or a negative count gives an empty list.
     * count also enters a, so lists for different counts need not share a prefix.
     */
    public List<Long> generateHashLongs(int count) {
        int a = seed ^ count; int b = 721529828; int c = Integer.reverse(a) ^ 0x2b01abe4;
        List<Long> list = new ArrayList<>();
        // count 100 yields 64 values, and count -3 yields none.
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            for (int k = 1; k >= 0; k--) {
                if (((b | a) ^ b & 0x5b) != k) {
                    c += (a + a) * 287;
                } else {
                    b = (b + c) * 231;
                }
            }
            // The loop index i enters b each step, together with the previous a and b.
            b -= b + a - b * i;
            c ^= b - i;
            a += (b + c) * 379;
            // Same packing as the matrix hashes with rotation 9; the long is boxed as it is added.
            long h = (long) (Integer.rotateLeft(b, 9) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            list.add(h);
        }
        return list;
    }

    /**
     * Sorts the first 32 values, visited last to first, into buckets 0 to 3, storing each value
     * xored with the current c.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int a = seed; int b = 721529843; int c = Integer.bitCount(a) ^ 0x2b01abf3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            b = b + b - (a + x) * 279 + (a >> (x & 0x1f));
            for (int k = 4; k > 0; k--) {
                // Compares highestOneBit(seed) ^ b with the counter 4 down to 1; on a match c
                // absorbs bits of x, and otherwise a is scrambled.
                if ((Integer.highestOneBit(seed) ^ b) == k) {
                    c += a - a ^ (Integer.bitCount(x) ^ a);
                } else {
                    a ^= (a ^ b) + (a + a);
                }
            }
            a ^= (c | x) ^ c & 0xf0;
            // Low two bits of (c | b) ^ (c & 0xd8): 0 and 1 have their own updates, and 2 and 3
            // use the default.
            switch (((c | b) ^ c & 0xd8) & 3) {
                case 0 -> b -= seed ^ a;
                case 1 -> a += seed * a;
                default -> a ^= Integer.rotateLeft(b, seed & 0x1f);
            }
            // The sign bit is cleared before % 4, so y stays in 0 to 3.
            int y = ((Integer.rotateLeft(b, 28) + c ^ a) & 0x7fffffff) % 4;
            // Creates the bucket on first use and appends x ^ c.
            List<Integer> bucket = buckets.get(y); if (bucket == null) { bucket = new ArrayList<>(); buckets.put(y, bucket);} bucket.add(x ^ c);
        }
        return buckets;
    }

    /**
     * Returns the last index, among the first 32, whose round value equals target, or -1 when
     * there is no match or the array is null or empty.
     */
    public int searchHashMatch(int[] collection, int target) {
        // target is folded into a at the start, so the round values differ between targets.
        int a = seed ^ target; int b = 721530333; int c = Integer.reverse(a) ^ 0x2b01addd;
        int n = (collection == null) ? 0 : Math.min(collection.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = collection[i]; int d = a - (Integer.reverseBytes(c) ^ c);
            for (int k = 0; k < 4; k++) { d ^= Integer.highestOneBit(d) ^ b; c ^= (b | c) ^ b & 0x25f; }
            // shift is taken once here, so both later rotations use c's low five bits from this
            // point.
            int shift = c & 0x1f;
            int e = d ^ (c << shift) + (Integer.reverseBytes(c) ^ d);
            int f = b + Integer.rotateRight(b, b & 0x1f);
            b = f ^ c - f - f * e;
            a = e + (b - seed ^ (e ^ c));
            for (int k = 4; k > 0; k--) {
                // b is shifted unsigned, but the comparison with k is signed.
                if (b >>> (a & 0x1f) <= k) {
                    a = (b >>> (x & 0x1f)) + Integer.rotateRight(b, shift);
                } else {
                    a = Integer.rotateLeft(c, shift);
                }
            }
            // Parsed as (rotateLeft(b, 5) + c) ^ a.
            int y = Integer.rotateLeft(b, 5) + c ^ a;
            if (y == target) found = i;
        }
        return found;
    }

    /**
     * Uses the same 16 by 16 back-to-front traversal as the other matrix hashes; a null matrix or
     * null rows contribute nothing.
     */
    public long hashMatrixMixed(int[][] m) {
        int a = seed; int b = 721530288; int c = Integer.reverseBytes(a) ^ 0x2b01adb0;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i]; if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][cols - 1 - j];
                for (int k = 0; k < 3; k++) { c ^= a - c; b += c * c - (c + b); }
                // parts holds a shifted t and zero; the loop assigns a twice, and the assignment
                // built from parts[1] is the one kept.
                int[] parts = new int[2];
                int t = b + ((c << (seed & 0x1f)) - (c + a));
                parts[0] = t << (a & 0x1f);
                parts[1] = t - t;
                for (int k = 0; k < 2; k++) { a = parts[k] + c + (seed + t); }
                b = a - t;
                a ^= (Integer.highestOneBit(c) ^ a) + a * b;
                c += Integer.rotateRight(c, seed & 0x1f);
            }
        }
        // Same packing with a rotation of 11, minus c before the xor with a.
        return (long) (Integer.rotateLeft(b, 11) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Hashes the first 32 elements, then insertion-sorts the hashes in place; ascending true puts
     * larger values first, as in hashIntArray.
     */
    public int[] insertionSortHashedInts(int[] data, boolean ascending) {
        int a = seed; int b = 721530523; int c = Integer.reverse(a) ^ 0x2b01ae9b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int d = b - ((a | c) ^ a & 0xc3 ^ a * x);
            c ^= Integer.rotateRight(a, a & 0x1f) + (Integer.bitCount(a) ^ c);
            for (int k = 1; k >= 0; k--) {
                d = d + (Integer.lowestOneBit(x) ^ a ^ (a + c) * 195)
                        - (c >> (k & 0x1f) ^ Integer.rotateLeft(c, c & 0x1f));
            }
            b = d - ((d | d) ^ d & 4);
            for (int k = 0; k < 2; k++) {
                // b * c == c holds when b is 1 or c is 0, among other wrapped cases.
                if (b * c == c) {
                    b -= Integer.rotateLeft(a, a & 0x1f);
                } else {
                    a ^= a >> (a & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(b, 23) - c ^ a;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int k = out[i]; int j = i - 1;
            // Values smaller than k shift right when ascending is true, and equal values keep
            // their relative order.
            while (j >= 0 && (ascending ? out[j] < k : out[j] > k)) { out[j+1] = out[j]; j--; }
            out[j+1] = k;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, with seedValue xored into seed; null
     * text hashes the same as empty text.
     */
    public int hashStringSeeded(String text, int seedValue) {
        int a = seedValue ^ seed; int b = 721530298; int c = Integer.reverseBytes(a) ^ 0x2b01adba;
        String s = text == null ? "" : text; int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            // Indexing from lim - 1 down keeps the first 64 characters while reading them in
            // reverse.
            char ch = s.charAt(lim - 1 - i);
            int rotated = Integer.rotateLeft(b, a & 0x1f);
            int d = rotated + (Integer.bitCount(b) ^ c ^ b * rotated);
            int cR = d + ((b | d) ^ b & 0x328);
            c += cR * b + b * c;
            // Signed comparison: a rotated c of 10 or more folds the character into b directly,
            // and otherwise b absorbs b * c.
            if (Integer.rotateLeft(c, cR & 0x1f) >= 10) {
                b = (b + ch) * 167 + (b ^ ch) - (Integer.highestOneBit(c) ^ c);
            } else {
                b += b * c;
            }
            a = cR ^ ch * b - (cR + b);
        }
        // Parsed as (rotateLeft(b, 17) + c) ^ a.
        return Integer.rotateLeft(b, 17) + c ^ a;
    }

    /**
     * Reads the first 64 characters in reverse and emits one printable character each, so output
     * position 0 comes from the last character within the cap.
     */
    public String scrambleString(String text) {
        int a = seed; int b = 721530726; int c = Integer.reverse(a) ^ 0x2b01af66;
        String s = (text == null) ? "" : text; int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(lim - 1 - i);
            int d = a - (b & 0x9a ^ (b | a) ^ b + ch);
            b = Integer.lowestOneBit(c) ^ d;
            int e = d - c ^ b - ch;
            Integer.highestOneBit(ch);
            // Each of the three rounds sets c to the same (b + e) * 413.
            for (int k = 0; k < 3; k++) { c = (b + e) * 413; }
            a = e - (((seed | b) ^ b & 0x12a) - (b + c) * 575);
            c -= (b ^ a) + (Integer.reverseBytes(a) ^ c);
            // Same six-bit mapping into 32 to 95 as hashString.
            sb.append((char) (((Integer.rotateLeft(b, 12) ^ a ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index, among the first 32, whose round value equals target, or -1.
     */
    public int findHashMatch(int[] candidates, int target) {
        int a = seed ^ target; int b = 721529958; int c = Integer.reverse(a) ^ 0x2b01ac66;
        int n = (candidates == null) ? 0 : Math.min(candidates.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int x = candidates[i];
            int d = c ^ (a + seed) * 609;
            int e = b + (((seed | d) ^ d & 0x2d0) - (Integer.reverse(a) ^ b));
            for (int k = 1; k >= 0; k--) {
                // a ^ a is zero, so k = 1 runs the first branch and k = 0 runs the second, in that
                // order.
                if ((a ^ a) < k) {
                    e -= a ^ d;
                } else {
                    a -= a - e;
                }
            }
            int f = d + seed + (a ^ d);
            a = f - (f + e + (e + e) * 271);
            b = e ^ (Integer.highestOneBit(seed) ^ d ^ (d + a) * 41);
            c = d - (a * b - (a ^ b));
            int y = Integer.rotateLeft(b, 14) - c ^ a;
            // hit is overwritten on each match, so the last one wins.
            if (y == target) hit = i;
        }
        return hit;
    }

    /**
     * Emits one printable character per character of the first 64, in forward order.
     */
    public String scrambleText(String text) {
        int a = seed; int b = 721530084; int c = Integer.reverse(a) ^ 0x2b01ace4;
        String s = (text == null) ? "" : text; int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int d = a - Integer.rotateRight(a, a & 0x1f);
            int e = d - (Integer.rotateLeft(c, seed & 0x1f) ^ b - d);
            for (int k = 0; k < 4; k++) {
                // c absorbs the character only when e + b is exactly 28; otherwise e loses (c | b)
                // ^ (c & 0x180).
                if (e + b == 28) {
                    c ^= (e + ch) * 615 - ((b | ch) ^ b & 0x34);
                } else {
                    e -= (c | b) ^ c & 0x180;
                }
            }
            a = c + b;
            // Low two bits of (b | seed) ^ (b & 0x2e3) choose among cases 0 to 3.
            switch (((b | seed) ^ b & 0x2e3) & 3) {
                case 0 -> b = (a | a) ^ a & 0x7e;
                case 1 -> a -= c ^ b;
                case 2 -> a ^= a * b;
                case 3 -> b += (a + a) * 655 + (seed ^ b);
                default -> a += Integer.rotateRight(c, ch & 0x1f);
            }
            // Parsed as (rotateLeft(b, 18) + c) ^ a, then mapped into 32 to 95.
            sb.append((char) (((Integer.rotateLeft(b, 18) + c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters in forward order, with seedValue xored into seed.
     */
    public int hashStringKeyed(String text, int seedValue) {
        int a = seedValue ^ seed; int b = 721529924; int c = Integer.bitCount(a) ^ 0x2b01ac44;
        String s = text == null ? "" : text; int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int d = c - (a + c ^ ((a | c) ^ a & 0x2a7));
            // The character's low five bits become the shift for this step; 'A' (65) gives 1.
            int shift = ch & 0x1f;
            c = d - ((b + d) * 813 - (d << shift));
            // Signed comparison; when it fails, a is set to zero before the rotation of b is
            // subtracted.
            if (Integer.rotateLeft(a, shift) >= b) {
                int e = (a | c) ^ a & 0x3a0;
                b = e - ((a | e) ^ a & 0x2b7);
            } else {
                a = b - b;
            }
            a -= Integer.rotateLeft(b, shift);
            b += Integer.lowestOneBit(seed) ^ c;
        }
        // Parsed as (rotateLeft(b, 14) + c) ^ a.
        return Integer.rotateLeft(b, 14) + c ^ a;
    }

    /**
     * Hashes the first 32 elements and selection-sorts the hashes; b carries most of the state
     * from one element to the next.
     */
    public int[] selectionSortMixed(int[] data, boolean increase) {
        int a = seed; int b = Integer.reverseBytes(a) ^ 0x2b01aca3;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            a += Integer.highestOneBit(721530019) ^ 0x2b01aca3;
            if ((a ^ a) >= 1) {
                a ^= 721530019 - seed;
            } else {
                b -= 721530019;
            }
            int d = b + (b + a) * 365;
            for (int k = 2; k >= 0; k--) {
                d = ((a | a) ^ a & 0x11e) - (721530019 >>> (seed & 0x1f));
                a -= d - k;
            }
            int e = d ^ (a ^ 0x2b01aca3);
            // Only the highest set bit of x enters here, so 5 and 6 (both 4) feed the same bits
            // into b.
            b = e ^ (Integer.highestOneBit(x) ^ 0x2b01aca3) - (721530019 + e) * 755;
            out[i] = Integer.rotateLeft(721530019, 19) ^ a ^ b;
        }
        // selection sort
        for (int i = 0; i < n - 1; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The larger value wins when increase is true, so the result is largest first.
                if (increase ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken in reverse, into tokens; joining them gives that
     * prefix reversed, so "abc" could yield ["cb", "a"].
     */
    public List<String> tokenizeHashed(String log) {
        int a = seed; int b = 721530356; int c = Integer.reverseBytes(a) ^ 0x2b01adf4;
        String s = (log == null) ? "" : log; int lim = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            // x is the char as an int, and it is cast back when appended.
            int x = s.charAt(lim - 1 - i);
            for (int k = 0; k < 4; k++) {
                a += ((c | c) ^ c & 0x1c9) - seed * a;
                c -= (b | b) ^ b & 0x93;
            }
            a ^= b + b;
            for (int k = 0; k < 3; k++) {}
            b = (seed + c) * 775;
            c -= (a + x) * 555;
            cur.append((char) x);
            int hash = (Integer.rotateLeft(b, 2) + c ^ a);
            // & 5 keeps bits 0 and 2, and a token ends only when both are clear.
            if ((hash & 5) == 0) {
                tokens.add(cur.toString()); cur = new StringBuilder();
            }
        }
        // Adds the trailing token that ended without a cut.
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Each element enters only as the rotation distance in case 0, through its low five bits; 3
     * and 35 both give shift 3.
     */
    public int[] insertionSortMixed(int[] data, boolean ascending) {
        int a = seed; int b = 721529938; int c = Integer.reverseBytes(a) ^ 0x2b01ac52;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int shift = data[i] & 0x1f;
            // The four rounds square b and add a shifted copy, with wrapping.
            for (int k = 0; k < 4; k++) { b = b * b + (b << (seed & 0x1f)); }
            c = c ^ (b ^ b) ^ (a >>> (b & 0x1f)) - a * b;
            int d = b - b;
            a = d ^ (Integer.highestOneBit(d) ^ d) + (b + c) * 831;
            b = (c ^ c) - (seed + a) * 229;
            switch (Integer.rotateLeft(c, c & 0x1f) & 3) {
                case 0 -> a += Integer.rotateLeft(b, shift);
                case 1 -> c ^= a * b;
                default -> c -= seed ^ a;
            }
            out[i] = Integer.rotateLeft(b, 29) + c ^ a;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int k = out[i]; int j = i - 1;
            // Same insertion order as insertionSortHashedInts: ascending true puts larger values
            // first.
            while (j >= 0 && (ascending ? out[j] < k : out[j] > k)) { out[j+1] = out[j]; j--; }
            out[j+1] = k;
        }
        return out;
    }

    /**
     * Mixes one int with seed through three xor rounds and a final rotate.
     */
    public int mixIntSimple(int x) {
        int a = seed ^ x; int b = Integer.reverseBytes(a) ^ 0x2b01ac8e;
        int c = 721529998 * b + ((x | 0x2b01ac8e) ^ 0x88);
        Integer.rotateLeft(c, seed & 0x1f);
        for (int i = 0; i < 3; i++) { b = b ^ c ^ (b + a); }
        int d = (Integer.reverse(b) ^ c) - (Integer.bitCount(b) ^ c);
        // Parsed as a ^ (rotateLeft(seed ^ a, 2) + d).
        return a ^ (Integer.rotateLeft(seed ^ a, 2) + d);
    }

    /**
     * Hashes the first 64 characters, read last to first, with seedIn xored into seed.
     */
    public int hashStringAlt(String s0, int seedIn) {
        int a = seedIn ^ seed; int b = 721530617; int c = Integer.bitCount(a) ^ 0x2b01aef9;
        String s = s0 == null ? "" : s0; int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(lim - 1 - i);
            Integer.reverse(a);
            int d = a >>> (seed & 0x1f);
            int e = a & 4 ^ (a | b);
            c = d - ((d + b) * 409 ^ e - e);
            // True when xoring the character into c lowers its signed value.
            if ((c ^ ch) < c) {
                c -= Integer.highestOneBit(seed) ^ e;
                a = e ^ b + e + (c + e) * 145;
            } else {
                a = seed + b - (c >> (ch & 0x1f));
            }
            // Low two bits of reverseBytes(b) ^ b pick the update: 0 changes b, and 1 and the
            // default change c.
            switch ((Integer.reverseBytes(b) ^ b) & 3) {
                case 0 -> b = (seed ^ a) - (a + b) * 283 ^ b;
                case 1 -> c = (c >>> (seed & 0x1f)) + Integer.rotateLeft(c, seed & 0x1f);
                default -> c = (a + b) * 259 - (b >>> (a & 0x1f));
            }
        }
        return Integer.rotateLeft(b, 21) + c ^ a;
    }

    /**
     * Runs a four-step mixing round for each element of the first 32 and packs a, b and c with a
     * rotation of 9.
     */
    public long hashLongsAlt(long[] values) {
        int a = seed; int b = 721530318; int c = Integer.reverseBytes(a) ^ 0x2b01adce;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            for (int k = 0; k < 4; k++) {
                c -= ((b | b) ^ b & 0x68) + (b - a);
                // >> is an arithmetic shift, so a negative a stays negative.
                a ^= a >> (a & 0x1f);
            }
            c = (c ^ a >>> (c & 0x1f)) - Integer.rotateLeft(a, seed & 0x1f);
            b += a >> (b & 0x1f);
            a += b >> (a & 0x1f);
        }
        return (long) (Integer.rotateLeft(b, 9) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    public long foldLongs(long[] values) {
        int a = seed; int b = 721530283; int c = Integer.reverseBytes(a) ^ 0x2b01adab;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the long's halves by xor into a 32-bit value that enters d along with a, b and
            // seed.
            int d = a - ((int) (v ^ v >>> 32) ^ a ^ (Integer.reverse(a) ^ b)) ^ (seed + b) * 413;
            // Both passes shift d unsigned by b's low five bits, using the b left by the previous
            // pass.
            for (int k = 0; k < 2; k++) { b = d >>> (b & 0x1f); }
            a = d + ((c | d) ^ c & 0x2ab);
            c -= c ^ c;
        }
        // Same packing with a rotation of 8, minus c before the xor with a.
        return (long) (Integer.rotateLeft(b, 8) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Copies entries into a new LinkedHashMap under keys namespace + key + hex suffix, with null
     * keys and values stored as the text null. A null map yields an empty map.
     */
    public Map<String, String> rehashMapValues(Map<String, String> in, String ns) {
        int a = seed; int b = 721530032; int c = Integer.bitCount(a) ^ 0x2b01acb0;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String namespace = ns == null ? "" : ns;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int h = k0.hashCode();
            int shift = a & 0x1f;
            // rotateLeft(a, shift) & 3: 0 and 1 have their own updates, and 2 and 3 run the block.
            switch (Integer.rotateLeft(a, shift) & 3) {
                case 0 -> b += (h + a) * 499 ^ (c + b) * 151;
                case 1 -> c ^= (Integer.reverseBytes(a) ^ b) - (b + b) * 241;
                default -> { b = (c + a) * 921; b += a << (seed & 0x1f); }
            }
            Integer.rotateRight(a, shift);
            for (int k = 0; k < 3; k++) { c += c >>> (seed & 0x1f) ^ (a + b) * 193; }
            b = b ^ (a >> (b & 0x1f)) - c * c ^ Integer.rotateRight(c, c & 0x1f);
            c ^= c >>> shift;
            a = a >> (seed & 0x1f) ^ b - a;
            String nk = namespace + k0 + Integer.toHexString(Integer.rotateLeft(b, 5) ^ a ^ c);
            // put replaces any entry whose new key came out the same as an earlier one.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of |x| and |y|, each raised by a mix-derived 1 to 256,
     * and xors it with more mix bits.
     */
    public long gcdHash(int x, int y) {
        int b = Integer.reverseBytes(x ^ y ^ seed) ^ 0x2b01ad0a; int c = (b + x) * 451;
        Integer.rotateRight(b, b & 0x1f);
        Integer.highestOneBit(seed);
        for (int i = 0; i < 4; i++) { b -= Integer.lowestOneBit(c) ^ c; }
        int d = 0x2b01ad0a ^ (b >> 10) - (Integer.bitCount(seed) ^ c);
        int e = b + (Integer.reverse(seed) ^ c ^ (d ^ c));
        int d2 = d & 0xca ^ (d | c);
        for (int i = 0; i < 3; i++) {
            if ((Integer.lowestOneBit(c) ^ c) != i) {
                c += Integer.rotateRight(e, c & 0x1f);
            } else {
                c ^= (seed | c) ^ c & 0x275;
            }
        }
        int d3 = d2 ^ (Integer.lowestOneBit(seed) ^ c);
        // greatest common divisor of the adjusted operands
        long first = Math.abs((long) x) + (c & 0xff) + 1L;
        long second = Math.abs((long) y) + (d3 & 0xff) + 1L;
        // Euclid's algorithm: 12 and 18 step through (18, 12), (12, 6) and (6, 0), leaving first =
        // 6. second is at least 1 on entry, so the loop never takes a remainder by zero.
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        // c ^ (rotateLeft(d3, 15) - e) is an int sign-extended to long, so a negative mix also
        // flips the divisor's upper 32 bits.
        return first ^ (c ^ Integer.rotateLeft(d3, 15) - e);
    }

    /**
     * key is the same for either argument order, but c also uses Integer.reverse(first), so
     * swapping the arguments can change the result.
     */
    public int mixTwoIntsAlt(int first, int second) {
        int key = second ^ first ^ seed; int a = 721530511; int b = Integer.reverseBytes(key) ^ 0x2b01ae8f;
        int c = Integer.reverse(first) ^ 0x2b01ae8f ^ key;
        for (int i = 0; i < 3; i++) { a = a * a + c * b; }
        for (int i = 0; i < 2; i++) {
            // c is shifted unsigned by 0, then 1, and compared signed with b.
            if (c >>> (i & 0x1f) < b) {
                a += c - a;
            } else {
                b = a >> (a & 0x1f) ^ Integer.rotateLeft(a, seed & 0x1f);
            }
        }
        int d = b + (Integer.rotateRight(a, b & 0x1f) - (c ^ b));
        // Parsed as c ^ (rotateLeft(a + (d + c), 26) - d).
        return c ^ Integer.rotateLeft(a + (d + c), 26) - d;
    }

    /**
     * Gives one output per element of the first 32. Each element enters only through
     * Integer.highestOneBit(x), so inputs 5 and 7 (both 4) give identical outputs, since b and a
     * are rebuilt from constants, seed and that bit.
     */
    public int[] mixIntArray(int[] data) {
        int a = seed; int b = Integer.reverse(a) ^ 0x2b01ae7f;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int d = b - (a + 721530495);
            for (int k = 0; k < 4; k++) { d ^= (Integer.reverseBytes(721530495) ^ 0x2b01ae7f) + Integer.rotateLeft(d, seed & 0x1f); }
            b = Integer.rotateLeft(721530495, seed & 0x1f) - (Integer.highestOneBit(x) ^ 0x2b01ae7f);
            a = (Integer.reverse(721530495) ^ 0x2b01ae7f) + ((b | 0x2b01ae7f) ^ b & 0x23f) - (seed + 721530495);
            out[i] = Integer.rotateLeft(721530495, 25) ^ a ^ b;
        }
        return out;
    }
}
