/*
 * Deterministic scrambling routines keyed by the public seed field. They turn ints, longs,
 * doubles, bytes, strings, arrays, matrices and string maps into mixed ints, packed longs,
 * rescaled doubles, printable strings, tallies and bucket maps. Each method starts a few local int
 * registers from seed and its own fixed constants, then walks a capped prefix of its input: 32
 * array elements, 64 characters, 16 by 16 matrix cells or 64 generated values. For each element it
 * folds the registers together with rotations, shifts, multiplications and data-dependent
 * branches, then derives that element's output or a final value. No method writes seed, and the
 * Hasher keeps nothing between calls, so seed is the only shared state: changing it changes every
 * result. Null arrays, strings and maps are read as empty.
 */
package app.hash93;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash78.Mixer;

/**
 * Final, so every result depends only on the arguments and on the current value of the public seed
 * field.
 */
public final class Hasher {
    /**
     * Public and mutable: every method reads it on each call, so reassigning it between calls
     * changes all later outputs; 654677 is the value a new instance starts with.
     */
    public int seed = 654677;
    /**
     * Assigned once by the constructor and final afterwards.
     */
    public final long salt;

    public Hasher() {
        salt = 156111563L;
    }

    /**
     * Mixes two ints with seed into one int. a and b first meet through XOR, but a is also used
     * alone in later terms, so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ seed;
        // Since & binds tighter than ^, the last term is (mix | K) ^ (mix & 0x2e1), not ((mix | K)
        // ^ mix) & 0x2e1.
        int spread = (Integer.reverse(mix) ^ 0x94e1323) + ((mix ^ 0x94e1323) + ((mix | 0x94e1323) ^ mix & 0x2e1));
        int drift = spread - (mix * spread + (156111651 + a) * 5);
        // + binds tighter than ^, so the constant is XORed with the sum of both shifted terms; the
        // shift counts come from the low five bits of mix and a.
        int twist = 0x94e1323 ^ (mix << (mix & 0x1f)) + (drift >> (a & 0x1f));
        int tail;
        // The test selects which tail formula is used, and only this branch replaces mix before
        // the final XOR.
        if ((Integer.lowestOneBit(seed) ^ drift) <= mix) {
            tail = drift + ((mix & 0x146 ^ (seed | mix)) - ((drift | drift) ^ drift & 0x175));
            // XORing a value with its highest one bit clears that bit; for example twist 0b1010
            // has highest bit 0b1000 and leaves 0b0010, and twist 0 leaves 0.
            mix = Integer.highestOneBit(twist) ^ twist;
        } else {
            tail = drift + ((mix >> (twist & 0x1f)) - drift * drift);
        }
        // The result folds the rotated twist, the possibly replaced mix and the chosen tail.
        return Integer.rotateLeft(twist, 7) ^ mix ^ tail;
    }

    /**
     * Returns a new array with one entry per input element (at most 32). Each entry is the input
     * times a factor in 1..128, divided by |mix| + 1. The mixing registers carry over from element
     * to element, so the same value scales differently at different positions.
     */
    public double[] scaleDoubles(double[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 156112371;
        int mix = bitCount ^ 0x94e15f3;
        // A null array gives an empty result, and elements past index 31 are dropped rather than
        // processed.
        int l = a == null ? 0 : Math.min(a.length, 32);
        double[] r = new double[l];

        for (int i = 0; i < l; i++) {
            Double.doubleToLongBits(a[i]);
            for (int j = 0; j < 3; j++) {
                state = ((acc | mix) ^ acc & 0x39d) + (acc - acc);
            }
            mix -= state ^ mix;
            int base = seed;
            int next = (acc + base) * 233 - (mix + state) * 741;
            state += (mix + mix) * 135;
            acc = next + (base + mix);
            // The masked value plus one lies in 1..128 and the divisor is at least 1, so there is
            // no division by zero. For example, masked 5 with mix 9 gives 6 / 10, turning 2.0 into
            // 1.2. NaN and infinite inputs pass through as NaN or infinity.
            r[i] = a[i] * (((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return r;
    }

    /**
     * Hashes one int by first passing it through a fresh Mixer and then mixing the result with
     * seed and a constant.
     */
    public int hashInt(int n) {
        // A new Mixer is built on every call, and its output replaces n for the rest of the
        // method.
        int x = new Mixer().mixOne(n);
        int mix = seed ^ x;
        int reverse = Integer.reverse(mix);
        int acc = 156111951;
        int twist = reverse ^ 0x94e144f;

        // - binds tighter than &, so the selector is (mix - twist) & 3, in 0..3. Cases 0 and 1
        // adjust mix, while cases 2 and 3 rebuild acc from the constant and twist.
        switch (mix - twist & 3) {
            case 0:
                mix += Integer.rotateRight(156111951, 15);
                break;
            case 1:
                mix += mix ^ 0x94e144f;
                break;
            case 2:
                acc = 156111951 - ((x | twist) ^ twist & 0x7a);
                break;
            case 3: {
                int shift = twist & 0x1f;
                acc = 156111951 - (Integer.rotateRight(twist, shift) + (156111951 >>> shift));
                break;
            }
            default:
                mix += (twist ^ seed) + (seed + 156111951);
        }

        // The shift count uses only the low five bits of seed; with the starting seed 654677 that
        // is 21, so acc is shifted left by 21.
        int fold = mix - ((acc << (seed & 0x1f)) - (twist + mix) * 693);
        int out = fold * twist ^ twist;
        // The output XORs out with a copy of itself rotated by fold's low five bits, and with acc
        // rotated left by 21.
        return out ^ (Integer.rotateRight(out, fold & 0x1f) ^ Integer.rotateLeft(acc, 21));
    }

    /**
     * Folds one int with seed through a fixed number of rounds: two that rebuild acc, then two
     * that either reset drift from fold + n or pull fold down.
     */
    public int foldInt(int n) {
        int mix = seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int acc = 156111829;
        int mask = bitCount ^ 0x94e13d5;
        // Parsed as mix ^ (mask - seed), because subtraction binds tighter than XOR.
        int spread = mix ^ mask - seed;
        int twist = spread + Integer.rotateRight(spread, spread & 0x1f);
        int drift = 156111829 * twist + (twist >>> (n & 0x1f));

        // Each of the two passes recomputes acc from its previous value, n, seed and drift, adding
        // mask squared (with int wraparound).
        for (int i = 0; i < 2; i++) {
            int step = acc + ((acc ^ n) + ((seed | drift) ^ drift & 0x13c));
            acc = (step & 0x184 ^ (step | step)) + mask * mask;
        }

        int fold = acc + (drift * acc - (mask + mask));

        for (int i = 0; i < 2; i++) {
            // The comparison is made on the wrapped int product, so its sign can flip for large
            // fold values; the branch taken decides whether drift or fold changes in that pass.
            if ((fold + fold) * 727 >= mask) {
                int sum = fold + n;
                drift = sum * 103 ^ sum * 775;
            } else {
                fold -= (drift + mask) * 549;
            }
        }

        // Parsed as (rotateLeft(fold, 26) + mask) ^ drift.
        return Integer.rotateLeft(fold, 26) + mask ^ drift;
    }

    /**
     * Like scaleDoubles, rescales up to 32 doubles by a factor in 1..128 over |mix| + 1. Here each
     * element's own bit pattern also steers the shifts and the state update.
     */
    public double[] transformDoubles(double[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 156112407;
        int mix = reverseBytes ^ 0x94e1617;
        int l = a == null ? 0 : Math.min(a.length, 32);
        double[] r = new double[l];

        for (int i = 0; i < l; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0, whose bits are
            // 0x3FF0000000000000, bits is 0, so the shift and lowestOneBit below are both 0.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int phase;
            // The test is false when acc's low five bits are zero (shift by 0) or when the shift
            // leaves acc unchanged; only the true branch also updates state.
            if (acc << (acc & 0x1f) != acc) {
                int base = seed;
                state ^= acc + mix + (mix ^ base);
                phase = acc ^ (base + mix) * 123 - (acc >> (state & 0x1f));
            } else {
                phase = acc - (state ^ acc);
            }
            int skew = phase - (((state | state) ^ state & 0x2ac) - (state - seed));
            // The rotate count for both twist and the state update comes from the element's low
            // bits, so equal values at different positions still differ through acc, mix and
            // state.
            int shift = bits & 0x1f;
            int twist = skew + Integer.rotateLeft(mix, shift);
            state -= Integer.rotateRight(twist, shift) + (mix + twist) * 573;
            acc = twist - (Integer.lowestOneBit(bits) ^ state);
            mix ^= acc >> (acc & 0x1f);
            // Same scaling rule as scaleDoubles, with a different rotate and combination of
            // registers choosing the factor.
            r[i] = a[i] * (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return r;
    }

    /**
     * Returns up to 32 output bytes, each derived from the input byte, the key b and registers
     * chained from all earlier bytes. A change in one input byte therefore alters that output byte
     * and can alter every later one.
     */
    public byte[] mixBytes(byte[] a, int b) {
        int phase = b ^ seed;
        int reverse = Integer.reverse(phase);
        int core = 156112161;
        int tail = reverse ^ 0x94e1521;
        int l = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[l];

        for (int i = 0; i < l; i++) {
            byte value = a[i];
            // Parsed as (tail - (...)) ^ (value << 8); the byte is sign-extended first, so -1
            // becomes 0xFFFFFF00 after the shift.
            int mix = tail - (core - phase + phase * tail) ^ value << 8;
            for (int j = 0; j < 3; j++) {
                mix = mix - (mix - mix) - (phase - seed ^ phase >>> (phase & 0x1f));
            }
            tail = mix - (Integer.bitCount(phase) ^ phase ^ phase - seed);
            int step = phase - (core - tail);
            for (int j = 0; j < 3; j++) {
                // core - (core - step) equals step, so after this loop core holds step.
                core -= core - step;
            }
            phase = step - (tail ^ core);
            // The int result is narrowed to its low 8 bits, so only those bits of the mixed value
            // reach the output.
            out[i] = (byte) (Integer.rotateLeft(core, 24) - tail ^ phase);
        }

        return out;
    }

    /**
     * Maps a string to a same-length string (at most 64 characters) whose characters all lie
     * between ' ' (32) and '_' (95), reading the input back to front.
     */
    public String mixString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 156111634;
        int fold = reverse ^ 0x94e1312;
        input = input == null ? "" : input;
        // Only the first 64 characters count, and longer input is cut before reversal; for "abc"
        // the loop handles c, b, a in that order.
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);

            for (int m = 0; m < 4; m++) {
                // fold * fold is compared after int wraparound, so large fold values can square to
                // a negative number and take the else branch.
                if (fold * fold > acc) {
                    fold -= fold >> (acc & 0x1f) ^ fold << (fold & 0x1f);
                } else {
                    acc = fold - m - seed * fold;
                }
            }

            int phase = fold ^ (seed ^ state);
            int shift = state & 0x1f;
            int rotated = Integer.rotateRight(phase, shift);
            int hash = phase ^ (Integer.rotateLeft(state, ch & 0x1f) ^ rotated);

            // Three passes counting k down from 2. While state minus k stays above 22 acc is
            // updated; otherwise hash is replaced from acc and state.
            for (int k = 2; k >= 0; k--) {
                if (state - k > 22) {
                    acc ^= hash - hash;
                } else {
                    hash = (acc + state) * 591;
                }
            }

            acc = Integer.rotateRight(state, seed & 0x1f);
            fold = (hash >>> shift) + (acc - seed);
            // Six low bits plus 32 give a character code from 32 to 95, so each output character
            // is printable ASCII.
            out.append((char) (((Integer.rotateLeft(acc, 1) ^ state ^ fold) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Produces one int per input element (at most 32). flare and state carry over between
     * elements, so each output depends on the current value and on the position in the sequence.
     */
    public int[] mixIntArray(int[] a) {
        int state = seed;
        Integer.reverse(state);
        int l = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[l];
        int flare = 156112185;

        for (int i = 0; i < l; i++) {
            int v = a[i];
            // The rotate count is the value's low five bits, and XOR with v feeds the input into
            // roll.
            int roll = (flare ^ v) - Integer.rotateRight(flare, v & 0x1f);
            int base = seed;
            int drift = flare ^ roll * base;
            flare = drift - (base + drift);
            Integer.reverse(flare);
            Integer.lowestOneBit(state);
            Integer.rotateRight(roll, seed & 0x1f);

            // Four fixed rounds fold flare, rotated by its own low bits and shifted by roll's,
            // into state.
            for (int j = 0; j < 4; j++) {
                state ^= Integer.rotateRight(flare, flare & 0x1f) + (flare << (roll & 0x1f));
            }

            for (int j = 0; j < 4; j++) {
                int current = seed;
                // The sum wraps on overflow; the branch either folds flare and v into state or
                // doubles roll into flare.
                if (state + current >= 12) {
                    state ^= Integer.rotateRight(flare, current & 0x1f) ^ ((state | v) ^ state & 0x143);
                } else {
                    flare ^= roll + roll;
                }
            }

            // Parsed as (rotateLeft(flare, 16) + roll) ^ state.
            r[i] = Integer.rotateLeft(flare, 16) + roll ^ state;
        }

        return r;
    }

    /**
     * Hashes up to the first 64 characters of a, keyed by b and seed; null counts as the empty
     * string, which returns a value from b and seed alone.
     */
    public int hashStringSeeded(String a, int b) {
        int x = b ^ seed;
        int z = Integer.bitCount(x) ^ 0x94e1570;
        a = a == null ? "" : a;

        int len = Math.min(a.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = a.charAt(i);
            // x advances by an affine step whose extra term shifts the constant right by x's low
            // five bits.
            x = (x + 156112240) * 67 + (156112240 >> (x & 0x1f));
            int y = z - (x >>> 16);

            for (int j = 0; j < 4; j++) {
                int rotated = Integer.rotateLeft(y, 16);
                int base = seed;
                x ^= rotated + (x + base) * 107;
                y = x ^ base;
            }

            Integer.highestOneBit(x);
            int shifted = x - 156112240;
            // The character's low five bits choose the left shift, so characters that differ only
            // above bit 4 affect z only through later state.
            z = shifted + (shifted << (c & 0x1f));

            for (int k = 0; k < 4; k++) {
                // x - x is zero, so the test reads 0 <= z: non-negative z takes the first branch
                // and negative z the second.
                if (x - x <= z) {
                    z -= Integer.reverse(seed) ^ z;
                } else {
                    z += Integer.rotateLeft(156112240, z & 0x1f) + (x ^ x);
                }
            }
        }

        // The final value XORs a fixed rotation of the constant with both registers.
        return Integer.rotateLeft(156112240, 20) ^ x ^ z;
    }

    /**
     * Digests up to 32 longs into one long built from two 32-bit halves. The registers carry over
     * between elements, so order matters.
     */
    public long hashLongs(long[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 156111852;
        int mod = reverseBytes ^ 0x94e13ec;
        int l = a == null ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < l; i++) {
            long v = a[i];
            // Each long folds to an int by XORing its halves; for 0x0000000100000002 this gives 2
            // ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);
            int h1 = acc + (mod ^ mod ^ mod * mod);
            int shift = folded & 0x1f;
            int rotated = mod + Integer.rotateRight(mod, shift);
            int base = seed;
            mod = rotated - base;
            state ^= h1;
            int h2;
            // The shift count is the folded value's low five bits; only when the shifted state is
            // at most 26 (unsigned) are mod and h2 built from folded directly.
            if (state >>> shift <= 26) {
                mod -= base + state;
                h2 = Integer.bitCount(folded) ^ h1 ^ h1 + folded;
            } else {
                h2 = mod - state;
            }
            acc = h1 ^ h2;
        }

        // Parsed as ((long) high << 32) ^ (acc & 0xffffffffL). The mask stops acc from
        // sign-extending, so the low half is exactly acc and the high half is the other mix.
        return (long) (Integer.rotateLeft(acc, 1) - mod ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests a matrix of at most 16 rows and 16 columns per row into one long built from two
     * 32-bit halves, reading each row from its last kept column to its first.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 156112072;
        int spin = reverseBytes ^ 0x94e14c8;

        // Rows beyond 16 are ignored, and a null matrix yields a digest of the starting registers.
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            // A null row is skipped without touching the registers, so it has the same effect as
            // leaving the row out.
            if (row == null) continue;

            // The column cap is per row, so ragged rows work; a row of length 20 uses indices 15
            // down to 0.
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int d = m[i][c - 1 - j];

                // The selector is (spin + acc) & 3; the default handles 3, and each case changes
                // spin or state differently.
                switch (spin + acc & 3) {
                    case 0:
                        spin -= Integer.rotateRight(state, d & 0x1f) - Integer.rotateLeft(acc, acc & 0x1f);
                        break;
                    case 1:
                        state -= spin - d;
                        break;
                    case 2:
                        spin += Integer.rotateLeft(state, spin & 0x1f);
                        break;
                    default:
                        spin += state ^ acc;
                        break;
                }

                int x = state - seed * spin;
                acc = acc ^ Integer.rotateRight(x, x & 0x1f) - (acc - d) ^ d + x;
                spin -= seed;
                state = (x + x) * 909 + (acc ^ x);
            }
        }

        // Packs the two halves the same way as hashLongs.
        return (long) (Integer.rotateLeft(acc, 1) - spin ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests up to the first 32 longs, taken last to first, into a long whose low half is acc.
     */
    public long foldLongs(long[] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 156112478;
        int eye = reverse ^ 0x94e165e;

        int l = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < l; i++) {
            // Elements are read in reverse, so reordering the input changes the digest.
            long v = a[l - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int pulse = acc + ((Integer.reverse(folded) ^ acc) - (acc << (folded & 0x1f))) + (eye + state);

            // The highest bit of folded is XORed with state before the signed comparison, so the
            // branch depends on both the input and the running state.
            if ((Integer.highestOneBit(folded) ^ state) > folded) {
                eye ^= eye * eye ^ ((state | eye) ^ state & 0xeb);
                state -= Integer.rotateLeft(pulse, state & 0x1f) - (Integer.highestOneBit(state) ^ eye);
            } else {
                // state ^ eye ^ state equals eye, so this branch sets state to eye.
                state ^= eye ^ state;
            }

            // Parsed as 3 & (pulse - state); the default handles values 2 and 3.
            switch (3 & pulse - state) {
                case 0: pulse -= (eye | state) ^ eye & 0x2ba; break;
                case 1: eye ^= eye >> (pulse & 0x1f); break;
                default: eye += pulse + state; break;
            }

            eye -= Integer.rotateLeft(pulse, eye & 0x1f);
            int base = seed;
            acc = pulse - ((base + eye) * 777 ^ (pulse + base) * 523);
        }

        // The high half mixes acc rotated by 3 with state and eye, and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ eye) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters with key b, returning an int from the three registers that carry
     * across characters.
     */
    public int mixStringSeed(String a, int b) {
        int x = b ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 156111806;
        int z = bitCount ^ 0x94e13be;
        a = a == null ? "" : a;

        int len = Math.min(a.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = a.charAt(i);
            // lowestOneBit(z) isolates z's lowest set bit, and & binds tighter than ^ in the last
            // term.
            int mix = x - ((Integer.lowestOneBit(z) ^ x) + ((seed | z) ^ z & 0xc));

            for (int j = 0; j < 3; j++) {
                // On the first pass j is 0, so the rotation leaves z unchanged, the test is false,
                // and y is always updated once.
                if (Integer.rotateRight(z, j & 0x1f) < z) {
                    mix -= (y | y) ^ y & 0x1e8;
                } else {
                    y ^= Integer.rotateLeft(z, z & 0x1f);
                }
            }

            y = (y ^ ((y | mix) ^ y & 0x2d7)) + ((seed + z) * 203 ^ mix + z);
            // Shifts z left by mix's low five bits, so z can lose its high bits.
            z <<= mix & 0x1f;
            // The character is widened to int and used twice, once by XOR and once as a multiplier
            // of y.
            x = mix ^ (c ^ y ^ y * c);
        }

        // The final hash XORs y rotated by 9 with x and z.
        return Integer.rotateLeft(y, 9) ^ x ^ z;
    }

    /**
     * Maps up to 64 characters, front to back, to a same-length string of characters between 32
     * and 95.
     */
    public String scrambleString(String t) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 156111708;
        int mix = reverseBytes ^ 0x94e135c;
        t = t == null ? "" : t;
        int len = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);

            for (int j = 0; j < 4; j++) {
                // The test is an overflow-prone sum; when it holds state is squared, otherwise mix
                // absorbs acc and state.
                if (seed + state > j) {
                    state *= state;
                } else {
                    mix -= (acc | state) ^ acc & 0x34c;
                }
            }

            // Parsed as (state - seed) ^ mix ^ rotateRight(acc, ch & 0x1f), so the character acts
            // only through the rotate count's low five bits.
            mix = state - seed ^ mix ^ Integer.rotateRight(acc, ch & 0x1f);
            int zero = acc ^ acc;
            state = zero ^ (mix >>> (mix & 0x1f)) + (mix + zero);
            acc ^= Integer.rotateLeft(state, seed & 0x1f) + mix * mix;
            // Six bits plus 32 keep the output in the printable range 32..95.
            out.append((char) (((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Copies a map into a new LinkedHashMap that follows the input's iteration order. Each key
     * becomes prefix + key + a hex suffix, and each value becomes its String.valueOf form. A null
     * map gives an empty map and a null prefix counts as "".
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 156112405;
        int drift = bitCount ^ 0x94e1615;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then used like any
            // other key.
            String k = String.valueOf(e.getKey());
            // m1 through drift use only key, seed, drift and state, and state never changes inside
            // the loop. The suffix therefore depends on seed and the entry's position, not on the
            // key text.
            int m1 = key * seed;
            int m2 = ((drift | m1) ^ drift & 0x2aa) - (m1 + m1) * 15;
            int m3 = drift - (Integer.rotateRight(state, state & 0x1f) - (drift - m2));
            key = m2 - (m3 * state ^ m3 + state);
            drift = m3 + Integer.rotateLeft(state, m3 & 0x1f);

            String newKey = prefix
                    + k
                    + Integer.toHexString(Integer.rotateLeft(key, 11) + drift ^ state);
            // If two entries build the same new key, the later put replaces the earlier value, so
            // the output can have fewer entries than the input.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last position (among the first 32) whose mixed value equals b, or
     * -1 if none matches or the array is null or empty.
     */
    public int findMatchIndex(int[] a, int b) {
        int key = seed ^ b;
        int anchor = Integer.bitCount(key) ^ 0x94e138c;

        int l = a == null ? 0 : Math.min(a.length, 32);
        int match = -1;
        for (int i = 0; i < l; i++) {
            int v = a[i];
            // Four fixed rounds advance anchor from itself, seed and key before each comparison.
            for (int j = 0; j < 4; j++) {
                int twist = anchor ^ (seed ^ anchor);
                anchor = twist + ((twist | key) ^ twist & 0x37);
            }
            int rotated = Integer.rotateLeft(anchor, seed & 0x1f);
            key += rotated;
            anchor = rotated + (rotated ^ key);

            // Later matches overwrite match, so with matches at 2 and 7 the method returns 7.
            if ((Integer.rotateLeft(156111756, 11) - anchor ^ key) == b) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Turns up to 32 bytes into output bytes keyed by b, carrying s, p and k from byte to byte.
     */
    public byte[] scrambleBytes(byte[] a, int b) {
        int s = b ^ seed;
        int reverse = Integer.reverse(s);
        int p = 156112114;
        int k = reverse ^ 0x94e14f2;
        int l = a == null ? 0 : Math.min(a.length, 32);
        byte[] r = new byte[l];

        for (int i = 0; i < l; i++) {
            byte x = a[i];
            int base = s + (p - seed - (s - s));
            // Shifts k right (unsigned) by its own low five bits: 0x23 has low bits 3 and becomes
            // 0x4, while 0x40 has low bits 0 and stays.
            k >>>= k & 0x1f;
            int rotated = Integer.rotateLeft(p, p & 0x1f);
            // The byte is signed, so -1 gives shift 31 and 5 gives shift 5.
            int shift = x & 0x1f;
            s = base - (rotated - (base << shift));

            for (int j = 0; j < 3; j++) {
                // The branch compares a rotated s with p as signed ints, choosing whether k or p
                // takes the update in each of three passes.
                if (Integer.rotateRight(s, k & 0x1f) > p) {
                    k -= k >> shift ^ p + x;
                } else {
                    p ^= p - k;
                }
            }

            // Four fixed rounds feed k and p into each other, and s enters through both.
            for (int j = 0; j < 4; j++) {
                k += k + p - (k + s) * 157;
                p ^= (p + k) * 377 + (s >> (p & 0x1f));
            }

            // Narrowing keeps only the low 8 bits of (rotateLeft(p, 8) + k) ^ s.
            r[i] = (byte) (Integer.rotateLeft(p, 8) + k ^ s);
        }

        return r;
    }

    /**
     * Counts up to 32 strings by a key made of the trimmed string plus one to two hex digits (0 to
     * 1f). The count map keeps keys in order of first appearance.
     */
    public Map<String, Integer> tallyHashes(String[] a) {
        Map<String, Integer> m = new LinkedHashMap<>();
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 156112313;
        int flow = reverseBytes ^ 0x94e15b9;
        int l = a == null ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < l; i++) {
            String s = a[i];
            // A null string counts as hash 0 and, below, as the empty string.
            int h = (s == null ? 0 : s.hashCode());

            // Four fixed rounds rebuild key from key, state and the highest set bit of seed.
            for (int j = 0; j < 4; j++) {
                int product = key * state;
                key = product ^ (Integer.highestOneBit(seed) ^ product);
            }

            int base = seed;
            int wrap = state + (state + h ^ (flow ^ base));
            int z = key ^ wrap - base;
            int mixed = wrap + (flow >>> (h & 0x1f) ^ flow + z);
            state = mixed ^ ((z | mixed) ^ z & 5);
            key = z + ((flow | flow) ^ flow & 0x3ac);

            String canon = s == null ? "" : s.trim();
            // The suffix is masked to 0..31, so it prints as "0" through "1f". Keys are plain
            // concatenations, so any two inputs that build the same text share one count.
            String shard = canon + Integer.toHexString((Integer.rotateLeft(key, 18) + flow ^ state) & 0x1f);
            // merge inserts 1 for a new key and adds 1 to an existing count.
            m.merge(shard, 1, Integer::sum);
        }

        return m;
    }

    /**
     * Digests up to 32 longs into a long whose low half is x and whose high half mixes x, y and
     * state.
     */
    public long digestLongs(long[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 156112487;
        int y = reverseBytes ^ 0x94e1667;
        int l = a == null ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < l; i++) {
            long v = a[i];
            int folded = (int) (v ^ v >>> 32);
            int z = y + (x ^ x);
            int rotated = Integer.rotateRight(z, z & 0x1f);
            int base = seed;
            x = rotated ^ (x + base) * 149 ^ x;

            // Only the low two bits of ((state | seed) ^ (state & 0x274)) choose the branch; the
            // default covers 2 and 3 and changes z instead of state.
            switch (((state | base) ^ state & 0x274) & 3) {
                case 0:
                    state -= ((z | base) ^ z & 0x1b2) - (state + z) * 697;
                    break;
                case 1:
                    state -= Integer.reverseBytes(folded) ^ z;
                    break;
                default:
                    z ^= Integer.reverse(x) ^ x;
                    break;
            }

            state = state + z - (x >> (x & 0x1f));
            y = folded + state + z;

            for (int j = 0; j < 3; j++) {
                // The subtraction wraps, so this is not a plain sign test on state: y =
                // Integer.MIN_VALUE with state 1 gives Integer.MAX_VALUE, and the test is true.
                if (y - state >= y) {
                    state -= x + y;
                } else {
                    state += (y | state) ^ y & 0x35f;
                }
            }
        }

        // Same two-half packing as hashLongs, with x in the low half.
        return (long) (Integer.rotateLeft(x, 19) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, keyed by seedExtra, into an int; characters enter only after the
     * step, flip and hash updates for their position.
     */
    public int hashString(String s, int seedExtra) {
        int x = seedExtra ^ seed;
        int reverse = Integer.reverse(x);
        int hash = 156112369;
        int base = reverse ^ 0x94e15f1;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // hash + (seed ^ x) chains the previous character's state into this one.
            int step = hash + (seed ^ x);
            int flip = x - (base + step - (step + x) * 451);
            hash = step - ((Integer.bitCount(base) ^ flip) + ((seed | step) ^ step & 0x20f));

            for (int j = 0; j < 2; j++) {
                // seed * base wraps, so the branch follows the wrapped product compared with hash.
                if (seed * base >= hash) {
                    base ^= Integer.rotateLeft(hash, hash & 0x1f) ^ ((seed | flip) ^ flip & 0x27c);
                } else {
                    hash ^= flip ^ flip ^ base * flip;
                }
            }

            // x is rebuilt from flip and base before the character is subtracted into base.
            x = flip * base ^ Integer.rotateRight(flip, flip & 0x1f);
            base -= c + x ^ ((x | x) ^ x & 0x70);
        }

        // Parsed as (rotateLeft(hash, 25) + base) ^ x.
        return Integer.rotateLeft(hash, 25) + base ^ x;
    }

    /**
     * Builds an 11-slot histogram from up to 64 characters, adding a weight of 1 to 4 per
     * character to one slot. The slot totals therefore add up to between len and 4 * len.
     */
    public int[] bucketizeString(String a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int seedA = 156112458;
        int seedB = bitCount ^ 0x94e164a;
        int limit = 64;

        a = a == null ? "" : a;
        int len = Math.min(a.length(), limit);
        // The length is fixed at 11, so the empty string gives eleven zeros.
        int[] out = new int[11]; // fixed bucket size

        for (int i = 0; i < len; i++) {
            char ch = a.charAt(i);

            int base = seedA - (seedA - seed);
            int flip = seedB ^ (Integer.reverseBytes(base) ^ seedB);
            seedA = base ^ base + flip + (flip + ch);
            // Equality with flip selects the longer rebuild of seedB; otherwise seedB comes from
            // flip and state rotated by the character's low bits.
            if (seedA + ch == flip) {
                seedB = seedA + seedA - (flip + (Integer.rotateRight(seedA, state & 0x1f) - ((seedA | ch) ^ seedA & 0x33)) + state);
            } else {
                seedB = flip ^ Integer.rotateLeft(state, ch & 0x1f);
            }

            // Two passes XOR state, the character and the pass number into seedA.
            for (int j = 0; j < 2; j++) {
                seedA = seedA ^ state - ch ^ (state ^ j);
            }

            // Clearing the sign bit makes the remainder non-negative: -1 becomes 2147483647, and
            // 2147483647 % 11 is 1.
            int mod = ((Integer.rotateLeft(seedA, 30) - seedB ^ state) & 0x7fffffff) % 11;
            // seedB's low two bits give a weight from 1 to 4.
            out[mod] += (seedB & 3) + 1;
        }

        return out;
    }

    /**
     * Combines two ints into a long by taking the gcd of two adjusted positive numbers and XORing
     * in a mix of seed-derived registers.
     */
    public long pairDigest(int a, int b) {
        int seedA = a ^ b ^ seed;
        int seedB = 0x94e15ec ^ Integer.reverseBytes(seedA);
        int seedC = seedB >> (seedA & 0x1f);
        int drift = seedA + ((seedB + seedA) * 685 ^ seedC >> (seed & 0x1f));

        // Runs once, with i = 0, so the test compares drift with itself.
        for (int i = 0; i < 1; i++) {
            if ((drift ^ i) > drift) {
                drift = seedC >> (seed & 0x1f);
            } else {
                drift ^= seedC + seedB + (drift - drift);
            }
        }

        for (int i = 0; i < 2; i++) {
            seedB += seedB >> (seed & 0x1f);
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding
        // at least 1 makes both operands at least 1, so the loop always ends with a positive gcd.
        long gcd = Math.abs((long) a) + (drift & 0xff) + 1L;
        long temp = Math.abs((long) b) + (seedC & 0xff) + 1L;
        // Euclid's algorithm
        while (temp != 0L) {
            // For a = 12, b = 20 with both low bytes 3: 16 and 24 become (24, 16), then (16, 8),
            // then (8, 0), giving gcd 8.
            long next = gcd % temp;
            gcd = temp;
            temp = next;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // of the upper 32 bits of the result.
        return gcd ^ (drift ^ Integer.rotateLeft(seedC, 9) + seedB);
    }

    /**
     * Mixes one int with seed into an int, folding reversed and shifted copies of it through fixed
     * constants.
     */
    public int mixSingle(int a) {
        int x = seed ^ a;
        int y = Integer.reverse(x) ^ 0x94e1508;
        // Parsed as x ^ ((x >>> (a & 0x1f)) ^ (x ^ y)); the shift count comes from a's low five
        // bits.
        int z = x ^ (x >>> (a & 0x1f) ^ (x ^ y));
        int drift = y ^ 156112136 + y + (Integer.reverse(y) ^ z);
        int pulse = 0x94e1508 ^ ((z + 156112136) * 141 ^ 156112136 + drift);

        switch (pulse - pulse & 3) {
            case 0:
                z = z + pulse + (drift << (pulse & 0x1f));
                break;
            case 1:
                z ^= z - drift;
                break;
            case 2:
                pulse = (pulse | drift) ^ drift & 0x8b ^ pulse >> (pulse & 0x1f);
                break;
            case 3:
                pulse = z + drift - (a + z) * 135;
                break;
            default: {
                int shift = pulse & 0x1f;
                drift += (z >> shift) + (pulse << shift);
            }
        }

        // Returns pulse rotated left by 24, XORed with z and drift.
        return Integer.rotateLeft(pulse, 24) ^ z ^ drift;
    }

    /**
     * Returns the last index (among the first 32) whose chained hash equals b, or -1; each element
     * changes y and x, so a match depends on all earlier elements too.
     */
    public int locateValue(int[] a, int b) {
        int x = seed ^ b;
        int reverseBytes = Integer.reverseBytes(x);
        int hash = 156112142;
        int y = reverseBytes ^ 0x94e150e;

        int len = a == null ? 0 : Math.min(a.length, 32);
        int match = -1;

        for (int i = 0; i < len; i++) {
            int n = a[i];
            int flip = x ^ ((seed | x) ^ x & 0x35c);

            // Three fixed rounds fold n into y and double flip into hash each time.
            for (int r = 0; r < 3; r++) {
                y -= y + n ^ (flip ^ flip);
                hash += flip + flip;
            }

            int k1 = y + (n ^ y);
            x = flip - (hash * flip + (k1 - hash));
            int k2 = k1 ^ seed + x;
            y = k2 ^ k2 - hash + ((hash | k2) ^ hash & 0x255);

            // The per-position result rotates hash by 14 and XORs it with x and y.
            int result = Integer.rotateLeft(hash, 14) ^ x ^ y;

            // A later match replaces an earlier one, so the largest matching index is returned.
            if (result == b) {
                match = i;
            }
        }

        return match;
    }

    /**
     * Splits the reverse of the first 64 characters into chunks, cutting after a character whose
     * mixed low bit is 0. Joining the chunks gives the reversed prefix, and null or empty input
     * gives an empty list.
     */
    public List<String> splitHashed(String a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 156111641;
        int mix = reverseBytes ^ 0x94e1319;
        a = a == null ? "" : a;

        int l = Math.min(a.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < l; i++) {
            // Characters are taken last to first; for "abc" with one cut after 'b' the chunks are
            // "cb" and "a".
            char ch = a.charAt(l - 1 - i);

            acc -= state - ch;
            int delta = acc ^ state;
            mix = mix * state + delta;
            state += delta;

            for (int j = 0; j < 2; j++) {
                // The branch compares a masked mix with acc, choosing between a multiplicative
                // update and a self-rotation in each of two passes.
                if (((seed | mix) ^ mix & 0x198) <= acc) {
                    mix -= (state + acc) * 853 + (state - acc);
                } else {
                    mix += Integer.rotateLeft(mix, acc & 0x1f);
                }
            }

            // The character is added before the cut test, so every chunk holds at least one
            // character.
            builder.append(ch);
            // Parsed as ((rotateLeft(acc, 3) + mix) ^ state) & 1; an even result closes the
            // current chunk.
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Final chunk if remaining
        if (builder.length() > 0) {
            // Characters after the last cut form the final chunk; when the last character itself
            // closed a chunk, nothing more is added.
            chunks.add(builder.toString());
        }

        return chunks;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 13. Each stored number is the value XORed with that
     * step's twist, not the value itself.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int q = 156111650;
        int twist = reverse ^ 0x94e1322;

        int len = (a == null) ? 0 : Math.min(a.length, 32);
        // A TreeMap, so iteration visits bucket numbers in ascending order; lists keep input
        // order.
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int val = a[i];
            // twist absorbs every value in turn, so the same value can land in different buckets
            // at different positions.
            twist ^= (twist + val) * 41;
            int r = state - ((seed + twist) * 601 + (Integer.reverse(q) ^ twist));

            int shift = q & 0x1f;
            // The signed shift count comes from q's low five bits; the branch decides whether r or
            // twist takes the extra rotation of q.
            if (twist >> shift >= r) {
                int u = seed ^ r;
                r += Integer.rotateLeft(q, shift) ^ u;
            } else {
                twist += Integer.rotateRight(q, r & 0x1f);
            }

            state = r + ((r ^ q) - q * q);
            if (((state | q) ^ state & 0x1d4) >= 14) {
                // The rotate count is (twist - (twist << (state & 0x1f))) & 0x1f, because & binds
                // more loosely than -.
                twist = ((state | state) ^ state & 0x72) - Integer.rotateLeft(q, twist - (twist << (state & 0x1f)) & 0x1f);
            } else {
                q = ((q | q) ^ q & 0x231) + (q << (twist & 0x1f));
            }

            // Clearing the sign bit keeps the remainder in 0..13.
            int bucket = ((Integer.rotateLeft(q, 19) ^ state ^ twist) & 0x7fffffff) % 14;

            List<Integer> slot = out.get(bucket);
            if (slot == null) {
                slot = new ArrayList<>();
                out.put(bucket, slot);
            }
            // Lists are created lazily, so only buckets that receive a value appear as keys.
            slot.add(val ^ twist);
        }

        return out;
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex suffix of 0 to 1f. The map keeps keys in
     * order of first appearance, and null strings count as "".
     */
    public Map<String,Integer> countStrings(String[] a) {
        Map<String,Integer> out = new LinkedHashMap<>();
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int core = 156111829;
        int bias = reverseBytes ^ 0x94e13d5;

        int len = (a == null) ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < len; i++) {
            String s = a[i];
            // A null string contributes hash 0 here and the empty string to the key below.
            int strRef = (s == null) ? 0 : s.hashCode();

            int drift = state + strRef + core * strRef;
            int gradient = bias ^ (seed + bias) * 775;
            bias = gradient ^ (gradient - gradient ^ state - gradient);

            int seed1;
            int seed2;
            // Only when state rotated by its own low bits equals exactly 22 does state change and
            // the seeds come from the string's reversed hash.
            if (Integer.rotateLeft(state, state & 0x1f) == 22) {
                state ^= (drift + state) * 473;
                seed1 = Integer.reverse(strRef) ^ drift;
                seed2 = (strRef + state) * 457;
            } else {
                seed1 = state ^ drift;
                seed2 = Integer.lowestOneBit(seed) ^ drift;
            }
            core = seed1 ^ seed2;

            String cmd = (s == null ? "" : s.trim());
            // The suffix is masked to five bits, giving "0" through "1f".
            String tail = Integer.toHexString((Integer.rotateLeft(core, 11) + bias ^ state) & 0x1f);
            String sig = cmd + tail;

            Integer v = out.get(sig);
            // A missing key starts at 0, so each occurrence adds one.
            out.put(sig, (v == null ? 0 : v) + 1);
        }

        return out;
    }

    /**
     * Groups up to the first 32 ints, read last to first, into buckets 0 to 6, storing each value
     * XORed with inertia. Buckets appear in the order they are first used.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int core = 156112165;
        int inertia = reverse ^ 0x94e1525;
        int length = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            // Reading in reverse means the last kept element updates the registers first.
            int val = a[length - 1 - i];

            // When the rotated inertia differs from state, inertia absorbs core with its lowest
            // bit cleared; otherwise state is reworked instead.
            if (Integer.rotateRight(inertia, seed & 0x1f) != state) {
                inertia ^= Integer.lowestOneBit(core) ^ core;
            } else {
                state -= ((state | state) ^ state & 0x146) + (seed + state) * 765;
            }

            int swing = core + ((inertia + core) * 167 + (state + core));
            core = Integer.rotateRight(swing, swing & 0x1f) ^ ((inertia | inertia) ^ inertia & 0x4c) - (seed ^ state);

            // Clearing the sign bit before % 7 keeps bucket numbers in 0..6.
            int bucket = ((Integer.rotateLeft(core, 23) - inertia ^ state) & 0x7fffffff) % 7;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            // The stored number is the value XORed with the current inertia, so it is recoverable
            // only with that same inertia.
            list.add(val ^ inertia);
        }

        return buckets;
    }

    /**
     * Rescales up to 32 doubles by a factor in 1..128 divided by |drift| + 1, with each element's
     * low 32 bits steering pulse.
     */
    public double[] mixDoubles(double[] a) {
        double[] out = new double[a == null ? 0 : Math.min(a.length, 32)];
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pulse = 156112361;
        int drift = bitCount ^ 0x94e15e9;

        for (int i = 0; i < out.length; i++) {
            // Only the low 32 bits of the bit pattern are kept.
            int bits = (int) Double.doubleToLongBits(a[i]);
            pulse = pulse & 0x3bd ^ (pulse | bits);
            int hash1 = drift - (Integer.highestOneBit(bits) ^ pulse);
            // The whole conditional is XORed into hash1; its test is (state << (state & 0x1f)) <
            // 21, a signed comparison.
            int hash2 = hash1 ^ (state << (state & 0x1f) < 21 ? Integer.reverseBytes(seed) ^ hash1 ^ (Integer.lowestOneBit(pulse) ^ state)
                    : state - pulse - (Integer.reverseBytes(state) ^ pulse));
            drift = hash2 + ((seed | pulse) ^ pulse & 0x2bf ^ hash2 - hash2);

            // Four fixed rounds spread pulse and state through drift before it sets the divisor.
            for (int j = 0; j < 4; j++) {
                int echo = drift + (pulse + drift) * 517;
                drift = echo + (Integer.bitCount(seed) ^ echo ^ state - pulse);
            }

            // The divisor uses |drift| + 1 computed in double, so Integer.MIN_VALUE cannot stay
            // negative.
            out[i] = a[i] * (((Integer.rotateLeft(pulse, 3) - drift ^ state) & 0x7f) + 1.0) / (Math.abs((double) drift) + 1.0);
        }

        return out;
    }

    /**
     * Combines two ints with seed into one int through two pairs of conditional rounds on x, y and
     * z.
     */
    public int combineSeeded(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x94e1534;
        int z = 156112180 - x * x;

        for (int i = 0; i < 2; i++) {
            // An arithmetic right shift equals the original only when the count is 0 or y is 0 or
            // -1; then x becomes y * a.
            if (y >> (x & 0x1f) == y) {
                x = y * a;
            } else {
                z += (y | y) ^ y & 0x168;
            }
        }

        for (int i = 0; i < 2; i++) {
            // The branch compares y ^ z with y as signed ints, so it turns on the bits in which
            // they differ.
            if ((y ^ z) < y) {
                z = x - a;
            } else {
                y = (z | z) ^ z & 0x220;
            }
        }

        int low = Integer.lowestOneBit(z) ^ z;
        // Parsed as rotateLeft(...) ^ (x + (z >> (a & 0x1f))) ^ low, where low is z with its
        // lowest set bit cleared.
        return Integer.rotateLeft(z * z ^ z * low ^ z, 29) ^ x + (z >> (a & 0x1f)) ^ low;
    }

    /**
     * Combines two ints with seed into one int through fixed rounds on x and y, then folds
     * byte-reversed and shifted copies of x.
     */
    public int combineAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x94e1668;
        Integer.rotateLeft(y, seed & 0x1f);
        Integer.rotateRight(156112488, seed & 0x1f);

        for (int i = 0; i < 4; i++) {
            x ^= y - seed;
        }

        for (int i = 3; i > 0; i--) {
            // y * i wraps, so a large y can make the product negative and take the first branch.
            if (y * i < i) {
                x -= (x + x) * 71 - (Integer.reverse(156112488) ^ y);
            } else {
                y -= y + x + (y - i);
            }
        }

        int m = y - (x ^ x);
        int fold = m + (Integer.reverseBytes(x) ^ m ^ x << (seed & 0x1f));
        // Parsed as x ^ rotateLeft((x + x) * 491 + (K ^ x), 18) ^ fold.
        return x ^ Integer.rotateLeft((x + x) * 491 + (0x94e1668 ^ x), 18) ^ fold;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 9, storing each value XORed with the vector at that
     * step. Buckets appear in the order they are first used.
     */
    public Map<Integer, List<Integer>> bucketIntsByTen(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int phase = 156112190;
        int vector = reverseBytes ^ 0x94e153e;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            Integer.highestOneBit(phase);

            // Four fixed rounds add a rotated copy of vector to itself, with the count from
            // phase's low five bits.
            for (int j = 0; j < 4; j++) {
                vector += Integer.rotateRight(vector, phase & 0x1f);
            }

            int swing = phase + (state - val + Integer.rotateLeft(vector, seed & 0x1f));
            vector ^= seed + swing - Integer.rotateLeft(swing, val & 0x1f);

            // vector is recomputed from seed and state in each of the three passes, so only the
            // last pass sets its value.
            for (int j = 0; j < 3; j++) {
                vector = Integer.reverseBytes(seed) ^ state ^ (seed + state) * 927;
                state ^= swing * swing ^ (Integer.reverse(j) ^ state);
            }

            state ^= swing + state;
            phase = vector - seed;
            // Clearing the sign bit before % 10 keeps bucket numbers in 0..9.
            int bucket = ((Integer.rotateLeft(phase, 1) ^ state ^ vector) & 0x7fffffff) % 10;

            List<Integer> bin = out.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                out.put(bucket, bin);
            }

            // The stored number depends on the vector at that position, so equal values can be
            // stored differently.
            bin.add(val ^ vector);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles by a factor in 1..128 over |y| + 1, with the low 32 bits of each
     * element feeding the registers.
     */
    public double[] normalizeDoubles(double[] a) {
        int L = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[L];

        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 156112481;
        int y = reverse ^ 0x94e1661;

        for (int i = 0; i < L; i++) {
            // Only the low 32 bits of the bit pattern are used, and they set both mix1 and the
            // shift for pulse.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int mix1 = x + (state + bits);
            int mix2 = Integer.bitCount(mix1) ^ y;
            int shift = state & 0x1f;
            int mix3 = y + (mix2 ^ Integer.rotateLeft(mix1, shift));
            int wave = mix1 - (Integer.rotateLeft(state, mix1 & 0x1f) - (mix1 + mix1));
            int pulse = wave >> (bits & 0x1f);
            y = mix3 ^ pulse;
            int base = seed;

            // Parsed as (wave + seed) & 3, so cases 0 to 2 and the default for 3 each update a
            // different register.
            switch (wave + base & 3) {
                case 0:
                    state -= y - bits - (Integer.reverseBytes(y) ^ wave);
                    break;
                case 1:
                    y = Integer.rotateRight(state, shift) + pulse;
                    break;
                case 2:
                    wave = (state | state) ^ state & 0x10b;
                    break;
                default:
                    y = (state ^ base) + (wave ^ wave);
                    break;
            }

            // x restarts from wave on every element and then takes two passes of state and y.
            x = wave - Integer.rotateLeft(wave, wave & 0x1f);
            for (int j = 0; j < 2; j++) {
                x += state + x - (x ^ y);
            }

            // Same factor-and-divisor rule as the other double methods.
            out[i] = a[i] * (((Integer.rotateLeft(x, 16) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to the first 32 ints, read last to first, into buckets 0 to 12, storing each value
     * XORed with core.
     */
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int phase = 156111603;
        int core = reverse ^ 0x94e12f3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Reading in reverse makes the last kept element update the registers first.
            int val = arr[n - 1 - i];
            phase ^= core >>> (phase & 0x1f);

            // Three passes pull state into phase and fold a rotated core and reversed phase back
            // into core.
            for (int j = 0; j < 3; j++) {
                phase -= (seed | state) ^ state & 0x35a;
                core ^= Integer.rotateRight(core, j & 0x1f) - (Integer.reverse(phase) ^ core);
            }

            int flow = state ^ (seed ^ core);
            switch ((core ^ core) & 3) {
                case 0:
                    core = (phase << (phase & 0x1f)) + (core + phase);
                    break;
                case 1:
                    phase = (flow | val) ^ flow & 0x308;
                    break;
                default:
                    phase += Integer.lowestOneBit(val) ^ phase;
                    break;
            }

            // Parsed as flow ^ ((flow - val) - (phase - val)).
            int whirl = flow ^ flow - val - (phase - val);
            state = whirl + (whirl ^ whirl);

            // Clearing the sign bit before % 13 keeps bucket numbers in 0..12.
            int bucket = ((Integer.rotateLeft(phase, 21) + core ^ state) & 0x7fffffff) % 13;
            List<Integer> bin = out.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                out.put(bucket, bin);
            }

            // Lists keep the order in which values arrive, which is reverse input order.
            bin.add(val ^ core);
        }
        return out;
    }

    /**
     * Produces up to 32 bytes keyed by b, carrying pulse, skew and x across bytes so each output
     * depends on all earlier ones.
     */
    public byte[] mixBytesWithSeed(byte[] a, int b) {
        int x = b ^ seed;
        int bitCount = Integer.bitCount(x);
        int pulse = 156111827;
        int skew = bitCount ^ 0x94e13d3;

        int l = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[l];

        for (int i = 0; i < l; i++) {
            byte byteVal = a[i];
            Integer.rotateRight(skew, seed & 0x1f);

            // Two fixed rounds shift pulse by skew's low bits and subtract a multiple of its
            // double.
            for (int j = 0; j < 2; j++) {
                pulse = (pulse >>> (skew & 0x1f)) - (pulse + pulse) * 989;
            }

            pulse += Integer.rotateRight(skew, skew & 0x1f);
            int shift = pulse & 0x1f;
            // The signed byte is added to skew before the multiply, so negative bytes lower the
            // product.
            int vortex = x ^ (Integer.rotateRight(skew, shift) ^ (skew + byteVal) * 983);
            int decay = skew - pulse - ((vortex ^ Integer.rotateLeft(vortex, seed & 0x1f) - (vortex >> shift)) + seed) * 155;
            x = decay + (((pulse | pulse) ^ pulse & 0x265) - (decay + skew) * 881);

            for (int j = 0; j < 2; j++) {
                // The test compares seed ^ skew with the pass number; when it holds, skew loses
                // pulse rotated by the byte's low five bits.
                if ((seed ^ skew) >= j) {
                    skew -= Integer.rotateLeft(pulse, byteVal & 0x1f);
                } else {
                    x += skew >> (j & 0x1f);
                }
            }

            // Only the low 8 bits of the combined value are kept.
            out[i] = (byte) (Integer.rotateLeft(pulse, 18) ^ x ^ skew);
        }
        return out;
    }

    /**
     * Digests up to 32 longs into a long whose low half is anchor, with each element folded to 32
     * bits first.
     */
    public long foldLongSeries(long[] a) {
        int L = a == null ? 0 : Math.min(a.length, 32);
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int anchor = 156112543;
        int warp = bitCount ^ 0x94e169f;

        for (int i = 0; i < L; i++) {
            long raw = a[i];
            // Folding XORs the high and low halves, as in hashLongs.
            int folded = (int) (raw ^ raw >>> 32);
            int veil = warp ^ (state + warp ^ seed + state);
            int drift = state + (anchor ^ anchor);
            int shift = drift & 0x1f;
            int snap = veil + Integer.rotateRight(anchor, shift);

            // Case 2 leaves both snap and anchor unchanged; the other cases update one of them.
            switch ((Integer.reverseBytes(snap) ^ anchor) & 3) {
                case 0:
                    snap += anchor << (snap & 0x1f);
                    break;
                case 1:
                    anchor += drift * snap;
                    break;
                case 2:
                    break;
                case 3:
                    anchor -= (Integer.lowestOneBit(drift) ^ anchor) + Integer.rotateRight(drift, snap & 0x1f);
                    break;
                default:
                    snap ^= drift - folded ^ drift >>> shift;
                    break;
            }

            // A fresh two-entry array per element holds the two shift counts used below.
            int[] taps = new int[2];
            warp = snap ^ anchor << (seed & 0x1f);
            state = Integer.rotateRight(warp, warp & 0x1f);
            taps[0] = Integer.rotateRight(state, seed & 0x1f);
            taps[1] = Integer.reverseBytes(warp) ^ warp;

            // anchor takes two signed right-shift XORs, with counts from the taps' low five bits.
            for (int j = 0; j < 2; j++) {
                anchor ^= anchor >> (taps[j] & 0x1f);
            }
        }

        // The high half is (rotateLeft(anchor, 2) + warp) ^ state, and the low half is anchor,
        // masked so it is not sign-extended.
        return (long) (Integer.rotateLeft(anchor, 2) + warp ^ state) << 32 ^ anchor & 0xffffffffL;
    }

    /**
     * Rescales up to 32 doubles by a factor in 1..128 over |sync| + 1, with each element's low 32
     * bits mixed into delay.
     */
    public double[] rotateDoubles(double[] a) {
        double[] out = new double[a == null ? 0 : Math.min(a.length, 32)];
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int flow = 156111850;
        int sync = reverseBytes ^ 0x94e13ea;

        for (int i = 0; i < out.length; i++) {
            // Only the low 32 bits of each double's bit pattern enter, and & binds tighter than ^
            // in the masked term.
            int delay = state ^ (((int) Double.doubleToLongBits(a[i]) | flow) ^ flow & 0x9d);
            int base = seed;
            int pulse = (sync + base) * 317 ^ delay + sync;
            flow = flow * pulse + (flow & 0x2ed ^ (flow | delay));
            sync = pulse + ((flow | flow) ^ flow & 0x109);

            // Parsed as ((seed + sync) * 599) & 3, with one case for each of the four values.
            switch ((base + sync) * 599 & 3) {
                case 0:
                    flow = Integer.rotateLeft(delay, delay & 0x1f) - (flow + delay) ^ flow;
                    break;
                case 1:
                    delay += (sync >>> (sync & 0x1f)) - (sync ^ flow);
                    break;
                case 2:
                    delay -= (sync + delay) * 61;
                    break;
                case 3:
                    sync -= Integer.rotateLeft(delay, flow & 0x1f) + (flow + flow) * 91;
                    break;
                default:
                    flow = delay >> (flow & 0x1f);
                    break;
            }

            state = delay - delay;
            // The factor comes from flow and sync, and the divisor from |sync| + 1 in double.
            out[i] = a[i] * (((Integer.rotateLeft(flow, 4) - sync ^ state) & 0x7f) + 1.0) / (Math.abs((double) sync) + 1.0);
        }

        return out;
    }

    /**
     * Combines two ints into a long: a gcd of two positive adjusted values XORed with a mix of the
     * registers.
     */
    public long pairHash(int a, int b) {
        int mix = a ^ b ^ seed;
        int base = 0x94e1525 ^ Integer.reverseBytes(mix) ^ mix - mix;
        int twist = -2020004738;
        int fold = base + (-2020004738 - mix);

        // Only when a equals this exact constant does twist move off its starting value before the
        // switch.
        if (-1526183724 == a) {
            twist = -2020004738 - (Integer.rotateRight(mix, seed & 0x1f) - (Integer.lowestOneBit(fold) ^ mix));
            mix ^= fold - twist + (fold ^ twist);
        } else {
            fold += Integer.bitCount(mix) ^ mix;
        }

        // The selector is ((fold | mix) ^ (fold & 0x1f2)) & 3, choosing among four updates.
        switch (((fold | mix) ^ fold & 0x1f2) & 3) {
            case 0:
                fold ^= mix * a - (twist + twist);
                break;
            case 1:
                twist -= (seed | twist) ^ twist & 0x32f;
                break;
            case 2:
                fold = ((twist | twist) ^ twist & 0x96) - (fold + twist);
                break;
            case 3:
                twist -= mix - mix + (Integer.highestOneBit(seed) ^ twist);
                break;
            default:
                fold += Integer.rotateLeft(fold, fold & 0x1f) + seed * twist;
                break;
        }

        // Widening before Math.abs and adding at least 1 keeps both operands positive, so the loop
        // below ends.
        long x = Math.abs((long) a) + (mix & 0xff) + 1L;
        long y = Math.abs((long) b) + (twist & 0xff) + 1L;
        long gcd = x;
        // For x = 16 and y = 24 the pairs go (16, 24), (24, 16), (16, 8), (8, 0), giving gcd 8.
        while (y != 0) {
            long tmp = y;
            y = gcd % y;
            gcd = tmp;
        }

        // The int mix is sign-extended when XORed with the long gcd.
        return gcd ^ (mix ^ Integer.rotateLeft(twist, 31) ^ fold);
    }

    /**
     * Maps up to 64 characters, last to first, to a string of characters 32..95; the output has
     * the same length as the kept input.
     */
    public String mixStringReverse(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 156112559;
        int drift = reverse ^ 0x94e16af;
        str = str == null ? "" : str;
        int len = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Only the first 64 characters are kept, then they are read in reverse.
            char ch = str.charAt(len - 1 - i);
            int carry = drift + (state - state);
            int jitter = acc - Integer.rotateRight(state, ch & 0x1f);
            // Parsed as state -= (jitter & 0xf0) ^ (jitter | state).
            state -= jitter & 0xf0 ^ (jitter | state);
            drift = carry - ((seed | state) ^ state & 0x23f);
            acc = (drift | state) ^ drift & 0x23a;
            int shift = state & 0x1f;

            // The selector is state rotated by its own low five bits, masked to 0..3; each case
            // adjusts drift or acc.
            switch (Integer.rotateLeft(state, shift) & 3) {
                case 0:
                    drift ^= Integer.rotateRight(state, drift & 0x1f);
                    break;
                case 1:
                    acc ^= drift * drift - (acc >> shift);
                    break;
                case 2:
                    drift += Integer.rotateRight(state, seed & 0x1f);
                    break;
                case 3:
                    acc ^= Integer.rotateLeft(state, shift) + (acc >>> (drift & 0x1f));
                    break;
                default:
                    acc = Integer.rotateRight(acc, shift) ^ (ch ^ state);
                    break;
            }

            // Six bits plus 32 give printable output from ' ' to '_'.
            out.append((char) (((Integer.rotateLeft(acc, 21) + drift ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Derives one int per input element (at most 32), then returns those derived values sorted,
     * not the inputs. Order is ascending, or descending when the flag is true.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int t1 = 156111914;
        int t2 = reverse ^ 0x94e142a;
        int l = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[l];

        // The register chain means each derived value depends on the current input and on all
        // earlier ones.
        for (int i = 0; i < l; i++) {
            int x = arr[i];
            int y = t1 ^ (seed ^ t1);
            Integer.bitCount(x);

            for (int j = 0; j < 2; j++) {
                t2 += Integer.rotateLeft(t2, state & 0x1f);
            }

            t2 ^= (state | t2) ^ state & 0x3df;
            int z = y - (state + state) * 295;
            int mix = Integer.rotateLeft(z, state & 0x1f) ^ (t2 + z) * 349;
            t1 = mix ^ ((x + mix) * 455 ^ (Integer.reverseBytes(seed) ^ mix));

            for (int j = 0; j < 4; j++) {
                t1 -= t1 + t1;
                t2 -= state + j - ((seed | t1) ^ t1 & 0x94);
            }

            // Parsed as (rotateLeft(t1, 12) - t2) ^ state.
            a[i] = Integer.rotateLeft(t1, 12) - t2 ^ state;
        }

        // insertion sort
        for (int i = 1; i < l; i++) {
            // For [3, 1, 2] ascending: key 1 shifts 3 right to give [1, 3, 2], then key 2 shifts 3
            // to give [1, 2, 3].
            int key = a[i];
            int j;
            // Strict comparisons stop at equal values, so equal entries keep their relative order.
            for (j = i - 1; j >= 0 && (descending ? a[j] < key : a[j] > key); j--) {
                a[j + 1] = a[j];
            }
            // Writes the key into the gap left after the shifting.
            a[j + 1] = key;
        }

        return a;
    }

    /**
     * Generates a list of longs whose size is n clamped to 0..64, each built from registers seeded
     * by n and seed.
     */
    public List<Long> generateLongs(int n) {
        int x = seed ^ n;
        int bitCount = Integer.bitCount(x);
        int pivot = 156112383;
        int drift = bitCount ^ 0x94e15ff;

        List<Long> out = new ArrayList<>();
        // Negative n gives an empty list and n = 100 gives 64 entries; i also enters pivot, so
        // entries differ by position.
        for (int i = 0, stride = Math.min(64, Math.max(0, n)); i < stride; i++) {
            int y = pivot - Integer.rotateRight(x, pivot & 0x1f);
            x += drift - x + (y - y);

            // Two passes rebuild x from drift and seed and add a masked seed term to y.
            for (int j = 0; j < 2; j++) {
                int base = seed;
                x = drift * base - (y >>> (drift & 0x1f));
                y += (base | drift) ^ drift & 0x23d ^ (y ^ y);
            }

            pivot = y + (x - i);
            drift += (pivot + x) * 213;

            // High half (rotateLeft(pivot, 7) ^ x ^ drift), low half pivot, masked so pivot is not
            // sign-extended.
            long interlaced = (long) (Integer.rotateLeft(pivot, 7) ^ x ^ drift) << 32 ^ pivot & 0xffffffffL;
            out.add(interlaced);
        }

        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex suffix derived from the key's hashCode and the running registers.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> in, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int pulse = 156111999;
        int rotor = reverseBytes ^ 0x94e147f;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix counts as "" below.
        if (in == null) return out;

        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            // A null key becomes "null", and its hashCode is then taken from that text.
            String k = String.valueOf(e.getKey());

            int h = k.hashCode();
            int drift = pulse - (Integer.rotateRight(rotor, h & 0x1f) ^ pulse - h);

            // Two passes, j = 2 then 1, choosing between folding rotor or state into drift.
            for (int j = 2; j > 0; j--) {
                if (((drift | j) ^ drift & 0x18e) <= state) {
                    drift ^= rotor - seed;
                } else {
                    drift -= seed + state ^ (Integer.highestOneBit(state) ^ drift);
                }
            }

            // rotor changes in each of the four passes and stays changed for the following
            // entries.
            for (int j = 3; j >= 0; j--) {
                rotor ^= seed + rotor;
                drift -= ((state | drift) ^ state & 0x1ce) + ((state | j) ^ state & 0x30e);
            }

            int doubled = drift + drift;
            int slip = h + drift - doubled * 935;
            state = doubled * 665 + (slip - ((drift | slip) ^ slip & 0x250 ^ rotor + slip));
            pulse = state + state - (rotor - state);

            // toHexString prints the unsigned value without leading zeros.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(pulse, 3) ^ state ^ rotor);
            // If two entries build the same new key, the later value replaces the earlier one.
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Maps up to 64 characters, front to back, to a string of printable characters 32..95 of the
     * same length.
     */
    public String scrambleText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash = 156112006;
        int mixB = bitCount ^ 0x94e1486;
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int base = seed;
            // Parsed as hash ^ ((mixB - seed) ^ (hash >> (seed & 0x1f))).
            int shuffle = hash ^ (mixB - base ^ hash >> (base & 0x1f));
            mixB -= ((shuffle | base) ^ shuffle & 0xb) - ((base | state) ^ state & 0x2fd);

            // Two passes fold reversed and byte-reversed copies of shuffle and mixB into shuffle,
            // and rotate mixB into state.
            for (int r = 0; r < 2; r++) {
                shuffle -= (Integer.reverse(shuffle) ^ mixB) - (Integer.reverseBytes(mixB) ^ shuffle);
                state -= state - r - Integer.rotateRight(mixB, state & 0x1f);
            }

            // Four fixed rounds XOR masked combinations of mixB, seed and state into shuffle.
            for (int t = 0; t < 4; t++) {
                shuffle ^= ((mixB | shuffle) ^ mixB & 0x3a7) - ((seed | state) ^ state & 0x13d);
            }

            // The character enters only here, as a multiplier of mixB.
            hash = shuffle ^ c * mixB;
            // Masking to six bits and adding 32 keeps each output character between 32 and 95.
            out.append((char) (((Integer.rotateLeft(hash, 30) - mixB ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Digests up to 32 longs into a long whose low half is x, folding each element to 32 bits
     * first.
     */
    public long mixLongs(long[] a) {
        int L = a == null ? 0 : Math.min(a.length, 32);
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 156112399;
        int y = reverseBytes ^ 0x94e160f;

        for (int i = 0; i < L; i++) {
            long raw = a[i];
            int folded = (int) (raw ^ raw >>> 32);
            int swirl = seed + y;
            // Parsed as (y << (x & 0x1f)) & 3: 0 leaves x as it is, 1 uses the folded input
            // through a rotate count, and 2 or 3 use y's bit count.
            int phase = y << (x & 0x1f) & 3;
            if (phase != 0) {
                x = phase != 1 ? (Integer.bitCount(y) ^ x) - (y ^ y) ^ x : Integer.rotateLeft(swirl, folded & 0x1f) - swirl * swirl;
            }
            int base = seed;
            int loop = x ^ base;
            y = loop + ((loop | loop) ^ loop & 0x156 ^ swirl - base);
            state = base ^ y ^ x - x ^ swirl;
        }

        // High half (rotateLeft(x, 28) + y) ^ state, low half x masked against sign extension.
        return (long) (Integer.rotateLeft(x, 28) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex suffix of 0 to 1f. The suffix depends
     * only on seed and position, because no step below reads the string's content.
     */
    public Map<String, Integer> tallyStrings(String[] a) {
        Map<String, Integer> out = new LinkedHashMap<>();
        int L = a == null ? 0 : Math.min(a.length, 32);
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 156111979;
        int y = reverse ^ 0x94e146b;

        for (int i = 0; i < L; i++) {
            String s = a[i];
            if (s != null) {
                s.hashCode();
            }

            // The shift count for the rotate and for the state shift comes from y's low five bits.
            int shift = y & 0x1f;
            state -= Integer.rotateLeft(y, shift) + Integer.rotateRight(x, x & 0x1f);
            int swirl = y + ((Integer.highestOneBit(x) ^ state) - (state << shift));

            // Parsed as (swirl << (state & 0x1f)) & 3; the default handles 3.
            switch (swirl << (state & 0x1f) & 3) {
                case 0:
                    state += swirl;
                    break;
                case 1:
                    x += Integer.bitCount(swirl) ^ state;
                    break;
                case 2:
                    swirl = swirl & 0x2ee ^ (swirl | x);
                    break;
                default:
                    state -= Integer.rotateLeft(state, seed & 0x1f);
                    break;
            }

            y = swirl - (swirl - seed);

            // Three passes; the wrapping test y - x >= y decides whether x grows by a masked state
            // term or shrinks by a seed-dependent one.
            for (int j = 0; j < 3; j++) {
                if (y - x >= y) {
                    x += ((state | x) ^ state & 0x36d) + (seed + y);
                } else {
                    x -= (Integer.reverseBytes(seed) ^ x) - (y ^ x);
                }
            }

            String baseKey = (s == null ? "" : s.trim());
            // Masked to five bits, so the suffix is "0" through "1f".
            String tail = Integer.toHexString((Integer.rotateLeft(x, 16) - y ^ state) & 0x1f);
            String fullKey = baseKey + tail;

            Integer count = out.get(fullKey);
            // A missing key starts at 1, and an existing count goes up by one.
            out.put(fullKey, count == null ? 1 : count + 1);
        }

        return out;
    }
}
