/*
 * Provides independent, deterministic mixing routines over ints, longs, doubles, byte arrays,
 * strings and string maps. Each routine starts from a few local words built from `seed` and a
 * fixed constant. It then walks a capped prefix of its input, advancing those words once per
 * element, and either emits one value per element or folds everything into one result. No method
 * writes `seed` or any other field, so calls can run in any order and any number of times. The
 * only shared input is `seed`'s current value. The 64-bit results all pack a mixed word into the
 * high half and the state word `b` into the low half.
 */
package app.hash23;

import app.hash125.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing helpers. Every routine is driven by {@link #seed}; array inputs are
 * capped at 32 elements (16x16 for matrices) and strings at 64 characters.
 */
public final class MixHasher4 {

    /**
     * Read by every method and written by none, so each result is a function of the arguments and
     * this value. It is public and non-final, so assigning it between calls changes every later
     * result.
     */
    public int seed = 501081;
    public final long baseTag = 122346740L;

    /**
     * Folds up to the first 32 longs into one long. A null or empty array skips the loop and
     * returns the fold of the initial state alone.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 122347663;
        int c = reversed ^ 0x74ae08f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the 64-bit value to 32 bits by xoring its halves. For example,
            // 0x0000000100000002L gives 2 ^ 1 = 3, and a value with its halves swapped gives the
            // same word.
            int lo = (int) (v ^ v >>> 32);
            int g = a + (a - c + (a >>> (seed & 0x1f)));
            // Subtracts `c * b` twice, which is `g -= 2 * c * b` under wrapping int arithmetic,
            // because neither factor changes inside the loop.
            for (int k = 0; k < 2; k++) {
                g -= c * b;
            }
            int h = g | c;
            int t = b ^ c * lo + (g & 0x266 ^ h);
            c += h ^ g & 0xf3 ^ (g ^ seed);
            // `g ^ g` is zero, so this reduces to `b = t + lo * g`, which is where the item feeds
            // `b` for the next round.
            b = t - ((g ^ g) - lo * g);
            a = (Integer.reverse(seed) ^ g) - (g ^ seed);
        }

        // `<<` binds tighter than `&`, which binds tighter than `^`, so this is `(mix << 32) ^ (b
        // & 0xffffffffL)`. The mask stops a negative `b` from sign-extending into the high half: b
        // = -1 contributes only 0x00000000ffffffffL.
        return (long) (Integer.rotateLeft(b, 25) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte for at most the first 32 bytes, with `key` xored into the
     * seed. A null input yields an empty array. The words `b` and `c` carry over from byte to
     * byte, so each output depends on every earlier position.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int reversed = Integer.reverseBytes(key ^ seed);
        int b = 122347524;
        int c = reversed ^ 0x74ae004;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int[] vals = new int[4];
            byte v = input[i];
            int m = (c + c) * 739;
            vals[0] = (seed | c) ^ c & 0x33e;
            vals[1] = Integer.rotateLeft(m, v & 0x1f);
            vals[2] = (m + c) * 377;
            vals[3] = c * seed;
            for (int k = 0; k < 4; k++) {
                Integer.reverse(vals[k]);
            }
            // Sets `c` to zero, so the comparison in the loop below is against zero and only the
            // `else` branch can move `c` off zero before the next byte.
            c = m - m;
            int k = 3;
            // A do-while with k starting at 3 runs its body for k = 3, 2 and 1, then stops when
            // `--k` reaches 0.
            do {
                // The product wraps on overflow, so a large `m + seed` can turn negative and take
                // the `else` branch.
                if ((m + seed) * 435 > c) {
                    b ^= Integer.bitCount(seed) ^ c;
                } else {
                    c ^= (b + k) * 33 - (b >> (m & 0x1f));
                }
            } while (--k > 0);
            int z = m + (m - c - Integer.rotateLeft(m, b & 0x1f));
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (c - b - (seed ^ c) ^ z ^ Integer.rotateLeft(b, 28) + c);
        }

        return out;
    }

    /**
     * Returns a new insertion-ordered map whose keys are `salt + key + hex` and whose values are
     * copied through `String.valueOf`. A null map gives an empty map, a null salt is treated as
     * empty, and null keys or values become the text "null". Because `b` carries over between
     * entries, a key's suffix depends on the entries iterated before it. If two derived keys
     * collide, the later value replaces the earlier one but keeps the earlier position.
     */
    public Map<String, String> remapKeys(Map<String, String> map, String salt) {
        int reversed = Integer.reverseBytes(seed);
        int b = 122347634;
        int c = reversed ^ 0x74ae072;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int lo = key.hashCode();
            int[] vals = new int[2];
            int d = Integer.rotateRight(b, seed & 0x1f) ^ (b + c) * 121;
            vals[0] = Integer.highestOneBit(d) ^ b;
            vals[1] = b * d;
            for (int k = 0; k < 2; k++) {
                d ^= vals[k] * d;
            }
            // The low two bits of `b ^ hash` choose one of four updates, with `default` handling
            // 3. Cases 1 and 2 change `b`, which persists to the next entry, while cases 0 and 3
            // change only the local `d`.
            int cidx = (b ^ lo) & 3;

            switch (cidx) {
                case 0: {
                    d = (seed | c) ^ c & 0x2e7;
                    break;
                }
                case 1: {
                    int p = Integer.reverseBytes(b) ^ b;
                    int q = b + d;
                    b = q + p;
                    break;
                }
                case 2: {
                    int p = seed + d;
                    int q = b >>> (c & 0x1f);
                    b = q + p;
                    break;
                }
                default: {
                    d += Integer.reverse(d) ^ d;
                    break;
                }
            }

            // `d & 0x1f` keeps the rotation within 0..31.
            b -= Integer.rotateRight(c, d & 0x1f);

            // `toHexString` renders the int as unsigned lowercase hex without leading zeros, so
            // the suffix is 1 to 8 characters: 0x0000abcd becomes "abcd".
            String hash = Integer.toHexString(Integer.rotateLeft(b, 25) + c ^ d - (lo * d + (b + d)));
            out.put(salt + key + hash, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per input from the running state and that input (first 32 only), then sorts
     * the derived ints, not the inputs. The result is ascending, or descending when `desc` is
     * true. A null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 122347693;
        int c = reversed ^ 0x74ae0ad;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = b ^ c;
            int y = a + x;
            a = y ^ x + (y ^ c);
            // `b - (b + a)` is `-a` under wrapping arithmetic, so `b` is reset to the negation of
            // the new `a`.
            b -= b + a;
            for (int k = 2; k > 0; k--) {
                // `a` and `c` don't change in this loop, so both passes take the same branch. The
                // `if` branch writes the same value twice, while the `else` branch feeds `b`'s
                // lowest set bit back in and so differs between passes.
                if (a * c == 24) {
                    b = ((seed | a) ^ a & 0x1e5) + (a + v);
                } else {
                    b ^= ((seed | a) ^ a & 0xf8) + (Integer.lowestOneBit(b) ^ c);
                }
            }
            c ^= (v | a) ^ a & 0x1bb;
            out[i] = Integer.rotateLeft(b, 8) ^ a ^ c;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal candidates. With `desc` the
                // largest remaining value is moved to position i each pass, which costs O(n²) for
                // n ≤ 32.
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            // Swaps even when `best == i`, which leaves the array unchanged.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }

        return out;
    }

    /**
     * Takes the first 64 characters, walks them back to front, and cuts the reversed text into
     * chunks wherever a state bit says so. Because a character is appended before the flush test,
     * no chunk is empty, and the chunks joined in order give the prefix reversed. For example,
     * "abc" walked as c, b, a with a flush only after b returns ["cb", "a"]. Null or empty input
     * returns an empty list.
     */
    public List<String> splitChunks(String input) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 122347491;
        int c = reversed ^ 0x74adfe3;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        // walks the string from its end
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            Integer.highestOneBit(ch);
            for (int k = 0; k < 2; k++) {
                a -= Integer.bitCount(a) ^ c ^ Integer.rotateRight(a, c & 0x1f);
            }
            int p = b ^ a + c - Integer.rotateLeft(c, b & 0x1f);
            int q = p + (a + a - ((p | c) ^ p & 0x354));
            int d = q - (a + q) * 655;
            int z = c ^ c;
            a ^= ((d | d) ^ d & 0x1b3) + z;

            // `+` binds tighter than `&`, so this selects on `(d + seed) & 3`, which ranges over
            // 0..3.
            switch (d + seed & 3) {
                case 0: {
                    d ^= Integer.rotateLeft(c, ch & 0x1f) - Integer.rotateLeft(c, c & 0x1f);
                    break;
                }
                case 1: {
                    d -= Integer.rotateLeft(c, seed & 0x1f) - z;
                    break;
                }
                case 2: {
                    c = Integer.rotateLeft(a, d & 0x1f);
                    break;
                }
                default: {
                    d -= ((a | a) ^ a & 0x31c) + a * ch;
                    break;
                }
            }

            b = d + (a >>> (seed & 0x1f) ^ c * a);

            cur.append(ch);
            // Parsed as `((rotateLeft(b, 1) - c) ^ a) & 1`, so the chunk ends whenever that low
            // bit is zero.
            boolean flush = ((Integer.rotateLeft(b, 1) - c ^ a) & 1) == 0;
            if (flush) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Emits the trailing characters that no flush closed.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes the first 64 characters, walked from last to first, into one int. `seedBias` is xored
     * into the seed, so the same text gives different hashes under different biases. Null is
     * hashed as the empty string, which returns the fold of the initial words.
     */
    public int hashString(String input, int seedBias) {
        int a = seedBias ^ seed;
        int reversed = Integer.reverseBytes(a);
        int b = 122347183;
        int c = reversed ^ 0x74adeaf;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int shift = a & 0x1f;
            // Parsed as `(c << shift) & 3`. Any shift of 2 or more clears both low bits, so shift
            // = 5 always selects case 0, and only shifts 0 and 1 let `c`'s own low bits choose.
            switch (c << shift & 3) {
                case 0: {
                    // Parsed as `((a + a) * 267) ^ (seed + a)`.
                    b ^= (a + a) * 267 ^ seed + a;
                    break;
                }
                case 1: {
                    c ^= c >> shift ^ c + c;
                    break;
                }
                case 2: {
                    b ^= a >> (b & 0x1f);
                    break;
                }
                default: {
                    c += (c ^ ch) + (a - b);
                    break;
                }
            }
            a -= (c + a) * 817;
            c = b + c ^ b * a ^ c;
            int m = a | ch;
            b = (a & 0x173 ^ m) - (m ^ a & 0x32f) ^ b;
            // Runs four times with k = 4, 3, 2, 1, adding a different multiple of `b` each round.
            int k = 4;
            do {
                a = (a ^ (c + c) * 635) + b * k;
            } while (--k > 0);
        }

        return Integer.rotateLeft(b, 21) + c ^ a;
    }

    /**
     * Emits one character per character of the first 64, each in the range 32..95, so the output
     * length equals the capped input length.
     */
    public String encodeText(String input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 122347165;
        int c = reversed ^ 0x74ade9d;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int[] vals = new int[4];
            // The shift amount comes from the old `c` before `c` is overwritten.
            c = b << (c & 0x1f);
            a -= (c | c) ^ c & 0x1af;
            int t = b + (b + seed);
            b = t + Integer.rotateRight(t, seed & 0x1f);
            vals[0] = a * seed;
            vals[1] = Integer.bitCount(seed) ^ b;
            vals[2] = a + a;
            vals[3] = c - c;
            for (int k = 0; k < 4; k++) {
                a ^= b - vals[k];
            }

            // Masking with 0x3f gives 0..63 and adding 32 shifts that to 32..95. For example, a
            // mixed value ending in 0x7f gives 63 + 32 = 95, which is '_'.
            int code = ((Integer.rotateLeft(b, 24) - c ^ a) & 0x3f) + 32;
            sb.append((char) code);
        }

        return sb.toString();
    }

    /**
     * Folds up to a 16x16 corner of a possibly ragged matrix into one long. Null rows are skipped,
     * and each row is visited right to left within its first 16 columns. The starting `c` uses the
     * bit count of `seed` rather than a byte reversal.
     */
    public long foldMatrix(int[][] m) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 122346844;
        int c = bits ^ 0x74add5c;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int x = c - (Integer.reverse(seed) ^ b);
                int y = Integer.highestOneBit(seed) ^ a;
                int z = a - seed ^ y;
                int k = 2;
                do {
                    // A do-while with k = 2 runs twice. The ternary picks a shifted `b` or `z ^ x`
                    // depending on a signed comparison of the wrapped `b - seed`.
                    z -= b - seed > x ? b >> (x & 0x1f) : z ^ x;
                } while (--k > 0);
                c = (x << (z & 0x1f)) + Integer.rotateRight(b, b & 0x1f) + x;
                b += (z | b) ^ z & 0xe7;
                a = z ^ z - c;
            }
        }
        return (long) (Integer.rotateLeft(b, 31) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Follows the same derive-then-sort pattern as `sortInts`, but the per-item state update uses
     * a four-way switch instead of a fixed loop.
     */
    public int[] sortIntsMixed(int[] values, boolean desc) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 122347310;
        int c = reversed ^ 0x74adf2e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = (c + v) * 419;
            int y = x + (x ^ v);
            c = y ^ y * v;
            b ^= Integer.rotateRight(c, b & 0x1f);
            int shift = a & 0x1f;
            // `>>>` binds tighter than `&`, so this takes the two bits of `a` that sit `a & 0x1f`
            // places up.
            int msel = a >>> shift & 3;
            switch (msel) {
                case 0: {
                    int t = b << (seed & 0x1f);
                    a += Integer.highestOneBit(v) ^ a ^ t;
                    break;
                }
                case 1: {
                    c ^= c - a + a * a;
                    break;
                }
                case 2: {
                    a ^= (c + b) * 595 ^ b - c;
                    break;
                }
                case 3: {
                    a += b >> shift;
                    break;
                }
                default: {
                    c = (c + seed) * 209;
                    break;
                }
            }

            // The derived value for this position is stored before sorting, so output order
            // reflects sorted values, not input order.
            out[i] = Integer.rotateLeft(b, 17) ^ a ^ c;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }

        return out;
    }

    /**
     * Walks the first 64 characters front to back and emits one character in 32..95 per input
     * character, so the token has the same length as the capped input.
     */
    public String toAsciiToken(String input) {
        int a = seed;
        Integer.reverseBytes(a);
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        int b = 122347384;

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = (seed | b) ^ b & 0x3d6;
            int y = x ^ (Integer.highestOneBit(x) ^ x);
            // Runs three times with k = 2, 1, 0. Because k enters as `y - k`, each pass adds a
            // different offset.
            for (int k = 2; k >= 0; k--) {
                int t = a - (((a | y) ^ a & 0x110) + (b + seed));
                a = t + (t << (seed & 0x1f) ^ y - k);
            }

            int[] vals = new int[2];
            // Parsed as `b += (b | ch) ^ (b & 0x38c)`, which is where the character enters the
            // carried state.
            b += (b | ch) ^ b & 0x38c;
            vals[0] = Integer.reverseBytes(ch) ^ b;
            vals[1] = (y + b) * 639;
            for (int k = 0; k < 2; k++) {
                // Each pass overwrites `y`, so after the loop `y` equals `vals[1] * a`.
                y = vals[k] * a;
            }

            int code2 = ((Integer.rotateLeft(b, 26) - y ^ a) & 0x3f) + 32;
            sb.append((char) code2);
        }

        return sb.toString();
    }

    /**
     * Mixes one int with `seed` through two fixed-length rounds and no data-dependent loop count,
     * so every call does the same amount of work.
     */
    public int mixInt(int x) {
        int[] vals = new int[3];
        int v = seed ^ x;
        int reversed = Integer.reverseBytes(v);
        int b = 122347053;
        int c = reversed ^ 0x74ade2d;
        int e = (v ^ v) + (v ^ Integer.lowestOneBit(seed));
        vals[0] = c - x;
        vals[1] = c * e;
        vals[2] = Integer.reverse(seed) ^ c;

        for (int k = 0; k < 3; k++) {
            // Three rounds, each folding one of the precomputed `vals` into `b` with a wrapping
            // multiply.
            b += (vals[k] + b) * 593 ^ c - b;
        }

        int f = c + (b * c + (x + c) * 341);
        int g = f - ((seed + f) * 459 ^ ((f | b) ^ f & 0x105));

        for (int k = 3; k > 0; k--) {
            b = b + e - seed * e;
            // `g >> (g & 0x1f)` is an arithmetic shift, so a negative `g` keeps its sign bits.
            e ^= (b + e) * 445 + (g >> (g & 0x1f));
        }

        return Integer.rotateLeft(b, 17) + g ^ e;
    }

    /**
     * Groups the first 32 items, taken from last to first, into integer-keyed lists in a map that
     * iterates buckets in order of first use. Items within a list are therefore in reverse input
     * order. Each stored value is `v ^ mask`, and xoring with the same `mask` recovers `v`.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByModulo(int[] items) {
        int a = seed;
        int mask = Integer.reverse(a) ^ 0x74ae013;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int[] vals = new int[4];
            int v = items[n - 1 - i];
            vals[0] = (0x74ae013 | mask) ^ 1;
            vals[1] = seed * mask;
            vals[2] = Integer.highestOneBit(122347539) ^ a;
            vals[3] = a - v;
            for (int k = 0; k < 4; k++) {
                int val = vals[k];
            }
            a = Integer.reverseBytes(seed) ^ 0x74ae013;
            // Clearing the sign bit before `% 12` keeps the key in 0..11, because `%` on a
            // negative int would give a negative remainder.
            int buckIdx = ((Integer.rotateLeft(122347539, 28) + mask ^ a) & 0x7fffffff) % 12;
            java.util.List<Integer> list = buckets.get(buckIdx);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                buckets.put(buckIdx, list);
            }
            list.add(Integer.valueOf(v ^ mask));
        }
        return buckets;
    }

    /**
     * Returns running sums. `out[i]` is the wrapping long sum of the per-item 64-bit values for
     * positions 0..i, so `out[i] - out[i-1]` recovers item i's value.
     */
    public long[] cumulativeLongs(int[] items) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 122347135;
        int c = reversed ^ 0x74ade7f;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = items[i];
            int t;
            // This is a signed comparison, so a `b ^ seed` with the top bit set counts as
            // negative.
            if ((b ^ seed) > c) {
                t = b + (Integer.highestOneBit(seed) ^ a ^ (a + v) * 741);
            } else {
                t = b ^ b * b + (seed + c);
            }
            int u = t - ((Integer.reverse(t) ^ t) - (Integer.reverseBytes(a) ^ c));
            c ^= (v | a) ^ a & 0x39c;
            int w = u + Integer.rotateRight(a, a & 0x1f);
            a ^= c - c;
            // `w ^ w` is zero, so `b` becomes `w ^ a`.
            b = (w ^ a) + (w ^ w);

            acc += (long) (Integer.rotateLeft(b, 21) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 values by a positive factor (1..128) / (|c| + 1). Signs are
     * therefore preserved, zero stays zero, and NaN and infinities stay NaN and infinite.
     */
    public double[] scaleDoubles(double[] items) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 122347651;
        int c = reversed ^ 0x74ae083;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE-754 bit pattern, which are mantissa bits. For
            // example, 1.0 (0x3FF0000000000000) gives 0.
            int bits = (int) Double.doubleToLongBits(items[i]);
            int x = c + (b * b - c * a);
            int y = a + x;
            int shift = bits & 0x1f;
            int z = x ^ (x << shift ^ seed + y);
            for (int k = 4; k > 0; k--) {
                z = ((seed | a) ^ a & 0x2f6) + Integer.rotateRight(y, shift);
                y -= (a >> (z & 0x1f)) + (z << (seed & 0x1f));
            }
            if (y - y <= 22) {
                c = z - Integer.rotateRight(z, shift);
                y ^= (c ^ c) + ((y | bits) ^ y & 0x28b);
            } else {
                c = z + a;
            }
            b = y - (a - bits);

            // `c` is converted to double before `Math.abs`, so `Integer.MIN_VALUE` becomes
            // 2147483648.0 instead of staying negative. That keeps the divisor at 1 or more.
            out[i] = items[i] * (((Integer.rotateLeft(b, 24) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to a derived int in the same order, without sorting. Each
     * output depends on the state left by all earlier items.
     */
    public int[] transformInts(int[] items) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 122347076;
        int c = reversed ^ 0x74ade44;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = items[i];
            // `c - (c + a)` is `-a`, so `c` restarts each item as the negation of the carried `a`.
            c -= c + a;
            int shift = v & 0x1f;
            int x = Integer.rotateRight(a, shift) ^ (b ^ a);

            // The low two bits pick one of four updates, with `default` covering 3. Cases 0 and 1
            // change the carried `b`, while cases 2 and 3 change only the local `x`.
            switch ((c ^ seed) & 3) {
                case 0: {
                    b += (c >> shift) + Integer.rotateRight(b, shift);
                    break;
                }
                case 1: {
                    b -= (c | b) ^ c & 0x30b;
                    break;
                }
                case 2: {
                    x -= b * b + (c + v) * 225;
                    break;
                }
                default: {
                    x ^= (seed + c) * 907;
                    break;
                }
            }

            a = x ^ (Integer.bitCount(v) ^ c);
            out[i] = Integer.rotateLeft(b, 1) + c ^ a;
        }

        return out;
    }

    /**
     * Passes the key through a freshly built `HashMixer5` before mixing it with `seed`, so the
     * result also depends on what that class's `scramble` returns.
     */
    public int mixKeyed(int key) {
        int mixed = new HashMixer5().scramble(key);
        int x = seed ^ mixed;
        int y = Integer.reverseBytes(x) ^ 0x74adf0c;
        int z = 0x74adf0c ^ 122347276 * seed - (x << (y & 0x1f));
        // `& 3` limits the selector to 0..3.
        switch ((z ^ mixed) & 3) {
            case 0: {
                Integer.rotateLeft(y, z & 0x1f);
                break;
            }
            case 1: {
                y = ((z | mixed) ^ z & 0x31c) + (x & 0x277 ^ (x | x));
                break;
            }
            case 2: {
                z = (z & 0x225 ^ (z | z)) + (x ^ Integer.highestOneBit(mixed));
                break;
            }
            case 3: {
                y -= Integer.rotateLeft(y, seed & 0x1f) ^ (y ^ mixed);
                break;
            }
            default: {
                z -= x ^ y;
                break;
            }
        }

        int w = (Integer.reverse(seed) ^ y) - Integer.rotateLeft(y, seed & 0x1f);

        // Runs exactly once, with k = 0. The test is then whether the wrapped `z + y` is positive.
        for (int k = 0; k >= 0; k--) {
            if (z + y > k) {
                z -= Integer.lowestOneBit(mixed) ^ w;
            } else {
                w ^= (Integer.lowestOneBit(k) ^ z) + (Integer.reverse(k) ^ z);
            }
        }

        // Parsed as `w - ((seed + z) ^ rotateRight(w, y & 0x1f))`.
        int out = w - (seed + z ^ Integer.rotateRight(w, y & 0x1f));
        return Integer.rotateLeft(z, 13) + y ^ out;
    }

    /**
     * Returns running XORs. `out[i]` is the xor of the per-item 64-bit values for positions 0..i,
     * so `out[i] ^ out[i-1]` recovers item i's value.
     */
    public long[] hashLongs(int[] vals) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 122347109;
        int c = reversed ^ 0x74ade65;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int d = c - v;

            // `&` on a negative int still yields 0..3, because it reads the two's-complement bits:
            // -1 & 3 = 3, where `%` would give -1.
            switch (d & 3) {
                case 0: {
                    a += v;
                    a += c - seed;
                    break;
                }
                case 1: {
                    b += seed * a;
                    break;
                }
                case 2: {
                    a -= Integer.highestOneBit(seed) ^ a;
                    break;
                }
                case 3: {
                    b -= (a << (a & 0x1f)) - (a ^ a);
                    break;
                }
                default: {
                    a += b - seed;
                    break;
                }
            }

            int e = c - (seed * c + d);
            for (int k = 0; k < 3; k++) {
                int f = a ^ a;
                a = f + (Integer.reverse(f) ^ f);
            }
            a ^= b - b;
            // Parsed as `b += ((e + e) * 195) ^ (e >> (b & 0x1f))`.
            b += (e + e) * 195 ^ e >> (b & 0x1f);
            c = e + (e - seed ^ ((a | e) ^ a & 0x303));

            acc ^= (long) (Integer.rotateLeft(b, 5) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Computes the gcd of two positive longs built from |x| and |y| plus a low byte of the mixed
     * words plus one, then xors the gcd with a further mix.
     */
    public long gcdMix(int x, int y) {
        int c = x ^ y ^ seed;
        int b = Integer.bitCount(c) ^ 0x74adebc;
        int a = 0x74adebc ^ b * c;

        switch (b * b & 3) {
            case 0: {
                // `b - b` is zero, so `b` becomes the negation of itself rotated by its own low
                // five bits.
                b = b - b - Integer.rotateLeft(b, b & 0x1f);
                break;
            }
            case 1: {
                c = (a ^ a) - ((b | x) ^ b & 0x2c1);
                break;
            }
            case 2: {
                b ^= c;
                break;
            }
            default: {
                b += a ^ x ^ (Integer.reverseBytes(seed) ^ b);
                break;
            }
        }

        int z = a ^ c - b - ((a | a) ^ a & 0x3c5);
        int w = b ^ (c + z ^ b + z);

        // Euclid's algorithm on the two derived values
        long aa = Math.abs((long) x) + (c & 0xff) + 1L;
        long bb = Math.abs((long) y) + (z & 0xff) + 1L;
        while (bb != 0) {
            long t = aa % bb;
            aa = bb;
            bb = t;
        }

        // The int mix `c ^ (rotateLeft(z, 13) + w)` is sign-extended to long, so a negative mix
        // also flips all 32 upper bits of the gcd.
        return aa ^ (c ^ Integer.rotateLeft(z, 13) + w);
    }

    /**
     * Hashes the first 64 characters, last to first, with `seedBias` xored into the seed. Each
     * character both sets a rotation amount and enters the sum at the end of the step.
     */
    public int hashText(String input, int seedBias) {
        int a = seedBias ^ seed;
        int reversed = Integer.reverseBytes(a);
        int b = 122347210;
        int c = reversed ^ 0x74adeca;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Two passes. In each, `a` is rotated by the character's low five bits and `b` absorbs
            // the byte-reversed `c`.
            for (int k = 2; k > 0; k--) {
                a = Integer.rotateLeft(a, ch & 0x1f);
                b = (b ^ Integer.reverseBytes(c)) + (c - a);
            }

            a = (a ^ c * ch + Integer.rotateLeft(c, b & 0x1f)) + (ch ^ b ^ (c + b) * 397) + (b ^ b);
        }

        return Integer.rotateLeft(b, 31) - c ^ a;
    }

    /**
     * Mixes two ints with `seed` in straight-line code. `y` enters only through `c = x ^ y ^
     * seed`, while `x` also enters alone through `shift5` and `f`.
     */
    public int mixPair(int x, int y) {
        int c = y ^ x ^ seed;
        int b = 0x74addc7 ^ Integer.bitCount(c);
        for (int k = 0; k < 2; k++) {
            // Two rounds of the same update. `c - c` is zero, so each round xors in `((b | c) ^ (b
            // & 0x2d5)) * seed`.
            b ^= ((b | c) ^ b & 0x2d5) * seed + (c - c);
        }

        int shift5 = x & 0x1f;
        int h = b - (Integer.rotateRight(c, shift5) ^ (Integer.bitCount(c) ^ b));
        int e = h * c;
        int f = (x ^ c) - (h >>> shift5) ^ c;
        int g = h + ((f >> (h & 0x1f)) + (Integer.reverse(e) ^ f));

        return f ^ (e ^ g ^ f - seed) ^ Integer.rotateLeft(e, 11) + g;
    }

    /**
     * Builds a new insertion-ordered map keyed by `prefix + key + hex`, with values copied through
     * `String.valueOf`. A null map gives an empty map and a null prefix counts as empty. The words
     * carry across entries, so each suffix depends on the entries iterated before it, and a later
     * collision overwrites the earlier value in place.
     */
    public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> original, String prefix) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 122347489;
        int c = reversed ^ 0x74adfe1;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (original == null) return out;
        if (prefix == null) prefix = "";
        for (java.util.Map.Entry<String, String> e : original.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyCode = key.hashCode();
            int d = c - (a + a + (c ^ a));
            b -= (Integer.highestOneBit(keyCode) ^ a) - ((a | d) ^ a & 0x2c6);
            c = d & 0xbc ^ (d | b);
            for (int k = 2; k > 0; k--) {
                // Both sides are ints compared with sign. The loop runs twice, and its branch can
                // change between passes because both branches modify `a` or `b`.
                if ((Integer.lowestOneBit(c) ^ b) <= a) {
                    a ^= b >> (keyCode & 0x1f);
                } else {
                    b = Integer.rotateRight(b, b & 0x1f);
                }
            }
            // The product wraps before the signed comparison with the key's hash code.
            if ((c + a) * 669 > keyCode) {
                int shift = keyCode & 0x1f;
                int t = b - (b << shift);
                b = t + ((t >>> shift) - (c - c));
            } else {
                a -= (a ^ a) + ((c | a) ^ c & 0xfc);
            }
            a += c + c;

            String hex = Integer.toHexString(Integer.rotateLeft(b, 17) - c ^ a);
            out.put(prefix + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups the first 32 items, last to first, into lists keyed 0..6. The `TreeMap` makes
     * iteration run in ascending bucket order. Each stored value is `v ^ c` with the state's `c`
     * at that step.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketSorted(int[] items) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 122346876;
        int c = bits ^ 0x74add7c;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = items[n - 1 - i];
            a = b + v - Integer.rotateLeft(a, c & 0x1f);
            int d = c - (Integer.rotateRight(c, seed & 0x1f) ^ ((c | v) ^ c & 0x34f));
            int e = d + (d >> (v & 0x1f));
            b -= Integer.bitCount(b) ^ e;
            c = e + ((a | v) ^ a & 0x24);
            int k = 4;
            do {
                int p;
                int q;
                // Four rounds with k = 4..1. The rare branch runs only when the wrapped `b * a`
                // equals the current k.
                if (b * a != k) {
                    p = seed * a;
                    q = b - c;
                } else {
                    p = c + c;
                    q = c + k;
                }
                b -= p + q;
            } while (--k > 0);

            // Clearing the sign bit makes `% 7` return 0..6.
            int buck = ((Integer.rotateLeft(b, 18) ^ a ^ c) & 0x7fffffff) % 7;

            java.util.List<Integer> list = buckets.get(buck);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                buckets.put(buck, list);
            }
            list.add(Integer.valueOf(v ^ c));
        }
        return buckets;
    }

    /**
     * Folds up to the first 32 longs, visited from last to first, into one long.
     */
    public long foldLongsReverse(long[] items) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 122347405;
        int c = reversed ^ 0x74adf8d;

        int n = (items == null) ? 0 : Math.min(items.length, 32);

        for (int i = 0; i < n; i++) {
            long v = items[n - 1 - i];
            int d = a + (b - c);
            // The item is folded to 32 bits and only its low five bits are used, as the rotation
            // that forms the branch selector.
            int t2sel = Integer.rotateLeft(c, (int) (v ^ v >>> 32) & 0x1f);

            switch (t2sel & 3) {
                case 0: {
                    b = Integer.lowestOneBit(c) ^ c;
                    break;
                }
                case 1: {
                    c = d ^ Integer.reverse(c);
                    break;
                }
                case 2: {
                    // Sets `b` to zero.
                    b -= b;
                    break;
                }
                case 3: {
                    c = (d ^ Integer.reverseBytes(b)) - (b << (c & 0x1f));
                    break;
                }
                default: {
                    b = (c + b) * 167 ^ b;
                    break;
                }
            }

            int e = (seed + c) * 849;
            a = e - (Integer.rotateLeft(c, e & 0x1f) - Integer.rotateRight(c, c & 0x1f));
        }
        return (long) (Integer.rotateLeft(b, 30) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns `n` longs with `n` clamped to 0..64, so a negative `n` gives an empty list. Because
     * `n` is also xored into the starting `a`, the first five values for n = 6 need not match
     * those for n = 5.
     */
    public java.util.List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int reversed = Integer.reverse(a);
        int b = 122346793;
        int c = reversed ^ 0x74add29;

        java.util.List<Long> out = new java.util.ArrayList<Long>();
        // Clamps the count so the loop runs between 0 and 64 times regardless of `n`.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            b += a - b + (b + seed) * 569;
            if (a >= c) {
                b += a ^ i ^ (c + c) * 535;
            } else {
                a ^= seed * c;
            }
            int d = c + (Integer.reverse(b) ^ b ^ (Integer.reverseBytes(b) ^ b));
            a += a << (a & 0x1f);
            int e = ((a | b) ^ a & 0x306) - (d ^ Integer.reverseBytes(b));
            // Signed comparison between the rotated `a` and `b`, which chooses how `c` is rebuilt
            // for the next value.
            if (Integer.rotateLeft(a, seed & 0x1f) < b) {
                c = e - (a + seed) - Integer.rotateLeft(a, seed & 0x1f);
            } else {
                c = b << (b & 0x1f) ^ e - seed;
            }

            // Packs `rotateLeft(b, 4) ^ a ^ c` into the high half and the unsigned `b` into the
            // low half.
            long out2 = (long) (Integer.rotateLeft(b, 4) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out.add(Long.valueOf(out2));
        }

        return out;
    }

    /**
     * Produces one byte per input byte for at most the first 32 bytes. The key is xored into the
     * seed, and the state words carry from byte to byte. A null input gives an empty array.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int a = key ^ seed;
        int bits = Integer.bitCount(a);
        int b = 122347453;
        int c = bits ^ 0x74adfbd;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int x = c + (a * a ^ (c + a) * 713);
            // `>>>` shifts in zeros. The `& 0x1f` applies to the whole sum, so the shift amount
            // stays in 0..31.
            int y = a >>> (b + ((c | a) ^ c & 0x2a8) & 0x1f);
            b = y - (Integer.rotateRight(x, y & 0x1f) - (x ^ x));
            c = (x + (x - x + (Integer.lowestOneBit(a) ^ x))) * a;

            // Parsed as `(rotateLeft(b, 15) - c) ^ a`, then narrowed to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(b, 15) - c ^ a);
        }

        return out;
    }

    /**
     * Derives one int per input (first 32), then insertion-sorts the derived values. Ascending is
     * the default and `desc` reverses it.
     */
    public int[] insertionSortInts(int[] items, boolean desc) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 122347586;
        int c = bits ^ 0x74ae042;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int x = a - (Integer.rotateRight(b, v & 0x1f) ^ ((c | v) ^ c & 0x2a6))
                    - (c - b + (Integer.highestOneBit(v) ^ c));
            a = x + (x - x);
            int y = b + (c << (b & 0x1f));
            switch (y - seed & 3) {
                case 0: {
                    a ^= Integer.reverseBytes(a) ^ a;
                    break;
                }
                case 1: {
                    c = (y + a) * 605 - (c + y);
                    break;
                }
                default: {
                    y = c + v;
                    break;
                }
            }
            int z = y + Integer.rotateRight(a, y & 0x1f);
            b = z + (Integer.rotateLeft(c, seed & 0x1f) - (z + a));
            out[i] = Integer.rotateLeft(b, 19) - c ^ a;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparison is strict, so equal values are never shifted and keep their
                // relative order. For example, ascending [5, 2] with key 2 shifts 5 right and
                // places 2 at index 0, giving [2, 5].
                boolean cond = desc ? out[j] < key : out[j] > key;
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            // `j + 1` is the first slot past the last element that didn't need to move, or 0 if
            // every earlier element was shifted.
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Folds up to the first 32 longs, last to first, into one long. Each item is reduced to 32
     * bits and used as a rotation amount.
     */
    public long foldLongsMixed(long[] items) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 122347134;
        int c = reversed ^ 0x74ade7e;

        int n = (items == null) ? 0 : Math.min(items.length, 32);

        for (int i = 0; i < n; i++) {
            long v = items[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            // Three passes with k = 2, 1, 0. The test compares `b` rotated by `a`'s low five bits
            // against `b` itself as signed ints.
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateRight(b, a & 0x1f) >= b) {
                    a -= Integer.rotateLeft(a, lo & 0x1f) - (c - a);
                } else {
                    c += (b ^ a) + (a + k) * 813;
                }
            }
            a -= (Integer.lowestOneBit(seed) ^ b) - (b >>> (a & 0x1f));
            int d = ((a | c) ^ a & 0x2e4) + (seed ^ a);
            int e = d ^ (a >>> (d & 0x1f) ^ Integer.rotateRight(d, c & 0x1f));
            b = e - (c << (e & 0x1f));
        }
        return (long) (Integer.rotateLeft(b, 13) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes one int with `seed` in straight-line code. The input enters through `v` and again
     * directly in the final expression.
     */
    public int mixSingle(int value) {
        int v = seed ^ value;
        int reversed = Integer.reverseBytes(v);
        int b = 122347076;
        int c = reversed ^ 0x74ade44;
        int shift = v & 0x1f;
        Integer.rotateLeft(v, shift);

        // Four rounds, each folding the same `v` and `c * c` into `b` again.
        for (int k = 0; k < 4; k++) {
            b = (b ^ v) - c * c;
        }

        int d = c - (seed + c) * 33;
        int e = b + (Integer.rotateRight(d, b & 0x1f) + Integer.rotateRight(b, shift));

        // Parsed as `rotateLeft(e, 6) ^ v ^ (d - (e - value))`.
        return Integer.rotateLeft(e, 6) ^ v ^ d - (e - value);
    }

    /**
     * Scales each of the first 32 values by (1..128) / (|c| + 1), like `scaleDoubles`. Signs are
     * kept and zero stays zero, with different state updates between items.
     */
    public double[] scaleDoublesMixed(double[] items) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 122346915;
        int c = reversed ^ 0x74adda3;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(items[i]);
            int shA = a & 0x1f;
            int x = b << shA;
            b = x - (Integer.rotateLeft(a, shA) ^ (Integer.bitCount(a) ^ x));
            int y = c ^ (b + a) * 557 - (c - a);

            // Parsed as `((seed | y) ^ (y & 0x117)) & 3`, which picks one of the four updates.
            int cls = ((seed | y) ^ y & 0x117) & 3;
            switch (cls) {
                case 0: {
                    y = b >>> (bits & 0x1f);
                    break;
                }
                case 1: {
                    y -= Integer.rotateRight(y, bits & 0x1f) - ((seed | y) ^ y & 0x33e);
                    break;
                }
                case 2: {
                    b -= Integer.rotateLeft(a, b & 0x1f);
                    break;
                }
                case 3: {
                    y += a * y;
                    break;
                }
                default: {
                    y -= Integer.reverseBytes(y) ^ b;
                    break;
                }
            }

            c = y + (a + y);
            // Converting `c` to double before `Math.abs` keeps the divisor at 1 or more, even when
            // `c` is `Integer.MIN_VALUE`.
            out[i] = items[i] * (((Integer.rotateLeft(b, 6) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }

        return out;
    }

    /**
     * Builds a new insertion-ordered map keyed by `prefix + key + hex`, with values passed through
     * `String.valueOf`. A null map gives an empty result and a null prefix counts as empty. The
     * carried words make each suffix depend on earlier entries.
     */
    public java.util.Map<String, String> hashMapValues(java.util.Map<String, String> original, String prefix) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 122346756;
        int c = reversed ^ 0x74add04;

        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (original == null) return out;
        if (prefix == null) prefix = "";

        for (java.util.Map.Entry<String, String> e : original.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int sel = ((b | a) ^ b & 0x13c) & 3;
            if (sel != 0) {
                // For a selector of 1, `a` is xored with `c - kh`, which is the only place the
                // key's hash reaches `a` directly. Selectors 2 and 3 use a mix of `a`, `b` and
                // `c`.
                a ^= sel != 1 ? (a + c) * 687 - (b ^ c) : c - kh;
            } else {
                b += (b >>> (kh & 0x1f)) - (a + c);
            }
            int x = c << (seed & 0x1f);
            int y = c | a;
            int z = b ^ x + (c & 3 ^ y);
            int w = z - (a - c - (a << (z & 0x1f))) ^ (c & 0x22b ^ y) + (y ^ a & 0x23b);
            Integer.reverseBytes(kh);
            Integer.rotateRight(a, a & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each pass sets `a` to `2a + w`. For example, a = 1 and w = 0 give 2, 4, then 8.
                a += w + a;
            }
            a = ((c | w) ^ c & 0x1b3) - (c >>> (a & 0x1f));
            b = w + (Integer.lowestOneBit(a) ^ c);

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 30) + c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (1..128) / (|c| + 1), so signs are preserved and zero
     * stays zero. The low 32 bits of each value's bit pattern steer the state.
     */
    public double[] normalizeDoubles(double[] items) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 122347114;
        int c = reversed ^ 0x74ade6a;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(items[i]);
            int x = b >> (a & 0x1f);
            b = x + ((Integer.lowestOneBit(seed) ^ c) + (x + c));
            int y = a + (Integer.highestOneBit(bits) ^ c);
            int z = b + b;
            c ^= y + bits ^ z;
            int w = Integer.rotateRight(y, c & 0x1f) + (c >>> (b & 0x1f));
            // The product wraps before being compared with `bits` as signed ints, which chooses
            // how `a` is rebuilt.
            if ((w + bits) * 211 >= bits) {
                c -= c - bits ^ z;
                a = w - b;
            } else {
                a = w + Integer.rotateLeft(c, w & 0x1f);
            }

            double scale = ((Integer.rotateLeft(b, 1) - c ^ a) & 0x7f) + 1.0;
            out[i] = items[i] * scale / (Math.abs((double) c) + 1.0);
        }

        return out;
    }

    /**
     * Groups the first 32 items, last to first, into lists keyed 0..9. The map iterates in
     * ascending key order. Stored values are `v ^ c` with the step's `c`.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsTree(int[] items) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 122347444;
        int c = reversed ^ 0x74adfb4;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = items[n - 1 - i];
            int x = a ^ (Integer.highestOneBit(b) ^ a) + (a + c) * 155;
            int y = c + Integer.rotateLeft(b, b & 0x1f);
            if (b >>> (x & 0x1f) < v) {
                // `b ^ b` cancels, so this subtracts `y ^ lowestOneBit(y)`, which is `y` with its
                // lowest set bit cleared.
                b -= b ^ b ^ (y ^ Integer.lowestOneBit(y));
            }
            a = (b + v) * 791 + b * b;
            c = ((a | v) ^ a & 0x17e) - a * b;
            // Clearing the sign bit keeps the remainder in 0..9.
            int bucket = ((Integer.rotateLeft(b, 21) + c ^ a) & 0x7fffffff) % 10;
            java.util.List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ c));
        }
        return buckets;
    }

    /**
     * Mixes one int with `seed` in straight-line code. A two-bit selector picks one of three
     * updates before the final combination.
     */
    public int mixValue(int x) {
        int v = x ^ seed;
        int c = Integer.reverseBytes(v) ^ 0x74adf9a;
        // Under wrapping arithmetic this is `-seed`, since the constant cancels.
        int b = 122347418 - (seed + 122347418);
        // `& 3` gives 0..3, and values 2 and 3 both fall to `default`.
        int q = (c + c) * 339 & 3;

        switch (q) {
            case 0: {
                v ^= Integer.reverseBytes(b) ^ c;
                break;
            }
            case 1: {
                v ^= v * b;
                break;
            }
            default: {
                b = (b + b) * 825;
                break;
            }
        }

        int d = c + (b * b + (c >>> (c & 0x1f)));
        int e = b ^ ((d | b) ^ d & 0x21e) + (v - seed);
        int f = d + (Integer.rotateLeft(v, d & 0x1f) + d * d);
        int g = f ^ ((seed | f) ^ f & 0x219) - (e - e);

        // Parsed as `v ^ (rotateLeft(e, 7) + g)`.
        return v ^ Integer.rotateLeft(e, 7) + g;
    }

    /**
     * Runs the same derivation for each of the first 32 items and returns the last index whose
     * derived value equals `targetOut`, or -1 if none matches or the input is null or empty. The
     * loop never stops early, so a later match replaces an earlier one. `targetOut` also seeds
     * `a`, so the derived values change with the target.
     */
    public int indexOfMatch(int[] items, int targetOut) {
        int a = seed ^ targetOut;
        int bits = Integer.bitCount(a);
        int b = 122347112;
        int c = bits ^ 0x74ade68;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int d = a - (c ^ a);
            int e = c + c;
            int f = b - (b - b - e * 699);
            int sel = ((c | d) ^ c & 0x176) & 3;
            switch (sel) {
                case 0: {
                    d = (d ^ Integer.reverseBytes(seed)) + e * 47;
                    break;
                }
                case 1: {
                    d -= (f | v) ^ f & 0x313;
                    break;
                }
                case 2: {
                    f = f * c - f * d;
                    break;
                }
                case 3: {
                    c = c * c ^ ((f | f) ^ f & 0x1b3);
                    break;
                }
                default: {
                    c += e * 845 + (c >>> (f & 0x1f));
                    break;
                }
            }

            int g = f - seed;
            int shift = v & 0x1f;
            a = d + (g - Integer.rotateRight(c, shift));
            b = f - (c << shift);

            int out = Integer.rotateLeft(b, 26) + c ^ a;
            // The last match wins, because `found` is overwritten each time.
            if (out == targetOut) found = i;
        }
        return found;
    }

    /**
     * Returns running differences from zero. `out[i]` is the wrapping negation of the sum of the
     * per-item 64-bit values for positions 0..i.
     */
    public long[] prefixLongs(int[] items) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 122346879;
        int c = reversed ^ 0x74add7f;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = items[i];

            int t = b ^ a - a;
            int k = 2;
            // A do-while with k = 2 runs twice, adding `a + 2` and then `a + 1` into `t`.
            do {
                t = t - (seed + c) * 565 ^ (Integer.reverseBytes(a) ^ c) + (a + k);
            } while (--k > 0);

            for (int j = 0; j < 2; j++) {
                if ((a + a) * 293 == 28) c -= seed * a;
                else c += c + a;
            }

            b = a >>> (t & 0x1f);
            int skew = v & 0x1f;
            // Parsed as `((a ^ (a << skew)) >> skew) ^ rotateLeft(b, seed & 0x1f)`, with an
            // arithmetic right shift. For example, skew = 0 makes the first part `a ^ a = 0`, so
            // only the rotated `b` remains.
            a = (a ^ a << skew) >> skew ^ Integer.rotateLeft(b, seed & 0x1f);

            acc -= (long) (Integer.rotateLeft(b, 13) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

}
