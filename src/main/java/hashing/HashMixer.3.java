/*
 * Mixes ints, int arrays, double arrays and long arrays into deterministic values derived from the
 * public mutable seed. Each method starts from the seed and fixed constants, updates a few local
 * int words with shifts, rotations, XORs and wrapping arithmetic, and returns the result, so calls
 * share nothing except the seed they read. Array methods read at most 32 elements, and expandLongs
 * produces at most 64 values.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash52.IntMixer2;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Strings are read up to 64 characters,
 * arrays up to 32 elements.
 */
public final class HashMixer {
    /**
     * Read again by every method at call time, so assigning a new value changes the output of
     * every later call.
     */
    public int seed = 387565;
    public final long salt;

    public HashMixer() {
        salt = 757310992L;
    }

    public int mixInt(int n) {
        int acc = n ^ this.seed;
        int mask = Integer.bitCount(acc) ^ 0x2d23a71b;
        int mix = acc ^ mask ^ (acc + acc) * 905;
        int step;
        // The subtraction wraps on overflow, so which branch runs depends on the two's-complement
        // difference, not the mathematical one.
        if (mask - mix > 757311259) {
            step = (mix + (Integer.reverse(this.seed) ^ mask) << 27) - ((this.seed | mask) ^ mask & 0x15d);
        } else {
            step = mix - (5 + this.seed * 757311259);
        }
        // Shift binds tighter than XOR, so this is mask ^ (757311259 >> (step & 31)), an
        // arithmetic right shift of the constant by 0 to 31 bits.
        int shift = mask ^ 757311259 >> (step & 31);
        int state = step ^ (shift ^ step) - 1568567222;
        int prod = (state + shift) * 377;
        int key = this.seed;
        int result = 757311259 - (prod ^ state * key) + (state ^ key);
        int rounds = 3;
        // The rounds go 3, 2, 1 with next = 2, 1, 0, so the body runs three times before the
        // return at zero.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // rotateLeft(result, 17) - shift is computed first and then XORed with state.
                return state ^ Integer.rotateLeft(result, 17) - shift;
            }
            if (state - next != shift) {
                result ^= state + result;
            } else {
                state -= (Integer.reverseBytes(state) ^ shift) - (shift ^ next);
            }
            rounds = next;
        }
    }

    public int foldInt(int n) {
        int acc = n ^ seed;
        Integer.reverseBytes(acc);
        int rot = 757311781;
        int additive = (Integer.reverseBytes(757311781) ^ 0x2d23a925) + 23665993;
        int mask = acc + (0x2d23a925 ^ acc) - (additive + additive) * 353;
        // The loop body runs four times, with next taking the values 3, 2, 1 and 0.
        int i = 4;
        while (true) {
            int next = i - 1;
            if (i <= 0) {
                break;
            }
            mask = seed * 757311781;
            additive *= next;
            i = next;
        }
        // & binds tighter than ^, so the left side reads (additive | additive) ^ (additive &
        // 0x1c6).
        if (((additive | additive) ^ additive & 0x1c6) <= mask) {
            rot = (mask << (mask & 31)) - (mask + additive);
        } else {
            mask += seed + mask - (mask ^ additive);
        }
        return mask ^ Integer.rotateLeft(rot, 16) ^ additive;
    }

    public int combineInts(int x, int y) {
        int z = y ^ x ^ this.seed;
        int reversed = Integer.reverse(z);
        int acc = 757311509;
        int rot = reversed ^ 0x2d23a815;

        int i = 2;
        // A do-while with i starting at 2 runs exactly twice, once with i = 2 and once with i = 1.
        do {
            acc = (acc ^ z) + (rot - rot);
            rot ^= z * i - Integer.rotateRight(z, this.seed & 31);
        } while (--i > 0);

        int mix = z - (acc + x);
        int key = this.seed;
        int spread = rot - (Integer.rotateLeft(acc, key & 31) ^ mix * key);
        int accShift = acc & 31;
        // Both shifts bind tighter than ^, so this adds (mix >> (mix & 31)) ^ (spread << accShift)
        // to mix.
        int shifted = mix + (mix >> (mix & 31) ^ spread << accShift);
        // Addition binds tighter than XOR, so acc is XORed with the sum of the rotated acc and x ^
        // acc.
        int folded = acc ^ Integer.rotateRight(acc, accShift) + (x ^ acc);

        int shiftBits = shifted & 31;
        for (int j = 0; j < 4; j++) {
            spread = shifted << shiftBits;
        }

        return Integer.rotateLeft(folded, 24) ^ shifted ^ spread;
    }

    public int[] transformInts(int[] data) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 757311974;
        int mask = bits ^ 0x2d23a9e6;

        // A null or empty array gives an empty result, and elements past index 31 are ignored, so
        // the output length is min(length, 32).
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int n = data[i];

            // acc, state and mask carry over between elements, so out[i] depends on every element
            // up to i, not only data[i].
            acc = acc - state ^ Integer.rotateLeft(state, acc & 31);
            int t = mask + (Integer.rotateRight(acc, n & 31) ^ (Integer.bitCount(mask) ^ mask));
            mask = t + (n + t + (t << (acc & 31)));
            state -= (state ^ acc) + (acc << (state & 31));

            // The masked value lies in 0 to 3, so values 2 and 3 both take the default branch.
            int step = ((mask | mask) ^ mask & 0x164) & 3;

            switch (step) {
                case 0:
                    mask -= (state | state) ^ state & 0x147 ^ (mask ^ mask);
                    break;
                case 1:
                    acc ^= (mask | state) ^ mask & 0x2ca;
                    break;
                default:
                    state += acc * mask;
                    break;
            }

            // This is (rotateLeft(state, 18) - mask) ^ acc.
            out[i] = Integer.rotateLeft(state, 18) - mask ^ acc;
        }

        return out;
    }

    public double[] scaleDoubles(double[] data) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 757311374;
        int mask = reversed ^ 0x2d23a78e;

        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            int[] shifts = new int[3];
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(data[i]);
            shifts[0] = Integer.rotateRight(state, state & 31);
            shifts[1] = state + bits;
            shifts[2] = Integer.reverse(mask) ^ mask;

            for (int j = 0; j < 3; j++) {
                acc = (this.seed + state) * 691 - Integer.rotateLeft(acc, shifts[j] & 31);
            }

            int base = (mask + this.seed) * 29;
            mask = (base + state) * 865 - (base << (base & 31));
            int delta = base - (base + base - (mask ^ base));
            state = Integer.rotateLeft(state, mask & 31) ^ (bits + delta) * 435;
            acc = mask + state - Integer.rotateLeft(mask, delta & 31);

            // The numerator factor lies between 1 and 128, and mask is widened to double before
            // Math.abs, so Integer.MIN_VALUE gives 2147483649 as the divisor instead of a negative
            // int. The sign of data[i] is kept, zero stays zero, and NaN stays NaN.
            out[i] = data[i] * (((Integer.rotateLeft(state, 18) ^ acc ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    public long foldLongs(long[] data) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 757311270;
        int mask = reversed ^ 0x2d23a726;

        int max = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < max; i++) {
            long v = data[i];
            // XOR of the high and low 32-bit halves lets both halves of each long affect the
            // state.
            int n = (int) (v ^ v >>> 32);
            acc = state + n;
            int shifted = mask << (state & 31);
            int shift = shifted & 31;

            switch (Integer.rotateRight(shifted, shift) & 3) {
                case 0:
                    state += Integer.rotateLeft(shifted, n & 31);
                    break;
                case 1:
                    state = Integer.rotateLeft(shifted, acc & 31);
                    break;
                case 2:
                    // Simplified, this sets shifted to acc + rotateRight(acc, acc & 31).
                    shifted -= shifted - acc - Integer.rotateRight(acc, acc & 31);
                    break;
                default:
                    acc -= shifted >>> shift ^ state * n;
            }

            int next = state + (state >>> (shifted & 31) ^ state * acc);
            // In wrapping arithmetic, shifted - (shifted - acc) is exactly acc.
            mask = shifted - (shifted - acc);
            state = next - ((n + mask) * 297 + Integer.rotateRight(mask, next & 31));
        }

        // The high word is (rotateLeft(state, 17) + mask) ^ acc, and the low word is state, masked
        // so that sign extension cannot spill into the high bits. For a null or empty array, the
        // loop is skipped and only the seed-derived starting values are packed.
        return ((long) (Integer.rotateLeft(state, 17) + mask ^ acc) << 32) ^ (state & 0xffff_ffffL);
    }

    public List<Long> expandLongs(int n) {
        // n is folded into the starting state, so the list for n = 3 need not be a prefix of the
        // list for n = 4.
        int acc = seed ^ n;
        int reversed = Integer.reverse(acc);
        int state = 757311324;
        int mask = reversed ^ 0x2d23a75c;

        List<Long> out = new ArrayList<Long>();
        // n is clamped to 0 through 64, so a negative n gives an empty list.
        int max = Math.min(64, Math.max(0, n));

        for (int i = 0; i < max; i++) {
            int sum = state + mask;
            if (sum * 247 != acc) {
                state += sum;
                mask ^= state ^ acc;
            } else {
                acc ^= mask >>> (i & 31);
            }

            int mix = acc + ((mask + state) * 889 - (state << (mask & 31)));
            mask = (seed ^ mask) + (mix ^ Integer.lowestOneBit(mask));
            acc = Integer.rotateLeft(state, i & 31);
            int base = (acc | state) ^ acc & 0x32b ^ mask - mask;

            for (int j = 0; j < 2; j++) {
                int high;
                int low;
                // & binds tighter than ^, and both branches compute the same high value, so only
                // the constant used for low differs.
                if (((acc | acc) ^ acc & 0x2c5) >= acc) {
                    high = base | acc;
                    low = base & 0xa8;
                } else {
                    high = base | acc;
                    low = base & 0x164;
                }
                mask = high ^ low;
            }

            state = acc >> (mask & 31);
            // The value is packed the same way as in foldLongs, but the rotation is by 19.
            out.add(Long.valueOf(((long) (Integer.rotateLeft(state, 19) + mask ^ acc) << 32) ^ (state & 0xffff_ffffL)));
        }

        return out;
    }

    public int mixPair(int a, int b) {
        // a and b enter x symmetrically, but a is used again on its own below, so swapping the
        // arguments can change the result.
        int x = b ^ a ^ this.seed;
        int acc = Integer.reverseBytes(x) ^ 0x2d23a773;

        // Evaluated as 0x2d23a773 ^ ((acc + x) - (reverseBytes(seed) ^ acc)).
        int res = 0x2d23a773 ^ acc + x - (Integer.reverseBytes(this.seed) ^ acc);

        int low;
        if ((res ^ x) < x) {
            acc -= res ^ res;
            low = Integer.lowestOneBit(acc);
        } else {
            low = (res | a) ^ res & 0xc4;
        }

        int folded = acc ^ low;
        int key = this.seed;
        // Addition binds first, so tmp = res ^ (res + key).
        int tmp = res ^ res + key;

        // Subtraction binds tighter than XOR, so x - (...) + ((tmp | key) ^ (tmp & 0x15)) forms
        // one term before the XORs with the rotated tmp and with folded.
        return Integer.rotateLeft(tmp, 22) ^ x - (tmp >>> (a & 31) ^ tmp - x) + ((tmp | key) ^ tmp & 0x15) ^ folded;
    }
}
