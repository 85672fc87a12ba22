/*
 * Turns strings, ints, arrays, matrices and maps into deterministic scrambled outputs keyed by the
 * public seed field. Each method sets up local mixing variables from seed and fixed constants,
 * walks a bounded part of its input (the first 64 characters of a string, the first 32 array
 * elements, or the first 16 rows and 16 columns of a matrix), and updates that state step by step.
 * The state is then folded into the result: a string, an int, a packed long, a list, a frequency
 * or bucket map, or an array that is then sorted. The methods keep no state between calls and do
 * not call each other, so call order does not matter, but changing seed changes every later
 * result.
 */
package app.hash13;

import app.hash11.Mixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only the seed and salt fields; each method builds its own mixing state inside the call.
 */
public final class MixingHasher {
    /**
     * Public and mutable, and read by the methods on every call, so assigning a new value changes
     * the output of all later calls.
     */
    public int seed = 157603;
    public final long salt = 570457495L;

    /**
     * Emits one character per input character, up to 64. Null is treated as empty and gives "".
     * Because state and m0 carry over from one character to the next, output character i depends
     * on every character before it.
     */
    public String hashText(String s) {
        int m0 = this.seed;
        final int m1 = Integer.bitCount(m0) ^ 0x22007f35;
        int state = 570457909;
        if (s == null) s = "";

        // Input past 64 characters is ignored, so a 100-character input gives a 64-character
        // result.
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            final int c = s.charAt(i);

            state ^= m0 + c;

            for (int round = 0; round < 2; round++) {
                // The rotation amount seed & 31 is the same for the whole call; only state and m0
                // change between rounds.
                state -= (state + c) * 823 - Integer.rotateLeft(m0, this.seed & 31);
                m0 += (state + m1) * 329 + (this.seed ^ state);
            }

            // Because & binds before ^, (m1 | m1) ^ m1 & 0x88 is m1 with bits 0x88 cleared. m1
            // stays fixed for the call, while m0 is rebuilt from the current state and character.
            m0 = (state ^ c) - (Integer.rotateLeft(m1, state & 31) + ((m1 | m1) ^ m1 & 0x88));

            // maps the mixed state onto printable characters 32..95
            int ch = ((Integer.rotateLeft(state, 26) ^ m0 ^ m1) & 0x3f) + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * A pure function of x and seed with no loops over input; the same pair always gives the same
     * int.
     */
    public int mixInt(int x) {
        int a = this.seed ^ x;
        int b = Integer.bitCount(a) ^ 0x22007ec6;
        int c = 570457798 - ((0x22007ec6 | a) ^ 6);
        int d = a + ((Integer.bitCount(this.seed) ^ c) + (c - x));

        for (int i = 0; i < 4; i++) {
            // c does not change inside the loop, so the shift b << (c & 31) is the same size in
            // all four rounds, while d and b feed each other in turn.
            d += (b << (c & 31)) + (c ^ b);
            b -= Integer.rotateLeft(d, i & 31);
        }

        // Subtraction binds before ^, so this is d + ((d - c) ^ (d ^ seed)).
        int e = d + (d - c ^ (d ^ this.seed));
        // The subtraction b - (...) is evaluated first, and its result is then xored with c, seed
        // and the rotated c.
        return c ^ this.seed ^ Integer.rotateLeft(c, 4) ^ b - ((e >>> (b & 31)) - (e - b));
    }

    /**
     * Places each of the first 32 values into one of six buckets numbered 0..5. A TreeMap keeps
     * the bucket keys in ascending order, only buckets that received a value appear, and null or
     * empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int m0 = this.seed;
        int m1 = Integer.bitCount(m0) ^ 0x22008132;
        int m2 = 570458418;

        int n = 0;
        if (arr != null) {
            n = Math.min(arr.length, 32);
        }

        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int[] shifts = new int[2];
            int x = arr[i];

            // m2, m1 and then m0 carry over between elements, so an element's bucket depends on
            // every earlier element as well as on its own value.
            int t = m2 + Integer.rotateLeft(m2, m0 & 31);
            int u = m1 - m1 * x;
            int sh = x & 31;
            m2 = (t >> (t & 31)) + Integer.rotateRight(m0, sh);
            m1 = u + (u >>> sh);

            shifts[0] = Integer.highestOneBit(m1) ^ m0;
            shifts[1] = (m1 | x) ^ m1 & 0x23c;
            for (int j = 0; j < 2; j++) {
                m0 += (m0 >>> (shifts[j] & 31)) + (Integer.lowestOneBit(m0) ^ m1);
            }

            // The 0x7fffffff mask clears the sign bit so % 6 cannot be negative; for example, a
            // masked value of 14 gives bucket 2.
            final int k = ((Integer.rotateLeft(m2, 13) ^ m0 ^ m1) & 0x7fffffff) % 6;
            List<Integer> bucket = map.get(k);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                map.put(k, bucket);
            }
            // The stored value is x ^ m1 using the m1 just updated, not x itself, so equal inputs
            // at different positions can be stored as different numbers.
            bucket.add(x ^ m1);
        }

        return map;
    }

    /**
     * Combines a, b and seed into one int. a also enters on its own through reverseBytes(a) in c,
     * so the result is not built only from a ^ b.
     */
    public int combine(int a, int b) {

        final int mixed = b ^ a ^ this.seed;

        final int t = Integer.reverse(mixed);

        int acc = 570457856;

        final int x = t ^ 0x22007f00;

        // Multiplication wraps in int arithmetic, so large mixed values fold back into 32 bits
        // without any error.
        final int primary = x + (570457856 - mixed * x);

        int c = Integer.reverseBytes(a) ^ 0x22007f00 ^ (primary & 0x61 ^ (this.seed | primary));

        // (mixed | mixed) ^ mixed & 0x364 reduces to mixed with bits 0x364 cleared, because &
        // binds before ^.
        final int d = mixed + (((mixed | mixed) ^ mixed & 0x364) + (0x22007f00 ^ c));

        // d stays fixed while c and acc update each other in turn. In round 0 the term c * round
        // is zero, so the first acc is just (d | c) ^ (d & 0x1c3).
        for (int round = 0; round < 3; round++) {
            c = c ^ Integer.bitCount(d) ^ acc - this.seed;
            acc = (d | c) ^ d & 0x1c3 ^ c * round;
        }

        return d + (acc >> (d & 31) ^ (Integer.bitCount(this.seed) ^ c)) ^ Integer.rotateLeft(acc, 8) + c;
    }


    /**
     * Counts tokens under salted keys. Each key is the trimmed token followed by the hex form of a
     * 5-bit mix, "0" to "1f"; for example, " ab " with a mix of 26 becomes "ab1a". A null token
     * counts under "" plus a suffix.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int m0 = this.seed;
        int m1 = Integer.reverse(m0) ^ 0x22007efd;
        int m2 = 570457853;

        int n = 0;
        if (tokens != null) {
            n = Math.min(tokens.length, 32);
        }

        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            final String t = tokens[i];
            // A null token hashes as 0 but still advances the mixing state like any other token.
            final int th = (t == null) ? 0 : t.hashCode();

            int sh = m0 & 31;
            m2 -= ((m0 | m2) ^ m0 & 0x375) + Integer.rotateLeft(m2, sh);
            // m3 starts fresh for each token from m0, m1 and the token hash, while m0, m1 and m2
            // carry over to the next token.
            int m3 = m0 - ((m1 >>> sh) + (m1 ^ th));

            for (int j = 0; j < 2; j++) {
                m3 -= Integer.rotateRight(m3, m2 & 31) ^ (Integer.highestOneBit(th) ^ m3);
                m1 -= (m3 | j) ^ m3 & 0x340;
            }

            m0 = m3 + ((Integer.highestOneBit(m1) ^ m1) + (m3 + m2) * 343);

            String base = (t == null ? "" : t.trim());
            // The suffix depends on the token's position through the carried state, so the same
            // token can land under different keys and be counted separately.
            String key = base + Integer.toHexString((Integer.rotateLeft(m2, 27) ^ m0 ^ m1) & 31);

            Integer cur = freq.get(key);
            // LinkedHashMap keeps keys in the order they first appear; a repeated key only
            // increments its count.
            freq.put(key, (cur == null) ? 1 : (cur + 1));
        }

        return freq;
    }

    /**
     * Digests up to 16 rows by 16 columns into a long. Null rows are skipped without touching the
     * state, and a null or empty matrix returns a value built from the initial state alone.
     */
    public long hashMatrix(int[][] m) {
        int a0 = this.seed;
        int a2 = 570458383;
        int a3 = Integer.reverse(a0) ^ 0x2200810f;

        int limit = 0;
        if (m != null) {
            limit = Math.min(m.length, 16);
        }

        for (int i = 0; i < limit; i++) {
            int[] row = m[i];
            if (row != null) {
                int colLimit = Math.min(row.length, 16);
                for (int j = 0; j < colLimit; j++) {

                    // Columns are read from the last one down to the first, so [1, 2] and [2, 1]
                    // reach the mixing steps in opposite orders.
                    int x = m[i][colLimit - 1 - j];

                    for (int k = 0; k < 2; k++) {
                        a2 ^= (a2 << (a3 & 31)) + Integer.rotateRight(a3, x & 31);
                        // Inside this loop a3 is set to a0 - seed on each pass; the next pass of
                        // the a2 update reads that value.
                        a3 = a0 - this.seed;
                    }

                    Integer.bitCount(this.seed);

                    for (int k = 0; k < 2; k++) {
                        a3 += this.seed * a2 - Integer.rotateLeft(a0, a0 & 31);
                    }

                    int sq = a3 * a3;
                    // sq - sq cancels to zero, so t equals a0 here.
                    int t = a0 - (sq - sq);
                    int u = Integer.reverseBytes(t) ^ a2;
                    int sh = a2 & 31;
                    int v = a3 - (u - Integer.rotateRight(a2, sh));
                    // Because + binds before ^, this is v ^ (v + t + (t >>> sh)).
                    a3 = v ^ v + t + (t >>> sh);
                    a0 = t ^ (a2 + a3) * 761 + (this.seed + t) * 387;
                }
            }
        }

        // Shift binds before ^, and & binds before ^. The int is widened and moved into the high
        // 32 bits, which drops its sign extension, and a2 & 0xffffffffL fills the low 32 bits
        // without sign extension.
        return (long) (Integer.rotateLeft(a2, 27) ^ a0 ^ a3) << 32 ^ a2 & 0xffffffffL;
    }

    /**
     * Returns a new array with one scaled copy of each of the first 32 inputs. Null input gives an
     * empty array.
     */
    public double[] scaleValues(double[] arr) {
        int m0 = this.seed;
        int m1 = Integer.bitCount(m0) ^ 0x22007ecf;
        int m2 = 570457807;

        int n = 0;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double v = arr[i];
            Double.doubleToLongBits(v);

            // m2 -= m2 ^ m1 makes m2 depend on m1 before t and the inner rounds use it.
            m2 -= m2 ^ m1;
            int t = m0 + m2 + (m2 ^ m1);

            for (int j = 0; j < 3; j++) {
                int u = m1 - ((m2 ^ t) + ((t | m1) ^ t & 0x269));
                m1 = u - (m2 - this.seed - (u + m2) * 437);
            }

            m0 = Integer.rotateRight(t, this.seed & 31) - (t - t);
            m1 -= m2 - m0;

            // The multiplier is (k + 1) / (|m1| + 1), with k = ((rotateLeft(m2, 25) - m1) ^ m0) &
            // 0x7f in 0..127. The denominator is at least 1, and casting m1 to double before
            // Math.abs avoids the int overflow at Integer.MIN_VALUE. For example, k = 3 and m1 =
            // -7 scale v by 4 / 8 = 0.5. NaN and infinite inputs carry through under IEEE rules.
            out[i] = v * (((Integer.rotateLeft(m2, 25) - m1 ^ m0) & 0x7f) + 1.0) / (Math.abs((double) m1) + 1.0);
        }

        return out;
    }

    /**
     * Sorts derived values, not the inputs. Each of the first 32 inputs is mixed into an int, and
     * those ints are then insertion-sorted.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int m0 = this.seed;
        int m1 = Integer.reverse(m0) ^ 0x22007fd5;
        int m2 = 570458069;

        int n = 0;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        int[] s = new int[n];

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            for (int j = 0; j < 3; j++) {
                m1 = m2 - m1;
                m2 -= (Integer.reverseBytes(this.seed) ^ m0) + (Integer.bitCount(m0) ^ m1);
            }

            int sh = x & 31;
            Integer.rotateRight(m0, this.seed & 31);
            for (int j = 0; j < 3; j++) {
                m2 ^= (m0 + m0) * 907;
            }

            // Integer.lowestOneBit(m0) ^ m0 is m0 with its lowest set bit cleared.
            m1 ^= Integer.rotateRight(m1, sh) - (Integer.lowestOneBit(m0) ^ m0);
            // The rotation distance sh comes from the element itself, so each input shapes how m1
            // and m2 are mixed.
            m2 = (m2 ^ ((x | m0) ^ m0 & 0x35c ^ m2 >> sh)) - this.seed + (Integer.bitCount(m0) ^ m0);
            s[i] = Integer.rotateLeft(m2, 13) ^ m0 ^ m1;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = s[i];
            int j = i - 1;
            while (j >= 0) {

                // With asc true, elements smaller than key are shifted right, so the array ends
                // largest-first; with asc false, it ends smallest-first. Equal values stop the
                // shift, so earlier equal entries stay in front.
                boolean cond = asc ? (s[j] < key) : (s[j] > key);
                if (!cond) break;

                s[j + 1] = s[j];

                j--;
            }
            s[j + 1] = key;
        }

        return s;
    }

    /**
     * Scrambles n with seed through one of four branches chosen by the mixed state.
     */
    public int scramble(int n) {
        int m0 = seed ^ n;
        int m1 = Integer.reverseBytes(m0) ^ 0x22007e5c;
        int m2 = 570457692;
        int m3 = m1 + ((m0 ^ m1) + (0x22007e5c ^ n));
        int m4 = m0 - (m3 - m0);

        // Multiplication binds before &, so sel = ((m3 + m4) * 237) & 3, a value in 0..3 that
        // picks exactly one branch.
        int sel = (m3 + m4) * 237 & 3;
        if (sel == 0) {
            m3 += m3 - seed;
        } else if (sel == 1) {
            m4 -= m3;
        } else if (sel == 2) {
            m2 = 0x22007e5c ^ (m4 + m4) * 399;
        } else {
            // (m4 & 0xdc) ^ m4 clears bits 0xdc of m4, and the result is then xored with (n |
            // 0x22007e5c) ^ 0x10.
            m4 = m4 & 0xdc ^ (m4 | m4) ^ ((n | 0x22007e5c) ^ 0x10);
        }

        int t = m2 - ((m2 ^ m4) + Integer.rotateRight(m3, m3 & 31));
        // Evaluates as (m4 ^ m3) + (seed + t), then xored with rotateLeft(t, 18) and m3.
        return (m4 ^ m3) + (seed + t) ^ Integer.rotateLeft(t, 18) ^ m3;
    }


    /**
     * First passes value through a new Mixer4's spreadInt, then mixes that result with seed
     * through one of four branches.
     */
    public int scrambleWithHelper(int value) {
        Mixer4 hs = new Mixer4();
        int m0 = hs.spreadInt(value);
        int m1 = seed ^ m0;

        int m2 = Integer.reverse(m1) ^ 0x2200812b;
        // m2 ^ m2 cancels, so m3 equals m0. Likewise m5 - m5 is zero on the next lines, so m6
        // equals m5.
        int m3 = m0 ^ m2 ^ m2;
        int m4 = 570458411 - (m1 + m3);
        int m5 = m3 ^ m1;
        int m6 = m5 + (m5 - m5);
        int m7 = m6 ^ (Integer.rotateLeft(m6, seed & 31) ^ m6 >> (m6 & 31));

        // sel1 is ((seed + m7) * 735) & 3, which is in 0..3.
        int sel1 = (seed + m7) * 735 & 3;

        if (sel1 == 0) {
            m7 = Integer.rotateRight(m1, m1 & 31) - (Integer.reverseBytes(m4) ^ m4);
        } else if (sel1 == 1) {
            m1 -= m4 << (m4 & 31);
        } else if (sel1 == 2) {
            m4 = Integer.reverseBytes(m1) ^ m1 ^ (m1 + m7) * 73;
        } else {
            // This branch runs only when sel1 is 3, so the ternary takes m7 * m7.
            m1 += sel1 != 3 ? (m7 | m1) ^ m7 & 0x249 : m7 * m7;
        }

        // + binds before ^, so this is m1 ^ (rotateLeft(m4, 31) + m7).
        return m1 ^ Integer.rotateLeft(m4, 31) + m7;
    }

    /**
     * Digests up to 16 by 16 cells, reading each row from its last column back to its first and
     * skipping null rows. The long packs rotateLeft(b1, 14) ^ a0 ^ b0 in the high half and b1 in
     * the low half.
     */
    public long digestMatrix(int[][] m) {
        int a0 = this.seed;
        int b0 = Integer.bitCount(a0) ^ 0x22007e17;
        int b1 = 570457623;

        int limit = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < limit; i++) {
            int[] row = m[i];
            if (row != null) {
                int colLimit = Math.min(row.length, 16);
                for (int j = 0; j < colLimit; j++) {

                    int v = m[i][colLimit - 1 - j];

                    // b0 - b0 is zero, so t is simply rotateLeft(b0, b0 & 31).
                    int t = b0 - b0 ^ Integer.rotateLeft(b0, b0 & 31);
                    b1 -= Integer.rotateRight(b1, b1 & 31);
                    // Each cell's value enters only through Integer.bitCount(v), so cells with the
                    // same number of set bits feed this step identically.
                    a0 = t - ((Integer.bitCount(v) ^ b0) + (this.seed ^ b1));
                    b0 += (a0 | b0) ^ a0 & 0x1ed;

                    for (int k = 3; k >= 0; k--) {
                        // The test compares b0 with bits 0x2aa cleared against k, which counts
                        // down from 3 to 0. The else arm reduces to seed ^ b0, since b1 - b1 is
                        // zero.
                        b1 -= ((b0 | b0) ^ b0 & 0x2aa) > k ? b1 * b1 - Integer.rotateLeft(b0, b1 & 31)
                                : b1 - b1 ^ (this.seed ^ b0);
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(b1, 14) ^ a0 ^ b0) << 32 ^ b1 & 0xffffffffL;
    }

    /**
     * Copies entries into a new LinkedHashMap in the input map's iteration order. Each key becomes
     * prefix + key + a hex mix, and each value becomes String.valueOf(value), so a null key or
     * value becomes "null". Null input gives an empty map, and a null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int m1 = Integer.bitCount(this.seed) ^ 0x22007f84;
        int m2 = 570457988;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String p = (prefix == null ? "" : prefix);

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());

            int kh = k.hashCode();

            // With m3 = m1 - m2, the next line gives m2 = m1 - (m1 - m2), which is the old m2
            // again in wrapping arithmetic; only m3 is new.
            int m3 = m1 - m2;
            m2 = m1 - m3;

            for (int i = 0; i < 2; i++) {
                m1 = m1 - m2 * m1 + ((m2 | m3) ^ m2 & 0x8f);
            }

            m1 += Integer.rotateRight(m1, kh & 31);

            for (int i = 0; i < 4; i++) {
                // m2 is reduced by one of two amounts chosen by a signed comparison, and the key
                // hash kh enters through the first amount.
                m2 -= Integer.rotateLeft(m1, m3 & 31) > m2 ? m3 + kh : m2 + m3 + Integer.rotateRight(m3, i & 31);
            }

            String key2 = p + k + Integer.toHexString(m3 ^ Integer.rotateLeft(m2, 15) ^ m1);

            // If two entries build the same output key, put keeps the later value.
            out.put(key2, String.valueOf(e.getValue()));
        }

        return out;
    }


    /**
     * Produces one mixed int per input element, up to 32. Null input gives an empty array.
     */
    public int[] transformInts(int[] arr) {
        int m0 = this.seed;
        int m1 = Integer.bitCount(m0) ^ 0x22007ddc;
        int m2 = 570457564;

        int n = 0;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int step = arr[i];

            int t = m1 ^ (this.seed ^ m0);
            // + binds before ^, so u = t ^ (step + t).
            int u = t ^ step + t;

            // Integer.reverseBytes(0) is 0, so this is (m2 + m2) ^ (u - seed).
            m2 = m2 + (Integer.reverseBytes(0) ^ m2) ^ u - this.seed;
            // m0 ^= m2 ^ m0 leaves m0 equal to m2.
            m0 ^= m2 ^ m0;

            // sel is in 0..3, and only sel 0 changes m0 before m1 and the output are derived.
            int sel = (Integer.reverseBytes(u) ^ u) & 3;
            if (sel == 0) {
                m0 ^= u * m2 ^ Integer.rotateLeft(u, m2 & 31);
            } else if (sel == 2) {
                Integer.reverseBytes(this.seed);
            } else if (sel != 1) {
                Integer.lowestOneBit(m0);
            }

            m1 = Integer.reverseBytes(m0) ^ m2;
            out[i] = Integer.rotateLeft(m2, 4) ^ m0 ^ m1;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters of s, read from the last of them to the first, with seed2
     * xored into seed. Null counts as "".
     */
    public int hashStringSeeded(String s, int seed2) {
        int m0 = seed2 ^ this.seed;
        int m2 = 570457510;
        int m3 = Integer.reverse(m0) ^ 0x22007da6;

        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // Reading at n - 1 - i walks the capped prefix backwards, so characters past index 63
            // never take part.
            int ch = s.charAt(n - 1 - i);

            int m1 = Integer.reverseBytes(ch) ^ m3;

            for (int k = 0; k < 2; k++) {
                if ((m1 >> (m3 & 31)) != m3) {
                    // m1 - m1 is zero, so this sets m3 to 0 whenever the shifted m1 differs from
                    // m3.
                    m3 = m1 - m1;
                }
            }

            // Each & is applied before its ^, so each parenthesised term clears a few bits of m3
            // before combining it.
            m2 = (Integer.rotateLeft(m3, this.seed & 31) ^ ((this.seed | m3) ^ m3 & 0x207)) + ((m3 | ch) ^ m3 & 0x209);

            m0 = m1 + ((m2 ^ m1) - (ch + m1));
        }

        return Integer.rotateLeft(m2, 22) + m3 ^ m0;
    }

    /**
     * Mixes x with seed through a two-way branch.
     */
    public int mixBits(int x) {
        int m0 = this.seed ^ x;
        int m1 = Integer.reverseBytes(m0) ^ 0x22007dbf;
        int m3 = (570457535 >>> (x & 31)) + (m0 ^ Integer.reverse(m0)) ^ m1;
        // m3 >>> 31 is the sign bit of m3 and m3 ^ m3 is zero, so m4 is 0 or 1.
        int m4 = m3 >>> 31 ^ (m3 ^ m3);
        // This reduces to m3 + m4 + 570457535 in wrapping arithmetic.
        int m5 = m3 + (m3 + m4 + (570457535 - m3));

        int m6;
        // With m4 equal to 0 or 1, the shifted left side is 0 or 1, so the branch depends mostly
        // on the sign and size of m5.
        if (m4 >>> (this.seed & 31) <= m5) {
            m4 -= (this.seed + 570457535) * 321;
            m6 = m5 + (Integer.rotateRight(m4, m5 & 31) ^ (Integer.bitCount(m4) ^ m5));
        } else {
            m6 = m5 ^ 570457535 - this.seed - 570457535 * m4;
        }
        return m4 + (Integer.bitCount(this.seed) ^ m6) ^ Integer.rotateLeft(570457535, 18) - m6;
    }

    /**
     * Combines a and b with seed. s starts as the bit count of the mixed value (0..32) xored with
     * a constant.
     */
    public int combinePair(int a, int b) {

        final int mixed = b ^ a ^ this.seed;

        int s = Integer.bitCount(mixed) ^ 0x2200813e;

        final int rot = s & 31;

        // Shift binds before ^, so c = mixed ^ (s << rot).
        final int c = mixed ^ s << rot;

        final int d = a * 570458430 ^ 0x2200813e ^ Integer.rotateLeft(s, rot);

        Integer.reverseBytes(d);

        for (int round = 0; round < 2; round++) {
            // c and d stay fixed, so the two rounds only feed s back into itself.
            s ^= (s ^ c) - (d + c) * 973;
        }

        // s ^ ((s | s) ^ s & 0x3ac) reduces to s & 0x3ac, since s ^ s cancels.
        return Integer.rotateLeft(d * c - (this.seed + s) * 951, 28) + (s ^ ((s | s) ^ s & 0x3ac)) ^ c;
    }

    /**
     * Walks the first 32 longs from the last to the first.
     */
    public long hashLongs(long[] arr) {
        int m0 = this.seed;
        int m1 = Integer.bitCount(m0) ^ 0x22007fa9;

        int n = 0;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Folds each long to 32 bits by xoring its high half into its low half; the folded
            // value is used only when sel is 0.
            int folded = (int) (v ^ v >>> 32);

            int t = m0 - ((Integer.reverseBytes(m0) ^ m0) - (m1 + m0));
            int sel = (t + 570458025) * 587 & 3;
            int u;
            if (sel != 0) {
                // Here sel is 1, 2 or 3: sel 1 adds a constant derived from m1, and sel 2 or 3 add
                // t - seed.
                u = t + (sel != 1 ? t - this.seed : (Integer.reverseBytes(570458025) ^ m1) + 1114175);
            } else {
                u = t - (570457217 + (folded + t));
            }

            m1 += u * u - this.seed * u;
            m0 = u ^ (Integer.reverse(570458025) ^ 0x22007fa9);
        }

        // Only the high 32 bits carry m0 and m1; the low 32 bits are 570458025 & 0xffffffffL.
        return (long) (Integer.rotateLeft(570458025, 10) + m1 ^ m0) << 32 ^ 570458025 & 0xffffffffL;
    }

    /**
     * Takes the gcd of |x| + (p & 0xff) + 1 and |y| + (q & 0xff) + 1 and xors it with a mix of p,
     * q and u.
     */
    public long gcdHash(int x, int y) {

        final int mixed = x ^ y ^ this.seed;

        final int c = Integer.reverseBytes(mixed) ^ 0x22008113;

        int u = c - (c * mixed - Integer.rotateLeft(c, mixed & 31)) ^ (this.seed ^ mixed);

        // lowestOneBit(mixed) ^ mixed clears the lowest set bit, and & 3 leaves 0..3; r values 2
        // and 3 share the last branch.
        int r = (Integer.lowestOneBit(mixed) ^ mixed) & 3;

        int q;
        if (r == 0) {
            q = 0x22008113 ^ (mixed + mixed);
        } else if (r == 1) {
            q = 0x22008113 ^ Integer.rotateRight(mixed, u & 31);
        } else {
            q = 570458387 - ((mixed + 570458387) * 755 ^ u >> (this.seed & 31));
        }

        for (int k = 0; k < 3; k++) {
            q += (mixed | u) ^ mixed & 0x398;
            u -= Integer.rotateRight(mixed, q & 31) ^ this.seed * mixed;
        }

        int p = (q | q) ^ q & 0x3d0;

        // Taking the absolute value as a long avoids int overflow (Integer.MIN_VALUE gives
        // 2147483648), and the + 1 keeps both operands at least 1, so the loop ends.
        long a = Math.abs((long) x) + (p & 0xff) + 1L;
        long b = Math.abs((long) y) + (q & 0xff) + 1L;

        // Euclid's algorithm
        while (b != 0L) {
            // Example: a = 12 and b = 18 go to (18, 12), then (12, 6), then (6, 0), which gives 6.
            long tt = a % b;
            a = b;
            b = tt;
        }

        // The int mix is sign-extended to long before the xor, so a negative mix sets all of the
        // high 32 bits.
        return a ^ (p ^ Integer.rotateLeft(q, 27) ^ u);
    }

    /**
     * Counts items under keys made of the trimmed item plus a hex suffix from "0" to "1f".
     * First-seen order is kept, and a null item counts under "" plus a suffix.
     */
    public Map<String, Integer> countSalted(String[] items) {
        int m0 = this.seed;
        int m1 = Integer.reverseBytes(m0) ^ 0x22007f37;
        int m2 = 570457911;

        int n = 0;
        if (items == null) {
            n = 0;
        } else {
            n = Math.min(items.length, 32);
        }

        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String item = items[i];
            int ih = (item == null ? 0 : item.hashCode());

            int t = m1 - (ih * m0 - this.seed * m1);

            for (int k = 0; k < 2; k++) {
                // m0 ^= m0 + m0 xors m0 with twice itself on each of the two passes.
                m0 ^= m0 + m0;
                m2 ^= t - this.seed - Integer.rotateLeft(m2, m2 & 31);
            }

            // m2 ^ m2 is zero, so m1 = t + m2 + m0.
            m1 = t + ((m2 ^ m2) + (m2 + m0));
            m0 -= this.seed * m1;
            m2 -= (m2 + m1) * 437;

            String base = (item == null ? "" : item.trim());
            // Because the suffix comes from carried state, the same item at different positions
            // can be counted under different keys.
            String key = base + Integer.toHexString((Integer.rotateLeft(m2, 12) ^ m0 ^ m1) & 31);

            Integer cur = freq.get(key);
            freq.put(key, (cur == null) ? 1 : (cur + 1));
        }

        return freq;
    }

    /**
     * Produces one mixed int per input, up to 32. The input value step is not read by the mixing
     * steps, so only the element count shapes the output.
     */
    public int[] mixArray(int[] arr) {
        int m0 = this.seed;
        int m1 = Integer.bitCount(m0) ^ 0x22008162;
        int m2 = 570458466;

        int n = 0;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int step = arr[i];

            int t = m0 ^ (m0 + m0) * 507 + (Integer.reverse(this.seed) ^ m2);
            m0 = t ^ (this.seed + m2) * 297 - t * m2;

            for (int k = 0; k < 3; k++) {
                int sh2 = m0 & 31;
                // This is a signed comparison, so a negative rotation takes the subtracting
                // branch.
                if (Integer.rotateRight(m0, sh2) >= 23) {
                    m0 ^= Integer.rotateRight(m0, sh2);
                } else {
                    // m2 - m2 is zero, so this subtracts 2 * m2.
                    m0 -= m2 + m2 + (m2 - m2);
                }
            }

            // The comparison uses wrapped int addition, so overflow of m0 + m2 can flip its
            // outcome.
            if (m0 + m2 <= m2) {
                int sh = m2 & 31;
                m0 = Integer.rotateLeft(m2, sh) + (m2 >> sh);
                m1 += this.seed ^ m2;
            } else {
                m2 -= m1 ^ m1;
            }

            m2 -= Integer.bitCount(this.seed) ^ m0;
            // + binds before ^, so out[i] = (rotateLeft(m2, 16) + m1) ^ m0.
            out[i] = Integer.rotateLeft(m2, 16) + m1 ^ m0;
        }

        return out;
    }

    /**
     * Digests up to 16 by 16 cells row by row, reading columns forward and skipping null rows. It
     * packs rotateLeft(m2, 15) ^ m0 ^ m1 in the high half and m2 in the low half.
     */
    public long digestGrid(int[][] grid) {
        int m0 = this.seed;
        int m1 = Integer.reverseBytes(m0) ^ 0x220080a2;
        int m2 = 570458274;

        int n = 0;
        if (grid == null) {
            n = 0;
        } else {
            n = Math.min(grid.length, 16);
        }

        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row != null) {
                int lim = Math.min(row.length, 16);
                for (int j = 0; j < lim; j++) {

                    int v = row[j];

                    int m3 = m1 - ((m2 + this.seed) * 289 ^ ((m2 | m1) ^ m2 & 0x385));
                    int m4 = m2 ^ (m0 + this.seed) * 475 + Integer.rotateLeft(m0, this.seed & 31);

                    // sel is (m0 + m3) & 3, so one of the four numbered branches runs; only branch
                    // 3 mixes in the cell value v directly.
                    int sel = m0 + m3 & 3;
                    if (sel == 0) {
                        m0 += m3 * m4;
                    } else if (sel == 1) {
                        m4 -= (m4 + m3) * 863;
                    } else if (sel == 2) {
                        m3 = m0 - m0 - (m3 ^ m4);
                    } else if (sel == 3) {
                        m3 += m0 ^ v;
                    } else {
                        m0 += (Integer.bitCount(m4) ^ m0) - (m4 - this.seed);
                    }

                    m2 = m4 - (Integer.rotateRight(m0, m4 & 31) ^ (Integer.highestOneBit(v) ^ m4));
                    // v also reaches the state through highestOneBit(v) on the line before and
                    // through (v | m3) here.
                    m1 = m3 & 0x33f ^ (v | m3) ^ (m2 ^ m0);
                }
            }
        }

        return (long) (Integer.rotateLeft(m2, 15) ^ m0 ^ m1) << 32 ^ m2 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive pieces whose concatenation is that prefix.
     * Null or empty input gives an empty list, and no piece is empty.
     */
    public List<String> splitChunks(String s) {
        int m0 = this.seed;
        int m1 = Integer.bitCount(m0) ^ 0x22007fda;
        int m2 = 570458074;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = m0 + ((m2 ^ c) + (Integer.reverseBytes(m0) ^ m0));
            m1 += (Integer.bitCount(m1) ^ m2) - ((t | m1) ^ m1 & 0x114);
            m0 = m1 - m2;

            for (int k = 0; k < 2; k++) {
                int u = m2 ^ (Integer.lowestOneBit(m2) ^ m0);
                m2 = u - (Integer.rotateRight(u, this.seed & 31) - (m1 << (m0 & 31)));
            }

            cur.append(c);

            // A piece ends after the current character when bits 1 and 2 of the mix are both zero;
            // for example, breaks after "b" split "abcd" into "ab" and "cd".
            if (((Integer.rotateLeft(m2, 1) ^ m0 ^ m1) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Whatever is left after the last break becomes the final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Places values into buckets 0..12, storing x ^ m1 for each. A LinkedHashMap keeps buckets in
     * the order they are first used.
     */
    public Map<Integer, List<Integer>> bucketMod13(int[] arr) {
        int m0 = this.seed;
        int m1 = Integer.bitCount(m0) ^ 0x22007dc6;
        int m2 = 570457542;

        int n = 0;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            for (int j = 0; j < 3; j++) {
                // Which update runs depends on a signed comparison, and x enters the state only
                // through the first branch.
                if (((m1 | m0) ^ m1 & 0x30c) < m0) {
                    m0 = m2 - m1 ^ (m1 + x) * 349;
                } else {
                    m2 = m2 * m0 ^ m1 - m0;
                }
            }

            int t = m2 ^ Integer.rotateLeft(m2, m0 & 31) - (this.seed ^ m0);
            m0 ^= (m0 | m1) ^ m0 & 0x22b;

            for (int j = 0; j < 4; j++) {
                // t -= t ^ m1; m1 does not change during this loop, since m0 ^ m0 is zero.
                t -= t ^ m1;
                m1 ^= m0 ^ m0;
            }

            m2 = Integer.rotateLeft(t - ((m0 >> (m0 & 31)) + ((m0 | t) ^ m0 & 0xa1)), this.seed & 31);

            // Clearing the sign bit keeps % 13 in 0..12.
            int bucket = ((Integer.rotateLeft(m2, 4) ^ m0 ^ m1) & 0x7fffffff) % 13;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }
            lst.add(x ^ m1);
        }

        return map;
    }

    /**
     * Mixes a, b and seed. After the three rounds, t works out to -a, so a enters the result
     * directly as well as through x.
     */
    public int pairHash(int a, int b) {
        int x = b ^ a ^ this.seed;

        int m3 = Integer.reverse(x) ^ 0x22007dd4;
        int m0 = x + (570457556 + m3);
        int m2 = 0x22007dd4 ^ (m0 + m3) * 451;

        for (int i = 0; i < 3; i++) {
            // (m2 + m2) * 997 wraps, so the test against 19 is on a wrapped, signed value.
            if ((m2 + m2) * 997 <= 19) {
                // m3 - m3 is zero, so m3 becomes (m2 | a) ^ (m2 & 0x34a).
                m3 = m3 - m3 ^ ((m2 | a) ^ m2 & 0x34a);
            } else {
                m3 ^= m2 * m3 ^ this.seed * m0;
            }
        }

        // m3 - (a + m3) cancels to -a in wrapping arithmetic.
        int t = m3 - (a + m3);
        // Evaluates as (m0 - t) ^ m0 ^ (rotateLeft(m2, 26) - t).
        return m0 - t ^ m0 ^ Integer.rotateLeft(m2, 26) - t;
    }

    /**
     * Counts items under keys made of the trimmed item plus a hex suffix from "0" to "1f", in
     * first-seen order; a null item hashes as 0 and uses "".
     */
    public Map<String, Integer> countHashed(String[] input) {
        int m0 = this.seed;
        int m1 = Integer.reverseBytes(m0) ^ 0x220080d9;
        int m2 = 570458329;

        int n = 0;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }

        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String item = input[i];
            int ih = (item == null ? 0 : item.hashCode());

            int sh = ih & 31;
            int t = m1 + Integer.rotateRight(m0, sh);
            // + binds before ^, so m3 = t ^ (t + t + m0 * m0).
            int m3 = t ^ t + t + m0 * m0;
            int u = m2 + m2 + Integer.rotateRight(m2, sh);
            int m4 = u + (m2 ^ u);

            for (int k = 0; k < 2; k++) {
                m4 -= m4 - m3 - (m3 ^ m2);
                m3 += m3 - this.seed;
            }

            m1 = m3 ^ (m3 + m3) * 153 - (m3 + m4);
            m2 ^= m1 - m1 + ((m2 | m4) ^ m2 & 0x3a4);
            // The item hash reaches m0 here, so it affects the next item's rotation through m0.
            m0 = m4 + (Integer.reverseBytes(ih) ^ m4);

            String base = (item == null ? "" : item.trim());
            String key = base + Integer.toHexString((Integer.rotateLeft(m2, 30) ^ m0 ^ m1) & 31);

            Integer cur = freq.get(key);
            freq.put(key, (cur == null) ? 1 : (cur + 1));
        }

        return freq;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, ending a piece whenever
     * the low bit of the mix is 0. Null or empty input gives an empty list.
     */
    public List<String> splitOnParity(String s) {
        int m0 = this.seed;
        int m1 = Integer.reverseBytes(m0) ^ 0x22007e63;
        int m2 = 570457699;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            m1 = (m1 ^ m0 + c) - (this.seed + m0);

            for (int k = 0; k < 2; k++) {
                // If m1 * m1 equals m2, m2 is xored with its own bit count; otherwise it is xored
                // with 2 * m1, since m1 ^ m1 is zero.
                m2 ^= m1 * m1 == m2 ? Integer.bitCount(m2) : m1 + m1 + (m1 ^ m1);
            }

            m0 ^= m0 + m0;

            for (int k = 0; k < 4; k++) {
                Integer.bitCount(m2);
                // Each pass computes m1 from m0 and m2 alone, so the four passes produce the same
                // value.
                m1 = ((m2 | m2) ^ m2 & 0x94) + (m0 + m2) * 161;
            }

            m2 += m2 * m1;

            cur.append(c);

            // + binds before ^, so the test is on ((rotateLeft(m2, 21) + m1) ^ m0) & 1.
            if (((Integer.rotateLeft(m2, 21) + m1 ^ m0) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Keeps a running long total, subtracting one mixed 64-bit value per input, and stores the
     * total after each of the first 32 elements. Long arithmetic wraps on overflow.
     */
    public long[] prefixSums(int[] nums) {
        int m0 = this.seed;
        int m3 = Integer.bitCount(m0) ^ 0x22008110;
        int m2 = 570458384;

        int n = 0;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }

        long[] out = new long[n];

        long prefix = 0L;

        for (int i = 0; i < n; i++) {

            int x = nums[i];

            for (int j = 0; j < 4; j++) {
                if ((this.seed + m2) * 563 <= m3) {
                    m3 += m0 ^ x;
                } else {
                    m2 = m0 ^ m0;
                }
            }

            m2 -= this.seed + m0 - Integer.rotateLeft(m2, m3 & 31);

            int sh = x & 31;
            m0 = (m0 ^ m3 >>> sh) + this.seed * m3;

            // Shift binds before &, so r = (m2 >> sh) & 3, which is in 0..3 and picks one of the
            // four numbered branches.
            int r = m2 >> sh & 3;

            if (r == 0) {
                m3 = Integer.lowestOneBit(m0) ^ m2;
            } else if (r == 1) {
                m2 = m2 ^ Integer.highestOneBit(m3) ^ (this.seed ^ m3);
            } else if (r == 2) {
                m3 = m0 ^ m2;
            } else if (r == 3) {
                m3 = (m0 ^ m0) + Integer.rotateRight(m2, m2 & 31);
            } else {
                m2 += m0 ^ m3;
            }

            // The value subtracted packs rotateLeft(m2, 15) ^ m0 ^ m3 in the high half and m2
            // unsigned in the low half.
            prefix -= (long) (Integer.rotateLeft(m2, 15) ^ m0 ^ m3) << 32 ^ m2 & 0xffffffffL;
            out[i] = prefix;
        }

        return out;
    }

    /**
     * Keeps a running long total, subtracting one packed mix per input, and records the total
     * after each of the first 32 elements.
     */
    public long[] cumulativeLongs(int[] arr) {
        int m0 = this.seed;
        int m1 = Integer.reverse(m0) ^ 0x2200809a;
        int m2 = 570458266;

        int n = 0;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        long[] cum = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {

            int delta = arr[i];

            // + binds before ^, so m4 = m0 ^ (seed + m1).
            int m4 = m0 ^ this.seed + m1;
            if (m2 <= m1) {
                m4 = m2 * m2;
            } else {
                m1 -= m2 - m2 + ((m1 | m4) ^ m1 & 0x3aa);
            }

            int m5 = m2 + Integer.rotateLeft(m2, m2 & 31);

            for (int k2 = 0; k2 < 2; k2++) {
                if (Integer.rotateLeft(m4, m1 & 31) >= m1) {
                    m5 += (m4 + m1) * 319 + (m1 + delta);
                } else {
                    m1 ^= m1 * m5;
                }
            }

            m0 = m4 + m1;
            m2 = this.seed * m1 - (m5 + m0);
            // delta is xored into m1 only after m2 is computed, so the current element affects m2
            // through m5 and the next element's state.
            m1 ^= delta;

            acc -= (long) (Integer.rotateLeft(m2, 3) ^ m0 ^ m1) << 32 ^ m2 & 0xffffffffL;

            cum[i] = acc;
        }

        return cum;
    }

    /**
     * Derives one int per input, up to 32, then insertion-sorts them. As in sortInts, asc true
     * gives largest-first order and false gives smallest-first.
     */
    public int[] sortAlternate(int[] nums, boolean asc) {
        int m0 = this.seed;
        int m2 = Integer.reverse(m0) ^ 0x22007dac;

        int n = 0;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }

        int[] s = new int[n];

        for (int i = 0; i < n; i++) {
            int x = nums[i];

            int[] shifts = new int[4];
            shifts[0] = m0 + m0;
            shifts[1] = 0x22007dac ^ m0;
            // c keeps 0x22007dac ^ m0 from before this element's updates; the sel 3 branch uses
            // it.
            int c = shifts[1];
            shifts[2] = m2 + m2;
            shifts[3] = Integer.rotateLeft(m2, m2 & 31);

            for (int k = 0; k < 4; k++) {
                // Each of the four shift amounts is taken from the masked entries of shifts, which
                // were captured before m2 started changing.
                m2 -= Integer.rotateLeft(570457516, m0 & 31) - (570457516 << (shifts[k] & 31));
            }

            // sel is (m0 >> (seed & 31)) & 3, and x enters this step only in the sel 2 branch.
            int sel = m0 >> (this.seed & 31) & 3;
            if (sel == 0) {
                m2 = m0 >> (m2 & 31);
            } else if (sel == 1) {
                m2 -= Integer.rotateLeft(570457516, this.seed & 31) ^ Integer.rotateRight(570457516, m0 & 31);
            } else if (sel == 2) {
                m2 += (m2 ^ m0) - (x + 570457516) * 153;
            } else {
                m0 ^= (m2 | m2) ^ m2 & 0x119 ^ c;
            }

            int low = Integer.lowestOneBit(m2) ^ m0;
            int sh = m0 & 31;
            // >> binds before ^, so t = m2 - (low ^ (570457516 >> sh)).
            int t = m2 - (low ^ 570457516 >> sh);
            int u = m0 + (Integer.rotateLeft(t, sh) - (570457516 >> (t & 31)));
            int t2 = u ^ u - 570457516;
            m2 = t - (t2 + t2);
            m0 = t2 - (m2 + m2) * 743;

            // Evaluates as (rotateLeft(570457516, 9) + m2) ^ m0.
            s[i] = Integer.rotateLeft(570457516, 9) + m2 ^ m0;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = s[i];
            int j = i - 1;
            while (j >= 0) {

                boolean cond = asc ? (s[j] < key) : (s[j] > key);
                if (!cond) break;

                s[j + 1] = s[j];

                j--;
            }
            s[j + 1] = key;
        }

        return s;
    }

    /**
     * The salt parameter hides the salt field, so this method mixes the argument with seed.
     */
    public int hashStringWith(String s, int salt) {
        int m0 = this.seed ^ salt;
        int m2 = 570458252;
        int m3 = Integer.reverse(m0) ^ 0x2200808c;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            int c = (int) s.charAt(i);

            // - binds before &, so the rotation distance is (m2 - (reverse(m0) ^ m2)) & 31.
            int next = Integer.rotateRight(m3, m2 - (Integer.reverse(m0) ^ m2) & 31);
            m2 = m3 + next;

            // Since m2 was just set to m3 + next, m2 - m3 equals next in wrapping arithmetic, so
            // this tests next > m3.
            if (m2 - m3 > m3) {
                m2 -= c * m3 ^ (Integer.lowestOneBit(next) ^ next);
                m3 += next >> (m3 & 31);
            } else {
                Integer.lowestOneBit(next);
            }

            int t = m2 + m3;
            // t * 581 - t equals t * 580 in wrapping arithmetic.
            m3 ^= t * 581 - t;
            m0 = this.seed + m3;
        }

        return Integer.rotateLeft(m2, 26) + m3 ^ m0;
    }


    /**
     * Derives one int per input, up to 32, and selection-sorts them. With asc true, each pass
     * picks the largest remaining value, giving largest-first order; with asc false,
     * smallest-first.
     */
    public int[] selectionSort(int[] nums, boolean asc) {
        int m0 = this.seed;
        int m1 = Integer.bitCount(m0) ^ 0x22007f95;
        int m2 = 570458005;

        int n = 0;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }

        int[] s = new int[n];

        // fill
        for (int i = 0; i < n; i++) {
            int x = nums[i];

            int t = m2 - (m0 ^ x);
            int u = t - (x + t ^ Integer.rotateLeft(t, x & 31));

            // Both passes assign the same product, so m0 = m1 * u after the loop.
            for (int k = 0; k < 2; k++) {
                m0 = m1 * u;
            }

            m1 ^= m0 * m1;

            for (int k = 0; k < 1; k++) {
                int p;
                int q;
                // The loop runs only with k = 0, where u ^ 0 equals u, so the first branch is
                // taken.
                if ((u ^ k) <= u) {
                    p = u ^ m1;
                    q = Integer.rotateRight(u, u & 31);
                } else {
                    p = u * k;
                    q = (m0 + u) * 193;
                }
                m1 -= p - q;
            }

            m0 -= m1 * m1;
            m2 = u + ((m1 ^ u) + (u + u) * 697);

            s[i] = Integer.rotateLeft(m2, 16) - m1 ^ m0;
        }

        // selection sort (asc/desc)
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = asc ? (s[j] > s[best]) : (s[j] < s[best]);
                if (better) best = j;
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int t = s[i];
            s[i] = s[best];
            s[best] = t;
        }

        return s;
    }

    /**
     * Mixes v with seed in straight-line steps and one branch.
     */
    public int mixValue(int v) {
        int m0 = seed ^ v;
        int m1 = Integer.reverse(m0) ^ 0x22007eac;
        // This reduces to 1140915544 - m1 in wrapping arithmetic.
        int m2 = m0 + (1140915544 - (m1 + m0));
        int m3 = m1 ^ 570457772 * m2;
        int m4 = m2 - Integer.rotateRight(570457772, m3 & 31);
        // The test wraps, so it depends on overflow of m3 - v as well as on the sign of v.
        if (m3 - v <= m3) {
            m3 = m3 + (m3 << (v & 31)) - ((seed | 0x22007eac) ^ 0x2a8);
        } else {
            m4 += m4;
        }
        int m5 = m4 ^ m4 - 1392869028;
        int sh = v & 31;
        // Evaluates as m3 ^ ((m3 << sh) - (m5 >>> sh)), with sh taken from v.
        int m6 = m3 ^ (m3 << sh) - (m5 >>> sh);
        return m5 ^ Integer.rotateLeft(570457772, 7) + m6;
    }


    /**
     * Returns the last index among the first 32 whose mixed value equals value, or -1 if none
     * matches. The match is on the derived value, not on nums[i] directly.
     */
    public int indexOfValue(int[] nums, int value) {
        int m0 = seed ^ value;
        int m3 = Integer.bitCount(m0) ^ 0x2200809c;
        int m2 = 570458268;

        int n = 0;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }

        int idx = -1;

        for (int i = 0; i < n; i++) {
            int x = nums[i];

            // k counts from 3 down to 0, so when the else branch runs on the last pass, m0 becomes
            // m2 * 0, which is 0.
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateLeft(m3, m2 & 31) < 10) {
                    m2 -= seed * m0 ^ ((m2 | m2) ^ m2 & 0x217);
                } else {
                    m0 = m2 * k;
                }
            }

            int q = Integer.highestOneBit(m3) ^ m3;
            int r = Integer.rotateRight(m3, m0 & 31) ^ q;
            m2 -= (m0 << (r & 31)) + (x + m0) * 671;
            int t = (r + m0) * 449;
            // t - t is zero, so m0 is xored with highestOneBit(t) ^ m2.
            m0 ^= (Integer.highestOneBit(t) ^ m2) - (t - t);
            m3 = t - (Integer.lowestOneBit(t) ^ t);

            // A later match overwrites idx, which is why the last matching index is returned.
            if ((Integer.rotateLeft(m2, 11) + m3 ^ m0) == value) idx = i;
        }

        return idx;
    }

}
