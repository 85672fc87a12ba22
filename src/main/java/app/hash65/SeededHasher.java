/*
 * Derives repeatable ints, longs, byte, int and double arrays, printable strings, text pieces,
 * bucket maps and small histograms from its inputs and the public seed field, using 32-bit int
 * arithmetic that wraps silently on overflow. Each method starts from seed and literal starting
 * values, keeps its running state in locals, and carries that state from element to element, so
 * one result depends on everything read before it. No method assigns seed, and stamp is set only
 * by the constructor, so calls need no particular order, and the same seed and input give the same
 * result. A null array, string or map counts as empty. Longer inputs are cut to the caps in the
 * class comment, which bounds the work per call.
 */
package app.hash65;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash79.HashMixer5;

/**
 * Hashes, mixes and splits several kinds of data with a fixed integer seed.
 *
 * Inputs are capped: arrays at 32 (grids at 16 x 16) elements, strings at 64 characters.
 */
public final class SeededHasher {

    /** Seed shared by all methods. */
    public int seed = 613735;
    /**
     * Final and set only by the constructor, unlike seed, which is public and can be reassigned
     * between calls, changing later results.
     */
    public final long stamp;

    /**
     * Sets only stamp; seed keeps its field initializer, so every new instance starts from the
     * same seed until a caller overwrites it.
     */
    public SeededHasher() {
        stamp = 152126442L;
    }

    /**
     * Returns one int per input element, up to 32; out[k] is computed only from seed and
     * values[0..k], so changing one element can change its own output and later ones but leaves
     * earlier outputs as they were.
     */
    public int[] scrambleInts(int[] values) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int x = 152126461;
        int y = reverse ^ 0x91143fd;
        int len;
        // A null array yields a new empty array, not null; a 40-element array yields 32 outputs.
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int k = 0; k < len; k++) {
            int value = values[k];
            Integer.rotateRight(m, x & 0x1f);
            // Each pass sets m to exactly y, because m + (y - m) wraps back to y, so after the
            // loop m equals y.
            for (int j = 0; j < 2; j++) {
                m += y - m;
            }
            int t;
            // The rotation uses only the low five bits of value, 0 to 31; value 37 rotates by 5.
            if (Integer.rotateLeft(y, value & 0x1f) > m) {
                x ^= (Integer.reverse(x) ^ m) + (value ^ m);
                t = m - (m ^ x);
            } else {
                t = (this.seed + x) * 553 ^ (value + x) * 103;
            }
            int u = x ^ (x ^ t);
            y -= (u >> (t & 0x1f)) - (Integer.reverse(y) ^ y);
            x = u + (t ^ u);
            // In Java & binds tighter than ^, which binds tighter than |, so this is (x | y) ^ (x
            // & 0x206); the same reading holds for the many similar masks in this class.
            m = t + (((x | y) ^ x & 0x206) - (t - x));
            // Subtraction binds before XOR, so the output is (rotl(x, 17) - y) ^ m.
            out[k] = Integer.rotateLeft(x, 17) - y ^ m;
        }
        return out;
    }

    /**
     * Picks one of four state updates per element from the low two bits of y + value; the mask
     * applies after the addition, so y + value = 6 gives branch 2, which changes x by seed * y.
     */
    public int[] shuffleInts(int[] values) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int x = 152127031;
        int y = reverse ^ 0x9114637;
        int k = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; k < len; k++) {
            int value = values[k];
            int branch = y + value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y += (this.seed + x) * 521 + y * m;
                    } else {
                        x -= this.seed * y;
                    }
                } else {
                    y ^= ((y | y) ^ y & 0x25a) + (m << (y & 0x1f));
                }
            } else {
                // Branch 0 replaces x outright with m shifted left by x's own low five bits.
                x = m << (x & 0x1f);
            }
            int t = m ^ ((y | m) ^ y & 0x2b5) - (m ^ x);
            int u = t - ((value + t) * 677 + this.seed * t);
            m = (u ^ ((u + u) * 455 ^ Integer.rotateRight(u, u & 0x1f))) - x ^ Integer.rotateLeft(x, x & 0x1f);
            // Same shape as scrambleInts' output but with a 4-bit rotation; out[k] still depends
            // only on values[0..k].
            out[k] = Integer.rotateLeft(x, 4) - y ^ m;
        }
        return out;
    }

    /**
     * Appends the first 64 characters in order to the current piece and closes it when the low
     * three bits of the mixed value are zero; the pieces joined in order give back the cut text,
     * and no piece is empty because a character is appended before each cut.
     */
    public List<String> splitChunks(String text) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 152127425;
        int y = reverseBytes ^ 0x91147c1;
        if (text == null) {
            text = "";
        }
        // A 100-character text is read only up to index 63.
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char ch = text.charAt(k);
            int base = this.seed;
            int t = y + ((y | base) ^ y & 0x146);
            x = x - base ^ ((base | t) ^ t & 0x223);
            y = t + ((t + m) * 41 ^ m << (m & 0x1f));
            m += (m | m) ^ m & 0x2b0 ^ x + m;
            builder = builder.append(ch);
            // Rotation happens before the XORs, and the test looks at just the three lowest bits
            // of the combined value.
            if (((Integer.rotateLeft(x, 1) ^ m ^ y) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing remainder; a null or empty text gives an empty list because nothing
        // was appended.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Assigns each of up to 32 values to one of 16 buckets and stores value ^ y, not the raw
     * value. The map lists buckets in the order each first got a value, buckets that got nothing
     * are absent, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int x = 152127406;
        int y = bitCount ^ 0x91147ae;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int k = 0; k < len; k++) {
            int[] terms = new int[4];
            int value = values[k];
            m ^= x - y + ((this.seed | x) ^ x & 0x118);
            int t = x ^ (Integer.reverse(value) ^ x) + (m << (value & 0x1f));
            int base = this.seed;
            terms[0] = t - base;
            terms[1] = (base + m) * 671;
            terms[2] = m - value;
            terms[3] = (m | value) ^ m & 0x3b;
            // The four terms are subtracted in turn, each with y, so m loses their sum plus 4 * y.
            for (int j = 0; j < 4; j++) {
                m -= terms[j] + y;
            }
            x = t ^ m - value + (t + m) * 261;
            y -= x - y;
            // Java's % keeps the sign of a negative dividend, so the sign bit is cleared first to
            // keep the key in 0..15; a mixed value of -5 masks to 2147483643, giving bucket 11.
            int bucket = ((Integer.rotateLeft(x, 10) - y ^ m) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            // Creates the bucket's list the first time that key appears.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ y));
        }
        return map;
    }

    /**
     * Multiplies each value by a factor from 1 to 128 and divides by |y| + 1, so each result has
     * the input's sign or is zero and is at most 128 times the input in magnitude; NaN stays NaN
     * and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int x = 152127313;
        int y = bitCount ^ 0x9114751;
        int k = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (; k < len; k++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mixer; 1.0 has pattern
            // 0x3FF0000000000000, whose low half is 0.
            int bits = (int) Double.doubleToLongBits(values[k]);
            int t = m ^ (y ^ x);
            int u = (x + this.seed) * 119 + (t + bits);
            m = t ^ (t + t) * 473;
            int shift = bits & 0x1f;
            // The shift binds before the mask, so this is (y << shift) & 3; with shift 2 or more
            // the two low bits are zero and branch 0 is taken, e.g. shift 5 gives 0.
            int branch = y << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        m = Integer.highestOneBit(bits) ^ y;
                    } else {
                        m -= y + m;
                    }
                } else {
                    y = m + m;
                }
            } else {
                m ^= y >> shift ^ (m + u) * 207;
            }
            x = u + (y - bits);
            // The cast to double comes before Math.abs, so y = Integer.MIN_VALUE gives divisor
            // 2147483649 instead of an int overflow; the factor is the masked value plus one, 1 to
            // 128.
            out[k] = values[k] * (((Integer.rotateLeft(x, 29) ^ m ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Salt is XORed into seed before any mixing, so salt 0 starts from seed alone. With null or
     * empty text the loop does not run, and the result comes from the starting x, z and y.
     */
    public int digestString(String text, int salt) {
        int y = salt ^ seed;
        int reverse = Integer.reverse(y);
        int x = 152127400;
        int z = reverse ^ 0x91147a8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int k = 0; k < len; k++) {
            text.charAt(len - 1 - k);
            Integer.rotateLeft(x, z & 0x1f);
            Integer.highestOneBit(seed);
            z = x * x;
            int t = x + z;
            y = t * 287;
            x -= (x + y) * 653 + t;
        }
        return Integer.rotateLeft(x, 26) + z ^ y;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 when none does
     * or the array is null or empty; found is overwritten on each match, so matches at 3 and 7
     * return 7, and a match at index 40 is never seen.
     */
    public int indexOfMatch(int[] values, int target) {
        // Target enters twice: in the starting state through the XOR with seed, and in the
        // comparison at the end of each step.
        int y = seed ^ target;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 152127306;
        int z = reverseBytes ^ 0x911474a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int k = 0; k < len; k++) {
            int value = values[k];
            y += x - x - (y - seed);
            // Three passes, rotating x by 0, 1 and 2 bits in turn before each comparison with z.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(x, j & 0x1f) == z) {
                    y -= Integer.rotateLeft(y, x & 0x1f) - (z - x);
                } else {
                    y ^= y * j + (y - x);
                }
            }
            z += (value ^ y) - (x ^ z);
            int t = x + (Integer.rotateLeft(x, x & 0x1f) - (y + x));
            // The unsigned shift fills with zeros, so t >>> s is non-negative for any s from 1 to
            // 31.
            x = t - (t >>> (y & 0x1f));
            if ((Integer.rotateLeft(x, 13) ^ y ^ z) == target) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Visits up to 16 rows and up to 16 cells per row in row-major order, skipping null rows and
     * taking each row's own length, so a 20 x 3 grid reads 16 rows of 3 cells; the long result
     * packs two 32-bit halves.
     */
    public long digestGrid(int[][] grid) {
        int m = this.seed;
        int x = Integer.reverseBytes(m) ^ 0x91144f0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    m ^= m;
                    int t = x - (Integer.bitCount(152126704) ^ x);
                    x = t ^ m + t - m * m;
                    if (m + 152126704 != 152126704) {
                        m -= cell ^ m;
                    } else {
                        x ^= Integer.reverse(152126704) ^ 0x91144f0;
                    }
                }
            }
        }
        // The cast to long comes before the 32-bit shift, and & binds tighter than ^, so the low
        // term is masked to its unsigned 32 bits and cannot sign-extend into the high half.
        return (long) (Integer.rotateLeft(152126704, 31) ^ m ^ x) << 32 ^ 152126704 & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed into one; first enters both the combined XOR and its own reverse
     * and byte-reverse terms.
     */
    public int mixPair(int first, int second) {
        int t = second ^ first ^ seed;
        // The shift is masked to 0..31; when it is 0, u equals t.
        int u = t >>> ((Integer.reverseBytes(t) ^ 0x91146e1) & 0x1f);
        int v = Integer.reverse(first) ^ u;
        int w = t - (Integer.reverseBytes(first) ^ t ^ v);
        int base = 152127201 + (Integer.reverse(u) ^ u);
        int k = base + ((w | base) ^ w & 0x394);
        int rounds = 3;
        // The do-while runs its body three times: the predecrement takes rounds from 3 to 2, 1,
        // then 0, which ends the loop.
        do {
            int r = u ^ (k ^ u) + Integer.rotateRight(u, seed & 0x1f);
            u = Integer.rotateRight(r, w & 0x1f) ^ ((k | r) ^ k & 0x220);
        } while (--rounds > 0);
        return Integer.rotateLeft(k, 30) - u ^ w;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex tag and whose values
     * are the input values as strings, reading the input only. x and y carry from entry to entry,
     * so a key's tag depends on the entries iterated before it and on the input map's iteration
     * order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int reverse = Integer.reverse(this.seed);
        int x = 152126549;
        int y = reverse ^ 0x9114455;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is looked at; a null prefix acts as empty
        // text.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null; the same applies to null values.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int m = this.seed;
            int t = y - m - m * x;
            y = (y ^ (t >>> (y & 0x1f)) + Integer.rotateRight(y, x & 0x1f)) + (x + t);
            x = (y >>> (this.seed & 0x1f)) - y * hashCode;
            int shift = x & 0x1f;
            int u;
            if (Integer.rotateLeft(x, shift) != y) {
                x -= t - x + (Integer.lowestOneBit(y) ^ x);
                u = t + ((x >>> (t & 0x1f)) + (hashCode ^ x));
            } else {
                u = t + ((t ^ x) - Integer.rotateLeft(t, shift));
            }
            // The loop body runs exactly twice, with next equal to 1 and then 0; the break fires
            // once rounds reaches 0.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // lowestOneBit keeps only the lowest set bit of x, or 0 when x is 0.
                if ((Integer.lowestOneBit(x) ^ u) < 18) {
                    x -= y << (u & 0x1f);
                } else {
                    y += u * x ^ Integer.rotateRight(u, next & 0x1f);
                }
                rounds = next;
            }
            // toHexString prints the unsigned value in lowercase without leading zeros, 1 to 8
            // digits, so -1 becomes ffffffff; if two built keys coincide, put keeps the later
            // value at the first key's position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 16) ^ u ^ y),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces under the same rules as splitChunks, but with its
     * own state updates, and returns them as an array.
     */
    public String[] chunkToArray(String text) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 152127311;
        int y = reverseBytes ^ 0x911474f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char ch = text.charAt(k);
            int t = x ^ (y + y ^ x - m);
            int u = m - (m + y);
            m = u - (t + u) * 193;
            y -= (t | y) ^ t & 0x1fa;
            x = t - (m - ch);
            if (((y | 1) ^ y & 0x2f2) == m) {
                x -= this.seed ^ y;
            } else {
                m += (y + y) * 583 - (Integer.reverse(m) ^ x);
            }
            // Four passes, each adding byte-reversed x XORed with m to x.
            for (int j = 0; j < 4; j++) {
                x += Integer.reverseBytes(x) ^ m;
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(x, 4) ^ m ^ y) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // toArray fills the presized array and returns it; an empty list gives a zero-length
        // array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Produces one character per input character, up to 64. At each position x and y restart from
     * m and seed, while m carries over to the next position.
     */
    public String scrambleText(String text) {
        int m = this.seed;
        Integer.reverse(m);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            text.charAt(len - 1 - k);
            int x = m - Integer.rotateLeft(152126707, this.seed & 0x1f);
            int y = x - this.seed;
            for (int j = 0; j < 3; j++) {
                x ^= ((x | y) ^ x & 0xa7) - (y + 152126707);
                y ^= this.seed + 152126707;
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Addition binds before XOR, so this is x ^ (rotr(C, s) + (x + y) * 609).
                int t = x ^ Integer.rotateRight(152126707, x & 0x1f) + (x + y) * 609;
                int base = this.seed;
                x = t - (t - base ^ (y + base) * 223);
                rounds = next;
            }
            int base = this.seed;
            int u = y + x * base;
            m = x + (152126624 - (u - base));
            // The mask keeps 0..63 and adding 32 maps that onto codes 32 to 95, so 0 gives a space
            // and 63 gives '_'.
            builder.append((char) (((m ^ Integer.rotateLeft(152126707, 16) + u) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * First passes value through rotateMix of a fresh HashMixer5, then mixes that result with seed
     * over four rounds; the return sits inside the loop and fires when rounds reaches 0.
     */
    public int mixValue(int value) {
        int mixed = new HashMixer5().rotateMix(value);
        int y = seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 152126670;
        int z = reverseBytes ^ 0x91144ce;
        // Subtracting y with its lowest set bit cleared leaves only that bit, so w is the lowest
        // set bit of y; y = 12 gives 12 - 8 = 4, and y = 0 gives 0.
        int w = y - (Integer.lowestOneBit(y) ^ y);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(z >>> (mixed & 0x1f) ^ (x ^ Integer.rotateLeft(z, w & 0x1f)), 22)
                        ^ (w ^ (w + mixed) * 299 - (z - w)) ^ z;
            }
            z = (z << (z & 0x1f)) + ((z | x) ^ z & 0x2c5);
            x ^= ((z | next) ^ z & 0x243) - (x - x);
            rounds = next;
        }
    }

    /**
     * Traverses the grid like digestGrid, capped at 16 by 16 with null rows skipped, and folds
     * every cell through a two-pass update and a four-round branch loop.
     */
    public long foldGrid(int[][] grid) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int x = 152127015;
        int y = bitCount ^ 0x9114627;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    x += x * cell ^ (m + y) * 5;
                    for (int j = 0; j < 2; j++) {
                        y ^= ((x | y) ^ x & 0x1b8) + (y ^ cell);
                        m -= m + x;
                    }
                    int rounds = 4;
                    do {
                        // The product wraps, so the sign of (y + m) * 895 decides the branch, not
                        // the sign of y + m.
                        if ((y + m) * 895 <= 23) {
                            x += (m ^ x) + (m & 0x2dd ^ (m | cell));
                        } else {
                            y += Integer.rotateLeft(m, x & 0x1f) - (Integer.highestOneBit(y) ^ y);
                        }
                    } while (--rounds > 0);
                    y += Integer.highestOneBit(cell) ^ m;
                    m -= y + m ^ (Integer.lowestOneBit(m) ^ x);
                }
            }
        }
        // Packs rotl(x, 23) ^ m ^ y into the high half and x, masked to unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(x, 23) ^ m ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same key-building contract as prefixKeys: the input is only read, insertion order is kept,
     * and null keys, values and prefix become text. The tag comes from x and m, which carry over
     * from entry to entry.
     */
    public Map<String, String> prefixKeysHex(Map<String, String> map, String prefix) {
        int m = this.seed;
        int x = Integer.reverse(m) ^ 0x91145d4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = x - (key.hashCode() ^ 0x91145d4);
            int u = m - (Integer.rotateRight(m, t & 0x1f) - (152126932 - m));
            x = t + (u << (this.seed & 0x1f) ^ u * 152126932);
            // x - x is zero, so m becomes the negated rotation of x.
            m = x - x - Integer.rotateLeft(x, u & 0x1f);
            int rounds = 4;
            do {
                int base = this.seed;
                m = (m & 0x1b0 ^ (m | base)) + (x + base) * 83;
                // Shift binds before ^, so x is shifted by 4, 3, 2 and then 1 bit across the four
                // rounds.
                x -= 152126932 - base ^ x << (rounds & 0x1f);
            } while (--rounds > 0);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(152126932, 30) - x ^ m),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Walks up to 64 characters from last to first; with null or empty text the first check
     * returns straight from the starting x, z and y.
     */
    public int hashWithSeed(String text, int salt) {
        int y = salt ^ this.seed;
        int bitCount = Integer.bitCount(y);
        int x = 152127222;
        int z = bitCount ^ 0x91146f6;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int k = 0;
        while (true) {
            // Reset for every character, so the inner loop below always runs three passes per
            // character.
            int rounds = 3;
            if (k >= len) {
                return Integer.rotateLeft(x, 3) + z ^ y;
            }
            int[] terms = new int[3];
            char ch = text.charAt(len - 1 - k);
            int base = this.seed;
            z = z ^ z * base ^ x - x;
            terms[0] = (base | y) ^ y & 0x364;
            terms[1] = x - z;
            terms[2] = z + ch;
            for (int j = 0; j < 3; j++) {
                y = terms[j] + x;
            }
            y ^= Integer.rotateLeft(z, this.seed & 0x1f);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // reverse moves a char's 16 bits into the upper half: 'A' (0x41) becomes
                // 0x82000000.
                y = y + x + (Integer.reverse(ch) ^ z);
                x += (y | x) ^ y & 0x26b;
                rounds = next;
            }
            k++;
        }
    }

    /**
     * Walks up to 64 characters in order, starting x from salt ^ seed and y from its bit reverse.
     */
    public int foldString(String text, int salt) {
        int x = salt ^ seed;
        int y = Integer.reverse(x) ^ 0x91146c1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int k = 0; k < len; k++) {
            char ch = text.charAt(k);
            Integer.rotateLeft(x, 1);
            for (int j = 0; j < 3; j++) {
                // A value equal to its own bit reverse becomes zero here; x = -1 gives 0 on the
                // first pass and stays 0.
                x ^= Integer.reverse(x);
            }
            int t = (x ^ ((y | y) ^ y & 0xf4)) + (Integer.highestOneBit(y) ^ 0x91146c1);
            int u;
            if ((0x91146c1 ^ y) > 152127169) {
                y ^= Integer.reverse(152127169) ^ y ^ 0xb301d81;
                u = 91814954;
            } else {
                u = 152127169 * ch + (152127169 + ch) * 531;
            }
            int v = t - u;
            // This equals v * (1 - ch) in wrapping arithmetic, so a char with code 1 makes x zero.
            x = v - ch * v;
        }
        return Integer.rotateLeft(152127169, 5) - y ^ x;
    }

    /**
     * Returns up to 32 bytes, each the low eight bits of a mixed int. out[k] is computed only from
     * salt, seed and data[0..k], because each byte feeds the state through branch 2 and the test
     * below.
     */
    public byte[] xorBytes(byte[] data, int salt) {
        int y = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 152127252;
        int z = reverseBytes ^ 0x9114714;
        int k = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; k < len; k++) {
            byte b = data[k];
            // The multiply binds before the mask, so the branch is ((z + x) * 499) & 3, in 0..3.
            int branch = (z + x) * 499 & 3;
            int t;
            if (branch != 0) {
                if (branch == 1) {
                    y -= z >> (x & 0x1f) ^ (Integer.reverseBytes(z) ^ y);
                } else if (branch != 2) {
                    if (branch == 3) {
                        z = y - x;
                    } else {
                        t = (z << (y & 0x1f)) + (Integer.reverse(x) ^ x);
                        y ^= t;
                    }
                } else {
                    t = Integer.rotateRight(y, z & 0x1f) ^ (y + b) * 503;
                    y ^= t;
                }
            } else {
                t = Integer.reverse(x);
                y ^= t;
            }
            int u = y - (x >> (x & 0x1f));
            int v = z + ((seed ^ z) - (z ^ z));
            y = u ^ v + v - (Integer.highestOneBit(u) ^ u);
            // The byte is sign-extended to int before reverseBytes: 1 becomes 0x01000000, and -1
            // becomes 0xffffffff.
            if ((Integer.reverseBytes(b) ^ y) >= 17) {
                x ^= Integer.bitCount(x);
                z = v ^ x + y;
            } else {
                z = v - (Integer.reverse(x) ^ v ^ (Integer.reverseBytes(x) ^ x));
            }
            // The narrowing cast keeps only the low eight bits of the mix.
            out[k] = (byte) (Integer.rotateLeft(x, 18) ^ y ^ z);
        }
        return out;
    }

    /**
     * Folds each of up to 32 longs to an int, mixes it through a four-round loop and packs x, y
     * and m into a long.
     */
    public long digestLongs(long[] values) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 152127174;
        int y = reverseBytes ^ 0x91146c6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < len; k++) {
            long value = values[k];
            // XORs the two 32-bit halves: for value 0x100000002 the high half 1 and low half 2
            // give 3.
            int folded = (int) (value ^ value >>> 32);
            int t = m + (Integer.bitCount(this.seed) ^ m);
            int u = t + (x + t);
            m = u + (u + folded - Integer.rotateLeft(y, x & 0x1f));
            x ^= Integer.rotateRight(m, folded & 0x1f) - (x + x) * 775;
            int rounds = 4;
            do {
                if ((m + y) * 169 > x) {
                    m += m >> (y & 0x1f);
                } else {
                    x ^= Integer.rotateLeft(m, y & 0x1f);
                }
            } while (--rounds > 0);
            y = y + x ^ Integer.rotateLeft(x, x & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 3) + y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Counts into seven slots; each processed character adds 1 to 4 to one slot chosen from the
     * state, so 10 characters give counts summing to between 10 and 40, and null or empty text
     * gives seven zeros.
     */
    public int[] histogram7(String text) {
        int m = this.seed;
        int x = 0x91146d1 ^ Integer.reverseBytes(m);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int k = 0; k < len; k++) {
            text.charAt(k);
            int base = this.seed;
            x ^= (x | base) ^ x & 0x1cd;
            m += ((base | m) ^ m & 0x15b) - Integer.rotateRight(m, x & 0x1f);
            int t = m - m ^ (x ^ m);
            if (t << 1 != 7) {
                x = (m | t) ^ m & 0xe6;
            } else {
                t += (x | m) ^ x & 0x37b ^ ((x | x) ^ x & 0x3d7);
            }
            // Clearing the sign bit makes % 7 land in 0..6; the increment (x & 3) + 1 is 1 to 4.
            counts[((Integer.rotateLeft(t, 16) - x ^ m) & 0x7fffffff) % 7] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Walks up to 64 characters from last to first, and the branch test picks between two ways of
     * feeding the character into t, u and z.
     */
    public int mixString(String text, int salt) {
        int y = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 152126753;
        int z = reverseBytes ^ 0x9114521;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int k = 0; k < len; k++) {
            char ch = text.charAt(len - 1 - k);
            // This is y ^ ((z >> s) ^ (z + ch)); the arithmetic shift copies the sign bit of z.
            int t = y ^ (z >> (z & 0x1f) ^ z + ch);
            int u = x ^ (x ^ x) + Integer.rotateRight(z, t & 0x1f);
            if (((t | u) ^ t & 0xd8) > u) {
                int shift = u & 0x1f;
                t += ch * t + Integer.rotateRight(t, shift);
                u ^= t >>> shift ^ z * z;
            } else {
                z ^= (ch | t) ^ t & 0x1b9;
            }
            int base = this.seed;
            z = z - t + (t ^ base);
            x = u + (u + base) * 243;
            y = t + (base ^ z);
        }
        return Integer.rotateLeft(x, 22) + z ^ y;
    }

    /**
     * Splits the first 64 characters into in-order pieces like splitChunks, but ends a piece
     * whenever bit 2 of the test value is zero.
     */
    public List<String> splitTokens(String text) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int x = 152126507;
        int y = bitCount ^ 0x911442b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char ch = text.charAt(k);
            y ^= (m + y) * 167 ^ x * ch;
            m = (m ^ (m >>> (x & 0x1f)) + Integer.rotateLeft(y, y & 0x1f)) - (x - y ^ this.seed + x);
            for (int j = 0; j < 3; j++) {
                x ^= x + m;
                m += Integer.rotateLeft(x, j & 0x1f);
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(x, 11) - y ^ m) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns running totals of a 64-bit term built per element; sums[k] is the sum of terms 0..k,
     * and the long total wraps on overflow instead of failing.
     */
    public long[] cumulativeSums(int[] values) {
        int m = this.seed;
        int x = 0x91145b5 ^ Integer.reverseBytes(m);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] sums = new long[len];
        long total = 0L;
        for (int k = 0; k < len; k++) {
            int value = values[k];
            int t = m - x ^ (Integer.bitCount(value) ^ x);
            for (int j = 0; j < 3; j++) {
                int u = t * x;
                m = u - (x * j ^ (x ^ u));
            }
            int v = m - ((t | value) ^ t & 0x357);
            x = (x >>> (x & 0x1f)) - (v - v);
            m = v - (Integer.rotateLeft(t, x & 0x1f) + (value ^ x));
            // Reads as (t & 0xffffffffL) ^ (high << 32): the low half is t unsigned, so t = -1
            // adds 4294967295 there, not -1.
            total += t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 25) ^ m ^ x) << 32;
            sums[k] = total;
        }
        return sums;
    }

    /**
     * Reads characters from last to first, so the pieces joined in order give the first 64
     * characters reversed: "abc" yields pieces that join to "cba".
     */
    public List<String> splitSegments(String text) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 152127437;
        int y = reverseBytes ^ 0x91147cd;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char ch = text.charAt(len - 1 - k);
            int base = this.seed;
            int t = x ^ (m >> (base & 0x1f) ^ x >> (base & 0x1f));
            y += y + t;
            int u = m ^ t + m;
            // The XOR is non-negative exactly when u and y have the same sign bit.
            if ((u ^ y) >= 0) {
                y -= (u + y) * 25;
            } else {
                u ^= u * 939 - u;
            }
            m = u + (y - y);
            for (int j = 0; j < 2; j++) {
                m = t >>> (this.seed & 0x1f);
            }
            x = t + (m - ch - ((y | t) ^ y & 0x162));
            builder = builder.append(ch);
            // Like splitTokens, a piece ends when bit 2 of the test value is zero.
            if (((Integer.rotateLeft(x, 13) ^ m ^ y) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Folds each long like digestLongs, but runs a four-pass branch loop and then three dependent
     * updates.
     */
    public long foldLongs(long[] values) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int x = 152127132;
        int y = bitCount ^ 0x911469c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < len; k++) {
            long value = values[k];
            int folded = (int) (value ^ value >>> 32);
            for (int j = 0; j < 4; j++) {
                // m - x can wrap, so this test is not simply x < 0.
                if (m - x > m) {
                    y = m - folded;
                } else {
                    x += y * m;
                }
            }
            m -= (m + x) * 359 + (x ^ y);
            int t = y - ((x >>> (folded & 0x1f)) + (m - this.seed));
            y = t - (m + x + (Integer.highestOneBit(t) ^ m));
            x = x - ((m + y) * 665 + (m ^ m)) + (Integer.highestOneBit(m) ^ m);
        }
        return (long) (Integer.rotateLeft(x, 18) - y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Emits one character from 32 to 95 per input character, in order; each character's low five
     * bits set the rotation and the shift used in the four rounds below.
     */
    public String encodeText(String text) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 152126458;
        int y = reverseBytes ^ 0x91143fa;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char ch = text.charAt(k);
            int base = this.seed;
            if (x - base > y) {
                x -= y >>> (base & 0x1f);
                m -= (y + x) * 759;
            } else {
                y -= x;
            }
            x ^= m;
            int t = (m & 0x22d ^ (base | m)) - Integer.rotateRight(x, y & 0x1f) ^ y;
            // 'A' (65) gives shift 1.
            int shift = ch & 0x1f;
            int rotated = Integer.rotateLeft(x, shift);
            int current = this.seed;
            m = rotated - (x - current);
            y = t ^ m - current;
            for (int j = 0; j < 4; j++) {
                int latest = this.seed;
                m = (m << shift) - y * latest;
                y = (latest + x) * 435 - (m - j);
            }
            builder.append((char) (((Integer.rotateLeft(x, 19) - y ^ m) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public int combineInts(int first, int second) {
        int y = second ^ first ^ this.seed;
        int bitCount = Integer.bitCount(y);
        int x = 152127136;
        int z = bitCount ^ 0x91146a0 ^ (y ^ y);
        for (int j = 0; j < 3; j++) {
            x += y - z - Integer.rotateRight(z, x & 0x1f);
            y -= this.seed + x;
        }
        int t = y ^ (Integer.reverseBytes(z) ^ z) + ((y | y) ^ y & 0x279);
        // The branch is in 0..3; branches 2 and 3 both take the last arm.
        int branch = (z + first) * 725 & 3;
        int u;
        int v;
        if (branch != 0) {
            if (branch == 1) {
                v = z ^ t - x - (x >> (x & 0x1f));
            } else {
                u = x - first ^ (Integer.highestOneBit(x) ^ x);
                v = z + u;
            }
        } else {
            u = this.seed + z;
            v = z + u;
        }
        int w = x - (t << (t & 0x1f));
        int base = this.seed;
        // Shifts and additions bind before ^, so this is (rotl(w, 5) + v) ^ ((w >>> s) + (t -
        // base)).
        return Integer.rotateLeft(w, 5) + v ^ (w >>> (base & 0x1f)) + (t - base);
    }

    /**
     * Counts into eleven slots while reading up to 64 characters from last to first; each
     * character adds 1 to 4, so the counts sum to between the character count and four times it.
     */
    public int[] histogram11WithMap(String text) {
        int m = this.seed;
        Integer.reverse(m);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[11];
        int x = 152126850;
        for (int k = 0; k < len; k++) {
            char ch = text.charAt(len - 1 - k);
            int t = x - ch;
            int shift = m & 0x1f;
            int rounds = 2;
            int rotated;
            // Runs twice; the second pass adds m ^ ch again before the final rotation.
            do {
                t += m ^ ch;
                rotated = Integer.rotateRight(t, shift);
            } while (--rounds > 0);
            x = m ^ rotated;
            int u = t + (ch * x - (t << shift));
            Integer.rotateRight(x, this.seed & 0x1f);
            Integer.rotateRight(u, shift);
            for (int j = 0; j < 3; j++) {
                int base = this.seed;
                x -= base + x ^ m * base;
            }
            // The sign bit is cleared before % 11, so the slot is 0..10.
            counts[((Integer.rotateLeft(x, 2) - u ^ m) & 0x7fffffff) % 11] += (u & 3) + 1;
        }
        return counts;
    }

    /**
     * Walks up to 64 characters in order, starting y from salt ^ seed; each character goes through
     * a three-pass inner loop before x is updated.
     */
    public int foldStringWith(String text, int salt) {
        int y = salt ^ seed;
        int reverse = Integer.reverse(y);
        int x = 152127269;
        int z = reverse ^ 0x9114725;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int k = 0; k < len; k++) {
            char ch = text.charAt(k);
            int t = z - z;
            int rounds = 3;
            int branch = (z ^ z) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    z += (y + ch) * 173 - (y ^ Integer.bitCount(z));
                } else {
                    t -= y ^ y;
                }
            } else {
                z ^= y ^ ch;
            }
            y = z - seed;
            z = (z ^ y) - (y ^ ch);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int doubled = y + y;
                if (doubled * 951 == y) {
                    t += doubled * 123;
                } else {
                    z = ((y | z) ^ y & 0x3c4) - (z + t) * 443;
                }
                rounds = next;
            }
            x = t + ((t + y) * 205 + (z - ch));
        }
        return Integer.rotateLeft(x, 25) ^ y ^ z;
    }

    /**
     * Mixes one int with seed without a loop: a single branch chosen from the low two bits of (z +
     * u) * 801 updates z or x.
     */
    public int mixInt(int value) {
        int y = this.seed ^ value;
        int x = Integer.reverse(y) ^ 0x91145b3;
        int t = y - x * y;
        int z = 152126899 + (t << (this.seed & 0x1f) ^ (Integer.bitCount(t) ^ x));
        int base = this.seed;
        int u = t - (z ^ base);
        int branch = (z + u) * 801 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        z += u * base;
                    } else {
                        x += Integer.rotateRight(u, x & 0x1f) + (x + value);
                    }
                } else {
                    z -= z * u - u * x;
                }
            } else {
                z = x - base + (x ^ value);
            }
        } else {
            x -= x - z - (base ^ z);
        }
        // The shift is arithmetic, so a negative z shifts in ones; additions bind before the XORs.
        return value + z ^ z >> (z & 0x1f) ^ Integer.rotateLeft(z, 20) ^ x;
    }

    /**
     * Counts into five slots; the inner loop runs once per character, with next equal to 0.
     */
    public int[] histogram5(String text) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 152127246;
        int y = reverseBytes ^ 0x911470e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int k = 0; k < len; k++) {
            char ch = text.charAt(k);
            int t = m - (y + ((m ^ x) + ((x | x) ^ x & 0x158)) + x ^ x + m);
            y = (t ^ t) + ((t | ch) ^ t & 0x240);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((x + y) * 41 >= t) {
                    t ^= (x | ch) ^ x & 0x366;
                } else {
                    t += x + next;
                }
                rounds = next;
            }
            m = t - (y >> (ch & 0x1f));
            if ((y + y) * 37 > y) {
                x += x >> (x & 0x1f);
            } else {
                m = x;
            }
            // Clearing the sign bit makes % 5 land in 0..4; the increment (y & 3) + 1 is 1 to 4.
            counts[((Integer.rotateLeft(x, 26) ^ m ^ y) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * x and combined do not change inside the loop, so z grows by four times (x & 0x26d) ^
     * combined.
     */
    public int mixOne(int value) {
        int y = seed ^ value;
        int x = Integer.bitCount(y) ^ 0x911462c;
        int t = 0x911462c ^ (seed + x) * 847;
        int z = y - (t - value ^ (Integer.lowestOneBit(x) ^ t));
        int rotated = Integer.rotateLeft(t, z & 0x1f);
        Integer.rotateLeft(z, x & 0x1f);
        int combined = rotated | x;
        for (int j = 0; j < 4; j++) {
            z += x & 0x26d ^ combined;
        }
        return Integer.rotateLeft(rotated ^ (z ^ x) + (rotated - rotated), 26) - x ^ z;
    }

    /**
     * Splits the first 64 characters into in-order pieces, ending a piece when the low two bits of
     * the test value are zero, and returns them as an array.
     */
    public String[] splitToArray(String text) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int x = 152126926;
        int y = reverse ^ 0x91145ce;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char ch = text.charAt(k);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x += x * m;
                y += y - m;
                rounds = next;
            }
            x ^= (y + y) * 271;
            y -= y * ch;
            int shift = ch & 0x1f;
            m -= Integer.rotateLeft(m, shift);
            if (m >> shift < y) {
                y = (y ^ m - y) + x + ((x | ch) ^ x & 0x1f5);
            } else {
                x += x - y;
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(x, 23) + y ^ m) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Emits one character from 32 to 95 per input character, up to 64, from a constant rotation
     * XORed with m and x, which carry between positions.
     */
    public String encodeChars(String text) {
        int m = this.seed;
        int x = Integer.bitCount(m) ^ 0x91145d5;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            text.charAt(len - 1 - k);
            int[] terms = new int[3];
            int base = this.seed;
            int t = m ^ m + base;
            int u = 152126933 + t;
            terms[0] = u * 89;
            terms[1] = x * t;
            terms[2] = base ^ x;
            for (int j = 0; j < 3; j++) {
                x = (Integer.bitCount(terms[j]) ^ 0x91145d5) + u;
            }
            m = t & 0xa0 ^ (t | 0x91145d5);
            x ^= ((this.seed | x) ^ x & 0x3e5) + (152126933 << (x & 0x1f));
            builder.append((char) (((Integer.rotateLeft(152126933, 24) ^ m ^ x) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
