/*
 * Provides a collection of independent, deterministic scrambling routines that turn ints, longs,
 * doubles, byte arrays and strings into hashes, transformed arrays, packed longs, bucket maps,
 * histograms and string chunks. Every routine keeps three local int registers (mx, my, mz), starts
 * them from the seed field (often combined with a caller argument) and its own constants, and
 * updates them once per input element with shifts, rotations, multiplications and XORs. Inputs are
 * clipped before use: arrays to 32 elements, strings to 64 characters, count arguments to 0..64,
 * and null arrays or strings act as empty. No method writes seed, so results depend only on the
 * inputs and on seed's value at call time, and calls can come in any order; mixInt also calls into
 * HashMixer4.
 */
package app.hash46;

import hashing14.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, longs, doubles, bytes and strings.
 * Array inputs are capped at 32 elements, strings at 64 characters.
 */
public final class HashMixer16 {

    /**
     * Mutable starting value read by every method when it runs; changing it between calls changes
     * all later results, while a fixed value keeps outputs repeatable.
     */
    public int seed;
    public final long salt;

    /**
     * Both fields start from fixed constants, so two freshly built instances give identical
     * outputs for identical inputs.
     */
    public HashMixer16() {
        this.seed = 443195;
        this.salt = 492087924L;
    }

    /**
     * Scales each of the first 32 values by a positive factor taken from the running state; the
     * state is fed the low 32 bits of each value's bit pattern, so earlier elements shape later
     * factors.
     */
    public double[] hashDoubles(double[] values) {
        int mx = seed;
        int my = Integer.reverseBytes(mx) ^ 0x1d54ad82;
        int mz = 492088706;
        // Example: a 40-element array yields 32 outputs; null or empty yields a zero-length array
        // without entering the loop.
        int outSize = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[outSize];
        for (int idx = 0; idx < outSize; idx++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern; for 1.0 (bits
            // 0x3FF0000000000000) that is 0.
            int truncated = (int) Double.doubleToLongBits(values[idx]);
            // & binds tighter than ^, and ^ tighter than |, so the last term is (my | mx) ^ (my &
            // 0xc7); the same grouping applies to every x | y ... & c pattern below.
            mz -= (mz + mx) * 895 + ((my | mx) ^ my & 0xc7);
            int t = mx + (Integer.reverseBytes(truncated) ^ mx);
            int t2 = t + (t - seed);
            mx = t2 - (t2 >> (my & 0x1f));
            for (int k = 2; k >= 0; k--) {
                if (my >>> (k & 0x1f) <= mz) {
                    mz -= Integer.rotateLeft(mz, mz & 0x1f);
                } else {
                    mz ^= mz * k;
                }
            }
            Integer.rotateLeft(my, truncated & 0x1f);
            for (int i = 0; i < 3; i++) {
                mz += my ^ mx;
            }
            // The numerator (low 7 bits + 1) lies in 1..128 and the divisor |my| + 1 is at least
            // 1, so the factor is positive: the output keeps the input's sign, 0.0 stays 0.0 and
            // NaN stays NaN. Example: low bits 5 and my = -3 give 6 / 4 = 1.5. Since + binds
            // tighter than ^, the masked value is (rotl(mz,13) + my) ^ mx.
            output[idx] = values[idx] * (((Integer.rotateLeft(mz, 13) + my ^ mx) & 0x7f) + 1.0) / (Math.abs((double) my) + 1.0);
        }
        return output;
    }

    /**
     * Produces min(64, max(0, base)) packed longs, so base -5 gives an empty list and base 100
     * gives 64 entries; base also perturbs the starting mx.
     */
    public List<Long> buildLongList(int base) {
        int mx = seed ^ base;
        int my = Integer.reverseBytes(mx) ^ 0x1d54ae48;
        int mz = 492088904;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, base));
        for (int i = 0; i < limit; i++) {
            // index runs from limit - 1 down to 0, so positions are fed to the mixing in reverse
            // order.
            int index = limit - 1 - i;
            for (int j = 0; j < 3; j++) {
                mx ^= Integer.rotateRight(my, mz & 0x1f) ^ (mx ^ index);
                mz -= (mx ^ mz) - (Integer.highestOneBit(my) ^ mz);
            }
            // Shift binds looser than + and -, so the whole difference is shifted left by index &
            // 0x1f; with index 0 nothing is shifted.
            int t = my - (mx - index + mz * seed) << (index & 0x1f);
            my = t - (mz - index + seed * t);
            mx ^= mz + mz + Integer.rotateRight(mx, mx & 0x1f);
            mz = mz * seed ^ mz * mx;
            // Packs two ints into one long: the mixed value fills the high 32 bits and mz, masked
            // to stop sign extension, the low 32. Example: high 1 and mz -1 give 0x1_FFFFFFFF. The
            // sign-extended upper bits of the int cast are shifted out, so only the high word's 32
            // bits matter.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mz, 21) - my ^ mx) << 32 ^ mz & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one scrambled byte per input byte for the first 32 bytes; seedA is XORed with seed
     * to set the starting state, so the same data under different seedA values gives different
     * output, and mz carries each step into the next.
     */
    public byte[] mixBytes(byte[] data, int seedA) {
        int mx = seedA ^ seed;
        int my = Integer.reverse(mx) ^ 0x1d54ac9b;
        int mz = 492088475;
        byte[] output = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < output.length; i++) {
            byte val = data[i];
            int a = mz ^ seed + my;
            mx = (a >>> (mx & 0x1f)) - my * a;
            for (int j = 0; j < 1; j++) {
                a -= my + a + (mx ^ mx);
                mx = a - a;
            }
            mz = a ^ (val + a) * 737 + (Integer.bitCount(my) ^ mx);
            // Only the low 8 bits survive the byte cast; rotating left by 31 equals rotating right
            // by one.
            output[i] = (byte) (Integer.rotateLeft(mz, 31) ^ mx ^ my);
        }
        return output;
    }

    /**
     * Hashes up to the first 64 chars into one int; null is treated as an empty string, which
     * skips the loop so the result comes only from the starting state built from salt2 and seed.
     * Example: a 100-char string hashes the same as its first 64 chars.
     */
    public int hashString(String input, int salt2) {
        int mx = salt2 ^ seed;
        int my = Integer.reverseBytes(mx) ^ 0x1d54ade5;
        int mz = 492088805;
        String safe = (input == null) ? "" : input;
        int end = Math.min(safe.length(), 64);
        for (int i = 0; i < end; i++) {
            char c = safe.charAt(i);
            int t = mz - ((my | seed) ^ my & 0xf0) - mx * my;
            int u = my ^ c ^ ((t | seed) ^ t & 0x3cb);
            my = u - (u * u + (mx >>> (mx & 0x1f)));
            mz = t - (my >>> (seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                // (my ^ mz) == mz holds exactly when my is 0, so the first branch runs only while
                // my is zero.
                if ((my ^ mz) == mz) {
                    mx -= (seed + mx) * 191 - (mz >>> (mx & 0x1f));
                } else {
                    mz += Integer.reverse(mx) ^ mz;
                }
            }
            // The do-while runs its body four times with k = 4, 3, 2, 1 and exits at 0, so mz * k
            // never multiplies by zero.
            int k = 4;
            do {
                // mz * k can overflow and wrap, so this compares 32-bit signed results rather than
                // true products.
                if (mz * k >= mx) {
                    mz *= mx;
                } else {
                    my -= mx - seed;
                }
            } while (--k > 0);
        }
        // Evaluated as (rotl(mz, 5) - my) ^ mx, since subtraction binds tighter than XOR.
        return Integer.rotateLeft(mz, 5) - my ^ mx;
    }

    /**
     * Counts the first 32 items under derived keys: each key is the trimmed string followed by a
     * hex tag of 0..31 taken from the running state, so equal strings can land under different
     * keys. LinkedHashMap keeps keys in first-seen order and a repeated key increments its count.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int mx = seed;
        int my = Integer.reverse(mx) ^ 0x1d54ac82;
        int mz = 492088450;
        int count = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = items[i];
            // A null item feeds 0 into the mixing, the same as any string whose hashCode is 0,
            // such as the empty string.
            int hc = (s == null) ? 0 : s.hashCode();
            int k = 4;
            int doubled;
            do {
                mz = (mz + hc) * 785;
                int rotated = Integer.rotateLeft(my, mx & 0x1f);
                doubled = mz + mz;
                mx = rotated - doubled;
            } while (--k > 0);
            int shift = mz & 0x1f;
            int t = mx ^ (mx >>> shift ^ my >> shift);
            my += Integer.rotateRight(my, seed & 0x1f) - (t + mz) * 281;
            mx = my - t;
            // doubled holds the value from the last of the four passes.
            if (doubled == 30) {
                mz = (mz ^ my * seed - (my - seed)) - (hc + mx);
            } else {
                mx = (my | hc) ^ my & 0x2ea;
            }
            // Integer.toHexString of the low 5 bits gives one or two lowercase digits: 26 gives
            // "1a" and 3 gives "3". Different strings can meet on one key, for example "a" with
            // tag 26 and "a1" with tag 10 both make "a1a"; a null item becomes "" plus its tag.
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mz, 26) - my ^ mx) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Returns the index of the last of the first 32 positions whose running hash equals querySeed,
     * or -1 when none matches or data is null or empty. querySeed both seeds mx and is the target;
     * the loop never breaks, so later matches overwrite earlier ones.
     */
    public int findMatchIndex(int[] data, int querySeed) {
        int mx = seed ^ querySeed;
        int my = Integer.reverseBytes(mx) ^ 0x1d54ad6b;
        int mz = 492088683;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int position = -1;
        for (int i = 0; i < len; i++) {
            int val = data[i];
            int idx = my - (my << (mz & 0x1f) ^ seed + my);
            for (int j = 2; j >= 0; j--) {
                if ((idx ^ mz) == j) {
                    mx -= (mz + mz) * 27;
                } else {
                    mx = (mx >>> (idx & 0x1f)) + (mz + mx) * 787;
                }
            }
            mx ^= idx ^ mx ^ (idx ^ val);
            // Signed comparison: any negative value, as well as 0, 1 and 2, takes the first
            // branch.
            if ((Integer.reverseBytes(mz) ^ mx) < 3) {
                mz += (mx + val) * 799 ^ (Integer.reverseBytes(seed) ^ mz);
                idx = idx & 0x15e ^ (idx | idx);
            } else {
                mx -= mx + idx ^ idx - idx;
            }
            mz = Integer.rotateRight(mx, mz & 0x1f);
            my = idx + (((idx | mx) ^ idx & 0x2bd) - ((val | idx) ^ idx & 0x2ca));
            if ((Integer.rotateLeft(mz, 30) + my ^ mx) == querySeed) position = i;
        }
        return position;
    }

    /**
     * Same contract as hashDoubles with a different mixing path: up to 32 outputs, each input
     * times (low 7 bits + 1) / (|my| + 1), so signs, zeros and NaNs carry through.
     */
    public double[] scaleDoubles(double[] input) {
        int mx = seed;
        int my = Integer.reverseBytes(mx) ^ 0x1d54ad0d;
        int mz = 492088589;
        double[] res = new double[(input == null) ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < res.length; i++) {
            // The four shift amounts are captured before the loop below, so the loop's writes to
            // my do not change which amounts it uses.
            int[] shifts = new int[4];
            int bits = (int) Double.doubleToLongBits(input[i]);
            mz ^= (my >>> (my & 0x1f)) + (my + bits);
            shifts[0] = (mz + my) * 851;
            shifts[1] = mx + seed;
            shifts[2] = seed ^ mx;
            shifts[3] = my >> (mx & 0x1f);
            for (int k = 0; k < 4; k++) {
                my = (mx << (shifts[k] & 0x1f)) - Integer.rotateLeft(mx, seed & 0x1f);
            }
            // Signed comparison: every negative XOR result takes the first branch.
            if ((my ^ mx) <= 12) {
                int t = my ^ (mz + mx) * 655;
                my = t ^ (Integer.reverse(seed) ^ mx) + (mz ^ t);
            } else {
                mz ^= Integer.reverse(my) ^ mz ^ (seed ^ my);
            }
            // product is computed once so the two following updates both use the same mz * bits.
            int product = mz * bits;
            my -= mz * mx ^ product;
            mx = (mx >> (seed & 0x1f)) - product + (bits + mz ^ my - bits) ^ (Integer.lowestOneBit(mz) ^ my);
            res[i] = input[i] * (((Integer.rotateLeft(mz, 20) - my ^ mx) & 0x7f) + 1.0) / (Math.abs((double) my) + 1.0);
        }
        return res;
    }

    /**
     * Runs over the first 32 positions and returns the final register state packed into a long,
     * with rotl(mz,1) ^ mx ^ my in the high word and mz in the low word; null or empty input packs
     * the starting state.
     */
    public long foldLongs(long[] data) {
        int mx = seed;
        int my = Integer.reverse(mx) ^ 0x1d54ac38;
        int mz = 492088376;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long val = data[i];
            int a = mx + ((my ^ mz) - (Integer.bitCount(seed) ^ mz));
            for (int j = 0; j < 2; j++) {
                mz += Integer.rotateRight(my, my & 0x1f);
                my -= (my >> (a & 0x1f)) + (a - j);
            }
            int k = 2;
            do {
                mz = (mz + a) * 819 + (my >>> (a & 0x1f));
                // a ^= seed ^ a leaves a equal to seed, so the second pass uses seed as its a.
                a ^= seed ^ a;
            } while (--k > 0);
            mz = Integer.rotateRight(a, mz & 0x1f);
            mx = my * seed;
            my ^= mx + seed + ((seed | mz) ^ mz & 0xdd);
        }
        return (long) (Integer.rotateLeft(mz, 1) ^ mx ^ my) << 32 ^ mz & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, base)) packed longs; base both sets the count and perturbs mx, so bases
     * above 64 still give 64 entries but with different content.
     */
    public List<Long> generateLongs(int base) {
        int mx = seed ^ base;
        int my = Integer.reverseBytes(mx) ^ 0x1d54ac6b;
        int mz = 492088427;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, base));
        for (int i = 0; i < count; i++) {
            // mz ^= seed ^ mz sets mz to seed, so each iteration restarts mz from seed before the
            // branch.
            mz ^= seed ^ mz;
            // Signed comparison against mx; negative values on the left take the else branch
            // unless mx is smaller still.
            if ((Integer.reverseBytes(my) ^ my) > mx) {
                mz += my - seed;
            } else {
                mx += Integer.rotateLeft(mx, mz & 0x1f) - (mx - mx);
            }
            int t = my - (mz + seed ^ mz + seed);
            mx -= t * mx;
            my = (mx >>> (mz & 0x1f)) - Integer.rotateLeft(t, seed & 0x1f) ^ mz;
            out.add(Long.valueOf((long) (Integer.rotateLeft(mz, 12) + my ^ mx) << 32 ^ mz & 0xffffffffL));
        }
        return out;
    }

    /**
     * Encodes up to 32 bytes from seedQ combined with seed; each byte feeds mx through a shift
     * amount and my through XOR, and the registers carry forward to the next byte.
     */
    public byte[] encodeBytes(byte[] data, int seedQ) {
        int mx = seedQ ^ seed;
        int my = Integer.reverse(mx) ^ 0x1d54aade;
        int mz = 492088030;
        byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            // b is sign-extended to int before masking, so byte -1 (0xFF) gives shift 31 and byte
            // 0x20 gives shift 0.
            mx ^= (mz >>> (b & 0x1f)) + (my + mz);
            Integer.rotateLeft(mz, my & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four passes add mx squared to mz; overflow wraps.
                mz += mx * mx;
            }
            mz = (mz + mx) * 737 + (mx ^ my);
            // b ^ my sign-extends b, so a negative byte flips all upper bits of my.
            my -= b ^ my;
            out[i] = (byte) (Integer.rotateLeft(mz, 3) ^ mx ^ my);
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes from seedP combined with seed; each byte is mixed into mz four
     * times before mx and my are updated from it.
     */
    public byte[] scrambleBytes(byte[] data, int seedP) {
        int mx = seedP ^ seed;
        int my = Integer.reverseBytes(mx) ^ 0x1d54ab5a;
        int mz = 492088154;
        byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte val = data[i];
            int k = 4;
            // Starting at k = 4, the do-while body runs four times.
            do {
                mz = (mz ^ mx) + (mz ^ val);
                my += mx - mx;
            } while (--k > 0);
            // lowestOneBit of the sign-extended byte: -128 (0xFFFFFF80) gives 0x80, and 0 gives 0.
            int t = Integer.lowestOneBit(val) ^ mz;
            mx = t + ((seed ^ my) + Integer.rotateLeft(mz, t & 0x1f));
            my += (val | mx) ^ mx & 0x218;
            out[i] = (byte) (Integer.rotateLeft(mz, 12) + my ^ mx);
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one packed long, reading them from index count - 1 down to 0.
     * Example: a 40-element array is read at indices 31 down to 0.
     */
    public long chainLongs(long[] data) {
        int mx = seed;
        int my = Integer.reverseBytes(mx) ^ 0x1d54aafd;
        int mz = 492088061;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < count; i++) {
            long v = data[count - 1 - i];
            // Folds the long into an int by XORing its halves: 0x00000001_00000002 gives 3.
            int n = (int) (v ^ v >>> 32);
            int a;
            // Wrapping subtraction and a signed comparison pick the branch, so overflowing
            // differences can flip the choice.
            if (mz - my >= mx) {
                int shift = mx & 0x1f;
                a = mx ^ Integer.rotateRight(mz, shift) - (my >> shift);
                mz -= ((mz | mz) ^ mz & 0x1e5) + Integer.rotateLeft(my, n & 0x1f);
            } else {
                a = mx + (mx + mx);
            }
            int t = mz + (Integer.highestOneBit(a) ^ a ^ my + n);
            my += Integer.lowestOneBit(t) ^ my;
            mx = (a + (a + a)) * my;
            int u = t + ((seed ^ my) - (t - n));
            mz = u + (my - u);
        }
        // Same packing as elsewhere: (rotl(mz,7) + my) ^ mx in the high word, mz in the low word;
        // empty input packs the starting state.
        return (long) (Integer.rotateLeft(mz, 7) + my ^ mx) << 32 ^ mz & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles like hashDoubles, with the factor (low 7 bits of rotl(mz,15) ^ mx ^
     * my) + 1 over |my| + 1, so the output sign always matches the input's.
     */
    public double[] transformDoubles(double[] input) {
        int mx = seed;
        int my = Integer.bitCount(mx) ^ 0x1d54abb9;
        int mz = 492088249;
        double[] res = new double[(input == null) ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < res.length; i++) {
            // Only the low 32 bits of the raw bit pattern reach the mixing.
            int truncated = (int) Double.doubleToLongBits(input[i]);
            for (int j = 0; j < 4; j++) {
                int t = my - (mz + truncated ^ my - mz);
                my = t - Integer.rotateRight(t, seed & 0x1f);
            }
            mz = mz - (seed + my) * 915 ^ my >>> (truncated & 0x1f);
            mx = mx - (my - mx + (mx - seed)) ^ (Integer.bitCount(mz) ^ mz) + ((truncated | my) ^ my & 0x1c6);
            res[i] = input[i] * (((Integer.rotateLeft(mz, 15) ^ mx ^ my) & 0x7f) + 1.0) / (Math.abs((double) my) + 1.0);
        }
        return res;
    }

    /**
     * Builds a string as long as the clipped input (at most 64), reading chars from the last
     * clipped one back to the first; null gives "". Example: a 70-char input reads chars 63 down
     * to 0 and yields 64 chars.
     */
    public String mixString(String input) {
        int mx = seed;
        int my = Integer.bitCount(mx) ^ 0x1d54abcc;
        int mz = 492088268;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            int t = mz ^ mx - my ^ c;
            my += my >> (mx & 0x1f) ^ (t ^ seed);
            mz = t ^ (mx * seed ^ mx * my);
            int u = mx + (mx - mz ^ mx - seed);
            mx = u + ((my | u) ^ my & 0x254);
            int k = 2;
            do {
                mz += mx ^ mz;
                mx -= my;
            } while (--k > 0);
            // Masking with 0x3f gives 0..63 and adding 32 maps into printable ASCII: 0 becomes '
            // ', 33 becomes 'A', 63 becomes '_'.
            builder.append((char) (((Integer.rotateLeft(mz, 13) - my ^ mx) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes one int: value first goes through HashMixer4.transformValue on a fresh instance built
     * per call, and that result is mixed with seed and reused below as base.
     */
    public int mixInt(int value) {
        int base = new HashMixer4().transformValue(value);
        int mx = seed ^ base;
        int my = Integer.reverse(mx) ^ 0x1d54ad25;
        int mz = 492088613;
        for (int j = 0; j < 3; j++) {
            mz += (seed | my) ^ my & 0x29c;
        }
        // Subtraction binds tighter than &, so this is (mx - my) & 3, which lies in 0..3 and
        // selects one of the four numbered cases.
        int range = mx - my & 3;
        switch (range) {
            case 0: mz ^= (my >> (mx & 0x1f)) - Integer.rotateRight(mx, base & 0x1f); break;
            case 1: my -= Integer.rotateRight(mx, mz & 0x1f); break;
            case 2: mx -= Integer.rotateRight(mx, seed & 0x1f) ^ (mz + mz) * 197; break;
            case 3: my -= seed + mz ^ (my ^ seed); break;
            default: mz += (seed | my) ^ my & 0x189; break;
        }
        int t = mx + ((my | base) ^ my & 0x2e9);
        int u = t + (my - base + Integer.rotateRight(t, mz & 0x1f));
        int w = my + (u ^ u ^ Integer.rotateRight(my, my & 0x1f));
        return Integer.rotateLeft(mz, 8) - w ^ u;
    }

    /**
     * Returns running totals: series[i] is minus the sum of the packed longs made for positions
     * 0..i, with long overflow wrapping. Example: packed values 5 and 7 give {-5, -12}.
     */
    public long[] deltaLongs(int[] data) {
        int mx = seed;
        int my = Integer.reverse(mx) ^ 0x1d54ada8;
        int mz = 492088744;
        int total = (data == null) ? 0 : Math.min(data.length, 32);
        long sum = 0L;
        long[] series = new long[total];
        for (int i = 0; i < total; i++) {
            int d = data[i];
            if (((mz | seed) ^ mz & 0x319) == my) {
                int t = mz - (Integer.reverseBytes(seed) ^ my);
                mz = t + ((t + t) * 907 + (my >>> (seed & 0x1f)));
            } else {
                // The shift amount is the input's low 5 bits: d = 37 gives shift 5, and negative d
                // still yields 0..31.
                int shift = d & 0x1f;
                mx -= (mx << shift) + Integer.rotateRight(mx, shift);
            }
            int idx = my + (Integer.lowestOneBit(d) ^ mx);
            mz -= mx ^ mz;
            my = idx - ((Integer.highestOneBit(mz) ^ mz) - ((mx | mz) ^ mx & 0x3d4));
            sum -= (long) (Integer.rotateLeft(mz, 24) ^ mx ^ my) << 32 ^ mz & 0xffffffffL;
            series[i] = sum;
        }
        return series;
    }

    /**
     * Maps the first 32 ints to the same number of mixed ints; each output depends on its own
     * input and, through the carried registers, on all earlier ones.
     */
    public int[] transformInts(int[] input) {
        int mx = seed;
        int my = Integer.bitCount(mx) ^ 0x1d54ac9e;
        int mz = 492088478;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int t = input[i];
            int branch = my - my & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mx += Integer.reverseBytes(mz) ^ mz;
                } else {
                    mx ^= (my | mx) ^ my & 0x2b6;
                }
            } else {
                mz ^= mx ^ mz;
            }
            mz += (my + t) * 269;
            // The product wraps; the else branch runs only when the wrapped value equals the input
            // t.
            if ((mz + my) * 315 != t) {
                my = (mx + mx) * 19;
            } else {
                mz -= mx;
            }
            mx ^= (seed + mz) * 587 - (mx >>> (mx & 0x1f));
            my += t + mx;
            // Evaluated as (rotl(mz,28) + my) ^ mx.
            out[i] = Integer.rotateLeft(mz, 28) + my ^ mx;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose running hash equals needle, or -1; needle
     * both seeds mx and is the target, and every element still feeds the state after a match.
     */
    public int findLastIndex(int[] data, int needle) {
        int mx = seed ^ needle;
        int my = Integer.reverseBytes(mx) ^ 0x1d54abba;
        int mz = 492088250;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int lastHit = -1;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            // Signed comparison, so a negative XOR result goes to the else branch unless mz is
            // smaller still.
            if ((mx ^ val) >= mz) {
                my = my - (mx * my - (seed ^ my)) ^ (Integer.reverse(val) ^ mx) + (mz ^ mz);
            } else {
                mx = mx - mz ^ my + my;
            }
            mx = (mx >> (val & 0x1f)) + (mx ^ Integer.reverse(val));
            int k = 2;
            int shift;
            int zero;
            do {
                shift = my & 0x1f;
                mx = (mx + my) * 623 - (my << shift);
                zero = my ^ my;
            } while (--k > 0);
            int t = zero + (zero + mx ^ zero >> shift);
            int u = t + (t - val - t * mx);
            mz = Integer.rotateLeft(u, seed & 0x1f) ^ u;
            // No break follows a hit, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(mz, 2) ^ mx ^ my) == needle) lastHit = i;
        }
        return lastHit;
    }

    /**
     * Groups the first 32 ints into at most 16 buckets keyed 0..15; each list holds t ^ my, the
     * input XORed with the state at that step, in input order, and LinkedHashMap keeps bucket keys
     * in first-use order. Empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int mx = seed;
        int my = Integer.bitCount(mx) ^ 0x1d54ab35;
        int mz = 492088117;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int t = input[i];
            int k = 3;
            do {
                if (((mx | mx) ^ mx & 0x1f8) >= mx) {
                    mz ^= Integer.lowestOneBit(t) ^ mx ^ mx + mz;
                } else {
                    my -= my ^ mx;
                }
            } while (--k > 0);
            int idx = (mz | mz) ^ mz & 0x5b ^ (Integer.highestOneBit(mz) ^ my);
            Integer.rotateRight(mz, idx & 0x1f);
            for (int j = 0; j < 4; j++) {
                idx += (seed | idx) ^ idx & 0xf5;
            }
            mx = idx - (my >>> (my & 0x1f));
            mz = mz + mx + Integer.rotateLeft(mx, mz & 0x1f);
            // Masking with 0x7fffffff before % 16 keeps the key in 0..15 because Java's % on a
            // negative int gives a negative remainder; for example -1 becomes 0x7fffffff, and
            // 0x7fffffff % 16 is 15.
            int key = ((Integer.rotateLeft(mz, 25) + my ^ mx) & 0x7fffffff) % 16;
            List<Integer> bucket = buckets.get(key);
            // A bucket list is created on its key's first use and reused after that.
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(key, bucket); }
            bucket.add(Integer.valueOf(t ^ my));
        }
        return buckets;
    }

    /**
     * Spreads up to 64 chars over 11 bins, adding a weight of 1..4 per char from my & 3, so the
     * bin total lies between the clipped length and four times it; 10 chars give a total from 10
     * to 40. Null or empty input returns eleven zeros.
     */
    public int[] histogram(String data) {
        int mx = seed;
        int my = Integer.reverse(mx) ^ 0x1d54ab91;
        int mz = 492088209;
        String safe = (data == null) ? "" : data;
        int lim = Math.min(safe.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < lim; i++) {
            char ch = safe.charAt(i);
            int idx = ((my | seed) ^ my & 0x1ec) - (my - mz);
            Integer.rotateLeft(idx, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                mx = mx - mx + (Integer.highestOneBit(mz) ^ idx);
            }
            int t = mz - (Integer.rotateLeft(mz, idx & 0x1f) ^ mx * idx);
            if (mx - t == 14) {
                idx = (Integer.lowestOneBit(idx) ^ mx) + ((mx | idx) ^ mx & 0x70);
                int scaled = seed * t;
                t = (t ^ Integer.reverseBytes(mx)) + scaled;
            } else {
                mx ^= (seed | idx) ^ idx & 0x259;
            }
            my = ((mx + mx) * 643 ^ idx) - (mx ^ ch);
            mz = t ^ ((ch | my) ^ my & 0x33f ^ (Integer.highestOneBit(t) ^ mx));
            // The sign mask keeps the index in 0..10, since % on a negative int would give a
            // negative remainder.
            int bucket = ((Integer.rotateLeft(mz, 1) ^ mx ^ my) & 0x7FFFFFFF) % 11;
            bins[bucket] += (my & 3) + 1;
        }
        return bins;
    }

    /**
     * Stirs up to 32 bytes from key combined with seed; the branch below runs its first arm only
     * when mz plus the byte equals my.
     */
    public byte[] stirBytes(byte[] input, int key) {
        int mx = key ^ seed;
        int my = Integer.reverse(mx) ^ 0x1d54aae9;
        int mz = 492088041;
        byte[] out = new byte[(input == null) ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = input[i];
            mz += Integer.rotateRight(mx, seed & 0x1f);
            int t = (mx + mz) * 981 - (Integer.lowestOneBit(b) ^ mz);
            int u = my ^ t + my;
            my = u + ((u + mz) * 585 - (Integer.bitCount(mz) ^ u));
            mx = t + (my * seed + ((t | mz) ^ t & 0x147));
            // b is sign-extended when added, so bytes at or above 0x80 count as negative.
            if (mz + b == my) {
                my += mz & 0x1c1 ^ (seed | mz) ^ mz + seed;
                mz = b + my;
            } else {
                mx -= mx - mz - Integer.rotateRight(mx, mx & 0x1f);
            }
            out[i] = (byte) (Integer.rotateLeft(mz, 31) - my ^ mx);
        }
        return out;
    }

    /**
     * Mixes the first 32 ints into outputs of the same count, with the state carried from element
     * to element.
     */
    public int[] stirInts(int[] data) {
        int mx = seed;
        int my = Integer.reverse(mx) ^ 0x1d54ae45;
        int mz = 492088901;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] output = new int[n];
        for (int i = 0; i < n; i++) {
            int t = data[i];
            for (int j = 3; j >= 0; j--) {
                // reverseBytes(j) for j = 1..3 moves j into the top byte (j << 24) and j = 0 gives
                // 0, so with j = 0 the comparison my > my is false and the else branch runs.
                if ((Integer.reverseBytes(j) ^ my) > my) {
                    my -= seed + mz - ((mx | mz) ^ mx & 0x132);
                } else {
                    mz -= mx * j + (my + mz) * 777;
                }
            }
            mz += my - seed;
            int k = 2;
            do {
                mx -= (seed ^ mz) - (Integer.reverseBytes(mz) ^ mz);
                my ^= mz + my ^ (mx ^ k);
            } while (--k > 0);
            mx = (mx ^ (t + mx) * 391 + (Integer.reverse(my) ^ mz)) - (Integer.lowestOneBit(mz) ^ mz);
            output[i] = Integer.rotateLeft(mz, 11) ^ mx ^ my;
        }
        return output;
    }

    /**
     * Mixes a, b and seed into a state, then returns the gcd of two offset magnitudes XORed with a
     * mixed int. Widening to long before Math.abs avoids the Integer.MIN_VALUE overflow
     * (|-2147483648| = 2147483648), and adding 1 plus an 8-bit offset makes both operands at least
     * 1, so the Euclid loop ends with ga >= 1.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int my = Integer.reverseBytes(mixed) ^ 0x1d54ad8c;
        int mz = 492088716 - (my * 492088716 + (492088716 + my) * 189);
        int mx = mixed ^ my >>> (mz & 0x1f);
        if (((mz | a) ^ mz & 0x42) <= a) {
            my += Integer.bitCount(my) ^ my;
            mz += (mx + my) * 33 - (mz + mz) * 177;
        } else {
            mx -= mz + my;
        }
        // bitCount is 0..32 and the & 3 keeps the branch in 0..3, with 3 handled by default.
        int branch = (Integer.bitCount(seed) ^ my) & 3;
        int picked;
        switch (branch) {
            case 0: picked = seed + mz; break;
            case 1: picked = my ^ (Integer.reverseBytes(mz) ^ mz); break;
            case 2: picked = my - ((mz >> (mz & 0x1f)) + ((seed | mz) ^ mz & 0x2ff)); break;
            default: picked = my + Integer.rotateRight(mx, my & 0x1f); break;
        }
        int t = picked + (mx ^ a);
        int u = mx - (t >>> (mx & 0x1f) ^ ((mx | a) ^ mx & 0x352));
        int w = t + (Integer.reverse(a) ^ u);
        long ga = Math.abs((long) a) + (u & 0xff) + 1L;
        long gb = Math.abs((long) b) + (mz & 0xff) + 1L;
        // Euclid's algorithm. Example: ga = 6 and gb = 10 step through (10,6), (6,4), (4,2),
        // (2,0), leaving ga = 2.
        while (gb != 0L) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // The int operand is sign-extended to long, so a negative mixed value sets all upper 32
        // bits of the result.
        return ga ^ (u ^ Integer.rotateLeft(mz, 11) - w);
    }

    /**
     * Emits min(64, max(0, base)) packed longs, with base also perturbing mx; the loop index i is
     * mixed in, so positions with equal state still differ.
     */
    public List<Long> cycleLongs(int base) {
        int mx = seed ^ base;
        int my = Integer.bitCount(mx) ^ 0x1d54aca3;
        int mz = 492088483;
        List<Long> seq = new ArrayList<>();
        int total = Math.min(64, Math.max(0, base));
        for (int i = 0; i < total; i++) {
            for (int j = 0; j < 3; j++) {
                // Compares ((mx | const) ^ (mx & 0x295)) with j.
                if (((mx | 0x1d54aca3) ^ mx & 0x295) != j) {
                    my -= ((mx | i) ^ mx & 0x3ae) + (Integer.bitCount(mz) ^ my);
                } else {
                    my ^= mx - seed - (Integer.highestOneBit(seed) ^ mx);
                }
            }
            int idx = my + ((mx + mx) * 639 + Integer.rotateRight(my, 3));
            for (int j = 3; j > 0; j--) {
                // Unsigned shift, so a negative mx is huge and takes the else branch; with j = 1
                // the first branch needs mx in 0..7, with j = 3 mx in 0..23.
                if (mx >>> 3 <= j - 1) {
                    mx = mz + i ^ (Integer.highestOneBit(idx) ^ idx);
                } else {
                    idx ^= (j + mz - 1) * 685 ^ (mz + mx) * 623;
                }
            }
            my = idx + ((mx + seed) * 79 ^ (mz + mx) * 483);
            mx = my - mz;
            seq.add(Long.valueOf((long) (Integer.rotateLeft(mz, 14) + my ^ mx) << 32 ^ mz & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Shuffles up to 32 bytes from seedX combined with seed; my starts from the bit count of mx,
     * so seedX values with equal popcount share that start.
     */
    public byte[] shuffleBytes(byte[] data, int seedX) {
        int mx = seedX ^ seed;
        int my = Integer.bitCount(mx) ^ 0x1d54ac64;
        int mz = 492088420;
        byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte val = data[i];
            for (int j = 0; j < 2; j++) {
                // mz ^= highestOneBit(mz) ^ mz leaves only mz's top set bit (0 stays 0), so the
                // second pass changes nothing more.
                mz ^= Integer.highestOneBit(mz) ^ mz;
            }
            int t = mz + (Integer.bitCount(my) ^ mx ^ (mx + mx) * 13);
            int u = my - val - (t + t);
            mx ^= Integer.rotateLeft(u, seed & 0x1f);
            mz = (mx + mx) * 373 ^ u;
            int w;
            // The branch picks how w is formed; both arms then feed the same update of my.
            if (Integer.rotateLeft(mx, seed & 0x1f) != my) {
                int v = my + ((seed | mz) ^ mz & 0x2d3);
                w = v + v * mz;
            } else {
                w = (seed + mz) * 43;
            }
            my = (mz + mz) * 213 - (w ^ seed);
            out[i] = (byte) (Integer.rotateLeft(mz, 29) - my ^ mx);
        }
        return out;
    }

    /**
     * Spreads up to 64 chars over 7 bins, reading them last to first and adding 1..4 per char, so
     * the total lies between the clipped length and four times it.
     */
    public int[] countChars(String data) {
        int mx = seed;
        int my = Integer.reverseBytes(mx) ^ 0x1d54ac9e;
        int mz = 492088478;
        String safe = (data == null) ? "" : data;
        int lim = Math.min(safe.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < lim; i++) {
            char ch = safe.charAt(lim - 1 - i);
            Integer.lowestOneBit(mx);
            for (int j = 0; j < 3; j++) {
                mz = mx - mz;
            }
            my -= my << (ch & 0x1f);
            mx = mx - (mx << (mz & 0x1f) ^ ((mx | mz) ^ mx & 0x376)) + (my - mz);
            // The sign mask keeps the bin index in 0..6.
            bins[((Integer.rotateLeft(mz, 10) - my ^ mx) & 0x7FFFFFFF) % 7] += (my & 3) + 1;
        }
        return bins;
    }

    /**
     * out[i] is the XOR of the packed longs for positions 0..i, so out[i] ^ out[i - 1] recovers
     * the packed value for position i.
     */
    public long[] prefixSums(int[] input) {
        int mx = seed;
        int my = Integer.bitCount(mx) ^ 0x1d54ac54;
        int mz = 492088404;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        long acc = 0L;
        long[] out = new long[size];
        for (int i = 0; i < size; i++) {
            int v = input[i];
            for (int j = 0; j < 4; j++) {
                mz ^= mx - mx - mz * mx;
            }
            mx = mz - mz;
            mz -= ((my | mx) ^ my & 0x3ae) - (mx ^ mx);
            my ^= (my << (mz & 0x1f)) + (my >> (seed & 0x1f));
            // XOR accumulation cannot overflow, unlike the subtraction in deltaLongs.
            acc ^= (long) (Integer.rotateLeft(mz, 5) + my ^ mx) << 32 ^ mz & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like gcdMix: mixes a, b and seed, then takes the gcd of |a| and |b|, each raised by 1 plus
     * an 8-bit offset, and XORs it with a mixed int.
     */
    public long gcdFold(int a, int b) {
        int mx = a ^ b ^ seed;
        int my = Integer.reverse(mx) ^ 0x1d54adf3;
        int mz = 492088819 + (Integer.lowestOneBit(mx) ^ my);
        int t = my - (((mx | mx) ^ mx & 0x75) + (mx + seed) * 289);
        // (mx - mz) & 3 picks a case; values 2 and 3 both take default.
        switch (mx - mz & 3) {
            case 0: Integer.rotateRight(t, seed & 0x1f); break;
            case 1: mx ^= mx >> (mz & 0x1f); break;
            default: mx -= mz * mx; break;
        }
        int rotated = Integer.rotateRight(mx, mx & 0x1f);
        int shift = a & 0x1f;
        int u = (t + mx) * 699 ^ t << shift;
        int w = u - (Integer.rotateRight(rotated, shift) + ((u | rotated) ^ u & 0x311));
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps both
        // operands nonzero so the loop ends.
        long ga = Math.abs((long) a) + (mx & 0xff) + 1L;
        long gb = Math.abs((long) b) + (rotated & 0xff) + 1L;
        while (gb != 0L) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (mx ^ Integer.rotateLeft(rotated, 8) - w);
    }

    /**
     * Reduces the first 32 longs into one packed long, each value entering only through a shift
     * amount taken from its folded halves.
     */
    public long reduceLongs(long[] data) {
        int mx = seed;
        int my = Integer.reverse(mx) ^ 0x1d54aa99;
        int mz = 492087961;
        int num = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < num; i++) {
            long val = data[i];
            int t = Integer.highestOneBit(mx) ^ mx;
            my -= t + (my ^ seed);
            // >>> binds tighter than ^, so the long is first folded as val ^ (val >>> 32), then
            // cast, and its low 5 bits become the shift for mx.
            int u = mx >> ((int) (val ^ val >>> 32) & 0x1f) ^ (Integer.highestOneBit(seed) ^ my);
            mz = u - (u + u) * 499;
            if (seed + mz == my) {
                mz ^= mx + mx;
            } else {
                my = my & 0x1a7 ^ (my | mz) ^ (Integer.reverse(mx) ^ mz);
            }
            for (int k = 0; k < 4; k++) {
                mz += Integer.rotateRight(mz, my & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(mz, 28) ^ mx ^ my) << 32 ^ mz & 0xffffffffL;
    }

    /**
     * Produces up to 32 mixed ints, then sorts them in place, descending when flag is true and
     * ascending otherwise.
     */
    public int[] sortInts(int[] data, boolean flag) {
        int mx = seed;
        int my = Integer.reverse(mx) ^ 0x1d54adf7;
        int mz = 492088823;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int t = data[i];
            int idx = mx + ((seed | mx) ^ mx & 0x2ad);
            switch (idx - my & 3) {
                case 0: mz ^= Integer.rotateRight(my, t & 0x1f); break;
                case 1: my ^= my + t - mz * t; break;
                case 2: my += Integer.lowestOneBit(my) ^ my; break;
                case 3: idx -= my ^ my ^ idx + mz; break;
                default: idx += Integer.lowestOneBit(t) ^ mz; break;
            }
            int rotated = Integer.rotateLeft(mz, seed & 0x1f);
            mz = Integer.rotateRight(mz, mz & 0x1f) + rotated;
            mx = idx + ((t | my) ^ my & 5);
            out[i] = Integer.rotateLeft(mz, 25) + my ^ mx;
        }
        // selection sort: descending when flag is set, ascending otherwise
        for (int i = 0; i < out.length; i++) {
            // Selection sort is quadratic, which stays small because out has at most 32 entries.
            int bestIdx = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparison keeps the earliest of equal values as best. Example ascending
                // on {3, 1, 2}: i = 0 picks 1, giving {1, 3, 2}; i = 1 picks 2, giving {1, 2, 3}.
                if (flag ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) bestIdx = j;
            }
            int tmp = out[i]; out[i] = out[bestIdx]; out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Hashes one external int with seed; mz is recomputed only when shifting my left by seed's low
     * 5 bits reproduces mx.
     */
    public int mixSeed(int external) {
        int mx = seed ^ external;
        int my = Integer.reverse(mx) ^ 0x1d54aadc;
        int mz = 492088028;
        if (my << (seed & 0x1f) == mx) {
            int bits = my & 0x1f;
            mz = 492088028 + ((my >>> (seed & 0x1f) >> bits) + Integer.rotateRight(492088028, bits));
        }
        Integer.highestOneBit(external);
        int shift = external & 0x1f;
        int t = Integer.rotateLeft(mz, shift) - (seed + my) * 979;
        int idx2 = my * external ^ my - external + Integer.rotateLeft(t, shift);
        int k = 4;
        // Four passes, each folding external into t and both t and idx2 into my.
        do {
            t ^= t + external;
            my += (seed | my) ^ my & 0x2de ^ ((idx2 | t) ^ idx2 & 0x23);
        } while (--k > 0);
        return Integer.rotateLeft(t, 4) - my ^ idx2;
    }

    /**
     * Counts the first 32 items under keys shaped like countStrings: trimmed string plus a hex tag
     * of 0..31, with null counted as "" plus its tag, in first-seen order.
     */
    public Map<String, Integer> countWords(String[] items) {
        int mx = seed;
        int my = 0x1d54ae03 ^ Integer.bitCount(mx);
        int count = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            int t = seed * my;
            for (int j = 0; j < 3; j++) {
                mx -= mx * t + Integer.rotateRight(mx, t & 0x1f);
                t -= Integer.highestOneBit(my) ^ my;
            }
            my -= my + t;
            int u = t + (my + seed) * 489 + (Integer.rotateLeft(my, seed & 0x1f) - (my ^ my));
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(u, 18) - my ^ mx) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Buckets the first 32 ints by a key in 0..4, reading them from the last clipped element to
     * the first; TreeMap returns keys in ascending order no matter when each appeared, and each
     * list holds val ^ my in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] data) {
        int mx = seed;
        int my = Integer.reverse(mx) ^ 0x1d54ac25;
        int mz = 492088357;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = data[n - 1 - i];
            int k = 3;
            do {
                // Signed comparison against k; negative XOR results take the else branch.
                if ((my ^ seed) > k) {
                    my += (mz >>> (seed & 0x1f)) - (my - mz);
                } else {
                    my >>>= seed & 0x1f;
                }
            } while (--k > 0);
            int t = mx ^ mz * seed - mx * val;
            my = my << (seed & 0x1f) ^ (0x1d54ac25 ^ val);
            mx = t + (Integer.reverseBytes(mz) ^ t ^ 0xce09bd59);
            // The sign mask keeps the key in 0..4.
            int b = ((Integer.rotateLeft(mz, 11) - my ^ mx) & 0x7fffffff) % 5;
            List<Integer> bucket = map.get(b);
            if (bucket == null) { bucket = new ArrayList<>(); map.put(b, bucket); }
            bucket.add(Integer.valueOf(val ^ my));
        }
        return map;
    }

    /**
     * Mixes up to 32 bytes from key combined with seed; the switch value is 0..3, and 2 and 3
     * share the default arm.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int mx = key ^ seed;
        int my = Integer.reverseBytes(mx) ^ 0x1d54acd5;
        int mz = 492088533;
        byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            switch (Integer.rotateRight(my, my & 0x1f) & 3) {
                case 0: mz -= my + mx ^ my >> (mx & 0x1f); break;
                case 1: mx += ((mz | b) ^ mz & 0x14b) - (mx + my); break;
                default: mz -= (my | mx) ^ my & 0x1f7; break;
            }
            mx += Integer.rotateLeft(mz, mz & 0x1f) ^ my * mx;
            // mz *= mx wraps, and when mx is 0 it zeroes mz.
            mz *= mx;
            my -= mz + my - (Integer.highestOneBit(b) ^ mx);
            out[i] = (byte) (Integer.rotateLeft(mz, 9) + my ^ mx);
        }
        return out;
    }

    /**
     * Hashes up to 64 chars into one int, starting from seed2 combined with seed; null or empty
     * input returns a value built only from the starting state.
     */
    public int hashChars(String data, int seed2) {
        int mx = seed2 ^ seed;
        int my = Integer.bitCount(mx) ^ 0x1d54acf4;
        int mz = 492088564;
        String safe = (data == null) ? "" : data;
        int lim = Math.min(safe.length(), 64);
        for (int i = 0; i < lim; i++) {
            char ch = safe.charAt(i);
            int t = (my + mx) * 343;
            mx ^= (mx | seed) ^ mx & 0x1e7;
            // & 3 yields 0..3, so one of the four numbered cases always runs.
            switch (((0x1d54acf4 | t) ^ 0xc0) & 3) {
                case 0: mx -= mx; break;
                case 1: t ^= Integer.rotateRight(mz, 20); break;
                case 2: t -= (Integer.lowestOneBit(seed) ^ 0x1d54acf4) + seed * t; break;
                case 3: t += Integer.rotateRight(mx, 20); break;
                default: t += (mx ^ t) - (t >> (seed & 0x1f)); break;
            }
            // Each char's low 5 bits choose the rotation, so chars 32 apart, such as 'A' and 'a',
            // rotate by the same amount.
            my = t - Integer.rotateRight(t, ch & 0x1f);
        }
        return Integer.rotateLeft(mz, 12) ^ mx ^ my;
    }

    /**
     * Mixes a, b and seed over four rounds, then XORs the gcd of the offset magnitudes of a and b
     * with the mixed state.
     */
    public long gcdChain(int a, int b) {
        int mx = a ^ b ^ seed;
        int my = Integer.reverseBytes(mx) ^ 0x1d54ae15;
        int mz = 0x1d54ae15 ^ (my - mx ^ (Integer.bitCount(a) ^ 0x1d54ae15));
        for (int j = 0; j < 4; j++) {
            int t = my - ((Integer.reverse(a) ^ mz) - (mx + mz));
            my = t ^ (t + j) * 313 + Integer.rotateLeft(mx, seed & 0x1f);
        }
        // The product wraps and the signed comparison with a picks how mx or my is adjusted.
        if ((my + mz) * 863 <= a) {
            mx = my * a ^ (mz + mz) * 619;
        } else {
            my ^= (Integer.reverse(seed) ^ my) - (Integer.bitCount(a) ^ mx);
        }
        int u = mz - my * mx ^ seed + mx;
        // Widening before Math.abs handles Integer.MIN_VALUE, and the + 1 offsets keep both
        // operands at least 1.
        long ga = Math.abs((long) a) + (mx & 0xff) + 1L;
        long gb = Math.abs((long) b) + (u & 0xff) + 1L;
        while (gb != 0L) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (mx ^ Integer.rotateLeft(u, 28) ^ my);
    }

    /**
     * Splits the first 64 chars into consecutive chunks: after each char is appended, a 3-bit tag
     * from the state closes the chunk when it is 0. Every chunk holds at least one char and
     * joining them gives back the clipped input; null or empty input gives an empty list. Example:
     * tags 3, 0, 5 on "abc" give ["ab", "c"].
     */
    public List<String> splitChunks(String data) {
        int mx = seed;
        int my = 0x1d54ab8c ^ Integer.reverse(mx);
        String safe = (data == null) ? "" : data;
        int lim = Math.min(safe.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = safe.charAt(i);
            int offset = (mx + mx) * 689;
            mx += my - seed + Integer.rotateRight(mx, my & 0x1f);
            int idx;
            if (Integer.rotateRight(my, seed & 0x1f) > mx) {
                idx = my ^ ch;
                mx -= Integer.reverseBytes(idx) ^ mx;
            } else {
                idx = offset + ((offset + ch) * 961 + (mx - offset));
            }
            // (mx - idx) & 3 picks one of the four numbered cases.
            switch (mx - idx & 3) {
                case 0: idx = (idx >>> (ch & 0x1f)) + (Integer.reverse(my) ^ my); break;
                case 1: my -= Integer.rotateRight(idx, ch & 0x1f); break;
                case 2: mx += (seed + mx) * 949; break;
                case 3: mx += idx * my - (seed + idx) * 841; break;
                default: mx ^= my * my ^ my - my; break;
            }
            int tagSource = idx ^ (Integer.reverseBytes(mx) ^ mx) - (mx ^ ch);
            current.append(ch);
            int tag = (Integer.rotateLeft(tagSource, 24) ^ mx ^ my) & 7;
            if (tag == 0) { output.add(current.toString()); current = new StringBuilder(); }
        }
        // Flushes the unfinished chunk; the length check stops an empty string from being added
        // when the last char closed a chunk.
        if (current.length() > 0) output.add(current.toString());
        return output;
    }

    /**
     * Maps the first 32 ints to mixed ints of the same count; each value enters mz and u directly,
     * and the registers carry forward.
     */
    public int[] mapInts(int[] data) {
        int mx = seed;
        int my = Integer.reverse(mx) ^ 0x1d54aae1;
        int mz = 492088033;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int val = data[i];
            int t = (mx + my) * 419 - (seed + mz);
            mz += t * my - t * val;
            int u = t - ((Integer.highestOneBit(my) ^ t) + val * my);
            for (int k = 0; k < 3; k++) {
                // The shift amount is u's own low 5 bits, so u = 33 is shifted by 1.
                int shifted = u << (u & 0x1f);
                my = mz - mz - Integer.rotateLeft(shifted, shifted & 0x1f);
            }
            mx = u ^ (Integer.bitCount(u) ^ my) + (seed + my);
            output[i] = Integer.rotateLeft(mz, 26) ^ mx ^ my;
        }
        return output;
    }

    /**
     * Hashes one int with seed through two short rounds; reversed feeds both my and the start of
     * mz.
     */
    public int digest(int seed3) {
        int mx = seed3 ^ seed;
        int reversed = Integer.reverseBytes(mx);
        int my = reversed ^ 0x1d54aba5;
        int mz = 492088229 + reversed;
        int k = 2;
        do {
            mz -= mx - mx;
            // Grouped as (mx | mz) ^ (mz & 0x10f).
            mx = (mx | mz) ^ mz & 0x10f;
        } while (--k > 0);
        int r = my - my + (Integer.reverse(mx) ^ mx);
        int t = my ^ r;
        int u = mx ^ t - r * my;
        Integer.rotateRight(r, seed & 0x1f);
        for (int j = 0; j < 2; j++) {
            u ^= (r ^ r) + t;
        }
        // The result combines u, r rotated left by 26, and my by XOR.
        return u ^ Integer.rotateLeft(r, 26) ^ my;
    }
}
