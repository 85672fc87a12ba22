/*
 * Deterministic mixing routines that turn ints, arrays, strings, maps and matrices into hashes,
 * lookup indices, transformed copies, histograms, sorted codes and printable strings. Each method
 * starts its local registers from the int field state and fixed constants. It then folds the input
 * through wrapping arithmetic, shifts, rotations and xors, one element at a time, so each
 * element's effect depends on those before it. Inputs are clamped: arrays to 32 elements, strings
 * to 64 characters, and matrices to 16 rows of 16 columns. Null inputs act as empty, and no method
 * keeps results between calls.
 */
package app.hash38;

import hashing14.IntMixer2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Hasher2 {
    public final long stamp;
    /**
     * Seed read by the methods when they set up their registers. No method assigns it, but it is
     * public and non-final, so a caller changing it between calls gets different outputs for the
     * same arguments.
     */
    public int state;

    /**
     * Fixed initial values, so two freshly built instances return identical results for identical
     * arguments.
     */
    public Hasher2() {
        this.state = 615970;
        this.stamp = 310322291L;
    }

    /**
     * Scans up to the first 32 values and carries a, b and y from one element to the next, so an
     * element's derived code depends on every earlier element. It returns the index of the last
     * element whose derived code equals target, or -1 when nothing matches or values is null or
     * empty. values[i] itself is never compared with target.
     */
    public int findIndex(int[] values, int target) {
        int y = state ^ target;
        int z = Integer.bitCount(y);
        int a = 310322740;
        int b = z ^ 0x127F2634;
        // The cap of 32 bounds the work per call, so elements from index 32 on never affect the
        // result. A null array gives len 0 and skips the loop.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int x = a - (value + a - ((a | b) ^ a & 0x245));
            for (int guard = 1; guard > 0; guard--) {
                int next = guard - 1;
                if (((x | next) ^ x & 0x1A9) > next) {
                    y ^= (b + y) * 647;
                } else {
                    x -= state + b;
                }
            }
            Integer.highestOneBit(b);
            Integer.rotateLeft(x, y & 31);
            for (int k = 0; k < 4; k++) {
                x ^= b ^ x ^ (Integer.highestOneBit(x) ^ b);
            }
            b ^= (x | b) ^ x & 0x2D8 ^ (Integer.lowestOneBit(b) ^ b);
            a = x + b + (x + x);
            // result is overwritten on each match instead of breaking out, so with matches at
            // indices 3 and 7 the method returns 7.
            if ((Integer.rotateLeft(a, 17) ^ y ^ b) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Maps one int to another without reading any array. The four-pass loop refolds y from c and a
     * t that depends on the previous y, so changing the pass count changes the output.
     */
    public int hashInt(int value) {
        int y = state ^ value;
        int b = Integer.bitCount(y) ^ 0x127F27A9;
        int c = 310323113 - (Integer.bitCount(310323113) ^ y) - ((y + value) * 935 ^ y - b);
        for (int guard = 4; guard > 0; guard--) {
            int t = (Integer.bitCount(state) ^ b) - (y + value);
            y = (c + t) * 135 ^ t;
        }
        // c & 31 keeps the rotation distance in 0..31. Integer.rotateRight already uses only the
        // low five bits, so the mask only makes the range explicit; the same holds for the other &
        // 31 masks on shift and rotate distances.
        int rotated = Integer.rotateRight(y, c & 31);
        int d = rotated + (c ^ state) ^ c;
        int e = d ^ b - d;
        // Int arithmetic wraps silently, so e and the masked b can be negative, and this is a
        // signed comparison.
        if ((b & 0x2F3 ^ b) >= e) {
            b = (e ^ e) + (y >>> (b & 31));
        } else {
            e -= state * b;
        }
        int result = e * b;
        return Integer.rotateLeft(e, 23) + b ^ result;
    }

    /**
     * Same contract as findIndex: up to 32 elements, the last index whose derived code equals key,
     * and -1 otherwise. Here z stays fixed for the whole scan, while a and b carry each element's
     * influence forward.
     */
    public int probeIndex(int[] values, int key) {
        int z = state ^ key;
        int rev = Integer.reverseBytes(z);
        int a = 310323211;
        int b = rev ^ 0x127F280B;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // With the constructor's state of 615970, state & 31 is 2, so d is a - 4a, which is
            // -3a modulo 2^32.
            int d = a - (a << (state & 31));
            int c = b ^ Integer.rotateLeft(b, state & 31) - Integer.rotateRight(d, z & 31);
            int e = d ^ value ^ (c ^ state);
            a = e + (e - state);
            b = c ^ a - z;
            for (int guard = 4; guard > 0; guard--) {
                b = z * (guard - 1);
            }
            if ((Integer.rotateLeft(a, 17) - b ^ z) == key) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Visits up to 16 rows and up to 16 cells per row, skipping null rows, and reads each row from
     * its last clamped cell back to its first. For a row of length 20, len is 16, so j = 0 reads
     * index 15 and the cells at 16..19 are never read.
     */
    public long digestMatrix(int[][] matrix) {
        int y = state;
        int z = Integer.reverseBytes(y);
        int b = 310322492;
        int a = z ^ 0x127F253C;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int value = matrix[i][len - 1 - j];
                int t = a ^ (y + b) * 39;
                a = t ^ (y ^ t);
                // Two bits of reverse(y) ^ b choose one of four updates per cell, and case 2 is
                // the one that reads the cell value. The choice itself changes as y and b evolve.
                switch ((Integer.reverse(y) ^ b) & 3) {
                    case 0:
                        a = (a | y) ^ y & 0x1F9;
                        a += (state + y) * 741;
                        break;
                    case 1:
                        a = Integer.rotateRight(a, y & 31) ^ y - state;
                        break;
                    case 2:
                        a += (value + a) * 803;
                        break;
                    default:
                        b = b >>> (a & 31) ^ b >> (a & 31);
                        break;
                }
                y += b >> (state & 31);
            }
        }
        // Packs two ints into one long. Shifts bind tighter than &, and & tighter than ^, so the
        // mixed int goes to the high 32 bits and b, zero-extended by the mask, fills the low 32
        // bits. For example, 1 and b = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(b, 19) - a ^ y) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Derives two positive longs from x, y and the mixed a and b, runs Euclid's algorithm on them,
     * and xors the resulting greatest common divisor with a final mix of a, b and d.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ state;
        int z = Integer.reverse(h);
        int s = 310322976;
        int w = z ^ 0x127F2720;
        Integer.highestOneBit(310322976);
        for (int lim = 0; lim < 4; lim++) {
            s += (w + w) * 985 - ((state | h) ^ h & 0xAB);
        }
        int c = s + Integer.rotateRight(h, s & 31);
        int a = h - (c ^ x);
        int b = c + ((w | w) ^ w & 0x1CC);
        int d = w - (state + a + ((w | b) ^ w & 0x3D8));
        // Taking abs on a long keeps Integer.MIN_VALUE positive (2147483648), and the + 1 makes p
        // and q at least 1. The loop therefore starts on positive numbers and ends with p at 0
        // after finitely many remainders.
        long p = Math.abs((long) x) + (a & 0xFF) + 1L;
        long q = Math.abs((long) y) + (b & 0xFF) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (true) {
            long t = p;
            p = q;
            if (p == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative mix
                // sets the upper 32 bits of the result as well.
                return t ^ (a ^ Integer.rotateLeft(b, 22) + d);
            }
            q = t % p;
        }
    }

    /**
     * Returns a new array of the first 32 values, each multiplied by a derived factor in 1..128
     * and divided by |a| + 1. The mixing registers carry across elements, so the factor for one
     * value depends on the values before it.
     */
    public double[] scaleDoubles(double[] values) {
        int y = state;
        int z = Integer.reverse(y);
        int b = 310322871;
        int a = z ^ 0x127F26B7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the double's raw IEEE bit pattern, so values
            // differing only in their high bits feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            a = (b << (bits & 31)) + a * state;
            int c = y ^ (Integer.bitCount(state) ^ a) + (y + bits);
            switch ((c + a) * 785 & 3) {
                case 0:
                    c += b >>> (c & 31);
                    break;
                case 1:
                    a ^= a + bits ^ (Integer.reverseBytes(c) ^ a);
                    break;
                default:
                    b = a ^ Integer.reverse(b);
                    break;
            }
            for (int guard = 1; guard > 0; guard--) {
                b = b ^ Integer.highestOneBit(bits) ^ c - bits;
                a = a & 0x1E0 ^ (a | c);
            }
            y = c - ((c ^ b) - (a ^ b));
            // The & 127 mask plus 1.0 gives a multiplier of 1..128. The denominator is at least 1
            // because a is widened to double before abs, which also keeps Integer.MIN_VALUE
            // positive. With 2.0, a masked 3 and a = -7, the result is 2.0 * 4 / 8 = 1.0. NaN and
            // infinite inputs carry through.
            out[i] = values[i] * (((Integer.rotateLeft(b, 30) ^ y ^ a) & 127) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, at most 32. Each output depends on key, state and
     * all earlier bytes, through a and b carried between iterations.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int y = key ^ state;
        int z = Integer.reverse(y);
        int a = 310322976;
        int b = z ^ 0x127F2720;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            z = b ^ y * y;
            for (int guard = 2; guard > 0; guard--) {
                if (a >>> (z & 31) <= y) {
                    z -= state + y ^ ((y | a) ^ y & 0x372);
                } else {
                    z ^= (y | a) ^ y & 0x1B;
                }
            }
            b = z + (z ^ a);
            a ^= b + a + (value + b);
            // The narrowing cast keeps the low 8 bits of the mixed int, so the output is a signed
            // byte in -128..127.
            out[i] = (byte) (Integer.rotateLeft(a, 28) - b ^ y);
        }
        return out;
    }

    /**
     * Last-match search with the same return rule as findIndex. A branch per element depends on
     * whether a shifted right by value & 31 equals y, and that branch changes how a, b and y
     * evolve.
     */
    public int searchIndex(int[] values, int target) {
        int y = state ^ target;
        int z = Integer.reverse(y);
        int a = 310322467;
        int b = z ^ 0x127F2523;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            z = (b + value) * 831 ^ y - b ^ a;
            Integer.rotateRight(z, state & 31);
            int c = state + y;
            a = z ^ Integer.rotateRight(y, c & 31);
            b = c ^ (a ^ state);
            // >> is an arithmetic shift, so a negative a stays negative after the shift.
            if (a >> (value & 31) == y) {
                b = b * value ^ (Integer.bitCount(value) ^ a);
                a -= state * a - value * b;
            } else {
                y += Integer.lowestOneBit(state) ^ y;
            }
            if ((Integer.rotateLeft(a, 14) ^ y ^ b) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Folds up to 32 longs into a single long, carrying a, b and y across elements. An empty or
     * null array returns the packed starting registers.
     */
    public long hashLongs(long[] values) {
        int y = state;
        int z = Integer.bitCount(y);
        int b = 310323218;
        int a = z ^ 0x127F2812;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            // value ^ value >>> 32 folds the long into an int, the same formula as Long.hashCode,
            // so both halves of the long contribute to z.
            z = (Integer.lowestOneBit((int) (value ^ value >>> 32)) ^ a) + (a + a) * 923;
            a += z + a ^ a >>> (z & 31);
            for (int k = 0; k < 2; k++) {
                y = a * k;
            }
            b = z ^ (z << (state & 31) ^ y - state);
        }
        // Same high/low packing as in digestMatrix: the mixed int goes to the upper 32 bits and
        // b's unsigned bits to the lower 32.
        return (long) (Integer.rotateLeft(b, 26) + a ^ y) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Last-match search over up to 32 elements, returning -1 when none matches. The per-element
     * mix selects one of four updates from the low two bits of y.
     */
    public int findSlot(int[] values, int key) {
        int y = state ^ key;
        int a = Integer.bitCount(y) ^ 0x127F25E1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int c = a + (Integer.rotateLeft(y, 1) ^ (Integer.bitCount(y) ^ a));
            y -= (c | y) ^ c & 0xF9 ^ Integer.rotateLeft(310322657, state & 31);
            a = c ^ (c * value ^ c - c);
            // + binds tighter than &, so the sum y + 310322657 is masked, giving a case of 0..3.
            switch (y + 310322657 & 3) {
                case 0:
                    y = (value + 310322657) * 353;
                    break;
                case 1:
                    a += 310322657 - a - (y + a);
                    break;
                case 2:
                    y = y >> (y & 31) ^ (Integer.highestOneBit(state) ^ 0x127F25E1);
                    break;
                default:
                    y = ((value | a) ^ a & 0x1BE) - (y + state);
                    break;
            }
            int shift = y & 31;
            // Four separate unsigned shifts differ from one shift by the same distance. A single a
            // >>> 32 would leave a unchanged, because Java masks the distance, but four shifts by
            // 8 clear a to 0. Any shift of 8 or more ends at 0, and a shift of 0 leaves a as it
            // is.
            for (int k = 0; k < 4; k++) {
                a >>>= shift;
            }
            if ((Integer.rotateLeft(310322657, 9) - a ^ y) == key) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Like scaleDoubles, returns a scaled copy of up to 32 values, with a multiplier of 1..128 and
     * a divisor of |a| + 1. Three update rounds before the switch make y and b depend on the
     * previous element's state.
     */
    public double[] scaleValues(double[] values) {
        int y = state;
        int z = Integer.reverseBytes(y);
        int a = z ^ 0x127F27D1;
        int b = 310323153;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = 3;
            // The do-while runs its body exactly three times, for t = 3, 2 and 1, because the
            // decrement is tested after each pass.
            do {
                if (a * b > y) {
                    b = a - y;
                } else {
                    y = y * b + (a - state);
                }
            } while (--t > 0);
            switch (3 & (Integer.lowestOneBit(y) ^ b)) {
                case 0:
                    y -= y * b;
                    break;
                case 1:
                    a -= (Integer.bitCount(state) ^ a) - (a << (bits & 31));
                    break;
                case 2:
                    b -= (a ^ b) - (b >>> (state & 31));
                    break;
                default:
                    y ^= y + y - Integer.rotateLeft(y, state & 31);
                    break;
            }
            Integer.rotateRight(y, b & 31);
            int c = y ^ a;
            int d = c + (y + c) * 847;
            b = ((d | y) ^ d & 0x111) - (d + a);
            // The same safe-denominator scaling as scaleDoubles: a multiplier of 1..128, and |a| +
            // 1 in double arithmetic so it is never zero.
            out[i] = values[i] * (((Integer.rotateLeft(b, 10) - a ^ y) & 127) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map. The key becomes prefix + original key +
     * a hex tag mixed from the key's hashCode and the running registers, and the value is kept. A
     * null input gives an empty map.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int y = state;
        int z = Integer.bitCount(y);
        int b = 310322644;
        int a = z ^ 0x127F25D4;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so key.hashCode() below cannot
            // fail. Null values are likewise stored as "null".
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int c = b - Integer.rotateLeft(a, a & 31);
            int guard = 4;
            do {
                int t = y >> (a & 31);
                if (t == a) {
                    c = a * a ^ t;
                } else {
                    a += Integer.rotateLeft(y, state & 31) + (state + c);
                }
            } while (--guard > 0);
            int d = y + Integer.rotateRight(y, state & 31);
            for (int guard2 = 1; guard2 > 0; guard2--) {
                int next = guard2 - 1;
                a = ((c | next) ^ c & 0x49) - Integer.rotateRight(c, next & 31);
            }
            y = d ^ (d >> (h & 31) ^ c - a);
            int e = c ^ Integer.bitCount(c) ^ (a ^ c);
            b = e ^ (Integer.bitCount(e) ^ y) + (state ^ y);
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the tag is 1 to 8 characters.
            String hex = Integer.toHexString(Integer.rotateLeft(b, 14) + a ^ y);
            // If two entries produce the same new key, the later put replaces the earlier value,
            // and the output map has fewer entries than the input.
            out.put(tag + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Distributes weights over six buckets, one step per character among the first 64. The
     * characters are read last to first, and each adds 1..4 to one bucket, so the bucket sum lies
     * between len and 4 * len.
     */
    public int[] bucketCounts(String text) {
        int y = state;
        int z = Integer.reverseBytes(y);
        int a = z ^ 0x127F2498;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < len; i++) {
            char value = s.charAt(len - 1 - i);
            for (int k = 0; k < 2; k++) {
                y -= y + y;
            }
            int c = y - Integer.rotateRight(a, y & 31);
            int d = a - ((a + a) * 891 - Integer.rotateRight(310322328, a & 31));
            y = c + (d >> (state & 31));
            int e = d - (y - state);
            a = e + (value + e);
            // Clearing the sign bit keeps t non-negative, so t % 6 is a valid index 0..5. A
            // negative t would give a negative remainder and an out-of-bounds index.
            int t = (Integer.rotateLeft(310322328, 22) + a ^ y) & Integer.MAX_VALUE;
            counts[t % 6] += (a & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts up to 32 items under derived keys: the trimmed item, or "" for null, followed by one
     * or two hex digits in 0..1f. The suffix depends on the registers carried from earlier items,
     * so equal items can be counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int y = state;
        int z = Integer.reverseBytes(y);
        int a = z ^ 0x127F264B;
        int b = 310322763;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            z = y + (Integer.rotateLeft(y, y & 31) ^ b + b);
            b ^= a - a;
            if ((Integer.bitCount(h) ^ z) != b) {
                b = ((z | a) ^ z & 0x1AC) - (z + a) * 667;
            } else {
                a += state * a - (z >>> (b & 31));
            }
            y = z - (state ^ z);
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(b, 4) ^ y ^ a) & 31);
            Integer prev = counts.get(key);
            // The first sighting of a key stores 1, and later sightings add 1 to the previous
            // count. The map keeps the order in which keys first appeared.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Combines two ints and state into one int through two fixed passes, a two-way branch and a
     * final rotation. Swapping x and y changes the result, because x is used on its own after h is
     * formed.
     */
    public int foldPair(int x, int y) {
        int h = y ^ x ^ state;
        int z = Integer.reverse(h);
        int b = 310323061;
        int a = z ^ 0x127F2775;
        for (int lim = 0; lim < 2; lim++) {
            // The product wraps, so this test is on the low 32 bits of h * 310323061 read as
            // signed and can go either way for large h.
            if (h * 310323061 <= 10) {
                a ^= Integer.highestOneBit(a) ^ a;
            } else {
                a += state + 310323061;
            }
        }
        int c;
        if ((h ^ x) <= 310323061) {
            b = h - x - (310323061 - h);
            c = a + (((b | a) ^ b & 0x36A) - (a >>> (x & 31)));
        } else {
            int d = a - state;
            c = a ^ (Integer.rotateLeft(h, x & 31) ^ d);
        }
        int e = (state | c) ^ c & 0x71;
        int f = h - Integer.rotateRight(e, b & 31);
        int g = b + (state + f ^ (e + b) * 643);
        return f ^ Integer.rotateLeft(g + (g + e ^ (Integer.bitCount(f) ^ f)), 13) + e;
    }

    /**
     * Mixes two ints with state. The low two bits of lowestOneBit(b) ^ b select one of cases 0..3,
     * and the three b -= state * d passes make the result depend on state twice over.
     */
    public int mixValues(int x, int y) {
        int h = y ^ x ^ state;
        int b = Integer.bitCount(h) ^ 0x127F2734;
        int c = h + Integer.rotateRight(310322996, 20);
        switch ((Integer.lowestOneBit(b) ^ b) & 3) {
            case 0:
                c ^= (Integer.lowestOneBit(state) ^ b) - ((x | b) ^ b & 0x62);
                break;
            case 1:
                c = (c + 310322996) * 639 ^ Integer.rotateRight(b, x & 31);
                break;
            case 2:
                c ^= (c + c) * 179;
                break;
            case 3:
                c -= (c >>> (state & 31)) + Integer.rotateLeft(310322996, state & 31);
                break;
            default:
                b -= (x + b) * 277 - 310322692;
                break;
        }
        int d = (b | c) ^ b & 0x1CC ^ c;
        int e = 310322996 - ((state | d) ^ d & 0x32C ^ (310322996 + d) * 169);
        for (int k = 0; k < 3; k++) {
            b -= state * d;
        }
        return d ^ Integer.rotateLeft(e, 1) ^ b;
    }

    /**
     * Returns running totals of per-element 64-bit codes for up to 32 values. out[i] is the sum of
     * codes 0..i, and the long accumulator wraps silently on overflow.
     */
    public long[] prefixSums(int[] values) {
        int y = state;
        int a = 0x127F280A ^ Integer.reverse(y);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            Integer.highestOneBit(state);
            Integer.rotateLeft(y, value & 31);
            for (int guard = 0; guard < 2; guard++) {
                a ^= Integer.highestOneBit(state) ^ y;
            }
            int d = a + a;
            y += Integer.rotateRight(a, a & 31) ^ y * y;
            // Each code packs a mixed int into the high half and d's unsigned bits into the low
            // half, as in digestMatrix, before being added to acc.
            acc += (long) (Integer.rotateLeft(d, 7) ^ y ^ a) << 32 ^ d & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Runs one mixing round per character, up to 64, with the registers seeded from key and state.
     * It then folds a, b and y into the returned int.
     */
    public int hashString(String text, int key) {
        int y = key ^ state;
        int z = Integer.reverseBytes(y);
        int b = 310322714;
        int a = z ^ 0x127F261A;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int shift = a & 31;
            z = (b >> (b & 31)) - Integer.rotateLeft(a, shift);
            y = (Integer.rotateLeft(b, shift) ^ z + a) + z;
            int guard = 3;
            do {
                if (a - y < 4) {
                    b = (Integer.reverse(state) ^ y) - (a + a);
                } else {
                    b ^= y * b + Integer.rotateLeft(y, guard & 31);
                }
            } while (--guard > 0);
            b ^= a;
        }
        return Integer.rotateLeft(b, 28) + a ^ y;
    }

    /**
     * Generates one derived code per input element and sorts those codes. The returned array holds
     * sorted codes, not sorted inputs, and has at most 32 entries.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int y = state;
        int z = Integer.bitCount(y);
        int b = 310322730;
        int a = z ^ 0x127F262A;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            if (b * b >= b) {
                int t = b - (a + b);
                b = t ^ y - t;
            } else {
                y -= (y ^ value) + ((b | b) ^ b & 0xB5);
            }
            z = y - y;
            int c = (z >>> (y & 31)) + y * b;
            a = z + (state * c ^ b - z);
            b ^= Integer.rotateRight(c, a & 31) - (state ^ b);
            y = (c + a) * 501;
            out[i] = Integer.rotateLeft(b, 18) ^ y ^ a;
        }
        // selection sort
        for (int i = 0; i < len - 1; i++) {
            int m = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparisons keep the first index found among equal values, so ties do not
                // cause extra swaps.
                if (descending ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Four-bucket histogram over the first 64 characters. Each character adds a weight of 1..4 to
     * a bucket chosen by the mixed registers.
     */
    public int[] charHistogram(String text) {
        int y = state;
        int z = Integer.reverse(y);
        int a = z ^ 0x127F2536;
        int b = 310322486;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < len; i++) {
            char value = s.charAt(i);
            switch (((y | state) ^ y & 0x299) & 3) {
                case 0:
                    y = b + a;
                    break;
                case 1:
                    a ^= Integer.highestOneBit(state) ^ a;
                    break;
                case 2:
                    y -= b ^ b;
                    break;
                default:
                    a -= Integer.rotateLeft(b, y & 31);
                    break;
            }
            int c = y ^ (y >> (state & 31)) + Integer.rotateRight(a, b & 31);
            y = c - a * c;
            b = (y + y) * 307 - ((b ^ (value + a) * 389) + (a * state - (state + y)) >> (y & 31));
            // The 0x7FFFFFFF mask clears the sign bit, so % 4 yields an index 0..3.
            counts[((Integer.rotateLeft(b, 7) ^ y ^ a) & 0x7FFFFFFF) % 4] += (a & 3) + 1;
        }
        return counts;
    }

    /**
     * Like hashLongs, it folds each long to an int with the high-xor-low formula, but visits the
     * clamped elements from last to first. Reversing the array therefore changes the digest.
     */
    public long hashLongArray(long[] values) {
        int y = state;
        int z = Integer.reverse(y);
        int a = z ^ 0x127F24D1;
        int b = 310322385;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            // value ^ value >>> 32 combines both halves of the long into the int lo used below.
            int lo = (int) (value ^ value >>> 32);
            int c = b + (Integer.rotateRight(b, state & 31) + (b << (state & 31)));
            int guard = 2;
            do {
                if (Integer.rotateRight(a, guard & 31) < a) {
                    c = Integer.rotateLeft(c, a & 31) ^ a * lo;
                } else {
                    y -= ((c | c) ^ c & 0x30F) + ((a | guard) ^ a & 0x189);
                }
            } while (--guard > 0);
            int d = c + ((state | c) ^ c & 0x2BE);
            b = d ^ d - a;
            a += a + b;
        }
        return (long) (Integer.rotateLeft(b, 2) - a ^ y) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Copies the map into insertion order with keys rewritten as tag + key + hex mix, as in
     * hashKeys. String.valueOf maps null keys and values to "null", and colliding new keys keep
     * the last value.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String tag) {
        int y = state;
        int z = Integer.reverse(y);
        int a = z ^ 0x127F2540;
        int b = 310322496;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String prefix = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = key.hashCode();
            int rotated = Integer.rotateRight(y, y & 31);
            int shift = t & 31;
            z = y - (rotated ^ a >> shift);
            switch (b + b & 3) {
                case 0:
                    a = Integer.rotateLeft(z, shift) - (a - t);
                    break;
                case 1:
                    z -= z - b;
                    break;
                default:
                    a -= b * b;
                    break;
            }
            int d;
            // z << (b & 31) is compared signed, so a shift that moves a one bit into the sign
            // position makes the left side negative.
            if (z << (b & 31) <= a) {
                a -= (t + a) * 319 - ((state | z) ^ z & 0x151);
                d = (b | a) ^ b & 0x31;
            } else {
                d = Integer.highestOneBit(t) ^ z;
            }
            int e = b ^ d;
            b = e + (((a | a) ^ a & 0xD2) - (a - e));
            y = z ^ z * a - (a ^ z);
            String hex = Integer.toHexString(Integer.rotateLeft(b, 18) ^ y ^ a);
            out.put(prefix + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same contract as countStrings: trimmed item, or "" for null, plus a hex suffix in 0..1f,
     * counted in first-seen order. The registers carried across items make the suffix depend on
     * position.
     */
    public Map<String, Integer> countWords(String[] items) {
        int y = state;
        int b = Integer.reverseBytes(y) ^ 0x127F264B;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            for (int guard = 1; guard > 0; guard--) {
                int next = guard - 1;
                int t = b + b;
                if (t * 767 != 310322763) {
                    y -= t * 877;
                } else {
                    b -= (Integer.reverseBytes(310322763) ^ y) - (y - next);
                }
            }
            int z = b - b ^ (310322763 + h) * 901;
            y = z - (Integer.bitCount(z) ^ b);
            switch ((Integer.bitCount(y) ^ 0x127F264B) & 3) {
                case 0:
                    y = y & 0x17E ^ (state | y) ^ h * y;
                    break;
                case 1:
                    y -= Integer.rotateLeft(b, 11);
                    break;
                case 2:
                    y = (Integer.lowestOneBit(310322763) ^ 0x127F264B) + h * b;
                    break;
                default:
                    b -= b >> (state & 31);
                    break;
            }
            b ^= (0x127F264B ^ b) - Integer.rotateLeft(310322763, b & 31);
            // Masking with 0x1F keeps the suffix to 0..31, so toHexString yields one or two hex
            // digits.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(310322763, 4) + b ^ y) & 0x1F);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, left to right, skipping null rows, and returns the
     * two-half packed long of the final registers.
     */
    public long hashRows(int[][] matrix) {
        int y = state;
        int z = Integer.reverse(y);
        int a = z ^ 0x127F274C;
        int b = 310323020;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int value = matrix[i][j];
                if (y - y != 1) {
                    a -= a + a;
                } else {
                    b += (b + a) * 939;
                }
                int c = a << (y & 31);
                a = c - ((b ^ Integer.reverse(c)) - (state + y));
                // The cell value's low five bits pick the rotation of a, so values that differ
                // only above bit 4 rotate a by the same amount.
                b = Integer.rotateLeft(a, value & 31);
            }
        }
        return (long) (Integer.rotateLeft(b, 25) ^ y ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Seeds the mix from IntMixer2.mixSingle(value) on a new IntMixer2 instance, xors it with
     * state, and derives c, d, e and f from it. It returns a rotated combination of them.
     */
    public int scrambleInt(int value) {
        int[] candidates = new int[4];
        IntMixer2 pre = new IntMixer2();
        int seed = pre.mixSingle(value);
        int y = state ^ seed;
        int z = Integer.bitCount(y);
        int a = z ^ 0x127F2725;
        int b = 310322981;
        candidates[0] = a + 310322981;
        candidates[1] = state ^ y;
        candidates[2] = (310322981 + seed) * 845;
        candidates[3] = 310322981 * a;
        for (int i = 0; i < 4; i++) {
            b = candidates[i] ^ a;
        }
        int c = y - (y + state);
        int d = a - ((state + c) * 191 - (b ^ seed));
        int e = d + d;
        // The branch is chosen by a wrapping product compared signed, so either formula for f can
        // apply depending on seed.
        int f = (e + d) * 781 > e ? d - (e - seed) + (seed + e) * 993 : d - ((Integer.bitCount(seed) ^ c) - (e + e));
        return Integer.rotateLeft(e, 18) ^ c ^ f;
    }

    /**
     * Builds up to 32 derived codes, each dependent on earlier elements through a, b and y, and
     * returns them insertion-sorted ascending or descending. The codes, not the inputs, are what
     * come back.
     */
    public int[] sortArray(int[] values, boolean descending) {
        int y = state;
        int z = Integer.reverse(y);
        int a = z ^ 0x127F2616;
        int b = 310322710;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            for (int guard = 3; guard > 0; guard--) {
                if (b - a <= 9) {
                    a += (b >>> (a & 31)) - Integer.rotateRight(y, b & 31);
                } else {
                    a ^= a + y - (a - state);
                }
            }
            int c = b ^ ((b | y) ^ b & 0x349);
            b = c ^ ((c | state) ^ c & 0x246);
            z = a - (a - value - (a ^ state));
            y ^= (state + b) * 957;
            for (int k = 0; k < 4; k++) {
                z ^= (state | z) ^ z & 0x1C0;
            }
            a = z ^ b + y;
            out[i] = Integer.rotateLeft(b, 24) ^ y ^ a;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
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

    /**
     * Encodes up to 64 characters into the same number of printable ASCII characters. Each output
     * character depends on its input character and all earlier ones, through a, b and y.
     */
    public String encodeString(String text) {
        int y = state;
        int z = Integer.reverseBytes(y);
        int b = 310323021;
        int a = z ^ 0x127F274D;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            z = y ^ ch + a;
            for (int k = 0; k < 2; k++) {
                int t = b + b + state * z;
                a = t ^ (Integer.highestOneBit(b) ^ z) + (b << (t & 31));
            }
            for (int guard = 2; guard > 0; guard--) {
                b += (a ^ z) - (b + a);
                a -= Integer.reverse(b) ^ a;
            }
            int c = a ^ (Integer.rotateRight(z, state & 31) ^ ((a | z) ^ a & 0x1B4));
            y = z + ((Integer.lowestOneBit(c) ^ b) + (Integer.reverse(b) ^ c));
            a = c ^ Integer.rotateRight(y, c & 31);
            int out = (Integer.rotateLeft(b, 5) + a ^ y) & 0x3F;
            // The 6-bit value 0..63 plus 32 gives a character code 32..95, from space through
            // underscore.
            sb.append((char) (out + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 64 characters to printable characters in 32..95, as encodeString does. It carries
     * y and b across characters and uses each character only as a shift distance.
     */
    public String scrambleString(String text) {
        int y = state;
        Integer.reverseBytes(y);
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int b = 310322300;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int c = (y | b) ^ y & 0x1A6;
            int d = b + (Integer.reverseBytes(b) ^ c);
            int guard = 3;
            do {
                int t = y ^ state + c;
                y = t + (Integer.highestOneBit(t) ^ t);
            } while (--guard > 0);
            b = d - (y ^ y);
            // Only the character's low five bits choose the shift: 'A' (65) shifts b left by 1,
            // and 'a' (97) also by 1.
            int z = c + (b << (ch & 31));
            int f = b + b;
            switch (f & 3) {
                case 0:
                    y += b * y;
                    break;
                case 1:
                    b += (Integer.highestOneBit(b) ^ z) + f;
                    break;
                default:
                    y ^= Integer.reverseBytes(z);
                    y += b >> (z & 31);
                    break;
            }
            sb.append((char) (((Integer.rotateLeft(b, 11) ^ y ^ z) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads up to 64 characters from last to first and emits one character in 32..95 for each. The
     * output is therefore built in reversed input order.
     */
    public String hashText(String text) {
        int y = state;
        int z = Integer.bitCount(y);
        int a = 310323058;
        int b = z ^ 0x127F2772;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // The low two bits of a with its top bit cleared select cases 0..3, so the update
            // depends on the evolving a rather than on the character.
            switch ((Integer.highestOneBit(a) ^ a) & 3) {
                case 0:
                    a -= (state ^ y) ^ (a + b);
                    break;
                case 1:
                    y = b >>> (ch & 31);
                    break;
                case 2:
                    a -= (b ^ y) ^ (b << (y & 31));
                    break;
                case 3:
                    a = (a ^ b) + (Integer.reverse(state) ^ b);
                    break;
                default:
                    y = b + a;
                    break;
            }
            a ^= (b | ch) ^ b & 0x288;
            int c = y + (a + y ^ b - ch);
            int d = a - (c - (b + c) * 377) ^ (a + ch) * 517;
            int guard = 4;
            do {
                if ((Integer.lowestOneBit(a) ^ d) != a) {
                    a = state + a + Integer.rotateLeft(a, a & 31);
                } else {
                    b -= Integer.rotateRight(d, b & 31);
                }
            } while (--guard > 0);
            y = d + ((ch ^ a) + d * a);
            z = (Integer.rotateLeft(a, 10) ^ y ^ b) & 0x3F;
            sb.append((char) (z + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints with state. A two-bit selector from h rotated by x picks how h or a is
     * perturbed, and two rounds then adjust d before the final fold.
     */
    public int combineInts(int x, int y) {
        int h = y ^ x ^ state;
        int a = Integer.reverseBytes(h) ^ 0x127F2566;
        switch (Integer.rotateLeft(h, x & 31) & 3) {
            case 0:
                h = a & 0x38F ^ (a | h);
                break;
            case 1:
                h = h * 310322534 + (state + a) * 339;
                break;
            default:
                a ^= a - x;
                break;
        }
        int b = state + h ^ h;
        int c = (Integer.reverse(310322534) ^ 0x127F2566) - (310322534 + b) * 547 ^ a;
        int d = 305584627;
        int k = 2;
        do {
            // d - c == 10 is an exact equality on wrapped ints, so the else branch is the usual
            // path for most inputs.
            if (d - c == 10) {
                b ^= (b + b) * 363;
            } else {
                d -= (d + k) * 751 + ((c | c) ^ c & 0x166);
            }
        } while (--k > 0);
        return b + (d ^ c) ^ Integer.rotateLeft(d, 18) - c;
    }

    /**
     * Mixes two ints with state: three rotations of a, a multiply by x, and four xors of a shifted
     * constant into b. c ends as state ^ 0x127F26AA.
     */
    public int mixPair(int x, int y) {
        int h = x ^ y ^ state;
        int a = Integer.reverseBytes(h) ^ 0x127F26AA;
        Integer.lowestOneBit(x);
        Integer.highestOneBit(h);
        for (int k = 0; k < 3; k++) {
            a ^= Integer.rotateRight(310322858, a & 31);
        }
        Integer.rotateRight(a, h & 31);
        int b = a + (x + a) * 811;
        int guard = 4;
        int c;
        do {
            c = state ^ 0x127F26AA;
            // guard runs 4, 3, 2, 1, so b is xored with the constant shifted left by 4, 3, 2 and 1
            // in turn.
            b ^= 310322858 << (guard & 31);
        } while (--guard > 0);
        return Integer.rotateLeft(310322858, 1) - b ^ c;
    }

    /**
     * Thirteen-bucket histogram over the first 64 characters. Each character adds a weight of
     * 1..4, taken from b's low bits, to a bucket chosen by the mixed registers.
     */
    public int[] histogram13(String text) {
        int y = state;
        int z = Integer.bitCount(y);
        int a = 310323147;
        int b = z ^ 0x127F27CB;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            if (b >> (y & 31) > b) {
                z = b + (b + y) * 359;
                a = (a ^ y) + (Integer.highestOneBit(y) ^ z);
            } else {
                z = b + b * ch;
            }
            b = z - (z << (z & 31)) + ((y >> (ch & 31)) + (y ^ ch));
            y = state * b + y * ch;
            switch (b - a & 3) {
                case 0:
                    y = b * a;
                    break;
                case 1:
                    b = (b + a) * 553 + (y + b) ^ b;
                    break;
                case 2:
                    a = a + ch ^ a - ch;
                    break;
                default:
                    a = (ch + b) * 269;
                    break;
            }
            int idx = (Integer.rotateLeft(a, 21) - b ^ y) & 0x7FFFFFFF;
            // The sign bit is cleared first, so idx % 13 is always 0..12.
            counts[idx % 13] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one mixed byte per input byte, up to 32. It is keyed by key ^ state and carries y,
     * a and b across bytes, so each output depends on all earlier inputs.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int y = key ^ state;
        int z = Integer.reverse(y);
        int a = z ^ 0x127F253E;
        int b = 310322494;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            // value is a signed byte, so 0xFF enters the product as -1, not 255.
            y = y - state - value * a;
            int c = (b + a) * 585 + (state + a);
            Integer.rotateLeft(c, a & 31);
            for (int guard = 2; guard > 0; guard--) {
                y -= a * a;
            }
            int shift = y & 31;
            b = c + ((c + c) * 215 ^ Integer.rotateRight(a, shift));
            a = (a ^ b << shift) + y * y;
            out[i] = (byte) (Integer.rotateLeft(b, 8) - a ^ y);
        }
        return out;
    }

    /**
     * Assigns each of up to 32 values to one of 13 buckets, keyed 0..12 in first-seen order. It
     * stores value ^ b rather than the raw value, so the lists hold derived numbers.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int y = state;
        int z = Integer.bitCount(y);
        int a = 310322371;
        int b = z ^ 0x127F24C3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            z = b - (((b | y) ^ b & 0x3BC) + (a - a));
            switch ((a + value) & 3) {
                case 0:
                    Integer.reverseBytes(value);
                    break;
                case 1:
                    break;
                case 2:
                    Integer.lowestOneBit(z);
                    break;
                default:
                    z = a + y;
                    break;
            }
            a = y << (value & 31) ^ Integer.rotateRight(z, z & 31);
            int d = z + (z + z);
            int e = d ^ (y ^ d ^ ((y | d) ^ y & 0x2DD));
            int f;
            if (a >>> (state & 31) == 24) {
                a += y - state;
                f = e ^ (e - a ^ (e + value) * 775);
            } else {
                f = e - (a - a + a * state);
            }
            b = f - (state + a);
            // Masking to non-negative before % 13 keeps the key in 0..12.
            int index = ((Integer.rotateLeft(a, 6) + b ^ y) & Integer.MAX_VALUE) % 13;
            // A bucket's list is created the first time its index appears, and later values append
            // to it in input order.
            List<Integer> bucket = groups.get(index);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(index, bucket);
            }
            bucket.add(value ^ b);
        }
        return groups;
    }

    /**
     * Digests up to 16 rows of up to 16 cells in row-major order, skipping null rows. Two derived
     * distances from b rotate y twice per cell, and the result is packed into the usual high/low
     * long.
     */
    public long digestRows(int[][] matrix) {
        int y = state;
        int z = Integer.reverse(y);
        int a = z ^ 0x127F27C4;
        int b = 310323140;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int value = matrix[i][j];
                int c = (y - (y - y) ^ (b ^ b)) - Integer.rotateLeft(a, state & 31);
                y = c & 0x19F ^ (c | b) ^ value * c;
                // A fresh two-element array per cell holds a rotation and an arithmetic shift of
                // b, whose low five bits later serve as rotation distances for y.
                int[] shifts = new int[2];
                b -= b >> (state & 31) ^ a << (state & 31);
                int shift = a & 31;
                shifts[0] = Integer.rotateRight(b, shift);
                shifts[1] = b >> shift;
                for (int k = 0; k < 2; k++) {
                    y -= y * a ^ Integer.rotateRight(y, shifts[k] & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 12) ^ y ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read last to first, into consecutive pieces. A piece ends
     * after a character whose mix parity is 0, and leftover characters form the final piece.
     */
    public String[] splitString(String text) {
        int y = state;
        int z = Integer.reverseBytes(y);
        int a = 310323099;
        int b = z ^ 0x127F279B;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int c = a + ((y | ch) ^ y & 0x2D6);
            int d = c ^ (y - state ^ ((c | b) ^ c & 0x3D7));
            z = (Integer.reverseBytes(d) ^ d) + (d & 0x1DE ^ (d | d));
            y -= state ^ y ^ (Integer.bitCount(z) ^ y);
            int t = 2;
            do {
                if (z * b == b) {
                    z = (z + z) * 301;
                } else {
                    y -= b + t + ((z | t) ^ z & 0x2D1);
                }
            } while (--t > 0);
            a = z + (((state | z) ^ z & 0xCA) + (z + y));
            switch (Integer.rotateLeft(a, b & 31) & 3) {
                case 0:
                    b += Integer.rotateRight(a, state & 31) ^ state + a;
                    break;
                case 1:
                    b -= b >>> (a & 31) ^ y + y;
                    break;
                default:
                    a = y * ch ^ a;
                    break;
            }
            // The character is appended before the cut test, so every piece has at least one
            // character. Joining the pieces gives the clamped text reversed, and empty or null
            // text returns an empty array.
            sb.append(ch);
            if (((Integer.rotateLeft(a, 20) + b ^ y) & 1) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Last-match search over up to 32 elements, as in findIndex, returning -1 if no derived code
     * equals target. The four-pass loop repeatedly subtracts y shifted by state & 31, which is 2
     * with the default state.
     */
    public int indexOfValue(int[] values, int target) {
        int y = state ^ target;
        int z = Integer.reverseBytes(y);
        int a = z ^ 0x127F26C3;
        int b = 310322883;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // state * y wraps, and its low two bits choose the case, so with an even state only
            // cases 0 and 2 can occur.
            switch ((state * y) & 3) {
                case 0:
                    b -= Integer.bitCount(a) ^ y;
                    break;
                case 1:
                    Integer.bitCount(b);
                    break;
                default:
                    y += b >>> (y & 31);
                    break;
            }
            Integer.reverse(value);
            a = Integer.rotateLeft(b, b & 31);
            int k = 4;
            do {
                y -= y << (state & 31);
                a ^= state ^ a ^ a - y;
            } while (--k > 0);
            b -= b + b + b * y;
            if ((Integer.rotateLeft(b, 21) + a ^ y) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Single-int mix of value and state: one update round, then a final fold. The final fold
     * includes e << (e & 31), so e's own low bits set that shift.
     */
    public int mixSeed(int value) {
        int y = state ^ value;
        int z = Integer.reverseBytes(y);
        int b = 310323074;
        int a = (z ^ 0x127F2782) - ((Integer.lowestOneBit(y) ^ 0x127F2782) + (Integer.reverseBytes(value) ^ y));
        int c = a ^ y + value - (310323074 + a);
        for (int guard = 1; guard > 0; guard--) {
            y ^= (c | y) ^ c & 0x3AA;
            b = (b + state) * 191 - (c ^ y);
        }
        int d = c + (value * y ^ y - y);
        int e = d + ((state | b) ^ b & 0x94 ^ b >> (d & 31));
        return Integer.rotateLeft(b, 19) + e ^ y + ((e << (e & 31)) - (y + y));
    }

    /**
     * Builds up to 32 derived codes and insertion-sorts them ascending or descending. Equal codes
     * keep their generation order, and the inputs are not returned.
     */
    public int[] sortCopy(int[] values, boolean descending) {
        int y = state;
        int z = Integer.reverseBytes(y);
        int a = z ^ 0x127F2590;
        int b = 310322576;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            for (int guard = 2; guard > 0; guard--) {
                if ((Integer.bitCount(state) ^ b) <= a) {
                    a -= Integer.rotateLeft(a, value & 31) ^ y + b;
                } else {
                    b -= state * a ^ (b ^ b);
                }
            }
            // b ^ b is 0, so this branch runs exactly when the current element is 0.
            if ((b ^ b) == value) {
                z = Integer.rotateRight(a, b & 31) - (b & 0x35C ^ (b | y));
                b = z - Integer.rotateLeft(z, z & 31);
            } else {
                a += y - y;
            }
            z = y - Integer.rotateLeft(y, value & 31);
            y = (z ^ (z << (a & 31)) + state * b) + (b - b);
            out[i] = Integer.rotateLeft(b, 18) + a ^ y;
        }
        for (int i = 1; i < len; i++) {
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

    /**
     * Builds up to 32 derived codes, choosing one of three updates per element from b rotated by
     * a, then insertion-sorts them. Strict comparisons keep equal codes in generation order.
     */
    public int[] sortStable(int[] values, boolean descending) {
        int y = state;
        int z = Integer.bitCount(y);
        int b = 310322910;
        int a = z ^ 0x127F26DE;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            switch (Integer.rotateRight(b, a & 31) & 3) {
                case 0:
                    a += (state + y) * 623 ^ (Integer.reverseBytes(b) ^ a);
                    break;
                case 1:
                    y ^= y - value;
                    break;
                default:
                    b ^= (y + b) * 889;
                    break;
            }
            for (int guard = 1; guard > 0; guard--) {
                b ^= y + b;
                a -= a ^ y;
            }
            b += a - value;
            y = a * a;
            out[i] = Integer.rotateLeft(b, 19) + a ^ y;
        }
        for (int i = 1; i < len; i++) {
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

    /**
     * Returns a mixed byte per input byte, up to 32, keyed by key ^ state. a, b and y carry across
     * bytes, so each output byte depends on all earlier ones.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int y = key ^ state;
        int z = Integer.reverse(y);
        int a = 310322521;
        int b = z ^ 0x127F2559;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            a += y * y;
            int c = b - (y << (a & 31) ^ ((b | value) ^ b & 0x211));
            b = c ^ (state + y) * 473 + (c ^ c);
            // Integer.bitCount(0) is 0, so the test is simply y != a.
            if ((Integer.bitCount(0) ^ y) != a) {
                a -= Integer.reverse(value) ^ y;
            } else {
                b -= (a + y) * 629;
            }
            y -= (Integer.reverse(a) ^ b) + (value ^ a);
            // The cast keeps the low 8 bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(a, 22) + b ^ y);
        }
        return out;
    }
}
