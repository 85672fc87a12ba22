/*
 * Turns numbers, arrays, strings, byte arrays, matrices and maps into derived values using integer
 * mixing keyed by the instance's seed. Each method stands alone: it copies seed into local words
 * (usually acc, state and base), folds each input element through a fixed sequence of shifts,
 * rotations, multiplications and XORs, and then reduces those locals to its result. No method
 * needs another to have been called first. Most inputs are capped (32 array entries, 64
 * characters, 16 by 16 matrix cells, 64 generated items), null inputs act as empty, and int and
 * long arithmetic wraps silently on overflow.
 */
package app.hash41;

import hashing16.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing over numbers, arrays, strings and maps.
 */
public final class HashMixer3 {

    /**
     * Assigned once in the constructor and final after that, so unlike seed it cannot be changed
     * by callers.
     */
    public final long baseKey;
    /**
     * The key behind every result, since each method mixes it in: two instances with equal seeds
     * return equal results for equal inputs, apart from whatever the helper in hashViaHelper
     * contributes. It is public and not final, so reassigning it changes all later outputs. Every
     * other working value lives in locals, so the seed's value at call time is the only instance
     * state a call reads.
     */
    public int seed;

    /**
     * Gives every new instance the same fixed seed, so fresh mixers agree with one another until a
     * caller overwrites seed.
     */
    public HashMixer3() {
        this.seed = 473219;
        this.baseKey = 222050436L;
    }

    /**
     * Mixes one int in a single pass. x is the seeded input, y is its bit reversal XOR a constant,
     * and z is a multiply-based blend of both. A two-bit selector then picks one of three updates
     * before everything is folded into the result. value enters twice, through x and directly in
     * value * z, so equal seeds and values always give equal outputs.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0xD3C3A2C;
        int acc = seed;
        int z = 222050860 + (222050860 * acc - (x + y) * 97);
        // The selector is the low two bits of (z + y) * 13. Results 2 and 3 both go to the default
        // branch, so that branch covers half of the selector values.
        switch ((z + y) * 13 & 3) {
            case 0:
                y ^= (acc + y) * 529;
                break;
            case 1:
                z ^= z - acc;
                break;
            default:
                z = Integer.rotateLeft(y, value & 31) - (y + value) * 205;
                break;
        }
        int w = value * z ^ y;
        // Additive operators bind tighter than ^, so the inner sum is built first, rotated left by
        // 3, and only then XORed with x and w.
        return w ^ (x ^ Integer.rotateLeft(z + (Integer.reverse(seed) ^ z ^ (Integer.reverse(w) ^ z)), 3));
    }

    /**
     * Folds up to the first 32 longs into one 64-bit hash. A 40-element array gives the same
     * result as its first 32 entries, and null or empty input skips the loop and returns a value
     * built from the starting words alone. Each long is first reduced to an int by XORing its
     * halves, and inside the loop that int only sets the shift amounts.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int state = 222051396;
        int base = Integer.reverseBytes(acc) ^ 0xD3C3C44;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            // XORs the high half into the low half, so every bit of the long can matter. For
            // example 0x0000000100000002L gives mix = 2 ^ 1 = 3.
            int mix = (int) (value ^ value >>> 32);
            for (int k = 0; k < 2; k++) {
                int shift = mix & 31;
                // >> is an arithmetic shift, so negative base or acc values shift in ones; the &
                // 31 masks keep every shift in 0..31.
                int step = base - ((base >> shift) + (acc >> shift));
                base = step - ((acc >> (acc & 31)) - (acc >>> (step & 31)));
            }
            base ^= (state + acc) * 89 + state * base;
            int next = state ^ ((seed | base) ^ base & 0x2F0) - (state - base);
            state = next & 0xEB ^ (next | acc) ^ acc >>> (base & 31);
        }
        // Packs two ints into one long. The cast and the shift by 32 put the first int in the high
        // word, with its sign extension shifted out, and state & 0xFFFFFFFFL zero-extends state
        // into the low word, so the XOR acts as a concatenation. Because & binds tighter than ^,
        // the mask applies to state alone. Most of the long-returning hashes below pack their
        // result the same way.
        return (long) (Integer.rotateLeft(state, 12) + base ^ acc) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Has the same limits as hashLongs but reads the kept entries from last to first: a 3-element
     * array is read as values[2], values[1], values[0], and a 40-element one from values[31] down
     * to values[0]. Each long only sets the unsigned shift applied to t.
     */
    public long hashLongArray(long[] values) {
        int acc = seed;
        int state = 222050811;
        int base = Integer.bitCount(acc) ^ 0xD3C39FB;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            int t = state + (Integer.highestOneBit(state) ^ acc);
            // Additive operators bind tighter than ^, so this computes t ^ ((acc - (...)) + base),
            // with the shift count taken from the long's folded halves.
            state = t ^ acc - ((Integer.bitCount(base) ^ acc) - (t >>> ((int) (value ^ value >>> 32) & 31))) + base;
            // acc ends each step as state - seed, so an earlier acc value reaches later steps only
            // through state and base. base then drops twice by seed ^ acc.
            acc = state - seed ^ (state ^ state);
            for (int k = 0; k < 2; k++) {
                acc ^= state - state;
                base -= seed ^ acc;
            }
        }
        return (long) (Integer.rotateLeft(state, 2) - base ^ acc) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Builds a 14-bin weighted histogram from up to the first 64 characters, reading them from the
     * last kept character back to the first. Each character adds 1 to 4 to one bin, so n
     * characters give bin totals that sum to between n and 4n. Null or empty text gives 14 zeros.
     */
    public int[] charHistogram(String text) {
        int acc = seed;
        int state = 0xD3C39E7 ^ Integer.reverseBytes(acc);
        String safe = (text == null) ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int t = state - ((acc + ch) * 671 ^ (acc ^ state));
            int rotated = Integer.rotateLeft(t, ch & 31);
            acc += (rotated | ch) ^ rotated & 0x290;
            int u = (t + acc) * 719 ^ rotated;
            int v = rotated - ((rotated | u) ^ rotated & 0x374);
            int w = v + (v - ch + (v + acc) * 17);
            state = u + (w ^ u);
            // Masking with 0x7FFFFFFF clears the sign bit, so % 14 yields 0..13 rather than a
            // negative index. The increment (state & 3) + 1 is 1 to 4. Example: a masked value of
            // 30 lands in bin 30 % 14 = 2.
            hist[((Integer.rotateLeft(w, 1) ^ acc ^ state) & 0x7FFFFFFF) % 14] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Emits one character per input character, up to 64, so the output length is min(length, 64)
     * and null gives "". Each output character is a 6-bit value plus 32, a code from 32 to 95,
     * which in ASCII runs from space to underscore. acc, state and base carry over between
     * characters, so an output character can depend on every earlier input character, not just its
     * own.
     */
    public String encodeString(String text) {
        int acc = seed;
        int state = 222051062;
        int base = Integer.reverse(acc) ^ 0xD3C3AF6;
        String safe = (text == null) ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int shift = ch & 31;
            // The shift is the character's low five bits, so characters 32 apart, such as 'A' (65)
            // and 'a' (97), both shift by 1. The signed comparison then decides whether state or
            // base is updated for this character.
            if (base << shift > state) {
                int t = state - (acc + acc);
                state = (t ^ Integer.reverse(ch)) + (acc + t) * 949;
            } else {
                base += (state + base) * 449 - (Integer.bitCount(acc) ^ base);
            }
            acc ^= acc >>> (seed & 31);
            base = base & 0x112 ^ (base | state);
            // Parses as (state - base) & 3, so the value is 0..3. Case 2 leaves acc as it is.
            switch (state - base & 3) {
                case 0:
                    acc ^= seed * state - Integer.rotateRight(state, shift);
                    break;
                case 1:
                    acc -= state + base ^ ((state | base) ^ state & 0x1F8);
                    break;
                case 2:
                    break;
                case 3:
                    acc -= seed + acc + (ch + base) * 841;
                    break;
                default:
                    acc += base ^ base;
                    break;
            }
            int zero = acc - acc;
            state = (zero ^ base + seed) - (acc - seed);
            // & 63 gives 0..63 and + 32 maps that to 32..95. For example, a masked value of 33
            // becomes 65, the character 'A'.
            out.append((char) (((Integer.rotateLeft(state, 31) ^ acc ^ base) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Maps each of up to 64 characters to one output character in 32..95, as encodeString does,
     * but with its own mixing. The character enters only through the first subtraction, after
     * which three rounds choose between growing base and rotating state.
     */
    public String scrambleString(String text) {
        int acc = seed;
        int state = 222050478;
        int base = Integer.reverseBytes(acc) ^ 0xD3C38AE;
        String safe = (text == null) ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // & binds tighter than ^, which binds tighter than |, so the character is ORed with
            // base first and then XORed with base & 0xB0 and with the acc term.
            int t = acc - ((safe.charAt(i) | base) ^ base & 0xB0 ^ ((acc | acc) ^ acc & 0x36));
            int u = t - ((seed | t) ^ t & 0x163 ^ t - state);
            int mix = u + (u + u ^ state * state);
            for (int k = 0; k < 3; k++) {
                // The test is repeated in each of the three rounds using the current state, so one
                // character can update base in some rounds and state in others.
                if (((state | mix) ^ state & 0x83) < mix) {
                    base += (base | mix) ^ base & 0xC0;
                } else {
                    state -= Integer.rotateLeft(mix, state & 31);
                }
            }
            acc = mix - ((Integer.reverse(state) ^ state) - (state + state) * 817);
            out.append((char) (((Integer.rotateLeft(state, 11) + base ^ acc) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Scans up to the first 32 entries and returns the last index whose derived word equals
     * target, or -1 when none matches, including for null or empty arrays. target is folded into
     * the starting acc, so the sequence of derived words itself depends on target. best is
     * overwritten on every hit, so hits at indexes 3 and 7 return 7.
     */
    public int findMatchIndex(int[] arr, int target) {
        int acc = seed ^ target;
        int state = 222051103;
        int base = Integer.reverse(acc) ^ 0xD3C3B1F;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            int t = state ^ (base ^ base);
            int u = acc - ((seed ^ t) - (acc ^ acc));
            acc = u - (((u | u) ^ u & 0x2BB) + (Integer.reverse(base) ^ u));
            int scaled = (base + seed) * 801;
            int v = t + (t - t + (scaled + t) * 105);
            state = v + ((scaled & 0xA2 ^ (seed | scaled)) + (Integer.reverse(v) ^ v));
            base = seed * acc ^ (state ^ state);
            // The derived word is (rotateLeft(state, 19) - base) ^ acc, compared with target for
            // exact equality.
            if ((Integer.rotateLeft(state, 19) - base ^ acc) == target) best = i;
        }
        return best;
    }

    /**
     * Has the same contract as findMatchIndex: the last index among the first 32 whose derived
     * word equals target, or -1. Here each entry's value enters state at the end of its step, so
     * changing one entry can change every later derived word.
     */
    public int findLastMatch(int[] arr, int target) {
        int acc = seed ^ target;
        int state = 222051207;
        int base = Integer.reverse(acc) ^ 0xD3C3B87;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            // The selector is (state + seed) & 3; values 2 and 3 share the default branch.
            switch (state + seed & 3) {
                case 0:
                    base += (acc + base) * 9 + state * base;
                    break;
                case 1:
                    base -= (acc ^ state) + (base ^ acc);
                    break;
                default:
                    base ^= (seed ^ acc) + Integer.rotateLeft(state, acc & 31);
                    break;
            }
            int bound = state + ((seed | state) ^ state & 0x252);
            // Four rounds with k = 4, 3, 2, 1. Each round compares base ^ k with bound and either
            // shifts acc down or rebuilds it from seed and base.
            for (int k = 4; k > 0; k--) {
                if ((base ^ k) <= bound) {
                    acc -= (acc >>> (seed & 31)) - (base - base);
                } else {
                    acc = seed * base - (acc ^ Integer.bitCount(base));
                }
            }
            state = bound ^ (base ^ value);
            // Under wrapping int arithmetic this reduces to acc = state - value.
            acc = acc + state - (acc + value);
            if ((Integer.rotateLeft(state, 5) - base ^ acc) == target) best = i;
        }
        return best;
    }

    /**
     * Derives one int per input entry, for up to 32 entries, and returns those derived ints
     * sorted, not the input values; the input array is only read. descending set to true puts the
     * largest first. Null or empty input returns an empty array.
     */
    public int[] sortCopy(int[] arr, boolean descending) {
        int acc = seed;
        int state = 222051416;
        int base = Integer.reverse(acc) ^ 0xD3C3C58;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            for (int k = 0; k < 2; k++) {
                acc -= acc << (state & 31);
                state = ((state | base) ^ base & 0xEE) + (acc - seed);
            }
            int rotated = Integer.rotateLeft(base ^ state + acc + (state << (value & 31)), acc & 31);
            state ^= (acc | rotated) ^ acc & 0x1D7;
            acc ^= (state ^ state) + (seed + acc);
            // The branch runs whenever acc + rotated is non-zero, meaning every case except
            // rotated equal to -acc.
            if (acc + rotated != 0) {
                acc = (rotated | state) ^ rotated & 0x2DD;
            }
            base = (Integer.reverse(value) ^ state) + (seed ^ acc);
            out[i] = Integer.rotateLeft(state, 4) - base ^ acc;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparisons stop shifting as soon as a neighbour is in order, which keeps
            // equal values in their existing order. Ascending example with {3, 1, 2}: key 1 shifts
            // 3 right, giving {1, 3, 2}; key 2 shifts 3 right and stops at 1, giving {1, 2, 3}.
            // There are at most 32 elements, so the quadratic cost stays bounded.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the last element that did not need to move, or 0 if
            // every earlier element moved.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Has the same output contract as sortCopy (derived ints, up to 32, ordered by the descending
     * flag) but derives them differently. It keeps no acc, and each value enters only through the
     * rotation count and, when the first branch runs, the product value * base.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = 222051228;
        int base = Integer.reverse(seed) ^ 0xD3C3B9C;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = arr[i];
            int t = state - (state * state + Integer.rotateRight(state, value & 31));
            int sq = t * t + (Integer.bitCount(t) ^ base);
            base ^= (base ^ t) - (sq - seed);
            int shift = sq & 31;
            int picked;
            // This is a signed comparison, so any negative rotation result also takes this branch.
            if (Integer.rotateLeft(t, shift) < 8) {
                base ^= t << (seed & 31) ^ (Integer.reverse(seed) ^ sq);
                picked = value * base;
            } else {
                picked = Integer.rotateRight(base, shift) ^ t;
            }
            state = base ^ sq ^ picked - sq;
            for (int k = 3; k > 0; k--) {
                // The test reads base and sq but not k. Only the else branch changes sq, mixing in
                // k, so the choice of branch can change from one round to the next.
                if ((base + sq) * 541 <= base) {
                    state -= Integer.highestOneBit(sq) ^ sq;
                } else {
                    sq = sq ^ k ^ state << (k & 31);
                }
            }
            out[i] = Integer.rotateLeft(state, 12) - base ^ sq;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a derived factor from 1 to 128 and divides by |base|
     * + 1. Each output therefore keeps its input's sign, zero stays zero and NaN stays NaN. Only
     * the low 32 bits of each value's IEEE 754 bit pattern feed the mixing, so 1.0 and 2.0, whose
     * low words are both zero, drive it identically.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int state = 222051072;
        int base = Integer.bitCount(acc) ^ 0xD3C3B00;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast to int keeps only the low 32 bits of the 64-bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            acc = (state >> (bits & 31)) - (acc >> (seed & 31));
            int t = ((base | bits) ^ base & 0x211) - (base + state);
            state += (Integer.reverse(t) ^ state) - (seed ^ acc);
            base = Integer.highestOneBit(t) ^ state ^ t;
            int[] pair = new int[]{Integer.rotateRight(acc, state & 31), acc - bits};
            for (int p : pair) {
                base ^= Integer.rotateRight(acc, p & 31);
            }
            // Casting to double before Math.abs matters: Math.abs of the int Integer.MIN_VALUE
            // stays negative, while as a double it is 2147483648.0. The divisor is therefore
            // always at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(state, 21) - base ^ acc) & 0x7F) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Has the same output contract as scaleDoubles, with its own mixing: there is no base word,
     * and the divisor is |state| + 1. Only the low 32 bits of each value's bit pattern take part.
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0xD3C3C0C;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = bits & 31;
            state ^= Integer.rotateLeft(state, shift);
            // The rotation distance is the value's low five bits, so the fixed constant is rotated
            // by a different amount for different values.
            acc = (acc ^ Integer.rotateRight(222051340, shift)) + (Integer.highestOneBit(seed) ^ state);
            int[] pair = new int[]{bits + 222051340, seed + 222051340};
            for (int p : pair) {
                state = (state & 0x99 ^ (p | state)) - (acc >> 12);
            }
            // Four rounds with k = 4 down to 1. Each round feeds the previous acc, shifted left by
            // the seed's low five bits, back into the next acc.
            for (int k = 4; k > 0; k--) {
                int t = (Integer.lowestOneBit(seed) ^ state) - (acc << (seed & 31));
                acc = (t + k) * 929 + (t ^ k) ^ t;
            }
            out[i] = values[i] * (((Integer.rotateLeft(222051340, 25) + state ^ acc) & 0x7F) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints into a long: the greatest common divisor of two derived positive longs,
     * XORed with an int mixing term. The operands are |left| + (acc & 0xFF) + 1 and |right| + 158,
     * both at least 1, so Euclid's loop always ends. The int term is sign-extended when XORed into
     * the long, so a negative term sets all 32 high bits.
     */
    public long combineInts(int left, int right) {
        int mixed = left ^ right ^ seed;
        int base = Integer.reverse(mixed) ^ 0xD3C3A9D;
        int acc = mixed + (Integer.reverse(seed) ^ mixed);
        int[] steps = new int[]{acc - acc, 0, Integer.rotateLeft(base, base & 31), acc + 222050973};
        for (int s : steps) {
            // acc += s * acc multiplies acc by s + 1, so zero entries leave acc unchanged and only
            // the non-zero entries scale it.
            acc += s * acc;
        }
        int tail = base + (222050973 >> (acc & 31)) + (acc + left);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead
        // of overflowing back to a negative int.
        long a = Math.abs((long) left) + (acc & 0xFF) + 1L;
        long b = Math.abs((long) right) + 157 + 1L;
        // Euclid's algorithm
        while (b != 0) {
            // Example with a = 6 and b = 160: the pairs go (160, 6), (6, 4), (4, 2), (2, 0), so
            // the loop ends with a = 2, the greatest common divisor.
            long next = a % b;
            a = b;
            b = next;
        }
        // a is the gcd and at least 1. The XOR term is computed as an int and sign-extended to
        // long before the XOR.
        return a ^ (acc ^ Integer.rotateLeft(222050973, 22) - tail);
    }

    /**
     * Folds up to the first 32 longs into one packed 64-bit hash. Each long is reduced to an int
     * by XORing its halves, and that int enters base directly and also sets the rotation of state.
     * Null or empty input returns a value built from the starting words.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int state = 222050547;
        int base = Integer.reverse(acc) ^ 0xD3C38F3;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            int mix = (int) (value ^ value >>> 32);
            acc -= state - (base - Integer.rotateLeft(state, acc & 31));
            // The two state terms cancel in the XOR, so state ends this loop as
            // Integer.highestOneBit(acc). For example acc = 12 gives 8, acc = 0 gives 0, and any
            // negative acc gives 0x80000000.
            for (int k = 0; k < 4; k++) {
                int t = state ^ (Integer.highestOneBit(acc) ^ state);
                state = t + (t ^ t);
            }
            base = (acc + mix) * 23 ^ (acc + acc) * 933;
            state = Integer.rotateRight(state ^ ((base | acc) ^ base & 0x39F) + (state ^ mix), mix & 31);
        }
        return (long) (Integer.rotateLeft(state, 9) - base ^ acc) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Returns one long per processed element, up to 32. out[i] is the wrapping sum of the packed
     * words for elements 0..i, so out[0] is the first element's word and each later entry adds one
     * more word. Overflow wraps modulo 2^64 without error.
     */
    public long[] prefixHashes(int[] values) {
        int acc = seed;
        int state = 222051165;
        int base = Integer.reverse(acc) ^ 0xD3C3B5D;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long rolling = 0;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            acc = acc ^ (Integer.rotateLeft(acc, state & 31) ^ state + base) ^ base * value;
            Integer.rotateRight(state, value & 31);
            int shift = base & 31;
            Integer.rotateRight(acc, shift);
            for (int k = 0; k < 2; k++) {
                // This is an unsigned shift, so state is non-negative whenever shift is non-zero.
                // With shift 0, state takes acc unchanged, sign included.
                state = acc >>> shift;
            }
            base ^= Integer.lowestOneBit(acc) ^ acc;
            // Packs the words as in hashLongs; the running sum is a long addition, so it wraps on
            // overflow.
            rolling += (long) (Integer.rotateLeft(state, 6) - base ^ acc) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = rolling;
        }
        return out;
    }

    /**
     * Works like prefixHashes, but each packed word is subtracted from the running total, so
     * out[i] is minus the sum of words 0..i, wrapping modulo 2^64.
     */
    public long[] cumulativeDiffs(int[] values) {
        int acc = seed;
        int state = 222050636;
        int base = Integer.bitCount(acc) ^ 0xD3C394C;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long rolling = 0;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            acc = acc + (acc * seed - (seed + state) * 655) ^ Integer.rotateRight(base, state & 31);
            // The selector is (state * value) & 3. Case 0 sets acc to exactly value, because acc -
            // (acc - value) = value; for instance value 0 always takes case 0 and sets acc to 0.
            switch (state * value & 3) {
                case 0:
                    acc -= acc - value;
                    break;
                case 1:
                    base = acc + state;
                    break;
                case 2:
                    base = (acc + value) * 663 - (base & 0x193 ^ (value | base));
                    break;
                default:
                    base -= acc + base + (state + state) * 83;
                    break;
            }
            // The shift is acc & 31. When that is 0, state becomes state - state, which is 0.
            state -= state << (acc & 31);
            rolling -= (long) (Integer.rotateLeft(state, 1) - base ^ acc) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = rolling;
        }
        return out;
    }

    /**
     * Builds a six-bin weighted histogram over up to 64 character positions. Each step adds 1 to 4
     * to one bin, with the increment taken from base & 3 rather than from state. Null or empty
     * text gives six zeros.
     */
    public int[] bucketChars(String text) {
        int acc = seed;
        int state = 222051253;
        int base = Integer.reverse(acc) ^ 0xD3C3BB5;
        String safe = (text == null) ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < limit; i++) {
            safe.charAt(i);
            int t = (seed | state) ^ state & 0x8E;
            int shift = acc & 31;
            int u = base - (t - (acc << shift));
            base = u - (acc * state - (u >>> shift));
            int mix = state ^ ((base | base) ^ base & 0x39C) - ((base | state) ^ base & 0x394);
            // The selector is (acc * mix) & 3; values 2 and 3 share the default branch.
            switch (acc * mix & 3) {
                case 0:
                    acc += base >>> shift;
                    break;
                case 1:
                    acc += mix + acc - (base - acc);
                    break;
                default:
                    base += Integer.reverse(mix) ^ mix ^ acc << (base & 31);
                    break;
            }
            acc -= mix * mix + (Integer.reverse(base) ^ base);
            state = mix - (base + base);
            // Uses the same bin rule as charHistogram with six bins; for example a masked value of
            // 20 goes to bin 2.
            hist[((Integer.rotateLeft(state, 21) + base ^ acc) & 0x7FFFFFFF) % 6] += (base & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds a six-bin weighted histogram over up to the first 64 characters, read forwards. Each
     * character enters as a rotation count through its low five bits and directly in the state
     * update. Bins are filled once per character; no word boundaries are detected.
     */
    public int[] bucketWords(String text) {
        int acc = seed;
        int state = 222050673;
        int base = Integer.bitCount(acc) ^ 0xD3C3971;
        String safe = (text == null) ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            base = base ^ (Integer.rotateLeft(base, seed & 31) ^ acc - base) ^ Integer.rotateRight(state, state & 31) - (state - seed);
            int shift = ch & 31;
            int t = acc - (state + state ^ Integer.rotateRight(base, shift));
            acc = (t ^ t + base - Integer.rotateLeft(t, t & 31)) - (base - seed);
            // acc + base != base holds exactly when acc is non-zero. If acc starts non-zero, round
            // one clears it and rounds two and three XOR seed into state twice, leaving state
            // unchanged. If acc starts at zero, all three rounds XOR seed into state, a net state
            // ^= seed. Either way acc leaves the loop as 0.
            for (int k = 0; k < 3; k++) {
                if (acc + base != base) {
                    acc ^= acc;
                } else {
                    state ^= (seed | acc) ^ acc & 0x4A;
                }
            }
            // 327 is odd, so multiplying by it is a one-to-one map on 32-bit ints. Exactly one
            // value of seed + state makes the product 3, and every other value takes this branch.
            if ((seed + state) * 327 != 3) {
                acc += (state + state) * 427;
                state -= base - ch;
            } else {
                base = base * ch ^ Integer.rotateRight(base, shift);
            }
            hist[((Integer.rotateLeft(state, 14) ^ acc ^ base) & 0x7FFFFFFF) % 6] += (base & 3) + 1;
        }
        return hist;
    }

    /**
     * Has the same output shape as scaleDoubles: up to 32 doubles, each using only the low 32 bits
     * of its bit pattern for mixing. Each output is the input multiplied by a derived factor from
     * 1 to 128, so it keeps the input's sign.
     */
    public double[] transformDoubles(double[] values) {
        int acc = seed;
        int state = 222050721;
        int base = Integer.reverse(acc) ^ 0xD3C39A1;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state + acc - (state + seed);
            acc -= base * bits;
            base = Integer.rotateRight(base, t & 31) ^ acc * bits;
            int mix = t ^ base << (seed & 31);
            int zero = mix - mix;
            // zero is mix - mix, which is 0, so case 0 runs and base becomes 0. With base 0, the
            // loop below sets mix to its bit reversal and the final divisor |base| + 1 is 1.
            switch (zero & 3) {
                case 0:
                    base = zero;
                    break;
                case 1:
                    acc += mix - bits - (Integer.highestOneBit(mix) ^ acc);
                    break;
                case 2:
                    acc ^= (acc | base) ^ acc & 0x2A9 ^ (acc ^ base);
                    break;
                default:
                    base ^= base >>> (seed & 31);
                    break;
            }
            for (int k = 0; k < 3; k++) {
                mix = base ^ Integer.reverse(mix);
            }
            state = mix - (Integer.bitCount(base) ^ base);
            out[i] = values[i] * (((Integer.rotateLeft(state, 24) - base ^ acc) & 0x7F) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters under the combined key mixSeed ^ seed. Null or empty
     * text skips the loop and returns a mix of the starting words, which still depends on mixSeed.
     * After each character seedMix is replaced by state * state, so the caller's mixSeed directly
     * shapes only the setup and the first character's step; after that it acts only through acc
     * and state.
     */
    public int hashWithSeed(String text, int mixSeed) {
        int seedMix = mixSeed ^ seed;
        int state = 222050674;
        int acc = Integer.reverse(seedMix) ^ 0xD3C3972;
        String safe = (text == null) ? "" : text;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int t = Integer.highestOneBit(seedMix) ^ seedMix;
            acc -= t - ((seedMix | seed) ^ seedMix & 0x77);
            int u = seedMix ^ ((state | ch) ^ state & 0x1B1);
            int mix = u - ((acc << (u & 31)) - (Integer.reverse(seed) ^ state));
            switch ((acc ^ state) & 3) {
                case 0:
                    state -= Integer.rotateLeft(acc, seed & 31);
                    break;
                case 1:
                    mix -= mix - mix;
                    break;
                case 2:
                    mix += state * state - (seed ^ acc);
                    break;
                default:
                    acc += acc - seed ^ (mix + ch) * 569;
                    break;
            }
            int folded = (mix ^ Integer.reverse(ch)) + (Integer.bitCount(seed) ^ state);
            for (int k = 4; k > 0; k--) {
                // folded * k is a signed, wrapping product. With k = 1 the test is folded >= 1, so
                // a zero or negative folded takes the else branch.
                if (folded * k >= k) {
                    acc ^= folded;
                } else {
                    acc -= seed * folded - (folded >> (folded & 31));
                }
            }
            seedMix = state * state;
        }
        return Integer.rotateLeft(state, 27) ^ seedMix ^ acc;
    }

    /**
     * Maps one int to another in a fixed number of steps. value is keyed by seed, paired with a
     * byte-reversed partner y, and the two update each other over four rounds before being
     * combined into the result.
     */
    public int finalizeInt(int value) {
        int x = value ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xD3C3B53;
        int t = x + ((x | 0xD3C3B53) ^ x & 0x1CC);
        x = t + ((t | y) ^ t & 0x27E);
        for (int k = 3; k >= 0; k--) {
            // Four rounds with k = 3, 2, 1, 0. The subtraction wraps, so the signed test measures
            // x's offset from the constant, not x itself. In the else branch with k = 0, y stays
            // the same because x * 0 is 0.
            if (x - 222051155 > k) {
                x -= y * y;
            } else {
                y -= x * k;
            }
        }
        return x + (seed + x + ((x | 0xD3C3B53) ^ x & 0x20E)) ^ Integer.rotateLeft(222051155, 10) ^ y;
    }

    /**
     * Maps each of up to 32 ints to one derived int at the same position, so out.length is
     * min(length, 32) and null gives an empty array. acc, state and base carry over between
     * entries, so changing values[0] can change every output.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int state = 222051041;
        int base = Integer.reverse(acc) ^ 0xD3C3AE1;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int t = state - Integer.rotateLeft(state, state & 31);
            int mix = t + (acc - t - (t + base));
            mix += Integer.rotateRight(acc, acc & 31) ^ acc >>> (mix & 31);
            acc ^= (mix + acc) * 325;
            // This is a signed, wrapping comparison. With value = 0 it reduces to mix >= 0.
            if (mix - value >= value) {
                acc = base - mix;
                base = acc * mix;
            } else {
                base ^= acc * mix ^ acc * acc;
            }
            state = mix - (mix + mix + Integer.rotateRight(mix, base & 31));
            out[i] = Integer.rotateLeft(state, 2) ^ acc ^ base;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, length)) longs, so a negative length gives an empty list and 100
     * gives 64. The unclamped length is mixed into acc, so lengths 64 and 100 give lists of the
     * same size but generally different content. index counts down from limit - 1 to 0 and is
     * mixed into each element.
     */
    public List<Long> generateSequence(int length) {
        int acc = seed ^ length;
        int state = 222050640;
        int base = Integer.reverse(acc) ^ 0xD3C3950;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int i = 0; i < limit; i++) {
            int index = limit - 1 - i;
            int t = Integer.rotateRight(acc, acc & 31) - state * base;
            int mix = t + seed ^ base + index ^ (state ^ index);
            // This is a wrapping, signed test; for mix = 0 it holds, since 0 >= 0.
            if ((mix + mix) * 695 >= mix) {
                state += index ^ base ^ (state ^ seed);
                base -= (state >> (state & 31)) - (Integer.reverse(seed) ^ base);
            } else {
                mix -= (state + state) * 537;
            }
            switch ((state + mix) * 711 & 3) {
                case 0:
                    state *= mix;
                    break;
                case 1:
                    base += mix >> (seed & 31) ^ base >>> (mix & 31);
                    break;
                default:
                    mix += mix * state;
                    break;
            }
            acc = (mix + base) * 743;
            out.add((long) (Integer.rotateLeft(state, 27) ^ acc ^ base) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Combines two ints with the seed into one int. a and b enter only as a ^ b ^ seed, so
     * swapping them, or XORing both with the same mask, gives the same result.
     */
    public int mixPair(int a, int b) {
        int acc = a ^ b ^ seed;
        int mix = Integer.reverseBytes(acc) ^ 0xD3C38B2;
        int[] pair = new int[]{222050482 + acc, seed + mix};
        for (int p : pair) {
            // Two rounds, one per array element. Each multiplies (p + acc) by 931 and XORs the
            // product into acc.
            acc ^= (p + acc) * 931;
        }
        int t = acc + ((0xD3C38B2 | mix) ^ 0x32);
        int u = mix - (seed ^ mix);
        int v = u + ((Integer.bitCount(u) ^ t) - Integer.rotateLeft(t, u & 31));
        int w = t + (Integer.lowestOneBit(t) ^ v ^ ((v | 0xD3C38B2) ^ v & 0x1B2));
        // The two sums, w + (constant shifted by w & 31) and rotateLeft(constant, 4) + v, are
        // formed first and then XORed.
        return w + (222050482 << (w & 31)) ^ Integer.rotateLeft(222050482, 4) + v;
    }

    /**
     * Has the same output shape as scaleDoubles: up to 32 values, each multiplied by a factor from
     * 1 to 128 and divided by |base| + 1. Here the low 32 bits of each value enter only through
     * the threshold test on (bits + state) * 803, which picks one of two base updates.
     */
    public double[] weighDoubles(double[] values) {
        int acc = seed;
        int state = 222050849;
        int base = Integer.reverseBytes(acc) ^ 0xD3C3A21;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 3; k++) {
                acc -= Integer.reverseBytes(base) ^ acc;
                base += ((base | state) ^ base & 0x32E) - (Integer.highestOneBit(state) ^ base);
            }
            int zero = base - base;
            acc -= state + state;
            if ((bits + state) * 803 > 2) {
                acc += Integer.bitCount(acc) ^ state;
                base = zero - ((state | zero) ^ state & 0x218);
            } else {
                base = zero ^ Integer.rotateRight(state, seed & 31);
            }
            int t = (base << (base & 31)) - Integer.rotateLeft(base, state & 31);
            state = (acc >>> (acc & 31)) + seed * acc + t;
            out[i] = values[i] * (((Integer.rotateLeft(state, 14) ^ acc ^ base) & 0x7F) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints with the seed. Unlike mixPair, a also enters on its own through
     * lowestOneBit(a), mix | a and a shift count, so swapping a and b can change the result.
     */
    public int mixTwo(int a, int b) {
        int acc = Integer.reverseBytes(b ^ a ^ seed) ^ 0xD3C399B;
        for (int i = 0; i < 4; i++) {
            // & binds before ^, so (acc | acc) ^ acc & 0x115 is acc with the bits of 0x115
            // cleared.
            acc ^= ((acc | acc) ^ acc & 0x115) + (Integer.lowestOneBit(a) ^ acc);
        }
        int base = (Integer.highestOneBit(222050715) ^ 0xD3C399B) + (acc - seed);
        int mix = base ^ (Integer.bitCount(acc) ^ 0xD3C399B) + acc * base;
        int state = 222050715 - seed * acc;
        for (int k = 0; k < 2; k++) {
            mix -= (mix | a) ^ mix & 0x226 ^ mix >> (a & 31);
            state ^= state * state;
        }
        return Integer.rotateLeft(state, 11) ^ mix ^ acc;
    }

    /**
     * Returns the last index among the first 32 whose derived word (rotateLeft(state, 17) + base)
     * ^ acc equals target, or -1 when none does or the array is null or empty. target is also
     * folded into the starting acc.
     */
    public int searchIndex(int[] values, int target) {
        int acc = seed ^ target;
        int state = 222050703;
        int base = Integer.bitCount(acc) ^ 0xD3C398F;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int k = 0; k < 2; k++) {
                acc -= acc + value - (state + value);
                state += state - seed;
            }
            int t = acc + Integer.rotateLeft(state, seed & 31);
            state -= base >>> (t & 31);
            acc = t ^ (base ^ base) + ((state | state) ^ state & 0x164);
            if ((Integer.rotateLeft(state, 17) + base ^ acc) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Hashes up to 16 rows, and up to 16 columns of each row, into a packed long. Each row gets
     * its own column limit, so jagged rows are handled. Within a row, cells are read from the
     * rightmost kept column leftwards, so a 20-column row contributes columns 15 down to 0.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int state = 222050602;
        int base = Integer.bitCount(acc) ^ 0xD3C392A;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null row changes none of acc, state or base, exactly like an empty row.
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][cols - 1 - c];
                acc -= state * acc;
                base += (value | acc) ^ acc & 0x56;
                for (int k = 0; k < 4; k++) {
                    // The four rounds subtract base - acc each time, so state drops by 4 * (base -
                    // acc), wrapping.
                    state -= base - acc;
                }
                state = state + state * acc ^ (seed ^ acc);
            }
        }
        return (long) (Integer.rotateLeft(state, 15) ^ acc ^ base) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Uses the same limits and null-row handling as hashMatrix, but reads each row left to right
     * and lets each cell replace acc before the inner rounds.
     */
    public long hashMatrixRows(int[][] matrix) {
        int acc = seed;
        int state = 222050920;
        int base = Integer.reverseBytes(acc) ^ 0xD3C3A68;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][c];
                int t = state + (base - value + (Integer.highestOneBit(seed) ^ acc)) - (Integer.reverseBytes(seed) ^ acc);
                // The two acc terms cancel, so acc becomes the cell value.
                acc = value ^ acc ^ acc;
                int u = t - (t ^ acc);
                state = Integer.rotateRight(u, acc & 31) ^ u * base;
                for (int k = 0; k < 4; k++) {
                    base = (base & 0x364 ^ (base | state)) + (base + acc) * 841;
                    state -= acc + state;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 2) ^ acc ^ base) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Counts derived keys for up to the first 32 strings. Each key is the trimmed string (empty
     * for null) followed by one or two lowercase hex digits for a number from 0 to 31, and the
     * LinkedHashMap keeps keys in first-seen order. For example, "ab " with number 10 gives "aba".
     * Different strings can share a key: "ab" with 16 and "ab1" with 0 both give "ab10".
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = seed;
        int state = 222050624;
        int base = Integer.reverse(acc) ^ 0xD3C3940;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            // A null element hashes as 0 and later contributes an empty string to its key.
            int hash = (v == null) ? 0 : v.hashCode();
            int t = state ^ (acc ^ base);
            int mix;
            if (base << (acc & 31) >= t) {
                mix = t - (((base | base) ^ base & 0x150) - ((seed | base) ^ base & 0x16A));
                int sum = acc + mix;
                acc -= sum * 503 ^ sum * 101;
            } else {
                mix = t - (t + base ^ (seed ^ t));
            }
            for (int k = 0; k < 3; k++) {
                base = base - Integer.rotateLeft(acc, mix & 31) ^ Integer.rotateRight(acc, seed & 31);
            }
            state = mix - (base + acc - acc * acc);
            // A string's hashCode enters the mixing only here, through its lowest set bit, so hash
            // codes 12 and 4 both contribute 4.
            base = (Integer.highestOneBit(acc) ^ state) - (Integer.lowestOneBit(hash) ^ state) + Integer.rotateLeft(acc, state & 31)
                    - (acc + acc);
            // & 31 limits the number to 0..31, which toHexString prints as "0" through "1f".
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(state, 9) - base ^ acc) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Copies every entry, with no cap, into a new LinkedHashMap under the key prefix + key + hex
     * suffix, converting values with String.valueOf. A null map gives an empty map and a null
     * prefix acts as "". Entries are taken in the input map's iteration order, and state and base
     * carry from one entry to the next, so a key's suffix depends on the entries before it. If two
     * entries produce the same new key, the later value replaces the earlier one.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int acc = seed;
        int state = 222051176;
        int base = Integer.reverseBytes(acc) ^ 0xD3C3B68;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and used
            // in the new key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = base - (acc + kh);
            // acc equals seed throughout this method, so this test holds only when t equals seed -
            // 2.
            if (acc - t == 2) {
                state = (Integer.reverse(t) ^ acc) + (t << (acc & 31));
            } else {
                t = t & 0x1E1 ^ (seed | t);
            }
            // acc - seed is 0, so state is reset to 0 whenever t * seed differs from it.
            if (t * seed != state) {
                state = acc - seed;
            }
            int shift = state & 31;
            base = Integer.rotateLeft((state + state) * 785 - ((kh | acc) ^ acc & 0x3BD) - (acc - seed), shift) + (state >>> shift)
                    - (state - state + (acc + state));
            // toHexString prints the 32-bit word unsigned, as 1 to 8 lowercase hex digits; for
            // example prefix "p_", key "id" and a word of 255 give "p_idff".
            String rekey = pre + k + Integer.toHexString(Integer.rotateLeft(state, 3) ^ acc ^ base);
            out.put(rekey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Places up to the first 32 values into groups keyed 0..12, storing each value XORed with the
     * current base rather than the value itself. The TreeMap returns groups in ascending key
     * order, each list keeps insertion order, and only keys that received a value appear.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int acc = seed;
        int state = 222050833;
        int base = Integer.reverseBytes(acc) ^ 0xD3C3A11;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            switch (base * base & 3) {
                case 0:
                    acc = acc >> (acc & 31) ^ (base + state) * 171;
                    break;
                case 1:
                    acc += (base ^ state) + state * base;
                    break;
                default:
                    base += (state ^ v) - (Integer.reverseBytes(base) ^ state);
                    break;
            }
            int mix = base ^ state - base + ((state | acc) ^ state & 0x182) ^ acc >> (seed & 31);
            acc = Integer.rotateRight(acc, v & 31);
            base = mix ^ Integer.highestOneBit(state);
            state -= base * v;
            // The masked value taken % 13 gives keys 0..12; for example 27 maps to key 1.
            int key = ((Integer.rotateLeft(state, 27) ^ acc ^ base) & 0x7FFFFFFF) % 13;
            // computeIfAbsent creates the list the first time a key appears. The stored v ^ base
            // gives back v when XORed with that same base.
            groups.computeIfAbsent(key, x -> new ArrayList<>()).add(v ^ base);
        }
        return groups;
    }

    /**
     * Works like groupByHash but with keys 0..7, reading the first 32 values from last to first.
     * Each value enters only through the shift count v & 31 in the rounds and through the stored v
     * ^ base.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int acc = seed;
        int state = 222050964;
        int base = Integer.reverseBytes(acc) ^ 0xD3C3A94;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[limit - 1 - i];
            for (int k = 0; k < 4; k++) {
                acc = (acc | state) ^ state & 0x3B6 ^ state >>> (v & 31);
                state = (state & 0x355 ^ (state | base)) + (acc + base);
            }
            int t = state - Integer.rotateRight(state, base & 31);
            // acc restarts from base here, so the rounds above reach later steps only through
            // state and base.
            acc = Integer.bitCount(base) ^ base;
            int rotated = Integer.rotateLeft(acc, t & 31);
            state = t + (t ^ t);
            base = rotated ^ ((acc | acc) ^ acc & 0x104 ^ (Integer.reverse(acc) ^ acc));
            int key = ((Integer.rotateLeft(state, 6) ^ acc ^ base) & 0x7FFFFFFF) % 8;
            groups.computeIfAbsent(key, x -> new ArrayList<>()).add(v ^ base);
        }
        return groups;
    }

    /**
     * Uses keys 0..13 in a LinkedHashMap, so groups come back in the order their keys first
     * appeared rather than sorted. Values are read from the last of the first 32 back to the first
     * and stored as v ^ base.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int state = 222051111;
        int base = Integer.bitCount(acc) ^ 0xD3C3B27;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[limit - 1 - i];
            base = base - v - (Integer.highestOneBit(v) ^ acc);
            int mix = acc ^ (acc ^ acc ^ base * state);
            for (int k = 4; k > 0; k--) {
                // Four rounds with k = 4 down to 1. Whenever bitCount(state) ^ mix differs from k,
                // base grows; otherwise state is updated.
                if ((Integer.bitCount(state) ^ mix) != k) {
                    base += base + mix ^ seed + base;
                } else {
                    state -= (state + base) * 473;
                }
            }
            state ^= mix ^ mix;
            int[] parts = new int[]{state ^ base, (mix | state) ^ mix & 0x32B, base ^ seed, state >>> (seed & 31)};
            for (int p : parts) {
                mix ^= p + state;
            }
            acc = mix + ((state + v) * 143 ^ ((state | state) ^ state & 0xE5));
            int key = ((Integer.rotateLeft(state, 12) + base ^ acc) & 0x7FFFFFFF) % 14;
            groups.computeIfAbsent(key, x -> new ArrayList<>()).add(v ^ base);
        }
        return groups;
    }

    /**
     * Mixes one int in two stages: a newly built MixHasher4 first transforms value through
     * mixBits, and the rest of this method sees only that result, combined with seed and fixed
     * constants. Two inputs that mixBits maps to the same int therefore give the same result here.
     */
    public int hashViaHelper(int value) {
        int mixed = new MixHasher4().mixBits(value);
        int acc = seed ^ mixed;
        int base = Integer.reverseBytes(acc) ^ 0xD3C3A5C;
        Integer.reverseBytes(acc);
        for (int k = 0; k < 4; k++) {
            acc ^= Integer.lowestOneBit(seed) ^ 0xD3C3A5C;
        }
        int t = acc ^ base - seed;
        Integer.reverse(seed);
        // hash depends only on seed, so u differs between inputs only through mixed.
        int hash = seed * 222050908;
        int u = (Integer.reverse(mixed) ^ 0xD3C3A5C) - (hash >>> (hash & 31)) ^ hash;
        return t ^ 222050908 - t ^ Integer.rotateLeft(222050908, 13) - u;
    }

    /**
     * Splits the first 64 characters, or fewer, into consecutive non-empty pieces whose
     * concatenation is that prefix of the text. A piece ends after a character whenever bit 1 of
     * the derived word is clear, and any remainder becomes the last piece. Null or empty text
     * returns an empty list. Example: for "abc", if the bit is clear after 'b' only, the result is
     * ["ab", "c"].
     */
    public List<String> splitChunks(String text) {
        int acc = seed;
        int state = 222050922;
        int base = Integer.reverse(acc) ^ 0xD3C3A6A;
        String safe = (text == null) ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            state = state * base + base * acc;
            for (int k = 0; k < 2; k++) {
                int t = acc - (state - state);
                acc = t ^ (t + state) * 517 - (state - t);
            }
            acc += (seed + acc) * 803 + (state - state);
            base = (base + state) * 795 + (Integer.bitCount(ch) ^ state);
            // The character is appended before the split test, so every piece holds at least one
            // character.
            cur = cur.append(ch);
            if (((Integer.rotateLeft(state, 26) + base ^ acc) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing piece is added only when non-empty, so the list never holds an empty
        // string.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Generates min(64, max(0, length)) packed longs. length is mixed into acc unclamped, and the
     * loop index i enters state at each step, so the list is fixed by seed and length.
     */
    public List<Long> generateLongs(int length) {
        int acc = seed ^ length;
        int state = 222051058;
        int base = Integer.bitCount(acc) ^ 0xD3C3AF2;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int i = 0; i < limit; i++) {
            // & binds tighter than ^, so this subtracts (reverseBytes(state) ^ base) from ((base |
            // i) ^ (base & 0xF)).
            state ^= ((base | i) ^ base & 0xF) - (Integer.reverseBytes(state) ^ base);
            int t = base + ((state | base) ^ state & 0x2FC);
            acc = acc * t + ((seed | acc) ^ acc & 0x240);
            base = t + (Integer.lowestOneBit(t) ^ acc);
            base ^= (base + base) * 623;
            state ^= Integer.reverse(seed) ^ acc;
            out.add((long) (Integer.rotateLeft(state, 18) + base ^ acc) << 32 ^ state & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Builds a five-bin weighted histogram of up to 64 characters, read forwards. Each character
     * enters only through its highest set bit, so 'a' (0x61) and 'b' (0x62) both contribute 0x40,
     * and "ab" and "ba" give the same histogram.
     */
    public int[] bucketSymbols(String symbols) {
        int acc = seed;
        int state = 222051383;
        int base = Integer.reverse(acc) ^ 0xD3C3C37;
        String safe = (symbols == null) ? "" : symbols;
        int limit = Math.min(safe.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int t = (acc + state) * 15 ^ state;
            int u = t - Integer.rotateLeft(t, seed & 31) + (Integer.bitCount(seed) ^ base);
            state = u ^ (seed + u) * 551;
            state -= (Integer.highestOneBit(ch) ^ base) - (state + base) * 961;
            for (int k = 0; k < 4; k++) {
                acc = seed * base ^ base ^ state * base;
            }
            hist[((Integer.rotateLeft(state, 18) - base ^ acc) & 0x7FFFFFFF) % 5] += (base & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds a 13-bin weighted histogram over up to 64 characters, read from the last kept
     * character back to the first; each character adds 1 to 4 to one bin.
     */
    public int[] bucketText(String text) {
        int acc = seed;
        int state = 222050898;
        int base = Integer.reverse(acc) ^ 0xD3C3A52;
        String safe = (text == null) ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int t = (state + ch) * 791 + (base + base);
            // The selector is base rotated right by the character's low five bits, masked to 0..3;
            // values 2 and 3 share the default branch.
            switch (Integer.rotateRight(base, ch & 31) & 3) {
                case 0:
                    acc ^= Integer.rotateLeft(t, seed & 31);
                    break;
                case 1: {
                    int shifted = base >> (t & 31);
                    acc += shifted ^ shifted;
                    break;
                }
                default:
                    base -= acc << (seed & 31);
                    break;
            }
            base -= (acc + seed) * 577;
            acc = t + base ^ (ch ^ base);
            state = t ^ (Integer.reverse(base) ^ base);
            hist[((Integer.rotateLeft(state, 9) + base ^ acc) & 0x7FFFFFFF) % 13] += (base & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes two ints with the seed in one pass. a ^ b ^ seed sets up acc and base, and a also
     * enters on its own in state, mix and picked, so swapping a and b can change the result.
     */
    public int blendPair(int a, int b) {
        int acc = b ^ a ^ seed;
        int state = 222051232;
        int base = Integer.reverseBytes(acc) ^ 0xD3C3BA0;
        int t = acc - (Integer.lowestOneBit(222051232) ^ acc);
        switch ((Integer.highestOneBit(222051232) ^ t) & 3) {
            case 0:
                state = 0xD3C3BA0 ^ t - a;
                break;
            case 1:
                base = t - seed - (Integer.bitCount(t) ^ t);
                break;
            default:
                state = 222051232 - ((t + a) * 871 - (222051232 + t) * 673);
                break;
        }
        int mix = base - (t + t + (state - a));
        int picked;
        // This is a signed comparison, so any negative left side takes the else branch when t is
        // non-negative.
        if ((Integer.bitCount(state) ^ mix) > t) {
            picked = a * t ^ Integer.rotateRight(mix, seed & 31);
        } else {
            picked = (t >>> (mix & 31)) + state;
        }
        int u = mix + (t - t);
        int w = t ^ t - picked;
        return Integer.rotateLeft(picked, 7) - u ^ w;
    }

    /**
     * Builds a 16-bin weighted histogram over up to 64 characters, read backwards. 16 is a power
     * of two and the mask clears the sign bit, so the bin is simply the low four bits of the
     * derived word.
     */
    public int[] reverseCharHistogram(String text) {
        int acc = seed;
        int state = 222051210;
        int base = Integer.reverseBytes(acc) ^ 0xD3C3B8A;
        String safe = (text == null) ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int t = state + (base & 0x4A ^ (base | seed));
            acc += (acc | ch) ^ acc & 0x23F;
            base = t + seed;
            for (int k = 2; k >= 0; k--) {
                // Three rounds with k = 2, 1, 0. The shift is unsigned, so for any non-zero shift
                // count a negative t becomes a large positive value and takes the else branch.
                if (t >>> (seed & 31) <= k) {
                    t -= ((base | base) ^ base & 0x216) - Integer.rotateLeft(t, acc & 31);
                } else {
                    t ^= (t ^ base) - base * base;
                }
            }
            state = t + ((t ^ t) + ((ch | base) ^ base & 0x6B));
            hist[((Integer.rotateLeft(state, 26) - base ^ acc) & 0x7FFFFFFF) % 16] += (base & 3) + 1;
        }
        return hist;
    }

    /**
     * Has the same output shape as prefixHashes: out[i] is the wrapping sum of the packed words
     * for steps 0..i, with at most 32 entries, and null gives an empty array.
     */
    public long[] runningHashes(int[] values) {
        int acc = seed;
        int state = 222050994;
        int base = Integer.reverse(acc) ^ 0xD3C3AB2;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long rolling = 0;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int k = 0; k < 2; k++) {
                base = base + acc ^ ((state | acc) ^ state & 0x3D3);
            }
            int sq = base * base;
            int t = state - (((base | state) ^ base & 0x51) + sq) ^ base + base;
            acc = (acc & 0x175 ^ (acc | seed)) - t * t;
            int u = t - (sq + (Integer.reverse(seed) ^ base));
            state = u - (seed + u) * 925;
            rolling += (long) (Integer.rotateLeft(state, 19) - base ^ acc) << 32 ^ state & 0xFFFFFFFFL;
            out[i] = rolling;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for up to the first 32, keyed by sbox ^ seed. Each
     * output byte is the low 8 bits of a derived int; the byte cast drops the rest.
     */
    public byte[] scrambleBytes(byte[] data, int sbox) {
        int acc = sbox ^ seed;
        int state = 222050848;
        int base = Integer.bitCount(acc) ^ 0xD3C3A20;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            switch (state * base & 3) {
                case 0:
                    acc += base + acc;
                    break;
                case 1: {
                    int rotated = Integer.rotateRight(state, seed & 31);
                    // b is sign-extended to int before reverseBytes, so -1 becomes 0xFFFFFFFF and
                    // stays so when reversed, while 1 becomes 0x01000000.
                    state = (state ^ Integer.reverseBytes(b)) + rotated;
                    break;
                }
                case 2:
                    acc ^= b + state;
                    break;
                case 3:
                    acc -= Integer.rotateRight(base, base & 31) + (base >>> (b & 31));
                    break;
                default:
                    acc = acc & 9 ^ (acc | state);
                    break;
            }
            int shifted = state >> (acc & 31);
            base -= shifted ^ (state ^ seed);
            int t = acc ^ acc * state - state * base;
            int u = state ^ (t ^ base) + (base << (seed & 31));
            acc = t - ((t + t) * 519 + ((base | t) ^ base & 0x1EB));
            state = u + (Integer.bitCount(seed) ^ u ^ (base ^ base));
            out[i] = (byte) (Integer.rotateLeft(state, 14) - base ^ acc);
        }
        return out;
    }

}
