/*
 * Provides independent seeded mixing routines over ints, longs, doubles, bytes, strings, matrices
 * and maps. Each method starts from the seed field, its own fixed constant and its arguments. It
 * walks a capped part of its input (32 array elements, 64 characters, 16 by 16 matrix cells, or
 * every map entry) while updating a few int state words, then turns that state into hashes,
 * scrambled values, chunk boundaries, bucket keys or renamed map keys. The methods share no state
 * but seed, which they read and never write, so they can be called in any order.
 */
package app.hash17;

import hashing16.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing functions over ints, longs, doubles, bytes, strings and maps.
 * Each method caps how much of its input it reads.
 */
public final class IntMixer {
    /**
     * Every method reads this field several times within a single call rather than copying it
     * once, so its value at each read shapes the result; no method assigns it.
     */
    public int seed = 389886;

    public final long baseKey = 0x2CBFD585L;

    /**
     * Folds up to the first 32 longs into one 64-bit value; a null or empty array skips the loop,
     * and the result then comes from the starting state alone.
     */
    public long hashLongs(long[] longs) {
        int s = seed, x = 0x2CBFD93E, y = Integer.reverseBytes(s) ^ 0x2CBFD93E;
        final int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; ++i) {
            long l = longs[i];
            // Folds each long to 32 bits by XORing its high half into its low half, so 1L << 32
            // and 1L give the same a.
            int a = (int) (l ^ l >>> 32);
            int u = s - Integer.rotateLeft(y, seed & 31);
            int v = u + x;
            int w = y + (v * 19 + (x ^ y));
            // The low two bits of (u + a) * 681 choose one of four updates, so the input word
            // decides which state word changes in each step.
            switch ((u + a) * 681 & 3) {
                case 0:
                    u >>>= w & 31;
                    break;
                case 1:
                    w -= (x + w) * 961 - ((seed | x) ^ x & 0x371);
                    break;
                case 2:
                    w -= Integer.lowestOneBit(x) ^ x;
                    break;
                case 3:
                    x -= Integer.rotateRight(x, x & 31) + v;
                    break;
                default:
                    u ^= w + w;
            }
            int t;
            // The arithmetic shift keeps w's sign, so a negative w compares as negative here; the
            // branch then chooses how t is built from w, a and x.
            if (w >> (u & 31) >= a) {
                int q = w ^ a;
                t = q + (q - u + (x + x) * 115);
            } else {
                t = w ^ (Integer.highestOneBit(seed) ^ x);
            }
            y = t - (x - seed - (t ^ t));
            x ^= a * u - (u - u);
            s = u - (Integer.reverseBytes(seed) ^ u ^ (x ^ x));
        }
        // Shift binds tighter than XOR and the mask binds tighter than XOR, so the upper 32 bits
        // are (rotateLeft(x, 28) + y) ^ s and the lower 32 bits are x read as unsigned; the mask
        // stops x's sign bits from spilling into the upper half.
        return (long) (Integer.rotateLeft(x, 28) + y ^ s) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces, closing a piece
     * whenever the low two bits of a state mix are zero. Joined together, the pieces give that
     * prefix reversed; "hello" yields pieces that join to "olleh". A null or empty string yields
     * an empty array.
     */
    public String[] chunkString(String str) {
        int s = seed, x = 0x2CBFD94B, y = Integer.bitCount(s) ^ 0x2CBFD94B;
        if (str == null) str = "";
        final int len = Math.min(str.length(), 64);
        List<String> strs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            // Index len - 1 - i walks backwards over the capped prefix: for a 70-character string
            // the characters read are at 63 down to 0, and 64 to 69 are never read.
            char c = str.charAt(len - 1 - i);
            x = y - x;
            for (int n = 2; n-- > 0;) {
                if (((y | n) ^ y & 0x2d8) <= n)
                    x ^= s >>> (y & 31) ^ x - x;
                else
                    y = y & 0x29d ^ (y | x);
            }
            int u = y + ((s | y) ^ s & 0x1e5);
            int v = u ^ Integer.rotateLeft(u, seed & 31) - u * u;
            y = v - (((x | x) ^ x & 0xCA) - (Integer.reverseBytes(v) ^ v)) + (x >>> (s & 31));
            sb.append(c);
            if (((Integer.rotateLeft(x, 26) - y ^ s) & 3) == 0) {
                strs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece that did not end on a boundary; the length check keeps an
        // empty string out of the result.
        if (sb.length() > 0)
            strs.add(sb.toString());
        return strs.toArray(new String[strs.size()]);
    }

    /**
     * Produces one mixed int for each of up to 32 elements; s, x and y carry over between
     * elements, so each output also depends on every earlier element.
     */
    public int[] mixInts(int[] ints) {
        int s = seed, x = 0x2CBFD591, y = Integer.reverseBytes(s) ^ 0x2CBFD591;
        final int len = ints == null ? 0 : Math.min(ints.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int a = ints[i];
            y += y ^ y ^ (s ^ s);
            // The element enters the state only here, through the rotate amount a & 31, so at the
            // same position 1 and 33 lead to the same output.
            s += Integer.rotateRight(s, a & 31);
            int t = x & 0x3e1 ^ (x | s) ^ s * y;
            x = t ^ (t << (t & 31)) - Integer.rotateRight(y, seed & 31);
            for (int n = 0; n < 4; ++n) {
                if (y - s <= n)
                    s ^= x ^ x;
                else
                    y += s >>> (seed & 31);
            }
            out[i] = Integer.rotateLeft(x, 29) + y ^ s;
        }
        return out;
    }

    /**
     * Starts z from key XOR seed, so one key gives different output under two seeds; the output
     * holds one byte for each input byte, up to 32.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int z = key ^ seed, x = 0x2CBFD704, y = Integer.reverse(z) ^ 0x2CBFD704;
        final int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        final byte[] out = new byte[len];
        for (int i = 0; i < len; ++i) {
            byte b = bytes[i];
            int u = (seed + x) * 591;
            int v = Integer.rotateRight(x, z & 31) ^ u;
            int w = y - (((y | y) ^ y & 0x1b3) - (Integer.reverse(y) ^ x));
            // sel picks an update: 0 leaves x as it is, 1 shifts by amounts taken from x and from
            // b, and 2 or 3 fold b into x with XOR.
            int sel = v + w & 3;
            if (sel != 0) {
                if (sel != 1)
                    x = w + b ^ x;
                else
                    x += (w >>> (x & 31)) - (x >> (b & 31));
            }
            y = v - v;
            int t = y - y - ((v | x) ^ x & 0x3d8);
            z = t + (b + t) * 31;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 25) ^ z ^ y);
        }
        return out;
    }

    /**
     * Tallies up to 64 characters, read from last to first, into nine buckets. Each character adds
     * 1 to 4 to one bucket, so the totals sum to between len and 4 * len, and a null or empty
     * string gives nine zeros.
     */
    public int[] bucketChars(String str) {
        int s = seed, x = 0x2CBFD7EA, y = Integer.reverse(s) ^ 0x2CBFD7EA;
        if (str == null) str = "";
        final int len = Math.min(str.length(), 64);
        final int[] buckets = new int[9];
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(len - 1 - i);
            int sel = (s ^ x) & 3;
            if (sel != 0) {
                if (sel != 1)
                    y ^= x * x - (x ^ c);
                else
                    x = s << (x & 31);
            } else {
                s += (y + c) * 673 ^ Integer.rotateRight(s, s & 31);
            }
            int t = y - x;
            y -= t ^ (s + seed) * 801;
            int u = s - (seed + s);
            x += Integer.rotateRight(x, c & 31) + (y + x);
            s = u ^ u * y;
            // Clearing the sign bit with 0x7fffffff before % 9 keeps the index within 0..8; % on a
            // negative int would give a negative index.
            buckets[((Integer.rotateLeft(x, 6) + y ^ s) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * z is seeded from the caller's n before clamping, so n = 100 and n = 64 both produce 64
     * hashes but from different starting states; a negative n gives an empty list.
     */
    public List<Long> hashSequence(int n) {
        int z = seed ^ n, x = 0x2CBFD729, y = Integer.reverseBytes(z) ^ 0x2CBFD729;
        List<Long> hashes = new ArrayList<>();
        n = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n; ++i) {
            // c counts down from n - 1 to 0 and feeds both the branch test and the shift amounts
            // below.
            int c = n - 1 - i;
            int u = Integer.rotateLeft(z, y & 31) ^ Integer.highestOneBit(y);
            int v = u - (x ^ seed);
            x += y ^ v ^ (v ^ x);
            y += x - seed;
            if (((x | x) ^ x & 0x31b) != v) {
                int r = v & 31;
                int t = y ^ Integer.rotateRight(x, r);
                y = t ^ Integer.rotateLeft(t, r) + ((v | c) ^ v & 0x360);
            } else {
                x += (x + c) * 895;
            }
            Integer.rotateRight(x, v & 31);
            // The do-while body runs three times, with k = 3, 2 and 1; y does not change inside
            // it, so z ends as rotateLeft(y, r) ^ rotateRight(y, r).
            int k = 3;
            do {
                x -= seed ^ y ^ y >>> (c & 31);
                int r = y & 31;
                z = Integer.rotateLeft(y, r) ^ Integer.rotateRight(y, r);
            } while (--k > 0);
            // Packs the state the same way as hashLongs: the upper half comes from the rotate, add
            // and XOR mix, and the lower half is x masked to unsigned.
            hashes.add((long) (Integer.rotateLeft(x, 12) + y ^ z) << 32 ^ x & 0xFFFFFFFFL);
        }
        return hashes;
    }

    /**
     * Mixes up to 32 ints with state that carries over; the element reaches the state only in the
     * sel == 0 branch, through Integer.reverse(a).
     */
    public int[] mixIntsAlt(int[] ints) {
        int s = seed, x = 0x2CBFD8C1, y = Integer.bitCount(s) ^ 0x2CBFD8C1;
        final int len = ints == null ? 0 : Math.min(ints.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int a = ints[i];
            int u = s ^ Integer.rotateLeft(y, x & 31);
            int v = x ^ y * seed - ((u | u) ^ u & 0x95);
            x = v ^ (u + y) * 289 + (Integer.reverse(seed) ^ v);
            y -= (x | seed) ^ x & 0x304;
            int r = x & 31;
            s = u - (seed * y - Integer.rotateRight(y, r));
            int sel = ((x | x) ^ x & 0x20d) & 3;
            if (sel != 0) {
                int t;
                if (sel != 1) {
                    t = Integer.rotateRight(s, seed & 31) - (x + y);
                } else {
                    y = x << r;
                    t = (x + s) * 787;
                }
                y ^= t;
            } else {
                s ^= s * s - (Integer.reverse(a) ^ s);
            }
            // Two fixed rounds (n = 1, then 0) stir s and y, using the rotate and shift amount r
            // taken from x.
            for (int n = 2; n-- > 0;) {
                s = s & 0x153 ^ (s | s) ^ y << r;
                y -= (x ^ y) + Integer.rotateLeft(y, r);
            }
            // Addition binds before XOR, so each output is (rotateLeft(x, 21) + y) ^ s.
            out[i] = Integer.rotateLeft(x, 21) + y ^ s;
        }
        return out;
    }

    /**
     * Replays the mixing over up to 32 elements and returns the last index whose step value equals
     * find; later matches overwrite earlier ones, and a null or empty array or no match gives -1.
     */
    public int findIndex(int[] ints, int find) {
        // find also seeds z, so the same array produces different step values for different
        // targets.
        int z = seed ^ find, x = 0x2CBFD6F4, y = Integer.reverse(z) ^ 0x2CBFD6F4;
        int idx = -1;
        final int len = ints == null ? 0 : Math.min(ints.length, 32);
        for (int i = 0; i < len; ++i) {
            int a = ints[i];
            for (int n = 0; n < 3; ++n) {
                if (y << (seed & 31) >= z)
                    x += (Integer.reverse(seed) ^ x) + (y + a) * 627;
                else
                    x -= Integer.rotateLeft(y, n & 31);
            }
            int t = z - (z + y ^ z * a);
            z = t + (x ^ t ^ t >>> (x & 31));
            x = x - (x - a) - ((y | z) ^ y & 0x3e2);
            // Three words built from x, y and the element are each folded into z by the loop
            // below, so the comparison depends on all three.
            int[] tmp = {x * a, Integer.rotateLeft(x, y & 31), y << (a & 31)};
            for (int n = 0; n < 3; ++n)
                z ^= y >>> (seed & 31) ^ x - tmp[n];
            if ((Integer.rotateLeft(x, 20) - y ^ z) == find) idx = i;
        }
        return idx;
    }

    /**
     * Mixes one int in a fixed number of rounds: three passes rework h from a, then a do-while
     * updates x and a. There is no loop over input and no cap to apply.
     */
    public int mixValue(int v) {
        int z = seed ^ v, x = 0x2CBFD75D, y = Integer.bitCount(z) ^ 0x2CBFD75D;
        int a = (v | z) ^ z & 0x2a7 ^ z * 0x2CBFD75D ^ (y ^ z - seed - (y + z));
        int h = z ^ 0x2CBFD75D + a;
        int k = 3;
        for (int n = 3; n-- > 0;) {
            int t = h + (a - a);
            h = t + (a >>> (t & 31) ^ ((a | a) ^ a & 0x1bc));
        }
        do {
            x += h ^ x ^ x + a;
            // Because a ^ a is zero, each pass sets a to -k, so a goes -3, -2, -1 and ends at -1,
            // which the return adds to the rotated x.
            a -= a + k ^ (a ^ a);
        } while (--k > 0);
        return h ^ Integer.rotateLeft(x, 15) + a;
    }

    /**
     * Emits one printable character for each of the first 64 positions; the result has length
     * min(str.length(), 64) and is empty for a null or empty string.
     */
    public String toPrintable(String str) {
        int s = seed, x = 0x2CBFD704, y = Integer.reverseBytes(s) ^ 0x2CBFD704;
        if (str == null) str = "";
        final int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            str.charAt(len - 1 - i);
            int t = x - (y - seed + Integer.rotateRight(y, y & 31));
            int u = t - (Integer.highestOneBit(seed) ^ t ^ s - t);
            int w = y + ((Integer.highestOneBit(seed) ^ s) + (u >> (u & 31)));
            for (int n = 2; n-- > 0;) {
                int q = w + ((seed | s) ^ s & 0x1ac);
                w = q - (q + q);
            }
            x = (w | s) ^ w & 0xb5;
            // The shifts use seed & 31 and x & 31, so they stay within 0..31 as Java's int shifts
            // require.
            y = w ^ (w >> (seed & 31)) - Integer.rotateRight(s, x & 31);
            // maps each step onto a printable character from ' ' to '_'
            sb.append((char) (((Integer.rotateLeft(x, 18) ^ s ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a single int with the seed; the tmp array and its loop leave the returned value
     * unchanged.
     */
    public int mixPair(int base) {
        int[] tmp = new int[2];
        int h = seed ^ base;
        int t = 0x2CBFD8E0 ^ Integer.reverseBytes(h);
        // Multiplication and subtraction bind before XOR, so n is h ^ ((h + base) * 213 - (h -
        // t)).
        int n = h ^ (h + base) * 213 - (h - t);
        tmp[0] = n - base;
        tmp[1] = Integer.rotateRight(n, n & 31);
        for (int k = 0; k < 2; k++) {
            int value = tmp[k];
        }
        // t ^ t is zero and rotating zero gives zero, so the return value comes down to (-t) ^ n.
        return Integer.rotateLeft(t ^ t, 16) - t ^ n;
    }

    /**
     * Scales up to 32 doubles; each output is input * m / (|w| + 1), where m is 1 to 128 from the
     * low seven bits of a state mix. The divisor is at least 1, so there is no division by zero,
     * and a NaN input gives NaN.
     */
    public double[] scaleDoubles(double[] inputs) {
        int s = seed;
        Integer.bitCount(s);
        final int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        final double[] out = new double[len];
        int x = 0x2CBFD5DB;
        for (int i = 0; i < len; ++i) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so doubles that differ only
            // in the high word give the same a; 1.0 and 2.0 both give 0.
            int a = (int) Double.doubleToLongBits(inputs[i]);
            for (int n = 0; n < 3; ++n) {
                if (Integer.rotateLeft(x, n & 31) <= 3)
                    s -= x - s - x * s;
                else
                    x -= Integer.reverseBytes(seed) ^ x;
            }
            int w = (x << (s & 31)) + (s + s) * 159;
            s ^= Integer.reverse(a) ^ x;
            switch (Integer.rotateLeft(w, x & 31) & 3) {
                case 0:
                    w -= Integer.bitCount(w) ^ x ^ w >>> (s & 31);
                    break;
                case 1:
                    s -= Integer.bitCount(w) ^ x;
                    break;
                case 2:
                    w -= Integer.rotateLeft(w, s & 31);
                    break;
                default:
                    w ^= (Integer.reverseBytes(x) ^ x) + (Integer.reverseBytes(s) ^ x);
            }
            x += (seed + w) * 161;
            // Example: if the masked bits are 5 and w is 9, the factor is 6 / 10, so an input of
            // 2.0 maps to 1.2.
            out[i] = inputs[i] * (((Integer.rotateLeft(x, 4) - w ^ s) & 0x7F) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 ints while carrying s and x over between elements; there is no separate y
     * word here.
     */
    public int[] mixIntsWide(int[] ints) {
        int s = seed, x = Integer.reverse(s) ^ 0x2CBFD78C;
        final int len = ints == null ? 0 : Math.min(ints.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int a = ints[i];
            int u = s + Integer.rotateRight(s, s & 31);
            int v = x + ((0x2CBFD78C | a) ^ 0x18C);
            int w = v ^ u - v + seed * u;
            // The product can overflow and wrap, so the test compares the wrapped int and not the
            // true product.
            if ((u + 0x2CBFD78C) * 139 > 0x2CBFD78C) {
                w ^= (Integer.reverseBytes(u) ^ w) + (w + u);
                s = u - (0 - seed * u);
            } else {
                s = u + ((0x2CBFD78C ^ w) + Integer.rotateLeft(u, a & 31));
            }
            x = w - (w - a - a * s);
            // Subtraction binds before XOR, so the output is (rotateLeft(constant, 31) - x) ^ s.
            out[i] = Integer.rotateLeft(0x2CBFD78C, 31) - x ^ s;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string plus one or two
     * lowercase hex digits from the low five bits of a state mix (0 to 1f). A null element counts
     * as an empty string with hash 0, and the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int s = seed, x = 0x2CBFD8C7, y = Integer.bitCount(s) ^ 0x2CBFD8C7;
        final int len = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; ++i) {
            int a = strings[i] == null ? 0 : strings[i].hashCode();
            s ^= s ^ s;
            for (int n = 0; n < 2; ++n) {
                y += x * x - y * a;
                x ^= Integer.reverseBytes(y);
            }
            y -= Integer.rotateRight(x, x & 31) + (y >> (seed & 31));
            x = x - x + ((a | y) ^ y & 0x252);
            String s0 = (strings[i] == null ? "" : strings[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 26) + y ^ s) & 0x0000001F);
            // Raises an existing count or starts a new one at 1, so equal keys from different
            // positions add up.
            Integer im = map.get(s0);
            if (im != null) map.put(s0, 1 + im);
            else map.put(s0, 1);
        }
        return map;
    }

    /**
     * Mixes a, b and seed, then adjusts the magnitudes of a and b by state bytes and XORs their
     * greatest common divisor into a final mix.
     */
    public long gcdHash(int a, int b) {
        int z = a ^ b ^ seed, x = 0x2CBFD89B;
        int y = (Integer.bitCount(z) ^ 0x2CBFD89B) + (0x2CBFD89B + z) * 427;
        int u = z - (z + y);
        int v;
        // The product wraps on overflow, and the branch taken decides whether x is rebuilt from y
        // or keeps its constant.
        if ((0x2CBFD89B + a) * 581 < u) {
            int t = y - 0x2CBFD89B;
            v = u ^ (u + y) * 161 + t;
            x = 0x2CBFD89B - (t + (0x2CBFD89B << (y & 31)));
        } else {
            v = u + y * a;
        }
        int n = 2;
        do {
            int t = v - (x ^ a);
            v = t ^ (y - t ^ (t ^ x));
        } while (--n > 0);
        int h = v - Integer.rotateLeft(v, y & 31);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 without
        // wrapping; adding a state byte plus 1 makes p and q at least 1, so q starts nonzero.
        long p = Math.abs((long) a) + (h & 0xff) + 1L;
        long q = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (q != 0L) {
            // Example: a = 10 and b = 4 with h & 0xff = 1 and x & 0xff = 3 give p = 12 and q = 8;
            // the loop steps (12, 8) to (8, 4) to (4, 0) and leaves p = 4.
            long t = q;
            q = p % q;
            p = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all upper 32 bits of p.
        return p ^ (h ^ Integer.rotateLeft(x, 23) - y);
    }

    /**
     * Groups up to 32 values, taken from last to first, under keys 0..4. The TreeMap returns keys
     * in ascending order, each list holds t ^ y and not the raw value, and within a list the
     * values come in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int s = seed, x = 0x2CBFD707, y = Integer.bitCount(s) ^ 0x2CBFD707;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; ++i) {
            int t = values[len - 1 - i];
            int u = s + ((x + y) * 745 - Integer.rotateRight(s, t & 31));
            x ^= seed ^ x;
            y *= y;
            s = u - (Integer.rotateRight(x, u & 31) - u * x);
            for (int n = 0; n < 2; ++n) {
                x += s * seed;
                s = Integer.reverse(y) ^ y ^ (y + y) * 71;
            }
            // Clearing the sign bit before % 5 keeps the key within 0..4.
            int key = ((Integer.rotateLeft(x, 2) ^ s ^ y) & 0x7fffffff) % 5;
            if (map.containsKey(key))
                map.get(key).add(t ^ y);
            else {
                ArrayList<Integer> ts = new ArrayList<>();
                ts.add(t ^ y);
                map.put(key, ts);
            }
        }
        return map;
    }

    /**
     * Mixes one int through fixed rounds, with no input to walk.
     */
    public int mixScalar(int scalar) {
        int z = seed ^ scalar, x = 0x2CBFD609, y = Integer.reverse(z) ^ 0x2CBFD609, a, b, w;
        a = y ^ (y + z) * 243;
        b = a - (z * z - (a ^ z));
        w = b - scalar * b;
        // Four subtractions of w * z equal subtracting 4 * w * z with int wraparound.
        for (int i = 0; i < 4; ++i)
            x -= w * z;
        // Three passes with i = 2, 1 and 0; each pass either subtracts a rotation of x from w or
        // adjusts x, depending on whether (w + w) * 889 equals x.
        for (int i = 3; i-- > 0;) {
            if ((w + w) * 889 != x) w -= Integer.rotateLeft(x, x & 31);
            else x -= ((z | x) ^ z & 0x3af) - (w - x);
        }
        return Integer.rotateLeft(x, 9) + w ^ z;
    }

    public int[] mixIntsNarrow(int[] ints) {
        int s = seed, x = 0x2CBFD815, y = Integer.reverseBytes(s) ^ 0x2CBFD815;
        final int len = ints == null ? 0 : Math.min(ints.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int a = ints[i];
            // s -= s - x sets s to x, and XORing x three times with the same seed ^ y equals
            // XORing once, so after the loop x equals its old value ^ seed ^ y and s equals x.
            for (int n = 3; n-- > 0;) {
                x ^= seed ^ y;
                s -= s - x;
            }
            int t = s >>> (a & 31) ^ y - s;
            x = t - (t - seed ^ t - a);
            s += y - x;
            out[i] = Integer.rotateLeft(x, 23) ^ s ^ y;
        }
        return out;
    }

    /**
     * Copies every entry, with no 32-entry cap, into a new LinkedHashMap in the source map's
     * iteration order, renaming each key to prefix + key + the unsigned hex of a state mix. A null
     * map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int s = seed, x = 0x2CBFD8A7, y = Integer.bitCount(s) ^ 0x2CBFD8A7;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of throwing; values
            // pass through it the same way.
            String k = String.valueOf(e.getKey());
            int a = k.hashCode();
            // The loop body runs once, with n = 0.
            for (int n = 1; n-- > 0;)
                x = x + (Integer.rotateLeft(y, seed & 31) - (s - a)) + (y - n);
            s ^= y >> (a & 31);
            y = (s | x) ^ s & 0x4b;
            x ^= (y | s) ^ y & 0x21c;
            // If two renamed keys come out equal, the later put replaces the earlier value, so the
            // result can hold fewer entries than the source.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 19) ^ s ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one long for each of up to 32 ints; each out[i] is the XOR of the packed step
     * values for elements 0 through i, so out[0] is the first step value alone.
     */
    public long[] hashToLongs(int[] values) {
        int s = seed, x = 0x2CBFD73D, y = Integer.bitCount(s) ^ 0x2CBFD73D;
        final int len = values == null ? 0 : Math.min(values.length, 32);
        final long[] out = new long[len];
        long h = 0L;
        for (int i = 0; i < len; ++i) {
            int a = values[i];
            s = s ^ x ^ Integer.rotateLeft(y, y & 31);
            int u = Integer.rotateLeft(y, s & 31) - x * y;
            y ^= (s + y) * 735;
            int v = (seed ^ y) - (y + y) * 99 ^ u;
            int n = 4;
            // Four passes with n = 4, 3, 2 and 1, each either scaling s or reducing y depending on
            // y + v against s.
            do {
                if (y + v <= s)
                    s = (s + v) * 727;
                else
                    y -= (s | n) ^ s & 0x28b ^ (Integer.lowestOneBit(seed) ^ s);
            } while (--n > 0);
            Integer.highestOneBit(seed);
            for (int k = 0; k < 3; k++) {
            }
            x = s ^ y ^ seed * y;
            h ^= (long) (Integer.rotateLeft(x, 3) - y ^ s) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = h;
        }
        return out;
    }

    /**
     * z starts from the unclamped n, and the output length is n clamped to 0..64; r = i & 31 wraps
     * back to 0 from i = 32 up to 63.
     */
    public List<Long> hashSequenceAlt(int n) {
        int z = seed ^ n, x = 0x2CBFD8D3, y = Integer.bitCount(z) ^ 0x2CBFD8D3;
        List<Long> hashes = new ArrayList<>();
        n = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n; ++i) {
            int r = i & 31;
            int u = z + (y >>> r);
            for (int k = 2; k-- > 0;) {
                if ((Integer.lowestOneBit(u) ^ u) != 7)
                    x ^= y - y;
                else
                    x += seed * x - (Integer.reverse(x) ^ y);
            }
            z = u + ((Integer.reverseBytes(x) ^ y) - seed * u);
            x += Integer.rotateLeft(x, r);
            // sel is the low two bits of y * seed: 0 adds seed + z to x, 1 rebuilds y, and 2 or 3
            // scale x.
            int sel = y * seed & 3;
            if (sel != 0) {
                if (sel != 1)
                    x -= (x + x) * 507;
                else
                    y = (y ^ Integer.highestOneBit(seed)) + (seed + x);
            } else {
                x += seed + z;
            }
            y ^= Integer.bitCount(seed);
            hashes.add((long) (Integer.rotateLeft(x, 23) + y ^ z) << 32 ^ x & 0xFFFFFFFFL);
        }
        return hashes;
    }

    /**
     * Hashes the first 64 characters, last to first, under desiredSeed XOR seed; a null or empty
     * string returns a value built from the starting state alone.
     */
    public int hashStringSeeded(String str, int desiredSeed) {
        int z = desiredSeed ^ seed, x = 0x2CBFD5C7, y = Integer.bitCount(z) ^ 0x2CBFD5C7;
        if (str == null) str = "";
        final int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(len - 1 - i);
            int r = z & 31;
            x -= Integer.rotateRight(x, r);
            int u = y ^ z + seed + (z ^ c);
            // The low two bits of x * u pick which of x, u or z takes the character's influence in
            // this step.
            switch (x * u & 3) {
                case 0:
                    x = (c + u) * 129 - (u << r);
                    break;
                case 1:
                    u += Integer.rotateRight(z, c & 31) ^ (Integer.reverse(x) ^ x);
                    break;
                case 2:
                    z = u ^ seed;
                    break;
                default:
                    x = u - x;
            }
            z ^= (x | u) ^ x & 0x2e1;
            y = u + (z >> (x & 31));
        }
        return Integer.rotateLeft(x, 10) + y ^ z;
    }

    /**
     * Builds keys and counts like countStrings but with a different state walk, so the same
     * strings get different hex suffixes; nulls count as empty strings, and first-seen order is
     * kept.
     */
    public Map<String, Integer> countTrimmed(String[] strings) {
        int s = seed, x = 0x2CBFD7A5, y = Integer.reverse(s) ^ 0x2CBFD7A5;
        final int len = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; ++i) {
            final int a = strings[i] == null ? 0 : strings[i].hashCode();
            int u = s - ((y >>> (s & 31)) - (y + s) * 311);
            int v;
            if (x >> (seed & 31) >= u) {
                y = Integer.rotateRight(x, u & 31);
                v = x - (x * u + (y - seed));
            } else {
                v = x + (u ^ a);
            }
            s = u ^ (Integer.reverse(a) ^ v);
            // Four passes with n = 3 down to 0; the branch depends on whether s - v equals 4.
            for (int n = 4; n-- > 0;) {
                if (s - v != 4)
                    y -= v + s - (s + a);
                else
                    v += s - s ^ seed + v;
            }
            x = s + y;
            String s0 = (strings[i] == null ? "" : strings[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 11) - y ^ s) & 0x0000001F);
            Integer im = map.get(s0);
            if (im != null) map.put(s0, 1 + im);
            else map.put(s0, 1);
        }
        return map;
    }

    /**
     * Unlike chunkString, reads the first 64 characters in order and closes a piece when bit 1 of
     * the mix is clear, so joining the pieces gives back the prefix unchanged.
     */
    public String[] chunkStringAlt(String str) {
        int s = seed, x = 0x2CBFD7C3, y = Integer.reverse(s) ^ 0x2CBFD7C3;
        if (str == null) str = "";
        final int len = Math.min(str.length(), 64);
        List<String> strs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(i);
            // The character's low five bits become the rotate amount, so characters whose codes
            // differ by a multiple of 32 rotate alike.
            int r = c & 31;
            int u = x + (Integer.rotateLeft(x, r) + (y + y));
            int n = 2;
            do {
                if (s * u != n)
                    y ^= u - c;
                else
                    s += s - s - (u ^ n);
            } while (--n > 0);
            for (int k = 2; k-- > 0;) {
                y = (y << (y & 31)) + (seed + s) * 577;
                u *= y;
            }
            y += (u + (Integer.bitCount(c) ^ u) | y) ^ y & 0x1E8;
            x = Integer.rotateLeft(y, r);
            s += s - s;
            sb.append(c);
            if (((Integer.rotateLeft(x, 28) ^ s ^ y) & 2) == 0) {
                strs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            strs.add(sb.toString());
        return strs.toArray(new String[strs.size()]);
    }

    /**
     * Mixes up to 32 ints; s is never reassigned, so u is the same for every element:
     * reverseBytes(seed) ^ seed.
     */
    public int[] mixIntsDeep(int[] ints) {
        int s = seed, x = 0x2CBFD72C ^ Integer.reverse(s);
        final int len = ints == null ? 0 : Math.min(ints.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int a = ints[i];
            int u = (Integer.reverseBytes(seed) ^ s) + (s - s);
            x ^= Integer.reverseBytes(seed) ^ s;
            for (int n = 4; n-- > 0;) {
                int t;
                // The arithmetic shift keeps the sign, so a negative x takes the else branch,
                // which resets x to zero (s ^ s) before subtracting t.
                if (x >> (x & 31) > 3) {
                    t = x - seed + (u ^ a);
                } else {
                    x = s ^ s;
                    t = Integer.rotateRight(u, seed & 31);
                }
                x -= t;
            }
            out[i] = Integer.rotateLeft(u, 17) ^ s ^ x;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles; y keeps its starting value, so every element
     * shares the divisor |y| + 1.
     */
    public double[] scaleDoublesAlt(double[] inputs) {
        int s = seed, x = 0x2CBFD71F, y = Integer.bitCount(s) ^ 0x2CBFD71F;
        final int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        final double[] out = new double[len];
        for (int i = 0; i < len; ++i) {
            int a = (int) Double.doubleToLongBits(inputs[i]);
            // Both passes assign the same s - y, so x equals s - y after the loop.
            for (int n = 0; n < 2; ++n)
                x = s - y;
            int u = s - ((s + x) * 983 ^ x - y);
            int v = x - (x + u);
            x = v ^ (v ^ a) - y * v;
            s = u ^ (a + u) * 109 + (u - x);
            out[i] = inputs[i] * (((Integer.rotateLeft(x, 29) - y ^ s) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Folds at most 16 rows and 16 cells per row into one long, reading each row from its last
     * capped cell back to its first. Null and empty rows add nothing, and the state carries over
     * between rows, so only the sequence of cells read counts, not where one row ends.
     */
    public long hashMatrix(int[][] matrix) {
        int s = seed, x = 0x2CBFD69D, y = Integer.bitCount(s) ^ 0x2CBFD69D, a, b;
        final int len = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < len; ++i) {
            if (matrix[i] == null) continue;
            b = Math.min(matrix[i].length, 16);
            for (int j = 0; j < b; ++j) {
                a = matrix[i][b - 1 - j];
                int u = s + (y * x ^ s + x);
                s = u + (seed + u) - (x - x) ^ x >> (a & 31);
                x += Integer.rotateRight(y, x & 31);
                for (int n = 0; n < 3; ++n) {
                    x ^= s + a;
                    y ^= y << (y & 31) ^ y + x;
                }
            }
        }
        // Packs the state like hashLongs, with the upper half (rotateLeft(x, 8) + y) ^ s and the
        // lower half x masked to unsigned.
        return (long) (Integer.rotateLeft(x, 8) + y ^ s) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Scrambles up to 32 bytes under key XOR seed, one output byte for each input byte.
     */
    public byte[] scrambleBytesAlt(byte[] bytes, int key) {
        int z = key ^ seed, x = 0x2CBFD66C, y = Integer.reverse(z) ^ 0x2CBFD66C;
        final int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        final byte[] out = new byte[len];
        for (int i = 0; i < len; ++i) {
            byte b = bytes[i];
            int u = x ^ ((y | x) ^ y & 0x369) + (Integer.bitCount(z) ^ x);
            y += seed + y;
            // A negative byte widens to a negative int, so Integer.highestOneBit(b) is
            // Integer.MIN_VALUE for any negative byte and 0 for b = 0.
            int v = u + (y - b - (Integer.highestOneBit(b) ^ y));
            x = ((v | y) ^ v & 0x278) - (z - v);
            for (int n = 2; n-- > 0;) {
                int t = (z << (z & 31)) - (y + seed) * 823;
                y = t + x + t;
            }
            out[i] = (byte) (Integer.rotateLeft(x, 19) + y ^ z);
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into out, then reorders the mixed values in place; the sort orders
     * outputs, not the original inputs.
     */
    public int[] sortInts(int[] ints, boolean ascending) {
        int s = seed, x = 0x2CBFD860, a, b;
        Integer.reverse(s);
        final int len = ints == null ? 0 : Math.min(ints.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            a = ints[i];
            int u = (x << (seed & 31)) - (x + a);
            x += (seed | s) ^ s & 0x2c8 ^ ((x | a) ^ x & 0x30c);
            Integer.rotateLeft(s, x & 31);
            int v = (u + a) * 397;
            s = v ^ (v + u) * 307;
            int n = 4;
            do {
                if (Integer.rotateLeft(x, seed & 31) <= s)
                    s -= (s | a) ^ s & 0x1dd;
                else
                    x += Integer.reverseBytes(n) ^ x;
            } while (--n > 0);
            out[i] = Integer.rotateLeft(x, 19) ^ s ^ u;
        }
        // insertion sort, largest first when ascending is set
        for (int i = 1; i < len; ++i) {
            a = out[i];
            b = i - 1;
            // The strict comparison stops at an equal value, so equal mixed values keep their
            // generation order.
            while (b >= 0 && (ascending ? out[b] < a : out[b] > a)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = a;
        }
        return out;
    }

    /**
     * Renames keys like prefixMapKeys but with a different state walk; every entry is kept in
     * source order, and String.valueOf handles null keys and values.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int s = seed, x = 0x2CBFD71A, y = Integer.reverseBytes(s) ^ 0x2CBFD71A;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int a = k.hashCode();
            int u = s + ((seed ^ s) + ((y | y) ^ y & 0x1c5));
            for (int n = 1; n-- > 0;) {
                y = Integer.rotateLeft(y, x & 31) + (u >>> (a & 31));
                x = Integer.rotateLeft(y, y & 31);
            }
            y += y - y + x * a;
            x -= Integer.rotateLeft(u, a & 31) ^ ((u | y) ^ u & 0x349);
            // s becomes zero here, so from the second entry on u starts from seed, y and x alone,
            // and the suffix XORs with 0.
            s = u - u;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 23) - y ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, last to first, into pieces, closing a piece when bit 2 of
     * the mix is clear; the pieces join to the reversed prefix.
     */
    public String[] chunkStringBoundary(String str) {
        int s = seed, x = 0x2CBFD6B2, y = Integer.bitCount(s) ^ 0x2CBFD6B2;
        if (str == null) str = "";
        final int len = Math.min(str.length(), 64);
        List<String> strs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(len - 1 - i);
            if (Integer.rotateRight(y, s & 31) != s)
                y += s - seed - (s >> (c & 31));
            else
                s = (s | y) ^ y & 0xa5 ^ x * x;
            y ^= s >> (c & 31);
            s += s - s ^ Integer.rotateRight(y, x & 31);
            int u = x + (s * s + (y + y));
            x = u ^ u * y;
            sb.append(c);
            if (((Integer.rotateLeft(x, 1) - y ^ s) & 4) == 0) {
                strs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            strs.add(sb.toString());
        return strs.toArray(new String[strs.size()]);
    }

    /**
     * Returns the last index, among up to 32 elements, whose step value equals find, or -1 when
     * there is none; find seeds z.
     */
    public int findMatch(int[] ints, int find) {
        int z = seed ^ find, x = 0x2CBFD745, y = Integer.reverseBytes(z) ^ 0x2CBFD745, a, b;
        b = -1;
        final int len = ints == null ? 0 : Math.min(ints.length, 32);
        for (int i = 0; i < len; ++i) {
            a = ints[i];
            Integer.bitCount(z);
            for (int n = 0; n < 4; ++n) {
                x -= (y << (seed & 31)) - (x << (x & 31));
            }
            y = x * seed + (x ^ x);
            int u = y - x;
            z = u + ((y ^ seed) - (seed + u) * 153);
            x ^= (y + x) * 981 ^ x + x;
            // Subtraction binds before XOR, so the tested value is (rotateLeft(x, 9) - y) ^ z.
            if ((Integer.rotateLeft(x, 9) - y ^ z) == find) {
                b = i;
            }
        }
        return b;
    }

    /**
     * Like hashSequence, z starts from the unclamped n, while the count is clamped to 0..64; n - 1
     * - i counts down and scales y into z.
     */
    public List<Long> hashSequenceWide(int n) {
        int z = seed ^ n, x = 0x2CBFD94C, y = Integer.bitCount(z) ^ 0x2CBFD94C;
        List<Long> hashes = new ArrayList<>();
        n = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n; ++i) {
            int u = z + seed ^ ((y | x) ^ y & 0x3a);
            z = u + (Integer.rotateLeft(x, u & 31) + (n - 1 - i) * y);
            for (int k = 1; k-- > 0;) {
                y = x - (y ^ z >> (seed & 31));
            }
            int v = x ^ (z << (x & 31)) - (y - seed);
            x = v ^ (z + v) * 317 - (v - y);
            y += x ^ y;
            hashes.add((long) (Integer.rotateLeft(x, 25) ^ z ^ y) << 32 ^ x & 0xFFFFFFFFL);
        }
        return hashes;
    }

    /**
     * Mixes the value first through HashMixer10, then through this mixer's seed.
     * @param source The value to hash.
     * @return The mixed value.
     */
    public int mixWithHelper(int source)
    {
        // The helper's result is XORed with seed, so changing seed changes the starting z even
        // when the helper returns the same value.
        int z = new HashMixer10().mixIntB(source) ^ seed;
        int y = Integer.reverseBytes(z) ^ 0x2CBFD862;
        // Four rounds with i = 0 to 3; Integer.reverse(i) moves i's bits to the top, so reverse(1)
        // is 0x80000000.
        for (int i = 0; i < 4; ++i) {
            y = (0x2CBFD862 >>> (z & 31)) - (y + 0x2CBFD862);
            z = seed * y + (Integer.reverse(i) ^ y);
        }
        int w = 0x2CBFD862 + (z >> 2);
        int v = Integer.highestOneBit(seed) ^ w ^ w - seed;
        // Two passes with n = 1, then 0; each either grows w or narrows v, depending on how seed +
        // w compares with v.
        for (int n = 2; n-- > 0;) {
            if (seed + w <= v)
                w += (y | y) ^ y & 0x1f0 ^ (w + y) * 737;
            else
                v = v & 0x2ae ^ (v | n);
        }
        int t = w - ((Integer.bitCount(w) ^ w) + Integer.rotateLeft(v, v & 31));
        return v - (v + t) * 905 ^ Integer.rotateLeft(t, 19) - (y + ((y | t) ^ y & 0x19));
    }

    /**
     * Groups up to 32 values, in input order, under keys 0..15 in a TreeMap; each list holds a ^
     * y, and y never changes, so every stored value is the element XORed with the same word.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int s = seed, x = 0x2CBFD5C2, y = Integer.reverse(s) ^ 0x2CBFD5C2, a;
        final int[] rtns = new int[4];
        final int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; ++i) {
            a = values[i];
            int r = y & 31;
            x += s >>> r;
            rtns[0] = Integer.highestOneBit(seed) ^ y;
            rtns[1] = x + y;
            rtns[2] = Integer.reverseBytes(x) ^ x;
            rtns[3] = Integer.lowestOneBit(s) ^ y;
            // Subtracts each of the four derived words times s from x.
            for (int n = 0; n < 4; n++)
                x -= rtns[n] * s;
            Integer.rotateLeft(s ^ (s >> r) - Integer.rotateRight(s, x & 31), r);
            s = (y + x) * 957;
            // Clearing the sign bit before % 16 keeps the key within 0..15.
            int key = ((Integer.rotateLeft(x, 10) + y ^ s) & 0x7fffffff) % 16;
            if (map.containsKey(key))
                map.get(key).add(a ^ y);
            else {
                ArrayList<Integer> ts = new ArrayList<>();
                ts.add(a ^ y);
                map.put(key, ts);
            }
        }
        return map;
    }

    /**
     * Scrambles up to 32 bytes under key XOR seed, one output byte for each input byte.
     */
    public byte[] scrambleBytesWide(byte[] bytes, int key) {
        int z = key ^ seed, x = 0x2CBFD948, y = Integer.bitCount(z) ^ 0x2CBFD948, n;
        final int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        final byte[] out = new byte[len];
        for (int i = 0; i < len; ++i) {
            byte b = bytes[i];
            x ^= seed + x;
            // Three passes with n = 2, 1 and 0; in each pass the ternary picks the update by
            // whether x >> (z & 31) equals 25.
            for (n = 3; n-- > 0; )
                z ^= x >> (z & 31) != 25
                        ? (x + x) * 723 - Integer.rotateRight(z, y & 31)
                        : y + n ^ y - n;
            y ^= y * y;
            // Subtraction binds before the mask, so sel is (z - x) & 3.
            int sel = 3 & z - x;
            if (sel != 0) {
                if (sel != 1)
                    z = Integer.bitCount(b) ^ x;
                else
                    y = y + y + (y ^ z);
            } else {
                y ^= y * z ^ x + x;
            }
            z += Integer.highestOneBit(seed) ^ x ^ y - y;
            out[i] = (byte) (Integer.rotateLeft(x, 19) + y ^ z);
        }
        return out;
    }

    /**
     * Returns the last index, among up to 32 elements, whose step value equals find, or -1.
     */
    public int findIndexAlt(int[] ints, int find) {
        int z = seed ^ find, x = 0x2CBFD8DF, y = Integer.bitCount(z) ^ 0x2CBFD8DF, a, b;
        b = -1;
        final int len = ints == null ? 0 : Math.min(ints.length, 32);
        for (int i = 0; i < len; ++i) {
            a = ints[i];
            int n = 4;
            do {
                z += y * seed - (z - a);
                y -= (y ^ y) - (y + x);
            } while (--n > 0);
            // x ^ a ^ x equals a, so x takes the element's value outright.
            x ^= a ^ x;
            z = (Integer.highestOneBit(z ^ (z * y ^ y * x)) ^ x) + seed * y;
            y = (y + z) * 685;
            if ((Integer.rotateLeft(x, 21) - y ^ z) == find) {
                b = i;
            }
        }
        return b;
    }

    /**
     * Folds up to 32 longs, taken from last to first, into one long; each long is folded to 32
     * bits as in hashLongs.
     */
    public long hashLongsAlt(long[] longs) {
        int s = seed, x = 0x2CBFD662, y = Integer.reverseBytes(s) ^ 0x2CBFD662;
        final int len = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < len; ++i) {
            long l = longs[len - 1 - i];
            int a = (int) (l ^ l >>> 32);
            int u = x ^ Integer.rotateRight(s, x & 31);
            for (int k = 2; k-- > 0;) {
                u -= y - a + (seed + y) * 221;
                y ^= y >> (s & 31);
            }
            x = u + (s - a - (a + u) * 561) + (s + s) * 877;
            y -= (s ^ x) + ((s | s) ^ s & 0x21f);
        }
        return (long) (Integer.rotateLeft(x, 2) - y ^ s) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Mixes up to 32 ints, then orders the mixed values with a selection sort.
     */
    public int[] sortIntsAlt(int[] ints, boolean ascending) {
        int s = seed, x = 0x2CBFD753, y = Integer.bitCount(s) ^ 0x2CBFD753;
        final int len = ints == null ? 0 : Math.min(ints.length, 32);
        final int[] out = new int[len];
        for (int i = 0; i < len; ++i) {
            int a = ints[i];
            int u = s ^ (Integer.bitCount(a) ^ x);
            s = u ^ (Integer.bitCount(u) ^ u) - (y + a) * 473;
            for (int n = 0; n < 3; ++n) {
                s = s - (y >>> (y & 31)) + (y >> (seed & 31));
            }
            // The low two bits of seed ^ s choose which state word takes the next change.
            switch ((seed ^ s) & 3) {
                case 0:
                    s -= Integer.rotateLeft(x, a & 31);
                    break;
                case 1:
                    y ^= Integer.rotateRight(y, x & 31);
                    break;
                case 2:
                    x ^= Integer.reverse(y) ^ y ^ x >>> (s & 31);
                    break;
                case 3:
                    y ^= Integer.highestOneBit(s);
                    break;
                default:
                    s -= (s + a) * 711 + Integer.rotateLeft(y, s & 31);
            }
            y = ((a | y) ^ y & 0xff) - (y + x);
            out[i] = Integer.rotateLeft(x, 11) + y ^ s;
        }
        // selection sort, largest first when ascending is set
        for (int i = 0, j, k, kn; i < len; i = kn) {
            // j tracks the best candidate from i onward; kn = i + 1 is where the outer loop
            // resumes.
            for (k = kn = i + 1, j = i; k < len; ++k)
                if ((ascending ? out[k] > out[j] : out[k] < out[j]))
                    j = k;
            // The swap moves the chosen value to position i; when j == i it leaves the array as it
            // was.
            int temp = out[i];
            out[i] = out[j];
            out[j] = temp;
        }
        return out;
    }

    /**
     * Renames keys like prefixMapKeys, with a different state walk; every entry is kept in source
     * order, and a null map or prefix is handled the same way.
     */
    public Map<String, String> prefixMapKeysWide(Map<String, String> map, String prefix) {
        int s = seed, x = 0x2CBFD803, y = Integer.bitCount(s) ^ 0x2CBFD803;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            s = (s + (Integer.highestOneBit(seed) ^ x) | x) ^ x & 0x33a ^ x + y;
            switch ((y ^ seed) & 3) {
                case 0:
                    y -= (s | s) ^ s & 0x194;
                    break;
                case 1:
                    x -= (s ^ x) + ((seed | s) ^ s & 5);
                    break;
                case 2:
                    y -= (x + s) * 413;
                    break;
                default:
                    x = (y + s) * 269;
            }
            // y -= y - x sets y to x.
            y -= y - x;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 7) - y ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, last to first, into pieces like chunkString, but returns the
     * list itself instead of an array.
     */
    public List<String> splitStringList(String str) {
        int s = seed, x = 0x2CBFD7E1, y = Integer.reverseBytes(s) ^ 0x2CBFD7E1;
        if (str == null) str = "";
        final int len = Math.min(str.length(), 64);
        List<String> strs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char c = str.charAt(len - 1 - i);
            int u = s ^ y - c - (x - y);
            int v;
            // Takes the first branch only when the masked mix equals the character code, which
            // changes both x and how v is formed.
            if (((x | u) ^ x & 0x146) == c) {
                x ^= seed * x;
                v = y + (y - y);
            } else {
                v = y - ((x >>> (y & 31)) + (Integer.bitCount(x) ^ x));
            }
            s = u - (v - u);
            y = v ^ x << (s & 31);
            x = x * s - (s >>> (y & 31)) - (s - c);
            sb.append(c);
            if (((Integer.rotateLeft(x, 18) ^ s ^ y) & 3) == 0) {
                strs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            strs.add(sb.toString());
        return strs;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles; y keeps its starting value, so every element is
     * divided by the same |y| + 1.
     */
    public double[] scaleDoublesWide(double[] inputs) {
        int s = seed, x = 0x2CBFD749, y = Integer.reverse(s) ^ 0x2CBFD749;
        final int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        final double[] out = new double[len];
        for (int i = 0; i < len; ++i) {
            Double.doubleToLongBits(inputs[i]);
            s = s ^ ((x | y) ^ x & 0x151) ^ ((x | x) ^ x & 0x6c);
            x = Integer.reverseBytes(x) ^ y;
            for (int j = 0; j < 2; j++) {
                s = s ^ Integer.rotateRight(y, s & 31) ^ x * x + (x + x);
            }
            out[i] = inputs[i] * (((Integer.rotateLeft(x, 16) + y ^ s) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }
}
