/*
 * Deterministic bit-mixing routines that turn long, int, byte and double arrays, string maps, int
 * matrices and single ints into hashed, bucketed or scrambled results. Every method reads the
 * public seed field at call time, so changing seed changes all later outputs. Array inputs count
 * as empty when null and only their first 32 elements are used (matrices are capped at 16 rows by
 * 16 columns), so inputs differing only past the cap give equal results. No method keeps state
 * between calls apart from seed.
 */
package hashing;

import app.hash118.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BitMixer {
    /**
     * Public and non-final, so any code holding this instance can change the results of every
     * method by writing it.
     */
    public int seed = 810901;

    private final long salt;

    public BitMixer() {
        salt = 939494525L;
    }

    /**
     * Folds each long to 32 bits by XORing its high and low halves, then advances three int lanes
     * (mixed, acc, state) per element. For example, 0x0000000100000002L folds to 3, which also
     * becomes the rotation amount 3.
     */
    public long hashLongs(long[] values) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 939494908;
        int state = reversed ^ 0x37ff8dfc;
        // A null or empty array gives n = 0, so the loop is skipped and the result depends only on
        // seed.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int shift = folded & 0x1f;
            acc += Integer.rotateRight(mixed, shift) + (state ^ folded);
            // With rounds starting at 1, the body runs exactly once before rounds reaches 0 and
            // the loop breaks.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = (acc + acc) * 469;
                mixed ^= seed + acc;
                rounds = next;
            }
            int tmp = state - ((state >> (state & 0x1f)) - (mixed ^ Integer.bitCount(folded)));
            mixed = (acc >>> shift) + (acc >> (seed & 0x1f)) + (tmp + folded + (tmp >>> (acc & 0x1f)));
            if ((tmp + seed) * 913 < acc) {
                tmp ^= seed ^ mixed ^ acc >> (mixed & 0x1f);
            } else {
                mixed += seed + acc;
            }
            state = tmp - (folded ^ tmp ^ mixed * acc);
        }
        // Shift binds tighter than ^, and & tighter than ^, so the mixed lanes fill the upper 32
        // bits and acc the lower 32; the 0xffffffffL mask stops a negative acc from sign-extending
        // over the upper half.
        return (long) (Integer.rotateLeft(acc, 9) - state ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns only the buckets that received values, keyed 0 to 8 in ascending order because of
     * the TreeMap.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = Integer.reverse(seed) ^ 0x37ff8e96;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < n; idx++) {
            // Reads from the end, so for {a, b, c} the value c is processed first.
            int x = values[n - 1 - idx];
            int doubled = (state + state) * 531;
            if (state >>> 22 > 939495062) {
                state = state * doubled + (doubled + doubled) * 117;
            } else {
                Integer.reverseBytes(939495062);
            }
            int mixed = state ^ x;
            // Clearing the sign bit before % 9 keeps the bucket in 0..8; a negative dividend would
            // give a negative remainder.
            int bucket = (((state << (x & 0x1f)) + mixed ^ Integer.rotateLeft(939495062, 26) - state) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // Stores state ^ x, not the input value, so the lists hold transformed values in
            // reverse input order.
            list.add(Integer.valueOf(mixed));
        }
        return buckets;
    }

    /**
     * Produces one output byte per input byte; the key, low and high lanes carry over between
     * bytes, so each byte's output also depends on k, seed and the earlier bytes.
     */
    public byte[] scrambleBytes(byte[] data, int k) {
        int key = k ^ seed;
        int reversed = Integer.reverseBytes(key);
        int low = 939494797;
        int high = reversed ^ 0x37ff8d8d;
        // Null input yields an empty array, not null.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte value = data[idx];
            int mix = high ^ (low ^ high ^ (high + key) * 439);
            high = mix + ((Integer.bitCount(seed) ^ key) - (seed + mix));
            int rotated = Integer.rotateRight(low, low & 0x1f);
            int next;
            // & binds tighter than ^, so this compares (key | high) ^ (key & 0x140) with rotated.
            if (((key | high) ^ key & 0x140) != rotated) {
                next = key + (high >>> (value & 0x1f));
                high -= ((high | rotated) ^ high & 0x1f) + (high >>> (seed & 0x1f));
            } else {
                next = key + ((key >> (value & 0x1f)) + seed * rotated);
            }
            key = next + (Integer.lowestOneBit(value) ^ rotated ^ next + value);
            low = rotated - (seed * high ^ rotated - value);
            Integer.lowestOneBit(low);
            Integer.rotateRight(low, value & 0x1f);
            for (int round = 0; round < 4; round++) {
                key ^= Integer.bitCount(low) ^ high ^ key * high;
            }
            // The cast keeps only the lowest 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(low, 5) + high ^ key);
        }
        return out;
    }

    /**
     * Builds a new map in the input's iteration order, with each key renamed to prefix + key + a
     * hex suffix. The suffix comes from the key's hashCode and lanes carried over from earlier
     * entries, so the same key can get a different suffix at a different position. String.valueOf
     * turns null keys and values into "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939494931;
        int state = reversed ^ 0x37ff8e13;
        Map<String, String> res = new LinkedHashMap<String, String>();
        // A null map yields an empty map rather than null.
        if (m == null) {
            return res;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int hv = k.hashCode();
            int mix = mixed ^ acc + mixed - (state - acc);
            int fold = acc ^ state - state;
            mixed = mix ^ mix + fold - (fold ^ state);
            state = state + (mixed + mixed) * 931 + (fold - fold - (hv + mixed) * 259);
            acc = fold - (fold + mixed ^ seed * state);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state ^ mixed) >= next) {
                    state = mixed - state;
                } else {
                    mixed += Integer.highestOneBit(acc) ^ mixed;
                }
                rounds = next;
            }
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so -1
            // becomes "ffffffff" and 255 becomes "ff".
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 8) + state ^ mixed);
            res.put(nk, String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * Mixes each cell of up to 16 rows by 16 columns in row-major order. Ragged rows are allowed,
     * and the result is packed like hashLongs with acc in the low 32 bits.
     */
    public long hashMatrix(int[][] m) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 939495115;
        int state = reversed ^ 0x37ff8ecb;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            // A null row is skipped without touching the lanes, so it hashes the same as an empty
            // row.
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                state = mixed >>> (mixed & 0x1f);
                mixed = state * v;
                if ((acc + state) * 549 > v) {
                    acc -= (mixed | acc) ^ mixed & 0x132;
                    state += Integer.highestOneBit(mixed) ^ mixed;
                } else {
                    mixed <<= mixed & 0x1f;
                }
                // Counting rounds down from 4 runs the body four times per cell.
                int rounds = 4;
                while (true) {
                    int next = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    mixed += acc * acc + (state - mixed);
                    state -= (seed | state) ^ state & 0x2c6;
                    rounds = next;
                }
                acc -= seed ^ state;
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) + state ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds two positive longs from |x| and |y|, each plus a mixed byte plus 1, runs Euclid's
     * algorithm on them and XORs the resulting gcd with mixed values.
     */
    public long gcdMix(int x, int y) {
        int t = x ^ y ^ seed;
        int bits = Integer.bitCount(t);
        int k = 939495316;
        int h = bits ^ 0x37ff8f94;
        // + binds tighter than &, so sel is (h + x) & 3 in 0..3; the values 2 and 3 share the
        // innermost branch.
        int sel = h + x & 3;
        int delta;
        if (sel != 0) {
            if (sel != 1) {
                k = 939495316 + h * t;
            } else {
                delta = (h ^ t) - (seed ^ h);
                h -= delta;
            }
        } else {
            delta = 939495316 - seed ^ (Integer.reverse(t) ^ h);
            h -= delta;
        }
        int spread = h ^ Integer.rotateRight(h, seed & 0x1f) - h * t;
        int rotated = Integer.rotateRight(k, t & 0x1f);
        int val = t - (Integer.bitCount(spread) ^ spread);
        // Taking abs after widening to long keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 makes p and q at least 1, so the first remainder never divides by zero.
        long p = Math.abs((long) x) + (val & 0xff) + 1L;
        long q = Math.abs((long) y) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Example: p = 5, q = 7 steps through (7,5), (5,2), (2,1), (1,0), so prev = 1 is
                // the gcd that gets mixed into the result.
                return prev ^ (val ^ Integer.rotateLeft(rotated, 29) + spread);
            }
            q = prev % p;
        }
    }

    /**
     * Multiplies each element by a positive finite factor (m + 1) / (|state| + 1) with m in
     * 0..127, so signs are kept, zeros stay zero and NaN or infinities pass through unchanged in
     * kind.
     */
    public double[] scaleDoubles(double[] arr) {
        int mixed = seed;
        int reversed = Integer.reverseBytes(mixed);
        int h = 939494959;
        int state = reversed ^ 0x37ff8e2f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern for mixing.
            int x = (int) Double.doubleToLongBits(arr[i]);
            int mix = state ^ (state + mixed) * 229;
            int f = mixed * mix;
            int j = 2;
            while (true) {
                int k = j - 1;
                if (j <= 0) {
                    break;
                }
                h = Integer.rotateRight(h - mix * mix, k & 0x1f);
                j = k;
            }
            h = mix - f;
            if ((Integer.reverseBytes(seed) ^ h) < f) {
                h ^= mix * mix + (Integer.highestOneBit(x) ^ f);
            } else {
                mix -= (mix ^ f) - h;
            }
            mixed = f + (mix << (seed & 0x1f) ^ h * seed);
            state = Integer.lowestOneBit(x) ^ mixed;
            // Example: a masked value of 127 with state -3 gives 128 / 4 = 32; masked 0 with state
            // 0 gives a factor of 1.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 11) ^ mixed ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    public int combineInts(int x, int y) {
        int s = y ^ x ^ seed;
        int a = Integer.reverseBytes(s) ^ 0x37ff8da1;
        int b = s + (a ^ x ^ s * a);
        for (int k = 0; k < 3; k++) {
            // Additive binds tighter than shift and ^, so this is (a >>> (a & 0x1f)) ^ (939494817
            // + a), repeated three times.
            a = a >>> (a & 0x1f) ^ 939494817 + a;
        }
        int c = 939494817 + (b + 939494817 ^ a << (x & 0x1f));
        int j = (seed | c) ^ c & 0x259;
        int mix = (x | j) ^ j & 0x1e7 ^ (a ^ Integer.highestOneBit(j) ^ j + c);
        // Picks one of three updates to c or mix; sel values 2 and 3 share the innermost branch.
        int sel = (Integer.bitCount(j) ^ c) & 3;
        if (sel != 0) {
            if (sel != 1) {
                mix += (c + mix) * 185;
            } else {
                c += j - seed;
            }
        } else {
            c = j * j - (c + mix) * 431;
        }
        return j ^ Integer.rotateLeft(c, 19) - mix;
    }

    public int mixInt(int x) {
        int s = seed ^ x;
        int reversed = Integer.reverse(s);
        int b = 939494844;
        int a = reversed ^ 0x37ff8dbc;
        for (int i = 0; i < 2; i++) {
            // Each of the two passes subtracts either a rotation of s or a fixed constant,
            // depending on the comparison.
            a -= s - a >= a ? Integer.rotateRight(s, a & 0x1f) : 1301751016;
        }
        int c = s ^ Integer.rotateRight(939494844, seed & 0x1f);
        int sum = a + x;
        int d = sum - ((sum >>> (c & 0x1f)) + ((c | sum) ^ c & 0x2bd));
        int rounds = 4;
        // The do-while runs exactly four times, since --rounds goes from 3 to 0.
        do {
            c -= b - seed ^ ((c | b) ^ c & 0x3ac);
            b -= Integer.rotateRight(c, b & 0x1f);
        } while (--rounds > 0);
        return Integer.rotateLeft(c - x ^ b * x, 31) - d ^ c;
    }

    /**
     * Output has the capped input length; the a, b and h lanes carry across elements, so each
     * output depends on its position and on earlier inputs.
     */
    public int[] transformInts(int[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 939494964;
        int b = reversed ^ 0x37ff8e34;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Subtraction binds tighter than &, so sel is (b - seed) & 3.
            int sel = b - seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    a ^= a * h;
                } else {
                    h = (a ^ h) - (h + a) * 715;
                }
            } else {
                a -= a + b;
            }
            int t = 2;
            while (true) {
                int next = t - 1;
                if (t <= 0) {
                    break;
                }
                b -= Integer.rotateLeft(h, v & 0x1f);
                h ^= seed * b;
                t = next;
            }
            a -= a + a ^ (b ^ h);
            b = (b + seed) * 859 + (h + a) * 727;
            h -= (v + a) * 593 ^ ((a | h) ^ a & 0x9a);
            out[i] = Integer.rotateLeft(h, 8) ^ a ^ b;
        }
        return out;
    }

    public int scrambleInt(int x) {
        int key = seed ^ x;
        int base = 0x37ff8e65 ^ Integer.reverse(key);
        int u = base + base * 873;
        int w = key + (key - seed);
        int v = 0 - ((u ^ w) + (Integer.reverse(x) ^ w));
        // The product can overflow, so the branch is chosen by the wrapped int value.
        if ((v + v) * 847 > 18) {
            w -= u - w;
            u -= (Integer.reverseBytes(w) ^ w) - (Integer.reverse(w) ^ w);
        } else {
            v *= u;
        }
        int z = u ^ ((u + v) * 771 ^ (seed ^ u));
        return Integer.rotateLeft(v, 12) + z ^ w;
    }
}
