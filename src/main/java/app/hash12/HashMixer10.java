/*
 * Turns ints, bytes, doubles, strings, string arrays, string maps, int matrices and plain counts
 * into scrambled, deterministic outputs, one independent routine per method. Each method copies
 * the public seed into local state and walks a capped number of inputs: 32 array elements, 64
 * characters, a 16 by 16 matrix, or 64 generated items. Per element it updates a few local ints
 * with wrapping adds, multiplies, shifts, rotations and xors, and derives each output from a
 * rotated mix of that state. No method writes seed or baseKey, so calls do not influence each
 * other. Apart from hashInt, which also goes through HashMixer8, every result depends only on the
 * arguments and the current seed.
 */
package app.hash12;

import app.hash60.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Simple integer hash mixer. */
public final class HashMixer10 {
    /**
     * Read at the start of every method and in many shift and rotation amounts through seed &
     * 0x1f, so changing it changes every output. With the default value, seed & 0x1f is 11,
     * because 673515 = 21047 * 32 + 11.
     */
    public int seed = 673515;
    /**
     * Final, and set once in the constructor to a fixed constant.
     */
    public final long baseKey;

    public HashMixer10() {
        baseKey = 722775380L;
    }

    /**
     * Emits one int per input, with s, h and t carried from element to element, so each output
     * depends on every earlier input as well as its own.
     */
    public int[] mixInts(int[] values) {
        int s = seed;
        int h = 722775753;
        int t = Integer.reverse(s) ^ 0x2b14aec9;
        // A null array gives an empty result, and elements past index 31 are ignored; for example,
        // 40 inputs give 32 outputs.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Subtraction binds tighter than xor, so h - h ^ X evaluates as 0 ^ X, and m becomes s
            // minus s rotated left by seed & 0x1f.
            int m = s - (h - h ^ Integer.rotateLeft(s, seed & 0x1f));
            for (int j = 0; j < 1; j++) {
                // An arithmetic right shift leaves m unchanged only when the shift amount is 0 or
                // m is 0 or -1; with the default seed the amount is 11.
                if (m >> (seed & 0x1f) == m) {
                    h = (h + m) * 103 ^ ((h | h) ^ h & 0x229);
                } else {
                    m = m & 0x322 ^ (seed | m) ^ t * m;
                }
            }
            s = m ^ ((h | v) ^ h & 0x165);
            int next;
            // The wrapped sum falls below h when t is negative and the add does not wrap, or when
            // a positive t makes it overflow.
            if (h + t < h) {
                s = (h >> (h & 0x1f)) - (s >>> (seed & 0x1f));
                next = s ^ t ^ Integer.rotateLeft(t, s & 0x1f) ^ h;
            } else {
                next = h + v * s;
            }
            h = next << (s & 0x1f);
            // Addition binds tighter than xor, so this is (rotateLeft(h, 27) + t) ^ s.
            out[i] = Integer.rotateLeft(h, 27) + t ^ s;
        }
        return out;
    }
    /**
     * Xoring extra into the starting state makes the same data diverge from the first byte on when
     * extra differs. Each output byte depends on every earlier input byte.
     */
    public byte[] mixBytes(byte[] data, int extra) {
        int s = extra ^ seed;
        int h = 722775723;
        int t = Integer.bitCount(s) ^ 0x2b14aeab;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            // Recomputed from t and s at the top of every round, so the branch taken last round
            // feeds the next one through both.
            int u = t - (s + seed) * 283;
            int shifted = u >>> (u & 0x1f);
            int m = h + (shifted - (h << (seed & 0x1f)));
            t = u + (((u | u) ^ u & 0x313) + shifted);
            // Captured before the three-round loop changes s; the mode 1 branch copies it into t.
            int sum = t + m;
            for (int j = 0; j < 3; j++) {
                s ^= m * s ^ Integer.rotateLeft(s, t & 0x1f);
            }
            int mode = ((t | t) ^ t & 0x2d6) & 3;
            if (mode == 0) {
                s += (m << (s & 0x1f)) + (t + t);
            } else if (mode == 1) {
                t = sum;
            } else if (mode == 2) {
                s += (b | s) ^ s & 0x63;
            } else {
                m -= (Integer.reverse(t) ^ s) - ((seed | s) ^ s & 0x8c);
            }
            s ^= ((t | s) ^ t & 0xe0) + (Integer.reverse(t) ^ m);
            h = Integer.rotateLeft(m, m & 0x1f) + (t << (seed & 0x1f));
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 7) - t ^ s);
        }
        return out;
    }
    /**
     * Each output is the running xor of all per-element packed longs so far, so out[i] depends on
     * the whole prefix values[0..i].
     */
    public long[] cumulativeLongs(int[] values) {
        int s = seed;
        Integer.reverse(s);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        int h = 722775733;
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            h = (h - (s * h - (h + h) * 27)) * s;
            int acc2 = v ^ s ^ (h ^ v);
            // Three rounds feed s and acc2 into each other, and h stays fixed for the element.
            for (int j = 3; j > 0; j--) {
                s ^= acc2 * h - (h + s);
                acc2 -= ((h | s) ^ h & 0xb4) - (acc2 + h);
            }
            s += ((s | acc2) ^ s & 0x267) + h * s;
            int rotated = acc2 ^ Integer.rotateRight(acc2, s & 0x1f);
            // Shift and & bind tighter than xor, so the upper 32 bits come from the mixed int and
            // the lower 32 from h read as unsigned. For example, h = -1 contributes 0xffffffff and
            // does not sign-extend into the high half.
            acc ^= (long) (s ^ Integer.rotateLeft(h, 4) + rotated) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    /**
     * Walks the inputs from last to first, so the map's insertion order follows the order in which
     * buckets are first hit in that reversed walk. It stores mixed values, not the raw inputs.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int s = seed;
        int h = 722775855;
        int t = Integer.reverse(s) ^ 0x2b14af2f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            // Reads the first count elements, starting from the highest index.
            int v = values[count - 1 - i];
            int u = h + ((seed | h) ^ h & 0x143);
            int w = s + ((Integer.lowestOneBit(t) ^ u) - (s ^ t));
            for (int j = 2; j > 0; j--) {
                t ^= u + w ^ ((u | t) ^ u & 0x10a);
                w -= t - w ^ w >> (w & 0x1f);
            }
            h = u - (u - seed + (Integer.reverse(v) ^ u));
            s = w ^ (t << (h & 0x1f)) + w * w;
            // Clearing the sign bit before % 4 keeps the bucket in 0..3. A negative operand would
            // give a negative remainder.
            int bucket = ((Integer.rotateLeft(h, 12) ^ s ^ t) & 0x7fffffff) % 4;
            // Lists are created lazily, so only buckets that receive a value appear as keys.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // Stores v ^ t, so callers get mixed values and cannot read back the originals without
            // t.
            list.add(Integer.valueOf(v ^ t));
        }
        return map;
    }
    /**
     * Maps each of up to 64 chars to one char in the range 32..95, carrying state across positions
     * so each output char depends on all earlier input chars. A null input is treated as empty.
     */
    public String mixString(String value) {
        int s = seed;
        int h = 722775520;
        int t = Integer.bitCount(s) ^ 0x2b14ade0;
        if (value == null) value = "";
        int len = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int c = value.charAt(i);
            int u = t - (h + seed - (s + c) * 235);
            int w = s - (h - seed);
            // h ^ (low ^ h) cancels to low, so h collapses to its lowest set bit: 12 becomes 4,
            // and 0 stays 0.
            h ^= Integer.lowestOneBit(h) ^ h;
            int x = w + ((seed ^ u) + Integer.rotateLeft(w, w & 0x1f));
            int hc = h + c;
            s = x + (hc * 27 ^ h * c);
            // The low two bits of hc pick one of the four branches.
            int m = hc & 3;
            if (m == 0) {
                h -= c ^ s;
            } else if (m == 1) {
                u += h - seed;
            } else if (m == 2) {
                u ^= h;
            } else {
                s ^= Integer.highestOneBit(s);
            }
            // The rotation leaves s unchanged when the amount is 0 or the bit pattern repeats
            // under it, as with 0 or -1.
            if (Integer.rotateLeft(s, s & 0x1f) != s) {
                h = h ^ u ^ s >> (seed & 0x1f);
                t = u + Integer.rotateLeft(s, seed & 0x1f);
            } else {
                t = u - (s >> (h & 0x1f));
            }
            // Masking to 6 bits and adding 32 maps 0 to a space and 63 to an underscore, so every
            // output char is printable ASCII.
            char out = (char) (((Integer.rotateLeft(h, 28) - t ^ s) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }
    /**
     * Scales each input by a factor derived from the running state, not by replacing its bits.
     */
    public double[] mixDoubles(double[] values) {
        int s = seed;
        int h = 722775785;
        int t = Integer.bitCount(s) ^ 0x2b14aee9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern, so the high
            // bits, including sign and exponent, do not affect the state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 3; j++) {
                if ((t ^ s) > j) {
                    h = h * h - (t - t);
                } else {
                    t ^= (Integer.highestOneBit(t) ^ s) - (t + t) * 745;
                }
            }
            int u = (t >> (h & 0x1f)) + (Integer.lowestOneBit(bits) ^ s);
            int w = t + (u >>> (t & 0x1f) ^ (Integer.reverseBytes(t) ^ t));
            t = w - (Integer.reverse(u) ^ w);
            int x = u + (u - seed ^ (s ^ t));
            h = x - (x + t) * 757;
            double value = values[i];
            // The factor is (k + 1) / (|t| + 1) with k in 0..127 and t converted to double before
            // Math.abs, so Integer.MIN_VALUE cannot overflow. The factor is positive, so signs are
            // kept, zero stays zero and NaN stays NaN. With k = 0 and t = 0 the value passes
            // through unchanged.
            out[i] = value * (((Integer.rotateLeft(h, 27) + t ^ s) & 0x7f) + 1.0D) / (Math.abs((double) t) + 1.0D);
        }
        return out;
    }
    /**
     * Takes the gcd of two operands built from |a| and |b| plus bytes of mixed state, then xors
     * further state into it, so the result is not the plain gcd of a and b.
     */
    public long mixedGcd(int a, int b) {
        int s = a ^ b ^ seed;
        int h = 722776223;
        int t = Integer.reverse(s) ^ 0x2b14b09f;
        for (int i = 0; i < 3; i++) {
            s -= h << (s & 0x1f);
            h += (seed | t) ^ t & 0x2d7 ^ (Integer.reverseBytes(s) ^ t);
        }
        int u = h - a;
        int rotated = Integer.rotateRight(t, seed & 0x1f);
        int w = s ^ rotated;
        int mix = u ^ (Integer.reverse(a) ^ w) + ((seed | u) ^ u & 0x3d);
        // Working in long keeps Math.abs of Integer.MIN_VALUE from overflowing, and the added 1
        // keeps both operands at least 1. For example, a = 0 with a zero low byte gives x = 1.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        long gcd = x;
        // The int on the right is sign-extended when xored with the long, so a negative mix flips
        // all upper 32 bits of the result.
        return gcd ^ (w ^ Integer.rotateLeft(mix, 25) - rotated);
    }
    /**
     * Copies entries in the source's iteration order into a new LinkedHashMap. Each key becomes
     * prefix + key + a hex suffix from state carried across entries. If two entries yield the same
     * final key, the later one replaces the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int s = seed;
        int h = 722775465;
        int t = Integer.reverseBytes(s) ^ 0x2b14ada9;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null source gives an empty map, and a null prefix acts as empty.
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            Integer.rotateLeft(s, h & 0x1f);
            h = Integer.rotateRight(t, seed & 0x1f) ^ t - t;
            int m = (s + s) * 359 & 3;
            int u;
            if (m == 0) {
                u = s * seed;
            } else if (m == 1) {
                u = s - (seed + s) * 483;
            } else {
                u = s + (h + keyHash);
            }
            int w = u ^ (h + h ^ (h ^ u));
            s = w - ((h >>> (keyHash & 0x1f)) - Integer.rotateLeft(w, seed & 0x1f));
            // toHexString prints the unsigned value in lowercase without leading zeros, so -1
            // becomes "ffffffff" and 0 becomes "0".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 28) ^ s ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Produces one printable char in 32..95 per input char, up to 64, treating null as empty.
     */
    public String scrambleString(String value) {
        int s = seed;
        Integer.reverseBytes(s);
        String v = value == null ? "" : value;
        int len = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 722776371;
        for (int i = 0; i < len; i++) {
            int c = v.charAt(i);
            h ^= s * s;
            int u = s - h;
            int w = u ^ Integer.reverse(u) ^ (u ^ s);
            // Subtraction binds tighter than &, so mode is (s - seed) & 3. On the first char s
            // still equals seed, so the first mode is always 0.
            int mode = s - seed & 3;
            if (mode == 0) {
                w ^= (s >>> (h & 0x1f)) + (c ^ h);
            } else if (mode == 1) {
                h ^= w ^ s ^ s - w;
            } else if (mode == 2) {
                s ^= ((h | seed) ^ h & 0x208) - (seed + s);
            } else if (mode == 3) {
                // s ^ (c ^ s) cancels to c, so s becomes the char code.
                s ^= c ^ s;
            } else {
                h -= ((c | w) ^ w & 0x27e) + (seed ^ h);
            }
            char out = (char) (((Integer.rotateLeft(h, 13) - w ^ s) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }
    /**
     * Like the xor accumulators, but subtracts each packed long from acc, so out[i] is the negated
     * wrapping sum of the packed values so far.
     */
    public long[] runningLongs(int[] values) {
        int s = seed;
        int h = 722776249;
        int t = Integer.reverseBytes(s) ^ 0x2b14b0b9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int u = s ^ Integer.rotateRight(s, t & 0x1f);
            // Squaring wraps modulo 2^32 and repeats for every element.
            h *= h;
            int w = t - (t << (u & 0x1f));
            if (((w | w) ^ w & 0x26c) > h) {
                w ^= u - w - ((h | u) ^ h & 0x250);
                u = h - u ^ (h + u) * 223;
            } else {
                h ^= Integer.reverseBytes(u) ^ u;
            }
            t = w - Integer.rotateRight(u, v & 0x1f);
            s = u + (v + u);
            acc -= (long) (Integer.rotateLeft(h, 20) + t ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    /**
     * Rebuilds the map with prefix + key + a hex suffix and keeps the source order. Mixing state
     * runs across entries, so the same key gets a different suffix at a different position.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> source, String prefix) {
        int s = seed;
        int h = 722775602;
        int t = Integer.reverseBytes(s) ^ 0x2b14ae32;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            // Two rounds that update only t from s.
            for (int next = 2; next > 0; next--) {
                int u = t ^ s + t;
                t = u - Integer.rotateLeft(s, u & 0x1f);
            }
            int w = s + (seed + t);
            int x = h + w;
            h = x + w * x;
            int y = w - (h + h);
            // Uses the low two bits of t ^ (y & ~t & 0x114)... more simply, the masked mix of t
            // and y, to choose how the key hash or h enters t.
            int mode = ((t | y) ^ t & 0x114) & 3;
            if (mode == 0) {
                t += (keyHash | t) ^ t & 0xdf;
            } else if (mode == 1) {
                y = (t | keyHash) ^ t & 0x311;
            } else if (mode == 2) {
                t += y;
            } else {
                t -= Integer.rotateLeft(h, h & 0x1f);
            }
            s = y + ((Integer.lowestOneBit(h) ^ t) + Integer.rotateRight(t, t & 0x1f));
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 26) - t ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Counts strings under keys made of the trimmed string plus a hex suffix from 0 to 1f. Equal
     * strings at different positions can land under different keys, because the suffix depends on
     * running state.
     */
    public Map<String, Integer> countStringHashes(String[] values) {
        int s = seed;
        int h = 722775599;
        int t = Integer.reverseBytes(s) ^ 0x2b14ae2f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String v = values[i];
            // A null element hashes as 0 and is counted under the empty string plus its suffix.
            int hash = v == null ? 0 : v.hashCode();
            int u;
            if (s * t > s) {
                s = (s + hash) * 213;
                u = h ^ h << (hash & 0x1f);
            } else {
                u = (h + t) * 241 + ((s | s) ^ s & 0x370);
            }
            t ^= (u ^ s) + (t + t) * 129;
            s -= t - u + (s ^ t);
            h = t >> (u & 0x1f);
            // Hashing uses the untrimmed string while the key uses the trimmed one, so " a" and
            // "a" share a key prefix but drive the state differently.
            String key = (v == null ? "" : v.trim())
                + Integer.toHexString((Integer.rotateLeft(h, 2) + t ^ s) & 0x1f);
            Integer c = map.get(key);
            map.put(key, c == null ? 1 : c.intValue() + 1);
        }
        return map;
    }
    /**
     * One int per input, up to 32. The three inner rounds update only s or t, using h and t from
     * before the element.
     */
    public int[] transformInts(int[] values) {
        int s = seed;
        int h = 722775512;
        int t = Integer.reverseBytes(s) ^ 0x2b14add8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int next = 0; next < 3; next++) {
                if (t * h >= t) {
                    s *= h;
                } else {
                    t ^= t - h;
                }
            }
            h = (h ^ Integer.lowestOneBit(s)) - (t + t) * 123;
            t ^= (h >>> (v & 0x1f)) - (h >> (s & 0x1f));
            out[i] = Integer.rotateLeft(h, 2) - t ^ s;
        }
        return out;
    }
    /**
     * Builds a fresh HashMixer8 on every call and starts from its mixIntFour result, so the output
     * also depends on that method.
     */
    public int hashInt(int value) {
        int base = new HashMixer8().mixIntFour(value);
        int u = seed ^ base;
        int t = Integer.reverse(u) ^ 0x2b14b10a;
        int w = u - (Integer.bitCount(722776330) ^ t);
        int x = w + ((t >> (t & 0x1f)) + (Integer.highestOneBit(w) ^ 0x2b14b10a));
        int y = 722776330 - (t + seed);
        int z;
        // The signed comparison of the shifted t against base picks between two ways of forming y
        // and z.
        if (t << (seed & 0x1f) > base) {
            y += (t | x) ^ t & 0x368 ^ ((y | t) ^ y & 0x1f7);
            z = t + base ^ x + seed;
        } else {
            t *= x;
            z = (y + y) * 651;
        }
        int diff = t - z;
        return Integer.rotateLeft(y + (x - base), 14) - ((diff ^ y) + (diff - seed)) ^ x;
    }
    /**
     * Walks the first 64 chars from last to first, so the chunks hold characters in reverse order.
     * Concatenating the chunks gives that reversed prefix. A chunk closes after any char whose
     * mixed value has bit 1 clear.
     */
    public String[] splitChunks(String value) {
        int s = seed;
        int h = 722776344;
        int t = Integer.reverse(s) ^ 0x2b14b118;
        String v = value == null ? "" : value;
        int len = Math.min(v.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int c = v.charAt(len - 1 - i);
            int u = h ^ ((t | t) ^ t & 0xaa);
            int w;
            if ((u ^ c) == 1) {
                w = u + ((t | s) ^ t & 0x17f);
                t += w * s ^ (w ^ w);
            } else {
                w = u ^ (seed ^ s) + (s + c) * 241;
            }
            s += ((t | s) ^ t & 0x1ab) + Integer.rotateLeft(t, s & 0x1f);
            h = w - (((t | c) ^ t & 8) - w * w);
            t += h >> (seed & 0x1f);
            cur.append((char) c);
            if (((Integer.rotateLeft(h, 29) + t ^ s) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the trailing partial chunk so no chars are lost. An empty input gives an empty
        // array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }
    /**
     * Folds up to 16 rows and 16 columns into one packed long, skipping null rows. Each row's
     * first cols elements are read from right to left.
     */
    public long hashMatrix(int[][] values) {
        int s = seed;
        int h = 722776286;
        int t = Integer.reverse(s) ^ 0x2b14b0de;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = values[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = values[i][cols - 1 - j];
                h ^= (Integer.highestOneBit(v) ^ t) + h * s;
                s = s + (seed * t + (Integer.reverse(v) ^ h)) ^ (t + h) * 869;
                // With wrapping addition, v + s equals s exactly when v is 0, so zero cells take
                // this branch.
                if (v + s == s) {
                    t += (t ^ t) - (s - seed);
                    h = Integer.rotateLeft(h, t & 0x1f) ^ s - s;
                } else {
                    s += h * t;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 21) + t ^ s) << 32 ^ h & 0xffffffffL;
    }
    /**
     * Spreads up to 64 chars over 12 buckets. Each char adds 1 to 4 to one bucket, so a non-empty
     * input always leaves a positive total, and an empty one gives all zeros.
     */
    public int[] charHistogram(String value) {
        int s = seed;
        int h = 722776310;
        int t = Integer.reverseBytes(s) ^ 0x2b14b0f6;
        String v = value == null ? "" : value;
        int len = Math.min(v.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < len; i++) {
            int c = v.charAt(i);
            int u = s ^ (Integer.reverse(seed) ^ s) + (s - s);
            int w = h ^ (h ^ t);
            int x;
            if ((w + seed) * 75 >= t) {
                x = u - (u ^ c);
                w += (w + seed) * 43 - (x - seed);
            } else {
                x = u - (Integer.reverse(t) ^ t);
            }
            int y = t ^ (w ^ t ^ t >> (t & 0x1f));
            s = x ^ x - w + seed * w;
            int z = y + ((w | s) ^ w & 0x18f);
            // w - (w - c) wraps back to c, so h becomes the current char code.
            h = w - (w - c);
            t = z - (Integer.reverse(c) ^ z);
            // Clearing the sign bit keeps the bucket index in 0..11 before it indexes the 12-slot
            // array.
            int idx = ((Integer.rotateLeft(h, 25) ^ s ^ t) & 0x7fffffff) % 12;
            out[idx] += (t & 3) + 1;
        }
        return out;
    }
    /**
     * Same key rewriting as the other prefix methods. Here h carries each key's hash into the next
     * entry, so reordering the source changes the suffixes.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> source, String prefix) {
        int s = seed;
        Integer.bitCount(s);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        String p = prefix == null ? "" : prefix;
        int h = 722775518;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            // (s | s) ^ (s & 0x311) equals s with the 0x311 bits cleared.
            int u = (s | s) ^ s & 0x311;
            int t = u - (((s | u) ^ s & 0xf5) + (s & 0x259 ^ (s | seed)));
            // Reset from h, which holds the previous key's influence, after s has already fed into
            // u and t.
            s = (h + seed) * 63;
            int m = h * keyHash & 3;
            if (m == 0) {
                s -= (h + s) * 573;
            } else if (m == 1) {
                s ^= h + s;
            } else if (m == 2) {
                s ^= Integer.rotateLeft(s, s & 0x1f);
            } else if (m == 3) {
                t = (s + h) * 43 ^ (h & 0x1bc ^ (t | h));
            } else {
                t += s - seed;
            }
            Integer.lowestOneBit(s);
            h = s + keyHash;
            for (int next = 0; next < 2; next++) {
                t ^= ((s | t) ^ s & 0x20) - (Integer.highestOneBit(h) ^ s);
                s = (s + next) * 881;
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 1) ^ s ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }
    /**
     * Maps each of up to 32 bytes to one output byte. key is xored into the starting state.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int s = key ^ seed;
        int h = 722775623;
        int t = Integer.bitCount(s) ^ 0x2b14ae47;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int u = t + ((s ^ h - h) - ((t | h) ^ t & 0x1d5)) * seed;
            // Derived only from h, so the s value computed for the previous byte is discarded
            // here.
            s = h >>> (h & 0x1f);
            Integer.rotateLeft(s, s & 0x1f);
            for (int j = 0; j < 3; j++) {
                // u ^ u is zero, so each round xors s * s into h, and the three rounds together
                // equal a single xor.
                h ^= (u ^ u) + s * s;
            }
            // The unsigned shift of a negative s yields a non-negative value, so this holds for
            // every negative s, for s = 0 and for a shift amount of 0.
            if (s >>> (u & 0x1f) >= s) {
                s -= ((h | u) ^ h & 0xdc) - (Integer.highestOneBit(b) ^ h);
                t = u + (Integer.bitCount(b) ^ h ^ ((seed | u) ^ u & 0x1a8));
            } else {
                t = u + u ^ (seed ^ h);
            }
            out[i] = (byte) (Integer.rotateLeft(h, 5) - t ^ s);
        }
        return out;
    }
    /**
     * One printable char in 32..95 per input char, up to 64. The mode comes from (s - c) & 3, so
     * each char also selects the path its own step takes.
     */
    public String scrambleChars(String value) {
        int s = seed;
        Integer.reverseBytes(s);
        String v = value == null ? "" : value;
        int len = Math.min(v.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 722775952;
        for (int i = 0; i < len; i++) {
            int c = v.charAt(i);
            int u = (h + h) * 465;
            int m = s - c & 3;
            if (m == 0) {
                u += u >> (seed & 0x1f);
            } else if (m == 1) {
                u -= (seed + u) * 139 + (h ^ h);
            } else {
                s -= (u << (h & 0x1f)) - (seed + u);
            }
            int w = u ^ (u >>> (s & 0x1f)) - (seed + h);
            h -= (Integer.reverse(h) ^ w) + Integer.rotateLeft(s, c & 0x1f);
            int shift = h & 0x1f;
            int t = w + Integer.rotateRight(s, shift);
            // & binds tighter than ^, so this compares c | s xored with s & 0x114 against h, as
            // signed ints.
            if (((c | s) ^ s & 0x114) > h) {
                t = t * seed + (t + s);
                s += h << shift;
            } else {
                h += t * s;
            }
            char out = (char) (((Integer.rotateLeft(h, 19) - t ^ s) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }
    /**
     * Hashes up to 64 chars from last to first, starting from salt ^ seed, so the same string with
     * another salt gives a different hash.
     */
    public int hashStringSeeded(String value, int salt) {
        int s = salt ^ seed;
        int h = 722775917;
        int t = Integer.reverse(s) ^ 0x2b14af6d;
        String v = value == null ? "" : value;
        int len = Math.min(v.length(), 64);
        for (int i = 0; i < len; i++) {
            int c = v.charAt(len - 1 - i);
            int u;
            if ((Integer.bitCount(s) ^ h) <= h) {
                u = (t + c) * 291 + h * s;
            } else {
                u = (t + h) * 61 + ((t | s) ^ t & 0x279) ^ h;
            }
            // Four rounds with next running 4, 3, 2, 1. Each round either leaves t unchanged or
            // xors in a rotation of t.
            for (int next = 4; next > 0; next--) {
                if ((Integer.lowestOneBit(next) ^ t) > next) {
                    int w = s + u;
                    t -= w - w;
                } else {
                    t ^= Integer.rotateLeft(t, next & 0x1f);
                }
            }
            int x = (u ^ t) - (seed ^ u) ^ u;
            s ^= (c | t) ^ t & 0x31d ^ x - s;
            h = x + (Integer.highestOneBit(x) ^ x);
        }
        return Integer.rotateLeft(h, 11) - t ^ s;
    }
    /**
     * Adds the packed longs into acc, so out[i] is their wrapping sum so far.
     */
    public long[] accumulateLongs(int[] values) {
        int s = seed;
        int h = 722776171;
        int t = Integer.reverseBytes(s) ^ 0x2b14b06b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            // Each input enters only as a rotation amount through values[i] & 0x1f, so only its
            // low five bits matter; 3 and 35 give the same outputs.
            int u = s ^ Integer.rotateRight(h, values[i] & 0x1f) + ((h | s) ^ h & 0x240);
            int w = u ^ (seed + u) * 399;
            s = w + (h ^ (t ^ w ^ t - t)) * t;
            for (int j = 2; j > 0; j--) {
                h = s << (t & 0x1f);
                s += h * j;
            }
            acc += (long) (Integer.rotateLeft(h, 15) - t ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    /**
     * One output byte per input byte, up to 32. State is seeded with key ^ seed.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int s = key ^ seed;
        int h = 722775457;
        int t = Integer.bitCount(s) ^ 0x2b14ada1;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            s += (h + seed) * 299 ^ (h + b) * 429;
            int u = t + (h + s);
            // Wrapping s * h equals s when h is 1 or s is 0, among other cases, and then the else
            // branch rewrites h.
            if (s * h != s) {
                // The byte is sign-extended, so negative bytes also give shift amounts in 0..31
                // after masking.
                s += u << (b & 0x1f) ^ ((s | h) ^ s & 0x319);
                u += seed * u;
            } else {
                h = (Integer.bitCount(seed) ^ s) - (seed + u);
            }
            int w = h ^ ((s | s) ^ s & 0x38d ^ (u ^ s));
            h = w - ((w | u) ^ w & 0x151);
            t = u * h;
            out[i] = (byte) (Integer.rotateLeft(h, 30) ^ s ^ t);
        }
        return out;
    }
    /**
     * count both seeds the state and sets the length, clamped to 0..64, so a negative count
     * returns an empty list.
     */
    public List<Long> longSequence(int count) {
        int s = seed ^ count;
        int h = 722776059;
        int t = Integer.reverse(s) ^ 0x2b14affb;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 4; j++) {
                int u = t + h * h;
                t = u + (Integer.rotateRight(s, s & 0x1f) + (u ^ u));
            }
            // Multiplication and subtraction bind tighter than ^, and >>> binds tighter than ^, so
            // this is (t - (t * h - (s ^ i))) ^ (h >>> (seed & 0x1f)).
            int w = t - (t * h - (s ^ i)) ^ h >>> (seed & 0x1f);
            int x = w - ((s << (i & 0x1f)) - (w - seed));
            h -= x ^ x;
            t = x ^ (s ^ x);
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 11) + t ^ s) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }
    /**
     * Counts occurrences under trimmed string + hex suffix in 0..1f. A null element hashes as 0
     * and uses an empty base key.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int s = seed;
        int h = 722775514;
        int t = Integer.reverse(s) ^ 0x2b14adda;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String v = values[i];
            int hash = v == null ? 0 : v.hashCode();
            int u;
            // The branch depends on state before the element is hashed in. Only the first branch
            // uses the string's hash.
            if (t << (seed & 0x1f) != s) {
                u = h - seed ^ h ^ t + hash;
            } else {
                u = Integer.bitCount(seed) ^ t ^ t - seed ^ h;
            }
            int shift = u & 0x1f;
            int rotated = Integer.rotateRight(t, shift);
            int w = t ^ (Integer.reverseBytes(u) ^ t) + Integer.rotateRight(t, shift);
            int x = u ^ hash;
            t = w + ((Integer.lowestOneBit(u) ^ u) + x);
            h = u - (x + hash * rotated);
            s = (t + h) * 895 + ((seed | t) ^ t & 0x3c3) + rotated;
            String key = (v == null ? "" : v.trim())
                + Integer.toHexString(0x1f & (Integer.rotateLeft(h, 31) + t ^ s));
            Integer c = map.get(key);
            map.put(key, c == null ? 1 : c.intValue() + 1);
        }
        return map;
    }
    /**
     * Like longSequence: count seeds state and sets the length, clamped to 0..64. Each long packs
     * a mixed int over x read as unsigned.
     */
    public List<Long> longSeries(int count) {
        int s = seed ^ count;
        int t = 0x2b14ae84 ^ Integer.reverse(s);
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            s -= (t | i) ^ t & 0x239;
            int u = Integer.rotateLeft(s, t & 0x1f) ^ (s + s) * 513;
            for (int j = 0; j < 4; j++) {
                // The wrapped sum falls below s when u is negative and does not wrap, or when a
                // positive u overflows.
                if (s + u < s) {
                    s += (t + u) * 303;
                } else {
                    u += (u | s) ^ u & 0x234 ^ (Integer.reverseBytes(t) ^ u);
                }
            }
            for (int j = 4; j > 0; j--) {
                int w = u - (Integer.highestOneBit(seed) ^ s);
                u = w - (s + w);
            }
            int x = u ^ ((s | u) ^ s & 0x191);
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 23) + t ^ s) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }
    /**
     * Hashes up to 64 chars in forward order, with t squared-mixed twice per char before the mode
     * is chosen from (t - seed) & 3.
     */
    public int hashStringKeyed(String value, int salt) {
        int s = salt ^ seed;
        int h = 722776129;
        int t = Integer.reverse(s) ^ 0x2b14b041;
        String v = value == null ? "" : value;
        int len = Math.min(v.length(), 64);
        for (int i = 0; i < len; i++) {
            int c = v.charAt(i);
            for (int j = 0; j < 2; j++) {
                t ^= t * h;
            }
            int mode = t - seed & 3;
            if (mode == 0) {
                h ^= (s + t) * 657 + (t + seed);
            } else if (mode == 1) {
                s -= c * h;
            } else if (mode == 2) {
                s -= ((t | t) ^ t & 0x2c) + ((h | s) ^ h & 0x295);
            } else {
                h += seed;
            }
            int u = h ^ h - t;
            int w = u ^ u * u;
            h = w + ((t | seed) ^ t & 0x380 ^ (Integer.reverseBytes(w) ^ w));
            t += h * h ^ s - t;
        }
        return Integer.rotateLeft(h, 11) - t ^ s;
    }
    /**
     * Runs the gcd on |a| plus a low byte of state plus 1, and on |b| + 1, then xors in the mixed
     * state.
     */
    public long combinedGcd(int a, int b) {
        int s = a ^ b ^ seed;
        int t = Integer.reverse(s) ^ 0x2b14af00;
        for (int i = 0; i < 2; i++) {
            s += (s + s) * 81;
            t ^= t >> (seed & 0x1f) ^ s << (s & 0x1f);
        }
        int[] parts = new int[3];
        int u = ((seed | 0x2b14af00) ^ 0x200) - (t + a) * 359;
        int w = t - (t >>> (t & 0x1f) ^ Integer.rotateRight(u, a & 0x1f));
        parts[0] = u * u;
        // A fixed constant that enters w in the third round of the loop below.
        parts[1] = 1445551616;
        parts[2] = Integer.rotateRight(w, 0);
        for (int i = 0; i < 3; i++) {
            w += (Integer.highestOneBit(seed) ^ 0x2b14af00) + (parts[i] + w);
        }
        int mix = u - ((722775808 << (seed & 0x1f)) - (u - a));
        long x = Math.abs((long) a) + (mix & 0xff) + 1L;
        // b = 0 gives y = 1, so the loop ends after one step with gcd 1.
        long y = Math.abs((long) b) + 0 + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        long gcd = x;
        return gcd ^ (mix ^ Integer.rotateLeft(722775808, 19) + w);
    }
    /**
     * Returns the last index whose mixed value equals target, or -1 for none or empty input. The
     * loop keeps going after a match, so later matches overwrite earlier ones. Each mixed value
     * depends on every element up to that index.
     */
    public int findLastMatch(int[] values, int target) {
        int s = seed ^ target;
        int h = 722775940;
        int t = Integer.reverse(s) ^ 0x2b14af84;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int u = t - ((s | v) ^ s & 0x188);
            t = u - (Integer.bitCount(h) ^ u ^ s - u);
            s = s ^ v ^ (h ^ Integer.highestOneBit(h));
            for (int j = 2; j > 0; j--) {
                h = (seed + s) * 25;
                t ^= h * t - (h >>> (t & 0x1f));
            }
            if ((Integer.rotateLeft(h, 27) + t ^ s) == target) {
                found = i;
            }
        }
        return found;
    }
    /**
     * Has no loop over data; it mixes one int with seed through two rounds and a branch.
     */
    public int scrambleInt(int value) {
        int t = Integer.reverse(seed ^ value) ^ 0x2b14ada0;
        int u = (722775456 >> (seed & 0x1f)) - (t ^ value);
        for (int j = 2; j > 0; j--) {
            u = u + (722775456 + value) - (722775456 * j - (722775456 + t));
        }
        int w = 722775456 - (722775456 * u - (t - seed));
        // Signed comparison, so u - seed that wraps to a negative value takes the else branch.
        if (u - seed >= 4) {
            w -= ((u | u) ^ u & 0x2bd) - (u - t);
        } else {
            t ^= u ^ u;
        }
        int x = t - (u >> (seed & 0x1f));
        int y = u + (Integer.rotateRight(x, value & 0x1f) - seed * u);
        return w * w ^ x ^ (Integer.rotateLeft(w, 3) ^ y);
    }
    /**
     * One byte out per byte in, up to 32. key ^ seed seeds s, and t starts from the bit reversal
     * of s.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int s = key ^ seed;
        int h = 722775838;
        int t = Integer.reverse(s) ^ 0x2b14af1e;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            t += Integer.reverse(t) ^ s;
            s += (h + t) * 109 ^ (t ^ b);
            int u = h - (t ^ s);
            for (int j = 2; j > 0; j--) {
                int w = u + ((u << (s & 0x1f)) + ((u | t) ^ u & 0x5c));
                u = ((seed | w) ^ w & 0x32c) - Integer.rotateRight(w, t & 0x1f);
            }
            int x = u ^ t - t - (u >> (u & 0x1f));
            h = x ^ x - b + ((s | t) ^ s & 0x56);
            out[i] = (byte) (Integer.rotateLeft(h, 9) + t ^ s);
        }
        return out;
    }
    /**
     * Mixes up to 32 inputs, then sorts the mixed values, so the output order does not follow the
     * input order.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int s = seed;
        int h = 722776075;
        int t = Integer.reverseBytes(s) ^ 0x2b14b00b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            s -= Integer.rotateLeft(t, shift);
            t += (s << (seed & 0x1f)) - Integer.rotateLeft(h, seed & 0x1f);
            if (s - h >= s) {
                t -= Integer.rotateLeft(s, shift);
                h = (h & 0xd5 ^ (v | h)) + (s + v) * 263;
            } else {
                s -= s - s - (Integer.highestOneBit(h) ^ s);
            }
            h = (h >>> (t & 0x1f)) - h * seed;
            out[i] = Integer.rotateLeft(h, 26) - t ^ s;
        }
        // insertion sort, ascending or descending
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j;
            // Strict comparisons shift only elements that must move, so equal values stay in
            // place. Descending uses < so larger values move to the front.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }
    /**
     * count seeds the state and sets the length, clamped to 0..64. Each long packs a mix of h, s
     * and t above h read as unsigned.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int h = 722775518;
        int t = Integer.reverseBytes(s) ^ 0x2b14adde;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int u = s - ((Integer.reverse(s) ^ t) - (s + t));
            int w = t + (h - u ^ (Integer.highestOneBit(u) ^ u)) - Integer.rotateLeft(u, u & 0x1f);
            h = Integer.rotateLeft(h, seed & 0x1f) + (u + seed) * 25;
            int x = u ^ w << (h & 0x1f);
            t = w + ((x ^ x) - (Integer.reverse(w) ^ x));
            s = x ^ t - x - ((h | t) ^ h & 0x133);
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 24) ^ s ^ t) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }
}
