/*
 * Provides deterministic integer mixing over ints, int pairs, strings, and arrays of ints, longs,
 * doubles and bytes, as well as string maps and int matrices, turning each input into a scrambled
 * value, array, list, map or string. Apart from mixSeeded, which also takes a value from
 * MixHasher, each method's result depends only on the seed field and its arguments, carried
 * through local int variables. No method assigns seed or keeps anything between calls, so calls
 * need no particular order. Arrays are cut to 32 elements, strings to 64 chars and matrices to 16
 * by 16, and null inputs act as empty. Several pair hashes end with Euclid's greatest common
 * divisor of two offset magnitudes, and several folds pack two 32-bit words into one long.
 */
package mixing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing20.MixHasher;

/**
 * Seeded integer mixing functions over numbers, strings, arrays and maps.
 */
public final class MixFunctions {

    /**
     * Starting state that every method reads at call time. It is public and not final, so
     * assigning it changes the result of every later call. hashStringSeeded also combines it with
     * its own seed argument.
     */
    public int seed = 888639;
    public final long salt = 638050617L;

    /**
     * Returns a new array with one entry per kept input. Each input is multiplied by a factor from
     * 1 to 128 and divided by |h3| + 1. Because state and h2 carry over from one element to the
     * next, each factor depends on all earlier elements as well as the current one.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int h1 = Integer.bitCount(state);
        int h2 = 638051509;
        int h3 = h1 ^ 0x2607e4b5;
        // A null array gives a zero-length result, and arrays longer than 32 are read only up to
        // their first 32 elements.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the sign,
            // exponent and upper mantissa bits never reach state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t0 = h2 + state * h2;
            for (int k = 0; k < 2; k++) {
                // The test is a signed comparison, so any negative result of the expression also
                // takes the multiply branch.
                if (((h3 | k) ^ (h3 & 0x4c)) <= 28) {
                    h3 *= t0;
                } else {
                    h3 ^= (state + state) * 971 - (t0 << (k & 31));
                }
            }
            state += bits + h3;
            Integer.bitCount(h3);
            for (int k = 0; k < 4; k++) {
                h3 ^= h3;
            }
            h2 = t0 + ((Integer.reverseBytes(t0) ^ state) + ((t0 | state) ^ (t0 & 0x262)));
            // Because + binds tighter than ^, the factor is ((rotateLeft(h2, 4) + h3) ^ state)
            // masked to 0..127, plus 1. A masked value of 5, for example, multiplies the element
            // by 6. Taking abs after the cast to double keeps the divisor at least 1, even when h3
            // is Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(h2, 4) + h3 ^ state) & 0x7F) + 1.0) / (Math.abs((double) h3) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and seed through a four-entry table and four conditional rounds. It then takes
     * the greatest common divisor of |a| and |b|, each offset by a mixed low byte plus 1, and XORs
     * that divisor with a final int mix that is sign-extended to long.
     */
    public long hashIntPairToLong(int a, int b) {
        int[] ts = new int[4];
        int t0 = a ^ b ^ seed;
        int t1 = Integer.reverse(t0) ^ 0x2607e47d;
        // The shift distance comes from t1's own low five bits, so it lies between 0 and 31
        // places.
        ts[0] = t1 << (t1 & 31);
        ts[1] = (t1 + 638051453) * 139;
        ts[2] = (t0 + 638051453) * 359;
        ts[3] = (t0 | 0x2607e47d) ^ (t0 & 0x7b);
        // Each pass subtracts seed * t1 plus a table entry. int arithmetic here and throughout
        // wraps silently on overflow.
        for (int i = 0; i < 4; i++) {
            t0 -= seed * t1 + (ts[i] + t1);
        }
        int t2 = (t0 - ((0x2607e47d ^ Integer.reverse(638051453)) + (seed ^ t0)));
        int t3 = ((Integer.reverse(t1) ^ t2) + (seed ^ t1));
        int rounds = 4;
        // The do/while body runs exactly four times, with rounds equal to 4, 3, 2 and 1, and the
        // else branch uses those values as rotation distances.
        do {
            if ((seed + t3) * 441 >= t2) {
                t1 = (Integer.lowestOneBit(t3) ^ t2) - t1 * t3;
            } else {
                t3 -= t3 * t3 + Integer.rotateRight(t1, rounds & 31);
            }
        } while (--rounds > 0);
        int t4 = (t1 ^ a) + Integer.rotateRight(t1, t3 & 31);
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| positive. Adding (t4 & 0xFF)
        // + 1 makes left at least 1, so the loop below never divides by zero. For a = -7 and a low
        // byte of 3, left is 7 + 3 + 1 = 11.
        long left = Math.abs((long) a) + (t4 & 0xFF) + 1;
        long right = Math.abs((long) b) + (t3 & 0xFF) + 1;
        long g = left;
        // This is Euclid's algorithm. With left 12 and right 18, the pairs go (12,18), (18,12),
        // (12,6), (6,0), leaving g = 6. Both operands start positive, so g ends positive and no
        // larger than the smaller starting value.
        while (right != 0L) {
            long r = g % right;
            g = right;
            right = r;
        }
        // Because - binds tighter than ^, this is t4 ^ (rotateLeft(t3, 29) - t1). That int is
        // sign-extended to long before the XOR with g.
        return g ^ (t4 ^ Integer.rotateLeft(t3, 29) - t1);
    }

    /**
     * Walks up to 32 values, updating t0 and t1 from each one, and records i whenever the derived
     * check value equals target. Later hits overwrite earlier ones, so the result is the last
     * matching position. It is -1 when nothing matches or values is null.
     */
    public int indexOfMatch(int[] values, int target) {
        int t0 = seed ^ target;
        int t1 = Integer.reverseBytes(t0) ^ 0x2607e4ba;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            t0 += (t1 | v) ^ (t1 & 0x56);
            int t2 = t1 ^ t1 * seed;
            int t3 = t2 ^ t2 * t0 - (t0 >>> (seed & 31));
            for (int k = 0; k < 4; k++) {
                t0 ^= (t0 ^ 0x2607e4ba) + (t3 >> 26);
            }
            t1 = (t3 ^ (v ^ t0 ^ (Integer.highestOneBit(t0) ^ t3))) - ((seed | t0) ^ (t0 & 0x8d));
            // Precedence makes this (rotateLeft(638051514, 10) + t1) ^ t0. The check uses the
            // state after the current element has been mixed in.
            if ((Integer.rotateLeft(638051514, 10) + t1 ^ t0) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one printable char per input char, up to 64. h1 carries over between characters, so
     * each output char depends on every earlier input char.
     */
    public String mixString(String s) {
        int h1 = Integer.bitCount(seed) ^ 0x2607e174;
        // null is read as the empty string and gives an empty result.
        String text = (s == null) ? "" : s;
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            int h2 = h1 ^ (int) c;
            int j = 3;
            // The do/while body runs three times, with j equal to 3, 2 and 1.
            do {
                h2 += Integer.reverse(j) ^ h2 ^ Integer.rotateLeft(h1, h1 & 31);
            } while (--j > 0);
            Integer.bitCount(h1);
            h1 += (int) c ^ h2;
            // The mask leaves 0..63, so the char appended next lies between 32 (space) and 95
            // (underscore).
            int code = (Integer.rotateLeft(((seed | h2) ^ (h2 & 0x14a)) - ((h2 + h1) * 705 + 
                    (Integer.reverseBytes(h2) ^ h1)), 24) ^ h2 ^ h1) & 0x3F;
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Returns an int mix of a, b and seed with no loop-carried input. Both arguments enter through
     * x = a ^ b ^ seed, and a also enters directly through (a | x).
     */
    public int mixIntPair(int a, int b) {
        int x = a ^ b ^ seed;
        int t = (Integer.reverseBytes(x) ^ 0x2607e405 ^ Integer.rotateLeft(638051333, 5)) - ((a | x) ^ (x & 0x1eb));
        for (int i = 0; i < 3; i++) {
            t ^= Integer.highestOneBit(x) ^ 0x2607e405;
        }
        // Precedence groups this as (rotateLeft(638051333, 7) - t) ^ (x - (0x1303f20 ^ x * x)).
        return Integer.rotateLeft(638051333, 7) - t ^ x - (0x1303f20 ^ x * x);
    }

    /**
     * Mixes one int with seed in straight-line code. value enters through t0 and again through the
     * product and bit count near the end.
     */
    public int mixValue(int value) {
        int t0 = seed ^ value;
        int t1 = Integer.reverseBytes(t0);
        int t2 = 638050793;
        int t3 = t1 ^ 0x2607e1e9;
        // The constant is shifted right by t3's low five bits, and the first branch runs only when
        // that shift gives exactly 25. Otherwise t3 ^= t3 ^ t0 cancels t3 against itself and
        // leaves t3 equal to t0.
        if (638050793 >> (t3 & 31) == 25) {
            t3 = t3 - (t0 + value);
            t2 += Integer.rotateRight(t3, t0 & 31);
        } else {
            t3 ^= t3 ^ t0;
        }
        int t4 = (t0 ^ (t2 ^ t3)) - (t3 * value ^ (Integer.lowestOneBit(t2) ^ t3));
        // The term t3 - t3 is zero, so t5 is t4 - (highestOneBit(t2) ^ t4).
        int t5 = t4 - (t3 - t3 + (Integer.highestOneBit(t2) ^ t4));
        int t6 = t3 ^ (t5 ^ t2 ^ t3 >>> (t3 & 31));
        // Because - binds tighter than ^, the rotated operand is t2 ^ ((reverseBytes(t6) ^ t2) -
        // (bitCount(value) ^ t6)), and the rotated result is then XORed with t5 and t6.
        return Integer.rotateLeft(t2 ^ (Integer.reverseBytes(t6) ^ t2) - (Integer.bitCount(value) ^ t6), 25) ^ t5 ^ t6;
    }

    /**
     * Folds up to 32 longs into one long. For each element, its two halves are XORed into one int
     * and the low two bits of t0 ^ t1 pick one of four updates. At the end, a mix of t0, t1 and t2
     * fills the high half of the result and t2 fills the low half.
     */
    public long foldLongsWithSeed(long[] longs) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0x2607e2c7;
        int t2 = 638051015;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[i];
            // v ^ (v >>> 32) folds the high half onto the low half, so the cast keeps bits from
            // both. For v = 0x0000000100000002, vLo is 3.
            int vLo = (int) (v ^ (v >>> 32));
            t0 -= (seed ^ t2);
            int t3 = t0 ^ t1;
            t2 -= t3;
            // t3 & 3 is always between 0 and 3, so exactly one of the numbered cases runs.
            switch (t3 & 3) {
                case 0:
                    t0 += ((t1 | t2) ^ (t1 & 0x180));
                    break;
                case 1:
                    t2 ^= (t2 | t0) ^ (t2 & 0x233);
                    break;
                case 2:
                    t0 -= (t1 >>> (t2 & 31)) - (t0 - t2);
                    break;
                case 3:
                    t1 += (t0 ^ vLo);
                    break;
                default:
                    t1 += (Integer.reverseBytes(t2) ^ t0);
                    break;
            }
            // vLo enters t1 here on every element as well as in case 3, so each element changes
            // the state whichever case ran.
            t1 = (t1 ^ t0 * t2) + (((t2 | vLo) ^ (t2 & 0x13a)) - (Integer.lowestOneBit(vLo) ^ t0)) ^ ((seed | t2) ^ (t2 & 0x122));
            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(t2) ^ t1) == t2) {
                    t0 += (t2 + t1) * 769 ^ (t1 * t1);
                } else {
                    t2 += t2 - t2 - (t1 + t2);
                }
            }
        }
        // The cast int is shifted into the high 32 bits, which pushes its sign extension out.
        // Masking t2 with 0xFFFFFFFFL adds it without sign extension, so a t2 of -1 fills only the
        // low half with ones.
        return (long) (Integer.rotateLeft(t2, 17) + t1 ^ t0) << 32 ^ (t2 & 0xFFFFFFFFL);
    }

    /**
     * Returns running totals. Each element yields a 64-bit word h built from t0, t1 and t2, and
     * out[i] holds the negated sum of the words for elements 0 through i, wrapping on long
     * overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int t0 = Integer.reverse(seed) ^ 0x2607e25b;
        int t1 = 638050907;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t2 = (t1 + v) ^ Integer.rotateLeft(t0, t0 & 31);
            // The case is chosen from seed * t1 rather than from the element, so the element
            // affects the choice only through t1 on later steps.
            switch ((seed * t1) & 3) {
                case 0:
                    t2 = (Integer.highestOneBit(t1) ^ t1) + (t1 ^ t1);
                    break;
                case 1:
                    t1 += (t0 + t2);
                    break;
                case 2:
                    t0 = Integer.rotateRight(t0, seed & 31);
                    break;
                case 3:
                    t1 -= (t0 + t2) * 247;
                    break;
                default:
                    t1 >>= t2 & 31;
                    break;
            }
            t0 = t0 ^ (Integer.lowestOneBit(t2) ^ t0) - (t0 + t0) ^ (t1 + t2) * 879 + t2 * 523;
            // The high half is (t2 ^ (rotateLeft(t1, 26) + t0)), because + binds tighter than ^.
            // The low half is t1 read as unsigned.
            long h = (long) (t2 ^ Integer.rotateLeft(t1, 26) + t0) << 32 ^ (t1 & 0xFFFFFFFFL);
            acc -= h;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Mixes a, b and seed in straight-line code, and one branch then updates either t5 or t4. The
     * result is the greatest common divisor of |a| and |b|, offset by the low bytes of t4 and t5
     * plus 1, XORed with a rotated mix.
     */
    public long hashLongPair(int a, int b) {
        int x = a ^ b ^ seed;
        int t1 = Integer.reverseBytes(x) ^ 0x2607e19f;
        int t2 = 638050719 - (((0x2607e19f | t1) ^ 0x92) - Integer.rotateRight(t1, a & 31));
        int t3 = t1 ^ t2 * x;
        int t4 = (t3 + x) * 827 - Integer.rotateRight(t3, x & 31);
        // XORing t2 with itself and then with t2 again leaves t5 equal to t2.
        int t5 = t2 ^ t2 ^ t2;
        int t6 = (t4 ^ a) + ((Integer.rotateLeft(t5, t5 & 31) ^ t5) + seed);
        if (((t4 | t4) ^ (t4 & 0xF9)) <= t4) {
            // Because + binds tighter than &, the whole sum is masked, giving a shift of 0 to 31.
            t5 = t4 << (t5 + (Integer.lowestOneBit(a) ^ t5 ^ (t6 ^ t5)) & 31);
        } else {
            t4 += (t6 | a) ^ (t6 & 0x1e6);
        }
        // The offsets make both operands at least 1, so the Euclid loop below always ends, with a
        // positive divisor.
        long a64 = Math.abs((long) a) + (t4 & 0xFF) + 1;
        long b64 = Math.abs((long) b) + (t5 & 0xFF) + 1;
        while (b64 != 0L) {
            long r = a64 % b64;
            a64 = b64;
            b64 = r;
        }
        return a64 ^ (Integer.rotateLeft(t5, 16) ^ t4 ^ t6);
    }

    /**
     * The parameter seed shadows the field, so this.seed names the field explicitly where the two
     * are combined. The combined value then drives the mixing of up to 64 chars, each of which is
     * subtracted into t1.
     */
    public int hashStringSeeded(String s, int seed) {
        int t0 = seed ^ this.seed;
        int t1 = Integer.reverse(t0) ^ 0x2607e2ba;
        int t2 = 638051002;
        // A null string counts as empty, and the result is then the final mix of the starting
        // state alone.
        int len = Math.min((s == null ? "" : s).length(), 64);
        for (int i = 0; i < len; i++) {
            char c = (s == null ? "" : s).charAt(i);
            t1 = (t1 ^ t0) + (t1 - c);
            // Under wrapping arithmetic, t2 - (t2 + t2) equals -t2, and it stays Integer.MIN_VALUE
            // when t2 is Integer.MIN_VALUE.
            int t3 = t2 - (t2 + t2);
            for (int j = 2; j > 0; j--) {
                t3 -= Integer.rotateLeft(t1, t0 & 31);
                t0 += Integer.lowestOneBit(t0) ^ t3;
            }
            // This groups as t3 ^ ((t3 + t3) - (t0 + t3)).
            t2 = t3 ^ t3 + t3 - (t0 + t3);
        }
        return Integer.rotateLeft(t2, 13) + t1 ^ t0;
    }

    /**
     * Mixes a, b and seed, applies one switch case and two conditional rounds, and derives y. The
     * result is the greatest common divisor of |a| and |b|, offset by the low bytes of y and t4
     * plus 1, XORed with a final mix.
     */
    public long combineHashLong(int a, int b) {
        int x = a ^ b ^ seed;
        // The unsigned shift by 21 leaves only the top 11 bits, so t1 lies between 0 and 2047.
        int t1 = (Integer.reverse(x) ^ 0x2607e235) >>> 21;
        int t2 = x ^ 638050869 + t1 + 638050869 * x;
        int t3 = t2 + a;
        int t4 = t3 * 257 + (t1 << (seed & 31));
        switch (t4 - t4 & 3) {
            case 0:
                t2 -= (t2 + t1) * 273 - t3;
                break;
            case 1:
                t2 ^= (t1 | seed) ^ (t1 & 0x21d);
                break;
            case 2:
                t4 ^= Integer.reverse(t1) ^ t2;
                break;
            default:
                t2 ^= Integer.rotateLeft(t1, t1 & 31);
                break;
        }
        // i-- > 0 tests before it decrements, so the body sees i = 1 and then i = 0, and
        // highestOneBit(i) gives 1 and then 0.
        for (int i = 2; i-- > 0;) {
            t2 = (Integer.highestOneBit(i) ^ t4) != t4
                    ? t2 ^ (t4 + t2)
                    : t2 - (((seed | t4) ^ (t4 & 0x272)) + ((t1 | i) ^ (t1 & 0x21e)));
        }
        // This groups as t2 ^ (t4 * seed + (t4 - seed)).
        int y = t2 ^ t4 * seed + (t4 - seed);
        long a64 = Math.abs((long) a) + (y & 0xFF) + 1;
        long b64 = Math.abs((long) b) + (t4 & 0xFF) + 1;
        while (b64 != 0L) {
            long r = a64 % b64;
            a64 = b64;
            b64 = r;
        }
        return a64 ^ (y ^ Integer.rotateLeft(t4, 13) + t1);
    }

    /**
     * Returns the last i whose derived value equals target, or -1. Because t0, t1 and t2 carry
     * across elements, the same number can match at one position and not at another.
     */
    public int lastMatchIndex(int[] values, int target) {
        int t0 = seed ^ target;
        int t1 = 638050961;
        int t2 = Integer.reverseBytes(t0) ^ 0x2607e291;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            t2 -= (Integer.lowestOneBit(seed) ^ t1) - (t2 + t0);
            int t3 = t0 ^ (t2 ^ t2) - (Integer.reverse(v) ^ t2);
            int t4 = t1 + ((seed + t2) * 427 + Integer.rotateLeft(t1, t1 & 31));
            // The loop runs twice. Each pass rebuilds t2 from its own previous value.
            for (int k = 2; k-- > 0;) {
                t2 = (t2 ^ (t4 + v ^ (Integer.highestOneBit(seed) ^ t3))) + (Integer.bitCount(seed) ^ t4);
            }
            t0 = t3 - (Integer.rotateRight(t4, t3 & 31) - t3 * t3);
            t1 = t4 + ((t2 ^ t0) + (t2 - seed));
            // The signed test follows a shift by seed's low five bits, so its outcome changes with
            // seed even for the same inputs.
            if ((t0 << (seed & 31)) >= 22) {
                t1 += (Integer.reverse(t1) ^ t1);
                t0 += ((seed + t2) * 911 ^ (Integer.reverseBytes(t0) ^ t2));
            } else {
                t2 += t0 * t0;
            }
            if ((Integer.rotateLeft(t1, 12) - t2 ^ t0) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Fills a three-entry table from a, b and seed and folds it into t0. It then derives t2 and
     * t4, and returns their offset greatest common divisor XORed with a final mix.
     */
    public long mixLongAlt(int a, int b) {
        int[] t = new int[3];
        int t0 = a ^ b ^ seed;
        int t1 = Integer.reverse(t0) ^ 0x2607e39e;
        t[0] = Integer.reverse(t1) ^ t0;
        t[1] = Integer.lowestOneBit(a) ^ 0x2607e39e;
        int shift = a & 31;
        // shift comes from a's low five bits and is reused below as the arithmetic shift applied
        // to t2.
        t[2] = 638051230 >>> shift;
        for (int i = 0; i < 3; i++) {
            t0 += t0 + t[i] + (t[i] + 638051230);
        }
        int t2 = t0 ^ (t1 - t0 ^ (t1 ^ a));
        int t3 = 0x2607e39e ^ (638051230 >> (seed & 31)) + (t1 - seed);
        // This groups as t3 ^ ((t2 >> shift) + (t3 >> (t1 & 31))).
        int t4 = t3 ^ (t2 >> shift) + (t3 >> (t1 & 31));
        long left = Math.abs((long) a) + (t2 & 0xFF) + 1;
        long right = Math.abs((long) b) + (t4 & 0xFF) + 1;
        while (right != 0L) {
            long r = left % right;
            left = right;
            right = r;
        }
        // The long divisor is XORed with t2 ^ (rotateLeft(t4, 26) - t1), sign-extended to long.
        return left ^ (t2 ^ Integer.rotateLeft(t4, 26) - t1);
    }

    /**
     * Distributes up to 32 values into buckets 0 to 6 of a TreeMap, visiting them from last to
     * first. Keys come out in ascending order, and only buckets that receive something appear.
     * Each list holds v ^ t1 rather than v, in visiting order.
     */
    public Map<Integer, List<Integer>> bucketByModulo7(int[] values) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0x2607e18b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Visits the kept elements backwards. With five values, the indexes read are 4, 3, 2,
            // 1 and 0.
            int v = values[n - 1 - i];
            int t2 = 638050699 >>> (t1 & 31);
            for (int k = 4; k-- > 0;) {
                int t3 = t2 - t2 * t2;
                t2 = t3 - (seed + t3);
            }
            int t4 = t0 - (-730547038 + ((t0 | 0x2607e18b) ^ (t0 & 0x6b)));
            t0 = t4 + (((t4 | v) ^ (t4 & 0x28)) + t4 * t4);
            t1 = t2 ^ ((t0 ^ 1) != 3
                    ? (Integer.reverseBytes(638050699) ^ t2) + (Integer.lowestOneBit(v) ^ 0x2607e18b)
                    : (t0 | 1) ^ (t0 & 0xe0));
            // & 0x7FFFFFFF clears the sign bit, so % 7 cannot be negative. A masked value of 20
            // lands in bucket 6.
            int b = ((Integer.rotateLeft(638050699, 29) + t1 ^ t0) & 0x7FFFFFFF) % 7;
            // The bucket's list is created and stored on first use, so later values with the same
            // bucket append to it.
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            list.add(v ^ t1);
        }
        return map;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, row by row, into one long. A null row is skipped
     * without touching the state. Ragged rows are handled, since each row's own length bounds its
     * loop.
     */
    public long foldMatrixToLong(int[][] matrix) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0x2607e207;
        int t2 = 638050823;
        int dim = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < dim; i++) {
            if (matrix[i] == null) continue;
            int kdim = Math.min(matrix[i].length, 16);
            for (int k = 0; k < kdim; k++) {
                int v = matrix[i][k];
                int t3 = t0 ^ v ^ t1;
                int t4 = seed + t2 - ((t3 | t2) ^ (t3 & 0x1cd));
                // Under wrapping arithmetic, t4 + (t2 - t4) equals t2, so t0 takes t2's current
                // value.
                t0 = t4 + (t2 - t4);
                t1 = t3 - ((Integer.highestOneBit(t0) ^ t3) + (Integer.reverseBytes(seed) ^ t0));
                for (int r = 0; r < 3; r++) {
                    if (t2 - t1 <= r) {
                        t2 += t1 * t2;
                    } else {
                        t0 += (t1 >> (t1 & 31)) + (Integer.highestOneBit(t1) ^ t1);
                    }
                }
                int t5 = t2 - ((t2 >>> (seed & 31)) - (t2 + t0));
                // This compares against the current element, and equality selects the second
                // update.
                if ((t0 + seed) * 261 != v) {
                    t1 -= seed * t5;
                    t2 = t5 ^ (t5 ^ t1 ^ t0 - t1);
                } else {
                    t2 = t5 - (v * t5 + (t1 + t0) * 577);
                }
            }
        }
        // Packs a mix of t2, t0 and t1 into the high 32 bits and t2, read as unsigned, into the
        // low 32 bits.
        return (long) (Integer.rotateLeft(t2, 22) ^ t0 ^ t1) << 32 ^ (t2 & 0xFFFFFFFFL);
    }

    /**
     * Produces a running XOR rather than a sum. out[i] is the XOR of the 64-bit words for elements
     * 0 through i, so out[i-1] ^ out[i] recovers element i's word.
     */
    public long[] prefixLongs(int[] values) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0x2607e425;
        int t2 = 638051365;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t3 = t2 - (t0 - t1) + (Integer.reverseBytes(t1) ^ t0);
            t1 += (t0 ^ t1);
            t0 = (t0 + t1) * 103;
            // Precedence makes this (t0 * t1) & 3.
            switch (t0 * t1 & 3) {
                case 0:
                    t1 += t1;
                    break;
                case 1:
                    t3 += (t0 | v) ^ (t0 & 0x22d);
                    break;
                case 2:
                    t1 -= t3 - t3;
                    break;
                default:
                    t0 += Integer.rotateLeft(t3, t1 & 31);
                    break;
            }
            // The first branch runs only when v + t3 wraps to exactly 22.
            if (v + t3 == 22) {
                t2 = t3 + (t1 >> (seed & 31) ^ Integer.rotateRight(t0, t3 & 31));
                t1 += (seed | t0) ^ (t0 & 0x2c1);
            } else {
                t2 = t3 ^ (Integer.rotateLeft(t0, t1 & 31) ^ t0 >>> (seed & 31));
            }
            long h = (long) (Integer.rotateLeft(t2, 10) - t1 ^ t0) << 32 ^ (t2 & 0xFFFFFFFFL);
            acc ^= h;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns an int mix of a, b and seed. t4 stays 0 unless the wrapped product 638051473 * seed
     * is at most t3.
     */
    public int mixPairInt(int a, int b) {
        int t0 = a ^ b ^ seed;
        int t1 = Integer.reverse(t0) ^ 0x2607e491;
        int t2 = t0 ^ (t1 + t1);
        int t3 = t1 - ((0x2607e491 | seed) ^ 0x81);
        int t4 = (638051473 * seed <= t3) ? (0x2607e491 ^ t2 * a) + (t3 >>> (t2 & 31)) : 0;
        // The final value groups as ((a ^ t2) - (t3 + t2)) ^ t2 ^ rotateLeft(...) ^ t3.
        return (a ^ t2) - (t3 + t2) ^ t2 ^ Integer.rotateLeft(t4 + (t3 - t4 + ((seed | t2) ^ (t2 & 0x2da))), 26) ^ t3;
    }

    /**
     * Cuts the first 64 chars of s, read front to back, into consecutive chunks. Each char is
     * appended to the current chunk, and the chunk closes when a mix of t0, t1 and t2 has bits 0
     * and 2 both clear. Joining the list gives back the scanned text, and no chunk is empty.
     */
    public List<String> splitReverseChunks(String s) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0x2607e45f;
        int t2 = 638051423;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t3 = t2 + (t2 << (t0 & 31));
            int t4;
            if ((t3 + c) < 15) {
                t4 = t1 - ((t3 ^ t3) - Integer.rotateLeft(t3, seed & 31));
                t3 = (t3 ^ c) - (Integer.reverse(seed) ^ t0);
            } else {
                t4 = t1 - ((seed + t0) * 609 ^ (t0 ^ t0));
            }
            t1 = t4 - ((t4 ^ c) - (t3 + t4) * 507);
            t2 = t3 + (t0 + t1);
            t0 += t2 - seed - (t1 >> (c & 31));
            cur.append(c);
            // Mask 5 selects bits 0 and 2, so the chunk closes when both are zero.
            if (((Integer.rotateLeft(t2, 19) ^ t0 ^ t1) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds any trailing partial chunk. An empty or null s yields an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 chars into chunks, reading them from last to first. Joining the list
     * gives those chars in reverse. A chunk closes when a mix has its low two bits clear, and the
     * last partial chunk is kept.
     */
    public List<String> splitHashedWords(String s) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0x2607e2ea;
        int t2 = 638051050;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i); // walks the text from the end
            int t3 = t2 - t2 * t1;
            // t1 is shifted left by the char's low five bits, so it gains zero bits at the bottom
            // and loses high bits.
            t1 <<= c & 31;
            // This is a signed comparison, and its branch decides whether t1 or t0 is rebuilt.
            if ((t3 * seed) > t1) {
                int t4 = t1 + ((t1 ^ t0) - t3 * c);
                t1 = t4 + Integer.rotateLeft(t4, t0 & 31);
            } else {
                t0 = Integer.rotateLeft(t3, seed & 31);
            }
            t0 ^= t1 * seed - (t3 >> (t0 & 31));
            t2 = Integer.rotateLeft(t3, seed & 31);
            cur.append(c);
            // Mask 3 selects bits 0 and 1. A zero result ends the current chunk after the char
            // just appended.
            if (((Integer.rotateLeft(t2, 21) ^ t0 ^ t1) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read from last to first, into chunks. Joining the list gives
     * those chars reversed. The state passes through t1, t2 and t3 for each char, and a chunk ends
     * when the low two bits of the check value are zero.
     */
    public List<String> splitByPredicate(String s) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0x2607e34b;
        int t2 = 638051147;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i); // walks the text from the end
            int t3 = (t1 << (seed & 31)) + (t2 + c);
            t2 = t0 + t3 + ((t3 | t0) ^ (t3 & 0x1cb));
            t1 = (Integer.reverse(t3 + (((t3 | t2) ^ (t3 & 0x2ef)) - (t2 - t2))) ^ t0) - t2 * t2;
            Integer.rotateLeft(t2, t0 & 31);
            for (int k = 0; k < 2; k++) {
                t1 ^= (t1 + t0) * 661;
            }
            cur.append(c);
            // This groups as (rotateLeft(t2, 23) + t1) ^ t0, and the chunk closes when its low two
            // bits are zero.
            if (((Integer.rotateLeft(t2, 23) + t1 ^ t0) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Buckets up to 32 values, visited from last to first, into keys 0 to 7 of a TreeMap. Keys are
     * therefore ascending, and only buckets that are used appear. Each list stores v ^ t1.
     */
    public Map<Integer, List<Integer>> bucketByModulo8(int[] values) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0x2607e2aa;
        int t2 = 638050986;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i]; // walks the values from the end
            int t3 = (t1 ^ (t2 - t0 ^ t1 * t1)) * t0 + (t2 + seed);
            // The test fails only when t0 equals 2 * t3 under wrapping arithmetic.
            if (t0 - t3 != t3) {
                t0 += Integer.rotateLeft(t3, t3 & 31) + t2 * t3;
                t2 -= t3 >>> (v & 31);
            } else {
                t0 = (t0 - seed) + ((seed | t3) ^ (t3 & 0x19a));
            }
            Integer.rotateLeft(t2, v & 31);
            for (int k = 0; k < 3; k++) {
                t2 = t0 * t3 ^ (Integer.reverseBytes(t3) ^ t3);
            }
            t1 = t3 ^ Integer.reverse(v) ^ (t2 + t2);
            // With the sign bit cleared, % 8 keeps the low three bits, so a masked value of 13
            // lands in bucket 5.
            int b = ((Integer.rotateLeft(t2, 10) - t1 ^ t0) & 0x7FFFFFFF) % 8;
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            list.add(v ^ t1);
        }
        return map;
    }

    /**
     * Mixes a, b and seed into y, z and w, then returns the greatest common divisor of |a| and
     * |b|, offset by the low bytes of y and w plus 1, XORed with y, a rotation of w and z.
     */
    public long hashLongMix(int a, int b) {
        int x = a ^ b ^ seed;
        int t = Integer.reverseBytes(x) ^ 0x2607e204;
        for (int i = 0; i < 4; i++) {
            // Each pass shifts x left by x's own low five bits. Once those bits are zero, later
            // passes leave x unchanged.
            x <<= (x & 31);
        }
        int y = x + (t - a ^ 0x4c0fc408);
        int z = Integer.rotateLeft(t, a & 31) + (seed + 638050820) ^ (y >>> (a & 31));
        // w depends only on a, not on b or seed.
        int w = 1405292560 + (0x2607e204 | a);
        long a64 = Math.abs((long) a) + (y & 0xFF) + 1;
        long b64 = Math.abs((long) b) + (w & 0xFF) + 1;
        while (b64 != 0L) {
            long r = a64 % b64;
            a64 = b64;
            b64 = r;
        }
        return a64 ^ (y ^ Integer.rotateLeft(w, 19) ^ z);
    }

    /**
     * Mixes one int with seed in straight-line code. A signed comparison picks how t3 is built,
     * and t2, t3 and t4 then combine in the result.
     */
    public int mixSingle(int value) {
        int t0 = seed ^ value;
        int t1 = Integer.reverseBytes(t0) ^ 0x2607e281;
        int t2 = t0 ^ (t1 - 638050945 ^ ((0x2607e281 | value) ^ 0x200));
        int t3;
        if ((0x2607e281 ^ value) > 638050945) {
            t3 = (Integer.highestOneBit(t1 - (t2 - value - (t2 - 638050945))) ^ t2) + (Integer.lowestOneBit(638050945) ^ 0x2607e281);
        } else {
            // & binds tighter than ^, so this is (t1 & 0x121) ^ t1, which clears bits 0, 5 and 8
            // of t1.
            t3 = t1 & 0x121 ^ (t1 | t1);
        }
        // This groups as ((value + t3) * 421 + (t3 ^ t3)) ^ 0x2607e281, and t3 ^ t3 is zero.
        int t4 = (value + t3) * 421 + (t3 ^ t3) ^ 0x2607e281;
        return Integer.rotateLeft(t4 + ((Integer.highestOneBit(t3) ^ t4) + Integer.rotateRight(t2, t4 & 31)), 13) - t3 ^ t2;
    }

    /**
     * Builds a new MixHasher on every call and mixes the result of mixSeed(value) with seed. value
     * itself enters only through that result.
     */
    public int mixSeeded(int value) {
        MixHasher h = new MixHasher();
        int s0 = h.mixSeed(value);
        int t0 = seed ^ s0;
        int t1 = Integer.reverse(t0) ^ 0x2607e43b;
        int t2 = t1 - (seed | 0x2607e43b);
        int t3 = 638051387 + t2 * 638051387;
        int t4 = (t0 ^ t1 - t0) + (t3 * t3 ^ ((t2 | t3) ^ (t2 & 0x2ea)));
        int t5 = (Integer.bitCount(t4) ^ t3) + (t4 ^ s0);
        // The low two bits of t2 + t3 choose the update. Cases 0 and 1 each have their own branch,
        // and the other values share the last one.
        switch ((t2 + t3) & 3) {
            case 0:
                t5 ^= Integer.rotateRight(t3, seed & 31) - ((s0 | t2) ^ (t2 & 0x7f));
                break;
            case 1:
                t3 += s0 * t5;
                break;
            default:
                t3 ^= (t2 >> (s0 & 31)) - s0 * t5;
                break;
        }
        return Integer.rotateLeft(t3, 3) - t2 ^ t5;
    }

    /**
     * Produces up to 32 mixed ints, one per input in input order, and then sorts those mixed
     * values, not the inputs, ascending or descending. The selection sort is quadratic, at most
     * 496 comparisons for 32 entries.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0x2607e4ea;
        int t2 = 638051562;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            t0 += t0 + t2;
            int t3 = t2 + (t1 - t2 ^ t1 >> (t1 & 31));
            for (int k = 3; k-- > 0;) {
                int t4 = t1 + t3;
                // This is a signed test on a wrapped product, so a large t4 can overflow negative
                // and take the first branch.
                if (t4 * 317 <= 23) {
                    t1 ^= t4 * 767 ^ (Integer.highestOneBit(v) ^ t0);
                } else {
                    t0 ^= Integer.rotateRight(t3, k & 31) + (t0 - t0);
                }
            }
            int t5 = (seed + t1) * 839;
            t1 = Integer.rotateLeft(t0, t1 & 31) ^ t5;
            t2 = t3 + ((t0 + t1) * 221 ^ (t3 + t3) * 415);
            out[i] = Integer.rotateLeft(t2, 18) - t1 ^ t0;
        }
        // selection sort on the mixed values
        for (int i = 0; i < n; i++) {
            // idx tracks the best candidate among positions i to n-1. The strict comparison keeps
            // the earliest of equal values, and when idx equals i the swap leaves the array as it
            // was.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (better) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read front to back, into chunks, closing a chunk when a mix has
     * its low two bits clear. Any remainder becomes the last chunk, and toArray returns a new
     * array sized to the list.
     */
    public String[] splitToArray(String s) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0x2607e304;
        int t2 = 638051076;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t3 = t0 ^ Integer.rotateRight(t0, t2 & 31);
            t2 -= (t1 >> (seed & 31));
            for (int k = 0; k < 2; k++) {
                // The first branch runs only when t1 - k is exactly 29.
                if (t1 - k == 29) {
                    t3 += Integer.rotateLeft(t2, t1 & 31) + (t2 + t2);
                } else {
                    t2 += (t2 << (k & 31));
                }
            }
            t0 = t3 - Integer.rotateLeft(t2, t1 & 31);
            cur.append(c);
            if (((Integer.rotateLeft(t2, 11) ^ t0 ^ t1) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Returns running totals: out[i] is the negated sum of the 64-bit words for elements 0 through
     * i. An element enters only as the shift count v & 31, so inputs 3 and 35 have the same
     * effect.
     */
    public long[] foldRunningLongs(int[] values) {
        int t0 = seed;
        Integer.bitCount(t0);
        int t2 = 638051178;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t3 = t2 * t0 + (t0 << (v & 31));
            t2 -= (t0 | t2) ^ (t0 & 0x1b0) ^ (seed ^ t0);
            for (int k = 0; k < 3; k++) {
                // This is a signed test on a wrapped product. The branch taken can differ on each
                // of the three passes because t2 or t0 changes between them.
                if ((t3 + t3) * 137 > 25) {
                    t2 ^= (seed + t3) * 369 ^ t3 << (seed & 31);
                } else {
                    t0 += t3 >>> (k & 31);
                }
            }
            t0 += t2;
            // Packs a mix of t2, t3 and t0 into the high half and t2, read as unsigned, into the
            // low half.
            long h = (long) (Integer.rotateLeft(t2, 31) + t3 ^ t0) << 32 ^ (t2 & 0xFFFFFFFFL);
            acc -= h;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one printable char, between 32 and 95, for each of the first 64 input chars. The
     * input is read from its end, so the first output char comes from the last kept input char.
     */
    public String scrambleString(String s) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0x2607e281;
        int t2 = 638050945;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i); // walks the text from the end
            int t3 = t1 - (seed + t0 + (t0 + c));
            t2 += t2 ^ c;
            for (int k = 0; k < 3; k++) {
                // The shift binds tighter than !=, so t3 is shifted by its own low five bits
                // before being compared with 3.
                if (t3 >> (t3 & 31) != 3) {
                    t3 = (t0 ^ seed) - (seed + t0) * 617;
                } else {
                    t0 ^= t2 >>> (t2 & 31);
                }
            }
            t1 = t3 - (((c | t2) ^ (t2 & 0x1a6)) - (seed + t0) * 779);
            Integer.bitCount(t2);
            for (int k = 0; k < 2; k++) {
                t1 += Integer.rotateRight(t0, t0 & 31) - (seed + t1) * 859;
            }
            // + binds tighter than ^, and the mask gives 0 to 63, so the char added is between
            // space and underscore.
            sb.append((char) (((Integer.rotateLeft(t2, 29) + t1 ^ t0) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |t4| + 1. The low five
     * bits of each value's bit pattern set the shift used in its own mixing.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int t0 = seed;
        Integer.bitCount(t0);
        int t2 = 638050886;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t3 = t2 ^ (t2 ^ t0 ^ t2 * t0);
            // shift comes from the low bits of the double's bit pattern, so values whose patterns
            // share those five bits use the same shift.
            int shift = bits & 31;
            int t4 = (t0 >> shift) - ((t3 | t0) ^ (t3 & 0x5e));
            t0 ^= Integer.bitCount(seed) ^ t4;
            t2 = t3 + ((t3 ^ t3) - (t4 - t4));
            for (int k = 2; k-- > 0;) {
                t2 -= seed * t4;
                t0 += (Integer.lowestOneBit(k) ^ t0) - t0 * t2;
            }
            int r = 4;
            // The do/while body runs four times, with r equal to 4, 3, 2 and 1, and r enters the
            // else branch.
            do {
                if ((t2 + t4) * 329 > t4) {
                    t4 ^= t4 << shift ^ ((t0 | t4) ^ (t0 & 0x28d));
                } else {
                    t4 += (t4 | r) ^ (t4 & 0x1b4);
                }
            } while (--r > 0);
            // The divisor abs((double) t4) + 1.0 is at least 1, so dividing is defined for every
            // t4.
            out[i] = values[i] * (((Integer.rotateLeft(t2, 6) + t4 ^ t0) & 0x7F) + 1.0) / (Math.abs((double) t4) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and seed through a three-entry table folded into t2. It then derives t3, t4 and
     * t5 and combines them into the int result.
     */
    public int mixIntPairAlt(int a, int b) {
        int[] t = new int[3];
        int t0 = a ^ b ^ seed;
        int t1 = Integer.reverse(t0) ^ 0x2607e18f;
        int t2 = (638050703 + ((seed | t0) ^ (t0 & 0x31a)));
        t[0] = (t0 | t0) ^ (t0 & 0x357);
        t[1] = (t1 + t2) * 879;
        t[2] = t0 ^ t0;
        for (int i = 0; i < 3; i++) {
            t2 ^= (seed ^ t1) + (t0 - t[i]);
        }
        // This is a signed comparison after a wrapping addition, and it chooses between the two
        // ways t3 is built.
        int t3 = (t0 + t2 > t0) ? (t1 - ((Integer.bitCount(t1) ^ t1) - (t1 + t1) * 63)) : (t0 >>> (t1 & 31));
        int shift = t2 & 31;
        int t4 = Integer.rotateRight(t2, seed & 31) - (t0 >>> shift);
        int t5 = t3 - (t4 * t3 - Integer.rotateLeft(t3, shift));
        // This groups as (rotateLeft(t2, 9) - t5) ^ t4.
        return Integer.rotateLeft(t2, 9) - t5 ^ t4;
    }

    /**
     * Splits the first 64 chars, read from last to first, into chunks. A chunk closes when bit 1
     * of the check value is clear, and the leftover becomes the last chunk. The result is returned
     * as an array.
     */
    public String[] splitByHash(String s) {
        int t0 = seed;
        int t1 = 0x2607e4e2 ^ (Integer.reverse(t0));
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int t2 = (t1 >>> (t1 & 31)) ^ (t1 >> (t0 & 31));
            int t3 = t0 + (t2 ^ t0) ^ t1 - t1;
            int t4 = t2 - (t2 - seed + (t1 + t1));
            // t4 is rotated by the char's low five bits. The signed test is also true for any
            // negative result.
            if (Integer.rotateLeft(t4, c & 31) < 5) {
                t1 -= Integer.rotateLeft(t1, seed & 31) ^ (Integer.lowestOneBit(t1) ^ t4);
                t0 = t4 + t1 - (t1 >>> (t1 & 31));
            } else {
                t0 = t3 + (t4 + t4) * 505;
            }
            cur.append(c);
            if (((Integer.rotateLeft(t4, 8) + t1 ^ t0) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs, taken from last to first, into one long. Each element's halves are
     * XORed into vLo, and a switch on the low two bits of the mixed state picks the update. vLo is
     * read only in cases 1 and 2.
     */
    public long foldLongArray(long[] longs) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0x2607e202;
        int t2 = 638050818;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            int vLo = (int) (v ^ (v >>> 32));
            t2 ^= t0 ^ seed ^ (t2 + t2) * 791;
            int t3 = t0 + t0;
            int t4 = t1 - (t2 + seed) * 949 + ((t2 + t2) * 213 + t3);
            t1 = t4 ^ (t4 >>> (t4 & 31) ^ (t0 ^ seed));
            // The switch value is ((t2 | t0) ^ (t2 & 0x10a)) masked to its low two bits.
            switch (((t2 | t0) ^ (t2 & 0x10a)) & 3) {
                case 0:
                    t2 ^= Integer.rotateRight(t1, t2 & 31);
                    break;
                case 1:
                    t2 -= t3 * 997 - (vLo + t0);
                    break;
                case 2:
                    t0 ^= t2 - t2 - (vLo + t1);
                    break;
                default:
                    t0 += (t0 >> (seed & 31)) - t3 * 47;
                    break;
            }
        }
        return (long) (Integer.rotateLeft(t2, 26) - t1 ^ t0) << 32 ^ (t2 & 0xFFFFFFFFL);
    }

    /**
     * Returns one mixed int per input, up to 32. t0, t1 and t2 carry across elements, so each
     * output depends on every earlier input.
     */
    public int[] transformInts(int[] values) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0x2607e4c8;
        int t2 = 638051528;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            t0 ^= (Integer.rotateRight(t2, t1 & 31)) + (t0 ^ Integer.reverse(seed));
            t2 = t2 - Integer.rotateRight(t1, v & 31) + ((t1 | t1) ^ (t1 & 0x221));
            for (int k = 4; k-- > 0;) {
                // The shift binds tighter than ==, so t0 shifted by its own low five bits is
                // compared with t1.
                if (t0 << (t0 & 31) == t1) {
                    t0 -= (t2 + t2);
                } else {
                    t1 ^= (t1 * t0 + (seed + t0));
                }
            }
            t1 *= t2;
            // The low two bits of t0 * t0 pick the update.
            switch ((t0 * t0) & 3) {
                case 0:
                    t2 ^= t2 + t0;
                    break;
                case 1:
                    t1 -= t2 * t2 ^ (Integer.bitCount(t2) ^ t0);
                    break;
                case 2:
                    t2 ^= seed * t0;
                    break;
                default:
                    t2 -= ((seed + t1) * 159);
                    break;
            }
            out[i] = Integer.rotateLeft(t2, 8) - t1 ^ t0;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input map's iteration order. Each key is
     * renamed to prefix + key + a hex tag from the running state, and both key and value pass
     * through String.valueOf, so null becomes "null". If two entries build the same new key, the
     * later value wins and keeps the first one's position.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0x2607e466;
        int t2 = 638051430;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix acts as an empty one.
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hashCode enters the state as a shift count in case 3.
            int kh = k.hashCode();
            int t3 = t2 + (Integer.lowestOneBit(seed) ^ t1);
            t0 *= t0;
            t2 = t3 - ((t1 + t1) * 207 + Integer.rotateLeft(t0, t0 & 31));
            switch (((t0 | t0) ^ (t0 & 0x399)) & 3) {
                case 0:
                    t0 -= t2 + t0;
                    break;
                case 1:
                    t1 ^= t2;
                    break;
                case 2:
                    t0 += t2 ^ t1;
                    break;
                case 3:
                    t1 += t1 << (kh & 31);
                    break;
                default:
                    t1 -= (kh + t2) * 911;
                    break;
            }
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so -1 becomes ffffffff.
            String key2 = p + k + Integer.toHexString(Integer.rotateLeft(t2, 1) - t1 ^ t0);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets up to 32 values, read front to back, into keys 0 to 9 of a LinkedHashMap. Buckets
     * appear in the order they are first used, and each list stores v ^ t1.
     */
    public Map<Integer, List<Integer>> bucketByModulo10(int[] values) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0x2607e186;
        int t2 = 638050694;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int hh = t0 ^ Integer.rotateRight(t2, t0 & 31);
            hh += (hh << (t1 & 31));
            // The arithmetic shift followed by & 3 gives 0 to 3, and values 2 and 3 share the
            // default branch.
            int sel = (hh >> (seed & 31)) & 3;
            int t3;
            switch (sel) {
                case 0:
                    t3 = (hh >> (v & 31)) + t1;
                    break;
                case 1:
                    t3 = ((t2 >> (seed & 31)) - (t2 << (seed & 31))) + t1;
                    break;
                default:
                    t3 = t2 + v ^ t1;
                    break;
            }
            t0 = t2 ^ v;
            t2 -= (Integer.reverseBytes(seed) ^ t3) - (Integer.reverseBytes(v) ^ t3);
            t1 = t3 + ((t0 | v) ^ (t0 & 0x92));
            // Clearing the sign bit keeps % 10 between 0 and 9, so a masked value of 47 lands in
            // bucket 7.
            int b = ((Integer.rotateLeft(t2, 15) ^ t0 ^ t1) & 0x7FFFFFFF) % 10;
            List<Integer> list = map.get(b);
            if (list == null) {
                list = new ArrayList<>();
                map.put(b, list);
            }
            list.add(v ^ t1);
        }
        return map;
    }

    /**
     * Like prefixKeys, this builds a LinkedHashMap of renamed keys in the input's iteration order,
     * with later duplicates overwriting earlier ones. Here each key's hashCode enters t1 on every
     * entry.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0x2607e399;
        int t2 = 638051225;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int shift = t1 & 31;
            int t3 = t0 - (Integer.rotateRight(t1, shift) + (Integer.lowestOneBit(t1) ^ t1));
            int t4 = (seed + t1) * 439;
            t0 = t3 ^ (Integer.rotateRight(t3, shift) ^ t4);
            t1 += ((t2 | kh) ^ (t2 & 0x2dc)) + (kh ^ t0);
            t2 += t1;
            // Four passes each roughly double t1 and add t0, and they fold t0's highest one bit
            // into t2.
            for (int i = 0; i < 4; i++) {
                t1 += t0 + t1;
                t2 ^= Integer.highestOneBit(t0) ^ t0 ^ t2 - t2;
            }
            // The tag is the unsigned lowercase hex of the mix, appended after the prefix and the
            // original key text.
            String key2 = p + k + Integer.toHexString(Integer.rotateLeft(t2, 27) ^ t0 ^ t1);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 ints into one long, row by row, skipping null rows. Each element fills
     * a four-entry table that is folded into t1, and a switch on a rotated t4 then picks an
     * update.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0x2607e37e;
        int t2 = 638051198;
        int dim = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < dim; i++) {
            if (matrix[i] == null) continue;
            int kdim = Math.min(matrix[i].length, 16);
            for (int k = 0; k < kdim; k++) {
                int[] g = new int[4];
                int v = matrix[i][k];
                // The element's low five bits set the rotation of t2 and, below, of t1.
                int shift = v & 31;
                g[0] = Integer.rotateRight(t2, shift);
                g[1] = t0 + t2;
                g[2] = t0 + t1;
                g[3] = t0 * v;
                for (int gi = 0; gi < 4; gi++) {
                    t1 -= t2 * g[gi] + (t1 << (g[gi] & 31));
                }
                int t4 = (t0 ^ Integer.reverse(t0) ^ t1 * t1) - (Integer.rotateLeft(t1, shift) ^ t2 >>> (t1 & 31));
                int rot = t4 & 31;
                // t4 is rotated right by its own low five bits, and the low two bits of the
                // rotated value pick the case.
                switch (Integer.rotateRight(t4, rot) & 3) {
                    case 0:
                        t1 ^= Integer.bitCount(v) ^ t1;
                        break;
                    case 1:
                        t2 += t4 - t2;
                        break;
                    default:
                        t2 ^= v ^ t4;
                        break;
                }
                // rot is t4 & 31, so the unsigned shift ranges from 0 to 31.
                t0 = t4 + (t4 >>> rot);
            }
        }
        return (long) (Integer.rotateLeft(t2, 25) ^ t0 ^ t1) << 32 ^ (t2 & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 chars, read from last to first, into chunks. A chunk closes when bits 0
     * and 2 of the check value are both clear, and the remainder is kept as the last chunk.
     */
    public List<String> splitTokens(String s) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0x2607e26f;
        int t2 = 638050927;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            t2 -= seed ^ t0;
            int t3 = t0 - (t1 ^ t2);
            Integer.rotateLeft(t1, t3 & 31);
            for (int k = 0; k < 3; k++) {
                t1 = t3 - t2 - (t3 >> (t1 & 31));
            }
            for (int k = 0; k < 2; k++) {
                t2 = t2 * t3 - (t1 ^ seed);
                t1 ^= (t1 ^ t2) + (seed + t3) * 715;
            }
            t1 ^= t3;
            t0 = t3 - ((Integer.reverseBytes(t2) ^ t3) + ((t3 | t3) ^ (t3 & 0x2b0)));
            cur.append(c);
            // Mask 5 tests bits 0 and 2.
            if (((Integer.rotateLeft(t2, 19) ^ t0 ^ t1) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, mixed with key ^ seed. The state carries across
     * bytes, so each output byte depends on all earlier input bytes.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int t0 = key ^ seed;
        int t1 = Integer.bitCount(t0) ^ 0x2607e3ee;
        int t2 = 638051310;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // byte b is sign-extended when added, so 0xFF contributes -1.
            t2 ^= (((t2 + seed) * 17) ^ ((t0 + b) * 291));
            for (int k = 4; k-- > 0;) {
                // The signed test is re-evaluated on each of four passes as t0 or t2 changes.
                if (((t0 | t2) ^ (t0 & 0x3ab)) > 6) {
                    t0 = t0 * b - ((t2 | t2) ^ (t2 & 0xe1));
                } else {
                    t2 = (t0 - t2);
                }
            }
            t2 = (t2 - (t2 * t2));
            t1 ^= Integer.rotateLeft(t2, seed & 31) + (seed ^ t1);
            Integer.lowestOneBit(t1);
            for (int k = 0; k < 4; k++) {
                t1 -= (t0 + t2) * 475;
            }
            t0 -= seed * t0 ^ t0 << (t1 & 31);
            int mixed = Integer.rotateLeft(t2, 30) + t1 ^ t0;
            // The cast keeps the low eight bits, so a mixed value of 0x1234 gives 0x34.
            out[i] = (byte) mixed;
        }
        return out;
    }

    /**
     * Returns five counters rather than words. Each of the first 64 chars adds 1 to 4 to one
     * counter, so the total lies between the char count and four times it.
     */
    public int[] splitWordsToCounts(String s) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0x2607e144;
        int t2 = 638050628;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // t2 is changed only here, by an arithmetic right shift, so starting from a positive
            // value it never grows and stays non-negative.
            t2 >>= (seed & 31);
            int t3 = t1 + ((t0 | t0) ^ (t0 & 0x3d4));
            int t4 = t0 ^ (Integer.highestOneBit(t3) ^ t0);
            int t5 = t2 + t2;
            int t6 = t3 - ((t2 + c) * 573 - t5);
            int t7 = t4 ^ t2 * t6 - (t6 & 0xe2 ^ t6);
            // t7 ^ t7 is zero, so t0 becomes t7.
            t0 = t7 ^ (t7 ^ t7);
            int t8 = t6 - (seed + t0 + (t6 << (c & 31)));
            t1 = t8 + (Integer.rotateRight(t8, t0 & 31) - t5 * 279);
            // The sign bit is cleared before % 5, so the index is between 0 and 4.
            int b = ((Integer.rotateLeft(t2, 5) ^ t0 ^ t1) & 0x7FFFFFFF) % 5;
            counts[b] += ((t1 & 3) + 1);
        }
        return counts;
    }

    /**
     * Counts keys built from each item's trimmed text plus a hex tag between 0 and 1f. The tag
     * comes from running state, so equal items at different positions need not share a key. A null
     * item uses empty text and hash 0. Keys keep the order of their first appearance.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0x2607e4d0;
        int t2 = 638051536;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int t3 = t0 - t2;
            t2 ^= t3 - (t0 + seed);
            switch ((t0 << (seed & 31)) & 3) {
                case 0:
                    t2 += t0;
                    break;
                case 1:
                    t0 ^= h * t1 ^ Integer.rotateLeft(t2, t0 & 31);
                    break;
                case 2:
                    t2 = t1 * t0 - (t2 + t1) * 549;
                    break;
                case 3:
                    t2 += t0 - h;
                    break;
                default:
                    t1 -= (t0 ^ t0) - (t2 + t2);
                    break;
            }
            int t4 = t1 - ((Integer.lowestOneBit(t0) ^ t2) + (t0 + t2) * 197);
            t1 = t4 - (Integer.lowestOneBit(t0) ^ t4);
            t0 -= (t1 * t2 + ((t0 | t2) ^ (t0 & 8)));
            // & 31 limits the tag to 0 through 31, printed as "0" through "1f". trim removes
            // leading and trailing chars up to space.
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(t2, 3) ^ t0
                    ^ t1) & 31);
            Integer cur = out.get(key);
            // The first occurrence stores 1, and each repeat stores the previous count plus 1.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Returns 14 counters. Each of the first 64 chars adds 1 to 4 to the counter chosen by the
     * mixed state.
     */
    public int[] histogramOfChars(String s) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0x2607e174;
        int t2 = 638050676;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t3 = t2 - (t0 >> (t0 & 31) ^ t2 + t0);
            for (int k = 0; k < 4; k++) {
                int t4 = t3 + k;
                // t4 is t3 + k. For k = 0 it equals t3, and for larger k it is at most t3 only if
                // the addition wraps past Integer.MAX_VALUE.
                if (t4 <= t3) {
                    t1 ^= Integer.lowestOneBit(ch) ^ t0 ^ t3 * t3;
                } else {
                    t1 -= (t4 * 269);
                }
            }
            // This groups as t0 ^ (t0 + seed).
            int t5 = t0 ^ t0 + seed;
            t2 = t3 ^ (t5 + t5) * 239 - (t5 - seed);
            t0 = t5 ^ seed * t1;
            // + binds tighter than ^. Clearing the sign bit keeps the index between 0 and 13.
            int b = ((Integer.rotateLeft(t2, 19) + t1 ^ t0) & 0x7FFFFFFF) % 14;
            counts[b] += ((t1 & 3) + 1);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, front to back, into one long. Each element's folded halves, vLo, enter
     * t3, t0 and t1, and a signed comparison against vLo picks how t2 is rebuilt.
     */
    public long foldLongsAlt(long[] longs) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0x2607e447;
        int t2 = 638051399;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[i];
            int vLo = (int) (v ^ (v >>> 32));
            int t3 = t0 + ((t1 ^ t2) - ((t1 | vLo) ^ (t1 & 0x163)));
            t0 = ((t3 & 0x30) ^ (t3 | vLo)) - t2 * seed;
            t1 ^= t2 + vLo + (t1 + vLo) * 567;
            int t4 = t2 ^ t0 + t0 + t1 * t0 ^ seed;
            // t1 is rotated by t0's low five bits and compared, signed, with the element's folded
            // value.
            if (Integer.rotateLeft(t1, t0 & 31) <= vLo) {
                t2 = t4 + (t4 + t4 ^ t0 >>> (t4 & 31));
                t0 += Integer.bitCount(t0) ^ t0;
            } else {
                t2 = t4 - (vLo + t1) * 437;
            }
        }
        return (long) (Integer.rotateLeft(t2, 22) + t1 ^ t0) << 32 ^ (t2 & 0xFFFFFFFFL);
    }

    /**
     * Mixes a, b and seed into y, w, z and u, with a switch on a rotated constant. It returns the
     * greatest common divisor of |a| and |b|, offset by the low bytes of u and z plus 1, XORed
     * with a final mix.
     */
    public long hashPairWide(int a, int b) {
        int x = a ^ b ^ seed;
        int t = Integer.bitCount(x) ^ 0x2607e1ae;
        int shift = t & 31;
        int y = x - (Integer.rotateLeft(x, shift) ^ (Integer.highestOneBit(x) ^ 0x2607e1ae));
        // The constant is rotated right by y's low five bits, and the low two bits of the result
        // pick the case.
        switch (Integer.rotateRight(638050734, y & 31) & 3) {
            case 0:
                y ^= y + y + (t ^ a);
                break;
            case 1:
                y += (638050734 << shift) + (t << (seed & 31));
                break;
            default:
                t ^= (t | y) ^ (t & 0x2ee);
                break;
        }
        int w = y + (((0x2607e1ae | a) ^ 0x12a) + (y + t) * 909);
        // z depends on w and a only.
        int z = ((w | a) ^ (w & 0x48)) + 38943;
        int u = w + (t - z);
        long gA = Math.abs((long) a) + (u & 0xFF) + 1;
        long gB = Math.abs((long) b) + (z & 0xFF) + 1;
        while (gB != 0L) {
            long r = gA % gB;
            gA = gB;
            gB = r;
        }
        return gA ^ (u ^ Integer.rotateLeft(z, 25) - t);
    }

    /**
     * Splits the first 64 chars, read front to back, into chunks. A chunk closes when bits 1 and 2
     * of the check value are both clear, and the remainder is kept as the last chunk.
     */
    public List<String> splitWords(String s) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0x2607e221;
        int t2 = 638050849;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            t0 += ((seed | t1) ^ (t1 & 0x38d)) - (t0 + t2);
            Integer.rotateRight(t0, t1 & 31);
            for (int k = 0; k < 3; k++) {
                t2 ^= seed * t1 - (t2 - t1);
            }
            int t3 = t2 + (Integer.reverseBytes(seed) ^ t0);
            // Precedence makes this (t3 * t3) & 3.
            switch (t3 * t3 & 3) {
                case 0:
                    t3 += Integer.reverse(seed) ^ t1 ^ t1 - seed;
                    break;
                case 1:
                    t1 -= t1 - t1;
                    break;
                default:
                    t0 ^= t1 << (t0 & 31) ^ (t3 + t3) * 789;
                    break;
            }
            t1 += (t1 | t3) ^ (t1 & 0xf0);
            t2 = t3 ^ seed + t1;
            cur.append(c);
            if (((Integer.rotateLeft(t2, 30) + t1 ^ t0) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Folds up to 32 longs, front to back, into one long. Each element rebuilds t0 from t1 and its
     * folded halves, and then four rounds update t2 and t1.
     */
    public long foldLongsSimple(long[] longs) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0x2607e30b;
        int t2 = (638051083);
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[i];
            int vLo = (int) (v ^ (v >>> 32));
            t2 -= (t2 - t2);
            // t1 + vLo is shifted left by vLo's own low five bits.
            t0 = ((t1 + vLo) << (vLo & 31));
            int j = 4;
            // The do/while body runs four times, with j equal to 4, 3, 2 and 1.
            do {
                t2 ^= t2 - vLo + (t1 * t0);
                t1 = Integer.rotateLeft(t0, t2 & 31);
            } while (--j > 0);
        }
        return (long) (Integer.rotateLeft(t2, 16) - t1 ^ t0) << 32 ^ (t2 & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int with seed in straight-line code. A switch on a self-rotated t3 and a signed
     * comparison choose the updates.
     */
    public int mixScalar(int value) {
        int t1 = seed ^ value;
        int t2 = Integer.reverseBytes(t1) ^ 0x2607e333;
        // This groups as 0x2607e333 ^ ((t1 + t1) + (t1 ^ 0x2607e333)).
        int t3 = 0x2607e333 ^ t1 + t1 + (t1 ^ 0x2607e333);
        switch ((Integer.rotateRight(t3, t3 & 31)) & 3) {
            case 0:
                t2 += (t1 >> (seed & 31)) + (t2 ^ t2);
                break;
            case 1:
                t3 -= t1 - value;
                break;
            default:
                break;
        }
        int rot = Integer.rotateLeft(t3, seed & 31);
        int t4;
        // This is a signed test after a wrapping subtraction. When there is no wrap, it holds
        // exactly when seed is positive.
        if (t2 - seed < t2) {
            t4 = (rot + rot) * 557;
            t3 = t3 ^ t4 ^ t3 + t3;
        } else {
            t4 = rot - (rot - seed ^ rot - t2);
        }
        // This groups as ((t2 - value) ^ t2) ^ (t4 ^ rotateLeft(t3, 17)).
        return t2 - value ^ t2 ^ (t4 ^ Integer.rotateLeft(t3, 17));
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |t1| + 1. The low bits
     * of each value's bit pattern steer the switch and enter t2.
     */
    public double[] scaleDoublesByRotation(double[] values) {
        int t0 = seed;
        int t1 = Integer.reverse(t0) ^ 0x2607e49e;
        int t2 = 638051486;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.rotateRight(t1, (t0 ^ t1) & 31);
            t0 = seed + t2;
            for (int k = 0; k < 4; k++) {
                t2 += (t1 + t2) * 463;
            }
            int shift = bits & 31;
            // t1 is rotated right by the low five bits of the element's pattern, and the low two
            // bits of the result pick the case.
            switch ((Integer.rotateRight(t1, shift)) & 3) {
                case 0:
                    t2 += (seed * t0 + (bits + t2));
                    break;
                case 1:
                    t2 -= bits ^ t2;
                    break;
                default:
                    t2 = t2 >>> shift ^ Integer.rotateLeft(t1, t2 & 31);
                    break;
            }
            // + binds before ^ here only inside the rotation argument, and the mask gives 0 to
            // 127, so the factor lies between 1 and 128.
            out[i] = values[i] * (((Integer.rotateLeft(t2, 5) ^ t0 ^ t1) & 0x7F) + 1.0) / (Math.abs((double) t1) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index whose derived check value equals target, or -1 when none does or
     * values is null. t1 and t2 carry across elements.
     */
    public int lastMatchIndexAlt(int[] values, int target) {
        int t0 = Integer.reverse(seed ^ target);
        int t1 = 638051279;
        int t2 = t0 ^ 0x2607e3cf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // & binds before ^, and the subtraction of (t2 - v) follows, so v enters twice.
            int t3 = ((t1 & 0x21c) ^ (t1 | v)) - (t2 - v);
            int shift = t2 & 31;
            int rot = Integer.rotateLeft(t2, shift);
            t1 = Integer.rotateLeft(t3, shift) + (t2 ^ rot) ^ rot;
            switch ((t1 + t1) & 3) {
                case 0:
                    t2 ^= t1 ^ t1;
                    break;
                case 1:
                    t1 += (Integer.highestOneBit(t1) ^ t3) - (t3 + t2) * 589;
                    break;
                case 2:
                    t1 -= t3 - v ^ ((seed | t1) ^ (t1 & 0xc5));
                    break;
                default:
                    t2 = (t2 ^ Integer.reverseBytes(seed)) - (t3 + t3);
                    break;
            }
            // The check value mixes t3, a rotation of t1 and t2 after the current element's
            // update.
            if ((t3 ^ Integer.rotateLeft(t1, 6) ^ t2) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes a, b and seed in straight-line code. A switch on the low two bits of t2 - a picks one
     * update before the final combination.
     */
    public int mixIntsAlt(int a, int b) {
        int t0 = a ^ b ^ seed;
        Integer.bitCount(t0);
        // t1 depends on the inputs only through t0's low five bits, which serve as a rotation
        // distance.
        int t1 = (Integer.reverse(638051020) ^ 0x2607e2cc) + 1276102040 ^ Integer.rotateRight(638051020, t0 & 31);
        int t3 = t0 - seed;
        int t2 = t0 ^ Integer.highestOneBit(a) ^ t3;
        int t4 = 638051020 + ((0x2607e2cc ^ t2) - (t1 - a));
        switch ((t2 - a) & 3) {
            case 0:
                t1 ^= seed ^ t2 ^ ((t2 | t4) ^ (t2 & 0x324));
                break;
            case 1:
                t1 += Integer.rotateRight(t2, t2 & 31);
                break;
            case 2:
                t1 += t1 ^ t4;
                break;
            case 3:
                t4 += t1;
                break;
            default:
                t2 += (a ^ t4) - ((t4 | t2) ^ (t4 & 0x3bb));
                break;
        }
        // The result XORs a rotation of t4 with t2 and t1.
        return Integer.rotateLeft(t4, 28) ^ t2 ^ t1;
    }

    /**
     * seedIn sets both the starting state and how many longs are produced. Longs are generated
     * with an index counting down, and each is packed from the mixed state.
     */
    public List<Long> generateLongs(int seedIn) {
        int t0 = seed ^ seedIn;
        int t1 = Integer.bitCount(t0) ^ 0x2607e234;
        int t2 = 638050868;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0 to 64, so a negative seedIn gives an empty list and a seedIn of
        // 100 gives 64 longs.
        int count = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < count; i++) {
            // idx runs from count - 1 down to 0 and enters the t2 update.
            int idx = count - 1 - i;
            int j = 4;
            do {
                // The do/while body runs four times, with j equal to 4, 3, 2 and 1, comparing t2 -
                // t1 with j each time.
                if (t2 - t1 >= j) {
                    t2 -= t0 ^ t1 ^ (t2 + t0) * 697;
                } else {
                    t1 = t2 + t2 - Integer.rotateRight(t1, j & 31);
                }
            } while (--j > 0);
            t1 ^= t0 ^ t1;
            t2 = t2 ^ (t2 + idx) * 851 - (t2 + seed) ^ (t0 >>> (seed & 31)) - (t1 - idx);
            // The high half is a mix of t2, t0 and t1, and the low half is t2 read as unsigned.
            out.add((long) (Integer.rotateLeft(t2, 16) ^ t0 ^ t1) << 32 
                    ^ (t2 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns 12 counters. Each of the first 64 chars adds 1 to 4 to the counter chosen by the
     * mixed state.
     */
    public int[] histogramOfTwelve(String s) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0x2607e400;
        int t2 = 638051328;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < len; i++) {
            text.charAt(i);
            t1 = (t1 ^ t2 << (t1 & 31)) + (t2 + t0) * 347;
            int k = 2;
            // The do/while body runs twice, with k equal to 2 and 1.
            do {
                if (t0 - t2 > t1) {
                    t1 = (Integer.reverseBytes(t0) ^ t2) - (t2 << (seed & 31));
                } else {
                    t0 -= Integer.rotateLeft(t0, k & 31) + (t0 + t1);
                }
            } while (--k > 0);
            t0 = Integer.reverseBytes(t0) ^ t1;
            t2 += (Integer.bitCount(seed) ^ t2) + (t2 << (t0 & 31));
            // Clearing the sign bit keeps the index between 0 and 11, and the increment (t1 & 3) +
            // 1 is between 1 and 4.
            counts[((Integer.rotateLeft(t2, 9) - t1 ^ t0) & 0x7FFFFFFF) % 12] += ((t1 & 3) + 1);
        }
        return counts;
    }

    /**
     * Returns one char between 32 and 95 for each of the first 64 input chars, with t0 and t1
     * carried across chars.
     */
    public String encodeText(String s) {
        int t0 = seed;
        int t1 = Integer.reverseBytes(t0) ^ 0x2607e3ef;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t2;
            // lowestOneBit of a char is 0 or a single power of two up to 0x8000. The else branch
            // runs only when XORing it with t1 gives exactly t0.
            if ((Integer.lowestOneBit(c) ^ t1) != t0) {
                int t3 = (seed + 638051311) * 883;
                int shift = t1 & 31;
                t2 = t0 ^ t3 - Integer.rotateRight(638051311, shift);
                t1 = (t1 << shift) - (t2 - 638051311);
            } else {
                t2 = seed + 638051311;
            }
            int t4 = t1 + t1 * t2;
            t0 = (t2 | t4) ^ (t4 & 0xee);
            t1 = t4 + (Integer.reverseBytes(638051311) ^ t4 ^ 0x4c0f);
            // The mask keeps 0 to 63, so adding 32 gives a char between space and underscore.
            int b = (Integer.rotateLeft(638051311, 5) ^ t0 ^ t1) & 0x3F;
            sb.append((char) (b + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running totals: out[i] is the negated sum of the 64-bit words for elements 0 through
     * i, wrapping on long overflow.
     */
    public long[] accumulateLongPrefix(int[] values) {
        int t0 = seed;
        int t1 = Integer.bitCount(t0) ^ 0x2607e2a4;
        int t2 = 638050980;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // t3 holds the element's low five bits, used below as a shift and a rotation distance.
            int t3 = v & 31;
            t1 = (t1 << t3) - ((t0 | t0) ^ (t0 & 0x23b));
            // This is a signed test after a wrapping addition, so large values that wrap negative
            // also take the first branch.
            if (t2 + v < 24) {
                t2 = (((t1 | t2) ^ (t1 & 0x25a)) - (t2 + t0));
                t1 += t2 * t2;
            } else {
                t0 -= t2 + t2 - seed * t0;
            }
            t0 = t0 - ((t2 * v + Integer.rotateRight(t0, t1 & 31)))
               + ((Integer.rotateLeft(t1, t3) - (t1 * t2)));
            // The loop runs twice, with k equal to 1 and then 0, and k enters the t1 update.
            for (int k = 2; k-- > 0;) {
                if (Integer.rotateRight(t0, t2 & 31) <= t1) {
                    t0 += (Integer.rotateRight(t0, seed & 31) + (t2 ^ t1));
                } else {
                    t1 += (t0 * t0 - (t1 ^ k));
                }
            }
            t2 += (Integer.reverse(v) ^ t2) ^ (seed ^ t1);
            // The high half is (rotateLeft(t2, 12) + t1) ^ t0, and the low half is t2 read as
            // unsigned.
            long h = (long) (Integer.rotateLeft(t2, 12) + t1 ^ t0) << 32 ^ (t2 & 0xFFFFFFFFL);
            acc -= h;
            out[i] = acc;
        }
        return out;
    }
}
