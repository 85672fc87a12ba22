/*
 * Mixes inputs of many kinds (ints, longs, int grids, doubles, bytes, strings and maps) with fixed
 * constants and the seed field into hash values, derived arrays, split strings or grouped
 * collections. Each method is self-contained: it keeps its working state in locals, reads seed,
 * and carries no state from one call to the next, so calls may come in any order. Inputs are
 * capped (grids at 16 rows by 16 columns, arrays at 32 elements, strings at 64 characters), and
 * null inputs are treated as empty. Most 64-bit results pack one mixed 32-bit word in the high
 * half and the accumulator in the low half. scramble is the only method that calls into another
 * class, HashMixer12.
 */
package app.hash117;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash148.HashMixer12;

public final class MixHasher2 {
    /**
     * Starting value for every method's mixing state; it is public and mutable, so changing it
     * changes all later results of the same calls.
     */
    public int seed = 447666;
    /**
     * Set once in the constructor; hashString and xorBytes take a parameter of the same name,
     * which shadows this field inside them.
     */
    public final long salt;

    public MixHasher2() {
        salt = 891557671L;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one long; the result changes with the order
     * of values, and null rows are skipped without touching the state.
     */
    public long hashMatrixRows(int[][] grid) {
        int h = seed;
        int key = Integer.reverseBytes(h) ^ 0x3524193a;
        int acc = 891558202;
        // A grid with 20 rows hashes only rows 0..15; a null grid gives 0 rows, so the method
        // returns the packing of the initial state.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read from last to first within the capped width: for a row of 20
                // values, cols is 16 and the reads go from index 15 down to 0.
                int v = grid[r][(cols - 1) - c];
                if ((key + 1) * 21 <= key) {
                    acc += acc - h;
                } else {
                    h += key + h;
                }
                h ^= Integer.rotateLeft(h, h & 0x1f);
                acc ^= Integer.rotateLeft(h, v & 0x1f);
                key += Integer.rotateLeft(acc, key & 0x1f);
                for (int k = 0; k < 2; k++) {
                    int t = h & 0x139 ^ (seed | h);
                    h = t - (t + acc) * 871;
                }
            }
        }
        // Shifting the cast value left by 32 discards its sign-extended upper bits, so the high
        // half is the mixed word and the low half is acc taken as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 25) - key ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps one int to another through a fixed sequence of xor, reverse, multiply and shift steps
     * keyed by seed; the same input and seed always give the same output.
     */
    public int scrambleInt(int x) {
        int reversed = Integer.reverse(x ^ seed);
        int acc = 891558468;
        int h = seed;
        int t = (reversed ^ 0x35241a44) - h + h * 891558468;
        int u = t - t * 891558468;
        int w = (u >> 4) - (891558468 >> (u & 0x1f));
        Integer.rotateLeft(891558468, w & 0x1f);
        for (int i = 0; i < 3; i++) {
            acc = w * w;
        }
        return u ^ Integer.rotateLeft(acc, 13) + w;
    }

    /**
     * Does not sort the input values; it derives one mixed value per input element, chaining state
     * from element to element, and then sorts those derived values.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h = seed;
        int acc = 891558381;
        int key = Integer.bitCount(h) ^ 0x352419ed;
        // At most the first 32 elements are used, so the result has min(length, 32) entries; a
        // null array gives an empty array.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc = key + h - (acc - seed);
            int t = h ^ acc - key;
            int shift = acc & 0x1f;
            h = t + ((t >> shift) - (acc + t) * 45);
            for (int j = 0; j < 2; j++) {
                h += Integer.rotateLeft(key, seed & 0x1f) - (acc >>> shift);
            }
            key = key + v - ((acc | acc) ^ acc & 0x2c7);
            // The element value enters through key, so each output depends on the current element
            // and on every element before it.
            out[i] = Integer.rotateLeft(acc, 29) ^ h ^ key;
        }
        // insertion sort
        for (int gap = 1; gap < out.length; gap++) {
            // Insertion sort with a strict comparison, so equal values are never moved past each
            // other; e.g. ascending [5, 2, 9]: gap 1 shifts 5 right to give [2, 5, 9], and gap 2
            // leaves 9 in place.
            int temp = out[gap];
            int j = gap - 1;
            while (j >= 0 && (descending ? out[j] < temp : out[j] > temp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = temp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading them from the last of the capped range back to
     * the first.
     */
    public long hashLongs(long[] data) {
        int h = seed;
        int key = Integer.reverseBytes(h) ^ 0x35241a3b;
        int acc = 891558459;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long d = data[(n - 1) - i];
            // Each long is folded to 32 bits by xoring its high half into its low half: d =
            // 0x0000000500000003 gives 5 ^ 3 = 6.
            int folded = (int) (d ^ d >>> 32);
            int w = key * folded;
            int k = 4;
            // The do-while runs its body four times (k = 4, 3, 2, 1), since the decrement is
            // checked only after each pass.
            do {
                key ^= Integer.lowestOneBit(key) ^ key ^ h - seed;
                w ^= (key + k) * 69 + Integer.rotateRight(w, w & 0x1f);
            } while (--k > 0);
            acc = w - (h + folded) * 721;
            h ^= seed + key + (folded ^ acc);
            for (int j = 0; j < 3; j++) {
                acc -= (h | h) ^ h & 0x13b ^ key >> (acc & 0x1f);
                key ^= ((key | key) ^ key & 0x35a) - (h - h);
            }
        }
        // Packs the final state the same way as hashMatrixRows: mixed word in the high 32 bits,
        // acc unsigned in the low 32.
        return (long) (Integer.rotateLeft(acc, 1) ^ h ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Runs Euclid's algorithm on two values offset from |a| and |b| by mixed bytes, then xors the
     * resulting common divisor with further mixed state.
     */
    public long gcd(int a, int b) {
        int[] arr = new int[3];
        int x = a ^ b ^ seed;
        int r = Integer.reverse(x);
        int acc = 891558124;
        int key = r ^ 0x352418ec;
        arr[0] = key + 891558124;
        int h = seed;
        arr[1] = (0x352418ec | h) ^ 0x88;
        arr[2] = x >>> (h & 0x1f);
        for (int i = 0; i < 3; i++) {
            acc += (Integer.reverseBytes(seed) ^ x) - (acc >> (arr[i] & 0x1f));
        }
        int t = (key >> (a & 0x1f)) + (key & 0x2fc ^ (key | key));
        int u = (x >> (t & 0x1f)) - Integer.rotateRight(t, seed & 0x1f);
        int res = x - ((acc + u) * 945 + u * acc);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding a
        // byte-sized offset plus 1 makes p and q at least 1, so the loop starts with nonzero
        // values and ends.
        long p = Math.abs((long) a) + (res & 0xff) + 1L;
        long q = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each pass replaces (p, q) with (q, p % q); e.g. p = 12, q = 8 becomes (8, 4), then
            // (4, 0), and the next pass sees p == 0 and returns prev = 4 mixed with state.
            long prev = p;
            p = q;
            if (p == 0L) {
                // Precedence makes this prev ^ (res ^ (rotateLeft(acc, 31) + u)), since + binds
                // tighter than ^.
                return prev ^ (res ^ Integer.rotateLeft(acc, 31) + u);
            }
            q = prev % p;
        }
    }

    /**
     * Produces one scaled double per input element (at most 32), multiplying each element by a
     * mixed factor and dividing by a mixed divisor.
     */
    public double[] scaleDoubles(double[] data) {
        int h = seed;
        int acc = 891558479;
        int key = Integer.bitCount(h) ^ 0x35241a4f;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);
            // The branch is chosen by a wrapping int product; any product that overflows to zero
            // or a negative value takes the first arm.
            if ((h + acc) * 263 <= 0) {
                h = (seed + acc) * 181;
            } else {
                acc -= key * key;
            }
            int f = (h ^ (key ^ h ^ ((acc | acc) ^ acc & 0xc5))) + (acc + key) * 203;
            acc += f * key - (f ^ acc);
            h = f - key * key;
            for (int j = 0; j < 3; j++) {
                h -= Integer.highestOneBit(seed) ^ h;
            }
            // The multiplier is (mixed & 0x7f) + 1, which is 1..128, and the divisor is |key| + 1,
            // which is at least 1; e.g. data 2.0, masked value 3 and key -4 give 2.0 * 4 / 5 =
            // 1.6. NaN and infinite inputs carry through the arithmetic.
            out[i] = data[i] * (((Integer.rotateLeft(acc, 20) + key ^ h) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s to an int; the salt parameter is xored with seed to form
     * the starting state, so equal strings with different salts start from different states.
     */
    public int hashString(String s, int salt) {
        int h = salt ^ seed;
        int acc = 891558002;
        int key = Integer.reverseBytes(h) ^ 0x35241872;
        if (s == null) {
            s = "";
        }
        // A null string is hashed as the empty string, which skips the loop and returns the
        // initial state mixed.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            acc = key >>> (seed & 0x1f);
            int shift = c & 0x1f;
            Integer.rotateRight(key, shift);
            Integer.reverseBytes(acc);
            for (int j = 0; j < 3; j++) {
                key -= Integer.rotateLeft(acc, acc & 0x1f);
            }
            int t = key + c;
            int u = h * c - t;
            key ^= acc + u - t;
            h = u + Integer.rotateRight(key, u & 0x1f);
            // Rotating h by the character's low five bits before comparing makes the branch taken
            // per character depend on the character itself.
            if (Integer.rotateLeft(h, shift) >= acc) {
                int w = key ^ ((h | h) ^ h & 0x1b5) + (key - c);
                key = w - (w - seed - (h - acc));
            } else {
                h ^= h - seed - (key >>> (key & 0x1f));
            }
        }
        return Integer.rotateLeft(acc, 21) + key ^ h;
    }

    /**
     * Splits the first 64 characters of text into pieces, walking them from last to first, so each
     * piece holds its characters in reversed order.
     */
    public List<String> splitWords(String text) {
        int h = seed;
        int acc = 891558397;
        int key = Integer.reverseBytes(h) ^ 0x352419fd;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // For "abc" the characters are visited as c, b, a, so joining all pieces gives "cba".
            char c = text.charAt(len - 1 - i);
            int t = h - ((key | c) ^ key & 0x30d);
            int base = seed;
            int shift;
            if (t + base == 25) {
                int tmp = t ^ acc + key;
                t = tmp - tmp;
                shift = acc & 0x1f;
            } else {
                shift = base & 0x1f;
            }
            int u = t ^ acc << shift;
            h = u + (u + u) * 773;
            acc = (acc + (acc ^ h)) * key ^ (base + key) * 391;
            sb.append(c);
            // A piece is closed when bit 1 of the mixed value is clear; the current character is
            // appended first, so no piece is ever empty.
            if (((Integer.rotateLeft(acc, 11) + key ^ h) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters left after the last cut form one final piece; an empty or null input gives an
        // empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces one scaled double per input element (at most 32), keyed partly on the low 32 bits
     * of each element's IEEE bit pattern.
     */
    public double[] transformDoubles(double[] in) {
        int h = seed;
        int acc = Integer.bitCount(h) ^ 0x35241a3c;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast to int keeps only the low 32 bits of the long bit pattern before the bytes
            // are reversed and xored with h.
            int[] parts = {Integer.reverseBytes((int) Double.doubleToLongBits(in[i])) ^ h,
                    Integer.rotateRight(891558460, acc & 0x1f), seed * h, acc - h};
            for (int j = 0; j < 4; j++) {
                h ^= (891558460 >>> (parts[j] & 0x1f)) - ((h | h) ^ h & 0x194);
            }
            acc ^= acc - h + (0x35241a3c ^ h);
            h = (h ^ Integer.lowestOneBit(seed)) * seed;
            // The multiplier (mixed & 0x7f) + 1 is 1..128 and the divisor |acc| + 1 is at least 1,
            // so the quotient is finite for finite inputs.
            out[i] = in[i] * (((Integer.rotateLeft(891558460, 25) - acc ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints with seed by xor, then mixes the bit count of the result with a rotation
     * and shifts of it into one int.
     */
    public int combine(int a, int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 891558225;
        int c1 = bits ^ 0x35241951;
        for (int i = 2; i > 0; i--) {
            acc = x ^ x;
        }
        int shift = acc & 0x1f;
        int mixed = c1 + Integer.rotateRight(x, shift);
        Integer.lowestOneBit(acc);
        return (acc << shift) - (mixed >> (mixed & 0x1f)) ^ Integer.rotateLeft(acc, 24) ^ mixed;
    }

    /**
     * Feeds the input through HashMixer12.scrambleInt, then mixes that value with seed through a
     * three-way branch; a new HashMixer12 is created on each call.
     */
    public int scramble(int a) {
        int s = new HashMixer12().scrambleInt(a);
        int h = seed ^ s;
        Integer.reverseBytes(h);
        int q = (h + h) * 693;
        int r = q + 891558288;
        int m = 0x35241990 ^ r + r * 909;
        if ((q + q) * 637 <= q) {
            m += h ^ m;
            q += (q ^ q) + (Integer.reverseBytes(m) ^ h);
        } else {
            h -= q - q + (h - m);
        }
        // Because + and - bind tighter than &, this is (h - m) & 3, giving a choice from 0 to 3;
        // choices 2 and 3 share the arm that squares q.
        final int choice = h - m & 3;
        int tmp;
        if (choice != 0) {
            if (choice != 1) {
                q *= q;
            } else {
                tmp = Integer.bitCount(h) ^ m;
                m -= tmp;
            }
        } else {
            tmp = q << (seed & 0x1f);
            m -= tmp;
        }
        int hh = h - (s ^ m);
        int k = (q ^ h + m) + ((m | m) ^ m & 0x217);
        return Integer.rotateLeft(m, 22) + k ^ hh;
    }

    /**
     * Folds up to 32 longs into one long in forward order, each long first reduced to 32 bits by
     * xoring its halves.
     */
    public long digestLongs(long[] data) {
        int h = seed;
        int acc = 891558649;
        int key = Integer.reverse(h) ^ 0x35241af9;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long d = data[i];
            int mix = (int) (d ^ d >>> 32);
            int j = 2;
            // Two passes (j = 2, then 1); Integer.highestOneBit(j) is 2 on the first pass and 1 on
            // the second, so acc is reset to h xored with those values.
            do {
                int product = acc * mix;
                key -= (acc + seed) * 67 ^ product;
                acc = Integer.highestOneBit(j) ^ h;
            } while (--j > 0);
            int t = (key >> (key & 0x1f)) + h * acc;
            for (int k = 0; k < 2; k++) {
                int u = h + (t + h) * 649;
                h = u + (Integer.rotateLeft(t, u & 0x1f) + ((t | u) ^ t & 0x3ba));
            }
            key = t - (mix + acc) * 43;
            acc += h ^ acc;
        }
        // Packs the state into a long: mixed word in the high 32 bits, acc unsigned in the low 32.
        return (long) (Integer.rotateLeft(acc, 13) - key ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a list of mixed longs whose length comes from k, with k also xored into the starting
     * state.
     */
    public List<Long> buildLongSequence(int k) {
        int h = seed ^ k;
        int c = Integer.bitCount(h) ^ 0x3524196e;
        int acc = 891558254;
        List<Long> seq = new ArrayList<Long>();
        // k is clamped to 0..64: k = -3 gives an empty list, k = 10 gives 10 entries, and k = 100
        // gives 64.
        int steps = Math.min(64, Math.max(0, k));
        for (int i = 0; i < steps; i++) {
            for (int j = 0; j < 2; j++) {
                int x = h - (Integer.reverseBytes(h) ^ h ^ c - seed);
                h = x ^ (acc - j ^ x + x);
            }
            int rounds = 2;
            int base = seed;
            h = h * h + (h >> (base & 0x1f));
            int t = c ^ base + c;
            do {
                if ((acc ^ acc) != t) {
                    acc ^= (h | h) ^ h & 0xef;
                } else {
                    t = t ^ Integer.reverseBytes(seed) ^ ((acc | rounds) ^ acc & 0x240);
                }
            } while (--rounds > 0);
            c = t ^ h - h;
            // Each entry packs the step's mixed word above the unsigned acc, the same layout as
            // the single-long hashes.
            seq.add((long) (Integer.rotateLeft(acc, 25) - c ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Like buildLongSequence, builds up to 64 mixed longs from k, with a different mixing round
     * and the same 0..64 clamp on the count.
     */
    public List<Long> buildLongSequence2(int k) {
        int h = seed ^ k;
        int acc = 891558579;
        int c = Integer.reverseBytes(h) ^ 0x35241ab3;
        List<Long> seq = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, k));
        for (int i = 0; i < steps; i++) {
            int factor = acc + (acc + acc ^ c - seed);
            int j = 3;
            do {
                factor += h + c;
                c ^= (c + factor) * 947 + (h - factor);
            } while (--j > 0);
            // The step index i multiplies factor, so entries differ by position even when the
            // other state repeats.
            acc = factor + ((Integer.bitCount(factor) ^ c) + factor * i);
            h += acc - c - ((seed | h) ^ h & 0xd6);
            seq.add((long) (Integer.rotateLeft(acc, 29) + c ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Produces one output byte per input byte (at most 32); the salt parameter is xored with seed,
     * and each byte both picks a branch and feeds key, so every output byte depends on all earlier
     * input bytes.
     */
    public byte[] xorBytes(byte[] in, int salt) {
        int h = salt ^ seed;
        int acc = 891558357;
        int k = Integer.reverse(h) ^ 0x352419d5;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Precedence makes this ((acc | b) ^ (acc & 0x232)) & 3; the byte is sign-extended, so
            // negative bytes set the high bits of the or.
            int choice = ((acc | b) ^ acc & 0x232) & 3;
            if (choice != 0) {
                if (choice != 1) {
                    k -= Integer.rotateLeft(k, h & 0x1f);
                } else {
                    k ^= h - h - (b ^ h);
                }
            } else {
                acc ^= k + acc - (Integer.reverseBytes(h) ^ h);
            }
            acc += (Integer.lowestOneBit(acc) ^ h) - (h + k);
            h = (acc + k) * 63 - seed * acc;
            k += Integer.reverseBytes(h) ^ acc;
            // Only the low 8 bits of the mixed int survive the cast to byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) - k ^ h);
        }
        return out;
    }

    /**
     * Builds a printable string with one character per input character, covering at most the first
     * 64, computed from a chain of mixed state.
     */
    public String hashToString(String s) {
        int h = seed;
        int acc = 891558098;
        int carry = Integer.reverseBytes(h) ^ 0x352418d2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int base = seed;
            int t = (carry >> (h & 0x1f)) + h * base;
            h = t - ((t >> (t & 0x1f)) + (t - (acc + carry)));
            acc = (h | base) ^ h & 0x124;
            int j = 3;
            do {
                int current = seed;
                int u = acc + (acc + current);
                acc = (u >> (u & 0x1f)) + ((current | h) ^ h & 0x28a);
            } while (--j > 0);
            carry -= h * acc + (Integer.highestOneBit(carry) ^ carry);
            // Masking with 0x3f and adding 32 keeps every output character in the range 32..95,
            // that is from space through underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 30) ^ h ^ carry) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters of s into pieces, walking from the end, so each piece is
     * reversed, and returns them as an array.
     */
    public String[] splitTokens(String s) {
        int h = seed;
        int acc = 891558047;
        int c = Integer.reverse(h) ^ 0x3524189f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int twice = c + c;
            int shift = ch & 0x1f;
            int t = h - (twice * 131 ^ Integer.rotateLeft(h, shift)) + ((acc ^ acc) - (c ^ ch));
            acc ^= (c | acc) ^ c & 0xa ^ Integer.rotateRight(t, shift);
            h = t - (c >>> shift ^ (Integer.lowestOneBit(c) ^ t));
            // The choice is a rotated word masked to two bits; choices 0, 1, 2 and 3 each select
            // one arm of the nested tests.
            int choice = Integer.rotateRight(c, h & 0x1f) & 3;
            if (choice != 0) {
                if (choice != 1) {
                    if (choice != 2) {
                        if (choice != 3) {
                            acc <<= c & 0x1f;
                        } else {
                            c = acc << (acc & 0x1f);
                        }
                    } else {
                        h += twice + (c >> (seed & 0x1f));
                    }
                } else {
                    c ^= (seed | h) ^ h & 0x25e;
                }
            } else {
                h -= (acc ^ acc) + Integer.rotateRight(c, acc & 0x1f);
            }
            sb.append(ch);
            // A piece closes when bits 1 and 2 of the mixed value are both clear, which on evenly
            // mixed bits happens about one time in four.
            if (((Integer.rotateLeft(acc, 4) - c ^ h) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // The list is copied into an array sized to the piece count; empty or null input gives a
        // zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints with seed into one int; a is also added back directly in the final
     * expression, so a and b do not play symmetric roles.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int acc = 891558623;
        int c = Integer.reverseBytes(h) ^ 0x35241adf;
        int t = c - Integer.rotateRight(891558623, c & 0x1f);
        int base = seed;
        int mixed = h * base - (t & 0x173 ^ (base | t));
        // Runs twice, with next taking the values 1 and then 0 as the branch threshold.
        for (int i = 2; i > 0; i--) {
            int next = i - 1;
            if (((acc | next) ^ acc & 0x136) > next) {
                h = Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                acc ^= (seed + h) * 149 ^ ((mixed | acc) ^ mixed & 0x1a3);
            }
        }
        if (h - acc != mixed) {
            h ^= seed * mixed;
        } else {
            acc = acc * h + (Integer.reverse(mixed) ^ acc);
        }
        int shifted = mixed << (acc & 0x1f);
        int current = seed;
        return (a + shifted) * 641 ^ (Integer.reverseBytes(current) ^ shifted)
                ^ Integer.rotateLeft(shifted, 24) + (mixed - (h - current - (mixed + current)));
    }

    /**
     * Produces one printable character per input character (at most 64), reading the input from
     * last to first.
     */
    public String mixString(String s) {
        int h = seed;
        int w = 891557749;
        int k = Integer.bitCount(h) ^ 0x35241775;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            if (Integer.rotateRight(k, seed & 0x1f) >= w) {
                h = k * k ^ w >> (k & 0x1f);
            } else {
                int diff = k - h;
                w -= diff - diff;
            }
            h ^= (c + k) * 671 ^ Integer.rotateRight(w, k & 0x1f);
            int base = seed;
            int t = w + (h << (h & 0x1f) ^ w * base);
            w = t - (k + base ^ t << (base & 0x1f));
            k -= (h | h) ^ h & 0x1b8;
            // The masking keeps each output character in 32..95, as in hashToString.
            sb.append((char) (((Integer.rotateLeft(w, 6) - k ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one scaled double per input element (at most 32); the low 32 bits of each element's
     * bit pattern enter h before the multiplier for that element is formed.
     */
    public double[] mapDoubles(double[] in) {
        int h = seed;
        int acc = 891558182;
        int a = Integer.bitCount(h) ^ 0x35241926;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(in[i]);
            int t = h + Integer.rotateLeft(acc, h & 0x1f) - (a + acc);
            int v = a + Integer.rotateLeft(t, t & 0x1f);
            int m = t - ((acc ^ v) + (t - v));
            int r = 2;
            // Two passes (r = 2, then 1), with r also xored into the update so the passes differ.
            do {
                int mixer = (v + v) * 323 ^ v - m;
                v = mixer ^ mixer + m + (m ^ r);
            } while (--r > 0);
            int shift = acc & 0x1f;
            a = v ^ m >>> shift;
            acc -= a >>> shift;
            h = (acc >>> (seed & 0x1f)) + (d ^ a);
            // The multiplier is 1..128 and the divisor |a| + 1 is at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 13) - a ^ h) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Groups transformed values into buckets 0..4 keyed by mixed state; the TreeMap returns the
     * buckets in ascending key order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int h = seed;
        int acc = 891558333;
        int k = Integer.reverseBytes(h) ^ 0x352419bd;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            if (h + acc < acc) {
                k ^= Integer.highestOneBit(v) ^ acc;
            } else {
                acc += Integer.rotateLeft(k, acc & 0x1f);
            }
            int p = acc + (h + k);
            int q = k + ((seed | k) ^ k & 0x3df);
            int choice = (Integer.highestOneBit(h) ^ h) & 3;
            if (choice != 0) {
                if (choice != 1) {
                    if (choice != 2) {
                        if (choice != 3) {
                            q -= p ^ v ^ q << (seed & 0x1f);
                        } else {
                            p = q >> (v & 0x1f);
                        }
                    } else {
                        h += p + q + Integer.rotateLeft(h, v & 0x1f);
                    }
                } else {
                    q = q + p + (q + h);
                }
            } else {
                h ^= (p ^ v) + (p + q) * 865;
            }
            k = q - (h * q + (seed + p));
            acc = p + h;
            // Clearing the sign bit before % 5 keeps the bucket in 0..4: a mixed value of -1
            // becomes 2147483647, and 2147483647 % 5 = 2.
            int idx = ((Integer.rotateLeft(acc, 6) - k ^ h) & 0x7fffffff) % 5;
            List<Integer> lst = map.get(idx);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(idx, lst);
            }
            // The stored value is v ^ k rather than v itself; within a bucket the values keep
            // input order.
            lst.add(v ^ k);
        }
        return map;
    }

    /**
     * Derives one mixed int per input element (at most 32), with state chained across elements so
     * each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] vals) {
        int h = seed;
        int acc = 891558247;
        int k = Integer.reverse(h) ^ 0x35241967;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int p = Integer.rotateLeft(acc, v & 0x1f);
            int rounds = 3;
            int choice = p & 3;
            if (choice != 0) {
                if (choice == 1) {
                    k ^= (k >> (h & 0x1f)) + (acc ^ seed);
                }
            } else {
                h ^= (acc + h) * 677 ^ k - v;
            }
            int t = k ^ (Integer.bitCount(seed) ^ k);
            int mix = t ^ (Integer.reverse(t) ^ t);
            // Three passes (rounds = 3, 2, 1); a pass skips its update when h ^ mix falls below
            // the current round count.
            do {
                if ((h ^ mix) < rounds) {
                    Integer.reverse(seed);
                } else {
                    mix += h ^ h ^ (h + mix) * 257;
                }
            } while (--rounds > 0);
            int z = (seed + mix) * 395;
            k = (mix ^ z) + (z + h) * 965;
            acc = z ^ k + k - Integer.rotateLeft(z, z & 0x1f);
            out[i] = Integer.rotateLeft(acc, 12) - k ^ h;
        }
        return out;
    }

    /**
     * Like sortInts, derives one mixed value per input element (at most 32), then orders those
     * values with a selection sort.
     */
    public int[] selectionSort(int[] vals, boolean descending) {
        int h = seed;
        int acc = 891557892;
        int k = Integer.bitCount(h) ^ 0x35241804;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = vals[idx];
            if ((h + v) * 339 == 29) {
                h = acc >>> (k & 0x1f) ^ acc - v + (h & 0x3c1 ^ (h | acc));
            } else {
                k -= h * h - k * k;
            }
            h -= (h << (h & 0x1f)) - acc * v;
            acc = (Integer.reverse(k) ^ h) - (seed + h);
            k = k & 0x32f ^ (k | k);
            out[idx] = Integer.rotateLeft(acc, 15) + k ^ h;
        }
        // selection sort over 'out'
        for (int i = 0; i < out.length; i++) {
            int j = i + 1;
            int best = i;
            // Scans the unsorted tail for the smallest (or, when descending, the largest) value;
            // strict comparisons keep the first of equal values as best.
            while (j < out.length) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
                j++;
            }
            // Swaps the best value into position i; e.g. ascending [3, 1, 2]: i = 0 picks 1 to
            // give [1, 3, 2], and i = 1 picks 2 to give [1, 2, 3].
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one mixed int per input element at the same index (at most 32), with state chained
     * from element to element.
     */
    public int[] shuffleInts(int[] vals) {
        int h = seed;
        int acc = 891557876;
        int k = Integer.reverse(h) ^ 0x352417f4;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = k ^ ((acc | k) ^ acc & 0x306);
            int r = acc + (acc << (acc & 0x1f));
            int shift = r & 0x1f;
            h += Integer.rotateRight(h, shift);
            // Two bits of the rotated t choose one of four update arms, three of them involving
            // the current element v.
            int s = Integer.rotateRight(t, shift) & 3;
            if (s != 0) {
                if (s != 1) {
                    if (s != 2) {
                        if (s != 3) {
                            t += Integer.rotateRight(h, h & 0x1f);
                        } else {
                            h ^= (seed | h) ^ h & 0x137;
                        }
                    } else {
                        r = (r + v) * 569;
                    }
                } else {
                    h += Integer.rotateRight(r, v & 0x1f) + (seed + h) * 915;
                }
            } else {
                r += ((t | v) ^ t & 0xf1) + (t - v);
            }
            acc = r - (t >>> (v & 0x1f));
            k = t - ((acc + t) * 293 ^ (h ^ acc));
            out[i] = Integer.rotateLeft(acc, 24) ^ h ^ k;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum, after i + 1 elements, of the negated packed mixed
     * longs.
     */
    public long[] accumulateLongs(int[] vals) {
        int h = seed;
        int acc = 891557889;
        int k = Integer.bitCount(h) ^ 0x35241801;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int base = seed;
            int p = acc - ((h + base) * 679 ^ acc * v);
            h += ((h | h) ^ h & 0x26c) + (k >> (h & 0x1f));
            int shift = v & 0x1f;
            int q = k - ((k >>> shift) + (p >> shift));
            if (q >>> (base & 0x1f) > 11) {
                h -= q ^ Integer.lowestOneBit(v);
                p += Integer.lowestOneBit(seed) ^ p ^ h - h;
            }
            k = h * p;
            acc = p - ((seed | p) ^ p & 0x3d1);
            // Subtracting from a long total wraps on overflow; e.g. packed values 5 and 7 give out
            // = [-5, -12].
            running -= (long) (Integer.rotateLeft(acc, 15) - k ^ h) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int; x also enters the final expression alone, so swapping
     * x and y can change the result.
     */
    public int mixTwo(int x, int y) {
        int h = y ^ x ^ seed;
        int t = Integer.reverse(h) ^ 0x35241a48;
        int u = 0x35241a48 ^ (891558472 >>> (seed & 0x1f)) - ((t | t) ^ t & 0x242);
        int final1 = (h ^ (0x35241a48 ^ x)) - (t - u);
        // Subtracts seed + t three times, so final1 drops by 3 * (seed + t), wrapping in 32 bits.
        for (int i = 0; i < 3; i++) {
            final1 -= seed + t;
        }
        int sum = u + t;
        return Integer.rotateLeft(u, 3) ^ final1 - sum * 89 + (x * t - sum) ^ t;
    }

    /**
     * Splits the first 64 characters of text, in forward order, into pieces ended by a parity bit
     * of the mixed state.
     */
    public List<String> splitByParity(String text) {
        int h = seed;
        int acc = 891558348;
        int m = Integer.reverse(h) ^ 0x352419cc;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            h ^= Integer.highestOneBit(seed) ^ acc ^ ((h | m) ^ h & 0x47);
            int twice = h + h;
            int t = m ^ (m * acc ^ twice * 681) ^ (h ^ c);
            if ((acc ^ h) != acc) {
                t *= c;
            } else {
                acc = acc + seed - Integer.rotateRight(h, 1);
            }
            m = t - (h ^ acc ^ twice * 289);
            sb.append(c);
            // A piece closes when the low bit is 0, after the current character is appended; e.g.
            // parities 1, 0, 0 on "abc" give ["ab", "c"].
            int parity = (Integer.rotateLeft(acc, 28) ^ h ^ m) & 1;
            if (parity == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b| each offset by a mixed byte plus 1, then xors the
     * divisor with mixed state, like gcd with different mixing.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int z = Integer.reverseBytes(x) ^ 0x35241889;
        // Three passes (i = 3, 2, 1); each pass either replaces x with z shifted left by 9 or
        // folds seed into z.
        for (int i = 3; i > 0; i--) {
            if ((i + 891558024) * 943 != z) {
                x = z << 9;
            } else {
                z -= (seed | z) ^ z & 0x122;
            }
        }
        int t = z ^ (z + a ^ (Integer.reverseBytes(seed) ^ z));
        int q = 891558025 - (t >> (a & 0x1f));
        int w = t ^ t - t;
        // Both operands are at least 1 and computed in long, so Integer.MIN_VALUE inputs do not
        // overflow and the loop ends.
        long da = Math.abs((long) a) + (x & 0xff) + 1L;
        long db = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = da;
            da = db;
            if (da == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(q, 26) - w);
            }
            db = prev % da;
        }
    }

    /**
     * Returns an int from a chain of mixed state that runs once for each of the first 64
     * characters; the salt parameter is xored with seed.
     */
    public int hashText(String s, int salt) {
        int h = salt ^ seed;
        int acc = 891558430;
        int k = Integer.reverse(h) ^ 0x35241a1e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int t = h - (acc ^ k ^ (Integer.lowestOneBit(k) ^ h));
            int base = seed;
            int u = k - base ^ (t + base) * 153;
            // Four passes (j = 4, 3, 2, 1) of the doubling-and-add update on u.
            for (int j = 4; j > 0; j--) {
                int w = u + (u ^ k);
                u = w + (w + w + (seed + k) * 317);
            }
            acc = u + Integer.rotateRight(u, t & 0x1f);
            h = t - ((Integer.reverse(acc) ^ k) + (acc + acc) * 73);
            k ^= (h + k) * 15 ^ seed + k;
        }
        return Integer.rotateLeft(acc, 28) ^ h ^ k;
    }

    /**
     * Copies a map into a LinkedHashMap in the source's iteration order, renaming each key as
     * prefix + key + hex of a mixed value; a null map gives an empty map and a null prefix acts as
     * "".
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int h = seed;
        int t = 891558635;
        int k = Integer.reverseBytes(h) ^ 0x35241aeb;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so kbytes is the String hashCode of
            // that text.
            String key = String.valueOf(e.getKey());
            int kbytes = key.hashCode();
            for (int j = 0; j < 2; j++) {
                h -= t + k;
                k ^= seed ^ t;
            }
            int stepMix = k + h * t;
            int choice = ((t | h) ^ t & 0x244) & 3;
            if (choice != 0) {
                if (choice != 1) {
                    t = seed + stepMix;
                } else {
                    h += (t ^ stepMix) - (h << (seed & 0x1f));
                }
            } else {
                h ^= stepMix ^ stepMix ^ (seed ^ stepMix);
            }
            k = stepMix + (t ^ h);
            h = Integer.rotateLeft(h ^ (kbytes ^ k ^ ((h | h) ^ h & 0x141)), t & 0x1f);
            // If two entries produce the same new key, put keeps the later entry's value at the
            // earlier entry's position; values are stored as String.valueOf of the original, so
            // null values become "null".
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(t, 16) + k ^ h);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed through three accumulation rounds and a final rotate-and-subtract
     * into one int.
     */
    public int mixSingle(int v) {
        int h = seed ^ v;
        int acc = 891558304;
        int c = Integer.bitCount(h) ^ 0x352419a0;
        int t = c + (v * c ^ (h + c) * 955);
        int u = t - (seed + t) * 853;
        for (int k = 0; k < 3; k++) {
            acc += (u | acc) ^ u & 0x132;
        }
        int w = acc + (seed + acc) * 483;
        return Integer.lowestOneBit(w) ^ u ^ Integer.rotateLeft(w, 13) - u;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one long, reading columns in forward order
     * and skipping null rows.
     */
    public long hashGridRows(int[][] grid) {
        int h = seed;
        int acc = 891557965;
        int k = Integer.bitCount(h) ^ 0x3524184d;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // Two bits of acc ^ reverseBytes(acc) choose one of four update arms for each
                // value.
                int op = (Integer.reverseBytes(acc) ^ acc) & 3;
                if (op != 0) {
                    if (op != 1) {
                        if (op != 2) {
                            k -= (acc ^ acc) + (k >>> (v & 0x1f));
                        } else {
                            acc = (acc + k) * 497 + Integer.rotateRight(h, seed & 0x1f);
                        }
                    } else {
                        acc ^= h - acc ^ (h ^ k);
                    }
                } else {
                    h = (acc + k) * 439;
                }
                int x1 = acc + (h + acc - (k ^ v));
                int x2 = k + (h * h - (k - v));
                h ^= (seed | x2) ^ x2 & 0x167;
                k = (Integer.bitCount(x2) ^ h) + (h - x1);
                acc = x1 ^ (Integer.lowestOneBit(k) ^ x1) - ((v | h) ^ h & 0x167);
            }
        }
        // Packs the state as mixed word above the unsigned acc.
        return (long) (Integer.rotateLeft(acc, 7) + k ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to a 16 by 16 grid into one long in row-major order, with a branch keyed on each
     * value's low five bits.
     */
    public long hashGrid(int[][] grid) {
        int h = seed;
        int acc = 891558518;
        int k = Integer.reverse(h) ^ 0x35241a76;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                h += (k | v) ^ k & 0x71;
                int opmix = k + (k + k ^ Integer.rotateLeft(h, k & 0x1f));
                int shift = v & 0x1f;
                // Precedence makes this (opmix << shift) & 3, so any shift of 2 or more clears
                // both low bits and picks arm 0; e.g. v = 5 gives shift 5 and op 0.
                int op = opmix << shift & 3;
                if (op != 0) {
                    if (op != 1) {
                        opmix ^= Integer.rotateLeft(acc, shift);
                    } else {
                        h -= (acc + h) * 575 - (Integer.reverseBytes(v) ^ acc);
                    }
                } else {
                    h -= (acc + h) * 415;
                }
                acc ^= acc - opmix ^ h << (opmix & 0x1f);
                k = opmix + (acc - acc);
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) - k ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running totals: out[i] is the long-wrapping sum of the packed mixed values for
     * elements 0..i.
     */
    public long[] prefixHashes(int[] vals) {
        int h = seed;
        int acc = 891558546;
        int k = Integer.bitCount(h) ^ 0x35241a92;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            k -= (k | acc) ^ k & 0x12a;
            int t = h - (h ^ acc);
            int u = acc - ((acc ^ v) - (k + k) * 405);
            for (int j = 0; j < 2; j++) {
                if (((k | t) ^ k & 0x1da) == 4) {
                    t -= Integer.rotateRight(u, k & 0x1f);
                } else {
                    u -= k - j;
                }
            }
            // u ^ u is zero, so this choice is always 0 and the first arm runs for every element.
            int op = (u ^ u) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            t += u - v ^ (seed ^ t);
                        } else {
                            k -= seed * u ^ (t + t) * 383;
                        }
                    } else {
                        t -= (seed + t) * 233 - u * k;
                    }
                } else {
                    k ^= Integer.rotateLeft(k, u & 0x1f) - ((u | u) ^ u & 0xa);
                }
            } else {
                u += (t | u) ^ t & 0x352 ^ t * t;
            }
            h = t - (Integer.reverse(u) ^ u);
            acc = u - seed * u;
            // The packed value adds to the running total, so e.g. packed values 5 and 7 give out =
            // [5, 12].
            running += (long) (Integer.rotateLeft(acc, 12) ^ h ^ k) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }
}
