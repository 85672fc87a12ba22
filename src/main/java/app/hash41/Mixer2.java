/*
 * Provides deterministic mixing routines that turn ints, arrays, strings, maps or a count into
 * mixed ints, longs, doubles, bytes, strings or collections. Each method copies seed into local
 * scratch state, usually named s, t and acc, and rewrites that state with shifts, rotations and
 * wrapping arithmetic. The loop-based methods carry that state from one element to the next and
 * derive each output from it. No method assigns seed or any other field, so calls can come in any
 * order. Results change only with the arguments and seed, and for hashInt with ui.Mixer's
 * mixValue. Arrays are capped at 32 elements, strings at 64 characters, counts at 64 steps and 2D
 * arrays at 16 by 16, and null inputs act as empty.
 */
package app.hash41;

import ui.Mixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic mixing routines; every method starts from the state held in seed.
public final class Mixer2 {
    /**
     * The only field the methods read as state; each call copies it, none assigns it, so changing
     * it changes the results of every later call.
     */
    public int seed = 834535;
    public final long baseKey = 704572337L;

    /**
     * Returns an array whose length is the input length capped at 32 (empty for null), each value
     * multiplied by a factor from the running state; the state carries across elements, so
     * reordering the input changes every later factor.
     */
    public double[] mixDoubles(double[] source) {
        int s = seed;
        int t = 704572340;
        int acc = Integer.reverse(s) ^ 0x29feebb4;
        int len = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double v = source[i];
            // Keeps only the low 32 bits of the IEEE 754 pattern; 1.0, whose pattern has a zero
            // low half, gives 0.
            int bits = (int) Double.doubleToLongBits(v);
            acc -= (s >> (acc & 31)) + Integer.rotateRight(t, t & 31);
            // & binds tighter than ^, so the middle term is (s | t) ^ (s & 184); the other mixed
            // &/^ expressions in the class read the same way.
            s += ((s | t) ^ s & 184) - (t >>> (bits & 31));
            int[] taps = new int[] { acc ^ t, t - s, s + bits, Integer.reverseBytes(bits) ^ s };
            // each tap replaces acc, so only the last one survives
            for (int tap : taps) {
                acc = tap + t;
            }
            t += ((acc | t) ^ acc & 188) - Integer.rotateLeft(t, acc & 31);
            int mixed = Integer.rotateLeft(t, 29) ^ s ^ acc;
            // Factor is ((mixed & 127) + 1) / (|acc| + 1), numerator 1 to 128, denominator at
            // least 1; mixed & 127 = 5 and acc = -3 give v * 6 / 4 = 1.5v. Converting to double
            // before Math.abs turns Integer.MIN_VALUE into 2147483649.0 instead of a negative int.
            // Zero stays zero, and NaN or infinities pass through.
            out[i] = v * ((mixed & 127) + 1) / (Math.abs((double) acc) + 1);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int in input order; acc carries into the next
     * element's t, while s is reset at the end of every element.
     */
    public int[] mixInts(int[] input) {
        int s = seed;
        int acc = Integer.reverse(s) ^ 0x29feed27;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = acc - (seed + 704572711 ^ acc >> (seed & 31));
            // XOR with t twice cancels, so folded is just Integer.reverse(t).
            int folded = t ^ (Integer.reverse(t) ^ t);
            // seed, folded and v do not change inside this loop, so both passes take the same
            // branch and s drops by twice the chosen amount; the test uses the wrapped sum seed +
            // folded.
            for (int pass = 0; pass < 2; pass++) {
                s -= seed + folded > 704572711 ? folded + v : folded ^ 0x29feed27 ^ 704572711 + folded;
            }
            // The low two bits of the reversed, XORed s pick one of four tweaks; case 3 changes s,
            // and that still reaches acc on the next line.
            switch ((Integer.reverse(s) ^ 0x29feed27) & 3) {
                case 0:
                    folded = (folded + 704572711) * 249 ^ (seed + folded) * 969;
                    break;
                case 1:
                    folded ^= folded - v;
                    break;
                case 2:
                    folded += folded ^ 0x29feed27;
                    break;
                case 3:
                    s += (s ^ 0x29feed27) + ((seed | s) ^ s & 126);
                    break;
                default:
                    folded -= Integer.reverse(704572711) ^ 0x29feed27;
                    break;
            }
            acc = folded + s * folded;
            // Resets s to a value fixed by seed alone, so every later element starts from the same
            // s.
            s = seed ^ 0x29feed27;
            // Subtraction binds tighter than ^, so the output is (rotated constant - acc) ^ s.
            out[i] = Integer.rotateLeft(704572711, 28) - acc ^ s;
        }
        return out;
    }

    /**
     * Returns count longs, with count clamped to 0 to 64, so a negative count gives an empty list;
     * count is also XORed into the starting s.
     */
    public List<Long> generateSequence(int count) {
        int s = seed ^ count;
        int t = 704572351;
        int acc = Integer.bitCount(s) ^ 0x29feebbf;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            // phase counts down from steps - 1 to 0; with count 3 it takes 2, 1, 0.
            int phase = steps - 1 - i;
            int next = s + ((t >> (s & 31)) - ((t | phase) ^ t & 646));
            s = next + (next + seed);
            t ^= s ^ acc;
            acc -= seed * acc;
            for (int pass = 2; pass >= 0; pass--) {
                // Only the if branch changes acc or t, so once a pass takes the else branch every
                // later pass does too; three else passes add 3t + 3 to s, because pass runs 2, 1,
                // 0.
                if ((acc + t) * 295 == 18) {
                    acc ^= (acc + phase) * 263 ^ (t + s) * 779;
                } else {
                    s += t + pass;
                }
            }
            int mixed = Integer.rotateLeft(t, 28) + acc ^ s;
            // Packs mixed into the high 32 bits and t into the low 32; the 0xffffffffL mask stops
            // sign extension, so t = -1 fills only the low half.
            out.add(((long) mixed << 32) ^ (t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Derives up to 32 mixed ints from the input, then selection-sorts them; the result is ordered
     * but is not a permutation of the input, since each v only feeds the state.
     */
    public int[] sortIntsOrdered(int[] input, boolean descending) {
        int s = seed;
        int t = 704573077;
        int acc = Integer.reverseBytes(s) ^ 0x29feee95;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int base = t ^ s - t;
            for (int pass = 1; pass >= 0; pass--) {
                // pass runs 1, then 0, and is compared with the rotated s; the else branch
                // replaces s with base ^ pass.
                if (Integer.rotateLeft(s, s & 31) != pass) {
                    acc += s - v;
                } else {
                    s = base ^ pass;
                }
            }
            acc -= (Integer.reverse(seed) ^ s) - (acc + acc);
            // base ^ (bitCount(base) ^ base) leaves only bitCount(base), so folded is 0 to 32;
            // base = 0xFF gives 8.
            int folded = base ^ (Integer.bitCount(base) ^ base);
            t = folded - (Integer.rotateRight(s, folded & 31) ^ (acc + folded) * 199);
            out[i] = Integer.rotateLeft(t, 12) - acc ^ s;
        }
        // Selection sort: for each position, scan the rest for the smallest value, or the largest
        // when descending, and swap it in. The strict comparison keeps the first of equal values.
        // [3, 1, 2] ascending becomes [1, 3, 2], then [1, 2, 3].
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Passes value through a new ui.Mixer's mixValue, then mixes that raw result with seed; raw
     * enters both x and the initial result, and three taps from t, seed and acc are folded into
     * result in order.
     */
    public int hashInt(int value) {
        int[] taps = new int[3];
        int raw = new Mixer().mixValue(value);
        int x = seed ^ raw;
        int acc = Integer.reverse(x) ^ 0x29feee85;
        int t = x - (Integer.bitCount(704573061) ^ x);
        // Subtraction binds tighter than ^, so this is constant ^ ((reverse(t) ^ constant) - (raw
        // + acc)).
        int result = 0x29feee85 ^ (Integer.reverse(t) ^ 0x29feee85) - (raw + acc);
        // lowestOneBit(t) ^ t clears the lowest set bit; t = 12 (binary 1100) gives 8, and t = 0
        // stays 0.
        taps[0] = Integer.lowestOneBit(t) ^ t;
        taps[1] = Integer.lowestOneBit(seed) ^ acc;
        taps[2] = (t + acc) * 439;
        for (int tap : taps) {
            result -= (tap | result) ^ result & 336 ^ t * tap;
        }
        // Parsed as (rotateLeft(result ^ (rotl(t) + rotr(acc)), 6) - acc) ^ t, since + and - bind
        // tighter than ^.
        return Integer.rotateLeft(result ^ Integer.rotateLeft(t, t & 31) + Integer.rotateRight(acc, seed & 31), 6) - acc
                ^ t;
    }

    /**
     * Mixes a, b and seed into u, acc and t, then returns the gcd of two positive values built
     * from |a| and |b|, XORed with a mixed int.
     */
    public long combinePairs(int a, int b) {
        int s = a ^ b ^ seed;
        int r = Integer.reverse(s) ^ 0x29feee87;
        int acc = 704573063 + (r - s);
        int m = s ^ (s >>> (acc & 31)) + (r ^ a);
        int shift = m & 31;
        int t = r + (Integer.rotateLeft(m, shift) ^ acc << shift);
        int u = m + (m * seed - ((seed | acc) ^ acc & 237));
        if ((Integer.reverse(a) ^ acc) == u) {
            // t - t is zero, so u gains only (seed | t) ^ (t & 0x2ed).
            u += t - t ^ ((seed | t) ^ t & 0x2ed);
            acc += t * t - (u + acc);
        } else {
            t ^= (t + a) * 805;
        }
        // Euclid's algorithm on two values derived from the inputs
        long x = Math.abs((long) a) + (u & 0xff) + 1;
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648. Adding a
        // masked byte plus 1 keeps each operand between 1 and 2147483904, so y starts nonzero and
        // % is always defined.
        long y = Math.abs((long) b) + (acc & 0xff) + 1;
        // Euclid: x = 12, y = 18 steps through (18, 12), (12, 6), (6, 0) and leaves x = 6.
        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % y;
        }
        // The int (u ^ (rotl(acc, 9) + t)) is sign-extended to long before the XOR, so a negative
        // value flips all upper 32 bits of the gcd.
        return x ^ (u ^ Integer.rotateLeft(acc, 9) + t);
    }

    /**
     * Uses the same scaling formula as mixDoubles; a switch on the low two bits of the wrapped
     * step * s picks how step, s or acc change before t and acc are rebuilt.
     */
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        int t = 704572382;
        int acc = Integer.bitCount(s) ^ 0x29feebde;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double value = input[i];
            int bits = (int) Double.doubleToLongBits(value);
            s ^= Integer.rotateLeft(t, t & 31);
            int step = t + (acc + s) * 33;
            switch (step * s & 3) {
                case 0:
                    step -= seed * acc;
                    break;
                case 1:
                    s += seed ^ s;
                    break;
                case 2:
                    // The shift comes from the low five bits of the value's pattern, so 1.0 shifts
                    // by 0.
                    acc = step << (bits & 31);
                    break;
                default:
                    step = (acc | acc) ^ acc & 178 ^ ((acc | s) ^ acc & 431);
                    break;
            }
            t = step + (acc ^ step);
            int w = acc + (Integer.bitCount(t) ^ s);
            // w + w and the product wrap on overflow, so acc, which feeds the denominator below,
            // can be any int.
            acc = (w + w) * 603 + ((w | s) ^ w & 388);
            int mixed = Integer.rotateLeft(t, 30) - acc ^ s;
            out[i] = value * ((mixed & 127) + 1) / (Math.abs((double) acc) + 1);
        }
        return out;
    }

    /**
     * a and b enter s symmetrically, but a also shapes acc and the final highestOneBit term, so
     * swapping them can change the result.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ seed;
        int r = Integer.reverseBytes(s) ^ 0x29feee5a;
        int acc = s - ((704573018 >>> (a & 31)) - (r + s));
        int key = 704573018 - (r ^ acc ^ (seed ^ 0x29feee5a));
        int m = acc + ((Integer.bitCount(acc) ^ r) - r * acc);
        int u = seed ^ m;
        int t = m ^ (u << (u & 31)) - Integer.rotateLeft(key, key & 31);
        int w = u ^ (t + u) * 413;
        // w is adjusted only when the wrapped key * key equals w.
        if (key * key != w) {
            Integer.rotateRight(key, seed & 31);
        } else {
            w -= t ^ key;
        }
        // key ^ (bitCount(w) ^ key) cancels key, so the result is highestOneBit(a) ^ bitCount(w) ^
        // rotateLeft(key, 28) ^ w. highestOneBit gives 0 for a = 0 and Integer.MIN_VALUE for any
        // negative a.
        return Integer.highestOneBit(a) ^ key ^ (Integer.bitCount(w) ^ key) ^ Integer.rotateLeft(key, 28) ^ w;
    }

    /**
     * Same shape as sortIntsOrdered: derive up to 32 mixed ints, then selection-sort them.
     */
    public int[] sortIntsBySelection(int[] input, boolean descending) {
        int s = seed;
        int t = 704572999;
        int acc = Integer.reverse(s) ^ 0x29feee47;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int u = s - Integer.rotateLeft(t, v & 31);
            t += acc * t;
            for (int pass = 0; pass < 2; pass++) {
                t -= Integer.rotateLeft(acc, seed & 31) ^ (Integer.highestOneBit(seed) ^ u);
                u += t >>> (u & 31);
            }
            // acc appears twice in the XOR and cancels, so s becomes reverse(seed) ^ v.
            s = Integer.reverse(seed) ^ acc ^ (v ^ acc);
            int w = acc - (s ^ t);
            // t and w stay fixed across both passes, so s gains t >>> (w & 31) twice.
            for (int pass = 0; pass < 2; pass++) {
                s += t >>> (w & 31);
            }
            acc = Integer.rotateRight(s, seed & 31);
            out[i] = Integer.rotateLeft(t, 7) + acc ^ s;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Rebuilds state from each element and records i whenever the mixed state equals target.
     * Scanning continues, so it returns the last such index among the first 32, or -1 when none
     * match or the input is null or empty.
     */
    public int findLastMatch(int[] input, int target) {
        int s = seed ^ target;
        int t = 704573226;
        int acc = Integer.reverseBytes(s) ^ 0x29feef2a;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // s ^ (s ^ acc) is acc, so s restarts from acc for each element.
            s ^= s ^ acc;
            switch (((t | v) ^ t & 708) & 3) {
                case 0:
                    acc ^= seed * t;
                    break;
                case 1:
                    t -= (s + s) * 887 + (Integer.lowestOneBit(v) ^ acc);
                    break;
                case 2:
                    s -= Integer.rotateRight(acc, acc & 31) ^ s + s;
                    break;
                default:
                    s = (Integer.highestOneBit(v) ^ acc) - (s + acc);
                    break;
            }
            t = t + (Integer.reverse(acc) ^ acc) ^ seed + s + (Integer.highestOneBit(s) ^ s);
            acc += (v + s) * 743;
            // The mixed state is compared with target, not v itself.
            if ((Integer.rotateLeft(t, 25) + acc ^ s) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * result is overwritten on every hit, so this returns the last matching index within the first
     * 32 elements, or -1.
     */
    public int indexOfMatch(int[] input, int target) {
        int s = seed ^ target;
        int t = 704572955;
        int acc = Integer.reverse(s) ^ 0x29feee1b;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // Only an element equal to this seed-derived value remixes s; any other element
            // doubles t and multiplies it by 789 with wraparound.
            if (((acc | seed) ^ acc & 533) == v) {
                int w = s + (acc ^ v ^ ((acc | v) ^ acc & 115));
                s = w - (w + acc) * 109;
            } else {
                t = (t + t) * 789;
            }
            int u = (s ^ (t + acc ^ ((t | v) ^ t & 714))) + acc * acc;
            acc ^= seed * acc;
            s = u + u - v * acc;
            if ((Integer.rotateLeft(t, 19) - acc ^ s) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Runs one round per element, last element first, and packs the final state into a long; null
     * or empty input skips the loop, so the result then depends on seed alone.
     */
    public long foldLongs(long[] input) {
        int s = seed;
        int t = 704573269;
        int acc = Integer.reverseBytes(s) ^ 0x29feef55;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            // the element is read but does not enter the mix
            long v = input[len - 1 - i];
            t = t ^ t ^ t;
            int rot = Integer.rotateLeft(s, s & 31);
            int shift = t & 31;
            s += s >>> shift;
            // Signed comparison: every negative rotation takes the first branch, as do
            // non-negative values below 24.
            if (Integer.rotateLeft(s, seed & 31) < 24) {
                acc = rot - (Integer.rotateLeft(s, shift) ^ t * seed);
                t += s << (seed & 31);
            } else {
                acc = rot ^ seed * rot - Integer.rotateLeft(rot, s & 31);
            }
        }
        int mixed = Integer.rotateLeft(t, 27) + acc ^ s;
        return ((long) mixed << 32) ^ (t & 0xffffffffL);
    }

    /**
     * Same gcd scheme as combinePairs, with t and w supplying the byte added to |a| and |b|.
     */
    public long combineLongPair(int a, int b) {
        int s = a ^ b ^ seed;
        int acc = Integer.bitCount(s) ^ 0x29feedca;
        if (((0x29feedca | s) ^ 320) >= acc) {
            s += s + a - (acc - seed);
        } else {
            acc -= s;
        }
        int t = s ^ (acc ^ seed);
        int u = (seed | acc) ^ acc & 394;
        int w = u + (t + u);
        // Euclid's algorithm on two values derived from the inputs
        long x = Math.abs((long) a) + (t & 0xff) + 1;
        long y = Math.abs((long) b) + (w & 0xff) + 1;
        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % y;
        }
        // Parsed as x ^ (t ^ (rotateLeft(w, 19) + acc)), with the int sign-extended to long.
        return x ^ (t ^ Integer.rotateLeft(w, 19) + acc);
    }

    /**
     * Derives up to 32 mixed ints, then insertion-sorts them in place.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int s = seed;
        int t = 704572769;
        int acc = Integer.reverse(s) ^ 0x29feed61;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            if (((acc | 1) ^ acc & 360) < acc) {
                t ^= Integer.bitCount(v) ^ acc;
            } else {
                acc += seed + t;
            }
            // True exactly when s is zero or negative, or v & 31 is zero: an unsigned shift of a
            // negative s is non-negative, and a positive s only shrinks when shifted.
            if (s >>> (v & 31) >= s) {
                s ^= Integer.rotateRight(t, seed & 31);
                t += t >> (seed & 31);
            } else {
                acc -= ((s | v) ^ s & 266) - (acc - seed);
            }
            t ^= s << (s & 31);
            int u = acc + (acc + acc);
            acc = u ^ ((v + u) * 157 ^ s * v);
            out[i] = Integer.rotateLeft(t, 26) - acc ^ s;
        }
        // Insertion sort: each key shifts larger values, or smaller ones when descending, one slot
        // right and drops into the gap. The strict test stops at equal values, so they keep their
        // order. [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move = descending ? out[j] < key : out[j] > key;
                if (!move) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot after the last value that stayed, or 0 when the scan ran past the
            // front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reverse order together with value and seed; characters
     * past the 64th are ignored, and null or empty text skips the loop, leaving a result set by
     * value and seed.
     */
    public int hashString(String input, int value) {
        int acc = value ^ seed;
        int t = Integer.reverse(acc) ^ 0x29feef79;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            for (int pass = 0; pass < 3; pass++) {
                if (t * t < acc) {
                    acc += acc ^ 0x29feef79 ^ (seed + t) * 397;
                } else {
                    t += 704573305 + acc ^ ((seed | acc) ^ acc & 218);
                }
            }
            // Subtraction binds tighter than ^, so u = t ^ (constant - acc).
            int u = t ^ 704573305 - acc;
            for (int pass = 0; pass < 2; pass++) {
                u = (u ^ ((acc | 0x29feef79) ^ acc & 371) - (u + acc)) + acc ^ acc + 704573305;
            }
            acc -= seed ^ u;
            // reverseBytes moves the char's two bytes to the top of the int; 'A' (0x41) becomes
            // 0x41000000.
            int w = u + ((Integer.reverseBytes(c) ^ acc) + 704573249);
            t = w ^ ((seed | w) ^ w & 227);
        }
        return Integer.rotateLeft(704573305, 22) ^ acc ^ t;
    }

    /**
     * Digests the first 64 characters in forward order with value and seed; per character a switch
     * on the rotated t picks one of four updates, then two passes feed acc into t.
     */
    public int digestString(String input, int value) {
        int acc = value ^ seed;
        int t = 704572350;
        int s = Integer.reverseBytes(acc) ^ 0x29feebbe;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // s - s is zero, so acc only loses rotateLeft(s, t & 31).
            acc = acc - Integer.rotateLeft(s, t & 31) + (s - s);
            s = acc ^ seed;
            // Low five bits of the char code; 'a' (97) gives 1.
            int shift = c & 31;
            switch (Integer.rotateRight(t, shift) & 3) {
                case 0:
                    t -= t - c + (t ^ acc);
                    break;
                case 1:
                    // lowestOneBit isolates the char code's lowest set bit: 1 for 'a' (97), 2 for
                    // 'b' (98).
                    acc -= Integer.lowestOneBit(c) ^ s;
                    break;
                case 2:
                    t ^= Integer.rotateLeft(t, shift) ^ ((acc | s) ^ acc & 261);
                    break;
                default:
                    acc ^= acc + s;
                    break;
            }
            for (int pass = 0; pass < 2; pass++) {
                acc += (acc + s) * 61;
                t = t + acc - (Integer.bitCount(t) ^ acc);
            }
        }
        return Integer.rotateLeft(t, 12) ^ acc ^ s;
    }

    public int scrambleInt(int value) {
        int x = seed ^ value;
        int bits = Integer.bitCount(x);
        int t = bits ^ 0x29feef39;
        int base = (704573241 + t) * 815 + bits;
        int shift = value & 31;
        int acc = x - (seed * x ^ Integer.rotateLeft(base, shift));
        int u = base + Integer.rotateRight(t, acc & 31);
        for (int pass = 0; pass < 3; pass++) {
            // acc and value do not change in this loop, so t drops by the same (acc | value) ^
            // (acc & 740) three times; u -= acc ^ u depends on u's last value.
            t -= (acc | value) ^ acc & 740;
            u -= acc ^ u;
        }
        int sum = acc + t;
        int result;
        if (Integer.rotateRight(t, sum & 31) != sum) {
            t = (u << (u & 31)) + (value + u);
            // shift is value & 31, so a shift of 0 keeps u unchanged.
            result = u >>> shift;
        } else {
            result = sum - (t - seed ^ ((u | u) ^ u & 670));
        }
        // Parsed as result ^ rotateLeft((seed + t) ^ u, 11) ^ t.
        return result ^ Integer.rotateLeft(seed + t ^ u, 11) ^ t;
    }

    /**
     * Uses the same scaling formula as mixDoubles, but only t carries between elements; s, m and
     * acc are rebuilt from seed, t and each element's bits.
     */
    public double[] scrambleDoubles(double[] input) {
        Integer.reverseBytes(seed);
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        int t = 704573281;
        for (int i = 0; i < len; i++) {
            double value = input[i];
            int bits = (int) Double.doubleToLongBits(value);
            // + binds tighter than ^, so s = (t + seed) ^ (t * bits).
            int s = t + seed ^ t * bits;
            int m = ((s | bits) ^ s & 164) - Integer.rotateRight(s, seed & 31);
            int acc = m + (m + seed) * 611;
            if (s * bits <= s) {
                int u = acc >> (s & 31);
                // u - (u - seed) equals seed under wrapping arithmetic, so this branch sets s to
                // seed.
                s = u - (u - seed);
            } else {
                acc ^= s;
            }
            for (int pass = 4; pass > 0; pass--) {
                if (s + t > t) {
                    t -= (seed + t) * 845 ^ (Integer.highestOneBit(bits) ^ s);
                } else {
                    s -= (s + pass) * 555 - (seed ^ t);
                }
            }
            // Parsed as s ^ (rotateLeft(t, 2) - acc).
            int mixed = s ^ Integer.rotateLeft(t, 2) - acc;
            out[i] = value * ((mixed & 127) + 1) / (Math.abs((double) acc) + 1);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from the end and cuts them into non-empty chunks, so joining
     * the chunks gives those characters reversed; null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int t = 704573315;
        int acc = Integer.bitCount(seed) ^ 0x29feef83;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int u = t + t - (t & 388 ^ (t | t));
            int s = acc ^ seed;
            switch (acc - s & 3) {
                case 0:
                    s += Integer.rotateLeft(s, seed & 31) + (acc + u);
                    break;
                case 1:
                    acc += s * c;
                    break;
                case 2:
                    s ^= (acc >> (s & 31)) - u * s;
                    break;
                case 3:
                    u = Integer.rotateLeft(s, seed & 31) - Integer.rotateRight(acc, acc & 31);
                    break;
                default:
                    acc += s - c ^ (s ^ s);
                    break;
            }
            // acc - acc adds zero; t is rebuilt from s, u and the character.
            t = s + (u - seed ^ u + c) + (acc - acc);
            acc -= Integer.reverseBytes(seed) ^ t;
            buf.append(c);
            // A chunk closes after the current character whenever bit 2 of the mixed value is
            // clear.
            if ((4 & (Integer.rotateLeft(t, 4) ^ u ^ acc)) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the characters after the last boundary so none are lost.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Same gcd scheme as combinePairs, preceded by four conditional passes and a four-way switch
     * that shape acc, t and u.
     */
    public long mixLongPair(int a, int b) {
        int s = a ^ b ^ seed;
        int acc = Integer.reverse(s) ^ 0x29feef65;
        int base = 0x29feef65 ^ (0x29feef65 ^ a) - (acc - s);
        int m = base + (acc + s ^ (Integer.lowestOneBit(base) ^ base));
        int t = m - (Integer.highestOneBit(a) ^ s ^ (m + acc) * 283);
        int u = s ^ Integer.lowestOneBit(acc);
        for (int pass = 4; pass > 0; pass--) {
            // u does not change in this loop, so all four passes take the same branch; u * u
            // wraps.
            if (u * u < 26) {
                acc -= u + acc ^ Integer.rotateRight(t, u & 31);
            } else {
                t = acc * u - (acc - acc);
            }
        }
        switch (((t | u) ^ t & 452) & 3) {
            case 0:
                acc ^= seed + u ^ t << (u & 31);
                break;
            case 1:
                t ^= (u + a) * 785 ^ (seed + t) * 71;
                break;
            case 2:
                acc += t - seed;
                break;
            case 3:
                u += u * t;
                break;
            default:
                acc += acc >> (u & 31) ^ u * a;
                break;
        }
        int w = t ^ (t >> (a & 31)) + (seed + acc) * 565;
        // Euclid's algorithm on two values derived from the inputs
        long x = Math.abs((long) a) + (u & 0xff) + 1;
        long y = Math.abs((long) b) + (w & 0xff) + 1;
        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % y;
        }
        // u ^ rotateLeft(w, 16) ^ acc is an int and is sign-extended to long before the XOR with
        // the gcd.
        return x ^ (u ^ Integer.rotateLeft(w, 16) ^ acc);
    }

    /**
     * Returns one byte per input byte, up to 32, from state seeded by value and seed and updated
     * once per position.
     */
    public byte[] scrambleBytes(byte[] input, int value) {
        int s = value ^ seed;
        int t = 704573309;
        int acc = Integer.reverse(s) ^ 0x29feef7d;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // the input byte is read but does not enter the mix
            byte v = input[i];
            Integer.rotateRight(acc, t & 31);
            for (int pass = 0; pass < 2; pass++) {
                s ^= Integer.reverse(t) ^ acc;
            }
            t = ((acc | t) ^ acc & 880) - (t - seed);
            for (int pass = 3; pass > 0; pass--) {
                t -= Integer.rotateRight(t, t & 31) ^ s - t;
                // pass runs 3, 2, 1, and Integer.reverse moves these small numbers into the top
                // bits.
                acc += seed * acc ^ (Integer.reverse(pass) ^ acc);
            }
            s += s * t + acc * s;
            acc ^= t - s;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 3) ^ s ^ acc);
        }
        return out;
    }

    /**
     * Derives up to 32 mixed ints, then applies the same stable insertion sort as
     * insertionSortInts.
     */
    public int[] sortIntsStable(int[] input, boolean descending) {
        int s = seed;
        int t = 704573008;
        int acc = Integer.reverse(s) ^ 0x29feee50;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // t | t is t, so the test is (t ^ (t & 364)) >= 21, i.e. t with the bits of 364
            // cleared.
            if (((t | t) ^ t & 364) >= 21) {
                s = (s ^ Integer.rotateLeft(t, seed & 31)) - Integer.rotateRight(acc, acc & 31);
            } else {
                t -= s >>> (v & 31) ^ Integer.rotateLeft(t, acc & 31);
            }
            if (((acc | seed) ^ acc & 902) < acc) {
                acc = acc + t ^ (t + t) * 633;
            } else {
                s ^= ((s | seed) ^ s & 568) + Integer.rotateRight(t, seed & 31);
            }
            int u = t - (acc + acc);
            int w = s ^ (Integer.rotateLeft(u, v & 31) ^ u >> (u & 31));
            t = u + (((acc | v) ^ acc & 483) + ((acc | u) ^ acc & 914));
            s = (Integer.reverseBytes(w) ^ acc) - Integer.rotateLeft(w, w & 31);
            acc = (seed ^ s) - (acc << (acc & 31));
            out[i] = Integer.rotateLeft(t, 27) - acc ^ s;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move = descending ? out[j] < key : out[j] > key;
                if (!move) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. The key becomes
     * prefix + key + a hex suffix from the mixed state, and the value becomes a string. Null input
     * gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int acc = 0x29feef5c ^ Integer.bitCount(s);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key, or a null value below, into "null".
            String key = String.valueOf(e.getKey());
            int t = (acc + acc * s) * s;
            // t - t is zero, so acc is zero from here on and every later entry starts with t = 0.
            acc = t - t;
            for (int pass = 0; pass < 2; pass++) {
                s += t - seed;
                t -= (s | acc) ^ s & 436 ^ t * t;
            }
            Integer.reverse(t);
            for (int pass = 0; pass < 2; pass++) {
                // acc is zero, so both passes set s to 0 and the suffix below reduces to
                // rotateLeft(t, 1).
                s = acc + acc;
            }
            // toHexString prints the unsigned value without leading zeros, e.g. -1 gives ffffffff;
            // when two entries produce the same new key, the later put replaces the earlier value.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(t, 1) - acc ^ s);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns count longs, with count clamped to 0 to 64 and also XORed into the starting s.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int acc = 0x29feecb0 ^ Integer.bitCount(s);
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            int phase = steps - 1 - i;
            // x ^ x is zero, so t starts at 0 each step; it changes only in the first branch,
            // otherwise the low half of the packed long is zero.
            int t = acc ^ acc;
            int shift = s & 31;
            if (Integer.rotateLeft(s, shift) < s) {
                s -= (acc >> (acc & 31)) + (t >>> (phase & 31));
                t ^= phase + s + (acc + t) * 187;
            } else {
                acc = (acc ^ t) - (s << shift);
            }
            // The acc terms cancel, so u is lowestOneBit(seed): 1 for any odd seed, such as the
            // initial 834535, and 0 when seed is 0.
            int u = acc ^ (Integer.lowestOneBit(seed) ^ acc);
            acc = u * seed ^ ((s | seed) ^ s & 617);
            out.add((t & 0xffffffffL) ^ ((long) (Integer.rotateLeft(t, 11) ^ s ^ acc) << 32));
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 10 buckets; each character adds 1 to 4 to one bucket, so
     * the totals sum to between len and 4 * len, and empty input leaves all zeros.
     */
    public int[] histogramString(String input) {
        int s = seed;
        int t = 704573176;
        int acc = Integer.reverseBytes(s) ^ 0x29feeef8;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int rot = Integer.rotateRight(s, acc & 31);
            // t ^ t is zero, so acc becomes -((acc & 546) ^ (acc | c)).
            acc = (t ^ t) - (acc & 546 ^ (acc | c));
            t ^= rot - c;
            s = (rot + rot) * 413 + Integer.rotateRight(acc, t & 31);
            for (int pass = 0; pass < 4; pass++) {
                if ((t ^ s) < acc) {
                    acc = (s | t) ^ s & 331 ^ acc;
                } else {
                    acc -= Integer.lowestOneBit(s) ^ t;
                }
            }
            int mixed = Integer.rotateLeft(t, 13) ^ s ^ acc;
            // Clearing the sign bit keeps the remainder in 0 to 9, where a negative mixed would
            // otherwise give a negative index; mixed = -1 gives 2147483647 % 10 = 7.
            int bucket = (mixed & 0x7fffffff) % 10;
            out[bucket] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Groups derived values into lists keyed 0 to 10, reading the first 32 elements from last to
     * first. Keys appear in the order their first value arrives, and each stored value is v ^ acc
     * rather than v.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] input) {
        int s = seed;
        int t = 704572519;
        int acc = Integer.bitCount(s) ^ 0x29feec67;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            int u = acc - ((t | acc) ^ t & 976);
            s ^= t ^ v;
            for (int pass = 0; pass < 2; pass++) {
                // u is fixed in this loop but t changes, so the two passes can take different
                // branches.
                if (Integer.rotateLeft(u, seed & 31) == t) {
                    t ^= (u | t) ^ u & 897 ^ (Integer.bitCount(s) ^ u);
                } else {
                    t -= u * t;
                }
            }
            int[] taps = new int[2];
            int w = u - (u + s - (t - s));
            taps[0] = w >> (v & 31);
            taps[1] = seed * w;
            for (int tap : taps) {
                w = ((s | t) ^ s & 780) + (tap + s) * 367;
            }
            // w - (w + s) is -s under wraparound, so acc becomes -s.
            acc = w - (w + s);
            int bucket = ((Integer.rotateLeft(t, 8) + acc ^ s) & 0x7fffffff) % 11;
            // A list is created the first time its bucket is hit, so only buckets that receive
            // values appear as keys.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ acc);
        }
        return out;
    }

    /**
     * Uses the same scaling formula as mixDoubles; s is adjusted only when the low two bits of
     * seed * t are 0, and values 2 and 3 match no case.
     */
    public double[] transformDoubles(double[] input) {
        int s = seed;
        int t = 704572811;
        int acc = Integer.bitCount(s) ^ 0x29feed8b;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double value = input[i];
            int bits = (int) Double.doubleToLongBits(value);
            int u = t ^ t * seed;
            int shift = bits & 31;
            int w = s - (u >>> shift);
            // Parsed as u + ((w << (seed & 31)) ^ (u + w)).
            t = u + (w << (seed & 31) ^ u + w);
            s = acc + t;
            switch (seed * t & 3) {
                case 0:
                    s -= acc + bits ^ t >> shift;
                    break;
                case 1:
                    Integer.rotateRight(acc, s & 31);
                    break;
            }
            acc = s ^ t;
            int mixed = Integer.rotateLeft(t, 10) ^ s ^ acc;
            out[i] = value * ((mixed & 127) + 1) / (Math.abs((double) acc) + 1);
        }
        return out;
    }

    /**
     * Same last-match scan as findLastMatch with a different state update; -1 means no element
     * among the first 32 matched.
     */
    public int findIndexOf(int[] input, int target) {
        int s = seed ^ target;
        int acc = 0x29feed25 ^ Integer.reverseBytes(s);
        int len = input == null ? 0 : Math.min(input.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = s ^ v;
            s = Integer.rotateRight(s, s & 31);
            for (int pass = 0; pass < 4; pass++) {
                // Four passes: while (acc ^ s) <= t, t is multiplied by s, otherwise acc is
                // remixed; both change what the next test reads.
                if ((acc ^ s) <= t) {
                    t *= s;
                } else {
                    acc ^= Integer.rotateRight(acc, seed & 31) ^ t >>> (acc & 31);
                }
            }
            int u = acc ^ t >>> (acc & 31);
            if ((s + v) * 653 >= u) {
                // Parsed as u ^ (s - v).
                acc = u ^ s - v;
                s += acc - t - acc * s;
            } else {
                acc = u ^ (t + t) * 393 - (Integer.lowestOneBit(seed) ^ t);
            }
            if ((Integer.rotateLeft(t, 5) - acc ^ s) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * out[i] is the sum of the packed longs from elements 0 to i, with long addition wrapping on
     * overflow; null or empty input gives an empty array.
     */
    public long[] prefixSums(int[] input) {
        int s = seed;
        int t = 704572864;
        int acc = Integer.reverse(s) ^ 0x29feedc0;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long total = 0;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // t ^ t cancels, so u = t - (reverse(v) ^ acc).
            int u = t - (t ^ t ^ (Integer.reverse(v) ^ acc));
            // r is 0 to 3: 1 picks the quadratic term, 2 and 3 shift acc left, and 0 takes the
            // else branch.
            int r = acc * u & 3;
            if (r != 0) {
                s += r != 1 ? acc << (s & 31) : u * u - (u + acc) * 667;
            } else {
                int shift = acc & 31;
                acc -= (u >> shift) - (acc >>> shift);
            }
            int[] taps = new int[] { (s | acc) ^ s & 880, (u | s) ^ u & 991 };
            for (int tap : taps) {
                int w = tap ^ acc;
                acc += Integer.rotateLeft(acc, s & 31) ^ w;
            }
            s ^= (u + v) * 939;
            // acc - acc is zero, so this is acc ^= seed + u.
            acc ^= acc - acc ^ seed + u;
            t = u ^ (u ^ acc) + (s - v);
            total += ((long) (Integer.rotateLeft(t, 14) ^ s ^ acc) << 32) ^ (t & 0xffffffffL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Another last-match scan: every element updates s, t and acc, and result keeps the latest i
     * whose mixed state equals target.
     */
    public int findMatchIndex(int[] input, int target) {
        int s = seed ^ target;
        int t = 704573289;
        int acc = Integer.bitCount(s) ^ 0x29feef69;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int u = s + ((s + v) * 103 ^ ((seed | acc) ^ acc & 254));
            t ^= t + v;
            s = u - (u + u - t * u);
            // The shifted acc is compared signed, so any negative result takes the first branch.
            if (acc << (t & 31) <= 8) {
                s -= (t | s) ^ t & 285;
                acc -= t + acc + (acc >> (s & 31));
            } else {
                acc ^= t * v - (Integer.reverseBytes(v) ^ s);
            }
            switch (acc >>> (v & 31) & 3) {
                case 0:
                    acc -= ((seed | t) ^ t & 841) + (t >> (s & 31));
                    break;
                case 1:
                    acc ^= Integer.rotateRight(acc, acc & 31);
                    break;
                case 2:
                    t ^= s + acc;
                    break;
                case 3:
                    acc ^= (acc | s) ^ acc & 967;
                    break;
                default:
                    t = s * acc;
                    break;
            }
            if ((Integer.rotateLeft(t, 31) - acc ^ s) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Maps each of the first 64 characters to one output character, 32 plus the low six bits of
     * the mixed state, so every output char is printable ASCII from space to underscore.
     */
    public String scrambleString(String input) {
        int s = seed;
        int t = 704573149;
        int acc = Integer.bitCount(s) ^ 0x29feeedd;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // All three taps come from the state before the loop below changes t.
            int[] taps = new int[] { t << (s & 31), acc - s, (s | c) ^ s & 587 };
            for (int tap : taps) {
                t += (s >> (t & 31)) + Integer.rotateLeft(s, tap & 31);
            }
            // t appears twice and cancels, so s = reverse(seed) ^ seed ^ (acc - c).
            s = Integer.reverse(seed) ^ t ^ (t ^ seed) ^ acc - c;
            acc *= t;
            int mixed = Integer.rotateLeft(t, 14) ^ s ^ acc;
            out.append((char) (32 + (mixed & 63)));
        }
        return out.toString();
    }

    public int mixBits(int value) {
        int s = seed ^ value;
        int acc = Integer.reverseBytes(s) ^ 0x29feeced;
        int shift = value & 31;
        int t = 0x29feeced ^ Integer.rotateLeft(acc, shift);
        // t ^ t is zero, so u = acc + (t ^ value).
        int u = acc - ((t ^ t) - (t ^ value));
        // Low two bits of the rotated t: 0 and 1 have their own cases, 2 and 3 both take default.
        switch (Integer.rotateLeft(t, shift) & 3) {
            case 0:
                t ^= Integer.rotateRight(t, t & 31);
                break;
            case 1:
                s ^= Integer.highestOneBit(u) ^ u ^ ((seed | u) ^ u & 793);
                break;
            default:
                u += ((value | s) ^ s & 271) - (s << (t & 31));
                break;
        }
        int w = s - ((t >>> (t & 31)) - (u << (seed & 31)));
        // Parsed as (rotateLeft(t, 2) - u) ^ w.
        return Integer.rotateLeft(t, 2) - u ^ w;
    }

    /**
     * Hashes up to 16 rows and 16 columns per row in row-major order; null rows are skipped, rows
     * may differ in length, and null or empty input packs the initial state.
     */
    public long hash2D(int[][] input2D) {
        int s = seed;
        int t = 704572787;
        int acc = Integer.bitCount(s) ^ 0x29feed73;
        int rows = input2D == null ? 0 : Math.min(input2D.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = input2D[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = input2D[r][c];
                // s * v wraps; negative products and those up to 15 take the first branch.
                if (s * v <= 15) {
                    int rot = Integer.rotateLeft(s, t & 31);
                    s = (((s ^ Integer.lowestOneBit(v) ^ rot) | t) ^ t & 885) + (v ^ acc);
                } else {
                    t -= (acc | s) ^ acc & 830 ^ acc - t;
                }
                int u = (acc >> (s & 31)) - ((acc | acc) ^ acc & 687);
                t += acc + u;
                // t ^ t is zero, so acc = t >> (t & 31).
                acc = (t ^ t) + (t >> (t & 31));
                // Parsed as (u + (acc + t)) ^ (seed + t), since t - t adds nothing.
                s = u + (acc + t) ^ seed + t + (t - t);
            }
        }
        int mixed = Integer.rotateLeft(t, 10) + acc ^ s;
        return ((long) mixed << 32) ^ (t & 0xffffffffL);
    }

    /**
     * Reads the first 64 characters from the end and splits them into non-empty tokens returned as
     * an array; joining them gives those characters reversed, and a token closes when bit 2 of the
     * mixed value is clear.
     */
    public String[] splitTokens(String input) {
        int s = seed;
        int acc = 0x29feee17 ^ Integer.reverse(s);
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            for (int pass = 0; pass < 4; pass++) {
                // Four passes feed bitCount(s) into acc; s does not change here.
                acc += Integer.rotateLeft(Integer.bitCount(s) ^ acc, acc & 31);
            }
            int t = acc - s - (Integer.lowestOneBit(c) ^ s);
            int u = t ^ (t + c) * 295 - t * t;
            int w = u - (acc * u ^ s << (seed & 31));
            int mixed = w * w ^ w;
            acc = (mixed ^ s) + (mixed * s - (seed + mixed) * 895);
            buf.append(c);
            if (((Integer.rotateLeft(mixed, 12) + acc ^ s) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the trailing token that did not end on a boundary.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns count longs, with count clamped to 0 to 64 and XORed into the starting s.
     */
    public List<Long> generateHashes(int count) {
        int s = seed ^ count;
        int t = 704572660;
        int acc = Integer.reverse(s) ^ 0x29feecf4;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            int[] taps = new int[] { (t + acc) * 849, Integer.rotateLeft(acc, t & 31) };
            // Both taps come from the old t and acc; each pass replaces t, so t ends as (second
            // tap + acc) * 725.
            for (int tap : taps) {
                t = (tap + acc) * 725;
            }
            int u = s ^ Integer.reverse(s);
            s = u + t + (u + u) * 177;
            int w = u - (Integer.rotateRight(s, seed & 31) - (Integer.bitCount(t) ^ s));
            // bitCount(0) is 0, so the test is t <= w; the step index i enters only the first
            // choice.
            acc = w - ((Integer.bitCount(0) ^ t) <= w ? ((w | i) ^ w & 820) - seed * w : w >> (s & 31));
            t ^= Integer.rotateLeft(acc, acc & 31);
            int mixed = Integer.rotateLeft(t, 23) + acc ^ s;
            // Packs mixed into the high half and t's unsigned bits into the low half.
            out.add(((long) mixed << 32) ^ (t & 0xffffffffL));
        }
        return out;
    }
}
