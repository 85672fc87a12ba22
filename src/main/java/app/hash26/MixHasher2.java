/*
 * Turns ints, strings, byte and double arrays, int matrices and string maps into repeatable mixed
 * outputs: packed longs, ints, byte arrays, lists or arrays of string pieces, bucketed int maps,
 * keys with hex suffixes and a sorted int array. Each public method stands alone: it seeds local
 * x, mix and acc from the shared seed field, sometimes XORed with an argument, feeds its input one
 * element at a time through wrapping int arithmetic, shifts, rotations and bit counts, and reads
 * its result off that state. No method writes a field, so results depend only on seed and the
 * arguments, apart from the outside call in mixWithSeeder. Inputs are capped at 16 by 16 matrix
 * cells, 32 array elements, 64 characters or 64 sequence items, and null arrays, strings, maps and
 * matrices are treated as empty.
 */
package app.hash26;

import app.hash129.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Java precedence is relied on throughout: * and + or - bind before shifts, shifts before
 * comparisons, and & before ^ before |. So a - b ^ c means (a - b) ^ c, and (a | b) ^ a & 0x21C
 * means (a | b) ^ (a & 0x21C). All int arithmetic wraps on overflow rather than failing. Masking a
 * shift count with & 0x1f gives the same 0 to 31 range that Java applies to int shifts anyway.
 */
public final class MixHasher2 {

    public final long salt;
    /**
     * Every method reads this at its start and none assigns it. Because it is public and not
     * final, changing it between calls changes the starting state of all later calls.
     */
    public int seed = 76145;

    public MixHasher2() {
        salt = 258701175L;
    }

    /**
     * Folds up to the first 16 rows and 16 columns of m into x, mix and acc, row by row and left
     * to right, then packs the final state into one long. A null matrix skips the loop, so the
     * result then depends on seed alone. Jagged rows work because each row's own length bounds its
     * columns.
     */
    public long hashMatrix(int[][] m) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int mix = 258701826;
        int acc = reversed ^ 0xF6B7A02;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row is skipped without touching state, and no update reads the row index, so
            // {null, r} and {r} give the same hash.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                // The x on the right cancels the x being assigned, so x becomes the highest set
                // bit of mix alone, or 0 when mix is 0.
                x ^= Integer.highestOneBit(mix) ^ x;
                int t = mix - ((acc | mix) ^ acc & 0x269);
                for (int k = 0; k < 4; k++) {
                    // The shift count is the low five bits of the cell, so cells 1 and 33 shift
                    // acc by the same amount.
                    t ^= acc << (v & 0x1f);
                    x ^= t + seed - (seed + t) * 343;
                }
                acc = (acc | t) ^ t & 0x98;
                mix = t + (acc >>> (acc & 0x1f));
                // The product wraps on overflow, so which branch runs depends on the wrapped
                // value, not on the true product.
                if ((mix + x) * 625 < x) {
                    int y = x + x * seed;
                    x = y - (y >>> (seed & 0x1f));
                } else {
                    acc += (v + acc) * 729 ^ Integer.rotateLeft(x, v & 0x1f);
                }
            }
        }
        // The upper 32 bits hold (rotateLeft(mix, 28) - acc) ^ x and the lower 32 hold mix
        // unsigned. The mask stops a negative mix from sign-extending across the upper half. For
        // example, upper value 1 and mix -1 give 0x1FFFFFFFF; without the mask, the -1 would
        // invert the upper half.
        return (long) (Integer.rotateLeft(mix, 28) - acc ^ x) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Builds a new map whose keys are pfx + original key + a hex code from the running state, and
     * whose values are the original values as strings. State carries from one entry to the next,
     * so an entry's suffix depends on the keys before it in src's iteration order. src itself is
     * only read.
     */
    public Map<String, String> transformMapKeys(Map<String, String> src, String pfx) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int mix = 258702119;
        int acc = reversed ^ 0xF6B7B27;

        // LinkedHashMap keeps output order equal to src's iteration order, and a null src returns
        // the map empty.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }

        String p = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below always has
            // an object to work on; values get the same treatment.
            String k = String.valueOf(e.getKey());

            int h = k.hashCode();
            int n = acc + (acc - seed);
            Integer.rotateRight(x, h & 0x1f);

            // x and n do not change inside this loop, so it subtracts the same shifted x from mix
            // four times.
            for (int i = 0; i < 4; i++) {
                mix -= x >> (n & 0x1f);
            }

            acc = n ^ Integer.rotateLeft(mix, n & 0x1f) - (x + n);
            x = (Integer.lowestOneBit(h) ^ mix) - (acc << (seed & 0x1f));

            String nv = String.valueOf(e.getValue());

            // Integer.toHexString writes the value unsigned and without leading zeros, one to
            // eight digits: 255 gives "ff" and -1 gives "ffffffff". With p "a_" and k "id", 255
            // would give the key "a_idff". If two entries produce the same new key, the later put
            // replaces the earlier value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 11) - acc ^ x), nv);
        }

        return out;
    }

    /**
     * Splits the first 64 characters of s into pieces, reading them from last to first. The
     * current piece ends after any character where bit 1 of the mixed value is clear. Each piece
     * holds characters in reverse order, so joining the list gives the reversed prefix: "abc"
     * always joins to "cba". A null or empty s gives an empty list.
     */
    public java.util.List<String> splitChunks(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int mix = 258702139;
        int acc = reversed ^ 0xF6B7B3B;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            // Indexing from m - 1 down to 0 walks the capped prefix backwards. The 64-character
            // cap is applied before reversing, so characters beyond 64 never appear.
            char ch = s.charAt(m - 1 - i);
            int d = x - ((Integer.lowestOneBit(ch) ^ x) - (mix - seed));
            acc += d - mix;
            int t = acc - mix - (Integer.bitCount(mix) ^ d);
            mix = t + (t + acc ^ (Integer.highestOneBit(ch) ^ d));
            x = d ^ (acc + acc) * 111;
            for (int r = 0; r < 2; r++) {
                // At r = 0 this compares acc itself with 7; at r = 1, acc << 1 is even and so
                // cannot equal 7.
                if (acc << (r & 0x1f) == 7) {
                    mix = (mix ^ Integer.lowestOneBit(x)) + (acc ^ ch);
                } else {
                    mix -= mix * r;
                }
            }
            cur.append(ch);
            // The split test reads bit 1 of (rotateLeft(mix, 24) - acc) ^ x after the current
            // character has been appended, so a piece can be a single character.
            if (((Integer.rotateLeft(mix, 24) - acc ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Characters after the last split form one final piece. Without this step they would be
        // dropped, and the joined pieces would be shorter than the prefix.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Produces min(64, max(0, seedIn)) longs from state seeded by seed ^ seedIn. Zero or a
     * negative seedIn gives an empty list, 10 gives ten values, and 100 is capped at 64. Each
     * round picks one of four state updates, refreshes t, mix, x and acc, and appends a packed
     * long.
     */
    public java.util.List<Long> sequenceLongs(int seedIn) {
        int x = seed ^ seedIn;
        int reversed = Integer.reverse(x);
        int mix = 258701998;
        int acc = reversed ^ 0xF6B7AAE;

        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int max = Math.min(64, Math.max(0, seedIn));

        for (int i = 0; i < max; i++) {
            // Multiplication binds before &, so k is the low two bits of (x + seed) * 901, always
            // 0 to 3, and each of the four branches can be chosen.
            int k = (x + seed) * 901 & 3;
            if (k == 0) {
                acc += Integer.rotateLeft(x, acc & 0x1f);
            } else if (k == 1) {
                acc ^= x - i + acc * acc;
            } else if (k == 2) {
                x += (seed | acc) ^ acc & 0x26D ^ mix >> (x & 0x1f);
            } else {
                // The arithmetic shift by acc's own low five bits keeps acc's sign.
                acc >>= acc & 0x1f;
            }

            int t = acc << (x & 0x1f) ^ mix + x;
            int u = t - mix;
            mix ^= u - seed;
            // i runs up to 63, so i & 0x1f wraps: round 33 shifts mix right by 1, as round 1 does.
            x = u ^ (mix >> (i & 0x1f)) + (t << (t & 0x1f));
            acc = t ^ (t + i) * 215;

            // Same packing as hashMatrix, with the upper half built from rotateLeft(mix, 20).
            out.add((long) (Integer.rotateLeft(mix, 20) - acc ^ x) << 32 ^ mix & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Splits like splitChunks, reading the first 64 characters from last to first. Here a piece
     * ends whenever bit 0 of (rotateLeft(mix, 17) - acc) ^ x is clear. Null or empty input gives
     * an empty list, and joining the pieces gives the reversed prefix.
     */
    public java.util.List<String> splitByHash(String s) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int mix = 258702105;
        int acc = reversed ^ 0xF6B7B19;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);

            int d = acc ^ Integer.highestOneBit(ch) ^ (seed + x) * 47;

            // k is the low two bits of x ^ mix, so it is one of 0 to 3.
            int k = (x ^ mix) & 3;
            if (k == 0) {
                x += d * x;
            } else if (k == 1) {
                mix += mix + x - x * x;
            } else if (k == 2) {
                mix = mix * d ^ Integer.rotateLeft(x, x & 0x1f);
            } else if (k == 3) {
                mix ^= (x ^ ch) + Integer.rotateLeft(d, mix & 0x1f);
            } else {
                x += Integer.lowestOneBit(d) ^ d;
            }

            // The ternary tests the sign of the wrapped (x + x) * 703. Non-negative picks mix ^ d,
            // and negative picks a rotation of x plus x * d; t is then mix XORed with the chosen
            // value.
            int t = mix ^ ((x + x) * 703 >= 0 ? mix ^ d : Integer.rotateRight(x, d & 0x1f) + x * d);
            mix = t + (Integer.bitCount(t) ^ x);
            acc = d ^ x * mix;

            cur.append(ch);

            if (((Integer.rotateLeft(mix, 17) - acc ^ x) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Returns a new array of min(32, in.length) bytes, and a null in gives an empty array. Output
     * i is computed from state left by bytes 0 to i, so later bytes never change earlier outputs.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int mix = 258701897;
        int acc = reversed ^ 0xF6B7A49;

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // in[i] is sign-extended and mix cancels, so t is the negated byte modulo 2^32: byte 5
            // gives -5 and byte -128 gives 128.
            int t = mix - (in[i] + mix);

            for (int j = 0; j < 3; j++) {
                // acc - acc is 0, so the first branch runs only while x <= 0.
                if (acc - acc >= x) {
                    x = (t ^ acc) + (acc - t);
                } else {
                    t ^= x - seed;
                }
            }

            mix = t * seed + (x - seed);
            acc = mix - seed ^ ((mix | seed) ^ mix & 0xEA);

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mix, 15) + acc ^ x);
        }

        return out;
    }

    /**
     * Hashes up to the first 64 characters of s, last to first, into one int, with seedIn XORed
     * into the starting x. Null and "" skip the loop, so their result depends only on seedIn and
     * seed.
     */
    public int hashString(String s, int seedIn) {
        int x = seedIn ^ seed;
        int acc = Integer.reverse(x) ^ 0xF6B7B40;

        if (s == null) {
            s = "";
        }

        int m = Math.min(s.length(), 64);

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            // x ^ x is 0, so t starts each character as the current acc.
            int t = acc ^ (x ^ x);
            int u = x + t + Integer.rotateRight(t, x & 0x1f);
            int v = x + (258702144 >> (seed & 0x1f));
            // The shift is taken from the char's low five bits and is used twice below, for u and
            // for the final rotation of w.
            int shift = ch & 0x1f;
            int w = v - ((v | seed) ^ v & 0x228) - ((u << shift) + (258702144 >>> (seed & 0x1f)));
            x = w + Integer.rotateRight(w, shift);
            // acc is reset to the same constant for every character and then stirred three times
            // with the new x. The previous character's acc carries forward only through t and u
            // computed above.
            acc = -1026125824;
            for (int r = 0; r < 3; r++) {
                int q = acc ^ acc + acc;
                acc = q ^ ((258702144 + q) * 243 ^ (Integer.reverse(258702144) ^ x));
            }
        }

        // Reads as (rotateLeft(constant, 17) + acc) ^ x, because + binds before ^.
        return Integer.rotateLeft(258702144, 17) + acc ^ x;
    }

    /**
     * Places the first 32 values, taken from last to first, into up to 16 buckets keyed 0 to 15.
     * Each value is stored as v ^ acc rather than as v. TreeMap returns buckets in ascending key
     * order, and buckets that no value reaches are absent rather than empty lists.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupInts(int[] src) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int mix = 258701355;
        int acc = reversed ^ 0xF6B782B;

        int m;
        if (src == null) {
            m = 0;
        } else {
            m = Math.min(src.length, 32);
        }

        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.TreeMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < m; i++) {
            int[] parts = new int[3];
            int v = src[m - 1 - i];
            // + binds before ^, so this is lowestOneBit(mix) ^ x ^ (x + v).
            int t = Integer.lowestOneBit(mix) ^ x ^ x + v;
            x += (acc + x) * 355;
            parts[0] = acc + acc;
            parts[1] = acc * t;
            parts[2] = t << (acc & 0x1f);

            for (int j = 0; j < 3; j++) {
                t += (parts[j] | t) ^ t & 0x2E;
            }

            for (int j = 0; j < 3; j++) {
                // (acc | acc) is acc, so the second term is acc with bits 0x21C cleared. The next
                // line does the same to x with 0x2F2 and 0x2D0.
                acc -= (Integer.bitCount(x) ^ acc) + ((acc | acc) ^ acc & 0x21C);
                x ^= ((seed | x) ^ x & 0x2F2) + ((x | x) ^ x & 0x2D0);
            }

            mix = t - (Integer.reverseBytes(x) ^ acc);
            // Masking off the sign bit keeps the remainder in 0 to 15: a mixed value of -1 becomes
            // 2147483647, which lands in bucket 15.
            int bucket = ((Integer.rotateLeft(mix, 1) ^ x ^ acc) & 0x7FFFFFFF) % 16;
            java.util.List<Integer> list = out.get(bucket);
            // A bucket's list is created on first use, so each key maps to one list that collects
            // every later value sent there.
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The stored number is the input XORed with acc at that step, so getting v back needs
            // that same acc.
            list.add(v ^ acc);
        }

        return out;
    }

    /**
     * Derives two positive longs from i, j and mixed state, runs Euclid's algorithm on them, and
     * XORs the resulting gcd with more of the state.
     */
    public long gcdMix(int i, int j) {
        int x = i ^ j ^ seed;
        int reversed = Integer.reverseBytes(x);
        int mix = 258701986;
        int acc = reversed ^ 0xF6B7AA2;

        int shift = i & 0x1f;
        // acc ^ acc is 0, so t equals acc - rotateRight(x, shift).
        int t = acc - (acc ^ acc ^ Integer.rotateRight(x, shift));
        int u = x + ((x | i) ^ x & 0x12E ^ Integer.rotateLeft(258701986, shift));
        int w = u + (u - i);

        // The switch key is the low two bits of (w | constant) ^ (w & 0xA7). Only one of w, mix or
        // t changes, depending on the case.
        switch (((w | 0xF6B7AA2) ^ w & 0xA7) & 3) {
            case 0:
                w -= (w + i) * 237 + (258701986 - i);
                break;
            case 1:
                mix = 258701986 - (Integer.reverseBytes(i) ^ t);
                break;
            case 2:
                w = t * t + (0xF6B7AA2 ^ t);
                break;
            default:
                t -= t + i + (258701986 + i) * 825;
        }

        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE),
        // so that input gives 2147483648 here. Adding a low byte of state and then 1 keeps a and b
        // at least 1, so the loop never divides by zero. Example: i 4, j 6, w & 0xFF 0 and mix &
        // 0xFF 2 give a 5 and b 9; the remainders 5, 4, 1, 0 leave a at 1.
        long a = Math.abs((long) i) + (w & 0xFF) + 1L;
        long b = Math.abs((long) j) + (mix & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long r = a % b;
            a = b;
            b = r;
        }

        // The int term (w ^ (rotateLeft(mix, 22) - t)) is sign-extended when XORed with the long
        // a, so a negative term sets all 32 upper bits of the result.
        return a ^ (w ^ Integer.rotateLeft(mix, 22) - t);
    }

    /**
     * Produces the same number of longs as sequenceLongs, from state seeded by seed ^ seedIn, and
     * each round also reads a countdown index.
     */
    public java.util.List<Long> mixLongs(int seedIn) {
        int x = seed ^ seedIn;
        int reversed = Integer.reverseBytes(x);
        int mix = 258701187;
        int acc = reversed ^ 0xF6B7783;

        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int max = Math.min(64, Math.max(0, seedIn));

        for (int i = 0; i < max; i++) {
            // back runs from max - 1 down to 0 as i rises, so the first and last rounds see
            // mirrored indexes.
            int back = max - 1 - i;
            int t = mix - (acc ^ back);
            x = x ^ (acc + x ^ ((mix | seed) ^ mix & 0x2B3)) ^ t - back - (t - seed);

            // k is the low two bits of (x | acc) ^ (x & 0x10C). Values 2 and 3 share the else
            // branch and are split there by the ternary.
            int k = ((x | acc) ^ x & 0x10C) & 3;
            if (k == 0) {
                t ^= x - acc;
            } else if (k == 1) {
                x += (Integer.reverseBytes(x) ^ t) - (x + acc) * 695;
            } else {
                // For k 3, x ^ x is 0, so acc -= acc - back leaves acc equal to back. For k 2, acc
                // drops by (t + x) * 93.
                acc -= k != 2 ? acc - back ^ (x ^ x) : (t + x) * 93;
            }

            mix = t ^ (Integer.reverse(t) ^ acc);

            // Same packing as hashMatrix; the upper half is rotateLeft(mix, 29) ^ x ^ acc.
            out.add((long) (Integer.rotateLeft(mix, 29) ^ x ^ acc) << 32 ^ mix & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters, last to first, to exactly one output character. The
     * result has min(64, s.length()) characters in reversed position order, and null gives "".
     */
    public String mixString(String s) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int mix = 258701949;
        int acc = reversed ^ 0xF6B7A7D;

        if (s == null) {
            s = "";
        }

        int m = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);

            // This is (acc - ch) & 3; values 2 and 3 both fall to the last branch.
            int k = acc - ch & 3;
            if (k == 0) {
                mix = Integer.rotateLeft(mix, mix & 0x1f);
            } else if (k == 1) {
                // acc - acc is 0, so this branch clears x.
                x = acc - acc;
            } else {
                // (acc | acc) is acc, so acc grows by itself with bits 0x12D cleared.
                acc += (acc | acc) ^ acc & 0x12D;
            }

            int t = mix - (mix + ch) * 733;
            // Reads as x ^ (x - ch).
            int u = x ^ x - ch;
            int w = t - u * t;
            mix = w - (Integer.rotateRight(u, w & 0x1f) + (u - seed));
            x = ((ch | u) ^ u & 0x304) - (u ^ u);

            // & 0x3F gives 0 to 63, and + 32 moves that to 32 to 95, the ASCII range from space to
            // underscore, so every output char is printable.
            sb.append((char) (((Integer.rotateLeft(mix, 19) ^ x ^ acc) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters, last to first, the way splitChunks does, but with its own
     * state update. A piece ends when bit 2 of (rotateLeft(mix, 15) + acc) ^ x is clear, and the
     * result is an array rather than a list.
     */
    public String[] splitMixed(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int mix = 258701654;
        int acc = reversed ^ 0xF6B7956;

        if (s == null) {
            s = "";
        }

        int m = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            // >>> binds before &, so k is the two bits of acc found at the position given by ch's
            // low five bits.
            int k = acc >>> (ch & 0x1f) & 3;

            int t;
            if (k == 0) {
                t = mix - (x - mix);
            } else if (k == 1) {
                t = mix + (((seed | x) ^ x & 0x22C) + (x + ch) * 283);
            } else {
                t = mix ^ mix * x;
            }
            t ^= Integer.reverse(seed) ^ x ^ (Integer.bitCount(x) ^ acc);

            int shift = x & 0x1f;
            // (t | t) is t, so u is t ^ (t ^ (t & 0x4B) ^ (t >> shift)).
            int u = t ^ ((t | t) ^ t & 0x4B ^ t >> shift);
            int w = u + (Integer.rotateRight(x, shift) - Integer.rotateRight(u, u & 0x1f));
            mix = w ^ Integer.rotateRight(acc, shift) + (w + acc);
            // acc adds itself shifted left by its own low five bits, wrapping on overflow.
            acc += acc << (acc & 0x1f);

            for (int j = 0; j < 2; j++) {
                if (((mix | x) ^ mix & 0x1FB) == mix) {
                    mix += mix - seed - (acc << (mix & 0x1f));
                } else {
                    mix -= Integer.reverseBytes(acc) ^ acc;
                }
            }

            cur.append(ch);
            if (((Integer.rotateLeft(mix, 15) + acc ^ x) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        // Sizing the array to out.size() lets toArray fill and return it directly.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Gives the same output shape as transformMapKeys: pfx + key + a hex suffix, mapped to the
     * value as a string. Here acc starts from seed's bit count, and each entry goes through a
     * switch on the rotated mix.
     */
    public java.util.Map<String, String> digestMapKeys(Map<String, String> src, String pfx) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int mix = 258701554;
        int acc = bits ^ 0xF6B78F2;

        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }

        String p;
        if (pfx == null) {
            p = "";
        } else {
            p = pfx;
        }

        for (java.util.Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int t = x + (acc ^ h);

            // The switch uses the low two bits of mix rotated right by acc's low five bits; keys 2
            // and 3 both take the default.
            switch (Integer.rotateRight(mix, acc & 0x1f) & 3) {
                case 0:
                    mix += seed * mix + (t - acc);
                    break;
                case 1:
                    t = acc + h ^ Integer.rotateLeft(acc, seed & 0x1f);
                    break;
                default:
                    acc = t - seed;
            }

            x = t ^ ((h + t) * 825 ^ ((acc | mix) ^ acc & 0x1AD));
            // Reads as (acc | x) ^ (x & 0x33F).
            acc = (acc | x) ^ x & 0x33F;

            for (int i = 0; i < 2; i++) {
                // mix is XORed with its own wrapped square on each of the two passes.
                mix ^= mix * mix;
                x -= (mix >>> (mix & 0x1f)) - (acc - seed);
            }

            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 13) - acc ^ x),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes one int with seed over three rounds and a final fold, with no state kept between
     * calls.
     */
    public int mixInt(int in) {
        int x = seed ^ in;
        int acc = Integer.reverse(x) ^ 0xF6B7B2F;

        int rounds = 3;
        // The do-while runs with rounds 3, 2 and 1; --rounds then reaches 0 and ends it, so there
        // are exactly three passes.
        do {
            // The test compares the wrapped difference acc - seed, so a large acc can wrap
            // negative and still take this branch.
            if (acc - seed <= rounds) {
                acc += 258702127 >>> (in & 0x1f) ^ acc + in;
            } else {
                x += (x | acc) ^ x & 0x7F ^ x << (acc & 0x1f);
            }
        } while (--rounds > 0);

        int t = 258702127 + (acc ^ in);
        // Since t - (t + acc) is -acc modulo 2^32, the rotated term is rotateLeft(-acc, 12). (acc
        // | acc) ^ (acc & 0x200) is acc with bit 0x200 cleared.
        return x ^ ((acc | acc) ^ acc & 0x200) + ((in | x) ^ x & 0x1D3) ^ Integer.rotateLeft(t - (t + acc), 12) ^ acc;
    }

    /**
     * Works like groupInts, but with buckets 0 to 11 and a LinkedHashMap, so buckets appear in the
     * order they were first used rather than sorted.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupIntsHashed(int[] src) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int mix = 258701484;
        int acc = reversed ^ 0xF6B78AC;

        int m;
        if (src == null) {
            m = 0;
        } else {
            m = Math.min(src.length, 32);
        }

        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < m; i++) {
            int in = src[m - 1 - i];

            // Only the first branch updates mix from the reversed bytes; the second resets x from
            // acc alone.
            if ((acc ^ mix) != x) {
                int shifted = mix - (acc - seed);
                mix = shifted - ((Integer.reverseBytes(shifted) ^ x) - Integer.rotateLeft(x, x & 0x1f));
            } else {
                x = (acc | acc) ^ acc & 0x7C;
            }

            int t = Integer.rotateRight(mix, x & 0x1f) ^ acc - in;
            mix = Integer.rotateLeft(acc, mix & 0x1f);
            x = t - (mix + acc);

            // Masking with 0x7FFFFFFF before % 12 keeps bucket keys in 0 to 11 even when the mixed
            // value is negative.
            int bucket = ((Integer.rotateLeft(mix, 26) + acc ^ x) & 0x7FFFFFFF) % 12;

            java.util.List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                out.put(bucket, list);
            }

            // As in groupInts, the stored number is the input XORed with the current acc.
            list.add(in ^ acc);
        }

        return out;
    }

    /**
     * Rewrites keys, not values: each key becomes pfx + key + a hex code of the running state.
     * Each value passes through String.valueOf, which turns null into "null".
     */
    public java.util.Map<String, String> mixMapValues(Map<String, String> src, String pfx) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int mix = 258701825;
        int acc = bits ^ 0xF6B7A01;

        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }

        String p;
        if (pfx == null) {
            p = "";
        } else {
            p = pfx;
        }

        for (java.util.Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            for (int i = 0; i < 3; i++) {
                // The x on the right cancels, so each pass sets x to mix; acc then mixes in that
                // value after rotating by seed's low five bits.
                x ^= mix ^ x;
                acc = Integer.rotateLeft(acc, seed & 0x1f) - (Integer.reverse(seed) ^ x);
            }

            int t = mix ^ mix - x - (x + acc);
            // (acc | acc) is acc, so the last term is acc with bits outside 0x160 kept and bits
            // 0x160 cleared by the XOR.
            mix = t - (acc * t + ((acc | acc) ^ acc & 0x160));
            x += mix - h;
            acc = Integer.highestOneBit(acc) ^ mix;

            // Reads as (rotateLeft(mix, 26) + acc) ^ x, then becomes the unsigned hex suffix of
            // the key.
            int combined = Integer.rotateLeft(mix, 26) + acc ^ x;
            out.put(p + k + Integer.toHexString(combined), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Scans the first 32 elements in order and computes a mixed value for each. It returns the
     * index of the last element whose value equals target, or -1 when none matches or src is null
     * or empty. target also seeds acc through the bit count of seed ^ target.
     */
    public int findMatchIndex(int[] src, int target) {
        int bits = Integer.bitCount(seed ^ target);
        int mix = 258701720;
        int acc = bits ^ 0xF6B7998;

        int m;
        if (src == null) {
            m = 0;
        } else {
            m = Math.min(src.length, 32);
        }

        int best = -1;

        for (int i = 0; i < m; i++) {
            int c = src[i];

            int t = mix >> (c & 0x1f);
            mix ^= Integer.rotateLeft(acc, acc & 0x1f) - (mix - seed);

            for (int j = 0; j < 4; j++) {
                int u = acc - ((acc | t) ^ acc & 0x254);
                // u + (t - u) is t modulo 2^32, so after this loop acc equals t.
                acc = u + (t - u);
            }

            int w = acc + c;

            for (int k = 0; k < 4; k++) {
                // lowestOneBit(t) ^ t is t with its lowest set bit cleared. All four passes assign
                // the same value, so mix ends as that.
                mix = Integer.lowestOneBit(t) ^ t;
            }

            int z = (Integer.reverse(mix) ^ w) - (t ^ mix);
            acc = w + (Integer.rotateLeft(z, seed & 0x1f) ^ w * w);

            // Reads as z ^ (rotateLeft(mix, 29) - acc).
            if ((z ^ Integer.rotateLeft(mix, 29) - acc) == target) {
                // best is overwritten on every match, so a later matching index replaces an
                // earlier one.
                best = i;
            }
        }

        return best;
    }

    /**
     * Produces min(64, max(0, seedIn)) longs from x and mix only, with t recomputed each round.
     */
    public java.util.List<Long> mixSequence(int seedIn) {
        int x = seed ^ seedIn;
        Integer.bitCount(x);

        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int max = Math.min(64, Math.max(0, seedIn));
        int mix = 258701348;

        for (int i = 0; i < max; i++) {
            // This doubles x and subtracts seed, wrapping on overflow.
            x += x - seed;
            int t = (x + mix) * 903;
            // t ^ t is 0, so mix drops by bitCount(seed) ^ t.
            mix += (t ^ t) - (Integer.bitCount(seed) ^ t);

            for (int k = 0; k < 2; k++) {
                mix += t >> (t & 0x1f);
            }

            int shift = i & 0x1f;
            // The shift is applied before the signed comparison, so mix shifted by the round's low
            // five bits decides the branch.
            if (mix << shift < 25) {
                t = mix * seed;
            } else {
                // mix -= mix + x - r leaves mix equal to r - x, where r is mix rotated right by
                // the round index.
                mix -= mix + x - Integer.rotateRight(mix, shift);
            }

            // Same packing as hashMatrix, with the upper half (rotateLeft(mix, 14) + t) ^ x.
            out.add((long) (Integer.rotateLeft(mix, 14) + t ^ x) << 32 ^ mix & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Counts the first 32 strings under derived keys. Each key is the trimmed string, or "" for a
     * null entry, plus one or two hex digits from the state, and its value is how many inputs
     * produced that key. State carries across entries, so a string's suffix depends on the entries
     * before it.
     */
    public java.util.Map<String, Integer> countStrings(String[] src) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int mix = 258701419;
        int acc = reversed ^ 0xF6B786B;

        int m;
        if (src == null) {
            m = 0;
        } else {
            m = Math.min(src.length, 32);
        }

        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<String, Integer>();

        for (int i = 0; i < m; i++) {
            String s = src[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }

            int count = 1;
            // Starting at 1 and stopping at 0, this loop runs once.
            for (int left = 1; left > 0; left--) {
                // x - x is 0, so the first branch runs whenever x is not 0.
                if (x - x != x) {
                    acc += Integer.lowestOneBit(seed) ^ mix ^ acc << (seed & 0x1f);
                } else {
                    acc -= (mix + left - 1) * 391;
                }
            }

            int t = (mix ^ x) + (acc << (mix & 0x1f));
            int u = t - (t >>> (x & 0x1f) ^ Integer.rotateLeft(x, t & 0x1f));
            for (int j = 0; j < 2; j++) {
                // acc - acc is 0, so w is x. Each pass then adds acc shifted by j, since w ^ w is
                // 0.
                int w = x ^ acc - acc;
                x = w + ((acc << (j & 0x1f)) + (w ^ w));
            }

            mix = u - (x + x ^ (u + u) * 127);
            acc = Integer.rotateLeft(mix, acc & 0x1f) ^ mix * x;
            int high = Integer.highestOneBit(x) ^ mix;
            x += Integer.bitCount(h) ^ acc ^ high;

            String base;
            if (s == null) {
                base = "";
            } else {
                base = s.trim();
            }

            // & 0x1F limits the suffix to 0 to 31, written as "0" to "1f". For example, " ab "
            // with value 26 becomes the key "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(mix, 6) ^ x ^ acc) & 0x1F);
            Integer old = out.get(key);
            // A repeated key raises its stored count by one. put keeps the key's first insertion
            // position in the LinkedHashMap.
            if (old != null) {
                count = 1 + old;
            }

            out.put(key, count);
        }

        return out;
    }

    /**
     * Mixes one int with seed and keeps no state between calls.
     */
    public int mixValue(int in) {
        int h = seed ^ in;
        int acc = 0xF6B7894 ^ Integer.bitCount(h);
        // Reads as (h + acc) ^ (acc << (h & 0x1f)).
        int x = h + acc ^ acc << (h & 0x1f);
        int t = acc - (in * h - ((h | x) ^ h & 0x2B8));

        for (int i = 0; i < 4; i++) {
            // x is reassigned from h and the current t on every pass, so only the last pass's x
            // reaches the return.
            x = h << (t & 0x1f);
            // (t | t) is t, so t grows by its arithmetic shift plus itself with bits 0x2A8
            // cleared.
            t += (t >> (seed & 0x1f)) + ((t | t) ^ t & 0x2A8);
        }

        return Integer.rotateLeft((h ^ t) - (x + x) ^ x, 12) + t ^ h;
    }

    /**
     * Produces min(32, in.length) bytes from state seeded by key ^ seed, and null gives an empty
     * array. Output i is computed from the state after bytes 0 to i.
     */
    public byte[] encryptBytes(byte[] in, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int mix = 258702061;
        int acc = reversed ^ 0xF6B7AED;

        int m;
        if (in == null) {
            m = 0;
        } else {
            m = Math.min(in.length, 32);
        }

        byte[] out = new byte[m];

        for (int i = 0; i < m; i++) {
            // The input byte serves as a shift count, taken from its low five bits after sign
            // extension: byte -1 gives 31.
            int t = acc + (mix >> (in[i] & 0x1f));
            // Reads as (t | seed) ^ (t & 0x10).
            mix = (t | seed) ^ t & 0x10;
            acc = t + (Integer.bitCount(seed) ^ t ^ (mix + seed) * 239);

            for (int j = 0; j < 3; j++) {
                // x + acc wraps, so the comparison is on the wrapped sum.
                if (x + acc > mix) {
                    mix = (acc + acc) * 687;
                } else {
                    acc ^= (mix ^ x) - (seed + x) * 931;
                }
            }

            // The cast keeps the low eight bits of (rotateLeft(mix, 21) + acc) ^ x.
            out[i] = (byte) (Integer.rotateLeft(mix, 21) + acc ^ x);
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |acc| + 1,
     * where acc is the state after that element; null gives an empty array. Factor and divisor are
     * both positive, so each output keeps its input's sign, zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] in) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int mix = 258701716;
        int acc = reversed ^ 0xF6B7994;

        int m;
        if (in == null) {
            m = 0;
        } else {
            m = Math.min(in.length, 32);
        }

        double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            // The (int) cast keeps only the low 32 bits of the double's 64-bit pattern.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int masked = mix & 0x12 ^ (seed | mix);
            int spread;
            // The branch depends on whether rotating acc by the value's low five bits changes it.
            if (Integer.rotateLeft(acc, bits & 0x1f) != acc) {
                acc ^= (acc | masked) ^ acc & 0xB0 ^ (Integer.reverse(x) ^ x);
                spread = Integer.highestOneBit(masked) ^ masked;
            } else {
                spread = (acc ^ bits) - Integer.rotateRight(acc, seed & 0x1f);
            }

            int merged = masked ^ spread;
            int folded = acc ^ merged;
            int product = x * bits ^ folded;
            int reversedAcc = Integer.reverse(acc) ^ product;
            int rotated = Integer.rotateRight(merged, product & 0x1f) ^ reversedAcc;
            mix = ((merged | rotated) ^ rotated & 0x1DD) + folded;
            x = rotated - Integer.rotateRight(rotated, rotated & 0x1f);
            acc -= x - mix - ((seed | mix) ^ mix & 0x178);

            // Converting acc to double before Math.abs avoids Math.abs(Integer.MIN_VALUE) staying
            // negative, so the divisor is at least 1.0. The & 0x7F term is 0 to 127, so the factor
            // is 1.0 to 128.0.
            out[i] = in[i] * (((Integer.rotateLeft(mix, 9) - acc ^ x) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Another splitter that reads the first 64 characters from last to first. A piece ends when
     * bit 2 of (rotateLeft(mix, 8) - acc) ^ x is clear, and the result comes back as an array.
     */
    public String[] splitHashedWords(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int mix = 258701973;
        int acc = reversed ^ 0xF6B7A95;

        if (s == null) {
            s = "";
        }

        int m = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);

            acc -= x >> (x & 0x1f) ^ seed * acc;
            int t = mix - (Integer.lowestOneBit(x) ^ acc ^ acc >>> (seed & 0x1f));
            x = x - ((x + acc) * 429 - (t >>> (acc & 0x1f))) + ((Integer.reverseBytes(acc) ^ acc) + (seed + acc) * 199);

            for (int j = 0; j < 4; j++) {
                // t and x are fixed here, so all four passes give acc the same value t + x.
                acc = t + x;
            }

            // The current character enters the state only through mix here, before the split test.
            mix = t - ((t + ch) * 927 - (x + x) * 713);

            cur.append(ch);

            if (((Integer.rotateLeft(mix, 8) - acc ^ x) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Byte mixer like mixBytes, with acc seeded from the bit count of key ^ seed; null gives an
     * empty array.
     */
    public byte[] mixBytesSeeded(byte[] in, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int mix = 258701519;
        int acc = bits ^ 0xF6B78CF;

        int m;
        if (in == null) {
            m = 0;
        } else {
            m = Math.min(in.length, 32);
        }

        byte[] out = new byte[m];

        for (int i = 0; i < m; i++) {
            byte b = in[i];

            // Inside the loop acc changes only here, by an arithmetic right shift of seed & 0x1f
            // bits per byte. With the initial seed 76145, that is 17 bits.
            acc >>= seed & 0x1f;
            int t = mix ^ (mix + mix ^ (mix + x) * 505);
            x = (x + t) * 901 ^ (t + t) * 819;

            // b is sign-extended, so bytes 0x80 to 0xFF compare as -128 to -1.
            if ((t ^ acc) >= b) {
                int u = Integer.rotateRight(t, acc & 0x1f) - (acc - t);
                t = Integer.rotateLeft(x, seed & 0x1f) + u;
            } else {
                // The x on the right cancels, so this sets x to acc.
                x ^= acc ^ x;
            }

            mix = t + ((acc + acc) * 477 + (Integer.reverse(x) ^ x));

            // The cast keeps the low eight bits of rotateLeft(mix, 30) ^ x ^ acc.
            out[i] = (byte) (Integer.rotateLeft(mix, 30) ^ x ^ acc);
        }

        return out;
    }

    /**
     * Passes in through scrambleInt on a new HashMixer6 and then mixes the returned int with seed.
     * in is replaced by that return value before any other use, so the argument reaches the result
     * only through it.
     */
    public int mixWithSeeder(int in) {
        HashMixer6 m = new HashMixer6();
        in = m.scrambleInt(in);
        int x = seed ^ in;
        int acc = Integer.bitCount(x) ^ 0xF6B77F8;

        int t;
        // x * x wraps, so the first branch is taken whenever the wrapped square differs from in.
        if (x * x != in) {
            t = (258701304 + x) * 559 + (x >> (seed & 0x1f));
        } else {
            t = 0xF6B77F8 ^ (acc + acc) * 311;
        }

        Integer.bitCount(seed);
        int u = Integer.rotateLeft(t, x & 0x1f) + (in + x) * 867 + x;
        // (x | x) is x, so this adds x with bits 0x1BA cleared, minus t ^ u, to t.
        int w = t + (((x | x) ^ x & 0x1BA) - (t ^ u));
        Integer.reverseBytes(u);
        Integer.lowestOneBit(x);

        for (int j = 0; j < 4; j++) {
            // Each pass adds x * w + (seed + w) * 49 to x, wrapping on overflow.
            x += x * w + (seed + w) * 49;
        }

        return Integer.rotateLeft(w, 13) ^ x ^ u;
    }

    /**
     * Same shape as gcdMix: two positive longs built from i, j and state go through Euclid's
     * algorithm, with z taking the role of mix for b.
     */
    public long gcdMixLong(int i, int j) {
        int x = i ^ j ^ seed;
        int reversed = Integer.reverse(x);
        int mix = 258701892;
        int acc = reversed ^ 0xF6B7A44;

        int t = acc + ((0xF6B7A44 ^ x) - (acc - 258701892));

        for (int r = 0; r < 3; r++) {
            // 258701892 * seed wraps, so the branch depends on the wrapped product.
            if (258701892 * seed < t) {
                t += t * x;
            } else {
                t -= seed * 258701892 + ((t | t) ^ t & 0x3C8);
            }
        }

        int u = x - ((t | 0xF6B7A44) ^ t & 0x18 ^ (258701892 + t) * 161);
        int w = u - (258701892 - seed - (t << (u & 0x1f)));

        for (int r = 0; r < 4; r++) {
            if (Integer.rotateLeft(t, seed & 0x1f) < mix) {
                mix ^= (w ^ i) - ((t | i) ^ t & 0x3E0);
            } else {
                w ^= (Integer.bitCount(w) ^ t) - (t >>> (seed & 0x1f));
            }
        }

        int z = mix - (t + i) * 591;

        // As in gcdMix, the longs are at least 1, so the loop ends with b at 0 and a holding their
        // gcd.
        long a = Math.abs((long) i) + (w & 0xFF) + 1L;
        long b = Math.abs((long) j) + (z & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long r = a % b;
            a = b;
            b = r;
        }
        // The int term w ^ (rotateLeft(z, 2) - t) is sign-extended before XOR with a.
        return a ^ (w ^ Integer.rotateLeft(z, 2) - t);
    }

    /**
     * Replaces each of the first 32 inputs with a mixed value and returns those values sorted,
     * ascending or descending as asked. The inputs themselves are not returned, and null gives an
     * empty array.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int mix = 258701243;
        int acc = reversed ^ 0xF6B77BB;

        int m;
        if (in == null) {
            m = 0;
        } else {
            m = Math.min(in.length, 32);
        }

        int[] out = new int[m];

        for (int i = 0; i < m; i++) {
            int v = in[i];

            Integer.rotateLeft(acc, x & 0x1f);
            int t = (x | v) ^ x & 0x2DF ^ Integer.rotateRight(mix, seed & 0x1f);
            x += t - v - t * mix;
            int bits = Integer.bitCount(v) ^ mix;
            int u;
            // bits - x != bits holds exactly when x is not 0.
            if (bits - x != bits) {
                u = bits + ((bits + v) * 945 + (x + v) * 61);
                x += x * mix;
            } else {
                u = bits ^ (x >> (mix & 0x1f)) - (seed + bits) * 969;
            }

            for (int j = 0; j < 3; j++) {
                // lowestOneBit(u) ^ u is u with its lowest set bit cleared.
                if ((Integer.lowestOneBit(u) ^ u) < x) {
                    mix ^= (mix | x) ^ mix & 0x27A;
                } else {
                    x -= seed ^ x;
                }
            }

            acc = u - ((v | mix) ^ mix & 0x1DB);
            // Reads as (rotateLeft(mix, 31) - acc) ^ x.
            out[i] = Integer.rotateLeft(mix, 31) - acc ^ x;
        }

        // insertion sort
        int l = 1;
        // Insertion sort: larger or smaller earlier values shift one slot right until key's place
        // is found. Ascending [3, 1, 2]: key 1 shifts 3 to give [1, 3, 2]; key 2 shifts 3 and
        // stops at 1, giving [1, 2, 3].
        while (l < m) {
            int key = out[l];
            int k = l - 1;

            while (k >= 0) {
                if (descending) {
                    // Strict comparisons stop at equal values, so equal values keep their order
                    // and the scan ends early.
                    if (out[k] < key) {
                        out[k + 1] = out[k];
                    } else {
                        break;
                    }
                } else {
                    if (out[k] > key) {
                        out[k + 1] = out[k];
                    } else {
                        break;
                    }
                }
                k--;
            }
            // k + 1 is the first slot not holding a shifted value; when k reaches -1 it is slot 0.
            out[k + 1] = key;
            l++;
        }

        return out;
    }

    /**
     * Folds up to 16 by 16 cells into mix and acc, reading each row right to left, and packs the
     * state into a long as hashMatrix does. Null rows are skipped. Nothing here assigns x, so it
     * stays equal to seed throughout.
     */
    public long hashMatrixSum(int[][] m) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int mix = 258701958;
        int acc = reversed ^ 0xF6B7A86;

        int rows;
        if (m == null) {
            rows = 0;
        } else {
            rows = Math.min(m.length, 16);
        }

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks each row's capped prefix from its last column to its first.
                int d = acc - m[i][cols - 1 - j];
                acc = (mix << (seed & 0x1f)) - (acc ^ (d ^ (mix ^ seed)) ^ Integer.reverseBytes(mix));
                mix -= acc >>> (x & 0x1f);
                for (int k = 0; k < 4; k++) {
                    // x does not change, so the four passes add 4 * x to acc.
                    acc += x;
                }
            }
        }

        return (long) (Integer.rotateLeft(mix, 2) - acc ^ x) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed, without loops over input and without state kept between calls.
     */
    public int mixIntAlt(int in) {
        int h = seed ^ in;
        int acc = Integer.bitCount(h) ^ 0xF6B7A3A;
        int base = 258701882 + (h + 258701882) * 343;
        int t = base + seed;
        int u = (base + in) * t ^ t - acc;

        // This is (u + acc) & 3; values 2 and 3 take the last branch.
        int k = u + acc & 3;
        if (k == 0) {
            t += Integer.rotateLeft(t, seed & 0x1f);
        } else if (k == 1) {
            u ^= in;
        } else {
            t += (in + acc) * 711 ^ t >>> (t & 0x1f);
        }

        int w = t - ((u << (acc & 0x1f)) + u * u);

        for (int r = 0; r < 4; r++) {
            // Each of the four rounds rebuilds u from acc rotated by u's low five bits, so every
            // round reads the previous u.
            u = (Integer.rotateRight(acc, u & 0x1f) ^ u) - (seed + acc);
        }

        return Integer.rotateLeft(u, 25) + acc ^ w;
    }

    /**
     * Byte mixer seeded by key ^ seed; null gives an empty array.
     */
    public byte[] mixBytesAlt(byte[] in, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int mix = 258701894;
        int acc = reversed ^ 0xF6B7A46;

        int m;
        if (in == null) {
            m = 0;
        } else {
            m = Math.min(in.length, 32);
        }

        byte[] out = new byte[m];

        for (int i = 0; i < m; i++) {
            byte b = in[i];

            int t = mix ^ acc - x + (mix ^ b);
            int u = acc + (acc - seed);
            x ^= x << (t & 0x1f);
            mix = t + (((t | t) ^ t & 0x2A2) - Integer.rotateLeft(u, x & 0x1f));

            // The loop runs once with left 1, so the shift count is 0 and mix is used unshifted.
            for (int left = 1; left > 0; left--) {
                mix += x + x;
                x ^= (mix >> ((left - 1) & 0x1f)) + (Integer.bitCount(u) ^ mix);
            }

            // The byte is sign-extended before XOR with u.
            if ((b ^ u) != x) {
                acc = u - (Integer.rotateLeft(u, x & 0x1f) + (seed + x) * 819);
                mix ^= (acc + acc) * 101;
            } else {
                acc = mix + x ^ ((mix | x) ^ mix & 0x3AF);
            }

            out[i] = (byte) (Integer.rotateLeft(mix, 28) + acc ^ x);
        }

        return out;
    }

    /**
     * Unlike the other splitters, this reads characters forward, so joining the returned pieces
     * gives the first 64 characters of s in their original order. A piece ends when bits 0 and 2
     * of (rotateLeft(mix, 28) - acc) ^ x are both clear.
     */
    public String[] splitMixedAlt(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int mix = 258702088;
        int acc = reversed ^ 0xF6B7B08;

        if (s == null) {
            s = "";
        }

        int m = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);

            acc += Integer.reverseBytes(x) ^ mix ^ ((mix | mix) ^ mix & 0x2AE);

            for (int j = 0; j < 2; j++) {
                // x and seed are fixed in this loop, so mix drops twice by x + seed - (seed ^ x).
                mix -= x + seed - (seed ^ x);
            }

            int t = mix ^ x + ch - (mix >> (mix & 0x1f));
            mix = t + x * t;

            cur.append(ch);

            if (((Integer.rotateLeft(mix, 28) - acc ^ x) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Places the first 32 values, last to first, into buckets 0 to 12, kept in first-use order,
     * storing each as v ^ acc.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupIntsMod13(int[] src) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int mix = 258701664;
        int acc = reversed ^ 0xF6B7960;

        int m;
        if (src == null) {
            m = 0;
        } else {
            m = Math.min(src.length, 32);
        }

        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < m; i++) {
            int v = src[m - 1 - i];

            int t = acc ^ x - mix;
            int twice = mix + mix;
            int offset = x + v;
            // twice is fixed and XOR is applied an odd number of times, so the loop leaves t XORed
            // with twice once.
            for (int j = 0; j < 3; j++) {
                t ^= twice;
            }

            int rotated = Integer.rotateLeft(x, x & 0x1f);
            int u = t - (rotated - (t + seed) * 851);
            mix = (seed + u) * 511;
            int shift = v & 0x1f;
            acc = u + (offset ^ Integer.rotateRight(u, shift)) ^ seed * mix;

            int k = (acc ^ mix) & 3;
            if (k == 0) {
                mix += Integer.rotateRight(x, acc & 0x1f);
            } else if (k == 1) {
                x -= (Integer.reverse(mix) ^ mix) + Integer.rotateRight(x, shift);
            } else {
                acc -= (x + acc) * 73;
            }

            // Masking with Integer.MAX_VALUE before % 13 keeps bucket keys in 0 to 12.
            int b = ((Integer.rotateLeft(mix, 17) ^ x ^ acc) & Integer.MAX_VALUE) % 13;

            java.util.List<Integer> list = out.get(b);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                out.put(b, list);
            }
            list.add(v ^ acc);
        }

        return out;
    }

    /**
     * Byte mixer seeded by key ^ seed; each output byte comes from state after bytes 0 to i, and
     * null gives an empty array.
     */
    public byte[] mixBytesRound(byte[] in, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int mix = 258701402;
        int acc = reversed ^ 0xF6B785A;

        int m;
        if (in == null) {
            m = 0;
        } else {
            m = Math.min(in.length, 32);
        }

        byte[] out = new byte[m];

        for (int i = 0; i < m; i++) {
            byte b = in[i];

            // The switch key is the low two bits of x shifted right, without sign, by seed's low
            // five bits.
            switch (x >>> (seed & 0x1f) & 3) {
                case 0:
                    x ^= mix >> (seed & 0x1f) ^ (mix + mix) * 67;
                    break;

                case 1:
                    acc += x + mix - (Integer.lowestOneBit(mix) ^ mix);
                    break;

                case 2:
                    x ^= acc * x ^ acc - b;
                    break;

                default:
                    acc += seed ^ acc;
            }

            // acc += acc + acc triples acc, wrapping on overflow.
            acc += acc + acc;
            x += (x + b) * 923 + (mix ^ b);

            // Each of the four passes rebuilds x from the byte, mix and acc shifted by t's low
            // five bits.
            for (int j = 0; j < 4; j++) {
                int t = x ^ (mix + b) * 575;
                x = t + (acc >> (t & 0x1f));
            }

            mix -= (x >>> (x & 0x1f)) - (Integer.reverse(seed) ^ acc);

            out[i] = (byte) (Integer.rotateLeft(mix, 18) ^ x ^ acc);
        }

        return out;
    }

    /**
     * Places the first 32 values, last to first, into buckets 0 to 10, kept in first-use order,
     * storing each as v ^ acc.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupIntsMod11(int[] src) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int mix = 258702021;
        int acc = reversed ^ 0xF6B7AC5;

        int m;
        if (src == null) {
            m = 0;
        } else {
            m = Math.min(src.length, 32);
        }

        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < m; i++) {
            int v = src[m - 1 - i];

            int t = x ^ (Integer.bitCount(x) ^ mix);
            x = t - ((t | acc) ^ t & 0x9B);
            acc ^= x * acc + (x + mix) * 189;
            mix += Integer.bitCount(seed) ^ acc;

            for (int j = 0; j < 4; j++) {
                acc ^= x >>> (v & 0x1f);
                x = x - j ^ (acc + mix) * 107;
            }

            // Masking off the sign bit before % 11 keeps bucket keys in 0 to 10.
            int b = ((Integer.rotateLeft(mix, 21) + acc ^ x) & 0x7FFFFFFF) % 11;

            java.util.List<Integer> list = out.get(b);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                out.put(b, list);
            }
            list.add(v ^ acc);
        }

        return out;
    }

    /**
     * Rewrites keys to pfx + key + a hex code of the running state and passes values through
     * String.valueOf. Output keeps src's iteration order, and a later duplicate key replaces an
     * earlier one.
     */
    public java.util.Map<String, String> prefixMapValues(Map<String, String> src, String pfx) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int mix = 258701796;
        int acc = reversed ^ 0xF6B79E4;

        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }

        String p;
        if (pfx == null) {
            p = "";
        } else {
            p = pfx;
        }

        for (java.util.Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());

            acc += Integer.rotateLeft(mix, k.hashCode() & 0x1f);
            mix ^= seed + acc;

            for (int j = 0; j < 3; j++) {
                // Which branch runs depends on whether acc shifted right by mix's low five bits
                // equals 25.
                if (acc >> (mix & 0x1f) == 25) {
                    mix += acc * x;
                } else {
                    // mix >>>= j leaves mix unchanged at j 0, halves it without sign at j 1 and
                    // quarters it at j 2.
                    mix >>>= j & 0x1f;
                }
            }

            // x -= seed + x + s leaves x equal to -seed - s, where s is x shifted right without
            // sign by its own low five bits.
            x -= seed + x + (x >>> (x & 0x1f));

            String nv = String.valueOf(e.getValue());

            int code = Integer.rotateLeft(mix, 16) + acc ^ x;
            out.put(p + k + Integer.toHexString(code), nv);
        }

        return out;
    }

}
