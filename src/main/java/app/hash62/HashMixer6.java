/*
 * Turns ints, longs, strings, arrays, 2D grids, maps and bytes into hashes, bucket tallies,
 * scrambled text, split pieces or scaled values. Each method folds its input through local words
 * h, w and state that start from seed. No method writes a field or calls another method of this
 * class, so no call order is needed. Apart from mixWithHelper, which also calls
 * HashMixer2.mixValue, results follow only from the arguments and the current seed. Arrays are
 * capped at 32 elements, strings at 64 chars and grids at 16 by 16; null inputs act as empty, and
 * all int arithmetic wraps silently.
 */
package app.hash62;

import app.hash44.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer6 {
    /**
     * Public and mutable, and each method below reads it on every call, so two calls with equal
     * arguments agree only if seed is unchanged between them.
     */
    public int seed = 348796;
    public final long baseValue;

    public HashMixer6() {
        baseValue = 213729961L;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash. Each element shapes mix, which three rounds push
     * into w before state and h are rebuilt for the next element, so element order matters. A null
     * or empty array skips the loop and packs the starting words.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 213730636;
        int w = bitCount ^ 0xcbd454c;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long vv = values[i];
            // Precedence groups this as (h - (state + w)) XOR ((state >>> s) + (seed + state) *
            // 763). Here s is the low five bits of vv XOR (vv >>> 32), the long folded into 32
            // bits, so both halves of the element can move the shift.
            int mix = h - (state + w) ^ (state >>> ((int) (vv ^ vv >>> 32) & 0x1f)) + (seed + state) * 763;

            for (int j = 0; j < 3; j++) {
                if (w << (mix & 0x1f) != mix) {
                    w = mix + w - (w ^ mix);
                } else {
                    w = state - mix;
                }
            }

            int t = Integer.reverseBytes(w) ^ mix;
            int seedValue = seed;
            state = (state ^ t - (mix + seedValue) * 513) + (mix - w ^ (w + w) * 191);
            h = mix ^ (Integer.lowestOneBit(seedValue) ^ mix ^ w + state);
        }

        // Because << and & bind tighter than ^, the high 32 bits are ((rotateLeft(h, 30) - w) ^
        // state) and the low 32 bits are h. Masking h with 0xffffffffL stops a negative h from
        // sign-extending into the high half.
        return (long) (Integer.rotateLeft(h, 30) - w ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives offsets r and z from a, b and seed, adds their low bytes to the magnitudes of a and
     * b, takes the greatest common divisor, and XORs in a mix of r, z and y. The if compares a
     * mixed word against a itself, so the argument also picks how r is built.
     */
    public long gcdHash(int a, int b) {
        int[] vals = new int[2];
        int x = a ^ b ^ seed;
        int h = Integer.reverse(x) ^ 0xcbd4378 ^ x * 213730168;
        int t = x + a;
        int w = x ^ t + t * 481;
        int z = (0xcbd4378 ^ Integer.reverse(seed)) + Integer.rotateLeft(w, w & 0x1f);
        vals[0] = z - w;
        vals[1] = (seed + z) * 979;
        for (int i = 0; i < 2; i++) {
            w ^= h - vals[i];
        }

        int y = h + (Integer.bitCount(h) ^ w ^ h >> (w & 0x1f));
        int state = seed;
        int r;
        if (((y | state) ^ y & 0x9c) == a) {
            z += Integer.bitCount(state) ^ z;
            r = (z | y) ^ z & 0x28f;
        } else {
            r = w - ((w + w) * 319 ^ z + y);
        }

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // plus a byte of 0..255 makes both operands at least 1, so the loop never divides by zero.
        // For a = 12 and b = 18 with low bytes 3 and 5, ua = 16 and ub = 24; the pairs go (24,
        // 16), (16, 8), and the loop stops at ua = 8.
        long ua = Math.abs((long) a) + (r & 0xff) + 1L;
        long ub = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (ub != 0) {
            long prev = ub;
            ub = ua % ub;
            ua = prev;
        }
        // The compound XOR sign-extends the int to long. The divisor fits in the low 32 bits, so a
        // negative mix sets all 32 high bits of the result.
        ua ^= (r ^ Integer.rotateLeft(z, 5) - y);

        return ua;
    }

    /**
     * Scrambles one int with seed. Three rounds chain h and w from x, a comparison against the raw
     * input picks one of two updates, and the result combines h, x and a rotation of x by the
     * input's low five bits.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int bitCount = Integer.bitCount(x);
        int h = 213730010;
        int w = bitCount ^ 0xcbd42da;
        for (int i = 0; i < 3; i++) {
            h = w - x;
            w += h;
        }
        // highestOneBit(h) is 0, a single power of two, or Integer.MIN_VALUE for negative h. XORed
        // with x and compared with value, it decides whether x and w are rebuilt or only h absorbs
        // x ^ w.
        if ((Integer.highestOneBit(h) ^ x) > value) {
            x = (x + h) * 501;
            w = (w >>> (h & 0x1f)) - (x + h);
        } else {
            h += x ^ w;
        }

        int t = w - Integer.rotateRight(x, value & 0x1f);
        // Precedence applies the + before the XOR: (rotateLeft(..., 1) + t) is XORed with the
        // trailing difference.
        return Integer.rotateLeft(h + (x ^ t), 1) + t ^ x - (t - t);
    }

    /**
     * Tallies up to 64 characters into 15 buckets. Each character updates h, w and state; the
     * mixed word picks a bucket, and w's low two bits add a weight of 1 to 4, so the counts sum to
     * between n and 4n.
     */
    public int[] bucketCounts15(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 213730168;
        int w = bitCount ^ 0xcbd4378;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[15];

        for (int i = 0; i < n; i++) {
            // Characters are read from index n - 1 down to 0. With a 100-char string, n is 64, so
            // indices 63 down to 0 are read and later characters never are.
            h += s.charAt(n - 1 - i) ^ state;
            int seedValue = seed;
            // Multiplication binds before &, so sel is the low two bits of the product, 0 to 3.
            // Case 0 rescrambles h, 1 grows state, and 2 and 3 share the w update.
            int sel = (h + seedValue) * 75 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    w -= state + state;
                } else {
                    state += h + w + (h - w);
                }
            } else {
                h = h * state ^ h * seedValue;
            }
            int t = state - (Integer.reverse(seedValue) ^ w);
            int mix = t ^ w - seed + (h + t) * 55;

            for (int k = 0; k < 4; k++) {
                int y = mix ^ ((w | h) ^ w & 0x21c);
                mix = y & 0x39c ^ (y | h);
            }

            state = (mix ^ h * w - Integer.rotateRight(h, seed & 0x1f)) + h;
            // Clearing the sign bit keeps the index in 0..14. A mixed -7 becomes 2147483641, which
            // is 1 modulo 15; -7 % 15 would be -7 and throw ArrayIndexOutOfBoundsException.
            counts[((Integer.rotateLeft(h, 26) - w ^ state) & Integer.MAX_VALUE) % 15] += (w & 3) + 1;
        }

        return counts;
    }

    /**
     * Hashes a grid row by row, left to right, over at most 16 rows of at most 16 cells. Each cell
     * runs four rounds that either grow h from the cell value or lower state, then a check on y
     * picks how w is rebuilt. All three words carry across cells and rows and are packed as in
     * hashLongs, with rotation 2.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 213730268;
        int w = bitCount ^ 0xcbd43dc;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped, and cols is taken per row, so ragged grids work: {{1, 2, 3},
            // {4}} visits four cells.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                for (int k = 0; k < 4; k++) {
                    if ((Integer.reverse(h) ^ state) <= 13) {
                        h += h * v ^ state - v;
                    } else {
                        state -= Integer.reverseBytes(h) ^ w;
                    }
                }
                int t = h + (h + h + (h << (seed & 0x1f)));
                int y = t ^ (state - t ^ state - state);
                if (y << (state & 0x1f) == state) {
                    state ^= Integer.rotateLeft(state, w & 0x1f) + ((v | w) ^ w & 0x6a);
                    w += (state + y) * 275 ^ ((state | state) ^ state & 0x77);
                } else {
                    w = Integer.bitCount(v) ^ y;
                }
                int d = w - y;
                h = y - seed ^ d;
                state -= (state + h) * 445 + (state + w);
            }
        }

        return (long) (Integer.rotateLeft(h, 2) + w ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Each character is appended to cur
     * before being mixed into h, w and state, and cur is closed as a piece when bit 2 of the test
     * word is zero. So no piece is empty, and joining the pieces gives back the first min(length,
     * 64) characters.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 213730508;
        int w = bitCount ^ 0xcbd44cc;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int v = h + w * state;
            for (int k = 0; k < 3; k++) {
                v = (v + ch) * 861 - (v ^ Integer.lowestOneBit(w));
                int seedValue = seed;
                w = w + seedValue + (seedValue ^ state);
            }
            for (int k = 0; k < 2; k++) {
                if (v * v < 3) {
                    state ^= Integer.rotateLeft(state, v & 0x1f);
                } else {
                    v -= w * state;
                }
            }

            int shift = ch & 0x1f;
            int t = w ^ (Integer.rotateLeft(state, shift) ^ (v + v) * 513);
            w = t - (t - t - Integer.rotateLeft(v, state & 0x1f)) ^ Integer.rotateLeft(v, shift);
            h = v ^ state * v;
            cur.append(ch);
            if (((Integer.rotateLeft(h, 3) - w ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing piece whose test never fired is kept here; null or empty input gives an empty
        // list. For "abcd" with the test zero only after 'b', the result is ["ab", "cd"].
        if (cur.length() > 0) parts.add(cur.toString());

        return parts;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output is as long as
     * the capped input. Each step folds the character into state and t, and three rounds driven by
     * w rework state or h before the mixed word becomes a character.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 213730260;
        int w = reverse ^ 0xcbd43d4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] xs = new int[3];
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            // The char's low five bits set the shift. For 'A' (65) the shift is 1, so w << 1 plus
            // state >> 1 is added to state; >> keeps state's sign.
            state += (w << shift) + (state >> shift);
            int t = w ^ (Integer.highestOneBit(ch) ^ state);
            xs[0] = t - seed;
            xs[1] = (h + state) * 613;
            xs[2] = (state + state) * 911;

            for (int k = 0; k < 3; k++) {
                t ^= h * state + (xs[k] + state);
            }
            w = (t ^ Integer.bitCount(seed)) + (seed ^ state);
            for (int k = 3; k > 0; k--) {
                if ((seed + w) * 769 > k) {
                    state = state - h + (Integer.reverse(ch) ^ h);
                } else {
                    h ^= h ^ state;
                }
            }
            // Masking to six bits and adding 32 keeps every output char in 32..95, space to '_'. A
            // masked 33 becomes 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 29) + w ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns an int array as long as the capped input, at most 32 slots. Each slot comes from h,
     * w and state carried over from the previous slot through three rounds.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 213730596;
        int w = reverseBytes ^ 0xcbd4524;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h ^= state >> (state & 0x1f);
            int t = state + Integer.rotateRight(w, w & 0x1f);
            for (int k = 0; k < 3; k++) {
                h ^= (h | w) ^ h & 0x30d;
                t = t + w - (t << (h & 0x1f));
            }
            state = seed + t - (h - t);
            out[i] = Integer.rotateLeft(h, 13) + w ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters like splitChunks, with its own mixing. Each character enters
     * state, three rounds rework state and w from h, and a piece closes when bits 1 and 2 of the
     * test word are both zero.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 213730235;
        int w = bitCount ^ 0xcbd43bb;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = state + w + (state ^ Integer.lowestOneBit(state));
            int rotated = Integer.rotateLeft(t, t & 0x1f);
            state = rotated + (rotated + h + (rotated ^ ch));

            int rounds = 3;
            int hOr;
            do {
                hOr = h | h;
                state ^= (h & 0x26b ^ hOr) - (w + h);
                w = Integer.rotateRight(h, state & 0x1f);
            } while (--rounds > 0);

            if ((h & 0x2b3 ^ hOr) >= state) {
                w = (w & 0xb7 ^ (w | ch)) + (Integer.highestOneBit(h - ((w | w) ^ w & 0x329)) ^ state);
            } else {
                Integer.lowestOneBit(w);
            }

            h = Integer.reverse(w) ^ state;

            cur.append(ch);
            if (((Integer.rotateLeft(h, 25) + w ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());

        return parts;
    }

    /**
     * Replaces each of the first 32 values with a mixed int, then insertion-sorts those ints. The
     * returned array holds sorted hashes, not the original values.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 213730012;
        int w = reverse ^ 0xcbd42dc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state ^ (h + w ^ h >>> (h & 0x1f));

            for (int k = 0; k < 3; k++) {
                if ((Integer.reverseBytes(h) ^ t) > k) {
                    t -= Integer.rotateLeft(t, w & 0x1f) + (t ^ v);
                } else {
                    h ^= (t + h) * 93 - (t - w);
                }
            }
            int y = t - (h << (t & 0x1f));
            h ^= h - w;
            int z = y - v * h;
            state = z ^ (Integer.lowestOneBit(seed) ^ z);
            out[i] = Integer.rotateLeft(h, 1) - w ^ state;
        }

        // Insertion sort, bounded by the 32-element cap. Ascending, [5, 2, 9] first shifts to [5,
        // 5, 9], then 2 is written at index 0 to give [2, 5, 9]; 9 stays because 5 > 9 is false.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict < and > stop at equal keys, so equal hashes keep their relative order;
            // descending flips only the comparison.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes up to 16 by 16 cells like hashMatrix, with its own mixing. A four-round loop per cell
     * either resets h from a bit count or rebuilds w, and the words are packed with rotation 11.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 213730820;
        int w = reverse ^ 0xcbd4604;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the capped row right to left: for a row 20 wide it reads
                // columns 15 down to 0.
                h = grid[r][cols - 1 - c] + h + Integer.rotateLeft(h, w & 0x1f);
                int seedValue = seed;
                int t = w + (state - h ^ (w + seedValue) * 765);
                if (t * t > 28) {
                    h ^= state - seedValue + (h - h);
                } else {
                    t += Integer.highestOneBit(h) ^ h;
                }
                w = t - (t + h);

                for (int k = 3; k >= 0; k--) {
                    if (w - state != h) {
                        h = (Integer.bitCount(h) ^ w) + (h ^ h);
                    } else {
                        w = Integer.rotateRight(w, k & 0x1f) + w * h;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 11) + w ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Another 64-bit hash over the first 32 longs in order. Each folded element is mixed into t, w
     * and h, then three rounds either lower w by a rotation of state or lower state.
     */
    public long hashLongsAlt(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 213730334;
        int w = reverseBytes ^ 0xcbd441e;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long vv = values[i];
            // XORing the high half into the low half before the cast lets both halves reach x:
            // 0x0000000100000002L gives x = 3.
            int x = (int) (vv ^ (vv >>> 32));
            int t = h ^ (Integer.reverse(x) ^ h) - (state >>> (x & 0x1f));
            w = w + (t - x) - (state - state);
            h = w - w + seed * w + t;
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(seed) ^ h) != state) {
                    w -= Integer.rotateLeft(state, w & 0x1f);
                } else {
                    state -= Integer.bitCount(state) ^ w;
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 5) + w ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Three-bucket tally over the first 64 characters, read forward. Each position runs four
     * rotation rounds on state and four rounds on h, then picks a bucket and adds a weight of 1 to
     * 4 from w.
     */
    public int[] bucketCounts3(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 213730537;
        int w = reverseBytes ^ 0xcbd44e9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[3];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.bitCount(state);
            Integer.highestOneBit(ch);
            for (int k = 0; k < 4; k++) {
                state += Integer.rotateRight(h, state & 0x1f) + (w + w) * 533;
            }
            for (int k = 0; k < 4; k++) {
                int t = h + state;
                if (t == k) {
                    state ^= seed + state - (state + ch) * 167;
                } else {
                    h = (h >> (k & 0x1f)) + t;
                }
            }
            int seedValue = seed;
            int y = state * seedValue + Integer.rotateRight(state, seedValue & 0x1f);
            w = (Integer.rotateLeft(y, seed & 0x1f) ^ (seed + h) * 909) + y;
            state += Integer.rotateRight(state, h & 0x1f);
            // The sign-cleared word modulo 3 is 0, 1 or 2.
            counts[((Integer.rotateLeft(h, 27) + w ^ state) & Integer.MAX_VALUE) % 3] += (w & 3) + 1;
        }

        return counts;
    }

    /**
     * Mixes two ints and seed in straight-line steps. Beyond the shared x = a ^ b ^ seed, a also
     * enters h and t directly.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverse(x);
        int h = (x | a) ^ x & 3 ^ (213730834 + x) * 423;
        int w = (x | h) ^ x & 0x3a;
        int t = x - ((Integer.highestOneBit(x) ^ h) + (a + h));
        int u = Integer.lowestOneBit(t) ^ t;
        int state = seed;
        int y = u ^ (h & 0x1ce ^ (h | state));
        int z = (Integer.lowestOneBit(state) ^ y) + Integer.rotateLeft(y, w & 0x1f);
        int seedValue = seed;
        // Grouping is (z << s) XOR (rotateLeft(...) + z), with s the low five bits of seed.
        return z << (seedValue & 0x1f) ^ Integer.rotateLeft(w + (w ^ seedValue ^ w * w), 9) + z;
    }

    /**
     * Same shape as gcdHash: the low bytes of h and w offset |a| and |b|, the gcd is taken, and a
     * mix of w, h and y is XORed in.
     */
    public long gcdPairHash(int a, int b) {
        int x = Integer.reverse(a ^ b ^ seed) ^ 0xcbd457c;
        int h = Integer.rotateRight(213730684, 28) + 1274287120;
        int w = h >> (h & 0x1f);
        int t = (Integer.lowestOneBit(h) ^ w) - (x ^ h);
        Integer.highestOneBit(h);
        for (int i = 0; i < 2; i++) {
            w ^= w ^ h;
        }
        int y = t - (t + h);
        int state = seed;

        if (y << (state & 0x1f) <= y) {
            h -= state * w + ((w | h) ^ w & 0x3c0);
        } else {
            y += Integer.reverse(y) ^ w;
        }
        // As in gcdHash, the long cast and +1 keep both operands positive, so even a = b = 0 gives
        // a gcd of at least 1.
        long aa = Math.abs((long) a) + (h & 0xFF) + 1;
        long bb = Math.abs((long) b) + (w & 0xFF) + 1;
        while (bb != 0) {
            long prev = bb;
            bb = aa % bb;
            aa = prev;
        }
        aa ^= (Integer.rotateLeft(w, 10) ^ h ^ y);
        return aa;
    }

    /**
     * Five-bucket tally over the first 64 characters, read last to first. slot holds one word
     * built from w and one from the character; both are folded into h, then four rounds mix w and
     * state.
     */
    public int[] bucketCounts5(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 213730659;
        int w = reverse ^ 0xcbd4563;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[5];

        for (int i = 0; i < n; i++) {
            int[] slot = new int[2];
            char ch = s.charAt(n - 1 - i);
            h += h << (h & 0x1f) ^ w - w;
            int seedValue = seed;
            w += (state + seedValue) * 169 ^ h * state;
            state += (state >>> (w & 0x1f)) + ((seedValue | h) ^ h & 0x2c);

            slot[0] = Integer.highestOneBit(w) ^ w;
            slot[1] = Integer.rotateRight(state, ch & 0x1f);

            for (int k = 0; k < 2; k++) {
                h ^= ((slot[k] | state) ^ state & 0x20f) + (w - h);
            }

            for (int k = 3; k >= 0; k--) {
                w ^= state + state ^ (seed ^ h);
                state -= (w | k) ^ w & 0x30;
            }

            // The sign-cleared word modulo 5 picks bucket 0..4, and w's low two bits add a weight
            // of 1 to 4.
            counts[((Integer.rotateLeft(h, 7) + w ^ state) & Integer.MAX_VALUE) % 5] += (w & 3) + 1;
        }

        return counts;
    }

    /**
     * Builds one packed 64-bit value per position and returns running sums, so out[i] is the sum
     * for positions 0..i.
     */
    public long[] runningHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 213730777;
        int w = bitCount ^ 0xcbd45d9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                state = (state ^ ((w | w) ^ w & 0x20b)) - (seed ^ w);
            }
            int shift = h & 0x1f;
            int t = ((w | w) ^ w & 0xbb) + (h + ((h >> shift) - Integer.rotateRight(h, shift))) * state;
            state ^= t >>> (seed & 0x1f);

            for (int k = 0; k < 4; k++) {
                if (t + state != t) {
                    w ^= (w + t) * 645;
                } else {
                    w -= t - state ^ ((t | t) ^ t & 0x18c);
                }
            }
            h = state + state;

            // acc uses long addition, which wraps on overflow. Packed values 5 and 7 give out =
            // [5, 12].
            acc += (long) (Integer.rotateLeft(h, 15) + w ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Copies a map, rewriting each key as prefix + key + a hex suffix mixed from the key's
     * hashCode and seed. Values are copied as String.valueOf text, and LinkedHashMap keeps the
     * input's iteration order.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 213730733;
        int w = reverseBytes ^ 0xcbd45ad;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map; a null prefix acts as the empty string.
        if (m == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            for (int i = 0; i < 3; i++) {
                int t = w + (Integer.rotateRight(w, hk & 0x1f) ^ (h ^ hk));
                w = (Integer.bitCount(state) ^ state) - (t ^ i);
            }

            int[] vals = new int[] { Integer.rotateRight(h, h & 0x1f), w + state };
            for (int i = 0; i < 2; i++) {
                Integer.rotateLeft(state, vals[i] & 0x1f);
            }

            int y = w ^ (seed ^ w);
            h = y ^ hk ^ y + state;
            int z = y ^ (Integer.bitCount(h) ^ state);
            w = z - ((Integer.bitCount(z) ^ state) + z * h);

            // toHexString prints the unsigned value without leading zeros, 1 to 8 characters: 26
            // gives "1a", and -1 gives "ffffffff".
            String key = p + k + Integer.toHexString(Integer.rotateLeft(h, 21) + w ^ state);
            // If two built keys coincide, put keeps the later value and the output has fewer
            // entries than the input.
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes the first 32 longs last to first. The high half is rotateLeft(h, 13) ^ state ^ w and
     * the low half is h.
     */
    public long reverseHash(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 213730871;
        int w = reverse ^ 0xcbd4637;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // n - 1 - i reverses only the capped prefix: a 40-element array has n = 32, so indices
            // 31 down to 0 are read and 32..39 never are.
            long vv = values[n - 1 - i];
            int x = (int) (vv ^ (vv >>> 32));
            state ^= seed + h;
            for (int k = 0; k < 4; k++) {
                h += w << (seed & 0x1f);
            }
            w = w + (h + w + (seed + state)) + ((Integer.reverseBytes(x) ^ h) + Integer.rotateLeft(state, h & 0x1f));
        }
        return (long) (Integer.rotateLeft(h, 13) ^ state ^ w) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns XOR prefixes: out[i] is the XOR of the packed values for positions 0..i, so out[i] ^
     * out[i - 1] recovers position i's value. Packed values 5 then 7 give [5, 2].
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 213730541;
        int w = bitCount ^ 0xcbd44ed;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state - h * state;
            int z = t - t;
            int y = w ^ v;
            int r;
            if (z + z != w) {
                z ^= (y << (w & 0x1f)) + ((y | z) ^ y & 0x27f);
                r = z - v ^ ((z | z) ^ z & 0x123);
            } else {
                r = z + w;
            }
            w ^= r;
            state = z - (v ^ z);
            h = y + ((seed | w) ^ w & 0x5f);

            acc ^= (long) (Integer.rotateLeft(h, 22) - w ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Passes the value through HashMixer2.mixValue, XORs seed into the result, then folds bit
     * counts and lowest set bits into h and y.
     */
    public int mixWithHelper(int value) {
        int[] v = new int[2];
        // A new HashMixer2 is built on each call, so this object keeps no helper between calls.
        int x = new HashMixer2().mixValue(value) ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 213730768;
        int w = bitCount ^ 0xcbd45d0;
        v[0] = Integer.bitCount(x) ^ 0xcbd45d0;
        v[1] = 1282668128;

        for (int i = 0; i < 2; i++) {
            h -= Integer.lowestOneBit(v[i]) ^ x;
        }
        int t = w - (h + h) * 793;
        int y = t ^ t * h;

        for (int i = 1; i >= 0; i--) {
            if (h + x > 19) {
                y -= x ^ x;
            } else {
                h += Integer.lowestOneBit(i) ^ y ^ (Integer.highestOneBit(i) ^ x);
            }
        }

        return x ^ Integer.rotateLeft(h ^ ((h | y) ^ h & 0xb2), 11) + y;
    }

    /**
     * Counts how many of the first 32 keys map to each derived key: trimmed text (null gives "")
     * plus a hex suffix from a five-bit mix. h, w and state carry from earlier keys, so equal
     * texts can land under different suffixes. The map keeps first-seen order, and its counts sum
     * to n.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 213730777;
        int w = bitCount ^ 0xcbd45d9;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int hk = (k == null) ? 0 : k.hashCode();
            if ((Integer.lowestOneBit(hk) ^ w) < hk) {
                h -= state;
                state ^= w - state;
            } else {
                w = (state << (hk & 0x1f)) - h * state;
            }
            int t = w + w * state;
            int y = h + (t * h ^ Integer.rotateRight(t, seed & 0x1f));
            int z = y + (t * y - (state << (t & 0x1f)));
            for (int j = 0; j < 2; j++) {
                state = Integer.lowestOneBit(t) ^ t;
            }
            h = z ^ Integer.rotateLeft(t, z & 0x1f);
            w = (t ^ Integer.reverse(t)) - ((hk | state) ^ state & 0x366);
            String base = (k == null) ? "" : k.trim();
            // & 0x1f keeps the mix in 0..31, so the suffix is "0" to "1f": " ab " with mix 26
            // becomes "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(h, 4) ^ state ^ w) & 0x1f);
            Integer cur = counts.get(key);
            // The first sighting stores 1 and each repeat adds one, so two keys that both build
            // "ab1a" leave a count of 2.
            counts.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return counts;
    }

    /**
     * Same output shape as hashMapKeys. Here h is chained: each key's hashCode is folded into the
     * previous h, so a suffix depends on every earlier key in the input's iteration order.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> m, String prefix) {
        int bitCount = Integer.bitCount(seed);
        int h = 213730880;
        int w = bitCount ^ 0xcbd4640;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            h = (h ^ Integer.lowestOneBit(kh) ^ w + kh) + (kh ^ w);
            int z = h ^ h;
            for (int i = 0; i < 2; i++) {
                int state = seed;
                int t = h ^ z * state + (state + h) * 327;
                h = t ^ (Integer.bitCount(t) ^ w ^ (z + t) * 711);
            }
            String key = p + k + Integer.toHexString(Integer.rotateLeft(h, 2) - w ^ z);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Arguments enter only through z = x ^ y ^ seed, so mixTwo(x, y) equals mixTwo(y, x), and any
     * two pairs with the same XOR give the same result. One comparison picks whether h absorbs z
     * or z becomes a rotation of h.
     */
    public int mixTwo(int x, int y) {
        int z = x ^ y ^ seed;
        int h = Integer.bitCount(z) ^ 0xcbd43b3;
        if ((Integer.highestOneBit(213730227) ^ h) < z) {
            h = ((h | z) ^ z & 0x2dd) + (h + z) * 135;
        } else {
            z = Integer.rotateRight(h, h & 0x1f);
        }
        int t = z + 213730227 * z;
        int u = 213730227 + (((0xcbd43b3 | h) ^ 0x3b3) + Integer.rotateLeft(h, t & 0x1f));
        int v = t + (u - seed);
        // Grouping is (v + (...)) XOR (rotateLeft(u, 11) - (h >> s)), with s the low five bits of
        // u.
        return v + (((v | h) ^ v & 0x2c0) - (h + v)) ^ Integer.rotateLeft(u, 11) - (h >> (u & 0x1f));
    }

    /**
     * Mixes one int with seed. A test on x picks how t and h are formed, then u and v fold in the
     * input's bit count and bits.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int bitCount = Integer.bitCount(x);
        int h = 213730675;
        int w = bitCount ^ 0xcbd4573;
        int t;
        // True only for x > 0 with its low five bits not all zero. x = 33 shifts by 1 to 16 and
        // takes this branch. x = 32 shifts by 0, and a negative x shifts to a non-negative value,
        // so both take the else branch.
        if (x >>> (x & 0x1f) < x) {
            t = x + value;
            h = t + x - ((x | t) ^ x & 0x2b5);
        } else {
            t = (w + seed) * 413 + ((x | value) ^ x & 0x33c);
        }
        int u = t + ((Integer.bitCount(value) ^ t) - (h + t));
        int v = h + ((value | u) ^ u & 0xb9);
        return Integer.rotateLeft(v, 7) ^ x - v * v ^ u + (u + u);
    }

    /**
     * Hashes the first 32 longs last to first. Each folded element sets t, four rounds rotate
     * state and rebuild w from t, and the result packs rotateLeft(h, 23) ^ state ^ w over h.
     */
    public long hashLongsReverse(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 213730361;
        int w = reverse ^ 0xcbd4439;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long vv = values[n - 1 - i];
            int x = (int) (vv ^ (vv >>> 32));
            int t = h + (w - x);
            for (int j = 3; j >= 0; j--) {
                int shift = t & 0x1f;
                state ^= Integer.rotateRight(state, shift);
                w = (t >> shift) + ((t | j) ^ t & 0x133);
            }
            int y = x + w;
            state = y - (y - t);
            int seedValue = seed;
            h = t + (Integer.bitCount(seedValue) ^ state ^ ((w | seedValue) ^ w & 0x6f));
        }
        return (long) (Integer.rotateLeft(h, 23) ^ state ^ w) << 32 ^ h & 0xffffffffL;
    }

    public String scrambleText(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 213730761;
        int w = reverseBytes ^ 0xcbd45c9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Like scrambleString, this gives one output char in 32..95 per input char. Characters
            // are read backward from index n - 1, so the first output char comes from the last
            // capped input char.
            char ch = s.charAt(n - 1 - i);
            h -= seed ^ state;
            w += (h | w) ^ h & 0x3df;
            state += Integer.rotateLeft(state, ch & 0x1f);
            // (h << s) & 3 is 0 to 3, so default handles the value 3.
            switch (h << (state & 0x1f) & 3) {
                case 0:
                    state += ch ^ w;
                    break;
                case 1:
                    state -= seed * h - (w - h);
                    break;
                case 2:
                    state -= seed + w;
                    break;
                default:
                    h += Integer.rotateLeft(h, w & 0x1f) ^ state - state;
                    break;
            }

            int code = (Integer.rotateLeft(h, 5) + w ^ state);
            sb.append((char) ((code & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Same gcd pattern as gcdHash, with offsets from the low bytes of h and w; the final XOR adds
     * h to a mix of w and z.
     */
    public long remainderHash(int a, int b) {
        int x = Integer.reverseBytes(a ^ b ^ seed) ^ 0xcbd4445;
        int h = 213730373 + x;
        int t = 213730373 - Integer.rotateRight(h, h & 0x1f);
        int u = t - ((x ^ h) + (x << (t & 0x1f)));
        int w;
        if (u + u < x) {
            int sq = u * u;
            w = sq ^ (h << (h & 0x1f)) - (sq + h) * 537;
        } else {
            w = u + (Integer.reverse(seed) ^ h);
        }
        int z = x - (x ^ w);
        // (h & 0xFF) + 1 is 1..256, so aa is at least 1: with a = -5 and a low byte of 10, aa =
        // 16.
        long aa = Math.abs((long) a) + (h & 0xFF) + 1;
        long bb = Math.abs((long) b) + (w & 0xFF) + 1;
        while (bb != 0) {
            long prev = bb;
            bb = aa % bb;
            aa = prev;
        }
        aa ^= (h ^ Integer.rotateLeft(w, 13) + z);
        return aa;
    }

    /**
     * Maps up to 32 bytes to as many output bytes under key ^ seed. w and x are rebuilt after each
     * byte, so each output byte depends on the bytes before it.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 213730089;
        int w = bitCount ^ 0xcbd4329;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed, so b is -128..127 in the arithmetic, while b & 0x1f still yields a
            // shift of 0..31.
            byte b = bytes[i];
            w -= w + x ^ x - b;
            int t = x & 0xb4 ^ (x | h);
            int y;
            if (w >> (b & 0x1f) >= t) {
                h = t >> (w & 0x1f);
                y = Integer.highestOneBit(w) ^ h;
            } else {
                int z = h - h;
                y = z - z;
            }
            x = Integer.lowestOneBit(t - y) ^ w;
            // The cast keeps only the low eight bits of the int result.
            out[i] = (byte) (Integer.rotateLeft(h, 4) - w ^ x);
        }
        return out;
    }

    /**
     * Grid hash that reads each row from the right, like hashGrid. Each cell runs a three-round
     * loop on h and t, then a two-bit selector picks one of three updates.
     */
    public long hashMatrixReverse(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 213729999;
        int w = reverseBytes ^ 0xcbd42cf;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                h += (Integer.reverseBytes(seed) ^ state) - (Integer.reverseBytes(h) ^ h);
                int t = (w >>> (h & 0x1f)) - Integer.rotateLeft(h, w & 0x1f);
                for (int k = 0; k < 3; k++) {
                    h ^= (state + v) * 205 ^ (h + v) * 195;
                    t += t ^ state;
                }
                w = t - (Integer.rotateLeft(state, h & 0x1f) + (h - h)) - (state ^ v);
                state ^= (seed + h) * 61;
                // + binds before &, so sel is (state + h) & 3; the values 0, 1 and 2-or-3 take the
                // three branches.
                int sel = state + h & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        state += (Integer.reverse(state) ^ state) - (h - v);
                    } else {
                        h += h * state - (state + state) * 667;
                    }
                } else {
                    h ^= (Integer.highestOneBit(state) ^ w) - (Integer.highestOneBit(seed) ^ w);
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 11) + w ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor from its bit pattern and seed: out
     * = v * (m + 1) / (|h| + 1), with m in 0..127.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int h = 0xcbd4338 ^ Integer.reverseBytes(state);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the IEEE pattern; for 1.0 and 2.0 these bits
            // are all zero.
            int x = (int) Double.doubleToLongBits(values[i]);
            int t = (h + h) * 403;
            int u = state + x - ((x | t) ^ t & 0x243);
            int seedValue = seed;
            int w = (t ^ seedValue) - (seedValue + u);
            h = Integer.rotateRight(w, state & 0x1f) + (seed + w) * 695 ^ u;
            state -= (h + h) * 921;

            for (int j = 0; j < 3; j++) {
                state ^= state * state;
                w = (state + h) * 925;
            }
            // Both factors are positive, so each value keeps its sign, 0.0 stays 0.0 and NaN stays
            // NaN. Math.abs on a double avoids the int overflow of abs(Integer.MIN_VALUE), and the
            // divisor is at least 1. Example: 2.0 with m = 9 and h = -4 gives 2.0 * 10 / 5 = 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(w, 10) + h ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    public int mixSeed(int value) {
        int x = seed ^ value;
        int bitCount = Integer.bitCount(x);
        int h = 213730633;
        int w = bitCount ^ 0xcbd4549;

        // w is bitCount(x) XORed with a constant, so the case depends only on how many bits are
        // set in seed ^ value.
        switch ((Integer.reverseBytes(213730633) ^ w) & 3) {
            case 0:
                h = 213730633 - ((value | x) ^ x & 0x3c4);
                break;
            case 1:
                x = bitCount + Integer.rotateLeft(x, x & 0x1f);
                break;
            case 2:
                w += 213730633 - seed;
                break;
            case 3:
                h = -1842171063;
                break;
            default:
                x += (213730633 + w) * 887;
                break;
        }

        int t = h - h ^ w + seed;
        int u = h + (h ^ t);
        int y = x + u + (Integer.lowestOneBit(t) ^ u) ^ u;
        return t ^ (Integer.rotateLeft(y, 7) ^ t * y);
    }

    /**
     * Another gcd-based pair hash. x mixes a, b and seed, w and y come from it through rotations
     * and one two-way choice, and the gcd is XORed with x, a rotation of w, and y.
     */
    public long euclidHash(int a, int b) {
        int x = a ^ b ^ seed;
        int h = 0xcbd467d ^ Integer.reverseBytes(x);
        int t = h ^ (Integer.reverse(h) ^ x);
        int u = t + (((t | t) ^ t & 0x341) - Integer.rotateLeft(427461366, a & 0x1f));
        int w = x - a + Integer.rotateRight(427461366, u & 0x1f) ^ 0x197a8af6;
        int y = (Integer.bitCount(u) ^ w) < x
                ? u + ((Integer.lowestOneBit(w) ^ x) - (u >> (seed & 0x1f))) - w * a
                : u ^ ((x | u) ^ x & 0xff) - Integer.rotateLeft(u, w & 0x1f);

        // The offsets here come from the low bytes of x and w.
        long aa = Math.abs((long) a) + (x & 0xFF) + 1;
        long bb = Math.abs((long) b) + (w & 0xFF) + 1;
        while (bb != 0) {
            long prev = bb;
            bb = aa % bb;
            aa = prev;
        }
        aa ^= (x ^ Integer.rotateLeft(w, 27) ^ y);
        return aa;
    }

    /**
     * Same output shape as hashMapKeys: prefix + key + hex suffix, values as text, input order
     * kept. state and h carry from entry to entry, so each suffix also takes in the entries before
     * it.
     */
    public Map<String, String> hashMapEntries(Map<String, String> m, String prefix) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0xcbd44f5;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for (int i = 0; i < 3; i++) {
                // Adding constant * state multiplies state by one more than the constant, modulo
                // 2^32, three times per entry.
                state += 213730549 * state;
            }
            int t = state ^ state - kh - (h - seed);
            int y = t & 0xc4 ^ (t | h) ^ h + kh;
            int z = (y | 0xcbd44f5) ^ y & 0x36c ^ y + y;
            state = y - (Integer.reverseBytes(z) ^ 0xcbd44f5);
            h = z - (z - z - (z ^ z));
            switch ((h + h) * 519 & 3) {
                case 0:
                    state -= Integer.rotateLeft(213730549, kh & 0x1f);
                    break;
                case 1:
                    h ^= state + state + ((kh | state) ^ state & 0x61);
                    break;
                case 2:
                    h += 213730549 + state;
                    break;
                case 3:
                    state = state * h ^ (Integer.lowestOneBit(213730549) ^ h);
                    break;
                default:
                    h ^= (h >>> (h & 0x1f)) + (state ^ h);
            }
            String key = p + k + Integer.toHexString(Integer.rotateLeft(213730549, 14) + h ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters like splitChunks. After two rounds of h and state updates per
     * character, a piece ends when the low three bits of the test word are all zero.
     */
    public List<String> splitRuns(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 213730555;
        int w = bitCount ^ 0xcbd44fb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = state - state * state;
            w -= (t + t) * 529 ^ (w ^ ch);
            state = t ^ (w - w ^ h * ch);
            for (int k = 0; k < 2; k++) {
                state = (h >>> (state & 0x1f)) + (h + w) * 603;
                h += (seed + state) * 5;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h, 2) - w ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());

        return parts;
    }

    /**
     * Same scaling shape as scaleDoubles: out = v * (m + 1) / (|w| + 1), with m in 0..127. A
     * four-way switch on (state - w) & 3 adjusts w or state for each element.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 213730249;
        int w = bitCount ^ 0xcbd43c9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            h ^= state >> (w & 0x1f);
            switch (state - w & 3) {
                case 0:
                    w += seed ^ state;
                    break;
                case 1:
                    state ^= state - x - seed * state;
                    break;
                case 2:
                    w = (w + w) * 141;
                    break;
                default:
                    w ^= (w | state) ^ w & 0x213;
            }
            w ^= state ^ x ^ w << (w & 0x1f);

            for (int j = 0; j < 2; j++) {
                int t = (h + w) * 839;
                h = t ^ Integer.rotateLeft(state, t & 0x1f) + Integer.rotateRight(state, state & 0x1f);
            }
            state = (state + x) * 679;
            out[i] = values[i] * (((Integer.rotateLeft(h, 12) - w ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) w) + 1.0);
        }

        return out;
    }

    /**
     * Thirteen-bucket tally over the first 64 characters, read forward. The weight comes from h's
     * low two bits rather than w's.
     */
    public int[] countBuckets13(String s) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0xcbd44f8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[13];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            if ((state ^ 1) < h) {
                state += (h | 0xcbd44f8) ^ h & 0x79;
            } else {
                h = (seed + 213730552) * 915 ^ 0xcbd44a0;
            }
            int t = h ^ h - h;
            switch ((seed ^ t) & 3) {
                case 0:
                    state ^= t * t - (213730552 + ch);
                    break;
                case 1:
                    t += t * state;
                    break;
                case 2:
                    state = t - state;
                    break;
                default:
                    state ^= t + 213730552 - t * ch;
            }
            state += ch;
            h = 213730552 - t;
            // The sign-cleared value modulo 13 gives 0..12: a mixed 40 lands in bucket 1.
            counts[((Integer.rotateLeft(213730552, 27) + h ^ state) & Integer.MAX_VALUE) % 13] += (h & 3) + 1;
        }

        return counts;
    }

    /**
     * XOR-prefix hashes like cumulativeHashes. state grows by seed at each position, a switch on a
     * rotation of state adjusts rotated or h, and out[i] is the XOR of the packed values for
     * positions 0..i.
     */
    public long[] hashIntsToLongs(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int h = 213730672;
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // rotated is taken from state before seed is added, so it lags one step behind the
            // state the switch reads.
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            state += seed;

            switch (Integer.rotateRight(state, rotated & 0x1f) & 3) {
                case 0:
                    rotated -= (state + rotated) * 459 - (h + h);
                    break;
                case 1:
                    h = state << (v & 0x1f) ^ seed + state;
                    break;
                case 2:
                    rotated ^= Integer.rotateLeft(h, state & 0x1f) ^ ((seed | state) ^ state & 0x289);
                    break;
                case 3:
                    rotated += (rotated | state) ^ rotated & 0x339;
                    break;
                default:
                    h = state + rotated;
            }
            int t = (rotated + state) * 975 ^ rotated;
            acc ^= (long) (state ^ Integer.rotateLeft(h, 15) - t) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Mixes one int with seed through two rounds that multiply h, then two rounds that trade bits
     * between h and w through z.
     */
    public int mixFinal(int value) {
        int x = value ^ seed;
        int w = (Integer.reverse(Integer.reverseBytes(x) ^ 0xcbd44b4) ^ 0xcbd44b4)
                + Integer.rotateLeft(213730484, x & 0x1f);
        int t = x + (0xcbd44b4 ^ x);
        int h = t ^ t * w - (w - w);

        for (int i = 0; i < 2; i++) {
            if ((h + h) * 305 != w) {
                h = h * 213730484 + w * h;
            } else {
                w ^= Integer.lowestOneBit(h);
            }
        }

        int z = 213730484 + (Integer.rotateLeft(w, seed & 0x1f) - (h + w));
        for (int i = 0; i < 2; i++) {
            w += Integer.reverseBytes(h) ^ z;
            h ^= (h ^ z) - (w ^ z);
        }

        // Grouping is h XOR (rotateLeft(z, 5) + w).
        return h ^ Integer.rotateLeft(z, 5) + w;
    }
}
