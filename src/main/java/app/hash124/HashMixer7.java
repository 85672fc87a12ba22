/*
 * Derives hashes, bucket maps, chunked strings, sorted or transformed arrays, histograms, byte
 * arrays and packed long sequences from inputs by running them through fixed integer mixing
 * arithmetic that starts from the public seed field. Each method copies seed, sometimes XORed with
 * an argument, into local x, y, z or w words, updates those words once per element in scan order,
 * and reads its output off the running state, so an element's result depends on the elements
 * scanned before it. The methods read seed but never assign it, and only computeFromSeed reaches
 * outside the JDK, delegating part of its work to HashMixer5. Inputs are capped at 32 array
 * elements, 64 characters or 16 by 16 matrix cells, null inputs act as empty, and collection
 * results are built new on each call.
 */
package app.hash124;

import app.hash.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state besides the two fields, and every method keeps its working values in locals, so
 * the only input shared between calls is the current value of seed.
 */
public final class HashMixer7 {
    /**
     * Mixed into the starting state of the methods and, in most of them, into the per-element
     * updates as well; reassigning this public field changes the output of later calls for the
     * same arguments.
     */
    public int seed = 304970;
    /**
     * Assigned once in the constructor; being final, it cannot change after construction.
     */
    public final long stamp;

    public HashMixer7() {
        stamp = 616082759L;
    }

    /** Hashes up to 64 characters of the input, last to first. */
    public int hashString(String input, int seedParam) {
        // XORing the caller's seedParam with the field means the same string hashes differently
        // under a different seedParam or a different instance seed.
        int x = seedParam ^ seed;
        int y = 616083420;
        int z = Integer.bitCount(x) ^ 0x24b8afdc;
        // Treating null as "" gives n = 0, so the loop is skipped and the result comes from the
        // starting x, y and z alone.
        if (input == null) input = "";
        // Only the first 64 characters take part; two strings that agree on those 64 characters
        // hash to the same value.
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the kept characters from last to first: for "abc", i = 0 reads
            // 'c', i = 1 reads 'b' and i = 2 reads 'a'.
            char c = input.charAt(n - 1 - i);
            int t = z + (z - x);
            // Java binds & tighter than ^, so the middle term reads (t | x) ^ (t & 0x42) ^ ((t +
            // seed) * 65); the same precedence applies throughout the file.
            t = t + ((t | x) ^ t & 0x42 ^ (t + seed) * 65);
            y ^= t + t;
            int next;
            // The character and the running state together pick which update runs, so a change to
            // one character alters the path taken for every later character.
            if ((c + t) * 145 > x) {
                y = y + (x >> (seed & 31));
                next = t + (t + x) * 243;
            } else {
                next = Integer.rotateLeft(t, y & 31);
            }
            x = x - (y >>> (x & 31));
            z = next - next;
        }
        // Rotating y by 19 before the fold moves its bits out of line with x and z, so the three
        // words do not cancel bit for bit.
        return x ^ Integer.rotateLeft(y, 19) ^ z;
    }

    /** Async-safe: bounded scan over arr. */
    public int findLastMatch(int[] arr, int targetParam) {
        int x = targetParam ^ seed;
        int y = 616083555;
        int z = Integer.reverseBytes(x) ^ 0x24b8b063;
        // Scans at most the first 32 elements; a null or empty array gives n = 0 and the method
        // returns -1.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // t depends only on the running z and y and not on the current value, so val enters
            // the state through w and z below.
            int t = z - ((y + y) * 729 + (y >>> (y & 31)));
            for (int k = 0; k < 2; k++) {
                y = y ^ (Integer.bitCount(t) ^ t);
            }
            int w = Integer.rotateLeft(y, y & 31) - (t - val);
            z = t - ((t >> (val & 31)) - (Integer.reverse(seed) ^ y));
            // The comparison is between this derived hash and targetParam, not between the element
            // and the target, so an element equal to targetParam does not by itself count as a
            // match.
            int hash = Integer.rotateLeft(y, 20) ^ w ^ z;
            // Each hit overwrites lastIndex, so the highest matching index wins: hits at indices 2
            // and 5 return 5.
            if (hash == targetParam) lastIndex = i;
        }
        return lastIndex;
    }

    /** Async-safe: char-based chunking logic. */
    public String[] splitChunks(String input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x24b8b075;
        if (input == null) input = "";
        // Only the first 64 characters are chunked; anything after them is dropped from the
        // output.
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are visited last to first, so the pieces read back to front: "abcd"
            // visited as d, c, b, a and cut after the second character gives ["dc", "ba"].
            char c = input.charAt(n - 1 - i);
            int z = y + x * x;
            for (int k = 0; k < 4; k++) {
                Integer.reverse(616083573);
                Integer.reverse(z);
            }
            y = z ^ (seed * 616083573 ^ (z + seed) * 291);
            cur.append(c);
            // The cut test runs after the character is appended, so each closed piece holds at
            // least one character and no empty strings appear in the result.
            if ((4 & (Integer.rotateLeft(616083573, 29) + y ^ 0x125)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
            x = 293;
        }
        // Flushes the characters left since the last cut so none are lost; empty or null input
        // yields an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /** Async-safe: sorts an int[] derived from arr (descending when the flag is set). */
    public int[] sortInts(int[] arr, boolean descending) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x24b8afe7;
        int z = 616083431;
        // The output length is min(arr.length, 32), so any elements past 32 are left out, and null
        // gives an empty array.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = z - (Integer.rotateLeft(x, z & 31) ^ x * y) - ((y | x) ^ y & 0x182);
            for (int rounds = 0; rounds < 4; rounds++) {
                x ^= t + x;
            }
            int k = 3;
            while (k-- > 0) {
                t = (t & 0x2b5 ^ (t | y)) - ((x + y) * 15 ^ x >>> (x & 31));
            }
            z = t - (x - t);
            y = y - x * y ^ (v + x) * 233;
            // tmp receives a value derived from the element and the running state rather than the
            // element itself, so the sorted output holds these derived values.
            tmp[i] = Integer.rotateLeft(z, 4) ^ x ^ y;
        }

        // insertion sort on tmp
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j = i - 1;
            // Ascending mode shifts larger entries right, descending mode shifts smaller ones;
            // equal entries never move past each other, so the sort is stable. Example ascending
            // on [3, 1, 2]: inserting 1 gives [1, 3, 2], inserting 2 gives [1, 2, 3].
            while (j >= 0 && ((descending) ? tmp[j] < key : tmp[j] > key)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            // After the shifts, j + 1 is the first slot whose left neighbour does not need to
            // move, which is where key belongs.
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /** Async-safe: buckets values into keys (no storage writes). */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByHash(int[] arr) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x24b8ad86;
        int z = 616082822;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // A LinkedHashMap keeps bucket keys in the order each key first appears during the scan.
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int a = z + (y - seed);
            int b = a - (Integer.lowestOneBit(v) ^ a);
            z = b;
            y = y + (Integer.bitCount(x) ^ x ^ (y + v) * 941);
            int rounds = 2;
            do {
                y = y ^ (b - seed - (y + y) * 169);
                x = x ^ (Integer.rotateRight(b, b & 31) ^ (y * seed));
            } while (--rounds > 0);
            // Masking with 0x7fff_ffff clears the sign bit so the remainder lies in 0..7; for a
            // mixed value of -3 the mask gives 2147483645, which leaves 5, whereas -3 % 8 alone
            // would give -3.
            int key = ((x ^ (Integer.rotateLeft(b, 13) - y)) & 0x7fff_ffff) % 8;
            java.util.List<Integer> bucket = map.get(key);
            // A bucket list is created on first use only, so every key in the map has at least one
            // entry.
            if (bucket == null) {
                bucket = new java.util.ArrayList<>();
                map.put(key, bucket);
            }
            // Lists collect y ^ v, the element XORed with the running state, not the original
            // element.
            bucket.add(y ^ v);
        }
        return map;
    }

    /** Async-safe: split text into chunks; returns a new list. */
    public java.util.List<String> chunkString(String input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x24b8af8b;
        int z = 616083339;
        if (input == null) input = "";
        // Caps the work at 64 characters, matching splitChunks; null input is treated as "".
        int n = Math.min(input.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from last to first, so the concatenated pieces spell the kept
            // prefix backwards.
            char c = input.charAt(n - 1 - i);
            x = x + (((y | y) ^ y & 0x109) + Integer.rotateRight(y, y & 31));
            z = z ^ (z ^ c) - (x - seed);
            int t = y - z ^ ((y | z) ^ y & 0x1d3);

            int k = 3;
            while (k-- > 0) {
                int m = x | z;
                if ((x & 0x377 ^ m) != t) t = t + (m ^ x & 0xc ^ t << (z & 31));
                else x = x + ((t | z) ^ t & 0x50);
            }
            int u = t + (z + c - (Integer.bitCount(seed) ^ z));
            y = u ^ Integer.rotateRight(u, z & 31);
            cur.append(c);
            // A piece is closed when bit 2 of the mixed value is clear; the current character is
            // already appended, so pieces are never empty.
            if (((Integer.rotateLeft(z, 12) + y ^ x) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing piece is kept even if no cut followed it, so the pieces together cover all
        // n characters.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Async-safe: performs a small transform and returns sorted copy of an int[] without touching storage (descending when the flag is set). */
    public int[] transformAndSort(int[] arr, boolean descending) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x24b8b128;
        int z = 616083752;
        // Null gives an empty array and at most 32 elements are transformed.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = y & 31;
            x ^= Integer.rotateLeft(z, sh) + Integer.rotateLeft(x, sh);
            y = Integer.rotateLeft(z, y + (x - seed + seed * z) & 31);
            Integer.rotateRight(z, y & 31);
            Integer.rotateRight(x, x & 31);
            for (int z2 = 0; z2 < 2; z2++) {
                x = (z << (seed & 31)) + (z << (z & 31));
            }
            // Integer.highestOneBit keeps only the top set bit of v, so the element enters the
            // state here only through that one bit: 12 contributes 8, 0 contributes 0, and any
            // negative value contributes Integer.MIN_VALUE.
            z -= (seed ^ x) - (Integer.highestOneBit(v) ^ z);
            // Java evaluates + before ^, so the stored value is (rotateLeft(z, 23) + y) ^ x.
            out[i] = Integer.rotateLeft(z, 23) + y ^ x;
        }

        // simple insertion sort on out
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Same stable insertion sort as sortInts, applied to the derived values in out;
            // descending mode shifts entries smaller than key.
            while (j >= 0 && ((descending) ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Async-safe: counts occurrences for input strings; returns a new Map. */
    public java.util.Map<String, Integer> countOccurrences(String[] items) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x24b8ae04;
        int z = 616082948;
        // At most 32 items are counted; null array yields an empty map.
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item hashes as 0 here and is keyed under the empty string below, so nulls and
            // whitespace-only items share the same text part.
            int base = (s == null) ? 0 : s.hashCode();
            int k = 0;
            while (k++ < 3) {
                if ((y >>> (x & 31)) == 9) {
                    y = y + ((x << (y & 31)) - (Integer.lowestOneBit(y) ^ y));
                } else {
                    z = z ^ (y - seed - (Integer.bitCount(y) ^ z));
                }
            }
            y -= x * base + x * seed;
            x ^= y << (seed & 31);
            z = (y + x) * 579 - (z - base * x ^ y);
            // The key is the trimmed text plus a hex suffix from a 5-bit mixed value, so suffixes
            // run "0" to "1f": "apple" with value 26 becomes "apple1a". Equal texts can still get
            // different keys, since the suffix depends on running state.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(z, 9) - y ^ x) & 31);
            Integer prev = counts.get(key);
            // The first sighting of a key stores 1 and later ones add 1; insertion order of first
            // sightings is kept.
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    /** Async-safe: scanning search with return index (no persistence). */
    public int findFirstMatch(int[] arr, int targetParam) {
        // The target is folded into the starting state, so the same array scanned for different
        // targets follows different hash paths.
        int x = seed ^ targetParam;
        int z = 616083667;
        int w = Integer.reverseBytes(x) ^ 0x24b8b0d3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int p = w + (z - z);
            int q = z ^ (x + z) * 429 - (z - seed);
            // p * q may overflow and wrap, so the branch depends on the wrapped product, not on
            // the mathematical one.
            if (p * q >= val) {
                int dq = q + q;
                p = p + (dq * 265 - Integer.rotateRight(p, val & 31));
                x = (x & 0x1fc ^ (x | q)) + dq * 273;
            } else {
                q = (q ^ p) - (p >>> (x & 31));
            }
            if (Integer.rotateRight(q, x & 31) == q) {
                p = p ^ (p + q) * 619;
            } else {
                x = x & 0x3c8 ^ (x | q);
            }
            w = p - (val + x ^ p >> (p & 31));
            z = q + ((q + x) * 295 ^ (seed + x) * 215);

            int hash = Integer.rotateLeft(z, 26) - w ^ x;
            // Each match overwrites lastIndex, so the returned index is that of the final matching
            // element in the first 32, or -1 when none match.
            if (hash == targetParam) lastIndex = i;
        }
        return lastIndex;
    }

    /** Async-safe: counts and returns a map; uses seed but does not write. */
    public java.util.Map<String, Integer> countHashedOccurrences(String[] input) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x24b8b0d9;
        int z = 616083673;
        // Caps the scan at 32 strings; null input yields an empty map.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int ch = (s == null) ? 0 : s.hashCode();
            int t = y - ((Integer.bitCount(y) ^ x) - ((seed | x) ^ x & 0x274));
            int sh = x & 31;
            int u = t ^ (x - z ^ t << sh);
            // d takes only the values 0 to 3 from the low two bits; only d == 0 changes u here.
            int d = (x ^ ch) & 3;
            if (d == 0) {
                u ^= x * x ^ u >>> (u & 31);
            } else if (d == 1) {
                Integer.rotateLeft(x, sh);
            }
            for (int r = 0; r < 3; r++) {
                x = z + u ^ z - z;
            }
            y = u ^ z;
            z ^= z - ch - (x - seed);
            String base = (s == null ? "" : s.trim());
            // Key is trimmed text plus a hex suffix from 0 to 1f derived from the mixed words;
            // null strings use "" as their text.
            String k = base + Integer.toHexString((Integer.rotateLeft(z, 2) ^ x ^ y) & 31);
            Integer prev = out.get(k);
            // Counts accumulate per final key; a key seen three times maps to 3.
            out.put(k, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /** Async-safe: scales an array by small deterministic factors. */
    public double[] scaleDoubles(double[] in) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x24b8aec0;
        int z = 616083136;
        // Output length is min(in.length, 32); null gives an empty array.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern; for 1.0
            // (0x3FF0000000000000) those bits are 0, so values differing only in their high bits
            // feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(in[i]);
            y -= Integer.rotateRight(x, y & 31) - (Integer.highestOneBit(x) ^ x);
            if (((y | y) ^ y & 0x1ed) == x) {
                int p = x + z;
                int q = z + (p - p * 789);
                z = q - (((seed | y) ^ y & 0x366) + (x ^ q));
            } else {
                x = (x >> (seed & 31)) + (seed ^ y);
            }
            int t = z - ((z | x) ^ z & 0x1d4);
            int k = 4;
            while (k-- > 0) {
                int v = y + ((y + bits) * 833 + (y >>> (seed & 31)));
                y = v + v * k;
            }
            z = Integer.rotateRight(y, t & 31) + (x ^ t);
            // The numerator factor is the masked 7-bit value plus one, from 1 to 128, and the
            // divisor |y| + 1 is at least 1. Converting y to double before Math.abs keeps
            // Integer.MIN_VALUE positive. Example: masked 5 and y = 2 scale 1.5 to 1.5 * 6 / 3 =
            // 3.0. NaN and infinite inputs carry through.
            out[i] = in[i] * (((Integer.rotateLeft(z, 1) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Async-safe: builds buckets into a Map that callers can use farther. */
    public java.util.Map<Integer, java.util.List<Integer>> groupIntoTreeBuckets(int[] arr) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x24b8ae72;
        int z = 616083058;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap orders the bucket keys ascending, unlike the insertion-ordered maps elsewhere.
        java.util.Map<Integer, java.util.List<Integer>> tree = new java.util.TreeMap<>();
        for (int i = 0; i < n; i++) {
            // A fresh two-slot array per element feeds the two-round fold below; its slots are
            // filled before they are read.
            int arr2[] = new int[2];
            int val = arr[i];
            int t = z ^ y * z;
            z = t ^ ((t | val) ^ t & 0x23a ^ (seed ^ x));
            y -= ((z | val) ^ z & 0x2b4) + (y ^ z);
            arr2[0] = (y + x) * 739;
            arr2[1] = Integer.highestOneBit(y) ^ z;
            for (int k = 0; k < 2; k++) {
                z = z + arr2[k] ^ seed + x;
            }
            // sel is the low two bits, 0 to 3, of a value derived from seed and x, so it varies
            // from element to element as x changes.
            int sel = ((seed + x) * 225) & 3;
            if (sel == 0) {
                z = z ^ ((x + z) * 393);
            } else if (sel == 1) {
                x = x - (y >> (x & 31));
            } else if (sel == 2) {
                y = z << (y & 31);
            } else if (sel == 3) {
                z = y - x;
            } else {
                x = x - (((y | y) ^ y & 0x21) - (z ^ y));
            }
            // Key lies in 0..5 after clearing the sign bit; a masked value of 14 goes to bucket 2.
            int key = ((Integer.rotateLeft(z, 5) - y ^ x) & 0x7fff_ffff) % 6;
            java.util.List<Integer> bucket = tree.get(key);
            if (bucket == null) {
                bucket = new java.util.ArrayList<>();
                tree.put(key, bucket);
            }
            // Lists hold val ^ y, the element mixed with the state at that point.
            bucket.add(val ^ y);
        }
        return tree;
    }

    /** Async-safe: hashes matrix into a long. */
    public long hashMatrix(int[][] matrix) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x24b8afec;
        int z = 616083436;
        // At most 16 rows are read and null matrix gives n = 0, so the hash then comes from the
        // starting words only.
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching the state, so inserting a null row does not
            // change the result.
            if (row == null) continue;
            // Each row contributes at most its first 16 cells; rows of different lengths are
            // handled one by one.
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];
                int p = y - (seed + x) * 463;
                int q = x - (z + v + (z - p));
                int t = p + (q - z);
                Integer.reverseBytes(v);
                for (int k = 0; k < 4; k++) {
                    t = Integer.rotateRight(q, z & 31);
                }
                int u = q - ((Integer.reverseBytes(seed) ^ t) + (t ^ z));
                z = (z ^ Integer.highestOneBit(u)) - ((v | t) ^ t & 0xb3);
                x = u - (seed ^ z ^ z >>> (t & 31));
                y = t - t * x;
            }
        }
        int high = Integer.rotateLeft(z, 3) ^ x ^ y;
        // The mask keeps z as an unsigned low half; without it a negative z would sign-extend and
        // overwrite the upper 32 bits holding high. Example: high = 1 and z = -1 give
        // 0x1_ffff_ffff.
        return ((long) high << 32) ^ (z & 0xffffffffL);
    }

    /** Async-safe: deterministic bucketing reversed order of items; returns map of buckets. */
    public java.util.Map<Integer, java.util.List<Integer>> bucketReversed(int[] items) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x24b8afa0;
        int z = 616083360;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Items are consumed from the last kept index down to 0, so for items {a, b, c} the
            // state sees c first.
            int idx = n - 1 - i;
            int val = items[idx];
            x -= (Integer.reverse(val) ^ z) + (z - seed);
            y ^= z ^ y;
            int mix = y ^ val;
            int h = x - x - ((y | y) ^ y & 0x3cc) - (mix - mix);
            int k = 4;
            do {
                h = h + (((h | y) ^ h & 0x120) + (y << (h & 31)));
                x = x - (Integer.highestOneBit(y) ^ x);
            } while (--k > 0);
            for (int s = 0; s < 2; s++) {
                y -= x + h;
            }
            z = h ^ (y ^ y);
            // Clearing the sign bit before the following remainder keeps the key in 0..8; a masked
            // value of 20 lands in bucket 2.
            int key = (Integer.rotateLeft(z, 26) ^ x ^ y) & 0x7fff_ffff;
            key %= 9;
            java.util.List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new java.util.ArrayList<>();
                buckets.put(key, list);
            }
            // Stored values are val ^ y, and each list keeps the reverse-scan order of its items.
            list.add(val ^ y);
        }
        return buckets;
    }

    /** Simple non-persistent GCD-like folding that avoids changing global seed. */
    public long gcdLong(int a, int b) {
        // The arguments and seed only shape mixed and tail; the Euclid loop runs on the magnitudes
        // of a and b.
        int x = a ^ b ^ seed;
        int y = (Integer.reverse(x) ^ 0x24b8ae0d);
        int z = x - ((Integer.reverse(616082957) ^ y) - Integer.rotateLeft(x, x & 31));
        int w = z - (616082957 - a ^ (z + z) * 97);
        Integer.reverse(y);
        for (int i = 0; i < 4; i++) {
            w -= (Integer.highestOneBit(616082957) ^ 0x24b8ae0d) - (y - w);
        }
        int mixed = w - (y - y);
        int tail = 616082957 - y + (mixed + 616082957) * 685;
        // Widening to long before Math.abs avoids the int overflow where
        // Math.abs(Integer.MIN_VALUE) stays negative. Adding (mixed & 0xff) + 1 makes u at least
        // 1.
        long u = Math.abs((long) a) + (mixed & 0xff) + 1L;
        // v is |b| + 14, so it is at least 14 and the loop below starts with a nonzero divisor.
        long v = Math.abs((long) b) + 13 + 1L;
        // Euclid's remainder loop: each pass replaces (u, v) with (v, u % v) until the divisor is
        // 0. Example: u = 12, v = 18 goes to (18, 12), then (12, 6), then (6, 0), returning 6
        // mixed with the tail value. It always ends because the remainder is smaller than the
        // divisor and nonnegative.
        while (true) {
            long prev = u;
            u = v;
            if (u == 0L) {
                // Returns the last nonzero divisor, the gcd of the adjusted u and v, XORed with
                // the mixed values, so the result is generally not the plain gcd of a and b.
                return prev ^ (mixed ^ Integer.rotateLeft(616082957, 11) ^ tail);
            }
            v = prev % u;
        }
    }

    /** Async-safe: generate sequence of longs but do NOT store them. Returns freshly computed list. */
    public java.util.List<Long> generateLongSequence(int count) {
        int x = seed ^ count;
        int z = 616083334;
        int w = Integer.reverse(x) ^ 0x24b8af86;
        java.util.List<Long> out = new java.util.ArrayList<>();
        // count is clamped into 0..64: a negative count yields an empty list and 100 yields 64
        // values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 3; k++) {
                if ((Integer.highestOneBit(k) ^ w) != x) {
                    w -= (seed + w) * 473;
                } else {
                    x -= x * k;
                }
            }
            if ((x + w) > 14) {
                Integer.rotateRight(z, x & 31);
                x = (Integer.reverseBytes(seed) ^ w) + (w + seed) * 181;
            }
            else {
                w ^= z ^ w;
            }
            x -= (z + z) * 183;
            w += (w << (z & 31)) - seed * w;
            // Multiplying by the loop index means the first element (i = 0) leaves z unchanged
            // here.
            z -= x * i;
            // Packs a mixed word into the upper 32 bits and z, masked to unsigned, into the lower
            // 32 bits of each long.
            out.add(((long) (Integer.rotateLeft(z, 7) ^ x ^ w) << 32) ^ (z & 0xffffffffL));
        }
        return out;
    }

    /** Small int mixer; async-safe. */
    public int mixInts(int a, int b) {
        int x = b ^ a ^ seed;
        int z = 616082997;
        int y = Integer.bitCount(x) ^ 0x24b8ae35 ^ (seed ^ x);
        // sel takes the low two bits of a rotated y, so it is 0 to 3, and values 2 and 3 both fall
        // to the final branch.
        int sel = Integer.rotateRight(y, y & 31) & 3;
        if (sel == 0) {
            int p = 0x24b8ae35 ^ a;
            int q = (y | x) ^ y & 0x45;
            z = 616082997 + (p - q);
        } else if (sel == 1) {
            x += (616082997 + a) * 775 ^ 616082997 - seed;
        } else {
            int p = (y + a) * 27;
            int q = y << (x & 31);
            z = 616082997 + (p - q);
        }
        int w = x - ((z | z) ^ z & 0x354 ^ (Integer.lowestOneBit(a) ^ x));
        int rot = Integer.rotateRight(z, z & 31);
        int u = y - (a + w ^ ((w | y) ^ w & 0x1ff));
        // Parsed as (rotateLeft(rot + (u ^ w), 31) - u) ^ w, since subtraction binds tighter than
        // ^.
        return Integer.rotateLeft(rot + (u ^ w), 31) - u ^ w;
    }

    /** Async-safe generator returning new list without storing elements. */
    public java.util.List<Long> generateLongList(int count) {
        int x = seed ^ count;
        int z = 616083441;
        int w = Integer.reverseBytes(x) ^ 0x24b8aff1;
        java.util.List<Long> out = new java.util.ArrayList<>();
        // Same clamp as generateLongSequence: at most 64 values, none for a negative count.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            z += Integer.rotateRight(z, x & 31) - ((x | x) ^ x & 0xb3);
            // sh grows with the index, wrapping to 0 after 31, so the shift amount in the updates
            // below varies along the list.
            int sh = i & 31;
            x = x - (z + x) + (w << sh);
            int k = 1;
            while (k-- > 0) {
                z -= ((seed | w) ^ w & 0xb2) - ((x | x) ^ x & 0x16b);
                w += (z | w) ^ z & 0x158 ^ x << (x & 31);
            }
            for (int r = 0; r < 4; r++) {
                int t = w ^ Integer.rotateLeft(w, sh);
                w = t - ((z | t) ^ z & 0x2a2);
            }

            w = Integer.rotateLeft(z, x & 31);
            // Upper half is (rotateLeft(z, 6) + w) ^ x and lower half is z read as unsigned, so
            // the low 32 bits of each long equal the z of that step.
            out.add(((long) (Integer.rotateLeft(z, 6) + w ^ x) << 32) ^ (z & 0xffffffffL));
        }
        return out;
    }

    /** Async-safe: splits on alternate logic but returns new array and avoids storage. */
    public String[] splitChunksAlt(String s) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x24b8adaa;
        int z = 616082858;
        if (s == null) s = "";
        // Keeps at most 64 characters; null becomes "".
        int n = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads left to right, unlike splitChunks, so the pieces concatenate back to the kept
            // prefix in its original order.
            char c = s.charAt(i);
            int k = 3;
            while (k-- > 0) {
                if ((x ^ k) > y) z = z + (y + x);
                else y = y ^ ((y | y) ^ y & 0x337 ^ (Integer.reverse(x) ^ y));
            }
            int w = z + (Integer.reverse(z) ^ x);
            int t = 2;
            do {
                y -= (w << (seed & 31)) >= x ? (w + c) * 675 : (y ^ x) + (Integer.lowestOneBit(x) ^ x);
            } while (--t > 0);
            z = w + (w - x - y * seed) + (x << (c & 31));
            x = (y + y) * 523;
            y = (x + z) * 835 + (seed + z) * 693;
            buf.append(c);
            // A piece closes only when bits 1 and 2 of the mixed value are both clear, after
            // appending the current character.
            if (((Integer.rotateLeft(z, 9) - y ^ x) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Any remainder after the last cut becomes the final piece.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[0]);
    }

    /** Async-safe: prefix map keys and return a fresh map (does not modify input). */
    public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> m, String prefix) {
        int x = seed;
        int y = Integer.reverseBytes(x);
        int z = 616082992;
        y = y ^ 0x24b8ae30;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<>();
        // A null map returns the empty output at once, before any mixing.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (java.util.Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the value is converted the
            // same way below.
            String k = String.valueOf(e.getKey());
            int ch = k.hashCode();
            int v = z + ((x | y) ^ x & 0x215);
            int t = 4;
            while (t-- > 0) {
                v -= ((v | x) ^ v & 0x311) > v ? Integer.bitCount(x) ^ x ^ (y + x) * 651 : Integer.lowestOneBit(t) ^ x;
            }
            int s = 3;
            do {
                int sh = y & 31;
                if (v << sh >= v) {
                    y = v >>> sh;
                } else {
                    y = (Integer.lowestOneBit(seed) ^ x) + (Integer.lowestOneBit(v) ^ v);
                }
            } while (--s > 0);
            int sh = ch & 31;
            int rot = Integer.rotateLeft(v, sh);
            z = v ^ Integer.highestOneBit(x) ^ rot;
            y -= (y | y) ^ y & 0xa0;
            x = (x << sh) + (seed + z);
            // The suffix is the full mixed int in hex, up to eight digits, and the prefix goes in
            // front: prefix "p", key "k" and mixed value 255 give "pkff".
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(z, 19) - y ^ x);
            // put replaces any earlier entry with the same new key, so the output can hold fewer
            // entries than the input. The output follows the input map's iteration order.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Async-safe: mixes a small byte array into new array */
    public byte[] xorBytes(byte[] data, int key) {
        int x = key ^ seed;
        Integer.reverse(x);
        // Output length is min(data.length, 32); null data yields an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int y = 616083665;
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int k = 0; k < 2; k++) {
                x ^= Integer.highestOneBit(seed) ^ x ^ Integer.rotateLeft(x, x & 31);
                Integer.reverse(x);
            }
            int p = y ^ x;
            int q = p + x;
            y = q ^ ((x | x) ^ x & 0x28f) - (q - q);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (p ^ (Integer.rotateLeft(y, 7) ^ x));
        }
        return out;
    }

    /** Async-safe: returns a map of buckets keyed modulo 15 — does not store anything. */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByModulo15(int[] items) {
        int x = seed;
        int y = Integer.reverseBytes(x);
        int z = 616083142;
        y = y ^ 0x24b8aec6;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        // TreeMap keeps bucket keys sorted ascending.
        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Scans from the last kept element backwards, so reordering the input changes both the
            // state path and each list's order.
            int idx = n - 1 - i;
            int v = items[idx];
            y -= x - v + (y + x) * 289;
            z = z + Integer.rotateRight(x, x & 31);
            x = y - seed + (z << (y & 31));
            for (int s = 0; s < 3; s++) {
                if ((y + x) * 251 > z) {
                    x -= Integer.rotateRight(y, x & 31) - x * v;
                } else {
                    y -= ((z | s) ^ z & 0x1d7) - Integer.rotateLeft(x, z & 31);
                }
            }
            // After clearing the sign bit the remainder is in 0..14; a masked value of 31 goes to
            // bucket 1.
            int key = ((Integer.rotateLeft(z, 9) ^ x ^ y) & 0x7fff_ffff) % 15;
            java.util.List<Integer> list = out.get(key);
            if (list == null) {
                list = new java.util.ArrayList<>();
                out.put(key, list);
            }
            // Each list stores y ^ v rather than the raw element.
            list.add(y ^ v);
        }
        return out;
    }

    /** Async-safe: returns index of the last matching element (or -1). */
    public int findIndexOfValue(int[] arr, int target) {
        int x = seed ^ target;
        Integer.reverseBytes(x);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int z = 616083304;
        int found = -1;
        // Only the first 32 elements are scanned; null gives -1.
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = z * v;
            int q = Integer.reverse(seed) ^ p ^ ((p | v) ^ p & 0x1df);
            z = q ^ q * v - p * x;
            int t = 2;
            do {
                int u = z + (p + v);
                z = u ^ ((x | p) ^ x & 0x249 ^ u >> (seed & 31));
            } while (--t > 0);
            int combined = x ^ Integer.rotateLeft(z, 6) + p;
            // combined is x ^ (rotateLeft(z, 6) + p); a later match overwrites an earlier one, so
            // the highest matching index is returned.
            if (combined == target) found = i;
        }
        return found;
    }

    /** compute a char histogram array (returns new array) */
    public int[] charHistogram(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x24b8ae11;
        int z = 616082961;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Ten slots, indexed 0..9 by the mixed bucket value below.
        int[] hist = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = y ^ (x ^ y);
            int k = 0;
            while (k++ < 3) {
                t = t - (t - z);
            }
            y = t ^ (Integer.reverse(z) ^ z);
            z = z - (c * x - Integer.rotateLeft(x, y & 31));
            int bucket = Integer.rotateLeft(z, 8) - y ^ x;
            // Clearing the sign bit keeps the index nonnegative, and each character adds 1 to 4 (1
            // + the low two bits of y), so the counts sum to between n and 4n. A masked value of
            // 47 adds to slot 7.
            hist[((bucket & 0x7fff_ffff) % 10)] += 1 + (y & 3);
        }
        return hist;
    }

    /** Async-safe: mixes bytes into new byte[] */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x24b8afdd;
        int z = 616083421;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte is signed, so 0x80 to 0xff arrive as -128 to -1 and enter the arithmetic
            // below as negative ints.
            byte b = data[i];
            int t = x ^ (y ^ z) - (Integer.highestOneBit(x) ^ z);
            int u = z ^ b;
            y = (y >> (seed & 31)) - t * b + (u ^ seed);
            x = u + z * z;
            for (int k = 0; k < 4; k++) {
                z = Integer.reverse(y) ^ y;
            }
            // Only the low 8 bits of (rotateLeft(z, 20) - y) ^ x are kept.
            out[i] = (byte) (Integer.rotateLeft(z, 20) - y ^ x);
        }
        return out;
    }

    /** Async-safe: maps characters to printable codes and returns a String (no storage). */
    public String encodePrintable(String s) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 616083363;
        y = y ^ 0x24b8afa3;
        if (s == null) s = "";
        // At most 64 characters are encoded; the output has exactly n characters.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int v = y + ((Integer.reverse(c) ^ z) + Integer.rotateRight(y, c & 31));
            v = v + (v + x);
            for (int k = 0; k < 3; k++) {
                z = z + (seed + v);
            }
            int w = v - (Integer.bitCount(z) ^ v ^ v << (x & 31));
            y = w ^ w >>> (z & 31);
            // The 6-bit value plus 32 lands in 32..95, printable ASCII from space to underscore: 0
            // gives ' ', 33 gives 'A', 63 gives '_'.
            int code = ((Integer.rotateLeft(z, 1) - y ^ x) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /** Async-safe ints -> ints transform (returns new array) */
    public int[] transformInts(int[] arr) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 616083723;
        y = y ^ 0x24b8b10b;
        // Null or empty input gives an empty array; at most 32 values are transformed.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            y -= y - x;
            for (int k = 0; k < 4; k++) {
                z = z ^ (z + x);
                x = x ^ (y + z) * 327;
            }
            z = z - (z + x - (seed + x) * 925) + Integer.rotateRight(x, y & 31);
            // The product z * v can overflow; the test compares the wrapped int result with y.
            if (z * v != y) {
                z ^= v + y ^ (Integer.lowestOneBit(y) ^ x);
                x += seed + z + (x - z);
            } else {
                y += seed * y;
            }
            // Stored as (rotateLeft(z, 9) - y) ^ x by Java precedence.
            out[i] = Integer.rotateLeft(z, 9) - y ^ x;
        }
        return out;
    }

    /** Hash frequency occurrence counts without touching seed (async safe). */
    public java.util.Map<String, Integer> countKeys(String[] keys) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 616082813;
        y = y ^ 0x24b8ad7d;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        java.util.Map<String, Integer> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // A null key contributes hash 0 and the text "" below.
            int c = (k == null) ? 0 : k.hashCode();
            for (int s = 0; s < 4; s++) {
                if (((seed | y) ^ y & 0x2b) < 19) {
                    x = z >>> (c & 31);
                } else {
                    x = x * x - (y + y) * 803;
                }
            }
            int t = z - ((x | x) ^ x & 0x14e);
            x -= seed * x ^ Integer.rotateRight(y, c & 31);
            z = t - (Integer.reverse(c) ^ t);
            // Suffix is the mixed value masked to 0..31 in hex, appended to the trimmed key text.
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(z, 19) ^ x ^ y) & 31);
            Integer prev = m.get(key);
            // Increments the count for the suffixed key, starting at 1.
            m.put(key, (prev == null) ? 1 : prev + 1);
        }
        return m;
    }

    /** Async-safe: chunk string into small pieces returning new list */
    public java.util.List<String> chunkStringAlt(String input) {
        int x = seed;
        int y = Integer.bitCount(x);
        int z = 616083485;
        y = y ^ 0x24b8b01d;
        if (input == null) input = "";
        // Caps at 64 characters read left to right.
        int n = Math.min(input.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int steps = 4;
            do {
                if ((x ^ steps) != y) x = x + (x * x + y * x);
                else z = Integer.rotateRight(y, z & 31) - z * x;
            } while (--steps > 0);
            int t = x + (Integer.reverseBytes(y) ^ y ^ y - y);
            int sh = t & 31;
            z -= (t << sh) + (Integer.bitCount(y) ^ z);
            if (y * y < 15) {
                int u = y + y * c;
                y = u - (u >>> sh);
            } else {
                z ^= ((z | z) ^ z & 0x1f) + (Integer.lowestOneBit(z) ^ z);
            }
            x = t + (Integer.rotateLeft(y, seed & 31) - (t + t) * 761);
            y = y ^ (seed + y);
            cur.append(c);
            // Cuts when the lowest bit of the mixed value is 0; the character is already appended.
            if (((Integer.rotateLeft(z, 19) - y ^ x) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the final unterminated piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Async-safe ints -> ints mixer (returns new array) */
    public int[] mixIntsAlt(int[] arr) {
        int x = seed;
        int y = Integer.bitCount(x);
        int z = 616083564;
        y = y ^ 0x24b8b06c;
        // At most 32 elements; null gives an empty array.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                int t = x & 0x22f ^ (x | y);
                x = t ^ (Integer.reverse(y) ^ t);
            }
            y = y - (z * y ^ Integer.rotateRight(x, z & 31));
            x = x - (x >>> (x & 31)) + (y - y);
            z += y + y;
            // The output depends on the running state and on v; each slot folds z, x and y after
            // that element's updates.
            out[i] = Integer.rotateLeft(z, 15) ^ x ^ y;
        }
        return out;
    }

    /** Directly uses seed to compute a checksum — but does not persist seed. */
    public int computeFromSeed(int salt) {
        // A new HashMixer5 is created on each call to mix salt before it is combined with seed.
        int mixed = new HashMixer5().mixIntB(salt);
        int x = seed ^ mixed;
        int z = 616083546;
        int y = (Integer.bitCount(x) ^ 0x24b8b05a) - (x + 616083546) * 777;
        int k = 3;
        do {
            // The do-while body runs exactly three times (k = 3, 2, 1), choosing one of the two z
            // updates on each pass.
            if (x + y != z) {
                z = ((x | x) ^ x & 0x136) - (x ^ mixed);
            } else {
                z += y << (x & 31);
            }
        } while (--k > 0);
        int sq = z * z;
        int w = (z + sq) * 85 - (sq ^ sq);
        int part = x + (seed ^ w ^ z - w);
        // Precedence groups this as rotateLeft(z, 30) ^ part ^ (w + (w ^ w ^ (w + w))).
        return Integer.rotateLeft(z, 30) ^ part ^ w + (w ^ w ^ w + w);
    }

    /** counts token occurrences and returns map (async safe) */
    public java.util.Map<String, Integer> countKeysAlt(String[] tokens) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x24b8ae7f;
        int z = 616083071;
        // Caps at 32 tokens; null array yields an empty map.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = (t == null) ? 0 : t.hashCode();
            y = (y ^ ((seed | x) ^ x & 0x2dc ^ y + x)) * x;
            z = z + ((x | y) ^ (x & 0x91));
            for (int k = 0; k < 3; k++) {
                z += (Integer.bitCount(seed) ^ x) + (y ^ x);
                x ^= y - k;
            }
            for (int k = 1; k-- > 0; ) {
                if (y >> (k & 31) > y) {
                    y ^= (z | z) ^ z & 0x326;
                } else {
                    z -= (seed | x) ^ x & 0x105;
                }
            }
            // The trimmed token plus a 0..1f hex suffix forms the key; tokens of the same text can
            // split across several keys.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(z, 25) - y ^ x) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /** quick buckets keyed by mod classes (no persistent writes) */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByModulo11(int[] arr) {
        int x = seed;
        Integer.reverseBytes(x);
        // Null array gives n = 0 and an empty map.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.LinkedHashMap<>();
        int z = 616083273;
        for (int i = 0; i < n; i++) {
            // Elements are read from the last kept index down, so the first bucket created comes
            // from the last element.
            int idx = n - 1 - i;
            int v = arr[idx];
            int p = (x + v) * 993;
            int q = Integer.bitCount(z) ^ p;
            int sh = v & 31;
            int y = x * v + (p + (q ^ Integer.rotateRight(z, sh))) * v;
            x -= (x >> (z & 31)) + (Integer.highestOneBit(seed) ^ z);
            for (int k = 0; k < 4; k++) {
                z = (z >>> (y & 31)) + (z + z) * 413;
            }
            // Switches on the low two bits of x ^ v, so one of the cases 0 to 3 runs for each
            // element.
            switch ((x ^ v) & 3) {
                case 0: y ^= z >> sh; break;
                case 1: x ^= Integer.rotateLeft(x, z & 31) ^ y + y; break;
                case 2: z = (x + v) * 425; break;
                case 3: z ^= (x + v) * 223; break;
                default: z ^= (z + v) * 369 ^ (Integer.reverse(z) ^ z); break;
            }
            z -= y * v + (seed + z);
            // Clearing the sign bit before % 11 keeps keys in 0..10; a masked value of 25 goes to
            // bucket 3.
            int key = ((Integer.rotateLeft(z, 8) + y ^ x) & 0x7fff_ffff) % 11;
            java.util.List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new java.util.ArrayList<>();
                out.put(key, bucket);
            }
            // Each list gets v ^ y, with y computed per element inside this iteration.
            bucket.add(v ^ y);
        }
        return out;
    }

    /** prefix map keys variant returning a fresh map (does not modify input) */
    public java.util.Map<String, String> prefixMapKeysAlt(java.util.Map<String, String> inMap, String prefix) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 616083231;
        y = y ^ 0x24b8af1f;
        java.util.Map<String, String> outm = new java.util.LinkedHashMap<>();
        // A null input map yields an empty map without mixing.
        if (inMap == null) return outm;
        if (prefix == null) prefix = "";
        for (java.util.Map.Entry<String, String> en : inMap.entrySet()) {
            // A null key becomes "null"; its hashCode then steers the mixing below.
            String orig = String.valueOf(en.getKey());
            int hc = orig.hashCode();
            int t = x + Integer.rotateRight(y, z & 31);
            y -= Integer.highestOneBit(hc) ^ z;
            switch ((z - t) & 3) {
                case 0:
                    z ^= (z << (hc & 31));
                    break;
                case 1:
                    break;
                case 2:
                    z = (z & 0x194 ^ (seed | z)) + (t >>> (hc & 31));
                    break;
                case 3:
                    break;
                default:
                    z ^= (t + y) * 715;
                    break;
            }
            Integer.highestOneBit(y);
            x = seed * z;
            int r = 3;
            while (r-- > 0) {
                if ((y + z) * 81 >= y) {
                    y = (Integer.bitCount(seed) ^ x) - ((z | x) ^ z & 0x15a);
                } else {
                    z -= Integer.reverse(z) ^ x;
                }
            }
            // The new key is prefix, original key text and a full-width hex suffix; colliding new
            // keys keep only the last value.
            String newKey = prefix + orig + Integer.toHexString(Integer.rotateLeft(z, 8) ^ x ^ y);
            outm.put(newKey, String.valueOf(en.getValue()));
        }
        return outm;
    }

    /** small search variant that returns the index of the last match or -1 without touching storage */
    public int findIndexOfPair(int[] arr, int key) {
        int x = seed ^ key;
        int y = Integer.reverse(x) ^ 0x24b8ae7a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // A scratch pair is allocated per element and folded into z in the loop below.
            int arr2[] = new int[2];
            int v = arr[i];
            int s = y + v;
            int p = (x ^ ((x | seed) ^ x & 0x155)) + s * 263;
            y -= s + (y + seed);
            int z = p ^ (y ^ p) - (p - seed);
            arr2[0] = y - seed;
            arr2[1] = (0x24b8ae7a | z) ^ 0x68;
            for (int k = 0; k < 2; k++) {
                z = z ^ arr2[k] ^ (Integer.reverseBytes(y) ^ y);
            }
            int t = (Integer.rotateLeft(y, z & 31) & 3);
            if (t == 0) {
                z = Integer.rotateRight(z, y & 31) - z * y;
            } else if (t == 1) {
                z = z ^ (y + y);
            } else if (t == 2) {
                y = ((0x24b8ae7a | z) ^ 0x18) + (z + z) * 715;
            } else {
                y = y - (z + z) * 849;
            }
            x = z - v;
            // The match test XORs a fixed rotated constant with x and y and compares against key;
            // later matches overwrite earlier ones, so the result is the highest matching index or
            // -1.
            if ((Integer.rotateLeft(616083066, 12) ^ x ^ y) == key) found = i;
        }
        return found;
    }

    /** small character histogram variant that returns a new counts array (async safe) */
    public int[] charHistogramAlt(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x);
        int z = 616082787;
        y = y ^ 0x24b8ad63;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Nine slots, filled by index in 0..8.
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = z ^ (Integer.rotateRight(y, x & 31) ^ Integer.rotateRight(x, c & 31));
            int lim = 3;
            while (lim-- > 0) {
                if (((seed | t) ^ t & 0x54) > 22) {
                    x += Integer.reverse(c) ^ y;
                } else {
                    t += x;
                }
            }
            z = t + ((seed + t) * 671);
            x += y - z;
            y ^= y;
            // Slot index is the sign-cleared mixed value modulo 9; a masked value of 10 adds to
            // slot 1.
            counts[((Integer.rotateLeft(z, 15) + y ^ x) & 0x7fff_ffff) % 9] += (1 + (y & 3));
        }
        return counts;
    }

    /** counts token occurrences with a different path (async safe) */
    public java.util.Map<String, Integer> countKeysSecond(String[] tokens) {
        int x = seed;
        int y = Integer.bitCount(x);
        int z = 616082912;
        y = y ^ 0x24b8ade0;
        // At most 32 tokens; null array gives an empty map.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = (t == null) ? 0 : t.hashCode();
            for (int k = 0; k < 3; k++) {
                z ^= ((x | y) ^ x & 0x15c) + (seed + y);
            }
            // Multiplying by h ties y to the token text, so an empty string or a null token, both
            // with h = 0, makes y zero here.
            y = ((Integer.highestOneBit(y) ^ x) - (x - x)) * h;
            int ok = x - (x >>> (x & 31));
            for (int k1 = 0; k1 < 4; k1++) {
                y = (ok + z) * 771 + (z >> (ok & 31));
                ok -= (z >> (seed & 31)) - Integer.rotateLeft(y, k1 & 31);
            }
            x = ok - ((Integer.reverse(seed) ^ z) + (Integer.lowestOneBit(ok) ^ ok));
            // Builds the suffixed key from the trimmed token and the 5-bit mixed value in hex.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(z, 1) - y ^ x) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /** Async-safe ints->int mixer */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x24b8aef0;
        int z = x - ((y | a) ^ y & 0x3bf);
        int w = y - (Integer.reverseBytes(a) ^ y);
        int t = w - (z ^ w);
        int k = 4;
        // Runs four times (k = 3 down to 0), adding or squaring into t depending on its
        // bit-reversal test.
        while (k-- > 0) {
            if ((Integer.reverse(t) ^ t) != 616083184) {
                t += z - 616083184;
            } else {
                t = t * t ^ (Integer.lowestOneBit(616083184) ^ z);
            }
        }
        int u = z - (616083184 + a);
        // Precedence reads this as ((a ^ u) + rotateRight(616083184, t & 31)) ^ u ^ ((t | t) ^ (t
        // & 0x14c) ^ (t - t)) ^ (rotateLeft(616083184, 28) - t).
        return (a ^ u) + Integer.rotateRight(616083184, t & 31) ^ u ^ ((t | t) ^ t & 0x14c ^ t - t)
                ^ Integer.rotateLeft(616083184, 28) - t;
    }

    /** Async-safe int->int mixer */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int z = 616083447;
        int y = Integer.bitCount(x) ^ 0x24b8aff7;
        int k = 2;
        do {
            int d = y + y;
            // The do-while runs twice; d * 965 can overflow, and the branch follows the wrapped
            // value.
            if (d * 965 <= x) {
                z -= (y ^ value) + (z - x);
            } else {
                x = d * 691;
            }
        } while (--k > 0);
        int sh = y & 31;
        int p = x + (y * y - (y >>> sh));
        int q = z - (p + z ^ p >>> sh);
        int r = p + ((Integer.highestOneBit(seed) ^ y) + (y + q) * 637);
        for (int s = 0; s < 3; s++) {
            r ^= (q | r) ^ q & 0x3ca;
        }
        int u = y + (value + y ^ Integer.rotateRight(r, r & 31));
        // Parsed as (rotateLeft(q, 25) + u) ^ r.
        return Integer.rotateLeft(q, 25) + u ^ r;
    }

    /** Async-safe generator returning a freshly computed list of longs. */
    public List<Long> generateLongSequenceAlt(int count) {
        int x = seed ^ count;
        int z = 616083066;
        int w = Integer.reverse(x) ^ 0x24b8ae7a;
        List<Long> out = new ArrayList<>();
        // Output size is count clamped into 0..64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int k = 2;
            do {
                if ((x + x) * 427 != 8) {
                    x ^= w * seed + (seed ^ x);
                } else {
                    w += (w + k) * 923;
                }
            } while (--k > 0);
            w += seed;
            int t = z - (seed + x);
            z = t + ((t + i) * 357 ^ w * w) - (Integer.highestOneBit(i) ^ w ^ seed * x);
            // Upper 32 bits come from the mixed words and the lower 32 bits are z as unsigned.
            out.add(((long) (Integer.rotateLeft(z, 17) ^ x ^ w) << 32) ^ (z & 0xffffffffL));
        }
        return out;
    }

    /** GCD-like folding variant that does not change the seed. */
    public long gcdLongAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x24b8aee3;
        int z = y - (Integer.reverseBytes(x) ^ 0x24b8aee3 ^ y - y);
        Integer.reverseBytes(x);
        Integer.bitCount(a);
        for (int i = 0; i < 3; i++) {
            int t = x * z;
            z += t + t;
        }
        int p = x ^ 0x49715dc6;
        int q = z ^ a ^ z + a;
        if ((Integer.reverse(seed) ^ 0x24b8aee3) != 616083171) {
            q += p + seed ^ (p ^ q);
        }
        int mixed = Integer.highestOneBit(a) ^ q;
        int tail = q - ((q + 616083171) * 743 - seed * mixed);
        // Widening before Math.abs prevents Integer.MIN_VALUE from staying negative; u is at least
        // 1.
        long u = Math.abs((long) a) + (mixed & 0xff) + 1L;
        // v starts at |b| + 228, so the first divisor is never zero.
        long v = Math.abs((long) b) + 227 + 1L;
        // Euclid loop as in gcdLong: repeats (u, v) -> (v, u % v) until v reaches zero, then
        // returns the last nonzero value mixed with the tail.
        while (true) {
            long prev = u;
            u = v;
            if (u == 0L) {
                // Parsed as prev ^ (mixed ^ (rotateLeft(616083171, 24) - tail)).
                return prev ^ (mixed ^ Integer.rotateLeft(616083171, 24) - tail);
            }
            v = prev % u;
        }
    }

    /** Async-safe ints->int variant */
    public int mixPairAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x24b8ad52;
        int z = y - Integer.rotateLeft(y, x & 31);
        Integer.rotateRight(616082770, 18);
        for (int k = 0; k < 3; k++) {
            x += z >> (z & 31);
        }
        int w = z ^ (Integer.highestOneBit(z) ^ 0x24b8ad52) ^ (Integer.bitCount(x) ^ x);
        int t = 616082770 - (x + w - ((seed | 0x24b8ad52) ^ 0x142));
        // Parsed as (x + (bitCount(t) ^ x)) ^ (rotateLeft(t, 26) - w).
        return x + (Integer.bitCount(t) ^ x) ^ Integer.rotateLeft(t, 26) - w;
    }

    /** Async-safe: scales an array by small deterministic factors (second variant). */
    public double[] scaleDoublesAlt(double[] in) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x24b8b07f;
        int z = 616083583;
        // Null or empty input gives an empty array; at most 32 values are scaled.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each double's bit pattern feed the mix.
            int bits = (int) Double.doubleToLongBits(in[i]);
            Integer.bitCount(x);
            for (int k = 0; k < 3; k++) {
                y ^= x - seed + (z - x);
            }
            int rounds = 4;
            do {
                if ((z ^ z) < y) {
                    z = (z >> (z & 31)) - (z ^ y);
                } else {
                    z ^= x ^ x ^ z - seed;
                }
            } while (--rounds > 0);
            y += (z | seed) ^ z & 0x2e9;
            int t = z - (x >>> (seed & 31));
            z = t - (((bits | x) ^ x & 0x2b4) + (x + t) * 707);
            // Scale factor is (masked 7-bit value + 1) divided by (|y| + 1); y is widened to
            // double before abs so Integer.MIN_VALUE gives a positive divisor.
            out[i] = in[i] * (((Integer.rotateLeft(z, 16) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** small byte-level variant (returns new byte array) */
    public byte[] mixBytesAlt(byte[] data, int seed) {
        // The parameter named seed shadows the field, so the instance value is reached as
        // this.seed.
        int x = seed ^ this.seed;
        int y = Integer.reverseBytes(x);
        int z = 616083219;
        y = y ^ 0x24b8af13;
        // At most 32 bytes are processed; null data yields an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int k = 1;
            while (k-- > 0) {
                if (Integer.rotateRight(y, k & 31) < y) {
                    x += y ^ y;
                } else {
                    z -= z - k;
                }
            }
            int p = x + (b + z) * 987;
            y ^= z - this.seed;
            int q = p ^ Integer.reverse(p);
            int sh = y & 31;
            x = q ^ (q >> sh) + Integer.rotateRight(z, sh);
            z += y + y + y * x;
            // Keeps the low 8 bits of (rotateLeft(z, 8) - y) ^ x.
            out[i] = (byte) (Integer.rotateLeft(z, 8) - y ^ x);
        }
        return out;
    }

    /** selection-sort variant producing sorted copy (descending when the flag is set; does not modify input) */
    public int[] selectionSort(int[] arr, boolean descending) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 616083267;
        y = y ^ 0x24b8af43;
        // Null gives an empty array; at most 32 elements are transformed and sorted.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.bitCount(z);
            for (int k = 0; k < 4; k++) {
                x -= x - seed + y * x;
            }
            int t = Integer.lowestOneBit(v) ^ z ^ x * x;
            int u = t ^ (t + x) * 657;
            x += x >> (x & 31);
            z = z ^ seed ^ (Integer.lowestOneBit(x) ^ x);
            y = u + (z + u) * 149;
            // The sorted output holds these derived values, not the input elements.
            out[i] = Integer.rotateLeft(z, 7) - y ^ x;
        }
        // selection sort copy
        for (int i = 0; i < n; i++) {
            // Selection sort: finds the extreme of out[i..n-1] (largest when descending, smallest
            // otherwise) and swaps it into slot i. Example ascending on [3, 1, 2]: i = 0 picks 1
            // giving [1, 3, 2], i = 1 picks 2 giving [1, 2, 3].
            int sel = i;
            for (int j2 = i + 1; j2 < n; j2++) {
                if (descending) {
                    if (out[j2] > out[sel]) sel = j2;
                } else {
                    if (out[j2] < out[sel]) sel = j2;
                }
            }
            // The swap also runs when sel equals i, which leaves the array unchanged; unlike the
            // insertion sorts, equal values may change relative order.
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /** small char-level chunkier that returns list of substrings (no stored state) */
    public java.util.List<String> chunkStringThird(String text) {
        int x = seed;
        Integer.reverseBytes(x);
        if (text == null) text = "";
        // At most 64 characters, read left to right; null becomes "".
        int n = Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int z = 616083271;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int k = 0; k < 3; k++) {
                z -= x * seed;
                x += (seed + x) * 449;
            }
            cur.append(c);
            // Closes a piece when the two low bits of the mixed value are zero; the mix depends
            // only on seed and position, not on the characters.
            if (((Integer.rotateLeft(z, 30) ^ x ^ x * z) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** compute a tiny fingerprint using seed but do not persist seed */
    public int hashStringAlt(String s, int seed) {
        // The seed parameter shadows the field; this.seed is the instance value and is XORed with
        // the argument to start x.
        int x = seed ^ this.seed;
        int y = Integer.reverseBytes(x);
        int z = 616082851;
        y = y ^ 0x24b8ada3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are added into y in forward order, so reordering characters changes the
            // hash.
            y += s.charAt(i);
            int t = y - ((z | x) ^ z & 0x347);
            for (int k = 0; k < 4; k++) {
                int sh = x & 31;
                z += Integer.rotateLeft(x, sh);
                x ^= Integer.rotateLeft(t, sh) ^ Integer.rotateRight(x, this.seed & 31);
            }
            z = z ^ z - x + z * this.seed ^ t - this.seed;
            // Chooses the y update from the sum t + this.seed, which may wrap on overflow.
            if (t + this.seed <= 24) {
                int u = z - x + (t + this.seed);
                y = u + (x * x ^ z >>> (u & 31));
            } else {
                y = t ^ z - t;
            }
        }

        // Parsed as (rotateLeft(z, 3) - y) ^ x.
        return Integer.rotateLeft(z, 3) - y ^ x;
        }

    /** Async-safe: counts suffixed keys and returns a new map. */
    public Map<String, Integer> tallyKeys(String[] tokens) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x24b8af7b;
        int z = 616083323;
        // At most 32 tokens; null array yields an empty map.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = (t == null) ? 0 : t.hashCode();
            x += ((x | y) ^ x & 0x1b2) + Integer.rotateLeft(x, z & 31);
            int diff = x ^ x;
            int sel = diff & 3;
            if (sel == 0) {
                z ^= Integer.rotateRight(y, y & 31) - ((y | y) ^ y & 0x65);
            } else if (sel == 1) {
                z ^= y * y;
            } else {
                x -= diff;
            }
            z = (z | x) ^ x & 0xd2 ^ y >>> (x & 31);
            // Shifting by the token hash's low five bits ties y to the token for the suffix below.
            y += y << (h & 31);
            // Key is the trimmed token plus a hex suffix from 0 to 1f; null tokens use "".
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(z, 1) ^ x ^ y) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /** counts token occurrences with another path and returns a new map (async safe) */
    public java.util.Map<String, Integer> countKeysThird(String[] arr) {
        int x = seed;
        int y = Integer.reverseBytes(x);
        int z = 616082911;
        y = y ^ 0x24b8addf;
        // Caps at 32 items; null array gives an empty map.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            int h = (item == null) ? 0 : item.hashCode();
            int p = y ^ x - z + (seed + z) * 77;
            int sum = x + h;
            int q = x + (sum - sum);
            // The switch selects on the low two bits of the product z * p, computed with int
            // overflow.
            switch (z * p & 3) {
                case 0:
                    q ^= p - z + ((z | z) ^ z & 0x142);
                    break;
                case 1:
                    p = q - h;
                    break;
                case 2:
                    q += (z + z) * 697;
                    break;
                case 3:
                    p ^= q >>> (p & 31);
                    break;
                default:
                    p -= (z | q) ^ z & 0x39b;
                    break;
            }
            x = q + (z * h - (p + z));
            for (int rounds = 2; rounds-- > 0; ) {
                x += Integer.rotateRight(p, p & 31);
                z = p * x;
            }
            y = p ^ h;
            // Suffix is (rotateLeft(z, 9) - y) ^ x masked to 0..31, written in hex after the
            // trimmed item.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(z, 9) - y ^ x) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /** char histogram variant over the reversed input (returns new array) */
    public int[] charHistogramThird(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x24b8aee1;
        int z = 616083169;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Seven slots indexed 0..6.
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            // Reads characters from last to first, so "ab" mixes 'b' before 'a'.
            int t = y - (s.charAt(n - 1 - i) + z);
            if ((x + t) * 435 < z) {
                int sh = x & 31;
                t -= x >>> sh;
                x -= z >> sh ^ (x ^ x);
            } else {
                z -= Integer.rotateLeft(t, z & 31);
            }
            x = (x ^ t) - x * t;
            for (int k = 0; k < 2; k++) {
                t -= (z | t) ^ z & 0x119;
            }
            y = t - (x >> (t & 31));
            // Sign-cleared value modulo 7 picks the slot and each character adds 1 to 4; a masked
            // value of 23 adds to slot 2.
            counts[((Integer.rotateLeft(z, 30) + y ^ x) & 0x7fff_ffff) % 7] += (y & 3) + 1;
        }
        return counts;
    }

    /** prefix map keys variant again returning a fresh map and not touching input */
    public java.util.Map<String, String> prefixMapKeysThird(java.util.Map<String, String> inMap, String prefix) {
        int x = seed;
        int y = Integer.reverse(x);
        int z = 616082990;
        y = y ^ 0x24b8ae2e;
        java.util.Map<String, String> outm = new java.util.LinkedHashMap<>();
        // Null input map yields an empty result at once.
        if (inMap == null) return outm;
        if (prefix == null) prefix = "";
        for (java.util.Map.Entry<String, String> e : inMap.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int v = y - ((y | x) ^ y & 0x27d);
            int code;
            // Keys whose hash differs from the mixed test value have the byte-reversed hash folded
            // into x; otherwise a seed-based code is used.
            if ((Integer.bitCount(x) ^ z) != hc) {
                v -= (seed ^ x) + (v ^ hc);
                code = Integer.reverseBytes(hc);
            } else {
                code = seed ^ z;
            }
            x = x ^ code;
            int w = v + ((v >>> (x & 31)) - (x + z));
            z = z - (z * z + ((w | w) ^ w & 0x34b)) + (x - w);
            y = w * z;
            int zz = 3;
            while (zz-- > 0) {
                if ((z + z) * 43 < x) {
                    x -= (y ^ x) + (z - z);
                } else {
                    y += (x | zz) ^ x & 0x1e7;
                }
            }
            // New key is prefix, key text and the full mixed int in hex; a later entry with the
            // same new key replaces the earlier one.
            String mk = prefix + k + Integer.toHexString(Integer.rotateLeft(z, 15) + y ^ x);
            outm.put(mk, String.valueOf(e.getValue()));
        }
        return outm;
    }

}
