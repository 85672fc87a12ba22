/*
 * Deterministic integer mixing over ints, longs, doubles, strings, grids and string maps, with
 * every result depending only on the input and the public seed. Each method copies seed into local
 * state words (usually a, b and c) and steps through at most a fixed prefix of its input: 16 by 16
 * grid cells, 32 array elements, 64 characters or 64 generated values. Each step stirs the state
 * with wrapping adds, multiplies, shifts, rotations and XORs, then folds the state into the
 * result. Several methods use that state to choose structure: sort keys, split points, bucket or
 * bin indices, hex key suffixes or printable characters. No method writes seed or keeps anything
 * between calls, so the only shared state is seed, and changing it changes later results.
 */
package hashing14;

import app.hash118.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer-mixing routines driven by {@link #seed}.
 * Every input is capped (16x16 grids, 32 array elements, 64 characters).
 */
public final class MixHasher {

    /**
     * Every method starts from this value and many steps read it again, so assigning a new seed
     * between calls changes all later outputs; no method in the class assigns it.
     */
    public int seed = 994913;
    public final long salt = 726930725L;

    /**
     * Folds up to 16 rows of up to 16 ints each into one long. Each row is capped on its own, so
     * jagged rows work. A null grid skips the loops and returns a fold of the starting state.
     */
    public long hashGrid(int[][] grid) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B5416B3;
        int c = 726931123;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int y = 0; y < rows; y++) {
            int[] row = grid[y];
            // Null rows add nothing: for {{1,2}, null, {3}} only the cells 1, 2 and 3 are mixed.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            // columns are read right to left
            for (int x = 0; x < cols; x++) {
                // With cols 3, x runs 0, 1, 2 and reads indices 2, 1, 0 of the row.
                int raw = grid[y][cols - 1 - x];

                // Shift and rotate counts are masked with & 31, which keeps them in 0..31, the
                // range Java uses for int shifts.
                b += (b << (a & 31)) - (c + c);

                // The product b * a wraps on overflow, so this test is made on the wrapped value
                // and either branch can occur for any input.
                if (b * a <= b) {
                    c = (Integer.reverseBytes(a) ^ a) - ((a | a) ^ a & 0x77);
                } else {
                    a += a << (b & 31);
                }

                // raw first enters the state here, through the shift count raw & 31, and again
                // through reverseBytes(raw) further down.
                int t = c - (b >>> (raw & 31));
                Integer.reverseBytes(seed);
                for (int i = 0; i < 4; i++) {
                    b -= Integer.rotateRight(a, b & 31);
                }

                // Subtraction binds before ^, so this is t ^ ((seed ^ a) - (reverseBytes(raw) ^
                // b)).
                c = t ^ (seed ^ a) - (Integer.reverseBytes(raw) ^ b);
            }
        }

        // Shift binds before ^ and & binds before ^, so the high 32 bits hold rotateLeft(c, 27) ^
        // a ^ b and the low 32 bits hold c as unsigned. For example, a folded value 1 with c = -1
        // gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(c, 27) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Copies every entry of in, with no cap, into a new insertion-ordered map and leaves in
     * unchanged. Each new key is pre + key + a hex tag taken from the running state, so a key's
     * tag depends on all entries before it. A null in gives an empty map, and a null pre acts as
     * an empty prefix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pre) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B5416C1;
        int c = 726931137;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String prefix = pre == null ? "" : pre;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the same happens to null
            // values when they are stored.
            String k = String.valueOf(e.getKey());
            // Only the key's hashCode feeds the mixer, so two keys with equal hash codes push the
            // state the same way.
            int h = k.hashCode();

            int m = c * b;
            int shift = m & 31;
            a += b >>> shift ^ (seed ^ b);

            // x runs 3, 2, 1, 0, and a * b == m compares wrapped products, so which branch runs
            // can change from pass to pass.
            for (int x = 3; x >= 0; x--) {
                if (a * b == m) {
                    b += a * a + (a + h);
                } else {
                    a -= m + x ^ (b ^ m);
                }
            }

            // Masking with 3 leaves 0..3, and default handles 3; a rotated value ending in binary
            // 10 selects case 2.
            int mode = Integer.rotateRight(b, h & 31) & 3;
            switch (mode) {
                case 0: a ^= h + b; break;
                case 1: b = m * a + (b + m) * 867; break;
                case 2: m ^= b - h; break;
                default: a = m << shift; a ^= b - b; break;
            }

            // Precedence gives (m >>> (a & 31)) ^ ((b | a) ^ (b & 0x136)).
            c = m >>> (a & 31) ^ ((b | a) ^ b & 0x136);

            // toHexString writes the int unsigned with no leading zeros, so a tag has 1 to 8
            // lowercase digits. Because tags vary in length, keys can collide: key "a" with tag
            // "1b" and key "a1" with tag "b" both become "a1b". The later put then replaces the
            // value but keeps the first entry's position.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 19) - b ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Rolling checksum over a 2D grid. */
    public long checksumGrid(int[][] grid) {
        // Same grid caps and null handling as hashGrid, but cells are read left to right and the
        // state starts from different constants.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B5415EA;
        int c = 726930922;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int y = 0; y < rows; y++) {
            int[] row = grid[y];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int x = 0; x < cols; x++) {
                int v = grid[y][x];

                // Precedence gives a - ((b >>> (v & 31)) ^ (b ^ v)), so the cell value enters both
                // as a shift count and as XOR data.
                int d = a - (b >>> (v & 31) ^ (b ^ v));
                c -= d + b;

                int e;
                // The left side is b with its lowest set bit cleared. For b = 12 (binary 1100) it
                // is 8, so the first branch runs only when d equals 8.
                if ((Integer.lowestOneBit(b) ^ b) == d) {
                    e = b ^ ((seed | d) ^ d & 0xD2);
                } else {
                    e = b + (c * b ^ Integer.rotateLeft(c, b & 31));
                }

                a = d - ((seed + e) * 337 - ((c | e) ^ c & 0x2D3));

                int f = e + (a ^ e);
                // The loop runs once with i = 0, so the test is whether the wrapped product f *
                // seed is positive.
                for (int i = 0; i < 1; i++) {
                    if (f * seed > i) {
                        a -= c + f;
                    } else a *= seed;
                }

                b = f * f - ((c | a) ^ c & 0xAE);
            }
        }

        // Packs rotateLeft(c, 18) + b, XORed with a, into the high half and c into the low half.
        return (long) (Integer.rotateLeft(c, 18) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Returns a new array with one int for each of the first 32 elements, so its length is
     * min(length, 32); a null array gives an empty array. The input is not modified.
     */
    public int[] mixArray(int[] arr) {
        int a = seed;
        Integer.reverseBytes(a);

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        int mix = 726930988;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // (mix + mix) * 263 wraps on overflow, and t is recomputed from the current mix for
            // each element.
            int t = (mix + mix) * 263;
            for (int x = 0; x < 2; x++) {
                // t ^ t is zero, so each of the two passes subtracts t ^ a from mix.
                mix = mix - (t ^ a) - (t ^ t);
            }

            for (int x = 0; x < 2; x++) {
                if (a - seed == mix) {
                    a ^= seed + a;
                } else {
                    t ^= a >>> (x & 31);
                }
            }

            mix = (mix + seed) * 389 ^ t - seed;
            a += t + t;

            // Addition binds before ^, so the stored value is a ^ (rotateLeft(mix, 13) + t).
            out[i] = a ^ Integer.rotateLeft(mix, 13) + t;
        }
        return out;
    }

    /**
     * Sorts the first 32 elements into up to four buckets chosen by the running state, and stores
     * a mixed form of each element rather than the element itself. A null array gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B5418DD;
        int c = 726931677;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // The ternary picks a multiplied form of a + seed when b ^ seed is positive, otherwise
            // a + b, and the choice is then XORed with a.
            int m = a ^ ((b ^ seed) >= 1 ? (a + seed) * 745 : a + b);
            int t = m + ((c + v) * 111 ^ m * b);
            int shift = v & 31;
            b ^= (c >> shift) + t * t;

            int d = c ^ (c ^ v) - (b ^ v);
            // d * seed != d fails whenever d is zero, and it can also fail for other values
            // because the product wraps.
            if (d * seed != d) {
                c = (d >>> (seed & 31)) + Integer.rotateLeft(d, shift);
                b += b ^ t;
            } else {
                c = d ^ Integer.bitCount(v);
            }
            a = t ^ c - seed;

            // Clearing the sign bit before % 4 keeps the index in 0..3: a mixed value of -5
            // becomes 2147483643, and 2147483643 % 4 is 3.
            int bucket = ((Integer.rotateLeft(c, 31) ^ a ^ b) & 0x7FFFFFFF) % 4;

            // A bucket's list is created only when the first value lands in it, so the map has at
            // most four keys, in order of first use.
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            // Stores v ^ b, using the b already updated for this element, so the bucket does not
            // hold the original input.
            lst.add(v ^ b);
        }

        return buckets;
    }

    /** Counts trimmed strings, each suffixed with a hashed hex digit pair. */
    public Map<String, Integer> countHashed(String[] arr) {
        // A null array gives an empty map. Only the first 32 strings are counted, in order of
        // first occurrence of each key.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B54185D;
        int c = 726931549;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null string adds hash 0 to the state and the empty string as the base of its key.
            int sh = s == null ? 0 : s.hashCode();

            int t = c ^ ((b | sh) ^ b & 0x34E) - b * b;
            for (int p = 0; p < 4; p++) {
                // Precedence makes the test ((a | t) ^ (a & 0x119)) == 0x10. The subtracted value
                // is either b + sh or (t - p) ^ (b - b).
                b -= ((a | t) ^ a & 0x119) == 0x10 ? b + sh : t - p ^ b - b;
            }

            int u = t - (b - sh - (b << (sh & 31)));
            int w = u ^ Integer.rotateLeft(u, seed & 31);
            c = w - ((w + w) * 133 - ((w | a) ^ w & 0x1A7));

            // p runs 3, 2, 1, and the test compares signed b ^ c with p.
            for (int p = 3; p > 0; p--) {
                if ((b ^ c) > p) {
                    b = (b + sh) * 91 + Integer.rotateLeft(a, seed & 31);
                } else {
                    b -= (c >> (b & 31)) + Integer.rotateRight(b, a & 31);
                }
            }
            a += c * a ^ (b + a) * 917;

            // The suffix is the mixed value masked to 0..31, written as one or two hex digits: 26
            // gives "1a", so "ab " with that value becomes "ab1a". The untrimmed hashCode feeds
            // the state, so "ab" and " ab" share a base but can get different suffixes.
            String key = (s == null ? "" : s.trim()) + Integer
                    .toHexString((Integer.rotateLeft(c, 10) ^ a ^ b) & 0x1F);

            // The first sight of a key stores 1 and each later one adds 1, so a repeated string
            // can also fall under a different key when its suffix differs.
            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Derives one mixed int for each of the first 32 inputs, then sorts those derived values, not
     * the inputs. The input array is left unchanged, and a null array gives an empty array.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B5417E1;
        int c = 726931425;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // b + b == b holds in wrapping arithmetic only when b is zero.
            if (b + b == b) {
                int u = b - seed + Integer.rotateLeft(b, seed & 31);
                a = (u ^ u) + u * b + u;
            } else {
                b -= (b ^ b) - (c - seed);
            }

            int t = b - a;
            a -= a * a;
            // Addition binds before ^, so this is t ^ (v + t), and this is where the element value
            // enters the state.
            b = t ^ v + t;
            c += b + c + (c >> (seed & 31));

            out[i] = Integer.rotateLeft(c, 22) ^ a ^ b;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Classic selection sort on out. For [3,1,2] ascending, i = 0 picks the 1 at index 1
            // and swaps to get [1,3,2]; i = 1 picks the 2 and gives [1,2,3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the earliest stays best. When
                // best is still i the swap leaves the array as it was.
                boolean pick = descending ? out[j] > out[best] : out[j] < out[best];
                if (pick) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same caps and null-row handling as the other grid methods, reading cells left to right.
     */
    public long mixGrid(int[][] grid) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B541902;
        int c = 726931714;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int y = 0; y < rows; y++) {
            int[] row = grid[y];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int x = 0; x < cols; x++) {
                int v = grid[y][x];

                // a becomes a * (1 - v) with wrapping, so a cell of 1 clears a to zero and a cell
                // of 0 leaves it as it is.
                a -= a * v;
                b = (v + a) * 793;
                c = (c << (a & 31)) + (a - b) - (a * a + (Integer.reverseBytes(seed) ^ a));

                // k runs 1 then 0, and k enters only the else branch.
                for (int k = 1; k >= 0; k--) {
                    if (seed + c >= a) {
                        c += Integer.rotateRight(c, c & 31);
                    } else {
                        a ^= a + b + (c + k) * 391;
                    }
                }
            }
        }

        // Packs rotateLeft(c, 18) ^ a ^ b in the high half and c in the low half.
        return (long) (Integer.rotateLeft(c, 18) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /** Splits the reversed string into chunks at hash-chosen boundaries. */
    public List<String> splitChunks(String s) {
        // The state starts from the bit count of seed, so every seed with the same number of set
        // bits gives the same starting b.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B5418A7;
        int c = 726931623;

        if (s == null) s = "";
        // Only the first 64 characters are used, read from the last of them back to the first: for
        // "abc", ch is 'c', then 'b', then 'a'.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            b += seed * b - (c >> (ch & 31));
            a ^= a * c;

            int t = c ^ c << (c & 31) ^ b + a;
            if (Integer.rotateRight(b, a & 31) >= 25) {
                a ^= a - t + (a ^ b);
            } else {
                b -= (a ^ 1) + (t << 1);
            }

            c = t - ((a ^ t) + (b ^ a));

            // Each character is appended before the split test, so no piece is ever empty, and
            // joining the pieces gives the reversed prefix.
            cur.append(ch);

            // Precedence gives ((rotateLeft(c, 5) + b) ^ a) & 1, so a piece ends after this
            // character whenever that low bit is zero.
            if (((Integer.rotateLeft(c, 5) + b ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Any leftover characters form the last piece; an empty or null string gives an empty
        // list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Scrambles the reversed string into printable ASCII. */
    public String scrambleString(String s) {
        // Gives one output character for each of the first 64 input characters, reading them
        // backwards, so the output length is min(length, 64).
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B541584;
        int c = 726930820;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            a ^= c - seed ^ (Integer.bitCount(b) ^ a);

            // This branch needs the rotated b to equal c exactly, so most steps skip it.
            if (Integer.rotateRight(b, c & 31) == c) {
                b += ((a | b) ^ a & 0x292) + (Integer.highestOneBit(a) ^ a);
                a -= Integer.rotateRight(c, a & 31) ^ (c ^ a);
            }

            int t = b - seed ^ ((a | a) ^ a & 0xDC);
            b = t + (((t | ch) ^ t & 0x3B5) - (a ^ ch));
            // Precedence gives (b + b) ^ (b - ch), so the character feeds c both through b and
            // directly.
            c = b + b ^ b - ch;

            // Three passes; the test a + b <= b is made on the wrapped sum, so it is true for a <=
            // 0 unless the sum overflows.
            for (int k = 0; k < 3; k++) {
                if (a + b <= b) {
                    b = (Integer.bitCount(b) ^ c) - (c + ch);
                } else {
                    b += (a | c) ^ a & 0x282;
                }
            }

            // map into 32..95 range
            sb.append((char) (((Integer.rotateLeft(c, 26) - b ^ a) & 63) + 32));
        }

        // Each character is masked to 0..63 and shifted up by 32, so it lies in 32..95: a masked
        // value of 33 gives 65, which is 'A'.
        return sb.toString();
    }

    /** Produces a printable string from the reversed input. */
    public String mixString(String s) {
        // Same output contract as scrambleString: one character in 32..95 for each of the first 64
        // input characters, read backwards, so null and empty input give an empty string.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B5416A1;
        int c = 726931105;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // Precedence gives a - ((ch + c) ^ ((c + a) * 339)) - ((c | b) ^ (c & 0x38F)).
            int t = a - (ch + c ^ (c + a) * 339) - ((c | b) ^ c & 0x38F);
            int u = ((seed | c) ^ c & 0x218) - Integer.rotateLeft(c, t & 31);
            // The loop runs once, so exactly one of b or c is updated for each character.
            for (int i2 = 0; i2 < 1; i2++) {
                if (b + b > c) b -= (u ^ u) + (seed + u);
                else c ^= (c | u) ^ c & 0x3BC;
            }

            a = (Integer.lowestOneBit(c) ^ u) + u;
            c += seed * a;

            // The mixed value (rotateLeft(c, 15) + b) ^ a is masked to 0..63 and raised by 32; a
            // masked value of 1 gives '!'.
            sb.append((char) (((Integer.rotateLeft(c, 15) + b ^ a) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * a is symmetric in x and y, but x is used again in the return, so combine(x, y) need not
     * equal combine(y, x).
     */
    public int combine(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2B5416F5;
        // The shift count is b & 31, so c starts as the constant plus that constant shifted left
        // by 0..31 bits, wrapping.
        int c = 726931189 + (726931189 << (b & 31));

        // Two passes; each one rebuilds c from b and a, then lowers b.
        for (int i = 0; i < 2; i++) {
            c = (b << (seed & 31)) + (a + seed) * 933;
            b -= (a | b) ^ a & 0x2EF;
        }

        // Three passes, each adding the same rotation of a, because neither a nor seed changes
        // inside the loop.
        for (int i = 0; i < 3; i++) {
            b += Integer.rotateLeft(a, seed & 31);
        }
        int d = Integer.bitCount(seed) ^ b;

        // Subtraction binds before ^, so this is (rotateLeft(x ^ b ^ c, 27) - b) ^ d.
        return Integer.rotateLeft(x ^ b ^ c, 27) - b ^ d;
    }

    /**
     * Folds the first 32 longs into one long; a null array returns a fold of the starting state.
     */
    public long hashLongs(long[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B541575;
        int c = 726930805;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORs the high half into the low half and keeps the low 32 bits: 0x0000000100000002
            // folds to 3.
            int fold = (int) (v ^ (v >>> 32));

            int t = c ^ b * seed + (a << (seed & 0x1F));
            int shift = fold & 31;
            int m = t ^ t << shift;
            // The branch depends only on the signed comparison of b ^ a with 27; fold enters
            // either through the shift count or through the multiply.
            if ((b ^ a) < 0x1b) {
                int u = a + (Integer.rotateRight(m, shift) - (a ^ m));
                a = u - (m ^ u);
            } else {
                m ^= (a + fold) * 505;
            }

            int w = a ^ (m * a ^ (Integer.lowestOneBit(fold) ^ m));
            b ^= ((b | w) ^ b & 0x254) + (m + w);
            a = w ^ (Integer.bitCount(m) ^ m ^ (m + 1) * 803);
            c = m ^ a;
        }

        // High half holds rotateLeft(c, 31) ^ a ^ b and low half holds c.
        return (long) (Integer.rotateLeft(c, 31) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /** Accumulates longs from ints. */
    public long[] accumulateLongs(int[] arr) {
        // out has min(length, 32) entries, and a null array gives an empty array.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B541685;
        int c = 726931077;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // k runs 4 down to 1; the else branch, which uses k, runs only when the bit count of a
            // XOR b equals a.
            for (int k = 4; k > 0; k--) {
                if ((Integer.bitCount(a) ^ b) != a) {
                    b ^= ((b | v) ^ b & 0x326) + (a ^ v);
                } else {
                    c += (a | c) ^ a & 0x232 ^ a - k;
                }
            }

            if (c * seed > v) {
                Integer.rotateLeft(b, a & 31);
            }

            c = seed + a ^ (Integer.highestOneBit(a) ^ b);
            // Precedence gives b - (a - c - ((seed | b) ^ (b & 0x146))).
            int t = b - (a - c - ((seed | b) ^ b & 0x146));
            b = t ^ (Integer.rotateRight(t, v & 31) ^ t - c);

            // acc starts at 0 and each element's packed value is subtracted with wrapping, so
            // out[0] is minus the first packed value and out[i-1] - out[i] is element i's packed
            // value.
            acc -= (long) (Integer.rotateLeft(c, 2) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Same contract as prefixMapKeys: every entry is copied to a new insertion-ordered map under
     * pre + key + hex tag. A null in gives an empty map, a null pre acts as empty, and keys can
     * collide because tags vary in length.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String pre) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B541719;
        int c = 726931225;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String prefix = pre == null ? "" : pre;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // Two passes that either add a byte-reversed a to b or subtract a rotation of b from
            // itself, depending on a signed comparison.
            for (int p = 0; p < 2; p++) {
                if ((b ^ c) > b) b += Integer.reverseBytes(a) ^ c;
                else b -= Integer.rotateRight(b, a & 31);
            }

            int t = (b | a) ^ a & 0x1FD ^ ((b | c) ^ b & 0x3B7);
            c = a - seed - (c & 0x100 ^ (c | t));
            a -= (c ^ t) + ((a | seed) ^ a & 0x31C);
            // The key hash h enters only here, so it shapes the next entry's state and this
            // entry's tag.
            b = t - ((h | c) ^ c & 0x379 ^ Integer.rotateRight(a, seed & 31));

            // Precedence gives (rotateLeft(c, 16) + b) ^ a, written unsigned in 1 to 8 hex digits.
            String hex = Integer.toHexString(Integer.rotateLeft(c, 16) + b ^ a);
            String nk = prefix + k + hex;

            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Passes x through a newly created HashMixer3's mixInt, then mixes that result m with seed; m
     * is the only way x enters.
     */
    public int mixInt(int x) {
        int[] parts = new int[3];
        int m = new HashMixer3().mixInt(x);
        int a = seed ^ m;
        int b = Integer.bitCount(a) ^ 0x2B5415FA;
        int c = 726930938;

        // The three parts are fixed before the loop, so each of the three passes subtracts a value
        // built from one part.
        parts[0] = (a + 726930938) * 149;
        parts[1] = (b | m) ^ b & 0x236;
        parts[2] = seed + a;
        for (int i = 0; i < 3; i++) {
            b -= (Integer.reverseBytes(parts[i]) ^ a) - (726930938 - seed);
        }

        int d = b + (a + m) * 149;
        // XORing d with the same constant used for b's start compares the result to a; only an
        // exact match takes the first branch.
        if ((d ^ 0x2B5415FA) == a) {
            a = a - (Integer.lowestOneBit(seed) ^ a ^ 726930938 >> (m & 31)) + (seed + 726930938);
        } else {
            c = 726930938 + ((Integer.reverseBytes(seed) ^ 0x2B5415FA) + Integer.rotateLeft(a, d & 31));
        }

        int e = c - (c ^ d);
        int f = ((m | d) ^ d & 0xDF) + Integer.rotateRight(e, seed & 31) ^ a;
        // Addition binds before ^, so this is f ^ (rotateLeft(e + f * d, 9) + d).
        return f ^ Integer.rotateLeft(e + f * d, 9) + d;
    }

    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2B541756;

        // i runs 1 then 0, and the test needs ((a | i) ^ (a & 0x2B6)) to equal the constant
        // exactly.
        for (int i = 1; i >= 0; i--) {
            if (((a | i) ^ a & 0x2B6) == 726931286) {
                a ^= Integer.rotateLeft(726931286, a & 31);
            } else {
                // The unsigned shift fills with zeros, so each pass can only shrink b as an
                // unsigned value.
                b >>>= a & 31;
            }
        }

        int[] roll = new int[2];
        int m = Integer.rotateRight(726931286, b & 31) ^ Integer.rotateRight(a, seed & 31);
        roll[0] = Integer.bitCount(a) ^ a;
        roll[1] = 726931286 >> (m & 31);

        // Both roll entries are XORed into m together with a, so the two copies of a cancel and m
        // gains roll[0] ^ roll[1].
        for (int i = 0; i < roll.length; i++) {
            m ^= roll[i] ^ a;
        }

        int d = a + (seed + m) * 649;
        // Precedence gives rotateLeft(constant - (a - x), 25) ^ d ^ m, so x enters both through a
        // and directly.
        return Integer.rotateLeft(726931286 - (a - x), 25) ^ d ^ m;
    }

    public int mixSeedInt(int x) {
        // The seed is XORed with x, so swapping seed and x would give the same starting a, but
        // seed is read again in later steps.
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x2B5416C4;

        // Four passes; b does not change here, so the shift is the same in each pass while a keeps
        // changing.
        for (int i = 0; i < 4; i++) {
            int shift = b & 31;
            int t = a + (726931140 << shift);
            a = t ^ Integer.rotateLeft(726931140, shift) - (b + t) * 83;
        }

        int d = b + b;
        int e = 726931140 - ((d + 726931140) * 941 - (seed + d) * 835);
        int f = a - ((a + e) * 467 - (a + x) * 221);

        // Three passes; f is rotated by d before d changes, so each pass uses the previous d.
        for (int i = 0; i < 3; i++) {
            f -= Integer.rotateRight(f, d & 31);
            d -= (Integer.reverse(seed) ^ e) + (d + d) * 177;
        }

        int g = f - (x ^ f);
        // Precedence gives rotateRight(d, seed & 31) ^ ((g + g) * 299) ^ (rotateLeft(e, 29) + d).
        return Integer.rotateRight(d, seed & 31) ^ (g + g) * 299 ^ Integer.rotateLeft(e, 29) + d;
    }

    /**
     * Splits the first 64 characters, read forwards, into pieces at points chosen from the state.
     * No piece is empty, and joining them gives back that prefix.
     */
    public String[] splitByBit(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B5416EC;
        int c = 726931180;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // Three passes; when c >>> shift <= a fails, b is replaced by c - b.
            for (int t = 0; t < 3; t++) {
                int shift = b & 31;
                if (c >>> shift <= a) {
                    c += (c >> shift) + (c << (c & 31));
                } else {
                    b = c - b;
                }
            }

            c += b * a;
            b = Integer.rotateLeft(c, ch & 31) + ((a | c) ^ a & 0x36D) ^ a - seed;
            cur.append(ch);

            // A piece ends after this character when bit 2 (value 4) of rotateLeft(c, 17) ^ a ^ b
            // is zero.
            if (((Integer.rotateLeft(c, 17) ^ a ^ b) & 0b100) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        // Any leftover characters form the last piece; null or empty input gives a zero-length
        // array.
        return out.toArray(new String[out.size()]);
    }

    /** Returns the last index whose mixed state equals the target, or -1. */
    public int lastIndexMatch(int[] arr, int target) {
        // Seeding with target makes the target shape the whole state as well as the final
        // comparison.
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x2B5417C4;
        int c = 726931396;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 for a null or empty array or when no step matches.
        int last = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Adds the bit count of c XOR c to a before each element is mixed in.
            a = a + b + (Integer.bitCount(c) ^ c);
            for (int x = 0; x < 3; x++) {
                if ((b + x) * 275 != a) {
                    c += c ^ a ^ ((a | c) ^ a & 0x191);
                } else {
                    b -= (c >> (seed & 31)) + a * b;
                }
            }
            c += seed + a ^ (b ^ c);
            // The element enters only as the shift count v & 31, so inputs that agree in their low
            // five bits drive b the same way.
            b ^= b >> (v & 31) ^ (Integer.highestOneBit(b) ^ b);

            // Each match overwrites last, so matches at indices 1 and 4 give 4.
            if ((Integer.rotateLeft(c, 30) ^ a ^ b) == target) last = i;
        }

        return last;
    }

    /** Counts trimmed strings, each suffixed with a hashed hex digit pair. */
    public Map<String, Integer> countDistinctKeys(String[] arr) {
        // A null array gives an empty map; the first 32 strings are keyed by trimmed text plus a
        // one- or two-digit hex suffix.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B54158B;
        int c = 726930827;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int sh = s == null ? 0 : s.hashCode();

            int t = a ^ ((a | a) ^ a & 0x1A7) ^ Integer.lowestOneBit(c);
            // mode takes 0..3 from the low two bits; 2 and 3 both go to the final else.
            int mode = Integer.rotateLeft(t, c & 31) & 3;
            if (mode == 0) {
                t += b + b ^ ((seed | b) ^ b & 0x3BB);
            } else if (mode == 1) {
                b ^= (b + c) * 965;
            } else {
                c = (c + seed) * 525 + ((b | b) ^ b & 0x262);
            }

            for (int k = 0; k < 4; k++) {
                // Four passes; the test t - seed < 11 is made on the wrapped difference.
                if (t - seed < 11) {
                    t += b * c;
                } else {
                    b += t >> (seed & 31);
                }
            }

            b = c - seed;
            // The string's hash enters here, through the wrapped product sh * b.
            a = t - sh * b;

            // Masking with 31 gives 0..31, so a suffix is one hex digit up to f and two digits
            // from 10 to 1f.
            String key = (s == null ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(c, 18) ^ a ^ b) & 31);
            // Counts follow the first occurrence order of each full key.
            Integer old = map.get(key);
            map.put(key, old == null ? 1 : old + 1);
        }

        return map;
    }

    /** Returns the last index whose mixed state equals the target, or -1. */
    public int lastIndexMatchAlt(int[] arr, int target) {
        // Same contract as lastIndexMatch: the state starts from seed ^ target, and the last index
        // whose fold equals target is returned, or -1.
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x2B541659;
        int c = 726931033;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = a + (((c | a) ^ c & 0x21C) + (b ^ v));

            // The loop runs once with p = 0, so c ^ p is just c.
            for (int p = 0; p < 1; p++) {
                c += (d + c) * 531 - (c >>> (d & 31));
                d -= (b | c) ^ b & 0x364 ^ (c ^ p);
            }

            // The same masked element value serves both as a rotation count and as a shift count.
            int vShift = v & 31;
            int rot = Integer.rotateLeft(d, vShift);
            int cShift = c & 31;
            int e = b + (rot - (b >>> cShift));
            a = d ^ (c << vShift) - (c << (e & 31));
            int f = e ^ (a + c) * 485 - e * e;
            b = f - (f << (seed & 31));

            for (int x = 0; x < 3; x++) {
                // Three passes; the first branch needs b rotated right by c & 31 to equal c
                // exactly.
                if (Integer.rotateRight(b, cShift) == c) a ^= a * a;
                else a -= (b + a) * 839;
            }

            // Addition binds before ^, so the fold is (rotateLeft(c, 29) + b) ^ a.
            if ((Integer.rotateLeft(c, 29) + b ^ a) == target) last = i;
        }

        return last;
    }

    /**
     * Reads the first 64 characters forwards and cuts them into pieces at points chosen from the
     * state; empty input gives a zero-length array.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B54186C;
        int c = 726931564;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.bitCount(a);

            // Two passes that subtract the same value, reverse(seed) ^ a, since neither changes
            // inside the loop.
            for (int k = 0; k < 2; k++) {
                b -= Integer.reverse(seed) ^ a;
            }

            int shift = a & 31;
            c += Integer.rotateRight(a, shift) - (b - ch);
            // For ch > 0 this holds only when c - ch wraps, so c must lie within ch of
            // Integer.MIN_VALUE. For 'a' (97) that means c < Integer.MIN_VALUE + 97; a zero
            // character always takes this branch.
            if (c - ch >= c) {
                int cShift = c & 31;
                b ^= b * b - (b >>> cShift);
                c = Integer.rotateLeft(a, cShift) ^ a + b;
            } else {
                b += Integer.rotateRight(c, shift);
            }

            int t = a ^ b - c - ((c | b) ^ c & 0xB5);
            a = t + (t - b - (seed ^ c));
            cur.append(ch);

            // A piece ends when bits 1 and 2 (mask 6) of (rotateLeft(c, 13) + b) ^ a are both
            // zero.
            if (((Integer.rotateLeft(c, 13) + b ^ a) & 0b110) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Returns the last index whose mixed state equals the target, or -1. */
    public int findMatchIndex(int[] arr, int target) {
        // Returns the last index whose folded state equals target, or -1; the state starts from
        // seed ^ target.
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x2B541680;
        int c = 726931072;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int d = a + (a - seed ^ (a ^ c));
            int e = c ^ Integer.rotateRight(d, c & 31);
            int f = e ^ (Integer.lowestOneBit(b) ^ e) - ((b | e) ^ b & 0x260);
            int g = d - d * b;

            // g + f != f holds exactly when g is non-zero, even with wrapping.
            if (g + f != f) {
                int shift = b & 31;
                a = g + (Integer.rotateRight(f, shift) - (b + v));
                f ^= b << shift;
            } else {
                a = g + (g + g) * 355;
            }

            // Three passes; b -= b ^ f and the wrapping multiply by 377 make a and b depend on f
            // on every pass.
            for (int j = 0; j < 3; j++) {
                b -= b ^ f;
                a = (a + f) * 377;
            }

            // The element enters here through its highest set bit, and also earlier in the
            // non-zero g branch.
            c = f + (Integer.highestOneBit(v) ^ b);

            // Each later match overwrites idx, so the last matching index wins.
            if ((Integer.rotateLeft(c, 12) ^ a ^ b) == target) idx = i;
        }

        return idx;
    }

    /**
     * Same contract as prefixMapKeys, with a different mixing path: every entry is copied under
     * pre + key + hex tag into a new insertion-ordered map.
     */
    public Map<String, String> prefixEntries(Map<String, String> in, String pre) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B54169A;
        int c = 726931098;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String prefix = pre == null ? "" : pre;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // Four passes; when c + c > 13, each one sets b to c - a, otherwise c is XORed with p.
            for (int p = 0; p < 4; p++) {
                if (c + c > 13) b = c - a;
                else c ^= p;
            }

            // Multiplication binds before ^, so t is b ^ (a * a).
            int t = b ^ a * a;
            int shift = h & 31;
            a ^= t ^ t;
            // Precedence gives t - ((c >>> shift) ^ (c - t)), with shift taken from the key hash.
            c = t - (c >>> shift ^ c - t);
            b = t + (a >> shift);

            // The tag is rotateLeft(c, 3) ^ a ^ b, written unsigned without leading zeros.
            String hex = Integer.toHexString(Integer.rotateLeft(c, 3) ^ a ^ b);
            String nk = prefix + k + hex;

            out.put(nk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Builds one mixed int for each of the first 32 inputs, then sorts those values with insertion
     * sort; the input array is not modified.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B54178F;
        int c = 726931343;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Precedence gives c + ((c | a) ^ (c & 0x29E)).
            int t = c + ((c | a) ^ c & 0x29E);
            if (t + 1 <= b) {
                b ^= ((seed | t) ^ t & 0x2EB) + (t - t);
            } else {
                b -= (t | 1) ^ t & 0x77;
            }

            a = (b + a) * 527 - (a - seed);
            c = t + (v ^ b);
            for (int j = 0; j < 3; j++) {
                b ^= seed ^ b;
            }

            // Addition binds before ^, so the value is (rotateLeft(c, 15) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 15) + b ^ a;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            // For [3,1,2] ascending, i = 1 moves 3 right to get [1,3,2]; i = 2 moves 3 right again
            // and stops at 1, giving [1,2,3].
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparison is strict, so equal values keep their order and stop the
                // shifting.
                boolean take = descending ? (out[j] < key) : (out[j] > key);
                if (!take) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Scales doubles using chaotic mixing constants. */
    public double[] scaleDoubles(double[] arr) {
        // Returns a new array with one scaled value for each of the first 32 inputs; a null array
        // gives an empty array.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B54158D;
        int c = 726930829;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern.
            int hb = (int) Double.doubleToLongBits(arr[i]);

            a = b - c + (a ^ b);
            // mode is in 0..3, and only modes 2 and 3 adjust a further.
            int mode = (Integer.highestOneBit(hb) ^ a) & 3;
            if (mode != 0 && mode != 1) {
                a -= c + hb ^ c * b;
            }

            // t is always zero, so b is unchanged here and c becomes a ^ b.
            int t = a - a;
            b += hb * t;
            c = t ^ (a ^ b);

            // Multiplies by a factor of 1 to 128 and divides by |b| + 1, which is at least 1. b is
            // widened to double first, so Integer.MIN_VALUE gives 2147483649 rather than
            // overflowing. For input 2.0, a masked value of 3 and b = -1, the result is 2 * 4 / 2
            // = 4.0; NaN and infinities pass through.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 19) + b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Takes a GCD of x and y after each is offset by a small state-derived amount, then XORs in
     * mixed state.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2B5417FE;
        int c = 726931454 - (a + b);

        // The first branch needs the wrapped product b * seed to equal x exactly.
        if (b * seed == x) {
            a += Integer.rotateLeft(a, b & 31) - (a + c) * 771;
            c = Integer.rotateLeft(a, c & 31);
        } else {
            b += ((b | seed) ^ b & 0x309) + (seed ^ c);
        }

        int d = a + (seed + c) * 107;
        // Subtraction binds before ^ and d - d is zero, so e ends up equal to c.
        int e = c ^ d - d;

        // Both operands are at least 1, because the absolute value is taken as a long
        // (Integer.MIN_VALUE gives 2147483648) and the added low byte is 0..255. So the loop ends,
        // and l is positive when it does.
        long l = Math.abs((long) x) + (d & 0xFF) + 1L;
        long k = Math.abs((long) y) + (e & 0xFF) + 1L;

        // Euclid's algorithm
        while (k != 0) {
            // Euclid's loop: for 12 and 8 it goes 12 % 8 = 4, then 8 % 4 = 0, leaving l = 4.
            long tmp = l % k;
            l = k;
            k = tmp;
        }
        // The int term is d ^ (rotateLeft(e, 9) - b), sign-extended to long before the XOR, so a
        // negative term flips the high 32 bits of the GCD.
        return l ^ (d ^ Integer.rotateLeft(e, 9) - b);
    }

    /** Mixes a string with a caller-supplied seed. */
    public int hashStringSeeded(String s, int sd) {
        // A null string is treated as empty; only the first 64 characters are read, forwards.
        int a = sd ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2B541565;
        int c = 726930789;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // Four passes; precedence gives a ^= ((a + ch) * 663) ^ (c >>> (ch & 31)).
            for (int x = 0; x < 4; x++) {
                if (b * a >= c) a ^= (a + ch) * 663 ^ c >>> (ch & 31);
                else c = (c + c) * 947;
            }

            int t = c - (Integer.rotateRight(a, a & 31) ^ ch * c);
            c = t ^ (seed + t) * 741;
            // b never changes inside the loop, so a is rebuilt from the starting b plus the new c
            // for each character.
            a = b + c;
        }

        // An empty string skips the loop and returns the fold of the starting state.
        return Integer.rotateLeft(c, 25) + b ^ a;
    }

    /**
     * Splits the first 64 characters, read backwards, into pieces; joining the pieces gives that
     * reversed prefix, and empty input gives a zero-length array.
     */
    public String[] splitOnMask(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B54170B;
        int c = 726931211;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            c ^= Integer.lowestOneBit(seed) ^ b;
            // Multiplication binds before +, so t is b ^ ((a * seed) + (a ^ ch)).
            int t = b ^ a * seed + (a ^ ch);
            int u = t ^ (t ^ ch) - (seed + t) * 293;
            b = u ^ Integer.rotateLeft(u, c & 31);

            // b - a >= b is tested on the wrapped difference, so it is true for a <= 0 unless the
            // subtraction overflows.
            if (b - a >= b) {
                c = c - (Integer.lowestOneBit(c) ^ a) - Integer.rotateRight(b, seed & 31);
            } else {
                a ^= c ^ c ^ ((seed | a) ^ a & 0x10);
            }

            cur.append(ch);

            // A piece ends when the low two bits of rotateLeft(c, 3) ^ a ^ b are both zero.
            if ((3 & (Integer.rotateLeft(c, 3) ^ a ^ b)) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts the first 32 strings under keys made of trimmed text plus a one- or two-digit hex
     * suffix; a null array gives an empty map.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B5416EC;
        int c = 726931180;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int sh = s == null ? 0 : s.hashCode();

            c ^= b ^ a;
            int t = a - ((seed | b) ^ b & 0x113);
            for (int k = 0; k < 2; k++) {
                // Two passes of c -= (c + c) * 319 with wrapping.
                c -= (c + c) * 319;
            }

            int u;
            if ((t ^ t) < 9) {
                // The string's hash enters here; precedence gives (sh + c) ^ (seed * c).
                c += sh + c ^ seed * c;
                u = t - (c + t);
            } else {
                u = (c >>> (t & 31)) + (c + t) * 919;
            }

            a = u ^ c - c;
            b -= ((b | a) ^ b & 0xDC) - Integer.rotateRight(c, a & 31);

            // The suffix is ((rotateLeft(c, 17) - b) ^ a) & 31, so it ranges 0..1f.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 17) - b ^ a) & 31);

            // The first occurrence stores 1 and later ones add 1, keeping first-seen order.
            Integer old = map.get(key);
            map.put(key, old == null ? 1 : old + 1);
        }

        return map;
    }

    /**
     * out has one entry for each of the first 32 elements; a null array gives an empty array.
     */
    public long[] accumulateHashes(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B54160B;
        int c = 726930955;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = c - (c - a ^ a * b);
            int shift = v & 31;
            // The element's low five bits set the rotation of a, and the same shift rotates w on
            // the next line.
            int u = a + ((a + t) * 517 - Integer.rotateLeft(a, shift));
            int w = t - ((seed | u) ^ u & 0x28A ^ t << (t & 31));
            c = w + Integer.rotateRight(w, shift);
            b += (b ^ c) - (u - seed);

            int rot = Integer.rotateLeft(u, c & 31);
            int d = rot - (b + seed);
            a = d - (d - seed - (v ^ c));

            // Three passes that multiply b by seed each time; a seed of zero would clear b.
            for (int k = 0; k < 3; k++) {
                b *= seed;
                a -= Integer.highestOneBit(seed) ^ a;
            }

            // acc XORs in each packed value, so out[0] is the first packed value and out[i] ^
            // out[i-1] recovers element i's packed value.
            acc ^= (long) (Integer.rotateLeft(c, 3) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /** Mixes the reversed string with a caller-supplied seed. */
    public int hashStringReversed(String s, int sd) {
        // Like hashStringSeeded but reads the first 64 characters backwards and starts from
        // different constants.
        int a = sd ^ seed;
        int b = Integer.reverse(a) ^ 0x2B54152D;
        int c = 726930733;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // Precedence gives (b * a) ^ (c * c).
            c = b * a ^ c * c;
            int t = c << (c & 31);
            // a * a < a is tested on the wrapped product, so which branch runs depends on
            // overflow, not only on sign.
            if (a * a < a) {
                a += a ^ ch ^ t - c;
                int o = c | c;
                c = (c & 0x108 ^ o) + (c & 0x1FB ^ o);
            } else {
                a ^= seed + a;
            }

            // reverseBytes moves the character's low byte into the top byte before the XOR.
            int u = t - (Integer.reverseBytes(ch) ^ a);
            for (int k = 0; k < 3; k++) {
                c += u * u;
            }
            // Precedence gives u ^ (u + u + rotateRight(c, ch & 31)).
            b = u ^ u + u + Integer.rotateRight(c, ch & 31);
        }

        // An empty string skips the loop and returns this fold of the starting state.
        return Integer.rotateLeft(c, 12) ^ a ^ b;
    }

    /** Generates up to 64 mixed longs. */
    public List<Long> generateLongs(int count) {
        // count also seeds the state, so the first values for count 3 need not match those for
        // count 4.
        int a = seed ^ count;
        int b = Integer.bitCount(a) ^ 0x2B541651;
        int c = 726931025;

        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: -5 gives no values and 100 gives 64.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = c + ((Integer.bitCount(seed) ^ b) - b * i);
            // mode takes 0..3 from the low two bits of t ^ a, and 3 goes to the final else.
            int mode = (t ^ a) & 3;
            if (mode == 0) {
                t -= b - a;
            } else if (mode == 1) {
                b ^= t + b + (b ^ b);
            } else if (mode == 2) {
                t += t >>> (b & 31);
            } else {
                a -= ((a | seed) ^ a & 0x238) - (seed + a);
            }

            // a ^= t ^ a leaves a equal to t.
            a ^= t ^ a;
            c = t + Integer.rotateRight(a, seed & 31);
            Integer.rotateRight(b, c & 31);
            b = (a + a) * 13;

            // Each value packs (rotateLeft(c, 26) - b) ^ a in the high half and c in the low half.
            out.add((long) (Integer.rotateLeft(c, 26) - b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }

        return out;
    }

    /** Spreads the string's length over ten hashed bins. */
    public int[] histogramTen(String s) {
        // The characters never enter the state, so two strings of the same length, up to 64, give
        // identical bins.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B5416D5;
        int c = 726931157;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[10];

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            int t = c ^ c - c;
            for (int k = 0; k < 1; k++) {
                b = seed * t;
            }

            int u = Integer.highestOneBit(b) ^ a;
            a -= Integer.rotateRight(a, seed & 31);
            c = u - ((b | u) ^ b & 0x2AB);

            for (int k = 0; k < 2; k++) {
                a ^= (a ^ a) - (Integer.reverseBytes(seed) ^ a);
            }

            // The index is the masked fold % 10, so it lies in 0..9, and each step adds (b & 3) +
            // 1, which is 1 to 4. The bin total therefore lies between n and 4n; a masked fold of
            // 23 with b ending in binary 10 adds 3 to bin 3.
            bins[((Integer.rotateLeft(c, 17) + b ^ a) & 0x7FFFFFFF) % 10] += (b & 3) + 1;
        }

        return bins;
    }

    /**
     * Same flow as insertionSort: one mixed int for each of the first 32 inputs, sorted by stable
     * insertion sort, with the input left unchanged.
     */
    public int[] insertionSortAlt(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B541585;
        int c = 726930821;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            a ^= a * b - (b & 0x176 ^ (b | a));
            // The element enters twice: directly, and through its lowest set bit XORed with a.
            int t = a - v + (Integer.lowestOneBit(v) ^ a);
            b = t + t;

            // Only an exact match of the rotated c with a takes this branch; c >>= keeps the sign
            // bit.
            if (Integer.rotateRight(c, b & 31) == a) {
                c >>= seed & 31;
                b = (a + b) * 183 + (b ^ Integer.reverseBytes(a));
            } else {
                c = (Integer.reverseBytes(v) ^ a) + c * a;
            }

            // Addition binds before ^, so the value is (rotateLeft(c, 12) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 12) + b ^ a;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean take = descending ? (out[j] < key) : (out[j] > key);
                if (!take) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same GCD scheme as gcdMix, with the offsets taken from e and c instead of d and e.
     */
    public long gcdMixAlt(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x2B54183A;
        int c = 726931514;

        int rot = Integer.rotateLeft(b, a & 31);
        int d = 0x2B54183A | b;
        // mode is 0..3 from the low two bits of d ^ 0x18.
        int mode = (d ^ 0x18) & 3;
        if (mode == 0) {
            rot += d ^ b & 0x29E;
        } else if (mode == 1) {
            rot -= 1453863028;
        } else if (mode == 2) {
            c = 726931514 + (0x2B54183A ^ x ^ 726931514 >> (seed & 31));
        } else {
            c = 726931514 - (b >>> 26);
        }

        int e = rot - (c * x + Integer.rotateRight(b, c & 31));
        int f = c * e;
        // Precedence gives ((c | seed) ^ (c & 0x3D)) > f, a signed comparison.
        if (((c | seed) ^ c & 0x3D) > f) {
            int g = (c + seed) * 469 - (seed ^ c);
            e = g & 0x265 ^ (g | x);
        } else {
            f ^= f - f;
        }

        // Both operands are at least 1 for the same reason as in gcdMix, so the loop ends with a
        // positive l.
        long l = Math.abs((long) x) + (e & 0xFF) + 1L;
        long k = Math.abs((long) y) + (c & 0xFF) + 1L;

        // Euclid's algorithm
        while (k != 0) {
            long tmp = l % k;
            l = k;
            k = tmp;
        }
        // The int term e ^ rotateLeft(c, 7) ^ f is sign-extended to long before it is XORed with
        // the GCD.
        return l ^ (e ^ Integer.rotateLeft(c, 7) ^ f);
    }

    /**
     * Same output shape as scaleDoubles: factor 1..128 over |b| + 1 for each of the first 32
     * inputs.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B541764;
        int c = 726931300;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);

            int t = a - ((a << (c & 31)) - (b ^ a));
            int u = b ^ t - b;
            a = t - (Integer.rotateRight(c, t & 31) + (u - c));
            int w = u - Integer.rotateRight(c, u & 31);
            int z = w ^ a;
            // The signed comparison z > w picks the branch, where z is w ^ a.
            if (z > w) {
                b = w - (seed + c);
                c ^= (a | b) ^ a & 0x167;
            } else {
                b = w + z;
            }

            // The denominator is at least 1, so there is no division by zero, while NaN and
            // infinities carry through.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 31) ^ a ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Returns one int for each of the first 32 elements in a new array; a null array gives an
     * empty array.
     */
    public int[] mixArrayAlt(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B5418C3;
        int c = 726931651;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // A fresh parts array is built for each element, so no values carry over from one
            // element to the next.
            int[] parts = new int[4];
            int v = arr[i];

            int t = c ^ Integer.rotateRight(b, seed & 31) + (b - seed);
            parts[0] = a >> (t & 31);
            int shift = v & 31;
            parts[1] = Integer.rotateLeft(t, shift);
            parts[2] = (v | t) ^ t & 0x10F;
            parts[3] = t << shift;

            // Four passes; each one subtracts a rotation of t whose count comes from one of the
            // parts.
            for (int k = 0; k < 4; k++) {
                t -= Integer.rotateLeft(t, parts[k] & 31) - (Integer.reverseBytes(b) ^ a);
            }

            b -= a ^ a;
            c = (seed ^ a) + (b - b);

            // Subtraction binds before ^, so the value is (rotateLeft(c, 2) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 2) - b ^ a;
        }
        return out;
    }

    /** Generates up to 64 mixed longs, walking the index backwards. */
    public List<Long> generateLongsReversed(int count) {
        // Same clamping of count to 0..64 as generateLongs, and count again seeds a.
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0x2B5418C7;
        int c = 726931655;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // r runs backwards: for count 3 it takes 2, 1, 0.
            int r = n - 1 - i;
            b ^= (seed + c) * 963 - (a >>> (r & 31));

            int t;
            // c * r wraps, and when r is 0 the test becomes 0 <= a.
            if (c * r <= a) {
                t = c + ((a ^ b) + (Integer.reverseBytes(c) ^ b)) ^ b + a + (a + r);
            } else {
                t = Integer.highestOneBit(b) ^ b;
            }

            c = t - ((t << (t & 31)) + (b ^ b));
            a = a + (((a | a) ^ a & 0x308) - (r + b) * 589) ^ b - c;

            // Packs rotateLeft(c, 30) ^ a ^ b in the high half and c in the low half.
            out.add((long) (Integer.rotateLeft(c, 30) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * out has min(length, 32) entries, and each entry is a running difference.
     */
    public long[] accumulateLongsAlt(int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B5416FE;
        int c = 726931198;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = b - (seed + c) * 249;
            b = t ^ (Integer.bitCount(v) ^ t);
            a -= c ^ b;
            int u = c - (c - c);
            c = u - (v ^ b ^ (u ^ b));

            // Two passes; the first branch runs unless (a + k) * 305 equals b exactly after
            // wrapping.
            for (int k = 0; k < 2; k++) {
                if ((a + k) * 305 != b) {
                    b ^= seed + c;
                } else {
                    b ^= c;
                }
            }

            // Each packed value is subtracted from acc, so out[i-1] - out[i] gives element i's
            // packed value, modulo 2^64.
            acc -= (long) (Integer.rotateLeft(c, 3) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /** Returns the last index whose mixed state equals the target, or -1. */
    public int findLastMatch(int[] arr, int target) {
        // Returns the last index whose folded state equals target, or -1 when there is none or the
        // array is null or empty.
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x2B5416F0;
        int c = 726931184;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            b -= (a | b) ^ a & 0x176;
            c -= seed + c - (b << (v & 31));
            // The element enters a here, and c through the shift b << (v & 31).
            a = ((a + (b + v) ^ b - seed) + b) * 317;

            for (int k = 0; k < 4; k++) {
                // c -= c - a leaves c equal to a, so after these four passes c matches a.
                c -= c - a;
            }

            // Later matches overwrite last, so the highest matching index is returned.
            if ((Integer.rotateLeft(c, 31) + b ^ a) == target) last = i;
        }

        return last;
    }

    /** Spreads the string's length over six hashed bins. */
    public int[] histogramSixReversed(String s) {
        // The characters never enter the state, so bins depend only on seed and on the length, up
        // to 64.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B5415C9;
        int c = 726930889;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[6];

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);

            int t = a ^ a * c + (Integer.lowestOneBit(seed) ^ c);
            c -= c - t - (t << (seed & 31));
            a = t + ((t ^ c) - (b + b) * 581);

            for (int k = 0; k < 2; k++) {
                // Two passes; the left shift can overflow, and the comparison is made on the
                // wrapped value.
                if (c << (seed & 31) <= a) {
                    c += b ^ c;
                } else {
                    b -= Integer.rotateLeft(c, seed & 31);
                }
            }

            // The index is in 0..5: a masked fold of 20 lands in bin 2, and each step adds 1 to 4.
            bins[((Integer.rotateLeft(c, 17) + b ^ a) & 0x7FFFFFFF) % 6] += (b & 3) + 1;
        }

        return bins;
    }

    /** Spreads the string's characters over six hashed bins. */
    public int[] histogramSix(String s) {
        // Unlike the other histograms, each character feeds the state here, through t = c ^ (c *
        // ch).
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B541581;
        int c = 726930817;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[6];

        for (int i = 0; i < n; i++) {
            // A fresh parts array is used for each character; its three bit counts are XORed with
            // b and added to a.
            int[] parts = new int[3];
            char ch = s.charAt(i);

            int t = c ^ c * ch;
            parts[0] = Integer.lowestOneBit(t) ^ a;
            parts[1] = a - b;
            parts[2] = t >>> (ch & 31);
            for (int k = 0; k < 3; k++) {
                a += Integer.bitCount(parts[k]) ^ b;
            }

            c = t + (t - a);
            b += b << (a & 31);

            // Two passes; precedence gives a = (((c + u) * 593) ^ (u << (b & 31))) + u.
            for (int k = 0; k < 2; k++) {
                int u = a - seed - a * c;
                a = ((c + u) * 593 ^ u << (b & 31)) + u;
            }

            // The index is ((rotateLeft(c, 10) - b) ^ a) with the sign bit cleared, then % 6.
            bins[((Integer.rotateLeft(c, 10) - b ^ a) & 0x7FFFFFFF) % 6] += (b & 3) + 1;
        }

        return bins;
    }

    /**
     * Same output shape as scaleDoubles: each of the first 32 values is multiplied by 1..128 and
     * divided by |b| + 1.
     */
    public double[] rescaleDoubles(double[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2B54182E;
        int c = 726931502;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(arr[i]);

            if (((a | seed) ^ a & 0xCB) == 25) {
                a += c ^ b ^ (b ^ bits);
            } else {
                b ^= (a + c) * 601 ^ (b + c) * 435;
            }

            // The low five bits of the pattern set the shift of a.
            int t = a << (bits & 31);
            int u = c - ((t >>> (b & 31)) - c * bits);
            a = t + (u << (seed & 31));
            c = u - ((bits ^ u) + (u ^ u));

            // (a + a) * 765 is even, so it can equal 10 only for particular wrapped values of a;
            // in the common branch b becomes zero.
            if ((a + a) * 765 != 10) {
                int w = seed + c;
                b = w - w;
            } else {
                b += (c + c) * 349 ^ (seed + a) * 837;
            }

            // When b is zero the denominator is 1 and the output is the input times a factor of 1
            // to 128.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 8) - b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Same output shape as the other double scalers, for the first 32 values.
     */
    public double[] weightDoubles(double[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2B5418F2;
        int c = 726931698;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);

            a = (c >>> (b & 31)) + (a + bits) * 927;
            b = ((a | bits) ^ a & 0x2AB) + (b - a) ^ b;
            c -= Integer.rotateRight(b, a & 31) ^ seed + b;

            // The loop runs once with k = 0, so c ^ k is just c.
            for (int k = 0; k < 1; k++) {
                if (seed * c == b) {
                    b ^= (a << (c & 31)) + (a ^ bits);
                } else {
                    b = b * c + (c ^ k);
                }
            }

            // b - c > a is tested on the wrapped difference.
            if (b - c > a) {
                a = a - seed - ((c | a) ^ c & 0x176) ^ a;
            } else {
                int shift = c & 31;
                b ^= (b >> shift) + Integer.rotateRight(c, shift);
            }

            // Subtraction binds before ^, so the factor comes from ((rotateLeft(c, 12) - b) ^ a) &
            // 127, plus 1.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 12) - b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /** Scrambles the reversed string into printable ASCII. */
    public String scrambleStringAlt(String s) {
        int a = seed;
        // This variant keeps only two state words; c is built from the byte-reversed seed.
        int c = 0x2B5415CF ^ Integer.reverseBytes(a);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int k = 2;
            int d;
            // The do-while runs its body twice, since k goes 2 to 1 and then stops at 0. The body
            // reads a and c but does not change them, so d is the same after both runs.
            do {
                int t = Integer.highestOneBit(a) ^ c;
                int u = t - (c + seed) * 565;
                d = u ^ u + u + (a + c);
            } while (--k > 0);

            int e = c ^ c ^ c - c ^ d + (a - seed ^ (Integer.reverse(c) ^ a));
            int f = Integer.lowestOneBit(ch) ^ e;
            // g mixes the character's lowest set bit with e, then subtracts c shifted by seed &
            // 31.
            int g = f - (c << (seed & 31));
            a -= c << (seed & 31) ^ ((g | g) ^ g & 0xC6);

            // map into 32..95 range
            sb.append((char) (((Integer.rotateLeft(g - ((seed | a) ^ a & 0x4A), 11) - c ^ a) & 63) + 32));
        }

        // The result has one character in 32..95 for each of the first 64 input characters, taken
        // in reverse order.
        return sb.toString();
    }

    /** Spreads the string's characters over ten hashed bins. */
    public int[] histogramTenAlt(String s) {
        // Each character feeds the state through b * ch and z * ch, so bin totals depend on the
        // text, not only its length.
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2B541565;
        int c = 726930789;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[10];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = b * ch + (a + seed) * 431;
            int u = t ^ c;
            // The branch follows the sign of t ^ c.
            if (u >= 0) {
                a = (t + seed) * 689 ^ t;
            } else {
                a = t ^ (t & 0x34E ^ t) + u;
            }

            int w = b + seed;
            int z = w ^ (w ^ seed) - seed * w;
            c ^= (ch | a) ^ a & 0x31D ^ z * ch;
            b = z ^ (Integer.lowestOneBit(z) ^ c);

            // The index lies in 0..9 and each character adds 1 to 4, so the total over all bins is
            // between n and 4n.
            bins[((Integer.rotateLeft(c, 11) + b ^ a) & 0x7FFFFFFF) % 10] += (b & 3) + 1;
        }

        return bins;
    }

    /**
     * Mixes x with seed into one int; both words start from reverseBytes(seed ^ x).
     */
    public int mixSeedIntAlt(int x) {
        int a = seed ^ x;
        int rev = Integer.reverseBytes(a);
        int c = 726931306;
        int b = (rev ^ 0x2B54176A) + rev;

        // The constant's lowest set bit is 2, so the test is (2 ^ a) != 1, which fails only when a
        // is 3; a = 3 takes the else branch.
        if ((Integer.lowestOneBit(726931306) ^ a) != 1) {
            a = 726931306 - a - (Integer.reverse(seed) ^ 0x2B54176A);
        } else {
            c = 726931306 + (Integer.lowestOneBit(b) ^ a);
        }

        int d = c - (seed ^ a);
        // k runs 2, 1, 0; each pass lowers a using b and d, then rebuilds b from a and d + k.
        for (int k = 2; k >= 0; k--) {
            a -= (b | a) ^ b & 0x398 ^ Integer.rotateRight(d, seed & 31);
            b = (seed + a) * 289 ^ (d + k) * 637;
        }

        // The arithmetic shift keeps the sign of a, so a negative a stays negative for any shift
        // of 0..31.
        int e = a >> (seed & 31);
        // Precedence gives rotateLeft(d + ((e + d) * 861 + (d >> (x & 31))), 11) ^ e ^ b.
        return Integer.rotateLeft(d + ((e + d) * 861 + (d >> (x & 31))), 11) ^ e ^ b;
    }
}
