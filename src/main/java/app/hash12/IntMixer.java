/*
 * Deterministic scrambling utilities turn strings, int and long arrays, small int matrices, maps,
 * doubles and single ints into hashes, scrambled copies, printable digests, chunk lists, counts
 * and buckets, all driven by the public seed field. Each method copies seed into local words
 * (commonly state, h and acc, or x, y and z) alongside fixed constants. It folds every input
 * element into them with shifts, rotations, wrapping multiplies and XORs, then either emits a
 * per-element output or packs the final words into one result. Methods share no state apart from
 * reading seed, write no field and no argument, and can be called in any order. Null inputs act as
 * empty; strings stop at 64 characters, arrays at 32 elements and matrices at 16 by 16, while maps
 * are read in full.
 */
package app.hash12;

import scrambling.HashMixer22;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over strings, arrays and maps, keyed by {@link #seed}.
 * Inputs are truncated to fixed maximum lengths before mixing.
 */
public final class IntMixer {

    /**
     * Read by every method, both to start its local words and repeatedly while mixing; being
     * public and non-final, any assignment here changes every later output of this instance.
     */
    public int seed = 973073;
    public final long salt;

    /**
     * Takes no arguments, so every new instance starts with the same seed and salt and returns the
     * same outputs as any other until its seed is reassigned.
     */
    public IntMixer() {
        this.salt = 800938558L;
    }

    /**
     * Returns one character for each of the first min(length, 64) characters, visiting them from
     * position n-1 back to 0, so "ab" feeds 'b' and then 'a'. A null string behaves like an empty
     * one and yields an empty string; state carries each character into every later output
     * character.
     */
    public String encodeText(String s) {
        int state = this.seed;
        // mix begins as the constant XORed with the seed's set-bit count and is rewritten on every
        // step, feeding the next x.
        int mix = 0x2FBD5B70 ^ Integer.bitCount(state);
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int x = state + ((state << (state & 0x1f)) + (mix + state));
            int y = (this.seed + x) * 947;
            // Since & binds tighter than ^, this is (x | y) ^ (x & 0x296) ^ y; rotating by 0
            // leaves y as it is.
            mix = (x | y) ^ x & 0x296 ^ Integer.rotateRight(y, 0);
            int z = x * mix + (Integer.lowestOneBit(y) ^ y) + (y + mix) ^ (y ^ y) - (y ^ mix);
            // The input character enters only here: + binds tighter than ^, so this computes z ^
            // (ch + z).
            state = z ^ ch + z;
            // Masking to six bits and adding 32 keeps every output character in the printable
            // range 32 to 95.
            sb.append((char) (((Integer.rotateLeft(y, 29) ^ state ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps one int to another through four conditional rounds, a closed-form combine and a final
     * branch; the same seed and value always give the same result.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x2FBD5B32;
        for (int k = 0; k < 4; k++) {
            // In the first round y still equals reverseBytes(x) ^ the constant, so this test
            // compares reverseBytes(seed ^ value) with 0; once the first branch runs, y is
            // replaced and later rounds test the new y against k.
            if ((0x2FBD5B32 ^ y) > k)
                y = x - value - (x + value) * 659;
            else
                x -= 800938802 >>> (x & 0x1f) ^ (x ^ k);
        }
        // Under wrapping int arithmetic this equals seed + (x ^ y).
        int z = x - (x - seed - (x ^ y));
        int w = y ^ Integer.rotateLeft(z, y & 0x1f) + (800938802 - value);
        int u = 800938802 - (w << (seed & 0x1f));
        int r;
        // The shift applies before the comparison, and >> keeps z's sign.
        if (z >> (z & 0x1f) >= value) {
            w += u ^ w;
            r = z - ((u << (u & 0x1f)) + (Integer.lowestOneBit(u) ^ u));
        } else {
            r = z ^ w + z;
        }
        // Evaluated as (rotateLeft(u, 3) + w) ^ r.
        return Integer.rotateLeft(u, 3) + w ^ r;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each into a 64-bit result; null rows are skipped, a
     * null matrix hashes as empty, and cells past row or column 15 are ignored. state, h and acc
     * carry across rows, so row order matters.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 800939303;
        int acc = bitCount ^ 0x2FBD5D27;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left within the truncated width: a row of length 20
                // gives cols = 16 and reads indices 15 down to 0, never 16 to 19.
                int v = m[i][cols - 1 - j];
                int shifted = acc >> (state & 0x1f);
                int hShift = h & 0x1f;
                int vShift = v & 0x1f;
                int x = h << hShift ^ Integer.rotateLeft(shifted, this.seed & 0x1f);
                int square = h * h;
                int curSeed = this.seed;
                int y = x + (square ^ x * curSeed);
                // The cell value decides the branch, so both the next state and whether h is
                // rewritten depend on v.
                if (Integer.rotateLeft(y, curSeed & 0x1f) <= v) {
                    state = y ^ (y >> vShift) - square;
                    h = Integer.rotateLeft(shifted, hShift) - (h + this.seed);
                } else {
                    state = y - (h >>> hShift ^ (Integer.lowestOneBit(this.seed) ^ h));
                }
                acc = shifted + v * h;
                // state ^ state is zero, so h becomes h ^ (h + state).
                h ^= h + state ^ (state ^ state);
            }
        }
        // The high word is rotateLeft(h, 15) ^ state ^ acc and the low word is h; masking h with
        // 0xFFFFFFFFL stops its sign extension from flipping the high word.
        return (long) (Integer.rotateLeft(h, 15) ^ state ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed string plus a one or two
     * digit hex suffix from the running mix. Equal inputs at different positions may land on
     * different keys, and different inputs may share one, as "a1"+"0" and "a"+"10" both give
     * "a10". Null elements count as empty strings, keys stay in first-seen order and the counts
     * sum to the number of strings read.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 800939066;
        int acc = reverse ^ 0x2FBD5C3A;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // The hash comes from the untrimmed string, so " a" and "a" mix differently even
            // though both keys start with "a".
            int hash = (s == null) ? 0 : s.hashCode();
            int[] tmp = new int[2];
            int curSeed = this.seed;
            int x = state & 0x22A ^ (state | curSeed);
            tmp[0] = (x + x) * 249;
            tmp[1] = (curSeed + x) * 179;
            for (int j = 0; j < tmp.length; j++)
                x += x - tmp[j] - h * x;
            // Runs once with k = 1, so k - 1 is 0 in the body.
            for (int k = 1; k > 0; k--) {
                acc -= (Integer.reverseBytes(h) ^ x) + ((h | hash) ^ h & 0x10E);
                x ^= (h | (k - 1)) ^ h & 0x208;
            }
            h = ((acc | hash) ^ acc & 0x326) + (h >> (this.seed & 0x1F));
            acc ^= Integer.rotateRight(h, hash & 0x1f) - Integer.rotateLeft(acc, acc & 0x1f);
            state = h ^ hash;
            String key = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 1) - acc ^ state) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }


    /**
     * Sorts up to 32 values into buckets 0 to 3, walking from index n-1 down to 0, and stores each
     * value XORed with the current acc rather than the value itself. Only buckets that receive a
     * value appear, in first-seen order.
     */
    public Map<Integer,List<Integer>> groupByBucket(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 800939026;
        int acc = bitCount ^ 0x2FBD5C12;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int x = state + state * v;
            state = (x ^ Integer.rotateRight(x, v & 0x1f)) - (acc + h);
            for (int k = 0; k < 2; k++) {
                state ^= Integer.rotateRight(h, h & 0x1f);
                // state - state is zero, so this sets h to acc: h - (h - acc) equals acc.
                h -= h - acc + (state - state);
            }
            acc -= (acc ^ h) + (state ^ acc);
            // Clearing the sign bit keeps the remainder non-negative, so b is always 0 to 3; a
            // negative dividend would otherwise give a negative bucket.
            int b = ((Integer.rotateLeft(h, 10) - acc ^ state) & 0x7FFFFFFF) % 4;
            g.computeIfAbsent(b, key -> new ArrayList<>())
                    .add(v ^ acc);
        }
        return g;
    }

    /**
     * Produces one output byte per input byte for the first up to 32 bytes; key and seed together
     * start x, and h, acc and x carry from byte to byte, so each output byte is computed from
     * state left by every earlier byte.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int h = 800938961;
        int acc = reverse ^ 0x2FBD5BD1;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int k = 0; k < n; k++) {
            // Java bytes are signed, so b is -128 to 127 and is sign-extended when mixed into int
            // arithmetic.
            byte b = in[k];
            Integer.lowestOneBit(acc);
            for (int j = 0; j < 2; j++) {
                h = Integer.rotateRight(h, seed & 0x1f) + (acc ^ x);
            }
            h -= x - b;
            int t = acc - b + h * h;
            acc ^= acc * h + (t - seed);
            x = t ^ (Integer.reverseBytes(h) ^ acc);
            // The cast keeps only the low 8 bits of (rotateLeft(h, 21) + acc) ^ x.
            out[k] = (byte) (Integer.rotateLeft(h, 21) + acc ^ x);
        }
        return out;
    }

    /**
     * Mixes up to 32 values into new ints and returns those mixed values sorted ascending, or
     * descending when the flag is set; the input values themselves are not returned and result
     * positions no longer match input positions.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 800939336;
        int acc = reverse ^ 0x2FBD5D48;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Each of four rounds compares lowestOneBit(acc) ^ state with 14: the first branch
            // lowers acc using v's highest set bit, the other grows state from h and acc.
            for (int k = 0; k < 4; k++)
                if ((Integer.lowestOneBit(acc) ^ state) < 14) acc -= Integer.highestOneBit(v) ^ h;
                else state += h * h + ((h | acc) ^ h & 0x254);

            int m;
            // The unsigned shift result is compared as signed: with acc = -8 the shift is 24 and
            // -8 >>> 24 is 255, which exceeds -8 and takes the first branch; when acc's low five
            // bits are zero the shift does nothing and the else branch runs.
            if (acc >>> (acc & 0x1f) > acc) {
                m = (h + (Integer.reverseBytes(state) ^ state ^ (Integer.highestOneBit(this.seed) ^ state))) * acc
                        ^ (state + v) * 499;
            } else {
                m = h ^ state * acc - (h << (this.seed & 0x1f));
            }

            int d = acc ^ state - v;
            acc = d ^ (m + d) * 993;
            h = Integer.rotateRight(m, v & 0x1f);
            r[i] = Integer.rotateLeft(h, 13) - acc ^ state;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            // idx tracks the smallest (or largest) remaining value; the strict comparison keeps
            // the earliest of equal values, and n of at most 32 keeps the quadratic scan small.
            int idx = i;
            for (int j = i + 1; j < n; j++)
                if (descending ? r[j] > r[idx] : r[j] < r[idx]) idx = j;
            int t = r[i];
            r[i] = r[idx];
            r[idx] = t;
        }
        return r;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash whose low word is the final h and whose high word
     * is (rotateLeft(h, 11) - acc) ^ state.
     */
    public long hashLongs(long[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 800939175;
        int acc = reverseBytes ^ 0x2FBD5CA7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = arr[i];
            // Each long is reduced to an int by XORing its halves: 0x0000000100000002L gives 1 ^ 2
            // = 3.
            int v = (int) (lv ^ lv >>> 32);
            // Runs once with k = 1, so k - 1 is 0.
            for (int k = 1; k > 0; k--) {
                h ^= state - acc - (state + h) * 171;
                state -= acc - (k - 1) - (state - h);
            }
            h += ((this.seed | state) ^ state & 0x2D0) + (h + acc);
            for (int k = 0; k < 2; k++) {
                int curSeed = this.seed;
                state = (acc ^ curSeed) - (state + v) * 997;
                acc = (h >>> (curSeed & 0x1f)) - ((acc | state) ^ state & 0x1C6);
            }
            state = (v + h) * 793;
            acc ^= Integer.lowestOneBit(this.seed);
        }
        return (long) (Integer.rotateLeft(h, 11) - acc ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Emits one printable character for each of the first up to 64 characters, read in order.
     */
    public String digestText(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 800939131;
        int acc = reverseBytes ^ 0x2FBD5C7B;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each character matter, so 'A' (65), 'a' (97) and '!' (33)
            // all give c = 1 and produce identical output.
            int c = t.charAt(i) & 31;
            int z = h ^ this.seed ^ h >>> c;
            // acc - acc is zero, so this sets acc to z.
            acc ^= acc - acc + (acc ^ z);
            for (int k = 2; k > 0 ; k--) {
                int y = z ^ Integer.rotateLeft(z, state & 0x1f) - Integer.rotateRight(acc, c);
                z = y - (y * k - (this.seed + state));
            }
            h = z ^ Integer.rotateRight(state, z & 0x1f);
            for (int k = 3; k > 0 ; k--) {
                // h does not change inside this loop, so all three rounds take the same branch:
                // either acc or state is updated three times.
                if (Integer.rotateLeft(h, h & 0x1f) >= h) {
                    int curSeed = this.seed;
                    acc ^= (curSeed | h) ^ h & 0x176 ^ (acc + curSeed) * 107;
                } else {
                    state ^= acc + h;
                }
            }
            // Output characters stay within 32 to 95.
            sb.append((char) (((Integer.rotateLeft(h, 10) + acc ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 by 16 cells in row-major order, skipping null rows, into a 64-bit value
     * whose low word is h.
     */
    public long checksumMatrix(int[][] m) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 800938880;
        int acc = reverse ^ 0x2FBD5B80;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int x = h * state + acc;
                state ^= this.seed ^ h;
                for (int k = 2; k > 0; k--) {
                    // Doubling twice multiplies state by 4 per cell, with wraparound.
                    state += state;
                    h -= (h | x) ^ h & 0x304;
                }
                int curSeed = this.seed;
                // x ^ x is zero, so y is x ^ (v * x) ^ (state * curSeed - (state + h) * 723); the
                // cell value enters the mix only here.
                int y = x ^ v * x + (x ^ x) ^ state * curSeed - (state + h) * 723;
                // In wrapping arithmetic this is y * (1 - curSeed).
                acc = y - curSeed * y;
            }
        }
        return (long) (Integer.rotateLeft(h, 21) + acc ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 ints to the same number of outputs, each drawn from the chain of h, acc and
     * state left by earlier elements.
     */
    public int[] mixInts(int[] in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 800938867;
        int acc = reverse ^ 0x2FBD5B73;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Left uninitialised; the do-while body always runs at least once, so curSeed is
            // definitely assigned before its use below.
            int curSeed;
            int rounds = 4;
            // Runs four times: rounds goes 4, 3, 2, 1, and the pre-decrement stops the loop when
            // it reaches 0.
            do {
                int sum = h + acc;
                curSeed = this.seed;
                h = (h & 0x9F ^ (h | curSeed) ^ sum) - (state * acc + (acc + state));
            } while (--rounds > 0);
            // acc ^ acc is zero, so x is h.
            int x = h ^ (acc ^ acc);
            h = x + (x - curSeed);
            int y = acc - (Integer.rotateLeft(acc, curSeed & 0x1f) - (h >> (this.seed & 0x1f)));
            // Masking with 3 gives 0 to 3, so default handles the value 3.
            switch ((Integer.reverse(y) ^ h) & 3) {
                case 0 -> state -= (this.seed + y) * 681;
                case 1 -> {
                    int s = this.seed;
                    h ^= (s + h) * 593 ^ y << (s & 0x1f);
                }
                case 2 -> state ^= state - v ^ state >> (state & 0x1f);
                default -> y -= v * h + ((state | y) ^ state & 0x36E);
            }
            int s = this.seed;
            acc = y + (h * s + (s + h) * 473);
            out[i] = Integer.rotateLeft(h, 4) + acc ^ state;
        }
        return out;
    }

    /**
     * Copies every entry of the input map, without truncation, into a new LinkedHashMap in the
     * input's iteration order, renaming each key to prefix + key + hex of the running mix. Null
     * keys and values become "null" through String.valueOf, a null prefix becomes empty and a null
     * map gives an empty map. Two entries that produce the same new key leave only the later
     * value.
     */
    public Map<String, String> prefixMap(Map<String, String> in, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 800939253;
        int acc = reverse ^ 0x2FBD5CF5;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // (h | h) ^ h & 0x241 is h ^ (h & 0x241), which is h with the bits of 0x241 cleared.
            h -= (acc ^ hash) - ((h | h) ^ h & 0x241);
            int x = state + h * acc;
            for (int q = 4; q > 0 ; q--) {
                int curSeed = this.seed;
                // Tests whether XORing in the seed leaves x at least as large, signed; each of the
                // four rounds rechecks because x or acc has changed.
                if ((x ^ curSeed) >= x) {
                    x -= (x + hash) * 179;
                } else {
                    acc -= (curSeed + x) * 155 ^ acc >> (h & 0x1f);
                }
            }
            int[] tmp = new int[2];
            // Always 0, so the first round adds reverseBytes(0), which is 0, giving (x ^ h) + x.
            tmp[0] = h - h;
            tmp[1] = (x + hash) * 771;
            for (int q = 0; q < tmp.length; q++) {
                x = (x ^ h) + (Integer.reverseBytes(tmp[q]) ^ x);
            }
            state = x * hash;
            // toHexString prints the int unsigned, so the suffix is 1 to 8 lowercase hex digits.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(h, 31) ^ state ^ acc);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles: each output is in[i] * (scale + 1) / (|z| + 1), with scale 0 to
     * 127, so the multiplier is 1 to 128 and the divisor at least 1. Both are positive, so each
     * output keeps its input's sign, zeros stay zero, infinities stay infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] in) {
        int state = this.seed;
        Integer.bitCount(state);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int h = 800938614;
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern.
            int v = (int) Double.doubleToLongBits(in[i]);
            int z = state ^ v;
            // z is state ^ v, so v ^ z is just state; the branch depends on state's low two bits
            // and not on the value.
            switch ((v ^ z) & 3) {
                case 0 -> z = Integer.rotateLeft(h, h & 0x1f) +
                        ((state | state) ^ state & 0x67);
                case 1 -> z += this.seed ^ h;
                case 2 -> state = (h + state) - (state ^ Integer.reverseBytes(this.seed));
                default -> state = (Integer.reverse(h) ^ state) - state * this.seed;
            }
            h -= (state + state) * 381 ^ (Integer.highestOneBit(this.seed) ^ state);
            int scale = (Integer.rotateLeft(h, 18) + z ^ state) & 0x7F;
            // Converting to double before Math.abs means z = Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative int.
            out[i] = in[i] * (scale + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and the mixed words, runs Euclid's algorithm on them,
     * and XORs their greatest common divisor with a final mixed int.
     */
    public long mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x2FBD5D33 ^ Integer.bitCount(x);
        // (x | x) ^ x & 0x3A6 is x with the bits of 0x3A6 cleared; the second term is (x | a) ^ (x
        // & 0x345).
        int z = ((x | x) ^ x & 0x3A6) + ((x | a) ^ x & 0x345);
        int u = seed + y;
        int v = z * y;
        int s = x + (u + v);
        int t = y + (Integer.rotateRight(z, y & 31) + v);
        int w = Integer.rotateLeft(z, a & 31);
        if (t >= s) {
            w ^= t * s;
        } else {
            t ^= Integer.highestOneBit(seed);
        }
        if ((s ^ a) > t) {
            w = w ^ (t >> (w & 31)) - (Integer.reverseBytes(a) ^ t) ^ seed * t;
        } else {
            int curSeed = seed;
            w = w + ((s << (curSeed & 31)) + (curSeed + w) * 461);
        }
        // Working in long keeps Math.abs of Integer.MIN_VALUE positive (2147483648), so p and q
        // both start at 1 or more and the loop never divides by zero.
        long p = (Math.abs((long) a) + (s & 255) + 1L);
        long q = (Math.abs((long) b) + (w & 255) + 1L);
        // Euclid's loop: for p = 12, q = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving the
        // GCD 6 in p.
        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        int r = s ^ Integer.rotateLeft(w, 22) - t;
        // r is sign-extended to long, so a negative r sets all 32 high bits of the result.
        return p ^ r;
    }

    /**
     * Returns one printable character (32 to 95) for each of the first up to 64 positions, driven
     * by state, acc and h carried from step to step.
     */
    public String checksumText(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 800939481;
        int acc = bitCount ^ 0x2FBD5DD9;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);
            int x = h + Integer.rotateRight(acc, state & 0x1f);
            int y = x - (acc ^ x);
            // acc ^ acc is zero, so this adds state * acc to state.
            state += state * acc ^ (acc ^ acc);
            for (int k = 4; k > 0; k--) {
                acc = Integer.highestOneBit(y) ^ state;
            }
            for (int k = 3; k > 0; k--) {
                if ((acc + k) * 865 == 0x11) {
                    acc = y + acc - (Integer.reverseBytes(acc) ^ y);
                } else {
                    acc -= state - this.seed;
                }
            }
            h = y - (Integer.rotateRight(acc, this.seed & 0x1f) - (y >> (y & 0x1f)));
            sb.append((char) (((Integer.rotateLeft(h, 22) ^ state ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales up to 32 doubles by (scale + 1) / (|acc| + 1), where scale is 0 to 127 from the mixed
     * words; the factor is positive, so signs, zeros and NaN carry through.
     */
    public double[] transformDoubles(double[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 800939008;
        int acc = reverseBytes ^ 0x2FBD5C00;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mix.
            int v = (int) Double.doubleToLongBits(in[i]);
            int x = h + (acc + v) * 499;
            acc ^= ((x | acc) ^ x & 0x331) - (x + acc) * 797;
            int y = x + x ^ this.seed + acc;
            // Four rounds fold v into acc and grow state; k also enters state, so the rounds do
            // not simply repeat.
            for (int k = 4; k > 0; k--) {
                acc -= (Integer.reverse(this.seed) ^ acc) + acc * v;
                state = (state + state) * 577 - (acc + k);
            }
            h = y ^ Integer.rotateLeft(y, state & 0x1f);
            switch (h * state & 3) {
                case 0 -> state ^= acc - acc;
                case 1 -> acc ^= this.seed + h + (state >>> (h & 0x1f));
                case 2 -> h = acc - v;
                case 3 -> h += state + acc ^ (Integer.reverse(h) ^ h);
                default -> state -= state + h + (Integer.reverseBytes(state) ^ state);
            }

            int scale = (Integer.rotateLeft(h, 14) - acc ^ state) & 0x7F;
            // Casting acc to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE.
            out[i] = in[i] * (scale + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first up to 64 characters into consecutive chunks, in order; a chunk closes after
     * a character whenever three mixed bits are all zero. Joining the chunks gives back the
     * truncated text, no chunk is empty, and a null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 800938866;
        int acc = reverse ^ 0x2FBD5B72;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int x = state ^ (Integer.lowestOneBit(h) ^ acc);
            int y = h * acc;
            h += y ^ y;
            state = x ^ ((x | h) ^ x & 0x2B9);
            for (int k = 1; k > 0; k--) {
                acc -= state ^ h;
                state = ((state | acc) ^ state & 0x2DB) - (state & 0x13C ^ (this.seed | state));
            }
            sb.append(c);
            // b is 0 to 7 and only 0 ends the current chunk.
            int b = (Integer.rotateLeft(h, 13) ^ state ^ acc) & 7;
            if (b == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes trailing characters that no zero closed; the length check keeps an empty chunk
        // out.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a one or two digit hex
     * suffix, like countStrings but from a different mix; null elements count as empty strings.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int h = 800939057;
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hash = (s == null) ? 0 : s.hashCode();
            int curSeed = this.seed;
            h = h - ((state << (curSeed & 0x1f)) - h * h) ^ ((curSeed | state) ^ state & 0x1FE);
            // Always 0.
            int z = state - state;
            for (int k = 0; k < 3; k++) {
                // Only the highest set bit of the hash enters the mix, so hashes 5 and 6 (both 4)
                // affect state identically, and any negative hash gives 0x80000000.
                int y = state ^ Integer.highestOneBit(hash);
                state = y ^ (Integer.rotateRight(z, z & 31) ^ (Integer.reverseBytes(y) ^ y));
            }
            int w = z + (Integer.reverseBytes(this.seed) ^ h);
            String key = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 11) ^ state ^ w) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Mixes one int in a fixed sequence: the low two bits of a rotated acc pick one of four
     * adjustments to h or v2, then x and b combine into the result.
     */
    public int mixSingle(int value) {
        int v1 = seed ^ value;
        int reverse = Integer.reverse(v1);
        int h = 800938678;
        int acc = reverse ^ 0x2FBD5AB6;
        // Precedence makes this v1 ^ (acc * value + ((seed | 0x2FBD5AB6) ^ 0x96)).
        int v2 = v1 ^ acc * value + ((seed | 0x2FBD5AB6) ^ 0x96);
        int shift = value & 31;
        int rotated = Integer.rotateRight(acc, shift);
        int rounds = 3;
        // rotated & 3 is 0 to 3; case 2 leaves h and v2 unchanged.
        switch (rotated & 3) {
            case 0 -> h = Integer.rotateLeft(800938678, v2 & 31);
            case 1 -> v2 ^= v2 >> (v2 & 31);
            case 2 -> {
            }
            case 3 -> {
                int t = acc ^ v2;
                // t ^ t is zero, so h is reset to its starting constant.
                h = 800938678 + (t ^ t);
            }
            default -> v2 ^= seed + 800938678;
        }
        while (--rounds > 0) {
        }
        int x = h + (seed ^ h);
        // shift is value's low five bits, so v2 is shifted arithmetically by 0 to 31.
        int b = (v2 >> shift) + (Integer.lowestOneBit(value) ^ v2);
        return Integer.rotateLeft(x, 27) - b ^ v2;
    }

    /**
     * Hashes up to 16 by 16 cells row by row, skipping null rows, into a 64-bit value whose low
     * word is h.
     */
    public long hashNested(int[][] m) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 800939030;
        int acc = reverseBytes ^ 0x2FBD5C16;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                for (int k = 4; k > 0; k--) {
                    int s = this.seed;
                    // Wrapping subtraction changes h exactly when s is nonzero, so with a nonzero
                    // seed all four rounds reassign acc.
                    if (h - s != h) {
                        acc = acc & 0xF7 ^ (acc | s) ^ s + h;
                    } else {
                        Integer.rotateRight(acc, (k - 1) & 31);
                    }
                }
                int x = h ^ (acc + h) * 33;
                int y = x - acc;
                int curSeed = this.seed;
                // Compares (x | seed) ^ (x & 0x1D9) with x; the outcome decides whether v enters y
                // here or acc is reduced instead.
                if (((x | curSeed) ^ x & 0x1D9) == x) {
                    x += curSeed;
                    y ^= (x + curSeed) * 447 - (acc ^ v);
                } else {
                    acc -= y + acc;
                }
                state = (y ^ acc + y) + (curSeed + acc) * 169;
                // v enters again through (v | state) ^ (state & 0x193), so every cell affects the
                // next h.
                h = x + acc ^ ((v | state) ^ state & 0x193);
            }
        }
        return (long) (Integer.rotateLeft(h, 17) - acc ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Runs a mixed sequence over up to 32 elements and returns the last index whose mixed value q
     * equals target, or -1 if none match or the array is null or empty; q is compared, not arr[i].
     */
    public int findIndex(int[] arr, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int y = 800939329;
        int z = reverse ^ 0x2FBD5D41;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = x + (Integer.rotateLeft(y, seed & 31) - (Integer.reverse(v) ^ x));
            int u;
            // w * w wraps, so it can be negative and fail this test even for large w.
            if (w * w >= v) {
                u = y + (Integer.rotateRight(y, y & 31) - (z + z));
                w += w - seed ^ Integer.rotateRight(w, z & 31);
            } else {
                u = y + (y >>> (v & 31) ^ (Integer.reverseBytes(z) ^ y));
            }
            y = u + z;
            int t = w ^ Integer.rotateRight(z, w & 31);
            z -= t - z;
            x = t ^ (y << (seed & 31) ^ (Integer.lowestOneBit(z) ^ t));
            int q = Integer.rotateLeft(y, 3) - z ^ x;
            // Later matches overwrite earlier ones, so the last matching index wins.
            if (q == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps up to 32 ints to new ints through a switch on x * state and four multiplicative rounds;
     * h, acc and state carry on to the next element.
     */
    public int[] mixArray(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 800939544;
        int acc = bitCount ^ 0x2FBD5E18;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = acc & 31;
            // When acc's low five bits are 0, both terms equal acc and x is just h.
            int x = h - ((acc << shift) - Integer.rotateLeft(acc, shift));
            switch (x * state & 3) {
                case 0 -> x ^= state + acc - (acc >> (state & 31));
                // Case 1 changes acc instead of x, so this element's x stays as computed above.
                case 1 -> acc ^= acc >>> (v & 31);
                case 2 -> x ^= (v | x) ^ x & 0xB9;
                case 3 -> x ^= Integer.reverse(state) ^ acc;
                default -> x -= state - this.seed;
            }
            for (int k = 0; k < 4; k++) {
                // Each of four rounds sets state to state * x ^ (seed ^ state), folding x in four
                // times.
                state = state * x ^ (this.seed ^ state);
            }
            h = x ^ this.seed + state - (x + acc);
            state ^= h;
            r[i] = Integer.rotateLeft(h, 10) ^ state ^ acc;
        }
        return r;
    }

    /**
     * Passes value first through scrambleIntAlt on a new HashMixer22 created on every call, then
     * mixes that result with seed.
     */
    public int scrambleValue(int value) {
        int v = new HashMixer22().scrambleIntAlt(value);
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x2FBD5D5D;
        // z depends only on x, that is on seed and the pre-scrambled value.
        int z = 800939357 - (800939357 + x) * 383;
        int w = x + (Integer.highestOneBit(x) ^ z);
        int u = w - (seed * z + (y + w) * 631);
        // Evaluated as (highestOneBit(v) ^ u) >= 27, a signed comparison.
        if ((Integer.highestOneBit(v) ^ u) >= 27) {
            u = (z + v) * 547 ^ z - v;
        } else {
            y -= z ^ y;
        }
        int t = y - v;
        int r = u + (Integer.reverseBytes(seed) ^ t);
        return Integer.rotateLeft(z, 12) ^ r ^ t;
    }

    /**
     * Splits the first up to 64 characters into chunks while reading them from last to first, so
     * for "abc" the builder receives 'c', 'b', 'a': chunks and the characters within them come out
     * reversed. The returned list has no empty chunks and is empty for null or empty input.
     */
    public List<String> splitWords(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 800939489;
        int acc = reverse ^ 0x2FBD5DE1;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            acc -= state - state;
            int x = state + (state + h);
            if ((x - x) <= 4) {
                int y = acc - ((h | c) ^ h & 0x2B1);
                acc = y ^ ((y + h) * 85 ^ x >>> (y & 31));
            } else {
                h ^= x + c ^ (Integer.bitCount(c) ^ h);
            }
            state = x ^ acc >>> (c & 31);
            sb.append(c);
            // & 4 leaves 0 or 4, so a chunk ends after a character exactly when bit 2 of the mixed
            // value is clear.
            int w = (Integer.rotateLeft(h, 9) - acc ^ state) & 4;
            if (w == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Groups up to 32 values into buckets 0 to 9 held in a TreeMap, so bucket keys iterate in
     * ascending order regardless of arrival; each stored entry is v ^ h, using the h just computed
     * for it.
     */
    public Map<Integer, List<Integer>> groupByTreeBucket(int[] arr) {
        int state = this.seed;
        int h = 0x2FBD5B4B ^ Integer.bitCount(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = (h | v) ^ h & 0x16B;
            int y = h ^ h * v;
            for (int k = 4; k > 0; k--) {
                // highestOneBit(k) for k = 4, 3, 2, 1 is 4, 2, 2, 1.
                if ((Integer.highestOneBit(k) ^ x) >= k) {
                    x -= y >>> (v & 31) ^ y << (x & 31);
                } else {
                    x = y + y - (x ^ Integer.bitCount(y));
                }
            }
            h = y ^ state + v;
            // The sign bit is cleared before % 10 so the bucket is never negative.
            int b = ((Integer.rotateLeft(x, 20) - h ^ state) & 0x7FFFFFFF) % 10;
            g.computeIfAbsent(b, key -> new ArrayList<>())
                    .add(v ^ h);
        }
        return g;
    }

    /**
     * Hashes the first up to 64 characters, read from last to first, into one int, with key and
     * seed together starting x.
     */
    public int hashStringSeeded(String s, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int y = 800939438;
        int z = reverse ^ 0x2FBD5DAE;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int j = 0; j < n; j++) {
            char c = t.charAt(n - 1 - j);
            int w = y + y;
            for (int k = 0; k < 4; k++) {
                int curSeed = this.seed;
                if ((z ^ curSeed) >= 15) {
                    // Reads as (x - z) ^ (z - z), which is x - z.
                    w = x - z ^ z - z;
                } else {
                    w += (w << (k & 31)) + (Integer.highestOneBit(curSeed) ^ x);
                }
            }
            // w + z wraps, so large positive sums can turn negative and pass this test.
            if (w + z < 6) {
                int curSeed = this.seed;
                z += (z ^ x) + ((z | curSeed) ^ z & 0xA7);
                w ^= x - curSeed;
            } else {
                x += z * c ^ (Integer.reverse(x) ^ z);
            }
            z += (w + c) * 813 - (Integer.highestOneBit(z) ^ z);
            y = (x >> (z & 31)) + (z ^ x);
        }
        return Integer.rotateLeft(y, 24) - z ^ x;
    }

    /**
     * Renames every entry key, without truncation, to prefix + key + hex of the mix; y and z carry
     * across entries, so each suffix also depends on earlier keys. Values and null keys become
     * strings through String.valueOf, and a repeated new key keeps the later value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int bitCount = Integer.bitCount(this.seed);
        int y = 800939044;
        int z = bitCount ^ 0x2FBD5C24;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Four words derived from z, x and y, folded into z in order just below.
            int[] m = new int[4];
            int curSeed = this.seed;
            int x = (z + curSeed) * 581 + (z - y);
            m[0] = z ^ x;
            m[1] = x ^ y;
            m[2] = (z | x) ^ z & 0x2AA;
            m[3] = x - curSeed;
            for (int q = 0; q < 4; q++)
                z ^= z - m[q];
            int u = y - (((x | x) ^ x & 0x39C) - (Integer.lowestOneBit(y) ^ z));
            int w = u + (u * z - ((x | h) ^ x & 0xB3));
            y = w ^ ((this.seed | w) ^ w & 0x279);
            // Equals z * (1 - h) under wrapping, carrying this key's hash into the next entry's
            // mix.
            z -= h * z;
            // toHexString prints the mixed int unsigned, giving 1 to 8 hex digits.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 2) - z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first up to 32 bytes, with key and seed together
     * starting x; y and z carry between bytes.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int y = 800939147;
        int z = reverse ^ 0x2FBD5C8B;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte b = in[k];
            int curSeed = this.seed;
            int u = y ^ ((y | curSeed) ^ y & 0x194) + (z >>> (x & 31));
            int w = u - ((curSeed + x) * 13 + u * b);
            for (int q = 4; q > 0; q--) {
                // Each round either moves z by terms built from w, x and b, or, when z equals 2 *
                // w under wrapping, adjusts w by the round number q instead.
                if ((w + w) != z) {
                    z += (Integer.highestOneBit(w) ^ x) - (x - b);
                } else {
                    w -= x + q - x * q;
                }
            }
            y = w - (w + w) * 881;
            // The cast keeps the low 8 bits of rotateLeft(y, 29) ^ x ^ z.
            out[k] = (byte) (Integer.rotateLeft(y, 29) ^ x ^ z);
        }
        return out;
    }

    /**
     * Emits one printable character (32 to 95) for each of the first up to 64 characters, read
     * from last to first.
     */
    public String digestString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 800938612;
        int z = reverseBytes ^ 0x2FBD5A74;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            for (int k = 1; k > 0; k--) {
                // Compares y, arithmetically shifted by the seed's low five bits, with state.
                if (y >> (this.seed & 31) != state) {
                    // z ^ z is zero, so this is z -= (y + state) * 347.
                    z -= z ^ z ^ (y + state) * 347;
                } else y += (y ^ y) + (z - y);
            }
            // (z - z) is zero, so state is lowestOneBit(...) ^ z: z with at most one bit flipped.
            state = (Integer.lowestOneBit(state ^ (Integer.rotateRight(z, z & 31) ^ ((state | c) ^ state & 0x2DA))) ^ z)
                    + (z - z);
            y = (z >>> (y & 31) ^ y + z) - ((state >> (c & 31)) + ((z | state) ^ z & 0x2EB));
            // z ^ z is zero, so z becomes state << (y & 31).
            z = z ^ z ^ state << (y & 31);
            sb.append((char) (((Integer.rotateLeft(y, 20) + z ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses a and b only through a ^ b ^ seed, which swapping them leaves unchanged, and every
     * later step reads only x, so combineInts(a, b) equals combineInts(b, a).
     */
    public int combineInts(int a, int b) {
        int x = a ^ b ^ seed;
        int y = (Integer.bitCount(x) ^ 0x2FBD5D0B) + (800939275 + x + (x - x));
        int curSeed = seed;
        int z = y - ((x ^ curSeed) - (curSeed + y) * 455);
        int w = Integer.rotateRight(z, 11) + (Integer.highestOneBit(800939275) ^ 0x2FBD5D0B);
        Integer.rotateLeft(w, 11);
        // Three rounds of w ^= z + w.
        for (int i = 0; i < 3; i++) {
            w ^= z + w;
        }
        // Evaluated as w ^ (rotateLeft(800939275, 15) + (w * w ^ z)).
        return w ^ Integer.rotateLeft(800939275, 15) + (w * w ^ z);
    }


    /**
     * Unlike combineInts, reads a again for the shift and the highest-bit term, so the result
     * depends on a beyond a ^ b.
     */
    public int combineSeeded(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverseBytes(x);
        int shift = a & 31;
        int y = 800938933;
        // Subtraction binds before >>, so this is ((800938933 >>> shift) - rotateLeft(800938933,
        // shift)) >> shift; when shift is 0 both terms are equal and z starts at 0.
        int z = (800938933 >>> shift) - Integer.rotateLeft(800938933, shift) >> shift;
        int curSeed;
        int i = 3;
        // Runs three times, with i = 3, 2, 1.
        do {
            curSeed = seed;
            int t = (z >> (curSeed & 31)) - (z - curSeed);
            z = t - (t >>> (t & 31) ^ 800938933 * i);
        } while (--i > 0);
        // curSeed holds seed after the loop.
        if ((0x2FBD5BB5 ^ curSeed) != 30) {
            int t = z - 800938132;
            z = t - (x - 800938933 ^ Integer.rotateLeft(t, x & 31));
        } else {
            y = 800938933 + ((x | 0x2FBD5BB5) ^ x & 0x1E1);
        }
        int w = z - (Integer.lowestOneBit(seed) ^ x);
        return Integer.rotateLeft(y - (Integer.highestOneBit(a) ^ x), 11) - w ^ x;
    }

    /**
     * Hashes up to 16 by 16 cells, rows in order and each row right to left, into a 64-bit value
     * whose low word is y.
     */
    public long hashMatrixRows(int[][] m) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int y = 800938972;
        int z = reverse ^ 0x2FBD5BDC;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int x = state + seed * z;
                switch (y * x & 3) {
                    case 0 -> x ^= z - v;
                    case 1 -> y ^= z + v;
                    case 2 -> x ^= (z | x) ^ z & 0x112 ^ (y + x) * 777;
                    default -> y += Integer.bitCount(v) ^ z;
                }
                // y - y is zero, so this subtracts rotateRight(z, y & 31) from y.
                y += y - y - Integer.rotateRight(z, y & 31);
                state = x ^ seed * y + (v + x);
            }
        }
        return (long) (Integer.rotateLeft(y, 22) ^ state ^ z) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs, each reduced to the XOR of its two halves, into a 64-bit value whose
     * low word is y.
     */
    public long hashLongArray(long[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 800938870;
        int z = reverseBytes ^ 0x2FBD5B76;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = arr[i];
            int v = (int) (lv ^ lv >>> 32);
            int curSeed = this.seed;
            z = (state * curSeed - (z - v) ^ state) + (curSeed + state);
            y -= z >> (state & 31);
            // z - z is zero, so this is state -= y * state.
            state -= z - z ^ y * state;

            for (int k = 3; k > 0; k--) {
                // z * z wraps, so this can hold for some z; each round rechecks as z changes.
                if (z * z < z) {
                    z = (z & 0x223 ^ (z | z)) + this.seed * y;
                } else {
                    z -= this.seed + z - Integer.rotateLeft(state, state & 31);
                }
            }
            if ((Integer.bitCount(y) ^ y) >= z) {
                z = z + state - (y - v);
            } else {
                y += y;
            }
        }

        return (long) (Integer.rotateLeft(y, 24) - z ^ state) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int; the loop below leaves y as 800938943 minus three times seed, with wraparound.
     */
    public int mixValue(int v) {
        int x = v ^ seed;
        int reverse = Integer.reverse(x);
        int y = 800938943;
        int z = reverse ^ 0x2FBD5BBF;
        Integer.bitCount(z);
        for (int k = 0; k < 3; k++) {
            y -= seed;
        }
        int w = z + x * z;
        // y ^ y is zero, so u = w + x * w.
        int u = w + x * w - (y ^ y);
        // Evaluated as x ^ (rotateLeft(..., 3) + u).
        return x ^ Integer.rotateLeft(y - ((Integer.highestOneBit(seed) ^ x) + (u >>> (u & 31))), 3) + u;
    }

    /**
     * Emits, for each of up to 32 ints, the running total after subtracting each step's packed
     * 64-bit word: with words P0 and P1 the outputs are -P0 and -P0 - P1. The long total wraps on
     * overflow.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 800939166;
        int z = reverseBytes ^ 0x2FBD5C9E;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int curSeed = this.seed;
            y = (state << (y & 31)) - (state ^ curSeed);
            z ^= z * state - (v ^ z);
            state -= Integer.reverseBytes(curSeed) ^ z;

            for (int j = 0; j < 3; j++) {
                z ^= (state | z) ^ state & 0x238;
                state += (z << (this.seed & 31)) - (y - z);
            }

            // The whole right side, with rotateLeft(y, 17) ^ state ^ z as the high word and y as
            // the low word, is subtracted, since -= applies after << and ^ are evaluated.
            sum -= (long) (Integer.rotateLeft(y, 17) ^ state ^ z) << 32 ^ y & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

}
