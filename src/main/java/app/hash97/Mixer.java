/*
 * Keyed integer mixing routines turn ints, longs, bytes, doubles and strings into hashes, running
 * 64-bit sequences, bucket maps, sorted hash arrays, printable encodings and text chunks, all
 * driven by the public seed field. Most methods start a few local int variables from seed, or from
 * seed combined with an extra key argument, and carry them through one loop step per element or
 * character, so each output also depends on everything processed before it. No method here assigns
 * a field, so calls may come in any order and give the same results until seed is reassigned.
 * Count-driven generators clamp their count to 0..64, and null arrays or strings are handled as
 * empty.
 */
package app.hash97;

import app.hash32.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing functions over ints, longs, bytes, doubles and strings,
 * all keyed by {@link #seed}. Array inputs are capped at 32 elements, string
 * inputs at 64 characters.
 */
public final class Mixer {
    /**
     * Every method reads this value on each call, and none of them writes it, so assigning a new
     * value changes all later outputs for the same inputs.
     */
    public int seed = 826027;
    /**
     * Set only by the no-argument constructor; xorBytes declares a parameter of the same name,
     * which shadows this field inside that method.
     */
    public final long salt;

    public Mixer() {
        salt = 916895985L;
    }

    /**
     * Single-value mixer: the keyed input, its bit count and a seed-derived base feed a
     * data-dependent xor-shift and rotations, and the raw x is used again in the final step.
     */
    public int mix(int x) {
        int keyed = seed ^ x;
        int bits = Integer.bitCount(keyed) ^ 0x36a6ba52;
        // Java precedence matters throughout the class: shifts bind tighter than comparisons, &
        // tighter than ^, ^ tighter than |, and + or - tighter than all three, so here (bits +
        // bits) is subtracted before the outer subtraction.
        int base = 916896338 - (((seed | 0x36a6ba52) ^ 0x250) - (bits + bits));
        int mixed = keyed + (bits * keyed ^ base - bits);
        // The shift amount is the low five bits of mixed itself, so the arithmetic shift ranges
        // over 0..31 and depends on the value being shifted.
        int folded = mixed ^ mixed >> (mixed & 0x1f);
        int acc = bits - Integer.rotateRight(base, folded & 0x1f);
        // Each round adds base plus the round number, so after four rounds acc has grown by 4*base
        // + 6 in wrapping int arithmetic.
        for (int round = 0; round < 4; round++) {
            acc = acc + base + round;
        }
        // Parsed as (rotateLeft(...) - acc) ^ folded, because subtraction binds tighter than xor.
        return Integer.rotateLeft(base + x * acc, 17) - acc ^ folded;
    }

    /** Running xor of per-element 64-bit hashes. */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 916896383;
        int acc = reversed ^ 0x36a6ba7f;
        // A null array gives n = 0, which yields an empty result array rather than an exception.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = mix ^ (state ^ value);
            state ^= t + state ^ (Integer.bitCount(state) ^ t);
            Integer.reverse(seed);
            for (int round = 0; round < 4; round++) {
                // Only state and t feed this assignment and the loop changes neither, so acc ends
                // as that single value; (t | t) ^ (t & 0x36e) equals t with the bits of 0x36e
                // cleared.
                acc = state + t - ((t | t) ^ t & 0x36e);
            }
            mix = (seed ^ state) - (t ^ value) - Integer.rotateRight(state, acc & 0x1f);
            acc = (Integer.reverse(acc) ^ state) + ((value | acc) ^ acc & 0x3c5);
            // The int on the left is widened and shifted into the high half, and mix is masked
            // with 0xffffffffL before the xor; without the mask a negative mix such as -1 would
            // sign-extend to -1L and flip every high bit.
            running ^= (long) (Integer.rotateLeft(mix, 31) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /** Distributes the masked inputs over 9 buckets in input order. */
    public Map<Integer, List<Integer>> bucketNine(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 916896355;
        int acc = bitCount ^ 0x36a6ba63;
        int n = values != null ? Math.min(values.length, 32) : 0;
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = state - (mix ^ acc);
            int u = acc - (t >> (seed & 0x1f) ^ (Integer.lowestOneBit(mix) ^ t));
            state = t + ((seed + mix) * 437 - (mix + mix) * 115);
            acc = u ^ mix - value + ((state | value) ^ state & 0x24b);
            mix ^= mix + state;
            // Clearing the sign bit before % 9 keeps the key in 0..8, since Java's remainder takes
            // the dividend's sign and, for example, -10 % 9 is -1.
            int b = ((Integer.rotateLeft(mix, 3) + acc ^ state) & 0x7FFFFFFF) % 9;
            List<Integer> bucket = out.get(b);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(b, bucket);
            }
            // The mask is acc after this step's update, so the same input at another position is
            // stored as a different value.
            bucket.add(value ^ acc);
        }
        return out;
    }

    /** Distributes the masked inputs over 16 buckets, walking the array from its end. */
    public Map<Integer, List<Integer>> bucketSixteen(int[] values) {
        int state = seed;
        int mix = 0x36a6b9c5 ^ Integer.reverseBytes(state);
        int n = (values != null) ? Math.min(values.length, 32) : 0;
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Walks the first n elements from the last one down, so a 40-element array starts at
            // index 31 and never reads indexes 32..39.
            int v = values[n - 1 - i];
            int t = state - (state + mix + ((seed | mix) ^ mix & 0x3e5));
            for (int round = 0; round < 2; round++) {}
            int rotated = Integer.rotateLeft(t, v & 0x1f);
            state = t + Integer.rotateRight(mix, t & 0x1f);
            mix -= (seed ^ rotated) + rotated * rotated;
            // After the sign bit is cleared, % 16 equals the low four bits, giving keys 0..15.
            int bucket = ((Integer.rotateLeft(rotated, 12) + mix ^ state) & 0x7FFFFFFF) % 16;
            List<Integer> lst = out.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(bucket, lst); }
            // Values are masked with mix after this step's update, and bucket lists receive them
            // in reverse array order.
            lst.add(v ^ mix);
        }
        return out;
    }

    /** Hashes each element, then selection-sorts the hashes. */
    public int[] sortInts(int[] values, boolean desc) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 916896397;
        int acc = reverseBytes ^ 0x36a6ba8d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int e = values[i];
            int sum = mix + e;
            // Since sum is mix + e, sum - e wraps back to mix, so this step is mix - (acc ^
            // state).
            acc = sum - e - (acc ^ state);
            int t;
            // Signed comparison: whether bitCount(e) ^ state exceeds state depends on e's bit
            // count and on state's sign and low bits.
            if ((Integer.bitCount(e) ^ state) > state) {
                t = state + (Integer.reverseBytes(state) ^ sum ^ seed * acc);
                sum ^= (sum + acc) * 151;
            } else {
                // Parsed as (seed | sum) ^ (sum & 0x2ec).
                t = (seed | sum) ^ sum & 0x2ec;
            }
            int shift = acc & 0x1f;
            int rotated = Integer.rotateLeft(t, shift) + Integer.rotateRight(acc, t & 0x1f);
            mix = sum - (acc ^ e);
            // Subtracts the value shifted right unsigned by the same amount used in the rotation
            // above; a shift of 0 makes state zero.
            state = rotated - (rotated >>> shift);
            out[i] = Integer.rotateLeft(mix, 14) + acc ^ state;
        }
        // Selection sort, quadratic but bounded by the 32-element cap: at most 32*31/2 = 496
        // comparisons.
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the earliest of equal candidates as pick; desc selects
                // the largest remaining value, otherwise the smallest.
                if (desc ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            // When pick equals i this swaps the slot with itself and leaves it unchanged.
            int tmp = out[i]; out[i] = out[pick]; out[pick] = tmp;
        }
        return out;
    }

    /** Returns the last index whose keyed hash equals {@code target}, or -1. */
    public int indexOfKeyed(int[] values, int target) {
        // The target seeds the key, so the same array can match at different indexes for different
        // targets.
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int mix = 916896054;
        int acc = reverse ^ 0x36a6b936;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as mix -= (mix + mix) ^ rotateLeft(key, seed & 0x1f).
            mix -= mix + mix ^ Integer.rotateLeft(key, seed & 0x1f);
            int t;
            if ((mix ^ acc) >= v) {
                key -= (key + mix) * 767;
                t = v * acc + acc * acc;
            } else {
                t = Integer.highestOneBit(mix) ^ acc ^ Integer.rotateLeft(mix, seed & 0x1f);
            }
            int diff = acc - t;
            key -= diff - seed;
            acc = diff ^ key - mix;
            // Three passes with step 2, 1, 0; each pass re-tests acc after the previous pass may
            // have changed it.
            for (int step = 2; step >= 0; step--) {
                if ((acc ^ step) > 4) {
                    acc += (Integer.reverse(acc) ^ acc) + ((key | mix) ^ key & 0xc5);
                } else {
                    key ^= key - seed;
                }
            }
            // The loop never stops early, because key, mix and acc must still advance over every
            // element; a later match overwrites found, so the last matching index wins and -1
            // means none.
            if ((Integer.rotateLeft(mix, 24) ^ key ^ acc) == target) found = i;
        }
        return found;
    }

    /** Maps each character, front to back, to a printable character. */
    public String encodeChars(String text) {
        // A null string is treated as empty and yields an empty result.
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 0x40);
        StringBuilder sb = new StringBuilder();
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 916896031;
        int acc = bitCount ^ 0x36a6b91f;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc ^ Integer.bitCount(mix);
            mix += (seed | state) ^ state & 0x88 ^ Integer.rotateLeft(t, mix & 0x1f);
            // Since t - t is zero, this xors state with its own rotation by the low five bits of
            // the character.
            state ^= Integer.rotateRight(state, c & 0x1f) ^ t - t;
            // The squared product wraps in int arithmetic, so this equality compares low 32 bits
            // only.
            if (state * state == mix) {
                mix -= seed * t ^ Integer.rotateLeft(state, mix & 0x1f);
                state -= Integer.rotateLeft(t, mix & 0x1f) - (Integer.reverseBytes(state) ^ mix);
            } else {
                t += c * state - (state - seed);
            }
            acc = t - (mix >>> (seed & 0x1f));
            // The low six bits plus 32 give a char in 32..95, from space to underscore, so the
            // output has exactly one printable ASCII character per input character.
            sb.append((char) (((Integer.rotateLeft(mix, 31) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Folds an array of longs into a single 64-bit hash. */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 916896354;
        int acc = bitCount ^ 0x36a6ba62;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folds the high 32 bits onto the low 32 bits; for example 0x0000000100000002L folds
            // to 3.
            int folded = (int) (value ^ value >>> 32);
            int t = acc * acc - mix * state;
            // Parsed as mix + ((mix << (t & 0x1f)) ^ (t + folded)) + ((highestOneBit(state) ^ t) +
            // state * state).
            int u = mix + (mix << (t & 0x1f) ^ t + folded) + ((Integer.highestOneBit(state) ^ t) + state * state);
            Integer.reverseBytes(t);
            Integer.lowestOneBit(u);
            for (int round = 0; round < 2; round++) {
                t ^= u - seed + (state - seed);
            }
            acc = t ^ (seed + state ^ (Integer.bitCount(folded) ^ t));
            mix = u + ((u ^ acc) + (state << (folded & 0x1f)));
            for (int round = 0; round < 3; round++) {
                int m = mix & 0x1c ^ (mix | folded);
                mix = m ^ acc + seed - (seed ^ m);
            }
        }
        // For a null or empty array the loop never runs, so the result depends only on seed; the
        // high half is the mixed int and the low half is mix masked to 32 bits.
        return (long) (Integer.rotateLeft(mix, 18) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Generates up to 64 longs from the seed and {@code count}. */
    public List<Long> generateLongs(int count) {
        int key = seed ^ count;
        int acc = Integer.bitCount(key) ^ 0x36a6bb79;
        List<Long> out = new ArrayList<Long>();
        // Negative counts give an empty list, and counts above 64 are cut to 64.
        int n = Math.min(0x40, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int shift = acc & 0x1f;
            int t = key - (916896633 << shift);
            Integer.rotateLeft(acc, shift);
            for (int round = 0; round < 4; round++) {
                acc ^= (t ^ acc) - (Integer.lowestOneBit(acc) ^ 0x36a6bb79);
            }
            // acc - (acc + i) wraps to -i, so for i = 3 diff is -3.
            int diff = acc - (acc + i);
            int rotated = Integer.rotateLeft(diff, seed & 0x1f);
            key = rotated + 916896633 * rotated;
            // diff ^ diff is zero, so acc becomes diff.
            acc = diff + (diff ^ diff);
            // The high half comes from acc and key, and the low half is the constant masked to 32
            // bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(916896633, 1) + acc ^ key) << 32 ^ 916896633 & 0xffffffffL));
        }
        return out;
    }

    /** Hashes the characters back to front under an extra key. */
    public int hashWithKey(String text, int key) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 0x40);
        int keyed = key ^ seed;
        int reverse = Integer.reverse(keyed);
        int mix = 916896818;
        int acc = reverse ^ 0x36a6bc32;
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int shift = c & 0x1f;
            int t = Integer.rotateLeft(acc, shift) - keyed * mix;
            mix ^= (t ^ seed) + seed * mix;
            for (int round = 0; round < 3; round++) {
                // Signed test against the round number 0..2, so a negative seed + mix takes the
                // else branch.
                if (seed + mix >= round) {
                    t ^= (acc | c) ^ acc & 0x1d6 ^ Integer.rotateRight(mix, shift);
                } else {
                    // mix - mix is zero, so acc becomes (acc | t) ^ (t & 0x122).
                    acc = mix - mix + ((acc | t) ^ t & 0x122);
                }
            }
            keyed = t - (acc * t ^ t >>> (acc & 0x1f));
            acc ^= keyed ^ mix ^ ((keyed | acc) ^ keyed & 0x143);
        }
        // An empty or null string leaves the initial state untouched, so the result then depends
        // only on key ^ seed.
        return Integer.rotateLeft(mix, 31) + acc ^ keyed;
    }

    /**
     * 64-bit mixer: the gcd of the two offset magnitudes combined with the
     * seed-driven state.
     */
    public long gcdMix(int m, int u) {
        int keyed = m ^ u ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int mix = 916896900;
        int acc = bitCount ^ 0x36a6bc84;
        int sum = keyed + acc;
        int shift = m & 0x1f;
        for (int round = 0; round < 2; round++) {
            mix ^= (seed ^ acc) - (acc - acc);
        }
        int t = acc + (acc * mix - (mix + sum));
        int spread = sum + (sum >> shift);
        int folded = t ^ (t - seed ^ (spread ^ spread));
        for (int step = 3; step >= 0; step--) {
            if (folded - seed >= step) {
                // folded - (folded - seed) equals seed in wrapping arithmetic, so this branch sets
                // folded to seed.
                folded -= folded - seed;
            } else {
                spread -= ((seed | mix) ^ mix & 0x213) + (folded - step);
            }
        }
        int tail = folded ^ (mix ^ m) + folded * spread;
        // Euclid's gcd.
        long x = Math.abs((long) m) + (spread & 0xff) + 1L;
        long y = Math.abs((long) u) + (mix & 0xff) + 1L;
        // Ends with x holding the gcd because y strictly decreases; for x = 13 and y = 19 the
        // pairs go 19,13 then 13,6 then 6,1 then 1,0, giving 1.
        while (y != 0) { long r = x % y; x = y; y = r; }
        // The int expression is sign-extended when xored with the long, so a negative int sets all
        // of the upper 32 bits.
        return x ^ (spread ^ Integer.rotateLeft(mix, 9) - tail);
    }

    /** Running difference of per-element 64-bit hashes. */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 916896460;
        int acc = reverseBytes ^ 0x36a6bacc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long m = 0;
        for (int i = 0; i < n; i++) {
            state ^= Integer.rotateRight(acc, values[i] & 0x1f);
            for (int round = 0; round < 2; round++) {
                state += mix - acc;
                mix -= Integer.reverse(acc) ^ acc;
            }
            // state ^ state is zero, so this leaves acc unchanged.
            acc ^= state ^ state;
            // Parsed as (mix + (state + mix) * 743 + (state ^ (state & 0x1df))) ^
            // rotateRight(state, seed & 0x1f).
            mix = mix + (state + mix) * 743 + ((state | state) ^ state & 0x1df) ^ Integer.rotateRight(state, seed & 0x1f);
            m -= (long) (Integer.rotateLeft(mix, 11) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = m;
        }
        return out;
    }

    /**
     * Byte-wise keyed transform in which each output byte depends on the salt argument, seed and
     * all earlier bytes; the output length equals the input length capped at 32.
     */
    public byte[] xorBytes(byte[] input, int salt) {
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int mix = 916896813;
        int acc = bitCount ^ 0x36a6bc2d;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int shift = key & 0x1f;
            // The byte is signed, -128..127, and is promoted to int before the multiply.
            int t = acc - (key * b ^ key >>> shift);
            acc = t - (t + t ^ t << shift);
            int v = key + (acc ^ acc ^ Integer.rotateLeft(key, acc & 0x1f));
            // (mix | mix) ^ (mix & 0x17c) is mix with those bits cleared, and since the low two
            // bits of 0x17c are zero, the case chosen equals mix & 3.
            switch (((mix | mix) ^ mix & 0x17c) & 3) {
                case 0: {
                    int s = mix + acc;
                    mix = s + s;
                    break;
                }
                case 1:  mix ^= mix ^ mix; break;
                case 2:  v -= seed * v ^ (Integer.reverse(acc) ^ mix); break;
                // Cases 3 and beyond reach this default.
                default: v -= b + mix; break;
            }
            mix ^= v << (v & 0x1f);
            key = (v + mix) * 83;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mix, 15) + acc ^ key);
        }
        return out;
    }

    /** Running xor of per-element 64-bit hashes (second variant). */
    public long[] foldLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 916896365;
        int acc = bitCount ^ 0x36a6ba6d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // Starts at zero, so out[0] is the first packed long and each later slot xors in one more.
        long z = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix - (Integer.reverse(mix) ^ state);
            acc = Integer.rotateRight(acc, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                if ((Integer.reverseBytes(acc) ^ acc) > acc) {
                    // state - state is zero, so this branch sets state to acc shifted right by its
                    // own low five bits.
                    state = (acc >> (acc & 0x1f)) - (state - state);
                } else {
                    t ^= acc >>> (round & 0x1f) ^ state + state;
                }
            }
            state += t ^ v;
            // Unsigned shift, so with seed & 0x1f nonzero mix is non-negative.
            mix = state >>> (seed & 0x1f);
            z ^= (long) (Integer.rotateLeft(mix, 9) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = z;
        }
        return out;
    }

    /** Counts strings; keys are the trimmed input plus a one-digit hex suffix. */
    public Map<String, Integer> countStrings(String[] input) {
        Map<String, Integer> out = new LinkedHashMap<>();
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 916896670;
        int acc = reverse ^ 0x36a6bb9e;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            // A null element hashes as 0 and contributes an empty prefix to its key.
            int h = (input[i] == null) ? 0 : input[i].hashCode();
            for (int j = 4; j > 0; j--) {
                int b = Integer.bitCount(mix) ^ state;
                // Four passes with j = 4 down to 1; the else branch subtracts j itself.
                if (b != 1) state -= (state + acc) * 573 ^ seed * state;
                else state -= j;
            }
            mix ^= h + mix - (state << (mix & 0x1f));
            int t = state ^ (acc * seed ^ acc - seed);
            int u = t - (acc + t);
            state = u + (Integer.rotateLeft(mix, seed & 0x1f) ^ u - mix);
            String k = ((input[i] == null) ? "" : input[i].trim())
                     + Integer.toHexString((Integer.rotateLeft(mix, 18) + acc ^ state) & 0x1f);
            Integer prev = out.get(k);
            out.put(k, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Mixes the input after passing it through a new HashMixer8 instance each call, then keys that
     * result with seed through two fixed rounds.
     */
    public int mixSeeded(int input) {
        int[] sr = new int[2];
        int hashed = new HashMixer8().mixHash(input);
        int keyed = seed ^ hashed;
        int bitCount = Integer.bitCount(keyed);
        int mix = 916896785;
        int acc = bitCount ^ 0x36a6bc11;
        sr[0] = keyed + seed;
        sr[1] = seed ^ acc;
        for (int k = 0; k < 2; k++) {
            mix -= Integer.rotateRight(mix, sr[k] & 0x1f) + (acc - seed);
        }
        int t = acc - ((keyed << (keyed & 0x1f)) + (seed ^ acc)) ^ ((keyed | hashed) ^ keyed & 0x276) + mix * mix;
        int rotated = Integer.rotateLeft(mix, t & 0x1f);
        // keyed is recomputed from t before t changes, so after three rounds it reflects the t
        // from before the last update.
        for (int round = 0; round < 3; round++) {
            keyed = t - hashed;
            t = rotated - t - (t + seed) * 759;
        }
        return Integer.rotateLeft(rotated, 6) ^ keyed ^ t;
    }

    /** Returns the last index whose hash equals {@code value}, or -1. */
    public int indexOfMixed(int[] input, int value) {
        int key = seed ^ value;
        int bitCount = Integer.bitCount(key);
        int mix = 916896795;
        int acc = bitCount ^ 0x36a6bc1b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int[] terms = new int[2];
            int v = input[i];
            mix = (mix | key) ^ key & 0x287;
            int t = key ^ mix - key;
            acc ^= mix + acc;
            int sum = mix + acc;
            terms[0] = sum * 607;
            terms[1] = mix - v;
            // Each pass overwrites t, so after the loop t is terms[1] + acc + sum.
            for (int k = 0; k < 2; k++) {
                t = terms[k] + acc + sum;
            }
            int u = t ^ ((acc | t) ^ acc & 0xc9);
            key = u + (v ^ u ^ acc + u);
            // Like indexOfKeyed, a later match overwrites found, so the last matching index is
            // returned.
            if ((Integer.rotateLeft(mix, 27) ^ key ^ acc) == value) found = i;
        }
        return found;
    }

    /** Like generateLongs, but the step index counts down. */
    public List<Long> generateLongsReversed(int count) {
        int key = seed ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int mix = 916896675;
        int acc = reverseBytes ^ 0x36a6bba3;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(0x40, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int ti = (n - 1) - i;          // step index counts down
            // lowestOneBit is 0 for ti = 0, which is the final iteration.
            int t = (acc ^ Integer.lowestOneBit(ti)) - (mix + mix);
            key ^= mix + ti;
            // Only the low two bits select the case, so values 2 and 3 both go to the default
            // branch.
            switch ((Integer.highestOneBit(mix) ^ t) & 3) {
                case 0:  mix = Integer.rotateLeft(mix, key & 0x1f) + Integer.rotateRight(t, t & 0x1f); break;
                case 1:  mix -= mix ^ t; break;
                default: t -= key * ti + (t + t) * 281; break;
            }
            // Unsigned shift of key, then a signed comparison with mix.
            if (key >>> (ti & 0x1f) < mix) {
                int u = t ^ (t >> (mix & 0x1f) ^ mix >>> (seed & 0x1f));
                t = u ^ (Integer.lowestOneBit(u) ^ key) - (Integer.highestOneBit(key) ^ key);
            } else {
                mix ^= (seed | mix) ^ mix & 0x366;
            }
            acc = t ^ (Integer.rotateLeft(t, seed & 0x1f) ^ t - mix);
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 6) + acc ^ key) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /** Alternate long generator. */
    public List<Long> generateLongsAlt(int count) {
        int x = seed ^ count;
        int y = 0x36a6b9ce ^ Integer.reverseBytes(x);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(0x40, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int xti = x ^ y;
            // Parsed as (n - 1 - i) & 0x1f; with n = 40 and i = 0 the rotation is 39 & 31 = 7.
            x = Integer.rotateRight(x, n - 1 - i & 0x1f);
            // y - (y + xti) wraps to -xti, so y becomes the negated xti.
            y -= y + xti;
            for (int k = 0; k < 3; k++) {
                xti -= ((x | seed) ^ x & 0x2c7) - seed * x;
            }
            // & binds tighter than ^, so the masked low half and the shifted high half are
            // combined after each is formed.
            out.add(Long.valueOf(xti & 0xffffffffL ^ (long) (Integer.rotateLeft(xti, 29) - y ^ x) << 32));
        }
        return out;
    }

    /** Adds per-character weights into four buckets, back to front. */
    public int[] histogram(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 0x40);
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 916896001;
        int acc = bitCount ^ 0x36a6b901;
        int[] bucket = new int[4];
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            if ((mix ^ state) != 28) {
                state *= seed;
            } else {
                acc -= ((mix | mix) ^ mix & 0x1b4) + acc * mix;
            }
            int shift = acc & 0x1f;
            int t = mix + Integer.rotateRight(state, shift) ^ (Integer.lowestOneBit(acc) ^ state);
            state += (Integer.rotateRight(state, shift) - (t & 0x2dc ^ (t | state)) + c) * 971;
            mix = acc ^ state;
            acc += acc * acc + (c ^ acc);
            // The bucket index is the masked value % 4 in 0..3, and acc & 3 plus 1 gives the
            // weight.
            bucket[((Integer.rotateLeft(mix, 3) + acc ^ state) & 0x7FFFFFFF) % 4] += (acc & 3) + 1;
        }
        return bucket;
    }

    /** Hashes each element, then selection-sorts the hashes (second variant). */
    public int[] sortMixed(int[] values, boolean desc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 916896004;
        int acc = reverse ^ 0x36a6b904;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[2];
            int e = values[i];
            int t = Integer.reverseBytes(mix) ^ mix;
            mix ^= t + mix * seed;
            int u = acc + ((state | e) ^ state & 0x1f5) + (mix * e ^ (seed + state) * 501) - state;
            acc = u + (state - state + ((u | state) ^ u & 0x2bb));
            terms[0] = acc * acc;
            terms[1] = state * e;
            for (int k = 0; k < 2; k++) {
                mix += Integer.rotateLeft(state, terms[k] & 0x1f);
            }
            // Cases 3 and beyond go to the default branch, since & 3 keeps two bits.
            switch (mix * acc & 3) {
                case 0:  mix -= (state + state) * 787; break;
                case 1:  state ^= (mix | state) ^ mix & 0xfc; break;
                case 2:  state ^= (seed ^ acc) - (Integer.reverse(acc) ^ state); break;
                default: mix ^= acc + acc + (acc >> (e & 0x1f)); break;
            }
            out[i] = Integer.rotateLeft(mix, 3) - acc ^ state;
        }
        // Same selection sort as sortInts, bounded at 496 comparisons for 32 values.
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i]; out[i] = out[pick]; out[pick] = tmp;
        }
        return out;
    }

    /**
     * Byte transform keyed by seedOverride ^ seed; x is both key and state, since the default case
     * rewrites it.
     */
    public byte[] mixBytes(byte[] input, int seedOverride) {
        int x = seedOverride ^ seed;
        int bitCount = Integer.bitCount(x);
        int mix = 916896728;
        int acc = bitCount ^ 0x36a6bbd8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int t = mix ^ acc;
            int u = acc - (x + b);
            // u - 1 wraps to Integer.MAX_VALUE when u is Integer.MIN_VALUE, so that value takes
            // the first branch unless x is also Integer.MAX_VALUE.
            if (u - 1 > x) {
                u -= t - seed ^ (x + seed) * 865;
            } else {
                t -= t >>> 1 ^ u + u;
            }
            int v = u - t * seed;
            mix = t ^ ((v | x) ^ v & 0x2d5);
            int sum = b + mix;
            // 629 leaves remainder 1 when divided by 4, so sum * 629 & 3 equals sum & 3.
            switch (sum * 629 & 3) {
                case 0:  v += x - x + ((v | v) ^ v & 0x17); break;
                case 1:  v ^= sum; break;
                default: x ^= v << (v & 0x1f) ^ (mix + seed) * 319; break;
            }
            acc = v - (Integer.reverseBytes(seed) ^ x);
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(mix, 17) ^ x ^ acc);
        }
        return out;
    }

    /** Maps each character, back to front, to a printable character. */
    public String encodeText(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 0x40);
        StringBuilder sb = new StringBuilder();
        int p = seed;
        int reverseBytes = Integer.reverseBytes(p);
        int mix = 916896943;
        int a = reverseBytes ^ 0x36a6bcaf;
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            // highestOneBit of a char is 0 for char 0 and otherwise its top set bit.
            mix -= Integer.highestOneBit(c) ^ p;
            int t = a + (Integer.lowestOneBit(mix) ^ mix);
            int shift = c & 0x1f;
            a = t - (((t | mix) ^ t & 0xe0) + Integer.rotateRight(mix, shift));
            for (int s1 = 2; s1 > 0; s1--) {
                if ((p ^ s1) != a) {
                    // a ^ a is zero, so p becomes a + a.
                    p = a + a ^ (a ^ a);
                } else {
                    mix ^= (a | a) ^ a & 0x207;
                }
            }
            int u = p ^ (mix << shift ^ (Integer.bitCount(a) ^ p));
            p = (u >>> (seed & 0x1f)) - (u + c) * 975;
            // Low six bits plus 32 give a printable char in 32..95, emitted in reverse text order.
            sb.append((char) (((Integer.rotateLeft(mix, 25) - a ^ p) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Scales each value by a hash-derived factor. */
    public double[] scaleDoubles(double[] input) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int cnt = 916896071;
        int y = reverseBytes ^ 0x36a6b947;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 those bits are all
            // zero.
            int b = (int) Double.doubleToLongBits(input[i]);
            // Adds y + y to y, tripling it in wrapping arithmetic.
            y += y + y;
            int t = x - (cnt * y ^ (y + b) * 35);
            // The conditional is parenthesized, so t is xored with whichever branch the
            // unsigned-shift test picks.
            x = t ^ (t >>> (y & 0x1f) == cnt ? t + cnt - Integer.rotateRight(y, b & 0x1f)
                    : (t >> (t & 0x1f)) + (Integer.bitCount(y) ^ t));
            if ((cnt ^ y) > b) {
                int u = x ^ Integer.rotateLeft(x, seed & 0x1f);
                x = u + ((cnt + y) * 29 + (u ^ cnt));
            } else {
                cnt = x + b;
            }
            cnt = cnt - (Integer.bitCount(x) ^ y) ^ Integer.rotateLeft(x, x & 0x1f) + ((y | y) ^ y & 0x1d0);
            // The factor is (1..128) / (|y| + 1), always positive and finite, so signs and zeros
            // are kept, infinities stay infinite and NaN stays NaN; taking abs on the double
            // avoids the int overflow of Math.abs(Integer.MIN_VALUE).
            out[i] = input[i] * (((Integer.rotateLeft(cnt, 21) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Back-to-front character encoder that emits one printable char, 32..95, per input char.
     */
    public String hashChars(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 0x40);
        StringBuilder sb = new StringBuilder();
        int fa = seed;
        int bitCount = Integer.bitCount(fa);
        int z = 916896797;
        int ord = bitCount ^ 0x36a6bc1d;
        for (int i = 0; i < n; i++) {
            int[] sc = new int[4];
            char c = s.charAt((n - 1 - i));
            // Simplifies to c + (ord ^ fa) in wrapping arithmetic.
            int acc = ord - (ord - c - (ord ^ fa));
            sc[0] = (z | acc) ^ z & 0x22d;
            sc[1] = (fa | fa) ^ fa & 0x165;
            sc[2] = z - c;
            sc[3] = Integer.rotateRight(fa, fa & 0x1f);
            // z - (sc[k] + z) is -sc[k], so each pass replaces z and it ends as -sc[3].
            for (int k = 0; k < sc.length; k++) z -= sc[k] + z;
            fa -= acc - z ^ (Integer.lowestOneBit(c) ^ acc);
            ord = acc - (Integer.rotateLeft(z, z & 0x1f) ^ (acc + acc) * 755);
            for (int k = 2; k > 0; k--) {
                // Two passes with k = 2 then 1; k enters only through the bitwise term.
                fa = fa + (z >>> (c & 0x1f)) - (z + z + ((z | k) ^ z & 0x236));
            }
            sb.append((char) (((Integer.rotateLeft(z, 15) + ord ^ fa) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Two-input mixer: a and b are xored with seed for the starting state, and a is used again on
     * its own in diff.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int band = Integer.reverse(x) ^ 0x36a6bab5;
        int t = Integer.rotateRight(band, seed & 0x1f) - (x ^ (0x36a6bab5 ^ seed)) * 916896437;
        int diff = t - ((a ^ t) + (Integer.lowestOneBit(band) ^ band));
        int gen = 916896437 + (band + diff) * 897;
        // Arithmetic shift by the seed's low five bits, then & 3; values 2 and 3 share the default
        // branch.
        switch (gen >> (seed & 0x1f) & 3) {
            case 0:
                diff ^= (band | diff) ^ band & 0x29;
                break;
            case 1:
                gen += Integer.rotateLeft(diff, seed & 0x1f) - (band >> (gen & 0x1f));
                break;
            default:
                diff += (band | gen) ^ band & 0x24e ^ band << (diff & 0x1f);
                break;
        }
        return Integer.rotateLeft(gen, 10) ^ diff ^ band;
    }

    /**
     * Single-int scrambler whose branch tests depend on seed's bit count and on rotations of the
     * intermediate values.
     */
    public int scrambleInt(int n) {
        int x = seed ^ n;
        int y = Integer.bitCount(x) ^ 0x36a6b9d9;
        int t = (0x36a6b9d9 ^ (916896217 >> (seed & 0x1f)) - Integer.rotateLeft(y, n & 0x1f) | y) ^ y & 0x399
                ^ y << (x & 0x1f) ^ x;
        int sum = t + seed;
        int w = t ^ (Integer.reverseBytes(seed) ^ sum) + (seed ^ sum);
        // Two passes, i = 2 then 1.
        for (int i = 2; i > 0; i--) {
            if ((Integer.bitCount(seed) ^ sum) < i) y ^= w + sum ^ sum - y;
            else sum ^= Integer.lowestOneBit(y) ^ sum;
        }
        // Three passes with i = 2, 1, 0; at i = 0 the else branch adds y * 0 and leaves y
        // unchanged.
        for (int i = 2; i >= 0; i--) {
            if (Integer.rotateRight(w, sum & 0x1f) > sum) w = w + w + y * sum;
            else y += y * i;
        }
        return w ^ Integer.rotateLeft(sum, 7) - y;
    }

    /** Splits the reversed text into chunks at hash-chosen points. */
    public List<String> splitOnBits(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 0x40);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 916896095;
        int b = reverseBytes ^ 0x36a6b95f;
        for (int i = 0; i < n; i++) {
            // Text is consumed from the end, so concatenating the returned chunks gives the first
            // n characters reversed, for example "cba" from "abc".
            char ch = s.charAt((n - 1) - i);
            c ^= (c >>> (c & 0x1f)) - (seed + c) * 275;
            for (int j = 0; j < 2; j++) {
                if (a >> (j & 0x1f) >= 19) {
                    c = (a + a) * 881 ^ ((a | ch) ^ a & 0x1e7);
                } else {
                    a -= c >> (c & 0x1f) ^ a << (b & 0x1f);
                }
            }
            b = (b ^ a * c) + (c ^ a);
            cur.append(ch);
            // A chunk closes when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(c, 17) + b ^ a) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Adds the unfinished tail, so no character is dropped; empty or null text gives an empty
        // list.
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out;
    }

    /** Distributes the masked inputs over 5 buckets in input order. */
    public Map<Integer, List<Integer>> bucketFive(int[] input) {
        int base = seed;
        int reverseBytes = Integer.reverseBytes(base);
        int tick = 916896538;
        int accum = reverseBytes ^ 0x36a6bb1a;
        int n = input == null ? 0 : Math.min(input.length, 0x20);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int e = input[i];
            for (int k = 0; k < 3; k++) {
                // Shifts accum left by the seed's low five bits; a shift of 0 makes the
                // subtraction zero accum.
                accum -= accum << (seed & 0x1f);
                tick ^= (base | base) ^ base & 0x1d7;
            }
            int t = tick + Integer.rotateRight(tick, seed & 0x1f);
            base ^= Integer.rotateLeft(t, base & 0x1f);
            int u = ((base | accum) ^ base & 0x1c4) - (t + t) * 919;
            tick = u - ((u + base) * 663 + base * u);
            accum += tick * 351 + (Integer.lowestOneBit(tick) ^ base);
            // Clearing the sign bit keeps the bucket in 0..4.
            int x = ((Integer.rotateLeft(tick, 7) ^ base ^ accum) & Integer.MAX_VALUE) % 5;
            List<Integer> l = out.get(x);
            if (l == null) { l = new ArrayList<>(); out.put(x, l); }
            l.add(e ^ accum);
        }
        return out;
    }

    /**
     * Single-int mixer in which a two-bit selector from x and pc picks one of four adjustments
     * before two mixing rounds.
     */
    public int mixTwo(int n) {
        int x = seed ^ n;
        int bitCount = Integer.bitCount(x);
        int mix = 916896661;
        int pc = bitCount ^ 0x36a6bb95;
        switch (((x | pc) ^ x & 0x349) & 3) {
            // The constant is odd, so its lowestOneBit is 1.
            case 0:  pc -= Integer.lowestOneBit(916896661) ^ x; break;
            case 1:  mix = 916896661 - Integer.rotateLeft(916896661, seed & 0x1f); break;
            case 2:  x -= 916896661 << (n & 0x1f); break;
            default: pc = x * pc - (pc + pc) * 853; break;
        }
        int h = mix - (mix + pc + ((mix | x) ^ mix & 0x38f));
        int accum = x - n ^ (Integer.highestOneBit(seed) ^ pc) ^ x;
        for (int k = 0; k < 2; k++) {
            int t = accum - (pc << (seed & 0x1f));
            accum = t - ((Integer.reverseBytes(h) ^ t) - Integer.rotateLeft(h, t & 0x1f));
        }
        // (accum & 0x37c) ^ (accum | accum) is accum with the bits of 0x37c cleared, then xored
        // with the rotated h and with pc.
        return accum & 0x37c ^ (accum | accum) ^ Integer.rotateLeft(h, 29) ^ pc;
    }

    /** Scales each value by a hash-derived factor (second variant). */
    public double[] normalizeDoubles(double[] input) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int ptr = 916896576;
        int cnt = reverse ^ 0x36a6bb40;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(input[i]);
            if (ptr >> (ptr & 0x1f) < cnt) {
                x -= (b + x) * 611 ^ (x + ptr) * 241;
                ptr ^= x - cnt;
            } else {
                // ptr ^ ptr is zero, so cnt becomes cnt shifted right by its own low five bits.
                cnt = (cnt >> (cnt & 0x1f)) - (ptr ^ ptr);
            }
            int t = x + ((Integer.highestOneBit(seed) ^ ptr) - (seed + ptr));
            ptr -= cnt << (t & 0x1f);
            int u = Integer.reverse(cnt) ^ t;
            cnt = u + t * seed;
            x = t - (Integer.reverse(seed) ^ ptr);
            // Same factor form as scaleDoubles, (1..128) / (|cnt| + 1), so signs, zeros,
            // infinities and NaN carry through.
            out[i] = input[i] * (((Integer.rotateLeft(ptr, 27) - cnt ^ x) & 0x7f) + 1.0) / (Math.abs((double) cnt) + 1.0);
        }
        return out;
    }

    /** Splits the reversed text into chunks at hash-chosen points (second variant). */
    public List<String> splitWords(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 0x40);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int x = seed;
        int reverse = Integer.reverse(x);
        int b = 916896189;
        int pc = reverse ^ 0x36a6b9bd;
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int y = b + x;
            pc += pc + y + (Integer.highestOneBit(c) ^ y);
            int merged = pc | x;
            switch ((pc & 0x1c7 ^ merged) & 3) {
                case 0:  pc ^= (x + y) * 595; break;
                case 1:  x -= (merged ^ pc & 0x341) - (y + c); break;
                default: y ^= pc ^ x ^ (Integer.lowestOneBit(pc) ^ pc); break;
            }
            b = (y + seed) * 281 + x * seed;
            cur.append(c);
            // A chunk closes when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(b, 30) - pc ^ x) & 4) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out;
    }

    /**
     * String hash keyed by seedInt ^ seed, reading the first 64 characters from last to first.
     */
    public int hashWithSeed(String text, int seedInt) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 0x40);
        int x = seedInt ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 916896007;
        int head = reverseBytes ^ 0x36a6b907;
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            acc -= (x + x) * 173;
            int sq = x * x;
            // sq - (sq + acc - K) wraps to K - acc, where K is (head | acc) ^ (head & 0x2fe).
            x = sq - (sq + acc - ((head | acc) ^ head & 0x2fe));
            // x ^ head equals x exactly when head is zero.
            if ((x ^ head) == x) {
                head ^= Integer.rotateRight(acc, head & 0x1f) - (Integer.reverse(c) ^ x);
                acc += Integer.rotateRight(acc, head & 0x1f) ^ seed + x;
            } else {
                x = acc - x - (x + seed) * 579;
            }
            head ^= acc << (c & 0x1f);
            for (int k = 0; k < 3; k++) {
                head ^= (seed + head) * 889 - (head + x) * 553;
            }
        }
        return Integer.rotateLeft(acc, 14) - head ^ x;
    }

    /** Splits the reversed text into chunks at hash-chosen points (third variant). */
    public List<String> splitChunks(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 0x40);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int b = 916896014;
        int z = reverseBytes ^ 0x36a6b90e;
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int cb = z + ((z | z) ^ z & 0x183 ^ ((z | y) ^ z & 0xcc));
            for (int k = 0; k < 3; k++) {
                b = b * b + Integer.rotateRight(cb, seed & 0x1f) ^ (cb >>> (seed & 0x1f) ^ cb - y);
            }
            int t = cb - (Integer.rotateRight(b, c & 0x1f) - ((y | b) ^ y & 0x12f))
                    ^ (b + b ^ (Integer.reverseBytes(seed) ^ y));
            int u = t ^ ((b | t) ^ b & 0x251) - y * t;
            // reverseBytes moves the 16-bit char into the top two bytes; 'A' (0x41) becomes
            // 0x41000000.
            z = u + (u ^ b ^ (Integer.reverseBytes(c) ^ y));
            cur.append(c);
            // A chunk closes when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(b, 31) - z ^ y) & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) { out.add(cur.toString()); }
        return out;
    }

    /** Splits the reversed text into chunks at hash-chosen points (fourth variant). */
    public String[] splitTokens(String text) {
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 0x40);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 916896848;
        int b = reverseBytes ^ 0x36a6bc50;
        for (int i = 0; i < n; i++) {
            char cd = s.charAt((n - 1) - i);
            int ret = y + (seed + x);
            int t = ret - (ret >>> (cd & 0x1f));
            if ((Integer.bitCount(b) ^ b) >= 5) {
                b = (x | cd) ^ x & 0x2da;
                int sum = b + t;
                t -= sum * 323 - sum;
            } else {
                x ^= t + x;
            }
            for (int k = 3; k > 0; --k) {
                int u = b ^ x >> (seed & 0x1f);
                b = u + (u + t - (x + t) * 493);
            }
            y = t + (((x | seed) ^ x & 0x147) + (b + cd) * 525);
            cur.append(cd);
            // A chunk closes when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(x, 26) - b ^ y) & 6) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) { out.add(cur.toString()); }
        // Same chunks as a list would hold, returned as an array; empty or null text gives a
        // zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * 64-bit mixer: the gcd of the two offset magnitudes combined with the
     * seed-driven state (second variant).
     */
    public long gcdCombine(int m, int u) {
        int keyed = m ^ u ^ seed;
        int rev = Integer.reverse(keyed) ^ 0x36a6b968;
        int t = (seed ^ rev) + (keyed & 0x3d1 ^ (keyed | m));
        int mix = 916896104 - (t ^ 0x36a6b968);
        for (int round = 0; round < 2; round++) {
            t = t ^ (rev + m ^ (Integer.highestOneBit(seed) ^ t)) ^ rev << (rev & 0x1f);
        }
        int v = (Integer.highestOneBit(rev) ^ mix) - (rev & 0x163 ^ (seed | rev));
        int shift = mix & 0x1f;
        int acc = v - (mix ^ t ^ Integer.rotateRight(v, shift));
        switch ((Integer.reverse(seed) ^ t) & 3) {
            case 0:
                Integer.reverse(m);
                Integer.rotateLeft(t, shift);
                break;
            case 1:
                acc += Integer.reverse(mix) ^ t;
                break;
            case 2:
                // t ^ (lowestOneBit(t) ^ t) is lowestOneBit(t), leaving only t's lowest set bit.
                t ^= Integer.lowestOneBit(t) ^ t;
                break;
            case 3:
                t = Integer.rotateRight(acc, shift);
                break;
            default:
                acc -= Integer.highestOneBit(acc) ^ t;
                break;
        }
        // Unsigned shift by the low five bits of t, so tail is non-negative unless the shift is
        // zero.
        int tail = acc >>> (t & 0x1f);
        // Euclid's gcd.
        long x = Math.abs((long) m) + (t & 0xff) + 1L;
        long y = Math.abs((long) u) + (tail & 0xff) + 1L;
        while (y != 0) { long r = x % y; x = y; y = r; }
        // The int expression is sign-extended before the xor, so a negative value sets all upper
        // 32 bits of the result.
        return x ^ (acc ^ (Integer.rotateLeft(tail, 4) ^ t));
    }
}
