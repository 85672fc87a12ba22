/*
 * Provides a set of deterministic scrambling routines that turn ints, longs, doubles, bytes,
 * strings, int matrices and string maps into hashed, bucketed, chunked or sorted results. Each
 * method starts a few int registers from the seed field and fixed constants, steps them once per
 * input element with wrapping int arithmetic, and then combines them into its output. Inputs are
 * capped at 32 elements, 64 characters or 16 by 16 cells, and a null input behaves like an empty
 * one. The methods do not call each other or write any field, so they can run in any order.
 * Repeated calls with the same seed give the same result, except that mixViaHelper also depends on
 * MixHasher4.
 */
package hashing19;

import app.hash125.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer2 {
    /**
     * Set once by the constructor to 884173211 and final after that.
     */
    public final long salt;
    /**
     * Every method reads this as part of its starting state, and none writes it. Because it is
     * public and not final, changing it alters the results of every later call.
     */
    public int seed = 612993;

    public Mixer2() {
        this.salt = 884173211L;
    }

    /** Mixes a single int with the seed. */
    public int mixInt(int input) {
        // The input is folded into the seed. y starts from the popcount of x, which is 0..32,
        // xored with a constant.
        int x = input ^ seed;
        int y = Integer.bitCount(x) ^ 0x34b36c79;
        int z = 884173945;

        // Runs four rounds. A round grows y only when the top set bit of y xor x equals exactly
        // 17; otherwise it rebuilds z from y rotated by the low five bits of x.
        for (int i = 0; i < 4; i++) {
            if ((Integer.highestOneBit(y) ^ x) == 17) {
                // Here & binds tighter than ^, so the masked part reads (z | seed) ^ (z & 0x2ed).
                y += ((z | seed) ^ z & 0x2ed) + (seed ^ x);
            } else {
                z = Integer.rotateRight(y, x & 31) - (x + seed);
            }
        }
        // Since y | y is y, the two lone y terms cancel, and the result reduces to rotateLeft(z *
        // seed, 18) ^ (y & 146).
        return Integer.rotateLeft(z * seed, 18) ^ y ^ (y & 146 ^ (y | y));
    }

    /** Scales up to 32 doubles by factors derived from their bit patterns. */
    public double[] scrambleDoubles(double[] values) {
        int x = seed;
        int y = 884173512;
        int z = Integer.bitCount(x) ^ 0x34b36ac8;

        // A null array gives an empty result, and a longer one is cut to 32, so 50 values yield 32
        // outputs.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern. For example, 1.0
            // (0x3FF0000000000000) feeds w = 0, and so does 2.0.
            int w = (int) Double.doubleToLongBits(values[i]);
            int t = y - ((Integer.reverseBytes(y) ^ x) - (x ^ x));
            x -= ((z | x) ^ z & 0x19e) - ((z | w) ^ z & 0x261);

            for (int j = 0; j < 2; j++) {
                // The test compares the wrapped 32-bit product with t. An overflowing product can
                // therefore fall below t even when t + z is positive.
                if ((t + z) * 177 < t) {
                    x += (x >> (w & 31)) + (x + t) * 259;
                } else {
                    x -= Integer.rotateLeft(z, x & 31);
                }
            }

            // lowestOneBit(0) is 0, so a value whose low word is zero, such as 1.0, leaves z
            // unchanged here.
            z ^= Integer.lowestOneBit(w);
            int u = t - (x ^ x ^ ((x | seed) ^ x & 0x14));
            y = u + ((u >> (z & 31)) + (seed + x) * 409);
            // The multiplier is a 7-bit value plus one, so it lies in 1..128. The divisor |z| + 1
            // is at least 1. Casting z to double before Math.abs makes Integer.MIN_VALUE give
            // 2147483648.0, where int abs would stay negative. NaN and infinite inputs stay NaN or
            // infinite.
            out[i] = values[i] * (((Integer.rotateLeft(y, 28) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /** Hashes up to 64 characters of a string with a key. */
    public int hashStringSeeded(String text, int key) {
        int x = key ^ seed;
        int z = 884173367;
        int y = Integer.bitCount(x) ^ 0x34b36a37;
        // A null text is treated as empty. The loop then does not run, and the result comes from
        // the key and seed alone.
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 down to 0, so "abc" is visited as 'c', 'b',
            // 'a'. A 100-character string uses only indices 63 down to 0.
            char c = s.charAt(n - 1 - i);
            int m = seed * z + (z ^ c);
            // Addition and subtraction bind tighter than ^, so this is (y + (y * z + 2y)) ^ (x -
            // m).
            int t = y + (y * z + (y + y)) ^ x - m;

            // The three rounds run with j = 3, 2 and 1. Each adds m * j on top of the masked copy
            // of u, so the rounds add 3m, 2m and m.
            for (int j = 3; j > 0; j--) {
                int u = x - (Integer.bitCount(m) ^ t);
                x = u + (((u | u) ^ u & 0x118) + m * j);
            }

            z = m ^ Integer.bitCount(x);
            // The shift amount x & 31 is kept in 0..31, so this step depends on the current low
            // five bits of x.
            x ^= t << (x & 31);
            y = z * 735 ^ x - z ^ t;
        }

        // The key enters only through the starting x. So the same text with a different key starts
        // from a different state.
        return Integer.rotateLeft(z, 3) + y ^ x;
    }

    /** Folds up to 16x16 matrix cells, each row read backwards, into a long. */
    public long foldMatrix(int[][] matrix) {
        int y = seed;
        int x = Integer.bitCount(y) ^ 0x34b36bb7;
        int z = 884173751;

        // A null matrix gives zero rows. At most 16 rows and 16 cells per row are read, and a null
        // row is skipped without touching the state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read right to left. For a row of length 3, j = 0, 1, 2 reads indices
                // 2, 1, 0, and a row longer than 16 reads indices 15 down to 0.
                int c = row[cols - 1 - j];
                x += (Integer.reverseBytes(x) ^ z);
                y -= x + y + (x >> (y & 31));
                z -= (Integer.bitCount(y) ^ y) - (x >> (c & 31));
                Integer.rotateLeft(x, z & 31);
                for (int k = 0; k < 4; k++) {
                    x -= (z ^ y);
                }
            }
        }

        // The high word is y ^ (rotateLeft(z, 30) - x). Because & binds tighter than ^, the low
        // word is z masked to 32 bits, so a negative z cannot sign-extend into the high word.
        return (((long) (y ^ (Integer.rotateLeft(z, 30) - x)) << 32) ^ (long) z & 0xFFFFFFFFL);
    }

    /** Produces up to 64 pseudo-random longs. */
    public List<Long> generateSequence(int count) {
        // count is mixed into the start state, so count 3 and count 4 generally differ from the
        // first element on, not only in length.
        int x = seed ^ count;
        int y = Integer.bitCount(x) ^ 0x34b369b4;
        int z = 884173236;
        List<Long> out = new ArrayList<Long>();

        // A negative count yields an empty list, and a count above 64 yields 64 entries.
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            int shift = i & 31;
            // Here * and + bind before ^, so p is y ^ (y * i + (x >>> shift)).
            int p = y ^ y * i + (x >>> shift);
            int q = z - seed ^ p - i ^ x + p;
            int r = q + ((q >> (p & 31)) + (seed ^ p));
            int v = p + (r ^ r);
            z = r - ((Integer.bitCount(v) ^ r) + (x - v));

            // The selector is ((v | seed) ^ (v & 0x175)) & 3, so one of cases 0 to 3 is taken.
            switch (((v | seed) ^ v & 0x175) & 3) {
                case 0:
                    v = (v + z) * 363 ^ seed * z;
                    break;
                case 1:
                    z += (seed + x) * 325;
                    break;
                case 2:
                    z -= z - seed;
                    break;
                case 3:
                    v -= z ^ z;
                    break;
                default:
                    z ^= (Integer.reverseBytes(x) ^ x) + (v - z);
                    break;
            }

            y = v - (z >>> shift ^ ((x | z) ^ x & 0x36));

            int check = Integer.rotateLeft(z, 15) - y ^ x;
            // Each entry packs check into the high word and z into the low word, and the mask
            // keeps z from sign-extending upward.
            out.add(((long) check << 32) ^ (long) z & 0xFFFFFFFFL);
        }

        return out;
    }

    /** Scales up to 32 doubles using a branch-selected mix. */
    public double[] foldDoubles(double[] values) {
        int x = seed;
        int y = 884173540;
        // z starts from the bit-reversed seed, and y starts from a constant.
        int z = Integer.reverse(x) ^ 0x34b36ae4;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int w = (int) Double.doubleToLongBits(values[i]);

            // x * z & 3 picks one of four updates. Only cases 1 and 2 read the input bits w.
            switch (x * z & 3) {
                case 0:
                    z += z >> (z & 31);
                    break;
                case 1:
                    z -= x - w;
                    break;
                case 2:
                    x ^= (z ^ y) - y * w;
                    break;
                case 3:
                    x += z ^ x;
                    break;
                default:
                    y -= (z >> (z & 31)) + (Integer.lowestOneBit(seed) ^ x);
                    break;
            }

            // Three passes compare the wrapped sum x + y with z as signed ints.
            for (int j = 0; j < 3; j++) {
                if ((x + y) < z) {
                    x ^= x - y;
                } else {
                    z += Integer.highestOneBit(seed) ^ y ^ (seed + x);
                }
            }

            z = z + ((y | z) ^ y & 308 ^ y - z) ^ x * x;
            // k, the low five bits of the value's low word, sets the rotation for both t and y.
            int k = (w & 31);
            int t = y - (Integer.rotateRight(z, k) ^ (Integer.bitCount(x) ^ y));
            y = t - ((Integer.lowestOneBit(seed) ^ t) + Integer.rotateRight(t, k));
            // The output is the input scaled by a factor of 1..128 over |z| + 1, with the double
            // cast keeping Integer.MIN_VALUE positive. A zero input stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(y, 28) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }

        return out;
    }

    /** Counts trimmed tokens, each tagged with a derived hex digit. */
    public Map<String, Integer> countTokens(String[] tokens) {
        int y = seed;
        Integer.reverseBytes(y);
        int z = 884173743;

        // A null array gives an empty map, and only the first 32 tokens are counted.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            // A null token contributes hash 0 and uses the empty string as its base.
            int v = tokens[i] == null ? 0 : tokens[i].hashCode();
            int sum = y + seed;
            int k = v & 31;
            y -= y >>> k;
            z -= Integer.rotateRight(z, k);

            // trim drops leading and trailing whitespace, so " a " and "a" share a base. They can
            // still get different suffixes, because their hash codes and the running state differ.
            String t = tokens[i] == null ? "" : tokens[i].trim();
            // The masked value is 0..31, so the suffix is one or two hex characters. For example,
            // 10 gives "a" and 26 gives "1a".
            String key = t + Integer.toHexString((Integer.rotateLeft(z, 3) - ((seed | y) ^ y & 0x2a2 ^ sum) ^ y) & 31);
            Integer count = out.get(key);
            // A repeated key increments its count. LinkedHashMap keeps keys in the order they were
            // first seen.
            out.put(key, count == null ? 1 : count + 1);
        }

        return out;
    }

    /** Mixes a single int with the seed using rotations. */
    public int mixSmallInt(int input) {
        int x = seed ^ input;
        int y = Integer.bitCount(x) ^ 0x34b36b02;
        int z = 884173570;

        // Subtraction binds before ^, so this is x ^ (rotateRight(z, input & 31) - (y ^ x)) ^
        // (rotateRight(z, seed & 31) ^ (y ^ input)).
        int m = x ^ Integer.rotateRight(z, input & 31) - (y ^ x) ^ (Integer.rotateRight(z, seed & 31) ^ (y ^ input));
        int w = y + (seed + y);

        if ((w ^ input) == input) {
            Integer.rotateLeft(w, 2);
        }

        // Operator precedence groups this as (rotateLeft(seed + w, 8) + (w ^ ((w + m) * 291))) ^
        // m.
        return Integer.rotateLeft(seed + w, 8) + (w ^ (w + m) * 291) ^ m;
    }

    /** Folds up to 32 longs into a long signature. */
    public long hashLongs(long[] values) {
        int y = seed;
        int x = Integer.reverseBytes(y) ^ 0x34b36b07;
        int z = 884173575;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Folds the high half into the low half: 0x0000000100000002L gives 1 ^ 2 = 3. The
            // values 0 and 0x0000000100000001L both give h = 0.
            int h = (int) (values[i] ^ (values[i] >>> 32));
            // z ^ z is 0, so z becomes z ^ h.
            z = (z ^ z) + (z ^ h);

            // Four rounds rotate y by the low five bits of h and grow x from z.
            for (int j = 0; j < 4; j++) {
                y -= Integer.rotateRight(y, h & 31);
                x += (Integer.lowestOneBit(x) ^ z) - (z + z) * 647;
            }

            x += (x | y) ^ x & 183;
            y ^= h + y - (x + x);
        }

        // Packs y ^ (rotateLeft(z, 6) - x) high and the masked z low.
        return (((long) (y ^ (Integer.rotateLeft(z, 6) - x)) << 32) ^ (long) z & 0xFFFFFFFFL);
    }

    /** Copies a map, prefixing each key and appending a derived hex suffix. */
    public Map<String, String> remapKeys(Map<String, String> items, String prefix) {
        int y = seed;
        int x = Integer.reverse(y) ^ 0x34b36bfe;
        int z = 884173822;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (items == null) return out;

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : items.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then serves as the base.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // The state carries from entry to entry. Each suffix therefore depends on all earlier
            // keys and on the iteration order of the input map, so the same contents in another
            // order give other suffixes.
            y += seed ^ z;
            int t = z - (Integer.lowestOneBit(z) ^ x);
            int shift = 0;

            for (int j = 3; j > 0; j--) {
                x += t - x + ((y | x) ^ y & 0x1ec);
                // After the loop, shift keeps the value from the last pass (j = 1) and is reused
                // below.
                shift = y & 31;
                t ^= Integer.rotateLeft(x, j & 31) + (x << shift);
            }

            z = t - (y - h);
            x = (x * x ^ t * t) + (y + y - Integer.rotateRight(y, shift));
            // The new key is prefix + key + hex of (rotateLeft(z, 22) - x) ^ y, written with up to
            // eight digits and no leading zeros. Values also go through String.valueOf. If two new
            // keys collide, the later entry overwrites the earlier one.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(z, 22) - x ^ y), String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Spreads the bits of a single int. */
    public int spreadInt(int input) {
        int x = seed ^ input;
        int y = Integer.reverse(x) ^ 0x34b36cae;
        int z = 884173998;

        // The rotation amounts come from the low five bits of y and of seed.
        z += Integer.rotateRight(y, y & 31) + Integer.rotateLeft(x, seed & 31);
        Integer.reverse(z);
        int w = Integer.reverse(0) ^ y ^ y;

        // The masks 961 and 821 pick different bit sets of z. The difference of the two masked
        // mixes is subtracted from y.
        int t = y - (((z | w) ^ z & 961) - ((input | z) ^ z & 821));
        // Addition binds before ^, so the result is (rotateLeft(z, 19) + t) ^ w.
        return Integer.rotateLeft(z, 19) + t ^ w;
    }

    /** Splits the reversed first 64 characters into hash-chosen chunks. */
    public String[] tokenize(String text) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x34b36a57;
        int z = 884173399;

        String s = text == null ? "" : text;
        // A null text gives no chunks, and only the first 64 characters are split.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from the end backwards, as in hashStringSeeded.
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                // This compares seed + y with the pass index 0, 1 or 2. Only on a match is z
                // remixed instead of x.
                if (seed + y != j) {
                    x += (y + c) * 81 ^ z * y;
                } else {
                    z = z ^ y ^ z + y;
                }
            }

            int r = z >> (x & 31);
            int m = r ^ ((r | c) ^ r & 0xeb) - ((z | c) ^ z & 0x370);
            z = z + (y ^ m) + (y - y);
            x = m + z;

            // (y - c) <= c uses wrapped signed subtraction. It either remixes x with the character
            // or rebuilds y.
            if ((y - c) <= c) {
                int t = x ^ (seed ^ x) - x * z;
                x = t + t * c;
            } else {
                y = (z >>> (c & 31)) - (Integer.reverseBytes(y) ^ x);
            }

            // Each character joins the current chunk before the split test, so no character is
            // dropped. Concatenating the chunks gives the first 64 characters reversed.
            cur.append(c);
            // A chunk closes after this character when bits 1 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(z, 18) + y ^ x) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Leftover characters form the last chunk. An empty input gives an empty array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Hashes up to 32 ints and insertion-sorts the result. */
    public int[] hashAndSortInts(int[] nums, boolean descending) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x34b36b6f;
        int z = 884173679;

        // A null array gives an empty result, and only the first 32 values are hashed.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // k is the low five bits of v: 37 gives 5 and -1 gives 31.
            int k = v & 31;
            int alt = x ^ z << k;

            for (int j = 0; j < 2; j++) {
                y = y >> (y & 31) ^ Integer.rotateRight(z, k);
                alt = Integer.rotateRight(alt, y & 31);
            }

            x = ((y | y) ^ y & 538) ^ Integer.rotateRight(y, k);
            z += (x + v) * 531 + (Integer.bitCount(seed) ^ z);

            int w = (y + z) * 595 + (Integer.highestOneBit(v) ^ x);
            for (int j = 0; j < 3; j++) {
                z ^= ((seed | x) ^ x & 539) - ((w | v) ^ w & 74);
                w += (w + j) * 785;
            }

            y = z * x;
            // Addition binds before ^, so each hash is (rotateLeft(z, 13) + y) ^ x.
            out[i] = Integer.rotateLeft(z, 13) + y ^ x;
        }

        // This is an insertion sort over the hashed values. Ascending, [5, 2, 9] becomes [2, 5,
        // 9]. The strict comparison never moves equal values past each other.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // With descending set, the comparison flips, so [5, 2, 9] becomes [9, 5, 2].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /** Folds up to 32 longs into a long signature using a branch-selected mix. */
    public long hashLongArray(long[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x34b36a30;
        int z = 884173360;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long e = values[i];
            // The long is folded to an int by xoring its high and low halves, as in hashLongs.
            int k = (int) (e ^ (e >>> 32));
            int t;
            z ^= y + y;

            t = x - (((y + x) * 729) ^ z * seed);
            // The selector is ((y | k) ^ (y & 155)) & 3. Cases 0 to 2 are listed, and 3 falls to
            // the final branch.
            switch (((y | k) ^ y & 155) & 3) {
                case 0:
                    z += seed * t;
                    break;
                case 1:
                    t += t - y ^ t * t;
                    break;
                case 2:
                    y = y & 68 ^ (y | z) ^ ((seed + z) * 913);
                    break;
                default:
                    t -= (Integer.highestOneBit(y) ^ z) ^ (t ^ z);
                    break;
            }

            // terms captures z and t as they are now. The loop then updates z four times, each
            // time adding one term and multiplying by 567.
            int[] terms = {z * y, t >>> (z & 31), t >> (seed & 31), (t | y) ^ t & 0x51};
            for (int j = 0; j < 4; j++) {
                z = (z + terms[j]) * 567;
            }

            x = t - (k ^ y);
        }

        // Here x leads the high word, x ^ (rotateLeft(z, 12) - y), and the masked z fills the low
        // word.
        return (((long) (x ^ (Integer.rotateLeft(z, 12) - y)) << 32) ^ (long) z & 0xFFFFFFFFL);
    }

    /** Splits the first 64 characters into hash-chosen chunks. */
    public List<String> tokenizeToList(String text) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x34b36c79;
        int z = 884173945;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read forward, so joining the returned chunks gives the first 64
            // characters in order.
            char c = s.charAt(i);
            int p = x - ((z | x) ^ z & 0x2c6);
            int q = z - ((Integer.highestOneBit(y) ^ y) - Integer.rotateLeft(y, p & 31));
            int r = q ^ y * y + (seed + q);
            y ^= p * y;
            x = p ^ (Integer.rotateLeft(r, c & 31) ^ y - y);
            z = y + x;

            cur.append(c);
            // A chunk closes when bits 1 and 2 of the mix are zero, and any remainder becomes the
            // last chunk.
            if (((Integer.rotateLeft(z, 25) + y ^ x) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Mixes an int that was first passed through {@link MixHasher4}. */
    public int mixViaHelper(int input) {
        // A new MixHasher4 is made for each call. Only its mixInt result is folded with the seed;
        // the raw input is not read again.
        int mixed = new MixHasher4().mixInt(input);
        int x = seed ^ mixed;
        Integer.reverseBytes(x);
        // & binds tighter than ^, so y is (x | seed) ^ (x & 0x60).
        int y = (x | seed) ^ x & 0x60;

        // Any left shift of 2 or more clears the two low bits. So case 0 is taken whenever x & 31
        // is at least 2, and cases 1 to 3 need a shift of 0 or 1.
        switch ((y << (x & 31)) & 3) {
            case 0:
                x = (y + 884173560) * 933;
                x ^= Integer.rotateLeft(y, seed & 31);
                y = 884173560;
                break;
            case 1:
                x ^= (Integer.bitCount(y) ^ y) + (y + x);
                y = 884173560;
                break;
            case 2:
                // x ^ x is 0, so y becomes the constant itself.
                y = 0x34b36af8 ^ (x ^ x);
                break;
            case 3:
                y = 0x34b36af8 ^ (x - seed + (x + 884173560) * 941);
                break;
        }

        int k = mixed & 31;
        // The signed test is true for every negative rotation as well as for small ones. Then x is
        // shifted right arithmetically by k, which keeps its sign.
        if (Integer.rotateRight(x, k) < 20) {
            x = x >> k;
        }

        int z = (x + x) * 163 ^ y;
        int t = (z | x) ^ z & 530;
        int u = t - ((z + z) * 573 ^ (t + z) * 941);
        // The result is (rotateLeft(z, 8) + u) ^ x.
        return Integer.rotateLeft(z, 8) + u ^ x;
    }

    /** Scrambles up to 32 bytes with a key. */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int y = 884173780;
        int z = Integer.reverse(x) ^ 0x34b36bd4;

        // A null array gives an empty result, and at most 32 bytes are produced.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so 0xFF becomes -1 rather than 255.
            int c = (int) data[i];
            x = x - (x + x) + (((y | seed) ^ y & 666) + ((y | seed) ^ y & 339));
            z -= c ^ x;
            // shifts is computed once before the loop. Each pass sets y from x, so y ends as x
            // rotated left by the low five bits of the earlier y - x.
            int[] shifts = {x << (seed & 31), Integer.rotateRight(y, seed & 31), z ^ y, y - x};
            for (int j = 0; j < 4; j++) {
                y = Integer.rotateLeft(x, shifts[j] & 31);
            }
            // The byte cast keeps the low 8 bits of (rotateLeft(y, 22) + z) ^ x.
            out[i] = (byte) ((Integer.rotateLeft(y, 22) + z) ^ x);
        }

        return out;
    }

    /** Hashes up to 16x16 matrix cells, each row read backwards, into a long. */
    public long hashIntMatrix(int[][] matrix) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x34b36d0d;
        int z = 884174093;

        // A null matrix gives zero rows. At most 16 by 16 cells are read, and null rows are
        // skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read from the end of each capped row back to its start.
                int v = row[cols - 1 - j];
                int t = (y + v) * 33;
                int rounds = 3;
                // The do-while with --rounds runs its body three times, with rounds equal to 3, 2
                // and 1.
                do {
                    t -= t - t ^ t + v;
                    x ^= t + t ^ t - z;
                } while (--rounds > 0);
                y = t - ((z ^ t) - (z + z) * 799);
                int u = (v ^ y) - z * x;
                z = u - u;
            }
        }

        // Packs x ^ (rotateLeft(z, 22) - y) high and the masked z low.
        return (((long) (x ^ (Integer.rotateLeft(z, 22) - y)) << 32) ^ (long) z & 0xFFFFFFFFL);
    }

    /** Scrambles up to 32 ints and insertion-sorts the result. */
    public int[] scrambleAndSortInts(int[] values, boolean descending) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x34b36bca;
        int z = 884173770;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = y ^ z + y;
            int q = p + (((z | x) ^ z & 0x42) - (p - seed));
            // shifts is built once from the current z, x, v and q. z changes inside the loop, but
            // the array does not.
            int[] shifts = {z - z, x + v, Integer.rotateRight(z, x & 31), z + q};
            for (int j = 0; j < 4; j++) {
                z -= (shifts[j] + z) * 485 + (Integer.reverseBytes(q) ^ z);
            }
            int r = q + (q + z ^ (q + seed) * 591);
            int u = r ^ ((v | r) ^ r & 0x1ff ^ z * seed);
            y = u - (x + u ^ seed * z);
            // Each hash is (rotateLeft(z, 28) + y) ^ x, and the values are then insertion-sorted
            // as in hashAndSortInts.
            out[i] = Integer.rotateLeft(z, 28) + y ^ x;
        }

        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /** Splits the reversed first 64 characters into hash-chosen chunks. */
    public String[] splitWords(String text) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x34b36ac9;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = y + (y + c) * 335;
            // Four passes run with j = 3, 2, 1, 0. x is rebuilt from t each pass, and j is xored
            // into the step that grows t.
            for (int j = 3; j >= 0; j--) {
                x = Integer.lowestOneBit(t) ^ t ^ seed + t;
                t += x ^ j;
            }
            y = t + ((x * 884173513) ^ Integer.rotateLeft(884173513, x & 31)) + ((seed) ^ x);
            x ^= (x | x) ^ x & 24;

            cur.append(c);
            // A chunk closes when the low three bits of the mix are zero.
            if (((Integer.rotateLeft(884173513, 22) ^ x ^ y) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Trailing characters become the final chunk. Empty text gives an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /** Mixes two ints, then folds in the gcd of two derived positive longs. */
    public long gcdHash(int a, int b) {
        // Swapping a and b gives the same x. But a is also used alone further down, so the result
        // is not symmetric in its arguments.
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x34b36aa1;
        int p = y + (Integer.rotateLeft(x, seed & 31) ^ y - seed);
        int q = 884173473 * p ^ x >>> (p & 31);
        int r = p ^ ((q + a) * 893 ^ (x ^ q));

        for (int i = 0; i < 3; i++) {
            // & binds tighter than ^, so the test is ((r | x) ^ (r & 834)) < x, compared as signed
            // ints.
            if (((r | x) ^ r & 834) < x) {
                q -= (r | q) ^ r & 788;
            } else {
                x += seed * r;
            }
        }

        int s = q + ((seed + r) * 83 ^ (Integer.highestOneBit(x) ^ q));
        int t = s - ((s | s) ^ s & 385 ^ (Integer.lowestOneBit(seed) ^ r));
        for (int i = 0; i < 3; i++) {
            x -= Integer.rotateRight(r, r & 31);
        }

        // Taking the absolute value as a long keeps Integer.MIN_VALUE positive (2147483648).
        // Adding (x & 255) + 1 makes u at least 1, and likewise v.
        long u = Math.abs((long) a) + (x & 255) + 1L;
        long v = Math.abs((long) b) + (t & 255) + 1L;
        // This is Euclid's algorithm. With u = 12 and v = 18 it steps through (18, 12), (12, 6)
        // and (6, 0), leaving the gcd 6 in u.
        while (v != 0L) {
            long w = u;
            u = v;
            v = w % v;
        }
        // The int expression x ^ (rotateLeft(t, 8) - r) is sign-extended to long before the xor. A
        // negative value therefore flips all upper 32 bits of the gcd.
        return u ^ (x ^ Integer.rotateLeft(t, 8) - r);
    }

    /** Scales up to 32 doubles by hash-derived factors. */
    public double[] hashDoubles(double[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x34b36d34;
        int z = 884174132;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The low 32 bits of the value's bit pattern, plus x, are multiplied by 975 and xored
            // into z.
            z ^= ((int) Double.doubleToLongBits(values[i]) + x) * 975;
            y ^= y + y + Integer.rotateRight(x, seed & 31);
            for (int j = 1; j >= 0; j--) {
                // Two passes run with j = 1 and then 0. The signed test holds for any negative z ^
                // j as well as for values up to j.
                if ((z ^ j) <= j) {
                    y = seed * z;
                } else {
                    z ^= Integer.rotateRight(x, j & 31);
                }
            }
            x += Integer.highestOneBit(z) ^ z;
            // Scaled as in scrambleDoubles, but the divisor here is |y| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(z, 31) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /** Mixes up to 32 ints and insertion-sorts the result. */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int x = seed;
        int y = 0x34b36ce3 ^ Integer.reverseBytes(x);

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int z = (y + x) * 885;
            int j = 3;
            // The do-while runs three times, with j equal to 3, 2 and 1.
            do {
                y = Integer.rotateRight(z, y & 31);
                x = (x + y) * 941;
            } while (--j > 0);
            // seed ^ z equals z exactly when seed is 0, so this branch runs for every nonzero
            // seed.
            if ((seed ^ z) != z) {
                Integer.lowestOneBit(y);
                Integer.rotateLeft(y, seed & 31);
                y -= Integer.rotateLeft(x, x & 31);
            }
            // Each value rotates y by its low five bits before the final mix, so v affects only
            // its own output and not the state for later elements.
            out[i] = Integer.rotateLeft(Integer.rotateRight(y, v & 31) + (y - v), 11) ^ x ^ y;
        }

        // Insertion-sorts the mixed values, ascending or descending, as in hashAndSortInts.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /** Mixes up to 32 ints. */
    public int[] mixInts(int[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x34b36c61;
        int z = 884173921;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The operators group as z + ((z >>> (seed & 31)) ^ ((z | seed) ^ (z & 0x2d5))).
            int p = z + (z >>> (seed & 31) ^ ((z | seed) ^ z & 0x2d5));
            int q = x ^ Integer.rotateLeft(y, seed & 31);
            for (int j = 0; j < 2; j++) {
                y += (q + q) * 621 + (Integer.lowestOneBit(p) ^ y);
                q = (q | p) ^ p & 0x1f;
            }
            int r = q - (p + seed) * 873;
            // Shift binds before ^, and p ^ p is 0, so z becomes p - (y << (r & 31)).
            z = p - (p ^ p ^ y << (r & 31));
            // The signed test is true for negative values as well as for 0 and 1. Only then is y *
            // v added to r; otherwise y is rebuilt.
            if (((r | seed) ^ r & 0x11a) <= 1) {
                r += y * v;
            } else {
                y = (y + z) * 921 - Integer.rotateLeft(z, seed & 31);
            }
            // v enters x directly, so each input also shapes the state for the next element.
            x = r ^ v ^ (Integer.reverse(r) ^ y);
            out[i] = Integer.rotateLeft(z, 26) - y ^ x;
        }

        return out;
    }

    /** Mixes two ints, then folds in the gcd of two derived positive longs. */
    public long pairHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x34b36b6f ^ Integer.reverse(x);
        int p = y - a + (x - seed);
        int q = ((p ^ (Integer.rotateLeft(x, y & 31) ^ p * y)) + y) * 31;
        int k = x & 31;
        int r = q - Integer.rotateLeft(y, k);
        int s = r ^ (Integer.lowestOneBit(seed) ^ x) + ((r | y) ^ r & 0x1ea);
        // The test compares (y ^ s) with a as signed ints.
        if ((y ^ s) < a) {
            Integer.rotateRight(x, k);
        }
        int t = Integer.rotateLeft(y, s & 31) + ((y | s) ^ y & 0x105);

        // As in gcdHash, both gcd operands are at least 1, so the loop ends with a positive gcd.
        long u = Math.abs((long) a) + (t & 0xff) + 1L;
        long v = Math.abs((long) b) + (s & 0xff) + 1L;
        while (v != 0L) {
            long w = u;
            u = v;
            v = w % v;
        }
        // The int part is sign-extended before it is xored with the long gcd.
        return u ^ (t ^ Integer.rotateLeft(s, 22) ^ y);
    }

    /** Folds a single int with the seed. */
    public int foldInt(int input) {
        int x = seed ^ input;
        int z = 884174093;
        int y = Integer.reverse(x) ^ 0x34b36d0d;
        int p = seed * x;
        int q = (Integer.rotateLeft(x, input & 31) ^ p) + Integer.rotateLeft(y, 13);

        // Four passes run with j = 3 down to 0. z is doubled and multiplied by 845 whenever z <<
        // (q & 31) is not 20; otherwise q is trimmed.
        for (int j = 3; j >= 0; j--) {
            if (z << (q & 31) != 20) {
                z = (z + z) * 845;
            } else {
                q -= (q | j) ^ q & 0x1c1;
            }
        }

        int k = q & 31;
        int r = q ^ Integer.rotateRight(z, k);
        // Subtraction binds before ^, so this is r ^ (z - r) ^ (rotateLeft(z, 17) - (y - (((z | y)
        // ^ (z & 0x23b)) + (y << k)))).
        return r ^ z - r ^ Integer.rotateLeft(z, 17) - (y - (((z | y) ^ z & 0x23b) + (y << k)));
    }

    /** Produces up to 32 bytes from a key; only the input length is used. */
    public byte[] shuffleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int y = 884174179;
        int z = Integer.reverseBytes(x) ^ 0x34b36d63;

        // A null or empty array gives an empty result, and an array of 40 bytes gives 32.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte current = data[i];
            int h = Integer.highestOneBit(x) ^ y;
            y -= h + (z + seed);
            z += Integer.rotateRight(z, seed & 31) - seed * y;
            // Three rounds run in which z and y feed each other, with x held fixed.
            for (int j = 0; j < 3; j++) {
                z ^= z + x ^ ((y | z) ^ y & 0x351);
                y ^= Integer.highestOneBit(z) ^ y ^ ((x | x) ^ x & 0x17e);
            }
            x ^= ((y | x) ^ y & 0x27e) + (x + z) * 433;
            // The byte cast keeps the low 8 bits of (rotateLeft(y, 10) + z) ^ x.
            out[i] = (byte) (Integer.rotateLeft(y, 10) + z ^ x);
        }

        return out;
    }

    /** Copies a map, prefixing each key and appending a derived hex suffix. */
    public Map<String, String> renameKeys(Map<String, String> items, String prefix) {
        int y = seed;
        int x = Integer.reverse(y) ^ 0x34b36ce6;
        int z = 884174054;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (items == null) return out;

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : items.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            // Addition binds before ^, so t is y ^ (rotateRight(x, seed & 31) + (y + z)).
            int t = y ^ Integer.rotateRight(x, seed & 31) + (y + z);
            y = t ^ t * h;

            // lowestOneBit(y) ^ y clears the lowest set bit of y. Its low two bits then choose one
            // of cases 0 to 3.
            switch ((Integer.lowestOneBit(y) ^ y) & 3) {
                case 0:
                    y -= (y ^ x) + (x + h);
                    break;
                case 1:
                    z ^= (z + y) * 815 ^ z >>> (y & 31);
                    break;
                case 2:
                    x += x - h;
                    break;
                case 3:
                    x ^= (z | y) ^ z & 0xf4;
                    break;
                default:
                    x += ((y | z) ^ y & 0x63) - (y ^ y);
                    break;
            }

            for (int j = 0; j < 3; j++) {
                int u = z - ((y | h) ^ y & 0x2c2);
                z = (x >>> (seed & 31)) - (u << (u & 31));
            }

            // The state carries across entries as in remapKeys, so suffixes depend on the map's
            // iteration order.
            z -= z - h ^ ((y | x) ^ y & 0x3e4);
            // Null keys and values become "null". A colliding new key is overwritten by the later
            // entry.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(z, 16) ^ y ^ x), String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Produces a running xor chain of longs from up to 32 ints. */
    public long[] chainInts(int[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x34b36c7a;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // acc starts at 0, and each out[i] is the xor of the step values 0..i. So out[i] ^ out[i -
        // 1] recovers step i.
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int w = y + (y << (seed & 31));
            // The three terms are v + x, w ^ w (which is 0), and the constant shifted by the low
            // five bits of seed.
            int[] terms = {v + x, w ^ w, 884173946 << (seed & 31)};
            for (int j = 0; j < 3; j++) {
                x ^= ((0x34b36c7a | w) ^ 0x78) - terms[j] * w;
            }
            y = w + ((seed | x) ^ x & 0x332) ^ 0x6966d8f4;
            // Shift and & bind tighter than ^, so each step is ((long) mix << 32) ^ 884173946. The
            // low word of acc is that constant after an odd number of steps and zero after an even
            // number.
            acc ^= (long) (Integer.rotateLeft(884173946, 4) + y ^ x) << 32 ^ 884173946 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /** Groups up to 32 ints, read backwards, into 14 hash buckets. */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int z = 884173532;
        int y = Integer.reverseBytes(seed) ^ 0x34b36adc;

        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns bucket keys in ascending order. Only buckets that received a value are
        // present.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Values are read from the last capped index back to 0.
            int v = values[n - 1 - i];
            int p = y + (z - z);
            y = p ^ (z ^ p);
            int q = z - (y >> (v & 31));
            int t = seed ^ q;
            z = q ^ (Integer.bitCount(t) ^ t);

            // This loop body runs once, with j = 0.
            for (int j = 0; j < 1; j++) {
                if ((Integer.highestOneBit(z) ^ t) == y) {
                    t = y + v;
                } else {
                    y ^= (z << (t & 31)) + y * j;
                }
            }

            // Masking the sign bit keeps the dividend non-negative, so the bucket lies in 0..13.
            // For example, a masked value of 30 goes to bucket 2.
            int bucket = ((t ^ Integer.rotateLeft(z, 16) + y) & 0x7fffffff) % 14;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The stored entry is v ^ y, not v. Within a bucket, entries follow processing order,
            // so later inputs come first.
            list.add(v ^ y);
        }

        return out;
    }

    /** Spreads the reversed first 64 characters over 9 weighted counters. */
    public int[] charHistogram(String text) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x34b36a42;
        int z = 884173378;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        // There are nine counters. Empty or null text leaves them all zero.
        int[] counts = new int[9];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int j = 4;
            // The do-while starts at j = 4, so the body runs four times.
            do {
                x = x + y * z - (z << (y & 31));
            } while (--j > 0);
            int t = x ^ Integer.rotateLeft(z, seed & 31) + x * x;
            z = z - c ^ z - t;
            x = (t + (z - t + (z + t) * 541) ^ ((seed | y) ^ y & 0x158) + (Integer.reverseBytes(z) ^ y) ^ y)
                    + (Integer.reverseBytes(c) ^ y);
            // The index is the masked mix mod 9, in 0..8. y is not reassigned in this loop, so
            // every character adds the same weight (y & 3) + 1. For example, 10 characters with
            // weight 3 sum to 30 across the counters.
            counts[((Integer.rotateLeft(z, 18) + y ^ x) & 0x7fffffff) % 9] += (y & 3) + 1;
        }

        return counts;
    }

    /** Blends up to 32 ints with a branch-selected mix. */
    public int[] blendInts(int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x34b36d6a;
        int z = 884174186;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            y -= z ^ x;
            for (int j = 0; j < 1; j++) {
                // This loop body runs once. The signed test decides whether z is rebuilt from its
                // bit reversal or from x + y.
                if ((Integer.bitCount(seed) ^ z) >= y) {
                    z = Integer.reverse(z) ^ x;
                } else {
                    z = x + y;
                }
            }

            int t = z + y * z;
            int k = t & 31;
            x += ((t | x) ^ t & 0x272) + (y >>> k);

            // The low two bits of (y + seed) * 351 select case 0 or 1, and results 2 and 3 share
            // the default.
            switch ((y + seed) * 351 & 3) {
                case 0:
                    // t ^ (lowestOneBit(v) ^ t) leaves t equal to the lowest set bit of v, or 0
                    // when v is 0.
                    t ^= Integer.lowestOneBit(v) ^ t;
                    break;
                case 1:
                    y -= t >> (seed & 31);
                    break;
                default:
                    y += y * t + Integer.rotateRight(y, k);
                    break;
            }

            int u = t ^ (y + seed) * 249 - ((x | y) ^ x & 0x394);
            z = u + ((seed | u) ^ u & 0xf5);
            // Each output is rotateLeft(z, 20) ^ x ^ y.
            out[i] = Integer.rotateLeft(z, 20) ^ x ^ y;
        }

        return out;
    }

    /** Hashes the reversed first 64 characters of a string with a key. */
    public int hashStringKeyed(String text, int key) {
        int x = key ^ seed;
        int z = 884174072;
        int y = Integer.reverse(x) ^ 0x34b36cf8;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Characters are read from the end back to index 0, and at most 64 are read.
            char c = s.charAt(n - 1 - i);
            // x * 507 wraps, so the branch taken is not monotonic in x.
            if (x * 507 > z) {
                y ^= x >>> (seed & 31);
            } else {
                z -= Integer.rotateRight(x, seed & 31);
            }
            int j = 4;
            // The body runs four times, with j equal to 4, 3, 2 and 1.
            do {
                if (((x | j) ^ x & 0x237) >= y) {
                    z -= x >>> (z & 31);
                } else {
                    x -= (y | y) ^ y & 0x5b;
                }
            } while (--j > 0);
            int t = (y + x) * 753 + Integer.rotateLeft(x, seed & 31) ^ y;
            z ^= x - seed - (z + z);
            // The character rotates t by its low five bits, which is how the text reaches the
            // state.
            y = t + Integer.rotateRight(t, c & 31);
        }

        return Integer.rotateLeft(z, 9) - y ^ x;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int findMatch(int[] values, int target) {
        int x = seed ^ target;
        int z = 884174104;
        int y = Integer.bitCount(x) ^ 0x34b36d18;

        int n = values == null ? 0 : Math.min(values.length, 32);
        // found stays -1 for a null or empty array, or when no step matches.
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Addition binds before ^, so t is (y + (rotateLeft(y, v & 31) - (x + y))) ^ ((z + z)
            // * 605).
            int t = y + (Integer.rotateLeft(y, v & 31) - (x + y)) ^ (z + z) * 605;
            z ^= x - seed + (v + z);
            x ^= x + x + ((seed | x) ^ x & 0x33d);
            int k = z & 31;

            // The low two bits of x, rotated by k, pick case 0 or 1, and the rest fall to the
            // default.
            switch (Integer.rotateLeft(x, k) & 3) {
                case 0:
                    z -= x * x - Integer.rotateRight(x, k);
                    break;
                case 1:
                    x ^= seed * x;
                    break;
                default:
                    x = t >> (seed & 31);
                    break;
            }

            y = t + (z - z - (z >>> (z & 31)));
            for (int j = 0; j < 2; j++) {
                z -= (seed + x) * 115 - (y + z) * 307;
                y = x - x;
            }

            // Each hit overwrites found, so the last matching index wins. Only the first 32 values
            // are checked, so no index above 31 is returned.
            if ((Integer.rotateLeft(z, 22) + y ^ x) == target) {
                found = i;
            }
        }

        return found;
    }

    /** Hashes up to 32 ints and selection-sorts the result. */
    public int[] selectSortInts(int[] values, boolean descending) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x34b36ad1;
        int z = 884173521;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y - (x + y) * 735;

            // This parses as (z >>> (z & 31)) & 3.
            switch (z >>> (z & 31) & 3) {
                case 0:
                    x += Integer.rotateRight(t, v & 31) + (z ^ v);
                    break;
                case 1:
                    t -= seed * z;
                    break;
                default:
                    t ^= Integer.lowestOneBit(x) ^ t;
                    break;
            }

            y = t + z;
            z ^= (y ^ x) + v * x;
            // Each hash is (rotateLeft(z, 2) - y) ^ x.
            out[i] = Integer.rotateLeft(z, 2) - y ^ x;
        }

        // This is a selection sort. Each pass picks the smallest value in out[i..n-1], or the
        // largest when descending, and swaps it to i. Ascending, [7, 3, 5] becomes [3, 7, 5] and
        // then [3, 5, 7].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }
}
