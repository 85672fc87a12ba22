/*
 * Derives hash-like integers, longs, strings, scaled doubles, sorted arrays, buckets and chunked
 * strings from its inputs. Each method mixes its argument with the public seed and fixed constants
 * using rotations, shifts, xors and wrapping multiplications. Any mixing state carried between
 * loop iterations lives in locals, so calls can run in any order. No method writes seed, so every
 * result depends only on the arguments and the seed value at call time. Null arrays and strings
 * count as empty. Arrays are capped at 32 elements, hash2d at 16 by 16, strings at 64 characters
 * and sequence lengths at 64.
 */
package app.hash74;

import app.hash43.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Every input is capped to a fixed
 * number of elements or characters before it is processed.
 */
public final class MixHasher2 {
    public final long baseKey;
    /**
     * Read by every method, so assigning a new value changes all later results. Nothing in this
     * class assigns it after initialisation.
     */
    public int seed = 280650;

    public MixHasher2() {
        baseKey = 0x23BE11F4L;
    }

    /**
     * Returns a new array of at most 32 values. Each value is a[i] times q / r, with q in 1..128
     * and r at least 1, so the divisor is never zero. h and acc carry over between iterations, so
     * each factor depends on every earlier element. Worked example: g & 0x7F = 5 and mix = -3 give
     * 6 / 4, so 2.0 maps to 3.0. NaN and infinite inputs pass straight through the multiplication.
     */
    public double[] mixDoubles(double[] a) {
        int h = seed;
        Integer.reverseBytes(h);
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        int acc = 0x23BE12B4;
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern, so inputs that
            // differ only in their upper bits mix identically here.
            int bits = (int) Double.doubleToLongBits(a[i]);
            // acc ^ acc is zero, so step is h minus (seed + acc).
            int step = h - (seed + acc ^ (acc ^ acc));
            int mix = Integer.rotateLeft(step, acc & 31);
            h = step - (bits ^ acc ^ mix * seed);
            // The signed comparison chooses the branch: it either folds a shifted term into mix or
            // folds mix into acc.
            if ((h ^ acc) < h) mix += acc >>> (h & 31) ^ seed + acc; else acc ^= mix + acc;
            int g = (Integer.rotateLeft(acc, 13) + mix) ^ h;
            double q = (g & 0x7F) + 1.0;
            // mix is converted to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648
            // instead of staying negative.
            double r = Math.abs((double) mix) + 1.0;
            out[i] = a[i] * q / r;
        }
        return out;
    }

    /**
     * Scales each element like mixDoubles, but the state is seeded from the bit-reversed seed and
     * the divisor comes from acc. The result has min(length, 32) entries and is empty for null.
     */
    public double[] mixDoublesReverse(double[] a) {
        int h = seed;
        int acc = Integer.reverse(h);
        acc ^= 0x23BE1583;
        int mix = 0x23BE1583;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            int t = acc - (h - seed ^ (h ^ mix));
            mix -= (Integer.reverseBytes(t) ^ h) - mix * mix;
            // Runs four rounds. Each round subtracts a shifted copy of mix from h, then subtracts
            // t * seed. mix and t stay fixed inside the loop.
            for (int k = 0; k < 4; k++) {
                int u = h - (mix >>> (mix & 31));
                h = u - t * seed;
            }
            acc = t + ((h + mix) * 919 ^ ((t | mix) ^ t & 0x2E1));
            h = mix ^ seed ^ acc - bits;
            int g = (Integer.rotateLeft(mix, 18) - acc) ^ h;
            double q = (g & 0x7F) + 1.0;
            double r = Math.abs((double) acc) + 1.0;
            out[i] = a[i] * q / r;
        }
        return out;
    }

    /**
     * outs[i] is the XOR of the packed longs for keys 0..i, so outs[i] ^ outs[i-1] isolates key
     * i's contribution. The first entry is that key's packed value alone.
     */
    public long[] chainLongs(int[] keys) {
        int h = seed;
        Integer.reverse(h);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        long[] outs = new long[n];
        int y = 0x23BE14FC;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int k = keys[i];
            int mix = (h + h) * 423 + (h + y) * 275;
            int t = 1;
            // With t starting at 1 the body runs once, and t is already 0 inside. reverseBytes(t)
            // is therefore 0, and mix ^ (mix - mix) reduces to mix, so y simply grows by mix.
            while (t-- > 0) {
                mix -= Integer.rotateRight(mix, y & 31) + (y ^ mix);
                y += Integer.reverseBytes(t) ^ mix ^ mix - mix;
            }
            int base = h + (y - h);
            int sh = base & 31;
            // mix - mix is zero, so y becomes the negated left rotation of y by sh.
            y = mix - mix - Integer.rotateLeft(y, sh);
            // Three XORs of the same value leave mix, so tmp equals mix.
            int tmp = mix ^ mix ^ mix;
            // y * y wraps on overflow, so large magnitudes can compare below 29 as well.
            if (y * y < 29) {
                int u = tmp ^ (base ^ tmp) - (base ^ y);
                tmp = u + y ^ (u + u) * 967;
            } else {
                y = base << sh ^ y;
            }
            h = base ^ k * base;
            // Shifts bind tighter than & and & tighter than ^. The packed value therefore has the
            // expression in its upper 32 bits and y, zero-extended, in its lower 32 bits.
            acc ^= (long) (Integer.rotateLeft(y, 31) ^ h ^ tmp) << 32 ^ y & 0xFFFFFFFFL;
            outs[i] = acc;
        }
        return outs;
    }

    /**
     * Produces min(64, max(0, n)) longs, so zero or negative n gives an empty list. n also enters
     * the starting state through seed ^ n, so different lengths start from different states.
     */
    public List<Long> sequence(int n) {
        int h = seed ^ n;
        int mix = Integer.reverse(h);
        int x = 0x23BE14DD;
        int y = mix ^ 0x23BE14DD;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            y += Integer.reverseBytes(x) ^ y;
            Integer.rotateLeft(h, x & 31);
            // x, y and h do not change inside the loop, so XORing y + h twice cancels and x leaves
            // the loop unchanged.
            for (int s = 0; s < 2; s++) {
                x ^= y + h;
            }
            h = (Integer.reverse(x) ^ y) - (x + seed) * 109;
            // y ^ y is zero, so x resets to 0. The long added below then has a zero low word and a
            // high word of y ^ h, and the next iteration starts with x = 0.
            x = y ^ y;
            out.add((long) (Integer.rotateLeft(x, 9) + y ^ h) << 32 ^ x & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Mixes x0 with the seed, takes one of four adjustments picked by the low two bits of y - x,
     * then folds w, v and u into one int.
     */
    public int derive(int x0) {
        int y = seed ^ x0;
        int count = Integer.bitCount(y);
        int z = 0x23BE1390;
        int x = count ^ 0x23BE1390;
        x = x + (x + y + (0x23BE1390 + x0));
        // Subtraction binds tighter than &, so path is (y - x) & 3. For example, y - x = 6 gives
        // path 2.
        int path = y - x & 3;
        switch (path) {
            case 0 -> y -= (y + y) * 5 ^ y - y;
            case 1 -> z = (Integer.lowestOneBit(x) ^ x) - Integer.rotateLeft(0x23BE1390, y & 31);
            // x ^ (C ^ x) reduces to C, so this case sets x to the constant.
            case 2 -> x ^= 0x23BE1390 ^ x;
            case 3 -> z -= 0x23BE1390 + y;
            default -> {
                z = (x | x) ^ x & 0x382;
                z -= (x0 | x) ^ x & 0xE5;
            }
        }
        int w = x - (Integer.rotateRight(x, seed & 31) ^ (Integer.highestOneBit(seed) ^ x));
        int v = z + (seed + y);
        int u = y + (Integer.rotateLeft(w, w & 31) ^ v * w);
        return Integer.rotateLeft(v, 31) + w ^ u;
    }

    /**
     * Returns one character per input character, at most 64. Each output character lies between
     * code 32 (space) and 95 ('_').
     */
    public String scrambleText(String s) {
        int h = seed;
        int x = Integer.reverseBytes(h) ^ 0x23BE1443;
        String z = s == null ? "" : s;
        int n = Math.min(z.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char t = z.charAt(i);
            // Rebuilt on every pass because its first element depends on the current h.
            int[] arr = {0x23BE1443 | h, Integer.rotateRight(0x23BE1443, 3)};
            for (int v : arr) {
                x += (v + x) * 269 ^ (h + h) * 815;
            }
            // The character reaches the state only through t & 31. Characters whose codes match
            // modulo 32 therefore update identically: 'A' (65) and 'a' (97) both give 1.
            h ^= (0x23BE1443 << (seed & 31)) + Integer.rotateRight(0x23BE1443, t & 31);
            int next = x + (h ^ 0x23BE1443);
            x = next & 0x1A3 ^ (seed | next);
            int k2 = (Integer.rotateLeft(0x23BE1443, 25) - x) ^ h;
            char c = (char) ((k2 & 0x3F) + 32);
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, n)) packed longs built from x, mix and h, with x in the low 32 bits.
     */
    public List<Long> sequenceAlt(int n) {
        int h = seed ^ n;
        int mix = Integer.reverse(h);
        mix ^= 0x23BE1435;
        int x = 0x23BE1435;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int j = mix ^ (x + i ^ x - seed);
            x += (seed + j) * 821;
            for (int s = 0; s < 1; s++) {
                if (x * s <= 10) {
                    // The >> is an arithmetic shift, so a negative j contributes a sign-filled
                    // value.
                    h += h + h + (j >> (x & 31));
                } else {
                    h ^= (x | s) ^ x & 0x33B ^ j * h;
                }
            }
            mix = j - (Integer.lowestOneBit(j) ^ h);
            out.add((long) (Integer.rotateLeft(x, 20) + mix ^ h) << 32 ^ x & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Reads the input from its last character to its first. It emits one character per input
     * character, each between code 32 and 95, up to 64 characters.
     */
    public String scrambleChars(String s) {
        int h = seed;
        int mix = Integer.bitCount(h);
        mix ^= 0x23BE1586;
        int x = 0x23BE1586;
        String z = s == null ? "" : s;
        int n = Math.min(z.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            h ^= h >> ((x ^ mix + x) & 31);
            h ^= z.charAt(n - 1 - i);
            mix -= (Integer.highestOneBit(mix) ^ mix) + (h >> (h & 31));
            // Four passes each XOR h * h + 2h into mix. x is set to seed + h, the same value on
            // every pass.
            for (int k = 0; k < 4; k++) {
                mix ^= h * h + (h + h);
                x = seed + h;
            }
            int[] arr = {Integer.reverseBytes(mix) ^ h, (mix + mix) * 73, h >>> (seed & 31)};
            for (int v : arr) {
                x ^= mix - h - (v + mix) * 469;
            }
            int res = Integer.rotateLeft(x, 31) ^ h ^ mix;
            char c = (char) ((res & 0x3F) + 32);
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Starts from seed ^ a, runs three rounds that scale w and advance z, and returns w ^
     * (rotateLeft(z, 8) - v).
     */
    public int mixInt(int a) {
        int mix = seed ^ a;
        int x = Integer.bitCount(mix) ^ 0x23BE159F;
        x += Integer.rotateLeft(x, 31);
        int w = ((a | mix) ^ mix & 0x4B) - (x + 0x23BE159F) * 177;
        int v = x - (w >> (w & 31));
        int z = 0x23BE159F - ((v ^ w) + (seed ^ 0x23BE159F));
        int steps = 3;
        while (steps-- > 0) {
            // z ^ z is zero, so each round sets w to w * (seed + 1), wrapping. After three rounds
            // w has been multiplied by (seed + 1) cubed, modulo 2^32.
            w += seed * w + (z ^ z);
            z += (v + v) * 861;
        }
        return w ^ Integer.rotateLeft(z, 8) - v;
    }

    /**
     * Returns the last index whose derived guess equals target, or -1 if none matches or the array
     * is null or empty. Elements are never compared to target directly; they only drive the mixing
     * state. The scan looks at no more than 32 elements.
     */
    public int indexOfMatch(int[] a, int target) {
        int mix = seed ^ target;
        int x = Integer.reverse(mix) ^ 0x23BE1376;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int y = mix - (x ^ 0x23BE1376);
            // & binds after *, so sel is the low two bits of (C + v) * 719. Values 2 and 3 both
            // take the default branch.
            int sel = (0x23BE1376 + v) * 719 & 3;
            switch (sel) {
                case 0 -> x -= Integer.highestOneBit(y) ^ 0x23BE1376 ^ y >> 22;
                case 1 -> y ^= y - 0x23BE1376;
                default -> {
                    y -= y;
                    y ^= x * 0x23BE1376;
                }
            }
            int t = y - (x + x);
            int w = t + (v + t);
            x -= 0x23BE1376 ^ w;
            mix = w + (Integer.bitCount(0x23BE1376) ^ x);
            int guess = Integer.rotateLeft(0x23BE1376, 25) ^ mix ^ x;
            // A match does not stop the loop, so later matches overwrite idx.
            if (guess == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps each input to a derived int, then sorts those derived values, not the inputs, with a
     * selection sort of at most 32 elements. descending chooses between largest-first and
     * smallest-first.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int h = seed;
        int y = Integer.reverseBytes(h) ^ 0x23BE1496;
        int z = 0x23BE1496;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            Integer.reverse(z);
            for (int r = 0; r < 3; r++) {
                // y and z are fixed inside the loop, so h grows by 3 * (y ^ z).
                h += y ^ z;
            }
            int upd = ((z + z) * 777 ^ (y ^ v)) + (h + y) * 595;
            // upd ^ (v ^ upd) reduces to v, so z takes the input value itself.
            z = upd ^ (v ^ upd);
            h += (z >> (z & 31)) + ((seed | y) ^ y & 0x2A8);
            out[i] = Integer.rotateLeft(z, 8) ^ h ^ y;
        }
        // Selection sort: each position i receives the best remaining value and is swapped into
        // place. The comparison is strict, so among equal values the earliest one is chosen.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scales each element by (g + 1) / (|acc| + 1), where g is in 0..127. Both terms are at least
     * 1, so the divisor is never zero.
     */
    public double[] scaleDoubles(double[] a) {
        int h = seed;
        int mix = 0x23BE11FE;
        int acc = Integer.bitCount(h) ^ 0x23BE11FE;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(a[i]);
            h -= (acc | h) ^ acc & 0x3D5;
            acc += (h | seed) ^ h & 0x216 ^ (mix + seed) * 61;
            Integer.reverseBytes(seed);
            for (int k = 0; k < 4; k++) {
                // mix does not change inside the loop, so h grows by 4 * mix * mix, wrapping.
                h += mix * mix;
            }
            mix ^= acc - mix + mix * h;
            int q = Integer.rotateLeft(mix, 21) + acc;
            int g = (q ^ h) & 0x7F;
            double term = g + 1.0;
            double denom = Math.abs((double) acc) + 1.0;
            out[i] = a[i] * term / denom;
        }
        return out;
    }

    /**
     * Visits cells row by row, using at most 16 rows and 16 columns per row. Null rows are skipped
     * and short or jagged rows are handled. Returns x in the low word and a mix of x, h and y in
     * the high word. For a null or empty field the starting state is packed unchanged.
     */
    public long hash2d(int[][] field) {
        int h = seed;
        int mix = Integer.reverseBytes(h);
        int y = mix ^ 0x23BE131C;
        int x = 0x23BE131C;
        int rows = field == null ? 0 : Math.min(field.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = field[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = field[r][c];
                int rev = Integer.reverseBytes(y) ^ x;
                int diff = h - val;
                y -= rev ^ diff;
                // The low two bits of h * val choose the step. The default step XORs h with y ^ y,
                // which is zero, so h keeps its value.
                switch (h * val & 3) {
                    case 0 -> x -= Integer.bitCount(x) ^ h ^ diff;
                    case 1 -> h += Integer.rotateRight(y, y & 31) ^ x + val;
                    case 2 -> y = y * seed - (x >>> (h & 31));
                    default -> h ^= y ^ y;
                }
                int t = h - x * x;
                h = t + (t >>> (val & 31));
                x -= (y >> (y & 31)) - ((h | y) ^ h & 0x229);
            }
        }
        return (long) (Integer.rotateLeft(x, 1) ^ h ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Folds a, b and seed into z, adjusts h once, nudges z or y depending on b, and returns a
     * combination of z, a constant and m.
     */
    public int combine(int a, int b) {
        int z = b ^ a ^ seed;
        int h = Integer.reverse(z) ^ 0x23BE14B8;
        int s = 1;
        // With s starting at 1 the body runs once and sees s = 0, so Integer.reverse(s) is 0 and
        // the test is just h <= C, signed.
        while (s-- > 0) {
            if ((Integer.reverse(s) ^ h) <= 0x23BE14B8) {
                h ^= 0x23BE14B8 + h;
            } else {
                h += ((h | h) ^ h & 0x14D) - (z - 0x23BE14B8);
            }
        }
        int y = seed ^ 0x23BE14B8;
        // Since z = b ^ a ^ seed, z ^ a equals b ^ seed. The else branch runs only when b ^ seed
        // is exactly 24.
        if ((z ^ a) != 24) {
            y -= z >> 24;
        } else {
            z += Integer.rotateLeft(z, a & 31) ^ y >>> 24;
        }
        int m = (y + 0x23BE14B8) * 723;
        // & binds first, so (z | z) ^ (z & 0x1FA) is z with the bits of 0x1FA cleared. For
        // example, z = 0x1FF gives 0x005.
        return (z | z) ^ z & 0x1FA ^ Integer.rotateLeft(0x23BE14B8, 17) ^ m;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. x0 is first seeded from seed ^ n and is then
     * rewritten each iteration together with x and y.
     */
    public List<Long> sequenceB(int n) {
        int x0 = seed ^ n;
        int y = Integer.reverseBytes(x0);
        y ^= 0x23BE1479;
        int x = 0x23BE1479;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            y ^= x0 >> (i & 31);
            x0 ^= seed + x0 ^ (Integer.lowestOneBit(i) ^ x);
            // Two passes XOR seed into x0 twice, which cancels. x ^= x * i runs twice, and when i
            // is 0 it leaves x unchanged.
            for (int s = 0; s < 2; s++) {
                x ^= x * i;
                x0 ^= seed;
            }
            x += x * x0;
            out.add((long) (Integer.rotateLeft(x, 11) - y ^ x0) << 32 ^ x & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Buckets up to 32 values, reading the input from last to first. Keys are in 0..15, and the
     * TreeMap returns them in ascending order. Each list keeps insertion order, which is reverse
     * input order, and stores v ^ y rather than v. Only buckets that receive a value appear; null
     * or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int h = seed;
        int y = Integer.bitCount(h);
        y ^= 0x23BE1586;
        int x = 0x23BE1586;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            h -= (Integer.highestOneBit(h) ^ x) - (h ^ h);
            int w = x ^ ((y | v) ^ y & 0x191) + (x + h);
            for (int s = 0; s < 3; s++) {
                y = Integer.rotateRight(y + (((w | y) ^ w & 0x259) + (h + y)), h & 31);
            }
            x = Integer.rotateLeft(y, v & 31);
            y -= h ^ y;
            int selv = ((h | h) ^ h & 0x66) & 3;
            switch (selv) {
                case 0 -> h = x + y;
                case 1 -> x ^= (Integer.lowestOneBit(y) ^ x) + (y - y);
                case 2 -> x -= (y + x) * 681;
                default -> h -= h - v + Integer.rotateRight(y, x & 31);
            }
            // Masking with 0x7FFFFFFF clears the sign bit, so % 16 yields 0..15 rather than a
            // negative remainder.
            int bucket = ((Integer.rotateLeft(x, 24) ^ h ^ y) & 0x7FFFFFFF) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return map;
    }

    /**
     * Returns the last index whose derived res equals seekValue, or -1. As in indexOfMatch, the
     * elements only feed the mixing and are never compared directly.
     */
    public int findIndex(int[] a, int seekValue) {
        int x0 = seed;
        int mix = x0 ^ seekValue;
        Integer.reverse(mix);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int name = 0x23BE14F8;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int t = a[i];
            // mix ^ (mix ^ t) reduces to t, so each element restarts mix from its own value.
            mix ^= mix ^ t;
            int c = 4;
            // The do-while runs with c = 4, 3, 2 and 1, four rounds in total.
            do {
                mix += Integer.rotateRight(mix, mix & 31) ^ mix - c;
            } while (--c > 0);
            name = (name + name) * 135 - Integer.rotateRight(mix, name & 31);
            int shape = mix - seed;
            int adj = shape - (Integer.rotateLeft(shape, mix & 31) + (t + mix) * 295);
            int res = mix ^ Integer.rotateLeft(name, 25) - (name ^ adj ^ adj);
            if (res == seekValue) idx = i;
        }
        return idx;
    }

    /**
     * Folds each long to an int by XORing its two halves and mixes that into h and y. The result
     * carries the mix in its upper 32 bits. The lower 32 bits are the fixed constant, the same for
     * every input.
     */
    public long hashLongs(long[] a) {
        int h = seed;
        int y = Integer.bitCount(h);
        y ^= 0x23BE1427;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            int t = (int) (v ^ (v >>> 32));
            int x0 = h ^ (seed + 0x23BE1427) * 187;
            y = y ^ Integer.rotateRight(x0, 7) + (Integer.reverseBytes(x0) ^ x0) ^ (Integer.reverse(t) ^ 0x23BE1427);
            int w = (x0 + t) * 539 - Integer.rotateLeft(y, t & 31);
            // The signed comparison of y with its own rotation chooses between the multiplicative
            // update and a plain rotation of w by seed & 31.
            if (Integer.rotateLeft(y, y & 31) < y) {
                h = w + y * w;
                y = y ^ h;
            } else {
                h = Integer.rotateLeft(w, seed & 31);
            }
        }
        int part = (Integer.rotateLeft(0x23BE1427, 17) - y) ^ h;
        long top = ((long) part) << 32;
        long bottom = 0x23BE1427 & 0xFFFFFFFFL;
        return top ^ bottom;
    }

    /**
     * Like chainLongs, each output is the running XOR of the packed values for keys 0..i.
     */
    public long[] chainLongsB(int[] keys) {
        int h = seed;
        int x = Integer.reverse(h) ^ 0x23BE1583;
        int y = 0x23BE1583;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        long[] outs = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int k = keys[i];
            int s = 2;
            // Runs twice, with s equal to 1 and then 0 inside, so the else branch XORs in y << 1
            // and then y.
            while (s-- > 0) {
                if ((Integer.highestOneBit(seed) ^ h) == 11) {
                    h = y + y - (h - h);
                } else {
                    x ^= y << (s & 31);
                }
            }
            if (Integer.rotateLeft(x, x & 31) == y) {
                x += y ^ k;
                y -= Integer.rotateRight(h, h & 31);
            } else {
                // lowestOneBit(k) ^ h ^ h leaves lowestOneBit(k), so h becomes k's lowest set bit,
                // or 0 when k is 0.
                h ^= Integer.lowestOneBit(k) ^ h;
            }
            int q = y + (((h | h) ^ h & 0x186) - y * h);
            x ^= Integer.rotateLeft(q, q & 31) ^ (x ^ k);
            y = q - (x + x) * 177 ^ (h >> (h & 31)) - k * h;
            h ^= h - x;
            acc ^= (long) (Integer.rotateLeft(y, 9) - x ^ h) << 32 ^ y & 0xFFFFFFFFL;
            outs[i] = acc;
        }
        return outs;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, with y in the low word of each.
     */
    public List<Long> sequenceC(int n) {
        int h = seed ^ n;
        int x = Integer.bitCount(h) ^ 0x23BE147F;
        int y = 0x23BE147F;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            y += (y ^ h) + Integer.rotateRight(h, seed & 31);
            Integer.highestOneBit(seed);
            h = y >> (seed & 31) ^ x * y;
            for (int s = 0; s < 1; s++) {
                int t = x + (x ^ i);
                x = t ^ (Integer.reverse(t) ^ h);
            }
            out.add((long) (Integer.rotateLeft(y, 19) - x ^ h) << 32 ^ y & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Walks the capped string from its last character to its first. Each chunk therefore holds
     * characters in reverse order, and concatenating the chunks gives the reversed prefix of up to
     * 64 characters. A chunk closes after a character whenever diff & 5 is zero. Worked example:
     * for "abc" with one cut after the first processed character, the result is ["c", "ba"]. Empty
     * input gives an empty list, and no chunk is empty.
     */
    public List<String> splitChunks(String s) {
        int h = seed;
        int y = Integer.reverseBytes(h);
        y ^= 0x23BE13F7;
        int x = 0x23BE13F7;
        String z = s == null ? "" : s;
        int n = Math.min(z.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = z.charAt(n - 1 - i);
            x ^= y << (ch & 31);
            h ^= h - seed;
            y -= ((h | x) ^ h & 0x23) - (y ^ x);
            for (int s2 = 0; s2 < 4; s2++) {
                y += h + h;
                h -= y - seed;
            }
            int diff = (Integer.rotateLeft(x, 30) - y) ^ h;
            cur.append(ch);
            if ((diff & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing characters that never met a cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int mixPair(int a, int b) {
        int mix = b ^ a ^ seed;
        Integer.reverse(mix);
        Integer.lowestOneBit(mix);
        Integer.rotateRight(-1583691970, a & 31);
        int k = 0;
        while (k < 2) {
            k++;
            mix = 1665675796;
        }
        int h = 1767521372;
        // + binds before ^, so the last operand is mix + seed.
        int x = (0x695A3C5C | mix) ^ 0x9B249BF4 ^ seed ^ mix + seed;
        for (int i = 0; i < 4; i++) {
            if (((h | x) ^ h & 0x255) == i) {
                h = Integer.rotateRight(mix, mix & 31) + (seed ^ mix);
            } else {
                mix += (Integer.highestOneBit(x) ^ x) - (mix >>> (mix & 31));
            }
        }
        return Integer.rotateLeft(x, 6) ^ mix ^ h;
    }

    /**
     * Mixes a, b and seed into t, x and y, takes the gcd of two derived positive longs, and XORs
     * it with a fold of t, x and y.
     */
    public long pairGcdHash(int a, int b) {
        int mix = a ^ b ^ seed;
        int h = mix - (Integer.rotateRight(Integer.reverse(mix) ^ 0x23BE136A, a & 31) + (0x23BE136A - a));
        int inv = Integer.lowestOneBit(h) ^ h;
        int t = h - (seed ^ h);
        int x = 0x23BE136A ^ t * a;
        int y = inv - ((Integer.reverse(t) ^ t) + (t + inv) * 115);
        int it = 3;
        while (it-- > 0) {
            if (t - x < x) t ^= t >> (x & 31); else x -= y * t;
        }
        // Using long keeps |Integer.MIN_VALUE| = 2147483648 exact. Adding the low byte of t plus 1
        // makes A0 at least 1, and B0 is likewise at least 1, so the loop divides only by nonzero
        // values. Worked example: a = 12 with t & 0xFF = 3 gives A0 = 16, and b = 20 with x & 0xFF
        // = 3 gives B0 = 24. The loop then steps (16,24) → (24,16) → (16,8) → (8,0), leaving 8.
        long A0 = Math.abs((long) a);
        A0 = A0 + (t & 0xFF) + 1L;
        long B0 = Math.abs((long) b);
        B0 = B0 + (x & 0xFF) + 1L;
        // Euclid's algorithm: A0 ends up as gcd(A0, B0)
        while (B0 != 0) {
            long tmp = A0;
            A0 = B0;
            B0 = tmp % A0;
        }
        int fold = t ^ Integer.rotateLeft(x, 13) + y;
        // fold is an int, so it is sign-extended before the XOR and a negative fold sets the upper
        // 32 bits.
        return A0 ^ fold;
    }

    /**
     * Returns min(64, max(0, n)) packed longs from h, y and w, with y in the low word.
     */
    public List<Long> sequenceD(int n) {
        int h = seed ^ n;
        Integer.reverse(h);
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        int y = 0x23BE1539;
        for (int i = 0; i < lim; i++) {
            int rot = Integer.rotateLeft(h, seed & 31);
            int ord = rot + (Integer.reverse(rot) ^ rot ^ (Integer.reverseBytes(h) ^ h));
            int sel = i & 31;
            h -= (ord | h) ^ ord & 0x42 ^ h << sel;
            // Shift binds before &, so the selector is (h << sel) & 3. Once i & 31 is 2 or more
            // the two low bits are zero and case 0 runs. For example, i = 5 gives sel = 5.
            switch (h << sel & 3) {
                case 0 -> h += y + h;
                case 1 -> ord = ord + h ^ ((h | i) ^ h & 0x62);
                case 2 -> h ^= (y | h) ^ y & 0x95 ^ y - y;
                case 3 -> y += ord + y + (h ^ h);
                default -> y ^= y << (seed & 31) ^ ord >>> (seed & 31);
            }
            int w = ord ^ (Integer.reverseBytes(ord) ^ ord ^ ((ord | i) ^ ord & 0x307));
            for (int r = 0; r < 4; r++) {
                // y - y is zero, so the first branch runs only when h is zero or negative.
                if (y - y >= h) {
                    w -= h * i + (y << (y & 31));
                } else {
                    y ^= Integer.rotateRight(w, h & 31) + Integer.rotateRight(w, r & 31);
                }
            }
            out.add((long) (h ^ Integer.rotateLeft(y, 16) + w) << 32 ^ y & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Buckets up to 32 values, reading from last to first, into keys 0..13. LinkedHashMap keeps
     * keys in the order they were first hit. Each list stores v ^ x in insertion order.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] a) {
        int h = seed;
        int x = Integer.reverse(h);
        int acc = 0x23BE129E;
        x = x ^ 0x23BE129E;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            acc = x << (h & 31) ^ acc * x;
            int rot = Integer.rotateRight(x, seed & 31);
            for (int s = 0; s < 3; s++) {
                acc ^= (x + x) * 437 ^ Integer.rotateLeft(rot, rot & 31);
                x += (rot | x) ^ rot & 0x2E4;
            }
            h = ((rot | acc) ^ rot & 0x213) - (rot << (v & 31));
            x = (x - (h + x) + h) * 981 ^ (acc + v) * 355;
            // Clearing the sign bit keeps % 14 in 0..13.
            int b2 = ((Integer.rotateLeft(acc, 28) + x ^ h) & 0x7FFFFFFF) % 14;
            java.util.List<Integer> lst = m.get(b2);
            if (lst == null) {
                lst = new java.util.ArrayList<Integer>();
                m.put(b2, lst);
            }
            lst.add(v ^ x);
        }
        return m;
    }

    /**
     * Builds t, z and m from a, b and seed, applies one of four updates picked by the low bits of
     * t + z, then returns the gcd of two derived positive longs XORed with a fold of w, z and m.
     */
    public long pairHash(int a, int b) {
        int mix = a ^ b ^ seed;
        int m = Integer.bitCount(mix) ^ 0x23BE1360;
        int z = 0x23BE1360 ^ (mix >> (seed & 31)) + (0x23BE1360 + seed) * 451;
        int t;
        if (z + a != 3) {
            t = mix + ((m | m) ^ m & 0x2EA);
            z = Integer.rotateLeft(z, seed & 31);
        } else {
            t = mix ^ z - seed - (seed + z) * 543;
        }
        // m - m is zero, so this leaves t unchanged.
        t -= m - m;
        switch (t + z & 3) {
            case 0 -> m += t ^ z ^ t >> (m & 31);
            case 1 -> t -= ((t | t) ^ t & 0x333) - t * a;
            case 2 -> t = z * a;
            default -> z = ((z | a) ^ z & 0x2F1) - (m - z);
        }
        int w = t + (z + m + (m ^ t));
        // Both operands are at least 1, so the Euclid loop below never takes a remainder by zero.
        long aa = Math.abs((long) a) + (w & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (z & 0xFF) + 1L;
        // Euclid's algorithm: aa ends up as gcd(aa, bb)
        while (bb != 0) {
            long tmp = aa;
            aa = bb;
            bb = tmp % aa;
        }
        return aa ^ (w ^ Integer.rotateLeft(z, 13) ^ m);
    }

    /**
     * Unlike chainLongs, each output subtracts the packed value from a running total, so outs[i] =
     * outs[i-1] minus packed value i, with wraparound.
     */
    public long[] chainLongsC(int[] keys) {
        int h = seed;
        int x = Integer.bitCount(h) ^ 0x23BE15D5;
        int y = 0x23BE15D5;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        long[] outs = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int k = keys[i];
            int t = h + k;
            x -= ((seed | x) ^ x & 0x60) + t;
            // Rotation values whose low bits are 2 or 3 both fall to the default branch.
            switch (Integer.rotateLeft(x, k & 31) & 3) {
                case 0 -> y = (x ^ y) + t;
                case 1 -> y = h - k;
                default -> x += y * x;
            }
            int pre = y * x;
            // y - y is zero, so u is pre - (y - x).
            int u = y - y ^ pre - (y - x);
            h = u ^ u + k - (seed + x);
            if (pre >= 6) {
                int w = h + ((x + x) * 831 - ((k | h) ^ h & 0x97));
                h = w + w * x;
            } else {
                y += h;
            }
            acc -= (long) (Integer.rotateLeft(y, 21) - x ^ h) << 32 ^ y & 0xFFFFFFFFL;
            outs[i] = acc;
        }
        return outs;
    }

    /**
     * Mixes a, b and seed into t, z and acc, applies one of four updates picked from bits of t and
     * z, and returns rotateLeft(acc, 13) ^ t ^ z.
     */
    public int mixTriple(int a, int b) {
        int mix = b ^ a ^ seed;
        int m = Integer.reverse(mix) ^ 0x23BE14AD;
        int u = mix + (m + seed) * 905;
        int t = u - (((u | m) ^ u & 0x234) - (u ^ seed));
        int d = m - 311904870;
        int z = d + (seed ^ d);
        // Shifting by a & 31 makes acc depend on a's low five bits.
        int acc = 0x23BE14AD - (0x23BE14AD << (a & 31));
        int path = ((t | z) ^ t & 0x75) & 3;
        switch (path) {
            case 0 -> acc -= (z + t) * 37;
            case 1 -> t += z - acc - (acc + z);
            case 2 -> t = z + a;
            default -> z -= acc << (z & 31);
        }
        return Integer.rotateLeft(acc, 13) ^ t ^ z;
    }

    /**
     * Counts keys formed from each trimmed token plus a hex suffix of 0 to 1f drawn from the
     * mixing state, so equal tokens can land under different keys. Null elements count as "" and
     * contribute 0 to the mix. The untrimmed hashCode feeds the state while the trimmed text forms
     * the key. Worked example: " ab " with suffix value 17 is counted under "ab11". Keys keep
     * first-seen order.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int h = seed;
        int x = 0x23BE131B ^ Integer.reverseBytes(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = arr[i];
            int key = t == null ? 0 : t.hashCode();
            int w = x ^ seed;
            int y = h + key - (w - key);
            x = w + (Integer.reverseBytes(seed) ^ y);
            for (int j = 0; j < 4; j++) {
                // x ^ x is zero, so each pass sets x to seed + y.
                x = x ^ x ^ seed + y;
                y -= Integer.rotateLeft(h, j & 31);
            }
            String name = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 30) + x ^ h) & 31);
            Integer prev = counts.get(name);
            if (prev == null) prev = 0;
            counts.put(name, prev + 1);
        }
        return counts;
    }

    /**
     * Scales each element by (coef + 1) / (|w| + 1), where coef is in 0..127.
     */
    public double[] scaleDoublesB(double[] a) {
        int h = seed;
        Integer.reverse(h);
        int x = 0x23BE1245;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            int s = 3;
            // Runs three times, and the do-while below runs twice, with j = 2 and then 1.
            while (s-- > 0) {
                x += (h + x) * 507;
            }
            int j = 2;
            int y;
            do {
                x += h - seed + (h ^ bits);
                y = x + j - (Integer.bitCount(x) ^ x);
            } while (--j > 0);
            // y - (seed + y) reduces to -seed, so w is the negated seed on every iteration and the
            // divisor is |seed| + 1.
            int w = y - (seed + y);
            h ^= Integer.rotateLeft(w, w & 31);
            x = Integer.highestOneBit(h) ^ h;
            double coef = (Integer.rotateLeft(x, 28) - w ^ h) & 0x7F;
            coef += 1.0;
            double denom = Math.abs((double) w) + 1.0;
            out[i] = a[i] * coef / denom;
        }
        return out;
    }

    /**
     * Emits one character per input character, up to 64, each between code 32 and 95. Each input
     * character's code enters y through a masked OR with h.
     */
    public String scrambleWords(String s) {
        int h = seed;
        int y = Integer.reverseBytes(h);
        y ^= 0x23BE12AA;
        int x = 0x23BE12AA;
        String z = s == null ? "" : s;
        int n = Math.min(z.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            y += ((h | x) ^ h & 0x2B2) + ((z.charAt(i) | h) ^ h & 0x30D);
            h = x >> (h & 31);
            x -= (y | x) ^ y & 0xCE ^ y * y;
            for (int j = 0; j < 4; j++) {
                y ^= (h ^ seed) - (h + seed) * 417;
                h ^= (y >> (seed & 31)) + (Integer.reverseBytes(x) ^ h);
            }
            int z2 = Integer.rotateLeft(x, 31) ^ h;
            char ch = (char) (((z2 ^ y) & 0x3F) + 32);
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Mixes a with seed through m and r, runs four rounds, and returns a rotation of r combined
     * with m.
     */
    public int mixRotate(int a) {
        int mix = seed ^ a;
        int m = Integer.reverseBytes(mix) ^ 0x23BE1286;
        int sh = a & 31;
        int t = 0x23BE1286 + ((0x23BE1286 >> sh) + mix * m);
        int r = mix + (m - seed ^ ((m | a) ^ m & 0x2F8)) ^ (t ^ a) - (t + m) * 135;
        int c = 4;
        // The body runs with c = 3, 2, 1 and 0. r ^= highestOneBit(c) ^ r sets r to 2, 2, 1 and
        // then 0. So m gains (r0 - a) + (2 - a) + (2 - a) + (1 - a), where r0 is r before the
        // loop. r ends at 0, and the return value is then -m.
        while (c-- > 0) {
            m += r - a;
            r ^= Integer.highestOneBit(c) ^ r;
        }
        return Integer.rotateLeft(Integer.rotateRight(r, sh), 10) - m ^ r;
    }

    /**
     * Scales each element by a factor whose divisor is |y| + 1, never below 1. The low five bits
     * of each element's bit pattern set the rotation amount sh.
     */
    public double[] scaleDoublesC(double[] a) {
        int h = seed;
        int y = Integer.reverseBytes(h);
        y ^= 0x23BE12B2;
        int x = 0x23BE12B2;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            h -= (h + h) * 699;
            int t = x ^ Integer.rotateRight(x, seed & 31);
            int sh = bits & 31;
            x = t + Integer.rotateRight(h, sh);
            int j = 2;
            // Two passes. Each pass either rotates y against itself or, when y equals
            // reverseBytes(seed) ^ x, folds into x.
            while (j-- > 0) {
                int ng = Integer.reverseBytes(seed) ^ x;
                if (ng != y) y -= Integer.rotateLeft(y, sh); else x ^= (h ^ x) - (x << (y & 31));
            }
            switch ((y + y) * 479 & 3) {
                case 0 -> y -= (h + x) * 993;
                case 1 -> y += (seed + y) * 601;
                case 2 -> y += (bits | x) ^ x & 0x93 ^ Integer.rotateRight(h, h & 31);
                default -> x += bits ^ x ^ y << (x & 31);
            }
            double term = (Integer.rotateLeft(x, 20) ^ h ^ y) & 0x7F;
            double coef = term + 1.0;
            double denom = Math.abs((double) y) + 1.0;
            out[i] = a[i] * coef / denom;
        }
        return out;
    }

    /**
     * Like chainLongs, each out[i] is the running XOR of the packed values for elements 0..i.
     */
    public long[] chainLongsD(int[] a) {
        int h = seed;
        int y = Integer.reverseBytes(h);
        int x = 0x23BE1458;
        y ^= 0x23BE1458;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long state = 0;
        for (int i = 0; i < n; i++) {
            int k = a[i];
            // x ^ (y ^ x) reduces to y.
            int u = x ^ (y ^ x);
            int t = u ^ (u + y) * 563 + (h - y);
            int w = h + h * seed;
            int sel = ((t | seed) ^ t & 0x2DF) & 3;
            switch (sel) {
                case 0 -> y += w * w;
                case 1 -> t = (y + k) * 55;
                case 2 -> y ^= (w + y) * 981;
                case 3 -> y = ((w | k) ^ w & 0x38E) - (y & 0x397 ^ (y | y));
                default -> y += w ^ w;
            }
            x = t + t * t;
            // The comparison is signed, so the branch runs when reverseBytes(seed) ^ y is
            // positive.
            if ((Integer.reverseBytes(seed) ^ y) >= 1) {
                x -= y >>> (seed & 31) ^ k * x;
            } else {
                w = (w | y) ^ y & 0x4D ^ y + y;
            }
            h = w - Integer.rotateRight(x, y & 31);
            state ^= (long) (Integer.rotateLeft(x, 5) + y ^ h) << 32 ^ x & 0xFFFFFFFFL;
            out[i] = state;
        }
        return out;
    }

    /**
     * Sends a through HashMixer7.mixInt on a new instance made for each call, then mixes that
     * result with seed through one conditional step and a final fold.
     */
    public int hashWithHelper(int a) {
        HashMixer7 hh = new HashMixer7();
        int t = hh.mixInt(a);
        int mix = seed ^ t;
        int m = Integer.reverseBytes(mix) ^ 0x23BE134F;
        int x = 0x23BE134F;
        int i = 1;
        // Runs once. The signed difference m - mix chooses between adjusting x and growing m.
        while (i-- > 0) {
            if (m - mix <= 27) {
                x += (Integer.lowestOneBit(x) ^ m) - Integer.rotateRight(mix, x & 31);
            } else {
                m = m + x + (m ^ x);
            }
        }
        int r = mix + (t ^ x ^ m - seed);
        int y = m - (x - x - (Integer.highestOneBit(m) ^ x));
        int q = r + ((Integer.reverse(seed) ^ y) - ((seed | y) ^ y & 0x278));
        return Integer.rotateLeft(x, 4) - y ^ q;
    }
}
