/*
 * Deterministic scramblers that turn int, long and double arrays, an int matrix, strings, string
 * maps and single ints into mixed ints, longs, doubles, strings, sorted arrays, bucket maps, split
 * pieces, histograms and match indexes. Each method builds its own local state from the public
 * seed field, its arguments and fixed constants. The array and string methods walk their input
 * once, forward or from the end, and chain that state from element to element, so each output
 * depends on everything before it. No method here assigns seed or keeps state between calls.
 * Inputs are capped at 16 by 16 cells, 32 elements or 64 characters, and 64 generated values; null
 * arrays, strings and maps count as empty. All int arithmetic wraps silently on overflow.
 */
package app.hash23;

import app.hash62.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer2 {

    /**
     * Starting value for every method's local state; it is public and non-final, so assigning it
     * changes the results of all later calls.
     */
    public int seed = 35720;

    public final long salt;

    public IntMixer2() {
        salt = 746880064L;
    }

    /* ------------------------------------------------------------
     * 256 ячеек max + состояние
     * ------------------------------------------------------------ */
    public long foldMatrix(int[][] m) {
        // key is seed with its byte order reversed, then xored with a fixed constant; state, key
        // and acc are locals, so one call cannot affect another.
        int state = seed;
        int key = Integer.reverseBytes(state) ^ 0x2c847d1c;
        int acc = 746880284;

        // Only the top-left 16 by 16 block is read; a null or empty matrix skips the loop, and the
        // result then comes from the initial state, key and acc alone.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped without touching state, so {{1}, null, {2}} folds the same as
            // {{1}, {2}}; empty rows behave the same way.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // acc is overwritten for each cell, not accumulated, so earlier cells reach it
                // only through state.
                acc = state - key - state * v;
                // Java binds subtraction before xor, so this reads state ^ (rotation - (key -
                // seed)); adding parentheses anywhere in these expressions changes every result.
                int t = state ^ Integer.rotateRight(state, state & 0x1f) - (key - seed);
                int mix = (t & 0x342 ^ (t | key)) + (key ^ v) - (key - v - (Integer.reverse(acc) ^ acc));

                for (int k = 0; k >= 0; k--) {
                    if ((acc + k) * 377 <= k) {
                        mix += acc - key;
                    } else {
                        mix = mix + acc ^ Integer.rotateLeft(acc, seed & 0x1f);
                    }
                }

                // state carries the chain from cell to cell in row-major order, so swapping two
                // cells normally changes the result.
                state = mix ^ (Integer.reverse(v) ^ acc) - (Integer.reverseBytes(seed) ^ key);
            }
        }

        // The casted int is shifted into the upper 32 bits, and the mask keeps acc's bits in the
        // lower half without sign extension; e.g. an upper value of -1 and acc 5 give
        // 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(acc, 11) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // массив -> новый массив
    public int[] scrambleInts(int[] in) {
        int state = seed;
        int acc = 746880127;
        int mix = Integer.reverse(state) ^ 0x2c847c7f;

        // At most the first 32 elements are read; null or empty input returns an empty array,
        // never null.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Net effect: state becomes Integer.reverse(v), e.g. v = 1 gives Integer.MIN_VALUE;
            // earlier elements reach later ones only through acc and mix.
            state ^= Integer.reverse(v) ^ state;
            int t = acc + (acc * state - Integer.rotateLeft(state, state & 0x1f));
            mix = (mix ^ acc + v) - (t + t + (t ^ state));
            acc = t ^ (mix ^ v) + (t + state);

            // The shift binds before &, so the branch is (mix << (acc & 0x1f)) & 3; any shift of 2
            // or more clears both low bits and selects case 0, and a shift of 1 can only give 0 or
            // 2.
            switch (mix << (acc & 0x1f) & 3) {
                case 0:
                    mix ^= acc - v;
                    break;
                case 1:
                    acc += Integer.rotateLeft(acc, mix & 0x1f) ^ (mix + acc) * 383;
                    break;
                case 2:
                    // acc ends up as mix shifted right unsigned by its own low five bits; e.g. mix
                    // 0x23 shifts by 3 and gives 4.
                    acc = state - state;
                    acc += mix >>> (mix & 0x1f);
                    break;
                default:
                    acc ^= (v | mix) ^ mix & 0x1e8;
            }
            // Because acc and mix carry over, equal inputs at different positions can produce
            // different outputs.
            out[i] = Integer.rotateLeft(acc, 24) - mix ^ state;
        }
        return out;
    }

    // double[] -> масштабированный double[]
    public double[] scrambleDoubles(double[] in) {
        int state = seed;
        int acc = 746880565;
        int mix = Integer.reverse(state) ^ 0x2c847e35;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are kept; e.g. 1.0 is
            // 0x3FF0000000000000, so its bits value here is 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            Integer.rotateLeft(mix, state & 0x1f);
            // Two rounds of (state + acc) * 469, wrapping on overflow.
            for (int k = 0; k < 2; k++) {
                state = (state + acc) * 469;
            }
            state += (acc ^ mix) + (mix >> (mix & 0x1f));
            int t = mix + acc * state;
            mix = t ^ Integer.rotateLeft(t, t & 0x1f);

            // The low two bits of reverse(bits) ^ acc pick the branch, and values 2 and 3 both
            // fall to default; for an input of 1.0 the reversed bits are 0, so acc alone decides.
            switch ((Integer.reverse(bits) ^ acc) & 3) {
                case 0:
                    mix ^= (state + acc) * 281;
                    break;
                case 1:
                    mix += (mix + mix) * 983;
                    break;
                default:
                    acc = state - bits ^ mix * state;
            }

            // The multiplier is 1 to 128 and the divisor is at least 1; casting mix to double
            // before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a negative value.
            // The sign of in[i] is kept, zeros stay zero, and NaN and infinities pass through.
            // Example: low seven bits 3 and mix -7 give in[i] * 4 / 8.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // массив (с конца) -> корзины по 16 ключам
    public Map<Integer, List<Integer>> bucketInts(int[] in) {
        int state = seed;
        int acc = 0x2c847efe ^ Integer.reverseBytes(state);

        // Up to 32 elements, read from the last one backwards, so the first bucket entries come
        // from the array's tail.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        // LinkedHashMap keeps keys in order of first use, not numeric order; only buckets that
        // receive a value exist, so empty input gives an empty map.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];

            int y = acc ^ state;
            acc += y + state ^ Integer.rotateRight(acc, seed & 0x1f);

            // Three rounds, each rotating acc by the element's low five bits.
            for (int t = 3; t > 0; t--) {
                acc = acc + (Integer.rotateLeft(acc, v & 0x1f) ^ (y ^ state))
                        ^ Integer.rotateRight(state, y & 0x1f) - (Integer.highestOneBit(y) ^ y);
            }

            if (Integer.rotateRight(state, state & 0x1f) <= acc) {
                y = y + Integer.rotateRight(state, acc & 0x1f);
                state += acc - seed + state * y;
            } else {
                y = y - (y ^ v);
            }

            // Masking clears the sign bit so % 16 yields 0 to 15; e.g. -5 masked is 2147483643,
            // which leaves 11.
            int key = ((Integer.rotateLeft(y + ((seed + state) * 621 ^ acc - state), 15) - acc ^ state) & 0x7fffffff) % 16;

            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            // Stored values are v ^ acc, not v itself; equal inputs can land in different buckets
            // with different stored values because acc and state keep moving.
            bucket.add(v ^ acc);
        }
        return map;
    }

    // строка -> строка (по хешу)
    public String mixString(String s) {
        int h = seed;
        Integer.bitCount(h);
        // A null string is treated as empty and yields "".
        if (s == null) s = "";
        // Only the first 64 characters are used, and the output has exactly one character per
        // input character.
        int n = Math.min(s.length(), 64);

        StringBuilder b = new StringBuilder();
        int x = 746880266;

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = x - seed;
            for (int k = 0; k < 3; k++) {
                t -= Integer.rotateLeft(h, h & 0x1f);
                // lowestOneBit(x) ^ x clears the lowest set bit of x, e.g. 12 gives 8.
                h -= Integer.lowestOneBit(x) ^ x;
            }
            int u = t + (t - ch);
            int w = seed ^ u ^ u;
            // x restarts from the current character and h, so the previous x reaches this
            // character only through t.
            x = (ch + h) * 947;
            for (int k = 0; k < 2; k++) {
                if (((w | w) ^ w & 0x167) == h) {
                    h -= (seed | w) ^ w & 0x93;
                } else {
                    x -= (x ^ h) - (h << (h & 0x1f));
                }
            }

            // Masking to six bits and adding 32 keeps each output character between space and
            // underscore; e.g. 33 gives 'A'.
            b.append((char) (((h ^ Integer.rotateLeft(x, 7) - w) & 0x3f) + 32));
        }

        return b.toString();
    }

    // строка в обратном порядке -> строка
    public String mixStringReverse(String s) {
        int h = seed;
        int x = 746880647;
        int pc = Integer.reverseBytes(h) ^ 0x2c847e87;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from index n-1 down to 0, so output position i corresponds to
            // input position n-1-i.
            char ch = s.charAt(n - 1 - i);

            x += Integer.highestOneBit(h) ^ pc;
            // The two xors with pc cancel, leaving Integer.reverse(ch); e.g. 'A' (65) becomes
            // 0x82000000.
            int t = pc ^ (Integer.reverse(ch) ^ pc);
            // The arithmetic shift keeps h's sign bit.
            h ^= h >> (x & 0x1f);

            for (int k = 3; k > 0; k--) {
                if (Integer.rotateRight(t, k & 0x1f) == x) {
                    x -= x - x - (x >> (x & 0x1f));
                } else {
                    h -= h ^ h;
                }
            }

            // pc carries the chain into the next character.
            pc = t + h;
            b.append((char) (((Integer.rotateLeft(x, 7) + pc ^ h) & 0x3f) + 32));
        }

        return b.toString();
    }

    // массив -> новый массив (иной путь)
    public int[] mixIntsForward(int[] in) {
        int h = seed;
        int x = 746880830;
        int s = Integer.reverseBytes(h) ^ 0x2c847f3e;

        // At most 32 elements; null or empty input returns an empty array.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int w = h ^ x - h - ((s | h) ^ s & 0x8a);
            // Four rounds with shift k from 0 to 3, and bitCount(k) giving 0, 1, 1, 2.
            for (int k = 0; k < 4; k++) {
                int t = w ^ (seed ^ w ^ (s ^ v));
                w = t + ((t << (k & 0x1f)) - (Integer.bitCount(k) ^ s));
            }

            int y = x ^ (v ^ s) - (w ^ w);
            int z = y ^ (y - y ^ w >> (seed & 0x1f));
            x = z + (seed + z - (w + s) * 491);
            h = w ^ (Integer.lowestOneBit(x) ^ x) + (seed ^ x);
            // Reads (rotateLeft(x, 16) + s) ^ h; x and h also carry into the next element.
            out[i] = Integer.rotateLeft(x, 16) + s ^ h;
        }

        return out;
    }

    // 1 значение -> 1 значение
    public int mixInt(int value) {
        // A new HashMixer3 is made on every call, and its mixSingle result feeds everything below,
        // so the output depends on that class as well as on seed.
        HashMixer3 mixer = new HashMixer3();
        int k1 = mixer.mixSingle(value);

        int h = seed ^ k1;
        int pc = Integer.bitCount(h) ^ 0x2c847edc;
        int x = 746880732 + (h + 746880732) * 553;

        // The low two bits of x ^ pc pick one of four updates.
        switch ((x ^ pc) & 3) {
            case 0 -> h ^= h << (k1 & 0x1f) ^ seed * pc;
            case 1 -> x -= h << (x & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f);
            case 2 -> pc -= (pc ^ h) + Integer.rotateRight(x, k1 & 0x1f);
            case 3 -> h -= Integer.reverseBytes(h) ^ pc;
            default -> x ^= h;
        }

        // The three factors are multiplied into h in turn, so if any of them is zero h becomes
        // zero and stays zero.
        int[] r = new int[3];
        int t = pc - h * h;
        r[0] = Integer.lowestOneBit(seed) ^ t;
        r[1] = x >>> (seed & 0x1f);
        r[2] = seed ^ h;

        for (int k = 0; k < 3; k++) {
            h *= r[k];
        }

        return Integer.rotateLeft((h + h) * 327, 19) + t ^ h;
    }

    // long[] -> long
    public long foldLongs(long[] a) {
        int h = seed;
        int x = 746880117;
        int s = Integer.reverseBytes(h) ^ 0x2c847c75;

        // At most the first 32 values; null or empty input returns a value built from the initial
        // state alone.
        int n = (a == null) ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Folds the 64-bit value to 32 bits by xoring its halves; e.g. 0x0000000100000002L
            // gives 3.
            int y = (int) (v ^ v >>> 32);

            for (int k = 0; k < 4; k++) {
                // (s | s) ^ s & 0x26a equals s with the bits of 0x26a cleared, compared signed, so
                // any negative s takes the first branch.
                if (((s | s) ^ s & 0x26a) <= 23) {
                    s ^= x + x + (h - x);
                } else {
                    s = x - h + s * x;
                }
            }

            int t = s + (y ^ x ^ s + h) ^ Integer.reverse(seed);

            for (int k = 0; k < 3; k++) {
                x ^= h + x;
                h += (Integer.reverseBytes(h) ^ x) + (h + h) * 147;
            }

            s = t ^ (h + h) * 553 - Integer.rotateRight(t, x & 0x1f);
        }

        // Packs like foldMatrix: the mixed int goes high and x's bits go low.
        return (long) (Integer.rotateLeft(x, 21) ^ h ^ s) << 32 ^ x & 0xffffffffL;
    }

    // найти индекс последнего совпадения
    public int findLastMatch(int[] a, int key) {
        int h = seed ^ key;
        int s = 0x2c847d28 ^ Integer.reverseBytes(h);

        // Only the first 32 elements are scanned; -1 means no match, or null or empty input.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];

            int t = Integer.bitCount(seed) ^ h;
            int x = s + Integer.rotateRight(s, seed & 0x1f);
            int y = x - x;
            int w;

            // Signed comparison against the element itself decides how w is built.
            if ((Integer.bitCount(t) ^ h) >= v) {
                int d = h ^ t;
                t -= d ^ d;
                w = v * h ^ y >> (h & 0x1f);
            } else {
                w = h >>> (h & 0x1f);
            }

            s = y ^ w;
            h += s >> (seed & 0x1f);

            // A later match overwrites found, so the highest matching index is returned; because
            // state depends on earlier elements, the same value at two positions need not match at
            // both.
            if ((Integer.rotateLeft(t, 20) ^ h ^ s) == key) found = i;
        }
        return found;
    }

    // массив -> отсортированный массив
    public int[] sortInts(int[] in, boolean descending) {
        int h = seed;
        int s = Integer.reverseBytes(h) ^ 0x2c847cf1;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        // The first pass replaces each element with a mixed value, and the second sorts those, so
        // the output holds mixed values, not the inputs, in sorted rather than input order.
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int x = s ^ seed * 746880241;

            s = x + (x ^ 0x2c847cf1);
            h = (h & 0x1b3 ^ (h | 0x2c847cf1)) - 310224159;

            for (int t = 2; t > 0; t--) {
                h += ((s | v) ^ s & 0x342) + (h + s);
                int y = h + 746880241;
                // Unsigned shift by seed's low five bits, so a negative s shifts in zeros.
                s = s >>> (seed & 0x1f) ^ y;
            }

            out[i] = Integer.rotateLeft(746880241, 7) - s ^ h;
        }

        // сортировка выбором (без Arrays.sort)
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the smallest, or the largest when descending, of
            // out[i..n-1] and swaps it to i; with at most 32 elements that is at most 496
            // comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    // генерация последовательности
    public List<Long> generateLongs(int count) {
        Integer.reverse(seed ^ count);

        List<Long> r = new ArrayList<>();

        // count is clamped to 0 to 64, so zero or negative counts give an empty list and e.g. 100
        // gives 64 values.
        int n = Math.min(64, Math.max(0, count));
        int x = 746880951;

        for (int i = 0; i < n; i++) {
            int[] t = new int[3];
            // j runs from n-1 down to 0, so values depend on count through n.
            int j = n - 1 - i;
            int h = x ^ j;
            int s = x - h;
            int y = x + (s + seed);
            // x chains between iterations, so each value depends on all earlier ones.
            x = y ^ (j ^ h) + (y >> (s & 0x1f));

            t[0] = (x + seed) * 745;
            t[1] = s * seed;
            t[2] = (seed | x) ^ x & 0x302;

            for (int k = 0; k < 3; k++) {
                h ^= t[k] ^ x;
            }

            // The upper 32 bits come from the mixed int and the lower 32 from x without sign
            // extension.
            long out = (long) (Integer.rotateLeft(x, 16) + s ^ h) << 32 ^ x & 0xffffffffL;
            r.add(out);
        }
        return r;
    }

    // строка (с конца) -> строка
    public String mixStringBack(String s) {
        int h = seed;
        int x = 746880079;
        int pc = Integer.reverseBytes(h) ^ 0x2c847c4f;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from the end backwards.
            char ch = s.charAt(n - 1 - i);

            // Addition binds before &, so (h + pc) & 3 picks the branch; values 2 and 3 both go to
            // default.
            switch (h + pc & 3) {
                case 0:
                    pc ^= x << (seed & 0x1f);
                    break;
                case 1:
                    pc = h + h;
                    break;
                default:
                    h = h - seed - (h + x);
            }

            int t = x & 0x2fb ^ (x | pc);
            // The first branch shifts the sum unsigned by ch's low five bits; either branch result
            // then gets pc added and is xored with seed + pc before (ch + h) * 503 is subtracted.
            x = ((t >> (pc & 0x1f) > pc
                    ? t + ((Integer.reverseBytes(h) ^ pc) + (Integer.bitCount(seed) ^ t)) >>> (ch & 0x1f)
                    : t - (h - pc + (t - ch))) + pc ^ seed + pc) - (ch + h) * 503;

            // Output characters fall between space and underscore.
            sb.append((char) (((Integer.rotateLeft(x, 22) ^ h ^ pc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // массив -> новый массив
    public int[] mixIntsAlt(int[] in) {
        int h = seed;
        int x = 746880630;
        int s = Integer.bitCount(h) ^ 0x2c847e76;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The arithmetic shift by the element's low five bits keeps x's sign.
            s ^= (Integer.reverse(seed) ^ x) - (x >> (v & 0x1f));
            int y = x + ((h ^ s) + s * v);
            h = (s ^ v) + (s - seed);
            x = (y + seed) * 839;

            // Four rounds, k from 3 to 0, each comparing a wrapped product with k.
            for (int k = 3; k >= 0; k--) {
                if ((seed + s) * 893 >= k) {
                    s ^= h - s;
                } else {
                    s += h * x;
                }
            }

            // Rotating left by 31 is the same as rotating right by 1.
            out[i] = Integer.rotateLeft(x, 31) + s ^ h;
        }

        return out;
    }

    // строка (с конца) -> строка
    public String mixStringAlt(String s) {
        int h = seed;
        int x = 746881059;
        int s1 = Integer.reverseBytes(h) ^ 0x2c848023;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            for (int k = 0; k < 3; k++) {
                // x ^ x is 0, so this tests h > 0: positive h absorbs the reversed character,
                // otherwise x is rebuilt from h and s1.
                if ((x ^ x) < h) {
                    h += Integer.reverse(ch) ^ x;
                } else {
                    x = h + s1 ^ h * h;
                }
            }

            // Precedence makes this x ^= (h - ch) ^ (h - h), which is x ^= h - ch.
            x ^= h - ch ^ h - h;
            int t = h + (h + s1 + Integer.rotateRight(h, h & 0x1f));
            h = t + ((x | t) ^ x & 0xad);

            // Output characters fall between space and underscore.
            sb.append((char) (((Integer.rotateLeft(x, 5) ^ h ^ s1) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // массив (с конца) -> корзины по 11 ключам
    public Map<Integer, List<Integer>> bucketSorted(int[] in) {
        int h = seed;
        int x = 746880850;
        int s = Integer.reverse(h) ^ 0x2c847f52;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        // TreeMap returns keys in ascending order from 0 to 10; only keys that received a value
        // are present.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int w = in[n - 1 - i];

            Integer.rotateRight(s, s & 0x1f);
            for (int k = 0; k < 3; k++) {
                h = (h | x) ^ x & 0x18;
            }

            // The two xors with s cancel, so t is Integer.reverseBytes(h).
            int t = s ^ (Integer.reverseBytes(h) ^ s);

            // Compared with wrapping arithmetic; e.g. x = 0, t = -1 gives 1 > 0 and takes this
            // branch, while x = 0, t = 1 does not.
            if (x - t > x) {
                h = x - seed - (t - h);
                x ^= x - w;
            } else {
                x -= h;
            }

            int y = t ^ ((x + t) * 269 ^ h + h);
            h += x >> (x & 0x1f) ^ (h ^ y);
            s = y + (x + w) * 325;

            // Masking and % 11 give 0 to 10; e.g. a masked value of 2147483643 leaves 8.
            int b = ((Integer.rotateLeft(x, 16) + s ^ h) & 0x7fffffff) % 11;
            List<Integer> l = map.get(b);
            if (l == null) {
                l = new ArrayList<>();
                map.put(b, l);
            }
            // Stored values are w ^ s, not the raw element.
            l.add(w ^ s);
        }

        return map;
    }

    // массив -> корзины по 16 ключам
    public Map<Integer, List<Integer>> bucketHashed(int[] in) {
        int h = seed;
        int x = 746881009;
        int s = Integer.reverse(h) ^ 0x2c847ff1;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        // LinkedHashMap keeps buckets in order of first use; elements are read forward.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // (h | h) ^ h & 0x54 equals h with the bits of 0x54 cleared.
            int t = s + (((s | v) ^ s & 0x1dd) + (s >> (v & 0x1f))) + (x + seed - ((h | h) ^ h & 0x54));
            // The product wraps, so this equality is checked on the 32-bit result.
            if ((h + v) * 683 == h) {
                int y = h + (Integer.rotateRight(t, seed & 0x1f) - (h << (seed & 0x1f)));
                h = y + (y << (y & 0x1f));
            } else {
                x ^= Integer.bitCount(h) ^ h;
            }

            int z = t ^ t * x;
            s = z - (x - z + (x + h)) ^ Integer.rotateRight(h, h & 0x1f) + Integer.rotateLeft(h, seed & 0x1f);

            // Masking and % 16 give keys 0 to 15.
            int b = ((Integer.rotateLeft(x, 6) - s ^ h) & 0x7fffffff) % 16;
            List<Integer> l = map.get(b);
            if (l == null) {
                l = new ArrayList<>();
                map.put(b, l);
            }
            l.add(v ^ s);
        }

        return map;
    }

    // double[] -> double[]
    public double[] mixDoubles(double[] in) {
        int h = seed;
        int x = Integer.reverse(h) ^ 0x2c84800f;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are mixed.
            int bits = (int) Double.doubleToLongBits(in[i]);
            Integer.rotateLeft(h, 15);
            for (int k = 0; k < 2; k++) {
                h = h * x - (h + 746881039);
            }
            x = (746881039 + bits) * 83 ^ (bits + h) * 537;
            h -= x + h + (Integer.highestOneBit(seed) ^ 0x2c84800f);

            // Multiplier 1 to 128 over |x| + 1, which is at least 1 because x is cast to double
            // before Math.abs; the sign of in[i] is kept and zeros, NaN and infinities pass
            // through.
            out[i] = in[i] * (((Integer.rotateLeft(746881039, 21) - x ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }

        return out;
    }

    // строка -> разбить
    public String[] splitString(String s) {
        int h = seed;
        int x = 746880084;
        int pc = Integer.bitCount(h) ^ 0x2c847c54;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            for (int k = 4; k > 0; k--) {
                int y = x + h * pc;
                x = y + ((pc ^ k) - (y - pc));
            }

            // Addition and shifts bind before xor, so this is x ^ (rotation + shifted pc) ^ ((pc +
            // ch) * 595).
            int t = x ^ Integer.rotateRight(h, h & 0x1f) + (pc << (pc & 0x1f)) ^ (pc + ch) * 595;
            x = t ^ seed * t - (h + h) * 159;

            // Signed comparison against 4 chooses whether h or pc moves.
            if ((Integer.reverseBytes(pc) ^ h) > 4) {
                h -= pc - seed - (x ^ pc);
                x += h ^ pc ^ h + ch;
            } else {
                pc += Integer.rotateLeft(h, seed & 0x1f) + ((x | h) ^ x & 0x187);
            }

            // The character is appended before the cut test, so each piece ends with the character
            // that triggered its cut and no piece is empty.
            cur.append(ch);

            // & 5 is zero only when bits 0 and 2 are both clear; e.g. 0b1010 cuts, 0b0100 does
            // not.
            final int decision = (Integer.rotateLeft(x, 12) + pc ^ h) & 5;
            if (decision == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The leftover piece is added if non-empty; joining all pieces gives back the first 64
        // characters, and empty input gives a zero-length array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    // генерация последовательности (вариант)
    public List<Long> generateLongsAlt(int count) {
        // h starts from count itself, not the clamped n, so counts 64 and 100 both give 64 values
        // but from different starting h.
        int h = seed ^ count;
        int x = 746880479;
        int s = Integer.bitCount(h) ^ 0x2c847ddf;
        List<Long> r = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int[] t = new int[3];
            int y = s + (s - s);
            t[0] = x - h;
            // lowestOneBit(y) ^ y clears y's lowest set bit.
            t[1] = Integer.lowestOneBit(y) ^ y;
            t[2] = h * h;

            for (int k = 0; k < 3; k++) {
                // Three rounds, each rotation amount taken from one entry of t.
                x -= Integer.rotateRight(y, t[k] & 0x1f) + ((y | y) ^ y & 0x165);
            }

            s = y - (x >>> (h & 0x1f)) ^ x + seed - (seed ^ x);

            // Upper 32 bits come from the mixed int, lower 32 from x without sign extension.
            long out = (long) (Integer.rotateLeft(x, 2) + s ^ h) << 32 ^ x & 0xffffffffL;
            r.add(out);
        }
        return r;
    }

    // строка (с конца) -> разбить
    public String[] splitStringAlt(String s) {
        int h = seed;
        int x = 746880473;
        int s1 = Integer.bitCount(h) ^ 0x2c847dd9;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from the end, so the joined pieces spell the input reversed;
            // e.g. "abc" comes back as pieces of "cba".
            char ch = s.charAt(n - 1 - i);

            int a = h + (s1 >> (s1 & 0x1f) ^ x << (seed & 0x1f));
            x += (s1 + seed) * 121;
            int z = a - (Integer.highestOneBit(seed) ^ x);
            s1 = z ^ z;
            h = z + (Integer.rotateRight(x, s1 & 0x1f) ^ ((z | z) ^ z & 0x174));

            for (int k = 2; k > 0; k--) {
                // Signed comparison; the xor with seed flips bits that decide which side of h the
                // value lands on.
                if ((h ^ seed) < h) {
                    h -= seed + h ^ (x ^ seed);
                } else {
                    x = h - k - (s1 >>> (h & 0x1f));
                }
            }

            cur.append(ch);
            // A cut happens when bits 1 and 2 of the mixed value are both clear.
            boolean cut = ((Integer.rotateLeft(x, 7) - s1 ^ h) & 6) == 0;

            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any leftover characters become the last piece.
        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[0]);
    }

    // много ключей -> map
    public Map<String, String> prefixMapKeys(Map<String, String> map, String p) {
        int h = seed;
        int x = 746880917;
        int s = Integer.reverse(h) ^ 0x2c847f95;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty new map; the input map is only read.
        if (map == null) return out;

        // A null prefix is treated as "".
        if (p == null) p = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the same happens to null values
            // below.
            String k = String.valueOf(e.getKey());
            // The key's String hashCode feeds the state, which also carries across entries, so a
            // key's suffix depends on the entries before it in iteration order.
            int q = k.hashCode();

            int t = h ^ s * h + x * s;
            int y = s + (t + q) * 467;
            s = y - (t + t - y * x);
            x += s ^ s ^ Integer.rotateLeft(t, x & 0x1f);
            h = t + (Integer.highestOneBit(seed) ^ t);

            Integer.rotateLeft(x, q & 0x1f);
            for (int j = 0; j < 3; j++) {
                h = Integer.rotateRight(x, seed & 0x1f);
            }

            // Integer.toHexString prints the int as unsigned without leading zeros, e.g. -1 gives
            // "ffffffff" and 255 gives "ff"; if two entries build the same key, put keeps the
            // later value at the earlier position.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(x, 29) - s ^ h);
            out.put(key, String.valueOf(e.getValue()));
        }

        return out;
    }

    // 1 значение -> 1 значение (вариант)
    public int mixIntSingle(int x) {
        int s = seed ^ x;
        int h = (Integer.reverse(s) ^ 0x2c847e64) - (s + s);

        h = h - ((h + seed) * 113 - (h << (seed & 0x1f)));

        // Two rounds, k = 1 then 0, each rebuilding h from s and x.
        for (int k = 1; k >= 0; k--) {
            h = (s + x) * 871;
            s = s + 746880612 - (h + k) * 485;
        }

        int fin = (x + s) * 639 + (Integer.reverse(s) ^ 0x2c847e64) ^ s;

        // Four rounds, k from 4 to 1; the wrapped product decides whether fin or h changes.
        for (int k = 4; k > 0; k--) {
            if ((h + h) * 507 < 8) {
                fin -= Integer.rotateLeft(746880612, h & 0x1f);
            } else {
                h += h << (k & 0x1f);
            }
        }

        int z = h + seed * 746880612;

        // Addition binds before xor, so this is (fin + ...) ^ (rotated constant + z).
        return fin + (((0x2c847e64 | fin) ^ 0x204) + (fin << 4)) ^ Integer.rotateLeft(746880612, 22) + z;
    }

    // строка -> строка
    public String mixStringFwd(String s) {
        int h = seed;
        int x = 746880824;
        int z = Integer.reverseBytes(h) ^ 0x2c847f38;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int k = 0; k < 3; k++) x = x + (h ^ h);
            // The shift is fixed for this character from z before the loop changes h and x.
            int shift = z & 0x1f;
            // Three rounds in which x and h feed each other.
            for (int k = 3; k > 0; k--) {
                x += Integer.rotateRight(x, shift);
                h += (z >>> (x & 0x1f)) + (x ^ h);
            }

            int y = x + (h >> shift);
            h -= y ^ z ^ ((h | y) ^ h & 0x23f);
            x = y - (h >> (seed & 0x1f));
            // z absorbs the bit-reversed character and carries it to later characters.
            z = Integer.rotateLeft(z, x & 0x1f) ^ (Integer.reverse(c) ^ h);

            int key = Integer.rotateLeft(x, 19) - z ^ h;
            // Output characters fall between space and underscore.
            sb.append((char) ((key & 0x3f) + 32));
        }
        return sb.toString();
    }

    // строка (с конца) -> строка
    public String mixStringRev(String s) {
        int h = seed;
        int x = 746880567;
        int z = Integer.reverseBytes(h) ^ 0x2c847e37;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // r is taken from h before h changes and is reused in the rotation below.
            int r = h & 0x1f;
            Integer.rotateRight(h, r);
            // h does not change inside this loop, so x grows by four times reverseBytes(h) ^ h,
            // wrapping.
            for (int k = 0; k < 4; k++) x += Integer.reverseBytes(h) ^ h;
            x -= Integer.rotateLeft(x, seed & 0x1f) - (Integer.bitCount(h) ^ z);
            z = z ^ ((c | h) ^ h & 0x22e ^ (x ^ z)) ^ h >>> (x & 0x1f);
            h = (h ^ Integer.rotateLeft(z, r) + (z - h)) + x - (Integer.lowestOneBit(seed) ^ x);

            // Output characters fall between space and underscore.
            int key = ((Integer.rotateLeft(x, 26) ^ h ^ z) & 0x3f) + 32;
            sb.append((char) key);
        }
        return sb.toString();
    }

    // массив -> отсортированный массив (вариант)
    public int[] sortIntsAlt(int[] in, boolean descending) {
        int h = seed;
        Integer.reverse(h);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        int x = 746880712;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            for (int k = 0; k >= 0; k--) {
                // h is rebuilt from x and the element, rotated by the element's low five bits.
                h = Integer.rotateLeft(x, v & 0x1f) + (x ^ v);
                x ^= x ^ k ^ (seed ^ h);
            }

            int y = h << (seed & 0x1f);
            int t = y - (((h | y) ^ h & 0x39c) + (seed + x));
            h -= Integer.rotateLeft(t, v & 0x1f);
            x -= Integer.bitCount(seed) ^ h;

            // Each mixed value depends on all earlier elements through h and x.
            out[i] = Integer.rotateLeft(x, 24) + (t - ((t | seed) ^ t & 0x127)) ^ h;
        }

        // Same selection sort as sortInts, over the mixed values.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[best]) best = j;
                } else {
                    if (out[j] < out[best]) best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    // найти индекс последнего совпадения (вариант)
    public int findLastIndexMatch(int[] a, int key) {
        int h = seed ^ key;
        int x = 746880143;
        int s = Integer.reverseBytes(h) ^ 0x2c847c8f;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int lastQuality = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];

            // y starts from h, twice x and s rotated by h's low five bits.
            int y = h + (x + x + Integer.rotateRight(s, h & 0x1f));
            Integer.reverse(s);

            for (int k = 0; k < 3; k++) {
                y += x * y ^ s - x;
            }

            int t = y + y ^ x - seed;
            h = t - (t >> (v & 0x1f));

            // The low two bits of highestOneBit(v) ^ x choose the update; sel 2 xors seed into s,
            // sel 3 xors x shifted by its own low bits.
            int sel = (Integer.highestOneBit(v) ^ x) & 3;
            if (sel == 0) {
                x += x + h;
            } else if (sel == 1) {
                h -= Integer.rotateLeft(h, s & 0x1f);
            } else {
                s ^= sel != 2 ? x >> (x & 0x1f) : seed;
            }

            x ^= x - v + (Integer.reverseBytes(x) ^ s);

            // The last index whose mixed value equals key is returned, or -1.
            int q = Integer.rotateLeft(x, 29) - s ^ h;
            if (q == key) lastQuality = i;
        }
        return lastQuality;
    }

    // строка + ключ -> int
    public int hashString(String s, int key) {
        // Key and seed are combined, so the same string under different keys starts from different
        // states.
        int h = key ^ seed;
        int x = 746880376;
        int z = Integer.reverse(h) ^ 0x2c847d78;

        if (s == null) s = "";
        // Only the first 64 characters count; a null or empty string returns a value built from
        // the initial state.
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int k = 0; k < 2; k++) {
                // The product wraps before it is compared with z.
                if ((h + h) * 813 != z) {
                    x += h - seed ^ z >>> (z & 0x1f);
                } else {
                    h ^= (h >> (z & 0x1f)) - (h + x);
                }
            }

            x = x - (((x | seed) ^ x & 0x10a) + (c ^ h)) ^ (h ^ seed);
            z ^= h >>> (x & 0x1f) ^ seed + z;
            h -= (h + x) * 757 - Integer.rotateLeft(z, z & 0x1f);
        }
        // Final value mixes x, z and h.
        return Integer.rotateLeft(x, 24) - z ^ h;
    }

    // найти индекс последнего совпадения (ещё вариант)
    public int findLastMatchAlt(int[] a, int key) {
        int h = seed ^ key;
        int x = 746880604;
        int s = Integer.reverseBytes(h) ^ 0x2c847e5c;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int lastQuality = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];

            s ^= s + seed ^ (s + h) * 441;
            // The unsigned shift binds before &, so sel is (s >>> (seed & 0x1f)) & 3; sel 2 and 3
            // share the last branch.
            int sel = s >>> (seed & 0x1f) & 3;

            if (sel == 0) {
                s -= Integer.rotateRight(s, seed & 0x1f) - ((s | h) ^ s & 0x1e6);
            } else if (sel == 1) {
                x = Integer.reverse(h) ^ s;
            } else {
                h = (h >>> (h & 0x1f)) - Integer.rotateLeft(s, x & 0x1f);
            }

            x ^= h + x;
            h = Integer.rotateRight(x, v & 0x1f) - (Integer.highestOneBit(h) ^ x);

            int q = Integer.rotateLeft(x, 11) ^ h ^ s;
            // The last matching index is returned, or -1 when nothing matches.
            if (q == key) lastQuality = i;
        }
        return lastQuality;
    }

    // массив -> приведение double
    public double[] mixDoublesAlt(double[] in) {
        int h = seed;
        int x = 746880381;
        int z = Integer.bitCount(h) ^ 0x2c847d7d;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are mixed.
            int bits = (int) Double.doubleToLongBits(in[i]);

            z -= (z ^ h) + ((seed | h) ^ h & 0x1a4);
            h = ((z | bits) ^ z & 0x2a0) + (h + z) * 901;

            // Signed comparison, so any negative rotation result takes the first branch.
            if (Integer.rotateRight(x, bits & 0x1f) <= 4) {
                z += z - x ^ z * x;
                h = z + z;
            } else {
                x += x + h - (z - seed);
            }

            int t = x + (Integer.rotateLeft(z, seed & 0x1f) - (z + z) * 87);
            int y = t + (t + t);
            // Two rounds; the wrapped product picks rotation or multiply-xor.
            for (int k = 0; k < 2; k++) {
                if ((seed + z) * 243 <= y) {
                    y -= Integer.rotateRight(h, y & 0x1f);
                } else {
                    y ^= h * y;
                }
            }
            x = y + (bits ^ h);

            double p = ((Integer.rotateLeft(x, 26) + z ^ h) & 0x7f) + 1.0;
            // The multiplier is 1 to 128 and the divisor |z| + 1 is at least 1 because z is cast
            // first; the sign of in[i] is kept.
            out[i] = (in[i] * p) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    // два int -> long (через НОД)
    public long combineLongs(int a, int b) {
        int s = a ^ b ^ seed;
        int x = Integer.reverse(s) ^ 0x2c847d28;

        Integer.rotateRight(746880296, x & 0x1f);
        // After this loop x depends only on seed; a and b enter through s.
        for (int i = 0; i < 2; i++) {
            x = (seed + 746880296) * 101;
        }

        int y = s - (s + a) * 245;
        int z = y + x - y * x;
        int t = (z | a) ^ z & 0x86 ^ x;
        int h = t ^ (z + t) * 535 + Integer.rotateRight(z, seed & 0x1f);
        int w = z ^ h;

        // Multiplication binds before &, so the low two bits of z * h pick the branch.
        switch (z * h & 3) {
            case 0:
                h = (h + a) * 463;
                break;
            case 1:
                w += z + z;
                break;
            case 2:
                w -= z - w - (h + z);
                break;
            default:
                w = (w + z) * 487;
        }

        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648, and adding the
        // masked byte plus 1 keeps lo and hi at least 1, so the loop runs and lo ends as their
        // greatest common divisor.
        long lo = Math.abs((long) a) + (w & 0xff) + 1L;
        long hi = Math.abs((long) b) + (z & 0xff) + 1L;

        // алгоритм Евклида
        while (hi != 0L) {
            // Euclid step; e.g. 12 and 18 go to (18, 12), (12, 6), (6, 0), leaving 6.
            long r = lo % hi;
            lo = hi;
            hi = r;
        }

        // The int on the right is widened to long with sign extension, so a negative value sets
        // all upper 32 bits of the result.
        return lo ^ (h ^ (w ^ Integer.rotateLeft(z, 22)));
    }

    // строка -> гистограмма из 16 ячеек
    public int[] histogramString(String str) {
        int h = seed;
        int x = 746880416;
        int s = Integer.bitCount(h) ^ 0x2c847da0;

        if (str == null) str = "";
        int n = Math.min(str.length(), 64);

        // Sixteen bins; null or empty input returns all zeros.
        int[] b = new int[16];

        for (int i = 0; i < n; i++) {
            // Characters are read from the end backwards.
            char c = str.charAt(n - 1 - i);

            int y = s - (h - s - (x - s));
            int z = (x + (y ^ x)) * h + (h + y);
            int t;

            // Signed comparison against the character code.
            if ((Integer.reverse(y) ^ z) >= c) {
                y += Integer.rotateRight(y, h & 0x1f) + (Integer.bitCount(c) ^ h);
                t = h ^ h;
            } else {
                t = h - z;
            }

            int u = y ^ t;
            s = u ^ z - seed - ((z | u) ^ z & 0x1fc);
            x = z - (s - s - (z << (h & 0x1f)));

            // Masking and % 16 give a bin from 0 to 15.
            int idx = ((Integer.rotateLeft(x, 12) - s ^ h) & 0x7fffffff) % 16;
            // Each character adds 1 to 4, so the bins sum to between n and 4n.
            b[idx] += (s & 3) + 1;
        }
        return b;
    }

    // строка (с конца) -> строка
    public String mixStringX(String s) {
        int h = seed;
        int x = 746880241;
        int z = Integer.reverse(h) ^ 0x2c847cf1;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = z - ((z | x) ^ z & 0x29a);
            // Signed comparison; the rotation amount comes from h's own low five bits.
            if (Integer.rotateLeft(h, h & 0x1f) >= 29) {
                int w = x >>> (seed & 0x1f);
                t = w - ((h | w) ^ h & 0x126);
            } else {
                x ^= t - t;
            }

            int y = h ^ (Integer.bitCount(seed) ^ x);
            int r = Integer.rotateRight(x, seed & 0x1f);
            // x is rotated by the character's low five bits, so each character changes all later
            // ones.
            x ^= Integer.rotateLeft(x, c & 0x1f) ^ r;
            z = x - seed - (t + t) * 389;
            h = y * t ^ y * y ^ Integer.lowestOneBit(seed);

            // Output characters fall between space and underscore.
            int key = ((Integer.rotateLeft(x, 6) ^ h ^ z) & 0x3f) + 32;
            sb.append((char) key);
        }
        return sb.toString();
    }

    // два int -> int
    public int combineInts(int a, int b) {
        // a and b enter h symmetrically, but y uses a alone, so swapping the arguments can change
        // the result.
        int h = b ^ a ^ seed;
        int z = 0x2c847d14 ^ Integer.reverseBytes(h);
        int x = 0x2c8 ^ (h ^ z);

        // Three rounds with rotation amounts 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            h -= x * z;
            z ^= Integer.rotateRight(h, i & 0x1f);
        }

        int y = h - z * a;
        // x ^ x is 0, so w equals x.
        int w = x - (x ^ x);

        // Three rounds, i from 2 down to 0; the wrapped product picks the update.
        for (int i = 2; i >= 0; i--) {
            if ((z + i) * 519 <= i) {
                z ^= (w + w) * 413 - (w ^ y);
            } else {
                z -= z * i + (y + z) * 283;
            }
        }

        // & binds before ^, and ^ before the final subtraction inside the rotation's sum, so
        // parentheses cannot be added without changing the value.
        return (z | z) ^ z & 0x1a0 ^ y ^ Integer.rotateLeft(w + (a * y ^ z >> (w & 0x1f)), 1) - z;
    }

    // 1 значение -> 1 значение
    public int mixIntTail(int value) {
        int h = value ^ seed;
        int x = Integer.bitCount(h) ^ 0x2c847f25;
        int z = 746880805 + (Integer.reverse(h) ^ h ^ ((seed | 0x2c847f25) ^ 0x205));

        for (int k = 3; k >= 0; k--) {
            // lowestOneBit(k) is 1, 2, 1, 0 for k = 3, 2, 1, 0, so each round tests h against a
            // different pattern.
            if ((Integer.lowestOneBit(k) ^ h) == k) {
                x = Integer.rotateRight(x, x & 0x1f);
            } else {
                h = z ^ x;
            }
        }

        // Two rounds of z ^= x + z.
        for (int t = 0; t < 2; t++) {
            z ^= x + z;
        }

        int y = x ^ seed + x;
        int w = y ^ (Integer.bitCount(y) ^ h) + ((seed | z) ^ z & 0x1b0);

        // Combines h, z rotated left by 29, and w.
        return h ^ Integer.rotateLeft(z, 29) ^ w;
    }
}
