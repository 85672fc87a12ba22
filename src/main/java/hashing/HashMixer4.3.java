/*
 * Each public method derives a deterministic value from its input, starting from the mutable seed
 * field and fixed constants, using bit mixing alone. No method writes any field, so calls do not
 * affect one another, but changing seed between calls changes every result. The two map methods
 * copy entries into a LinkedHashMap in the input's iteration order, appending a hex suffix to each
 * key. The array and string methods cap how much input they read and treat null as empty.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mixing.TailMixer;

public final class HashMixer4 {
    public final long salt;
    /**
     * Public and mutable. Every method reads it as a starting value and none assigns it, so its
     * value at call time decides all outputs.
     */
    public int seed = 344630;

    public HashMixer4() {
        salt = 61789639L;
    }

    public int mixValue(int x) {
        int h = seed ^ x;
        int k = Integer.reverseBytes(h) ^ 0x3aed941;
        int base = seed;
        int t = 61790529 - ((0x3aed941 | base) ^ 0x101);
        // The addition binds before the xor, so this is t ^ (rotateRight(t, ...) +
        // (highestOneBit(t) ^ h)).
        int mix = t ^ Integer.rotateRight(t, base & 31) + (Integer.highestOneBit(t) ^ h);
        int tag;
        if ((Integer.reverse(mix) ^ k) >= k) {
            h ^= k - x - ((h | k) ^ h & 0x5e);
            tag = k + Integer.rotateRight(k, k & 31);
        } else {
            tag = k - ((k ^ h) - (k ^ x));
        }
        // The shift binds before the mask, giving 0 to 3. For example, tag = 4 shifts right by 4
        // to 0 and takes case 0. Selectors 2 and 3 both fall to default.
        switch (tag >> (tag & 31) & 3) {
            case 0:
                tag ^= ((seed | mix) ^ mix & 0x90) - ((h | x) ^ h & 0x1cc);
                break;
            case 1:
                mix = tag - seed;
                break;
            default:
                mix += seed + mix;
                break;
        }
        int rot = mix ^ Integer.rotateRight(tag, seed & 31);
        return Integer.rotateLeft(Integer.rotateLeft(rot, rot & 31) + (tag - x), 27) ^ h ^ tag;
    }

    /**
     * A null map returns an empty map and a null prefix becomes empty. String.valueOf turns a null
     * key or value into "null". Because h and k carry over from one entry to the next, a key's
     * suffix depends on every earlier key in iteration order. If two output keys coincide, the
     * later put replaces the earlier one.
     */
    public Map<String, String> rekeyWithPrefix(Map<String, String> map, String prefix) {
        int h = seed;
        int k = 0x3aed99f ^ Integer.reverseBytes(h);
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int t = (k + seed) * 865 - seed * k;
            int iter = 4;
            for (int j = 3; j >= 0; j--) {
                if (k * k < j) {
                    h += Integer.bitCount(seed) ^ t;
                } else {
                    t = (t ^ Integer.reverse(k)) - (k - seed);
                }
            }
            // h - h is always 0, so the next line reduces to mix = -(seed ^ k), since rotating 0
            // gives 0.
            int zero = h - h;
            k += k - code;
            int mix = zero ^ Integer.rotateRight(zero, k & 31) - (seed ^ k);
            // Runs four times, for iter 4, 3, 2 and 1.
            do {
                if (((mix | h) ^ mix & 0x3c4) == k) {
                    h ^= Integer.rotateRight(h, code & 31);
                } else {
                    mix = mix - iter + (h + iter) * 983;
                }
            } while (--iter > 0);
            // The suffix is the hex of (rotateLeft(mix, 5) + k) ^ h, since the addition binds
            // first.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 5) + k ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Handles null in the same way as rekeyWithPrefix. Here h, k and t all carry across entries,
     * so each suffix also depends on the entries before it.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String label) {
        int h = seed;
        int k = 61790611;
        int t = Integer.reverseBytes(h) ^ 0x3aed993;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String prefix = label == null ? "" : label;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int seedV = key.hashCode();
            int mix = t ^ Integer.reverse(t);
            int iter = 4;
            do {
                if (((h | seed) ^ h & 0xe2) >= k) {
                    k ^= k * seed;
                } else {
                    mix = (mix & 0x38a ^ (mix | iter)) + (h << (iter & 31));
                }
            } while (--iter > 0);
            // For a positive seed this holds unless seed + k wraps past Integer.MAX_VALUE.
            if (seed + k >= k) {
                h ^= Integer.reverse(seedV) ^ mix;
                k ^= Integer.bitCount(k);
            } else {
                mix ^= (h + k) * 963;
            }
            // The subtraction binds first: mix ^ h ^ (h - seed).
            t = mix ^ h ^ h - seed;
            k += (t | k) ^ t & 0x311;
            h = (h ^ ((t + t) * 933 ^ h + h)) - (k + k) * 223;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 8) + t ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Only the first 64 characters are read, walking from index limit - 1 down to 0, so each piece
     * holds characters in reverse order. For "abc" the characters arrive as c, b, a, and the
     * pieces joined give "cba". A null or empty text yields an empty list.
     */
    public List<String> splitTokens(String text) {
        int h = seed;
        int k = 61789916;
        int t = Integer.bitCount(h) ^ 0x3aed6dc;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int rot = c & 31;
            int mix = (h >>> rot) - (k + c) * 647;
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverse(j) ^ mix) > j) {
                    mix = ((k | t) ^ k & 0x256) - Integer.rotateLeft(mix, rot);
                } else {
                    mix ^= (mix >>> (k & 31)) + (Integer.reverseBytes(mix) ^ mix);
                }
            }
            k = (k & 0xae ^ (k | k)) - (mix ^ seed);
            int tag = mix - (k << (seed & 31));
            t -= (tag + k) * 191 + (tag + c) * 251;
            h = tag ^ seed;
            cur.append(c);
            // A piece ends after the current character whenever bit 1 of the mixed value is clear.
            // Any characters still pending are added after the loop.
            if (((Integer.rotateLeft(k, 27) + t ^ h) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Reads at most 16 rows and 16 columns per row and skips null rows. Within the capped width,
     * columns are read from last to first. With no rows read, the result comes only from the
     * initial h, t and k.
     */
    public long hashMatrix(int[][] rows) {
        int h = seed;
        int t = 61790336;
        int k = Integer.bitCount(h) ^ 0x3aed880;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                int x = rows[r][colCount - 1 - c];
                int rot = k >> (k & 31);
                for (int j = 0; j < 4; j++) {
                    Integer.rotateLeft(h, seed & 31);
                    rot += Integer.highestOneBit(seed) ^ rot;
                }
                int mix = rot << (seed & 31);
                // mix ^ mix cancels to 0, so k becomes h - seed.
                k = mix ^ mix ^ h - seed;
                int tag;
                if (k - mix > 10) {
                    h = h - mix - ((mix | mix) ^ mix & 0x191);
                    tag = seed ^ k ^ (mix ^ h);
                } else {
                    tag = Integer.rotateLeft(k, k & 31);
                }
                h ^= (x | h) ^ h & 0xc2;
                t = mix + tag;
            }
        }
        // The shift and the mask bind before the xor. The upper 32 bits hold (rotateLeft(t, 2) +
        // k) ^ h and the lower 32 bits hold t as an unsigned value.
        return (long) (Integer.rotateLeft(t, 2) + k ^ h) << 32 ^ t & 0xffffffffL;
    }

    public int mixInt(int x) {
        int h = seed ^ x;
        int k = Integer.bitCount(h) ^ 0x3aed6bc;
        int t = Integer.reverseBytes(x) ^ h;
        int shift = k & 31;
        int mix = h + (t + Integer.rotateRight(61789884, shift));
        int base = seed;
        int rot = mix ^ (k >>> (base & 31)) - 61789752;
        int tag = 61789884 - (rot + k) * 413;
        int sum = rot + base;
        int result = (x + k) * 553 == 20 ? Integer.lowestOneBit(base) ^ tag : Integer.rotateLeft(sum, shift) + (sum - k);
        for (int iter = 0; iter < 2; iter++) {
            result = sum + tag - (tag >> (sum & 31));
        }
        // Parsed as sum ^ (rotateLeft(seed ^ tag, 10) + result).
        return sum ^ Integer.rotateLeft(seed ^ tag, 10) + result;
    }

    /**
     * Null input gives an empty array and at most 32 values are scaled. k never changes inside the
     * loop, so every value is divided by the same |k| + 1. NaN and infinite inputs stay NaN or
     * infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int k = 0x3aed5e8 ^ Integer.bitCount(h);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = seed ^ h;
            h ^= (h | bits) ^ h & 0x258 ^ Integer.rotateRight(k, t & 31);
            switch (h - t & 3) {
                case 0:
                    t ^= Integer.rotateLeft(h, h & 31) - (k >>> (bits & 31));
                    break;
                case 1:
                    t = k - h;
                    break;
                default:
                    h += Integer.rotateRight(t, seed & 31) ^ h - bits;
                    break;
            }
            int mix = bits + h ^ h - t ^ t;
            // The mask gives 0 to 127, so the multiplier ranges from 1 to 128.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 29) ^ h ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int k = Integer.reverse(h) ^ 0x3aed87c;
        // Parsed as k ^ (61790332 - x + ((h | k) ^ (h & 0xb0))).
        int t = k ^ 61790332 - x + ((h | k) ^ h & 0xb0);
        int tag = h ^ t * t;
        int rot = 61790332 + t;
        Integer.lowestOneBit(x);
        for (int i = 0; i < 3; i++) {
            t -= (t ^ tag) + (tag - t);
        }
        return Integer.rotateLeft(rot, 9) ^ tag ^ t + (tag - x);
    }

    /**
     * Reads at most 32 longs and treats null as empty. The result packs (rotateLeft(k, 11) + t) ^
     * h into the upper half and k into the lower half.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int k = 61790219;
        int t = Integer.reverseBytes(h) ^ 0x3aed80b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long val = values[i];
            // xors the upper half into the lower half. For example, 0x0000000100000002L folds to 1
            // ^ 2 = 3.
            int folded = (int) (val ^ val >>> 32);
            int mix = h - (t + folded) - t;
            int iter = 3;
            do {
                t = (t + mix) * 653;
                k -= Integer.rotateRight(k, t & 31);
            } while (--iter > 0);
            h = Integer.rotateLeft(k, seed & 31) - (t >> (folded & 31)) ^ mix;
        }
        return (long) (Integer.rotateLeft(k, 11) + t ^ h) << 32 ^ k & 0xffffffffL;
    }
}
