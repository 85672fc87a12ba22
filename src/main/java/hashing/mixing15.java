/*
 * Turns ints, int pairs, arrays, strings and string maps into scrambled ints, longs, doubles, byte
 * arrays, maps or string pieces. Each method copies the public state field into a few local int
 * registers, such as cur, h and k. A per-element loop then rewrites those registers, so they carry
 * over from one element to the next and output order matters. No method assigns state, so for
 * fixed inputs and state the results repeat, except that mixScalar also depends on what HashMixer4
 * returns. Per-element inputs are capped at 32 entries, strings at 64 characters and matrices at
 * 16 by 16, while maps are walked in full. Methods that return a long and finish with a loop on
 * two positive operands return their greatest common divisor XORed with a mixed int.
 */
package hashing;

import app.hash138.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixing routines over ints, strings, arrays and maps, driven by the mutable {@code state} field.
 * Array and string inputs are capped at a fixed number of elements; null inputs are treated as empty.
 */
public final class mixing15 {

    /**
     * Read by every method, and in many loops re-read on each pass instead of being copied once,
     * so it must stay unchanged for a whole call if that call's result is to be reproducible.
     */
    public int state = 913970;

    /**
     * Assigned once by the constructor; the int parameters named seed in mixBytes, hashText and
     * foldString shadow it inside those methods.
     */
    public final long seed;

    public mixing15() {
        seed = 762337316L;
    }

    // Running long accumulator over up to 32 ints
    public long[] mixLongs(int[] data) {
        int cur = state;
        // h starts from state with its four bytes in reversed order, XORed with a constant, so
        // every byte of state affects the first round.
        int h = Integer.reverseBytes(cur) ^ 0x2d705bf9;
        // Elements past index 31 are ignored and the output has exactly len slots, so a null or
        // empty array gives an empty result.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int x = data[idx];
            int st = state;
            // k and t fold the previous cur and h together with state; these registers, not idx,
            // link each element to the ones before it.
            int k = h - cur * st;
            int t = cur ^ st * k;
            h = k + ((t + 762338297) * 393 ^ t >>> 25);
            for (int j = 0; j < 3; j++) {
                t = h - t;
            }
            cur = t + ((h | 0x2d705bf9) ^ h & 0x81);
            int n = 4;
            // Runs four times with n = 4, 3, 2, 1. When (cur + cur) * 183, a signed and wrapping
            // product, is at most 13, cur is rebuilt from x and h. Otherwise cur becomes 2 * cur -
            // n.
            do {
                if ((cur + cur) * 183 <= 13) {
                    cur = (0x2d705bf9 | x) ^ 0x28 ^ (Integer.highestOneBit(762338297) ^ h);
                } else {
                    cur += cur - n;
                }
            } while (--n > 0);
            // By precedence the added long has the mixed word in its high 32 bits and the constant
            // in its low 32 bits, since & binds before ^. The sum wraps silently, so out[1] equals
            // out[0] plus the long built for the second element.
            acc += (long) (Integer.rotateLeft(762338297, 14) ^ cur ^ h) << 32 ^ 762338297 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    // Rows are read left to right, columns right to left, each capped at 16
    public long mixMatrix(int[][] matrix) {
        int cur = state;
        int bitCount = Integer.bitCount(cur);
        int h = 762337427;
        // s, h and cur carry across all cells in row-major order, so reordering cells changes the
        // result.
        int s = bitCount ^ 0x2d705893;
        // Both dimensions are capped at 16, so a 20-row matrix contributes rows 0 to 15 only, and
        // a null row is skipped without touching any register.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Reads the first cols entries of the row from right to left. For a row of
                    // length 20, cols is 16 and col 0 to 15 reads indices 15 down to 0, so indices
                    // 16 to 19 never count.
                    int v = matrix[row][cols - 1 - col];
                    int k = s - (Integer.highestOneBit(s) ^ h) + ((cur + cur) * 311 - cur * v);
                    // Rotation and shift distances use only the low five bits of their source,
                    // giving 0 to 31, which covers every distinct rotation of an int.
                    int t = (Integer.rotateLeft(k, state & 0x1f) ^ (h ^ k)) + h;
                    int n = 3;
                    // Three rounds with n = 3, 2, 1; w ^ w + n parses as w ^ (w + n), because +
                    // binds before ^.
                    do {
                        int w = cur - k + (t - v);
                        k = w ^ w + n;
                    } while (--n > 0);
                    int[] parts = new int[3];
                    s = k - (k >>> (k & 0x1f));
                    h = t - (Integer.rotateLeft(s, state & 0x1f) + ((cur | t) ^ cur & 0x2a0));
                    parts[0] = Integer.bitCount(cur) ^ cur;
                    parts[1] = (s | s) ^ s & 0x338;
                    parts[2] = cur >>> (s & 0x1f);
                    for (int j = 0; j < 3; j++) {
                        cur = Integer.lowestOneBit(parts[j]) ^ s;
                    }
                }
            }
        }
        // The high word is rotl(h, 1) ^ cur ^ s. h & 0xffffffffL widens h without sign extension,
        // so a negative h does not fill the high word with ones.
        return (long) (Integer.rotateLeft(h, 1) ^ cur ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combines two ints with state into one int, first through a shared XOR and then through a
     * branch and four rounds that work on k and w.
     */
    public int mixPair(int a, int b) {
        // a, b and state are XORed first, so this value alone does not tell a from b, while a also
        // enters on its own below.
        int v = b ^ a ^ state;
        int k = Integer.bitCount(v) ^ 0x2d70596b;
        int u = v + ((Integer.reverse(a) ^ k) - 762337643 * v);
        int w = (Integer.lowestOneBit(k) ^ 0x2d70596b) + (762337643 + k) + ((state | u) ^ u & 0x30e);
        // Signed comparison. One branch reshapes k from a's top bit and w, the other folds k's bit
        // reversal into w, so only one of k and w changes here.
        if (((k | a) ^ k & 0x3cf) <= a) {
            int t = k - ((Integer.highestOneBit(a) ^ w) + ((w | k) ^ w & 0x3d3));
            k = t ^ Integer.rotateRight(t, w & 0x1f);
        } else {
            w ^= (Integer.reverse(k) ^ u) - (state ^ k);
        }
        // Each of the four rounds rotates w by k's own low five bits, so k's path depends on its
        // earlier values.
        for (int i = 0; i < 4; i++) {
            k = k ^ Integer.rotateLeft(w, k & 0x1f) ^ Integer.reverseBytes(w);
        }
        // Parses as (rotl(w, 6) + k) ^ u.
        return Integer.rotateLeft(w, 6) + k ^ u;
    }

    /**
     * Maps each of up to 32 ints to one output int at the same index, with cur, h and k carried
     * from element to element.
     */
    public int[] mixInts(int[] input) {
        int cur = state;
        int rev = Integer.reverse(cur);
        int k = 762337995;
        int h = rev ^ 0x2d705acb;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int x = input[idx];
            // h * x and h * h wrap on overflow like all int arithmetic here, so large inputs still
            // give defined values.
            int t = cur - (h * x - h * h);
            int n = 2;
            // Two rounds with n = 2 and 1. m takes n in its low bits, so the rounds add different
            // amounts to k.
            do {
                int m = t | n;
                k = k + (h - x + (t + x)) - (m ^ t & 0x19d ^ (t & 0x3a0 ^ m));
            } while (--n > 0);
            h -= t ^ h;
            int rot = Integer.rotateRight(t, t & 0x1f);
            cur = rot - Integer.rotateLeft(h, rot & 0x1f);
            int r = 4;
            // Counted loop with r = 4, 3, 2, 1, so the body runs four times with next = 3, 2, 1,
            // 0. Each pass compares h - next with next using signed, wrapping arithmetic.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if (h - next >= next) {
                    k ^= cur >> (x & 0x1f);
                } else {
                    h -= state + cur - Integer.rotateRight(k, h & 0x1f);
                }
                r = next;
            }
            // k is rebuilt from cur shifted left by the low five bits of k's previous value, so
            // bits shifted past the top are lost.
            k = (cur << (k & 0x1f)) + (cur ^ cur);
            // Parses as (rotl(k, 9) - h) ^ cur.
            out[idx] = Integer.rotateLeft(k, 9) - h ^ cur;
        }
        return out;
    }

    // Scales each value by a factor taken from the low bits of its mixed bit pattern
    public double[] mixDoubles(double[] input) {
        int cur = state;
        int rb = Integer.reverseBytes(cur);
        int h = 762337950;
        int k = rb ^ 0x2d705a9e;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0
            // (0x3FF0000000000000) x is 0, and the same holds for 2.0 or -4.0, whose low mantissa
            // bits are all zero.
            int x = (int) Double.doubleToLongBits(input[idx]);
            int t = cur - x;
            // Each of the four rounds sets k to h * x and then changes h, so k ends up holding h *
            // x taken with the h from the start of the last round.
            for (int j = 0; j < 4; j++) {
                k = h * x;
                h ^= (h ^ j) - Integer.rotateRight(h, state & 0x1f);
            }
            int r = 3;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // t * t == t holds in wrapping int arithmetic only for t = 0 or t = 1, because t
                // and t - 1 share no factor of two. Otherwise k is shifted right by next, which
                // takes 2, 1, 0 over the three rounds.
                t += t * t == t ? state + k ^ t + x : k >> (next & 0x1f);
                r = next;
            }
            h = Integer.rotateRight(t, x & 0x1f);
            int w = k + k ^ ((h | k) ^ h & 0x10a);
            k = w ^ ((t | w) ^ t & 0x48) + (Integer.reverse(h) ^ w);
            int st = state;
            cur = t - (h + st + (st + h) * 409);
            // The multiplier ((...) & 0x7f) + 1.0 lies in 1 to 128. The divisor |k| + 1 is at
            // least 1 and is computed in double, so k = Integer.MIN_VALUE gives 2147483649 rather
            // than overflowing. A signed zero stays that zero, NaN stays NaN and an infinity keeps
            // its sign.
            out[idx] = input[idx] * (((Integer.rotateLeft(h, 20) + k ^ cur) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // New keys are prefix + key + hex tag; values are kept as strings
    public Map<String, String> hashKeys(Map<String, String> map, String separator) {
        int cur = state;
        int h = Integer.reverse(cur) ^ 0x2d705a60;
        // LinkedHashMap keeps the new entries in the order the input map iterates them.
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (map == null) {
            return result;
        }
        // A null separator becomes empty, and then each new key is just the key text followed by
        // the hex tag.
        String prefix = (separator == null) ? "" : separator;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key and the key
            // "null" feed the same hashCode.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // k is rebuilt from cur and state for every entry, and each of the four rounds
            // replaces it using only its top set bit and h. The previous entry therefore reaches k
            // only through cur and h.
            int k = cur - (Integer.highestOneBit(state) ^ cur);
            for (int j = 0; j < 4; j++) {
                k = (Integer.highestOneBit(k) ^ h) - 1575819712;
            }
            int w = k * hash + ((0x2d705a60 | h) ^ 0x200);
            h = h + ((Integer.lowestOneBit(762337888) ^ w) + (0x2d705a60 ^ h))
                    - ((Integer.bitCount(w) ^ w) - (Integer.reverseBytes(762337888) ^ w));
            // Signed comparison of a wrapping product with h. It decides whether both h and cur
            // are rebuilt from w or only cur.
            if ((762337888 + hash) * 549 < h) {
                h = w + 762337888 - (Integer.reverse(w) ^ 0x2d705a60);
                cur = w + (hash * h + (Integer.reverseBytes(762337888) ^ h));
            } else {
                cur = Integer.reverseBytes(w) ^ 0x2d705a60 ^ h;
            }
            // toHexString prints the unsigned value in lowercase with no leading zeros, 1 to 8
            // digits. If two entries yield the same new key, the later put replaces the earlier
            // value and the map ends up smaller than the input.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(762337888, 12) ^ cur ^ h),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scrambles one int. It starts from HashMixer4's mixOne result, XORs in state, and ends in a
     * four-way branch that adjusts p or q before they are combined.
     */
    public int mixScalar(int x) {
        // A new HashMixer4 is created on every call. Its result, base, seeds v and u and later
        // supplies shift and rotation distances.
        int base = new HashMixer4().mixOne(x);
        int v = state ^ base;
        int k = Integer.bitCount(v) ^ 0x2d705b74;
        int u = k + base;
        for (int j = 0; j < 3; j++) {
            // Three rounds each add v rotated by state's low five bits back into v, so the bits of
            // state spread through v.
            v += (k ^ k) + Integer.rotateLeft(v, state & 0x1f);
        }
        int rot = Integer.rotateRight(762338164, 20);
        int st = state;
        // By precedence w = v ^ (rot + (constant ^ st)), and the next line is w ^ ((w - st) + u).
        int w = v ^ rot + (0x2d705b74 ^ st);
        int t = w ^ w - st + u;
        int m = 762338164 - (t ^ st ^ k * t);
        int p = (k | m) ^ k & 0x3e5;
        int q = k - (Integer.rotateLeft(k, k & 0x1f) ^ st + p);
        int st2 = state;
        // The & 3 limits sel to 0 to 3, and each value picks one update of p or q before the
        // return combines them.
        int sel = ((m | st2) ^ m & 0x244) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        p ^= (q | q) ^ q & 0xa7;
                    } else {
                        p += q << (base & 0x1f);
                    }
                } else {
                    q ^= ((q | p) ^ q & 0x291) - (st2 ^ q);
                }
            } else {
                p -= ((base | m) ^ m & 0x273) - (q - st2);
            }
        } else {
            q += Integer.rotateLeft(p, base & 0x1f) - (m >> (q & 0x1f));
        }
        // Parses as (rotl(m, 27) - q) ^ p.
        return Integer.rotateLeft(m, 27) - q ^ p;
    }

    /**
     * Maps each of up to 32 ints to one output int at the same index, with a signed branch on k
     * and h choosing how t is built.
     */
    public int[] scrambleInts(int[] input) {
        int cur = state;
        int rb = Integer.reverseBytes(cur);
        int h = 762337628;
        int k = rb ^ 0x2d70595c;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int x = input[idx];
            int t;
            // Signed test on k's bit reversal XORed with h. The first branch uses only x's lowest
            // set bit, which is 4 for x = 12 and 0 for x = 0.
            if ((Integer.reverse(k) ^ h) > 5) {
                int w = k ^ Integer.lowestOneBit(x);
                int st = state;
                t = w + (h + st);
                h ^= (st + t) * 125;
            } else {
                t = k - (Integer.rotateRight(h, state & 0x1f) + state * k);
            }
            // x enters h here directly through h ^ x, and h then feeds w, k and cur, which carry
            // it to later elements.
            h += cur * t + (h ^ x);
            int w = cur ^ x * h - (Integer.reverse(cur) ^ h);
            k = t - w ^ Integer.rotateLeft(h, h & 0x1f);
            cur = w - ((k | w) ^ k & 0x302 ^ (Integer.bitCount(w) ^ k));
            // Parses as (rotl(h, 12) + k) ^ cur.
            out[idx] = Integer.rotateLeft(h, 12) + k ^ cur;
        }
        return out;
    }

    // Euclid's loop on two derived values; the result mixes in the last non-zero remainder
    public long hashPairLong(int x, int y) {
        int v = x ^ y ^ state;
        int bc = Integer.bitCount(v);
        int h = 762337511;
        int k = bc ^ 0x2d7058e7;
        Integer.rotateRight(v, x & 0x1f);
        for (int j = 0; j < 4; j++) {}
        int t = k - k;
        int u = t ^ k * t;
        for (int j = 0; j < 3; j++) {
            u ^= k + x - (Integer.reverseBytes(h) ^ u);
            h = h * u ^ u >> (state & 0x1f);
        }
        int rot = Integer.rotateRight(k, state & 0x1f);
        int st = state;
        int w = rot ^ u - st ^ k;
        int m = u - ((w >>> (h & 0x1f)) - (u + u));
        int n = Integer.bitCount(st) ^ m;
        // Both operands are at least 1. Widening to long before Math.abs means Integer.MIN_VALUE
        // gives 2147483648 instead of staying negative, and (m & 0xff) + 1 adds 1 to 256, so the
        // loop checks for zero before any division.
        long hi = Math.abs((long) x) + (m & 0xff) + 1L;
        long lo = Math.abs((long) y) + (n & 0xff) + 1L;
        // Euclid's loop, with prev keeping the last non-zero value. For hi = 12 and lo = 18 the
        // pairs go (18, 12), (12, 6), (6, 0), and prev ends at 6, the greatest common divisor.
        while (true) {
            long prev = hi;
            hi = lo;
            if (hi == 0L) {
                // The int operand, m ^ (rotl(n, 25) - w) by precedence, is sign-extended to long,
                // so a negative value flips all 32 upper bits of the divisor.
                return prev ^ (m ^ Integer.rotateLeft(n, 25) - w);
            }
            lo = prev % hi;
        }
    }

    /**
     * Mixes x, y and state into v, w and t, then returns the greatest common divisor of two offset
     * magnitudes XORed with those words.
     */
    public long combinePair(int x, int y) {
        int v = x ^ y ^ state;
        int k = Integer.reverseBytes(v) ^ 0x2d705951;
        int u = k & 0x75 ^ (k | k);
        int st = state;
        int w = ((0x2d705951 ^ u ^ (v ^ u)) + st) * 269;
        int t = u - ((w + u) * 793 ^ ((v | st) ^ v & 0x32d));
        // An arithmetic right shift leaves w unchanged when the distance t & 0x1f is 0, or at any
        // distance when w is 0 or -1. Only then are t and w reshaped; otherwise v is adjusted.
        if (w >> (t & 0x1f) == w) {
            t -= v - x ^ w >> (w & 0x1f);
            w = w & 0x1b9 ^ (w | t) ^ st * w;
        } else {
            v += (st ^ t) - ((t | t) ^ t & 0x1f5);
        }
        // Four rounds with r = 4 down to 1. v stays fixed while w loses v * x each round and t is
        // reworked from itself.
        int r = 4;
        while (true) {
            int next = r - 1;
            if (r <= 0) {
                break;
            }
            w -= v * x;
            t -= v * t - Integer.rotateLeft(t, t & 0x1f);
            r = next;
        }
        // The low bytes of v and w keep both operands at 1 or more. With x = 0, y = 0 and low
        // bytes 3 and 5, hi = 4 and lo = 6, and the loop ends with prev = 2.
        long hi = Math.abs((long) x) + (v & 0xff) + 1L;
        long lo = Math.abs((long) y) + (w & 0xff) + 1L;
        while (true) {
            long prev = hi;
            hi = lo;
            if (hi == 0L) {
                // Parses as (v ^ rotl(w, 8)) ^ t, sign-extended to long before the XOR.
                return prev ^ (v ^ Integer.rotateLeft(w, 8) ^ t);
            }
            lo = prev % hi;
        }
    }

    // Output bytes depend only on the running state, not on the input byte values
    public byte[] mixBytes(byte[] input, int seed) {
        // The seed parameter, not the field of the same name, is combined with state here.
        int x = seed ^ state;
        int rev = Integer.reverse(x);
        int h = 762337614;
        int k = rev ^ 0x2d70594e;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = input[idx];
            int t = h + k * k;
            // Four rounds each fold x and state * k into t.
            int r = 4;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                t ^= (t ^ x) + state * k;
                k += k - k;
                r = next;
            }
            int w = t - ((x | x) ^ x & 0x134 ^ (t + x) * 609);
            x += k ^ w;
            h = (w ^ Integer.rotateLeft(x, x & 0x1f)) + x;
            // The cast keeps the low eight bits of the mixed int. The output has one byte per
            // input byte, up to 32.
            out[idx] = (byte) (Integer.rotateLeft(h, 14) ^ x ^ k);
        }
        return out;
    }

    /**
     * Folds one int with state into a single int, using a two-slot array to feed derived words
     * into v in order.
     */
    public int foldInt(int x) {
        int[] parts = new int[2];
        int v = state ^ x;
        int k = Integer.reverse(v) ^ 0x2d705b65;
        int p = 762338149 * v;
        parts[0] = p;
        int u = k - (0 - p);
        // The constant is positive, so shifting it right arithmetically by x's low five bits stays
        // non-negative. u >>> fills with zeros, so u's sign bit is not copied.
        int w = u + ((762338149 >> (x & 0x1f)) - (u >>> (v & 0x1f)));
        parts[1] = v >>> (w & 0x1f);
        for (int j = 0; j < 2; j++) {
            v = ((state | v) ^ v & 0x2a6) - (v & 0x2b3 ^ (parts[j] | v));
        }
        int t = v + (w << (state & 0x1f));
        int m = t ^ t;
        return m ^ Integer.rotateLeft(762338149, 20) ^ w + ((m << (m & 0x1f)) - (m + m));
    }

    // Only the length of the string (capped at 64) affects the result
    public int hashText(String s, int seed) {
        int x = seed ^ state;
        int rev = Integer.reverse(x);
        int h = 762338269;
        int k = rev ^ 0x2d705bdd;
        // A null string is treated as empty, so the loop does not run and the result comes only
        // from seed and state.
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            s.charAt(len - 1 - idx);
            x += k * x - (x >>> (k & 0x1f));
            int t = h + (x + x - (x ^ x ^ Integer.bitCount(h)));
            k = (t + x) * 701;
            // Signed test that, without wraparound, holds exactly when k is at most 0. A sum that
            // wraps can flip it.
            if (k + t <= t) {
                t ^= t >> (t & 0x1f) ^ (k + x) * 17;
                x ^= k ^ k;
            } else {
                k = t >> (x & 0x1f);
            }
            h = t - (k - state - (t << (x & 0x1f)));
        }
        // Parses as rotl(h, 28) ^ x ^ k.
        return Integer.rotateLeft(h, 28) ^ x ^ k;
    }

    /**
     * Copies a string map, renaming each key to prefix + key + hex tag; h and cur carry from entry
     * to entry, so entry order affects the tags.
     */
    public Map<String, String> hashKeysAlt(Map<String, String> map, String prefix) {
        int cur = state;
        Integer.reverse(cur);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        // A null prefix becomes empty.
        String pre = (prefix == null) ? "" : prefix;
        int h = 762337936;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            Integer.bitCount(hash);
            int k;
            // Taken only when h shifted right unsigned by cur's low five bits equals the key's
            // hashCode. Otherwise k mixes h with cur's bit count and h rotated by the hash.
            if (h >>> (cur & 0x1f) == hash) {
                k = h - ((h | h) ^ h & 0x141);
                cur += k ^ k;
            } else {
                k = h ^ (Integer.bitCount(cur) ^ h) - Integer.rotateLeft(h, hash & 0x1f);
            }
            Integer.rotateRight(k, hash & 0x1f);
            int w = k + ((state | cur) ^ cur & 0x15f);
            int n = 3;
            int m;
            // cur, hash and state do not change inside this loop, so w gains the same increment in
            // each of the three rounds.
            do {
                w += cur - hash ^ ((state | cur) ^ cur & 0x330);
                m = (Integer.reverseBytes(cur) ^ cur) + (state + cur) * 521;
            } while (--n > 0);
            h = cur - w + Integer.rotateLeft(cur, w & 0x1f);
            // Unlike hashKeys, the tag also XORs in the key's own hashCode. A later entry that
            // yields the same new key replaces the earlier value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 5) ^ cur ^ (hash ^ cur ^ m)),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // Mixed values are sorted afterwards, descending or ascending
    public int[] mixSorted(int[] input, boolean descending) {
        int cur = state;
        int bc = Integer.bitCount(cur);
        int h = 762337815;
        int k = bc ^ 0x2d705a17;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int x = input[idx];
            int t = k ^ (k - h ^ (cur + cur) * 489);
            int n = 2;
            int w;
            do {
                h ^= t - cur;
                w = h + t;
                cur = (t | n) ^ t & 0x66 ^ w;
            } while (--n > 0);
            // The wrapping product is masked to 0 to 3. A value of 0 updates h, 1 applies the
            // h-based change to cur, and 2 or 3 apply the rotation-based change.
            int sel = (t + cur) * 361 & 3;
            if (sel != 0) {
                cur += sel != 1 ? Integer.rotateRight(cur, t & 0x1f) - w * 347 : h - cur ^ ((state | cur) ^ cur & 0xca);
            } else {
                h += (Integer.lowestOneBit(cur) ^ h) + (Integer.bitCount(cur) ^ cur);
            }
            int st = state;
            cur -= cur ^ st;
            h ^= st ^ cur;
            // x enters only through its highest set bit, so 5 and 6, which both give 4, contribute
            // the same value at this step; k carries it on to later elements.
            k = t ^ cur - st ^ (Integer.highestOneBit(x) ^ cur) - state * cur;
            out[idx] = Integer.rotateLeft(h, 4) + k ^ cur;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Each pass finds the largest value from index i onward when descending, or the
            // smallest otherwise, and swaps it into place. The strict test keeps the earliest of
            // equal values, and 32 entries need at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best is still i, the swap writes the same value back.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // Returns the last index whose mixed value equals needle, or -1
    public int indexOfMixed(int[] haystack, int needle) {
        // needle seeds x, so the mixed sequence itself, not only the final comparison, depends on
        // the value searched for.
        int x = state ^ needle;
        int rb = Integer.reverseBytes(x);
        int h = 762337544;
        int k = rb ^ 0x2d705908;
        int len = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = haystack[idx];
            int t = k ^ ((k | v) ^ k & 0x163 ^ ((x | h) ^ x & 0xb4));
            // Starting at r = 1 makes the body run exactly once, with next = 0.
            int r = 1;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if ((state + t) * 175 >= x) {
                    t -= (h | h) ^ h & 0xd6;
                } else {
                    h ^= x + next;
                }
                r = next;
            }
            int m;
            // When t - x equals the element, h and m take a separate path that mixes in the
            // element's bit count and byte reversal.
            if (t - x == v) {
                h = h * h ^ (Integer.bitCount(v) ^ x);
                m = x - v ^ (Integer.reverseBytes(v) ^ t);
            } else {
                m = t * h;
            }
            k = t + m;
            int w = x + (((state | x) ^ x & 0x99) - (x + k));
            x = w + (Integer.rotateLeft(k, k & 0x1f) + (v ^ w));
            // All capped elements are compared with no early exit. A null or empty haystack leaves
            // found at -1.
            if ((Integer.rotateLeft(h, 4) ^ x ^ k) == needle) {
                found = idx;
            }
        }
        return found;
    }

    // Walks the string backwards, at most 64 chars
    public int hashTextOther(String str, int offset) {
        int x = offset ^ state;
        int bc = Integer.bitCount(x);
        int h = 762337474;
        int k = bc ^ 0x2d7058c2;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // Characters enter only through c & 0x1f, used as a shift distance, so 'A' (65) and
            // 'a' (97), both 1 in their low five bits, act the same in the same position.
            char c = str.charAt(len - 1 - idx);
            for (int j = 0; j < 4; j++) {
                int t = h ^ h >>> (x & 0x1f);
                h = t + (Integer.reverse(t) ^ t);
            }
            h = (Integer.reverse(x) ^ k) - (x << (c & 0x1f));
            // x keeps its start value, offset ^ state, for the whole loop, while k builds up
            // across characters.
            k ^= (Integer.highestOneBit(x) ^ h) + (x << (x & 0x1f));
        }
        return Integer.rotateLeft(h, 21) ^ x ^ k;
    }

    // Running XOR accumulator over up to 32 ints
    public long[] mixLongsAlt(int[] input) {
        int cur = state;
        int bc = Integer.bitCount(cur);
        int h = 762337562;
        int k = bc ^ 0x2d70591a;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long pos = 0L;
        for (int idx = 0; idx < len; idx++) {
            int x = input[idx];
            // Parses as (k + h) & 3, giving 0 to 3; each value applies a different update to cur
            // or k.
            int sel = k + h & 3;
            if (sel != 0) {
                int t;
                if (sel != 1) {
                    int w;
                    if (sel != 2) {
                        if (sel == 3) {
                            t = h >>> (x & 0x1f);
                            cur ^= t;
                        } else {
                            w = ((k | h) ^ k & 0x38e) - (cur + h);
                            k ^= w;
                        }
                    } else {
                        w = (cur + cur) * 783 + k * cur;
                        k ^= w;
                    }
                } else {
                    cur = Integer.rotateRight(h, h & 0x1f);
                    t = Integer.lowestOneBit(state) ^ h;
                    cur ^= t;
                }
            } else {
                cur -= Integer.rotateLeft(cur, state & 0x1f) + (cur + x);
            }
            int t = cur + (k + k - (Integer.lowestOneBit(k) ^ h));
            int w = t ^ ((k | k) ^ k & 0x88) - (t - state);
            h -= k >>> (x & 0x1f);
            cur = w ^ w << (w & 0x1f);
            // The long has (rotl(h, 24) - k) ^ cur as its high word and h, widened without sign
            // extension, as its low word.
            pos ^= (long) (Integer.rotateLeft(h, 24) - k ^ cur) << 32 ^ h & 0xffffffffL;
            out[idx] = pos;
        }
        return out;
    }

    // Walks the string forwards, at most 64 chars
    public int foldString(String s, int seed) {
        int x = seed ^ state;
        int rev = Integer.reverse(x);
        int h = 762337926;
        int k = rev ^ 0x2d705a86;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // parts is refilled for each character, and the loop below subtracts k shifted right
            // unsigned by each entry's low five bits from x in order.
            int[] parts = new int[3];
            char c = s.charAt(idx);
            int t = x ^ Integer.rotateLeft(h, h & 0x1f);
            x = (Integer.bitCount(c) ^ t) - t * k;
            parts[0] = x << (k & 0x1f);
            parts[1] = state + h;
            parts[2] = Integer.reverse(h) ^ h;
            for (int j = 0; j < 3; j++) {
                x -= k >>> (parts[j] & 0x1f);
            }
            h -= Integer.lowestOneBit(c) ^ x ^ Integer.rotateLeft(h, x & 0x1f);
            int r = 3;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int st = state;
                // Signed, wrapping test. Neither k nor state changes inside this loop, so all
                // three rounds take the same branch.
                if (k * st < 25) {
                    h += k * k + Integer.rotateRight(h, st & 0x1f);
                } else {
                    x += k ^ k;
                }
                r = next;
            }
        }
        // Parses as (rotl(h, 4) - k) ^ x.
        return Integer.rotateLeft(h, 4) - k ^ x;
    }

    /**
     * Mixes two ints with state into one int, first folding three derived parts into k and then
     * comparing m with w.
     */
    public int mixPairInt(int x, int y) {
        int[] parts = new int[3];
        int h = y ^ x ^ state;
        int rev = Integer.reverse(h);
        int k = 762337700;
        int b = rev ^ 0x2d7059a4;
        // By precedence this is b ^ (0 - (reverseBytes(b) ^ h)), that is, b XORed with the negated
        // value.
        int q = b ^ 0 - (Integer.reverseBytes(b) ^ h);
        parts[0] = q * h;
        parts[1] = Integer.rotateLeft(762337700, x & 0x1f);
        parts[2] = h * 762337700;
        for (int j = 0; j < 3; j++) {
            // k absorbs the three parts in order, each XORed with h, and its own bits are reshaped
            // by the & 0x3bc mask at every step.
            k = (k & 0x3bc ^ (k | k)) + (parts[j] ^ h);
        }
        int t = k + (Integer.rotateRight(q, h & 0x1f) ^ q * x);
        int u = q ^ x;
        int w = u + ((t | u) ^ t & 0x1d1);
        int m = t ^ (t - w ^ q - x);
        // A rotation by 0 leaves m unchanged, so this tests m != w.
        if (Integer.rotateLeft(m, 0) != w) {
            q -= x ^ m;
        } else {
            m ^= w ^ q ^ w - state;
        }
        // Parses as (rotl(m, 13) + q) ^ w.
        return Integer.rotateLeft(m, 13) + q ^ w;
    }

    // Groups mixed values into 6 buckets, reading the input backwards
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int cur = state;
        int bc = Integer.bitCount(cur);
        int h = 762338173;
        int k = bc ^ 0x2d705b7d;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < len; idx++) {
            // The input is read from the end, so each bucket's list holds its values in reverse
            // input order.
            int v = values[len - 1 - idx];
            int t = cur ^ (h >> (k & 0x1f)) - (cur ^ k)
                    ^ (Integer.reverseBytes(h) ^ h ^ Integer.rotateLeft(k, v & 0x1f));
            for (int j = 0; j < 2; j++) {
                t ^= (t | h) ^ t & 0x3aa ^ k - h;
                k ^= Integer.rotateRight(k, h & 0x1f);
            }
            int u;
            if (((t | k) ^ t & 0xa9) < 16) {
                u = state ^ h;
                h += u >>> (u & 0x1f);
            } else {
                u = k + (Integer.lowestOneBit(k) ^ k);
            }
            cur = t + Integer.rotateRight(h, u & 0x1f);
            k = (Integer.bitCount(h) ^ cur) - Integer.rotateRight(u + (cur + h) * 801, h & 0x1f);
            // Clearing the sign bit with 0x7fffffff makes % 6 give 0 to 5. The TreeMap lists
            // buckets in ascending key order and holds only buckets that received a value.
            int bucket = ((Integer.rotateLeft(h, 5) + k ^ cur) & 0x7fffffff) % 6;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                buckets.put(bucket, bucketList);
            }
            // The stored value is the element XORed with the updated k, not the element itself.
            // Equal results are all kept.
            bucketList.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Rescales each of up to 32 doubles by a mixed factor, using the low 32 bits of each value's
     * bit pattern as input.
     */
    public double[] mixDoublesAlt(double[] input) {
        int cur = state;
        int bc = Integer.bitCount(cur);
        int h = 762338001;
        int k = bc ^ 0x2d705ad1;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // As in mixDoubles, only the low 32 bits of the bit pattern survive the cast.
            int x = (int) Double.doubleToLongBits(input[idx]);
            int sh = cur & 0x1f;
            int t = k ^ Integer.rotateLeft(h, sh) + (h + k) * 367;
            h += Integer.rotateRight(h, sh) - (state ^ h);
            int w = t - ((Integer.reverseBytes(x) ^ t) + t * h);
            int n = 3;
            // Three rounds. Each XORs w ^ x into h, then replaces cur with h shifted left by cur's
            // own previous low five bits.
            do {
                h ^= w ^ x;
                cur = h << (cur & 0x1f);
            } while (--n > 0);
            k = w + ((cur >> (x & 0x1f)) + Integer.rotateLeft(cur, state & 0x1f));
            cur = Integer.rotateLeft(k, cur & 0x1f) + ((k | cur) ^ k & 0x68);
            // The same scaling rule as mixDoubles: a multiplier of 1 to 128 divided by |k| + 1.
            out[idx] = input[idx] * (((Integer.rotateLeft(h, 27) - k ^ cur) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // Splits the reversed string (at most 64 chars) wherever a mixed bit is clear
    public String[] splitMixed(String s) {
        int cur = state;
        int rb = Integer.reverseBytes(cur);
        int h = 762337457;
        int k = rb ^ 0x2d7058b1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Characters are taken from the end, so piece contents appear in reversed order.
            char c = s.charAt(len - 1 - idx);
            int t = k * h;
            int w;
            // Signed, wrapping test that decides whether t takes in state * cur before w is built.
            if ((t + t) * 647 > 13) {
                t ^= state * cur;
                w = cur ^ h - c - (h - t);
            } else {
                w = cur - state * cur;
            }
            k = t & 0x232 ^ (t | h);
            int n = 4;
            do {
                if ((h ^ k) != w) {
                    w -= (h | w) ^ h & 0x290;
                } else {
                    w = w - h - (w + n) * 243;
                }
            } while (--n > 0);
            cur = w - (k + w) * 487;
            h ^= (cur + c) * 537;
            // The character is appended before the test, so each piece ends with the character
            // whose mixed bit was clear. For "abc", read as c, b, a, a split after b gives the
            // pieces "cb" and "a".
            builder.append(c);
            // Tests bit 2 (value 4) of (rotl(h, 30) + k) ^ cur.
            if (((Integer.rotateLeft(h, 30) + k ^ cur) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The remaining characters after the last split form a final piece, so no piece is empty
        // and a null or empty string gives an empty array. Joining the pieces gives the first len
        // characters in reverse.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with state, using x's low five bits as a fixed shift and rotation distance.
     */
    public int mixShift(int x) {
        int v = state ^ x;
        int h = 0x2d705ad1 ^ Integer.reverseBytes(v);
        int sh = x & 0x1f;
        // The left shift by x's low five bits drops h's top bits; for x = 33 the distance is 1.
        int k = h << sh;
        int u = h + (v >>> (k & 0x1f));
        int t = Integer.reverse(x) ^ v;
        int n = 3;
        do {
            // Runs three times; each round rebuilds k from its byte reversal and from u rotated
            // right by sh.
            k = k - ((Integer.reverseBytes(k) ^ k) - Integer.rotateRight(u, sh)) - (Integer.bitCount(u) ^ u);
        } while (--n > 0);
        // Parses as t ^ (rotl(k, 1) - u).
        return t ^ Integer.rotateLeft(k, 1) - u;
    }

    // Euclid's loop on two derived values; the result mixes in the last non-zero remainder
    public long gcdMix(int x, int y) {
        int v = x ^ y ^ state;
        int rb = Integer.reverseBytes(v);
        int h = 762337965;
        int k = rb ^ 0x2d705aad;
        // Signed comparison of a wrapping product with x. It decides whether v is rebuilt or h is
        // replaced by a rotation of k.
        if ((k + 762337965) * 155 > x) {
            v = (v ^ 762337965 - v + rb) + (k + x);
        } else {
            h = Integer.rotateLeft(k, k & 0x1f);
        }
        int w = v - (k + k ^ (k ^ Integer.highestOneBit(state)));
        int st = state;
        int t = w - st ^ Integer.rotateRight(h, st & 0x1f);
        int u = h + x;
        for (int j = 0; j < 3; j++) {
            // The else branch changes only t, and state is fixed, so once it runs, the remaining
            // rounds repeat the same test with the same h and also run it.
            if (Integer.rotateRight(h, state & 0x1f) <= 1) {
                h -= (u + t) * 253 + h * u;
            } else {
                t ^= u - h - (h - j);
            }
        }
        int m = Integer.rotateLeft(t, t & 0x1f) + (h + u);
        // u and h add 1 to 256, so both Euclid operands are positive.
        long hi = Math.abs((long) x) + (u & 0xff) + 1L;
        long lo = Math.abs((long) y) + (h & 0xff) + 1L;
        while (true) {
            long prev = hi;
            hi = lo;
            if (hi == 0L) {
                // Parses as u ^ (rotl(h, 15) + m), sign-extended to long before the XOR.
                return prev ^ (u ^ Integer.rotateLeft(h, 15) + m);
            }
            lo = prev % hi;
        }
    }

    // Groups mixed values into 11 buckets, reading the input backwards
    public Map<Integer, List<Integer>> bucketInts(int[] input) {
        int cur = state;
        int bc = Integer.bitCount(cur);
        int h = 762338265;
        int k = bc ^ 0x2d705bd9;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < len; idx++) {
            int x = input[len - 1 - idx];
            int st = state;
            k -= (cur + st) * 11;
            h += k ^ h;
            int w = h + x;
            int t = cur - (h - x ^ w * 989);
            // The wrapping product is masked to 0 to 3, and each value rebuilds cur in a different
            // way from t, k, h or x.
            int sel = (k + t) * 61 & 3;
            if (sel != 0) {
                int m;
                if (sel != 1) {
                    if (sel != 2) {
                        cur = t - ((k | t) ^ k & 0x132);
                    } else {
                        m = (h ^ k) + w * 273;
                        cur = t ^ m;
                    }
                } else {
                    m = Integer.reverseBytes(k) ^ h;
                    cur = t ^ m;
                }
            } else {
                cur = k ^ x ^ st + k;
            }
            // Once the sign bit is cleared, % 11 gives a key from 0 to 10.
            int bucket = ((Integer.rotateLeft(h, 21) - k ^ cur) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The stored value is the element XORed with the current k, so equal inputs can land
            // as different values.
            list.add(x ^ k);
        }
        return buckets;
    }

    // Each long is folded to an int before mixing
    public long mixLongArray(long[] input) {
        int cur = state;
        int bc = Integer.bitCount(cur);
        int h = 762338045;
        int k = bc ^ 0x2d705afd;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = input[idx];
            // Folds the high half onto the low half. 0x0000000100000001 gives 1 ^ 1 = 0, the same
            // x as 0L, and -1L also gives 0.
            int x = (int) (value ^ value >>> 32);
            // sel depends only on h. When it is 1 only h changes; for 0, 2 and 3 k is rebuilt.
            int sel = (h + h) * 161 & 3;
            int t;
            int u;
            if (sel != 0) {
                if (sel != 1) {
                    int w;
                    int m;
                    if (sel != 2) {
                        if (sel != 3) {
                            t = (k | x) ^ k & 0x17e;
                            u = k >> (state & 0x1f);
                            k += t + u;
                        } else {
                            w = k ^ h;
                            m = cur >> (k & 0x1f);
                            k = m + w;
                        }
                    } else {
                        w = Integer.bitCount(cur) ^ h;
                        m = k ^ Integer.bitCount(cur);
                        k = m + w;
                    }
                } else {
                    h += (cur + h) * 507 - (state + k);
                }
            } else {
                t = Integer.reverseBytes(k) ^ cur;
                u = k - x;
                k += t + u;
            }
            int v = k + (Integer.reverse(x) ^ cur);
            h += Integer.reverse(h) ^ v;
            k = v - (x + cur) - cur * cur;
        }
        // Packs (rotl(h, 15) + k) ^ cur into the high word and h, widened without sign extension,
        // into the low word. An empty input packs the start registers.
        return (long) (Integer.rotateLeft(h, 15) + k ^ cur) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Copies a string map, renaming each key to prefix + key + hex tag, and turns values into
     * strings.
     */
    public Map<String, String> hashEntries(Map<String, String> map, String prefix) {
        int cur = state;
        int h = 0x2d70587e ^ Integer.reverse(cur);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int st = state;
            int k = cur - st + (h >>> (st & 0x1f));
            int n = 2;
            do {
                // bitCount(n) is 1 for both n = 2 and n = 1, so each round compares 1 ^ cur with
                // 15. The else branch changes cur, so the second round can go the other way.
                if ((Integer.bitCount(n) ^ cur) > 15) {
                    k = cur + hash;
                } else {
                    cur -= (k | cur) ^ k & 0x13b ^ h + n;
                }
            } while (--n > 0);
            cur ^= (cur + cur) * 235 - (cur ^ cur);
            int w = k + (cur + cur);
            h = h + Integer.rotateLeft(cur, w & 0x1f) + (Integer.rotateRight(cur, state & 0x1f) + (hash + w));
            // Parses as (rotl(w, 12) - h) ^ cur. Null keys and values and duplicate new keys are
            // handled as in hashKeys.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(w, 12) - h ^ cur), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copies a string map, renaming each key to prefix + key + hex tag, with cur, h and k carried
     * between entries.
     */
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        int cur = state;
        int rb = Integer.reverseBytes(cur);
        int h = 762338105;
        int k = rb ^ 0x2d705b39;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int r = 3;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // next takes 2, 1, 0 over the three rounds. Either cur takes in k and the hash, or
                // h is adjusted from cur, k and state.
                if (((h | next) ^ h & 0x357) > 4) {
                    cur += k - cur - (k ^ hash);
                } else {
                    h ^= (Integer.lowestOneBit(h) ^ cur) + (state ^ k);
                }
                r = next;
            }
            int w = cur + Integer.rotateRight(cur, h & 0x1f);
            cur = w ^ (hash * w ^ (Integer.reverseBytes(w) ^ k));
            int u = Integer.bitCount(h) ^ h;
            int st = state;
            int v = h - (u + (h + st) * 863);
            h = v - (k ^ st ^ (v ^ v));
            // Parses as (rotl(h, 7) - k) ^ cur; a later entry with the same new key replaces the
            // earlier value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 7) - k ^ cur), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output int at the same index, using an equality test
     * against x to pick how t is built.
     */
    public int[] mixIntsAlt(int[] input) {
        int cur = state;
        int bc = Integer.bitCount(cur);
        int h = 762337495;
        int k = bc ^ 0x2d7058d7;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int x = input[idx];
            cur ^= cur ^ cur;
            int st = state;
            int t;
            // An exact match after a wrapping multiply, so for each element only the one x equal
            // to (cur + st) * 549 takes this branch.
            if ((cur + st) * 549 == x) {
                h -= cur + cur;
                t = k - (h >>> (st & 0x1f));
            } else {
                t = k ^ k << (k & 0x1f);
            }
            h = h & 0x35a ^ (h | cur);
            int w = t + (h + t ^ h + cur);
            k = w - (cur * w + (w - w));
            // Parses as (rotl(h, 31) + k) ^ cur.
            out[idx] = Integer.rotateLeft(h, 31) + k ^ cur;
        }
        return out;
    }

    /**
     * Mixes two ints with state into one int through a fixed chain and three rounds on h.
     */
    public int mixPairAlt(int x, int y) {
        int h = y ^ x ^ state;
        int w = Integer.bitCount(h) ^ 0x2d7058b6;
        int t = w ^ w * x;
        int u = 762337462 - ((762337462 + t) * 627 ^ (Integer.lowestOneBit(h) ^ h)) ^ h - h - (t + h) * 641;
        for (int j = 0; j < 3; j++) {
            // The signed, wrapping test is checked again each round, with h updated by the
            // previous round.
            if ((h + t) * 177 >= 17) {
                h -= h ^ x ^ state * h;
            } else {
                h ^= Integer.rotateRight(h, h & 0x1f);
            }
        }
        int m = t - (state + u) * 571;
        return h ^ Integer.rotateLeft(u, 11) - ((h | u) ^ h & 0x140 ^ (m ^ m));
    }

    // Counts trimmed strings tagged with a 5-bit hex suffix
    public Map<String, Integer> countStrings(String[] values) {
        int cur = state;
        int rb = Integer.reverseBytes(cur);
        int h = 762337402;
        int k = rb ^ 0x2d70587a;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            // A null entry uses hash 0 here and an empty text below.
            int hash = (s == null) ? 0 : s.hashCode();
            int t = cur ^ Integer.rotateRight(k, h & 0x1f);
            // sel is 0 to 3. A value of 0 changes k, 2 and 3 change h, and 1 leaves both for the
            // common update below.
            int sel = k * t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            k -= (h >>> (state & 0x1f)) - (h + h);
                        } else {
                            h -= (k ^ h) - (t ^ Integer.highestOneBit(k));
                        }
                    } else {
                        h -= t + h;
                    }
                }
            } else {
                k += Integer.rotateRight(h, hash & 0x1f) + (t ^ k);
            }
            k -= (h + hash) * 217 + ((k | hash) ^ k & 0x75);
            cur = Integer.highestOneBit(hash) ^ h;
            String raw = values[i];
            // & 0x1f limits the tag to 0 to 31, printed as one or two lowercase hex digits. The
            // boundary is lost, so "a1" with tag "f" and "a" with tag "1f" both become "a1f".
            String key = ((raw == null) ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 16) + k ^ cur) & 0x1f);
            Integer prev = counts.get(key);
            // A first sighting stores 1, and each repeat of the same key adds 1 to its count.
            int next = (prev == null) ? 1 : (prev + 1);
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Mixes two ints with state into one int through two rounds on u and h, then four rounds on w.
     */
    public int mixPairOther(int x, int y) {
        int h = y ^ x ^ state;
        int t = Integer.reverse(h) ^ 0x2d705958;
        int w = Integer.rotateLeft(h, state & 0x1f) + (762337624 + x) * 217 + (h ^ t);
        int u = Integer.bitCount(h) ^ t ^ (Integer.lowestOneBit(t) ^ t) ^ t;
        // Two rounds. Each rotates h by its own low five bits into u, then subtracts rotations of
        // u from h.
        for (int j = 0; j < 2; j++) {
            int m = Integer.highestOneBit(u) ^ h;
            int sh = h & 0x1f;
            u ^= m ^ Integer.rotateLeft(h, sh);
            h -= Integer.rotateRight(u, sh) - Integer.rotateLeft(u, j & 0x1f);
        }
        int v = w ^ w;
        int sh = u & 0x1f;
        Integer.rotateRight(v, sh);
        for (int j = 0; j < 4; j++) {
            w -= Integer.rotateLeft(v, sh) - ((w | v) ^ w & 0x1b0);
        }
        // Parses as u ^ ((v + (state ^ v)) ^ rotl(w, 18)).
        return u ^ (v + (state ^ v) ^ Integer.rotateLeft(w, 18));
    }

    // Walks the string backwards, at most 64 chars
    public int hashChars(String s, int seed) {
        int x = seed ^ state;
        int bc = Integer.bitCount(x);
        int h = 762337907;
        int k = bc ^ 0x2d705a73;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = s.charAt(len - 1 - idx);
            // reverseBytes of a char puts its two bytes in bits 16 to 31 and leaves the low 16
            // bits zero, so sel depends only on x's low two bits.
            int sel = (Integer.reverseBytes(c) ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        k = Integer.rotateRight(k, c & 0x1f);
                    } else {
                        h -= Integer.reverse(h) ^ k ^ (state ^ h);
                    }
                } else {
                    x -= (Integer.lowestOneBit(state) ^ x) + (state ^ h);
                }
            } else {
                h += (Integer.highestOneBit(state) ^ x) + x * c;
            }
            for (int j = 0; j < 3; j++) {
                // Unless m is exactly 31, x becomes x ^ bitCount(state) ^ (x ^ k), which equals k
                // ^ bitCount(state).
                int m = x ^ k;
                if (m == 31) {
                    x -= ((state | k) ^ k & 0x363) + (Integer.bitCount(k) ^ h);
                } else {
                    x = x ^ Integer.bitCount(state) ^ m;
                }
            }
            h += x + x;
            Integer.lowestOneBit(k);
            // x is rebuilt from h and c, discarding its earlier value.
            x = (h | c) ^ h & 0x19f;
            k ^= k + x ^ x << (h & 0x1f);
        }
        return Integer.rotateLeft(h, 24) + k ^ x;
    }

    // Euclid's loop on two derived values; the result mixes in the last non-zero remainder
    public long gcdLong(int x, int y) {
        int v = x ^ y ^ state;
        int k = (Integer.bitCount(v) ^ 0x2d705a61) - 1524675778;
        int t;
        if (k + x <= v) {
            t = v * x + (762337889 + x);
            v ^= Integer.rotateRight(v, x & 0x1f) ^ (Integer.reverseBytes(762337889) ^ v);
        } else {
            t = k ^ Integer.lowestOneBit(state);
        }
        int w = v + ((762337889 >>> (v & 0x1f)) + (t << (x & 0x1f)));
        int u = (w + 762337889) * 553 - t * x;
        long hi = Math.abs((long) x) + (w & 0xff) + 1L;
        // y's operand uses a fixed offset of 98 instead of a mixed byte. For x = 0, y = 0 and w &
        // 0xff = 13, hi = 14 and lo = 98, and the loop ends with prev = 14.
        long lo = Math.abs((long) y) + 97 + 1L;
        while (true) {
            long prev = hi;
            hi = lo;
            if (hi == 0L) {
                // Parses as w ^ (rotl(constant, 14) - u), sign-extended to long before the XOR.
                return prev ^ (w ^ Integer.rotateLeft(762337889, 14) - u);
            }
            lo = prev % hi;
        }
    }
}
