/*
 * Seeded integer mixing applied to ints, longs, strings, arrays, matrices and string maps. Each
 * method starts a few local int registers from the public seed, its own arguments and a fixed
 * constant, then folds each input element into them with shifts, rotations, multiplications and
 * xors, all wrapping silently on overflow. The final registers give a hash, a bucket index, a cut
 * point for splitting a string, or a scale factor. No method writes seed, so results depend only
 * on the arguments and the current seed, except hashViaScrambler, which also depends on
 * MixingHasher. Most inputs are capped: 32 array elements, 64 string characters, or 16 by 16
 * matrix cells.
 */
package app.hash89;

import app.hash55.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing routines over primitive arrays, strings and maps.
 */
public final class Hasher2 {

    /**
     * Read as the starting state by every method, and never written by them, so changing it
     * between calls changes every later output; values computed under one seed will not match
     * values computed under another.
     */
    public int seed = 49684;
    /**
     * Final value fixed by the no-argument constructor; none of the mixing methods take it as a
     * parameter.
     */
    public final long salt;

    public Hasher2() {
        salt = 712554772L;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 6 by a running mix, and stores each value xored with
     * the mix state rather than the raw value. The TreeMap returns keys in ascending order, and
     * buckets that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] arr) {
        int x = seed;
        int y = 0x2a78ba91 ^ Integer.reverseBytes(seed);
        int z = 712555153;

        // A null or empty array gives n = 0 and an empty map; for a 40-element array only indices
        // 0 to 31 are read.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Walks the first n elements from last to first, so for n = 3 the order is arr[2],
            // arr[1], arr[0], and reordering the input changes the buckets.
            int v = arr[n - 1 - i];

            x = x - (x + v) * 271;
            int p = z + ((y + y) * 489 - ((z | seed) ^ z & 0x3b5));
            int q = y ^ ((x | seed) ^ x & 0x231 ^ (x + v) * 297);

            int r;
            // The branch depends on the bit-reversed q compared with p as signed ints, so the sign
            // bits of both values steer which update r gets.
            if ((Integer.reverse(q) ^ p) >= p) {
                r = q + (p & 0xe5 ^ (p | p));
            } else {
                r = q - (p ^ Integer.bitCount(q));
            }

            y = r + ((r | r) ^ r & 0x122 ^ (Integer.reverse(x) ^ r));
            z = x * x ^ (Integer.reverseBytes(v) ^ x);

            // Under wrapping arithmetic y + (z - y) equals z, so after the first pass y equals z
            // and the remaining passes leave it unchanged.
            for (int j = 0; j < 4; j++) {
                y += z - y;
            }

            // Clearing the sign bit before % 7 keeps the key in 0 to 6, because Java's remainder
            // of a negative int is negative, for example -3 % 7 is -3.
            int b = ((Integer.rotateLeft(z, 18) ^ x ^ y) & 0x7fffffff) % 7;
            List<Integer> list = m.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(b, list);
            }
            // The stored entry is v ^ y, so the original value can be recovered only by someone
            // who can recompute y for this position.
            list.add(v ^ y);
        }

        return m;
    }

    /**
     * Cuts the first 64 characters, in order, into pieces; a piece ends after any character where
     * the mix test passes. Joining the pieces gives back that prefix, and no piece is empty.
     */
    public String[] splitChunks(String s) {
        int x = seed;
        int y = 0x2a78bb91 ^ Integer.bitCount(seed);
        int z = 712555409;

        if (s == null) {
            s = "";
        }
        // Characters beyond 64 are ignored, and null is treated as an empty string, which yields
        // an empty array.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            Integer.rotateRight(y, z & 0x1f);
            y = x + x;
            int sh = y & 0x1f;
            z += Integer.rotateRight(x, sh) + y * 897;

            if (x + 1 >= z) {
                z -= Integer.reverse(x) ^ z;
            } else {
                x -= Integer.rotateRight(y, z & 0x1f) ^ seed * x;
            }

            int t = x + ((y >>> sh) - (Integer.reverseBytes(c) ^ x));
            x = t - ((Integer.highestOneBit(t) ^ t) + (Integer.reverse(seed) ^ z));

            cur.append(c);

            // Masking with 5 tests bits 0 and 2; the current piece is closed only when both are
            // zero.
            if (((Integer.rotateLeft(z, 30) ^ x ^ y) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Whatever follows the last cut is kept as a final piece, so input is never dropped and a
        // string with no cuts comes back as one element.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters in order, starting from extraSeed ^ seed. Strings that share
     * a 64-character prefix hash the same, and null hashes the same as "".
     */
    public int hashStringWithSeed(String s, int extraSeed) {
        int x = extraSeed ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2a78bac3;
        int z = 712555203;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // z is rebuilt each round from y and seed alone, and the character enters only through
            // y ^= c, so the order of these steps defines the hash.
            int t = y * seed;
            z = t & 0x2d3 ^ (seed | t);
            y = x + z;
            y ^= c;
            x += Integer.rotateLeft(y, z & 0x1f);

            // Three subtractions of seed amount to y -= 3 * seed in wrapping arithmetic.
            for (int j = 0; j < 3; j++) {
                y -= seed;
            }
        }

        // Subtraction binds tighter than xor, so this is (rotateLeft(z, 18) - y) ^ x.
        return Integer.rotateLeft(z, 18) - y ^ x;
    }

    /**
     * Builds a string as long as the input prefix, up to 64 characters, reading characters back to
     * front. Each output character lies between 32 and 95, a printable ASCII range, so an input of
     * length 5 yields 5 such characters.
     */
    public String scrambleString(String s) {
        int x = seed;
        int y = 0x2a78bcaf ^ Integer.bitCount(x);
        int z = 712555695;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // The shift amount seed & 0x1f stays the same for every character, so one seed uses
            // the same shift throughout.
            int p = z - (z << (seed & 0x1f));
            int q = y - (p * c + y * y);
            z = p - (x >> (seed & 0x1f) ^ q + c);
            y = q - ((z >> (q & 0x1f)) - ((x | x) ^ x & 0x18d));

            // Neither c nor z changes inside this loop, so each pass reapplies the same transform
            // to x three times.
            for (int j = 0; j < 3; j++) {
                int w = (x + c) * 799;
                x = w ^ (z + w) * 155;
            }

            // The 6-bit mask gives 0 to 63, and adding 32 maps that to code points 32 to 95, for
            // example 10 becomes '*' (42).
            char c2 = (char) (32 + ((Integer.rotateLeft(z, 4) + y ^ x) & 63));
            sb.append(c2);
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters in order into consecutive non-empty pieces that join back to
     * that prefix. A cut falls after any character where bit 2 of the mixed value is zero.
     */
    public List<String> splitSegments(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2a78bc61;
        int z = 712555617;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int p = y + (z - c);
            int q = p + ((p << (x & 0x1f)) - (seed + p) * 665);

            int r;
            // Shift binds tighter than comparison, so z shifted left by its own low five bits is
            // compared with the character's code as a signed int.
            if (z << (z & 0x1f) < c) {
                z -= Integer.rotateLeft(q, c & 0x1f) ^ (q + q) * 133;
                r = seed + x;
            } else {
                r = (z + x) * 829;
            }

            int u = x + r;
            int w = (u | z) ^ z & 0x146 ^ u >> (z & 0x1f);
            z ^= Integer.rotateRight(z, c & 0x1f);

            // Each pass assigns the same value, so after the loop y is lowestOneBit(seed) ^ z.
            for (int j = 0; j < 4; j++) {
                y = Integer.lowestOneBit(seed) ^ z;
            }

            x = w + w * c;

            cur.append(c);
            int v = Integer.rotateLeft(z, 7) ^ x ^ y;
            if ((4 & v) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Combines two ints into one. b enters only through a ^ b, while a is also used alone in z *
     * a, the shift a & 0x1f and a * y, so swapping the arguments can change the result.
     */
    public int mixTwoInts(int a, int b) {
        int x = (a ^ b) ^ seed;
        int y = Integer.reverse(x) ^ 0x2a78bc05;
        int z = 712555525;

        x = x - (z * a);

        // Two rounds, each shifting y left by x's low five bits, so the shift distance for the
        // second round comes from the first round's output.
        for (int i = 0; i < 2; i++) {
            y -= x - z;
            x = (y << (x & 0x1f)) + (seed + y) * 359;
        }

        int u = Integer.rotateLeft(z, seed & 0x1f) ^ x >>> (a & 0x1f);
        int w = x - ((u + x) * 541 + ((x | y) ^ x & 0xef));

        // w ^ w is zero, so the subtracted term is y ^ (a * y); the whole expression is w ^
        // (rotateLeft(u, 26) - that term).
        return w ^ Integer.rotateLeft(u, 26) - (y ^ (w ^ w) + a * y);
    }

    /**
     * Mixes a and b, then uses two low mixed bytes to offset |a| and |b| before taking their
     * greatest common divisor. That gcd is xored with a mixed int and returned as a long.
     */
    public long gcdMixLong(int a, int b) {
        int x = (a ^ b) ^ seed;
        int y = 0x2a78bb38 ^ Integer.bitCount(x);
        int z = 712555320;

        z = z + (z - x ^ (Integer.reverseBytes(x) ^ x));
        int u = z ^ Integer.rotateRight(z, x & 0x1f);
        int w = seed + x + (u - y);

        for (int i = 0; i < 4; i++) {
            if (((w | u) ^ w & 0x2dc) != x) {
                x -= w - x ^ x >> (a & 0x1f);
            } else {
                w = x - seed ^ (u + seed) * 413;
            }
        }

        for (int j = 0; j < 3; j++) {
            // w - w is zero, so this test is just u >= 0, and since u is fixed here all three
            // passes take the same branch.
            if (w - w <= u) {
                x -= (x ^ w) + (seed ^ u);
            } else {
                w = (Integer.highestOneBit(x) ^ u) + Integer.rotateRight(w, w & 0x1f);
            }
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 keeps both operands nonzero, so the loop never divides by zero.
        long g = Math.abs((long) a) + (x & 0xFF) + 1L;
        // Example: a = 12, b = 18, low bytes 3 and 5 give g = 16 and h = 24; the steps are (24,
        // 16), (16, 8), (8, 0), so g ends at 8.
        long h = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's algorithm
        while (h != 0) {
            long tmp = g % h;
            g = h;
            h = tmp;
        }
        // The int expression is x ^ (rotateLeft(u, 2) - w), sign-extended to long before the xor,
        // so a negative mix flips all upper 32 bits of g.
        return g ^ (x ^ Integer.rotateLeft(u, 2) - w);
    }

    /**
     * Counts up to 32 strings under keys made from the trimmed text plus a hex suffix that depends
     * on the element's position in the mix. The LinkedHashMap keeps first-seen order. Equal
     * strings at different positions may get different suffixes and so separate counts.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int x = seed;
        int y = 0x2a78b979 ^ Integer.reverseBytes(x);
        int z = 712554873;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int v = ((y | z) ^ z & 0x179) - ((z << (x & 0x1f)) - z * z);
            x ^= v * x;

            for (int j = 0; j < 2; j++) {
                if (x >>> (seed & 0x1f) <= z) {
                    z -= (seed + v) * 555 ^ v >>> (v & 0x1f);
                } else {
                    v = Integer.rotateLeft(v, z & 0x1f) ^ (z ^ z);
                }
            }

            for (int k = 0; k < 4; k++) {
                z = (x >>> (z & 0x1f)) - (Integer.bitCount(seed) ^ x);
            }

            y = seed * x;
            // The suffix value is 0 to 31, so it is one hex digit (0 to f) or two (10 to 1f). " x
            // " with value 26 gives "x1a", and a null element contributes only the suffix.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(z, 12) - y ^ x) & 31);

            Integer cnt = m.get(key);
            // A new key starts at 1; a repeat of the same key, suffix included, adds 1 to its
            // count.
            int nv = (cnt == null) ? 1 : (cnt + 1);
            m.put(key, nv);
        }

        return m;
    }

    /**
     * Returns count longs, clamped to 0 to 64, so a negative count gives an empty list and 100
     * gives 64 elements. idx runs from n - 1 down to 0 and feeds each element's mix.
     */
    public List<Long> generateLongSequence(int count) {
        int x = seed ^ count;
        int y = 0x2a78bb2d ^ Integer.bitCount(x);
        int z = 712555309;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int idx = n - 1 - i;

            int w = x - (z * idx + z * y);
            parts[0] = Integer.reverseBytes(idx) ^ w;
            parts[1] = (w | idx) ^ w & 0x3d0;
            parts[2] = Integer.reverse(w) ^ w;

            for (int j = 0; j < 3; j++) {
                // The shift distance for each pass comes from the low five bits of one of the
                // three precomputed parts.
                w ^= (w >>> (0x1f & parts[j])) - Integer.rotateRight(y, 13);
            }

            int u = z + y;
            int r = w - (u * 343 ^ (Integer.lowestOneBit(y) ^ y));
            x = r ^ r >>> (idx & 0x1f);
            int q = Integer.rotateRight(y, y & 0x1f) + u * 163;
            y = q - (idx ^ x ^ (Integer.bitCount(x) ^ q));

            int t = (Integer.rotateLeft(z, 31) - y) ^ x;
            long hi = (long) t;
            // z is not reassigned in this loop, so every element carries the same low 32 bits;
            // masking with 0xFFFFFFFFL stops sign extension from reaching the upper half.
            long low = z & 0xFFFFFFFFL;

            // Shifting hi left by 32 discards its sign-extended upper bits, so the upper word is
            // exactly t and the lower word is z.
            out.add((hi << 32) ^ low);
        }

        return out;
    }

    /**
     * Same contract as bucketByMod7 but with nine buckets (0 to 8), a different mixing step, and
     * the same back-to-front walk over at most 32 elements.
     */
    public Map<Integer, List<Integer>> bucketByMod9(int[] arr) {
        int x = seed;
        int y = 0x2a78bb0e ^ Integer.reverseBytes(x);
        int z = 712555278;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];

            x = (Integer.reverseBytes(seed) ^ x) - (x ^ v);
            y = y - (x >>> (z & 0x1f));
            z = y - x ^ z;

            // Multiplication binds tighter than &, so the selector is (z * seed) & 3, which lies
            // in 0 to 3 and picks one of the four numbered cases.
            switch (z * seed & 3) {
                case 0:
                    y += Integer.rotateLeft(z, seed & 0x1f) + (y + v);
                    break;
                case 1:
                    z ^= Integer.lowestOneBit(v) ^ y;
                    break;
                case 2:
                    x = Integer.bitCount(x) ^ y ^ x;
                    break;
                case 3:
                    z -= (y | x) ^ y & 0x1c4;
                    break;
                default:
                    z = x - z;
                    break;
            }

            // Clearing the sign bit keeps the bucket index between 0 and 8.
            int b = ((Integer.rotateLeft(z, 9) ^ x ^ y) & 0x7fffffff) % 9;
            List<Integer> list = m.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(b, list);
            }
            list.add(v ^ y);
        }

        return m;
    }

    /**
     * Copies a map, giving each key the prefix in front and a mixed hex suffix behind, while
     * keeping the input's iteration order. Values are converted with String.valueOf, so a null
     * value becomes "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int x = seed;
        int y = Integer.reverse(seed) ^ 0x2a78bb81;
        int z = 712555393;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map, and a null prefix is treated as "".
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf maps a null key to "null". Its hashCode drives the mix, so key text
            // and iteration order both affect every later suffix.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();

            if (x - seed < z) {
                y = ((y | hk) ^ y & 0x203) - (y & 0x1f5 ^ (y | z));
            } else {
                x ^= (y ^ y) - x;
            }

            int t = z - (z + y) * 471;
            x -= (t ^ x) - (Integer.reverseBytes(seed) ^ x);
            y = y - x + t * t;
            z = t ^ (y << (hk & 0x1f) ^ y >> (y & 0x1f));

            // Integer.toHexString prints the int unsigned, so a mixed value of -1 with prefix "p"
            // and key "k" gives "pkffffffff"; if two entries build the same key, the later one
            // replaces the earlier.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(z, 1) - y ^ x), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters after reversing them, so joining the pieces gives that prefix
     * backwards. For "abc" the pieces could be "cb" and "a".
     */
    public List<String> splitChunksAlt(String s) {
        int x = seed;
        int y = 0x2a78bc22 ^ Integer.bitCount(x);
        int z = 712555554;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int sh = x & 0x1f;
            int t = y - y * x - (Integer.rotateRight(x, sh) + Integer.rotateRight(z, sh)) + (x << (seed & 0x1f));

            for (int j = 0; j < 3; j++) {
                if (t * x < t) {
                    x -= t >>> (z & 0x1f);
                } else {
                    z ^= (t + t) * 235 ^ (Integer.bitCount(t) ^ z);
                }
            }

            // The selector lies in 0 to 3. Cases 0 and 1 leave x as it is, and cases 2 and 3 fold
            // z into it before y and z are recomputed.
            int sel = (Integer.lowestOneBit(x) ^ t) & 3;
            switch (sel) {
                case 0:
                case 1:
                    break;
                case 2:
                    x ^= Integer.rotateLeft(z, x & 0x1f);
                    break;
                case 3:
                    x = (z ^ z) + (x ^ z);
                    break;
                default:
                    Integer.rotateRight(z, seed & 0x1f);
                    break;
            }

            y = (t ^ x) + ((t | c) ^ t & 0x2ee);
            z = x * y;
            cur.append(c);

            int v = Integer.rotateLeft(z, 2) + y ^ x;
            // A piece closes when bit 1 of v is zero.
            if ((2 & v) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each, in row-major order, into a long. The upper
     * word is a mix of the three registers and the lower word is the final c.
     */
    public long hashMatrix(int[][] mat) {
        int a = seed;
        int b = 0x2a78ba8a ^ Integer.bitCount(a);
        int c = 712555146;

        int h = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < h; i++) {
            int[] row = mat[i];
            // A null row is skipped and leaves the state as an empty row would, so null rows and
            // empty rows hash the same.
            if (row == null) {
                continue;
            }

            // Each row is capped at 16 separately, so jagged rows are handled and cells past
            // column 15 are ignored.
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                int v = mat[i][j];

                for (int k = 0; k < 3; k++) {
                    // Both a and c can change inside this loop, so each of the three passes
                    // re-evaluates the test.
                    if ((a ^ c) <= 27) {
                        c += a * v;
                    } else {
                        a = b ^ c ^ b * k;
                    }
                }

                int p = a + (((b | a) ^ b & 0x22e) + ((c | seed) ^ c & 0x26f));
                int q = p + (c ^ seed ^ ((p | c) ^ p & 0x3bf));
                c = Integer.rotateLeft(q, c & 0x1f) + Integer.rotateRight(c, b & 0x1f) + c;
                int r = q + ((c | q) ^ c & 0x294 ^ Integer.rotateLeft(c, q & 0x1f));

                // c and r are fixed inside this loop, so every pass assigns the same value to b.
                for (int k = 0; k < 4; k++) {
                    b = c * r - (c >>> (c & 0x1f));
                }

                a = Integer.rotateLeft(b, r & 0x1f) ^ r;
            }
        }

        long hi = (long) (Integer.rotateLeft(c, 21) - b ^ a);
        long lo = c & 0xFFFFFFFFL;

        // lo is masked so that the sign of c cannot spill into the upper word taken from hi.
        return (hi << 32) ^ lo;
    }

    /**
     * Buckets up to 32 values into keys 0 to 5, walking front to back, and stores v ^ y. Unlike
     * the TreeMap variants, the LinkedHashMap lists buckets in the order they first receive a
     * value.
     */
    public Map<Integer, List<Integer>> bucketByMod6(int[] arr) {
        int x = seed;
        int y = 0x2a78bce3 ^ Integer.reverse(x);
        int z = 712555747;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // None of x, y or z changes between the tests except z, so the branch depends on how z
            // + x compares with k.
            for (int k = 3; k > 0; k--) {
                if (z + x != k) {
                    z -= x ^ y;
                } else {
                    z ^= x - x;
                }
            }

            int t = y - ((y + x) * 315 - Integer.rotateRight(y, z & 0x1f));
            z -= ((t | v) ^ t & 0x122) - Integer.rotateLeft(t, t & 0x1f);
            y = t - ((t + t) * 499 + (z ^ x));

            // Subtraction binds tighter than xor, so the hashed value is (rotateLeft(z, 3) - y) ^
            // x, masked non-negative before % 6.
            int b = ((Integer.rotateLeft(z, 3) - y ^ x) & 0x7fffffff) % 6;
            List<Integer> list = m.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(b, list);
            }
            list.add(v ^ y);
        }

        return m;
    }

    /**
     * Builds a 13-slot histogram from the first 64 characters, read back to front. Each character
     * adds 1 to 4 to one slot, so a string of length n gives slot totals between n and 4n. Null or
     * "" gives all zeros.
     */
    public int[] charHistogramMod13(String s) {
        int y = Integer.reverse(seed) ^ 0x2a78b960;
        int z = 712554848;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[13];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int sh;
            int u;
            int k = 4;
            // The pre-decrement makes the body run four times. It reads only c, y and seed, none
            // of which change here, so sh and u end as after one pass.
            do {
                sh = c & 0x1f;
                u = y >>> (seed & 0x1f);
            } while (--k > 0);

            z += y - seed;

            // The selector is (y * c) & 3; values 3 and above fall to default, which folds z and
            // seed into u.
            switch (y * c & 3) {
                case 0:
                    y += (y | y) ^ y & 0xac ^ (seed + u) * 847;
                    break;
                case 1:
                    u -= (Integer.lowestOneBit(u) ^ z) + (c + z) * 613;
                    break;
                case 2:
                    z = z >> (z & 0x1f) ^ (y ^ y);
                    break;
                default:
                    u += y ^ z ^ seed + y;
                    break;
            }

            y -= Integer.rotateRight(z, sh) + ((seed | y) ^ y & 0x15a);

            int vv = Integer.rotateLeft(z, 30) - y ^ u - (u - u);
            int bb = (vv & 0x7fffffff) % 13;
            // (y & 3) + 1 is between 1 and 4, so each character adds a weight, not a plain count
            // of one.
            counts[bb] += (y & 3) + 1;
        }

        return counts;
    }

    /**
     * Same contract as prefixMapKeys: insertion order kept, null map gives an empty map, null
     * prefix becomes "", and colliding keys keep the later value. Only the mixing that builds the
     * hex suffix differs.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> in, String prefix) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2a78bacf;
        int z = 712555215;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();

            int p = x - (x << (z & 0x1f));
            int q;
            // Which branch runs depends on p and z, which carry over from earlier entries, so the
            // same key can get a different suffix at a different position.
            if ((Integer.bitCount(p) ^ z) <= p) {
                y ^= (y + seed) * 57 ^ (z + seed) * 131;
                q = z * seed - (Integer.reverse(hk) ^ y);
            } else {
                q = (p | p) ^ p & 0x231;
            }

            x = p - q;
            y -= (y + hk) * 467 + (x ^ x);
            z = (y | hk) ^ y & 0x131;

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(z, 8) ^ x ^ y), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes up to 32 longs, front to back, into a long. Only x and y depend on the input, and
     * they appear only in the upper word.
     */
    public long hashLongs(long[] arr) {
        int x = seed;
        int y = 0x2a78bc0c ^ Integer.reverseBytes(x);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds each long to an int by xoring its halves, as Long.hashCode does, so
            // 0x0000000100000002L becomes 3.
            int t = (int) (v ^ (v >>> 32));

            int p = y ^ (x ^ x) - (y + t);
            int q = p - ((p + seed) * 471 + (Integer.bitCount(seed) ^ 0x2a78bc0c));
            int r = (x ^ (Integer.highestOneBit(x) ^ q) - (q - seed) | q) ^ q & 0x84;
            int w = q + (0x2a78bc0c ^ q);
            y = w ^ ((r | w) ^ r & 0x224);
            x = (r + t) * 741 + (Integer.reverse(y) ^ y);
        }

        long hi = (long) (Integer.rotateLeft(712555532, 25) ^ x ^ y);
        // The lower word is built from a constant, so every call returns the same low 32 bits
        // whatever the input.
        long lo = 712555532 & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Returns the last index, 0 to 31, at which a running mix of seed, target and the values so
     * far equals target, or -1 if none does. It compares the mix, not v, with target, so it does
     * not look for target among the values.
     */
    public int findLastMatchIndex(int[] arr, int target) {
        int t = seed ^ target;
        int x = Integer.bitCount(t) ^ 0x2a78bb45;
        int y = 712555333;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int lastMatch = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int k = 0; k < 3; k++) {
                y += Integer.rotateLeft(x, t & 0x1f) - (Integer.highestOneBit(x) ^ x);
                t ^= Integer.bitCount(seed) ^ y;
            }

            switch (3 & x * y) {
                case 0:
                    x -= x + v + Integer.rotateLeft(y, seed & 0x1f);
                    break;
                case 1:
                    y ^= (t | x) ^ t & 0x1db ^ Integer.rotateRight(t, x & 0x1f);
                    break;
                case 2:
                    x -= Integer.rotateRight(y, v & 0x1f);
                    break;
                default:
                    x ^= (x ^ v) + ((y | y) ^ y & 0x2a7);
                    break;
            }

            int p = (t ^ Integer.rotateLeft(x, y & 0x1f)) + Integer.rotateRight(y, seed & 0x1f);
            t = p - (v ^ y ^ Integer.rotateRight(y, p & 0x1f));
            x ^= (y + t) * 219;

            // lastMatch is overwritten on every hit, so the highest matching index wins.
            if ((Integer.rotateLeft(y, 2) ^ t ^ x) == target) {
                lastMatch = i;
            }
        }

        return lastMatch;
    }

    /**
     * Returns a new array of min(length, 32) bytes, where each byte is the low 8 bits of a mix of
     * key, seed and the bytes so far. A null input gives an empty array.
     */
    public byte[] transformBytes(byte[] arr, int key) {
        int t = key ^ seed;
        int x = Integer.bitCount(t) ^ 0x2a78ba6d;
        int y = 712555117;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = arr[i];

            x -= y * y - (x ^ x);

            int p;
            if (((t | x) ^ t & 0x2fa) != t) {
                p = t + ((t << (y & 0x1f)) + (y + y) * 957);
                x = Integer.reverse(y) ^ y;
            } else {
                p = t + x + (Integer.reverse(b) ^ x);
            }

            int q = Integer.bitCount(y) ^ p;
            int r = p + (q + (p + seed) * 545);
            t = r - (r + b) * 317;
            int w = y + (seed + y) * 759;

            for (int k = 0; k < 3; k++) {
                // The ternary is evaluated before +=, so each pass adds either a doubled-and-mixed
                // t or x shifted by its own low bits, depending on the rotated t.
                t += Integer.rotateLeft(t, t & 0x1f) >= 26
                        ? t + t + (Integer.reverseBytes(seed) ^ t)
                        : x >> (x & 0x1f);
            }

            y = w + ((b | w) ^ w & 0x3c7);
            int c = Integer.rotateLeft(y, 11) + x ^ t;
            // The narrowing cast keeps only the low 8 bits, so a value of 0x1FF stores as (byte)
            // -1.
            out[i] = (byte) c;
        }

        return out;
    }

    /**
     * Mixes one int through two loops of four data-dependent steps and returns the xor of the
     * three registers.
     */
    public int mixInt(int v) {
        int t = v ^ seed;
        int x = Integer.reverse(t) ^ 0x2a78bc61;
        int y = 712555617;

        int z = t + (y - x ^ ((x | t) ^ x & 0x128));
        int w = x ^ (seed * x ^ ((x | x) ^ x & 0x26e));

        // k goes 3, 2, 1, 0 and is used as the shift distance in the else branch.
        for (int k = 3; k >= 0; k--) {
            if ((Integer.highestOneBit(z) ^ y) <= y) {
                y -= Integer.highestOneBit(w) ^ z ^ z * y;
            } else {
                z += y + y + (y << (k & 0x1f));
            }
        }

        // + binds tighter than &, so the rotate distance is (w + (w >> (w & 0x1f))) & 0x1f.
        int p = ((y | z) ^ y & 0xd1) - Integer.rotateRight(y, w + (w >> (w & 0x1f)) & 0x1f);

        for (int j = 0; j < 4; j++) {
            if ((p + z) * 221 > 19) {
                y -= p - y ^ (y ^ z);
            } else {
                p -= ((p | seed) ^ p & 0x3ca) + ((seed | p) ^ p & 0x374);
            }
        }

        return z ^ Integer.rotateLeft(y, 4) ^ p;
    }

    /**
     * Scales up to 32 doubles by factors in 1 to 128, each divided by |y| + 1, so a result keeps
     * the input's sign. Zero stays zero, and NaN and infinities pass through by IEEE rules.
     */
    public double[] scaleDoubles(double[] arr) {
        int x = seed;
        int y = 0x2a78baa5 ^ Integer.reverseBytes(x);
        int z = 712555173;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);

            int p = x + ((y ^ x) + Integer.rotateLeft(x, y & 0x1f));
            z = (z + p) * 183 - (y ^ y);
            int q = p + (Integer.lowestOneBit(y) ^ p ^ z - y);

            if (((seed | z) ^ z & 0x179) <= y) {
                y += q + q ^ y >>> (z & 0x1f);
                x = q - ((q >> (q & 0x1f)) - (y + q) * 193);
            } else {
                x = q + (z ^ q);
            }

            // Converting y to double before Math.abs avoids the int overflow of
            // abs(Integer.MIN_VALUE), and adding 1 keeps the divisor at least 1.
            double denom = Math.abs((double) y) + 1.0;
            int shift = ((Integer.rotateLeft(z, 22) + y) ^ x) & 0x7f;
            double scale = 1.0 + (double) shift;

            // Example: 2.0 with shift 3 and y = -5 gives 2.0 * 4 / 6, about 1.333.
            out[i] = arr[i] * scale / denom;
        }

        return out;
    }

    /**
     * Mixes one int in a fixed sequence of steps with no loops or branches.
     */
    public int mixIntAlt(int v) {
        int t = seed ^ v;
        int x = Integer.bitCount(t) ^ 0x2a78bb1b;
        int y = (Integer.reverseBytes(seed) ^ t) - x * x;
        int z = 712555291 - (t ^ 0x2a78bb1b);
        z = z - (z >> (t & 0x1f) ^ (z + v) * 409);
        // Precedence makes this t ^ (rotateLeft(z, 27) - (v ^ t ^ (z - t) ^ y)).
        return t ^ Integer.rotateLeft(z, 27) - (v ^ t ^ z - t ^ y);
    }

    /**
     * Mixes one int through a three-pass loop and returns w ^ rotateLeft(y, 28) ^ p.
     */
    public int finalizeMix(int v) {
        int t = v ^ seed;
        int rb = Integer.reverseBytes(t);
        int x = rb ^ 0x2a78bb0b;
        int y = 712555275 + ((x + 712555275) * 787 + rb);
        int z = x - (t + y);
        // t ^ t is zero, so w starts as t ^ (t + z).
        int w = t ^ (t + z ^ (t ^ t));

        // y is fixed in this loop, so each pass tests its rotation by i against i, and the branch
        // taken decides whether w grows by z * z or is reset to y ^ z.
        for (int i = 2; i >= 0; i--) {
            if (Integer.rotateRight(y, i & 0x1f) != i) {
                w += z * z;
            } else {
                w = y ^ z;
            }
        }

        int p = z - (Integer.bitCount(seed) ^ y);
        return w ^ Integer.rotateLeft(y, 28) ^ p;
    }

    /**
     * Folds up to 32 longs, last to first, into a long. The upper word is (rotateLeft(y, 14) - x)
     * ^ t and the lower word is y.
     */
    public long foldLongs(long[] arr) {
        int t = seed;
        int x = Integer.bitCount(t) ^ 0x2a78bc3d;
        int y = 712555581;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Xoring the two halves reduces each long to an int, so only that 32-bit fold enters
            // the mix.
            int low = (int) (v ^ (v >>> 32));

            int p = x ^ x + y;
            int q = t + p;
            int r = p - (q ^ q * 329);
            // r - r is zero, so x is 0 once any element has been processed.
            x = r - r;
            y += t ^ low ^ (t + t) * 229;

            for (int k = 3; k > 0; k--) {
                y ^= Integer.rotateRight(y, seed & 0x1f) < y
                        ? t - low
                        : (t + y) * 93 - Integer.rotateRight(x, k & 0x1f);
            }
        }

        return ((long) ((Integer.rotateLeft(y, 14) - x) ^ t) << 32) ^ (y & 0xFFFFFFFFL);
    }

    /**
     * Builds a 13-slot histogram like charHistogramMod13 with a different mix. Each of up to 64
     * characters, read back to front, adds (x & 3) + 1, between 1 and 4, to one slot.
     */
    public int[] countCharsMod13(String s) {
        int t = seed;
        int x = Integer.reverseBytes(t) ^ 0x2a78ba12;
        int y = 712555026;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[13];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int p = t ^ (Integer.bitCount(t) ^ y) + t * t;
            int q = x ^ (y ^ x) + (p ^ seed);

            if (((p | y) ^ p & 0x68) >= y) {
                int r = q ^ ((y | seed) ^ y & 0x302 ^ p * q);
                q = r - (p ^ r);
            } else {
                p -= (q + seed) * 163 + (y << (seed & 0x1f));
            }

            // p - (p - q) is q in wrapping arithmetic, so t takes q's value here.
            t = p - (p - q);
            // Xor binds looser than +, so the subtracted amount is c ^ y ^ (t + q).
            y -= c ^ y ^ t + q;
            x = q + t * t;

            for (int k = 0; k < 2; k++) {
                y ^= x * t + (y + t) * 859;
            }

            int vv = (Integer.rotateLeft(y, 24) ^ t ^ x);
            int bb = (vv & 0x7fffffff) % 13;
            counts[bb] += (x & 3) + 1;
        }

        return counts;
    }

    /**
     * Folds up to 32 longs, last to first, into a long. Each one enters y as its halves xored
     * together, and the lower word of the result is the final z.
     */
    public long mixLongs(long[] arr) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x2a78b95a;
        int z = 712554842;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int p = x - (x >> (y & 0x1f));
            y ^= (int) (v ^ (v >>> 32)) ^ z ^ (z + p) * 539;
            int q = p ^ y - seed + p * y;

            // k goes 2, 1, 0, feeding y's update through z + k and (y + k), while z grows from q
            // on each pass.
            for (int k = 2; k >= 0; k--) {
                z += (z + q) * 743;
                y += z + k ^ (y + k) * 505;
            }

            x = q - z * z;
            Integer.reverseBytes(x);

            for (int j = 0; j < 4; j++) {
                x = x & 0x5f ^ (x | y);
            }
        }

        // The upper word is (rotateLeft(z, 21) - y) ^ x, and z is masked so its sign does not
        // spill into the upper word.
        return ((long) (Integer.rotateLeft(z, 21) - y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters in order into non-empty pieces that join back to that prefix.
     * A piece ends where bits 1 and 2 of the mixed value are both zero.
     */
    public List<String> splitRuns(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2a78baf5;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            Integer.rotateRight(x, 21);

            for (int k = 0; k < 3; k++) {
                x += (seed + y) * 71 - (712555253 + y);
            }

            y = y + (Integer.bitCount(c) ^ 0x2a78baf5) ^ (Integer.bitCount(x) ^ 0x2a78baf5);
            int p = x ^ ((y + seed) * 517 ^ x >>> (y & 0x1f));

            int rot = y | y;
            // y | y is y, so the test compares y ^ (y & 0x1ee) with the character code as a signed
            // int.
            if ((y & 0x1ee ^ rot) <= c) {
                int q = p ^ (rot ^ y & 0x327) + (p >>> (p & 0x1f));
                p = q + y * q;
            } else {
                y = 712555253 >> (p & 0x1f);
            }

            x = p - (712555253 + p + (seed + 712555253) * 777);

            cur.append(c);

            int v = (Integer.rotateLeft(712555253, 2) ^ x ^ y) & 6;
            if (v == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Mixes up to 32 input values into new ints and returns those mixed values sorted. The output
     * never holds the input values, and a null array gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2a78baf9;
        int z = 712555257;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int p = y + (z << (seed & 0x1f) ^ (y + seed) * 971);
            if ((x + z) * 561 >= v) {
                x -= Integer.rotateLeft(z, v & 0x1f) - (x >>> (x & 0x1f));
                p -= z - p;
            } else {
                z += p >> (v & 0x1f);
            }

            z += z + x ^ x << (z & 0x1f);
            y = p ^ x * z - z * p;
            // Subtraction is done before xor, so each stored value is (rotateLeft(z, 20) + y) ^ x.
            out[i] = Integer.rotateLeft(z, 20) + y ^ x;
        }

        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparisons are strict, so equal values keep their relative order. Mixed [5, -2,
            // 9] sorts to [-2, 5, 9] ascending and to [9, 5, -2] descending, using signed order.
            if (descending) {
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Mixes seed ^ a ^ b into one int, so a and b enter only through their xor: swapping them, or
     * passing (a, b) and (a ^ b, 0), gives the same result.
     */
    public int combineInts(int a, int b) {
        int t = (seed ^ a) ^ b;
        int x = Integer.reverse(t) ^ 0x2a78bc21;
        int y = 712555553;

        for (int i = 0; i < 3; i++) {
            // t does not change in this loop, so bits and the value given to x are the same on all
            // three passes, and only y accumulates.
            int bits = t & 31;
            y = y + (t << bits) - Integer.rotateLeft(x, bits);
            x = (t | t) ^ (0x344 & t);
        }

        for (int k = 1; k >= 0; k--) {
            // For each k the shifted y is compared with x; the larger-than case subtracts x * x,
            // the other subtracts reverseBytes(t) ^ y.
            x -= (y + k) * 563 < x ? x * x : Integer.reverseBytes(t) ^ y;
        }

        int shift = t & 31;
        int p = Integer.rotateLeft(x, shift) - (y + x);
        // x - x is zero, so t becomes y before y is recomputed from it.
        t = y ^ (x - x);
        y = x + (Integer.rotateRight(t, t & 31) ^ (Integer.lowestOneBit(t) ^ t));

        return p ^ (Integer.rotateLeft(t, 30) - y);
    }

    /**
     * Passes value through MixingHasher.mixSeed, using a new instance on each call, then mixes
     * that result with seed. The return value depends on whatever mixSeed produces.
     */
    public int hashViaScrambler(int value) {
        MixingHasher mix = new MixingHasher();
        int m = mix.mixSeed(value);

        int x = seed ^ m;
        int y = (Integer.reverse(x) ^ 0x2a78b93f) ^ (x + 712554815);
        int z = x - ((y | 0x2a78b93f) ^ y & 0x335 ^ Integer.rotateLeft(x, y & 0x1f));
        int w = y + (((y | z) ^ y & 0x1fb) + (z >> (m & 0x1f)));

        for (int i = 0; i < 2; i++) {
            int p = w - ((seed | z) ^ z & 0x3c1);
            w = p - (p ^ z);
        }

        // The first operand is a fixed rotation of a constant, so only z ^ w varies with the
        // input.
        return Integer.rotateLeft(712554815, 18) ^ z ^ w;
    }

    /**
     * Splits the first 64 characters after reversing them into non-empty pieces whose join is that
     * reversed prefix. A piece ends where bit 2 of the mixed value is zero.
     */
    public List<String> splitByMask(String s) {
        int x = seed;
        int y = 0x2a78bb41 ^ Integer.bitCount(x);
        int z = 712555329;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int p = x + c + (y ^ c);
            x -= (Integer.reverseBytes(x) ^ x) + (p ^ c);

            // rot depends only on c, so the three passes rotate x and p by the same amount while z
            // accumulates.
            for (int k = 0; k < 3; k++) {
                int rot = c & 31;
                int q = z + (Integer.rotateLeft(x, rot) - Integer.rotateLeft(p, rot));
                z = q - ((seed ^ p) + ((q | x) ^ q & 0x111));
            }

            int r = p - ((x | p) ^ x & 0x228 ^ x - seed);
            y = r - r + (Integer.reverseBytes(seed) ^ z) ^ r;
            cur.append(c);

            int v = (Integer.rotateLeft(z, 25) + y ^ x) & 4;
            if (v == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Splits the first 64 characters in order into non-empty pieces and returns them as an array.
     * A piece closes where the low three bits of the mixed value are all zero.
     */
    public String[] splitWordsAlt(String s) {
        int x = seed;
        Integer.reverse(x);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int z = 712554903;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int y = Integer.rotateRight(x, z & 0x1f);
            // z is incremented before use, so even with the same x each character sees a different
            // rotation distance.
            z++;
            int p = z + (Integer.bitCount(seed) ^ x);
            x ^= x * c ^ x * seed;
            int q = p + ((y >>> (seed & 0x1f)) - (p + p) * 105);

            for (int k = 2; k >= 0; k--) {
                int m = y - ((y + y) * 925 ^ (Integer.lowestOneBit(c) ^ y));
                y = m - (Integer.rotateRight(q, m & 0x1f) ^ (Integer.reverse(k) ^ m));
            }

            int w = y - ((seed + x) * 63 + (x ^ x));
            z = q + ((x | q) ^ x & 0x59);

            cur.append(c);
            int v = (Integer.rotateLeft(z, 13) - w ^ x) & 7;
            if (v == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Like gcdMixLong: offsets |a| and |b| by mixed low bytes, runs Euclid's algorithm, and xors
     * the gcd with a mix of z, w and p.
     */
    public long gcdWithSeed(int a, int b) {
        int t = a ^ b ^ seed;
        int y = Integer.reverse(t) ^ 0x2a78bbb4;
        int z = t ^ (y + 712555444) * 643;

        for (int k = 0; k < 3; k++) {
            y = seed + z - (y & 0x2f1 ^ (y | 0x2a78bbb4));
            z = (z + y) * 859;
        }

        int w = 0x2a78bbb4 ^ (712555444 + z) * 435;
        int p = y - (w + y) * 641;

        for (int i = 0; i < 4; i++) {
            // z is not changed in this loop, so all four passes take the same branch.
            if ((Integer.reverseBytes(z) ^ z) != 23) {
                w = w + a + Integer.rotateRight(p, seed & 0x1f);
            } else {
                w -= (w + w) * 249 ^ z + p;
            }
        }

        // Widening to long before abs avoids overflow for Integer.MIN_VALUE, and adding 1 keeps
        // both operands at least 1.
        long g = Math.abs((long) a) + (z & 0xFF) + 1L;
        long h = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm
        while (h != 0) {
            long tmp = g % h;
            g = h;
            h = tmp;
        }
        return g ^ (z ^ Integer.rotateLeft(w, 23) ^ p);
    }

    /**
     * Hashes the first 64 characters back to front, starting from extra ^ seed. Each character
     * contributes only through its bit count, so 'a' (0x61) and 'b' (0x62), both with three set
     * bits, give the same hash in the same position.
     */
    public int hashStringSeeded(String s, int extra) {
        int x = extra ^ seed;
        int y = Integer.reverse(x) ^ 0x2a78b93f;
        int z = 712554815;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // (z - seed) & 3 selects among three updates; values 2 and 3 both take the default.
            switch ((z - seed) & 3) {
                case 0:
                    z = z - (y >> (seed & 0x1f));
                    break;
                case 1:
                    y = y + z * y;
                    break;
                default:
                    z = z - y * x;
                    break;
            }
            x = x + (((seed | x) ^ (x & 574)) ^ (y ^ y));
            int p = z ^ y + z - (z << (x & 0x1f));
            int q = (p | p) ^ p & 0x229;
            z = p + (Integer.bitCount(c) ^ p ^ q);
        }

        return Integer.rotateLeft(z, 7) - y ^ x;
    }

    /**
     * Hashes the first 64 characters back to front, starting from extra ^ seed, and returns
     * (rotateLeft(z, 3) + y) ^ x. z never changes in the loop, so only x and y carry the
     * characters.
     */
    public int foldStringSeed(String s, int extra) {
        int x = extra ^ seed;
        int y = 0x2a78bce8 ^ Integer.reverseBytes(x);
        int z = 712555752;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int sh = x & 0x1f;
            int p = x ^ Integer.rotateLeft(y, sh) + (x << sh);
            // If z - p equals p, q becomes p ^ 0, which is p; otherwise q is p ^ (p + z + seed *
            // p).
            int q = p ^ (z - p != p ? p + z + seed * p : y ^ y);
            int r = y - q;
            for (int k = 3; k > 0; k--) {
                // z * seed is fixed here, so the k for which the else branch runs, if any, is
                // decided by that single product.
                if (z * seed != k) {
                    q = (q >>> (seed & 0x1f)) + (r ^ 0x2a78bce8);
                } else {
                    r += q >>> 8;
                }
            }
            x = q + seed + (c + z) * 483;
            y = r - ((Integer.lowestOneBit(z) ^ x) + (r >>> (r & 0x1f)));
        }

        return Integer.rotateLeft(z, 3) + y ^ x;
    }
}
