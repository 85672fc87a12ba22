/*
 * Turns ints, longs, doubles, bytes, strings, matrices and maps into derived values by running
 * each input element through a small state machine of rotates, shifts, multiplies and XORs, in
 * most methods over three ints named mix, state and step that start from seed and fixed constants.
 * Methods read the public seed field, but none writes a field, so calls share no state, can run in
 * any order, and give the same output for the same arguments and seed. Reassigning seed changes
 * later results. Inputs are bounded before mixing: arrays to 32 elements, strings to 64 chars,
 * matrices to 16 by 16 and counts to 0..64, and null arrays, strings and maps count as empty. Many
 * results pack two 32-bit words into a long, a derived word in the high half and state in the low
 * half.
 */
package app.hash14;

import app.hash91.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Nonlinear mixing hash functions. */
public final class MixingHasher {
    /**
     * Starting value folded into the routines' initial mix. It is public and mutable, and no
     * method caches anything derived from it, so a new value takes effect on the next call.
     */
    public int seed;
    public final long key;

    /**
     * Sets both fields to constants, so two freshly built instances give identical outputs until
     * seed is changed.
     */
    public MixingHasher() {
        this.seed = 937329;
        this.key = 991293062L;
    }

    /**
     * Produces one long per input int, at most 32. Each entry is the running sum of the words made
     * so far, so out[i] depends on elements 0..i. Null or empty input returns an empty array.
     */
    public long[] hashInts(int[] data) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 991293555;
        int step = reversed ^ 0x3b15f073;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long chain = 0L;
        for (int i = 0; i < len; i++) {
            // Java binds & tighter than ^, so `(data[i] | step) ^ step & 0x241` XORs with only the
            // masked bits of step. The same precedence applies to every `x ^ y & mask` form in
            // this class.
            int t = state + (((data[i] | step) ^ step & 0x241) + ((mix | step) ^ mix & 0x3c4));
            step = Integer.rotateRight(step, mix & 0x1f) + Integer.rotateRight(mix, t & 0x1f);
            int u = t + (Integer.bitCount(seed) ^ t);
            // The shift count r is re-read from step each round, but step does not change inside
            // the loop, so all four rounds rotate by the same amount while u keeps absorbing the
            // new mix.
            for (int round = 0; round < 4; round++) {
                int r = step & 0x1f;
                mix ^= Integer.rotateRight(mix, r);
                u ^= seed * mix - (step << r);
            }
            state = u + (Integer.bitCount(seed) ^ u);
            // The selector is masked to 0..3. Values 0 and 1 have their own updates, and both 2
            // and 3 fall to default.
            switch ((Integer.reverse(mix) ^ state) & 3) {
                case 0 -> step -= (mix + mix) * 569;
                case 1 -> state ^= seed * state;
                default -> mix += step + state;
            }
            // Shift binds tighter than ^, so this adds (word << 32) ^ (state & 0xffffffffL). The
            // mask stops a negative state from sign-extending into the high half: state -1
            // contributes 0x00000000FFFFFFFFL, not all ones. The long sum wraps silently on
            // overflow.
            chain += (long) (Integer.rotateLeft(state, 26) - step ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Maps each of up to 32 input bytes to one output byte. Salt is XORed into seed to pick the
     * starting mix. State and step carry from byte to byte, so each byte feeds into the values
     * used for all later bytes.
     */
    public byte[] cipherBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 991293943;
        int step = reversed ^ 0x3b15f1f7;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A byte is sign-extended in int arithmetic, so 0xFF enters the mix as -1, not 255.
            byte value = data[i];
            // The branch test reads only step and mix, so whether state is reset or step is
            // rebuilt depends on the carried values, not on the current byte.
            if (((step | mix) ^ step & 0x31b) <= step) {
                state = step - mix;
            } else {
                step = ((state | state) ^ state & 0x25d) - (step ^ seed);
            }
            int t = step + ((step | state) ^ step & 0x250);
            step = t ^ (state - state ^ (t ^ value));
            state += (state >>> (step & 0x1f)) + (value + step);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 2) ^ mix ^ step);
        }
        return out;
    }

    /**
     * Maps one int to one int using seed.
     */
    public int mixInt(int n) {
        int mix = seed ^ n;
        int bits = Integer.bitCount(mix);
        int state = 991293219;
        int step = bits ^ 0x3b15ef23;
        // Because state ^ (state ^ n) equals n, each round sets state to n shifted right
        // arithmetically by seed & 0x1f, so both rounds give the same value. Example: n = -8 with
        // a shift of 1 gives -4.
        for (int round = 0; round < 2; round++) {
            state = (state ^ (state ^ n)) >> (seed & 0x1f);
        }
        // The two XORs with mix cancel, leaving the lowest set bit of n. For n = 12 that is 4, and
        // for n = 0 it is 0.
        int low = mix ^ (Integer.lowestOneBit(n) ^ mix);
        // Parsed as step ^ (state + n).
        int t = step ^ state + n;
        int current = seed;
        // Addition binds tighter than ^, so the result is (rotated state plus the t term) XOR (low
        // plus the masked term minus (state - n)).
        return Integer.rotateLeft(state, 24) + (t - ((t + t) * 405 - current * state))
                ^ low + ((state | current) ^ state & 0x1ca) - (state - n);
    }

    /**
     * Rescales each of up to 32 doubles by a factor from 1 to 128, divided by |step| + 1. The
     * integer state is driven by the low 32 bits of each value's raw IEEE bit pattern. Zero stays
     * zero, and NaN or infinities pass through the multiply and the divide.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 991293350;
        int step = reversed ^ 0x3b15efa6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so 1.0
            // (0x3FF0000000000000) contributes 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // The selector is masked to 0..3, so one of the four numbered cases runs per element.
            switch ((mix << (mix & 0x1f)) & 3) {
                case 0 -> state ^= step * mix;
                case 1 -> step = state - state + seed * state;
                case 2 -> step = Integer.highestOneBit(mix) ^ state;
                case 3 -> state ^= (step | bits) ^ step & 0x270;
                default -> state = step + bits;
            }
            int u = mix + (mix + state) * 783;
            step -= (seed | state) ^ state & 0x21c;
            int w = u + (Integer.rotateRight(u, state & 0x1f) - (u ^ step));
            // Comparing with bits makes the choice of mix update depend on the current value as
            // well as on the carried state.
            if ((Integer.reverseBytes(state) ^ w) != bits) {
                int v = w ^ Integer.rotateLeft(w, w & 0x1f) + (step + step) * 905;
                mix = v - (Integer.rotateRight(v, step & 0x1f) + bits * step);
            } else {
                int v = (seed | state) ^ state & 0x355;
                mix = w - (Integer.highestOneBit(bits) ^ step ^ v);
            }
            // The masked 7-bit value plus 1.0 gives a multiplier from 1 to 128. Converting step to
            // double before Math.abs turns Integer.MIN_VALUE into 2147483648.0 rather than a
            // negative int, so the divisor is always at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(state, 19) ^ mix ^ step) & 0x7f) + 1.0)
                    / (Math.abs((double) step) + 1.0);
        }
        return out;
    }

    /**
     * Transforms up to 32 bytes into the same number of output bytes, seeded by salt ^ seed. State
     * is updated first from mix and step, and the input byte is folded into mix afterwards.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 991293888;
        int step = bits ^ 0x3b15f1c0;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            int current = seed;
            // Reads the mix left by the previous byte, which is how each input byte reaches the
            // state on the following iteration.
            state += step ^ current ^ ((step | mix) ^ step & 0xa8);
            step = state * mix - current * mix;
            int rounds = 2;
            // The do-while starting at rounds = 2 runs its body exactly twice.
            do {
                state = (state + step) * 293 ^ (state ^ state);
                step ^= Integer.rotateLeft(mix, seed & 0x1f);
            } while (--rounds > 0);
            // The byte enters only here, after state and step have been updated, so it affects
            // this output through mix and reaches state only at the next element.
            mix ^= value ^ step ^ Integer.rotateRight(step, seed & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(state, 23) - step ^ mix);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars of input into consecutive pieces. A piece ends whenever the low
     * three bits of a mixed word are all zero. Joining the returned pieces in order gives back
     * those chars, the whole string if shorter, and no piece is empty.
     */
    public String[] splitChunks(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 991293548;
        int step = reversed ^ 0x3b15f06c;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int t = step + (step + state);
            int r = t & 0x1f;
            int u;
            // A rotation leaves mix unchanged only when it is a multiple of 32 or mix has a
            // repeating bit pattern such as 0 or -1, so the first branch is the usual one.
            if (Integer.rotateLeft(mix, r) != mix) {
                u = mix - (t - mix + (t + t) * 427);
                state -= (seed | u) ^ u & 0x1aa;
            } else {
                u = (state << (state & 0x1f)) + (state >>> r);
            }
            int w = t - (Integer.rotateRight(t, seed & 0x1f) - (seed ^ state));
            step = Integer.rotateLeft(w, w & 0x1f) + (Integer.bitCount(u) ^ u);
            mix = u + Integer.rotateRight(step, step & 0x1f);
            // The char is appended before the split test, so a split closes a piece that already
            // includes this char, and a fresh builder is never emitted empty.
            sb.append(ch);
            if (((Integer.rotateLeft(state, 25) + step ^ mix) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing chars that did not end on a split. Null or empty input returns a
        // zero-length array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of up to 32 ints to one int. State is carried between elements, so out[i] depends
     * on input[0..i]. The state starts from byte-reversed seed.
     */
    public int[] digestInts(int[] input) {
        int state = Integer.reverseBytes(seed) ^ 0x3b15f1f9;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            int t = state + 991293945;
            // Addition binds tighter than ^, so the rotated constant is added to (bitCount ^
            // state) before the final XOR with state.
            int u = (Integer.bitCount(value) ^ state) + Integer.rotateRight(991293945, t & 0x1f) ^ state;
            // Each branch updates a different variable, u or t, before w is formed from t, so the
            // chosen branch changes both the output and the next state.
            if (991293945 - u == value) {
                u = u + ((Integer.lowestOneBit(t) ^ 0x3b15f1f9) - (seed + 991293945) * 257) + 991293945;
            } else {
                t = state - (u - 991293945);
            }
            // Parsed as (991293945 + t) ^ t.
            int w = 991293945 + t ^ t;
            state = 0x3b15f1f9 ^ w ^ u;
            // Subtraction binds tighter than ^, so the fixed rotated constant minus the new state
            // is XORed with w.
            out[i] = w ^ Integer.rotateLeft(991293945, 15) - state;
        }
        return out;
    }

    /**
     * Spreads up to 64 character positions over 15 counters, adding 1 to 4 to one counter per
     * position. The counts therefore sum to between length and four times length, and an empty or
     * null string leaves all 15 at zero.
     */
    public int[] histogram(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 991293412;
        int step = reversed ^ 0x3b15efe4;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < length; i++) {
            text.charAt(i);
            int t = step + (state + state) * 167;
            // Mix and seed are fixed inside these rounds, so state gains the same rotated mix four
            // times and t loses the same term four times.
            for (int round = 0; round < 4; round++) {
                int current = seed;
                t -= mix ^ current ^ mix + mix;
                state += Integer.rotateLeft(mix, current & 0x1f);
            }
            int[] parts = new int[3];
            int u = state - (mix - mix);
            state = u + (seed * mix ^ ((u | mix) ^ u & 0x6d));
            parts[0] = Integer.rotateRight(t, state & 0x1f);
            parts[1] = t * t;
            parts[2] = mix - t;
            // Each pass overwrites t from mix and one part, so the t left after the loop comes
            // from parts[2].
            for (int k = 0; k < 3; k++) {
                t = Integer.rotateLeft(mix, parts[k] & 0x1f);
            }
            int last = seed;
            step = t & 0x217 ^ (last | t) ^ (state + last) * 25;
            // Clearing the sign bit keeps the index in 0..14, because Java's % keeps the
            // dividend's sign. For example, -7 % 15 is -7, but (-7 & 0x7fffffff) % 15 is 1. The
            // step & 3 term adds 1 to 4.
            counts[((Integer.rotateLeft(state, 22) - step ^ mix) & 0x7fffffff) % 15] += (step & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix taken from
     * the carried state. Equal strings at different positions can land under different keys. The
     * LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 991293327;
        int step = reversed ^ 0x3b15ef8f;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = values[i];
            // A null entry hashes as 0 and is later keyed from the empty string.
            int hash = s == null ? 0 : s.hashCode();
            int current = seed;
            int t = state - (mix + current + (mix + step) * 115);
            int u = mix + (mix + t) * 947;
            step = (step & 0x233 ^ (step | u)) - (u + u) * 707;
            state = t + ((current ^ u) - (u ^ u));
            for (int round = 0; round < 2; round++) {
                int now = seed;
                // Tested each round because state changes inside the loop while step and seed do
                // not, so in practice the same branch is taken both times.
                if ((step + now) * 179 == step) {
                    state = (step << (u & 0x1f)) - (state & 0x11d ^ (now | state));
                } else {
                    state += state - u;
                }
            }
            // The string's hash only sets the shift count, hash & 0x1f, so two strings whose
            // hashes share the low five bits shift step by the same amount.
            mix = u ^ step << (hash & 0x1f);
            String mapKey = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 22) + step ^ mix) & 0x1f);
            // A first sighting stores 1, and each later one reads the old count and adds 1.
            counts.put(mapKey, counts.containsKey(mapKey) ? counts.get(mapKey) + 1 : 1);
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, count)) longs, so zero or negative count gives an empty list. Count
     * also enters the starting mix, so it shapes the values as well as their number.
     */
    public List<Long> generateSeries(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int state = 991293841;
        int step = reversed ^ 0x3b15f191;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = state + (step + state + Integer.rotateLeft(step, mix & 0x1f));
            mix ^= (Integer.lowestOneBit(seed) ^ mix) - (t + i) * 605;
            for (int round = 0; round < 2; round++) {
                // Step, seed and mix are fixed inside this loop, so the same branch runs both
                // rounds, applied twice to t.
                if (seed + step > mix) {
                    t ^= (t + i) * 103 ^ mix + i;
                } else {
                    t -= t * step;
                }
            }
            state = t ^ mix + step + (step - mix);
            step += (step ^ state) - (seed + step);
            // The high word is (rotated state + step) ^ mix. The low word is state without sign
            // extension.
            result.add((long) (Integer.rotateLeft(state, 2) + step ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return result;
    }

    /**
     * Produces up to 32 longs holding a running total from which each new packed word is
     * subtracted, so result[i] is the negated sum of words 0..i. Arithmetic wraps on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 991293976;
        int step = bits ^ 0x3b15f218;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[length];
        long accumulator = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            step ^= mix + mix;
            Integer.rotateLeft(state, mix & 0x1f);
            // Mix and step stay fixed through the four rounds, so state drops by the same term
            // four times.
            for (int round = 0; round < 4; round++) {
                state -= Integer.highestOneBit(mix) ^ step;
            }
            mix ^= mix * mix;
            state ^= state * mix;
            // Subtraction and shift bind tighter than ^, so the packed long is (word << 32) ^
            // (state & 0xffffffffL). It is then subtracted from the accumulator.
            accumulator -= (long) (Integer.rotateLeft(state, 19) + step ^ mix) << 32 ^ state & 0xffffffffL;
            result[i] = accumulator;
        }
        return result;
    }

    /**
     * Hashes up to 64 chars of input together with salt into one int. Null and empty input both
     * return the value computed from the starting registers alone.
     */
    public int hashString(String input, int salt) {
        int mix = salt ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 991293944;
        int step = bits ^ 0x3b15f1f8;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // Two rounds per char. Mix takes in the round number (0, then 1), so the rounds differ
            // even if state stays unchanged.
            for (int round = 0; round < 2; round++) {
                step += ((mix | state) ^ mix & 0x18b) - state * mix;
                mix ^= step + round;
            }
            int t = mix ^ step + mix;
            // Only the low five bits of the char and of state act as shift counts, so chars 32
            // apart shift by the same amount.
            int chShift = ch & 0x1f;
            int stateShift = state & 0x1f;
            mix = t - (t >>> chShift ^ Integer.rotateLeft(t, stateShift)) - Integer.rotateRight(state, seed & 0x1f);
            // Arithmetic shift: step >> s equals step only when s is 0 or step is 0 or -1. For
            // example, 6 >> 1 is 3 and -2 >> 1 is -1, so the first branch is the usual one.
            if (step >> chShift != step) {
                step ^= mix + ch;
                state -= (state << stateShift) - (mix - ch);
            } else {
                step -= (ch | state) ^ state & 4 ^ step >> stateShift;
            }
            // Parsed as state ^ ((mix - mix) ^ (mix + step)), which folds mix + step into state.
            state ^= mix - mix ^ mix + step;
        }
        // Parsed as (rotated state + step) ^ mix.
        return Integer.rotateLeft(state, 24) + step ^ mix;
    }

    /**
     * Returns min(64, max(0, count)) longs, with count also mixed into the starting mix. Back
     * counts down from n - 1 to 0 and feeds the update.
     */
    public List<Long> generateTrail(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int state = 991293901;
        int step = reversed ^ 0x3b15f1cd;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int back = n - 1 - i;
            mix -= (mix + mix) * 485;
            // zero is mix - mix, which is 0. It is kept so that case 2 of the switch can reset
            // step.
            int zero = parts[0] = mix - mix;
            parts[1] = Integer.highestOneBit(state) ^ state;
            parts[2] = step * back;
            // Each pass overwrites state from mix, step and parts[k], so the value left after the
            // loop comes from parts[2] = step * back.
            for (int k = 0; k < 3; k++) {
                state = Integer.highestOneBit(parts[k]) ^ mix ^ step - parts[k];
            }
            state = ((state ^ ((mix + state) * 233 ^ mix >>> (state & 0x1f))) + mix) * 967 - (seed + step) * 153;
            // Masked to 0..3, so one of the four numbered cases runs per element.
            switch (((state | mix) ^ state & 0x25f) & 3) {
                case 0 -> mix ^= Integer.reverseBytes(step) ^ state;
                case 1 -> {
                    mix = step ^ back;
                    mix ^= state << (state & 0x1f);
                }
                case 2 -> step = zero;
                case 3 -> state ^= Integer.rotateRight(state, back & 0x1f) - Integer.rotateLeft(step, mix & 0x1f);
                default -> state += back + state;
            }
            // Packs (rotated state + step) ^ mix into the high word and unsigned state into the
            // low word.
            result.add((long) (Integer.rotateLeft(state, 12) + step ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one packed long, reading them from last to first. Null or empty
     * input returns the packing of the starting registers.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 991293345;
        int step = reversed ^ 0x3b15efa1;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            int[] parts = new int[4];
            long value = values[length - 1 - i];
            // XORs the high half into the low half before truncating. For example,
            // 0x0000000100000002L folds to 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t = (mix >>> (state & 0x1f)) - ((step | folded) ^ step & 0x23b);
            parts[0] = (t | step) ^ t & 0x2b4;
            parts[1] = (t | mix) ^ t & 0x13a;
            parts[2] = mix >> (seed & 0x1f);
            parts[3] = step ^ folded;
            // Mix is fixed here, so t is XORed with the four parts and with mix four times; the
            // mix terms cancel.
            for (int k = 0; k < 4; k++) {
                t ^= parts[k] ^ mix;
            }
            for (int round = 0; round < 3; round++) {
                // t - t is 0, so the first branch runs whenever mix is non-zero, and step is
                // updated only when mix is 0.
                if (t - t != mix) {
                    t = Integer.lowestOneBit(folded) ^ mix;
                } else {
                    step += Integer.reverseBytes(t) ^ t ^ (t ^ mix);
                }
            }
            mix -= t << (mix & 0x1f);
            state = t + Integer.rotateLeft(mix, mix & 0x1f);
            step ^= (folded + mix) * 345;
        }
        // Packs (rotated state ^ mix ^ step) into the high word and unsigned state into the low
        // word.
        return (long) (Integer.rotateLeft(state, 13) ^ mix ^ step) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Reads up to 32 longs from last to first, folding each to an int, and returns one packed
     * long. Each element drives a four-way switch on rotated state, then four conditional rounds.
     */
    public long mixLongArray(long[] input) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 991293825;
        int step = reversed ^ 0x3b15f181;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            long value = input[length - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int t = step - (Integer.lowestOneBit(folded) ^ mix);
            step = (t ^ mix - t) - (state + state) * 227;
            int shift = mix & 0x1f;
            // The low two bits of the rotated state pick the branch, and default handles value 3.
            switch (Integer.rotateRight(state, shift) & 3) {
                case 0 -> mix += (Integer.reverseBytes(folded) ^ state) - (step + mix);
                case 1 -> {
                    state = mix | mix;
                    state ^= mix & 0x3c1;
                }
                case 2 -> state -= Integer.rotateLeft(mix, state & 0x1f) ^ state - mix;
                default -> state ^= folded ^ mix ^ step << shift;
            }
            state -= (state | state) ^ state & 0x2ed;
            for (int round = 0; round < 4; round++) {
                // Step is fixed in this loop, but mix changes in the second branch, so a later
                // round can switch to the first.
                if (Integer.rotateRight(step, seed & 0x1f) <= mix) {
                    state += (mix + state) * 113 ^ (Integer.highestOneBit(step) ^ state);
                } else {
                    mix = (mix + state) * 307;
                }
            }
        }
        // Packs (rotated state + step) ^ mix into the high word and unsigned state into the low
        // word.
        return (long) (Integer.rotateLeft(state, 9) + step ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scans up to 64 chars from the end backwards and adds 1 to 4 to one of 12 buckets per char.
     * The sign-bit mask keeps the index in 0..11.
     */
    public int[] bucketChars(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 991293118;
        int step = reversed ^ 0x3b15eebe;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            // Unsigned shift of mix by its own low bits, compared with the char code. When they
            // are equal, step is left unchanged for this char.
            if (mix >>> (mix & 0x1f) != ch) {
                step += Integer.reverseBytes(state + (state - state - ((step | step) ^ step & 0x252))) ^ step;
            }
            for (int round = 0; round < 2; round++) {
                Integer.bitCount(mix);
            }
            state = Integer.rotateLeft(step, step & 0x1f) ^ seed * mix;
            step += state - ch ^ mix + step;
            // Same index rule as the other histograms: a non-negative value mod 12, plus a weight
            // of (step & 3) + 1.
            buckets[((Integer.rotateLeft(state, 15) ^ mix ^ step) & 0x7fffffff) % 12] += (step & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one packed long. Rows may differ in length, null
     * rows are skipped, and each row is read right to left.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 991294047;
        int step = reversed ^ 0x3b15f25f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads from the end of the truncated row, so c = 0 takes index cols - 1. For a
                // row of 20 ints that is index 15.
                int value = matrix[r][cols - 1 - c];
                int t = Integer.rotateLeft(state, state & 0x1f) * seed;
                // Parsed as t ^ (t - mix - (step ^ reversed t)).
                state = t ^ t - mix - (step ^ Integer.reverseBytes(t));
                int current = seed;
                step = ((mix | current) ^ mix & 0x67) + state * mix;
                // The selector is masked to 0..3, so one numbered case runs per cell. Only case 0
                // and case 3 read the cell value.
                switch ((current ^ step) & 3) {
                    case 0 -> mix += (state ^ mix) - (mix >>> (value & 0x1f));
                    case 1 -> step = (step | state) ^ step & 0x386 ^ step;
                    case 2 -> state = state + state + (mix + step);
                    case 3 -> step += Integer.bitCount(value) ^ mix ^ Integer.rotateRight(mix, seed & 0x1f);
                    default -> step -= (mix + mix) * 847;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 16) + step ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps one int to one int using seed. Four conditional rounds either shift u right by its own
     * low bits or XOR t with mix - u.
     */
    public int scrambleInt(int n) {
        int mix = seed ^ n;
        int step = Integer.reverseBytes(mix) ^ 0x3b15f09f;
        // Parsed as (constant | n) ^ 0x1f, so the bits set in the constant stay set whatever n is,
        // apart from flips in the low five bits.
        int t = (0x3b15f09f | n) ^ 0x1f;
        int u = step - (Integer.lowestOneBit(t) ^ mix);
        for (int round = 0; round < 4; round++) {
            // Unsigned shift of t by its own low five bits, compared signed with u to pick the
            // branch.
            if (t >>> (t & 0x1f) < u) {
                u >>= u & 0x1f;
            } else {
                t ^= mix - u;
            }
        }
        int w = (n + mix) * 989;
        // Subtraction binds tighter than ^, so w is subtracted from the rotated term before the
        // XOR with mix.
        return mix ^ Integer.rotateLeft(t + ((w ^ mix) - (t >> (mix & 0x1f))), 31) - w;
    }

    /**
     * Returns the last index i among the first 32 at which the mixed state word equals needle, or
     * -1 if none does. Values are not compared with needle directly. The scan always runs to the
     * end, so a later match overwrites an earlier one.
     */
    public int findIndex(int[] values, int needle) {
        int mix = seed ^ needle;
        int reversed = Integer.reverse(mix);
        int state = 991293297;
        int step = reversed ^ 0x3b15ef71;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = state ^ (Integer.reverseBytes(value) ^ mix);
            // r runs 1 then 0, so mix is updated twice per element, with rotation amounts 1 and 0.
            for (int r = 1; r >= 0; r--) {
                int u = mix - seed * mix;
                mix = u + (Integer.rotateRight(u, r & 0x1f) + (step + r) * 855);
            }
            mix -= Integer.bitCount(t) ^ mix;
            int w;
            // A rotation leaves t unchanged only when its amount is 0 mod 32 or t has a repeating
            // pattern such as 0 or -1, so the else branch is the usual one.
            if (Integer.rotateLeft(t, t & 0x1f) == t) {
                w = t ^ ((t | step) ^ t & 0x3a7) - (step >> (seed & 0x1f));
                step ^= (Integer.highestOneBit(value) ^ step) + (Integer.highestOneBit(seed) ^ mix);
            } else {
                w = step ^ value;
            }
            int v = step ^ step - seed + (step + step) * 369;
            state = w + mix * value;
            step = v ^ value + v;
            // The mixed word is compared with needle after the element has updated the state.
            if ((Integer.rotateLeft(state, 11) - step ^ mix) == needle) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Derives two positive longs from a, b and mixed low bytes, takes their greatest common
     * divisor, and XORs it with a mixed int.
     */
    public long gcdHash(int a, int b) {
        int mix = a ^ b ^ seed;
        int t = Integer.reverseBytes(mix) ^ 0x3b15eee0 ^ mix - 991293152;
        int u = Integer.reverseBytes(991293152) ^ mix;
        int w = t + (t + mix);
        // Runs once, with r = 0.
        for (int r = 0; r >= 0; r--) {
            u -= (mix + a) * 809 + ((w | w) ^ w & 0x341);
            mix -= (u ^ r) - (w ^ r);
        }
        int rounds = 2;
        // The do-while starting at rounds = 2 runs twice.
        do {
            u ^= mix - mix ^ ((mix | a) ^ mix & 0x2f2);
            mix ^= Integer.rotateRight(mix, seed & 0x1f) + Integer.rotateLeft(mix, seed & 0x1f);
        } while (--rounds > 0);
        int v = w - w * u;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648. Adding the low
        // byte plus 1 makes both operands at least 1, so the loop below ends and never divides by
        // zero.
        long ax = Math.abs((long) a) + (mix & 0xff) + 1L;
        long bx = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (bx != 0) {
            // Example: ax = 13, bx = 19 steps to (19, 13), (13, 6), (6, 1), (1, 0), leaving gcd 1
            // in ax.
            long temp = ax;
            ax = bx;
            bx = temp % bx;
        }
        // The int on the right is sign-extended when XORed with the long gcd, so a negative value
        // sets all 32 high bits of the result.
        return ax ^ (mix ^ Integer.rotateLeft(u, 13) - v);
    }

    /**
     * Returns the last index among the first 32 whose mixed state word equals target, or -1. A
     * later match replaces an earlier one.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int state = 991293943;
        int step = bits ^ 0x3b15f1f7;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            // Each element is offset by step before use, so equal values at different positions
            // feed different numbers into state.
            int value = values[i] + step;
            state -= value * 917;
            int t = mix + (mix - state ^ step * mix);
            mix = t + (t - seed - (step + step));
            // Step and state are fixed in this loop, so the three XORs leave exactly one
            // application of step ^ state.
            for (int round = 0; round < 3; round++) {
                mix ^= step ^ state;
            }
            step += value * 223;
            if ((Integer.rotateLeft(state, 9) ^ mix ^ step) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Combines a and b by taking the gcd of |a| and |b|, each raised by a mixed low byte plus 1,
     * and then XORing in a mixed int. With a = b = 0, both operands are between 1 and 256.
     */
    public long gcdMix(int a, int b) {
        int mix = a ^ b ^ seed;
        int t = Integer.reverse(mix) ^ 0x3b15ef60;
        int u = 991293280 + (t + mix);
        Integer.bitCount(mix);
        // Neither mix nor u changes in the loop, so t gains the same (bitCount(mix) ^ u) three
        // times.
        for (int round = 0; round < 3; round++) {
            t += Integer.bitCount(mix) ^ u;
        }
        int w = mix + (u - u);
        int v = t ^ w << (u & 0x1f);
        int z = u ^ Integer.rotateRight(u, seed & 0x1f) - seed * v;
        long ax = Math.abs((long) a) + (w & 0xff) + 1L;
        long bx = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (bx != 0) {
            // Same Euclid loop as gcdHash. Both operands start at least 1, so ax ends as a
            // positive gcd.
            long temp = ax;
            ax = bx;
            bx = temp % bx;
        }
        // The int term is sign-extended to long before the XOR, as in gcdHash.
        return ax ^ (w ^ Integer.rotateLeft(z, 5) - v);
    }

    /**
     * Combines two ints and seed into one int. A and b enter symmetrically through mix, but a
     * alone sets the rotation amount in the loop.
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int t = 0x3b15ef4c ^ reversed;
        int u = t ^ t - seed + Integer.rotateLeft(reversed, t & 0x1f);
        int w = reversed + ((Integer.bitCount(seed) ^ mix) - ((u | mix) ^ u & 0x261));
        // r runs 1 then 0. The test reads u, which the loop does not change, and mix, which the
        // first branch changes.
        for (int r = 1; r >= 0; r--) {
            if (u << (mix & 0x1f) != mix) {
                mix += Integer.rotateRight(mix, a & 0x1f);
            } else {
                w ^= (mix ^ r) - (Integer.reverse(r) ^ mix);
            }
        }
        int current = seed;
        int v = mix ^ w - current;
        // The two v terms cancel, so the result is current ^ u ^ rotated w.
        return current ^ v ^ u ^ (v ^ Integer.rotateLeft(w, 12));
    }

    /**
     * Reads up to 16 rows of up to 16 ints, left to right, and returns one packed long. Null rows
     * are skipped and rows may differ in length.
     */
    public long accumulateMatrix(int[][] matrix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 991293373;
        int step = bits ^ 0x3b15efbd;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][c];
                int shift = state & 0x1f;
                // Both operands are read before step is replaced, so the branch depends on the
                // previous cell's values.
                if (Integer.rotateLeft(step, shift) < state) {
                    int current = seed;
                    mix ^= (mix ^ current) - (step + current);
                }
                // Step becomes state * value, so a zero cell zeroes step for the rest of this
                // cell's update.
                step = state * value;
                int t = mix ^ Integer.rotateLeft(step, shift);
                state = Integer.lowestOneBit(state) ^ step;
                // The two t terms cancel, leaving the highest set bit of value. For example, a
                // cell of 12 gives 8, and a negative cell gives Integer.MIN_VALUE.
                mix = t ^ (Integer.highestOneBit(value) ^ t);
            }
        }
        return (long) (Integer.rotateLeft(state, 5) - step ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Builds one output char per input char, up to 64. Each is a 6-bit value plus 32, so it lies
     * between ' ' (32) and '_' (95).
     */
    public String maskString(String input) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 991293771;
        int step = reversed ^ 0x3b15f14b;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.charAt(length - 1 - i);
            int t = Integer.reverseBytes(state + seed * state) ^ mix;
            // The t terms cancel, so state becomes mix here.
            state = t - (t - mix);
            int u = step + (step + mix) * 261 - (Integer.highestOneBit(state) ^ state);
            step = u + mix * u;
            mix -= state - (state + state);
            // Parsed as ((rotated state + step) ^ mix) & 0x3f, offset by 32 into the printable
            // range.
            sb.append((char) (((Integer.rotateLeft(state, 14) + step ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Places up to 32 ints into buckets 0..3 held in a TreeMap. Keys come back in ascending order,
     * and only buckets that received a value appear. Each stored entry is value ^ step, not the
     * original value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int state = 991293318;
        int step = reversed ^ 0x3b15ef86;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            Integer.rotateLeft(step, seed & 0x1f);
            int t = state * step;
            // highestOneBit(t) ^ t clears the top set bit of t. For negative t that bit is the
            // sign bit, so the result is non-negative, and t = 0 gives 0.
            if ((Integer.highestOneBit(t) ^ t) > 21) {
                int current = seed;
                t -= state ^ current;
                state = step << (value & 0x1f) ^ current + t;
            } else {
                step -= (state >>> (step & 0x1f)) + ((t | step) ^ t & 0x306);
            }
            state -= t ^ step;
            step -= (step ^ state) + (Integer.lowestOneBit(value) ^ step);
            // Clearing the sign bit before % 4 keeps the key in 0..3.
            int bucket = ((t ^ Integer.rotateLeft(state, 8) ^ step) & 0x7fffffff) % 4;
            List<Integer> bucketList = groups.get(bucket);
            // Creates a bucket's list on its first hit. Entries in a list follow input order.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(value ^ step);
        }
        return groups;
    }

    /**
     * Copies each entry of map into a new LinkedHashMap under the key prefix + original key + hex
     * suffix, with the value as a string. The suffix depends on state carried across entries in
     * the input map's iteration order, so the same entries in a different order can get different
     * suffixes.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 991293964;
        int step = reversed ^ 0x3b15f20c;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns a fresh empty map rather than null.
        if (map == null) {
            return result;
        }
        String prefix = s == null ? "" : s;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so the hash and the new key are
            // defined.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            state ^= state >> (step & 0x1f);
            int shift = hash & 0x1f;
            int t;
            if (mix >> shift < step) {
                step ^= (state | state) ^ state & 0x1fa;
                t = mix ^ (Integer.rotateLeft(mix, shift) ^ ((state | step) ^ state & 0x2d7));
            } else {
                t = mix + (Integer.reverseBytes(hash) ^ state);
            }
            int u = t ^ ((t | state) ^ t & 0x30e ^ (state ^ hash));
            // The selector is masked to 0..3. Case 2 replaces u, and default shifts it.
            switch ((seed ^ state) & 3) {
                case 0 -> state = (step ^ u) + Integer.rotateLeft(u, state & 0x1f);
                case 1 -> state ^= (u | u) ^ u & 0x1f3;
                case 2 -> u = Integer.reverseBytes(state) ^ step ^ (state + step) * 979;
                default -> u -= step << (u & 0x1f);
            }
            step ^= (u + u) * 211;
            int w = u - (Integer.bitCount(hash) ^ u);
            mix = w ^ (step ^ w);
            // The suffix is the full 32-bit word in unsigned hex, up to 8 digits. If two entries
            // produce the same key, put keeps the later value.
            String mapKey = prefix + name + Integer.toHexString(Integer.rotateLeft(state, 13) ^ mix ^ step);
            // Values are turned into strings as well, with null becoming "null".
            result.put(mapKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces up to 32 longs holding the running sum of packed per-element words, so result[i] is
     * the wrapped total of words 0..i.
     */
    public long[] accumulateSums(int[] input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 991294042;
        int step = reversed ^ 0x3b15f25a;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int[] parts = {(state | step) ^ state & 0x2cd, mix * step, state ^ state};
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }
            Integer.highestOneBit(step);
            // Step * value ties mix to the current element. Step and value both enter mix, so
            // later state and step depend on every earlier element.
            mix = step * step - step * value;
            // Unsigned shift of step by the element's low bits, compared signed with state,
            // chooses between updating both state and step or only step.
            if (step >>> (value & 0x1f) >= state) {
                step = state + mix ^ (mix ^ state);
                state += (value + mix) * 77;
            } else {
                int current = seed;
                step -= mix * current - Integer.rotateRight(mix, current & 0x1f);
            }
            // Packs (rotated state - step) ^ mix over unsigned state and adds it to the running
            // total.
            total += (long) (Integer.rotateLeft(state, 9) - step ^ mix) << 32 ^ state & 0xffffffffL;
            result[i] = total;
        }
        return result;
    }

    /**
     * Reads up to 64 chars from the end backwards and groups them into pieces, so both the pieces
     * and the chars within them come out in reverse input order. A piece ends when bits 0 and 2 of
     * a mixed word are both zero.
     */
    public String[] splitWords(String input) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x3b15f037;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int current = seed;
            mix += 991293478 - (state - current);
            // Parsed as state + (0 - rotated state), which is state minus its own rotation by
            // seed's low bits.
            int t = state + (0 - Integer.rotateRight(state, current & 0x1f));
            int u = t - (Integer.rotateRight(t, t & 0x1f) - (mix + t));
            int w = u ^ (mix << (u & 0x1f) ^ ((0x3b15f037 | u) ^ 0x35));
            state = w ^ (w + mix) * 717;
            // Each round sets mix to 2·mix + state, so four rounds give 16·mix + 15·state, wrapped
            // to 32 bits.
            for (int round = 0; round < 4; round++) {
                mix += state + mix;
            }
            sb.append(ch);
            // & 5 tests bits 0 and 2 together, so a split needs both to be zero.
            if (((Integer.rotateLeft(991293495, 24) - state ^ mix) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Encodes up to 64 chars into the same number of chars from ' ' to '_'. Each output depends on
     * the current char and on all earlier ones through the carried state.
     */
    public String encodeChars(String input) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 991293676;
        int step = reversed ^ 0x3b15f0ec;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // The selector is the low two bits of step XOR seed's bit count, so the case can
            // change from char to char as step changes.
            switch ((Integer.bitCount(seed) ^ step) & 3) {
                case 0 -> mix ^= (mix + ch) * 253;
                case 1 -> mix = state * ch;
                case 2 -> state ^= (mix | ch) ^ mix & 0x1b6;
                case 3 -> state -= (mix | ch) ^ mix & 0x70 ^ state + mix;
                default -> step ^= step * ch;
            }
            mix ^= Integer.lowestOneBit(state) ^ step;
            int shift = mix & 0x1f;
            int t = state - (Integer.rotateLeft(step, shift) - (state >> (step & 0x1f)));
            // The char enters here, through (ch + t) * 939.
            int u = step + ((ch + t) * 939 ^ mix * t);
            state = t - (u << (t & 0x1f) ^ seed * t);
            step = u ^ (Integer.rotateLeft(state, shift) ^ (Integer.reverseBytes(seed) ^ u));
            // Parsed as ((rotated state - step) ^ mix) & 0x3f, then offset by 32.
            sb.append((char) (((Integer.rotateLeft(state, 30) - step ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, last first, into one packed long. Null or empty input returns the
     * packing of the starting registers.
     */
    public long mixLongs(long[] input) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 991293824;
        int step = reversed ^ 0x3b15f180;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < length; i++) {
            long value = input[length - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            mix ^= Integer.rotateRight(step, mix & 0x1f) - state * state;
            // Doubling can overflow, so state + state is compared with the folded value as a
            // wrapped int.
            if (state + state <= folded) {
                state += (seed + state) * 793;
            }
            step = state - folded ^ mix * mix;
            state ^= mix * state;
        }
        // Packs (rotated state ^ mix ^ step) over unsigned state.
        return (long) (Integer.rotateLeft(state, 8) ^ mix ^ step) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) longs, with count also mixed into the starting mix.
     */
    public List<Long> generateRun(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int state = 991293214;
        int step = reversed ^ 0x3b15ef1e;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Subtraction binds tighter than &, so this is (n - 1 - i) & 0x1f. For n = 64 it runs
            // from 31 down to 0 twice.
            int shift = n - 1 - i & 0x1f;
            for (int round = 0; round < 2; round++) {
                mix -= (seed + step) * 683 - (step >> (mix & 0x1f));
            }
            int t = seed * step;
            int u = state + (Integer.rotateLeft(step, shift) ^ t);
            int current = seed;
            // Arithmetic shift, so a negative mix loses a value with its sign kept.
            mix -= mix >> (current & 0x1f);
            step = (Integer.lowestOneBit(current) ^ mix) - (u + u);
            // Both shifts are unsigned, so state is built from the non-negative tops of u and
            // step.
            state = (u >>> (step & 0x1f)) + (step >>> (seed & 0x1f));
            result.add((long) (Integer.rotateLeft(state, 9) + step ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return result;
    }

    /**
     * Maps each of up to 32 ints to a mixed int and returns those mixed values sorted, ascending
     * unless descending is true. The original values are not returned.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 991293363;
        int step = reversed ^ 0x3b15efb3;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int t;
            if ((mix ^ state) > 29) {
                mix -= step - step;
                t = state + Integer.rotateRight(mix, state & 0x1f);
            } else {
                t = state ^ seed * step;
            }
            int u = (t | step) ^ step & 0x1f ^ Integer.rotateLeft(step, seed & 0x1f);
            int[] parts = new int[3];
            int square = step * step;
            mix -= square;
            parts[0] = step - mix;
            parts[1] = square;
            parts[2] = step ^ step;
            // Step changes inside the loop, so each part is scaled and added to an already updated
            // step.
            for (int k = 0; k < 3; k++) {
                step += (parts[k] + mix) * 891;
            }
            int w = u + seed;
            int v = w + (w - step);
            state = v ^ Integer.rotateRight(v, value & 0x1f);
            // Parsed as (rotated state - step) ^ mix.
            out[i] = Integer.rotateLeft(state, 12) - step ^ mix;
        }
        // insertion sort
        for (int i = 1; i < length; i++) {
            // Stable insertion sort over at most 32 values. The strict < or > test stops at equal
            // values, so duplicates keep their order.
            int cur = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a one- or two-digit hex
     * suffix from a 5-bit value. Null tokens are keyed from the empty string, and merge with
     * Integer::sum adds 1 to an existing count or stores 1.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 991293564;
        int step = reversed ^ 0x3b15f07c;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int j = 0; j < length; j++) {
            String token = tokens[j];
            int hash = token == null ? 0 : token.hashCode();
            // Parsed as lowestOneBit(step) ^ state ^ (mix - hash), so the token's hash enters step
            // first.
            step = Integer.lowestOneBit(step) ^ state ^ mix - hash;
            mix ^= state - mix;
            int current = seed;
            // Masked to 0..3: case 0 or 1, or default for 2 and 3.
            switch ((step - current) & 3) {
                case 0 -> state += current ^ mix;
                case 1 -> step = (step + mix) * 665 - (current + mix);
                default -> mix ^= Integer.reverse(state) ^ step;
            }
            int t = step + (Integer.highestOneBit(hash) ^ step ^ ((state | hash) ^ state & 0xbd));
            step = t + t ^ Integer.rotateRight(state, state & 0x1f);
            state -= step ^ state;
            String mapKey = (token == null ? "" : token.trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(state, 31) ^ mix ^ step));
            out.merge(mapKey, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Spreads up to 64 chars over 13 bins, adding 1 to 4 per char, so the bin total lies between
     * the char count and four times it.
     */
    public int[] histogramChars(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 991293306;
        int step = reversed ^ 0x3b15ef7a;
        String chars = text == null ? "" : text;
        int length = Math.min(chars.length(), 64);
        int[] hist = new int[13];
        for (int j = 0; j < length; j++) {
            char ch = chars.charAt(j);
            mix ^= step + state;
            int t = (Integer.bitCount(mix) ^ state) + (step ^ ch);
            for (int round = 0; round < 4; round++) {
                // A rotation leaves mix unchanged only for an amount that is 0 mod 32 or for a
                // repeating pattern such as 0 or -1, so the second branch is the usual one.
                if (Integer.rotateLeft(mix, t & 0x1f) == mix) {
                    int current = seed;
                    state -= (mix >>> (current & 0x1f)) - (t - current);
                } else {
                    t -= (state + mix) * 481 + ((state | mix) ^ state & 0x238);
                }
            }
            int shift = state & 0x1f;
            step = t + (t - state - Integer.rotateRight(t, shift))
                    - (Integer.rotateLeft(mix, mix & 0x1f) ^ Integer.rotateRight(mix, shift));
            // Clearing the sign bit keeps the bin in 0..12.
            hist[((Integer.rotateLeft(state, 21) ^ mix ^ step) & 0x7fffffff) % 13] += (step & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps one int through three do-while rounds in which t and step feed each other, then
     * combines them with seed.
     */
    public int mixValue(int n) {
        int mix = seed ^ n;
        int step = Integer.reverse(mix) ^ 0x3b15f18c;
        int t = (Integer.bitCount(step) ^ step) - (0x3b15f18c ^ Integer.reverse(n));
        int rounds = 3;
        // The do-while starting at rounds = 3 runs three times.
        do {
            t += ((mix | n) ^ mix & 0x2e4) + (step + step);
            step += Integer.rotateLeft(t, mix & 0x1f) ^ mix * t;
        } while (--rounds > 0);
        int u = (seed + t) * 545;
        int rotated = Integer.rotateLeft(step, step & 0x1f);
        int w = u ^ Integer.reverse(u) ^ rotated;
        // (t - n) ^ t is rotated by 21 and added to step, and the sum is XORed with w.
        return Integer.rotateLeft(t - n ^ t, 21) + step ^ w;
    }

    /**
     * Maps each of up to 32 ints to a mixed int and returns the mixed values sorted, ascending
     * unless descending is true.
     */
    public int[] sortValues(int[] data, boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 991293304;
        int step = bits ^ 0x3b15ef78;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int[] output = new int[length];
        for (int j = 0; j < length; j++) {
            int value = data[j];
            int t = mix - (mix + step);
            state ^= (state | 1) ^ state & 0x3d0;
            // Round is XORed into t, so the four rounds differ even when state repeats.
            for (int round = 0; round < 4; round++) {
                state += Integer.lowestOneBit(t) ^ t ^ (step ^ state);
                t ^= state ^ round;
            }
            mix = t + (seed ^ t);
            // The element sets only the rotation amount of mix, through value & 0x1f, so values
            // that share the low five bits give the same step at this point.
            step = Integer.rotateLeft(mix, value & 0x1f);
            output[j] = Integer.rotateLeft(state, 17) ^ mix ^ step;
        }
        // insertion sort
        for (int i = 1; i < length; i++) {
            // Stable insertion sort. Equal values stop the inner loop, so they keep input order.
            int cur = output[i], j = i - 1;
            while (j >= 0 && (descending ? output[j] < cur : output[j] > cur)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = cur;
        }
        return output;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, seeded by salt ^ seed.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 991294010;
        int step = reversed ^ 0x3b15f23a;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            if (Integer.rotateRight(state, step & 0x1f) >= mix) {
                step += state + state;
                state = (step | mix) ^ step & 0x188;
            } else {
                mix += (state << (seed & 0x1f)) + mix * step;
            }
            // Parsed as (step - (mix * value ^ (mix + step) * 293)) ^ (state - state); the last
            // term is 0.
            step = step - (mix * value ^ (mix + step) * 293) ^ state - state;
            // Addition binds tighter than &, so this is (step + mix) & 3. Only branch 0 changes
            // step here.
            int branch = step + mix & 3;
            if (branch == 0) {
                step ^= state + value;
            } else if (branch != 1 && branch != 2) {
                Integer.rotateLeft(state, mix & 0x1f);
            }
            // State is step shifted left by the byte's low five bits. Although value is
            // sign-extended, value & 0x1f keeps the shift in 0..31.
            state = step << (value & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(state, 9) - step ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces that rejoin to the input prefix.
     * A piece ends when bits 0 and 2 of a mixed word are both zero.
     */
    public String[] splitSegments(String input) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 991294013;
        int step = reversed ^ 0x3b15f23d;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            for (int round = 0; round < 2; round++) {
                // A rotation leaves mix unchanged only for a repeating pattern such as 0 or -1, or
                // an amount of 0, so the first branch is the usual one.
                if (Integer.rotateRight(mix, mix & 0x1f) != mix) {
                    state = (state | step) ^ step & 0x308 ^ (state ^ mix);
                } else {
                    state += (seed + mix) * 691 ^ (step ^ mix);
                }
            }
            int t = step ^ ((step + step) * 497 ^ Integer.rotateLeft(mix, mix & 0x1f));
            // Parsed as t ^ ((t >>> shift) + (state + ch) * 675), which brings the char in.
            int u = t ^ (t >>> (state & 0x1f)) + (state + ch) * 675;
            for (int round = 0; round < 4; round++) {
                state -= Integer.reverseBytes(state) ^ u;
            }
            step = u ^ seed + state - mix * state;
            sb.append(ch);
            if (((Integer.rotateLeft(state, 23) ^ mix ^ step) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines a and b by taking the gcd of |a| and |b|, each lifted by a mixed low byte plus 1,
     * and XORs in a mixed int.
     */
    public long gcdFold(int a, int b) {
        int mix = a ^ b ^ seed;
        Integer.reverse(mix);
        int state = 991293984;
        int t = 0x3b15f220 | a;
        int u;
        // Unless mix - a equals that exact constant, u is 0 and state becomes -t, since (0 - t) ^
        // 0 is -t.
        if (mix - a != 991293984) {
            u = mix - mix;
            state = u - t ^ (u + u) * 593;
        } else {
            u = mix + (seed + t);
        }
        int w = state - t - Integer.rotateRight(u, seed & 0x1f);
        // In the usual branch u is 0, so ax is |a| + 1. For example, a = 12 gives 13.
        long ax = Math.abs((long) a) + (u & 0xff) + 1L;
        long bx = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm
        while (bx != 0) {
            long temp = ax;
            ax = bx;
            bx = temp % bx;
        }
        // The int term is sign-extended before XOR with the long gcd.
        return ax ^ (u ^ Integer.rotateLeft(state, 15) ^ w);
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces. A piece ends when bits 1 and 2
     * of a mixed word are both zero.
     */
    public String[] splitPieces(String input) {
        int reversed = Integer.reverseBytes(seed);
        int state = 991293307;
        int step = reversed ^ 0x3b15ef7b;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int current = seed;
            int t = state - (state ^ current);
            int u = step * step - (t + t) * 55;
            // The char enters here. u's shifted value is subtracted, so a large shift by seed's
            // low bits leaves little of u.
            int w = step + ch - (u << (current & 0x1f));
            step -= w ^ step;
            if ((Integer.lowestOneBit(step) ^ u) <= step) {
                int now = seed;
                state = (u ^ (w << (now & 0x1f)) + Integer.rotateRight(w, now & 0x1f)) + (Integer.reverse(w) ^ step);
            } else {
                state = u + (u - ch - (step - ch));
            }
            sb.append(ch);
            // Parsed as (w ^ (rotated state - step)) & 6, which tests bits 1 and 2.
            if (((w ^ Integer.rotateLeft(state, 31) - step) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two ints and seed into one int. A enters both through mix and directly in each
     * round, b only through mix.
     */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 991293445;
        int step = reversed ^ 0x3b15f005;
        int rounds = 2;
        // The do-while starting at rounds = 2 runs twice.
        do {
            step -= (step ^ a) + ((mix | a) ^ mix & 0xfb);
            state -= step - mix;
        } while (--rounds > 0);
        int shift = mix & 0x1f;
        int t;
        // State shifted by mix's low bits equals 22 only for a few states, so the first branch is
        // the usual one.
        if (state << shift != 22) {
            step ^= Integer.rotateRight(state, step & 0x1f);
            t = state - ((state + a) * 147 + (state + mix));
        } else {
            t = state + Integer.rotateLeft(mix, shift);
        }
        int u = t - ((step ^ t) - (a ^ mix));
        int v = (Integer.reverse(u) ^ mix) - (mix << (u & 0x1f));
        int w = u + ((u | v) ^ u & 0x9c);
        // Parsed as ((v - (v + w) * 111) ^ rotated w) ^ step.
        return v - (v + w) * 111 ^ Integer.rotateLeft(w, 1) ^ step;
    }

    /**
     * Returns min(64, max(0, count)) longs, with count also mixed into the starting mix.
     */
    public List<Long> generateSequence(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int state = 991293326;
        int step = reversed ^ 0x3b15ef8e;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            state += Integer.highestOneBit(state) ^ step;
            int t = step - Integer.rotateLeft(step, seed & 0x1f);
            Integer.bitCount(state);
            Integer.rotateLeft(t, i & 0x1f);
            // Each round XORs state with a term built from state itself, so the second round works
            // on the first round's result.
            for (int round = 0; round < 2; round++) {
                state ^= ((state | mix) ^ state & 0x37e) - (Integer.bitCount(seed) ^ t);
            }
            int u = t - (Integer.rotateLeft(state, t & 0x1f) ^ (mix ^ state));
            mix += seed + mix - (state - u);
            // The XOR terms cancel pairwise, so step becomes u.
            step = u + (state ^ state ^ (mix ^ mix));
            // Packs (rotated state + step) ^ mix over unsigned state.
            result.add((long) (Integer.rotateLeft(state, 31) + step ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return result;
    }

    /**
     * Combines a and b via the gcd of |a| and |b|, each lifted by a mixed low byte plus 1, then
     * XORs in a mixed int.
     */
    public long gcdBlend(int a, int b) {
        int mix = a ^ b ^ seed;
        int t = Integer.reverseBytes(mix) ^ 0x3b15f154;
        int u = 991293780 - (t + t) * 457;
        int w = u - (u - t + (mix + t) * 691);
        int current = seed;
        int v = w ^ (w + current) * 357;
        int shift = v & 0x1f;
        // An arithmetic shift of t by v's low bits, compared with 24, chooses whether t or v is
        // replaced.
        if (t >> shift > 24) {
            t = v - current;
        } else {
            v -= v * v + Integer.rotateRight(t, shift);
        }
        long ax = Math.abs((long) a) + (mix & 0xff) + 1L;
        // V's low byte is taken after any branch update, so it reflects the chosen branch.
        long bx = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm
        while (bx != 0) {
            long temp = ax;
            ax = bx;
            bx = temp % bx;
        }
        return ax ^ (mix ^ Integer.rotateLeft(v, 11) - t);
    }

    /**
     * Returns min(64, max(0, count)) longs, with count also mixed into the starting mix. Back
     * counts down from n - 1 to 0 and scales case 1.
     */
    public List<Long> generateStream(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int state = 991293546;
        int step = reversed ^ 0x3b15f06a;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            int current = seed;
            mix ^= step - step ^ mix >>> (current & 0x1f);
            // 225 leaves a remainder of 1 when divided by 4, so the product's low two bits equal
            // those of step + mix.
            switch ((step + mix) * 225 & 3) {
                case 0 -> {
                    step = Integer.reverseBytes(state) ^ mix;
                    step -= mix * mix;
                }
                case 1 -> mix += step * back;
                case 2 -> state -= Integer.reverseBytes(mix) ^ state;
                default -> step -= (state + current) * 159 + (state << (current & 0x1f));
            }
            // Unsigned shift is larger than state only when state is negative and the shift is
            // non-zero, so that case replaces mix.
            if (state >>> (mix & 0x1f) > state) {
                mix = step >> (seed & 0x1f);
            } else {
                int v = Integer.reverse(state) ^ state;
                state = state + seed ^ v;
            }
            state += Integer.bitCount(mix) ^ step;
            step = (Integer.bitCount(step) ^ step) - (step ^ back);
            // Packs (rotated state ^ mix ^ step) over unsigned state.
            result.add((long) (Integer.rotateLeft(state, 9) ^ mix ^ step) << 32 ^ state & 0xffffffffL);
        }
        return result;
    }

    /**
     * Maps each of up to 32 ints to a mixed int and returns the mixed values sorted, ascending
     * unless descending is true.
     */
    public int[] sortMixed(int[] input, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 991293263;
        int step = reversed ^ 0x3b15ef4f;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            for (int round = 0; round < 2; round++) {
                int current = seed;
                // True when mix is non-negative or the shift is 0; a negative mix shifted unsigned
                // becomes positive and so fails the test.
                if (mix >>> (current & 0x1f) <= mix) {
                    mix = (mix + current) * 727;
                } else {
                    step = step + current - (state - state);
                }
            }
            mix = mix + value ^ step * state;
            int t = step ^ (mix >>> (value & 0x1f) ^ state - mix);
            int u = state ^ (Integer.highestOneBit(state) ^ t);
            int shift = t & 0x1f;
            state = u + ((mix >>> shift) + (value ^ t));
            step = Integer.rotateLeft(t, shift);
            out[i] = Integer.rotateLeft(state, 30) - step ^ mix;
        }
        // insertion sort
        for (int i = 1; i < length; i++) {
            // Stable insertion sort. Equal values stop the inner loop, so they keep their order.
            int cur = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces that rejoin to the input prefix.
     * A piece ends when bits 0 and 2 of a mixed word are both zero.
     */
    public String[] splitParts(String input) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 991293295;
        int step = reversed ^ 0x3b15ef6f;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int t = state ^ ((mix | step) ^ mix & 0x3c4);
            state = t ^ ((t | t) ^ t & 0x100) - ((t | ch) ^ t & 0x3d8);
            mix += Integer.rotateLeft(state, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Mix is fixed in this loop, so the test changes only through the round number
                // 0..3 ORed in.
                if (((mix | round) ^ mix & 0x36c) >= round) {
                    // The char enters step through step * ch.
                    step ^= step * ch + ((step | state) ^ step & 0x2d9);
                } else {
                    step -= Integer.reverseBytes(step) ^ state;
                }
            }
            sb.append(ch);
            if (((Integer.rotateLeft(state, 26) ^ mix ^ step) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs, first to last, into one packed long. Each long is first folded to an
     * int by XOR of its halves.
     */
    public long foldLongArray(long[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 991293230;
        int step = bits ^ 0x3b15ef2e;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int t = mix - ((state + mix) * 875 + ((state | mix) ^ state & 0x2cf));
            int u = (step + state) * 505 + t * folded;
            // Compared as wrapped ints, so state - folded may overflow before the comparison.
            if (state - folded <= folded) {
                int current = seed;
                state += state << (current & 0x1f);
                mix = t + ((u + current) * 977 + current * state);
            } else {
                mix = t ^ (u + u) * 843;
            }
            int w = state ^ Integer.rotateRight(mix, u & 0x1f);
            step = u + (mix + folded);
            state = w - (Integer.highestOneBit(folded) ^ mix ^ mix - seed);
        }
        // Packs (state rotated by 1 ^ mix ^ step) over unsigned state.
        return (long) (Integer.rotateLeft(state, 1) ^ mix ^ step) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals target, or -1. Later
     * matches overwrite earlier ones.
     */
    public int locateMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int state = 991293871;
        int step = reversed ^ 0x3b15f1af;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int shift = step & 0x1f;
            // Arithmetic right shift by step's low bits, so a negative state keeps its sign.
            state >>= shift;
            int rounds = 3;
            do {
                int current = seed;
                // Rounds runs 3, 2, 1 inside the body, so the threshold changes on each pass.
                if ((step + current) * 613 >= rounds) {
                    state -= Integer.rotateLeft(state, current & 0x1f) - (mix + step) * 215;
                } else {
                    mix = Integer.rotateRight(mix, shift);
                }
            } while (--rounds > 0);
            mix -= step - state ^ (state + state) * 457;
            step += (Integer.lowestOneBit(mix) ^ mix) - ((state | mix) ^ state & 0x3a9);
            for (int round = 0; round < 3; round++) {
                // A rotation by seed's low bits leaves state unchanged only when that amount is 0
                // or state repeats, such as 0 or -1.
                if (Integer.rotateLeft(state, seed & 0x1f) == state) {
                    state = state + step - (step + mix) * 961;
                } else {
                    int merged = state | round;
                    step -= (state & 0x54 ^ merged) + (merged ^ state & 0x2ae);
                }
            }
            // The match is tested after the element has updated all three registers.
            if ((Integer.rotateLeft(state, 27) + step ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Starts from mixInt on a new HashMixer10, built on each call, and mixes that int further with
     * seed. Only the returned int is used.
     */
    public int deriveInt(int n) {
        int base = new HashMixer10().mixInt(n);
        int mix = seed ^ base;
        int t = 0x3b15ef1d ^ Integer.reverseBytes(mix);
        int current = seed;
        int u = t - ((base ^ mix - current + (mix - current)) + (Integer.reverseBytes(current) ^ mix));
        int rotated = Integer.rotateRight(u, mix & 0x1f);
        int now = seed;
        // The multiplication can overflow, so the comparison is between wrapped ints.
        if ((rotated + now) * 995 > u) {
            rotated = rotated ^ mix - rotated ^ mix + mix + (mix - now);
        } else {
            u += now + rotated;
        }
        int w = (mix + rotated) * 667;
        // Parsed as (rotated value - u) ^ w.
        return Integer.rotateLeft(rotated, 12) - u ^ w;
    }
}
