/*
 * Provides seeded, deterministic scrambling routines that turn ints, longs, doubles, bytes,
 * strings, arrays, matrices and maps into mixed values, bucket counts, split pieces or relabelled
 * maps. Each method starts a few int registers (typically z, acc, mix or y) from seed and its own
 * constants, walks a capped prefix of its input one element at a time, and derives each output
 * from those registers, so an element's result also depends on every earlier element. No method
 * assigns a field, so results depend only on the arguments and the current seed, and calls may be
 * made in any order. Long results pack one mixed int into the high word and acc into the low word.
 */
package hashing16;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.IntMixer;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Every input is capped
 * (32 array elements, 64 characters, 16x16 matrix cells) before it is mixed.
 */
public final class MixHasher2 {
    /**
     * The one piece of state every method reads, and no method assigns it, so changing it between
     * calls changes all later outputs. Its low five bits are used directly as shift and rotate
     * distances; the default 426623 is one below a multiple of 32, so seed & 0x1f is 31.
     */
    public int seed = 426623;
    public final long salt;

    /**
     * Leaves seed at its declared default, so two freshly built instances return identical results
     * for identical inputs.
     */
    public MixHasher2() {
        salt = 920037391L;
    }

    /**
     * Maps one int to another through y = seed ^ x, a four-pass loop that advances y by a fixed
     * step, and a three-pass loop whose branch depends on acc.
     */
    public int mixInt(int x) {
        int y = seed ^ x;
        int k = Integer.bitCount(y) ^ 0x36d6a8b7;
        int acc = x + k + (k & 0x10a ^ (k | k));
        for (int i = 0; i < 4; i++) {
            // Because & binds tighter than ^, acc is (y | 0x36d6a8b7) ^ (y & 0xf4), recomputed
            // from the current y on each pass.
            acc = (y | 0x36d6a8b7) ^ y & 0xf4;
            // acc ^ acc is zero, so every pass adds the same amount, (seed | 0x36d6a8b7) ^ 0x81,
            // and the loop adds it four times with int wraparound.
            y += ((seed | 0x36d6a8b7) ^ 0x81) - (acc ^ acc);
        }
        int t = (y | 920037559 - Integer.rotateLeft(y, seed & 0x1f)) ^ y & 0x84;
        // In two's complement the y terms cancel even when the subtraction overflows, so u starts
        // equal to seed.
        int u = y - (y - seed);
        for (int guard = 3; guard > 0; guard--) {
            // acc does not change in this loop, so one rotated value r meets thresholds 2, 1 and 0
            // in turn: negative r subtracts on all three passes, r of 2 or more squares u three
            // times (u to the eighth power), r = 0 subtracts twice then squares, and r = 1
            // subtracts once then squares twice.
            if (Integer.rotateRight(acc, acc & 0x1f) < guard - 1) {
                t -= (seed | u) ^ u & 0x1e8 ^ u * seed;
            } else {
                u *= u;
            }
        }
        // + binds tighter than ^, so the rotated t is added to acc before the xor with u.
        return u ^ Integer.rotateLeft(t, 17) + acc;
    }

    /**
     * Produces one output byte per input byte up to the cap, with shift folded into the starting
     * y; each byte's result also depends on earlier bytes through acc and z.
     */
    public byte[] mixBytes(byte[] data, int shift) {
        int y = shift ^ seed;
        int acc = 920037706;
        int z = Integer.reverseBytes(y) ^ 0x36d6a94a;
        // Null and empty arrays both give an empty result; a 40-byte array yields 32 output bytes
        // and its last 8 bytes affect nothing.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i += 1) {
            byte step = data[i];
            z = ((acc | step) ^ acc & 0x357) - (z - acc);
            // The byte is sign-extended before Integer.reverse, so the two low bits of the
            // reversed value come from its sign bits: 00 for a non-negative byte and 11 for a
            // negative one, such as -5. The selector is therefore y & 3, flipped in both bits for
            // negative bytes.
            switch ((y ^ Integer.reverse(step)) & 0x3) {
                case 0 -> Integer.highestOneBit(seed);
                case 1 -> Integer.rotateLeft(acc, step & 0x1f);
                default -> acc -= (seed + z) * 343;
            }

            // acc - acc is zero and binds tighter than ^, so this subtracts (step + acc) * 741
            // from acc.
            acc -= acc - acc ^ (step + acc) * 741;
            int w = seed ^ z;
            Integer.rotateLeft(w, acc & 0x1f);
            for (int guard = 0; guard < 2; guard += 1) {
                z += (Integer.highestOneBit(w) ^ z) + (acc - w);
            }
            // The two w terms cancel, so y becomes the lowest set bit of seed; for the default odd
            // seed that is 1.
            y = w ^ (Integer.lowestOneBit(seed) ^ w);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) - z ^ y);
        }
        return out;
    }

    /**
     * Turns each int into a long, but out[i] is a running total: each element subtracts a fresh
     * 64-bit term from bits, so out[i] - out[i-1] is the negated term for element i, and changing
     * one input alters that slot and every later one.
     */
    public long[] hashIntsToLongs(int[] values) {
        int z = seed;
        int acc = 920037457;
        int mix = Integer.reverseBytes(z) ^ 0x36d6a851;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long bits = 0L;
        for (int i = 0; i < len; i++) {
            int step = values[i];
            acc -= (seed + z) * 363 + ((mix | z) ^ mix & 0x81);
            for (int round = 0; round < 2; round++) {
                mix += acc + acc;
            }
            int t = mix ^ mix >> (z & 0x1f);
            // 0x1f4 has its two low bits clear, so the selector equals (z | step) & 3.
            switch (((z | step) ^ z & 0x1f4) & 0x3) {
                case 0 -> t ^= acc << (t & 0x1f);
                case 1 -> acc -= seed ^ t;
                case 2 -> acc ^= z ^ t ^ z - z;
                default -> t += seed + acc + t * z;
            }
            // (t | t) ^ (t & 0x207) is t with the 0x207 bits cleared; t = 0x20f becomes 0x8 before
            // (t - step) is subtracted.
            mix = ((t | t) ^ t & 0x207) - (t - step);
            // The shifted int fills the high word; masking acc with 0xffffffffL stops its sign
            // from spreading upward, so acc = -1 touches only the low 32 bits.
            bits -= (long) (Integer.rotateLeft(acc, 25) ^ z ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = bits;
        }
        return out;
    }

    /**
     * Reduces the capped array to one long; each element is folded to 32 bits and the registers
     * carry across elements, so reordering the array changes the result.
     */
    public long hashLongs(long[] values) {
        int z = seed;
        int acc = 920037989;
        int mix = Integer.reverse(z) ^ 0x36d6aa65;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i += 1) {
            long value = values[i];
            // Folds the two halves together; 0x0000000100000002 becomes 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int spins = 4;
            int t;
            do {
                int sum = mix + z;
                t = sum * 871 + (sum * 357 ^ (mix ^ z));
            } while (--spins > 0);
            // The leading z cancels, leaving folded ^ z * folded; a folded value of 0 therefore
            // sets z to 0.
            z ^= z ^ folded ^ z * folded;
            int u = Integer.rotateLeft(mix, z & 0x1f) - t * z ^ t;
            int v = mix + (u * z ^ u >> (mix & 0x1f));
            mix = v - (z ^ v);
            if (((z | seed) ^ z & 0x36f) >= mix) {
                // The mix terms cancel, so mix becomes the bit count of seed.
                mix ^= Integer.bitCount(seed) ^ mix;
                acc = u - (u - folded ^ ((z | z) ^ z & 0x3bc));
            } else {
                acc = u ^ u - u + (mix + u);
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) - mix ^ z) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each int to an int in order, with z, acc and mix carried from one element into the
     * next.
     */
    public int[] mixInts(int[] values) {
        int z = seed;
        int acc = 920038154;
        int mix = Integer.reverseBytes(z) ^ 0x36d6ab0a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i += 1) {
            int step = values[i];
            int t = z - (mix + acc + (mix - acc));
            int u = t ^ (t ^ step) + (acc + t) * 985;
            // Each pass replaces u; the last pass has guard 0, so u leaves as (mix - seed) ^ (acc
            // << (step & 31)).
            for (int guard = 3; guard >= 0; guard--) {
                u = mix - seed ^ acc << (step & 0x1f) ^ acc * guard;
            }
            for (int round = 0; round < 4; round += 1) {
                mix += acc << (acc & 0x1f) ^ (acc ^ mix);
                u += acc ^ mix;
            }
            int rotated = Integer.rotateLeft(mix, u & 0x1f);
            z = u + (rotated + (acc ^ seed));
            int v = acc ^ z + acc + (mix - seed);
            acc = v ^ v - seed - (z - seed);
            // + binds before ^, so the value is (rotateLeft(acc, 7) + mix) ^ z.
            out[i] = Integer.rotateLeft(acc, 7) + mix ^ z;
        }
        return out;
    }

    /**
     * Spreads weights for the first characters over six counters; out always has length 6, and a
     * null or empty string leaves all six at zero.
     */
    public int[] stringBucketsSix(String value) {
        int z = seed;
        int acc = 920037801;
        int mix = Integer.reverseBytes(z) ^ 0x36d6a9a9;
        String safe = value == null ? "" : value;
        int len = Math.min(safe.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < len; i++) {
            char step = safe.charAt(i);
            // The left side is acc with bits 0x13 cleared; only an exact match with mix takes the
            // first branch.
            if (((acc | acc) ^ acc & 0x13) == mix) {
                acc = acc + Integer.rotateLeft(acc, seed & 0x1f) ^ z + step;
            } else {
                z = mix - step;
            }
            mix = mix - (((z | mix) ^ z & 0x21f) - ((acc | mix) ^ acc & 0x34b)) + (step * z ^ (seed + z) * 173) ^ z;
            // Clearing the sign bit keeps the remainder non-negative: raw -7 becomes 2147483641,
            // and 2147483641 % 6 is 1, whereas -7 % 6 would be -1 and fall outside the array.
            int bucket = (Integer.rotateLeft(acc, 19) ^ z ^ mix) & 0x7fffffff;
            // Each character adds 1 to 4, so the six counters sum to between len and 4 * len;
            // "hello" gives a total from 5 to 20.
            out[bucket % 6] += (mix & 0x3) + 1;
        }
        return out;
    }

    /**
     * Maps one int to another; + binds tighter than &, so the selector is the low two bits of y +
     * 920038279.
     */
    public int scrambleInt(int x) {
        int y = seed ^ x;
        int acc = 920038279;
        int mix = Integer.reverseBytes(y) ^ 0x36d6ab87;
        switch (y + 920038279 & 0x3) {
            case 0 -> {
                int t = (0x36d6ab87 ^ y) - (Integer.highestOneBit(920038279) ^ y);
                acc = 920038279 - t;
            }
            case 1 -> mix ^= Integer.rotateRight(920038279, y & 0x1f);
            // y ^ y is zero, so this arm subtracts 7187799 from mix.
            case 2 -> mix -= (y ^ y) + 7187799;
            case 3 -> {
                int t = ((y | mix) ^ y & 0x1b0) + ((seed | y) ^ y & 0x107);
                acc = 920038279 - t;
            }
            default -> mix ^= 920037893 + Integer.rotateLeft(y, mix & 0x1f);
        }
        // The unsigned shift by x's low five bits fills with zeros; when those bits are 0, mix is
        // added unshifted.
        int u = y * seed + (mix >>> (x & 0x1f));
        int v = u + acc * u;
        Integer.bitCount(seed);
        for (int round = 0; round < 4; round += 1) {
            v = y * acc;
        }
        int w = acc ^ (y ^ v) + (Integer.lowestOneBit(x) ^ y);
        return Integer.rotateLeft(w - (Integer.highestOneBit(v) ^ w), 5) - v ^ y;
    }

    /**
     * Returns a scaled copy: each output is the input times a factor from 1 to 128, divided by
     * |mix| + 1, so zero stays zero, NaN stays NaN and the sign is kept.
     */
    public double[] mixDoubles(double[] values) {
        int z = seed;
        int acc = 920037933;
        int mix = Integer.reverseBytes(z) ^ 0x36d6aa2d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = acc ^ ((z | z) ^ z & 0x33b ^ Integer.rotateLeft(z, acc & 0x1f));
            switch (t - mix & 0x3) {
                case 0 -> mix ^= z + mix + (t - seed);
                case 1 -> mix += mix ^ bits ^ (Integer.bitCount(z) ^ z);
                case 2 -> t -= (z ^ seed) - (seed + z);
                case 3 -> z = (Integer.reverseBytes(t) ^ t) + t * mix;
                default -> z ^= mix * bits;
            }
            z -= seed ^ t ^ ((t | mix) ^ t & 0x2cf);
            acc = t ^ (Integer.highestOneBit(bits) ^ z);
            for (int guard = 1; guard > 0; guard--) {
                acc += z ^ bits;
                z ^= acc;
            }
            // Taking the absolute value after widening to double avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE); the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 10) - mix ^ z) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Spreads weights over four counters and returns all zeros for null or empty input.
     */
    public int[] stringBucketsFour(String value) {
        int z = seed;
        Integer.reverse(z);
        String safe = value == null ? "" : value;
        int len = Math.min(safe.length(), 64);
        int[] out = new int[4];
        int acc = 920037782;
        for (int i = 0; i < len; i++) {
            safe.charAt(len - 1 - i);
            int square = acc * acc;
            // With the default seed the shift is 31, so only the lowest bit of square survives,
            // moved into the sign bit.
            z += (square << (seed & 0x1f)) + (z + z);
            int t = (square ^ seed) + acc;
            int u = acc ^ Integer.bitCount(acc);
            // 93 leaves remainder 1 when divided by 4, so multiplying by it keeps the low two
            // bits: the selector equals (u + z) & 3.
            switch ((u + z) * 93 & 3) {
                case 0 -> t = z << (seed & 0x1f) ^ z * z;
                case 1 -> u -= seed * u;
                default -> t += Integer.bitCount(t) ^ t;
            }

            acc = u ^ seed + t;
            int bucket = (Integer.rotateLeft(acc, 25) + t ^ z) & 0x7fffffff;
            // Adds 1 to 4 per character, taken from t's low two bits.
            out[bucket % 4] += (t & 0x3) + 1;
        }
        return out;
    }

    /**
     * Returns a scaled copy built like the other double routines, with the factor taken from acc,
     * mix and z after each element.
     */
    public double[] scrambleDoubles(double[] values) {
        int z = seed;
        int acc = 920037450;
        int mix = Integer.reverseBytes(z) ^ 0x36d6a84a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i += 1) {
            int step = (int) Double.doubleToLongBits(values[i]);
            int t = acc - (Integer.reverse(mix) ^ acc);
            int u = mix ^ (Integer.highestOneBit(seed) ^ t ^ mix >>> (seed & 0x1f));
            // Runs exactly one pass, with safety 0, so the right rotation by safety & 31 is a
            // rotation by zero.
            for (int safety = 0; safety >= 0; safety--) {
                if (t * u != u) {
                    z ^= Integer.rotateLeft(u, z & 0x1f);
                } else {
                    u += Integer.rotateLeft(t, t & 0x1f) - Integer.rotateRight(t, safety & 0x1f);
                }
            }
            // 0x34 has its two low bits clear, so the selector equals (z | u) & 3.
            switch (((z | u) ^ z & 0x34) & 3) {
                case 0 -> u -= Integer.rotateRight(t, z & 0x1f) + (t + u) * 145;
                case 1 -> t -= (z >> (z & 0x1f)) + (z + t) * 417;
                case 2 -> t = u - u;
                default -> z += z ^ z;
            }
            // The input enters z here, scaled by 957, after the branch has already been chosen.
            z -= (t + step) * 957;
            acc = u * z;
            mix = u ^ z - acc - ((z | acc) ^ z & 0x3e0);
            // The factor lies from 1 to 128 and the divisor is at least 1, as in the other double
            // routines.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 26) + mix ^ z) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Builds a fresh list of longs derived only from n and seed; equal n gives an equal list.
     */
    public List<Long> generateLongs(int n) {
        int y = seed ^ n;
        int z = 0x36d6aa8d ^ Integer.reverseBytes(y);
        List<Long> out = new ArrayList<Long>();
        // Negative n gives an empty list and n = 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i += 1) {
            int acc = seed;
            int step = y + i;
            // Each iteration restarts acc from seed, so only y and z carry state between entries.
            switch (z * y & 0x3) {
                case 0 -> step += ((z | y) ^ z & 0xbc) - Integer.rotateRight(step, z & 0x1f);
                case 1 -> z ^= (acc | step) ^ step & 0x1ab;
                case 2 -> y += y;
                default -> z -= Integer.highestOneBit(i) ^ z;
            }

            y -= seed * y;
            // & binds before ^ and << before &, so step's unsigned 32 bits form the low word and
            // the mixed int shifted by 32 forms the high word.
            out.add(Long.valueOf(step & 0xffffffffL ^ (long) (Integer.rotateLeft(step, 7) - z ^ y) << 32));
        }
        return out;
    }

    /**
     * Like hashIntsToLongs, out holds a running total, so out[i] depends on elements 0 through i.
     */
    public long[] scrambleIntsToLongs(int[] values) {
        int z = seed;
        int acc = 920037751;
        int mix = Integer.reverseBytes(z) ^ 0x36d6a977;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long bits = 0L;
        for (int i = 0; i < len; i++) {
            int step = values[i];
            mix += ((z | mix) ^ z & 0x102) + (acc + seed) * 207;
            // & binds first, so z is xored with (step | z) ^ (z & 0x245).
            z ^= (step | z) ^ z & 0x245;
            switch (mix - z & 3) {
                case 0 -> acc -= (acc | acc) ^ acc & 0x3e3;
                case 1 -> z = mix - mix;
                case 2 -> z -= Integer.rotateLeft(z, seed & 0x1f) ^ (mix ^ acc);
                default -> mix = mix & 0xa0 ^ (mix | mix);
            }
            int t = acc - (z ^ acc);
            acc = t + Integer.rotateRight(t, t & 0x1f);
            // The mask keeps acc out of the high word, which holds the rotated acc plus mix, xored
            // with z.
            bits -= (long) (Integer.rotateLeft(acc, 9) + mix ^ z) << 32 ^ acc & 0xffffffffL;
            out[i] = bits;
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int; a enters twice more on its own, so swapping a and
     * b generally changes the result.
     */
    public int combineInts(int a, int b) {
        int mix = Integer.reverseBytes(b ^ a ^ seed) ^ 0x36d6abdd;
        int acc = 920038365;
        // The mix terms cancel, leaving t = 920038365 - mix.
        int t = mix ^ mix ^ 920038365 - mix;
        // The branch depends only on seed; with the default seed the highest bit is 262144, whose
        // low bits are 0, and the constant's low bits are 1, so branch 1 is taken.
        int branch = (Integer.highestOneBit(seed) ^ 0x36d6abdd) & 0x3;
        if (branch == 1) {
            acc = 920038365 - (Integer.rotateRight(920038365, t & 0x1f) - 920038365 * a);
        } else if (branch == 2) {
            Integer.reverse(a);
        }

        int doubled = acc + acc;
        int u = (seed + mix) * 327;
        int v = Integer.rotateRight(doubled, acc & 0x1f) ^ u;
        // v + 1 wraps when v is Integer.MAX_VALUE, becoming the minimum int and taking the else
        // branch.
        if (v + 1 >= acc) {
            v += ((mix | mix) ^ mix & 0xe4) + Integer.rotateRight(mix, acc & 0x1f);
        } else {
            acc ^= seed * acc;
        }
        int w = mix ^ (seed ^ acc ^ (acc + v) * 537);
        return v ^ (acc + w) * 225 - Integer.rotateLeft(acc, a & 0x1f) ^ Integer.rotateLeft(acc, 12) - w;
    }

    /**
     * Scrambles each byte with mask folded into the starting y; the byte's low five bits also pick
     * a shift distance.
     */
    public byte[] scrambleBytes(byte[] data, int mask) {
        int y = mask ^ seed;
        int acc = 920037489;
        int mix = Integer.bitCount(y) ^ 0x36d6a871;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i += 1) {
            byte item = data[i];
            // Negative bytes are sign-extended, but the mask still gives 0 to 31; -1 gives 31.
            int shift = item & 0x1f;
            switch (mix >> shift & 3) {
                case 0 -> {
                    int t = (mix + mix) * 907;
                    y -= t;
                }
                case 1 -> y ^= Integer.lowestOneBit(y) ^ y ^ acc << (mix & 0x1f);
                case 2 -> {
                    int t = seed * acc - acc * y;
                    y -= t;
                }
                case 3 -> y += (seed ^ y) - (y + acc);
                default -> mix ^= (acc | item) ^ acc & 0x244 ^ mix * acc;
            }

            int u = acc - (Integer.rotateRight(mix, seed & 0x1f) - mix * acc);
            mix ^= u - item;
            int v = u - (y * mix + (y + u) * 785);
            for (int round = 0; round < 4; round++) {
                // The mix terms cancel, so mix takes v before v is squared; starting from v = 3
                // the loop ends with mix = 3^8 = 6561 and v = 3^16 = 43046721.
                mix ^= mix ^ v;
                v *= v;
            }
            y += (v + mix) * 129;
            // Rotating by the byte's own five bits ties acc to the current input byte.
            acc = Integer.rotateRight(mix, shift);
            out[i] = (byte) (Integer.rotateLeft(acc, 13) - mix ^ y);
        }
        return out;
    }

    /**
     * Breaks the first 64 characters into pieces at positions chosen by the mixed state; null or
     * empty input gives an empty array.
     */
    public String[] splitTokens(String value) {
        int z = seed;
        int acc = 920037957;
        int mix = Integer.reverse(z) ^ 0x36d6aa45;
        String safe = value == null ? "" : value;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end, so the joined pieces spell the capped string
            // reversed: "abc" gives pieces that join to "cba".
            char step = safe.charAt(len - 1 - i);
            int shift = z & 0x1f;
            int t = acc - Integer.rotateLeft(mix, shift);
            // Runs exactly one pass.
            for (int tried = 1; tried > 0; tried--) {
                if ((z ^ mix) < t) {
                    t ^= mix >>> shift;
                } else {
                    mix -= (mix + mix) * 7;
                }
            }

            int u = t + (z - step - (Integer.highestOneBit(mix) ^ t));
            z ^= u + u;
            acc = u >>> (step & 0x1f);
            current.append(step);
            // A piece ends when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(acc, 23) + mix ^ z) & 0x6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes a trailing piece so no character is dropped; no empty piece is ever added.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads weights over nine counters; null or empty input leaves them all at zero.
     */
    public int[] stringBucketsNine(String value) {
        int z = seed;
        int acc = 920038207;
        int mix = Integer.reverseBytes(z) ^ 0x36d6ab3f;
        String safe = value == null ? "" : value;
        int len = Math.min(safe.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < len; i++) {
            safe.charAt(i);
            for (int spins = 0; spins < 2; spins++) {
                // z - (z - mix) equals mix, so each pass sets z to mix before mix is reduced.
                z -= z - mix;
                mix -= Integer.highestOneBit(seed) ^ acc;
            }

            for (int spins = 0; spins < 4; spins++) {
                // mix is zero after this loop, so each character adds exactly 1 below and the nine
                // counters sum to the capped length.
                mix = acc - acc;
                acc ^= acc + z;
            }

            int t = acc - ((seed ^ mix) + acc * mix);
            int u = t - ((z ^ t) - ((t | t) ^ t & 0x3ac));
            acc = u - (u + mix);
            z += z ^ z;
            int bucket = (Integer.rotateLeft(acc, 1) ^ z ^ mix) & 0x7fffffff;
            out[bucket % 9] += (mix & 0x3) + 1;
        }
        return out;
    }

    /**
     * Reduces the capped array to one long, visiting elements from the last to the first.
     */
    public long foldLongs(long[] values) {
        int z = seed;
        int acc = 920038241;
        int mix = Integer.reverse(z) ^ 0x36d6ab61;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i += 1) {
            long val = values[len - 1 - i];
            // Folds the long to 32 bits and keeps the low five bits as a shift distance from 0 to
            // 31.
            int segment = (int) (val ^ val >>> 32) & 0x1f;
            int blend = mix >>> segment;
            acc -= seed * mix ^ Integer.rotateRight(acc, acc & 0x1f);
            for (int spins = 1; spins >= 0; spins--) {
                if (mix >>> (acc & 0x1f) >= spins) {
                    mix ^= Integer.reverseBytes(acc) ^ mix;
                } else {
                    acc += Integer.lowestOneBit(blend) ^ mix ^ ((seed | mix) ^ mix & 0x21b);
                }
            }

            for (int round = 0; round < 4; round += 1) {
                // The mix terms cancel, so mix becomes seed on every pass.
                mix ^= seed ^ mix;
                blend += blend >> (blend & 0x1f);
            }
            int t = blend + (acc - acc + blend * mix);
            z = t + (((acc | t) ^ acc & 0x2de) - Integer.rotateRight(acc, segment));
        }
        // Packs as the other long results do, with the mask keeping acc in the low word.
        return (long) (Integer.rotateLeft(acc, 18) ^ z ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1; null, empty or
     * no match all give -1, and only the first 32 elements are tested.
     */
    public int findMatchIndex(int[] values, int target) {
        int y = seed ^ target;
        int acc = 920037405;
        int mix = Integer.bitCount(y) ^ 0x36d6a81d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < len; i += 1) {
            int item = values[i];
            int t = y + ((y + item) * 945 ^ (acc ^ acc));
            int u = t - ((Integer.lowestOneBit(mix) ^ t) + (Integer.bitCount(acc) ^ acc));
            int bend;
            if (Integer.rotateLeft(acc, seed & 0x1f) > mix) {
                acc += Integer.rotateRight(u, acc & 0x1f);
                bend = u - (item ^ u ^ (mix ^ u));
            } else {
                bend = mix - mix;
            }
            int low = Integer.lowestOneBit(acc) ^ bend;
            acc = low ^ (mix ^ seed);
            int hold = bend - (mix - seed);
            for (int spins = 0; spins < 4; spins++) {
                mix -= ((acc | hold) ^ acc & 0x259) - (hold + acc);
                hold += seed + hold ^ hold << (acc & 0x1f);
            }

            y = hold - ((mix + hold) * 67 + Integer.rotateRight(hold, hold & 0x1f));
            // Later matches overwrite hit, so the largest matching index wins.
            if ((Integer.rotateLeft(acc, 7) ^ y ^ mix) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Spreads weights over thirteen counters, using the same non-negative remainder rule as the
     * other bucket routines.
     */
    public int[] splitSegments(String value) {
        int z = seed;
        int acc = 920038111;
        int mix = Integer.reverseBytes(z) ^ 0x36d6aadf;
        String safe = value == null ? "" : value;
        int len = Math.min(safe.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < len; i += 1) {
            char step = safe.charAt(i);
            // acc - (acc - mix) equals mix, so acc becomes mix plus mix rotated right by the
            // character's low five bits.
            acc = acc - (acc - mix) + Integer.rotateRight(mix, step & 0x1f);
            int t = mix + (((seed | mix) ^ mix & 0x268) + (Integer.highestOneBit(z) ^ z));
            switch (((z | acc) ^ z & 5) & 3) {
                case 0 -> {
                    int cut = t - step;
                    // cut is t - step, so this arm sets t to the character's code.
                    t -= cut;
                }
                case 1 -> {
                    int cut = Integer.rotateRight(acc, z & 0x1f);
                    t -= cut;
                }
                case 2 -> {
                    int cut = Integer.rotateRight(t, seed & 0x1f) + (t + z);
                    t -= cut;
                }
                default -> acc += acc - t;
            }
            mix = t + ((step + t) * 299 - (Integer.reverse(seed) ^ t));
            int bucket = (Integer.rotateLeft(acc, 30) - mix ^ z) & 0x7fffffff;
            // Each character adds 1 to 4, taken from mix's low two bits.
            out[bucket % 13] += (mix & 0x3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces, reading from the end, so the pieces join to the
     * capped string reversed.
     */
    public List<String> splitChunks(String value) {
        int z = seed;
        int acc = 920037994;
        int mix = Integer.bitCount(z) ^ 0x36d6aa6a;
        String safe = value == null ? "" : value;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char step = safe.charAt(len - 1 - i);
            if (((z | seed) ^ z & 0x84) == 1) {
                z ^= (z | mix) ^ z & 0xa8 ^ z + step;
            } else {
                mix += z;
            }
            int t = mix + acc;
            int u = acc - (z + step + ((z | step) ^ z & 0x1f0));
            z += (z + u) * 825;
            acc = u + (t + step) * 905;
            // The unsigned shift gives a selector from 0 to 3; 0 resets acc, 2 and 3 clear bits,
            // and 1 keeps acc.
            int branch = acc >>> (step & 0x1f) & 0x3;
            if (branch == 0) {
                acc = (t + seed) * 59;
            } else if (branch != 1) {
                acc -= (z | z) ^ z & 0x288;
            }
            int shift = acc & 0x1f;
            mix = Integer.rotateLeft(acc, shift) - (acc >>> shift);
            current.append(step);
            // A piece ends when the two low bits of the mixed value are zero.
            if (((Integer.rotateLeft(acc, 11) ^ z ^ mix) & 0x3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds any leftover characters as a final piece.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Maps one int to another; the first branch depends only on seed, so every x takes the same
     * arm for a given seed.
     */
    public int twistInt(int x) {
        int y = seed ^ x;
        int acc = 920037903;
        int mix = Integer.reverseBytes(y) ^ 0x36d6aa0f;
        // For the default seed both operands have low bits 11, so the selector is 0.
        switch ((0x36d6aa0f ^ seed) & 0x3) {
            case 0 -> {
                int high = mix | mix;
                int low = mix & 0x3ca;
                // high equals mix, so y becomes mix with the 0x3ca bits cleared.
                y = low ^ high;
            }
            case 1 -> mix -= x * mix + (y - 920037903);
            case 2 -> {
                int high = Integer.rotateRight(920037903, seed & 0x1f);
                int low = (seed | 0x36d6aa0f) ^ 0xd;
                y = low ^ high;
            }
            case 3 -> acc = mix ^ Integer.reverse(x);
            default -> acc = (y >> (seed & 0x1f)) - (mix << (x & 0x1f));
        }
        int t = ((mix | acc) ^ mix & 0x200) + Integer.rotateRight(y, seed & 0x1f);
        int u = y + (t * t + (Integer.reverse(mix) ^ y));
        int v = mix - (u - t ^ mix >>> (t & 0x1f)) + (u << (seed & 0x1f));
        // + binds before ^, so seed + v is xored into t before the rotation.
        return Integer.rotateLeft(t ^ seed + v, 28) ^ u ^ v;
    }

    /**
     * Feeds x through IntMixer first, then mixes that result with seed; a new IntMixer is created
     * on each call.
     */
    public int chainInt(int x) {
        int mixed = new IntMixer().mix(x);
        int y = seed ^ mixed;
        int mix = Integer.bitCount(y) ^ 0x36d6a9a4;
        // The mixed value, not x, supplies the shift distance used in the final step.
        int shift = mixed & 0x1f;
        int acc = 920037796 - (920037796 >>> shift ^ (Integer.bitCount(y) ^ mix));
        // Each pass rebuilds acc from y and the current mix, and mix falls by acc plus the pass
        // number.
        for (int round = 0; round < 3; round++) {
            acc = Integer.reverseBytes(y) ^ mix;
            mix -= acc + round;
        }
        int t = acc + (((y | acc) ^ y & 0x3d8) - (Integer.bitCount(mix) ^ acc));
        // Adds (mixed + t) * 129 and y shifted right without sign by the saved distance, then xors
        // with the rotated part.
        return Integer.rotateLeft(t, 27) + mix ^ y + ((mixed + t) * 129 + (y >>> shift));
    }

    /**
     * Scrambles each byte with key folded into the starting y; state carries from byte to byte.
     */
    public byte[] twistBytes(byte[] data, int key) {
        int y = key ^ seed;
        int acc = 920037539;
        int mix = Integer.reverseBytes(y) ^ 0x36d6a8a3;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte item = data[i];
            int t = y ^ (Integer.rotateRight(acc, acc & 0x1f) ^ Integer.rotateRight(mix, y & 0x1f));
            switch (t + t & 0x3) {
                case 0 -> t += ((t | acc) ^ t & 0x23c) - (Integer.reverseBytes(mix) ^ t);
                case 1 -> t ^= ((acc | seed) ^ acc & 0xb2) + (seed + t);
                default -> mix = (acc | t) ^ acc & 0x9d;
            }
            // acc is multiplied by mix + 1 modulo 2^32, since acc ^ acc * mix binds as acc ^ (acc
            // * mix).
            acc ^= acc * mix;
            y = t + (t ^ item);
            int u = y << (mix & 0x1f) ^ acc + item;
            mix = u - ((item ^ y) - (u ^ y));
            // Only the low 8 bits of the combined value are stored.
            out[i] = (byte) (Integer.rotateLeft(acc, 5) ^ y ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces in reading order, so the pieces join to the
     * capped string.
     */
    public List<String> splitPieces(String value) {
        int z = seed;
        int acc = 920038254;
        int mix = Integer.reverse(z) ^ 0x36d6ab6e;
        String safe = value == null ? "" : value;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char step = safe.charAt(i);
            Integer.bitCount(z);
            Integer.rotateRight(z, z & 0x1f);
            // Runs four passes, each adding acc combined with mix, with the 0x32b bits of acc
            // cleared, to acc.
            for (int round = 0; round < 4; round++) {
                acc += (acc | mix) ^ acc & 0x32b;
            }
            int t = z - ((acc + z) * 119 ^ z + seed);
            int u = mix + ((mix + t) * 377 - (t - seed));
            int rotated = Integer.rotateLeft(acc, t & 0x1f);
            int v = rotated + (t + seed) * 767;
            z = t - (Integer.lowestOneBit(seed) ^ u);
            // The character's low two bits, xored with z, pick how mix is rebuilt.
            switch ((z ^ step) & 0x3) {
                case 0 -> mix = u + (v * seed + ((seed | u) ^ u & 0x3a3));
                case 1 -> mix = u ^ (v >> (v & 0x1f)) + (u ^ z);
                default -> mix = u + (z + u + (v >> (v & 0x1f)));
            }
            acc = v ^ z - v;
            current.append(step);
            // A piece ends when the three low bits of the mixed value are all zero.
            if (((Integer.rotateLeft(acc, 17) + mix ^ z) & 0x7) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Maps each int to an int, with z and acc carried across elements.
     */
    public int[] transformInts(int[] values) {
        int z = seed;
        int acc = Integer.bitCount(z) ^ 0x36d6aab1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int item = values[i];
            z = ((acc | acc) ^ acc & 0x189) - (z + 920038065) * 931 ^ acc * acc;
            int t = (z + item) * 193;
            for (int loops = 0; loops < 2; loops++) {
                z = z - t + (Integer.lowestOneBit(seed) ^ 0x36d6aab1);
                // t - (seed + t) is -seed, so t is -seed after each pass and the second pass uses
                // that value.
                t -= seed + t;
            }

            for (int loops = 3; loops >= 0; loops--) {
                z -= z - z;
                t += 920038065 << (loops & 0x1f) ^ t - 920038065;
            }

            // The arithmetic shift by the element's low five bits keeps t's sign.
            acc = t >> (item & 0x1f);
            out[i] = Integer.rotateLeft(920038065, 19) + acc ^ z;
        }
        return out;
    }

    /**
     * Returns running sums, so out[i] accumulates the terms of elements 0 through i.
     */
    public long[] transformIntsToLongs(int[] values) {
        int z = seed;
        int acc = Integer.bitCount(z) ^ 0x36d6a9e9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long bits = 0L;
        for (int i = 0; i < len; i++) {
            int step = values[i];
            for (int rounds = 0; rounds < 3; rounds++) {
                // Three passes each either fold step into acc or scramble z, depending on the
                // current values.
                if ((acc ^ rounds) <= z) {
                    acc ^= (acc ^ 0x36d6a9e9) + (920037865 - step);
                } else {
                    z += 920037865 * acc ^ z * 920037865;
                }
            }

            int t = acc - ((Integer.reverseBytes(acc) ^ 0x36d6a9e9) - (acc ^ z));
            Integer.rotateLeft(920037865, z & 0x1f);
            int shift = step & 0x1f;
            // Depends only on step's low five bits: 0 keeps the constant, and 31 gives 0 because
            // the constant is positive.
            z = 920037865 >> shift;
            // Reversal moves t's top bits to the bottom, so the selector xors t's two highest bits
            // into its two lowest.
            switch ((Integer.reverse(t) ^ t) & 3) {
                case 0 -> {
                    int u = z * t;
                    z = u ^ z;
                }
                case 1 -> t ^= (Integer.reverseBytes(seed) ^ z) - ((seed | 0x36d6a9e9) ^ 0x89);
                case 2 -> {
                    int high = (z + 920037865) * 793;
                    int low = (seed | 0x36d6a9e9) ^ 0x48;
                    int u = high + low;
                    z = u ^ z;
                }
                case 3 -> t -= ((seed | 0x36d6a9e9) ^ 0x1c0) + ((0x36d6a9e9 | step) ^ 0x1a1);
                default -> {
                    int high = t << shift;
                    int low = Integer.rotateRight(z, seed & 0x1f);
                    int u = high + low;
                    z = u ^ z;
                }
            }

            acc = t + Integer.rotateRight(920037865, 9);
            // Each added term holds the constant in its low word and the mixed value in its high
            // word; carries from the low-word sums move into the high word.
            bits += (long) (Integer.rotateLeft(920037865, 1) + acc ^ z) << 32 ^ 920037865 & 0xffffffffL;
            out[i] = bits;
        }
        return out;
    }

    /**
     * Counts tokens under keys built from the trimmed token plus a hex suffix from the mixed
     * state; the map keeps first-insertion order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int z = seed;
        int acc = 920038234;
        int mix = Integer.reverse(z) ^ 0x36d6ab5a;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i += 1) {
            String item = tokens[i];
            // A null token contributes hash 0 and an empty key prefix.
            int code = item == null ? 0 : item.hashCode();
            int t = acc + (Integer.rotateLeft(z, seed & 0x1f) - ((z | acc) ^ z & 0xd4));
            int tangle = t ^ t + mix;
            for (int spins = 0; spins < 4; spins++) {
                mix -= ((tangle | mix) ^ tangle & 0x29b) - (mix << (z & 0x1f));
                tangle ^= z;
            }

            if (z * tangle != mix) {
                z -= Integer.bitCount(mix) ^ mix ^ seed * z;
            } else {
                mix ^= tangle ^ Integer.highestOneBit(mix);
            }

            acc = Integer.rotateLeft(mix, code & 0x1f);
            // The suffix is 0 to 0x1f, written as one or two hex digits, so " ab " with suffix
            // 0x1c gives "ab1c"; equal tokens land under different keys when their suffixes
            // differ.
            String displayKey = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) + mix ^ z) & 0x1f);
            Integer oldValue = out.get(displayKey);
            // Increments the count when the key already exists and starts it at 1 otherwise.
            out.put(displayKey, oldValue == null ? 1 : oldValue + 1);
        }
        return out;
    }

    /**
     * Counts tokens like countTokens, with a different register update before the key is built.
     */
    public Map<String, Integer> countKeyedTokens(String[] tokens) {
        int z = seed;
        int acc = 920038222;
        int mix = Integer.reverse(z) ^ 0x36d6ab4e;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i += 1) {
            String item = tokens[i];
            int code = item == null ? 0 : item.hashCode();
            for (int spins = 0; spins < 3; spins++) {
                int joined = z | mix;
                // & binds tighter than ^, so z & 0x22f is xored with z | mix before the
                // comparison.
                if ((z & 0x22f ^ joined) < acc) {
                    mix -= joined ^ mix & 0x43;
                } else {
                    z ^= (mix + mix) * 557 ^ mix - acc;
                }
            }

            mix -= acc + mix;
            acc ^= z << (code & 0x1f);
            z += mix >> (mix & 0x1f) ^ (Integer.reverse(seed) ^ z);
            // The suffix is again 0 to 0x1f in hex, appended to the trimmed token or "" for null.
            String displayKey = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) - mix ^ z) & 0x1f);
            Integer oldValue = out.get(displayKey);
            out.put(displayKey, oldValue == null ? 1 : oldValue + 1);
        }
        return out;
    }

    /**
     * Combines two ints into a long that includes the greatest common divisor of two derived
     * positive values.
     */
    public long pairHash(int a, int b) {
        // a ^ b is symmetric, but a enters again on its own below, so swapping a and b generally
        // changes the result.
        int head = a ^ b ^ seed;
        int mix = Integer.bitCount(head) ^ 0x36d6abe8;
        int neck = 920038376 + ((head << (mix & 0x1f)) - (Integer.highestOneBit(mix) ^ mix));
        int tangle = neck - (mix - neck + Integer.rotateRight(head, head & 0x1f));
        for (int loops = 0; loops < 2; loops++) {
            mix ^= tangle - seed;
            head = (head + loops) * 813 - (head + seed) * 819;
        }

        int twisted = tangle ^ Integer.reverseBytes(tangle);
        int low = head - (twisted - seed);
        int sum = mix + (twisted + low + (low + a));

        // Greatest common divisor of the two shifted magnitudes.
        long fa = Math.abs((long) a) + (low & 0xff) + 1L;
        // Widening before Math.abs means Integer.MIN_VALUE gives 2147483648; adding 1 keeps fb at
        // least 1, so the loop ends and never divides by zero.
        long fb = Math.abs((long) b) + (twisted & 0xff) + 1L;
        // Euclid's loop: fa = 5 and fb = 7 go through 7 and 5, 5 and 2, 2 and 1, 1 and 0, ending
        // with fa = 1.
        while (fb != 0) {
            long temp = fa % fb;
            fa = fb;
            fb = temp;
        }
        // The int on the right is sign-extended to long, so a negative value flips all 32 high
        // bits of the result.
        return fa ^ (low ^ Integer.rotateLeft(twisted, 26) ^ sum);
    }

    /**
     * Spreads weights over twelve counters; null or empty input leaves them all at zero.
     */
    public int[] stringBucketsTwelve(String value) {
        int z = seed;
        Integer.reverseBytes(z);
        String safe = value == null ? "" : value;
        int len = Math.min(safe.length(), 64);
        int[] out = new int[12];
        int acc = 920038310;
        for (int i = 0; i < len; i++) {
            char step = safe.charAt(i);
            Integer.rotateLeft(acc, acc & 0x1f);
            // Holds z + 1 from before the update, which is used both in the test and as the
            // weight.
            int old = z + 1;
            z += z * z - Integer.rotateRight(z, step & 0x1f);
            acc += z * old ^ seed * z;
            for (int selector = 0; selector < 2; selector++) {
                // old ^ z equals old exactly when z is zero, so the first branch runs whenever z
                // is non-zero.
                if ((old ^ z) != old) {
                    int twist = (seed | z) ^ z & 0x3e;
                    z = (Integer.bitCount(z) ^ acc) + twist;
                } else {
                    z += ((z | acc) ^ z & 0x168) - Integer.rotateRight(acc, z & 0x1f);
                }
            }

            int bucket = (Integer.rotateLeft(acc, 2) ^ z ^ old) & 0x7fffffff;
            // The weight comes from the saved old, not the updated z.
            out[bucket % 12] += (old & 0x3) + 1;
        }
        return out;
    }

    /**
     * Scrambles each byte with key folded into the starting y.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int y = key ^ seed;
        int acc = 920037607;
        int mix = Integer.bitCount(y) ^ 0x36d6a8e7;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte item = data[i];
            // acc does not change inside the loop, so mix grows by three times reverseBytes(acc) ^
            // acc.
            for (int rounds = 0; rounds < 3; rounds++) {
                mix += Integer.reverseBytes(acc) ^ acc;
            }

            int tangle = (y | seed) ^ y & 0x121 ^ (y + y) * 691;
            int corridor = mix + ((seed ^ tangle) - (mix + tangle));
            acc = tangle + (Integer.highestOneBit(tangle) ^ y ^ corridor >> (y & 0x1f));
            y += (corridor + item) * 695 ^ (Integer.bitCount(acc) ^ corridor);
            mix = corridor ^ ((acc | item) ^ acc & 0x36f) + ((corridor | corridor) ^ corridor & 0x1b);
            // Bitwise & binds first; the test passes for any positive value and fails for zero or
            // any value with the sign bit set.
            if (((acc | mix) ^ acc & 0x390) >= 1) {
                mix -= (y | y) ^ y & 0x1a5 ^ mix - mix;
                y -= (acc ^ item) + (acc - mix);
            } else {
                acc = mix << (seed & 0x1f) ^ mix + seed ^ acc;
            }

            // Only the low 8 bits of the combined value are stored.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) - mix ^ y);
        }
        return out;
    }

    /**
     * Copies the map with each key rewritten as prefix + key + hex tag, visiting entries in the
     * input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = 920037678;
        int mix = Integer.bitCount(seed) ^ 0x36d6a92e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns a new, empty map.
        if (input == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // A null key becomes "null" and then hashes like that string; values are converted the
            // same way.
            String key = String.valueOf(e.getKey());
            int c = key.hashCode();
            acc = (acc + c) * 403 + ((mix | c) ^ mix & 0x383);
            int last = acc >> (acc & 0x1f);
            int shift = c & 0x1f;
            int work = mix - (mix - mix + Integer.rotateRight(acc, shift));
            for (int safetyPasses = 0; safetyPasses < 4; safetyPasses++) {
                work -= acc + c;
                last ^= work ^ last;
            }

            mix = work + (Integer.reverseBytes(c) ^ last ^ last << shift);
            for (int spins = 0; spins < 3; spins++) {
                if ((acc ^ last) > last) {
                    last -= acc ^ c;
                } else {
                    acc ^= Integer.rotateLeft(acc, acc & 0x1f);
                }
            }

            // The tag is the full int in hex, so a negative value prints as eight digits.
            String mixKey = safe + key + Integer.toHexString(Integer.rotateLeft(acc, 24) ^ last ^ mix);
            // If two entries produce the same key, the later one replaces the earlier value.
            out.put(mixKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reduces the capped array to one long, folding each element to 32 bits first.
     */
    public long mixLongs(long[] values) {
        int z = seed;
        int acc = 920037824;
        int mix = Integer.bitCount(z) ^ 0x36d6a9c0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i += 1) {
            long val = values[i];
            int step = (int) (val ^ val >>> 32);
            // The unsigned shift can produce a large positive value, but the comparison with step
            // is signed.
            if (z >>> (mix & 0x1f) > step) {
                mix = mix + ((z + seed) * 435 ^ ((acc | step) ^ acc & 0x23e)) ^ (acc + seed) * 555 + (Integer.reverse(seed) ^ z);
            } else {
                acc -= seed + acc;
            }

            // Two passes feed mix into acc and acc * mix into z.
            for (int loops = 0; loops < 2; loops++) {
                acc += mix ^ acc;
                z += acc * mix;
            }

            int t = acc + (seed + acc) * 335;
            mix = (mix ^ step) - ((z | t) ^ z & 0x220) + mix;
            z = ((t | step) ^ t & 0x17f) - (z + t) * 51;
            acc = t - (Integer.highestOneBit(t) ^ z);
        }
        // Packs as the other long results do.
        return (long) (Integer.rotateLeft(acc, 2) + mix ^ z) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps one int to another starting from y = x ^ seed.
     */
    public int rehashInt(int x) {
        int y = x ^ seed;
        int acc = 920037418;
        int mix = Integer.bitCount(y) ^ 0x36d6a82a;
        // Each pass multiplies acc by y, then adds seed combined with the product, with bits 0x265
        // of the product cleared.
        for (int round = 0; round < 2; round++) {
            int product = acc * y;
            acc = product + ((seed | product) ^ product & 0x265);
        }
        int t = y ^ ((acc | y) ^ acc & 0x3ca);
        int u = mix - (Integer.rotateRight(acc, acc & 0x1f) + (acc ^ t));
        for (int round = 0; round < 3; round++) {
            // acc is fixed here, so u is repeatedly xored with its own value minus acc.
            u ^= u - acc;
        }
        int v = seed + t ^ (u ^ t);
        int w = u - (u * u ^ (Integer.reverseBytes(u) ^ t));
        // Xors t, v rotated left by 25, and w together.
        return t ^ Integer.rotateLeft(v, 25) ^ w;
    }

    /**
     * Rewrites keys as prefix + key + hex tag like prefixKeys, but derives the tag from a shorter
     * update.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int z = seed;
        int acc = 920037965;
        int mix = Integer.bitCount(z) ^ 0x36d6aa4d;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int c = key.hashCode();
            // The key's hash enters acc through the final term, with acc's previous value and z
            // feeding the rest.
            acc = ((acc + mix) * 59 ^ acc * z) + ((mix | c) ^ mix & 0xc);
            z ^= seed * z - (c ^ acc);
            for (int safetyPasses = 0; safetyPasses < 3; safetyPasses++) {
                mix = seed * acc;
            }

            // The tag is the full int in hex; entries that produce the same key overwrite earlier
            // ones.
            String mixKey = safe + key + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ z ^ mix);
            out.put(mixKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns one output character per input character, up to 64; null gives an empty string.
     */
    public String scrambleString(String value) {
        int z = seed;
        int acc = 920037655;
        int mix = Integer.reverseBytes(z) ^ 0x36d6a917;
        String safe = value == null ? "" : value;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            safe.charAt(i);
            z ^= Integer.highestOneBit(acc);
            int t = acc - (Integer.reverse(mix) ^ acc ^ mix >> (acc & 0x1f));
            acc = (z + seed) * 863 - t * t;
            // With the default seed the rotation is by 31, which equals a right rotation by 1, and
            // its low two bits pick the arm.
            switch (Integer.rotateLeft(z, seed & 0x1f) & 3) {
                case 0 -> {
                    int token = mix ^ z;
                    acc = token ^ acc;
                }
                case 1 -> mix += seed * acc + (acc ^ acc);
                case 2 -> {
                    int token = mix >>> (z & 0x1f) ^ ((mix | acc) ^ mix & 0x78);
                    acc = token ^ acc;
                }
                default -> z += (acc | mix) ^ acc & 0x9a;
            }

            // Printable character in the range ' '..'_'.
            out.append((char) (((Integer.rotateLeft(acc, 13) ^ z ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reduces up to 16 rows of up to 16 values each to one long; rows may differ in length.
     */
    public long hashMatrix(int[][] matrix) {
        int z = seed;
        int acc = 920038026;
        int mix = Integer.reverse(z) ^ 0x36d6aa8a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without changing any state.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left within the first 16, so a row of 20 values is
                // read at indices 15 down to 0.
                int step = matrix[r][cols - 1 - c];
                switch (acc * seed & 3) {
                    case 0 -> mix ^= mix - seed;
                    case 1 -> mix = z * step;
                    case 2 -> acc ^= mix;
                    default -> acc = acc - step + (z >> (mix & 0x1f));
                }

                int shift = acc & 0x1f;
                // The shift distance comes from acc's low five bits; the comparison is signed.
                if (z << shift > acc) {
                    z = acc * mix ^ Integer.rotateLeft(acc, seed & 0x1f) - ((z | mix) ^ mix & 0x25b);
                } else {
                    acc ^= mix - acc - (acc >> shift);
                }

                z ^= (mix - (((mix | step) ^ mix & 0x2e8) + Integer.rotateRight(acc, mix & 0x1f)) + z) * 303
                        - (Integer.highestOneBit(step) ^ acc);
                int mixed = acc >>> (seed & 0x1f) ^ step * z;
                mix = mixed + (Integer.rotateLeft(z, acc & 0x1f) - (z - mixed));
            }
        }
        // Packs as the other long results do.
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ z) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reduces the first 64 characters, mixed with key, to one int; null gives the value built from
     * the starting registers alone.
     */
    public int scrambleString(String value, int key) {
        int y = key ^ seed;
        int acc = 920038069;
        int mix = Integer.reverse(y) ^ 0x36d6aab5;
        String safe = value == null ? "" : value;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char step = safe.charAt(i);
            Integer.rotateRight(acc, y & 0x1f);
            Integer.rotateLeft(mix, step & 0x1f);
            // With the default seed each pass adds acc rotated left by 31, which is acc rotated
            // right by 1.
            for (int round = 0; round < 3; round++) {
                acc += Integer.rotateLeft(acc, seed & 0x1f);
            }

            Integer.rotateLeft(y, acc & 0x1f);
            int mixed = Integer.rotateLeft(acc, mix & 0x1f) + (acc - acc);
            mix -= (acc | step) ^ acc & 0x130;
            // The character multiplies the rotated acc before the seed and mix term is subtracted.
            y = mixed * step - ((seed | mix) ^ mix & 0x2ed);
        }
        return Integer.rotateLeft(acc, 22) ^ y ^ mix;
    }

    public double[] transformDoubles(double[] values) {
        int z = seed;
        int acc = 920038007;
        int mix = Integer.reverse(z) ^ 0x36d6aa77;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i += 1) {
            int step = (int) Double.doubleToLongBits(values[i]);
            int mass = acc - mix * mix;
            int shift = z & 0x1f;
            // mix ^ mix is zero, so acc becomes mass xored with mass rotated left by z's low five
            // bits.
            acc = mass ^ Integer.rotateLeft(mass, shift) - (mix ^ mix);
            int blend = acc + z;
            switch (blend & 3) {
                case 0 -> acc += blend - ((seed | z) ^ z & 0xfb);
                case 1 -> mix -= blend * 701 - (z << (seed & 0x1f));
                default -> z -= Integer.rotateLeft(acc, shift) ^ acc + step;
            }

            // Four passes compare (mix + acc) * 321 with 3, 2, 1 and 0; mix and acc do not change
            // here, so a value of 3 or more never squares z, while a negative value squares it on
            // every pass.
            for (int loops = 3; loops >= 0; loops--) {
                if ((mix + acc) * 321 < loops) {
                    z ^= z * z;
                } else {
                    z += z - z;
                }
            }

            // The low 32 bits of the input's bit pattern are subtracted here after the branch.
            mix += acc - step;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 20) + mix ^ z) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns a scaled copy, with seen and acc carried across elements.
     */
    public double[] hashDoubles(double[] values) {
        int seen = seed;
        int acc = 0x36d6a9b8 ^ Integer.reverse(seen);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The low 32 bits of the bit pattern are xored with seen and with seen shifted right
            // without sign by acc's low five bits.
            int item = (int) Double.doubleToLongBits(values[i]) ^ seen ^ seen >>> (acc & 0x1f);
            seen += acc & 0x158 ^ (acc | item) ^ ((acc | acc) ^ acc & 0x397);
            int high = seen * seen;
            // reverseBytes(0) is 0, so the test is item <= 0.
            if ((Integer.reverseBytes(0) ^ item) <= 0) {
                acc = (Integer.reverse(seed) ^ seen) + ((seen | seen) ^ seen & 0x2f2);
            } else {
                acc = high - (item & 0x6d ^ item);
            }

            // The factor is 1 to 128 and the divisor is at least 1, so zero input stays zero and
            // the sign is kept.
            out[i] = values[i] * (((Integer.rotateLeft(item, 28) - acc ^ seen) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }
}
