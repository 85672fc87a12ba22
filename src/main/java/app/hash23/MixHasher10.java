/*
 * Turns bytes, ints, longs, doubles, strings, string maps and int matrices into hashes, remixed
 * arrays, printable scrambles, split pieces, counts and bucket maps. Each method runs a small
 * integer state machine whose starting values come from the instance field seed. Every method
 * reads seed and none writes a field of this class. Within a call, running variables such as acc,
 * state, mask and k carry from one element to the next, so each output depends on everything
 * processed before it. Null inputs act as empty ones, and inputs are cut to at most 32 array
 * elements, 64 characters, 16 by 16 matrix cells or 64 generated values.
 */
package app.hash23;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing over bytes, strings, arrays and maps. Every input is
 * capped to a small number of elements before it is mixed.
 */
public final class MixHasher10 {
    /**
     * Read by every method, both at the start and again inside loops, and never written by them,
     * so a caller who sets it between calls changes the starting values of every method.
     */
    public int seed = 493657;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer, so every new instance starts
     * with the same seed.
     */
    public MixHasher10() {
        salt = 796134388L;
    }

    /**
     * Returns one byte per input byte for at most the first 32 bytes, and an empty array for null.
     * k starts as key ^ seed and acc from the bit count of k, and both carry across iterations, so
     * out[i] depends on the key and on bytes 0..i.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int k = key ^ seed;
        int acc = 0x2f740c87 ^ Integer.bitCount(k);
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            // Precedence makes this acc -= ((k + acc) * 143) ^ rotateLeft(acc, seed & 0x1f);
            // multiplication binds tighter than XOR.
            acc -= (k + acc) * 143 ^ Integer.rotateLeft(acc, seed & 0x1f);
            Integer.highestOneBit(seed);
            int mix = k * k + (seed + k) - (acc ^ k);
            k ^= mix * mix ^ (Integer.highestOneBit(acc) ^ acc);
            int round = 1;
            // The post-decrement means the body runs exactly once, and round is already 0 inside
            // it.
            while (round-- > 0) {
                if ((Integer.reverse(round) ^ mix) != mix) {
                    k += Integer.highestOneBit(b) ^ k;
                } else {
                    mix += seed + k;
                }
            }
            // Parsed as (rotateLeft(mix, 13) - acc) ^ k; the cast to byte keeps only the low 8
            // bits of that int.
            out[i] = (byte) (Integer.rotateLeft(mix, 13) - acc ^ k);
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 values by (nudge + 1) / (|mask| + 1), where nudge and mask come
     * from the running state. A zero stays zero, and NaN and infinities pass through the
     * arithmetic unchanged in kind.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 796134752;
        int mask = bitCount ^ 0x2f740d60;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // A fresh four-slot array per element, so nothing from the previous element's terms
            // leaks in except through acc and mask.
            int[] terms = new int[4];
            // The cast from long to int keeps only the low 32 bits of the IEEE 754 pattern, so the
            // sign, the exponent and the upper mantissa bits do not reach bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.bitCount(state);
            Integer.bitCount(seed);
            int shifted = mask >>> (seed & 0x1f);
            int first = terms[0] = acc * shifted;
            terms[1] = Integer.rotateLeft(acc, bits & 0x1f);
            terms[2] = mask ^ mask;
            terms[3] = first;
            // Folds the four terms into acc in order; each step reads the acc produced by the step
            // before, so the order of terms matters.
            for (int r = 0; r < 4; r++) {
                acc = (acc + mask) * 483 ^ terms[r] + mask;
            }
            acc -= (shifted | acc) ^ shifted & 0x308;
            // The shift distances here use only the low five bits of seed, so a shift of 32 or
            // more never occurs.
            state = shifted - ((acc << (seed & 0x1f)) + (seed ^ mask));
            int round = 2;
            do {
                if ((acc + state) * 771 == 4) {
                    state -= acc - bits + ((acc | mask) ^ acc & 0x1e4);
                } else {
                    int doubled = state + state;
                    mask = doubled * 53 ^ doubled * 331;
                }
            } while (--round > 0);
            // Masking with 0x7f keeps nudge in 0..127, so the numerator factor is between 1 and
            // 128.
            int nudge = (Integer.rotateLeft(acc, 23) ^ state ^ mask) & 0x7f;
            // mask is widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // rather than staying negative. The +1.0 keeps the divisor at least 1. Example: nudge
            // 0 and mask 0 give values[i] * 1.0 / 1.0, the input itself.
            out[i] = values[i] * (nudge + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long. len caps the input first, so the elements visited are
     * indexes len-1 down to 0 of the first 32, and any later elements are ignored. With no
     * elements the result comes only from the starting acc, state and mask.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 796134952;
        int mask = bitCount ^ 0x2f740e28;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Each element is folded to 32 bits by XORing its halves and mixed into acc.
            long value = values[len - 1 - i];
            // acc stays fixed for these four rounds; mask and state feed each other, and each
            // rotation distance comes from the low five bits of acc.
            for (int r = 0; r < 4; r++) {
                mask ^= seed * acc + state * mask;
                state = Integer.rotateLeft(acc, acc & 0x1f);
            }
            // The folded value, (int)(value ^ value >>> 32), is the only place the element enters;
            // the shift binds tighter than the XOR, so the high half is XORed onto the low half
            // before the cast.
            acc = acc * mask ^ ((state | state) ^ state & 0x81) ^ (int) (value ^ value >>> 32);
            int shift = mask & 0x1f;
            mask = mask + (Integer.rotateLeft(state, shift) + Integer.rotateRight(acc, shift)) ^ ((seed | state) ^ state & 0x2c8);
        }
        // Packs two words: the high 32 bits come from rotateLeft(acc, 30) ^ state ^ mask, and the
        // low 32 bits are acc. The & 0xffffffffL zero-extends acc so its sign bits cannot flip the
        // high word. The shift and the & both bind tighter than the outer XOR.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints into one. The operands are not handled alike: both enter k through XOR, but
     * the shift that builds mask uses only the low five bits of a.
     */
    public int combine(int a, int b) {
        int k = b ^ a ^ seed;
        int acc = Integer.bitCount(k) ^ 0x2f740f2b;
        Integer.rotateRight(796135211, 11);
        for (int r = 0; r < 2; r++) {
            k ^= ((k | 0x2f740f2b) ^ k & 0x2c5) + (acc - seed);
        }
        // k >> 11 is an arithmetic shift, so a negative k keeps its sign bits; the shift is done
        // before the XOR with the constant.
        int rotated = 0x2f740f2b ^ k >> 11;
        int mask = acc << (a & 0x1f) ^ acc;
        int mix = k ^ (k + mask) * 799;
        int round = 4;
        // Four rounds in which mix is perturbed by mask - seed and mask is then rebuilt from the
        // new mix, so each round depends on the one before it.
        while (round-- > 0) {
            mix ^= mask - seed;
            mask = Integer.rotateRight(mix, mask & 0x1f) + mix * mix;
        }
        return mask ^ (mix ^ Integer.rotateLeft(rotated, 28));
    }

    /**
     * Derives low and high words from a, b and seed, then takes the greatest common divisor of two
     * positive longs built from |a|, |b| and one byte of each word. The result is that divisor
     * XORed with a final int mix.
     */
    public long mixPair(int a, int b) {
        int k = a ^ b ^ seed;
        int acc = Integer.bitCount(k) ^ 0x2f740cff;
        int mask = 796134655 + (acc * k ^ Integer.rotateRight(acc, seed & 0x1f));
        int mix = k ^ k * a;
        int shift = a & 0x1f;
        int term = acc - Integer.rotateRight(mix, shift);
        int state;
        // Parsed as ((term | mask) ^ (term & 0x268)) == a, because & binds tighter than ^. Only
        // when this equals a does the first branch change mask as well as state.
        if (((term | mask) ^ term & 0x268) == a) {
            state = term + (Integer.rotateLeft(mask, shift) ^ mask * term);
            mask += seed * mix;
        } else {
            state = term + Integer.rotateRight(mask, seed & 0x1f);
        }
        int round = 4;
        while (round-- > 0) {
            // Inside the loop round takes the values 3, 2, 1 and 0, and each is used as the
            // unsigned shift distance for mix.
            if (mix >>> (round & 0x1f) == 18) {
                mask += state ^ mix ^ (seed + mix) * 219;
            } else {
                mix ^= (mix ^ seed) - Integer.rotateRight(state, seed & 0x1f);
            }
        }
        int high = mask - (state >>> (state & 0x1f));
        int low = mix - (high >> (mix & 0x1f) ^ (seed ^ high));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative number. Adding a byte (0..255) plus 1 keeps both operands at least 1, so the
        // Euclid loop ends with a positive divisor.
        long left = Math.abs((long) a) + (low & 0xff) + 1L;
        long right = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long tmp = left;
            left = right;
            right = tmp % right;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix sets all
        // 32 high bits of the result.
        return left ^ (low ^ Integer.rotateLeft(high, 11) ^ state);
    }

    /**
     * Follows the same pattern as mixPair, a gcd of two offset magnitudes XORed with a mix. Here
     * the offsets are the low bytes of k and folded, and k starts from the byte-reversed a ^ b ^
     * seed.
     */
    public long combineLongs(int a, int b) {
        int k = a ^ b ^ seed;
        int acc = Integer.reverseBytes(k) ^ 0x2f740f23;
        int state = seed;
        // The constant is shifted right, unsigned, by the low five bits of a, so a is the only
        // input that sets that distance.
        int mask = acc + ((acc + state) * 563 - (796135203 >>> (a & 0x1f)));
        int mix = mask - state + Integer.rotateRight((mask | state) ^ mask & 0x1cf, k & 0x1f);
        int term = mask ^ (Integer.bitCount(k) ^ k);
        for (int r = 0; r < 2; r++) {
            int next = mix + (((seed | term) ^ term & 0xdc) + (term ^ k));
            mix = next + (Integer.highestOneBit(term) ^ next);
        }
        // The additive part works out to (term + term) - (term + a) = term - a in two's
        // complement, and that difference is then XORed with mix.
        int folded = term + term - (term + a) ^ mix;
        // The same widening and +1 as in mixPair keep both operands positive for the gcd loop
        // below, even for Integer.MIN_VALUE.
        long left = Math.abs((long) a) + (k & 0xff) + 1L;
        long right = Math.abs((long) b) + (folded & 0xff) + 1L;
        while (right != 0L) {
            long tmp = left;
            left = right;
            right = tmp % right;
        }
        // Parsed as left ^ (k ^ (rotateLeft(folded, 30) - term)); the int is sign-extended when it
        // meets the long.
        return left ^ (k ^ Integer.rotateLeft(folded, 30) - term);
    }

    /**
     * Maps each of up to 32 ints to one int. state, mask and acc carry across elements, so out[i]
     * depends on inputs 0..i.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 796135268;
        int mask = bitCount ^ 0x2f740f64;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int term = acc - mask + Integer.rotateRight(state, acc & 0x1f);
            // The low five bits of the current value set the rotation used for mask here and for
            // acc below.
            int shift = value & 0x1f;
            mask += Integer.rotateRight(state, shift);
            // The low two bits of state ^ mask pick the update: 0 replaces state with term ^
            // value, 1 adds a shifted term, and 2 or 3 fall to the default, which rotates state
            // and subtracts it from itself.
            int cmd = (state ^ mask) & 3;
            switch (cmd) {
                case 0:
                    state = term ^ value;
                    break;
                case 1:
                    state += ((state | mask) ^ state & 0x271) - (term >> (seed & 0x1f));
                    break;
                default:
                    state -= Integer.rotateRight(state, mask & 0x1f);
                    break;
            }
            Integer.lowestOneBit(state);
            Integer.highestOneBit(seed);
            // highestOneBit is recomputed from the updated state in each of the three rounds.
            for (int r = 0; r < 3; r++) {
                state ^= Integer.highestOneBit(state) ^ term ^ (mask ^ mask);
            }
            acc = Integer.rotateLeft(state, shift) ^ mask * mask ^ term;
            // Parsed as (rotateLeft(acc, 31) - mask) ^ state.
            out[i] = Integer.rotateLeft(acc, 31) - mask ^ state;
        }
        return out;
    }

    /**
     * Mixes one int without any loop over data. It builds four derived terms, subtracts each from
     * mask after adding a constant and scaling by 805, and XORs the folded mask with acc and a
     * fixed rotation.
     */
    public int mixSingle(int a) {
        int[] terms = new int[4];
        int k = seed ^ a;
        Integer.reverse(k);
        int low = Integer.lowestOneBit(seed) ^ k;
        int shift = a & 0x1f;
        int acc = k + (low + Integer.rotateRight(k, shift));
        Integer.lowestOneBit(seed);
        int state = seed;
        // acc >>> 5 is an unsigned shift, so a negative acc contributes a large positive value
        // here.
        int mask = acc + state - (acc >>> 5);
        // This is an arithmetic shift by the low five bits of a, so the sign of acc is kept.
        terms[0] = acc >> shift;
        terms[1] = (0x2f740d85 | mask) ^ 0x100;
        terms[2] = mask ^ state;
        terms[3] = (state + acc) * 435;
        for (int r = 0; r < 4; r++) {
            mask -= (terms[r] + 796134789) * 805;
        }
        int folded = mask - (Integer.highestOneBit(seed) ^ mask);
        return Integer.rotateLeft(796134789, 14) ^ acc ^ folded;
    }

    /**
     * Maps each of up to 32 ints to one int, with state, mask and acc carried across elements.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 796135385;
        int mask = reverse ^ 0x2f740fd9;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            mask = (mask >> (seed & 0x1f)) + (mask & 0xf6 ^ (mask | state));
            acc = (acc + state) * 289;
            // Parsed as (state - mask) & 3, giving 0..3. Case 0 rebuilds state from acc, case 1
            // folds the value into acc, and 2 or 3 adjust mask.
            int op = state - mask & 3;
            switch (op) {
                case 0:
                    state = acc ^ seed;
                    break;
                case 1:
                    acc = state - value ^ acc;
                    break;
                default:
                    mask += (Integer.reverse(acc) ^ acc) + (mask ^ mask);
                    break;
            }
            // The value enters state here on every element, whichever case ran above.
            state += value + mask + (acc >> (seed & 0x1f));
            out[i] = Integer.rotateLeft(acc, 16) + mask ^ state;
        }
        return out;
    }

    /**
     * Derives up to 32 ints from the input and returns them sorted. The sort works on the derived
     * values, so positions in the result do not match input positions.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int acc = 796134508;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            Integer.rotateRight(state, state & 0x1f);
            int mix = acc * state - ((acc | acc) ^ acc & 0xa5);
            // Parsed as (acc * seed) & 3, which selects one of three updates, with 2 and 3 sharing
            // the default.
            int cmd = acc * seed & 3;
            switch (cmd) {
                case 0:
                    mix -= acc;
                    break;
                case 1:
                    acc -= state ^ mix;
                    break;
                default:
                    mix -= (value + acc) * 765;
                    break;
            }
            acc ^= (mix + seed) * 797;
            int term = mix - (((state | seed) ^ state & 0x3a5) - ((seed | mix) ^ mix & 0x38));
            state ^= state + acc;
            out[i] = Integer.rotateLeft(acc, 19) + term ^ state;
        }
        // Selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison keeps the earliest of equal values as best; with zero or
                // one element no swap changes anything.
                boolean swap = descending ? out[j] > out[best] : out[j] < out[best];
                if (swap) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals needle, or -1 when none
     * does or the array is null or empty. The derived value depends on needle through k and on all
     * earlier elements through acc.
     */
    public int indexOfMatch(int[] values, int needle) {
        int k = seed ^ needle;
        int acc = Integer.reverse(k) ^ 0x2f740bfe;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            for (int r = 0; r < 2; r++) {
                // Parsed as acc ^ (((C | value) ^ 0x3ce) + ((C | k) ^ 0x1c4)), with C the
                // constant, because + binds tighter than ^.
                int term = acc ^ ((0x2f740bfe | value) ^ 0x3ce) + ((0x2f740bfe | k) ^ 0x1c4);
                acc = term ^ (Integer.lowestOneBit(seed) ^ 0x2f740bfe) + (Integer.reverseBytes(term) ^ k);
            }
            int shifted = k - Integer.rotateLeft(796134398, 30);
            acc += seed + 796134398 ^ (acc + shifted) * 459;
            k = shifted ^ Integer.reverseBytes(acc);
            // idx is overwritten on every hit and the loop does not stop, so a later match
            // replaces an earlier one.
            if ((Integer.rotateLeft(796134398, 18) ^ k ^ acc) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Same contract as indexOfMatch, returning the last matching index among the first 32 or -1,
     * using a different mixing sequence.
     */
    public int findIndex(int[] values, int needle) {
        int k = seed ^ needle;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 796134976;
        int mask = reverseBytes ^ 0x2f740e40;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int round = 4;
            int state;
            do {
                // state is reset to seed at the start of each of the four rounds, so the branch
                // test always compares mask * seed with mask.
                state = seed;
                // The product may overflow and wrap, and the comparison is signed, so which branch
                // runs depends on the wrapped value.
                if (mask * state > mask) {
                    mask = (mask + k) * 921;
                } else {
                    acc += acc ^ state;
                }
            } while (--round > 0);
            int term = mask ^ (k - state ^ (acc ^ acc));
            int mix = term - (k - acc + term * acc);
            int next = mix - ((acc + k) * 821 - mix * value);
            mask = next - Integer.rotateRight(next, value & 0x1f);
            acc += Integer.bitCount(mask) ^ mask;
            Integer.reverse(acc);
            for (int r = 0; r < 2; r++) {
                acc = (k | mask) ^ k & 0x29b;
            }
            // Parsed as (rotateLeft(acc, 13) - mask) ^ k == needle, and again the last match wins.
            if ((Integer.rotateLeft(acc, 13) - mask ^ k) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Maps each of up to 32 ints to one int, with state, mask and acc carried across elements.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 796134418;
        int mask = reverseBytes ^ 0x2f740c12;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int[] terms = new int[4];
            int value = values[i];
            terms[0] = mask + value;
            terms[1] = acc ^ acc;
            terms[2] = acc >>> (seed & 0x1f);
            terms[3] = mask * acc;
            for (int r = 0; r < 4; r++) {
                int t = terms[r];
                // Parsed as t ^ state ^ (acc - t); each round assigns mask afresh from its term.
                mask = t ^ state ^ acc - t;
            }
            // Parsed as acc ^ ((state >>> (mask & 0x1f)) + (mask + value)).
            int mix = acc ^ (state >>> (mask & 0x1f)) + (mask + value);
            int shift = state & 0x1f;
            // The new acc combines shifts of state in both directions, its byte reversal and mask
            // * state, minus a term built from the byte-reversed value. The shift distances come
            // from the low five bits of state and of value.
            acc = (mix ^ (state >>> shift ^ mix << shift) ^ Integer.reverseBytes(state)) + mask * state
                    - ((Integer.reverseBytes(value) ^ state) - (state >> (value & 0x1f)));
            state += Integer.reverseBytes(state) ^ mask ^ ((mask | state) ^ mask & 0x3bc);
            // Parsed as (rotateLeft(acc, 28) - mask) ^ state.
            out[i] = Integer.rotateLeft(acc, 28) - mask ^ state;
        }
        return out;
    }

    /**
     * Emits one character per input character for the first 64, each in the printable range
     * 32..95. Running state and acc make every output character depend on all earlier input
     * characters.
     */
    public String scrambleText(String input) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2f740eee;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Parsed as acc - (((C | acc) ^ 0xa) - (state + ch) * 469); the character enters
            // through this product.
            int round = acc - (((0x2f740eee | acc) ^ 0xa) - (state + ch) * 469);
            state -= state ^ round;
            Integer.reverseBytes(796135150);
            // Three rounds, and each one shifts by the low five bits of the state left by the
            // round before.
            for (int r = 0; r < 3; r++) {
                state ^= (round + state) * 183 - (round << (state & 0x1f));
            }
            int sum = round + ch;
            acc = sum - (Integer.highestOneBit(796135150) ^ sum);
            int full = Integer.rotateLeft(796135150, 23) + acc ^ state;
            // (full & 0x3f) is 0..63, so adding 32 gives codes 32 (space) through 95 (underscore).
            sb.append((char) ((full & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles the first 64 characters in reverse order: output character i comes from input
     * character len-1-i, and each maps into the range 32..95.
     */
    public String scrambleString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 796134817;
        int mask = reverse ^ 0x2f740da1;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int round = acc - (seed + state + (acc - state));
            for (int r = 0; r < 3; r++) {
                mask -= Integer.rotateRight(round, seed & 0x1f);
            }
            acc = round + (Integer.rotateRight(state, seed & 0x1f) ^ (mask + seed) * 981);
            state = Integer.reverseBytes(seed) ^ acc;
            // The product may wrap, and the signed comparison picks the branch. Only the first
            // branch reads the character, through its bit count.
            if (mask * state < state) {
                Integer.lowestOneBit(acc);
                mask = Integer.bitCount(ch) ^ state;
            } else {
                acc -= ((mask | state) ^ mask & 0x7b) + (seed ^ state);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 16) ^ state ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex fingerprint, and
     * whose values are String.valueOf of the original values. A null map gives an empty map, and a
     * null prefix acts as "". acc and mask carry across entries, so fingerprints depend on the
     * input map's iteration order.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 796134657;
        int mask = reverseBytes ^ 0x2f740d01;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // A null key becomes the text "null" here, and a null value becomes "null" when stored
            // below.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            Integer.lowestOneBit(acc);
            int term = (acc ^ mask) + ((acc | h) ^ acc & 0x5f);
            acc += (mask >>> (acc & 0x1f)) + (Integer.reverse(h) ^ acc);
            int mix = term ^ (term ^ acc);
            for (int r = 0; r < 4; r++) {
                // Each of the four rounds checks whether mask's unsigned shift of mix equals 24,
                // and the branch can differ from round to round.
                if (mix >>> (mask & 0x1f) != 24) {
                    mix += mix + acc - (mix + h) * 937;
                } else {
                    mix ^= mask * acc + mix * r;
                }
            }
            int round = 1;
            // This loop runs once with round 0, so the test is mask >>> 0 == 0, true only when
            // mask is zero.
            while (round-- > 0) {
                if (mask >>> (round & 0x1f) == round) {
                    mask ^= (acc + mask) * 57;
                } else {
                    mask -= Integer.reverseBytes(mix) ^ mask;
                }
            }
            int fp = Integer.rotateLeft(acc, 4) + mask ^ mix;
            // toHexString writes 1 to 8 lowercase digits without leading zeros, for example "a"
            // for 10 and "ffffffff" for -1. If two entries produce the same new key, the later put
            // replaces the earlier value.
            out.put(p + k + Integer.toHexString(fp), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives up to 32 ints as the other array mixers do, then insertion-sorts them ascending or
     * descending; positions in the result do not track input positions.
     */
    public int[] sortInsertion(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 796135032;
        int mask = bitCount ^ 0x2f740e78;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int term = mask - (acc + acc - (state + mask) * 669);
            mask = term - (term >> (term & 0x1f) ^ ((term | seed) ^ term & 0x3d5));
            int mix = state - ((Integer.highestOneBit(seed) ^ mask) + (mask >>> (acc & 0x1f)));
            int outer = 4;
            int r = 4;
            // Four rounds; mix is multiplied by seed and subtracted from itself each round, and
            // mask absorbs the lowest bit of seed XORed with mix.
            while (r-- > 0) {
                mask -= Integer.lowestOneBit(seed) ^ mix;
                mix -= seed * mix;
            }
            // Runs four times with outer at 4, 3, 2 and 1; outer feeds the mask branch through its
            // byte reversal.
            do {
                if (acc - mix != mask) {
                    acc -= seed + mix;
                } else {
                    mask ^= Integer.reverseBytes(outer) ^ mix;
                }
            } while (--outer > 0);
            state = mix + value * mix;
            out[i] = Integer.rotateLeft(acc, 27) ^ state ^ mask;
        }
        // Insertion sort
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts each element that belongs after key one slot right. The strict comparison
            // leaves equal elements in their original order. Example, ascending [3, 1, 2]: key 1
            // gives [1, 3, 2], then key 2 shifts 3 and gives [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces and returns them in order. Every
     * character lands in exactly one piece, so joining the pieces gives back that prefix. A null
     * or empty input gives an empty array, and no piece is empty.
     */
    public String[] splitToArray(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 796134742;
        int mask = reverse ^ 0x2f740d56;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int round = acc - (mask - seed);
            int shift = ch & 0x1f;
            state ^= state >>> shift;
            for (int r = 0; r < 4; r++) {
                state ^= mask ^ round ^ seed * round;
                mask -= round * r;
            }
            Integer.rotateRight(mask, shift);
            for (int r = 0; r < 4; r++) {
                // Four subtraction rounds, each reading the state left by the previous one; &
                // binds tighter than ^ in both bracketed terms.
                state -= ((seed | round) ^ round & 0x15) + ((mask | state) ^ mask & 0x1ad);
            }
            acc = round + ((round ^ seed) - (state + seed));
            mask += seed * mask;
            sb.append(ch);
            // & 4 isolates bit 2, so probe is 0 or 4, and a piece is closed after the current
            // character when it is 0.
            int probe = (Integer.rotateLeft(acc, 7) ^ state ^ mask) & 4;
            if (probe == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes any trailing characters that did not end on a cut; the length check keeps an
        // empty piece out.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters read from last to first, so the pieces run from the end of
     * that prefix backwards. Each piece holds its characters in reversed order, and joining all
     * pieces gives the reversed prefix.
     */
    public List<String> splitFrames(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 796134633;
        int mask = bitCount ^ 0x2f740ce9;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int round = mask - Integer.rotateRight(acc, mask & 0x1f);
            int term = round - (acc * ch - (round - ch));
            acc ^= Integer.highestOneBit(ch) ^ term ^ (state + state) * 539;
            int mix = term + ((Integer.reverseBytes(term) ^ state) + (seed + acc));
            mask = mix - ((mix | acc) ^ mix & 0x27b);
            for (int r = 0; r < 4; r++) {
                state += state << (seed & 0x1f) ^ ((mask | acc) ^ mask & 0x27e);
            }
            // append returns the same builder, so the assignment keeps sb unchanged.
            sb = sb.append(ch);
            // A piece closes when the low three bits of the mix are all zero.
            if (((Integer.rotateLeft(acc, 30) ^ state ^ mask) & 0x7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 characters, read forward, into consecutive non-empty pieces whose
     * concatenation is that prefix. A piece closes when the low two bits of the final mix are
     * zero.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 796134764;
        int mask = reverse ^ 0x2f740d6c;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int round = acc + ((seed + mask) * 941 - (acc - mask));
            int term = mask - (mask + state) * 679;
            int r = 3;
            do {
                // The char is widened to int before reverseBytes, so its bits move into the top
                // two bytes.
                term -= (state ^ term) - (Integer.reverseBytes(ch) ^ round);
                // round appears twice and cancels, leaving highestOneBit(state) ^ state, which
                // clears the highest set bit. For example 0b1010 becomes 0b0010, and a negative
                // state loses its sign bit.
                state = Integer.highestOneBit(state) ^ round ^ (round ^ state);
            } while (--r > 0);
            mask = term ^ round - term;
            state ^= round + mask + (round >> (state & 0x1f));
            acc = round + ((mask | ch) ^ mask & 0x36a);
            // The & 0x3 leaves a value from 0 to 3 even when mask - seed is negative, which
            // selects one of the numbered cases.
            int cond = (mask - seed) & 0x3;
            switch (cond) {
                case 0:
                    acc += Integer.lowestOneBit(acc) ^ mask;
                    break;
                case 1:
                    acc = ((acc | state) ^ state & 0x1f4) - (seed + state);
                    break;
                case 2:
                    mask = state + acc - ((acc | acc) ^ acc & 0x382);
                    break;
                case 3:
                    acc = ((mask | acc) ^ mask & 0x25b) + (mask >>> (acc & 0x1f));
                    break;
                default:
                    state += (acc + mask) * 597;
                    break;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 4) + mask ^ state) & 0x3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 characters, read forward, into consecutive non-empty pieces that join
     * back to that prefix. A piece closes when bits 1 and 2 of the final mix are both zero.
     */
    public List<String> splitChunksByMask(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 796134977;
        int mask = bitCount ^ 0x2f740e41;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            mask ^= state + mask ^ (Integer.bitCount(state) ^ acc);
            int shifted = acc << (seed & 0x1f) ^ mask - seed;
            int term;
            // mask * seed may wrap, and the signed comparison with mask picks whether state is
            // rebuilt before term is computed.
            if (mask * seed < mask) {
                state = (mask + mask) * 443 - shifted * seed;
                term = (state | seed) ^ state & 0x2f2 ^ state - state;
            } else {
                term = shifted - (seed ^ mask ^ shifted - state);
            }
            acc = term - (mask >> (term & 0x1f));
            int round = 4;
            while (round-- > 0) {
                // Each of the four rounds shifts acc arithmetically by the low five bits of state,
                // then subtracts a mix of the rotated mask and the bit-reversed shifted value.
                int next = acc >> (state & 0x1f);
                acc = next - (Integer.rotateLeft(mask, mask & 0x1f) ^ (Integer.reverse(next) ^ state));
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 3) - mask ^ state) & 0x6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Spreads the first 64 characters over seven counters. Each character adds between 1 and 4 to
     * one counter, so the total is between the processed length and four times it. Empty or null
     * input gives seven zeros.
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 796135324;
        int mask = bitCount ^ 0x2f740f9c;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int round = acc ^ (Integer.reverseBytes(state) ^ state);
            int term = (round ^ round - mask - (mask ^ ch)) + (state - ch + (Integer.reverseBytes(mask) ^ mask));
            mask ^= term;
            if (state >>> (seed & 0x1f) != mask) {
                acc = term + mask * state;
            } else {
                // Integer.lowestOneBit(1) is 1, so this sets acc to mask with its lowest bit
                // flipped.
                acc = Integer.lowestOneBit(1) ^ mask;
            }
            state ^= (state ^ ch) + Integer.rotateLeft(mask, ch & 0x1f);
            // & 0x7fffffff clears the sign bit, so % 7 always yields an index from 0 to 6. The
            // increment (mask & 3) + 1 is from 1 to 4.
            counts[((Integer.rotateLeft(acc, 13) - mask ^ state) & 0x7fffffff) % 7] += (mask & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts keys made from each of the first 32 items, trimmed, plus a hex suffix from the
     * running state. The same item can get different suffixes at different positions, and
     * different items can share a key. Keys stay in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 796134488;
        int mask = reverse ^ 0x2f740c58;
        int len = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String it = items[i];
            // A null item contributes a hash of 0 here and the empty string to its key below.
            int h = (it == null) ? 0 : it.hashCode();
            int round = state - state ^ acc;
            int r = 2;
            while (r-- > 0) {
                Integer.reverseBytes(round);
            }
            state = seed + round ^ (mask + seed) * 443;
            acc = round * round - (mask - state);
            mask += state - h;
            String key = (items[i] == null ? "" : items[i].trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc, 27) ^ state ^ mask) & 0x1f);
            // getOrDefault supplies 0 for a new key, so a key's first occurrence stores 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..13 of a TreeMap, so keys iterate in ascending order
     * and buckets that receive nothing are absent. Each list keeps input order but holds v ^ acc
     * rather than v.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int acc = 0x2f740c49 ^ Integer.bitCount(state);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int r = 2;
            while (r-- > 0) {
                acc = acc + (seed ^ state) + (state + state) * 773;
            }
            int rotated = Integer.rotateRight(state, state & 0x1f);
            int mix = rotated - ((state | seed) ^ state & 0x152) + v ^ Integer.rotateRight(state, seed & 0x1f);
            // Clearing the sign bit keeps bucket non-negative, so bucket % 14 is 0..13.
            int bucket = (Integer.rotateLeft(mix * mix, 4) ^ state ^ acc) & 0x7FFFFFFF;
            int key = bucket % 14;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            // Uses the acc already updated for this element, so recovering v needs that same acc.
            list.add(v ^ acc);
        }
        return out;
    }

    /**
     * Same contract as hashKeys: a new insertion-ordered map with prefix + key + hex fingerprint
     * and String.valueOf values, empty for a null map. state, acc and mask carry across entries,
     * so fingerprints depend on the iteration order.
     */
    public Map<String, String> prefixKeysSalted(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 796135031;
        int mask = reverseBytes ^ 0x2f740e77;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            state += (Integer.reverseBytes(state) ^ acc) - ((mask | state) ^ mask & 0x143);
            int term = mask + (state + mask - (Integer.lowestOneBit(state) ^ state));
            int round = 3;
            int shift;
            // Runs three times with round at 3, 2 and 1. shift is set from the key's hash each
            // time, and its final value is reused for mix below.
            do {
                shift = h & 0x1f;
                state = Integer.rotateLeft(state, shift) + (acc - acc);
                int roundShift = round & 0x1f;
                // Subtracts rotateRight minus rotateLeft of acc by round bits.
                acc -= Integer.rotateRight(acc, roundShift) - Integer.rotateLeft(acc, roundShift);
            } while (--round > 0);
            int mix = acc + (Integer.rotateLeft(acc, shift) + (state + acc) * 469);
            mask = Integer.bitCount(term) ^ mix;
            // acc is rebuilt from state and the key hash alone before the fingerprint, and the
            // next entry continues from this value.
            acc = state * h + (state - h);
            int fp = Integer.rotateLeft(acc, 12) + mask ^ state;
            out.put(p + k + Integer.toHexString(fp), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns prefix XORs: out[i] is the XOR of packed longs for elements 0..i. out[0] is the
     * first packed value, and out[i] ^ out[i-1] recovers element i's own contribution. Empty or
     * null input gives an empty array.
     */
    public long[] cumulativeHashes(int[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 796134749;
        int mask = bitCount ^ 0x2f740d5d;
        int len = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[len];
        long run = 0L;
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int mix = state ^ (seed + mask) * 855 + (mask - v);
            // The shift binds tighter than the XORs, so mix is shifted left by the value's low
            // five bits before it is combined.
            state = mix + (Integer.reverse(v) ^ acc ^ mix << (v & 0x1f));
            int round = 2;
            while (round-- > 0) {
                // Signed comparison; the true branch is parsed as ((mask | v) ^ (mask & 0x373)) ^
                // (lowestOneBit(v) ^ acc), and the false branch XORs mask * mask.
                state ^= ((acc | mask) ^ acc & 0x15) >= state
                        ? (mask | v) ^ mask & 0x373 ^ (Integer.lowestOneBit(v) ^ acc)
                        : mask * mask;
            }
            acc -= state - mask;
            // The high word is (rotateLeft(acc, 13) - mask) ^ state and the low word is acc,
            // zero-extended so its sign does not leak into the high half.
            run ^= (long) (Integer.rotateLeft(acc, 13) - mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs in forward order into one long packed from two 32-bit words.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 796134678;
        int mask = reverseBytes ^ 0x2f740d16;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            // Folds each long to 32 bits by XORing its high half into its low half before the
            // cast.
            int mix = (int) (value ^ value >>> 32);
            int doubled = mask + mask;
            int term = state - mask * mix;
            Integer.reverseBytes(mix);
            for (int r = 0; r < 3; r++) {
                term += Integer.rotateLeft(term, seed & 0x1f) - (Integer.reverseBytes(mask) ^ doubled);
            }
            acc = doubled ^ doubled * mix - (mask - mask);
            // The low two bits of term ^ acc choose among four updates: mask, a reset of term, a
            // masked rebuild of term, or acc.
            int op = (term ^ acc) & 3;
            switch (op) {
                case 0:
                    mask ^= seed * mask + Integer.rotateRight(acc, mix & 0x1f);
                    break;
                case 1:
                    term = acc - mix;
                    break;
                case 2:
                    term = (term & 0x2dc ^ (term | mask)) + Integer.rotateLeft(mask, acc & 0x1f);
                    break;
                default:
                    acc += mix * term;
                    break;
            }
            state = term ^ (Integer.highestOneBit(term) ^ acc) + (acc ^ mask);
        }
        // The high word comes from rotateLeft(acc, 28) ^ state ^ mask and the low word is acc,
        // zero-extended.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters into an int. The start key k is altSeed ^ seed, so the same
     * text gives different hashes for different altSeed values.
     */
    public int hashWithSeed(String input, int altSeed) {
        int k = altSeed ^ seed;
        int bitCount = Integer.bitCount(k);
        int acc = 796135270;
        int mask = bitCount ^ 0x2f740f66;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int round = 4;
            do {
                // (k + k) * 369 may wrap; in each of the four rounds the signed result is compared
                // with round, which counts 4 down to 1.
                if ((k + k) * 369 <= round) {
                    mask = Integer.rotateLeft(k, mask & 0x1f) ^ mask - mask;
                } else {
                    mask ^= Integer.highestOneBit(round) ^ k;
                }
            } while (--round > 0);
            int mix = k ^ (seed ^ mask) + Integer.rotateLeft(mask, acc & 0x1f);
            round = 2;
            while (round-- > 0) {
                // The left shift can push bits out or set the sign, and the result is compared
                // signed with mask.
                if (mix << (mix & 0x1f) > mask) {
                    acc += (acc ^ acc) - ((mask | mix) ^ mask & 0x25e);
                } else {
                    mask ^= Integer.highestOneBit(acc) ^ mask;
                }
            }
            // reverseBytes moves the char's low byte into the top byte before it meets mix.
            int next = Integer.reverseBytes(ch) ^ mix;
            k = Integer.bitCount(mix) ^ acc ^ next;
            mask ^= Integer.reverse(ch) ^ acc;
        }
        return Integer.rotateLeft(acc, 24) - mask ^ k;
    }

    /**
     * Hashes the first 64 characters from last to first. k is replaced by acc * acc on every
     * character, so key reaches the result only through the first processed character's mask. An
     * empty string returns the starting values combined with key ^ seed.
     */
    public int hashReversed(String input, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int acc = 796134923;
        int mask = bitCount ^ 0x2f740e0b;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            mask = (acc ^ ch) - (k + ch) * 95 - Integer.rotateLeft(acc, ch & 0x1f);
            k = acc * acc;
            // Parsed as ((k + ch) * 363) & 3, giving 0..3, one for each numbered case.
            int cmd = (k + ch) * 363 & 3;
            switch (cmd) {
                case 0:
                    acc ^= acc >>> (acc & 0x1f);
                    break;
                case 1:
                    mask += k;
                    break;
                case 2:
                    mask += Integer.rotateRight(mask, seed & 0x1f) ^ mask - mask;
                    break;
                case 3:
                    acc -= (k ^ mask) + (ch + mask);
                    break;
                default:
                    k = k - seed - (acc + acc);
                    break;
            }
            acc += Integer.bitCount(acc) ^ acc ^ (mask ^ acc);
        }
        return Integer.rotateLeft(acc, 2) - mask ^ k;
    }

    /**
     * Returns the first 64 characters scrambled in reverse order, each output in the range 32..95.
     */
    public String transformString(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 796134522;
        int mask = bitCount ^ 0x2f740c7a;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // mask - (mask + ch) reduces to -ch, so mask restarts from the negated character on
            // each step; 'A' (65) gives -65.
            mask -= (mask + (int) ch);
            int round = 1;
            while (round-- > 0) {
                acc = (state + ch) * 273 + Integer.rotateRight(state, seed & 0x1f);
            }
            int term = acc ^ Integer.rotateLeft(acc, seed & 0x1f) + ((mask | acc) ^ mask & 0x1db);
            state = Integer.reverse(state) ^ mask;
            acc = term - (Integer.rotateLeft(state, term & 0x1f) - (term ^ state));
            // & 0x3F gives 0..63, so the appended code below is 32..95.
            int out = ((Integer.rotateLeft(acc, 2) - mask ^ state) & 0x3F);
            int ascii = (out + 32);
            sb.append((char) ascii);
        }
        return sb.toString();
    }

    /**
     * Scales up to 32 doubles by (combo + 1) / (|mask| + 1), as scaleDoubles does, with a
     * different mixing sequence.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 796135369;
        int mask = reverse ^ 0x2f740fc9;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern reach bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int r = 0; r < 3; r++) {
                acc = (acc & 0x1d8 ^ (acc | acc)) + (mask - state);
                // mask - (mask + state) reduces to -state, so after each round mask is the negated
                // state.
                mask -= mask + state;
            }
            int rotated = acc ^ Integer.rotateLeft(mask, mask & 0x1f);
            int term = (state + state) * 977 - (Integer.reverse(state) ^ mask);
            state = term ^ bits;
            mask = ((term | bits) ^ term & 0x60) - (term >>> (rotated & 0x1f)) + term;
            if ((mask + rotated) * 829 >= mask) {
                acc = rotated ^ Integer.reverseBytes(rotated) ^ (state ^ mask);
                state ^= (acc + state) * 891;
            } else {
                acc = rotated + (seed * rotated + (rotated >>> (state & 0x1f)));
            }
            int combo = (Integer.rotateLeft(acc, 3) - mask ^ state) & 0x7f;
            // Widening mask to double before Math.abs handles Integer.MIN_VALUE, and the +1.0
            // keeps the divisor at least 1. combo is 0..127, so the numerator factor is 1..128.
            out[i] = values[i] * (combo + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most the first 16 rows and the first 16 cells of each into one long. Null rows are
     * skipped without touching the state, and within a row the cells are read from last to first.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 796134482;
        int mask = bitCount ^ 0x2f740c52;
        int len = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < len; i++) {
            int[] row = rows[i];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int j = 0; j < width; j++) {
                    int value = row[width - 1 - j];
                    int round = mask + (acc - seed + (Integer.reverseBytes(seed) ^ mask));
                    int term = state + state * round;
                    mask = round ^ (Integer.highestOneBit(term) ^ acc ^ (acc ^ round));
                    int mix = term + (term ^ value);
                    int cmd = acc - acc & 3;
                    switch (cmd) {
                        case 0:
                            acc += acc;
                            break;
                        case 1:
                            mix = Integer.rotateRight(mix, seed & 0x1f);
                            break;
                        default:
                            acc -= mask ^ mask;
                            break;
                    }
                    // The cell enters state both through mix and bit-reversed, so both its low and
                    // high bits reach the next cell's round.
                    state = mix + (Integer.reverse(value) ^ mix ^ ((mix | mix) ^ mix & 0xb5));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a zero or negative count yields an empty list.
     * count itself enters k, so the elements of a shorter list need not match the start of a
     * longer one.
     */
    public List<Long> generateLongs(int count) {
        int k = seed ^ count;
        int acc = Integer.reverse(k) ^ 0x2F740F23;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // The subtracted term uses len - 1 - i, which counts down to 0 on the last element.
            k = k + (Integer.reverse(k) ^ acc) - (len - 1 - i + 796135203) * 595;
            // state is reset to seed on each element, so only k and acc carry across iterations.
            int state = seed;
            int term = 796135203 - state - (acc + 796135203) * 321;
            acc = term + (term - state - term * state);
            // Signed comparison of an unsigned shift with the original. A shift of 0 gives
            // equality and the first branch. A negative acc shifted by 1..31 turns positive and
            // also takes it, for example acc = -8 with shift 1. A positive acc shifted by a
            // nonzero amount takes the else branch, for example 8 shifted by 1 gives 4.
            if (acc >>> (k & 0x1f) >= acc) {
                int next = acc + ((0x2f740f23 | state) ^ 0x202);
                acc = next + (next + k);
            } else {
                k ^= (Integer.highestOneBit(796135203) ^ k) - 1592270406;
            }
            out.add((long) (Integer.rotateLeft(796135203, 19) + acc ^ k) << 32 ^ 796135203 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs from a state seeded by seed ^ count, each packed from
     * a high mix word and acc as the low word.
     */
    public List<Long> sequenceFrom(int count) {
        int k = seed ^ count;
        int bitCount = Integer.bitCount(k);
        int acc = 796134885;
        int mask = bitCount ^ 0x2f740de5;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int term;
            // On the first pass i is 0, so acc ^ i equals acc and the first branch always runs.
            // Later passes compare the signed values, and the branch depends on i's bits.
            if ((acc ^ i) >= acc) {
                term = (acc >>> (k & 0x1f)) + mask * i;
                acc += (k | term) ^ term & 0x20;
            } else {
                term = (k | k) ^ k & 0xd4;
            }
            int state = seed;
            k = Integer.bitCount(state) ^ acc ^ ((term | state) ^ term & 0x2a6);
            // acc ^ acc cancels, so mask becomes term - (term + acc) * 109.
            mask = acc ^ acc ^ term - (term + acc) * 109;
            out.add((long) (Integer.rotateLeft(acc, 16) ^ k ^ mask) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs in forward order into one long, folding each long to 32 bits
     * first.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 796135310;
        int mask = reverse ^ 0x2f740f8e;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            int mix = (int) (value ^ (value >>> 32));
            // Arithmetic shift by the folded value's low five bits, so a negative acc keeps its
            // sign.
            int shifted = acc >> (mix & 0x1f);
            state = state * acc ^ seed * shifted;
            int rotated;
            // The scaled sum may wrap, and the signed comparison with shifted picks the branch
            // that also updates shifted.
            if ((acc + shifted) * 547 < shifted) {
                rotated = Integer.rotateLeft(shifted, state & 0x1f);
                shifted += (rotated ^ shifted) + (Integer.reverse(state) ^ rotated);
            } else {
                rotated = acc + Integer.rotateLeft(state, acc & 0x1f);
            }
            acc = (rotated + seed) * 905;
            mask = Integer.reverse(mix) ^ acc ^ (shifted + (acc - acc)) * seed;
        }
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Creates a new Mixer each call and uses its mix result, with seed, as the only inputs to the
     * rest of the mixing.
     */
    public int mixViaHelper(int value) {
        int mixed = new Mixer().mix(value);
        int k = seed ^ mixed;
        int reverseBytes = Integer.reverseBytes(k);
        int acc = 796134649;
        int mask = reverseBytes ^ 0x2f740cf9;
        // mask >> 25 is an arithmetic shift that leaves a value in -64..63, which is subtracted
        // from k.
        int term = k - (mask >> 25);
        int round = 3;
        do {
            if (mask >>> (term & 0x1f) < mask) {
                acc ^= Integer.lowestOneBit(term) ^ mask;
            } else {
                term ^= (term + mask) * 41 - (mask + acc) * 163;
            }
        } while (--round > 0);
        // acc - (term + acc) reduces to -term in two's complement.
        int diff = acc - (term + acc);
        int shifted = mask - (mask << (diff & 0x1f));
        int shift = mixed & 0x1f;
        // Parsed as rotateLeft(diff + ((shifted >>> shift) + (diff - term)), 8) ^ term ^ (shifted
        // + (mixed + shifted + (term >>> shift))), with shift taken from mixed's low five bits.
        return Integer.rotateLeft(diff + ((shifted >>> shift) + (diff - term)), 8) ^ term ^ shifted + (mixed + shifted + (term >>> shift));
    }

}
