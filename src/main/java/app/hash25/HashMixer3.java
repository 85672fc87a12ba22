/*
 * Provides many independent, deterministic mixing routines. They turn strings, int, long, byte and
 * double arrays, int matrices, maps and plain ints into chunk lists, packed long hashes, bucket
 * maps, match indices, derived arrays and long sequences. Each routine sets up a few local int
 * state variables from the seed field, sometimes combined with a key, target or length argument.
 * It then walks its input one element at a time, folding each element into that state with shifts,
 * rotations, xors and wrapping multiplications, and derives its outputs from the evolving state.
 * No routine writes a field, so seed is the only state shared between calls and calls need no
 * particular order. Input sizes are capped, and a null string, array or map argument is handled as
 * empty.
 */
package app.hash25;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tokenizer and lightweight hashing utilities.
 */
public final class HashMixer3 {
    /**
     * Every routine derives its starting state from this public, non-final value and none writes
     * it, so assigning a new seed between calls changes every later result.
     */
    public int seed = 304004;
    public final long modulus = 261179612L;

    // Splits the first 64 chars into chunks at hash-chosen boundaries
    public String[] tokenize(String text) {
        // x, y and z form the rolling state. Each character updates all three, and the chunk
        // boundary test reads all three, so a character influences every later split decision.
        int x = seed;
        int ones = Integer.bitCount(x);
        int y = 261179950;
        int z = ones ^ 0xf914a2e;

        // A null text is treated as empty, so the loop never runs and an empty array is returned.
        String src = text == null ? "" : text;
        // Only the first 64 characters are processed; a 100-character input yields chunks covering
        // indices 0 to 63 only.
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int t = x - (Integer.rotateLeft(z, seed & 0x1f) ^ x >>> (ch & 0x1f));
            z = t + ch;
            int u = t + ((z ^ z) - (y - ch)) + (z >>> (z & 0x1f));
            y += ((u | u) ^ u & 0x3b5) + (z + seed) * 31;
            int w;
            if (y + seed > z) {
                z += u - u ^ y - seed;
                w = (u + ch) * 805;
            } else {
                w = (z << (seed & 0x1f)) - (z - u);
            }
            x = u + w;

            // The character is appended before the boundary test, so it closes the chunk it
            // belongs to when the test fires.
            buf.append(ch);
            // A chunk ends whenever the low two bits of the mixed state are both zero. For
            // "abcdef" with the test firing after 'b' and 'e', the chunks are "ab", "cde" and "f".
            if (((Integer.rotateLeft(y, 18) ^ x ^ z) & 3) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Flushes the trailing characters after the last boundary, so the chunks concatenated
        // always reproduce the processed prefix with no character lost.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    // Deterministic chained mixing for a single int
    public int mixInt(final int v) {
        // A fresh instance of the mixer from the sibling package is created on every call, and its
        // mixSingle result, rather than v itself, seeds all later steps.
        app.hash105.HashMixer3 mix105 = new app.hash105.HashMixer3();
        int q = mix105.mixSingle(v);

        int x = seed ^ q;
        int y = Integer.bitCount(x) ^ 0xf914b8b;
        int z = q * x ^ 0xf914b8b;
        int sum = y + z;
        int w = x ^ sum;
        // The selector (y ^ z) & 3 is 0 to 3; values 2 and 3 both fall to the default branch.
        switch ((y ^ z) & 3) {
            case 0:
                w ^= (y + w) * 25;
                break;
            case 1:
                z -= (z + w) * 859;
                break;
            default:
                z *= w;
                z -= sum * 809;
                break;
        }
        // The arithmetic shift by the low five bits of seed keeps the sign of z; with seed & 0x1f
        // equal to 0 the shift leaves z unchanged.
        int r = z >> (seed & 0x1f);
        int s = w & 0x1f;
        int p = y >> s ^ r;
        int u = w ^ (z + z ^ Integer.rotateRight(w, s));
        int t = p + u - Integer.rotateRight(u, u & 0x1f);
        // Parses as (rotateLeft(z, 29) + p) ^ t, because addition binds tighter than xor.
        return Integer.rotateLeft(z, 29) + p ^ t;
    }

    // Derives up to 32 ints and insertion-sorts them
    public int[] sortInts(int[] input, boolean descending) {
        int x = seed;
        Integer.reverseBytes(x);
        // The output length is the input length capped at 32; a null input gives an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            x -= (x | 0xf914ba4) ^ x & 0x19;
            int t = x << (seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                int u = x + (Integer.reverse(seed) ^ 0xf914ba4);
                x = u - (261180324 >>> (u & 0x1f));
            }
            int w = t + ((x | t) ^ x & 0x306 ^ (seed ^ x));
            // The derived value is written at the same position, and the sort below then reorders
            // the whole array.
            arr[i] = Integer.rotateLeft(261180324, 12) + w ^ x;
        }
        // Insertion sort in place. With descending false, larger earlier entries shift right, so
        // [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3]. Strict comparisons keep equal values in
        // their original relative order.
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            // Choosing descending only flips the comparison: entries smaller than the key move
            // right instead of larger ones.
            while (j >= 0 && (descending ? (arr[j] < key) : (arr[j] > key))) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    // Compute cumulative long array from inputs
    public long[] accumulateLongs(int[] data) {
        int x = seed;
        int ones = Integer.bitCount(x);
        int y = 261180179;
        int z = ones ^ 0xf914b13;

        // Null input yields an empty array, and at most 32 elements are read.
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        // The running total lives in a long and wraps on overflow.
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = x + (z * z + (z ^ Integer.reverse(x)));
            if (((seed | y) ^ y & 0x255) != y) {
                x = t - Integer.rotateRight(y, v & 0x1f);
            } else {
                x = Integer.rotateLeft(y, v & 0x1f);
            }
            Integer.rotateRight(y, x & 0x1f);
            z = y >> (seed & 0x1f);
            y -= x * z;

            // Packs the mixed int into the high 32 bits and y's bits, read unsigned, into the low
            // 32 bits. This works because & binds tighter than ^ and the shift applies to the
            // already-widened long. The packed value is then added to the running total.
            acc += (long) (Integer.rotateLeft(y, 26) - z ^ x) << 32 ^ y & 0xffffffffL;
            // Each slot holds the running sum so far; packed values 10 and 20 give [10, 30].
            out[i] = acc;
        }
        return out;
    }

    // Groups mixed values into 16 hash buckets, sorted by bucket
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        // The state x, y, z is carried from element to element, so the bucket chosen for a value
        // depends on every earlier element too.
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int y = 261179734;
        int z = rev ^ 0xf914956;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // The TreeMap keeps bucket keys in ascending order for iteration. Only buckets that
        // received a value appear, so an empty or null input returns an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            y += x >> (y & 0x1f);
            z = (x >>> (v & 0x1f)) + (z ^ y - y ^ seed);
            int p = 2;
            do {
                z += Integer.reverse(z) ^ y ^ y + y;
                x ^= (Integer.bitCount(p) ^ y) - Integer.rotateRight(y, seed & 0x1f);
            } while (--p > 0);
            // Masking with 0x7fffffff clears the sign bit before the remainder, so the bucket is
            // always 0 to 15. A mixed value of -1 becomes 2147483647, which lands in bucket 15.
            int bucket = ((Integer.rotateLeft(y, 17) ^ x ^ z) & 0x7fffffff) % 16;
            // Each bucket's list is created the first time that bucket is hit and then reused, so
            // values keep input order within a bucket.
            List<Integer> bag = buckets.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                buckets.put(bucket, bag);
            }
            // The stored entry is the input xored with the current z, not the raw input.
            bag.add(Integer.valueOf(v ^ z));
        }
        return buckets;
    }

    // Linear scan; returns the last index whose derived hash equals the target, else -1
    public int findIndex(int[] values, int target) {
        // The target is mixed into the starting state, so the same array checked against two
        // targets runs through two different state sequences.
        int x = seed ^ target;
        int rev = Integer.reverseBytes(x);
        int y = 261179719;
        int z = rev ^ 0xf914947;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when the array is null or empty or when no position matches.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = z ^ (y ^ z) - (z - y);
            int r = 3;
            do {
                int t = y + (Integer.reverseBytes(p) ^ x);
                y = t ^ (Integer.rotateRight(x, p & 0x1f) ^ t - t);
            } while (--r > 0);
            y += p * v;
            x = x + y ^ ((v | y) ^ y & 0x1cd);
            z = p >>> (x & 0x1f);

            // idx is overwritten on every match, so the last matching position wins; matches at 2
            // and 5 return 5.
            if ((Integer.rotateLeft(y, 27) - z ^ x) == target) idx = i;
        }
        return idx;
    }

    // Groups mixed values into 12 hash buckets in insertion order
    public Map<Integer, List<Integer>> bucketByModulo12(int[] data) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 261179621;
        int z = rev ^ 0xf9148e5;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // The LinkedHashMap orders bucket keys by the first element that reached each bucket, not
        // by bucket number.
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int p = y ^ (Integer.reverseBytes(v) ^ x) + Integer.rotateLeft(x, z & 0x1f);
            x = x + (z << (seed & 0x1f)) ^ seed + p;
            z = (p ^ v) + (Integer.reverseBytes(0) ^ p);
            int q = p ^ Integer.rotateLeft(z, v & 0x1f);
            if (x >>> (seed & 0x1f) > x) {
                y = q + (x - seed);
                x += Integer.rotateLeft(y, seed & 0x1f) - y * z;
            } else {
                y = q ^ (z ^ x);
            }
            // The sign bit is cleared before taking the remainder, so the bucket is 0 to 11;
            // 2147483647 gives bucket 7.
            int b = ((Integer.rotateLeft(y, 5) - z ^ x) & 0x7fffffff) % 12;
            List<Integer> lst = m.get(b);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                m.put(b, lst);
            }
            // Stores the input xored with the current z; values within a bucket keep input order.
            lst.add(Integer.valueOf(v ^ z));
        }
        return m;
    }

    // Linear scan returns last index matching a predicate
    public int searchIndex(int[] nums, int target) {
        // Starting from seed ^ target makes the whole state sequence depend on the target being
        // searched for.
        int x = seed ^ target;
        int rev = Integer.reverseBytes(x);
        int y = 261180378;
        int z = rev ^ 0xf914bda;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int p = x ^ ((y | x) ^ y & 0x96) - (x + seed);
            y = y + v ^ (z + v) * 823;
            if ((Integer.reverseBytes(seed) ^ y) == y) {
                y = y ^ z ^ (z ^ z);
                z >>>= v & 0x1f;
            } else {
                p -= Integer.rotateLeft(z, p & 0x1f);
            }
            x = p & 0x3d ^ (p | v);

            // The selector is ((y + y) * 701) & 3, so it is 0 to 3; values 2 and 3 share the
            // default branch.
            switch ((y + y) * 701 & 3) {
                case 0:
                    z ^= (v + z) * 821 ^ x * v;
                    break;
                case 1:
                    z ^= Integer.rotateLeft(x, seed & 0x1f);
                    break;
                default:
                    x = z - seed - (x + y);
                    break;
            }

            // A later match overwrites an earlier one, so the last matching index is returned, or
            // -1 when nothing matches or the input is null or empty.
            if ((Integer.rotateLeft(y, 17) - z ^ x) == target) idx = i;
        }
        return idx;
    }

    // Split text by a simple hash to produce deterministic token groups
    public String[] splitByHash(String text) {
        int x = seed;
        Integer.reverseBytes(x);
        // Null text is handled as empty and only the first 64 characters are read.
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.bitCount(x);
            // p starts from the character scaled by the constant, so the current character feeds
            // into q and into the boundary test through r.
            int p = 261180181 * c;
            for (int j = 0; j < 2; j++) {
                p += 261180181 * x;
            }
            int q = x ^ ((seed + 261180181) * 457 ^ (p + c) * 133);
            int r = p + p * 261180181;
            x = q ^ 261180181 - r - r * 261180181;
            cur.append(c);

            // A token closes when bits 1 and 2 of the mixed value are both zero; bit 0 plays no
            // part in the decision.
            if (((Integer.rotateLeft(261180181, 20) ^ x ^ r) & 6) == 0) {
                tokens.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Appends any characters left after the last boundary, so the tokens joined together equal
        // the processed prefix.
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[0]);
    }

    // Splits the first 64 chars into chunks at hash-chosen boundaries
    public String[] splitTokens(String input) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int y = 261180287;
        int z = rev ^ 0xf914b7f;
        // A null input becomes empty, yielding an empty array; at most 64 characters are read.
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = x ^ Integer.rotateRight(z, x & 0x1f) - x * c;
            int r = p & 0x1f;
            z = Integer.rotateRight(z, r) ^ Integer.rotateLeft(y, r);
            x = p - ((y ^ z) + (Integer.reverseBytes(p) ^ z));
            // Picks between two update paths by comparing z - x with x using signed, wrapping
            // arithmetic.
            if (z - x < x) {
                y = (seed | x) ^ x & 0x362;
                x -= x ^ y ^ (Integer.bitCount(c) ^ y);
            } else {
                z += (x >> (seed & 0x1f)) - (y - c);
            }
            buf.append(c);
            // A part ends only when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(y, 15) + z ^ x) & 7) == 0) {
                parts.add(buf.toString());
                buf.setLength(0);
            }
        }
        // The leftover buffer becomes the final part, so the parts always concatenate back to the
        // processed characters.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[0]);
    }

    // Keyed transform of up to 32 bytes
    public byte[] transformBytes(byte[] data, int k) {
        // The key and the seed are combined up front, so the same bytes under different keys start
        // from different states.
        int x = k ^ seed;
        int rev = Integer.reverseBytes(x);
        int y = 261180216;
        int z = rev ^ 0xf914b38;
        // The output length matches the input length capped at 32; null input gives an empty
        // array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            x -= (y | y) ^ y & 0x261;
            // b is sign-extended to int here, so byte values 128 to 255 enter the arithmetic as
            // -128 to -1.
            int p = z + (y - b - (z - seed));
            // The selector is 0 to 3 after masking, and 2 and 3 share the default branch.
            switch (Integer.rotateRight(x, y & 0x1f) & 3) {
                case 0:
                    y -= Integer.reverse(x) ^ x;
                    break;
                case 1:
                    y -= Integer.bitCount(b) ^ p;
                    break;
                default:
                    p -= (p + y) * 575;
                    break;
            }
            int q = p + (Integer.rotateLeft(x, seed & 0x1f) + (x + y) * 231);
            z = q - (y + q);
            // Narrowing to byte keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 21) ^ x ^ z);
        }
        return out;
    }

    // Counts trimmed tokens, each suffixed with a hash-derived hex digit
    public Map<String, Integer> countTokens(String[] tokens) {
        int x = seed;
        int rev = Integer.reverse(x);
        int y = 261180261;
        int z = rev ^ 0xf914b65;
        // At most 32 tokens are counted; a null array gives an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        // The LinkedHashMap keeps keys in the order they were first produced.
        Map<String, Integer> cnt = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            if (t != null) t.hashCode();
            int p = x - ((y | z) ^ y & 0x35c ^ (seed + y) * 131);
            for (int j = 0; j < 4; j++) {
                if ((y + z) * 697 != 3)
                    y ^= Integer.lowestOneBit(seed);
                else
                    p ^= y * y + (z >>> (j & 0x1f));
            }
            // Subtraction binds tighter than &, so the selector is (z - p) & 3, in the range 0 to
            // 3.
            int selector = z - p & 3;
            switch (selector) {
                case 0:
                    p -= Integer.rotateRight(z, p & 0x1f) ^ (Integer.highestOneBit(p) ^ y);
                    break;
                case 1:
                    p -= p ^ z;
                    break;
                case 2:
                    p ^= (Integer.reverse(z) ^ p) - Integer.rotateLeft(p, z & 0x1f);
                    break;
                case 3:
                    y ^= Integer.rotateLeft(z, seed & 0x1f);
                    break;
                default:
                    z -= (seed | y) ^ y & 0x25e;
                    break;
            }

            y ^= (p | z) ^ p & 0x307;
            x = p + (p ^ p ^ y - p);
            // The suffix is the mixed value masked to 0 to 31, written in lowercase hex, so it is
            // one or two characters. For a mask of 26 the token " ab " becomes "ab1a". A null
            // token contributes only the suffix.
            String kstr = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(y, 31) + z ^ x) & 0x1f);
            // Counting starts at 1 for a new key and increments by 1 each time the same key is
            // produced again.
            Integer cur = cnt.get(kstr);
            if (cur == null) cur = 0;
            cnt.put(kstr, cur + 1);
        }
        return cnt;
    }

    // Keyed transform of up to 32 bytes
    public byte[] encryptBytes(byte[] in, int k) {
        // The key is xored with the seed so the key changes the entire byte stream.
        int x = k ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xf914c00;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte val = in[i];
            // val is sign-extended before the multiplication, so the byte's sign affects p.
            int p = x + ((seed | x) ^ x & 0x1e5 ^ x * 261180416)
                    + (val * 261180416 ^ (Integer.lowestOneBit(y) ^ 0xf914c00));
            int r = p & 0x1f;
            y -= (y + y) * 27 - (261180416 << r);
            x = p - (261180416 + y ^ Integer.rotateRight(p, r));

            // Only the low eight bits of the mixed value survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(261180416, 18) - y ^ x);
        }
        return out;
    }

    // Combines up to 16x16 matrix cells, each row read backwards, into a single hash
    public long hashMatrix(int[][] matrix) {
        // x, y and h are carried across every cell of every row, so the result depends on cell
        // order.
        int x = seed;
        int ones = Integer.bitCount(x);
        int h = 261180233;
        int y = ones ^ 0xf914b49;
        // At most 16 rows are read, and a null matrix skips the loop and returns the packing of
        // the initial state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without touching the state, so they contribute nothing.
            if (row == null) continue;
            // Each row uses its own length, capped at 16, so jagged rows work.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read from the right end of each row toward the left.
                int v = matrix[i][cols - 1 - j];
                int r = y & 0x1f;
                switch (Integer.rotateRight(h, r) & 3) {
                    case 0:
                        y ^= y;
                        y += h ^ x;
                        break;
                    case 1:
                        x = Integer.rotateRight(y, v & 0x1f);
                        break;
                    case 2:
                        y += h << r;
                        break;
                    case 3:
                        x ^= x >>> (seed & 0x1f) ^ x - v;
                        break;
                    default:
                        y -= y ^ v;
                        break;
                }
                int w = (y | y) ^ y & 0x1f7;
                if (y <= w)
                    x -= y >> (y & 0x1f);
                else
                    w += (y >>> (w & 0x1f)) + (w ^ x);
                y ^= (Integer.lowestOneBit(seed) ^ y) - seed * x;
                h = (w >> (w & 0x1f)) + (Integer.lowestOneBit(v) ^ x);
            }
        }
        // Packs the final mixed int into the high 32 bits and h, read unsigned, into the low 32
        // bits.
        return (long) (Integer.rotateLeft(h, 5) + y ^ x) << 32 ^ h & 0xffffffffL;
    }

    // Splits the reversed first 64 chars into chunks at hash-chosen boundaries
    public List<String> splitChunks(String input) {
        int x = seed;
        int ones = Integer.bitCount(x);
        int h = 261179800;
        int y = ones ^ 0xf914998;
        // Null input becomes empty; at most 64 characters are taken.
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // The three-slot scratch array is rebuilt for each character.
            int[] stk = new int[3];
            // Reads the first n characters from last to first; a 100-character string is read from
            // index 63 down to 0, never from the tail.
            char ch = s.charAt(n - 1 - i);

            x -= y << (ch & 0x1f);
            h += h - seed;

            stk[0] = x * ch;
            stk[1] = (seed | x) ^ x & 0x26;
            stk[2] = (y | ch) ^ y & 0x25;

            for (int j = 0; j < 3; j++) {
                x -= h - stk[j] - (h ^ h);
            }
            y ^= (y >> (y & 0x1f)) + ((h | y) ^ h & 6);

            // Characters are appended in reversed order, so the chunks joined together spell the
            // processed prefix backwards.
            cur.append(ch);
            // A chunk ends when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(h, 26) + y ^ x) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Combines up to 16x16 matrix cells into a single hash
    public long hashMatrixLong(int[][] matrix) {
        int x = seed;
        int ones = Integer.bitCount(x);
        int h = 261180499;
        int y = ones ^ 0xf914c53;
        // Caps rows at 16 and skips null rows, like the other matrix digests.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Unlike the digest above, cells are read left to right.
                int v = matrix[i][j];

                for (int k = 0; k < 4; k++)
                    x += (y | h) ^ y & 0x18f ^ h >>> (h & 0x1f);

                for (int k = 4; k > 0; k--) {
                    int d;
                    if ((x ^ k) <= y) {
                        d = h ^ h;
                    } else {
                        h ^= x;
                        d = Integer.reverseBytes(k) ^ y;
                    }
                    h -= d;
                }

                x = (Integer.reverse(seed) ^ x) + (y + v) * 85 ^ Integer.rotateLeft(h + (x + x), y & 0x1f);
                // h is rebuilt from the current cell's highest set bit and y, so each cell resets
                // part of the state instead of only accumulating.
                h = Integer.highestOneBit(v) ^ y;
            }
        }
        // The high half holds the final mix and the low half holds h unsigned.
        return (long) (Integer.rotateLeft(h, 4) - y ^ x) << 32 ^ h & 0xffffffffL;
    }

    // Linear scan; returns the last index whose derived hash equals the key, else -1
    public int locateIndex(int[] arr, int key) {
        // The key seeds the state, so the scan depends on the key as well as the values.
        int x = seed ^ key;
        int rev = Integer.reverseBytes(x);
        int y = 261179718;
        int z = rev ^ 0xf914946;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = (z ^ x + v + (x - v)) - (y ^ v);
            z = x + y ^ x * y ^ (Integer.reverseBytes(p) ^ x) - (p & 0x1b8 ^ (p | x));
            // The selector is 0 to 3 after masking.
            switch (Integer.rotateLeft(z, y & 0x1f) & 3) {
                case 0:
                    x -= z - seed;
                    break;
                case 1:
                    z += (x | z) ^ x & 0x3ca;
                    break;
                case 2:
                    x = Integer.reverseBytes(v) ^ z;
                    break;
                case 3:
                    x ^= Integer.rotateLeft(y, x & 0x1f);
                    break;
                default:
                    y -= y * z + ((v | y) ^ y & 0x54);
                    break;
            }
            if ((Integer.reverse(y) ^ x) >= y)
                y = (seed | z) ^ z & 0x131;
            else
                x -= Integer.rotateLeft(x, y & 0x1f) + ((x | z) ^ x & 0x2c5);

            // The last index whose mixed value equals key is kept; -1 is returned if none matches.
            if ((Integer.rotateLeft(y, 18) - z ^ x) == key) out = i;
        }
        return out;
    }

    // Map transformer: prefix each key and append a computed hex token
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        // x, y and h carry across entries, so the suffix for a key depends on its position and on
        // every entry before it.
        int x = seed;
        int ones = Integer.bitCount(x);
        int h = 261180181;
        int y = ones ^ 0xf914b15;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map, and a null prefix becomes the empty string.
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String k = String.valueOf(e.getKey());
            for (int i = 0; i < 4; i++) {
                if (h * y > h) {
                    x ^= Integer.bitCount(x);
                } else {
                    x -= (x | i) ^ x & 0x314 ^ seed * h;
                }
            }
            int p = h - (x + x);
            int q = p ^ (p + y) * 615;
            y -= Integer.rotateLeft(x, seed & 0x1f) ^ y << (x & 0x1f);
            h = q + Integer.rotateLeft(y, seed & 0x1f);
            // The suffix is the mixed int in lowercase hex without leading zeros; 255 gives "ff",
            // so prefix "p_" and key "id" make "p_idff". Values pass through String.valueOf, so
            // null becomes "null", and if two generated keys coincide the later put replaces the
            // earlier entry.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 13) + y ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Deterministic sequence of up to 64 longs
    public List<Long> generateLongs(int length) {
        // The raw length seeds x before clamping, so lengths 64 and 100 both give 64 elements but
        // start from different states.
        int x = seed ^ length;
        int ones = Integer.bitCount(x);
        int h = 261179988;
        int y = ones ^ 0xf914a54;
        List<Long> out = new ArrayList<Long>();
        // The length is clamped to 0 to 64; a negative length gives an empty list.
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            x *= y;
            for (int j = 4; j > 0; j--) {
                int r = j & 0x1f;
                if (Integer.rotateLeft(h, r) <= h)
                    x ^= x << (y & 0x1f);
                else
                    y = y >> r ^ (seed ^ x);
            }

            if (x * y > i) {
                x += h * h - (h + x);
                h -= seed * x;
            } else {
                y -= (x | h) ^ x & 0x1bd;
            }

            y += y + h - Integer.rotateRight(h, x & 0x1f);
            h = (seed | x) ^ x & 0x3d3;

            // Each element packs the mix into the high 32 bits and h, read unsigned, into the low
            // 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 2) ^ x ^ y) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    // Digest of up to 32 longs, read from last to first
    public long digestLongs(long[] arr) {
        int x = seed;
        int rev = Integer.reverse(x);
        int h = 261179785;
        int y = rev ^ 0xf914989;
        // At most 32 values are digested; null gives the digest of the initial state.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the array from the last capped element back to the first.
            long val = arr[n - 1 - i];
            // Folds the 64-bit value to 32 bits by xoring its high and low halves, the same fold
            // Long.hashCode uses.
            int m = (int) (val ^ val >>> 32);
            int p = y + (y ^ y);
            int q = p ^ Integer.rotateLeft(h, x & 0x1f) - p * x;
            for (int j = 0; j < 3; j++) {
                q = (x | x) ^ x & 0x36 ^ x >> (m & 0x1f);
                x -= (q >> (x & 0x1f)) - ((h | x) ^ h & 0x141);
            }
            int r = q - h;
            y = r - r;
            int s = h - (Integer.reverse(m) ^ h);
            h = s ^ (seed ^ y) - (s - y);
        }
        // The result packs the final mix over h, which is read as unsigned.
        return (long) (Integer.rotateLeft(h, 10) ^ x ^ y) << 32 ^ h & 0xffffffffL;
    }

    // Maps up to 32 ints to derived ints
    public int[] mixArray(int[] arr) {
        int x = seed;
        int ones = Integer.bitCount(x);
        int h = 261180393;
        int y = ones ^ 0xf914be9;
        // The output length is the input length capped at 32; null gives an empty array.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // A fresh three-slot scratch array is built per element from the current state.
            int[] parapet = new int[3];
            y += (y + seed) * 835;
            parapet[0] = (seed | x) ^ x & 0x1d7;
            parapet[1] = y << (x & 0x1f);
            parapet[2] = x ^ h;
            for (int k = 0; k < 3; k++) h ^= (x ^ y) - (parapet[k] + y);
            for (int k = 2; k > 0; k--) {
                y = Integer.rotateLeft(h, y & 0x1f);
                h += seed * y;
            }

            x += h;
            // The input enters through its bit-reversed form, and the result updates h for the
            // next element too.
            h -= Integer.reverse(v) ^ h ^ x * h;
            // State is chained across elements, so equal inputs at different positions can map to
            // different outputs.
            out[i] = Integer.rotateLeft(h, 24) ^ x ^ y;
        }
        return out;
    }

    // Histogram builder (returns 9 weighted bucket counts)
    public int[] histogramHash(String s) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int h = 261180072;
        int y = rev ^ 0xf914aa8;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        // Nine bins, all zero at the start; null or empty text returns all zeros.
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            x -= (Integer.reverseBytes(c) ^ y) + ((h | y) ^ h & 0x3dc);
            int p = y + (((x | seed) ^ x & 0x1be) + ((c | x) ^ x & 0x291));
            h = h * h ^ seed + p;
            Integer.reverseBytes(x);
            for (int j = 0; j < 2; j++) {
                p = x * x;
            }
            for (int j = 1; j > 0; j--) {
                int k = j - 1;
                if (p + x < k)
                    p -= ((x | p) ^ x & 0x3da) - Integer.rotateRight(p, seed & 0x1f);
                else
                    x ^= p * h ^ p - k;
            }
            int r = Integer.rotateLeft(p, x & 0x1f);
            y = r - h * r;
            // The bin is the mixed value with its sign bit cleared, modulo 9 (2147483647 lands in
            // bin 1). Each character adds a weight of (y & 3) + 1, so 1 to 4, which makes the
            // total between n and 4n.
            hist[((Integer.rotateLeft(h, 29) - y ^ x) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return hist;
    }

    // Hashes the reversed first 64 chars with a key
    public int hashString(String s, int x) {
        // The key argument is xored with seed, so different keys give different results for the
        // same text.
        int u = x ^ seed;
        int ones = Integer.bitCount(u);
        int h = 261180555;
        int y = ones ^ 0xf914c8b;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            // Walks the first n characters from the last of them back to index 0.
            char c = str.charAt(n - 1 - i);

            // The selector ((u + c) * 31) & 3 depends on the character, so characters steer which
            // update runs.
            switch ((u + c) * 31 & 3) {
                case 0:
                    h = (y ^ u) + (y >> (h & 0x1f));
                    break;
                case 1:
                    Integer.highestOneBit(h);
                    break;
                case 2:
                    Integer.rotateRight(u, c & 0x1f);
                    break;
                case 3:
                    Integer.highestOneBit(y);
                    break;
                default:
                    u -= (h + h) * 211 + (h + u);
                    break;
            }

            Integer.rotateRight(u, u & 0x1f);
            u -= u - seed;
            for (int j = 0; j < 4; j++) {
                h -= u - seed;
                u -= u + u;
            }
            h += h ^ u;
            y = u * c;
        }
        // Parses as (rotateLeft(h, 10) - y) ^ u.
        return Integer.rotateLeft(h, 10) - y ^ u;
    }

    // Running difference of per-element mixes
    public long[] cumulativeXor(int[] arr) {
        int x = seed;
        int ones = Integer.bitCount(x);
        int h = 261180257;
        int y = ones ^ 0xf914b61;
        // Caps the input at 32 elements; null gives an empty array.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = h ^ (x + y) * 511;
            int q = y - (y + y) * 657;
            // The selector is 0 to 3. No case handles 0, so for that value x keeps its previous
            // value.
            switch ((p ^ q) & 3) {
                case 1:
                    x += seed * x;
                    break;
                case 2:
                    Integer.reverse(q);
                    break;
                case 3:
                    x ^= Integer.rotateLeft(q, p & 0x1f) ^ seed * p;
                    break;
            }
            y = x << (seed & 0x1f) ^ (v + p) * 671;
            h = p ^ (x ^ x);
            // The packed long is subtracted from the running total, so each slot is the negated
            // running sum: packed values 5 and 3 give [-5, -8].
            acc -= (long) (Integer.rotateLeft(h, 5) ^ x ^ y) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Mixes a gcd of two hash-adjusted magnitudes with a hash of both ints
    public long gcdMix(int a, int b) {
        // The initial x is xor-symmetric in a and b, but later steps use a alone, so swapping the
        // arguments can change the result.
        int x = a ^ b ^ seed;
        int ones = Integer.bitCount(x);
        int h = 261180012;
        int y = x ^ Integer.rotateLeft(x, seed & 0x1f) - ((ones ^ 0xf914a6c) + x) * 913;
        int z = (seed + y) * 529;
        for (int k = 4; k > 0; k--) {
            y -= (Integer.highestOneBit(h) ^ z) - (z - z);
            h ^= Integer.rotateRight(z, y & 0x1f);
        }
        int w = z - (h + h);
        switch ((w + seed) * 637 & 3) {
            case 0:
                y -= h + y + (h + w);
                break;
            case 1:
                h ^= seed + h;
                break;
            case 2:
                y ^= seed + w;
                break;
            case 3:
                h ^= w + a;
                break;
            default:
                y ^= w << (seed & 0x1f) ^ (y ^ w);
                break;
        }
        int c = h + ((Integer.reverse(h) ^ h) + Integer.rotateRight(h, h & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus a byte of y makes ax at least 1.
        long ax = Math.abs((long) a) + (y & 0xff) + 1L;
        // ay also gets at least 1 added, so the Euclid loop below always starts with two positive
        // operands.
        long ay = Math.abs((long) b) + (c & 0xff) + 1L;
        long t;
        // Euclid's algorithm: with ax 9 and ay 6 the remainders go 3 then 0, leaving ax = 3 as the
        // gcd.
        while (ay != 0) {
            t = ax % ay;
            ax = ay;
            ay = t;
        }
        // The int mix is sign-extended to long when xored with the gcd, so a negative mix sets all
        // of the high 32 bits.
        return ax ^ (y ^ Integer.rotateLeft(c, 28) - w);
    }

    // Small transform: scale doubles (keep signature)
    public double[] scaleDoubles(double[] arr) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int h = 261180543;
        int y = rev ^ 0xf914c7f;
        // The output length is the input length capped at 32; null gives an empty array.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int val = (int) Double.doubleToLongBits(arr[i]);
            int p = x - (y >>> (val & 0x1f));
            y = y + p - (h + h);
            Integer.rotateLeft(h, y & 0x1f);
            for (int j = 0; j < 2; j++) y ^= seed ^ h;
            x = p - (seed + h + h * p);
            h -= val + h;
            // The multiplier is (mix & 0x7f) + 1, which is 1 to 128, divided by |y| + 1, so the
            // factor is positive and the sign is kept. With a mask of 3 and y = -1, 1.5 becomes
            // 3.0. Zero, infinities and NaN stay as they are.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 30) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Scales each double by a hash-derived factor
    public double[] normalizeDoubles(double[] arr) {
        int x = seed;
        int ones = Integer.bitCount(x);
        int h = 261180359;
        int y = ones ^ 0xf914bc7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The low 32 bits of each double's bit pattern drive the state update.
            int val = (int) Double.doubleToLongBits(arr[i]);
            int p = h >>> (val & 0x1f);
            int q = x - (Integer.rotateRight(x, x & 0x1f) ^ p);
            y += (y | seed) ^ y & 0x1fb;
            int r = q ^ seed * q + (Integer.bitCount(y) ^ y);
            int w;
            if ((y ^ y) > y) {
                w = h - (val + r);
                r ^= Integer.rotateRight(r, seed & 0x1f);
            } else {
                w = h - (p + (val + r) * 361);
            }
            x = r - (Integer.rotateRight(r, y & 0x1f) ^ y - r);
            h = w + (Integer.highestOneBit(y) ^ y ^ ((x | x) ^ x & 0x3b6));
            // Same factor shape as the routine above: a 1 to 128 numerator over |y| + 1, always
            // positive, so each value keeps its sign.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 15) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Keyed transform of up to 32 bytes
    public byte[] whitenBytes(byte[] arr, int key) {
        // The key is combined with seed before anything else, so the key affects every output
        // byte.
        int x = key ^ seed;
        int ones = Integer.bitCount(x);
        int h = 261179717;
        int y = ones ^ 0xf914945;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            x += Integer.rotateRight(h, h & 0x1f) + (x - h);
            int p = x ^ y;
            // The selector p & 3 is 0 to 3, and the input byte enters in two of the branches.
            switch (p & 3) {
                case 0:
                    h ^= p + (y + x);
                    break;
                case 1:
                    x += Integer.rotateRight(x, b & 0x1f) ^ b + h;
                    break;
                case 2:
                    h -= y ^ b;
                    break;
                case 3:
                    x -= Integer.rotateLeft(y, b & 0x1f);
                    break;
                default:
                    h ^= h;
                    break;
            }
            y = (h >>> (h & 0x1f)) + (seed + h) * 229;
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h, 21) + y ^ x);
        }
        return out;
    }

    // Splits the reversed first 64 chars into chunks at hash-chosen boundaries
    public List<String> splitWords(String text) {
        int x = seed;
        int rev = Integer.reverse(x);
        int h = 261179912;
        int y = rev ^ 0xf914a08;
        // Null text becomes empty; only the first 64 characters are read.
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 down to 0, so the pieces spell the processed
            // prefix backwards.
            char c = s.charAt(n - 1 - i);
            if (((x | seed) ^ x & 0x2ab) <= x) {
                int q = y ^ (seed ^ h ^ Integer.rotateRight(x, c & 0x1f));
                y = q + (Integer.reverse(q) ^ h);
            } else {
                h += Integer.rotateLeft(y, x & 0x1f);
            }
            x -= (y ^ x) + x * y;
            int t = h ^ h + x;
            Integer.rotateRight(t, t & 0x1f);
            for (int j = 0; j < 4; j++) {
                t += x >> (y & 0x1f) ^ (x ^ y);
            }
            h = t + ((seed + y) * 515 - (t + t) * 759);
            cur.append(c);
            // A piece ends when bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(h, 15) + y ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Whatever follows the last split becomes the final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Splits the reversed first 64 chars into chunks at hash-chosen boundaries
    public List<String> splitSegments(String text) {
        int x = seed;
        Integer.reverse(x);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int h = 261180300;
        for (int i = 0; i < n; i++) {
            // Reads the processed prefix backwards, one character per step.
            char c = s.charAt(n - 1 - i);
            int p = h - ((Integer.highestOneBit(x) ^ h) - (h ^ h));
            int q = Integer.bitCount(x) ^ p;
            h = p + (q + p ^ p * x);
            cur.append(c);
            // Splits when bit 1 of q ^ q * q ^ (rotateLeft(h, 2) ^ x) is zero. Here c does not
            // enter the state, so the split points depend only on position and seed.
            if ((2 & (q ^ q * q ^ (Integer.rotateLeft(h, 2) ^ x))) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Trailing characters form the last segment, so no character is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Splits the first 64 chars into chunks at hash-chosen boundaries
    public String[] splitParts(String input) {
        int x = seed;
        int rev = Integer.reverse(x);
        int h = 261180590;
        int y = rev ^ 0xf914cae;
        // Null becomes empty and at most 64 characters are read, front to back.
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = h + ((h | h) ^ h & 0x169 ^ y + y);
            // Compares y ^ p with 23 using signed ints, so any negative result also takes the
            // first branch.
            if ((y ^ p) < 23) {
                int q = (p + y) * 633;
                p = q ^ (Integer.lowestOneBit(seed) ^ q) - x * q;
            } else {
                x += Integer.rotateRight(y, y & 0x1f);
            }
            int r = p - Integer.rotateRight(y, c & 0x1f);
            y ^= (r + x) * 391 + (r - x);
            h = r + ((y | y) ^ y & 0x178);
            x -= h - c ^ y * c;
            cur.append(c);
            // A part ends whenever the mixed value is even.
            if (((Integer.rotateLeft(h, 15) ^ x ^ y) & 1) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Any remaining buffer is flushed as the final part.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    // Mixes a gcd of two hash-adjusted magnitudes with a hash of both ints
    public long gcdBlend(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0xf9149c6;
        int z = 0xf9149c6 ^ Integer.rotateRight(y, 6) + y * a;
        int w = x - (z + y);
        for (int k = 4; k > 0; k--) {
            int r = k - 1;
            if (y + y > y) {
                z -= z >>> (a & 0x1f);
            } else {
                y -= ((w | z) ^ w & 0x373) - (y - r);
            }
        }
        Integer.reverseBytes(seed);
        Integer.rotateRight(w, seed & 0x1f);
        int c = (y | 1) ^ y & 0x104 ^ z;
        int d = (c + a) * 61;
        // Both gcd operands are magnitudes computed in long plus a masked byte plus 1, so they are
        // at least 1 and the loop terminates.
        long ax = Math.abs((long) a) + (d & 0xff) + 1L;
        long ay = Math.abs((long) b) + (c & 0xff) + 1L;
        long t;
        // Standard Euclid loop; it ends with ax holding the gcd of the two adjusted magnitudes.
        while (ay != 0) {
            t = ax % ay;
            ax = ay;
            ay = t;
        }
        // The int mix is widened with sign extension before the xor with the gcd.
        return ax ^ (Integer.rotateLeft(c, 5) + y ^ d);
    }

    // Combines up to 16x16 matrix cells into a single hash
    public long hashGrid(int[][] matrix) {
        int x = seed;
        int ones = Integer.bitCount(x);
        int h = 261180324;
        int y = ones ^ 0xf914ba4;
        // Caps rows at 16; a null matrix returns the packing of the initial state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows leave the state untouched.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read left to right, at most 16 per row.
                int v = matrix[i][j];
                int p = h + ((y + x) * 689 - (Integer.bitCount(h) ^ y));
                int q = y + (x << (y & 0x1f));
                for (int k = 0; k < 3; k++) {
                    if ((q + p) * 687 <= p)
                        x -= (p + x) * 239 ^ p * q;
                    else
                        x = q * p ^ seed * p;
                }
                int r = q - (x >>> (p & 0x1f));
                int w;
                if (((r | p) ^ r & 0x1f4) < x) {
                    p += r * seed;
                    w = seed * p;
                } else {
                    w = r >> (seed & 0x1f);
                }
                h = p - w;
                y = r - ((v + h) * 193 ^ (Integer.reverseBytes(r) ^ h));
            }
        }
        // High 32 bits take the final mix and low 32 bits take h unsigned.
        return (long) (Integer.rotateLeft(h, 20) ^ x ^ y) << 32 ^ h & 0xffffffffL;
    }

    // Deterministic sequence of up to 64 longs
    public List<Long> generateLongSequence(int length) {
        int x = seed ^ length;
        int rev = Integer.reverse(x);
        int h = 261179700;
        int y = rev ^ 0xf914934;
        List<Long> out = new ArrayList<Long>();
        // Same clamp as the other sequences: 0 to 64 elements, with negative lengths giving none.
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // The loop index feeds the rotation, so position affects each element directly, not
            // only through the carried state.
            int p = h + Integer.rotateRight(h, i & 0x1f);
            for (int k = 0; k < 2; k++) {
                y = p ^ x;
                x = x & 0x338 ^ (x | p) ^ (Integer.bitCount(p) ^ x);
            }
            y = (x >>> (y & 0x1f)) + (x ^ seed);
            h = p - (p + x) * 825;
            x = (x + seed) * 485;
            int r = y & 0x1f;
            if (Integer.rotateRight(h, r) == h) {
                int q = h ^ h ^ x >>> r;
                y = q + (q - i ^ Integer.rotateLeft(q, seed & 0x1f));
            } else {
                h -= (x | y) ^ x & 0xb2;
            }
            // Each element packs the mix over h read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 15) - y ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    // Hashes the reversed first 64 chars with a key
    public int hashChars(String s, int key) {
        // The key is xored into seed, so the same text hashes differently under different keys.
        int x = key ^ seed;
        int rev = Integer.reverse(x);
        int h = 261180245;
        int y = rev ^ 0xf914b55;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            // Walks the first 64 or fewer characters from the end back to the start.
            char c = str.charAt(n - 1 - i);
            int p = x - x + y;
            for (int k = 3; k > 0; k--) {
                if (x >> (k & 0x1f) < 12)
                    x -= p - h;
                else
                    h ^= (x >>> (x & 0x1f)) - (h + k) * 901;
            }
            y = p * seed + ((x | x) ^ x & 0x22);
            int q = h * x;
            int r = q + q;
            for (int k = 0; k < 4; k++) {
                if (((r | x) ^ r & 0x2c0) <= r)
                    r ^= (y ^ c) - seed * r;
                else
                    y = Integer.rotateRight(r, y & 0x1f);
            }
            h = r + y;
        }
        // Parses as (rotateLeft(h, 1) - y) ^ x.
        return Integer.rotateLeft(h, 1) - y ^ x;
    }

    // Splits the reversed first 64 chars into chunks at hash-chosen boundaries
    public String[] splitReversed(String text) {
        int x = seed;
        int ones = Integer.bitCount(x);
        int h = 261180225;
        int y = ones ^ 0xf914b41;
        // Null text becomes empty; at most 64 characters are read.
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reverse reading order means the joined parts equal the processed prefix backwards.
            char c = s.charAt(n - 1 - i);
            int p = x + (y + c);
            int q = y - (((h | p) ^ h & 0xfa) - (p >>> (seed & 0x1f)));
            for (int k = 4; k > 0; k--) {
                if (p >> (p & 0x1f) > q)
                    h -= q * p;
                else
                    q += p * q ^ ((p | q) ^ p & 0x3ce);
            }
            y = p - q ^ h - h;
            x = p ^ h;
            Integer.rotateRight(y, (h ^ ((seed + h) * 801 ^ (x ^ c))) & 0x1f);
            h = Integer.rotateRight(y, y & 0x1f) + Integer.rotateLeft(x, c & 0x1f);
            cur.append(c);
            // A part closes whenever bit 1 of the mixed value is zero.
            if (((Integer.rotateLeft(h, 15) ^ x ^ y) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    // Deterministic sequence of up to 64 longs, driven by a descending counter
    public List<Long> reverseSequence(int length) {
        int x = seed ^ length;
        int y = Integer.reverseBytes(x) ^ 0xf9149fc;
        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0 to 64.
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // r counts down from n - 1 to 0, so a length of 3 gives r = 2, 1, 0, and the same step
            // index means different things for different lengths.
            int r = n - 1 - i;
            int p = x ^ 261179900 * r + (Integer.reverseBytes(x) ^ 0xf9149fc);
            int q = y ^ (p << (p & 0x1f)) - (p - seed);
            y = q + ((0xf9149fc | q) ^ 8);
            int w = p & 0x309 ^ (p | seed) ^ (y ^ y);
            switch (y * seed & 3) {
                case 0:
                    w ^= y - seed ^ w - seed;
                    break;
                case 1:
                    y -= (y + 261179900) * 361 ^ (w ^ 0xf9149fc);
                    break;
                default:
                    y += (y | r) ^ y & 0x46;
                    break;
            }
            x = w ^ Integer.rotateLeft(y, r & 0x1f);
            // The low 32 bits of every element are the same constant's bits; only the high half
            // varies from element to element.
            out.add(Long.valueOf((long) (Integer.rotateLeft(261179900, 24) ^ x ^ y) << 32 ^ 261179900 & 0xffffffffL));
        }
        return out;
    }

    // Deterministic sequence of up to 64 longs
    public List<Long> sequenceLongs(int length) {
        int x = seed ^ length;
        int rev = Integer.reverseBytes(x);
        int h = 261179761;
        int y = rev ^ 0xf914971;
        List<Long> out = new ArrayList<Long>();
        // At most 64 elements, and none for a negative length.
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            if (h - x == x)
                x = x - (h + y) ^ (y ^ h);
            else
                Integer.rotateRight(y, seed & 0x1f);
            int k = 3;
            int p;
            do {
                int q = x - x;
                p = q ^ q >>> (h & 0x1f);
            } while (--k > 0);
            h += Integer.highestOneBit(seed) ^ h;
            y = ((h | h) ^ h & 0x1d4) + (p - (p + i));
            // Each element packs the mix into the high half and h, read unsigned, into the low
            // half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 9) + y ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    // Running xor of per-element mixes
    public long[] foldLongs(int[] data) {
        // The state starts from the bit-reversed seed and is carried across elements.
        int rev = Integer.reverse(seed);
        int h = 261180429;
        int y = rev ^ 0xf914c0d;
        // Caps the input at 32 elements; null gives an empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // A fresh three-slot scratch array per element; the loop below leaves p computed from
            // the last slot.
            int[] parts = new int[3];
            int v = data[i];
            int p = h * v;
            int q = y ^ ((p + y) * 897 ^ h - seed);
            int r = (p ^ v) + (q - q);
            parts[0] = Integer.reverse(h) ^ h;
            parts[1] = p - seed;
            parts[2] = r - p;
            for (int k = 0; k < 3; k++) {
                p = (parts[k] + h) * 395;
            }
            y = r - ((seed + p) * 607 + (r >>> (r & 0x1f)));
            if (p * 921 != p)
                y = (y | v) ^ y & 0xd1;
            else
                h -= p;
            // Xors the packed long into the running value, so slot i is the xor of all packed
            // values up to i: A then B gives [A, A ^ B].
            acc ^= (long) (Integer.rotateLeft(h, 30) - y ^ p) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Produces one printable char per input char (up to 64); output depends only on the length
    public String scrambleText(String s) {
        int x = seed;
        int ones = Integer.bitCount(x);
        int h = 261180327;
        int y = ones ^ 0xf914ba7;
        String str = s == null ? "" : s;
        // Output length equals the input length capped at 64, and null gives an empty string.
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            h *= y;
            for (int k = 3; k > 0; k--) {
                if (Integer.rotateRight(h, seed & 0x1f) >= k)
                    y -= Integer.rotateLeft(y, seed & 0x1f);
                else
                    x -= ((x | y) ^ x & 0xa8) - (Integer.lowestOneBit(x) ^ x);
            }
            int p = y * y;
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(y, seed & 0x1f) > 20)
                    y += p * y;
                else
                    y = ((h | p) ^ h & 0x32b) - (seed + h);
            }
            x = p ^ p - h;
            y += h << (x & 0x1f);
            // Maps the low six bits to code points 32 to 95, so every output character is
            // printable ASCII; a masked value of 33 yields 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 30) + y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Deterministic mixing of two ints
    public int mixPair(int a, int b) {
        // The arguments are first folded together with seed, and a is mixed in again separately
        // below.
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xf914b48;
        int z = (0xf914b48 ^ ((x | x) ^ x & 0x15d)) + (y - a ^ Integer.rotateRight(y, y & 0x1f));
        int w = y - ((Integer.bitCount(seed) ^ x) + (y >>> (x & 0x1f)));
        // The selector is 0 to 3; 2 and 3 take the default branch.
        switch ((x + w) * 997 & 3) {
            case 0:
                x += (seed + z) * 99;
                break;
            case 1:
                w -= x + z;
                break;
            default:
                x = (x ^ z) + (z + z);
                break;
        }
        int r;
        // The comparison with 19 is on signed, wrapping ints, so a negative z - w also takes the
        // first path.
        if (z - w < 19) {
            int q = x ^ z ^ x >>> (w & 0x1f) ^ w;
            r = q + Integer.rotateLeft(q, z & 0x1f);
        } else {
            r = Integer.rotateRight(w, seed & 0x1f) + w;
        }
        return r - (z - z) ^ (x + (seed ^ x) ^ Integer.rotateLeft(z, 21));
    }

    // Digest of up to 32 longs, read from last to first
    public long foldLongArray(long[] values) {
        int x = seed;
        int rev = Integer.reverse(x);
        int h = 261180042;
        int y = rev ^ 0xf914a8a;
        // At most 32 values; null gives the digest of the initial state.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads from the last capped element back to the first.
            long val = values[n - 1 - i];
            // Folds high and low halves together into one int, as Long.hashCode does.
            int m = (int) (val ^ val >>> 32);
            if (h * seed == m) {
                x ^= (x + seed) * 393;
                h += seed + x ^ h - y;
            } else {
                x ^= y - x;
            }
            int p = (y + x) * 325;
            int q = p ^ p >> (m & 0x1f);
            y = q ^ (m * q ^ x * x);
        }
        // Packs the final mix over h read unsigned.
        return (long) (Integer.rotateLeft(h, 17) - y ^ x) << 32 ^ h & 0xffffffffL;
    }

    // Groups mixed values into 14 hash buckets in insertion order
    public Map<Integer, List<Integer>> bucketByModulo14(int[] data) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0xf9148e2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // The LinkedHashMap orders buckets by the first element that reached each one.
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int p = (y ^ y) + (261179618 + v) * 749;
            x -= p + seed + (x + v) * 403;
            if (x * 477 >= 29)
                p -= x * x ^ x + x;
            else
                x ^= seed + p + 261179618 * p;
            for (int k = 0; k < 4; k++) {
                x += x << 2;
            }
            y = (p + x) * 783 ^ p * v;
            // The sign bit is cleared before taking the remainder, so buckets run from 0 to 13;
            // 2147483647 maps to bucket 1.
            int b = ((Integer.rotateLeft(261179618, 15) + y ^ x) & 0x7fffffff) % 14;
            List<Integer> lst = m.get(b);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                m.put(b, lst);
            }
            // Stores the input xored with the current y, in input order within each bucket.
            lst.add(Integer.valueOf(v ^ y));
        }
        return m;
    }

    // Derives up to 32 ints and insertion-sorts them
    public int[] sortMixed(int[] input, boolean descending) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int h = 261180205;
        int y = rev ^ 0xf914b2d;
        // Length is the input length capped at 32; null gives an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int p = h + (y << (h & 0x1f));
            x ^= (y << (p & 0x1f)) - (p + x);
            h = p ^ p;
            y = Integer.lowestOneBit(x) ^ h;
            for (int k = 1; k > 0; k--) {
                int r = k - 1;
                if (y + r <= 23)
                    h ^= (h + x) * 347;
                else
                    h = y ^ r;
            }
            int sel = (h + seed) * 493 & 3;
            if (sel == 0) {
                h ^= Integer.highestOneBit(seed) ^ h;
            } else if (sel == 1) {
                x += (seed + y) * 797 - Integer.rotateLeft(x, y & 0x1f);
            } else {
                int r = x & 0x1f;
                h = Integer.rotateRight(h, r) - Integer.rotateLeft(h, r);
            }
            arr[i] = Integer.rotateLeft(h, 7) + y ^ x;
        }
        // Same stable insertion sort as the other sorter, with descending flipping the comparison.
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (arr[j] < key) : (arr[j] > key))) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    // Produces one printable char per input char (up to 64)
    public String encodeText(String s) {
        int x = seed;
        int ones = Integer.bitCount(x);
        int h = 261180108;
        int y = ones ^ 0xf914acc;
        String str = s == null ? "" : s;
        // At most 64 characters, read front to back; null gives an empty string.
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            // c enters only the update of x, which then feeds h, y and the output.
            char c = str.charAt(i);
            y -= (x | seed) ^ x & 0x80 ^ (h ^ h);
            int p = x ^ Integer.rotateLeft(y, seed & 0x1f) + (h ^ y);
            x = (Integer.reverseBytes(h) ^ h) + (p & 0x31d ^ (c | p));
            h = x >> (h & 0x1f);
            parts[0] = (x | seed) ^ x & 0x1b7;
            parts[1] = x - h;
            parts[2] = (seed + h) * 35;
            for (int k = 0; k < 3; k++) {
                y -= ((x | y) ^ x & 0x27e) - (Integer.reverseBytes(parts[k]) ^ x);
            }
            for (int k = 0; k < 4; k++) {
                if (x * k == x)
                    x = (x ^ Integer.lowestOneBit(y)) + y * y;
                else
                    x ^= h >>> (h & 0x1f);
            }
            // The low six bits plus 32 give a printable character from space to underscore.
            sb.append((char) (((Integer.rotateLeft(h, 3) + y ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Deterministic mixing for a single int
    public int scrambleInt(int v) {
        // The input is xored with seed immediately, so seed changes every output.
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0xf914bae;
        int z = 261180334 - (y >>> (x & 0x1f)) ^ Integer.rotateLeft(x, v & 0x1f);
        int w = y - ((z | seed) ^ z & 0x16f ^ x * v);
        // The selector is 0 to 3; a value of 3 takes the default branch.
        switch ((Integer.bitCount(seed) ^ x) & 3) {
            case 0:
                x += (x | x) ^ x & 0xa6 ^ z + z;
                break;
            case 1:
                w = w >> (w & 0x1f) ^ (Integer.lowestOneBit(seed) ^ x);
                break;
            case 2:
                w ^= z * x - (Integer.lowestOneBit(z) ^ w);
                break;
            default:
                z += Integer.rotateLeft(z, seed & 0x1f) + (z + w);
                break;
        }
        int r = Integer.rotateLeft(w, w & 0x1f) ^ Integer.rotateLeft(z, x & 0x1f);
        // v appears again in the final expression, so the input affects the result twice, directly
        // and through the state.
        return x ^ Integer.rotateLeft(z, 17) - (r - v - (z + z) ^ r);
    }

    // Groups mixed values, read from last to first, into 16 hash buckets sorted by bucket
    public Map<Integer, List<Integer>> bucketReversed(int[] data) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0xf914b55;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // The TreeMap iterates buckets in ascending order; only buckets that received values
        // exist.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads the array from the end, so within a bucket the later input values are listed
            // first.
            int v = data[n - 1 - i];
            int p = x - 522360490;
            x = p - ((Integer.highestOneBit(261180245) ^ p) - (Integer.reverseBytes(seed) ^ p));
            for (int k = 0; k < 4; k++) {
                x = Integer.highestOneBit(y) ^ y;
            }
            y = 261180245 - seed - (x - 261180245);
            // Clearing the sign bit keeps the bucket in 0 to 15.
            int bucket = ((Integer.rotateLeft(261180245, 26) - y ^ x) & 0x7fffffff) % 16;
            List<Integer> bag = buckets.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                buckets.put(bucket, bag);
            }
            // Stores the input xored with the current y.
            bag.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }

    // Deterministic mixing of two ints
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverseBytes(x);
        // Depends only on seed, so y is the same for every argument pair.
        int y = Integer.rotateRight(261180583, seed & 0x1f) - (261180583 << (seed & 0x1f));
        int z = y - ((y | a) ^ y & 0x17c ^ x * x);
        int p = x ^ z * a - ((z | x) ^ z & 0x342);
        for (int k = 0; k < 4; k++) {
            p = p & 0x329 ^ (p | 0xf914ca7);
        }
        int q = p - (Integer.rotateRight(261180583, a & 0x1f) + (p >> 7));
        // The result combines a constant rotation with q and z, both of which depend on a and b.
        return Integer.rotateLeft(261180583, 30) ^ q ^ z;
    }

    // Linear scan; returns the last index whose derived hash equals the target, else -1
    public int lastMatchIndex(int[] values, int target) {
        // The target is folded into the starting state as well as used in the final comparison.
        int x = seed ^ target;
        int rev = Integer.reverseBytes(x);
        int h = 261179788;
        int y = rev ^ 0xf91498c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Null or empty arrays and arrays with no match return -1.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h += h >> (h & 0x1f);
            for (int k = 1; k > 0; k--) {
                int r = k - 1;
                int sq = y * y;
                if (sq > r)
                    h ^= h - v;
                else
                    y += sq;
            }
            int p = (h + y) * 319 + (y + seed) * 895 - (h ^ x);
            // Precedence makes the selector (p + seed) & 3; 2 and 3 share the default branch.
            switch (p + seed & 3) {
                case 0:
                    p += (p >>> (p & 0x1f)) - (x + x) * 827;
                    break;
                case 1:
                    p -= x >> (x & 0x1f) ^ seed + h;
                    break;
                default:
                    h = h - v + (Integer.bitCount(seed) ^ p) ^ h;
                    break;
            }
            x += (h >> (seed & 0x1f)) - (Integer.bitCount(p) ^ p);
            y = (Integer.lowestOneBit(v) ^ p) + p;
            // Overwritten on each match, so the last matching index is returned.
            if ((Integer.rotateLeft(h, 22) + y ^ x) == target) idx = i;
        }
        return idx;
    }

    // Deterministic mixing for a single int
    public int hashInt(int v) {
        // The input is xored with seed first, so the seed shapes every step.
        int x = v ^ seed;
        int ones = Integer.bitCount(x);
        int h = 261180413;
        int y = ones ^ 0xf914bfd;
        int z = x - (Integer.rotateRight(261180413, x & 0x1f) ^ y - y);
        Integer.highestOneBit(z);
        Integer.reverse(y);
        for (int k = 0; k < 4; k++) {
            h ^= y * z + (z >> (z & 0x1f));
        }
        for (int k = 0; k < 4; k++) {
            if (z - z == 7)
                y ^= (seed ^ y) + Integer.rotateRight(h, z & 0x1f);
            else
                z -= z >>> (seed & 0x1f);
        }
        int p = z + seed * h;
        int r = Integer.rotateLeft(p, p & 0x1f);
        int q = Integer.rotateRight(h, y & 0x1f) ^ r;
        // Combines p, q and h; the subtraction of q binds before the final xor.
        return p - ((Integer.reverse(seed) ^ q) + seed * p) ^ Integer.rotateLeft(h, 24) - q;
    }

    // Combines up to 16x16 matrix cells into a single hash
    public long hashGridAlt(int[][] matrix) {
        int x = seed;
        int ones = Integer.bitCount(x);
        int h = 261180377;
        int y = ones ^ 0xf914bd9;
        // Rows are capped at 16 and cells per row at 16; null rows are skipped without changing
        // the state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read left to right, and each value steers h through the shift amount
                // and y through subtraction.
                int v = matrix[i][j];
                h ^= x * h + (y >> (v & 0x1f));
                int p = y + ((seed | y) ^ y & 0x4d) + ((x | h) ^ x & 0x88);
                for (int k = 0; k < 2; k++) {
                    h = p * p - (h & 5 ^ (h | x));
                    p -= Integer.rotateLeft(x, seed & 0x1f);
                }
                y = x - v;
            }
        }
        // The final mix fills the high 32 bits and h, read unsigned, fills the low 32 bits.
        return (long) (Integer.rotateLeft(h, 25) ^ x ^ y) << 32 ^ h & 0xffffffffL;
    }
}
