/*
 * Provides deterministic transforms of ints, longs, bytes, strings, arrays, grids and maps. Each
 * one folds its inputs together with the mutable seed field using wrapping 32-bit arithmetic,
 * rotations, bit and byte reversals, and XORs. Each method keeps its mixing state in local
 * variables, so calls share only seed and the result depends only on seed and the arguments
 * (hashWithHelper also depends on its helper). Inputs are capped: 32 array elements, 64
 * characters, 16 by 16 grids and 64 generated items. Null inputs behave as empty. Sorting,
 * splitting, counting and bucketing methods work on the mixed values, not the raw inputs.
 */
package app.hash25;

import app.hash32.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * BitMixer: bit-level mixing hashes and transforms.
 */
public final class BitMixer {
    public final long baseKey = 834528390L;
    /**
     * Public and mutable, and read by every method, often several times within one call. Changing
     * it between calls changes every output. A change made while a call is running can feed both
     * the old and the new value into one result.
     */
    public int seed = 3650;

    /**
     * Returns one mixed int for each of the first 32 values, so a 40-element array gives 32
     * outputs and null gives an empty array. The state h, g and s carries over from element to
     * element, so changing values[0] can change every later output.
     */
    public int[] scrambleInts(int[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 834528404;
        int g = reversed ^ 0x31bde494;
        // The Math.min cap bounds the loop, so elements past index 31 have no effect on the
        // output.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Multiplication binds tighter than &, so this is (seed * g) & 3, which picks one of
            // four arms. For example, a product of 6 selects case 2 because 6 & 3 = 2, and a
            // remainder of 3 falls to default.
            int mod = seed * g & 3;
            switch (mod) {
                case 0 -> h = h * s ^ s - g;
                case 1 -> s ^= s ^ v;
                case 2 -> h += h - s ^ s + v;
                default -> g -= g + v;
            }
            s = s * s - (s ^ g);
            // v & 0x1f keeps the shift count in 0..31. Java masks an int shift count the same way,
            // so v = 33 shifts by 1.
            g ^= h << (v & 0x1f) ^ ((g | g) ^ g & 0x164);
            h += (Integer.lowestOneBit(g) ^ s) - ((seed | s) ^ s & 0x18b);
            out[i] = Integer.rotateLeft(h, 30) + g ^ s;
        }
        return out;
    }

    /**
     * Returns running sums. out[i] is the wrapping total of the packed per-element longs for
     * elements 0..i, so out[i] - out[i-1] recovers element i's contribution, even after overflow.
     */
    public long[] scrambleToLongs(int[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 834528529;
        int g = reversed ^ 0x31bde511;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h - ((g + v) * 959 + (Integer.highestOneBit(v) ^ h));

            // The comparison uses s - v after int wraparound, so a large v can flip it. For
            // example, s = 0 and v = Integer.MIN_VALUE gives s - v = MIN_VALUE, which is below any
            // g except MIN_VALUE itself.
            if (s - v >= g) {
                h = t * v;
                g -= s + g;
            } else {
                h = t + (s * s - g * t);
            }

            g += Integer.rotateRight(s, g & 0x1f);
            s += h ^ h;
            // Shift binds before ^, and & binds before ^, so this is (mixed << 32) ^ (h as an
            // unsigned 32-bit value). For example, mixed = 1 and h = -1 give 0x1FFFFFFFF, which is
            // then added to acc.
            acc += (long) (Integer.rotateLeft(h, 10) ^ s ^ g) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces min(length, 32) bytes. Each is the low 8 bits of a mixed int built from the current
     * byte and state chained from earlier bytes. k starts as key XOR seed and is rewritten on
     * every iteration.
     */
    public byte[] xorBytes(byte[] bytes, int key) {
        int k = key ^ seed;
        int bits = Integer.bitCount(k);
        int h = 834529258;
        int g = bits ^ 0x31bde7ea;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // c is a signed byte, so stored values 0x80..0xFF enter the int arithmetic below as
            // -128..-1.
            byte c = bytes[i];
            int mod = h * g & 3;
            switch (mod) {
                case 0 -> h ^= (Integer.reverseBytes(k) ^ k) + (g - c);
                case 1 -> g += (h >>> (k & 0x1f)) + (Integer.bitCount(k) ^ k);
                case 2 -> h ^= g - h;
                default -> k = g - h + (seed + g) * 205;
            }
            g = (c ^ k) - (k + g);
            k = h + g;
            h ^= (k >>> (seed & 0x1f)) - (k ^ g);
            // The (byte) cast keeps only the low 8 bits, so an int of 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(h, 4) + g ^ k);
        }
        return out;
    }

    /**
     * Visits at most 16 rows and, within each row, at most 16 columns, in row-major order. Null
     * rows are skipped, and a ragged row contributes only its own length. A null or empty grid
     * returns the packing of the initial state. The result packs a mixed int in the high word and
     * h, unsigned, in the low word.
     */
    public long checksumMatrix(int[][] grid) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 834528624;
        int g = reversed ^ 0x31bde570;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][j];
                    s = (h >> (s & 0x1f)) + s ^ v;
                    // Runs twice, with t = 2 and then t = 1, so the rotation counts are 2 and 1.
                    for (int t = 2; t > 0; t--) {
                        int shift = t & 0x1f;
                        // Only a rotated value of exactly 15 takes this arm. Every other value
                        // updates h instead.
                        if (Integer.rotateRight(s, shift) == 15) {
                            g = (s + h) * 963 - (g - h);
                        } else {
                            h = (g >> shift) + (g + t) * 251;
                        }
                    }
                    // The post-decrement in the condition runs the body four times, with t = 3, 2,
                    // 1 and 0.
                    for (int t = 4; t-- > 0;) {
                        if ((s + h) * 391 <= 6) {
                            h = h - seed - (h >> (h & 0x1f));
                        } else {
                            g = (g + t) * 647 + (s - s);
                        }
                    }
                    int u = g + (h - s);
                    g = u - (Integer.rotateRight(u, seed & 0x1f) + s * u) + (s ^ h);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 11) - g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix taken
     * from the mixed state. input is only read. String.valueOf turns null keys and values into
     * "null". If two built keys coincide, the later value replaces the earlier one, and
     * LinkedHashMap keeps the first position.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 834528921;
        int g = reversed ^ 0x31bde699;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        // A null prefix is treated as an empty prefix, so the built key starts directly with the
        // original key.
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The i-- > 0 condition runs this body exactly once.
            for (int i = 1; i-- > 0;) {
                h = Integer.rotateRight(h - (h + s) * 63, s & 0x1f);
            }
            Integer.rotateRight(g, seed & 0x1f);
            h = Integer.reverseBytes(g) ^ s;
            int shift = g & 0x1f;
            s -= Integer.rotateRight(s, shift);
            for (int i = 0; i < 3; i++) {
                if ((Integer.lowestOneBit(seed) ^ h) != s) {
                    h = Integer.rotateLeft(g, h & 0x1f);
                } else {
                    h = (s >>> (s & 0x1f)) - (g << shift);
                }
            }
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters long. For example, -1 gives "ffffffff" and 26 gives
            // "1a".
            String hashed = pre + key + Integer.toHexString(Integer.rotateLeft(h, 20) - g ^ s);
            out.put(hashed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans at most the first 64 characters, from last to first. For each character it adds a
     * weight of 1 to 4, taken from g & 3, to one of five bins. The bins therefore sum to between
     * max and 4 * max, not to a character count. Null or empty text returns five zeros.
     */
    public int[] charHistogram(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 834528521;
        int g = reversed ^ 0x31bde509;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < max; i++) {
            // Index max - 1 - i walks backwards, so for "abc" the step i = 0 reads 'c'.
            char ch = safe.charAt(max - 1 - i);
            int t = g - (Integer.rotateLeft(g, h & 0x1f) + (s + ch) * 997);
            int u = t - (Integer.lowestOneBit(t) ^ s);
            for (int k = 1; k-- > 0;) {
                // The k-- > 0 loop runs once. s + u <= s compares after wraparound, so it holds
                // for u <= 0 unless the sum overflows.
                if (s + u <= s) {
                    h += h * h - Integer.rotateLeft(u, s & 0x1f);
                } else {
                    s -= seed ^ h ^ (s + s) * 327;
                }
            }
            int w = u ^ (u + u) * 905;
            int r;
            if (((h | ch) ^ h & 0x4b) <= s) {
                h += ch * h ^ Integer.rotateRight(s, seed & 0x1f);
                r = Integer.reverse(h) ^ w;
            } else {
                r = w << (ch & 0x1f);
            }
            g = w ^ r;
            h += Integer.rotateLeft(h, seed & 0x1f) - (seed ^ h);
            s -= (s + s) * 711;
            // Masking with 0x7fffffff clears the sign bit, so % 5 gives 0..4. For example, -1
            // becomes 2147483647, which leaves remainder 2.
            int idx = ((Integer.rotateLeft(h, 3) ^ s ^ g) & 0x7fffffff) % 5;
            counts[idx] += (g & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns min(length, 32) bytes, or an empty array for null. Each output byte depends on the
     * current input byte and on k, g and h chained from all earlier bytes. s is reset to seed for
     * every byte.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverseBytes(k);
        int h = 834528645;
        int g = reversed ^ 0x31bde585;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte c = bytes[i];
            int s = seed;
            int t = h - (k + g ^ ((g | s) ^ g & 0x19));
            k = (t + t) * 413 + (s + g);
            g += (k + g) * 83 + (k + t) * 167;
            // c & 0x1f uses the low five bits of the signed byte, so the byte -1 (0xFF) rotates by
            // 31. The <= is a signed comparison.
            if (Integer.rotateRight(g, c & 0x1f) <= g) {
                k = (Integer.highestOneBit(k) ^ t) - (k ^ k);
                h = c + k + (t >>> (g & 0x1f));
            } else {
                h = c + k;
            }
            out[i] = (byte) (Integer.rotateLeft(h, 23) + g ^ k);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values into a new int, then orders those mixed ints, not the
     * inputs, with selection sort. When descending is true, the largest signed value comes first.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = seed;
        int h = 0x31bde85a ^ Integer.reverse(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (s | s) ^ s & 0xa4;
            s = ((h | s) ^ h & 0x3a4) - (s ^ v);
            for (int k = 4; k-- > 0;) {
                s = h * t;
                h += Integer.reverse(t) ^ h;
            }
            int u = Integer.reverse(seed) ^ s;
            h = (Integer.lowestOneBit(v) ^ s) + u;
            out[i] = Integer.rotateLeft(t ^ v * t, 26) + h ^ s;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // j tracks the index of the extreme value in out[i..n-1]. The strict comparison keeps
            // the earliest of equal values, so ties cause no swap.
            int j = i;
            for (int k = i + 1; k < n; k++) {
                // Descending example: out = {3, 9, 5}. Step i = 0 picks index 1 and swaps to {9,
                // 3, 5}. Step i = 1 picks index 2 and gives {9, 5, 3}.
                boolean swap = descending ? (out[k] > out[j]) : (out[k] < out[j]);
                if (swap) j = k;
            }
            if (j != i) {
                int tmp = out[i];
                out[i] = out[j];
                out[j] = tmp;
            }
        }
        return out;
    }

    /**
     * Same contract as prefixKeysHashed, with a different mixing sequence. The new LinkedHashMap
     * gets prefix + key + hex suffix, values go through String.valueOf, and a later colliding key
     * overwrites the earlier value.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int s = seed;
        Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        int h = 834528547;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // t is rebuilt from s and seed for every entry, while s and h carry over, so the
            // suffix for an entry depends on how many entries came before it.
            int t = (s | s) ^ s & 0x27e ^ ((seed | s) ^ s & 0x2c8);
            for (int k = 0; k < 4; k++) {
                s += h;
                t -= h * t;
            }
            switch ((h ^ h) & 3) {
                case 0 -> h ^= seed ^ t ^ s * s;
                case 1 -> h = (h + t) * 315;
                default -> s -= (s << (t & 0x1f)) + (seed ^ t);
            }
            int u = t + h * s;
            s -= (Integer.highestOneBit(seed) ^ u) + (u - s);
            String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(h, 28) ^ s ^ u);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another using only x and seed. There is no data loop, so the cost is
     * constant.
     */
    public int mixInt(int x) {
        int k = seed ^ x;
        int g = Integer.bitCount(k) ^ 0x31bde5b6;
        // Shifts bind tighter than ^, so k >>> (k & 0x1f) is computed first and then XORed with
        // the scaled sum.
        int h = 834528694 - ((k + 834528694) * 103 ^ k >>> (k & 0x1f));
        int t = k ^ (k ^ x) - Integer.rotateLeft(k, g & 0x1f);
        for (int i = 0; i < 3; i++) {
            h = t << (seed & 0x1f);
        }
        int u = h + (Integer.rotateLeft(t, h & 0x1f) ^ ((t | h) ^ t & 0x13d));
        int shift = u & 0x1f;
        int w = t + ((g + u) * 249 - Integer.rotateLeft(t, shift));
        Integer.rotateLeft(u, seed & 0x1f);
        Integer.reverse(x);
        for (int i = 0; i < 4; i++) {
            g = u ^ u;
        }
        // + binds tighter than ^, so the last XOR operand is rotateLeft(u, 12) + g.
        return Integer.rotateLeft(w, shift) ^ w ^ Integer.rotateLeft(u, 12) + g;
    }

    /**
     * out[i] is the wrapping sum of the packed per-element longs for indexes 0..i. Overflow wraps
     * silently instead of throwing.
     */
    public long[] cumulativeLongs(int[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 834528506;
        int g = reversed ^ 0x31bde4fa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = g ^ s ^ (Integer.reverseBytes(seed) ^ h) ^ v;
            g = t + (seed + t) * 429;
            Integer.rotateRight(s, h & 0x1f);
            h = Integer.lowestOneBit(seed) ^ g;
            // The test depends only on h, and only the else arm changes h. Once the first arm is
            // taken, it repeats for the remaining rounds.
            for (int k = 0; k < 3; k++) {
                if ((h + h) * 119 > 30) {
                    g += ((h | g) ^ h & 0x29a) - (h << (s & 0x1f));
                } else {
                    h -= g - k - (Integer.lowestOneBit(h) ^ g);
                }
            }
            acc += (long) (Integer.rotateLeft(h, 15) - g ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the largest index among the first 32 elements whose derived check value equals hash,
     * because each later match overwrites idx. Returns -1 when nothing matches or values is null.
     */
    public int lastIndexOfHash(int[] values, int hash) {
        int k = seed ^ hash;
        int bits = Integer.bitCount(k);
        int h = 834528905;
        int g = bits ^ 0x31bde689;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array is allocated on every iteration. Its three values feed the
            // three subtraction rounds below, in order.
            int[] tmp = new int[3];
            int v = values[i];
            g ^= (Integer.highestOneBit(v) ^ h) + (g ^ k);
            int t = (Integer.bitCount(k) ^ k) - Integer.rotateRight(k, v & 0x1f);
            k = t - (t - g);
            tmp[0] = v ^ k;
            int shift = h & 0x1f;
            tmp[1] = Integer.rotateRight(k, shift);
            tmp[2] = g << shift;
            for (int j = 0; j < 3; j++) {
                h -= k * k - ((tmp[j] | g) ^ g & 0x2b9);
            }
            if ((Integer.rotateLeft(h, 5) + g ^ k) == hash) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Generates min(64, max(0, n)) longs from a state seeded with seed ^ n, so n = 100 gives 64
     * items and n = -5 gives none. Each item packs a mixed int in the high word and h, unsigned,
     * in the low word.
     */
    public List<Long> sequenceLongs(int n) {
        int k = seed ^ n;
        int reversed = Integer.reverseBytes(k);
        int h = 834529158;
        int g = reversed ^ 0x31bde786;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            // ch counts down from max - 1 to 0, so the first item sees the largest value.
            int ch = max - 1 - i;
            int t = k ^ g - k;
            int u = t - ((t | g) ^ t & 0x23f);
            int w = g + u;
            // Only a w of exactly 28 takes the first arm.
            if (w == 28) {
                g += u >> (h & 0x1f);
                k = u - (u + h + (g - ch));
            } else {
                k = w + (h >>> (g & 0x1f));
            }
            h ^= g - k;
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 23) ^ k ^ g) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one mixed int for each of the first 32 values. s, h and g carry over between
     * elements, so each output depends on the values before it.
     */
    public int[] transformInts(int[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 834528576;
        int g = bits ^ 0x31bde540;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = s - h;
            for (int k = 2; k-- > 0;) {
                // For a nonzero shift, g >> shift > g holds only for a negative g other than -1,
                // because an arithmetic shift moves a negative value toward -1. g does not change
                // inside this loop, so both rounds take the same arm.
                if (g >> (seed & 0x1f) > g) {
                    r ^= g * v + (g - v);
                } else {
                    r -= Integer.rotateLeft(r, r & 0x1f) ^ ((h | h) ^ h & 0x1cc);
                }
            }
            int u = r + (Integer.rotateRight(r, h & 0x1f) ^ ((g | g) ^ g & 0xef));
            g = Integer.reverse(g) ^ h;
            for (int k = 3; k > 0; k--) {
                int d;
                // This is re-tested on each of the three rounds, because the else arm multiplies g
                // and both arms subtract d from it.
                if (u + h > g) {
                    d = (u | g) ^ u & 0x2a7;
                } else {
                    g *= u;
                    d = h ^ u;
                }
                g -= d;
            }
            s = u - (g - h - (g - seed));
            h = Integer.reverseBytes(s) ^ s;
            out[i] = Integer.rotateLeft(h, 1) - g ^ s;
        }
        return out;
    }

    /**
     * Same contract as lastIndexOfHash: the last index among the first 32 whose check value equals
     * target, or -1.
     */
    public int lastIndexOfMix(int[] values, int target) {
        int k = seed ^ target;
        int g = Integer.bitCount(k) ^ 0x31bde77d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // t combines the carried g with the current element. The check value at the end of the
            // iteration depends only on g and k.
            int t = g * g - (834529149 + v) * 233;
            int u = k + (Integer.reverse(v) ^ t);
            g = (u + u) * 265 ^ (t ^ v);
            k = g ^ g;
            for (int j = 0; j < 2; j++) {
                g += seed ^ k ^ (Integer.reverse(v) ^ g);
            }
            if ((Integer.rotateLeft(834529149, 1) - g ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Output byte i is the low 8 bits of a mix of input byte i with g and k chained from earlier
     * bytes. Only the r + s == g arm changes g and k. The else arm changes only r.
     */
    public byte[] encodeBytes(byte[] bytes, int key) {
        int k = key ^ seed;
        int g = 0x31bde7ff ^ Integer.reverseBytes(k);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte c = bytes[i];
            Integer.reverse(k);
            int r = g * g + (g - c);
            int s = seed;
            if (r + s == g) {
                g -= (s + r) * 339;
                int shift = g & 0x1f;
                k += (k >> shift) - Integer.rotateLeft(r, shift);
            } else {
                r ^= s + g + (k + r) * 691;
            }
            out[i] = (byte) (Integer.rotateLeft(r, 29) - g ^ k);
        }
        return out;
    }

    /**
     * Mixes the first 32 values, then insertion-sorts the mixed ints. The while loop shifts
     * earlier entries right until the key's slot is found, so equal values keep their relative
     * order.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 834529065;
        int g = bits ^ 0x31bde729;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int r = values[i];
            int t = g ^ ((seed | g) ^ g & 0x2c1 ^ ((s | s) ^ s & 0x1a9));
            g = t ^ (Integer.reverseBytes(s) ^ t);
            h += s + h;
            s += g - r ^ Integer.rotateRight(h, s & 0x1f);
            for (int j = 0; j < 2; j++) {
                h ^= (h + h) * 641;
                g -= s - s;
            }
            out[i] = Integer.rotateLeft(h, 20) - g ^ s;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Ascending example: out = {5, 2, 4}. Key 2 shifts 5 right, giving {2, 5, 4}. Key 4
            // shifts 5, giving {2, 4, 5}.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters. Strings that agree in those characters therefore
     * hash the same whatever follows, and null hashes the same as "". salt enters through k = salt
     * ^ seed.
     */
    public int hashString(String text, int salt) {
        int k = salt ^ seed;
        int reversed = Integer.reverse(k);
        int h = 834528511;
        int g = reversed ^ 0x31bde4ff;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            int t = g ^ h - g;
            // ch & 0x1f takes the low five bits of the character, so 'a' (97) rotates by 1.
            h ^= Integer.rotateRight(h, ch & 0x1f);
            int u = t + (t - ch ^ (h + k) * 931);
            if ((Integer.highestOneBit(k) ^ u) < ch) {
                int w = u ^ (u ^ h) - (k - k);
                u = w + ((h | w) ^ h & 0x36d);
            } else {
                h += (ch | u) ^ u & 0x291;
            }
            g = u - ((k | k) ^ k & 0x19c);
        }
        return Integer.rotateLeft(h, 22) + g ^ k;
    }

    /**
     * Groups values into TreeMap buckets keyed 0, 1 or 2, which iterate in ascending key order. A
     * key appears only if it receives a value. Each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 834529161;
        int g = reversed ^ 0x31bde789;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h - (s - g);
            // g is not reassigned in this loop. Every stored value is therefore its input XORed
            // with one per-seed constant, and XORing with that constant again restores the input.
            int mixed = g ^ v;
            int u = (t + t) * 675 + mixed;
            int w = t - (Integer.reverseBytes(t) ^ u);
            int r = u ^ (g ^ u) + (Integer.bitCount(g) ^ u);
            int mode = (v + r) * 823 & 3;
            // Mode 0 subtracts w * r. Mode 1 subtracts the shift-and-mask term. Modes 2 and 3
            // subtract g * r, because w ^ w cancels.
            h = w - (mode != 0 ? mode != 1 ? w ^ w ^ g * r : (w >> (g & 0x1f)) - ((r | g) ^ r & 0x9b) : w * r);
            s = ((seed | g) ^ g & 0x345) - (r + r) * 517;
            // % 3 on the sign-cleared value gives 0..2, so there are at most three buckets.
            int shift = ((Integer.rotateLeft(h, 15) + g ^ s) & 0x7fffffff) % 3;
            List<Integer> list = buckets.get(shift);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(shift, list);
            }
            list.add(Integer.valueOf(mixed));
        }
        return buckets;
    }

    /**
     * Same structure as sortInts: mix up to 32 values, then selection-sort the mixed ints,
     * ascending or descending.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 834528864;
        int g = reversed ^ 0x31bde660;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int r = values[i];
            s = (s + h) * 105 + (g >>> (h & 0x1f));
            int t = h + h + (g + r) * 151;
            for (int k = 3; k > 0; k--) {
                int u = t - (g + seed) * 783;
                t = u + (seed + g - (u + s));
            }
            g *= t;
            for (int j = 0; j < 2; j++) {
                // (seed ^ g) > j compares against 0 and then 1. g changes in the first arm, so the
                // two rounds can take different arms.
                if ((seed ^ g) > j) {
                    g += g - r;
                } else {
                    t -= Integer.rotateRight(t, s & 0x1f);
                }
            }
            h = t ^ ((r | g) ^ g & 0x3c3);
            out[i] = Integer.rotateLeft(h, 2) ^ s ^ g;
        }
        for (int i = 0; i < n; i++) {
            int j = i;
            for (int k = i + 1; k < n; k++) {
                boolean swap = descending ? out[k] > out[j] : out[k] < out[j];
                if (swap) j = k;
            }
            if (j != i) {
                int tmp = out[i];
                out[i] = out[j];
                out[j] = tmp;
            }
        }
        return out;
    }

    /**
     * Chains h across elements. Each output combines the input v with k and rot, which are derived
     * from the running h.
     */
    public int[] mixIntsPadded(int[] values) {
        int h = Integer.bitCount(seed) ^ 0x31bde665;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = h - 834528869 ^ 834528869 - h;
            Integer.bitCount(k);
            Integer.reverse(seed);
            for (int t = 0; t < 4; t++) {
                h *= 834528869;
            }
            int rot = h + Integer.rotateLeft(h, k & 0x1f) ^ (seed * 834528869 ^ (k ^ 0x31bde665));
            h = (834528869 + rot) * 325 - (rot >> (v & 0x1f));
            out[i] = Integer.rotateLeft(834528869, 13) - h ^ (k ^ 834528869 - v + rot * k);
        }
        return out;
    }

    /**
     * Returns one mixed int for each of the first 32 values. h, s and g carry over, so each output
     * depends on all earlier elements.
     */
    public int[] transformIntsLinear(int[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 834528792;
        int g = reversed ^ 0x31bde618;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 3; k > 0; k--) {
                h += g ^ seed;
                s = s * g ^ ((seed | s) ^ s & 0x314);
            }
            int t = h ^ (Integer.rotateLeft(h, h & 0x1f) ^ (s ^ g));
            int u;
            // g + v >= v holds when g >= 0 unless the sum overflows. For example, g = 1 and v =
            // Integer.MAX_VALUE wrap to MIN_VALUE and take the else arm.
            if (g + v >= v) {
                u = g + (t + v) ^ Integer.rotateRight(s, seed & 0x1f) - (s >> (v & 0x1f));
            } else {
                u = g - (t + g + (seed ^ s));
            }
            int w = t - ((u | v) ^ u & 0x2a8);
            g = u + (Integer.rotateRight(s, v & 0x1f) - seed * u);
            h = w + ((w << (s & 0x1f)) - (s - g));
            out[i] = Integer.rotateLeft(h, 6) + g ^ s;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one packed long. Each long is folded to an int by XORing its high
     * half onto its low half, so 0x0000000100000002 folds to 3.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int h = 834528659;
        int g = reversed ^ 0x31bde593;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int t = s - ((g ^ g) + Integer.rotateRight(s, h & 0x1f));
            g = (h ^ t) + t * h;
            int zero = g - g;
            h = h + zero + g;
            int base = seed;
            int joined = h | g;
            s = t - (g - base ^ (h & 0x29b ^ joined));
            // + binds before &, so the switch value is (g + base) & 3, in the range 0..3. folded,
            // the only use of the element, enters only in case 1, so an element that lands in
            // another case affects the result only through the shared state.
            switch (g + base & 3) {
                case 0 -> s = g & 0x30 ^ joined;
                case 1 -> {
                    int rot = Integer.rotateRight(s, s & 0x1f);
                    h += Integer.rotateLeft(g, folded & 0x1f) ^ rot;
                }
                case 2 -> g += (s | base) ^ s & 0x2e0;
                case 3 -> g += zero;
                default -> h *= base;
            }
        }
        return (long) (Integer.rotateLeft(h, 27) + g ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Takes the gcd of |a| and |b|, each offset by a mixed byte plus one, and XORs a mixed int
     * into it.
     */
    public long gcdMix(int a, int b) {
        int k = a ^ b ^ seed;
        int g = Integer.reverse(k) ^ 0x31bde754;
        int t = k * a - 834529108 * k;
        int shift = t & 0x1f;
        int u = g ^ Integer.rotateRight(k, shift);
        int w = u ^ (k * t ^ ((u | u) ^ u & 0x2f4));
        int r = k - ((w | k) ^ w & 0x1c3);
        int q;
        if (Integer.rotateLeft(w, shift) > 9) {
            t += (w + seed) * 517 + ((r | t) ^ r & 0x3a3);
            q = t + a + (t - a);
        } else {
            q = (w & 0x2ac ^ (w | t)) - (r << (seed & 0x1f));
        }

        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. The +1 keeps both operands at least 1, so Euclid's loop starts with
        // y nonzero.
        long x = Math.abs((long) a) + (r & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // Euclid step. For example, x = 12 and y = 8 give (8, 4) and then (4, 0), leaving gcd
            // 4 in x.
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int mask is sign-extended to long before the XOR, so a negative mask also flips all
        // 32 high bits of the gcd.
        return x ^ (r ^ Integer.rotateLeft(t, 17) - q);
    }

    /**
     * Same gcd-then-XOR pattern as gcdMix, with different offsets.
     */
    public long gcdMixOffset(int a, int b) {
        int v = a ^ b ^ seed;
        int q = Integer.bitCount(v) ^ 0x31bde5c2;
        switch ((Integer.lowestOneBit(seed) ^ v) & 3) {
            case 0 -> v += (seed | q) ^ q & 0x23f;
            case 1 -> q += 834528706 * q ^ v + 834528706;
            case 2 -> v -= (Integer.reverseBytes(seed) ^ q) + (Integer.lowestOneBit(q) ^ 0x31bde5c2);
            default -> q -= Integer.reverseBytes(v) ^ v ^ ((0x31bde5c2 | v) ^ 0x1c0);
        }
        int sum = v + q;
        int s = seed;
        int t = v ^ 834528706 - v;
        int d = t + (s * 834528706 + Integer.rotateRight(t, t & 0x1f));
        int z = q ^ sum + (q + s) ^ ((d | a) ^ d & 0x139);

        long x = Math.abs((long) a) + (d & 0xff) + 1L;
        // y adds a fixed 195 to |b|, so b = 5 gives 200. x adds (d & 0xff) + 1 to |a|.
        long y = Math.abs((long) b) + 194 + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (d ^ Integer.rotateLeft(834528706, 18) - z);
    }

    /**
     * Mixes x with seed through one pass of rotation and subtraction and returns a combination of
     * q, d and r.
     */
    public int mixSelf(int x) {
        int k = seed ^ x;
        int c = Integer.reverseBytes(k) ^ 0x31bde64e;

        // Runs exactly once, because the counter starts at 1.
        for (int i = 1; i-- > 0;) {
            k = Integer.rotateLeft(c, seed & 0x1f) - (k ^ x);
            c ^= (Integer.reverse(834528846) ^ 0x31bde64e) - (Integer.bitCount(834528846) ^ k);
        }

        int t = k + (k + k);
        int q = Integer.rotateRight(834528846, x & 0x1f) ^ 0x31bde64e;
        int d = t - (t >>> (c & 0x1f) ^ (q ^ c));
        int r = Integer.rotateLeft(q, q & 0x1f) - (q + d);
        return Integer.rotateLeft(q, 6) ^ d ^ r - (r - r);
    }

    /**
     * Derives the result from seed ^ x reversed bit by bit. For example, reverse(1) is 0x80000000.
     * x is also mixed into the final rotation directly.
     */
    public int avalanche(int x) {
        int reversed = Integer.reverse(seed ^ x);
        int p = 834529239;
        int v = reversed ^ 0x31bde7d7;
        int s = seed;
        int t = v * s;
        int z = (v << 23) - (v >> (s & 0x1f));
        // Runs once with r = 0, so highestOneBit(r) is 0 inside.
        for (int r = 1; r-- > 0;) {
            int w = z ^ t;
            p = p * z ^ w;
            t += w ^ (Integer.highestOneBit(r) ^ p);
        }
        return Integer.rotateLeft(p ^ t - x + (x + p), 14) ^ t ^ z;
    }

    /**
     * Same contract as lastIndexOfHash: the last matching index among the first 32 elements, or
     * -1. The fresh four-slot array feeds the four XOR rounds in order.
     */
    public int lastIndexOfSeed(int[] values, int key) {
        int k = seed ^ key;
        int reversed = Integer.reverse(k);
        int c = 834529041;
        int r = reversed ^ 0x31bde711;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[4];
            int v = values[i];
            int t = ((k | v) ^ k & 0x347) + Integer.rotateRight(r, seed & 0x1f);
            k ^= k << (v & 0x1f) ^ ((c | v) ^ c & 0x7d);
            r = t + t + t;
            tmp[0] = k >>> (seed & 0x1f);
            tmp[1] = Integer.rotateLeft(k, c & 0x1f);
            tmp[2] = c + c;
            tmp[3] = v + k;
            for (int j = 0; j < 4; j++) {
                c ^= (k >> (seed & 0x1f)) + ((tmp[j] | c) ^ c & 0x2ee);
            }
            c = c & 0x147 ^ (seed | c);
            if ((Integer.rotateLeft(c, 4) - r ^ k) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Creates a new MixingHasher on each call and mixes its mixSmall result for value with seed.
     * The output is fixed by that helper result and seed.
     */
    public int hashWithHelper(int value) {
        MixingHasher h = new MixingHasher();
        int v = h.mixSmall(value);
        int k = seed ^ v;
        int bits = Integer.bitCount(k);
        int r = 834528536;
        int b = bits ^ 0x31bde518;
        int t = k - (0 - (k + v));
        int q = v ^ 0x31bde518 ^ (seed + b) * 461 ^ b;
        for (int i = 1; i-- > 0;) {
            r = q - i - q * q;
        }
        int d = q - (Integer.reverse(q) ^ q);
        Integer.rotateLeft(r, t & 0x1f);
        for (int i = 0; i < 3; i++) {
            t -= seed * r ^ t << (seed & 0x1f);
        }
        return t ^ Integer.rotateLeft((r >>> (d & 0x1f)) + ((t | r) ^ t & 0x195) ^ r, 16) + (d - (t ^ d));
    }

    /**
     * out[i] is the XOR of the packed per-element longs for indexes 0..i, so out[i] ^ out[i-1]
     * recovers element i's packed value.
     */
    public long[] cumulativeXor(int[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int g = 834529266;
        int b = reversed ^ 0x31bde7f2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            int v = values[i];
            // reverseBytes flips the byte order, so 0x01020304 becomes 0x04030201.
            int t = b ^ Integer.reverseBytes(v);
            b = t - (Integer.lowestOneBit(s) ^ t);
            tmp[0] = s >> (s & 0x1f);
            tmp[1] = (b + s) * 295;
            tmp[2] = Integer.reverse(v) ^ s;
            for (int j = 0; j < 3; j++) {
                int w = tmp[j];
                s = s * w - (w + b);
            }
            g += (Integer.bitCount(b) ^ b) + ((s | g) ^ s & 0x356);
            for (int r = 1; r-- > 0;) {
                if (s * b <= 25) {
                    b ^= (Integer.reverse(b) ^ s) + (s - v);
                } else {
                    s = (b >> (g & 0x1f)) - (g - s);
                }
            }
            acc ^= (long) (Integer.rotateLeft(g, 16) + b ^ s) << 32 ^ g & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under built keys: trimmed text plus a hex suffix from the mixed
     * state. Null elements use hash 0 and an empty base. The LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int b = 834529330;
        int e = reversed ^ 0x31bde832;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The hashCode of the untrimmed string drives the mixing, while the trimmed string
            // forms the key text.
            int v = values[i] == null ? 0 : values[i].hashCode();
            for (int r = 3; r > 0; r--) {
                if (s * r <= b) {
                    b ^= Integer.reverse(s) ^ b;
                } else {
                    s += Integer.rotateLeft(b, r & 0x1f) + (seed + b) * 349;
                }
            }
            b ^= Integer.highestOneBit(e) ^ s ^ (seed + s) * 881;
            s = s + (s ^ s) ^ Integer.rotateLeft(b, v & 0x1f);
            String base = values[i] == null ? "" : values[i].trim();
            // & 0x1f limits the suffix to 0..31, printed as one or two hex digits. For example, 26
            // gives "1a", so "ab" becomes "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(b, 2) + e ^ s) & 0x1f);
            // The first sighting stores 1. A repeat unboxes the stored count and adds 1.
            out.put(key, out.containsKey(key) ? 1 + out.get(key) : 1);
        }
        return out;
    }

    /**
     * Mixes up to 32 values, then selection-sorts the mixed ints with a while loop that advances
     * idx once per position.
     */
    public int[] sortIntsByOrder(int[] values, boolean descending) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int e = 834528707;
        int c = reversed ^ 0x31bde5c3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The masked rotation yields 0..3, so each arm from case 0 through case 3 can be
            // chosen.
            switch (Integer.rotateRight(c, s & 0x1f) & 3) {
                case 0 -> s -= (s + v) * 423 ^ s << (c & 0x1f);
                case 1 -> s <<= v & 0x1f;
                case 2 -> e += (s | c) ^ s & 0x3b5 ^ (Integer.lowestOneBit(s) ^ e);
                case 3 -> s -= (Integer.bitCount(c) ^ e) - e * e;
                default -> s += (e + c) * 135;
            }
            int[] tmp = new int[3];
            int t = s - (((c | c) ^ c & 0x30e) + (s >> (s & 0x1f)));
            int u = e + v ^ c << (t & 0x1f) ^ c + t - (Integer.reverseBytes(c) ^ c);
            tmp[0] = (c | t) ^ c & 0x226;
            tmp[1] = u - seed;
            tmp[2] = seed + c;
            for (int j = 0; j < 3; j++) {
                u = Integer.highestOneBit(u) ^ c ^ tmp[j] + t;
            }
            e = u ^ (c ^ v);
            s = Integer.rotateRight(t, v & 0x1f) ^ e * c;
            out[i] = Integer.rotateLeft(e, 24) - c ^ s;
        }
        int idx = 0;
        while (idx < n) {
            int j = idx;
            for (int k = idx + 1; k < n; k++) {
                boolean swap = descending ? out[k] > out[j] : out[k] < out[j];
                if (swap) j = k;
            }
            if (j != idx) {
                int tmp = out[idx];
                out[idx] = out[j];
                out[j] = tmp;
            }
            idx++;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive nonempty pieces whose concatenation equals
     * that prefix. Each character is appended before the cut test, so cutting after every
     * character gives single-character pieces.
     */
    public List<String> splitWords(String text) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int c = 834528690;
        int p = reversed ^ 0x31bde5b2;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            int t = (Integer.bitCount(s) ^ s) + s * p;
            for (int g = 2; g > 0; g--) {
                int u = t + p;
                if (u >= c) {
                    t = c * c;
                } else {
                    t -= u;
                }
            }
            c -= Integer.rotateRight(c, c & 0x1f);
            p += Integer.lowestOneBit(p) ^ c ^ c + t;
            s = t - (p ^ t ^ (t + t) * 183);
            sb.append(ch);
            // split after this character when the mixed state has bit 2 clear
            if (((Integer.rotateLeft(c, 29) + p ^ s) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece. Null or empty text gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * out[i] is zero minus the packed per-element longs for indexes 0..i, with wrapping
     * subtraction.
     */
    public long[] accumulateLongs(int[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int p = 834529003;
        int b = reversed ^ 0x31bde6eb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // + and - bind tighter than ^, so q = (p - p) ^ (values[i] + b).
            int q = p - p ^ values[i] + b;
            int t = q + ((q << (s & 0x1f)) + Integer.rotateLeft(q, seed & 0x1f));
            p = t - (t + b + (s << (seed & 0x1f)));
            if ((s + b) * 949 == p) {
                p = b * p ^ p;
            }
            b = (p | p) ^ p & 0x4b;
            acc -= (long) (Integer.rotateLeft(p, 17) ^ s ^ b) << 32 ^ p & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int. a and b enter only through a ^ b, so swapping them gives
     * the same result.
     */
    public int mixPair(int a, int b) {
        int k = a ^ b ^ seed;
        int c = Integer.bitCount(k) ^ 0x31bde48e;
        int d = Integer.rotateRight(834528398, k & 0x1f) ^ c * c;

        for (int i = 3; i > 0; i--) {
            int t;
            // Only when d + 834528398 equals the loop counter (3, 2 or 1) does this arm reset d.
            if (d + 834528398 == i) {
                d = seed * c;
                t = Integer.lowestOneBit(834528398) ^ c;
            } else {
                t = d ^ i;
            }
            d -= t;
        }

        int q = 834528398 + (d >> (c & 0x1f));
        int r = c << (q & 0x1f) ^ (Integer.bitCount(seed) ^ q);

        return d ^ Integer.rotateLeft(q, 26) + r;
    }

    /**
     * Leaves values untouched and returns a new array of up to 32 mixed ints sorted by selection
     * sort. The swaps happen inside that new array.
     */
    public int[] sortIntsInPlace(int[] values, boolean descending) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int b = 834528593;
        int k = reversed ^ 0x31bde551;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The masked rotation gives 0..3. Cases 2 and 3 both take default.
            switch (Integer.rotateRight(k, v & 0x1f) & 3) {
                case 0 -> s = (k ^ v) - (Integer.reverse(b) ^ k);
                case 1 -> b ^= Integer.rotateLeft(s, seed & 0x1f) - (s + s);
                default -> b = k - k;
            }
            int t = b - (((b | s) ^ b & 0x14e) + s * k);
            int shift = t & 0x1f;
            int u = k - ((s >> shift) - (t + k) * 199);
            s -= Integer.highestOneBit(v) ^ t;
            int w = t - (Integer.rotateRight(t, shift) + (t + t) * 413);
            k = u ^ u - w - Integer.rotateRight(u, u & 0x1f);
            int sum = s + w;
            int r;
            if (sum * 7 > w) {
                w = (s + v) * 529 ^ sum * 719;
                r = s - v;
            } else {
                r = (k + k) * 729 + (Integer.bitCount(s) ^ s);
            }
            b = w + r;
            out[i] = Integer.rotateLeft(b, 16) + k ^ s;
        }
        int idx = 0;
        while (idx < n) {
            int j = idx;
            for (int k2 = idx + 1; k2 < n; k2++) {
                boolean swap = descending ? out[k2] > out[j] : out[k2] < out[j];
                if (swap) j = k2;
            }
            if (j != idx) {
                int tmp = out[idx];
                out[idx] = out[j];
                out[j] = tmp;
            }
            idx++;
        }
        return out;
    }

    /**
     * Same grid rules as checksumMatrix: up to 16 by 16 cells, null rows skipped. The result packs
     * a mixed int with e as the unsigned low word.
     */
    public long checksumRows(int[][] grid) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int e = 834529278;
        int a = reversed ^ 0x31bde7fe;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][j];
                    int t = a - e * a + v;
                    e -= Integer.rotateLeft(t, e & 0x1f);
                    int u = t + (t ^ t);
                    s = u - u;
                    a = u - (Integer.reverseBytes(u) ^ e);
                    for (int h = 0; h < 4; h++) {
                        // Four rounds. Both arms change only e, and the test depends only on a, so
                        // all four rounds take the same arm.
                        if (Integer.rotateLeft(a, a & 0x1f) < a) {
                            e = (e + a) * 179;
                        } else {
                            e ^= seed + a + (s + e) * 3;
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(e, 26) ^ s ^ a) << 32 ^ e & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into nonempty pieces. The
     * pieces concatenate to that prefix reversed, so "abc" yields pieces that join to "cba".
     */
    public String[] splitTokens(String text) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int e = 834529126;
        int d = reversed ^ 0x31bde766;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(max - 1 - i);
            int t = d ^ ((d | e) ^ d & 0x10f) - (d - d);
            // - binds before &, so mode = (e - t) & 3, in the range 0..3.
            int mode = e - t & 3;
            switch (mode) {
                case 0 -> e -= t + s + (s + e);
                case 1 -> s += e - e;
                case 2 -> t += Integer.rotateRight(t, seed & 0x1f);
                default -> s -= mode != 3 ? Integer.rotateRight(s, seed & 0x1f) : (s >>> (e & 0x1f)) + (s + s);
            }
            int shift = e & 0x1f;
            d = t + ((s >> (t & 0x1f)) - Integer.rotateLeft(t, shift))
                    ^ (s + s) * 417 - Integer.rotateRight(e, s & 0x1f);
            // highestOneBit(ch) keeps the top set bit of the character, so 'a' (97) gives 64.
            if ((Integer.highestOneBit(ch) ^ e) <= ch) {
                e ^= d - ch - Integer.rotateLeft(d, d & 0x1f);
                d += ((s | seed) ^ s & 0x164) - (seed + e) * 395;
            } else {
                e ^= (s | ch) ^ s & 0xee ^ Integer.rotateRight(s, shift);
            }
            s -= d - seed;
            sb.append(ch);
            // split after this character when the mixed state has bit 1 clear
            if (((Integer.rotateLeft(e, 21) ^ s ^ d) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps x and seed to one int through a three-way switch and two update rounds.
     */
    public int scrambleValue(int x) {
        int g = Integer.bitCount(seed ^ x) ^ 0x31bde826;
        int b = (834529318 + x) * 379 ^ ((g | x) ^ g & 0x3b4);
        int c = 834529318 - (b + 834529318) * 199;
        int s = seed;
        switch (c * s & 3) {
            case 0 -> c ^= Integer.highestOneBit(g) ^ g;
            case 1 -> b ^= ((c | b) ^ c & 0x281) + ((s | b) ^ b & 0x12b);
            default -> c ^= Integer.rotateLeft(b, c & 0x1f) - seed * c;
        }
        int t = c + ((seed | c) ^ c & 0xe3);
        int mix = t + (t + x) * 99;
        // Runs twice, with k = 1 and then k = 0, so mix drops by b - 1 and then by b.
        for (int k = 2; k-- > 0;) {
            g += seed * mix + (Integer.reverse(x) ^ b);
            mix -= b - k;
        }

        return Integer.rotateLeft(b, x & 0x1f) + Integer.rotateLeft(mix, b & 0x1f)
                ^ Integer.rotateLeft(mix, 8) - g;
    }

    /**
     * Mixes a, b and seed. a also sets the rotation in case 1, the shift count and the final
     * rotation, so swapping a and b generally changes the result.
     */
    public int combineValues(int a, int b) {
        int k = b ^ a ^ seed;
        int c = Integer.reverseBytes(k) ^ 0x31bde845;
        int p = c * 834529349 - ((0x31bde845 | k) ^ 5);
        for (int i = 0; i < 3; i++) {
            p = p ^ k ^ (Integer.highestOneBit(k) ^ c);
            c -= Integer.highestOneBit(i) ^ p;
        }
        switch ((c ^ p) & 3) {
            case 0 -> c ^= (c + c) * 295;
            case 1 -> p = c ^ k ^ Integer.rotateRight(p, a & 0x1f);
            case 2 -> c = c & 0x172 ^ (c | a);
            case 3 -> k ^= c * k ^ c - k;
            default -> c = seed + c - (Integer.reverseBytes(c) ^ k);
        }
        int shift = a & 0x1f;
        int t = c - (c << shift);
        int u = k + (Integer.rotateRight(k, shift) ^ t >>> (seed & 0x1f));
        return Integer.rotateLeft(p, 1) + t ^ u;
    }

    /**
     * Returns one character per input character, at most 64, read from last to first. Null and ""
     * give "". Each character is (masked value 0..63) + 32, so 0 gives ' ' and 63 gives '_'.
     */
    public String scrambleString(String text) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int b = 834528727;
        int k = reversed ^ 0x31bde5d7;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(max - 1 - i);
            k += Integer.highestOneBit(s) ^ k;

            switch ((Integer.highestOneBit(ch) ^ s) & 3) {
                case 0 -> s ^= (seed + s) * 541;
                case 1 -> s -= b >>> (seed & 0x1f) ^ (s ^ seed);
                case 2 -> b += Integer.rotateLeft(b, seed & 0x1f) ^ Integer.rotateRight(b, k & 0x1f);
                default -> k += s >> (ch & 0x1f);
            }

            // Four rounds feed b back into itself, multiplied by s, before the output character is
            // built.
            for (int r = 4; r > 0; r--) {
                k ^= (k | b) ^ k & 0x100;
                b = (b << (b & 0x1f)) - b * s;
            }

            int t = s ^ ((s | ch) ^ s & 0x2a);
            int u = t + (((k | k) ^ k & 0x39a) + (t << (seed & 0x1f)));
            s = u + ((u + k) * 49 - (ch ^ b));
            // map the mixed state to a printable character
            sb.append((char) (((Integer.rotateLeft(b, 25) ^ s ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same grid rules as checksumMatrix. The result packs a mixed int in the high word and d,
     * unsigned, in the low word.
     */
    public long checksumPairs(int[][] grid) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int d = 834528638;
        int c = bits ^ 0x31bde57e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][j];
                    int t = d + ((c << (d & 0x1f)) - (c ^ s));
                    int u = c ^ (Integer.lowestOneBit(s) ^ t);
                    // rotateRight(s, n) == s holds when n is 0, or when s's bit pattern repeats
                    // with period n, as s = 0 and s = -1 do for every n.
                    if (Integer.rotateRight(s, seed & 0x1f) == s) {
                        d = t ^ (t + s) * 555;
                        s ^= s - v ^ (seed ^ u);
                    } else {
                        d = t ^ (u - t ^ ((s | t) ^ s & 0x12f)) ^ v;
                    }
                    c = u + d;
                    for (int k = 2; k > 0; k--) {
                        s = (s + s) * 613 ^ d * c;
                        c ^= c * s;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(d, 19) ^ s ^ c) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from a state seeded by bitCount(seed ^ n).
     */
    public List<Long> listLongs(int n) {
        int bits = Integer.bitCount(seed ^ n);
        int l = 834529241;
        int b = bits ^ 0x31bde7d9;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            int t = (l + l) * 407 ^ ((b | seed) ^ b & 0x5d);
            l = l - (b - l) + (Integer.rotateRight(b, seed & 0x1f) ^ Integer.rotateRight(b, t & 0x1f));
            for (int j = 0; j < 3; j++) {
                t -= (b | t) ^ b & 0x235 ^ (b + b) * 809;
            }
            b ^= l + i;
            for (int j = 2; j > 0; j--) {
                // b - seed > b holds for a negative seed unless the subtraction overflows. Neither
                // b nor seed changes inside this loop, so both rounds take the same arm.
                if (b - seed > b) {
                    l -= (l + b) * 341 - ((t | l) ^ t & 0x39);
                } else {
                    t += (t + l) * 315 + (t + t) * 407;
                }
            }
            out.add(Long.valueOf((long) (t ^ Integer.rotateLeft(l, 5) ^ b) << 32 ^ l & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same contract as lastIndexOfHash: the last index among the first 32 whose check value equals
     * salt, or -1.
     */
    public int lastIndexOfSalt(int[] values, int salt) {
        int k = seed ^ salt;
        int reversed = Integer.reverseBytes(k);
        int b = 834528562;
        int c = reversed ^ 0x31bde532;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b - (k - k + (Integer.reverse(seed) ^ c));
            int u = c ^ v ^ (t + t) * 411;
            for (int j = 2; j > 0; j--) {
                if (Integer.rotateLeft(c, c & 0x1f) > t) {
                    t = t * t ^ (Integer.bitCount(v) ^ c);
                } else {
                    c += c - c;
                }
            }
            b = t ^ (c + c) * 295;
            c -= (v + c) * 559 - u * b;
            k = u >>> (b & 0x1f);
            for (int j = 0; j < 2; j++) {
                c ^= c ^ c;
            }
            if ((Integer.rotateLeft(b, 25) + c ^ k) == salt) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reduces up to 32 longs, each folded as in foldLongs, to one packed long with h as the
     * unsigned low word.
     */
    public long mixLongs(long[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int h = 834528624;
        int g = reversed ^ 0x31bde570;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = h + g;
            h = (Integer.reverse(g) ^ t) - (t - (int) (v ^ v >>> 32));
            s = (g + t) * 941 - t * h ^ t;
            for (int k = 0; k < 3; k++) {
                h -= g * g;
                g -= s - g;
            }
        }
        return (long) (Integer.rotateLeft(h, 21) ^ s ^ g) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Like charHistogram, but it scans forward, uses 11 bins, and adds a weight of 1 to 4 per
     * character.
     */
    public int[] charBuckets(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int h = 834528712;
        int g = bits ^ 0x31bde5c8;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            int t = h ^ (s + h) * 757;
            int u = s + (s - s);
            Integer.highestOneBit(g);
            for (int k = 0; k < 3; k++) {
                g ^= seed ^ t;
            }
            g ^= g << (seed & 0x1f);
            int w = (u + u) * 831 - (t & 0x16a ^ (t | ch));
            h = w * w;
            s = Integer.rotateLeft(w ^ g - h - (ch + g), seed & 0x1f);
            // The sign-cleared value % 11 selects a bin in 0..10.
            counts[((Integer.rotateLeft(h, 15) - g ^ s) & 0x7fffffff) % 11] += (g & 3) + 1;
        }
        return counts;
    }

    /**
     * Generates min(64, max(0, n)) packed longs. (k ^ i) & 3 chooses the state update, so both the
     * index and the evolving k steer each item.
     */
    public List<Long> generateLongs(int n) {
        int k = seed ^ n;
        int reversed = Integer.reverseBytes(k);
        int h = 834528675;
        int g = reversed ^ 0x31bde5a3;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            int t = Integer.lowestOneBit(g) ^ g;
            int u = g - (t ^ g >>> (seed & 0x1f));
            g = u ^ u - k;
            switch ((k ^ i) & 3) {
                case 0 -> g ^= Integer.highestOneBit(i) ^ h;
                case 1 -> h = Integer.rotateRight(g, seed & 0x1f) ^ (seed + g) * 957;
                case 2 -> g ^= g - h;
                default -> k -= k * h;
            }
            h ^= (g + i) * 825;
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 10) - g ^ k) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same contract as lastIndexOfHash: the last matching index among the first 32 elements, or
     * -1.
     */
    public int lastIndexOfKey(int[] values, int key) {
        int k = seed ^ key;
        int g = 0x31bde4dc ^ Integer.reverse(k);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int t = g + g + (values[i] ^ g);
            Integer.rotateRight(t, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                k -= (g + t) * 269 + (t ^ g);
            }
            int u = g + t ^ t >> (t & 0x1f);
            for (int r = 3; r > 0; r--) {
                u ^= (seed | u) ^ u & 0x265 ^ ((u | seed) ^ u & 4);
                k -= k + u - (u + t) * 237;
            }
            int w = u ^ (Integer.highestOneBit(u) ^ u ^ t * k);
            g = w + (k - seed);
            if ((Integer.rotateLeft(t + seed, 15) ^ k ^ g) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Takes the gcd of |a| + (q & 0xff) + 1 and |b| + (v & 0xff) + 1, both at least 1, then XORs
     * in a sign-extended mixed int.
     */
    public long gcdLongPair(int a, int b) {
        int k = a ^ b ^ seed;
        Integer.bitCount(k);
        int v = 834529013;
        int t = (k + 834529013) * 283;
        int u = t + ((t + a) * 149 + Integer.rotateRight(k, 21));
        for (int i = 2; i > 0; i--) {
            int m = v ^ (u >>> (v & 0x1f) ^ v + u);
            v = m ^ m >>> (seed & 0x1f);
        }
        int w = u - (((u | seed) ^ u & 0x12d) - Integer.rotateLeft(k, seed & 0x1f));
        int q = k ^ Integer.rotateLeft(v, w & 0x1f);
        int p = w ^ (w ^ w) + (w + v);

        long x = Math.abs((long) a) + (q & 0xff) + 1L;
        long y = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (q ^ Integer.rotateLeft(v, 31) + p);
    }
}
