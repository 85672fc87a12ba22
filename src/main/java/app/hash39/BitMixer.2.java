/*
 * Derives scrambled int results, a last-match index and scaled doubles from inputs combined with
 * the mutable seed field. Each method starts from seed XOR its input, or seed alone for
 * scaleDoubles, then folds that state through rotations, multiplications, XORs and small loops. No
 * method writes seed, so calls are independent and their order does not matter, but changing seed
 * changes every result. scrambleInt first passes its input through MixHasher7.mixSingle. Both
 * array methods read at most the first 32 elements and treat null as empty.
 */
package app.hash39;

import app.hash71.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BitMixer {
    public final long baseKey = 430859507L;
    /**
     * Read by every method. With the default value 290111, seed & 0x1f is 31, so rotation and
     * shift distances taken from it are 31.
     */
    public int seed = 290111;

    public int scrambleInt(int v) {
        // The external hash result, not v itself, is what gets combined with seed here and reused
        // later in z.
        int n = new MixHasher7().mixSingle(v);
        int x = seed ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 430859570;
        int mix = reverseBytes ^ 0x19ae6532 ^ Integer.rotateRight(430859570, seed & 0x1f);
        int y = x + ((x + mix) * 393 ^ x + 430859570);
        int z = n ^ mix ^ mix + mix;
        // Runs for k = 3, 2, 1. z does not change inside the loop, so every pass takes the same
        // branch, and the else branch overwrites acc with y | k before the XOR.
        for (int k = 3; k > 0; k--) {
            int t;
            if (Integer.rotateLeft(z, z & 0x1f) >= z) {
                t = seed + y;
            } else {
                acc = y | k;
                t = y & 0x8a;
            }
            acc ^= t;
        }
        int w = y ^ ((y | acc) ^ y & 0x13f ^ seed * acc);
        for (int j = 0; j < 3; j++) {
            acc += z * acc;
            w -= (Integer.highestOneBit(z) ^ z) + Integer.rotateRight(acc, seed & 0x1f);
        }
        return z ^ (w ^ Integer.rotateLeft(acc, 5));
    }

    /**
     * Derives a value per element from a running state and records i whenever it equals target, so
     * later matches overwrite earlier ones. The test is on the derived value, not on arr[i] ==
     * target; returns -1 when nothing matches.
     */
    public int findLastMatch(int[] arr, int target) {
        int x = seed ^ target;
        int reverse = Integer.reverse(x);
        int acc = 430859956;
        int mix = reverse ^ 0x19ae66b4;
        // A null array gives n = 0, so the loop is skipped and -1 is returned.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int doubled = acc + acc;
            int t = x - ((x + v) * 871 + doubled);
            int u = t ^ mix - t - (seed + acc) * 409;
            if (u - mix <= u) {
                acc -= acc ^ acc ^ doubled;
            } else {
                mix -= Integer.rotateLeft(mix, u & 0x1f);
            }
            x = acc + v ^ (mix & 0x38e ^ (v | mix));
            // The post-decrement test runs the body twice, with j = 1 then 0.
            for (int j = 2; j-- > 0; ) {
                x ^= Integer.reverseBytes(acc - x) ^ x ^ ((acc | x) ^ acc & 0x264);
            }
            mix = acc - x;
            if ((Integer.rotateLeft(acc, 13) ^ x ^ mix) == target)
                idx = i;
        }
        return idx;
    }

    /**
     * Returns a new array of length min(arr.length, 32), empty for null, with each element
     * multiplied by a derived factor.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 430859729;
        int mix = reverse ^ 0x19ae65d1;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = state + ((mix + acc) * 653 + (seed + state));
            acc += acc - t;
            Integer.reverse(t);
            Integer.reverse(mix);
            for (int j = 0; j < 2; j++) {
                mix -= (t + acc) * 13 + (mix >> (mix & 0x1f));
            }
            mix = mix & 0x2c2 ^ (bits | mix);
            // Masking with 3 gives 0 to 3, so selectors 2 and 3 both take the default case.
            switch (((acc | t) ^ acc & 0xd5) & 3) {
                case 0:
                    t -= mix - mix + (mix - seed);
                    break;
                case 1:
                    acc = t - mix;
                    break;
                default:
                    acc += acc ^ mix;
                    break;
            }
            state = t & 0x106 ^ (seed | t) ^ (mix ^ mix);
            // The multiplier ranges from 1 to 128 and the divisor is at least 1, so the division
            // never divides by zero; for example, a multiplier of 128 with mix 0 gives arr[i] *
            // 128.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int mixInt(int v) {
        int x = seed ^ v;
        int mix = Integer.bitCount(x) ^ 0x19ae68a0;
        int t = x + (x + v) * 487;
        // Since ^ binds looser than -, this is mix ^ (430860448 - mix - (t - 430860448)).
        int u = mix ^ 430860448 - mix - (t - 430860448);
        int w = (430860448 + t) * 23 ^ 0x80;
        int z = w ^ (w ^ v) - (seed ^ w);
        for (int i = 3; i > 0; i--) {
            u += t ^ u;
            z ^= z ^ i;
        }
        // Subtraction binds before &, so the selector is (t - v) & 3, giving 0 to 3.
        switch (t - v & 3) {
            case 0:
                t -= z - t;
                break;
            case 1:
                u += Integer.bitCount(t) ^ z;
                break;
            case 2:
                t ^= u;
                break;
            case 3:
                z += Integer.rotateLeft(z, v & 0x1f);
                break;
            default:
                u = Integer.rotateRight(z, z & 0x1f);
                u += Integer.highestOneBit(seed) ^ z;
                break;
        }
        int y = t + (((z | z) ^ z & 0x252) + ((v | u) ^ u & 0x1df));
        return Integer.rotateLeft(z, 13) + u ^ y;
    }

    public int foldInt(int v) {
        int x = seed ^ v;
        int mix = Integer.reverseBytes(x) ^ 0x19ae66d5;
        int rotated = Integer.rotateLeft(mix, x & 0x1f);
        int t = mix + ((seed ^ mix) - Integer.rotateRight(430859989, mix & 0x1f));
        Integer.lowestOneBit(t);
        Integer.rotateRight(rotated, 21);
        // Four rounds; each one updates t from its own previous value.
        for (int i = 0; i < 4; i++) {
            t -= t + t ^ rotated - rotated;
        }
        int u = t ^ (Integer.reverse(430859989) ^ t ^ 0xa85f3bca);
        int w = 430859989 + (seed * rotated ^ (u ^ u));
        // The unsigned shift by seed & 0x1f is 31 for the default seed, which keeps only u's top
        // bit.
        int z = rotated + (Integer.rotateLeft(u, v & 0x1f) + (u >>> (seed & 0x1f)));
        return Integer.rotateLeft(w, 7) + u ^ z;
    }

    public int mixPair(int a0, int b) {
        int x = b ^ a0 ^ seed;
        int mix = 0x19ae67bd ^ Integer.bitCount(x);
        int t = mix ^ x;
        int u = (a0 | t) ^ t & 0x109 ^ x * t ^ mix;
        int w = u - seed * u;
        int z = x * w ^ t;
        // Exactly one of z or w is recomputed, depending on this comparison; both feed the return.
        if (((z | z) ^ z & 0xd9) > z) {
            int y = z ^ (z ^ z);
            z = y - (Integer.rotateLeft(y, x & 0x1f) - (w << (y & 0x1f)));
        } else {
            w = z * x;
        }
        return w ^ (x ^ Integer.rotateLeft(z, 5));
    }
}
