/*
 * Provides seed-keyed scrambling routines that turn ints, longs, doubles, strings, byte arrays,
 * string maps and int matrices into derived hashes, bucket histograms, scaled numbers, printable
 * strings, tagged keys and sorted derived arrays. Each method starts its local state from the seed
 * field, often XORed with an argument, runs a fixed bit-mixing loop over its input, and folds the
 * final locals into its result. No method writes a field, so calls never influence one another;
 * only the seed, the arguments and, in mixIntFour, the SeededHasher result decide an output. Most
 * array and string inputs are capped at 32 elements, 64 characters or 16 by 16 cells, and null
 * inputs act as empty.
 */
package app.hash148;

import app.hash98.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer14 {
    public final long salt = 345432295L;
    /**
     * Public and mutable, and read again at several points inside most methods rather than copied
     * once, so a change made while a call is running can mix two seed values into one result.
     */
    public int seed = 400055;

    /**
     * Builds a new map whose keys are the prefix, the original key's text and a hex tag drawn from
     * running state that carries across entries, so each tag depends on every earlier entry in the
     * input's iteration order. A null map gives an empty map, a null prefix acts as empty, and
     * String.valueOf turns a null key or value into the text "null". If two tagged keys collide,
     * the later put replaces the earlier value.
     */
    public Map<String, String> transformMapKeys(Map<String, String> input, String prefix) {
        int mix = this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 345432329;
        int t = reversed ^ 0x1496e109;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int step;
            // The product wraps, so the branch depends on int overflow as well as sign; for
            // example t = 1 and mix = 2 gives 2, which is not less than 1, so the else branch
            // runs.
            if (t * mix < t) {
                // & binds tighter than ^, so this is (t | t) ^ (t & 0x30f).
                step = (t | t) ^ t & 0x30f;
                acc ^= Integer.rotateLeft(acc, h & 0x1f) - (h + acc) * 197;
            } else {
                step = mix - (Integer.reverse(h) ^ mix);
            }
            acc ^= step - step;
            mix = step ^ (t + step) * 113 + (t + t) * 873;
            int seedA = this.seed;
            t -= (mix ^ seedA) - (Integer.highestOneBit(seedA) ^ acc);
            int seedB = this.seed;
            // Parsed as (acc - seedB) & 3, so op is 0 to 3: op 0 takes the outer else, op 1 and 2
            // take their own branches, and op 3 reaches the final else, which subtracts the seed.
            int op = acc - seedB & 3;
            if (op != 0) {
                if (op == 1) {
                    mix = Integer.rotateRight(mix, mix & 0x1f);
                } else if (op == 2) {
                    t -= t + acc + (Integer.reverseBytes(t) ^ mix);
                } else if (op != 3) {
                    mix ^= ((mix | t) ^ mix & 0x8c) + (Integer.bitCount(acc) ^ mix);
                } else {
                    acc -= seedB;
                }
            } else {
                // seedB is reused here to hold a rotation of t, not the seed.
                seedB = Integer.rotateRight(t, mix & 0x1f);
                acc -= seedB;
            }
            // toHexString reads the int as unsigned, so the tag has 1 to 8 lowercase hex digits;
            // -1 gives ffffffff. Precedence evaluates rotateLeft(acc, 30) - t first and then XORs
            // with mix.
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 30) - t ^ mix);
            String nv = String.valueOf(e.getValue());
            out.put(nk, nv);
        }
        return out;
    }

    /**
     * Returns one derived int for each of the first 32 values, at the same index, and an empty
     * array for null. t carries from element to element, so each output depends on its own element
     * and on every earlier one.
     */
    public int[] mixIntArray(int[] values) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 345432437;
        int t = bits ^ 0x1496e175;
        // Longer arrays are truncated rather than rejected, so elements past index 31 never affect
        // the result.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sh = v & 0x1f;
            // Precedence gives a rotation distance of (mix + 2 * rotateRight(mix, 1)) & 0x1f,
            // which stays in 0..31.
            int rot = Integer.rotateLeft(acc, mix + (Integer.rotateRight(mix, 1) + Integer.rotateRight(mix, 1)) & 0x1f);
            int sum = v + rot;
            t = Integer.rotateRight((t ^ (acc << sh ^ mix + mix)) - v + sum, sh);
            acc = rot + (rot + t ^ sum);
            // acc - acc is zero, so mix restarts at zero, and the two rounds below rebuild acc and
            // mix from the seed alone; the element's value reaches out[i] through t.
            mix = acc - acc;
            for (int k = 0; k < 2; k++) {
                int base = this.seed;
                acc = mix + base;
                mix -= ((acc | base) ^ acc & 0x3bc) + (Integer.highestOneBit(base) ^ mix);
            }
            out[i] = Integer.rotateLeft(acc, 29) + t ^ mix;
        }
        return out;
    }

    /**
     * Scrambles up to 32 ints, carrying mix, t and acc from element to element, so each output
     * depends on the seed, its element and all earlier elements. A null array yields an empty
     * result.
     */
    public int[] scrambleInts(int[] values) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int acc = 345432698;
        int t = rev ^ 0x1496e27a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // mix grows by itself shifted left by t's low five bits; for example mix = 3 with a
            // shift of 2 becomes 3 + 12 = 15.
            mix += mix << (t & 0x1f);
            Integer.reverse(mix);
            // Each round sets t to 2t - acc. With t = 1 and acc = 0 the four rounds give 2, 4, 8
            // and 16, wrapping on overflow.
            for (int k = 0; k < 4; k++) t += t - acc;
            int tmp = acc + (t * v - (t >>> (this.seed & 0x1f)));
            acc = tmp - ((v ^ tmp) - (Integer.bitCount(mix) ^ mix));
            out[i] = Integer.rotateLeft(acc, 6) - t ^ mix;
        }
        return out;
    }

    /**
     * Builds an 11-slot histogram over the first 64 characters, read front to back. Each character
     * picks a slot from the running state and adds a weight of 1 to 4, so the bins sum to between
     * n and 4n; a null or empty string returns eleven zeros.
     */
    public int[] bucketCounts11(String s) {
        int mix = this.seed;
        int t = Integer.reverse(mix) ^ 0x1496e489;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            int step = t ^ Integer.reverse(str.charAt(i));
            Integer.lowestOneBit(mix);
            // The addend does not depend on k, so step grows by twice the wrapped sum.
            for (int k = 0; k < 2; k++) step += this.seed + 345433225 + mix * 345433225;
            int base = this.seed;
            // mix is multiplied by the seed once per character, so after i characters it holds the
            // seed raised to the power i + 1 in wrapping int arithmetic.
            mix *= base;
            t = step ^ (base ^ 0x1496e489);
            // Masking with 0x7fffffff clears the sign bit before % 11, so idx stays in 0..10. For
            // example, -1 becomes 2147483647, and 2147483647 % 11 = 1.
            int idx = ((Integer.rotateLeft(345433225, 8) - t ^ mix) & 0x7fffffff) % 11;
            // (t & 3) + 1 ranges from 1 to 4; a t whose low bits are binary 10 adds 3.
            bins[idx] += (t & 3) + 1;
        }
        return bins;
    }

    /**
     * Builds a 7-slot histogram with the same weighting as bucketCounts11, but reads the first 64
     * characters from index n - 1 down to 0.
     */
    public int[] bucketCounts7(String text) {
        int mix = this.seed;
        Integer.reverseBytes(mix);
        String str = (text == null) ? "" : text;
        int n = Math.min(str.length(), 64);
        int[] histo = new int[7];
        int acc = 345432604;
        for (int idx = 0; idx < n; idx++) {
            char c = str.charAt((n - 1) - idx);
            // Shifts mix right, unsigned, by its own low five bits; mix = 37 has low bits 5,
            // giving 37 >>> 5 = 1.
            int shifted = mix >>> (mix & 0x1f);
            int keyed = this.seed ^ acc;
            int t = keyed + ((acc + c) * 505 + Integer.rotateLeft(keyed, acc & 0x1f));
            int diff = shifted - Integer.rotateRight(shifted, this.seed & 0x1f);
            int y = diff - ((acc | diff) ^ acc & 0x209);
            // Both branches compare a rotation of acc, by the character's low five bits, against
            // t. The first branch rebuilds acc and feeds the character into y; the second only
            // rewrites t.
            if (Integer.rotateRight(acc, c & 0x1f) >= t) {
                acc = acc * t + ((this.seed | y) ^ y & 0x333);
                y -= c ^ t;
            } else {
                int base = this.seed;
                t ^= (acc + base) * 165 + (t - base);
            }
            mix = y + ((y + t) * 797 ^ t - this.seed);
            // Uses the same sign-clearing mask as the other histograms, so slot stays in 0..6.
            int slot = ((Integer.rotateLeft(acc, 28) + t ^ mix) & 0x7fffffff) % 7;
            histo[slot] += (t & 3) + 1;
        }
        return histo;
    }

    /**
     * For each of the first 32 values, derives step, mix and t, runs a two-pass loop and a branch
     * chosen by the element's reversed bits, and emits a fold of t and mix. t and mix carry to the
     * next element.
     */
    public int[] mixIntArrayTwo(int[] values) {
        int mix = this.seed;
        int t = Integer.bitCount(mix) ^ 0x1496e1f6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = t + Integer.rotateRight(345432566, mix & 0x1f);
            // mix ^ mix is zero, so this is mix ^= step ^ mix, which leaves mix equal to step.
            mix ^= (mix ^ mix) + (step ^ mix);
            // mix - mix is zero and mix now equals step, so t = step - (lowestOneBit(step) ^
            // step); step = 12 gives 12 - (4 ^ 12) = 12 - 8 = 4.
            t = step - (mix - mix + (Integer.lowestOneBit(mix) ^ step));
            int m = 2;
            // The loop runs exactly twice, with m = 2 and then m = 1; m itself feeds the else
            // branch through reverseBytes(m).
            do {
                if (Integer.rotateRight(345432566, mix & 0x1f) < 345432566) {
                    t -= ((this.seed | mix) ^ mix & 0x32b) - (t - v);
                } else {
                    mix -= mix - 345432566 - (Integer.reverseBytes(m) ^ t);
                }
            } while (--m > 0);
            // reverse mirrors all 32 bits, so v's low bits decide the sign. v = 1 reverses to
            // 0x80000000, which stays negative after the XOR, so it takes the else branch.
            if ((Integer.reverse(v) ^ 0x1496e1f6) >= 11) {
                int d = t - (Integer.rotateLeft(345432566, t & 0x1f) + (v ^ 0x1496e1f6));
                t = (d + d) * 625 ^ (0x1496e1f6 ^ d);
            } else {
                mix ^= (this.seed | mix) ^ mix & 0x2a1;
            }
            out[i] = Integer.rotateLeft(345432566, 6) + t ^ mix;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each value is collapsed to 32 bits and steers the
     * mixing, and the result packs a fold of acc, mix and t in the high half and acc in the low
     * half. A null or empty array returns the fold of the starting state.
     */
    public long foldLongs(long[] arr) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int acc = 345432926;
        int t = rev ^ 0x1496e35e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORs the high and low halves and keeps 32 bits; v = 0x0000000100000002 gives 1 ^ 2 =
            // 3.
            int lo = (int) (v ^ v >>> 32);
            // (mix - acc) & 3 chooses the update: 0 rescales acc, 1 subtracts t + acc from t, and
            // 2 or 3 subtract seed ^ acc from t.
            int m = mix - acc & 3;
            if (m != 0) {
                t -= m != 1 ? this.seed ^ acc : t + acc;
            } else {
                // By precedence this is acc ^= (acc - acc) ^ (t * acc), which is acc ^= t * acc.
                acc ^= acc - acc ^ t * acc;
            }
            mix = mix + ((lo | t) ^ t & 0x33d) ^ Integer.reverse(t);
            t += (this.seed + mix) * 511;
        }
        // The cast happens before the shift, and the mask stops acc's sign extension from
        // overwriting the high half; acc = -1 contributes only 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(acc, 16) ^ mix ^ t) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |t| + 1.
     * The factor and t come from state driven by the low 32 bits of each value's bit pattern. Both
     * factors are positive, so each output keeps its input's sign: NaN stays NaN, infinities stay
     * infinite and zeros stay zero.
     */
    public double[] scaleDoubles(double[] xs) {
        int bits = Integer.bitCount(this.seed);
        int acc = 345433132;
        int t = bits ^ 0x1496e42c;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE pattern, so 1.0 and 2.0, whose low
            // words are both zero, give the same x.
            int x = (int) Double.doubleToLongBits(xs[i]);
            t += (Integer.reverse(acc) ^ acc) - (t - this.seed);
            int r = Integer.rotateLeft(acc, x & 0x1f) ^ (Integer.highestOneBit(x) ^ acc);
            int base = this.seed;
            int u = acc ^ acc + base;
            int w = u ^ ((base | r) ^ r & 0x13 ^ (Integer.reverse(u) ^ u));
            acc = w + (w - x ^ (w ^ t));
            // & 0x7f keeps the integer part in 0..127, so the multiplier is 1.0 to 128.0. The
            // divisor takes abs on a double, so t = Integer.MIN_VALUE gives 2147483649.0 instead
            // of overflowing.
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 4) - t ^ r + (r >> (r & 0x1f))) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same scaling rule as scaleDoubles: a multiplier from 1 to 128 and a divisor of |t|
     * + 1, which keeps each value's sign. The three state words advance once per element from the
     * seed and from each other.
     */
    public double[] scaleDoublesTwo(double[] xs) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 345433174;
        int t = bits ^ 0x1496e456;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(xs[i]);
            int base = this.seed;
            int u = acc + ((mix | base) ^ mix & 0x156);
            // Precedence makes this u ^ ((u >> (base & 0x1f)) + (t >> (mix & 0x1f))), and the
            // arithmetic shifts keep the sign.
            acc = u ^ (u >> (base & 0x1f)) + (t >> (mix & 0x1f));
            mix ^= (acc ^ mix) - ((t | acc) ^ t & 0xb4);
            int sh = t & 0x1f;
            Integer.rotateLeft(t, sh);
            // Adds the same rotation twice, which is mix += 2 * rotateLeft(t, sh) with wrapping.
            for (int k = 0; k < 2; k++) mix += Integer.rotateLeft(t, sh);
            t = t ^ Integer.rotateRight(acc, this.seed & 0x1f) ^ (mix + acc) * 643 - mix * acc;
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 1) ^ mix ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Does not look for x among the values themselves. It derives a value for each of the first 32
     * elements from state seeded with seed ^ x, and returns the last index whose derived value
     * equals x. It returns -1 when none match, including for a null or empty array.
     */
    public int indexOfMixed(int[] arr, int x) {
        int mix = this.seed ^ x;
        int bits = Integer.bitCount(mix);
        int acc = 345432995;
        int t = bits ^ 0x1496e3a3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = acc + acc - (t ^ acc);
            // The product can wrap, so this test depends on overflow. On the true branch acc
            // becomes acc - (acc + v), which is -v.
            if ((mix + acc) * 183 < mix) {
                mix = (Integer.reverseBytes(u) ^ acc) - u * u;
                acc -= acc + v;
            } else {
                mix -= Integer.bitCount(this.seed) ^ acc;
            }
            t = mix ^ u + (mix - this.seed + (u ^ u)) ^ Integer.rotateLeft(mix, v & 0x1f);
            // A later match overwrites idx, so a match at index 5 replaces one at index 2.
            if ((Integer.rotateLeft(acc, 29) - t ^ mix) == x) idx = i;
        }
        return idx;
    }

    /**
     * Maps one int to another through three rounds on mix and t, then two rounds on acc and w,
     * then a fold. n enters through the starting mix and again directly in the acc rounds and the
     * return.
     */
    public int mixInt(int n) {
        int mix = this.seed ^ n;
        int rev = Integer.reverseBytes(mix);
        int acc = 345433011;
        int t = rev ^ 0x1496e3b3;
        int rounds = 3;
        do {
            // The do-while runs three times. Java already uses only the low five bits of an int
            // shift count, so the count here is 0..31.
            mix ^= (Integer.reverse(this.seed) ^ 0x1496e3b3) + (t << (mix & 0x1f));
            t ^= Integer.highestOneBit(this.seed) ^ mix;
        } while (--rounds > 0);
        int u = mix - (Integer.reverse(345433011) ^ mix);
        int w = u >>> (u & 0x1f);
        for (int i = 0; i < 2; i++) {
            acc ^= (w + n) * 165 - (u >>> (this.seed & 0x1f));
            w += u << (w & 0x1f);
        }
        // Precedence makes this u ^ (rotateLeft(acc, 4) + (n + acc) * 309).
        return u ^ Integer.rotateLeft(acc, 4) + (n + acc) * 309;
    }

    /**
     * Uses the same scaling rule as scaleDoubles: a multiplier from 1 to 128 and a divisor of |t|
     * + 1, which keeps the sign. A switch on two bits of a rotated mix chooses whether mix, acc or
     * t changes first for each element.
     */
    public double[] scaleDoublesThree(double[] xs) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 345432511;
        int t = rev ^ 0x1496e1bf;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(xs[i]);
            // After & 3, m is 0..3, one value for each numbered case.
            int m = Integer.rotateLeft(mix, acc & 0x1f) & 3;
            switch (m) {
                // Subtracts reverseBytes(mix) ^ mix. For mix = 0x01000000 that value is 0x00000001
                // ^ 0x01000000 = 0x01000001, so mix becomes -1.
                case 0: mix -= Integer.reverseBytes(mix) ^ mix; break;
                case 1: acc += acc - acc - (t + x) * 177; break;
                case 2: mix -= (this.seed + t) * 121 + (t << (mix & 0x1f)); break;
                case 3: t ^= mix - t - mix * acc; break;
                default: acc -= (this.seed + mix) * 769; break;
            }
            int u = mix & 0x2fc ^ (x | mix) ^ t * acc;
            // u - (highestOneBit(u) ^ u) equals highestOneBit(u), so mix becomes a single bit or
            // zero; u = 12 gives 12 - (8 ^ 12) = 8.
            mix = u - (Integer.highestOneBit(u) ^ u);
            for (int k = 0; k < 2; k++) {
                t += (Integer.bitCount(t) ^ acc) + (mix >>> (this.seed & 0x1f));
            }
            t ^= Integer.rotateLeft(t, mix & 0x1f);
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 19) + t ^ mix) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 strings after trimming, but each key carries a hex tag from the running
     * state, so counts merge only when both the trimmed text and the tag match. Null elements
     * count as the empty string, a null array gives an empty map, and the map keeps first-seen
     * order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int acc = 345432914;
        int t = rev ^ 0x1496e352;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (arr[i] == null) ? 0 : arr[i].hashCode();
            int u = mix - mix * mix;
            // Each of three rounds adds bitCount(u) ^ t ^ (acc << (t & 0x1f)); the shift binds
            // tighter than ^.
            for (int k = 0; k < 3; k++) t += Integer.bitCount(u) ^ t ^ acc << (t & 0x1f);
            int w = u - (acc * acc - ((acc | acc) ^ acc & 0x36));
            t ^= t - w - Integer.rotateLeft(acc, w & 0x1f);
            mix = (w + w) * 807;
            acc ^= this.seed + acc;
            String key0 = (arr[i] == null) ? "" : arr[i].trim();
            // The tag is 0..31, written as "0" to "1f". Text and tag are joined with no separator,
            // so "a1" with tag 0 and "a" with tag 16 both give "a10".
            String key = key0 + Integer.toHexString((Integer.rotateLeft(acc, 6) - t ^ mix) & 0x1f);
            Integer prev = cnt.get(key);
            // A key not seen before starts at zero, so its first occurrence stores 1.
            if (prev == null) prev = 0;
            cnt.put(key, prev + 1);
        }
        return cnt;
    }

    /**
     * Emits one character for each of the first 64 input characters, read last to first. Each
     * output is in the range from space (32) to underscore (95), and depends on the current
     * character and those processed before it.
     */
    public String toAsciiString(String s) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 345433092;
        int x = rev ^ 0x1496e404;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt((n - 1) - i);
            acc = acc ^ (Integer.reverse(x) ^ mix) ^ (mix << (mix & 0x1f)) + (mix ^ x);
            int u = Integer.bitCount(x) ^ acc;
            int w = u + (Integer.reverse(this.seed) ^ u ^ Integer.rotateLeft(x, acc & 0x1f));
            mix = w + ((w + acc) * 341 ^ ((x | x) ^ x & 0xf8));
            x += ((acc | mix) ^ acc & 0x46) - ((c | x) ^ x & 0xc);
            // & 0x3f gives 0..63 and + 32 moves it to 32..95; a masked 33 becomes 'A' (65).
            sb.append((char) (((Integer.rotateLeft(acc, 26) ^ mix ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Turns a and b into two positive longs by adding low bytes of the mixed state, takes their
     * gcd, and XORs in a fold of t, acc and w.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ this.seed;
        int u = Integer.reverseBytes(t) ^ 0x1496e251;
        int base = this.seed;
        int w = u ^ ((0x1496e251 | base) ^ 0x11) ^ base + 345432657;
        for (int i = 0; i < 2; i++) {
            // Runs two passes. The true branch shifts w right, unsigned, by t's low bits; the
            // false branch resets t to a seed-dependent rotation of a constant.
            if (Integer.rotateLeft(t, this.seed & 0x1f) >= w) {
                w >>>= t & 0x1f;
            } else {
                t = Integer.rotateLeft(345432657, this.seed & 0x1f);
            }
        }
        int acc = 345432657 - (w + w);
        if (t * acc < acc) {
            acc = acc ^ ((t | a) ^ t & 0x334) - (Integer.reverse(this.seed) ^ w) ^ (w - a ^ (w ^ a));
        } else {
            w = (Integer.lowestOneBit(t) ^ t) - (t - acc);
        }
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive at 2147483648.
        // Adding 0..255 and then 1 makes q at least 1; a = -5 with t & 0xff = 2 gives 8.
        long q = Math.abs((long) a) + (t & 0xff) + 1L;
        // r is also at least 1, so the loop runs at least once, and % is taken only while r is
        // nonzero; q = 8 and r = 12 leave q = 4.
        long r = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm: q ends as the gcd of the two derived values
        while (r != 0) { long z = q % r; q = r; r = z; }
        int folded = t ^ Integer.rotateLeft(acc, 18) ^ w;
        // folded is an int, so the XOR sign-extends it, and a negative fold sets all 32 high bits
        // of the result.
        return q ^ folded;
    }

    /**
     * Combines a and b through mix = a ^ b ^ seed and one branch on t. a then enters w and the
     * return on its own, while b enters only through mix.
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 345433224;
        int t = rev ^ 0x1496e488;
        // Compares a fixed constant with t, which is reverseBytes(mix) XOR a constant. The true
        // branch sets mix and acc to the same product; the false branch XORs t with itself shifted
        // left by 8.
        if (1860001488 > t) {
            mix = (345433224 + t) * 165;
            acc = mix;
        } else {
            t ^= t << 8;
        }
        int u = mix ^ ((acc | mix) ^ acc & 0x50) - Integer.rotateLeft(t, acc & 0x1f);
        int w = (t ^ a) - (acc << (t & 0x1f)) + this.seed * u;
        return Integer.rotateLeft(acc + ((a ^ u) - w * acc), 15) + w ^ u;
    }

    /**
     * Counts with the same rule as countTrimmedStrings, including the tagged keys, null as empty
     * and first-seen order, but with a different state update. Here each string's hashCode, or 0
     * for null, feeds u and through it the tag.
     */
    public Map<String, Integer> countTrimmedStringsTwo(String[] arr) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int acc = 345433292;
        int t = rev ^ 0x1496e4cc;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String sVal = arr[i];
            int x = (sVal == null) ? 0 : sVal.hashCode();
            if ((Integer.reverse(acc) ^ acc) > mix) {
                Integer.lowestOneBit(t ^ (mix ^ acc) + (acc ^ acc));
            }
            Integer.highestOneBit(x);
            Integer.lowestOneBit(mix);
            Integer.reverse(x);
            Integer.reverse(this.seed);
            // Each of four rounds computes acc = (acc & 0x152) ^ (seed | acc); & binds before ^.
            for (int k = 0; k < 4; k++) acc = acc & 0x152 ^ (this.seed | acc);
            int u = acc ^ x;
            t = u - (x + mix - Integer.rotateRight(u, u & 0x1f));
            mix += t ^ acc;
            String key0 = (arr[i] == null) ? "" : arr[i].trim();
            String key = key0 + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ mix ^ t) & 0x1f);
            Integer prev = cnt.get(key);
            if (prev == null) prev = 0;
            cnt.put(key, prev + 1);
        }
        return cnt;
    }

    /**
     * Returns the gcd of two derived positive longs XORed with a fold of w, u and rev. The
     * four-round loop either squares t into acc or adjusts t, by comparing seed * acc with the
     * round index.
     */
    public long gcdMixThree(int a, int b) {
        int t = a ^ b ^ this.seed;
        Integer.reverseBytes(t);
        int acc = 345432821;
        for (int i = 0; i < 4; i++) {
            // seed * acc wraps, so the test against i (0..3) depends on the wrapped product's sign
            // and size.
            if (this.seed * acc >= i) {
                acc = t * t;
            } else {
                t -= (t >>> (i & 0x1f)) - (t + acc);
            }
        }
        int u = acc + (t + a - t * t);
        Integer.highestOneBit(u);
        int w = t & 0x2ae ^ (t | u) ^ t - t;
        int rev = Integer.reverse(w) ^ w;
        long q = Math.abs((long) a) + (w & 0xff) + 1L;
        long r = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm: q ends as the gcd of the two derived values
        while (r != 0) { long z = q % r; q = r; r = z; }
        // Precedence makes this q ^ (w ^ (rotateLeft(u, 17) + rev)), and the int part sign-extends
        // into the long.
        return q ^ (w ^ Integer.rotateLeft(u, 17) + rev);
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order. Null rows are skipped and longer rows
     * are read only to 16 entries, so ragged matrices are accepted. The high 32 bits hold a fold
     * of acc, t and mix and the low 32 bits hold acc; a null or empty matrix returns the fold of
     * the starting state.
     */
    public long hashMatrix(int[][] m) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int acc = 345432957;
        int t = rev ^ 0x1496e37d;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                // The test is on the wrapped product, so this branch runs only when acc * mix
                // wraps to exactly 15.
                if (acc * mix == 15) {
                    mix += mix * mix;
                    acc ^= v * acc ^ mix + mix;
                } else {
                    t ^= t * t;
                }
                int low = Integer.lowestOneBit(mix) ^ t;
                acc += acc ^ t;
                // Each round recomputes t from low and k alone, so t leaves the loop holding the k
                // = 2 value.
                for (int k = 0; k < 3; k++) {
                    Integer.rotateRight(acc, low & 0x1f);
                    t = ((low | k) ^ low & 0xc6) + ((this.seed | low) ^ low & 0xad);
                }
                mix = low - (acc >>> (t & 0x1f) ^ (acc + low) * 625);
            }
        }
        return (long) (Integer.rotateLeft(acc, 8) - t ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per element, for the first 32. out[i] is the XOR of the 64-bit words made
     * for elements 0..i, so out[0] is the first word and each later entry depends on its whole
     * prefix.
     */
    public long[] prefixHashes(int[] values) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 345432993;
        int t = rev ^ 0x1496e3a1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long state = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Shifts bind tighter than &, so the case is (mix >>> (mix & 0x1f)) & 3.
            int op = mix >>> (mix & 0x1f) & 3;
            switch (op) {
                case 0: mix += Integer.reverseBytes(t) ^ mix; break;
                case 1: mix = mix & 0x73 ^ (v | mix) ^ mix + acc; break;
                case 2: acc ^= t; break;
                case 3: acc -= (acc + acc) * 683 - Integer.rotateRight(t, this.seed & 0x1f); break;
                default: t = Integer.reverseBytes(v) ^ mix; break;
            }
            mix -= t;
            acc += Integer.reverse(acc) ^ mix;
            // t becomes (t & 0x219) ^ (seed | t), so the seed's set bits are forced into the right
            // operand each time.
            t = t & 0x219 ^ (this.seed | t);
            // XOR accumulation: out[i] ^ out[i - 1] recovers element i's word.
            state ^= (long) (Integer.rotateLeft(acc, 12) - t ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = state;
        }
        return out;
    }

    /**
     * Builds a 14-slot histogram over min(length, 64) steps. Each step picks a slot from acc, mix
     * and t, masked to 0..13, and adds 1 to 4.
     */
    public int[] bucketCounts14(String s) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 345433180;
        int t = rev ^ 0x1496e45c;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < n; i++) {
            str.charAt((n - 1) - i);
            int u = t - ((t + acc) * 183 - (t + t) * 675) ^ Integer.rotateRight(acc, mix & 0x1f);
            mix ^= mix - this.seed;
            acc -= u << (acc & 0x1f);
            t = u ^ (acc * mix ^ acc - u);
            // Runs once, with k = 0. The comparison uses a wrapped difference.
            for (int k = 0; k < 1; k++) {
                if (mix - acc <= acc) {
                    mix += t * t;
                } else {
                    mix = mix >>> (acc & 0x1f) ^ this.seed * mix;
                }
            }
            int slot = ((Integer.rotateLeft(acc, 12) ^ mix ^ t) & 0x7fffffff) % 14;
            bins[slot] += (t & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns min(max(n, 0), 64) longs, so a negative n gives an empty list and any n above 64
     * gives 64. n also seeds the state through seed ^ n, and j counts down from len - 1 to 0 to
     * feed the arithmetic.
     */
    public List<Long> listHashes(int n) {
        int mix = this.seed ^ n;
        int t = 0x1496e366 ^ Integer.reverse(mix);
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;
            int a1 = Integer.rotateRight(mix, this.seed & 0x1f);
            int sh = t & 0x1f;
            int h = a1 - Integer.rotateLeft(t, sh);
            // Shift binds tighter than &, so op is (mix << sh) & 3. Any sh of 2 or more clears
            // both low bits and forces case 0; for example sh = 5.
            int op = mix << sh & 3;
            int kk = 2;
            switch (op) {
                case 0: h += (t + j) * 373; break;
                case 1: t += Integer.lowestOneBit(this.seed) ^ mix; break;
                case 2: mix -= t * j + (h ^ h); break;
                default: h -= Integer.rotateLeft(t, this.seed & 0x1f); break;
            }
            int g = h + (Integer.rotateLeft(h, this.seed & 0x1f) - (t << (j & 0x1f))) - (t ^ t);
            mix += Integer.rotateRight(mix, t & 0x1f);
            // Runs exactly twice, with kk = 2 and then 1.
            do {
                if ((g + g) * 325 < g) {
                    mix = (g | g) ^ g & 0x256;
                } else {
                    g = g * g ^ g + mix;
                }
            } while (--kk > 0);
            // Here the low half is g and the high half is a fold of g, mix and t. The cast widens
            // before the shift, and the mask stops g's sign extension.
            long folded = g & 0xffffffffL ^ (long) (Integer.rotateLeft(g, 13) ^ mix ^ t) << 32;
            out.add(folded);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, closing a piece after any character
     * where two low bits of a state fold are zero. Joining the pieces gives back that prefix, and
     * a null or empty string yields an empty list.
     */
    public List<String> splitChunks(String s) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 345432781;
        int k = rev ^ 0x1496e2cd;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int x = acc - (Integer.rotateLeft(acc, this.seed & 0x1f) - (k ^ k));
            int y = mix + (mix - x);
            k += (y ^ y) - (x >>> (this.seed & 0x1f));
            int h = (y + k) * 95 ^ ((y | k) ^ y & 0x12);
            int g = h ^ h - c;
            int dbl = g + g;
            acc = dbl ^ dbl * 55;
            mix = y - (acc + k) * 337;
            cur.append(c);
            // The check runs after appending, so every piece has at least one character;
            // setLength(0) clears the builder for the next piece.
            if (((Integer.rotateLeft(acc, 10) - k ^ mix) & 3) == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        // Adds the tail that did not end on a cut. It is skipped when the last character closed a
        // piece, so no empty string is added.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Maps the first 32 bytes to new bytes using state seeded from key ^ seed. Each output byte is
     * the low 8 bits of a fold of acc, t and mix, and t and acc carry the current and earlier
     * bytes forward.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int rev = Integer.reverse(mix);
        int acc = 345432625;
        int t = rev ^ 0x1496e231;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is sign-extended in the int arithmetic below, so 0xFF takes part as -1.
            byte b = data[i];
            // mix is never reassigned inside this loop, so this test takes the same branch for
            // every byte.
            if (mix + mix > 4) {
                t = ((mix | acc) ^ mix & 0x32d) - (t ^ t ^ Integer.reverseBytes(b));
            } else {
                acc += (this.seed | mix) ^ mix & 0x1fd;
            }
            int rot = Integer.rotateLeft(mix, this.seed & 0x1f);
            int sh = mix & 0x1f;
            int u = acc ^ rot - (t >> sh) ^ mix * b;
            int w = (u ^ mix << (u & 0x1f)) + (Integer.rotateRight(t, sh) ^ ((t | 1) ^ t & 0xba));
            t -= (b + t) * 113 ^ w * t;
            acc = (w ^ t - w) - t;
            // The byte cast keeps the low 8 bits; 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) - t ^ mix);
        }
        return out;
    }

    /**
     * Replaces each of the first 32 values with a derived int and then sorts those derived ints,
     * so the result is not a sorted copy of the input. descending chooses the direction, and a
     * null array gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int acc = 345432806;
        int t = rev ^ 0x1496e2e6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] v = new int[n];
        for (int i = 0; i < n; i++) {
            int tv = values[i];
            int u = mix ^ (Integer.rotateRight(t, tv & 0x1f) ^ t + t);
            int w = u ^ (tv * u ^ t + u);
            for (int k = 0; k < 4; k++) acc = w >>> (this.seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                if (t * acc < 21) {
                    t -= Integer.rotateRight(acc, w & 0x1f);
                } else {
                    acc += w >> (acc & 0x1f);
                }
            }
            acc -= (w + t) * 995 + (w >>> (t & 0x1f));
            mix = acc - this.seed;
            v[i] = Integer.rotateLeft(acc, 28) - t ^ mix;
        }
        // insertion sort
        int j = 1;
        // Insertion sort is stable here: the strict < or > stops at equal keys. Ascending, [3, 1,
        // 2] becomes [1, 3, 2] and then [1, 2, 3].
        while (j < n) {
            int key = v[j];
            int p = j - 1;
            while (p >= 0 && (descending ? v[p] < key : v[p] > key)) {
                v[p + 1] = v[p];
                p--;
            }
            // Places the saved key in the gap left by the shifts; p + 1 is 0 when the key moved
            // past every earlier element.
            v[p + 1] = key;
            j++;
        }
        return v;
    }

    /**
     * Maps n through one branch on a wrapped product and then a fixed tail. The true branch also
     * folds a seed-shifted constant into w.
     */
    public int mixIntTwo(int n) {
        int mix = this.seed ^ n;
        int t = Integer.reverse(mix) ^ 0x1496e447;
        Integer.lowestOneBit(n);
        Integer.reverseBytes(mix);
        int sum = t + 345433091;
        int u;
        // sum * 399 wraps, so the comparison with t depends on overflow.
        if (sum * 399 <= t) {
            int base = this.seed;
            int w = t - ((345433091 << (base & 0x1f)) - 345433094);
            u = w + (base + w) * 385;
        } else {
            u = 0x1496e400 ^ sum * 977;
        }
        int seedVal = this.seed;
        // acc depends only on the seed, not on n.
        int acc = 345433159 - (345433159 + seedVal) * 741;
        int w2 = u - (345433091 - acc);
        int x = acc - ((0x1496e403 | seedVal) ^ 1);
        int y = x + ((seedVal | 0x1496e403) ^ 1 ^ ((w2 | x) ^ w2 & 0x3d3));
        return 0x1496e403 ^ Integer.rotateLeft(y, 20) + ((y + w2) * 693 - (w2 + w2));
    }

    /**
     * Uses the same 16 by 16 traversal, null-row skipping and high and low packing as hashMatrix,
     * with a different per-cell update. Each cell's value feeds both u and q.
     */
    public long hashMatrixTwo(int[][] m) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 345432664;
        int t = bits ^ 0x1496e258;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int u = mix - v ^ (t + acc) * 605;
                int w = t + (u - acc + (this.seed + t) * 35);
                mix = u + Integer.rotateLeft(u, w & 0x1f);
                int base = this.seed;
                acc -= ((mix | base) ^ mix & 0x3c4) - (w >>> (base & 0x1f));
                int p = w & 0x1af ^ (w | acc);
                int q = p ^ (v + p ^ (acc ^ acc));
                t = q ^ Integer.rotateLeft(q, mix & 0x1f) + (mix ^ mix);
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) + t ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters front to back, with n XORed into the starting mix. A null or
     * empty string returns a fold of the starting state, which still depends on n and the seed.
     */
    public int hashString(String s, int n) {
        int mix = n ^ this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 345433126;
        int t = rev ^ 0x1496e426;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int prod = this.seed * t;
            int u = Integer.highestOneBit(acc) ^ t ^ prod;
            for (int k = 0; k < 4; k++) {
                // Each of four rounds branches on the signed value of seed ^ u. The true branch
                // reduces to u - mix, because -t + t cancels.
                if ((this.seed ^ u) < 4) {
                    u = u - t + (t - mix);
                } else {
                    u ^= t >>> (t & 0x1f);
                }
            }
            int w = u + (c + t + ((t | t) ^ t & 0x16f));
            t += w * mix + (Integer.bitCount(mix) ^ w);
            acc = w ^ ((this.seed | mix) ^ mix & 0x241) - ((w | t) ^ w & 0x140);
        }
        return Integer.rotateLeft(acc, 10) ^ mix ^ t;
    }

    /**
     * Builds a 3-slot histogram over the first 64 characters read last to first, with a weight of
     * 1 to 4 per character.
     */
    public int[] bucketCounts3(String s) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 345432538;
        int t = bits ^ 0x1496e1da;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            char c = str.charAt((n - 1) - i);
            int u = mix - ((mix | t) ^ mix & 0x21);
            for (int k = 0; k < 2; k++) {
                // Precedence makes this u -= (u >>> (u & 0x1f)) ^ (u - c).
                u -= u >>> (u & 0x1f) ^ u - c;
                t = (t + this.seed) * 117;
            }
            // Runs only when the unsigned shift of t equals u exactly; otherwise acc is rotated
            // into t.
            if (t >>> (acc & 0x1f) == u) {
                u -= Integer.rotateRight(t, u & 0x1f) - (c ^ acc);
                acc += t >> (u & 0x1f);
            } else {
                t ^= Integer.rotateLeft(acc, t & 0x1f);
            }
            int low = Integer.lowestOneBit(u) ^ t;
            int union = u | t;
            acc += low + (t & 0x2c4 ^ union);
            mix = union ^ t & 0x290;
            int bi = ((Integer.rotateLeft(acc, 5) - t ^ mix) & 0x7fffffff) % 3;
            bins[bi] += (t & 3) + 1;
        }
        return bins;
    }

    /**
     * Builds a 4-slot histogram over the first 64 characters read front to back. A switch on
     * bitCount(u) ^ acc chooses one of four updates per character.
     */
    public int[] bucketCounts4(String s) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int acc = 345432585;
        int t = rev ^ 0x1496e209;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // sq restarts as mix squared for each character; cases 0 and 3 then adjust it.
            int sq = mix * mix;
            int u = t ^ ((acc + c) * 629 ^ Integer.rotateLeft(acc, acc & 0x1f));
            int op = (Integer.bitCount(u) ^ acc) & 3;
            switch (op) {
                case 0: sq ^= (sq + acc) * 815 ^ ((sq | sq) ^ sq & 0x2cd); break;
                case 1: u += u * u; break;
                case 2: acc ^= u ^ c ^ this.seed + u; break;
                default: sq -= Integer.highestOneBit(this.seed) ^ acc; break;
            }
            int w = sq + c ^ acc + c;
            int base = this.seed;
            // u * base wraps, so this compares a wrapped product with u.
            if (u * base <= u) {
                acc = u ^ base;
                mix = w + (Integer.reverse(c) ^ acc);
            } else {
                mix = w ^ (Integer.rotateLeft(w, acc & 0x1f) ^ ((acc | w) ^ acc & 0x20a));
            }
            t = u ^ (Integer.lowestOneBit(u) ^ acc ^ acc * u);
            // The mask keeps bi in 0..3, matching the four bins allocated above.
            int bi = ((Integer.rotateLeft(acc, 13) + t ^ mix) & 0x7fffffff) % 4;
            bins[bi] += (t & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps n through one branch on t and then a fold of n, u, mix and w.
     */
    public int mixIntThree(int n) {
        int mix = this.seed ^ n;
        // bitCount is 0..32, which fits in six bits, so t differs from the constant only in its
        // low six bits.
        int t = Integer.bitCount(mix) ^ 0x1496e332;
        int u;
        if (-1933049856 > t) {
            mix ^= 690865764 - ((t | t) ^ t & 0x39);
            u = t - (345432882 + mix ^ (Integer.highestOneBit(mix) ^ 0x1496e332));
        } else {
            u = t + Integer.rotateLeft(t, mix & 0x1f);
        }
        int w = 0x1496e332 ^ (u + u) * 771;
        return (n | u) ^ u & 0x254 ^ (mix ^ Integer.rotateLeft(u, mix & 0x1f)) ^ Integer.rotateLeft(w, 24) ^ u;
    }

    /**
     * Collapses each of up to 32 longs to an int, as foldLongs does, and packs a fold in the high
     * word and acc in the low word. A three-slot scratch array is rebuilt for each element and
     * folded into w.
     */
    public long foldLongsTwo(long[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 345432845;
        int t = bits ^ 0x1496e30d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int[] s = new int[3];
            long v = arr[i];
            int lo = (int) (v ^ v >>> 32);
            int u = mix ^ t >>> (acc & 0x1f);
            int w = u - (u ^ u);
            int x = t - ((w + lo) * 441 + (w >> (t & 0x1f)));
            s[0] = (x | x) ^ x & 0x1e4;
            s[1] = Integer.rotateRight(w, this.seed & 0x1f);
            s[2] = acc - w;
            // Each of three rounds computes w ^= s[j] + acc; + binds before ^.
            for (int j = 0; j < 3; j++) w ^= s[j] + acc;
            mix = w ^ (x & 0x3d6 ^ (x | w));
            t = (acc + mix) * 871 ^ acc >> (lo & 0x1f);
            // acc << k equals acc only when k is 0 or acc is 0, because acc * (2^k - 1) must
            // vanish and 2^k - 1 is odd. So the else branch runs only in those cases.
            if (acc << (mix & 0x1f) != acc) {
                mix ^= acc * t;
                acc = mix - acc;
            } else {
                t ^= acc >>> (t & 0x1f) ^ (Integer.reverse(mix) ^ mix);
            }
        }
        return (long) (Integer.rotateLeft(acc, 9) ^ mix ^ t) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Follows the length rules of listHashes: a negative n gives an empty list and the length is
     * capped at 64. The step index i is added into acc, so each list position contributes
     * differently.
     */
    public List<Long> listHashesTwo(int n) {
        int mix = this.seed ^ n;
        int rev = Integer.reverse(mix);
        int acc = 345433177;
        int t = rev ^ 0x1496e459;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int k = 4;
            do {
                // mix - k is a wrapped difference; the loop runs four times, with k = 4, 3, 2 and
                // 1.
                if (mix - k <= 5) {
                    mix = (mix ^ Integer.highestOneBit(this.seed)) - (acc << (acc & 0x1f));
                } else {
                    mix = mix >>> (t & 0x1f) ^ (t ^ acc);
                }
            } while (--k > 0);
            t -= t * acc;
            acc = acc + i + mix;
            long folded = (long) (Integer.rotateLeft(acc, 30) ^ mix ^ t) << 32 ^ acc & 0xffffffffL;
            out.add(folded);
        }
        return out;
    }

    /**
     * Works like prefixHashes but accumulates by addition, so out[i] is the wrapping 64-bit sum of
     * the words for elements 0..i.
     */
    public long[] prefixHashesTwo(int[] values) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 345432582;
        int t = rev ^ 0x1496e206;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long state = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = t - t * acc;
            // Runs two passes with rr = 1 and then 0; highestOneBit(rr) is 1 and then 0.
            for (int rr = 1; rr >= 0; rr--) {
                if ((Integer.highestOneBit(rr) ^ acc) < rr) {
                    acc += acc + u + (acc + acc) * 839;
                } else {
                    mix ^= (this.seed + u) * 411;
                }
            }
            int base = this.seed;
            // u ^ u - u parses as u ^ (u - u), which is u.
            t = ((u ^ u - u) + acc) * 891 + (acc ^ base);
            mix += (t >> (base & 0x1f)) + (acc - v);
            state += (long) (Integer.rotateLeft(acc, 2) + t ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = state;
        }
        return out;
    }

    /**
     * Uses the same scaling rule as scaleDoubles: a multiplier from 1 to 128 and a divisor of |t|
     * + 1, which keeps the sign. The low 32 bits of each value feed w and acc.
     */
    public double[] scaleDoublesFour(double[] xs) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int acc = 345432738;
        int t = rev ^ 0x1496e2a2;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(xs[i]);
            int u = t - (((t | acc) ^ t & 0x259) + Integer.rotateRight(t, t & 0x1f));
            int w = u + (u + x - (mix ^ mix));
            mix = Integer.rotateLeft(mix, acc & 0x1f);
            int base = this.seed;
            // (mix - base) & 3 picks case 0 or case 1; 2 and 3 fall to the default, which rebuilds
            // mix from acc and the seed.
            int sel = mix - base & 3;
            switch (sel) {
                case 0: acc -= (mix ^ mix) - (w - base); break;
                case 1: acc += (Integer.reverseBytes(x) ^ w) + (x + mix) * 661; break;
                default: mix = (acc | base) ^ acc & 0x359; break;
            }
            t = (mix + acc) * 617 - w * acc;
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 1) + t ^ mix) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Takes the gcd of |a| and |b|, each raised by a low state byte plus 1, and XORs in a fold of
     * w, acc and s. a and b enter through a ^ b ^ seed, and a also sets the rotation in the first
     * loop.
     */
    public long gcdMixTwo(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int t = Integer.bitCount(mix) ^ 0x1496e454;
        int acc = 345433172 - ((345433172 + mix) * 285 ^ ((t | mix) ^ t & 0x206));
        int u = t - t * mix;
        for (int i = 0; i < 3; i++) {
            // ?: binds below <, so each of the three rounds tests ((acc + mix) * 997) < u on
            // wrapped values.
            mix -= (acc + mix) * 997 < u ? Integer.rotateLeft(u, a & 0x1f)
                    : Integer.rotateRight(acc, u & 0x1f) ^ u >>> (mix & 0x1f);
        }
        int[] parts = new int[3];
        int sh = mix & 0x1f;
        int s = Integer.rotateLeft(acc, sh) - (mix << sh);
        int sh2 = acc & 0x1f;
        int w = mix + (acc >> sh2 ^ (Integer.bitCount(mix) ^ s));
        parts[0] = Integer.rotateRight(s, sh2);
        parts[1] = (s | acc) ^ s & 0x34b;
        parts[2] = acc * w;
        // Folds parts[0], parts[1] and parts[2] into w in index order; each step also uses w's
        // current value.
        for (int j = 0; j < 3; j++) {
            w += Integer.reverseBytes(parts[j]) ^ w ^ (w + w) * 699;
        }
        long q = Math.abs((long) a) + (w & 0xff) + 1L;
        long r = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm: q ends as the gcd of the two derived values
        while (r != 0) {
            long m = q % r; q = r; r = m;
        }
        return q ^ (w ^ Integer.rotateLeft(acc, 28) + s);
    }

    /**
     * Emits one character in the 32..95 range for each of the first 64 characters, read front to
     * back, with earlier characters carried in acc, mix and x.
     */
    public String toAsciiStringTwo(String s) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 345433214;
        int x = rev ^ 0x1496e47e;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = str.charAt(idx);
            for (int k = 3; k >= 0; k--) {
                int base = this.seed;
                // x >> k equals x only when k is 0 or x is 0 or -1. Neither x nor the seed changes
                // inside this loop, so all four passes take the same branch.
                if (x >> (base & 0x1f) != x) {
                    mix ^= x >>> (c & 0x1f);
                } else {
                    acc ^= (x >> (k & 0x1f)) - (Integer.highestOneBit(base) ^ mix);
                }
            }
            int u = mix + (Integer.highestOneBit(mix) ^ x ^ acc << (acc & 0x1f));
            acc -= Integer.rotateRight(x, this.seed & 0x1f);
            mix = u + (acc << (acc & 0x1f)) ^ (c + x) * 289;
            sb.append((char) (((Integer.rotateLeft(acc, 21) + x ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps the first 32 bytes to new bytes using state seeded from key ^ seed. A four-pass loop
     * mixes each byte into t, and each output is the low 8 bits of a fold of acc, mix and t.
     */
    public byte[] xorBytesTwo(byte[] data, int key) {
        int mix = key ^ this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 345432980;
        int t = bits ^ 0x1496e394;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int k = 4;
            do {
                // t * k wraps; k runs 4, 3, 2 and 1.
                if (t * k != 23) {
                    // Precedence makes this t -= (t + t) ^ (acc * b), with b sign-extended.
                    t -= t + t ^ acc * b;
                } else {
                    mix ^= t - acc;
                }
            } while (--k > 0);
            int u = t ^ (mix * acc ^ (Integer.bitCount(t) ^ acc));
            int w = u + ((u ^ u) - (u - acc));
            acc ^= mix + w + (w << (w & 0x1f));
            t = w ^ w * mix;
            mix += acc ^ acc;
            out[i] = (byte) (Integer.rotateLeft(acc, 28) ^ mix ^ t);
        }
        return out;
    }

    /**
     * Like sortInts, sorts derived ints rather than the inputs, using the same stable insertion
     * sort. Here a two-pass loop and a four-way switch on bitCount(acc) ^ mix build each derived
     * value.
     */
    public int[] sortIntsTwo(int[] values, boolean descending) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int acc = 345432564;
        int t = rev ^ 0x1496e1f4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] v = new int[n];
        for (int i = 0; i < n; i++) {
            int tv = values[i];
            int sh = mix & 0x1f;
            int u = t + Integer.rotateLeft(acc, sh);
            for (int k = 0; k < 2; k++) {
                int base = this.seed;
                if (u + base != 6) {
                    acc ^= Integer.rotateRight(mix, sh) ^ u - u;
                } else {
                    u += mix - base ^ (mix ^ k);
                }
            }
            int op = (Integer.bitCount(acc) ^ mix) & 3;
            switch (op) {
                case 0: mix -= u + mix; break;
                case 1: mix += ((u | acc) ^ u & 0x208) ^ acc * u; break;
                case 2: acc -= Integer.rotateRight(u, tv & 0x1f); break;
                default: mix += u + tv ^ u + u; break;
            }
            int seedVal = this.seed;
            t = u - ((acc >> (seedVal & 0x1f)) + tv * mix);
            mix = Integer.rotateRight(mix, seedVal & 0x1f);
            v[i] = Integer.rotateLeft(acc, 30) ^ mix ^ t;
        }
        // insertion sort
        int j = 1;
        while (j < n) {
            int key = v[j];
            int p = j - 1;
            while (p >= 0 && (descending ? v[p] < key : v[p] > key)) {
                v[p + 1] = v[p];
                p--;
            }
            v[p + 1] = key;
            j++;
        }
        return v;
    }

    /**
     * Sorts derived ints built from each element's lowest set bit and a running t, using the same
     * stable insertion sort as sortInts.
     */
    public int[] sortIntsThree(int[] values, boolean descending) {
        int t = Integer.reverse(this.seed) ^ 0x1496e156;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] v = new int[n];
        for (int i = 0; i < n; i++) {
            int tv = values[i];
            // lowestOneBit isolates the lowest set bit; tv = 12 gives 4 and tv = 0 gives 0.
            int low = Integer.lowestOneBit(tv) ^ t;
            int u = t + (low - tv);
            t = u - ((this.seed | 0x1496e156) ^ 0x154);
            // low - low is zero, so the middle term is low - (u + low) * 277, and - is applied
            // before ^.
            v[i] = Integer.rotateLeft(345432406, 10) ^ low - (low - low + (u + low) * 277) ^ t;
        }
        // insertion sort
        int j = 1;
        while (j < n) {
            int key = v[j];
            int p = j - 1;
            while (p >= 0 && (descending ? v[p] < key : v[p] > key)) {
                v[p + 1] = v[p];
                p--;
            }
            v[p + 1] = key;
            j++;
        }
        return v;
    }

    /**
     * Keeps a running XOR like prefixHashes: ps[i] is the XOR of the 64-bit words for elements
     * 0..i, among the first 32.
     */
    public long[] prefixHashesThree(int[] values) {
        int bits = Integer.bitCount(this.seed);
        int acc = 345432394;
        int t = bits ^ 0x1496e14a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] ps = new long[n];
        long state = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = acc - (t + acc) * 851;
            int w = Integer.reverseBytes(v) ^ t ^ (Integer.reverse(this.seed) ^ u);
            // Four rounds rebuild t from u, w and the highest bit of v.
            for (int k = 0; k < 4; k++) {
                int x = t - ((u ^ t) + (Integer.highestOneBit(v) ^ w));
                t = x + (Integer.bitCount(x) ^ u);
            }
            acc = u - (w + w ^ (w ^ u)) + ((t | w) ^ t & 0x13);
            state ^= (long) (Integer.rotateLeft(acc, 29) ^ w ^ t) << 32 ^ acc & 0xffffffffL;
            ps[i] = state;
        }
        return ps;
    }

    /**
     * Starts from the int a new SeededHasher returns for n, XORs in this object's seed, and folds
     * the result through one branch on w + seed. The output depends on both that hasher's value
     * and this seed.
     */
    public int mixIntFour(int n) {
        int mixed0 = new SeededHasher().mixInt(n);
        int mix = this.seed ^ mixed0;
        int rev = Integer.reverseBytes(mix);
        int acc = 345432441;
        int t = (rev ^ 0x1496e179) + (Integer.reverseBytes(mix) ^ mix);
        int u = t + ((t ^ mixed0) + Integer.rotateLeft(mix, mix & 0x1f));
        int w = u + (Integer.rotateRight(345432441, u & 0x1f) + (Integer.highestOneBit(this.seed) ^ mix));
        int base = this.seed;
        // With a non-negative seed this holds unless w + base overflows past Integer.MAX_VALUE.
        // With a negative seed it holds only when the sum wraps.
        if (w + base >= w) {
            mix ^= Integer.rotateRight(mix, base & 0x1f);
            acc = 0x1496e179 ^ ((mix | 0x1496e179) ^ mix & 0x2cf) + (this.seed ^ w);
        } else {
            w = (0x1496e179 | base) ^ 0x171 ^ 345432441 - mixed0;
        }
        return Integer.rotateLeft(acc, 21) + w ^ mix;
    }

    /**
     * a and b reach the result only through mix = a ^ b ^ seed, so swapping a and b gives the same
     * output.
     */
    public int combineIntsTwo(int a, int b) {
        int mix = b ^ a ^ this.seed;
        Integer.reverse(mix);
        int k = a & 0x1f;
        int acc = 345432818;
        Integer.rotateRight(345432818, k);
        Integer.rotateRight(345432818, k);
        // Adds mix + mix twice, so acc ends as the constant plus 4 * mix with wrapping; mix = 1
        // adds 4.
        for (int i = 0; i < 2; i++) acc += mix + mix;
        int w = (acc + acc) * 851;
        return mix ^ Integer.rotateLeft(acc, 1) + (w - (acc + w) * 285);
    }

    /**
     * Emits one character in the 32..95 range for each of the first 64 characters, read last to
     * first.
     */
    public String toAsciiStringThree(String s) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int acc = 345432802;
        int t = rev ^ 0x1496e2e2;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = str.charAt((n - 1) - idx);
            int u = acc + c;
            int w = mix - (Integer.rotateLeft(mix, t & 0x1f) - (acc - (u * 61 - u) + t));
            // acc restarts from t - c for each character, so its previous value reaches later
            // characters only through w and mix.
            acc = t - c;
            t += w;
            mix = w - (t ^ acc);
            for (int k = 0; k < 2; k++) {
                acc = acc + t ^ Integer.rotateRight(acc, t & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 24) - t ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixIntFive(int n) {
        int mix = this.seed ^ n;
        int rev = Integer.reverseBytes(mix);
        int acc = 345432304;
        int t = rev ^ 0x1496e0f0;
        // x is the constant shifted left by mix's low five bits, and bits pushed past bit 31 are
        // lost.
        int x = 345432304 << (mix & 0x1f);
        // x and t do not change in these four rounds; only acc is rewritten, each time from its
        // previous value.
        for (int i = 0; i < 4; i++) {
            int low = Integer.lowestOneBit(x) ^ t;
            int base = this.seed;
            acc = (acc ^ low - (x - base)) - t - (t << (base & 0x1f));
        }
        int u = t + acc * n;
        int op = (Integer.bitCount(u) ^ acc) & 3;
        // (bitCount(u) ^ acc) & 3 selects one of the four numbered cases.
        switch (op) {
            case 0: x += (Integer.reverse(this.seed) ^ u) + x * acc; break;
            case 1: acc -= acc >> (x & 0x1f); break;
            case 2: x ^= u - acc; break;
            case 3: x += ((this.seed | acc) ^ acc & 0x270) - Integer.rotateLeft(x, x & 0x1f); break;
            default: u -= x << (n & 0x1f); break;
        }
        int y = x - (acc ^ acc ^ u - this.seed);
        int k = acc ^ ((u | acc) ^ u & 0x27f);
        return y ^ Integer.rotateLeft(k, 15) - ((k >>> (n & 0x1f)) + (u - y));
    }

    /**
     * For each of the first 32 values, rebuilds a four-slot array from the current state and folds
     * it into xorArr, then updates t and mix from it. All three carry to the next element.
     */
    public int[] mixIntArrayThree(int[] values) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int xorArr = 345432558;
        int t = bits ^ 0x1496e1ee;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] s = {(xorArr | mix) ^ xorArr & 0x39a,
                    (xorArr + xorArr) * 339,
                    Integer.reverse(this.seed) ^ t,
                    xorArr >> (xorArr & 0x1f)};
            for (int k = 0; k < 4; k++) {
                // & binds after the shift-free terms, so each round adds (lowestOneBit(s[k]) ^ t)
                // minus a rotation of mix by s[k]'s low five bits.
                xorArr += (Integer.lowestOneBit(s[k]) ^ t) - Integer.rotateRight(mix, 0x1f & s[k]);
            }
            t = Integer.rotateLeft(xorArr, mix & 0x1f);
            mix ^= Integer.rotateLeft(xorArr, this.seed & 0x1f);
            out[i] = Integer.rotateLeft(xorArr, 31) + t ^ mix;
        }
        return out;
    }

    /**
     * Runs one round per element for up to 32 longs and packs a fold of acc, t and mix in the high
     * word and acc in the low word. A null or empty array returns the fold of the starting state.
     */
    public long foldLongsThree(long[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 345432914;
        int t = bits ^ 0x1496e352;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int u = acc ^ (mix - this.seed ^ Integer.rotateRight(acc, acc & 0x1f));
            int w = u ^ mix + t + (Integer.highestOneBit(t) ^ u);
            for (int k = 0; k < 2; k++) {
                w = (w ^ mix) + Integer.rotateLeft(mix, this.seed & 0x1f);
            }
            acc = w ^ (this.seed + mix ^ (t ^ mix));
            // Doubles t and multiplies by 17, so t grows by a factor of 34 per element with
            // wrapping; t = 1 gives 34 and then 1156.
            t = (t + t) * 17;
        }
        return (long) (Integer.rotateLeft(acc, 16) - t ^ mix) << 32 ^ acc & 0xffffffffL;
    }
}
