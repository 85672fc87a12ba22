/*
 * Deterministic bit-mixing routines that turn ints, int pairs, byte, int and double arrays,
 * strings, string maps and small int grids into scrambled values, rescaled doubles, sorted mixed
 * copies, string pieces, tallies or slot groupings. Most methods build local working registers
 * (usually h0, v0 and v1) from the seed field and an input, stir them with shifts, rotations,
 * wrapping multiplies and XORs once per element, and read each output from a rotate-and-combine of
 * those registers. No method writes a field, so calls share only seed and can run in any order;
 * the same seed and input give the same result. Arrays are capped at 32 elements, strings at 64
 * chars and grids at 16 by 16, and a null array, string, map or grid is handled like an empty one.
 */
package app.hash130;

import app.hash122.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The class is final and has only a no-argument constructor; its only instance state is the two
 * public fields below.
 */
public final class MixHasher5 {
    /**
     * Set once by the constructor and final afterwards. Several methods declare a local variable
     * or parameter also named key, which hides this field inside those methods.
     */
    public final long key;
    /**
     * Read by each method when it runs and written by none; because it is public and not final,
     * assigning a new value changes what later calls compute, so results should only be compared
     * under the same seed.
     */
    public int seed = 235307;

    public MixHasher5() {
        key = 500011922L;
    }

    // 1) mixDoubles(double[] values)
    public double[] mixDoubles(double[] values) {
        // Each of the first 32 values is multiplied by a positive factor, (low 7 mixed bits + 1) /
        // (|v1| + 1). The numerator is 1 to 128 and the divisor is at least 1, so every output
        // keeps its input's sign, zero stays zero and NaN stays NaN. A null array gives an empty
        // result.
        int h0 = seed;
        int v0 = 500012505;
        int v1 = Integer.reverseBytes(h0) ^ 0x1dcd95d9;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int[] steps = new int[2];
            // Only the low 32 bits of the IEEE bit pattern reach the mix, because the cast to int
            // drops the sign, exponent and upper mantissa; for example 1.0 and 2.0 both give x =
            // 0.
            int x = (int) Double.doubleToLongBits(values[i]);
            int mix = v1 - ((v0 | x) ^ v0 & 0x190);
            int next = h0 + ((Integer.lowestOneBit(mix) ^ v0) + (v0 >>> (h0 & 0x1f)));
            steps[0] = (seed | v0) ^ v0 & 0x15f;
            steps[1] = mix ^ x;
            // Both step values are folded into v0 in order, and since v0 changes inside the loop
            // the second round works on the first round's result.
            for (int k = 0; k < 2; k++) {
                int step = steps[k];
                v0 -= mix - step ^ v0 * step;
            }
            // The rotation distance is the element's low 5 bits, so it stays within 0 to 31.
            int rot = Integer.rotateRight(next, x & 0x1f);
            v1 = rot - (seed + rot);
            h0 = next + x * next;
            // For example, masked bits 0x3f and v1 = -4 give a factor of 64 / 5 = 12.8, so 2.5
            // becomes 32.0.
            out[i] = values[i] * (((Integer.rotateLeft(v0, 30) ^ h0 ^ v1) & 0x7f) + 1.0) / (Math.abs((double) v1) + 1.0);
        }
        return out;
    }

    // 2) hashMapEntries(Map<String,String> m, String prefix)
    public Map<String, String> hashMapEntries(Map<String, String> m, String prefix) {
        // Copies each entry of m into a new insertion-ordered map under the key prefix + original
        // key + hex suffix. State carries from entry to entry, so each suffix depends on every
        // entry visited before it in m's iteration order. A null map gives an empty result and a
        // null prefix counts as empty.
        int h0 = seed;
        int v0 = 500012894;
        int v1 = Integer.reverseBytes(h0) ^ 0x1dcd975e;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", and that text also feeds
            // hashCode below, so a null key does not throw.
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            v1 -= (v1 | seed) ^ v1 & 0xf6;
            // Only two bits of the mix choose one of four update rules; selector 3 reaches the
            // default case.
            int op = (Integer.reverse(seed) ^ v1) & 3;
            switch (op) {
                case 0: h0 += (Integer.highestOneBit(k) ^ v0) - v0 * v0; break;
                case 1: v1 += v1 * v0 - (v1 ^ h0); break;
                case 2: v0 = (h0 >> (v0 & 0x1f)) - (v1 ^ k); break;
                default: h0 = (Integer.reverseBytes(seed) ^ v0) - (h0 ^ seed); break;
            }
            v0 -= v1 - v0;
            // Each of the four values supplies a shift distance masked to 0..31, and v0 is
            // rewritten once per value, each time from its latest value.
            int[] shamt = new int[]{v0 * h0, v0 - k, v0 + h0, seed + v1};
            for (int s : shamt) v0 = (v0 & 0x3b4 ^ (v0 | h0)) + (v1 >>> (s & 0x1f));
            h0 = h0 - (h0 * v1 + (k + v0)) + ((v0 | v1) ^ v0 & 0x205);
            String val = e.getValue();
            // Integer.toHexString prints the suffix unsigned and without leading zeros, one to
            // eight digits. If two composed keys come out equal, put keeps the later value at the
            // earlier key's position, and String.valueOf stores a null value as "null".
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(v0, 23) ^ h0 ^ v1), String.valueOf(val));
        }
        return res;
    }

    // 3) insertionSortInts(int[] arr, boolean descending)
    public int[] insertionSortInts(int[] arr, boolean descending) {
        // Replaces each of the first 32 elements with a mixed int and then sorts those mixed
        // values; the returned array holds the mixed values, not the inputs, ascending or, when
        // descending is true, descending.
        int h0 = seed;
        int v0 = 500012859;
        int v1 = Integer.reverseBytes(h0) ^ 0x1dcd973b;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int[] steps = new int[2];
            int value = arr[i];
            int step = v0 - (v1 * v0 - (v0 + v0));
            // value reaches the mix only through these low 5 bits, used as both rotation distances
            // below, so at the same position 1 and 33 produce the same mixed value.
            int r = value & 0x1f;
            int mid = v1 - (step - v1 + Integer.rotateRight(step, r));
            int tail = Integer.reverse(mid) ^ h0;
            v0 = step ^ (Integer.rotateLeft(step, r) ^ tail);
            v1 = mid + (Integer.bitCount(h0) ^ v0);
            steps[0] = (h0 | v0) ^ h0 & 0x13b;
            steps[1] = h0 + v0;
            for (int k = 0; k < 2; k++) v0 ^= ((steps[k] | h0) ^ h0 & 0x1dd) - (v0 ^ v0);
            out[i] = Integer.rotateLeft(v0, 21) - v1 ^ h0;
        }
        // Insertion sort: each key shifts larger entries (smaller ones when descending) one slot
        // right until it finds its place, and the strict comparison leaves equal values in order.
        // For example, ascending on [5, 2, 7], key 2 moves 5 right to give [2, 5, 7], and key 7
        // stays. With m of 0 or 1 the loop does not run.
        for (int i = 1; i < m; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // 4) scrambleInt(int x)
    public int scrambleInt(int x) {
        // Derives one int from x and seed with no loop: h0 = seed ^ x picks one of four ways to
        // set v0 or v1, and the result combines step, mid and a rotated difference.
        int h0 = seed ^ x;
        int v0 = 500012243;
        int v1 = Integer.reverse(h0) ^ 0x1dcd94d3;
        // Addition binds tighter than &, so the selector is the low two bits of h0 + x.
        int op = h0 + x & 3;
        switch (op) {
            case 0: v0 = 0x1dcd94d3 ^ (v1 ^ v1 ^ ((seed | 0x1dcd94d3) ^ 2)); break;
            case 1: v0 = 0x1dcd94d3 ^ (h0 * 500012243 + 500012243 * x); break;
            case 2: v0 = 500012243 + (v1 - h0); break;
            default: v1 ^= h0 >>> (seed & 0x1f) ^ v1 + 500012243; break;
        }
        // & binds tighter than ^, so step is (x | v0) ^ (v0 & 0x2e8).
        int step = (x | v0) ^ v0 & 0x2e8;
        int mid = (step | v1) ^ step & 0x1f9;
        // Additive operators bind tighter than ^, so the rotated difference minus mid is computed
        // first and then XORed with step.
        return step ^ Integer.rotateLeft(v0 - (mid + v0), 28) - mid;
    }

    // 5) digestString(String s)
    public String digestString(String s) {
        // Emits one printable character per input char over the first 64 chars; each code is six
        // mixed bits plus 32, so it lies from 32 (space) to 95 (underscore). The output length is
        // min(length, 64), and a null string gives an empty result.
        int h0 = seed;
        int v0 = 500012449;
        int v1 = Integer.reverse(h0) ^ 0x1dcd95a1;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int step = h0 - (h0 + v1);
            h0 = step - step * seed;
            int op = h0 + v0 & 3;
            switch (op) {
                case 0: v0 += v0 ^ h0; break;
                case 1: h0 += (seed + v0) * 543 - (Integer.reverseBytes(v0) ^ h0); break;
                // Case 2 is the only rule that feeds the current char into v1; c also enters v0 on
                // every pass below.
                case 2: v1 = h0 - c; break;
                default: h0 ^= (v1 << (v0 & 0x1f)) - Integer.rotateLeft(v0, seed & 0x1f); break;
            }
            v1 += seed * v1;
            v0 -= (c | v1) ^ v1 & 0x333;
            // For example, mixed low bits 0x21 give 33 + 32 = 65, the letter A.
            int out = ((Integer.rotateLeft(v0, 21) ^ h0 ^ v1) & 0x3f) + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }

    // 6) digestMapEntries(Map<String,String> m, String prefix)
    public Map<String, String> digestMapEntries(Map<String, String> m, String prefix) {
        // Same output shape as hashMapEntries with a different mix: entries are copied under
        // prefix + key + hex suffix into a new insertion-ordered map, and carried state makes each
        // suffix depend on earlier keys. A null map gives an empty map, a null prefix counts as
        // empty, and null keys or values become "null".
        int h0 = seed;
        int v0 = 500012231;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd94c7;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int mix = v1 ^ (Integer.rotateLeft(h0, v0 & 0x1f) ^ v0 + v1);
            // The branch test uses the wrapped int product, so which branch runs in each of the
            // four rounds follows the overflowed value of (mix + h0) * 619, not its true value.
            for (int i = 0; i < 4; i++) {
                if ((mix + h0) * 619 <= i) h0 += Integer.rotateRight(mix, mix & 0x1f);
                else h0 -= mix - i ^ v0 - mix;
            }
            int step = v0 ^ v0 - k;
            int mid = mix ^ step * seed - Integer.rotateRight(mix, seed & 0x1f);
            v1 = mid ^ (Integer.bitCount(k) ^ mid);
            v0 = step + (Integer.rotateRight(h0, h0 & 0x1f) + (Integer.reverseBytes(k) ^ v1));
            // By precedence the suffix is (rotateLeft(v0, 24) - v1) ^ h0.
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(v0, 24) - v1 ^ h0), String.valueOf(e.getValue()));
        }
        return res;
    }

    // 7) mixIntsToLongs(int[] arr)
    public long[] mixIntsToLongs(int[] arr) {
        // Turns each of the first 32 ints into a running 64-bit value: every element XORs one
        // packed word into acc, and outs[i] is acc after element i, so each entry depends on all
        // earlier ones. A null array gives an empty result.
        int h0 = seed;
        int v0 = 500012743;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd96c7;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] outs = new long[m];
        long acc = 0L;
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            Integer.lowestOneBit(h0);
            Integer.rotateRight(v0, seed & 0x1f);
            // Four rounds stir h0 with a shift by its own low 5 bits; >> keeps the sign bit, so a
            // negative h0 stays negative before the XOR.
            for (int k = 0; k < 4; k++) h0 = h0 >> (h0 & 0x1f) ^ v1 * v0;
            int step = Integer.lowestOneBit(x) ^ v1 ^ h0 >>> (x & 0x1f);
            v1 = h0 - v1 - (v1 >> (step & 0x1f));
            v0 = step + (h0 + h0) * 889;
            // Precedence gives ((long) word << 32) ^ (v0 & 0xffffffffL): the high half is the
            // mixed word and the low half is v0 read unsigned, so the cast's sign extension is
            // shifted out. For example, word 1 and v0 = -1 give 0x00000001FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(v0, 31) - v1 ^ h0) << 32 ^ v0 & 0xffffffffL;
            outs[i] = acc;
        }
        return outs;
    }

    // 8) mixDoubleValues(double[] arr)
    public double[] mixDoubleValues(double[] arr) {
        int h0 = seed;
        int v0 = 500012885;
        int v1 = Integer.reverse(h0) ^ 0x1dcd9755;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            h0 -= ((v1 | v1) ^ v1 & 0x1ed) - (v1 << (v1 & 0x1f));
            v0 = v0 - (x ^ v0) + h0 + (h0 - v1);
            for (int i2 = 0; i2 < 3; i2++) {
                int step = v1 + h0;
                if (step * 485 < 23) v1 ^= step * 923;
                else h0 += (v0 << (seed & 0x1f)) - Integer.rotateLeft(v1, h0 & 0x1f);
            }
            Integer.lowestOneBit(v0);
            Integer.rotateRight(h0, seed & 0x1f);
            for (int i2 = 0; i2 < 4; i2++) h0 ^= seed;
            out[i] = arr[i] * (((Integer.rotateLeft(v0, 2) + v1 ^ h0) & 0x7f) + 1.0) / (Math.abs((double) v1) + 1.0);
        }
        return out;
    }

    // 9) foldIntsToLongs(int[] arr)
    public long[] foldIntsToLongs(int[] arr) {
        // Like mixIntsToLongs but subtracts each packed word from acc; outs[i] is the running
        // difference after element i, wrapping modulo 2^64.
        int h0 = seed;
        int v0 = 500012585;
        int v1 = Integer.reverse(h0) ^ 0x1dcd9629;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] outs = new long[m];
        long acc = 0L;
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            int sum = v1 + h0;
            int diff = v0 - sum;
            // The if path rewrites h0 from itself; only the else path reads x, so the element
            // reaches the state only when that branch is taken.
            if ((Integer.highestOneBit(h0) ^ v1) >= diff) {
                diff = h0 + h0;
                h0 += diff * h0 ^ seed + v1;
            } else {
                v1 = sum * 993 - (x + diff) * 587;
            }
            int step = v1 - seed * diff;
            v0 = diff - (diff - step);
            for (int i2 = 0; i2 < 3; i2++) {
                // step and seed do not change inside this loop, so the same branch runs in all
                // three rounds.
                if ((step ^ seed) >= 5) v0 -= v0 - seed;
                else v0 ^= (seed ^ v0) + (Integer.highestOneBit(i2) ^ step);
            }
            v1 = step ^ (step + v0 ^ (v0 + h0) * 695);
            // The packed word has the rotated mix in its high half and v0, read unsigned, in its
            // low half.
            acc -= (long) (Integer.rotateLeft(v0, 6) + v1 ^ h0) << 32 ^ v0 & 0xffffffffL;
            outs[i] = acc;
        }
        return outs;
    }

    // 10) scrambleBytes(byte[] arr, int key)
    public byte[] scrambleBytes(byte[] arr, int key) {
        // Maps each of the first 32 bytes to one output byte, with state seeded by the key
        // parameter XOR seed. The result length is min(arr.length, 32), and a null array gives an
        // empty result.
        int h0 = key ^ seed;
        int v0 = 500012402;
        int v1 = Integer.reverseBytes(h0) ^ 0x1dcd9572;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte b = arr[i];
            Integer.rotateLeft(v0, v0 & 0x1f);
            // The byte reaches the mix only through its low 5 bits, used as the unsigned shift
            // distance below, so at the same position the bytes 1 and 33 give the same output.
            int shift = b & 0x1f;
            // Three rounds; each multiplies h0 by v0 with wraparound and subtracts v1 rotated by
            // its own low bits.
            for (int i2 = 0; i2 < 3; i2++) h0 = h0 * v0 - Integer.rotateRight(v1, v1 & 0x1f);
            v0 ^= Integer.rotateLeft(h0, seed & 0x1f);
            h0 = h0 - ((h0 + v1) * 311 ^ v0 * v0) ^ v1 >>> shift;
            // The cast keeps bits 0 to 7 of (rotateLeft(v0, 26) - v1) ^ h0.
            out[i] = (byte) (Integer.rotateLeft(v0, 26) - v1 ^ h0);
        }
        return out;
    }

    // 11) selectionSortInts(int[] arr, boolean descending)
    public int[] selectionSortInts(int[] arr, boolean descending) {
        // Mixes each of the first 32 ints into a new value and then sorts the mixed values with
        // selection sort, the largest first when descending is true.
        int h0 = seed;
        Integer.reverse(h0);
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        int v0 = 500012787;
        for (int i = 0; i < m; i++) {
            int value = arr[i];
            // XORing v0 with itself cancels, so this sets v0 to the bit count of value, 0 to 32;
            // for example value 7 gives v0 = 3.
            v0 ^= Integer.bitCount(value) ^ v0;
            int step = (v0 + value) * 905 - (v0 ^ h0);
            h0 = (step + value) * 759 + (h0 + step);
            for (int k = 0; k < 2; k++) {
                // The test compares a wrapped product, so its outcome follows the overflowed value
                // of v0 * step.
                if (v0 * step < h0) step += (h0 + h0) * 585 + ((seed | step) ^ step & 0x159);
                else v0 += step ^ v0;
            }
            for (int k = 0; k < 3; k++) h0 = h0 ^ (Integer.highestOneBit(h0) ^ h0) ^ ((v0 | k) ^ v0 & 0x2e1);
            out[i] = h0 ^ Integer.rotateLeft(v0, 8) + ((value + step) * 85 ^ step);
        }
        // Selection sort: for each position i the inner scan finds the smallest remaining value
        // (largest when descending), keeping the first one on ties because the test is strict, and
        // swaps it into i. For example, ascending on [4, 1, 3]: i = 0 swaps in 1 to give [1, 4,
        // 3], and i = 1 swaps in 3 to give [1, 3, 4].
        for (int i = 0; i < m; i++) {
            int best = i;
            for (int j = i + 1; j < m; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    // 12) mixIntViaMixer(int x)
    public int mixIntViaMixer(int x) {
        // A new HashMixer13 is created on every call and its mixIntsLoop result, XORed with seed,
        // becomes h0; one branch and one of four update rules then fold it into a single int.
        int mixed = new HashMixer13().mixIntsLoop(x);
        int h0 = seed ^ mixed;
        int v0 = 500012805;
        int v1 = (Integer.reverse(h0) ^ 0x1dcd9705) + (h0 ^ 0x1dcd9705);
        int step;
        // The comparison is signed, so any negative value of v1 ^ 0x1dcd9705 takes the else path.
        if ((v1 ^ 0x1dcd9705) >= 26) {
            step = h0 - ((v1 | mixed) ^ v1 & 0x300);
            v1 -= v1 + v1;
        } else {
            step = h0 + 500012805 + (v1 + mixed);
        }
        // * binds tighter than &, so the selector is the low two bits of the wrapped product (step
        // + v1) * 525.
        int op = (step + v1) * 525 & 3;
        switch (op) {
            case 0: v0 = 500012805 + ((0x1dcd9705 ^ mixed) - Integer.rotateRight(step, mixed & 0x1f)); break;
            case 1: v0 = 500012805 - (Integer.highestOneBit(step) ^ step); break;
            case 2: v0 = 500012805 - ((Integer.highestOneBit(mixed) ^ v1) - (Integer.reverseBytes(mixed) ^ 0x1dcd9705)); break;
            default: v1 ^= (seed + 500012805) * 439; break;
        }
        int mid = v0 - seed * v1;
        int tail = v1 + (Integer.lowestOneBit(mid) ^ v1 ^ mid >>> (v1 & 0x1f));
        // By precedence this is (rotateLeft(mid, 14) - tail) ^ step.
        return Integer.rotateLeft(mid, 14) - tail ^ step;
    }

    // 13) scaleDoubles(double[] arr)
    public double[] scaleDoubles(double[] arr) {
        // Each output is arr[i] times (masked bits + 1) / (|v1| + 1), so it keeps the input's
        // sign. For example, masked bits 0x7f and v1 = 0 give 128 / 1, turning 0.5 into 64.0.
        int h0 = seed;
        int v0 = 500012044;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd940c;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            Integer.lowestOneBit(x);
            for (int i2 = 0; i2 < 3; i2++) v0 += Integer.reverseBytes(v1) ^ v1;
            // v0 is XORed with itself shifted right (sign fill) by v1's low 5 bits, minus the
            // wrapped product h0 * x.
            v0 ^= (v0 >> (v1 & 0x1f)) - h0 * x;
            v1 ^= h0 << (x & 0x1f) ^ Integer.rotateLeft(v0, seed & 0x1f);
            int step = h0 ^ (x + v0) * 989;
            h0 = step ^ (v1 - seed ^ (Integer.bitCount(step) ^ step));
            out[i] = arr[i] * (((Integer.rotateLeft(v0, 25) - v1 ^ h0) & 0x7f) + 1.0) / (Math.abs((double) v1) + 1.0);
        }
        return out;
    }

    // 14) reverseHashString(String s)
    public String reverseHashString(String s) {
        // Reads the first 64 chars from last to first and emits one printable char, code 32 to 95,
        // per char read. For a 70-char string the output starts from position 63 and ends with
        // position 0; the last six chars are not read.
        int h0 = seed;
        int v0 = 500012666;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd967a;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(m - 1 - i);
            // v1 ^ (v1 ^ v0) cancels to v0, so each pass starts step at v0.
            int step = v1 ^ (v1 ^ v0);
            // The char's low 5 bits set the rotation whose low two bits pick the case, so the rule
            // chosen varies with the char.
            int op = Integer.rotateRight(v0, c & 0x1f) & 3;
            switch (op) {
                case 0: step = step - h0 ^ h0 - step; break;
                case 1: Integer.reverseBytes(v0); break;
                case 2: break;
                default: step ^= v0 + v0; break;
            }
            // diff is always 0, so the next two lines come to v0 ^= -step and h0 = 2 * c + step;
            // for example step 10 and c 'A' (65) give h0 = 140.
            int diff = step - step;
            v0 ^= diff - step ^ diff + diff;
            h0 = diff ^ diff + c + (step + c);
            v1 = step + ((c | h0) ^ h0 & 0x354 ^ Integer.rotateRight(step, step & 0x1f));
            for (int k = 0; k < 4; k++) {
                // v1 + v0 >= v1 is a wrapped signed comparison, so overflow can make it differ
                // from v0 >= 0.
                if (v1 + v0 >= v1) v0 -= v1 >> (h0 & 0x1f);
                else v1 ^= h0 - k ^ Integer.rotateRight(h0, k & 0x1f);
            }
            int out = ((Integer.rotateLeft(v0, 24) ^ h0 ^ v1) & 0x3f) + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }

    // 15) mixIntArray(int[] arr)
    public int[] mixIntArray(int[] arr) {
        // Maps each of the first 32 ints to one mixed int; h0, v0 and v1 carry over, so out[i]
        // comes from the element and the state left by earlier elements.
        int h0 = seed;
        int v0 = 500011982;
        int v1 = Integer.reverse(h0) ^ 0x1dcd93ce;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            // v0 ^ v0 is zero, so the first branch runs only when v1 is zero.
            if ((v0 ^ v0) == v1) {
                h0 ^= v0 << (seed & 0x1f) ^ ((h0 | h0) ^ h0 & 0x33f);
                v0 = h0 + v1 - (Integer.lowestOneBit(v1) ^ v1);
            } else {
                // h0 ^ h0 is zero, so this subtracts h0 rotated by v0's low 5 bits from v1.
                v1 += (h0 ^ h0) - Integer.rotateLeft(h0, v0 & 0x1f);
            }
            // Selectors 2 and 3 both reach the default rule.
            int op = (v1 ^ seed) & 3;
            int step;
            switch (op) {
                case 0: step = h0 ^ ((v0 ^ seed) + (v0 + x) * 691); break;
                case 1: h0 += v1; step = h0 ^ (v1 + x) * 125; break;
                // h0 ^ h0 is zero, so step is -(v1 * x) with wraparound.
                default: step = (h0 ^ h0) - v1 * x; break;
            }
            h0 = step - ((v0 & 0x367 ^ (v0 | seed)) - (x ^ step));
            Integer.bitCount(seed);
            // v1 is rotated by its own low 5 bits, and that rotation shifted left by the same r is
            // then subtracted from v1.
            int r = v1 & 0x1f;
            int rot = Integer.rotateLeft(v1, r);
            v1 -= rot << r;
            v0 = rot - ((v1 + seed) * 321 - (h0 >>> (seed & 0x1f)));
            out[i] = Integer.rotateLeft(v0, 26) + v1 ^ h0;
        }
        return out;
    }

    // 16) scrambleBytesWithSeed(byte[] arr, int s)
    public byte[] scrambleBytesWithSeed(byte[] arr, int s) {
        // Emits one byte per position for the first 32 positions from state seeded by s XOR seed;
        // the result length is min(arr.length, 32), and a null array gives an empty result.
        int h0 = s ^ seed;
        int v0 = 500012244;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd94d4;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte b = arr[i];
            v0 ^= h0 - v0;
            v1 = v1 * v1 + (v1 + h0) * 139;
            h0 ^= seed * h0;
            for (int i2 = 0; i2 < 3; i2++) {
                // Three rounds, each rotating h0 by seed's low 5 bits and subtracting that
                // rotation shifted right with zero fill by v0's low 5 bits.
                int rot = Integer.rotateLeft(h0, seed & 0x1f);
                h0 = rot - (rot >>> (v0 & 0x1f));
            }
            // The cast keeps bits 0 to 7 of rotateLeft(v0, 4) ^ h0 ^ v1.
            out[i] = (byte) (Integer.rotateLeft(v0, 4) ^ h0 ^ v1);
        }
        return out;
    }

    // 17) weightDoubles(double[] arr)
    public double[] weightDoubles(double[] arr) {
        // Same scaling rule as the other double methods: each output is arr[i] times (masked bits
        // + 1) / (|v1| + 1). For example, masked bits 9 and v1 = 1 give 10 / 2 = 5, so -3.0
        // becomes -15.0.
        int h0 = seed;
        int v0 = 500012327;
        int v1 = Integer.reverse(h0) ^ 0x1dcd9527;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            for (int i2 = 0; i2 < 2; i2++) {
                // By precedence this XORs (v1 | x) ^ (v1 & 0x2e4) into v1, so x feeds the state in
                // both rounds.
                v1 ^= (v1 | x) ^ v1 & 0x2e4;
                v0 += Integer.rotateLeft(h0, h0 & 0x1f) ^ v0 - v1;
            }
            int step = h0 + ((h0 + seed) * 677 ^ h0 >>> (v1 & 0x1f));
            h0 = step - (((seed | v0) ^ v0 & 0x1d8) + (Integer.reverseBytes(v0) ^ step));
            int mid = v0 - ((h0 + h0) * 281 ^ ((v0 | h0) ^ v0 & 0xbe)) + v1;
            v0 = mid + ((seed | mid) ^ mid & 0x1db);
            out[i] = arr[i] * (((Integer.rotateLeft(v0, 3) - v1 ^ h0) & 0x7f) + 1.0) / (Math.abs((double) v1) + 1.0);
        }
        return out;
    }

    // 18) mixIntsToLongChain(int[] arr)
    public long[] mixIntsToLongChain(int[] arr) {
        // Keeps a single register v0, started from a constant, and a running long chain; each
        // element subtracts one packed word from chain, and out[i] is chain after element i.
        Integer.bitCount(seed);
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[m];
        int v0 = 500012793;
        long chain = 0L;
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            int rounds = 3;
            int base;
            do {
                // base is (seed + v0) * 473 with wraparound, taken from v0 before this element
                // updates it.
                base = (seed + v0) * 473;
            } while (--rounds > 0);
            int step = base + x - (v0 << (v0 & 0x1f));
            // r, the element's low 5 bits, sets both right rotations below.
            int r = x & 0x1f;
            int mid = v0 + Integer.rotateRight(base, r);
            v0 = mid + (x + step ^ Integer.rotateRight(mid, r));
            int tail = base - (Integer.rotateLeft(step, v0 & 0x1f) ^ v0 >>> (seed & 0x1f));
            int fin = tail + Integer.rotateLeft(tail, tail & 0x1f);
            // The packed word has the mixed value in its high half and v0, read unsigned, in its
            // low half; subtraction wraps modulo 2^64.
            chain -= (long) (Integer.rotateLeft(v0, 10) + step ^ fin) << 32 ^ v0 & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    // 19) indexOfHash(int[] arr, int h)
    public int indexOfHash(int[] arr, int h) {
        // Searches the first 32 elements for a position whose mixed value equals h and returns the
        // last such index, or -1 when none matches or the array is null or empty. h also starts
        // h0, so the mixed values change with the target, not only with the elements.
        int h0 = seed ^ h;
        int v0 = 500011926;
        int v1 = Integer.reverseBytes(h0) ^ 0x1dcd9396;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            int step = v0 - (h0 - v0);
            // The left shift uses seed's low 5 bits, so its distance is fixed for the whole call.
            v1 ^= h0 + v1 + (step << (seed & 0x1f));
            for (int i2 = 0; i2 < 2; i2++) v1 += h0 - h0;
            v0 = step - (step + seed ^ (step + h0) * 923) + (seed + v1);
            h0 += v0 + h0;
            for (int i2 = 0; i2 < 3; i2++) {
                h0 += v1 - v1 ^ (v0 + x) * 157;
                v1 -= v0 + i2 + (v0 - seed);
            }
            // Later matches overwrite idx, so matches at 2 and 5 return 5.
            if ((Integer.rotateLeft(v0, 24) - v1 ^ h0) == h) idx = i;
        }
        return idx;
    }

    // 20) splitStringByHash(String s)
    public String[] splitStringByHash(String s) {
        // Cuts the first 64 chars into consecutive pieces: each char joins the current piece, and
        // the piece closes after that char when bit 1 of the mix is clear. Joining the pieces
        // gives back the prefix, no piece is empty, and a null or empty string gives an empty
        // array.
        int h0 = seed;
        int v0 = 500012113;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd9451;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int step = v0 - (v0 >> (v0 & 0x1f));
            int mid = v1 - v1 + (Integer.lowestOneBit(step) ^ step);
            int tail = step ^ (mid ^ mid) + ((h0 | mid) ^ h0 & 0x119);
            v0 = tail + tail;
            v1 = mid * seed;
            cur.append(c);
            // & 2 keeps only bit 1, so flag is 0 or 2; for example mixed bits ending in binary 01
            // give 0 and close the piece.
            int flag = (Integer.rotateLeft(v0, 13) ^ h0 ^ v1) & 2;
            if (flag == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        // A trailing piece that did not end on a cut is added here; the length check keeps empty
        // pieces out.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // 21) chainIntsToLongs(int[] arr)
    public long[] chainIntsToLongs(int[] arr) {
        // Keeps a running XOR chain of packed words, one per element among the first 32; out[i] is
        // the chain after element i.
        int h0 = seed;
        int v0 = 500012247;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd94d7;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[m];
        long chain = 0L;
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            // & binds tighter than ^, so step is (v1 & 0x12b) ^ v1, which is v1 with the bits of
            // 0x12b cleared.
            int step = v1 & 0x12b ^ (v1 | v1);
            for (int k = 2; k >= 0; k--) {
                // The test compares a wrapped product, so overflow of (v0 + h0) * 167 decides each
                // round's branch.
                if ((v0 + h0) * 167 < v0) step -= h0 << (seed & 0x1f);
                else v0 -= step - h0 - (h0 ^ k);
            }
            v1 = step + (step + step);
            // The element enters only as the shift distance for v1, its low 5 bits, so 1 and 33 at
            // the same position give the same word.
            v0 -= (seed ^ v0) + (v1 << (x & 0x1f));
            chain ^= (long) (Integer.rotateLeft(v0, 9) + v1 ^ h0) << 32 ^ v0 & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    // 22) finalizeInt(int x)
    public int finalizeInt(int x) {
        // Combines x and seed into one int through two fixed-length loops and a final expression,
        // with no branches.
        int h0 = seed ^ x;
        int v0 = 500011934;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd939e;
        for (int k = 2; k >= 0; k--) {
            v1 -= v0 + x ^ Integer.rotateRight(v1, seed & 0x1f);
            // Each round adds v0 - k to v0, roughly doubling it, with k counting 2 down to 0.
            v0 += v0 - k;
        }
        int step = h0 - (Integer.highestOneBit(x) ^ h0);
        for (int k = 0; k < 2; k++) {
            step += Integer.reverseBytes(v1) ^ v1;
            v0 += Integer.highestOneBit(v1) ^ v0;
        }
        // By precedence this is step ^ (2 * step - rotateRight(v0, s)) ^ (rotateLeft(v0, 5) + (((x
        // + v1) * 385) ^ (step + v1) ^ v1)).
        return step ^ step + step - Integer.rotateRight(v0, seed & 0x1f)
                ^ Integer.rotateLeft(v0, 5) + ((x + v1) * 385 ^ step + v1 ^ v1);
    }

    // 23) splitByParity(String s)
    public String[] splitByParity(String s) {
        // Cuts the first 64 chars, read back to front, into pieces; each piece holds its chars in
        // reversed order, and joining the pieces gives the reversed prefix. A piece closes after a
        // char when bits 0 and 2 of the mix are both clear.
        int h0 = seed;
        int v0 = 500012471;
        int v1 = Integer.reverseBytes(h0) ^ 0x1dcd95b7;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(m - 1 - i);
            v1 += (v0 + v0) * 259;
            int[] shifts = new int[]{Integer.highestOneBit(v0) ^ v1, v1 + h0};
            // Each shift value is masked to 0..31 and v1 is reduced once per value, each time from
            // its latest value.
            for (int shift : shifts) v1 -= (v0 >> (shift & 0x1f)) + ((v1 | v1) ^ v1 & 0x218);
            v0 -= (seed | v1) ^ v1 & 0xe6;
            for (int k = 1; k >= 0; k--) {
                // (v1 ^ k) < k is signed: for k = 0 it holds when v1 is negative, and for k = 1
                // when v1 is negative or exactly 1.
                if ((v1 ^ k) < k) v1 += (v1 | v1) ^ v1 & 0x3b6 ^ (Integer.reverse(v1) ^ h0);
                else v0 += ((v1 | v1) ^ v1 & 0x324) + h0 * k;
            }
            // The char enters only as a shift distance, its low 5 bits.
            h0 ^= ((seed | v0) ^ v0 & 4) + (v0 >> (c & 0x1f));
            cur.append(c);
            // & 5 keeps bits 0 and 2; for example low bits 010 give 0 and close the piece, while
            // 001 do not.
            int flag = (Integer.rotateLeft(v0, 6) ^ h0 ^ v1) & 5;
            if (flag == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // 24) hashInt(int x)
    public int hashInt(int x) {
        // One-shot mix of x and seed into an int, with one data-dependent branch.
        int h0 = seed ^ x;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd9717;
        // v1 ^ v1 is zero, so v0 is the same value on every call.
        int v0 = 0x1dcd9717 ^ (v1 ^ v1);
        int step = v1 + ((h0 | seed) ^ h0 & 0xb6);
        int mid = step ^ step + h0 + (step + x);
        // mid ^ mid is zero, so the first branch runs only when mid is negative.
        if ((mid ^ mid) > mid) {
            mid = h0 ^ x;
        } else {
            h0 ^= seed * mid + (v0 + h0);
        }
        int tail = mid - (h0 >>> (v0 & 0x1f));
        // By precedence the rotated value is XORed with h0 and then with tail.
        return Integer.rotateLeft(v0 - (Integer.lowestOneBit(v0) ^ h0), 25) ^ h0 ^ tail;
    }

    // 25) chainMixInts(int[] arr)
    public int[] chainMixInts(int[] arr) {
        // Maps each of the first 32 ints to one mixed int, carrying h0, v0 and v1 from element to
        // element.
        int h0 = seed;
        int v0 = 500012589;
        int v1 = Integer.reverse(h0) ^ 0x1dcd962d;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            // h0 - (h0 - x) is x under wraparound, so this XORs x ^ seed ^ (v0 - x) into v0.
            v0 ^= h0 - (h0 - x) ^ seed ^ v0 - x;
            h0 = (v0 + v0) * 605;
            v1 = v1 + ((x + v1) * 99 ^ h0 << (seed & 0x1f)) + (h0 + h0) * 89;
            for (int k = 1; k >= 0; k--) {
                // v1 ^ v1 is zero, so this branch sets h0 to 0.
                if (v0 - k >= v1) h0 = v1 ^ v1;
                else v1 ^= h0 ^ k ^ (h0 + v0) * 283;
            }
            out[i] = Integer.rotateLeft(v0, 18) ^ h0 ^ v1;
        }
        return out;
    }

    // 26) splitByFlag(String s)
    public String[] splitByFlag(String s) {
        // Cuts the first 64 chars, in order, into pieces, closing a piece after a char when bit 2
        // of the mix is clear; joining the pieces gives back the prefix.
        int h0 = seed;
        int v0 = 500012373;
        int v1 = Integer.reverse(h0) ^ 0x1dcd9555;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int a = v0 - (v0 + v0) * 859;
            int b = h0 ^ (Integer.bitCount(seed) ^ v1) + (Integer.reverseBytes(seed) ^ v1);
            // b - v1 wraps, so this signed test can flip when the subtraction overflows.
            if (b - v1 >= 5) {
                v1 = (seed | b) ^ b & 0xb1;
                h0 = b ^ Integer.rotateLeft(b, v1 & 0x1f);
            } else {
                h0 = b + (v1 - seed);
            }
            // The char enters only as the arithmetic shift distance for v1, its low 5 bits.
            v0 = a + (v1 >> (c & 0x1f) ^ (Integer.reverse(seed) ^ a));
            cur.append(c);
            int flag = (Integer.rotateLeft(v0, 7) - v1 ^ h0) & 4;
            if (flag == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // 27) mixWeightedDoubles(double[] arr)
    public double[] mixWeightedDoubles(double[] arr) {
        // Same scaling rule as the other double methods: arr[i] times (masked bits + 1) / (|v1| +
        // 1), so signs, zero and NaN carry through.
        int h0 = seed;
        int v0 = 500012289;
        int v1 = Integer.reverseBytes(h0) ^ 0x1dcd9501;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int x = (int) Double.doubleToLongBits(arr[i]);
            v0 = Integer.rotateLeft(v1, seed & 0x1f) + (v0 >> (v0 & 0x1f));
            int op = (Integer.lowestOneBit(seed) ^ v1) & 3;
            switch (op) {
                // v1 - (v1 - seed) is seed, so this case sets v1 to seed.
                case 0: v1 -= v1 - seed; break;
                case 1: v0 += v0 + h0; break;
                case 2: v1 ^= (seed + v0) * 575 ^ (v0 ^ v1); break;
                default: v0 += v1 * v0 ^ (seed ^ v1); break;
            }
            // XOR with a nonzero bit always changes v0, so the test holds only when
            // lowestOneBit(x) is 0, that is when x is 0, as it is for 0.0, 1.0 and 2.0.
            if ((Integer.lowestOneBit(x) ^ v0) == v0) {
                int step = v1 - (v0 >> (h0 & 0x1f));
                v1 = step + (v0 + step ^ (v0 ^ step));
            } else {
                v0 = h0 * h0 - (h0 >> (h0 & 0x1f));
            }
            int mid = h0 + ((h0 + v0) * 207 - (h0 << (seed & 0x1f)));
            h0 = mid + (x * v1 ^ Integer.rotateRight(v0, mid & 0x1f));
            out[i] = arr[i] * (((Integer.rotateLeft(v0, 22) ^ h0 ^ v1) & 0x7f) + 1.0) / (Math.abs((double) v1) + 1.0);
        }
        return out;
    }

    // 28) histogramHash(String s)
    public int[] histogramHash(String s) {
        // Counts the first 64 chars into six buckets: each char picks a bucket from a non-negative
        // mix modulo 6 and adds a weight of 1 to 4 from v1's low two bits, so the bucket totals
        // sum to between m and 4m. A null or empty string returns six zeros.
        int h0 = seed;
        int v0 = 500012569;
        int v1 = Integer.reverse(h0) ^ 0x1dcd9619;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int step = v0 ^ h0 - h0 - (Integer.reverseBytes(v0) ^ v0);
            h0 -= v1 + h0 - h0 * h0;
            int[] shifts = new int[]{Integer.highestOneBit(v1) ^ v1, h0 >>> (c & 0x1f)};
            for (int shift : shifts) {
                int rot = Integer.rotateLeft(h0, shift & 0x1f);
                // Each pass shifts v1 right with sign fill and XORs in h0 rotated by the same
                // distance.
                v1 = v1 >> (shift & 0x1f) ^ rot;
            }
            v0 = step + ((h0 ^ step) - ((h0 | h0) ^ h0 & 0x18f));
            // Clearing the sign bit keeps the index in 0..5; for example a mix of 13 picks bucket
            // 1, and v1 ending in binary 11 adds 4.
            buckets[((Integer.rotateLeft(v0, 10) + v1 ^ h0) & 0x7fffffff) % 6] += (v1 & 3) + 1;
        }
        return buckets;
    }

    // 29) hashStringWithSeed(String s, int seedVal)
    public int hashStringWithSeed(String s, int seedVal) {
        // Hashes the first 64 chars, last to first, into one int seeded by seedVal XOR seed; a
        // null or empty string returns the mix of the initial registers.
        int h0 = seedVal ^ seed;
        int v0 = 500012787;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd96f3;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            char c = s.charAt(m - 1 - i);
            int step = v0 + (seed + v0) * 171;
            int[] shifts = new int[]{Integer.reverseBytes(h0) ^ h0, h0 ^ h0, Integer.rotateRight(v1, seed & 0x1f), seed ^ v1};
            // Each pass sets v1 afresh from step, so v1 ends as step shifted left by the low 5
            // bits of the last entry, seed ^ v1.
            for (int shift : shifts) v1 = step << (shift & 0x1f);
            // The char enters only as the arithmetic shift distance, its low 5 bits.
            v0 = step - ((v1 >> (c & 0x1f)) - (step + v1) * 703);
            h0 += ((v1 | h0) ^ v1 & 0x35a) + ((seed | v1) ^ v1 & 0x12b);
        }
        return Integer.rotateLeft(v0, 1) ^ h0 ^ v1;
    }

    // 30) hashGrid(int[][] grid)
    public long hashGrid(int[][] grid) {
        // Folds up to 16 rows of up to 16 ints, row by row and left to right, into one long; null
        // rows are skipped and a null grid returns the packing of the initial registers.
        int h0 = seed;
        int v0 = 500012218;
        int v1 = Integer.reverse(h0) ^ 0x1dcd94ba;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = grid[rowIdx];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < cols; colIdx++) {
                    int x = grid[rowIdx][colIdx];
                    int step = (Integer.reverseBytes(x) ^ h0) + v1 * v0;
                    for (int k = 2; k >= 0; k--) {
                        // v0 * v0 > k is a wrapped signed comparison, so squares that overflow to
                        // negative values take the h0 + h0 path.
                        v0 += v0 * v0 > k ? Integer.rotateRight(v0, v0 & 0x1f) + (h0 ^ h0) : h0 + h0;
                    }
                    // Selectors 1 and 3 leave v0 and h0 unchanged at this step.
                    int op = 3 & (Integer.reverse(h0) ^ v0);
                    if (op == 0) {
                        v0 += step ^ v0;
                    } else if (op == 2) {
                        h0 -= ((step | step) ^ step & 0xa0) + (Integer.reverse(v0) ^ h0);
                    }
                    v0 += x + h0;
                    v1 = (Integer.bitCount(seed) ^ v0) + ((h0 | h0) ^ h0 & 0x3a6);
                }
            }
        }
        // The high half is (rotateLeft(v0, 15) - v1) ^ h0 and the low half is v0 read unsigned.
        return (long) (Integer.rotateLeft(v0, 15) - v1 ^ h0) << 32 ^ v0 & 0xffffffffL;
    }

    // 31) mixBytes(byte[] arr, int salt)
    public byte[] mixBytes(byte[] arr, int salt) {
        // Maps each of the first 32 bytes to one byte with state seeded by salt XOR seed; the
        // signed byte is added to h0, so negative bytes enter as negative ints.
        int h0 = salt ^ seed;
        int v0 = 500012108;
        int v1 = Integer.reverseBytes(h0) ^ 0x1dcd944c;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte b = arr[i];
            h0 = h0 + b ^ ((h0 | seed) ^ h0 & 0x2ee);
            int step = v0 + (h0 - b + (v0 - v0));
            // The selector is the low two bits of seed ^ step.
            int op = (seed ^ step) & 3;
            switch (op) {
                case 0: h0 += (h0 + b) * 781; break;
                case 1: h0 -= Integer.bitCount(h0) ^ h0; break;
                case 2: h0 += (v1 + step) * 787; break;
                default: v1 += (step + b) * 807 ^ (v1 + h0) * 463; break;
            }
            for (int k = 0; k < 4; k++) {
                // Four rounds, each updating step from v1 and the byte and then v1 from the new
                // step; the order matters because each line reads the other's latest value.
                step ^= ((v1 | b) ^ v1 & 0x95) - (Integer.highestOneBit(seed) ^ step);
                v1 = v1 * step ^ step << (h0 & 0x1f);
            }
            int mid = h0 ^ step;
            v1 = mid - h0;
            v0 = mid ^ (Integer.bitCount(seed) ^ h0) + (v1 >>> (v1 & 0x1f));
            // The cast keeps bits 0 to 7 of the combined value.
            out[i] = (byte) (Integer.rotateLeft(v0, 24) ^ h0 ^ v1);
        }
        return out;
    }

    // 32) countTaggedStrings(String[] values)
    public Map<String, Integer> countTaggedStrings(String[] values) {
        // Tags each of the first 32 strings with its trimmed text plus a hex suffix and counts
        // each tag's occurrences, keeping first-seen order. A null entry hashes as 0 and gets the
        // suffix alone as its tag; a null array gives an empty map.
        int h0 = seed;
        int v0 = 500012824;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd9718;
        int m = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            int step = v0 + (v0 - hash);
            int mid = v1 & 0x299 ^ (v1 | step) ^ hash + h0;
            int tail = h0 ^ Integer.rotateRight(mid, step & 0x1f);
            int r = mid & 0x1f;
            // mid << r uses mid's own low 5 bits as the distance, and the comparison is signed.
            if (mid << r > tail) {
                v1 = step + tail + Integer.rotateLeft(tail, r);
            } else {
                v1 = (seed | step) ^ step & 0x2cd;
            }
            int twice = tail + tail;
            for (int k = 0; k < 3; k++) step -= twice * 635 + (tail - v1);
            v0 = (step ^ Integer.bitCount(seed)) + ((v1 | tail) ^ v1 & 0x2d0);
            h0 = tail + ((v0 ^ tail) - (tail + v0));
            String current = values[i];
            // The suffix is masked to 0..31, so it prints as one or two hex digits; for example "
            // ab " with suffix 0x1a tags as "ab1a". Text and suffix can run together, so "a" with
            // 0x11 and "a1" with 0x1 share the tag "a11" and are counted together.
            String tag = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(v0, 15) - v1 ^ h0) & 0x1f);
            Integer prev = counts.get(tag);
            int count = 1;
            // A new tag counts 1; a repeated tag counts one more than its stored total.
            if (prev != null) count = 1 + prev.intValue();
            counts.put(tag, count);
        }
        return counts;
    }

    // 33) insertionSortMixedInts(int[] arr, boolean descending)
    public int[] insertionSortMixedInts(int[] arr, boolean descending) {
        // Mixes each of the first 32 ints, then insertion-sorts the mixed values with the same
        // stable loop as insertionSortInts; the output holds mixed values, not inputs.
        int h0 = seed;
        int v0 = 500012341;
        int v1 = Integer.reverse(h0) ^ 0x1dcd9535;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            v0 += v0 ^ x ^ ((h0 | h0) ^ h0 & 0x353);
            for (int k = 0; k < 3; k++) {
                int step = v0 + (Integer.highestOneBit(seed) ^ v1);
                // step - (step - h0) is h0 under wraparound, so each round sets v0 to h0.
                v0 = step - (step - h0);
            }
            v1 += v0 ^ h0;
            for (int k = 0; k < 2; k++) {
                int r = v1 & 0x1f;
                // Two rounds; each reduces v0 by a rotation of h0 minus a rotation of v0, then
                // updates h0 from v1, with r taken from the current v1.
                v0 -= Integer.rotateRight(h0, r) - Integer.rotateLeft(v0, v0 & 0x1f);
                h0 -= h0 * v1 + (v1 << r);
            }
            h0 = h0 - (Integer.reverseBytes(x) ^ v0) + (v1 ^ v0);
            out[i] = Integer.rotateLeft(v0, 31) + v1 ^ h0;
        }
        // The strict comparisons keep equal mixed values in their original order.
        for (int i = 1; i < m; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // 34) splitByMask(String s)
    public String[] splitByMask(String s) {
        // Cuts the first 64 chars, in order, into pieces, closing a piece when the low 3 bits of
        // the mix are all zero; joining the pieces gives back the prefix and no piece is empty.
        int h0 = seed;
        int v0 = 0x1dcd9418 ^ Integer.reverse(h0);
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                // When v0 shifted right by its own low bits is 26 or more, v0 is reduced by seed ^
                // h0; otherwise v0 is left as it is.
                if (v0 >> (v0 & 0x1f) < 26) Integer.reverse(v0);
                else v0 -= seed ^ h0;
            }
            // A char widens with zero high bits, so Integer.reverse moves its 16 bits into the top
            // half of the int.
            int step = Integer.reverse(c) ^ v0;
            v0 -= h0 * h0 - (v0 + h0) * 483;
            int mid = (step ^ c) - (step >>> (seed & 0x1f));
            int op = v0 - h0 & 3;
            switch (op) {
                case 0: h0 ^= seed * h0; break;
                case 1: h0 += Integer.rotateLeft(h0, seed & 0x1f) + (v0 ^ h0); break;
                case 2: v0 += mid; break;
                default: h0 -= Integer.rotateLeft(h0, seed & 0x1f); break;
            }
            cur.append(c);
            // flag is 0 only when bits 0, 1 and 2 of the mix are all clear.
            int flag = (Integer.rotateLeft(mid - seed + (seed + h0), 14) + v0 ^ h0) & 7;
            if (flag == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // 35) groupIntoEightSlots(int[] arr)
    public Map<Integer, List<Integer>> groupIntoEightSlots(int[] arr) {
        // Groups the first 32 ints, visited from index m - 1 down to 0, into slots 0 to 7; each
        // slot's list stores x ^ v1 in visiting order. The TreeMap returns slots in ascending
        // order and holds only slots that received a value.
        int h0 = seed;
        int v0 = 500012685;
        int v1 = Integer.reverseBytes(h0) ^ 0x1dcd968d;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int x = arr[m - 1 - i];
            int step = v0 - (h0 - x - Integer.rotateLeft(v0, v1 & 0x1f));
            Integer.bitCount(step);
            for (int k = 0; k < 4; k++) v1 = seed ^ step ^ step * seed;
            v0 = step + (step + h0);
            // h0 * v1 < h0 compares a wrapped product, so overflow decides whether h0 is reduced.
            if (h0 * v1 < h0) {
                h0 -= Integer.rotateLeft(v0, h0 & 0x1f);
            } else {
                Integer.reverse(v1);
            }
            // v1 becomes h0 shifted right with sign fill by x's low 5 bits, and the same v1 both
            // feeds the slot and XORs x when it is stored.
            v1 = h0 >> (x & 0x1f);
            // Clearing the sign bit before % 8 keeps the slot in 0..7; for example a mix of -1
            // becomes 0x7fffffff, slot 7.
            int slot = ((Integer.rotateLeft(v0, 18) ^ h0 ^ v1) & 0x7fffffff) % 8;
            List<Integer> list = groups.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(slot, list);
            }
            list.add(Integer.valueOf(x ^ v1));
        }
        return groups;
    }

    // 36) tallyTaggedStrings(String[] values)
    public Map<String, Integer> tallyTaggedStrings(String[] values) {
        // Tags each of the first 32 strings with its trimmed text plus one or two hex digits from
        // a 5-bit value and counts each tag in first-seen order; a null entry tags as the suffix
        // alone and a null array gives an empty map.
        int h0 = seed;
        int v0 = 500012612;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd9644;
        int m = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            int step = h0 + (h0 >>> (v0 & 0x1f));
            for (int k = 0; k < 2; k++) {
                v1 = (v0 | step) ^ v0 & 0x2c4;
                v0 += step;
            }
            int mid = v1 ^ v0;
            h0 = mid + (v1 - 1 + mid);
            // The left shift by v1's low 5 bits can push high bits out and leaves zeros in the low
            // bits.
            v0 = (v0 ^ h0 + v0) << (v1 & 0x1f);
            String current = values[i];
            // As in countTaggedStrings, text and suffix can run together, so two different strings
            // may share a tag.
            String tag = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(v0, 30) + v1 ^ h0) & 0x1f);
            Integer prev = counts.get(tag);
            int count = 1;
            if (prev != null) count = 1 + prev.intValue();
            counts.put(tag, count);
        }
        return counts;
    }

    // 37) gcdMix(int p, int q)
    public long gcdMix(int p, int q) {
        // Returns the greatest common divisor of two offset operands, XORed with a mask mixed from
        // p, q and seed. Each operand is |p| or |q| as a long plus 1 to 256, so both are positive
        // and the Euclid loop ends.
        int h0 = p ^ q ^ seed;
        int v1 = 0x1dcd9470 ^ Integer.reverse(h0);
        int rounds = 3;
        int mix;
        int shift;
        do {
            // Three rounds; mix and shift keep their last-round values, which the switch and later
            // steps read.
            mix = v1 * seed ^ h0 + v1;
            shift = h0 & 0x1f;
            v1 = (v1 ^ h0) - (mix << shift);
        } while (--rounds > 0);
        // + binds tighter than &, so the selector is the low two bits of v1 + mix.
        int op = 3 & v1 + mix;
        switch (op) {
            case 0: v1 += (h0 >> shift) + (Integer.highestOneBit(p) ^ h0); break;
            case 1: mix -= mix - mix ^ ((v1 | mix) ^ v1 & 0x189); break;
            case 2: mix += h0 - v1 - (mix ^ h0); break;
            default: v1 -= seed * h0; break;
        }
        int step = mix - (v1 + h0) * 687;
        int mid = h0 ^ (seed + step) * 69;
        int tail = step + (mid ^ step);
        int rot = Integer.rotateRight(mid, mid & 0x1f);
        int fin = tail + ((mid ^ rot) - (tail - rot));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: |(long) -2147483648|
        // is 2147483648.
        long x = Math.abs((long) p) + (mid & 0xff) + 1L;
        long y = Math.abs((long) q) + (fin & 0xff) + 1L;
        // Euclid's algorithm on the offset operands
        while (true) {
            // If x starts below y, the first pass swaps them. For example, x = 12 and y = 18 pass
            // through (18, 12), (12, 6) and (6, 0), and the call returns 6 XOR the mask.
            long prev = x;
            x = y;
            if (x == 0L) {
                // By precedence the mask is mid ^ (rotateLeft(fin, 7) + rot).
                return prev ^ (mid ^ Integer.rotateLeft(fin, 7) + rot);
            }
            y = prev % x;
        }
    }

    // 38) scrambleIntArray(int[] arr)
    public int[] scrambleIntArray(int[] arr) {
        // Maps each of the first 32 ints to one mixed int, carrying h0, v0 and v1 from element to
        // element.
        int h0 = seed;
        int v0 = 500012895;
        int v1 = Integer.reverse(h0) ^ 0x1dcd975f;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int x = arr[i];
            int step = v1 - (h0 ^ v1);
            int mid = step * v0 - (step + v0) * 613;
            // The selector is the low two bits of the wrapped product (v0 + mid) * 183.
            int op = (v0 + mid) * 183 & 3;
            switch (op) {
                case 0: mid = h0 + x; break;
                case 1: h0 ^= Integer.rotateRight(h0, mid & 0x1f); break;
                case 2: v0 = ((v0 | x) ^ v0 & 0x15a) - Integer.rotateRight(h0, x & 0x1f); break;
                default: v0 += (mid + x) * 567 ^ ((v0 | mid) ^ v0 & 0x97); break;
            }
            // v0 - v0 is zero, so this subtracts mid shifted left by h0's low 5 bits from v0.
            v0 -= v0 - v0 + (mid << (h0 & 0x1f));
            v1 = mid + (Integer.rotateLeft(h0, x & 0x1f) + (Integer.lowestOneBit(mid) ^ h0));
            h0 -= Integer.highestOneBit(v0) ^ v1;
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds rebuilds v1 from its masked and ORed forms XOR (v0 + x),
                // then reduces h0 by seed + h0.
                v1 = v1 & 0x14d ^ (v1 | v0) ^ v0 + x;
                h0 -= seed + h0;
            }
            out[i] = Integer.rotateLeft(v0, 23) ^ h0 ^ v1;
        }
        return out;
    }

    // 39) splitByRunHash(String s)
    public String[] splitByRunHash(String s) {
        // Cuts the first 64 chars, in order, into pieces, closing a piece after a char when bit 1
        // of the mix is clear; joining the pieces gives back the prefix.
        int h0 = seed;
        int v0 = 500012510;
        int v1 = Integer.reverseBytes(h0) ^ 0x1dcd95de;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int step = h0 - (Integer.reverse(c) ^ v0 ^ v0 + c);
            int mid = (v0 + seed) * 179 + (step + v1) * 253;
            v1 = v1 + ((v0 + seed) * 27 - v1 * mid) - v0 * mid;
            // & binds tighter than ^, so the selector is the low two bits of (v0 | v1) ^ (v0 &
            // 0x162).
            int op = ((v0 | v1) ^ v0 & 0x162) & 3;
            switch (op) {
                case 0: v0 = ((v1 | c) ^ v1 & 0x3ae) - (Integer.highestOneBit(seed) ^ v1); break;
                case 1: Integer.rotateRight(mid, c & 0x1f); break;
                case 2: v0 += mid ^ c; break;
                default: v1 = (Integer.lowestOneBit(c) ^ mid) + (v1 ^ v1); break;
            }
            // h0 is v0 shifted right with zero fill by its own low bits, so it is non-negative
            // unless that distance is 0, in which case h0 equals v0.
            h0 = v0 >>> (v0 & 0x1f);
            cur.append(c);
            int flag = (Integer.rotateLeft(v0, 29) ^ h0 ^ v1) & 2;
            if (flag == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // 40) gcdBlend(int p, int q)
    public long gcdBlend(int p, int q) {
        // Same Euclid scheme as gcdMix with a different mask; the operands are |p| + (step & 0xff)
        // + 1 and |q| + (tail & 0xff) + 1, both at least 1.
        int h0 = p ^ q ^ seed;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd93c9;
        // By precedence this is (h0 + (h0 + p) * 337) ^ (500011977 << (seed & 0x1f)).
        int step = h0 + (h0 + p) * 337 ^ 500011977 << (seed & 0x1f);
        int mid = 0x1dcd93c9 ^ v1 * p;
        for (int k = 0; k < 4; k++) {
            // mid - step wraps, so this signed test can flip on overflow.
            if (mid - step >= 14) mid -= v1 ^ step;
            else mid ^= v1 + k ^ ((seed | v1) ^ v1 & 0x81);
        }
        int tail = mid - (Integer.reverse(seed) ^ v1);
        long x = Math.abs((long) p) + (step & 0xff) + 1L;
        long y = Math.abs((long) q) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the offset operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // By precedence the mask is step ^ (rotateLeft(tail, 6) + v1).
                return prev ^ (step ^ Integer.rotateLeft(tail, 6) + v1);
            }
            y = prev % x;
        }
    }

    // 41) hashStringReversed(String s, int seedVal)
    public int hashStringReversed(String s, int seedVal) {
        // Hashes the first 64 chars, last to first, into one int seeded by seedVal XOR seed; a
        // null string hashes like an empty one.
        int h0 = seedVal ^ seed;
        int v0 = 500012588;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd962c;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            char c = s.charAt(m - 1 - i);
            int step = h0 + (v0 >> (h0 & 0x1f));
            // When the test holds, v1 is recomputed and v0 becomes step - step, which is 0.
            if (v1 >> (v0 & 0x1f) >= 23) {
                v1 = (v0 + v1) * 67;
                v0 = step - step;
            }
            int mid = (v0 + v0) * 543 ^ (v1 + v0) * 429;
            int square = mid * mid;
            for (int k = 0; k < 4; k++) {
                // square + v1 equals square exactly when v1 is 0, since int addition wraps the
                // same on both sides, so the first branch runs whenever v1 is nonzero.
                if (square + v1 != square) v1 ^= v0 + square + (v0 ^ v1);
                else v0 ^= Integer.reverse(seed) ^ square;
            }
            // The char enters only as the arithmetic shift distance for v0, its low 5 bits.
            h0 = (Integer.reverse(v1) ^ v0) - (v0 >> (c & 0x1f));
        }
        return Integer.rotateLeft(v0, 7) - v1 ^ h0;
    }

    // 42) hashGridReversed(int[][] grid)
    public long hashGridReversed(int[][] grid) {
        // Folds up to 16 by 16 cells into one long, rows top to bottom and each row right to left;
        // null rows are skipped.
        int h0 = seed;
        int v0 = 500012382;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd955e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = grid[rowIdx];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < cols; colIdx++) {
                    // cols - 1 - colIdx walks only the first 16 columns backwards, so in a
                    // 20-column row the walk starts at column 15.
                    int x = grid[rowIdx][cols - 1 - colIdx];
                    int step = v0 ^ h0 * v1;
                    int mid = v1 + x;
                    int tail = mid ^ ((mid | h0) ^ mid & 0x156 ^ (Integer.bitCount(x) ^ step));
                    v0 = step + (tail + h0 ^ ((h0 | step) ^ h0 & 0x248));
                    // Rotating right by 1 moves h0's low bit to the top.
                    h0 = Integer.rotateRight(h0 + (((h0 | h0) ^ h0 & 0xce) - ((tail | h0) ^ tail & 0x129)), 1);
                    for (int k = 0; k < 4; k++) {
                        // Four rounds alternate h0 and v0 updates, each reading the other's latest
                        // value.
                        h0 ^= (v0 + x) * 845 + (seed + h0);
                        v0 ^= h0 << (v0 & 0x1f);
                    }
                    v1 = tail - (Integer.rotateLeft(v0, seed & 0x1f) ^ tail * h0);
                }
            }
        }
        // The high half is (rotateLeft(v0, 22) + v1) ^ h0 and the low half is v0 read unsigned.
        return (long) (Integer.rotateLeft(v0, 22) + v1 ^ h0) << 32 ^ v0 & 0xffffffffL;
    }

    // 43) splitReversedByHash(String s)
    public String[] splitReversedByHash(String s) {
        // Cuts the first 64 chars, read back to front, into pieces holding reversed text, closing
        // a piece when bits 0 and 2 of the mix are both clear.
        int h0 = seed;
        int v0 = 500012363;
        int v1 = Integer.bitCount(h0) ^ 0x1dcd954b;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(m - 1 - i);
            int step = v0 ^ seed;
            for (int k = 2; k > 0; k--) {
                // h0 - step is a wrapped difference compared with the loop counter, which takes
                // the values 2 and 1.
                if (h0 - step != k) v1 += v1 - h0 ^ (h0 + h0) * 321;
                else v1 ^= v1 - v1;
            }
            h0 += Integer.rotateLeft(v1, h0 & 0x1f);
            // The rotated step is compared as a signed int, so negative rotations take the else
            // path.
            if (Integer.rotateLeft(step, step & 0x1f) >= 11) {
                step -= step >>> (seed & 0x1f);
                v1 -= h0 - seed;
            } else {
                h0 += (step | v1) ^ step & 0x246;
            }
            v0 = (step ^ seed * v1) - (h0 + v1);
            cur.append(c);
            int flag = (Integer.rotateLeft(v0, 8) - v1 ^ h0) & 5;
            if (flag == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // 44) encodeString(String s)
    public String encodeString(String s) {
        // Emits one printable char, code 32 to 95, per char of the first 64, in order; a null
        // string gives an empty result.
        int h0 = seed;
        int v0 = 500012883;
        int v1 = Integer.reverse(h0) ^ 0x1dcd9753;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int step = v0 + (h0 + c - (v1 ^ seed));
            int mid = h0 + (Integer.highestOneBit(seed) ^ step ^ h0 + v1);
            int tail = step + Integer.rotateLeft(v1, seed & 0x1f);
            // v1 * seed wraps, so the else path runs only when the wrapped product equals mid.
            if (v1 * seed != mid) {
                h0 = mid + (tail ^ c ^ mid * mid);
            } else {
                h0 = mid + ((v1 << (seed & 0x1f)) - (tail & 0x3bc ^ (tail | mid)));
            }
            // v0 is h0 shifted left by the char's low 5 bits, so that many low bits of v0 are
            // zero; for example 'A' (65) shifts by 1.
            v0 = h0 << (c & 0x1f);
            for (int k = 0; k < 2; k++) v1 = v1 ^ v0 ^ seed * h0;
            // For example, mixed low bits 0 give code 32, a space.
            int out = ((Integer.rotateLeft(v0, 20) + v1 ^ h0) & 0x3f) + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }

    // 45) gcdTwist(int p, int q)
    public long gcdTwist(int p, int q) {
        // Same Euclid scheme as gcdMix with a different mask; the operands are |p| + (mid & 0xff)
        // + 1 and |q| + (spread & 0xff) + 1.
        int h0 = p ^ q ^ seed;
        int v1 = Integer.reverseBytes(h0) ^ 0x1dcd95a1;
        // By precedence the added term is (v1 | 0x1dcd95a1) ^ (v1 & 0x2c0) ^ (500012449 >>> (v1 &
        // 0x1f)).
        int step = h0 + ((v1 | 0x1dcd95a1) ^ v1 & 0x2c0 ^ 500012449 >>> (v1 & 0x1f));
        int mid = step ^ (500012449 + step) * 889;
        // Each round subtracts reverse(p) ^ mid from mid, using mid's latest value.
        for (int k = 0; k < 3; k++) mid -= Integer.reverse(p) ^ mid;
        int tail = (seed | v1) ^ v1 & 0x259;
        int spread = tail ^ Integer.rotateLeft(tail, p & 0x1f);
        int fin = v1 ^ (Integer.lowestOneBit(mid) ^ mid ^ mid + spread);
        long x = Math.abs((long) p) + (mid & 0xff) + 1L;
        long y = Math.abs((long) q) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the offset operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // By precedence the mask is mid ^ rotateLeft(spread, 5) ^ fin.
                return prev ^ (mid ^ Integer.rotateLeft(spread, 5) ^ fin);
            }
            y = prev % x;
        }
    }

    // 46) groupIntoThreeSlots(int[] arr)
    public Map<Integer, List<Integer>> groupIntoThreeSlots(int[] arr) {
        // Groups the first 32 ints, visited last to first, into slots 0, 1 and 2; the
        // LinkedHashMap lists slots in the order they were first filled, and each list stores x ^
        // v1 in visiting order.
        int h0 = seed;
        int v0 = 500012427;
        int v1 = Integer.reverseBytes(h0) ^ 0x1dcd958b;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            int x = arr[m - 1 - i];
            int step = v0 - ((h0 ^ h0) + (v0 >>> (h0 & 0x1f)));
            int r = x & 0x1f;
            int mid = Integer.rotateRight(v1, r) - (step + step) * 209;
            int tail = v1 - (Integer.lowestOneBit(mid) ^ v1);
            h0 = mid + (Integer.highestOneBit(step) ^ tail);
            v1 = tail ^ tail - x + (h0 >>> (h0 & 0x1f));
            v0 = step + Integer.rotateLeft(h0, r);
            // Clearing the sign bit before % 3 keeps the slot in 0..2; for example a mix of -1
            // gives 2147483647 % 3 = 1.
            int slot = ((Integer.rotateLeft(v0, 28) ^ h0 ^ v1) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(slot, list);
            }
            list.add(Integer.valueOf(x ^ v1));
        }
        return groups;
    }

    // 47) foldGrid(int[][] grid)
    public long foldGrid(int[][] grid) {
        int h0 = seed;
        int v0 = 500012566;
        int v1 = Integer.reverse(h0) ^ 0x1dcd9616;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = grid[rowIdx];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < cols; colIdx++) {
                    int x = grid[rowIdx][colIdx];
                    for (int k = 3; k > 0; k--) {
                        // For k = 3 and k = 1 the test holds only when h0 is 1; for k = 2 the
                        // wrapped product also equals 2 when h0 is 0x80000001.
                        if (h0 * k == k) v0 ^= (v1 | v1) ^ v1 & 0x250 ^ v0 >>> (x & 0x1f);
                        else v1 += (v1 + k) * 43 + (h0 + v0);
                    }
                    h0 -= Integer.rotateRight(h0, v0 & 0x1f) + (h0 + h0) * 351;
                    // v1 - v1 cancels, so v1 becomes (v0 + h0) * 423 with wraparound.
                    v1 = v1 - v1 + (v0 + h0) * 423;
                    // The cell value enters the state here, lowering v0 by x after h0 is added.
                    v0 += h0 - x;
                }
            }
        }
        // The high half is rotateLeft(v0, 2) ^ h0 ^ v1 and the low half is v0 read unsigned.
        return (long) (Integer.rotateLeft(v0, 2) ^ h0 ^ v1) << 32 ^ v0 & 0xffffffffL;
    }

    // 48) foldGridReversed(int[][] grid)
    public long foldGridReversed(int[][] grid) {
        // Folds up to 16 by 16 cells, rows top to bottom and each row right to left, into one
        // long; null rows are skipped.
        int h0 = seed;
        int v0 = 500012267;
        int v1 = Integer.reverse(h0) ^ 0x1dcd94eb;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            int[] row = grid[rowIdx];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIdx = 0; colIdx < cols; colIdx++) {
                    int x = grid[rowIdx][cols - 1 - colIdx];
                    int step = v0 + (h0 >> (h0 & 0x1f));
                    // Shift binds tighter than &, so the selector is (step >> (seed & 0x1f)) & 3;
                    // selector 0 updates v1, selector 1 changes nothing, and 2 or 3 update h0.
                    int op = step >> (seed & 0x1f) & 3;
                    if (op == 0) {
                        v1 = v1 * h0 - (step ^ Integer.reverseBytes(step));
                    } else if (op != 1) {
                        h0 += step * seed;
                    }
                    // v0 is replaced on every cell by seed * v1, so the earlier v0 carries forward
                    // only through v1 and h0.
                    v0 = seed * v1;
                }
            }
        }
        // The high half is (rotateLeft(v0, 16) + v1) ^ h0 and the low half is v0 read unsigned.
        return (long) (Integer.rotateLeft(v0, 16) + v1 ^ h0) << 32 ^ v0 & 0xffffffffL;
    }
}
