/*
 * Holds deterministic, seed-driven scrambling routines over ints, longs, byte, int and double
 * arrays, strings, an int matrix and a string map. Each method copies the public seed into local
 * int registers, often XORed with a fixed constant or a reversed or bit-counted form of the seed.
 * It then runs the input through rounds of rotations, shifts, XORs and multiplications that wrap
 * modulo 2^32, and builds its result from the final registers. No method writes a field, so calls
 * need no order and share only seed. Null inputs act as empty, and inputs are capped at 64
 * characters, 32 elements or 16 by 16 matrix cells.
 */
package app.hash77;

import app.hash60.ArrayMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-driven mixing routines over ints, longs, strings, byte, double and int arrays.
 * Inputs are truncated to fixed limits (64 characters, 32 or 16 elements).
 */
public final class HashMixer10 {

    /**
     * Read by the methods on each call, so reassigning it changes every later result; with this
     * default, seed & 31 is 3, which sets several shift and rotate distances below.
     */
    public int seed = 158371;

    public final long salt = 396332824L;

    /**
     * Counts up to the first 64 characters into four buckets: each character picks one bucket and
     * adds a weight of 1 to 4 taken from the low two bits of y, so the total over all buckets lies
     * between limit and 4 * limit, and an empty or null string returns four zeros.
     */
    public int[] bucketStringMod4(String input) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int x = 396333636;
        int y = reversed ^ 0x179f9244;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // Shift binds tighter than &, so only c & 31 values of 0 and 1 can leave nonzero low
            // bits. For 'A' (65, 65 & 31 = 1) the selector is 0 or 2 depending on bit 0 of y.
            // Cases 1 and 3 need c & 31 == 0, as for a space (32) or '@' (64), together with y & 3
            // of 1 or 3.
            switch (y << (c & 31) & 3) {
                case 0:
                    x ^= Integer.rotateRight(a, a & 31) - ((this.seed | x) ^ x & 0x357);
                    break;
                case 1:
                    a -= x * x;
                    break;
                case 2:
                    y *= c;
                    break;
                default:
                    x -= (a + y) * 551;
                    break;
            }
            int t = ((y | x) ^ y & 0x290) + (a + x);
            a = ((t * y ^ t) + y) * 445 + (c ^ y);
            y ^= ((x | x) ^ x & 0x2cc) + (x >> (this.seed & 31));
            // Masking with Integer.MAX_VALUE clears the sign bit so the remainder is never
            // negative; for a mixed value of -5 the mask gives 2147483643, whose remainder mod 4
            // is 3.
            buckets[((Integer.rotateLeft(x, 15) - y ^ a) & Integer.MAX_VALUE) % 4] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles one int with no array state: the input is XORed with the seed, a byte-reversed
     * copy seeds y, and the two registers pass through a conditional three-round loop and a fixed
     * three-round fold before a final rotation mix.
     */
    public int mixInt(int value) {
        int a = value ^ this.seed;
        int y = Integer.reverseBytes(a) ^ 0x179f920f;
        int k = 3;
        // The do-while runs with k = 3, 2, 1, three rounds in all, and lowestOneBit(k) is 1, 2 and
        // 1 in turn.
        do {
            if ((Integer.lowestOneBit(k) ^ y) >= k) {
                a -= 396333583 + y - (a - 396333583);
            } else {
                y ^= 0x179f920f;
            }
        } while (--k > 0);
        for (int i = 0; i < 3; i++) {
            a = (Integer.lowestOneBit(a) ^ 0x179f920f) + (a + 396333583);
        }
        int t = 396333583 + Integer.rotateLeft(y, y & 31);
        int u = y + Integer.rotateRight(y, t & 31);
        // Additive operators bind tighter than ^, so this is (a + u) ^ (t - t) ^ (rotateLeft(t,
        // 30) - u).
        return a + u ^ t - t ^ Integer.rotateLeft(t, 30) - u;
    }

    /**
     * Maps each of up to 32 ints to one output int at the same index, carrying the registers a, x
     * and y from element to element so each output depends on every earlier element as well as its
     * own.
     */
    public int[] mixIntArray(int[] input) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int x = 396333169;
        int y = reversed ^ 0x179f9071;
        // Arrays longer than 32 are cut to their first 32 elements, and a null array gives an
        // empty result instead of an exception.
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int t = y ^ ((a | y) ^ a & 0x3a7);
            int sel = ((a | a) ^ a & 0x86) & 3;
            switch (sel) {
                case 0:
                    t += (t | x) ^ t & 0x3af;
                    break;
                case 1:
                    a = Integer.rotateLeft(a, x & 31) ^ this.seed * t;
                    break;
                case 2:
                    x += Integer.reverseBytes(a) ^ x;
                    break;
                default:
                    t ^= sel != 3 ? (a + t) * 517 ^ Integer.rotateLeft(x, v & 31) : a - this.seed;
                    break;
            }
            int w = (x + a) * 89;
            x = w + (t + t + w * t);
            y = t ^ x * a;
            a += (v | x) ^ x & 0x33e;
            // Addition binds before ^, so the stored value is (rotateLeft(x, 31) + y) ^ a.
            out[i] = Integer.rotateLeft(x, 31) + y ^ a;
        }
        return out;
    }

    /**
     * Splits up to 64 characters into consecutive chunks whose boundaries come from the mixed
     * state, walking the text from its end. Joining the returned chunks in order therefore gives
     * the reversed prefix; empty or null input returns an empty list.
     */
    public List<String> splitChunks(String input) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int x = 396333756;
        int y = reversed ^ 0x179f92bc;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads from the last kept character backwards: for "abc" the order is 'c', 'b', 'a'.
            char c = text.charAt(limit - 1 - i);
            switch (a >>> (x & 31) & 3) {
                case 0:
                    x += Integer.lowestOneBit(this.seed) ^ x ^ (y + y) * 191;
                    break;
                case 1:
                    y = y ^ a ^ a - c;
                    break;
                default:
                    x ^= ((a | y) ^ a & 0x104) + (Integer.lowestOneBit(y) ^ y);
                    break;
            }
            x -= (x + y) * 121;
            y = (x << (y & 31)) + a;
            for (int k = 0; k < 2; k++) {
                if (y * a == x) {
                    a += (this.seed + a) * 75;
                } else {
                    x += (x + y) * 757 + ((y | x) ^ y & 0x1e2);
                }
            }
            sb.append(c);
            // Closes the current chunk after appending c whenever the mixed value is even, so a
            // chunk holds at least one character.
            if (((Integer.rotateLeft(x, 4) - y ^ a) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last open chunk, so no character is dropped and no empty string is ever
        // added to the list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Produces one int per input element, up to 32. Register a is reset from its own bits each
     * inner round, and y, x and a are chained from element to element.
     */
    public int[] scrambleIntArray(int[] input) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int x = 396332981;
        int y = bits ^ 0x179f8fb5;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            a = a + (Integer.rotateLeft(a, a & 31) - (x + x)) ^ (y + v) * 391;
            for (int k = 2; k > 0; k--) {
                a = a & 0x1fb ^ (a | a);
                y ^= ((a | k) ^ a & 0x374) + (Integer.reverseBytes(this.seed) ^ a);
            }
            x -= ((x | y) ^ x & 0x110) - (this.seed ^ x);
            for (int k = 0; k < 2; k++) {
                x = Integer.rotateLeft(y, this.seed & 31) - (y + y) * 477;
            }
            y = y - ((this.seed ^ x) + (x << (v & 31))) + (v + a) * 347;
            // Computes (rotateLeft(x, 2) - y) ^ a, since subtraction binds before ^.
            out[i] = Integer.rotateLeft(x, 2) - y ^ a;
        }
        return out;
    }

    /**
     * Hashes an int in two stages: a fresh ArrayMixer first mixes the value, and that result then
     * seeds a local mix with this.seed before the final rotation fold.
     */
    public int hashInt(int value) {
        // The ArrayMixer result enters twice: XORed into a and multiplied into u.
        int base = new ArrayMixer().mixInt(value);
        int a = this.seed ^ base;
        int reversed = Integer.reverseBytes(a);
        int x = 396333399;
        int y = reversed ^ 0x179f9157;
        int t = y ^ (a + y) * 817;
        int u = (a - (t * a + this.seed * a)) * base;
        int w = (t | 0x179f9157) ^ t & 0x12c ^ t;
        // Each of the four rounds reads x back in, so the rounds compound rather than repeat one
        // assignment.
        for (int k = 0; k < 4; k++) {
            x = w ^ u ^ (this.seed * u ^ x);
        }
        return w ^ (u ^ Integer.rotateLeft(x - (Integer.rotateLeft(w, x & 31) + (x - u)), 24));
    }

    /**
     * Folds up to 16 rows and 16 columns of an int matrix into one long; rows past 16 and cells
     * past column 16 never touch the state, and a null matrix returns the value built from the
     * starting registers.
     */
    public long generateLongs(int[][] matrix) {
        int a = this.seed;
        int x = Integer.reverse(a) ^ 0x179f8fde;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without changing the state, so a matrix of only null rows
            // yields the same result as an empty one.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads the same cell as row[c].
                int v = matrix[r][c];
                for (int k = 0; k < 4; k++) {
                    if ((this.seed + a) * 13 > 22) {
                        a -= (x + 396333022) * 745 - 358759292;
                    } else {
                        x += 396332162;
                    }
                }
                int t = x - (396333022 + a + ((a | 0x179f8fde) ^ a & 0x16a));
                Integer.reverse(t);
                Integer.rotateLeft(a, t & 31);
                for (int k = 0; k < 2; k++) {
                    t += ((0x179f8fde | t) ^ 0x35e) - 358759292;
                }
                x = t ^ 396333022 >>> (t & 31);
                a += Integer.highestOneBit(x) ^ a ^ (a + x) * 501;
            }
        }
        // Shift binds before ^ and & before ^, so the high 32 bits come from rotateLeft(396333022,
        // 14) ^ a ^ x and the low 32 bits equal 396333022.
        return (long) (Integer.rotateLeft(396333022, 14) ^ a ^ x) << 32 ^ 396333022 & 0xffffffffL;
    }

    /**
     * Mixes one int: the reversed seed-XORed input starts y, which then receives a fixed additive
     * offset before the final fold.
     */
    public int mixInt2(int value) {
        int y = Integer.reverse(this.seed ^ value) ^ 0x179f8f3c;
        Integer.bitCount(396332860);
        Integer.reverse(396332860);
        Integer.rotateLeft(396332860, value & 31);
        for (int i = 0; i < 4; i++) {
            // The addend is the same each round, so the loop adds four times
            // rotateRight(396332860, 28), wrapping modulo 2^32.
            y += Integer.rotateRight(396332860, 28);
        }
        int t = 396332860 + y + ((y | 0x179f8f3c) ^ y & 0x176);
        return t ^ Integer.rotateLeft(396332860, 30) ^ t + 396332860 + (y >>> (y & 31));
    }

    /**
     * Maps up to 32 bytes to as many output bytes, with value XORed into the seed as the starting
     * state, so the same bytes with a different value give different output.
     */
    public byte[] mixBytes(byte[] input, int value) {
        int a = value ^ this.seed;
        int bits = Integer.bitCount(a);
        int x = 396332854;
        int y = bits ^ 0x179f8f36;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = input[i];
            for (int k = 0; k < 3; k++) {
                if ((this.seed ^ a) <= y) {
                    x += b;
                } else {
                    x ^= y ^ a;
                }
            }
            int t = x - (y ^ y);
            for (int k = 0; k < 4; k++) {
                a -= y & 0x2db ^ (y | a) ^ y - a;
                y = a - this.seed;
            }
            int u = t + (a + a);
            y = (y + u) * 827 ^ (this.seed ^ a);
            x = u + (y + y) * 471;
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 24) - y ^ a);
        }
        return out;
    }

    /**
     * The two arguments are combined only through first ^ second, so combineInts(p, q) always
     * equals combineInts(q, p), and any pair with the same XOR gives the same result.
     */
    public int combineInts(int first, int second) {
        int reversed = Integer.reverse(first ^ second ^ this.seed);
        int x = 396332875;
        int y = reversed ^ 0x179f8f4b;
        for (int i = 0; i < 2; i++) {
            x = Integer.reverse(x) ^ y;
        }
        int rotated;
        int k = 4;
        // Runs four times, but y does not change inside the loop, so rotated ends as rotateLeft(y,
        // y & 31).
        do {
            rotated = Integer.rotateLeft(y, y & 31);
        } while (--k > 0);
        int t = rotated + y;
        int u = y ^ (t ^ t * 925);
        return rotated ^ Integer.rotateLeft(x
                - (Integer.rotateLeft(rotated, rotated & 31) ^ ((x | u) ^ x & 0x280)), 27) - u;
    }

    /**
     * Returns the index of the last position among the first 32 values whose running mix equals
     * target, or -1 when none matches or values is null or empty.
     */
    public int indexOfHash(int[] values, int target) {
        int x = this.seed ^ target;
        int reversed = Integer.reverse(x);
        int y = 396333595;
        int z = reversed ^ 0x179f921b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            // A fresh four-slot table is built for every element and folded into y, so no table
            // content crosses elements.
            int[] table = new int[4];
            int v = values[i];
            y = ((y ^ ((x | v) ^ x & 78)) + v) * 611;
            table[0] = (y | y) ^ y & 145;
            table[1] = Integer.highestOneBit(v) ^ x;
            table[2] = Integer.lowestOneBit(x) ^ z;
            table[3] = z * y;
            for (int k = 0; k < 4; k++) {
                y -= z - table[k] - (this.seed + z);
            }
            x ^= this.seed * x + (z - z);
            // A later match overwrites idx, so with matches at positions 2 and 7 the result is 7.
            if ((Integer.rotateLeft(y, 16) + z ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Groups up to 32 values into buckets 0 to 11 chosen by the mixed state, visiting them from
     * the last element to the first. Each stored entry is v ^ y rather than the raw value.
     */
    public Map<Integer, List<Integer>> selectSortInts(int[] values) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int x = 396333527;
        int y = reversed ^ 0x179f91d7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap returns the bucket keys in ascending order no matter when each bucket was
        // first filled; only non-empty buckets appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            int s = this.seed;
            int t = x + v;
            int u = y ^ y - s + t;
            int shift = v & 31;
            y = u - (u >>> shift);
            int w = y + v;
            switch (w & 3) {
                case 0:
                    x ^= (a + a) * 231 - ((x | v) ^ x & 0x39);
                    break;
                case 1:
                    a -= (s + a) * 795 ^ t;
                    break;
                default:
                    a += Integer.rotateRight(x, shift);
                    break;
            }
            a ^= x - v ^ w;
            if (x * x == v) {
                int d = this.seed + x - (x + a);
                y = d - (d >>> (a & 31));
            } else {
                x *= a;
            }
            // The sign bit is cleared before % 12, so keys stay in 0 to 11.
            int bucket = ((Integer.rotateLeft(x, 16) - y ^ a) & Integer.MAX_VALUE) % 12;
            List<Integer> g = groups.get(bucket);
            if (g == null) {
                g = new ArrayList<Integer>();
                groups.put(bucket, g);
            }
            // Within a bucket, entries keep the order they were added, which is reverse input
            // order.
            g.add(v ^ y);
        }
        return groups;
    }

    /**
     * Like the four-bucket string counter but over 11 buckets; each of up to 64 characters adds a
     * weight of 1 to 4 to one bucket.
     */
    public int[] bucketStringMod11(String input) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int x = 396333369;
        int y = bits ^ 0x179f9139;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = y - (x + a);
            int u = Integer.reverseBytes(t) ^ t;
            y = t + (this.seed + a);
            if (Integer.rotateLeft(a, c & 31) == 7) {
                y += u - this.seed;
                a ^= y + y;
            } else {
                u += ((y | a) ^ y & 0x75) + y * c;
            }
            x = u ^ a >> (this.seed & 31);
            for (int k = 0; k < 4; k++) {
                y = Integer.rotateRight(y ^ x - c + (y + y) * 659, a & 31);
            }
            // Sign-masking before % 11 keeps the index in 0 to 10.
            buckets[((Integer.rotateLeft(x, 4) - y ^ a) & Integer.MAX_VALUE) % 11] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds one int without loops: the bit count of seed ^ value seeds a, which derives b, t, u
     * and w, and a rotation test on b decides whether w and b get one more mix round.
     */
    public int foldInt(int value) {
        int a = Integer.bitCount(this.seed ^ value) ^ 0x179f902d;
        int b = 396333101 - ((0x179f902d | a) ^ 12);
        // Integer.lowestOneBit(0) is 0, so t is b - (b << (seed & 31)).
        int t = (Integer.lowestOneBit(0) ^ b) - (b << (this.seed & 31));
        int u = a - (t - value);
        int w = u + (value + u ^ b - t);
        int shift = t & 31;
        if (Integer.rotateRight(b, shift) < b) {
            w ^= Integer.rotateLeft(w, b & 31) + (t + b) * 703;
            b = w & 0x23c ^ (w | w);
        } else {
            Integer.rotateLeft(t, shift);
        }
        return (b | w) ^ b & 0x2a ^ ((w | w) ^ w & 0x149) ^ Integer.rotateLeft(b, 5) - w;
    }

    /**
     * Copies a string map, renaming each key to prefix + original key + a hex tag from the running
     * mix; the tag depends on how many entries came before, so the same key can get a different
     * tag in a different map. A null map gives an empty map.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int x = 396333797;
        int y = reversed ^ 0x179f92e5;
        // LinkedHashMap keeps output entries in the input map's iteration order.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String namePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys do not throw
            // here.
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            int t = x - (this.seed ^ x);
            int u = t + (Integer.highestOneBit(t) ^ a ^ (Integer.reverse(t) ^ t));
            x = u + Integer.rotateLeft(a, u & 31);
            int s = this.seed;
            int sel = x - s & 3;
            switch (sel) {
                case 0:
                    y += (s | x) ^ x & 0x26e;
                    break;
                case 1:
                    x -= (y + y) * 413;
                    break;
                case 2: {
                    int d = x + x;
                    x += d * 191 + d;
                    break;
                }
                default:
                    if (sel != 3) {
                        x += (x >> (a & 31)) - a * y;
                    } else {
                        y += (y ^ x) - (s + x) * 219;
                    }
                    break;
            }
            // Runs once, with rest equal to 0.
            for (int n = 1; n > 0; n--) {
                int rest = n - 1;
                if (((y | rest) ^ y & 0x5b) == x) {
                    y = x + x + (a ^ kh);
                } else {
                    a += (x | y) ^ x & 0x2ad;
                }
            }
            // A null prefix adds nothing, and values are also passed through String.valueOf. If
            // two entries build the same new key, the later put replaces the earlier value.
            out.put(namePrefix + k
                            + Integer.toHexString(Integer.rotateLeft(x, 6) - y ^ a),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles by a factor from the mix: each output is input times m over (|y| +
     * 1), where m lies in 1 to 128.
     */
    public double[] scaleDoubles(double[] input) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int x = 396333159;
        int y = reversed ^ 0x179f9067;
        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The int cast keeps the low 32 bits of the IEEE-754 bit pattern; for 1.0 those bits
            // are all zero.
            int low = (int) Double.doubleToLongBits(input[i]);
            int rotated = Integer.rotateLeft(a, x & 31);
            int shift = y & 31;
            a -= rotated + Integer.rotateRight(y, shift);
            for (int k = 1; k > 0; k--) {
                int rest = k - 1;
                x += (Integer.highestOneBit(y) ^ y) < rest ? (this.seed | a) ^ a & 0xa5 : x - this.seed;
            }
            int t = y ^ x << shift;
            int u = Integer.lowestOneBit(low) ^ x;
            y = t - (Integer.lowestOneBit(low) ^ t ^ u);
            x ^= Integer.lowestOneBit(a);
            if (Integer.rotateLeft(y, y & 31) <= a) {
                x >>= a & 31;
            } else {
                a = x >> (x & 31);
            }
            // Both factors are positive, so each output keeps the sign of its input, zero stays
            // zero and NaN stays NaN; for input 2.0 with m = 64 and y = -3 the result is 2.0 * 64
            // / 4 = 32.0.
            out[i] = input[i] * (((Integer.rotateLeft(x, 29) + y ^ a) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int by deriving a three-entry table from seed ^ value and folding each entry into
     * x before a final rotate-and-XOR.
     */
    public int mixTriple(int value) {
        int[] table = new int[3];
        int a = this.seed ^ value;
        int y = Integer.reverseBytes(a) ^ 0x179f8f49;
        int t = y - ((y | a) ^ y & 0xbf);
        int x = value + 396332873 ^ a;
        int u = 396332873 - ((t | t) ^ t & 0xc4);
        int w = (Integer.reverse(u) ^ u) + (x + t) ^ t;
        int z = u + (this.seed + x);
        table[0] = z + z;
        table[1] = (w + x) * 757;
        table[2] = Integer.lowestOneBit(x) ^ x;
        // Each round mixes in the bit count of w and the byte-reversed table entry, and reads x
        // back in.
        for (int i = 0; i < 3; i++) {
            x += Integer.bitCount(w) ^ x ^ (Integer.reverseBytes(table[i]) ^ x);
        }
        return x ^ Integer.rotateLeft(z, 25) ^ w;
    }

    /**
     * Returns a long built from two halves: the greatest common divisor of two offset magnitudes
     * of a and b, XORed with an int mix of a ^ b ^ seed.
     */
    public long hashPairLong(int a, int b) {
        int seedMix = a ^ b ^ this.seed;
        int y = Integer.reverse(seedMix) ^ 0x179f923d;
        int t = 0x179f923d ^ ((seedMix | seedMix) ^ seedMix & 0x1ad);
        for (int i = 0; i < 2; i++) {
            y = y - (t ^ seedMix) ^ (seedMix + t) * 953;
        }
        int u = t + Integer.rotateLeft(y, seedMix & 31);
        for (int k = 2; k > 0; k--) {
            int rest = k - 1;
            y ^= (this.seed | u) ^ u & 0x12a ^ seedMix * seedMix;
            seedMix ^= Integer.rotateRight(y, rest & 31) - (u ^ y);
        }
        int w = y + seedMix ^ Integer.rotateLeft(u, y & 31);
        int d = seedMix - w;
        int z = d + (this.seed + d + w * w);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 makes both operands at least 1, so the remainder loop below never divides by zero.
        // For num = 5 and den = 9 the loop steps through (9,5), (5,4), (4,1), (1,0) and leaves 1.
        long num = Math.abs((long) a) + (seedMix & 0xff) + 1L;
        long den = Math.abs((long) b) + (z & 0xff) + 1L;
        // greatest common divisor of the two lanes
        while (den != 0L) {
            long r = num % den;
            num = den;
            den = r;
        }
        // The int part is sign-extended when XORed with the long divisor, so a negative mix sets
        // the upper 32 bits too.
        return num ^ (seedMix ^ Integer.rotateLeft(z, 14) ^ w);
    }

    /**
     * Generates a list of longs whose length is count clamped to 0 to 64, so count 100 gives 64
     * and any negative count gives an empty list.
     */
    public List<Long> generateLongs(int count) {
        int reversed = Integer.reverse(this.seed ^ count);
        int x = 396333204;
        int y = reversed ^ 0x179f9094;
        List<Long> out = new ArrayList<Long>();
        // c also enters the mix through c - 1 - i, so the same seed gives different sequences for
        // different counts.
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int t = (Integer.reverse(x) ^ y) + (y - y);
            int v = t - (c - 1 - i);
            x = v + (Integer.lowestOneBit(y) ^ v);
            int w = t ^ this.seed + t + ((x | y) ^ x & 0x21f);
            for (int k = 0; k < 4; k++) {
                y = y - ((y ^ this.seed) + (y + x) * 731) + (x >> (this.seed & 31));
            }
            // The high word is w ^ (rotateLeft(x, 24) + y) and the low word is x as an unsigned
            // 32-bit value, since & binds before ^.
            out.add((long) (w ^ Integer.rotateLeft(x, 24) + y) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 3 by the mixed state, storing v ^ y for each; the
     * register y carries across elements.
     */
    public Map<Integer, List<Integer>> groupByModFour(int[] values) {
        int reversed = Integer.reverseBytes(this.seed);
        int x = 396333465;
        int y = reversed ^ 0x179f9199;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates the keys from 0 up to 3; a bucket appears only once something lands in
        // it.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = y >> (y & 31);
            int u = x - Integer.rotateLeft(y, v & 31);
            int w = u - ((y + u) * 171 ^ u * u);
            switch (((t | w) ^ t & 0x135) & 3) {
                case 0:
                    x = (w + this.seed) * 53;
                    break;
                case 1:
                    x = w - ((Integer.highestOneBit(v) ^ t) + (Integer.lowestOneBit(y) ^ y));
                    break;
                default:
                    x = w * y;
                    break;
            }
            y = (y + v) * 341 ^ (Integer.highestOneBit(v) ^ y);
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverse(k) ^ y) > t) {
                    t = t & 0x34f ^ (t | x);
                } else {
                    y = (t + k) * 721;
                }
            }
            // Subtraction binds before ^, then the sign bit is cleared so the remainder stays in 0
            // to 3.
            int bucket = ((t ^ Integer.rotateLeft(x, 6) - y) & Integer.MAX_VALUE) % 4;
            List<Integer> g = groups.get(bucket);
            if (g == null) {
                g = new ArrayList<Integer>();
                groups.put(bucket, g);
            }
            g.add(v ^ y);
        }
        return groups;
    }

    /**
     * Fills seven buckets, one weighted increment of 1 to 4 for each of up to 64 character
     * positions, from state that evolves per position.
     */
    public int[] bucketStringMod7(String input) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int x = 396333089;
        int y = reversed ^ 0x179f9021;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int t = y + ((a + y) * 539 - (x + y)) - ((Integer.reverseBytes(x) ^ x) + (x ^ a));
            for (int k = 0; k < 4; k++) {
                a ^= (a + t) * 989;
                t ^= t * x;
            }
            x = ((this.seed | a) ^ a & 0x2fb) - (x << (t & 31));
            y = Integer.rotateLeft(x, x & 31) - (a << (a & 31));
            // The sign mask keeps the index in 0 to 6.
            buckets[((Integer.rotateLeft(x, 7) + y ^ a) & Integer.MAX_VALUE) % 7] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one long, visiting them from the last element to the first; a null
     * or empty array returns the packing of the starting registers.
     */
    public long foldLongs(long[] input) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int x = 396333727;
        int y = reversed ^ 0x179f929f;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            long v = input[count - 1 - i];
            a -= (this.seed ^ a) - Integer.rotateLeft(x, y & 31);
            for (int k = 2; k > 0; k--) {
                int rest = k - 1;
                int shift = a & 31;
                if (x << shift > 21) {
                    a = x >>> shift;
                } else {
                    x ^= Integer.rotateRight(a, rest & 31) - (a + rest);
                }
            }
            int t = x ^ ((x | y) ^ x & 0x30f);
            x = t - ((a | y) ^ a & 0x2d8 ^ t * y) - (Integer.highestOneBit(y) ^ y);
        }
        // The high word is rotateLeft(x, 31) ^ a ^ y and the low word is x read unsigned.
        return (long) (Integer.rotateLeft(x, 31) ^ a ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to one output int, chaining a, x and y across elements.
     */
    public int[] hashIntArray(int[] values) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int x = 396333667;
        int y = bits ^ 0x179f9263;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Runs exactly once per element.
            for (int k = 0; k < 1; k++) {
                int s = this.seed;
                if (a * s <= 24) {
                    y ^= a >> (y & 31);
                } else {
                    a = x >>> (s & 31) ^ (y ^ x);
                }
            }
            int shift = v & 31;
            int t = a + ((y ^ x) + (a >> shift));
            x = (v + t) * 43 - (x + y) * 493;
            int sel = (x + t) * 237 & 3;
            switch (sel) {
                case 0:
                    y ^= (t ^ x) + (t >>> (y & 31));
                    break;
                case 1:
                    t += t + y;
                    break;
                case 2:
                    y += (y | x) ^ y & 0xc4;
                    break;
                default:
                    if (sel != 3) {
                        t ^= (this.seed ^ x) + ((y | x) ^ y & 0x39d);
                    } else {
                        x -= t << shift ^ (this.seed ^ x);
                    }
                    break;
            }
            a = x - t ^ this.seed + x;
            // Computes (rotateLeft(x, 6) + y) ^ a.
            out[i] = Integer.rotateLeft(x, 6) + y ^ a;
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of |a| + (u & 0xff) + 1 and |b| + (w & 0xff) + 1, XORed
     * with an int mix of a ^ b ^ seed; both operands are widened to long and are at least 1.
     */
    public long combineLongs(int a, int b) {
        int[] table = new int[2];
        int x = a ^ b ^ this.seed;
        int reversed = Integer.reverse(x);
        int y = 396333282;
        int z = reversed ^ 0x179f90e2;
        int t = 396333282 + x;
        table[0] = t * 437;
        table[1] = t;
        for (int i = 0; i < 2; i++) {
            y += table[i] * x - (Integer.reverse(z) ^ y);
        }
        int u = x + (Integer.highestOneBit(z) ^ x);
        int w = y + (z >>> (u & 31));
        int d = (z ^ (this.seed ^ z)) - (Integer.lowestOneBit(w) ^ w);
        // u & 0xff and w & 0xff each add 0 to 255 before the +1.
        long num = Math.abs((long) a) + (u & 0xff) + 1L;
        long den = Math.abs((long) b) + (w & 0xff) + 1L;
        // greatest common divisor of the two lanes
        while (den != 0L) {
            long r = num % den;
            num = den;
            den = r;
        }
        return num ^ (u ^ Integer.rotateLeft(w, 16) - d);
    }

    /**
     * Rescales up to 32 doubles by a mixed factor in 1 to 128 divided by |y| + 1, as the other
     * double rescaler does but with different rounds; input signs, zeros and NaN carry through.
     */
    public double[] mixDoubleArray(double[] input) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int x = 396332895;
        int y = reversed ^ 0x179f8f5f;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int low = (int) Double.doubleToLongBits(input[i]);
            for (int k = 0; k < 4; k++) {
                x += Integer.rotateLeft(x, this.seed & 31) ^ x + a;
            }
            int t = y ^ ((y | x) ^ y & 0x346 ^ a + x);
            int u = t ^ (t ^ low) - (x + low);
            if (Integer.rotateRight(x, x & 31) < u) {
                x = (u | low) ^ u & 0x166 ^ (Integer.bitCount(this.seed) ^ a);
            } else {
                a = a ^ low ^ (Integer.lowestOneBit(u) ^ u);
            }
            y = u ^ (Integer.bitCount(u) ^ a) - (x + x) * 887;
            a -= (x | y) ^ x & 0x353;
            // Positive factors keep each result's sign; a value of 10.0 with factor 5 and y = 4
            // becomes 10.0 * 5 / 5 = 10.0.
            out[i] = input[i] * (((Integer.rotateLeft(x, 7) ^ a ^ y) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Builds one output character per kept input position, up to 64, from the running mix.
     * Positions are walked from the end, though only the count of characters, not their values,
     * enters the state.
     */
    public String encodeString(String input) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int x = 396333502;
        int y = reversed ^ 0x179f91be;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            int sel = y + y & 3;
            switch (sel) {
                case 0:
                    x ^= (this.seed + x) * 945;
                    break;
                case 1:
                    y ^= (Integer.reverseBytes(x) ^ y) - (y - y);
                    break;
                case 2:
                    x -= (y + a) * 221 - (x + y);
                    break;
                default:
                    x ^= sel != 3 ? a >>> (a & 31) : (x + a) * 475;
                    break;
            }
            int t = x - (y * y - ((a | x) ^ a & 0x282)) - ((this.seed | y) ^ y & 0x60) + y;
            int u = t ^ a;
            x = t ^ (u ^ u);
            y -= ((x | x) ^ x & 0x175) + (y + a);
            // & 63 then + 32 keeps each output character between code 32 (space) and 95 ('_').
            sb.append((char) (((Integer.rotateLeft(x, 22) - y ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Fills five buckets with weighted increments of 1 to 4, one per kept character position,
     * using three conditional rounds per position.
     */
    public int[] bucketsStringMod5Alt(String input) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int x = 396333442;
        int y = reversed ^ 0x179f9182;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            for (int k = 3; k > 0; k--) {
                int s = this.seed;
                if ((a ^ s) <= y) {
                    x = (x ^ Integer.bitCount(s)) + Integer.rotateLeft(y, a & 31);
                } else {
                    int shift = k & 31;
                    y = Integer.rotateRight(a, shift) - Integer.rotateLeft(a, shift);
                }
            }
            // y - (y + y) equals -y modulo 2^32, so y = 5 becomes -5.
            y -= y + y;
            a += a * a + Integer.rotateLeft(a, this.seed & 31);
            x ^= (this.seed + y) * 689 - ((a | a) ^ a & 0xc7);
            int bucket = ((Integer.rotateLeft(x, 19) - y ^ a) & Integer.MAX_VALUE) % 5;
            buckets[bucket] = buckets[bucket] + ((y & 3) + 1);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one long, each reduced to an int first, with the final registers
     * packed into high and low words.
     */
    public long hashLongs(long[] input) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int x = 396333470;
        int y = reversed ^ 0x179f919e;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            long v = input[i];
            // Folds both 32-bit halves into one int the same way Long.hashCode does.
            int high = (int) (v ^ v >>> 32);
            int t = (x + this.seed) * 613 - Integer.rotateRight(y, y & 31);
            for (int k = 0; k < 3; k++) {
                a = a - ((y + high) * 747 + (Integer.bitCount(y) ^ y)) + (y << (k & 31));
            }
            for (int k = 0; k < 4; k++) {
                int s = this.seed;
                if ((y ^ s) < t) {
                    y -= a - t;
                } else {
                    a ^= t >> (s & 31);
                }
            }
            x = t ^ (Integer.highestOneBit(high) ^ t);
            // An arithmetic shift, so a negative a stays negative; with the default seed it shifts
            // by 3.
            a >>= this.seed & 31;
            int u = y - ((x + a) * 83 + Integer.rotateLeft(y, a & 31));
            y = u - (high * u ^ ((this.seed | x) ^ x & 0x352));
        }
        return (long) (Integer.rotateLeft(x, 13) - y ^ a) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, starting state from value ^ seed and choosing
     * branches by comparing each byte against the shifted state.
     */
    public byte[] shuffleBytes(byte[] input, int value) {
        int a = value ^ this.seed;
        int reversed = Integer.reverse(a);
        int x = 396333256;
        int y = reversed ^ 0x179f90c8;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = input[i];
            int tmp = x - (Integer.highestOneBit(a) ^ a);
            // b is sign-extended to int; when seed & 31 is nonzero the unsigned shift gives a
            // non-negative value, so any negative byte takes the first branch.
            if (a >>> (this.seed & 31) != b) {
                y = y + (a - b ^ ((y | tmp) ^ y & 0x314)) - tmp * tmp;
            } else {
                a = tmp * tmp + (b + tmp);
            }
            for (int k = 0; k < 4; k++) {
                if (y + a <= 13) {
                    tmp ^= (a ^ tmp) + (this.seed + a) * 465;
                } else {
                    a = Integer.highestOneBit(this.seed) ^ y ^ (tmp + k) * 327;
                }
            }
            y ^= Integer.rotateLeft(a, a & 31) - (y + y);
            x = tmp + (tmp - tmp);
            out[i] = (byte) (Integer.rotateLeft(x, 3) ^ a ^ y);
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into new values and then sorts those mixed values, not the inputs,
     * ascending or descending.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int x = 396332888;
        int y = reversed ^ 0x179f8f58;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            a -= y * x - (Integer.bitCount(y) ^ a);
            int t = y - ((a ^ v) - (x + a) * 931);
            if (t - a != t) {
                x = x + (x - v) >>> (v & 31);
            } else {
                a = Integer.rotateLeft(t, a & 31) + (x >> (x & 31));
            }
            int shift = t & 31;
            for (int k = 0; k < 2; k++) {
                a = x * a - Integer.rotateRight(a, shift);
            }
            int u = x ^ (a ^ t);
            y = t - t ^ a >>> (u & 31);
            x = Integer.rotateLeft(a, this.seed & 31) - Integer.rotateRight(u, v & 31);
            out[i] = Integer.rotateLeft(x, 5) ^ a ^ y;
        }
        // Selection sort: each pass swaps the smallest remaining value (largest when descending)
        // into place, so [5, 1, 3] ascending becomes [1, 5, 3] and then [1, 3, 5]. Ties keep the
        // earlier index as best.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Returns the GCD of offset magnitudes of a and b, XORed with a mix of u, e and d; the branch
     * compares 396332895 + seed against a.
     */
    public long combinePairLong(int a, int b) {
        int x = a ^ b ^ this.seed;
        int bits = Integer.bitCount(x);
        int y = 396332895;
        int s = this.seed;
        int z = (bits ^ 0x179f8f5f) - (x >> (s & 31));
        int t;
        // The addition can wrap past Integer.MAX_VALUE for large seeds, which flips the
        // comparison.
        if (396332895 + s < a) {
            t = z ^ x + a + ((s | z) ^ z & 0x3a4);
            y = 396332895 - (((t | x) ^ t & 0xd3) - (t + 396332895) * 625);
        } else {
            t = z - (z ^ a);
        }
        int shift = y & 31;
        for (int i = 0; i < 4; i++) {
            if (Integer.rotateLeft(t, shift) >= x) {
                x = t - t;
            } else {
                x ^= y * t;
            }
        }
        int u = y << shift;
        int w = t + (u - this.seed);
        int d = w + ((w + w) * 551 + (w << (w & 31)));
        int e = y + (y * y - (y >>> shift));
        // The low bytes of u and e offset the operands, so equal a and b can still yield a divisor
        // other than |a| + 1.
        long num = Math.abs((long) a) + (u & 0xff) + 1L;
        long den = Math.abs((long) b) + (e & 0xff) + 1L;
        // greatest common divisor of the two lanes
        while (den != 0L) {
            long r = num % den;
            num = den;
            den = r;
        }
        return num ^ (u ^ Integer.rotateLeft(e, 12) - d);
    }

    /**
     * Mixes one int with a single branch chosen by comparing lowestOneBit(seed) ^ w against t;
     * both paths set z, and the taken path also reshapes w.
     */
    public int mixIntThird(int value) {
        int a = this.seed ^ value;
        int y = Integer.bitCount(a) ^ 0x179f90d2;
        int t = y + (396333266 + y);
        int u = 0x179f90d2 ^ (a - t ^ (t + 396333266) * 489);
        int w = u - (u * t - ((u | u) ^ u & 0x3d9));
        int z;
        if ((Integer.lowestOneBit(this.seed) ^ w) < t) {
            z = t - ((t + w) * 947 - (Integer.lowestOneBit(this.seed) ^ a));
            w += a - a ^ (Integer.bitCount(value) ^ w);
        } else {
            z = t - (this.seed + t) * 983;
        }
        int d = (z ^ ((a | value) ^ a & 0x25f)) + (Integer.reverseBytes(value) ^ w ^ ((w | w) ^ w & 0xa9));
        return Integer.rotateLeft(w, 17) ^ a ^ d;
    }

    /**
     * Splits up to 64 characters, read forward, into chunks; each character is appended before the
     * split test, so every chunk is non-empty and the chunks joined give the kept prefix.
     */
    public List<String> splitTokens(String input) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int x = 396333195;
        int y = bits ^ 0x179f908b;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int s = this.seed;
            int t = y - ((y ^ s) - (a ^ y));
            int u = x + ((s + x) * 989 ^ (x ^ a));
            x = u + (u + c) * 885;
            int shift = t & 31;
            if (Integer.rotateLeft(x, shift) != a) {
                t += (x >> shift) - Integer.rotateLeft(x, a & 31);
            } else {
                x += a - this.seed - ((this.seed | x) ^ x & 0x272);
            }
            y = t + ((x >> (c & 31)) + (x ^ a));
            sb.append(c);
            // & 6 tests bits 1 and 2, so a chunk ends when both are clear, about one position in
            // four.
            if (((Integer.rotateLeft(x, 9) + y ^ a) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Mixes one int through four rounds of t -= u * t and then combines t, w and z with
     * seed-dependent shifts.
     */
    public int hashWithHasher(int value) {
        int a = value ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x179f9126;
        int t = a ^ (396333350 * b ^ 396333350 << (this.seed & 31));
        int u = Integer.rotateRight(t, t & 31) - (b + t) * 317;
        for (int i = 0; i < 4; i++) {
            t -= u * t;
        }
        int w = t ^ value;
        int z = value + w ^ (Integer.highestOneBit(this.seed) ^ t) ^ u;
        int d = t ^ w >> (this.seed & 31);
        return Integer.rotateLeft(z, 29) + w ^ d;
    }

    /**
     * Emits one character in 32 to 95 for each of up to 64 input characters, visited from the end,
     * with each character feeding the state.
     */
    public String scrambleText(String input) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int x = 396333660;
        int y = reversed ^ 0x179f925c;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            y -= y ^ y ^ x + x;
            for (int k = 0; k < 2; k++) {
                a += (a | y) ^ a & 0x2ea ^ a * y;
            }
            int t = x + c - (c + a);
            x = t + (((t | a) ^ t & 0x2ce) + (y - t));
            for (int k = 2; k > 0; k--) {
                x ^= (Integer.bitCount(x) ^ y) - (y - a);
                y += y - k;
            }
            // Subtraction binds before ^; & 63 + 32 yields printable codes.
            sb.append((char) (((Integer.rotateLeft(x, 7) - y ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 values into buckets 0 to 4, storing v ^ y.
     */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] values) {
        int a = this.seed;
        int reversed = Integer.reverseBytes(a);
        int x = 396333361;
        int y = reversed ^ 0x179f9131;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap orders buckets by first use, not by key.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = y + (Integer.reverseBytes(this.seed) ^ x);
            a ^= (this.seed | x) ^ x & 0x1ed;
            if (x * a < 7) {
                x -= (Integer.bitCount(a) ^ t) - (t + x);
            } else {
                t *= a;
            }
            int u = x * t;
            for (int k = 0; k < 4; k++) {
                a -= t ^ a;
            }
            y = t + (u ^ x << (this.seed & 31));
            int bucket = ((Integer.rotateLeft(x, 24) - y ^ a) & Integer.MAX_VALUE) % 5;
            List<Integer> g = groups.get(bucket);
            if (g == null) {
                g = new ArrayList<Integer>();
                groups.put(bucket, g);
            }
            g.add(v ^ y);
        }
        return groups;
    }

    /**
     * Fills five buckets from up to 64 positions using two conditional rounds per position; each
     * position adds 1 to 4 to one bucket.
     */
    public int[] bucketsStringMod5(String input) {
        int a = this.seed;
        int reversed = Integer.reverse(a);
        int x = 396333656;
        int y = reversed ^ 0x179f9258;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int t = a * y;
            int u = x ^ (Integer.reverse(y) ^ x);
            a = t ^ Integer.rotateRight(t, this.seed & 31) - (u ^ y);
            for (int k = 0; k < 2; k++) {
                if (((a | y) ^ a & 0x176) == a) {
                    y = a * u;
                } else {
                    a ^= u << (y & 31);
                }
            }
            x = u - (this.seed + y - (y + a) * 135);
            y -= a >> (a & 31);
            buckets[((Integer.rotateLeft(x, 15) ^ a ^ y) & Integer.MAX_VALUE) % 5] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 bytes to as many output bytes from value ^ seed state; each byte enters
     * through x ^ v and lowestOneBit(v).
     */
    public byte[] mixBytesSecond(byte[] input, int value) {
        int a = value ^ this.seed;
        int reversed = Integer.reverseBytes(a);
        int x = 396333648;
        int y = reversed ^ 0x179f9250;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte v = input[i];
            int tmp = x + x;
            Integer.reverseBytes(a);
            for (int k = 0; k < 3; k++) {
                y ^= ((a | x) ^ a & 106) - (y >> (y & 31));
            }
            int t = a - Integer.rotateRight(x, y & 31);
            a = t ^ (t + t) * 867;
            y -= (x ^ v) - (a - y);
            int sel = y * a & 3;
            switch (sel) {
                case 0:
                    a += a >>> (y & 31);
                    break;
                case 1:
                    a -= Integer.bitCount(a) ^ y;
                    break;
                case 2:
                    x -= y >> (y & 31);
                    break;
                default:
                    if (sel != 3) {
                        y ^= ((a | y) ^ a & 0x380) - (Integer.lowestOneBit(v) ^ x);
                    } else {
                        y = ((a | x) ^ a & 0x2db) - tmp;
                    }
                    break;
            }
            // The byte cast keeps the low 8 bits of rotateLeft(x, 22) ^ a ^ y.
            out[i] = (byte) (Integer.rotateLeft(x, 22) ^ a ^ y);
        }
        return out;
    }
}
